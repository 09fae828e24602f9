package co.go.jallenia.activity;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a back press to the listeners that fragments add, newest first, until one consumes it.
 * With none consuming it, the default back press runs.
 */
public class BackPressBaseActivity extends AppCompatActivity {
    private final List<BackPressListener> listeners = new ArrayList<>();

    public interface BackPressListener {
        boolean handleBackPress();
    }

    public void addListener(BackPressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BackPressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        List<BackPressListener> current = new ArrayList<>(listeners);
        for (int i = current.size() - 1; i >= 0; i--) {
            if (current.get(i).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
