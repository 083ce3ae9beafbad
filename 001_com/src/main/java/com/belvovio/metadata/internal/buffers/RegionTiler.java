/*
 * Drives a PartialProcessor over a rectangular area by turning it into a queue of regions and
 * feeding them one at a time from the head. processRegion queues full-width single rows in
 * interlaced pass order, while processAll queues one copy of the area. When the processor is a
 * CacheProcessor, each region is checked against MemoryAllocator first and the queue is shrunk by
 * halving height, then width; otherwise only an OutOfMemoryError triggers the same progressive
 * splitting. Split state lives in local flags that the helpers update through one-element arrays,
 * and a region that cannot be divided further ends processing with InvalidOperationException2.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.processing.CacheProcessor;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.processing.PartialProcessor;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.interop.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.RegionList;

import java.util.Iterator;

public class RegionTiler {

    /**
     * Rejects an area that reaches past the full image bounds, then queues interlaced rows; the
     * caller's region is passed on as a copy.
     */
    public static void processRegion(Region area, int fullWidth, int fullHeight, PartialProcessor partialProcessor) {

        if (area.getBottom() > fullHeight) {
            throw new ArgumentException2("fullHeight", "The rectangle bottom is more than full height.");
        }

        if (area.getRight() > fullWidth) {
            throw new ArgumentException2("fullWidth", "The rectangle right is more than full width.");
        }

        processTiles(area.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    /**
     * No check against image bounds here: the area, once validated, becomes the single queued
     * region.
     */
    public static void processAll(Region area, PartialProcessor partialProcessor) {
        processTiles(area.copy(), partialProcessor, 0, 0, 0);
    }

    /**
     * option 1 selects interlaced row ordering and uses fullWidth and fullHeight; any other value
     * queues the area as it is and ignores both sizes. The area must have positive width and
     * height and a non-negative left and top.
     */
    private static void processTiles(Region area, PartialProcessor partialProcessor, int option, int fullWidth, int fullHeight) {

        if (partialProcessor == null) {
            throw new ArgumentNullException2("partialProcessor");
        }

        if (area.getWidth() <= 0) {
            throw new ArgumentException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }

        if (area.getHeight() <= 0) {
            throw new ArgumentException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }

        if (area.getLeft() < 0) {
            throw new ArgumentException2("areaToProcess", "The processing area left must be positive.");
        } else if (area.getTop() < 0) {
            throw new ArgumentException2("areaToProcess", "The processing area top must be positive.");
        }

        ObjectList<Region> regionsToProcess = new ObjectList<Region>();
        if (option == 1) {
            // Rows are queued in interlace pass order: every 8th from 0, every 8th from 4,
            // every 4th from 2, then every 2nd from 1.
            int mask = 0;
            int jTo = area.getBottom();

            // mask records the latest pass any area row belongs to: 1 for rows at multiples of 8,
            // 2 for rows 4 mod 8, 3 for rows 2 mod 4, 4 for odd rows. Every non-negative row falls
            // in one class, so mask is at least 1, and an area of 8 or more rows always holds an
            // odd row, hence mask 4 directly.
            if (area.getHeight() < 8) {
                for (int j = area.getTop(); j < jTo; j++) {
                    if (j % 2 == 1) {
                        mask = 4;
                        break;
                    } else if (j % 4 == 2) {
                        mask = 3;
                    } else {
                        if (j % 8 == 4) {
                            mask = MathUtils.max(mask, 2);
                        } else if (j % 8 == 0) {
                            mask = MathUtils.max(mask, 1);
                        }
                    }
                }
            } else {
                mask = 4;
            }

            // The latest pass only covers rows above the area bottom; every earlier pass then
            // covers the whole image height. Example: a one-row area at row 4 gives mask 2, so
            // pass 2 queues only row 4 and pass 1 queues rows 0, 8, 16 up to fullHeight, for the
            // order 0, 8, 16, ..., 4.
            if (mask == 4) {
                for (int j = 1; j < jTo; j += 2) {
                    regionsToProcess.addItem(new Region(0, j, fullWidth, 1));
                }

                jTo = fullHeight;
            }
            if (mask >= 3) {
                int ii = 0;
                // Each earlier pass is inserted at the front in ascending order through ii, so the
                // final queue runs pass 1, 2, 3, 4. Every queued row starts at x 0 and spans
                // fullWidth, whatever the area's left and width.
                for (int j = 2; j < jTo; j += 4) {
                    regionsToProcess.insertItem(ii++, new Region(0, j, fullWidth, 1));
                }

                jTo = fullHeight;
            }
            if (mask >= 2) {
                int ii = 0;
                for (int j = 4; j < jTo; j += 8) {
                    regionsToProcess.insertItem(ii++, new Region(0, j, fullWidth, 1));
                }

                jTo = fullHeight;
            }
            if (mask >= 1) {
                int ii = 0;
                for (int j = 0; j < jTo; j += 8) {
                    regionsToProcess.insertItem(ii++, new Region(0, j, fullWidth, 1));
                }
            }
        } else {
            regionsToProcess.addItem(area.copy());
        }

        // A non-null cast result selects the memory-checked queue; any other processor gets the
        // plain loop that reacts only to OutOfMemoryError.
        CacheProcessor cacheProcessor = ColorMath.cast(partialProcessor, CacheProcessor.class);

        if (!ObjectTypes.referenceEquals(cacheProcessor, null)) {
            processQueue(cacheProcessor, regionsToProcess);
        } else {
            processSimple(partialProcessor, regionsToProcess);
        }
    }

    /**
     * The three flags live for the whole queue, not per region, so once the first split pass has
     * run, every later shortfall goes to processFallback.
     */
    private static void processQueue(CacheProcessor partialProcessor, RegionList<Region> regionsToProcess) {

        boolean wasSplittedByParts = false;
        boolean isExpended = false;
        boolean isSplittedByVertical = false;

        while (regionsToProcess.size() > 0) {
            // The head is copied and removed before processing; the splitting helpers put it back
            // at the front when it must be divided.
            Region regionToProcess = regionsToProcess.get_Item(0).copy();
            regionsToProcess.removeAt(0);

            try {
                long requiredMemory = partialProcessor.getRegionBytes(regionToProcess.copy());
                // try to allocate memory needed for partial processing
                if (MemoryAllocator.canAllocate(requiredMemory)) {
                    partialProcessor.processRegion(regionToProcess.copy());
                } else {
                    // One-element arrays act as out-parameters: the helper may replace the whole
                    // queue and change the flags, and the values are copied back into the locals
                    // afterwards.
                    RegionList[] wrapper = {regionsToProcess};
                    boolean[] splittedByParts = {wasSplittedByParts};
                    boolean[] expended = {isExpended};
                    boolean[] splittedByVertical = {isSplittedByVertical};
                    processTile(partialProcessor, regionToProcess.copy(), wrapper, splittedByParts,
                            expended, splittedByVertical);
                    regionsToProcess = wrapper[0];
                    wasSplittedByParts = splittedByParts[0];
                    isExpended = expended[0];
                    isSplittedByVertical = splittedByVertical[0];
                }
            } catch (java.lang.OutOfMemoryError e) {
                // An actual OutOfMemoryError skips the planned split and goes straight to the
                // row-then-width fallback.
                RegionList[] wrapper = {regionsToProcess};
                boolean[] expended = {isExpended};
                boolean[] splittedByVertical = {isSplittedByVertical};
                processFallback(regionToProcess.copy(), wrapper, expended, splittedByVertical);
                regionsToProcess = wrapper[0];
                isExpended = expended[0];
                isSplittedByVertical = splittedByVertical[0];
            }
        }
    }

    private static void processTile(CacheProcessor partialProcessor, Region regionToProcess, RegionList<Region>[] wrapper,
            boolean[] wasSplittedByParts, boolean[] wasExpended, boolean[] isSplittedByVertical) {

        // Only on the first shortfall is the region requeued and the whole queue resized to a size
        // that fits; later calls defer to processFallback.
        if (!wasSplittedByParts[0]) {
            // Tile to parts.
            // Prevent OOM exception
            long bytesPerProcessedHeight = partialProcessor.getRowBytes(regionToProcess.copy());
            long bytesPerProcessedWidth = partialProcessor.getColumnBytes();

            int processedHeight = regionToProcess.getHeight();
            int processedWidth = regionToProcess.getWidth();

            // The region goes back to the front so the split below, which acts on every queued
            // region, divides it too.
            wrapper[0].insertItem(0, regionToProcess.copy());

            // Height halves first, e.g. 100 rows try 50, 25, 12, 6, 3 and 1, and the first size
            // whose row cost fits splits the queue. At one row the queue is cut into single rows
            // once, then width halves the same way using the per-column cost; reaching a width of
            // 1 marks the queue as expended.
            do {
                if (processedHeight > 1) {
                    // try to tile by height
                    processedHeight /= 2;

                    if (MemoryAllocator.canAllocate(bytesPerProcessedHeight * processedHeight)) {
                        wrapper[0] = splitRegionsByHeight(wrapper[0], processedHeight);
                        break;
                    }
                } else {
                    // Tile rows by columns
                    if (!isSplittedByVertical[0]) {
                        // Apply only once. Dont do this on next iteration of cycle
                        wrapper[0] = splitRegionsByHeight(wrapper[0], 1);
                        isSplittedByVertical[0] = true;
                    }

                    // Exit cycle when 1 line x 1 pixel
                    if (processedWidth <= 1) {
                        wasExpended[0] = true;
                        break;
                    }

                    // calc tile width
                    processedWidth = processedWidth / 2;
                    if (processedWidth < 1) {
                        wasExpended[0] = true;
                        break;
                    }

                    // Break when memory permit processing
                    if (MemoryAllocator.canAllocate(bytesPerProcessedWidth * processedWidth)) {
                        wrapper[0] = splitRegionsByWidth(wrapper[0], processedWidth);
                        break;
                    }
                }
            } while (processedHeight > 1 || processedWidth > 1);

            // Set whether or not a fitting size was found, so the halving search runs at most once
            // per queue.
            wasSplittedByParts[0] = true;
        } else {
            // Tile by columns
            processFallback(regionToProcess.copy(), wrapper, wasExpended, isSplittedByVertical);
        }
    }

    /**
     * A failure after the queue was marked expended throws. The first call cuts every queued
     * region into single rows; later calls cut them to half the failing region's width, and a
     * width of 1 marks the queue expended while still requeuing the region for one more attempt.
     */
    private static void processFallback(Region regionToProcessParam, RegionList<Region>[] wrapper,
            boolean[] wasExpended, boolean[] wasSplittedByHorizontal) {

        if (wasExpended[0]) {
            throw new InvalidOperationException2();
        }

        if (!wasSplittedByHorizontal[0]) {
            wasSplittedByHorizontal[0] = true;
            wrapper[0].insertItem(0, regionToProcessParam.copy());
            wrapper[0] = splitRegionsByHeight(wrapper[0], 1);
        } else {
            wrapper[0].insertItem(0, regionToProcessParam.copy());

            // Try to dissect rect by width
            if (regionToProcessParam.getWidth() / 2 >= 1) {
                // The width applies to the whole queue: for a 10-pixel-wide failing region every
                // wider region is cut into 5-pixel pieces, a 7-wide one into 5 and 2.
                wrapper[0] = splitRegionsByWidth(wrapper[0], regionToProcessParam.getWidth() / 2);
            } else {
                wasExpended[0] = true;
            }
        }
    }

    /**
     * Processes regions without any memory estimate; only an OutOfMemoryError thrown by
     * processRegion triggers the fallback splitting.
     */
    private static void processSimple(PartialProcessor partialProcessor, RegionList<Region> regionsToProcess) {

        boolean wasExpended = false;
        boolean wasSplittedByHorizontal = false;

        while (regionsToProcess.size() > 0) {
            Region regionToProcess = regionsToProcess.get_Item(0).copy();
            regionsToProcess.removeAt(0);

            try {
                // try to process part of image
                partialProcessor.processRegion(regionToProcess.copy());
            } catch (java.lang.OutOfMemoryError e) {
                RegionList[] wrapper = {regionsToProcess};
                boolean[] expended = {wasExpended};
                boolean[] splittedByHorizontal = {wasSplittedByHorizontal};
                processFallback(regionToProcess.copy(), wrapper, expended, splittedByHorizontal);
                regionsToProcess = wrapper[0];
                wasExpended = expended[0];
                wasSplittedByHorizontal = splittedByHorizontal[0];
            }
        }
    }

    /**
     * Regions wider than 1 are cut into pieces of the given width, which must be at least 1;
     * 1-wide regions pass through unchanged and empty pieces are dropped.
     */
    private static RegionList<Region> splitRegionsByWidth(RegionList<Region> regions, int width) {

        ObjectList<Region> regionsPass = new ObjectList<Region>(regions.size() * 2);
        Iterator<Region> iterator = regions.iterator();
        while (iterator.hasNext()) {
            Region rect = iterator.next();
            if (rect.getWidth() > 1) {
                RegionList<Region> splittedRects = splitRectByWidth(rect.copy(), width);
                for (Region splittedRect : splittedRects) {
                    if (splittedRect.getWidth() > 0 && splittedRect.getHeight() > 0) {
                        regionsPass.addItem(splittedRect.copy());
                    }
                }
            } else {
                regionsPass.addItem(rect.copy());
            }
        }
        return regionsPass;
    }

    /**
     * Pieces start at the left edge and step by width, with the last clipped at the right edge:
     * left 0, width 10, step 4 gives widths 4, 4 and 2.
     */
    private static RegionList<Region> splitRectByWidth(Region rect, int width) {

        ObjectList<Region> result = new ObjectList<Region>(rect.getWidth() / width);

        int right = rect.getRight();
        for (int j = rect.getLeft(); j < right; j += width) {
            result.addItem(new Region(j, rect.getTop(), (j + width < right) ? width : right - j, rect.getHeight()));
        }
        return result;
    }

    /**
     * Same as the width split but on rows; regions one row high are kept as they are.
     */
    private static RegionList<Region> splitRegionsByHeight(RegionList<Region> regions, int height) {

        ObjectList<Region> regionsPass = new ObjectList<Region>();
        Iterator<Region> iterator = regions.iterator();
        while (iterator.hasNext()) {
            Region rect = iterator.next();
            if (rect.getHeight() > 1) {
                RegionList<Region> splittedRects = splitRectByHeight(rect.copy(), height);
                for (Region splittedRect : splittedRects) {
                    if (splittedRect.getWidth() > 0 && splittedRect.getHeight() > 0) {
                        regionsPass.addItem(splittedRect.copy());
                    }
                }
            } else {
                regionsPass.addItem(rect.copy());
            }
        }
        return regionsPass;
    }

    private static RegionList<Region> splitRectByHeight(Region rect, int height) {

        ObjectList<Region> result = new ObjectList<Region>(rect.getHeight() / height);
        // A strip height at least the region's height leaves the region whole. Otherwise full
        // strips run to the last multiple of height and any remainder becomes a shorter final
        // strip: top 0, height 10, step 4 yields strips at 0 and 4 of height 4, then one at 8 of
        // height 2.
        if (height >= rect.getHeight()) {
            result.addItem(rect.copy());
        } else {
            int newHeight = rect.getHeight() % height;
            int bottom = rect.getBottom();
            if (newHeight > 0) {
                bottom = rect.getTop() + (rect.getHeight() / height) * height;
            }

            for (int j = rect.getTop(); j < bottom; j += height) {
                result.addItem(new Region(rect.getLeft(), j, rect.getWidth(), height));
            }

            if (newHeight > 0) {
                result.addItem(new Region(rect.getLeft(), bottom, rect.getWidth(), newHeight));
            }
        }
        return result;
    }

}
