/*
 * Holds typed references to the views of the Aadhaar download screen, so callers need not look
 * them up by id. The constructor has mapBindings walk the inflated tree into a 31-slot array,
 * guided by the static id table and include table, then casts each slot to its field. mDirtyFlags
 * and the nested captcha binding together make up the rebind state. invalidateAll marks both dirty
 * and requests a rebind, executeBindings clears the flags and runs the captcha's pending bindings,
 * and hasPendingBindings reports either one. No variables or observed fields are accepted, so a
 * rebind does real work only in the included layout.
 */
package co.go.jallenia.databinding;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.go.jallenia.R;

public class FragmentDownloadAadharBinding extends android.databinding.ViewDataBinding {

    /**
     * Describes the one include: the view in slot 1 contains an inclusion of captcha_layout whose
     * binding object is placed in slot 2. The table is sized for all 31 slots.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps a view resource id to its slot in the array mapBindings fills. Slots 3 to 30 come from
     * here, while slots 0, 1 and 2 are the root, the container and the include.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(31);
        sIncludes.setIncludes(1, new String[] {"captcha_layout"}, new int[] { 2}, new int[] { R.layout.captcha_layout });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.download_aadhar_tabs_container, 3);
        sViewsWithIds.put(R.id.download_aadhar_tabs, 4);
        sViewsWithIds.put(R.id.aadhar_number_input_layout, 5);
        sViewsWithIds.put(R.id.aadhar_number_input, 6);
        sViewsWithIds.put(R.id.enrolment_input_layout, 7);
        sViewsWithIds.put(R.id.enrolment_number_input, 8);
        sViewsWithIds.put(R.id.aadhar_datetime_input_layout, 9);
        sViewsWithIds.put(R.id.aadhar_datetime_input, 10);
        sViewsWithIds.put(R.id.full_name_layout, 11);
        sViewsWithIds.put(R.id.full_name, 12);
        sViewsWithIds.put(R.id.aadhar_pin_code_layout, 13);
        sViewsWithIds.put(R.id.aadhar_pin_code, 14);
        sViewsWithIds.put(R.id.aadhar_mobile_layout, 15);
        sViewsWithIds.put(R.id.aadhar_mobile, 16);
        sViewsWithIds.put(R.id.enter_captcha_layout, 17);
        sViewsWithIds.put(R.id.enter_captcha, 18);
        sViewsWithIds.put(R.id.submit_form_button, 19);
        sViewsWithIds.put(R.id.aadhar_already_downloaded, 20);
        sViewsWithIds.put(R.id.aadhaar_download_tip, 21);
        sViewsWithIds.put(R.id.otp_layout, 22);
        sViewsWithIds.put(R.id.otp_field_layout, 23);
        sViewsWithIds.put(R.id.otp_field, 24);
        sViewsWithIds.put(R.id.otp_submit_button, 25);
        sViewsWithIds.put(R.id.pdf_passwor, 26);
        sViewsWithIds.put(R.id.aadhaar_download_tip2, 27);
        sViewsWithIds.put(R.id.progress_bar, 28);
        sViewsWithIds.put(R.id.reload_page_button, 29);
        sViewsWithIds.put(R.id.banner_container, 30);
    }
    public final TextView aadhaarTipText;
    public final TextView enrollmentTipText;
    public final TextView aadharAlreadyDownloaded;
    public final TextInputEditText dateTimeEditText;
    public final TextInputLayout dateTimeLayout;
    public final TextInputEditText mobileNumberEditText;
    public final TextInputLayout mobileNumberLayout;
    public final TextInputEditText aadhaarNumberEditText;
    public final TextInputLayout aadhaarNumberLayout;
    public final TextInputEditText pincodeEditText;
    public final TextInputLayout aadharPinCodeLayout;
    public final LinearLayout adContainer;
    /**
     * Binding of the included captcha layout. This class's invalidateAll, executeBindings and
     * hasPendingBindings all forward to it.
     */
    public final CaptchaLayoutBinding captchaLayout;
    public final TabLayout downloadAadharTabs;
    public final AppBarLayout downloadAadharTabsContainer;
    public final TextInputLayout enrollmentNumberLayout;
    public final TextInputEditText enrollmentNumberEditText;
    public final TextInputEditText captchaEditText;
    public final TextInputLayout enterCaptchaLayout;
    public final TextInputEditText fullNameEditText;
    public final TextInputLayout fullNameLayout;
    public final LinearLayout downloadAadharContainer;
    private final RelativeLayout rootLayout;
    public final TextInputEditText otpEditText;
    public final TextInputLayout otpLayout;
    public final LinearLayout otpContainer;
    public final Button otpSubmitButton;
    public final TextView pdfPasswordText;
    public final LinearLayout progressView;
    public final Button reloadPageButton;
    public final Button submitFormButton;
    /**
     * Starts at -1, so hasPendingBindings() is true until executeBindings() first clears it.
     */
    private long mDirtyFlags = -1;

