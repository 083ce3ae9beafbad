/*
 * Applies Floyd–Steinberg error diffusion to pixel blocks that arrive in row order and streams the
 * quantized rows on to the wrapped loader. process copies each incoming row into one of two padded
 * working rows. Once two rows are present, diffuseError quantizes the upper row and pushes its
 * error into the lower one, and processRow sends the finished upper row out. A row can only be
 * finished after the next row arrives, so output lags input by one row. The working rows and
 * rowCounter persist across calls, carrying that lag from one block to the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.BufferFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.PixelBuffer;

class FloydSteinbergDitherer extends Ditherer {
    private final int[] paletteArgb;
    private final int[] outputBuffer;
    /**
     * Working rows hold width + 2 entries: index 0 and width + 1 are padding, so pixel x sits at
     * index x + 1 and each end pixel still has both neighbours.
     */
    private final int[] errorRow;
    private final int[] nextErrorRow;
    private final IPartialArgb32PixelLoader loader;
    /**
     * pendingRegion is the image area outputBuffer stands for and pendingRows counts its filled
     * rows; rowCounter counts rows loaded since construction and is never reset.
     */
    private Rectangle pendingRegion = new Rectangle();
    private int pendingRows;
    private int rowCounter;

    public FloydSteinbergDitherer(int w, int h, Rectangle bounds, int bitsPerPixel, IColorPalette colorPalette,
                                  IPartialArgb32PixelLoader loader, boolean transparencyEnabled, int transparentColor,
                                  int replacementColor) {
        super(w, h, bitsPerPixel, bounds.Clone(), loader, transparencyEnabled, transparentColor, replacementColor,
                colorPalette);
        this.loader = loader;
        long bufferSize1 = w + 2;
        this.errorRow = new int[(int) bufferSize1];
        this.nextErrorRow  = new int[(int) bufferSize1];
        PixelBuffer buffer = BufferFactory.create(bounds.Clone());
        if ((buffer.getBounds().getHeight() < 1) || (buffer.getBounds().getWidth() < 1)) {
            throw new FrameworkException("Cannot allocate_internalized buffer. Fatal exception.");
        }

        this.outputBuffer = buffer.getBuffer();
        buffer.getBounds().CloneTo(this.pendingRegion);
        this.paletteArgb = new int[(int) palette.getEntriesCount()];
        // ArrayCopier offsets and lengths here and below are scaled by four with << 2, matching
        // four bytes per ARGB int.
        ArrayCopier.copy(SystemArray.wrap(palette.getArgb32Entries()), 0,
                SystemArray.wrap((this.paletteArgb)), 0,
                (int) palette.getEntriesCount() << 2);
    }

    @Override
    public void process(Rectangle bounds, int[] buffer, Point startPoint, Point endPoint) {
        int offset = 0;
        int totalPixels = bounds.getWidth() * bounds.getHeight();
        int rowToWriteToOutput = bounds.getTop();
        int startPosInRow = bounds.getLeft();
        boolean isTwoRowsAvailable = false;
        // When the block stops short of the image's right edge, the loop only copies rows and
        // skips the counting, diffusion and output steps below.
        boolean isFullRowAvailiable = bounds.getRight() == getWidth();

        while (offset < totalPixels || isTwoRowsAvailable) {
            int count = MathUtils.min(getWidth(), bounds.getWidth());
            int[] targetRow = this.nextErrorRow;

            if (rowCounter == 0) {
                targetRow = this.errorRow;
            }

            // With no further input row, a row filled with the replacement colour stands in below,
            // so the last real row can still be diffused and written.
            if (isTwoRowsAvailable) {
                for (int j = 0; j < targetRow.length; j++) {
                    targetRow[j] = this.transparentReplacement;
                }
            } else {
                targetRow[0] = this.transparentReplacement;
                targetRow[(int) getWidth() + 1] = this.transparentReplacement;
                ArrayCopier.copy(SystemArray.wrap(buffer), offset << 2, SystemArray.wrap((targetRow)),
                        startPosInRow + 1 << 2, count << 2);
            }

            offset += count;
            if (!isFullRowAvailiable) {
                continue;
            }

            rowCounter++;

            if (rowCounter < 2) {
                // A lone row has no input row after it, so it gets the extra pass as well.
                int loadedRow = (offset / bounds.getWidth()) - 1 + bounds.getTop();
                // For example, with block top 10 and width 100, the first row gives offset 100 and
                // loadedRow 100/100 - 1 + 10 = 10.
                isTwoRowsAvailable = loadedRow == this.bounds.getBottom() - 1 || loadedRow == this.getHeight() - 1;
                continue;
            }

            // The written row trails offset by two rows: with block top 10 and width 100, offset
            // 200 gives row 10; at the start of a later block with top 3, offset 100 gives row 2,
            // the previous block's last row.
            diffuseError(this.errorRow, this.nextErrorRow);
            rowToWriteToOutput = (offset / bounds.getWidth()) - 2 + bounds.getTop();
            processRow(rowToWriteToOutput);

            // Once the last row of the region or image is written, the loop ends even if pixels
            // remain.
            if (rowToWriteToOutput == this.bounds.getBottom() - 1 || rowToWriteToOutput == this.getHeight() - 1) {
                break;
            }

            SystemArray.copy(SystemArray.wrap(this.nextErrorRow), SystemArray.wrap((this.errorRow)), this.errorRow.length);
            // After the second-to-last row of the bounds or image is written, the last row waits in
            // errorRow with no input row after it.
            isTwoRowsAvailable = (rowToWriteToOutput == (this.getHeight() - 2))
                    || (rowToWriteToOutput == (this.bounds.getBottom() - 2));
        }

        // Only a full batch goes out here; a partly filled one waits until it fills.
        flushPending();
    }

    /**
     * Here bounds is the field. Rows outside the region are skipped; a full-width buffer batches
     * the finished row, otherwise the row goes straight to the loader in pieces.
     */
    private void processRow(int rowToWriteToOutput) {
        Rectangle rowRect = new Rectangle(0, rowToWriteToOutput, getWidth(), 1);
        Rectangle rectIntersect = Rectangle.intersect(bounds.Clone(), rowRect.Clone()).Clone();

        if ((rectIntersect.getWidth() <= 0) || (rectIntersect.getHeight() <= 0)) {
            return;
        }

        // flushPending first empties the buffer if it is full, then the row is copied in at row
        // pendingRows.
        if (pendingRegion.getWidth() == bounds.getWidth()) {
            flushPending();

            {
                int to = pendingRows * pendingRegion.getWidth();
                int from = bounds.getLeft() + 1;
                int length = pendingRegion.getWidth();
                ArrayCopier.copy(SystemArray.wrap(this.errorRow), from << 2, SystemArray.wrap((this.outputBuffer)),
                        to << 2, length << 2);
            }

            pendingRows++;
        } else {
            int left = bounds.getLeft();
            int right = bounds.getRight();
            int length = pendingRegion.getWidth();

            // For example, with a region 250 wide and a buffer 100 wide, the pieces are 100, 100
            // and 50, all at pendingRegion's top row, which then moves down one.
            for (int i = MathUtils.min(right - left, length); i > 0;
                                                                     i = MathUtils.min(right - left, length)) {
                ArrayCopier.copy(SystemArray.wrap(this.errorRow), left + 1 << 2, SystemArray.wrap((this.outputBuffer)), 0,
                        i << 2);
                {
                    Rectangle r = new Rectangle(left, pendingRegion.getTop(), i, 1);
                    loader.process(r.Clone(), this.outputBuffer, r.getLocation().Clone(),
                            new Point(r.getRight(), r.getBottom()));
                }
                left += i;
            }
            pendingRegion.offset(0, 1);
        }
    }

    private void flushPending() {
        // The region then moves down by the rows sent and its bottom is clipped to the region's:
        // with a 10-row region from row 0 and a 4-row buffer, rows 0–3 and 4–7 go out, then a
        // clipped 2-row batch for rows 8–9.
        if (pendingRows >= pendingRegion.getHeight()) {
            Rectangle result1 = new Rectangle(bounds.getLeft(), pendingRegion.getTop(),
                    pendingRegion.getWidth(), pendingRegion.getHeight());
            loader.process(result1.Clone(), this.outputBuffer, result1.getLocation().Clone(),
                    new Point(pendingRegion.getRight(), pendingRegion.getBottom()));

            pendingRegion.offset(0, pendingRows);
            if (pendingRegion.getBottom() > bounds.getBottom()) {
                Rectangle.fromLeftTopRightBottom(
                        pendingRegion.getLeft(),
                        pendingRegion.getTop(),
                        pendingRegion.getRight(),
                        bounds.getBottom()
                ).CloneTo(pendingRegion);
            }

            pendingRows = 0;
        }
    }

    // Spreads the quantization error of each pixel to its neighbours with weights 7/16, 3/16, 5/16 and 1/16.
    private void diffuseError(int[] errorRowCur, int[] errorRowNext) {
        for (int i = 1; i < getWidth() + 1; i++) {
            int old1 = errorRowCur[i];
            int old2 = errorRowCur[i+1];
            int old3 = errorRowNext[i-1];
            int old4 = errorRowNext[i];
            int old5 = errorRowNext[i+1];

            // If any of the five values equals the transparent key, this pixel and its neighbours
            // stay untouched, so no error crosses a transparent pixel.
            if (this.transparencyEnabled) {
                if (old1 == this.transparentKey || old2 == this.transparentKey || old3 == this.transparentKey
                    || old4 == this.transparentKey || old5 == this.transparentKey) {
                    continue;
                }
            }

            // The error is measured against the quantized colour after any transparent swap.
            int nearestColorIndex = this.paletteMatcher.getNearestColorIndex(old1);
            int neww = this.mapTransparent(this.paletteArgb[nearestColorIndex]);

            int neww_r = (neww >> 16) & 0xFF;
            int neww_g = (neww >> 8) & 0xFF;
            int neww_b = neww & 0xFF;
            int old1_r = (old1 >> 16) & 0xFF;
            int old1_g = (old1 >> 8) & 0xFF;
            int old1_b = old1 & 0xFF;

            // For example, red 32 mapped to red 0 gives an error of 2.0, adding 14 to the right, 6
            // below-left, 10 below and 2 below-right. Alpha is not carried, and each updated
            // neighbour becomes fully opaque.
            double re = (old1_r - neww_r) / 16.0;
            double ge = (old1_g - neww_g) / 16.0;
            double be = (old1_b - neww_b) / 16.0;

            // The updated right neighbour becomes old1 on the next step, and errorRowNext[i] and
            // [i + 1] are read again, so error accumulates along both rows.
            errorRowCur[i] = neww;
            {
                int r2 = (old2 >> 16) & 0xFF;
                int g2 = (old2 >> 8) & 0xFF;
                int b2 = old2 & 0xFF;
                r2 = TypeConverter.toInt32((r2 + (7.0 * re)));
                g2 = TypeConverter.toInt32((g2 + (7.0 * ge)));
                b2 = TypeConverter.toInt32((b2 + (7.0 * be)));

                r2 = clampChannel(r2);
                g2 = clampChannel(g2);
                b2 = clampChannel(b2);
                old2 = 0xFF000000 | (r2 << 16) | (g2 << 8) | b2;
                errorRowCur[i+1] = mapTransparent(old2);
            }

            old3 = clampChannel(TypeConverter.toInt32(((old3 >> 16) & 0xFF) + (3.0 * re))) << 16
                   | clampChannel(TypeConverter.toInt32(((old3 >> 8) & 0xFF) + (3.0 * ge))) << 8
                   | clampChannel(TypeConverter.toInt32(((old3 >> 0) & 0xFF) + (3.0 * be)));
            old3 = mapTransparent(old3 | 0xFF000000);

            old4 = clampChannel(TypeConverter.toInt32(((old4 >> 16) & 0xFF) + (5.0 * re))) << 16
                   | clampChannel(TypeConverter.toInt32(((old4 >> 8) & 0xFF) + (5.0 * ge))) << 8
                   | clampChannel(TypeConverter.toInt32(((old4 >> 0) & 0xFF) + (5.0 * be)));
            old4 = mapTransparent(old4 | 0xFF000000);

            old5 = clampChannel(TypeConverter.toInt32(((old5 >> 16) & 0xFF) + re)) << 16
                   | clampChannel(TypeConverter.toInt32(((old5 >> 8) & 0xFF) + ge)) << 8
                   | clampChannel(TypeConverter.toInt32(((old5 >> 0) & 0xFF) + be));
            old5 = mapTransparent(old5 | 0xFF000000);

            errorRowNext[i-1] = old3;
            errorRowNext[i  ] = old4;
            errorRowNext[i+1] = old5;
        }
    }

    /**
     * For example, 270 becomes 255 and -6 becomes 0.
     */
    private int clampChannel(int value) {
        return MathUtils.max(0, MathUtils.min(255, value));
    }
}
