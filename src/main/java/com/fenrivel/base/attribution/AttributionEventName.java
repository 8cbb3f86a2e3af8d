/*
 * Lists attribution events and resolves each one to a token held in string resources.
 */
package com.fenrivel.base.attribution;

import android.content.Context;

public enum AttributionEventName {
    REGISTER("register"),
    PURCHASE("purchase"),
    LEVEL_2("level_2"),
    LEVEL_3("level_3"),
    LEVEL_4("level_4"),
    LEVEL_5("level_5"),
    LEVEL_7("level_7"),
    LEVEL_10("level_10"),
    MATCH_STARTED("matchStarted");

    private final String eventName;

    AttributionEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Looks up a string resource named after the event; for example, LEVEL_2 reads the resource
     * "level_2" in the app's package. If no such resource exists, getIdentifier returns 0 and
     * getString throws Resources.NotFoundException.
     */
    public String token(Context context) {
        int id = context.getResources().getIdentifier(eventName, "string", context.getPackageName());
        return context.getResources().getString(id);
    }
}
