/*
 * Gathers channel-interleaved pixel rectangles into the per-channel sample planes of a
 * JpegEncoder. Once the pixel count reaches the area of the image bounds, it pads the planes out
 * to whole 8x8 blocks and writes the tables, the frame header and the encoded data to the
 * ByteSink. Callers may feed process any number of rectangles. The sample planes and the running
 * pixel count are the state carried between calls.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.common.ImageDataOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.common.RasterImage;
import com.belvovio.metadata.internal.imaging.core.engine.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegEncoder;
import com.belvovio.metadata.internal.tiff.options.SaveOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.PixelSink;

public class ComponentBlockDecoder implements PixelSink {

    /**
     * Counts pixels, not blocks: one per pixel of every rectangle, so the flush fires only when it
     * exactly equals the bounds area.
     */
    private int blocksDone;
    private final ByteSink output;
    private final PixelFormat colorModel;
    /**
     * Copy of the image bounds taken at construction; its right and bottom edges are where padding
     * starts.
     */
    private Rectangle2 blockRegion;
    private JpegEncoder imageData;
    private SaveOptions tables;

    public ComponentBlockDecoder(final ByteSink output, SaveOptions tables, RasterImage image, PixelFormat colorModel, JpegEncoder imageData)
    {
        blockRegion = new Rectangle2();
        this.output = output;
        this.tables = tables;
        this.colorModel = colorModel;
        blocksDone = 0;
        image.getBounds().copyTo(blockRegion);
        if (this.tables == null)
        {
            this.tables = new SaveOptions();
        }
        this.imageData = imageData;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, ImageDataOptions options, ImageDataOptions otherOptions)
    {
        for (int j = rect.getTop(); j < rect.getBottom(); j++)
        {
            int n = colorModel.getChannelCount();
            int width = rect.getWidth();
            for (int i = rect.getLeft(); i < rect.getRight(); i++)
            {
                for (int k = 0; k < n; k++)
                {
                    // Source data is channel-interleaved with a row stride of the rect width,
                    // while each plane has a row stride of blocksPerLine*8; for n=3 and width=10,
                    // pixel (left+2, top+1) reads data[36+k].
                    imageData.getSamples()[k][j * imageData.getFrame().getBlocksPerLine() * 8 + i] = (short)(data[n * (width * (j - rect.getTop()) + (i - rect.getLeft())) + k] & 0xFF);
                }
                blocksDone++;
            }
        }
        if (blocksDone == blockRegion.getWidth() * blockRegion.getHeight())
        {
            // pad each row up to the block width with its last pixel
            for (int j = 0; j < blockRegion.getHeight(); j++)
            {
                // Columns from the right edge up to the block-aligned width repeat the row's last
                // real pixel; a right edge of 13 with two blocks per line fills columns 13 to 15
                // from column 12.
                for (int i = blockRegion.getRight(); i < imageData.getFrame().getBlocksPerLine() * 8; i++)
                {
                    for (int k = 0; k < colorModel.getChannelCount(); k++)
                    {
                        imageData.getSamples()[k][j * imageData.getFrame().getBlocksPerLine() * 8 + i] =
                        imageData.getSamples()[k][j * imageData.getFrame().getBlocksPerLine() * 8 + blockRegion.getRight() - 1];
                    }
                }
            }
            // pad the remaining rows with copies of the last row
            for (int j = blockRegion.getBottom(); j < imageData.getFrame().getBlocksPerColumn() * 8; j++)
            {
                for (int i = 0; i < colorModel.getChannelCount(); i++)
                {
                    // Copies a whole padded row, including the columns filled above, so the column
                    // padding must run first; a bottom edge of 13 with two blocks per column
                    // copies row 12 into rows 13 to 15.
                    System.arraycopy(
                        imageData.getSamples()[i], (blockRegion.getBottom() - 1) * 8 * imageData.getFrame().getBlocksPerLine(),
                        imageData.getSamples()[i], j * 8 * imageData.getFrame().getBlocksPerLine(),
                        8 * imageData.getFrame().getBlocksPerLine());
                }
            }
            flushComponent();
        }
    }

    /**
     * Writes each table as its own call, then the frame header, then the encoded data, in that
     * order.
     */
    private void flushComponent()
    {
        for (TableReader table : imageData.getFrame().getTableSet().getItems())
        {
            TableReader.write(output, new TableReader[]{table});
        }
        FrameHeader.write(output, imageData.getFrame().getFrameHeader());
        imageData.encode(output);
    }
}
