/*
 * Sizes, places and draws a table of cells, each a key symbol followed by a text label, beside a
 * chart's plot area. The layoutHorizontal and layoutCellHorizontal methods measure the whole box
 * (through measureTextBox or measureCell, which rely on measureRowsMax, measureTexts and
 * countFittingRows). They then set the owner's bounds and shrink the temporary plot area and the
 * chart's plotBounds to make room. layoutRows and layoutRowsVertical then recompute inner bounds
 * and choose a single row or a grid. Inside a clip they draw each cell's symbol (drawCellContent
 * or drawCell) and its text. State is shared through the CellContext: measureTexts replaces
 * cellContext.entrySizes, which fitsInColumns reads later, so measureTexts has to run first; the
 * measuring methods also record a single-row flag and a fitting row count on it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.charts.system.common.LayoutHelper;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.StringHelper;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.TypeCast;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.ColorFill;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.Font2;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.PlotArea;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.Size;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.TextFormat;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.charts.system.common.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.imaging.core.charts.utils.helpers.ListUtil;

import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * All members are static and no instance state is kept; callers use the class only through its
 * package-visible static methods.
 */
final class TableLayoutHelper {

    /**
     * Package-visible and not final, so a change from any class in the package applies to every
     * later call in the same class loader.
     */
    static int defaultColumns = 4;
    /**
     * Ratio of the key rectangle's height used as the marker radius in drawCellContent; with the
     * value 0.4 a 20-pixel-high key gives a radius limit of 8.
     */
    static float gapRatio = 0.4F;

    /**
     * Measures every entry of the chart's layout grid in the owner's font and keeps the largest
     * width and largest height separately, so the result may pair the width of one entry with the
     * height of another. An empty grid yields (0, 0).
     */
    private static SizeF measureMaxCell(RenderContext2 context, CellContext cellContext) {
        LayoutGrid getLayoutGrid = cellContext.getOwner().getChart().getEntries();
        SizeF layoutBox = new SizeF(0, 0);
        // Each entry is measured with the same owner font, so entries with their own fonts are not
        // taken into account here.
        for (int count = 0; count < getLayoutGrid.getCount(); count++) {
            SizeF charSize = context.measureString(getLayoutGrid.get(count).getText(), cellContext.getOwner().getFont());
            if (layoutBox.getWidth() < charSize.getWidth()) {
                layoutBox.setWidth(charSize.getWidth());
            }
            if (layoutBox.getHeight() < charSize.getHeight()) {
                layoutBox.setHeight(charSize.getHeight());
            }
        }
        return layoutBox;
    }

    /**
     * Scans the collection and stops at the first element whose line format is visible and which
     * is a line type; an empty collection gives false.
     */
    private static boolean containsSpan(MergedGrid horizontalMergedGrid) {
        boolean containsSpan = false;
        for (int counter = 0; counter < horizontalMergedGrid.getCount(); counter++) {
            Shape2 span = horizontalMergedGrid.get(counter);
            if (span.getLineFormat().isVisible() && span.isLineType()) {
                containsSpan = true;
                break;
            }
        }
        return containsSpan;
    }

    /**
     * Derives a key box size from the largest entry text: width is the text height times
     * LayoutConstants.ratio, or LayoutConstants.minWidth when a visible line-type series exists,
     * and height is the text height.
     */
    static SizeF computeTableSize(RenderContext2 context, CellContext cellContext) {
        SizeF layoutBox = measureMaxCell(context, cellContext);
        boolean containsSpan = containsSpan(cellContext.getOwner().getChart().getSeriesList());

        // A zero width means the grid was empty or every text measured zero wide; the row height
        // is used then, because there is no text height to scale.
        if (layoutBox.getWidth() == 0) {
            if (containsSpan == true) {
                return new SizeF(LayoutConstants.minWidth, cellContext.getRowHeight());
            }
            return new SizeF(cellContext.getKeyWidth(), cellContext.getRowHeight());
        }

        // The width is scaled from the height rather than taken from the measured text width, so
        // long and short labels give the same key width.
        float boxHeightWidth = layoutBox.getHeight() * LayoutConstants.ratio;
        float layouBoxxHeight = layoutBox.getHeight();
        if (containsSpan) {
            boxHeightWidth = LayoutConstants.minWidth;
        }
        return new SizeF(boxHeightWidth, layouBoxxHeight);
    }

