/*
 * Wraps a Picasso request for an avatar image built from a Uri, URL string, resource id, file or
 * named drawable. Every form except the no-argument one shows the default avatar drawable while
 * loading and on error. The prepared request is exposed through getCreator.
 */
package com.tortenia.fakechat.model;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tortenia.fakechat.R;

import java.io.File;

public class AvatarModel {
    private RequestCreator requestCreator = null;
    /**
     * True only for the no-argument constructor, even when another constructor is given the
     * default drawable's id.
     */
    private boolean isDefaultAvatar = true;
    /**
     * Set only by the Uri constructor; getUri returns null for every other source.
     */
    private Uri uri = null;

    public AvatarModel() {
        requestCreator = Picasso.get()
                .load(R.drawable.avatar);
        isDefaultAvatar = true;
    }

    public AvatarModel(Uri uri) {
        this.uri = uri;
        requestCreator = Picasso.get()
                .load(uri)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        isDefaultAvatar = false;
    }

    public AvatarModel(String url) {
        requestCreator = Picasso.get()
                .load(url)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        isDefaultAvatar = false;
    }

    public AvatarModel(int resId) {
        requestCreator = Picasso.get()
                .load(resId)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        isDefaultAvatar = false;
    }

    public AvatarModel(File file) {
        requestCreator = Picasso.get()
                .load(file)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        isDefaultAvatar = false;
    }

    public AvatarModel(String fileName, String pkg) {
        Uri path = Uri.parse("android.resource://" + pkg + "/drawable/"
                + fileName);

        requestCreator = Picasso.get()
                .load(path)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        isDefaultAvatar = false;
    }

    public RequestCreator getCreator() {
        return requestCreator;
    }

    public boolean isDefaultAvatar() { return isDefaultAvatar; }

    public Uri getUri() {
        return uri;
    }
}
