// Stand-in for the permission helper library rebus.permissionutils (no registry serves it): its
// result dispatcher. Nothing in the app asks for permissions through it, so it only keeps the last
// result it is handed.
package rebus.permissionutils;

import android.app.Activity;

public class c {
    public static int lastRequestCode;
    public static int[] lastGrantResults;

    public static void b(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lastRequestCode = requestCode;
        lastGrantResults = grantResults;
    }
}
