/*
 * Reads and queries a subtable that maps codes of one or two bytes through 256 sub-header keys, a
 * list of segment records and a shared glyph id array. read fills subHeaderKeys, builds one
 * SegmentRecord per distinct key and loads the glyph id array that covers every segment's range.
 * getGlyphIndex splits a char into bytes, picks a segment from the first byte and looks up the
 * second. buildCharMap calls getGlyphIndex for every char value. read must run before the lookups,
 * which otherwise find segments unset.
 */
package com.aspose.tasks.private_.cmap;

import com.aspose.tasks.private_.convert.BytesConverter;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.structs.ColorRounding;
import com.aspose.tasks.private_.structs.ObjectFactory;
import com.aspose.tasks.private_.structs.ValueBase;
import com.aspose.tasks.private_.tables.TableReader;
import com.aspose.tasks.private_.fonts.CharEntry;
import com.aspose.tasks.private_.fonts.CharMap;
import com.aspose.tasks.private_.fonts.CmapEncoding;
import com.aspose.tasks.private_.fonts.GlyphMetrics;
import com.aspose.tasks.private_.fonts.GlyphSource;
import com.aspose.tasks.private_.fonts.UnicodeEncoding;
import com.aspose.tasks.private_.containers.ValueMap;

// A mixed 16-bit and 8-bit table.
public class DoubleByteCmapSubtable extends CmapSubtable {
    /**
     * Segment records in file order; getGlyphIndex addresses them by key / 8.
     */
    private SegmentRecord[] segments;
    /**
     * One key per possible first byte; a key of 0 selects segment 0, which is used for single-byte
     * codes.
     */
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIdArray;
    /**
     * Stream position at which glyphIdArray begins; all glyph offsets are taken relative to it.
     */
    private long firstSegmentOffset;

    static {
        // Registers a creator for SegmentRecord so that ObjectFactory and SystemArray can make
        // typed arrays of it.
        ObjectFactory.register(SegmentRecord.class, new ColorRounding() {
            public SegmentRecord newSegment() {
                return new SegmentRecord();
            }

            @Override
            public Object create() {
                return newSegment();
            }
        });
    }

    /// <summary>Initializes a new instance of the <see cref="DoubleByteCmapSubtable"/> class.</summary>
    /// <param name="platform">The platform id.</param>
    /// <param name="encoding">The platform encoding id.</param>
    /// <param name="format">Character encoding.</param>
    public DoubleByteCmapSubtable(int platform, int encoding, CmapEncoding format) {
        super(platform, encoding, format);
    }

    /**
     * One segment holds the first accepted byte, the number of entries, a signed delta added to
     * nonzero glyphs, and the range offset with the stream position it is measured from.
     */
    private static class SegmentRecord extends ValueBase {
        public int firstCode, entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long idRangeOffsetPos;

        public SegmentRecord() {
        }

        public void copyTo(SegmentRecord dest) {
            if (dest == null) {
                dest = new SegmentRecord();
            }
            dest.firstCode = firstCode;
            dest.entryCount = entryCount;
            dest.idDelta = idDelta;
            dest.idRangeOffset = idRangeOffset;
            dest.idRangeOffsetPos = idRangeOffsetPos;
        }

