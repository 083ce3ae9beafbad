/*
 * Holds a table of colour substitutions, filled one entry at a time or from a map. mapColor
 * returns the replacement for a colour, or the colour itself when none is set. Keys match by
 * Color.equals, which compares the full RGBA value, so colours differing only in alpha are
 * separate keys.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.io;

import com.belvovio.metadata.internal.c.a.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.hints.BlendHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ColorMap
{
	public static RenderingHints.Key hintKey = new BlendHintKey(1, "");
	public static RenderingHints.Key defaultHintKey = hintKey;

	private HashMap colors;
	private HashMap cache = null;

	public ColorMap(int initialCapacity)
	{
		colors = new HashMap();
	}

	public ColorMap(Map colors) throws PsdException
	{
		this(16);
		addEntries(colors);
	}

	/**
	 * Every entry must map a Color to a Color. Entries put before an invalid one stay in the
	 * table.
	 */
	public void addEntries(Map colors) throws PsdException
	{
		for (Map.Entry entry : (Set<Map.Entry>) colors.entrySet())
		{
			if (!(entry.getKey() instanceof Color) || !(entry.getValue() instanceof Color))
				throw new PsdException("colorMap must contain Color to Color entries only.");

			put((Color) entry.getKey(), (Color) entry.getValue());
		}
	}

	public void put(Color key, Color newColor) throws PsdException
	{
		if (key == null)
			throw new PsdException("key can't be null");

		if (newColor == null)
			throw new PsdException("value can't be null");

		// Mapping a colour to itself removes any existing entry, so the table holds only real
		// substitutions and mapColor still returns that colour unchanged.
		if (key.equals(newColor))
			colors.remove(key);
		else
			colors.put(key, newColor);
	}

	public Color mapColor(Color color)
	{
		Color newColor = (Color) colors.get(color);
		if (newColor != null)
			return newColor;

		return color;
	}

}
