/*
 * Stores one integer delay in the "timer" shared preferences, defaulting to 0 when nothing is
 * stored.
 */
package com.tortenia.fakechat.model;

import android.content.Context;

import com.tortenia.fakechat.model.base.BaseAutoStoredModel;

public class TimeDelayModel extends BaseAutoStoredModel {
    private static final String SHARED_PREF_NAME = "timer";
    private static final String KEY_DELAY = "delay";
    private int timeDelay = sharedPreferences.getInt(KEY_DELAY, 0);

    public int getValue() {
        return timeDelay;
    }

    public void setValue(int value) {
        // Unlike the other stored models, this saves on every call, even when the value is
        // unchanged.
        timeDelay = value;
        save(KEY_DELAY, value);
    }

    public TimeDelayModel(Context context) {
        super(context, SHARED_PREF_NAME);
    }
}
