// Stand-in for the Helpshift SDK internal account manager (com.helpshift.account.domainmodel.c): holds
// the id of the active user.
package com.helpshift.account.domainmodel;

public class c {

    private final String activeUserId;

    public c(String activeUserId) {
        this.activeUserId = activeUserId;
    }

    public String a() {
        return activeUserId;
    }
}
