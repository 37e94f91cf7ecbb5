/*
 * Shows a scene's background in one of three states and moves it between them. With no image, a
 * placeholder shows. An unlocked image is decoded from its content URI at reduced quality and can
 * be placed by touch through SceneBackgroundTouchController. A locked image is read from the
 * strip's storage and shown fixed. confirm renders the placed image at frame size on a background
 * task, saves it and locks the scene; renderFX then draws effects from that saved image and stores
 * each result as the current image, leaving the source as it is.
 */
package com.ralrino.csi;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.ComicStripIt;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.SceneBackground;
import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage;
import com.ralrino.csi.domain.io.Streams;
import com.ralrino.csi.render.fx.FX;
import com.ralrino.csi.ui.BitmapUtils;
import com.ralrino.utils.Bitmaps;

import java.io.InputStream;

public class SceneBackgroundUIManager implements View.OnTouchListener {

	private ImageView view;
	private Storage storage;
	private View whenNoBackground;
	private ContentResolver resolver;
	private Scene scene;
	
	private SceneBackgroundTouchController bgTouch;
	private BitmapQuality lockInQuality;
	/**
	 * Used only for the config of the effect output bitmap; lockInQuality sets sampling and config
	 * for both the unlocked preview and the lock-in render.
	 */
	private BitmapQuality filterQuality;
	
