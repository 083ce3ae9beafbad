/*
 * Copies 1-bit-per-pixel data from a packed buffer back into an image region, and maps index 0 to
 * opaque black and any other index to opaque white. When the region's left edge sits on a byte
 * boundary, copyToImage copies whole bytes per row and masks the last partial byte. Otherwise it
 * walks the region pixel by pixel and sets raster samples through a BitPackedBuffer reader made by
 * createRowSink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.region.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitPackedBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class MonochromeBitRaster extends PalettePixelLock {
    /**
     * Both colors are built once, as ARGB ints with alpha 255.
     */
    private static final int argbBlack = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int argbWhite = Color2.fromArgb(255, 255, 255, 255).toArgb();

    public MonochromeBitRaster(Bitmap image, ImageRegion region, ColorPalette2 palette) {
        super(image, region, palette);
    }

    @Override
    protected void copyToImage() {
        final byte[] bytes = this.getSourceBytes();
        // Eight pixels share a byte, so an originX such as 16 starts on a byte boundary and rows
        // can be copied byte for byte. An originX of 3 splits bytes and takes the per-pixel path.
        if (this.originX % 8 == 0) {
            this.copyPackedRows(bytes);
        } else {
            // raster is final so that the anonymous BlockAction below can capture it.
            final WritableRaster raster = this.getRaster();
            PixelReader pixelSource = this.createRowSink(bytes);
            BlockWalker iterator = new BlockWalker(this.originX, this.originY, this.regionWidth, this.regionHeight, pixelSource);
            iterator.forEachBlock(new BlockWalker.BlockAction() {
                @Override
                public void visit(int blockX, int blockY, int x, int y, PixelReader reader) {
                    // Each visited pixel takes the next byte from the reader and stores it in band
                    // 0 at the x and y that the walker supplies.
                    byte sample = reader.readByte();
                    raster.setSample(x, y, 0, sample);
                }
            });
        }

    }

    private void copyPackedRows(byte[] encoded) {
        byte[] buffer = ((DataBufferByte) this.getDataBuffer()).getData();
        // The destination stride rounds up to whole bytes, so an image 13 pixels wide uses 2 bytes
        // per row.
        int dstStride = (int)Math.ceil(this.getImage().getWidth() / 8.0F);
        int copyWidth = (int)Math.ceil(this.regionWidth / 8.0F);
        // For a region 13 pixels wide, copyWidth is 2 and tail is 5. The last byte's mask is then
        // 255 << 3 & 255, which is 0xF8, so its top 5 bits come from encoded and its low 3 bits
        // keep the image's bits.
        int tail = this.regionWidth % 8;
        int dstOffset = this.originX / 8 + this.originY * dstStride;
        int srcOffset = 0;

        for(int row = 0; row < this.regionHeight; ++row) {
            if (tail == 0) {
                System.arraycopy(encoded, srcOffset, buffer, dstOffset, copyWidth);
            } else {
                // For tail 3 the mask is 0xE0. The remaining bits of that destination byte keep
                // their current value.
                System.arraycopy(encoded, srcOffset, buffer, dstOffset, copyWidth - 1);
                // Only the leading bits of the last byte belong to the region
                buffer[dstOffset + copyWidth - 1] = (byte)(encoded[srcOffset + copyWidth - 1] & (255 << 8 - tail & 255) | buffer[dstOffset + copyWidth - 1] & ~(255 << 8 - tail & 255));
            }

            // Destination rows are a full image stride apart, while source rows are copyWidth plus
            // rowPadding apart.
            dstOffset += dstStride;
            srcOffset += copyWidth + this.rowPadding;
        }

    }

    @Override
    protected PixelReader createRowSink(byte[] rowBytes) {
        return new BitPackedBuffer(this.regionWidth, this.rowPadding, rowBytes);
    }

    @Override
    protected int mapColor(int index) {
        // Any index other than 0, not just 1, maps to white.
        return index == 0 ? argbBlack : argbWhite;
    }
}
