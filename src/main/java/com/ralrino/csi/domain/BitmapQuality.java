/*
 * Chooses the Bitmap.Config and decode sample rate for images from the app's memory class in
 * megabytes. get and Accumulator read the large memory class on Honeycomb and later, and the
 * normal one before that. Until a prepare method runs, getConfig and getSampleRate fall back to
 * defaults by memory class. Accumulator sums the pixel needs of a strip's frames and turns them
 * into a prepared instance.
 */
package com.ralrino.csi.domain;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Streams;

import java.io.IOException;
import java.io.InputStream;

public class BitmapQuality {
    static final int HIGH_MEM_SAMPLE_SIZE = 1;
    static final int MED_MEM_SAMPLE_SIZE = 2;
    static final int LOW_MEM_SAMPLE_SIZE = 4;
    static final int ROUGH_GUESS_AT_TITLE_PIXELS = 72000;
    static final float ONE_MB = 1024f * 1024f;

    /**
     * Null config and a zero sampleRate mean not prepared yet; the getters then use the defaults.
     */
    private Bitmap.Config config;
    private int sampleRate;
    private int memoryClass;

    @SuppressLint("NewApi")
    public static BitmapQuality get(ActivityManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new BitmapQuality(am.getLargeMemoryClass());
        } else {
            return new BitmapQuality(am.getMemoryClass());
        }
    }

    public BitmapQuality(int memoryClass) {
        this.memoryClass = memoryClass;
    }

    public Bitmap.Config getConfig() {
        return config != null ? config : getDefaultConfig();
    }

    public int getSampleRate() {
        return sampleRate > 0 ? sampleRate : getDefaultSampleRate();
    }

    /**
     * Sets only the config: RGB_565 when the byte count exceeds the estimated free memory, else
     * ARGB_8888. The sample rate stays unset, so getSampleRate still returns the default.
     */
    public void prepare(long bitmapSizeInBytes) {
        float availableMemory = calculateAvailableMemory();

        L.w("available memory: " + availableMemory);
        L.w("required memory: " + bitmapSizeInBytes);

        config = (availableMemory < bitmapSizeInBytes) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        L.w("config: " + ((availableMemory < bitmapSizeInBytes) ? "RGB_565" : "ARGB_8888"));
    }

    /**
     * Picks a sample rate and bitmap config so that the decoded image fits
     * into half of the currently available memory.
     */
    public void prepare(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Only half the free memory is budgeted. inJustDecodeBounds makes the decode read width
        // and height without allocating pixels.
        float availableMemory = calculateAvailableMemory() / 2f;

        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, opts);
            float requiredMemoryEstimate = Math.round(opts.outHeight * opts.outWidth * 4f);
            int sampleRate = 1;

            // The estimate is pixels times four bytes divided by the sample rate. Example: 2000 by
            // 1500 needs 12,000,000 bytes. With a 5,000,000 budget, rate 2 gives 6,000,000, still
            // too much, and rate 4 gives 3,000,000, which fits.
            while (requiredMemoryEstimate > availableMemory) {
                sampleRate *= 2;
                requiredMemoryEstimate = Math.round(opts.outHeight * opts.outWidth * (4f / sampleRate));
                L.w("decreasing sample rate to " + sampleRate);
            }

            if (sampleRate > 1) {
                L.w("sample rate > 1, decreasing bit-depth to RGB_565");
                // Halves the found rate and drops to two bytes per pixel. By the loop's linear
                // estimate this costs the same as before, since in the example 3,000,000 pixels
                // times 2 bytes over rate 2 is still 3,000,000.
                this.sampleRate = Math.round(sampleRate / 2f);
                this.config = Bitmap.Config.RGB_565;
            } else {
                this.sampleRate = sampleRate;
                this.config = Bitmap.Config.ARGB_8888;
            }
        } finally {
            Streams.close(in);
        }
    }

    /**
     * Computes memory class in bytes minus heap in use minus a one-megabyte margin, with System.gc
     * first so collected garbage counts as free. Example: class 32 with 10 MB in use leaves 21 MB,
     * 22,020,096 bytes. The result can be negative.
     */
    private float calculateAvailableMemory() {
        System.gc();
        long allocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        float jvmMemory = (float)memoryClass * ONE_MB;
        float availableMemory = jvmMemory - (allocatedMemory + ONE_MB);

        L.i("Calculated Available: " + ((int) availableMemory));
        return availableMemory;
    }

    private Bitmap.Config getDefaultConfig() {
        return (memoryClass < 24) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns 4 below 24, 2 from 24 to 31, and 1 from 32 up; getDefaultConfig uses the same cut at
     * 24 to pick RGB_565.
     */
    private int getDefaultSampleRate() {
        return (memoryClass < 24) ? LOW_MEM_SAMPLE_SIZE : (memoryClass < 32) ? MED_MEM_SAMPLE_SIZE : HIGH_MEM_SAMPLE_SIZE;
    }

    public static class Accumulator {
        private long required;
        private int memoryClass;

        @SuppressLint("NewApi")
        public Accumulator(ActivityManager am) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                memoryClass = am.getLargeMemoryClass();
            } else {
                memoryClass = am.getMemoryClass();
            }
        }

        /**
         * A titled frame adds its width times 60 pixels on top of its own pixel count.
         */
        public void add(FrameSize frameSize, boolean isTitled) {
            required += frameSize.getPixels();
            if (isTitled) {
                required += (frameSize.getWidth() * 60);
            }
        }

        /**
         * Each call adds the title allowance to the running total again. Example: two 400 by 300
         * frames, one titled, give 240,000 + 24,000 + 72,000 = 336,000 pixels, times 4.25 is
         * 1,428,000 bytes passed to prepare.
         */
        public BitmapQuality getQuality() {
            BitmapQuality quality = new BitmapQuality(memoryClass);

            // rough allowance for the title area
            required += ROUGH_GUESS_AT_TITLE_PIXELS;

            int requiredMemory = (int)(required * 4.25f);
            quality.prepare(requiredMemory);

            return quality;
        }
    }
}
