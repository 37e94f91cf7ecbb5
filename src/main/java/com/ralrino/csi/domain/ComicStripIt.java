/*
 * Declares the operations an implementer must provide: adding effects, bubbles and stickers,
 * moving between and reordering scenes, choosing backgrounds and frame size, and showing wait
 * dialogs. The generic findViewById returns the view already typed as the caller's variable.
 */
package com.ralrino.csi.domain;

import android.content.Context;
import android.view.View;

public interface ComicStripIt {
	void addFX();
	void addPow();
	void addBubble();
	void addSticker();
	int shiftSceneLeft();
	int shiftSceneRight();
    void goToScene(int index);
    void goToNextScene();
    void goToPreviousScene();
    void onBackgroundStateChanged();

    void setCaption();
    void newScene();
	void goToPreview();
	void confirmBackground();
	void goToHelp();
    void discard();
    void openMenu();
	Context getContext();
	void chooseFrameSize();
	void getBackgroundFromCamera();
    void getBackgroundFromGallery();
    void showWaitDialog(int textId);
    <T extends View> T findViewById(int id);

    void dismissWaitDialog();

    void showUpgradeActivity();
}
