package com.tortenia.fakechat.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes the sound to the loudspeaker (main) or to the earpiece (ear), as in a phone call.
 */
public class SpeakerService {
    private final AudioManager audioManager;

    public SpeakerService(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMainType() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Communication mode with the speakerphone off plays through the earpiece; setMainType undoes
     * both settings.
     */
    public void setEarType() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }
}
