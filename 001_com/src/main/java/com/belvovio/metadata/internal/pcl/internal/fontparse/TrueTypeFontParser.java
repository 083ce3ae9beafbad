/*
 * Parses a TrueType soft font. parseHeader reads the same descriptor fields as the bitmap parser,
 * then TrueType scaling values, the head table and a run of tagged table segments, and
 * parseSegment stores further segments by code. parseCharacterHeader and parseCharacterData read
 * glyph records into Glyph objects. A glyph's data may span several blocks, tracked by the glyph's
 * data position and by lastCharacterIndex, which this parser keeps between calls, so the blocks of
 * one glyph must pass through the same instance in order. Each length taken from the stream is
 * bounded by checkLength before its bytes are read.
 */
package com.belvovio.metadata.internal.pcl.internal.fontparse;

import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontClass;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SoftFontHelper;

import java.nio.ByteBuffer;

public class TrueTypeFontParser extends FontHeaderParser {
    /**
     * Index marking a glyph without its own index; such a glyph attaches its segment to a visible
     * preceding glyph.
     */
    public static final int UNDEFINED_GLYPH = 65535;
    /**
     * 16-bit tags compared with the tag of each entry in readSegmentEntry; entries with other tags
     * are skipped.
     */
    private static final int SEGMENT_TAG_CHAR_DATA = 17219;
    private static final int SEGMENT_TAG_CHAR_INDEX = 17232;
    private static final int SEGMENT_TAG_GLOBAL_TRUETYPE = 18260;
    private static final int SEGMENT_TAG_EXTRA = 18758;
    private static final int SEGMENT_TAG_VENDOR = 20545;
    private static final int SEGMENT_TAG_SHAPE = 22618;

    /**
     * readSegmentEntry yields this when a tag's 16-bit value has all bits set, since narrowing
     * 65535 to short gives -1; that ends the header's segment loop.
     */
    private static final int NO_CHARACTER = -1;
    /**
     * Index of the glyph whose data the last block left unfinished; it is set to 0 when a glyph
     * completes.
     */
    private int lastCharacterIndex = NO_CHARACTER;

    /**
     * Up to the 16-byte family name, the layout matches BitmapFontParser.parseHeader and must be
     * read in the same order. The head table then runs from the current position to headerSize, an
     * absolute stream position: with headerSize 80 at position 72, 8 bytes are read.
     */
    @Override
    public void parseHeader(BinaryStreamReader reader, FontBase font, int headerSize) {
        copyFontDescriptor(FontRegistry.getSymbolSet(reader.readByte()), font);

        byte[] fontScalingValue = new byte[2];
        fontScalingValue[0] = (byte) (reader.readByte() & 0xFF);

        reader.readByte();

        font.setAscent((short) reader.readUInt32());
        font.setDescent((short) reader.readUInt32());
        font.setLeading((short) reader.readUInt32());

        font.setStroke(FontRegistry.getStroke(reader.readByte()));
        font.setVertical(!reader.readBoolean());
        // Narrowed to short before the lookup, unlike in the bitmap parser.
        font.setPitchFamily(FontRegistry.getPitchFamily((short) reader.readUInt32()));
        font.setFirstChar((short) reader.readUInt32());
        font.setLastChar((short) reader.readUInt32());
        font.setGlyphCount((short) reader.readUInt32());
        font.setSymbolSetType(FontRegistry.getSymbolSetType(reader.readByte()));

        // The two style bytes are split around the header fields above
        fontScalingValue[1] = (byte) (reader.readByte() & 0xFF);
        char referencedSymbolSet = ByteBuffer.wrap(fontScalingValue).getChar();
        parseStyleBits(referencedSymbolSet, font);

        font.setWeight(FontRegistry.getWeight(reader.readByte()));

        byte[] symbolSetBytes = new byte[2];
        symbolSetBytes[0] = reader.readByte();
        symbolSetBytes[1] = reader.readByte();
        parseSymbolSetBytes(symbolSetBytes, font);

        font.setSerifStyle(FontRegistry.getSerifStyle(reader.readByte()));
        font.setPrintQuality(FontRegistry.getPrintQuality(reader.readByte()));
        font.setPitch(FontRegistry.getPitch(reader.readByte()));
        font.setUnderlineOffset((short) reader.readByte());
        font.setItalicAngle((short) reader.readByte());

        font.setUnderlinePosition((short) reader.readUInt32());
        font.setUnderlineThickness((short) reader.readUInt32());
        reader.readUInt32();
        reader.readUInt32();

        font.setXMin((short) reader.readByte());
        font.setYMin((short) reader.readByte());
        font.setXMax((short) reader.readUInt32());

        parseSpacingBits((int) reader.readUInt64(), font);

        font.setFamily(stripNulls(new String(reader.readBytes(16))).trim());

        // True Type related stuff:
        TrueTypeFont trueType = (TrueTypeFont) font;
        // TrueType-specific fields follow the shared descriptor; a skipped byte comes before the
        // table count.
        trueType.setUnitsPerEm((short) reader.readUInt32());
        trueType.setUnderlineOffset(reader.readInt16());
        trueType.setItalicAngle((short) reader.readUInt32());
        reader.readByte();
        trueType.setNumTables((short) reader.readByte());

        trueType.setHeadTable(reader.readBytes(checkLength(reader, headerSize - reader.getStream().getPosition())));

        // Entries are read until one returns NO_CHARACTER or the stream ends. Each entry's bytes
        // are consumed even when its tag is unknown or is the terminator.
        while (readSegmentEntry(reader, trueType) != NO_CHARACTER
                && reader.getStream().getPosition() < reader.getStream().getLength()) {
        }

        // After the segments, one byte is skipped and the next gives the glyph count.
        reader.readByte();
        trueType.setNumGlyphs((short) reader.readByte());
    }

