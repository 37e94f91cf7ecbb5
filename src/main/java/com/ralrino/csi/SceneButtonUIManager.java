/*
 * Sets the icon, visibility and click handlers of each control on the comic strip editing screen
 * from the state of the strip and its current scene. init runs one helper per control. Each helper
 * looks its ImageView up by id on the activity, then either attaches listeners that call back into
 * the activity or switches to a disabled look and clears them. The controls reflect state only as
 * of the last init call, so it has to run again whenever scene or background state changes.
 * indicatePressed chains fade animations as tap feedback for a few of the buttons.
 */
package com.ralrino.csi;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.ComicStripIt;

/**
 * Keeps no fields, so one instance can be reused for any number of init calls; everything it needs
 * comes in through the parameters.
 */
public class SceneButtonUIManager {

	/**
	 * The helpers touch separate views and do not depend on one another, so their order does not
	 * matter. The activity's layout must already contain every id used here, because each
	 * findViewById result is cast and used without a null check.
	 */
	public void init(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		initPreviousButton(anApp, aComicStrip);
		initNextButton(anApp, aComicStrip);
		initFrameSizeButton(anApp, aComicStrip);
		initCameraButton(anApp, aComicStrip);
		initPickButton(anApp, aComicStrip);
		initPreviewButton(anApp, aComicStrip);
		initStickersButton(anApp, aComicStrip);
		initPowButton(anApp, aComicStrip);
		initSpeechButton(anApp, aComicStrip);
		initFXButton(anApp, aComicStrip);
		initMenuButton(anApp, aComicStrip);
		initCaptionButton(anApp, aComicStrip);
		initAddFrameButton(anApp, aComicStrip);
		initHelpButton(anApp, aComicStrip);
		initConfirmButton(anApp, aComicStrip);
		initDiscardButton(anApp, aComicStrip);
	}

