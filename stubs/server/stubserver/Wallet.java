// Stub server actions: Wallet (filled by its job issue).
package stubserver;

class Wallet {
    static void register(StubServer s) {
    }
}
