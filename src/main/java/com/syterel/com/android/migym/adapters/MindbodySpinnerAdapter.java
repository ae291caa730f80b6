/*
 * Shows a list of Gym objects in a spinner, and builds both the closed view and each dropdown row
 * through getCustomView from one layout. setInflater must be called before the spinner asks for
 * its first view, because new rows are inflated with that inflater. The count, the items and the
 * ids all come from the list given to the constructor.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

public class MindbodySpinnerAdapter extends ArrayAdapter<Gym> {
	private ArrayList<Gym> gymList; 
	private LayoutInflater minflater;
	public MindbodySpinnerAdapter(Context context, int textViewResourceId, ArrayList<Gym> fitnessList) {
		super(context, textViewResourceId, fitnessList);
		gymList = fitnessList;
	}
	
	/**
	 * Stores the inflater that getCustomView uses each time no recycled row is passed in. Until
	 * this is called, that field stays null.
	 */
	public void setInflater(LayoutInflater minflater){
		this.minflater = minflater;
		
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	     return getCustomView(position, convertView, parent);
	    
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 return getCustomView(position, convertView, parent);
	}

	
    /**
     * A new row is inflated only when no recycled row is passed, and its views are kept in a
     * ViewDataHolder in the row tag. Every call sets the icon and the name again, because a
     * recycled row may still show another gym. The Gym is also kept as the tag of the name label.
     */
    public View getCustomView(int position, View row, ViewGroup parent) {
		Gym gym = this.getItem(position);
		ViewDataHolder holder;
		if(row == null){
			holder = new ViewDataHolder();
			row  = minflater.inflate(R.layout.try_us_spinner_list_item, parent, false);
			holder.gymName = (TextView)row.findViewById(R.id.spinnerGymName);
			holder.locationIcon = (ImageView)row.findViewById(R.id.locationIcon);
			row.setTag(holder);
		}else{
			holder = (ViewDataHolder)row.getTag();
		}	
		holder.locationIcon.setImageResource(R.drawable.drop_down);
		holder.gymName.setText(gym.getName());
		holder.gymName.setTag(gym);
		return row;
	}
	
	@Override
	public int getCount() {
		// Reads the size of the list stored by the constructor rather than the ArrayAdapter's own
		// copy, so getItem and getCount stay in step.
		return gymList.size();
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Gym getItem(int position) {
		return gymList.get(position);
	}
	
	public static class ViewDataHolder{
		private TextView gymName;
		private ImageView locationIcon;
	}
}
