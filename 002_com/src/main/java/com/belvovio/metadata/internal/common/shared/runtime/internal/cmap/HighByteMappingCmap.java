/*
 * Maps chars to glyph ids for a subtable where the high byte of a code picks a sub-header and the
 * low byte indexes into that sub-header's range. readTable fills the 256 sub-header keys, the
 * sub-headers, and one shared glyphIdArray that covers every sub-header's range. It records in
 * glyphArrayOffset the stream position where that array begins. charToGlyph turns stream-relative
 * offsets back into indices of glyphIdArray, so it can only be used after readTable. buildMap
 * probes all 65536 char codes through charToGlyph and keeps those with a nonzero glyph.
 */
package com.belvovio.metadata.internal.common.shared.runtime.internal.cmap;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.common.shared.runtime.internal.objects.NumberUtil;
import com.belvovio.metadata.internal.common.shared.runtime.internal.objects.ObjectFactory;
import com.belvovio.metadata.internal.common.shared.runtime.internal.reader.FontStreamReader;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphEntry;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphMap;
import com.belvovio.metadata.internal.font.truetype.CmapTable;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.FontTable;
import com.belvovio.metadata.internal.font.truetype.HorizontalMetrics;
import com.belvovio.metadata.internal.font.truetype.LongHorMetric;
import com.belvovio.metadata.internal.common.shared.runtime.system.BitConverter;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.common.shared.runtime.system.collections.Dictionary;

/**
 * High-byte mapping subtable for mixed 8-bit and 16-bit encodings.
 */
public class HighByteMappingCmap extends CmapSubtable {

    static {
        // Registers a factory for SubHeader with NumberUtil; readTable asks NumberUtil for the
        // SubHeader type when it allocates the typed subHeaders array.
        NumberUtil.registerFactory(HighByteMappingCmap.SubHeader.class, new ObjectFactory() {
            @Override
            public Object create() {
                return new HighByteMappingCmap.SubHeader();
            }
        });
    }

    private SubHeader[] subHeaders;
    /**
     * Indexed by the first byte of a code; holds the value read from the font, which charToGlyph
     * divides by 8 to get an index into subHeaders.
     */
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIdArray;
    /**
     * Stream position of glyphIdArray[0]; charToGlyph subtracts it from a sub-header's
     * stream-relative offset to get an array index.
     */
    private long glyphArrayOffset;

    public HighByteMappingCmap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(FontStreamReader traverseReader) {
        int format = traverseReader.readUInt16();
        int length = traverseReader.readUInt16();
        // Only the keys of this dictionary are used: the number of distinct key values becomes the
        // number of sub-headers, so 256 keys holding only the values 0, 8 and 16 give three
        // sub-headers.
        Dictionary unique = new Dictionary();

        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = traverseReader.readUInt16() & 0xffff;
            unique.set_Item(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) (SubHeader[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getType(HighByteMappingCmap.SubHeader.class), unique.size()));

        // start at the end of the stream and lower it to the smallest glyph array offset
        this.glyphArrayOffset = traverseReader.getStream().getLength() - 1;
        // Tracks the highest end of any sub-header's range, so after the loop the two bounds span
        // every range.
        long endGlyphArrayOffset = 0;

        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new HighByteMappingCmap.SubHeader();
            subHeaders[i].firstCode = traverseReader.readUInt16();
            subHeaders[i].entryCount = traverseReader.readUInt16();
            subHeaders[i].idDelta = traverseReader.readInt16();
            subHeaders[i].idRangeOffset = traverseReader.readUInt16();
            // Captured after the four fields are read, so it is the position that idRangeOffset
            // counts from.
            subHeaders[i].glyphArrayPos = traverseReader.getStream().getPosition();

            // Each range starts idRangeOffset bytes past that position and holds entryCount
            // two-byte ids; for example, position 100, idRangeOffset 20 and entryCount 10 give
            // bytes 120 to 140.
            long glyphIdArrayOffsetMin = traverseReader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
            long glyphIdArrayOffsetMax = traverseReader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + (subHeaders[i].entryCount & 0xffff) * 2;

            if (glyphIdArrayOffsetMin < this.glyphArrayOffset) {
                this.glyphArrayOffset = glyphIdArrayOffsetMin;
            }

            if (glyphIdArrayOffsetMax > endGlyphArrayOffset) {
                endGlyphArrayOffset = glyphIdArrayOffsetMax;
            }
        }

        // One array covers the whole span, including any gaps between ranges; with bounds 120 and
        // 200 it holds 40 ids, read in order after seeking to 120.
        glyphIdArray = new int[(int) ((endGlyphArrayOffset - glyphArrayOffset) / 2)];
        traverseReader.getStream().seek(glyphArrayOffset, 0);
        for (long i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[(int) i] = traverseReader.readUInt16();
        }

