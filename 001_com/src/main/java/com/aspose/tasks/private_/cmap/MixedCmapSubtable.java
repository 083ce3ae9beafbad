/*
 * Parses and queries a segmented subtable in which each segment covers a range of codes. A segment
 * maps its codes either by adding a delta or through a glyph id array. read loads the header
 * counts, the parallel end, start, delta and range offset arrays, and then the glyph id array that
 * fills the rest of the declared length. getGlyphIndex scans the segments in order, and
 * buildCharMap walks each segment's range through getGlyphIndex. read must run first.
 */
package com.aspose.tasks.private_.cmap;

import com.aspose.tasks.private_.tables.TableReader;
import com.aspose.tasks.private_.fonts.CharEntry;
import com.aspose.tasks.private_.fonts.CharMap;
import com.aspose.tasks.private_.fonts.CmapEncoding;
import com.aspose.tasks.private_.fonts.GlyphMetrics;
import com.aspose.tasks.private_.fonts.GlyphSource;
import com.aspose.tasks.private_.fonts.UnicodeEncoding;
import com.aspose.tasks.private_.containers.ScratchBuffer;

// A segmented table with per-segment deltas and range offsets.
public class MixedCmapSubtable extends CmapSubtable {
    // Table description

    private int segCount;
    /**
     * endCodes, startCodes, idDeltas and idRangeOffsets are parallel arrays of segCount entries
     * each.
     */
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;

    private int language;

    public int searchRange;

    public int entrySelector;

    public int rangeShift;

    private ScratchBuffer scratchBuffer = new ScratchBuffer();

    /// <summary>Initializes a new instance of the <see cref="MixedCmapSubtable"/> class.</summary>
    /// <param name="platform">The platform id.</param>
    /// <param name="encoding">The platform encoding id.</param>
    /// <param name="format">Character encoding.</param>
    public MixedCmapSubtable(int platform, int encoding, CmapEncoding format) {
        super(platform, encoding, format);
    }

    /// <summary>Reads the specified reader.</summary>
    /// <param name="reader">An object which represents <see cref="TableReader"/> .</param>
    @Override
    public void read(TableReader reader) {
        int len = (reader.readUInt16() & 0xffff);
        language = (reader.readUInt16() & 0xffff);
        // The field holds twice the segment count, so it is halved.
        segCount = (((reader.readUInt16() & 0xffff) / 2) & 0xffff);
        searchRange = (reader.readUInt16() & 0xffff);
        entrySelector = (reader.readUInt16() & 0xffff);
        rangeShift = (reader.readUInt16() & 0xffff);

        endCodes = new int[(int) segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = (reader.readUInt16() & 0xffff);
        }
        // A two-byte pad sits between the end codes and the start codes.
        reader.readUInt16(); // Reserved

        startCodes = new int[(int) segCount];
        idDeltas = new int[(int) segCount];
        idRangeOffsets = new int[(int) segCount];
        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = (reader.readUInt16() & 0xffff);
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = (reader.readUInt16() & 0xffff);
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = (reader.readUInt16() & 0xffff);
        }
        // What remains of len after 16 bytes of fixed fields and 8 bytes per segment (four 16-bit
        // arrays) is glyph ids. For len 48 and segCount 2 that is (48 - 32) / 2 = 8 entries.
        int indexLen = ((len & 0xffff) - (((8 * segCount) + 16))) / 2;
        glyphIdArray = new int[(int) indexLen];
        for (int i = 0; i < indexLen; i++) {
            glyphIdArray[i] = (reader.readUInt16() & 0xffff);
        }
        super.read(reader);
    }

    /// <summary>Builds the character map.</summary>
    /// <param name="glyphSource">A <see cref="GlyphSource"/> object which used for getting initials glyphs.</param>
    @Override
    public CharMap buildCharMap(GlyphSource glyphSource) {
        CharEntry charEntry;
        GlyphMetrics gm;
        int glyphIndex;
        CharMap charMap = new CharMap(((UnicodeEncoding) getEncoding()).getEncodingName());
        for (int i = 0; i < segCount; i++) {
            int end = endCodes[i];
            int code = startCodes[i];
            // An int counter lets a segment that ends at 0xFFFF still terminate.
            while (code <= end) {
                // Code 0xFFFF gets glyph 0 without a lookup. Every other code in range is looked
                // up, and codes that map to 0 are added too.
                glyphIndex = (code < 0xffff) ? getGlyphIndex((char) code) : 0;
                gm = glyphSource.getGlyph(glyphIndex).getMetrics();
                charMap.add(charEntry = new CharEntry((char) code, glyphIndex, gm.advanceWidth & 0xffff, gm.leftSideBearing));
                if (charEntry.getGlyphId() == 0) {
                    charMap.setMissingGlyph(charEntry);
                }
                code++;
            }
        }
        return charMap;
    }

    /// <summary>Gets the index of the glyph by character.</summary>
    /// <param name="code">The code.</param>
    /// <returns>The specified glyph index of the character code.</returns>
    @Override
    public int getGlyphIndex(char code) {
        // Formula: GlyphIndexAddress =
        // IdRangeOffsets[i]/2 + (c - startCode[i]) + &IdRangeOffsets[i]
        for (int i = 0; i < segCount; i++) {
            if (code <= endCodes[i] && startCodes[i] <= code) {

                // A range offset of 0 means the glyph is the code plus the delta, reduced modulo
                // 65536.
                if (idRangeOffsets[i] <= 0) {
                    return (idDeltas[i] + code) % 65536;
                } else {
                    // The range offset counts bytes from its own slot in idRangeOffsets, which
                    // lies segCount - i slots before glyphIdArray begins. Example: segCount 2, i
                    // 1, offset 4 and a code one past the start give 2 + 1 - 1 = 2.
                    int pos = (idRangeOffsets[i] / 2) + (code - startCodes[i]) - (segCount - i);
                    // An index past the end of the array skips this segment, and the scan goes on.
                    if (pos < glyphIdArray.length) {
                        return glyphIdArray[pos] == 0 ? 0 : (glyphIdArray[pos] + idDeltas[i]) % 65536;
                    }
                }
            } else if (code <= endCodes[i]) {
                break;
            }
        }
        return 0;
    }
}
