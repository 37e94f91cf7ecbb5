/*
 * Opens the long-press menu on a sticker that overlaps nothing else and uses it to send the
 * sticker backward, bring it forward and remove it. After each step the scene's decoration order
 * must match the order of decoration views in the frame. The bubble and the sticker are added
 * through the editor's own screens on a locked-in background, and ids are compared because the
 * scene and the frame hold different objects.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.view.ViewGroup;

import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.ui.IsDecoration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecorationMenuTest extends DecorationTestCase
{
    @Test
    public void aLongPressedDecorationsMenuMovesItBackAndForwardAndRemovesIt() throws Exception
    {
        SceneActivity editor = lockedEditor();
        addBubble(editor, "Hi");
        click(editor, R.id.stickers);
        // The stickers request is answered with a 1000 by 800 photo, which becomes a second
        // decoration after the bubble.
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("cat.jpg", 1000, 800)));
        // The scene lists decorations in the order they were added: the bubble first, then the
        // sticker.
        int bubble = editor.currentScene().getDecorations().get(0).getId();
        int sticker = editor.currentScene().getDecorations().get(1).getId();
        // The sticker spans 25..275 by 50..250 around (150, 150); the bubble sits at the frame's centre.
        PointF onTheSticker = new PointF(40, 60);

        // A long press away from every decoration opens nothing.
        longPress(editor, new PointF(5, 5));
        // The last dialog is checked for not showing rather than for being absent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        menu(editor, onTheSticker, R.id.send_backward);
        // Sending the sticker backward puts it before the bubble in both the scene list and the
        // frame.
        assertEquals(Arrays.asList(sticker, bubble), inScene(editor));
        assertEquals(inScene(editor), inFrame(editor));

        menu(editor, onTheSticker, R.id.bring_forward);
        assertEquals(Arrays.asList(bubble, sticker), inScene(editor));
        assertEquals(inScene(editor), inFrame(editor));

        menu(editor, onTheSticker, R.id.remove);
        assertEquals(Arrays.asList(bubble), inScene(editor));
        assertEquals(inScene(editor), inFrame(editor));
        // A removed decoration's view must leave the frame, not just the scene's list.
        assertNull(view(editor, R.id.frame).findViewById(sticker));
    }

    private static void menu(SceneActivity editor, PointF at, int itemId)
    {
        longPress(editor, at);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(itemId).performClick();
        idle();
        // Each menu item closes the menu once it has been tapped.
        assertFalse(menu.isShowing());
    }

    private static List<Integer> inScene(SceneActivity editor)
    {
        List<Integer> ids = new ArrayList<>();
        for (Decoration decoration : editor.currentScene().getDecorations())
        {
            ids.add(decoration.getId());
        }
        return ids;
    }

    private static List<Integer> inFrame(SceneActivity editor)
    {
        ViewGroup frame = view(editor, R.id.frame);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++)
        {
            // Only the decoration views count, so other children of the frame are skipped while
            // the order is kept.
            if (frame.getChildAt(i) instanceof IsDecoration)
            {
                ids.add(frame.getChildAt(i).getId());
            }
        }
        return ids;
    }
}
