/*
 * Keeps an ordered list of back-press handlers that the activity's fragments add and remove over
 * their lifetime, and onBackPressed walks that list from its end.
 */
package co.go.jallenia.activity;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a back press to the listeners that fragments add, newest first, until one returns true.
 * Only with no listener registered does the default back press run.
 */
public class BackPressBaseActivity extends AppCompatActivity {
    private final List<BackPressListener> listeners = new ArrayList<>();

    public interface BackPressListener {
        boolean handleBackPress();
    }

    public void addListener(BackPressListener listener) {
        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice needs two
     * removals.
     */
    public void removeListener(BackPressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        if (listeners.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // Iterates over a copy, so a listener that removes itself or adds another while it handles
        // the press does not disturb the loop.
        List<BackPressListener> current = new ArrayList<>(listeners);
        for (int i = current.size() - 1; i >= 0; i--) {
            if (current.get(i).handleBackPress()) {
                return;
            }
        }
    }
}
