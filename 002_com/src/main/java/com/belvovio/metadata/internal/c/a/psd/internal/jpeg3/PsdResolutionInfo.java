package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.psd.internal.casting.NumberCast;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.errors.ThumbnailException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.text.StringFormatter;

/**
 Represents the JFIF resolution and thumbnail info data.
 */
public final class PsdResolutionInfo {
    /// <summary>
    /// The units
    /// </summary>
    private byte units;

    /// <summary>
    /// The thumbnail
    /// </summary>
    private BlockWriter thumbnail;

    /// <summary>
    /// The density x
    /// </summary>
    private short densityX;

    /// <summary>
    /// The density y
    /// </summary>
    private short densityY;

    /// <summary>
    /// The format
    /// </summary>
    private short format = 258;

    /// <summary>
    /// The JFIF signature
    /// </summary>
    static final byte[] JFIF_SIGNATURE = {74, 70, 73, 70, 0};

    /// <summary>
    /// Gets the units.
    /// </summary>
    /// <value>
    /// The units.
    /// </value>
    public byte getUnits() {
        return units;
    }

    /// <summary>
    /// Sets the units.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setUnits(byte value) {
        units = value;
    }

    /// <summary>
    /// Gets thumbnail image as BlockWriter object. May be null if there is no thumbnail.
    /// </summary>
    /// <value>
    /// The thumbnail.
    /// </value>
    public BlockWriter getThumbnail() {
        return thumbnail;
    }

    /// <summary>
    /// Gets JFIF X resolution (DPI).
    /// </summary>
    /// <value>
    /// The density x.
    /// </value>
    public short getDensityX() {
        return densityX;
    }

    /// <summary>
    /// Sets JFIF X resolution (DPI).
    /// </summary>
    /// <param name="value">The value.</param>
    public void setDensityX(short value) {
        densityX = value;
    }

    /// <summary>
    /// Gets JFIF Y resolution (DPI).
    /// </summary>
    /// <value>
    /// The density y.
    /// </value>
    public short getDensityY() {
        return densityY;
    }

    /// <summary>
    /// Sets the density y.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setDensityY(short value) {
        densityY = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PsdResolutionInfo"/> class.
    /// </summary>
    public PsdResolutionInfo() {
        thumbnail = null;
    }

    /// <summary>
    /// Reads the specified JFIF info from a stream.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <returns>
    /// The read resolution info, or null if the signature is not JFIF.
    /// </returns>
    public static PsdResolutionInfo read(ScanReader reader) {
        // Reads the APP0 body that follows its marker: a two-byte length, the five signature
        // bytes, then the JFIF fields. The length is read only to move past it.
        int length = 0;
        PsdResolutionInfo info = null;
        byte[] signature;
        {
            int[] lengthBox = {0};
            reader.readUInt16(lengthBox);
            length = lengthBox[0];
        }
        signature = new byte[JFIF_SIGNATURE.length];
        reader.readBytes(signature, JFIF_SIGNATURE.length);

        // If the signature does not match, null is returned after seven bytes have been consumed,
        // and none of the fields below are read.
        if (StringFormatter.isEqual(CodePageEncoding.getUtf8().decodeToString(signature, 0, signature.length - 1), "JFIF")) {
            info = new PsdResolutionInfo();

            int width = 0;
            int height = 0;
            short version;
            {
                int[] result = {0};
                reader.readUInt16(result);
                version = (short) result[0];
            }
            {
                int[] result = {0};
                reader.readUInt8(result);
                info.units = (byte) result[0];
            }
            {
                int[] result = {0};
                reader.readUInt16(result);
                // readUInt16 yields 0 to 65535, and the short cast turns values above 32767
                // negative, so 40000 is stored as -25536. The same applies to densityY.
                info.densityX = (short) result[0];
            }
            {
                int[] result = {0};
                reader.readUInt16(result);
                info.densityY = (short) result[0];
            }
            {
                // Each thumbnail side is a single byte, so it is 0 to 255, and width * height is
                // at most 65025.
                int[] result = {0};
                reader.readUInt8(result);
                width = result[0];
            }
            {
                int[] result = {0};
                reader.readUInt8(result);
                height = result[0];
            }
            // If either side is zero, no pixel bytes follow and the thumbnail stays null.
            if (height != 0 && width != 0) {
                int[] thumbData = new int[width * height];
                for (int i = 0; i < thumbData.length; i++) {
                    int[] r = {0};
                    reader.readUInt8(r);
                    int[] g = {0};
                    reader.readUInt8(g);
                    int[] b = {0};
                    reader.readUInt8(b);

                    // Three bytes per pixel are packed as 0xRRGGBB with the top byte left zero, so
                    // r=1, g=2, b=3 gives 0x010203.
                    thumbData[i] = (r[0] << 16) + (g[0] << 8) + b[0];
                }
                info.thumbnail = new PsdImage(width, height);
                info.thumbnail.setPixels(new PixelFormat(0, 0, width, height), thumbData);

            }

            // format takes the file's version only here. A constructed instance keeps the default
            // of 258.
            info.format = version;
        }
        return info;
    }


    /// <summary>
    /// Writes the current JFIF resolution data to a stream.
    /// </summary>
    /// <param name="info">The info.</param>
    /// <param name="stream">The stream.</param>
    /// <exception cref="!:ThumbnailException">in case if thumbnail is too large to be written.</exception>
    public static void write(PsdResolutionInfo info, JpegOutputStream stream) {
        // These limits follow the layout read expects: each side must fit in one byte, and the
        // whole segment must fit in the two-byte length. A null thumbnail skips both checks.
        if (info.getThumbnail() != null) {
            if (info.getThumbnail().getHeight() > 255 || info.getThumbnail().getWidth() > 255) {
                throw new ThumbnailException("Thumbnail width or height cannot be over 255 pixels.");
            }
            // The 16 header bytes plus three per pixel must not exceed 65535. A 147 x 147
            // thumbnail gives 64843 and passes; 148 x 148 gives 65728 and throws.
            if (info.getThumbnail().getWidth() * info.getThumbnail().getHeight() * 3 + 16 > NumberCast.castToUInt16(Integer.valueOf(65535), 8)) //check if it is possible to write segment
            {
                throw new ThumbnailException(
                        "Thumbnail data cannot be over 21839 bytes long. Please," + " consider smaller thumbnail image.");
            }
        }

        stream.writeByte((byte) 0xff); //marker prefix
        stream.writeByte((byte) 0xe0); //APP0 marker
        // 16 = 2 length + 5 signature + 2 version + 1 units + 4 density + 2 thumbnail size bytes.
        // The length counts itself but not the two marker bytes.
        stream.writeUInt16(NumberCast.castToUInt16(Integer.valueOf(16 + (info.getThumbnail() != null ? info.getThumbnail().getWidth() * info.getThumbnail().getHeight() * 3 : 0)), 9)); //Length of JFIF header in bytes including thumbnail (if present)
        stream.writeByte((byte) 0x4A);
        stream.writeByte((byte) 0x46);
        stream.writeByte((byte) 0x49);
        stream.writeByte((byte) 0x46);
        stream.writeByte((byte) 0x00);
        // These two version bytes are fixed, and the format field is not consulted.
        stream.writeByte((byte) 0x01);
        stream.writeByte((byte) 0x01);

        stream.writeByte(info.getUnits());

        stream.writeUInt16(NumberCast.castToUInt16(Short.valueOf(info.getDensityX()), 7));
        stream.writeUInt16(NumberCast.castToUInt16(Short.valueOf(info.getDensityY()), 7));
        if (info.getThumbnail() != null) {
            stream.writeByte(NumberCast.castToByte(Integer.valueOf(info.getThumbnail().getWidth()), 9)); //thumbnail width
            stream.writeByte(NumberCast.castToByte(Integer.valueOf(info.getThumbnail().getHeight()), 9)); //thumbnail height
            int[] data = info.getThumbnail().getPixels(new PixelFormat(0, 0, info.getThumbnail().getWidth(), info.getThumbnail().getHeight()));
            for (int pixel : data) {
                // The rectangle covers the whole thumbnail, so exactly width * height pixels are
                // written, which matches the length above. Only the low 24 bits of each pixel are
                // written.
                stream.writeByte(NumberCast.castToByte(Integer.valueOf((pixel >> 16) & 255), 9));
                stream.writeByte(NumberCast.castToByte(Integer.valueOf((pixel >> 8) & 255), 9));
                stream.writeByte(NumberCast.castToByte(Integer.valueOf(pixel & 255), 9));
            }
        } else {
            // Without a thumbnail both size bytes are zero, which read treats as having no
            // thumbnail.
            stream.writeByte((byte) 0x00); //thumbnail width
            stream.writeByte((byte) 0x00); //thumbnail height
        }
    }
}
