/*
 * Stand-in for the Baidu navigation SDK's route-guide UI controller (com.baidu.navisdk.ui.routeguide.a.c). The
 * pick-point view's Back runs its l() and m(), which act on SDK views that do not exist here, so they do
 * nothing.
 */
package com.baidu.navisdk.ui.routeguide.a;

public class c {
	private static final c sInstance = new c();

	public static c a() {
		return sInstance;
	}

	public void l() {
	}

	public void m() {
	}
}
