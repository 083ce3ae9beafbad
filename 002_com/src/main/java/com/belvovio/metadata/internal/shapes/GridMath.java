/*
 * Converts between grid positions, each a row or column index plus a pixel offset inside it, and
 * pixel distances, using the layouts reached through a record's worksheet grid. The measure
 * methods add the rest of the first row or column, the full sizes of those in between and the
 * clipped end offset. The resolve methods go the other way: they settle the partial start row or
 * column by hand, then pass an int array of index, offset and remaining distance to the layout's
 * advance call, which rewrites it in place. Double variants split a fractional distance into a
 * whole part for advance plus a correction.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Spreadsheet grid math helpers:
 *
 *   1. SPAN measurement — given a (row,offset) start and a (row,offset) end, return
 *      the distance between them. One group of helpers works on rows; another on
 *      columns. Each has a double variant for fractional positions.
 *
 *   2. RANGE resolution — move a (row,offset) or (column,offset) position by a
 *      distance and return the resulting index and offset.
 *
 *   3. Unit conversion — 1024 units span a column's width and 256 units span a
 *      row's height; helpers convert between these units and pixels.
 */
class GridMath
{
    // ---- Row span measurement ----

    static int measureRowSpan(BaseRecord attr, int fromRow, int fromOffset, int toRow, int toOffset)
    {
        // An end before the start yields 0 rather than a negative span.
        if (fromRow > toRow) return 0;

        RowLayout rowLayout = attr.getWorksheet().getGrid().getRowSettings().rowLayout;

        int heightAtFrom = rowLayout.getHeight(fromRow);
        if (toRow == fromRow)
        {
            // Within one row the span is clipped to that row's height: with height 20, offsets 5
            // to 30 give 15, 5 to 12 give 7, and a start at 25 gives 0.
            if (fromOffset < heightAtFrom)
            {
                if (toOffset > heightAtFrom) return heightAtFrom - fromOffset;
                if (toOffset > fromOffset)   return toOffset - fromOffset;
            }
            return 0;
        }

        // Across rows, the first row contributes what lies past the start offset, for example 15
        // for offset 5 in a 20-pixel row.
        int span = fromOffset >= heightAtFrom ? 0 : heightAtFrom - fromOffset;
        fromRow++;

        int heightAtTo = rowLayout.getHeight(toRow);
        // The end offset cannot exceed the last row's height: with heights 20, 15, 18, a span from
        // (0, 5) to (2, 30) gives 15 + 15 + 18 = 48.
        if (toOffset > heightAtTo) toOffset = heightAtTo;
        if (fromRow == toRow) return span + toOffset;

        // Twip-based records sum the rows in between in points and convert that sum to pixels,
        // truncated to an int here.
        if (attr.inTwips)
            span += (int)MathUtil.pointsToPixelsDouble(rowLayout.getTotalHeightInPoints(fromRow, toRow - 1));
        else
            span += rowLayout.getTotalHeight(fromRow, toRow - 1);

        return span + toOffset;
    }

    static double measureRowSpanDouble(BaseRecord attr, int fromRow, double fromOffset, int toRow, double toOffset)
    {
        if (fromRow > toRow) return 0.0;

        RowLayout rowLayout = attr.getWorksheet().getGrid().getRowSettings().rowLayout;

        int heightAtFrom = rowLayout.getHeight(fromRow);
        if (toRow == fromRow)
        {
            if (fromOffset < heightAtFrom)
            {
                if (toOffset > heightAtFrom) return heightAtFrom - fromOffset;
                if (toOffset > fromOffset)   return toOffset - fromOffset;
            }
            return 0.0;
        }

        double span = fromOffset >= heightAtFrom ? 0 : heightAtFrom - fromOffset;
        fromRow++;

        int heightAtTo = rowLayout.getHeight(toRow);
        if (toOffset > heightAtTo) toOffset = heightAtTo;
        if (fromRow == toRow) return span + toOffset;

        // Same steps as measureRowSpan, but the converted twip sum is added without truncation, so
        // fractional pixels are kept.
        if (attr.inTwips)
            span += MathUtil.pointsToPixelsDouble(rowLayout.getTotalHeightInPoints(fromRow, toRow - 1));
        else
            span += rowLayout.getTotalHeight(fromRow, toRow - 1);

        return span + toOffset;
    }

