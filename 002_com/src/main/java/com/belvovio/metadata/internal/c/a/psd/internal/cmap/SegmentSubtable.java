/*
 * Reads a subtable that splits character codes into segments, each with start and end codes, a
 * delta and a range offset, followed by a shared glyph id array. read expects the format field to
 * be read already and gets the glyph array's length from the table length. getGlyphIndex scans the
 * segments in order, either adding the delta to the code or using the range offset to index the
 * glyph array. buildGlyphMap enumerates every code of every segment, including codes that map to
 * glyph 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.cmap;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.collections.LookupTable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.DataReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontSource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMap;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.TileTable;

/**
 * Segment Mapping to Delta Values.
 */
public class SegmentSubtable extends CmapSubtable {
    /**
     * Number of segments, already halved from the stored value, which is twice the count.
     */
    private int segmentCount;

    // The ending character code for each segment, last = 0xFFFF.
    private int[] endCodes;

    // The starting character code for each segment.
    private int[] startCodes;

    // The delta for each segment.
    private int[] idDeltas;

    // The fully constucted array read from the ttf file.
    private int[] glyphIdArray;

    // The offsets for each segment (or 0 if using delta).
    private int[] idRangeOffsets;

    /**
     * The language code.
     */
    private int language;

    /**
     * The search range.
     */
    public int searchRange;

    /**
     * The entry selector.
     */
    public int entrySelector;

    /**
     * The range shift.
     */
    public int rangeShift;

    /**
     * Lookup cache; not used by the lookups in this class.
     */
    private final LookupTable cache = new LookupTable();

    public SegmentSubtable(int platformId, int encodingId, FontSource source) {
        super(platformId, encodingId, source);
    }

    @Override
    /// <summary>
    /// The actual table format depends on the value of the id.  This expects to be called after the two
    /// bytes for the format have already been read.
    /// </summary>
    /// <param name="reader">The DataReader object holding the tag table.</param>
    public void read(DataReader reader) {
        /*
        Subtable offset 	uint16 	    Read as length (its first value after platform and encoding ids)
        Format length 	uint16 		Length in bytes of the sub-table.
        Language code 	uint16
        seg Count 	uint16 		2 * segCount.
        search Range 	uint16 		2 * (2**FLOOR(log2(segCount)))
        entry Selector 	uint16 		log2(searchRange/2)
        range Shift 	uint16 		2 * segCount - searchRange
        end Code[segCount] 	uint16 array 	Ending character code per segment; last segment is 0xFFFF.
        reserved Pad 	uint16 		Set to 0.
        start Code[segCount] 	uint16 array 	Starting character code for each segment.
        id Delta[segCount] 	int16 array 	Delta for all character codes in segment.
        id Range Offset 	uint16 array 		Offset in bytes to glyph indexArray,or 0.
        glyphid Array[] 	uint16 array 		Record count is determined by aubtable length.
        */
        int tableLength = reader.readUInt16();
        // language ID, if language dependent subtable, else 0.
        language = reader.readUInt16() & 0xFFFF;
        segmentCount = reader.readUInt16() & 0xFFFF;
        // 2 & 0xFFFF is just 2, so a stored value of 8 gives 4 segments.
        segmentCount /= 2 & 0xFFFF;
        searchRange = reader.readUInt16() & 0xFFFF;
        entrySelector = reader.readUInt16() & 0xFFFF;
        rangeShift = reader.readUInt16() & 0xFFFF;

        endCodes = new int[segmentCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUInt16() & 0xFFFF;
        }

        // Pad word between the end codes and the start codes; it is read and ignored.
        reader.readUInt16();

        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = reader.readUInt16() & 0xFFFF;
        }

        for (int i = 0; i < idDeltas.length; ++i) {
            // Deltas are stored unsigned; adding one to a code and taking the result mod 65536
            // still subtracts, so 0xFFFD plus 0x41 gives 0x3E.
            idDeltas[i] = reader.readUInt16() & 0xFFFF;
        }

        for (int idx = 0; idx < idRangeOffsets.length; ++idx) {
            idRangeOffsets[idx] = reader.readUInt16() & 0xFFFF;
        }

        // The maximum length is the total table length minus the length of
        // the other segment arrays minus 8 ushorts for the header and padding.
        int glyphArrayLength = ((tableLength & 0xFFFF) - (8 * segmentCount + 16)) / 2;
        // The header and pad take 8 words (16 bytes) and the four segment arrays take 8 bytes per
        // segment, so a length of 56 with 4 segments leaves 4 glyph ids. A length smaller than
        // these parts gives a negative size, and array creation throws.
        glyphIdArray = new int[glyphArrayLength];
        for (int idx = 0; idx < glyphArrayLength; ++idx) {
            glyphIdArray[idx] = reader.readUInt16() & 0xFFFF;
        }

        super.read(reader);
    }

    @Override
    public GlyphMap buildGlyphMap(TileTable tileTable) {
        GlyphMap map = new GlyphMap(((FontInfo) getFontSource()).getEncoding());
        for (int i = 0; i < segmentCount; ++i) {
            // endCodes values are masked to 16 bits, so charCode as an int ends at most at 0xFFFF
            // and never wraps.
            for (int charCode = startCodes[i]; charCode <= endCodes[i]; ++charCode) {
                int glyphIndex;
                // Code 0xFFFF is never looked up; it is always given glyph 0.
                if (charCode < 0xFFFF) {
                    glyphIndex = getGlyphIndex((char) charCode);
                } else {
                    glyphIndex = 0;
                }

                // Glyph 0 is not skipped here, so its tile is fetched and added too, unlike the
                // other subtables.
                GlyphMetrics glyphmetrics = tileTable.getTile(glyphIndex).getMetrics();
                GlyphEntry ge =
                        new GlyphEntry((char) charCode, glyphIndex, glyphmetrics.advance & 0xFFFF,
                                glyphmetrics.leftSideBearing);
                map.add(ge);

                if (ge.getOverlap() == 0) {
                    map.addSecondary(ge);
                }
            }
        }
        return map;
    }

    @Override
    public int getGlyphIndex(char c) {
        // The segments are scanned in order, and the first one whose end code is at least c
        // decides the result.
        for (int i = 0; i < segmentCount; ++i) {
            // If this is within the segment range.
            if (c <= endCodes[i] && startCodes[i] <= c) {
                if (idRangeOffsets[i] <= 0) {
                    // An idRangeOffset of 0 means the glyph is the code plus the delta, mod 65536.
                    return (idDeltas[i] + c) % 65536;
                }

                // Offset for the start character within the glyph index array.
                // The offset (divide by 2) into the glyph array plus the character offset gives the array index
                int offset = idRangeOffsets[i] / 2 + (c - startCodes[i]) - (segmentCount - i);
                // idRangeOffset counts bytes from segment i's own entry, and segmentCount - i
                // words of that array come before glyphIdArray. With 4 segments, i = 3 and offset
                // 4, the code at startCode gives index 2 - 1 = 1. An index past the array ends the
                // check for this segment, and the loop moves on to the next one.
                if (offset < glyphIdArray.length) {
                    return glyphIdArray[offset] == 0 ? 0 : (glyphIdArray[offset] + idDeltas[i]) % 65536;
                }
            } else if (c <= endCodes[i]) {
                // The code falls in a gap before this segment.
                return 0;
            }
        }

        return 0;
    }
}
