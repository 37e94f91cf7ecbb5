/*
 * Font backed by a file on disk. The display name and the width and height factors are parsed once
 * from the file name in the constructor. The Typeface is requested from the FontLoader on each
 * getTypeface call, passing this font.
 */
package com.ralrino.csi.domain;

import android.graphics.Typeface;

import com.ralrino.csi.FontLoader;

import java.io.File;

public class UserFont implements Font {
    private FontLoader loader;
    private File file;
    private Name name;

    public UserFont(FontLoader loader,
                    File file) {
        this.loader = loader;
        this.file = file;
        this.name = parseName(file.getName());
    }


    public File getFile() {
        return this.file;
    }

    @Override
    public String getName() {
        return name.getName();
    }

    @Override
    public Typeface getTypeface() {
        return loader.getUserFont(this);
    }

    @Override
    public float getWidthFactor() {
        return name.getWidthFactor();
    }

    @Override
    public float getHeightFactor() {
        return name.getHeightFactor();
    }

    /**
     * Drops the last extension. If the remaining base still holds a dot, the text before the first
     * dot is the name, and the text after it is split on "x" into two numbers multiplied by 0.6
     * and 0.8. So "Hand.2x1.ttf" gives "Hand" with factors 1.2 and 0.8, while "Hand.ttf" gives
     * "Hand" with the defaults 0.6 and 0.85.
     */
    private Name parseName(String filename) {
        String base = filename.substring(0, filename.lastIndexOf("."));
        if (base.contains(".")) {
            String name = base.substring(0, base.indexOf("."));
            String data = base.substring(base.indexOf(".") + 1, base.length());
            String[] measurements = data.split("x");
            return new Name(name,
                    Float.parseFloat(measurements[0]) * 0.6f,
                    Float.parseFloat(measurements[1]) * 0.8f);
        } else {
            return new Name(base, 0.6f, 0.85f);
        }
    }

    /**
     * Immutable holder for the values parsed from the file name.
     */
    class Name {
        private String name;
        private float widthFactor;
        private float heightFactor;

        public Name(String name, float widthFactor, float heightFactor) {
            this.name = name;
            this.widthFactor = widthFactor;
            this.heightFactor = heightFactor;
        }

        public String getName() {
            return name;
        }

        public float getWidthFactor() {
            return widthFactor;
        }

        public float getHeightFactor() {
            return heightFactor;
        }
    }
}
