/*
 * Shows a challenge's leaderboard as rows appended to a LinearLayout inside a custom scroll view,
 * and fetches further pages when the user scrolls to the bottom. When the activity is created it
 * reads the Challenge from its arguments, renders the participants from
 * ChallengeProvider.loadParticipants and registers itself as the scroll listener. Each page
 * request starts one rank past lastRank. Rows whose rank is already in rankList are skipped, and
 * an empty page sets stopLoadingCompletely so no further requests are made. A progress dialog that
 * cannot be dismissed covers each request.
 */
package com.syterel.com.android.migym.galaxy.challenge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.ScrollViewListener;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.CustomGalaxyScrollView;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.Participants;
import com.syterel.com.android.migym.galaxy.models.Stats;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

/**
 * Galaxy Challenge Standings
 * Fragment that displays the standings of a Challenge, loading more participants on scroll.
 *
 */
public class ChallengeStandingsFragment extends Fragment implements ScrollViewListener {

    public static final String CHALLENGE_KEY = "challenge_id_key";
    private Challenge challenge;
    private ProgressDialog progress;

    /**
     * Starts at "0", so a request made before any row is shown asks for rank 1.
     */
    private String lastRank = "0";
    private View rootView;
    /**
     * Reassigned for every row built, so after a load they point at the last row's views.
     */
    public TextView rank, name, workouts, unitDisplay;
    private CustomGalaxyScrollView scrollView;
    private LinearLayout listLayout;
    private TextView unit;
    /**
     * Any participant whose rank is already listed is not rendered again, whether it comes from an
     * overlapping page or shares a tied rank.
     */
    private ArrayList<Integer> rankList;
    /**
     * Read and written only by ParticipantScrollListener.
     */
    private boolean loadMoreParticipants = false;
    private boolean stopLoadingCompletely = false;

