package com.fenrivel.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.facebook.internal.FacebookInitProvider;
import com.fenrivel.base.activities.InitialActivity;
import com.fenrivel.base.activities.UIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/**
 * The start example (README): does what a device does when the app is launched, on this machine.
 * Not a test: surefire's default includes leave it out; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Static, so the server is started once in the static initialiser, ahead of every test in the
     * class.
     */
    static GameServer server;

    static {
        // The settings are in place before Robolectric creates the Application.
        try {
            // The other test classes use the same fixed port 8787, so they can't run at the same
            // time as this one.
            server = new GameServer(8787);
            server.start();
        } catch (Exception e) {
            // A static initialiser can't throw checked exceptions, so the failure is wrapped and
            // the class fails to load.
            throw new RuntimeException(e);
        }
        // Remote config is fetched from the local server's /remote-config path.
        System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config");
        System.setProperty("flavourmodule.getAdmobBannerId", "local-banner");
        System.setProperty("flavourmodule.getAdmobInterstitialId", "local-interstitial");
        System.setProperty("flavourmodule.getAdmobRewardedVideoContainerIds", "main");
        System.setProperty("flavourmodule.getAdmobRewardedVideoIds", "local-rewarded");
    }

    /**
     * Adapts a Java BooleanSupplier to the Kotlin lambda that GamePage.runUntil takes.
     */
    static void runUntil(BooleanSupplier done) {
        GamePage.Companion.runUntil(done::getAsBoolean);
    }

    static void savePng(View view, String name) throws Exception {
        // A fixed measure and layout of 720x1280 gives the view a size without a real screen, so
        // draw has pixels to fill.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name);
    }

    @Test
    public void start() throws Exception {
        // Both initialisers run before the first activity, as the providers would at process
        // start.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);

        ActivityController<InitialActivity> launcher = Robolectric.buildActivity(InitialActivity.class).setup();
        InitialActivity initial = launcher.get();
        // Either outcome ends the wait: a dialog, or a next activity started by InitialActivity.
        // The branch below prints and saves whichever appeared.
        runUntil(() -> ShadowDialog.getLatestDialog() != null || shadowOf(initial).peekNextStartedActivity() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Screen shows a dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                    + " / " + shadowOf((AlertDialog) dialog).getMessage());
            savePng(dialog.getWindow().getDecorView(), "start-initial.png");
        } else {
            System.out.println("Next activity: " + shadowOf(initial).peekNextStartedActivity());
            savePng(initial.getWindow().getDecorView(), "start-initial.png");
        }

        // Behind the store verification: what InitialActivity does once it passes.
        UIActivity game = GamePage.openGame(initial).get();
        System.out.println("Start URL: " + game.startUrl);
        // The request checks that the local web server behind startUrl answers.
        HttpURLConnection connection = (HttpURLConnection) new URL(game.startUrl).openConnection();
        System.out.println("Local web server answers: " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            System.out.println(new String(in.readAllBytes()));
        }
        savePng(game.getWindow().getDecorView(), "start-game.png");
        server.stop();
    }
}
