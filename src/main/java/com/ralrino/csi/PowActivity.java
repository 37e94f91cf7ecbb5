/*
 * Editor screen for one pow-style text decoration. It gives DecorationActivity the ids of its
 * layout, buttons and two toolbars, and fills those toolbars with live previews: one for each font
 * of the edition and one for each entry of STYLES. The starting font and style are kept in the
 * base fields selection1 and selection2. The OK listener copies the typed text and both selections
 * into the decoration, adds it to the current scene when isNew, and returns its id. Each preview
 * is a PowViewGroup whose editing hooks are emptied and which sizes itself to a square from the
 * height it is offered.
 */
package com.ralrino.csi;

import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;

import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.POWSettings;
import com.ralrino.csi.domain.PowStyle;
import com.ralrino.csi.domain.TextDecoration;
import com.ralrino.csi.ui.PowViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PowActivity extends DecorationActivity {
    /**
     * The colour toolbar shows one preview for each entry, in this order.
     */
    private static final PowStyle[] STYLES = {
        PowStyle.BLUE_DARK,
        PowStyle.BLUE_LIGHT,
        PowStyle.RED_DARK,
        PowStyle.RED_LIGHT,
        PowStyle.GREEN_DARK,
        PowStyle.GREEN_LIGHT,
        PowStyle.YELLOW_DARK,
        PowStyle.YELLOW_LIGHT,
        PowStyle.VERT_DIABLO,
        PowStyle.HOR_DIABLO,
        PowStyle.VERT_RHUBARD_AND_CUSTARD,
        PowStyle.HOR_RHUBARD_AND_CUSTARD,
        PowStyle.VERT_SKY,
        PowStyle.HOR_SKY,
        PowStyle.VERT_MARINA,
        PowStyle.HOR_MARINA,
        PowStyle.VERT_LEMON_AND_LIME,
        PowStyle.HOR_LEMON_AND_LIME,
        PowStyle.VERT_BARBIE,
        PowStyle.HOR_BARBIE,
        PowStyle.VERT_MAROON,
        PowStyle.HOR_MAROON,
        PowStyle.WHITE_BLUSH,
        PowStyle.WHITE_ICE,
        PowStyle.WHITE_MINT,
        PowStyle.WHITE_RED,
        PowStyle.WHITE_BLUE,
        PowStyle.WHITE_GREEN,
        PowStyle.BLACK_ON_RED,
        PowStyle.BLACK_ON_GREEN,
        PowStyle.BLACK_ON_BLUE,
        PowStyle.SOLID_BLACK,
        PowStyle.SOLID_BLUE,
        PowStyle.SOLID_GREEN,
        PowStyle.SOLID_PURPLE,
        PowStyle.SOLID_PINK,
        PowStyle.SOLID_RED,
        PowStyle.SOLID_WHITE,
        PowStyle.SOLID_YELLOW,
        PowStyle.SOLID_ORANGE
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pow;
    }

    @Override
    protected int getRootViewId() {
        return R.id.pow_editor_root;
    }

    @Override
    protected int getOkButtonViewId() {
        return R.id.pow_ok;
    }

    @Override
    protected int getCancelButtonViewId() {
        return R.id.pow_cancel;
    }

    @Override
    protected int getTitleOrAdViewId() {
        return R.id.pow_title_or_ad;
    }

    @Override
    protected int getToolbar1ViewId() {
        return R.id.pow_font_toolbar;
    }

    /**
     * Gives the font name, the same kind of value that createToolView1 attaches to each font tool.
     */
    @Override
    protected Object getToolbar1InitialValue(Decoration aDecoration) {
        return ((TextDecoration)aDecoration).getFontName();
    }

    @Override
    protected int getToolbar2ViewId() {
        return R.id.pow_colour_toolbar;
    }

    /**
     * Gives the decoration's PowStyle, matching the style that createToolView2 attaches to each
     * colour tool.
     */
    @Override
    protected Object getToolbar2InitialValue(Decoration aDecoration) {
        return ((TextDecoration)aDecoration).getTextStyle();
    }

    @Override
    protected View.OnClickListener newOkClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                EditText _text = (EditText)findViewById(R.id.pow_editor_edit_text);
                TextDecoration _decoration = (TextDecoration) decoration;
                // A new decoration enters the scene only here, because newDecoration does not add
                // it; the fields below are then set on that same object.
                if (isNew) {
                    currentScene().addDecoration(_decoration);
                }
                _decoration.setText(_text.getText().toString());
                // selection1 is cast to String and selection2 to PowStyle, so anything that sets
                // those fields must keep to those types, as newDecoration does.
                _decoration.setFontName((String)selection1);
                _decoration.setTextStyle((PowStyle) selection2);
                Intent _result = new Intent();
                // The caller gets back the decoration id under BaseApplication.ACTIVE_DECORATION.
                _result.putExtra(BaseApplication.ACTIVE_DECORATION, decoration.getId());
                setResult(RESULT_OK, _result);
                finish();
            }
        };
    }

    @Override
    protected List<ToolView> createToolbar1Views(float aScale) {
        List<ToolView> _views = new ArrayList<ToolView>();
        // One PointF serves every preview in this toolbar, and each preview's onMeasure writes its
        // own half-size into it.
        PointF _centre = new PointF(0, 0);
        Edition _edition = getEdition();
        List<Font> _allFonts = _edition.getAllFonts();
        for (Font _font : _allFonts) {
            boolean _available = _edition.isPowAvailable(_font);
            // Every font preview uses the same style so that only the font differs; whether a font
            // is available comes from the edition.
            ToolView _tool = createToolView1(_font, PowStyle.HOR_RHUBARD_AND_CUSTARD, _available, aScale, _centre);
            _views.add(_tool);
        }
        return _views;

    }

    @Override
    protected List<ToolView> createToolbar2Views(float aScale) {
        List<ToolView> _views = new ArrayList<ToolView>();
        PointF _centre = new PointF(0, 0);
        Edition _edition = getEdition();
        for (PowStyle _style : STYLES) {
            // All style previews use the edition's default pow font and are always passed as
            // available.
            ToolView _view = createToolView2(_edition.getDefaultPowFont(), _style, true, aScale, _centre);
            _views.add(_view);
        }

        return _views;

    }

    private ToolView createToolView1(Font aFont, PowStyle aStyle, boolean anAvailable , float aScale, PointF aCentre) {
        View _pow = createPow(aFont, aStyle, aScale, aCentre);
        // The tool carries the font name as its value, which is the type the OK listener expects
        // in selection1.
        return new ToolViewImpl(_pow, anAvailable, aFont.getName());
    }

    private ToolView createToolView2(Font aFont, PowStyle aStyle, boolean anAvailable , float aScale, PointF aCentre) {
        View _pow = createPow(aFont, aStyle, aScale, aCentre);
        // Here the tool's value is the PowStyle itself.
        return new ToolViewImpl(_pow, anAvailable, aStyle);
    }

    private View createPow(Font aFont, PowStyle aStyle, float aScale, PointF aCentre) {
        final PointF _centre = aCentre;
        // Rotation, style and the sample text are fixed here; font size and centre are set again
        // in onMeasure once the size is known.
        final POWSettings _data = new POWSettings(aFont.hashCode(), aScale, aCentre, 50f, aCentre);
        _data.setRotation(-10f);
        _data.setTextStyle(aStyle);
        _data.setText("Pow!");
        // The edit, activation and context-edit hooks are emptied, so any call PowViewGroup makes
        // to them does nothing in a toolbar preview.
        return new PowViewGroup(this, aFont, _data, false, false) {
            @Override
            protected void edit() {
                //Do nothing
            }

            @Override
            protected void onActivate(int anId) {
                //Do nothing
            }

            @Override
            public void contextEdit() {
                //Do nothing
            }

            @Override
            protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
                // Example: a height of 120 px gives a 120 by 120 view centred at (60, 60) with
                // font size 40.
                int _size = MeasureSpec.getSize(aHeightMeasureSpec);
                // Square tool view sized from the available height
                int _width = _size;
                int _height = _size;
                setMeasuredDimension(_width, _height);
                _centre.x = _size / 2f;
                _centre.y = _size / 2f;
                _data.setFontSize(_size / 3f);
                // Called once the size, centre and font size have changed, and before the layout
                // params and super.onMeasure.
                onSettingsChanged();
                // Writes straight into the existing layout params, so the view must already have
                // layout params when it is measured.
                getLayoutParams().width = _width;
                getLayoutParams().height = _height;
                super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
            }
        };

    }

    @Override
    protected Decoration newDecoration(float aScale) {
        // Places the new decoration at the editor's centreX, centreY with the scene's next id, and
        // sets both toolbar selections to the edition's pow defaults.
        TextDecoration _decoration = (TextDecoration) currentScene().newDecoration(currentScene().nextDecorationId(), aScale, new PointF(centreX, centreY), true);
        selection1 = getEdition().getDefaultPowFont().getName();
        selection2 = getEdition().getDefaultPowStyle();
        return _decoration;
    }

    @Override
    protected void onResume() {
        // Runs after super.onResume, and every resume resets the field to the decoration's stored
        // text, replacing whatever was typed.
        super.onResume();
        ((EditText)findViewById(R.id.pow_editor_edit_text)).setText(((TextDecoration)decoration).getText());
    }
}
