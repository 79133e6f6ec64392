/*
 * Main menu. Each of the three buttons writes Session.CurrCallType, navigates, and then shows an
 * interstitial. Video call and chat lead to the user list; call leads to the about-me screen. The
 * call type written here is what later screens read to pick their title, their list of contacts
 * and their next destination. onStart opens MainActivity's rating popup when the flag set by
 * EndCallFragment is on.
 */
package com.tortenia.fakechat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.activity.MainActivity;
import com.tortenia.fakechat.model.CallType;

public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        Button settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(v -> Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_settingsFragment));

        Button videocallButton = view.findViewById(R.id.videocall_button);
        videocallButton.setOnClickListener(v -> {
            // The type is set before navigating because UserListFragment reads it in onCreateView
            // and onStart.
            Session.CurrCallType = CallType.VIDEO_CALL;

            Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_userListFragment);

            // The ad is requested after navigation, through a manager newly built for this tap;
            // the view's context is cast to Activity.
            getAdManager().showInterstitial((Activity) view.getContext(), null);
        });

        Button callButton = view.findViewById(R.id.call_button);
        callButton.setOnClickListener(v -> {
            // CALL skips the user list and goes to the about-me screen.
            Session.CurrCallType = CallType.CALL;

            Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_aboutMeFragment);

            getAdManager().showInterstitial((Activity) view.getContext(), null);
        });

        Button chatButton = view.findViewById(R.id.chat_button);
        chatButton.setOnClickListener(v -> {
            Session.CurrCallType = CallType.CHAT;

            Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_userListFragment);

            getAdManager().showInterstitial((Activity) view.getContext(), null);
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // EndCallFragment sets this flag. The cast requires the host activity to be MainActivity.
        if(Session.getRating().isShowPopupNextTime())  {
            ((MainActivity)getActivity()).showRatingPopup();
        }
    }

    /**
     * Builds and initializes a new interstitial-only manager each time a menu button is tapped.
     */
    public MediationManager getAdManager() {
        return CAS.buildManager()
                .withCasId("YOUR_CAS_ID")
                .withCompletionListener((config) -> {
                    config.getError();
                    config.getCountryCode();
                    config.isConsentRequired();
                    config.getManager();
                })
                .withAdTypes(AdType.Interstitial)
                .initialize(getContext());
    }
}
