package app.domain.conversation.pollersync.fetch;

import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.s;

/**
 * Fetches the conversations' messages from the messages route the domain config names.
 */
public class MessagePollerSyncFetcher extends PollerSyncFetcher {

    private final com.helpshift.common.domain.l.c domainConfig;

    public MessagePollerSyncFetcher(s platform, e_2 eventbus, com.helpshift.common.domain.l.c domainConfig) {
        super(platform);
        this.domainConfig = domainConfig;
    }

    @Override
    String route() {
        // Read on each fetch, so a changed domain config takes effect on the next poll.
        return domainConfig.e();
    }
}
