/*
 * Checks the Aadhaar linking-status screen from the home menu against the LPG service that
 * StandIns serves. The form takes or prefills an Aadhaar number, submit sends it as aadhaarno, and
 * the screen then either swaps the form for the LPG and bank result or shows the form again with
 * an error snackbar. Views are read through the decor view, and what was sent is read back through
 * StandIns.lastParams. One test uses an ActivityController to pause and resume the activity while
 * the answer is on its way.
 */
package co.go.jallenia.linking;

import static co.go.jallenia.Screens.await;
import static co.go.jallenia.Screens.shown;
import static co.go.jallenia.Screens.startHome;
import static co.go.jallenia.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.activity.HomeActivity;
import co.go.jallenia.c.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.StandIns;

/**
 * LPG and bank linking status on the LPG-API stand-in. The app keeps the first answer per process
 * (ApiClient's cache); Robolectric makes a fresh application for each test, so one lookup each.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkingStatusFragmentTest {
    private static final String LPG_PATH = "/mobile_api_coded/check_aadhaar_status/aadhaarreportapi.php";

    @BeforeClass
    public static void startStandIns() {
        StandIns.start(); // before RxApplication builds its ApiClient
    }

    @Test
    public void showsTheLinkingStatusOfTheSavedNumberAndGoesBackHome() throws Exception {
        HomeActivity home = startHome();
        // As the e-Aadhaar download screen saves it.
        home.getPreferences(Context.MODE_PRIVATE).edit().putString("aadhaar_no", "482139076153").commit();
        tap(home, R.id.link_aadhaar_status);
        assertTrue(shown(home) instanceof LinkingStatusFragment);
        assertEquals("482139076153", text(home, R.id.aadhar_number_input));

        tap(home, R.id.submit_linking_status_button);
        await("the linking status", () -> home.findViewById(R.id.aadhaar_linking_result).isShown());
        assertEquals("482139076153", sent().get("aadhaarno"));
        // The number must reach the LPG host over TLS.
        assertTrue("the Aadhaar number goes over TLS", StandIns.lastOverTls(StandIns.LPG_HOST, LPG_PATH));
        // Once the result is shown, both the form and the progress bar are gone.
        assertEquals(View.GONE, home.findViewById(R.id.linking_status_form_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("INDANE", text(home, R.id.company_name));
        assertEquals("Linked", text(home, R.id.company_status));
        assertEquals("Harbour Gas Agency", text(home, R.id.distributor_name));
        assertEquals("7012345", text(home, R.id.consumer_no));
        assertEquals("AARAV KUMAR MENON", text(home, R.id.consumer_name));
        assertEquals("1,Linked", text(home, R.id.connection_status));
        assertEquals("Aadhaar seeded with the LPG consumer number", text(home, R.id.linking_remarks));
        // Only the last four digits of the Aadhaar number are shown, behind eight X characters.
        assertEquals("XXXXXXXX6153", text(home, R.id.aadhaar_number));
        assertEquals("Linked", text(home, R.id.bank_linkin_status));
        assertEquals("12-08-2016", text(home, R.id.bank_linking_date));
        assertEquals("State Bank of India", text(home, R.id.bank_name));

        // Back returns to the home fragment with the first menu item selected.
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(0, home.selectedItem);
    }

    @Test
    public void aNumberWithoutLpgShowsTheFormAgainWithTheErrorSnackbar() throws Exception {
        HomeActivity home = startHome();
        tap(home, R.id.link_aadhaar_status);
        ((TextView) home.findViewById(R.id.aadhar_number_input)).setText("5604/8172/3392");

        tap(home, R.id.submit_linking_status_button);
        View root = home.getWindow().getDecorView();
        await("the error snackbar", () -> root.findViewById(android.support.design.R.id.snackbar_text) != null);
        // The number typed as "5604/8172/3392" is sent as its twelve digits, with the slashes
        // removed.
        assertEquals("560481723392", sent().get("aadhaarno")); // slashes removed
        assertEquals("Oops! Something went wrong", text(home, android.support.design.R.id.snackbar_text));
        // On this error the form shows again, and neither the result nor the progress bar is
        // visible.
        assertTrue(home.findViewById(R.id.linking_status_form_container).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.aadhaar_linking_result).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void leavingWhileTheAnswerIsOnItsWayShowsItOnReturn() throws Exception {
        // Built with a controller rather than startHome so the test can pause and resume the
        // activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        tap(home, R.id.link_aadhaar_status);
        ((TextView) home.findViewById(R.id.aadhar_number_input)).setText("739021458629");
        home.findViewById(R.id.submit_linking_status_button).performClick();
        // Pausing and resuming before the answer is handed on must still end with the result shown
        // and the progress bar hidden.
        controller.pause(); // before the main looper hands the answer on
        controller.resume();
        await("the linking status", () -> home.findViewById(R.id.aadhaar_linking_result).isShown());
        assertEquals("Green Park Gas Service", text(home, R.id.distributor_name));
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    private static Map<String, String> sent() {
        return StandIns.lastParams(StandIns.LPG_HOST, LPG_PATH);
    }

    private static String text(HomeActivity home, int id) {
        // Looks up through the decor view so the snackbar's text, outside the activity's content,
        // can be read too.
        return ((TextView) home.getWindow().getDecorView().findViewById(id)).getText().toString();
    }
}
