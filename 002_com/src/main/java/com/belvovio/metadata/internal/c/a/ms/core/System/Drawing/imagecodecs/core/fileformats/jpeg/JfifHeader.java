/*
 * Reads and writes the JFIF APP0 segment: density units, horizontal and vertical density, a
 * version and an optional uncompressed RGB thumbnail. read expects the stream to sit at the
 * segment's two-byte length field and returns null when the identifier text does not begin with
 * JFIF. write emits the whole segment, starting with the marker bytes. Both methods use the same
 * field order and three bytes per thumbnail pixel. read creates a thumbnail only when both stored
 * dimensions are non-zero, and write stores zero dimensions when there is none.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.compat.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.shared.compat.ms.lang.ValueConverter;

/**
 * JFIF header struct
 */
public final class JfifHeader {
    /**
     * Signature bytes
     */
    static final byte[] jfifSignature = new byte[]{0x4A, 0x46, 0x49, 0x46, 0x00};

    /**
     * Jfif version
     */
    private short version;
    /**
     * Density units
     */
    private byte densityUnits;
    /**
     * Horizontal pixel density
     */
    private short xDensity;
    /**
     * Vertical pixel density
     */
    private short yDensity;
    /**
     * Thumbnail image
     */
    private RasterImage thumbnail;


    public JfifHeader() {
        // This default stays until read replaces it. write emits fixed version bytes and never
        // reads this field.
        this.version = 0x102;
        thumbnail = null;
    }


    /**
     * get density units
     */
    public byte getDensityUnits() {
        return densityUnits;
    }

    /**
     * set density units
     */
    public void setDensityUnits(byte value) {
        densityUnits = value;
    }

    /**
     * get thumbnail image
     */
    public RasterImage getThumbnail() {
        // Null when nothing has been read or the stored thumbnail had a zero dimension. write then
        // emits zero width and height.
        return thumbnail;
    }

    /**
     * get horizontal pixel density
     */
    public short getXDensity() {
        return xDensity;
    }

    /**
     * set horizontal pixel density
     */
    public void setXDensity(short value) {
        xDensity = value;
    }

    /**
     * get vertical pixel density
     */
    public short getYDensity() {
        return yDensity;
    }

    /**
     * set vertical pixel density
     */
    public void setYDensity(short value) {
        yDensity = value;
    }

    /**
     * Read JFIF header from ByteReader stream
     */
    public static JfifHeader read(ByteReader bs) {
        // Returns null when the identifier does not start with JFIF, and the stream is then left
        // just after the five identifier bytes.
        JfifHeader header = null;
        int thumbnailWidth;
        int thumbnailHeight;
        int[] pixels;

        int[] _SignedIntLength0 = new int[1];
        bs.readShort(_SignedIntLength0);
        int length = _SignedIntLength0[0];
        // The identifier is decoded as UTF-8 text and only its first four characters are checked,
        // so the fifth byte may hold any value.
        byte[] signature = new byte[5];
        bs.readBytes(signature, 5);
        String jfifIdentifier = EncodingBase.getUtf8Encoding().getString(signature, 0, signature.length);
        if (StringHelper.startsWith(jfifIdentifier, "JFIF")) {
            header = new JfifHeader();

            byte major = 0;
            byte minor = 0;
            int _UInt16Version0 = 0;
            int[] _SignedInt16Version0 = new int[1];
            // The version is read here but stored on the header only at the end of the method,
            // after the thumbnail has been read.
            bs.readShort(_SignedInt16Version0);
            int version = _SignedInt16Version0[0];
            int[] _SignedInt8DensityUnits0 = new int[1];
            bs.readByte(_SignedInt8DensityUnits0);
            header.densityUnits = (byte) _SignedInt8DensityUnits0[0];
            int _SignedIntXDensity0 = 0;
            int[] _SignedInt16XDensity0 = new int[1];
            bs.readShort(_SignedInt16XDensity0);
            int xDensity = _SignedInt16XDensity0[0];
            int _SignedIntYDensity0 = 0;
            int[] _SignedInt16YDensity0 = new int[1];
            bs.readShort(_SignedInt16YDensity0);
            int yDensity = _SignedInt16YDensity0[0];
            header.xDensity = ValueConverter.toShort(xDensity, 9);
            header.yDensity = ValueConverter.toShort(yDensity, 9);

            int[] _UInt8ThumbnailWidth0 = new int[1];
            bs.readByte(_UInt8ThumbnailWidth0);
            thumbnailWidth = _UInt8ThumbnailWidth0[0];
            int[] _UInt8ThumbnailHeight0 = new int[1];
            bs.readByte(_UInt8ThumbnailHeight0);
            thumbnailHeight = _UInt8ThumbnailHeight0[0];

            // A zero width or height means no thumbnail: no pixel bytes are read and the thumbnail
            // stays null.
            if (thumbnailHeight != 0 && thumbnailWidth != 0) {
                // Pixels follow in stream order at three bytes each (red, green, blue), so a 2x2
                // thumbnail makes this loop read 12 bytes.
                pixels = new int[thumbnailWidth * thumbnailHeight];
                for (int i = 0; i < pixels.length; i++) {
                    int _Red0 = 0;
                    int _Green0 = 0;
                    int _Blue0 = 0;
                    int[] _UInt8Red0 = new int[1];
                    bs.readByte(_UInt8Red0);
                    int red = _UInt8Red0[0];
                    int[] _UInt8Green0 = new int[1];
                    bs.readByte(_UInt8Green0);
                    int green = _UInt8Green0[0];
                    int[] _UInt8Blue0 = new int[1];
                    bs.readByte(_UInt8Blue0);
                    int blue = _UInt8Blue0[0];
                    // Packs the bytes as 0xRRGGBB with the top byte zero; red 0x12, green 0x34 and
                    // blue 0x56 give 0x123456.
                    pixels[i] = (red << 16) + (green << 8) + (blue << 0);
                }

                // The pixels are set over the whole frame from 0,0, which matches the size the
                // image was created with.
                header.thumbnail = new QrCodeLocator(thumbnailWidth, thumbnailHeight);
                header.thumbnail.setPixels(new FrameContext(0, 0, thumbnailWidth, thumbnailHeight), pixels);
            }

            header.version = ValueConverter.toShort(version, 9);
        }

        return header;
    }

