/*
 * Plays one sound, given as a content Uri or a raw resource id, through a MediaPlayer that create
 * builds and configures for media playback with optional looping. create also calls the speaker
 * service's setMainType before playback. start resumes from the position saved by pause, and stop
 * rewinds so the next start plays from the beginning.
 */
package com.tortenia.fakechat.controller;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;

import com.tortenia.fakechat.service.SpeakerService;

public class SoundController extends BaseController {

    private final boolean isLooping;
    private MediaPlayer mediaPlayer;
    private Uri soundURI;
    /**
     * -1 means no resource id; with no Uri either, create shows a toast and leaves the controller
     * unusable.
     */
    private int soundId = -1;
    public final SpeakerService speaker;

    private int pausedPosition = 0;

    public SoundController(Uri audio, boolean looping, Context context){
        this.soundURI = audio;
        this.isLooping = looping;
        speaker = new SpeakerService(context);
    }
    public SoundController(int soundId, boolean looping, Context context){
        soundURI = null;
        this.soundId = soundId;

        this.isLooping = looping;
        speaker = new SpeakerService(context);
    }

    @Override
    public void create(Context context) {

        try {
            if(soundURI != null){
                // Any exception thrown while building or configuring the player is caught below
                // and leaves isExists false, so start does nothing.
                mediaPlayer = MediaPlayer.create(context, soundURI);
            } else{
                if(soundId == -1){
                    Toast.makeText(context, "No audio", Toast.LENGTH_SHORT).show();
                    return;
                }

                mediaPlayer = MediaPlayer.create(context, soundId);
            }

            speaker.setMainType();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setLooping(isLooping);

            isExists = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if(isExists && !isPlaying){
            if(pausedPosition != 0) mediaPlayer.seekTo(pausedPosition);

            mediaPlayer.start();

            isPlaying = true;
        }
    }

    @Override
    public void pause() {
        if(isPlaying){
            mediaPlayer.pause();
            // Read after pausing, so the saved value is where playback actually stopped; start
            // seeks back to it.
            pausedPosition = mediaPlayer.getCurrentPosition();

            isPlaying = false;
        }
    }

    @Override
    public void stop() {
        if(isPlaying){
            // Prepared again and rewound, so a later start plays from the beginning.
            mediaPlayer.stop();
            pausedPosition = 0;
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            isPlaying = false;
        }
    }
}
