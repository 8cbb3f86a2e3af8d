package app.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.device.SystemUiHelper;
import app.device.keyboard.KeyboardVisibilityDetector;
import app.log.DebugLog;

import org.apache.cordova.CordovaWebView;

/**
 * Moves and resizes the web view so it stays usable while the soft keyboard is shown.
 */
public class WebViewLayoutHelper {

    private final Context context;
    private SystemUiHelper contextHelper;

    public WebViewLayoutHelper(Context context, KeyboardVisibilityDetector keyboardDetector) {
        this.context = context;
        contextHelper = new SystemUiHelper(context);
    }

    public void shiftForKeyboard(View view, int offSet, int keyboardHeight, boolean yes) {

        if (yes) {

            int navBarHeight;

            // An offset of zero or less leaves the view where it is.
            if (offSet > 0) {

                DebugLog.debug(context, "isSystemBarOnBottom " + contextHelper.isPortraitLayout());
                DebugLog.debug(context, "hasNavBar " + contextHelper.hasNavigationBar());

                // navBarHeight is only read for the debug log and does not change the shift.
                if (contextHelper.hasNavigationBar() && contextHelper.isPortraitLayout()) {
                    navBarHeight = contextHelper.getNavigationBarHeight();
                    DebugLog.debug(context, "navBarHeight " + navBarHeight);
                }

                // When the offset is more than half the view height, the view moves up by the
                // keyboard height instead. For a 1000 px view, an offset of 600 moves it by
                // keyboardHeight, and an offset of 300 moves it by 300.
                if (offSet > (view.getHeight() / 2))
                {
                    view.animate().translationYBy(-keyboardHeight);
                    DebugLog.debug(context, "keyboardHeight " + keyboardHeight);
                }
                else {
                    view.animate().translationYBy(-offSet);
                    DebugLog.debug(context, "offSet " + offSet);
                }

            }

        } else {
            // Hiding uses an absolute translation, so any shifts added up by translationYBy are
            // cleared.
            view.animate().translationY(0);
        }
    }

    public void resizeView(View view, int height, int gravity) {
        DebugLog.debug(context, "Resize called with size: " + height);
        int fullBounds = contextHelper.getScreenHeight();
        // Example: on a 1920 px screen with an 800 px keyboard, the view is made 1120 px tall
        // before the navigation bar adjustments.
        int newHeight = fullBounds - height;

        if (contextHelper.hasNavigationBar() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            newHeight = newHeight + contextHelper.getNavigationBarHeight();
        }

        if ((fullBounds == contextHelper.getRealScreenHeight()) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            newHeight = newHeight - contextHelper.getNavigationBarHeight();

        // On large screens outside portrait with a navigation bar, the view keeps the full height.
        if (contextHelper.hasNavigationBar() && contextHelper.isLargeScreen(context) && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            newHeight = fullBounds;

        // -1 is MATCH_PARENT for the width.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, newHeight, gravity));
        view.bringToFront();
    }

    public void resetTextZoom(CordovaWebView webView) {
        WebView wv = (WebView) webView.getView();
        // 100 keeps the text scale at 100 percent regardless of the system font size setting.
        wv.getSettings().setTextZoom(100);
    }

    public void configureWebView(View webView) {
        WebView wv = (WebView) webView;
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
    }

}
