/*
 * Walks a rectangle tile by tile through a TileHandler, shrinking the tiles when memory is short.
 * processRegion checks the rectangle against the full image size and queues full-width single rows
 * in interlaced pass order, while processWholeRegion queues the rectangle as one tile.
 * splitAndProcess validates the rectangle and drains the queue from the front, through
 * processTiles when the handler is a TileCallback and through processWithHandler otherwise. A
 * refused allocation or an OutOfMemoryError puts the failed tile back in front and re-splits the
 * queue, first into shorter tiles down to single rows, then into narrower ones, until
 * OutOfMemoryLimitException ends it.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.OutOfMemoryLimitException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.tiles.TileCallback;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.tiles.TileHandler;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.ObjectComparer;
import com.belvovio.metadata.internal.codec.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.codec.imaging.psd.system.collections.Generic.IGenericList;

/**
 * Splits region to tiles according to allowed memory amount.
 */
public class RegionTiler {
    /**
     * Processes region using TileHandler.
     *
     * @param region     The region to process.
     * @param fullWidth  Full image width.
     * @param fullHeight Full image height.
     * @param handler    Tile handler.
     */
    public static void processRegion(RasterImage2 region, int fullWidth, int fullHeight,
                                     TileHandler handler)
    {
        // Only the far edges are checked here; the left, top and positive-size checks happen in
        // splitAndProcess.
        if (region.getBottom() > fullHeight)
            throw new ArgumentException2("fullHeight",
                    "The rectangle bottom is more than full height.");

        if (region.getRight() > fullWidth)
            throw new ArgumentException2("fullWidth",
                    "The rectangle right is more than full width.");
        // The flag 1 selects interlaced row ordering, which needs the full width and height to lay
        // out every pass.
        splitAndProcess(region.copy(), handler, 1, fullWidth, fullHeight);
    }

    /**
     * Process region using TileHandler.
     *
     * @param region  The region to process.
     * @param handler Tile handler.
     */
    public static void processWholeRegion(RasterImage2 region,
                                          TileHandler handler) {
        // Zero for the flag and the sizes queues the rectangle unchanged as a single tile; the
        // full sizes are only read on the interlaced path.
        splitAndProcess(region.copy(), handler, 0, 0, 0);
    }

