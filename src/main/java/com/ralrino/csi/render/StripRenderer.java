/*
 * Turns a comic strip into one image by building an off-screen view tree, measuring it, laying it
 * out, drawing it into a Bitmap and storing that bitmap through FileManager. render is the entry
 * point. It stacks a title row above the frames, using row layouts from the style's layout plan
 * when the style is MEME or every frame is standard-sized, and a FlowLayout otherwise. Each frame
 * view nests the decoded background image, its decoration overlays and an optional caption. Memory
 * is checked twice: once to pick the decode quality of the frame images and once to pick the
 * bitmap config of the final image.
 */
package com.ralrino.csi.render;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrino.csi.FileManager;
import com.ralrino.csi.R;
import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.ComicStripLayoutPlan;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.LayoutStyle;
import com.ralrino.csi.domain.POWSettings;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage;
import com.ralrino.csi.domain.io.Streams;
import com.ralrino.csi.ui.BubbleViewGroup;
import com.ralrino.csi.ui.PowViewGroup;
import com.ralrino.csi.ui.StickerViewGroup;
import com.ralrino.csi.ui.TitleView;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Responsible for rendering out a comic strip.
 */
public class StripRenderer {
  private Context ctx;
  private Edition edition;
  private Typeface font;
  private Storage storage;
  private DateFormat dateFormat;

  public StripRenderer(Storage storage, Context ctx, Edition edition) {
    super();
    this.ctx = ctx;
    this.edition = edition;
    // The edition's default text typeface, kept for frame captions.
    this.font = edition.getDefaultTextFont().getTypeface();
    this.storage = storage;
    dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
  }

