/*
 * Stand-in for the Baidu navigation SDK's route-guide subview base class (com.baidu.navisdk.ui.routeguide.subview.h).
 * Its subclass does the showing and hiding itself, so d() and e() have nothing left to do here.
 */
package com.baidu.navisdk.ui.routeguide.subview;

public class h {
	protected b a_3;

	protected void d() {
	}

	protected void e() {
	}
}