	public SceneBackgroundUIManager(Storage storage, ContentResolver resolver, ImageView view, View whenNoBackground, BitmapQuality lockInQuality) {
		this.view = view;
		this.resolver = resolver;
		this.whenNoBackground = whenNoBackground;
		this.storage = storage;
		this.bgTouch = new SceneBackgroundTouchController();
		this.lockInQuality = lockInQuality;
		this.filterQuality = new BitmapQuality(32);
	}
	
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	if (scene.isBackgroundLocked()) {
			return false;
		}
    	return bgTouch.onTouch((ImageView)view, event, scene);
    }
    
	/**
	 * A null current URI means no image has been chosen yet; otherwise the lock flag picks the
	 * loader.
	 */
	public void init(ComicStripIt anApp, Scene scene) {
		this.scene = scene;
		
		if (this.scene.getBackground().getCurrentUri() != null) {
			if (this.scene.isBackgroundLocked()) {
				initSceneWithLockedBackground(anApp, this.scene);
			} else {
				initSceneWithUnlockedBackground(anApp, this.scene);
			}
		} else {
			initSceneWithNoBackgroundYet(this.scene);
		}
	}
	
	/**
	 * The view is fetched from the activity by id rather than taken from the field. The stored
	 * image is decoded at full size, 8 bits per channel, and touch is switched off. Any failure is
	 * only logged, so the placeholder is hidden even when the load fails.
	 */
	private void initSceneWithLockedBackground(ComicStripIt anApp, Scene scene) {
		ImageView target = (ImageView)anApp.findViewById(R.id.background);
		target.setScaleType(ScaleType.CENTER_CROP);
		
		InputStream in = null;
		Bitmap bitmap = null;
		
		BitmapFactory.Options options;
		
		try {
			options = new BitmapFactory.Options();
			
			options.inSampleSize = 1;
			options.inScaled = false;
			options.inPreferredConfig = Config.ARGB_8888;
			
			in = storage.openImageInputStreamForCurrentStrip(scene.getBackground().getCurrentUri());
			bitmap = BitmapFactory.decodeStream(in, null, options);
			target.setImageBitmap(bitmap);
			target.setOnTouchListener(null);
			bgTouch.uninit(target, scene);
		} catch (Throwable e) {
			L.e("loading confirmed bitmap", e);
		} finally {
			Streams.close(in);
		}
		
		whenNoBackground.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Touch goes to this manager, which passes it on while the background is unlocked. The preview
	 * is decoded at the lock-in sample rate in ARGB_4444, which uses half the memory of ARGB_8888.
	 */
	private void initSceneWithUnlockedBackground(ComicStripIt anApp, Scene scene) {
		InputStream in = null;
		ImageView target = (ImageView)anApp.findViewById(R.id.background);
		target.setOnTouchListener(this);
		Bitmap bitmap = null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inSampleSize = lockInQuality.getSampleRate();
			options.inPreferredConfig = Config.ARGB_4444;
	
			in = resolver.openInputStream(scene.getBackground().getCurrentUri());
			bitmap = BitmapFactory.decodeStream(in, null, options);
			target.setImageBitmap(bitmap);
			int orientation = BitmapUtils.getOrientation(scene.getBackground().getCurrentUri(), resolver);
			// Only a new background, its transform still the identity, is rotated, centred and
			// scaled. One already placed comes back as the user left it.
			boolean isNew = scene.getBackgroundTransform().isIdentity();
	        
			// Other orientation values leave the bitmap as decoded. The rotation is put ahead of
			// the transform and turns about the view's centre; bgTouch.init then centres and
			// scales on top of it.
			if (isNew && (orientation == 90 || orientation == 180 || orientation == 270)) {
	        	scene.getBackgroundTransform().preRotate(orientation, target.getWidth() / 2F, target.getHeight() / 2F);
	        }
			
			bgTouch.init(target, scene, bitmap, isNew);
		} catch (Exception e) {
			L.e("loading bitmap", e);
		} finally {
			Streams.close(in);
		}

		whenNoBackground.setVisibility(View.INVISIBLE);
	} 

	
	private void initSceneWithNoBackgroundYet(Scene scene) {
		view.setImageResource(R.drawable.bg_empty_frame);
		view.setOnTouchListener(null);
		
		bgTouch.uninit(view, scene);
		whenNoBackground.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Already locked scenes are left alone. The placed transform is in view pixels, so it is
	 * scaled up to frame pixels, and the source is drawn through it onto a frame-sized canvas. On
	 * success the result replaces both the source and current URIs and the transform is reset. On
	 * failure the background is reloaded unlocked, as placed.
	 */
	public void confirm(final ComicStripIt anApp, Scene scene) {
		if (!scene.isBackgroundUnlocked()) {
			return;
		}
		
		// The view lets go of its bitmap before the larger decode starts.
		view.setImageBitmap(null);
		
		final FrameSize frameSize = scene.getFrameSize();
		
		// Only the height ratio is used, and it is applied to both axes. A 1200-pixel-high frame
		// and a 400-pixel-high view give 3, so a point shown at (100, 50) on screen lands at (300,
		// 150) in the frame.
		final double scale = frameSize.getHeight() / (double)view.getLayoutParams().height;
		
		anApp.showWaitDialog(R.string.resampling);
		
		new AsyncTask<Scene, Integer, Scene>() {
			// Set in the background and read in onPostExecute, which runs after doInBackground
			// returns.
			private boolean failed;

			@SuppressLint("NewApi")
			protected Scene doInBackground(Scene... scene) {
				Bitmap source = null;
				Bitmap result = null;

				InputStream in = null;
				BitmapFactory.Options options;
				
				try {
					SceneBackground bg = scene[0].getBackground();
					
					// prepare is given the source before its sample rate and config are read for
					// decoding.
					lockInQuality.prepare(resolver, bg.getSourceUri());
					
					options = new BitmapFactory.Options();
					options.inScaled = false;
					options.inJustDecodeBounds = false;
					options.inSampleSize = lockInQuality.getSampleRate();
					options.inPreferredConfig = lockInQuality.getConfig();
					options.inDither = true;
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						options.inPreferQualityOverSpeed = true;
					}
					
					L.i("Sample Size: " + lockInQuality.getSampleRate());
					L.i("Config: " + lockInQuality.getConfig() );
					
					in = resolver.openInputStream(bg.getSourceUri());
					source = BitmapFactory.decodeStream(in, null, options);
					
					result = Bitmap.createBitmap(
							frameSize.getWidth(), 
							frameSize.getHeight(), 
							lockInQuality.getConfig());

					// A copy, so the scene's own matrix is not altered here. postScale without a
					// pivot scales about the origin, which matches the view's top-left corner to
					// the frame's.
					Matrix scaledTransform = new Matrix(scene[0].getBackgroundTransform());
					
					scaledTransform.postScale((float)scale, (float)scale);
					
					Paint paint = new Paint();
					
					paint.setFilterBitmap(true);
					paint.setDither(true);
					
					Canvas drawSurface = new Canvas(result);
					// Frame areas the placed image does not cover come out white.
					drawSurface.drawColor(Color.WHITE);
					drawSurface.drawBitmap(source, scaledTransform, paint);

					// The rendered frame becomes the new source, so later effects start from it
					// and not from the original picture.
					bg.setSourceUri(storage.saveImageForCurrentStrip(result));
					bg.setCurrentUri(bg.getSourceUri());
				} catch (Exception e) {
					L.e("Problem storing scene bitmap", e);
					failed = true;
				} finally {
					// Both bitmaps are purged and the stream closed whether or not the render
					// succeeded.
					Bitmaps.purge(source);
					
					Bitmaps.purge(result);
					
					Streams.close(in);
				}

				return scene[0];
			}

			protected void onPostExecute(Scene scene) {
				// A failed lock-in leaves the background unlocked where the user placed it.
				if (failed) {
					initSceneWithUnlockedBackground(anApp, scene);
					anApp.dismissWaitDialog();
					return;
				}
				// Identity suits the saved image because it is already frame-sized.
				scene.setBackgroundTransform(new Matrix());
				scene.lockBackground();	
				initSceneWithLockedBackground(anApp, scene);
				anApp.onBackgroundStateChanged();
				anApp.dismissWaitDialog();
			};
		}.execute(scene);
	}

	/**
	 * Effects need a locked background. NONE restores the unfiltered image; PRO_EDITION_ONLY does
	 * the same and then opens the upgrade screen; any other effect runs in the background.
	 */
	public void renderFX(final ComicStripIt anApp, Scene scene, final FX anFX) {
		if (!scene.isBackgroundLocked()) {
			return;
		}
		
		if (anFX == FX.NONE) {
			this.noFX(anApp, scene);
		} else if (anFX == FX.PRO_EDITION_ONLY) {
			this.noFX(anApp, scene);
			anApp.showUpgradeActivity();
		} else {
			anApp.showWaitDialog(R.string.applying_fx);
			
			new AsyncTask<Scene, Integer, Scene> () {
				protected Scene doInBackground(Scene... scene) {
					Bitmap source = null;
					Bitmap result = null;
					
					try {
						SceneBackground bg = scene[0].getBackground();
						FrameSize frameSize = scene[0].getFrameSize();
						
						// The source URI holds the frame-sized lock-in render, so each effect is
						// drawn from it and never stacks on a previous effect's output.
						source = loadWorkInProgressSourceBitmap(scene[0].getBackground().getSourceUri());
						
						result = Bitmap.createBitmap(
								frameSize.getWidth(), 
								frameSize.getHeight(), 
								filterQuality.getConfig());
						
						try {
							// The identity matrix fits because the source already has the frame's
							// size. Only the current URI takes the output.
							result = anFX.drawImage(source, frameSize, new Matrix());
							bg.setCurrentUri(storage.saveImageForCurrentStrip(result));
						} finally {
							Bitmaps.purge(source);
							Bitmaps.purge(result);
							// The effect is destroyed after every attempt, successful or not.
							anFX.destroy();
						}
					} catch (Exception e) {
						L.e("Problem storing scene bitmap", e);
					}
					
					return scene[0];
				}
				
				protected void onPostExecute(Scene scene) {
					initSceneWithLockedBackground(anApp, scene);
					anApp.onBackgroundStateChanged();
					anApp.dismissWaitDialog();
				};
				
				// Reads from strip storage at full size in ARGB_8888 and closes the stream;
				// decoding errors pass up to the caller's catch.
				private Bitmap loadWorkInProgressSourceBitmap(Uri uri) throws ComicStripIOException {
					InputStream in = null;
					Bitmap bitmap = null;
					BitmapFactory.Options options = null;
					
					try {
						options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						options.inScaled = false;
						options.inPreferredConfig = Config.ARGB_8888;
						
						in = storage.openImageInputStreamForCurrentStrip(uri);
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						Streams.close(in);
					}
					
					return bitmap;
				}
			}.execute(scene);
		}
	}
	
	/**
	 * Runs on the calling thread with no wait dialog or background task.
	 */
	private void noFX(ComicStripIt anApp, Scene scene) {
		SceneBackground bg = scene.getBackground();
		// We simply set the current URI to the original source, but we
		// don't save a memory or physical copy
		bg.setCurrentUri(bg.getSourceUri());
		initSceneWithLockedBackground(anApp, scene);
		anApp.onBackgroundStateChanged();
	}
}
