/*
 * Shows a bottom-anchored dialog that cannot be cancelled and downloads a PDF in the background.
 * On setup, it posts the captcha text, CSRF token and OTP from its arguments to a download URI on
 * an AsyncTask and streams the response to a timestamped file with percent progress. When the task
 * ends, it reveals Done and Share buttons if the file exists, or shows a toast and dismisses.
 * pdfFile is shared: the background task writes it, and showResult and the click handlers read it.
 * The arguments must carry download_uri, imgText, CSRFToken, otpField and pincode.
 */
package co.go.jallenia.download;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import co.go.jallenia.ApiClient;
import co.go.jallenia.R;
import co.go.jallenia.RxApplication;
import co.go.jallenia.common.CommonUtils;
import co.go.jallenia.databinding.DownloadDialogLayoutBinding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadDialogFragment extends DialogFragment {
    private DownloadDialogLayoutBinding binding;
    /**
     * Null until a successful non-HTML response arrives; it may point to a deleted file after a
     * failed download, which is why readers also check exists().
     */
    private File pdfFile;
    private ApiClient appComponent;

    /**
     * The bundle is stored as-is and read later by onViewCreated and the download task.
     */
    public static DownloadDialogFragment newInstance(Bundle args) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancelling is disabled on both builder and dialog and outside touches are ignored, so the
     * dialog closes only through the buttons or the error path calling dismiss().
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        binding = android.databinding.DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.download_dialog_layout, null, false);
        builder.setView(binding.getRoot());
        builder.setCancelable(false);
        builder.setTitle("Your Aadhaar Card");
        builder.getContext().getTheme().applyStyle(R.style.Theme_Window_NoMinWidth, true);
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Called directly so the listeners are wired and the download starts as soon as the bound
        // layout exists.
        onViewCreated(binding.getRoot(), savedInstanceState);
        return dialog;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before the task starts, since downloadPdf builds its HTTP client from this
        // ApiClient.
        appComponent = ((RxApplication) getActivity().getApplication()).getApiClient();

        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFile(pdfFile, getActivity());
                // Dismisses 200 ms after opening the file rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is skipped without a file on disk, but dismiss() is still scheduled below
                // either way.
                if ((pdfFile != null) && pdfFile.exists()) {
                    Intent shareFile = new Intent(Intent.ACTION_SEND);
                    shareFile.setType("application/pdf");
                    shareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pdfFile.getAbsolutePath()));
                    shareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing Aadhaar Cards...");
                    shareFile.putExtra(Intent.EXTRA_TEXT, "Sharing Aadhaar...");

                    getActivity().startActivity(Intent.createChooser(shareFile, "Share File"));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
        // Shows the pincode argument to the user as the PDF's password.
        binding.pdfPass.setText("Aadhaar Card PDF password is " + getArguments().getString("pincode"));

        //Start download task
        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Produces an error message or null; doInBackground runs off the main thread, while
     * onPostExecute and onProgressUpdate run on it.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return downloadPdf(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Returns null when an argument is missing, the download directory is unavailable, or the
         * response was handled. Returns the server's status message on a non-success code, the
         * reason when the file can't be created, and an empty string when an exception escapes the
         * request.
         */
        protected String downloadPdf(Void... voids) {
            // Stays null on the paths that set no message; showResult then substitutes its default
            // text when no file exists.
            String errorMessage = null;
            Bundle args = getArguments();
            final String downloadUri = args.getString("download_uri");
            final String imgText = args.getString("imgText");
            final String CSRFToken = args.getString("CSRFToken");
            final String otpField = args.getString("otpField");

            // A missing argument only logs and falls through with null, so showResult reports the
            // default server-down message.
            if (downloadUri == null || imgText == null || CSRFToken == null || otpField == null) {
                Log.d("", "Set download uri");
            } else {
                try {
                    File file = CommonUtils.getDownloadDir(getActivity().getApplicationContext());
                    if (file == null) {
                        return null;
                    }

                    // Derives a client from the shared one with 240-second connect, read and write
                    // timeouts, since a large PDF response can be slow.
                    OkHttpClient client = appComponent.httpClient.newBuilder()
                            .connectTimeout(240, TimeUnit.SECONDS)
                            .readTimeout(240, TimeUnit.SECONDS)
                            .writeTimeout(240, TimeUnit.SECONDS)
                            .build();

                    FormBody formBody = new FormBody.Builder()
                            .add("imgText", imgText)
                            .add("CSRFToken", CSRFToken)
                            .add("otpField", otpField)
                            .build();

                    // Sends the form as a POST with a desktop browser User-Agent header.
                    Request request = new Request.Builder()
                            .url(downloadUri)
                            .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36")
                            .post(formBody)
                            .build();

                    Response response = client.newCall(request).execute();
                    Log.d("", response.toString());
                    if (response.isSuccessful()) {
                        // A missing Content-Type or an HTML page is treated as no file: the
                        // response is closed, and on a first attempt pdfFile stays null, so
                        // showResult shows the default message.
                        if (response.header("Content-Type") != null && !response.header("Content-Type").contains("text/html")) {
                            ResponseBody body = response.body();
                            long contentLength = body.contentLength();
                            // The 14-digit year-to-second stamp gives each download its own file
                            // name.
                            String newTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new java.util.Date());
                            pdfFile = new File(file, String.format("aadhar_card_%s.pdf", newTime));
                            InputStream is = null;
                            OutputStream os = null;
                            try {
                                is = new BufferedInputStream(body.byteStream());
                                os = new FileOutputStream(pdfFile);

                                long total = 0;
                                int count;
                                byte[] buf = new byte[1024];
                                while ((count = is.read(buf)) != -1) {
                                    total += count;
                                    // Progress is published only when the length is known; for
                                    // example, with contentLength 2048, the first 1024-byte read
                                    // gives 100 * 1024 / 2048 = 50.
                                    if (contentLength > 0) publishProgress((int) (100 * total / contentLength));
                                    os.write(buf, 0, count);
                                }

                                os.flush();
                                os.close();
                                is.close();

                                // An empty file is deleted, so showResult reports the failure.
                                if ((pdfFile.length() == 0) || (getActivity() == null)) {
                                    Log.d("", "File garbage");
                                    if (pdfFile.length() == 0) pdfFile.delete();
                                } else {
                                    Log.d("", "File downloaded in " + pdfFile.getAbsolutePath());
                                    try {
                                        Log.d("", pdfFile.getCanonicalPath() + " - " + pdfFile.length() + " - " + pdfFile.getName() + " - " + pdfFile.getPath());
                                    } catch (Exception e2) {
                                        Log.d("", "exception", e2);
                                    }
                                }
                            } catch (FileNotFoundException e1) {
                                //Couldn't download PDF file
                                errorMessage = e1.getMessage();
                            } catch (IOException e1) {
                                // A partial file is deleted, so showResult reports the failure.
                                pdfFile.delete();
                                // Rethrown to the outer catch, which turns it into an empty
                                // message.
                                throw e1;
                            } finally {
                                // Closes the streams also when an exception leaves the copy loop
                                // early.
                                if (os != null) os.close();
                                if (is != null) is.close();
                            }
                        } else {
                            response.close();
                        }
                    } else {
                        response.close();
                        // The HTTP status message is returned directly as the error shown by
                        // showResult.
                        errorMessage = response.message();
                        try {
                            Log.d("", "Error downloading file code:" + response.code() + "imgText = " + imgText);
                            return errorMessage;
                        } catch (Exception e) {
                            Log.d("", "Error downloading file" + "imgText = " + imgText);
                        }
                    }
                } catch (Exception e2) {
                    // Any escaping exception, including the rethrown IOException, yields "", which
                    // showResult maps to its default message.
                    errorMessage = "";
                    Log.d("", "Error downloading fileimgText = " + imgText);
                }
            }
            return errorMessage;
        }

        /**
         * The outcome is decided by whether the file exists, not by errorMessage. For example,
         * "Not Found" with no file becomes the toast text, while an existing file reveals the
         * buttons whatever the message.
         */
        protected void showResult(String errorMessage) {
            super.onPostExecute(errorMessage);
            // Skips all UI work when the fragment has been detached while the task ran.
            if (getActivity() == null) {
                return;
            }
            if ((pdfFile == null) || !pdfFile.exists()) {
                if (errorMessage == null || errorMessage.equalsIgnoreCase("")) {
                    errorMessage = "Aadhaar Server is down currently. Please try again after sometime";
                }
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                dismiss();
            } else {
                binding.doneButton.setVisibility(View.VISIBLE);
                binding.shareButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows "Completed!" instead of "100%" when the value reaches 100; the binding check
         * guards against updates before the layout is bound.
         */
        protected void updateProgress(Integer... values) {
            if ((values.length > 0) && (binding != null)) {
                binding.progressBar.setProgress(values[0]);
                binding.progressText.setText(values[0] + "%");
                if (values[0] == 100) {
                    binding.progressText.setText("Completed!");
                }
            }
            super.onProgressUpdate(values);
        }
    }
}
