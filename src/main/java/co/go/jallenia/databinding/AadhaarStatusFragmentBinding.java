/*
 * Data-binding class for the aadhaar_status_fragment layout, with no variables and no observed
 * fields. Its constructor resolves 15 binding slots from the view tree into final view fields and
 * wraps the included captcha_layout in a CaptchaLayoutBinding. Invalidation, pending checks and
 * executeBindings each forward to that child binding, so the include is updated in the same pass
 * as its parent. Because nothing is bound, each pass only clears the dirty flags.
 */
package co.go.jallenia.databinding;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.go.jallenia.R;

public class AadhaarStatusFragmentBinding extends android.databinding.ViewDataBinding {
	private static final IncludedLayouts includedLayouts;
	private static final SparseIntArray idViews;

	static {
		// Sized for the 15 slots. setIncludes records that the view in slot 1 (captchaContainer)
		// holds an include of captcha_layout, whose binding goes in slot 2.
		includedLayouts = new IncludedLayouts(15);
		includedLayouts.setIncludes(
				1,
				new String[]{"captcha_layout"},
				new int[]{2},
				new int[]{R.layout.captcha_layout});
		// Maps each view ID to its slot in the array that mapBindings returns; slot 0 is the root,
		// and slots 1 and 2 come from the include entry.
		idViews = new SparseIntArray();
		idViews.put(R.id.main_container, 3);
		idViews.put(R.id.aadhar_number_input_layout, 4);
		idViews.put(R.id.aadhar_number_input, 5);
		idViews.put(R.id.aadhar_datetime_input_layout, 6);
		idViews.put(R.id.aadhar_datetime_input, 7);
		idViews.put(R.id.enter_captcha_layout, 8);
		idViews.put(R.id.enter_captcha, 9);
		idViews.put(R.id.submit_status_button, 10);
		idViews.put(R.id.aadhaar_download_tip, 11);
		idViews.put(R.id.progress_bar, 12);
		idViews.put(R.id.reload_page_button, 13);
		idViews.put(R.id.banner_container, 14);
	}

	public final TextView aadhaarDownloadTip;
	public final TextInputEditText aadharDatetimeInput;
	public final TextInputLayout aadharDatetimeInputLayout;
	public final TextInputEditText aadharNumberInput;
	public final TextInputLayout aadharNumberInputLayout;
	public final LinearLayout bannerContainer;
	public final CaptchaLayoutBinding captchaLayout;
	public final LinearLayout captchaContainer;
	public final TextInputEditText enterCaptcha;
	public final TextInputLayout enterCaptchaLayout;
	public final ScrollView mainContainer;
	public final RelativeLayout rootLayout;
	public final LinearLayout progressBar;
	public final Button reloadPageButton;
	public final Button submitStatusButton;

	/**
	 * Starts with all bits set, until the constructor's call to invalidateAll resets it to 0x2.
	 */
	private long dirtyFlags = -1;

	public AadhaarStatusFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// mapBindings walks the tree under root and returns an array whose index equals each
		// view's slot, so the casts below depend on the slot numbers in the static tables.
		final Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, idViews);
		this.aadhaarDownloadTip = (TextView) bindings[11];
		this.aadharDatetimeInput = (TextInputEditText) bindings[7];
		this.aadharDatetimeInputLayout = (TextInputLayout) bindings[6];
		this.aadharNumberInput = (TextInputEditText) bindings[5];
		this.aadharNumberInputLayout = (TextInputLayout) bindings[4];
		this.bannerContainer = (LinearLayout) bindings[14];
		this.captchaLayout = (CaptchaLayoutBinding) bindings[2];
		this.captchaContainer = (LinearLayout) bindings[1];
		// Clearing the plain tag removes the marker that was used only to find this view while
		// mapping.
		this.captchaContainer.setTag(null);
		this.enterCaptcha = (TextInputEditText) bindings[9];
		this.enterCaptchaLayout = (TextInputLayout) bindings[8];
		this.mainContainer = (ScrollView) bindings[3];
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.progressBar = (LinearLayout) bindings[12];
		this.reloadPageButton = (Button) bindings[13];
		this.submitStatusButton = (Button) bindings[10];
		// Links this binding to the root view so it can later be found from that view.
		setRootTag(root);
		// rebind dirty flags
		invalidateAll();
	}

	/**
	 * Reports pending work if this binding's flags are nonzero or the included captcha binding has
	 * any of its own.
	 */
	@Override
	public boolean hasPendingBindings() {
		// Reads the flags under the same lock that executeBindings uses to clear them, since they
		// may be changed from another thread.
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		if (captchaLayout.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value marks the binding dirty.
			dirtyFlags = 0x2L;
		}
		captchaLayout.invalidateAll();
		// Schedules executeBindings for a later pass rather than running it now.
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Takes a snapshot of the flags and zeroes them under the lock, so an invalidation that
		// arrives during the pass is kept for the next one.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Runs the child's pending bindings now, so the included layout does not lag behind this
		// one.
		captchaLayout.executePendingBindings();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observables are registered, so no field change ever needs a rebind.
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Returning false tells the caller that this layout declares no variable with that ID.
		return false;
	}

	public static AadhaarStatusFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Binding a view inflated from another layout, or an untagged one, fails here; for
		// example, a null tag yields "view tag isn't correct on view:null".
		if (!"layout/aadhaar_status_fragment_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new AadhaarStatusFragmentBinding(bindingComponent, view);
	}
}
