/*
 * Fetches the linking status for the number typed into the fragment and passes the result back to
 * it. fetchStatus shows loading, builds the form parameters and posts them through ApiClient's
 * cached service. It keeps the Subscription so that cancelRequest can drop it when the fragment
 * pauses or is destroyed.
 */
package co.go.jallenia.linking;

import co.go.jallenia.ApiClient;
import co.go.jallenia.model.StatusResponse;
import rx.Observer;
import rx.Subscription;

import java.util.HashMap;

public class StatusPresenter {
    private LinkingStatusFragment view;
    private ApiClient app;
    private Subscription request;

    public StatusPresenter(LinkingStatusFragment view, ApiClient app) {
        this.view = view;
        this.app = app;
    }

    public void fetchStatus() {
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // Slashes are removed, so 1234/5678/9012 is sent as 123456789012.
        params.put("aadhaarno", this.view.binding.aadharNumberInput.getText().toString().replace("/", ""));
        params.put("access_token", "YOUR_ACCESS_TOKEN");
        request = app.getCachedService(app.getOtherService().postAadhaarDetails("https://indane.co.in/mobile_api_coded/check_aadhaar_status/aadhaarreportapi.php", params), StatusResponse.class, true, true)
                .subscribe(new Observer<StatusResponse>() {
                    @Override
                    public void onNext(StatusResponse response) {
                        // Both callbacks first check that the fragment is still attached, since
                        // its activity may be gone by the time the reply arrives.
                        if (view != null && view.getActivity() != null)
                            view.onStatusLoaded(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null && view.getActivity() != null)
                            view.onLoadError(t);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    public void cancelRequest() {
        // Does nothing if no fetch has run or the subscription has already ended, so it may be
        // called on every pause.
        if (request != null && !request.isUnsubscribed()) {
            request.unsubscribe();
        }
    }
}
