/*
 * Splits a whole image into the seven Adam7 passes and encodes each pass as a separate small
 * image. For every pass, write gathers the pixels on that pass's grid into a packed buffer and
 * hands it to a new PixelEncoder, going through a BitPackWriter first when the bit depth is below
 * 8. All passes share one Deflater and reach it in order 0 to 6.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.interlace;

import com.belvovio.metadata.internal.codec.formats.psd.internal.encoding.PixelEncoder;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.png.ImageInfo;
import com.belvovio.metadata.internal.codec.formats.psd.internal.compression.Deflater;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Rectangle2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Size2;

/**
 * Writes pixel data as the seven Adam7 interlace passes.
 */
class Adam7Writer implements PixelSink {
    private final Deflater deflater;
    private final ImageInfo imageInfo;


    public Adam7Writer(Deflater deflater, ImageInfo imageInfo) {
        this.deflater = deflater;
        this.imageInfo = imageInfo;
    }


    /**
     * Ignores rect and both origins: data must be the whole image, row-major, getBytesPerPixel
     * bytes per pixel, with no row padding.
     */
    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
        for (int pass = 0; pass < 7; pass++) {
            int passWidth = passSizeX(imageInfo.getWidth(), pass);
            int passHeight = passSizeY(imageInfo.getHeight(), pass);

            int stepY = passStepY(pass);
            int stepX = passSpacing(pass);

            // Holds exactly the grid points the loops visit. A pass may be empty, e.g. width 1
            // gives pass 1 a width of (1 + 3) >> 3 = 0, yet the encoder is still called for it.
            byte[] passData = new byte[passHeight * imageInfo.getBytesPerPixel() * passWidth];

            int pos = 0;
            // The bounds are compared as unsigned long values.
            for (int row = passOffsetY(pass); row < (imageInfo.getHeight() & 0xffffffffL); row += stepY) {
                for (int col = passOffsetX(pass); col < (imageInfo.getWidth() & 0xffffffffL); col += stepX) {
                    System.arraycopy(
                            data,
                            row * imageInfo.getBytesPerPixel() * imageInfo.getWidth() + col * imageInfo.getBytesPerPixel(),
                            passData,
                            pos,
                            imageInfo.getBytesPerPixel()
                    );

                    pos += imageInfo.getBytesPerPixel();
                }
            }

            PixelEncoder pixelEncoder = new PixelEncoder(
                    deflater,
                    imageInfo.getRowBytes(passWidth),
                    passHeight,
                    imageInfo.getChannelCount(),
                    imageInfo.getSampleBits()
            );

            if ((imageInfo.getBitDepth() & 0xff) < 8) {
                BitPackWriter bitPackWriter = new BitPackWriter(imageInfo, pixelEncoder);
                bitPackWriter.write(new Rectangle2(new Point2(), new Size2(passWidth, passHeight)), passData, new Point2(), new Point2(passWidth, passHeight));
            } else {
                pixelEncoder.write(new Rectangle2(new Point2(), new Size2(passWidth, passHeight)), passData, new Point2(), new Point2(passWidth, passHeight));
            }
        }
    }


    /**
     * Column step per pass: 8, 8, 4, 4, 2, 2, 1.
     */
    private static int passSpacing(int pass) {
        return 1 << ((7 - pass) >> 1);
    }

    private static int passShift(int pass) {
        return (pass > 1) ? ((7 - pass) >> 1) : 3;
    }

    /**
     * Rounded-up count of grid columns. E.g. width 10, pass 1 (offset 4, shift 3): (10 + 3) >> 3 =
     * 1, which is just column 4.
     */
    private static int passSizeX(int size, int pass) {
        return (size + ((1 << passShift(pass)) - 1 - passOffsetX(pass))) >> passShift(pass);
    }

    /**
     * Row step per pass: 8, 8, 8, 4, 4, 2, 2.
     */
    private static int passStepY(int pass) {
        return pass > 2 ? (8 >> ((pass - 1) >> 1)) : 8;
    }

    private static int passShiftY(int pass) {
        return pass > 2 ? ((8 - pass) >> 1) : 3;
    }

    private static int passSizeY(int size, int pass) {
        return (size + ((1 << passShiftY(pass)) - 1 - passOffsetY(pass))) >> passShiftY(pass);
    }

    /**
     * Start column per pass: 0, 4, 0, 2, 0, 1, 0.
     */
    private static int passOffsetX(int pass) {
        return ((1 & pass) << (3 - ((pass + 1) >> 1))) & 7;
    }

    /**
     * Start row per pass: 0, 0, 4, 0, 2, 0, 1. For pass 0 the shift yields 8, which & 7 folds back
     * to 0.
     */
    private static int passOffsetY(int pass) {
        return (((~pass) & 1) << (3 - (pass >> 1))) & 7;
    }

}
