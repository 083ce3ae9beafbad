/*
 * Receives pixel rectangles through the fillBlocks callback and copies each channel's samples into
 * the encoding controller's per-channel coefficient planes, keeping a running count across calls.
 * Each call checks whether the count equals the area of blockRegion. On the call where it does,
 * the planes are padded out to whole 8-sample blocks by repeating edge samples. The frame is then
 * emitted in order: tables, frame header, then the controller's entropy data. blockRegion is
 * registered as an observer of the source image at construction, so its extent comes from the
 * image, not from the callback arguments.
 */
package com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.RasterExtent;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.PixelFormat;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.EncodingController;

public class JpegBlockWriter implements RawBlockCallback {
    private final JpegWriter output;
    private ImageOptions options;
    /**
     * Only the channel count of this format is read; it sets how many planes are filled and the
     * interleave step in the input data.
     */
    private final PixelFormat image;
    private EncodingController controller;
    /**
     * Counts pixel positions, not 8x8 blocks, summed over all fillBlocks calls; it is never reset,
     * so one instance writes at most one frame.
     */
    private int blocksWritten;
    private PixelSource blockRegion;

    public JpegBlockWriter(JpegWriter output, ImageOptions options, RasterImage image, PixelFormat format, EncodingController controller) {
        this.blockRegion = new PixelSource();
        this.output = output;
        this.options = options;
        this.image = format;
        this.blocksWritten = 0;
        // Adding blockRegion to the image's observers is what gives it the extent that the
        // completion check and the padding loops rely on.
        image.getObservers().add(this.blockRegion);
        // After this, options is never null.
        if (this.options == null) {
            this.options = new ImageOptions();
        }

        this.controller = controller;
    }

    @Override
    public void fillBlocks(PixelSource content, byte[] data, RasterExtent imageSize, RasterExtent imageBounds) {
        // content's top, left, right and bottom are used directly as plane coordinates, while data
        // is indexed relative to content's top-left corner.
        for(int y = content.getTop(); y < content.getBottom(); ++y) {
            for(int x = content.getLeft(); x < content.getRight(); ++x) {
                for(int index = 0; index < this.image.getChannelsCount(); ++index) {
                    // Planes use a row stride of blocksPerRow*8 samples, while data is
                    // channel-interleaved with a stride of content width. For example, 3 channels,
                    // width 10, row 1, column 2 of content reads data[36 + index]. The & 255 reads
                    // each byte as unsigned 0..255.
                    this.controller.getCoefficients()[index][y * this.controller.getFrame().getBlocksPerRow() * 8 + x] = (short)(data[this.image.getChannelsCount() * (content.getWidth() * (y - content.getTop()) + (x - content.getLeft())) + index] & 255);
                }

                ++this.blocksWritten;
            }
        }

        // For a 100x50 region the frame is written on the call that brings the count to exactly
        // 5000. If the count passes 5000 without landing on it, nothing is written.
        if (this.blocksWritten == this.blockRegion.getWidth() * this.blockRegion.getHeight()) {
            // Pad each row up to the block width by repeating its last pixel.
            for(int y = 0; y < this.blockRegion.getHeight(); ++y) {
                // For example, with right = 100 and 13 blocks per row, columns 100 to 103 each get
                // the value of column 99.
                for(int x = this.blockRegion.getRight(); x < this.controller.getFrame().getBlocksPerRow() * 8; ++x) {
                    for(int index = 0; index < this.image.getChannelsCount(); ++index) {
                        this.controller.getCoefficients()[index][y * this.controller.getFrame().getBlocksPerRow() * 8 + x] = this.controller.getCoefficients()[index][y * this.controller.getFrame().getBlocksPerRow() * 8 + this.blockRegion.getRight() - 1];
                    }
                }
            }

            // Pad the remaining rows up to the block height by repeating the last row.
            for(int y = this.blockRegion.getBottom(); y < this.controller.getFrame().getBlocksPerColumn() * 8; ++y) {
                for(int index = 0; index < this.image.getChannelsCount(); ++index) {
                    // Horizontal padding ran first, so the copied source row already includes its
                    // padded columns, and the bottom-right corner gets filled too.
                    System.arraycopy(this.controller.getCoefficients()[index], (this.blockRegion.getBottom() - 1) * 8 * this.controller.getFrame().getBlocksPerRow(), this.controller.getCoefficients()[index], y * 8 * this.controller.getFrame().getBlocksPerRow(), 8 * this.controller.getFrame().getBlocksPerRow());
                }
            }

            this.writeFrame();
        }

    }

    /**
     * Each table is written as its own single-element array, all before the frame header; entropy
     * data comes last.
     */
    private void writeFrame() {
        for (JpegTable table : this.controller.getFrame().getTables().getItems()) {
            JpegTable.write(this.output, new JpegTable[]{table});
        }

        JpegFrameHeader.writeHeader(this.output, this.controller.getFrame().getFrameInfo());
        this.controller.writeEntropy(this.output);
    }
}
