/*
 * Full-screen overlay, hidden at first, with a horizontally scrolling strip of tool icons pinned
 * to the bottom over a translucent black band. Tapping anywhere outside the strip hides it. show
 * and hide fade only the strip over 300 ms, and hide makes the whole overlay GONE once its fade
 * ends. Items are added either as plain views or as tool icons, with tools not yet purchased
 * dimmed and marked with a pro label.
 */
package com.ralrino.csi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrino.csi.R;

public class PaletteView extends RelativeLayout
{
    private LinearLayout palette;
    private LinearLayout bottom;

    public PaletteView(Context context, Typeface font)
    {
        super(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setVisibility(GONE);
        setLayoutParams(params);

        FrameLayout cancel = new FrameLayout(context);
        cancel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The full-size cancel layer is added before the bottom strip, so the strip sits above it
        // and taps on the strip do not reach this listener.
        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(Color.parseColor("#aa000000"));

        palette = new LinearLayout(context);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        palette.setLayoutParams(params);
        scroll.addView(palette);

        TextView foot = new TextView(context);
        foot.setText(R.string.get_powster);
        foot.setTextAppearance(context, android.R.style.TextAppearance_Large);
        foot.setTypeface(font);

        ImageView powster = new ImageView(context);
        powster.setImageResource(R.drawable.ic_powster_logo);

        bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottom.addView(scroll);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the strip at the bottom edge whatever its height.
        rl.addRule(ALIGN_PARENT_BOTTOM);

        addView(cancel);
        addView(bottom, rl);
    }

    public void show()
    {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);

        // Made visible before the animation starts so the fade-in is seen; the cancel layer
        // appears at once without a fade.
        setVisibility(VISIBLE);
        bottom.startAnimation(fadeIn);
    }

    public void hide()
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Deferred to the end so the fade-out plays; until then the overlay still takes
                // taps.
                setVisibility(GONE);
            }
        });
        bottom.startAnimation(fadeOut);
    }


    public void add(View view)
    {
        palette.addView(view);
    }


    /**
     * tool is a drawable resource id; the listener is on the icon in both cases, so locked tools
     * still receive clicks.
     */
    public void addTool(int tool, boolean purchased, OnClickListener listener)
    {
        ImageView item = new ImageView(getContext());
        item.setImageResource(tool);
        item.setOnClickListener(listener);

        // Locked tools get the padding on the wrapping frame and half alpha (128 of 255) on the
        // icon, with the label drawn over its top left corner; purchased ones carry the padding
        // themselves.
        if (purchased == false) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            frame.setPadding(10, 20, 10, 20);

            TextView pro = new TextView(getContext());
            pro.setPadding(5, 5, 0, 0);
            pro.setShadowLayer(1, 0, 0, Color.BLACK);
            pro.setText(R.string.pro);
            pro.setTextColor(Color.YELLOW);

            item.setAlpha(128);
            frame.addView(item);
            frame.addView(pro);

            palette.addView(frame);

        } else {
            item.setPadding(10, 20, 10, 20);
            palette.addView(item);
        }
    }

    public void clear()
    {
        // Removes every item, plain views and tools alike.
        palette.removeAllViews();
    }
}
