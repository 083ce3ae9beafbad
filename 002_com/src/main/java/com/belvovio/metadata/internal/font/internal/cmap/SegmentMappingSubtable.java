/*
 * Handles a segment-based mapping in which each segment covers the codes from startCodes[i] to
 * endCodes[i]. A code maps either by adding idDelta[i] modulo 65536, or, when idRangeOffset[i] is
 * non-zero, through glyphIdArray. read fills these parallel arrays from a stream, and write puts
 * them back in the same order with a format word and recomputed length in front. buildFromMap
 * fills them from a CharCodeList instead, one single-code segment per entry. getGlyphIndex and
 * buildTable both resolve a code through computeGlyph, which needs the arrays to be filled by read
 * or buildFromMap first.
 */
package com.belvovio.metadata.internal.font.internal.cmap;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary1;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Cell;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.CharGlyph;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FormulaException;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Image2;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.PortionFormat;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.CharCodeList;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
 * Represents a segment mapping subtable.
 */
public class SegmentMappingSubtable extends CmapSubtable
{
    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDelta;
    private int[] glyphIdArray;
    private int[] idRangeOffset;
    private int length;

    /**
     * These three search fields are kept only to be written back; lookups scan the segments in
     * order and do not use them.
     */
    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    private Dictionary1<Integer, Integer> glyphCache = new Dictionary1<Integer, Integer>();

    public SegmentMappingSubtable(int platformId, int encodingId, Cell table)
    {
        super(platformId, encodingId, table);
    }

    public final int getSegmentCount()
    {
        return segmentCount;
    }

    public final int[] getEndCodes()
    {
        return endCodes;
    }

    public final int[] getStartCodes()
    {
        return startCodes;
    }

    @Override
    public void read(BinaryReader stream)
    {
        // read starts at the length field, one field later than write, which begins with the
        // format value.
        int tableLength = stream.readUInt16();
        // Stored as read, and written back unchanged by write.
        this.length = stream.readUInt16() & 0xffff;
        // Number of segments * 2.
        this.segmentCount = (stream.readUInt16() & 0xffff) / 2 & 0xffff;
        searchRange = stream.readUInt16() & 0xffff;
        entrySelector = stream.readUInt16() & 0xffff;
        rangeShift = stream.readUInt16() & 0xffff;

        // The end code for each segment. Last segment contains 0xFFFF value.
        endCodes = new int[segmentCount];

        for (int i = 0; i < endCodes.length; i++)
        {
            endCodes[i] = stream.readUInt16() & 0xffff;
        }

        // This value should be zero (padding before current array).
        stream.readUInt16();

        // The start code for each segment.
        startCodes = new int[segmentCount];
        // The delta for each segment.
        idDelta = new int[segmentCount];
        // Offsets into glyphIdArray or 0.
        idRangeOffset = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++)
        {
            startCodes[i] = stream.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idDelta.length; i++)
        {
            // Stored unsigned, from 0 to 65535. The modulo 65536 in computeGlyph makes it act as a
            // signed delta: 65535 (−1) with code 0x41 gives (65535 + 65) % 65536 = 64.
            idDelta[i] = stream.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idRangeOffset.length; i++)
        {
            idRangeOffset[i] = stream.readUInt16() & 0xffff;
        }

        // Glyph index array (arbitrary length)
        int glyphCount = ((tableLength & 0xffff) - (16 + 8 * segmentCount)) / 2;
        // The header is 16 bytes: seven 16-bit fields counting the format, plus the padding word.
        // The four segment arrays take 8 bytes per segment, and the rest is glyph entries. A
        // length of 64 with 4 segments gives (64 − 48) / 2 = 8 entries. When the length is too
        // small, segmentCount entries are read instead.
        if (glyphCount < 0)
        {
            glyphCount = segmentCount;
        }

        glyphIdArray = new int[glyphCount];

        for (int j = 0; j < glyphIdArray.length; j++)
        {
            glyphIdArray[j] = stream.readUInt16() & 0xffff;
        }

