/*
 * Spinner adapter listing gyms; the closed spinner and each drop-down row are drawn from one
 * layout. Each row's text is a prefix from string resources followed by the gym's name.
 * setInflater must be called before the first row is drawn.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

/**
 * Custom adapter for the gym list which displays the spinner with all gyms
 *
 */
public class TryUsSpinnerAdapter extends ArrayAdapter<Gym> {

	/**
	 * Used to read the prefix string resource for each row.
	 */
	private Context context;
	private ArrayList<Gym> gymList;
	private LayoutInflater minflater;
	
	///******* Constructor to initialize the gym list *******////
	public TryUsSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Gym> gymList) {
		// The list is also passed to the superclass, but count and items are read from gymList
		// through the overrides below.
		super(context, textViewResourceId, gymList);
		// All Gyms
		this.context = context;
		this.gymList = gymList;
	}

	///******* To initialize the inflater used to inflate the rows *******////
	public void setInflater(LayoutInflater layoutInflater){
		this.minflater = layoutInflater;
	}

	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		Gym gym = getItem(position);

		View row=convertView;
		ViewDataHolder holder = null;

		// New rows are inflated and get a holder as their tag, while recycled rows reuse it, so
		// the text view is looked up once per inflated row.
		if(row == null){
			holder=new ViewDataHolder();
			row = minflater.inflate(R.layout.try_us_spinner_list_item, parent, false);
			holder.gymName = (TextView) row.findViewById(R.id.spinnerGymName);
			row.setTag(holder);
		}
		else{
			holder=(ViewDataHolder)row.getTag();
		}

		// The prefix and the name are joined with no separator, so any spacing between them must
		// come from the string resource.
		holder.gymName.setText(context.getResources().getString(R.string.try_us_location_spinner)+""+ Html.fromHtml("<b>" + gym.getName() + "</b>"));
		// The whole Gym is kept as the tag, so code holding the row can get the gym without going
		// through the position.
		holder.gymName.setTag(gym);

		return row;
	}

	@Override
	public int getCount() {
		return gymList.size();
	}

	@Override
	public Gym getItem(int position) {
		return gymList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so an item's id changes if the list is reordered.
		return position;
	}

	public static class ViewDataHolder{
		private TextView gymName;
	}
}
