/*
 * Vibrates the device in a repeating pattern. create builds the waveform only when a vibrator
 * exists and otherwise shows an error toast; start plays the waveform, stop cancels it, and pause
 * simply stops.
 */
package com.tortenia.fakechat.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import com.tortenia.fakechat.R;

public class VibrationController extends BaseController {
    private final long [] PATTERN = {0, 2000, 2000};
    private Vibrator vibrator;
    private VibrationEffect effect;

    @SuppressLint("MissingPermission")
    @Override
    public void create(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null && vibrator.hasVibrator())
        {
            // Timings alternate off and on, starting with off: a 0 ms wait, 2 s on, then 2 s off.
            // Repeat index 1 loops from the 2 s on step until cancel is called.
            effect = VibrationEffect.createWaveform(PATTERN, 1);

            isExists = true;
        }
        else{
            Toast.makeText(context,
                    context.getString(R.string.error_vibration),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void start() {
        if(isExists && !isPlaying){
            vibrator.vibrate(effect);

            isPlaying = true;
        }
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public void stop() {
        if(isPlaying){
            vibrator.cancel();

            isPlaying = false;

        }
    }
}
