/*
 * Shows the frame size choices for the current scene. After the layout is inflated and measured,
 * each size icon's parent gets a clickable overlay of the parent's measured size. Sizes listed by
 * the edition set the current scene's frame size and close the screen. Every other size is dimmed,
 * shows an unlock icon and opens the upgrade screen with the upgrade request code.
 */
package com.ralrino.csi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrino.csi.domain.FrameSize;

public class FrameSizeActivity extends CSIAActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_size);
		ViewGroup content = (ViewGroup) findViewById(R.id.frame_size_root);

		// we need to ensure the sizes are calculated for laying out child views (see initSize below)
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		setFontForAllTextViewsInHierarchy(content, getEdition().getDefaultTextFont());

		ViewGroup adContainer = (ViewGroup) findViewById(R.id.frame_size_title_or_ad);
		getEdition().maybeShowAdvert(this, adContainer);

		// Each call pairs an icon's view id with the size it stands for, and the overlay is built
		// around that icon's parent.
		initSize(R.id.size_standard_icon, FrameSize.STANDARD, true);
		initSize(R.id.size_tall_icon, FrameSize.TALL, true);
		initSize(R.id.size_wide_icon, FrameSize.WIDE, true);
		initSize(R.id.size_large_icon, FrameSize.LARGE, true);

		initSize(R.id.size_extra_tall_icon, FrameSize.EXTRATALL, true);
		initSize(R.id.size_extra_wide_icon, FrameSize.EXTRAWIDE, true);

		initSize(R.id.size_super_tall_icon, FrameSize.SUPERTALL, true);
		initSize(R.id.size_super_wide_icon, FrameSize.SUPERWIDE, true);
		initSize(R.id.size_super_large_icon, FrameSize.SUPERLARGE, true);
	}

	private void initSize(int bgImageResId, final FrameSize frameSize, boolean highlight)
	{
		// The icon's parent must be a FrameLayout, because the overlay is stacked over the icon
		// inside that parent.
		FrameLayout parent = (FrameLayout) findViewById(bgImageResId).getParent();

		final FrameLayout frameSizeContainer = new FrameLayout(this);
		// Width and height come from the measure pass in onCreate, so initSize has to run after
		// it; unmeasured parents report zero and the overlay would cover nothing.
		FrameLayout.LayoutParams frameSizeLayoutParams = new FrameLayout.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight());
		frameSizeContainer.setLayoutParams(frameSizeLayoutParams);

		// The edition's list of frame sizes decides which choices are usable.
		if (getCSIA().getEdition().getFrameSizes().contains(frameSize))
		{
			frameSizeContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getStrip().currentScene().setFrameSize(frameSize);
					finish();
				}
			});
		}
		else
		{
			// ARGB value: alpha 0x66 (102 of 255, about 40%) black, which dims the locked icon
			// underneath.
			frameSizeContainer.setBackgroundColor(0x66000000);
			frameSizeContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showUpgradeActivity(getUpgradeActivityRequestCode());
				}
			});
			ImageView upgrade = new ImageView(this);
			upgrade.setImageResource(R.drawable.ic_unlock);
			upgrade.setScaleType(ImageView.ScaleType.CENTER);
			frameSizeContainer.addView(upgrade);
		}

		// A FrameLayout draws later children on top, so adding the overlay last places it above
		// the icon and lets it catch the taps.
		parent.addView(frameSizeContainer);
	}
}
