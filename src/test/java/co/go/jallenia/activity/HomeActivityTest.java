/*
 * Checks that the manifest's application is RxApplication and that HomeActivity starts on the
 * menu. It then opens the linking-status entry, which has its own fragment and position 11, goes
 * back, and opens the locate-centre entry. That entry's page is a WebViewFragment loading
 * locate_center_url with its web view visible.
 */
package co.go.jallenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static co.go.jallenia.Screens.shown;
import static co.go.jallenia.Screens.startHome;

import android.support.v4.app.Fragment;
import android.view.View;

import co.go.jallenia.R;
import co.go.jallenia.RxApplication;
import co.go.jallenia.c.HomeFragment;
import co.go.jallenia.c.WebViewFragment;
import co.go.jallenia.linking.LinkingStatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startsOnTheHomeMenuAndOpensTheScreenOfEachEntry() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RxApplication);
        HomeActivity activity = startHome();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.link_aadhaar_status).performClick();
        assertTrue(shown(activity) instanceof LinkingStatusFragment);
        assertEquals(11, activity.selectedItem);

        // Back from the linking-status screen is expected to restore the menu, so the next lookup
        // finds locate_center in HomeFragment's view.
        activity.onBackPressed();
        shown(activity).getView().findViewById(R.id.locate_center).performClick();
        Fragment page = shown(activity);
        assertTrue(page instanceof WebViewFragment);
        assertEquals(activity.getString(R.string.locate_center_url), page.getArguments().getString("url"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.webview).getVisibility());
    }
}
