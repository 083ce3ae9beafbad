/*
 * Nearest-neighbour resampler for pixels packed as longs, which is itself a CellAddressFormatter
 * so it can sit in a chain of long-pixel sinks. Only the long[] overload of resample does work: it
 * maps the incoming rectangle to output bounds, tiles them with allocator blocks, picks one source
 * pixel per output pixel, and forwards each block with its position to the downstream formatter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.streams2.CellAddressFormatter;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.buffers.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.i.internal.buffers.ArrayBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;

public class LongResampler extends ResamplerBase implements CellAddressFormatter {
    public LongResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                             CellAddressFormatter subsampler, ImageOptions bufferFactory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, subsampler, bufferFactory);
    }
    /**
     * The int[] form belongs to the sink contract, but this class handles only 64-bit pixels, so
     * calls to it throw.
     */
    @Override
    public void resample(Rectangle2 sourceRect, int[] addr, Point2 loc, Point2 rb) {
        throw new NotSupportedException2();
    }

    @Override
    public final void resample(Rectangle2 sourceRect, long[] addr, Point2 loc, Point2 rb) {
        Rectangle2 bounds = mapToSourceRect(sourceRect);
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
            return;

        double xscale = getInverseScaleX();
        double yscale = getInverseScaleY();
        int left = bounds.getLeft();
        int top = bounds.getTop();
        // The block is a long array to match addr; when it is smaller than the bounds, the loop
        // covers them piece by piece and stops once complete reaches width times height.
        ArrayBlock block = ArrayAllocator.forType(0).allocate(long.class, bounds.getWidth(), bounds.getHeight());
        int complete = 0;
        int totalCount = bounds.getWidth() * bounds.getHeight();
        int bufferWidth = sourceRect.getWidth();
        int blockWidth = block.getWidth();
        int blockHeight = block.getHeight();
        int blockX = 0;
        int blockY = 0;
        // Cast back to the formatter type that the constructor accepted as the downstream sink.
        CellAddressFormatter subsampler = (CellAddressFormatter) getSourceSampler();
        // Rows in the block array are spaced by the block width.
        int stride = blockWidth;

        while (complete < totalCount) {
            if (left + blockX + blockWidth > bounds.getRight())
                blockWidth = blockWidth - ((left + blockX + blockWidth) - bounds.getRight());

            if (top + blockY + blockHeight > bounds.getBottom())
                blockHeight = blockHeight - ((top + blockY + blockHeight) - bounds.getBottom());

            int offsetSrc = 0;
            long[] array = (long[]) block.getArray();
            // nearest source pixel for each target pixel
            for (int y = 0; y < blockHeight; y++) {
                for (int x = 0; x < blockWidth; x++) {
                    // Each output pixel takes the source pixel under its centre: with inverse
                    // scale 4 and output row 1, y maps to 4 * 1.5 = 6, source row 6; both
                    // coordinates are made relative to sourceRect before indexing addr.
                    array[x + offsetSrc] = addr[ObjectConverter.doubleToInt(xscale * (x + left + blockX + 0.5d)) -
                            sourceRect.getLeft() + (ObjectConverter.doubleToInt(yscale * (y + top + blockY + 0.5d)) - sourceRect.getTop()) * bufferWidth];
                }
                offsetSrc += stride;
            }

            Rectangle2 blkBounds = new Rectangle2(left + blockX, top + blockY, blockWidth, blockHeight);
            subsampler.resample(blkBounds, array, blkBounds.toPoint(), new Point2(blkBounds.getRight(), blkBounds.getBottom()));
            complete = complete + (blockWidth * blockHeight);
            // After a multi-row block the walk moves down by its height; after a single-row block
            // it moves right, and past the last column it returns to column 0 one row lower with
            // the unclipped width.
            if (blockHeight > 1) {
                blockY += blockHeight;
            } else {
                blockX += blockWidth;
                if (blockX >= bounds.getWidth()) {
                    blockX = 0;
                    blockY += 1;
                    blockWidth = block.getWidth();
                }
            }
        }

        getBufferFactory().purgeCaches();
    }
}
