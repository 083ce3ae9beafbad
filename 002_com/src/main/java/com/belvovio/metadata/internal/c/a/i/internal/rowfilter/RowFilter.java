/*
 * Counts rows as they finish and groups them into strips for a source that is also a strip
 * listener, calling beginStrip and endStrip around each strip. A source that is not a listener
 * gets the finishRows call passed straight on. processBuffer and dispose pass through to the
 * source, and reset restarts the row counts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rowfilter;

import com.belvovio.metadata.internal.streams2.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.listeners.StripListener;
import com.belvovio.metadata.internal.streams2.internal.processing.ResettableProcessor;
import com.belvovio.metadata.internal.streams2.internal.raster.TiffRasterConverter;
import com.belvovio.metadata.internal.streams2.internal.tiles.TileCalculator;
import com.belvovio.metadata.internal.streams2.system.Disposable;

/**
 * Class for processing buffer.
 *
 * @param <T> The type of source.
 */
public abstract class RowFilter<T extends Rgb4BitPaletteConverter> implements ResettableProcessor, Disposable, Rgb4BitPaletteConverter {
    private T source;
    private int bytesPerRow;
    private int bufferSize;

    protected int rowsPerStrip;
    protected int remainingStrips;
    protected int rowsLeft;

    /**
     * The source must be stored before reset() runs, because reset looks up the listener through
     * getSource.
     */
    protected RowFilter(Rgb4BitPaletteConverter source, ImageOptions imageOptions) {
        this.source = (T) source;
        this.bytesPerRow = TiffRasterConverter.calculateRowsPerStrip(imageOptions);

        long imageWidth = imageOptions.getImageWidth();
        long imageLength = imageOptions.getImageLength();

        // Total rows to emit: for tiled images it is tile rows times tile length, e.g. 3 × 16 =
        // 48; otherwise it is the image length. The masks read each 32-bit value as unsigned.
        bufferSize = (int) (imageOptions.isTiled()
                ? TileCalculator.computeTileRows(imageWidth & 0xFFFFFFFFL, imageLength & 0xFFFFFFFFL, imageOptions.getTileWidth() & 0xFFFFFFFFL, imageOptions.getTileLength() & 0xFFFFFFFFL) * (imageOptions.getTileLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL
                : imageLength & 0xFFFFFFFFL);

        reset();
    }

    protected final T getSource() {
        return source;
    }

    private int getBytesPerRow() {
        return bytesPerRow;
    }

    private int getBufferSize() {
        return bufferSize;
    }

    /**
     * Methods notifies when row have been processed.
     * <p>
     * When the source is not a strip listener, the call is passed to source.finishRows.
     *
     * @param rowCount The count of processed rows.
     */
    @Override
    public void finishRows(int rowCount) {
        if (getListener() != null) {
            // A strip closes only when rowsLeft reaches exactly zero.
            rowsLeft -= rowCount;
            if (rowsLeft == 0) {
                // The last strip can be short: with 8 rows per strip and 20 rows in total, the
                // strips hold 8, 8 and then min(8, 4) = 4 rows.
                getListener().endStrip(MathHelper.min(rowsPerStrip, remainingStrips));

                // After the last strip, remainingStrips drops to zero or below (20 − 24 = −4), so
                // no further strip begins.
                remainingStrips -= rowsPerStrip;
                if (remainingStrips > 0) {
                    rowsLeft = MathHelper.min(rowsPerStrip, remainingStrips);
                    getListener().beginStrip();
                }
            }
        } else {
            getSource().finishRows(rowCount);
        }
    }

    private StripListener getListener() {
        return ObjectConverter.castTo(getSource(), StripListener.class);
    }

    /**
     * Processing image buffer according to current row indexes.
     *
     * @param buffer The image buffer.
     * @param start  The buffer offset.
     */
    @Override
    public void processBuffer(byte[] buffer, int start) {
        getSource().processBuffer(buffer, start);
    }

    /**
     * Resets process.
     */
    @Override
    public void reset() {
        // A listener is told a new strip has begun as soon as the counts restart, including the
        // first reset in the constructor.
        rowsPerStrip = getBytesPerRow();
        rowsLeft = rowsPerStrip;
        remainingStrips = getBufferSize();

        if (getListener() != null) {
            getListener().beginStrip();
        }
    }

    /**
     * Call dispose method for underlying source.
     */
    @Override
    public void dispose() {
        // The source is disposed only when it implements Disposable; otherwise dispose does
        // nothing.
        if (ObjectConverter.isInstanceOf(getSource(), Disposable.class)) {
            ObjectConverter.castTo(getSource(), Disposable.class).dispose();
        }
    }
}
