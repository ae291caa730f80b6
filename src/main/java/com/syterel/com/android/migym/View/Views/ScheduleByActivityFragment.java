/*
 * Shows a gym's events in an expandable list, with one group per activity and groups sorted by
 * name. The build methods fill mCategories and mEventMap, and updateCategoryAdapter then wraps
 * both in a new adapter. Each entry point (initial load, filtering by a search query, excluding by
 * class name, or clearing the filter) rebuilds the data and then the adapter, in that order. The
 * gym is read from the arguments in onCreate and the views are set up in onCreateView; the first
 * load happens in onViewCreated, after the chosen category is saved to preferences.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.ScheduleExpandableListAdapter;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class renders the Schedule tab by calling methods of parent class (BaseScheduleFragment)
 * you should find most methods here in parent class.
 * This inflates the View schedule_expandablelistview and lists the events of a Gym grouped by activity.
 * It implements search functionality.
 */
public class ScheduleByActivityFragment extends BaseScheduleFragment implements ExpandableListView.OnGroupExpandListener {


    private ExpandableListView elistview;
    private ScheduleExpandableListAdapter activityAdapter;
    /**
     * Keyed by activity name; after a build it holds only activities with at least one matching
     * event.
     */
    private Map<String, List<Event>> mEventMap;
    /**
     * After a build it lists the same names as mEventMap's keys; updateCategoryAdapter sorts it in
     * place.
     */
    private List<String> mCategories;
    private LayoutInflater minflater;
    private Gym selectedGym;
    private GymConfig gymConfig;

