package co.go.jallenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The layout's only view is the ProgressBar root, so both tables stay null.
 */
public class ProgressBarBinding extends android.a.g {
    private static final b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ProgressBar progressBar;
    private long mDirtyFlags = -1;

    public ProgressBarBinding(android.a.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A single slot: index 0 is the root, which is the progressBar itself.
        final Object[] bindings = a(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[0];
        this.progressBar.setTag(null);
        a(root);
        invalidateBindings();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateBindings() {
        synchronized(this) {
            // Nonzero, so c() stays true until b() clears it.
            mDirtyFlags = 1;
        }
        f();
    }

    public static ProgressBarBinding bind(View view, android.a.d_2 bindingComponent) {
        // A null or different tag throws here.
        if (!"layout/progress_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProgressBarBinding(bindingComponent, view);
    }
}
