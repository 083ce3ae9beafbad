/*
 * Reads count GlyphMetrics records followed by one 16-bit value for each id beyond count up to
 * glyphs. getTile answers lookups past the record table by pairing the last record's advance with
 * the matching extra value. The static block registers a GlyphMetrics factory with TypeUtils when
 * the class is first initialised.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontio.DataReader;

public class TileTable {

    static {
        TypeUtils.registerFactory(GlyphMetrics.class, new SubtableFactory() {
            public GlyphMetrics create() {
                return new GlyphMetrics();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    public GlyphMetrics[] tiles;
    public short[] offsets;

    public TileTable(DataReader reader, int count, int glyphs) {
        tiles = new GlyphMetrics[count];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new GlyphMetrics(reader);
        }

        // Math.max keeps the array empty when glyphs does not exceed count.
        offsets = new short[Math.max(0, glyphs - count)];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = reader.readInt16();
        }
    }

    public final GlyphMetrics getTile(int glyphId) {
        if (glyphId < tiles.length) {
            return tiles[glyphId];
        }

        // indices past the table reuse the advance of the last entry
        GlyphMetrics last = tiles[tiles.length - 1].copy();
        short dx = 0;
        if (glyphId - tiles.length < offsets.length) {
            dx = offsets[glyphId - tiles.length];
        }
        return new GlyphMetrics(last.advance, dx);
    }
}