    public FragmentDownloadAadharBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 31 is the highest slot, 30, plus one. A smaller count would make reads such as
        // bindings[30] go past the array end.
        final Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.aadhaarTipText = (TextView) bindings[21];
        this.enrollmentTipText = (TextView) bindings[27];
        this.aadharAlreadyDownloaded = (TextView) bindings[20];
        this.dateTimeEditText = (TextInputEditText) bindings[10];
        this.dateTimeLayout = (TextInputLayout) bindings[9];
        this.mobileNumberEditText = (TextInputEditText) bindings[16];
        this.mobileNumberLayout = (TextInputLayout) bindings[15];
        this.aadhaarNumberEditText = (TextInputEditText) bindings[6];
        this.aadhaarNumberLayout = (TextInputLayout) bindings[5];
        this.pincodeEditText = (TextInputEditText) bindings[14];
        this.aadharPinCodeLayout = (TextInputLayout) bindings[13];
        this.adContainer = (LinearLayout) bindings[30];
        // Slot 2 holds a binding object, not a view, because the include table routes
        // captcha_layout there.
        this.captchaLayout = (CaptchaLayoutBinding) bindings[2];
        this.downloadAadharTabs = (TabLayout) bindings[4];
        this.downloadAadharTabsContainer = (AppBarLayout) bindings[3];
        this.enrollmentNumberLayout = (TextInputLayout) bindings[7];
        this.enrollmentNumberEditText = (TextInputEditText) bindings[8];
        this.captchaEditText = (TextInputEditText) bindings[18];
        this.enterCaptchaLayout = (TextInputLayout) bindings[17];
        this.fullNameEditText = (TextInputEditText) bindings[12];
        this.fullNameLayout = (TextInputLayout) bindings[11];
        // The container in slot 1 has no entry in sViewsWithIds. Like the root, its tag is set to
        // null once mapped.
        this.downloadAadharContainer = (LinearLayout) bindings[1];
        this.downloadAadharContainer.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root's tag means that, when this is the view handed to bind(), a second
        // bind() on it fails the tag check and throws.
        this.rootLayout.setTag(null);
        this.otpEditText = (TextInputEditText) bindings[24];
        this.otpLayout = (TextInputLayout) bindings[23];
        this.otpContainer = (LinearLayout) bindings[22];
        this.otpSubmitButton = (Button) bindings[25];
        this.pdfPasswordText = (TextView) bindings[26];
        this.progressView = (LinearLayout) bindings[28];
        this.reloadPageButton = (Button) bindings[29];
        this.submitFormButton = (Button) bindings[19];
        setRootTag(root);
        // Must stay after the assignment of captchaLayout at slot 2, because invalidateAll calls
        // captchaLayout.invalidateAll() and would hit a null reference otherwise.
        invalidateAll();
    }

    /**
     * Takes and resets the flags inside the lock, so an invalidateAll that runs after the reset
     * sets them again and is not lost. It then runs the captcha binding's pending work. Example:
     * after invalidateAll the flags are 2; this call makes them 0, and from then on
     * hasPendingBindings depends only on captchaLayout.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        captchaLayout.executePendingBindings();
    }

    /**
     * True if this object's flags are nonzero or the captcha binding reports pending work. The own
     * flags are read under the lock, and the nested check is made outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (captchaLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flags to 2, a nonzero value, then invalidates the captcha binding before
     * requestRebind, so the requested rebind finds both marked dirty.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        captchaLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Returns false for every change, so no observed field ever marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Rejects every variable id by returning false, so no data can be attached to this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Accepts only a view whose tag equals layout/fragment_download_aadhar_0. Any other tag,
     * including null, makes equals return false and throws with the tag in the message, for
     * example "view tag isn't correct on view:null".
     */
    public static FragmentDownloadAadharBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_download_aadhar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDownloadAadharBinding(bindingComponent, view);
    }
}
