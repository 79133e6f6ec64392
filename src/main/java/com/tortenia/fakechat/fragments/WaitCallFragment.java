/*
 * Counts down a wait before the incoming call screen and shows the remaining time as mm:ss. The
 * delay in milliseconds comes from the "time_delay" argument. When the countdown finishes, it
 * navigates to the incoming call fragment. The countdown is built in onResume and cancelled in
 * onPause, with timerValue carrying the remaining time between them.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WaitCallFragment extends Fragment {
    private View view;
    private ImageView bg;
    private TextView time;
    /**
     * Remaining milliseconds, 0 when no arguments are given. A value of zero makes the
     * CountDownTimer finish at once and navigate straight on.
     */
    private long timerValue = 0;
    private CountDownTimer timer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_wait_call, container, false);

        bg = view.findViewById(R.id.background_image);

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            Navigation.findNavController(view).popBackStack();
        });

        time = view.findViewById(R.id.time_text);

        if (getArguments() != null)
            timerValue = getArguments().getInt("time_delay", 0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Session.getMyTheme().getThemeBackground().into(bg);

        // A new timer is built on every resume from the last remaining value, so leaving and
        // returning resumes the countdown instead of restarting it.
        timer = new CountDownTimer(timerValue, 1000) {
            @Override
            public void onTick(long l) {
                NumberFormat formatter = new DecimalFormat("00");
                // For example, l = 125000 gives 2 minutes and 5 seconds, shown as "02:05"; minutes
                // wrap back to 00 after an hour.
                long minutes = (l / 60000) % 60;
                long seconds = (l / 1000) % 60;
                String text = formatter.format(minutes) + ":" + formatter.format(seconds);
                time.setText(text);
                // Saved so a restart in onResume continues from here; precision is one tick, up to
                // a second lost per pause.
                timerValue = l;
            }

            @Override
            public void onFinish() {
                time.setText(R.string.wait_time);
                Navigation.findNavController(view)
                        .navigate(R.id.action_waitCallFragment_to_incommingCallFragment);
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops both the ticks and the onFinish navigation while the fragment isn't
        // resumed. onStop and onDestroy cancel again only if a timer is still set.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