    /**
     * Returns {row, offset} reached by moving totalHeight pixels from the given row and offset; a
     * negative distance moves up.
     */
    static int[] resolveRowRange(Worksheet3 worksheet, int row, int offset, int totalHeight, boolean inTwips)
    {
        RowLayout rowLayout = worksheet.getGrid().getRowSettings().rowLayout;

        if (offset != 0)
        {
            int rowHeight = rowLayout.getHeight(row);
            // Moving up inside the start row clamps the offset to the row height first: with
            // height 20 and offset 10, distance -4 gives (row, 6), while -15 leaves -5 still to
            // move from the start of the previous row.
            if (totalHeight < 0)
            {
                if (offset >= rowHeight) offset = rowHeight;
                offset += totalHeight;
                if (offset >= 0) return new int[] { row, offset };

                // Moving up past row 0 stops at (0, 0).
                if (--row < 0) return new int[] { 0, 0 };
                totalHeight = offset;
                offset = 0;
            }
            else
            {
                // Moving down stays in this row while the rest of the row is larger than the
                // distance: with height 20 and offset 5, distance 10 gives (row, 15); distance 15
                // uses the row up exactly and carries on from offset 0 of the next row.
                if (offset < rowHeight)
                {
                    rowHeight -= offset;
                    if (rowHeight > totalHeight) return new int[] { row, offset + totalHeight };
                    totalHeight -= rowHeight;
                }
                row++;
                offset = 0;
            }
        }

        // Nothing left to move, which includes landing exactly on a row boundary, so no layout
        // lookup is needed.
        if (totalHeight == 0) return new int[] { row, offset };

        int[] range;
        if (inTwips)
        {
            // Advance in twips (points * 20), then convert the result back to pixels
            range = new int[] { row, (int)(MathUtil.pixelsToPoints(offset) * 20.0F), (int)(MathUtil.pixelsToPoints(totalHeight) * 20.0F) };
            // advance rewrites the array in place; slots 0 and 1 are read as the landing row and
            // offset, and slot 2 is checked below.
            rowLayout.advanceInTwips(range);
            // Offset and remainder come back in twentieths of a point and are converted back to
            // pixels, truncating.
            range[1] = (int)MathUtil.pointsToPixels(range[1] / 20.0f);
            range[2] = (int)MathUtil.pointsToPixels(range[2] / 20.0f);
        }
        else
        {
            range = new int[] { row, offset, totalHeight };
            rowLayout.advance(range);
            if (range[0] > 0x000FFFFF) range[0] = 0x000FFFFF;
        }

        // For a forward move whose remainder slot is left at zero, the result is placed at the
        // start of the next row.
        if (totalHeight > 0 && range[2] == 0)
            return new int[] { range[0] + 1, 0 };

        return new int[] { range[0], range[1] };
    }

    static double[] resolveRowRangeDouble(BaseRecord attr, int row, double offset, double totalHeight)
    {
        RowLayout rowLayout = attr.getWorksheet().getGrid().getRowSettings().rowLayout;

        if (offset != 0.0)
        {
            int rowHeight = rowLayout.getHeight(row);
            if (totalHeight < 0.0)
            {
                if (offset >= rowHeight) offset = rowHeight;
                offset += totalHeight;
                if (offset >= 0.0) return new double[] { row, offset };

                if (--row < 0) return new double[] { 0.0, 0.0 };
                totalHeight = offset;
                offset = 0.0;
            }
            else
            {
                if (offset < rowHeight)
                {
                    double remaining = rowHeight - offset;
                    // rowHeight - remaining equals the original offset, so this is offset +
                    // totalHeight.
                    if (remaining > totalHeight) return new double[] { row, rowHeight - remaining + totalHeight };
                    totalHeight -= remaining;
                }
                row++;
                offset = 0.0;
            }
        }

        if (totalHeight == 0.0) return new double[] { row, offset };

        if (totalHeight < 0.0)
        {
            // Negative distances are rounded away from zero to whole pixels for advance, then the
            // surplus is given back: -7.3 becomes -8, and the landing offset is raised by 0.7.
            int whole = -(int)Math.ceil(-totalHeight);
            int[] range;
            if (attr.inTwips)
            {
                range = new int[] { row, 0, (int)(MathUtil.pixelsToPoints(whole) * 20.0F) };
                attr.getWorksheet().getGrid().getRowSettings().rowLayout.advanceInTwips(range);
                range[1] = (int)MathUtil.pointsToPixels(range[1] / 20.0f);
                range[2] = (int)MathUtil.pointsToPixels(range[2] / 20.0f);
            }
            else
            {
                range = new int[] { row, 0, whole };
                attr.getWorksheet().getGrid().getRowSettings().rowLayout.advance(range);
                if (range[0] > 0x000FFFFF) range[0] = 0x000FFFFF;
            }
            return new double[] { range[0], range[1] - (whole - totalHeight) };
        }
        else
        {
            // Positive distances are rounded up the same way: 7.3 becomes 8, and 0.7 is taken off
            // the landing offset.
            int whole = (int)Math.ceil(totalHeight);
            int[] range;
            if (attr.inTwips)
            {
                range = new int[] { row, 0, (int)(MathUtil.pixelsToPoints(whole) * 20.0F) };
                attr.getWorksheet().getGrid().getRowSettings().rowLayout.advanceInTwips(range);
                range[1] = (int)MathUtil.pointsToPixels(range[1] / 20.0f);
                range[2] = (int)MathUtil.pointsToPixels(range[2] / 20.0f);
            }
            else
            {
                range = new int[] { row, 0, whole };
                attr.getWorksheet().getGrid().getRowSettings().rowLayout.advance(range);
                if (range[0] > 0x000FFFFF) range[0] = 0x000FFFFF;
            }

            if (totalHeight > 0.0 && range[2] == 0)
                return new double[] { range[0] + 1, 0.0 };

            return new double[] { range[0], range[1] - (whole - totalHeight) };
        }
    }

