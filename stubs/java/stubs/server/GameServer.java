// Stand-in for the game's server (the API_URL endpoints, the push-token endpoint, the DeltaDNA
// collector and the remote config source): a small HTTP server on 127.0.0.1. Endpoints are
// handlers keyed "METHOD path" in `handlers` (a key "METHOD path/*" takes every path under
// path); every request received is kept in `requests`.
// GET /remote-config answers the flat JSON object in stubs/data/remote_config.json.
package stubs.server;

import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class GameServer extends NanoHTTPD {

    public static final String REMOTE_CONFIG_FILE = "stubs/data/remote_config.json";

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public GameServer(int port) {
        super("127.0.0.1", port);
        handlers.put("GET /remote-config", request -> newFixedLengthResponse(Response.Status.OK, "application/json",
                new String(Files.readAllBytes(Paths.get(REMOTE_CONFIG_FILE)), StandardCharsets.UTF_8)));
        VoiceEndpoints.install(this);
        StoreEndpoints.install(this);
        AccountEndpoints.install(this);
    }

    public String url() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String length = session.getHeaders().get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(body);
            // NanoHTTPD 2.3.1 keeps the last query string on a reused connection: none without parameters.
            Request request = new Request(session.getMethod().name(), session.getUri(),
                    session.getParameters().isEmpty() ? null : session.getQueryParameterString(), new HashMap<>(session.getHeaders()),
                    new String(body, StandardCharsets.UTF_8));
            requests.add(request);
            Handler handler = handlers.get(request.method + " " + request.path);
            for (int i = request.path.lastIndexOf('/'); handler == null && i > 0; i = request.path.lastIndexOf('/', i - 1))
                handler = handlers.get(request.method + " " + request.path.substring(0, i) + "/*");
            if (handler == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            return handler.handle(request);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }
}
