/*
 * Stores comic strips on the device. A private "tmp" working directory holds the strip being
 * edited: its XML as strip.xml, plus images addressed by Uris that are just file names inside that
 * directory. exportStrip zips the XML and every referenced image into a name.comic file under a
 * Storyboards folder in the app directory. That directory is on external storage when it is
 * mounted and in the internal files dir otherwise. importStrip empties the working directory and
 * unpacks such a zip back into it, so an exported strip can be reloaded later with reloadCurrent.
 */
package com.ralrino.csi.domain.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.Sticker;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class StorageImpl implements Storage {

	private static final String JPEG_FILE_EXT = ".jpg";
	private static final String EXTERNAL_APP_DIR = "ComicStripIt";
	/**
	 * Used for the content resolver, the internal files dir and the package name given to
	 * FileProvider.
	 */
	private Context ctx;

	public StorageImpl(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void cleanWorkingDir() {
		for (File f : getWorkingDir().listFiles()) {
			f.delete();
		}
	}

	@Override
	public InputStream openImageInputStreamForCurrentStrip(Uri uri)
			throws ComicStripIOException {
		// The Uri's string form is taken as a file name relative to the working directory, which
		// is the form the save methods return.
		File f = new File(getWorkingDir(), "" + uri);
		try {
			return ctx.getContentResolver().openInputStream(Uri.fromFile(f));
		} catch (IOException e) {
			throw new ComicStripIOException(e);
		}
	}

	@Override
	public Uri saveImageForCurrentStrip(Bitmap bmp) throws ComicStripIOException {
		FileOutputStream os = null;
		try {
			// Picks one past the highest numbered JPEG already in the working directory, so with
			// 1.jpg and 3.jpg present this writes 4.jpg.
			File f = getNextAvailableTempFile();
			os = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			// Only the bare name is returned, so the Uri stays relative and resolves again through
			// openImageInputStreamForCurrentStrip.
			return Uri.parse(f.getName());
		} catch (Exception e) {
			throw new ComicStripIOException(e);
		} finally {
			Streams.close(os);
		}

	}

	@Override
	public void saveAsCurrent(ComicStrip comic) throws ComicStripIOException {
		FileWriter fw = null;
		try {
			// A fixed name, overwritten on each save, which is the file reloadCurrent reads and
			// the entry name exportStrip writes.
			File f = new File(getWorkingDir(), "strip.xml");
			fw = new FileWriter(f);
			ComicStripXMLIO.write(comic, fw);
		} catch (IOException e) {
			L.e("error saving as current", e);
			throw new ComicStripIOException(e);
		} finally {
			Streams.close(fw);
		}
	}

	@Override
	public void reloadCurrent(ComicStrip comic) throws ComicStripIOException {
		InputStreamReader reader = null;
		try {
			Uri uri = Uri.fromFile(new File(getWorkingDir(), "strip.xml"));
			reader = new InputStreamReader(ctx.getContentResolver().openInputStream(uri));

			// Fills the caller's comic in place rather than returning a new one.
			ComicStripXMLIO.read(ctx, comic, reader);

		} catch (IOException e) {
			L.e("error reloading current", e);
			throw new ComicStripIOException(e);
		} finally {
			Streams.close(reader);
		}
	}

	@Override
	public List<StoredComic> list() {
		File[] files = getStoryboardDirectory().listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".comic");
			}
		});
		List<StoredComic> list = new ArrayList<StoredComic>();
		for (File f : files) {
			list.add(new StoredComic(f.getName(), f));
		}

		// Orders newest first: when comic2 was stored later, diff is positive and comic1 sorts
		// after it. Only the sign of the long difference is returned.
		Collections.sort(list, new Comparator<StoredComic>() {

			@Override
			public int compare(StoredComic comic1, StoredComic comic2) {

				long diff = comic2.whenStored() - comic1.whenStored();

				if (diff > 0) {
					return 1;
				} else if (diff < 0) {
					return -1;
				} else
					return 0;
			}

		});
		return list;
	}

	@Override
	public List<File> listUserFonts() {

		File directory = new File(getAppDirectory(), "fonts");
		System.out.println("found a fonts directory");
		// A missing fonts folder yields an empty, modifiable list instead of a null from
		// listFiles.
		if (!directory.exists()) {
			return new ArrayList<File>();
		}
		File[] files = directory.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				System.out.println("found font file " + pathname.getName());
				// The suffix has no dot, so any name ending in "ttf" matches.
				return pathname.getName().endsWith("ttf");
			}
		});

		return Arrays.asList(files);
	}

	@Override
	public void importStrip(String name) throws ComicStripIOException {
		StoredComic storedComic = getStoredComic(name);

		try {
			// Emptying the directory first keeps images from the previously edited strip from
			// mixing with the imported ones.
			clearWorkingDir();
			ZipFile z = new ZipFile(storedComic.getFile());
			try {
				Enumeration<? extends ZipEntry> entries = z.entries();

				while (entries.hasMoreElements()) {
					ZipEntry e = entries.nextElement();

					// The separator is appended to the check below so that a sibling directory
					// whose name merely starts with "tmp" does not pass as inside.
					File dest = new File(getWorkingDir(), e.getName());
					// skip entries that would land outside the working directory
					if (!dest.getCanonicalPath().startsWith(getWorkingDir().getCanonicalPath() + File.separator)) {
						continue;
					}
					Streams.copyAndClose(z.getInputStream(e),
							new BufferedOutputStream(new FileOutputStream(dest)));
				}
			} finally {
				z.close();
			}
		} catch (IOException e) {
			throw new ComicStripIOException(e);
		}

	}

	@Override
	public void exportStrip(String name, ComicStrip strip) throws ComicStripIOException {
		try {
			// An existing export with the same name is overwritten.
			File dstFile = new File(getStoryboardDirectory(), name + ".comic");

			OutputStream fos = new FileOutputStream(dstFile);
			try {
				ZipOutputStream out = new ZipOutputStream(fos);
				// The XML is built in memory and stored as the first entry, named strip.xml so
				// that import restores it where reloadCurrent looks.
				StringWriter writer = new StringWriter();
				ComicStripXMLIO.write(strip, writer);
				out.putNextEntry(new ZipEntry("strip.xml"));
				write(writer.toString(), out);
				out.closeEntry();

				// now, get all the uris
				Set<Uri> uris = new HashSet<Uri>();
				for (int i = 0; i < strip.getSceneCount(); i++) {
					Scene s = strip.getScene(i);
					if (s.getBackground().getSourceUri() != null) {
						uris.add(s.getBackground().getSourceUri());
					}
					if (s.getBackground().getCurrentUri() != null) {
						uris.add(s.getBackground().getCurrentUri());
					}

					for (Decoration d : s.getDecorations()) {
						// Only stickers carry image files; other decorations live entirely in the
						// XML.
						if (d instanceof Sticker) {
							uris.add(((Sticker) d).getImageUri());
						}
					}
				}

				for (Uri uri : uris) {
					save(uri, out);
				}

				// Closing the zip stream writes its central directory; the finally then closes the
				// file stream underneath.
				out.close();

			} finally {
				fos.close();
			}

		} catch (Exception e) {
			throw new ComicStripIOException(e);
		}
	}

	@Override
	public void delete(StoredComic comic) {
		comic.getFile().delete();

	}

	private StoredComic getStoredComic(String name) {
		return new StoredComic(name, new File(getStoryboardDirectory(), name + ".comic"));
	}

	@Override
	public Uri getNextAvailableCaptureLocation() {
		// Captures go in the app directory, not the working directory: with 7.jpg the highest
		// there, this names 8.jpg. FileProvider, with the package name as authority, turns it into
		// a content Uri.
		int photoIdx = getLatestPhotoIndex(getAppDirectory());
		photoIdx++;
		File f = new File(getAppDirectory(), photoIdx + ".jpg");
		return FileProvider.getUriForFile(ctx, ctx.getPackageName(), f);
	}

	@Override
	public Uri getMostRecentCapture() {
		int photoIdx = getLatestPhotoIndex(getAppDirectory());
		// Points at the highest numbered JPEG in the app directory, or at 0.jpg when there is
		// none.
		return Uri.fromFile(new File(getAppDirectory(), photoIdx + ".jpg"));
	}

	@Override
	public Uri saveStickerImage(Bitmap image, String stickerName) throws ComicStripIOException {
		FileOutputStream out = null;

		try {
			// The sticker name becomes the file name, so saving two stickers with the same name
			// overwrites the first image.
			File f = new File(getWorkingDir(), stickerName + ".png");
			out = new FileOutputStream(f);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			return Uri.parse(f.getName());
		} catch (IOException e) {
			throw new ComicStripIOException(e);
		} finally {
			Streams.close(out);
		}
	}

	private boolean isSDCardMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	private File getStoryboardDirectory() {
		File storyboardDir = new File(getAppDirectory(), "Storyboards");
		storyboardDir.mkdirs();
		return storyboardDir;
	}

	private File getAppDirectory() {
		File appDir;
		// The storage state is checked on every call, so the chosen directory can change between
		// calls.
		if (isSDCardMounted()) {
			appDir = new File(Environment.getExternalStorageDirectory(), EXTERNAL_APP_DIR);
		} else {
			appDir = ctx.getFilesDir();
		}
		// Created on demand so callers can list it without checking that it exists.
		appDir.mkdirs();
		return appDir;
	}

	private void clearWorkingDir() {
		for (File f : getWorkingDir().listFiles()) {
			f.delete();
		}
	}

	private File getNextAvailableTempFile() {
		return new File(getWorkingDir(), getLatestPhotoIndex(getWorkingDir()) + 1 + JPEG_FILE_EXT);
	}

	private int getLatestPhotoIndex(File directory) {

		int photoIndex = 0;
		for (File f : directory.listFiles()) {
			// Only names made entirely of digits plus ".jpg" count: "12.jpg" gives 12, while
			// "a1.jpg" or "1.jpeg" are ignored.
			if (f.isFile() && f.getName().matches("[0-9]+\\.jpg")) {
				int idx = Integer.parseInt(f.getName().split("\\.")[0]);
				if (photoIndex < idx) {
					photoIndex = idx;
				}
			}
		}

		return photoIndex;
	}

	private File getWorkingDir() {
		// Always internal storage, whatever the external storage state.
		File dir = new File(ctx.getFilesDir(), "tmp");
		dir.mkdirs();
		return dir;
	}

	private void write(final String data, final OutputStream out) throws ComicStripIOException {

		try {
			// getBytes uses the platform default charset.
			InputStream is = new ByteArrayInputStream(data.getBytes());
			Streams.copy(is, out);
		} catch (IOException e) {
			throw new ComicStripIOException(e);
		}
	}

	private void save(Uri uri, ZipOutputStream out) throws Exception {

		// A bare name like "3.jpg" is its own path, kept encoded so the entry matches the working
		// file's name, and the whole string is the fallback.
		String name = uri.getEncodedPath();
		if (name == null) {
			name = uri.toString();
		}
		// The entry is opened before copying and closed after, so each image becomes one zip
		// entry.
		out.putNextEntry(new ZipEntry(name));
		InputStream fis = null;
		try {
			// Reads the image from the working directory, so only images stored there can be
			// exported.
			fis = openImageInputStreamForCurrentStrip(uri);
			Streams.copy(fis, out);
		} finally {
			Streams.close(fis);
		}
		out.closeEntry();
	}

}
