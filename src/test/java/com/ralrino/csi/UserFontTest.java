/*
 * Puts two font files and a text file into the app's external fonts folder before launch, then
 * opens the font chooser from a speech bubble. The chooser must list the two fonts last, right
 * after System Bold, and choosing one must set the bubble's font name. The edition's Font for each
 * must carry the width and height factors the test expects.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.SpeechBubble;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class UserFontTest extends DecorationTestCase
{
    @Test
    public void aFontInTheAppFolderIsOfferedAfterTheBuiltInOnesAndCanBeChosen() throws Exception
    {
        // The edition reads the folder once, so the fonts are in place before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File fonts = new File(Environment.getExternalStorageDirectory(), "ComicStripIt/fonts");
        fonts.mkdirs();
        // The same asset is copied under two names; only the file names differ, so any difference
        // between the two fonts' factors comes from the names.
        copyFont(new File(fonts, "Comic.1.2x1.5.ttf"));
        copyFont(new File(fonts, "Plain.ttf"));
        // A file that is not a font, which must not take either of the last two rows.
        new File(fonts, "readme.txt").createNewFile();

        SceneActivity editor = lockedEditor();
        click(editor, R.id.speech);
        Activity speech = follow(editor);
        click(speech, R.id.font_family_button);
        Activity chooser = follow(speech);
        ViewGroup rows = view(chooser, R.id.available_fonts);
        int count = rows.getChildCount();
        assertEquals("System Bold", rows.getChildAt(count - 3).getTag());
        // A set is used because the order between the two user fonts is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Comic", "Plain")),
                new HashSet<>(Arrays.asList(rows.getChildAt(count - 2).getTag(), rows.getChildAt(count - 1).getTag())));
        ((ViewGroup) rows.findViewWithTag("Comic")).getChildAt(0).performClick();
        click(chooser, R.id.choose_font_ok);
        back(speech, chooser);
        click(speech, R.id.speech_ok);
        back(editor, speech);

        SpeechBubble bubble = (SpeechBubble) editor.currentScene().getDecorations().get(0);
        // The bubble gets the font by the part of the file name before its first dot, Comic, not
        // by the whole file name.
        assertEquals("Comic", bubble.getFontName());
        Font comic = ((BaseApplication) app).getEdition().getFont("Comic");
        assertEquals(0.72f, comic.getWidthFactor(), 0.001f);
        assertEquals(1.2f, comic.getHeightFactor(), 0.001f);
        Font plain = ((BaseApplication) app).getEdition().getFont("Plain");
        assertEquals(0.6f, plain.getWidthFactor(), 0.001f);
        assertEquals(0.85f, plain.getHeightFactor(), 0.001f);
    }

    private void copyFont(File to) throws Exception
    {
        try (InputStream in = app.getAssets().open("fonts/Bangers.ttf"))
        {
            Files.copy(in, to.toPath());
        }
    }
}
