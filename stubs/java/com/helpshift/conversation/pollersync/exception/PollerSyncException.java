// Stand-in for the Helpshift SDK's PollerSyncException: a poller sync fetch that failed.
package com.helpshift.conversation.pollersync.exception;

public class PollerSyncException extends Exception {

    public PollerSyncException(String message) {
        super(message);
    }
}
