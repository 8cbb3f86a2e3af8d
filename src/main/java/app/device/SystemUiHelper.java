package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen and system bar facts, and the full-screen flags the app keeps applied.
 */
public class SystemUiHelper {

    /**
     * The layout flags let content draw under the bars; IMMERSIVE_STICKY lets a swipe show the
     * bars briefly without clearing the hide flags.
     */
    private static final int UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Context context;

    public SystemUiHelper(Context context) {
        this.context = context;
    }

    public boolean isPortraitLayout() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean hasNavigationBar() {
        // Looked up by name in the framework's resources; id 0 means the framework does not define
        // it, and no navigation bar is assumed.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public int getNavigationBarHeight() {
        int id = context.getResources().getIdentifier(
                isPortraitLayout() ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        // 0 when the framework has no such dimen for the current orientation.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The height apps may use, without the system bars. */
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The whole height of the display. */
    public int getRealScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Reads the context passed in, not the held one; large and xlarge both count.
     */
    public boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void keepScreenOn() {
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void enterFullscreen() {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flag alone leaves the navigation bar shown, so the UI flags are applied as
        // well.
        applyUiFlags();
    }

    public void applyUiFlags() {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
    }

    /** Applies the flags again whenever the system bars come back. */
    public void addUiVisibilityListener() {
        ((Activity) context).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                applyUiFlags();
            }
        });
    }
}
