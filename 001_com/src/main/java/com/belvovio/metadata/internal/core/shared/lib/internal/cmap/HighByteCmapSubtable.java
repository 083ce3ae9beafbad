/*
 * Maps characters to glyphs through a high-byte table. 256 keys pick a sub-header by a code's
 * first byte, and each sub-header maps a run of second-byte values into one shared glyph ID array,
 * adding a delta to non-zero results. read loads the keys, the sub-headers and the whole span of
 * glyph IDs they reference, and remembers where that span starts. getGlyphIndex turns a character
 * into bytes (Big5 for platform 3, encoding 4), picks a sub-header and indexes the array.
 * buildCharMap queries every 16-bit code and records glyph metrics.
 */
package com.belvovio.metadata.internal.core.shared.lib.internal.cmap;

import com.belvovio.metadata.internal.core.shared.lib.internal.binary.FontBinaryReader;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.ByteConverter;
import com.belvovio.metadata.internal.core.shared.lib.internal.collections.KeyValueMap;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeEntry;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeMap;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetricsTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.FontTable;
import com.belvovio.metadata.internal.c.a.i.internal.font.CmapTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.structs.ColorMath;
import com.belvovio.metadata.internal.core.shared.lib.internal.structs.ValueStruct;
import com.belvovio.metadata.internal.core.shared.lib.internal.structs.StructFactory;

