package com.ralrino.csi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.IO;
import com.ralrino.csi.domain.io.L;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

/**
 * Image and storyboard files live in the ComicStripIt directory on external storage. Numbered
 * images are named like "7.jpg", and the next free name is one past the highest number found.
 */
public class FileManager
{
	private static final String JPEG_FILE_EXT = ".jpg";
	private static final String MYCOMICSTRIP = "ComicStripIt";
	private static final String TEMP = "temp";

	/**
	 * Get the file reference for a storyboard file
	 *
	 * @param filename
	 * @return the file
	 */
	public static File getStoryboardFile(String filename)
	{
		return new File(getStoryboardDirectory(), filename);
	}

	/**
	 * Get a reference to the next available file
	 */
	public static Uri getNextAvailableUri()
	{
		// Creating the empty file claims the number, so a later call sees it as taken. A failure
		// is only logged, and the Uri is still returned.
		File nextFile = getNextAvailableFile();
		try
		{
			nextFile.createNewFile();
		}
		catch (IOException e)
		{
			L.w("problem creating new file " + nextFile.getAbsolutePath(), e);
		}
		return Uri.fromFile(nextFile);		
	}

	/**
	 * Get a reference to the next available temp file
	 */
	public static Uri getNextAvailableTempUri(Context context)
	{
		File nextFile = getNextAvailableTempFile(context);
		try
		{
			nextFile.createNewFile();
		}
		catch (IOException e)
		{
			L.w("problem creating new file " + nextFile.getAbsolutePath(), e);
		}
		return Uri.fromFile(nextFile);		
	}
	
	/**
	 * Get a reference to the latest photo
	 */
	public static Uri getLatestPhotoUri()
	{
		return Uri.fromFile(getLatestPhotoFile());
	}
	
	/**
	 * Store the specified image at the next available temp location
	 *
	 * @param bitmap
	 */
	public static Uri storeAsNewTempImage(Context context, Bitmap bitmap) throws ComicStripIOException
	{
		return store(getNextAvailableTempFile(context), bitmap);
	}

	/**
	 * Store the specified file in a temp dir on external storage, so it can be shared
	 * externally
	 */
	public static Uri storeAsShareableTempImage(Context context, Bitmap bitmap) throws ComicStripIOException
	{
		return store(getNextAvailableShareableTempFile(context), bitmap);
	}

	/**
	 * Store the image at the next available file location
	 */
	public static Uri storeAsNewImage(Bitmap bitmap) throws ComicStripIOException
	{
		return store(getNextAvailableFile(), bitmap);
	}

	/**
	 * Store the image under the specified name in the app directory
	 */
	public static Uri storeAsNewImage(Bitmap bitmap, String filename) throws ComicStripIOException
	{
		// ".jpg" is appended to the name, and FileOutputStream truncates any existing file of that
		// name, so it is overwritten.
		return store(new File(getAppDirectory(), filename + JPEG_FILE_EXT), bitmap);
	}
	
	/**
	 * Return if a file exists
	 */
	public static boolean exists(String filename)
	{
		// Uses the same name rule as storeAsNewImage(bitmap, filename), so it checks the file that
		// call would write.
		return new File(getAppDirectory(), filename + JPEG_FILE_EXT).exists();
	}
	
	/**
	 * Clear down the dirs where we keep temp files
	 */
	public static void clearTempDirs(Context context)
	{
		clearTempDir(getTempDirectory(context));
		clearTempDir(getShareableTempDirectory(context));
	}

	/**
	 * Delete all files in the directory
	 */
	public static void clearTempDir(File file)
	{
		// A null or missing directory is a no-op. Only direct children are deleted, a non-empty
		// subdirectory stays, and delete results are ignored.
		if (file != null && file.exists())
		{
			File[] files = file.listFiles();
			if (files != null)
			{
				for (File f : files)
				{
					f.delete();
				}
			}
		}
	}
	
