/*
 * Gives typed access to the views of a linking status screen: an Aadhaar number form, a result
 * panel of text fields (bank, company, distributor, consumer and remarks), a progress bar and a
 * banner container. The constructor has mapBindings fill a 20-slot array from the id table alone,
 * since there is no include, and casts each slot to a field. mDirtyFlags is the only state.
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reads it, all under the object's lock. Nothing is written into the views, so a rebind only
 * resets the flags.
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

public class GasLinkingStatusBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because this layout contains no include, so mapBindings works from sViewsWithIds and
     * the root alone.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Ids for slots 1 to 19. Slot 0 is the root, which is why the array below is sized 20.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linking_status_header, 1);
        sViewsWithIds.put(R.id.linking_status_form_container, 2);
        sViewsWithIds.put(R.id.aadhar_number_input_layout, 3);
        sViewsWithIds.put(R.id.aadhar_number_input, 4);
        sViewsWithIds.put(R.id.submit_linking_status_button, 5);
        sViewsWithIds.put(R.id.aadhaar_linking_result, 6);
        sViewsWithIds.put(R.id.aadhaar_number, 7);
        sViewsWithIds.put(R.id.bank_linkin_status, 8);
        sViewsWithIds.put(R.id.bank_linking_date, 9);
        sViewsWithIds.put(R.id.bank_name, 10);
        sViewsWithIds.put(R.id.company_name, 11);
        sViewsWithIds.put(R.id.company_status, 12);
        sViewsWithIds.put(R.id.distributor_name, 13);
        sViewsWithIds.put(R.id.consumer_no, 14);
        sViewsWithIds.put(R.id.consumer_name, 15);
        sViewsWithIds.put(R.id.connection_status, 16);
        sViewsWithIds.put(R.id.linking_remarks, 17);
        sViewsWithIds.put(R.id.progress_bar, 18);
        sViewsWithIds.put(R.id.banner_container, 19);
    }
    public final ScrollView aadhaarLinkingResult;
    public final TextView aadhaarNumber;
    public final TextInputEditText aadharNumberInput;
    public final TextInputLayout aadharNumberInputLayout;
    public final TextView bankLinkingStatus;
    public final TextView bankLinkingDate;
    public final TextView bankName;
    public final LinearLayout bannerContainer;
    public final TextView companyName;
    public final TextView companyStatus;
    public final TextView connectionStatus;
    public final TextView consumerName;
    public final TextView consumerNo;
    public final TextView distributorName;
    public final TextView linkingRemarks;

    public final LinearLayout linkingStatusFormContainer;
    public final TextView linkingStatusHeader;
    private final RelativeLayout rootLayout;
    public final ProgressBar progressBar;
    public final Button submitLinkingStatusButton;
    /**
     * -1 sets every bit, so hasPendingBindings() is true until executeBindings() has run once.
     */
    private long mDirtyFlags = -1;

    public GasLinkingStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 20 is the largest slot, 19, plus one. A smaller count would put bindings[19] past the
        // end of the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.aadhaarLinkingResult = (ScrollView) bindings[6];
        this.aadhaarNumber = (TextView) bindings[7];
        this.aadharNumberInput = (TextInputEditText) bindings[4];
        this.aadharNumberInputLayout = (TextInputLayout) bindings[3];
        this.bankLinkingStatus = (TextView) bindings[8];
        this.bankLinkingDate = (TextView) bindings[9];
        this.bankName = (TextView) bindings[10];
        this.bannerContainer = (LinearLayout) bindings[19];
        this.companyName = (TextView) bindings[11];
        this.companyStatus = (TextView) bindings[12];
        this.connectionStatus = (TextView) bindings[16];
        this.consumerName = (TextView) bindings[15];
        this.consumerNo = (TextView) bindings[14];
        this.distributorName = (TextView) bindings[13];
        this.linkingRemarks = (TextView) bindings[17];

        this.linkingStatusFormContainer = (LinearLayout) bindings[2];
        this.linkingStatusHeader = (TextView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared, so once this is the view given to bind(), calling bind() on
        // it again fails the tag check.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[18];
        this.submitLinkingStatusButton = (Button) bindings[5];
        setRootTag(root);
        // Called after every field is assigned, so the rebind it requests runs against a fully
        // built object.
        invalidateAll();
    }

    /**
     * Copies and zeroes the flags under the lock. With no bound expressions, that reset is the
     * whole of a rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Pending work can come only from this object's own flags, since it holds no nested binding.
     */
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
     * Sets the flag to 1 under the lock before requestRebind, so a rebind that runs at once
     * already sees it. executeBindings later resets it to 0.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Ignores all observed field changes by returning false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns false for every variable id, so no data can be set on this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Requires the tag layout/gas_linking_status_0 on the view. Otherwise it throws a
     * RuntimeException naming the tag it found, null included.
     */
    public static GasLinkingStatusBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/gas_linking_status_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GasLinkingStatusBinding(bindingComponent, view);
    }
}
