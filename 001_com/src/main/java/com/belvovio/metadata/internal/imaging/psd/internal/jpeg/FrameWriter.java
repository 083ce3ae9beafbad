/*
 * Acts as a pixel sink that fills a JPEG frame's per-channel sample planes and then writes the
 * frame. Each process call copies one rectangle of interleaved channel bytes into the planes and
 * adds its pixel count to blocksDone. When the count equals the area of the source bounds captured
 * at construction, the planes are padded out to whole 8x8 blocks and the table segments, frame
 * segment and scan are written to the output, in that order.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelSink;

/**
 * Bridge to consume processed byte data and convert it to JPEG format blocks in a JpegFrame instance.
 */
public class FrameWriter implements PixelSink {
    private final PsdStreamWriter output;
    private com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions state;
    private final com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 colorType;
    private com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.JpegFrame frame;
    private int blocksDone;
    private com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Rectangle2 region;

    /**
     * Initializes a new instance of the {@link FrameWriter} class.
     * @param output The output stream to write encoded data into.
     * @param state Parameters this {@link FrameWriter} will use.
     * @param source Image whose bounds are encoded.
     * @param colorType Output colour model.
     * @param frame A JpegFrame instance to be used by encoder aggregating blocks of frame under build.
     */
    public FrameWriter(PsdStreamWriter output, com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions state,
                       com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.RasterProcessor source, com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 colorType,
                       com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.JpegFrame frame) {
        this.region = new com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Rectangle2();
        this.output = output;
        this.state = state;
        this.colorType = colorType;
        this.blocksDone = 0;
        // Captures the source bounds once; process compares its pixel total against this area to
        // decide when the frame is complete.
        source.getDataProvider().copyBoundsTo(region);
        if (this.state == null) {
            this.state = new com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions();
        }

        this.frame = frame;
    }

    /**
     {@inheritDoc} 
     */
    @Override
    public void process(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Rectangle2 rectangle, byte[] buffer, com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2 offset, com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2 pixelOffset) {
        int maxY = rectangle.getBottom();
        int minX = rectangle.getLeft();
        int maxX = rectangle.getRight();
        int bytesPerPixel = this.colorType.getBytesPerPixel();
        int x, y, t, position;

        short[][] planes = this.frame.getPlanes();
        int outOffset = rectangle.getTop();
        // Each plane row holds w*8 samples, so with w = 2 the pixel at x = 3, y = 1 lands at index
        // 1*16+3 = 19.
        int w = this.frame.getHeader().getBlocksPerLine();
        int sliceWidth = rectangle.getWidth();
        for (y = outOffset; y < maxY; y++)
            for (x = minX; x < maxX; x++) {
                for (t = 0; t < bytesPerPixel; t++)
                    planes[t][y * w * 8 + x] = (short) (buffer[bytesPerPixel * (sliceWidth * (y - outOffset) + (x - minX)) + t] & 0xFF);
                // Counts pixels, not 8x8 blocks, despite its name.
                this.blocksDone++;
            }

        if (this.blocksDone == this.region.getWidth() * this.region.getHeight()) {
            // enlarge image if needed
            for (int i = 0; i < this.region.getHeight(); i++) {
                // Fills the columns right of the image up to the block boundary by repeating the
                // last real sample of each row.
                for (int j = this.region.getRight(); j < w * 8; j++) {
                    for (int k = 0; k < bytesPerPixel; k++) {
                        position = i * w * 8 + j;
                        planes[k][position] = planes[k][i * w * 8 + this.region.getRight() - 1];
                    }
                }
            }

            // Fills rows below the image up to the block boundary by copying the last real row,
            // one full stride of 8*w samples per channel.
            for (y = this.region.getBottom(); y < this.frame.getHeader().getBlocksPerColumn() * 8; y++) {
                for (x = 0; x < bytesPerPixel; x++) {
                    System.arraycopy(
                            planes[x], ((this.region.getBottom() - 1) * 8 * w),
                            planes[x], (y * 8 * w),
                            (8 * w));
                }
            }

            writeFrame();
        }
    }

    /**
     * Emits each table as its own segment, then the frame header, then the encoded scan.
     */
    private void writeFrame() {
        for (TableSegment v : this.frame.getHeader().getTables().getItems())
            TableSegment.write(this.output, new TableSegment[] { v });

        FrameSegment.write(this.output, this.frame.getHeader().getFrameData());
        this.frame.writeScan(this.output);
    }
}