    // ---- Column span measurement ----

    static int measureColumnSpan(BaseRecord attr, int fromCol, int fromOffset, int toCol, int toOffset)
    {
        // Same clipping rules as measureRowSpan, with widths from the column layout and no twip
        // branch.
        if (toCol < fromCol) return 0;

        ColumnLayout colLayout = attr.getWorksheet().getGrid().columnLayout;

        int widthAtFrom = colLayout.getWidth(fromCol);
        if (toCol == fromCol)
        {
            if (fromOffset < widthAtFrom)
            {
                if (toOffset > widthAtFrom) return widthAtFrom - fromOffset;
                if (toOffset > fromOffset)  return toOffset - fromOffset;
            }
            return 0;
        }

        int span = fromOffset >= widthAtFrom ? 0 : widthAtFrom - fromOffset;
        fromCol++;

        int widthAtTo = colLayout.getWidth(toCol);
        if (toOffset > widthAtTo) toOffset = widthAtTo;
        if (fromCol == toCol) return span + toOffset;
        return span + colLayout.getTotalWidth(fromCol, toCol - 1) + toOffset;
    }

    static double measureColumnSpanDouble(BaseRecord attr, int fromCol, double fromOffset, int toCol, double toOffset)
    {
        if (toCol < fromCol) return 0.0;

        ColumnLayout colLayout = attr.getWorksheet().getGrid().columnLayout;

        int widthAtFrom = colLayout.getWidth(fromCol);
        if (toCol == fromCol)
        {
            if (fromOffset < widthAtFrom)
            {
                if (toOffset > widthAtFrom) return widthAtFrom - fromOffset;
                if (toOffset > fromOffset)  return toOffset - fromOffset;
            }
            return 0.0;
        }

        double span = fromOffset >= widthAtFrom ? 0.0 : widthAtFrom - fromOffset;
        fromCol++;

        int widthAtTo = colLayout.getWidth(toCol);
        if (toOffset > widthAtTo) toOffset = widthAtTo;
        if (fromCol == toCol) return span + toOffset;
        return span + colLayout.getTotalWidth(fromCol, toCol - 1) + toOffset;
    }

    /**
     * Column counterpart of resolveRowRange, working only in pixels; any index returned by advance
     * is clamped to 16383.
     */
    static int[] resolveColumnRange(Worksheet3 worksheet, int col, int offset, int totalWidth)
    {
        ColumnLayout colLayout = worksheet.getGrid().columnLayout;

        if (offset != 0)
        {
            int colWidth = colLayout.getWidth(col);
            if (totalWidth < 0)
            {
                if (offset >= colWidth) offset = colWidth;
                offset += totalWidth;
                if (offset >= 0) return new int[] { col, offset };

                if (--col < 0) return new int[] { 0, 0 };
                totalWidth = offset;
                offset = 0;
            }
            else
            {
                if (offset < colWidth)
                {
                    colWidth -= offset;
                    // With width 64, offset 10 and distance 20, the remaining 54 exceeds 20, so
                    // the result is (col, 30).
                    if (colWidth > totalWidth) return new int[] { col, offset + totalWidth };
                    totalWidth -= colWidth;
                }
                col++;
                offset = 0;
            }
        }

        if (totalWidth == 0) return new int[] { col, offset };

        int[] range = new int[] { col, offset, totalWidth };
        colLayout.advance(range);
        if (range[0] > 0x00003FFF) range[0] = 0x00003FFF; // column indices are capped at 16383

        if (totalWidth > 0 && range[2] == 0)
            return new int[] { range[0] + 1, 0 };

        return new int[] { range[0], range[1] };
    }

