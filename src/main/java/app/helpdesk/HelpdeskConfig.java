package app.helpdesk;

/**
 * Install options for the help desk; the app installs it with the defaults.
 */
public class HelpdeskConfig {

    public static class Builder {
        /**
         * Holds no options, so every build gives the same default config.
         */
        public HelpdeskConfig build() {
            return new HelpdeskConfig();
        }
    }
}
