/*
 * Data-binding class for the activity_main layout. Its constructor looks up 22 text views by ID,
 * plus the root scroll view, and stores them in final fields. The layout declares no variables,
 * includes or observables, so after that lookup the binding holds only view references, and a
 * rebind just resets its dirty flag. Instances come from the constructor or from bind, which first
 * checks the root's layout tag.
 */
package co.go.jallenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import co.go.jallenia.R;

public class ActivityMainBinding extends android.databinding.ViewDataBinding {
	private static final IncludedLayouts includedLayouts;
	private static final SparseIntArray idViews;

	static {
		// No include tags in this layout, so mapBindings receives null and resolves views by ID
		// alone.
		includedLayouts = null;
		// Slots 1 to 22 are found by view ID, and slot 0 is taken by the root; each number here
		// must match the index cast in the constructor.
		idViews = new SparseIntArray();
		idViews.put(R.id.aadhaar_scanner, 1);
		idViews.put(R.id.locate_center, 2);
		idViews.put(R.id.download_aadhaar, 3);
		idViews.put(R.id.check_aadhaar_status, 4);
		idViews.put(R.id.check_aadhaar_number_mobile, 5);
		idViews.put(R.id.retrive_lost, 6);
		idViews.put(R.id.update_aadhaar, 7);
		idViews.put(R.id.update_aadhaar_online, 8);
		idViews.put(R.id.update_request_post, 9);
		idViews.put(R.id.update_aadhaar_enrolment, 10);
		idViews.put(R.id.update_status, 11);
		idViews.put(R.id.aadhaar_services, 12);
		idViews.put(R.id.link_aadhaar, 13);
		idViews.put(R.id.link_aadhaar_status, 14);
		idViews.put(R.id.aadhaar_verify, 15);
		idViews.put(R.id.verify_email_mobile, 16);
		idViews.put(R.id.lock_unlock_bio, 17);
		idViews.put(R.id.account_linking_status, 18);
		idViews.put(R.id.document_info_aadhaar, 19);
		idViews.put(R.id.download_form, 20);
		idViews.put(R.id.valid_documents, 21);
		idViews.put(R.id.charges, 22);
	}

	public final TextView aadhaarScanner;
	public final TextView aadhaarServices;
	public final TextView aadhaarVerify;
	public final TextView accountLinkingStatus;
	public final ScrollView rootScrollView;
	public final TextView charges;
	public final TextView checkAadhaarNumberMobile;
	public final TextView checkAadhaarStatus;
	public final TextView documentInfoAadhaar;
	public final TextView downloadAadhaar;
	public final TextView downloadForm;
	public final TextView linkAadhaar;
	public final TextView linkAadhaarStatus;
	public final TextView locateCenter;
	public final TextView lockUnlockBio;
	public final TextView retriveLost;
	public final TextView updateAadhaar;
	public final TextView updateAadhaarEnrolment;
	public final TextView updateAadhaarOnline;
	public final TextView updateRequestPost;
	public final TextView updateStatus;
	public final TextView validDocuments;
	public final TextView verifyEmailMobile;

	/**
	 * Starts with all bits set; the constructor's call to invalidateAll narrows it to 0x1.
	 */
	private long dirtyFlags = -1;

	public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		// The third argument is the count of observed local fields, which is zero because nothing
		// is observed.
		super(bindingComponent, root, 0);
		// 23 slots: the 22 IDs above plus the root at index 0.
		final Object[] bindings = mapBindings(bindingComponent, root, 23, includedLayouts, idViews);
		this.aadhaarScanner = (TextView) bindings[1];
		this.aadhaarServices = (TextView) bindings[12];
		this.aadhaarVerify = (TextView) bindings[15];
		this.accountLinkingStatus = (TextView) bindings[18];
		this.rootScrollView = (ScrollView) bindings[0];
		// The root's tag served only to locate it during mapping, so it is cleared once found.
		this.rootScrollView.setTag(null);
		this.charges = (TextView) bindings[22];
		this.checkAadhaarNumberMobile = (TextView) bindings[5];
		this.checkAadhaarStatus = (TextView) bindings[4];
		this.documentInfoAadhaar = (TextView) bindings[19];
		this.downloadAadhaar = (TextView) bindings[3];
		this.downloadForm = (TextView) bindings[20];
		this.linkAadhaar = (TextView) bindings[13];
		this.linkAadhaarStatus = (TextView) bindings[14];
		this.locateCenter = (TextView) bindings[2];
		this.lockUnlockBio = (TextView) bindings[17];
		this.retriveLost = (TextView) bindings[6];
		this.updateAadhaar = (TextView) bindings[7];
		this.updateAadhaarEnrolment = (TextView) bindings[10];
		this.updateAadhaarOnline = (TextView) bindings[8];
		this.updateRequestPost = (TextView) bindings[9];
		this.updateStatus = (TextView) bindings[11];
		this.validDocuments = (TextView) bindings[21];
		this.verifyEmailMobile = (TextView) bindings[16];
		// Attaches this binding to the root view so lookups from that view return it.
		setRootTag(root);
		// rebind dirty flags
		invalidateAll();
	}

	/**
	 * True only while the flag set by invalidateAll has not yet been cleared by executeBindings.
	 */
	@Override
	public boolean hasPendingBindings() {
		// Locking on this pairs with the locked writes in invalidateAll and executeBindings, so a
		// concurrent write is never missed.
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x1L;
		}
		// Queues executeBindings for a later pass instead of running it inline.
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Copies the flags and resets them to zero in one locked step; nothing is bound, so the
		// copy drives no updates.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With no observed fields, a change never asks for a rebind.
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// No variables exist, so every variable ID is reported as unknown.
		return false;
	}

	public static ActivityMainBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// The tag "layout/activity_main_0" is checked before any casting, so passing the root of
		// another layout fails with a RuntimeException that names the tag it found.
		if (!"layout/activity_main_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ActivityMainBinding(bindingComponent, view);
	}
}
