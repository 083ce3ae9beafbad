/*
 * Writes a locked block of 1-bit indexed data back into the image, where eight pixels share a
 * byte. When the rectangle's left edge falls on a byte boundary, copyPackedRows copies whole bytes
 * and merges the partial last byte of each row. Otherwise each pixel is read through the
 * ByteArrayBuffer from createBuffer and set on the raster one sample at a time. paletteColor maps
 * index 0 to opaque black and any other index to opaque white.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Color;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteArrayBuffer;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.RegionIterator;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Indexed1BppUnlocker extends BitPackedUnlocker {

    /**
     * Both colours are computed once when the class loads and are shared by every instance.
     */
    private final static int blackArgb = Color.fromArgb(255, 0, 0, 0).toArgb();
    private final static int whiteArgb = Color.fromArgb(255, 255, 255, 255).toArgb();

    public Indexed1BppUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        // When rectX is a multiple of 8, each region row starts at the first bit of a target byte,
        // so bytes can be copied without shifting.
        if (this.rectX % 8 == 0) {
            copyPackedRows(sourcePixels);
        } else {
            final WritableRaster raster = this.getRaster();
            ByteSource buffer = createBuffer(sourcePixels);
            RegionIterator regionIterator = new RegionIterator(this.rectX, this.rectY, this.rectWidth, this.rectHeight, buffer);
            // The slower path reads one value per pixel and stores it in band 0 at the offsets the
            // iterator passes. It needs no bit shifting across byte borders.
            regionIterator.forEachPixel(new RegionIterator.PixelVisitor() {
                @Override
                public void visit(int x, int y, int offX, int offY, ByteSource buffer) {
                    byte b = buffer.readByte();
                    raster.setSample(offX, offY, 0, b);
                }
            });
        }
    }

    private void copyPackedRows(byte[] sourcePixels) {
        byte[] targetPixels = ((DataBufferByte) getDataBuffer()).getData();
        // Assumes target rows are packed with no padding. A 20-pixel-wide image takes ceil(20/8) =
        // 3 bytes per row.
        int targetRowLength = (int) Math.ceil(getImage().getWidth() / 8f);
        int sourceRowLength = (int) Math.ceil(this.rectWidth / 8f);
        // Number of pixels in the last, partial source byte of each row. A value of 0 means the
        // row fills whole bytes.
        int remainderPixels = this.rectWidth % 8;

        // rectX/8 is exact on this path. With rectX = 16, rectY = 2 and 3-byte rows, the start is
        // 2 + 6 = 8.
        int dstIndex = this.rectX / 8 + this.rectY * targetRowLength;
        int srcIndex = 0;
        for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
            if (remainderPixels == 0) {
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, sourceRowLength);
            } else {
                // For a rectangle narrower than 8 pixels this copies zero bytes, and only the
                // merge below runs.
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, sourceRowLength - 1);
                // replace only the bits of the last byte that belong to the region
                targetPixels[dstIndex + sourceRowLength - 1] = (byte) ((sourcePixels[srcIndex + sourceRowLength - 1] & (0xFF << (8 - remainderPixels))) & 0xFF | targetPixels[dstIndex + sourceRowLength - 1] & ~(0xFF << (8 - remainderPixels)));
            }
            dstIndex += targetRowLength;
            // The source advances by its packed row length plus rowPadding, while the target
            // advances by one image row.
            srcIndex += this.rowPadding + sourceRowLength;
        }
    }

    @Override
    protected ByteSource createBuffer(byte[] pixels) {
        return new ByteArrayBuffer(this.rectWidth, this.rowPadding, pixels);
    }

    @Override
    protected int paletteColor(int idx) {
        return (idx == 0) ? blackArgb : whiteArgb;
    }
}
