// Stub server actions: Diary (filled by its job issue).
package stubserver;

class Diary {
    static void register(StubServer s) {
    }
}
