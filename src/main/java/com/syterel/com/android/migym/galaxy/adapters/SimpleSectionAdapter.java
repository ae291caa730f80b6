/*
 * Maps a flat list adapter onto a longer row list with a header before each run of items that
 * share a title. findSections builds rows in the constructor and again on every
 * notifyDataSetChanged. Each other method looks the position up in rows: it answers for a header
 * itself and hands an item's original position to the wrapped adapter.
 */
package com.syterel.com.android.migym.galaxy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and puts a header row before each section, the sections named by a
 * Sectionizer; consecutive items of the same section share one header.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {

	/**
	 * Headers take view type 0, so every type of the wrapped adapter is shifted up by one.
	 */
	private static final int VIEW_TYPE_HEADER = 0;

	private final Context context;
	private final BaseAdapter listAdapter;
	private final int headerLayoutId;
	private final int headerTextViewId;
	private final Sectionizer<T> sectionizer;
	/** For each row: the section title (a header) or the position in listAdapter (an item). */
	private final List<Object> rows = new ArrayList<Object>();

	public SimpleSectionAdapter(Context context, BaseAdapter listAdapter, int headerLayoutId, int headerTextViewId,
			Sectionizer<T> sectionizer) {
		this.context = context;
		this.listAdapter = listAdapter;
		this.headerLayoutId = headerLayoutId;
		this.headerTextViewId = headerTextViewId;
		this.sectionizer = sectionizer;
		findSections();
	}

	@SuppressWarnings("unchecked")
	private void findSections() {
		rows.clear();
		String previous = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			String section = sectionizer.getSectionTitleForItem((T) listAdapter.getItem(i));
			// A section starts only where the title differs from the previous item's. Items titled
			// A, A, B, A give the rows A, 0, 1, B, 2, A, 3, so a title gets a second header when
			// its items are not together.
			if (!section.equals(previous)) {
				rows.add(section);
				previous = section;
			}
			rows.add(i);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows are rebuilt before observers are told, so the list reads counts that match the
		// wrapped adapter.
		findSections();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		Object row = rows.get(position);
		return row instanceof Integer ? listAdapter.getItem((Integer) row) : row;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return listAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = rows.get(position);
		return row instanceof Integer ? listAdapter.getItemViewType((Integer) row) + 1 : VIEW_TYPE_HEADER;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows can't be clicked or selected.
		return rows.get(position) instanceof Integer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof Integer) {
			return listAdapter.getView((Integer) row, convertView, parent);
		}
		View header = convertView != null ? convertView : LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
		((TextView) header.findViewById(headerTextViewId)).setText((String) row);
		return header;
	}
}
