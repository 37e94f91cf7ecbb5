/*
 * Declares the storage operations the app needs for comic strips: exporting and importing strips,
 * listing and deleting stored comics, saving and opening images for the current strip, and listing
 * user fonts. Stored comics are described by StoredComic, which pairs a display name with its
 * file.
 */
package com.ralrino.csi.domain.io;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ralrino.csi.domain.ComicStrip;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface Storage {

    void exportStrip(String name, ComicStrip currentStrip) throws ComicStripIOException;

    void importStrip(String filename) throws ComicStripIOException;

    /**
     * Holds a stored comic's name and file; the name is kept separately and is not derived from
     * the file here.
     */
    class StoredComic {
        private String name;
        private File file;

        public StoredComic(String name, File file) {
            this.name = name;
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public File getFile() {
            return file;
        }

        /**
         * Reads the file's last-modified time each time it is called, so it follows changes to the
         * file; File.lastModified gives 0 when the file does not exist.
         */
        public long whenStored() {
            return file.lastModified();
        }
    }

    void delete(StoredComic stored);

    List<StoredComic> list();

    InputStream openImageInputStreamForCurrentStrip(Uri uri) throws ComicStripIOException;
    Uri saveImageForCurrentStrip(Bitmap bitmap) throws ComicStripIOException;
    Uri saveStickerImage(Bitmap bitmap, String name) throws ComicStripIOException;

    void cleanWorkingDir();
    void reloadCurrent(ComicStrip currentStrip) throws ComicStripIOException;
    void saveAsCurrent(ComicStrip currentStrip) throws ComicStripIOException;
    Uri getNextAvailableCaptureLocation();
    Uri getMostRecentCapture();

    List<File> listUserFonts();


}
