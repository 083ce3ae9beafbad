/*
 * Feeds rectangular pieces of an image area to a BlockHandler. processWhole queues the area as one
 * piece, while processArea queues full-width single rows in a four-pass interleaved order. If the
 * handler is also a SizeAwareProcessor, its size estimates are checked with MemoryAllocator before
 * each piece; otherwise pieces go straight to the handler. When memory runs short, the pending
 * queue is rebuilt with pieces split into one-row strips and then into narrower columns. An
 * OutOfMemoryException2 is thrown once splitting can go no narrower.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.ported.ms.core.System.Drawing.imagecodecs.core.interfaces.BlockHandler;
import com.belvovio.metadata.internal.codecs.ported.ms.core.System.Drawing.imagecodecs.core.interfaces.SizeAwareProcessor;
import com.belvovio.metadata.internal.codecs.ported.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ported.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.codecs.ported.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.codecs.ported.ms.System.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.codecs.ported.ms.System.MathHelper;
import com.belvovio.metadata.internal.codecs.ported.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.codecs.ported.ms.System.OutOfMemoryException2;
import com.belvovio.metadata.internal.codecs.ported.ms.lang.Operators;

/**

 Area processor
 */
public class RegionProcessor {
    /**

     Processes area of the source.
     @param area The area.
     @param fullWidth The full image width.
     @param fullHeight The full image height.
     @param handler The handler to partial image data processing.
     */
    public static void processArea(PixelSource area, int fullWidth, int fullHeight, BlockHandler handler) {
        // Only the bottom and right edges are checked against the full size here; the remaining
        // checks happen in processTiles.
        if (area.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        }

        if (area.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
        }

        processTiles(area.copy(), handler, 1, fullWidth, fullHeight);
    }

    /**

     Processes all image or target source size.
     @param area The area.
     @param handler The handler to partial image data processing.
     */
    public static void processWhole(PixelSource area, BlockHandler handler) {
        processTiles(area.copy(), handler, 0, 0, 0);
    }

