package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.widget.EditText;

import com.ralrino.csi.domain.POWSettings;
import com.ralrino.csi.domain.PowStyle;
import com.ralrino.csi.ui.PowViewGroup;

import org.junit.Test;

public class PowTest extends DecorationTestCase
{
    @Test
    public void aPowKeepsItsTextFontAndStyleIsDrawnAndReopensOnADoubleTap() throws Exception
    {
        SceneActivity editor = lockedEditor();
        click(editor, R.id.pow);
        Activity pow = follow(editor);
        this.<EditText>view(pow, R.id.pow_editor_edit_text).setText("KAPOW");
        pick(pow, R.id.pow_font_toolbar, "Chewy");
        pick(pow, R.id.pow_colour_toolbar, PowStyle.SOLID_RED);
        click(pow, R.id.pow_ok);
        back(editor, pow);

        POWSettings made = onlyPow(editor);
        assertEquals("KAPOW", made.getText());
        assertEquals("Chewy", made.getFontName());
        assertEquals(PowStyle.SOLID_RED, made.getTextStyle());
        assertTrue(view(editor, R.id.frame).findViewById(made.getId()) instanceof PowViewGroup);

        doubleTap(editor, onTheWord(made));
        Intent edit = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(PowActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(made.getId(), edit.getIntExtra("active_decoration", -1));
        Activity again = follow(editor);
        EditText text = view(again, R.id.pow_editor_edit_text);
        assertEquals("KAPOW", text.getText().toString());
        text.setText("ZAP");
        click(again, R.id.pow_ok);
        back(editor, again);

        made = onlyPow(editor);
        assertEquals("ZAP", made.getText());
        assertEquals("Chewy", made.getFontName());
        assertEquals(PowStyle.SOLID_RED, made.getTextStyle());
    }

    @Test
    public void cancellingAnEditLeavesThePowAsItWas() throws Exception
    {
        SceneActivity editor = lockedEditor();
        click(editor, R.id.pow);
        Activity pow = follow(editor);
        this.<EditText>view(pow, R.id.pow_editor_edit_text).setText("KAPOW");
        click(pow, R.id.pow_ok);
        back(editor, pow);

        doubleTap(editor, onTheWord(onlyPow(editor)));
        pow = follow(editor);
        this.<EditText>view(pow, R.id.pow_editor_edit_text).setText("ZAP");
        pick(pow, R.id.pow_colour_toolbar, PowStyle.SOLID_RED);
        click(pow, R.id.pow_cancel);
        back(editor, pow);
        assertEquals("KAPOW", onlyPow(editor).getText());
        assertEquals(((BaseApplication) app).getEdition().getDefaultPowStyle(), onlyPow(editor).getTextStyle());
    }

    /** A point on the word left of its centre: once selected, a straight POW shows its curve handle at the centre. */
    private static PointF onTheWord(POWSettings pow)
    {
        return new PointF(pow.getCentre().x - 50, pow.getCentre().y);
    }

    private static POWSettings onlyPow(SceneActivity editor)
    {
        assertEquals(1, editor.currentScene().getDecorations().size());
        return (POWSettings) editor.currentScene().getDecorations().get(0);
    }
}
