/*
 * Builds its whole screen in code, with no layout resource: a white RelativeLayout fills the
 * window, a single black TextView is centered in it through CENTER_IN_PARENT, and onCreate sets
 * that tree as the content view.
 */
package com.syrerio.tv.kids.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PaySimulateActivity extends SyrerioBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rootView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootLp);
		rootView.setBackgroundColor(Color.WHITE);
		TextView text = new TextView(this);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text view has wrap-content size, so this one rule is enough to place it in the
		// middle of the screen.
		textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setText("模拟支付页");
		text.setTextColor(Color.BLACK);
		rootView.addView(text, textLp);
		setContentView(rootView, rootLp);
	}

}
