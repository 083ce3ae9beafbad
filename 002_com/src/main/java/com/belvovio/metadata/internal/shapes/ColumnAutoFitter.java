/*
 * Computes pixel widths that fit the text of a rectangular cell range and writes them to the
 * sheet's column settings. Stored rows are walked one cell at a time, and the widest value per
 * column is kept in fittedWidths. Rotated, indented, flagged and merged cells, and rich or
 * small-sheet text, are measured one by one. Cells with alignment 1286, and plain text on sheets
 * with more than 4096 entries, become font-grouped samples that are measured once per column at
 * the end. Merged ranges are tracked per row, and their width goes to no column, one column or all
 * their columns, depending on the options' merged-cells mode. The sheet field and both width maps
 * are instance state that is never cleared, so autoFitRange must set the sheet before any helper
 * runs.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.core.support.conversion.ObjectConverter;
import com.belvovio.metadata.internal.cells.engine.core.support.fonts.TextMetrics;
import com.belvovio.metadata.internal.cells.engine.core.system.lang.StringHelper;
import com.belvovio.metadata.internal.cells.engine.core.system.lang.collections.CollectionHelper;
import com.belvovio.metadata.internal.cells.engine.core.system.lang.collections.MapEnumerator;
import com.belvovio.metadata.internal.cells.engine.core.system.lang.collections.MapHelper;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Computes column widths that fit the cell contents of a range.
 */
class ColumnAutoFitter {

    /**
     * Set by each autoFitRange call and read by every instance helper, so the helpers are valid
     * only during that call.
     */
    private Worksheet sheet;
    // column index -> current column width in pixels (cached)
    private final HashMap baseWidths = new HashMap<>();
    // column index -> widest measured content in pixels
    private final HashMap fittedWidths = new HashMap<>();

    public ColumnAutoFitter() {
    }

    /**
     * Stores the sheet, replaces null options with a default BitStream, and runs the fit. When the
     * range spans more than three rows, a fresh ColumnOutline is attached first: rows 0..2 give a
     * difference of 2 and skip it, rows 0..3 give 3 and use it. The finally block resets the
     * outline even when fitting throws.
     */
    void autoFitRange(Worksheet sheet, int startRow, int endRow, int startColumn, int endColumn, BitStream options) throws Exception {
        this.sheet = sheet;

        // Needed because fitColumnsToContent reads options.mode and options.reset without a null
        // check.
        if (options == null) {
            options = new BitStream();
        }

        if (endRow - startRow > 2) {
            sheet.columnOutline = new ColumnOutline(sheet, -1, -1);
            try {
                fitColumnsToContent(startRow, endRow, startColumn, endColumn, options);
            } finally {
                sheet.resetColumnOutline();
            }
        } else {
            fitColumnsToContent(startRow, endRow, startColumn, endColumn, options);
        }
    }

    /**
     * Chooses how to measure a cell's display text. Unwrapped text is measured whole from offset
     * 0. Wrapped text in multi-line mode 1 is measured by its longest line only. Other wrapped
     * text goes to measureNonWrappedWidth, which breaks the text into words and fits them into the
     * lines the row height allows.
     */
    private int measureCellContent(int rowIndex, CellCopyData cell, TableStyleElement style
            , String text, boolean mergedFlag, int avgCharWidth, Worksheet3 ws
            , BitStream options) throws Exception {
        if (style.isWrapText()) {
            if (options.getMultiLineMode() == 1) {
                // measure only the longest line
                String[] lines = StringHelper.split(text, '\n');
                // Tracks the longest line and its start offset in the full text so rich-text runs
                // can be clipped to it. For "ab\ncdef\ng", pos runs 2, 3, 7, 8, 9 and start ends
                // at 3, the index of 'c'. A tie keeps the earlier line because the comparison is
                // strict.
                String longest = lines[0];
                int start = 0;
                int pos = longest.length();
                for (int i = 1; i < lines.length; i++) {
                    pos += 1;
                    if (longest.length() < lines[i].length()) {
                        longest = lines[i];
                        start = pos;
                    }
                    pos += lines[i].length();
                }
                return measureCellWidth(cell, style, longest, start, mergedFlag, avgCharWidth, ws);
            }
            return measureNonWrappedWidth(rowIndex, cell, style, text, mergedFlag, avgCharWidth);
        }
        return measureCellWidth(cell, style, text, 0, mergedFlag, avgCharWidth, ws);
    }

