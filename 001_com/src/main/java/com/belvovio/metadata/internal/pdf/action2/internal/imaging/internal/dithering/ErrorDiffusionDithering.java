/*
 * Dithers an image by error diffusion, working row by row across process calls. Rows arrive as
 * regions, are held in two padded row arrays and are quantised with diffuseErrors, which pushes
 * each pixel's colour error into the pixels to its right and below. Quantised rows go into a pixel
 * buffer that initBuffer creates once. emitRow and flushBuffer then forward the buffer to the next
 * processor in blocks of rows or in row chunks, through emitRegion. rowPhase, rowsBuffered and
 * bufferBounds are fields, so regions must arrive top to bottom for the computed row numbers to
 * line up.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.pdf.action2.internal.colors.Palette;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.Point2;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.system.Disposable;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.arrays.IntArray;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.Array2D;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.LazyBuffer;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixels.PixelLimits;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.errors.InvalidDataException2;

import java.util.Iterator;

class ErrorDiffusionDithering extends Dithering {
    /**
     * Despite their names, these hold ARGB pixels: the row being quantised and the row below it,
     * each with error already added. They swap after every emitted row.
     */
    private int[] errorCurrent;
    private int[] errorNext;
    private final int[] paletteArgb;
    /**
     * 0 before any row has been loaded, 1 after the first, and 2 or more once every pass has two
     * rows to diffuse.
     */
    private int rowPhase;
    private PixelBuffer buffer;
    private Rectangle2 bufferBounds;
    /**
     * Either the raw palette or the cached matcher, depending on the memory scope chosen in
     * initBuffer.
     */
    private Palette matcher;
    /**
     * Number of rows copied into the buffer since its last flush; only the full-width path of
     * emitRow uses it.
     */
    private int rowsBuffered;

    ErrorDiffusionDithering(int width, int height, Rectangle2 bounds, int bpp, Palette palette,
                            PixelProcessor next,
            boolean hasTransparentColor, int transparentColor, int replacementColor) {
        super(width, height, bpp, bounds, next, hasTransparentColor, transparentColor, replacementColor, palette);
        this.bufferBounds = new Rectangle2();
        // Index 0 and width+1 are padding cells, so the left and right neighbour writes in
        // diffuseErrors stay inside the array. They start as replacementColor and take on error
        // from the edge pixels.
        this.errorCurrent = new int[width + 2];
        this.errorNext = new int[width + 2];
        this.errorCurrent[0] = this.replacementColor;
        this.errorCurrent[width + 1] = this.replacementColor;
        this.errorNext[0] = this.replacementColor;
        this.errorNext[width + 1] = this.replacementColor;
        // Only the first getEntriesCount entries are copied, which is the range of indices that
        // getNearestColorIndex can return.
        this.paletteArgb = new int[this.palette.getEntriesCount()];
        System.arraycopy(this.palette.getArgb32Entries(), 0, this.paletteArgb, 0, this.palette.getEntriesCount());
    }

    @Override
    public void process(Rectangle2 region, int[] pixels, Point2 firstPixel, Point2 lastPixel) {
        initBuffer();
        int width = region.getWidth();
        int numToProcess = width * region.getHeight();
        // A positive pixel limit smaller than the region ends processing with OutOfMemoryError
        // before any row is touched.
        if ((PixelLimits.getMaxPixels() > 0) && (numToProcess > PixelLimits.getMaxPixels())) {
            throw new OutOfMemoryError();
        }

        int step = MathUtils.chunkSize(getWidth(), width);
        int top = region.getTop();
        int left = region.getLeft();
        // Rows are only quantised once a region reaches the image's right edge. Narrower regions
        // just fill their span of the current row array.
        boolean isFinal = region.getRight() == getWidth();
        boolean isBottom = false;
        int i = 0;
        // When isBottom is true, the loop makes one more pass after the input runs out, to supply
        // a padding row below the last real row.
        while ((i < numToProcess) || isBottom) {
            int[] currentErr = errorNext;
            if (rowPhase == 0)
                currentErr = errorCurrent;
            // The padding row is filled with replacementColor instead of input, so the last real
            // row can be diffused and emitted.
            if (isBottom) {
                int errorLength = getWidth();
                for (int m = 1; m < errorLength; m++)
                    currentErr[m] = replacementColor;
            } else
                System.arraycopy(pixels, i, currentErr, left + 1, step);
            // i advances even on a padding pass, which keeps the y computed below consistent.
            i += step;
            if (!isFinal)
                continue;
            rowPhase++;
            if (rowPhase <= 1) {
                // With top 0 and a full-width step, after the first pass i equals width, so
                // loadedRow is 0. If that is already the last row of the bounds or image, the next
                // pass pads.
                int loadedRow = top + i / width - 1;
                isBottom = (loadedRow == bounds.getBottom() - 1) || (loadedRow == getHeight() - 1);
                continue;
            }

            // Needs both rows loaded, so it first runs on the second pass.
            diffuseErrors(errorCurrent, errorNext);
            // The emitted row is the one before the row just loaded. For example, top 0 on the
            // second pass gives i = 2·width and y = 0.
            int y = top + i / width - 2;
            emitRow(y);
            // The last row of the bounds or image ends the loop, so no further padding passes run.
            if ((y == bounds.getBottom() - 1) || (y == getHeight() - 1))
                break;

            // The row below becomes current, and its old array is reused for the next load.
            int[] buffer = errorCurrent;
            errorCurrent = errorNext;
            errorNext = buffer;
            // When y is the second-to-last row of the image or bounds, the next pass reads no
            // input and uses padding instead.
            isBottom = (y == getHeight() - 2) || (y == bounds.getBottom() - 2);
        }

        // Sends rows still held in the buffer, which matters once the buffer height has been
        // trimmed to the rows left at the bottom.
        flushBuffer();
    }

    @Override
    protected void releaseManagedResources() {
        // Only a disposable buffer is released and cleared; other buffer types are left for the
        // garbage collector.
        if (buffer instanceof Disposable) {
            ((Disposable) buffer).dispose();
            buffer = null;
        }

        super.releaseManagedResources();
    }

    private void initBuffer() {
        // Runs once; later process calls reuse the same buffer and bounds.
        if (buffer != null)
            return;
        // A limited scope gets a buffer shaped like the bounds and uses the uncached palette.
        if (getPixelFormat().isLimited()) {
            buffer = getPixelFormat().createBuffer(bounds);
            bounds.CloneTo(bufferBounds);
            matcher = palette;
        } else {
            // The allocator may return fewer rows or columns than requested. Nothing usable at all
            // is treated as fatal.
            Array2D mem = AllocatorFactory.get(0).allocate(int.class, bounds.getWidth(), bounds.getHeight());
            if ((mem.getHeight() < 1) || (mem.getWidth() < 1)) {
                throw new InvalidDataException2("Cannot allocate buffer. Fatal exception.");
            }
            buffer = new IntArray(mem.getArray());
            // bufferBounds takes the allocated size, and emitRow compares its width with the
            // bounds width to choose a path.
            bufferBounds = new Rectangle2(bounds.getX(), bounds.getY(), mem.getWidth(), mem.getHeight());
            matcher = colorMatcher;
        }
    }

    private void emitRow(int y) {
        Rectangle2 scanline = new Rectangle2(0, y, getWidth(), 1);
        // Rows outside the bounds are quantised but never emitted.
        Rectangle2 line = Rectangle2.intersect(bounds, scanline);
        if ((line.getWidth() <= 0) || (line.getHeight() <= 0))
            return;

        if (bufferBounds.getWidth() == bounds.getWidth()) {
            // Flushing before the copy means a buffer filled by this row is only sent on the next
            // emitRow call or the final flush.
            flushBuffer();
            int offset = rowsBuffered * bufferBounds.getWidth();
            // The +1 skips padding cell 0 of the row array.
            int from = bounds.getLeft() + 1;
            int length = bufferBounds.getWidth();
            IntBuffer2.copyFromIntArray(errorCurrent, from, buffer, offset, length);
            rowsBuffered++;
        } else {
            // The buffer is narrower than the bounds, so the row goes out in pieces of at most the
            // buffer width. Each piece is copied to the buffer start and sent at once as a one-row
            // region.
            int left = bounds.getLeft();
            int right = bounds.getRight();
            int step = bufferBounds.getWidth();
            int chunk = MathUtils.chunkSize(right - left, step);
            while (chunk > 0) {
                IntBuffer2.copyFromIntArray(errorCurrent, left + 1L, buffer, 0L, chunk);
                emitRegion(new Rectangle2(left, bufferBounds.getTop(), chunk, 1));
                left += chunk;
                chunk = MathUtils.chunkSize(right - left, step);
            }

            // Moves the one-row window down, so the next row's regions carry the next y.
            bufferBounds.offset(0, 1);
        }
    }

    private void flushBuffer() {
        // Sends the buffer only once it is full. With bounds 10 rows high and a 4-row buffer, rows
        // 0–3 go out, then 4–7, and the window then moves to top 8 and is trimmed to 2 rows. Rows
        // 8 and 9 then fill it and go out in the final flush.
        if (rowsBuffered > bufferBounds.getHeight() - 1) {
            emitRegion(new Rectangle2(bounds.getLeft(), bufferBounds.getTop(), bufferBounds.getWidth(),
                    bufferBounds.getHeight()));
            bufferBounds.offset(0, rowsBuffered);
            // Keeps the last block from reaching below the bounds.
            if (bufferBounds.getBottom() > bounds.getBottom()) {
                Rectangle2.fromLeftTopRightBottom(bufferBounds.getLeft(), bufferBounds.getTop(), bufferBounds.getRight(),
                        bounds.getBottom())
                        .CloneTo(bufferBounds);
            }

            rowsBuffered = 0;
        }
    }

    private void emitRegion(Rectangle2 region) {
        // A lazy buffer is sent tile by tile: each tile is clipped to the region, and only
        // non-empty overlaps are passed on with their own pixel arrays.
        if (ValueConverter.isInstanceOf(buffer, LazyBuffer.class)) {
            Iterator enumerator = ((IntBuffer2) buffer).getRegions(true).iterator();
            try {
                while (enumerator.hasNext()) {
                    BufferSegment tile = (BufferSegment) enumerator.next();
                    Rectangle2 iregion = Rectangle2.intersect(tile.bounds, region);
                    if (iregion.isEmpty())
                        continue;
                    next.process(iregion, tile.getInts(), iregion.getLocation(),
                            new Point2(iregion.getRight(), iregion.getBottom()));
                }
            } finally {
                // The enumerator is disposed even if a downstream process call throws.
                if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
        } else if (ValueConverter.isInstanceOf(buffer, IntArray.class)) {
            // A plain array buffer is passed on whole, with the requested region.
            next.process(region,
                    (int[]) buffer.getArray(), region.getLocation(),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }

    // Spreads the quantisation error to the neighbours with weights 7/16, 3/16, 5/16 and 1/16.
    private void diffuseErrors(int[] errorCurrent, int[] errorNext) {
        // i runs from 1 to width, so every real pixel is visited, and i+1 reaches the right
        // padding cell.
        int totalPixels = getWidth() + 1;
        for (int i = 1; i < totalPixels; i++) {
            int pixel = errorCurrent[i];
            int pixelRight = errorCurrent[i + 1];
            int pixelBottomLeft = errorNext[i - 1];
            int pixelBottom = errorNext[i];
            int pixelBottomRight = errorNext[i + 1];
            // A pixel is skipped if it or any of its four targets is the transparent colour, so
            // transparent pixels are never quantised and never take on error.
            if (hasTransparentIndex && ((pixel == transparentColor)
                    || (pixelRight == transparentColor)
                    || (pixelBottomLeft == transparentColor)
                    || (pixelBottom == transparentColor)
                    || (pixelBottomRight == transparentColor))) {
                continue;
            }

            int mappedColor = matcher.getNearestColorIndex(pixel);
            int color = paletteArgb[mappedColor];
            int transparent = mapTransparent(color);
            int r = pixel >> 16 & 255;
            int g = pixel >> 8 & 255;
            int b = pixel & 255;
            int rMapped = transparent >> 16 & 255;
            int gMapped = transparent >> 8 & 255;
            int bMapped = transparent & 255;
            // Each channel error is one sixteenth of the difference. For example, red 200 matched
            // to 255 gives −3.4375, and a right neighbour with red 100 becomes (int)(100 −
            // 24.0625) = 75.
            double rError = (double) (r - rMapped) / 16;
            double gError = (double) (g - gMapped)/ 16;
            double error = (double) (b - bMapped) / 16;
            // The current pixel is replaced by its quantised colour. The next iteration reads
            // errorCurrent[i+1], which already holds the error added here.
            errorCurrent[i] = transparent;
            // Neighbours are rebuilt with alpha forced to 0xff, so the original alpha of the
            // receiving pixels is lost. Each channel is clamped, and mapTransparent is applied
            // again.
            errorCurrent[i + 1] = mapTransparent(0xff000000 | clamp((int) ((pixelRight >> 16 & 255) + 7 * rError))
                    << 16 | clamp((int) ((pixelRight >> 8 & 255) + 7 * gError)) << 8 |
                    clamp((int) ((pixelRight & 255) + 7 * error)));
            errorNext[i - 1] = mapTransparent(0xff000000 | clamp((int) ((pixelBottomLeft >> 16 & 255) + 3 * rError))
                    << 16 | clamp((int) ((pixelBottomLeft >> 8 & 255) + 3 * gError)) << 8 |
                            clamp((int) ((pixelBottomLeft & 255) + 3 * error)));
            errorNext[i] = mapTransparent(0xff000000 | clamp((int) ((pixelBottom >> 16 & 255) + 5 * rError)) << 16 |
                    clamp((int) ((pixelBottom >> 8 & 255) + 5 * gError)) << 8 |
                            clamp((int) ((pixelBottom & 255) + 5 * error)));
            errorNext[i + 1] =
                    mapTransparent(0xff000000 | clamp((int) ((pixelBottomRight >> 16 & 255) + 1 * rError)) <<
                    16 | clamp((int) ((pixelBottomRight >> 8 & 255) + 1 * gError)) << 8 |
                            clamp((int) ((pixelBottomRight & 255) + 1 * error)));
        }
    }

    /**
     * Keeps a channel in 0–255 after error is added. The int cast has already truncated toward
     * zero.
     */
    private static int clamp(int value) {
        return value > 255 ? 255 : Math.max(value, 0);
    }
}