    private static void splitAndProcess(RasterImage2 area,
                                        TileHandler handler,
                                        int interlaced, int fullWidth, int fullHeight) {
        if (handler == null)
            throw new ArgumentNullException2("partialProcessor");

        if (area.getWidth() <= 0)
            throw new ArgumentException2("areaToProcess",
                    "The processing area widht must be positive and more than 0.");
        if (area.getHeight() <= 0)
            throw new ArgumentException2("areaToProcess",
                    "The processing area height must be positive and more than 0.");
        if (area.getLeft() < 0)
            throw new ArgumentException2("areaToProcess",
                    "The processing area left must be positive.");
        if (area.getTop() < 0)
            throw new ArgumentException2("areaToProcess",
                    "The processing area top must be positive.");

        IGenericList<RasterImage2> tiles = new GenericList<RasterImage2>();
        if (interlaced == 1) {
            int fillPassesCount = 0;
            int top = area.getTop();
            int bottom = area.getBottom();
            // fillPassesCount becomes the last pass that owns any row of the rectangle: odd rows
            // belong to pass 4, rows 2 mod 4 to pass 3, rows 4 mod 8 to pass 2 and rows 0 mod 8 to
            // pass 1. Eight or more rows always include an odd row, so taller rectangles go
            // straight to 4.
            if (area.getHeight() < 8) {
                for (int i = top; i < bottom; i++) {
                    if (i % 2 == 1) {
                        fillPassesCount = 4;
                        break;
                    }
                    else if (i % 4 == 2) {
                        fillPassesCount = 3;
                    }
                    else {
                        switch (i % 8) {
                            case 4:
                                fillPassesCount = MathHelper.max(fillPassesCount, 2);
                                break;
                            case 0:
                                fillPassesCount = MathHelper.max(fillPassesCount, 1);
                                break;
                        }
                    }
                }
            }
            else
                fillPassesCount = 4;

            // Only the last pass stops at the rectangle's bottom; each earlier pass is then
            // widened to the full height, so every row of those passes is queued. Each tile spans
            // the full width from column 0, not the rectangle's columns.
            if (fillPassesCount == 4) {
                for (int i = 1; i < bottom; i += 2)
                    tiles.addItem(new RasterImage2(0, i, fullWidth, 1));

                bottom = fullHeight;
            }

            if (fillPassesCount >= 3) {
                // Each earlier pass is inserted from position 0 in row order, ahead of the later
                // passes already queued, so the final order is pass 1, 2, 3, 4. Example: a one-row
                // rectangle at row 4 with full height 20 gives fillPassesCount 2, so row 4 is
                // queued, then rows 0, 8 and 16 go in front: 0, 8, 16, 4.
                int pos = 0;
                for (int i = 2; i < bottom; i += 4)
                    tiles.insertItem(pos++, new RasterImage2(0, i, fullWidth, 1));

                bottom = fullHeight;
            }

            if (fillPassesCount >= 2) {
                int pos = 0;
                for (int i = 4; i < bottom; i += 8)
                    tiles.insertItem(pos++, new RasterImage2(0, i, fullWidth, 1));

                bottom = fullHeight;
            }

            if (fillPassesCount >= 1) {
                int pos = 0;
                for (int i = 0; i < bottom; i += 8)
                    tiles.insertItem(pos++, new RasterImage2(0, i, fullWidth, 1));
            }
        }
        else {
            // Non-interlaced work starts as one tile and is split only when memory is short.
            tiles.addItem(area.copy());
        }

        // When the cast yields a TileCallback, tiles are checked against AllocationLimiter before
        // processing; otherwise each tile goes straight to handle and only an OutOfMemoryError
        // shrinks them.
        TileCallback callback = ByteRounder.cast(handler, TileCallback.class);
        if (!ObjectComparer.areEqual(callback, null))
            processTiles(callback, tiles);
        else
            processWithHandler(handler, tiles);
    }

    private static void processTiles(TileCallback callback,
                                     IGenericList<RasterImage2> tiles) {
        boolean splitStarted = false;
        boolean heightReuced = false, widthReduced = false;
        while (tiles.size() > 0) {
            // The front tile is copied before removal, so a failed tile can be reinserted and
            // split while the rest of the queue keeps its order.
            RasterImage2 step = tiles.get_Item(0).copy();
            tiles.removeAt(0);
            try {
                // getMemoryRequired is asked before the tile runs; a refusal splits instead of
                // processing.
                if (AllocationLimiter.canAllocate(callback.getMemoryRequired(step.copy())))
                    callback.processTile(step.copy());
                else {
                    // Split and try again:
                    {
                        // One-element arrays let processTileStep replace the queue and update the
                        // flags; the values are read back so the next loop pass sees them.
                        IGenericList[] tilesRef = new IGenericList[1];
                        tilesRef[0] = tiles;
                        boolean[] splitStartedRef = new boolean[1];
                        splitStartedRef[0] = splitStarted;
                        boolean[] widthReducedRef = new boolean[1];
                        widthReducedRef[0] = widthReduced;
                        boolean[] heightReucedRef = new boolean[1];
                        heightReucedRef[0] = heightReuced;
                        processTileStep(callback, step.copy(), tilesRef, splitStartedRef, widthReducedRef, heightReucedRef);
                        tiles = tilesRef[0];
                        splitStarted = splitStartedRef[0];
                        widthReduced = widthReducedRef[0];
                        heightReuced = heightReucedRef[0];
                    }
                }
            }
            catch (OutOfMemoryError err) {
                // An OutOfMemoryError during processTile also re-splits through handleOutOfMemory,
                // but splitStarted is left as it was.
                IGenericList[] tilesRef = new IGenericList[1];
                tilesRef[0] = tiles;
                boolean[] widthReducedRef = new boolean[1];
                widthReducedRef[0] = widthReduced;
                boolean[] heightReucedRef = new boolean[1];
                heightReucedRef[0] = heightReuced;
                handleOutOfMemory(step.copy(), tilesRef, widthReducedRef, heightReucedRef);
                tiles = tilesRef[0];
                widthReduced = widthReducedRef[0];
                heightReuced = heightReucedRef[0];
            }
        }
    }

