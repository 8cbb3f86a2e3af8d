// Stand-in for the Facebook SDK's error report under its obfuscated name
// (com.facebook.internal.instrument.i.a): one error message with its time, kept as the file
// error_log_<time>.json in the report directory.
package com.facebook.internal.instrument.i;

import com.facebook.internal.instrument.e_2;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class a {
    private final String filename;
    private final String message;
    private final Long timestamp;

    public a(String message) {
        this.message = message;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.filename = "error_log_" + timestamp + ".json";
    }

    public a(File file) {
        filename = file.getName();
        JSONObject json;
        try {
            json = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            json = new JSONObject();
        }
        message = json.optString("error_message", null);
        timestamp = json.has("timestamp") ? json.optLong("timestamp") : null;
    }

    /** Clears the report. */
    public void a() {
        File dir = e_2.c();
        if (dir != null) new File(dir, filename).delete();
    }

    /** Orders the newest report first. */
    public int b(a other) {
        return Long.compare(other.timestamp, timestamp);
    }

    /** Whether the report holds a message and its time. */
    public boolean d() {
        return message != null && timestamp != null;
    }

    /** Saves the report. */
    public void e() throws IOException {
        File dir = e_2.c();
        if (dir == null) return;
        try (Writer writer = new FileWriter(new File(dir, filename))) {
            writer.write(toString());
        }
    }

    @Override
    public String toString() {
        Map<String, Object> json = new HashMap<>();
        json.put("error_message", message);
        json.put("timestamp", timestamp);
        return new JSONObject(json).toString();
    }
}
