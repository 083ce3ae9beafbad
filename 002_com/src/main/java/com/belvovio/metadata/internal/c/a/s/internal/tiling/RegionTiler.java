/*
 * Breaks a rectangle into tiles and feeds each tile to a scanline listener, shrinking the tiles
 * while work runs whenever memory runs short. The tile queue is a list read from the front. A tile
 * that fails is put back at the front, and then the whole queue is rebuilt with every entry cut to
 * the new size, so the pieces of the failed tile are retried before any later tiles. Cost-aware
 * listeners get a memory estimate for each tile before it is scanned. Other listeners are split
 * only after a scan throws. The split helpers hand back the new list and the state flags through
 * one-element arrays.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.tablestyles.internal.memory.MemoryBudget;
import com.belvovio.metadata.internal.tablestyles.internal.limits.ResourceLimitException;
import com.belvovio.metadata.internal.tablestyles.internal.raster.CostAwareScanlineListener;
import com.belvovio.metadata.internal.tablestyles.internal.raster.ScanlineListener;

import java.util.Iterator;

public class RegionTiler {
    /**
     * The area is copied first, so the caller's rectangle is never changed. With width 0, the
     * whole area is queued as a single tile.
     */
    public static void process(Rectangle2 areaToProcess_, ScanlineListener partialProcessor)
    {
        Rectangle2 areaToProcess = areaToProcess_.copy();
        processArea(areaToProcess, partialProcessor, 0, 0, 0);
    }

    private static void processArea(Rectangle2 areaToProcess, ScanlineListener partialProcessor, int width, int iScanWidth,
            int iHeight)
    {
        if (partialProcessor == null)
            throw new ArgumentNullException("partialProcessor");

        // Width and height must both be at least 1, and the origin must not be negative. These
        // checks run before anything is queued.
        if (areaToProcess.width() <= 0)
            throw new ArgumentException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        if (areaToProcess.height() <= 0)
            throw new ArgumentException2("areaToProcess", "The processing area height must be positive and more than 0.");
        if (areaToProcess.left() < 0)
            throw new ArgumentException2("areaToProcess", "The processing area left must be positive.");
        if (areaToProcess.top() < 0)
            throw new ArgumentException2("areaToProcess", "The processing area top must be positive.");

        Collection2<Rectangle2> processingTiles = new ItemList<Rectangle2>();

        if (width == 1)
        {
            // Queue rows in interlaced order: 0 mod 8, 4 mod 8, 2 mod 4, then odd rows.
            int start = 0;
            int maxVal = areaToProcess.bottom();
            // For areas shorter than 8 rows, start becomes the deepest interlace pass that any row
            // in the area needs: 1 for rows at 0 mod 8, 2 for 4 mod 8, 3 for 2 mod 4, and 4 as
            // soon as an odd row is found. Taller areas always hold an odd row. Example: rows 4 to
            // 5 give 2 and then 4.
            if (areaToProcess.height() < 8)
            {
                for (int i = areaToProcess.top(); i < maxVal; i++)
                {
                    if (i % 2 == 1) { start = 4; break; }
                    else if (i % 4 == 2) { start = 3; }
                    else
                    {
                        int ind = i % 8;
                        if (ind == 4)
                            start = MathHelper.max(start, 2);
                        else if (ind == 0)
                            start = MathHelper.max(start, 1);
                    }
                }
            }
            else
                start = 4;

            int len = 0;
            // Each pass queues full scan-width rows counted from row 0, not from the area top.
            // Later passes run with iHeight as their limit.
            if (start == 4)
            {
                for (int i = 1; i < maxVal; i += 2)
                    processingTiles.addItem(new Rectangle2(0, i, iScanWidth, 1));
                maxVal = iHeight;
            }
            if (start >= 3)
            {
                // Each lower pass inserts its rows at index 0, 1, 2 and so on, which places them
                // ahead of the passes queued earlier. Example: with a height of 8, the queue grows
                // 1,3,5,7, then 2,6,1,3,5,7, then 4,2,6,…, and ends as 0,4,2,6,1,3,5,7.
                int i = 0;
                for (len = 2; len < maxVal; len += 4)
                    processingTiles.insertItem(i++, new Rectangle2(0, len, iScanWidth, 1));
                maxVal = iHeight;
            }
            if (start >= 2)
            {
                int i = 0;
                for (len = 4; len < maxVal; len += 8)
                    processingTiles.insertItem(i++, new Rectangle2(0, len, iScanWidth, 1));
                maxVal = iHeight;
            }
            if (start >= 1)
            {
                int i = 0;
                for (len = 0; len < maxVal; len += 8)
                    processingTiles.insertItem(i++, new Rectangle2(0, len, iScanWidth, 1));
            }
        }
        else
            processingTiles.addItem(areaToProcess.copy());

        // A cost-aware listener takes the budget-checked path. Any other listener is scanned
        // directly.
        CostAwareScanlineListener costAwareScanlineListener = TypeConverter.castTo(partialProcessor, CostAwareScanlineListener.class);
        if (!ObjectUtil.referenceEquals(costAwareScanlineListener, null))
        {
            processTiles(costAwareScanlineListener, processingTiles);
        }
        else
        {
            processSequential(partialProcessor, processingTiles);
        }
    }

    /**
     * The three flags persist across tiles. maxResolution records that the budget-driven split has
     * already run once, preResolution records that tiles have been cut to single rows, and
     * isMinResolutionActive makes the next split throw ImageTooLargeException.
     */
    private static void processTiles(CostAwareScanlineListener costAwareScanlineListener, Collection2<Rectangle2> processingTiles)
    {
        boolean preResolution = false;
        boolean maxResolution = false;
        boolean isMinResolutionActive = false;

        while (processingTiles.size() > 0)
        {
            Rectangle2 currentTile = processingTiles.get_Item(0).copy();
            processingTiles.removeAt(0);

            try
            {
                long spaceToProcess = costAwareScanlineListener.estimateTileMemory(currentTile.copy());
                // The tile is scanned only if its estimated memory fits the level-0 budget.
                // Otherwise it is split and re-queued without being scanned.
                if (MemoryBudget.forLevel(0).fits(spaceToProcess))
                {
                    costAwareScanlineListener.scan(currentTile.copy());
                }
                else
                {
                    // Single-element arrays carry values back from the split helpers.
                    Collection2<Rectangle2> col_tmp = processingTiles;
                    boolean b_tmp = maxResolution;
                    boolean b_tmp_ = isMinResolutionActive;
                    boolean b_tmp__ = preResolution;
                    Collection2<Rectangle2>[] tempRef_col_tmp = new Collection2[] { col_tmp };
                    boolean[] tempRef_b_tmp = { b_tmp };
                    boolean[] tempRef_b_tmp_ = { b_tmp_ };
                    boolean[] tempRef_b_tmp__ = { b_tmp__ };
                    splitTile(costAwareScanlineListener, currentTile.copy(), tempRef_col_tmp, tempRef_b_tmp,
                            tempRef_b_tmp_, tempRef_b_tmp__);
                    maxResolution = tempRef_b_tmp[0];
                    processingTiles = tempRef_col_tmp[0];
                    isMinResolutionActive = tempRef_b_tmp_[0];
                    preResolution = tempRef_b_tmp__[0];
                }
            }
            catch (ResourceLimitException e)
            {
                Collection2<Rectangle2> col_tmp = processingTiles;
                boolean b_tmp = isMinResolutionActive;
                boolean b_tmp_ = preResolution;
                Collection2<Rectangle2>[] tempRef_col_tmp = new Collection2[] { col_tmp };
                boolean[] tempRef_b_tmp = { b_tmp };
                boolean[] tempRef_b_tmp_ = { b_tmp_ };
                splitByScale(currentTile.copy(), tempRef_col_tmp, tempRef_b_tmp, tempRef_b_tmp_,
                        (int) e.getLimit());
                isMinResolutionActive = tempRef_b_tmp[0];
                processingTiles = tempRef_col_tmp[0];
                preResolution = tempRef_b_tmp_[0];
            }
            catch (OutOfMemoryError o)
            {
                Collection2<Rectangle2> col_tmp = processingTiles;
                boolean b_tmp = isMinResolutionActive;
                boolean b_tmp_ = preResolution;
                Collection2<Rectangle2>[] tempRef_col_tmp = new Collection2[] { col_tmp };
                boolean[] tempRef_b_tmp = { b_tmp };
                boolean[] tempRef_b_tmp_ = { b_tmp_ };
                splitInto(currentTile.copy(), tempRef_col_tmp, tempRef_b_tmp, tempRef_b_tmp_);
                isMinResolutionActive = tempRef_b_tmp[0];
                processingTiles = tempRef_col_tmp[0];
                preResolution = tempRef_b_tmp_[0];
            }
        }
    }

    /**
     * On its first use, this finds the largest strip height, and after that the largest column
     * width, whose estimate fits the budget, and then it re-splits the whole queue once. Example:
     * for a 100-row tile that fits only 12 rows, the height goes 50, 25, 12, and the tile becomes
     * strips of 12 rows. On any later call, it falls back to splitInto.
     */
    private static void splitTile(CostAwareScanlineListener costAwareScanlineListener, Rectangle2 currentTile,
            Collection2<Rectangle2>[] col_tmp, boolean[] b_tmp, boolean[] b_tmp_, boolean[] b_tmp__)
    {
        if (!b_tmp[0])
        {
            long perRowMemory = costAwareScanlineListener.estimateRowMemory(currentTile.copy());
            long requiredMemory = costAwareScanlineListener.getPixelMemory();

            int i = currentTile.height();
            int width = currentTile.width();
            // The current tile has already been removed from the queue, so it goes back in at the
            // front before the queue is split.
            col_tmp[0].insertItem(0, currentTile.copy());

            // Halve the height first, then the width, until the estimated memory fits the budget.
            do
            {
                if (i > 1)
                {
                    i /= 2;
                    if (MemoryBudget.forLevel(0).fits(
                            perRowMemory * TypeConverter.toInt64Clamped(i, 9)))
                    {
                        col_tmp[0] = splitRegionsByHeight(col_tmp[0], i);
                        break;
                    }
                }
                else
                {
                    // Once the height can no longer be halved, the queue is cut to single rows
                    // once before the width is reduced.
                    if (!b_tmp__[0])
                    {
                        col_tmp[0] = splitRegionsByHeight(col_tmp[0], 1);
                        b_tmp__[0] = true;
                    }
                    // A tile one pixel wide cannot shrink further. Setting this flag makes the
                    // next split that is needed throw.
                    if (width <= 1)
                    {
                        b_tmp_[0] = true;
                        break;
                    }
                    width /= 2;
                    if (width < 1)
                    {
                        b_tmp_[0] = true;
                        break;
                    }
                    if (MemoryBudget.forLevel(0).fits(
                            requiredMemory * TypeConverter.toInt64Clamped(width, 9)))
                    {
                        col_tmp[0] = splitRegionsByWidth(col_tmp[0], width);
                        break;
                    }
                }
            } while (i > 1 || width > 1);
            // This is set even when the loop ended without splitting, so any later over-budget
            // tile goes through splitInto.
            b_tmp[0] = true;
        }
        else
        {
            splitInto(currentTile.copy(), col_tmp, b_tmp_, b_tmp__);
        }
    }

    /**
     * Example: a 100-row tile with a limit of 30 gives min(50, 3) = 3, so the queue is rebuilt as
     * 3-row strips. A limit of 1 gives min(50, 100) = 50.
     */
    private static void splitByScale(Rectangle2 currentTile, Collection2<Rectangle2>[] col_tmp,
            boolean[] b_tmp, boolean[] b_tmp_, int iLimit)
    {
        // The result is clamped to at least 1 so a limit above the tile height, or a zero
        // quotient, still gives a valid strip height. It is also kept to at most half the tile
        // height, so a tile taller than one row is always split. A limit of 0 would divide by zero.
        int div = MathHelper.max(1, Math.min(currentTile.height() / 2, currentTile.height() / iLimit));
        splitArea(currentTile.copy(), col_tmp, b_tmp, b_tmp_, div);
    }

    /**
     * The divider is always 1. The first call cuts the queue to single rows, and each later call
     * halves the tile's width.
     */
    private static void splitInto(Rectangle2 currentTile, Collection2<Rectangle2>[] col_tmp,
            boolean[] b_tmp, boolean[] b_tmp_)
    {
        splitArea(currentTile.copy(), col_tmp, b_tmp, b_tmp_, 1);
    }

    private static void splitArea(Rectangle2 currentTile, Collection2<Rectangle2>[] col_tmp,
            boolean[] b_tmp, boolean[] b_tmp_, int divider)
    {
        if (!b_tmp[0])
        {
            if (!b_tmp_[0])
            {
                // Only a split down to single rows marks the height as used up. A coarser divider
                // from splitByScale leaves the next split still based on height.
                b_tmp_[0] = divider == 1;
                col_tmp[0].insertItem(0, currentTile.copy());
                col_tmp[0] = splitRegionsByHeight(col_tmp[0], divider);
            }
            else
            {
                col_tmp[0].insertItem(0, currentTile.copy());
                // The column width is half of this tile's width, and it is applied to every queued
                // entry wider than 1. A tile one pixel wide is queued again unchanged and sets the
                // stop flag, so the next failure throws ImageTooLargeException.
                if (currentTile.width() / 2 >= 1)
                {
                    col_tmp[0] = splitRegionsByWidth(col_tmp[0], currentTile.width() / 2);
                }
                else
                {
                    b_tmp[0] = true;
                }
            }
        }
        else
        {
            throw new ImageTooLargeException();
        }
    }

    /**
     * No estimate is made here, so tiles are split only after scan throws. The first flag passed
     * to the split helpers stops further splitting once it is set, and the second records that
     * tiles are already single rows.
     */
    private static void processSequential(ScanlineListener partialProcessor, Collection2<Rectangle2> processingTiles)
    {
        boolean preResolution = false;
        boolean maxResolution = false;

        while (processingTiles.size() > 0)
        {
            Rectangle2 currentTile = processingTiles.get_Item(0).copy();
            processingTiles.removeAt(0);
            try
            {
                partialProcessor.scan(currentTile.copy());
            }
            catch (ResourceLimitException e)
            {
                Collection2<Rectangle2> col_tmp = processingTiles;
                boolean b_tmp = preResolution;
                boolean b_tmp_ = maxResolution;
                Collection2<Rectangle2>[] tempRef_col_tmp = new Collection2[] { col_tmp };
                boolean[] tempRef_b_tmp = { b_tmp };
                boolean[] tempRef_b_tmp_ = { b_tmp_ };
                splitByScale(currentTile.copy(), tempRef_col_tmp, tempRef_b_tmp, tempRef_b_tmp_,
                        (int) e.getLimit());
                preResolution = tempRef_b_tmp[0];
                processingTiles = tempRef_col_tmp[0];
                maxResolution = tempRef_b_tmp_[0];
            }
            catch (OutOfMemoryError o)
            {
                Collection2<Rectangle2> col_tmp = processingTiles;
                boolean b_tmp = preResolution;
                boolean b_tmp_ = maxResolution;
                Collection2<Rectangle2>[] tempRef_col_tmp = new Collection2[] { col_tmp };
                boolean[] tempRef_b_tmp = { b_tmp };
                boolean[] tempRef_b_tmp_ = { b_tmp_ };
                splitInto(currentTile.copy(), tempRef_col_tmp, tempRef_b_tmp, tempRef_b_tmp_);
                preResolution = tempRef_b_tmp[0];
                processingTiles = tempRef_col_tmp[0];
                maxResolution = tempRef_b_tmp_[0];
            }
        }
    }

    /**
     * Rebuilds the whole list, cutting each entry wider than 1 into columns iRegions wide. Here
     * iRegions is a width, not a count. Narrower entries are copied as they are, and the order is
     * kept.
     */
    private static Collection2<Rectangle2> splitRegionsByWidth(Collection2<Rectangle2> areas, int iRegions)
    {
        Collection2<Rectangle2> col_tmp = new ItemList<Rectangle2>(areas.size() * 2);
        Iterator<Rectangle2> enum1 = areas.iterator();
        try
        {
            while (enum1.hasNext())
            {
                Rectangle2 rect = (Rectangle2)enum1.next();
                if (rect.width() > 1)
                {
                    Iterator<Rectangle2> enum2 = splitRectByWidth(rect.copy(), iRegions).iterator();
                    try
                    {
                        while (enum2.hasNext())
                        {
                            Rectangle2 splittedRect = (Rectangle2)enum2.next();
                            if (splittedRect.width() > 0 && splittedRect.height() > 0)
                            {
                                col_tmp.addItem(splittedRect.copy());
                            }
                        }
                    }
                    finally
                    {
                        // An iterator is disposed only when it implements Disposable, and the
                        // finally block makes sure this happens even if splitting throws.
                        if (TypeConverter.isIterator(enum2, Disposable.class))
                            ((Disposable) enum2).dispose();
                    }
                }
                else
                    col_tmp.addItem(rect.copy());
            }

            return col_tmp;
        }
        finally
        {
            if (TypeConverter.isIterator(enum1, Disposable.class))
                ((Disposable) enum1).dispose();
        }

    }

    private static Collection2<Rectangle2> splitRectByWidth(Rectangle2 srcRect, int iRegions)
    {
        // Example: with a width of 10 and iRegions 4, the columns start at left, left+4 and
        // left+8, with widths 4, 4 and 2. The last column takes whatever remains.
        Collection2<Rectangle2> col_tmp = new ItemList<Rectangle2>(srcRect.width() / (iRegions));
        for (int i = srcRect.left(); i < srcRect.right(); i += iRegions)
        {
            int iSrcWidth = i + iRegions < srcRect.right() ? iRegions : srcRect.right() - i;
            Rectangle2 rect = new Rectangle2(i, srcRect.top(), iSrcWidth, srcRect.height());
            col_tmp.addItem(rect.copy());
        }
        return col_tmp;
    }

    /**
     * Works like splitRegionsByWidth, but on height. Entries one row tall pass through unchanged.
     */
    private static Collection2<Rectangle2> splitRegionsByHeight(Collection2<Rectangle2> areas, int iArea)
    {
        Collection2<Rectangle2> col_tmp = new ItemList<Rectangle2>();
        Iterator<Rectangle2> enum1 = areas.iterator();
        try
        {
            while (enum1.hasNext())
            {
                Rectangle2 rect = enum1.next();
                if (rect.height() > 1)
                {
                    Iterator<Rectangle2> enum2 = splitRectByHeight(rect.copy(), iArea).iterator();
                    try
                    {
                        while (enum2.hasNext())
                        {
                            Rectangle2 splittedRect = (Rectangle2)enum2.next();
                            if (splittedRect.width() > 0 && splittedRect.height() > 0)
                            {
                                col_tmp.addItem(splittedRect.copy());
                            }
                        }
                    }
                    finally
                    {
                        if (TypeConverter.isIterator(enum2, Disposable.class))
                            ((Disposable) enum2).dispose();
                    }
                }
                else
                    col_tmp.addItem(rect.copy());
            }

            return col_tmp;
        }
        finally
        {
            if (TypeConverter.isIterator(enum1, Disposable.class))
                ((Disposable) enum1).dispose();
        }
    }

    /**
     * Example: 100 rows with iRegion 12 give a remainder of 4. Eight 12-row strips cover top to
     * top+96, and one 4-row strip follows. An iRegion at least as large as the height yields the
     * source rectangle alone.
     */
    private static Collection2<Rectangle2> splitRectByHeight(Rectangle2 srcRect, int iRegion)
    {
        Collection2<Rectangle2> col_tmp = new ItemList<Rectangle2>(srcRect.height() / iRegion);
        if (iRegion >= srcRect.height())
        {
            col_tmp.addItem(srcRect.copy());
        }
        else
        {
            int remainder = srcRect.height() % iRegion;
            int lineHeight = srcRect.bottom();
            if (remainder > 0)
            {
                lineHeight = srcRect.top() + (srcRect.height() / iRegion) * (iRegion);
            }
            for (int i = srcRect.top(); i < lineHeight; i += iRegion)
            {
                col_tmp.addItem(new Rectangle2(srcRect.left(), i, srcRect.width(), iRegion).copy());
            }
            if (remainder > 0)
            {
                col_tmp.addItem(new Rectangle2(srcRect.left(), lineHeight, srcRect.width(), remainder).copy());
            }
        }
        return col_tmp;
    }
}
