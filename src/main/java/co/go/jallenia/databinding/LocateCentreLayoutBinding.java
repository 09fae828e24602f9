/*
 * Holds typed references to three spinners (state, city and district by their ids), a RecyclerView
 * for a centre list, and the root LinearLayout. The constructor fills a 5-slot array through
 * mapBindings and the id table. invalidateAll, executeBindings and hasPendingBindings only set,
 * clear and read mDirtyFlags, as nothing is bound into the views.
 */
package co.go.jallenia.databinding;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import co.go.jallenia.R;

public class LocateCentreLayoutBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Ids for slots 1 to 4. Slot 0 is the root, giving five slots in all.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.state, 1);
        sViewsWithIds.put(R.id.city, 2);
        sViewsWithIds.put(R.id.district, 3);
        sViewsWithIds.put(R.id.center_listing, 4);
    }
    public final RecyclerView centerListing;
    public final AppCompatSpinner citySpinner;
    public final AppCompatSpinner districtSpinner;
    private final LinearLayout rootLayout;
    public final AppCompatSpinner stateSpinner;
    /**
     * Starts as -1, so pending work is reported from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public LocateCentreLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.centerListing = (RecyclerView) bindings[4];
        this.citySpinner = (AppCompatSpinner) bindings[2];
        this.districtSpinner = (AppCompatSpinner) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // With the root's tag cleared, a later bind() on the same view fails the tag check.
        this.rootLayout.setTag(null);
        this.stateSpinner = (AppCompatSpinner) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the flags under the lock. There are no expressions to evaluate.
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

    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings() true until executeBindings() clears it.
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
     * Throws when the view's tag is not layout/locate_centre_layout_0, including when it is null.
     */
    public static LocateCentreLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/locate_centre_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocateCentreLayoutBinding(bindingComponent, view);
    }
}
