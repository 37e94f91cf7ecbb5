/*
 * Covers POW decorations on a scene with a locked background. A POW is made through the POW editor
 * and reopened for editing with a double tap, an edit is cancelled, and a curved POW is turned by
 * its handle. onlyPow asserts there is exactly one decoration and casts it. onTheWord gives a
 * touch point on the word itself, away from the centre handle.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralrino.csi.domain.POWSettings;
import com.ralrino.csi.domain.PowStyle;
import com.ralrino.csi.ui.Handle;
import com.ralrino.csi.ui.PowViewGroup;
import com.ralrino.utils.Vectors;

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
        // The POW's id is also the view id of its group inside the frame, so the model's id finds
        // its view.
        assertTrue(view(editor, R.id.frame).findViewById(made.getId()) instanceof PowViewGroup);

        doubleTap(editor, onTheWord(made));
        Intent edit = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(PowActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent names the POW to change by its id under the active_decoration extra; -1
        // only marks an absent extra.
        assertEquals(made.getId(), edit.getIntExtra("active_decoration", -1));
        Activity again = follow(editor);
        EditText text = view(again, R.id.pow_editor_edit_text);
        assertEquals("KAPOW", text.getText().toString());
        text.setText("ZAP");
        click(again, R.id.pow_ok);
        back(editor, again);

        made = onlyPow(editor);
        assertEquals("ZAP", made.getText());
        // Only the text changed in the second edit, so font and style must carry over from the
        // first.
        assertEquals("Chewy", made.getFontName());
        assertEquals(PowStyle.SOLID_RED, made.getTextStyle());
    }

    @Test
    public void cancellingAnEditLeavesThePowAsItWas() throws Exception
    {
        SceneActivity editor = lockedEditor();
        addPow(editor, "KAPOW");

        doubleTap(editor, onTheWord(onlyPow(editor)));
        Activity pow = follow(editor);
        this.<EditText>view(pow, R.id.pow_editor_edit_text).setText("ZAP");
        pick(pow, R.id.pow_colour_toolbar, PowStyle.SOLID_RED);
        click(pow, R.id.pow_cancel);
        back(editor, pow);
        assertEquals("KAPOW", onlyPow(editor).getText());
        // Red was picked before cancelling, yet the edition's default style remains, so picks
        // reach the POW only through OK.
        assertEquals(((BaseApplication) app).getEdition().getDefaultPowStyle(), onlyPow(editor).getTextStyle());
    }

    @Test
    public void aCurvedPowTurnedByItsHandleKeepsItsCurveHandleOnTheCurve() throws Exception
    {
        SceneActivity editor = lockedEditor();
        addPow(editor, "Z");

        POWSettings made = onlyPow(editor);
        PointF centre = new PointF(made.getCentre().x, made.getCentre().y);
        drag(editor, onTheWord(made), onTheWord(made));
        float half = made.getHalfWidth();
        // With the POW selected, dragging the centre handle 20 pixels up bends the word.
        drag(editor, centre, new PointF(centre.x, centre.y - 20));
        // Dragging from half a width right of the centre to half a width below it sweeps a quarter
        // turn about the centre, so the rotation must be 90 degrees within half a degree.
        drag(editor, new PointF(centre.x + half, centre.y), new PointF(centre.x, centre.y + half));
        assertEquals(90f, made.getRotation(), 0.5f);

        // Back on the frame, its views are made again from the POW.
        click(editor, R.id.add_frame);
        click(editor, R.id.previous_frame);
        shown(editor);
        made = onlyPow(editor);
        // The third child of the POW's view group is taken as its curve handle.
        Handle curve = (Handle) ((ViewGroup) view(editor, made.getId())).getChildAt(2);
        // The curve control point is kept unrotated, so turning it about the centre by the POW's
        // rotation gives where the rebuilt handle must sit.
        PointF onTheCurve = Vectors.rotate(made.getCurveControl(), made.getCentre(), made.getRotation());
        assertEquals(onTheCurve.x, curve.getLocation().x, 0.5f);
        assertEquals(onTheCurve.y, curve.getLocation().y, 0.5f);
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
