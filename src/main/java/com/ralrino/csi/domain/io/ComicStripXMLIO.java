/*
 * Saves and loads a comic strip as XML through the platform's pull parser and serializer. write
 * emits one comic-strip root element with title, layout style, current scene index and format
 * attributes, then hands each scene and its position to SceneXMLIO. read walks the parser events
 * in document order. Each frame tag creates a new scene and makes it current, so the bubble, pow
 * and sticker tags that follow are added to the most recent frame, along with the format number
 * taken from the root. Any exception in either direction is rethrown wrapped in
 * ComicStripIOException.
 */
package com.ralrino.csi.domain.io;

import android.content.Context;
import android.util.Xml;

import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.LayoutStyle;
import com.ralrino.csi.domain.Scene;

import java.io.Reader;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ComicStripXMLIO {
    private static final String FORMAT = "format";
    private static final String TITLE = "title";
    private static final String STYLE = "style";
    private static final String CURRENT_SCENE_INDEX = "current-scene";
    private static final String COMIC_STRIP = "comic-strip";
    /**
     * Empty namespace used for every tag and attribute here; it is package-private rather than
     * private.
     */
    static final String NS = "";

    /**
     * A null title is written as an empty string and a null style as CLASSIC; the current index is
     * written as a decimal string and the format is always "1.2".
     */
    public static void write(ComicStrip strip, Writer writer) throws ComicStripIOException {
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(writer);
            xml.startDocument("UTF-8", true);
            xml.startTag(NS, COMIC_STRIP);
            xml.attribute(NS, TITLE, strip.getTitle() != null ? strip.getTitle() :"");
            xml.attribute(NS, STYLE, (strip.getStyle() != null ? strip.getStyle() : LayoutStyle.CLASSIC).name());
            xml.attribute(NS, CURRENT_SCENE_INDEX, "" + strip.getCurrentSceneIndex());
            xml.attribute(NS, FORMAT, "1.2");
            int index = 0;
            for (Scene scene : strip.getScenes()) {
                SceneXMLIO.write(index++, scene, xml);
            }
            xml.endTag(NS, COMIC_STRIP);
            xml.endDocument();
        } catch (Exception e) {
            L.e("Couldn't save strip", e);
            throw new ComicStripIOException(e);
        }
    }

    /**
     * Tag names are matched ignoring case. While parsing, the current scene index follows each new
     * frame (0, 1, 2…) so that currentScene() returns the frame being filled. If parsing fails
     * midway, the scenes and attributes already applied stay on the strip.
     */
    public static void read(Context context, ComicStrip strip, Reader in) throws ComicStripIOException {
        try {
            int currentIndex = 0;
            int n = 0;
            float format = 0;

            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in);

            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if (name.equalsIgnoreCase(COMIC_STRIP)) {
                        strip.setTitle(xml.getAttributeValue(NS, TITLE));
                        strip.setStyle(parseLayoutStyle(xml.getAttributeValue(NS, STYLE)));
                        format = getFormat(xml);
                        currentIndex = getCurrentSceneIndex(xml);

                    } else if (name.equalsIgnoreCase("frame")) {
                        SceneXMLIO.read(strip.newScene(), context, xml);
                        strip.setCurrentSceneIndex(n++);

                    } else if (name.equalsIgnoreCase("bubble")) {
                        SceneXMLIO.readBubble(strip.currentScene(), xml, format);

                    } else if (name.equalsIgnoreCase("pow")) {
                        SceneXMLIO.readPow(strip.currentScene(), xml, format);

                    } else if (name.equalsIgnoreCase("sticker")) {
                        SceneXMLIO.readSticker(strip.currentScene(), xml, format);
                    }
                }
                eventType = xml.next();
            }
            // Parsing moved the index to the last frame, so the index saved in the root attribute
            // is applied only after every frame is read.
            strip.setCurrentSceneIndex(currentIndex);

        } catch (Exception e) {
            throw new ComicStripIOException(e);
        }
    }

    /**
     * A missing attribute yields 0; a non-numeric value throws NumberFormatException, which read
     * wraps.
     */
    private static float getFormat(XmlPullParser xml) {
        String s = xml.getAttributeValue(NS, FORMAT);
        return s != null ? Float.parseFloat(s) : 0;
    }

    /**
     * A missing attribute yields scene 0; a non-numeric value throws, and read wraps the
     * exception.
     */
    private static int getCurrentSceneIndex(XmlPullParser xml) {
        String s = xml.getAttributeValue(NS, CURRENT_SCENE_INDEX);
        return s != null ? Integer.parseInt(s) : 0;
    }

    /**
     * Null, empty or unknown names all fall back to CLASSIC instead of failing the load.
     */
    private static LayoutStyle parseLayoutStyle(String s) {
        if (s != null && !"".equals(s)) {
            try {
                return LayoutStyle.valueOf(s);
            } catch (IllegalArgumentException e) {
                // fall through...
            }
        }
        return LayoutStyle.CLASSIC;
    }

}
