/*
 * Runs the scene editor for a comic strip held by the parent activity: it sizes a frame to the
 * current scene's frame size, shows that scene's background, and overlays one view per decoration
 * (speech bubble, POW text or sticker). Navigation and editing calls swap the frame's contents
 * through the pair unInitSceneDecorations/initWithScene, keeping each child view's id equal to its
 * decoration id so views can be found from the model. Sub-editors and pickers are launched with
 * startActivityForResult. Because onStop drops the strip, every result first calls reInit to bring
 * the strip back before any handler touches it. Dialogs use the managed
 * showDialog/onCreateDialog/onPrepareDialog scheme, and saving runs on an AsyncTask behind a wait
 * dialog.
 */
package com.ralrino.csi;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrino.FileNameNormalizer;
import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.ComicStripIt;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.FXFactory;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.POWSettings;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.TextDecorationSettings;
import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.render.fx.FX;
import com.ralrino.csi.ui.BitmapUtils;
import com.ralrino.csi.ui.BubbleViewGroup;
import com.ralrino.csi.ui.IsDecoration;
import com.ralrino.csi.ui.PaletteView;
import com.ralrino.csi.ui.PowViewGroup;
import com.ralrino.csi.ui.SlideUpMenu;
import com.ralrino.csi.ui.StickerViewGroup;

import java.util.List;

public class SceneActivity extends CSIAActivity implements ComicStripIt
{
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult. They are kept
   * apart from the permission and dialog codes below so one switch never mistakes one kind of code
   * for another.
   */
  private final static int PICK_IMAGE_REQUEST = 100;
  private final static int TAKE_PHOTO_REQUEST = 101;
  private final static int EDIT_BUBBLE_REQUEST = 102;
  private final static int EDIT_POW_REQUEST = 103;
  private final static int EDIT_STICKER_REQUEST = 104;
  private final static int LOAD_STRIP_REQUEST = 105;

  /**
   * Permission request codes matched in onRequestPermissionsResult. Each code decides which action
   * is retried once the permission is granted.
   */
  private final static int FILE_PERMISSION_REQ = 999;
  private final static int TAKE_PHOTO_FILE_PERMISSION_REQ = 998;

  /**
   * Ids for the managed dialogs built in onCreateDialog and refreshed in onPrepareDialog.
   */
  private final static int EDIT_CAPTION_DIALOG = 1;
  private final static int EDIT_TITLE_DIALOG = 2;
  private final static int SAVE_STORYBOARD_DIALOG = 3;
  private final static int DECORATION_CONTEXT_DIALOG = 4;
  /**
   * Screen size read again on each reInitImageFrame and used to bound the frame.
   */
  private DisplayMetrics metrics;
  /**
   * Effects palette, built in onCreate and rebuilt by addFX if it is missing.
   */
  private PaletteView fxPaletteView;
  /**
   * Quality chosen from the device's memory class; used for backgrounds, sticker images and the
   * background manager.
   */
  private BitmapQuality largeBitmapQuality;
  /**
   * Fixed lower quality passed to each effect when it is initialised.
   */
  private BitmapQuality smallBitmapQuality;
  /**
   * Slide-up menu, created lazily on the first openMenu and then reused.
   */
  private SlideUpMenu mainMenuView;
  private SceneButtonUIManager buttons;
  private SceneBackgroundUIManager background;

  /**
   * Called when the activity is first created
   *
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setContentView(R.layout.activity_scene);
    initImageFrame();
    // Background images are large, so their quality depends on what ActivityManager reports for
    // this device.
    largeBitmapQuality = BitmapQuality.get((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
    smallBitmapQuality = new BitmapQuality(32);
    buttons = new SceneButtonUIManager();
    // The background manager is given both the background ImageView and the placeholder view so it
    // can switch between them.
    background = new SceneBackgroundUIManager(getStorage(), getContentResolver(), (ImageView)findViewById(R.id.background), findViewById(R.id.no_background_yet), largeBitmapQuality);
    // build a new strip from any images shared with this activity
    Intent _intent = getIntent();
    // A share of several images and a share of one image each replace any current strip; a plain
    // launch keeps whatever strip reInit restores.
    if ((Intent.ACTION_SEND_MULTIPLE).equals(_intent.getAction()) && _intent.hasExtra(Intent.EXTRA_STREAM))
    {
      createStripFromMultipleImages(_intent);
    }
    else if ((Intent.ACTION_SEND).equals(_intent.getAction()) && _intent.hasExtra(Intent.EXTRA_STREAM))
    {
      createStripFromSingleImage(_intent);
    }
    // The palette is built after any shared images are loaded, so its tools act on the scene that
    // is already current.
    initFX();
  }

  @Override
  public void onBackPressed()
  {
    // The edition decides what Back does, so different editions can react differently.
    getEdition().onBackPressed(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Views are removed and the strip is dropped whenever the activity stops; reInit restores it
    // when the activity comes back or a result arrives.
    prepareForNewStrip();
  }

  @Override
  protected void reInit()
  {
    // A strip loaded with no scenes still gets one, so currentScene() can be used by every handler
    // after this point.
    reload(); 
    if (getStrip().getSceneCount() == 0)
    {
      getStrip().newScene();
    }
    initWithScene(getStrip().getCurrentSceneIndex());
  }

  @Override
  public void openMenu()
  {
    if (mainMenuView == null)
    {
      initMenu();
    }
    mainMenuView.show();
  }

  /**
   * Drops the current strip and starts a new one whose single scene uses the shared image as its
   * background.
   */
  private void createStripFromSingleImage(Intent intent)
  {
    prepareForNewStrip();
    ComicStrip _strip = newStrip();
    Uri _imageFileUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
    _strip.newScene().initBackground(_imageFileUri);
    initWithScene(0);
  }

