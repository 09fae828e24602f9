/*
 * Performs the two network calls behind the status screen: fetching a captcha image and posting
 * the filled form. Each call is wrapped by ApiClient.getCachedService, and the results are
 * reported back through the fragment's show methods. Only one Subscription is kept, and each new
 * request overwrites it, so cancel stops only the latest call. Every callback first checks that
 * the fragment still has an activity before touching its UI.
 */
package co.go.jallenia.status;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.View;

import co.go.jallenia.ApiClient;
import co.go.jallenia.common.CommonUtils;

import rx.Observer;
import rx.Subscription;

import java.util.Map;

public class StatusPresenter {
  private StatusFragment view;
  private ApiClient appComponent;
  /**
   * Holds the most recent request so that cancel can unsubscribe it.
   */
  private Subscription subscription;

  public StatusPresenter(StatusFragment view, ApiClient appComponent) {
    this.view = view;
    this.appComponent = appComponent;
  }

  /**
   * A lifecycle value of "2" with resource id "captchaImage" requests the image as a resource;
   * CommonUtils.buildQuery turns the map into the query string.
   */
  private String buildCaptchaUrl() {
    Map<String, String> params = new ArrayMap<>();
    params.put("p_p_id", "checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet");
    params.put("p_p_lifecycle", "2");
    params.put("p_p_state", "normal");
    params.put("p_p_mode", "view");
    params.put("p_p_resource_id", "captchaImage");
    params.put("p_p_cacheability", "cacheLevelPage");
    params.put("p_p_col_id", "column-1");
    params.put("p_p_col_count", "1");

    return "https://resident.uidai.net.in/check-aadhaar-status/?" +  CommonUtils.buildQuery(params);
  }

  /**
   * Uses lifecycle "1" with the checkAadharStatus action, stamps formDate with the current
   * milliseconds, and copies the trimmed values of the three input fields.
   */
  private Map<String, String> buildStatusParams() {
    Map<String, String> params = new ArrayMap<>();
    params.put("p_p_id", "checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet");
    params.put("p_p_lifecycle", "1");
    params.put("p_p_state", "normal");
    params.put("p_p_mode", "view");
    params.put("p_p_col_id", "column-1");
    params.put("p_p_col_count", "1");
    params.put("_checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet_javax.portlet.action", "checkAadharStatus");
    params.put("_checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet_formDate", "" + System.currentTimeMillis());
    params.put("eid", view.binding.aadharNumberInput.getText().toString().trim());
    params.put("dateTime", view.binding.aadharDatetimeInput.getText().toString().trim());
    params.put("_checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet_captchaText", view.binding.enterCaptcha.getText().toString().trim());
    return params;
  }

  public void checkStatus() {
    view.showProgress();
    Map<String, String> params = buildStatusParams();

    subscription = appComponent.getCachedService(
        appComponent.getMainService().postAadhaarStatus("https://resident.uidai.net.in/check-aadhaar-status/",
            params), String.class, false, true)
      .subscribe(new Observer<String>() {
        @Override
        public void onNext(String s) {
          // getActivity() is null once the fragment is detached, so the result is dropped.
          if (view != null && view.getActivity() != null) {
            view.showStatus(s);
          }
        }

        @Override
        public void onError(Throwable e) {
          if (view != null && view.getActivity() != null) {
            view.showError(e);
          }
        }

        @Override
        public void onCompleted() {
        }
      });
  }

  public void loadCaptcha() {
    // Hides the old image so a stale captcha is not shown while the new one loads.
    view.binding.captchaContainer.setVisibility(View.GONE);
    view.showProgress();

    subscription = appComponent.getCachedService(appComponent.getSessionService().fetchCaptcha(buildCaptchaUrl()), Bitmap.class, false, true)
        .subscribe(new Observer<Bitmap>() {
          @Override
          public void onNext(Bitmap bitmap) {
            if (view != null && view.getActivity() != null) {
              view.showCaptcha(bitmap);
            }
          }

          @Override
          public void onError(Throwable e) {
            if (view != null && view.getActivity() != null) {
              view.showError(e);
            }
          }

          @Override
          public void onCompleted() {
          }
        });
  }

  /**
   * The null check covers cancel before any request; the isUnsubscribed check skips an already
   * finished or cancelled call.
   */
  public void cancel() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
