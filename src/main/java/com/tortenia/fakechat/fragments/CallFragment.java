/*
 * Active-call screen for Session.User: it shows name, phone, avatar and theme background, runs a
 * call timer and plays the user's audio. onCreateView pops back if there is no user. Otherwise it
 * sends both the system back press and the back button to the ended-call screen, creates the
 * SoundController for the user's audio Uri and wires the speaker toggle. onResume fills the views
 * and starts audio and timer, onPause pauses the audio, and onStop stops both.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.controller.SoundController;

public class CallFragment extends Fragment {
    private View view;
    private Chronometer timer;
    private SoundController audio;

    ImageView bg, avatar;
    TextView name, phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves view unset, so onResume skips its work for this instance.
        if(Session.User==null){ //Safe check
            NavHostFragment.findNavController(this).popBackStack();
            return null;
        }

        view = inflater.inflate(R.layout.fragment_call, container, false);

        // Tied to the view lifecycle, so the system back press goes to the ended-call screen only
        // while this view exists.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onClickBack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> onClickBack());

        bg = view.findViewById(R.id.background_image);

        avatar = view.findViewById(R.id.avatar_image);

        name = view.findViewById(R.id.name_text);
        phone = view.findViewById(R.id.phone_text);
        timer = view.findViewById(R.id.time_text);

        // The Uri comes from UserModel.getAudioUri, which gives a stored file, a picked content
        // Uri or a raw resource.
        audio = new SoundController(Session.User.getAudioUri(), true, view.getContext());
        audio.create(view.getContext());

        CheckBox toggleToSpeaker = view.findViewById(R.id.sound_toggle);
        // Checked means the main speaker and unchecked the ear speaker; clicks while audio is not
        // playing do not switch the output.
        toggleToSpeaker.setChecked(true);
        toggleToSpeaker.setOnClickListener(view -> {
            if(!audio.isPlaying())
                return;

            if(toggleToSpeaker.isChecked()){
                audio.speaker.setMainType();
            }
            else
            {
                audio.speaker.setEarType();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // view is null when onCreateView left early because there was no user.
        if (view == null)
            return;
        name.setText(Session.User.getName());
        phone.setText(Session.User.getPhone());
        Session.User.getAvatarModel().getCreator().into(avatar);
        Session.getMyTheme().getUserBackground().into(bg);
        // Called on every resume, which resumes audio that onPause paused.
        audio.start();
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audio != null)
            audio.pause();
    }

    @Override
    public void onStop() {
        // Null checks cover the case where onCreateView returned before creating the timer and
        // audio.
        if (timer!= null)
            timer.stop();
        if (audio != null)
            audio.stop();
        super.onStop();
    }

    private void onClickBack(){
        Navigation.findNavController(view).navigate(R.id.action_callFragment_to_endetCallFragment);
    }
}
