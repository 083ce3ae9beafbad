/*
 * Parses the bitmap-font branch of a downloaded soft font: a fixed-layout header read field by
 * field, tagged header segments, and per-character bitmap records. Headers and glyphs arrive as
 * base types and are cast to BitmapFontHeader and BitmapGlyph, so callers must pass those
 * subclasses. Every bitmap buffer is sized from getRowBits rounded up to whole bytes, times
 * getRowCount. readBitmapData and readRleBitmap also advance the glyph's data offset, which
 * readGlyph consults to decide whether a glyph header still has to be read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl2;

import com.belvovio.metadata.internal.shared.render.core.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.shared.render.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shared.render.core.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapCharFormat;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapFontHeader;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapGlyph;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontCharacterClass;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontFamilyKind;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontHeaderBase;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontValueConverter;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.GlyphBase;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.SegmentTags;
import com.belvovio.metadata.internal.shared.render.core.system.EnumExtensions;
import com.belvovio.metadata.internal.shared.render.core.system.io.MemoryStream;

public class BitmapFontReader extends FontSegmentReader {

    /**
     * Fields are read strictly in stream order, and the discarded reads also advance the reader,
     * so moving or dropping any read shifts every later field. Where a setter is called more than
     * once, the last call decides the stored value.
     */
    @Override
    void readSegment(BinaryReader br, FontHeaderBase header, int startPos) {
        // The first byte selects a row of FontMetricsTable through applyMetrics, which sets
        // ascent, descent and leading before the rest of the header is read.
        int format = FontValueConverter.decodeType(br.readByte() & 0xff);
        applyMetrics(format, header);
        // The two style bytes are not adjacent in the stream: index 0 is taken here and index 1
        // only after the style word further down.
        byte[] styleBytes = new byte[2];
        styleBytes[0] = br.readByte();
        br.readByte();
        header.setLeading((short) br.readUInt16());
        header.setXHeight((short) br.readUInt16());
        header.setCapHeight((short) br.readUInt16());
        header.setCapHeight(FontValueConverter.decodeFlags(br.readByte() & 0xff));
        header.setFixedPitch(!br.readFlag());
        header.setWeight(FontValueConverter.decodeUnits(br.readUInt16() & 0xffff));
        header.setWeight((short) br.readUInt16());
        header.setSlant((short) br.readUInt16());
        header.styleWord = (short) br.readUInt16();
        header.setSlant(FontValueConverter.decodeValue(br.readInt16()));
        styleBytes[1] = br.readByte();
        // The collected pair gets its own reader so readTag decodes it as one value without
        // disturbing the main stream position.
        BinaryReader styleBr = new BinaryReader(new MemoryStream(styleBytes));
        applyStyleFlags(styleBr.readTag(), header);
        header.setCharset(FontValueConverter.decodeOffset(br.readInt16()));
        // Both family bytes are passed unchanged; applyFamilyName decides their order.
        byte[] familyBytes = new byte[2];
        familyBytes[0] = br.readByte();
        familyBytes[1] = br.readByte();
        applyFamilyName(familyBytes, header);
        header.setSerifStyle(FontValueConverter.decodeKind(br.readByte() & 0xff));
        header.setStrokeWeight(FontValueConverter.decodeCount(br.readByte() & 0xff));
        header.setBaseWeight(FontValueConverter.decodeSize(br.readInt16()));
        header.setCharset((short) br.readInt16());
        header.setPitch((short) (br.readByte() & 0xff));
        header.setSerifStyle((short) br.readUInt16());
        header.setStrokeWeight((short) br.readUInt16());
        br.readUInt16();
        br.readUInt16();
        header.setBaseWeight((short) (br.readByte() & 0xff));
        header.setSymbolSet((short) (br.readByte() & 0xff));
        header.setWidth((short) br.readUInt16());
        // The length value is narrowed to int and split by applyCharFlags into symbol set,
        // symbolic flag and character code.
        applyCharFlags((int) br.readLength(), header);
        // Fixed 16-byte name field, decoded with the default code page; every NUL is removed and
        // surrounding whitespace trimmed, so zero- or space-padded names come out bare.
        byte[] nameBytes = br.readBytes(16);
        String name = CodePageEncoding.getDefaultInstance().getString(nameBytes);
        name = stripNulls(name);
        header.setName(StringHelper.trim(name));
        // Two extra 16-bit resolution fields are present only when the family kind equals the
        // FontFamilyKind with code 1; the casts require the header to be a BitmapFontHeader.
        if (EnumExtensions.equals(FontFamilyKind.class, header.getFamilyKind(), FontFamilyKind.class, 1L)) {
            ((BitmapFontHeader) header).setXResolution((short) br.readUInt16());
            ((BitmapFontHeader) header).setYResolution((short) br.readUInt16());
        }
        // Everything between the current position and the stream's final byte becomes the trailer
        // string, and the final byte is left unread. Example: length 100, position 90 gives a
        // 9-byte tail. An IOException while reading the tail is swallowed and leaves the trailer
        // unset.
        try {
            if (br.getStream().getPosition() < br.getStream().getLength() - 1L) {
                int tailLength = (int) (br.getStream().getLength() - 1L - br.getStream().getPosition());
                byte[] trailer = br.readTail(tailLength);
                header.setTrailer(StringHelper.bytesToString(trailer));
            }
        } catch (IOException ex) {
            // ignored
        }
    }

    /**
     * Dispatches on the two-character tag the loader just read. Tag 0 has a length (read but not
     * used) followed by X and Y resolutions that must be equal. Tag 4 is a length-prefixed raw
     * block. Any other tag throws NotSupportedException, which aborts SoftFontLoader.initialize.
     */
    @Override
    void readSegmentByTag(BinaryReader br, FontHeaderBase baseHeader, String prevTag) {
        BitmapFontHeader header = (BitmapFontHeader) baseHeader;
        if (StringHelper.equals(SegmentTags.tag(0), prevTag)) {
            br.readLength();
            header.setXResolution((short) br.readUInt16());
            header.setYResolution((short) br.readUInt16());
            if (header.getXResolution() != header.getYResolution()) {
                throw new NotSupportedException("Different X and Y resolutions are not supported in PCL6 Bitmap Fonts");
            }
        } else if (StringHelper.equals(SegmentTags.tag(4), prevTag)) {
            long length = br.readLength();
            // The read is clamped to the bytes left: a declared length of 500 with 120 bytes
            // remaining reads 120, and a negative length reads none.
            long available = br.getStream().getLength() - br.getStream().getPosition();
            header.setRawData(br.readBytes((int) Math.max(0L, Math.min(length, available))));
        } else {
            throw new NotSupportedException(StringHelper.concat(new String[]{"Only 'BR' segment is supported in PCL6 Bitmap Font Header, but it is ", prevTag}));
        }
    }

    /**
     * The glyph header is read only while the data offset is still 0, meaning no bitmap bytes have
     * been stored for this glyph yet. Later calls reuse the format already on the glyph and
     * continue filling from the saved offset. IOExceptions from the bitmap readers are rethrown
     * wrapped in SystemException.
     */
    @Override
    void readGlyph(BinaryReader br, GlyphBase baseHead) {
        BitmapGlyph head = (BitmapGlyph) baseHead;
        int charFormat = head.getFormat();
        if (head.getDataOffset() == 0) {
            br.readByte();
            // The local charFormat keeps this decoded value for the branch below, even though
            // setFormat is called again with the following 32-bit int.
            charFormat = FontValueConverter.decodeFormat(br.readByte() & 0xff);
            head.setFormat(charFormat);
            head.setFlags(FontValueConverter.decodeFlags(br.readByte() & 0xff));
            br.readByte();
            head.setFormat(br.readInt32());
            head.setFlags(br.readInt32());
            head.setWidth((short) br.readUInt16());
            head.setHeight((short) br.readUInt16());
            head.setEndOffset(br.readInt32());
        }
        try {
            // A format equal to BitmapCharFormat code 2 is decoded as run-length rows; any other
            // format is copied as raw bytes.
            if (EnumExtensions.equals(BitmapCharFormat.class, charFormat, BitmapCharFormat.class, 2L)) {
                readRleBitmap(br, head);
            } else {
                readBitmapData(br, head);
            }
        } catch (IOException ex) {
            throw new SystemException("Exception catched:", ex);
        }
    }

    /**
     * Only class bytes equal to FontCharacterClass code 1 are accepted; anything else throws.
     * After that come format and flags as 32-bit ints, then width and height, then an uncompressed
     * bitmap whose size comes from the glyph's row bits and row count.
     */
    @Override
    void readCharacter(BinaryReader br, GlyphBase baseCharacter, GlyphBase prevChar) {
        BitmapGlyph ch = (BitmapGlyph) baseCharacter;
        int charClass = br.readByte() & 0xff;
        if (charClass != FontCharacterClass.getCode(1)) {
            throw new NotSupportedException(StringHelper.concat(new String[]{"Only character class 0 is supported in PCL6 Bitmap soft font's characters, but it is ", IntFormatter.format(charClass)}));
        }
        ch.setFormat(1);
        ch.setFormat(br.readInt32());
        ch.setFlags(br.readInt32());
        ch.setWidth((short) br.readUInt16());
        ch.setHeight((short) br.readUInt16());
        readPaddedBitmap(br, ch);
    }

    /**
     * The row width is rounded up to whole bytes: 13 bits becomes 16, so 2 bytes per row, and 10
     * rows need 20 bytes. Bytes go in at the saved offset, limited by both the remaining stream
     * and the remaining buffer, and the offset then advances by the count actually read. Width is
     * replaced by the padded bit count.
     */
    void readBitmapData(BinaryReader br, BitmapGlyph ch) {
        int scanLine = ch.getRowBits();
        if (scanLine % 8 != 0) {
            scanLine = ((scanLine / 8) * 8) + 8; //Ceiling to next byte for bit padding.
        }
        byte[] bmData = new byte[(scanLine / 8) * ch.getRowCount()];
        ch.setBitmapData(bmData);
        // A new buffer is allocated on each call, before this read fills it.
        int cnt = br.readInto(ch.getBitmapData(), ch.getDataOffset(), (int) Math.min(br.getStream().getLength() - br.getStream().getPosition(), (long) (ch.getBitmapData().length - ch.getDataOffset())));
        ch.setDataOffset(ch.getDataOffset() + cnt);
        ch.setWidth((short) scanLine);
    }

    /**
     * Uses the same byte padding as readBitmapData but reads the whole bitmap in one call and
     * leaves the data offset unchanged.
     */
    protected static void readPaddedBitmap(BinaryReader br, BitmapGlyph ch) {
        int scanLine = ch.getRowBits();
        if (scanLine % 8 != 0) {
            scanLine = ((scanLine / 8) * 8) + 8; //Ceiling to next byte for bit padding.
        }
        ch.setBitmapData(br.readBytes((scanLine / 8) * ch.getRowCount()));
        ch.setWidth((short) scanLine);
    }

    // Each row: repeat count, then run lengths alternating between 0 and 1 bits.
    public void readRleBitmap(BinaryReader br, BitmapGlyph ch) {
        // A row's repeat byte means the row is written reps + 1 times. Run bytes then alternate
        // between 0-bits and 1-bits until the real row width is covered, and the padding stays 0.
        // Example: 12 row bits padded to 16 with runs 3, 5, 4 give 0001111100000000, which is
        // bytes 0x1F and 0x00; with a repeat byte of 2 that row fills three consecutive rows.
        int dataIdx = 0;
        int scanLine = ch.getRowBits();
        if (scanLine % 8 != 0) {
            scanLine = ((scanLine / 8) * 8) + 8; //Ceiling to next byte for bit padding.
        }
        byte[] bmData = new byte[(scanLine / 8) * ch.getRowCount()];
        while (ch.getDataOffset() + dataIdx < bmData.length) {
            // Decoding stops when fewer than two bytes remain, since a row needs at least its
            // repeat byte and one run byte.
            if (br.getStream().getPosition() + 1 >= br.getStream().getLength()) {
                break;
            }
            int reps = (br.readByte() & 0xff) & 0xff;
            int span = 0;
            char color = '0';
            char[] line = new char[scanLine];
            ArrayFill.fill(line, 0, line.length, '0');
            while (span < ch.getRowBits()) {
                // If the stream ends mid-row, the rest of the row keeps its 0 fill.
                if (br.getStream().getPosition() >= br.getStream().getLength()) {
                    break;
                }
                int makeup = (br.readByte() & 0xff) & 0xff;
                // Runs are clipped to the padded line so an oversized run cannot write past it; a
                // zero-length run only switches the colour.
                if (span + makeup > line.length) {
                    makeup = line.length - span;
                }
                ArrayFill.fill(line, span, makeup, color);
                span += makeup;
                if (color == '0')
                    color = '1';
                else
                    color = '0';
            }
            // Each group of 8 characters is parsed in base 2, and the cast keeps the low 8 bits,
            // so "11111111" is stored as -1.
            byte[] scanLineData = new byte[scanLine / 8];
            for (int idx = 0; idx < scanLineData.length; ++idx) {
                scanLineData[idx] = (byte) NumericConverter.parseBinary(StringHelper.valueOfChars(line, idx * 8, 8), 2);
            }
            int howMuch = scanLineData.length;
            // Each repeat copies the whole row, except a copy that would overrun the buffer, which
            // is cut to the space left.
            for (int k = 0; k < reps + 1; ++k) {
                if (ch.getDataOffset() + dataIdx + scanLineData.length > bmData.length) {
                    howMuch = bmData.length - (ch.getDataOffset() + dataIdx);
                }
                SystemArray.copy(scanLineData, 0, bmData, ch.getDataOffset() + dataIdx, howMuch);
                dataIdx += howMuch;
            }
        }
        // The data offset advances by the number of bytes decoded in this call.
        ch.setBitmapData(bmData);
        ch.setDataOffset(ch.getDataOffset() + dataIdx);
        ch.setWidth((short) scanLine);
    }
}
