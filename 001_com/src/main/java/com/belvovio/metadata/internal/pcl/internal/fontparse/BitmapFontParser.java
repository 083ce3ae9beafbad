/*
 * Reads a bitmap soft font from a BinaryStreamReader. parseHeader decodes the fixed-order
 * descriptor fields into a FontBase, and parseSegment handles the resolution and vendor segments
 * that may follow. parseCharacterHeader or parseCharacterData fill a Page2 with one character's
 * pixels. Character data can arrive in several blocks: the Page2's data offset is zero only on the
 * first block, which carries the character header and allocates the buffer, and each later block
 * appends at the stored offset. Pixel rows are stored one bit per pixel with widths padded to
 * whole bytes, either copied directly or expanded from run-length data.
 */
package com.belvovio.metadata.internal.pcl.internal.fontparse;

import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontClass;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Bitmap font header parser.
 *
 */
public class BitmapFontParser extends FontHeaderParser {
    int fontIndex;

    /**
     * Fields are consumed strictly in stream order, so every read, including the skipped ones,
     * must stay in place; moving or dropping one shifts every later value. The 16-bit values are
     * narrowed to short, so a value of 40000 would be stored as -25536.
     */
    @Override
    public void parseHeader(BinaryStreamReader reader, FontBase font, int headerSize) {
        // The symbol-set descriptor sets name, family and subfamily first. The family is later
        // replaced by the 16-byte name and the name by parseSymbolSetBytes, so only values that
        // are not replaced survive. A null descriptor aborts the parse with
        // IllegalArgumentException.
        copyFontDescriptor(FontRegistry.getSymbolSet(reader.readByte()), font);

        byte[] fontScalingValue = new byte[2];
        // First of the two style bytes; it becomes the high byte of the style word.
        fontScalingValue[0] = reader.readByte();

        // Byte not used by this parser, read only to advance past it.
        reader.readByte();

        font.setAscent((short) reader.readUInt32());
        font.setDescent((short) reader.readUInt32());
        font.setLeading((short) reader.readUInt32());
        font.setStroke(FontRegistry.getStroke(reader.readByte()));
        // The flag is inverted: a true value read here marks the font as not vertical.
        font.setVertical(!reader.readBoolean());
        font.setPitchFamily(FontRegistry.getPitchFamily(reader.readUInt32()));
        font.setFirstChar((short) reader.readUInt32());
        font.setLastChar((short) reader.readUInt32());
        font.setGlyphCount((short) reader.readUInt32());
        font.setSymbolSetType(FontRegistry.getSymbolSetType(reader.readByte()));

        // The two style bytes are split around the header fields above
        fontScalingValue[1] = reader.readByte();
        // ByteBuffer reads big-endian and char is unsigned, so bytes 0x01 and 0x02 give 258 with
        // no sign extension.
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
        // Widening a byte to short keeps its sign, so 0xFF becomes -1.
        font.setUnderlineOffset((short) reader.readByte());
        font.setItalicAngle((short) reader.readByte());

        font.setUnderlinePosition((short) reader.readUInt32());
        font.setUnderlineThickness((short) reader.readUInt32());
        // Two values not kept by this parser, read only to reach the next field.
        reader.readUInt32();
        reader.readUInt32();

        font.setXMin((short) reader.readByte());
        font.setYMin((short) reader.readByte());
        font.setXMax((short) reader.readUInt32());

        // Only the low 32 bits of the 64-bit read are passed on.
        parseSpacingBits((int) reader.readUInt64(), font);

        // The 16 bytes are decoded with the platform default charset, then NUL characters are
        // removed and surrounding whitespace is trimmed.
        font.setFamily(stripNulls(new String(reader.readBytes(16))).trim());

        // Bitmap Resolution (PCL6)
        if (font.getStream().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
            ((BitmapFontHeader) font).setXResolution((short) reader.readUInt32());
            ((BitmapFontHeader) font).setYResolution((short) reader.readUInt32());
        }

        // Remaining header bytes
        if (reader.getStream().getPosition() < reader.getStream().getLength() - 1) {
            // Any bytes left before the final byte of the stream become the subfamily, replacing
            // the one from the descriptor; the final byte stays unread.
            font.setSubfamily(
                    new String(reader.readChars((int) (reader.getStream().getLength() - 1 - reader.getStream().getPosition()))));
        }
    }

