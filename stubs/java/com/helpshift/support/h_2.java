// Stand-in for the Helpshift SDK's metadata (com.helpshift.support.h_2): the user's fields and tags
// sent along with an issue.
package com.helpshift.support;

import java.util.Map;

public class h_2 {

    public final Map<String, Object> fields;
    public final String[] tags;

    public h_2(Map<String, Object> fields, String[] tags) {
        this.fields = fields;
        this.tags = tags;
    }
}
