/*
 * Splits a rectangular area into a queue of sub-rectangles and hands them one by one to a
 * PartialProcessor, shrinking the pieces when memory runs short. processWhole queues the area as
 * one rectangle, while processClipped queues full-width single rows in interlaced pass order. A
 * PartitionedPartialProcessor is first asked for a memory estimate and the queue is split ahead of
 * time when that cannot be allocated; any processor is retried with smaller pieces after an
 * OutOfMemoryError. Split state travels between methods in one-element arrays used as by-reference
 * parameters.
 */
package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.IntConverter;
import com.belvovio.metadata.internal.core.imaging.engine.internal.common.ObjectUtil;
import com.belvovio.metadata.internal.core.imaging.engine.internal.contracts.PartialProcessor;
import com.belvovio.metadata.internal.core.imaging.engine.internal.contracts.PartitionedPartialProcessor;
import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.Operators;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.generic.GenericArrayList;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.core.imaging.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.imaging.engine.system.exceptions.InsufficientMemoryException;

public class RegionProcessor {
    /**
     * The area must lie inside the full size; the queued rows then span the full width from x = 0
     * whatever the area's left and right.
     */
    public static void processClipped(Rectangle2 areaToProcess, int fullWidth, int fullHeight, PartialProcessor partialProcessor) {
        if (areaToProcess.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (areaToProcess.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
        }
        processTiles(areaToProcess.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    public static void processWhole(Rectangle2 areaToProcess, PartialProcessor partialProcessor) {
        // Mode 0 queues the area unchanged, so 0 is passed for the full size, which only mode 1
        // reads.
        processTiles(areaToProcess.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processTiles(Rectangle2 areaToProcess, PartialProcessor partialProcessor, int clippingMode,
            int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException2("partialProcessor");
        }
        // Left and top may be 0, but width and height must be at least 1; these checks run for
        // both modes before anything is queued.
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        IGenericList2<Rectangle2> rectangles = new GenericArrayList<>();
        if (clippingMode == 1) {
            // Full-width single rows are queued in interlaced pass order.
            int addRows = 0;
            int bottom = areaToProcess.getBottom();
            // Fewer than 8 rows are scanned for the deepest pass they touch: an odd row needs
            // level 4 at once, and rows 2 mod 4, 4 mod 8 and 0 mod 8 need levels 3, 2 and 1.
            // Assigning 3 acts as a maximum because level 4 would already have ended the scan. Any
            // 8 consecutive rows include an odd one, hence level 4 for taller areas.
            if (areaToProcess.getHeight() < 8) {
                for (int row = areaToProcess.getTop(); row < bottom; row++) {
                    if (row % 2 == 1) {
                        addRows = 4;
                        break;
                    }
                    if (row % 4 == 2) {
                        addRows = 3;
                    } else {
                        if (row % 8 == 4) {
                            addRows = IntConverter.max(addRows, 2);
                        } else if (row % 8 == 0) {
                            addRows = IntConverter.max(addRows, 1);
                        }
                    }
                }
            } else {
                addRows = 4;
            }


            // Each level adds its rows up to the area's bottom, then raises the limit to
            // fullHeight so every earlier pass is queued in full; rows always start at 0, not at
            // the area top. Example: top 2, height 3, fullHeight 10 gives level 4, rows 1 and 3,
            // then 2 and 6, then 4, then 0 and 8, queued as 0, 8, 4, 2, 6, 1, 3.
            if (addRows == 4) {
                for (int row2 = 1; row2 < bottom; row2 += 2) {
                    rectangles.addItem(new Rectangle2(0, row2, fullWidth, 1));
                }
                bottom = fullHeight;
            }


            if (addRows >= 3) {
                int index = 0;
                for (int row2 = 2; row2 < bottom; row2 += 4) {
                    // Inserting at a rising index from 0 puts this pass ahead of the rows already
                    // queued while keeping its own rows ascending.
                    rectangles.insertItem(index++, new Rectangle2(0, row2, fullWidth, 1));
                }
                bottom = fullHeight;
            }


            if (addRows >= 2) {
                int index = 0;
                for (int row2 = 4; row2 < bottom; row2 += 8) {
                    rectangles.insertItem(index++, new Rectangle2(0, row2, fullWidth, 1));
                }
                bottom = fullHeight;
            }


            if (addRows >= 1) {
                int index = 0;
                // For a lone row 4 with fullHeight 10 (level 2), only row 4, then rows 0 and 8 are
                // queued, giving 0, 8, 4.
                for (int row2 = 0; row2 < bottom; row2 += 8) {
                    rectangles.insertItem(index++, new Rectangle2(0, row2, fullWidth, 1));
                }
            }
        } else {
            rectangles.addItem(areaToProcess.copy());
        }
        // Only processors that can estimate memory get the pre-split path; the others rely on
        // catching OutOfMemoryError alone.
        PartitionedPartialProcessor partitionSource = Operators.castAs(partialProcessor, PartitionedPartialProcessor.class);
        if (!ObjectUtil.areEqual(partitionSource, null)) {
            processQueue(partitionSource, rectangles);
        } else {
            processEach(partialProcessor, rectangles);
        }
    }

    private static void processQueue(PartitionedPartialProcessor partitionSource, IGenericList2<Rectangle2> rectangles) {
        boolean limitReachedBySize = false;
        boolean prepareSplitBySingleRow = false;
        boolean isSplitBySingleRow = false;

        // The head is always taken next, and split pieces are inserted at the head, so they run
        // before the remaining rectangles.
        while (rectangles.size() > 0) {
            Rectangle2 area = rectangles.get_Item(0).copy();
            rectangles.removeAt(0);
            try {
                // A refused estimate sends the area to splitRegion, which puts it back split
                // instead of processing it.
                if (MemoryBuffers.canAllocate(partitionSource.getRequiredMemory(area.copy()))) {
                    partitionSource.process(area.copy());
                } else {
                    IGenericList2[] rectanglesOut = {rectangles};
                    boolean[] p0 = {prepareSplitBySingleRow};
                    boolean[] p1 = {limitReachedBySize};
                    boolean[] p2 = {isSplitBySingleRow};

                    splitRegion(partitionSource, area.copy(), rectanglesOut, p0, p1, p2);

                    rectangles = rectanglesOut[0];
                    prepareSplitBySingleRow = p0[0];
                    limitReachedBySize = p1[0];
                    isSplitBySingleRow = p2[0];
                }
            } catch (OutOfMemoryError ex) {
                IGenericList2[] rectanglesOut = {rectangles};
                boolean[] p0 = {limitReachedBySize};
                boolean[] p1 = {isSplitBySingleRow};

                halveWidth(area.copy(), rectanglesOut, p0, p1);

                rectangles = rectanglesOut[0];
                limitReachedBySize = p0[0];
                isSplitBySingleRow = p1[0];
            }
        }
    }

    // Halves the part height, then the part width, until the estimated memory for a part can be allocated.
    @SuppressWarnings("unchecked")
    private static void splitRegion(
            PartitionedPartialProcessor partitionSource,
            Rectangle2 area,
            IGenericList2<Rectangle2>[] rectanglesOut,
            boolean[] prepareSplitBySingleRow,
            boolean[] limitReachedBySize,
            boolean[] isSplitBySingleRow) {

        // Only the first refused estimate runs the height and width search; after it
        // prepareSplitBySingleRow is true and each further refusal just goes to halveWidth.
        if (!prepareSplitBySingleRow[0]) {
            long rowBytes = partitionSource.getRowSize(area.copy());
            long columnBytes = partitionSource.getColumnSize();

            int partHeight = area.getHeight();
            int partWidth = area.getWidth();

            // The area goes back to the queue head, and splitRows and splitColumns then re-split
            // every queued rectangle, not only this one.
            rectanglesOut[0].insertItem(0, area.copy());

            do {
                if (partHeight > 1) {
                    // Example: 100 rows at 1000 bytes each need 50000 bytes for 50 rows; if
                    // refused, 25 rows need 25000 and, if that fits, the queue is cut into strips
                    // of 25.
                    partHeight /= 2;
                    if (MemoryBuffers.canAllocate(rowBytes * partHeight)) {
                        rectanglesOut[0] = splitRows(rectanglesOut[0], partHeight);
                        break;
                    }
                } else {
                    // At one row the queue is split into single rows once, then the width is
                    // halved against the column cost until it fits or reaches 1, which sets
                    // limitReachedBySize.
                    if (!isSplitBySingleRow[0]) {
                        rectanglesOut[0] = splitRows(rectanglesOut[0], 1);
                        isSplitBySingleRow[0] = true;
                    }

                    if (partWidth <= 1) {
                        limitReachedBySize[0] = true;
                        break;
                    }

                    partWidth /= 2;
                    if (partWidth < 1) {
                        limitReachedBySize[0] = true;
                        break;
                    }

                    if (MemoryBuffers.canAllocate(columnBytes * partWidth)) {
                        rectanglesOut[0] = splitColumns(rectanglesOut[0], partWidth);
                        break;
                    }
                }
            } while (partHeight > 1 || partWidth > 1);
            prepareSplitBySingleRow[0] = true;
            return;
        }
        halveWidth(area.copy(), rectanglesOut, limitReachedBySize, isSplitBySingleRow);
    }

    private static void halveWidth(
            Rectangle2 areaToProcess,
            IGenericList2<Rectangle2>[] rectanglesOut,
            boolean[] limitReachedBySize,
            boolean[] prepareSplitBySingleRow) {
        // At every call site the fourth argument is the single-row flag. A reached size limit
        // means no smaller piece remains, so the failure surfaces as InsufficientMemoryException.
        if (limitReachedBySize[0]) {
            throw new InsufficientMemoryException();
        }
        // The first step splits the whole queue into single rows; later steps halve only this
        // area's width, e.g. 10 into columns of 5; at width 1 the limit is set and the next
        // failure throws.
        if (!prepareSplitBySingleRow[0]) {
            prepareSplitBySingleRow[0] = true;
            rectanglesOut[0].insertItem(0, areaToProcess.copy());
            rectanglesOut[0] = splitRows(rectanglesOut[0], 1);
        } else {
            rectanglesOut[0].insertItem(0, areaToProcess.copy());
            if (areaToProcess.getWidth() / 2 >= 1) {
                rectanglesOut[0] = splitColumns(rectanglesOut[0], areaToProcess.getWidth() / 2);
            } else {
                limitReachedBySize[0] = true;
            }
        }
    }

    /**
     * Same retry scheme without an estimate: the queue shrinks only after process throws
     * OutOfMemoryError.
     */
    private static void processEach(PartialProcessor partialProcessor, IGenericList2<Rectangle2> rectangles) {
        boolean limitReachedBySize = false;
        boolean isSplitBySingleRow = false;
        while (rectangles.size() > 0) {
            Rectangle2 area = rectangles.get_Item(0).copy();
            rectangles.removeAt(0);
            try {
                partialProcessor.process(area.copy());
            } catch (OutOfMemoryError ex) {
                IGenericList2[] rectanglesOut = {rectangles};
                boolean[] ref1 = {limitReachedBySize};
                boolean[] ref2 = {isSplitBySingleRow};

                halveWidth(area.copy(), rectanglesOut, ref1, ref2);

                rectangles = rectanglesOut[0];
                limitReachedBySize = ref1[0];
                isSplitBySingleRow = ref2[0];
            }
        }
    }

    private static IGenericList2<Rectangle2> splitColumns(IGenericList2<Rectangle2> rectangles,
            int targetWidth) {
        IGenericList2<Rectangle2> outRectangles = new GenericArrayList<>(rectangles.size() * 2);

        // Width-1 rectangles pass through unchanged and empty pieces are dropped; targetWidth is
        // at least 1, which both callers check first.
        for (Rectangle2 rc : rectangles) {
            if (rc.getWidth() > 1) {
                for (Rectangle2 r : splitIntoColumns(rc.copy(), targetWidth)) {
                    if (r.getWidth() > 0 && r.getHeight() > 0) {
                        outRectangles.addItem(r.copy());
                    }
                }
            } else {
                outRectangles.addItem(rc.copy());
            }
        }
        return outRectangles;
    }

    private static IGenericList2<Rectangle2> splitIntoColumns(Rectangle2 area, int targetWidth) {

        // Sets only the initial capacity; the loop decides the count. Example: left 0, width 10,
        // target 4 gives widths 4, 4 and 2 at 0, 4 and 8.
        int tiles = area.getWidth() / targetWidth;
        IGenericList2<Rectangle2> result = new GenericArrayList<>(tiles);

        for (int left = area.getLeft(); left < area.getRight(); left += targetWidth) {
            int width = left + targetWidth < area.getRight() ? targetWidth : area.getRight() - left;
            result.addItem(new Rectangle2(left, area.getTop(), width, area.getHeight()).copy());
        }

        return result;
    }

    private static IGenericList2<Rectangle2> splitRows(IGenericList2<Rectangle2> queue, int targetHeight) {

        IGenericList2<Rectangle2> result = new GenericArrayList<>();
        for (Rectangle2 rc : queue) {
            if (rc.getHeight() > 1) {
                for (Rectangle2 r : splitIntoRows(rc.copy(), targetHeight)) {
                    if (r.getWidth() > 0 && r.getHeight() > 0)
                        result.addItem(r.copy());
                }
            } else {
                result.addItem(rc.copy());
            }
        }

        return result;
    }

    private static IGenericList2<Rectangle2> splitIntoRows(Rectangle2 area, int targetHeight) {
        IGenericList2<Rectangle2> result = new GenericArrayList<Rectangle2>(area.getHeight()
                / targetHeight);

        // A target at or above the height returns the area as is; otherwise full strips come first
        // and the remainder forms the last one: top 0, height 10, target 4 gives strips at 0 and 4
        // of height 4, then one at 8 of height 2.
        if (targetHeight >= area.getHeight()) {
            result.addItem(area.copy());
        } else {
            int remainder = area.getHeight() % targetHeight;
            int bottom = area.getBottom();
            if (remainder > 0) {
                bottom = area.getTop() + ((area.getHeight() / targetHeight) * targetHeight);
            }
            for (int top = area.getTop(); top < bottom; top += targetHeight) {
                result.addItem(new Rectangle2(area.getLeft(), top, area.getWidth(),
                        targetHeight).copy());
            }
            if (remainder > 0) {
                result.addItem(new Rectangle2(area.getLeft(), bottom, area.getWidth(), remainder)
                        .copy());
            }
        }

        return result;
    }
}
