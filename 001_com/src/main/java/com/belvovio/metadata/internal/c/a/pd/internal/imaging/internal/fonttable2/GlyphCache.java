/*
 * Holds the glyphs built by the cmap readers, keyed by character code, with an optional default
 * glyph. Lookups try the exact code, then, when fallback is on, one remapped code through
 * FontNameMapper. The OrDefault and by-index lookups end at the default glyph, then the space
 * glyph, and throw when neither exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontNameMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

public class GlyphCache
	{
		/**
		 * Character code to Glyph. Adding another glyph for the same code replaces the earlier
		 * one.
		 */
		private final ObjectMap glyphs = new ObjectMap();
		private Glyph defaultGlyph;
		private final boolean useFallback;
		
		public GlyphCache(boolean useFallback)
		{
			this.useFallback = useFallback;
		}
		
		public Glyph getGlyph(char charCode)
		{
			Glyph glyph = (Glyph)glyphs.get(charCode);
			if(glyph != null) return glyph;
			
			// Fallback makes one extra try only: codes that isPrivateUseSymbol accepts retry with
			// mapSymbolChar's code, and all others retry with toPrivateUseChar's code.
			if(this.useFallback)
			{
				return FontNameMapper.isPrivateUseSymbol(charCode) 
					 ? (Glyph)glyphs.get(FontNameMapper.mapSymbolChar(charCode))
					 : (Glyph)glyphs.get(FontNameMapper.toPrivateUseChar(charCode));
			}
			
			return null;		
		}
		
		public void setGlyph(char charCode, Glyph value)
		{
			 glyphs.put(charCode, value);
		}

		public int getGlyphCount()
		{
			return glyphs.size();
		}

		public void addGlyph(Glyph glyph)
		{
			glyphs.put(glyph.getCharCode(), glyph);
		}

		public Glyph getDefaultGlyph()
		{
			return defaultGlyph;
		}
		
		public void setDefaultGlyph(Glyph value)
		{
			 defaultGlyph = value;
		}
		
		public Glyph getGlyphOrDefault(char charCode)
		{
			Glyph glyph = getGlyph(charCode);
			if (glyph != null) return glyph;
			
			return resolveDefaultGlyph();
		}
		
		// Falls back to the space glyph when no default glyph is set.
		private Glyph resolveDefaultGlyph() {
			// An explicit default glyph wins over the space glyph, and the space lookup itself may
			// use the fallback mapping.
			Glyph current = this.defaultGlyph;
			if (current != null) return current;
			Glyph spaceGlyph = getGlyph(' ');
			if (spaceGlyph != null) return spaceGlyph;
			throw new InvalidOperationException("Cannot find a glyph for this character code.");
		}

		public Glyph findGlyph(int glyphIndex)
		{
			// Linear search in the map's iteration order; if several codes share a glyph index,
			// whichever comes first is returned.
			for (Glyph glyph : (ObjectCollection<Glyph>) glyphs.values()) {
				if (glyph.getGlyphIndex() == glyphIndex) {
					return glyph;
				}
			}
			return resolveDefaultGlyph();		
		}
	}
