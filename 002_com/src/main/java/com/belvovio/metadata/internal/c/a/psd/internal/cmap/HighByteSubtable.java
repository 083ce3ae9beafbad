/*
 * Reads a subtable in which the high byte of a character code picks a sub header, and each sub
 * header maps a run of low-byte values onto a shared glyph id array. read fills highByteMap,
 * builds one sub header per distinct key, and loads every sub header's slice of glyph ids in one
 * pass, starting at the lowest slice offset (minOffset). getGlyphIndex then uses the stream
 * positions saved in the sub headers, minus minOffset, to index that shared array. buildGlyphMap
 * tries all 65536 codes and keeps those that map to a non-zero glyph.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.cmap;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.convert.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.DataReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontSource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMap;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.TileTable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.ByteArrayConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.SystemArray;

/**
 * Maps one- or two-byte character codes to glyph indices through a high byte map and sub headers.
 */
public class HighByteSubtable extends CmapSubtable {
    /**
     * Raw sub header keys, one per possible high byte; each key is a byte offset into the sub
     * header records, 8 bytes per record.
     */
    private final int[] highByteMap = new int[256];
    private SubHeader[] subHeaders;
    private int[] glyphIdArray;
    /**
     * Stream position where glyphIdArray begins; all saved positions are turned into array indexes
     * relative to it.
     */
    private long minOffset;

    static {
        // Registered once when the class loads, before read can ask TypeUtils for SubHeader type
        // info to build its array.
        TypeUtils.registerFactory(SubHeader.class, new SubtableFactory() {
            public SubHeader createSubHeader() {
                return new SubHeader();
            }

            @Override
            public Object create() {
                return createSubHeader();
            }
        });
    }

    public HighByteSubtable(int platformId, int encodingId, FontSource source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(DataReader reader) {
        reader.readUInt16(); // already known
        reader.readUInt16(); // already known

        // Only the key set is used: its size is the number of distinct keys, and so the number of
        // sub headers that follow.
        ObjectMap uniqueSubHeaders = new ObjectMap();

        for (int i = 0; i < 256; i++) {
            highByteMap[i] = reader.readUInt16() & 0xFFFF;
            uniqueSubHeaders.put(highByteMap[i], null);
        }

        /* There is one SubHeader for each unique entry in the highByteMap.
         */
        subHeaders = (SubHeader[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(SubHeader.class), uniqueSubHeaders.size()));
        // Starts at the last stream position so that the first sub header's start offset always
        // replaces it.
        minOffset = reader.getStream().getLength() - 1;
        long endOffset = 0;

        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();

            subHeaders[i].firstCode = reader.readUInt16();
            subHeaders[i].entryCount = reader.readUInt16();
            subHeaders[i].idDelta = reader.readInt16();
            subHeaders[i].idRangeOffset = reader.readUInt16();
            subHeaders[i].offsetPosition = reader.getStream().getPosition();

            // idRangeOffset counts from just after its own field, which is where the stream now is
            // (offsetPosition); for example, position 1000 and offset 10 put the slice at 1010,
            // and 4 entries end it at 1018.
            long startOff = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xFFFF); // offset from here to array
            long endOff = (startOff + (subHeaders[i].entryCount & 0xFFFF) * 2); // offset to end of array

            if (startOff < minOffset) {
                minOffset = startOff;
            }

            if (endOff > endOffset) {
                endOffset = endOff;
            }
        }

        // Read the glyph index array covering all sub headers
        glyphIdArray = new int[(int) ((endOffset - minOffset) / 2)];

        // The array spans from the lowest slice start to the highest slice end, so slices shared
        // or overlapped by several sub headers are read only once.
        reader.getStream().seek(minOffset, 0);
        for (long i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[(int) i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        byte[] buffer = ByteArrayConverter.shortToBytes((short) c);
        // apply subtable's platformID and encoding ID.
        if (!isNotBig5()) {
            buffer = toBytes(c);
        }
        byte highByte = buffer[0];
        int sh;
        byte lowByte;

        // A key divided by 8 gives the sub header index; key 16 selects sub header 2.
        if (buffer.length > 1) {
            // Check the subHeaderKeys to see what subHeader this uses
            sh = highByteMap[highByte & 0xFF] / 8;

            if (sh == 0) {
                // If the subHeaderKey is 0 this is a single byte index, the
                // high byte maps directly to a glyphIndex
                lowByte = highByte; // force single byte
            } else {
                lowByte = buffer[1];
            }
        } else {
            // A single-byte code always uses sub header 0, with the byte itself as the low byte.
            sh = 0;
            lowByte = highByte;
        }

        // The lookup reads from a copy, so the stored sub headers are never changed.
        SubHeader subHeader = this.subHeaders[sh].copy();
        if (!((subHeader.firstCode & 0xFFFF) <= (lowByte & 0xFF) && (lowByte & 0xFF) < (subHeader.firstCode & 0xFFFF) + (subHeader.entryCount & 0xFFFF))) {
            return 0;
        }
        // Byte offset of this sub header's slice within glyphIdArray; for example, 1000 + 10 -
        // 1006 = 4, so element 2 holds firstCode, and a low byte 3 above firstCode reads element
        // 5.
        long glyphIndexPosition = subHeader.offsetPosition + (subHeader.idRangeOffset & 0xFFFF) - minOffset;
        int glyphIndex = glyphIdArray[(int) (((long) (lowByte & 0xFF) - (subHeader.firstCode & 0xFFFF)) + glyphIndexPosition / 2)] & 0xFFFF;

        if (glyphIndex != 0) {
            // A stored 0 means no glyph and is returned as 0; any other value is shifted by the
            // signed idDelta, so 100 with delta -2 gives 98.
            glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
        }

        return glyphIndex;
    }

    @Override
    public GlyphMap buildGlyphMap(TileTable tileTable) {
        GlyphMap map = new GlyphMap(((FontInfo) getFontSource()).getEncoding());
        // charCode is a char, so ++ past 0xFFFF wraps to 0 and the loop test stays true; the break
        // at 0xFFFF is the only way out.
        for (char charCode = 0; charCode <= 0xFFFF; ++charCode) {
            int glyphIndex = getGlyphIndex(charCode);
            if (glyphIndex > 0) {
                GlyphMetrics glyphmetrics = tileTable.getTile(glyphIndex).getMetrics();
                GlyphEntry ge = new GlyphEntry(charCode, glyphIndex, glyphmetrics.advance & 0xFFFF, glyphmetrics.leftSideBearing);
                map.add(ge);
                // Entries whose overlap is 0 also go into the map's secondary set.
                if (ge.getOverlap() == 0) {
                    map.addSecondary(ge);
                }
            }
            if (charCode == 0xFFFF) {
                break;
            }
        }
        return map;
    }

    private static class SubHeader extends CloneableValue {
        public int firstCode;
        public int entryCount;
        public short idDelta;

        // offset from after this value to location of glyphIdArray
        public int idRangeOffset;
        /**
         * Stream position right after idRangeOffset was read; the origin from which idRangeOffset
         * is measured.
         */
        public long offsetPosition;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            target.firstCode = this.firstCode;
            target.entryCount = this.entryCount;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.offsetPosition = this.offsetPosition;
        }

        public SubHeader copy() {
            SubHeader copy = new SubHeader();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(SubHeader other) {
            // All five fields must match, including the saved stream position.
            return other.firstCode == this.firstCode && other.entryCount == this.entryCount && other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset && other.offsetPosition == this.offsetPosition;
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
            return isEqualTo((SubHeader) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
