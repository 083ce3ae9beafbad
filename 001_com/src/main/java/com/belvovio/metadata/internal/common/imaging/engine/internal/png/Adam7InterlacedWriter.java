/*
 * Rebuilds a full image from Adam7-interlaced data and forwards the pixels inside the requested
 * region to a wrapped writer. The input array holds the seven passes back to back. Each pass
 * carries one filter byte per row, is run through PredictorFilter and, for depths other than 8,
 * through PngPredictor. Each of its pixels is then scattered to its image position with the static
 * pass-geometry helpers. The sink receives one buffer after all passes are done.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pngformat.ImageHeader;
import com.belvovio.metadata.internal.common.imaging.engine.internal.encoding.PredictorFilter;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.common.imaging.engine.internal.geometry2.ByteArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

class Adam7InterlacedWriter implements PixelWriter {
    private final PixelWriter sink;
    private final ImageHeader header;

    public Adam7InterlacedWriter(PixelWriter sink, ImageHeader header) {
        this.sink = sink;
        this.header = header;
    }

    // Per pass, the column/row step is 1 << shift and the first column/row is the offset.
    public static int passXShift(int pass) {
        // Passes 0..6 give shifts 3,3,2,2,1,1,0, that is column steps 8,8,4,4,2,2,1.
        return pass > 1 ? ((7 - pass) >> 1) : 3;
    }

    public static int passWidth(int imgWidth, int pass) {
        // Counts the columns at or after the pass offset by rounding the division up; for width 10
        // and pass 1 (offset 4, step 8) it gives (10+8-1-4)>>3 = 1, column 4 only.
        return (imgWidth + (1 << passXShift(pass)) - 1 - passXOffset(pass)) >>
                passXShift(pass);
    }

    public static int passYShift(int pass) {
        // Passes 0..6 give shifts 3,3,3,2,2,1,1, that is row steps 8,8,8,4,4,2,2.
        return pass > 2 ? ((8 - pass) >> 1) : 3;
    }

    public static int passHeight(int imgHeight, int pass) {
        return (imgHeight + (1 << passYShift(pass)) - 1 - passYOffset(
                pass)) >> passYShift(pass);
    }

    public static int passXOffset(int pass) {
        // Passes 0..6 give column offsets 0,4,0,2,0,1,0.
        return ((1 & pass) << (3 - ((pass + 1) >> 1))) & 7;
    }

    public static int passYOffset(int pass) {
        // Passes 0..6 give row offsets 0,0,4,0,2,0,1; for pass 0 the shifted value 8 is masked to
        // 0 by the final & 7.
        return ((1 & ~pass) << (3 - (pass >> 1))) & 7;
    }

    private int toImageX(int imageX, int pass) {
        // Maps a packed column back to an image column; for pass 5, packed column 3 becomes
        // (3<<1)+1 = 7.
        return (imageX << passXShift(pass)) + passXOffset(pass);
    }

    private int toImageY(int packedY, int pass) {
        return (packedY << passYShift(pass)) + passYOffset(pass);
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds start, ImageBounds end) {
        // Width and height are masked to read them as unsigned 32-bit values, and the buffer is
        // sized for the whole image rather than the region.
        byte[] buffer = ByteArrays.allocate(header.getBytesPerPixel() * (header.getWidth() & 0xffffffffL) * (header.getHeight() & 0xffffffffL));
        int offset = 0;
        // Passes must be visited in order 0..6 because offset walks through the consecutive pass
        // blocks in the input.
        for (byte pass = 0; (pass & 0xff) < 7; pass++) {
            int packedHeight = passHeight((int)(header.getHeight() & 0xffffffffL), pass & 0xff);
            int packedWidth = passWidth((int)(header.getWidth() & 0xffffffffL), pass & 0xff);
            // Small images have empty passes; with width 1, pass 1 has (1+8-1-4)>>3 = 0 columns,
            // so it is skipped and consumes no input bytes.
            if (packedHeight == 0 || packedWidth == 0) {
                continue;
            }

            // each scanline of the pass carries one extra filter byte
            byte[] data = ByteArrays.allocate((long) packedHeight * ((long) header.getScanlineLength(packedWidth) + 1));
            System.arraycopy(pixels, offset, data, 0, data.length);
            offset += data.length;
            byte[] filtered =
                    new PredictorFilter(header.getScanlineLength(packedWidth),
                            header.getBitDepth() & 0xff,
                            header.getBytesPerPixel()).apply(data);
            // Palette images are flagged to PngPredictor by colour type 3.
            if ((header.getBitDepth() & 0xFF) != 8) {
                filtered =
                        PngPredictor.create(
                                        header.getBitDepth() & 0xFF,
                                        packedWidth,
                                        packedHeight,
                                        header.getColorType() == 3)
                                .convert(filtered);
            }

            int pox = 0;
            // For 16-bit data the indexing uses half the header's bytes per pixel, so it expects
            // the data to hold one byte per sample at this point.
            int bytesPerPixel = (header.getBitDepth() & 0xFF) == 16 ? header.getBytesPerPixel() / 2
                    : header.getBytesPerPixel();
            for (int py = 0; py < packedHeight; py++) {
                int iy = toImageY(py, pass & 0xFF);
                for (int px = 0; px < packedWidth; px++) {
                    int ix = toImageX(px, pass & 0xFF);
                    // Pixels outside the region are dropped, and those inside are stored row-major
                    // with the region's width as the stride.
                    if (region.containsXY(ix, iy)) {
                        int dstX = ix - region.getLeft();
                        int dstY = iy - region.getTop();
                        System.arraycopy(filtered,
                                pox + px * bytesPerPixel,
                                buffer,
                                (region.getWidth() * dstY + dstX)* bytesPerPixel,
                                bytesPerPixel);
                    }
                }

                // Advancing by packedWidth * bytesPerPixel per row means filtered is read as
                // holding no per-row filter byte.
                pox += packedWidth * bytesPerPixel;
            }
        }
        sink.write(region.copy(), buffer, start.duplicate(), end.duplicate());
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds start, ImageBounds end, PixelOptions options) {
        // The overload that takes PixelOptions always throws NotImplementedException.
        throw new NotImplementedException();
    }
}