  public Uri render(ComicStrip strip, boolean share) {
    L.i("Rendering " + strip.getSceneCount() + " frames.");

    // Scale down the bitmaps if we don't have enough RAM to hold one for
    // each frame at the highest quality at the same time
    BitmapQuality quality = calculateFrameQuality(strip);
    // A sample rate above 1 or any config other than ARGB_8888 means the frames are decoded below
    // full quality; this check only logs that.
    if(quality.getSampleRate() > 1 || quality.getConfig() != Bitmap.Config.ARGB_8888) {
      L.w("Reducing quality of frame images due to insufficient memory");
    }
    // Example: a style maximum of 360 and a widest frame of 400 pixels give a strip width of 410,
    // because getWidestScene adds 10.
    int width = Math.max(strip.getStyle().getMaxWidth(), getWidestScene(strip));
    LinearLayout tmpLayout = newStripLayoutForExport(width);
    tmpLayout.addView(newTitleLayoutForExport(strip));

    // For modes with equally sized frames or when several rows are used to display a single frame
    if(LayoutStyle.MEME.equals(strip.getStyle()) || !anyNonStandardWidthSizesUsed(strip.getScenes())) {
      // An empty scene list counts as all standard, so it also takes this branch. Each row of the
      // plan becomes a horizontal LinearLayout, and each cell's index picks the scene drawn there.
      for(ComicStripLayoutPlan.Row row : strip.getStyle().createLayoutPlan(strip.getSceneCount())) {
        LinearLayout rowLayout = newRowLayoutForExport();
        for(ComicStripLayoutPlan.Cell cell : row) {
          Scene scene = strip.getScene(cell.getIndex());
          rowLayout.addView(createSceneViewForExport(
              quality, scene, scene.getFrameSize().getWidth(), scene.getFrameSize().getHeight()));
        }
        tmpLayout.addView(rowLayout);
        // Requests a garbage collection after each row, while decoded frame bitmaps accumulate.
        System.gc();
      }
    }

    // For modes where frames can be different widths or sizes
    else {
      // The scene views carry LinearLayout.LayoutParams, which FlowLayout converts to its own
      // params, keeping only width and height, when they are added.
      FlowLayout flowLayout = new FlowLayout(ctx, 5, 5);
      tmpLayout.addView(flowLayout);
      for (Scene scene : strip.getScenes()) {
        flowLayout.addView(createSceneViewForExport(
            quality, scene, scene.getFrameSize().getWidth(), scene.getFrameSize().getHeight()));
      }
    }

    // AT_MOST lets the strip be narrower than width, and UNSPECIFIED lets the height grow to hold
    // every row, so the measured size covers the whole strip.
    tmpLayout.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    // The quality is chosen again for the output image. At 4 bytes per ARGB_8888 pixel, a 410 x
    // 1200 strip asks for 1,968,000 bytes.
    quality = BitmapQuality.get((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
    quality.prepare(
        tmpLayout.getMeasuredWidth() * tmpLayout.getMeasuredHeight() * 4);
    if(quality.getSampleRate() > 1 || quality.getConfig() != Bitmap.Config.ARGB_8888) {
      L.w("Reducing quality of rendered image due to insufficient memory");
    }

    // The tree is never attached to a window, so layout must be called here by hand before draw
    // gives the views their bounds.
    tmpLayout.layout(
        0, 0, tmpLayout.getMeasuredWidth(), tmpLayout.getMeasuredHeight());
    tmpLayout.setVisibility(View.VISIBLE);
    Bitmap bitmap = Bitmap.createBitmap(
        tmpLayout.getMeasuredWidth(), tmpLayout.getMeasuredHeight(), quality.getConfig());
    // Drawing into a Canvas backed by the bitmap renders the whole view tree into the image.
    tmpLayout.draw(new Canvas(bitmap));

    try {
      // share stores a temporary image meant for sharing; otherwise a new image is stored. Either
      // way the stored image's Uri is returned.
      if(share) {
        return FileManager.storeAsShareableTempImage(ctx, bitmap);
      }
      return FileManager.storeAsNewImage(bitmap);
    }
    catch (Exception e) {
      L.e("Failed to store shareable strip", e);
      // Any storage failure is logged and rethrown unchecked, so callers get a RuntimeException
      // rather than a null Uri.
      throw new RuntimeException(e);
    }
  }

  private BitmapQuality calculateFrameQuality(ComicStrip strip) {
    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    BitmapQuality.Accumulator accumulator = new BitmapQuality.Accumulator(activityManager);
    for(Scene scene : strip.getScenes()) {
      // The frame size of each scene, and whether it has a non-blank caption, feed the
      // accumulator, which derives one quality for all frames.
      accumulator.add(scene.getFrameSize(), hasCaption(scene.getCaption()));
    }
    return accumulator.getQuality();
  }

  /**
   * Null, empty and whitespace-only captions all count as no caption.
   */
  private boolean hasCaption(String caption) { return caption != null && caption.trim().length() > 0; }

  private int getWidestScene(ComicStrip strip) {
    int width = 0;
    for(Scene scene : strip.getScenes()) {
      width = Math.max(width, scene.getFrameSize().getWidth());
    }

    // Pad for the border and padding drawn around each frame
    width += 10;
    return width;
  }

  private boolean anyNonStandardWidthSizesUsed(List<Scene> scenes) {
    if(scenes.isEmpty()) return false;
    for(Scene scene : scenes) {
      // A single frame that differs from FrameSize.STANDARD is enough to switch render to the flow
      // layout.
      if(!FrameSize.STANDARD.equals(scene.getFrameSize())) return true;
    }
    return false;
  }

  private LinearLayout newStripLayoutForExport(int width) {
    LinearLayout layout = new LinearLayout(ctx);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(lp);
    layout.setBackgroundColor(Color.WHITE);
    layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    return layout;
  }

  private LinearLayout newRowLayoutForExport() {
    LinearLayout layout = new LinearLayout(ctx);
    // Rows match the strip width and centre their frames, so a row with fewer frames sits in the
    // middle.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setLayoutParams(lp);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setBackgroundColor(Color.WHITE);
    return layout;
  }

  private View createSceneViewForExport(BitmapQuality quality, Scene scene, int width, int height) {
    // View for saving the scene as an image
    ImageView imageView = new ImageView(ctx);
    // The view is 4 pixels larger in each dimension to hold the 2-pixel padding, which lets the
    // black background show as a border.
    imageView.setLayoutParams(new ViewGroup.LayoutParams(width + 4, height + 4));
    // FIT_CENTER scales the bitmap to fit inside the padded area while keeping its aspect ratio.
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setImageBitmap(getImageBitmap(quality, scene));
    imageView.setPadding(2,2,2,2);
    imageView.setBackgroundColor(Color.BLACK);

    // Add the image view wrapped in a outlining container
    LinearLayout layout = new LinearLayout(ctx);
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.setLayoutParams(containerParams);
    layout.setOrientation(LinearLayout.VERTICAL);
    // The white container adds 3 pixels around the bordered image, which separates neighbouring
    // frames.
    layout.setPadding(3,3,3,3);
    layout.setBackgroundColor(Color.WHITE);

    // The FrameLayout stacks the decorations over the image at the same size, so the overlays
    // share the image's coordinate space.
    FrameLayout frameLayout = new FrameLayout(ctx);
    ViewGroup.LayoutParams imagelp = new ViewGroup.LayoutParams(width + 4, height + 4);
    frameLayout.setLayoutParams(imagelp);
    frameLayout.addView(imageView);
    layout.addView(frameLayout);

    // Overlay all decorations
    for (Decoration decoration : scene.getDecorations()) {
      // The type is tested on the original decoration, but the scaled copy is what gets drawn.
      // Anything that is neither a SpeechBubble nor POWSettings must be a Sticker, or the cast
      // throws ClassCastException.
      Decoration scaled = decoration.scaleForOutput();
      if(decoration instanceof SpeechBubble) {
        // The anonymous subclasses give empty bodies to the edit and activation hooks, so the
        // overlay only draws.
        BubbleViewGroup bubble = new BubbleViewGroup(ctx, edition, (SpeechBubble) scaled, false) {
          protected void edit() {}
          protected void onActivate(int touched) {}
          public void contextEdit() {}
        };
        frameLayout.addView(bubble);
      }
      else if(decoration instanceof POWSettings) {
        POWSettings pow = (POWSettings) scaled;
        Font powFont = edition.getFont(pow.getFontName());
        PowViewGroup g = new PowViewGroup(ctx, powFont, pow, false, false) {
          protected void edit() {}
          protected void onActivate(int touched) {}
          public void contextEdit() {}
        };
        frameLayout.addView(g);
      }
      else {
        Sticker sticker = (Sticker) scaled;
        StickerViewGroup group = new StickerViewGroup(ctx, sticker, storage, false) {
          protected void edit() {}
          protected void onActivate(int touched) {}
          public void contextEdit() {}
        };
        frameLayout.addView(group);
      }
    }

    if(scene.hasCaption()) {
      TextView caption = new TextView(ctx);
      // The caption is as wide as the frame image without its border, and setSingleLine(false)
      // lets it wrap onto several lines.
      ViewGroup.LayoutParams textlp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
      caption.setTypeface(font);
      caption.setSingleLine(false);
      caption.setLayoutParams(textlp);
      // Text sizes here are in raw pixels, matching the pixel-sized frames rather than the screen
      // density.
      caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
      caption.setTextColor(Color.BLACK);
      caption.setPadding(10,10,10,10);
      caption.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
      caption.setText(scene.getCaption());
      layout.addView(caption);
    }

    return layout;
  }

  @SuppressLint("NewApi")
  private Bitmap getImageBitmap(BitmapQuality quality, Scene scene) {
    InputStream in = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // With inScaled false the image decodes at its stored pixel size, without density scaling.
      options.inScaled = false;
      options.inPreferredConfig = quality.getConfig();
      // inPreferQualityOverSpeed is set only on platform levels that provide it.
      if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.GINGERBREAD_MR1) {
        options.inPreferQualityOverSpeed = true;
      }

      in = storage.openImageInputStreamForCurrentStrip(scene.getBackground().getCurrentUri());
      return BitmapFactory.decodeStream(in, null, options);
    }
    catch (Exception e) {
      // A failure to open or decode logs the error and returns null, so the frame shows only its
      // black background.
      L.e("loading bitmap", e);
      return null;
    } finally {
      Streams.close(in);
    }
  }

