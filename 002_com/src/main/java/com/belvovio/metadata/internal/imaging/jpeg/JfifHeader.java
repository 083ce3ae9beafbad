/*
 * Models the JFIF APP0 segment: density units, X and Y density, a version and an optional
 * uncompressed RGB thumbnail. read parses one segment body from a JpegMarkerReader positioned
 * after the marker, and returns null for APP0 data that is not JFIF. write emits a complete
 * segment, marker bytes included, to a ByteSink. The setters let callers change the density before
 * writing.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.imaging.internal.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.internal.core.RasterImage;
import com.belvovio.metadata.internal.imaging.internal.limits.ImageLimitException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.imaging.internal.conversion.NumberUtil;

public final class JfifHeader {
    /**
     * Five bytes, including the trailing zero, the same size as the identifier in the segment.
     */
    static final byte[] JFIF_SIGNATURE = new byte[]{ 'J', 'F', 'I', 'F', 0 };
    private short version = 0x102; // v 1.2;
    private byte densityUnits; // 0 - no density, just aspect ratio, 1 - pixels per inch,
    // 2 - pixels per centimeter.
    private short xDensity, yDensity;
    private RasterImage thumbnail = null;

    public JfifHeader() {
    }

    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte densityUnits) {
        this.densityUnits = densityUnits;
    }

    public RasterImage getThumbnail() {
        return thumbnail;
    }


    public short getXDensity() {
        return xDensity;
    }

    public void setXDensity(short xDensity) {
        this.xDensity = xDensity;
    }

    public short getYDensity() {
        return yDensity;
    }

    public void setYDensity(short yDensity) {
        this.yDensity = yDensity;
    }

    /**
     * Returns null when the APP0 payload does not start with "JFIF"; the length is then used to
     * skip the rest of the segment.
     */
    public static JfifHeader read(JpegMarkerReader reader) {

        JfifHeader header = null;
        int[] temp;
        int length = 0;
        int versionId = 0;
        int densityUnit = 0;
        int xD = 0;
        int yD = 0;
        int thumbnailWidth, thumbnailHeight;

        temp = new int[1];
        reader.readUnsignedShort(temp);
        // The length counts its own two bytes plus everything after them in the segment.
        length = temp[0];
        byte[] signature = new byte[JFIF_SIGNATURE.length];
        reader.readBytes(signature, signature.length);
        // The check covers only the four letters, so the fifth, zero byte is read but not
        // compared.
        String value = Encoding.getUtf8().getString(signature,0, signature.length);
        if (StringHelper.startsWithCulture(value, "JFIF")) {
            header = new JfifHeader();

            temp = new int[1];
            reader.readUnsignedShort(temp);
            versionId = temp[0];
            temp = new int[1];
            reader.readUnsignedByte(temp);
            header.densityUnits = (byte)temp[0];
            temp = new int[1];
            reader.readUnsignedShort(temp);
            xD = temp[0];
            temp = new int[1];
            reader.readUnsignedShort(temp);
            yD = temp[0];
            // Densities arrive as unsigned 16-bit values and are narrowed to the short fields
            // through NumberUtil.
            header.xDensity = (NumberUtil.toShort(xD, 9));
            header.yDensity = (NumberUtil.toShort(yD, 9));

            temp = new int[1];
            reader.readUnsignedByte(temp);
            thumbnailWidth = temp[0];
            temp = new int[1];
            reader.readUnsignedByte(temp);
            thumbnailHeight = temp[0];

            // Each thumbnail dimension is one byte, so the largest thumbnail is 255 by 255. A zero
            // in either dimension means no thumbnail, and no pixel bytes are read.
            if ((thumbnailHeight != 0) && (thumbnailWidth != 0))
            {
                int pixels = thumbnailHeight * thumbnailWidth;
                int[] data = new int[pixels];
                int i = 0;
                while (i < pixels)
                {
                    int r, g, b;
                    temp = new int[1];
                    reader.readUnsignedByte(temp);
                    r = temp[0];
                    temp = new int[1];
                    reader.readUnsignedByte(temp);
                    g = temp[0];
                    temp = new int[1];
                    reader.readUnsignedByte(temp);
                    b = temp[0];

                    // Packs one RGB triple per pixel with the top byte left at zero; for example,
                    // bytes 0x12, 0x34, 0x56 give 0x123456.
                    data[i] = (r << 16) + (g << 8) + b;
                    i += 1;
                }

                header.thumbnail = new Thumbnail(thumbnailWidth, thumbnailHeight);
                header.thumbnail.saveArgb32Pixels(new Rectangle2(0, 0, thumbnailWidth, thumbnailHeight), data);
            }

            header.version = NumberUtil.toShort(versionId, 9);
        } else {
            // The two length bytes and five signature bytes are already consumed, so a length of
            // 16 skips the remaining 9.
            reader.skipInput(length - 7);
        }

        return header;
    }

    public static void write(JfifHeader header, ByteSink sink) {
        if (header.thumbnail != null) {
            // Width and height are each written as a single byte below.
            if (header.thumbnail.getHeight() > 255 ||
                    header.thumbnail.getWidth() > 255)
                throw new ImageLimitException("Thumbnail width or height cannot be over 255 pixels.");
            // The full segment length, 16 fixed bytes plus 3 per pixel, has to fit the unsigned
            // 16-bit length field.
            if ((header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 + 16) > NumberUtil.toUShort(65535, 8))
                throw new ImageLimitException("Thumbnail data cannot be over 21839 bytes long. " +
                        "Please, consider smaller thumbnail image.");
        }
        // 0xFF 0xE0 is the APP0 marker.
        sink.writeByte((byte) -1);
        sink.writeByte((byte) -32);
        // The 16 covers the length field, the 5-byte identifier, 2 version bytes, the units byte,
        // two 2-byte densities and the two thumbnail size bytes. A 10 by 10 thumbnail adds 300,
        // for 316 in all.
        sink.writeUInt16(NumberUtil.toUShort(16 + (header.thumbnail != null ?
                (header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3) : 0), 9));
        sink.writeByte((byte) 'J');
        sink.writeByte((byte) 'F');
        sink.writeByte((byte) 'I');
        sink.writeByte((byte) 'F');
        sink.writeByte((byte) 0);
        // The version bytes are written as 1 and 1 here; the version field is not consulted.
        sink.writeByte((byte) 1);
        sink.writeByte((byte) 1);
        sink.writeByte(header.densityUnits);
        sink.writeUInt16(NumberUtil.toUShort(header.xDensity, 7));
        sink.writeUInt16(NumberUtil.toUShort(header.yDensity, 7));

        if (header.thumbnail != null) {
            sink.writeByte(NumberUtil.toByte(header.thumbnail.getWidth(), 9));
            sink.writeByte(NumberUtil.toByte(header.thumbnail.getHeight(), 9));

            // Pixels come back as ARGB ints in row order. Each is written as R, G, B with the
            // alpha byte dropped, giving the three bytes per pixel counted in the length above.
            int[] dt = header.getThumbnail().loadArgb32Pixels(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
	
            for (int i = 0; i < dt.length; ++i) {
                int c = dt[i];
                sink.writeByte(NumberUtil.toByte(((c >> 16) & 0xFF), 9));
                sink.writeByte(NumberUtil.toByte(((c >> 8) & 0xFF), 9));
                sink.writeByte(NumberUtil.toByte((c & 0xFF), 9));
            }
        } else {
            // Zero width and height mean no thumbnail data follows.
            sink.writeByte((byte) 0);
            sink.writeByte((byte) 0);
        }
    }

}
