/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class ScoreMethods {
    private ScoreMethods() {
    }

    static void register(StubServer s) {
    }
}
