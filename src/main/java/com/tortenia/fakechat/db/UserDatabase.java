package com.tortenia.fakechat.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The stock and custom users. The stock ones come with the app in assets/users.db, which is
 * copied on first open.
 */
@Database(entities = {UserModel.class}, version = 1, exportSchema = false)
@TypeConverters(AnswersConverter.class)
public abstract class UserDatabase extends RoomDatabase {
    private static UserDatabase instance;

    public abstract UserDAO getUserDAO();

    // The asset is copied only while users.db doesn't exist, so later edits and custom users
    // persist across launches.
    public static synchronized UserDatabase getInstanceFromAsset(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "users.db")
                    .createFromAsset("users.db")
                    .allowMainThreadQueries()
                    .build();
        return instance;
    }
}
