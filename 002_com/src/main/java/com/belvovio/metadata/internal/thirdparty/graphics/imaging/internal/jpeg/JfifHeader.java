/*
 * Reads and writes a JPEG APP0 segment that carries JFIF data: a version, a density unit code,
 * horizontal and vertical densities, and an optional uncompressed RGB thumbnail. read consumes the
 * segment from a BitReader positioned at its length field and returns null when the identifier is
 * not JFIF. write emits the whole segment, including the 0xFF 0xE0 marker, to a ByteSink. In both
 * directions the thumbnail travels as three bytes per pixel and is held as an ImageSource of
 * packed 0xRRGGBB values.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.errors.ImageWriteException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public final class JfifHeader {
    private byte densityUnits;
    private short version;
    /**
     * These are the identifier bytes that write emits inline after the length field: the four
     * ASCII letters of JFIF and a terminating zero.
     */
    static final byte[] jfifSignature = new byte[]{0x4a, 0x46, 0x49, 0x46, 0x00};
    /**
     * Densities are stored as signed shorts cast from unsigned 16-bit values, so a density of
     * 40000 in the file comes back from the getter as -25536.
     */
    private short xDensity;

    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte value) {
        densityUnits = value;
    }

    private short yDensity;
    /**
     * This is null when there is no thumbnail; read sets it only when both thumbnail dimensions
     * are nonzero.
     */
    private ImageSource thumbnail;

    public ImageSource getThumbnail() {
        return thumbnail;
    }

    public JfifHeader() {
        // The default is 0x0102; read overwrites it with the file's value, but write ignores it
        // and emits version bytes 1 and 1.
        this.version = 0x0102;
        this.thumbnail = null;
    }

    public short getXDensity() {
        return xDensity;
    }

    public void setXDensity(short value) {
        xDensity = value;
    }

    public short getYDensity() {
        return yDensity;
    }

    public void setYDensity(short value) {
        yDensity = value;
    }

    public static JfifHeader read(BitReader reader) {
        JfifHeader result = null;
        int thumbnailWidth;
        int thumbnailHeight;

        int size;
        int version;
        int r, g, b;

        int[] _size = new int[]{0};

        reader.readUInt16(_size);
        size = _size[0];
        byte[] marker = new byte[5];
        reader.readBytes(marker, marker.length);
        // The trailing zero byte of the five-byte identifier is left out of the decoded string.
        String str = Encoding.getUtf8().getString(marker, 0, marker.length - 1);

        // For any other identifier nothing more is read and null is returned, so the reader is
        // left just past the five identifier bytes.
        if (StringHelper.equalsObject(str, "JFIF")) {
            result = new JfifHeader();
            int[] _version = new int[]{0};
            reader.readUInt16(_version);
            version = _version[0];
            int[] _units = new int[]{0};
            reader.readByte(_units);
            result.densityUnits = (byte) _units[0];
            int[] _xDensity = new int[]{0};
            reader.readUInt16(_xDensity);
            int[] _yDensity = new int[]{0};
            reader.readUInt16(_yDensity);
            result.xDensity = (short) _xDensity[0];
            result.yDensity = (short) _yDensity[0];
            int[] _thumbnailWidth = new int[]{0};
            reader.readByte(_thumbnailWidth);
            thumbnailWidth = _thumbnailWidth[0];
            int[] _thumbnailHeight = new int[]{0};
            reader.readByte(_thumbnailHeight);
            thumbnailHeight = _thumbnailHeight[0];
            // Each dimension is a single byte, so the thumbnail is at most 255 by 255. Its data is
            // width times height RGB triplets: 2 by 3 gives 6 pixels and 18 bytes.
            if (thumbnailWidth != 0 && thumbnailHeight != 0) {
                int arraySize = thumbnailHeight * thumbnailWidth;
                int[] pixels = new int[arraySize];
                for (int i = 0; i < arraySize; i++) {
                    int[] _r = new int[]{0};
                    reader.readByte(_r);
                    r = _r[0];
                    int[] _g = new int[]{0};
                    reader.readByte(_g);
                    g = _g[0];
                    int[] _b = new int[]{0};
                    reader.readByte(_b);
                    b = _b[0];
                    // packed as 0xRRGGBB
                    pixels[i] = (r << 16) + (g << 8) + b;
                }
                result.thumbnail = new ImageOptions(thumbnailWidth, thumbnailHeight);
                result.thumbnail.saveArgbPixels(new ArrayEntry(0, 0, thumbnailWidth, thumbnailHeight), pixels);
            }
            result.version = (short) version;
        }
        return result;
    }

    public static void write(JfifHeader header, ByteSink writer) {
        // Each thumbnail dimension must fit in its single byte, and the segment must pass the size
        // check below; otherwise an ImageWriteException is thrown before anything is written.
        if (header.thumbnail != null) {
            if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255) {
                throw new ImageWriteException("Thumbnail width or height cannot be over 255 pixels.");
            }
            if ((header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3) + 16 > TypeCast.toUInt16(65535, 8)) {
                throw new ImageWriteException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }
        // APP0 marker
        writer.write((byte) 0xff);
        writer.write((byte) 0xe0);
        // The length covers 2 length bytes, 5 identifier bytes, 2 version bytes, 1 unit byte, 4
        // density bytes and 2 thumbnail size bytes, which makes 16. It adds 3 bytes per thumbnail
        // pixel, so a 10 by 10 thumbnail gives 316.
        writer.write(TypeCast.toUInt16(16 + (header.thumbnail != null ? (header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3) : 0), 9));
        // "JFIF\0" identifier
        writer.write((byte) 0x4a);
        writer.write((byte) 0x46);
        writer.write((byte) 0x49);
        writer.write((byte) 0x46);
        writer.write((byte) 0x00);
        writer.write((byte) 0x01);
        writer.write((byte) 0x01);
        writer.write(header.densityUnits);
        writer.write(TypeCast.toUInt16(header.xDensity, 7));
        writer.write(TypeCast.toUInt16(header.yDensity, 7));

        if (header.thumbnail != null) {
            writer.write(TypeCast.toByte(header.thumbnail.getWidth(), 9));
            writer.write(TypeCast.toByte(header.thumbnail.getHeight(), 9));
            final int rawPixels[] = header.getThumbnail().loadArgbPixels(new ArrayEntry(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            final int aryLen = rawPixels.length;
            // Only the red, green and blue bytes of each pixel are written and alpha is dropped;
            // 0xFF123456 becomes 0x12, 0x34, 0x56.
            for (int i = 0; i < aryLen; i++) {
                final int pixel = rawPixels[i];
                writer.write(TypeCast.toByte(((pixel >> 16) & 255), 9));
                writer.write(TypeCast.toByte(((pixel >> 8) & 255), 9));
                writer.write(TypeCast.toByte(((pixel) & 255), 9));
            }
        } else {
            // Zero width and height bytes are what read takes to mean there is no thumbnail.
            writer.write((byte) 0x00);
            writer.write((byte) 0x00);
        }
    }
}
