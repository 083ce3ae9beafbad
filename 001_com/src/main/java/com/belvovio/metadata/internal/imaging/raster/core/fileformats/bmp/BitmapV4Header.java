/*
 * Extends the info header with channel masks, a color space type, color endpoints and gamma
 * values. These are read from offsets 40 to 107 and written after the base 40 bytes, giving a
 * 108-byte header. The bit-depth constructor chooses masks for 16-bit or 32-bit pixels. copyFields
 * moves these fields from a parsed header onto a freshly built one.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp.structures.ColorSpaceEndpoints;
import com.belvovio.metadata.internal.c.a.i.internal.binarywriter.BinaryWriter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ByteConverter;

public class BitmapV4Header extends BitmapInfoHeader {
    // region Fields
    private int redMask = 0xFF0000;
    private int greenMask = 0xFF00;
    private int blueMask = 0xFF;
    private int alphaMask = 0xFF000000;
    private int colorSpaceType;
    private ColorSpaceEndpoints colorProfile;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;
    // endregion

    // region Constructor
    BitmapV4Header() {
        this(32);
    }

    /**
     * The implicit super() call first sets header size 40, 32 bits per pixel and one plane, and
     * this constructor then raises the header size to 108. The depth argument only chooses masks
     * and is not stored. For 16 bits the masks describe 5-5-5 color with the top bit as alpha:
     * 0x7C00 covers bits 10 to 14 for red, 0x03E0 bits 5 to 9 for green and 0x001F bits 0 to 4 for
     * blue. Every other depth gets 8-bit ARGB masks.
     */
    BitmapV4Header(int bitsPerPixel) {
        colorSpaceType = 0x57696E20; //  'Win '
        setHeaderSize(108);
        if (bitsPerPixel == 16) {
            redMask = 0x7C00;
            greenMask = 0x03E0;
            blueMask = 0x001F;
            alphaMask = 0x8000;
        } else {
            redMask = 0xFF0000;
            greenMask = 0xFF00;
            blueMask = 0xFF;
            alphaMask = 0xFF000000;
        }
    }

    BitmapV4Header(byte[] data) {
        super(data);
        // Each length threshold adds fields. 52 bytes adds the RGB masks, 56 adds alpha, and 108
        // adds the color space, endpoints and gamma. Shorter inputs keep the 32-bit default masks.
        if (data.length >= 52) {
            redMask = ByteConverter.toInt32(data, 40);
            greenMask = ByteConverter.toInt32(data, 44);
            blueMask = ByteConverter.toInt32(data, 48);
            if (data.length >= 56) {
                alphaMask = ByteConverter.toInt32(data, 52);
                if (data.length >= 108) {
                    colorSpaceType = ByteConverter.toInt32(data, 56);
                    colorProfile = new ColorSpaceEndpoints(data);
                    gammaRed = ByteConverter.toInt32(data, 96);
                    gammaGreen = ByteConverter.toInt32(data, 100);
                    gammaBlue = ByteConverter.toInt32(data, 104);
                }
            }
        }
    }

    public static BitmapV4Header create(int bitsPerPixel) {
        return new BitmapV4Header(bitsPerPixel);
    }

    public static BitmapV4Header read4(byte[] data) {
        return new BitmapV4Header(data);
    }
    // endregion

    // region Methods
    public int getRedMask() {
        return redMask;
    }

    public int getGreenMask() {
        return greenMask;
    }

    public int getBlueMask() {
        return blueMask;
    }

    @Override
    public void write(SeekableStream stream) {
        // 32-bit images without compression are written as bit fields (3)
        if ((getCompression() == 0) && (getBitsPerPixel() == 32)) {
            setCompression(3L);
        }

        // Compression may already have been switched to 3 above, so the base header is written
        // with that value, and later calls to getCompression also return 3.
        super.write(stream);

        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt32(redMask);
        writer.writeInt32(greenMask);
        writer.writeInt32(blueMask);
        writer.writeInt32(alphaMask);
        writer.writeInt32(colorSpaceType);

        // Without parsed endpoints, nine zero 32-bit values fill the 36 bytes from offset 60 to
        // 95, so the gamma values still land at offsets 96 to 107.
        if (colorProfile != null) {
            colorProfile.write(stream);
        } else {
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
            writer.writeLowInt32(0L);
        }

        writer.writeInt32(gammaRed);
        writer.writeInt32(gammaGreen);
        writer.writeInt32(gammaBlue);
    }

    /**
     * Copies only the V4-level fields; the base dimensions, depth, compression and header size of
     * dst are left unchanged. The endpoints object is shared by reference, so both headers point
     * to the same instance.
     */
    static void copyFields(BitmapV4Header src, BitmapV4Header dst) {
        dst.redMask = src.redMask;
        dst.greenMask = src.greenMask;
        dst.blueMask = src.blueMask;
        dst.alphaMask = src.alphaMask;
        dst.colorSpaceType = src.colorSpaceType;
        dst.colorProfile = src.colorProfile;
        dst.gammaRed = src.gammaRed;
        dst.gammaGreen = src.gammaGreen;
        dst.gammaBlue = src.gammaBlue;
    }
    // endregion
}
