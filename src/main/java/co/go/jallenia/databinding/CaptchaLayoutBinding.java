/*
 * Data-binding class for the small captcha_layout, which holds the captcha image and its refresh
 * button. The constructor resolves both views plus the root into three slots. It declares no
 * variables, so its only state is the dirty flag that the parent binding checks and resets.
 */
package co.go.jallenia.databinding;

import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.go.jallenia.R;

/**
 * AadhaarStatusFragmentBinding includes captcha_layout, polls hasPendingBindings() and calls its
 * invalidateAll.
 */
public class CaptchaLayoutBinding extends android.databinding.ViewDataBinding {
	private static final IncludedLayouts includedLayouts;
	private static final SparseIntArray idViews;

	static {
		includedLayouts = null;
		idViews = new SparseIntArray();
		// The image takes slot 1 and the refresh button slot 2, matching the casts in the
		// constructor.
		idViews.put(R.id.captcha_image, 1);
		idViews.put(R.id.captcha_refresh_button, 2);
	}

	public final ImageView captchaImage;
	public final AppCompatImageView captchaRefreshButton;
	private final LinearLayout rootLayout;

	/**
	 * All bits set until construction calls invalidateAll.
	 */
	private long dirtyFlags = -1;

	public CaptchaLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Three slots: the root at 0 plus the two IDs; no nested includes.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, idViews);
		this.captchaImage = (ImageView) bindings[1];
		this.captchaRefreshButton = (AppCompatImageView) bindings[2];
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the root's locating tag once mapping is done.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// rebind dirty flags
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value makes hasPendingBindings report true until the next pass.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Flags are copied and zeroed in one locked step, so an invalidation that lands mid-pass
		// carries over to the next pass.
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

	public static CaptchaLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Only a root tagged "layout/captcha_layout_0" is accepted; anything else throws before
		// any view is cast.
		if (!"layout/captcha_layout_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new CaptchaLayoutBinding(bindingComponent, view);
	}
}
