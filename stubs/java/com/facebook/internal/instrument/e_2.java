// Stand-in for the Facebook SDK's internal instrument utility under its obfuscated name
// (com.facebook.internal.instrument.e_2): the directory reports are kept in, and sending reports
// to the app's Graph instruments node.
package com.facebook.internal.instrument;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import org.json.JSONArray;

import java.io.File;

public final class e_2 {
    /** The report directory; null before the SDK is initialised. */
    public static File c() {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) return null;
        File dir = new File(context.getCacheDir(), "instrument");
        // A failed mkdirs still returns dir; the SDK returns null.
        dir.mkdirs();
        return dir;
    }

    /** Posts the reports under key; the callback gets the answer. */
    public static void l(String key, JSONArray reports, GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString(key, reports.toString());
        new GraphRequest(null, "app/instruments", parameters, HttpMethod.POST, callback).j();
    }
}
