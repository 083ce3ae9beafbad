/*
 * Holds per-font glyph records keyed by resource id, plus a dirty flag set on the first addition
 * and cleared by clear, and a separate complete flag that only its setter changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font.type0;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class FontCache implements environment
{
	private boolean dirty = false;
	private Dictionary2<Integer, CachedGlyph> glyphs = new Dictionary2<Integer, CachedGlyph>();
	
	private boolean complete = false;

	@Override
	public final boolean getDirty()
	{
		return dirty;
	}

	@Override
	public final void addGlyph(FontResource resource, boolean printed)
	{
		if (!dirty)
		{
			dirty = true;
		}
		// Duplicates by id are ignored, so the first printed value recorded for a resource wins;
		// the dirty flag is still set.
		if (!glyphs.containsKey(resource.getId()))
		{
			glyphs.addItem(resource.getId(), new CachedGlyph(resource, printed));
		}
	}

	@Override
	public final void clear()
	{
		glyphs.clear();

		dirty = false;
	}

	@Override
	public final Dictionary2<Integer, CachedGlyph> getGlyphs()
	{
		return glyphs;
	}

	@Override
	public final boolean getComplete()
	{
		return complete;
	}

	@Override
	public final void setComplete(boolean value)
	{
		complete = value;
	}
}
