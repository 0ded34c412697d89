/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class ProjectMethods {
    private ProjectMethods() {
    }

    static void register(StubServer s) {
    }
}