    private static void processTileStep(TileCallback callback, RasterImage2 step,
                                        IGenericList<RasterImage2>[] tiles,
                                        boolean[] splitStarted, boolean[] widthReduced, boolean[] heightReuced) {
        // Only the first refusal searches for a size: it halves the trial height until bytes per
        // row times height is accepted, then splits the whole queue, refused tile included, to
        // that height. Example: a 100-row tile at 1000 bytes per row tries 50 (50000 bytes), then
        // 25 (25000); if 25000 is accepted, that tile becomes four 25-row tiles.
        if (!splitStarted[0]) {
            long bytesPerStrideF = callback.getBytesPerRow(step.copy());
            long bytesPerColumnF = callback.getBytesPerColumn();
            int lastAttemptHeight = step.getHeight(), lastAttemptWidth = step.getWidth();
            tiles[0].insertItem(0, step.copy());
            do {
                if (lastAttemptHeight > 1) {
                    lastAttemptHeight = lastAttemptHeight / 2;
                    long newByteSize = (long) (bytesPerStrideF * lastAttemptHeight);
                    if (AllocationLimiter.canAllocate(newByteSize)) {
                        tiles[0] = splitByHeight(tiles[0], lastAttemptHeight);
                        break;
                    }
                }
                else {
                    // Once no height fits, the queue is cut into single rows once, and the trial
                    // width is halved against bytes per column instead; a one-column trial sets
                    // widthReduced.
                    if (!heightReuced[0]) {
                        tiles[0] = splitByHeight(tiles[0], 1);
                        heightReuced[0] = true;
                    }
                    if (lastAttemptWidth > 1) {
                        lastAttemptWidth /= 2;
                        if (lastAttemptWidth < 1) {
                            widthReduced[0] = true;
                            break;
                        }
                        long newByteSize = (long) (bytesPerColumnF * lastAttemptWidth);
                        if (AllocationLimiter.canAllocate(newByteSize)) {
                            tiles[0] = splitByWidth(tiles[0], lastAttemptWidth);
                            break;
                        }
                    }
                    else {
                        widthReduced[0] = true;
                        break;
                    }
                }
            } while (lastAttemptHeight > 1 || lastAttemptWidth > 1);

            // Later refusals skip the search and go through handleOutOfMemory.
            splitStarted[0] = true;
        }
        else {
            handleOutOfMemory(step.copy(), tiles, widthReduced, heightReuced);
        }
    }

    private static void handleOutOfMemory(RasterImage2 step,
                                          IGenericList<RasterImage2>[] tiles,
                                          boolean[] widthReduced, boolean[] heightReuced) {
        // widthReduced marks that a tile could not be narrowed further, so the next failure throws
        // OutOfMemoryLimitException.
        if (widthReduced[0])
            throw new OutOfMemoryLimitException();

        // The first failure cuts every queued tile, the failed one put back in front, into single
        // rows; later failures split by half the failed tile's width, e.g. a 10-wide tile gives
        // 5-wide tiles and a failing 5-wide tile then gives 2, 2 and 1. A failed one-column tile
        // only sets widthReduced, so it is retried once more before the throw.
        if (!heightReuced[0]) {
            heightReuced[0] = true;
            tiles[0].insertItem(0, step.copy());
            tiles[0] = splitByHeight(tiles[0], 1);
        }
        else {
            tiles[0].insertItem(0, step.copy());
            if (step.getWidth() / 2 >= 1) {
                tiles[0] = splitByWidth(tiles[0], step.getWidth() / 2);
            }
            else {
                widthReduced[0] = true;
            }
        }
    }

