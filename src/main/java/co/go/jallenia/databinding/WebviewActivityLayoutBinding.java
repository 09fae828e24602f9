/*
 * Binds a screen made of a toolbar and an included web view layout, whose own binding is held in
 * webviewFragment. mapBindings fills three slots: the root, the nested binding placed by the
 * include table, and the toolbar from the id table. Rebind state cascades. invalidateAll also
 * invalidates the nested binding, executeBindings runs its pending bindings, and
 * hasPendingBindings is true if either one is dirty.
 */
package co.go.jallenia.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import co.go.jallenia.R;

public class WebviewActivityLayoutBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(3);
        // The include sits directly in the root, slot 0, and its binding object goes to slot 1.
        // The table is sized for all three slots.
        sIncludes.setIncludes(0, new String[] {"webview_fragment_layout"}, new int[] { 1}, new int[] { R.layout.webview_fragment_layout });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }
    public final LinearLayout rootLayout;
    public final WebviewFragmentLayoutBinding webviewFragment;
    public final Toolbar toolbar;
    private long mDirtyFlags = -1;

    public WebviewActivityLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webviewFragment = (WebviewFragmentLayoutBinding) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        // Must follow the assignment of webviewFragment, because invalidateAll calls
        // webviewFragment.invalidateAll().
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Forwards the rebind to the nested binding, whose executeBindings clears its own flags.
        webviewFragment.executePendingBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (webviewFragment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // 2 is simply nonzero. Once executeBindings resets it to 0, pending state comes only
            // from webviewFragment.
            mDirtyFlags = 2;
        }
        webviewFragment.invalidateAll();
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
     * Throws unless the view's tag is layout/webview_activity_layout_0, including when the tag is
     * null.
     */
    public static WebviewActivityLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/webview_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebviewActivityLayoutBinding(bindingComponent, view);
    }
}
