/*
 * Lists every font the Edition offers as a tappable row drawn in that font, highlights the current
 * choice, and returns the chosen font name to the caller. The starting selection comes from the
 * SELECTED_FONT_NAME extra or, when that is absent, from the default text font. Tapping a row only
 * moves the highlight. The result is sent only by the OK button, while Cancel and Back both return
 * RESULT_CANCELED.
 */
package com.ralrino.csi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralrino.csi.domain.Font;

public class ChooseFontActivity extends CSIAActivity
{
    private String selectedFontName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_font);
        setFontForAllTextViewsInHierarchy((ViewGroup) findViewById(R.id.choose_font_root), getEdition().getDefaultTextFont());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        float textSize;
        // Text size is set in raw pixels from the screen width. A 480-pixel-wide display falls in
        // the middle band and gets 64px text, and a width of exactly 400 is not under 400, so it
        // also gets 64.
        if (w < 400)
        {
            textSize = 48;
        }
        else if (w < 700)
        {
            textSize = 64;
        }
        else
        {
            textSize = 96;
        }
        selectedFontName = getIntent().getStringExtra(BaseApplication.SELECTED_FONT_NAME);
        if (selectedFontName == null)
        {
            selectedFontName = getEdition().getDefaultTextFont().getName();
        }
        ViewGroup list = (ViewGroup) findViewById(R.id.available_fonts);
        for (final Font font : getEdition().getAvailableFonts())
        {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);
            textView.setPadding(0, 25, 0, 25);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(font.getTypeface());
            textView.setText(font.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedFontName = font.getName();
                    select(selectedFontName);
                }
            });

            // Each row is a LinearLayout that wraps the TextView and is tagged with the font name.
            // select depends on this shape, because it reads child 0 and matches against the tag.
            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(0, 2, 0, 0);
            layout.setLayoutParams(layoutParams);
            layout.addView(textView);
            layout.setTag(font.getName());

            list.addView(layout);
        }
        select(selectedFontName);
        initOkButton();
        initCancelButton();
    }

    private void select(String name)
    {
        ViewGroup parent = (ViewGroup) findViewById(R.id.available_fonts);
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            ViewGroup child = (ViewGroup) parent.getChildAt(i);
            TextView text = (TextView) child.getChildAt(0);
            // The name is compared by equals against each tag, so a selected name that matches no
            // font leaves every row unhighlighted.
            if (name.equals(child.getTag()))
            {
                text.setBackgroundColor(getResources().getColor(R.color.selected));
                text.setTextColor(Color.WHITE);
            }
            else
            {
                text.setBackgroundColor(Color.TRANSPARENT);
                text.setTextColor(Color.BLACK);
            }
        }
    }

    private void initOkButton()
    {
        ImageView ok = (ImageView) findViewById(R.id.choose_font_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent data = new Intent();
                // Sends whichever name is currently selected, which is still the starting one if
                // the user tapped nothing.
                data.putExtra(BaseApplication.SELECTED_FONT_NAME, selectedFontName);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initCancelButton()
    {
        ImageView cancel = (ImageView) findViewById(R.id.choose_font_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back goes through cancel, so the caller always receives RESULT_CANCELED with an empty
        // Intent rather than null data.
        cancel();
    }

    private void cancel()
    {
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
