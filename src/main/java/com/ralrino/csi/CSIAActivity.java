/*
 * Base activity for the app's screens. It holds the ComicStrip being edited, saves that strip's
 * work in progress on every pause, rebuilds it on resume when it has been dropped, and gives
 * subclasses the application's Storage and Edition. It also supplies shared UI helpers: recursive
 * font setting, a text-entry dialog, and the wait and upgrade dialogs. All analytics calls funnel
 * into the four-argument track, which logs a Firebase event carrying a Bundle. When the upgrade
 * activity returns, the activity is recreated on a posted Runnable.
 */
package com.ralrino.csi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.ComicStripImpl;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage;

public class CSIAActivity extends Activity
{

    /**
     * Dialog id that onCreateDialog matches to build the upgrade dialog.
     */
    private static final int UPGRADE_DIALOG = 300;
    private static final String PRO_MARKET_URI = "market://details?id=com.ralrino.comicstripitpro";
    private static final int UPGRADE_ACTIVITY_REQUEST_CODE = 120;
    private ProgressDialog waitDialog;
    /**
     * The strip being edited. It is null until newStrip runs and null again after removeStrip, and
     * that null is what makes onResume reload it.
     */
    private ComicStrip strip;
    /**
     * Built once by upgradeClickListener and then reused for every unavailable tool.
     */
    private View.OnClickListener upgradeClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    protected Storage getStorage()
    {
        return getCSIA().getStorage();
    }

    protected ComicStrip newStrip()
    {
        strip = new ComicStripImpl(this);
        return strip;
    }

    protected void removeStrip()
    {
        strip = null;
    }

    /**
     * Throws NullPointerException if no strip has been created yet.
     */
    public Scene currentScene()
    {
        return strip.currentScene();
    }

    protected ComicStrip getStrip()
    {
        return strip;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Reads the strip through getStrip so a subclass override is honoured. A failed save is
        // only logged and does not stop the pause.
        ComicStrip strip = getStrip();
        if (strip != null)
        {
            try
            {
                strip.saveWorkInProgress();
            }
            catch (Exception e)
            {
                L.e("unable to save work in progress", e);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only a missing strip triggers a reload, and reloadStripIfNecessary lets subclasses
        // refuse it. Any Throwable from reInit is both shown to the user and logged, so a failed
        // reload does not abort the resume.
        if (getStrip() == null)
        {
            if (reloadStripIfNecessary())
            {
                try
                {
                    reInit();
                }
                catch (Throwable e)
                {
                    L.alert(this, "problem while reloading");
                    L.e("problem while reloading", e);
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == getUpgradeActivityRequestCode())
        {
            // recreate is posted to this thread's Handler rather than called directly, so it runs
            // after onActivityResult has returned. The result code is ignored, so the screen is
            // rebuilt whether or not the upgrade completed.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    recreate();
                }
            });
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void reInit()
    {
        reload();
    }

    /**
     * Replaces the strip with a fresh ComicStripImpl before loading saved work into it. If loading
     * fails, the empty new strip stays in place.
     */
    protected void reload()
    {
        ComicStrip strip = newStrip();
        try
        {
            strip.loadWorkInProgress();
        }
        catch (Exception e)
        {
            L.e("unable to load work in progress", e);
        }
    }

    protected boolean reloadStripIfNecessary()
    {
        return true;
    }

    protected BaseApplication getCSIA()
    {
        return (BaseApplication) getApplication();
    }

    protected Edition getEdition()
    {
        return getCSIA().getEdition();
    }

    /**
     * Walks the view tree depth-first. TextViews, including subclasses such as Button and
     * EditText, get the font's typeface, other ViewGroups are recursed into, and any other view is
     * left alone.
     */
    protected void setFontForAllTextViewsInHierarchy(ViewGroup parent, Font font)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (child instanceof TextView)
            {
                ((TextView) child).setTypeface(font.getTypeface());
            }
            else if (child instanceof ViewGroup)
            {
                setFontForAllTextViewsInHierarchy((ViewGroup) child, font);
            }
        }
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show. OK passes the caption
     * field's current text, which may be empty, to gotText and then dismisses; Cancel only
     * dismisses, so gotText is not called.
     */
    protected Dialog createTextDialog(int titleResId, final SceneActivity.GotText gotText)
    {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_caption);
        dialog.setTitle(getString(titleResId));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText etCaption = (EditText) dialog.findViewById(R.id.caption);
                gotText.got(etCaption.getText().toString());
                dialog.dismiss();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void showUpgradeActivity()
    {
        showUpgradeActivity(getUpgradeActivityRequestCode());
    }

    /**
     * If the Edition returns no intent, nothing starts, and onActivityResult never fires for this
     * request.
     */
    public void showUpgradeActivity(int requestCode)
    {
        Intent intent = getEdition().getUpgradeActivityIntent(this);
        if (intent != null)
        {
            startActivityForResult(intent, requestCode);
        }
    }

    protected int getUpgradeActivityRequestCode()
    {
        return UPGRADE_ACTIVITY_REQUEST_CODE;
    }

    protected View.OnClickListener upgradeClickListener()
    {
        if (upgradeClickListener == null)
        {
            upgradeClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showUpgradeActivity(getUpgradeActivityRequestCode());
                }
            };
        }
        return upgradeClickListener;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (UPGRADE_DIALOG == id)
        {
            return createUpgradeDialog();
        }
        return super.onCreateDialog(id);
    }