    /**
     * Builds font runs for the text and sums their measured widths. It then adds the indent and
     * either rotation geometry, merged-cell extra or the normal padding. For rich text stored as
     * an object value (valueType 4), only the part of each styled segment that falls inside
     * [offset, offset + text.length() - 1] of the raw text is kept.
     */
    private int measureCellWidth(CellCopyData cell, TableStyleElement style, String text, int offset, boolean mergedFlag
            , int avgCharWidth, Worksheet3 ws) throws Exception {
        ArrayList<FontRun> runs = null;
        if (cell.valueType == 4) {
            ObjectValue value = (ObjectValue) cell.value;
            String rawText = value.text;
            int totalLength = rawText.length();
            if (value.isRichText()) {
                Iterable segments = ((RichStringValue) value).getRuns(sheet.getWorkbook(), totalLength, style.getFont());
                runs = new ArrayList<>();
                // endPos is inclusive. With offset 3 and text "cdef", endPos is 6. A segment at 0
                // with length 5 (0..4) is clipped to 3..4, which takes raw characters 3 and 4.
                int endPos = offset + text.length() - 1;
                for (StyledElement segment : (Iterable<StyledElement>) segments) {
                    FontRun run = new FontRun();
                    int segEnd = segment.start + segment.length - 1;
                    // Segments are assumed to come in ascending start order: those ending before
                    // the window are skipped, and the first one starting after it ends the loop.
                    if (offset > segEnd) {
                        continue;
                    }
                    if (endPos < segment.start) {
                        break;
                    }
                    int segStart = offset > segment.start ? offset : segment.start;
                    int segEndLimit = endPos < segEnd ? endPos : segEnd;
                    run.text = rawText.substring(segStart, segStart + (segEndLimit - segStart + 1));
                    // A segment without its own font falls back to the style's local font.
                    run.font = segment.font == null ? style.getLocalFont() : segment.font;
                    CollectionHelper.add(runs, run);
                }
            }
        }
        // Reached for non-object values, plain object text, or rich text whose segments all missed
        // the window; the whole text becomes one run in the style's local font.
        if (runs == null) {
            runs = new ArrayList<>();
            FontRun run = new FontRun();
            run.text = text;
            run.font = style.getLocalFont();
            CollectionHelper.add(runs, run);
        }
        // measured[0] is the summed run width and measured[1] is the average character width of
        // the first run's font, which serves as the padding unit below.
        int[] measured = measureRuns(runs, ws.workbookSheets);
        int width = measured[0];
        int fontCharWidth = measured[1];
        // Padding is 1 pixel, or 3 when the worksheet's display mode is 1.
        int paddingEm = 1;
        if (ws.getDisplayMode() == 1) {
            paddingEm += 2;
        }
        if (style.getIndentLevel() > 0) {
            width += avgCharWidth * style.getIndentLevel();
        }
        // Rotation values 0 and 255 both take the unrotated path.
        if (style.getRotation() != 0 && style.getRotation() != 255) {
            // textHeight is the measured width of the whole text in the style font; it supplies
            // the term that grows with the sine of the angle.
            int textHeight = TextMetrics.measure(style.getWorkbook().getSettings().getFontRegistry().resolveFontName(style.getFont().getName()),
                    style.getFont().getSize(), text, style.getFont().getStyleFlags()).getWidth();
            if (Math.abs(style.getRotation()) == 90) {
                return textHeight + fontCharWidth * 3;
            }
            // For a 45 degree rotation with width 100 and textHeight 100, 70.71 + 70.71 + 6.5
            // truncates to 147, then four character widths and the padding are added.
            double angle = Math.PI * Math.abs(style.getRotation()) / 180.0;
            return (int) (width * Math.cos(angle) + textHeight * Math.sin(angle) + 6.5) + fontCharWidth * 4 + paddingEm;
        }
        // Merged-flagged cells get a fixed 18 pixels extra, doubled for alignment 1802, and always
        // 1 pixel of padding instead of paddingEm.
        if (mergedFlag) {
            int extraWidth = 18;
            switch (style.getHorizontalAlignment()) {
                case 1802:
                    return width + fontCharWidth * 4 + 1 + extraWidth * 2;
                default:
                    return width + fontCharWidth * 4 + 1 + extraWidth;
            }
        }
        // Example: width 50, char width 7 and padding 1 give 50 + 28 + 1 = 79.
        return width + fontCharWidth * 4 + paddingEm;
    }