	public static File[] getStoryboardFiles()
	{
		FileFilter filter = new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// The in-progress working file shares the extension but is not a saved storyboard.
				if (file.getName().endsWith(".comic") && !file.getName().equals("current_in_progress.comic"))
					return true;
				else
					return false;
			}
		};
		// listFiles returns null if the directory cannot be listed.
		return getStoryboardDirectory().listFiles(filter);
	}

	/**
	 * Store the file
	 */
	private static Uri store(File file, Bitmap bitmap) throws ComicStripIOException
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			// Quality 100 is the maximum JPEG quality. The boolean result of compress is ignored.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception x)
		{
			throw new ComicStripIOException(x);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				// An exception from close replaces any exception already thrown from the try
				// block.
				throw new ComicStripIOException(e);
			}
		}
		return Uri.fromFile(file);
	}
	
	/**
	 * Return the location to store storyboards in
	 */
	private static File getStoryboardDirectory()
	{
		File d = new File(getAppDirectory(), "Storyboards");
		// mkdirs runs on every call, and its result is ignored; it is a no-op if the directory
		// exists.
		d.mkdirs();
		return d;
	}

	/**
	 * Return the location to store images in
	 */
	private static File getAppDirectory()
	{
		File d = new File(Environment.getExternalStorageDirectory(), MYCOMICSTRIP);
		d.mkdirs();
		// The second argument false grants write access to everyone, not only the owner. The
		// result is only printed.
		if (d.setWritable(true, false))
		{
			System.out.println("set the dir to be writable");
		}
		else
		{
			System.out.println("unable to set the dir to be writable");
		}
		return d;
	}

	/**
	 * Return the location to temporarily store images in. The files will be
	 * removed automatically
	 */
	private static File getTempDirectory(Context context)
	{
		return context.getCacheDir();
	}

	/**
	 * Return the location to temporarily store files that should be accessible
	 * by other applications. These files will not be removed automatically
	 */
	private static File getShareableTempDirectory(Context context)
	{
		File tempDir = new File(getAppDirectory(), TEMP);
		tempDir.mkdirs();
		return tempDir;
	}

	/**
	 * Return the next file that isn't already taken
	 */
	private static File getNextAvailableFile()
	{
		File dir = getAppDirectory();
		// Existing 1.jpg and 7.jpg give 8.jpg; gaps are never reused, and an empty directory gives
		// 1.jpg.
		return new File(dir, (getLatestPhotoIndex(dir) + 1) + JPEG_FILE_EXT);
	}

	/**
	 * Return the next available temp file
	 */
	private static File getNextAvailableTempFile(Context context)
	{
		File dir = getTempDirectory(context);
		return new File(dir, (getLatestPhotoIndex(dir) + 1) + JPEG_FILE_EXT);
	}

	/**
	 * Return the next available shareable file
	 */
	private static File getNextAvailableShareableTempFile(Context context)
	{
		File dir = getShareableTempDirectory(context);
		return new File(dir, (getLatestPhotoIndex(dir) + 1) + JPEG_FILE_EXT);
	}

	/**
	 * Return the last saved photo in the app directory
	 */
	private static File getLatestPhotoFile()
	{
		File dir = getAppDirectory();
		// With no numbered images this is "0.jpg", which need not exist.
		return new File(dir, getLatestPhotoIndex(dir) + JPEG_FILE_EXT);
	}

	/**
	 * Return the index of the latest photo in a directory
	 */
	private static int getLatestPhotoIndex(File dir)
	{
		if (dir.isDirectory())
		{
			System.out.println("we have a temp directory " + dir);
		}

		// This first listing only feeds the log messages; the listing below is the one used.
		if (dir.listFiles() == null)
		{
			System.out.println("we werent able to list files in " + dir);
		}

		int max = 0;

		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				// Only digits plus lower-case ".jpg" count, so "a.jpg" and "3.JPG" are skipped. A
				// digit run too long for an int makes parseInt throw.
				if (file.isFile() && file.getName().matches("[0-9]+\\.jpg"))
				{
					int number = Integer.parseInt(file.getName().split("\\.")[0]);
					if (max < number)
					{
						max = number;
					}
				}
			}
		}
		return max;
	}
	
	/**
	 * Store the specified ZipEntry, using the specified InputStream to output
	 * in a temp file
	 */
	public static Uri storeAsTempImage(Context context, ZipEntry zipEntry, InputStream in) throws IOException
	{
		File tempDir = getTempDirectory(context);
		// The entry name is taken as a path relative to the cache directory.
		File file = new File(tempDir, zipEntry.getName());
		// refuse entries whose name would place them outside the temp directory
		if (!file.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator))
		{
			throw new IOException("zip entry outside of temp directory: " + zipEntry.getName());
		}
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			IO.copy(in, out);
			// The output is closed in finally before the Uri reaches the caller; the input stream
			// is left open.
			return Uri.fromFile(file);
		}
		finally
		{
			if(out!=null)
			{
				out.close();
			}
		}
	}
}
