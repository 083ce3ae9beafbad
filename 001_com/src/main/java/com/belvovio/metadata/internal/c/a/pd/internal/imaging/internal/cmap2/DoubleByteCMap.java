/*
 * Maps 16-bit character codes to glyph indices through a two-level table. A 256-entry lead-byte
 * index picks a subtable, and that subtable's code range, offset and delta locate and adjust one
 * entry in a single shared glyph id array. readTable fills the lead-byte index, the subtable
 * headers and that shared array before handing off to the base class, so it must run before
 * getGlyphIndex or buildCharMap. getGlyphIndex splits a character into bytes and resolves them
 * against that state. buildCharMap calls it for every 16-bit code and turns each non-zero result
 * into a glyph with metrics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;

public class DoubleByteCMap extends CmapSubtable {
    /**
     * For each lead byte, holds the value read from the table masked to 16 bits. getGlyphIndex
     * divides it by 8 to choose a subtable.
     */
    private final int[] leadByteIndex = new int[256];
    private SubTableEntry[] subTables;
    /**
     * Holds the glyph ids of all subtables as one contiguous run starting at baseOffset. Each
     * subtable finds its slice from its own offset and length relative to baseOffset.
     */
    private int[] glyphIds;
    /**
     * Stream position of the lowest subtable data start. Indices into glyphIds are half the byte
     * distance from here.
     */
    private long baseOffset;

    static {
        // Registers a factory that makes new SubTableEntry instances for the type descriptor that
        // readTable later passes to SystemArray.createInstance.
        TypeCast.register(SubTableEntry.class, new Factory() {
            public SubTableEntry newEntry() {
                return new SubTableEntry();
            }

            @Override
            public Object create() {
                return newEntry();
            }
        });
    }

    public DoubleByteCMap(int platformID, int encodingID, PathWriter font) {
        super(platformID, encodingID, font);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // Two header words are read and discarded only to move the reader past them to the
        // lead-byte index.
        reader.readUInt32();
        reader.readUInt32();
        ObjectMap subTableOffsets = new ObjectMap();

        // Each of the 256 lead-byte entries is stored masked to 16 bits and also added as a key to
        // the map. The map's size then sets how many subtable headers are read.
        for(int i = 0; i < 256; ++i) {
            this.leadByteIndex[i] = reader.readUInt32() & '\uffff';
            subTableOffsets.put((int)this.leadByteIndex[i], null);
        }

        this.subTables = (SubTableEntry[])((SubTableEntry[])SystemArray.wrap(SystemArray.createInstance(TypeCast.getTypeDescriptor(SubTableEntry.class), subTableOffsets.size())));
        // Starts at the last byte of the stream so that any subtable's data start will be lower
        // and replace it.
        this.baseOffset = reader.getStream().getLength() - 1L;
        long baseEnd = 0L;

        // Each header holds a first code, a code count, a signed delta and a length. The position
        // just after the header is kept as the subtable's offset, and its glyph data starts length
        // bytes later.
        for(int i = 0; i < this.subTables.length; ++i) {
            this.subTables[i] = new SubTableEntry();
            this.subTables[i].firstCode = reader.readUInt32();
            this.subTables[i].codeCount = reader.readUInt32();
            this.subTables[i].delta = reader.readInt16();
            this.subTables[i].length = reader.readUInt32();
            this.subTables[i].offset = reader.getStream().getPosition();
            // This local shadows the field and is compared against it below. Example: a header
            // ending at position 600 with length 10 and codeCount 5 gives a data start of 610 and
            // an end of 620, at two bytes per code.
            long baseOffset = reader.getStream().getPosition() + (long)(this.subTables[i].length & '\uffff');
            long baseEndTmp = reader.getStream().getPosition() + (long)(this.subTables[i].length & '\uffff') + 2L * (long)(this.subTables[i].codeCount & '\uffff');
            if (baseOffset < this.baseOffset) {
                this.baseOffset = baseOffset;
            }

            if (baseEndTmp > baseEnd) {
                baseEnd = baseEndTmp;
            }
        }

        // Allocates one slot per two bytes between the lowest start and the highest end. With the
        // single subtable from the example above, (620 - 610) / 2 gives 5 slots.
        this.glyphIds = new int[(int)((baseEnd - this.baseOffset) / 2L)];
        // Seeks from origin 0, the start of the stream, to the lowest data start before the glyph
        // ids are read.
        reader.getStream().seek(this.baseOffset, 0);

        for(long i = 0L; i < (long)this.glyphIds.length; ++i) {
            this.glyphIds[(int)i] = reader.readUInt32();
        }

        // The base class reads its part last, after this subtable's data has been consumed.
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        // The character starts as its two bytes from ByteConverter. When isNotUcs4 is false,
        // encodeChar supplies the bytes instead, and the code below also handles a one-byte
        // result.
        byte[] b = ByteConverter.getBytes((short)charCode);
        if (!this.isNotUcs4()) {
            b = this.encodeChar(charCode);
        }

        byte b1 = b[0];
        int subTableIndex = 0;
        byte secondByte;
        // With two or more bytes, the first byte selects a subtable through leadByteIndex / 8, so
        // leadByteIndex[0x81] = 16 selects subtable 2. Subtable 0 takes the first byte itself as
        // the code within the subtable, and any other subtable takes the second byte. A one-byte
        // result always uses subtable 0.
        if (b.length > 1) {
            subTableIndex = this.leadByteIndex[b1 & 255] / 8;
            if (subTableIndex == 0) {
                secondByte = b1;
            } else {
                secondByte = b[1];
            }
        } else {
            secondByte = b1;
        }

        // Works on a copy, so the lookup never changes the stored header.
        SubTableEntry subTable = this.subTables[subTableIndex].copy();
        int charCodeOffset = secondByte & 255;
        // Example: firstCode 0x40 and codeCount 0x3F accept codes 0x40 through 0x7E, and anything
        // outside that range returns 0.
        if ((subTable.firstCode & '\uffff') <= charCodeOffset && charCodeOffset < (subTable.firstCode & '\uffff') + (subTable.codeCount & '\uffff')) {
            // The slice start is this subtable's data start minus baseOffset, halved. Example:
            // data start 610 with baseOffset 610 gives index 0, so code 0x42 with firstCode 0x40
            // reads glyphIds[2].
            int subTableOffset = (int)((subTable.offset + (long)(subTable.length & '\uffff') - this.baseOffset) / 2L);
            int glyphIndex = this.glyphIds[subTableOffset + (charCodeOffset - (subTable.firstCode & '\uffff'))] & '\uffff';
            // non-zero results are shifted by the subtable's delta
            if (glyphIndex != 0) {
                // The % 65536 keeps a positive sum below 65536; for example, 65535 + 3 gives 2.
                glyphIndex = (glyphIndex + subTable.delta) % 65536;
            }

            return glyphIndex;
        } else {
            return 0;
        }
    }

    @Override
    public GlyphTable buildCharMap(HorizontalMetrics horizontalMetrics) {
        // The GlyphTable is told whether the font, cast to CmapTable, has a Windows Unicode
        // subtable.
        GlyphTable charMap = new GlyphTable(((CmapTable)this.getFont()).hasWindowsUnicodeSubtable());

        // A char never exceeds 65535, so this condition on its own always holds. The break below
        // ends the scan after code 0xFFFF is processed.
        for(char j = 0; j <= 65535; ++j) {
            int glyphIndex = this.getGlyphIndex(j);
            if (glyphIndex > 0) {
                // Metrics are looked up by glyph index and copied before their fields are read.
                // The advance width is masked to 16 bits unsigned.
                HorizontalMetric rec = horizontalMetrics.getMetric(glyphIndex).copy();
                Glyph glyph = new Glyph(j, glyphIndex, (int)((long)rec.advanceWidth & 65535L), rec.leftSideBearing);
                charMap.addGlyph(glyph);
                // The glyph for character code 0 also becomes the table's default glyph.
                if (glyph.getCharCode() == 0) {
                    charMap.setDefaultGlyph(glyph);
                }
            }

            if (j >= '\uffff') {
                break;
            }
        }

        return charMap;
    }

    /**
     * Value holder for one subtable header. copy, clone, Clone and CloneTo all produce or fill
     * field-by-field copies, and equality compares all five fields.
     */
    private static class SubTableEntry extends CloneableBase {
        public int firstCode;
        public int codeCount;
        public short delta;
        public int length;
        /**
         * Stream position just after the header; adding length to it gives where the glyph data
         * starts.
         */
        public long offset;

        public SubTableEntry() {
        }

        public void copyTo(SubTableEntry target) {
            target.firstCode = this.firstCode;
            target.codeCount = this.codeCount;
            target.delta = this.delta;
            target.length = this.length;
            target.offset = this.offset;
        }

        public SubTableEntry copy() {
            SubTableEntry result = new SubTableEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean equalsFields(SubTableEntry other) {
            return other.firstCode == this.firstCode && other.codeCount == this.codeCount && other.delta == this.delta && other.length == this.length && other.offset == this.offset;
        }

        @Override
        public boolean equals(Object other) {
            if (ObjectUtils.referenceEquals((Object)null, other)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            } else {
                return !(other instanceof SubTableEntry) ? false : this.equalsFields((SubTableEntry)other);
            }
        }

        public static boolean areEqual(SubTableEntry val1, SubTableEntry val2) {
            return val1.equals(val2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((SubTableEntry)target);
        }
    }
}
