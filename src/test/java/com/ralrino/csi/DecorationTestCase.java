package com.ralrino.csi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

/**
 * Steps shared by the decoration tests: a scene ready for decorating, picking a tool in an editor
 * and touching the frame with a finger.
 */
public abstract class DecorationTestCase extends AppTestCase
{
    /** The editor on a scene whose background came from the gallery and is locked in, as adding decorations needs. */
    protected SceneActivity lockedEditor() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("background.jpg", 400, 400));
        return editor;
    }

    /** Adds a speech bubble with the text, leaving every other choice as the editor offers it. */
    protected void addBubble(SceneActivity editor, String text)
    {
        click(editor, R.id.speech);
        Activity speech = follow(editor);
        this.<EditText>view(speech, R.id.bubble_editor_edit_text).setText(text);
        click(speech, R.id.speech_ok);
        back(editor, speech);
    }

    /** Adds a POW with the text, leaving every other choice as the editor offers it. */
    protected void addPow(SceneActivity editor, String text)
    {
        click(editor, R.id.pow);
        Activity pow = follow(editor);
        this.<EditText>view(pow, R.id.pow_editor_edit_text).setText(text);
        click(pow, R.id.pow_ok);
        back(editor, pow);
    }

    /** Taps the tool that stands for the value in one of an editor's toolbars. */
    protected static void pick(Activity editor, int toolbarId, Object value)
    {
        ViewGroup toolbar = view(editor, toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++)
        {
            ViewGroup tool = (ViewGroup) toolbar.getChildAt(i);
            if (value.equals(tool.getTag(R.string.tag_selected)))
            {
                tool.getChildAt(1).performClick();
                return;
            }
        }
        throw new AssertionError("no tool for " + value);
    }

    /** Opens the font chooser from the speech editor, taps the named font and leaves by the given button. */
    protected void chooseFont(Activity speech, String name, int buttonId)
    {
        click(speech, R.id.font_family_button);
        Activity fonts = follow(speech);
        ViewGroup row = view(fonts, R.id.available_fonts).findViewWithTag(name);
        row.getChildAt(0).performClick();
        click(fonts, buttonId);
        back(speech, fonts);
    }

    protected static void doubleTap(Activity editor, PointF at)
    {
        View frame = shown(editor);
        long t = SystemClock.uptimeMillis();
        touch(frame, t, t, MotionEvent.ACTION_DOWN, at);
        touch(frame, t, t + 50, MotionEvent.ACTION_UP, at);
        touch(frame, t + 150, t + 150, MotionEvent.ACTION_DOWN, at);
        touch(frame, t + 150, t + 200, MotionEvent.ACTION_UP, at);
        idle();
    }

    protected static void longPress(Activity editor, PointF at)
    {
        View frame = shown(editor);
        long t = SystemClock.uptimeMillis();
        touch(frame, t, t, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        touch(frame, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at);
        idle();
    }

    /** Puts a finger down at one point, slides it to another and lifts it. */
    protected static void drag(Activity editor, PointF from, PointF to)
    {
        View frame = shown(editor);
        long t = SystemClock.uptimeMillis();
        touch(frame, t, t, MotionEvent.ACTION_DOWN, from);
        touch(frame, t, t + 50, MotionEvent.ACTION_MOVE, to);
        touch(frame, t, t + 100, MotionEvent.ACTION_UP, to);
        idle();
    }

    /** Draws the screen, as the display does before a finger can touch what it shows; returns the frame. */
    protected static View shown(Activity editor)
    {
        View root = editor.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return view(editor, R.id.frame);
    }

    private static void touch(View view, long downTime, long time, int action, PointF at)
    {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, at.x, at.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
