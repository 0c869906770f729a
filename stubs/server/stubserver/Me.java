// Stub server actions: Me (filled by its job issue).
package stubserver;

class Me {
    static void register(StubServer s) {
    }
}
