package com.tortenia.fakechat.model.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A model whose values live in its own preferences file; each save writes one value at once.
 */
public abstract class BaseAutoStoredModel {
    /**
     * Set first in the constructor, so subclasses may read it in their field initialisers.
     */
    protected final SharedPreferences sharedPreferences;

    /**
     * MODE_PRIVATE: only this app can read the file.
     */
    public BaseAutoStoredModel(Context context, String sharedPrefName) {
        sharedPreferences = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
    }

    protected void save(String key, boolean value) {
        // apply writes to disk in the background; the new value can be read from sharedPreferences
        // at once.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    protected void save(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
