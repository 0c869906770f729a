// Stub server actions: Account (filled by its job issue).
package stubserver;

class Account {
    static void register(StubServer s) {
    }
}
