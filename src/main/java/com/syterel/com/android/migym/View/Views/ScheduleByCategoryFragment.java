/*
 * Shows the events of one parent category in an expandable list, with one group per subcategory
 * and groups sorted by name. The parent category name comes from the arguments under
 * KEY_PARENT_CATEGORY, and GymManager, obtained in onCreate, supplies both the subcategory names
 * and the events for each subcategory. The build methods fill mCategories and mEventMap;
 * updateCategoryAdapter then wraps them in a new adapter. Search filtering, exclusion by class
 * name and clearing the filter each rebuild the data and then the adapter, and the first load runs
 * in onViewCreated.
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
 * This lists the events of a parent category grouped by its subcategories.
 *
 */
public class ScheduleByCategoryFragment extends BaseScheduleFragment implements ExpandableListView.OnGroupExpandListener {

    /**
     * Argument key under which the caller passes the parent category name.
     */
    public static String KEY_PARENT_CATEGORY = "subcategoryParent";
    private ExpandableListView expandableListView;
    private ScheduleExpandableListAdapter activityAdapter;
    /**
     * Keyed by subcategory name; after a build it holds only subcategories with at least one
     * matching event.
     */
    private Map<String, List<Event>> mEventMap;
    /**
     * The parent category whose subcategories become the list groups; it is set in onCreateView,
     * before any build runs.
     */
    private String categoryName;
    private Gym selectedGym;
    private List<String> mCategories;
    /**
     * Set once in onCreate; every build method depends on it.
     */
    private GymManager gymManager;
    private GymConfig gymConfig;
    private LayoutInflater layoutInflater;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedGym = (Gym) getArguments().getSerializable(getGym);

        gymManager = GymManager.getInstance(getActivity()); // Get gym manager singleton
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
        layoutInflater = inflater;

        View v = layoutInflater.inflate(R.layout.schedule_expandablelistview, container, false);
        gymConfig = GymConfig.getInstance();

        expandableListView = (ExpandableListView) v.findViewById(R.id.List);
        expandableListView.setBackgroundColor(Utilities.getBackgroundColor());
        int appTextColor = gymConfig.getTheme_text_color();

        expandableListView.setChildDivider(new ColorDrawable(android.R.color.transparent));
        // Groups are separated by 4-pixel lines in the theme text color.
        expandableListView.setDivider(new ColorDrawable(appTextColor));
        expandableListView.setDividerHeight(4);
        categoryName = getArguments().getString(KEY_PARENT_CATEGORY);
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
        this.buildEventMap();
        this.updateCategoryAdapter();

    }

    protected void buildEventMap() {
        buildEventMapForQuery("");
    }

    protected void updateCategoryAdapter() {

        // If no categories, hide entire adapter
        if (mCategories != null && mCategories.size() > 0) {
            expandableListView.setVisibility(View.VISIBLE);

            // Natural String order puts uppercase letters before lowercase ones, so "Spin", "Core"
            // becomes "Core", "Spin".
            Collections.sort(mCategories);
            activityAdapter = new ScheduleExpandableListAdapter(this, mCategories, mEventMap, selectedGym.getName());
            activityAdapter.setInflater(layoutInflater, getActivity());
            expandableListView.setAdapter(activityAdapter);
        }
        else {
            expandableListView.setVisibility(View.GONE);
        }
    }

    protected void buildEventMapForQuery(String query) {
        try {
            // If no subcategories are found (null or empty), the map stays empty and
            // updateCategoryAdapter hides the list.
            mCategories = gymManager.getSubcategoriesForCategory(selectedGym, categoryName);
            mEventMap = new LinkedHashMap<String, List<Event>>();

            List<Event> eventsForCategory;
            List<Event> filteredEventsForCategory;
            List<String> categorySubset = new ArrayList<String>();

            if (mCategories != null && mCategories.size() > 0) {
                for (String subcategory : mCategories) {

                    // Events must match both the subcategory and the parent category.
                    eventsForCategory = gymManager.getEventsBySubcategoryAndCategory(selectedGym, subcategory, categoryName);

                    // Extract those events which match the search query
                    filteredEventsForCategory = new ArrayList<Event>();
                    for (Event event : eventsForCategory) {
                        // The match test comes from the parent class; buildEventMap passes an
                        // empty query.
                        if (this.eventContainsSearchQuery(event, query)) {
                            filteredEventsForCategory.add(event);
                        }
                    }

                    // Subcategories with no surviving events are dropped: with Core holding 2
                    // events and Spin holding 1, a query that matches only a Core event leaves the
                    // list [Core].
                    if (filteredEventsForCategory.size() > 0) {
                        mEventMap.put(subcategory, filteredEventsForCategory);
                        categorySubset.add(subcategory);
                    }
                }

                // Update category list
                mCategories = categorySubset;
            }
        } catch (Exception e) {
            // Any exception stops the build where it is, so mCategories may still hold the full
            // subcategory list while mEventMap is only partly filled.
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", e.getMessage());
        }
    }


    /**
     * Keeps the events whose class name does not contain the query, grouped by subcategory as in
     * buildEventMapForQuery.
     */
    public void buildEventMapExcludingClassQuery(String query) {
        try {
            mCategories = gymManager.getSubcategoriesForCategory(selectedGym, categoryName);
            mEventMap = new LinkedHashMap<String, List<Event>>();

            List<Event> eventsForCategory;
            List<Event> filteredEventsForCategory;
            List<String> categorySubset = new ArrayList<String>();

            if (mCategories != null && mCategories.size() > 0) {
                for (String subcategory : mCategories) {

                    eventsForCategory = gymManager.getEventsBySubcategoryAndCategory(selectedGym, subcategory, categoryName);

                    // Extract those events which DON'T match the search query
                    filteredEventsForCategory = new ArrayList<Event>();
                    for (Event event : eventsForCategory) {
                        // String.contains is case-sensitive: the query "Core" drops "Core Blast"
                        // but keeps "core blast".
                        if (!event.getClassName().contains(query)) {
                            filteredEventsForCategory.add(event);
                        }
                    }

                    if (filteredEventsForCategory.size() > 0) {
                        mEventMap.put(subcategory, filteredEventsForCategory);
                        categorySubset.add(subcategory);
                    }
                }

                // Update category list
                mCategories = categorySubset;
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", e.getMessage());
        }
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded, so at most one group stays open.
        int len = activityAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                expandableListView.collapseGroup(i);
            }
        }
    }

    @Override
    public void filterEventsForQuery(String query) {
        this.isFiltered = true;
        // The data is rebuilt before the adapter, and checkForResults runs last because it reads
        // the rebuilt mCategories.
        buildEventMapForQuery(query);
        updateCategoryAdapter();
        checkForResults(query);
    }

    @Override
    public void filterEventsExcludingQuery(String query) {
        // This sets no filter flag and shows no alert; if nothing remains, the list is simply
        // hidden.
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
