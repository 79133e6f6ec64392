/*
 * Holds app-wide state in static fields that init fills from a Context: package name, path
 * service, asset-built user database, settings, rating and theme service. Each getter returns its
 * field directly, so it yields the empty package name or null until init has run.
 */
package com.tortenia.fakechat;

import android.app.Application;
import android.content.Context;

import com.tortenia.fakechat.db.UserDAO;
import com.tortenia.fakechat.db.UserDatabase;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.model.CallType;
import com.tortenia.fakechat.model.RatingModel;
import com.tortenia.fakechat.model.SettingsModel;
import com.tortenia.fakechat.service.CustomUserPathService;
import com.tortenia.fakechat.service.ThemeService;

/**
 * Application-wide shared state and services.
 */
public class Session extends Application {

    static public final int MY_UID = -1;

    private static String packageName = "";

    private static ThemeService theme;

    /**
     * init never sets this, so it stays null until other code assigns it.
     */
    public static UserModel User;

    /**
     * Starts as CallType.CALL and is public and mutable, so any writer changes the call type that
     * every reader sees.
     */
    public static CallType CurrCallType = CallType.CALL;

    private static SettingsModel settings;

    private static RatingModel rating;

    private static UserDatabase userDatabase;

    private static CustomUserPathService path;

    /**
     *  Package name
     */
    public static String getMyPackageName() {
        return packageName;
    }

    /**
     *  Theme
     */
    public static ThemeService getMyTheme() {
        return theme;
    }

    /**
     *  Settings
     */
    public static SettingsModel getSettings() {
        return settings;
    }

    /**
     *  Rating
     */
    public static RatingModel getRating() {
        return rating;
    }

    /**
     *  Databases
     */
    public static UserDatabase usersDB() {
        return userDatabase;
    }

    public static UserDAO getUserDAO() {
        // Throws NullPointerException if called before init, because userDatabase is still null
        // then.
        return userDatabase.getUserDAO();
    }

    public static CustomUserPathService getPathService() {
        return path;
    }

    public static void init(Context context) {

        packageName = context.getPackageName();
        path = new CustomUserPathService(context);
        userDatabase = UserDatabase.getInstanceFromAsset(context);  // build users database from asset
        settings = new SettingsModel(context);
        rating = new RatingModel(context);
        theme = new ThemeService();
    }
}
