/*
 * Shows a list of strings in which each tap on a row adds its string to selectedChoices or removes
 * it. Selected rows use the brand colour and the others use the secondary colour. The constructor
 * moves each earlier choice that matches a string into selectedChoices and removes it from
 * previouslySelectedChoices. That list is the caller's own list object, so the caller sees those
 * removals too. getSelectedRows returns the live selection, which keeps changing with later taps.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends ArrayAdapter<String> implements OnClickListener {

	private Context context;
	private List<String> choices;
	private List<String> selectedChoices;
	private List<String> previouslySelectedChoices = null;

	/**
	 * previouslySelectedChoices may be null, in which case nothing starts out selected.
	 */
	public MultiSelectAdapter(Context context, int textViewResourceId, List<String> choices, List<String> previouslySelectedChoices) {
		super(context, textViewResourceId, choices);
		
		this.context = context;
		this.choices = choices;
		
		if(previouslySelectedChoices != null){
			this.previouslySelectedChoices = previouslySelectedChoices;
		}
		
		this.selectedChoices = new ArrayList<String>();
		// The earlier selection is taken over for every choice, drawn or not.
		for (String choice : choices) {
			checkStringIfPreviouslySelected(choice);
		}
	}
	
	/**
	 * Returns the adapter's own list and not a copy, so later taps still change what the caller
	 * holds.
	 */
	public List<String> getSelectedRows(){
		return selectedChoices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		String rowString = choices.get(position);
		
		if(rowView == null){
			rowView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_single_item, null);
			// The click listener is attached only when a row is inflated, and a recycled row keeps
			// it. currentString is refreshed below so that a tap always acts on the string the row
			// now shows.
			rowView.setOnClickListener(this);
			Holder h = new Holder();
			h.label = (TextView)rowView.findViewById(R.id.list_item_single_label);
			rowView.setTag(h);
		}
		
		Holder holder = (Holder)rowView.getTag();
		holder.label.setText(rowString);
		holder.currentString = rowString;
		
		// This moves any earlier choice still left for this string into the selection before the
		// row colour is chosen.
		this.checkStringIfPreviouslySelected(rowString);
		
		if(this.isRowSelected(rowString)){
			rowView.setBackgroundColor(Utilities.brandColor());
			// The label turns black only when the brand text colour is not white; otherwise it
			// keeps its current colour. Unselected rows are always set back to white.
			if(!GymConfig.getInstance().isBrandTextColorWhite()){
				holder.label.setTextColor(Color.BLACK);
			}
		} else {
			rowView.setBackgroundColor(Utilities.getSecondaryColor());
			holder.label.setTextColor(Color.WHITE);
		}
		
		
		return rowView;
	}
	
	/**
	 * Finds an equal string in selectedChoices and removes it, or adds the row's string when there
	 * is none. The tapped view is recoloured directly, so no data-set change is signalled.
	 */
	@Override
	public void onClick(View v) {
		Holder h = (Holder)v.getTag();
		String currentString = h.currentString;
		String previouslySelectedString = null;
		
		for(String selectedString : selectedChoices){
			if(selectedString.equals(currentString)){
				previouslySelectedString = selectedString;
				break;
			}
		}

		if(previouslySelectedString != null){
			selectedChoices.remove(previouslySelectedString);
			v.setBackgroundColor(Utilities.getSecondaryColor());
			h.label.setTextColor(Color.WHITE);
		} else {
			selectedChoices.add(h.currentString);
			v.setBackgroundColor(Utilities.brandColor());
			if(!GymConfig.getInstance().isBrandTextColorWhite()){
				h.label.setTextColor(Color.BLACK);
			}
		}
	}
	
	private boolean isRowSelected(String rowString){
		boolean selected = false;
		
		for(String selectedString : selectedChoices){
			if(rowString.equals(selectedString)){
				selected = true;
				break;
			}
		}
		
		return selected;
	}
	
	private class Holder{
		public TextView label;
		public String currentString;
	}
	
	/**
	 * For example, with choices ["Yoga","Spin"] and earlier choices ["Spin"], only "Spin" is added
	 * to selectedChoices, and the earlier list ends up empty. At most one entry is consumed per
	 * call.
	 */
	private void checkStringIfPreviouslySelected(String stringToCheck) {
		
		String idToRemove = null;

			if (previouslySelectedChoices != null) {
				for (String result : previouslySelectedChoices) {
					if (result.equals(stringToCheck)) {
						selectedChoices.add(stringToCheck);
						idToRemove = result;
						break;
					}
				}
				
				if (idToRemove != null) {
					previouslySelectedChoices.remove(idToRemove);
				}
			}
	}
}
