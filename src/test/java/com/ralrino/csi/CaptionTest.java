package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CaptionTest extends AppTestCase
{
    @Test
    public void theCaptionDialogSetsTheScenesCaptionAsTyped() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.caption);
        assertNull(ShadowDialog.getLatestDialog());

        lockIn(editor, photo("a.jpg", 200, 100));
        assertEquals("", caption(editor, "Meanwhile..."));
        assertEquals("Meanwhile...", editor.currentScene().getCaption());
        assertEquals("Meanwhile...", caption(editor, ""));
        assertEquals("", editor.currentScene().getCaption());
    }

    /** Opens the caption dialog, types the text and presses OK; returns what the field showed first. */
    static String caption(Activity editor, String text)
    {
        click(editor, R.id.caption);
        return type(text);
    }

    /** Types into the text dialog on top and presses OK; returns what the field showed first. */
    static String type(String text)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.caption);
        String shown = field.getText().toString();
        field.setText(text);
        dialog.findViewById(R.id.ok).performClick();
        idle();
        return shown;
    }
}
