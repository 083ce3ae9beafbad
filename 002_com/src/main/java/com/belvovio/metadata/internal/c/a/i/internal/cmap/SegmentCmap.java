/*
 * Reads, looks up and writes a segmented subtable, which write tags as format 4. read fills four
 * parallel per-segment arrays (end codes, start codes, deltas, range offsets) and then the glyph
 * ID array that fills the rest of the table; write emits the same layout in the same order.
 * getGlyphId scans the segments and either adds the delta to the code or goes through glyphIdArray
 * via the range offset. decodeAll requests every code of every segment, and initFrom builds a
 * table from a CodeTable with one code per segment.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmap;

import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianWriter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.CodeTable;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.collections.MemoryBuffer;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharEntry;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontFile;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.GlyphResolver;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.ImageData;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.util.EmptyInts;

public class SegmentCmap extends CmapSubtable
{
    /**
     * Number of segments. The stream stores twice this value, so read halves it and write doubles
     * it.
     */
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    /**
     * searchRange, entrySelector and rangeShift are kept as read and written back unchanged;
     * initFrom recomputes them from segCount.
     */
    int searchRange;
    int entrySelector;
    int rangeShift;
    private final MemoryBuffer buffer = new MemoryBuffer();

    public SegmentCmap(int platformID, int encodingID, FontSource font)
    {
        super(platformID, encodingID, font);
    }

    public int getSegCount()
    {
        return segCount;
    }

    public int[] getEndCodes()
    {
        return endCodes;
    }

    public int[] getStartCodes()
    {
        return startCodes;
    }

 
    @Override
    public void read(BigEndianReader reader)
    {
        // Covers the whole subtable including its header; the glyph array length is derived from
        // it below.
        int tableLength = reader.readUInt16();
        language = reader.readUInt16();
        segCount = reader.readUInt16() / 2;
        searchRange = reader.readUInt16();
        entrySelector = reader.readUInt16();
        rangeShift = reader.readUInt16();
        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUInt16();
        }
        // Skips the 16-bit reserved pad between end codes and start codes; write puts 0 there.
        reader.readUInt16();
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int i = 0; i < startCodes.length; i++)
            startCodes[i] = reader.readUInt16();
        for (int i = 0; i < idDeltas.length; i++)
            idDeltas[i] = reader.readUInt16();
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = reader.readUInt16();
        }
        // Fixed header and pad take 16 bytes and the four segment arrays take 8 bytes per segment;
        // the rest is glyph IDs. For example, tableLength 56 with segCount 4 gives (56 - 48) / 2 =
        // 4 IDs.
        int glyphIdArrayLength = (tableLength - (8 * segCount + 16)) / 2;
        glyphIdArray = new int[glyphIdArrayLength];
        for (int i = 0; i < glyphIdArrayLength; i++) {
            glyphIdArray[i] = reader.readUInt16();
        }
        super.read(reader);
    }

    @Override
    public CharMap decodeAll(GlyphResolver resolver)
    {
        CharMap result = new CharMap(((FontFile) getEncoding()).getRecords());

        // Every code from start to end of every segment gets an entry, including those that map to
        // glyph 0. Code 0xffff is set to 0 without a lookup. Entries whose flags are 0 are also
        // passed to addSecondary.
        for (int i = 0; i < segCount; i++) {
            for (int code = startCodes[i]; code <= endCodes[i]; code++) {
                int glyphId;
                if (code < 0xffff) {
                    glyphId = getGlyphId((char) code);
                } else {
                    glyphId = 0;
                }
                ImageData imageData = resolver.getImageData(glyphId);
                CharEntry entry = new CharEntry((char) code, glyphId, imageData.getAdvanceWidth(), imageData.getLeftSideBearing());
                result.add(entry);
                if (entry.getFlags() == 0)
                    result.addSecondary(entry);
            }
        }

        return result;
    }

    @Override
    public void write(BigEndianWriter writer)
    {
        // Rebuilds the length from the same parts read relies on: 16 bytes of header and pad, four
        // arrays of segCount 16-bit values, then the glyph IDs.
        int subTableLength = 16 + segCount * 2 * 4 + glyphIdArray.length * 2;
        writer.writeUInt16(4);
        writer.writeUInt16(subTableLength);
        writer.writeUInt16(language);
        writer.writeUInt16(2 * segCount);
        writer.writeUInt16(searchRange);
        writer.writeUInt16(entrySelector);
        writer.writeUInt16(rangeShift);
        writeArray(endCodes, writer);
        writer.writeUInt16(0); // leave 'reserved pad' value 0
        writeArray(startCodes, writer);
        writeArray(idDeltas, writer);
        writeArray(idRangeOffsets, writer);
        writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] array, BigEndianWriter writer) {
        for (int v : array) {
            writer.writeUInt16(v);
        }
    }


    @Override
    public int getGlyphId(char charCode)
    {
        int index;

        // Segments are checked in order, and the first one whose end code reaches the code
        // decides. A code below that segment's start is unmapped, so ascending end codes are
        // required.
        for (int i = 0; i < segCount; i++) {
            if ((startCodes[i] <= charCode) && (charCode <= endCodes[i])) {
                if (idRangeOffsets[i] > 0) {
                    // The range offset is in bytes and counted from this segment's own
                    // idRangeOffsets slot; halving it and subtracting the slots left (segCount -
                    // i) gives a glyphIdArray index. For example, segCount 4, i 2, offset 8 and
                    // code start+1 give 4 + 1 - 2 = 3.
                    index = (idRangeOffsets[i] / 2) + (charCode - startCodes[i]) - (segCount - i);
                    if (index < glyphIdArray.length)
                    return glyphIdArray[index] == 0 ? 0 : (glyphIdArray[index] + idDeltas[i]) % 65536;
                } else
                    return (idDeltas[i] + charCode) % 65536;
            }
            else if (charCode <= endCodes[i])
                return 0;
        }
        return 0; // not coded
    }

  
    /**
     * Requires the table to end with key 0xffff mapped to glyph 0, else it throws
     * ArgumentException. Each entry becomes a one-code segment whose delta maps key to value: key
     * 0x41 with value 36 gives delta -29, and getGlyphId returns (-29 + 0x41) % 65536 = 36.
     */
    public void initFrom(CodeTable ct) {
        int len = ct.getLength();
        if (ct.getKey(len - 1) != 0xffff) {
            throw new ArgumentException("Last character is supposed to be the 0xffff (the missing character).");
        }
        if (ObjectConverter.requireNotNull(ct.getValue(len - 1), int.class).intValue() != 0) {
            throw new ArgumentException("Glyph index for the missing character is expected to be zero.");
        }
        segCount = len & 0xffff;//cast to unsigned short
        // searchRange is twice the largest power of two not above segCount, entrySelector is that
        // power's log2, and rangeShift is the remainder; segCount 5 gives 8, 2 and 2.
        searchRange = 2 * Integer.highestOneBit(segCount);
        entrySelector = Integer.numberOfTrailingZeros(searchRange / 2);
        rangeShift = 2 * segCount - searchRange;
        endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        // No glyph array is needed, because range offsets stay 0 and lookups use only the deltas.
        glyphIdArray = EmptyInts.values;
        for (int i = 0; i < len; i++) {
            int key = ct.getKey(i);
            int value = ObjectConverter.requireNotNull(ct.getValue(i), int.class).intValue();
            endCodes[i] = key;
            startCodes[i] = key;
            idDeltas[i] = value - key;
        }
    }
}
