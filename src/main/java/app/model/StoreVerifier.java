package app.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the device before the game starts: when any of the given packages (the EM ids) is
 * installed, the device cannot be verified and the check asks to verify again. Setting the
 * listener runs the check; the result is handed over on the main thread.
 */
public class StoreVerifier {

    public interface Listener {
        void onResult(boolean verifyAgain);
    }

    /** The last result, reused by verifiers that use the cache. */
    private static Boolean cachedResult;

    private final Context context;
    /**
     * Cached by default, so after the first check later verifiers reuse its result.
     */
    private boolean useCache = true;
    private List<String> packageNames = new ArrayList<>();

    private StoreVerifier(Context context) {
        this.context = context;
    }

    public static StoreVerifier create(Context context) {
        return new StoreVerifier(context);
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void setListener(Listener listener) {
        boolean verifyAgain;
        if (useCache && cachedResult != null) {
            verifyAgain = cachedResult;
        } else {
            verifyAgain = anyInstalled();
            // Even an uncached check refreshes the shared result for later cached ones.
            cachedResult = verifyAgain;
        }
        // Posted even when already on the main thread, so onResult never runs inside setListener.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(verifyAgain));
    }

    private boolean anyInstalled() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                // One installed package is enough; an empty list answers false.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