    /**
     * The font must be a BitmapFontHeader or the cast fails. A resolution segment skips its size
     * field and requires equal X and Y values. A vendor segment reads a length that checkLength
     * bounds by the bytes left, and any other code is rejected.
     */
    @Override
    public void parseSegment(BinaryStreamReader reader, FontBase font, String code) {
        BitmapFontHeader bitmapFont = (BitmapFontHeader) font;
        if (FontAttribute.BitmapResolution.getCode().equals(code)) {
            reader.readUInt64(); // segment size
            bitmapFont.setXResolution((short) reader.readUInt32());
            bitmapFont.setYResolution((short) reader.readUInt32());

            if (bitmapFont.getXResolution() != bitmapFont.getYResolution()) {
                throw new UnsupportedOperationException(
                        "Different X and Y resolutions are not supported in PCL6 Bitmap Fonts");
            }
        } else if (FontAttribute.VendorInformation.getCode().equals(code)) {
            bitmapFont.setVendorInformation(reader.readBytes(checkLength(reader, reader.readUInt64())));
        } else {
            throw new UnsupportedOperationException("Only 'BR' segment is supported in PCL6 Bitmap Font Header, but it is "
                    + code);
        }
    }

    /**
     * A zero data offset marks the first block of a character, which starts with its header; later
     * blocks carry only pixel data and reuse the class stored on the page. Class BITMAP_COMPRESSED
     * selects run-length decoding and any other class a direct copy. An IOException from either
     * path is rethrown unchecked.
     */
    @Override
    public void parseCharacterData(BinaryStreamReader reader, GlyphData preceding) {
        Page2 bitmapPage = (Page2) preceding;
        FontClass fontClass = bitmapPage.getFontClass();
        if (bitmapPage.getDataOffset() == 0) {
            // Byte not used here, skipped before the class byte.
            reader.readByte();
            fontClass = FontRegistry.getTypeface(reader.readByte());
            bitmapPage.setFontClass(fontClass);
            bitmapPage.setOrientation(FontRegistry.getStroke(reader.readByte()));
            reader.readByte();
            bitmapPage.setLeft(reader.readInt16());
            bitmapPage.setTop(reader.readInt16());
            // Width and height are narrowed to short; checkDimensions later rejects the negative
            // results of values above 32767.
            bitmapPage.setColumns((short) reader.readUInt32());
            bitmapPage.setRows((short) reader.readUInt32());
            bitmapPage.setMargin(reader.readInt16());
        }

        try {
            if (fontClass.equals(FontClass.BITMAP_COMPRESSED)) {
                decodeCompressedBitmap(reader, bitmapPage);
            } else {
                readBitmapRows(reader, bitmapPage);
            }
        } catch (IOException e) {
            throw new RuntimeException("Exception catched:", e);
        }
    }

    /**
     * Only the plain bitmap class is accepted. The header gives placement and size, and
     * readRawBitmap then reads the whole uncompressed bitmap in one step.
     */
    @Override
    public void parseCharacterHeader(BinaryStreamReader reader, GlyphData result, GlyphData preceding) {
        Page2 bitmapPage = (Page2) result;
        byte type = reader.readByte();
        if (type == FontClass.BITMAP.getVariant()) {
            bitmapPage.setFontClass(FontClass.BITMAP);
        } else {
            throw new UnsupportedOperationException(
                    "Only character class 0 is supported in PCL6 Bitmap soft font's characters, but it is "
                            + type);
        }

        bitmapPage.setLeft(reader.readInt16());
        bitmapPage.setTop(reader.readInt16());
        bitmapPage.setColumns((short) reader.readUInt32());
        bitmapPage.setRows((short) reader.readUInt32());

        readRawBitmap(reader, bitmapPage);
    }

    /**
     * Each row is padded to whole bytes: 13 columns round up to 16, so 10 rows need 2 × 10 = 20
     * bytes. The read asks for everything left in the stream, and the returned count advances the
     * data offset so the next block continues where this one stopped. Columns are then set to the
     * padded width, which later blocks round to itself.
     */
    protected void readBitmapRows(BinaryStreamReader reader, Page2 bitmapPage) throws IOException {
        checkDimensions(bitmapPage);
        int outputWidth = bitmapPage.getColumns();
        if (outputWidth % 8 != 0) {
            outputWidth = (outputWidth / 8) * 8 + 8;
        }

        // The buffer is allocated on the first block only, so later blocks append at the stored
        // offset.
        if (bitmapPage.getDataOffset() == 0) {
            bitmapPage.setData(new byte[(outputWidth / 8) * bitmapPage.getRows()]);
        }
        int bytesRead = reader.readBytesInto(bitmapPage.getData(), bitmapPage.getDataOffset(),
                (int) (reader.getStream().getLength() - reader.getStream().getPosition()));
        bitmapPage.setDataOffset(bitmapPage.getDataOffset() + bytesRead);
        bitmapPage.setColumns((short) outputWidth);
    }

