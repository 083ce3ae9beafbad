/*
 * Holds the names of one font source, keyed by LCID, together with its FontSource and unicode
 * ranges. Family and full names are set at construction; the source and the ranges are set
 * afterwards through public setters. FontManager matches requests against the family names, then
 * uses the matching LCID to pick a full name here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Structure which is used for storing information about fonts.
 * 
 */
public class FontSourceInfo
{

	/**
	 * The full names are keyed by the same LCIDs as the family names, which is what lets a
	 * family-name match select a full name.
	 */
	private GlyphEntryList<Integer, String> fullNames;
	private GlyphEntryList<Integer, String> familyNames;
	private FontSource source;
	/**
	 * This value is stored and returned as given, with no checks.
	 */
	private long[] unicodeRanges;

	/**
	 * Initializes a new instance of the <see cref="FontSourceInfo"/> class.
	 * 
	 * @param familyNames
	 * @param fullNames
	 */
	public FontSourceInfo(GlyphEntryList<Integer, String> familyNames, GlyphEntryList<Integer, String> fullNames)
	{
		setFamilyNames(familyNames);
		setFullNames(fullNames);
	}

	/**
	 * Gets localized full names with corresponding LCID keys.
	 * 
	 */
	public GlyphEntryList<Integer, String> getFullNames()
	{

		return fullNames;
	}

	private void setFullNames(GlyphEntryList<Integer, String> value)
	{
		fullNames = value;
	}

	/**
	 * Gets localized family names with corresponding LCID keys.
	 * 
	 */
	public GlyphEntryList<Integer, String> getFamilyNames()
	{

		return familyNames;
	}

	private void setFamilyNames(GlyphEntryList<Integer, String> value)
	{
		familyNames = value;
	}

	/**
	 * Gets the source from where a font should be loaded.
	 * 
	 */
	public FontSource getSource()
	{
		return source;
	}

	public void setSource(FontSource value)
	{
		source = value;
	}

	/**
	 * Gets localized full name for the current font. It first tries to complete search for specified
	 * language, then it tries to get ENU name, then it gets the first available name.
	 * 
	 */
	public String getLocalizedName(int lcid)
	{
		// The one-element array serves as the output slot for tryGetValue.
		String[] name = { null };
		if (getFullNames().tryGetValue(lcid, name))
		{
			return name[0];
		}

		// For example, a request for 1031 with no such entry, where 1033 exists, returns the 1033
		// name.
		if (getFullNames().tryGetValue(1033, name))
		{
			return name[0];
		}

		Iterator iterator = getFullNames().getValues().iterator();
		try
		{
			if (!iterator.hasNext())
			{
				// Returns null when there are no full names at all. Otherwise the first value in
				// the map's own iteration order is returned.
				return null;
			}
			return (String) iterator.next();
		}
		finally
		{
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Gets the unicode ranges supported by the font.
	 * 
	 */
	public long[] getUnicodeRanges()
	{
		return unicodeRanges;
	}

	public void setUnicodeRanges(long[] value)
	{
		unicodeRanges = value;
	}
}