    static double[] resolveColumnRangeDouble(BaseRecord attr, int col, double offset, double totalWidth)
    {
        ColumnLayout colLayout = attr.getWorksheet().getGrid().columnLayout;

        if (offset != 0.0)
        {
            int colWidth = colLayout.getWidth(col);
            if (totalWidth < 0.0)
            {
                if (offset >= colWidth) offset = colWidth;
                offset += totalWidth;
                if (offset >= 0.0) return new double[] { col, offset };

                if (--col < 0) return new double[] { 0.0, 0.0 };
                totalWidth = offset;
                offset = 0.0;
            }
            else
            {
                if (offset < colWidth)
                {
                    double remaining = colWidth - offset;
                    if (remaining > totalWidth) return new double[] { col, colWidth - remaining + totalWidth };
                    totalWidth -= remaining;
                }
                col++;
                offset = 0.0;
            }
        }

        if (totalWidth == 0.0) return new double[] { col, offset };

        if (totalWidth < 0.0)
        {
            // Moving left skips the column clamp and the next-column placement that the forward
            // branch applies.
            int whole = -(int)Math.ceil(-totalWidth);
            int[] range = new int[] { col, 0, whole };
            attr.getWorksheet().getGrid().columnLayout.advance(range);
            return new double[] { range[0], range[1] - (whole - totalWidth) };
        }
        else
        {
            int whole = (int)Math.ceil(totalWidth);
            int[] range = new int[] { col, 0, whole };
            attr.getWorksheet().getGrid().columnLayout.advance(range);
            if (range[0] > 0x00003FFF) range[0] = 0x00003FFF;

            // The move to the next column happens only for a whole distance, since a fractional
            // part leaves the position inside the column: 12.0 qualifies, 12.4 does not.
            if (range[2] == 0 && totalWidth == whole)
                return new double[] { range[0] + 1, 0.0 };

            return new double[] { range[0], range[1] - (whole - totalWidth) };
        }
    }

    // ---- Screen <-> model unit conversion ----

    static int pixelsToRows(BaseRecord attr, int col, double pixels)
    {
        // Columns: 1024 virtual units fill the column width (see CellBounds.maxColumnUnits).
        if (pixels <= 0.0 || col >= 16383) return 0;  // 0x3FFF max column index
        // The col parameter is reused to hold the rounded unit count: 16 px of a 64-px column
        // gives 16 / 64 * 1024 + 0.5, truncated to 256, and anything above 1024 is capped at 1024.
        col = (int)(pixels / attr.getWorksheet().getGrid().getColumnSettings().getColumnWidthPixels(col) * CellBounds.maxColumnUnits + 0.5);
        return (int)((double)col > CellBounds.maxColumnUnits ? CellBounds.maxColumnUnits : (double)col);
    }

    static int pixelsToColumns(BaseRecord attr, int row, double pixels)
    {
        // Rows: 256 virtual units fill the row height (see CellBounds.maxRowUnits).
        if (pixels <= 0.0) return 0;
        // The row parameter is reused the same way: 10 px of a 20-px row gives 128 of 256 units,
        // capped at 256.
        row = (int)(pixels / attr.getWorksheet().getGrid().getRowHeightPixels(row) * CellBounds.maxRowUnits + 0.5);
        return (int)((double)row > CellBounds.maxRowUnits ? CellBounds.maxRowUnits : (double)row);
    }

    static double rowsToPixels(BaseRecord attr, int col, int unitCount)
    {
        // Inverse of pixelsToRows: 256 units of a 64-px column give 16.0 px; zero or negative
        // counts give 0, and 1024 or more give the full width.
        if (unitCount <= 0) return 0.0;
        double width = (double)attr.getWorksheet().getGrid().getColumnSettings().getColumnWidthPixels(col);
        if (unitCount >= CellBounds.maxColumnUnits) return width;
        return width * (double)unitCount / CellBounds.maxColumnUnits;
    }

    static double columnsToPixels(BaseRecord attr, int row, int unitCount)
    {
        // Inverse of pixelsToColumns against the row height: 64 units of a 20-px row give 5.0 px,
        // and 256 or more give the full height.
        if (unitCount <= 0) return 0.0;
        double height = (double)attr.getWorksheet().getGrid().getRowHeightPixels(row);
        if (unitCount >= CellBounds.maxRowUnits) return height;
        return height * (double)unitCount / CellBounds.maxRowUnits;
    }
}
