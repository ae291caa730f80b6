/*
 * Lists gyms with their name, address and, when known, their distance, and lets the user pick
 * several of them by tapping rows. Gyms are matched by getGymResultId and never by object
 * identity, both when checking whether a gym is selected and when toggling it. The constructor
 * copies the earlier result ids and turns them into Gym objects from the same locations list. The
 * device country decides whether distances show in km or mi.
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

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleLocationsAdapter extends ArrayAdapter<Gym> implements OnClickListener {

	private Context context;
	private List<Gym> locations;
	private List<Gym> selectedLocations;
	private List<String> previouslySelectedResultIds = null;
	private String locale = "";

	/**
	 * The ids are copied into a new list, so the caller's list is never changed.
	 * previouslySelectedResultIds may be null, in which case nothing starts out selected.
	 */
	public MyScheduleLocationsAdapter(Context context, int textViewResourceId, List<Gym> locations, ArrayList<String> previouslySelectedResultIds) {
		super(context, textViewResourceId, locations);
		
		this.context = context;
		this.locations = locations;
		
		// The country code of the current configuration is read once here. getView later checks it
		// against Utilities.getLocalCodeArray to choose the distance unit.
		locale = context.getResources().getConfiguration().locale.getCountry();
		
		if(previouslySelectedResultIds != null){
			this.previouslySelectedResultIds = new ArrayList<String>(previouslySelectedResultIds);
		}
		
		this.selectedLocations = new ArrayList<Gym>();
		
		buildSelectedListUsingIds();
	}
	
	/**
	 * Returns the live selection list and not a copy.
	 */
	public List<Gym> getSelectedLocations(){
		return selectedLocations;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Gym gym = locations.get(position);
		
		if(rowView == null){
			rowView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_myschedule_locations, null);
			rowView.setOnClickListener(this);
			Holder h = new Holder();
			h.name = (TextView)rowView.findViewById(R.id.myschedule_locations_item_name);
			h.distance = (TextView)rowView.findViewById(R.id.myschedule_locations_item_distance);
			h.address = (TextView)rowView.findViewById(R.id.myschedule_locations_item_address);
			rowView.setTag(h);
		}
		
		Holder holder = (Holder)rowView.getTag();
		holder.name.setText(gym.getName());
		holder.address.setText(gym.getFullAddress(false));
		
		// Distances default to km. A distance is shown only when it is non-null and non-zero. The
		// CITY_OF_EDMONTON cloud directory always keeps km; otherwise countries listed in
		// getLocalCodeArray switch to mi. For example, 3.14159 in a listed country gives "3.14
		// mi". String.format uses the default locale, so the decimal mark can differ by locale.
		String unitOfMeasure = "km";
		
		if(gym.getDistance() != null && gym.getDistance() != 0){
			holder.distance.setVisibility(View.VISIBLE);
			String cloudDbDirectory = GymConfig.getInstance().getCloud_db_directory();
			if((cloudDbDirectory != null) && (cloudDbDirectory.equalsIgnoreCase(GymConstants.CITY_OF_EDMONTON))) {
				unitOfMeasure = "km";
			} else if (Utilities.getLocalCodeArray().contains(locale)){
				unitOfMeasure = "mi";
			}
			holder.distance.setText(String.format("%.2f", gym.getDistance()) + " " + unitOfMeasure);
		} else {
			// INVISIBLE rather than GONE keeps the distance's space, so the row layout stays the
			// same with or without a distance.
			holder.distance.setVisibility(View.INVISIBLE);
		}
		
		holder.currentGym = gym;
		
		if(isGymSelected(gym)){
			rowView.setBackgroundColor(Utilities.brandColor());
			// Selected rows turn all three labels black only when the brand text colour is not
			// white.
			if(!GymConfig.getInstance().isBrandTextColorWhite()){
				holder.name.setTextColor(Color.BLACK);
				holder.address.setTextColor(Color.BLACK);
				holder.distance.setTextColor(Color.BLACK);
			}
		} else {
			rowView.setBackgroundColor(Utilities.getSecondaryColor());
		}		
		
		return rowView;
	}

	/**
	 * Toggles by result id, so a different Gym instance with the same id counts as already
	 * selected. The stored instance is the one removed.
	 */
	@Override
	public void onClick(View v) {
		Holder h = (Holder)v.getTag();
		String thisGymId = h.currentGym.getGymResultId();
		Gym previouslySelectedGym = null;
		
		for(Gym selectedGym : selectedLocations){
			String selectedGymId = selectedGym.getGymResultId();
			if(selectedGymId.equals(thisGymId)){
				previouslySelectedGym = selectedGym;
				break;
			}
		}

		if(previouslySelectedGym != null){
			selectedLocations.remove(previouslySelectedGym);
			v.setBackgroundColor(Utilities.getSecondaryColor());
			h.name.setTextColor(Color.WHITE);
			h.address.setTextColor(Color.WHITE);
			h.distance.setTextColor(Color.WHITE);
		} else {
			selectedLocations.add(h.currentGym);
			v.setBackgroundColor(Utilities.brandColor());
			if(!GymConfig.getInstance().isBrandTextColorWhite()){
				h.name.setTextColor(Color.BLACK);
				h.address.setTextColor(Color.BLACK);
				h.distance.setTextColor(Color.BLACK);
			}
		}
	}
	
	private boolean isGymSelected(Gym g){
		boolean selected = false;
		
		for(Gym selectedGym : selectedLocations){
			if(g.getGymResultId().equals(selectedGym.getGymResultId())){
				selected = true;
				break;
			}
		}
		
		return selected;
	}
	
	private class Holder{
		public TextView name;
		public TextView distance;
		public TextView address;
		public Gym currentGym;
	}
	
	/**
	 * The selection follows the order of the id list, and each id takes the first gym whose id
	 * matches. Ids with no gym are skipped. For example, ids ["b","a"] over locations [a,b] give
	 * [b,a].
	 */
	private void buildSelectedListUsingIds() {
		
			if (previouslySelectedResultIds != null) {
				for (String resultId : previouslySelectedResultIds) {
					for (Gym g : this.locations) {
						if (resultId.equals(g.getGymResultId())) {
							selectedLocations.add(g);
							break;
						}
					}
				}
			}
	}
}
