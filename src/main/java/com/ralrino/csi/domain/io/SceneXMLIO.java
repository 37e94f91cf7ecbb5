/*
 * Turns a comic scene to and from XML, one element per frame and one child element per decoration.
 * The write side takes an XmlSerializer and emits a frame element with its background attributes,
 * then a decs element holding one bubble, pow or sticker element per decoration. The read side is
 * handed an XmlPullParser already positioned on such an element; read fills in the frame's own
 * fields, and readBubble, readPow or readSticker each build one decoration and add it to the
 * scene. Points and sizes travel as "XxY" strings, so toString and parsePointF must stay in step.
 */
package com.ralrino.csi.domain.io;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;

import com.ralrino.csi.domain.BubbleStyle;
import com.ralrino.csi.domain.BubbleType;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.POW;
import com.ralrino.csi.domain.PowStyle;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.SceneBackground;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.StickerDecorationSettings;
import com.ralrino.csi.domain.TextDecoration;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SceneXMLIO {

	static final String BUBBLE = "bubble";
	static final String POW = "pow";
	static final String STICKER = "sticker";

    static final String DECORATIONS = "decs";
    static final String FRAME = "frame";

    private static final String ID = "id";
    private static final String SIZE = "size";
    private static final String CAPTION = "caption";
    private static final String CENTRE = "centre";
    private static final String TAIL = "tail";
    private static final String KNEE = "knee";
    private static final String LOCKED = "locked";
    private static final String TRANSFORM = "transform";
    private static final String BUBBLE_TYPE = "type";
    private static final String FILL = "fill";
    private static final String STROKE = "stroke";
    private static final String FONT_SIZE = "font-size";
    private static final String TEXT = "text";
    private static final String FONT = "font";
    private static final String ANGLE = "angle";
    private static final String SCALE = "scale";
    private static final String STROKE_RATIO = "stroke-ratio";
    private static final String HIGHLIGHT = "highlight";
    private static final String HIGHLIGHT_RATIO = "highlight-ratio";
    private static final String SHADOW = "shadow";
    private static final String SHADOW_RATIO = "shadow-ratio";
    private static final String SHADOW_OFFSET = "shadow-offset";
    private static final String FILLA = "filla";
    private static final String FILLB = "fillb";
    private static final String FILL_X1 = "x1";
    private static final String FILL_Y1 = "y1";
    private static final String FILL_X2 = "x2";
    private static final String FILL_Y2 = "y2";
    private static final String SOURCE_URI = "source-uri";
    private static final String CURRENT_URI = "current-uri";
    private static final String CURVE_CONTROL = "curve_control";

    /**
     * Caption and the two background URIs are written as attributes of the frame element itself,
     * so the decs child must be started only after every frame attribute, since a serializer takes
     * no more attributes once a child tag is open.
     */
    public static void write(int index, Scene scene, XmlSerializer writer) throws Exception {

		writer.startTag("", FRAME);
        String name = scene.getFrameSize().name();
        writer.attribute("", SIZE, name);
        writer.attribute("", CAPTION, scene.getCaption());

        SceneBackground background = scene.getBackground();
        if (background.getSourceUri() != null) {
            writer.attribute("", SOURCE_URI, background.getSourceUri().toString());
        }
        if (background.getCurrentUri() != null) {
            writer.attribute("", CURRENT_URI, background.getCurrentUri().toString());
        }

        writer.attribute("", LOCKED, background.isLocked() ? "true" : "false");
        // Matrix.toShortString gives three bracketed rows such as "[1.0, 0.0, 0.0][0.0, 1.0,
        // 0.0][0.0, 0.0, 1.0]", which is the shape parseMatrix reads back.
        writer.attribute("", TRANSFORM, scene.getBackgroundTransform().toShortString());

        writer.startTag("", DECORATIONS);
		write(scene.getDecorations(), writer);
		writer.endTag("", DECORATIONS);
		
		writer.endTag("", FRAME);
	}
	
	/**
	 * Decorations are written in list order, so they come back in the same order when read; any
	 * decoration that matches none of the three checks is left out of the file.
	 */
	private static void write(List<Decoration> decorations, XmlSerializer writer) throws Exception {
		for (Decoration decoration : decorations) {
			if (decoration instanceof SpeechBubble) {
				write((SpeechBubble) decoration, writer);
			} else if (decoration instanceof TextDecoration) {
				write((POW) decoration, writer);
			} else if (decoration instanceof Sticker) {
                write((Sticker) decoration , writer);
            }
		}
	}
	
	private static void write(SpeechBubble decoration, XmlSerializer writer) throws Exception {
		writer.startTag("", BUBBLE);
		writer.attribute("", ID, decoration.getId() + "");
		writer.attribute("", CENTRE, toString(decoration.getCentre()));
		writer.attribute("", TAIL, toString(decoration.getTail()));
		writer.attribute("", KNEE, toString(decoration.getTailKnee()));
		// Width and height share the point encoding, e.g. 120.0 by 80.0 gives "120.0x80.0", so the
		// reader can use parsePointF for it.
		writer.attribute("", SIZE, decoration.getWidth() + "x" + decoration.getHeight());
		writer.attribute("", SCALE, "" + decoration.getScaleFactor());
		writer.attribute("", TEXT, decoration.getText());
		writer.attribute("", STROKE, decoration.getStyle().getStroke() + "");
		writer.attribute("", FILL, decoration.getStyle().getFill() + "");
		writer.attribute("", BUBBLE_TYPE, decoration.getType().name());
		writer.attribute("", FONT_SIZE, "" + decoration.getFontSize());
        // A missing font name is stored as an empty string, so after a round trip the bubble
        // carries "" rather than null.
        writer.attribute("", FONT, decoration.getFontName() != null ? decoration.getFontName() : "");
		writer.endTag("", BUBBLE);
	}
	
	private static void write(POW decoration, XmlSerializer writer) throws Exception {
		writer.startTag("", POW);
		writer.attribute("", ID, decoration.getId() + "");
		writer.attribute("", CENTRE, toString(decoration.getCentre()));
		writer.attribute("", SIZE, decoration.getWidth() + "x" + decoration.getHeight());
		writer.attribute("", SCALE, "" + decoration.getScaleFactor());
		writer.attribute("", ANGLE, "" + decoration.getRotation());
		writer.attribute("", TEXT, decoration.getText());
		writer.attribute("", FONT_SIZE, "" + decoration.getFontSize());
        writer.attribute("", FONT, decoration.getFontName() != null ? decoration.getFontName() : "");
        // The file always holds a curve control; when the pow has none, its centre is written in
        // its place.
        PointF curveControl = decoration.getCurveControl();
        if (curveControl == null) {
            curveControl = decoration.getCentre();
        }
        writer.attribute("", CURVE_CONTROL, toString(curveControl));
		PowStyle style = decoration.getTextStyle();
		writer.attribute("", STROKE, "" + style.getStrokeColour());
		writer.attribute("", STROKE_RATIO, "" + style.getStrokeRatio());
        writer.attribute("", HIGHLIGHT, "" + style.getHighlightColour());
        writer.attribute("", HIGHLIGHT_RATIO, "" + style.getHighlightRatio());
        writer.attribute("", SHADOW, "" + style.getShadowColour());
        writer.attribute("", SHADOW_RATIO, "" + style.getShadowRatio());
        writer.attribute("", SHADOW_OFFSET, "" + style.getShadowOffset());
        writer.attribute("", FILLA, "" + style.getFillA());
        writer.attribute("", FILLB, "" + style.getFillB());
        writer.attribute("", FILL_X1, "" + style.getFillX1());
        writer.attribute("", FILL_Y1, "" + style.getFillY1());
        writer.attribute("", FILL_X2, "" + style.getFillX2());
        writer.attribute("", FILL_Y2, "" + style.getFillY2());

        writer.endTag("", POW);
	}


    private static void write(Sticker decoration, XmlSerializer writer) throws Exception {
        writer.startTag("", STICKER);
        writer.attribute("", ID, decoration.getId() + "");
        writer.attribute("", CENTRE, toString(decoration.getCentre()));
        writer.attribute("", SCALE, "" + decoration.getScaleFactor());
        writer.attribute("", ANGLE, "" + decoration.getRotation());
        writer.attribute("", SIZE, decoration.getWidth() + "x" + decoration.getHeight());
        // This attribute holds the sticker's own size scale, kept apart from the scale factor
        // stored under SCALE.
        writer.attribute("", "sizescale", "" + decoration.getScale());
        writer.attribute("", SOURCE_URI, decoration.getImageUri().toString());
        writer.endTag("", STICKER);
    }

    /**
     * Joins the two coordinates with "x", e.g. (3.5, 7.0) gives "3.5x7.0"; parsePointF splits on
     * the same character.
     */
    private static String toString(PointF pointF) {
		String x = "" + pointF.x;
		String y = "" + pointF.y;
		return x + "x" + y;
	}

	
	/**
	 * The frame size falls back to STANDARD when the attribute is absent, while an unknown name
	 * makes FrameSize.valueOf throw. The current URI is only looked at when a source URI exists,
	 * and any locked value other than exactly "true", including a missing one, unlocks the
	 * background.
	 */
	public static void read(Scene scene, Context context, XmlPullParser reader) throws Exception {
        String size = reader.getAttributeValue("", SIZE);
        scene.setFrameSize(size != null ? FrameSize.valueOf(size) : FrameSize.STANDARD);
        scene.setCaption(reader.getAttributeValue("", CAPTION));

        SceneBackground background = scene.getBackground();
        String sourceUri = reader.getAttributeValue("", SOURCE_URI);
        if (sourceUri != null) {
            background.setSourceUri(Uri.parse(sourceUri));
            String currentUri = reader.getAttributeValue("", CURRENT_URI);
            background.setCurrentUri(currentUri != null ? Uri.parse(currentUri) : null);
        }
        if ("true".equals(reader.getAttributeValue("", LOCKED))) {
            background.lock();
        } else {
            background.unlock();
        }

        String transform = reader.getAttributeValue("", TRANSFORM);
        scene.setBackgroundTransform(parseMatrix(transform));
	}
	
	/**
	 * The bubble is created with its style, type and font size, then given tail, knee, size, text
	 * and font before it is added to the scene. Every attribute except font must be present, since
	 * each is parsed without a null check.
	 */
	public static void readBubble(Scene scene, XmlPullParser reader, float format) throws Exception {
		int id = getId(reader, scene);
		PointF centre = parsePointF(reader.getAttributeValue("", CENTRE));
		PointF tail = parsePointF(reader.getAttributeValue("", TAIL));
		PointF knee = parsePointF(reader.getAttributeValue("", KNEE));
		PointF size = parsePointF(reader.getAttributeValue("", SIZE));
		float scaleFactor = Float.parseFloat(reader.getAttributeValue("", SCALE));
		String text = reader.getAttributeValue("", TEXT);
		int stroke = Integer.parseInt(reader.getAttributeValue("", STROKE));
		int fill = Integer.parseInt(reader.getAttributeValue("", FILL));
		BubbleType type = BubbleType.valueOf(reader.getAttributeValue("", BUBBLE_TYPE));
		float fontSize = Float.parseFloat(reader.getAttributeValue("", FONT_SIZE));
		// Files of a format below 1.19 have the stored font size enlarged by half, e.g. 20.0
		// becomes 30.0. Pows and stickers get no such adjustment.
		if (format < 1.19f) {
			fontSize = fontSize * 1.5f;
		}
        String font = reader.getAttributeValue("", FONT);
        SpeechBubble bubble = scene.newSpeechBubble(id, scaleFactor, centre, new BubbleStyle(stroke, fill), type, fontSize);
		bubble.setTail(tail);
		bubble.setTailKnee(knee);
		bubble.setWidth(size.x);
		bubble.setHeight(size.y);
		bubble.setText(text);
		bubble.setFontName(font);
		scene.addSpeechBubble(bubble);
	}
	
	/**
	 * Colours are parsed as ints and ratios, offsets and gradient ends as floats, matching the ""
	 * + value strings that write produced for the same style.
	 */
	public static void readPow(Scene scene, XmlPullParser reader, float format) throws Exception {
		int id = getId(reader, scene);
		PointF centre = parsePointF(reader.getAttributeValue("", CENTRE));
		PointF size = parsePointF(reader.getAttributeValue("", SIZE));
		float scaleFactor = Float.parseFloat(reader.getAttributeValue("", SCALE));
		float angle = Float.parseFloat(reader.getAttributeValue("", ANGLE));
		String text = reader.getAttributeValue("", TEXT);
		float fontSize = Float.parseFloat(reader.getAttributeValue("", FONT_SIZE));
        String font = reader.getAttributeValue("", FONT);
        PointF curveControl = parsePointF(reader.getAttributeValue("", CURVE_CONTROL));
        if (curveControl == null) {
            // A file without a curve control gets a fresh copy of the centre, so later edits to
            // the curve control cannot move the centre point.
            curveControl = new PointF(centre.x, centre.y);
        }

		int stroke = Integer.parseInt(reader.getAttributeValue("", STROKE));
		float strokeRatio = Float.parseFloat(reader.getAttributeValue("", STROKE_RATIO));
		int highlight = Integer.parseInt(reader.getAttributeValue("", HIGHLIGHT));
		float highlightRatio = Float.parseFloat(reader.getAttributeValue("", HIGHLIGHT_RATIO));
		int shadow = Integer.parseInt(reader.getAttributeValue("", SHADOW));
		float shadowRatio = Float.parseFloat(reader.getAttributeValue("", SHADOW_RATIO));
		float shadowOffset = Float.parseFloat(reader.getAttributeValue("", SHADOW_OFFSET));
		int filla = Integer.parseInt(reader.getAttributeValue("", FILLA));
		int fillb = Integer.parseInt(reader.getAttributeValue("", FILLB));
		float fillx1 = Float.parseFloat(reader.getAttributeValue("", FILL_X1));
		float filly1 = Float.parseFloat(reader.getAttributeValue("", FILL_Y1));
		float fillx2 = Float.parseFloat(reader.getAttributeValue("", FILL_X2));
		float filly2 = Float.parseFloat(reader.getAttributeValue("", FILL_Y2));

		PowStyle style = new PowStyle(strokeRatio, highlightRatio, shadowRatio,
				stroke, highlight, shadow, shadowOffset, filla, fillb, fillx1, filly1, fillx2, filly2);

		// Passing true yields a POW and passing false yields StickerDecorationSettings.
		POW decoration = (POW) scene.newDecoration(id, scaleFactor, centre, true);
		decoration.setWidth(size.x);
		decoration.setHeight(size.y);
		decoration.setText(text);
		decoration.setFontSize(fontSize);
		decoration.setRotation(angle);
        decoration.setFontName(font);
		decoration.setTextStyle(style);
        decoration.setCurveControl(curveControl);

		scene.addDecoration(decoration);
	}

    /**
     * The sticker is rebuilt as StickerDecorationSettings with rotation, size, size scale and
     * image URI, then added to the scene like a pow.
     */
    public static void readSticker(Scene scene, XmlPullParser reader, float format) throws Exception {
        int id = getId(reader, scene);
        PointF centre = parsePointF(reader.getAttributeValue("", CENTRE));
        float scaleFactor = Float.parseFloat(reader.getAttributeValue("", SCALE));
        float angle = Float.parseFloat(reader.getAttributeValue("", ANGLE));
        PointF size = parsePointF(reader.getAttributeValue("", SIZE));
        float sizeScale = Float.parseFloat(reader.getAttributeValue("", "sizescale"));
        Uri sourceUri = Uri.parse(reader.getAttributeValue("", SOURCE_URI));

        StickerDecorationSettings settings = (StickerDecorationSettings) scene.newDecoration(id, scaleFactor, centre, false);
        settings.setRotation(angle);
        settings.setWidth(size.x);
        settings.setHeight(size.y);
        settings.setScale(sizeScale);
        settings.setImageUri(sourceUri);
        scene.addDecoration(settings);
    }

    /**
     * An id that is missing, blank or starts with "-" gets a fresh one from the scene, e.g. "-1"
     * leads to nextDecorationId; otherwise the number is handed to registerDecorationId and
     * whatever it returns becomes the id, e.g. "7" leads to registerDecorationId(7).
     */
    private static int getId(XmlPullParser reader, Scene scene) {
		String id = reader.getAttributeValue("", ID);
		if (id == null || id.trim().length() == 0 || id.startsWith("-")) {
			return scene.nextDecorationId();
		} else {
			int num = Integer.parseInt(id);
			return scene.registerDecorationId(num);
		}
	}

	/**
	 * Returns null for a missing attribute so callers can choose a fallback; otherwise "12.5x40.0"
	 * gives (12.5, 40.0).
	 */
	private static PointF parsePointF(String string) {
		if (string == null) {
			return null;
		} else { // Will go bang soon enough if the format is bad.
			String[] split = string.split("x");
			return new PointF(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
		}
	}
	
	/**
	 * Removing every "[" and splitting on "]" turns "[a, b, c][d, e, f][g, h, i]" into three comma
	 * lists; the nine values go into the array row by row, so values[i*3 + j] holds row i, column
	 * j, as Matrix.setValues expects.
	 */
	private static Matrix parseMatrix(String string) {
		float[] values = new float[9];
		String[] lines = string.replaceAll("\\[", "").split("]");
		for (int i = 0; i < 3; i++) {
			String[] nums = lines[i].split(",");
			for (int j = 0; j < 3; j++) {
				values[i*3 + j] = Float.parseFloat(nums[j].trim());
			}
		}
		Matrix matrix = new Matrix();
		matrix.setValues(values);
		return matrix;
	}

}
