/*
 * Turns image pixels into rows of one bit per pixel. When the region starts on a byte boundary,
 * fillBuffer copies packed bits straight from the byte-backed source buffer. Otherwise it walks
 * the region pixel by pixel through a RasterWriter built for the region width and row padding,
 * writing band-0 samples. normalizePixel maps a packed RGB value to 0 or 1 using brightness and a
 * set of dark tinted ranges.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.PixelLoop;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.RasterWriter;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelLocker extends PixelEncoder {
    private final double lumaRed = 0.212655;
    private final double lumaGreen = 0.715158;
    private final double lumaBlue = 0.072187;

    public BilevelLocker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        // When offsetX is a multiple of 8, the first column starts at the top bit of a source
        // byte, so whole bytes can be copied without shifting.
        if (this.offsetX % 8 == 0) {
            copyBitRows(buffer, this.offsetX, this.saveDepth, this.regionWidth, this.regionHeight);
        } else {
            final WritableRaster raster = this.getWritableRaster();
            createLoop(buffer).forEachPixel(new PixelLoop.PixelVisitor() {
                @Override
                public void visitPixel(int bi, int bj, int ci, int cj, BitWriter lineLock) {
                    // Reads band 0 of the raster at the source column and row, and the sample is
                    // written as it is.
                    int pixel = raster.getSample(ci, cj, 0);
                    writePixel(pixel, lineLock);
                }
            });
        }
    }

    private void copyBitRows(byte[] dst, int srcX, int srcY, int lineWidth, int lineCount) {
        byte[] src = ((DataBufferByte) this.getDataBuffer()).getData();
        // Source rows are padded to whole bytes, so a width of 20 gives 3 bytes per row.
        int sW = (int) Math.ceil(this.getBufferedImage().getWidth() / (float) 8);
        int dW = (int) Math.ceil(lineWidth / (float) 8);
        // Counts the used bits in the last destination byte, which is 0 when the width fills whole
        // bytes.
        int lastBitCount = lineWidth % 8;

        // saveDepth serves as the first source row. For example, srcX 16, srcY 2 and sW 3 start at
        // byte 2 + 6 = 8.
        int bi = srcX/8 + srcY * sW;
        int bj = 0;

        for (int j = 0; j < lineCount; j++) {
            if (lastBitCount == 0) {
                System.arraycopy(src, bi, dst, bj, dW);
            } else {
                // Keep only the bits of the last byte that belong to the row
                System.arraycopy(src, bi, dst, bj, dW - 1);
                // Example: a lastBitCount of 3 gives the mask (0xff << 5) & 0xff = 0xE0, which
                // keeps the three high bits and clears the five that lie past the end of the row.
                dst[bj + dW - 1] = (byte)((src[bi + dW - 1]) & (0xff << (8 - lastBitCount) & 0xff));
            }
            bi += sW;
            // Destination rows take dW bytes plus rowPadding, while source rows advance by the
            // full source stride.
            bj += dW + rowPadding;
        }
    }

    @Override
    protected BitWriter createWriter(byte[] buffer) {
        return new RasterWriter(this.regionWidth, this.rowPadding, buffer);
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        // Only the low byte is kept, so a normalized 0 or 1 goes out as a single byte.
        codeLock.writeByte((byte) pixel);
    }

    private boolean isInsideRange(int r, int g, int b) {
        // True when one channel is below 176, a second is below 128 and the third is below 96, for
        // any assignment of channels to those limits.
        return ((r < 176 && g < 128 && b < 96) ||
                (r < 176 && g < 96 && b < 128) ||
                (b < 176 && g < 128 && r < 96) ||
                (b < 176 && g < 96 && r < 128) ||
                (g < 176 && r < 128 && b < 96) ||
                (g < 176 && r < 96 && b < 128));
    }

    private float average(int r, int g, int b) {
        return (r + g + b) / (float)3;
    }

    // Bright pixels outside the tinted dark ranges become 1, all others 0
    @Override
    protected int normalizePixel(int pixel) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = (pixel) & 0xff;

        // Example: r 175, g 127, b 95 averages about 132.3, which is above 127, but it matches the
        // first range and so gives 0. Pure grey at r 200, g 200, b 200 gives 1.
        return average(r, g, b) > 127 && !isInsideRange(r, g, b) ? 1 : 0;
    }
}
