/*
 * Data-binding class for the barcode_layout screen. Its constructor finds 12 views by ID, 11 text
 * views and a share button, plus the root scroll view, and keeps them in final fields for callers
 * to fill in. Nothing is bound from the layout, so a rebind pass just clears the dirty flag.
 */
package co.go.jallenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import co.go.jallenia.R;

public class BarcodeLayoutBinding extends android.databinding.ViewDataBinding {
	private static final IncludedLayouts includedLayouts;
	private static final SparseIntArray idViews;

	static {
		includedLayouts = null;
		idViews = new SparseIntArray();
		// Slot numbers 1 to 12 are array indexes into the result of mapBindings and must agree
		// with the casts in the constructor.
		idViews.put(R.id.name, 1);
		idViews.put(R.id.sonof, 2);
		idViews.put(R.id.gender, 3);
		idViews.put(R.id.uid, 4);
		idViews.put(R.id.pincode, 5);
		idViews.put(R.id.dob, 6);
		idViews.put(R.id.address1, 7);
		idViews.put(R.id.street, 8);
		idViews.put(R.id.address2, 9);
		idViews.put(R.id.district, 10);
		idViews.put(R.id.state, 11);
		idViews.put(R.id.share, 12);
	}

	public final TextView address1;
	public final TextView address2;
	public final TextView district;
	public final TextView dob;
	public final TextView gender;
	/**
	 * Private, unlike the other views, so callers reach the root only through the base class.
	 */
	private final ScrollView rootScrollView;
	public final TextView name;
	public final TextView pincode;
	public final Button share;
	public final TextView sonof;
	public final TextView state;
	public final TextView street;
	public final TextView uid;

	/**
	 * All bits set until invalidateAll narrows it to 0x1 during construction.
	 */
	private long dirtyFlags = -1;

	public BarcodeLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 13 slots: the 12 IDs plus the root at index 0; no includes are passed.
		final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, idViews);
		this.address1 = (TextView) bindings[7];
		this.address2 = (TextView) bindings[9];
		this.district = (TextView) bindings[10];
		this.dob = (TextView) bindings[6];
		this.gender = (TextView) bindings[3];
		this.rootScrollView = (ScrollView) bindings[0];
		// Drops the root's locating tag now that mapping is done.
		this.rootScrollView.setTag(null);
		this.name = (TextView) bindings[1];
		this.pincode = (TextView) bindings[5];
		this.share = (Button) bindings[12];
		this.sonof = (TextView) bindings[2];
		this.state = (TextView) bindings[11];
		this.street = (TextView) bindings[8];
		this.uid = (TextView) bindings[4];
		// Ties this binding to its root view.
		setRootTag(root);
		// rebind dirty flags
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		// The flags are read under the lock that guards every write to them.
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			// A single set bit is enough to report pending work.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// A snapshot-and-clear under the lock, so a concurrent invalidateAll is not lost.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		return false;
	}

	public static BarcodeLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Rejects any view whose tag is not "layout/barcode_layout_0" before casting its children.
		if (!"layout/barcode_layout_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new BarcodeLayoutBinding(bindingComponent, view);
	}
}
