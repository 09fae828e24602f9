/*
 * Shared helpers for the screens: they hide the keyboard, allow a download only with storage
 * permission and mounted shared storage, open a downloaded PDF and build a URL-encoded query
 * string. The permission check is asynchronous. A false return has already started a request, and
 * its answer comes back through the activity's onRequestPermissionsResult under
 * STORAGE_PERMISSION_REQUEST.
 */
package co.go.jallenia.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Map;

public class CommonUtils {
    /**
     * The storage permission's request code; AadhaarDownloadFragment waits for its result.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 121;

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks for the keyboard to be hidden whether it was shown explicitly or
        // implicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the app may write to shared storage; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    public static boolean canDownload(Activity activity) {
        // Permission is checked first, so while it is denied the storage state is never examined.
        // With permission granted but storage unmounted, it returns false without making any
        // request.
        return checkStoragePermission(activity) && getDownloadDir(activity) != null;
    }

    /**
     * The public Downloads folder, or null when shared storage is not available.
     */
    public static File getDownloadDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // An existing folder is returned as is and a missing one is created; if creation fails,
        // the caller gets null.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static void openFile(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Uri points straight at the file path, and the type is fixed to application/pdf
        // whatever the file's name.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        activity.startActivity(intent);
    }

    public static String buildQuery(Map<String, String> params) {
        // Worked example: entries a = "x y" and b = "1&2" give "a=x%20y&b=1%262". The order
        // follows the map's iteration order, and an empty map gives an empty string.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return query.toString();
    }
}
