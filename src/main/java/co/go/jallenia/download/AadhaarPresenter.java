/*
 * Runs a multi-step form flow against a remote site through the ApiClient and reports each result
 * back to the download fragment. loadSite fetches the landing page, reads it into one string and
 * hands it to the view's parseCsrfToken, then chains into loadCaptcha. generateOtp posts the form
 * values gathered by buildFormParams, and sendOtp posts only the token. Every request after the
 * first sends view.csrfToken, so each depends on what the view stored from that page. Each call
 * shows the loader first and keeps its Rx subscription in one shared field, which
 * cancelSubscription releases.
 */
package co.go.jallenia.download;

import android.view.View;

import rx.Subscription;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import co.go.jallenia.ApiClient;
import okhttp3.ResponseBody;

public class AadhaarPresenter {

    /**
     * The fragment whose binding fields are read directly when building requests; callbacks check
     * it for null before touching it.
     */
    private AadhaarDownloadFragment view;
    private ApiClient appComponent;
    /**
     * Holds only the most recent request, since every public request method overwrites it, so
     * cancelSubscription affects only the latest one.
     */
    private Subscription subscription;

    /**
     * Reads every line and joins them with no separator, so "a\nb" becomes "ab"; on an IOException
     * mid-read it returns whatever was read so far, and the reader (and with it the stream) is
     * closed in finally.
     */
    private static String readStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    public AadhaarPresenter(AadhaarDownloadFragment view, ApiClient appComponent) {
        this.view = view;
        this.appComponent = appComponent;
    }

    /**
     * Every key is always present, with an empty string where a field does not apply; each value
     * is trimmed, and CSRFToken is whatever the view currently holds.
     */
    private Map<String, String> buildFormParams() {
        String mobileNumber = "";
        String dateTime = "";
        // MOBILE is filled when tab 1 is selected or the mobile field is visible; for example, tab
        // 0 with the field hidden sends MOBILE as "".
        if (view.binding.downloadAadharTabs.getSelectedTabPosition() == 1 || view.binding.mobileNumberLayout.getVisibility() == View.VISIBLE) {
            mobileNumber = view.binding.mobileNumberEditText.getText().toString().trim();
        }

        String eid;
        // Tab 1 sends the enrolment id and date-time fields; the Aadhaar tab sends its number as
        // EID and leaves DATETIME empty.
        if (view.binding.downloadAadharTabs.getSelectedTabPosition() == 1) {
            dateTime = view.binding.dateTimeEditText.getText().toString().trim();
            eid = view.binding.enrollmentNumberEditText.getText().toString().trim();
        } else {
            eid = view.binding.aadhaarNumberEditText.getText().toString().trim();
        }

        // Uses the support library's ArrayMap, a compact map suited to a handful of entries like
        // these seven.
        Map<String, String> parameters = new android.support.v4.util.ArrayMap<>();
        parameters.put("EID", eid);
        parameters.put("PINCODE", view.binding.pincodeEditText.getText().toString().trim());
        parameters.put("NAME", view.binding.fullNameEditText.getText().toString().trim());
        parameters.put("MOBILE", mobileNumber);
        parameters.put("DATETIME", dateTime);
        parameters.put("CAPTCHA", view.binding.captchaEditText.getText().toString().trim());
        parameters.put("CSRFToken", view.csrfToken);

        return parameters;
    }

    /**
     * Posts the current form through the status service; on success it resets the OTP panel and
     * passes the raw response string to the view's handleResponse.
     */
    public void generateOtp() {
        view.showLoader();
        subscription = appComponent
                .getCachedService(appComponent
                        .getStatusService().postDownloadRequest("genOTPByValidatingDetails.html", buildFormParams()), String.class, false, true)
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Results are dropped when the fragment is null or no longer visible, so a
                    // response arriving after the user leaves the screen changes nothing.
                    @Override
                    public void onNext(String response) {
                        if ((view != null) && view.isVisible()) {
                            view.toggleOtpPanel("");
                            view.handleResponse(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if ((view != null) && view.isVisible()) {
                            view.showError(e);
                        }
                    }
                });
    }

    /**
     * Asks the main service to send an OTP, with only the CSRF token as form data.
     */
    public void sendOtp() {
        view.showLoader();
        Map<String, String> parameters = new android.support.v4.util.ArrayMap<>();
        parameters.put("CSRFToken", view.csrfToken);
        subscription = appComponent
                .getCachedService(appComponent
                        .getMainService().postDownloadRequest("sendOTPtoRegisteredMobile.html", parameters), String.class, false, true)
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String s) {
                        if ((view != null) && view.isVisible()) {
                            view.showOtpSent(s);
                            view.toggleOtpPanel("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the success path, an error is still shown while the fragment is
                        // attached but not visible.
                        if (view != null && view.getActivity() != null) {
                            view.showError(e);
                        }
                    }
                });
    }

    /**
     * Posts the token to fetch the captcha and passes the returned string to showCaptchaImage.
     */
    public void loadCaptcha() {
        view.showLoader();
        subscription = appComponent
                .getCachedService(appComponent
                        .getMainService().postWithCsrfToken("captcha-image.html", view.csrfToken), String.class, false, true)
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        if ((view != null) && view.getActivity() != null && view.isVisible()) {
                            view.showCaptchaImage(s);
                            view.toggleOtpPanel("");
                            // Unsubscribes after the first accepted emission, so any later
                            // emission from the same request is ignored.
                            cancelSubscription();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if ((view != null) && view.getActivity() != null) {
                            view.showError(e);
                        }
                    }
                });
    }

    /**
     * First step of the flow: downloads the landing page as a raw ResponseBody so it can be read
     * as text here.
     */
    public void loadSite() {
        view.showLoader();
        subscription = appComponent
                .getCachedService(appComponent
                        .getStatusService().downloadFile("https://eaadhaar.uidai.gov.in/"), ResponseBody.class, false, true)
                .subscribe(new rx.Observer<ResponseBody>() {

                    @Override
                    public void onError(Throwable e) {
                        if ((view != null) && view.isVisible()) {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if ((view != null) && view.isVisible()) {
                            // Reads the whole body on the thread delivering onNext and passes the
                            // text to the view to extract the token.
                            String response = readStream(responseBody.byteStream());
                            view.parseCsrfToken(response);
                            view.toggleOtpPanel("");
                            // Cancels before loadCaptcha runs, because loadCaptcha overwrites the
                            // shared subscription field and this one would then no longer be
                            // reachable.
                            cancelSubscription();
                            loadCaptcha();
                        }
                    }
                });
    }

    /**
     * Safe to call when nothing was started or the request already finished, thanks to the null
     * and isUnsubscribed checks.
     */
    public void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