    /**
     * Unlike readBitmapRows, this needs the whole bitmap in this stream. checkLength throws when
     * padded row bytes times rows exceed what remains, and the long multiply keeps the product
     * from overflowing int.
     */
    protected void readRawBitmap(BinaryStreamReader reader, Page2 bitmapPage) {
        checkDimensions(bitmapPage);
        int outputWidth = bitmapPage.getColumns();
        if (outputWidth % 8 != 0) {
            outputWidth = (outputWidth / 8) * 8 + 8;
        }

        bitmapPage.setData(reader.readBytes(checkLength(reader, (long) (outputWidth / 8) * bitmapPage.getRows())));
        bitmapPage.setColumns((short) outputWidth);
    }

    /**
     * Each row record is a repeat byte followed by run lengths that alternate between 0 and 1
     * pixels, starting with 0. For 10 columns (padded to 16), the bytes 1, 3, 4, 3 give pixels
     * 0001111000 plus padding, that is bytes 0x1E and 0x00, written twice because a row repeats
     * count + 1 times. Decoding stops when the buffer is full or fewer than two bytes remain, and
     * the offset records how far it got for the next block.
     */
    protected void decodeCompressedBitmap(BinaryStreamReader reader, Page2 bitmapPage) throws IOException {
        checkDimensions(bitmapPage);
        int bytesRead = 0;
        int inputWidth = bitmapPage.getColumns();
        if (inputWidth % 8 != 0) {
            inputWidth = (inputWidth / 8) * 8 + 8;
        }

        byte[] decodedData = bitmapPage.getDataOffset() == 0
                ? new byte[(inputWidth / 8) * bitmapPage.getRows()] : bitmapPage.getData();
        while (bitmapPage.getDataOffset() + bytesRead < decodedData.length) {
            if (reader.getStream().getPosition() + 1 >= reader.getStream().getLength())
                break;

            int previousRows = (reader.readByte() & 0xFF);
            int current = 0;
            // Each row begins with a 0-pixel run; a run of length 0 only switches the colour,
            // which lets a row start with 1 pixels.
            int mode = '0';

            char[] inputRow = new char[inputWidth];
            Arrays.fill(inputRow, '0');

            // The row ends once the columns are covered or input runs out; pixels never reached
            // keep the '0' fill.
            while (current < bitmapPage.getColumns() && reader.getStream().getPosition() < reader.getStream().getLength()) {
                int pixelsRun = (reader.readByte() & 0xFF);
                // A run longer than the padded row is cut to fit, so the fill never writes past
                // the array.
                if (current + pixelsRun > inputRow.length) {
                    pixelsRun = inputRow.length - current;
                }

                Arrays.fill(inputRow, current, current + pixelsRun, (char) mode);
                current += pixelsRun;
                if (mode == '0') {
                    mode = '1';
                } else {
                    mode = '0';
                }
            }

            int newWidth = (inputWidth / 8);
            byte[] reconstructedLine = new byte[(inputWidth / 8)];
            // Each 8-character slice is parsed as binary, so the leftmost pixel is the high bit;
            // 11111111 gives 255, stored as byte -1.
            while (newWidth-- > 0) {
                String symbol = new String(inputRow, newWidth * 8, 8);
                reconstructedLine[newWidth] = (byte) Integer.parseInt(symbol, 2);
            }

            int rowSize = reconstructedLine.length;
            // The row is written count + 1 times, and the last copy is shortened when the buffer
            // has less than a full row left.
            for (int i = 0; i < previousRows + 1; i++) {
                if (bitmapPage.getDataOffset() + bytesRead + reconstructedLine.length > decodedData.length) {
                    rowSize = decodedData.length - (bitmapPage.getDataOffset() + bytesRead);
                }

                System.arraycopy(reconstructedLine, 0, decodedData, bitmapPage.getDataOffset() + bytesRead, rowSize);
                bytesRead += rowSize;
            }
        }

        // The buffer is stored even after a partial decode, so the next block reuses it.
        bitmapPage.setData(decodedData);
        bitmapPage.setDataOffset(bitmapPage.getDataOffset() + bytesRead);
        bitmapPage.setColumns((short) inputWidth);
    }

    /**
     * Columns and rows come from 16-bit values narrowed to short, so values above 32767 arrive
     * negative and are rejected here before any buffer size is computed.
     */
    private static void checkDimensions(Page2 bitmapPage) {
        if (bitmapPage.getColumns() < 0 || bitmapPage.getRows() < 0) {
            throw new RuntimeException("Invalid bitmap dimensions in PCL font data: "
                    + bitmapPage.getColumns() + "x" + bitmapPage.getRows());
        }
    }

    /**
     * Accepts only lengths from zero up to the bytes remaining in the stream, then narrows the
     * length to int for the read.
     */
    private static int checkLength(BinaryStreamReader reader, long length) {
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new RuntimeException("Invalid length in PCL font data: " + length);
        }
        return (int) length;
    }
}
