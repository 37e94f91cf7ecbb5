/*
 * Base class for screens that edit one decoration of the current scene using two toolbars of
 * choices. onCreate reads the decoration id, scale and centre from the Intent and fills both
 * toolbars from the subclass's ToolView lists. onResume then finds the decoration in the current
 * scene, or asks the subclass for a new one, and highlights the matching tools. Tapping an
 * available tool highlights it and stores its settings object in selection1 or selection2, while
 * tapping an unavailable one opens the upgrade flow. Subclasses read these selections in their OK
 * listener, and cancel returns RESULT_CANCELED.
 */
package com.ralrino.csi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.ui.MaybeSelectableTool;

import java.util.List;

public abstract class DecorationActivity extends CSIAActivity
{
    /**
     * Id taken from the ACTIVE_DECORATION extra, or -1 when the extra is absent.
     */
    protected int activeDecorationId;
    protected Decoration decoration;
    /**
     * Settings object of the chosen tool in each toolbar. It is compared by equals against each
     * tool's tag, so subclass settings values need a matching equals.
     */
    protected Object selection1;
    protected Object selection2;
    protected float scale;
    protected float centreX;
    protected float centreY;
    protected float density;
    protected boolean isNew;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setFontForAllTextViewsInHierarchy((ViewGroup) findViewById(getRootViewId()), getEdition().getDefaultTextFont());
        final Intent intent = getIntent();
        activeDecorationId = intent.getIntExtra(BaseApplication.ACTIVE_DECORATION, -1);
        // When the caller sends no extras, the defaults are a scale of 1 and a centre of (150,
        // 150).
        scale = intent.getFloatExtra("scale_factor", 1f);
        centreX = intent.getFloatExtra("centre_x", 150f);
        centreY = intent.getFloatExtra("centre_y", 150f);
        density = getResources().getDisplayMetrics().density;
        initOkButton();
        initCancelButton();
        populateToolbar1();
        populateToolbar2();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // super.onResume runs first, so a strip dropped earlier has already been rebuilt before
        // currentScene is read.
        final Scene scene = getStrip().currentScene();
        // The decoration is looked up only once. On later resumes, the existing object and the
        // user's selections are kept rather than reset from the scene.
        if (decoration == null)
        {
            decoration = scene.getDecoration(activeDecorationId);
            // No decoration with this id, so a new one is built, and newDecoration picks the
            // selections to highlight.
            if (decoration == null)
            {
                isNew = true;
                decoration = newDecoration(scale);
            }
            else
            {
                selection1 = getToolbar1InitialValue(decoration);
                selection2 = getToolbar2InitialValue(decoration);
            }
            showSelected((ViewGroup) findViewById(getToolbar1ViewId()), selection1);
            showSelected((ViewGroup) findViewById(getToolbar2ViewId()), selection2);
        }
    }

    protected abstract Object getToolbar1InitialValue(Decoration decoration);

    protected abstract Object getToolbar2InitialValue(Decoration decoration);

    @Override
    public void onBackPressed()
    {
        cancel();
    }

    private void initOkButton()
    {
        ImageView ok = (ImageView) findViewById(getOkButtonViewId());
        ok.setOnClickListener(newOkClickListener());
    }

    protected abstract View.OnClickListener newOkClickListener();

    private void initCancelButton()
    {
        ImageView cancel = (ImageView) findViewById(getCancelButtonViewId());
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });
    }

    private void cancel()
    {
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Each toolbar has its own listener writing to its own field, so a choice in one toolbar never
     * changes the other toolbar's selection.
     */
    private void populateToolbar1()
    {
        final ViewGroup toolbar = (ViewGroup) findViewById(getToolbar1ViewId());
        final SelectionListener l = new SelectionListener()
        {
            @Override
            public void onSelect(Object value)
            {
                selection1 = value;
            }
        };
        List<ToolView> guys = createToolbar1Views(scale);
        for (ToolView guy : guys)
        {
            addToolView(toolbar, guy, l);
        }
    }

    private void populateToolbar2()
    {
        final ViewGroup toolbar = (ViewGroup) findViewById(getToolbar2ViewId());
        final SelectionListener l = new SelectionListener()
        {
            @Override
            public void onSelect(Object value)
            {
                selection2 = value;
            }
        };
        List<ToolView> guys = createToolbar2Views(scale);
        for (ToolView guy : guys)
        {
            addToolView(toolbar, guy, l);
        }
    }

    private void addToolView(ViewGroup toolbar, ToolView guy, SelectionListener selectionListener)
    {
        // Wraps the tool's view and stores its settings object under the tag_selected key, which
        // showSelected and the click listener later read back.
        MaybeSelectableTool smart = new MaybeSelectableTool(this, guy.getView(), 3);
        smart.setTag(R.string.tag_selected, guy.getSettings());
        if (guy.isAvailable())
        {
            smart.makeAvailable(getToolViewClickListener(selectionListener));
        }
        else
        {
            smart.makeUnavailable(upgradeClickListener());
        }
        toolbar.addView(smart);
    }

    private View.OnClickListener getToolViewClickListener(final SelectionListener selectionListener)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click arrives on the wrapped view, so its parent is the MaybeSelectableTool,
                // and that tool's parent is the toolbar whose children are re-highlighted.
                MaybeSelectableTool tool = (MaybeSelectableTool) view.getParent();
                Object selected = tool.getTag(R.string.tag_selected);
                showSelected((ViewGroup) tool.getParent(), selected);
                selectionListener.onSelect(selected);
            }
        };
    }

    private void showSelected(ViewGroup viewGroup, Object selected)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            MaybeSelectableTool tool = (MaybeSelectableTool) viewGroup.getChildAt(i);
            Object settings = tool.getTag(R.string.tag_selected);
            // A null settings tag never matches, so a tool without settings is never selected, and
            // a null selection unselects every tool.
            if (settings != null && settings.equals(selected))
            {
                tool.select();
            }
            else
            {
                tool.unselect();
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract List<ToolView> createToolbar1Views(float scale);

    protected abstract List<ToolView> createToolbar2Views(float scale);

    protected abstract Decoration newDecoration(float _scale);

    protected abstract int getCancelButtonViewId();

    protected abstract int getOkButtonViewId();

    protected abstract int getRootViewId();

    protected abstract int getTitleOrAdViewId();

    protected abstract int getToolbar1ViewId();

    protected abstract int getToolbar2ViewId();

    public interface SelectionListener
    {
        public void onSelect(Object value);
    }

    public interface ToolView
    {
        public View getView();

        public boolean isAvailable();

        public Object getSettings();
    }

    /**
     * Non-static inner class, so instances can only be created with an enclosing
     * DecorationActivity, for example from inside a subclass.
     */
    public class ToolViewImpl implements ToolView
    {
        private View view;
        private boolean available;
        private Object settings;

        public ToolViewImpl(View view, boolean isAvailable, Object settings)
        {
            this.view = view;
            this.available = isAvailable;
            this.settings = settings;
        }

        @Override
        public View getView()
        {
            return view;
        }

        @Override
        public boolean isAvailable()
        {
            return available;
        }

        @Override
        public Object getSettings()
        {
            return settings;
        }
    }
}
