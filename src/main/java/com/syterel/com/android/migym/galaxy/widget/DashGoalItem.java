/*
 * Shows one goal as a clickable dashboard row, using the same galaxy_dash_item layout as the
 * challenge row. The constructors inflate and style the row, then setGoal writes the goal's name
 * and a description. The description is the workout total followed by a unit word, which is chosen
 * by goal type and by count. A "NoGoal" goal instead becomes a single full-width line, and its
 * description is hidden.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.galaxy.models.Goal;
import com.syterel.com.migym.tilton.R;

public class DashGoalItem extends LinearLayout {

	public DashGoalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DashGoalItem(Context context, AttributeSet attrs, Goal goal, View.OnClickListener setupCallback) {
		super(context, attrs);
		init();
		setGoal(goal);
	}
	
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.galaxy_dash_item, this);
		setBackgroundResource(R.drawable.g_dash_list_item_selector);
		setClickable(true);
	}

	/**
	 * A null goal leaves the row as it was inflated. A type that matches none of the five names
	 * sets the title but leaves the description as the layout set it.
	 */
	public void setGoal(Goal g) {
		
		if(g != null) {
			
			TextView title = (TextView) findViewById(R.id.goal_item_title);
			TextView desc = (TextView) findViewById(R.id.goal_item_desc);
			
			title.setText(g.name);
			// The number shown is truncated, but the singular/plural test uses the raw float. So
			// 1.5 shows "1" with the singular word, 2.0 shows "2" with the plural, and 0 also
			// takes the singular.
			String units = String.valueOf((int) g.totalWorkoutUnit);
			float unit = g.totalWorkoutUnit;
			
			if(g.type.equals("Calories")) {
				if(unit < 2) {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_calorie));
				} else {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_calories));
					
				}				
			} else if(g.type.equals("Distance")) {
				if(unit < 2) {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_distance_mi_single));
				} else {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_distance_mi));
				}
			} else if(g.type.equals("Workout")) {
				if(unit < 2) {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_workouts_single));
				} else {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_workouts));
				}
				
			} else if(g.type.equals("Time")) {
				if(unit < 2) {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_time_single));
				} else {
					desc.setText(units + ' ' + getResources().getString(R.string.g_dash_goal_time));
				}
			} else if (g.type.equals("NoGoal")) {
				title.setText(g.name);
				title.setTextSize(16);
				LayoutParams Params1 = new LayoutParams(
		    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    	title.setLayoutParams(Params1);
		    	title.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
		    	desc.setVisibility(View.GONE);
			}
		}
	}
	
}
