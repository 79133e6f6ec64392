/*
 * Room database of MessageModel rows, opened once as a process-wide singleton whose DAO serves
 * every caller.
 */
package com.tortenia.fakechat.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The chat history, kept per user.
 */
@Database(entities = {MessageModel.class}, version = 1, exportSchema = false)
public abstract class MessageDatabase extends RoomDatabase {
    private static MessageDatabase instance;

    public abstract MessageDAO getDAO();

    // Synchronized so that concurrent first calls build only one instance. The application context
    // keeps the database from holding an Activity, and queries may run on the main thread.
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), MessageDatabase.class, "messages.db")
                    .allowMainThreadQueries()
                    .build();
        return instance;
    }
}
