package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.syterel.com.android.migym.Data.Info.Event;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The list of a schedule's events; the positions in separatorsSet are day headers.
 */
public class EventAdapter extends ArrayAdapter<Event> {

	protected TreeSet<Integer> separatorsSet = new TreeSet<Integer>();
	protected LayoutInflater inflater;
	protected String className;

	public EventAdapter(Context context, int resource, ArrayList<Event> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	/** Marks the row just added for event as the header of its day. */
	public void addSeparatorItem(Event event) {
		separatorsSet.add(getCount() - 1);
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		separatorsSet.clear();
		super.clear();
	}
}
