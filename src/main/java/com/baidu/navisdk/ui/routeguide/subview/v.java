/*
 * Click listener that only forwards a click on the pick-point view's back button to u.f(); all
 * back handling lives in u.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back button of the pick-point view u: runs u.f().
 */
class v implements OnClickListener {

	private u pickPointView;

	v(u pickPointView) {
		this.pickPointView = pickPointView;
	}

	@Override
	public void onClick(View view) {
		pickPointView.f();
	}
}