        super.readTable(traverseReader);
    }

    @Override
    public int charToGlyph(char chr) {
        // BitConverter gives the char's 16-bit value as bytes; the Big5 pair replaces them with
        // the encoded form, which may be a single byte.
        byte[] bytes = BitConverter.getBytes((short) chr);
        if (!isNotBig5())
        // for Big5, convert the char through the Big5 encoding
        {
            bytes = toBytes(chr);
        }

        byte firstByte = bytes[0];
        byte secondByte;
        int subHeaderKey;
        // A one-byte result always uses sub-header 0, with that byte as the index byte.
        if (bytes.length > 1) {
            subHeaderKey = subHeaderKeys[firstByte & 0xff] / 8; // keys are stored multiplied by 8
            if (subHeaderKey == 0) {
                secondByte = firstByte; // subHeaderKey == 0, so first byte satisfies 1-byte encoding.
            } else {
                secondByte = bytes[1];
            }
        } else {
            subHeaderKey = 0;
            secondByte = firstByte;
        }

        SubHeader s = subHeaders[subHeaderKey].copy();

        // The index byte must lie in [firstCode, firstCode + entryCount); with firstCode 0x40 and
        // entryCount 0x3F, byte 0x41 passes and 0x7F gives 0.
        if ((s.firstCode & 0xffff) <= (secondByte & 0xff) && (secondByte & 0xff) < (s.firstCode & 0xffff) + (s.entryCount & 0xffff)) {
            // byte offset of the entry relative to the start of glyphIdArray, divided by 2 for the index
            long glyphIndex = (s.glyphArrayPos + (s.idRangeOffset & 0xffff) - glyphArrayOffset) / 2 + ((secondByte & 0xff) - (s.firstCode & 0xffff));
            // For example, glyphArrayPos 100, idRangeOffset 50, glyphArrayOffset 120, firstCode
            // 0x40 and byte 0x41 give (100 + 50 - 120) / 2 + 1 = 16.
            int glyphId = glyphIdArray[(int) glyphIndex] & 0xffff;

            // A zero glyph id means no mapping and is returned as 0 without adding idDelta.
            if (glyphId != 0) {
                glyphId = (glyphId + s.idDelta) % 65536; // idDelta is added modulo 65536
            }

            return glyphId;
        }

        return 0;
    }

    @Override
    public CharGlyphMap buildMap(HorizontalMetrics horizontalTable) {
        CharGlyphMap map = new CharGlyphMap(((CmapTable) getOwner()).hasWindowsSymbolSubtable());
        // Try every 16-bit char code
        final char aLotOf = (char) 0xFFFF;
        // The condition holds for every char value, so the break at the end of the body is the
        // only way out of the loop.
        for (char chr = '\0'; chr <= aLotOf; chr++) {
            int glyphIndex = charToGlyph(chr);

            if (glyphIndex > 0) // add only mapped glyphs
            {
                // Width and left side bearing come from the horizontal metrics table by glyph
                // index.
                LongHorMetric metric = horizontalTable.getMetric(glyphIndex).copy();
                CharGlyphEntry pair = new CharGlyphEntry(chr, glyphIndex, metric.advanceWidth & 0xffff, metric.leftSideBearing);
                map.add(pair);
                if (pair.getGlyphIndex() == 0) {
                    map.setMissingGlyph(pair);
                }
            }

            if (chr >= aLotOf) {
                break; // Don't let char cycle back to 0!
            }
        }

        return map;
    }

    /**
     * One sub-header as read from the font; copy, clone and Clone all return a new instance with
     * the same five fields, and equals compares those fields.
     */
    private static class SubHeader extends ObjectBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        // Stream position just past this sub-header's fields; idRangeOffset is relative to it.
        public long glyphArrayPos;

        public SubHeader() {
        }

        public void copyTo(SubHeader subHeader) {
            subHeader.firstCode = this.firstCode;
            subHeader.entryCount = this.entryCount;
            subHeader.idDelta = this.idDelta;
            subHeader.idRangeOffset = this.idRangeOffset;
            subHeader.glyphArrayPos = this.glyphArrayPos;
        }

        public HighByteMappingCmap.SubHeader copy() {
            HighByteMappingCmap.SubHeader copiedSubHeader = new HighByteMappingCmap.SubHeader();
            this.copyTo(copiedSubHeader);
            return copiedSubHeader;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(HighByteMappingCmap.SubHeader another) {
            return another.firstCode == this.firstCode &&
                    another.entryCount == this.entryCount &&
                    another.idDelta == this.idDelta &&
                    another.idRangeOffset == this.idRangeOffset &&
                    another.glyphArrayPos == this.glyphArrayPos;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof SubHeader)) {
                return false;
            } else {
                return this.sameAs((HighByteMappingCmap.SubHeader) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