  /**
   * Builds a strip with one scene for each shared image, in the order received, and then shows the
   * first.
   */
  private void createStripFromMultipleImages(Intent intent)
  {
    prepareForNewStrip();
    ComicStrip _strip = newStrip();
    // Each stream extra is treated as a Uri; the cast fails if a sender puts a different
    // Parcelable in the list.
    for (Parcelable _parcelable : intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM))
    {
      Uri _imageFileUri = (Uri)_parcelable;
      _strip.newScene().initBackground(_imageFileUri);
      // newScene inserts after the current scene, so the new one becomes current for the next.
      _strip.setCurrentSceneIndex(_strip.getSceneCount() - 1);
    }
    initWithScene(0);
  }

  private void initImageFrame()
  {
    reInitImageFrame(FrameSize.STANDARD);
  }

  /**
   * Sizes the frame and its background image to fit the space between the left and right control
   * panels while keeping the frame size's aspect ratio.
   */
  private void reInitImageFrame(FrameSize frameSize)
  {
    metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Measuring with UNSPECIFIED fills in the side panels' measured widths before the first layout
    // pass; without it those widths could read as zero.
    findViewById(R.id.root).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    int _leftHandSideWidth = findViewById(R.id.left).getMeasuredWidth();
    int _rightHandSideWidth = findViewById(R.id.right).getMeasuredWidth();
    FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
    ViewGroup.LayoutParams _layout = _frame.getLayoutParams();
    // The 8 pixels leave a margin around the frame. For a 1280 by 800 screen with side panels of
    // 100 pixels each, the limits are 1072 by 792.
    int _maxWidth = metrics.widthPixels - (_leftHandSideWidth + _rightHandSideWidth + 8);
    int _maxHeight = metrics.heightPixels - 8;

    // Tall shapes fill the height and take width = height × ratio; wide shapes fill the width and
    // take height = width / ratio. With the 1072 limit above and a wide ratio of 2.0, the frame
    // would be 1072 by 536.
    if (FrameSize.TALL.equals(frameSize))
    {
      _layout.height = _maxHeight;
      _layout.width = (int)(_layout.height * FrameSize.TALL.ratio());
    }
    else if (FrameSize.WIDE.equals(frameSize))
    {
      _layout.width = _maxWidth;
      _layout.height = (int)(_layout.width / FrameSize.WIDE.ratio());
    }
    else if (FrameSize.EXTRATALL.equals(frameSize))
    {
      _layout.height = _maxHeight;
      _layout.width = (int)(_layout.height * FrameSize.EXTRATALL.ratio());
    }
    else if (FrameSize.EXTRAWIDE.equals(frameSize))
    {
      _layout.width = _maxWidth;
      _layout.height = (int)(_layout.width / FrameSize.EXTRAWIDE.ratio());
    }
    else if (FrameSize.SUPERTALL.equals(frameSize))
    {
      _layout.height = _maxHeight;
      _layout.width = (int)(_layout.height * FrameSize.SUPERTALL.ratio());
    }
    else if (FrameSize.SUPERWIDE.equals(frameSize))
    {
      _layout.width = _maxWidth;
      _layout.height = (int)(_layout.width / FrameSize.SUPERWIDE.ratio());
    }
    else
    {
      // default to square.
      _layout.height = _maxHeight;
      // A square takes the full height, so on a landscape screen it never exceeds the usable
      // width.
      _layout.width = _layout.height;
    }
    _frame.setLayoutParams(_layout);
    ImageView _background = (ImageView)findViewById(R.id.background);
    ViewGroup.LayoutParams _backgroundLayout = _background.getLayoutParams();
    // The background view is kept the same size as the frame so that the image and the decorations
    // share one coordinate space.
    _backgroundLayout.height = _layout.height;
    _backgroundLayout.width = _layout.width;
    // Requests a fresh layout so the new sizes take effect even when the frame was already laid
    // out.
    _frame.forceLayout();
  }

  @Override
  public Context getContext()
  {
    // Returns the application context rather than this activity, so holders of the context do not
    // keep the activity alive.
    return getApplicationContext();
  }

  @Override
  public void onBackgroundStateChanged()
  {
    // Button enablement depends on background state, so it is recomputed whenever the background
    // manager reports a change.
    buttons.init(this, getStrip());
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Managed dialogs are built once per id; the text they show is refreshed on each display in
    // onPrepareDialog.
    if (EDIT_CAPTION_DIALOG == id)
    {
      return createTextDialog(R.string.dialog_title_caption, new GotText()
      {
        @Override
        public void got(String text)
        {
          currentScene().setCaption(text);
          trackSceneEdit("Set Caption");
        }
      });
    }
    // various dialogs
    else if (EDIT_TITLE_DIALOG == id)
    {
      return createTextDialog(R.string.dialog_title_title, new GotText()
      {
        @Override
        public void got(String text)
        {
          getStrip().setTitle(text);
          trackStripEdit("Set Title");
        }
      });
    }
    else if (SAVE_STORYBOARD_DIALOG == id)
    {
      return createTextDialog(R.string.dialog_title_save, new GotText()
      {
        @Override
        public void got(String text)
        {
          // Saves under the text entered by the user; the callback does nothing, so the dialog
          // just closes.
          asyncSaveAndThen(text, new Then()
          {
            @Override
            public void invoke()
            {
              // nothing.
            }
          });
          trackNavigation("Saved Storyboard");
        }
      });
    }
    else if (DECORATION_CONTEXT_DIALOG == id)
    {
      return createDecorationContextMenu();
    }
    return super.onCreateDialog(id);
  }

  /**
   * Builds the long-press menu for a decoration. Each action works on the scene's active
   * decoration, which was set when that decoration's view was activated.
   */
  private Dialog createDecorationContextMenu()
  {
    final Dialog _d = new Dialog(this);
    _d.setContentView(R.layout.dialog_decoration_context_menu);
    _d.setTitle(getString(R.string.decoration_context_menu));
    _d.setCanceledOnTouchOutside(true);
    setFontForAllTextViewsInHierarchy((ViewGroup)_d.findViewById(R.id.decoration_context_menu_root), getEdition().getDefaultTextFont());
    _d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    _d.findViewById(R.id.bring_forward).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A FrameLayout draws its children in the order they were added, so after the model
        // reorders its decorations, redecorate re-adds every view to show the new stacking.
        currentScene().bringForward(currentScene().getActiveDecoration());
        redecorate();
        _d.dismiss();
      }
    });
    _d.findViewById(R.id.send_backward).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        currentScene().sendBackward(currentScene().getActiveDecoration());
        redecorate();
        _d.dismiss();
      }
    });
    _d.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The views are removed while the decoration is still in the scene's list, because
        // unInitSceneDecorations finds views through that list. Removing the decoration first
        // would leave its view behind.
        unInitSceneDecorations(currentScene());
        currentScene().removeDecoration(currentScene().getActiveDecoration());
        initSceneDecorations(currentScene());
        _d.dismiss();
      }
    });
    return _d;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    // All three text dialogs reuse an EditText with id caption, so each branch looks up the same
    // id.
    if (EDIT_CAPTION_DIALOG == id)
    {
      EditText _caption = (EditText)dialog.findViewById(R.id.caption);
      // onPrepareDialog can run while no strip is loaded, so the null checks stop the prefill from
      // failing.
      if (_caption != null && getStrip() != null)
      {
        if (currentScene() != null && currentScene().getCaption() != null)
        {
          _caption.setText(currentScene().getCaption());
          _caption.requestFocus();
        }
      }
    }
    else if (EDIT_TITLE_DIALOG == id)
    {
      EditText _title = (EditText)dialog.findViewById(R.id.caption);
      if (_title != null && getStrip() != null)
      {
        _title.setText(getStrip().getTitle());
        _title.requestFocus();
      }
    }
    else if (SAVE_STORYBOARD_DIALOG == id)
    {
      // The save dialog proposes the strip title as the file name.
      EditText _title = (EditText)dialog.findViewById(R.id.caption);
      if (_title != null && getStrip() != null)
      {
        _title.setText(getStrip().getTitle());
        _title.requestFocus();
      }
    }
    super.onPrepareDialog(id, dialog);
  }

  /**
   * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Restores the strip dropped in onStop before any handler below calls currentScene() or
    // getStrip().
    reInit();
    switch (requestCode)
    {
    case PICK_IMAGE_REQUEST:
    {
      handlePickBackground(data);
      break;
    }
    case TAKE_PHOTO_REQUEST:
    {
      handleTakePhoto(resultCode, data);
      break;
    }
    case EDIT_BUBBLE_REQUEST:
    {
      handleEditBubble(resultCode, data);
      break;
    }
    case EDIT_POW_REQUEST:
    {
      handleEditPow(resultCode, data);
      break;
    }
    case EDIT_STICKER_REQUEST:
    {
      handleEditSticker(resultCode, data);
      break;
    }
    case LOAD_STRIP_REQUEST:
    {
      // A loaded strip may have been laid out for a different screen, so its decorations are
      // rescaled to this frame.
      ensureCorrectScale();
      break;
    }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void goToHelp()
  {
    Intent _intent = new Intent(getApplicationContext(), HelpActivity.class);
    startActivity(_intent);
  }

  public void goToChooseLayout()
  {
    // Changing the layout is blocked while the scene's background is still unlocked; the user must
    // lock it in first.
    if (getStrip().currentScene().isBackgroundUnlocked())
    {
      showBackgroundLockInRequiredDialog();
    }
    else
    {
      Intent _intent = new Intent(getApplicationContext(), StripTypeActivity.class);
      startActivity(_intent);
    }
  }

  @Override
  public void chooseFrameSize()
  {
    goToChooseFrameSize();
  }

  public void goToChooseFrameSize()
  {
    Intent _intent = new Intent(getApplicationContext(), FrameSizeActivity.class);
    startActivity(_intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    L.i("permission result! " + requestCode);
    switch (requestCode)
    {
    case FILE_PERMISSION_REQ:
    {
      // An empty grantResults array means the request was interrupted, so it is handled as a
      // denial.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      {
        L.i("granted!");
        // When permission is granted, the action that asked for it runs again; this time the
        // permission check passes.
        goToPreview();
      }
      else
      {
        L.i("denied");
        L.alert(this, getString(R.string.file_permission_required));
      }
      break;
    }
    case TAKE_PHOTO_FILE_PERMISSION_REQ:
    {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      {
        L.i("granted!");
        getBackgroundFromCamera();
      }
      else
      {
        L.i("denied");
        L.alert(this, getString(R.string.file_permission_required));
      }
      break;
    }
    }
  }

  @Override
  public void goToPreview()
  {
    // Preview needs a locked background and write access to external storage. The first check that
    // fails stops the attempt here.
    if (getStrip().currentScene().isBackgroundUnlocked())
    {
      showBackgroundLockInRequiredDialog();
      trackProblem("Tried Preview with Unlocked Background");
    }
    else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      // we may need permissions from the user
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        L.alert(this, getString(R.string.file_permission_required));
        // Both branches send the same request; the rationale branch shows an alert first.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, FILE_PERMISSION_REQ);
      }
      else
      {
        L.i("requesting permissions");
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, FILE_PERMISSION_REQ);
      }
    }
    else
    {
      // The edition decides whether, and how, the preview activity is opened.
      getEdition().execute(this, new Runnable()
      {
        @Override
        public void run()
        {
          Intent _intent = new Intent(getApplicationContext(), PreviewActivity.class);
          startActivity(_intent);
        }
      });
    }
  }

  private void showBackgroundLockInRequiredDialog()
  {
    final AlertDialog _d = new AlertDialog.Builder(this).create();
    _d.setIcon(R.drawable.ic_preview);
    _d.setTitle(getString(R.string.before_preview));
    _d.setMessage(getString(R.string.lock_in));
    _d.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        _d.dismiss();
      }
    });
    _d.show();
  }

  /**
   * Saves on a worker thread behind a wait dialog and then calls the callback on the UI thread,
   * whether or not the save worked.
   */
  private void asyncSaveAndThen(final String aFilename, final Then aCallback)
  {
    new AsyncTask<Void, Integer, Exception>()
    {

      @Override
      protected void onPreExecute()
      {
        showWaitDialog(R.string.saving_storyboard);
      }

      @Override
      protected Exception doInBackground(Void... params)
      {
        // The user's text is turned into a file name first; save() returns the exception instead
        // of throwing so it can be shown on the UI thread.
        return save(FileNameNormalizer.normalize(aFilename));
      }

      @Override
      protected void onPostExecute(Exception result)
      {
        dismissWaitDialog();
        if (result != null)
        {
          // The alert shows the message of the exception's cause, not the wrapper's own message.
          L.alert(SceneActivity.this, String.format(getString(R.string.failed_to_save_), result.getCause().getMessage()));
        }
        aCallback.invoke();
      }
    }.execute();
  }

  /**
   * @see com.ralrino.csi.domain.ComicStripIt#goToScene(int)
   */
  @Override
  public void goToScene(int sceneIndex)
  {
    ComicStrip _strip = getStrip();
    // Leaving a scene with an unlocked background locks it in automatically, so the background is
    // not left pending.
    if (_strip.currentScene().hasBackground() && _strip.currentScene().isBackgroundUnlocked())
    {
      confirmBackground();
    }
    // Only the old scene's decoration views are removed here; initWithScene then draws the target
    // scene.
    unInitScene(_strip.currentScene());
    initWithScene(sceneIndex);
  }

  /**
   * @see com.ralrino.csi.domain.ComicStripIt#goToPreviousScene()
   */
  @Override
  public void goToPreviousScene()
  {
    ComicStrip _strip = getStrip();
    // At the first scene this does nothing and nothing is tracked.
    if (_strip.hasEarlierScenes())
    {
      goToScene(_strip.getCurrentSceneIndex() - 1);
      trackNavigation("Previous Scene");
    }
  }

  /**
   * @see com.ralrino.csi.domain.ComicStripIt#goToNextScene()
   */
  @Override
  public void goToNextScene()
  {
    ComicStrip _strip = getStrip();
    if (_strip.hasLaterScenes())
    {
      goToScene(_strip.getCurrentSceneIndex() + 1);
      trackNavigation("Next Scene");
    }
  }

  /**
   * @see com.ralrino.csi.domain.ComicStripIt#shiftSceneLeft()
   */
  @Override
  public int shiftSceneLeft()
  {
    // Moves the current scene one place earlier by removing it and inserting it at index − 1, then
    // returns that index; the scene at 2 ends up at 1 and 1 is returned. Views are cleared here
    // but nothing is redrawn, so the caller must show the returned index.
    ComicStrip _strip = getStrip();
    unInitScene(_strip.currentScene());
    Scene _scene = _strip.currentScene();
    int _currentSceneIndex = _strip.getCurrentSceneIndex();
    _strip.removeScene(_scene);
    _strip.insertScene(_scene, _currentSceneIndex - 1);
    trackStripEdit("Shifted Scene Left");
    return _currentSceneIndex - 1;
  }

  /**
   * @see com.ralrino.csi.domain.ComicStripIt#shiftSceneRight()
   */
  @Override
  public int shiftSceneRight()
  {
    // Mirror of shiftSceneLeft: the scene at 2 moves to 3 and 3 is returned.
    ComicStrip _strip = getStrip();
    unInitScene(_strip.currentScene());
    Scene _scene = _strip.currentScene();
    int _currentSceneIndex = _strip.getCurrentSceneIndex();
    _strip.removeScene(_scene);
    _strip.insertScene(_scene, _currentSceneIndex + 1);
    trackStripEdit("Shifted Scene Right");
    return _currentSceneIndex + 1;
  }

  /**
   * Allows the begin editing a bubble.
   *
   * @see com.ralrino.csi.domain.ComicStripIt#addBubble()
   */
  @Override
  public void addBubble()
  {
    // The bubble editor gets the model-to-screen scale and the frame's centre, so a new bubble can
    // start in the middle of the visible frame.
    final View _v = findViewById(R.id.frame);
    final float _scale = getSceneScale(_v, getStrip().currentScene());

    getEdition().execute(this, new Runnable()
    {
      @Override
      public void run()
      {
        Intent _intent = new Intent(getApplicationContext(), SpeechActivity.class);
        _intent.putExtra("scale_factor", _scale);
        _intent.putExtra("centre_x", _v.getLayoutParams().width / 2f);
        _intent.putExtra("centre_y", _v.getLayoutParams().height / 2f);
        startActivityForResult(_intent, EDIT_BUBBLE_REQUEST);
      }
    });

  }

  @Override
  public void addPow()
  {
    // Same extras as addBubble, sent to the POW editor.
    final View _v = findViewById(R.id.frame);
    final float _scale = getSceneScale(_v, getStrip().currentScene());

    getEdition().execute(this, new Runnable()
    {
      @Override
      public void run()
      {
        Intent _intent = new Intent(getApplicationContext(), PowActivity.class);
        _intent.putExtra("scale_factor", _scale);
        _intent.putExtra("centre_x", _v.getLayoutParams().width / 2f);
        _intent.putExtra("centre_y", _v.getLayoutParams().height / 2f);
        startActivityForResult(_intent, EDIT_POW_REQUEST);
      }
    });
  }

  @Override
  public void addSticker()
  {
    // Opens a content chooser for an image; the selected Uri returns through EDIT_STICKER_REQUEST
    // and becomes a new sticker.
    getEdition().execute(this, new Runnable()
    {
      @Override
      public void run()
      {
        final Intent _intent = new Intent();
        _intent.setType("image/*");
        // choose from gallery method...
        _intent.setAction(Intent.ACTION_GET_CONTENT);
        _intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(_intent, getString(R.string.select_picture)), EDIT_STICKER_REQUEST);
      }
    });
  }

  /**
   * Returns model units per screen pixel, using the frame size's long side. A portrait frame with
   * a model height of 1000 shown 500 pixels tall gives 2.0. Dividing by 1f makes the division
   * floating point.
   */
  private float getSceneScale(View view, Scene scene)
  {
    return scene.getFrameSize().isPortrait() ? scene.getFrameSize().getHeight() / (view.getLayoutParams().height / 1f) : scene.getFrameSize().getWidth() / (view.getLayoutParams().width / 1f);
  }

  /**
   * Same ratio for explicit pixel sizes, used when rescaling after a load; here landscape picks
   * width and every other shape picks height.
   */
  private float getSceneScale(int width, int height, Scene scene)
  {
    return scene.getFrameSize().isLandscape() ? scene.getFrameSize().getWidth() / (width / 1f) : scene.getFrameSize().getHeight() / (height / 1f);
  }

  /**
   * Allows the begin editing a bubble.
   */
  public void editBubble(int decorationId)
  {
    // Editing an existing bubble sends its id and the scale but no centre, since the bubble
    // already has a position.
    final View _v = findViewById(R.id.frame);
    final float _scale = getSceneScale(_v, getStrip().currentScene());

    Intent _intent = new Intent(getApplicationContext(), SpeechActivity.class);
    _intent.putExtra(BaseApplication.ACTIVE_DECORATION, decorationId);
    _intent.putExtra("scale_factor", _scale);
    startActivityForResult(_intent, EDIT_BUBBLE_REQUEST);
  }

  public void editPow(int decorationId)
  {
    final View _v = findViewById(R.id.frame);
    final float _scale = getSceneScale(_v, getStrip().currentScene());

    Intent _intent = new Intent(getApplicationContext(), PowActivity.class);
    _intent.putExtra(BaseApplication.ACTIVE_DECORATION, decorationId);
    _intent.putExtra("scale_factor", _scale);
    startActivityForResult(_intent, EDIT_POW_REQUEST);
  }

  public void editSticker(int stickerId)
  {
    final View _v = findViewById(R.id.frame);
    final float _scale = getSceneScale(_v, getStrip().currentScene());

    Intent _intent = new Intent(getApplicationContext(), StickerActivity.class);
    _intent.putExtra(BaseApplication.ACTIVE_DECORATION, stickerId);
    _intent.putExtra("scale_factor", _scale);
    startActivityForResult(_intent, EDIT_STICKER_REQUEST);
  }

  /**
   * Called when modifications to a bubble have been done in
   * another activity.
   */
  public void handleEditBubble(int resultCode, Intent data)
  {
    // nothing should be done unless we get this back.
    if (resultCode != RESULT_CANCELED)
    {
      // −1 is sent when the editor returns no id; the null check below then skips drawing.
      int _activeDecorationId = data.getIntExtra(BaseApplication.ACTIVE_DECORATION, -1);
      SpeechBubble _bubble = currentScene().getSpeechBubble(_activeDecorationId);
      if (_bubble != null)
      {
        drawDecoration(_bubble);
        // The count after the edit is sent with the tracking event.
        trackSceneEdit("Added Bubble", getStrip().currentScene().getDecorations().size());
      }
    }
  }

  /**
   * Like handleEditBubble, but it looks the decoration up by id without asking for a particular
   * type.
   */
  public void handleEditPow(int resultCode, Intent data)
  {
    // nothing should be done unless we get this back.
    if (resultCode != RESULT_CANCELED)
    {
      int _activeDecorationId = data.getIntExtra(BaseApplication.ACTIVE_DECORATION, -1);
      Decoration _decoration = currentScene().getDecoration(_activeDecorationId);
      if (_decoration != null)
      {
        drawDecoration(_decoration);
        trackSceneEdit("Added POW", getStrip().currentScene().getDecorations().size());
      }
    }
  }

  /**
   * The result here is the Uri chosen in the picker opened by addSticker; a sticker is built from
   * it and drawn.
   */
  public void handleEditSticker(int resultCode, Intent data)
  {
    // nothing should be done unless we get this back.
    if (resultCode != RESULT_CANCELED && data != null && data.getData() != null)
    {
      Scene _scene = currentScene();
      // createDecoration returns −1 on failure, and that id is then looked up in the scene.
      Decoration _decoration = _scene.getDecoration(createDecoration(data.getData()));
      if (_decoration != null)
      {
        drawDecoration(_decoration);
        trackSceneEdit("Added Sticker", getStrip().currentScene().getDecorations().size());
      }
      else
      {
        _scene.removeDecoration(_decoration);
      }
    }
  }

  /**
   * Copies the picked image into storage as a sticker and adds a matching decoration to the
   * current scene. Returns the new decoration's id, or −1 if any step throws.
   */
  private int createDecoration(Uri imageUri)
  {
    try
    {
      View _v = findViewById(R.id.frame);
      Scene _scene = getStrip().currentScene();
      float _scaleFactor = getSceneScale(_v, _scene);
      // The image is loaded at the large quality, with 512 and 512 passed as limits, so a big
      // photo is not used as a sticker at full size.
      final Bitmap _image = BitmapUtils.getScaledBitmap(getContentResolver(), imageUri, largeBitmapQuality, 512, 512);
      // The stored file name is "sticker-" plus the encoded last path segment of the source, so
      // characters that are illegal in a path are escaped.
      Uri _imageUri = getStorage().saveStickerImage(_image, "sticker-" + Uri.encode(imageUri.getLastPathSegment()));
      // The new decoration is placed at 150,150 with the current scale factor and cast to Sticker;
      // half scale is set below so it starts smaller than its bitmap.
      Sticker _decoration = (Sticker)currentScene().newDecoration(currentScene().nextDecorationId(), _scaleFactor, new PointF(150f, 150f), false);
      _decoration.setWidth(_image.getWidth());
      _decoration.setHeight(_image.getHeight());
      _decoration.setScale(0.5f);
      _decoration.setImageUri(_imageUri);
      _scene.addDecoration(_decoration);
      return _decoration.getId();
    }
    catch (Exception e)
    {
      L.e("creating sticker image", e);
    }
    return -1;
  }

  /**
   * Sends each decoration to the drawer for its type. Bubbles are tested first, then text
   * decorations drawn as POW, then stickers.
   */
  private void drawDecoration(Decoration decoration)
  {
    if (decoration instanceof SpeechBubble)
    {
      drawBubble((SpeechBubble)decoration);
    }
    else if (decoration instanceof TextDecorationSettings)
    {
      drawPow((POWSettings)decoration);
    }
    else if (decoration instanceof Sticker)
    {
      drawSticker((Sticker)decoration);
    }
    else
    {
      System.out.println("What is it!? " + decoration.getClass());
    }
  }

  /**
   * Creates the bubble's view the first time, then reuses it; the view's id equals the decoration
   * id so later lookups by id find it.
   */
  private void drawBubble(final SpeechBubble aBubble)
  {
    FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
    BubbleViewGroup _bubbleImage = (BubbleViewGroup)_frame.findViewById(aBubble.getId());
    if (_bubbleImage == null)
    {
      // Each view's hooks call back into this activity: activation deactivates the others, edit
      // opens the editor, and a context edit shows the decoration menu.
      _bubbleImage = new BubbleViewGroup(this, getEdition(), aBubble, true)
      {
        @Override
        protected void onActivate(int id)
        {
          deactivateOthers(id, this);
        }

        @Override
        protected void edit()
        {
          editBubble(aBubble.getId());
        }

        @Override
        public void contextEdit()
        {
          showDialog(DECORATION_CONTEXT_DIALOG);
        }

      };
      _bubbleImage.setId(aBubble.getId());
      _frame.addView(_bubbleImage);
    }
    _bubbleImage.setText(aBubble.getText());
    // Writes the text back to the model unchanged before the view is told its settings changed.
    aBubble.setText(aBubble.getText());
    _bubbleImage.onSettingsChanged();
  }

  /**
   * Keeps one decoration active at a time, in both the model and the views. The view that was
   * activated is skipped so it stays active.
   */
  private void deactivateOthers(int id, View view)
  {
    currentScene().deactivateOthers(id);
    FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
    for (int i = 0; i < _frame.getChildCount(); i++)
    {
      View _child = _frame.getChildAt(i);
      if (_child instanceof IsDecoration && _child != view)
      {
        ((IsDecoration)_child).deactivate();
      }
    }
  }

  /**
   * Same scheme as drawBubble; the view gets the font named by the decoration and is told whether
   * the edition offers advanced POW features.
   */
  private void drawPow(final POWSettings aPow)
  {
    FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
    PowViewGroup _powImage = (PowViewGroup)_frame.findViewById(aPow.getId());
    if (_powImage == null)
    {
      _powImage = new PowViewGroup(this, getEdition().getFont(aPow.getFontName()), aPow, true, getEdition().isAdvancedPOWFeaturesAvailable())
      {
        @Override
        protected void onActivate(int id)
        {
          deactivateOthers(id, this);
        }

        @Override
        protected void edit()
        {
          editPow(aPow.getId());
        }

        @Override
        public void contextEdit()
        {
          showDialog(DECORATION_CONTEXT_DIALOG);
        }

      };
      _powImage.setId(aPow.getId());
      _frame.addView(_powImage);
    }
    _powImage.setText(aPow.getText());
    aPow.setText(aPow.getText());
    _powImage.onSettingsChanged();
  }

  /**
   * Same create-once-then-reuse scheme for a sticker; the view loads its image through storage.
   */
  private void drawSticker(final Sticker aSticker)
  {
    FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
    StickerViewGroup _stickerImage = (StickerViewGroup)_frame.findViewById(aSticker.getId());
    if (_stickerImage == null)
    {
      _stickerImage = new StickerViewGroup(this, aSticker, getStorage(), true)
      {
        @Override
        protected void onActivate(int id)
        {
          deactivateOthers(id, this);
        }

        @Override
        protected void edit()
        {
          editSticker(aSticker.getId());
        }

        @Override
        public void contextEdit()
        {
          showDialog(DECORATION_CONTEXT_DIALOG);
        }

      };
      _stickerImage.setId(aSticker.getId());
      _frame.addView(_stickerImage);
    }
    _stickerImage.onSettingsChanged();
  }

  @Override
  public void addFX()
  {
    if (fxPaletteView == null)
    {
      initFX();
    }
    // show the palette!
    fxPaletteView.show();
  }

  /**
   * Builds the slide-up menu and wires each entry; every entry hides the menu before it acts, and
   * the menu is added to the root layout so it sits over the scene.
   */
  private void initMenu()
  {
    mainMenuView = new SlideUpMenu(this, R.layout.slide_up_menu_scene);
    View _newStrip = mainMenuView.findViewById(R.id.new_strip);
    View _loadStrip = mainMenuView.findViewById(R.id.load_storyboard);
    View _saveStrip = mainMenuView.findViewById(R.id.save_storyboard);
    View _titleStrip = mainMenuView.findViewById(R.id.title_strip);
    View _chooseLayout = mainMenuView.findViewById(R.id.choose_layout);
    _newStrip.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mainMenuView.hide();
        startNewStrip();
      }
    });
    _loadStrip.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mainMenuView.hide();
        load();
      }
    });
    _saveStrip.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mainMenuView.hide();
        save();
      }
    });
    _titleStrip.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mainMenuView.hide();
        setTitle();
      }
    });
    _chooseLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mainMenuView.hide();
        goToChooseLayout();
      }
    });
    final ViewGroup root = (ViewGroup)findViewById(R.id.root);
    root.addView(mainMenuView);
  }

  /**
   * Adds one palette tool for each effect the edition offers; tools that are not enabled are still
   * listed, with their enabled flag passed on.
   */
  private void initFX()
  {
    fxPaletteView = new PaletteView(this, getEdition().getDefaultTextFont().getTypeface());
    final ViewGroup _root = (ViewGroup)findViewById(R.id.root);

    for (final FXFactory.FXConfig _fxc : getCSIA().getEdition().getFX())
    {
      fxPaletteView.addTool(_fxc.getIconId(), _fxc.isEnabled(), new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // A new effect object is made on each tap, so nothing carries over from one use to the
          // next.
          FX _fx = _fxc.newFX();
          _fx.initialise(getResources(), smallBitmapQuality);
          // The background manager applies the effect to the current scene's background.
          background.renderFX(SceneActivity.this, currentScene(), _fx);
          trackSceneEdit("Applied FX");
        }
      });
    }
    _root.addView(fxPaletteView);
  }

  /**
   * Makes the scene at index current and rebuilds the screen for it in this order: clear its
   * decoration views, resize the frame to its frame size, refresh buttons and background, then
   * redraw its decorations. Clearing first stops views from being added twice when this runs on a
   * scene that is already shown.
   */
  private void initWithScene(int index)
  {
    ComicStrip _strip = getStrip();
    _strip.setCurrentSceneIndex(index);
    unInitSceneDecorations(_strip.currentScene());
    reInitImageFrame(_strip.currentScene().getFrameSize());
    buttons.init(this, _strip);
    initSceneBackground(_strip.currentScene());
    initSceneDecorations(_strip.currentScene());
  }

  private void unInitScene(Scene scene)
  {
    // tidy up the scene to get ready to load
    // another one. this just removes all
    // decorations. The ui manager will tidy
    // everything else up nicely
    unInitSceneDecorations(scene);
  }

  /**
   * Rebuilds every decoration view of the current scene so child order follows the model's order.
   */
  private void redecorate()
  {
    unInitSceneDecorations(currentScene());
    initSceneDecorations(currentScene());
  }

  /**
   * Removes only the views whose ids match this scene's decorations; other children of the frame
   * stay.
   */
  private void unInitSceneDecorations(Scene scene)
  {
    final ViewGroup _frame = (ViewGroup)findViewById(R.id.frame);
    for (Decoration _decoration : scene.getDecorations())
    {
      View _child = _frame.findViewById(_decoration.getId());
      if (_child != null)
      {
        _frame.removeView(_child);
      }
    }
  }

  private void initSceneDecorations(Scene scene)
  {
    for (Decoration _decoration : scene.getDecorations())
    {
      drawDecoration(_decoration);
    }
  }

  @Override
  public void getBackgroundFromCamera()
  {
    // check whether we have permissions to write files.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      // we may need permissions from the user
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        L.alert(SceneActivity.this, getString(R.string.file_permission_required));
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, TAKE_PHOTO_FILE_PERMISSION_REQ);
      }
      else
      {
        L.i("requesting permissions");
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, TAKE_PHOTO_FILE_PERMISSION_REQ);
      }
    }
    else
    {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera app writes to the location storage provides, and handleTakePhoto later asks
      // storage for the most recent capture.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getStorage().getNextAvailableCaptureLocation());
      startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }
  }

  private void handleTakePhoto(int resultCode, Intent data)
  {
    // nothing should be done unless we get this back.
    if (resultCode != RESULT_CANCELED)
    {
      final Uri _imageFileUri = getStorage().getMostRecentCapture();
      // Asks the media scanner to index the new photo.
      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, _imageFileUri));
      setBackgroundImage(_imageFileUri);
    }
  }

  @Override
  public void getBackgroundFromGallery()
  {
    // Same image chooser as addSticker, but the result becomes the background through
    // PICK_IMAGE_REQUEST.
    Intent _intent = new Intent();
    _intent.setType("image/*");
    // choose from gallery method...
    _intent.setAction(Intent.ACTION_GET_CONTENT);
    _intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(Intent.createChooser(_intent, getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
  }

  private void handlePickBackground(Intent data)
  {
    // nothing should be done unless we get this back.
    if (data != null)
    {
      if (data.getData() != null)
      {
        // put this into the scene...
        final Uri _imageFileUri = data.getData();
        setBackgroundImage(_imageFileUri);
        trackSceneEdit("Background Picked");
      }
    }
  }

  /**
   * Sets the scene's background and redraws it together with the buttons; a null Uri changes
   * nothing.
   */
  private void setBackgroundImage(Uri uri)
  {
    if (uri != null)
    {
      Scene _scene = currentScene();
      _scene.initBackground(uri);
      initSceneBackground(_scene);
    }
  }

  private void initSceneBackground(Scene scene)
  {
    // The background is refreshed before the buttons, so the buttons see the new background state.
    background.init(this, scene);
    buttons.init(this, getStrip());
  }

  @Override
  public void confirmBackground()
  {
    background.confirm(this, currentScene());
  }

  /**
   * Discards one level at a time: the active decoration if there is one, otherwise the background
   * and every decoration, otherwise the scene itself.
   */
  @Override
  public void discard()
  {
    ComicStrip _strip = getStrip();
    // is there anything active to remove?
    Decoration _activeDecoration = _strip.currentScene().getActiveDecoration();
    if (_activeDecoration != null)
    {
      // simply remove the active item
      _strip.currentScene().removeDecoration(_activeDecoration);
      FrameLayout _frame = (FrameLayout)findViewById(R.id.frame);
      // The view is found by the decoration's id, which drawDecoration gave it.
      _frame.removeView(_frame.findViewById(_activeDecoration.getId()));
    }
    // does this slide have a background image?
    else if (_strip.currentScene().hasBackground())
    {
      // Views are removed before the scene is cleared, because after clear() their ids can no
      // longer be found from the scene.
      removeAllDecorations(_strip.currentScene());
      discardBackground();
      // clear all the settings for this scene.
      _strip.currentScene().clear();
    }
    // this is the end of the line kid!
    else
    {
      removeAllDecorations(_strip.currentScene());
      // The last remaining scene is never removed, so a strip always keeps at least one scene.
      if (_strip.getSceneCount() > 1)
      {
        _strip.removeScene(_strip.currentScene());
        // After the removal the strip reports which index is current, and the view shows that
        // scene.
        initWithScene(_strip.getCurrentSceneIndex());
      }
    }
  }

  private void discardBackground()
  {
    Scene _scene = currentScene();
    _scene.clear();
    initSceneBackground(_scene);
  }

  @Override
  public void newScene()
  {
    // The new scene goes after the current one, and goToNextScene then moves to it.
    getStrip().newScene();
    goToNextScene();
    trackStripEdit("New Scene", getStrip().getSceneCount());
  }

  /**
   * Asks for confirmation before the current strip is thrown away; only the positive button
   * discards it.
   */
  public void startNewStrip()
  {
    final AlertDialog _d = new AlertDialog.Builder(this).create();
    _d.setIcon(R.drawable.ic_new_strip);
    _d.setTitle(R.string.start_new_strip);
    _d.setMessage(getString(R.string.ok_to_discard_current_strip));

    final DialogInterface.OnClickListener _listener = new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        switch (which)
        {
        case AlertDialog.BUTTON_POSITIVE:
        {
          discardCurrentStripAndStartNew();
          break;
        }
        case AlertDialog.BUTTON_NEGATIVE:
        {
          break;
        }
        }
        _d.dismiss();
      }
    };
    _d.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yep), _listener);
    _d.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.argh_no), _listener);
    _d.show();
  }

  /**
   * Resets to a strip with one empty scene. The working directory is cleaned at once, while
   * temporary directories are cleared on a background thread. The title dialog opens last, so the
   * new strip gets a title straight away.
   */
  private void discardCurrentStripAndStartNew()
  {
    prepareForNewStrip();
    getStorage().cleanWorkingDir();
    newStrip().newScene();
    initWithScene(0);
    new AsyncTask<Void, Integer, Void>()
    {
      @Override
      protected Void doInBackground(Void... params)
      {
        // clear out temporary files such as stickers that are no longer required.
        FileManager.clearTempDirs(getApplicationContext());
        return null;
      }
    }.execute();
    trackStripEdit("New Strip");
    // put a title please.
    showDialog(EDIT_TITLE_DIALOG);
  }

  /**
   * Removes the views of the current scene's decorations while the scene can still be reached,
   * then drops the strip. With no strip loaded it does nothing.
   */
  private void prepareForNewStrip()
  {
    if (getStrip() != null)
    {
      if (currentScene() != null)
      {
        removeAllDecorations(currentScene());
      }
      removeStrip();
    }
  }

  private void removeAllDecorations(Scene scene)
  {
    ViewGroup _frame = (ViewGroup)findViewById(R.id.frame);
    for (Decoration _decoration : scene.getDecorations())
    {
      View _child = _frame.findViewById(_decoration.getId());
      _frame.removeView(_child);
    }
  }

  /**
   * Posted to the main handler so it runs after the current callback, once the layout area has
   * measured sizes to read.
   */
  private void ensureCorrectScale()
  {
    Handler _handler = new Handler();
    _handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        View _v = findViewById(R.id.layout_area);
        int _width = _v.getMeasuredWidth();
        // The 8 pixels match the margin kept in reInitImageFrame.
        int _height = _v.getMeasuredHeight() - 8;
        List<Scene> _scenes = getStrip().getScenes();
        // Every scene gets a factor for its own frame size, not only the current one.
        for (Scene _scene : _scenes)
        {
          float _scaleFactor = getSceneScale(_width, _height, _scene);
          for (Decoration _decoration : _scene.getDecorations())
          {
            _decoration.setScaleFactor(_scaleFactor);
          }
        }
      }
    });
  }

  /**
   * Only shows the file-name dialog; the save itself starts from that dialog's callback.
   */
  private void save()
  {
    // show a dialog to let the user supply a filename
    showDialog(SAVE_STORYBOARD_DIALOG);
  }

  private void load()
  {
    // The result comes back as LOAD_STRIP_REQUEST, and the decorations are then rescaled.
    Intent _intent = new Intent(getApplicationContext(), LoadActivity.class);
    startActivityForResult(_intent, LOAD_STRIP_REQUEST);
  }

  /**
   * Runs on the worker thread. It returns the exception rather than throwing it, and returns null
   * both on success and when there is no strip or no scene to export.
   */
  private Exception save(String filename)
  {
    try
    {
      ComicStrip _strip = getStrip();
      if (_strip != null)
      {
        if (_strip.getSceneCount() > 0)
        {
          getStorage().exportStrip(filename, _strip);
        }
      }
    }
    catch (ComicStripIOException e)
    {
      L.e("failed to save", e);
      return e;
    }
    return null;
  }

  private void setTitle()
  {
    showDialog(EDIT_TITLE_DIALOG);
  }

  @Override
  public void setCaption()
  {
    showDialog(EDIT_CAPTION_DIALOG);
  }

  /**
   * Callback that createTextDialog uses to hand over the entered text.
   */
  interface GotText
  {
    void got(String text);
  }

  interface UriCallback
  {
    void withUri(Uri uri);
  }

  /**
   * Callback run on the UI thread when asyncSaveAndThen finishes.
   */
  interface Then
  {
    void invoke();
  }
}
