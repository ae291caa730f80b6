/*
 * Supplies the navigation drawer's rows to a list, inflating drawer_list_item for each DrawerRow
 * and showing its name, icon and an optional new-message badge. The badge appears on the
 * fitfriends row when the "push" flag file, read once in the constructor, equals
 * GymConstants.TRUE, and on the notification row when the admin flag file does. Tapping a row
 * finishes the current activity, starts the row's activity class and closes the drawer, unless
 * isHomeScreen returns false; opening the admin notification screen also resets the admin flag
 * file.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.DrawerRow;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter{
    /**
     * Rows in display order; getView's position indexes straight into this list, and getItemId
     * returns that same index.
     */
    private ArrayList<DrawerRow> rows = new ArrayList<DrawerRow>();
    private Context context;
    private DrawerLayout mDrawerLayout;
    private String tagPushEnable="push";
    /**
     * Read once at construction, so a later change to the "push" file only shows in a newly built
     * adapter.
     */
    private String fileText;
    private Activity activity;


    public DrawerAdapter(ArrayList<DrawerRow> drawerRows, Context context, DrawerLayout drawerLayout) {
        this.rows = drawerRows;
        this.context = context;
        mDrawerLayout=drawerLayout;
        // The context must be an Activity, because a tap finishes it to replace it with the chosen
        // screen.
        activity=(Activity)context;
        fileText = Utilities.getStringFromFile(context, tagPushEnable);
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int i) {
        return this.rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Used only to choose the badge; the displayed text comes from row.name. With a null name,
        // row 0 is treated as "Home" and other rows keep the empty string, which matches no badge
        // title.
        String rowName="";
        final DrawerRow row = (DrawerRow) getItem(position);

        if (v == null) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_list_item, parent, false);
        }

        v.setTag(getItem(position));
        final  LinearLayout ll = (LinearLayout)v.findViewById(R.id.drawerLinearLayout);
        ll.setBackgroundColor(Utilities.getBackgroundColor()) ;
        ll.setClickable(true);
        final Button notificationIcon = (Button)v.findViewById(R.id.notification_icon);
       if(row.name!=null){
           rowName=row.name.toString().trim();
       }else {
           if(position==0) {
               rowName = "Home";
           }
       }

        // The listener reads the row from the clicked view's tag rather than the captured row; a
        // null tag or class ends in the caught NullPointerException, so the tap does nothing.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                 DrawerRow drawerRow=(DrawerRow)view.getTag();
                  final Class<?> newActivityClass =drawerRow.clss;

                    String activityClass = newActivityClass.getName();
                    // When isHomeScreen returns false the tap is ignored: no badge change, no
                    // navigation and the drawer stays open.
                    if(isHomeScreen(activityClass)) {
                        hideNotificationIcons(notificationIcon, activityClass);
                        Log.d("newActivityClass", "" + newActivityClass.getName());
                        Intent intent = new Intent(context, newActivityClass);
                        if (intent != null) {
                            // Finishing first removes the current screen from the back stack, so
                            // moving between drawer screens does not pile them up.
                            activity.finish();
                            activity.startActivity(intent);
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }
                    }
                }catch(NullPointerException npe){
                    npe.printStackTrace();
                }
            }
        });

        // Row titles are compared case-insensitively with string resources; any other row, or a
        // flag not equal to TRUE, hides the badge with GONE so a recycled view drops a badge left
        // from another row.
        if(rowName.equalsIgnoreCase(context.getResources().getString(R.string.slider_fitfriends_title)) && fileText.toString().trim().equalsIgnoreCase(GymConstants.TRUE)){
            setNotificationIcon(notificationIcon);
        }else if(rowName.equalsIgnoreCase(context.getResources().getString(R.string.slider_notification_title)) && (Utilities.getStringFromFile(context, GymConstants.ADMIN).toString().trim().equalsIgnoreCase(GymConstants.TRUE))){
            setNotificationIcon(notificationIcon);
        }else{
            notificationIcon.setVisibility(View.GONE);
        }

        final TextView name = (TextView) v.findViewById(R.id.text);
        name.setText(row.name);
        name.setTextColor(GymConfig.getInstance().getTheme_text_color());
        final ImageView icon = (ImageView) v.findViewById(R.id.icon);
        icon.setImageResource(row.icon);

        return v;
    }

    /**
     * Returns false only when the default screen is SCHEDULE_SCREEN, the chain name is
     * JAZZERCISE_APP and the trimmed target class name equals HOME_CLASS_NAME, all compared
     * case-insensitively; every other case returns true.
     */
    private boolean isHomeScreen(String activity) {
        if(GymConstants.SCHEDULE_SCREEN.equalsIgnoreCase(GymConfig.getInstance().getDefault_screen()) && GymConstants.JAZZERCISE_APP.equalsIgnoreCase(GymConfig.getInstance().getChain_name()) && activity.toString().trim().equalsIgnoreCase(GymConstants.HOME_CLASS_NAME)) {
            return false;
        }
        return true;
    }

    /**
     * Writes pixel sizes into the button's existing layout params, converting 0 dp for the width
     * and 20 dp for the height, then shows the newmessageicon drawable.
     */
    private void setNotificationIcon(Button notificationIcon) {
         int width=(int)Utilities.convertDpToPixel(0, context);
         int height= (int) Utilities.convertDpToPixel(20, context);
         notificationIcon.getLayoutParams().height=height;
         notificationIcon.getLayoutParams().width=width;
         notificationIcon.setVisibility(View.VISIBLE);
         notificationIcon.setBackgroundResource(R.drawable.newmessageicon);
     }

    /**
     * Clears the badge on the tapped row when it leads to the fitfriends or admin notification
     * screen; any other target leaves the badge as it is.
     */
    private void hideNotificationIcons(Button notificationIcon, String activity) {

            if (activity.toString().trim().equalsIgnoreCase(GymConstants.FITFRIENDS_CLASS_NAME)) {
                notificationIcon.setVisibility(View.GONE);
            }else if(activity.toString().trim().equalsIgnoreCase(GymConstants.ADMIN_NOTIFICATION_CLASS_NAME)) {
                notificationIcon.setVisibility(View.GONE);
                // Opening the admin notification screen writes the zero string into the admin flag
                // file, which clears the stored flag.
                Utilities.saveStringsToFile(GymConstants.ZERO_STRING, GymConstants.ADMIN, context);
            }
    }
}
