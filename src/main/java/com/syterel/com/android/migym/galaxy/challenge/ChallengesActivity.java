package com.syterel.com.android.migym.galaxy.challenge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.adapters.EmptyViewPagerAdapter;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.Challenges;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.migym.tilton.R;

public class ChallengesActivity extends GalaxyActivity {

	public static final String CHALLENGE_KEY = "challenge_id_key";
	public static final String FROM_CHALLENGE = "challenge_list_id";
	private static final String TAG = ChallengesActivity.class.getSimpleName();
	private ChallengePagerAdapter sectionsPagerAdapter;
	private int pageIndex;
	private ViewPager viewPager;
	private ImageView[] dots;
	private LinearLayout indicatorLayout;
	private GalaxyButton challengeAction;
	protected Challenge challenge;
	private Challenges challengeList;
	private int challengeFrom = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check that user is logged-in - should be taken to login if they are not.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		} else {

			// secondTitle is set before super.init reads the activity's state.
			this.secondTitle = getResources().getString(R.string.title_activity_challenge);
			super.init(this);

			// set current active activity for notifications
			GymManager.getInstance(this).setRunningActivity(this);

			View view = getLayoutInflater().inflate(R.layout.galaxy_challenges,
					mDrawerLayout, false);
			// The view is added at index 0, so it sits beneath the drawer's other children and the
			// drawer stays drawn on top of the content.
			mDrawerLayout.addView(view, 0);

			addBackButton();

			setupListeners();

			// Load challenges
			challengeList = ChallengeProvider.loadChallenges(this);

			// If challenge data exists (probably didn't refresh server first time around)
			if (challengeList != null && challengeList.size() > 0) {
				// Setup viewPager
				this.sectionsPagerAdapter = new ChallengePagerAdapter(
						getSupportFragmentManager());
				this.viewPager = (ViewPager) findViewById(R.id.challenge_pager);
				this.viewPager.setAdapter(sectionsPagerAdapter);
				this.viewPager
						.setOnPageChangeListener(new GalaxyPageChangeListener());

				// Assume viewPager is on the first position
				pageIndex = 0;

				// Populate challenge variable with current challenge If challenge was
				// selected
				setupExtras();

				// createDots must run after challengeList is loaded and found non-empty. With a
				// count of zero, the weight 1f / count would be infinite.
				createDots();

				// Iterate over challengeList to find position of current challenge
				int position = 0;
				// Matching is done on id, not on object identity, because the challenge came from
				// intent extras and is a different instance from the loaded list's. If no id
				// matches, position stays at 0.
				if (challenge != null) {
					for (int i = 0; i < challengeList.size(); i++) {
						if (challengeList.get(i).id == challenge.id) {
							position = i;
							break;
						} else {
							position = 0;
						}
					}
				}

				// The button always reflects page 0 at this point, even when the pager is moved to
				// another position below. If setCurrentItem changes the page, onPageSelected
				// updates the button, dots and pageIndex.
				updateChallengeActionButton(0);

				// Set current challenge.
				if (challengeFrom != 0)
					viewPager.setCurrentItem(position);

			} else {
				// Setup viewPager with empty screen and appropriate text.
				String noChallenges = getResources().getString(
						R.string.g_chall_no);
				String[] noValues = { noChallenges };
				this.viewPager = (ViewPager) findViewById(R.id.challenge_pager);

				EmptyViewPagerAdapter emptyViewPagerAdapter = new EmptyViewPagerAdapter(
						getCurrentContext(), noValues);
				this.viewPager.setAdapter(emptyViewPagerAdapter);

				// Hide back/next circles and lhs and rhs buttons.
				findViewById(R.id.indicator_layout).setVisibility(View.GONE);
				findViewById(R.id.g_chall_button_info).setVisibility(
						View.GONE);
				findViewById(R.id.g_chall_button_join_quit)
						.setVisibility(View.GONE);
			}
		}
	}

	private void addBackButton() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				Utilities.backButton(), R.string.drawer_open,
				R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu(); // creates call to
														// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu(); // creates call to
														// onPrepareOptionsMenu()
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toDashboard();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setupExtras() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			this.challenge = (Challenge) b.getSerializable(CHALLENGE_KEY);
			// The cast unboxes, so an extras bundle without FROM_CHALLENGE throws a
			// NullPointerException here. Any caller passing extras must set both keys.
			this.challengeFrom = (Integer) b.getSerializable(FROM_CHALLENGE);
			// This bundle is filled but never read. The challenge reaches the pager only through
			// the position lookup in onCreate.
			Bundle args = new Bundle();
			args.putSerializable(CHALLENGE_KEY, challenge);
		}
	}

	/**
	 * Attempt to refresh data for fragments if server data is stale. If this is
	 * the case, notify fragments that data needs refreshed.
	 */
	@Override
	protected void onResume() {
		// This only starts a background refresh, with no callback. Pages already on screen are not
		// reloaded here.
		if (GalaxyPreferences.isChallengeDataStale(getCurrentContext())) {
			Log.i(TAG, "Trying to refresh Challenge data.");
			if (GalaxyPreferences.isChallengeDataStale(getCurrentContext())) {
				ChallengeServices.getChallenges(getCurrentContext(),
						NetpulseAccount.getInstance().uuid, null);
			}
		}
		super.onResume();
	}

	private void setupListeners() {
		GalaxyButton challengeInfoButton = (GalaxyButton) findViewById(R.id.g_chall_button_info);
		challengeInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String challengeId = String
						.valueOf(challengeList.get(pageIndex).id);
				showProgress();
				ChallengeServices.getParticipants(getCurrentContext(),
						challengeId, new AsyncCallback() {
							@Override
							public void onError(Integer statusCode, Object errors) {
								GalaxyPreferences
										.setParticipantDataStale(getCurrentContext());
								challengeInfo();
							}

							@Override
							public void onCompletion(Object result) {
								GalaxyPreferences
										.setParticipantDataRefreshed(getCurrentContext());
								challengeInfo();
							}
						});
			}
		});

		challengeAction = (GalaxyButton) findViewById(R.id.g_chall_button_join_quit);
		challengeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChallengesActivity.this.joinOrQuitChallenge();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the dashboard instead of the previous screen. Returning false for every key
		// leaves other keys to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toDashboard();
		}
		return false;
	}

	private void joinOrQuitChallenge() {
		Challenge c = challengeList.get(pageIndex);
		// A non-null myStats means the user already takes part in this challenge. It decides
		// whether this is a quit or a join, and it also sets the button label.
		if (c.myStats != null) { // I am in this challenge; therefore, quit
			quitDialogAndAction(c);
		} else {
			joinDialogAndAction(c);
		}
	}

	// Displays join dialog and then upon success button click attempts to join challenge.
	private void joinDialogAndAction(final Challenge c) {
		createAndShowDialog(R.string.g_challenges, R.string.g_chall_dialog_join,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						ChallengeServices.joinChallenge(String.valueOf(c.id),
								new AsyncCallback() {
									@Override
									public void onError(Integer statusCode,
											Object errors) {
										displayNetworkError(statusCode);
									}

									@Override
									public void onCompletion(Object result) {
										collectChallenges(c);
									}
								});
					}
				});
	}

	// Displays quit dialog and then upon success button click attempts to quit challenge.
	private void quitDialogAndAction(final Challenge c) {
		createAndShowDialog(R.string.g_challenges, R.string.g_chall_dialog_quit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						ChallengeServices.leaveChallenge(String.valueOf(c.id),
								new AsyncCallback() {
									@Override
									public void onError(Integer statusCode,
											Object errors) {
										displayNetworkError(statusCode);
									}

									@Override
									public void onCompletion(Object result) {
										collectChallenges(c);
									}
								});
					}
				});
	}

	// Hides progress dialog and then recreates challenge so that img, desc and
	// button are updated.
	private void quitOrJoinComplete(Challenge c) {
		hideProgress();
		// Removing then inserting at pageIndex swaps in the refreshed challenge without shifting
		// any other page. The list size does not change, so the dot array still matches.
		challengeList.remove(pageIndex);
		challengeList.add(pageIndex, c);
		updateChallengeActionButton(pageIndex);
		// FragmentPagerAdapter keeps fragments it has already created, so this call alone may not
		// rebuild the page's title and dates. The join/quit button text is refreshed separately
		// just above.
		sectionsPagerAdapter.notifyDataSetChanged();
	}

	// Repopulate current challenge in order to join/quit button show accurate information.
	private void collectChallenges(final Challenge c) {
		ChallengeServices.getChallenges(getCurrentContext(),NetpulseAccount.getInstance().uuid,
				new AsyncCallback() {
					@Override
					public void onError(Integer statusCode, Object errors) {
						// A failed refresh after a successful join or quit leaves the shown state
						// out of date, so the user is sent to the dashboard rather than kept on a
						// stale page.
						toDashboard();
					}

					@Override
					public void onCompletion(Object result) {
						collectChallengesFromDB(c);
					}
				});
	}

	/**
	 * The challenge is looked up again by id in the freshly stored data, so its myStats reflect
	 * the join or quit. If the id is missing or nothing loads, the progress dialog is never
	 * hidden.
	 */
	private void collectChallengesFromDB(Challenge c) {
		Challenges cs = ChallengeProvider.loadChallenges(ChallengesActivity.this);
		if (cs != null) {
			for (Challenge challenge : cs) {
				if (challenge.id == c.id){
					quitOrJoinComplete(challenge);
					break;
				}
			}
		}
	}

	private void displayNetworkError(int status) {
		hideProgress();
		switch (status) {
		// Status 1 is handled as a no-connection case. Every other status gets the generic dialog.
		case 1:
			displayNoConnection();
			break;
		default:
			createAndShowDialog(R.string.g_challenges, R.string.g_dialog_generic,
					null);
			break;
		}
	}

	private void challengeInfo() {
		Intent i = new Intent(this, ChallengeInfoActivity.class);
		i.putExtra(CHALLENGE_KEY, challengeList.get(pageIndex));
		i.putExtra(FROM_CHALLENGE, 0);
		startActivity(i);
		// This activity finishes when the info screen opens, and FROM_CHALLENGE is passed as 0.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	// Called to visually update next/back (position indicator) buttons.
	private void updatePositionIndicatorDots(int position) {
		if (dots != null) {
			// This loops over challengeList.size() and indexes into dots. It relies on the list
			// size never exceeding the dot count fixed when createDots ran.
			int count = challengeList.size();
			for (int i = 0; i < count; i++) {
				dots[i].setImageResource(R.drawable.indicator_dot_off);
			}

			if (dots.length > 0)
				dots[position].setImageResource(R.drawable.indicator_dot_on);
		}
	}

	// Updates button text based on join/quite concept. Also updates button visibility based on time.
	private void updateChallengeActionButton(int position) {
		if (challengeList != null && challengeList.size() > 0) {
			Challenge c = challengeList.get(position);
			long currentTime = System.currentTimeMillis();
			// endTime is compared with System.currentTimeMillis(), so it must be in epoch
			// milliseconds. The button is only made invisible, so it still takes up layout space.
			if (currentTime > c.endTime) {
				challengeAction.setVisibility(View.INVISIBLE);
			} else {
				challengeAction.setVisibility(View.VISIBLE);
			}
			if (c.myStats != null) {
				challengeAction.setText(R.string.g_chall_button_quit);
			} else {
				challengeAction.setText(R.string.g_chall_button_join);
			}
		}
	}

	private void createDots() {
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		int count = challengeList.size();
		dots = new ImageView[count];
		// Each dot takes an equal share of the row. For example, 4 challenges give each dot a
		// weight of 0.25.
		float weight = 1f / count;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, weight);
		for (int i = 0; i < count; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.drawable.indicator_dot_off);
			indicatorLayout.addView(dots[i], params);
		}

		// Set first dot on, since the first page is equal to 0
		updatePositionIndicatorDots(0);
	}

	private class GalaxyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// Updates buttons every time view pager finished stops changing.
		@Override
		public void onPageSelected(int position) {
			updatePositionIndicatorDots(position);
			updateChallengeActionButton(position);
			// pageIndex is the only record of the visible page. The info and join/quit actions
			// index challengeList with it, so it must be kept in step with the pager.
			pageIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class ChallengePagerAdapter extends FragmentPagerAdapter {
		public ChallengePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Challenge c = challengeList.get(position);
			Fragment fragment = new ChallengeSectionFragment();
			Bundle args = new Bundle();
			args.putString(ChallengeSectionFragment.ARG_TITLE, c.name);
			args.putInt(ChallengeSectionFragment.ARG_CHALL_ID, c.id);
			args.putString(ChallengeSectionFragment.ARG_END_TIME,
					GalaxyUtils.getDateStringForLong(c.endTime));
			args.putString(ChallengeSectionFragment.ARG_START_TIME,
					GalaxyUtils.getDateStringForLong(c.startTime));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// With a null list this reports two pages. In this class the adapter is only attached
			// when the list is non-null and non-empty.
			return challengeList != null ? challengeList.size() : 2;
		}
	}

	/**
	 * A fragment containing a challenge view.
	 */
	public static class ChallengeSectionFragment extends Fragment {

		public static final String ARG_TITLE = "section_title";
		public static final String ARG_CHALL_ID = "section_id";
		public static final String ARG_END_TIME = "section_end";
		public static final String ARG_START_TIME = "section_start";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Ensure Fragments persist across configuration changes
			setRetainInstance(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.galaxy_challenge_pager,
					container, false);
			Bundle args = getArguments();

			ImageView img = (ImageView) rootView.findViewById(R.id.g_chall_logo);
			TextView title = (TextView) rootView.findViewById(R.id.g_chall_title);
			TextView startDate = (TextView) rootView.findViewById(R.id.g_chall_start);
			TextView endDate = (TextView) rootView.findViewById(R.id.g_chall_end);

			title.setText(args.getString(ARG_TITLE));

			startDate.setText(args.getString(ARG_START_TIME));
			endDate.setText(args.getString(ARG_END_TIME));

			Bitmap icon = ChallengeProvider.loadImage(
					getActivity(), args.getInt(ARG_CHALL_ID));

			// If challenge does not have a specific image, get the generic image.
			if (icon == null) {
				// A challenge with no image of its own falls back to the generic image.
				icon = ChallengeProvider.loadGenericImage(getActivity());
			}

			img.setImageBitmap(icon);

			return rootView;
		}
	}
}
