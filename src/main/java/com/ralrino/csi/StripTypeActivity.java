/*
 * Lets the user pick the strip's layout: each of the three icons sets the strip's LayoutStyle
 * (MEME, TWOS or CLASSIC) and closes the screen at once. The edition's default font is applied to
 * the screen, and the edition may place an advert in the title area.
 */
package com.ralrino.csi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrino.csi.domain.LayoutStyle;

public class StripTypeActivity extends CSIAActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_strip_type);

		setFontForAllTextViewsInHierarchy(
				(ViewGroup) findViewById(R.id.strip_type_root),
				getEdition().getDefaultTextFont());

		ViewGroup adLocation = (ViewGroup) findViewById(R.id.strip_type_title_or_ad);
		getEdition().maybeShowAdvert(this, adLocation);

		((ImageView) findViewById(R.id.meme_layout_icon))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The style is written directly to the strip and no result is set, so the
						// caller receives RESULT_CANCELED and must read the change from the strip
						// itself.
						getStrip().setStyle(LayoutStyle.MEME);
						finish();
					}
				});
		
		((ImageView) findViewById(R.id.twos_layout_icon))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getStrip().setStyle(LayoutStyle.TWOS);
						finish();
					}
				});

		((ImageView) findViewById(R.id.classic_layout_icon))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getStrip().setStyle(LayoutStyle.CLASSIC);
						finish();
					}
				});
	}
}