    /**
     * The length is checked and the bytes read before the code is examined, so an unsupported code
     * throws only after its data is consumed.
     */
    @Override
    public void parseSegment(BinaryStreamReader reader, FontBase font, String code) {
        TrueTypeFont trueType = (TrueTypeFont) font;
        int length = checkLength(reader, reader.readUInt64());
        byte[] bytes = reader.readBytes(length);

        if (FontAttribute.GalleyCharacter.getCode().equals(code)) {
            trueType.setGalleyCharacterTable(bytes);
        } else if (FontAttribute.GlobalTrueType.getCode().equals(code)) {
            trueType.setLocaTable(bytes);
        } else if (FontAttribute.VerticalExclude.getCode().equals(code)) {
            trueType.setNameTable(bytes);
        } else if (FontAttribute.VendorInformation.getCode().equals(code)) {
            trueType.setPostTable(bytes);
        } else if (FontAttribute.VerticalRotation.getCode().equals(code)) {
            trueType.setOs2Table(bytes);
        } else if (FontAttribute.VerticalTransformation.getCode().equals(code)) {
            trueType.setCvtTable(bytes);
        } else {
            throw new UnsupportedOperationException("Unsupported segment in PCL6 TureType Font Header: " + code);
        }
    }

    /**
     * On the first block (data position 0), this reads the record header: a length byte whose
     * value includes itself and the following byte, then a 16-bit tuple length of which 4 are
     * overhead, so 10 gives a 6-byte buffer and width 6. Later blocks take the buffer from the
     * glyph: for a visible glyph, the segment stored under lastCharacterIndex; otherwise the
     * glyph's own data and offset.
     */
    @Override
    public void parseCharacterData(BinaryStreamReader reader, GlyphData preceding) {
        Glyph precedingGlyph = (Glyph) preceding;

        byte[] data = null;
        int index = NO_CHARACTER;

        if (precedingGlyph.getDataPosition() == 0) {
            byte headerLength = reader.readByte();
            reader.readByte();
            // skip the remainder of the header
            reader.readBytes(checkLength(reader, headerLength - 2));

            // Values above 32767 turn negative through the short cast and fail the check below.
            int tupleLength = (short) reader.readUInt32();
            if (tupleLength < 4) {
                throw new RuntimeException("Invalid Character: " + tupleLength);
            }
            precedingGlyph.setWidth((short) (tupleLength - 4));

            data = new byte[tupleLength - 4];
            // The glyph index follows the tuple length and keys the buffer among the glyph's
            // segments.
            index = reader.readUInt32();
        } else {
            if (precedingGlyph.isVisible()) {
                index = lastCharacterIndex;
                data = (byte[]) precedingGlyph.getSegments().get(index);
            } else {
                data = precedingGlyph.getData();
                index = precedingGlyph.getDataOffset();
            }
        }

        // A visible glyph with no segment under the remembered index yields null here and fails.
        if (data == null || index == NO_CHARACTER) {
            throw new RuntimeException("Invalid Character: " + index);
        }

        // The last two bytes of the stream are left for the trailer read at the end; the returned
        // count advances the data position.
        int read = reader.readBytesInto(data, precedingGlyph.getDataPosition(),
                (int) (reader.getStream().getLength() - reader.getStream().getPosition() - 2));
        precedingGlyph.setDataPosition(precedingGlyph.getDataPosition() + read);

        // A complete glyph restarts at position 0 so its next block is read as a new record;
        // otherwise the index is kept for the continuation.
        if (precedingGlyph.isComplete()) {
            precedingGlyph.setDataPosition(0);
            lastCharacterIndex = 0;
        } else {
            lastCharacterIndex = index;
        }

        if (precedingGlyph.isVisible()) {
            precedingGlyph.addSegment(index, data);
        } else {
            precedingGlyph.setData(data);
            precedingGlyph.setDataOffset(index);
        }

        // Trailer: one skipped byte, then the flags byte.
        reader.readByte();
        precedingGlyph.setFlags((byte) (reader.readByte() & 0xFF));
    }

