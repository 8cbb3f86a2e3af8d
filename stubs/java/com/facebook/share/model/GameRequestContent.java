// Stand-in for the Facebook SDK's app request content (com.facebook.share.model.GameRequestContent).
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    public enum Filters {
        APP_NON_USERS
    }

    private final List<String> recipients;

    private GameRequestContent(List<String> recipients) {
        this.recipients = recipients;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private List<String> recipients;

        /** Sets the message (the stand-in's dialog shows none). */
        public Builder l(String message) {
            return this;
        }

        /** Sets the recipients. */
        public Builder m(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        /** Sets the recipient picker's filter (the stand-in's dialog shows no picker). */
        public Builder setFilters(Filters filters) {
            return this;
        }

        /** Builds the content. */
        public GameRequestContent j() {
            return new GameRequestContent(recipients);
        }
    }
}
