/*
 * Dithers pixels row by row with error diffusion: each pixel becomes its nearest palette color,
 * and the per-channel difference is spread to its right neighbour and to three pixels of the next
 * row. dither copies incoming rows into two padded error rows, diffuses once two rows are loaded,
 * and passes each finished row to processBlock. processBlock either sends the row straight
 * downstream in tiles or gathers it into outputBuffer, and flushPending sends a gathered band once
 * it is full. Rows must arrive top to bottom, because rowCounter and the error rows carry state
 * between calls.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.dithering;

import com.belvovio.metadata.internal.imaging.core.lib.internal.arrays2.ArrayCopier;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.PixelSink;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer2;

public class ErrorDiffusionDitherer extends Ditherer {
    private final PixelSink sink;
    /**
     * Staging buffer sized from the source bounds. Finished rows are gathered here before being
     * sent downstream.
     */
    private final int[] outputBuffer;
    /**
     * Each error row holds one image row plus one padding entry at each end (width + 2), so
     * columns 0 and width + 1 absorb error at the edges. Image column x sits at index x + 1.
     */
    private final int[] currentErrors;
    private final int[] nextErrors;
    private final int[] paletteColors;
    /**
     * Number of rows gathered in outputBuffer since the last flush.
     */
    private int pendingRows;
    /**
     * Rectangle of the band being gathered. Its top moves down each time rows are sent.
     */
    private ByteSink pendingBuffer = new ByteSink();
    /**
     * Count of complete rows seen. While it is 0 the next row goes into currentErrors; after that
     * rows go into nextErrors.
     */
    private int rowCounter;

    public ErrorDiffusionDitherer(int width, int height, ByteSink source, int bits, ColorConverter palette, PixelSink sink, boolean useTransparency, int initialTransparent, int transparentReplacement) {
        super(width, height, bits, source.copy(), sink, useTransparency, initialTransparent, transparentReplacement, palette);

        this.sink = sink;
        this.currentErrors = new int[width + 2];
        this.nextErrors = new int[width + 2];
        final PixelBuffer2 descriptor = ColorUtils.wrapPixels(source.copy());
        // Empty source bounds throw.
        if (descriptor.getBounds().getHeight() < 1 || descriptor.getBounds().getWidth() < 1) {
            throw new ImageDecodeException("Cannot allocate buffer. Fatal exception.");
        }

        this.outputBuffer = descriptor.getPixels();
        descriptor.getBounds().copyTo(this.pendingBuffer);
        this.paletteColors = new int[this.palette.getCount()];
        // Offsets and lengths given to ArrayCopier.copy, here and below, are shifted left by 2,
        // which is four times the int count.
        ArrayCopier.copy(SystemArray.wrap(this.palette.getColors()), 0, SystemArray.wrap(this.paletteColors), 0, this.palette.getCount() << 2);
    }

    public PixelSink getSink() {
        return this.sink;
    }

    @Override
    public void dither(ByteSink region, int[] buffer, PixelBuffer descriptor, PixelBuffer destination) {
        int position = 0;
        final int maxWidth = region.getWidth();
        final int maxHeight = region.getHeight();
        int bottom = region.getTop();
        int left = region.getLeft();
        // A row counts as complete only when the region reaches the image's right edge. A narrower
        // region only fills part of the row.
        boolean hasRightNeighbour = region.getRight() == getWidth();

        // processedAll keeps the loop running one extra pass after the last real row is loaded.
        // That pass feeds in a padding row so the last row is still diffused and emitted.
        for (boolean processedAll = false; position < maxWidth * maxHeight || processedAll; ) {
            int pixelCount = MathUtils.min(getWidth(), maxWidth);
            int[] errorBuffer = this.nextErrors;
            if (this.rowCounter == 0) {
                errorBuffer = this.currentErrors;
            }

            if (processedAll) {
                for (int index = 0; index < errorBuffer.length; index++) {
                    // The padding row below the last real row is filled with replacementColor.
                    errorBuffer[index] = this.replacementColor;
                }
            } else {
                errorBuffer[0] = this.replacementColor;
                errorBuffer[getWidth() + 1] = this.replacementColor;
                // Copies one row of the region into the error row starting at index left + 1,
                // leaving the two padding slots set just above.
                ArrayCopier.copy(SystemArray.wrap(buffer), position << 2, SystemArray.wrap(errorBuffer), (left + 1) << 2, pixelCount << 2);
            }

            position += pixelCount;
            if (!hasRightNeighbour) {
                continue;
            }

            this.rowCounter++;

            // With only one row loaded there is nothing to diffuse yet. If that row is already the
            // last one, the next pass adds the padding row.
            if (this.rowCounter < 2) {
                final int loadedRow = position / maxWidth - 1 + bottom;
                processedAll = loadedRow == this.buffer.getBottom() - 1 || loadedRow == this.getHeight() - 1;
                continue;
            }

            this.diffuseErrors(this.currentErrors, this.nextErrors);
            // Example: width 4 and region top 0. After row 0, position is 4 and rowCounter is 1.
            // After row 1, position is 8, so targetRow = 8 / 4 - 2 + 0 = 0, the row just diffused
            // in currentErrors.
            final int targetRow = position / maxWidth - 2 + bottom;
            this.processBlock(targetRow);
            // Stops after the last row of the working area or of the image.
            if (targetRow == this.buffer.getBottom() - 1 || targetRow == this.getHeight() - 1) {
                break;
            }

            // The next row becomes the current row and keeps the error already pushed into it.
            SystemArray.copyArray(SystemArray.wrap(this.nextErrors), SystemArray.wrap(this.currentErrors), this.currentErrors.length);
            processedAll = targetRow == this.getHeight() - 2 || targetRow == this.buffer.getBottom() - 2;
        }

        // Sends the gathered band only if it is full; a partly filled band waits for later calls.
        this.flushPending();
    }

    /**
     * Emits currentErrors as image row rowIndex. Rows outside the working area are dropped.
     */
    private void processBlock(int rowIndex) {
        final ByteSink block = new ByteSink(0, rowIndex, this.getWidth(), 1);
        final ByteSink intersection = ByteSink.intersect(this.buffer.copy(), block.copy()).copy();
        if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
            return;
        }

        // When the band width differs from the working area width, the row is cut into tiles of at
        // most band width, and each tile is sent to the sink at once. For example, a working area
        // from 0 to 10 with band width 4 gives tiles of 4, 4 and 2.
        if (this.pendingBuffer.getWidth() != this.buffer.getWidth()) {
            int workingOffset = this.buffer.getLeft();
            final int workingWidth = this.buffer.getRight();
            final int chunkWidth = this.pendingBuffer.getWidth();
            int span = MathUtils.min(workingWidth - workingOffset, chunkWidth);
            for (; span > 0; span = MathUtils.min(workingWidth - workingOffset, chunkWidth)) {
                ArrayCopier.copy(SystemArray.wrap(this.currentErrors), (workingOffset + 1) << 2, SystemArray.wrap(this.outputBuffer), 0, span << 2);
                final ByteSink tile = new ByteSink(workingOffset, this.pendingBuffer.getTop(), span, 1);
                this.sink.dither(tile.copy(), this.outputBuffer, tile.getLocation().copy(), new PixelBuffer(tile.getRight(), tile.getBottom()));
                workingOffset += span;
            }

            // Only the band's top moves on this path; pendingRows stays unchanged.
            this.pendingBuffer.offset(0, 1);
            return;
        }

        // A full band is sent first, so the row is appended at pendingRows * band width in a band
        // that has room.
        this.flushPending();
        final int destinationOffset = this.pendingRows * this.pendingBuffer.getWidth();
        final int copyWidth = this.buffer.getLeft() + 1;
        final int copyLength = this.pendingBuffer.getWidth();
        ArrayCopier.copy(SystemArray.wrap(this.currentErrors), copyWidth << 2, SystemArray.wrap(this.outputBuffer), destinationOffset << 2, copyLength << 2);
        this.pendingRows++;
    }

    /**
     * Does nothing until pendingRows reaches the band height. It then sends the band, moves the
     * band down by the rows sent and clips its bottom to the working area, so the final band is no
     * taller than the rows left.
     */
    private void flushPending() {
        if (this.pendingRows < this.pendingBuffer.getHeight()) {
            return;
        }

        final ByteSink chunk = new ByteSink(this.buffer.getLeft(), this.pendingBuffer.getTop(), this.pendingBuffer.getWidth(), this.pendingBuffer.getHeight());
        this.sink.dither(chunk.copy(), this.outputBuffer, chunk.getLocation().copy(), new PixelBuffer(this.pendingBuffer.getRight(), this.pendingBuffer.getBottom()));
        this.pendingBuffer.offset(0, this.pendingRows);
        if (this.pendingBuffer.getBottom() > this.buffer.getBottom()) {
            // Example: a band with top 8 and height 4, against a working area bottom of 10, is
            // trimmed to height 2.
            ByteSink.fromLTRB(this.pendingBuffer.getLeft(), this.pendingBuffer.getTop(), this.pendingBuffer.getRight(), this.buffer.getBottom()).copyTo(this.pendingBuffer);
        }

        this.pendingRows = 0;
    }

    // Spreads the quantization error to neighbours with weights 7/16, 3/16, 5/16 and 1/16.
    private void diffuseErrors(int[] current, int[] next) {
        // Columns are walked left to right, so the share pushed into current[column + 1] is read
        // as topCenter on the next step.
        for (int column = 1; column < this.getWidth() + 1; column++) {
            final int topCenter = current[column];
            final int topRight = current[column + 1];
            final int bottomLeft = next[column - 1];
            final int bottomCenter = next[column];
            final int bottomRight = next[column + 1];
            boolean transparent = false;
            // If any of the five pixels is transparent, this column keeps its value and spreads no
            // error.
            if (this.useTransparency) {
                transparent = topCenter == this.transparentKey || topRight == this.transparentKey || bottomLeft == this.transparentKey || bottomCenter == this.transparentKey || bottomRight == this.transparentKey;
            }

            if (transparent) {
                continue;
            }

            int paletteIndex = this.colorIndexer.getNearestIndex(topCenter);
            int paletteColor = this.paletteColors[paletteIndex];
            paletteColor = this.mapTransparent(paletteColor);
            int paletteRed = (paletteColor >> 16) & 255;
            int paletteGreen = (paletteColor >> 8) & 255;
            int paletteBlue = paletteColor & 255;
            int originalRed = (topCenter >> 16) & 255;
            int originalGreen = (topCenter >> 8) & 255;
            int originalBlue = topCenter & 255;
            // The errors are already divided by 16, so each neighbour adds its weight times the
            // error. Example: red 200 quantized to 255 gives -55 / 16 = -3.4375, and a right
            // neighbour with red 100 becomes 100 + 7 * -3.4375 ≈ 75.9 before rounding and
            // clamping.
            double redError = (originalRed - paletteRed) / 16.0;
            double greenError = (originalGreen - paletteGreen) / 16.0;
            double blueError = (originalBlue - paletteBlue) / 16.0;
            current[column] = paletteColor;
            // Each channel is clamped to 0..255 and alpha is forced to opaque.
            paletteColor = 0xFF000000 | (this.clamp255(Arithmetic.roundToInt((topRight >> 16 & 255) + 7 * redError, 14)) << 16) | (this.clamp255(Arithmetic.roundToInt((topRight >> 8 & 255) + 7 * greenError, 14)) << 8) | this.clamp255(Arithmetic.roundToInt((topRight & 255) + 7 * blueError, 14));
            current[column + 1] = this.mapTransparent(paletteColor);
            paletteColor = 0xFF000000 | (this.clamp255(Arithmetic.roundToInt((bottomLeft >> 16 & 255) + 3 * redError, 14)) << 16) | (this.clamp255(Arithmetic.roundToInt((bottomLeft >> 8 & 255) + 3 * greenError, 14)) << 8) | this.clamp255(Arithmetic.roundToInt((bottomLeft & 255) + 3 * blueError, 14));
            next[column - 1] = this.mapTransparent(paletteColor);
            paletteColor = 0xFF000000 | (this.clamp255(Arithmetic.roundToInt((bottomCenter >> 16 & 255) + 5 * redError, 14)) << 16) | (this.clamp255(Arithmetic.roundToInt((bottomCenter >> 8 & 255) + 5 * greenError, 14)) << 8) | this.clamp255(Arithmetic.roundToInt((bottomCenter & 255) + 5 * blueError, 14));
            next[column] = this.mapTransparent(paletteColor);
            paletteColor = 0xFF000000 | (this.clamp255(Arithmetic.roundToInt((bottomRight >> 16 & 255) + redError, 14)) << 16) | (this.clamp255(Arithmetic.roundToInt((bottomRight >> 8 & 255) + greenError, 14)) << 8) | this.clamp255(Arithmetic.roundToInt((bottomRight & 255) + blueError, 14));
            next[column + 1] = this.mapTransparent(paletteColor);
        }
    }

    /**
     * Keeps a channel in 0..255; for example, 270 becomes 255 and -5 becomes 0.
     */
    private int clamp255(int value) {
        return MathUtils.max(0, MathUtils.min(255, value));
    }
}
