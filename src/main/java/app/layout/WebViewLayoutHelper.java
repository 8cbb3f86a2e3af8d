/*
 * Moves and resizes a view around the on-screen keyboard and applies fixed WebView settings.
 * shiftForKeyboard slides the view up when the keyboard shows and back to its resting position
 * when it hides. resizeView sets a new height from the screen height, the height passed in, and
 * navigation bar measurements from SystemUiHelper.
 */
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

public class WebViewLayoutHelper {

    private final Context context;
    private SystemUiHelper systemUiHelper;

    public WebViewLayoutHelper(Context context, KeyboardVisibilityDetector keyboardDetector) {
        this.context = context;
        systemUiHelper = new SystemUiHelper(context);
    }

    public void shiftForKeyboard(View view, int offset, int keyboardHeight, boolean keyboardShown) {

        if (keyboardShown) {

            int navBarHeight;

            if (offset > 0) {

                DebugLog.debug(context, "isSystemBarOnBottom " + systemUiHelper.isPortraitLayout());
                DebugLog.debug(context, "hasNavBar " + systemUiHelper.hasNavigationBar());

                if (systemUiHelper.hasNavigationBar() && systemUiHelper.isPortraitLayout()) {
                    navBarHeight = systemUiHelper.getNavigationBarHeight();
                    DebugLog.debug(context, "navBarHeight " + navBarHeight);
                }

                // If the offset exceeds half the view height, the view moves up by the whole
                // keyboard height; otherwise it moves up by the offset. With a 1000 px view, an
                // offset of 600 moves it by keyboardHeight, and an offset of 300 moves it by 300.
                if (offset > (view.getHeight() / 2))
                {
                    view.animate().translationYBy(-keyboardHeight);
                    DebugLog.debug(context, "keyboardHeight " + keyboardHeight);
                }
                else {
                    view.animate().translationYBy(-offset);
                    DebugLog.debug(context, "offSet " + offset);
                }

            }

        } else {
            // translationY sets an absolute value, so this undoes every relative shift made while
            // the keyboard was shown; an offset of zero or less never moves the view.
            view.animate().translationY(0);
        }
    }

    public void resizeView(View view, int height, int gravity) {
        DebugLog.debug(context, "Resize called with size: " + height);
        int screenHeight = systemUiHelper.getScreenHeight();
        // For example, a 1920 px screen and a height of 800 give 1120, which becomes 1264 in
        // portrait with a 144 px navigation bar.
        int newHeight = screenHeight - height;

        if (systemUiHelper.hasNavigationBar() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            newHeight = newHeight + systemUiHelper.getNavigationBarHeight();
        }

        if ((screenHeight == systemUiHelper.getRealScreenHeight()) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            newHeight = newHeight - systemUiHelper.getNavigationBarHeight();

        // Landscape on a large screen with a navigation bar ignores the height argument and fills
        // the whole screen height.
        if (systemUiHelper.hasNavigationBar() && systemUiHelper.isLargeScreen(context) && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            newHeight = screenHeight;

        // The width always matches the parent, and gravity positions the view inside a FrameLayout
        // parent.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, newHeight, gravity));
        view.bringToFront();
    }

    public void resetTextZoom(CordovaWebView webView) {
        WebView wv = (WebView) webView.getView();
        // 100 percent returns the text scale to the WebView default.
        wv.getSettings().setTextZoom(100);
    }

    public void configureWebView(View webView) {
        WebView wv = (WebView) webView;
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
    }

}
