/*
 * Shows a challenge's details as two tabs, description and standings, switched by a pair of toggle
 * buttons that swap fragments in one container. onCreate builds both fragments once, gives each
 * the same Challenge from the intent extras, wires the toggles, then shows the description tab.
 * The FROM_CHALLENGE extra decides where back navigation goes: 1 returns to the dashboard, any
 * other value to the challenge list with the current challenge.
 */
package com.syterel.com.android.migym.galaxy.challenge;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.widget.GalaxyToggleButton;
import com.syterel.com.migym.tilton.R;

/**
 * Galaxy Challenge Info
 * Activity that displays information about a challenge.
 *
 */
public class ChallengeInfoActivity extends GalaxyActivity {
    /**
     * Stays null when the intent carries no extras.
     */
    protected Challenge challenge;
    private GalaxyToggleButton toggleDescription;
    private GalaxyToggleButton toggleStandings;
    private Fragment descriptionFragment;
    private Fragment standingsFragment;
    private FragmentManager fm;

	public static final String CHALLENGE_KEY = "challenge_id_key";
	public static final String FROM_CHALLENGE = "challenge_list_id";
    
    /**
     * Defaults to 0, so without extras back navigation goes to the challenge list.
     */
    private int challengeFrom = 0;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        secondTitle = getResources().getString(R.string.title_activity_challenge);
        super.init(this);
      	GymManager.getInstance(this).setRunningActivity(this);
        View view = getLayoutInflater().inflate(R.layout.galaxy_challenge_info, mDrawerLayout, false);
        mDrawerLayout.addView(view, 0);

        addBackButton();

        // Both fragments are created once and reused by every tab switch, so replace re-adds the
        // same instances.
        fm = getSupportFragmentManager();
        descriptionFragment = new ChallengeDescriptionFragment();
        standingsFragment = new ChallengeStandingsFragment();

        // setupExtras must come before the first transaction so both fragments have their
        // arguments, and setupListeners must come before toggleDescriptionOn because that method
        // uses the toggle fields it assigns.
        setupExtras();
        setupListeners();

        toggleDescriptionOn(true);
    }

	private void addBackButton() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(),
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state */
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	// Same destination rule as the hardware back key in onKeyDown.
        	if (this.challengeFrom == 1) {
        		toDashboard();
        	} else {
        		toChallenges(challenge);
        	}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    private void setupExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            challenge = (Challenge) b.getSerializable(CHALLENGE_KEY);
            // This unboxes straight to int, so the extras must contain FROM_CHALLENGE whenever a
            // bundle is present, or a NullPointerException follows.
            challengeFrom = (Integer)b.getSerializable(FROM_CHALLENGE);
            Bundle args = new Bundle();
            // The fragments read this entry with their own CHALLENGE_KEY constants, which hold the
            // same string.
            args.putSerializable(CHALLENGE_KEY, challenge);

            descriptionFragment.setArguments(args);
            // setArguments is only allowed before a fragment is attached, which is why this runs
            // in onCreate, before any fragment transaction is committed.
            standingsFragment.setArguments(args);
        }
    }

    private void setupListeners() {

        toggleDescription = (GalaxyToggleButton) findViewById(R.id.g_chall_toggle_desc);
        toggleDescription.setIsLeftButton(true);
        toggleDescription.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDescriptionOn(true);
            }
        });

        toggleStandings = (GalaxyToggleButton) findViewById(R.id.g_chall_toggle_stand);
        toggleStandings.setIsLeftButton(false);
        toggleStandings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDescriptionOn(false);
            }
        });
    }

    /**
     * True shows the description tab and false the standings tab; both toggles get their checked
     * state, background and text colour set each time, so only one ever looks selected.
     */
    private void toggleDescriptionOn(boolean isDescriptionClicked) {
        FragmentTransaction ft = fm.beginTransaction();
        if (isDescriptionClicked) {
            toggleDescription.setChecked(true);
            toggleDescription.setTextColor(Color.parseColor("#FFFFFFFF"));
            toggleDescription.setBackgroundResource(R.drawable.g_togbutton_left_down);
            toggleStandings.setChecked(false);
            toggleStandings.setBackgroundResource(R.drawable.g_togbutton_right);
            toggleStandings.setTextColor(Color.parseColor("#FF333333"));

            // The animations must be set before replace to apply to it; description slides in from
            // the right and standings from the left, matching the buttons' left and right
            // positions.
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            ft.replace(R.id.g_chall_info_fragcontainer, descriptionFragment);
        } else {
            toggleDescription.setChecked(false);
            toggleDescription.setBackgroundResource(R.drawable.g_togbutton_left);
            toggleDescription.setTextColor(Color.parseColor("#FF333333"));
            toggleStandings.setChecked(true);
            toggleStandings.setBackgroundResource(R.drawable.g_togbutton_right_down);
            toggleStandings.setTextColor(Color.parseColor("#FFFFFFFF"));

            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
            ft.replace(R.id.g_chall_info_fragcontainer, standingsFragment);
        }
        // The transaction is not added to the back stack, so back does not step between tabs;
        // onKeyDown leaves the screen instead.
        ft.commit();
    }

    @Override
	public void activityInitialization() {
		super.activityInitialization();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key, even after handling back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (this.challengeFrom == 1) {
        		toDashboard();
        	} else {
        		toChallenges(challenge);
        	}
        }

        return false;
    }
}
