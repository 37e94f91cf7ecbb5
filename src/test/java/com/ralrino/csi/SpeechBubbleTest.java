/*
 * Covers speech bubbles made through the speech editor. What is chosen there is stored on the
 * bubble and drawn in the frame, and a double tap reopens the editor on that bubble. Cancelling
 * leaves nothing behind, and a cancelled font choice does not undo an earlier one. Dragging moves
 * a bubble and redraws it. onlyBubble asserts there is exactly one decoration and casts it.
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

import com.ralrino.csi.domain.BubbleStyle;
import com.ralrino.csi.domain.BubbleType;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.ui.BubbleViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SpeechBubbleTest extends DecorationTestCase
{
    @Test
    public void aBubbleKeepsWhatWasChosenIsDrawnAndReopensOnADoubleTap() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        // The wide size is chosen first so that the tail placement is checked on a frame that is
        // not square.
        chooseFrameSize(editor, R.id.size_wide_icon);
        lockIn(editor, photo("background.jpg", 400, 400));
        click(editor, R.id.speech);
        Activity speech = follow(editor);
        this.<EditText>view(speech, R.id.bubble_editor_edit_text).setText("Hello there");
        pick(speech, R.id.bubble_type_toolbar, BubbleType.THOUGHT);
        pick(speech, R.id.bubble_colour_toolbar, BubbleStyle.RED_AND_WHITE);
        chooseFont(speech, "Chewy", R.id.choose_font_ok);
        click(speech, R.id.font_size_button);
        // Picking the large size in the latest dialog is what yields the font size of 54 checked
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_font_size_large).performClick();
        click(speech, R.id.speech_ok);
        back(editor, speech);

        SpeechBubble bubble = onlyBubble(editor);
        assertEquals("Hello there", bubble.getText());
        assertEquals(BubbleType.THOUGHT, bubble.getType());
        assertEquals(BubbleStyle.RED_AND_WHITE, bubble.getStyle());
        assertEquals("Chewy", bubble.getFontName());
        assertEquals(54f, bubble.getFontSize(), 0f);
        // On a wide frame too, the tail starts as far left of the centre as above it.
        PointF centre = bubble.getCentre();
        // Equal offsets place the tail on a 45-degree line from the centre; for example, centre
        // (300, 200) with tail (250, 150).
        assertEquals(centre.y - bubble.getTail().y, centre.x - bubble.getTail().x, 0.01f);
        assertTrue(view(editor, R.id.frame).findViewById(bubble.getId()) instanceof BubbleViewGroup);

        doubleTap(editor, bubble.getCentre());
        Intent edit = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(SpeechActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is told which bubble to change by its id under the active_decoration extra.
        assertEquals(bubble.getId(), edit.getIntExtra("active_decoration", -1));
        Activity again = follow(editor);
        EditText text = view(again, R.id.bubble_editor_edit_text);
        assertEquals("Hello there", text.getText().toString());
        text.setText("Goodbye");
        click(again, R.id.speech_ok);
        back(editor, again);

        bubble = onlyBubble(editor);
        assertEquals("Goodbye", bubble.getText());
        // Only the text was edited, so type and font must carry over unchanged.
        assertEquals(BubbleType.THOUGHT, bubble.getType());
        assertEquals("Chewy", bubble.getFontName());
    }

    @Test
    public void cancellingLeavesTheSceneAndTheChosenFontAsTheyWere() throws Exception
    {
        SceneActivity editor = lockedEditor();
        // The frame's child count is noted first, to show that a cancelled bubble adds no view.
        int views = this.<ViewGroup>view(editor, R.id.frame).getChildCount();
        click(editor, R.id.speech);
        Activity speech = follow(editor);
        click(speech, R.id.speech_cancel);
        back(editor, speech);
        assertEquals(0, editor.currentScene().getDecorations().size());
        assertEquals(views, this.<ViewGroup>view(editor, R.id.frame).getChildCount());

        click(editor, R.id.speech);
        speech = follow(editor);
        chooseFont(speech, "Chewy", R.id.choose_font_ok);
        // Bangers is chosen and then cancelled, so the bubble must keep Chewy.
        chooseFont(speech, "Bangers", R.id.choose_font_cancel);
        click(speech, R.id.speech_ok);
        back(editor, speech);
        assertEquals("Chewy", onlyBubble(editor).getFontName());
    }

    @Test
    public void aBubbleDraggedSidewaysMovesAndIsDrawnAgain() throws Exception
    {
        SceneActivity editor = lockedEditor();
        addBubble(editor, "Hello");

        SpeechBubble bubble = onlyBubble(editor);
        PointF from = new PointF(bubble.getCentre().x, bubble.getCentre().y);
        drag(editor, from, new PointF(from.x + 30, from.y));
        // A 30-pixel sideways drag must move the centre exactly 30 in x and not at all in y.
        assertEquals(from.x + 30, bubble.getCentre().x, 0.01f);
        assertEquals(from.y, bubble.getCentre().y, 0.01f);
        ViewGroup group = view(editor, bubble.getId());
        // The bubble's first child view must be invalidated after the move, so that it is drawn
        // again.
        assertTrue(group.getChildAt(0).isDirty());
    }

    private static SpeechBubble onlyBubble(SceneActivity editor)
    {
        assertEquals(1, editor.currentScene().getDecorations().size());
        return (SpeechBubble) editor.currentScene().getDecorations().get(0);
    }
}
