/*
 * Wraps a layout whose only view is a ProgressBar at the root, exposing it as progressBar. With
 * neither an include table nor an id table, mapBindings fills a single slot with the root. The
 * dirty-flag methods only track whether a rebind is pending.
 */
package co.go.jallenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarBinding extends android.databinding.ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ProgressBar progressBar;
    /**
     * Holds -1 only briefly: the constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1;

    public ProgressBarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[0];
        // The progress bar is the root itself, and clearing its tag makes a second bind() on it
        // throw.
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    public void invalidateAll() {
        synchronized(this) {
            // Nonzero, so hasPendingBindings() stays true until executeBindings() clears it.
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
     * Checks for the tag layout/progress_bar_0 before constructing; a mismatched or null tag
     * throws.
     */
    public static ProgressBarBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/progress_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProgressBarBinding(bindingComponent, view);
    }
}
