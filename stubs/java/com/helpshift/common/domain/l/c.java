// Stand-in for the Helpshift SDK internal domain config (com.helpshift.common.domain.l.c): holds the
// route the poller sync fetches messages from, or null when there is none.
package com.helpshift.common.domain.l;

public class c {

    private final String messagesRoute;

    public c(String messagesRoute) {
        this.messagesRoute = messagesRoute;
    }

    public String e() {
        return messagesRoute;
    }
}
