package com.ralrino.csi;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.UserFont;
import com.ralrino.csi.domain.io.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of typeface instances for fast reuse
 */
public class FontLoader
{
	private AssetManager assets;
	private Storage storage;
	/**
	 * Asset names and user font names share this one map, so equal names return whichever typeface
	 * was cached first.
	 */
	private Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public FontLoader(AssetManager assets, Storage storage)
	{
		this.assets = assets;
		this.storage = storage;
	}

	/**
	 * Get an instance of the font
	 */
	public Typeface getFontAsset(String name)
	{
		Typeface f = fonts.get(name);
		if (f == null)
		{
			// Entries are never evicted, so each typeface is created once and kept.
			f = Typeface.createFromAsset(assets, name);
			fonts.put(name, f);
		}
		return f;
	}
	
	/**
	 * Get an instance of the typeface
	 */
	public Typeface getUserFont(UserFont font)
	{
		Typeface f = fonts.get(font.getName());
		if (f == null)
		{
			f = Typeface.createFromFile(font.getFile());
			fonts.put(font.getName(), f);
		}
		return f;
	}

	/**
	 * Return a system default font
	 */
	public Typeface getSystemFont(int style)
	{
		// Every other style, including ITALIC and BOLD_ITALIC, gets the plain default.
		if (style == android.graphics.Typeface.BOLD)
		{
			return Typeface.DEFAULT_BOLD;
		}
		else
		{
			return Typeface.DEFAULT;
		}
	}

	/**
	 * Return a list of all user added fonts
	 */
	public List<Font> getUserFonts()
	{
		// This local list shadows the cache field. A new list is built on each call.
		List<Font> fonts = new ArrayList<Font>();
		for (File file : storage.listUserFonts())
		{
			fonts.add(new UserFont(this, file));
		}
		return fonts;
	}
}
