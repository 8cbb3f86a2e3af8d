// Stand-in for the Helpshift SDK's API config (com.helpshift.support.b) and its builder b.a: the
// metadata, custom issue fields and contact-us option the FAQs or the conversation open with.
package com.helpshift.support;

import java.util.Map;

public class b {

    public final h_2 metadata;
    public final Map<String, String[]> customIssueFields;
    public final m.b enableContactUs;

    b(h_2 metadata, Map<String, String[]> customIssueFields, m.b enableContactUs) {
        this.metadata = metadata;
        this.customIssueFields = customIssueFields;
        this.enableContactUs = enableContactUs;
    }

    public static class a {
        private h_2 metadata;
        private Map<String, String[]> customIssueFields;
        private m.b enableContactUs;

        public void c(h_2 metadata) {
            this.metadata = metadata;
        }

        public void b(Map<String, String[]> customIssueFields) {
            this.customIssueFields = customIssueFields;
        }

        public void d(m.b enableContactUs) {
            this.enableContactUs = enableContactUs;
        }

        public b a() {
            return new b(metadata, customIssueFields, enableContactUs);
        }
    }
}
