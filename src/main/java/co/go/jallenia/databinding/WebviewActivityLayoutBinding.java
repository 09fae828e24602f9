package co.go.jallenia.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import co.go.jallenia.R;

/**
 * Binding for webview_activity_layout. It wraps a toolbar and an included webview fragment layout.
 */
public class WebviewActivityLayoutBinding extends android.a.g {

    private static final b_2 sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new b_2(3);
        // The include is keyed on slot 0, the root. webview_fragment_layout fills slot 1, which is
        // cast to WebviewFragmentLayoutBinding.
        sIncludes.a(0, new String[] {"webview_fragment_layout"}, new int[] { 1}, new int[] { R.layout.webview_fragment_layout });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }
    public final LinearLayout rootLayout;
    public final WebviewFragmentLayoutBinding webviewFragment;
    public final Toolbar toolbar;
    private long mDirtyFlags = -1;

    public WebviewActivityLayoutBinding(android.a.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Three slots: the root in 0, the include in 1 and the toolbar in 2.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webviewFragment = (WebviewFragmentLayoutBinding) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        a(root);
        // Must come after webviewFragment is assigned, because invalidateBindings calls into it.
        invalidateBindings();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The include is driven on every pass, whatever the flags held.
        webviewFragment.a();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (webviewFragment.c()) {
            return true;
        }
        return false;
    }

    public void invalidateBindings() {
        synchronized(this) {
            // Sets only the value 2 on this binding. The include gets its own invalidateBindings
            // call below.
            mDirtyFlags = 2;
        }
        webviewFragment.invalidateBindings();
        f();
    }

    public static WebviewActivityLayoutBinding bind(View view, android.a.d_2 bindingComponent) {
        if (!"layout/webview_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebviewActivityLayoutBinding(bindingComponent, view);
    }
}
