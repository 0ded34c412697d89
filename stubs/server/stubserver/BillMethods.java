/* Part of the stand-in web service (see StubServer). */
package stubserver;

final class BillMethods {
    private BillMethods() {
    }

    static void register(StubServer s) {
    }
}
