/*
 * A character-keyed store of GlyphEntry values, where each entry pairs a glyph outline with two
 * bounds rectangles. getGlyph reads by letter and returns null for an absent one, setGlyph only
 * replaces a value for a letter that is already present, and clear swaps in an empty map and
 * resets the count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Represents a glyph cache.
/// </summary>
public class GlyphMap
{
	/**
	 * Values are stored as Object and cast to GlyphEntry when read, so any other value type fails
	 * in getGlyph.
	 */
	public Map<Character, Object> glyphs = new HashMap<Character, Object>();
	public int count;
	
	public GlyphMap()
	{
		// Replaces the map from the field initializer; the second constructor sizes it with the
		// given capacity instead.
		this.glyphs = new HashMap<Character, Object>();
	}
	
	public GlyphMap(int capacity)
	{
		this.glyphs = new HashMap<Character, Object>(capacity);
	}
	
	public int getCount()
	{
		return this.count;
	}
	
	public GlyphEntry getGlyph(char letter)
	{
		if (this.glyphs.containsKey(letter))
		{
			return (GlyphEntry) this.glyphs.get(letter);
		}
		
		return null;
	}
	
	public GlyphEntry setGlyph(char letter, GlyphEntry value)
	{
		// Never adds a new key, and returns null whether or not a replacement happened.
		if (this.glyphs.containsKey(letter))
		{
			this.glyphs.put(letter, value);
		}
		
		return null;
	}
	
	public void clear()
	{
		this.glyphs = new HashMap<Character, Object>();
		this.count = 0;
	}
	
	/// <summary>
	/// Represents a specific glyph path and its bounds.
	/// </summary>
	public static class GlyphEntry
	{
		public GraphicsPath path;
		public RectangleF2 bounds = new RectangleF2();
		public RectangleF2 cachedBounds = new RectangleF2();
		
		public GlyphEntry(GraphicsPath path, RectangleF2 bounds)
		{
			this.path = path;
			// cachedBounds comes from the outline itself, while bounds is an empty rectangle
			// widened to include the bounds passed in.
			cachedBounds = ((RectangleF2)path.getPathBounds().clone());
			this.bounds.include(bounds);
		}
		
		public GraphicsPath getPath()
		{
			return this.path;
		}
		
		public RectangleF2 getBounds()
		{
			return this.bounds;
		}
		
		public RectangleF2 getCachedBounds()
		{
			return this.cachedBounds;
		}
		
	}
	
}
