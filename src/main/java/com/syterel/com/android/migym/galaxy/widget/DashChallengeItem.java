/*
 * Shows one challenge as a clickable dashboard row. The constructors inflate and style the row,
 * then setChallenge fills in the title and a percent-complete line, or shows a join prompt when
 * there is no challenge or no stats for it.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.migym.tilton.R;

public class DashChallengeItem extends RelativeLayout {

	public DashChallengeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DashChallengeItem(Context context, AttributeSet attrs, Challenge c) {
		super(context, attrs);
		init();
		setChallenge(c);
	}
	
	
	/**
	 * The layout is inflated into this view itself, so setChallenge can find the title and
	 * description views as children of this row.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.galaxy_dash_item, this);
		setBackgroundResource(R.drawable.g_dash_list_item_selector);
		setClickable(true);
	}

	public void setChallenge(Challenge c) {
		
		TextView title = (TextView) findViewById(R.id.goal_item_title);
		TextView desc = (TextView) findViewById(R.id.goal_item_desc);
		
		// Without stats there is nothing to measure, so the row turns into a single full-width
		// prompt and the description leaves the layout.
		if(c == null || c.myStats == null) {
			title.setText("Touch \"Challenges\" to join a challenge!");
			title.setTextSize(16);
			LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	title.setLayoutParams(Params1);
	    	title.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
	    	desc.setVisibility(View.GONE);
		} else {
			title.setText(c.name);
			
			// The float cast keeps the fraction: a value of 3 against a goal of 4 gives 0.75,
			// which shows as 75.
			int percentComplete = (int) (((float) c.myStats.value / c.goal) * 100);
			// Progress past the goal, such as 6 against 4 (150), is capped at 100.
			if(percentComplete > 100)
				percentComplete = 100;
			
			desc.setText(String.valueOf(percentComplete) + "%");
		}
	}
	
}
