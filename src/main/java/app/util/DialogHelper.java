package app.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The app's confirm dialogs: one action button and an optional second one; not cancelable.
 */
public class DialogHelper {

    /**
     * Shows the dialog unless the activity is finishing. The second button is shown only with a
     * cancelText; either action may be null, and the button then only closes the dialog.
     */
    public static void showConfirmDialog(String title, String message, String okText, Runnable okAction,
                                         String cancelText, Runnable cancelAction, Activity activity,
                                         boolean isFinishing) {
        // Showing a dialog on a finishing activity can fail, so nothing is shown then.
        if (isFinishing) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, (dialog, which) -> run(okAction));
        // Without cancelText there is one button, and as the dialog is not cancelable it is the
        // only way out.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> run(cancelAction));
        }
        builder.show();
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
