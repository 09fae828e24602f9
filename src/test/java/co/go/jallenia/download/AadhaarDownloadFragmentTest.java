/*
 * Drives the e-Aadhaar download screen in Robolectric against the portal that StandIns serves.
 * Each test opens the screen from the home menu, waits for the page and its captcha, fills and
 * submits the form, and feeds the OTP in as an SMS broadcast. It then answers the storage
 * permission request and checks the saved PDF, dialogs, snackbars, toasts and started intents.
 * StandIns is started once per class and reset before each test, and the hit-count assertions rely
 * on that reset. The helpers must run as open, then fill or submit: only open sets form, and
 * awaitForm waits on the token from the fragment's latest page load.
 */
package co.go.jallenia.download;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static co.go.jallenia.Screens.await;
import static co.go.jallenia.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.Screens;
import co.go.jallenia.activity.HomeActivity;
import co.go.jallenia.databinding.FragmentDownloadAadharBinding;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.EAadhaarPortal;
import standin.StandIns;

/** Download e-Aadhaar from the home menu, on the e-Aadhaar stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarDownloadFragmentTest {
    private static final String HOST = StandIns.EAADHAAR_HOST;
    private static final String OTP_PATH = "/genOTPByValidatingDetails.html";
    /**
     * Both fields are set anew on each open, because every helper reaches the views through form
     * and a reopened screen has a new fragment.
     */
    private HomeActivity home;
    private FragmentDownloadAadharBinding form;

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    @Before
    public void phone() {
        StandIns.reset();
        // Only the SMS permissions are granted up front, so the app's receiver can read the OTP
        // while storage stays ungranted and the app has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        // Mounted external storage lets the PDF be written into the public Downloads directory
        // that downloads() lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Screens.startHome();
    }

    @Test
    public void downloadsTheLetterFromTheHomeMenu() throws Exception {
        open();
        Bitmap captcha = captchaImage();
        // The captcha image from the portal must decode to a 150 by 50 bitmap.
        assertEquals("150x50", captcha.getWidth() + "x" + captcha.getHeight());
        submit("482139076153", "Aarav Kumar Menon", "682031");
        assertEquals("OTP sent to XXXXXX1234", snackbar());
        // The PDF password shown to the user is the pincode typed into the form.
        assertEquals("PDF password is 682031", form.pdfPasswordText.getText().toString());

        deliver(otpSms());
        // Delivering the OTP makes the app request storage permission, and the test pins the
        // request code it uses before answering.
        assertEquals(121, shadowOf(home).getLastRequestedPermission().requestCode);
        storage(true);
        Dialog dialog = awaitPdf();
        File pdf = downloads().listFiles()[0];
        // The file saved in Downloads must match, byte for byte, the letter the portal last
        // served.
        assertArrayEquals(StandIns.eAadhaar().lastLetter(), Files.readAllBytes(pdf.toPath()));
        assertEquals("Completed!", ((TextView) dialog.findViewById(R.id.progress)).getText().toString());

        // Done must open the saved file with ACTION_VIEW, typed as application/pdf.
        dialog.findViewById(R.id.done_button).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf " + Uri.fromFile(pdf), view.getAction() + " " + view.getType() + " " + view.getData());
    }

    @Test
    public void tabsValidationDateFormatRefreshAndSavedInputs() throws Exception {
        open();
        // The digits follow fieldsShown's order (Aadhaar number, enrolment number, date-time,
        // mobile), so the first tab shows only the Aadhaar number.
        assertEquals("1000", fieldsShown());
        // Validation stops at the first empty field: the number first, then the captcha, and no
        // OTP request reaches the portal while either is missing.
        tap(home, R.id.submit_form_button);
        assertEquals("Enter Aadhaar Number", form.aadhaarNumberLayout.getError().toString());
        form.aadhaarNumberEditText.setText("560481723392");
        tap(home, R.id.submit_form_button);
        assertEquals("Enter Captcha", form.captchaEditText.getError().toString());
        assertEquals(0, StandIns.hits(HOST, OTP_PATH));

        String captcha = StandIns.eAadhaar().lastCaptchaText();
        Bitmap image = captchaImage();
        form.captchaEditText.setText(captcha);
        // Refresh loads a new captcha and image and clears what was typed into the captcha field.
        tap(home, R.id.captcha_refresh_button);
        awaitForm();
        assertNotEquals(captcha, StandIns.eAadhaar().lastCaptchaText());
        assertNotSame(image, captchaImage());
        assertEquals("", form.captchaEditText.getText().toString());

        form.downloadAadharTabs.getTabAt(1).select();
        // The second tab hides the Aadhaar number and shows enrolment number, date-time and
        // mobile.
        assertEquals("0111", fieldsShown());
        tap(home, R.id.submit_form_button);
        assertEquals("Enter Enrolment Number", form.enrollmentNumberLayout.getError().toString());
        form.enrollmentNumberEditText.setText("11094006512873");
        // Keys are appended one at a time so the date-time field inserts its separators as it
        // would for a keyboard, giving "09/07/2013 12:05:58" in the check at the end.
        for (char c : "09072013120558".toCharArray()) {
            form.dateTimeEditText.append(String.valueOf(c));
        }
        form.mobileNumberEditText.setText("9445066778");
        // A null number keeps the enrolment fields typed above, and the enrolment number is sent
        // as EID.
        submit(null, "Sneha Iyer", "600004");
        assertEquals("11094006512873", StandIns.lastParams(HOST, OTP_PATH).get("EID"));
        assertEquals("OTP sent to XXXXXX6778", snackbar());

        // After back and reopen, the enrolment number, date-time, Aadhaar number, name and pincode
        // come back. Mobile and captcha are empty, which is why the expected text ends with the
        // pincode and one space.
        home.onBackPressed();
        open();
        assertEquals("11094006512873 09/07/2013 12:05:58 560481723392 Sneha Iyer 600004 ", form.enrollmentNumberEditText.getText()
                + " " + form.dateTimeEditText.getText() + " " + form.aadhaarNumberEditText.getText() + " " + form.fullNameEditText.getText()
                + " " + form.pincodeEditText.getText() + " " + form.mobileNumberEditText.getText() + form.captchaEditText.getText());
    }

    @Test
    public void answersLimitCaptchaErrorAndOtherText() throws Exception {
        open();
        // The mobile number is left empty here on purpose, so the portal asks for it.
        fill("739021458629", "Priya Sharma", "110016");
        tap(home, R.id.submit_form_button);
        // The app shows the mobile field and the snackbar, then loads the page again for a fresh
        // captcha: two loads of "/" in all.
        await("the mobile field", () -> form.mobileNumberLayout.getVisibility() == View.VISIBLE);
        assertEquals("Please enter your mobile number and try again.", snackbar());
        awaitForm();
        assertEquals(2, StandIns.hits(HOST, "/"));

        form.mobileNumberEditText.setText("9811022334");
        // A wrong captcha gets the generic error, empties the captcha field and offers a Reload
        // action, which loads the page a third time.
        form.captchaEditText.setText("WRONG");
        tap(home, R.id.submit_form_button);
        await("the answer", () -> form.progressView.getVisibility() == View.GONE);
        assertEquals("Something went wrong", snackbar());
        assertEquals("", form.captchaEditText.getText().toString());
        TextView reload = home.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Reload", reload.getText().toString());
        reload.performClick();
        awaitForm();
        assertEquals(3, StandIns.hits(HOST, "/"));

        // A pincode that does not match makes the app reload by itself, with no action tapped (the
        // fourth load), and then show the mismatch message.
        fill("739021458629", "Priya Sharma", "110017");
        tap(home, R.id.submit_form_button);
        await("the reload", () -> StandIns.hits(HOST, "/") == 4);
        awaitForm();
        assertEquals("Details do not match with the records. Please check and try again.", snackbar());

        // After all these failures the right details still reach the OTP step.
        submit("739021458629", "Priya Sharma", "110016");
        assertEquals("OTP sent to XXXXXX2334", snackbar());
    }

    @Test
    public void otpSmsSenderLengthRefusedPermissionHtmlAnswerAndShare() throws Exception {
        open();
        submit("482139076153", "Aarav Kumar Menon", "682031");
        EAadhaarPortal.Sms otp = otpSms();
        // An SMS with the right text from another sender is ignored, so the OTP field stays empty.
        sms("VK-BANKSM", otp.text);
        assertEquals("", form.otpEditText.getText().toString());
        sms(otp.sender, otp.text);
        // From the portal's sender, the OTP field fills with the code the portal made for the
        // fragment's current token.
        assertEquals(StandIns.eAadhaar().otpFor(fragment().csrfToken), form.otpEditText.getText().toString());
        // Refusing storage brings up an AlertDialog whose positive button opens this app's details
        // screen in Settings.
        storage(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:co.go.jallenia", settings.getAction() + " " + settings.getData());

        // Storage is granted directly here, so the later OTP submits run without a new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A five-digit OTP is refused on the device with a field error before any request is sent.
        form.otpEditText.setText("12345");
        tap(home, R.id.otp_submit_button);
        assertEquals("OTP should be 6 digits", form.otpLayout.getError().toString());
        // Picks six digits that differ from the start of the real SMS text, so the portal refuses
        // the code and the app reports the server error without saving a file.
        form.otpEditText.setText(otp.text.startsWith("999999") ? "999998" : "999999");
        tap(home, R.id.otp_submit_button);
        await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Aadhaar Server is down currently. Please try again after sometime", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().list().length);

        // The screen is opened again because the failed OTP left it unusable for a new submit, and
        // the null number in submit relies on the restored field.
        open(); // the Aadhaar number comes back from the saved inputs
        submit(null, "Aarav Kumar Menon", "682031");
        deliver(otpSms());
        // Share starts an activity whose EXTRA_INTENT is an ACTION_SEND of the saved PDF, with the
        // file's Uri as EXTRA_STREAM.
        awaitPdf().findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/pdf", share.getAction() + " " + share.getType());
        assertEquals(Uri.fromFile(downloads().listFiles()[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPageWithoutTheTokenLeavesNoneAndTheNextSubmitReloadsIt() throws Exception {
        // The next page comes back without the token, so the screen opens with an error snackbar
        // and a null csrfToken.
        StandIns.eAadhaar().maintenanceNext();
        tap(home, R.id.download_aadhaar);
        form = fragment().binding;
        await("the error", () -> "Something went wrong".equals(snackbar()));
        assertNull(fragment().csrfToken);
        fill("482139076153", "Aarav Kumar Menon", "682031");
        form.captchaEditText.setText("ABC123");
        // Submitting with no token makes the app load the page again (two loads of "/") instead of
        // requesting an OTP.
        tap(home, R.id.submit_form_button);
        awaitForm();
        assertEquals(2, StandIns.hits(HOST, "/"));
        assertEquals(0, StandIns.hits(HOST, OTP_PATH));
    }

    @Test
    public void aLetterCutOffHalfwayIsReportedAndNotKept() throws Exception {
        open();
        submit("482139076153", "Aarav Kumar Menon", "682031");
        // The letter after this OTP breaks off partway, and the app must report it and leave no
        // partial file in Downloads.
        StandIns.eAadhaar().breakNextLetter();
        deliver(otpSms());
        storage(true);
        await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Aadhaar Server is down currently. Please try again after sometime", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().list().length);
    }

    private void open() throws Exception {
        // Pending main-thread work runs first, so the tap reaches the home menu even right after
        // an earlier back press.
        ShadowLooper.idleMainLooper();
        tap(home, R.id.download_aadhaar);
        form = fragment().binding;
        awaitForm();
    }

    private Bitmap captchaImage() {
        return ((BitmapDrawable) form.captchaLayout.captchaImage.getDrawable()).getBitmap();
    }

    private AadhaarDownloadFragment fragment() {
        return (AadhaarDownloadFragment) Screens.shown(home);
    }

    private void awaitForm() throws Exception {
        // A hidden progress view alone could belong to an old page, so this also waits until the
        // portal holds a captcha for the fragment's current token, which proves the latest load
        // finished.
        await("the form with a captcha", () -> form.progressView.getVisibility() == View.GONE
                && StandIns.eAadhaar().captchaFor(fragment().csrfToken) != null);
    }

    /** Types the fields (a null number leaves the number fields as they are) and the captcha shown. */
    private void fill(String number, String name, String pincode) {
        if (number != null) {
            form.aadhaarNumberEditText.setText(number);
        }
        form.fullNameEditText.setText(name);
        form.pincodeEditText.setText(pincode);
        // The captcha text is the portal's latest, so fill only works right after the load that
        // produced the image shown.
        form.captchaEditText.setText(StandIns.eAadhaar().lastCaptchaText());
    }

    private void submit(String number, String name, String pincode) throws Exception {
        fill(number, name, pincode);
        tap(home, R.id.submit_form_button);
        // The OTP container appears only once the portal accepts the details, and a failed submit
        // leaves this wait to time out.
        await("the OTP step", () -> form.otpContainer.getVisibility() == View.VISIBLE);
    }

    /** Which of the fields aadhaar number, enrolment number, date-time, mobile show. */
    private String fieldsShown() {
        // Builds one character per field, for example "0111" when only the Aadhaar number is
        // hidden.
        String shown = "";
        for (View v : new View[]{form.aadhaarNumberLayout, form.enrollmentNumberLayout, form.dateTimeLayout, form.mobileNumberLayout}) {
            shown += v.getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    /** The system's answer to the app's last permission request (storage). */
    private void storage(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the first requested permission is checked, and it must be storage.
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (granted) {
            // The grant is also recorded in the application, so later permission checks by the app
            // agree with the result passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs the work the app posts in answer to the result, such as starting the download or
        // showing the refusal dialog.
        ShadowLooper.idleMainLooper();
    }

    private Dialog awaitPdf() throws Exception {
        // The done button appears only when the download has finished, so a visible dialog alone
        // is not enough.
        await("the PDF", () -> dialog() != null && dialog().findViewById(R.id.done_button).getVisibility() == View.VISIBLE);
        return dialog();
    }

    private Dialog dialog() {
        DownloadDialogFragment f = (DownloadDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        // Null until the app has added a DownloadDialogFragment under the tag "dialog".
        return f == null ? null : f.getDialog();
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The text of the newest snackbar on screen, or null. */
    private String snackbar() {
        // Posted snackbars are attached to the content view only after the main looper runs.
        ShadowLooper.idleMainLooper();
        ViewGroup content = home.findViewById(android.R.id.content);
        String text = null;
        // Every child of the content view is scanned and the last one with snackbar text wins, so
        // with several snackbars the most recently added is returned.
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView t = content.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            text = t == null ? text : t.getText().toString();
        }
        return text;
    }

    /** The OTP SMS the stand-in sent to the resident's phone. */
    private EAadhaarPortal.Sms otpSms() throws InterruptedException {
        // Blocks for up to five seconds for the portal's next SMS, so it must follow the submit
        // that triggers the OTP.
        return StandIns.eAadhaar().takeSms(5, TimeUnit.SECONDS);
    }

    private void deliver(EAadhaarPortal.Sms sms) {
        sms(sms.sender, sms.text);
    }

    /** An SMS as the phone delivers it: an SMS_RECEIVED broadcast with one GSM SMS-DELIVER PDU. */
    private void sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // Seven bits per character, rounded up to whole semi-octets: a nine-character sender is 63
        // bits, and (63 + 3) / 4 gives 16.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address, GSM 7-bit
        gsm7(sender, pdu);
        pdu.write(new byte[]{0, 0, 0x42, 0x10, 0x51, 0x01, 0x03, 0x00, 0x00}, 0, 9); // PID, DCS, timestamp
        // The user data length counts septets, which here is one per character.
        pdu.write(text.length());
        gsm7(text, pdu);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The receiver reads a "pdus" array (one PDU here) and a "format" of "3gpp", which marks
        // it as a GSM PDU.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        home.sendBroadcast(intent);
        // The broadcast reaches the app's receivers only when the main looper runs, so the OTP
        // field is filled once this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Packs septets; the texts here (letters, digits, " .-") have their ASCII codes in GSM 7-bit. */
    private static void gsm7(String s, ByteArrayOutputStream out) {
        // bits holds the characters not yet written and n how many of its low bits are valid.
        int bits = 0;
        int n = 0;
        for (char c : s.toCharArray()) {
            // Each 7-bit code goes just above the bits still pending, so characters are packed low
            // bit first.
            bits |= c << n;
            // A byte is written whenever eight bits are ready: after two characters n is 14, one
            // byte goes out and 6 bits stay. Eight characters make exactly seven bytes.
            for (n += 7; n >= 8; n -= 8) {
                // write(int) keeps only the low eight bits, and the unsigned shift then drops them
                // from bits.
                out.write(bits);
                bits >>>= 8;
            }
        }
        // The last partial byte is written padded with zeros, so a nine-character text takes 63
        // bits and eight bytes.
        if (n > 0) {
            out.write(bits);
        }
    }
}
