/*
 * Reads a high-byte-mapped subtable and resolves chars to glyph ids for encodings that mix
 * one-byte and two-byte codes, such as Big5. parse fills a 256-entry key array and builds one
 * SubHeader per distinct key. It then loads a single glyphIds block that spans every sub-header's
 * range and records where that block starts in the stream as minOffset. getGlyph picks a
 * sub-header from the first byte, checks the low byte against that sub-header's range and reads
 * glyphIds relative to minOffset. buildCharMap probes every code through getGlyph, so parse must
 * run before either lookup.
 */
package com.belvovio.metadata.internal.shaded.text.engine.internal.charmap;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.ByteConverter;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.shaded.text.engine.internal.collections.IntMap;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharMapEntry;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.FontSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.TableSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.io.DataReader;

public class HighByteCmapSubtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * Holds one key per first byte; getGlyph divides a key by 8 to get the sub-header index.
     */
    private int[] highByteIndex = new int[256];
    private int[] glyphIds;
    /**
     * Holds the stream position of glyphIds[0]; a sub-header's byte position minus this value,
     * halved, gives an index into glyphIds.
     */
    private long minOffset;

    static {
        // Registers a factory so ArrayBase and ObjectConverter can create SubHeader arrays from
        // type info, which parse relies on.
        ObjectConverter.registerFactory(SubHeader.class, new ObjectFactory() {
            public SubHeader createSubHeader() {
                return new SubHeader();
            }

            public Object createInstance() {
                return createSubHeader();
            }
        });
    }

    public HighByteCmapSubtable(int platformId, int encodingId, TableSource tableSource) {
        super(platformId, encodingId, tableSource);
    }

    @Override
    public void parse(DataReader dataReader) {
        long newMinOffset;
        // Skips two 16-bit header fields that this class never uses.
        dataReader.readUShort();
        dataReader.readUShort();
        IntMap intMap = new IntMap();
        // The keys go into intMap only so the distinct ones can be counted; the stored values stay
        // null.
        for (int i = 0; i < 256; i++) {
            this.highByteIndex[i] = dataReader.readUShort() & 65535;
            intMap.put(this.highByteIndex[i], null);
        }
        // One sub-header per distinct high-byte key
        this.subHeaders = (SubHeader[]) ArrayBase.getArray(ArrayBase.newInstance(ObjectConverter.getTypeInfo(SubHeader.class), intMap.size()));
        // Starts minOffset at the stream's last byte so that the first real range start lowers it.
        this.minOffset = dataReader.getStream().getLength() - 1;
        long maxOffset = 0;
        for (int i = 0; i < this.subHeaders.length; i++) {
            this.subHeaders[i] = new SubHeader();
            this.subHeaders[i].firstCode = dataReader.readUShort();
            this.subHeaders[i].entryCount = dataReader.readUShort();
            this.subHeaders[i].idDelta = dataReader.readShort();
            this.subHeaders[i].idRangeOffset = dataReader.readUShort();
            // Records the position just after idRangeOffset, because idRangeOffset is counted from
            // there.
            this.subHeaders[i].offset = dataReader.getStream().getPosition();
            // For example, position 600 with idRangeOffset 10 and entryCount 4 gives a range from
            // byte 610 to byte 618.
            long rangeStart = dataReader.getStream().getPosition() + (long) (this.subHeaders[i].idRangeOffset & 65535);
            long rangeEnd = (dataReader.getStream().getPosition() + ((long) (this.subHeaders[i].idRangeOffset & 65535))) + ((long) ((this.subHeaders[i].entryCount & 65535) * 2));
            if (rangeStart < this.minOffset) {
                newMinOffset = rangeStart;
            } else {
                newMinOffset = this.minOffset;
            }
            this.minOffset = newMinOffset;
            if (rangeEnd <= maxOffset) {
                rangeEnd = maxOffset;
            }
            maxOffset = rangeEnd;
        }
        // Each glyph id takes two bytes: a minOffset of 610 and a maxOffset of 650 give 20
        // entries, which covers every sub-header's range in one array.
        this.glyphIds = new int[((int) ((maxOffset - this.minOffset) / 2))];
        // Seeks back to read the glyph block; the stream is left just after that block when
        // super.parse runs.
        dataReader.getStream().seek(this.minOffset, 0);
        long index = 0;
        while (true) {
            long current = index;
            if (current < ((long) this.glyphIds.length)) {
                this.glyphIds[(int) current] = dataReader.readUShort();
                index = current + 1;
            } else {
                super.parse(dataReader);
                return;
            }
        }
    }

    @Override
    public int getGlyph(char c) {
        byte[] bytes = ByteConverter.getBytes((short) c);
        // Non-Big5 tables index by the char's own bytes, and Big5 tables index by the converted
        // Big5 bytes.
        if (!isNotBig5()) {
            bytes = encodeChar(c);
        }
        byte b = bytes[0];
        int i;
        byte low;
        // A multi-byte form picks its sub-header from the first byte, and a key of 0 makes that
        // same byte the low byte. A one-byte form always uses sub-header 0.
        if (bytes.length > 1) {
            i = this.highByteIndex[b & 255] / 8;
            if (i == 0) {
                low = b;
            } else {
                low = bytes[1];
            }
        } else {
            i = 0;
            low = b;
        }
        SubHeader copy = this.subHeaders[i].copy();
        // The low byte must lie in [firstCode, firstCode + entryCount); anything outside that
        // range maps to glyph 0.
        if ((copy.firstCode & 65535) <= (low & 255) && (low & 255) < (copy.firstCode & 65535) + (copy.entryCount & 65535)) {
            // The index is this sub-header's range start relative to minOffset, halved, plus the
            // low byte's place in the range. For example, offset 600, idRangeOffset 10, minOffset
            // 600, firstCode 0x40 and low byte 0x42 give 5 + 2 = 7.
            int glyph = this.glyphIds[(int) ((copy.offset + (copy.idRangeOffset & 65535) - this.minOffset) / 2 + ((low & 255) - (copy.firstCode & 65535)))] & 65535;
            // A zero id stays 0, the missing-glyph value; any other id gets idDelta added and is
            // reduced modulo 65536.
            if (glyph != 0) {
                glyph = (glyph + copy.idDelta) % 65536;
            }
            return glyph;
        }
        return 0;
    }

    @Override
    public CharacterMap buildCharMap(GlyphLookup glyphLookup) {
        // Probes all 65536 char values, and only positive glyph ids become entries. Code 0, if it
        // maps to a glyph, becomes the default entry.
        CharacterMap characterMap = new CharacterMap(((FontSource) getSource()).getFont());
        char next = 0;
        while (true) {
            char code = next;
            if (code <= 65535) {
                int glyph = getGlyph(code);
                if (glyph > 0) {
                    GlyphMetrics metrics = glyphLookup.getEntry(glyph).getMetrics();
                    CharMapEntry charMapEntry = new CharMapEntry(code, glyph, metrics.advanceWidth & 65535, metrics.leftSideBearing);
                    characterMap.add(charMapEntry);
                    if (charMapEntry.getCode() == 0) {
                        characterMap.setDefaultEntry(charMapEntry);
                    }
                }
                // Stops at 65535 before incrementing, because the char would otherwise wrap back
                // to 0 and the loop would never end.
                if (code >= 65535) {
                    return characterMap;
                }
                next = (char) (code + 1);
            } else {
                return characterMap;
            }
        }
    }

    /**
     * A mutable record of one sub-header's fields plus the stream position they were read from;
     * getGlyph works on a copy.
     */
    private static class SubHeader extends ObjectBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long offset;

        /**
         * Copies all five fields into the given instance.
         */
        public void copyTo(SubHeader subHeader) {
            if (subHeader == null) {
                subHeader = new SubHeader();
            }
            subHeader.firstCode = this.firstCode;
            subHeader.entryCount = this.entryCount;
            subHeader.idDelta = this.idDelta;
            subHeader.idRangeOffset = this.idRangeOffset;
            subHeader.offset = this.offset;
        }

        public SubHeader copy() {
            SubHeader subHeader = new SubHeader();
            copyTo(subHeader);
            return subHeader;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two sub-headers are equal when all five fields match, including the stream offset.
         */
        private boolean fieldsEqual(SubHeader subHeader) {
            return subHeader.firstCode == this.firstCode && subHeader.entryCount == this.entryCount && subHeader.idDelta == this.idDelta && subHeader.idRangeOffset == this.idRangeOffset && subHeader.offset == this.offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return fieldsEqual((SubHeader) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        public SubHeader() {
        }
    }
}
