/*
 * Writes a locked block of 4-bit indexed pixels back into the image, two pixels per byte with the
 * first in the high nibble. An even rectX lets copyPackedRows copy whole bytes per row, merging a
 * half byte where an odd-width region stops inside the image. An odd rectX sends every pixel
 * through the NibbleBuffer from createBuffer to the raster. paletteColor looks indices up in
 * PixelFormats.palette16.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormats;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.NibbleBuffer;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.RegionIterator;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Indexed4BppUnlocker extends BitPackedUnlocker {

    public Indexed4BppUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        // An even rectX means the region's first pixel sits in a high nibble, so its rows begin on
        // byte boundaries.
        if (this.rectX % 2 == 0) {
            copyPackedRows(sourcePixels);
        } else {
            final WritableRaster raster = this.getRaster();
            ByteSource buffer = createBuffer(sourcePixels);
            RegionIterator regionIterator = new RegionIterator(this.rectX, this.rectY, this.rectWidth, this.rectHeight, buffer);
            // Each visit reads one index and writes it to band 0 of the raster, so an odd starting
            // column needs no nibble shifting here.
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
        // Rows are assumed packed without padding. A 7-pixel-wide image uses ceil(7/2) = 4 bytes
        // per row.
        int targetRowLength = (int) Math.ceil(getImage().getWidth() / 2f);
        int sourceRowLength = (int) Math.ceil(this.rectWidth / 2f);
        boolean isRowOdd = this.rectWidth % 2 != 0;
        // True when the region reaches the right edge, where the spare low nibble of the last byte
        // holds no other pixel, so the whole byte can be copied. Example: width 7, rectX 2 and
        // rectWidth 5 give 7 >= 7.
        boolean isLastRowBorder = this.rectX + this.rectWidth >= getImage().getWidth();

        // With rectX = 2 and rectY = 1 in 4-byte rows, the start is 1 + 4 = 5.
        int dstIndex = this.rectX / 2 + this.rectY * targetRowLength;
        int srcIndex = 0;
        for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
            // An odd-width region that stops before the edge would overwrite the neighbouring
            // pixel in the low nibble, so only the high nibble is replaced.
            if (isRowOdd && !isLastRowBorder) {
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, sourceRowLength - 1);
                // only the high nibble of the last byte belongs to the region
                targetPixels[dstIndex + sourceRowLength - 1] = (byte) ((targetPixels[dstIndex + sourceRowLength - 1] & 0x0F) | (sourcePixels[srcIndex + sourceRowLength - 1] & 0xF0));
            } else {
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, sourceRowLength);
            }
            dstIndex += targetRowLength;
            // The source advances by its packed row length plus rowPadding, and the target by a
            // full image row.
            srcIndex += this.rowPadding + sourceRowLength;
        }
    }

    @Override
    protected ByteSource createBuffer(byte[] pixels) {
        return new NibbleBuffer(this.rectWidth, this.rowPadding, pixels);
    }

    @Override
    protected int paletteColor(int idx) {
        // A 4-bit index is 0 to 15. An index past the end of palette16 would throw
        // ArrayIndexOutOfBoundsException.
        return PixelFormats.palette16[idx];
    }
}
