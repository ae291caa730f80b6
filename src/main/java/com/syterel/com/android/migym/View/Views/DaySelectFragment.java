package com.syterel.com.android.migym.View.Views;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.migym.tilton.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one Sunday-to-Saturday week around a seed date. Index 0..6 in dates, dateLabels and
 * dayLabels always refers to the same weekday.
 */
public class DaySelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Decides which side of the seed date is disabled. StartingDate disables the days before it,
     * EndingDate disables the days after it, and NoStartNoEnd leaves all seven days tappable.
     */
    public enum DayRelation {
        StartingDate,
        EndingDate,
        NoStartNoEnd
    }

    /**
     * firstSelectedLabelForDate fires when today is highlighted while the week is being built.
     * didSelectLabelForDate fires only on a user tap.
     */
    public interface DaySelectInterface {
        public void didSelectLabelForDate(TextView label, Date date);
        public void firstSelectedLabelForDate(TextView label, Date date);
    }

    private Date seedDate;
    private DayRelation seedRelation;
    private DaySelectInterface listener;
    private TextView selectedDateLabel;
    private List<Date> dates;
    private List<TextView> dateLabels;
    private List<TextView> dayLabels;
    private boolean isCurrentWeek;

    private static int appTextColor;
    private static int appPrimaryColor;
    private static int appTertiaryColor;

    static {
        GymConfig gymConfig = GymConfig.getInstance();
        appTextColor = gymConfig.getTheme_text_color();
        appPrimaryColor = gymConfig.getTheme_primary_color();
        appTertiaryColor = gymConfig.getTheme_tertiary_color();
    }

    /**
     * The listener must be non-null before the view is created, because building the week may call
     * it straight away if today falls in this week.
     */
    public static DaySelectFragment newInstance(Date seedDate, DayRelation seedDateRelation, DaySelectInterface listener) {
        DaySelectFragment daySelectFragment = new DaySelectFragment();
        daySelectFragment.setSeedDate(seedDate, seedDateRelation);
        // The seed is kept in the arguments too, so a fragment the system recreates has its week.
        Bundle arguments = new Bundle();
        arguments.putLong("seedDate", seedDate.getTime());
        arguments.putString("seedRelation", seedDateRelation.name());
        daySelectFragment.setArguments(arguments);
        daySelectFragment.setListener(listener);
        daySelectFragment.isCurrentWeek = false;
        return daySelectFragment;
    }

    /**
     * This clears the text color and the circle drawn by styleSelectedLabel. A null label is
     * ignored, so the first selection has nothing to clear.
     */
    public static void styleDeselectedLabel(TextView label) {
        if (label != null) {
            label.setTextColor(appTextColor);
            label.setBackground(null);
        }
    }

    public DaySelectFragment(){}

    // lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must run before setDaysForWeek because the week fill writes into the label
        // lists that setupViews creates.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.toolbar_day_select, container, false);

        if (seedDate == null && getArguments() != null) {
            setSeedDate(new Date(getArguments().getLong("seedDate")), DayRelation.valueOf(getArguments().getString("seedRelation")));
        }

        // add listeners for each view
        setupViews(rootView);

        // setupWeekData
        setDaysForWeek();

        return rootView;
    }

    public void setListener(DaySelectInterface listener) {
        this.listener = listener;
    }

    public void setSeedDate(Date date, DayRelation relation) {
        seedDate = date;
        seedRelation = relation;
    }

    public boolean isCurrentWeek() {
        return isCurrentWeek;
    }

    // internal methods
    /** Get references to each outlet in the week list and assign an event
     * TODO: use styles for better theming
     * @param root the inflated day select layout
     * */
    private void setupViews(ViewGroup root) {
        // get all days
        TextView daySunday = (TextView) root.findViewById(R.id.day_select_sunday_day);
        TextView dayMonday = (TextView) root.findViewById(R.id.day_select_monday_day);
        TextView dayTuesday = (TextView) root.findViewById(R.id.day_select_tuesday_day);
        TextView dayWednesday = (TextView) root.findViewById(R.id.day_select_wednesday_day);
        TextView dayThursday = (TextView) root.findViewById(R.id.day_select_thursday_day);
        TextView dayFriday = (TextView) root.findViewById(R.id.day_select_friday_day);
        TextView daySaturday = (TextView) root.findViewById(R.id.day_select_saturday_day);
        // The list order must match Calendar's Sunday-first numbering minus one, since
        // setDaysForWeek indexes this list by DAY_OF_WEEK - 1.
        dayLabels = new ArrayList<TextView>(7);
        dayLabels.add(daySunday);
        dayLabels.add(dayMonday);
        dayLabels.add(dayTuesday);
        dayLabels.add(dayWednesday);
        dayLabels.add(dayThursday);
        dayLabels.add(dayFriday);
        dayLabels.add(daySaturday);

        for (TextView tv : dayLabels) {
            tv.setOnClickListener(this);
            // TODO: can we do this with style files?
            tv.setTextColor(appTextColor);
        }

        // get all date outlets
        TextView dateSunday = (TextView) root.findViewById(R.id.day_select_sunday_date);
        TextView dateMonday = (TextView) root.findViewById(R.id.day_select_monday_date);
        TextView dateTuesday = (TextView) root.findViewById(R.id.day_select_tuesday_date);
        TextView dateWednesday = (TextView) root.findViewById(R.id.day_select_wednesday_date);
        TextView dateThursday = (TextView) root.findViewById(R.id.day_select_thursday_date);
        TextView dateFriday = (TextView) root.findViewById(R.id.day_select_friday_date);
        TextView dateSaturday = (TextView) root.findViewById(R.id.day_select_saturday_date);
        // The same Sunday-first order is used here. onClick and setDaysForWeek both rely on index
        // i meaning the same weekday in every list.
        dateLabels = new ArrayList<TextView>(7);
        dateLabels.add(dateSunday);
        dateLabels.add(dateMonday);
        dateLabels.add(dateTuesday);
        dateLabels.add(dateWednesday);
        dateLabels.add(dateThursday);
        dateLabels.add(dateFriday);
        dateLabels.add(dateSaturday);

        for (TextView tv : dateLabels) {
            tv.setOnClickListener(this);
            tv.setTextColor(appTextColor);
        }
    }

    /**
     * Fills all seven dates outward from the seed. For example, a Wednesday seed gets index 3,
     * then indexes 2, 1, 0 step back one day each and indexes 4, 5, 6 step forward.
     */
    private void setDaysForWeek() {
        Calendar c = Calendar.getInstance();
        //find the seed date in the week
        // hydrate the calendar with the seed date
        c.setTime(seedDate);
        // get the day in the week constant
        int givenDayIndex = c.get(Calendar.DAY_OF_WEEK) -1; // array is zero indexed but weeks are indexed at one

        // make room for entries
        dates = new ArrayList<Date>(7);
        // The list is filled with nulls first so that set() can place entries out of order by
        // index.
        for (int i=0; i<7; i++) {
            dates.add(null);
        }

        // set the seed date - seed date is known to be part of this week
        dates.set(givenDayIndex,seedDate); // fill in the known date and surrounding dates
        // set the date of this day
        TextView seedDateLabel = dateLabels.get(givenDayIndex);
        seedDateLabel.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // The seed day itself is never disabled, whatever the relation.
        selectLabelIfToday(givenDayIndex, seedDate);

        //find all the preceding dates before the day in the week
        if (givenDayIndex > -1) {
            Date previousDate = seedDate;
            // The calendar is reset to the seed because the DAY_OF_MONTH read above left it there.
            // Adding -1 rolls correctly across month and year boundaries.
            c.setTime(previousDate);
            for (int i=givenDayIndex -1; i>-1; i--) {
                c.add(Calendar.DAY_OF_MONTH, -1);

                TextView previousDateLabel = dateLabels.get(i);
                previousDateLabel.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                dates.set(i, c.getTime());

                // Only enabled days are checked for today, so a disabled day is never
                // auto-selected.
                if (seedRelation == DayRelation.StartingDate) {
                    // disable tapping on this day by disabling clicks on date/day
                    disableDateIndex(i);
                } else {
                    selectLabelIfToday(i, c.getTime());
                }
            }
        }

        //find all the succeeding dates after the day in the week
        if (givenDayIndex < 7) {
            Date succeedingDate = seedDate;
            // The calendar is reset to the seed again, since the backward loop moved it to Sunday.
            c.setTime(succeedingDate);
            for (int i=givenDayIndex+1; i<7; i++) {
                c.add(Calendar.DAY_OF_MONTH, 1);

                TextView succeedingDateLabel = dateLabels.get(i);
                succeedingDateLabel.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                dates.set(i, c.getTime());

                // if this is an ending date then disable clicking
                if (seedRelation == DayRelation.EndingDate) {
                    // disable tapping on this day by disabling clicks on date/day
                    disableDateIndex(i);
                } else {
                    selectLabelIfToday(i, c.getTime());
                }
            }
        }
    }

    /**
     * Days are compared by formatted calendar day in the default time zone, so the time of day is
     * ignored.
     */
    private void selectLabelIfToday(int labelIndex, Date potentiallyToday) {
         // highlight today if a dateLabels is the same day as today
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date();
        boolean isToday = dateFormat.format(potentiallyToday).equals(dateFormat.format(today));

        if (isToday) {
            // isCurrentWeek is set to true here and nowhere set back to false, so it only reports
            // whether this instance ever found today.
            isCurrentWeek = true;
            selectedFirstDateForIndex(labelIndex);
        }
    }

    private void disableDateIndex(int labelIndex) {
        TextView dayLabel = dayLabels.get(labelIndex);
        TextView dateLabel = dateLabels.get(labelIndex);

        // remove clicking
        dayLabel.setOnClickListener(null);
        dateLabel.setOnClickListener(null);

        //visually indicate the date is disabled
        dayLabel.setTextColor(appTertiaryColor);
        dateLabel.setTextColor(appTertiaryColor);
    }

    /**
     * Only one label stays selected, because the previous one is restyled before being replaced.
     */
    private void styleSelectedLabel(TextView dateLabel) {
        // deselect the old selected dates label if it exists
        styleDeselectedLabel(selectedDateLabel);

        // do the actual styling for the new date label
        selectedDateLabel = dateLabel; // store for later
        // The circle uses the text color and the text switches to the primary color, which inverts
        // the normal label look.
        ShapeDrawable circle = new ShapeDrawable (new OvalShape());
        circle.getPaint().setColor(appTextColor);
        dateLabel.setTextColor(appPrimaryColor);
        dateLabel.setBackground(circle); // only works in API 16+
    }

    /**
     * The listener is notified before the styling changes. A null listener throws here.
     */
    private void selectedDate(TextView dateLabel, Date date) {
        // run the selected label by our listener
        listener.didSelectLabelForDate(dateLabel, date);

        // then do the styling
        this.styleSelectedLabel(dateLabel);
    }

    private void selectedFirstDateForIndex(int labelIndex) {
        // run the selected label by our listener
        TextView selectedLabel = dateLabels.get(labelIndex);
        Date selectedDate = dates.get(labelIndex);
        listener.firstSelectedLabelForDate(selectedLabel, selectedDate);

        // then do the styling
        this.styleSelectedLabel(selectedLabel);
    }

    /** Handle Click Events
     * @param v the clicked day or date label
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.day_select_sunday_day:
            case R.id.day_select_sunday_date: {
                this.selectedDate(dateLabels.get(0), dates.get(0));
                break;
            }
            case R.id.day_select_monday_day:
            case R.id.day_select_monday_date: {
                this.selectedDate(dateLabels.get(1), dates.get(1));
                break;
            }
            case R.id.day_select_tuesday_day:
            case R.id.day_select_tuesday_date: {
                this.selectedDate(dateLabels.get(2), dates.get(2));
                break;
            }
            case R.id.day_select_wednesday_day:
            case R.id.day_select_wednesday_date: {
                this.selectedDate(dateLabels.get(3), dates.get(3));
                break;
            }
            case R.id.day_select_thursday_day:
            case R.id.day_select_thursday_date: {
                this.selectedDate(dateLabels.get(4), dates.get(4));
                break;
            }
            case R.id.day_select_friday_day:
            case R.id.day_select_friday_date: {
                this.selectedDate(dateLabels.get(5), dates.get(5));
                break;
            }
            case R.id.day_select_saturday_day:
            case R.id.day_select_saturday_date: {
                this.selectedDate(dateLabels.get(6), dates.get(6));
                break;
            }
            default: {
                break;
            }
        }
    }
}
