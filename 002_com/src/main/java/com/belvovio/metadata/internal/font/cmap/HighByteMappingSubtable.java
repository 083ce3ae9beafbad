/*
 * Reads and queries a high-byte mapping subtable. The first byte of a code picks a sub-header, and
 * the second byte indexes into that sub-header's run of glyph ids. readData must run first: it
 * fills the 256 sub-header keys, the sub-headers and one flat glyph id array. That array starts at
 * the lowest range any sub-header points to. getGlyphIndex turns each char into lookup bytes and
 * resolves them through these structures, and buildMap asks it about every char from 0 to 0xFFFF.
 */
package com.belvovio.metadata.internal.font.cmap;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.shared.graphics.internal.collections.Dictionary;
import com.belvovio.metadata.internal.lookup.ActivatorFactory;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterGlyph;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterMapTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphCollection;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMap;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.graphics.internal.io.FontReader;

public class HighByteMappingSubtable extends CmapSubtable {
    /**
     * One entry per slot counted by the dictionary in readData, in the order the records appear in
     * the stream.
     */
    private SubHeader[] subHeaders;
    /**
     * The raw key read for each possible first byte. Divided by 8 it gives a sub-header index,
     * since each sub-header record is four 16-bit fields, or 8 bytes.
     */
    private final int[] subHeaderKeys = new int[256];
    /**
     * Glyph ids read from the stream starting at baseOffset. A stream position p maps to index (p
     * - baseOffset) / 2.
     */
    private int[] glyphIds;
    /**
     * Stream position of the lowest range start among all sub-headers.
     */
    private long baseOffset;

