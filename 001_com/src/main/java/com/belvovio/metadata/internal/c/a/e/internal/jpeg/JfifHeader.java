/*
 * Reads and writes the JFIF header segment: density units, X and Y density, and an optional
 * uncompressed RGB thumbnail held in a PixelWriter. read starts at the segment length, checks the
 * identifier and returns null if it does not match. write validates the thumbnail size, then emits
 * the marker, length and fields in order.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.conversion.TypeUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.PixelWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.text.Encodings;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.validation.ValidationException;

public final class JfifHeader {
    static final byte[] jfifIdentifier = new byte[] { 74, 70, 73, 70, 0 };

    /**
     * Set from the file by read; write ignores it and always emits the version bytes 1 and 1.
     */
    private short version = 258;
    private byte densityUnits;
    private short xDensity;
    private short yDensity;
    /**
     * Null means there is no thumbnail; read sets it only when both dimensions are non-zero.
     */
    private PixelWriter thumbnail = null;

    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte value) {
        densityUnits = value;
    }

    public PixelWriter getThumbnail() {
        return thumbnail;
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

    public static JfifHeader read(BitOrFunction bitOrFunction) {
        JfifHeader rst = null;
        int xDensityValue = 0;

        int[] valueOut = new int[1];
        bitOrFunction.readUInt16(valueOut);
        // Read only to move past the length; the value is not used.
        int size = valueOut[0]; // size of segment

        byte[] jfif = new byte[5];
        bitOrFunction.read(jfif, 5); // Read JFIF identification

        // Compares the first four identifier bytes as text; on a mismatch the method returns null
        // and leaves the rest of the segment unread.
        if (StringFormatter.areEqual(Encodings.getUtf8().getString(jfif, 0, jfif.length - 1), "JFIF")) {
            rst = new JfifHeader();
            int versionValue = 0;
            xDensityValue = 0;
            int yDensityValue = 0;
            int thumbWidth = 0;
            valueOut = new int[1];
            bitOrFunction.readUInt16(valueOut);
            versionValue = valueOut[0]; // Major, Minor version
            valueOut = new int[1];
            bitOrFunction.readByte(valueOut);
            rst.densityUnits = (byte) valueOut[0]; // Density units
            valueOut = new int[1];
            bitOrFunction.readUInt16(valueOut);
            xDensityValue = valueOut[0]; // X density
            valueOut = new int[1];
            bitOrFunction.readUInt16(valueOut);
            yDensityValue = valueOut[0]; // Y density

            rst.xDensity = TypeUtil.toInt16(xDensityValue, 9);
            rst.yDensity = TypeUtil.toInt16(yDensityValue, 9);

            valueOut = new int[1];
            bitOrFunction.readByte(valueOut);
            thumbWidth = valueOut[0]; // Thumbnail width
            valueOut = new int[1];
            bitOrFunction.readByte(valueOut);
            int thumbHeight = valueOut[0]; // Thumbnail height

            // Thumbnail pixels follow as width * height RGB triples.
            if (thumbHeight != 0 && thumbWidth != 0) { // if thumbnail provided
                int[] thumbData = new int[thumbHeight * thumbWidth]; // pixel data
                for (int i = 0; i < thumbData.length; i++) {
                    int red = 0;
                    int green = 0;
                    int blue = 0;

                    valueOut = new int[1];
                    bitOrFunction.readByte(valueOut);
                    red = valueOut[0];
                    valueOut = new int[1];
                    bitOrFunction.readByte(valueOut);
                    green = valueOut[0];
                    valueOut = new int[1];
                    bitOrFunction.readByte(valueOut);
                    blue = valueOut[0];

                    // Packs each triple as 0xRRGGBB, so bytes 0x10, 0x20 and 0x30 give 0x102030.
                    thumbData[i] = (red << 16) + (green << 8) + blue;
                }
                rst.thumbnail = new ThumbnailWriter(thumbWidth, thumbHeight); // Copy thumbnail to PixelWriter
                rst.thumbnail.setPixels(new Rectangle2(0, 0, thumbWidth, thumbHeight), thumbData);
            }

            rst.version = TypeUtil.toInt16(versionValue, 9);
        }

        return rst;
    }

    public static void write(JfifHeader jfif, PointF2 pointF2) {
        if (jfif.thumbnail != null) {
            // Each dimension is stored in one byte, so 255 is the limit.
            if (jfif.thumbnail.getHeight() > 255 || jfif.thumbnail.getWidth() > 255) {
                throw new ValidationException("Thumbnail width or height cannot be over 255 pixels.");
            }
            // The length field has 16 bits, so 16 header bytes plus 3 per pixel must stay within
            // 65535: 150 by 145 gives 65266 and passes, while 150 by 146 gives 65716 and fails.
            if (jfif.thumbnail.getWidth() * jfif.thumbnail.getHeight() * 3 + 16 > TypeUtil.toUInt16(65535, 8)) {
                throw new ValidationException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }
        pointF2.writeByte((byte) 255);
        pointF2.writeByte((byte) 224);
        // The 16 counts the length itself (2), the identifier (5), the version (2), the units (1),
        // the two densities (4) and the two thumbnail dimension bytes (2).
        pointF2.writeUInt16(TypeUtil.toUInt16(16 + (jfif.thumbnail != null ? jfif.thumbnail.getWidth() * jfif.thumbnail.getHeight() * 3 : 0), 9));
        pointF2.writeByte((byte) 74);
        pointF2.writeByte((byte) 70);
        pointF2.writeByte((byte) 73);
        pointF2.writeByte((byte) 70);
        pointF2.writeByte((byte) 0);
        pointF2.writeByte((byte) 1);
        pointF2.writeByte((byte) 1);
        pointF2.writeByte(jfif.densityUnits);
        pointF2.writeUInt16(TypeUtil.toUInt16(jfif.xDensity, 7));
        pointF2.writeUInt16(TypeUtil.toUInt16(jfif.yDensity, 7));

        if (jfif.thumbnail != null) {
            pointF2.writeByte(TypeUtil.toByte((Object) jfif.thumbnail.getWidth(), 9));
            pointF2.writeByte(TypeUtil.toByte((Object) jfif.thumbnail.getHeight(), 9));

            int[] thumbnailData = jfif.getThumbnail().getPixels(new Rectangle2(0, 0, jfif.thumbnail.getWidth(), jfif.thumbnail.getHeight()));
            for (int i = 0; i < thumbnailData.length; i++) {
                int curOffset = thumbnailData[i];
                // Unpacks each 0xRRGGBB pixel back into red, green and blue bytes, the reverse of
                // read.
                pointF2.writeByte(TypeUtil.toByte((Object) ((int) ((curOffset >> 16) & 0xff)), 9));
                pointF2.writeByte(TypeUtil.toByte((Object) ((int) ((curOffset >> 8 ) & 0xff)), 9));
                pointF2.writeByte(TypeUtil.toByte((Object) ((int) (curOffset & 0xff)), 9));
            }
        } else {
            // With no thumbnail, the width and height are both written as 0.
            pointF2.writeByte((byte) 0);
            pointF2.writeByte((byte) 0);
        }
    }
}