    /**
     * Scroll position saved when a page is requested and restored after its rows are added; 0,0
     * before any request.
     */
    private int viewX=0;
    private int viewY=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.galaxy_challenge_standings, container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedstate){
    	super.onActivityCreated(savedstate);

        // Runs again each time the view is rebuilt, for example when the standings tab is shown
        // again, so rankList starts empty and the rows are rebuilt from the provider.
        challenge  = (Challenge)this.getArguments().getSerializable(CHALLENGE_KEY);
        Participants p = ChallengeProvider.loadParticipants(getActivity(), challenge.id);

        rankList = new ArrayList<Integer>();
        scrollView = (CustomGalaxyScrollView)rootView.findViewById(R.id.standing_list_scroll);
        listLayout = (LinearLayout)rootView.findViewById(R.id.listLayout);
        loadParticipantsData(p);
        // The dialog is created after the first render, because only later page requests show it.
        createProgress();

        scrollView.setScrollViewListener(this);
    }

    private void loadParticipantsData(Participants participants){
    	String time="0";
    	for (int i = 0; i<participants.size(); i++){
    		if(rankList.contains(participants.get(i).rank)){
    			continue;
    		}else{
    			// Inflating with a null parent drops the row's root layout params, so addView
    			// gives it the LinearLayout defaults.
    			LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View listitemLayout = vi.inflate(R.layout.galaxy_leaderboard_row, null);

                name = (TextView)listitemLayout.findViewById(R.id.g_chall_name);
                rank = (TextView)listitemLayout.findViewById(R.id.g_chall_rank);
                workouts = (TextView) listitemLayout.findViewById(R.id.g_chall_workout);
                unit = (TextView) listitemLayout.findViewById(R.id.g_chall_unit);

                final Stats stat = participants.get(i);
                name.setText(stat.name);
                rank.setText(String.valueOf(stat.rank));

                if (challenge != null) {
                    // Units are matched trimmed and ignoring case: "workouts" shows only the count
                    // and hides the unit view, "calories" and "miles" show the count and the raw
                    // value, and any other unit treats value as seconds formatted by
                    // getHourAndMinFromSeconds.
                    if (challenge.unit.toString().trim().equalsIgnoreCase("workouts")) {
                        workouts.setText(String.valueOf(stat.workouts));
                        unit.setVisibility(View.GONE);
                    } else if (challenge.unit.toString().trim().equalsIgnoreCase("calories")) {
                        workouts.setText(String.valueOf(stat.workouts));
                        unit.setText(String.valueOf(stat.value));
                    } else if (challenge.unit.toString().trim().equalsIgnoreCase("miles")) {
                        workouts.setText(String.valueOf(stat.workouts));
                        unit.setText(String.valueOf(stat.value));
                    } else {
                    	time = GalaxyUtils.getHourAndMinFromSeconds(stat.value);
                        workouts.setText(String.valueOf(stat.workouts));
                        unit.setText(String.valueOf(time));
                    }
                }

                listLayout.addView(listitemLayout);
                rankList.add(stat.rank);
    		}
    	}
    	// lastRank follows the last row of every page that has rows.
    	if(participants.size() > 0)
    		lastRank = String.valueOf(participants.get(participants.size() - 1).rank);
    	// Restores the position saved in onScrollChanged so that adding rows does not move the
    	// view.
    	scrollView.scrollTo(viewX, viewY);
    }

    public void requestAdditionalParticipants(){
    	
        // With lastRank "20" the next page is requested from rank 21.
        Integer rank = Integer.parseInt(lastRank) + 1;
    	
    	showProgress();
    	ChallengeServices.getAdditionalParticipants(getActivity(), String.valueOf(challenge.id), rank.toString(), new AsyncCallback(){

			@Override
			public void onCompletion(Object result) {
				hideProgress();
				// An empty page stops all later requests; loadParticipantsData then adds nothing
				// and keeps lastRank.
				if(((Participants)result).size() == 0){
	            	stopLoadingCompletely = true;
	            }
				loadParticipantsData((Participants)result);
			}

			@Override
			public void onError(Integer statusCode, Object errors) {
				// Only the dialog is hidden, with no flag changed, so reaching the bottom again
				// retries the same rank.
				hideProgress();
			}
    		
    	});
    }

    private void createProgress() {
        progress = new ProgressDialog(getActivity());
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                // Returning true for search and back consumes those keys, so, together with
                // setCancelable(false), the dialog stays up until hideProgress.
                return (((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)));
            }
        });
        progress.setMessage(getString(R.string.g_dialog_please_wait));
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    protected void showProgress() {
        if (progress != null) {
            progress.show();
        }
    }

    protected void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Two-step trigger: a flag is set once the visible end is within four items of the total, and
     * the request fires when the last item is reached. With 30 items, 20 first and 7 visible,
     * lastItem 27 > 26 sets the flag, and the request is made when lastItem reaches 30.
     */
    public  class ParticipantScrollListener implements AbsListView.OnScrollListener{

    	@Override
    	public void onScroll(AbsListView view, int firstVisibleItem,
    			int visibleItemCount, int totalItemCount) {

    		if(totalItemCount != 0 && !stopLoadingCompletely){
    			Integer lastItem = firstVisibleItem + visibleItemCount;
    			if(lastItem > (totalItemCount - 4)){
    				loadMoreParticipants = true;
    			}

    			if(lastItem == totalItemCount && loadMoreParticipants){
    				// Clearing the flag first lets one approach to the end make only one request.
    				loadMoreParticipants = false;
    				requestAdditionalParticipants();
    			}
    		}
    	}

    	@Override
    	public void onScrollStateChanged(AbsListView view, int scrollState) {}

    }

	@Override
	public void onScrollChanged(CustomGalaxyScrollView scrollView, int currX,
			int curry, int oldx, int oldy) {
		
		// The last child is the scroll content, so diff is its bottom minus the viewport's bottom;
		// with a content bottom of 1500, a height of 800 and scrollY 700, diff is 0 and a page is
		// requested.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
       int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
     // if diff is zero, then the bottom has been reached
        if ( diff == 0 && !stopLoadingCompletely) {
        	viewX = currX;
        	viewY = curry;
        	requestAdditionalParticipants();
        }
		
	}

}
