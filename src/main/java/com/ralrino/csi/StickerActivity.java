/*
 * Creates or reuses a sticker in the current scene and, on OK, sizes it from a bitmap, saves that
 * bitmap through the app storage and returns the sticker id. onCreate reads the decoration id,
 * scale and centre from the intent; onResume looks the sticker up by id and, if there is none,
 * makes a new one that is added to the scene only when OK succeeds. Cancel and back both finish
 * with RESULT_CANCELED.
 */
package com.ralrino.csi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;

public class StickerActivity extends CSIAActivity {

	private boolean isNew;
	private Sticker sticker;
	private int decorationId;
	private float scale;
	private float centreX;
	private float centreY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker);

		setFontForAllTextViewsInHierarchy(
				(ViewGroup) findViewById(R.id.sticker_editor_root),
				getEdition().getDefaultTextFont());

		Intent intent = getIntent();
		decorationId = intent.getIntExtra(BaseApplication.ACTIVE_DECORATION, -1);
		// Missing extras default to id -1, scale 1 and a centre of (150, 150).
		scale = intent.getFloatExtra("scale_factor", 1f);
		centreX = intent.getFloatExtra("centre_x", 150);
		centreY = intent.getFloatExtra("centre_y", 150);

		initOkButton();
		initCancelButton();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Scene scene = getStrip().currentScene();

		// The sticker is resolved only on the first resume, so later resumes keep the same object
		// and isNew flag.
		if (this.sticker == null) {
			this.sticker = (Sticker) scene.getDecoration(decorationId);
			if (this.sticker == null) {
				this.sticker = (Sticker) currentScene().newDecoration(
						currentScene().nextDecorationId(), this.scale, new PointF(this.centreX,
								this.centreY), false);
				this.isNew = true;
			}
		}
	}

	private void initOkButton() {
		((ImageView) findViewById(R.id.sticker_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							// The bitmap is always the launch_icon drawable resource, and the
							// sticker takes its pixel size.
							Bitmap bmp = getBitmap();
							sticker.setWidth(bmp.getWidth());
							sticker.setHeight(bmp.getHeight());
							// The scale is fixed at 0.5, replacing the scale read from the intent.
							sticker.setScale(0.5f);
							sticker.setImageUri(makeStickerImagePartOfPackage(bmp));
							// Added only once it is complete.
							if (isNew) {
								currentScene().addDecoration(sticker);
							}

							Intent result = new Intent();
							result.putExtra(BaseApplication.ACTIVE_DECORATION, sticker.getId());
							setResult(Activity.RESULT_OK, result);
							finish();
						} catch (ComicStripIOException e) {
							L.alert(StickerActivity.this, e.getMessage());
						}
					}
				});
	}

	private void initCancelButton() {
		((ImageView) findViewById(R.id.sticker_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});
	}
	
	@Override
	public void onBackPressed() {
	    	cancel();
	}
	
	private void cancel() {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	private Bitmap getBitmap() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.launch_icon);
	}

	private Uri makeStickerImagePartOfPackage(Bitmap bitmap) throws ComicStripIOException {
		return this.getStorage().saveStickerImage(bitmap, "camera");
	}
}
