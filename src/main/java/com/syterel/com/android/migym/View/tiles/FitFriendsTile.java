/*
 * Shows the FitFriends tile, which changes from a text message to up to three chat profile
 * pictures once chat data arrives. The constructor asks the data listener for an update. update
 * then either sets the sign-in or usage message, or, when there are chats, swaps the layout
 * through inflateNewLayout and loads the pictures with Picasso. After that swap, message is null,
 * so later text updates are skipped. Tapping a picture sets a preference flag and then fires the
 * tile's own click.
 */
package com.syterel.com.android.migym.View.tiles;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.migym.tilton.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FitFriendsTile extends AbstractTile {
	private TextView message;
	
	private ImageView profileImageOne;
	private ImageView profileImageTwo;
	private ImageView profileImageThree;
	
	private int MAX_CHATS = 3;
	
	private String PROFILE_PIC_URL = "http://fitfriends.example/fitFriendsService/gymmembers/{1}/picture";

	public FitFriendsTile(Context context) {
		super(context, R.layout.tile_fitfriends);
		
		((TextView)findViewById(R.id.tile_fitfriends_title)).setTextColor(textColor);
		message =(TextView)findViewById(R.id.tile_fitfriends_text);
		message.setTextColor(textColor);
		// Asks the context, which the base class stored as the DataRequestListener, to supply
		// data; the answer is expected to come back through update.
		dataListener.tileRequestsUpdate(FitFriendsTile.this);
	}
	
	public void update(boolean isLoggedIn, List<String> chats) {
		if (isLoggedIn) {			
			if (null != chats && chats.size() > 0) {
				// The case-insensitive TreeSet drops ids that differ only in case and sorts the
				// rest, so the chats "ann", "Ann" and "bob" give two pictures, for "ann" and then
				// "bob".
				Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
				set.addAll(chats);			
				List<String> listWithoutDuplicates = new ArrayList<String>(set);
				setupChatView(listWithoutDuplicates.toArray(new String[listWithoutDuplicates.size()]));
			} else if (null != message) {
					message.setText(getResources().getString(R.string.tile_fitfriends_use));
			}
		} else {
				if (null != message) {
					message.setText(getResources().getString(R.string.tile_fitfriends_signin));
				}
		}
	}
	
	private void setupChatView(String[] chats) {
		inflateNewLayout(R.layout.tile_fitfriends_chats);
		
		
		// The old message view left the tile with the previous layout, so the field is cleared and
		// update no longer writes to it.
		message = null;
		((TextView)findViewById(R.id.tile_fitfriends_title_chat)).setTextColor(textColor);
		profileImageOne = (ImageView)findViewById(R.id.tile_fitfriends_image01);
		profileImageTwo = (ImageView)findViewById(R.id.tile_fitfriends_image02);
		profileImageThree   = (ImageView)findViewById(R.id.tile_fitfriends_image03);
		
		profileImageOne.setOnClickListener(new OnImageClickListener());
		profileImageTwo.setOnClickListener(new OnImageClickListener());
		profileImageThree.setOnClickListener(new OnImageClickListener());

		// Fills at most MAX_CHATS image slots, putting each id in place of {1} in the picture URL;
		// with two chats only the first two images are made visible, and the third keeps the
		// visibility set in the layout.
		for (int i = GymConstants.ZERO; i < MAX_CHATS && i < chats.length; i++) {
			if (i == GymConstants.ZERO) {
				profileImageOne.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(PROFILE_PIC_URL.replace("{1}",chats[i])).placeholder(R.drawable.profile_placeholder).into(profileImageOne);
			} else if (i == GymConstants.ONE) {
				profileImageTwo.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(PROFILE_PIC_URL.replace("{1}",chats[i])).placeholder(R.drawable.profile_placeholder).into(profileImageTwo);
			} else if (i == GymConstants.TWO) {
				profileImageThree.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(PROFILE_PIC_URL.replace("{1}",chats[i])).placeholder(R.drawable.profile_placeholder).into(profileImageThree);
			}
		}
	}

	@Override
	public TileType getType() {
		return TileType.FitFriends;
	}

	@Override
	public void startTimer() { }
	
	private class OnImageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Preferences.setForceFitFriendsMessageHistory(getContext(),
					true);
			// Fires the tile's own click, so the context's click listener treats a picture tap as
			// a tap on the tile after the flag has been set.
			FitFriendsTile.super.performClick();
		}
	}
}