    /**
     * Mode 1 yields interleaved rows spanning fullWidth; any other mode queues the area itself,
     * and fullWidth and fullHeight are then ignored.
     */
    private static void processTiles(PixelSource area, BlockHandler handler, int mode, int fullWidth, int fullHeight) {
        if (handler == null) {
            throw new ArgumentNullException2("partialProcessor");
        }

        if (area.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }

        if (area.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }

        if (area.getLeft() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }

        if (area.getTop() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        ItemList<PixelSource> tiles = new GenericList<PixelSource>();
        if (mode == 1) {
            int mode4;
            // The level sets how many passes are needed: 4 adds odd rows, 3 rows equal to 2 mod 4,
            // 2 rows equal to 4 mod 8, 1 rows equal to 0 mod 8. Areas of 8 or more rows always
            // reach level 4; for rows 2 to 4 the scan sees row 2 (level 3), then odd row 3, and
            // stops at level 4.
            int fullByChetLevel = 0;
            int bottom = area.getBottom();
            if (area.getHeight() < 8) {
                for (int i = area.getTop(); i < bottom; i++) {
                    if ((i % 2) == 1) {
                        fullByChetLevel = 4;
                        break;
                    }

                    if ((i % 4) == 2) {
                        fullByChetLevel = 3;
                    } else {
                        mode4 = (i % 8);
                        if (mode4 == 4) {
                            fullByChetLevel = MathHelper.max(fullByChetLevel, 2);
                        } else if (mode4 == 0) {
                            fullByChetLevel = MathHelper.max(fullByChetLevel, 1);
                        }
                    }
                }
            } else {
                fullByChetLevel = 4;
            }

            int startHint = 0;
            // Odd rows start at row 1 whatever the area's top and stop at the area's bottom;
            // bottom then becomes fullHeight, so the earlier passes span the whole image height.
            if (fullByChetLevel == 4) {
                for (int i = 1; i < bottom; i += 2) {
                    tiles.addItem(new PixelSource(0, i, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            if (fullByChetLevel >= 3) {
                startHint = 0;
                for (int i = 2; i < bottom; i += 4) {
                    // Each earlier pass is inserted at the front in ascending order, ahead of the
                    // later passes: area rows 2 to 4 of a 10-row image give rows 0, 8, 4, 2, 6, 1,
                    // 3.
                    tiles.insertItem(startHint++, new PixelSource(0, i, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            if (fullByChetLevel >= 2) {
                startHint = 0;
                for (int i = 4; i < bottom; i += 8) {
                    tiles.insertItem(startHint++, new PixelSource(0, i, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            if (fullByChetLevel >= 1) {
                startHint = 0;
                for (int i = 0; i < bottom; i += 8) {
                    tiles.insertItem(startHint++, new PixelSource(0, i, fullWidth, 1));
                }
            }
        } else {
            tiles.addItem(area.copy());
        }

        // A SizeAwareProcessor gets memory checks and planned splitting; a plain handler's pieces
        // are only split after it throws OutOfMemoryError.
        SizeAwareProcessor sizeAware = (SizeAwareProcessor) Operators.as(handler, SizeAwareProcessor.class);
        if (!ObjectUtil.isSame(sizeAware, null)) {
            processQueue(sizeAware, tiles);
        } else {
            processEachDirectly(handler, tiles);
        }
    }

    private static void processQueue(SizeAwareProcessor proc, ItemList<PixelSource> queue) {
        // One-element arrays act as flags shared across iterations and the split helpers:
        // widthLimited and rowsSplit persist for the whole queue, and finished records that the
        // planned split in splitRegion has run.
        boolean[] widthLimited = new boolean[1];
        boolean[] finished = new boolean[1];
        boolean[] rowsSplit = new boolean[1];
        while (queue.size() > 0) {
            PixelSource area = queue.get_Item(0).copy();
            queue.removeAt(0);

            try {
                if (MemoryAllocator.canAllocate(proc.estimateSize(area.copy()))) {
                    proc.process(area.copy());
                } else {
                    // The split helpers rebuild the list, so the new queue comes back through this
                    // one-element holder.
                    ItemList<PixelSource>[] qref = new ItemList[1];
                    qref[0] = queue;
                    splitRegion(proc, area.copy(), qref, finished, widthLimited, rowsSplit);
                    queue = qref[0];
                }
            } catch (OutOfMemoryError ex) {
                ItemList<PixelSource>[] qref = new ItemList[1];
                qref[0] = queue;
                splitRegionOnOutOfMemory(area.copy(), qref, widthLimited, rowsSplit);
                queue = qref[0];
            }
        }
    }

    /**
     * On the first over-limit piece, the piece returns to the front and the entire queue is
     * re-split: height is halved until estimateRowSize times the height fits, e.g. 100 rows tries
     * 50, then 25. At height 1 every piece becomes single rows once, then width is halved until
     * estimateColumnSize times the width fits. Later over-limit pieces fall back to
     * splitRegionOnOutOfMemory.
     */
    private static void splitRegion(SizeAwareProcessor proc, PixelSource area, ItemList<PixelSource>[] queue, boolean[] finished, boolean[] widthLimited, boolean[] rowsSplit) { // Memory limit exceeded
        if (finished[0] != true) // initial splitting
        {
            long bytesPerPixelRow = proc.estimateRowSize(area.copy());
            long bytesPerPixelColumn = proc.estimateColumnSize();
            int trimHeight = area.getHeight();
            int trimWidth = area.getWidth();
            queue[0].insertItem(0, area.copy()); // re-queue at the front so its parts are processed next
            do {
                if (trimHeight > 1) {
                    trimHeight /= 2;
                    if (MemoryAllocator.canAllocate(bytesPerPixelRow * trimHeight)) {
                        queue[0] = splitListByHeight(queue[0], trimHeight);
                        break;
                    }
                } else {
                    if (rowsSplit[0] != true) {
                        queue[0] = splitListByHeight(queue[0], 1);
                        rowsSplit[0] = true;
                    }

                    // Reaching width 1 marks the width as exhausted, so the next failure throws
                    // instead of splitting.
                    if (trimWidth <= 1) {
                        widthLimited[0] = true;
                        break;
                    }

                    trimWidth /= 2;
                    if (trimWidth < 1) {
                        widthLimited[0] = true;
                        break;
                    }
                    if (MemoryAllocator.canAllocate(bytesPerPixelColumn * trimWidth)) {
                        queue[0] = splitListByWidth(queue[0], trimWidth);
                        break;
                    }
                }
            } while (trimHeight > 1 || trimWidth > 1);
            finished[0] = true;
        } else {
            splitRegionOnOutOfMemory(area.copy(), queue, widthLimited, rowsSplit);
        }
    }

    /**
     * Escalates one step per failure: first the re-queued piece and the whole queue become one-row
     * strips; later the queue is split into columns half the failed piece's width; when a
     * one-pixel-wide piece fails, it is re-queued unsplit with widthLimited set, and the following
     * failure throws OutOfMemoryException2.
     */
    private static void splitRegionOnOutOfMemory(PixelSource area, ItemList<PixelSource>[] queue, boolean[] widthLimited, boolean[] rowsSplit) {
        if (widthLimited[0]) {
            throw new OutOfMemoryException2();
        } else if (rowsSplit[0] != true) {
            rowsSplit[0] = true;
            queue[0].insertItem(0, area.copy());
            queue[0] = splitListByHeight(queue[0], 1);
        } else {
            queue[0].insertItem(0, area.copy());
            if (area.getWidth() / 2 >= 1) {
                queue[0] = splitListByWidth(queue[0], area.getWidth() / 2);
            } else {
                widthLimited[0] = true;
            }
        }
    }

    private static void processEachDirectly(BlockHandler handler, ItemList<PixelSource> queue) {
        boolean[] widthLimited = new boolean[1];
        boolean[] rowsSplit = new boolean[1];
        while (queue.size() > 0) {
            PixelSource area = queue.get_Item(0).copy();
            queue.removeAt(0);

            try {
                handler.process(area.copy());
            } catch (OutOfMemoryError ex) {
                ItemList<PixelSource>[] qref = new ItemList[1];
                qref[0] = queue;
                splitRegionOnOutOfMemory(area.copy(), qref, widthLimited, rowsSplit);
                queue = qref[0];
            }
        }
    }

    private static ItemList<PixelSource> splitListByWidth(ItemList<PixelSource> list, int trimWidth) {
        // Pieces one pixel wide pass through unchanged, and empty parts are dropped.
        ItemList<PixelSource> result = new GenericList<PixelSource>(list.size() * 2);
        for (PixelSource area : list) {
            if (area.getWidth() > 1) {
                ItemList<PixelSource> parts = splitRegionByWidth(area.copy(), trimWidth);
                for (PixelSource part : parts) {
                    if (part.getWidth() > 0 && part.getHeight() > 0) {
                        result.addItem(part.copy());
                    }
                }
            } else {
                result.addItem(area.copy());
            }
        }

        return result;
    }

    /**
     * trimWidth must be at least 1. Columns run left to right and the last takes the remainder:
     * left 0, width 10, trimWidth 4 gives widths 4, 4 and 2.
     */
    private static ItemList<PixelSource> splitRegionByWidth(PixelSource area, int trimWidth) {
        ItemList<PixelSource> result = new GenericList<PixelSource>(area.getWidth() / trimWidth);
        for (int controlledWidth = area.getLeft(); controlledWidth < area.getRight(); controlledWidth += trimWidth) {
            int width;
            if ((controlledWidth + trimWidth) < area.getRight()) {
                width = trimWidth;
            } else {
                width = area.getRight() - controlledWidth;
            }

            result.addItem(new PixelSource(controlledWidth, area.getTop(), width, area.getHeight()).copy());
        }

        return result;
    }

    private static ItemList<PixelSource> splitListByHeight(ItemList<PixelSource> list, int trimHeight) {
        ItemList<PixelSource> result = new GenericList<PixelSource>();
        for (PixelSource area : list) {
            if (area.getHeight() > 1) {

                ItemList<PixelSource> parts = splitRegionByHeight(area.copy(), trimHeight);
                for (PixelSource part : parts) {
                    if (part.getWidth() > 0 && part.getHeight() > 0) {
                        result.addItem(part.copy());
                    }
                }
            } else {
                result.addItem(area.copy());
            }
        }

        return result;
    }

    /**
     * Full strips of trimHeight rows come first and any remainder forms one shorter strip at the
     * bottom: top 0, height 10, trimHeight 4 gives strips at rows 0 and 4 of height 4, then row 8
     * of height 2. A trimHeight of at least the height returns the area unchanged.
     */
    private static ItemList<PixelSource> splitRegionByHeight(PixelSource area, int trimHeight) {
        ItemList<PixelSource> result = new GenericList<PixelSource>(area.getHeight() / trimHeight);
        if (trimHeight >= area.getHeight()) {
            result.addItem(area.copy());
        } else {
            int remainder = area.getHeight() % trimHeight;
            int bottom = area.getBottom();
            if (remainder > 0) {
                bottom = area.getTop() + ((area.getHeight() / trimHeight) * trimHeight);
            }

            for (int controlledHeight = area.getTop(); controlledHeight < bottom; controlledHeight += trimHeight) {
                result.addItem(new PixelSource(area.getLeft(), controlledHeight, area.getWidth(), trimHeight).copy());
            }

            if (remainder > 0) {
                result.addItem(new PixelSource(area.getLeft(), bottom, area.getWidth(), remainder).copy());
            }
        }

        return result;
    }
}
