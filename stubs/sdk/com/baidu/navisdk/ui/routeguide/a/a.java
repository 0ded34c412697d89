/*
 * Stand-in for the Baidu navigation SDK's route-guide mode holder (com.baidu.navisdk.ui.routeguide.a.a): it is
 * told 4 when the pick-point view shows and 3 when it hides. What the SDK does with the code is not
 * visible from the caller, and nothing here reads it, so it is not kept.
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a {
	private static final a sInstance = new a();

	public static a b() {
		return sInstance;
	}

	public void b(int mode) {
	}
}
