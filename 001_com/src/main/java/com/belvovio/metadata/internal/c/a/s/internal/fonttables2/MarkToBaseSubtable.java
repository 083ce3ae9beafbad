/*
 * Reads an OpenType GPOS mark-to-base attachment subtable and stores its anchor points in a
 * GlyphCache. read jumps to the subtable start, which is base plus the single stored offset, and
 * reads the header and both coverage tables. It then fills markAnchors and baseAnchors and hands
 * them to the lookup. Every offset inside the subtable is resolved from that same start. Anchors
 * in an unknown format come back as a point whose coordinates are both Integer.MIN_VALUE, and they
 * are left out of the maps.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.common.system.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.drawing.geometry.IntPoint;

public class MarkToBaseSubtable {
    private com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader;
    private long base;
    /**
     * Stream position captured when the subtable object was created.
     */
    private long savedPos;
    /**
     * Holds exactly one subtable offset, measured from base.
     */
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Long> offsets;
    /**
     * Maps each mark coverage entry to a one-item map from its mark class to its anchor.
     */
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Long, com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Integer, IntPoint>> markAnchors = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();
    /**
     * Maps each base coverage entry to a map from mark class index to that base's anchor for the
     * class.
     */
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Long, com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Integer, IntPoint>> baseAnchors = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();
    private GlyphCache lookup;

    public final GlyphCache getLookup() {
        return this.lookup;
    }

    public final void setLookup(GlyphCache value) {
        this.lookup = value;
    }

    /**
     * Only records positions, and nothing is read until read is called. A new GlyphCache is set
     * here, so getLookup returns a cache even before read runs.
     */
    public MarkToBaseSubtable(com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader, long base, long pos) {
        this.reader = reader;
        this.savedPos = this.reader.getStream().getPosition();
        this.base = base;
        com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Long> gen = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
        gen.addItem(pos);
        this.offsets = gen;
        this.setLookup(new GlyphCache());
    }

    public final void read() {
        // The header fields follow in this order: format, mark coverage, base coverage, mark class
        // count, mark array offset and base array offset.
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0));
        // subtable format, not used
        this.reader.readInt16();
        // The & 65535 masks treat each 16-bit field as unsigned, so offsets up to 65535 come out
        // positive.
        long markCoverageOffset = this.reader.readUInt16() & 65535;
        long baseCoverageOffset = this.reader.readUInt16() & 65535;
        int markClassCount = this.reader.readUInt16() & 65535;
        long markArrayOffset = this.reader.readUInt16() & 65535;
        long baseArrayOffset = this.reader.readUInt16() & 65535;
        CodeRangeReader markCoverageReader = new CodeRangeReader(this.reader, this.base + (Long)this.offsets.get_Item(0) + markCoverageOffset);
        markCoverageReader.readRanges();
        CodeRangeReader baseCoverageReader = new CodeRangeReader(this.reader, this.base + (Long)this.offsets.get_Item(0) + baseCoverageOffset);
        baseCoverageReader.readRanges();
        // Must run after both coverage reads, because the i-th mark or base record is matched to
        // the i-th coverage entry.
        this.readMarkAnchors(markArrayOffset, markCoverageReader);
        this.readBaseAnchors(baseArrayOffset, baseCoverageReader, markClassCount);
        // The maps are handed over as they are, so the cache sees the same objects that were
        // filled above.
        this.getLookup().setGlyphCache(this.markAnchors);
        this.getLookup().setSymbolCache(this.baseAnchors);
    }

    /**
     * Each mark record holds a class and an anchor offset measured from the mark array, so the
     * anchor is read at markArrayOffset plus that offset.
     */
    private void readMarkAnchors(long markArrayOffset, CodeRangeReader coverage) {
        long prevPosition = this.reader.getStream().getPosition();
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0) + markArrayOffset);
        int markCount = this.reader.readUInt16() & 65535;
        int i = 0;

        while ((long)i < (long)markCount) {
            int markClass = this.reader.readUInt16() & 65535;
            long anchorOffset = (long)this.reader.readUInt16() & 65535L;
            com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary items = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();
            IntPoint point = this.readAnchor(markArrayOffset + anchorOffset).duplicate();
            // Skips anchors that readAnchor flagged as an unknown format; such a mark gets no
            // entry at all.
            if (point.getX() != Integer.MIN_VALUE) {
                items.addItem(markClass, point.duplicate());
                this.markAnchors.addItem(coverage.getRanges().get_Item((long)i), items);
            }

            ++i;
        }

        this.reader.getStream().setPosition(prevPosition);
    }

    /**
     * Each base record holds classCount anchor offsets measured from the base array, one per mark
     * class, read in class order.
     */
    private void readBaseAnchors(long baseArrayOffset, CodeRangeReader coverage, int classCount) {
        long prevPosition = this.reader.getStream().getPosition();
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0) + baseArrayOffset);
        int baseCount = this.reader.readUInt16() & 65535;
        int i = 0;

        while ((long)i < (long)baseCount) {
            com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary items = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();

            for(int j = 0; j < classCount; ++j) {
                long anchorOffset = (long)this.reader.readUInt16() & 65535L;
                IntPoint point = this.readAnchor(baseArrayOffset + anchorOffset).duplicate();
                if (point.getX() != Integer.MIN_VALUE) {
                    items.addItem(j, point.duplicate());
                }
            }

            // Added even when every anchor was skipped, so a base glyph can map to an empty map.
            this.baseAnchors.addItem(coverage.getRanges().get_Item((long)i), items);
            ++i;
        }

        this.reader.getStream().setPosition(prevPosition);
    }

    /**
     * anchorOffset is measured from the subtable start; the caller has already added the array
     * offset.
     */
    private IntPoint readAnchor(long anchorOffset) {
        long prevPosition = this.reader.getStream().getPosition();
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0) + anchorOffset);
        int anchorFormat = this.reader.readUInt16() & 65535;
        short xCoordinate;
        short yCoordinate;
        if (anchorFormat == 1) {
            xCoordinate = this.reader.readInt16();
            yCoordinate = this.reader.readInt16();
        } else if (anchorFormat == 2) {
            xCoordinate = this.reader.readInt16();
            yCoordinate = this.reader.readInt16();
            // Format 2 carries an extra anchor point index, which is read only to move past it.
            this.reader.readInt16();
        } else {
            // Formats other than 1, 2 and 3 yield the Integer.MIN_VALUE point that the callers
            // filter out.
            if (anchorFormat != 3) {
                DebugLog.write("Ancor table in Mark-To-Base lookup has wrobg format!!!");
                return new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }

            xCoordinate = this.reader.readInt16();
            yCoordinate = this.reader.readInt16();
            // device table offsets are read but not used
            anchorFormat = this.reader.readUInt16() & '\uffff';
            if ((long)anchorFormat != 0L) {
                ;
            }

            anchorFormat = this.reader.readUInt16() & '\uffff';
            if ((long)anchorFormat != 0L) {
                ;
            }
        }

        IntPoint point = new IntPoint(xCoordinate, yCoordinate);
        // Restoring the position lets the loops in readMarkAnchors and readBaseAnchors read their
        // next record right after the one they were on.
        this.reader.getStream().setPosition(prevPosition);
        return point;
    }
}
