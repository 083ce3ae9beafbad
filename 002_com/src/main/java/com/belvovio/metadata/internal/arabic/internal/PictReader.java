/*
 * Parses a PICT picture from a byte array and replays it onto a PictCanvas, which collects the
 * drawing, its bounds and warning messages. read wraps the bytes in a ByteStream and BinaryReader,
 * readPicture checks the header and version word, and readOpcodes walks 16-bit opcodes until
 * opcode 255, decoding geometry, text, colours and pixel records through the static helpers or
 * skipping their bytes. The canvas is the only shared state: opcodes such as font, pen size,
 * origin or colour change it, and later drawing opcodes rely on those settings, so stream order
 * matters. Unsupported features are skipped after a message with code 2 is added.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.ByteArrayOutputStream;

public final class PictReader {
    /**
     * Created once in the constructor and shared by every read call on this reader; each picture
     * starts with beginPicture on it.
     */
    private PictCanvas canvas;

    public PictReader( IReplaceProvider iReplaceProvider) {
        canvas = new PictCanvas(iReplaceProvider);
    }

    /**
     * The stream is closed in the finally block even when parsing throws. Exceptions from the
     * header reads in readPicture reach the caller; only failures inside the opcode loop are
     * turned into messages.
     */
    public final PictReadResult read( byte[] data) throws Exception {
        ByteStream bytestream = new ByteStream(data);
        try {
            return read(bytestream);
        } finally {
            bytestream.close();
        }
    }

    private PictReadResult read( Stream stream) throws Exception {
        return readPicture(new BinaryReader(stream));
    }

    private PictReadResult readPicture( BinaryReader reader) throws Exception {
        // Header layout read here: a 16-bit size word (discarded), the frame rectangle, then the
        // version word.
        this.canvas.beginPicture();
        // picture size, not used
        reader.readUInt16();
        this.canvas.setFrame(readRect(reader));
        // A version word of 273 stops parsing with a message and empty bounds.
        int version = reader.readUInt16() & 65535;
        if (version == 273) {
            this.canvas.addMessage(0, "PICT V1.0 is not supported.");
            return new PictReadResult(this.canvas.getDrawing(), RectF.EMPTY);
        } else if (version == 17 && (reader.readUInt16() & 65535) != 767) {
            this.canvas.addMessage(0, "Unexpected version of V2.0 pict image.");
            return new PictReadResult(this.canvas.getDrawing(), RectF.EMPTY);
        } else {
            // An exception in the opcode loop becomes a message, so everything drawn before the
            // failure is still returned, and endPicture still runs before the bounds are taken
            // from the canvas. The two early returns above skip endPicture and report RectF.EMPTY
            // instead.
            try {
                readOpcodes(reader);
            } catch (Exception e) {
                this.canvas.addMessage(0, StringExtensions.format("Exception occurred while reading PICT opcodes, some data or formatting might be lose. {0}", e.getMessage()));
            }
            this.canvas.endPicture();
            return new PictReadResult(this.canvas.getDrawing(), this.canvas.getBounds());
        }
    }

    private void readOpcodes( BinaryReader reader) throws Exception {
        // Opcodes are 16-bit words masked to 0..65535, and the loop ends at opcode 255. Each case
        // must consume exactly its operand bytes, because the next opcode is read from wherever
        // the case leaves the stream.
        int opcode = reader.readUInt16() & 65535;
        while (opcode != 255) {
            switch (opcode) {
                case 1:
                    this.canvas.addMessage(2, "Regions are not sully supported. Rectangular area will be clipped.");
                    // Only the bounding rectangle of the region is kept, and it becomes the clip
                    // rectangle; the rest of the region data is skipped by readRegionBounds.
                    this.canvas.setClipRect(readRegionBounds(reader));
                    break;
                case 2:
                    this.canvas.addMessage(2, "BkPat opcode is not supported.");
                    reader.readBytes(8);
                    break;
                case 3:
                    this.canvas.setFontId(reader.readUInt16() & 65535);
                    break;
                case 4:
                    this.canvas.setFontStyle(readFontStyle(reader));
                    break;
                case 5:
                    this.canvas.addMessage(2, "TxMode opcode is not supported.");
                    reader.readUInt16();
                    break;
                case 6:
                    this.canvas.addMessage(2, "SpExtra opcode is not supported.");
                    reader.readInt32();
                    break;
                case 7:
                    this.canvas.addMessage(2, "PnSize opcode is not fully supported. Only horizontal pen size is used.");
                    // Only the horizontal component is used: the low 32 bits of the packed point
                    // are read back as float bits, the same way the text opcodes below take x from
                    // a packed point.
                    this.canvas.setPenWidth(Float.intBitsToFloat((int) readPoint(reader)));
                    break;
                case 8:
                    this.canvas.addMessage(2, "PnMode opcode is not supported.");
                    reader.readUInt16();
                    break;
                case 9:
                    this.canvas.setPenPattern(reader.readBytes(8));
                    break;
                case 10:
                    this.canvas.setFillPattern(reader.readBytes(8));
                    break;
                case 11:
                    this.canvas.setOvalSize(readPoint(reader));
                    break;
                case 12:
                    // The first 16-bit value read becomes the horizontal component, because Java
                    // evaluates arguments left to right. This is the reverse of readPoint, which
                    // reads the vertical value first.
                    this.canvas.setOrigin(PointPacker.pack((float) reader.readInt16(), (float) reader.readInt16()));
                    break;
                case 13:
                    this.canvas.setFontSize(reader.readUInt16() & 65535);
                    break;
                case 14:
                    this.canvas.addMessage(2, "FgColor opcode is not supported.");
                    reader.readUInt32();
                    break;
                case 15:
                    this.canvas.addMessage(2, "BkColor opcode is not supported.");
                    reader.readUInt32();
                    break;
                case 16: {
                    // Each component of the ratio is numerator over denominator; for example a
                    // numerator of (2, 3) and a denominator of (1, 2) give a text ratio of (2,
                    // 1.5).
                    long numerator = readPoint(reader);
                    long denominator = readPoint(reader);
                    this.canvas.setTextRatio(PointPacker.pack(Float.intBitsToFloat((int) numerator) / Float.intBitsToFloat((int) denominator), PointPacker.unpackY(numerator) / PointPacker.unpackY(denominator)));
                    break;
                }
                case 17:
                    // This opcode carries a single operand byte; the even-offset padding after the
                    // switch consumes the byte that follows it.
                    reader.readByte();
                    break;
                case 18:
                    this.canvas.addMessage(2, "BkPixPat opcode is not supported.");
                    // The pattern returned by readPixPattern is discarded in all three cases; it
                    // is read only so that the stream moves past the variable-length pattern data.
                    readPixPattern(reader);
                    break;
                case 19:
                    this.canvas.addMessage(2, "PnPixPat opcode is not supported.");
                    readPixPattern(reader);
                    break;
                case 20:
                    this.canvas.addMessage(2, "FillPixPat opcode is not supported.");
                    readPixPattern(reader);
                    break;
                case 21:
                    this.canvas.addMessage(2, "PnLocHFrac opcode is not supported.");
                    reader.readUInt16();
                    break;
                case 22:
                    this.canvas.addMessage(2, "ChExtra opcode is not supported.");
                    reader.readUInt16();
                    break;
                case 26:
                    this.canvas.setForegroundColor(readRgbColor(reader));
                    break;
                case 27:
                    this.canvas.setBackgroundColor(readRgbColor(reader));
                    break;
                case 28:
                    this.canvas.addMessage(2, "HiliteMode opcode is not supported.");
                    break;
                case 29:
                    this.canvas.addMessage(2, "HiliteColor opcode is not supported.");
                    readRgbColor(reader);
                    break;
                case 30:
                    this.canvas.addMessage(2, "DefHilite opcode is not supported.");
                    break;
                case 31:
                    this.canvas.addMessage(2, "OpColor opcode is not supported.");
                    readRgbColor(reader);
                    break;
                case 32:
                    // Arguments are evaluated left to right, so the first point in the stream is
                    // the first argument.
                    this.canvas.drawLine(readPoint(reader), readPoint(reader));
                    break;
                case 33:
                    this.canvas.drawLineFrom(readPoint(reader));
                    break;
                case 34:
                    // Stream order is a point followed by two signed byte offsets.
                    this.canvas.drawShortLine(readPoint(reader), reader.readSByte(), reader.readSByte());
                    break;
                case 35:
                    this.canvas.drawShortLineFrom(reader.readSByte(), reader.readSByte());
                    break;
                case 36:
                case 37:
                case 38:
                case 39:
                    // These opcodes are skipped through their 16-bit byte-count prefix, with no
                    // message.
                    skipWordLengthData(reader);
                    break;
                case 40:
                    this.canvas.drawText(readPoint(reader), readPascalString(reader));
                    break;
                case 41:
                    // The unsigned byte is added to the horizontal position of the current text
                    // location, and the string follows it in the stream. For example, a location
                    // of (10, 20) and a byte of 5 draw at (15, 20).
                    this.canvas.drawText(PointPacker.pack(Float.intBitsToFloat((int) this.canvas.getTextLocation()) + ((float) (reader.readByte() & 255)), PointPacker.unpackY(this.canvas.getTextLocation())), readPascalString(reader));
                    break;
                case 42:
                    this.canvas.drawText(PointPacker.pack(Float.intBitsToFloat((int) this.canvas.getTextLocation()), PointPacker.unpackY(this.canvas.getTextLocation()) + ((float) (reader.readByte() & 255))), readPascalString(reader));
                    break;
                case 43:
                    // Both bytes are read before the string: first the horizontal delta, then the
                    // vertical one. For example, a location of (10, 20) with bytes 5 and 3 draws
                    // at (15, 23).
                    this.canvas.drawText(PointPacker.pack(Float.intBitsToFloat((int) this.canvas.getTextLocation()) + ((float) (reader.readByte() & 255)), PointPacker.unpackY(this.canvas.getTextLocation()) + ((float) (reader.readByte() & 255))), readPascalString(reader));
                    break;
                case 44:
                    // The font id and name are handed to the canvas, and the font id opcode can
                    // then refer to them.
                    readFontName(reader, this.canvas);
                    break;
                case 45:
                    this.canvas.addMessage(2, "lineJustify opcode is not supported.");
                    reader.readBytes(10);
                    break;
                case 46:
                    this.canvas.addMessage(2, "glyphState opcode is not supported.");
                    skipWordLengthData(reader);
                    break;
                case 47:
                    skipWordLengthData(reader);
                    break;
                case 48:
                    // The integer passed with each shape opcode from 0 to 4 selects the drawing
                    // operation, and it follows the same order for rectangles, round rectangles,
                    // ovals, arcs, polygons and regions.
                    this.canvas.drawRect(readRect(reader), 0);
                    break;
                case 49:
                    this.canvas.drawRect(readRect(reader), 1);
                    break;
                case 50:
                    this.canvas.drawRect(readRect(reader), 2);
                    break;
                case 51:
                    this.canvas.drawRect(readRect(reader), 3);
                    break;
                case 52:
                    this.canvas.drawRect(readRect(reader), 4);
                    break;
                case 53:
                case 54:
                case 55:
                    // These opcodes carry a rectangle's worth of operand data (8 bytes), which is
                    // skipped without drawing.
                    reader.readBytes(8);
                    break;
                case 56:
                    // The "same shape" opcodes have no operands and pass RectF.EMPTY to the canvas
                    // in place of a rectangle.
                    this.canvas.drawRect(RectF.EMPTY, 0);
                    break;
                case 57:
                    this.canvas.drawRect(RectF.EMPTY, 1);
                    break;
                case 58:
                    this.canvas.drawRect(RectF.EMPTY, 2);
                    break;
                case 59:
                    this.canvas.drawRect(RectF.EMPTY, 3);
                    break;
                case 60:
                    this.canvas.drawRect(RectF.EMPTY, 4);
                    break;
                case 64:
                    this.canvas.drawRoundRect(readRect(reader), 0);
                    break;
                case 65:
                    this.canvas.drawRoundRect(readRect(reader), 1);
                    break;
                case 66:
                    this.canvas.drawRoundRect(readRect(reader), 2);
                    break;
                case 67:
                    this.canvas.drawRoundRect(readRect(reader), 3);
                    break;
                case 68:
                    this.canvas.drawRoundRect(readRect(reader), 4);
                    break;
                case 69:
                case 70:
                case 71:
                    reader.readBytes(8);
                    break;
                case 72:
                    this.canvas.drawRoundRect(RectF.EMPTY, 0);
                    break;
                case 73:
                    this.canvas.drawRoundRect(RectF.EMPTY, 1);
                    break;
                case 74:
                    this.canvas.drawRoundRect(RectF.EMPTY, 2);
                    break;
                case 75:
                    this.canvas.drawRoundRect(RectF.EMPTY, 3);
                    break;
                case 76:
                    this.canvas.drawRoundRect(RectF.EMPTY, 4);
                    break;
                case 80:
                    this.canvas.drawOval(readRect(reader), 0);
                    break;
                case 81:
                    this.canvas.drawOval(readRect(reader), 1);
                    break;
                case 82:
                    this.canvas.drawOval(readRect(reader), 2);
                    break;
                case 83:
                    this.canvas.drawOval(readRect(reader), 3);
                    break;
                case 84:
                    this.canvas.drawOval(readRect(reader), 4);
                    break;
                case 85:
                case 86:
                case 87:
                    reader.readBytes(8);
                    break;
                case 88:
                    this.canvas.drawOval(RectF.EMPTY, 0);
                    break;
                case 89:
                    this.canvas.drawOval(RectF.EMPTY, 1);
                    break;
                case 90:
                    this.canvas.drawOval(RectF.EMPTY, 2);
                    break;
                case 91:
                    this.canvas.drawOval(RectF.EMPTY, 3);
                    break;
                case 92:
                    this.canvas.drawOval(RectF.EMPTY, 4);
                    break;
                case 96:
                    // The bitsRect helper draws an arc. It reads a rectangle and two signed 16-bit
                    // values, and the integer picks the drawing operation.
                    bitsRect(reader, 0);
                    break;
                case 97:
                    bitsRect(reader, 1);
                    break;
                case 98:
                    bitsRect(reader, 2);
                    break;
                case 99:
                    bitsRect(reader, 3);
                    break;
                case 100:
                    bitsRect(reader, 4);
                    break;
                case 101:
                case 102:
                case 103:
                    // 12 bytes cover a rectangle plus two 16-bit values, the same operand size as
                    // the arc opcodes above.
                    reader.readBytes(12);
                    break;
                case 104:
                    // These opcodes read no rectangle: only the two 16-bit values follow the
                    // opcode, and RectF.EMPTY stands in for the rectangle.
                    bitsRectAtOrigin(reader, 0);
                    break;
                case 105:
                    bitsRectAtOrigin(reader, 1);
                    break;
                case 106:
                    bitsRectAtOrigin(reader, 2);
                    break;
                case 107:
                    bitsRectAtOrigin(reader, 3);
                    break;
                case 108:
                    bitsRectAtOrigin(reader, 4);
                    break;
                case 109:
                case 110:
                case 111:
                    // 4 bytes cover the two 16-bit values of an arc with no rectangle.
                    reader.readBytes(4);
                    break;
                case 112:
                    this.canvas.drawPolygon(readPolyPoints(reader), 0);
                    break;
                case 113:
                    this.canvas.drawPolygon(readPolyPoints(reader), 1);
                    break;
                case 114:
                    this.canvas.drawPolygon(readPolyPoints(reader), 2);
                    break;
                case 115:
                    this.canvas.drawPolygon(readPolyPoints(reader), 3);
                    break;
                case 116:
                    this.canvas.drawPolygon(readPolyPoints(reader), 4);
                    break;
                case 117:
                case 118:
                case 119:
                    // readPolyPoints is still called so that its length prefix moves the stream
                    // past the polygon, but the points are dropped.
                    readPolyPoints(reader);
                    break;
                case 120:
                    this.canvas.addMessage(2, "frameSamePoly opcode is not supported.");
                    break;
                case 121:
                    this.canvas.addMessage(2, "paintSamePoly opcode is not supported.");
                    break;
                case 122:
                    this.canvas.addMessage(2, "eraseSamePoly opcode is not supported.");
                    break;
                case 123:
                    this.canvas.addMessage(2, "invertSamePoly opcode is not supported.");
                    break;
                case 124:
                    this.canvas.addMessage(2, "fillSamePoly opcode is not supported.");
                    break;
                case 128:
                    this.canvas.addMessage(2, "Regions are not sully supported.");
                    // A region is drawn as its bounding rectangle; the region's interior shape is
                    // skipped.
                    this.canvas.drawRect(readRegionBounds(reader), 0);
                    break;
                case 129:
                    this.canvas.addMessage(2, "Regions are not sully supported.");
                    this.canvas.drawRect(readRegionBounds(reader), 1);
                    break;
                case 130:
                    this.canvas.addMessage(2, "Regions are not sully supported.");
                    this.canvas.drawRect(readRegionBounds(reader), 2);
                    break;
                case 131:
                    this.canvas.addMessage(2, "Regions are not sully supported.");
                    this.canvas.drawRect(readRegionBounds(reader), 3);
                    break;
                case 132:
                    this.canvas.addMessage(2, "Regions are not sully supported.");
                    this.canvas.drawRect(readRegionBounds(reader), 4);
                    break;
                case 133:
                case 134:
                case 135:
                    skipRegion(reader);
                    break;
                case 136:
                    this.canvas.addMessage(2, "frameSameRgn opcode is not supported.");
                    break;
                case 137:
                    this.canvas.addMessage(2, "paintSameRgn opcode is not supported.");
                    break;
                case 138:
                    this.canvas.addMessage(2, "eraseSameRgn opcode is not supported.");
                    break;
                case 139:
                    this.canvas.addMessage(2, "invertSameRgn opcode is not supported.");
                    break;
                case 140:
                    this.canvas.addMessage(2, "fillSameRgn opcode is not supported.");
                    break;
                case 144:
                    // Opcodes 144 and 152 decode the same record layout, and so do 145 and 153.
                    this.canvas.drawBitsRect(readBitsRectRecord(reader));
                    break;
                case 145:
                    this.canvas.addMessage(2, "Regions are not fully supported, mask region will be ignored.");
                    this.canvas.drawBitsRegion(readBitsRegionRecord(reader));
                    break;
                case 146:
                case 147:
                case 148:
                case 149:
                case 150:
                case 151:
                    skipWordLengthData(reader);
                    break;
                case 152:
                    this.canvas.drawBitsRect(readBitsRectRecord(reader));
                    break;
                case 153:
                    this.canvas.addMessage(2, "Regions are not fully supported, mask region will be ignored.");
                    this.canvas.drawBitsRegion(readBitsRegionRecord(reader));
                    break;
                case 154:
                    this.canvas.drawDirectBitsRect(readDirectBitsRectRecord(reader));
                    break;
                case 155:
                    this.canvas.addMessage(2, "Regions are not fully supported, mask region will be ignored.");
                    this.canvas.drawDirectBitsRegion(readDirectBitsRegionRecord(reader));
                    break;
                case 156:
                case 157:
                case 158:
                case 159:
                    skipWordLengthData(reader);
                    break;
                case 160:
                    this.canvas.addMessage(2, "ShortComment opcode is not supported.");
                    reader.readUInt16();
                    break;
                case 161:
                    this.canvas.addMessage(2, "LongComment opcode is not supported.");
                    reader.readUInt16();
                    // The first word is discarded. The second word gives the number of data bytes
                    // that follow, and they are skipped.
                    reader.readBytes(reader.readUInt16() & 65535);
                    break;
                case 162:
                case 175:
                    skipWordLengthData(reader);
                    break;
                case 208:
                case 254:
                    // These opcodes carry a 32-bit length prefix, and skipBytes skips that many
                    // bytes.
                    skipLongLengthData(reader);
                    break;
                case 256:
                case 511:
                    reader.readUInt16();
                    break;
                case 512:
                    reader.readUInt32();
                    break;
                case 767:
                    reader.readUInt16();
                    break;
                case 3071:
                    // Fixed-size operands are skipped by their known length: 22 or 24 bytes for
                    // these opcodes, and 254 for the next pair.
                    reader.readBytes(22);
                    break;
                case 3072:
                    reader.readBytes(24);
                    break;
                case 3073:
                    reader.readBytes(24);
                    break;
                case 32512:
                case 32767:
                    reader.readBytes(254);
                    break;
                case 33024:
                    skipLongLengthData(reader);
                    break;
                case 33280:
                    this.canvas.addMessage(2, "CompressedQuickTime opcode is not supported.");
                    skipLongLengthData(reader);
                    break;
                case 33281:
                    this.canvas.addMessage(2, "UncompressedQuickTime opcode is not supported.");
                    skipLongLengthData(reader);
                    break;
                case 65535:
                    skipLongLengthData(reader);
                    break;
                // Unlisted opcodes consume nothing beyond their opcode word.
                default:
                    break;
            }
            // opcodes are aligned to even offsets
            if (((reader.getBaseStream().getPosition() % 2) > 0)) {
                // The position is measured from the start of the data array, so an odd position
                // means one pad byte sits before the next opcode word.
                reader.readByte();
            }

            opcode = reader.readUInt16() & 65535;
        }
    }


    private void bitsRect(BinaryReader reader, int i) throws Exception {
        // Stream order is the rectangle, then two signed 16-bit values, passed on in the order
        // they are read.
        this.canvas.drawArc(readRect(reader), reader.readInt16(), reader.readInt16(), i);
    }

    private void bitsRectAtOrigin(BinaryReader reader, int i) throws Exception {
        this.canvas.drawArc(RectF.EMPTY, reader.readInt16(), reader.readInt16(), i);
    }

    // the vertical coordinate is stored before the horizontal one
    private static long readPoint( BinaryReader reader) throws Exception {
        short y = reader.readInt16();
        // The packed point receives (x, y) even though y comes first in the stream.
        return PointPacker.pack(reader.readInt16(), y);
    }

    private static void skipRect( BinaryReader reader) throws Exception {
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
    }

    // stored as top, left, bottom, right
    private static RectF readRect( BinaryReader reader) throws Exception {
        float top = reader.readInt16();
        float left = reader.readInt16();
        float bottom = reader.readInt16();
        // The fourth value read is the right edge. For example, stored values 10, 20, 30, 40 give
        // left 20, top 10, right 40, bottom 30.
        return RectF.fromLTRB(left, top, reader.readInt16(), bottom);
    }

    private static void skipRegion( BinaryReader reader) throws Exception {
        int size = reader.readUInt16() & 65535;
        skipRect(reader);
        // The size word counts itself (2 bytes) and the rectangle (8 bytes), so size - 10 bytes of
        // region data remain. A size of 10 skips nothing; a size below 10 makes skipBytes throw,
        // and readPicture turns that into a message.
        skipBytes(reader, size - 10);
    }

    private static RectF readRegionBounds( BinaryReader reader) throws Exception {
        int size = reader.readUInt16() & 65535;
        RectF rectF = readRect(reader);
        skipBytes(reader, size - 10);
        return rectF;
    }

    private static long[] readPolyPoints( BinaryReader reader) throws Exception {
        int size = reader.readUInt16() & 65535;
        skipRect(reader);
        // The size word includes itself and the bounding rectangle, and each point takes 4 bytes.
        // For example, a size of 22 gives (22 - 10) / 4 = 3 points.
        long[] points = new long[((size - 10) / 4)];
        for (int i = 0; i < points.length; i++) {
            points[i] = readPoint(reader);
        }
        return points;
    }

    private static ColorValue readRgbColor( BinaryReader reader) throws Exception {
        // Each 16-bit channel is scaled to 0..255 and truncated, and the three reads happen in
        // argument order. For example, 65535 gives 255, 32768 gives 127, and 0 gives 0.
        return new ColorValue(((int) ((((double) (reader.readUInt16() & 65535)) / 65535.0d) * 255.0d)) & 255, ((int) ((((double) (reader.readUInt16() & 65535)) / 65535.0d) * 255.0d)) & 255, ((int) ((((double) (reader.readUInt16() & 65535)) / 65535.0d) * 255.0d)) & 255);
    }

    private static String readPascalString( BinaryReader reader) throws Exception {
        // A single unsigned byte gives the character count, so strings are at most 255 characters.
        return new String(reader.readChars(reader.readByte() & 255));
    }

    private static void readFontName( BinaryReader reader,  PictCanvas pictCanvas) throws Exception {
        int length = reader.readUInt16() & 65535;
        int fontId = reader.readUInt16() & 65535;
        int nameLength = reader.readByte() & 255;
        String name = new String(reader.readChars(nameLength));
        // The length word counts the font id (2 bytes), the name-length byte and the name, so
        // length - nameLength - 3 trailing bytes are skipped. For example, a length of 8 with a
        // 5-character name skips 0 bytes.
        reader.readBytes((length - nameLength) - 3);
        pictCanvas.addFontName(fontId, name);
    }


    private static int readFontStyle( BinaryReader reader) throws Exception {
        // Only values 0 to 3 are passed through unchanged, and any other byte maps to 0.
        int style = reader.readByte() & 255;
        if (style == 0) {
            return 0;
        }
        if (style == 1) {
            return 1;
        }
        if (style == 2) {
            return 2;
        }
        return style == 3 ? 3 : 0;
    }

    private static PixMap readPixMap( BinaryReader reader, boolean z) throws Exception {
        if (z) {
            // When z is true, a leading 32-bit value is read and discarded. The pixel pattern and
            // direct-bits records use this form, while the indexed bits records do not.
            reader.readInt32();
        }
        PixMap pixMap = new PixMap();
        pixMap.setRowBytes(reader.readUInt16() & 65535);
        pixMap.setBounds(readRect(reader));
        // The fields read are 46 bytes in total: the row-bytes word, the bounds, pack type, pixel
        // type, pixel size, component count and component size are kept, and every other field is
        // read only to advance the stream.
        reader.readUInt16();
        pixMap.setPackType(reader.readUInt16() & 65535);
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        pixMap.setPixelType(reader.readUInt16() & 65535);
        pixMap.setPixelSize(reader.readUInt16() & 65535);
        pixMap.setComponentCount(reader.readUInt16() & 65535);
        pixMap.setComponentSize(reader.readUInt16() & 65535);
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        return pixMap;
    }

    private static ColorTable readColorTable( BinaryReader reader) throws Exception {
        // The constructor takes a 32-bit value and a 16-bit value. The third word is the highest
        // entry index, so the inclusive loop reads maxIndex + 1 entries of 8 bytes each: an index
        // word followed by an RGB colour.
        ColorTable colorTable = new ColorTable(reader.readInt32(), reader.readUInt16() & 65535);
        int maxIndex = reader.readUInt16() & 65535;
        for (int i = 0; i <= maxIndex; i++) {
            colorTable.getEntries().add(reader.readUInt16() & 65535, readRgbColor(reader));
        }
        return colorTable;
    }

    private static PixelData readPixelData( BinaryReader reader, PixMap pixMap, ColorTable colorTable) throws Exception {
        PixelData pixelData = new PixelData(pixMap, colorTable);
        // The low 14 bits hold the byte count per row, and the top bits are flags.
        int rowBytes = pixMap.getRowBytes() & 16383;
        int packType;
        // a clear high bit of rowBytes marks a plain bitmap rather than a pixel map
        if ((pixMap.getRowBytes() & 32768) == 0) {
            packType = 5;
        } else {
            packType = pixMap.getPackType();
            // A pack type of 0 falls back to 3 for 16-bit pixels and to 4 otherwise.
            if (packType == 0) {
                packType = pixMap.getPixelSize() == 16 ? 3 : 4;
            }
            // Rows shorter than 8 bytes are always stored unpacked, whatever the pack type says.
            if (rowBytes < 8) {
                packType = 1;
            }
        }
        // The start position is kept so that padding is judged by the bytes this record consumed,
        // not by the absolute offset.
        long start = reader.getBaseStream().getPosition();
        int height = (int) pixMap.getBounds().getHeight();
        if (packType == 1) {
            // Unpacked data is exactly rowBytes * height bytes. The product is computed as a long
            // so that large images do not overflow int before readBytes checks the count.
            pixelData.setData(readBytes(reader, (long) rowBytes * height));
        } else if (packType == 2) {
            // This pack type keeps three of every four bytes; for example, rowBytes 400 and height
            // 10 give 3000 bytes.
            pixelData.setData(readBytes(reader, (long) rowBytes * height * 3 / 4));
        } else if (packType == 3 || packType == 4 || packType == 5) {
            int componentCount;
            int pixelBytes;
            if (packType == 5) {
                componentCount = 1;
                pixelBytes = pixMap.getPixelSize() == 16 ? 2 : 1;
            } else if (packType == 3) {
                componentCount = 1;
                pixelBytes = 2;
            } else {
                componentCount = pixMap.getComponentCount();
                pixelBytes = 1;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int row = 0; row < height; row++) {
                // Each packed row starts with its byte count: a 16-bit word when rowBytes exceeds
                // 250, otherwise a single byte. The rows are unpacked one at a time and appended
                // in order.
                byte[] unpacked = unpackBits(reader.readBytes(rowBytes > 250 ? reader.readUInt16() & 65535 : reader.readByte() & 255), componentCount, pixelBytes & 255);
                data.write(unpacked, 0, unpacked.length);
            }
            // With a height of 0 (or less), no data is set and pixelData keeps whatever PixelData
            // holds by default.
            if (height > 0) {
                pixelData.setData(data.toByteArray());
            }
        } else {
            // Unknown pack types still walk the row count prefixes so the stream stays in step,
            // but they produce no pixel data.
            for (int row = 0; row < height; row++) {
                reader.readBytes(rowBytes > 250 ? reader.readUInt16() & 65535 : reader.readByte() & 255);
            }
        }
        // A record that consumed an odd number of bytes is followed by one pad byte.
        if ((reader.getBaseStream().getPosition() - start) % 2 > 0) {
            reader.readByte();
        }
        return pixelData;
    }

    private static CriteriaFactory readPixPattern( BinaryReader reader) throws Exception {
        // The 16-bit type word decides through hasPixMap whether a pixel map, colour table and
        // pixel data follow, or only an RGB colour. The 8 bytes after the type word are skipped in
        // both cases.
        CriteriaFactory criteriaFactory = new CriteriaFactory(reader.readUInt16() & 65535);
        reader.readBytes(8);
        if (criteriaFactory.hasPixMap()) {
            criteriaFactory.setPixMap(readPixMap(reader, true));
            criteriaFactory.setColorTable(readColorTable(reader));
            criteriaFactory.setPixelData(readPixelData(reader, criteriaFactory.getPixMap(), criteriaFactory.getColorTable()));
        } else {
            criteriaFactory.setRgbColor(readRgbColor(reader));
        }
        return criteriaFactory;
    }

    private static BitsRectRecord readBitsRectRecord( BinaryReader reader) throws Exception {
        BitsRectRecord record = new BitsRectRecord();
        record.setPixMap(readPixMap(reader, false));
        record.setColorTable(readColorTable(reader));
        // The source rectangle is read and discarded; only the destination rectangle is kept. The
        // 16-bit mode word after it is discarded as well.
        readRect(reader);
        record.setDestinationRect(readRect(reader));
        reader.readUInt16();
        record.setPixelData(readPixelData(reader, record.getPixMap(), record.getColorTable()));
        return record;
    }

    private static BitsRegionRecord readBitsRegionRecord( BinaryReader reader) throws Exception {
        BitsRegionRecord record = new BitsRegionRecord();
        record.setPixMap(readPixMap(reader, false));
        record.setColorTable(readColorTable(reader));
        readRect(reader);
        record.setDestinationRect(readRect(reader));
        reader.readUInt16();
        // The mask region is consumed through readRegionBounds, and its bounds are thrown away.
        readRegionBounds(reader);
        record.setPixelData(readPixelData(reader, record.getPixMap(), record.getColorTable()));
        return record;
    }

    private static DirectBitsRectRecord readDirectBitsRectRecord( BinaryReader reader) throws Exception {
        DirectBitsRectRecord record = new DirectBitsRectRecord();
        record.setPixMap(readPixMap(reader, true));
        readRect(reader);
        record.setDestinationRect(readRect(reader));
        reader.readUInt16();
        // Direct pixel records carry no colour table, so null is passed to readPixelData.
        record.setPixelData(readPixelData(reader, record.getPixMap(), null));
        return record;
    }

    private static DirectBitsRegionRecord readDirectBitsRegionRecord(BinaryReader reader) throws Exception {
        DirectBitsRegionRecord record = new DirectBitsRegionRecord();
        record.setPixMap(readPixMap(reader, true));
        readRect(reader);
        record.setDestinationRect(readRect(reader));
        reader.readUInt16();
        readRegionBounds(reader);
        record.setPixelData(readPixelData(reader, record.getPixMap(), null));
        return record;
    }

    private static void skipWordLengthData( BinaryReader reader) throws Exception {
        reader.readBytes(reader.readUInt16() & 65535);
    }

    private static void skipLongLengthData( BinaryReader reader) throws Exception {
        long length = reader.readUInt32();
        skipBytes(reader, length);
    }

    private static void skipBytes( BinaryReader reader, long count) throws Exception {
        // A negative count, such as a region size below 10, is rejected with an exception instead
        // of being treated as zero.
        if (count < 0) {
            throw new IllegalArgumentException("Invalid data length in PICT record.");
        }
        while (count > 0) {
            int chunk = (int) Math.min(count, 65536L);
            // Data is read in chunks of at most 65536 bytes, and a short read ends the loop so
            // that running out of data stops the skip quietly.
            if (reader.readBytes(chunk).length < chunk) {
                break;
            }
            count -= chunk;
        }
    }

    private static byte[] readBytes( BinaryReader reader, long count) throws Exception {
        if (count < 0) {
            throw new IllegalArgumentException("Invalid data length in PICT record.");
        }
        // Counts up to 65536 are read in one call. Larger counts are gathered in chunks, and on a
        // short read the bytes obtained so far are returned.
        if (count <= 65536L) {
            return reader.readBytes((int) count);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (count > 0) {
            int chunk = (int) Math.min(count, 65536L);
            byte[] part = reader.readBytes(chunk);
            buffer.write(part, 0, part.length);
            if (part.length < chunk) {
                break;
            }
            count -= chunk;
        }
        return buffer.toByteArray();
    }

    // Decodes one PackBits row; with three or more planar components the
    // result is interleaved into 4-byte pixels with a zero first byte.
    private static byte[] unpackBits( byte[] packed, int componentCount, int pixelBytes) {
        int src = 0;
        int dst = 0;
        // The initial capacity is four times the packed length plus 300 bytes of headroom. One run
        // writes at most 258 bytes (129 repeats of a 2-byte unit), so checking the headroom after
        // each run keeps the next run inside the array.
        int capacity = (packed.length << 2) + 300;
        byte[] unpacked = new byte[capacity];
        // Each run starts with a header byte at src. The loop stops once fewer than two bytes
        // remain, because no complete run fits in a single byte.
        do {
            byte b = packed[src];
            if ((b & 255) < 128) {
                // A header below 128 starts a literal run of header + 1 units of pixelBytes bytes
                // each. For example, bytes 02 A B C copy A, B, C and advance src by 4.
                for (int i = 0; i < ((b & 255) + 1) * pixelBytes; i += pixelBytes) {
                    unpacked[dst++] = packed[src + i + 1];
                    if (pixelBytes == 2) {
                        unpacked[dst++] = packed[src + i + 2];
                    }
                }
                src += ((b & 255) + 1) * pixelBytes + 1;
            } else {
                // A header of 128 or more repeats the following unit 257 - header times. For
                // example, FE D writes D three times and advances src by pixelBytes + 1.
                for (int i = 0; i < 257 - (b & 255); i++) {
                    unpacked[dst] = packed[src + 1];
                    dst++;
                    if (pixelBytes == 2) {
                        unpacked[dst] = packed[src + 2];
                        dst++;
                    }
                }
                src += pixelBytes + 1;
            }
            if (dst + 300 > capacity) {
                capacity += 1024;
                unpacked = resize(unpacked, capacity);
            }
        } while (src < packed.length - 1);
        // The buffer is trimmed to the number of bytes actually written.
        if (capacity != dst) {
            unpacked = resize(unpacked, dst);
        }
        byte[] result = unpacked;
        if (componentCount >= 3) {
            int length = dst;
            // The unpacked row holds the components as consecutive planes of dst / componentCount
            // bytes. Only the first three planes are interleaved, each pixel getting a leading
            // zero byte. For example, dst 6 with 3 components gives pixels 0,u0,u2,u4 and
            // 0,u1,u3,u5; with 4 components the fourth plane is dropped.
            result = new byte[((dst << 2) / componentCount)];
            for (int i = 0; i < length / componentCount; i++) {
                result[(i << 2)] = (byte) 0;
                result[(i << 2) + 1] = unpacked[i];
                result[(i << 2) + 2] = unpacked[(i + (length / componentCount))];
                result[(i << 2) + 3] = unpacked[(i + ((2 * length) / componentCount))];
            }
        }
        return result;
    }

    private static byte[] resize( byte[] data, int size) {
        // The array is padded with zeros when growing and cut when shrinking, because only
        // min(size, data.length) bytes are copied.
        byte[] resized = new byte[size];
        ArrayExtensions.copy(data, 0, resized, 0, Math.min(size, data.length));
        return resized;
    }

}
