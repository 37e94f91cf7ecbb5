package com.ralrino.csi.render.fx;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.ralrino.csi.AppTestCase;
import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

import org.junit.Test;

/**
 * Effects made of two others draw both at the frame's place and blend them as named.
 */
public class CompositeFXTest extends AppTestCase
{
    @Test
    public void anAlphaCompositeTransformsTheFrameOnce()
    {
        FX composite = new FX.FXAlphaComposite(FX.NONE, FX.NONE);
        composite.initialise(app.getResources(), new BitmapQuality(512));
        Matrix doubled = new Matrix();
        doubled.setScale(2, 2);
        Bitmap result = composite.drawImage(redAndBlue(300, 300), FrameSize.STANDARD, doubled);
        assertEquals(Color.RED, result.getPixel(150, 300));
        assertEquals(Color.BLUE, result.getPixel(450, 300));
    }

    @Test
    public void aDarkenCompoundBlendsTheTextureOntoTheBackground()
    {
        FX darken = Texture.newDarken(FX.NONE, new JHInvert());
        darken.initialise(app.getResources(), new BitmapQuality(512));
        // Red darkened by its inverse, cyan, is black; blue by yellow likewise.
        Bitmap result = darken.drawImage(redAndBlue(600, 600), FrameSize.STANDARD, new Matrix());
        assertEquals(Color.BLACK, result.getPixel(150, 300));
        assertEquals(Color.BLACK, result.getPixel(450, 300));
    }
}
