/*
 * Resolves a layout resource id to the generated binding for that layout, so a caller holding an
 * inflated view and its layout id gets the matching ViewDataBinding. getLayoutId turns a root
 * view's tag of the form "layout/<name>_0" into the id that getDataBinder then compares against
 * the twelve mapped layouts. Unmapped ids, views with several roots and BR ids all come back as
 * null or 0 rather than failing.
 */
package android.databinding;

import android.view.View;

import co.go.jallenia.R;
import co.go.jallenia.databinding.AadhaarStatusFragmentBinding;
import co.go.jallenia.databinding.ActivityMainBinding;
import co.go.jallenia.databinding.BarcodeLayoutBinding;
import co.go.jallenia.databinding.CaptchaLayoutBinding;
import co.go.jallenia.databinding.DownloadDialogLayoutBinding;
import co.go.jallenia.databinding.FragmentDownloadAadharBinding;
import co.go.jallenia.databinding.GasLinkingStatusBinding;
import co.go.jallenia.databinding.LocateCentreLayoutBinding;
import co.go.jallenia.databinding.ProgressBarBinding;
import co.go.jallenia.databinding.UpdateAadhaarStatusLayoutBinding;
import co.go.jallenia.databinding.WebviewActivityLayoutBinding;
import co.go.jallenia.databinding.WebviewFragmentLayoutBinding;

/**
 * Maps each bound layout to its binding class, for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    /**
     * Compares the id with each mapped layout in turn and lets that binding class bind the
     * existing view with the given component. Any other id, such as activity_home, falls through
     * to null, so the caller gets no binding rather than an error.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.aadhaar_status_fragment) {
            return AadhaarStatusFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_main) {
            return ActivityMainBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.barcode_layout) {
            return BarcodeLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.captcha_layout) {
            return CaptchaLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.download_dialog_layout) {
            return DownloadDialogLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_download_aadhar) {
            return FragmentDownloadAadharBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.gas_linking_status) {
            return GasLinkingStatusBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.locate_centre_layout) {
            return LocateCentreLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.progress_bar) {
            return ProgressBarBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.update_aadhaar_status_layout) {
            return UpdateAadhaarStatusLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.webview_activity_layout) {
            return WebviewActivityLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.webview_fragment_layout) {
            return WebviewFragmentLayoutBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every layout, so no binding over several root views is ever built here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Worked example: the tag "layout/captcha_layout_0" passes both checks, loses its
     * seven-character prefix and its two-character "_0" suffix, and becomes "captcha_layout",
     * whose R.layout field value is returned.
     */
    int getLayoutId(String tag) {
        // A null tag, or one without the prefix or the "_0" suffix, is not a layout tag, so 0
        // stands for no layout.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            return R.layout.class.getField(tag.substring("layout/".length(), tag.length() - 2)).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Always null: no BR id is turned into a name.
     */
    String convertBrIdToString(int id) {
        return null;
    }
}