        super.read(stream);
    }

    @Override
    public PortionFormat buildTable(Resolution fontData)
    {
        // The owning table must be an Image2, or the cast throws.
        PortionFormat charGlyphMap = new PortionFormat(((Image2)this.getTable()).getFontInfo());

        for (int segIndex = 0; segIndex < this.segmentCount; segIndex++)
        {
            // Uses an int counter, so an endCode of 0xffff ends the loop without wrapping, and the
            // range is inclusive.
            for (int charCode = this.startCodes[segIndex]; charCode <= this.endCodes[segIndex]; charCode++)
            {
                int glyphIndex;
                // Code 0xffff is always given glyph 0 instead of being computed.
                if (charCode < 0xffff)
                {
                    glyphIndex = this.computeGlyph((char)charCode, segIndex);
                }
                else
                {
                    glyphIndex = 0;
                }

                // Unlike the high-byte subtable, every code in a segment is added, including codes
                // that resolve to glyph 0.
                FormulaException metrics = fontData.getGlyphMetrics(glyphIndex).getValue();
                CharGlyph charcode = new CharGlyph((char)charCode, glyphIndex, metrics.advanceWidth & 0xffff, metrics.leftSideBearing);
                charGlyphMap.add(charcode);

                if (charcode.getAdvanceWidth() == 0)
                {
                    charGlyphMap.addZeroWidth(charcode);
                }
            }
        }

        return charGlyphMap;
    }

    @Override
    public void write(BinaryWriter writer)
    {
        // The length written is recomputed from the array sizes and can differ from the
        // tableLength that read consumed.
        writer.writeUInt16(4); // Format

        // Length of subtable in bytes.
        writer.writeUInt16(16 + this.getSegmentCount() * 8 + this.glyphIdArray.length * 2);

        writer.writeUInt16(this.length);
        writer.writeUInt16(this.getSegmentCount() * 2);
        writer.writeUInt16(this.searchRange);
        writer.writeUInt16(this.entrySelector);
        writer.writeUInt16(this.rangeShift);

        SegmentMappingSubtable.writeArray(this.endCodes, writer);

        writer.writeUInt16(0); // Padding

        SegmentMappingSubtable.writeArray(this.startCodes, writer);
        SegmentMappingSubtable.writeArray(this.idDelta, writer);
        SegmentMappingSubtable.writeArray(this.idRangeOffset, writer);

        SegmentMappingSubtable.writeArray(this.glyphIdArray, writer);
    }

    /**
     * Writes every element as an unsigned 16-bit value, so the negative deltas from buildFromMap
     * come out in two's-complement form.
     */
    private static void writeArray( int[] array, BinaryWriter writer )
    {
        for ( int i : array )
        {
            writer.writeUInt16( i );
        }
    }

    @Override
    /**
     * Retrieves a glyph index by a source character code.
     */
    public int getGlyphIndex(int charCode)
    {
        // Assumes endCodes ascend. The scan stops at the first segment whose end is at or above
        // the code. If that segment starts above the code, the code falls in a gap and maps to 0.
        // For example, with segments 0x20–0x7E and 0xA0–0xFF, 0x90 stops at the second segment and
        // returns 0.
        int Result = 0;
        for (int i = 0; i < this.segmentCount; i++)
        {
            if (charCode <= this.endCodes[i] && this.startCodes[i] <= charCode)
            {
                Result = this.computeGlyph(charCode, i);
                break;
            }
            else if (charCode <= this.endCodes[i])
            {
                break;
            }
        }

        return Result;
    }

    private int computeGlyph(int charCode, int segIndex)
    {
        int glyphIndex;

        if (this.idRangeOffset[segIndex] > 0)
        {
            // idRangeOffset counts bytes from its own slot in the idRangeOffset array. Halving
            // gives entries, and subtracting (segmentCount − segIndex) steps past the rest of that
            // array into glyphIdArray. With 4 segments, segIndex 1, an offset of 6 and code start
            // + 2, this gives 3 + 2 − 3 = 2.
            int glyphArrayIndex = this.idRangeOffset[segIndex] / 2 + (charCode - this.startCodes[segIndex]) - (this.segmentCount - segIndex);
            // Indexes outside the array fall through to the delta formula below, instead of
            // returning 0.
            if (glyphArrayIndex >= 0 && glyphArrayIndex < this.glyphIdArray.length)
            {
                return this.glyphIdArray[glyphArrayIndex] == 0 ? 0 : (this.glyphIdArray[glyphArrayIndex] + this.idDelta[segIndex]) % 65536;
            }
        }

        // With an idDelta of 29 and code 0x20 (32), this gives glyph 61.
        glyphIndex = (this.idDelta[segIndex] + charCode) % 65536;
        return glyphIndex;
    }

    /**
     * Emits one segment per map entry, with start equal to end and idRangeOffset zero, so every
     * lookup takes the delta path. The map must be ordered by code and end with 0xFFFF mapped to
     * glyph 0, which the two checks below enforce by throwing.
     */
    public final void buildFromMap(CharCodeList map)
    {
        // The format was designed in order to efficiently map large contiguous segments of characters (including character ranges with a 1:1 mapping).
        // To better suit the subtable, map should get analysed for consecutive characters and/or gyphs.
        // In the most simple case, all of the mappings can befit into separate segments.

        int lastCharIndex = map.getCount() - 1;

        // The last mapping should be for 0xFFFF character (which is presumably not in the font),
        //  this ensures that all characters that have no mapping will be mapped to the .notdef character (glyph index 0).
        if (map.getCharCode(lastCharIndex) != 0xFFFF)
        {
            throw new InvalidOperationException2("Last character is supposed to be the 0xffff (the missing character).");
        }

        if (TypeConverter.checkNotNull(map.getGlyph(lastCharIndex), int.class ).intValue() != 0)
        {
            throw new InvalidOperationException2("Glyph index for the missing character is expected to be zero.");
        }

        // Only the low 16 bits of the entry count are kept.
        this.segmentCount = (map.getCount() & 0xffff);
        // We better do this, the suggested values could be called a design suggestion.

        this.searchRange = 2 << TypeConverter.toInt32(MathHelper.floor(MathHelper.log(this.segmentCount) / MathHelper.log(2.0)), 14);
        // Gives log2(searchRange / 2), so a searchRange of 8 gives 2.
        this.entrySelector = TypeConverter.toInt32(MathHelper.log(this.searchRange / 2.0) / MathHelper.log(2.0), 14);
        // With 5 segments and a searchRange of 8, this gives 10 − 8 = 2.
        this.rangeShift = 2 * this.segmentCount - this.searchRange;

        this.endCodes = new int[this.segmentCount];
        this.startCodes = new int[this.segmentCount];
        this.idDelta = new int[this.segmentCount];
        this.idRangeOffset = new int[this.segmentCount];
        // Empty because every segment maps by delta alone.
        this.glyphIdArray = new int[0];

        for (int i = 0; i < map.getCount();i++)
        {
            int start, end, glyphIndex;
            end = start = map.getCharCode(i);
            glyphIndex = TypeConverter.checkNotNull(map.getGlyph(i), int.class ).intValue();
            this.endCodes[i] = end;
            this.startCodes[i] = start;
            // Code 0x41 (65) to glyph 36 gives an idDelta of −29, and computeGlyph returns (−29 +
            // 65) % 65536 = 36.
            this.idDelta[i] = glyphIndex - start;
        }
    }
}
