// Stand-in for the AppLovin SDK internal `com.applovin.impl.sdk.utils.StringUtils`.
package com.applovin.impl.sdk.utils;

public class StringUtils {
    public static boolean isValidString(String value) {
        return value != null && !value.isEmpty();
    }
}
