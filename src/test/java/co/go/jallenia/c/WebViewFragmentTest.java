/*
 * Opens pages from the home menu as a user would and drives WebViewFragment through the shadow
 * WebView. It fires the client's page callbacks, SSL errors and download events by hand, then
 * checks the progress bar, the error panel, the download button, the ad banner, the download
 * requests and the back behaviour. storage sets the shared-storage state and the write permission,
 * since downloads depend on both. open reassigns activity and webView, so every test must open a
 * page first.
 */
package co.go.jallenia.c;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.Screens;
import co.go.jallenia.activity.HomeActivity;

import com.facebook.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * Set by open; the helpers below always read from the screen opened last.
     */
    private HomeActivity activity;
    private WebView webView;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** Starts at the home menu and taps the entry, as a user does. */
    private ShadowWebView open(int entry) {
        activity = Screens.startHome();
        Screens.tap(activity, entry);
        assertTrue(Screens.shown(activity) instanceof WebViewFragment);
        // The WebView is looked up in the activity, so it is the one inside the fragment just
        // shown.
        webView = activity.findViewById(R.id.webview);
        return shadowOf(webView);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The two settings are independent, so a test can grant permission while storage is unmounted
     * and reach each branch of canDownload.
     */
    private static void storage(boolean granted, String state) {
        ShadowEnvironment.setExternalStorageState(state);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (granted) app.grantPermissions(WRITE_EXTERNAL_STORAGE); else app.denyPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPdfEntryShowsThePageAndItsDownloadEnqueuesThePdfIntoDownloads() {
        storage(true, Environment.MEDIA_MOUNTED);
        // Charges is a document entry: its page loads through pdf_viewer, while its download uses
        // the bare document url.
        ShadowWebView web = open(R.id.charges);
        String pdf = activity.getString(R.string.charges_url);
        assertEquals(activity.getString(R.string.pdf_viewer) + pdf, web.getLastLoadedUrl());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // The bar stays visible until onPageFinished, which the test calls itself because the
        // shadow WebView never loads the page.
        assertEquals(VISIBLE, visibility(R.id.progressbar));
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals(GONE, visibility(R.id.progressbar));

        // Only document pages show the download button; the locate-centre page below hides it.
        assertEquals(VISIBLE, visibility(R.id.download));
        Screens.tap(activity, R.id.download);
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(pdf, request.getUri().toString());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/charges_for_services.pdf", request.getDestination().getPath());
        assertEquals("Download in progress. Please check the notification panel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageStartFinishAndErrorDriveProgressAndTheErrorPanelAndRetryReloads() {
        ShadowWebView web = open(R.id.locate_center);
        assertEquals(activity.getString(R.string.locate_center_url), web.getLastLoadedUrl());
        assertEquals(GONE, visibility(R.id.download));
        WebViewClient client = web.getWebViewClient();
        String url = web.getLastLoadedUrl();
        // Finishing and then starting again checks that a later onPageStarted shows the bar again,
        // not only the first load.
        client.onPageFinished(webView, url);
        client.onPageStarted(webView, url, null);
        assertEquals(VISIBLE, visibility(R.id.progressbar));
        client.onPageFinished(webView, url);
        assertEquals(GONE, visibility(R.id.progressbar));
        assertEquals(GONE, visibility(R.id.server_error));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, passed through the four-argument callback.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(VISIBLE, visibility(R.id.server_error));
        // Retry reloads exactly once and hides the error panel again.
        Screens.tap(activity, R.id.retry);
        assertEquals(1, web.getReloadInvocations());
        assertEquals(GONE, visibility(R.id.server_error));
    }

    @Test
    public void anUntrustedCertificateIsRefusedWithTheWarningOrSilentlyWithSslAllow() {
        ShadowWebView web = open(R.id.update_status);
        List<String> answers = new ArrayList<>();
        // Records each answer so the test can check that the handler is cancelled and never told
        // to proceed.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }

            @Override public void cancel() { answers.add("cancel"); }
        };
        // A null certificate is enough here, since only the error's type and url are given.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, web.getLastLoadedUrl());
        // Both the positive and the negative button end in cancel, so the certificate is refused
        // whichever one is pressed.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            web.getWebViewClient().onReceivedSslError(webView, handler, error);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Warning", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[cancel, cancel]", answers.toString());

        // With ssl_allow set in the activity's private preferences, the fragment cancels without
        // showing a dialog, and the unchanged latest dialog proves that.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("ssl_allow", true).commit();
        Dialog last = ShadowDialog.getLatestDialog();
        web.getWebViewClient().onReceivedSslError(webView, handler, error);
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("[cancel, cancel, cancel]", answers.toString());
    }

    @Test
    public void aPageDownloadLinkIsEnqueuedOnlyWithStoragePermissionAndStorage() {
        // With permission denied, the request is made with code 121, STORAGE_PERMISSION_REQUEST,
        // and nothing is enqueued.
        storage(false, Environment.MEDIA_MOUNTED);
        ShadowWebView web = open(R.id.download_form);
        String link = "https://uidai.gov.in/images/aadhaar_enrolment_correction_form.pdf";
        web.getDownloadListener().onDownloadStart(link, "", "", "application/pdf", 1);
        assertEquals(0, downloads().getRequestCount());
        assertEquals(121, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With permission granted but storage unmounted, nothing is requested and nothing is
        // downloaded, because getDownloadDir returns null.
        storage(true, Environment.MEDIA_UNMOUNTED);
        web.getDownloadListener().onDownloadStart(link, "", "", "application/pdf", 1);
        assertEquals(0, downloads().getRequestCount());

        storage(true, Environment.MEDIA_MOUNTED);
        web.getDownloadListener().onDownloadStart(link, "", "", "application/pdf", 1);
        // Only with both in place is the link enqueued, into the Downloads folder under the link's
        // last path segment.
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(link, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith(
                Environment.DIRECTORY_DOWNLOADS + "/aadhaar_enrolment_correction_form.pdf"));
    }

    @Test
    public void backGoesBackInTheWebHistoryThenToTheHomeMenu() {
        ShadowWebView web = open(R.id.retrive_lost);
        // Two history entries let goBack succeed once; the shadow records the call, and the
        // fragment stays shown.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("https://resident.uidai.gov.in/lost-uideid/otp");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(Screens.shown(activity) instanceof WebViewFragment);
        assertFalse(activity.isFinishing());

        // With no history left, the page hands back to the menu at position 0, and its web view
        // leaves the hierarchy.
        activity.onBackPressed();
        assertTrue(Screens.shown(activity) instanceof HomeFragment);
        assertEquals(0, activity.selectedItem);
        assertNull(activity.findViewById(R.id.webview));
        // BackPressBaseActivity runs the default press only when its listener list is empty, so
        // finishing shows that no listener remains while the menu is shown.
        activity.onBackPressed();
        assertTrue("the page's back listener is gone with it", activity.isFinishing());
    }
}
