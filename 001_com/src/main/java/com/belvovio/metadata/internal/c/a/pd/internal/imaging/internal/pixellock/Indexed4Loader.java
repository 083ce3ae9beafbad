/*
 * Writes 4-bit indexed pixels, two per byte, from a packed source buffer into the image. When the
 * region starts on an even column, whole bytes are copied row by row, and the last byte is merged
 * if the row ends mid-byte. An odd start column falls back to a BlockWalker that sets each sample
 * separately, read through a NibblePackedBuffer. mapColor looks colours up in
 * NibbleTables.colorMap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.NibbleTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.NibblePackedBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Indexed4Loader extends AbstractImageLocker {

    public Indexed4Loader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
    }

    @Override
    protected void copyToImage() {
        final byte[] buffer = this.getSourceBytes();
        // An even xOffset means the region starts on a byte boundary, so the packed source bytes
        // line up with the image's bytes.
        if (this.xOffset % 2 == 0) {
            this.unpackNibbles(buffer);

        } else {
            // region starts in the middle of a byte: set samples one by one
            final WritableRaster raster = this.getRaster2();
            PixelReader rowBuffer = this.createRowBuffer(buffer);

            BlockWalker rowWalker = new BlockWalker(this.xOffset, this.yOffset, this.width, this.height, rowBuffer);

            rowWalker.forEachBlock(new BlockWalker.BlockAction() {
                @Override
                public void visit(int blockX, int blockY, int x, int y, PixelReader row) {
                    // Each block is one pixel. Its 4-bit index is written as a single sample at
                    // (x, y), leaving the neighbouring nibble in the image untouched.
                    byte indexValue = row.readByte();
                    raster.setSample(x, y, 0, indexValue);
                }
            });
        }
    }
    
    private void unpackNibbles(byte[] buffer) {
        byte[] imageDataArray = ((DataBufferByte)getDataBuffer2()).getData();
        // Image rows hold ceil(width / 2) bytes; for example, a 5-pixel row takes 3 bytes.
        int originalRowPackedBytes = (int)Math.ceil(getBitmap().getWidth() / 2f);
        int rowPackedBytes = (int)Math.ceil(this.width / 2f);
        // An odd region width leaves the region's last pixel alone in the high nibble of its byte.
        boolean copyExceptLast = this.width % 2 != 0;
        // At the image's right edge, the low nibble of the last byte holds no pixel, so the whole
        // byte is copied.
        boolean isLastCol = this.xOffset + this.width >= getBitmap().getWidth();
        // For example, xOffset 2 and yOffset 1 in a 5-pixel-wide image give 1 + 1 × 3 = 4.
        int dstOffset = (this.xOffset / 2) + yOffset * originalRowPackedBytes;
        int srcOffset = 0;
        for (int j = 0; j < this.height; j++) {
            // Take a region of width 3 at xOffset 0 in a 5-wide image. One byte is copied whole,
            // and the second takes only its high nibble from the source.
            if (copyExceptLast && !isLastCol) {
                System.arraycopy(buffer, srcOffset, imageDataArray, dstOffset, rowPackedBytes - 1);
                // keep the neighbouring pixel in the low nibble of the last byte
                imageDataArray[dstOffset + rowPackedBytes - 1] = (byte)((imageDataArray[dstOffset + rowPackedBytes - 1] & 0x0f) | (buffer[srcOffset + rowPackedBytes - 1] & 0xf0));
            } else {
                System.arraycopy(buffer, srcOffset, imageDataArray, dstOffset, rowPackedBytes);
            }
            dstOffset += originalRowPackedBytes;
            // Source rows are packed to ceil(width / 2) bytes, followed by alignedStride padding
            // bytes.
            srcOffset += this.alignedStride + rowPackedBytes;
        }
    }

    @Override
    protected PixelReader createRowBuffer(byte[] data) {
        return new NibblePackedBuffer(this.width, this.alignedStride, data);
    }

    @Override
    protected int mapColor(int color) {
        // An argument outside the table's range throws ArrayIndexOutOfBoundsException.
        return NibbleTables.colorMap[color];
    }
}
