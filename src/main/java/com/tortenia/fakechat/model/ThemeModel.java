/*
 * Describes a theme by its title string id and image resource id, and builds a Picasso request for
 * the image on demand.
 */
package com.tortenia.fakechat.model;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tortenia.fakechat.R;

public class ThemeModel {
    private RequestCreator requestCreator = null;
    private final int titleStringId;
    private final int imageId;

    public ThemeModel(int titleStringId, int imageId) {
        this.titleStringId = titleStringId;
        this.imageId = imageId;
    }

    public int getTitleStringId() {
        return titleStringId;
    }

    public int getImageId() {
        return imageId;
    }

    public RequestCreator getRequestCreator() {
        // Built on the first call and reused afterwards; the bg drawable shows while loading and
        // on error.
        if (requestCreator == null)
            requestCreator = Picasso.get()
                    .load(imageId)
                    .placeholder(R.drawable.bg)
                    .error(R.drawable.bg);

        return requestCreator;
    }
}
