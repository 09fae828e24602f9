/*
 * Base for the app's fragments, holding the HomeActivity.ItemSelectionListener they call to switch
 * screens by position number.
 */
package co.go.jallenia.c;

import android.support.v4.app.Fragment;

import co.go.jallenia.activity.HomeActivity;

public class BaseFragment extends Fragment {
    public HomeActivity.ItemSelectionListener navigator;

    public void setNavigator(HomeActivity.ItemSelectionListener navigator) {
        this.navigator = navigator;
    }
}
