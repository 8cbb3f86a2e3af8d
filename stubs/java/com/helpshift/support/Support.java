// Stand-in for the Helpshift SDK (a support desk service that cannot be had here): the support
// provider. Install checks that its credentials are given.
package com.helpshift.support;

import android.app.Application;

import com.helpshift.exceptions.InstallException;

public class Support {

    private static final Support instance = new Support();
    private boolean installed;

    public static Support getInstance() {
        return instance;
    }

    public void install(Application application, String apiKey, String domain, String appId) throws InstallException {
        if (apiKey == null || apiKey.isEmpty() || domain == null || domain.isEmpty() || appId == null || appId.isEmpty()) {
            throw new InstallException("apiKey, domain and appId must be given");
        }
        installed = true;
    }
}
