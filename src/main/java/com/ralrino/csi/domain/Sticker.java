/*
 * Decoration that shows an image from a Uri at its own scale.
 */
package com.ralrino.csi.domain;

import android.net.Uri;

public interface Sticker extends Decoration {
    float getScale();
    void setScale(float scale);

    Uri getImageUri();
    void setImageUri(Uri imageUri);
}
