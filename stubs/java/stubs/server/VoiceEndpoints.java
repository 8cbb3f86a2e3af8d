// Stand-in for the game's server voice chat endpoint: GET /chat/game/voice/authorize/{action}/
// {channel}/{targetUserId} answers {"token": ...}, a Vivox access token the voice service stand-in
// (stubs.vivox.VoiceService) accepts once for that action, channel and user. A request without the
// user's token in Authorization is refused (401).
package stubs.server;

import fi.iki.elonen.NanoHTTPD;
import stubs.vivox.VoiceService;

class VoiceEndpoints {

    static void install(GameServer server) {
        server.handlers.put("GET /chat/game/voice/authorize/*", request -> {
            String authorization = request.headers.get("authorization");
            if (authorization == null || authorization.isEmpty())
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.UNAUTHORIZED, NanoHTTPD.MIME_PLAINTEXT, "Unauthorized");
            String[] route = request.path.split("/", -1);
            String token = VoiceService.issueToken(route[5], route[6], route[7]);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", "{\"token\":\"" + token + "\"}");
        });
    }
}
