// Part of the server stand-in.
package stubserver;

class EventPlatform {

    static void register() {
    }
}
