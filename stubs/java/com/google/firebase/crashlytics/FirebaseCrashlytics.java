// Stand-in for Firebase Crashlytics: log lines, recorded exceptions and the user id are kept in
// memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    public String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
