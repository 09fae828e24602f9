/*
 * Drives a two-tab form for requesting an Aadhaar download by Aadhaar number or enrollment number,
 * then an OTP step that hands the request to a DownloadDialogFragment. onViewCreated wires the
 * views, creates the AadhaarPresenter and starts loading the site page, so most other methods
 * assume the binding and presenter exist. The presenter calls back into the public methods
 * (parseCsrfToken, showCaptchaImage, handleResponse, showOtpSent, showError) as each request
 * finishes. The csrfToken field and the captcha text carry state from the form step to the OTP
 * step, and form values persist in the activity's preferences between sessions.
 */
package co.go.jallenia.download;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.go.jallenia.ApiClient;
import co.go.jallenia.R;
import co.go.jallenia.RxApplication;
import co.go.jallenia.activity.BackPressBaseActivity;
import co.go.jallenia.c.BaseFragment;
import co.go.jallenia.common.CommonUtils;
import co.go.jallenia.common.SmsVerifyCatcher;
import co.go.jallenia.databinding.FragmentDownloadAadharBinding;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also listens for tab changes, the clicks of three buttons and back presses, registering itself
 * with the hosting BackPressBaseActivity, which must be that type or the casts in onViewCreated
 * and onDestroyView fail.
 */
public class AadhaarDownloadFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        BackPressBaseActivity.BackPressListener {

    private AadhaarPresenter presenter;
    private ApiClient apiClient;

    private SmsVerifyCatcher smsVerifyCatcher;
    public FragmentDownloadAadharBinding binding;

    private TextInputEditText aadhaarNumberInput;
    private TextInputLayout aadhaarNumberInputLayout;
    /**
     * isDeleting and previousLength belong only to the date-time TextWatcher; previousLength is
     * the length before each edit, so a shorter result means a deletion.
     */
    private boolean isDeleting;
    private int previousLength;
    private String url;
    private AdView adView;
    /**
     * Filled only by parseCsrfToken and sent with the OTP; while it stays null, submitForm reloads
     * the page instead of requesting an OTP.
     */
    public String csrfToken;


    /**
     * The url travels in the arguments so it survives fragment re-creation; onCreate reads it back
     * and onViewCreated puts it into the tip text.
     */
    public static AadhaarDownloadFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        AadhaarDownloadFragment f = new AadhaarDownloadFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Stops at the first empty field, so only one error shows per submit and the order of checks
     * decides which one. Tab 1 (enrollment) requires enrollment number, date-time, name, captcha,
     * pincode and mobile number; tab 0 requires Aadhaar number, captcha, name and pincode.
     */
    private boolean validateInput(boolean isEnrollmentSelected) {
        if (isEnrollmentSelected) {
            if (binding.enrollmentNumberEditText.getText().length() == 0) {
                binding.enrollmentNumberLayout.setError(getString(R.string.enrollment_number_input));
                return false;
            }

            if (binding.dateTimeEditText.getText().length() == 0) {
                binding.dateTimeEditText.setError("Enter DateTime");
                return false;
            }

            if (binding.fullNameEditText.getText().length() == 0) {
                binding.fullNameEditText.setError("Enter Full Name");
                return false;
            }

            if (binding.captchaEditText.getText().length() == 0) {
                binding.captchaEditText.setError("Enter Captcha");
                return false;
            }

            if (binding.pincodeEditText.getText().length() == 0) {
                binding.pincodeEditText.setError("Enter your Pincode");
                return false;
            }

            if (binding.mobileNumberEditText.getText().length() == 0) {
                binding.mobileNumberEditText.setError("Enter your Mobile Number");
                return false;
            }
        } else {
            if (aadhaarNumberInput.getText().length() == 0) {
                aadhaarNumberInputLayout.setError(getString(R.string.aadhar_number_input));
                return false;
            }

            if (binding.captchaEditText.getText().length() == 0) {
                binding.captchaEditText.setError("Enter Captcha");
                return false;
            }

            if (binding.fullNameEditText.getText().length() == 0) {
                binding.fullNameEditText.setError("Enter Full Name");
                return false;
            }

            if (binding.pincodeEditText.getText().length() == 0) {
                binding.pincodeEditText.setError("Enter Pincode");
                return false;
            }
        }

        return true;
    }

