/*
 * Renders the current comic strip to an image file, shows it for pan and zoom, and lets the user
 * save or share it from a slide-up menu. On each onResume, unless the upgrade nag takes over,
 * createStripImage starts renderComicStrip. That method runs StripRenderer on an AsyncTask behind
 * a progress dialog and hands the resulting Uri to a callback on the UI thread. The callback
 * stores uri, decodes the file into bitmap and binds a PreviewTouchController to the image view;
 * saving needs bitmap and sharing needs uri. The sharing flag lets the activity survive the pause
 * caused by the share screen, since any other pause finishes it.
 */
package com.ralrino.csi;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrino.FileNameNormalizer;
import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Streams;
import com.ralrino.csi.render.StripRenderer;
import com.ralrino.csi.ui.SlideUpMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PreviewActivity extends CSIAActivity {
    /**
     * Id of the managed dialog that asks for a file name before saving.
     */
    private static final int SAVE_RENDERED_STRIP_DIALOG = 1;
    /**
     * Holds the result of the last decode, so it is null until a decode succeeds or after one
     * fails; save writes this bitmap.
     */
    private Bitmap bitmap;
    private SlideUpMenu menu;
    /**
     * The rendered file, set before decoding, so sharing can work even when the decode fails.
     */
    private Uri uri;
    /**
     * True from the start of a share until the next onResume or a share failure.
     */
    private boolean sharing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ImageView _menuButton = (ImageView)findViewById(R.id.preview_menu);
        // menu is assigned in initMenu just below, which runs before any click can arrive.
        _menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
        initMenu();

        Edition _edition = getEdition();
        ViewGroup _root = (ViewGroup) findViewById(R.id.preview_root);
        _edition.maybeShowAdvert(this, _root);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the preview, except one caused by sharing or one while the activity is
        // already finishing.
        if (!(sharing || isFinishing())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front, so a share that was under way has ended.
        sharing = false;
        // When maybeUpgradeNag returns true, no strip is rendered on this resume.
        if (!getCSIA().maybeUpgradeNag(this)) {
            createStripImage();
            trackNavigation("Previewed");
        }
    }

    private void initMenu() {
        menu = new SlideUpMenu(this, R.layout.slide_up_menu_preview);
        ViewGroup _root = (ViewGroup) findViewById(R.id.preview_root);
        _root.addView(menu);
        View _saveStrip = menu.findViewById(R.id.save_strip);
        View _shareStrip = menu.findViewById(R.id.share_strip);
        _saveStrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a decoded bitmap; the menu hides on both paths.
                if (bitmap != null) {
                    showDialog(SAVE_RENDERED_STRIP_DIALOG);
                    trackStripEdit("saved_comic_strip_image");
                } else {
                    trackProblem("no_bitmap_to_save");
                }
                menu.hide();
            }
        });
        _shareStrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs only the rendered file's uri, not the bitmap.
                if (uri != null) {
                    share(uri);
                    track("viral_activity", "Shared Comic Strip Image");
                } else {
                    trackProblem("no_bitmap_to_share");
                }
                menu.hide();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int aType) {
        if (SAVE_RENDERED_STRIP_DIALOG == aType) {
            // The callback reads the bitmap field when the name arrives, not when the dialog is
            // built, so a dialog created once still saves the latest render.
            return createTextDialog(R.string.save_strip, new SceneActivity.GotText() {
                @Override
                public void got(String aText) {
                    save(aText, bitmap);
                }
            });
        }
        return super.onCreateDialog(aType);
    }

    @Override
    protected void onPrepareDialog(int aType, Dialog aDialog) {
        if (SAVE_RENDERED_STRIP_DIALOG == aType) {
            // Runs every time the dialog is shown, so the name box is refilled with the strip
            // title each time.
            EditText _caption = (EditText) aDialog.findViewById(R.id.caption);
            _caption.setText(getStrip().getTitle());
            _caption.requestFocus();
        }
        super.onPrepareDialog(aType, aDialog);
    }

    private void createStripImage() {
        try {
            renderComicStrip(new SceneActivity.UriCallback() {
                @Override
                public void withUri(Uri aUri) {
                    uri = aUri;
                    BitmapFactory.Options _opts;
                    ImageView _view = (ImageView) findViewById(R.id.preview_image);
                    PreviewTouchController _controller = new PreviewTouchController();
                    InputStream _in = null;
                    try {
                        // BitmapQuality is chosen from the ActivityManager and prepared against
                        // the file before its sample rate and config are read.
                        BitmapQuality _quality = BitmapQuality.get((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
                        _quality.prepare(getContentResolver(), aUri);
                        _in = getContentResolver().openInputStream(aUri);
                        _opts = new BitmapFactory.Options();
                        // inScaled false stops density scaling; a sample rate of 2 would decode a
                        // 2000 by 600 file as 1000 by 300.
                        _opts.inScaled = false;
                        _opts.inJustDecodeBounds = false;
                        _opts.inSampleSize = _quality.getSampleRate();
                        _opts.inPreferredConfig = _quality.getConfig();
                        _opts.inDither = true;
                        bitmap = BitmapFactory.decodeStream(_in, null, _opts);
                        // decodeStream returns null when the data cannot be decoded, and that case
                        // is reported with the uri; only a real bitmap is shown and made
                        // touchable.
                        if (bitmap == null) {
                            L.alert(PreviewActivity.this, String.format(getString(R.string.preview_file_empty), aUri));
                        } else {
                            _view.setImageBitmap(bitmap);
                            _controller.init(_view, bitmap, getResources().getDisplayMetrics());
                            _view.setOnTouchListener(_controller);
                        }
                    } catch (IOException aE) {
                        L.e("Problem while trying to open preview image", aE);
                        L.alert(PreviewActivity.this, getString(R.string.unable_to_open_preview_image));
                    } finally {
                        // The stream is closed on every path, including after an IOException.
                        Streams.close(_in);
                    }
                }
            }, true);
        } catch (ComicStripIOException e) {
            L.e("Problem sharing", e);
            this.finish();
        }
    }

    private void save(String aFileName, Bitmap aBitmap) {
        String _fileName;
        try {
            // Normalizing may leave an empty name, and then the store picks its own name; a name
            // already in use asks before writing.
            _fileName = FileNameNormalizer.normalize(aFileName);
            if (_fileName.length() == 0) {
                Uri _uri = FileManager.storeAsNewImage(aBitmap);
                // Each successful store is followed by a media scan and a message showing the new
                // uri.
                triggerMediaScanner(_uri);
                L.alert(this, String.format(getString(R.string.image_saved_as), _uri.toString()));
            } else {
                if (FileManager.exists(_fileName)) {
                    requestOverwrite(aBitmap, _fileName);
                } else {
                    Uri _uri = FileManager.storeAsNewImage(aBitmap, _fileName);
                    triggerMediaScanner(_uri);
                    L.alert(this, String.format(getString(R.string.image_saved_as), _uri.toString()));
                }
            }
        } catch (ComicStripIOException e) {
            // Any ComicStripIOException from normalizing or storing ends in the same failure
            // message.
            L.alert(this, getString(R.string.failed_to_save));
        }
    }

    private void requestOverwrite(final Bitmap aBitmap, final String aFilename) {
        // The positive button stores with the same call as a fresh named save; the negative button
        // only dismisses.
        final AlertDialog _d = new AlertDialog.Builder(this).create();
        _d.setIcon(R.drawable.ic_save);
        _d.setTitle(R.string.overwrite_existing);
        _d.setMessage(String.format(getString(R.string.file_exists), aFilename));
        _d.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.overwrite), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Uri _uri = FileManager.storeAsNewImage(aBitmap, aFilename);
                    triggerMediaScanner(_uri);
                    L.alert(PreviewActivity.this, String.format(getString(R.string.image_saved_as), _uri.toString()));
                } catch (ComicStripIOException e) {
                    L.alert(PreviewActivity.this, getString(R.string.failed_to_save));
                }
            }
        });
        _d.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _d.dismiss();
            }
        });
        _d.show();
    }

    private void triggerMediaScanner(Uri aUri) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the file at aUri to the
        // media store.
        Intent _scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, aUri);
        sendBroadcast(_scanIntent);
    }

    private void share(Uri aUri) {
        try {
            // Set first so that the pause caused by the share screen does not finish this
            // activity; the catch resets it if sharing fails.
            sharing = true;
            // FileProvider turns the file path behind aUri into a content URI whose authority is
            // the package name. A provider must be declared with that authority and a path
            // covering the file, or this call throws and the catch runs.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), new File(aUri.getPath()));
            String _to = "";
            //noinspection ConstantConditions
            String[] emails = _to.split(",");
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            Intent _share = ShareCompat.IntentBuilder.from(PreviewActivity.this)
                    .setStream(contentUri)
                    .setType("image/jpg")
                    .getIntent()
                    .putExtra(Intent.EXTRA_EMAIL, emails)
                    .putExtra(Intent.EXTRA_SUBJECT, "#comicstripit")
                    .putExtra(Intent.EXTRA_TEXT, "#comicstripit ")
                    .setAction(Intent.ACTION_SEND)
                    .setDataAndType(contentUri, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(_share);
        } catch (Exception e) {
            sharing = false;
            L.alert(getApplicationContext(), getString(R.string.unable_to_share));
        }
    }

    private void renderComicStrip(final SceneActivity.UriCallback aUriCallback, final boolean anIsTemp) throws ComicStripIOException {
        // Indeterminate, non-cancelable progress dialog, dismissed in onPostExecute whatever the
        // outcome.
        final ProgressDialog _d = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.creating_strip), true, false);
        AsyncTask<Void, Integer, Uri> _task = new AsyncTask<Void, Integer, Uri>() {
            private Throwable throwable;

            @Override
            protected Uri doInBackground(Void... aParams) {
                // Any Throwable, OutOfMemoryError included, is kept in throwable and turned into a
                // null result, so the failure is handled on the UI thread.
                try {
                    StripRenderer _renderer = new StripRenderer(getStorage(), getApplicationContext(), getEdition());
                    return _renderer.render(getStrip(), anIsTemp);
                } catch (Throwable aE) {
                    throwable = aE;
                    return null;
                }
            }

            // On the UI thread a Uri goes to the callback. Otherwise an out-of-memory failure gets
            // its own dialog, and any other failure gets the save failure message.
            @Override
            protected void onPostExecute(Uri aUri) {
                _d.dismiss();
                if (aUri != null) {
                    aUriCallback.withUri(aUri);
                } else {
                    if (throwable instanceof OutOfMemoryError) {
                        notifyOfMemoryError();
                    } else {
                        L.alert(getApplicationContext(), getString(R.string.failed_to_save));
                    }
                }
            }
        };
        _task.execute();
    }

    /**
     * Its OK button closes the dialog and finishes the activity, since there is no image to show.
     */
    private void notifyOfMemoryError() {
        AlertDialog.Builder _insufficientMemoryDialog = new AlertDialog.Builder(this);
        _insufficientMemoryDialog.setTitle(R.string.failed_to_render);
        _insufficientMemoryDialog.setMessage(R.string.insufficient_memory);
        _insufficientMemoryDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        _insufficientMemoryDialog.show();
        track("memory_error", "preview_render");
    }
}
