/*
 * Wraps a FontProgram and exposes only the glyphs recorded in its GlyphStateSet. Glyph-added and
 * cleared events update a guarded set of glyph names while holding its lock, resolving character
 * codes to glyph names through the cmap. Name and cmap lookups go straight to the wrapped font,
 * while getFont goes through requireFont and throws unless the font is marked loaded.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class LazyFont extends FontProgram implements ClearedListener, GlyphAddedListener, GlyphStateHolder {
	private FontProgram font;
	private GlyphStateSet state;
	private HintObject guard;
	private final Object syncRoot = new Object();
	private boolean loaded;

	@Override
	public String getFontName() {
		return font.getFontName();
	}

	@Override
	public CmapTable getCmapTable() {
		return font.getCmapTable();
	}

	public GlyphStateSet getState() {
		return state;
	}

	public Font getFont() {
		return requireFont();
	}

	@Override
	public Glyph getGlyph(GlyphId key) {
		// Keys missing from the state yield null even if the underlying font has that glyph.
		if (getState().contains(key))
			return super.getGlyph(key);
		return null;
	}

	private Font requireFont() {
		// loaded is checked again inside the lock, so a load that finishes between the two checks
		// is seen.
		if (!loaded)
			synchronized (syncRoot) {
				if (!loaded) {
					throw new NotSupportedException2();
				}
			}
		return font;
	}

	@Override
	public void onCleared(Object sender) {
		try {
			guard.lock();
			guard.clear();
		} finally {
			guard.unlock();
		}
	}

	@Override
	public void onGlyphAdded(Object sender, GlyphEventArgs e) {
		try {
			guard.lock();
			guard.add(resolveFontName(e.glyphId));
		} finally {
			guard.unlock();
		}
	}

	String resolveFontName(GlyphId key) {
		CharacterId charKey;
		// Character codes are narrowed to char for the cmap lookup, and a cmap result that isn't a
		// GlyphKey gives null; keys that are neither kind fall back to the .notdef name.
		if ((charKey = ColorMath.tryCast(key, CharacterId.class)) != null) {
			GlyphKey glyphKey = ColorMath.tryCast(getCmapTable().getGlyphKey((char) (int) charKey.getCode()), GlyphKey.class);
			return glyphKey != null ? glyphKey.getName() : null;
		} else {
			GlyphKey glyphKey;
			if ((glyphKey = ColorMath.tryCast(key, GlyphKey.class)) != null) {
				return glyphKey.getName();
			} else
				return GlyphKey.getNotDef().getName();
		}
	}
}
