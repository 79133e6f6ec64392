/*
 * Simulated incoming call for Session.User. While the screen is visible it rings, vibrates and
 * blinks according to Session settings. Accepting leads to the video-call or call screen,
 * depending on CurrCallType. Declining, by the button or the system back action, leads to the
 * end-call screen. The three controllers are created once in onCreateView. onResume starts the
 * ones enabled in settings, onPause pauses all three, and onStop stops all three. Settings are
 * read on each resume, so changes made elsewhere apply on return.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.controller.BlinkController;
import com.tortenia.fakechat.controller.SoundController;
import com.tortenia.fakechat.controller.VibrationController;
import com.tortenia.fakechat.model.CallType;
import com.tortenia.fakechat.model.SettingsModel;

public class IncomingCallFragment extends Fragment {

    private ImageView bg, avatar;
    private TextView name;
    /**
     * Vibration and blink controllers are built with the fragment; the sound controller needs a
     * context, so it is built in onCreateView.
     */
    private final VibrationController vibration = new VibrationController();
    private final BlinkController blink = new BlinkController();
    private SoundController sound;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_incoming_call, container, false);

        sound = new SoundController(R.raw.phone_call_sound, true, view.getContext());

        // The enabled callback replaces the default back behaviour, so back ends the call through
        // the end-call screen instead of popping.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onClickBack();
            }
        };
        // Registering with the view lifecycle owner removes the callback when this view is
        // destroyed.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> onClickBack());

        bg = view.findViewById(R.id.background_image);
        avatar = view.findViewById(R.id.avatar_image);

        name = view.findViewById(R.id.name_text);

        TextView callTypeText = view.findViewById(R.id.call_type_text);
        // The label is chosen once, when the view is created, from the current call type.
        callTypeText.setText(getType());

        Button confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(v -> {
            // A CHAT type, or any other type, only logs an error and stays on this screen.
            if (Session.CurrCallType == CallType.VIDEO_CALL) {
                Navigation.findNavController(view).navigate(R.id.action_incommingCallFragment_to_videoCallFragment);
            } else if (Session.CurrCallType == CallType.CALL) {
                Navigation.findNavController(view).navigate(R.id.action_incommingCallFragment_to_callFragment);
            } else {
                Log.e("call error", "Unknown call type");
            }
        });

        // Controllers are created once per view; onResume only starts them.
        sound.create(view.getContext());
        vibration.create(view.getContext());
        blink.create(view.getContext());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        name.setText(Session.User.getName());

        SettingsModel settings = Session.getSettings();

        // The speaker type is set before every start, because onResume can run again after a
        // pause.
        if(settings.isSound()) {
            sound.speaker.setMainType();
            sound.start();
        }

        if(settings.isVibration()) {
            vibration.start();
        }

        if(settings.isBlink()) {
            blink.start();
        }

        Session.User.getAvatarModel().getCreator().into(avatar);
        Session.getMyTheme().getBackground().into(bg);
    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause has already paused the controllers by this point; stopping them here ends them
        // when the screen is no longer visible.
        vibration.stop();
        sound.stop();
        blink.stop();
    }

    @Override
    public void onPause() {
        super.onPause();

        vibration.pause();
        sound.pause();
        blink.pause();
    }

    private void onClickBack() {
        // This navigates forward to the end-call screen rather than returning to the previous
        // screen.
        Navigation.findNavController(view).navigate(R.id.action_incommingCallFragment_to_endetCallFragment);
    }

    private String getType() {
        // CHAT and any other type get the generic "incoming" label.
        switch (Session.CurrCallType) {
            case VIDEO_CALL:
                return getString(R.string.incoming_video_call);
            case CALL:
                return getString(R.string.incoming_call);
            default:
                return getString(R.string.incoming);
        }
    }

}
