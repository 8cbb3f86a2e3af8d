package app.domain.conversation.pollersync.fetch;

import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.s;

/**
 * Fetches the conversations' state (status and messages) from the active user's conversations route.
 */
public class AccountPollerSyncFetcher extends PollerSyncFetcher {

    private final com.helpshift.account.domainmodel.c accountManager;

    public AccountPollerSyncFetcher(s platform, e_2 eventbus, com.helpshift.account.domainmodel.c accountManager,
                                    com.helpshift.common.domain.l.c domainConfig) {
        super(platform);
        this.accountManager = accountManager;
    }

    @Override
    String route() {
        // Built on each fetch, so it follows whichever user accountManager.a() answers at that
        // time.
        return "/users/" + accountManager.a() + "/conversations";
    }
}
