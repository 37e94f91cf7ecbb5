/*
 * Mutable sticker state on top of DecorationSettings, holding a rotation, an image scale and an
 * image Uri. scaleForOutput turns it into a copy for output.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;
import android.net.Uri;

public class StickerDecorationSettings extends DecorationSettings implements Sticker {
    private float rotation;
    private float scale;
    private Uri uri;

    /**
     * scale stays 0 until setScale is called.
     */
    public StickerDecorationSettings(int id, float scaleFactor, PointF centre) {
        super(id, scaleFactor, centre);
    }

    @Override public void setRotation(float rotation) {
        this.rotation = rotation;
    }
    @Override public float getRotation() {
        return rotation;
    }
    @Override public float getScale() {
        return scale;
    }
    @Override public void setScale(float scale) {
        this.scale = scale;
    }
    @Override public Uri getImageUri() {
        return uri;
    }
    @Override public void  setImageUri(Uri imageUri) {
        this.uri = imageUri;
    }

    /**
     * The copy has scaleFactor 1. Only the centre and the sticker scale are multiplied by
     * scaleFactor, while height, width, rotation and Uri are copied as they are. For example,
     * centre (10,20), scale 0.5 and scaleFactor 3 give centre (30,60) and scale 1.5.
     */
    @Override public Decoration scaleForOutput() {
        Sticker sticker = new StickerDecorationSettings(id, 1f,
                new PointF(centre.x * scaleFactor, centre.y * scaleFactor));
        sticker.setHeight(height);
        sticker.setWidth(width);
        sticker.setRotation(rotation);
        sticker.setScale(scale * scaleFactor);
        sticker.setImageUri(uri);
        return sticker;
    }
}
