/*
 * Spinner adapter that shows a list of screen names, drawing the closed spinner and each drop-down
 * row from the same inflated layout. Count and items are read from the list passed to the
 * constructor rather than from the ArrayAdapter's own storage. setInflater must be called before
 * the first row is drawn, because rows are inflated with that inflater.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

import java.util.List;

public class SettingsSpinnerAdapter extends ArrayAdapter <String>{

	/**
	 * Read directly by getCount and getItem, so it must not be null.
	 */
	private List<String> defaultScreens;
	private LayoutInflater minflater;
	
	///******* Constructor to initialize the default screen list *******////
	public SettingsSpinnerAdapter(Context context, int resource, List<String> defaultScreens) {
		// Only the resource id goes to the superclass; the items come from defaultScreens through
		// the overrides below.
		super(context, resource);
		this.defaultScreens = defaultScreens;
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

		String defaultScreen = getItem(position);

		View row=convertView;
		ViewDataHolder holder = null;

		// A new row is inflated and gets a holder as its tag, while a recycled row reuses that
		// holder, so the text view is looked up once per inflated row.
		if(row == null){
			holder=new ViewDataHolder();
			row = minflater.inflate(R.layout.list_item_settings, parent, false);
			holder.defaultScreenName = (TextView) row.findViewById(R.id.text_screen_name_spinner);
			row.setTag(holder);
		}
		else{
			holder=(ViewDataHolder)row.getTag();
		}

		holder.defaultScreenName.setText(defaultScreen);
		// The name is also kept as the text view's tag, so code holding the view can read the item
		// without knowing its position.
		holder.defaultScreenName.setTag(defaultScreen);

		return row;
	}

	@Override
	public int getCount() {
		return defaultScreens.size();
	}

	@Override
	public String getItem(int position) {
		return defaultScreens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewDataHolder{
		private TextView defaultScreenName;
	}
}
