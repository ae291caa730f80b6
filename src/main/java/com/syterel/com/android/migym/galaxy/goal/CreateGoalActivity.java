/*
 * A four-step wizard that builds a fitness goal from a type, a target, a period and a name, then
 * sends it to GoalServices. A user who is not logged in is sent to LoginActivity instead. Tapping
 * create hides the empty-state art and shows the type step. Each step fragment calls a public
 * setter on the activity, which stores the answer in a field and replaces the shared container
 * with the next step. Each fragment's onStart highlights its breadcrumb through the static crumb
 * views. After the name step the goal is submitted, the active goal is fetched, and the user goes
 * to the dashboard.
 */
package com.syterel.com.android.migym.galaxy.goal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.dashboard.DashboardActivity;
import com.syterel.com.android.migym.galaxy.models.CreateGoal;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

public class CreateGoalActivity extends GalaxyActivity
{
   private static final String TAG = CreateGoalActivity.class.getSimpleName();

   /**
    * Holds the "FROM" intent extra, or null when it is absent. onBackKeyEvent compares it with
    * GoalCenterActivity's fully qualified name to choose where back leads.
    */
   private String from = null;
   /**
    * The crumb views are static so that the static nested fragments can pass them to
    * setCrumbAsPosition in onStart. They point at the views of the most recently created activity.
    */
   private static TextView crumbType;
   private static TextView crumbTarget;
   private static TextView crumbPeriod;
   private static TextView crumbName;
   private ArrayList<TextView> crumbs;

   private ImageView noGoalImage;
   private RelativeLayout noGoalMessageBox;
   private LinearLayout crumbLayout;
   private GalaxyButton createGoal;
   private GalaxyButton cancelGoal;
   private FragmentManager fm;

   /**
    * The type step is built once in onCreate and reused by every switchToGoalType call. The other
    * three steps are built anew each time their step is reached.
    */
   private Fragment createTypeStep1Fragment;
   private Fragment createTargetStep2Fragment;
   private Fragment createPeriodStep3Fragment;

   private Fragment createNameStep4Fragment;