    /**
     * Called when the fragment is first created.
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        selectedGym = (Gym) getArguments().getSerializable(getGym);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Kept so the adapter can inflate its rows each time it is rebuilt.
        minflater = inflater;

        View v = minflater.inflate(R.layout.schedule_expandablelistview, container, false);
        gymConfig = GymConfig.getInstance();


        elistview = (ExpandableListView) v.findViewById(R.id.List);


        elistview.setBackgroundColor(Utilities.getBackgroundColor());
        int appTextColor = gymConfig.getTheme_text_color();

        // Rows inside a group are drawn without dividers, while groups are separated by 4-pixel
        // lines in the theme text color.
        elistview.setChildDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        elistview.setDivider(new ColorDrawable(appTextColor));
        elistview.setDividerHeight(4);

        v.findViewById(R.id.content_frame).setBackgroundColor(Utilities.getBackgroundColor());

        gymName = getArguments().getString(getNameOfGym);
        gymName = getArguments().getString(getNameOfGym);
        // The category is read here and used in onViewCreated, which runs after this method.
        category = (GymConstants.ScheduleCategory) getArguments().getSerializable(getCategory);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preference is stored before the list is loaded.
        Preferences.setSelectedCategoryInPreference(getActivity(), category);
        loadAdapterWithData(category);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Flurry Analytics - Log an event for viewing this fragment
        FlurryAgent.logEvent("View schedule screen by activity");
    }

    @Override
    public void updatePageIndicator(int current, int total) {

    }

    @Override
    protected void loadAdapterWithData(GymConstants.ScheduleCategory category) {
        // The full list is built with an empty query, followed by a new adapter.
        buildEventMap();
        updateCategoryAdapter();
    }

    protected void updateCategoryAdapter() {

        // If no categories, hide entire adapter
        if (mCategories != null && mCategories.size() > 0) {
            elistview.setVisibility(View.VISIBLE);

            // Natural String order puts uppercase letters before lowercase ones, so "Yoga",
            // "Boxing", "aqua" becomes "Boxing", "Yoga", "aqua".
            Collections.sort(mCategories);
            activityAdapter = new ScheduleExpandableListAdapter(this, mCategories, mEventMap,selectedGym.getName());
            activityAdapter.setInflater(minflater, getActivity());
            elistview.setAdapter(activityAdapter);
        }
        else {
            elistview.setVisibility(View.GONE);
        }
    }

    protected void buildEventMapForQuery(String query) {
        try {
            mCategories = new ArrayList<String>();
            // The gym returns null here until its events have been read.
            mCategories = selectedGym.getEventsByActivity();
            mEventMap = new LinkedHashMap<String, List<Event>>();

            if (mCategories == null) // Events not loaded yet, read them for the gym first
            {
                GymManager gymManager = GymManager.getInstance(getActivity());

                // Loads the gym's events and then asks for the activity list again; if it is still
                // null, the map stays empty and the list is hidden.
                gymManager.readEventsForGym(selectedGym);
                mCategories = selectedGym.getEventsByActivity();
            }

            List<Event> eventsForCategory;
            List<Event> filteredEventsForCategory;
            List<String> categorySubset = new ArrayList<String>();

            if (mCategories != null && mCategories.size() > 0) {
                for (String category : mCategories) {

                    GymManager gymManager = GymManager.getInstance(getActivity());
                    eventsForCategory = gymManager.getEventsByCategory(selectedGym, category);

                    // Extract those events which match the search query
                    filteredEventsForCategory = new ArrayList<Event>();
                    for (Event event : eventsForCategory) {
                        // The match test comes from the parent class; buildEventMap passes an
                        // empty query.
                        if (this.eventContainsSearchQuery(event, query)) {
                            filteredEventsForCategory.add(event);
                        }
                    }

                    // Activities with no surviving events are dropped: for Yoga with 3 events and
                    // Spin with 2, a query that matches one Spin event gives the map {Spin: [that
                    // event]} and the list [Spin].
                    if (filteredEventsForCategory.size() > 0) {
                        mEventMap.put(category, filteredEventsForCategory);
                        categorySubset.add(category);
                    }
                }

                // Update category list
                mCategories = categorySubset;
            }
        } catch (Exception e) {
            // Any exception stops the build where it is, so mCategories may still hold the
            // unfiltered list while mEventMap is only partly filled.
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", e.getMessage());
        }
    }


    /**
     * Keeps the events whose class name does not contain the query, grouped the same way as
     * buildEventMapForQuery.
     */
    protected void buildEventMapExcludingClassQuery(String query) {
        try {
            mCategories = new ArrayList<String>();
            mCategories = selectedGym.getEventsByActivity();
            mEventMap = new LinkedHashMap<String, List<Event>>();

            if (mCategories == null) // Events not loaded yet, read them for the gym first
            {
                GymManager gymManager = GymManager.getInstance(getActivity());

                gymManager.readEventsForGym(selectedGym);
                mCategories = selectedGym.getEventsByActivity();
            }

            List<Event> eventsForCategory;
            List<Event> filteredEventsForCategory;
            List<String> categorySubset = new ArrayList<String>();

            if (mCategories != null && mCategories.size() > 0) {
                for (String category : mCategories) {

                    GymManager gymManager = GymManager.getInstance(getActivity());
                    eventsForCategory = gymManager.getEventsByCategory(selectedGym, category);

                    // Extract those events which DON'T match the search query
                    filteredEventsForCategory = new ArrayList<Event>();
                    for (Event event : eventsForCategory) {
                        // String.contains is case-sensitive: the query "Spin" drops "Spin 45" but
                        // keeps "spin 45".
                        if (!event.getClassName().contains(query)) {
                            filteredEventsForCategory.add(event);
                        }
                    }

                    if (filteredEventsForCategory.size() > 0) {
                        mEventMap.put(category, filteredEventsForCategory);
                        categorySubset.add(category);
                    }
                }

                // Update category list
                mCategories = categorySubset;
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", e.getMessage());
        }
    }

    protected void buildEventMap() {
        buildEventMapForQuery("");
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded, so at most one group stays open.
        int len = activityAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                elistview.collapseGroup(i);
            }
        }
    }

    @Override
    public void filterEventsForQuery(String query) {
        // Indicate that Events are being filtered
        this.isFiltered = true;
        // The data is rebuilt before the adapter, and checkForResults runs last because it reads
        // the rebuilt mCategories.
        buildEventMapForQuery(query);
        updateCategoryAdapter();
        checkForResults(query);
    }

    @Override
    public void filterEventsExcludingQuery(String query) {
        // Unlike filterEventsForQuery, this sets no filter flag and shows no alert; if nothing
        // remains, the list is simply hidden.
        buildEventMapExcludingClassQuery(query);
        updateCategoryAdapter();
    }

    @Override
    public void unfilterEvents() {
        // Clears the search text and the flag, then rebuilds the full list.
        this.clearFilterText();
        this.isFiltered = false;
        buildEventMap();
        updateCategoryAdapter();
    }

    private void checkForResults(String query) {
        // Show alert if the filtered list is empty
        if (mCategories != null && mCategories.size() < 1) {
            // The alert appears only when the list is non-null and empty, with the query as its
            // title; the filter is then removed, so the full list returns.
            String title = query;
            String message = getString(R.string.schedule_filter_none_message);
            ((BaseSherlockActivity) getActivity()).showAlertDialog(title, message, null, null);

            // Turn off the filter
            this.unfilterEvents();
        }
    }

}
