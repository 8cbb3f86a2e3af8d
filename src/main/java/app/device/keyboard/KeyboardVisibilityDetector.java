package app.device.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells its listener when the soft keyboard shows or hides, from the visible height of a view.
 */
public class KeyboardVisibilityDetector {

    public interface Listener {
        void onKeyboardVisibilityChanged(boolean shown, int keyboardHeight);
    }

    private final Activity activity;
    public boolean keyboardShown;

    public KeyboardVisibilityDetector(Activity activity) {
        this.activity = activity;
    }

    /** A keyboard counts as shown when it covers more than a quarter of the view. */
    public void addKeyboardListener(View view, Listener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            int rootHeight = view.getRootView().getHeight();
            // Whatever the visible frame leaves below it, e.g. root 2000 and visible bottom 1200
            // give 800.
            int keyboardHeight = rootHeight - visible.bottom;
            // With root 2000 the threshold is 500: 800 counts as shown, a 100 pixel strip does
            // not.
            boolean shown = keyboardHeight > rootHeight / 4;
            // Global layout fires often; the listener hears only changes of state.
            if (shown != keyboardShown) {
                keyboardShown = shown;
                listener.onKeyboardVisibilityChanged(shown, shown ? keyboardHeight : 0);
            }
        });
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