    /**
     * For positions 2 and 4 only, moves the owner's bounds so the box is centred vertically in the
     * area; other positions leave the bounds untouched.
     */
    static void alignVertically(CellContext cellContext, PlotArea area) {
        Size cellSize = cellContext.getOwner().bounds.getSize();
        int availableHeight = area.getHeight();
        area.getWidth();

        switch (cellContext.getPosition()) {
            case 2:
            case 4:
                if (cellContext.getOwner().getChart().getLayout().isManual() == true) {
                    // Integer arithmetic truncates: area y 50, height 301 and box height 100 give
                    // y = 50 + 201 / 2 = 150.
                    cellContext.getOwner().bounds.setY(area.getY() + (availableHeight - cellSize.getHeight()) / 2);
                } else {
                    cellContext.getOwner().bounds.setY(area.getY() + (availableHeight - cellSize.getHeight()) / 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a format identifier to a format code in 1 to 10. The value -1 gives 3 and a frame of
     * type 12 gives 7; otherwise the identifier modulo 9, plus 2, is returned unchanged.
     */
    static int resolveNumberFormat(Shape2 graphicFrame, int numFormatID) {
        if (numFormatID == -1) {
            return 3;
        }
        if (graphicFrame.getType() == 12) {
            return 7;
        }
        // A non-negative identifier always lands in 2 to 10; for example 20 % 9 + 2 = 4. The
        // default of 1 is reached only by negative identifiers whose Java remainder is below -1,
        // such as -10, which gives -1 + 2 = 1.
        switch (numFormatID % 9 + 2) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * Chart types 77 and 76 always count as simple. Any other chart must have exactly one series
     * whose type is in the listed set. That series is simple only if it has varied colours, a
     * type-2 fill on chart type 15 with more than five points, or points that do not all share the
     * same formatting.
     */
    static boolean isSimpleTable(ChartContext3 context) {
        if (context.getChartType() != 77 && context.getChartType() != 76) {
            if (context.getSeriesList().getCount() != 1) {
                return false;
            }
            Shape2 graphicFrame = context.getSeriesList().get(0);
            // Membership is tested by a linear search, so the order of the values has no effect on
            // the result.
            int[] nums = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57,
                    59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
            int idx = 0;
            // The empty-bodied loop leaves idx at the first match, or at nums.length when the
            // series type is not listed.
            for (; idx < nums.length && graphicFrame.getType() != nums[idx]; idx++)
                ;
            if (idx == nums.length) {
                return false;
            }
            SeriesPointCollection points = graphicFrame.getPoints();
            graphicFrame.getType();
            if (graphicFrame.hasVariedColors()) {
                return true;
            }
            // The instanceof test keeps the cast safe when the fill is some other kind of object.
            if (graphicFrame.getFormat().getFill() instanceof BrushState
                    && ((BrushState) graphicFrame.getFormat().getFill()).getFillType() == 2
                    && context.getChartType() == 15
                    && context.getSeriesList().getCount() == 1
                    && graphicFrame.getPoints().getCount() > 5) {
                return true;
            }
            // With no points the uniformity test is skipped and the method returns false.
            if (points.getCount() > 0 && !haveUniformCells(points)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Compares every point after the first with the first one on area, border and marker; a
     * collection of zero or one point counts as uniform.
     */
    private static boolean haveUniformCells(SeriesPointCollection points) {
        for (int idx = 1; idx < points.getCount(); idx++) {
            if (!points.get(0).getArea().isSameAs(
                    points.get(idx).getArea())
                    || !points.get(0).getBorder().isSameAs(
                    points.get(idx).getBorder())
                    || !points.get(0).getMarker().isSameAs(
                    points.get(idx).getMarker())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws the cells either in one row or in a grid that fills the owner's inner bounds. It picks
     * the layout from measured widths, spreads the spare space into gaps, then draws each visible
     * cell's key and text inside a clip and restores the graphics state at the end.
     */
    static void layoutRows(RenderContext2 context, CellContext cellContext,
                           Shape2 graphicFrame) throws Exception {
        // Inner bounds are recomputed first because the column size, the start position and the
        // clip below all read them.
        cellContext.getOwner().calculateInnerBounds();
        cellContext.getCells();
        // The visible count sizes the layout, while the drawing loop walks all cells and skips
        // hidden ones, so both agree on how many slots are used.
        int quantity = cellContext.getCells().getVisibleCount();
        ImageSource chart = cellContext.getOwner().getChart();
        cellContext.getOwner().prepareEntries();
        // The wrap box in grid mode is one third of the chart height tall; a 600-pixel chart gives
        // 200.
        float maxLabelWidth = chart.getHeight() / 3f;
        SizeF maxCellSize = getAvailableSize(context, cellContext);
        // leftPosition holds the margin and leftMargin holds the spacing between key and text;
        // both feed the offsets used below.
        int leftPosition = cellContext.getMargin();
        int leftMargin = cellContext.getSpacing();
        float cellGapYSize = cellContext.getMinRowGap();
        cellContext.getColumnGap();
        int textLineCount = 1;
        int columnWidth = cellContext.getOwner().innerBounds.getWidth();
        int columnHeight = cellContext.getOwner().innerBounds.getHeight();
        float elementX = 0;
        float elementY = 0;
        SizeF cellSize = SizeF.empty();
        int xSize = 0;
        SizeF boxSize = SizeF.empty();

        // Besides returning the summed text widths, measureTexts refreshes cellContext.entrySizes,
        // which fitsInColumns reads further down, so this call has to come first.
        SizeF seriesSize = measureTexts(context, cellContext, new SizeF(chart.getWidth(), chart.getHeight()));
        // The one-row width is the key width times the visible count plus all text widths: a
        // 20-pixel key, 5 cells and 300 pixels of text give 400.
        int tableWidth = (int) (maxCellSize.getWidth() * quantity + seriesSize.getWidth());
        boolean alignment = false;
        // whether all cells placed in one row
        boolean oneRow = false;
        int maxRowsAmount;
        float cellGapX;
        float cellGapY;
        // whether one row table overflows table column
        if (tableWidth <= columnWidth - leftPosition) {
            maxRowsAmount = quantity;
            int rowsAmount = 1;
            cellGapX = (float) (columnWidth - leftPosition - tableWidth) / maxRowsAmount;
            // With a single row the vertical gap is the whole leftover height beside one row
            // height.
            cellGapY = (columnHeight - cellContext.getRowHeight() * rowsAmount) / rowsAmount;
            oneRow = true;
            // When the gap per cell exceeds the cell count and a double margin is requested, the
            // margin is taken from both ends and the start is shifted by one more margin later.
            // Using the example above, 18 > 5 gives (500 - 20 - 400) / 5 = 16.
            if (cellGapX > maxRowsAmount && cellContext.useDoubleMargin()) {
                cellGapX = (float) (columnWidth - 2 * leftPosition - tableWidth) / maxRowsAmount;
                alignment = true;
            }
        } else {
            // Grid mode: each label may wrap within the row width minus the key width, and up to a
            // third of the chart height, and measureRowsMax returns the largest wrapped label.
            int rowWidth = columnWidth - leftPosition;
            int cellX = rowWidth - (int) maxCellSize.getWidth();
            boxSize = new SizeF(cellX, maxLabelWidth);
            cellSize = measureRowsMax(context, cellContext, boxSize);
            // xSize is the width of one grid slot, key plus widest label.
            xSize = (int) (maxCellSize.getWidth() + cellSize.getWidth());
            // Column count is the row width divided by the slot width, rounded down, with at least
            // one column: 490 / 120 gives 4.
            maxRowsAmount = MathUtil.floorToInt((float) rowWidth / xSize);
            if (maxRowsAmount < 1) {
                maxRowsAmount = 1;
            }
            int cellRowsAmount;
            // A fixed row count is honoured only for a resized owner laid out in a single column.
            if (cellContext.getOwner().isResized() && cellContext.getFixedRowCount() > 0
                    && maxRowsAmount == 1) {
                cellRowsAmount = cellContext.getFixedRowCount();
            } else {
                // Rows needed for the visible cells: 10 cells over 4 columns need 3 rows.
                cellRowsAmount = MathUtil.ceilToInt((float) quantity / maxRowsAmount);
            }
            if (!cellContext.getOwner().isResized()) {
                // try to use less lines
                float leftHeight = (columnHeight - cellSize.getHeight() * cellRowsAmount) / cellRowsAmount;
                // fitsInColumns receives the usable row width as its limit, the proposed column
                // count, and the key width to add to every slot.
                if (maxRowsAmount < quantity && leftHeight < 0 && fitsInColumns(cellContext, columnWidth - leftPosition, maxRowsAmount + 1, maxCellSize.getWidth())) {
                    maxRowsAmount++;
                    cellRowsAmount = MathUtil.ceilToInt((float) quantity / maxRowsAmount);
                }
            }
            // check if amount of rows less than maxRowsAmount, correct
            if (cellRowsAmount > 1 && maxRowsAmount > cellRowsAmount) {
                int checkRows = (int) Math.ceil((float) quantity / cellRowsAmount);
                if (checkRows < maxRowsAmount) {
                    maxRowsAmount = checkRows;
                }
            }
            // check if it is enough vertical space, if not use rows
            int maxRows = MathUtil.floorToInt(columnHeight / cellSize.getHeight());
            int maxRows2 = MathUtil.floorToInt(columnHeight / cellSize.getHeight() + maxRows * 0.15f);
            // If not even the slack allows one row, a single row is forced so the gap calculation
            // below still has a non-zero divisor.
            if (maxRows2 == 0) {
                cellRowsAmount = 1;
            } else if (cellRowsAmount > maxRows2) {
                cellRowsAmount = maxRows2;
            }
            // Spare width per column; it can be negative when slots overflow and is clamped to
            // zero below.
            cellGapX = (float) (rowWidth - xSize * maxRowsAmount) / maxRowsAmount;
            cellGapY = (columnHeight - cellSize.getHeight() * cellRowsAmount) / cellRowsAmount;
            // How many row heights the tallest wrapped label spans; a value above 1 disables the
            // minimum gap below.
            textLineCount = MathUtil.ceilToInt(cellSize.getHeight() / cellContext.getRowHeight());
        }

        if (cellGapX < 0) {
            cellGapX = 0;
        }
        // The minimum row gap applies only to single-line cells, so wrapped grids may sit closer
        // together.
        if (textLineCount <= 1 && cellGapY < cellGapYSize) {
            cellGapY = cellGapYSize;
        }

        float baseXPosition = cellContext.getOwner().innerBounds.getX();
        float baseYPosition = cellContext.getOwner().innerBounds.getY();
        // The first cell starts after the margin, one more margin when the double-margin case was
        // chosen, and half a gap, so the gaps are centred around the cells.
        elementX = baseXPosition + leftPosition;
        if (alignment == true) {
            elementX += leftPosition;
        }
        elementX += cellGapX / 2;
        if (cellGapY > 0) {
            elementY = baseYPosition + cellGapY / 2;
        } else {
            elementY = baseYPosition + cellGapY / 2;
        }

        // The state saved here is restored after the loop; the clip keeps every cell inside the
        // inner bounds, and the restore undoes both the clip and any changes made while drawing.
        GraphicsState state = context.save();
        context.resetClip();
        context.setClip(cellContext.getOwner().innerBounds);
        TextFormat tf = new TextFormat(TextFormat.getGenericTypographic());

        int placedCells = 0;
        // Hidden cells are skipped without taking a slot, so they do not leave holes in the
        // layout.
        for (int c = 0; c < cellContext.getCells().getCount(); c++) {
            TableCell cell = cellContext.getCells().get(c);
            if (cell.isHidden())
                continue;
            // Stops once a cell would begin below the inner bounds, since nothing more could be
            // seen.
            if (elementY > cellContext.getOwner().innerBounds.getBottom()) {
                break;
            }

            // The key is drawn in a box the size of the key, using the cell's series index to pick
            // the point style from the frame.
            drawCellContent(context, new RectangleF(elementX, elementY,
                    maxCellSize.getWidth(), maxCellSize.getHeight()),
                    graphicFrame, cell.getSeriesIndex());

            String text = cell.getText();
            // Text begins after the key and the spacing, at the same top edge.
            PointF drawingPoint = new PointF(elementX + maxCellSize.getWidth() + leftMargin, elementY);

            boolean isKorean = MathUtil.isEastAsian(text);

            // The text is split into runs by wrap mode and font data. When that yields runs, they
            // are built with the cell's font and colour; otherwise a single rich run is made only
            // if the cell's font info is rich and the chart's default font is rich too.
            ArrayList words = MathUtil.splitRuns(text, cellContext.getWrapMode(),
                    cellContext.getTextProperties().getFontData(), false);

            TextRunBuilder runs = null;
            if (words.size() > 0) {
                runs = new TextRunBuilder();
                MathUtil.buildRuns(words, runs, cell.getFont(),
                        cell.getColor(), new TextMeasureSink());
            } else if (cell.getFontInfo() instanceof RichFontData) {
                // The charset for this fallback run comes from the chart-wide default font info,
                // not from the cell's own font info.
                RichFontData font = TypeCast.as(chart.getDataSource().getDefaults().getFontInfo(), RichFontData.class);
                if (font != null && font.isRich() == true) {
                    TextOptions options = new TextOptions();
                    options.setHorizontalAlignment(0);
                    options.setVerticalAlignment(0);
                    RectangleF bounds = new RectangleF(drawingPoint.getX(), drawingPoint.getY(), 2.1474836E09F, 2.1474836E09F);
                    runs = new TextRunBuilder();
                    runs.addRun(cell.getText(), cell.getFont(),
                            cell.getColor(), cell.getTextEffects(),
                            2, font.getCharset());
                }
            }
            // One-row mode draws each label in a box the size of the inner bounds and then
            // advances by the label's measured width instead of a fixed slot width.
            if (oneRow) {
                Size textSize = cellContext.getOwner().innerBounds.getSize();
                if (runs != null) {
                    drawParagraph(context,
                            new RectangleF(drawingPoint.getX(), drawingPoint.getY(), textSize.getWidth(), textSize.getHeight()),
                            runs, cellContext.getRotation(), cell.getFont(),
                            isKorean,
                            TypeCast.as(cellContext.getTextProperties().getFontData(), RichFontData.class),
                            chart.getSettings().getWarningCallback(), chart.isHighQuality()
                    );
                } else {
                    // Plain text without rotation is drawn directly; a rotated label is first
                    // measured so the drawing box matches its rotated extent.
                    if (cellContext.getRotation() == 0) {
                        context.drawString(text, cell.getFont(),
                                new ColorFill(cell.getColor()), drawingPoint.getX(),
                                drawingPoint.getY(), tf);
                    } else {
                        Size textBoxSize = RotatedTextRenderer.measure(context, text,
                                cellContext.getRotation(), cell.getFont(), textSize, 1, 1, 0, chart.isHighQuality());
                        RotatedTextRenderer.draw(context, new RectangleF(drawingPoint.getX(), drawingPoint.getY(), textBoxSize.getWidth(), textBoxSize.getHeight()), text,
                                cellContext.getRotation(), cell.getFont(), cell.getColor(), 1, 1, 0, 0);
                    }
                }

                // The measuring box is made at least one row height plus one tall, so a short
                // inner area cannot clip the measured label: inner height 10 and row height 14
                // give 15.
                if (textSize.getHeight() < cellContext.getRowHeight()) {
                    textSize.setHeight(MathUtil.roundToInt(cellContext.getRowHeight() + 1.0f));
                }
                SizeF textMeterials = MathUtil.measureText(context, chart.isHighQuality(), text,
                        cell.getFont(), BoundsCalculator.toSizeF(textSize));
                // Advance is the key width, the label width and the spacing on both sides of the
                // label.
                elementX += (maxCellSize.getWidth() + textMeterials.getWidth() + 2 * leftMargin);
                // In text rendering mode 2, small fonts get extra advance: up to 6 points add
                // length / 5 times the spacing, up to 8 points add length / 10 times the spacing;
                // 20 characters at 6 points with spacing 4 add 16. These match the first two
                // padding tiers that measureTexts adds.
                if (chart.getSettings().getTextRenderingMode() == 2) {
                    if (cell.getFont().getSize() <= 8.0f) {
                        if (cell.getFont().getSize() <= 6.0f) {
                            elementX += (text.length() / 5f) * leftMargin;
                        } else if (cell.getFont().getSize() <= 8.0f) {
                            elementX += (text.length() / 10f) * leftMargin;
                        }
                    }
                }

                elementX += cellGapX;
            } else {
                // Grid mode draws each label inside the wrap box measured earlier, rounded up to
                // whole pixels.
                float boxWidth = MathUtil.ceilToInt(boxSize.getWidth());
                float boxHeight = MathUtil.ceilToInt(boxSize.getHeight());
                RectangleF rect2 = new RectangleF(drawingPoint.getX(), drawingPoint.getY()
                        , boxWidth, boxHeight);

                if (runs != null) {
                    drawParagraph(context, rect2, runs,
                            cellContext.getRotation(), cell.getFont(),
                            isKorean,
                            TypeCast.as(cellContext.getTextProperties().getFontData(), RichFontData.class),
                            chart.getSettings().getWarningCallback(), chart.isHighQuality());
                } else {
                    context.drawString(text, cell.getFont(), new ColorFill(cell.getColor()), rect2,
                            tf);
                }
                // Advance by one slot plus the column gap.
                elementX += (xSize + cellGapX);

                // Wraps to the next row after every maxRowsAmount cells; only visible cells are
                // counted.
                if (++placedCells % maxRowsAmount == 0) {
                    elementX = cellContext.getOwner().innerBounds.getX() + leftPosition + cellGapX / 2;
                    elementY += (cellSize.getHeight() + cellGapY);
                }

                // Stops when more than half of the next row would fall below the inner bounds.
                if (elementY + cellSize.getHeight() / 2 > cellContext.getOwner().innerBounds.getBottom()) {
                    break;
                }
            }
        }
        // Restores the clip and transform saved before the loop.
        context.restore(state);
    }

    /**
     * Lays out and draws a block of text runs. For a non-zero angle, the origin moves to the box
     * centre and is rotated by the negated angle, and the box is rebuilt around the origin with
     * width and height swapped. For example, box (100, 50, 80, 20) at 90 degrees gives centre
     * (140, 60) and box (-10, -40, 20, 80).
     */
    static void drawParagraph(RenderContext2 context, RectangleF textBounds, TextSource textSource, int degree,
                              Font2 font, boolean isKorean, RichFontData richFontData, ImageOptions chartInfo, boolean highQuality) throws Exception {
        // The saved state is restored at the end so the translation and rotation do not leak to
        // later drawing.
        GraphicsState s = context.save();
        if (degree != 0) {
            float angle = (float) degree;
            float rectx = textBounds.getX() + textBounds.getWidth() / 2;
            float recty = textBounds.getY() + textBounds.getHeight() / 2;
            textBounds = new RectangleF(-textBounds.getHeight() / 2,
                    -textBounds.getWidth() / 2, textBounds.getHeight(),
                    textBounds.getWidth());
            context.translateTransform(rectx, recty);
            context.rotateTransform(-angle);
        }
        TextOptions options = new TextOptions();
        options.setHorizontalAlignment(0);
        options.setVerticalAlignment(0);
        // Alignment 0 is used on both axes, and the fifth argument passes on the east-Asian flag
        // computed by the caller.
        TextBlockLayout textBlock = new TextBlockLayout(
                textBounds, options, textSource, font,
                isKorean, true);
        textBlock.fontFace = richFontData;
        textBlock.warningSink = chartInfo;
        textBlock.draw(context, highQuality);
        context.restore(s);
    }

    /**
     * Sets the geometry of one key symbol from the point style at the given index, falling back to
     * the frame's default point and doing nothing if neither exists. Bubbles get a circle,
     * non-line series a square, and line series a horizontal line and optional marker circle.
     */
    static void drawCellContent(RenderContext2 context, RectangleF rect,
                                Shape2 graphicFrame, int index) throws Exception {

        graphicFrame.getType();
        TableStyle3 cellStyle = graphicFrame.getPoints().get(index);
        if (cellStyle == null) {
            cellStyle = graphicFrame.getDefaultPoint();
            if (cellStyle == null)
                return;
        }

        if (graphicFrame.isBubble()) { // Bubble
            // The bubble's diameter comes from the chart's key style size, and the circle is
            // centred vertically in the key box.
            float y = graphicFrame.getChart().getKeyStyle().getSize();
            RectangleF rectBub = new RectangleF(rect.getX(), rect.getY()
                    + (rect.getHeight() - y) / 2, y, y);
            GraphicsPath ellBub = new GraphicsPath();
            ellBub.addEllipse(rectBub);
            cellStyle.getArea().setPath(ellBub);
            cellStyle.getBorder().setPath(ellBub);
        } else if (!graphicFrame.isLineType()) {
            // Height is taken from the box width too, so the symbol is a square centred vertically
            // and snapped by MathUtil.snapRect.
            float w = rect.getWidth();
            float h = rect.getWidth();
            RectangleF rectL = MathUtil.snapRect(new RectangleF(rect
                    .getX(), rect.getY()
                    + (rect.getHeight()) / 2 - h / 2, w, h));
            cellStyle.getArea().setRect(rectL);
            cellStyle.getBorder().setRect(rectL);
        } else {
            // Line
            if (graphicFrame.getLineFormat().isVisible()) {
                // The line runs the full key width through its vertical middle.
                cellStyle.getBorder().setLine(rect.getX(), rect.getY()
                                + rect.getHeight() / 2,
                        rect.getX() + rect.getWidth(), rect.getY()
                                + rect.getHeight() / 2);
            }
            // Marker
            if (cellStyle.getMarker().isVisible()) {
                float x = rect.getX() + rect.getWidth() / 2;
                float y = rect.getY() + rect.getHeight() / 2;
                float radiusOutside;
                // Marker radius: size 0 uses height times gapRatio. A size within that limit is
                // used as is. A larger size scales the limit by 1 plus size over image height,
                // capped at 1: height 20, size 30 and image height 300 give 8 * 1.1 = 8.8, and the
                // cap keeps it at most 16.
                if (graphicFrame.getMarker().getSize() == 0) {
                    radiusOutside = rect.getHeight() * gapRatio;
                } else if (graphicFrame.getMarker().getSize() <= rect.getHeight()
                        * gapRatio) {
                    radiusOutside = graphicFrame.getMarker().getSize();
                } else {
                    float sizeRatio = graphicFrame.getMarker().getSize() / graphicFrame
                            .getChart().getImageSize().getHeight();
                    if (sizeRatio > 1F) {
                        sizeRatio = 1F;
                    }
                    radiusOutside = rect.getHeight() * gapRatio
                            * (1F + sizeRatio);
                }
                cellStyle.getMarker().setCircle(x, y, radiusOutside);
            }
        }
    }

    /**
     * Builds a label from a node and its ancestors: each ancestor's formatted text is prepended
     * with a space, so a leaf B under A under Root yields "Root A B".
     */
    static String formatLabel(ChartContext3 chartObj,
                              HierarchyNode seriesPoint, boolean isAstronomical) {
        String text = formatItem(chartObj, seriesPoint, isAstronomical);
        // An empty text on a numbered node below level 0 is returned as is, without ancestor text.
        if (StringHelper.isNullOrEmpty(text)
                && (seriesPoint instanceof NumberedNode && ((NumberedNode) seriesPoint)
                .getLevel() > 0)) {
            return text;
        }
        if (seriesPoint.getParent() != null) {
            for (HierarchyNode point = seriesPoint; point.getParent() != null; ) {
                point = point.getParent();
                text = (formatItem(chartObj, point, isAstronomical) + " ")
                        + text;
            }
        }
        return text;
    }

    /**
     * Formats one node's value with the chart's culture and the node's format code. Dates are
     * first converted to a number and then to a calendar date, honouring the astronomical flag.
     */
    private static String formatItem(ChartContext3 chartObj,
                                     HierarchyNode seriesPoint, boolean isAstronomical) {
        String text;
        String formatCode = seriesPoint.getFormatCode();
        if (seriesPoint.isDate()) {
            double doubleValue = 0D;
            // If the value cannot be converted to a number, the raw value's text is returned
            // instead of a formatted date.
            try {
                doubleValue = NumberConverter.toDouble(seriesPoint
                        .getValue());
            } catch (Exception e) {
                return StringBuilderUtil.toText(seriesPoint.getValue());
            }
            CalendarDate date = MathUtil
                    .toDate(doubleValue, isAstronomical);
            text = ValueFormatter.format(chartObj.getCulture(), date,
                    formatCode, isAstronomical);
        } else {
            text = ValueFormatter.format(chartObj.getCulture(), seriesPoint
                    .getValue(), formatCode);
        }
        return text;
    }

    /**
     * Estimates the table box size. Positions other than 0 and 5 stack the cells in one column,
     * limited by a side panel. Positions 0 and 5 use a compact single row or a grid across most of
     * the chart width. The owner's stored size is returned unchanged when it has not been resized
     * and checkForSync is true.
     */
    static Size measureCell(RenderContext2 context, CellContext cellContext,
                            Shape2 graphicFrame, PlotArea outBounds,
                            boolean checkForSync) throws Exception {
        if (cellContext.getOwner().isResized() == false && checkForSync) {
            return cellContext.getOwner().getSize();
        }
        ChartContext3 chartObj = graphicFrame.getChart();
        int quantity = cellContext.getCells().getVisibleCount();
        int leftPosition = cellContext.getMargin();
        int lineHeight = cellContext.getLineSpacing();
        SizeF labelMeasurements;
        int height, width;
        if (cellContext.getPosition() != 5
                && cellContext.getPosition() != 0) {
            SizeF availableCellSize = getAvailableSize(context, cellContext);
            // compute different measurements for using later
            int rightPanelHeight = (int) ((outBounds.getHeight() + 20) * 0.9f);
            // Labels may be at most a third of the chart width minus the margin and key width; the
            // integer division happens before the subtraction.
            int maxOptionWidth = MathUtil.floorToInt(chartObj.getWidth() / 3
                    - cellContext.getMargin() - availableCellSize.getWidth());
            SizeF maxCellSize = new SizeF(maxOptionWidth, rightPanelHeight);
            labelMeasurements = measureRowsMax(context, cellContext,
                    maxCellSize);
            // Width is margin, key and widest label plus one pixel, capped at the chart width;
            // height is one label height plus line spacing per visible cell.
            width = (int) (leftPosition + availableCellSize.getWidth()
                    + labelMeasurements.getWidth()) + 1;
            height = (int) (quantity * (labelMeasurements.getHeight() + lineHeight));
            if (width > cellContext.getOwner().getChart().getWidth()) {
                width = cellContext.getOwner().getChart().getWidth();
            }
            // When the stacked cells are too tall, countFittingRows measures them one by one; the
            // fitting count is stored on the context and the height becomes the measured rows plus
            // both margins, still capped at the panel height.
            if (height > rightPanelHeight) {
                int textHeight = 0;
                // One-element array used as an output parameter for the accumulated height.
                int[] realBoxHeight = new int[]{0};
                int rowCounter = countFittingRows(context,
                        cellContext, maxCellSize, rightPanelHeight
                                - 2 * leftPosition, realBoxHeight);
                height = realBoxHeight[0];
                cellContext.setFittingRowCount(rowCounter);
                height = height + 2 * leftPosition;
                if (height > rightPanelHeight) {
                    height = rightPanelHeight;
                }
            }
        } else {
            // compute different measurements for using later
            SizeF availableCellSize = getAvailableSize(context, cellContext);
            // The area allowed is 90 percent of the chart width by half the image height minus 10;
            // the label width is then reduced by twice the spacing and by the key width.
            SizeF maxCellSize = new SizeF(cellContext.getOwner().getChart().getWidth() * 0.9f,
                    cellContext.getOwner().getChart().getImageSize().getHeight() / 2 - 10);

            int estimatedMaxWidth = MathUtil.ceilToInt(maxCellSize.getWidth());
            maxCellSize.setWidth(maxCellSize.getWidth()
                    - 2 * cellContext.getSpacing());
            maxCellSize.setWidth(maxCellSize.getWidth() - availableCellSize.getWidth());
            labelMeasurements = measureRowsMax(context,
                    cellContext, maxCellSize);
            // calculate maximum possible columns for table
            int boxWidth = (int) (availableCellSize.getWidth()
                    + labelMeasurements.getWidth()) + 1;
            // Columns are the full allowed width over one box width, at least one: 540 / 130 gives
            // 4.
            int maxColumns = estimatedMaxWidth / boxWidth;
            if (maxColumns == 0) {
                maxColumns = 1;
            }
            // text width for compact view
            labelMeasurements = measureTexts(context, cellContext, maxCellSize);
            int estimatedRightWidth = (int) (availableCellSize.getWidth() * quantity
                    + labelMeasurements.getWidth()) + 1;
            // checking if table width less than diagram width for compact
            if (estimatedRightWidth <= estimatedMaxWidth) {
                int compactWidth = leftPosition + estimatedRightWidth;
                // Compact width adds two margins per cell: 400 plus 10 * 5 * 2 gives 500. The
                // context is marked as single-row, and height is one label plus both margins.
                width = estimatedRightWidth
                        + (leftPosition) * quantity * 2;
                cellContext.setSingleRow(true);
                height = ((int) labelMeasurements.getHeight()) + 2 * leftPosition;
            } else {
                // Grid: rows = ceil(count / columns), and the width holds ceil(count / rows)
                // boxes, so 10 cells with 4 columns give 3 rows of 4 boxes.
                int maxRows = MathUtil.ceilToInt((double) quantity / maxColumns);
                width = leftPosition + MathUtil.ceilToInt((double) quantity / maxRows)
                        * boxWidth;
                height = maxRows * ((int) labelMeasurements.getHeight()) + 2
                        * leftPosition;
            }
            // Height is limited to the image height minus 20.
            if (height > cellContext.getOwner().getChart().getImageSize().getHeight() - 20) {
                height = cellContext.getOwner().getChart().getImageSize().getHeight() - 20;
            }
        }
        return new Size(width, height);
    }

    /**
     * Sizes the box with measureCell, forcing a fresh measurement, and positions it relative to
     * the chart area for the given position code. It then shrinks the plot area in tempPlotArea[0]
     * and the chart's plotBounds so the plot leaves room. Only element 0 of the array is used, and
     * its PlotArea is changed in place.
     */
    static AnglePair layoutCellHorizontal(RenderContext2 context, CellContext cellContext,
                                          Shape2 graphicFrame, PlotArea[] tempPlotArea) throws Exception {
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        float x = 0;
        float y = 0;
        Size cellSize = measureCell(context, cellContext,
                graphicFrame, tempPlotArea[0], false);
        int labelPadding = 10;
        int elementPadding = 8;
        // The size is set before the switch because inner bounds computed in case 0 depend on it.
        cellContext.getOwner().bounds.setSize(cellSize);
        int position = cellContext.getPosition();
        switch (position) {
            case 0:
                // Case 0 centres the box horizontally and sets it just above the chart area's
                // bottom: chart width 600 and box width 200 give x = 200.
                x = (chartObj.getWidth() - cellSize.getWidth()) / 2.0F;
                y = chartObj.getChartArea().getBottom() - labelPadding
                        - cellSize.getHeight();

                // cut plot area height
                tempPlotArea[0].setHeight(
                        tempPlotArea[0].getHeight()
                                - (cellSize.getHeight() + elementPadding));
                // plotBounds is made to end where the shortened plot area now ends.
                chartObj.plotBounds.setHeight(tempPlotArea[0]
                        .getBottom()
                        - chartObj.plotBounds.getY());

                // лишнее место под таблицей
                cellContext.getOwner().calculateInnerBounds();
                // If the recomputed inner bounds start inside the plot area, the plot area is cut
                // to end at their top edge.
                if (cellContext.getOwner().innerBounds.getY() > 0
                        && tempPlotArea[0].getBottom() > cellContext.getOwner().innerBounds
                        .getY()) {
                    tempPlotArea[0].setHeight(cellContext.getOwner().innerBounds
                            .getY()
                            - tempPlotArea[0].getY());
                }
                break;
            case 1:
                // Case 1 aligns the box to the right edge and, when a title is visible, places it
                // below the title's height plus both paddings.
                x = chartObj.getChartArea().getRight() - labelPadding
                        - cellSize.getWidth();
                if (cellContext.getOwner().getChart()
                        .getTitle().isVisible()) {
                    y = chartObj.getChartArea().getY()
                            + labelPadding
                            + cellContext.getOwner().getChart()
                            .getTitle().getRenderer()
                            .bounds.getHeight()
                            + elementPadding;
                } else {
                    y = chartObj.getChartArea().getY() + labelPadding;
                }

                // cut plot area width
                tempPlotArea[0].setWidth(
                        tempPlotArea[0].getWidth()
                                - (cellSize.getWidth() + elementPadding));

                break;
            case 2:
                // Case 2 sits at the left edge and is centred on the plot area when a non-overlay
                // title is visible, otherwise on the whole chart height.
                x = chartObj.getChartArea().getX()
                        + labelPadding;
                if (chartObj.getTitle().isVisible()
                        && !chartObj.getTitle().isOverlay()) {
                    y = tempPlotArea[0].getY()
                            + (tempPlotArea[0].getHeight()
                            - elementPadding - cellSize
                            .getHeight()) / 2;
                } else {
                    y = (chartObj.getHeight() - cellSize
                            .getHeight()) / 2.0F;
                }

                // cut plot area left border
                tempPlotArea[0]
                        .setX(tempPlotArea[0].getX()
                                + (cellSize.getWidth()
                                + elementPadding));
                tempPlotArea[0]
                        .setWidth(tempPlotArea[0].getWidth()
                                - (cellSize.getWidth()
                                + elementPadding));

                // If the plot area now starts more than the padding to the right of plotBounds,
                // plotBounds is trimmed on the left by the difference: plotBounds x 20 and plot x
                // 150 give 122, so plotBounds narrows by 122 and starts at 142.
                if (tempPlotArea[0].getX() - elementPadding
                        - chartObj.plotBounds.getX() > 0) {
                    // cut right border
                    chartObj.plotBounds.setWidth(chartObj.plotBounds.getWidth()
                            - (tempPlotArea[0].getX() - elementPadding
                            - chartObj.plotBounds.getX()));

                    // cut left border
                    chartObj.plotBounds.setX(tempPlotArea[0].getX() - elementPadding);
                }
                break;
            case 3:
                // Case 3 converts the owner's relative coordinates by scaling with the chart area
                // size divided by 4000, and returns without touching the plot area.
                x = cellContext.getOwner().getRelativeX()
                        * chartObj.getChartArea().getWidth() / 4000.0F;
                y = cellContext.getOwner().getRelativeY()
                        * chartObj.getChartArea().getHeight() / 4000.0F;

                // not cut plot area, layout defined by user
                cellContext.getOwner().bounds.setX((int) x);
                cellContext.getOwner().bounds.setY((int) y);
                cellContext.getOwner().bounds.setSize(cellSize);
                return new AnglePair(cellContext.getOwner().bounds.getX(), cellContext.getOwner().bounds.getY());
            case 4:
                // Case 4 mirrors case 2 on the right, then sets plotBounds to end at the shortened
                // plot area's right edge.
                x = chartObj.getChartArea().getRight() - labelPadding
                        - cellSize.getWidth();
                if (chartObj.getTitle().isVisible()
                        && !chartObj.getTitle().isOverlay()) {
                    y = tempPlotArea[0].getY()
                            + (tempPlotArea[0].getHeight()
                            - elementPadding - cellSize
                            .getHeight()) / 2;
                } else {
                    y = (chartObj.getHeight() - cellSize
                            .getHeight()) / 2.0F;
                }
                // cut plot area right
                tempPlotArea[0].setWidth(
                        tempPlotArea[0].getWidth()
                                - (cellSize.getWidth() + elementPadding));
                chartObj.plotBounds.setWidth(tempPlotArea[0]
                        .getRight()
                        - chartObj.plotBounds.getX());
                break;
            case 5:
                // Case 5 places the box below the title: chart area top plus the title area's top
                // margin, the title height and the padding. The plot area's top is then pushed
                // down by the box height plus padding.
                int titleHeight = chartObj.titleArea.margin.top;
                x = (chartObj.getWidth() - cellSize
                        .getWidth()) / 2.0F;
                int topLevel = chartObj.getChartArea()
                        .getY() + titleHeight;
                y = topLevel
                        + cellContext.getOwner().getChart().getTitle()
                        .getRenderer().bounds.getHeight()
                        + elementPadding;

                // cut plot area top
                tempPlotArea[0].setY(
                        tempPlotArea[0].getY() + cellSize.getHeight()
                                + elementPadding);
                tempPlotArea[0].setHeight(
                        tempPlotArea[0].getHeight() - (cellSize.getHeight()
                                + elementPadding));

                // Same trimming as case 2 but vertical: plotBounds loses the part above the new
                // plot top minus the padding.
                if (tempPlotArea[0].getY() - elementPadding
                        - chartObj.plotBounds.getY() > 0) {
                    // cut bottom border
                    chartObj.plotBounds.setHeight(chartObj.plotBounds.getHeight()
                            - (tempPlotArea[0].getY() - elementPadding
                            - chartObj.plotBounds.getY()));

                    // cut top border
                    chartObj.plotBounds.setY(tempPlotArea[0].getY() - elementPadding);
                }

                break;
            default:
                break;
        }

        // Any other position leaves x and y at zero, so the box is put at the origin. Coordinates
        // are truncated to integers before being returned.
        cellContext.getOwner().bounds.setX((int) x);
        cellContext.getOwner().bounds.setY((int) y);
        cellContext.getOwner().bounds.setSize(cellSize);
        return new AnglePair(cellContext.getOwner().bounds.getX(), cellContext.getOwner().bounds.getY());
    }

    /**
     * Like layoutCellHorizontal, but it sizes with measureTextBox and positions against the whole
     * chart width and height. It leaves the plot area and plotBounds alone whenever cells are
     * allowed to overlap the plot.
     */
    static AnglePair layoutHorizontal(RenderContext2 context, CellContext cellContext,
                                      PlotArea[] tempPlotArea) throws Exception {
        float x = 0;
        float y = 0;
        // The box is measured against the current plot area, because the side-panel height depends
        // on it.
        Size cellSize = measureTextBox(context, cellContext, tempPlotArea[0]);
        int height = cellContext.getOwner().getChart().getHeight();
        int width = cellContext.getOwner().getChart().getWidth();
        int labelPadding = 10;
        int elementPadding = 8;
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        int position = cellContext.getPosition();
        switch (position) {
            case 0:
                // Case 0 centres the box horizontally and places it above the chart's bottom edge.
                x = (width - cellSize.getWidth()) / 2.0F;
                y = height - labelPadding
                        - cellSize.getHeight();
                if (cellContext.isOverlapping() == false) {
                    // cut plot area height
                    tempPlotArea[0].setHeight(
                            tempPlotArea[0].getHeight()
                                    - (cellSize.getHeight() + elementPadding));
                    chartObj.plotBounds.setHeight(tempPlotArea[0]
                            .getBottom()
                            - chartObj.plotBounds.getY());

                    // лишнее место под таблицей
                    cellContext.getOwner().calculateInnerBounds();
                    PlotArea rectImg = cellContext.getOwner().innerBounds;
                    // spaceInGuide is the plot bottom minus the inner height, compared with the
                    // inner top to decide how much of the plot to give up.
                    int spaceInGuide = tempPlotArea[0].getBottom() - rectImg.getHeight();
                    if (tempPlotArea[0].getBottom() > rectImg.getY()
                            && rectImg.getY() > spaceInGuide) {
                        // Subtracting a negative product enlarges the plot area here: a box height
                        // of 60 gives (int) -6.0 = -6, so the height grows by 6. Otherwise the
                        // plot is cut to end at the inner top.
                        if (spaceInGuide > 50) {
                            float reserveRatio = 0.4F;
                            tempPlotArea[0].setHeight(tempPlotArea[0].getHeight()
                                    - (int) (cellSize.getHeight() * -0.1F));
                        } else {
                            tempPlotArea[0]
                                    .setHeight(rectImg.getY()
                                            - tempPlotArea[0].getY());
                        }
                    }
                }
                break;
            case 1:
                // Case 1 places the box at the top right, below the title when one is visible.
                x = width - labelPadding
                        - cellSize.getWidth();
                if (cellContext.getOwner().getChart()
                        .getTitle().isVisible()) {
                    y = labelPadding
                            + cellContext.getOwner().getChart()
                            .getTitle().getRenderer()
                            .bounds.getHeight()
                            + elementPadding;
                } else {
                    y = labelPadding;
                }
                if (cellContext.isOverlapping() == false) {
                    // cut plot area width
                    tempPlotArea[0].setWidth(
                            tempPlotArea[0].getWidth()
                                    - (cellSize.getWidth() + elementPadding));

                    // When the plot is more than three box heights tall, it also gives up the box
                    // height plus padding at the top: box 100 and plot 350 move the plot down and
                    // shorten it by 108.
                    if (tempPlotArea[0].getHeight() > cellSize.getHeight() * 3) {
                        tempPlotArea[0].setY(
                                tempPlotArea[0].getY() + (cellSize
                                        .getHeight() + elementPadding));
                        tempPlotArea[0].setHeight(
                                tempPlotArea[0].getHeight() - (cellSize
                                        .getHeight() + elementPadding));
                    }
                }
                break;
            case 2:
                // Case 2 is at the left edge, centred as in layoutCellHorizontal; the plot area
                // and plotBounds are trimmed the same way unless overlapping.
                x = labelPadding;
                if (chartObj.getTitle().isVisible()
                        && !chartObj.getTitle().isOverlay()) {
                    y = tempPlotArea[0].getY()
                            + (tempPlotArea[0].getHeight()
                            - elementPadding - cellSize
                            .getHeight()) / 2;
                } else {
                    y = (height - cellSize.getHeight()) / 2.0F;
                }

                if (cellContext.isOverlapping() == false) {
                    // cut plot area left border
                    tempPlotArea[0]
                            .setX(tempPlotArea[0].getX()
                                    + cellSize.getWidth()
                                    + elementPadding);
                    tempPlotArea[0]
                            .setWidth(tempPlotArea[0].getWidth()
                                    - (cellSize.getWidth()
                                    + elementPadding));

                    if (tempPlotArea[0].getX() - elementPadding
                            - chartObj.plotBounds.getX() > 0) {
                        // cut right border
                        chartObj.plotBounds.setWidth(chartObj.plotBounds
                                .getWidth()
                                - (tempPlotArea[0].getX() - elementPadding
                                - chartObj.plotBounds.getX()));

                        // cut left border
                        chartObj.plotBounds.setX(tempPlotArea[0].getX() - elementPadding);
                    }
                }
                break;
            case 3: {
                // Case 3 uses the owner's absolute coordinates and returns without cutting the
                // plot area.
                x = cellContext.getOwner().getAbsoluteX();
                y = cellContext.getOwner().getAbsoluteY();

                // not cut plot area, layout defined by user
                cellContext.getOwner().bounds.setX((int) x);
                cellContext.getOwner().bounds.setY((int) y);
                cellContext.getOwner().bounds.setSize(cellSize);
                return new AnglePair(cellContext.getOwner().bounds.getX(), cellContext.getOwner().bounds.getY());
            }

            case 4:
                // Case 4 is at the right edge, with plotBounds set to end at the narrowed plot
                // area's right edge.
                x = width - labelPadding
                        - cellSize.getWidth();
                if (chartObj.getTitle().isVisible()
                        && !chartObj.getTitle().isOverlay()) {
                    y = tempPlotArea[0].getY()
                            + (tempPlotArea[0].getHeight()
                            - elementPadding - cellSize
                            .getHeight()) / 2;
                } else {
                    y = (height - cellSize.getHeight()) / 2.0F;
                }

                if (cellContext.isOverlapping() == false) {
                    // cut plot area right
                    tempPlotArea[0].setWidth(
                            tempPlotArea[0].getWidth()
                                    - (cellSize.getWidth() + elementPadding));
                    chartObj.plotBounds.setWidth(tempPlotArea[0]
                            .getRight()
                            - chartObj.plotBounds.getX());
                }
                break;
            case 5:
                // Case 5 is centred at the top: y is the padding alone when the title renderer has
                // zero height, otherwise below the title.
                x = (width - cellSize.getWidth()) / 2.0F;
                if (cellContext.getOwner().getChart()
                        .getTitle().getRenderer().bounds
                        .getHeight() == 0) {
                    y = labelPadding;
                } else {
                    y = labelPadding
                            + cellContext.getOwner().getChart()
                            .getTitle().getRenderer()
                            .bounds.getHeight()
                            + elementPadding;
                }

                if (cellContext.isOverlapping() == false) {
                    // cut plot area top
                    tempPlotArea[0].setY(
                            tempPlotArea[0].getY() + cellSize.getHeight()
                                    + elementPadding);
                    tempPlotArea[0].setHeight(
                            tempPlotArea[0].getHeight() - (cellSize.getHeight()
                                    + elementPadding));

                    if (tempPlotArea[0].getY() - elementPadding
                            - chartObj.plotBounds.getY() > 0) {
                        // cut bottom border
                        chartObj.plotBounds.setHeight(chartObj.plotBounds.getHeight()
                                - (tempPlotArea[0].getY() - elementPadding
                                - chartObj.plotBounds.getY()));

                        // cut top border
                        chartObj.plotBounds.setY(tempPlotArea[0].getY() - elementPadding);
                    }
                }
                break;
            default:
                break;
        }

        // Any other position leaves the box at the origin; coordinates are truncated to integers.
        cellContext.getOwner().bounds.setX((int) x);
        cellContext.getOwner().bounds.setY((int) y);
        cellContext.getOwner().bounds.setSize(cellSize);
        return new AnglePair(cellContext.getOwner().bounds.getX(), cellContext.getOwner().bounds.getY());
    }

    /**
     * Estimates the box size for layoutHorizontal. Positions other than 0 and 5 stack vertically
     * within a third of the chart width, except position 3 when not vertical. Position 3 when not
     * vertical, and positions 0 and 5, use a compact row or a grid limited to half the image
     * height.
     */
    private static Size measureTextBox(RenderContext2 context, CellContext cellContext,
                                       PlotArea outBounds) throws Exception {
        SizeF availableCellSize = getAvailableSize(context, cellContext);

        ChartContext3 chartObj = cellContext.getOwner().getChart();
        cellContext.getOwner();
        int leftPosition = cellContext.getMargin();
        int rightPosition = cellContext.getSpacing();
        int lineHeight = cellContext.getLineSpacing();
        cellContext.getOwner().getChart().getSeriesList();
        int quantity = cellContext.getCells().getVisibleCount();
        SizeF labelMeasurements;
        int width;
        int height;
        if (cellContext.getPosition() != 5
                && cellContext.getPosition() != 0
                && (cellContext.getPosition() != 3 || cellContext.isVertical())) {
            // compute different measurements for using later
            int rightPanelHeight = (int) ((outBounds.getHeight() + 20) * 0.9f);
            // The panel width is an integer third of the chart width, and the stacked width is
            // capped at it.
            int rightPanelWidth = chartObj.getWidth() / 3;
            int maxOptionWidth = MathUtil.floorToInt(rightPanelWidth
                    - leftPosition - availableCellSize.getWidth());
            SizeF maxCellSize = new SizeF(maxOptionWidth, rightPanelHeight);
            labelMeasurements = measureRowsMax(context, cellContext,
                    maxCellSize);

            width = MathUtil.ceilToInt(leftPosition + availableCellSize.getWidth()
                    + labelMeasurements.getWidth());
            height = MathUtil.ceilToInt(quantity * (labelMeasurements.getHeight() + lineHeight));
            if (width > rightPanelWidth) {
                width = rightPanelWidth;
            }
            // As in measureCell, overflowing stacks are re-measured row by row; the fitting count
            // goes to the context and the height to the rows that fit plus both margins.
            if (height > rightPanelHeight) {
                int textHeight = 0;
                int[] realBoxHeight = new int[]{0};
                int rowCounter = countFittingRows(context,
                        cellContext, maxCellSize, rightPanelHeight
                                - 2 * leftPosition, realBoxHeight);
                height = realBoxHeight[0];
                cellContext.setFittingRowCount(rowCounter);
                height = height + 2 * leftPosition;

                if (height > rightPanelHeight) {
                    height = rightPanelHeight;
                }
            }
        } else {
            // compute different measurements for using later
            SizeF maxCellSize = new SizeF(
                    cellContext.getOwner().getChart().getWidth() * 0.9f,
                    cellContext.getOwner().getChart().getImageSize().getHeight()
                            / 2 - 10);
            int estimatedMaxWidth = MathUtil.ceilToInt(maxCellSize.getWidth());
            maxCellSize.setWidth(maxCellSize.getWidth()
                    - 2 * cellContext.getSpacing());
            maxCellSize.setWidth(maxCellSize.getWidth() - availableCellSize.getWidth());

            labelMeasurements = measureRowsMax(context, cellContext,
                    maxCellSize);

            int boxWidth = MathUtil.ceilToInt(availableCellSize.getWidth()
                    + labelMeasurements.getWidth());
            // calculate maximum possible columns for table
            int maxColumns = estimatedMaxWidth / boxWidth;
            if (maxColumns == 0) {
                maxColumns = 1;
            }

            // text width for compact view
            SizeF compactMeasurements = measureTexts(context, cellContext, maxCellSize);
            int estimatedRightWidth = MathUtil.ceilToInt(availableCellSize.getWidth()
                    * quantity + compactMeasurements.getWidth());
            // checking if table width less than diagram width for compact
            // view
            if (estimatedRightWidth < estimatedMaxWidth) {
                // Compact width adds margin and spacing twice per cell, and with custom key sizes
                // a further 3 plus a third of the longest label length per cell, plus 2 when a
                // border is drawn; the total is capped at the limit.
                width = estimatedRightWidth
                        + (leftPosition + rightPosition)
                        * quantity * 2;
                if (cellContext.getCells().hasCustomKeySize()) {
                    width += quantity
                            * (3 + getMaxTextLength(context,
                            cellContext) / 3);

                    if (cellContext.hasBorder()) {
                        width += 2;
                    }
                }
                // The context is marked single-row, so later layout knows the compact form was
                // chosen.
                cellContext.setSingleRow(true);
                if (width > estimatedMaxWidth) {
                    width = estimatedMaxWidth;
                }
                height = MathUtil.ceilToInt(compactMeasurements.getHeight()
                        + 2 * leftPosition);
            } else {
                // calculate the minimal height for the particular given
                // width
                width = leftPosition
                        + maxColumns
                        * boxWidth + rightPosition;
                height = MathUtil.ceilToInt((float) quantity / maxColumns)
                        * (MathUtil.ceilToInt(labelMeasurements.getHeight())
                        + rightPosition) + 2
                        * leftPosition;

                // Grids taller than half the image height minus 10 are cut down to the rows that
                // fit.
                int broundheight = chartObj.getImageSize().getHeight() / 2 - 10;
                if (height > broundheight) {
                    // find how many rows fit into half of the image height
                    int rowsHeight = 0;
                    int rwid = 0;
                    // The loop grows one row per step, computing the height for the items counted
                    // before each increment. With 4 columns, 20-pixel rows, margin 10, limit 70
                    // and 20 cells, it stops at height 80 with 16 items counted.
                    for (; rowsHeight <= broundheight && rwid <= quantity;
                         rowsHeight = MathUtil.ceilToInt((float) rwid / maxColumns)
                                 * (MathUtil.ceilToInt(labelMeasurements.getHeight())
                                 + rightPosition) + 2 * leftPosition, rwid += maxColumns) {
                    }
                    // If the loop ran past the limit before all cells were counted, the last row
                    // is removed, so the example gives 80 - 20 = 60. Otherwise the loop's height
                    // is used.
                    if (rwid < quantity && rowsHeight != broundheight) {
                        if (rowsHeight > broundheight) {
                            height = rowsHeight - (MathUtil
                                    .ceilToInt(labelMeasurements.getHeight()) + rightPosition);
                        }
                    } else {
                        height = rowsHeight;
                    }
                }
            }

            // Height is limited to the image height minus 20 in both branches.
            if (height > chartObj.getImageSize().getHeight() - 20) {
                height = chartObj.getImageSize().getHeight() - 20;
            }
        }
        return new Size(width, height);
    }

    /**
     * Sums the visible labels' widths and keeps their largest height, giving the size of a single
     * row of text. It also rebuilds cellContext.entrySizes with each visible label's width
     * including spacing, before any rendering-mode padding.
     */
    static SizeF measureTexts(RenderContext2 context, CellContext cellContext, SizeF maxCellSize)
            throws Exception {
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        CellCollection targetCells = cellContext.getCells();
        SizeF labelMeasurements = new SizeF(0, 0);
        int spaceSize = cellContext.getSpacing();
        // A fresh list replaces the old one on every call, so entrySizes always reflects only the
        // latest measurement, in visible-cell order.
        cellContext.entrySizes = new ArrayList<>();
        for (int count = 0; count < targetCells.getCount(); count++) {
            String text = targetCells.get(count).getText();
            if (targetCells.get(count).isHidden()) {
                continue;
            }
            SizeF cellSize = null;
            RichFontData font = TypeCast.as(chartObj.getDataSource().getDefaults()
                    .getFontInfo(), RichFontData.class);
            // When the chart's default font info is rich, each label is laid out as a single run
            // without wrapping; otherwise plain text measurement within the given box is used.
            if (font != null && font.isRich() == true) {
                TableCell cell = targetCells.get(count);
                TextOptions options = new TextOptions();
                options.setHorizontalAlignment(0);
                options.setVerticalAlignment(0);
                RectangleF rect = new RectangleF(0, 0, maxCellSize.getWidth(),
                        maxCellSize.getHeight());
                TextRunBuilder runs = new TextRunBuilder();
                runs.addRun(cell.getText(), cell.getFont(),
                        cell.getColor(), cell.getTextEffects(),
                        2, font.getCharset());
                TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                        runs, cell.getFont(), cell.isEastAsian(), true);
                textBlock.fontFace = font;
                textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                textBlock.wrapText = false;
                cellSize = textBlock.measure(context, chartObj.isHighQuality()).toSizeF();
            } else {
                cellSize = MathUtil.measureText(context, chartObj
                                .isHighQuality(), text, targetCells.get(count).getFont(),
                        maxCellSize);
            }
            // Spacing is added on both sides before the size is recorded.
            cellSize.setWidth(cellSize.getWidth() + 2 * spaceSize);
            ListUtil.add(cellContext.entrySizes, new SizeF(cellSize.getWidth(), cellSize.getHeight()));
            // Rendering mode 2 pads small fonts: up to 6 points by length * spacing / 5, up to 8
            // by length * spacing / 10, up to 10 by half a pixel per character. A 12-character
            // label at 7 points with spacing 5 gains 6.
            if (chartObj.getSettings().getTextRenderingMode() == 2) {
                if (targetCells.get(count).getFont()
                        .getSize() <= 10f) {
                    if (targetCells.get(count).getFont()
                            .getSize() <= 6f) {
                        cellSize.setWidth(cellSize.getWidth() + (text.length() * spaceSize / 5f));
                    } else if (targetCells.get(count).getFont()
                            .getSize() <= 8f) {
                        cellSize.setWidth(cellSize.getWidth() + (text.length() * spaceSize / 10f));
                    } else if (targetCells.get(count).getFont()
                            .getSize() <= 10f) {
                        cellSize.setWidth(cellSize.getWidth() + text.length() * 0.5f);
                    }
                }
            }
            // The font's leading from AWT font metrics is removed from the height, so stacked
            // lines are not spaced by it twice.
            FontMetrics metrics = MathUtil.getMeasureGraphics().getFontMetrics(targetCells.get(count).getFont().toAwtFont());
            cellSize.setHeight(cellSize.getHeight() - metrics.getLeading());
            labelMeasurements.setWidth(labelMeasurements.getWidth() + cellSize.getWidth());
            if (labelMeasurements.getHeight() < cellSize.getHeight()) {
                labelMeasurements.setHeight(cellSize.getHeight());
            }

        }
        return labelMeasurements;
    }

    /**
     * The key box is the context's custom key size when the cells have one, otherwise the key
     * width by the row height.
     */
    static SizeF getAvailableSize(RenderContext2 context, CellContext cellContext) {
        if (cellContext.getCells().hasCustomKeySize()) {
            return cellContext.getKeySize();
        }
        return new SizeF(cellContext.getKeyWidth(), cellContext.getRowHeight());
    }

    /**
     * Returns the widest and the tallest visible label when each is laid out within maxSize.
     * Rich-text cells use their own runs; other cells use a chart-wide or per-label default font
     * when it applies, else plain measurement.
     */
    static SizeF measureRowsMax(RenderContext2 context, CellContext cellContext,
                                SizeF maxSize) throws Exception {
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        SizeF rangeBounds = new SizeF(maxSize.getWidth(), maxSize.getHeight());
        CellCollection targetCells = cellContext.getCells();
        SizeF maxCellSize = new SizeF(0, 0);
        int spaceSize = cellContext.getSpacing();
        BindingTable labelDataTable = chartObj.getDataSource().getDefaults()
                .getLabelTable();
        for (int count = 0; count < targetCells.getCount(); count++) {
            SizeF cellSize = null;
            TableCell cell = targetCells.get(count);
            String text = cell.getText();
            if (cell.isHidden()) {
                continue;
            }
            if (cell.isRichText()) {
                TextOptions options = new TextOptions();
                options.setHorizontalAlignment(0);
                options.setVerticalAlignment(0);
                RectangleF rect = new RectangleF(0, 0, rangeBounds.getWidth(),
                        rangeBounds.getHeight());
                TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                        cell.getRichText(), cell.getFont(), cell.isEastAsian(), true);
                textBlock.fontFace = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                cellSize = textBlock.measure(context, chartObj.isHighQuality()).toSizeF();
            } else {
                RichFontData font = TypeCast.as(chartObj.getDataSource().getDefaults()
                        .getFontInfo(), RichFontData.class);
                // A label table entry at the same cell index, counting hidden cells, overrides the
                // default font when it carries one.
                if (labelDataTable != null) {
                    if (labelDataTable.get(count) != null) {
                        FontInfo2 fontInfo = labelDataTable.get(count).getFont();
                        if (fontInfo != null)
                            font = TypeCast.as(fontInfo, RichFontData.class);
                    }
                }
                boolean defaultRich = font != null;
                if (defaultRich) {
                    // The default font is used unless both its name and its alternate name equal
                    // the cell's font name: names X and Y against a cell font X give true.
                    defaultRich = !StringHelper.areEqual(font.getFontName(), cell.getFont().getName()) || !StringHelper.areEqual(font.getAltFontName(), cell.getFont().getName());
                }
                if (defaultRich) {
                    // For complex text the decision is replaced by whether the font provider can
                    // render the text in that font and style.
                    if (TextBlockLayout.hasComplexText(cell.getText())) {
                        defaultRich = FontProvider2.getInstance().canRender(font.getFontName(), cell.getFont().getStyle(), cell.getText());
                    }
                }
                // A rich default font is always used, whatever the name checks decided.
                if (defaultRich == false && font != null && font.isRich() == true) {
                    defaultRich = true;
                }
                if (defaultRich == true) {
                    TextOptions options = new TextOptions();
                    options.setHorizontalAlignment(0);
                    options.setVerticalAlignment(0);
                    RectangleF rect = new RectangleF(0, 0, rangeBounds.getWidth(),
                            rangeBounds.getHeight());
                    TextRunBuilder runs = new TextRunBuilder();
                    runs.addRun(cell.getText(), cell.getFont(),
                            cell.getColor(), cell.getTextEffects(),
                            2, font.getCharset());
                    TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                            runs, cell.getFont(), cell.isEastAsian(), true);
                    textBlock.fontFace = font;
                    textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                    textBlock.wrapText = false;
                    cellSize = textBlock.measure(context, chartObj.isHighQuality()).toSizeF();
                } else {
                    cellSize = MathUtil.measureText(context, chartObj.isHighQuality(), text, cell.getFont(), rangeBounds);
                }
            }

            // Padding and leading are handled exactly as in measureTexts, so widths from both
            // methods can be compared.
            cellSize.setWidth(cellSize.getWidth() + 2 * spaceSize);
            if (chartObj.getSettings().getTextRenderingMode() == 2) {
                if (targetCells.get(count).getFont()
                        .getSize() <= 10f) {
                    if (targetCells.get(count).getFont()
                            .getSize() <= 6f) {
                        cellSize.setWidth(cellSize.getWidth() + (text.length() * spaceSize / 5f));
                    } else if (targetCells.get(count).getFont()
                            .getSize() <= 8f) {
                        cellSize.setWidth(cellSize.getWidth() + (text.length() * spaceSize / 10f));
                    } else if (targetCells.get(count).getFont()
                            .getSize() <= 10f) {
                        cellSize.setWidth(cellSize.getWidth() + text.length() * 0.5f);
                    }
                }
            }
            FontMetrics metrics = MathUtil.getMeasureGraphics().getFontMetrics(targetCells.get(count).getFont().toAwtFont());
            cellSize.setHeight(cellSize.getHeight() - metrics.getLeading());

            // Width and height are tracked separately, so the result may combine two different
            // labels.
            if (maxCellSize.getWidth() < cellSize.getWidth()) {
                maxCellSize.setWidth(cellSize.getWidth());
            }
            if (maxCellSize.getHeight() < cellSize.getHeight()) {
                maxCellSize.setHeight(cellSize.getHeight());
            }
        }
        return maxCellSize;
    }

    /**
     * Counts how many visible labels fit, stacked, within a pixel limit, writing the accumulated
     * height to boxHeight[0]. Each label adds its height without leading plus the line spacing,
     * rounded up. The label that reaches the limit is added to the height but not counted: limit
     * 100 and 30-pixel labels give 3 and a height of 120.
     */
    private static int countFittingRows(RenderContext2 context, CellContext cellContext,
                                        SizeF maxSize, int maxRows, int[] boxHeight) throws Exception {
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        SizeF rangeBounds = new SizeF(maxSize.getWidth(), maxSize.getHeight());
        CellCollection targetCells = cellContext.getCells();
        int spaceSize = cellContext.getLineSpacing();
        int currentRow = 0;
        boxHeight[0] = 0;
        for (int count = 0; count < targetCells.getCount(); count++) {
            TableCell cell = targetCells.get(count);
            String text = cell.getText();
            if (cell.isHidden()) {
                continue;
            }

            // Plain measurement is always taken first and is replaced by the rich layout's size
            // for rich-text cells.
            SizeF cellSize = MathUtil.measureText(context, chartObj.isHighQuality(),
                    text, targetCells.get(count).getFont(),
                    rangeBounds);

            if (cell.isRichText()) {
                TextOptions options = new TextOptions();
                options.setHorizontalAlignment(0);
                options.setVerticalAlignment(0);
                RectangleF rect = new RectangleF(0, 0, rangeBounds.getWidth(),
                        rangeBounds.getHeight());
                TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                        cell.getRichText(), cell.getFont(), cell.isEastAsian(), true);
                textBlock.fontFace = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                cellSize = textBlock.measure(context, chartObj.isHighQuality()).toSizeF();
            }
            FontMetrics metrics = MathUtil.getMeasureGraphics().getFontMetrics(targetCells.get(count).getFont().toAwtFont());
            cellSize.setHeight(cellSize.getHeight() - metrics.getLeading());
            boxHeight[0] += MathUtil.ceilToInt(cellSize
                    .getHeight() + spaceSize);
            // The test is made after adding, so reaching the limit exactly also stops counting.
            if (maxRows - boxHeight[0] <= 0) {
                return currentRow;
            }
            currentRow++;
        }
        return currentRow;
    }

    /**
     * Length in characters of the longest visible label, or 0 when no label is visible.
     */
    static int getMaxTextLength(RenderContext2 context, CellContext cellContext) {
        cellContext.getOwner().getChart();

        CellCollection targetCells = cellContext.getCells();
        int maxLength = 0;
        for (int count = 0; count < targetCells.getCount(); count++) {
            TableCell cell = targetCells.get(count);
            String text = cell.getText();
            if (!cell.isHidden() && text.length() > maxLength) {
                maxLength = text.length();
            }
        }
        return maxLength;
    }

    /**
     * Draws the cells like layoutRows, with differences. Every cell counts and is drawn, including
     * hidden ones, and the column width is capped at the chart's maximum legend width. A one-row
     * layout may span several text lines, and super- and subscript labels are shifted to their
     * baselines.
     */
    static void layoutRowsVertical(RenderContext2 context, CellContext cellContext,
                                   boolean isDownLayout, Shape2 graphicFrame, boolean labelsDrawn)
            throws Exception {
        cellContext.getOwner().calculateInnerBounds();
        CellCollection targetCells = cellContext.getCells();
        int quantity = targetCells.getCount();
        ChartContext3 chartObj = cellContext.getOwner().getChart();
        cellContext.getOwner().prepareEntries();
        // Widens the inner bounds by 28 when they are strictly between 280 and 285 wide, more than
        // four entry sizes exist and the owner is not resized. The entry sizes read here come from
        // the previous measureTexts call, since this method refreshes them only afterwards.
        if (cellContext.getOwner().innerBounds.getWidth() > 280 && cellContext.getOwner().innerBounds.getWidth() < 285 && cellContext.entrySizes.size() > 4 && cellContext.getOwner().isResized() == false) {
            cellContext.getOwner().innerBounds.setWidth(cellContext.getOwner().innerBounds.getWidth() + 28);
        }

        float maxLabelWidth = chartObj.getHeight() / 3f;
        SizeF maxCellSize = getAvailableSize(context,
                cellContext);
        int leftPosition = cellContext.getMargin();
        int rightPosition = cellContext.getSpacing();
        float cellGapYWidth = cellContext.getMinRowGap();
        cellContext.getColumnGap();
        int textLineCount = 1;
        int columnWidth = cellContext.getOwner().innerBounds.getWidth();
        int columnHeight = cellContext.getOwner().innerBounds.getHeight();
        if (columnWidth > cellContext.getOwner().getChart()
                .getMaxLegendWidth()) {
            columnWidth = cellContext.getOwner().getChart()
                    .getMaxLegendWidth();
        }
        float elementX = 0;
        float elementY = 0;
        SizeF cellSize = SizeF.empty();
        int xSize = 0;
        SizeF boxSize = SizeF.empty();

        // try do make one row
        SizeF seriesSize = measureTexts(context, cellContext,
                new SizeF(chartObj.getWidth(), chartObj.getHeight()));
        int tableWidth = (int) (maxCellSize.getWidth() * quantity + seriesSize
                .getWidth());
        // measure row count for autowrap
        int rowsAmount = (int) LayoutHelper.ceiling(seriesSize.getHeight()
                / cellContext.getRowHeight() - 0.1f);
        // whether all cells placed in one row
        boolean oneRow = false;
        boolean alignment = false;
        int maxRowsAmount;
        float cellGapX;
        float cellGapY;

        // whether one row table overflows table column
        if (tableWidth - 3 <= columnWidth - leftPosition) {
            // content fit in one row
            maxRowsAmount = quantity;
            int cellRowsAmount = 1;
            if (rowsAmount > 1) {
                cellRowsAmount = rowsAmount;
            }

            cellGapX = (float) (columnWidth
                    - leftPosition - tableWidth)
                    / maxRowsAmount;
            // The vertical gap allows for the number of wrapped text lines found above.
            cellGapY = (columnHeight - cellContext.getRowHeight()
                    * cellRowsAmount) / cellRowsAmount;
            oneRow = true;
            if (cellGapX > maxRowsAmount && cellContext.useDoubleMargin()) {
                cellGapX = (float) (columnWidth - 2
                        * leftPosition - tableWidth)
                        / maxRowsAmount;
                alignment = true;
            }
            // With two or more cells the gaps are recomputed so equal space sits before, between
            // and after them: (500 - 400) / 6 is about 16.7. This replaces any double-margin gap.
            if (maxRowsAmount >= 2) {
                cellGapX = (float) (columnWidth - tableWidth)
                        / (maxRowsAmount + 1);
            }
        } else {
            int rowWidth = columnWidth - leftPosition;
            // The wrap width here also leaves room for the spacing after the key.
            int cellX = rowWidth - (int) maxCellSize.getWidth() - rightPosition;
            boxSize = new SizeF(cellX, maxLabelWidth);
            cellSize = measureRowsMax(context, cellContext,
                    boxSize);
            xSize = (int) (maxCellSize.getWidth() + cellSize.getWidth());

            maxRowsAmount = MathUtil.floorToInt((float) rowWidth / xSize);
            if (maxRowsAmount < 1) {
                maxRowsAmount = 1;
            }

            int cellRowsAmount;
            if (cellContext.getOwner().isResized()
                    && cellContext.getFixedRowCount() > 0
                    && maxRowsAmount == 1) {
                cellRowsAmount = cellContext.getFixedRowCount();
            } else {
                cellRowsAmount = MathUtil.ceilToInt((float) quantity
                        / maxRowsAmount);
            }
            if (cellContext.getOwner().isResized() == false) {
                // try to use less lines
                float leftHeight = (columnHeight - cellSize.getHeight() * cellRowsAmount) / cellRowsAmount;
                if (maxRowsAmount < quantity && leftHeight < 0 && fitsInColumns(cellContext, columnWidth - leftPosition, maxRowsAmount + 1, maxCellSize.getWidth())) {
                    maxRowsAmount++;
                    cellRowsAmount = MathUtil.ceilToInt((float) quantity / maxRowsAmount);
                    // Adding a column can put every cell in one row, in which case the drawing
                    // loop uses the one-row path.
                    if (cellRowsAmount == 1) {
                        oneRow = true;
                    }
                }
            }
            // check if amount of rows less than maxRowsAmount
            // correct
            if (cellRowsAmount > 1 && maxRowsAmount > cellRowsAmount) {
                int reRows = (int) Math.ceil((float) quantity / cellRowsAmount);
                if (reRows < maxRowsAmount) {
                    maxRowsAmount = reRows;
                }
            }

            // check if it is enough vertical space, if not use rows
            int maxRows = MathUtil.floorToInt(columnHeight
                    / cellSize.getHeight() + 0.5f);
            int maxRows2 = MathUtil.floorToInt(columnHeight
                    / cellSize.getHeight() + maxRows * 0.15f);
            if (maxRows2 < maxRows) {
                maxRows2 = maxRows;
            }
            if (maxRows2 == 0) {
                cellRowsAmount = 1;
            } else if (cellRowsAmount > maxRows2) {
                cellRowsAmount = maxRows2;
            }

            cellGapX = (float) (rowWidth - xSize
                    * maxRowsAmount)
                    / maxRowsAmount;

            cellGapY = (columnHeight - cellSize.getHeight() * cellRowsAmount) / cellRowsAmount;
            // If each row would overflow by more than a quarter row height, one row is dropped:
            // height 100, labels 40 and 3 rows give -6.67 < -3.5, so 2 rows with a gap of 10 are
            // used.
            if (cellRowsAmount > 1 && cellGapY < -cellContext.getRowHeight() / 4.0F) {
                cellRowsAmount -= 1;
                cellGapY = (columnHeight - cellSize.getHeight()
                        * cellRowsAmount)
                        / cellRowsAmount;
            }
            textLineCount = MathUtil.ceilToInt(cellSize.getHeight()
                    / cellContext.getRowHeight());
        }

        if (cellGapX < 0) {
            cellGapX = 0;
        }

        if (textLineCount <= 1 && cellGapY < cellGapYWidth) {
            cellGapY = cellGapYWidth;
        }

        float baseXPosition = cellContext.getOwner().innerBounds.getX();
        float baseYPosition = cellContext.getOwner().innerBounds.getY();
        // With a multi-cell single row, the first cell starts one full gap in, matching the even
        // spacing chosen above.
        if (oneRow && maxRowsAmount >= 2) {
            elementX = baseXPosition + leftPosition + cellGapX;
        } else {
            elementX = baseXPosition + leftPosition;
            if (alignment == true) {
                elementX += leftPosition;
            }
            elementX += cellGapX / 2;
        }
        if (cellGapY > 0) {
            // A positive gap is centred and nudged up by half a pixel. A negative gap moves the
            // start up by half a pixel only when the first row would extend past the chart height.
            elementY = baseYPosition + (cellGapY / 2 - 0.5f);
        } else {
            elementY = baseYPosition + cellGapY / 2;
            // 0.5f is corrective for bounds
            if (elementY + cellContext.getRowHeight() > cellContext.getOwner().getChart().getHeight()) {
                elementY -= 0.5f;
            }
        }

        GraphicsState state = context.save();
        context.resetClip();
        context.setClip(cellContext.getOwner().innerBounds);
        TextFormat tf = new TextFormat(TextFormat.getGenericTypographic());
        chartObj.getDataSource().getDefaults().getLabelTable();

        // All cells are drawn, and rows wrap by absolute index, unlike layoutRows, which counts
        // only placed visible cells.
        for (int c = 0; c < targetCells.getCount(); c++) {
            TableCell cell = targetCells.get(c);

            if (elementY > cellContext.getOwner().innerBounds.getBottom()) {
                break;
            }

            // labelsDrawn reaches drawCell as its firstCell flag, which selects whether the first
            // point's area or the series area receives the key rectangle.
            drawCell(context,
                    cellContext,
                    new RectangleF(elementX, elementY, maxCellSize
                            .getWidth(), maxCellSize.getHeight()),
                    cell, labelsDrawn);

            String text = cell.getText();
            PointF drawingPoint = new PointF(elementX
                    + maxCellSize.getWidth() + rightPosition,
                    elementY);

            // For super- or subscript text, the script font's ascent and line height are scaled
            // from the family's design units to its measured pixel height. The text is then moved
            // to the script top minus the normal font's ascent, one pixel, and the baseline offset
            // as a percentage of the script height: an offset of 30 with a 10-pixel height lifts
            // it 3 more.
            if (cell.getTextEffects().isSuperscript() || cell.getTextEffects().isSubscript()) {
                Font2 scriptStyle = cell.getScriptFont();
                float fontHeight = (float) Math
                        .ceil(context.getTextMeasurer().getHeight(scriptStyle));

                float ascent = fontHeight
                        * scriptStyle.getFamily().getCellAscent(
                        scriptStyle.getStyle())
                        / scriptStyle.getFamily().getEmHeight(
                        scriptStyle.getStyle());
                float descent = fontHeight
                        * scriptStyle.getFamily().getCellDescent(
                        scriptStyle.getStyle())
                        / scriptStyle.getFamily().getEmHeight(
                        scriptStyle.getStyle());
                float lineHeight = fontHeight
                        * scriptStyle.getFamily().getLineSpacing(
                        scriptStyle.getStyle())
                        / scriptStyle.getFamily().getEmHeight(
                        scriptStyle.getStyle());
                float actualCapHeight = lineHeight - ascent - descent;
                float scriptTop = drawingPoint.getY()
                        - (lineHeight - fontHeight) / 2 + ascent;

                Font2 lineStyle = cell.getFont();

                float lineFontHeight = (float) Math
                        .ceil(context.getTextMeasurer().getHeight(lineStyle));
                float lineDescent = lineFontHeight
                        * lineStyle.getFamily().getCellDescent(
                        lineStyle.getStyle())
                        / lineStyle.getFamily().getEmHeight(
                        lineStyle.getStyle());
                float lineAscent = lineFontHeight
                        * lineStyle.getFamily().getCellAscent(
                        lineStyle.getStyle())
                        / lineStyle.getFamily().getEmHeight(
                        lineStyle.getStyle());
                float lineCapHeight = lineFontHeight
                        * lineStyle.getFamily().getLineSpacing(
                        lineStyle.getStyle())
                        / lineStyle.getFamily().getEmHeight(
                        lineStyle.getStyle()) - lineAscent - lineDescent;

                drawingPoint.setY(scriptTop - lineAscent
                        - 1.0F - (float) (cell.getTextEffects().getBaselineOffset() / 100.0
                        * fontHeight));
            }

            // One-row labels use rich layout for rich text, a single unwrapped run when the text
            // is complex and the cell's font can render it, and plain drawing otherwise.
            if (oneRow) {
                if (cell.isRichText()) {
                    TextOptions options = new TextOptions();
                    options.setHorizontalAlignment(0);
                    options.setVerticalAlignment(0);
                    RectangleF rect = new RectangleF(drawingPoint.getX(), drawingPoint.getY(), 2.1474836E09F, 2.1474836E09F);
                    TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                            cell.getRichText(), cell.getFont(), cell.isEastAsian(), true);
                    textBlock.fontFace = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                    textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                    textBlock.draw(context, chartObj.isHighQuality());
                } else {
                    RichFontData font = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                    if (font != null && TextBlockLayout.hasComplexText(cell.getText())
                            && FontProvider2.getInstance().canRender(font.getFontName(), cell.getFont().getStyle(), cell.getText())) {
                        TextOptions options = new TextOptions();
                        options.setHorizontalAlignment(0);
                        options.setVerticalAlignment(0);
                        RectangleF rect = new RectangleF(drawingPoint.getX(), drawingPoint.getY(), 2.1474836E09F, 2.1474836E09F);
                        TextRunBuilder runs = new TextRunBuilder();
                        runs.addRun(cell.getText(), cell.getFont(),
                                cell.getColor(), cell.getTextEffects(),
                                2, font.getCharset());
                        TextBlockLayout textBlock = new TextBlockLayout(rect, options,
                                runs, cell.getFont(), cell.isEastAsian(), true);
                        textBlock.fontFace = font;
                        textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                        textBlock.wrapText = false;
                        textBlock.draw(context, chartObj.isHighQuality());
                    } else {
                        context.drawString(cell.getText(), cell.getFont(), new ColorFill(cell.getColor()), drawingPoint.getX(),
                                drawingPoint.getY(), tf);
                    }
                }

                // Advance and small-font padding follow the same rules as layoutRows, using the
                // spacing instead.
                Size textSize = cellContext.getOwner().innerBounds.getSize();

                if (textSize.getHeight() < cellContext.getRowHeight()) {
                    textSize.setHeight(MathUtil.roundToInt(cellContext.getRowHeight() + 1.0f));
                }

                SizeF textMeterials = MathUtil.measureText(context, chartObj.isHighQuality(), text, cell.getFont(), BoundsCalculator.toSizeF(textSize));

                elementX += (maxCellSize.getWidth() + textMeterials.getWidth() + 2 * rightPosition);
                if (chartObj.getSettings().getTextRenderingMode() == 2) {
                    if (cell.getFont().getSize() <= 8f) {
                        if (cell.getFont().getSize() <= 6f) {
                            elementX += (text.length() / 5f) * rightPosition;
                        } else if (cell.getFont().getSize() <= 8f) {
                            elementX += (text.length() / 10f) * rightPosition;
                        }
                    }
                }
                elementX += cellGapX;
            } else {
                // Grid labels are drawn in the wrap box, with the same three-way choice of rich
                // layout, complex-text run or plain drawing.
                float boxWidth = MathUtil.ceilToInt(boxSize.getWidth());
                float boxHeight = boxSize.getHeight();

                RectangleF rect2 = new RectangleF(drawingPoint.getX(),
                        drawingPoint.getY(), boxWidth,
                        boxHeight);

                if (cell.isRichText()) {
                    TextOptions options = new TextOptions();
                    options.setHorizontalAlignment(0);
                    options.setVerticalAlignment(0);
                    TextBlockLayout textBlock = new TextBlockLayout(
                            rect2, options,
                            cell.getRichText(), cell.getFont(),
                            cell.isEastAsian(), true);
                    textBlock.fontFace = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                    textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                    textBlock.draw(context, chartObj.isHighQuality());
                } else {
                    String text2 = cell.getText();
                    Font2 style = cell.getFont();
                    RichFontData font = TypeCast.as(cell.getFontInfo(), RichFontData.class);
                    if (font != null && TextBlockLayout.hasComplexText(text2)
                            && FontProvider2.getInstance().canRender(font.getFontName(), style.getStyle(), text2)) {
                        TextOptions options = new TextOptions();
                        options.setHorizontalAlignment(0);
                        options.setVerticalAlignment(0);
                        TextRunBuilder runs = new TextRunBuilder();
                        runs.addRun(text2, style, cell
                                        .getColor(), cell.getTextEffects(),
                                2, font.getCharset());
                        TextBlockLayout textBlock = new TextBlockLayout(rect2, options,
                                runs, style, cell.isEastAsian(), true);
                        textBlock.fontFace = font;
                        textBlock.warningSink = chartObj.getSettings().getWarningCallback();
                        textBlock.wrapText = false;
                        textBlock.draw(context, chartObj.isHighQuality());
                    } else {
                        context.drawString(text2, style, new ColorFill(
                                cell.getColor()), rect2, tf);
                    }
                }

                elementX += (xSize + cellGapX);

                // Wrapping uses the cell index, so every cell, hidden or not, takes a slot.
                if ((c + 1) % maxRowsAmount == 0) {
                    elementX = cellContext.getOwner().innerBounds.getX() + leftPosition + cellGapX / 2;
                    elementY += (cellSize.getHeight() + cellGapY);
                }

                if (elementY + cellSize.getHeight() / 2 > cellContext.getOwner().innerBounds.getBottom()) {
                    break;
                }
            }
        }
        context.restore(state);
    }

    /**
     * Sets the geometry of one cell's key. Kind 2 draws a delimiter line, and kind 1 draws a
     * circle, a line with a marker, or a rectangle depending on the series. In each case the pen
     * width is capped by a level derived from the cell's script font size. Any other kind is left
     * untouched.
     */
    static void drawCell(RenderContext2 context, CellContext cellContext,
                         RectangleF rect, TableCell cell, boolean firstCell) throws Exception {

        int borderWidthLevel = getBorderWidthLevel(cell
                .getScriptFont());
        if (cell.getKind() == 2) {
            // delimiter
            PointF ls = new PointF(rect.getX(),
                    rect.getY() + rect.getHeight() / 2);
            PointF le = new PointF(rect.getRight(),
                    rect.getY() + rect.getHeight() / 2);
            ShapeFormat shapeFormat = (ShapeFormat) cell
                    .getSource().getLineFormat().getShapeFormat();
            if (shapeFormat.getWidth() > borderWidthLevel) {
                shapeFormat.getPen().setWidth((double) borderWidthLevel);
            }
            shapeFormat.setSegment(ls, le);
        } else if (cell.getKind() == 1) {
            // marker
            Shape2 shape = cell
                    .getSeries();
            ShapeFormat shapeFormat = (ShapeFormat) shape
                    .getLineFormat().getShapeFormat();

            // limit the line width by the font size
            if (shapeFormat.getWidth() > borderWidthLevel) {
                shapeFormat.getPen().setWidth((double) borderWidthLevel);
            }

            if (shape.isBubble()) {
                // The bubble's diameter is the key width, centred vertically in the box.
                float y = cellContext.getKeyWidth();
                RectangleF rectBub = new RectangleF(rect.getX(), rect
                        .getY()
                        + (rect.getHeight() - y) / 2, y, y);
                GraphicsPath ellBub = new GraphicsPath();
                ellBub.addEllipse(rectBub);
                shape.getArea().setPath(ellBub);
                shapeFormat.setPath(ellBub);
            } else if (shape.isLineType()) {
                // line type
                if (shapeFormat.isVisible()) {
                    shapeFormat.setLine(rect.getX(),
                            rect.getY()
                                    + rect.getHeight() / 2,
                            rect.getX() + rect.getWidth(),
                            rect.getY()
                                    + rect.getHeight() / 2);
                }
                // Marker style 1 skips the marker. Otherwise the radius is the marker size when it
                // is within height times LayoutConstants.ratio, and that product both when the
                // size is 0 and when it is larger.
                if (shape.getMarker().getStyle() != 1) {
                    float x = rect.getX() + rect.getWidth() / 2;
                    float y = rect.getY() + rect.getHeight() / 2;
                    float radiusOutside;
                    if (shape.getMarker().getSize() == 0) {
                        radiusOutside = rect.getHeight()
                                * LayoutConstants.ratio;
                    } else if (shape.getMarker().getSize() <= rect
                            .getHeight()
                            * LayoutConstants.ratio) {
                        radiusOutside = shape.getMarker().getSize();
                    } else {
                        radiusOutside = rect.getHeight()
                                * LayoutConstants.ratio;
                    }
                    shape.getMarker().setCircle(x, y,
                            radiusOutside);
                }
            } else {
                // default type
                float w = rect.getWidth();
                // The rectangle takes the full box width and the key width as height, centred
                // vertically and snapped.
                float h = cellContext.getKeyWidth();
                RectangleF rectL = MathUtil.snapRect(new RectangleF(
                        rect.getX(),
                        rect.getY() + rect.getHeight()
                                / 2
                                - h / 2, w, h));
                // The area rectangle goes to the series area normally, or to its first point when
                // the flag is set; the border always gets it.
                if (firstCell == false) {
                    shape.getArea().setRect(rectL);
                } else {
                    shape.getPoints().get(0)
                            .getArea().setRect(rectL);
                }
                shapeFormat.setRect(rectL);
            }
        }
    }

    /**
     * Steps the font size up to a pen-width limit: 4 or less gives 1, up to 15 gives 8, and larger
     * sizes give the size minus 8, truncated. For example, 9.5 gives 5, 16 gives 8 and 20 gives
     * 12.
     */
    private static int getBorderWidthLevel(Font2 scriptStyle) {
        float t = scriptStyle.getSize();
        if (t <= 4) {
            return 1;
        } else if (t <= 6) {
            return 2;
        } else if (t <= 8) {
            return 3;
        } else if (t <= 9) {
            return 4;
        } else if (t <= 10) {
            return 5;
        } else if (t <= 12) {
            return 6;
        } else if (t <= 13) {
            return 7;
        } else if (t <= 15) {
            return 8;
        } else {
            return (int) (t - 8);
        }
    }

    /**
     * Checks whether the recorded label widths fit when grouped into the given number of columns.
     * Each slot adds the key width passed as rowWidth; every slot but the last in a group adds the
     * widest label, and the last adds its own width. Any group over the limit passed as gapX
     * fails, and an empty list passes.
     */
    private static boolean fitsInColumns(CellContext cellContext, int gapX, int columns, float rowWidth) {
        // find maximum label width
        float realColumnWidth = 0;

        for (int idx = 0; idx < cellContext.entrySizes.size(); idx++) {
            SizeF labelBox = (SizeF) cellContext.entrySizes.get(idx);
            // Widths are truncated to whole pixels when the widest label is found.
            if ((int) labelBox.getWidth() > realColumnWidth) {
                realColumnWidth = (int) labelBox.getWidth();
            }
        }
        // Groups are taken in list order: widths 50, 80, 60 in 2 columns with key 20 give a first
        // group of 20 + 80 + 20 + 80 = 200, so a limit of 180 fails.
        for (int idx = 0; idx < cellContext.entrySizes.size(); idx += columns) {
            float realWidth = 0;
            for (int subIndex = 0; subIndex < columns; subIndex++) {
                // A short final group only counts the entries it has, but its first slot still
                // adds the widest label rather than its own width.
                if (idx + subIndex < cellContext.entrySizes.size()) {
                    realWidth += rowWidth;
                    if (subIndex < columns - 1) {
                        realWidth += realColumnWidth;
                    } else {
                        realWidth += ((SizeF) cellContext.entrySizes.get(idx + subIndex)).getWidth();
                    }
                }
            }
            if (realWidth > gapX) {
                return false;
            }
        }
        return true;
    }
}
