/*
 * Writes a ComicStripConfig as XML and reads it back. The XML has one comic-strip element carrying
 * the current-frame index, with one frame child per frame whose caption, uri, transform and locked
 * values are all attributes. read rebuilds frames in document order, so list order survives a
 * round trip, and parseMatrix turns the transform text written by write back into a Matrix.
 */
package com.ralrino.csi.config;

import android.graphics.Matrix;
import android.net.Uri;
import android.util.Xml;

import java.io.Reader;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ComicStripConfigIO {
    private static final String NS = "";

    private static final String COMIC_STRIP = "comic-strip";
    private static final String CURRENT_FRAME = "current-frame";
    private static final String FRAME = "frame";
    private static final String CAPTION = "caption";
    private static final String URI = "uri";
    private static final String TRANSFORM = "transform";
    private static final String LOCKED = "locked";

    /**
     * All values become attribute strings: the index and the locked flag through concatenation
     * with an empty string, the Uri through toString and the transform through toShortString.
     */
    public static void write(ComicStripConfig config, Writer writer) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);

        serializer.startTag(NS, COMIC_STRIP);
        serializer.attribute(NS, CURRENT_FRAME, config.getCurrentFrameIndex() + "");
        for (ComicStripConfig.ComicFrameConfig frame : config.getFrames()) {
            serializer.startTag(NS, FRAME);
            serializer.attribute(NS, CAPTION, frame.getCaption());
            serializer.attribute(NS, URI, frame.getBackgroundUri().toString());
            // toShortString gives three bracketed rows of three comma-separated values, the layout
            // parseMatrix expects.
            serializer.attribute(NS, TRANSFORM, frame.getBackgroundTransform().toShortString());
            serializer.attribute(NS, LOCKED, frame.getBackgroundLocked() + "");
            serializer.endTag(NS, FRAME);
        }
        serializer.endTag(NS, COMIC_STRIP);

        serializer.endDocument();
    }

    /**
     * Tag names match case-insensitively and unknown tags are skipped. A missing current-frame
     * attribute makes Integer.parseInt throw, while a missing locked attribute reads as false,
     * since Boolean.parseBoolean returns false for null.
     */
    public static ComicStripConfig read(Reader reader) throws Exception {
        ComicStripConfig config = new ComicStripConfigImpl();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch(event) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase(COMIC_STRIP)) {
                        config.setCurrentFrameIndex(Integer.parseInt(parser.getAttributeValue(NS, CURRENT_FRAME)));
                    } else if (name.equalsIgnoreCase(FRAME)) {
                        ComicStripConfig.ComicFrameConfig frame = new ComicFrameConfigImpl();
                        // The frame is added before its fields are set; this works because the
                        // list holds the same object that is filled in below.
                        config.add(frame);
                        frame.setCaption(parser.getAttributeValue(NS, CAPTION));
                        frame.setBackgroundUri(Uri.parse(parser.getAttributeValue(NS, URI)));
                        frame.setBackgroundTransform(parseMatrix(parser.getAttributeValue(NS, TRANSFORM)));
                        frame.setBackgroundLocked(Boolean.parseBoolean(parser.getAttributeValue(NS, LOCKED)));
                    }
                    break;
            }
            // Advancing at the bottom of the loop means the starting event is examined before the
            // first next call.
            event = parser.next();
        }
        return config;
    }

    /**
     * Example: [1.0, 0.0, 5.0][0.0, 1.0, 7.0][0.0, 0.0, 1.0] loses its opening brackets and splits
     * on closing brackets into three rows, with split dropping the trailing empty piece. Each row
     * then splits on commas into three trimmed floats, filling values row by row as setValues
     * expects.
     */
    private static Matrix parseMatrix(String string) {
        float[] values = new float[9];

        int row = 0;
        int col = 0;
        int idx = 0;

        string = string.replaceAll("\\[","");
        String[] rows = string.split("]");

        // Input with fewer than three rows or fewer than three values in a row throws
        // ArrayIndexOutOfBoundsException.
        for (row = 0; row < 3; row++) {
            String[] cols = rows[row].split(",");
            for (col = 0; col < 3; col++) {
                values[idx++] = Float.parseFloat(cols[col].trim());
            }
        }

        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
