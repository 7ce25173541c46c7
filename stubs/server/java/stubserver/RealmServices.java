// Part of the server stand-in.
package stubserver;

class RealmServices {

    static void register() {
    }
}
