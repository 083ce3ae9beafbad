/*
 * Reads, builds and writes a segment-mapped table. The parallel arrays endCodes, startCodes,
 * idDeltas and idRangeOffsets describe segCount code ranges, and glyphIdArray holds the glyph
 * values reached through idRangeOffsets. readTable fills all arrays from a stream. initSegments
 * instead builds them from a code-to-glyph dictionary, one segment per code, and writeTable emits
 * them as 16-bit values. getGlyph and lookupGlyph share the same index arithmetic, and toCharMap
 * walks every code of every segment. glyphMap is filled only through onMapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * 2 bytes Character encoding table, Subheading format values: 4
 */
public class CmapFormat4 extends CmapSubtable {

    /**
     * Number of segments; every array except glyphIdArray has this length.
     */
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    /**
     * Binary-search values, either read from the stream or computed in initSegments, and written
     * back unchanged by writeTable; no lookup here uses them.
     */
    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    /**
     * Maps a glyph index to the first character code reported for it through onMapping.
     */
    private GenericDictionary<Integer, Integer> glyphMap = new GenericDictionary<Integer, Integer>();

    /** Constructor */
    public CmapFormat4(FontTable owner) {
        // The owner-only constructor fixes platform 3 with encoding 1.
        super(3, 1, owner);
    }
    
