/*
 * Keeps whether a rating was given, and its value, in the "rating" shared preferences, plus an
 * unsaved flag for showing the rating popup. Setters persist only on a change.
 */
package com.tortenia.fakechat.model;

import android.content.Context;

import com.tortenia.fakechat.model.base.BaseAutoStoredModel;

public class RatingModel extends BaseAutoStoredModel {
    private static final String SHARED_PREF_NAME = "rating";
    private static final String KEY_IS_GIVEN = "is_given";
    private static final String KEY_RATING = "rating";
    /**
     * Held in memory only, so it starts false in each new instance.
     */
    private boolean showPopupNextTime = false;
    /**
     * Field initializers run after the base constructor returns, so they read whatever
     * sharedPreferences it assigned; the rating defaults to 5.
     */
    private boolean isGiven = sharedPreferences.getBoolean(KEY_IS_GIVEN, false);
    private int rating = sharedPreferences.getInt(KEY_RATING, 5);

    public boolean isShowPopupNextTime() {
        // Once a rating is given, the popup is not requested, whatever the flag holds.
        if (isGiven)
            return false;
        else
            return showPopupNextTime;
    }

    public void setShowPopupNextTime(boolean value) {
        showPopupNextTime = value;
    }

    public boolean isGiven() {
        return isGiven;
    }

    public void setGiven(boolean isGiven) {
        if (this.isGiven == isGiven)
            return;

        this.isGiven = isGiven;
        save(KEY_IS_GIVEN, isGiven);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        if (this.rating == rating)
            return;

        this.rating = rating;
        save(KEY_RATING, rating);
    }

    public RatingModel(Context context) {
        super(context, SHARED_PREF_NAME);
    }
}