    /**
     * Writes JFIF header into the output stream
     */
    public static void write(JfifHeader header, Rgb4BitPaletteConverter bs) {

        // Both checks run before any byte is written, so a rejected thumbnail makes this call
        // write nothing.
        if (header.thumbnail != null) {
            if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255) {
                throw new ImageFormatException("Thumbnail width or height cannot be over 255 pixels.");
            }
            // The segment length is 16 fixed bytes plus three per pixel: 30016 for 100x100 and
            // 195091 for 255x255. The size check above lets the second case through, so this check
            // catches it.
            if (16 + header.thumbnail.getWidth() *
                    header.thumbnail.getHeight() * 3 > ValueConverter.toUInt16(0xFFFF, 8)) {
                throw new ImageFormatException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        bs.writeByte((byte) 0xff);
        bs.writeByte((byte) 0xE0); // APP0 signature
        // The length counts itself but not the two marker bytes: 2 length, 5 identifier, 2
        // version, 1 units, 4 density and 2 thumbnail size give the fixed 16, plus three bytes per
        // pixel.
        bs.writeShort(ValueConverter.toUInt16(16 + (header.thumbnail != null
                        ? header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3
                        : 0)
                ,9));
        // These are the same five bytes held in jfifSignature.
        bs.writeByte((byte) 0x4A);
        bs.writeByte((byte) 0x46);
        bs.writeByte((byte) 0x49);
        bs.writeByte((byte) 0x46);
        bs.writeByte((byte) 0);
            /*major version*/
        bs.writeByte((byte) 1);
            /*minor version*/
        bs.writeByte((byte) 1);
        bs.writeByte(header.densityUnits);
        bs.writeShort(ValueConverter.toUInt16(header.xDensity, 7));
        bs.writeShort(ValueConverter.toUInt16(header.yDensity, 7));
        if (header.thumbnail != null) {
            // Each dimension fits in one byte because of the 255 check at the top.
            bs.writeByte(ValueConverter.toByte(header.thumbnail.getWidth(), 9));
            bs.writeByte(ValueConverter.toByte(header.thumbnail.getHeight(), 9));
            int[] pixels = header.getThumbnail()
                    .getPixels(new FrameContext(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                // Red, green and blue come from bits 16-23, 8-15 and 0-7, mirroring read. Any top
                // byte is dropped.
                bs.writeByte(ValueConverter.toByte((pixel >> 16) & 0xff, 9));
                bs.writeByte(ValueConverter.toByte((pixel >> 8) & 0xff, 9));
                bs.writeByte(ValueConverter.toByte(pixel & 0xff, 9));
            }
        } else {
            // Zero width and height tell read that no pixel data follows.
            bs.writeByte((byte) 0);
            bs.writeByte((byte) 0);
        }
    }
}
