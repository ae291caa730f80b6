/*
 * Backs a gym location list in which at most one row at a time expands to show a web map. Each row
 * carries either a favorite star or, in purchase mode, a price and a website link. getView binds
 * each Gym to a recycled row through ViewDataHolder and shows the map container only for the row
 * whose index equals currentIxExpanded. Taps on a row's distance area go through
 * closeExpandedListview and openMap, which change that index and ask the ViewListener to redraw
 * and scroll. setInflater and setListener must be called before rows are drawn or tapped, since
 * getView, openMap and the click handlers use both fields without checks.
 */
package com.syterel.com.android.migym.adapters;

import android.webkit.JavascriptInterface;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.LocationActivity;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableLocationMapAdapter extends BaseAdapter implements android.view.View.OnClickListener
{

    /**
     * Index of the row whose map is open, or -1 when none is; getView compares each position to
     * it, and openMap and closeExpandedListview change it.
     */
    private int currentIxExpanded;
    public Context context;

    private String localeCode;
    public List<Gym> gyms;
    public LayoutInflater minflater;
    /**
     * Favorite gym id, null when none is stored; rows compare it trimmed and case-insensitively to
     * each gym's result id.
     */
    private String fromPreference;
    private GymConfig gymConfig;

    private ViewListener listener;
    /**
     * Set from the constructor flag; selects the purchase row layout with price and website
     * instead of the favorite star.
     */
    private boolean isPurchaseLocation = false;

    /**
     * Per-row view cache stored as the row's tag so recycled rows skip findViewById; it is also
     * the tag of the distance layout, so that click handler can reach the row's map views.
     */
    public static class ViewDataHolder
    {

        public Gym gym;
        private TextView gymName;
        private TextView distance;
        private TextView address;
        private ImageView favorite;
        public WebView locationMapView;
        /**
         * Index the row was first inflated for; it is not updated when the row is recycled, and
         * closeExpandedListview uses it as the new expanded index.
         */
        private int position;
        public FrameLayout mapContainer;
        private LinearLayout mapIconLinearLayout;
        public RelativeLayout locationMapTopLayout;
        public ProgressBar locationMapViewProgress;
        public TextView website;
        public TextView price;
    }

    /**
     * Callbacks into the hosting list screen for redraws, view lookup, scrolling, keyboard
     * handling and navigation to a selected gym or URL.
     */
    public interface ViewListener
    {
        public void invalidateViews();

        View fetchViewInList(int i);

        void onSelectedGym(View internalView);

        void onUrlSelected(String url);

        View getFocus();

        void hideKeyboard();

        int getPositionForView(View view);

        void smoothScroll(int position);
    }

    public void setInflater(LayoutInflater mInflater)
    {
        this.minflater = mInflater;
    }

    public void setListener(ViewListener listener)
    {
        this.listener = listener;
    }

    public ExpandableLocationMapAdapter(List<Gym> location, Context context, boolean calledFromPurchaseLocation)
    {
        this.currentIxExpanded = -1;
        this.gyms = location;
        this.context = context;
        // The favorite id is read once here and updated when a new favorite is confirmed; the star
        // check in getView uses it.
        fromPreference = Preferences.getFavoriteGymIDFromPreference(context);
        // Country code of the current locale; it is matched against Utilities.getLocalCodeArray()
        // to choose miles over kilometres.
        localeCode = context.getResources().getConfiguration().locale.getCountry();
        isPurchaseLocation = calledFromPurchaseLocation;
        gymConfig = GymConfig.getInstance();
    }

    @Override
    public int getCount()
    {
        return this.gyms.size();
    }

    @Override
    public Object getItem(int ix)
    {
        return gyms.get(ix);
    }

    @Override
    public long getItemId(int ix)
    {
        return ix;
    }

    public int getExpandedPosition()
    {
        return currentIxExpanded;
    }

    public void setExpandedPosition(int expandedPosition)
    {
        this.currentIxExpanded = expandedPosition;
    }

    @Override
    public View getView(int ix, View cachedView, final ViewGroup parentView)
    {

        int appTextColor = gymConfig.getTheme_text_color();

        View mapView = cachedView;
        Gym thisGym = (Gym) getItem(ix);

        ViewDataHolder holder;

        // Child views are inflated and looked up only for a new row; a recycled row already
        // carries its holder as its tag.
        if (mapView == null)
        {
            holder = new ViewDataHolder();
            holder.position = ix;
            /* set locationmapview here */
            if (isPurchaseLocation)
            {
            	mapView = minflater.inflate(R.layout.list_item_location_purchase, null);
            } else 
            {
				mapView = minflater.inflate(R.layout.activity_location_listview_row, null);
			}
            holder.gymName = (TextView) mapView.findViewById(R.id.gymName);
            holder.distance = (TextView) mapView.findViewById(R.id.distance);
            holder.address = (TextView) mapView.findViewById(R.id.address);
            holder.mapContainer = (FrameLayout) mapView.findViewById(R.id.mapContainer);
            holder.locationMapTopLayout = (RelativeLayout) mapView.findViewById(R.id.location_map_top_layout);
            holder.locationMapTopLayout.setBackgroundColor(Utilities.getBackgroundColor());
            holder.locationMapView = (WebView) mapView.findViewById(R.id.location_map_view);
            holder.locationMapViewProgress = (ProgressBar) mapView.findViewById(R.id.location_map_view_progress);
            holder.mapIconLinearLayout = (LinearLayout) mapView.findViewById(R.id.distLayout);
            holder.gymName.setTextColor(appTextColor);
            holder.distance.setTextColor(appTextColor);
            holder.address.setTextColor(appTextColor);
            // Only the views for the chosen mode are looked up, and the others stay null in the
            // holder, so later code must branch on the same flag.
            if (isPurchaseLocation)
            {
            	holder.website = (TextView) mapView.findViewById(R.id.locationWebsite);
            	holder.price = (TextView) mapView.findViewById(R.id.locationPrice);
            }
            else
            {
                holder.favorite = (ImageView) mapView.findViewById(R.id.favorite);
            }
            mapView.setTag(holder);
        } 
        else
        {
        	holder = (ViewDataHolder) mapView.getTag();
        	Log.d("getView", "" + currentIxExpanded + "not null");
        }
        // The gym is rebound on every call because a recycled row may have shown another gym.
        holder.gym = thisGym;
        if (isPurchaseLocation)
        {
        	// The price text is the localized label followed directly by the gym's standard pass
        	// rate, and website taps go to this adapter's onClick.
        	holder.price.setText(context.getString(R.string.purchase_location_price)+thisGym.getStandardGymPassRate());
        	holder.website.setText(thisGym.getWebsiteUrl());
        	holder.website.setOnClickListener(this);
        }
        else
        {
            if(fromPreference!= null && fromPreference.trim().equalsIgnoreCase(thisGym.getGymResultId().trim()))
            {
            	holder.favorite.setImageResource(R.drawable.favorite_chosen);
            }
            else
            {
            	holder.favorite.setImageResource(R.drawable.favorite_icon);
            }
            // The gym is stored on the star's tag, so the click handler reads the row's current
            // gym rather than the one bound when the listener was made.
            holder.favorite.setTag(thisGym);
            holder.favorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Gym gym = (Gym) v.getTag();
                    // Tapping the current favorite does nothing. Otherwise the confirmation dialog
                    // is built and the star is lit at once, while fromPreference changes only when
                    // the dialog's neutral button is pressed.
                    if(fromPreference == null || !fromPreference.trim().equalsIgnoreCase(gym.getGymResultId().trim()))
                    {
                        setFavoriteGym(gym);
                        ((ImageView)v).setImageResource(R.drawable.favorite_chosen);
                    }
                }
            });
        }

        // The expanded row calls openMap, and so reloads its map, every time this position is
        // bound.
        if (ix == currentIxExpanded) // open google map inside the expanded listview
        {
            holder.mapContainer.setVisibility(View.VISIBLE);
            openMap(currentIxExpanded, holder, thisGym);
        }
        else
        {
            holder.mapContainer.setVisibility(View.GONE);
        }

        holder.mapIconLinearLayout.setTag(holder);

        holder.gymName.setText(getCellTitle(thisGym));
        // Kilometres by default; miles only when the cloud directory is not
        // GymConstants.CITY_OF_EDMONTON and the locale country is in
        // Utilities.getLocalCodeArray().
        String unit = "km";
        String cloudDirectory = gymConfig.getCloud_db_directory();
        if (cloudDirectory != null && cloudDirectory.equalsIgnoreCase(GymConstants.CITY_OF_EDMONTON)) {
            unit = "km";
        } else {
            if (Utilities.getLocalCodeArray().contains(localeCode)) {
                unit = "mi";
            }
        }
        // Always two decimals, e.g. 3.14159 becomes "3.14 km"; blank while the distance is unknown.
        holder.distance.setText(thisGym.getDistance() == null ? "" : String.format("%.2f", thisGym.getDistance()) + " " + unit);
        holder.address.setText(thisGym.getAddress());

        // A row tap sets the shared GymConstants.SCHEDULE_LOADED flag and hands the row to the
        // listener. Inside LocationActivity, further taps are ignored while the flag stays true.
        mapView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
				if (GymConstants.SCHEDULE_LOADED && context instanceof LocationActivity) {
					return;
				}
				GymConstants.SCHEDULE_LOADED = true;
                listener.onSelectedGym(view);
            }
        });

        // Tapping the distance area toggles the map. With nothing expanded it opens this row;
        // otherwise closeExpandedListview decides, returning true only when a different row should
        // open.
        holder.mapIconLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View nameView)
            {

                // The position is asked of the list instead of read from holder.position, which
                // stays at the index the row was first built for.
                int pos = listener.getPositionForView(nameView);

                if(listener.getFocus() != null){
                    listener.hideKeyboard();
                }

                ViewDataHolder holder = (ViewDataHolder) nameView.getTag();

                //first case: no current listview is open
                if (currentIxExpanded == -1 || closeExpandedListview(pos, holder))
                {
                    openMap(pos, holder, (Gym) getItem(pos));
                }
            }
        });

        return mapView;
    }

    /**
     * Marks pos as expanded, shows the hours overlay at 60% opacity and loads GymConstants.MAPURL
     * into the row's WebView. JavaScript is enabled and MapWebAppInterface is registered as
     * "GoogleMapview" so the page can read the gym's coordinates and name. It then scrolls the
     * list to pos and logs a "View map" Flurry event with the cell title.
     */
    public void openMap(int pos, final ViewDataHolder holder, Gym location)
    {
        currentIxExpanded = pos;
        holder.mapContainer.setVisibility(View.VISIBLE);

        final RelativeLayout v = (RelativeLayout) holder.mapContainer.findViewById(R.id.overlayLayout);
        View hoursTextViewVis = v.findViewById(R.id.hours);
        ((TextView) hoursTextViewVis).setText(location.getHours());
        GalaxyUtils.setAlpha(v, 0.6f);

        // The old page and back history are cleared so a recycled WebView does not keep another
        // gym's map.
        holder.locationMapView.clearView();

        holder.locationMapView.clearHistory();
        holder.locationMapView.loadUrl(GymConstants.MAPURL);
        holder.locationMapView.getSettings().setJavaScriptEnabled(true);
        holder.locationMapView.getSettings().setAppCacheMaxSize(GymConstants.ONE);
        holder.locationMapView.addJavascriptInterface(new MapWebAppInterface(context, location), "GoogleMapview");

        holder.locationMapView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString)
            {
                Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
                noCacheHeaders.put("Pragma", "no-cache");
                noCacheHeaders.put("Cache-Control", "no-cache");
                view.loadUrl(urlNewString, noCacheHeaders);
                return true;
            }

            // The spinner shows while a page loads. When loading finishes it is hidden, and the
            // WebView cache, including disk files because of the true argument, is cleared.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                holder.locationMapViewProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                holder.locationMapViewProgress.setVisibility(View.GONE);
                view.clearCache(true);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        listener.smoothScroll(pos);
        Map<String, String> flurryMap = new HashMap<String, String>();
        flurryMap.put("ViewMap", getCellTitle(location));
        FlurryAgent.onEvent("View map", flurryMap);
    }

    /**
     * Returns true when the caller should open a different row's map and false when the tapped row
     * was the open one. It first removes the first child of the parent of the view the listener
     * returns for index 1 and hides that parent. It then resets the index to -1 or sets it to
     * holder.position, and asks for a redraw in both cases.
     */
    public boolean closeExpandedListview(int pos, ViewDataHolder holder)
    {
        boolean retBool = false;
        Log.d("onclick", "closing expandedlist at " + pos + " because " + holder.position + " was clicked");

        View existingMap = listener.fetchViewInList(1);
        if (existingMap != null)
        {
            ViewGroup p = (ViewGroup) existingMap.getParent();

            p.removeViewAt(0);
            p.setVisibility(View.GONE);
        }

        if (currentIxExpanded == pos)
        { //entered ix is the one that's currently expanded, close it up
            setExpandedPosition(-1);
            Log.d("onclick", "current Ix is " + currentIxExpanded);
            Log.d("getView", "" + currentIxExpanded + " in closeList");
            listener.invalidateViews();
        }
        else
        {
            Log.d("onclick", "current ix is " + currentIxExpanded);
            Log.d("getView", "" + currentIxExpanded + " in closeList");
            setExpandedPosition(holder.position);
            listener.invalidateViews();
            retBool = true;
        }

        return retBool;
    }

    /**
     * Builds an OK dialog naming the gym, and only its neutral button commits the choice. That tap
     * saves the trimmed id to Preferences and to fromPreference, then redraws the list so only
     * this gym's star is lit. It also logs a Flurry event, starts a SynchronizationTask for the
     * gym and dismisses the dialog.
     */
    private void setFavoriteGym(final Gym gym)
    {
        DialogUtils dialogUtils = new DialogUtils(context);
        Spanned pickedTitle = Html.fromHtml(context.getResources().getString(R.string.favorite_gym_picked));
        String pickedMessage = context.getResources().getString(R.string.favorite_gym_text_one) + " " + gym.getName() + " " + context.getResources().getString(R.string.favorite_gym_text_two)
                                + " " + context.getResources().getString(R.string.favorite_gym_text_three) + " " + gym.getName() + " " + context.getResources().getString(R.string.favorite_gym_text_four);
        final AlertDialog alertDialog = dialogUtils.createOkAlert(pickedMessage, String.valueOf(pickedTitle));
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setFavoriteGymIDToPreference(context, gym.getGymResultId().trim());
                fromPreference = gym.getGymResultId().trim();
                notifyDataSetChanged();
                Map<String, String> flurryMap = new HashMap<String, String>();
                flurryMap.put("FavoriteGym", gym.getShortName());
                FlurryAgent.onEvent("Favorite a gym", flurryMap);
                new SynchronizationTask(gym, context).execute();
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public class MapWebAppInterface
    {
        private Gym selectedGym = null;

        public MapWebAppInterface(Context c, Gym selectedGym)
        {
            this.selectedGym = selectedGym;
        }

        /**
         * Location activity Shows the location in the map
         * */
        /* JavaScript */
        @JavascriptInterface
        public String getLatitude()
        {

            return selectedGym.getLatitude();
        }

        @JavascriptInterface
        public String getLongitude()
        {

            return selectedGym.getLongitude();
        }

        @JavascriptInterface
        public String getShortName()
        {
            return context instanceof LocationActivity ? selectedGym.getShortName() : selectedGym.getName();
        }
    }

    /**
     * Short name inside LocationActivity and full name elsewhere; used for the row title and the
     * Flurry event, and MapWebAppInterface.getShortName applies the same rule for the map page.
     */
    protected String getCellTitle(Gym location)
    {
        return context instanceof LocationActivity ? location.getShortName() : location.getName();
    }

	/**
	 * Passes the link text of a tapped purchase-row website to the listener; taps on other view
	 * ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locationWebsite:
			listener.onUrlSelected(((TextView) v).getText().toString());
			break;
		default:
			break;
		}
	}
}
