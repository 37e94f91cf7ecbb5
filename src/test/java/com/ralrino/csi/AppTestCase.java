package com.ralrino.csi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as the host does and moves between its screens the way Android does: the
 * activity that starts another pauses and stops, the started one comes up, and on finishing hands
 * its result back before the first resumes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public abstract class AppTestCase
{
    protected Application app;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void setUpApp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // Background work runs in turn on the calling thread; its results come through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A phone's heap class is above what the app itself holds; here the app shares this JVM.
        ShadowSystemProperties.override("dalvik.vm.heapsize", (Runtime.getRuntime().maxMemory() >> 20) + 64 + "m");
        // The file provider keeps the folders it found for the life of its class; each test has new ones.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /** The launcher activity, from the package manager's launch intent. */
    protected Activity launch()
    {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent resolves to and lets it come up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent)
    {
        try
        {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Follows the last intent the activity started: the caller goes to the back, the target comes up. */
    protected <T extends Activity> T follow(Activity from)
    {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent started = shadow.getNextStartedActivity();
        Intent intent = forResult != null ? forResult.intent : started;
        controllerOf(from).pause().stop();
        idle();
        return start(intent);
    }

    /** Finishes a screen started by follow and brings the caller back with the result. */
    protected void back(Activity to, Activity from)
    {
        ShadowActivity shadowFrom = shadowOf(from);
        ActivityController<Activity> controllerFrom = controllerOf(from);
        controllerFrom.pause();
        ActivityController<Activity> controllerTo = controllerOf(to);
        controllerTo.restart();
        if (shadowFrom.getResultIntent() != null || shadowFrom.getResultCode() != Activity.RESULT_CANCELED)
        {
            shadowOf(to).receiveResult(from.getIntent(), shadowFrom.getResultCode(), shadowFrom.getResultIntent());
        }
        controllerTo.resume();
        controllerFrom.stop().destroy();
        idle();
    }

    /** Answers the activity's last request for a result as another app would. */
    protected void answer(Activity activity, int resultCode, Intent data)
    {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> controller = controllerOf(activity);
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(request, resultCode, data);
        controller.resume();
        idle();
    }

    /** Picks the photo from the gallery for the editor's current scene and locks it in, as a user does. */
    protected void lockIn(Activity editor, Uri photo)
    {
        click(editor, R.id.get_from_gallery);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo));
        click(editor, R.id.confirm_background);
    }

    /** Opens the frame sizes from the editor and taps the size whose icon has the given id. */
    protected void chooseFrameSize(Activity editor, int iconId)
    {
        click(editor, R.id.frame_size);
        Activity sizes = follow(editor);
        ViewGroup size = (ViewGroup) sizes.findViewById(iconId).getParent();
        size.getChildAt(size.getChildCount() - 1).performClick();
        back(editor, sizes);
    }

    @SuppressWarnings("unchecked")
    protected ActivityController<Activity> controllerOf(Activity activity)
    {
        return (ActivityController<Activity>) controllers.get(activity);
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A real JPEG of the given size, left half red and right half blue, as a file: Uri. */
    protected Uri photo(String name, int width, int height) throws Exception
    {
        Bitmap bitmap = redAndBlue(width, height);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** A picture of the given size, left half red and right half blue. */
    protected static Bitmap redAndBlue(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    protected static <T extends View> T view(Activity activity, int id)
    {
        return activity.findViewById(id);
    }
}
