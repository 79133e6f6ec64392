/*
 * Three switches edit the SettingsModel from Session.getSettings() as soon as they are clicked.
 * onStart copies the stored values into the switches each time the screen becomes visible. The
 * rating button opens MainActivity's rating popup. IncomingCallFragment reads these same flags on
 * each resume.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.activity.MainActivity;
import com.tortenia.fakechat.model.SettingsModel;

public class SettingsFragment extends Fragment {

    private SwitchCompat soundToggle;
    private SwitchCompat vibrationToggle;
    private SwitchCompat blinkToggle;
    SettingsModel settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Writes go straight to this object; there is no separate save step on this screen.
        settings = Session.getSettings();

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> Navigation.findNavController(view).popBackStack());

        soundToggle = view.findViewById(R.id.sound_toggle);
        // A click listener is used, so the programmatic setChecked calls in onStart do not write
        // back to the settings.
        soundToggle.setOnClickListener(v ->  settings.setSound(soundToggle.isChecked()));

        vibrationToggle = view.findViewById(R.id.vibration_toggle);
        vibrationToggle.setOnClickListener(v ->  settings.setVibration(vibrationToggle.isChecked()));

        blinkToggle = view.findViewById(R.id.blink_toggle);
        blinkToggle.setOnClickListener(v ->  settings.setBlink(blinkToggle.isChecked()));

        Button ratingButton = view.findViewById(R.id.rating_button);
        // The cast requires the host activity to be MainActivity.
        ratingButton.setOnClickListener(v ->  ((MainActivity)getActivity()).showRatingPopup());

        return view;
        
    }

    @Override
    public void onStart() {
        super.onStart();

        soundToggle.setChecked(settings.isSound());
        vibrationToggle.setChecked(settings.isVibration());
        blinkToggle.setChecked(settings.isBlink());
    }
}
