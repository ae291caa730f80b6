/*
 * Builds and runs the home screen as a grid of tiles. On create it requests the gym's promotions,
 * next events and blocked-user ids, then builds a tile layout (in-market or out-of-market variant,
 * from config) inside the drawer layout and flips the tiles in one by one on a timer. Taps and
 * long presses on tiles are routed by tile type to other activities or web pages, and tiles call
 * back through the data-request listener for their text and updates. When out-of-market support is
 * enabled, a location lookup on each resume can switch between the two layouts, and a long press
 * on the logo tile toggles them by hand. Each rebuild stops the old tiles' timers, detaches the
 * old views and replaces the shared tile list; tile timers start on resume and are cancelled on
 * pause.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.view.Menu;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.LocationData;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.View.HomeTileLayoutFactory;
import com.syterel.com.android.migym.View.tiles.AbstractTile;
import com.syterel.com.android.migym.View.tiles.FitFriendsTile;
import com.syterel.com.android.migym.View.tiles.GiveRewardTile;
import com.syterel.com.android.migym.View.tiles.HomeScreenImageTile;
import com.syterel.com.android.migym.View.tiles.WebLinkTile;
import com.syterel.com.android.migym.async.GetBlockedUsersTask;
import com.syterel.com.android.migym.gps.service.GPSLocationServiceImpl;
import com.syterel.com.android.migym.service.NetworkService;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseSherlockActivity implements
        View.OnClickListener, View.OnLongClickListener, AbstractTile.DataRequestListener {

    /**
     * Milliseconds before the first tile flips in; after that one tile flips every
     * ANIMATE_IN_PERIOD ms, so with 10 tiles the last flip runs at 800 + 9 * 75 = 1475 ms.
     */
    private static final int ANIMATE_IN_DELAY = 800;
    private static final int ANIMATE_IN_PERIOD = 75;
    /**
     * Compared against the lowercased class name of an event, so a placeholder event with this
     * name shows the "no classes" text instead of a class line.
     */
    private static final String IDENTIFIER_NO_CLASSES = "no classes";
    /**
     * Set when no action bar height has been stored yet (stored value below 1); onPause then saves
     * the current height once and clears the flag.
     */
    private boolean storeActionBarHeight = false;
    /**
     * Which tile set is shown; fresh location results are compared against it so the layout is
     * rebuilt only when the market actually changes.
     */
    private boolean inMarket = true;
    /**
     * Static, so its value outlives a single activity instance; populateNeededData sets it to null
     * on each create before the first build.
     */
    private static GridLayout tileLayout;
    private static ScrollView tileScrollView;

    private SocializeImplementation socializeAlert;
    /**
     * Drives the flip-in sequence; cancelled on pause and replaced each time the animation
     * restarts.
     */
    private Timer animateTimer;
    /**
     * Tiles in child order of the current layout, rebuilt on every layout build; set to an empty
     * list when a build fails so the timer loops in onPause and onResume still have a list to
     * walk.
     */
    private List<AbstractTile> tiles;
    private GPSLocationServiceImpl locationProvider;

    /** Fitfriends */
    private List<String> chatIds = null;
    /**
     * Filled asynchronously by GetBlockedUsersHandler; starts as an empty list so its size can be
     * checked before the server answers.
     */
    private List<String> blockedUserIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        // The title is switched to the gym's full name only when a short name is present.
        if (selectedGym != null && selectedGym.getShortName() != null) {
            secondTitle = selectedGym.getName();
            setTitle();
        }

        // Must be found before the first build, which inserts the tile scroll view into this
        // layout.
        mDrawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);

        // populateNeededData resets inMarket to true and clears tileLayout first, so the first
        // layout built is always the in-market one.
        populateNeededData();
        createTilesAndAnimate();
    }

    private void determineMarketLocation() {
        /*
         * Don't do location services unless indicated in config
         */
        if (gymConfig.isOutOfMarketEnabled()) {

            try {
                LocationData locationData = new LocationData();
                locationData.setContext(this);
                // Kept in a field so onPause can remove location updates.
                locationProvider = new GPSLocationServiceImpl(locationData);
                /*
                 * Observer to execute UI thread update of new location data and presenting correct market tiles
                 */
                locationProvider.getUserLocation(locationData, new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        // The observer's data is a Boolean saying whether a new location was
                        // obtained; only then is the market re-evaluated.
                        Boolean isLocationUpdated = (Boolean) data;
                        locationProvider.unRegisterListeners();
                        if (isLocationUpdated) {
                            // The market check reads the position from gymManager, not from
                            // locationData.
                            presentNewTilesOnMarketChange();
                        }
                        locationProvider.removeLocationUpdates();                    }
                });

            } catch (Exception e) {
                // A failure while starting location services is only logged; the current tile set
                // stays on screen.
                Log.e("startLocationServices", "" + e.toString());
            }
        }
    }

    /*
     * Presents default market tiles. Only presents if market changes
     */
    private void presentNewTilesOnMarketChange() {
        // Local value shadows the field. Example: field true and the device now out of market
        // gives false here, which differs, so the field becomes false and the layout is rebuilt; a
        // later result still out of market changes nothing.
        boolean inMarket = true;
        if (Utilities.isDeviceOutOfMarket(gymManager.getAllGyms(), gymManager.getLatitude(), gymManager.getLongitude())) {
            inMarket = false;
        }

        if (inMarket != this.inMarket) {
            this.inMarket = inMarket;
            // Rebuilding touches views, so it is posted to the UI thread in case the location
            // callback runs elsewhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createTilesAndAnimate();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // The action bar height is saved here, once the screen has been shown, and only when no
        // height was stored before.
        if (storeActionBarHeight) {
            Preferences.setActionBarHeight(
                    HomeActivity.this,
                    getActionBar().getHeight());
            storeActionBarHeight = false;
        }
        if (locationProvider != null) {
            locationProvider.removeLocationUpdates();
        }
        // Also cancels the flip-in timer, so a half-finished animation does not keep firing while
        // paused.
        stopAllTileTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On first launch onCreate has already scheduled a flip-in; animateTiles below cancels it
        // and starts a new one from the first tile.
        startAllTileTimers();
        determineMarketLocation();
        animateTiles();
        super.onResume();
    }

    private void startAllTileTimers() {
        // Relies on tiles having been set by the build in onCreate, which runs before the first
        // onResume.
        for (final AbstractTile tile : tiles) {
            tile.startTimer();
        }
    }

    private void stopAllTileTimers() {
        if (animateTimer != null) {
            animateTimer.cancel();
        }
        for (final AbstractTile tile : tiles) {
            tile.cancelTimer();
        }
    }

    private void populateNeededData() {
        inMarket = true;
        tileLayout = null;
        // Used by the check-in tile to open a share alert with the configured message.
        socializeAlert = new SocializeImplementation(getCurrentContext(), "");
        // Requested before the first layout build, whose tiles ask this activity for promotion and
        // event text.
        gymManager.readPromotionsForGym(selectedGym);
        gymManager.readNextEventForGym(selectedGym);
        gymManager.readNextMyScheduleEventForGym(selectedGym);

        updateFitFriendsData();
    }

    private void animateTiles() {
        // An empty or missing tile list schedules nothing.
        if (tiles != null && tiles.size() > 0) {
            // An earlier flip-in that is still running is replaced, not left beside the new one.
            if (animateTimer != null) {
                animateTimer.cancel();
            }
            animateTimer = new Timer();
            // Animating in walks the list from the first tile to the last, one tile per period.
            animateTimer.scheduleAtFixedRate(
                    new AnimateTilesTask(tiles, true),
                    ANIMATE_IN_DELAY,
                    ANIMATE_IN_PERIOD);

        }
    }

    private void createTilesAndAnimate() {
        // A value below 1 means no action bar height has been stored yet.
        int h = Preferences.getActionBarHeight(this);
        if (h < 1) {
            storeActionBarHeight = true;
        }

        // Tearing down the old layout: tile timers stop first, the tiles are removed, the old
        // scroll view is taken out of the drawer, and the layout is detached from it before the
        // reference is dropped.
        if (tileLayout != null) {
            stopAllTileTimers();
            tileLayout.removeAllViews();
            mDrawerLayout.removeView((View) tileLayout.getParent());
            ((ViewGroup)tileLayout.getParent()).removeView(tileLayout);
            tileLayout = null;
        }

        // Replacement flags are set on the factory before the layout is requested so they take
        // effect in it.
        HomeTileLayoutFactory factory = new HomeTileLayoutFactory(this);

        // add notification tile if there are new notifications
        factory.replacePromosWithNotifications(Preferences.doesNewNotificationExist(getCurrentContext()));

        // add reci pass tile if config allows
        factory.replaceTravelPassWithReciprocalPass(gymConfig.isReciprocalPassEnabled());

        // Any exception while building is printed and leaves tileLayout null, which the check
        // below handles.
        try {
            if (inMarket) {
                tileLayout = factory.layoutForInMarket(
                        this,
                        gymConfig.getTileConfigForInMarket());
            } else {
                tileLayout = factory.layoutForOutOfMarket(
                        this,
                        gymConfig.getTileConfigForOutOfMarket());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A layout that could not be built leaves the home screen without tiles.
        if (tileLayout == null) {
            // An empty list keeps the later timer loops and animateTiles working with no tiles.
            tiles = new ArrayList<AbstractTile>();
            return;
        }

        // A fresh scroll view is inflated on each build and added at index 0, because DrawerLayout
        // takes its first child as the main content.
        tileScrollView = (ScrollView) getLayoutInflater().inflate(R.layout.activity_home, null, false);

        tileScrollView.addView(tileLayout);
        mDrawerLayout.addView(tileScrollView, 0);
        // Only direct children of the layout that are tiles are collected.
        tiles = getListOfTiles(tileLayout);

        animateTiles();
    }

    /**
     * Removes the first home image tile from the grid and records in preferences that it was
     * long-pressed; does nothing when there is no layout or no such tile.
     */
    public void setUpViewWithoutHomeImage() {
        if (tileLayout != null) {
            int position = getGalleryTileNumber();
            if (position != -1) {
                Preferences.setHomeImageTileLongPress(getCurrentContext());
                tileLayout.removeViewAt(position);
            }
        }
    }

    /**
     * Index of the first HomeScreenImageTile among the layout's direct children, or -1 when there
     * is none or no layout.
     */
    private int getGalleryTileNumber() {
        if (tileLayout != null) {
            int count = tileLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = tileLayout.getChildAt(i);
                if (child instanceof HomeScreenImageTile) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views that are not tiles are ignored; tile types with no case below fall to default and
        // do nothing.
        if (v instanceof AbstractTile) {
            Log.i("Clicked Tile", ((AbstractTile) v).getType().toString());
            switch (((AbstractTile) v).getType()) {
                case DayPass:
                    // startActivityForClass also finishes this activity, so each tile that opens a
                    // screen removes home from the back stack.
                    startActivityForClass(TravelPassLocationsActivity.class);
                    break;
                case Logo:
                    Utilities.goToWebsite(selectedGym.getWebsiteUrl(), getCurrentContext());
                    break;
                case Promo:
                    startActivityForClass(PromotionsActivity.class);
                    break;
                case Schedule:
                    startActivityForClass(SchedulesActivity.class);
                    break;
                // Schedule, Motivation and MySchedule tiles all open the same schedules screen.
                case Motivation:
                    startActivityForClass(SchedulesActivity.class);
                    break;
                case WebLink:
                    // A target URL that is blank after trimming falls back to the gym's own
                    // website.
                    if (TextUtils.isEmpty(gymConfig.getWeblink_target_url().trim())) {
                        Utilities.goToWebsite(selectedGym.getWebsiteUrl(), getCurrentContext());
                    } else {
                        Utilities.goToWebsite(
                                gymConfig.getWeblink_target_url().trim(),
                                getCurrentContext());
                    }
                    break;
                case Youtube:
                    startActivityForClass(YoutubeActivity.class);
                    break;
                case FitFriends:
                    startActivityForClass(FitFriendsActivity.class);
                    break;
                case MemberCard:
                    startActivityForClass(BarcodeCreateActivity.class);
                    break;
                case CheckIn:
                    socializeAlert.creatingSocializeAlertView(gymConfig.getShareMessage());
                    break;
                case QRScanner:
                    startActivityForClass(ScannerActivity.class);
                    break;
                case Notification:
                    startActivityForClass(AdminNotificationActivity.class);
                    break;
                case Facebook:
                    Utilities.goToWebsite(selectedGym.getFacebookUrl(), getCurrentContext());
                    break;
                case Twitter:
                    Utilities.goToWebsite(selectedGym.getTwitterUrl(), getCurrentContext());
                    break;
                case BookIt:
                    startActivityForClass(BookItActivity.class);
                    break;
                case ReciprocalPass:
                    startActivityForClass(ReciprocalPassLocationsActivity.class);
                    break;
                case ChangeLocation:
                    startActivityForClass(LocationActivity.class);
                    break;
                case ContactUs:
                    startActivityForClass(ContactUsActivity.class);
                    break;
                case FreeTrial:
                    startActivityForClass(TryUsActivity.class);
                    break;
                case Feedback:
                    startActivityForClass(FeedbackActivity.class);
                    break;
                case MySchedule:
                    startActivityForClass(SchedulesActivity.class);
                    break;
                case Reward:
                    // Opens a fixed external login page rather than a configured address.
                    Utilities.goToWebsite("https://www.perkville.com/login/", getCurrentContext());
                    break;
                case MyYogaWorks:
                    Utilities.goToWebsite(GymConstants.MY_YOGAWORKS_URL, getCurrentContext());
                    break;
                case GiveReward:
                    startActivityForClass(RewardActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the logo tile handles a long press; returning true consumes the event so no click
        // follows, while false lets normal handling continue.
        if (v instanceof AbstractTile) {
            Log.i("Long-Clicked Tile", ((AbstractTile) v).getType().toString());
            switch (((AbstractTile) v).getType()) {
                case Logo:
                    manualFlipTiles();
                    return true;
            }
        }
        return false;
    }

    @Override
    public String primaryStringForTile(AbstractTile.TileType type, int iterations) throws ParseException {
        String tileString = "";
        switch (type) {
            case Promo:
                tileString = currentPromotionText(iterations);
                break;
            case Schedule:
                tileString = nextEventString();
                break;
            case Motivation:
                tileString = nextEventString();
                break;
            case Notification:
                tileString = currentNotificationText(iterations);
                break;
            case MySchedule:
                tileString = nextMyEventString();
                break;
            default:
                break;
        }
        return tileString;
    }

    @Override
    public void tileRequestsUpdate(AbstractTile tile) {
        // Tiles ask for a refresh by type; each cast matches the tile class that reports that
        // type.
        switch (tile.getType()) {
            case WebLink:
                updateWebLinkTile((WebLinkTile)tile);
                break;
            case FitFriends:
                updateFitFriendsTile((FitFriendsTile)tile);
                break;
            case GiveReward:
                getUserRewards((GiveRewardTile)tile);
                break;
            default:
                break;
        }
    }

    /**
     * Blank label or image URL is passed to the tile as null, so "  " becomes null after trimming.
     */
    private void updateWebLinkTile(WebLinkTile tile) {
        String label = gymConfig.getWeblink_label();
        String imageUrl = gymConfig.getWeblink_image_url();
        String targetUrl = gymConfig.getWeblink_target_url();
        boolean isInstagram = false;
        // The check is case-sensitive and matches the service name anywhere in the target URL.
        if (targetUrl.contains("instagram")) {
            isInstagram = true;
        }
        if (TextUtils.isEmpty(label.trim())) {
            label = null;
        }
        if (TextUtils.isEmpty(imageUrl.trim())) {
            imageUrl = null;
        }
        tile.update(label, imageUrl, isInstagram);
    }

    private void updateFitFriendsTile(FitFriendsTile tile) {
        boolean isSignedIn = Preferences.isSignedIntoFitFriends(getCurrentContext());
        tile.update(isSignedIn, chatIds);
    }

    /**
     * Posts the device id to the rewards endpoint built from the API base, the gym's cloud
     * directory and the rewards path; the raw response string goes to the tile through the
     * observer.
     */
    private void getUserRewards(final GiveRewardTile tile) {
        ArrayList<NameValuePair> paramsData = new ArrayList<NameValuePair>();
        paramsData.add(new BasicNameValuePair("deviceId", Utilities.getDeviceId(getCurrentContext())));
        new NetworkService(GymConstants.api + "/" + GymConfig.getInstance().getCloud_db_directory() + GymConstants.getRewards, this,
                new Observer() {

                    @Override
                    public void update(Observable observable, Object data) {
                        String response = (String) data;
                        tile.update(response);
                    }
                }, paramsData);
    }
    
    /**
     * Rotates through the gym's promotions by iterations modulo their count. Example: 3 promotions
     * and iterations 7 give index 1; if that promotion's text is empty the tile shows "3 "
     * followed by the count label. No promotions, or a null list, gives null.
     */
    private String currentPromotionText(int iterations) {
        int count = 0;
        String promoText = null;
        List<Promotion> promotions = selectedGym.getPromotions();
        if (promotions != null) {
            count = promotions.size();
        }

        if (count == 0) {
            promoText = null;
        } else {
            int index = iterations % count;
            promoText = promotions.get(index).getPromoText();

            if (TextUtils.isEmpty(promoText)) {
                promoText = String.valueOf(count) + ' ' + getString(R.string.tile_promotion_count);
            }
        }
        return promoText;
    }

    private String currentNotificationText(int iterations) {
        String promoText = null;
        // The list is used without a null check, so readNotificationData must return a list.
        // Example: 2 notifications and iterations 4 give index 0.
        List<AdminNotification> notes = gymManager.readNotificationData();
        int count = notes.size();
        if (count == 0) {
            promoText = null;
        } else {
            int index = iterations % count;
            promoText = notes.get(index).getAdminMessage();
        }
        return promoText;
    }

    /**
     * A missing event, class name or start time gives the "class unknown" text; otherwise the
     * event is formatted.
     */
    private String nextEventString() throws ParseException {
        String eventText = null;
        Event nextEvent = selectedGym.getNextEvent();
        if (nextEvent == null || TextUtils.isEmpty(nextEvent.getClassName()) ||
                TextUtils.isEmpty(nextEvent.getStartTime())) {
            eventText = getString(R.string.tile_schedule_class_unknown);
        } else {
            eventText = formatEventStringForTile(nextEvent);
        }

        return eventText;
    }

    /**
     * With no personal schedule settings the "none" text is shown; with settings but no usable
     * personal event it falls back to the gym's next event.
     */
    private String nextMyEventString() throws ParseException {
        String eventText = null;
        if (!Preferences.doesMyScheduleSettingsExist(this)) {
            eventText = getString(R.string.tile_myschedule_class_none);
        } else {
            Event nextEvent = selectedGym.getNextMyScheduleEvent();
            if (nextEvent == null || TextUtils.isEmpty(nextEvent.getClassName()) ||
                    TextUtils.isEmpty(nextEvent.getStartTime())) {
                eventText = nextEventString();
            } else {
                eventText = formatEventStringForTile(nextEvent);
            }
        }
        return eventText;
    }

    /**
     * Fills the {1}, {2} and {3} slots of the resource template with class name, start time and
     * instructor. A start time such as "07:30" loses its first character and shows as "7:30". With
     * no instructor the exact text " with {3}" is removed, so the template must contain it; with
     * one, every ".." is reduced to ".", as when a name ending in a period meets the template's
     * period.
     */
    private String formatEventStringForTile(final Event nextEvent) throws ParseException {
        String eventText;
        String scheduleTime = nextEvent.getStartTime();
        if (nextEvent.getClassName().toLowerCase().equals(IDENTIFIER_NO_CLASSES)) {

            eventText = getString(R.string.tile_schedule_class_none);
        } else {
            eventText = getString(R.string.tile_schedule_class_next);
            eventText = eventText.replace("{1}", nextEvent.getClassName());
            if (nextEvent.getStartTime().startsWith("0")) {
                eventText = eventText.replace("{2}", scheduleTime.replaceFirst("0", ""));
            } else {
                eventText = eventText.replace("{2}", scheduleTime);
            }

            if (TextUtils.isEmpty(nextEvent.getInstructorName())) {
                eventText = eventText.replace(" with {3}", "");
            } else {
                eventText = eventText.replace("{3}", nextEvent.getInstructorName());
                eventText = eventText.replace("..", ".");
            }
        }
        return eventText;
    }

    /**
     * Finishes this activity after starting the target, so returning from the target does not land
     * on this instance.
     */
    protected void startActivityForClass(Class<?> c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
        finish();
    }

    @Override
    public void activityInitialization() {

    }

    @Override
    public void refreshScreen() {

    }

    /**
     * Each timer tick posts one flip to the UI thread, where iteration is advanced; animating in
     * goes from the first tile forward, animating out from the last tile back, and the task
     * cancels itself after the final tile.
     */
    class AnimateTilesTask extends TimerTask {

        List<AbstractTile> tileList = null;
        int iteration = 0;
        boolean animatesIn;

        public AnimateTilesTask(List<AbstractTile> tileList, boolean animateIn) {
            this.tileList = tileList;
            animatesIn = animateIn;
            if (!animateIn) {
                // Animating out starts at the last index; with 5 tiles it starts at 4 and stops
                // once it passes below 0.
                iteration = tileList.size() - 1;
            }
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animatesIn) {
                        tileList.get(iteration).flipInView();
                        iteration++;
                    } else {
                        tileList.get(iteration).flipOutView();
                        iteration--;
                    }
                    // Stops after the last tile in either direction: iteration equal to the size
                    // when going in, or below 0 when going out.
                    if (iteration == tileList.size() || iteration < 0) {
                        cancel();
                    }
                }
            });
        }

        @Override
        public boolean cancel() {
            // Resets iteration to 0 before cancelling the timer task.
            iteration = 0;
            return super.cancel();
        }
    }

    private void manualFlipTiles() {
        // Toggles only when out-of-market support is enabled, then rebuilds; a later location
        // result that disagrees with the toggled value rebuilds the layout again.
        if (gymConfig.isOutOfMarketEnabled()) {
            inMarket = !inMarket;
            createTilesAndAnimate();
        }
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return false;
    }

    /**
     * Collects direct children that are tiles, in child order; other children are skipped.
     */
    protected List<AbstractTile> getListOfTiles(ViewGroup parentOfTiles) {
        List<AbstractTile> tiles = new ArrayList<AbstractTile>();
        for (int index = 0; index < parentOfTiles.getChildCount(); index++) {
            if (parentOfTiles.getChildAt(index) instanceof AbstractTile) {
                tiles.add((AbstractTile) parentOfTiles.getChildAt(index));
            }
        }
        return tiles;
    }

    private void updateFitFriendsData() {
        // Reset to an empty list before the request, so until the server answers no ids are
        // treated as blocked.
        blockedUserIds = new ArrayList<String>();
        new GetBlockedUsersTask(getCurrentContext(), new GetBlockedUsersHandler()).execute();
    }

    class GetBlockedUsersHandler implements GetBlockedUsersTask.BlockedUsersServerCallback {

        public GetBlockedUsersHandler() {
        }

        @Override
        public void onResponse(int returningCode, String responseData) {

            // A response holding any id is parsed, one id or more. Brackets are stripped and the
            // rest is split on commas; a value like "[a,b]" yields ["a", "b"].
            if (responseData.replace("[", "").replace("]", "").trim().length() > 0) {
                if (responseData.contains("[")) {
                    responseData = responseData.replace("[", "");
                }
                if (responseData.contains("]")) {
                    responseData = responseData.replace("]", "");
                }

                // The result has a fixed size and its elements are not trimmed: "[a, b]" gives "a"
                // and " b".
                blockedUserIds  = Arrays.asList(responseData.split(","));
            }
        }
    }

    /**
     * Expects a JSON array whose first element is an array of objects each holding "userid".
     * Example: [[{"userid":"u1"},{"userid":"u2"}]] with blocked ids ["u2"] leaves chatIds as
     * ["u1"]. A response that is not an array, or an empty inner array, sets chatIds to null.
     */
    private void parseSuccessfulChatData(Object response) {
        if (response instanceof JSONArray){
            try {

                JSONArray jsonArray =((JSONArray)response).getJSONArray(0);
                if (jsonArray.length() > 0){
                    chatIds = new ArrayList<String>();
                    for (int i =0 ;i<jsonArray.length();i++){
                        JSONObject jsonNode = (JSONObject)jsonArray.get(i);
                        chatIds.add((String)jsonNode.get("userid"));
                    }
                } else {
                    chatIds = null;
                }
            } catch (JSONException e) {
                Log.e(HomeActivity.class.getName(), "Failed to parse Chats.");
                chatIds = null;
            }
            // remove blocked ids
            if (blockedUserIds.size() > 0) {
                for (String userId : blockedUserIds) {
                    if (chatIds.contains(userId)) {
                        chatIds.remove(userId);
                    }
                }
            }
        } else {
            chatIds = null;
        }
    }

    private void forceUpdateFitFriendsTile() {
        // Posted to the UI thread; pushes the current sign-in state and chat ids into every
        // FitFriends tile in the current list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractTile tile : tiles) {
                    if (tile instanceof FitFriendsTile) {
                        ((FitFriendsTile) tile).update(Preferences.isSignedIntoFitFriends(getCurrentContext()), chatIds);
                    }
                }
            }
        });
    }
}
