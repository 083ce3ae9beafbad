/*
 * Reads a source image in horizontal bands of int pixels, as many rows as a byte budget allows,
 * and keeps the current band for row lookups. ensureTile reloads the band only when the requested
 * row falls outside it and returns where that row starts in getPixels(); on OutOfMemoryError it
 * halves the band and retries, down to a single row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.FormatSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.MemoryLimitException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.memory.MemoryLimits;

public class TileCache {
    private final FormatSettings source;
    private final int stride;

    private int rowBudget;
    private int[] pixels;
    private Rectangle2 tile = new Rectangle2();

    public TileCache(FormatSettings source, int rowBudget) {
        this.source = source;
        // Zero selects the cap of 0x4000000 bytes; the budget is then raised to at least one row
        // of bytes and limited to that cap, e.g. width 1000 gives stride 4000, so a budget of
        // 10,000 yields 2 rows per band.
        if (rowBudget == 0)
            rowBudget = 0x4000000;

        stride = this.source.getWidth() * 4;
        this.rowBudget = MathHelper.min(MathHelper.max(stride, rowBudget), 0x4000000);
    }

    public final int[] getPixels() {
        return pixels;
    }

    private void setPixels(int[] value) {
        pixels = value;
    }

    // Memory limit of the image options in bytes (configured in megabytes).
    public static int readCacheBytes(Bitmap image) {
        int result = 0;
        if (image.getImageOptions() == null) {
            result = 0;
        } else if (image.getImageOptions().getMemoryLimit() != 0) {
            result = image.getImageOptions().getMemoryLimit();
        } else if (image.getImageOptions().getChildren() != null && image.getImageOptions().getChildren().size() > 0) {
            result = ((ImageOptions) image.getImageOptions().getChildren().get_Item(0)).getMemoryLimit();
        }
        // Megabytes become bytes: a limit of 64 gives 67,108,864; with no options, or no limit on
        // the options or their first child, the result is 0.
        return result * 1024 * 1024;
    }

    // Loads the rows around rowNo if needed and returns the offset of that row in the pixel array.
    public final long ensureTile(int rowNo) {
        if (getPixels() == null || rowNo >= tile.getBottom() || rowNo < tile.getY()) {
            int rows = rowBudget / stride;
            if (rows == 0)
                rows = 1;

            // The last band is shortened so it ends at the image bottom.
            if (rowNo + rows > source.getHeight())
                rows = source.getHeight() - rowNo;

            boolean complete = false;
            while (!complete) {
                try {
                    tile = new Rectangle2(0, rowNo, source.getWidth(), rows);
                    setPixels(source.readPixels(tile.copy()));

                    // A band that reads but exceeds the global allocation limit raises
                    // MemoryLimitException, which the retry loop does not catch.
                    if (MemoryLimits.getAllocationLimit() != 0 && getPixels().length * 4 > MemoryLimits.getAllocationLimit())
                        throw new MemoryLimitException();

                    complete = true;
                } catch (OutOfMemoryError e) {
                    if (rows > 1)
                        rows = rows / 2;
                    else
                        throw e;
                }
            }
        }
        // The offset is in pixels: band top 100, row 103 and width 1000 give 3000.
        return (rowNo - tile.getY()) * (long) source.getWidth();
    }
}
