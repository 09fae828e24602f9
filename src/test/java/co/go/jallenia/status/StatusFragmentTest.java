/*
 * Checks the enrolment-status screen opened from the home menu against the resident portal that
 * StandIns serves. Each test opens the screen and waits for the captcha, types the enrolment id,
 * the date-time digits and the current captcha key by key, submits, and finds the answer in a
 * snackbar. It looks for the snackbar by walking the whole view tree. The failure tests make the
 * portal fail, delay an answer or leave the screen mid-request, and check retry, reload and that
 * no late answer shows or crashes. The last test checks the Bitmap converter directly on a PNG
 * body.
 */
package co.go.jallenia.status;

import static co.go.jallenia.Screens.await;
import static co.go.jallenia.Screens.shown;
import static co.go.jallenia.Screens.startHome;
import static co.go.jallenia.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.activity.HomeActivity;
import co.go.jallenia.c.HomeFragment;
import co.go.jallenia.control.BitmapConverterFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Converter;

import standin.StandIns;

/** Enrolment-status check from the home menu on the resident-portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {
    private static final String PATH = "/check-aadhaar-status/";
    private static final String GENERATED = "Congratulations! Your Aadhaar is generated!";
    private static final String NOT_GENERATED = "Sorry, your Aadhaar number is not generated yet.";

    private HomeActivity activity;
    private StatusFragment fragment;

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    private void open() throws Exception {
        activity = startHome();
        tap(activity, R.id.check_aadhaar_status);
        fragment = (StatusFragment) shown(activity);
        // The captcha container shows only after the captcha has loaded, so tests may read the
        // image and the captcha text from here on.
        await("the captcha", () -> fragment.binding.captchaContainer.getVisibility() == View.VISIBLE);
    }

    private Bitmap captcha() {
        return ((BitmapDrawable) fragment.binding.captchaLayout.captchaImage.getDrawable()).getBitmap();
    }

    /** Types key by key, as the keyboard does. */
    private static void type(TextView field, String keys) {
        for (char key : keys.toCharArray()) {
            // Appending one character at a time through the editable fires the field's text
            // watchers per key, which is what inserts the date-time separators.
            field.getEditableText().append(key);
        }
    }

    private void fill(String eid, String dateTimeDigits) {
        type(fragment.binding.aadharNumberInput, eid);
        type(fragment.binding.aadharDatetimeInput, dateTimeDigits);
        // Uses the portal's current captcha text, so it must come after the latest captcha load.
        type(fragment.binding.enterCaptcha, StandIns.residentPortal().currentCaptchaText());
    }

    /** Texts of the snackbars on screen. */
    private List<String> snackbars() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Searches the tree depth first and records every view with the snackbar text id, so snackbars
     * in any container are found.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void awaitSnackbar(String text) throws Exception {
        await(text, () -> snackbars().contains(text));
        // Once an answer is shown, the progress bar must be hidden.
        assertEquals(View.GONE, fragment.binding.progressBar.getVisibility());
    }

    @Test
    public void checksAGeneratedEnrolmentFromTheHomeMenu() throws Exception {
        open();
        assertNotNull(captcha());
        Spanned tip = (Spanned) fragment.binding.aadhaarDownloadTip.getText();
        URLSpan[] links = tip.getSpans(0, tip.length(), URLSpan.class);
        // The download tip holds exactly one link, and it points at the URL in
        // check_aadhaar_status_url.
        assertEquals(1, links.length);
        assertEquals(activity.getString(R.string.check_aadhaar_status_url), links[0].getURL());

        fill("12341234512345", "14032015102247");
        // The fourteen typed digits are shown as "14/03/2015 10:22:47".
        assertEquals("14/03/2015 10:22:47", fragment.binding.aadharDatetimeInput.getText().toString());
        tap(activity, R.id.submit_status_button);
        awaitSnackbar(GENERATED);
    }

    @Test
    public void typingRulesRefreshAndANotGeneratedEnrolment() throws Exception {
        open();
        Editable dateTime = fragment.binding.aadharDatetimeInput.getText();
        type(fragment.binding.aadharDatetimeInput, "1403");
        // Typing "1403" leaves a trailing separator ("14/03/"), and removing it must leave "14/03"
        // rather than have the watcher add it back.
        dateTime.delete(dateTime.length() - 1, dateTime.length());
        assertEquals("deleting a separator must not add it back", "14/03", dateTime.toString());
        dateTime.clear();

        Bitmap first = captcha();
        int loads = StandIns.hits(StandIns.RESIDENT_HOST, PATH);
        tap(activity, R.id.captcha_refresh_button);
        // Refresh must cause exactly one more request to the portal and show the container again,
        // with a new bitmap.
        await("a new captcha", () -> StandIns.hits(StandIns.RESIDENT_HOST, PATH) == loads + 1
                && fragment.binding.captchaContainer.getVisibility() == View.VISIBLE);
        assertNotSame(first, captcha());

        fill("20561101200455", "28062017094130");
        tap(activity, R.id.submit_status_button);
        awaitSnackbar(NOT_GENERATED);
    }

    @Test
    public void aFailedRequestOffersRetryAndLeavingDropsTheAnswer() throws Exception {
        open();
        fill("12341234512345", "14032015102247");
        // The next request fails, and the error snackbar offers an action.
        StandIns.residentPortal().failNext();
        tap(activity, R.id.submit_status_button);
        awaitSnackbar("Something went wrong. Please try again!");

        int loads = StandIns.hits(StandIns.RESIDENT_HOST, PATH);
        Bitmap old = captcha();
        // The snackbar action reloads only the captcha: one more hit, whose p_p_resource_id is
        // captchaImage.
        tap(activity, android.support.design.R.id.snackbar_action);
        await("the captcha again", () -> fragment.binding.captchaContainer.getVisibility() == View.VISIBLE
                && captcha() != old);
        assertEquals(loads + 1, StandIns.hits(StandIns.RESIDENT_HOST, PATH));
        assertEquals("Retry reloads the captcha", "captchaImage",
                StandIns.lastParams(StandIns.RESIDENT_HOST, PATH).get("p_p_resource_id"));

        // Leaving before the held answer arrives: it must neither crash the app nor show.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // Exceptions on the main thread are collected instead of ending the run, and the finally
        // block puts the old handler back.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            fragment.binding.enterCaptcha.setText(StandIns.residentPortal().currentCaptchaText());
            // The answer is held for 500 ms while back is pressed, and the wait of 1500 ms lets it
            // arrive after the screen is gone.
            StandIns.residentPortal().delayNext(500);
            tap(activity, R.id.submit_status_button);
            activity.onBackPressed();
            long end = System.currentTimeMillis() + 1500;
            await("the held answer's time", () -> System.currentTimeMillis() > end);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertFalse(snackbars().contains(GENERATED) || snackbars().contains(NOT_GENERATED));
    }

    @Test
    public void leavingWhileTheCaptchaLoadsLoadsItAgainOnReturn() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // The captcha load is held so pause and resume happen while it is pending, and on return
        // the captcha must show with the progress bar hidden.
        StandIns.residentPortal().delayNext(500);
        tap(activity, R.id.check_aadhaar_status);
        fragment = (StatusFragment) shown(activity);
        controller.pause();
        controller.resume();
        await("the captcha", () -> fragment.binding.captchaContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.binding.progressBar.getVisibility());
    }

    @Test
    public void theCaptchaImageIsDecodedAndItsResponseReleased() throws Exception {
        Buffer png = new Buffer();
        // A 150 by 50 PNG is encoded into an okio Buffer to serve as the response body.
        Bitmap.createBitmap(150, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        List<String> closed = new ArrayList<>();
        // The wrapping source records each close, so the check can prove the converter releases
        // the body.
        BufferedSource source = Okio.buffer(new ForwardingSource(png) {
            @Override public void close() throws IOException {
                closed.add("body");
                super.close();
            }
        });
        Converter<ResponseBody, ?> converter = BitmapConverterFactory.create()
                .responseBodyConverter(Bitmap.class, new Annotation[0], null);
        Bitmap captcha = (Bitmap) converter.convert(ResponseBody.create(MediaType.get("image/png"), png.size(), source));
        assertEquals(150, captcha.getWidth());
        // Exactly one close of the body is expected after decoding.
        assertEquals("[body]", closed.toString());
    }
}
