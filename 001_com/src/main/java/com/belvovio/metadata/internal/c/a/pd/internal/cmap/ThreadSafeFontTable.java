/*
 * Wraps a font program and delegates its name, style, encoding and metrics queries to it, while
 * keeping a glyph cache in step with glyph events. The constructor builds on the wrapped font's
 * index and tables and registers itself for cleared, removed and added events in a new
 * GlyphRegistry. It also observes the glyf and loca tables. Each event handler wraps its cache
 * change in beginUpdate and a finally endUpdate, so the cache leaves update mode even if the
 * change throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Toggle;

class ThreadSafeFontTable extends TrueTypeFontProgram implements GlyphsClearedListener, GlyphRemovedListener, GlyphAddedListener, GlyphSource
{
	private TrueTypeFontProgram table;
	private GlyphRegistry eventHandlers;
	private GlyphCache cache;
	private Object lock = new Object();
	private boolean initialized;

	ThreadSafeFontTable(TrueTypeFontProgram font)
	{
		// setTable runs directly after super, so the delegate and the initialized flag are set
		// before the rest of the constructor.
		super(font.getIndex(), FontReader2.create(font.getFontTables()));
		setTable(font);
		eventHandlers = new GlyphRegistry();
		eventHandlers.clearedHandlers.add(this);
		eventHandlers.removedHandlers.add(this);
		eventHandlers.addedHandlers.add(this);

		cache = new GlyphCache();
		cache.endUpdate();
		((ObservableGlyfTable)getFontTables().getGlyfTable()).addObserver(this);
		((ObservableLocaTable)getFontTables().getIndexToLocation()).addObserver(this);
	}

	@Override
	public String getFontName()
	{
		return table.getFontName();
	}

	@Override
	public String getFamilyName()
	{
		return table.getFamilyName();
	}

	@Override
	public int getStyleFlags()
	{
		return table.getStyleFlags();
	}

	@Override
	public String getStyleName()
	{
		return table.getStyleName();
	}

	@Override
	public FontEncoding getEncoding()
	{
		return table.getEncoding();
	}

	@Override
	public FontMetrics getMetrics()
	{
		return table.getMetrics();
	}

	@Override
	public GlyphRegistry getGlyphs()
	{
		return eventHandlers;
	}

	GlyphCache getCache()
	{
		return cache;
	}

	@Override
	public FontDefinition getBaseFont()
	{
		return ensureInitialized();
	}

	@Override
	public Glyph getGlyph(GlyphId glyphId)
	{
		// A glyph that is not registered in the event registry yields null instead of reaching the
		// base lookup.
		if (getGlyphs().contains(glyphId))
			return super.getGlyph(glyphId);
		else
			return null;
	}

	private FontDefinition ensureInitialized()
	{
		// The constructor calls setTable, so every constructed instance already has initialized
		// set and returns table directly. The locked check throws NotSupportedException3 only when
		// the flag is still false.
		if (!initialized)
		{
			synchronized (lock)
			{
				if (!initialized)
					throw new NotSupportedException3();
			}
		}
		return table;
	}

	void setTable(TrueTypeFontProgram table)
	{
		this.table = table;
		initialized = true;
	}

	@Override
	@Toggle
	public void onReset(Object object)
	{
		try
		{
			cache.beginUpdate();
			cache.clear();
		}
		finally
		{
			cache.endUpdate();
		}
	}

	@Override
	@Toggle
	public void onRemove(Object object, GlyphEventArgs args)
	{
		try
		{
			cache.beginUpdate();
			// The glyph key is converted to an index and narrowed to int to form the cache key.
			cache.removeItemByKey((int)getGlyphIndex(args.glyphKey));
		}
		finally
		{
			cache.endUpdate();
		}
	}

	@Override
	@Toggle
	public void onAdd(Object object, GlyphEventArgs args)
	{
		try
		{
			cache.beginUpdate();
			cache.addEntry((int)getGlyphIndex(args.glyphKey));
		}
		finally
		{
			cache.endUpdate();
		}
	}
}
