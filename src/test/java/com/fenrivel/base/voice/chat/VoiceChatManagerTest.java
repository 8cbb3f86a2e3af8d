package com.fenrivel.base.voice.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.base.user.UserManager;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;
import stubs.server.GameServer;
import stubs.vivox.VoiceService;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatManagerTest {
    /**
     * These are key and value pairs read two at a time. Each key becomes a system property
     * prefixed with "flavourmodule.".
     */
    private static final String[] SETTINGS = {"getVivoxApi", "https://127.0.0.1/vivox/", "getVivoxDomain", "voice.test", "getVivoxIssuer", "dagesh"};

    /**
     * This is a thread-safe list because await copies and clears it while web view calls may still
     * be adding to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private VoiceChatManager manager;
    private GameServer server;

    @BeforeClass
    public static void setSettings() {
        for (int i = 0; i < SETTINGS.length; i += 2) System.setProperty("flavourmodule." + SETTINGS[i], SETTINGS[i + 1]);
    }

    @AfterClass
    public static void clearSettings() {
        for (int i = 0; i < SETTINGS.length; i += 2) System.clearProperty("flavourmodule." + SETTINGS[i]);
    }

    @Before
    public void setUp() throws Exception {
        // The stub listens on the port of the client's base URL, so requests reach it without
        // changing that URL.
        server = new GameServer(URI.create(RetrofitClient.INSTANCE.getBaseUrl()).getPort());
        // The server runs on daemon threads, so it cannot keep the JVM alive if stop is skipped.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // Only sendJavascript is recorded, and every other web view call returns null. The regex
        // turns "window.cordova.fireDocumentEvent('name',{...})" into "name {...}".
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendJavascript"))
                        events.add(((String) args[0]).replaceAll("window.cordova.fireDocumentEvent\\('(\\w+)',(.*)\\)", "$1 $2"));
                    return null;
                });
        manager = new VoiceChatManager(null, RuntimeEnvironment.getApplication(), webView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(String token) throws Exception {
        // The token goes into the JSON text as is, so it must not contain quotes or backslashes.
        UserManager.INSTANCE.updateFromArgs(new JSONArray("[{\"token\":\"" + token + "\",\"userData\":{\"profile\":{\"id\":\"me\"},\"settings\":{\"lang\":\"en\"}}}]"));
    }

    private List<String> await(int count) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper
        // so posted callbacks run. If fewer events arrive, they are returned anyway and the
        // assertion shows the shortfall.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The list is copied before it is cleared, so the next await counts only new events.
        List<String> fired = Arrays.asList(events.toArray(new String[0]));
        events.clear();
        return fired;
    }

    private static String participant(String event, String user, boolean muted) {
        return event + " {\"channel\":\"room\",\"userId\":\"" + user + "\",\"muted\":" + muted + ",\"speaking\":false}";
    }

    @Test
    public void channelActionsReachTheParticipantsAndFireTheirEvents() throws Exception {
        signIn("user-token");
        // A participant is already in the room, so join reports that participant as added before
        // the local user.
        VoiceService.at("https://127.0.0.1/vivox/", "voice.test", "dagesh").addParticipant("room", "bob");
        manager.join("room");
        assertEquals(Arrays.asList(participant("vivoxParticipantAdded", "bob", false), participant("vivoxParticipantAdded", "me", false),
                participant("vivoxParticipantJoined", "me", false)), await(3));
        manager.mute("bob");
        assertEquals(Collections.singletonList(participant("vivoxParticipantMuted", "bob", true)), await(1));
        manager.kick("bob");
        // The removed event still carries muted true from the earlier mute.
        assertEquals(Collections.singletonList(participant("vivoxParticipantRemoved", "bob", true)), await(1));
        manager.toggleMic("false");
        manager.toggleSound("true");
        manager.leave();
        // Both toggles fire their events before leave fires its own.
        assertEquals(Arrays.asList("vivoxLocalMicToggled {\"enabled\":false}", "vivoxLocalSoundToggled {\"enabled\":true}",
                participant("vivoxParticipantLeft", "me", false)), await(3));
    }

    @Test
    public void aRefusedTokenFiresVivoxError() throws Exception {
        signIn("");
        manager.join("room");
        assertEquals(Collections.singletonList("vivoxError {\"action\":\"join\",\"message\":\"Voice token refused: 401\"}"), await(1));
    }
}
