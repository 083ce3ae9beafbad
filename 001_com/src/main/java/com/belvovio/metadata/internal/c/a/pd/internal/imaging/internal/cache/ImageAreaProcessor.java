package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.IAdaptiveRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * Splits an image area into pieces that a region consumer can handle, halving pieces further
 * whenever the consumer or the allocator reports that memory is short.
 */
public class ImageAreaProcessor {
    /**
     * Bounded entry point that uses 8-row interlaced ordering, so the area must lie inside the
     * full image whose width and height the interlaced rows span.
     */
    public static void processPartialBounded(Rectangle area, int fullWidth, int fullHeight, IRegionConsumer partialProcessor) {
        if (area.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        }

        if (area.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
        }

        // The area is copied so that later splitting never changes the caller's rectangle.
        processArea(area.copy(), partialProcessor, InterlaceMode.Interlaced8, fullWidth, fullHeight);
    }

    /**
     * Entry point without interlacing; the full size passes as 0, 0 because the Default mode never
     * reads it.
     */
    public static void processPartial(Rectangle area, IRegionConsumer partialProcessor) {
        processArea(area.copy(), partialProcessor, InterlaceMode.Default, 0, 0);
    }

    /**
     * Consumes queued rectangles one at a time and halves any rectangle whose consume call runs
     * out of memory, height first and then width. A single 1x1 area that still fails rethrows the
     * error.
     */
    private static void processAreaItems(Rectangle areaBuffer, IRegionConsumer partialProcessor, ObjectList<Rectangle> list) {
        boolean isSplittingStarted = false;

        // process input areas until all will be processed
        while (list.size() > 0) {
            try {
                // The item is copied into the shared buffer before it is removed so that the catch
                // block can still see which area failed.
                list.get_Item(0).copyTo(areaBuffer);
                list.removeAt(0);
                partialProcessor.consume(areaBuffer.copy());
            } catch (OutOfMemoryError splitException) {
                // OOM occurs - split input area on two rectangle
                int rect1WidthBuffer = areaBuffer.getWidth();
                int rect1HeightBuffer = areaBuffer.getHeight();

                // Height is halved before width, so rows stay whole for as long as possible. For
                // example, 10x7 becomes 10x3 plus 10x4.
                if (rect1HeightBuffer > 1) {
                    rect1HeightBuffer = rect1HeightBuffer / 2;
                }
                else if (rect1WidthBuffer == 1) {
                    // can't split any more - need to throw OOM
                    throw splitException;
                }
                else {
                    rect1WidthBuffer = rect1WidthBuffer / 2;
                }

                // rect1 keeps the original top-left corner and rect2 covers the remainder, so the
                // two halves tile the failed area exactly.
                Rectangle rect1 = new Rectangle(areaBuffer.getLeft(), areaBuffer.getTop(), rect1WidthBuffer, rect1HeightBuffer);
                Rectangle rect2 = new Rectangle();
                if (areaBuffer.getHeight() != rect1HeightBuffer) {
                    // rect1 was made by splitting by height, split rect2 by height
                    int rect2Top = areaBuffer.getTop() + rect1HeightBuffer;
                    rect2 = new Rectangle(areaBuffer.getLeft(), rect2Top, rect1WidthBuffer, areaBuffer.getHeight() - rect1HeightBuffer);
                }
                else {
                    // rect1 was made by splitting by width, split rect2 by width
                    int newLeft = areaBuffer.getLeft() + rect1WidthBuffer;
                    rect2 = new Rectangle(newLeft, areaBuffer.getTop(), areaBuffer.getWidth() - rect1WidthBuffer, rect1HeightBuffer);
                }

                // insert rectangles to the list of items for processing
                list.insertItem(0, rect1.copy());
                list.insertItem(1, rect2.copy());

                // Only the first split is logged, so repeated halving does not flood the console.
                if (!isSplittingStarted) {
                    String msg = StringHelper.format("Splitting area width={0}, height={1} into two new areas: [width={2}, height={3}] and [width={4}, height={5}]. Split can continue without other messages",
                            new Object[]{
                            areaBuffer.getWidth(),
                            areaBuffer.getHeight(),
                            rect1WidthBuffer,
                            rect1HeightBuffer,
                            rect2.getWidth(),
                            rect2.getHeight()});
                    Console.out().writeLine(msg);
                    isSplittingStarted = true;
                }
            }
        }
    }

