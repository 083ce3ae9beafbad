/*
 * Maps a single contiguous run of character codes, starting at startCode, to glyph ids held in one
 * array. readHeader reads the run's start and length and checks that the ids fit in the remaining
 * stream before allocating. getGlyph indexes the array by distance from the start, and toGlyphMap
 * walks the run, clamped to 16-bit codes, to build a GlyphCache.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.CffFontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSource;

public class TrimmedCmap extends CmapSubtable
{
	private long startCode;
	private long glyphCount;
	private int[] glyphIds;
	
	public TrimmedCmap(int platformId, int encodingId, CffFontBase source)
	{
		super(platformId, encodingId, source);
	}
	
	@Override	
	public void readHeader(BinaryReader reader)
	{
		// The first two values are read and dropped; only the run start and glyph count are kept.
		reader.readLong();
        reader.readLong();
        this.startCode = reader.readLong();
        this.glyphCount = reader.readLong();
        // The stream must still hold 2 bytes per glyph id. This check rejects an oversized count
        // before an array of that size is allocated.
        long remaining = (long)reader.getSource().getLength() - reader.getSource().getPosition();
        long count = TypeCast.toUInt32(this.glyphCount, 10);
        if (count < 0 || count * 2L > remaining) {
        	throw new InvalidOperationException("Glyph count exceeds the cmap data.");
        }
        glyphIds = new int[(int) TypeCast.toUInt32(this.glyphCount, 10)];
        for (int i = 0; i < TypeCast.toUInt32 (this.glyphCount, 10); i++) {
        	glyphIds[i] = reader.readSwappedUShort();
        }
		super.readHeader(reader);
	}

	@Override	
	public int getGlyph(char charCode)
	{
		long offset = charCode - this.startCode;
		// Both the code range and the array bounds are checked, so a code outside the run, or past
		// the ids actually read, returns glyph 0.
		if (charCode >= startCode && charCode < ((this.startCode + this.glyphCount) & 0xFFFFFFFFL)
				&& offset >= 0 && offset < this.glyphIds.length) {
			return (this.glyphIds[(int)offset]) & 0xFFFF;
		} else {
			return 0;
		}
	}		

	@Override	
	public GlyphCache toGlyphMap(GlyphSource glyphSource)
	{
		GlyphCache cache = new GlyphCache(((FontDirectory)getSource()).isFallbackEnabled());
		// The run's end is capped at 0xFFFF because chars cannot go higher. The loop end is
		// inclusive, so one code past the run is tried; getGlyph returns 0 for it and it is
		// skipped.
		long end = Math.min((long)TypeCast.toUInt32(TypeCast.toUInt32(this.startCode, 10) + TypeCast.toUInt32(this.glyphCount, 10), 10), 0xFFFFL);
		// The start is cut to 16 bits by the char cast. For example, start 0x20 with count 3
		// visits 0x20 through 0x23, and only the first three can map to a glyph.
		for (int code = (char)startCode; code <= end; code++) {
			char index = (char)code;
			int glyphId = getGlyph(index);
			if (glyphId != 0) {
                GlyphMetrics2 metrics = glyphSource.getMetrics(glyphId);
                Glyph glyph = new Glyph(index, glyphId, metrics.getAdvanceWidth(), metrics.getLeftSideBearing());
                cache.addGlyph(glyph);
                if (glyph.getGlyphIndex() == 0) {
                	cache.setDefaultGlyph(glyph);
                }
            }
		}
		return cache;
	}		
}
