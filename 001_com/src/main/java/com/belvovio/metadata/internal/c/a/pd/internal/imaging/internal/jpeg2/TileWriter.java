/*
 * Collects the pixels of one image as a PixelSink2 and encodes them once all have arrived.
 * writeSamples copies each incoming rectangle of interleaved byte samples into the JpegEncoder's
 * per-channel coefficient buffers and counts the pixels. When the count reaches the image area, it
 * pads the buffers out to whole MCUs, and flushTile writes the quantization tables, the frame
 * header and the encoded blocks to the output. The int and progress variants throw
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.JpegEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink2;

public class TileWriter implements PixelSink2 {
    private final BigEndianWriter output;
    private DecodeContext options;
    private final PixelFormat2 colorModel;
    private JpegEncoder decoderState;
    /**
     * Pixels received so far. Each pixel must be delivered exactly once, because this count alone
     * decides when encoding starts.
     */
    private int decodedCount;
    private Rectangle2 region;

    public TileWriter(BigEndianWriter output, DecodeContext options,
                      RasterImage2 image, PixelFormat2 colorModel, JpegEncoder decoderState) {
        this.region = new Rectangle2();
        this.output = output;
        this.options = options;
        this.colorModel = colorModel;
        this.decodedCount = 0;
        // The image bounds are copied into region, so later changes to the image's bounds do not
        // move it.
        image.getBounds().copyTo(this.region);
        if (this.options == null) {
            this.options = new DecodeContext();
        }

        this.decoderState = decoderState;
    }

    public void writeIntSamples(Rectangle2 prect, int[] pixels,
                                Point2 ppal, Point2 pal) {
        throw new NotImplementedException();
    }

    @Override
    public void writeSamples(Rectangle2 prect, byte[] pixels,
                             Point2 ppal, Point2 pal) {
        // copy the interleaved pixel samples into the per-channel coefficient buffers
        final int prectBottom = prect.getBottom();
        final int prectLeft = prect.getLeft();
        final int prectRight = prect.getRight();

        int components = this.colorModel.getChannelCount();
        short[][] blocks = this.decoderState.getCoefficients();
        int prectTop = prect.getTop();
        int deviceWidth = this.decoderState.getFrame().getMcuBlockWidth();
        int prectWidth = prect.getWidth();

        for (int y1 = prectTop; y1 < prectBottom; y1++) {
            for (int x = prectLeft; x < prectRight; x++) {
                for (int i = 0; i < components; i++) {
                    // Rows have a stride of deviceWidth * 8, so with deviceWidth 2 pixel (3,1)
                    // goes to index 19. The source is interleaved: with 3 components and a 4-wide
                    // rectangle at the origin, channel 2 of pixel (1,1) is at 2 + 3 * (1 + 4 * 1)
                    // = 17. Masking with 0xFF keeps samples in 0-255.
                    blocks[i][y1 * deviceWidth * 8 + x] =
                            (short)(pixels[i + components * ((x - prectLeft) + prectWidth * (y1 - prectTop))] & 0xFF);
                }
                this.decodedCount++;
            }
        }
        // once the whole image is received, pad the right edge and the bottom up to the MCU size and encode
        if (this.decodedCount == this.region.getWidth() * this.region.getHeight()) {
            for (int y = 0; y < this.region.getHeight(); y++) {
                for (int x = this.region.getRight(); x < deviceWidth * 8; x++) {
                    for (int i = 0; i < components; i++) {
                        // Columns to the right of the image repeat the last real column of the
                        // same row.
                        blocks[i][y * deviceWidth * 8 + x] = blocks[i][y * deviceWidth * 8 + (this.region.getRight() - 1)];
                    }
                }
            }

            for (int y = this.region.getBottom(); y < this.decoderState.getFrame().getMcuBlockHeight() * 8; y++) {
                for (int i = 0; i < components; i++) {
                    // Each row below the image is a full copy of the last real row, out to
                    // getMcuBlockHeight() * 8 rows.
                    System.arraycopy(blocks[i], (this.region.getBottom() - 1) * 8 * deviceWidth,
                            blocks[i], y * 8 * deviceWidth, 8 * deviceWidth);
                }
            }
            this.flushTile();
        }
    }

    @Override
    public void writeSamplesWithOptions(Rectangle2 prect, byte[] pixels, Point2 ppal,
                                        Point2 pal,
                                        ProgressListener progress) {
        throw new NotImplementedException();
    }

    private void flushTile() {
        // Each quantization table gets its own writeTables call. The tables come before the frame
        // header, and the entropy-coded blocks are written last.
        for (QuantTable qt : this.decoderState.getFrame().getQuantTables().getValues()) {
            QuantTable.writeTables(output, new QuantTable[]{qt});
        }

        JpegFrameHeader.write(this.output, this.decoderState.getFrame().getFrameHeader());
        this.decoderState.encodeBlocks(this.output);
    }
}