    /**
     * OK opens the market page for the pro app but leaves the dialog open; only Cancel dismisses
     * it.
     */
    protected Dialog createUpgradeDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_upgrade);
        dialog.setTitle(R.string.pro_feature);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PRO_MARKET_URI));
                startActivity(intent);
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void showWaitDialog(int resId)
    {
        // The dialog is indeterminate and not cancelable, so it stays up until dismissWaitDialog
        // is called. Only the most recently shown dialog is kept in the field.
        waitDialog = ProgressDialog.show(this, getString(R.string.wait), getString(resId), true, false);
    }

    public void dismissWaitDialog()
    {
        // Does nothing if no wait dialog was ever shown. The field is not cleared afterwards, so a
        // later call dismisses the same dialog again.
        if (waitDialog != null)
        {
            waitDialog.dismiss();
        }
    }

    public void trackProblem(String action)
    {
        track("user_error", action);
    }

    public void trackSceneEdit(String action)
    {
        track("scene_edit", action);
    }

    public void trackSceneEdit(String label, int value)
    {
        track("scene_edit", label, Long.valueOf(value));
    }

    public void trackStripEdit(String action)
    {
        track("strip_edit", action);
    }

    public void trackStripEdit(String label, int value)
    {
        track("strip_edit", label, Long.valueOf(value));
    }

    public void trackNavigation(String action)
    {
        track("navigation", action);
    }

    public void track(String event, String action)
    {
        // The cast selects the String-label overload; a bare null would be ambiguous between the
        // String and Long three-argument versions.
        track(event, action, (String) null);
    }

    public void track(String event, String action, String label)
    {
        track(event, action, label, null);
    }

    /**
     * Unlike track(event, action, label), this overload fixes the category to ui_action and shifts
     * its arguments down by one. For example, trackSceneEdit(label, 3) logs category ui_action
     * with action scene_edit, the given label, and value 3.
     */
    public void track(String action, String label, Long value)
    {
        track("ui_action", action, label, value);
    }

    /**
     * The category becomes the Firebase event name. The value is recorded only when a label is
     * present, and it is stored as a string, so track(c, a, null, 5L) logs only the action.
     */
    public void track(String category, String action, String label, Long value)
    {
        FirebaseAnalytics tracker = getCSIA().getDefaultTracker();
        if (tracker != null)
        {
            Bundle event = new Bundle();
            event.putString("action", action);
            if (label != null)
            {
                event.putString("label", label);
                if (value != null)
                {
                    event.putString("value", value.toString());
                }
            }
            tracker.logEvent(category, event);
        }
    }
}
