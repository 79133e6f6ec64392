package com.tortenia.fakechat.service;

import com.squareup.picasso.RequestCreator;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.model.ThemeModel;

/**
 * The themes to pick from and the one in use, whose image is the background of the call screens.
 */
public class ThemeService {
    private final ThemeModel[] themes = {
            new ThemeModel(R.string.theme_name_1, R.drawable.theme_1),
            new ThemeModel(R.string.theme_name_2, R.drawable.theme_2),
            new ThemeModel(R.string.theme_name_3, R.drawable.theme_3),
            new ThemeModel(R.string.theme_name_4, R.drawable.theme_4)
    };
    /**
     * Starts on the first theme; nothing here stores the choice, so each new service starts there
     * again.
     */
    private ThemeModel theme = themes[0];

    /**
     * Always the same instances, so the current theme can be found among them by reference.
     */
    public ThemeModel[] getThemes() {
        // The array itself is returned, so a caller storing into it replaces a theme for every
        // user of this service.
        return themes;
    }

    public ThemeModel getTheme() {
        return theme;
    }

    public void setTheme(ThemeModel theme) {
        this.theme = theme;
    }

    /** Incoming and ended call screens. */
    public RequestCreator getBackground() {
        // All three backgrounds currently load the current theme's image.
        return theme.getRequestCreator();
    }

    /** Call screen, behind the user. */
    public RequestCreator getUserBackground() {
        return theme.getRequestCreator();
    }

    /** Wait screen. */
    public RequestCreator getThemeBackground() {
        return theme.getRequestCreator();
    }
}