    /**
     * Splits the text into hard lines, each a list of word widths where a word includes its
     * trailing spaces, and records the widest hard line. Unrotated text then goes to a search for
     * the narrowest width that fits the words into the lines the row height allows. The text must
     * be non-empty because the last character is read; the caller skips empty text.
     */
    private int measureNonWrappedWidth(int rowIndex, CellCopyData cell
            , TableStyleElement style, String text, boolean mergedFlag, int avgCharWidth) throws Exception {
        int totalLength = text.length();
        ArrayList runs = null;
        if (cell.valueType == 4) {
            ObjectValue value = (ObjectValue) cell.value;
            if (value.isRichText()) {
                runs = ((RichStringValue) value).getRuns(sheet.getWorkbook(), totalLength, style.getFont());
            }
        }
        if (runs == null) {
            runs = new ArrayList<>();
            // Without rich runs, one element spans the whole text in the style's local font.
            StyledElement element = new StyledElement(0, totalLength, sheet.getWorkbook());
            element.font = style.getLocalFont();
            CollectionHelper.add(runs, element);
        }
        int width = 0;
        int maxLineWidth = 0;
        int maxWidth = 0;
        int runCharWidth = 0;
        ArrayList currentSegment = new ArrayList<>();
        ArrayList segments = new ArrayList<>();
        segments.add(currentSegment);
        int index = 0;
        for (StyledElement element : (ArrayList<StyledElement>) runs) {
            int endColumn = element.start + element.length - 1;
            int startColumn = element.start;
            // Defaults of Arial at size 10 with no style flags apply when an element has no font.
            int fontStyle = 0;
            float fontSize = 10.0F;
            String fontName = "Arial";
            FontInfo2 font = element.font;
            if (font != null) {
                fontStyle = font.getStyleFlags();
                fontName = style.getWorkbook().getSettings().getFontRegistry().resolveFontName(font.getName());
                fontSize = (float) font.getDoubleSize();
            }
            TextMetrics provider = FontProvider2.getInstance().getMetrics(fontName, fontStyle, false);
            runCharWidth = TextMeasurer3.getAverageCharWidth(fontName, fontSize, fontStyle);
            // The width measured for "|" later divides the row height to count lines. Like
            // runCharWidth, it is overwritten per run, so the last run's value is the one used.
            maxLineWidth = TextMetrics.measure(fontName, fontSize, "|", fontStyle).getWidth();
            for (int c = startColumn; c <= endColumn; c++) {
                // index holds the width since the last word break and width holds the width of the
                // current hard line.
                int x = (int) provider.getCharWidth(text.charAt(c), fontSize, fontStyle);
                index += x;
                width += x;
                switch (text.charAt(c)) {
                    case '\n': {
                        // The newline's own width is excluded from both the closing word and the
                        // line.
                        int segmentWidth = index - x;
                        width -= x;
                        currentSegment.add(Integer.valueOf(segmentWidth));
                        index = 0;
                        currentSegment = new ArrayList<>();
                        segments.add(currentSegment);
                        if (width > maxWidth) {
                            maxWidth = width;
                        }
                        width = 0;
                        break;
                    }
                    // Carriage returns add no width.
                    case '\r':
                        index -= x;
                        width -= x;
                        break;
                    case ' ':
                        // consecutive spaces widen the previous word
                        if (c != 0 && text.charAt(c - 1) == ' ') {
                            int prevIndex = currentSegment.size() - 1;
                            currentSegment.set(prevIndex, ObjectConverter.toInt32(currentSegment.get(prevIndex)) + x);
                        } else {
                            // For "ab cd" with letters 6 px and space 3 px, the space closes the
                            // word "ab " as 15, and the final 12 for "cd" is added after the loop,
                            // giving [15, 12] and a line width of 27.
                            currentSegment.add(Integer.valueOf(index));
                        }
                        index = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        // A trailing space has already closed its word, so the remainder is added only when the
        // text ends in another character.
        if (text.charAt(text.length() - 1) != ' ') {
            currentSegment.add(Integer.valueOf(index));
        }
        if (width > maxWidth) {
            maxWidth = width;
        }
        // Rotated text skips the line search. At ±90 degrees only the "|" measurement is returned;
        // other angles combine the widest line with it, like measureCellWidth does.
        if (style.getRotation() != 0 && style.getRotation() != 255) {
            if (style.getIndentLevel() > 0) {
                maxWidth += avgCharWidth * style.getIndentLevel();
            }
            if (Math.abs(style.getRotation()) == 90) {
                return maxLineWidth;
            }
            double angle = Math.PI * Math.abs(style.getRotation()) / 180.0;
            return (int) (maxWidth * Math.cos(angle) + maxLineWidth * Math.sin(angle) + 6.5) + runCharWidth * 4 + 1;
        }
        int paddingTotal = computePadding(style, avgCharWidth, runCharWidth, mergedFlag);
        // The search starts from the larger of the current fitted width and the base width for the
        // column, minus the padding.
        int columnWidth = resolveColumnWidth(cell.column);
        int rowHeight = sheet.getRowStyle(rowIndex);
        // Example: row height 40 and a line unit of 12 give floor(3.33) = 3 lines. A positive row
        // height below the unit still allows 1 line, while a height of 0 leaves 0.
        int maxLines = (int) Math.floor((double) rowHeight / maxLineWidth);
        if (maxLines == 0 && rowHeight > 0) {
            maxLines = 1;
        }
        int result = searchFittingWidth(columnWidth - paddingTotal, maxLines, segments, maxWidth);
        // Text of 50 or more characters in a single run that must fit on one line gets 3.5% more,
        // so 200 becomes 207.
        if (text.length() >= 50 && runs.size() == 1 && maxLines == 1) {
            result = (int) (result * 1.035);
        }
        return result + paddingTotal;
    }

    // Binary search for the narrowest width that fits the words into maxLines lines.
    private int searchFittingWidth(int minimum, int maxLines, ArrayList segments, int maxWidth) {
        // A starting width below zero is replaced by 24 pixels.
        if (minimum < 0) {
            minimum = 24;
        }
        // If every word already fits at the starting width, the widest line actually used is
        // returned, which can be narrower than the start. With maxLines 0 the fit check returns 0,
        // so the result is 0.
        int trialFirst = maxWidthForRows(minimum, maxLines, segments);
        if (trialFirst != -1) {
            return trialFirst;
        }
        // lower is a width that does not fit and upper a width that does. A fitting mid pulls
        // upper down to the widest line it actually produced, and a failing mid raises lower. The
        // loop ends when mid equals lower, which means upper is at most one more than lower. If
        // maxWidth is below the start, the loop is skipped and maxWidth is returned.
        int lower = minimum;
        int upper = maxWidth;
        int lastMid = -1;
        while (lower <= upper) {
            lastMid = (lower + upper) / 2;
            if (lastMid == lower) {
                break;
            }
            int fitted = maxWidthForRows(lastMid, maxLines, segments);
            if (fitted == -1) {
                lower = lastMid;
                continue;
            }
            upper = fitted;
        }
        return upper;
    }

    // Wraps the words at the given width; returns the widest line or -1 when more than maxLines are needed.
    private int maxWidthForRows(int minimum, int maxLines, ArrayList segments) {
        // lineCount starts at -1 so the first hard line brings it to 0. Each hard line starts a
        // new line, and a word that overflows closes the current line without advancing col, so
        // the same word is added again to the fresh line. A word wider than the limit on its own
        // keeps opening lines until they run out, which gives -1. Example: limit 20, 2 lines and
        // [[15, 12]] wrap into 15 and 12, returning 15; limit 10 needs more than 2 lines and
        // returns -1.
        int lineCount = -1;
        int limit = minimum;
        int result = 0;
        boolean rowCheck = true;
        int segment = 0;
        while (segment < maxLines && segment < segments.size()) {
            if (++lineCount >= maxLines) {
                return -1;
            }
            ArrayList row = (ArrayList) segments.get(segment);
            int widthSum = 0;
            int col = 0;
            while (col < row.size()) {
                int w = ObjectConverter.toInt32(row.get(col));
                widthSum += w;
                if (widthSum <= limit) {
                    col++;
                    continue;
                }
                // the word does not fit: it starts the next line
                if (widthSum - w > result) {
                    result = widthSum - w;
                }
                widthSum = 0;
                if (++lineCount >= maxLines) {
                    rowCheck = false;
                    break;
                }
            }
            if (!rowCheck) {
                break;
            }
            if (widthSum > result) {
                result = widthSum;
            }
            segment++;
        }
        if (lineCount < maxLines) {
            return result;
        }
        return -1;
    }

    /**
     * Returns the larger of the column's fitted width and a base value from
     * sheet.getRowOutlineLevel for the column index. The base value is fetched once per column and
     * cached in baseWidths. The caller must already have put an entry for the column in
     * fittedWidths, or the unboxing fails.
     */
    private int resolveColumnWidth(int columnIndex) {
        int hcs = (Integer) fittedWidths.get(columnIndex);
        Object cached = baseWidths.get(columnIndex);
        int defaultWidth;
        if (cached != null) {
            defaultWidth = (Integer) cached;
        } else {
            int current = sheet.getRowOutlineLevel(columnIndex);
            baseWidths.put(columnIndex, current);
            defaultWidth = current;
        }
        return hcs < defaultWidth ? defaultWidth : hcs;
    }

    /**
     * Same padding rules as measureCellWidth, but the indent is included and the base padding is
     * always 1 pixel. Example: indent 2 with avgCharWidth 7, and charWidth 7, unmerged: 14 + 29 =
     * 43.
     */
    private int computePadding(TableStyleElement style, int avgCharWidth, int charWidth, boolean mergedFlag) {
        int spacingPixels = 0;
        if (style.getIndentLevel() > 0) {
            spacingPixels += avgCharWidth * style.getIndentLevel();
        }
        int total = spacingPixels + (charWidth * 4 + 1);
        if (mergedFlag) {
            int extraWidth = 18;
            switch (style.getHorizontalAlignment()) {
                case 1802:
                    total += extraWidth * 2;
                    break;
                default:
                    total += extraWidth;
                    break;
            }
        }
        return total;
    }

    /**
     * Resolves the runs' fonts, then measures each run character by character and rounds it
     * separately, so 12.4 becomes 12 and 12.5 becomes 13. Returns the summed width and the average
     * character width of the first run's font, or 0 for that width when there are no runs or its
     * font is null.
     */
    private int[] measureRuns(ArrayList runs, Workbook workbook) throws Exception {
        SheetCellRenderer.resolveFonts(runs, workbook.getSettings());
        int charWidth = 0;
        if (runs.size() > 0) {
            FontInfo2 firstFont = ((FontRun) runs.get(0)).font;
            if (firstFont != null) {
                charWidth = TextMeasurer3.getAverageCharWidth(firstFont.getName(), firstFont.getSize(), firstFont.getStyleFlags());
            }
        }
        int totalWidth = 0;
        for (FontRun run : (ArrayList<FontRun>) runs) {
            int fontStyle = run.font.getStyleFlags();
            TextMetrics provider = FontProvider2.getInstance().getMetrics(run.font.getName(), fontStyle, false);
            float width = 0.0F;
            String text = run.text;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                width += provider.getCharWidth(c, run.font.getSize(), fontStyle);
                // fonts with charset 128 get extra spacing, more for CJK ideographs
                if ((run.font.charset & 0xff) == 128) {
                    // Four ideographs add 6 pixels on top of their glyph widths; four other
                    // characters add 3.
                    if (c >= '\u4e00' && c <= '\u9fff') {
                        width += 1.5F;
                    } else {
                        width += 0.75F;
                    }
                }
            }
            totalWidth += (int) (width + 0.5);
        }
        return new int[]{totalWidth, charWidth};
    }

    /**
     * Measures each sample alone in the group's font, reusing one list that is cleared per sample.
     * Each width is the text plus four average character widths plus 1, plus 2 more in display
     * mode 1. The widest wins, and a group without samples gives 0.
     */
    private int measureGroupWidth(SampleGroup group, Worksheet3 ws) throws Exception {
        int maxWidth = 0;
        ArrayList segments = new ArrayList<>();
        for (int i = 0; i < group.samples.size(); i++) {
            segments.clear();
            FontRun run = new FontRun();
            run.text = (String) group.samples.get(i);
            run.font = group.font;
            CollectionHelper.add(segments, run);
            int[] measured = measureRuns(segments, ws.workbookSheets);
            int avgCharWidth = measured[1];
            int width = measured[0] + avgCharWidth * 4 + 1;
            if (ws.getDisplayMode() == 1) {
                width += 2;
            }
            if (maxWidth < width) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /**
     * True when the cell lies on the first row and within the columns of the comment collection's
     * range. Otherwise the answer comes from the hyperlinks alone when any exist; only when there
     * are none does it come from the shape collection.
     */
    private static boolean isMergedCell(Worksheet sheet, int row, int col) {
        if (sheet.worksheet.hasCommentCollection()) {
            Band range = sheet.worksheet.getCommentCollection().getRange();
            if (row == range.startRow && col >= range.startColumn && col <= range.endColumn) {
                return true;
            }
        }
        if (sheet.worksheet.getHyperlinks().getCount() > 0) {
            return sheet.worksheet.getHyperlinks().containsCell(row, col);
        }
        if (sheet.worksheet.getShapeCollection().getCount() > 0) {
            return sheet.worksheet.getShapeCollection().containsCell(row, col);
        }
        return false;
    }

    /**
     * Walks every stored row of the area and reads its cells in column order. Each cell's display
     * text is measured or sampled, and the largest width per column is kept in fittedWidths.
     * Samples are measured per column afterwards, and every nonzero result is written back as a
     * column width.
     */
    private void fitColumnsToContent(int startRow, int endRow, int startCol, int endCol, BitStream options) throws Exception {
        Workbook workbook = sheet.getWorkbook();
        HashMap hiddenCols = new HashMap<>();
        if (options != null) {
            // Only columns that have settings objects are checked; hidden ones inside the column
            // bounds are recorded only when the options ask to skip hidden columns.
            for (int i = 0; i < sheet.getColumns().getCount(); i++) {
                PrimaryColumnSettings coldata = sheet.getColumns().getColumnByIndex(i);
                if (coldata.getIndex() >= startCol && coldata.getIndex() <= endCol && options.shouldSkipHidden() && coldata.isHidden()) {
                    hiddenCols.put(coldata.getIndex(), true);
                }
            }
        }
        boolean isLargeSheet = sheet.getCount() > 4096;
        HashMap textColumns = new HashMap<>();
        HashMap bands = new HashMap<>();
        // Width of three spaces in the default font, passed on as the per-level indent width and
        // as the em unit for merged ranges.
        int emMeasure = AutofitCellUtil.measureTextWidth("   ", sheet.getWorkbook().getDefaultFont(), 1.0);
        // group the merged ranges touching the area by their first row
        for (Band range : (Iterable<Band>) sheet.mergedRanges) {
            // Standard overlap test: the range must end at or after the area's first row and
            // column and start at or before its last.
            if (range.endRow >= startRow && range.startRow <= endRow && range.endColumn >= startCol && range.startColumn <= endCol) {
                RangeList bucket = (RangeList) bands.get(range.startRow);
                if (bucket == null) {
                    bucket = new RangeList();
                    bands.put(range.startRow, bucket);
                }
                bucket.add(range);
            }
        }
        RangeList activeRanges = new RangeList();
        RowEnumerator re = sheet.getCellStore().cellTable.getRows(startRow, endRow, false);
        // A single CellCopyData is refilled on every read, so cell always refers to the latest
        // cell read.
        CellCopyData rowReadCell = new CellCopyData();
        CellCopyData cell = rowReadCell;
        int columnIndex = 0;
        CellSettings cellFmtVi = new CellSettings(sheet);
        while (re.hasNext()) {
            CellRow block = re.nextRow();
            // In mode 2, styles and display text come from a CellSettings bound to the current row
            // and cell instead of the row style bits.
            if (options != null && options.mode == 2) {
                cellFmtVi.setRow(block);
            }
            Enumerator enumerator = block.findInRange(startCol, endCol, false);
            if (enumerator == null) {
                continue;
            }
            int rowIndex = block.getRowIndex();
            // Must run before any lookup in this row so that ranges starting here are active and
            // ranges that ended above are dropped.
            refreshRowFragments(bands, activeRanges, rowIndex);
            int rowStyleBits = CacheEntry.getRowStyleIndex(block);
            // False means cell already holds a neighbour read ahead by the 1286 branch, which must
            // be processed without advancing the enumerator.
            boolean nextCell = true;
            TableStyleElement style = null;
            while (true) {
                if (nextCell) {
                    columnIndex = enumerator.nextColumn();
                    if (columnIndex < 0) {
                        break;
                    }
                    cell = block.readCell(columnIndex, rowReadCell, 7);
                }
                int column = cell.column;
                if (hiddenCols.get(column) != null) {
                    nextCell = true;
                    continue;
                }
                // Finds a merged range spanning several columns that contains the cell;
                // single-column ranges come back as null and are treated as ordinary cells.
                Object rangeEntry = findMergedRegion(activeRanges, rowIndex, column);
                if (shouldSkipCell(rangeEntry, rowIndex, column, cell, options)) {
                    nextCell = true;
                    continue;
                }
                // A freshly read cell gets its style resolved here. A read-ahead cell keeps the
                // style the 1286 branch already set, except in mode 2 where it is resolved again
                // from the cell.
                if (nextCell) {
                    if (options != null && options.mode == 2) {
                        cellFmtVi.setCell(cell);
                        Cell.resolveStyle(cellFmtVi, 16384, -196609);
                        style = cellFmtVi.style;
                    } else {
                        style = Cell.getStyle(sheet, rowStyleBits, cell);
                    }
                } else {
                    nextCell = true;
                    if (options != null && options.mode == 2) {
                        cellFmtVi.setCell(cell);
                        Cell.resolveStyle(cellFmtVi, 16384, -196609);
                        style = cellFmtVi.style;
                    }
                }
                // Ensures every visited column has an entry so the later unboxing and
                // resolveColumnWidth find a value; entries left at 0 are ignored at write-back.
                if (fittedWidths.get(column) == null) {
                    fittedWidths.put(column, 0);
                }
                String cellText;
                if (options.mode == 2) {
                    cellText = cellFmtVi.getDisplayText(sheet.worksheet.getWorkbook().getFontRegistry().getStyleResolver().getDefaultStyleName());
                } else {
                    cellText = resolveCellText(sheet, style, cell, 1, false);
                }
                // nextCell is already true at this point, so continuing moves on to the next
                // stored cell.
                if (StringHelper.isNullOrEmpty(cellText)) {
                    continue;
                }
                // For a multi-column merged range only the top-left cell reaches this point when
                // merging is enabled; its width is then handed to applyMergedWidth for placement.
                if (rangeEntry != null) {
                    int measuredWidth = measureCellContent(rowIndex, cell, style, cellText, false, emMeasure, sheet.worksheet, options);
                    applyMergedWidth(style, (Band) rangeEntry, sheet, fittedWidths, options, measuredWidth, column, cellText, emMeasure, hiddenCols);
                    continue;
                }
                // These cells are measured with the merged flag, which adds 18 or 36 pixels
                // instead of the normal padding.
                if (isMergedCell(sheet, rowIndex, column)) {
                    int adjWidth = measureCellContent(rowIndex, cell, style, cellText, true, emMeasure, sheet.worksheet, options);
                    if (((Integer) fittedWidths.get(column)).intValue() < adjWidth) {
                        fittedWidths.put(column, adjWidth);
                    }
                    continue;
                }
                // Rotated or indented cells are always measured individually rather than sampled.
                if (style.getRotation() != 0 && style.getRotation() != 255 || style.getIndentLevel() != 0) {
                    int width = measureCellContent(rowIndex, cell, style, cellText, false, emMeasure, sheet.worksheet, options);
                    if (((Integer) fittedWidths.get(column)).intValue() < width) {
                        fittedWidths.put(column, width);
                    }
                    continue;
                }
                ArrayList textCol = (ArrayList) textColumns.get(column);
                if (textCol == null) {
                    textCol = new ArrayList<>();
                    textColumns.put(column, textCol);
                }
                // For alignment 1286 the cell's text is sampled only when its right neighbour does
                // not continue the same alignment. At the area's last column the next stored cell
                // is peeked with findNext, and the row then ends. An adjacent empty neighbour with
                // alignment 1286 suppresses the sample. When no adjacent cell is stored, the style
                // for column + 1 taken from the row style decides.
                if (style.getHorizontalAlignment() == 1286) {
                    if (column == endCol) {
                        columnIndex = block.findNext(columnIndex, false);
                        if (columnIndex > -1) {
                            cell = block.readCell(columnIndex, rowReadCell, 7);
                            if (cell.column == column + 1) {
                                if (cell.valueType == 0 && Cell.getStyle(sheet, rowStyleBits, cell).getHorizontalAlignment() == 1286) {
                                    break;
                                }
                                recordTextSample(textCol, style, cellText);
                                break;
                            }
                        }
                        if (sheet.getWorkbook().getCellXfChecked(Cell.getStyleIndex(sheet, rowStyleBits, column + 1)).getHorizontalAlignment() != 1286) {
                            recordTextSample(textCol, style, cellText);
                        }
                        break;
                    }
                    // Inside the area the enumerator is advanced to read the neighbour ahead. If
                    // no cell is left, the row style of column + 1 decides and the row ends.
                    columnIndex = enumerator.nextColumn();
                    if (columnIndex < 0) {
                        if (sheet.getWorkbook().getCellXfChecked(Cell.getStyleIndex(sheet, rowStyleBits, column + 1)).getHorizontalAlignment() != 1286) {
                            recordTextSample(textCol, style, cellText);
                        }
                        break;
                    }
                    cell = block.readCell(columnIndex, rowReadCell, 7);
                    // An adjacent empty neighbour with other alignment records the sample and is
                    // processed next with its style. An empty neighbour with alignment 1286
                    // records nothing, and because nextCell stays true that neighbour is skipped.
                    // An adjacent cell with a value always records the sample.
                    if (cell.column == column + 1) {
                        if (cell.valueType == 0) {
                            TableStyleElement nextStyle = Cell.getStyle(sheet, rowStyleBits, cell);
                            if (nextStyle.getHorizontalAlignment() != 1286) {
                                recordTextSample(textCol, style, cellText);
                                style = nextStyle;
                                nextCell = false;
                            }
                            continue;
                        }
                        recordTextSample(textCol, style, cellText);
                    } else if (sheet.getWorkbook().getCellXfChecked(Cell.getStyleIndex(sheet, rowStyleBits, column + 1)).getHorizontalAlignment() != 1286) {
                        recordTextSample(textCol, style, cellText);
                    }
                    // the cell just read is processed in the next pass
                    nextCell = false;
                    // The read-ahead cell's style is resolved from the row style here, because the
                    // next pass takes the nextCell-false path and only mode 2 resolves it again
                    // there.
                    style = Cell.getStyle(sheet, rowStyleBits, cell);
                    continue;
                }
                // On sheets with more than 4096 entries, plain text is sampled rather than
                // measured per cell; rich text is still measured individually.
                if (isLargeSheet && !cell.isRichText()) {
                    recordTextSample(textCol, style, cellText);
                    continue;
                }
                int width = measureCellContent(rowIndex, cell, style, cellText, false, emMeasure, sheet.worksheet, options);
                if (((Integer) fittedWidths.get(column)).intValue() < width) {
                    fittedWidths.put(column, width);
                }
            }
        }
        // Each column's sample groups are measured and the widest result raises that column's
        // fitted width; every sampled column already has an entry from the cell loop.
        MapEnumerator columnEntries = MapHelper.getEnumerator(textColumns);
        while (columnEntries.moveNext()) {
            ArrayList groups = (ArrayList) columnEntries.getValue();
            int pci = (Integer) columnEntries.getKey();
            int w = 0;
            for (int i = 0; i < groups.size(); i++) {
                int width = measureGroupWidth((SampleGroup) groups.get(i), sheet.worksheet);
                if (w < width) {
                    w = width;
                }
            }
            if (w > ((Integer) fittedWidths.get(pci)).intValue()) {
                fittedWidths.put(pci, w);
            }
        }
        MapEnumerator widthEntries = MapHelper.getEnumerator(fittedWidths);
        while (widthEntries.moveNext()) {
            int fittedValue = (Integer) widthEntries.getValue();
            // With reset set, a column is written only when its base value is below fittedValue -
            // 1: a base of 64 keeps a fitted 65 from being written but lets 66 through.
            if (fittedValue != 0 && (options == null || !options.reset || sheet.getRowOutlineLevel((Integer) widthEntries.getKey()) < fittedValue - 1)) {
                double width = ScaleCalculator.pixelsToWidth(fittedValue, workbook);
                PrimaryColumnSettings columnSettings = sheet.getColumns().getOrCreateColumn((Integer) widthEntries.getKey());
                // The autofit flag is read before setWidth and, when reset is set, restored
                // afterwards to that value.
                boolean autoFit = columnSettings.getAutoFitFlag();
                // Pixels are converted to column width units and capped at 255.
                columnSettings.setWidth(width > 255.0 ? 255.0 : width);
                if (options.reset) {
                    columnSettings.setAutoFitFlag(autoFit);
                }
            }
        }
    }

    /**
     * Formats the raw cell string with the default style name and the cell's style, then passes it
     * through Cell.adjustText with diff and extra.
     */
    static String resolveCellText(Worksheet sheet, TableStyleElement style, CellCopyData cell, int diff, boolean extra) {
        return Cell.adjustText(Cell.formatValue(cell.getRawString(), sheet.worksheet.getWorkbook().getFontRegistry().getStyleResolver().getDefaultStyleName(), style, sheet), diff, extra);
    }

    /**
     * Groups sample texts by font name, integer-truncated size and attribute bits (bold 1, italic
     * 2, underline 4, strikeout 8), so sizes 10.5 and 10.9 share a group. Without a local font the
     * group uses Arial at size 10 with a null font. Wrapped multi-line text is reduced to its
     * longest line, and the first line wins ties.
     */
    private void recordTextSample(ArrayList groups, TableStyleElement style, String text) {
        int attributes = 0;
        float fontSize = 10.0F;
        String fontFamily = "Arial";
        FontInfo2 font = null;
        if (style.getLocalFont() != null) {
            font = style.getLocalFont();
            if (font.isBold()) {
                attributes |= 1;
            }
            if (font.isItalic()) {
                attributes |= 2;
            }
            if (font.isStrikeout()) {
                attributes |= 8;
            }
            if (font.getUnderline() != 0) {
                attributes |= 4;
            }
            fontFamily = font.getName();
            fontSize = (float) font.getDoubleSize();
        }
        if (style.isWrapText()) {
            String[] lines = StringHelper.split(text, '\n');
            if (lines.length > 1) {
                text = lines[0] == null ? "" : lines[0];
                for (int i = 1; i < lines.length; i++) {
                    if (lines[i] != null && lines[i].length() > text.length()) {
                        text = lines[i];
                    }
                }
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            SampleGroup matchedGroup = (SampleGroup) groups.get(i);
            // Each group's samples stay ordered longest first, and the list is scanned until the
            // first shorter entry. Because of that order, every sample of equal length is checked
            // before the new text could be inserted, so duplicates are always found. Inserting
            // "abc" into ["abcd", "ab"] gives ["abcd", "abc", "ab"].
            if (StringHelper.areEqual(matchedGroup.fontName, fontFamily) && matchedGroup.styleFlags == attributes && (int) matchedGroup.fontSize == (int) fontSize) {
                // samples are kept longest first, at most ten of them
                for (int j = 0; j < matchedGroup.samples.size(); j++) {
                    String candidate = (String) matchedGroup.samples.get(j);
                    if (StringHelper.areEqual(candidate, text)) {
                        return;
                    }
                    if (candidate.length() < text.length()) {
                        matchedGroup.samples.add(j, text);
                        // When an insert grows the list to 11, the shortest sample at index 10 is
                        // dropped.
                        if (matchedGroup.samples.size() > 10) {
                            matchedGroup.samples.remove(10);
                        }
                        return;
                    }
                }
                // Text no longer than any kept sample is appended only while fewer than ten are
                // kept; otherwise it is discarded.
                if (matchedGroup.samples.size() < 10) {
                    CollectionHelper.add(matchedGroup.samples, text);
                }
                return;
            }
        }
        SampleGroup matchedGroup = new SampleGroup();
        matchedGroup.fontName = fontFamily;
        matchedGroup.fontSize = fontSize;
        matchedGroup.styleFlags = attributes;
        matchedGroup.font = font;
        CollectionHelper.add(matchedGroup.samples, text);
        CollectionHelper.add(groups, matchedGroup);
    }

    // Drops ranges that ended above the row and adds the ranges starting at it.
    private static void refreshRowFragments(HashMap bands, RangeList active, int rowIndex) {
        // Walks backwards so that removeAt does not shift entries that have not been visited yet.
        for (int i = active.getCount() - 1; i >= 0; i--) {
            if (active.get(i).endRow < rowIndex) {
                active.removeAt(i);
            }
        }
        // Only ranges bucketed under exactly this row index are added.
        Iterable entry = (RangeList) bands.get(rowIndex);
        if (entry != null) {
            for (Band range : (Iterable<Band>) entry) {
                active.add(range);
            }
        }
    }

    /**
     * Scales the measured width w of a merged range's top-left cell for wrapped text spread over
     * several line slots, then places it according to the merged-cells mode. w is a double, so the
     * scaled value can be fractional until it is stored.
     */
    private static void applyMergedWidth(TableStyleElement style, Band range, Worksheet sheet, HashMap fittedWidths, BitStream options, double w, int columnIndex, String text, int em, HashMap hiddenCols)
            throws Exception {
        boolean wordWrap = false;
        int emPixel = TextMeasurer3.getAverageCharWidth(style.getFont().getName(), style.getFont().getSize(), style.getFont().getStyleFlags());
        if (style.isWrapText()) {
            // rowCells counts line slots across the range's rows. A row that is not stored, or is
            // no taller than one line, counts as 1; a taller row counts as its height divided by
            // the line height. With a 15 px line and rows of 15 and 45 px, that gives 1 + 3 = 4.
            int cellPixels = style.getLocalFont() == null ? sheet.getStandardHeightPixels() : AutofitCellUtil.getLineHeightPixels(style.getFont());
            int rowCells = 0;
            for (int r = range.startRow; r <= range.endRow; r++) {
                CacheEntry row = sheet.getCellStore().getRow(r, true, false, false);
                if (row == null) {
                    rowCells++;
                } else {
                    int rowHeightPx = UnitConverter.toPixels(row.getHeight(), (double) UnitConverter.getScreenDpi());
                    if (rowHeightPx <= cellPixels) {
                        rowCells++;
                    } else {
                        rowCells += rowHeightPx / cellPixels;
                    }
                }
            }
            String[] lines = StringHelper.split(text, '\n');
            // With several hard lines but fewer than the slots: w 200, em 10, 4 slots and 2 lines
            // give diff 3 and 190 / 3 + 30 ≈ 93.33.
            if (lines.length != 1 && lines.length < rowCells) {
                int diff = rowCells - lines.length + 1;
                w = (w - em) / diff + em * diff;
            } else if (rowCells > 1) {
                wordWrap = true;
                w = (int) ((w - emPixel * 4) / rowCells + 0.5);
            }
        }
        // Mode 0 discards the width, mode 2 assigns it to the range's last column and mode 3
        // spreads it over the range's visible columns. Any other mode assigns it to the column of
        // the measured top-left cell.
        switch (options.getMergedCellsMode()) {
            case 0:
                return;
            case 2:
                columnIndex = range.endColumn;
                if (fittedWidths.get(columnIndex) == null) {
                    fittedWidths.put(columnIndex, 0);
                }
                break;
            case 3: {
                // spread the width over the visible columns of the range
                int mergedWidth = range.endColumn - range.startColumn + 1;
                for (int c = range.startColumn; c <= range.endColumn; c++) {
                    if (hiddenCols.get(c) != null) {
                        mergedWidth--;
                    }
                }
                if (mergedWidth <= 0) {
                    return;
                }
                // Example: 93.33 over 3 visible columns gives 31.11, rounded to 31, plus 1 makes
                // 32 per column. A range whose columns are all hidden contributes nothing.
                int share = (int) (w / mergedWidth + 0.5) + 1;
                if (wordWrap) {
                    share += emPixel * 4;
                }
                for (int c = range.startColumn; c <= range.endColumn; c++) {
                    if (hiddenCols.get(c) == null) {
                        if (fittedWidths.get(c) == null) {
                            fittedWidths.put(c, 0);
                        }
                        if (((Integer) fittedWidths.get(c)).intValue() < share) {
                            fittedWidths.put(c, share);
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
        // Compared as a double, then truncated when stored.
        if (((Integer) fittedWidths.get(columnIndex)).intValue() < w) {
            fittedWidths.put(columnIndex, (int) w);
        }
    }

    /**
     * Returns the first active range containing the cell. If that first match spans one column,
     * null is returned at once, even if a later range would also match.
     */
    private static Object findMergedRegion(RangeList active, int rowIndex, int columnIndex) {
        for (int i = 0; i < active.getCount(); i++) {
            Band range = active.get(i);
            if (range.startRow <= rowIndex && range.endRow >= rowIndex && range.startColumn <= columnIndex && range.endColumn >= columnIndex) {
                if (range.startColumn == range.endColumn) {
                    return null;
                }
                return range;
            }
        }
        return null;
    }

    /**
     * With the reset option, cells whose getType is 0, 1, 8, 16 or 32 are skipped. Inside a
     * multi-column merged range, only the top-left cell is kept, and only when the merged-cells
     * mode is nonzero. With mode 0 or null options, every cell of such a range is skipped.
     */
    private static boolean shouldSkipCell(Object rangeEntry, int rowIndex, int columnIndex, CellCopyData cell, BitStream options) {
        if (options != null && options.reset) {
            switch (cell.getType()) {
                case 0:
                case 1:
                case 8:
                case 16:
                case 32:
                    return true;
                default:
                    break;
            }
        }
        if (rangeEntry != null) {
            Band range = (Band) rangeEntry;
            if (range.startColumn != range.endColumn) {
                if (options != null && options.getMergedCellsMode() != 0) {
                    return range.startRow != rowIndex || range.startColumn != columnIndex;
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
