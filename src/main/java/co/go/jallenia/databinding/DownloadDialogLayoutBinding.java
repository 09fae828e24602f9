/*
 * Data-binding class for the download_dialog_layout. Its constructor resolves five views by ID
 * into final fields: a progress label, a progress bar, a password label and the done and share
 * buttons. It also keeps the root layout. No variables are bound, so a rebind does nothing beyond
 * clearing the dirty flag.
 */
package co.go.jallenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.go.jallenia.R;

public class DownloadDialogLayoutBinding extends android.databinding.ViewDataBinding {
	private static final IncludedLayouts includedLayouts;
	private static final SparseIntArray idViews;

	static {
		includedLayouts = null;
		idViews = new SparseIntArray();
		// Note that R.id.progress fills the text field progressText and R.id.progressbar fills
		// progressBar; the slot numbers tie each ID to its cast.
		idViews.put(R.id.progress, 1);
		idViews.put(R.id.progressbar, 2);
		idViews.put(R.id.pdf_pass, 3);
		idViews.put(R.id.done_button, 4);
		idViews.put(R.id.share_button, 5);
	}

	public final LinearLayout rootLayout;
	public final Button doneButton;
	public final TextView pdfPass;
	public final TextView progressText;
	public final ProgressBar progressBar;
	public final Button shareButton;

	/**
	 * Stays all ones until the constructor's call to invalidateAll sets it to 0x1.
	 */
	private long dirtyFlags = -1;

	public DownloadDialogLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Six slots: the root at index 0 plus the five IDs.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, idViews);
		this.rootLayout = (LinearLayout) bindings[0];
		// Removes the root's locating tag now that it has been found.
		this.rootLayout.setTag(null);
		this.doneButton = (Button) bindings[4];
		this.pdfPass = (TextView) bindings[3];
		this.progressText = (TextView) bindings[1];
		this.progressBar = (ProgressBar) bindings[2];
		this.shareButton = (Button) bindings[5];
		// Registers this binding on the root view.
		setRootTag(root);
		// rebind dirty flags
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		// Guarded read of the flag that invalidateAll sets and executeBindings clears.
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
		// Queues the rebind pass rather than running it immediately.
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The snapshot-and-reset happens under the lock; with no bound expressions, the pass ends
		// there.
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

	public static DownloadDialogLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Checks for the "layout/download_dialog_layout_0" tag before building, so a mismatched
		// view fails fast with its actual tag in the message.
		if (!"layout/download_dialog_layout_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new DownloadDialogLayoutBinding(bindingComponent, view);
	}
}