  private LinearLayout newTitleLayoutForExport(ComicStrip strip) {
    LinearLayout layout = new LinearLayout(ctx);
    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.HORIZONTAL);
    // Bottom gravity aligns the title and the logo along their bottom edges.
    layout.setGravity(Gravity.BOTTOM);
    layout.setBackgroundColor(Color.WHITE);

    if(strip.hasTitle()) {
      TitleView title = new TitleView(ctx);
      title.setTypeface(edition.getTitleFont().getTypeface());
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 108);
      title.setText(strip.getTitle());
      layout.addView(title);
    }

    LinearLayout spacer = new LinearLayout(ctx);
    // The zero-size spacer with weight 1 takes all the leftover width, which pushes the logo to
    // the right edge.
    LinearLayout.LayoutParams spacerlp = new LinearLayout.LayoutParams(0, 0);
    spacerlp.weight = 1;
    spacer.setLayoutParams(spacerlp);
    layout.addView(spacer);

    // Only lite editions get a logo.
    if(edition.isLite()) layout.addView(newLogoForLayout(strip));

    return layout;
  }

  private View newLogoForLayout(ComicStrip strip) {
    // With a title, the logo is a 96 x 96 launch icon with 20 pixels of right padding; without
    // one, it is three words in the title font.
    if(strip.hasTitle()) {
      ImageView imageView = new ImageView(ctx);
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      imageView.setImageResource(R.drawable.launch_icon);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(96,96);
      lp.gravity = Gravity.CENTER;
      imageView.setLayoutParams(lp);
      imageView.setPadding(0,0,20,0);
      return imageView;
    }
    else {
      LinearLayout layout = new LinearLayout(ctx);
      layout.setGravity(Gravity.BOTTOM);
      layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      layout.setOrientation(LinearLayout.HORIZONTAL);

      Typeface f = edition.getTitleFont().getTypeface();
      TextView logoText1 = new TextView(ctx);
      logoText1.setTypeface(f);
      TextView logoText2 = new TextView(ctx);
      logoText2.setTypeface(f);
      TextView logoText3 = new TextView(ctx);
      logoText3.setTypeface(f);
      logoText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
      logoText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
      logoText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
      logoText1.setText("Comic ");
      logoText2.setText("Strip ");
      logoText3.setText("It! ");
      // The first and third words share one colour, and the middle word has another.
      logoText1.setTextColor(Color.parseColor("#f77b00"));
      logoText2.setTextColor(Color.parseColor("#007b00"));
      logoText3.setTextColor(Color.parseColor("#f77b00"));

      layout.addView(logoText1);
      layout.addView(logoText2);
      layout.addView(logoText3);

      return layout;
    }
  }
}
