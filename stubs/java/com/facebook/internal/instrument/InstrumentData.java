// Stand-in for the Facebook SDK's instrument report (com.facebook.internal.instrument.InstrumentData):
// a failure of a given type, saved as a JSON file in the report directory.
package com.facebook.internal.instrument;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class InstrumentData {
    public enum Type {
        CrashShield
    }

    public static final Builder a = new Builder();

    public static final class Builder {
        public InstrumentData b(Throwable e, Type type) {
            return new InstrumentData(e, type);
        }
    }

    private final Type type;
    private final String stackTrace;
    private final long timestamp = System.currentTimeMillis() / 1000;

    private InstrumentData(Throwable e, Type type) {
        this.type = type;
        this.stackTrace = Log.getStackTraceString(e);
    }

    /** Saves the report. */
    public void g() {
        File dir = e_2.c();
        if (dir == null) return;
        Map<String, Object> json = new HashMap<>();
        json.put("type", type.name());
        json.put("callstack", stackTrace);
        json.put("timestamp", timestamp);
        try (Writer writer = new FileWriter(new File(dir, type.name() + "_" + timestamp + ".json"))) {
            writer.write(new JSONObject(json).toString());
        } catch (IOException ignored) {
            // A report that cannot be written is lost.
        }
    }
}
