/*
 * Room type converters that turn an answer list into JSON text and back, keeping null as null in
 * both directions.
 */
package com.tortenia.fakechat.db;

import androidx.room.TypeConverter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Stores a user's answers as a JSON array of strings; no answers stay NULL.
 */
public class AnswersConverter {

    @TypeConverter
    public static String fromAnswers(ArrayList<String> answers) {
        // An empty list becomes "[]", so it stays distinct from a null column.
        return answers == null ? null : new JSONArray(answers).toString();
    }

    @TypeConverter
    public static ArrayList<String> toAnswers(String json) {
        if (json == null)
            return null;
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<String> answers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                answers.add(array.getString(i));
            return answers;
        } catch (JSONException e) {
            // Text that is not a JSON array fails the read, and the message includes the stored
            // text.
            throw new IllegalStateException("Answers are not a JSON array: " + json, e);
        }
    }
}
