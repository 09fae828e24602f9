/*
 * Routes every screen change through onPositionSelected, which records the position and swaps the
 * fragment in main_content. Each fragment gets that same method as its navigator, so fragments ask
 * the activity to move instead of swapping screens themselves. Launch intents and later intents
 * both go through showUrlOrHome, so a notification tap while the activity is on top replaces the
 * current screen. Permission results are passed on to whichever fragment is shown, because the
 * storage request is made through this activity.
 */
package co.go.jallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.go.jallenia.R;
import co.go.jallenia.c.BaseFragment;
import co.go.jallenia.c.HomeFragment;
import co.go.jallenia.c.WebViewFragment;
import co.go.jallenia.download.AadhaarDownloadFragment;
import co.go.jallenia.linking.LinkingStatusFragment;
import co.go.jallenia.status.StatusFragment;

/**
 * Shows the home menu and the screen of each menu position in main_content. A non-empty "url"
 * extra, as a notification sends it, opens that url in the web view instead.
 */
public class HomeActivity extends BackPressBaseActivity {
    /**
     * The url of each menu position, as HomeFragment.onClick reads it; 0 is the menu itself.
     */
    private static final int[] PAGE_URLS = {0, R.string.locate_center_url, R.string.download_aadhaar_url,
            R.string.check_aadhaar_status_url, R.string.check_aadhaar_number_mobile_url, R.string.retrieve_lost_url,
            R.string.update_aadhaar_online_url, R.string.update_request_post_url, R.string.update_aadhaar_enrolment_url,
            R.string.update_status_url, R.string.link_aadhaar, R.string.link_aadhaar, R.string.aadhaar_verify_url,
            R.string.verify_email_mobile_url, R.string.lock_unlock_bio_url, R.string.account_linking_status_url,
            R.string.download_form_url, R.string.valid_documents_url, R.string.charges_url};

    /**
     * The last position passed to onPositionSelected; a url opened from an intent leaves it
     * unchanged.
     */
    public int selectedItem;

    public interface ItemSelectionListener {
        void onPositionSelected(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        showUrlOrHome(getIntent());
    }

    /**
     * Runs when an intent reaches the existing instance, so the new url, or its absence, decides
     * the screen again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showUrlOrHome(intent);
    }

    private void showUrlOrHome(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url != null && !url.isEmpty()) {
            show(WebViewFragment.newInstance(url));
        } else {
            onPositionSelected(0);
        }
    }

    /**
     * Positions 0, 2, 3 and 11 get their own fragments; any other position must be a valid index
     * into PAGE_URLS. Worked example: position 18 reads charges_url and, being one of the document
     * entries, is loaded with the pdf_viewer string in front, so the web view gets pdf_viewer +
     * charges_url.
     */
    public void onPositionSelected(int position) {
        selectedItem = position;
        if (position == 0) {
            show(new HomeFragment());
        } else if (position == 2) {
            show(AadhaarDownloadFragment.newInstance(getString(R.string.download_aadhaar_url)));
        } else if (position == 3) {
            show(StatusFragment.newInstance(getString(R.string.check_aadhaar_status_url)));
        } else if (position == 11) {
            show(new LinkingStatusFragment());
        } else {
            String url = getString(PAGE_URLS[position]);
            if (position == 7 || position == 17 || position == 18) {
                url = getString(R.string.pdf_viewer) + url;
            }
            show(WebViewFragment.newInstance(url));
        }
    }

    private void show(BaseFragment fragment) {
        // The navigator is set before the transaction, so the fragment can ask for another
        // position as soon as it is created.
        fragment.setNavigator(this::onPositionSelected);
        // No back stack entry is added, so the fragment manager never restores the previous screen
        // by itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment in main_content receives the result; when none is shown, the result is
        // dropped.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
