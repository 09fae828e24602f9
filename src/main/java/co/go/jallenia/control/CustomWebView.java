/*
 * WebView subclass whose every constructor applies the same settings. These are a wide viewport at
 * 80 percent initial scale, pinch zoom with no on-screen zoom buttons, JavaScript and DOM storage
 * turned on, overlay scrollbars that never fade, and no cache use.
 */
package co.go.jallenia.control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import im.delight.android.webview.AdvancedWebView;

public class CustomWebView extends AdvancedWebView {
    public CustomWebView(Context context) {
        // Delegates to the two-argument constructor, so configuration runs exactly once.
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    private void configureWebView() {
        getSettings().setUseWideViewPort(true);
        setInitialScale(80);
        getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(false);
        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
