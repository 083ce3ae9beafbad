/*
 * Writes 4-bit indexed data, two pixels per byte, from a staging buffer into an image, and maps
 * indices through the 16-entry table in PaletteTables. When x is even, the region starts at a
 * byte's high nibble and writeRows copies packed bytes row by row. Otherwise it visits each pixel
 * through a PixelIterator over the stream from createStream and sets each sample in the raster.
 * gap is the padding after each buffer row.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.BitPackedWriter;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.PixelIterator;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PaletteTables;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

@SuppressWarnings("SuspiciousSystemArraycopy")
public class Palette4Codec extends PlanarCodec {
    public Palette4Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        if (x % 2 == 0) {
            copyNibbleRows(buffer);
        } else {
            WritableRaster raster = getRaster();
            ByteStream reader = createStream(buffer);
            new PixelIterator(x, y, width, height, reader).iterate(new PixelIterator.PixelCallback() {
                @Override
                public void visit(int srcX, int srcY, int dstX, int dstY, ByteStream reader) {
                    byte index = reader.readByte();
                    raster.setSample(dstX, dstY, 0, index);
                }
            });
        }
    }

    private void copyNibbleRows(byte[] buffer) {
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        // Example: an image 9 wide takes 5 bytes per row. A region with x=2 and width 5 takes 3
        // bytes and starts at byte y*5+1.
        int totalBytes = (int) Math.ceil(getImage().getWidth() / 2f);
        int rowBytes = (int) Math.ceil(width / 2f);
        // An odd width leaves only the high nibble of the row's last byte inside the region.
        boolean hasSingleWidth = (width % 2) != 0;
        // When the region reaches the image's right edge, that last low nibble lies past the row's
        // last pixel, so the whole byte can be overwritten.
        boolean isLastPixelExists = (x + width) >= getImage().getWidth();
        int src = 0;
        int dst = (y * totalBytes) + (x / 2);
        for (int i = 0; i < height; i++) {
            // Otherwise the low nibble holds the next image pixel outside the region and has to be
            // kept.
            if (hasSingleWidth && !isLastPixelExists) {
                System.arraycopy(buffer, src, pixels, dst, rowBytes - 1);
                // Only the high nibble of the last byte belongs to this region
                pixels[dst + rowBytes - 1] = (byte) ((pixels[dst + rowBytes - 1] & 0x0f) | (buffer[src + rowBytes - 1] & 0xf0));
            } else {
                System.arraycopy(buffer, src, pixels, dst, rowBytes);
            }

            // The source skips the gap after each row, and the destination moves one full image
            // row.
            src += rowBytes + gap;
            dst += totalBytes;
        }
    }

    @Override
    protected ByteStream createStream(byte[] buffer) {
        return new BitPackedWriter(width, gap, buffer);
    }

    @Override
    protected int paletteColor(int paletteIndex) {
        // The index must be in 0–15, the range a nibble can hold.
        return PaletteTables.FOUR_BIT_VALUES[paletteIndex];
    }
}