    /**
     * Toggles the mobile, date-time and two number fields together, then moves focus to the
     * visible number field. Both counter limits are reset on every call, whatever the tab.
     */
    private void showEnrollmentFields(boolean isEnrollmentSelected) {
        binding.mobileNumberLayout.setVisibility(isEnrollmentSelected ? View.VISIBLE : View.GONE);
        binding.dateTimeLayout.setVisibility(isEnrollmentSelected ? View.VISIBLE : View.GONE);

        aadhaarNumberInputLayout.setCounterMaxLength(14);
        binding.enrollmentNumberLayout.setCounterMaxLength(16);

        binding.enrollmentNumberLayout.setVisibility(isEnrollmentSelected ? View.VISIBLE : View.GONE);
        binding.aadhaarNumberLayout.setVisibility(isEnrollmentSelected ? View.GONE : View.VISIBLE);

        if (isEnrollmentSelected) {
            binding.enrollmentNumberEditText.requestFocus();
        } else {
            binding.aadhaarNumberEditText.requestFocus();
        }
    }

    /**
     * Shown when storage permission is refused; the Settings button opens this app's details page
     * in system settings, where the user can grant it by hand.
     */
    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("Enable permission")
                .setMessage("We require storage permission to save your aadhaar card. Please tap the settings button to enable it")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void setLoading(boolean isLoading) {
        binding.progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the same five keys saveInputs writes; a missing key gives an empty field. Mobile
     * number, captcha and OTP are never stored.
     */
    private void restoreInputs() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        binding.enrollmentNumberEditText.setText(preferences.getString("enrolment_no", ""));
        binding.aadhaarNumberEditText.setText(preferences.getString("aadhaar_no", ""));
        binding.fullNameEditText.setText(preferences.getString("full_name", ""));
        binding.pincodeEditText.setText(preferences.getString("pincode", ""));
        binding.dateTimeEditText.setText(preferences.getString("datetime", ""));
    }

    /**
     * apply() writes in the background, so the values may not be on disk yet when submitForm
     * starts its request; they are already in memory for later reads.
     */
    private void saveInputs() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("enrolment_no", binding.enrollmentNumberEditText.getText().toString());
        editor.putString("aadhaar_no", binding.aadhaarNumberEditText.getText().toString());
        editor.putString("full_name", binding.fullNameEditText.getText().toString());
        editor.putString("pincode", binding.pincodeEditText.getText().toString());
        editor.putString("datetime", binding.dateTimeEditText.getText().toString());

