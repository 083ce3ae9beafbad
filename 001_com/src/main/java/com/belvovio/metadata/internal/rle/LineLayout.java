/*
 * Breaks a run of text items into lines that fit a width and places them on those lines.
 * groupSegments cuts the items into segments at allowed break points taken from the shared
 * BreakInfo, whose positions are the list index plus the offset field. wrapSegmentsAt packs those
 * segments into lines and hands over-wide ones to LineSegment.splitToFit. alignLines and
 * measureBlock both start from splitLines, then stack the lines by each line's tallest item times
 * the line spacing. alignLines writes every item's position through one of three alignment
 * helpers, which put items on a common baseline taken from the largest ascent.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StringAlignment;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.List;

import java.util.Iterator;

public class LineLayout
{
    /**
     * Items laid out by every method; splitLinesFrom returns them as a single unwrapped line when
     * the width is not positive.
     */
    private List<com.belvovio.metadata.internal.rle.TextItem> items;
    /**
     * Per-position break data; a position with no entry counts as breakable in canBreakAt.
     */
    private com.belvovio.metadata.internal.rle.BreakInfo breaks;
    /**
     * Added to each list index before it is looked up in breaks, so a layout over a slice of a
     * longer run queries the matching positions; the java.util.List constructor uses 0.
     */
    private int offset;

    public LineLayout(java.util.List<com.belvovio.metadata.internal.rle.TextItem> data, com.belvovio.metadata.internal.rle.BreakInfo breakInfo)
    {
        // Wraps the java.util.List and starts break lookups at position 0.
        this(List.fromJava(data), breakInfo, 0);
    }

    public LineLayout(List<com.belvovio.metadata.internal.rle.TextItem> data, com.belvovio.metadata.internal.rle.BreakInfo breakInfo, int startOffset)
    {
        this.items = data;
        this.breaks = breakInfo;
        this.offset = startOffset;
    }

    /**
     * Positions every item of every line; nothing happens for a non-positive width. Each line is
     * placed at the rounded running sum of earlier line heights times lineSpacing, so heights 10
     * and 12 with spacing 1.5 put the lines at y = 0 and y = 15.
     */
    public final void alignLines(Size availableSize, StringAlignment stringAlignment, double lineSpacing)
    {
        if (availableSize.getWidth() <= 0)
            return;

        List<List<com.belvovio.metadata.internal.rle.TextItem>> lines = this.splitLines(availableSize.Clone());
        int y = 0;
        double total = 0;

        Iterator<List<com.belvovio.metadata.internal.rle.TextItem>> iterator = lines.iterator();
        try
        {
            while (iterator.hasNext())
            {
                List<com.belvovio.metadata.internal.rle.TextItem> line = iterator.next();
                // The rounded tallest item size in this line sets the advance to the next line,
                // not this line's own position.
                int height = this.maxHeight(line);
                switch (stringAlignment)
                {
                    case Near:
                        this.alignLeft(availableSize.Clone(), line, 0, y);
                        break;
                    case Center:
                        this.alignCenter(availableSize.Clone(), line, 0, y);
                        break;
                    case Far:
                        this.alignRight(availableSize.Clone(), line, 0, y);
                        break;
                    default:
                        // Only Near, Center and Far are handled; any other value throws after
                        // earlier lines have already been positioned.
                        throw new ArgumentOutOfRangeException("alignment", stringAlignment,
                                "Incorrect alignment value.");
                }

                // Accumulating in a double and rounding only the total keeps per-line rounding
                // from adding up over many lines.
                total += height * lineSpacing;
                y = NumericConverter.roundToInt(total);
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; the same finally block
            // follows every iterator loop in this class, so it runs even when the loop throws.
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Wraps starting from an empty first line; see splitLinesFrom.
     */
    public final List<List<com.belvovio.metadata.internal.rle.TextItem>> splitLines(Size availableSize)
    {
        return this.splitLinesFrom(availableSize, 0);
    }

    /**
     * startWidth is width already used on the first line, so that line has that much less room;
     * later lines start empty. A non-positive width returns all items as one line.
     */
    public final List<List<com.belvovio.metadata.internal.rle.TextItem>> splitLinesFrom(Size availableSize, int startWidth)
    {
        if (availableSize.getWidth() <= 0)
        {
            List<List<com.belvovio.metadata.internal.rle.TextItem>> res = new List<List<com.belvovio.metadata.internal.rle.TextItem>>();
            List<com.belvovio.metadata.internal.rle.TextItem> line = new List<com.belvovio.metadata.internal.rle.TextItem>();
            line.addAll(items);
            res.addItem(line);
            return res;
        }

        // Cut into segments at break points first, then pack the segments into lines.
        List<com.belvovio.metadata.internal.rle.LineSegment> segments = this.groupSegments(this.items);
        return this.wrapSegmentsAt(segments, availableSize.Clone(), startWidth);
    }

    /**
     * Sum of item bounds widths, without leading or trailing space, which totalSpacing and
     * measureContentWidth add separately.
     */
    public final int measureWidth(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        int w = 0;
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                w += iterator.next().getBounds().getWidth();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return w;
    }

    /**
     * Bottom of the lowest item once items are moved to a shared baseline: each item's candidate
     * is its bounds top plus height plus baselineOffset against the largest ascent in the list.
     * Empty input yields 0.
     */
    public final int measureHeight(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        double blockHeight = 0;
        double maxLineFont = this.maxPadding(items);
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                blockHeight = MathUtils.max(blockHeight, item.getBounds().getTop() + item.getBounds().getHeight() + baselineOffset(item, maxLineFont));
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return NumericConverter.roundToInt(blockHeight);
    }

    /**
     * Rounded largest getSize height; unlike measureHeight it ignores position and ascent. Empty
     * input yields 0.
     */
    public final int maxHeight(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        double h = 0;
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
                h = MathUtils.max(h, iterator.next().getSize().getHeight());
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return NumericConverter.roundToInt(h);
    }

    /**
     * Sum of leading and trailing space over all items.
     */
    public final double totalSpacing(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        double w = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                w += item.getLeadingSpace() + item.getTrailingSpace();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return w;
    }

    /**
     * Bounding box of the wrapped block at the origin. Width is the widest line's item widths plus
     * its spacing; height sums each line's tallest item times lineSpacing except the last line,
     * which counts once, so heights 10 and 12 with spacing 1.5 give 15 + 12 = 27. No lines give an
     * empty rectangle.
     */
    public final Rectangle measureBlock(Size availableSize, double lineSpacing)
    {
        int maxWidth = 0, calculatedHeight = 0, height = 0;

        List<List<com.belvovio.metadata.internal.rle.TextItem>> lines = this.splitLines(availableSize.Clone());
        double total = 0;

        for (int index = 0; index < lines.size(); index++)
        {
            List<com.belvovio.metadata.internal.rle.TextItem> line = lines.get_Item(index);
            double width = this.measureWidth(line);
            height = this.maxHeight(line);

            double trailingSpace = totalSpacing(line);
            // Only a positive spacing total widens the line.
            if (trailingSpace > 0)
                width += trailingSpace;

            double spacingSize = 1;

            // The gap after the last line is not part of the block, so that line keeps a factor of
            // 1.
            if (index < lines.size() - 1)
                spacingSize = lineSpacing;

            total += height * spacingSize;
            calculatedHeight = NumericConverter.roundToInt(total);
            maxWidth = TypeConverter.toInt32(MathUtils.max(maxWidth, width));
        }

        return new Rectangle(0, 0, maxWidth, calculatedHeight);
    }

    /**
     * Right-aligns one line: the width left after measureContentWidth becomes the starting x,
     * clamped to 0 when the line is wider than the space. With width 100 and items 30 and 20 wide,
     * each with 2 leading and 3 trailing space, content width is 60, so the first item sits at x =
     * 40 and the second at 40 + 30 + 5 = 75.
     */
    private void alignRight(Size availableSize, List<com.belvovio.metadata.internal.rle.TextItem> items, double lineSpacing, int verticalOffset)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> normalizedTextItems = TextItemUtils.copyItems(items);

        double capHeight = this.maxPadding(normalizedTextItems);
        double totalWidth = this.measureContentWidth(normalizedTextItems);
        int minTop = this.minTop(normalizedTextItems);
        double offset = MathUtils.max(0, availableSize.getWidth() - totalWidth);
        double currentOffset = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = normalizedTextItems.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                // No spacing before the first item; after that each item's leading and trailing
                // space both go before it.
                if (currentOffset > 0)
                    currentOffset += item.getLeadingSpace() + item.getTrailingSpace();

                // y aligns the item on the baseline of the line's largest ascent and lifts the
                // line by its smallest top, so an item with that top and that ascent lands exactly
                // at verticalOffset.
                item.setPosition(new Point(TypeConverter.toInt32(currentOffset + offset),
                        verticalOffset + this.baselineOffset(item, capHeight) - minTop));
                currentOffset += item.getBounds().getWidth();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Left-aligns one line starting at x = 0. Ascent and smallest top are read from the list
     * returned by TextItemUtils.copyItems, but positions are written to the items of the given
     * line, whereas the right and center helpers write to that returned list.
     */
    private void alignLeft(Size availableSize, List<com.belvovio.metadata.internal.rle.TextItem> items, double lineSpacing, int verticalOffset)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> normalizedTextItems = TextItemUtils.copyItems(items);

        double capHeight = this.maxPadding(normalizedTextItems);
        int minTop = this.minTop(normalizedTextItems);

        double currentOffset = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                if (currentOffset > 0)
                {
                    currentOffset += item.getLeadingSpace() + item.getTrailingSpace();
                }

                item.setPosition(new Point(TypeConverter.toInt32(currentOffset),
                        verticalOffset + this.baselineOffset(item, capHeight) - minTop));
                currentOffset += item.getBounds().getWidth();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Centres one line: half of the free width is the starting x, clamped at 0, so width 100 and
     * content width 60 start at 20. Spacing and vertical placement work as in alignRight.
     */
    private void alignCenter(Size availableSize, List<com.belvovio.metadata.internal.rle.TextItem> items, double lineSpacing, int verticalOffset)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> normalizedTextItems = TextItemUtils.copyItems(items);
        double capHeight = this.maxPadding(normalizedTextItems);
        double totalWidth = this.measureContentWidth(normalizedTextItems);
        int minTop = this.minTop(normalizedTextItems);
        double offset = MathUtils.max(0, (availableSize.getWidth() - totalWidth) / 2);
        double currentOffset = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = normalizedTextItems.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                if (currentOffset > 0)
                    currentOffset += item.getLeadingSpace() + item.getTrailingSpace();

                item.setPosition(new Point(TypeConverter.toInt32(currentOffset + offset),
                        verticalOffset + this.baselineOffset(item, capHeight) - minTop));
                currentOffset += item.getBounds().getWidth();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Smallest bounds top in the line, which the align helpers subtract so the highest item starts
     * at the vertical offset. The search is seeded with the first item's height rather than a top,
     * so the result never exceeds that height; empty input gives 0.
     */
    private int minTop(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        if (items.size() <= 0)
            return 0;

        int minTop = items.get_Item(0).getBounds().getHeight();
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
                minTop = MathUtils.min(minTop, iterator.next().getBounds().getTop());
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return minTop;
    }

    /**
     * Line width as the align helpers measure it: bounds width plus leading and trailing space of
     * every item.
     */
    private double measureContentWidth(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        double w = 0;
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.TextItem item = iterator.next();
                w += item.getLeadingSpace() + item.getTrailingSpace() + item.getBounds().getWidth();
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return w;
    }

    /**
     * Largest ascent, or 0 for an empty list or when no ascent is positive; it is the common
     * baseline depth for the line.
     */
    private double maxPadding(List<com.belvovio.metadata.internal.rle.TextItem> items)
    {
        double h = 0;
        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
                h = MathUtils.max(h, iterator.next().getAscent());
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return h;
    }

    /**
     * Vertical shift that puts an item's baseline maxFont below the line top: its own top plus the
     * rounded gap between maxFont and its ascent. Ascent 8 against a maximum of 12 with top 2
     * gives 2 + 4 = 6.
     */
    private int baselineOffset(com.belvovio.metadata.internal.rle.TextItem textItem, double maxFont)
    {
        return textItem.getBounds().getTop() + NumericConverter.roundToInt(maxFont - textItem.getAscent());
    }

    /**
     * Cuts the items into segments. A breakable whitespace item closes the current segment
     * together with the whitespace that follows it, marked as ending at a break. An item with a
     * prohibited break on either side closes a segment, marked unbreakable, only where the
     * boundary id changes right after it. Every other item stays in the current segment.
     */
    private List<com.belvovio.metadata.internal.rle.LineSegment> groupSegments(List<com.belvovio.metadata.internal.rle.TextItem> textItems)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> itemsClone = new List<com.belvovio.metadata.internal.rle.TextItem>();
        itemsClone.addAll(textItems);

        // create segments
        List<com.belvovio.metadata.internal.rle.LineSegment> segments = new List<com.belvovio.metadata.internal.rle.LineSegment>();
        int segmentStart = 0;
        for (int index = 0; index < itemsClone.size(); index++)
        {
            // Whitespace items already taken into the previous segment by countSpaceRun are
            // skipped.
            if (index < segmentStart)
                continue;

            int current = this.offset + index;
            // With items a, space, space, b, offset 0 and no break entries, the first space closes
            // [a, space, space] because countSpaceRun gives 1, and b is left for the final
            // segment.
            if (TextItemUtils.isWhitespace(itemsClone.get_Item(index)) && canBreakAt(current))
            {
                int countSpace = this.countSpaceRun(itemsClone, index + 1);
                List<com.belvovio.metadata.internal.rle.TextItem> buildSegment = itemsClone.getRange(segmentStart,
                        index - segmentStart + countSpace + 1);
                segments.addItem(new com.belvovio.metadata.internal.rle.LineSegment(buildSegment, segmentStart, true));
                segmentStart = index + 1 + countSpace;
            }
            else if (!canBreakAt(current) || !canBreakAt(current + 1))
            {
                if (isBoundary(current))
                {
                    List<com.belvovio.metadata.internal.rle.TextItem> buildSegment =
                            itemsClone.getRange(segmentStart, index - segmentStart + 1);
                    segments.addItem(new com.belvovio.metadata.internal.rle.LineSegment(buildSegment, segmentStart, false));
                    segmentStart = index + 1;
                }
            }
        }

        // Remaining items form the last segment, marked breakable when a break is allowed at its
        // final position.
        if (itemsClone.size() - segmentStart > 0)
        {
            List<com.belvovio.metadata.internal.rle.TextItem> buildSegment = itemsClone.getRange(segmentStart,
                    itemsClone.size()- segmentStart);
            segments.addItem(new com.belvovio.metadata.internal.rle.LineSegment(buildSegment, segmentStart, canBreakAt(this.offset + itemsClone.size()- 1)));
        }

        return segments;
    }

    /**
     * Entry point for a ready-made segment list; wrapping starts on an empty line.
     */
    protected final List<List<com.belvovio.metadata.internal.rle.TextItem>> wrapSegments(java.util.List<com.belvovio.metadata.internal.rle.LineSegment> inputSegments, Size availableSize)
    {
        return wrapSegmentsAt(List.fromJava(inputSegments), availableSize, 0);
    }

    /**
     * Greedy packing: segments join the current line while they fit. When one does not, the line
     * is closed and the segment starts a new one. A segment too wide even for an empty line is cut
     * by LineSegment.splitToFit, with each piece on a line of its own. Empty input gives no lines.
     */
    private List<List<com.belvovio.metadata.internal.rle.TextItem>> wrapSegmentsAt(List<com.belvovio.metadata.internal.rle.LineSegment> inputSegments, Size availableSize, int startWith)
    {
        List<List<com.belvovio.metadata.internal.rle.TextItem>> lines = new List<List<com.belvovio.metadata.internal.rle.TextItem>>();
        float usedWidth = startWith;
        List<com.belvovio.metadata.internal.rle.LineSegment> rows = new List<com.belvovio.metadata.internal.rle.LineSegment>();


        Iterator<com.belvovio.metadata.internal.rle.LineSegment> iterator = inputSegments.iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.rle.LineSegment segment = iterator.next();
                // The fit test adds getCharCount, which leaves out trailing whitespace, while the
                // line grows by the full width: with width 10, 6 used and a segment of a 3-long
                // word plus a 1-long space, 9 <= 10 lets it in and the line reaches 10.
                if (usedWidth + segment.getCharCount() <= availableSize.getWidth())
                {
                    usedWidth += segment.getWidth();
                    rows.addItem(segment);
                }
                else
                {
                    if (rows.size() > 0)
                    {
                        lines.addItem(com.belvovio.metadata.internal.rle.LineSegment.mergeItems(rows));
                        // startWith only narrows the first line; every later line starts at 0.
                        usedWidth = 0;
                        rows.clear();
                        usedWidth += segment.getWidth();
                        rows.addItem(segment);

                        // The segment fits alone on the new line, so it stays in rows. Otherwise
                        // it is split below and rows is cleared afterwards, so the segment is not
                        // emitted twice.
                        if (usedWidth <= availableSize.getWidth())
                            continue;
                    }

                    Iterator<com.belvovio.metadata.internal.rle.LineSegment> rowIterator =
                            com.belvovio.metadata.internal.rle.LineSegment.splitToFit(segment, availableSize).iterator();
                    try
                    {
                        while (rowIterator.hasNext())
                        {
                            com.belvovio.metadata.internal.rle.LineSegment row = rowIterator.next();
                            List<com.belvovio.metadata.internal.rle.LineSegment> input = new List<com.belvovio.metadata.internal.rle.LineSegment>();
                            input.addItem(row);
                            lines.addItem(com.belvovio.metadata.internal.rle.LineSegment.mergeItems(input));
                        }
                    }
                    finally
                    {
                        if (TypeConverter.is(rowIterator, Disposable.class))
                            ((Disposable) rowIterator).dispose();
                    }

                    // The pieces were emitted as complete lines, so the next segment starts on an
                    // empty line.
                    rows.clear();
                    usedWidth = 0;
                }
            }
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Flush the last open line.
        if (rows.size() > 0)
        {
            lines.addItem(com.belvovio.metadata.internal.rle.LineSegment.mergeItems(rows));
            rows.clear();
        }

        return lines;
    }

    /**
     * A position is breakable unless BreakInfo has an entry there marked as prohibited.
     */
    private boolean canBreakAt(int index)
    {
        if (this.breaks.getBreakAt(index) == null)
            return true;
        return !this.breaks.getBreakAt(index).isProhibitedBreak();
    }

    /**
     * True where the boundary id changes between this position and the next.
     */
    private boolean isBoundary(int index)
    {
        return this.breaks.getBoundaryId(index) != this.breaks.getBoundaryId(index + 1);
    }

    /**
     * Number of consecutive whitespace items from startIndex; 0 when startIndex equals the list
     * size or that item is not whitespace. For a, space, space, b and start 1 it returns 2.
     */
    private int countSpaceRun(List<com.belvovio.metadata.internal.rle.TextItem> textItems, int startIndex)
    {
        for (int index = startIndex; index < textItems.size(); index++)
            if (!TextItemUtils.isWhitespace(textItems.get_Item(index)))
                return index - startIndex;

        return textItems.size() - startIndex;
    }

    /**
     * Splits items recursively by summed length against the width. At the first position past the
     * width that has a break entry, an allowed break makes everything before it one piece, and a
     * prohibited one cuts after the last boundary seen, if any. Each remainder is split again with
     * its absolute start, and a list that needs no cut comes back as one piece holding the
     * original list.
     */
    private List<List<com.belvovio.metadata.internal.rle.TextItem>> splitByWidth(List<com.belvovio.metadata.internal.rle.TextItem> textItems, int startIndex, Size availableSize)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> clone = TextItemUtils.copyItems(textItems);

        List<List<com.belvovio.metadata.internal.rle.TextItem>> result = new List<List<com.belvovio.metadata.internal.rle.TextItem>>();

        // One item or none cannot be split.
        if (textItems.size() <= 1)
        {
            result.addItem(textItems);
            return result;
        }

        int splitPos = startIndex;
        int currentWidth = 0;
        int lastBoundary = startIndex;
        for (int index = 0; index < clone.size(); index++)
        {
            int current = startIndex + index;
            currentWidth += clone.get_Item(index).getLength();
            boolean exceededWidth = currentWidth > availableSize.getWidth();

            if (exceededWidth)
            {
                // Unlike canBreakAt, a position without a break entry is not a split point here.
                if (this.breaks.getBreakAt(current) == null)
                    continue;

                if (!this.breaks.getBreakAt(current).isProhibitedBreak())
                {
                    // Width 5, three items of length 2 from start 0 and an allowed break at
                    // position 2: the sum reaches 6 there, so items 0 and 1 form a piece and item
                    // 2 is split again on its own.
                    List<com.belvovio.metadata.internal.rle.TextItem> buildSegment = clone.getRange(0,
                            index);
                    clone.removeRange(0, index);
                    List<List<com.belvovio.metadata.internal.rle.TextItem>> newSegment = this.splitByWidth(
                            clone, current, availableSize.Clone());

                    result.addItem(buildSegment);
                    result.addRange(newSegment);
                    return result;
                }
                else if (lastBoundary != startIndex)
                {
                    // splitPos never changes, so this is the count of items up to and including
                    // the last boundary.
                    int startPosition = lastBoundary - splitPos + 1;
                    List<com.belvovio.metadata.internal.rle.TextItem> buildSegment = clone.getRange(0,
                            startPosition);
                    clone.removeRange(0, startPosition);

                    if (clone.size() == 0)
                        continue;

                    List<List<com.belvovio.metadata.internal.rle.TextItem>> newSegment = this.splitByWidth(
                            clone, startIndex + startPosition, availableSize.Clone());

                    result.addItem(buildSegment);
                    result.addRange(newSegment);
                    return result;
                }
            }

            // A boundary is remembered while the running length still fits, or as the first one
            // found after the overflow.
            if (isBoundary(current))
                if ((currentWidth <= availableSize.getWidth()) || exceededWidth && lastBoundary == startIndex)
                    lastBoundary = current;
        }

        result.addItem(textItems);
        return result;
    }
}