        public SegmentRecord copy() {
            SegmentRecord res = new SegmentRecord();
            copyTo(res);
            return res;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsSegment(SegmentRecord obj) {
            // Equal when all five fields match; equals checks null, identity and type before this.
            return obj.firstCode == firstCode && obj.entryCount == entryCount && obj.idDelta == idDelta && obj.idRangeOffset == idRangeOffset && obj.idRangeOffsetPos == idRangeOffsetPos;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            final SegmentRecord tmp = obj instanceof SegmentRecord ? (SegmentRecord) obj : null;
            if (tmp == null) {
                return false;
            }
            return equalsSegment(tmp);
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }

    /// <summary>Reads the specified reader.</summary>
    /// <param name="reader">A <see cref="TableReader"/> which reads data from the cmap table record.</param>
    @Override
    public void read(TableReader reader) {
        reader.readUInt16(); // len
        reader.readUInt16(); // language

        ValueMap segMap = new ValueMap();

        for (int i = 0; i < 256; i++) {
            // The number of distinct key values decides how many segment records follow.
            subHeaderKeys[i] = (reader.readUInt16() & 0xffff);
            segMap.put(subHeaderKeys[i], null);
        }

        segments = (SegmentRecord[]) SystemArray.toJava(SystemArray.createInstance(ObjectFactory.getType(SegmentRecord.class), segMap.size()));

        // Starts above any real offset, so the first segment always lowers it.
        firstSegmentOffset = reader.getStream().getLength() - 1;
        long lastSegmentOffset = 0;
        for (int i = 0; i < segments.length; i++) {

            segments[i] = new SegmentRecord();

            segments[i].firstCode = reader.readUInt16();
            segments[i].entryCount = reader.readUInt16();
            segments[i].idDelta = reader.readInt16();
            segments[i].idRangeOffset = reader.readUInt16();
            // The range offset is relative to the position just after that field, so this position
            // is kept for later address arithmetic.
            segments[i].idRangeOffsetPos = reader.getStream().getPosition();

            // For example, position 100 with idRangeOffset 10 and entryCount 3 gives a range from
            // byte 110 to byte 116.
            long beginGAOffset = reader.getStream().getPosition() + (segments[i].idRangeOffset & 0xffff);
            long endGAOffset = reader.getStream().getPosition() + (segments[i].idRangeOffset & 0xffff) + (segments[i].entryCount & 0xffff) * 2;

            if (beginGAOffset < firstSegmentOffset)
                firstSegmentOffset = beginGAOffset;

            if (endGAOffset > lastSegmentOffset)
                lastSegmentOffset = endGAOffset;
        }

        // One int per 16-bit entry from the lowest start to the highest end, so every segment's
        // range lies inside the array.
        glyphIdArray = new int[(int) ((lastSegmentOffset - firstSegmentOffset) / 2)];

        // Glyph ids are read from the lowest start offset, wherever the segment loop left the
        // stream.
        reader.getStream().seek(firstSegmentOffset, 0);
        for (long i = 0; i < glyphIdArray.length; i++)
            glyphIdArray[(int) i] = reader.readUInt16();
        super.read(reader);
    }

    /// <summary>Gets the index of the glyph by character.</summary>
    /// <param name="code">The code.</param>
    /// <returns>The specified glyph index of the character code.</returns>
    @Override
    public int getGlyphIndex(char code) {
        byte[] bytes = BytesConverter.getBytes((short) code);
        // Big5 subtables are keyed by big5 bytes instead of the raw char bytes.
        if (!isNotBig5()) {
            bytes = encodeBig5(code);
        }

        int byte1, byte2;
        byte2 = bytes[0];
        if (bytes.length > 1) {
            // With two or more bytes, the first byte's key / 8 picks the segment. A result of 0
            // means a single-byte code, so the first byte itself is looked up in segment 0;
            // otherwise the second byte is looked up.
            byte1 = subHeaderKeys[byte2 & 0xff] / 8;
            byte2 = (byte1 == 0) ? byte2 : bytes[1];
        } else
            byte1 = 0;

        // Works on a copy, so the stored record is not altered by the lookup.
        SegmentRecord segment = segments[byte1].copy();

        if ((segment.firstCode & 0xffff) <= (byte2 & 0xff) && (byte2 & 0xff) < (segment.firstCode & 0xffff) + (segment.entryCount & 0xffff)) {
            // Example: idRangeOffsetPos 530, idRangeOffset 6, firstSegmentOffset 520, firstCode
            // 0x40 and byte 0x42 give (536 - 520) / 2 + 2 = 10.
            int offset = (int) ((segment.idRangeOffsetPos + (segment.idRangeOffset & 0xffff) - firstSegmentOffset) / 2 + ((byte2 & 0xff) - (segment.firstCode & 0xffff)));
            int gi = (glyphIdArray[offset] & 0xffff);
            // Zero stays 0, marking no glyph; other values get the segment delta added and are
            // reduced modulo 65536.
            if (gi != 0) {
                gi = (gi + segment.idDelta) % 65536;
            }
            return gi;
        }
        // Bytes outside the segment range map to 0.
        return 0;
    }

    /// <summary>Builds the character map.</summary>
    /// <param name="glyphSource">A <see cref="GlyphSource"/> object which used for getting initials glyphs.</param>
    @Override
    public CharMap buildCharMap(GlyphSource glyphSource) {
        CharEntry charEntry;
        // The encoding must be a UnicodeEncoding, or this cast throws.
        CharMap charMap = new CharMap(((UnicodeEncoding) getEncoding()).getEncodingName());
        // Every char value is tried, so this makes 65536 lookups.
        for (char code = 0; code <= '\uffff'; code++) {

            int glyphIndex = getGlyphIndex(code);

            if (glyphIndex > 0) {

                GlyphMetrics gm = glyphSource.getGlyph(glyphIndex).getMetrics();

                charMap.add(charEntry = new CharEntry(code, glyphIndex, gm.advanceWidth & 0xffff, gm.leftSideBearing));
                if (charEntry.getGlyphId() == 0) {
                    charMap.setMissingGlyph(charEntry);
                }
            }
            if (code >= '\uffff') {
                break;
            }
        }
        return charMap;
    }

}