    /**
     * The size field gives the record size. 2 is deducted for the class and size fields and for
     * each further 16-bit field read here, and what remains is the segment. For a class 2 record
     * of size 20: 20 - 2 = 18, minus left bearing, length and top bearing leaves 12, and minus the
     * segment length field leaves 10 bytes. Class 0 reads no extra fields, any other positive
     * class reads the class 1 fields, and class 2 adds a top bearing; a negative class byte is
     * rejected.
     */
    @Override
    public void parseCharacterHeader(BinaryStreamReader reader, GlyphData result, GlyphData preceding) {
        Glyph resultGlyph = (Glyph) result;
        Glyph precedingGlyph = (Glyph) preceding;
        byte type = reader.readByte();
        short size = (short) reader.readUInt32();
        resultGlyph.setWidth(size);
        int length = size - 2;

        if (type == FontClass.TRUE_TYPE_CLASS0.getVariant()) {
            resultGlyph.setKind(FontClass.TRUE_TYPE_CLASS0);
        } else if (type > 0) {
            resultGlyph.setKind(FontClass.TRUE_TYPE_CLASS1);
            resultGlyph.setLeftBearing(reader.readInt16());
            length -= 2;

            resultGlyph.setLength(reader.readUInt32());
            length -= 2;

            if (type == FontClass.TRUE_TYPE_CLASS2.getVariant()) {
                resultGlyph.setKind(FontClass.TRUE_TYPE_CLASS2);
                resultGlyph.setTopBearing(reader.readInt16());
                length -= 2;
            }
        } else {
            throw new UnsupportedOperationException(
                    "Only character classes 0, 1 and 2 are supported in PCL6 TrueType soft font's characters, but it is "
                            + type);
        }

        // The index comes from the glyph as passed in. Only a defined index is shifted, so the
        // undefined marker survives for the check below.
        if (resultGlyph.getIndex() != UNDEFINED_GLYPH) {
            resultGlyph.setIndex(SoftFontHelper.shiftValue(resultGlyph.getIndex()));
        }

        // Masked to 16 bits and narrowed, so 0xFFFF becomes -1 and is rejected below.
        int segmentLength = (short) (reader.readUInt32() & 0xFFFF);
        length -= 2;
        byte[] segment = reader.readBytes(checkLength(reader, length));

        if (segment == null || segmentLength == -1) {
            throw new RuntimeException("Invalid Character: " + segmentLength);
        }

        // if the preceding glyph is visible, the segment is added to it
        if (resultGlyph.getIndex() == UNDEFINED_GLYPH && precedingGlyph != null && precedingGlyph.isVisible()) {
            // A glyph with no index of its own takes the visible preceding glyph's index and adds
            // its segment there, keyed by the segment length value; otherwise the segment stays on
            // this glyph.
            resultGlyph.setIndex(precedingGlyph.getIndex());
            precedingGlyph.addSegment(segmentLength, segment);
        } else {
            resultGlyph.setData(segment);
            resultGlyph.setDataOffset(segmentLength);
        }
    }

    /**
     * Reads one tag, a checked length and that many bytes, stores known tables on the font and
     * returns the tag narrowed to short so the caller can detect NO_CHARACTER.
     */
    private int readSegmentEntry(BinaryStreamReader reader, TrueTypeFont trueType) {
        short code = (short) reader.readUInt32();
        int length = checkLength(reader, reader.readUInt32());
        byte[] bytes = reader.readBytes(length);
        switch (code) {
            case SEGMENT_TAG_CHAR_DATA:
                trueType.setCmapTable(bytes);
                break;
            case SEGMENT_TAG_VENDOR:
                trueType.setFpgmTable(bytes);
                break;
            case SEGMENT_TAG_CHAR_INDEX:
                trueType.setGlyfTable(bytes);
                break;
            case SEGMENT_TAG_SHAPE:
                trueType.setPrepTable(bytes);
                break;
            case SEGMENT_TAG_GLOBAL_TRUETYPE:
                trueType.setLocaTable(bytes);
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Same bound as in BitmapFontParser: a length must be non-negative and no larger than the
     * bytes left in the stream.
     */
    private static int checkLength(BinaryStreamReader reader, long length) {
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new RuntimeException("Invalid length in PCL font data: " + length);
        }
        return (int) length;
    }
}