    static {
        ObjectConverter.registerActivator(SubHeader.class, new ActivatorFactory() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object newInstance() {
                return this.create();
            }
        });
    }

    public HighByteMappingSubtable(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void readData(FontReader reader) {

        // The two leading 16-bit fields are read and discarded.
        reader.readUInt16();

        reader.readUInt16();

        // subHeaders gets as many slots as this dictionary holds after all 256 keys have been put
        // in as its keys.
        Dictionary subHeadersMap = new Dictionary();
        for (int i = 0; i < 256; ++i) {
            subHeaderKeys[i] = reader.readUInt16() & 0xffff;
            subHeadersMap.put(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) SystemArray.toArray(SystemArray.createInstance(ObjectConverter.getType(SubHeader.class), subHeadersMap.size()));

        // baseOffset starts at the stream's last byte, so any real range start found below lowers
        // it.
        baseOffset = reader.getStream().getLength() - 1;
        long maxEnd = 0;
        for (int i = 0; i < subHeaders.length; ++i) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readUInt16();
            subHeaders[i].entryCount = reader.readUInt16();
            subHeaders[i].idDelta = reader.readInt16();
            subHeaders[i].idRangeOffset = reader.readUInt16();
            // offset records the position just after idRangeOffset, which is the point that field
            // is measured from.
            subHeaders[i].offset = reader.getStream().getPosition();
            // start and end bound, in stream positions, the glyph ids this sub-header points to:
            // entryCount 16-bit values beginning idRangeOffset bytes past offset. E.g. offset 530,
            // idRangeOffset 100 and entryCount 3 give start 630 and end 636.
            long start = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
            long end = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + (subHeaders[i].entryCount & 0xffff) * 2;
            if (start < baseOffset) { baseOffset = start; }
            if (end > maxEnd) { maxEnd = end; }
        }

        // One flat array covers every sub-header's range at once, from the lowest start to the
        // highest end, at two bytes per id.
        glyphIds = new int[(int)((maxEnd - baseOffset) / 2)];

        // Seeks from the end of the sub-header records to the lowest range start before the ids
        // are read.
        reader.getStream().seek(baseOffset, 0);

        for (long i = 0; i < glyphIds.length; i += 1)
        {
            glyphIds[(int)i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // The lookup bytes are the char's 16 bits by default; for Big5 the transcoded bytes
        // replace them.
        byte[] bytes = ByteConverter.getBytesInt16((short)c);
        if (!isNotBig5()) {
            bytes = encodeChar(c);
        }
        int subHeaderIndex = 0;
        byte mixed = bytes[0];

        // A single byte always goes through sub-header 0. With two bytes, the first byte's key
        // selects the sub-header. If that is sub-header 0, the first byte itself is the code
        // looked up; otherwise the second byte is.
        if (bytes.length > 1) {
            //Take into account offset of subHeader to find actual subHeader index
            subHeaderIndex = subHeaderKeys[mixed & 0xff] / 8;

            mixed = subHeaderIndex == 0 ? mixed : bytes[1];
        }

        SubHeader subHeader = subHeaders[subHeaderIndex].copy();

        // The byte must fall in firstCode .. firstCode + entryCount - 1; any other byte gives
        // glyph 0.
        if ((subHeader.firstCode & 0xffff) <= (mixed & 0xff) && (mixed & 0xff) < (subHeader.firstCode & 0xffff) + (subHeader.entryCount & 0xffff)) {
            // The stream position offset + idRangeOffset becomes an index by subtracting
            // baseOffset and halving, then moves on by the byte's distance from firstCode. E.g.
            // offset 530, idRangeOffset 100, baseOffset 600, firstCode 32 and byte 35 give (630 -
            // 600) / 2 + 3 = 18.
            int glyphIndex = glyphIds[(int)((subHeader.offset + (subHeader.idRangeOffset & 0xffff) - baseOffset) / 2L + ((mixed & 0xff) - (subHeader.firstCode & 0xffff)))];

            glyphIndex = glyphIndex & 0xffff;
            // A stored 0 means no glyph and is returned unchanged. Any other id gets idDelta added
            // and is reduced modulo 65536.
            if (glyphIndex != 0) {
                glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
            }
            return glyphIndex;
        }
        return 0;
    }

    @Override
    public GlyphMap buildMap(GlyphCollection glyphs) {
        // Tries every char and keeps those with a nonzero glyph, taking advance width and left
        // side bearing from the glyph collection. Char 0, if mapped, becomes the default
        // character.
        GlyphMap watch = new GlyphMap(((CharacterMapTable) getTable()).getFont());
        for (char code = (char)0; code <= 0xffff; code++) {
            int gid = getGlyphIndex(code);
            if (gid > 0) {
                GlyphMetrics metrics = glyphs.getGlyph(gid).getMetrics();
                CharacterGlyph character = new CharacterGlyph(code, gid, metrics.advanceWidth & 0xffff, metrics.leftSideBearing);
                watch.add(character);
                if (character.getCharCode() == 0) {
                    watch.setDefaultCharacter(character);
                }
            }
            // code is a char, so code <= 0xffff always holds and code++ would wrap from 0xFFFF to
            // 0. This break ends the loop after the last value.
            if (code >= 0xffff) { break; }
        }
        return watch;
    }

    /**
     * One sub-header record as read from the stream, plus offset, its position just after
     * idRangeOffset. The copy, clone and equality members all cover the same five fields.
     */
    private static class SubHeader extends BaseObject {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long offset;

        public SubHeader() {

        }


        public void copyTo(SubHeader dest) {
            dest.firstCode = firstCode;
            dest.entryCount = entryCount;
            dest.idDelta = idDelta;
            dest.idRangeOffset = idRangeOffset;
            dest.offset = offset;
        }

        public SubHeader copy() {
            SubHeader result = new SubHeader();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean fieldsEqual(SubHeader other) {
            return
                    other.firstCode == this.firstCode &&
                    other.entryCount == this.entryCount &&
                    other.idDelta == this.idDelta &&
                    other.idRangeOffset == this.idRangeOffset &&
                    other.offset == this.offset;
        }


        @Override
        public boolean equals(Object obj) {
            if (AnnotationTypeMatcher.referenceEquals(null, obj)) return false;
            if (AnnotationTypeMatcher.referenceEquals(this, obj)) return true;
            if (!(obj instanceof SubHeader)) return false;
            return fieldsEqual((SubHeader)obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dest) {
            copyTo((SubHeader)dest);
        }
    }
}
