/*
 * Splits a whole image into the seven Adam7 passes and encodes each one through its own
 * PredictorEncoder, all feeding one shared ZlibCompressor. The static helpers give each pass's
 * start offset, step and size; the matching pixels are copied into a pass buffer, and depths below
 * 8 go through a BitWriter first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.encode;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Size2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.image.ImageHeader;
import com.belvovio.metadata.internal.elements.internal.predictor.PredictorEncoder;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.compression.ZlibCompressor;

class Adam7Writer implements PixelSink {

    private final ZlibCompressor compressor;
    private final ImageHeader header;

    public Adam7Writer(ZlibCompressor compressor, ImageHeader header) {
        this.compressor = compressor;
        this.header = header;
    }

    @Override
    public void write(Rectangle2 area, byte[] buffer, DataBlock bufferPosition, DataBlock bufferSize) {
        for (int i = 0; i < 7; i++) {
            // width counts the columns of the pass and height its rows; for a 10x10 image, pass 1
            // (start column 4, step 8) is 1 wide and 2 high.
            int width = passCount((int) (this.header.getWidth() & 0xffffffffL), i);
            int height = passColumnCount((int) (this.header.getHeight() & 0xffffffffL), i);
            int rowStride = passStride(i);
            int columnStride = blockSize(i);

            byte[] passBuffer = new byte[height * this.header.getBytesPerPixel() * width];

            // Gather the pixels that belong to the current pass
            for (int y = passStartY(i), outputPos = 0; y < (this.header.getHeight() & 0xffffffffL); y += rowStride) {
                for (int x = passStartX(i); x < (this.header.getWidth() & 0xffffffffL); x += columnStride) {
                    // The source offset treats buffer as the full image stored row by row with
                    // getBytesPerPixel bytes per pixel.
                    System.arraycopy(buffer, (y * this.header.getBytesPerPixel() * (int) (this.header.getWidth() & 0xffffffffL)) + (x * this.header.getBytesPerPixel()), passBuffer, outputPos, this.header.getBytesPerPixel());
                    outputPos += this.header.getBytesPerPixel();
                }
            }

            // Each pass is a separate sub-image with its own row length and row count, so it gets
            // a new encoder.
            PredictorEncoder rowWriter = new PredictorEncoder(this.compressor, this.header.getRowBytes(width), height, this.header.getFilterBytesPerPixel(), this.header.getChannelCount());

            if ((this.header.getBitDepth() & 0xff) < 8) {
                new BitWriter(this.header, rowWriter).write(new Rectangle2(new DataBlock(), new Size2(width, height)), passBuffer, new DataBlock(), new DataBlock(width, height));
            } else {
                rowWriter.encode(new Rectangle2(new DataBlock(), new Size2(width, height)), passBuffer, new DataBlock(), new DataBlock(width, height));
            }
        }
    }

    private static int blockSize(int pass) {
        // Column step for passes 0 to 6: 8, 8, 4, 4, 2, 2, 1.
        return 1 << ((7 - pass) >> 1);
    }

    private static int passShift(int pass) {
        return pass > 1 ? ((7 - pass) >> 1) : 3;
    }

    private static int passCount(int size, int pass) {
        // Rounds up; for width 10 at pass 0 this gives (10 + 7) >> 3 = 2 columns, 0 and 8.
        return (size + ((1 << passShift(pass)) - 1 - passStartX(pass))) >> passShift(pass);
    }

    private static int passStride(int pass) {
        // Row step for passes 0 to 6: 8, 8, 8, 4, 4, 2, 2.
        return pass > 2 ? 8 >> (((pass - 1)) >> 1) : 8;
    }

    private static int passColumnShift(int pass) {
        return pass > 2 ? (8 - pass) >> 1 : 3;
    }

    private static int passColumnCount(int size, int pass) {
        return (size + ((1 << passColumnShift(pass)) - 1 - passStartY(pass))) >> passColumnShift(pass);
    }

    private static int passStartX(int pass) {
        // Column start for passes 0 to 6: 0, 4, 0, 2, 0, 1, 0.
        return (1 & pass) << 3 - ((pass + 1) >> 1) & 7;
    }

    private static int passStartY(int pass) {
        // Row start for passes 0 to 6: 0, 0, 4, 0, 2, 0, 1; for pass 0 the shift gives 8, and the
        // mask turns it into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