	/**
	 * The menu button is always active. Returning true from the long click consumes the event, so
	 * a long press opens the upgrade screen without also firing the click that opens the menu.
	 */
	private void initMenuButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView menuButton = (ImageView) anApp.findViewById(R.id.menu);
		menuButton.setImageResource(R.drawable.ic_menu);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				anApp.openMenu();
			}
		});
		menuButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				anApp.showUpgradeActivity();
				return true;
			}
		});
	}

	private void initPreviousButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView leftArrowButton = (ImageView) anApp.findViewById(R.id.previous_frame);
		// Both conditions are needed: there must be an earlier scene to move to, and the current
		// scene must report itself stable. Otherwise the arrow is shown disabled.
		if (aComicStrip.hasEarlierScenes() && aComicStrip.currentScene().isStable()) {
			leftArrowButton.setImageResource(R.drawable.ic_previous);
			leftArrowButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.goToPreviousScene();
				}
			});
			leftArrowButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The long press first calls shiftSceneLeft and then navigates to the index it
					// returned plus one. For example, a return value of 2 leads to goToScene(3).
					anApp.goToScene(anApp.shiftSceneLeft() + 1);
					return true;
				}
			});
		} else {
			leftArrowButton.setImageResource(R.drawable.ic_previous_disabled);
			// The same views are reconfigured on every init, so listeners attached by an earlier
			// call must be removed here. Otherwise a disabled arrow would still respond to taps.
			leftArrowButton.setOnClickListener(null);
			leftArrowButton.setOnLongClickListener(null);
		}
	}

	private void initNextButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView rightArrowButton = (ImageView) anApp.findViewById(R.id.next_frame);
		if (aComicStrip.hasLaterScenes() && aComicStrip.currentScene().isStable()) {
			rightArrowButton.setImageResource(R.drawable.ic_next);
			rightArrowButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.goToNextScene();
				}
			});
			rightArrowButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// This mirrors the previous arrow with the offset reversed: a return value of
					// 4 from shiftSceneRight leads to goToScene(3).
					anApp.goToScene(anApp.shiftSceneRight() - 1);
					return true;
				}
			});
		} else {
			rightArrowButton.setImageResource(R.drawable.ic_next_disabled);
			rightArrowButton.setOnClickListener(null);
			rightArrowButton.setOnLongClickListener(null);
		}
	}
	
	private void initFrameSizeButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView frameSizeButton = (ImageView) anApp.findViewById(R.id.frame_size);
		// Frame size can only be chosen while the scene has no background. Afterwards the button
		// is made INVISIBLE, which hides it but keeps its layout space, so neighbouring controls
		// do not shift.
		if (! aComicStrip.currentScene().hasBackground()) {
			frameSizeButton.setVisibility(View.VISIBLE);
			frameSizeButton.setImageResource(R.drawable.ic_frame_size);
			frameSizeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					indicatePressed(v);
					anApp.chooseFrameSize();
				}
			});
		} else {
			frameSizeButton.setVisibility(View.INVISIBLE);
			frameSizeButton.setOnClickListener(null);
			
		}
	}

	private void initCameraButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView cameraButton = (ImageView) anApp.findViewById(R.id.get_from_camera);
		// When a background exists, only the click listener is removed; this method leaves the
		// icon and visibility as they were.
		if (! aComicStrip.currentScene().hasBackground()) {
			cameraButton.setImageResource(R.drawable.ic_camera);
			cameraButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					indicatePressed(v);
					anApp.getBackgroundFromCamera();
				}
			});
		} else {
			cameraButton.setOnClickListener(null);
		}
	}

	private void initPickButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView pickButton = (ImageView) anApp.findViewById(R.id.get_from_gallery);
		// This follows the same rule as the camera button, but the image comes from the gallery
		// instead.
		if (! aComicStrip.currentScene().hasBackground()) {
			pickButton.setImageResource(R.drawable.ic_pick_large);
			pickButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					indicatePressed(v);
					anApp.getBackgroundFromGallery();
				}
			});
		} else {
			pickButton.setOnClickListener(null);
		}
	}

	private void initSpeechButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView speechButton = (ImageView) anApp.findViewById(R.id.speech);
		// Speech, stickers, pow, caption and effects all depend on the same test: overlays become
		// available only once the scene's background is locked.
		if (aComicStrip.currentScene().isBackgroundLocked()) {
			speechButton.setImageResource(R.drawable.ic_speech);
			speechButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.addBubble();
				}
			});
		} else {
			speechButton.setImageResource(R.drawable.ic_speech_disabled);
			speechButton.setOnClickListener(null);
		}
	}
	
	/**
	 * Preview does not depend on scene state, so it is set up the same way on every call.
	 */
	private void initPreviewButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView previewButton = (ImageView) anApp.findViewById(R.id.preview);
		previewButton.setImageResource(R.drawable.ic_preview);
		previewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				anApp.goToPreview();
			}
		});
	}
	
	private void initStickersButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView stickersButton = (ImageView) anApp.findViewById(R.id.stickers);
		// While the background is unlocked, the disabled icon is shown in place of the sticker
		// picker icon and taps are ignored.
		if (aComicStrip.currentScene().isBackgroundLocked()) {
			stickersButton.setImageResource(R.drawable.ic_pick);
			stickersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.addSticker();
				}
			});
		} else {
			stickersButton.setImageResource(R.drawable.ic_pick_disabled);
			stickersButton.setOnClickListener(null);
		}
	}
	
	private void initPowButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView powButton = (ImageView) anApp.findViewById(R.id.pow);
		if (aComicStrip.currentScene().isBackgroundLocked()) {
			powButton.setImageResource(R.drawable.ic_pow);
			powButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.addPow();
				}
			});
		} else {
			powButton.setImageResource(R.drawable.ic_pow_disabled);
			powButton.setOnClickListener(null);
		}
	}

	private void initCaptionButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView captionButton = (ImageView) anApp.findViewById(R.id.caption);
		// The caption action is offered under the same locked-background rule as the other overlay
		// buttons.
		if (aComicStrip.currentScene().isBackgroundLocked()) {
			captionButton.setImageResource(R.drawable.ic_caption);
			captionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.setCaption();
				}
			});
		} else {
			captionButton.setImageResource(R.drawable.ic_caption_disabled);
			captionButton.setOnClickListener(null);
		}
	}
	
	private void initAddFrameButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView newFrameButton = (ImageView) anApp.findViewById(R.id.add_frame);
		// A new scene can be added only when the current one has a background and that background
		// is locked. A scene with no background, or with an unconfirmed one, disables the button.
		if (aComicStrip.currentScene().hasBackground() && aComicStrip.currentScene().isBackgroundLocked()) {
			newFrameButton.setImageResource(R.drawable.ic_new_frame);
			newFrameButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.newScene();
				}
			});
		} else {
			newFrameButton.setImageResource(R.drawable.ic_new_frame_disabled);
			newFrameButton.setOnClickListener(null);
		}
	}
	

	private void initConfirmButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView confirmButton = (ImageView) anApp.findViewById(R.id.confirm_background);
		// Confirm appears only while a background exists but has not yet been locked. It is hidden
		// rather than shown greyed out, so it vanishes once the background is confirmed.
		if (aComicStrip.currentScene().hasBackground() && aComicStrip.currentScene().isBackgroundUnlocked()) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setImageResource(R.drawable.ic_accept);
			confirmButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.confirmBackground();
				}
			});
		} else {
			confirmButton.setVisibility(View.INVISIBLE);
			confirmButton.setOnClickListener(null);
		}
	}
	
	private void initFXButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView fxButton = (ImageView) anApp.findViewById(R.id.fx);
		// Unlike the other overlay buttons, effects are hidden when unavailable instead of showing
		// a disabled icon.
		if (aComicStrip.currentScene().isBackgroundLocked()) {
			fxButton.setVisibility(View.VISIBLE);
			fxButton.setImageResource(R.drawable.ic_image_effects);
			fxButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					anApp.addFX();
				}
			});
		} else {
			fxButton.setVisibility(View.INVISIBLE);
			fxButton.setOnClickListener(null);
		}
	}
	
	private void initHelpButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		// Help is always available, whatever the scene state.
		ImageView helpButton = (ImageView) anApp.findViewById(R.id.help);
		helpButton.setImageResource(R.drawable.ic_help);
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				anApp.goToHelp();
			}
		});
	}

	private void initDiscardButton(final ComicStripIt anApp, final ComicStrip aComicStrip) {
		ImageView discardButton = (ImageView) anApp.findViewById(R.id.discard_background);
		// Discard is offered whenever there is anything to remove. For example, a strip with one
		// scene that has no background and no caption gives false on all three tests, so the
		// button is disabled. Two scenes enable it even when both are empty.
		if ((aComicStrip.getSceneCount() > 1) || aComicStrip.currentScene().hasBackground() || aComicStrip.currentScene().hasCaption()) {
			discardButton.setImageResource(R.drawable.ic_trash);
			discardButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					indicatePressed(v);
					anApp.discard();
				}
			});
		} else {
			discardButton.setImageResource(R.drawable.ic_trash_disabled);
			discardButton.setOnClickListener(null);
		}
	}

	/**
	 * Plays a double blink on the tapped view: fade in, out, in, out, to a peak alpha of 0.9. Each
	 * step lasts 150 ms, so the whole sequence takes 600 ms. Separate instances are needed because
	 * each step gets its own successor listener.
	 */
	private void indicatePressed(View view) {
		Animation in = new AlphaAnimation(0.0f, 0.9f);
		Animation out = new AlphaAnimation(0.9f, 0.0f);
		Animation in2 = new AlphaAnimation(0.0f, 0.9f);
		Animation out2 = new AlphaAnimation(0.9f, 0.0f);
	    in.setDuration(150);
	    out.setDuration(150);
	    in2.setDuration(150);
	    out2.setDuration(150);
	    
	    // Each animation starts the next one when it ends. out2 has no listener, so the chain
	    // stops after the fourth step.
	    in.setAnimationListener(newThenPlay(out, view));
	    out.setAnimationListener(newThenPlay(in2, view));
	    in2.setAnimationListener(newThenPlay(out2, view));
	    
	    // Only the first step is started here; the listeners drive the rest of the sequence.
	    view.startAnimation(in);
	}

	/**
	 * Builds a listener that starts aAnimation on aView as soon as the animation it watches ends.
	 * Start and repeat events are ignored.
	 */
	private AnimationListener newThenPlay(final Animation aAnimation, final View aView) {
		return new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				aView.startAnimation(aAnimation);
			}
		};
	}

}
