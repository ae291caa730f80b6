/*
 * Base fragment for the schedule list screens. onCreateView inflates a pull-to-refresh list,
 * colors it, and copies the gym name and schedule category from the fragment arguments into static
 * fields. onViewCreated then saves that category to preferences and asks the subclass to load the
 * adapter for it. Subclasses supply loading, filtering and the page indicator, and this class adds
 * a case-insensitive event match, a page label helper and a dialog launcher. AsynEventLoad streams
 * a list of events into the shared adapter on the UI thread.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.adapters.EventAdapter;
import com.syterel.com.migym.tilton.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public abstract class BaseScheduleFragment extends SherlockFragment {


    /**
     * Keys for the argument bundle; only getNameOfGym and getCategory are read in this class.
     */
    public static String getNameOfGym = "getNameOfGym";
    public static String getGym = "getGym";
    public static String getCategory = "getCategory";



     protected PullToRefreshListView customList;
     protected EventAdapter eventadapter;
     protected ImageButton myScheduleButton;
     /**
      * Static, so every instance shares it, and each onCreateView overwrites it with its own
      * argument, so the last view created wins.
      */
     protected static GymConstants.ScheduleCategory category;
     public static String gymName;

    protected boolean isFiltered = false;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user each time its state is saved.
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewLayout = inflater.inflate(R.layout.schedule_listview, container, false);

        customList = (PullToRefreshListView) viewLayout.findViewById(R.id.List);

        (customList).setBackgroundColor(Utilities.getBackgroundColor());
        (viewLayout.findViewById(R.id.content_frame)).setBackgroundColor(Utilities.getBackgroundColor());

        // getArguments() must be non-null here. A missing category key leaves category null, and
        // that null is passed on to preferences and loadAdapterWithData.
        gymName = getArguments().getString(getNameOfGym);
        category = (GymConstants.ScheduleCategory) getArguments().getSerializable(getCategory);




        return viewLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so category already holds this fragment's argument unless
        // another instance has replaced it since.
        Preferences.setSelectedCategoryInPreference(
                getActivity(),
                category
        );

        loadAdapterWithData(category);
    }

    public void showMyScheduleDialog() {
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one is present. The back stack entry lets a back press undo the transaction.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(MyScheduleDialog.TAG);

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The dialog receives the full screen width and height in pixels.
        MyScheduleDialog.newInstance(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
        ).show(ft, MyScheduleDialog.TAG);
    }






    /**
     * Called from onViewCreated with the category taken from the arguments.
     */
    protected abstract void loadAdapterWithData(GymConstants.ScheduleCategory scheduleCategory);


    public abstract void filterEventsForQuery(String query);

    /**
     * No-op by default, so subclasses override it only when they keep filter text.
     */
    public void clearFilterText() {};

    public boolean isFiltered() {
        return isFiltered;
    }

    public void filterEvents(String st) {
        filterEventsForQuery(st);
    }

    public void unfilterEvent() {
        unfilterEvents();
    }


    public abstract void updatePageIndicator(int arg0, int arg1);

    protected String getPageIndicatorString(int position, int count) {

        String pageIndicator = "";
        String formatString = getResources().getString(R.string.schedule_page_indicator_label);
        if(!TextUtils.isEmpty(formatString)) {
            // The resource string only gates the result: an empty one gives "". The label itself
            // uses a fixed format with a one-based position, so position 0 and count 3 give
            // "Schedule 1 of 3".
            pageIndicator = String.format("Schedule %s of %s", String.valueOf(position+1), String.valueOf(count));
        }
        return pageIndicator;
    }





    public abstract void filterEventsExcludingQuery(String query) ;

    public abstract void unfilterEvents();

    /**
     * A null or empty query matches every event. Otherwise the query and the three fields are
     * lowercased and checked for a substring, so "Yoga" matches a class named "Power yoga".
     */
    protected boolean eventContainsSearchQuery(Event event, String query){
        boolean contains = true;
        if(!TextUtils.isEmpty(query)) {
            query = query.toLowerCase();

            String classDescription = event.getClassDescription().toLowerCase();
            String instructorName = event.getInstructorName().toLowerCase();
            String className = event.getClassName().toLowerCase();
            contains = classDescription.contains(query) || instructorName.contains(query) || className.contains(query) ;
        }
        return contains;
    }





    // Feeds events into the adapter one at a time, adding a separator when the date changes
    class AsynEventLoad extends AsyncTask<Void, Event, String>
    {
        private ArrayList<Event> scheduleDatas;
        public AsynEventLoad(ArrayList<Event> scheduleDatas){
            this.scheduleDatas = scheduleDatas;
            GymConstants.dateDefault = "";
        }

        @Override
        protected String doInBackground(Void... params) {
            // publishProgress is called once per event from the background thread.
            // onProgressUpdate then receives the events in list order on the UI thread.
            for(final Event item : scheduleDatas){
                publishProgress(item);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Event... item) {
            // A fragment that has been detached has no activity, so the event is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Compares the first ten characters of the start date, e.g. "2014-03-05",
                    // against a shared static, so dates must be at least ten characters long. The
                    // static is reset when a load is made, so its first date gets a separator.
                    if(!GymConstants.dateDefault.equalsIgnoreCase(item[0].getStartDate().substring(0,10))) {

                        GymConstants.dateDefault=item[0].getStartDate().substring(0,10);

                        eventadapter.add(item[0]);


                        eventadapter.addSeparatorItem(item[0]);
                    }

                    // Every event reaches this add, including one whose date has just sent it
                    // through the block above.
                    eventadapter.add(item[0]);

                }
            });
        }
    }
}
