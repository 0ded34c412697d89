/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class UserMethods {
    private UserMethods() {
    }

    static void register(StubServer s) {
    }
}
