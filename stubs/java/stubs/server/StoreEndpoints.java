// Stand-in for the game server's in-app purchase endpoints: GET iap/google issues a new
// transactionId; POST iap/v2/google checks the base64 receipt and signature against the Play
// Billing stand-in's key and answers 200 for a transaction it issued, 400 {"code":"alreadyProcessed"}
// for one already validated, 400 {"code":"notFound"} for one it never issued and 400
// {"code":"invalidSignature"} for a receipt the store did not sign; POST iap/log is kept in the
// server's requests.
package stubs.server;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class StoreEndpoints {

    static void install(GameServer server) {
        // Transaction ids issued, to whether they were validated.
        Map<String, Boolean> transactions = new ConcurrentHashMap<>();
        server.handlers.put("GET /iap/google", request -> {
            String transactionId = UUID.randomUUID().toString();
            transactions.put(transactionId, false);
            return json(NanoHTTPD.Response.Status.OK, "{\"transactionId\":\"" + transactionId + "\"}");
        });
        server.handlers.put("POST /iap/v2/google", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonObject receipt = JsonParser.parseString(body.get("receipt").getAsString()).getAsJsonObject();
            byte[] data = Base64.getDecoder().decode(receipt.get("data").getAsString());
            String signature = new String(Base64.getDecoder().decode(receipt.get("signature").getAsString()), StandardCharsets.UTF_8);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(BillingClient.PLAY_KEYS.getPublic());
            verifier.update(data);
            if (!verifier.verify(Base64.getDecoder().decode(signature))) {
                return json(NanoHTTPD.Response.Status.BAD_REQUEST, "{\"code\":\"invalidSignature\"}");
            }
            Boolean validated = transactions.replace(body.get("accountId").getAsString(), true);
            if (validated == null) {
                return json(NanoHTTPD.Response.Status.BAD_REQUEST, "{\"code\":\"notFound\"}");
            }
            return validated ? json(NanoHTTPD.Response.Status.BAD_REQUEST, "{\"code\":\"alreadyProcessed\"}")
                    : json(NanoHTTPD.Response.Status.OK, "{}");
        });
        server.handlers.put("POST /iap/log", request -> json(NanoHTTPD.Response.Status.OK, "{}"));
    }

    private static NanoHTTPD.Response json(NanoHTTPD.Response.Status status, String body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json", body);
    }
}
