/*
 * Gives typed references to the views of a status check screen, all under a RelativeLayout root:
 * an Aadhaar number field and a URN field, each inside its input layout, plus a submit button, a
 * tip text, a progress bar, a reload button and a banner container. mapBindings fills a 12-slot
 * array from the id table, with no includes, and the constructor casts each slot. A rebind only
 * clears mDirtyFlags, which invalidateAll sets and hasPendingBindings reads under the lock.
 */
package co.go.jallenia.databinding;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.go.jallenia.R;

public class UpdateAadhaarStatusLayoutBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Ids for slots 1 to 11. The root takes slot 0, which gives the count of 12 used below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_container, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.aadhar_number_input_layout, 3);
        sViewsWithIds.put(R.id.aadhar_number_input, 4);
        sViewsWithIds.put(R.id.urn_number_layout, 5);
        sViewsWithIds.put(R.id.urn_number, 6);
        sViewsWithIds.put(R.id.submit_status_button, 7);
        sViewsWithIds.put(R.id.aadhaar_download_tip, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
        sViewsWithIds.put(R.id.reload_page_button, 10);
        sViewsWithIds.put(R.id.banner_container, 11);
    }
    public final TextView aadhaarDownloadTip;
    public final TextInputEditText aadharNumberInput;
    public final TextInputLayout aadharNumberInputLayout;
    public final LinearLayout bannerContainer;
    public final LinearLayout container;
    /**
     * The view with id main_container in slot 1, which must be a ScrollView or the cast in the
     * constructor throws.
     */
    public final ScrollView scrollContainer;
    public final RelativeLayout rootLayout;
    public final ProgressBar progressBar;
    public final Button reloadPageButton;
    public final Button submitStatusButton;
    public final TextInputEditText urnNumber;
    public final TextInputLayout urnNumberLayout;
    /**
     * -1 marks the binding as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public UpdateAadhaarStatusLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 12 is the largest slot, 11, plus one. A smaller count would put bindings[11] past the
        // array end.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.aadhaarDownloadTip = (TextView) bindings[8];
        this.aadharNumberInput = (TextInputEditText) bindings[4];
        this.aadharNumberInputLayout = (TextInputLayout) bindings[3];
        this.bannerContainer = (LinearLayout) bindings[11];
        this.container = (LinearLayout) bindings[2];
        this.scrollContainer = (ScrollView) bindings[1];

        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared here, so bind() on the same view a second time fails the tag
        // check.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[9];
        this.reloadPageButton = (Button) bindings[10];
        this.submitStatusButton = (Button) bindings[7];
        this.urnNumber = (TextInputEditText) bindings[6];
        this.urnNumberLayout = (TextInputLayout) bindings[5];
        setRootTag(root);
        // Runs last, after every field is assigned, so the first requested rebind sees a complete
        // object.
        invalidateAll();
    }

    /**
     * Snapshots and resets the flags under the lock. No view values are written.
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

    /**
     * Returns false for every variable id, so nothing can be set on this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Throws unless the view's tag is layout/update_aadhaar_status_layout_0; a null tag also
     * throws.
     */
    public static UpdateAadhaarStatusLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/update_aadhaar_status_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateAadhaarStatusLayoutBinding(bindingComponent, view);
    }
}
