/*
 * Parses and writes the info header: the byte-array constructor picks the short or extended layout
 * by length, and write emits the fields in parse order. readColorTable is a separate step taken
 * after the header when compression calls for masks. It reads them from the stream and grows the
 * file header's extraSize.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.io.ObjectWriter;

public class DibInfoHeader extends ImageHeaderBase {
    private long compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;
    /**
     * Holds the masks read by readColorTable, and stays null when compression is neither 3 nor 6.
     */
    private int[] colorTable;

    /**
     * Defaults to offset 40, 32 bits per pixel and one plane, while width, height and compression
     * remain zero.
     */
    public DibInfoHeader() {
        this.setOffset(40);
        setBitCount(32);
        setPlanes(1);
    }

    /**
     * A 12-byte array is read as the short layout with 16-bit width and height. From 16 bytes on,
     * 32-bit width and height are read, and the six later fields are read only when at least 40
     * bytes are present. Lengths below 12, and from 13 to 15, set nothing and leave every field at
     * zero.
     */
    DibInfoHeader(byte[] data) {
        if (data.length == 12) {
            this.setOffset(ByteConverter.toUInt32(data, 0));
            setWidth(ByteConverter.toInt16(data, 4));
            setHeight(ByteConverter.toInt16(data, 6));
            setPlanes(ByteConverter.toUInt16(data, 8));
            setBitCount(ByteConverter.toUInt16(data, 10));
        } else if (data.length > 12 && data.length >= 16) {
            this.setOffset(ByteConverter.toUInt32(data, 0));
            setWidth(ByteConverter.toInt32(data, 4));
            setHeight(ByteConverter.toInt32(data, 8));
            setPlanes(ByteConverter.toUInt16(data, 12));
            setBitCount(ByteConverter.toUInt16(data, 14));

            if (data.length >= 40) {
                setCompression(ByteConverter.toUInt32(data, 16));
                setImageSize(ByteConverter.toUInt32(data, 20));
                setXPelsPerMeter(ByteConverter.toInt32(data, 24));
                setYPelsPerMeter(ByteConverter.toInt32(data, 28));
                setColorsUsed(ByteConverter.toUInt32(data, 32));
                setColorsImportant(ByteConverter.toUInt32(data, 36));
            }
        }
    }

    public final long getCompression() {
        return compression;
    }

    public final void setCompression(long value) {
        compression = value;
    }

    public final long getImageSize() {
        return imageSize;
    }

    public final void setImageSize(long value) {
        imageSize = value;
    }

    public final int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    public final void setXPelsPerMeter(int value) {
        xPelsPerMeter = value;
    }

    public final int getYPelsPerMeter() {
        return yPelsPerMeter;
    }

    public final void setYPelsPerMeter(int value) {
        yPelsPerMeter = value;
    }

    public final long getColorsUsed() {
        return colorsUsed;
    }

    public final void setColorsUsed(long value) {
        colorsUsed = value;
    }

    public final long getColorsImportant() {
        return colorsImportant;
    }

    public final void setColorsImportant(long value) {
        colorsImportant = value;
    }

    public final int[] getColorTable() {
        return colorTable;
    }

    public final void setColorTable(int[] value) {
        colorTable = value;
    }

    /**
     * Reads the bit field masks that follow the header (compression 3 or 6)
     * and adds their length to the file header's extra size.
     */
    public static void readColorTable(DibInfoHeader header, BitmapFileHeader[] fileHeader,
                                      StreamContainer stream) {
        final byte[] buffer;
        if (header.getCompression() == 3L) {
            buffer = new byte[12];
        } else if (header.getCompression() == 6L) {
            buffer = new byte[16];
        } else {
            return;
        }

        stream.read(buffer, 0, buffer.length);
        header.setColorTable(new int[]{ByteConverter.toInt32(buffer, 0), ByteConverter.toInt32(buffer, 4), ByteConverter.toInt32(buffer, 8)});
        // Adds the buffer length in unsigned 32-bit arithmetic and wraps, so an extraSize of
        // 0xFFFFFFF8 plus 12 becomes 4.
        fileHeader[0].extraSize = ((fileHeader[0].extraSize & 0xffffffffL) + (buffer.length & 0xffffffffL)) & 0xffffffffL;
    }

    public void write(StreamContainer stream) {
        DibInfoHeader header = this;
        ObjectWriter binaryWriter = new ObjectWriter(stream.getStream());
        binaryWriter.writeUnsigned(header.getOffset());
        binaryWriter.writeSigned(header.getWidth());
        binaryWriter.writeSigned(header.getHeight());
        binaryWriter.writeUnsigned(header.getPlanes());
        binaryWriter.writeUnsigned(header.getBitCount());
        binaryWriter.writeUnsigned(header.getCompression());
        binaryWriter.writeUnsigned(header.getImageSize());
        binaryWriter.writeSigned(header.getXPelsPerMeter());
        binaryWriter.writeSigned(header.getYPelsPerMeter());
        binaryWriter.writeUnsigned(header.getColorsUsed());
        binaryWriter.writeUnsigned(header.getColorsImportant());
    }

    public static DibInfoHeader createDefault() {
        return new DibInfoHeader();
    }

    public static DibInfoHeader fromBytes(byte[] data) {
        return new DibInfoHeader(data);
    }
}