    /**
     * <summary>
     * Process input area.
     * </summary>
     * <param name="areaToProcess">The area to process.</param>
     * <param name="partialProcessor">The partial processor.</param>
     * <param name="interlaceMode">interlace mode.</param>
     * <param name="fullWidth">Full width of image.</param>
     * <param name="fullHeight">Full height of image.</param>
     */
    private static void processArea(Rectangle areaToProcess, IRegionConsumer partialProcessor, int interlaceMode, int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }

        // Width and height must be at least 1, and left and top must not be negative; the
        // splitters below depend on this.
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        }

        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
        }

        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        }

        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        }

        // make list of input area
        ObjectList<Rectangle> list = new ObjectList<Rectangle>();

        // handle interlaced modes. Default mode has only one item - areaToProcess
        if (interlaceMode == InterlaceMode.Interlaced8) {
            // calculate max processing interlace level
            int interlaceLevelDrawing = 0;
            // This starts as the area's bottom edge and becomes fullHeight once a deeper level is
            // reached, so every level above the deepest one covers the whole image.
            int interlaceCounter = areaToProcess.getBottom();

            // calculate level of data interlace for correct consumer
            if (areaToProcess.getHeight() < 8) {
                // small image - slow interlacing
                for (int pos = areaToProcess.getTop(); pos < interlaceCounter; pos++) {
                    // if item on odd row
                    if (pos % 2 == 1) {
                        interlaceLevelDrawing = 4;
                        break;
                    }

                    if (pos % 4 == 2) {
                        interlaceLevelDrawing = 3;
                    }
                    else if (pos % 8 == 4) {
                        interlaceLevelDrawing = MathUtils.max(interlaceLevelDrawing, 2);
                    }
                    else if (pos % 8 == 0) {
                        interlaceLevelDrawing = MathUtils.max(interlaceLevelDrawing, 1);
                    }
                }
            }
            else {
                // more general case - need to use complex interlacing
                interlaceLevelDrawing = 4;
            }

            // level 4
            if (interlaceLevelDrawing == 4) {
                // The odd rows are appended first. Each later level inserts its rows at the front
                // with an increasing index, so earlier passes end up ahead of later ones in the
                // list.
                for (int y = 1; y < interlaceCounter; y += 2) {
                    list.addItem(new Rectangle(0, y, fullWidth, 1));
                }

                // process whole image
                interlaceCounter = fullHeight;
            }

            // level 3
            if (interlaceLevelDrawing >= 3) {
                int i = 0;
                for (int y = 2; y < interlaceCounter; y += 4) {
                    list.insertItem(i++, new Rectangle(0, y, fullWidth, 1));
                }

                // process whole image
                interlaceCounter = fullHeight;
            }

            // level 2
            if (interlaceLevelDrawing >= 2) {
                int i = 0;
                for (int y = 4; y < interlaceCounter; y += 8) {
                    list.insertItem(i++, new Rectangle(0, y, fullWidth, 1));
                }

                // process whole image
                interlaceCounter = fullHeight;
            }

            // level 1
            if (interlaceLevelDrawing >= 1) {
                int i = 0;
                for (int y = 0; y < interlaceCounter; y += 8) {
                    list.insertItem(i++, new Rectangle(0, y, fullWidth, 1));
                }
            }
        }
        else {
            // default mode, no interlace
            list.addItem(areaToProcess.copy());
        }

        // if the adaptive consumer
        IAdaptiveRegionConsumer partialProcessorAdaptive = TypeCast.tryCast(partialProcessor, IAdaptiveRegionConsumer.class);
        if (!ObjectUtils.referenceEquals(partialProcessorAdaptive, null)) {
            processAdaptiveAreas(partialProcessorAdaptive, list);
        }
        else {
            // simple consumer
            processAreaQueue(partialProcessor, list);
        }
    }

    /**
     * Process area with adaptive area consumer.
     * <param name="partialProcessorAdaptive">The partial processor adaptive.</param>
     * <param name="list">The list.</param>
     */
    private static void processAdaptiveAreas(IAdaptiveRegionConsumer partialProcessorAdaptive, ElementList<Rectangle> list) {
        boolean isAdaptiveSplitted = false;
        boolean isStillSplitted = false;
        boolean isSrcSplitted = false;

        while (list.size() > 0) {
            Rectangle areaToProcess = list.get_Item(0).copy();
            list.removeAt(0);

            try {
                // AdaptiveRegionConsumer can provide required bytes count to process - if it can be allocated, process the area at once
                long consumerRequiredBytes = partialProcessorAdaptive.requiredBytes(areaToProcess.copy());

                if (BufferAllocator.canAllocate(consumerRequiredBytes)) {
                    partialProcessorAdaptive.consume(areaToProcess.copy());
                    continue;
                }

                // not enough memory - split the area by adaptive way.
                // adaptive splitting by height or width
                ElementList[] listRef = {list};
                boolean[] isSrcSplittedRef = {isSrcSplitted};
                boolean[] isAdaptiveSplittedRef = {isAdaptiveSplitted};
                boolean[] isStillSplittedRef = {isStillSplitted};

                splitAdaptiveArea(partialProcessorAdaptive, areaToProcess.copy(), listRef, isSrcSplittedRef, isAdaptiveSplittedRef, isStillSplittedRef);

                // Update outputs
                list = listRef[0];
                isSrcSplitted = isSrcSplittedRef[0];
                isAdaptiveSplitted = isAdaptiveSplittedRef[0];
                isStillSplitted = isStillSplittedRef[0];
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError occurs - simple split operation
                ElementList[] listRef = {list};
                boolean[] isSrcSplittedRef = {isSrcSplitted};
                boolean[] isStillSplittedRef = {isStillSplitted};

                splitAreaOnFailure(areaToProcess.copy(), listRef, isSrcSplittedRef, isStillSplittedRef);

                // Update outputs
                list = listRef[0];
                isSrcSplitted = isSrcSplittedRef[0];
                isStillSplitted = isStillSplittedRef[0];
            }
        }
    }

    /**
     * Split input area adaptive.
     * <param name="partialProcessorAdaptive">The partial processor adaptive.</param>
     * <param name="areaToProcess">The area to process.</param>
     * <param name="list">The list.</param>
     * <param name="isSrcSplitted">if set to <c>true</c> [is source splitted].</param>
     * <param name="isAdaptiveSplitted">if set to <c>true</c> [is first splitted].</param>
     * <param name="isStillSplitted">if set to <c>true</c> [is still splitted].</param>
     */
    private static void splitAdaptiveArea(IAdaptiveRegionConsumer partialProcessorAdaptive, Rectangle areaToProcess,
                                          ElementList<Rectangle>[] listRef, boolean[] isSrcSplittedRef, boolean[] isAdaptiveSplittedRef, boolean[] isStillSplittedRef) {
        // first adaptive split, otherwise split the item on failure
        if (!isAdaptiveSplittedRef[0]) {
            long bytesPerPixel = partialProcessorAdaptive.estimateBytes(areaToProcess.copy());
            long maxBytesToAlloc = partialProcessorAdaptive.getMaxBytes();

            // try to split input area until range will be possible to allocate
            int heightSplitter = areaToProcess.getHeight();
            int widthSplitter = areaToProcess.getWidth();
            // The area is put back at the head of the queue, so the split helpers below rebuild it
            // together with the queued items.
            listRef[0].insertItem(0, areaToProcess.copy());

            // adaptive split operation
            while (true) {
                // Halves the strip height until estimateBytes times the height fits. For example,
                // 1000 rows at 4000 bytes each tries 500, then 250, and so on.
                if (heightSplitter > 1) {
                    // divide the rectangle by two
                    heightSplitter = heightSplitter / 2;

                    // check - possible to allocate?
                    if (BufferAllocator.canAllocate(bytesPerPixel * heightSplitter)) {
                        // all ok - make split
                        listRef[0] = splitAreasByHeight(listRef[0], heightSplitter);
                        break;
                    }
                }
                else {
                    // When height reaches 1, the queue is cut into single rows once, before any
                    // width split is tried.
                    if (!isStillSplittedRef[0]) {
                        // still can split only by width - make first split by height
                        listRef[0] = splitAreasByHeight(listRef[0], 1);
                        isStillSplittedRef[0] = true;
                    }

                    // in last case (if still can't alloc memory with adaptive way) - decrease by width
                    // should split only if has width left
                    if (widthSplitter > 1) {
                        widthSplitter = widthSplitter / 2;
                        if (widthSplitter < 1) {
                            isSrcSplittedRef[0] = true;
                            break;
                        }

                        // check - possible to allocate?
                        if (BufferAllocator.canAllocate(maxBytesToAlloc * widthSplitter)) {
                            // all ok - make split
                            listRef[0] = splitAreasByWidth(listRef[0], widthSplitter);
                            break;
                        }
                    }
                    else {
                        // exit if can't split all
                        isSrcSplittedRef[0] = true;
                        break;
                    }
                }

                // stop when neither height nor width can be split further
                if (heightSplitter <= 1 && widthSplitter <= 1) {
                    break;
                }
            }

            // now all has been done
            isAdaptiveSplittedRef[0] = true;
        }
        else {
            // split item. throw OOM if needed
            splitAreaOnFailure(areaToProcess.copy(), listRef, isSrcSplittedRef, isStillSplittedRef);
        }
    }

    private static void splitAreaOnFailure(Rectangle areaToProcess, ElementList<Rectangle>[] listRef, boolean[] isSrcSplittedRef, boolean[] isStillSplittedRef) {
        // check - can splitting anymore?
        if (isSrcSplittedRef[0]) {
            // splitting is over - there is no possible to process image
            throw new OutOfMemoryException();
        }

        // if still out of memory - need to make split again
        // now only width can be splitted
        if (!isStillSplittedRef[0]) {
            // if height can be splitted - split by it
            isStillSplittedRef[0] = true;
            // make deep copy
            listRef[0].insertItem(0, areaToProcess.copy());
            listRef[0] = splitAreasByHeight(listRef[0], 1);
        }
        else {
            // split width
            // make deep copy
            listRef[0].insertItem(0, areaToProcess.copy());
            if ((areaToProcess.getWidth() / 2) >= 1) {
                listRef[0] = splitAreasByWidth(listRef[0], areaToProcess.getWidth() / 2);
            }
            else {
                // A width of 1 cannot be halved, so the area is requeued unchanged and marked so
                // that the next failure ends processing.
                isSrcSplittedRef[0] = true;
            }
        }
    }

    /**
     * Process colleciton of areas with simple consumer.
     * <param name="partialProcessor">The partial processor.</param>
     * <param name="list">The list.</param>
     */
    private static void processAreaQueue(IRegionConsumer partialProcessor, ElementList<Rectangle> list) {
        boolean isSrcSplitted = false;
        boolean isStillSplitted = false;

        // process input areas until all will be processed
        while (list.size() > 0) {
            Rectangle areaBuffer = list.get_Item(0).copy();
            list.removeAt(0);

            try {
                // consume single area
                partialProcessor.consume(areaBuffer.copy());

            } catch (OutOfMemoryError e) {
                // simple split operation
                ElementList[] listRef = {list};
                boolean[] isSrcSplittedRef = {isSrcSplitted};
                boolean[] isStillSplittedRef = {isStillSplitted};

                splitAreaOnFailure(areaBuffer.copy(), listRef, isSrcSplittedRef, isStillSplittedRef);

                // Update outputs
                list = listRef[0];
                isSrcSplitted = isSrcSplittedRef[0];
                isStillSplitted = isStillSplittedRef[0];
            }
        }
    }

    /**
     * Split input areas by width in input colleciton
     * <param name="list">The list.</param>
     * <param name="widthSplitter">The width.</param>
     */
    private static ElementList<Rectangle> splitAreasByWidth(ElementList<Rectangle> list, int widthSplitter) {
        ElementList<Rectangle> tempList = new ObjectList<Rectangle>(list.size() * 2);

        for (Rectangle item : list) {
            // if item is more than 1 px width
            if (item.getWidth() > 1) {
                // split
                ElementList<Rectangle> areas = splitRectangleByWidth(item.copy(), widthSplitter);
                for (Rectangle area : areas) {
                    // add only splitted areas having height and width
                    if (area.getWidth() > 0 && area.getHeight() > 0) {
                        tempList.addItem(area.copy());
                    }
                }
            }
            else {
                // fast adding
                tempList.addItem(item.copy());
            }
        }

        return tempList;
    }

    /**
     * split input rectangle by width to list of rectangles
     * <param name="rect">The rect.</param>
     * <param name="widthSplitter">The width.</param>
     * @return List of ImageRectangle
     */
    private static ElementList<Rectangle> splitRectangleByWidth(Rectangle rect, int widthSplitter) {
        // result list
        ElementList<Rectangle> resultList = new ObjectList<Rectangle>(rect.getWidth() / widthSplitter);

        // implement under splitting by width
        int left = rect.getLeft();
        int right = rect.getRight();

        while (left < right) {
            // width of the next part, the last one may be narrower
            int width = (left + widthSplitter) < right ? widthSplitter : right - left;
            Rectangle rectangle = new Rectangle(left, rect.getTop(), width, rect.getHeight());
            resultList.addItem(rectangle);

            // move left
            left += widthSplitter;
        }
        return resultList;
    }

    /**
     * Split input areas by height in input list.
     * <param name="list">The list.</param>
     * <param name="heightSplitter">The height.</param>
     */
    private static ElementList<Rectangle> splitAreasByHeight(ElementList<Rectangle> list, int heightSplitter) {
        ElementList<Rectangle> tempList = new ObjectList<Rectangle>();
        for (Rectangle item : list) {
            // if item is more than 1 px height
            if (item.getHeight() > 1) {
                // split
                ElementList<Rectangle> areas = splitRectangleByHeight(item.copy(), heightSplitter);
                for (Rectangle area : areas) {
                    // add only splitted areas having height and width
                    if (area.getWidth() > 0 && area.getHeight() > 0) {
                        tempList.addItem(area.copy());
                    }
                }
            }
            else {
                // fast adding
                tempList.addItem(item.copy());
            }
        }
        return tempList;
    }

    /**
     * Split rectangle by height to list of rectangles
     * <param name="rect">The rect.</param>
     * <param name="heightSplitter">The height.</param>
     * @return List of ImageRectangle
     */
    private static ElementList<Rectangle> splitRectangleByHeight(Rectangle rect, int heightSplitter) {
        // result list
        ElementList<Rectangle> resultList = new ObjectList<Rectangle>(rect.getHeight() / heightSplitter);

        // implement under splitting by height
        if (heightSplitter >= rect.getHeight()) {
            resultList.addItem(rect.copy());
        }
        else {
            int alloc = rect.getHeight() % heightSplitter;
            int bottom = rect.getBottom();

            // split using two rectangles
            if (alloc > 0) {
                // Full strips stop at the last multiple of the splitter, and the remainder becomes
                // one shorter strip. For example, height 10 split by 4 gives 4, 4 and 2.
                bottom = rect.getTop() + (rect.getHeight() / heightSplitter) * heightSplitter;
            }
            int left = rect.getLeft();
            int width = rect.getWidth();

            for (int i = rect.getTop(); i < bottom; i += heightSplitter) {
                resultList.addItem(new Rectangle(left, i, width, heightSplitter));
            }

            // if needed, create lower rectangle
            if (alloc > 0) {
                resultList.addItem(new Rectangle(left, bottom, width, alloc));
            }
        }
        return resultList;
    }

    public static final class InterlaceMode extends EnumBase {
        public static final int Default = 0;
        public static final int Interlaced8 = 1;

        static {
            EnumBase.register(new EnumTypeBuilder(InterlaceMode.class, Integer.class) {
                {
                    addConstant("Default", Default);
                    addConstant("Interlaced8", Interlaced8);
                }
            });
        }

        private InterlaceMode() {
        }
    }
}
