/*
 * Shown after a simulated call ends. It displays the contact's avatar, name and phone over the
 * theme background, and its back button goes to the home screen. An interstitial is shown through
 * a mediation manager built by getAdManager while the view is created. onStart sets the rating
 * store's show-next-time flag, which HomeFragment.onStart checks to open the rating popup. Every
 * Session value is null-checked first, with the default avatar or "Unknown" as the fallback.
 */
package com.tortenia.fakechat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;

public class EndCallFragment extends Fragment {

    ImageView bg, avatar;
    TextView name, phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_end_call, container, false);

        bg = view.findViewById(R.id.background_image);
        avatar = view.findViewById(R.id.avatar_image);
        name = view.findViewById(R.id.name_text);
        phone = view.findViewById(R.id.phone_text);

        Button backButton = view.findViewById(R.id.back_button);
        // This navigates forward to home instead of popping, so the user does not land back on the
        // call screens.
        backButton.setOnClickListener(v -> Navigation.findNavController(view).navigate(R.id.action_endetCallFragment_to_homeFragment));

        // The view's context is cast to Activity for showInterstitial, and no callback is passed.
        getAdManager().showInterstitial((Activity) view.getContext(), null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The avatar falls back to the bundled drawable when there is no contact or no avatar
        // model.
        if(Session.User != null && Session.User.getAvatarModel() != null) {
            Session.User.getAvatarModel().getCreator().into(avatar);
        } else {
            avatar.setImageResource(R.drawable.avatar);
        }

        if(Session.getMyTheme() != null && Session.getMyTheme().getBackground() != null) {
            Session.getMyTheme().getBackground().into(bg);
        }

        if (Session.User != null) {
            name.setText(Session.User.getName() != null ? Session.User.getName() : "Unknown");
            phone.setText(Session.User.getPhone() != null ? Session.User.getPhone() : "Unknown");
        } else {
            name.setText("Unknown");
            phone.setText("Unknown");
        }

        if(Session.getRating() != null) {
            // Setting this flag makes the home screen show the rating popup the next time it
            // starts.
            Session.getRating().setShowPopupNextTime(true);
        }
    }

    /**
     * Builds and initializes a new manager on each call, with only the interstitial ad type
     * enabled.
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
