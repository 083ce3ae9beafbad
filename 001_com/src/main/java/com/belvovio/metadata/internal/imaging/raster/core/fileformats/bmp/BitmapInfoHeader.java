/*
 * Models a DIB info header: it parses the header from a byte array, keeps compression, image size,
 * resolution and color-count fields on top of the DibHeader base fields, and writes the 40-byte
 * layout back out. The byte-array constructor picks the layout by input length. Exactly 12 bytes
 * reads the short form with 16-bit dimensions, 16 or more reads 32-bit dimensions, and 40 or more
 * also reads the extended fields. readBitMasks must run after parsing, with the stream placed just
 * past the header, because it uses the parsed compression to decide whether masks follow.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.SeekableStream;
import com.belvovio.metadata.internal.c.a.i.internal.binarywriter.BinaryWriter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.bmp.OffsetHolder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ByteConverter;

public class BitmapInfoHeader extends DibHeader {
    // region Fields
    private long compression;
    private long imageSize;
    private int xPixelsPerMeter;
    private int yPixelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;
    /**
     * These defaults stay in place unless readBitMasks finds a mask-bearing compression code.
     */
    private int[] bitMasks = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    // endregion

    // region Constructor
    BitmapInfoHeader() {
        // Forty matches exactly what write emits: 4+4+4+2+2 bytes of base fields plus six 4-byte
        // fields.
        setHeaderSize(40);
        setBitsPerPixel(32);
        setPlanes(1);
    }

    BitmapInfoHeader(byte[] data) {
        // Lengths from 13 to 15, and any length under 12, match neither branch, so every field
        // keeps its zero default.
        if (data.length == 12) {
            setHeaderSize(ByteConverter.toUInt32(data, 0));
            setWidth(ByteConverter.toInt16(data, 4));
            setHeight(ByteConverter.toInt16(data, 6));
            setPlanes(ByteConverter.toUInt16(data, 8));
            setBitsPerPixel(ByteConverter.toUInt16(data, 10));
        } else if (data.length >= 16) {
            setHeaderSize(ByteConverter.toUInt32(data, 0));
            setWidth(ByteConverter.toInt32(data, 4));
            setHeight(ByteConverter.toInt32(data, 8));
            setPlanes(ByteConverter.toUInt16(data, 12));
            setBitsPerPixel(ByteConverter.toUInt16(data, 14));

            // Inputs of 16 to 39 bytes leave compression at 0 and the counts and resolutions at
            // zero.
            if (data.length >= 40) {
                compression = ByteConverter.toUInt32(data, 16);
                imageSize = ByteConverter.toUInt32(data, 20);
                xPixelsPerMeter = ByteConverter.toInt32(data, 24);
                yPixelsPerMeter = ByteConverter.toInt32(data, 28);
                colorsUsed = ByteConverter.toUInt32(data, 32);
                colorsImportant = ByteConverter.toUInt32(data, 36);
            }
        }
    }

    public static BitmapInfoHeader createDefault() {
        return new BitmapInfoHeader();
    }

    public static BitmapInfoHeader read(byte[] data) {
        return new BitmapInfoHeader(data);
    }
    // endregion

    // region Methods
    public long getCompression() {
        return compression;
    }

    public void setCompression(long value) {
        compression = value;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long value) {
        imageSize = value;
    }

    public int getXPixelsPerMeter() {
        return xPixelsPerMeter;
    }

    public void setXPixelsPerMeter(int value) {
        xPixelsPerMeter = value;
    }

    public int getYPixelsPerMeter() {
        return yPixelsPerMeter;
    }

    public void setYPixelsPerMeter(int value) {
        yPixelsPerMeter = value;
    }

    public long getColorsUsed() {
        return colorsUsed;
    }

    public void setColorsUsed(long value) {
        colorsUsed = value;
    }

    public long getColorsImportant() {
        return colorsImportant;
    }

    public void setColorsImportant(long value) {
        colorsImportant = value;
    }

    public int[] getBitMasks() {
        return bitMasks;
    }

    /**
     * Reads the channel masks that follow the header and advances the offset held in data[0] by
     * the bytes consumed. For example, compression 3 reads 12 bytes and adds 12. Compression 6
     * reads 16 bytes and adds 16, but stores only the first three masks. Any other code returns
     * without reading and without moving the offset. Compression is compared as an unsigned 32-bit
     * value.
     */
    public static void readBitMasks(BitmapInfoHeader header, OffsetHolder[] data, SeekableStream stream) {
        // 3 = Bitfields (three masks), 6 = AlphaBitfields (four masks)
        byte[] buff;
        if ((header.compression & 0xFFFFFFFFL) == 3L) {
            buff = new byte[12];
        } else if ((header.compression & 0xFFFFFFFFL) == 6L) {
            buff = new byte[16];
        } else {
            return;
        }

        stream.read(buff, 0, buff.length);
        header.bitMasks = new int[]{
                ByteConverter.toInt32(buff, 0),
                ByteConverter.toInt32(buff, 4),
                ByteConverter.toInt32(buff, 8),
        };
        // The offset holder is how the caller learns how far the stream moved, so data needs at
        // least one element.
        data[0].setValue(data[0].getValue() + (buff.length & 0xFFFFFFFFL));
    }
	
	/**
	 * Writes fields in the same order, and at the same offsets 0 to 36, that the byte-array
	 * constructor reads them. Bit masks are not written here. Subclasses call this first and then
	 * append their own fields, writing their larger header size in the first slot.
	 */
	public void write(SeekableStream stream) {
        BinaryWriter writer = new BinaryWriter(stream);

        writer.writeLowInt32(getHeaderSize());
        writer.writeInt32(getWidth());
        writer.writeInt32(getHeight());
        writer.writeInt16(getPlanes());
        writer.writeInt16(getBitsPerPixel());

        writer.writeLowInt32(compression);
        writer.writeLowInt32(imageSize);
        writer.writeInt32(xPixelsPerMeter);
        writer.writeInt32(yPixelsPerMeter);
        writer.writeLowInt32(colorsUsed);
        writer.writeLowInt32(colorsImportant);
    }
    // endregion
}
