// Part of the server stand-in: the live poll results socket (polling.example).
package stubserver;

import javax.net.ssl.SSLContext;

class PollingSocket {

    static void start(SSLContext ssl) {
    }
}
