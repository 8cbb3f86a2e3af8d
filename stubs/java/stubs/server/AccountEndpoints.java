// Stand-in for the game server's account endpoints: mobile registration (the cas-sig signature is
// checked with the apiSecret of the remote config source's "secrets"), the push-token endpoint,
// the device log upload, and the DeltaDNA collector at the path the native settings
// flavourmodule.getDeltaDnaCollectionUrl and flavourmodule.getDeltaDnaEnvKey name.
package stubs.server;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class AccountEndpoints {

    /** Registered users by device id. */
    public static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Push tokens by the Authorization they were sent with. */
    public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Uploaded device logs by their date. */
    public static final Map<String, String> logs = new ConcurrentHashMap<>();
    /** Events received by the DeltaDNA collector. */
    public static final List<JSONObject> deltaEvents = Collections.synchronizedList(new ArrayList<>());

    static void install(GameServer server) {
        server.handlers.put("POST /auth/register/mobile", AccountEndpoints::register);
        server.handlers.put("POST /users/device/token", request -> {
            for (String pair : request.body.split("&")) {
                if (pair.startsWith("token=")) {
                    pushTokens.put(String.valueOf(request.headers.get("authorization")), URLDecoder.decode(pair.substring(6), "UTF-8"));
                    return json(Status.OK, new JSONObject());
                }
            }
            return json(Status.BAD_REQUEST, new JSONObject().put("error", "token missing"));
        });
        server.handlers.put("POST /users/device/logs", request -> {
            logs.put(request.headers.get("date"), request.body);
            return json(Status.OK, new JSONObject());
        });
        String collectUrl = System.getProperty("flavourmodule.getDeltaDnaCollectionUrl");
        String envKey = System.getProperty("flavourmodule.getDeltaDnaEnvKey");
        if (collectUrl != null && envKey != null) {
            server.handlers.put("POST " + URI.create(collectUrl).getPath() + envKey, request -> {
                deltaEvents.add(new JSONObject(request.body));
                return NanoHTTPD.newFixedLengthResponse(Status.NO_CONTENT, null, "");
            });
        }
    }

    private static NanoHTTPD.Response register(GameServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        String secret = new JSONObject(new JSONObject(new String(Files.readAllBytes(Paths.get(GameServer.REMOTE_CONFIG_FILE)),
                StandardCharsets.UTF_8)).getString("secrets")).getString("apiSecret");
        if (!sign(body, secret).equals(request.headers.get("cas-sig"))) {
            return json(Status.BAD_REQUEST, new JSONObject().put("error", "InvalidSignature").put("message", "Request signature does not match"));
        }
        JSONObject user = users.get(body.optString("deviceId"));
        if (user == null) {
            String id = UUID.randomUUID().toString();
            user = new JSONObject()
                    .put("profile", new JSONObject().put("id", id)
                            .put("username", new JSONObject().put("currentUsername", "guest-" + id.substring(0, 8))))
                    .put("affiliateId", body.optString("affiliateId"))
                    .put("analytics", new JSONObject().put("userId", id).put("sessionId", UUID.randomUUID().toString()))
                    .put("settings", new JSONObject().put("lang", "en"));
            users.put(body.optString("deviceId"), user);
        }
        return json(Status.OK, new JSONObject().put("token", UUID.randomUUID().toString()).put("userData", user));
    }

    /** HMAC-SHA256 (hex) keyed by the secret over "i&&key&&value&&" for the sorted keys, then the secret. */
    private static String sign(JSONObject body, String secret) throws Exception {
        List<String> keys = new ArrayList<>();
        body.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            payload.append(i).append("&&").append(keys.get(i)).append("&&").append(body.getString(keys.get(i))).append("&&");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(payload.append(secret).toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static NanoHTTPD.Response json(Status status, JSONObject json) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json", json.toString());
    }
}
