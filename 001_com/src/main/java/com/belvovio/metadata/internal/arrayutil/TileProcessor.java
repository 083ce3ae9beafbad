/*
 * Cuts an image area into tiles and feeds them one rectangle at a time to a PartialProcessor,
 * shrinking the rectangle whenever memory runs short. processArea checks the area and builds the
 * tile list: either the area as one tile, or one-row strips in 8-line interlace order. It then
 * hands the list to processSimple or, for a SizedPartialProcessor, to processAdaptive, which
 * compares required with available memory before each call. Both loops drive a TileCursor that
 * holds the current tile, an offset inside it and a step size. A memory exception shrinks the step
 * and retries the same spot.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.coreexceptions.MemoryPressureException;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.coreexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.progress.ProgressListener;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.runtime.OutOfMemoryHandler;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.multithreading.InterruptState;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.progressmanagement.ProgressMode;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.system.collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.system.collections.Generic.ObjectList;

/**
 * Class for processing the image in tiles with memory control.
 */
public final class TileProcessor {

    /**
     * Category passed to MemoryLimiter.forCategory for every allocation check; this class only
     * reads it, so all checks use category 0.
     */
    private static int memoryCategory = 0;

    /**
     * Process the entire image
     *
     * @param rectangle        The rectangle.
     * @param fullWidth        The full width.
     * @param fullHeight       The full height.
     * @param processor        The processor.
     * @param progressListener The progress listener.
     */
    public static void processFullImage(Rectangle2 rectangle, int fullWidth, int fullHeight, PartialProcessor processor, ProgressListener progressListener) {
        // Both edges are checked against the full image because the interlaced strips built later
        // span columns 0 to fullWidth and can run down to fullHeight, not just the rectangle.
        if (rectangle.getBottom() > fullHeight) {
            throw new ArgumentException2("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (rectangle.getRight() > fullWidth) {
            throw new ArgumentException2("fullWidth", "The rectangle right is more than full width.");
        }

        // Full-image processing always uses the interlaced row order.
        processArea(rectangle, processor, ScanMode.Interlaced8, fullWidth, fullHeight, progressListener);
    }

    /**
     * Process the region of the image
     *
     * @param areaToProcess    Area to process.
     * @param partialProcessor Partial processor.
     */

    public static void process(Rectangle2 areaToProcess, PartialProcessor partialProcessor) {
        // Same as processWithProgress with no listener.
        processWithProgress(areaToProcess, partialProcessor, null);
    }

    /**
     * Process image with progress tracking.
     *
     * @param areaToProcess    The area to process.
     * @param partialProcessor The partial processor.
     * @param progressListener The progress listener.
     */
    public static void processWithProgress(Rectangle2 areaToProcess, PartialProcessor partialProcessor, ProgressListener progressListener) {
        // Default mode makes the area a single tile and never reads the full size, so zeros are
        // passed.
        processArea(areaToProcess, partialProcessor, ScanMode.Default, 0, 0, progressListener);
    }

    /**
     * Implementation of the tile processing.
     *
     * @param areaToProcess The area to process.
     * @param partialProcessor The processor implementation.
     * @param scanMode The scan mode.
     * @param fullWidth The full width.
     * @param fullHeight The full height.
     * @param progressListener The progress listener.
     */
    private static void processArea(Rectangle2 areaToProcess, PartialProcessor partialProcessor, ScanMode scanMode, int fullWidth, int fullHeight, ProgressListener progressListener)
    {
        if (partialProcessor == null)
        {
            throw new ArgumentNullException2("partialProcessor");
        }

        // Zero or negative sizes are rejected here; the cursor would otherwise start with an empty
        // step, which currentTile refuses.
        if (areaToProcess.getWidth() <= 0)
        {
            throw new ArgumentException2("areaToProcess", "The processing area width must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0)
        {
            throw new ArgumentException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0)
        {
            throw new ArgumentException2("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0)
        {
            throw new ArgumentException2("areaToProcess", "The processing area top must be positive.");
        }

        // make list of tiles
        ObjectList<Rectangle2> tiles = new ObjectList<Rectangle2>();
        if (scanMode == ScanMode.Interlaced8)
        {
            // Counts how many interlace passes are needed. Pass 1 covers rows 0 mod 8, pass 2 rows
            // 4 mod 8, pass 3 rows 2 mod 4 and pass 4 the odd rows. The checks below use >=, so
            // each pass also brings in all earlier ones.
            int interlaced = 0;

            int fullImageBottom = areaToProcess.getBottom();

            // An area under 8 rows needs only the passes its rows fall in. From 8 rows up every
            // residue occurs, so all four passes run. Example: top 4, height 1 and fullHeight 16
            // give interlaced 2; pass 2 adds row 4, then pass 1 adds rows 0 and 8 in front, so the
            // order is 0, 8, 4.
            if (areaToProcess.getHeight() < 8)
            {
                for (int k = areaToProcess.getTop(); k < fullImageBottom; k++)
                {
                    // An odd row needs pass 4, which implies all the others, so scanning can stop.
                    if (k % 2 == 1)
                    {
                        // It's odd, end
                        interlaced = 4;

                        break;
                    }
                    if (k % 4 == 2)
                    {
                        interlaced = 3;
                    }
                    else
                    {
                        switch (k % 8)
                        {
                            case 4:
                                interlaced = MathUtils.max(interlaced, 2);
                                break;
                            case 0:
                                interlaced = MathUtils.max(interlaced, 1);
                                break;
                        }
                    }
                }
            }
            else
            {
                interlaced = 4;
            }

            // rows are ordered as in 8-line interlacing:
            // every 8th row from row 0, every 8th row from row 4,
            // every 4th row from row 2, then every odd row

            if (interlaced == 4)
            {
                // Odd rows are appended here. Every later pass inserts its rows from index 0
                // upward, so the final order is pass 1 rows, then pass 2, then pass 3, then odd
                // rows.
                for (int j = 1; j < fullImageBottom; j += 2)
                {
                    // Each strip is one row high and spans columns 0 to fullWidth, whatever the
                    // area's left and width are.
                    tiles.addItem(new Rectangle2(0, j, fullWidth, 1));
                }

                // Only the first pass that runs is limited to the area bottom; each later pass
                // covers rows up to fullHeight.
                fullImageBottom = fullHeight;
            }

            if (interlaced >= 3)
            {
                int tileIndex = 0;

                for (int row = 2; row < fullImageBottom; row += 4)
                {
                    tiles.insertItem(tileIndex++, new Rectangle2(0, row, fullWidth, 1));
                }

                fullImageBottom = fullHeight;
            }

            if (interlaced >= 2)
            {
                int tileIndex = 0;

                for (int l = 4; l < fullImageBottom; l += 8)
                {
                    tiles.insertItem(tileIndex++, new Rectangle2(0, l, fullWidth, 1));
                }

                fullImageBottom = fullHeight;
            }

            if (interlaced >= 1)
            {
                int tileIndex = 0;

                for (int m = 0; m < fullImageBottom; m += 8)
                {
                    tiles.insertItem(tileIndex++, new Rectangle2(0, m, fullWidth, 1));
                }
            }
        }
        else
        {
            // Default mode gives one tile covering the whole area.
            tiles.addItem(areaToProcess.copy());
        }

        // Only a SizedPartialProcessor can report memory needs, so only it gets the adaptive loop
        // with checks before each call.
        if (partialProcessor instanceof SizedPartialProcessor)
        {
            processAdaptive((SizedPartialProcessor)partialProcessor, tiles, progressListener);
        }
        else
        {
            processSimple(partialProcessor, tiles, progressListener);
        }
    }

    /**
     * Simple tile processor.
     *
     * @param partialProcessor partialProcessor
     * @param tiles Tiles
     * @param progressListener Progress listener.
     */
    private static void processSimple(PartialProcessor partialProcessor, GenericCollection<Rectangle2> tiles, ProgressListener progressListener)
    {
        TileCursor cursor = new TileCursor(tiles);
        ProgressTracker progressTracker = ProgressTracker.create(tiles.size(), progressListener);
        // Each pass either handles one piece and advances, or shrinks the step and retries the
        // same position.
        while (!cursor.isAllTilesDone())
        {
            if (InterruptState.isInterrupted())
            {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }
            // Progress is reported at the top of every pass, including passes that retry after a
            // reduction.
            ProgressReporter.report(progressTracker, ProgressMode.RelativeProgress);
            Rectangle2 currentTile = cursor.currentTile();
            try {
                partialProcessor.process(currentTile);
                // The cursor moves only after process returns normally.
                cursor.advance();
            } catch (MemoryPressureException ex) {
                // The exception's factor divides the current piece height. Example: height 100 and
                // factor 4 give a new step height of 25.
                cursor.reduceForMemory((int) ex.getReduceMemoryFactor());
            } catch (OutOfMemoryError ex) {
                OutOfMemoryHandler.freeMemory();

                // After freeing memory the step height drops to a quarter, but never below 1.
                // Example: a 3-row piece gives 1, which switches the cursor to column-major
                // stepping.
                cursor.applyReduction(MathUtils.max(currentTile.getHeight() / 4, 1));
            }
        }
    }

    /**
     * The adaptive  tile processor.
     *
     * @param sizedPartialProcessor The partial processor with size.
     * @param tiles The tiles
     * @param progressListener The progress listener
     */
    private static void processAdaptive(SizedPartialProcessor sizedPartialProcessor, GenericCollection<Rectangle2> tiles, ProgressListener progressListener)
    {
        // initialize
        TileCursor tileCursor = new TileCursor(tiles);

        // initialize progress tracker
        ProgressTracker progressTracker = ProgressTracker.create(tiles.size(), progressListener);

        // walk through all tiles
        while (!tileCursor.isAllTilesDone())
        {
            // The interrupt check runs before every pass, so a long run stops at the next piece
            // boundary.
            if (InterruptState.isInterrupted())
            {
                throw new OperationInterruptedException2("The operation has been interrupted");
            }

            // send progress event
            ProgressReporter.report(progressTracker, ProgressMode.RelativeProgress);

            // get current tile
            Rectangle2 currentTile = tileCursor.currentTile();

            try
            {
                // get memory usage and initialize memory required.
                long memoryRequired = sizedPartialProcessor.getRequiredMemory(currentTile);
                // A positive available amount below the requirement means the piece cannot fit.
                // The else branch below handles zero or negative availability, where the
                // MemoryLimiter alone decides.
                long memoryAvailable = sizedPartialProcessor.getMemoryManager().getAvailableMemory(sizedPartialProcessor);

                // In the too-little-memory case the cursor's search flag is also cleared, so
                // searchTileSize runs a fresh halving search instead of only reducing by one.
                boolean result;

                // make decision
                if (memoryAvailable > 0 && memoryAvailable < memoryRequired)
                {
                    // thrown memoryAvailable to ram limits so we know it's not enough
                    // choose smaller tile size:
                    result = false;

                    // clear search flag
                    tileCursor.clearSearched();
                }
                else
                {
                    result = MemoryLimiter.forCategory(memoryCategory).canAllocate(memoryRequired);
                }

                // if there is enough memoryAvailable
                if (result)
                {
                    // process tile
                    sizedPartialProcessor.process(currentTile);
                    // and go further
                    tileCursor.advance();
                }
                else
                {
                    // no memory, search for suitable tile size
                    tileCursor.searchTileSize(sizedPartialProcessor);
                }

                // Runs after every pass that leaves the try block normally, whether the piece was
                // processed or only a new size was searched. It is skipped when a memory exception
                // is caught.
                sizedPartialProcessor.getMemoryManager().onTileProcessed();
            }
            catch (MemoryPressureException ex)
            {
                // Same reduction as in processSimple; the piece is retried on the next pass.
                tileCursor.reduceForMemory((int)ex.getReduceMemoryFactor());
            } catch (OutOfMemoryError ex) {
                OutOfMemoryHandler.freeMemory();

                // A quarter of the piece height, at least 1; a value of 1 switches the cursor to
                // column-major.
                tileCursor.applyReduction(MathUtils.max(currentTile.getHeight() / 4, 1));
            }
        }

        // Reached only when the loop ends normally. An exception thrown out of the loop leaves
        // this call out.
        sizedPartialProcessor.getMemoryManager().release(sizedPartialProcessor);
    }

    /**
     * The tile cursor.
     */
    private static class TileCursor
    {
        /**
         * Snapshot of the tile list, indexed by tileIndex.
         */
        private final Rectangle2[] tiles;
        /**
         * Set once a searchTileSize run has completed. While it is set, a further search only
         * reduces by one.
         */
        private boolean finished;
        /**
         * When false, a tile is walked in horizontal bands stepHeight rows high. When true, it is
         * walked one row at a time, each row split into stepWidth-wide pieces.
         */
        private boolean columnMajor;
        /**
         * Set once no further reduction is possible; applyReduction then throws.
         */
        private boolean atMinimumSize;
        /**
         * Starts at the tallest tile height, so one step covers a whole tile until reduced.
         */
        private int stepHeight;
        /**
         * Starts at the widest tile width; it is halved only in column-major mode.
         */
        private int stepWidth;
        private int tileIndex;
        /**
         * Offsets of the current piece inside tiles[tileIndex].
         */
        private int offsetY;
        private int offsetX;


        /**
         * Initializes a new instance of the {@link TileCursor} class.
         *
         * @param tileList The tile list.
         */
        public TileCursor(GenericCollection<Rectangle2> tileList)
        {
            tiles = new Rectangle2[tileList.size()];
            // The cursor works on its own array, so later changes to the list do not affect it.
            tileList.copyToTArray(tiles, 0);

            initialize();
        }

        /**
         * Gets the tile count.
         *
         * @return The tile count.
         */
        public final int getTileCount()
        {
            return tiles.length;
        }

        /**
         * Gets a value indicating whether this all tiles are done.
         *
         * @return   <c>true</c> if this all tiles are done; otherwise, <c>false</c>.
         */
        public final boolean isAllTilesDone()
        {
            return tileIndex >= getTileCount();
        }

        public final Rectangle2 currentTile()
        {

            // Indexing past the last tile throws ArrayIndexOutOfBoundsException, so callers check
            // isAllTilesDone first.
            Rectangle2 currentTileRectangle = tiles[tileIndex];

            // The step is clipped to what remains of the tile past the offsets. Example: a tile
            // 100 rows high with stepHeight 30 at offsetY 90 yields a 10-row piece.
            Rectangle2 result = new Rectangle2(
                currentTileRectangle.getLeft() + offsetX, currentTileRectangle.getTop() + offsetY,
                MathUtils.min(currentTileRectangle.getWidth() - offsetX, stepWidth),
                MathUtils.min(currentTileRectangle.getHeight() - offsetY, stepHeight));

            // A non-positive size means the offsets have run past the tile edge.
            if (result.getWidth() <= 0 || result.getHeight() <= 0) {
                throw new IllegalArgumentException("Rectangle has wrong width or height: " + result);
            } else {
                return result;
            }
        }

        /**
         * Advances this instance to the next tile.
         */
        public final void advance()
        {
            // Past the end this is a no-op.
            if (isAllTilesDone())
            {
                return;
            }

            Rectangle2 currentTileRectangle = tiles[tileIndex];
            if (columnMajor)
            {
                // Example: a 10x3 tile with stepWidth 4 yields x offsets 0, 4 and 8 on row 0, then
                // the same on rows 1 and 2, then moves to the next tile.
                offsetX += stepWidth;
                if (offsetX >= currentTileRectangle.getWidth())
                {
                    offsetY++;
                    offsetX = 0;

                    if (offsetY >= currentTileRectangle.getHeight())
                    {
                        tileIndex++;
                        offsetY = 0;
                    }
                }
            }
            else
            {
                // Row-major moves down one band; offsetX stays 0.
                offsetY += stepHeight;
                offsetX = 0;

                if (offsetY >= currentTileRectangle.getHeight())
                {
                    tileIndex++;
                    offsetY = 0;
                }
            }
        }

        /**
         * Reduces the tile by one
         */
        public final void reduceByOne()
        {
            applyReduction(1);
        }

        /**
         * Applies the reduction.
         *
         * @param reduceValue The reduce value.
         */
        public final void applyReduction(int reduceValue)
        {
            // Reducing again after the minimum is reached is an error.
            if (atMinimumSize)
            {
                throw new InvalidOperationException2();
            }

            if (!columnMajor)
            {
                // In row-major mode the value becomes the new step height, and a value of exactly
                // 1 switches to column-major.
                columnMajor = reduceValue == 1;
                stepHeight = reduceValue;
            }
            else
            {
                // Once in column-major mode the value is ignored and the width halves. Example: 5
                // becomes 2, then 1, which marks the minimum, and the next call throws.
                stepWidth /= 2;
                if (stepWidth == 0)
                {
                    // Reached when the width was already 1 without the minimum flag, for example a
                    // one-column tile taller than one row.
                    throw new InvalidOperationException2();
                }
                if (stepWidth == 1)
                {
                    atMinimumSize = true;
                }
            }
        }

        /**
         * Reduce tile for memory.
         *
         * @param forceReduceFactor The factor to reduce tile.
         */
        public final void reduceForMemory(int forceReduceFactor)
        {
            // Integer division. Example: height 7 with factor 2 gives 3; height 3 with factor 4
            // gives 0, which is raised to 1 and switches to column-major.
            int forceReduceValue = MathUtils.max(1, currentTile().getHeight()/forceReduceFactor);
            applyReduction(forceReduceValue);
        }

        /**
         * Searches for tile size.
         *
         * @param sizedPartialProcessor The sized partial processor.
         */
        public final void searchTileSize(SizedPartialProcessor sizedPartialProcessor)
        {
            // After one completed search, further calls only shrink by one step until
            // clearSearched resets the flag.
            if (this.finished)
            {
                reduceByOne();

                return;
            }

            Rectangle2 currentTile = currentTile();

            // Per-row and per-column costs from the processor; the loop multiplies them by each
            // candidate height or width.
            long rowMemoryUsageInBytes = sizedPartialProcessor.getRowMemoryUsage(currentTile);
            long columnMemoryUsageInBytes = sizedPartialProcessor.getColumnMemoryUsage();

            int currentHeight = currentTile.getHeight();
            int currentWidth = currentTile.getWidth();


            do
            {
                // The height is halved first while more than one row remains; the width is halved
                // only after that. Example: height 100 tries 50, 25, 12, 6, 3 and 1.
                if (currentHeight > 1)
                {
                    currentHeight /= 2;

                    long memoryRequiredInBytes = rowMemoryUsageInBytes * currentHeight;
                    long memoryAvailableInBytes = sizedPartialProcessor.getMemoryManager().getAvailableMemory(sizedPartialProcessor);
                    boolean result;

                    if (memoryAvailableInBytes > 0)
                    {
                        if (memoryAvailableInBytes < memoryRequiredInBytes)
                        {
                            // thrown memoryAvailable to ram limits so we know it's not enough
                            // choose smaller tile size:
                            result = false;
                        }
                        else
                        {
                            result = MemoryLimiter.forCategory(memoryCategory).canAllocate(memoryAvailableInBytes);
                        }
                    }
                    else
                    {
                        // With no positive figure from the manager, the limiter alone judges the
                        // requirement.
                        result = MemoryLimiter.forCategory(memoryCategory).canAllocate(memoryRequiredInBytes);
                    }

                    if (result)
                    {
                        // The first height that fits is kept, and stepWidth is left as it was.
                        stepHeight = currentHeight;
                        break;
                    }
                }
                else
                {
                    // Reaching one row forces column-major with a one-row step before width
                    // halving starts.
                    if (!columnMajor)
                    {
                        stepHeight = 1;
                        columnMajor = true;
                    }

                    // A width of 1 cannot shrink further, so the minimum is marked and the search
                    // ends without changing stepWidth.
                    if (currentWidth <= 1)
                    {
                        atMinimumSize = true;
                        break;
                    }
                    currentWidth /= 2;

                    long memoryRequiredInBytes = columnMemoryUsageInBytes * currentWidth;

                    boolean result = MemoryLimiter.forCategory(memoryCategory).canAllocate(memoryRequiredInBytes);
                    if (result)
                    {
                        // For widths the limiter is asked first; a positive available amount below
                        // the requirement then still rejects the width.
                        long memoryAvailableInBytes = sizedPartialProcessor.getMemoryManager().getAvailableMemory(sizedPartialProcessor);

                        // thrown memoryAvailable to ram limits so we know it's not enough
                        // choose smaller tile size:
                        if (memoryAvailableInBytes > 0 && memoryAvailableInBytes < memoryRequiredInBytes)
                        {
                            result = false;
                        }
                    }

                    if (result)
                    {
                        stepWidth = currentWidth;
                        break;
                    }
                }
            }
            while (currentHeight > 1 || currentWidth > 1);

            // Set whether or not a fitting size was found. If none fit, the step may be left as it
            // was, and the next failure only reduces by one.
            this.finished = true;
        }

        /**
         * Clear search flag.
         */
        public final void clearSearched()
        {
            this.finished = false;
        }

        /**
         * Initialize the tile cursor.
         */
        private void initialize()
        {
            finished = false;
            columnMajor = false;
            atMinimumSize = false;
            stepHeight = 0;
            stepWidth = 0;

            // Steps start at the largest tile height and width, so the first attempt handles each
            // whole tile in one call.
            for (Rectangle2 tile : tiles)
            {
                if (tile.getHeight() > stepHeight)
                {
                    stepHeight = tile.getHeight();
                }

                if (tile.getWidth() > stepWidth)
                {
                    stepWidth = tile.getWidth();
                }
            }

            // A cursor whose largest tile is a single pixel starts at minimum size, so any
            // reduction throws. The long cast keeps the product from overflowing int.
            atMinimumSize = (long)stepWidth * stepHeight <= 1;

            // The walk starts at the first tile with no offset inside it.
            tileIndex = 0;
            offsetY = 0;
            offsetX = 0;
        }
    }

    /**
     * Default treats the area as one tile; Interlaced8 builds one-row strips in 8-line interlace
     * order.
     */
    private enum ScanMode
    {
        Default,
        Interlaced8
    }
}
