/*
 * Shows gyms as rows with name, address, city and state, distance and a favorite star, plus a
 * directions button and a tappable right-side area. getView inflates list_item_location only for
 * new rows and caches its views in a RowHolder tag. On every bind it then calls
 * setRowClickListeners and setRowViewData, which read the holder back from that tag. Every tap
 * goes to a LocationItemListener, which must be set before rows are clicked.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.util.List;

public class LocationsMapAdapter extends BaseAdapter {
	public List<Gym> gyms;
	public Context context;
	private LocationItemListener listener;
	private String locale;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor and not changed by this class; rows compare gym result ids to
	 * it exactly.
	 */
	private String favoriteGymId;
	private GymConfig gymConfig;

	public LocationsMapAdapter(Context context, List<Gym> gyms) {
		this.context = context;
		this.gyms = gyms;
		
		String fromPreference = Preferences.getFavoriteGymIDFromPreference(context);
		favoriteGymId = fromPreference;
		locale = context.getResources().getConfiguration().locale.getCountry();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gymConfig = GymConfig.getInstance();
	}
	
	public void setListener(LocationItemListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getCount()
	{
		return gyms.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return gyms.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View rowView, final ViewGroup parent)
	{
		RowHolder holder = null;

		final Gym data = (Gym) getItem(position);

		if (rowView == null)
		{
			
			int appTextColor = gymConfig.getTheme_text_color();
			
			rowView = inflater.inflate(R.layout.list_item_location, null);
			
			holder = new RowHolder();
			holder.location = data;
			
			holder.favoriteButton = (ImageView) rowView.findViewById(R.id.favoriteButton);
			holder.directionsButton = (ImageView) rowView.findViewById(R.id.directionsButton);
			holder.nameLabel = (TextView) rowView.findViewById(R.id.name);
			holder.addressLabel = (TextView) rowView.findViewById(R.id.address);
			holder.distanceLabel = (TextView) rowView.findViewById(R.id.distance);
			holder.cityStateLabel = (TextView) rowView.findViewById(R.id.city_state);
			holder.rightSideClickableContainer = rowView.findViewById(R.id.right_side_container);
			setRowViewStyling(holder, appTextColor);
			rowView.setTag(holder);
			
		}
		else
		{
			holder = (RowHolder) rowView.getTag();
		}
		setRowClickListeners(rowView, data);
		setRowViewData(rowView, data);
		return rowView;
	}

	private void setRowViewStyling(RowHolder holder, int appTextColor)
	{
		holder.nameLabel.setTextColor(appTextColor);
		holder.addressLabel.setTextColor(appTextColor);
		holder.distanceLabel.setTextColor(appTextColor);
		holder.cityStateLabel.setTextColor(appTextColor);
	}
	
	/**
	 * Fills every label on each bind, so recycled rows never keep another gym's text. City and
	 * state are joined as "city , state" when both are present; otherwise whichever one is
	 * non-empty is shown, or nothing. For example, city "Springfield" and state "IL" give
	 * "Springfield , IL".
	 */
	private void setRowViewData(View convertView, final Gym data)
	{
		RowHolder h = (RowHolder) convertView.getTag();
		convertView.setBackgroundColor(Utilities.getPrimaryColor());
		h.nameLabel.setText(data.getName());
		h.addressLabel.setText(data.getAddress());
		String cityState = "";
		String comma = " , ";
		String cityStateTitle = "";
		String city = data.getCity();
		String state = data.getState();
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state))
		{
			cityStateTitle = city + comma + state;
		}
		else if (!TextUtils.isEmpty(data.getCity()))
		{
			cityStateTitle = data.getCity() + "";
		}
		else if (!TextUtils.isEmpty(data.getState()))
		{
			cityStateTitle = cityState.concat(data.getState() + "");
		}
		else
		{
			cityStateTitle = "";
		}		
		h.cityStateLabel.setText(cityStateTitle);
		// Kilometres by default; miles only when the cloud directory is not
		// GymConstants.CITY_OF_EDMONTON and the locale country is in
		// Utilities.getLocalCodeArray().
		String unit = "km";
		String cloudDirectory = GymConfig.getInstance().getCloud_db_directory();
		if (cloudDirectory != null && cloudDirectory.equalsIgnoreCase(GymConstants.CITY_OF_EDMONTON))
		{ 
            unit = "km";
        } else 
        {
			if (Utilities.getLocalCodeArray().contains(locale))
            {
			    unit = "mi";
			}
        }
		
		Log.d("Distance", "" + data.getDistance());
		// An unknown distance hides the label with INVISIBLE, which keeps its space; otherwise the
		// distance is shown with two decimals, e.g. 1.5 becomes "1.50 km".
		if (data.getDistance() != null)
        {
			h.distanceLabel.setVisibility(View.VISIBLE);
			h.distanceLabel.setText(String.format("%.2f", data.getDistance()) + " " + unit);
        }
        else
        {
        	h.distanceLabel.setVisibility(View.INVISIBLE);
        }
		
		if (favoriteGymId != null && favoriteGymId.equals(data.getGymResultId()))
		{
            h.favoriteButton.setImageResource(R.drawable.favorite_chosen);
        }
        else
        {
            h.favoriteButton.setImageResource(R.drawable.favorite_icon);
        }
	}
	

	private void setRowClickListeners(View rowView, final Gym data)
	{
		RowHolder h = (RowHolder) rowView.getTag();
		h.rightSideClickableContainer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				listener.onSelectedLocation(data);
			}
		});

		/*
		 ** Set favorite button visual settings and listener
		 */
		h.favoriteButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// Re-tapping the current favorite does nothing. Otherwise any previous favorite id
				// is first passed to onUnSubscribePubNUb, then the star is lit and
				// onFavoritedLocation receives the new gym.
				if (!TextUtils.equals(data.getGymResultId(), favoriteGymId))
				{
					if (!TextUtils.isEmpty(favoriteGymId))
					{			
						listener.onUnSubscribePubNUb(favoriteGymId);
					}
					h.favoriteButton.setImageResource(R.drawable.favorite_chosen);
					listener.onFavoritedLocation(data);
				}
			}
		});

		h.directionsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				listener.onRequestDirections(data);
			}
		});
	}

	
	private class RowHolder
	{
		private Gym location;
		private ImageView favoriteButton;
		private ImageView directionsButton;
		private TextView nameLabel;
		private TextView addressLabel;
		private TextView cityStateLabel;
		private TextView distanceLabel;
		private View rightSideClickableContainer;
	}

	public interface LocationItemListener
	{
		public void onFavoritedLocation(Gym location);

		public void onUnSubscribePubNUb(String mCurrentValue);

		public void onSelectedLocation(Gym location);

		public void onRequestDirections(Gym location);
	}

}
