// Stand-in for the live poll results socket (Socket.IO 1.x/2.x at https://polling.example): every answer
// a user emits as "input" ({room: question key, text: answer key, sender_name: answer, event_type, ...}) goes on
// to every connected client as "output-<question key>", the event the results charts listen to.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

class PollingSocket {

    private static SocketIOServer server;

    /** Listens where the hosts file points polling.example, with TLS from StubServer's keystore. */
    static void start() throws Exception {
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getByName("polling.example").getHostAddress());
        config.setPort(Integer.getInteger("stubserver.socketPort", 443));
        config.getSocketConfig().setReuseAddress(true);
        try (InputStream keyStore = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-tls.p12"))) {
            config.setKeyStore(keyStore);
            config.setKeyStorePassword("changeit");
            config.setKeyStoreFormat("PKCS12");
            server = new SocketIOServer(config);
            server.addEventListener("input", Map.class, (client, data, ack) -> {
                Object room = data.get("room");
                if (room == null || String.valueOf(room).isEmpty()) return;
                Map<String, Object> output = new LinkedHashMap<>();
                for (String key : new String[]{"room", "text", "sender", "sender_name", "event_type"}) output.put(key, data.get(key));
                server.getBroadcastOperations().sendEvent("output-" + room, output);
            });
            server.start();
        }
    }
}