        editor.apply();

    }

    /**
     * The check uses the untrimmed length, so "12345 " with a trailing space passes as six
     * characters and is sent trimmed. The captcha text and CSRF token from the form step go along
     * with the OTP, and the pincode is passed on as well. handleBackPress then returns the
     * navigator to position 0 while the dialog stays attached to the activity.
     */
    private void submitOtp() {
        if (binding.otpEditText.getText().length() == 6) {
            CommonUtils.hideKeyboard(binding.otpContainer);

            Bundle bundle = new Bundle();
            bundle.putString("download_uri", "https://eaadhaar.uidai.gov.in/generateEAadhaarLetter.html");
            bundle.putString("imgText", binding.captchaEditText.getText().toString());
            bundle.putString("CSRFToken", csrfToken);
            bundle.putString("otpField", binding.otpEditText.getText().toString().trim());
            bundle.putString("pincode", binding.pincodeEditText.getText().toString());

            DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog").commit();
            handleBackPress();

        } else {
            binding.otpLayout.setError("OTP should be 6 digits");
        }
    }

    /**
     * Keeps the last standalone six-digit run, so "123456 ... 654321" yields "654321", and a
     * seven-digit run does not match. With no match the result is an empty string, which then
     * fails submitOtp's length check.
     */
    private String extractOtp(String smsMessage) {
        String otp = "";
        Pattern pattern = Pattern.compile("\\b\\d{6}\\b");
        Matcher matcher = pattern.matcher(smsMessage);

        while (matcher.find()) {
            otp = matcher.group(0);  // 6 digit number
        }

        return otp;
    }

    /**
     * A null token means the page was never parsed or lacked the marker, so the form fetches the
     * page again rather than posting without a token.
     */
    private void submitForm() {
        if (csrfToken != null) {
            presenter.generateOtp();
        } else {
            reload();
        }
    }

    private void reload() {
        binding.reloadPageButton.setVisibility(View.GONE);
        loadPage();
    }

    /**
     * Hides the keyboard and shows the progress view before the presenter's request. The spinner
     * is cleared later by toggleOtpPanel, showOtpSent or showError.
     */
    private void loadPage() {
        CommonUtils.hideKeyboard(binding.downloadAadharContainer);
        setLoading(true);
        presenter.loadSite();
    }

    /**
     * Clears the old answer first so it cannot be submitted against the new image.
     */
    private void refreshCaptcha() {
        binding.captchaEditText.getText().clear();
        presenter.loadCaptcha();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Enrollment fields show only at tab.getPosition() 1. The method below uses the opposite
        // test.
        showEnrollmentFields(tab.getPosition() == 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        showEnrollmentFields(tab.getPosition() != 1);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Stops the spinner and clears the captcha, since a reload brings a new image. The Reload
     * action runs reload, which hides the reload button and loads the page again.
     */
    public void showError(Throwable throwable) {
        binding.progressView.setVisibility(View.GONE);
        binding.captchaEditText.getText().clear();
        Snackbar.make(binding.getRoot(), "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.WHITE)
                .setAction("Reload", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        reload();
                    }
                }).show();
    }

    /**
     * Always consumes the back press and returns the navigator to its first position; submitOtp
     * calls it too, to leave this screen after starting the download.
     */
    @Override
    public boolean handleBackPress() {
        navigator.onPositionSelected(0);
        return true;
    }

    /**
     * Hides the form as well as showing progress, so nothing can be resubmitted mid-request.
     */
    public void showLoader() {
        binding.progressView.setVisibility(View.VISIBLE);
        binding.downloadAadharContainer.setVisibility(View.GONE);
    }

    /**
     * The form container is shown only while the OTP panel is hidden, and the spinner is turned
     * off in both cases.
     */
    public void toggleOtpPanel(String response) {
        if (binding.otpContainer.getVisibility() != View.VISIBLE) {
            binding.downloadAadharContainer.setVisibility(View.VISIBLE);
        } else {
            binding.downloadAadharContainer.setVisibility(View.GONE);
        }
        binding.progressView.setVisibility(View.GONE);
    }

    /**
     * Branch order matters. When the mobile field is hidden (tab 0) and the response mentions
     * "limit", the page reloads and the mobile field is revealed for a retry. When the field is
     * already visible, "limit" falls through to sendOtp like "success". "captcha" shows the error
     * snackbar, and any other text is shown to the user before a reload.
     */
    public void handleResponse(String response) {
        if (binding.mobileNumberLayout.getVisibility() == View.GONE && response.contains("limit")) {
            reload();
            binding.mobileNumberLayout.setVisibility(View.VISIBLE);
            binding.mobileNumberEditText.requestFocus();
            binding.mobileNumberEditText.getText().clear();
            binding.captchaEditText.getText().clear();
            Snackbar.make(binding.getRoot(), "Please enter your mobile number and try again.", Snackbar.LENGTH_LONG).show();
        } else if (response.contains("success") || response.contains("limit")) {
            presenter.sendOtp();
        } else if (response.contains("captcha")) {
            showError(null);
        } else {
            Snackbar.make(binding.getRoot(), response, Snackbar.LENGTH_LONG).show();
            reload();
        }
    }

    /**
     * Both the form and the tabs are hidden, so only the OTP panel remains; the pincode is shown
     * as the PDF password.
     */
    public void showOtpSent(String phoneNumberRespose) {
        binding.downloadAadharContainer.setVisibility(View.GONE);
        binding.downloadAadharTabs.setVisibility(View.GONE);

        binding.pdfPasswordText.setText("PDF password is " + binding.pincodeEditText.getText().toString());
        binding.otpContainer.setVisibility(View.VISIBLE);

        if (phoneNumberRespose.contains("success")) {
            // Cuts off the first seven characters, the length of "success". The contains check
            // guarantees at least seven characters, so a bare "success" gives an empty number
            // instead of throwing.
            Snackbar.make(binding.getRoot(), "OTP sent to " + phoneNumberRespose.substring(7), Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(binding.getRoot(), "OTP sent", Snackbar.LENGTH_SHORT).show();
        }
        setLoading(false);
    }

    public void parseCsrfToken(String page) {
        if (page != null && page.length() > 0) {
            // start is the index just past the 24-character marker, so a marker found at index 100
            // gives start 124. Exactly 36 characters are taken from there, and markup ending
            // before start + 36 throws StringIndexOutOfBoundsException.
            // A page without the marker leaves no token, so the next submit reloads the page.
            int marker = page.lastIndexOf("name=\"CSRFToken\" value=\"");
            int start = marker + "name=\"CSRFToken\" value=\"".length();
            this.csrfToken = marker < 0 ? null : page.substring(start, start + 36);
        }
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, which leaves the captcha image view
     * empty.
     */
    public void showCaptchaImage(String base64String) {
        byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        binding.captchaLayout.captchaImage.setImageBitmap(decodedByte);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.captcha_refresh_button:
                refreshCaptcha();
                break;

            case R.id.otp_submit_button:
                // Without permission the OTP is not submitted here; onRequestPermissionsResult
                // clicks this button again once permission is granted.
                if (CommonUtils.checkStoragePermission(getActivity())) {
                    submitOtp();
                }
                break;
            case R.id.submit_form_button:
                // Tab position 1 is the enrollment tab because of the order the tabs are added in
                // onViewCreated.
                if (validateInput(binding.downloadAadharTabs.getSelectedTabPosition() == 1)) {
                    saveInputs();
                    // Inputs are saved only after validation passes, so a rejected submit does not
                    // overwrite the stored values.
                    submitForm();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_download_aadhar, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes the setup done in onViewCreated. The presenter subscription is cancelled first so
        // no callback touches the binding after the view is gone, and the listener removal pairs
        // with addListener.
        presenter.cancelSubscription();
        adView.destroy();
        ((BackPressBaseActivity) getActivity()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is ignored. The getView
        // check skips the retry click if the view has already been destroyed.
        if (requestCode == CommonUtils.STORAGE_PERMISSION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getView() != null)
                    binding.otpSubmitButton.performClick();
            } else {
                showPermissionSettingsDialog();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The catcher is created in onViewCreated, so the null check covers a start or stop that
        // happens while no view has been built.
        if (smsVerifyCatcher != null) {
            smsVerifyCatcher.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (smsVerifyCatcher != null) {
            smsVerifyCatcher.stopListening();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // make the links in the tips clickable
        Linkify.addLinks(binding.aadhaarTipText, Linkify.WEB_URLS);
        Linkify.addLinks(binding.enrollmentTipText, Linkify.WEB_URLS);
        binding.enrollmentTipText.setText(Html.fromHtml(getString(R.string.aadhaar_tip).replace("##URL##", url)));
        binding.aadhaarTipText.setText(Html.fromHtml(getString(R.string.aadhaar_tip).replace("##URL##", url)));
        binding.aadhaarTipText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.enrollmentTipText.setMovementMethod(LinkMovementMethod.getInstance());

        // A received SMS fills the OTP and submits it only while the OTP panel is visible.
        // Messages that arrive during the form step are dropped.
        smsVerifyCatcher = new SmsVerifyCatcher(getActivity(), new SmsVerifyCatcher.OtpListener<String>() {
            @Override
            public void onMessageReceived(String message) {
                String code = extractOtp(message);
                if (getView() != null && binding.otpContainer.getVisibility() == View.VISIBLE) {
                    binding.otpEditText.setText(code);
                    binding.otpSubmitButton.performClick();
                }
            }
        });
        // Messages are filtered by sender before they reach the listener.
        smsVerifyCatcher.setSenderFilter("ADHAAR");

        ((BackPressBaseActivity) getActivity()).addListener(this);
        // Tab 0 is the Aadhaar number and tab 1 is the enrollment number, which the checks against
        // position 1 elsewhere rely on.
        binding.downloadAadharTabs.addTab(binding.downloadAadharTabs.newTab().setText(R.string.aadhar_number));
        binding.downloadAadharTabs.addTab(binding.downloadAadharTabs.newTab().setText(R.string.enrollment_number));

        // These must be set before onTabSelected below, because showEnrollmentFields and
        // validateInput use them.
        aadhaarNumberInput = binding.aadhaarNumberEditText;
        aadhaarNumberInputLayout = binding.aadhaarNumberLayout;
        binding.downloadAadharTabs.addOnTabSelectedListener(this);
        binding.otpSubmitButton.setOnClickListener(this);
        binding.submitFormButton.setOnClickListener(this);

        binding.enrollmentNumberLayout.setCounterMaxLength(16);
        binding.captchaLayout.captchaRefreshButton.setOnClickListener(this);
        // formats the input as dd/MM/yyyy HH:mm:ss while typing
        binding.dateTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Separators are added only while typing forward, so backspacing over "/" works.
                // For example, typing "12" reaches length 2 and becomes "12/". The append calls
                // this watcher again at length 3, which matches no case, and a full value such as
                // "31/12/2020 10:30:00" is 19 characters.
                isDeleting = previousLength > s.length();
                if (!isDeleting) {
                    switch (s.length()) {
                        case 2:
                        case 5:
                            s.append("/");
                            break;
                        case 10:
                            s.append(" ");
                            break;
                        case 13:
                        case 16:
                            s.append(":");
                            break;
                    }
                }
            }
        });


        // The presenter must exist before loadPage below, which calls presenter.loadSite.
        apiClient = ((RxApplication) getActivity().getApplication()).getApiClient();

        // presenter
        presenter = new AadhaarPresenter(this, apiClient);

        // Listeners do not fire for the initially selected tab, so this call sets the field
        // visibility for tab 0 by hand.
        onTabSelected(binding.downloadAadharTabs.getTabAt(0));

        loadPage();
        // Restores the saved values after the page request has started; the load does not clear
        // these fields.
        restoreInputs();

        // The banner ad is created last and destroyed in onDestroyView.
        adView = new AdView(getActivity(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        binding.adContainer.addView(adView);
        adView.loadAd();

    }
}
