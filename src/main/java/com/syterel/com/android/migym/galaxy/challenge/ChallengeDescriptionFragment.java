/*
 * Shows a challenge's name and long description, reading the Challenge from the fragment arguments
 * under CHALLENGE_KEY each time its view is built.
 */
package com.syterel.com.android.migym.galaxy.challenge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.migym.tilton.R;

/**
 * Galaxy Challenge Description
 * Fragment that displays the Description information about a challenge.
 *
 */
public class ChallengeDescriptionFragment extends Fragment {

    /**
     * Has the same value as ChallengeInfoActivity.CHALLENGE_KEY, which that activity uses to put
     * the challenge into this fragment's arguments.
     */
    public static final String CHALLENGE_KEY = "challenge_id_key";
    private Challenge challenge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so its arguments and challenge field
        // stay in place across rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.galaxy_challenge_description, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.g_chall_desc_title);
        TextView body = (TextView) rootView.findViewById(R.id.g_chall_desc_body);
        // Arguments holding a Challenge must be set before the view is created, since
        // getArguments() is used without a null check.
        this.challenge  = (Challenge)this.getArguments().getSerializable(CHALLENGE_KEY);

        title.setText(challenge.name);
        body.setText(challenge.longDescription);

        return rootView;
    }
}