public class HighByteCmapSubtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * Raw key for each first-byte value; getGlyphIndex divides it by 8 to get a sub-header index.
     */
    private final int[] subHeaderKeys = new int[256];
    private int[] glyphIdArray;
    /**
     * Stream position where glyphIdArray starts; sub-header offsets are turned into array indices
     * relative to it.
     */
    private long glyphIdBase;

    static {
        // Registers how to create SubHeader values, so ArrayUtil.createInstance can allocate the
        // sub-header array in read.
        ColorMath.registerFactory(SubHeader.class, new StructFactory() {
            public SubHeader createSubHeader() {
                return new SubHeader();
            }

            @Override
            public Object create() {
                return createSubHeader();
            }
        });
    }

    public HighByteCmapSubtable(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
    }

    @Override
    public void read(FontBinaryReader reader) {
        // Two 16-bit header fields are read and discarded.
        reader.readUInt16();
        reader.readUInt16();
        KeyValueMap subHeadersMap = new KeyValueMap();
        for (int i2 = 0; i2 < 256; i2++) {
            this.subHeaderKeys[i2] = reader.readUInt16();
            subHeadersMap.set(Integer.valueOf(this.subHeaderKeys[i2]), null);
        }
        // One sub-header per distinct key value.
        this.subHeaders = (SubHeader[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ColorMath.typeOf(SubHeader.class), subHeadersMap.size()));
        // Starts at the last stream position, so any real entry start replaces it as the minimum.
        this.glyphIdBase = reader.getStream().getLength() - 1;
        long glyphIdZig = 0;
        for (int i3 = 0; i3 < this.subHeaders.length; i3++) {
            this.subHeaders[i3] = new SubHeader();
            this.subHeaders[i3].firstCode = reader.readUInt16();
            this.subHeaders[i3].entryCount = reader.readUInt16();
            this.subHeaders[i3].idDelta = reader.readInt16();
            this.subHeaders[i3].idRangeOffset = reader.readUInt16();
            // Position just after this sub-header's idRangeOffset field; the offset is measured
            // from here.
            this.subHeaders[i3].offsetPos = reader.getStream().getPosition();
            long entryStartPos = reader.getStream().getPosition() + (((long) this.subHeaders[i3].idRangeOffset) & 65535);
            // Example: offsetPos 538, idRangeOffset 10 and entryCount 3 give a run from 548 to
            // 554, which is three 2-byte glyph IDs.
            long end = reader.getStream().getPosition() + (((long) this.subHeaders[i3].idRangeOffset) & 65535) + ((((long) this.subHeaders[i3].entryCount) & 65535) * 2);
            if (entryStartPos < this.glyphIdBase) {
                this.glyphIdBase = entryStartPos;
            }
            if (end > glyphIdZig) {
                glyphIdZig = end;
            }
        }
        // Covers every referenced run from the lowest start to the highest end, so overlapping
        // runs share entries. With the single run from 548 to 554, the array holds 3 values.
        this.glyphIdArray = new int[(int) ((glyphIdZig - this.glyphIdBase) / 2)];
        reader.getStream().seek(this.glyphIdBase, 0);
        long i4 = 0;
        while (true) {
            long i5 = i4;
            if (i5 < this.glyphIdArray.length) {
                this.glyphIdArray[(int) i5] = reader.readUInt16();
                i4 = 1 + i5;
            } else {
                // The base read runs last, after the glyph IDs are in place.
                super.read(reader);
                return;
            }
        }
    }

    @Override
    public int getGlyphIndex(char unicodeChar) {
        int subHeaderIndex;
        byte[] bytes = ByteConverter.getBytes((short) unicodeChar);
        if (!isNotBig5()) {
            bytes = encodeChar(unicodeChar);
        }
        int i2;
        // The first byte of the encoded code selects the key.
        int i1 = bytes[0] & 255;
        if (bytes.length > 1) {
            // A zero sub-header index marks a single-byte code, so the first byte itself is looked
            // up in sub-header 0; otherwise the second byte is used.
            subHeaderIndex = this.subHeaderKeys[i1] / 8;
            if (subHeaderIndex == 0) {
                i2 = i1;
            } else {
                i2 = bytes[1] & 255;
            }
        } else {
            // A one-byte encoding always uses sub-header 0.
            subHeaderIndex = 0;
            i2 = i1;
        }
        SubHeader sh = this.subHeaders[subHeaderIndex];
        // The end of the run is taken in 16 bits; codes outside firstCode to
        // firstCode+entryCount-1 map to glyph 0.
        if (sh.firstCode <= i2 && i2 < ((sh.firstCode + sh.entryCount) & 65535)) {
            // Example: offsetPos 538, idRangeOffset 10, glyphIdBase 548, firstCode 0x40 and byte
            // 0x42 give index (548-548)/2 + 2 = 2.
            int idx = this.glyphIdArray[(int) ((((sh.offsetPos + (((long) sh.idRangeOffset) & 65535)) - this.glyphIdBase) / 2) + ((i2 & 255) - (((long) sh.firstCode) & 65535)))] & 65535;
            int idx2 = idx;
            // Zero stays zero, so missing glyphs are not shifted. Otherwise idDelta is added
            // modulo 65536; for example, 100 with idDelta -5 gives 95.
            if (idx2 != 0) {
                idx2 = (idx2 + sh.idDelta) % 65536;
            }
            return idx2;
        }
        return 0;
    }

    @Override
    public CharCodeMap buildCharMap(GlyphMetricsTable table) {
        // The owning table must be a CmapTable; its Unicode-subtable flag configures the map.
        CharCodeMap charCodeMap = new CharCodeMap(((CmapTable) getEncoding()).hasUnicodeSubtable());
        char code = 0;
        while (true) {
            int gid = getGlyphIndex(code);
            if (gid > 0) {
                GlyphMetrics info = table.getMetrics(gid);
                CharCodeEntry cce = new CharCodeEntry(code, gid, info.getAdvanceWidth(), info.getLeftSideBearing());
                charCodeMap.add(cce);
                // Glyphs with zero advance are also kept in a separate list.
                if (cce.getWidth() == 0) {
                    charCodeMap.addZeroWidth(cce);
                }
            }
            // Stops after 65535, because incrementing the char further would wrap to 0 and the
            // loop would never end.
            if (code < 65535) {
                code = (char) (code + 1);
            } else {
                return charCodeMap;
            }
        }
    }

    /**
     * Value struct for one sub-header; offsetPos comes from the stream position during read, not
     * from a stored field.
     */
    private static class SubHeader extends ValueStruct {
        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long offsetPos;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            target.firstCode = this.firstCode;
            target.entryCount = this.entryCount;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.offsetPos = this.offsetPos;
        }

        public SubHeader copy() {
            SubHeader clone = new SubHeader();
            copyTo(clone);
            return clone;
        }

        private boolean isEqualTo(SubHeader other) {
            return other.firstCode == this.firstCode && other.entryCount == this.entryCount && other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset && other.offsetPos == this.offsetPos;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return isEqualTo((SubHeader) obj);
        }

        @Override
        public int hashCode() {
            // Combines the fields with OR; sub-headers that are equal match on all five fields, so
            // they always hash alike.
            return this.entryCount | this.firstCode | ((this.idDelta ^ this.idRangeOffset) & ((int) this.offsetPos));
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((SubHeader) obj);
        }
    }
}
