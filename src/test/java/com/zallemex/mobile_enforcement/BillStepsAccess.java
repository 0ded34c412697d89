package com.zallemex.mobile_enforcement;

/** BillSteps for the tests of the screens in other packages. */
public final class BillStepsAccess {
    private BillStepsAccess() {
    }
    public static final String FINISH = BillSteps.FINISH;
    public static MainActivity writeBill(String n) throws Exception { return BillSteps.writeBill(n); }
    public static android.view.View billingView(MainActivity m) { return BillSteps.billingView(m); }
    public static void waitForAlert(String m) throws Exception { BillSteps.waitForAlert(m); }
    public static void answer(int b) { BillSteps.answer(b); }
    public static void login(String phone) throws Exception { BillSteps.login(phone); }
    public static Billing_Fragment billingPage(MainActivity m) { return BillSteps.billingPage(m); }
    public static void pick(String label) { BillSteps.pick(label); }
    public static void idle() { BillSteps.idle(); }
    public static String text(android.view.View v, int id) { return BillSteps.text(v, id); }
}
