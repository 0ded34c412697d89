/*
 * Click listener that only forwards the confirm button's click to u.h(), so the confirm logic
 * lives entirely in u.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Confirm button of the pick-point view u: runs u.h(), which hands on the tapped point.
 */
class w implements OnClickListener {

	private u pickPointView;

	w(u pickPointView) {
		this.pickPointView = pickPointView;
	}

	@Override
	public void onClick(View view) {
		pickPointView.h();
	}
}