    public CmapFormat4(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    public int getSegCount()
    {
        return segCount;
    }

    /**
     * Get EndCode array
     */
    public int[] getEndCodes() {
        return endCodes;
    }

    /**
     * Get StartCode array
     */
    public int[] getStartCodes() {
        return startCodes;
    }
    
    /**
     * Load table data
     *
     * @param reader The data stream
     */
    @Override
    public void readTable(BinaryStreamReader reader) {
        // read table length in bytes
        long length = reader.readUInt32() & 0xFFFF;
        // read language code
        this.language = (int) (reader.readUInt32() & 0xFFFF);
        // number of segments is twice larger than the SegCountX2
        this.segCount = (int) (reader.readUInt32() & 0xFFFF) / 2;
        // The stored value is twice the segment count, so 20 yields 10 segments; the mask keeps
        // the result within 16 bits.
        this.segCount &= 0xFFFF;
        // search range, 2 * (2**floor(log2(segcount)))
        this.searchRange = (int) (reader.readUInt32() & 0xFFFF);
        // log2(searchRange/2)
        this.entrySelector = (int) (reader.readUInt32() & 0xFFFF);
        // segcount * 2 - searchRange
        this.rangeShift = (int) (reader.readUInt32() & 0xFFFF);

        // read end code array
        this.endCodes = new int[this.segCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = (int) (reader.readUInt32() & 0xFFFF);
        }
        // skip the reserved value
        reader.readUInt32();
        // read initial code array
        this.startCodes = new int[this.segCount];
        // All four segment arrays share the index i, so segment i is described by element i of
        // each.
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];

        // read initial code array
        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = (int) (reader.readUInt32() & 0xFFFF);
        }
        // read delta array
        for (int i = 0; i < this.idDeltas.length; i++) {
            // Deltas are kept as 0..65535, so a delta of -1 is stored as 65535. Lookups reduce
            // sums modulo 65536, which gives the same glyph as adding -1.
            this.idDeltas[i] = (int) (reader.readUInt32() & 0xFFFF);
        }
        // read id range offset array
        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = (int) (reader.readUInt32() & 0xFFFF);
        }

        // number of glyph indices
        int glyphIdCount = ((int) (length & 0xFFFF) - (16 + this.segCount * 4 * 2)) / 2;

        // read glyph indices
        this.glyphIdArray = new int[glyphIdCount];
        // The count is whatever the declared length leaves after 16 header bytes and four arrays
        // of segCount two-byte values; length 100 with 10 segments gives (100 - 96) / 2 = 2
        // values.
        for (int k = 0; k < glyphIdCount; k++) {
            this.glyphIdArray[k] = (int) (reader.readUInt32() & 0xFFFF);
        }

        super.readTable(reader);
    }
    
    /**
     * Add item glyph index - char code, keeping the first one for each glyph
     *
     * @param glyph Glyph index
     * @param unicode Char code
     */
    @Override
    public void onMapping(int glyph, int unicode){
        // Only the first code for a glyph is kept; later calls with the same glyph are ignored.
        if (!this.glyphMap.containsKey(glyph)) {
            this.glyphMap.addItem(glyph, unicode);
        }
    }
    
    /**
     * Map to CharMap
     *
     * @param request CMAP request
     * @return Returns CharMap object
     */
    @Override
    public GlyphLookup toCharMap(CharMapRequest request) {
        // map to the character code

        GlyphLookup charmap = new GlyphLookup(((CmapTable) this.getOwner()).getFont());

        // Unlike the other formats, every code in each segment gets an entry, including codes that
        // map to glyph 0, whose metrics are then requested for index 0.
        for (int i = 0; i < this.segCount; i++) {
            for (int unicode = this.startCodes[i]; unicode <= this.endCodes[i]; unicode++) {
                int glyphIndex;
                // Code 0xFFFF always maps to glyph 0; it is the missing-character code that
                // initSegments requires as the last entry.
                if (unicode < 0xffff) {
                    glyphIndex = this.lookupGlyph(unicode, i);
                } else {
                    glyphIndex = 0;
                }

                // load information about the glyph
                GlyphMetrics glyph = request.getMetrics(glyphIndex).copy();
                // add mapping element
                CharMapEntry entry = new CharMapEntry((char) unicode, glyphIndex, (int) (glyph.advanceWidth & 0xFFFF), glyph.leftSideBearing);
                charmap.add(entry);
                if (entry.getWidth() == 0)
                    charmap.addZeroWidth(entry);
            }
        }
        return charmap;
    }
 
    @Override
    public void writeTable(BinaryWriter writer) {
        // Format 4, then the length: 16 header bytes, 8 bytes per segment for the four arrays, and
        // 2 per glyph value. For example, 3 segments and no glyph values give 40.
        writer.writeInt16(4);
        writer.writeInt16(16 + getSegCount() * 8 + ManagedArray.wrap(this.glyphIdArray).getLength() * 2);
        writer.writeInt16(this.language);
        // The segment count is written doubled, as readTable expects to halve it.
        writer.writeInt16(getSegCount() * 2);
        writer.writeInt16(this.searchRange);
        writer.writeInt16(this.entrySelector);
        writer.writeInt16(this.rangeShift);
        writeArray(this.endCodes, writer);
        // Zero between endCodes and startCodes, in the slot that readTable skips.
        writer.writeInt16(0);
        writeArray(this.startCodes, writer);
        writeArray(this.idDeltas, writer);
        writeArray(this.idRangeOffsets, writer);
        writeArray(this.glyphIdArray, writer);
    }

    /**
     * Each element is written as a 16-bit value, in array order.
     */
    private static void writeArray(int[] val, BinaryWriter writer) {
        for(int element : val) {
            writer.writeInt16(element);
        }
    }

    /**
     * Segments are scanned in order, and the first one whose end code is at least the character
     * decides the result. If that segment starts above the character, the result is 0. With no
     * positive idRangeOffset, the glyph is (code + idDelta) % 65536; code 65 with idDelta 65500
     * gives 29.
     */
    @Override
    public int getGlyph(char unicode) {
        // scanning all segments
        for (int i = 0; i < this.segCount; i++) {
            // endCode is the end of the character code segment
            if (unicode <= this.endCodes[i]) {
                // if start code is lower than the start of segment
                if ((int) this.startCodes[i] > (int) unicode) {
                    // then it is missing character
                    return 0;
                }
                if ((int) this.idRangeOffsets[i] <= 0) {
                    // if is idRageOffset is not set, then const operation idDelta + char code is processed
                    return (int) (unicode + (int) this.idDeltas[i]) % 65536;
                }
                
                // otherwise, the glyph index is read from the glyph id array
                int location = (int) this.idRangeOffsets[i] / 2 + ((int) unicode - (int) this.startCodes[i]) - (this.segCount - i);
                // The index subtracts the slots remaining after segment i (segCount - i) from the
                // word offset. For example, segCount 4, segment 2, idRangeOffset 8 and code start
                // + 1 give 4 + 1 - 2 = 3. An index past the array sends the loop on to later
                // segments.
                if (location < this.glyphIdArray.length) {
                    return this.glyphIdArray[location] == 0 ? 0 : (this.glyphIdArray[location] + this.idDeltas[i]) % 65536;
                }
            }
        }
        // No segment matched or gave a valid index, so the character is missing.
        return 0;
    }
    
    /**
     * Search glyph by char code in the given segment.
     *
     * @param c Char code
     * @param segmentNumber Segment number
     * @return Glyph index
     */
    private int lookupGlyph(int c, int segmentNumber) {
        // Uses the same arithmetic as getGlyph but for a known segment and without the start
        // check. It reduces with & 0xFFFF; for the non-negative sums here that equals % 65536.
        if ((int) this.idRangeOffsets[segmentNumber] > 0) {
            // find index
            int location = (int) this.idRangeOffsets[segmentNumber] / 2 + (c - (int) this.startCodes[segmentNumber]) - (this.segCount - segmentNumber);

            if (location < this.glyphIdArray.length) {
                return this.glyphIdArray[location] == 0 ? 0 : (this.glyphIdArray[location] + this.idDeltas[segmentNumber]) & 0xFFFF;
            } else {
                return 0;
            }
        } else {
            // compute the glyph index
            return (c + (int) this.idDeltas[segmentNumber]) & 0xFFFF;
        }
    }
  
    /**
     * charMap must end with code 0xFFFF mapped to glyph 0, or InvalidOperationException2 is
     * thrown. Each entry becomes its own segment with start = end = code, and glyphIdArray stays
     * empty.
     */
    public void initSegments(GenericDictionary<Integer, Integer> charMap) {
        int missingChar = charMap.size() - 1;

        // Check if last char code is the missing character (0xffff)
        // with glyph index 0
        if (((Integer) charMap.getKeys().get_Item(missingChar)).intValue() != 0xffff) {
            throw new InvalidOperationException2("Last character is supposed to be the 0xffff (the missing character).");
        }
        if (((Integer) charMap.getValues().get_Item(missingChar)).intValue() != 0) {
            throw new InvalidOperationException2("Glyph index for the missing character is expected to be zero.");
        }

        // Fill all segments (1 for each code)
        this.segCount = charMap.size() & 0xFFFF;

        // searchRange is twice the largest power of two not above segCount. For segCount 5:
        // floor(log2 5) = 2, so searchRange = 2 << 2 = 8, entrySelector = log2(4) = 2, and
        // rangeShift = 10 - 8 = 2.
        this.searchRange = (int) (2 << (int) MathHelper.floor(MathHelper.log((double) segCount) / MathHelper.log(2.0)));
        this.entrySelector = (int) (MathHelper.log(searchRange / 2.0) / MathHelper.log(2.0));
        this.rangeShift = 2 * segCount - searchRange;

        // Initialize segments, 1 for each char code.
        endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        // With no glyph values and every idRangeOffset zero, all lookups take the code + idDelta
        // path.
        glyphIdArray = new int[0];

        for (int i = 0; i < charMap.size(); i++) {
            int code = ((Integer) charMap.getKeys().get_Item(i)).intValue();
            int glyph = ((Integer) charMap.getValues().get_Item(i)).intValue();

            // Each segment holds a single char code.
            endCodes[i] = code;
            startCodes[i] = code;
            // The delta may be negative; code 0x41 with glyph 3 stores -62, and (65 - 62) gives 3
            // in both getGlyph and lookupGlyph.
            idDeltas[i] = glyph - code;
        }
    }
}
