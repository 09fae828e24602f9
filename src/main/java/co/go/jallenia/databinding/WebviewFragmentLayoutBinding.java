/*
 * Exposes the views of a web page screen under a FrameLayout root: a CustomWebView, a progress
 * bar, a banner container, a floating download button, and a server error layout with its text and
 * retry button. The constructor fills eight slots through mapBindings and the id table, without
 * includes, and casts each one to its field. WebviewActivityLayoutBinding holds one of these as
 * its nested binding and drives it through invalidateAll, executePendingBindings and
 * hasPendingBindings. Here those only set, clear and read mDirtyFlags.
 */
package co.go.jallenia.databinding;

import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.control.CustomWebView;

public class WebviewFragmentLayoutBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Ids for slots 1 to 7. Slot 0 is the root, hence the count of 8.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview, 1);
        sViewsWithIds.put(R.id.progressbar, 2);
        sViewsWithIds.put(R.id.banner_container, 3);
        sViewsWithIds.put(R.id.download, 4);
        sViewsWithIds.put(R.id.server_error, 5);
        sViewsWithIds.put(R.id.server_down, 6);
        sViewsWithIds.put(R.id.retry, 7);
    }
    public final LinearLayout bannerContainer;
    public final FloatingActionButton downloadButton;
    private final FrameLayout rootLayout;
    public final ProgressBar progressBar;
    public final Button retryButton;
    public final TextView serverDownText;
    public final RelativeLayout serverErrorLayout;
    /**
     * The view with id webview is cast to CustomWebView, so a plain WebView at that id would throw
     * ClassCastException during construction.
     */
    public final CustomWebView webView;
    private long mDirtyFlags = -1;

    public WebviewFragmentLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bannerContainer = (LinearLayout) bindings[3];
        this.downloadButton = (FloatingActionButton) bindings[4];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the root's tag makes a repeated bind() on the same view fail the tag check.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.retryButton = (Button) bindings[7];
        this.serverDownText = (TextView) bindings[6];
        this.serverErrorLayout = (RelativeLayout) bindings[5];
        this.webView = (CustomWebView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the flags under the lock. When this is the nested binding, it runs through the
     * parent's call to executePendingBindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the constructor and also from WebviewActivityLayoutBinding.invalidateAll when
     * this binding is nested there.
     */
    public void invalidateAll() {
        synchronized(this) {
            // Nonzero, so hasPendingBindings() is true until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Throws unless the view's tag is layout/webview_fragment_layout_0, a null tag included.
     */
    public static WebviewFragmentLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/webview_fragment_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebviewFragmentLayoutBinding(bindingComponent, view);
    }
}