   /**
    * The wizard's answers, filled in step order. goalType is one of "Workout", "Calories", "Time"
    * or "Distance". goalTarget is a count, calories, distance or minutes as text. goalIterCount is
    * the period choice "1" to "4". submitGoal passes all four to CreateGoal.
    */
   private String goalType;
   private String goalTarget;
   private String goalIterCount;
   private String goalName;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // In the logged-out branch no view is inflated and no field is set, so fm, the buttons and
      // crumbs all stay null while the activity finishes.
      if (!NetpulseAccount.getInstance().isLoggedIn())
      {
         Log.e(TAG, "User is not logged-in");
         Intent intent = new Intent(this, LoginActivity.class);
         startActivity(intent);
         finish();
      }
      else
      {
         secondTitle = getResources().getString(R.string.title_activity_goal);
         super.init(this);
         GymManager.getInstance(this).setRunningActivity(this);

         // Inflated with the drawer as parent only for its layout params, then inserted at index
         // 0. DrawerLayout treats its first child as the main content, below the drawer.
         View view = getLayoutInflater().inflate(R.layout.galaxy_goal_create, mDrawerLayout, false);
         mDrawerLayout.addView(view, 0);
         fm = getSupportFragmentManager();
         createTypeStep1Fragment = new GoalTypeFragment();
         addBackButton();

         // setupViews must run before setupListeners, because the listeners are attached to
         // createGoal and cancelGoal, which are looked up here.
         setupViews();
         setupListeners();
         getExtras();
         // The steps already taken are read back after a rotation, as the step fragments are.
         if (savedInstanceState != null)
         {
            goalType = savedInstanceState.getString("goalType");
            goalTarget = savedInstanceState.getString("goalTarget");
            goalIterCount = savedInstanceState.getString("goalIterCount");
            goalName = savedInstanceState.getString("goalName");
         }
      }

   }

   /**
    * Saves the four answers under the same keys onCreate reads back. An answer not yet chosen is
    * saved and restored as null.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      outState.putString("goalType", goalType);
      outState.putString("goalTarget", goalTarget);
      outState.putString("goalIterCount", goalIterCount);
      outState.putString("goalName", goalName);
   }

   /**
    * Replaces the inherited drawer toggle with one that uses Utilities.backButton() as its
    * indicator. Opening or closing the drawer swaps the bar title between mDrawerTitle and mTitle
    * and rebuilds the options menu.
    */
   private void addBackButton()
   {
      mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(),
            R.string.drawer_open, R.string.drawer_close) {
         @Override
         public void onDrawerClosed(View view)
         {
            getSupportActionBar().setTitle(mTitle);
            supportInvalidateOptionsMenu();
         }
         @Override
         public void onDrawerOpened(View drawerView)
         {
            getSupportActionBar().setTitle(mDrawerTitle);
            supportInvalidateOptionsMenu();
         }
      };
   }

   /**
    * The action bar home button takes the same path as the hardware back key, leaving the wizard
    * rather than stepping back through it. Other items fall through to the inherited handler.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case android.R.id.home:
            onBackKeyEvent();
            return true;
      }
      return super.onOptionsItemSelected(item);
   }


   /**
    * A missing intent or a missing "FROM" extra leaves from null, which sends back navigation to
    * the dashboard.
    */
   private void getExtras()
   {
      Intent myIntent = getIntent();
      if (myIntent != null)
      {
         from = myIntent.getStringExtra("FROM");
      }
   }

   /**
    * Starts in the empty state: the image and message box are shown and the breadcrumb bar is
    * INVISIBLE, so it keeps its space. setCrumbAsPosition fades the bar in only while it is
    * INVISIBLE, so the first step's onStart reveals it.
    */
   private void setupViews()
   {
      createGoal = (GalaxyButton) findViewById(R.id.g_goal_button_create_setup);
      cancelGoal = (GalaxyButton) findViewById(R.id.g_goal_button_cancel_setup);
      noGoalImage = (ImageView) findViewById(R.id.g_goal_nogoal_img);
      noGoalImage.setVisibility(View.VISIBLE);
      noGoalMessageBox = (RelativeLayout) findViewById(R.id.g_goal_nogoal_messagebox);
      noGoalMessageBox.setVisibility(View.VISIBLE);

      crumbLayout = (LinearLayout) findViewById(R.id.g_goal_create_breadcrumb);
      crumbLayout.setVisibility(View.INVISIBLE);

      crumbType = (TextView) findViewById(R.id.g_goal_crumb_type);
      crumbTarget = (TextView) findViewById(R.id.g_goal_crumb_target);
      crumbPeriod = (TextView) findViewById(R.id.g_goal_crumb_period);
      crumbName = (TextView) findViewById(R.id.g_goal_crumb_name);
      // This list drives the dim-all-then-highlight loop in setCrumbAsPosition, so every crumb
      // must be in it.
      crumbs = new ArrayList<TextView>();
      crumbs.add(crumbType);
      crumbs.add(crumbTarget);
      crumbs.add(crumbPeriod);
      crumbs.add(crumbName);
   }

   /**
    * Create starts the type step. Cancel calls the inherited restartActivity, which throws away
    * the answers held in this instance.
    */
   private void setupListeners()
   {
      createGoal.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            switchToGoalType();
         }
      });
      cancelGoal.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            restartActivity();
         }
      });
   }

   /**
    * INVISIBLE rather than GONE keeps the create button's space, so the layout does not shift when
    * the buttons swap.
    */
   private void showCancelButton()
   {
      createGoal.setVisibility(View.INVISIBLE);
      cancelGoal.setVisibility(View.VISIBLE);
   }

   /**
    * Moves from the empty state to step one by animating the empty-state views out, showing
    * cancel, and placing the type fragment in the container.
    */
   private void switchToGoalType()
   {
      Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
      fadeOutAnim.setAnimationListener(new Animation.AnimationListener()
      {
         public void onAnimationStart(Animation animation)
         {
         }

         public void onAnimationRepeat(Animation animation)
         {
         }

         // A view animation does not change the view's visibility, so without this the image would
         // show again once the fade ends.
         public void onAnimationEnd(Animation animation)
         {
            noGoalImage.setVisibility(View.INVISIBLE);
         }
      });

      noGoalImage.setAnimation(fadeOutAnim);
      noGoalImage.startAnimation(fadeOutAnim);

      Animation slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
      noGoalMessageBox.setAnimation(slideOutAnim);
      noGoalMessageBox.startAnimation(slideOutAnim);

      showCancelButton();

      // This first step is not added to the back stack, unlike the later steps, so it is the
      // bottom entry of the wizard.
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
      ft.replace(R.id.g_goal_create_fragcontainer, createTypeStep1Fragment);
      ft.commit();

   }

   /**
    * The type travels in the fragment's arguments because GoalTargetFragment reads it back under
    * GOAL_TYPE_KEY in onCreateView. For example, "Calories" makes the target step offer 300, 600,
    * 900 and 1200.
    */
   public void setGoalTypeAndContinue(String goaltype)
   {
      goalType = goaltype;

      createTargetStep2Fragment = new GoalTargetFragment();
      Bundle arg = new Bundle();
      arg.putString(GoalTargetFragment.GOAL_TYPE_KEY, goalType);
      createTargetStep2Fragment.setArguments(arg);
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
      ft.addToBackStack(null);
      ft.replace(R.id.g_goal_create_fragcontainer, createTargetStep2Fragment);
      ft.commit();
   }

   /**
    * For the Time type the target has already been turned into minutes by
    * GalaxyUtils.getMinutesFromHourAndMin. Other types arrive as the chosen or typed text. The
    * period step needs no arguments.
    */
   public void setGoalTargetAndContinue(String target)
   {
      goalTarget = target;
      createPeriodStep3Fragment = new GoalPeriodFragment();
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
      ft.addToBackStack(null);
      ft.replace(R.id.g_goal_create_fragcontainer, createPeriodStep3Fragment);
      ft.commit();
   }

   /**
    * period is the text "1" to "4" from the row tapped in GoalPeriodFragment. It is kept as
    * goalIterCount.
    */
   public void setGoalPeriodAndContinue(String period)
   {
      goalIterCount = period;
      createNameStep4Fragment = new GoalNameFragment();
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
      ft.addToBackStack(null);
      ft.replace(R.id.g_goal_create_fragcontainer, createNameStep4Fragment);
      ft.commit();
   }

   /**
    * GoalNameFragment calls this only after it has checked that the name is not blank.
    */
   public void setGoalNameAndSubmit(String name)
   {
      goalName = name;
      submitGoal();
   }

   /**
    * Sends the goal for the logged-in account's uuid with a progress indicator shown. Errors hide
    * the progress and show a dialog. Success chains into fetching the active goal before leaving
    * for the dashboard.
    */
   private void submitGoal()
   {
      // The constructor takes name, type, iteration count and target, in that order.
      CreateGoal cg = new CreateGoal(goalName, goalType, goalIterCount, goalTarget);

      showProgress();
      GoalServices.createNewGoal(NetpulseAccount.getInstance().uuid, cg, new AsyncCallback()
      {
         @Override
         public void onError(Integer statusCode, Object errors)
         {
            hideProgress();
            // statusCode is unboxed by the switch, so it must not be null. Code 1 shows the
            // no-connection message; every other code shows the generic one. The wizard stays
            // open, so the user can tap create again.
            switch (statusCode)
            {
               case 1:
                  createAndShowDialog(R.string.g_goal_create, R.string.g_dialog_no_connection, null);
                  break;
               default:
                  createAndShowDialog(R.string.g_goal_create, R.string.g_dialog_generic, null);
                  break;
            }
         }

         @Override
         public void onCompletion(Object result)
         {
            // Both outcomes of this refresh go to the dashboard, so a failed fetch never blocks
            // the user after the goal was created.
            GoalServices.getActiveGoal(CreateGoalActivity.this.getCurrentContext(),
                  NetpulseAccount.getInstance().uuid, new AsyncCallback()
                  {
                     @Override
                     public void onError(Integer statusCode, Object errors)
                     {
                        toDashboard();

                     }

                     @Override
                     public void onCompletion(Object result)
                     {
                        toDashboard();
                     }
                  });
         }

      });
   }

   /********************** Breadcrumbs ******************************************************************/
   private void setCrumbAsPosition(TextView crumb)
   {
      // A null crumb fades the whole bar out. Otherwise the bar fades in if hidden, all four
      // crumbs are dimmed to dark text on light grey, and the given crumb is inverted to light on
      // dark grey. For example, the period step passes crumbPeriod, so type, target and name end
      // up light and period dark.
      if (crumb != null)
      {
         if (crumbLayout.getVisibility() == View.INVISIBLE)
         {
            fadeIn(crumbLayout);
         }

         for (TextView c : crumbs)
         {
            c.setBackgroundColor(getResources().getColor(R.color.lightGrey));
            c.setTextColor(getResources().getColor(R.color.darkGrey));
         }

         crumb.setBackgroundColor(getResources().getColor(R.color.darkGrey));
         crumb.setTextColor(getResources().getColor(R.color.lightGrey));

      }
      else
      {
         fadeOut(crumbLayout);
      }
   }

   /********************** Create Fragment Modules ******************************************************************/
   public static class GoalTypeFragment extends Fragment
   {
      /**
       * setRetainInstance(true) keeps this fragment object across configuration changes, so
       * onCreate does not run again when the activity is rebuilt. onStart does run again and
       * re-highlights the crumb against the new activity's views.
       */
      @Override
      public void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         setRetainInstance(true);
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View rootView = inflater.inflate(R.layout.galaxy_goal_create_choice, container, false);

         setupViews(rootView);
         setupListeners(rootView);

         return rootView;
      }

      @Override
      public void onStart()
      {
         // Marks the first crumb, Type, as current. On the first run this also fades the
         // breadcrumb bar in.
         super.onStart();
         ((CreateGoalActivity) getActivity()).setCrumbAsPosition(crumbType);
      }

      /**
       * Fills the first four rows of the shared choice layout with the goal types, their icons and
       * the step-one prompt. This fragment does not touch the fifth row.
       */
      public void setupViews(View rootView)
      {
         TextView workouts = (TextView) rootView.findViewById(R.id.g_goal_create_text1);
         TextView calories = (TextView) rootView.findViewById(R.id.g_goal_create_text2);
         TextView time = (TextView) rootView.findViewById(R.id.g_goal_create_text3);
         TextView distance = (TextView) rootView.findViewById(R.id.g_goal_create_text4);
         TextView message = (TextView) rootView.findViewById(R.id.g_goal_create_message);

         ImageView workoutsI = (ImageView) rootView.findViewById(R.id.g_goal_create_img1);
         ImageView caloriesI = (ImageView) rootView.findViewById(R.id.g_goal_create_img2);
         ImageView timeI = (ImageView) rootView.findViewById(R.id.g_goal_create_img3);
         ImageView distanceI = (ImageView) rootView.findViewById(R.id.g_goal_create_img4);

         workouts.setText(R.string.g_goal_type_workout);
         workoutsI.setImageResource(R.drawable.number_of_workouts_icon);

         calories.setText(R.string.g_goal_type_calorie);
         caloriesI.setImageResource(R.drawable.calories_icon);

         time.setText(R.string.g_goal_type_time);
         timeI.setImageResource(R.drawable.time_icon);

         distance.setText(R.string.g_goal_type_distance);
         distanceI.setImageResource(R.drawable.distance_icon);

         message.setText(R.string.g_goal_label_step1);
      }

      /**
       * Each row passes a fixed type string. These exact strings are what GoalTargetFragment
       * compares case-sensitively and what the activity's dialog and validation compare ignoring
       * case.
       */
      public void setupListeners(View rootView)
      {
         RelativeLayout workout = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice1);
         workout.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalTypeAndContinue("Workout");
            }
         });

         RelativeLayout calories = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice2);

         calories.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalTypeAndContinue("Calories");
            }
         });

         RelativeLayout time = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice3);
         time.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalTypeAndContinue("Time");
            }
         });

         RelativeLayout dist = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice4);
         dist.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalTypeAndContinue("Distance");
            }
         });

      }
   }

   /**
    * The target step. It offers four preset targets for the chosen type plus a custom row that
    * opens the activity's input dialog. opOne to opFour are shared by the option setup, the labels
    * and the click listeners, and retention keeps them across rotation.
    */
   public static class GoalTargetFragment extends Fragment
   {
      public static final String GOAL_TYPE_KEY = "goal_type_key";
      private String goalType;
      String opOne;
      String opTwo;
      String opThree;
      String opFour;

      @Override
      public void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         setRetainInstance(true);
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View rootView = inflater.inflate(R.layout.galaxy_goal_create_choice, container, false);
         // goalType must be read before setupOptions and setupViews, since both branch on it. A
         // type outside the four known strings leaves the options unset.
         goalType = getArguments().getString(GOAL_TYPE_KEY);
         setupOptions();
         setupViews(rootView);
         setupListeners(rootView);

         return rootView;
      }

      @Override
      public void onStart()
      {
         super.onStart();
         ((CreateGoalActivity) getActivity()).setCrumbAsPosition(crumbTarget);
      }

      /**
       * Sets the four preset values for the type. Time values are in hh:mm form, for example
       * "01:30", and are split apart only when a row is tapped.
       */
      public void setupOptions()
      {
         if ("Workout".equals(goalType))
         {
            opOne = "1";
            opTwo = "2";
            opThree = "3";
            opFour = "4";
         }
         else if ("Calories".equals(goalType))
         {
            opOne = "300";
            opTwo = "600";
            opThree = "900";
            opFour = "1200";
         }
         else if ("Time".equals(goalType))
         {
            opOne = "00:30";
            opTwo = "01:00";
            opThree = "01:30";
            opFour = "02:00";
         }
         else if ("Distance".equals(goalType))
         {
            opOne = "2";
            opTwo = "5";
            opThree = "10";
            opFour = "20";
         }
      }

      /**
       * Labels each preset as its value plus a space and a unit string for the type, and sets the
       * matching icon and prompt. For example, Calories row two reads "600" followed by the
       * calorie unit text.
       */
      public void setupViews(View rootView)
      {
         TextView entry1 = (TextView) rootView.findViewById(R.id.g_goal_create_text1);
         TextView entry2 = (TextView) rootView.findViewById(R.id.g_goal_create_text2);
         TextView entry3 = (TextView) rootView.findViewById(R.id.g_goal_create_text3);
         TextView entry4 = (TextView) rootView.findViewById(R.id.g_goal_create_text4);
         TextView entry5 = (TextView) rootView.findViewById(R.id.g_goal_create_text5);
         TextView message = (TextView) rootView.findViewById(R.id.g_goal_create_message);
         ImageView customI = (ImageView) rootView.findViewById(R.id.g_goal_create_img5);

         String tail = "";
         if ("Workout".equals(goalType))
         {
            tail += " " + getString(R.string.g_goal_target_workout);
            customI.setImageResource(R.drawable.number_of_workouts_icon);
            message.setText(R.string.g_goal_label_step2_workout);
         }
         else if ("Calories".equals(goalType))
         {
            tail += " " + getString(R.string.g_goal_target_calorie);
            customI.setImageResource(R.drawable.calories_icon);
            message.setText(R.string.g_goal_label_step2_calorie);
         }
         else if ("Time".equals(goalType))
         {
            tail += " " + getString(R.string.g_goal_target_time);
            customI.setImageResource(R.drawable.time_icon);
            message.setText(R.string.g_goal_label_step2_time);
         }
         else if ("Distance".equals(goalType))
         {
            tail += " " + getString(R.string.g_goal_target_distance);
            customI.setImageResource(R.drawable.distance_icon);
            message.setText(R.string.g_goal_label_step2_distance);
         }

         // For Workout, the first row, "1", uses a separate unit string
         // (g_goal_target_workout_one) instead of the shared tail. The other three rows use the
         // tail.
         if ("Workout".equals(goalType))
         {
            String tailForOne = "";
            tailForOne += " " + getString(R.string.g_goal_target_workout_one);
            entry1.setText(opOne + tailForOne);
         }
         else
         {
            entry1.setText(opOne + tail);
         }

         entry2.setText(opTwo + tail);
         entry3.setText(opThree + tail);
         entry4.setText(opFour + tail);
         // The fifth row shows a fixed custom label instead of a value, and its icon is the type
         // icon set above.
         entry5.setText(R.string.g_goal_target_custom);
      }

      /**
       * The four preset rows each pass their stored option. The fifth row is made visible only
       * here, among the steps, and opens the typed-entry dialog instead of continuing.
       */
      public void setupListeners(View rootView)
      {
         RelativeLayout one = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice1);
         one.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               targetSelectionAndContinue(opOne);
            }
         });

         RelativeLayout two = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice2);
         two.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               targetSelectionAndContinue(opTwo);
            }
         });

         RelativeLayout three = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice3);
         three.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               targetSelectionAndContinue(opThree);
            }
         });

         RelativeLayout four = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice4);
         four.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
              targetSelectionAndContinue(opFour);
            }
         });

         RelativeLayout custom = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice5);
         custom.setVisibility(View.VISIBLE);
         custom.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).createAndShowTargetDialog();
            }
         });

      }

      /**
       * For Time, the preset is split at ':' into hour and minute text. For example, "01:30" gives
       * "01" and "30", which GalaxyUtils.getMinutesFromHourAndMin turns into the target passed to
       * the activity. Other types pass the option text unchanged.
       */
      final void targetSelectionAndContinue(final String option)
      {
         if ("Time".equals(goalType))
         {
            String[] time = option.split(":");
            ((CreateGoalActivity) getActivity()).setGoalTargetAndContinue(
                  GalaxyUtils.getMinutesFromHourAndMin(time[0], time[1]));
         }
         else
         {
            ((CreateGoalActivity) getActivity()).setGoalTargetAndContinue(option);
         }
         return;
      }

   }

   /**
    * The period step. Its four rows pass the fixed values "1" to "4" to the activity, with labels
    * taken from the period strings.
    */
   public static class GoalPeriodFragment extends Fragment
   {

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View rootView = inflater.inflate(R.layout.galaxy_goal_create_choice, container, false);

         setupViews(rootView);
         setupListeners(rootView);

         return rootView;
      }

      @Override
      public void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         // Retained like the other steps, so the period choice rows survive rotation with this
         // same fragment object.
         setRetainInstance(true);
      }

      @Override
      public void onStart()
      {
         // Moves the breadcrumb highlight to Period.
         super.onStart();
         ((CreateGoalActivity) getActivity()).setCrumbAsPosition(crumbPeriod);
      }

      public void setupViews(View rootView)
      {
         TextView one = (TextView) rootView.findViewById(R.id.g_goal_create_text1);
         TextView two = (TextView) rootView.findViewById(R.id.g_goal_create_text2);
         TextView three = (TextView) rootView.findViewById(R.id.g_goal_create_text3);
         TextView four = (TextView) rootView.findViewById(R.id.g_goal_create_text4);

         TextView message = (TextView) rootView.findViewById(R.id.g_goal_create_message);

         one.setText(R.string.g_goal_period_one);
         two.setText(R.string.g_goal_period_two);
         three.setText(R.string.g_goal_period_three);
         four.setText(R.string.g_goal_period_four);
         message.setText(R.string.g_goal_label_step3);
      }

      /**
       * The local names reuse the type step's row names, but here rows one to four send periods
       * "1", "2", "3" and "4" in that order.
       */
      public void setupListeners(View rootView)
      {
         RelativeLayout workout = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice1);
         workout.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalPeriodAndContinue("1");
            }
         });

         RelativeLayout calories = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice2);
         calories.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalPeriodAndContinue("2");
            }
         });

         RelativeLayout time = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice3);
         time.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalPeriodAndContinue("3");
            }
         });

         RelativeLayout dist = (RelativeLayout) rootView.findViewById(R.id.g_goal_create_choice4);
         dist.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               ((CreateGoalActivity) getActivity()).setGoalPeriodAndContinue("4");
            }
         });

      }
   }

   /**
    * The last step. It reads a goal name and either submits it or warns that it is empty. nameEdit
    * is assigned in onCreateView, which runs before onStart and any click, so both can use it.
    */
   public static class GoalNameFragment extends Fragment
   {
      EditText nameEdit;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         View rootView = inflater.inflate(R.layout.galaxy_goal_create_name, container, false);

         nameEdit = (EditText) rootView.findViewById(R.id.g_goal_create_name);

         setupViews(rootView);
         setupListeners(rootView);

         return rootView;
      }

      @Override
      public void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         setRetainInstance(true);
      }

      @Override
      public void onStart()
      {
         // The keyboard is shown for the name field as soon as the step becomes visible, and the
         // breadcrumb moves to Name.
         super.onStart();
         ((CreateGoalActivity) getActivity()).showKeyboard(nameEdit);
         ((CreateGoalActivity) getActivity()).setCrumbAsPosition(crumbName);
      }

      public void setupViews(View rootView)
      {
         TextView message = (TextView) rootView.findViewById(R.id.g_goal_create_message);

         message.setText(R.string.g_goal_label_step4);
      }

      public void setupListeners(View rootView)
      {

         GalaxyButton create = (GalaxyButton) rootView.findViewById(R.id.g_goal_create_button_create);
         create.setOnClickListener(new View.OnClickListener()
         {

            @Override
            public void onClick(View v)
            {
               // Only the emptiness check trims. The submitted name keeps any leading or trailing
               // spaces, so "  Run " is sent as typed, while "   " is rejected.
               if (nameEdit.getText().toString().trim().length() > 0)
               {
                  ((CreateGoalActivity) getActivity()).setGoalNameAndSubmit(nameEdit.getText().toString());
               }
               else
               {
                  createAndShowDialogNotName(R.string.g_goal_create_warning, R.string.g_goal_create_no_name, null);
               }
            }
         });
      }

      /**
       * Builds its own dialog from the host activity, since the fragment does not have the
       * activity's createAndShowDialog. With a null listener the single button just dismisses the
       * dialog.
       */
      protected void createAndShowDialogNotName(int titleRes, int messageRes, DialogInterface.OnClickListener listener)
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setTitle(titleRes);
         builder.setMessage(messageRes);
         builder.setPositiveButton(R.string.g_dialog_positive, listener);

         AlertDialog alert = builder.create();
         alert.show();
      }

   }

   /********************** Create Target - Dialog ******************************************************************/
   final void createAndShowTargetDialog()
   {
      // Builds the custom-target dialog for the current goalType, which must be non-null. Workout,
      // Calories and Distance use one field, with textTwo null. Time uses hour and minute fields.
      // Any other type leaves both fields and the view null.
      final AlertDialog.Builder targetDialog = new AlertDialog.Builder(this);
      targetDialog.setTitle(R.string.g_goal_create);
      LayoutInflater inflater = getLayoutInflater();

      final EditText textOne;
      final EditText textTwo;
      LinearLayout dialogLayout = null;
      if (goalType.equalsIgnoreCase("Workout"))
      {
         // The layout is inflated without a parent, so the dialog holds it alone.
         dialogLayout = (LinearLayout) inflater.inflate(R.layout.galaxy_dialog_target, null);
         textOne = (EditText) dialogLayout.findViewById(R.id.g_goal_create_target);
         textTwo = null;
      }
      else if (goalType.equalsIgnoreCase("Calories"))
      {
         dialogLayout = (LinearLayout) inflater.inflate(R.layout.galaxy_dialog_target, null);
         textOne = (EditText) dialogLayout.findViewById(R.id.g_goal_create_target);
         textTwo = null;
      }
      else if (goalType.equalsIgnoreCase("Time"))
      {
         dialogLayout = (LinearLayout) inflater.inflate(R.layout.galaxy_dialog_target_time, null);
         textOne = (EditText) dialogLayout.findViewById(R.id.g_goal_create_target_hour);
         textTwo = (EditText) dialogLayout.findViewById(R.id.g_goal_create_target_min);
         // The one filter array is shared by both time fields, capping each at two characters. For
         // example, an hour "01" and a minute "30".
         InputFilter[] fArray = new InputFilter[1];
         fArray[0] = new InputFilter.LengthFilter(2);
         textOne.setFilters(fArray);
         textTwo.setFilters(fArray);

      }
      else if (goalType.equalsIgnoreCase("Distance"))
      {
         dialogLayout = (LinearLayout) inflater.inflate(R.layout.galaxy_dialog_target, null);
         textOne = (EditText) dialogLayout.findViewById(R.id.g_goal_create_target);
         textTwo = null;
      }
      else
      {
         textOne = null;
         textTwo = null;
      }

      targetDialog.setView(dialogLayout);
      targetDialog.setPositiveButton(R.string.g_dialog_positive, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int id)
         {
            // The positive button closes the dialog either way. Invalid input then shows a
            // separate warning, and the user must tap the custom row again to retry.
            validateGoalParams(textOne, textTwo);
         }
      });

      targetDialog.show();
   }

   /**
    * Checks the typed text with the GalaxyUtils validator for the type. Valid input continues to
    * the period step; invalid input shows a type-specific warning and leaves the wizard on the
    * target step. For Time, both fields are validated together and then converted to minutes,
    * matching how preset times are sent.
    */
   private void validateGoalParams(EditText textOne, EditText textTwo)
   {
      if (goalType.equalsIgnoreCase("Workout"))
      {
         if (GalaxyUtils.isValidWorkouts(textOne.getText().toString()))
         {
            setGoalTargetAndContinue(textOne.getText().toString());
         }
         else
         {
            createAndShowDialog(R.string.g_goal_create_warning, R.string.g_goal_create_type_workout, null);
         }
      }
      else if (goalType.equalsIgnoreCase("Calories"))
      {
         if (GalaxyUtils.isValidCalories(textOne.getText().toString()))
         {
            setGoalTargetAndContinue(textOne.getText().toString());
         }
         else
         {
            createAndShowDialog(R.string.g_goal_create_warning, R.string.g_goal_create_type_calory, null);
         }
      }
      else if (goalType.equalsIgnoreCase("Time"))
      {

         if (GalaxyUtils.isValidMinutesHours(textOne.getText().toString(),
               textTwo.getText().toString()))
         {
            String minutes = GalaxyUtils.getMinutesFromHourAndMin(
                  textOne.getText().toString(), textTwo.getText().toString());
            setGoalTargetAndContinue(minutes);
         }
         else
         {
            createAndShowDialog(R.string.g_goal_create_warning, R.string.g_goal_create_type_time, null);
         }
      }
      else if (goalType.equalsIgnoreCase("Distance"))
      {
         if (GalaxyUtils.isValidDistance(textOne.getText().toString()))
         {
            setGoalTargetAndContinue(textOne.getText().toString());
         }
         else
         {
            createAndShowDialog(R.string.g_goal_create_warning, R.string.g_goal_create_type_distance, null);
         }
      }
   }

   /********************** Back Menu click -  ******************************************************************/

   private void onBackKeyEvent()
   {

      // The extra must hold GoalCenterActivity's fully qualified class name; the simple name would
      // not match, and the user would go to the dashboard. Both branches start the next screen,
      // finish this one, and then set the slide-right transition, which applies to this finish.
      if (from != null && from.toString().trim().equalsIgnoreCase(GoalCenterActivity.class.getName()))
      {
         Intent intent = new Intent(this, GoalCenterActivity.class);
         startActivity(intent);
         finish();
         overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
      }
      else
      {
         Intent intent = new Intent(this, DashboardActivity.class);
         startActivity(intent);
         finish();
         overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
      }
   }

   /**
    * Back is routed to onBackKeyEvent, which leaves the activity. Every key, back or not, returns
    * false without calling the inherited handler.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         onBackKeyEvent();
         return false;
      }
      return false;
   }

}
