// Stub server actions: Gifts (filled by its job issue).
package stubserver;

class Gifts {
    static void register(StubServer s) {
    }
}
