package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alliedbloom.dagesh.R;

/**
 * The app store (STORE_PACKAGE_ID): whether this install came from it, whether it is on the
 * device, and opening this app's page in it.
 */
public class StoreUtils {

    /** True only when the store installed this app; a sideloaded or unknown install is not. */
    @SuppressWarnings("deprecation")
    public static boolean isInstalledFromStore(Context context) {
        // Null for a sideloaded install, and equals then answers false.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return context.getString(R.string.STORE_PACKAGE_ID).equals(installer);
    }

    public static boolean isStoreInstalled(Context context) {
        try {
            // Flag 0 asks for no extra info; only whether the package exists matters.
            context.getPackageManager().getPackageInfo(context.getString(R.string.STORE_PACKAGE_ID), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens this app's store page in a new task, so an application context can open it. */
    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
