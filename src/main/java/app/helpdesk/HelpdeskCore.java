package app.helpdesk;

import android.app.Application;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

/**
 * Installs the help desk provider given to init with the app's credentials.
 */
public class HelpdeskCore {

    private static Support provider;

    public static void init(Support support) {
        provider = support;
    }

    public static void install(Application application, String apiKey, String domain, String appId,
                               HelpdeskConfig config) throws InstallException {
        // init must come first: provider is null until then.
        provider.install(application, apiKey, domain, appId);
    }
}
