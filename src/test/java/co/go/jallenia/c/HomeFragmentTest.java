/*
 * Drives the home menu's scanner entry through HomeActivity. A back camera is registered so the
 * entry starts zxing's CaptureActivity for a result, and the test answers that result with the
 * content in SCAN_RESULT. Valid card XML leads to AadhaarDetailFragment at position 19, whose
 * labelled fields and share text are checked. Other content, a cancel, or a missing camera leave
 * the menu in place with a toast.
 */
package co.go.jallenia.c;

import static co.go.jallenia.Screens.shown;
import static co.go.jallenia.Screens.startHome;
import static co.go.jallenia.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import co.go.jallenia.R;
import co.go.jallenia.activity.HomeActivity;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The home menu's QR reader: scan intent, the card's fields, Share, back, and the error branches. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * A card payload is one PrintLetterBarcodeData element whose attributes carry the fields; the
     * lm and subdist values appear in none of the expected texts below.
     */
    private static final String CARD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData"
            + " uid=\"482139076153\" name=\"Aarav Kumar Menon\" gender=\"M\" yob=\"1990\" co=\"S/O Ravi Menon\""
            + " house=\"14/223 Lakshmi Nivas\" street=\"Temple Road\" lm=\"Near Park\" loc=\"Palarivattom\""
            + " vtc=\"Ernakulam\" po=\"Palarivattom\" dist=\"Ernakulam\" subdist=\"Kanayannur\" state=\"Kerala\""
            + " pc=\"682031\"/>";

    /**
     * Runs once for the whole class, before the first test starts HomeActivity.
     */
    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** Taps the scanner entry and answers the scan it starts as zxing does; returns the screen's activity. */
    private static HomeActivity scan(int resultCode, String contents) {
        // Without a registered camera the entry starts no scan, as withoutACameraNoScanStarts
        // shows, so every scan first registers a back-facing camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        HomeActivity activity = startHome();
        tap(activity, R.id.aadhaar_scanner);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Resolving the intent proves that the manifest declares CaptureActivity, not merely that
        // the fragment named it.
        assertNotNull("CaptureActivity is declared", activity.getPackageManager().resolveActivity(started.intent, 0));
        Intent data = new Intent();
        // With null contents, the result intent carries no extras, as in the cancel case.
        if (contents != null) {
            data.putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        }
        // receiveResult matches the intent that was started, so the answer reaches the same
        // requester.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCardShowsEveryFieldSharesThemAndBackReturnsToTheMenu() {
        HomeActivity activity = scan(Activity.RESULT_OK, CARD);
        Fragment detail = shown(activity);
        assertTrue(detail instanceof AadhaarDetailFragment);
        // Position 19 lies past the end of PAGE_URLS, because this screen is reached by a scan and
        // not by a menu url.
        assertEquals(19, activity.selectedItem);
        assertEquals("Name : Aarav Kumar Menon", text(detail, R.id.name));
        assertEquals("C/O : S/O Ravi Menon", text(detail, R.id.sonof));
        assertEquals("Gender : M", text(detail, R.id.gender));
        assertEquals("UID : 482139076153", text(detail, R.id.uid));
        assertEquals("Pincode : 682031", text(detail, R.id.pincode));
        assertEquals("Birth Year : 1990", text(detail, R.id.dob));
        assertEquals("Address 1 : 14/223 Lakshmi Nivas", text(detail, R.id.address1));
        assertEquals("Street : Temple Road", text(detail, R.id.street));
        assertEquals("Address 2 : Palarivattom Ernakulam", text(detail, R.id.address2));
        assertEquals("District : Ernakulam", text(detail, R.id.district));
        assertEquals("State : Kerala", text(detail, R.id.state));

        // Share wraps an ACTION_SEND text intent in a chooser. The text lists the labelled fields
        // in its own fixed order, one per line, with no trailing newline.
        tap(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Name : Aarav Kumar Menon\nC/O : S/O Ravi Menon\nAddress 1 : 14/223 Lakshmi Nivas\n"
                + "Address 2 : Palarivattom Ernakulam\nDistrict : Ernakulam\nStreet : Temple Road\n"
                + "Birth Year : 1990\nPincode : 682031\nGender : M\nState : Kerala\nUID : 482139076153",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Back from the detail screen restores the menu and resets selectedItem to 0, which is
        // what onPositionSelected(0) does.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(0, activity.selectedItem);
    }

    @Test
    public void aScanThatIsNoCardOrIsCancelledStaysOnTheMenuWithItsToast() {
        // A QR that is not card XML and a cancelled scan each leave HomeFragment shown, and only
        // the toast text tells them apart.
        HomeActivity activity = scan(Activity.RESULT_OK, "https://example.org/not-a-card");
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());

        activity = scan(Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACameraNoScanStarts() {
        // No camera info is added here, so tapping the entry starts nothing.
        HomeActivity activity = startHome();
        tap(activity, R.id.aadhaar_scanner);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Camera not found", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
