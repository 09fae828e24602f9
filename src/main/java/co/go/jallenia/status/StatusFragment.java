/*
 * Drives a status-check form: it loads a captcha image through StatusPresenter, collects a number,
 * a date-time and the captcha text, and reports the outcome in a snackbar. The presenter calls
 * back into showProgress, showCaptcha, showStatus and showError, and reads the input fields
 * straight from the public binding. Both presenter and adView are created in onViewCreated, so
 * onPause and onDestroyView depend on it having run. onPause cancels the pending request, and
 * onResume reloads a captcha if one was in flight.
 */
package co.go.jallenia.status;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.go.jallenia.ApiClient;
import co.go.jallenia.R;
import co.go.jallenia.RxApplication;
import co.go.jallenia.activity.BackPressBaseActivity;
import co.go.jallenia.c.BaseFragment;
import co.go.jallenia.databinding.AadhaarStatusFragmentBinding;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class StatusFragment extends BaseFragment implements View.OnClickListener, BackPressBaseActivity.BackPressListener {
  /**
   * Taken from the arguments in onCreate and substituted for the ##URL## placeholder in the tip
   * text.
   */
  private String url;
  public AadhaarStatusFragmentBinding binding;
  private ApiClient appComponent;
  private StatusPresenter presenter;
  /**
   * Text length captured in beforeTextChanged, so afterTextChanged can tell whether the edit
   * shortened the field.
   */
  private int previousLength;
  private boolean backSpacingFlag;
  private AdView adView;
  /**
   * True when a request was still pending at pause time.
   */
  private boolean reloadOnResume;

  /**
   * Stores the url under the same "url" key that onCreate reads back.
   */
  public static StatusFragment newInstance(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    StatusFragment fragment = new StatusFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Shows the spinner before the request; the presenter also hides the previous captcha.
   */
  private void loadCaptcha() {
    binding.progressBar.setVisibility(View.VISIBLE);
    presenter.loadCaptcha();
  }

  private void retry() {
    binding.reloadPageButton.setVisibility(View.GONE);
    loadCaptcha();
  }

  public void showCaptcha(Bitmap bitmap) {
    binding.captchaContainer.setVisibility(View.VISIBLE);
    binding.progressBar.setVisibility(View.GONE);
    binding.captchaLayout.captchaImage.setImageBitmap(bitmap);
  }

  /**
   * The indefinite snackbar stays until dismissed, and its Retry action loads a fresh captcha
   * rather than resubmitting the form; err itself is not shown.
   */
  public void showError(Throwable err) {
    binding.progressBar.setVisibility(View.GONE);
    Snackbar.make(binding.rootLayout, "Something went wrong. Please try again!", Snackbar.LENGTH_INDEFINITE)
        .setActionTextColor(Color.WHITE)
        .setAction("Retry", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            retry();
          }
        })
        .show();
  }

  /**
   * Returning true consumes the press, so the activity does not handle it itself.
   */
  @Override public boolean handleBackPress() {
    navigator.onPositionSelected(0);
    return true;
  }

  public void showProgress() {
    binding.progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * The title is chosen by a substring test on the raw response: any reply without
   * "Congratulations!", even an error page, produces the not-generated message.
   */
  public void showStatus(String status) {
    String title = "Sorry, your Aadhaar number is not generated yet.";
    if (status.contains("Congratulations!")) {
      title = "Congratulations! Your Aadhaar is generated!";
    }

    Snackbar.make(binding.rootLayout, title, Snackbar.LENGTH_LONG)
        .show();
    binding.progressBar.setVisibility(View.GONE);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      // The presenter reads the current field values at submit time.
      case R.id.submit_status_button: presenter.checkStatus(); break;
      case R.id.captcha_refresh_button: loadCaptcha(); break;
      case R.id.reload_page_button: retry(); break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = getArguments().getString("url");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root to the container.
    binding = DataBindingUtil.inflate(inflater, R.layout.aadhaar_status_fragment, container, false);
    return binding.getRoot();
  }

  @Override public void onDestroyView() {
    // Cancelling first keeps late callbacks away from a torn-down view; the listener removal pairs
    // with addListener in onViewCreated.
    presenter.cancel();
    adView.destroy();
    ((BackPressBaseActivity)getActivity()).removeListener(this);
    super.onDestroyView();
  }

  /**
   * Leaving the screen drops the pending request, and onResume loads a new captcha in its place.
   */
  @Override public void onPause() {
    super.onPause();
    // A visible spinner means a captcha or status request had not finished; cancel below stops it
    // from ever completing.
    reloadOnResume = binding.progressBar.getVisibility() == View.VISIBLE;
    presenter.cancel();
  }

  @Override public void onResume() {
    super.onResume();
    if (reloadOnResume) loadCaptcha();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    appComponent = ((RxApplication)getActivity().getApplication()).getApiClient();
    presenter = new StatusPresenter(this, appComponent);

    Linkify.addLinks(binding.aadhaarDownloadTip, Linkify.WEB_URLS);
    // The placeholder is replaced before HTML parsing, and LinkMovementMethod is what makes the
    // resulting link spans respond to taps.
    binding.aadhaarDownloadTip.setText(Html.fromHtml(getString(R.string.aadhaar_tip).replace("##URL##", url)));
    binding.aadhaarDownloadTip.setMovementMethod(LinkMovementMethod.getInstance());

    ((BackPressBaseActivity)getActivity()).addListener(this);
    binding.submitStatusButton.setOnClickListener(this);
    binding.reloadPageButton.setOnClickListener(this);
    binding.captchaLayout.captchaRefreshButton.setOnClickListener(this);

    // Inserts separators while typing to form dd/MM/yyyy HH:mm:ss; skipped when deleting.
    binding.aadharDatetimeInput.addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable editable) {
        backSpacingFlag = previousLength > editable.length();
        if (!backSpacingFlag) {
          // Appending inside afterTextChanged re-enters the watcher. For example, two typed digits
          // give length 2, "/" makes it 3, and the nested call matches no case, so it stops.
          switch (editable.length()) {
            case 2: case 5: editable.append("/"); break;
            case 10: editable.append(" "); break;
            case 13: case 16: editable.append(":"); break;
          }
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    // Requests the first captcha as soon as the form is ready.
    loadCaptcha();

    // Created here and destroyed in onDestroyView.
    adView = new AdView(getActivity(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
    binding.bannerContainer.addView(adView);
    adView.loadAd();
  }
}
