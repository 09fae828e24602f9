/*
 * Shows one web address in an AdvancedWebView with a banner ad below it, a progress bar, a retry
 * screen on load errors, and download handling. newInstance passes the address in the arguments.
 * onViewCreated sets up the ad, preferences, buttons and web clients and starts loading, and
 * onDestroyView releases the ad and the back-press registration. Addresses carrying the pdf_viewer
 * prefix get a download button that fetches the document itself through DownloadManager. Back
 * presses first step back through web history and hand control to navigator position 0 only when
 * none is left.
 */
package co.go.jallenia.c;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import co.go.jallenia.R;
import co.go.jallenia.activity.BackPressBaseActivity;
import co.go.jallenia.common.CommonUtils;
import co.go.jallenia.databinding.WebviewFragmentLayoutBinding;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;

public class WebViewFragment extends BaseFragment implements BackPressBaseActivity.BackPressListener {
    private WebviewFragmentLayoutBinding binding;
    private String url;
    private SharedPreferences preferences;
    private AdView adView;

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // Returns false while the web view still has history to go back through, and true once it
        // has asked the navigator for position 0.
        boolean isExit = false;
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            navigator.onPositionSelected(0);
            isExit = true;
        }
        return isExit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; the address may still be null, which
        // onViewCreated checks before looking for the prefix.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.webview_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // adView is created in onViewCreated, so this relies on that having run; destroying it
        // here frees the ad together with the view.
        adView.destroy();
        ((BackPressBaseActivity) getActivity()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getPreferences gives the activity's private preferences, read later for the ssl_allow
        // flag.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        adView = new AdView(getActivity(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        binding.bannerContainer.addView(adView);
        adView.loadAd();
        ((BackPressBaseActivity) getActivity()).addListener(this);
        // The download button stays visible only for addresses containing the pdf_viewer string,
        // that is, documents shown through the viewer.
        if (url == null || !url.contains(getString(R.string.pdf_viewer))) {
            binding.downloadButton.setVisibility(View.GONE);
        }
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads and hides the error layout; if the reload fails again, onPageError shows
                // the layout once more.
                binding.webView.reload();
                binding.serverErrorLayout.setVisibility(View.GONE);
            }
        });
        binding.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.canDownload(getActivity())) {
                    // Removing the prefix gives the document's own address, and File.getName takes
                    // its last path segment as the file name, so an address ending in
                    // /docs/form.pdf is saved to Downloads as form.pdf.
                    String downloadUrl = url.replace(getString(R.string.pdf_viewer), "");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new File(downloadUrl).getName());
                    request.allowScanningByMediaScanner();
                    // The system shows a notification while the download runs and after it
                    // finishes, which the toast points the user to.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                    Toast.makeText(getContext(), "Download in progress. Please check the notification panel", Toast.LENGTH_SHORT).show();
                }
            }
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both branches cancel the handler, so a page with a certificate error is never
                // loaded: with ssl_allow true this happens silently, otherwise a dialog explains
                // it and either button cancels.
                if (preferences != null && preferences.getBoolean("ssl_allow", false)) {
                    handler.cancel();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Warning");
                    builder.setMessage("Web server ssl certificate is untrusted, so the page is not loaded.");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });

                    String negativeText = "cancel";
                    builder.setNegativeButton(negativeText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        binding.webView.loadUrl(url);
        binding.webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                // Reveals the retry layout over the page, and the retry button hides it again.
                binding.serverErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageFinished(String urlNewPage) {
                binding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(String urlNewPage, Bitmap favicon) {
                // The progress bar is shown at every page start and hidden at every finish,
                // including navigation inside the web view.
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLengthBytes, String contentType, String contentLength) {
                // Downloads requested by the page go to Downloads under the name the web view
                // suggests, but only when CommonUtils.canDownload allows it for the activity;
                // otherwise nothing happens here.
                if (CommonUtils.canDownload(getActivity())) {
                    // Request a download
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                    Toast.makeText(getContext(), "Download in progress. Please check the notification panel", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
