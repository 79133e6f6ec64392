package com.tortenia.fakechat.service;

import android.content.Context;

import java.io.File;

/**
 * Where the custom users' avatar and audio files are kept: the app's own files folder.
 */
public class CustomUserPathService {
    private final File folder;

    public CustomUserPathService(Context context) {
        folder = context.getFilesDir();
    }

    /**
     * Takes a file name, or a path that names a file in the folder, and gives its full path.
     */
    public String createPath(String fileName) {
        // Only the last name part is kept: "x/y/a.jpg" and "a.jpg" give the same path.
        return new File(folder, new File(fileName).getName()).getPath();
    }
}
