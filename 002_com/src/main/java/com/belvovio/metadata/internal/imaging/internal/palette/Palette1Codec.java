/*
 * Writes 1-bit-per-pixel indexed data from a staging buffer into an image and maps indices to
 * black or white. When the region starts on a byte boundary, writeRows copies packed bytes row by
 * row. Otherwise it steps through each pixel with a PixelIterator over a ByteRowStream from
 * createStream and sets each sample in the raster. x, y, width, height and gap describe the target
 * region and the padding after each buffer row.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteRowStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.PixelIterator;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Palette1Codec extends PlanarCodec {
    private static final int blackColor = ColorValue.ofArgb(0xff, 0, 0, 0).toInt();
    private static final int whiteColor = ColorValue.ofArgb(0xff, 0xff, 0xff, 0xff).toInt();

    public Palette1Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        // An x that is a multiple of 8 puts the region's first pixel at the top bit of an image
        // byte, so buffer bytes can be copied without shifting.
        if (x % 8 == 0) {
            copyPackedRows(buffer);
        }
        else {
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

    @SuppressWarnings("SuspiciousSystemArraycopy")
    private void copyPackedRows(byte[] buffer) {
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        // Image rows and region rows are both rounded up to whole bytes. Example: an image 20 wide
        // has 3 bytes per row, and a region 13 wide has 2 bytes per row.
        int totalBytes = (int) Math.ceil(getImage().getWidth() / 8f);
        int rowBytes = (int) Math.ceil(width / 8f);
        // Example: width 13 leaves 5 bits in the last byte. The mask 0xff << 3 & 0xff is 0xF8, so
        // the top 5 bits come from the buffer and the low 3 image bits are kept.
        int lastBits = width % 8;
        int src = 0;
        // The destination starts at row y plus x/8 bytes, which is exact because x is a multiple
        // of 8 on this path.
        int dst = (y * totalBytes) + (x / 8);
        for (int i = 0; i < height; i++) {
            if (lastBits == 0) {
                System.arraycopy(buffer, src, pixels, dst, rowBytes);
            }
            else {
                System.arraycopy(buffer, src, pixels, dst, rowBytes - 1);
                // Replace only the used high bits of the last byte in the row
                pixels[dst + rowBytes - 1] = (byte) (buffer[src + rowBytes - 1] & (0xff << (8 - lastBits) & 0xff) | pixels[dst + rowBytes - 1] & ~(0xff << (8 - lastBits) & 0xff));
            }

            // The source skips the gap padding after each row, and the destination moves one full
            // image row.
            src += rowBytes + gap;
            dst += totalBytes;
        }
    }

    @Override
    protected ByteStream createStream(byte[] buffer) {
        return new ByteRowStream(width, gap, buffer);
    }

    @Override
    protected int paletteColor(int paletteIndex) {
        // Index 0 maps to opaque black, and every other index maps to opaque white.
        return paletteIndex == 0 ? blackColor : whiteColor;
    }
}
