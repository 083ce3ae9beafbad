package com.belvovio.metadata.internal.drawing.table;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Font faces keyed by their ascent value, which find compares against the requested slant flags;
 * at most one face is kept per key.
 */
public class ResourceTable
{
	private final String name;
	private final Map<Integer,FontFaceInfo> entries;

	/**
	 * Initialize new instance
	 * @param name Table name
	 */
	public ResourceTable(String name)
	{
		this.name = name;
		this.entries = new HashMap<Integer, FontFaceInfo>();
	}

	/**
	 * @return Returns table name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return Entries count
	 */
	public int getCount()
	{
		return entries.size();
	}

	/**
	 * Adds new entry
	 * @param fontFace New font face
	 */
	public void add(FontFaceInfo fontFace)
	{
		// A second face with the same ascent replaces the earlier one.
		entries.put(fontFace.getAscent(), fontFace);
	}

	/**
	 * Tries to find font face
	 * @param fontSlant Font slant
	 * @param requireEqually Require same font slant
	 * @return Font face
	 */
	public FontFaceInfo find(int fontSlant, boolean requireEqually)
	{
		if (entries.size() == 0)
			return null;

		// return font face with same slant if found
		FontFaceInfo value = entries.get(fontSlant);

		// return full equaled font face slant
		if (value != null)
			return value;

		// return null when need find only equivalent slant
		if (requireEqually)
			return null;

		// fall back to entries with one flag of the slant cleared
		value = entries.get(fontSlant & ~4);

		if (value != null)
			return value;

		value = entries.get(fontSlant & ~8);

		if (value != null)
			return value;

		value = entries.get(fontSlant & ~2);

		if (value != null)
			return value;

		value = entries.get(fontSlant & ~1);

		if (value != null)
			return value;

		// entry stored under key 0
		value = entries.get(fontSlant & 0);

		if (value != null)
			return value;

		// otherwise return any loaded entry
		for (Iterator<FontFaceInfo> fontIt = entries.values().iterator(); fontIt.hasNext(); )
		{
			return fontIt.next();
		}

		return null;
	}
}
