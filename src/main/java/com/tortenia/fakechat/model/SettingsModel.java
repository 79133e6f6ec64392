/*
 * Holds sound, vibration and blink switches in the "settings" shared preferences, each defaulting
 * to true when nothing is stored. Each setter updates its field and calls save only when the value
 * changes, so setting the same value again writes nothing.
 */
package com.tortenia.fakechat.model;

import android.content.Context;

import com.tortenia.fakechat.model.base.BaseAutoStoredModel;

public class SettingsModel extends BaseAutoStoredModel {
    private static final String SHARED_PREF_NAME = "settings";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATION = "vibration";
    private static final String KEY_BLINK = "blink";
    /**
     * Read in field initializers, which run after the base constructor, so stored values load once
     * per instance.
     */
    private boolean sound = sharedPreferences.getBoolean(KEY_SOUND, true);
    private boolean vibration = sharedPreferences.getBoolean(KEY_VIBRATION, true);
    private boolean blink = sharedPreferences.getBoolean(KEY_BLINK, true);

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean value) {
        if (sound == value)
            return;

        sound = value;
        save(KEY_SOUND, value);
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean value) {
        if (vibration == value)
            return;

        vibration = value;
        save(KEY_VIBRATION, value);
    }

    public boolean isBlink() {
        return blink;
    }

    public void setBlink(boolean value) {
        if (blink == value)
            return;

        blink = value;
        save(KEY_BLINK, value);
    }

    public SettingsModel (Context context) {
        super(context, SHARED_PREF_NAME);
    }
}
