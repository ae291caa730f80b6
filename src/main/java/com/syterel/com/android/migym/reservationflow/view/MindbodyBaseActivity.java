package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.migym.tilton.R;

/**
 * This activity is the parent activity for the fragment. This activity will inflate the 
 * parent layout into the drawer layout and add the ParentFragment.
 * Two methods are defined here for getting the Active Fragment and to handle the BackPress 
 * to switch between fragments.
 * 
 */
public class MindbodyBaseActivity extends BaseSherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		
		// The gym's short name is prefixed to the title only when both the gym and its short name
		// are present.
		if(selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName() + " " + getResources().getString(R.string.title_activity_mindbody_activity);
		} else {
			secondTitle = getResources().getString(R.string.title_activity_mindbody_activity);
		}
		setTitle();
	}
	
	@Override
	public void activityInitialization() {
		
		View v = getLayoutInflater().inflate(R.layout.activity_mindbody_parent_activity, mDrawerLayout, false); 
		 
		// Index 0 places the inflated layout first among the drawer layout's children.
		mDrawerLayout.addView(v, 0);
		
		MindbodyParentFragment mindBodyClassFragment = new MindbodyParentFragment();
		FragmentTransaction tran = getSupportFragmentManager()
					.beginTransaction();
		// The root fragment is added with no tag and no back stack entry, so getActiveFragment
		// never returns it.
		tran.add(R.id.mindbody_frame, mindBodyClassFragment);
		tran.commit();
	}
	
	@Override
	public void refreshScreen() {
		// Do nothing
	}
	
	/**
	 * @return the Current active fragment.
	 */
	public MindbodyParentFragment getActiveFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		if(fragmentManager.getBackStackEntryCount()== 0) {
			return null;
		}
		
		// The back stack entry name is used as the fragment tag, which holds because screens are
		// added with the same string for both.
		String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();
		return (MindbodyParentFragment) getSupportFragmentManager().findFragmentByTag(tag);

	}

	/**
	 * This method will set the focus to the appropriate fragment state based on the current fragment
	 * state.
	 */
	@Override
	public void onBackPressed() {
		MindbodyParentFragment currentFragment = getActiveFragment();
		if(currentFragment != null){			
			// Back from the class details screen returns to the schedule activity instead of
			// popping a fragment.
			if("MindBodyClassDetailsFragment".equalsIgnoreCase(currentFragment.getTag().toString().trim())){	
				startScheduleActivity();
			} 
			else if ("MindbodyPurchaseCompleteFragment".equalsIgnoreCase(currentFragment.getTag().toString().trim()) ||
					"MindbodyPurchaseMessageFragment".equalsIgnoreCase(currentFragment.getTag().toString().trim())) {
				// On the purchase complete and purchase message screens back is consumed and does
				// nothing.
				Log.d("OnBack pressed", "MindbodyPurchaseCompleteFragment or MindbodyPurchaseMessageFragment ");
			} 
			else {			
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
				// The fragment is removed explicitly and its back stack entry is then popped.
				transaction.remove(currentFragment).commit();				
				fm.popBackStack();				
			}
			
		}
	}
	
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// False keeps back presses within this activity's fragment handling.
		return false;
	}
}
