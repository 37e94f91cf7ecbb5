/*
 * Loads an image from a content Uri into a bitmap sized for a screen. getScaledBitmap decodes the
 * image once for its dimensions, then again with a sample size from getOptimumSampleSize. It
 * builds one Matrix that rotates by the media-store orientation, shifts the rotated image back
 * into frame and shrinks it to the screen, then draws through it onto a new bitmap.
 */
package com.ralrino.csi.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Streams;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the whole stream only to read its width and height, and recycles that bitmap in
     * finally.
     */
    public static PointF getImageDimensions(ContentResolver contentResolver, Uri inputUri) throws IOException {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            opt.inJustDecodeBounds = true;
            is = contentResolver.openInputStream(inputUri);
            bitmap = BitmapFactory.decodeStream(is);
            return new PointF(bitmap.getWidth(), bitmap.getHeight());
        } finally {
            Streams.close(is);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static Bitmap getScaledBitmap(ContentResolver contentResolver, Uri inputUri, BitmapQuality bmQuality, int screenWidth, int screenHeight) throws IOException {

        // Called before anything is decoded, so the sample rate and config read below come after
        // preparation.
        bmQuality.prepare(contentResolver, inputUri);

        Bitmap scaled = null;

        InputStream is = null;

        BitmapFactory.Options options;
        Bitmap bitmap = null;
        try {
            PointF imgDim = getImageDimensions(contentResolver, inputUri);
            // Attempt to do quick decode, scaled to reduce memory consumption
            options = new BitmapFactory.Options();

            options.inScaled = false;
            options.inSampleSize = getOptimumSampleSize(imgDim, bmQuality.getSampleRate(), screenWidth, screenHeight);
            options.inPreferredConfig = bmQuality.getConfig();
            is = contentResolver.openInputStream(inputUri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            Matrix matrix = new Matrix();
            boolean rotated = maybeRotateToCorrectOrientation(contentResolver, inputUri, bitmap, matrix);
            if (rotated) {
                // Only for 90 or 270 degrees, where width and height swap.
                translateToFitFrameAfterRotation(bitmap, matrix);
            }

            // The scale is posted after rotation and translation, so it shrinks the already
            // rotated image.
            float brf = maybeReduceResolutionToBoundingBox(bitmap, screenWidth, screenHeight, matrix);

            // A rotated source gets a target with swapped sides, e.g. 400x200 at brf 1 gives
            // 200x400.
            if (rotated) {
                scaled = Bitmap.createBitmap((int) (brf * bitmap.getHeight()), (int) (brf * bitmap.getWidth()), bmQuality.getConfig());
            } else {
                scaled = Bitmap.createBitmap((int) (brf * bitmap.getWidth()), (int) (brf * bitmap.getHeight()), bmQuality.getConfig());
            }
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Canvas c = new Canvas(scaled);
            c.drawColor(Color.TRANSPARENT);
            c.drawBitmap(bitmap, matrix, paint);

        } finally {
            Streams.close(is);
            // Recycled even when drawing throws, in which case no bitmap is returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }


        return scaled;

    }

    public static boolean maybeRotateToCorrectOrientation(ContentResolver contentResolver, Uri uri, Bitmap bitmap, Matrix matrix) {

        int orientation = getOrientation(uri, contentResolver);
        if (orientation == 90 || orientation == 180 || orientation == 270)
            matrix.preRotate(orientation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // True only when the sides swap, since 180 turns the image in place.
        return (orientation == 90 || orientation == 270);

    }

    public static void translateToFitFrameAfterRotation(Bitmap bitmap, Matrix matrix) {
        // A quarter turn of a 400x200 image about its centre spans x 100..300 and y -100..300.
        // With diff 100, the shift of (-100, +100) moves it to 0..200 by 0..400.
        float diff = (bitmap.getWidth() - bitmap.getHeight()) / 2f;
        matrix.postTranslate(0 - diff, 0 + diff);
    }


    public static float maybeReduceResolutionToBoundingBox(Bitmap bitmap, int screenWidth, int screenHeight, Matrix matrix) {
        float brf;

        // Takes the larger of the two ratios, so the result covers the screen rather than fitting
        // inside it. For a 1080x1920 screen and a 4000x3000 bitmap, brf is 1920/3000 = 0.64,
        // giving 2560x1920.
        if ((screenWidth / (float) screenHeight) > (bitmap.getWidth() / (float) bitmap.getHeight())) {
            brf = screenWidth / (float) bitmap.getWidth();
        } else {
            brf = screenHeight / (float) bitmap.getHeight();
        }

        // Never enlarges: a ratio of 1 or more becomes 1 and adds no scale.
        if (brf < 1f) {
            matrix.postScale(brf, brf);
        } else {
            brf = 1f;
        }
        return brf;

    }

    /**
     * Returns -1 when the query has no row, and 0 on a null cursor or any exception; the rotation
     * step treats both as no rotation.
     */
    public static int getOrientation(Uri imageUri, ContentResolver contentResolver) {
        try {
            Cursor cursor = contentResolver.query(
                    imageUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                    null, null, null);

            if (cursor != null) {
                try {
                    if (!cursor.moveToFirst()) {
                        return -1; // No matching row
                    } else {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            L.e("unable to detect orientation", e);
        }
        return 0;

    }


    // Samples down along the dimension that exceeds the target by more, when both exceed it
    private static int getOptimumSampleSize(PointF imgDim, int inSampleSizeDefault, int screenWidth, int screenHeight) {

        int widthDiff = (int) (imgDim.x - screenWidth);
        int heightDiff = (int) (imgDim.y - screenHeight);

        int sampleRate;
        System.out.println("dimensions: " + imgDim.x + "x" + imgDim.y);
        // Applies only when both sides exceed the screen, and samples along the larger excess. For
        // 4000x3000 on 1080x1920 that is width, giving round(4000/1080) = 4.
        if (widthDiff > 0 && heightDiff > 0) {
            if (widthDiff > heightDiff)
                sampleRate = calcSampleSize(imgDim.x, screenWidth);
            else
                sampleRate = calcSampleSize(imgDim.y, screenHeight);
        } else {
            sampleRate = inSampleSizeDefault;
        }
        return sampleRate;
    }

    private static int calcSampleSize(float imageSize, float targetSize) {
        // BitmapFactory rounds sample sizes down to a power of two, so 3 decodes as 2.
        float sampleSize = (imageSize / targetSize);
        System.out.println("sample rate: " + Math.round(sampleSize));
        return Math.round(sampleSize);
    }
}
