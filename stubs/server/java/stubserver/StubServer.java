// Stand-in for the event platform's servers (web services, Realm webhooks, feed, gaming and polling sockets),
// run on this machine for the tests and the start command. Hosts the app names resolve here through
// stubs/hosts (-Djdk.net.hosts.file); TLS uses the key stubs/server/make-keystore.sh makes for those hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One request as the handlers see it. */
    public static class Request {
        public String method, host, path, body = "";
        public byte[] rawBody = new byte[0];
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> headers = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /**
     * Routes by key: "cfc:METHOD" for the ColdFusion services (?method=), "realm:SERVICE/WEBHOOK" for Realm
     * webhooks, otherwise "path:/the/path".
     */
    public static void route(String key, Handler handler) {
        ROUTES.put(key, handler);
    }

    static String routeKey(Request request) {
        if (request.path.endsWith(".cfc") && request.param("method") != null) return "cfc:" + request.param("method");
        int hook = request.path.indexOf("/incoming_webhook/");
        if (hook > 0) {
            String service = request.path.substring(0, hook);
            service = service.substring(service.lastIndexOf('/') + 1);
            return "realm:" + service + "/" + request.path.substring(hook + "/incoming_webhook/".length());
        }
        return "path:" + request.path;
    }

    /** Starts the server once per JVM; the JVM's end stops it. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubserver.running") != null) return;
        ShowData.get();
        Routes.registerAll();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-tls.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // listens where the hosts file points the app's hosts
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("s2.eventhost.example"), Integer.getInteger("stubserver.port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        PollingSocket.start();
        System.setProperty("stubserver.running", "true");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        request.headers.putAll(exchange.getRequestHeaders());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        request.rawBody = body.toByteArray();
        request.body = body.toString(StandardCharsets.UTF_8);

        Response response;
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String type = request.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(request.body, request.params);
            Handler handler = ROUTES.get(routeKey(request));
            response = handler == null ? Response.text(404, "no route " + routeKey(request)) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
