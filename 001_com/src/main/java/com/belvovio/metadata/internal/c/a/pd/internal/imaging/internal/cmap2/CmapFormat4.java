/*
 * Maps 16-bit character codes to glyph indices through segments, each covering codes from a start
 * code to an end code. A segment resolves a code either by adding a per-segment delta or by
 * indexing glyphIdArray. The arrays are filled either by readTable from binary input or by
 * readHeader from an encoding map, and one of these must run before getGlyphIndex or buildCharMap.
 * writeTable emits the arrays in the order readTable consumes them, so a table that was read can
 * be written back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.SortedIntList;

    public class CmapFormat4 extends CmapSubtable
    {

        /**
         * Number of segments, half the doubled count stored in the binary table; every segment
         * array has this length.
         */
        private int segmentCount;
        private int[] endCodes;
        private int[] startCodes;
        /**
         * Held as unsigned 16-bit values after reading, so lookups reduce the sum modulo 65536 to
         * get the effect of a signed delta.
         */
        private int[] idDeltas;
        private int[] glyphIdArray;
        /**
         * Zero selects the delta path in getGlyphIndex; a positive entry is a byte offset into
         * glyphIdArray counted from this entry's own position.
         */
        private int[] idRangeOffsets;
        private int language;
        public int searchRange;
        public int entrySelector;
        public int rangeShift;

        public final int getSegmentCount()
        {
            return this.segmentCount;
        }

        public final int[] getEndCodes()
        {
            return this.endCodes;
        }

        public final int[] getStartCodes()
        {
            return this.startCodes;
        }

        private final ObjectDictionary charToGlyph = new ObjectDictionary();

        /**
         * Defaults the platform and encoding IDs to 3 and 1.
         */
        public CmapFormat4(PathWriter font)
        {
            super((3), 1, font);
        }

        public CmapFormat4(int platformId, int encodingId, PathWriter font)
        {
            super(platformId, encodingId, font);

        }

        /**
         * Scans segments in order. With idRangeOffset 0 the result is (idDelta + code) mod 65536,
         * so delta 65533 and code 65 give 62. Otherwise the byte offset is turned into a
         * glyphIdArray position as segment - segmentCount + (code - startCode) + idRangeOffset/2:
         * with 4 segments, segment 1, offset 8 and a code two past the start, the position is
         * 1-4+2+4 = 3. An out-of-range position falls through to the next segment.
         */
        @Override
        public int getGlyphIndex(char charCode)
        {
            for (int index = 0; index < this.segmentCount; index++)
            {
                if (charCode <= this.endCodes[index] && this.startCodes[index] <= charCode)
                {
                    if (this.idRangeOffsets[index] <= 0)
                    {
                        return (this.idDeltas[index] + charCode) % 65536;
                    }

                    int number = (int)(index);
                    number -= this.segmentCount;
                    number += (charCode - this.startCodes[index]);
                    number += this.idRangeOffsets[index] / 2;

                    if (number >= 0 && number < this.glyphIdArray.length)
                    {
                        // A zero entry stays glyph 0; only nonzero entries get the delta.
                        return this.glyphIdArray[number] == 0 ? 0 : (this.glyphIdArray[number] + this.idDeltas[index]) % 65536;
                    }
                }
                else if (charCode <= this.endCodes[index])
                {
                    return 0;
                }
            }

            return 0;
        }

        /**
         * Keeps only the low 16 bits of each value read, in table order.
         */
        @Override
        public void readTable(BinaryReader reader)
        {
            int length = reader.readUInt32();
            this.language = reader.readUInt32() & 0xffff;
            this.segmentCount = reader.readUInt32() & 0xffff;

            this.segmentCount /= 2;

            this.searchRange = reader.readUInt32() & 0xffff;
            this.entrySelector = reader.readUInt32() & 0xffff;
            this.rangeShift = reader.readUInt32() & 0xffff;

            this.endCodes = new int[this.segmentCount];

            for (int i = 0; i < this.endCodes.length; i++)
            {
                this.endCodes[i] = reader.readUInt32() & 0xffff;
            }

            // reserved padding
            reader.readUInt32();
            this.startCodes = new int[this.segmentCount];
            this.idDeltas = new int[this.segmentCount];
            this.idRangeOffsets = new int[this.segmentCount];

            for (int i = 0; i < this.startCodes.length; i++)
            {
                this.startCodes[i] = reader.readUInt32() & 0xffff;
            }

            for (int i = 0; i < this.idDeltas.length; i++)
            {
                this.idDeltas[i] = reader.readUInt32() & 0xffff;
            }

            for (int i = 0; i < this.idRangeOffsets.length; i++)
            {
                this.idRangeOffsets[i] = reader.readUInt32() & 0xffff;
            }

            // After the 16 header bytes and four arrays of 2*segmentCount bytes, the rest of the
            // length is glyph IDs of two bytes each: length 40 with 2 segments leaves (40-32)/2 =
            // 4. Math.max stops a short length from giving a negative size.
            int glpyhIdArrayCount = Math.max(0, ((length & 0xffff) - (8 * this.segmentCount + 16)) / 2);
            this.glyphIdArray = new int[glpyhIdArrayCount];

            for (int i = 0; i < glpyhIdArrayCount; i++)
            {
                this.glyphIdArray[i] = reader.readUInt32() & 0xffff;
            }

            super.readTable(reader);
        }

        /**
         * The first glyph given for a code is kept; later mappings for the same code are ignored.
         */
        @Override
        public void addMapping(int charCode, int glyphIndex)
        {
            if (!this.charToGlyph.containsKey(Integer.valueOf(charCode)))
            {
                this.charToGlyph.put(Integer.valueOf(charCode), Integer.valueOf(glyphIndex));
            }
        }

        @Override
        public GlyphTable buildCharMap(HorizontalMetrics hMetrics)
        {
            // The font must be a CmapTable at run time, or the cast throws ClassCastException.
            GlyphTable gt = new GlyphTable(((CmapTable)this.getFont()).hasWindowsUnicodeSubtable());
            for (int index = 0; index < this.segmentCount; index++)
            {
                for (int charCode = this.startCodes[index]; charCode <= this.endCodes[index]; charCode++)
                {
                    // Every code in each segment becomes a glyph, unmapped ones included; 0xFFFF
                    // is not looked up and gets glyph 0.
                    int glyphIndex = charCode < (char)0xFFFF ? this.getGlyphIndex((char)charCode) : 0;
                    // Metrics follow the resolved glyph index, so unmapped codes take glyph 0's
                    // metrics.
                    HorizontalMetric hMetric = hMetrics.getMetric(glyphIndex).copy();
                    Glyph glyph = new Glyph((char)charCode, glyphIndex, hMetric.advanceWidth & 0xffff, hMetric.leftSideBearing);
                    gt.addGlyph(glyph);
                    if (glyph.getGlyphIndex() == 0)
                    {
                        gt.setDefaultGlyph(glyph);
                    }
                }

            }
            return gt;
        }

        /**
         * The length is computed the same way readTable derives the glyph ID count, so re-reading
         * yields the same array sizes; the zero after the end codes fills the slot readTable
         * skips.
         */
        @Override
        public void writeTable(BinaryWriter writer)
        {
            writer.writeInt16(4);
            writer.writeInt16(16 + (this.getSegmentCount() * 8) + this.glyphIdArray.length * 2);
            writer.writeInt16(this.language);
            writer.writeInt16(this.getSegmentCount() * 2);
            writer.writeInt16(this.searchRange);
            writer.writeInt16(this.entrySelector);
            writer.writeInt16(this.rangeShift);

            writeIntArray(this.endCodes, writer);
            writer.writeInt16((0));
            writeIntArray(this.startCodes, writer);
            writeIntArray(this.idDeltas, writer);
            writeIntArray(this.idRangeOffsets, writer);
            writeIntArray(this.glyphIdArray, writer);
        }

        private static void writeIntArray(int[] items, BinaryWriter writer)
        {
            for (int item : items)
            {
                writer.writeInt16(item);
            }

        }

        /**
         * Rebuilds the table as one single-code segment per map entry using only the delta path,
         * with idRangeOffsets left at 0 and glyphIdArray empty. Throws InvalidOperationException
         * unless the last key is 65535 mapped to glyph 0. The gap check in getGlyphIndex relies on
         * the keys arriving in ascending order.
         */
        public final void readHeader(SortedIntList encodingMap)
        {
            if (encodingMap.getKeyAt(encodingMap.size() - 1) != 65535)
            {
                throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
            }
            else
            {
                if (ValueConverter.requireNotNull(encodingMap.getValueAt(encodingMap.size() - 1), int.class).intValue() != 0)
                {
                    throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
                }
                else
                {
                    this.segmentCount = encodingMap.size() & 0xffff;
                    // binary search parameters of the table header
                    this.searchRange = (2 << (31 - Integer.numberOfLeadingZeros(this.segmentCount)));
                    this.entrySelector = 31 - Integer.numberOfLeadingZeros(this.searchRange / 2);
                    this.rangeShift = 2 * this.segmentCount - this.searchRange;
                    this.endCodes = new int[this.segmentCount];
                    this.startCodes = new int[this.segmentCount];
                    this.idDeltas = new int[this.segmentCount];
                    this.idRangeOffsets = new int[this.segmentCount];
                    this.glyphIdArray = new int[0];
                    int mapSize = encodingMap.size();

                    for (int i = 0; i < mapSize; ++i)
                    {
                        int charCode = encodingMap.getKeyAt(i);
                        int glyphIndex = ValueConverter.requireNotNull(encodingMap.getValueAt(i), int.class).intValue();
                        this.endCodes [i] = charCode;
                        this.startCodes[i] = charCode;
                        // The delta may be negative: code 65 with glyph 3 stores -62, and
                        // getGlyphIndex gives (-62+65) mod 65536 = 3.
                        this.idDeltas[i] = glyphIndex - charCode;
                    }
                }
            }
        }
    }