    private static void processWithHandler(TileHandler handler,
                                           IGenericList<RasterImage2> tiles) {
        // Without a callback there is no size check, so tiles shrink only after the handler throws
        // OutOfMemoryError, by the same rules as processTiles.
        boolean heightReuced = false, widthReduced = false;
        while (tiles.size() > 0) {
            RasterImage2 step = tiles.get_Item(0).copy();
            tiles.removeAt(0);
            try {
                handler.handle(step.copy());
            }
            catch (OutOfMemoryError err) {
                IGenericList[] tilesRef = new IGenericList[1];
                tilesRef[0] = tiles;
                boolean[] widthReducedRef = new boolean[1];
                widthReducedRef[0] = widthReduced;
                boolean[] heightReucedRef = new boolean[1];
                heightReucedRef[0] = heightReuced;
                handleOutOfMemory(step.copy(), tilesRef, widthReducedRef, heightReucedRef);
                tiles = tilesRef[0];
                widthReduced = widthReducedRef[0];
                heightReuced = heightReucedRef[0];
            }
        }
    }

    /**
     * Tiles already one column wide are kept as they are; every wider tile is cut into columns of
     * the given width and empty pieces are dropped.
     */
    private static IGenericList<RasterImage2> splitByWidth(IGenericList<RasterImage2> tiles, int width) {
        GenericList<RasterImage2> result = new GenericList<RasterImage2>(tiles.size() * 2);
        for (RasterImage2 step : tiles) {
            if (step.getWidth() > 1) {
                for (RasterImage2 newTile : splitRectByWidth(step.copy(), width)) {
                    if (newTile.getWidth() > 0 && newTile.getHeight() > 0)
                        result.addItem(newTile.copy());
                }
            }
            else
                result.addItem(step.copy());
        }
        return result;
    }

    private static IGenericList<RasterImage2> splitRectByWidth(RasterImage2 source, int width) {
        // The width quotient only sizes the list. The last column takes the remainder: left 0,
        // width 10, split 4 gives columns at 0, 4 and 8 with widths 4, 4 and 2.
        GenericList<RasterImage2> result = new GenericList<RasterImage2>(source.getWidth() / width);
        int right = source.getRight();
        for (int col = source.getLeft(); col < right; col += width) {
            int splitWidth = (col + width < right) ? width : right - col;
            result.addItem(new RasterImage2(col, source.getTop(), splitWidth, source.getHeight()));
        }
        return result;
    }

    private static IGenericList<RasterImage2> splitByHeight(
            IGenericList<RasterImage2> tiles, int height) {
        // One-row tiles pass through unchanged; taller tiles are cut into rows of the given
        // height.
        IGenericList<RasterImage2> result = new GenericList<RasterImage2>();
        for (RasterImage2 step : tiles) {
            if (step.getHeight() > 1) {
                for (RasterImage2 newTile : splitRectByHeight(step.copy(), height)) {
                    if (newTile.getWidth() > 0 && newTile.getHeight() > 0)
                        result.addItem(newTile.copy());
                }
            }
            else
                result.addItem(step.copy());
        }
        return result;
    }

    private static IGenericList<RasterImage2> splitRectByHeight(
            RasterImage2 source, int height) {
        IGenericList<RasterImage2> result = new GenericList<RasterImage2>(source.getHeight() / height);
        // A height at least as tall as the tile keeps it whole; otherwise full bands come first
        // and the remainder last: top 0, height 10, split 4 gives bands at 0 and 4 of height 4 and
        // one at 8 of height 2.
        if (height >= source.getHeight()) {
            result.addItem(source.copy());
        }
        else {
            int remainder = source.getHeight() % height;
            int bottom = source.getBottom();
            if (remainder > 0)
                bottom = source.getTop() + (source.getHeight() / height * height);

            int left = source.getLeft();
            int width = source.getWidth();
            for (int row = source.getTop(); row < bottom; row += height) {
                result.addItem(new RasterImage2(left, row, width, height));
            }

            if (remainder > 0)
                result.addItem(new RasterImage2(left, bottom, width, remainder));
        }
        return result;
    }
}
