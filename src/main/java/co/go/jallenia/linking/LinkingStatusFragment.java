/*
 * Screen where the user enters an Aadhaar number and sees the gas connection and bank linking
 * status that StatusPresenter fetches. Pressing submit shows progress, hides the keyboard, sets
 * hasRxData and asks the presenter to fetch, which then calls onStatusLoaded or onLoadError.
 * hasRxData survives recreation through saved state, so onResume fetches again after a pause
 * cancelled the request. Only an error clears it. The presenter, back-press registration and
 * banner ad are set up in onViewCreated and released in onDestroyView.
 */
package co.go.jallenia.linking;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.go.jallenia.ApiClient;
import co.go.jallenia.R;
import co.go.jallenia.RxApplication;
import co.go.jallenia.activity.BackPressBaseActivity;
import co.go.jallenia.c.BaseFragment;
import co.go.jallenia.common.CommonUtils;
import co.go.jallenia.databinding.GasLinkingStatusBinding;
import co.go.jallenia.model.CompanyData;
import co.go.jallenia.model.StatusResponse;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class LinkingStatusFragment extends BaseFragment implements View.OnClickListener, BackPressBaseActivity.BackPressListener {
    public StatusPresenter presenter;
    private boolean hasRxData = false;
    private ApiClient app;
    private AdView adView;
    public GasLinkingStatusBinding binding;

    private void setViewText(View view, String value) {
        ((TextView) view).setText(value);
    }

    /**
     * Prefills the input from the aadhaar_no preference, or leaves it empty if none is stored.
     * getPreferences is scoped to this activity, so values saved by other activities are not seen.
     */
    private void loadSavedAadhaar() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        binding.aadharNumberInput.setText(preferences.getString("aadhaar_no", ""));
    }

    public void onStatusLoaded(StatusResponse response) {
        binding.progressBar.setVisibility(View.GONE);
        try {
            // Only the first company entry is shown. One catch covers the whole block. A missing
            // list, a null field or a status with no comma stops filling at that field, keeps the
            // fields already set, and still shows the result panel below.
            CompanyData companyData = response.getCompanyData().get(0);
            setViewText(binding.companyName, companyData.getCompanyName());
            // Only the text after the first comma is shown, so Y,Linked displays Linked.
            // connectionStatus below gets the full string without splitting.
            setViewText(binding.companyStatus, companyData.getCompanyStatus().split(",")[1]);
            setViewText(binding.distributorName, companyData.getDistributorName());
            setViewText(binding.consumerNo, companyData.getConsumerNo());
            setViewText(binding.consumerName, companyData.getConsumerName());
            setViewText(binding.connectionStatus, companyData.getCompanyStatus());
            setViewText(binding.linkingRemarks, companyData.getRemarks());

            setViewText(binding.aadhaarNumber, response.getBankData().getAadhaarData());
            setViewText(binding.bankLinkingStatus, response.getBankData().getStatus().split(",")[1]);
            setViewText(binding.bankLinkingDate, response.getBankData().getDateStatus());
            setViewText(binding.bankName, response.getBankData().getBankName());
        } catch (Exception ignored) {
        }
        binding.aadhaarLinkingResult.setVisibility(View.VISIBLE);
        binding.linkingStatusFormContainer.setVisibility(View.GONE);
    }

    /**
     * Clearing hasRxData stops onResume from retrying a failed fetch. The form comes back so the
     * user can submit again.
     */
    public void onLoadError(Throwable t) {
        hasRxData = false;
        binding.progressBar.setVisibility(View.GONE);
        binding.linkingStatusFormContainer.setVisibility(View.VISIBLE);
        Snackbar.make(binding.getRoot(), "Oops! Something went wrong", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean handleBackPress() {
        // Back always moves the navigator to position 0 and reports the press as handled.
        navigator.onPositionSelected(0);
        return true;
    }

    public void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_linking_status_button:
                binding.progressBar.setVisibility(View.VISIBLE);
                CommonUtils.hideKeyboard(binding.getRoot());
                hasRxData = true;
                // hasRxData is set before fetching so that a pause during the request leads to a
                // new fetch in onResume.
                this.presenter.fetchStatus();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.gas_linking_status, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        ((BackPressBaseActivity) getActivity()).removeListener(this);
        // The request is cancelled before the view is destroyed so that no callback writes to the
        // binding of a destroyed view. The ad is released last.
        presenter.cancelRequest();
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any request in flight is cancelled on every pause. onResume starts it again while
        // hasRxData is still set.
        presenter.cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasRxData)
            this.presenter.fetchStatus();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag is saved, not the response, so after recreation the result is fetched
        // again rather than restored.
        outState.putBoolean("EXTRA_RX", hasRxData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.app = ((RxApplication) getActivity().getApplication()).getApiClient();
        // The presenter is created after the binding exists because fetchStatus reads the number
        // through binding.
        this.presenter = new StatusPresenter(this, app);
        ((BackPressBaseActivity) getActivity()).addListener(this);
        binding.submitLinkingStatusButton.setOnClickListener(this);
        adView = new AdView(getActivity(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        binding.bannerContainer.addView(adView);
        adView.loadAd();
        // The flag is restored here, before onResume runs, so a recreated screen fetches again
        // automatically.
        if (savedInstanceState != null)
            hasRxData = savedInstanceState.getBoolean("EXTRA_RX");
        loadSavedAadhaar();
    }
}
