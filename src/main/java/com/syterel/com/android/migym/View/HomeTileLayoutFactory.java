/*
 * Builds the home screen as a three-column GridLayout of tiles from a comma-separated
 * configuration string, and falls back to a built-in in-market or out-of-market tile list when the
 * string is empty or rejected. The constructor measures the display once. Each layoutFor call then
 * resets the tile sizes for that window, parses the string into maps holding type, height and
 * width, swaps tiles by the two replacement flags, and lays the list out. Layout walks the list
 * left to right, moves to a new grid row whenever a tile would pass the third column, and creates
 * each view from its type. The size fields are shared state, so setTileDimensionsForWindow must
 * run before layoutFromTileList, which may overwrite tileHeight.
 */
package com.syterel.com.android.migym.View;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridLayout;

import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.View.tiles.AbstractTile;
import com.syterel.com.android.migym.View.tiles.BlankTile;
import com.syterel.com.android.migym.View.tiles.BookItTile;
import com.syterel.com.android.migym.View.tiles.ChangeLocationTile;
import com.syterel.com.android.migym.View.tiles.CheckInTile;
import com.syterel.com.android.migym.View.tiles.ContactUsTile;
import com.syterel.com.android.migym.View.tiles.DayPassTile;
import com.syterel.com.android.migym.View.tiles.FacebookTile;
import com.syterel.com.android.migym.View.tiles.FeedbackTile;
import com.syterel.com.android.migym.View.tiles.FitFriendsTile;
import com.syterel.com.android.migym.View.tiles.FreeTrialTile;
import com.syterel.com.android.migym.View.tiles.GiveRewardTile;
import com.syterel.com.android.migym.View.tiles.HomeScreenImageTile;
import com.syterel.com.android.migym.View.tiles.LogoTile;
import com.syterel.com.android.migym.View.tiles.MemberCardTile;
import com.syterel.com.android.migym.View.tiles.MotivationTile;
import com.syterel.com.android.migym.View.tiles.MyScheduleTile;
import com.syterel.com.android.migym.View.tiles.MyYogaWorksTile;
import com.syterel.com.android.migym.View.tiles.NotificationTile;
import com.syterel.com.android.migym.View.tiles.PromoTile;
import com.syterel.com.android.migym.View.tiles.QRScannerTile;
import com.syterel.com.android.migym.View.tiles.ReciprocalPassTile;
import com.syterel.com.android.migym.View.tiles.RewardTile;
import com.syterel.com.android.migym.View.tiles.ScheduleTile;
import com.syterel.com.android.migym.View.tiles.TwitterTile;
import com.syterel.com.android.migym.View.tiles.WebLinkTile;
import com.syterel.com.android.migym.View.tiles.YoutubeTile;
import com.syterel.com.migym.tilton.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTileLayoutFactory {

    /**
     * Map keys used by every tile entry: the parsed configuration, the defaults and the
     * replacement maps all rely on them. They are not final, so the static block at the end of the
     * class depends on them being declared above it, because textual order sets the order of
     * static initialisation.
     */
    private static String KEY_TILE_TYPE="tileType";
    private static String KEY_BLOCK_WIDTH="tileWidth";
    private static String KEY_BLOCK_HEIGHT="tileHeight";

    /**
     * Configuration names, matched ignoring case by tileTypeAsIntFromConfigString; ID_DAYPASS and
     * ID_IHRSA both yield the DayPass type.
     */
    private static String ID_DAYPASS="daypass";
    private static String ID_IHRSA="ihrsa";
    private static String ID_LOGO="logo";
    private static String ID_PROMO="promo";
    private static String ID_SCHEDULE="schedule";
    private static String ID_MOTIVATION="motivation";
    private static String ID_WEBLINK="weblink";
    private static String ID_YOUTUBE="youtube";
    private static String ID_FITFRIENDS="fitfriends";
    private static String ID_MEMBERCARD="membercard";
    private static String ID_CHECKIN="checkin";
    private static String ID_QRSCANNER="qrscanner";
    private static String ID_NOTIFICATION="notification";
    private static String ID_FACEBOOK="facebook";
    private static String ID_TWITTER="twitter";
    private static String ID_BOOKIT="bookit";
    private static String ID_RECIPROCALPASS="reciprocalpass";
    private static String ID_CHANGELOCATION="changelocation";
    private static String ID_FREETRIAL="freetrial";
    private static String ID_CONTACTUS="contactus";
    private static String ID_FEEDBACK="feedback";
    private static String ID_MYSCHEDULE="myschedule";
    private static String ID_REWARD="rewards";
    private static String ID_MYYOGAWORKS="myyogaworks";
    private static String ID_GIVEREWARD="givereward";
    private static String ID_HOMESCREENIMAGE="gallery";
    private static String ID_BLANKTILE="blank";

    /**
     * Action bar height in dp, used when Preferences holds no positive stored height; it is scaled
     * by density, e.g. 48 * 3.0 = 144 px.
     */
    private static final int DEFAULT_ACTION_BAR_HEIGHT = 48;
    /**
     * Margin in dp set on all four sides of each tile; converted to pixels in tilePadding.
     */
    private static int TILE_PADDING = 2;

    //Extra width (in dp) trimmed from the tile widths
    private static int TILE_EXTRA_TRIM = 6;
    /**
     * Fractions of the usable window height for one row. layoutFromTileList switches tileHeight to
     * the 0.182 value when the grid has fewer than six rows, while tiles of height 1 always use
     * 0.175 in layoutParamsForCurrentTile.
     */
    private static float ROW_HEIGHT_MODIFIER_GREATER_THAN_5 = 0.175f;
    private static float ROW_HEIGHT_MODIFIER_EQUAL_LESS_THAN_5 = 0.182f;

    /**
     * Pixel values of TILE_PADDING and TILE_EXTRA_TRIM at the device density, fixed in the
     * constructor.
     */
    private int tilePadding;
    private int extraSideTrim;

    /**
     * Set through the two public setters and read only while a layout is built, so a change
     * affects the next layoutFor call, not a grid already returned.
     */
    private boolean replacePromoWithNotification;
    private boolean replaceTravelPassWithReciprocalPass;

    String testStringAway="promo(1-2),myschedule(1-3),changelocation(1-2),contactus(1-1),qrscanner(1-1),youtube(1-2),facebook(1-1),youtube(1-2),facebook(1-3),youtube(1-2)";
    String testStringNear="promo(1-2),myschedule(1-3),changelocation(1-2),contactus(1-1),qrscanner(1-1),youtube(1-2),facebook(1-1),youtube(1-2),facebook(1-3),youtube(1-2)";

    /**
     * Pixel sizes written by setTileDimensionsForWindow at the start of each layoutFor call and
     * read by layoutParamsForCurrentTile; layoutFromTileList may raise tileHeight afterwards.
     */
    private int smallTileWidth;
    private int mediumTileWidth;
    private int largeTileWidth;
    private int tileHeight;

    /**
     * Usable window in pixels: full display width and display height minus the action bar.
     * Captured once in the constructor and not re-read on later layout calls.
     */
    private Point size;

    public HomeTileLayoutFactory(Context context){
        calculateMeasurementsForLayouts(context);
        replacePromoWithNotification=false;
        replaceTravelPassWithReciprocalPass=false;
    }

    /**
     * Reads display metrics and the stored action bar height. With density 3.0, a 1080x1920
     * display and no stored height, h = 144, so size becomes 1080x1776, tilePadding 6 px and
     * extraSideTrim 18 px.
     */
    private void calculateMeasurementsForLayouts(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //Subtract action bar from total layout
        int h=Preferences.getActionBarHeight(context);

        // A stored height below one pixel counts as unset, so the 48 dp default is used instead.
        if(h<1){
            h=(int)(dm.density*DEFAULT_ACTION_BAR_HEIGHT);
        }

        size=new Point();
        size.x=dm.widthPixels;
        size.y=dm.heightPixels-h;

        tilePadding=(int)(dm.density*TILE_PADDING);
        extraSideTrim=(int)(dm.density*TILE_EXTRA_TRIM);
    }

    /**
     * Builds the out-of-market grid. A null or empty string lays out the default out-of-market
     * list. Any exception thrown while parsing or while building the configured grid is caught and
     * printed, and the default list is laid out instead.
     */
    public GridLayout layoutForOutOfMarket(Context context, String ihrsaService) throws ParseException {
        // Must run first: it resets tileHeight and the widths that layoutFromTileList and
        // layoutParamsForCurrentTile read.
        setTileDimensionsForWindow(size);
        if(ihrsaService!=null && ihrsaService.length()>0){
            try{
                List<Map<String, Integer>> tileList = tileListFromConfigurationString(context,ihrsaService);

                // A null list means the whole string was rejected; no part of a configured layout
                // is kept.
                if(tileList==null){
                    return layoutFromTileList(context,replaceTilesForOverrideFlags(defaultOutOfMarket));
                }

                return layoutFromTileList(context, replaceTilesForOverrideFlags(tileList));
            }catch (Exception e){
                e.printStackTrace();

                return layoutFromTileList(context,replaceTilesForOverrideFlags(defaultOutOfMarket));
            }

        }else{

            return layoutFromTileList(context,replaceTilesForOverrideFlags(defaultOutOfMarket));
        }
    }

    /**
     * Builds the in-market grid the same way; a malformed entry gives the default in-market
     * layout.
     */
    public GridLayout layoutForInMarket(Context context, String ihrsaService) throws ParseException {
        // Dimensions are reset before parsing, as in layoutForOutOfMarket. There is no try block
        // here, so exceptions from tileListFromConfigurationString or layoutFromTileList reach the
        // caller.
        setTileDimensionsForWindow(size);

        if(ihrsaService!=null && ihrsaService.length()>0){
            List<Map<String, Integer>> tileList = tileListFromConfigurationString(context,ihrsaService);

            if(tileList==null){
                 return layoutFromTileList(context, replaceTilesForOverrideFlags(defaultInMarket));
            }

            return layoutFromTileList(context,replaceTilesForOverrideFlags(tileList));
        }else{
            return layoutFromTileList(context,replaceTilesForOverrideFlags(defaultInMarket));
        }
    }

    /**
     * Takes effect at the next layoutFor call; Promo entries are then swapped for Notification
     * tiles of the same size.
     */
    public void replacePromosWithNotifications(boolean replace){
        this.replacePromoWithNotification=replace;
    }

    /**
     * Takes effect at the next layoutFor call; DayPass entries, including those written as ihrsa,
     * are then swapped for ReciprocalPass tiles of the same size.
     */
    public void replaceTravelPassWithReciprocalPass(boolean replace){
        this.replaceTravelPassWithReciprocalPass=replace;
    }

    /**
     * Returns a new list in which, for each enabled flag, matching entries are replaced by fresh
     * maps with the original height and width; other entries are the same map objects as in the
     * input. Both passes can apply in one call, Promo first, then DayPass.
     */
    private List<Map<String,Integer>> replaceTilesForOverrideFlags(List<Map<String,Integer>> tileList) {

        // The copy is needed because the default lists are unmodifiable and set() on them would
        // throw UnsupportedOperationException; it also keeps the defaults unchanged for later
        // calls.
        List<Map<String,Integer>> returnTileList = new ArrayList<Map<String,Integer>>(tileList);

        if(replacePromoWithNotification){

            for(int i=0;i<returnTileList.size();i++){
                Map<String,Integer> thisTileDict= returnTileList.get(i);

                // equals compares the type values by value, not by Integer identity.
                if(thisTileDict.get(KEY_TILE_TYPE).equals(AbstractTile.TileType.Promo.getInt())){

                    int width= thisTileDict.get(KEY_BLOCK_WIDTH);
                    int height= thisTileDict.get(KEY_BLOCK_HEIGHT);

                    Map<String,Integer> notificationTileMap = new HashMap<>();
                    notificationTileMap.put(KEY_TILE_TYPE,AbstractTile.TileType.Notification.getInt());
                    notificationTileMap.put(KEY_BLOCK_HEIGHT,height);
                    notificationTileMap.put(KEY_BLOCK_WIDTH,width);

                    // Replacing the entry rather than editing the map leaves the input maps,
                    // including those held by the static defaults, with their original type.
                    returnTileList.set(i,notificationTileMap);
                }
            }
        }

        if(replaceTravelPassWithReciprocalPass){
            for(int i=0;i<returnTileList.size();i++){
                Map<String,Integer> thisTileDict= returnTileList.get(i);

                if(thisTileDict.get(KEY_TILE_TYPE).equals(AbstractTile.TileType.DayPass.getInt())){

                    int width= thisTileDict.get(KEY_BLOCK_WIDTH);
                    int height= thisTileDict.get(KEY_BLOCK_HEIGHT);

                    Map<String,Integer> reciprocalPassTile = new HashMap<>();
                    reciprocalPassTile.put(KEY_TILE_TYPE,AbstractTile.TileType.ReciprocalPass.getInt());
                    reciprocalPassTile.put(KEY_BLOCK_HEIGHT,height);
                    reciprocalPassTile.put(KEY_BLOCK_WIDTH,width);

                    returnTileList.set(i,reciprocalPassTile);
                }
            }

            return returnTileList;

        }

        return returnTileList;
    }

    /**
     * Sets the row height and the three widths from the window. With width 1080 and extraSideTrim
     * 18: small = 359 - 15 = 344, medium = 719 - 17 = 702, large = 1079 - 18 = 1061 px. The 3 and
     * 1 taken off the trim are raw pixels and are not scaled by density.
     */
    private void setTileDimensionsForWindow(Point size){

        int width=size.x;

        // Starts from the 0.175 fraction, e.g. 1776 * 0.175 = 310.8, truncated to 310 px;
        // layoutFromTileList may raise it once the row count is known.
        tileHeight=(int) (size.y*ROW_HEIGHT_MODIFIER_GREATER_THAN_5);

        //Widths are thirds of the screen, less the side trim
        smallTileWidth =(int)(width*.3333f)-(extraSideTrim-3);
        mediumTileWidth=(int)(width*.6666f)-(extraSideTrim-1);
        largeTileWidth =(int)(width*.9999f)-extraSideTrim;
    }

    /**
     * Counts grid rows by packing tile widths into rows of the given column count, with the same
     * wrapping rule as layoutFromTileList. Heights are ignored because each tile takes one grid
     * row. Widths 2, 3, 1, 1: 2; then 5 > 3 opens a row holding the 3; then 4 > 3 opens a row
     * holding 1; then 2; the unfinished last row makes 3.
     */
    private int getRowCountForTileList(List<Map<String,Integer>> tiles,int columns){
        int rowCount=0;
        int colCount=0;

        for(int i=0; i<tiles.size();i++){
            Map<String,Integer> tile=tiles.get(i);
            int thisWidth=tile.get(KEY_BLOCK_WIDTH);

            colCount +=thisWidth;

            // On overflow the row so far is closed and this tile opens the next one, so colCount
            // restarts at its width.
            if(colCount>columns){
                rowCount++;
                colCount=thisWidth;
            }else if(colCount==columns){
                // An exactly full row is closed with nothing carried over.
                rowCount++;
                colCount=0;
            }
        }

        // Counts a last row that was started but not filled; an empty list gives 0.
        if(colCount>0){
            rowCount++;
        }

        return rowCount;
    }

        /**
         * Places the tiles row by row in a new three-column GridLayout. Each tile goes at
         * (rowNumber, colNumber); when colNumber plus its width would pass 3, it moves to column 0
         * of the next row and the rest of the old row stays empty. Default in-market trace:
         * MemberCard(1) and CheckIn(2) fill row 0, Logo and Promo row 1, Schedule row 2, QRScanner
         * and Youtube row 3, FitFriends row 4.
         */
        private GridLayout layoutFromTileList(Context context, List<Map<String,Integer>> tileList) throws ParseException {
        int rowNumber=0;
        int colNumber=0;
        int columns=3;

        int rows=getRowCountForTileList(tileList,columns);

        // Grids of five rows or fewer use the taller 0.182 fraction, e.g. 1776 * 0.182 = 323 px
        // instead of 310. Only tiles of height 2 and 3 read tileHeight, so this changes only their
        // size.
        if(rows<6){
            tileHeight=(int)(size.y*ROW_HEIGHT_MODIFIER_EQUAL_LESS_THAN_5);
        }

        GridLayout mainLayout=new GridLayout(context);
        mainLayout.setBackgroundColor(context.getResources().getColor(R.color.listViewFrame));

        mainLayout.setColumnCount(columns);
        // The row count comes from the same wrapping rule as the loop below, so each row index the
        // loop uses stays below it.
        mainLayout.setRowCount(rows);

        for(Map<String,Integer> thisTile:tileList){

            int thisHeight=thisTile.get(KEY_BLOCK_HEIGHT);
            int thisWidth=thisTile.get(KEY_BLOCK_WIDTH);

            // TileType.valueOf is given the stored int here, not a name string.
            AbstractTile.TileType tileType=AbstractTile.TileType.valueOf(thisTile.get(KEY_TILE_TYPE).intValue());

            // The column span is passed along because some tile factories in tileForEnum take the
            // width.
            AbstractTile currentTileView= tileForEnum(context,tileType,thisWidth);

            int totalWidth=colNumber+thisWidth;

            if(totalWidth>columns){
                rowNumber++;
                colNumber=0;
            }

            mainLayout.addView(currentTileView,layoutParamsForCurrentTile(rowNumber,colNumber,thisHeight,thisWidth));

            // colNumber can reach exactly 3; the next tile then wraps because any positive width
            // overflows.
            colNumber +=thisWidth;
        }

        return mainLayout;
    }

    /**
     * Builds the grid position and pixel size for one tile; tileRowSpan is the tile's height value
     * and tileColSpan its width.
     */
    private GridLayout.LayoutParams layoutParamsForCurrentTile(int row,int col,int tileRowSpan,int tileColSpan){
        // GridLayout.LayoutParams takes (rowSpec, columnSpec), so colSpecifications sets grid row
        // `row` spanning one row, and rowSpecifications covers columns col to col + tileColSpan -
        // 1.
        GridLayout.Spec rowSpecifications=GridLayout.spec(col,tileColSpan);
        GridLayout.Spec colSpecifications=GridLayout.spec(row,1);

        GridLayout.LayoutParams currentTileLayoutParam=new GridLayout.LayoutParams(colSpecifications,rowSpecifications);

        // Height in pixels from the tile's height value: 1 uses 0.175 of the window height
        // directly, not tileHeight; 2 is tileHeight * 2.2 (710 px for tileHeight 323); 3 is
        // tileHeight * 3. Any other value keeps the height the LayoutParams constructor gave.
        switch(tileRowSpan){
            case 1:
                currentTileLayoutParam.height=(int) (size.y*ROW_HEIGHT_MODIFIER_GREATER_THAN_5);
                break;

            case 2:
                currentTileLayoutParam.height=(int)(tileHeight*2.2);
                break;

            case 3:
                currentTileLayoutParam.height=tileHeight*3;
                break;

            default:
                break;
        }

        // Width in pixels from the column span, using the widths set in
        // setTileDimensionsForWindow; spans other than 1 to 3 keep the constructor's width.
        switch(tileColSpan){
            case 1:
                currentTileLayoutParam.width=smallTileWidth;
            break;

            case 2:
                currentTileLayoutParam.width=mediumTileWidth;
            break;

            case 3:
                currentTileLayoutParam.width=largeTileWidth;
            break;

            default:
            break;
        }

        currentTileLayoutParam.setMargins(tilePadding,tilePadding,tilePadding,tilePadding);

        return currentTileLayoutParam;
    }

    /**
     * Parses a string such as promo(1-2),youtube(1-2) into tile maps in string order. Returns
     * null, which the callers treat as use the defaults, when splitting gives no entries or when
     * an entry's dimensions do not parse as two integers. Height and width are not range-checked
     * here.
     */
    private static List<Map<String,Integer>> tileListFromConfigurationString(Context context, String configuration){

        Log.i(HomeTileLayoutFactory.class.getName(),"Configuration String: "+configuration);
        // Whitespace is removed everywhere, so " promo ( 1 - 2 ) " reads as promo(1-2).
        String configurationNoWhitespace=configuration.replaceAll("\\s+","");

        List<Map<String,Integer>> tileList=new ArrayList<Map<String,Integer>>();

        String[] tileConfigurations=configurationNoWhitespace.split(",");

        // split drops trailing empty strings, so a string of only commas such as ",," gives an
        // empty array and is rejected here. An empty string after whitespace removal gives one
        // empty entry, which fails the '(' test below.
        if(tileConfigurations.length<1){
            return null;
        }

        //Inspect tiles one by one
        for(String s:tileConfigurations){
            // Each entry must read name(height-width), e.g. "promo(1-2)" is one row high and two
            // columns wide. An entry without '(' rejects the whole string, as an unknown name does.
            if(s.indexOf('(')<0){
                return null;
            }
            String tileName=s.substring(0,s.indexOf('('));

            Integer tileTypeInt=tileTypeAsIntFromConfigString(tileName);

            if(tileTypeInt==-1){
                return null;
            }

            // When the long-press preference is set, entries whose type value is 24 are left out
            // of the list rather than rejecting the string.
            if(Preferences.isHomeImageTileLongPress(context) && tileTypeInt.intValue()==24){
                continue;
            }

            // Takes everything between '(' and the last character; the last character is dropped
            // as the closing parenthesis without being checked.
            String dimensionString=s.substring(s.indexOf('(')+1,s.length()-1);

            // The first number is the height and the second the width: "myschedule(1-3)" is one
            // row high and three columns wide. Numbers after a second '-' are ignored.
            String[] dimensions=dimensionString.split("-");

            Map<String,Integer> thisDictionary=new HashMap<String, Integer>();

            thisDictionary.put(KEY_TILE_TYPE,tileTypeInt);

            // A missing second number, as in "facebook(1)", or a value that is not an integer
            // throws here and rejects the whole string.
            try{
                thisDictionary.put(KEY_BLOCK_HEIGHT,Integer.valueOf(dimensions[0]));
                thisDictionary.put(KEY_BLOCK_WIDTH,Integer.valueOf(dimensions[1]));
            }catch(Exception e){
                return null;
            }

            tileList.add(thisDictionary);
        }

        return tileList;
    }

    /**
     * Maps a configuration name to its TileType int, ignoring case, and returns -1 for a name with
     * no match. The names "rewards" and "gallery" map to Reward and HomeScreenImage.
     */
    private static Integer tileTypeAsIntFromConfigString(String tileName){
        if(tileName.equalsIgnoreCase(ID_BOOKIT)){
            return AbstractTile.TileType.BookIt.getInt();
        }else if(tileName.equalsIgnoreCase(ID_IHRSA) || tileName.equalsIgnoreCase(ID_DAYPASS)){
            return AbstractTile.TileType.DayPass.getInt();
        }else if(tileName.equalsIgnoreCase(ID_FITFRIENDS)){
            return AbstractTile.TileType.FitFriends.getInt();
        }else if(tileName.equalsIgnoreCase(ID_CHECKIN)){
            return AbstractTile.TileType.CheckIn.getInt();
        }else if(tileName.equalsIgnoreCase(ID_LOGO)){
            return AbstractTile.TileType.Logo.getInt();
        }else if(tileName.equalsIgnoreCase(ID_MEMBERCARD)){
            return AbstractTile.TileType.MemberCard.getInt();
        }else if(tileName.equalsIgnoreCase(ID_MOTIVATION)){
            return AbstractTile.TileType.Motivation.getInt();
        }else if(tileName.equalsIgnoreCase(ID_PROMO)){
            return AbstractTile.TileType.Promo.getInt();
        }else if(tileName.equalsIgnoreCase(ID_QRSCANNER)){
            return AbstractTile.TileType.QRScanner.getInt();
        }else if(tileName.equalsIgnoreCase(ID_SCHEDULE)){
            return AbstractTile.TileType.Schedule.getInt();
        }else if(tileName.equalsIgnoreCase(ID_WEBLINK)){
            return AbstractTile.TileType.WebLink.getInt();
        }else if(tileName.equalsIgnoreCase(ID_YOUTUBE)){
            return AbstractTile.TileType.Youtube.getInt();
        }else if(tileName.equalsIgnoreCase(ID_NOTIFICATION)){
            return AbstractTile.TileType.Notification.getInt();
        }else if(tileName.equalsIgnoreCase(ID_TWITTER)){
            return AbstractTile.TileType.Twitter.getInt();
        }else if(tileName.equalsIgnoreCase(ID_FACEBOOK)){
            return AbstractTile.TileType.Facebook.getInt();
        }else if(tileName.equalsIgnoreCase(ID_RECIPROCALPASS)){
            return AbstractTile.TileType.ReciprocalPass.getInt();
        }else if(tileName.equalsIgnoreCase(ID_FREETRIAL)){
            return AbstractTile.TileType.FreeTrial.getInt();
        }else if(tileName.equalsIgnoreCase(ID_CONTACTUS)){
            return AbstractTile.TileType.ContactUs.getInt();
        }else if(tileName.equalsIgnoreCase(ID_FEEDBACK)){
            return AbstractTile.TileType.Feedback.getInt();
        }else if(tileName.equalsIgnoreCase(ID_MYSCHEDULE)){
            return AbstractTile.TileType.MySchedule.getInt();
        }else if(tileName.equalsIgnoreCase(ID_CHANGELOCATION)){
            return AbstractTile.TileType.ChangeLocation.getInt();
        }else if(tileName.equalsIgnoreCase(ID_REWARD)){
            return AbstractTile.TileType.Reward.getInt();
        }else if(tileName.equalsIgnoreCase(ID_MYYOGAWORKS)){
            return AbstractTile.TileType.MyYogaWorks.getInt();
        }else if(tileName.equalsIgnoreCase(ID_GIVEREWARD)){
            return AbstractTile.TileType.GiveReward.getInt();
        }else if(tileName.equalsIgnoreCase(ID_HOMESCREENIMAGE)){
            return AbstractTile.TileType.HomeScreenImage.getInt();
        }else if(tileName.equalsIgnoreCase(ID_BLANKTILE)){
            return AbstractTile.TileType.Blank.getInt();
        }

        return -1;
    }

    /**
     * Creates the view for one tile type. Youtube, CheckIn and ContactUs are built through
     * newInstance with the column span, ChangeLocation through newInstance without it, and each
     * other listed type through its constructor. A type without a case gives null.
     */
    private static AbstractTile tileForEnum(Context context, AbstractTile.TileType tileType, int width) throws ParseException {
        AbstractTile tileView;

        switch (tileType){
            case DayPass:
           tileView =new DayPassTile(context);
                break;

            case Logo:
           tileView =new LogoTile(context);
                break;

            case Promo:
           tileView =new PromoTile(context);
                break;

            case Schedule:
           tileView =new ScheduleTile(context);
                break;

            case Motivation:
           tileView =new MotivationTile(context);
                break;

            case WebLink:
           tileView =new WebLinkTile(context);
                break;

            case Youtube:
           tileView =YoutubeTile.newInstance(context,width);
                break;

            case FitFriends:
           tileView =new FitFriendsTile(context);
                break;

            case MemberCard:
           tileView =new MemberCardTile(context);
                break;

            case CheckIn:
           tileView = CheckInTile.newInstance(context,width);
                break;

            case QRScanner:
           tileView =new QRScannerTile(context);
                break;

            case Notification:
           tileView =new NotificationTile(context);
                break;

            case Facebook:
           tileView =new FacebookTile(context);
                break;

            case Twitter:
           tileView =new TwitterTile(context);
                break;

            case BookIt:
           tileView =new BookItTile(context);
                break;

            case ReciprocalPass:
           tileView =new ReciprocalPassTile(context);
                break;

            case ChangeLocation:
                tileView= ChangeLocationTile.newInstance(context);
                break;

            case ContactUs:
                tileView=ContactUsTile.newInstance(context,width);
                break;

            case FreeTrial:
           tileView =new FreeTrialTile(context);
                break;

            case Feedback:
           tileView =new FeedbackTile(context);
                break;

            case MySchedule:
           tileView =new MyScheduleTile(context);
                break;

            case Reward:
           tileView =new RewardTile(context);
                break;

            case MyYogaWorks:
           tileView =new MyYogaWorksTile(context);
                break;

            case GiveReward:
           tileView =new GiveRewardTile(context);
                break;

            case HomeScreenImage:
           tileView =new HomeScreenImageTile(context);
                break;

            case Blank:
           tileView =new BlankTile(context);
                break;

            default:
           tileView =null;
                break;
        }
        return tileView;
    }

    /**
     * Both are filled once in the static block below and wrapped unmodifiable;
     * replaceTilesForOverrideFlags copies them before any replacement.
     */
    private static List<Map<String,Integer>> defaultInMarket;
    private static List<Map<String,Integer>> defaultOutOfMarket;

    static{
        // In-market default: every tile is one high, with widths 1+2, 1+2, 3, 1+2, 3, giving five
        // full rows.
        List<Map<String,Integer>> inMarket=new ArrayList<Map<String,Integer>>();

        Map<String,Integer> tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.MemberCard.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,1);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.CheckIn.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,2);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Logo.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,1);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Promo.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,2);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Schedule.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,3);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.QRScanner.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,1);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Youtube.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,2);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();
        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.FitFriends.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,3);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        inMarket.add(tileOne);

        // Only the list is unmodifiable; the maps inside are plain HashMaps.
        defaultInMarket= Collections.unmodifiableList(inMarket);

        // Out-of-market default: widths 3, 1+2, 3, 1+2, 3, also five full rows, so both defaults
        // get the 0.182 row fraction.
        List<Map<String,Integer>> outOfMarket=new ArrayList<Map<String,Integer>>();

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.DayPass.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,3);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Logo.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,1);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Promo.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,2);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Motivation.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,3);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Facebook.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,1);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.Youtube.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,2);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        tileOne=new HashMap<String,Integer>();

        tileOne.put(KEY_TILE_TYPE, AbstractTile.TileType.FitFriends.getInt());
        tileOne.put(KEY_BLOCK_WIDTH,3);
        tileOne.put(KEY_BLOCK_HEIGHT,1);

        outOfMarket.add(tileOne);

        defaultOutOfMarket=Collections.unmodifiableList(outOfMarket);
    }
}
