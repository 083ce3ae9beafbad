/*
 * Reads, looks up, rebuilds and writes a segment-based cmap subtable of format 4, as written by
 * writeSubtable. Each segment covers startCodes[i]..endCodes[i] and maps a character either by
 * adding idDeltas[i] or, when idRangeOffsets[i] is nonzero, through glyphIdArray. readSubtable or
 * initFromGlyphMap must fill the parallel arrays before getGlyphIndex, buildCharacterMap or
 * writeSubtable use them. initFromGlyphMap builds one single-character segment per entry, so no
 * glyphIdArray is needed.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.cmap;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.LookupCache;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.GlyphMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.Arrays2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.DocumentPart;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontTableSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;

public class SegmentCmap extends CmapSubtable {
    /**
     * Created per instance but not read by any method shown here.
     */
    private final LookupCache lookupCache;
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    /**
     * Binary-search header values, kept only so writeSubtable can emit them unchanged or as
     * computed by initFromGlyphMap.
     */
    int searchRange;
    int entrySelector;
    int rangeShift;

    public SegmentCmap(int platformId, int encodingId, MemoryStream memoryStream) {
        super(platformId, encodingId, memoryStream);
        this.lookupCache = new LookupCache();
    }

    public int getSegCount() {
        return this.segCount;
    }

    public int[] getEndCodes() {
        return this.endCodes;
    }

    public int[] getStartCodes() {
        return this.startCodes;
    }

    @Override
    public void readSubtable(DataReader reader) {
        // The format word has already been consumed by the caller; the stream is positioned on the
        // length field.
        int tableLength = reader.readUInt16();
        this.language = reader.readUInt16();
        // The table stores segCount times two, so it is halved here and doubled again in
        // writeSubtable.
        this.segCount = reader.readUInt16() / 2;
        this.searchRange = reader.readUInt16();
        this.entrySelector = reader.readUInt16();
        this.rangeShift = reader.readUInt16();
        this.endCodes = new int[this.segCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = reader.readUInt16();
        }
        // Skips the 16-bit reserved word that sits between the end codes and the start codes.
        reader.readUInt16();
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];
        for (int i2 = 0; i2 < this.startCodes.length; i2++) {
            this.startCodes[i2] = reader.readUInt16();
        }
        for (int i3 = 0; i3 < this.idDeltas.length; i3++) {
            // Deltas are kept as unsigned 16-bit values; adding them and taking the result modulo
            // 65536 gives the same glyph as signed arithmetic would.
            this.idDeltas[i3] = reader.readUInt16();
        }
        for (int i4 = 0; i4 < this.idRangeOffsets.length; i4++) {
            this.idRangeOffsets[i4] = reader.readUInt16();
        }
        // Whatever remains after the 16-byte header and the four segment arrays is glyph ids, two
        // bytes each; for example tableLength 64 with 4 segments gives (64 - 48) / 2 = 8 entries.
        int glyphCount = (tableLength - ((8 * this.segCount) + 16)) / 2;
        this.glyphIdArray = new int[glyphCount];
        for (int i5 = 0; i5 < glyphCount; i5++) {
            this.glyphIdArray[i5] = reader.readUInt16();
        }
        super.readSubtable(reader);
    }

    @Override
    public currentColor buildCharacterMap(BlockReader glyphs) {
        currentColor charMap = new currentColor(((FontTableSource) getSource()).getOwner());
        for (int i = 0; i < this.segCount; i++) {
            for (int i2 = this.startCodes[i]; i2 <= this.endCodes[i]; i2++) {
                // Code 0xFFFF, which closes the final segment, is given glyph 0 directly instead
                // of being looked up.
                int glyphIndex = i2 < 65535 ? getGlyphIndex((char) i2) : 0;
                DocumentPart metrics = glyphs.getGlyph(glyphIndex);
                Arrays2 arrays2 = new Arrays2((char) i2, glyphIndex, metrics.getWidth(), metrics.getHeight());
                charMap.add(arrays2);
                // Entries whose status is 0 are also registered as defaults in the map.
                if (arrays2.getStatus() == 0) {
                    charMap.addDefault(arrays2);
                }
            }
        }
        return charMap;
    }

    @Override
    public void writeSubtable(DataWriter writer) {
        writer.writeUInt16(4);
        // Recomputes the length from the arrays: 16 header bytes, 8 bytes per segment and 2 per
        // glyph id; 3 segments and 5 glyph ids give 16 + 24 + 10 = 50.
        writer.writeUInt16(16 + (this.segCount * 8) + (this.glyphIdArray.length * 2));
        writer.writeUInt16(this.language);
        writer.writeUInt16(this.segCount * 2);
        writer.writeUInt16(this.searchRange);
        writer.writeUInt16(this.entrySelector);
        writer.writeUInt16(this.rangeShift);
        writeIntArray(this.endCodes, writer);
        // Reserved word written between the end codes and the start codes, matching what
        // readSubtable skips.
        writer.writeUInt16(0);
        writeIntArray(this.startCodes, writer);
        writeIntArray(this.idDeltas, writer);
        writeIntArray(this.idRangeOffsets, writer);
        writeIntArray(this.glyphIdArray, writer);
    }

    private static void writeIntArray(int[] values, DataWriter writer) {
        for (int value : values) {
            writer.writeUInt16(value);
        }
    }

    @Override
    public int getGlyphIndex(char ch) {
        for (int i2 = 0; i2 < this.segCount; i2++) {
            if (ch <= this.endCodes[i2] && this.startCodes[i2] <= ch) {
                if (this.idRangeOffsets[i2] <= 0) {
                    return (this.idDeltas[i2] + ch) % 65536;
                }
                // idRangeOffsets[i] counts bytes from that slot of idRangeOffsets, and segCount -
                // i slots remain from there to the array's end, so subtracting them gives an index
                // into glyphIdArray; with segCount 4, i 1, offset 8 and ch 2 past the start this
                // is (4 + 2) - 3 = 3.
                int i3 = (this.idRangeOffsets[i2] / 2) + (ch - this.startCodes[i2]);
                int i4 = this.segCount - i2;
                if (i3 - i4 < this.glyphIdArray.length) {
                    // A zero entry means no glyph and is returned as is; only nonzero entries get
                    // the segment delta added.
                    return this.glyphIdArray[i3 - i4] == 0 ? 0 : (this.glyphIdArray[i3 - i4] + this.idDeltas[i2]) % 65536;
                }
            } else if (ch <= this.endCodes[i2]) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Turns each (character, glyph) pair of glyphMap into its own one-character segment; entries
     * must be in ascending key order, because getGlyphIndex stops at the first end code not below
     * the character.
     */
    public void initFromGlyphMap(GlyphMap glyphMap) {
        int size = glyphMap.size();
        int last = size - 1;
        if (glyphMap.getKey(last) != 65535) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3("Last character is supposed to be the 0xffff (the missing character).");
        }
        if (TypeUtils.requireNotNull(glyphMap.getValue(last), Integer.TYPE).intValue() != 0) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3("Glyph index for the missing character is expected to be zero.");
        }
        // One segment per map entry, including the required closing 0xFFFF entry.
        this.segCount = size & 65535;
        // searchRange is twice the largest power of two not above segCount; for 5 segments
        // floor(log2 5) = 2 gives 2 << 2 = 8, entrySelector log2(8 / 2) = 2, and rangeShift 10 - 8
        // = 2.
        this.searchRange = 2 << TypeUtils.toInt(MathUtil.floor(MathUtil.log(this.segCount) / MathUtil.log(2.0d)));
        this.entrySelector = TypeUtils.toInt(MathUtil.log(this.searchRange / 2.0d) / MathUtil.log(2.0d));
        this.rangeShift = (2 * this.segCount) - this.searchRange;
        this.endCodes = new int[this.segCount];
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];
        // All range offsets stay 0, so every lookup uses the delta path and no glyph id array is
        // written.
        this.glyphIdArray = new int[0];
        for (int i2 = 0; i2 < size; i2++) {
            int key = glyphMap.getKey(i2);
            int intValue = TypeUtils.requireNotNull(glyphMap.getValue(i2), Integer.TYPE).intValue();
            this.endCodes[i2] = key;
            this.startCodes[i2] = key;
            // Storing value minus key as the delta makes getGlyphIndex return (value - key + key)
            // % 65536, which is the mapped glyph itself.
            this.idDeltas[i2] = intValue - key;
        }
    }
}
