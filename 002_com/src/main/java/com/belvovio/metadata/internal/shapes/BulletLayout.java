/*
 * Sizes, places and paints a chart legend made of one bullet or marker plus one text per item. The
 * size comes from computeListSize or measureListArea, which measure item texts and choose between
 * a single row and a grid of columns. placeListContent or placeMarkerRow then position the legend
 * box by a position code, shrink areaInsideAxis[0] and chart.plotBounds to make room, and write
 * the result into the legend bounds. renderList and drawList call prepare() on the legend, clip to
 * its item area and draw each bullet and text left to right, wrapping rows in grid mode. The
 * sizing code also writes layout flags into the LayoutContext, and drawMarker writes its computed
 * radius back into the series marker.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.Size;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.PlotArea;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.Pen;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.ColorFill;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.TextFormat;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.AnglePair;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.Font2;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.core.charts.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Holds only static helpers and static tuning values, so every caller shares the same fields and
 * the class keeps no per-legend state of its own.
 */
final class BulletLayout {
    static int bulletGap = 4;
    /**
     * Ratio of bullet or marker size to item height. It sets the default marker radius, the marker
     * width in measureMarker and the threshold that decides whether an explicit symbol size is
     * scaled up. Changing it changes all of these together.
     */
    static float markerScale = 0.4f;
    static float minIndent = 5.0f;

    /**
     * Returns the largest width and the largest height among the measured series names, taken
     * separately, so the two may come from different names. With no series, or only empty names,
     * the result stays 0 x 0, and measureMarker treats that as its no-text case.
     */
    private static SizeF measureItems(RenderContext2 renderContext2, LayoutContext s) {
        SeriesCollection series = s.getLegend().getChart().getSeriesCollection();
        SizeF l1 = new SizeF(0, 0);
        for (int i = 0; i < series.getCount(); i++) {
            SizeF l2 = renderContext2.measureString(series.getSeries(i).getName(), s.getLegend().getFont());
            if (l1.getWidth() < l2.getWidth()) l1.setWidth(l2.getWidth());
            if (l1.getHeight() < l2.getHeight()) l1.setHeight(l2.getHeight());
        }
        return l1;
    }

    /**
     * A series collection that reports hasLines needs the wide marker at once. Otherwise the loop
     * stops at the first series whose marker is drawn as a line plus symbol, so the result is true
     * as soon as one series qualifies.
     */
    private static boolean needsWrap(SeriesCollection series) {
        if (series.hasLines())
            return true;
        boolean wrap = false;
        for (int i = 0; i < series.getCount(); i++) {
            ChartSeries se = series.getSeries(i);
            // Qualifies only when the border line is visible, the type is one of the codes that
            // isSymbolMarker rejects, and the series is not an area type, because an area type is
            // drawn as a filled square.
            if (se.getBorder().isVisible() && !isSymbolMarker(se.getType()) && !se.isAreaType()) {
                wrap = true;
                break;
            }
        }
        return wrap;
    }


    /**
     * Marker box size for the legend. The height follows the tallest series name, and the width is
     * either a fraction of that height or, when needsWrap holds, one and a half times it, so a
     * line segment fits through the marker.
     */
    static SizeF measureMarker(RenderContext2 renderContext2, LayoutContext s) {
        SizeF size = measureItems(renderContext2, s);

        boolean wrap = needsWrap(s.getLegend().getChart().getSeriesCollection());

        // Zero measured width means no series name had any text, so the fixed fallbacks are used:
        // 28 wide when a line must fit, otherwise the legend symbol width. The height is the
        // configured item height in both cases.
        if (size.getWidth() == 0) {
            if (wrap)
                return new SizeF(28, s.getItemHeight());
            else
                return new SizeF(s.getSymbolWidth(), s.getItemHeight());
        } else if (size.getWidth() != 0) {
            // Example: a name height of 20 gives a width of 20 * 0.4 = 8, or 3 * 20 / 2 = 30 when
            // needsWrap holds.
            float width = size.getHeight() * markerScale;
            float height = size.getHeight();
            if (wrap)
                width = 3 * height / 2;
            return new SizeF(width, height);
        } else {
            Size v = TextLayout2.measureText(renderContext2, "This is a girl", s.getLegend().getFont());
            float width = v.getHeight() * markerScale;
            float height = v.getHeight();
            if (wrap)
                width = 3 * height / 2;
            return new SizeF(width, height);
        }
    }

    /**
     * Centers the legend box inside the plot area l along one axis, chosen by the position code.
     * The legend is moved only when l is larger than it on that axis.
     */
    static void alignContent(LayoutContext s, PlotArea l) {
        Size size = s.getLegend().bounds.getSize();

        int lw = l.getWidth();
        int lh = l.getHeight();

        // Codes 0 and 5 center horizontally and codes 2 and 4 center vertically. Other codes leave
        // the bounds unchanged. Example: lw 400, legend width 100 and l.getX() 10 give x = 10 +
        // 150 = 160, using integer division.
        switch (s.getPosition()) {
            case 0:
            case 5:
                if (lw > size.getWidth())
                    s.getLegend().bounds.setX(l.getX() + ((lw - size.getWidth()) / 2));
                break;
            case 2:
            case 4:
                if (lh > size.getHeight())
                    s.getLegend().bounds.setY(l.getY() + ((lh - size.getHeight()) / 2));
                break;
        }
    }

    /**
     * Returns false for the listed type codes and true for every other code. A true result makes
     * the callers draw the bullet as a filled, bordered square rather than as a line with an
     * optional symbol.
     */
    private static boolean isSymbolMarker(int type) {
        return !(type == 37 || type == 40 || type == 41
                || type == 42 || type == 38 || type == 39
                || type == 60 || type == 63 || type == 64
                || type == 61 || type == 62 || type == 57
                || type == 12);
    }

    /**
     * Type codes for which drawMarker and drawItemMarker add a symbol shape at the center of the
     * bullet, after the optional line.
     */
    static boolean isNumberMarker(int type) {
        return (type == 40 || type == 41
                || type == 42 || type == 60
                || type == 63 || type == 61
                || type == 58 || type == 12);
    }

    /**
     * Draws the legend bullet of a whole series into rectangleF. Symbol types get a square, and
     * the other types get a horizontal line through the middle plus, for number-marker types, a
     * bullet shape sized from the series symbol size.
     */
    static void drawMarker(RenderContext2 renderContext2, RectangleF rectangleF, ChartSeries series) throws Exception {
        int markerType = series.getType();
        // The square's side equals the rectangle width and is centered vertically on the
        // rectangle's middle. normalize is applied before the square is filled and outlined.
        if (isSymbolMarker(markerType)) {
            float markerSize = rectangleF.getWidth();
            RectangleF markerRectangle = RenderUtils.normalize(new RectangleF(rectangleF.getX(),
                    rectangleF.getY() + rectangleF.getHeight() / 2 - markerSize / 2, markerSize, markerSize));
            BrushFactory2.fillRectangle(renderContext2, markerRectangle, series.getArea());
            ShapeRenderer2.drawBorder(renderContext2, markerRectangle, series.getBorder());
        } else {
            if (series.getBorder().isVisible()) {
                ShapeRenderer2.drawLine(renderContext2, rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() / 2,
                        rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() / 2, series.getBorder());

            }
            if (isNumberMarker(markerType)) {
                float radius;

                float cx = rectangleF.getX() + rectangleF.getWidth() / 2;
                float cy = rectangleF.getY() + rectangleF.getHeight() / 2;

                // A marker size of zero means no explicit size, so the radius falls back to 0.4 of
                // the rectangle height. A rectangle 20 high gives 8.
                if (series.getMarker().getSize() == 0)
                    radius = rectangleF.getHeight() * markerScale;
                else {
                    // Scales the symbol height by 72 / dpi before comparing it with the default
                    // radius. A height of 20 at 96 dpi gives int(15.0) = 15.
                    int size = (int) ((series.getSymbolSize().getHeight()) * 72 / renderContext2.getDpi());
                    if (size <= rectangleF.getHeight() * markerScale)
                        radius = series.getMarker().getSize();
                    else {
                        float percent = size / series.getParentChart().getLegend().getReferenceSize();
                        if (percent > 1)
                            percent = 1;
                        radius = (int) ((rectangleF.getHeight() * markerScale) * (1 + percent) * renderContext2.getDpi() / 72 + 0.5);
                    }
                }
                int _arg_size = (int) radius;
                // Stores the computed radius as the series marker size, so the next call for this
                // series sees a non-zero size and takes the explicit-size branch. drawBulletShape
                // then receives that integer radius.
                series.getMarker().setSize(_arg_size);
                drawBulletShape(renderContext2, cx, cy, series.getMarker(), series.getMarker().getSize(), true);
            }
        }
    }

    /**
     * Find the appropriate marker style for the given series number
     */
    static int markerStyleFor(ChartSeries series, int number) {
        // Number -1 always maps to style 3, and type 12 always maps to style 7, whatever the
        // number.
        if (number == -1)
            return 3;
        if (series.getType() == 12)
            return 7;

        // Non-negative numbers cycle through styles 2 to 10: number 11 gives 11 % 9 + 2 = 4. Only
        // negative numbers other than -1 can reach the default: -2 gives 0 and so style 1.
        switch ((number % 9) + 2) {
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
     * Code segments to draw different markers
     */
    static void drawBulletShape(RenderContext2 r, float x, float y, BulletStyle bullet, float size, boolean aaMode) throws Exception {
        // Style 1 draws nothing, and it returns before any paint object is created.
        if (bullet.getStyle() == 1)
            return;

        // The three paint objects are the area color for fills, the border color for outlines and
        // a solid border-color fill used only by the bar styles 9 and 10. The nested finally
        // blocks dispose all three, in reverse order, even when drawing throws.
        Pen fill = new ColorFill(bullet.getArea().getColor());
        try {
            BrushStyle fillBrush = new BrushStyle(bullet.getBorder().getColor());
            try {
                Pen fillBrushPen = new ColorFill(bullet.getBorder().getColor());
                try {
                    switch (bullet.getStyle()) {
                        // Square of side size - 2 centered on (x, y), filled with the area color
                        // and outlined with the border color.
                        case 3: {
                            float ss = size - 2;
                            float width = ss;
                            float height = ss;
                            float left = (x - width / 2);
                            float top = (y - height / 2);
                            r.fillRectangle(fill, left, top, width, height);
                            r.drawRectangle(fillBrush, left, top, width, height);
                            break;
                        }

                        // Four points left, top, right and bottom of the center at half of size -
                        // 1 form a diamond, which is filled and then outlined.
                        case 2: {
                            float ssc = size - 1;
                            PointF[] circlePoints = new PointF[4];
                            RenderUtils.initPoints(circlePoints);
                            circlePoints[0].setX(x - ssc / 2);
                            circlePoints[0].setY(y);
                            circlePoints[1].setX(x);
                            circlePoints[1].setY(y - ssc / 2);
                            circlePoints[2].setX(x + ssc / 2);
                            circlePoints[2].setY(y);
                            circlePoints[3].setX(x);
                            circlePoints[3].setY(y + ssc / 2);
                            r.fillPolygon(fill, circlePoints);
                            r.drawPolygon(fillBrush, circlePoints);
                            break;
                        }

                        // Triangle with its base corners at y + ssc / 2 and its apex at y - ssc /
                        // 2, so the apex has the smaller y.
                        case 4: {
                            float ssc = size - 1;
                            PointF[] circlePoints = new PointF[3];
                            RenderUtils.initPoints(circlePoints);
                            circlePoints[0].setX(x - ssc / 2);
                            circlePoints[0].setY(y + ssc / 2);
                            circlePoints[1].setX(x);
                            circlePoints[1].setY(y - ssc / 2);
                            circlePoints[2].setX(x + ssc / 2);
                            circlePoints[2].setY(y + ssc / 2);
                            r.fillPolygon(fill, circlePoints);
                            r.drawPolygon(fillBrush, circlePoints);
                            break;
                        }

                        // Full-size filled square with two diagonal strokes inset by 2 on each
                        // end. It has no outline rectangle.
                        case 5: {
                            float ssc = size;
                            float left = x - ssc / 2;
                            float top = y - ssc / 2;
                            r.fillRectangle(fill, left, top, ssc, ssc);
                            r.drawLine(fillBrush, left + 2, top + 2, left + ssc - 2, top + ssc - 2);
                            r.drawLine(fillBrush, left + 2, top + ssc - 2, left + ssc - 2, top + 2);
                            break;
                        }

                        // Square of side size - 2 with both diagonals and a vertical center stroke
                        // drawn over the fill.
                        case 6: {
                            float ssc = size - 2;
                            float width = ssc;
                            float height = ssc;
                            float left = x - width / 2;
                            float top = y - height / 2;
                            r.fillRectangle(fill, left, top, width, height);
                            r.drawLine(fillBrush, left, top, left + width, top + height);
                            r.drawLine(fillBrush, left, top + height, left + width, top);
                            r.drawLine(fillBrush, left + width / 2, top, left + width / 2, top + height);
                            break;
                        }

                        case 7: {
                            float squareSize = 0;
                            // With aaMode a small marker (size at most 4) loses 1 and a larger one
                            // loses 2 from its diameter. Without aaMode it always loses 1. The
                            // ellipse is a circle, because width and height are equal.
                            if (aaMode) {
                                if (size <= 4) squareSize = size - 1;
                                else
                                    squareSize = size - 2;
                            } else {
                                squareSize = size - 1;
                            }
                            float width = squareSize;
                            float height = squareSize;
                            float left = x - width / 2;
                            float top = y - height / 2;
                            r.fillEllipse(fill, left, top, width, height);
                            r.drawEllipse(fillBrush, left, top, width, height);
                            break;
                        }

                        // Square of side size - 2 crossed by one horizontal and one vertical
                        // center stroke.
                        case 8: {
                            float ssc = size - 2;
                            float width = ssc;
                            float height = ssc;
                            float left = (x - width / 2);
                            float top = (y - height / 2);
                            r.fillRectangle(fill, left, top, width, height);
                            r.drawLine(fillBrush, left, top + height / 2, left + width, top + height / 2);
                            r.drawLine(fillBrush, left + width / 2, top, left + width / 2, top + height);
                            break;
                        }

                        case 9: {
                            // Bar that starts at x and extends right. Example: size 23 gives a
                            // width of int(23 / 2 + 1) = 12 and a height of (int(4.6) / 2) * 2 =
                            // 4. The height is always even and at least 2.
                            int ssp = (int) ((int) ((Math.ceil(size) / 2) + 1));
                            int ssp2 = (int) ((int) (size / 5) / 2) * 2;
                            if (ssp2 < 2)
                                ssp2 = 2;

                            float width = ssp;
                            float height = ssp2;
                            r.fillRectangle(fillBrushPen, x, y - height / 2, width, height);
                            break;
                        }

                        // Same width and height rule as style 9, but the bar is twice as wide and
                        // centered on x. Size 12 gives a width of 14 and a height of 2.
                        case 10: {
                            int ssp = (int) ((int) ((Math.ceil(size) / 2) + 1));
                            int ssp2 = (int) ((int) (size / 5) / 2) * 2;
                            if (ssp2 < 2)
                                ssp2 = 2;

                            float width = ssp * 2;
                            float height = ssp2;
                            r.fillRectangle(fillBrushPen, x - width / 2, y - height / 2, width, height);
                            break;
                        }

                        case 11: {
                            // Draws the picture only when the area has a picture and its image
                            // source and data are present. Otherwise this style draws nothing. The
                            // rectangle has the picture's own size, centered on (x, y), and
                            // ignores size.
                            if (bullet.getArea().hasPicture() && bullet.getArea().getFillFormat().getImageSource() != null
                                    && bullet.getArea().getFillFormat().getImageSource().getData() != null) {
                                Size sz = bullet.getArea().getFillFormat().getImage().getSize();
                                float left = x - sz.getWidth() / 2.0f;
                                float top = y - sz.getHeight() / 2.0f;
                                RectangleF rec = new RectangleF(left, top, sz.getWidth(), sz.getHeight());
                                BrushFactory2.fillRectangle(r, rec, bullet.getArea());
                                ShapeRenderer2.drawBorder(r, rec, bullet.getBorder());
                            }
                            break;
                        }
                    }
                } finally {
                    // Disposal runs in reverse order of creation, and each step checks for null.
                    if (fillBrushPen != null) fillBrushPen.dispose();
                }
            } finally {
                if (fillBrush != null) fillBrush.dispose();
            }
        } finally {
            if (fill != null) fill.dispose();
        }
    }

    /**
     * True only for a single series whose type is in the table and whose points should be listed
     * one by one: either colors vary per point, or at least one point's area, border or marker
     * differs from the first point's.
     */
    static boolean isSimpleList(ChartContext2 chart) {
        if (chart.getSeriesCollection().getCount() != 1)
            return false;

        ChartSeries series = chart.getSeriesCollection().getSeries(0);
        // Type codes accepted for a per-point list. The loop leaves j equal to the table length
        // when the series type is absent.
        int types[] = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59,
                58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
        int j;
        for (j = 0; j < types.length; j++) {
            if (series.getType() == types[j]) break;
        }
        if (j == types.length) return false;

        PointCollection p = series.getPoints();
        series.getType();

        // Varied colors are enough even when the series has no points.
        if (series.isColorVaried()) return true;

        // With no points the method returns false unless colors vary, because itemsMatch is
        // skipped.
        if (p.getCount() > 0 && !itemsMatch(p)) {
            return true;
        }

        return false;
    }

    /**
     * Compares area, border and marker of every later point with point 0, using the points that
     * add returns for each index. It stops at the first difference. With zero or one point the
     * loop does not run and the result is true.
     */
    private static boolean itemsMatch(PointCollection p) {
        for (int i = 1; i < p.getCount(); i++) {
            if (!(p.add(0).getArea().isEqual(p.add(i).getArea()) && p.add(0).getBorder().isEqual(p.add(i).getBorder()) && p.add(0).getMarker().isEqual(p.add(i).getMarker())))
                return false;
        }
        return true;
    }

    /**
     * Paints a per-point legend for one series. It draws the frame, decides between one row and a
     * grid, then places each item's marker (from drawItemMarker) and text, advancing x and
     * wrapping y. Items below the item area are not drawn.
     */
    static void drawList(RenderContext2 r, LayoutContext s, ChartSeries series) throws Exception {
        s.getLegend().prepare();

        ItemList2 list = s.getItems();

        int count = s.getItems().getItemCount();

        ChartContext2 chart = s.getChart();

        // Legend frame
        BorderPainter.drawCell(r, s.getLegend());

        // The width that is given for the text
        float boundingSize = chart.getHeight() / 3.0f;

        // Calculate spacing between the text and specify margin between items
        SizeF size = getItemSpacing(r, s);

        int leftMargin = s.getLeftMargin();
        int verticalMargin = s.getPadding();

        float itemMinimumWidth = s.getMinItemWidth();
        float itemMinimumHeight = s.getMinItemHeight();

        int lines = 1;

        // Width and height start as the item area size. In grid mode width is then reduced by the
        // left margin.
        int width = s.getLegend().itemArea.getWidth();
        int height = s.getLegend().itemArea.getHeight();

        float itemWidth = 0, itemHeight = 0;
        SizeF itemSize = SizeF.getEmpty();
        int columnSize = 0;
        SizeF v = SizeF.getEmpty();
        // measureTextBlock is given the whole chart size as bounds and returns the summed widths
        // of all visible texts, each widened by twice the padding.
        SizeF temp = measureTextBlock(r, s, new SizeF(chart.getWidth(), chart.getHeight()));
        // Despite its name, this value is a pixel width: one bullet width per item plus all text
        // widths.
        int itemsPerRow = (int) (size.getWidth() * count + temp.getWidth());
        int linesEveryColumn = 0;

        int itemsPerColumn;

        // can we try putting all the items on a single line?
        boolean isSingleLine = false;
        // One row is used when that total fits after the left margin. Example: area width 500,
        // margin 5 and a total of 300 fit, so all items share one row.
        if (itemsPerRow <= width - leftMargin) {  // yes
            // calculate layout of items
            linesEveryColumn = count;
            itemsPerColumn = 1;
            // The spare width is split evenly and later used as an extra gap after each item.
            // Continuing the example with 4 items: (500 - 5 - 300) / 4 = 48.75.
            itemWidth = (float) (width - leftMargin - itemsPerRow) / linesEveryColumn;
            // With one row the spare height is the area height minus one item height. Area height
            // 30 and item height 18 leave 12, and y then starts 6 below the top.
            itemHeight = (float) (height - s.getItemHeight() * itemsPerColumn) / itemsPerColumn;
            isSingleLine = true;
        } else { // no, lay the items out in columns
            width = s.getLegend().itemArea.getWidth() - leftMargin;
            // Each text cell may be as wide as the area minus margin and bullet, and at most a
            // third of the chart height tall.
            v = new SizeF(width - (int) size.getWidth(), boundingSize);
            itemSize = measureTextLines(r, s, v);
            // One grid column holds a bullet plus the widest text, truncated to an int.
            columnSize = (int) (size.getWidth() + itemSize.getWidth());

            // columns per row
            linesEveryColumn = columnSize == 0 ? 1 : RenderUtils.floor((float) width / columnSize);
            // A zero-width column is treated as one column, and fewer than one fitting column is
            // raised to one, so the modulo and divisions below never divide by zero.
            if (linesEveryColumn < 1) {  // must be at least one column
                linesEveryColumn = 1;
            }
            // Rows needed for count items at linesEveryColumn per row, rounded up.
            itemsPerColumn = RenderUtils.ceil((float) count / linesEveryColumn);
            // Balances the grid when there are fewer rows than columns. Example: 10 items and 7
            // fitting columns need 2 rows, and ceil(10 / 2) = 5 is less than 7, so 5 columns are
            // used and no row is left half empty.
            if (itemsPerColumn > 1) {
                if (linesEveryColumn > itemsPerColumn) {
                    int perRow = (int) Math.ceil((float) count / itemsPerColumn);
                    if (perRow < linesEveryColumn)
                        linesEveryColumn = perRow;
                }
            }
            // Spare width per column after all columns. It becomes 0 below when the columns
            // overfill the area.
            itemWidth = (float) (width - columnSize * linesEveryColumn) / linesEveryColumn;

            itemHeight = (height - itemSize.getHeight() * itemsPerColumn) / itemsPerColumn;
            // Number of text lines an item spans, taken from the tallest item text divided by the
            // legend line height and rounded up.
            lines = RenderUtils.ceil(itemSize.getHeight() / s.getLegend().getLineHeight());

            if (itemWidth < 0) {
                itemWidth = 0;
            }
        }
        // Multi-line items are kept at least the minimum item height apart. Single-line items use
        // the value returned by getMinItemWidth as their floor.
        if (lines > 1) {
            if (itemHeight < itemMinimumHeight)
                itemHeight = itemMinimumHeight;
        } else if (itemHeight < itemMinimumWidth)
            itemHeight = itemMinimumWidth;

        float x = s.getLegend().itemArea.getX();
        float y = s.getLegend().itemArea.getY();

        // The first item starts after the left margin plus half the spare width, so the spare
        // width is shared on both sides.
        x = x + leftMargin + itemWidth / 2;
        y += Math.abs(itemHeight) / 2;

        // The graphics state is saved before the clip is replaced by the item area, and
        // restoreState at the end restores it. Drawing outside the item area is cut off meanwhile.
        GraphicsState save = r.saveState();
        r.resetClip();

        r.setClip(s.getLegend().itemArea);

        TextFormat fmt = new TextFormat(TextFormat.getDefault());

        for (int i = 0; i < list.getCount(); i++) {
            ListItem tm = list.getItem(i);

            // Stops at the first item whose top lies below the item area. The remaining items are
            // not drawn.
            if (y > s.getLegend().itemArea.getBottom())
                break;

            RectangleF bullet = new RectangleF(x, y, size.getWidth(), size.getHeight());
            // The index i selects the matching data point for the marker.
            drawItemMarker(r, bullet, series, i);

            // Text starts right of the bullet, separated by the padding.
            PointF p = new PointF(x + size.getWidth() + verticalMargin, y);
            String str = tm.getText();

            if (isSingleLine) {
                r.drawString(str, tm.getFont(), new ColorFill(tm.getColor()), p.getX(), p.getY(), fmt);

                // The measuring height is raised to the line height plus one when the item area is
                // shorter than one line.
                Size size_key = s.getLegend().itemArea.getSize();
                if (size_key.getHeight() < s.getLegend().getLineHeight()) {
                    size_key.setHeight(RenderUtils.toInt(s.getLegend().getLineHeight() + 1));
                }

                // The advance is measured with the legend font, while the text was drawn with the
                // item's font.
                SizeF actual = RenderUtils.measureString(r, chart.getRenderSettings(), str, s.getLegend().getFont(), BoundsCalculator.toSizeF(size_key));

                // Moves past the bullet, the measured text and padding on both sides. Bullet 12,
                // text 60 and padding 3 give 78 before the extras.
                x += size.getWidth() + actual.getWidth() + verticalMargin * 2;

                // Small fonts under plot style 2 get extra room that grows with text length. A
                // 20-character label at font size 6 with padding 3 adds 20 / 5 * 3 = 12.
                if (chart.getPlotOptions().getStyle() == 2 && tm.getFont().getSize() <= 8) {
                    if (tm.getFont().getSize() <= 6)
                        x += ((float) ((str.length() / 5f) * verticalMargin));
                    else if (tm.getFont().getSize() <= 8)
                        x += ((float) ((str.length() / 10f) * verticalMargin));
                }

                x += itemWidth;
            } else {
                // Grid text is drawn inside a rectangle sized by the text bounds, rounded up, so
                // long texts wrap within their cell.
                float width_key = (float) RenderUtils.ceil(v.getWidth());
                float height_key = (float) RenderUtils.ceil(v.getHeight());

                RectangleF rc = new RectangleF(p.getX(), p.getY(), width_key, height_key);
                r.drawStringInRectangle(str, tm.getFont(), new ColorFill(tm.getColor()), rc, fmt);

                x = x + columnSize + itemWidth;

                // After every linesEveryColumn items, x returns to the first column and y moves
                // down by one text height plus the spare row height.
                if ((i + 1) % linesEveryColumn == 0) {
                    x = s.getLegend().itemArea.getX() + leftMargin + itemWidth / 2;
                    y = y + itemSize.getHeight() + itemHeight;
                }
            }
        }

        r.restoreState(save);
    }


    /**
     * Renders the marker of the item at the given index
     * rectangleF specifies the bounding rectangle
     */
    static void drawItemMarker(RenderContext2 r, RectangleF rectangleF, ChartSeries series, int idx) throws Exception {
        // Draws the marker of the data point at idx. It falls back to the series default point
        // when add(idx) returns null, and picks the shape from the series type.
        int markerType = series.getType();
        // Writes this series' order onto the series that the parent chart holds at this series'
        // index.
        series.getParentChart().getSeriesAt(series.getIndex()).setOrder(series.getOrder());
        DataPoint3 point = series.getPoints().add(idx);
        if (point == null)
            point = series.getDefaultPoint();

        // Area types get a square whose side is the legend symbol width, centered vertically. It
        // is filled with a brush built for that square and then outlined, and both paint objects
        // are disposed in finally blocks.
        if (series.isAreaType()) {
            float markerSize = series.getParentChart().getLegendSettings().getSymbolWidth();
            RectangleF markerRectangle = new RectangleF(rectangleF.getX(),
                    rectangleF.getY() + ((rectangleF.getHeight() - markerSize) / 2), markerSize, markerSize);
            Pen fill = BrushFactory2.createBrush(point.getArea(), markerRectangle);
            try {
                r.fillRectangleF(fill, markerRectangle);
            } finally {
                if (fill != null) fill.dispose();
            }

            BrushStyle fillBrush = ShapeRenderer2.createPen(point.getBorder());
            try {
                r.drawRectangleF(fillBrush, markerRectangle);
            } finally {
                if (fillBrush != null) fillBrush.dispose();
            }


        } else if (isSymbolMarker(markerType)) {
            // Symbol types get a square whose side is the bullet width, painted with the point's
            // area and border.
            float markerSize = rectangleF.getWidth();
            RectangleF markerRectangle = RenderUtils.normalize(new RectangleF(rectangleF.getX(),
                    rectangleF.getY() + rectangleF.getHeight() / 2 - markerSize / 2, markerSize, markerSize));
            BrushFactory2.fillRectangle(r, markerRectangle, point.getArea());
            ShapeRenderer2.drawBorder(r, markerRectangle, point.getBorder());
        } else {
            if (series.getBorder().isVisible()) {
                // Types 12 and 13 skip the connecting line even when the border is visible.
                if ((series.getType() != 12) && (series.getType() != 13))
                    ShapeRenderer2.drawLine(r, rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() / 2,
                            rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() / 2, point.getBorder());
            }

            if (isNumberMarker(markerType)) {
                float radius;
                float cx = rectangleF.getX() + rectangleF.getWidth() / 2;
                float cy = rectangleF.getY() + rectangleF.getHeight() / 2;

                // Same radius rule as drawMarker, except that the result is passed on and is not
                // stored back into the marker.
                if (series.getMarker().getSize() == 0) {
                    radius = rectangleF.getHeight() * markerScale;
                } else {
                    int size = (int) ((series.getSymbolSize().getHeight()) * 72 / r.getDpi());
                    if (size <= rectangleF.getHeight() * markerScale) {
                        radius = series.getMarker().getSize();
                    }
                    else {
                        // Example: a bullet height of 20 gives a default radius of 8. A scaled
                        // symbol size of 15 exceeds it, and a reference size of 30 gives percent
                        // 0.5, so the radius is int(8 * 1.5 * 96 / 72 + 0.5) = 16 at 96 dpi.
                        // percent is capped at 1, so the radius is at most doubled before the dpi
                        // scaling.
                        float percent = (float) size / series.getParentChart().getLegend().getReferenceSize();
                        if (percent > 1)
                            percent = 1;
                        radius = (int) ((rectangleF.getHeight() * markerScale) * (1 + percent) * r.getDpi() / 72 + 0.5);
                    }
                }
                // The shape style comes from the point's marker, while the size comes from the
                // series settings.
                drawBulletShape(r, cx, cy, point.getMarker(), radius, true);
            }
        }
    }

    /**
     * Returns a formatted axis label. The item's own text is passed to the formatter together with
     * the value, which is first converted to a calendar date when the item holds a date.
     */
    static String buildLabelText(ChartContext2 chart, TickItem item, boolean isXAxis) {
        String text;

        text = item.getText();

        // For dates the value is converted to double and then to a calendar date, and isXAxis is
        // passed to both the conversion and the formatting.
        if (item.isDate()) {
            CalendarDate v = RenderUtils.toCalendarDate(NumberConverter.toDouble(item.getValue()), isXAxis);
            text = LabelFormatter.formatDate(chart.getFormatSettings(), v, text, isXAxis);
        } else
            text = LabelFormatter.formatValue(chart.getFormatSettings(), item.getValue(), text);

        return text;
    }

    /**
     * Computes the legend body size for a per-point legend. Without auto layout the custom size is
     * returned as is. Otherwise the size is measured as one column, or as a row or grid, depending
     * on the position code and the vertical-layout flag.
     */
    static Size measureListArea(RenderContext2 g, LayoutContext s, ChartSeries series) throws Exception {
        int count;
        int leftMargin;
        int bodyWidth;
        int bodyHeight;

        if (!s.getLegend().isAutoLayout())
            return s.getLegend().getCustomSize();

        count = s.getItems().getItemCount();
        leftMargin = s.getLeftMargin();

        // Position codes other than 0 and 5 get a single column, and so does code 3 when vertical
        // layout is set. Codes 0 and 5, and code 3 without vertical layout, get a row or grid.
        if (s.getPosition() != 5 && s.getPosition() != 0 && (s.getPosition() != 3 || s.isVerticalLayout())) {
            int maxHeight = s.getChart().getChartArea().getHeight() - 20;
            int maxWidth = s.getChart().getWidth() / 3;
            SizeF bounds = new SizeF(maxWidth, maxHeight);

            SizeF size = getItemSpacing(g, s);
            SizeF v = measureTextLines(g, s, bounds);

            bodyWidth = (int) (leftMargin + size.getWidth() + v.getWidth()) + 1;
            // Items are stacked at the tallest text height plus a margin above and below. Example:
            // 4 items 15 high with margin 5 give 15 + 10 + 45 = 70.
            bodyHeight = (int) (v.getHeight() + 2 * leftMargin + (count - 1) * v.getHeight());

            // limit to the available space
            if (bodyWidth > maxWidth)
                bodyWidth = maxWidth;

            if (bodyHeight > maxHeight)
                bodyHeight = maxHeight;
        } else {
            // Texts may use the chart width minus 20 and half the chart area height minus 10.
            SizeF bounds = new SizeF(s.getChart().getWidth() - 20, s.getChart().getChartArea().getHeight() / 2 - 10);

            SizeF size = getItemSpacing(g, s);
            SizeF v = measureTextLines(g, s, bounds);

            int columnWidth = (int) (size.getWidth() + v.getWidth()) + 1;
            int availableWidth = s.getChart().getChartArea().getWidth() - 20 - leftMargin;

            // columns that fit next to each other
            int columns = availableWidth / columnWidth;
            // Columns are computed with integer division, and a zero result is raised to one
            // column so the grid height below does not divide by zero. Available width 580 and
            // column width 101 give 5 columns.
            if (columns == 0) {
                columns = 1;
            }

            SizeF rowSize = measureTextBlock(g, s, bounds);
            int rowWidth = (int) (size.getWidth() * count + rowSize.getWidth()) + 1;

            // When bullets plus all texts fit in one row, the body is one row high plus a margin
            // above and below.
            if (rowWidth <= availableWidth) {
                bodyWidth = leftMargin + rowWidth;
                bodyHeight = (int) rowSize.getHeight() + 2 * leftMargin;
            } else {
                bodyWidth = leftMargin + columns * columnWidth;
                bodyHeight = RenderUtils.ceil((float) count / columns) * (int) rowSize.getHeight() + 2 * leftMargin;
                // A grid taller than half the chart area, minus 10, is cut down to whole rows by
                // the loop below.
                int maxHeight = s.getChart().getChartArea().getHeight() / 2 - 10;
                if (bodyHeight > maxHeight) {
                    int currY = 0;
                    int currentItem = 0;
                    // Grows the grid one row (columns items) at a time until its height passes
                    // maxHeight or every item is counted.
                    while (currY <= maxHeight && currentItem <= count) {
                        currY = RenderUtils.ceil((float) currentItem / columns) * (int) rowSize.getHeight() + 2 * leftMargin;
                        currentItem += columns;
                    }
                    // Example: maxHeight 100, row height 30, margin 5, 2 columns, 12 items. The
                    // loop reaches 130 with 10 items counted, so one row is removed, giving 100,
                    // which is three rows.
                    if (currentItem < count && currY != maxHeight) {
                        if (currY > maxHeight) {
                            bodyHeight = currY - (int) rowSize.getHeight();
                        }
                    } else {
                        bodyHeight = currY;
                    }
                }
            }

            // Whatever the branch, the height never exceeds the chart area height minus 20.
            if (bodyHeight > s.getChart().getChartArea().getHeight() - 20)
                bodyHeight = s.getChart().getChartArea().getHeight() - 20;
        }

        return new Size(bodyWidth, bodyHeight);
    }

    /**
     * Places the per-point legend box by position code and returns its top-left corner. For most
     * codes it also shrinks areaInsideAxis[0], and for some it adjusts chart.plotBounds. The array
     * is read and written in place, so callers see the reduced area.
     */
    static AnglePair placeMarkerRow(RenderContext2 r, LayoutContext s, ChartSeries series, PlotArea areaInsideAxis[]) throws Exception {
        Size size = measureListArea(r, s, series);

        int height = s.getChart().getHeight();
        int width = s.getChart().getWidth();
        int margin = 10;
        int topMargin = 8;
        ChartContext2 chart = s.getChart();

        float x = 0, y = 0;

        // The size is written into the legend bounds before the switch and again at the end.
        s.getLegend().bounds.setSize(size);

        switch (s.getPosition()) {
            // Code 0 centers the box horizontally with its bottom 10 above the chart bottom. The
            // area loses the box height plus 8, and plotBounds is cut to end at the area's new
            // bottom.
            case 0:
                x = (float) (width - size.getWidth()) / 2;
                y = (float) (height - margin - size.getHeight());

                areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));
                chart.plotBounds.setHeight(areaInsideAxis[0].getBottom() - chart.plotBounds.getY());
                break;

            case 1:

                // Code 1 puts the box 10 from the right edge. It sits below the title when the
                // title is visible, with 8 extra, and otherwise 10 from the top.
                x = (float) (width - margin - size.getWidth());

                if (s.getChart().getTitle().isVisible()) {
                    y = margin + s.getChart().getTitle().getFrame().bounds.getHeight() + topMargin;
                } else {
                    y = margin;
                }

                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));

                // The area height is reduced only when the area is more than twice as tall as the
                // box. Its width is always reduced.
                if (size.getHeight() * 2 < areaInsideAxis[0].getHeight()) {
                    areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));
                }

                break;

            case 2:
                x = margin;
                y = (height - size.getHeight()) / 2.0f;
                areaInsideAxis[0].setX(areaInsideAxis[0].getX() + (size.getWidth() + topMargin));
                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));

                // Code 2 puts the box 10 from the left and centers it vertically. When the area's
                // left edge minus 8 lies right of plotBounds' left edge, that edge moves there and
                // plotBounds narrows by the same amount.
                if (areaInsideAxis[0].getX() - topMargin - chart.plotBounds.getX() > 0) {
                    chart.plotBounds.setWidth(chart.plotBounds.getWidth() - ((areaInsideAxis[0].getX() - topMargin) - chart.plotBounds.getX()));
                    chart.plotBounds.setX(areaInsideAxis[0].getX() - topMargin);
                }

                break;

            case 3:
                // custom position, given in 1/4000 of the chart size
                float leftNew = (float) s.getLegend().getCustomX() * s.getChart().getWidth() / 4000;
                // Example: customX 1000 on an 800-wide chart gives a left of 200.
                float topNew = (float) s.getLegend().getCustomY() * s.getChart().getHeight() / 4000;

                s.getLegend().bounds.setX((int) leftNew);
                s.getLegend().bounds.setY((int) topNew);
                s.getLegend().bounds.setSize(size);
                // A custom position returns here without changing the plot area.
                return new AnglePair(s.getLegend().bounds.getX(), s.getLegend().bounds.getY());

            // Code 4 puts the box 10 from the right edge and centers it vertically. plotBounds is
            // cut to end at the narrowed area's right edge.
            case 4:
                x = ((float) (width - margin - size.getWidth()));
                y = ((float) (height - size.getHeight()) / 2);

                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));

                chart.plotBounds.setWidth(areaInsideAxis[0].getRight() - chart.plotBounds.getX());
                break;

            case 5:
                x = (float) (width - size.getWidth()) / 2;
                // Code 5 centers the box horizontally below the title frame height plus 18,
                // without checking title visibility. The area then moves down and shrinks by the
                // box height plus 8.
                y = (float) (margin + s.getChart().getTitle().getFrame().bounds.getHeight() + topMargin);

                areaInsideAxis[0].setY(areaInsideAxis[0].getY() + (size.getHeight() + topMargin));
                areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));

                if (areaInsideAxis[0].getY() - topMargin - chart.plotBounds.getY() > 0) {
                    chart.plotBounds.setHeight(chart.plotBounds.getHeight() - ((areaInsideAxis[0].getY() - topMargin) - chart.plotBounds.getY()));
                    chart.plotBounds.setY(areaInsideAxis[0].getY() - topMargin);

                }

        }

        // Codes without a case reach this point with x and y still 0 and leave the plot area
        // untouched.
        s.getLegend().bounds.setX((int) x);
        s.getLegend().bounds.setY((int) y);
        s.getLegend().bounds.setSize(size);
        return new AnglePair(s.getLegend().bounds.getX(), s.getLegend().bounds.getY());
    }

    /**
     * Same placement as placeMarkerRow for the general legend, sized by computeListSize. A custom
     * position is kept inside the chart, and a legend at code 1 also moves the plot area down.
     */
    static AnglePair placeListContent(RenderContext2 r, LayoutContext s, PlotArea areaInsideAxis[]) throws Exception {
        float x, y;
        Size size;

        int height;
        int width;
        int margin;
        int topMargin;
        ChartContext2 chart;

        // Measures without the maximum-space option first. A custom position may remeasure with it
        // below.
        size = computeListSize(r, s, false);
        height = s.getLegend().getChart().getHeight();
        width = s.getLegend().getChart().getWidth();
        x = 0;
        y = 0;
        margin = 10;
        topMargin = 8;
        chart = s.getChart();

        switch (s.getPosition()) {

            case 3:
                // handle custom legend

                int nx = 4000 * size.getWidth() / (s.getChart().getWidth() - margin);
                // The box size is expressed in 1/4000 units of the chart size minus 10. Example: a
                // box 200 wide on an 810-wide chart gives nx = 4000 * 200 / 800 = 1000.
                int ny = 4000 * size.getHeight() / (s.getChart().getHeight() - margin);

                // Only a box that overflows on the right is remeasured and clamped. Vertical
                // clamping also happens only inside this branch.
                if ((s.getLegend().getCustomX() + nx) > 4000) {
                    size = computeListSize(r, s, true);
                    nx = 4000 * size.getWidth() / (s.getChart().getWidth() - margin);
                    ny = 4000 * size.getHeight() / (s.getChart().getHeight() - margin);

                    // Continuing the example, customX 3500 plus 1000 exceeds 4000, so customX
                    // becomes 3000, provided the remeasured width is unchanged. It is then floored
                    // at 0.
                    if ((s.getLegend().getCustomX() + nx) > 4000) {
                        s.getLegend().setCustomX(4000 - nx);
                    }

                    if (s.getLegend().getCustomX() < 0) {
                        s.getLegend().setCustomX(0);
                    }

                    // The vertical offset is pulled back by the same rule and floored at 0.
                    if ((s.getLegend().getCustomY() + ny) > 4000) {
                        s.getLegend().setCustomY(4000 - ny);
                    }
                    if (s.getLegend().getCustomY() < 0) {
                        s.getLegend().setCustomY(0);
                    }
                }

                // The pixel position is read from the legend after the custom values may have been
                // changed.
                x = (float) s.getLegend().getPixelX();
                y = (float) s.getLegend().getPixelY();

                // center the legend within the requested width
                int W = s.getLegend().getRequestedWidth();

                // A requested width larger than the measured one shifts the box right by half the
                // difference. A requested width of 300 for a box 200 wide shifts it by 50.
                if (W > size.getWidth()) {
                    x += (W - size.getWidth()) / 2.0f;
                }

                s.getLegend().bounds.setX((int) x);
                s.getLegend().bounds.setY((int) y);
                s.getLegend().bounds.setSize(size);

                return new AnglePair(s.getLegend().bounds.getX(), s.getLegend().bounds.getY());

            // Same layout as code 4 in placeMarkerRow.
            case 4:
                x = ((float) (width - margin - size.getWidth()));
                y = ((float) (height - size.getHeight()) / 2);

                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));
                chart.plotBounds.setWidth(areaInsideAxis[0].getRight() - chart.plotBounds.getX());
                break;

            // Same layout as code 2 in placeMarkerRow, including the move of plotBounds' left
            // edge.
            case 2:
                x = margin;
                y = (height - size.getHeight()) / 2.0f;

                areaInsideAxis[0].setX(areaInsideAxis[0].getX() + (size.getWidth() + topMargin));
                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));

                if (areaInsideAxis[0].getX() - topMargin - chart.plotBounds.getX() > 0) {
                    chart.plotBounds.setWidth(chart.plotBounds.getWidth() - ((areaInsideAxis[0].getX() - topMargin) - chart.plotBounds.getX()));
                    chart.plotBounds.setX(areaInsideAxis[0].getX() - topMargin);
                }

                break;

            // Same layout as code 0 in placeMarkerRow.
            case 0:
                x = (float) (width - size.getWidth()) / 2;
                y = (float) (height - margin - size.getHeight());

                areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));
                chart.plotBounds.setHeight(areaInsideAxis[0].getBottom() - chart.plotBounds.getY());
                break;

            // Same layout as code 5 in placeMarkerRow.
            case 5:
                x = (float) (width - size.getWidth()) / 2;
                y = (float) (margin + s.getLegend().getChart().getTitle().getFrame().bounds.getHeight() + topMargin);
                areaInsideAxis[0].setY(areaInsideAxis[0].getY() + (size.getHeight() + topMargin));
                areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));

                if (areaInsideAxis[0].getY() - topMargin - chart.plotBounds.getY() > 0) {
                    chart.plotBounds.setHeight(chart.plotBounds.getHeight() - ((areaInsideAxis[0].getY() - topMargin) - chart.plotBounds.getY()));
                    chart.plotBounds.setY(areaInsideAxis[0].getY() - topMargin);
                }

                break;

            case 1:
                x = ((float) (width - margin - size.getWidth()));
                if (s.getLegend().getChart().getTitle().isVisible()) {
                    y = margin + s.getLegend().getChart().getTitle().getFrame().bounds.getHeight() + topMargin;
                } else {

                    y = margin;
                }

                areaInsideAxis[0].setWidth(areaInsideAxis[0].getWidth() - (size.getWidth() + topMargin));

                // Besides the width, the area is also moved down by the box height plus 8 and
                // shortened by the same amount, but only when it is more than twice the box
                // height.
                if (areaInsideAxis[0].getHeight() > size.getHeight() * 2) {
                    areaInsideAxis[0].setY(areaInsideAxis[0].getY() + (size.getHeight() + topMargin));
                    areaInsideAxis[0].setHeight(areaInsideAxis[0].getHeight() - (size.getHeight() + topMargin));
                }

        }
        // Final bounds for every code except 3, which returned earlier.
        s.getLegend().bounds.setX((int) x);
        s.getLegend().bounds.setY((int) y);
        s.getLegend().bounds.setSize(size);

        return new AnglePair(s.getLegend().bounds.getX(), s.getLegend().bounds.getY());
    }

    /**
     * Computes the legend size and records on the LayoutContext whether items form one column
     * (setColumnLayout) and, for a custom position, whether to stack them vertically. A custom
     * size is returned unchanged apart from the column flag.
     */
    static Size computeListSize(RenderContext2 g, LayoutContext s, boolean useMaximumSpace) throws Exception {
        SizeF spacing = getItemSpacing(g, s);

        // Without auto layout, only the column flag is decided from the custom width.
        if (!s.getLegend().isAutoLayout()) {

            Size size = s.getLegend().getCustomSize();

            // use columns only when at least two of them fit into the given width
            SizeF v = measureTextLines(g, s, new SizeF(s.getLegend().getChart().getWidth(), s.getLegend().getChart().getHeight()));

            // Here linesEveryColumn holds one column's width (bullet plus widest text, rounded
            // up), and itemsPerColumn holds how many such columns fit. A custom width of 300 with
            // columns 120 wide gives 2.
            int linesEveryColumn = (int) RenderUtils.ceil(spacing.getWidth() + v.getWidth());
            int itemsPerColumn = RenderUtils.floor((float) size.getWidth() / linesEveryColumn);

            // Two or more fitting columns clear the column flag, and fewer set it.
            if (itemsPerColumn >= 2) {
                s.setColumnLayout(false);
            } else {
                s.setColumnLayout(true);
            }
            return size;
        } else {
            // A custom position with useMaximumSpace may switch to vertical layout, which sends it
            // into the column branch below.
            if (s.getPosition() == 3) {
                int _h = s.getLegend().getChart().getChartArea().getHeight() - 20;
                int _w = RenderUtils.floor((s.getLegend().getChart().getWidth() / 3) - s.getLeftMargin() - spacing.getWidth());

                SizeF v = new SizeF(_w, _h);

                SizeF temp = measureTextLines(g, s, v);

                int width = RenderUtils.ceil(s.getLeftMargin() + spacing.getWidth() + temp.getWidth());
                int maximumWidth = s.getLegend().getRequestedWidth();

                v = measureTextBlock(g, s, v);

                // Full width of a single row: one bullet per item plus all text widths, rounded
                // up.
                int itemsPerRow = RenderUtils.ceil(spacing.getWidth() * s.getItems().getItemCount() + v.getWidth());

                if (useMaximumSpace) {
                    if (itemsPerRow > maximumWidth) {
                        // Vertical layout is chosen only when the row is wider than the requested
                        // width and the requested width is below one and a half columns. A column
                        // 100 wide with 140 requested qualifies, since 140 < 150.
                        if (maximumWidth < 3 * width / 2) {
                            // horizontal is the best, but not enough space
                            s.setVerticalLayout(true);
                        }
                    }
                }

            }
            int leftMarginValue = s.getLeftMargin();
            int verticalMarginValue = s.getPadding();
            s.getLegend().getChart().getSeriesCollection();
            int k = s.getItems().getItemCount();

            // Same code test as measureListArea: codes other than 0 and 5, and code 3 when
            // vertical, are laid out as one column.
            if (s.getPosition() != 5 && s.getPosition() != 0
                    && (s.getPosition() != 3 || s.isVerticalLayout())) {
                s.setColumnLayout(true);
                int templatePadding = 10;
                // The column may use the chart area height minus 20 and a third of the chart
                // width.
                int _h = s.getLegend().getChart().getChartArea().getHeight() - 2 * templatePadding;
                int _w = s.getLegend().getChart().getWidth() / 3;

                int Wi = RenderUtils.floor(_w - leftMarginValue - spacing.getWidth());

                SizeF v = new SizeF(Wi, _h);
                v = measureTextLines(g, s, v);

                int widthOfFirstColumn = RenderUtils.ceil(leftMarginValue + spacing.getWidth() + v.getWidth());
                // Each item takes its text height plus padding, plus one left margin for the whole
                // column. 4 items of height 15 with padding 3 and margin 5 give ceil(5 + 72) = 77.
                int heightOfFirstColumn = RenderUtils.ceil(leftMarginValue + k * (v.getHeight() + verticalMarginValue));

                // Both sides are clamped to the limits computed above.
                if (widthOfFirstColumn > _w) {
                    widthOfFirstColumn = _w;
                }
                if (heightOfFirstColumn > _h) {
                    heightOfFirstColumn = _h;
                }

                return new Size(widthOfFirstColumn, heightOfFirstColumn);
            } else {
                // Row or grid layout may use the chart width minus 20 and half the chart area
                // height minus 10.
                SizeF s1 = new SizeF(s.getLegend().getChart().getWidth() - 20, s.getLegend().getChart().getChartArea().getHeight() / 2 - 10);

                SizeF v = measureTextLines(g, s, s1);

                int widthOfFirstColumn = RenderUtils.ceil(spacing.getWidth() + v.getWidth());
                // Width left for columns after the left margin.
                int Wi = RenderUtils.toInt(s1.getWidth()) - leftMarginValue;

                // columns that fit next to each other
                int linesEveryColumn = Wi / widthOfFirstColumn;
                // At least one column is used, so the divisions below never divide by zero.
                if (linesEveryColumn == 0) {
                    linesEveryColumn = 1;
                }

                SizeF vSize = measureTextBlock(g, s, s1);

                int widthNeed = RenderUtils.ceil(spacing.getWidth() * k + vSize.getWidth());
                int H;

                // A single row clears the column flag, and its width adds the margin, every bullet
                // and text, and the padding once.
                if (widthNeed <= Wi) {
                    s.setColumnLayout(false);
                    widthOfFirstColumn = leftMarginValue + widthNeed + verticalMarginValue;
                    H = RenderUtils.ceil(vSize.getHeight() + 2 * leftMarginValue);
                } else {
                    // With several columns per row the column flag is cleared. When only one
                    // column fits, the flag keeps the value it already had.
                    if (linesEveryColumn > 1) {
                        s.setColumnLayout(false);
                    }
                    widthOfFirstColumn = leftMarginValue + linesEveryColumn * widthOfFirstColumn + verticalMarginValue;
                    // Each grid row is as tall as the tallest text, rounded up, plus padding.
                    // Example: 7 items in 3 columns, text 14.3 high, padding 3, margin 5 give 3
                    // rows of 18 plus 10 = 64.
                    H = RenderUtils.ceil(((float) k / linesEveryColumn)) * (RenderUtils.ceil(v.getHeight()) + verticalMarginValue) + 2 * leftMarginValue;
                    int m = s.getLegend().getChart().getChartArea().getHeight() / 2 - 10;
                    // Same row-by-row trimming as in measureListArea, with rows of rounded text
                    // height plus padding.
                    if (H > m) {
                        int currY = 0;
                        int currentColumn = 0;
                        while (currY <= m && currentColumn <= k) {
                            currY = RenderUtils.ceil(((float) currentColumn / linesEveryColumn))
                                    * (RenderUtils.ceil(v.getHeight()) + verticalMarginValue) + 2 * leftMarginValue;
                            currentColumn += linesEveryColumn;
                        }
                        // An overflowing grid loses its last row. When every item was counted, the
                        // last computed height is used as it is.
                        if ((currentColumn < k) && (currY != m)) {
                            if (currY > m) {
                                H = currY - ((RenderUtils.ceil(v.getHeight()) + verticalMarginValue));
                            }
                        } else {
                            H = currY;
                        }
                    }
                }
                // The height never exceeds the chart area height minus 20.
                if (H > s.getLegend().getChart().getChartArea().getHeight() - 20) {
                    H = s.getLegend().getChart().getChartArea().getHeight() - 20;
                }
                return new Size(widthOfFirstColumn, H);
            }
        }
    }

    /**
     * Returns the summed width and the largest height of all visible item texts, each measured
     * within size. It gives the space one row of items would take.
     */
    static SizeF measureTextBlock(RenderContext2 g, LayoutContext s, SizeF size) throws Exception {
        SizeF v1;

        ChartContext2 chart = s.getLegend().getChart();
        ItemList2 list = s.getItems();
        SizeF vSize = new SizeF(0, 0);

        int verticalMargin;
        FontMetrics fixedSizeFontMetrics;

        verticalMargin = s.getPadding();
        String str;
        for (int i = 0; i < list.getCount(); i++) {
            str = list.getItem(i).getText();
            // Hidden items add neither width nor height.
            if (list.getItem(i).isHidden())
                continue;

            v1 = RenderUtils.measureString(g, chart.getRenderSettings(), str, list.getItem(i).getFont(), size);

            // Each text is widened by the padding on both sides. Widths 40 and 60 with padding 3
            // sum to 46 + 66 = 112.
            v1.setWidth(v1.getWidth() + 2 * verticalMargin);
            // Plot style 2 widens small-font texts in proportion to their length. 25 characters at
            // size 10 with padding 4 add 25 / 25 * 4 = 4, and at size 6 they add 20.
            if (chart.getPlotOptions().getStyle() == 2 && list.getItem(i).getFont().getSize() <= 10) {
                if (list.getItem(i).getFont().getSize() <= 6)
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 5f) * verticalMargin)));
                else if (list.getItem(i).getFont().getSize() <= 8)
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 10f) * verticalMargin)));
                else if (list.getItem(i).getFont().getSize() <= 10) {
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 25f) * verticalMargin)));
                }
            }
            fixedSizeFontMetrics = RenderUtils.getMeasuringGraphics().getFontMetrics(list.getItem(i).getFont().toAwtFont());
            // The font's leading, taken from AWT font metrics for the item font, is subtracted
            // from the measured height.
            v1.setHeight(v1.getHeight() - fixedSizeFontMetrics.getLeading());
            // Widths add up while the height keeps the maximum, because the texts are meant to sit
            // side by side.
            vSize.setWidth(vSize.getWidth() + v1.getWidth());
            if (vSize.getHeight() < v1.getHeight())
                vSize.setHeight(v1.getHeight());
        }
        return vSize;
    }

    /**
     * Bullet size used for spacing: the context's bullet size when the items carry one, otherwise
     * the symbol width by one legend line height.
     */
    static SizeF getItemSpacing(RenderContext2 g, LayoutContext s) {
        SizeF spacing;
        if (s.getItems().hasBulletSize()) {
            spacing = s.getBulletSize();
        } else {
            spacing = new SizeF(s.getSymbolWidth(), s.getLegend().getLineHeight());
        }

        return spacing;
    }

    /**
     * Same measurement and widening as measureTextBlock, but it keeps the largest width instead of
     * the sum. The result is the size of the widest and tallest single item, used as a grid cell.
     */
    static SizeF measureTextLines(RenderContext2 g, LayoutContext s, SizeF size) throws Exception {
        SizeF v1;
        ChartContext2 chart = s.getChart();
        ItemList2 list = s.getItems();
        SizeF vSize = new SizeF(0, 0);
        int verticalMargin = s.getPadding();

        ListItem tm;
        FontMetrics fixedSizeFontMetrics;

        for (int i = 0; i < list.getCount(); i++) {
            tm = list.getItem(i);
            if (tm.isHidden())
                continue;

            String str = tm.getText();
            v1 = RenderUtils.measureString(g, chart.getRenderSettings(), tm.getText(), list.getItem(i).getFont(), size);
            v1.setWidth(v1.getWidth() + 2 * verticalMargin);
            if (chart.getPlotOptions().getStyle() == 2 && list.getItem(i).getFont().getSize() <= 10) {
                if (list.getItem(i).getFont().getSize() <= 6)
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 5f) * verticalMargin)));
                else if (list.getItem(i).getFont().getSize() <= 8)
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 10f) * verticalMargin)));
                else if (list.getItem(i).getFont().getSize() <= 10) {
                    v1.setWidth(v1.getWidth() + ((float) ((str.length() / 25f) * verticalMargin)));
                }
            }

            fixedSizeFontMetrics = RenderUtils.getMeasuringGraphics().getFontMetrics(list.getItem(i).getFont().toAwtFont());
            v1.setHeight(v1.getHeight() - fixedSizeFontMetrics.getLeading());

            // Width and height maxima are tracked separately and may come from different items.
            if (vSize.getWidth() < v1.getWidth())
                vSize.setWidth(v1.getWidth());
            if (vSize.getHeight() < v1.getHeight())
                vSize.setHeight(v1.getHeight());
        }
        return vSize;
    }

    /**
     * Paints the general legend. It fills and outlines the background, lays out the visible items
     * in one row or a grid like drawList, shifts raised or lowered texts, then draws each item's
     * bullet through drawItemBullet and its text.
     */
    static void renderList(RenderContext2 r, LayoutContext s, boolean showText, boolean showMarker, ChartSeries series) throws Exception {
        s.getLegend().prepare();

        Pen samplePen;

        // Works on a copy built from the item area's coordinates, so the centering below moves
        // only the drawn area.
        PlotArea area = new PlotArea(s.getLegend().itemArea.getX(), s.getLegend().itemArea.getY(), s.getLegend().itemArea.getWidth(), s.getLegend().itemArea.getHeight());

        ChartContext2 chart = s.getChart();

        // A legend that is auto-laid-out and fixed in neither direction is centered inside its
        // requested size. Requested width 300 on an item area 260 wide moves it right by 20.
        if (!s.getLegend().isFixedWidth() && !s.getLegend().isFixedHeight() && s.getLegend().isAutoLayout()) {
            int settingsWidth = s.getLegend().getRequestedWidth();
            int settingsHeight = s.getLegend().getRequestedHeight();

            if (settingsWidth > s.getLegend().itemArea.getWidth())
                area.setX(area.getX() + ((settingsWidth - s.getLegend().itemArea.getWidth()) / 2));

            if (settingsHeight > s.getLegend().itemArea.getHeight())
                area.setY(area.getY() + ((settingsHeight - s.getLegend().itemArea.getHeight()) / 2));
        }

        // getVisibleItems returns the items in draw order, filtered by the text and marker
        // switches, and its size drives the layout.
        ArrayList tms = s.getItems().getVisibleItems(s.getItemOrder(), showText, showMarker);  // tms now contains the list to be drawn in order.
        ListItem tm;
        int k = tms.size();

        // Fill the legend area and draw its border
        if ( !s.getLegend().isTransparent() )
        {
            // The background brush is built for this area and disposed even when filling fails. A
            // transparent legend skips both fill and border.
            samplePen = BrushFactory2.createBrush(s.getLegend().getArea(), BoundsCalculator.toRectangleF(area));
            try {
                r.fillArea(samplePen, area);
            } finally {
                if (samplePen != null) samplePen.dispose();
            }

            if (s.getLegend().getBorder().isDrawn()) {
                ShapeRenderer2.drawAreaBorder(r, area, s.getLegend().getBorder());
            }
        }

        float boundingSize = chart.getHeight() / 3.0f;

        SizeF size = getItemSpacing(r, s);
        int itemsPerColumn;
        int leftMargin = s.getLeftMargin(), verticalMargin = s.getPadding();

        float itemMinimumWidth = s.getMinItemWidth(), itemMinimumHeight = s.getMinItemHeight();
        int lines = 1;

        int width = area.getWidth();
        int height = area.getHeight();
        float itemWidth = 0, itemHeight = 0;
        SizeF itemSize = SizeF.getEmpty();
        int columnSize = 0;
        SizeF v = SizeF.getEmpty();

        SizeF temp = measureTextBlock(r, s, new SizeF(chart.getWidth(), chart.getHeight()));
        // Total width of bullets and texts for a single row, in pixels despite the name.
        int itemsPerRow = (int) (size.getWidth() * k + temp.getWidth());
        int linesEveryColumn = 0;

        int list_index;

        // can we try putting all the items on a single line?
        boolean isSingleLine = false;
        // Same one-row test and spare-space split as drawList, using the number of visible items.
        if (itemsPerRow <= width - leftMargin) {  // yes
            // calculate layout of items
            linesEveryColumn = k;
            itemsPerColumn = 1;
            itemWidth = (float) (width - leftMargin - itemsPerRow) / linesEveryColumn;
            itemHeight = (float) (height - s.getItemHeight() * itemsPerColumn) / itemsPerColumn;
            isSingleLine = true;
        } else { // no, lay the items out in columns
            width = area.getWidth() - leftMargin;
            v = new SizeF(width - (int) size.getWidth(), boundingSize);

            itemSize = measureTextLines(r, s, v);
            columnSize = (int) (size.getWidth() + itemSize.getWidth());

            // columns per row
            linesEveryColumn = columnSize == 0 ? 1 : RenderUtils.floor(((float) width / columnSize));
            if (linesEveryColumn < 1) {  // must be at least one column
                linesEveryColumn = 1;
            }
            // Rows needed, rounded up. The following block reduces the column count when there are
            // fewer rows than columns, as in drawList.
            itemsPerColumn = RenderUtils.ceil(((float) k / linesEveryColumn));
            if (itemsPerColumn > 1) {
                if (linesEveryColumn > itemsPerColumn) {
                    int columnSize2 = (int) Math.ceil((float) k / itemsPerColumn);
                    if (columnSize2 < linesEveryColumn) {
                        linesEveryColumn = columnSize2;
                    }
                }
            }

            // Spare width per column. It is clamped to 0 below whether one row or a grid was
            // chosen.
            itemWidth = (float) (width - columnSize * linesEveryColumn) / linesEveryColumn;
            itemHeight = (height - itemSize.getHeight() * itemsPerColumn) / itemsPerColumn;
            lines = RenderUtils.ceil(itemSize.getHeight() / s.getLegend().getLineHeight());
        }

        if (itemWidth < 0) {
            itemWidth = 0;
        }

        // Minimum row gap: the minimum item height for multi-line items, and the value from
        // getMinItemWidth for single-line ones.
        if (lines > 1)
        {
            if (itemHeight < itemMinimumHeight) itemHeight = itemMinimumHeight;
        } else if (itemHeight < itemMinimumWidth) itemHeight = itemMinimumWidth;

        float x = area.getX(), y = area.getY();
        // Starts after the left margin plus half the spare width, and half the spare height down.
        x = x + leftMargin + itemWidth / 2;
        y += Math.abs(itemHeight) / 2;

        RectangleF rc;
        String str;
        // The clip is limited to the drawn area between saveState and restoreState.
        GraphicsState save = r.saveState();
        r.resetClip();

        r.setClip(area);

        TextFormat fmt = new TextFormat(TextFormat.getDefault());

        PointF p;

        for (list_index = 0; list_index < tms.size(); list_index++) {
            tm = (ListItem) tms.get(list_index);

            if (y > area.getBottom()) break; //Legend point is below chart area bottom

            RectangleF bullet = new RectangleF(x, y, size.getWidth(), size.getHeight());
            // The bullet rectangle's top-left corner is the current position, and its size is the
            // item spacing.
            drawItemBullet(r, s, bullet, tm);

            str = tm.getText();

            // Text starts right of the bullet plus the padding, at the bullet's top.
            p = new PointF(x + size.getWidth() + verticalMargin, y);
            // shift the text when it is raised or lowered against the bullet font
            if (tm.getBaseline().isRaised() || tm.getBaseline().isLowered()) {
                Font2 bulletFont = tm.getSymbolFont();
                // Sizes come from the bullet font's family metrics scaled by its pixel size, which
                // is rounded up: ascent, descent and line spacing are each divided by the em
                // height.
                float bulletFontSize = (float) Math.ceil(r.getFontSizeConverter().getPixelSize(bulletFont));
                float bulletFontTopPadding = bulletFontSize * bulletFont.getFamily().getCellAscent(bulletFont.getStyle()) / bulletFont.getFamily().getEmHeight(bulletFont.getStyle());
                float bulletFontBottomPadding = bulletFontSize * bulletFont.getFamily().getCellDescent(bulletFont.getStyle()) / bulletFont.getFamily().getEmHeight(bulletFont.getStyle());
                float bulletFontHeight = bulletFontSize * bulletFont.getFamily().getLineSpacing(bulletFont.getStyle()) / bulletFont.getFamily().getEmHeight(bulletFont.getStyle());
                float bulletHeight = bulletFontHeight - bulletFontTopPadding - bulletFontBottomPadding;

                // Example: a 16 px bullet font whose ascent is 0.75 em and whose line spacing is 1
                // em gives a top padding of 12 and a height of 16, so y_bullet = y + 12.
                float y_bullet = p.getY() - (bulletFontHeight - bulletFontSize) / 2 + bulletFontTopPadding;

                Font2 font2 = tm.getFont();
                float font2Size = (float) Math.ceil(r.getFontSizeConverter().getPixelSize(font2));
                // Here the top value is computed from the cell descent and the bottom value from
                // the cell ascent. Only the ascent-based value feeds the result.
                float font2TopPadding = font2Size * font2.getFamily().getCellDescent(font2.getStyle()) / font2.getFamily().getEmHeight(font2.getStyle());
                float font2BottomPadding = font2Size * font2.getFamily().getCellAscent(font2.getStyle()) / font2.getFamily().getEmHeight(font2.getStyle());
                float font2Height = font2Size * font2.getFamily().getLineSpacing(font2.getStyle()) / font2.getFamily().getEmHeight(font2.getStyle());
                float font2Baseline = font2Height - font2TopPadding - font2BottomPadding;

                // The shift is a percentage of the bullet font's pixel size. 30 percent of 16
                // gives 4.8.
                float adjust = (float) (tm.getBaseline().getShiftPercent() / 100.0 * bulletFontSize);

                // Continuing the example with a 12 px item font whose ascent is 0.75 em: y_font2 =
                // y + 12 - 9 - 1 - 4.8 = y - 2.8. A larger positive shift gives a smaller y.
                float y_font2 = y_bullet - font2BottomPadding - 1 - adjust;
                p.setY(y_font2);
            }

            // One-row mode advances x exactly as drawList does, measuring with the legend font and
            // adding the style 2 extras for fonts of size 8 or less.
            if (isSingleLine) {
                r.drawString(str, tm.getFont(), new ColorFill(tm.getColor()), p.getX(), p.getY(), fmt);

                Size z1 = area.getSize();
                if (z1.getHeight() < s.getLegend().getLineHeight()) {
                    z1.setHeight(RenderUtils.toInt(s.getLegend().getLineHeight() + 1));
                }
                SizeF actual = RenderUtils.measureString(r, chart.getRenderSettings(),
                        str, s.getLegend().getFont(), BoundsCalculator.toSizeF(z1)
                );

                x += size.getWidth() + actual.getWidth() + verticalMargin * 2;
                if (chart.getPlotOptions().getStyle() == 2 && tm.getFont().getSize() <= 8) {
                    if (tm.getFont().getSize() <= 6)
                        x += ((float) ((str.length() / 5f) * verticalMargin));
                    else if (tm.getFont().getSize() <= 8)
                        x += ((float) ((str.length() / 10f) * verticalMargin));
                }
                x += itemWidth;
            } else {
                // Grid text is wrapped inside a cell of the measured bounds, with only the width
                // rounded up.
                rc = new RectangleF(p.getX(), p.getY(), RenderUtils.ceil(v.getWidth()), v.getHeight());
                r.drawStringInRectangle(str, tm.getFont(), new ColorFill(tm.getColor()), rc, fmt);

                x = x + columnSize + itemWidth;
                // After each full row of linesEveryColumn items, x returns to the first column and
                // y moves down by one cell height plus the spare row height.
                if ((list_index + 1) % linesEveryColumn == 0) {
                    x = area.getX() + leftMargin + itemWidth / 2;
                    y = y + itemSize.getHeight() + itemHeight;
                }
            }
        }
        // Restores the clip and other graphics state saved before the loop.
        r.restoreState(save);
    }


    /**
     * Render item bullet
     *
     * @param r             rendering context
     * @param s             layout context
     * @param bulletRect    rectangle containing the bullet
     * @param listItem      item to draw bullet for
     */
    static void drawItemBullet(RenderContext2 r, LayoutContext s, RectangleF bulletRect, ListItem listItem) throws Exception {
        // Kind 2 draws a horizontal stroke through the bullet's middle using the source's line
        // settings. Kind 1 draws a series bullet, and any other kind draws nothing.
        if (listItem.getKind() == 2) {
            ShapeRenderer2.drawLineBetween(r, new PointF(bulletRect.getX(), bulletRect.getY() + bulletRect.getHeight() / 2),
                    new PointF(bulletRect.getRight(), bulletRect.getY() + bulletRect.getHeight() / 2), listItem.getSource().getLine());
        } else if (listItem.getKind() == 1) {
            ChartSeries series = listItem.getSeries();
            // Area series get a square of the symbol width, centered vertically, filled with a
            // brush built for it and outlined. Both paint objects are disposed in finally blocks.
            if (series.isAreaType()) {
                float markerSize = s.getSymbolWidth();
                RectangleF markerRectangle = new RectangleF(bulletRect.getX(),
                        bulletRect.getY() + ((bulletRect.getHeight() - markerSize) / 2), markerSize, markerSize);
                Pen fill = BrushFactory2.createBrush(series.getArea(), markerRectangle);
                try {
                    r.fillRectangleF(fill, markerRectangle);
                } finally {
                    if (fill != null) fill.dispose();
                }
                BrushStyle fillBrush = ShapeRenderer2.createPen(series.getBorder());
                try {
                    r.drawRectangleF(fillBrush, markerRectangle);
                } finally {
                    if (fillBrush != null) fillBrush.dispose();
                }
            } else if (series.isLineType()) {
                // Line series draw the line only when the border is visible. The marker below is
                // drawn independently of the line unless its style is 1.
                if (series.getBorder().isVisible()) {
                    ShapeRenderer2.drawLine(r, bulletRect.getX(), bulletRect.getY() + bulletRect.getHeight() / 2,
                            bulletRect.getX() + bulletRect.getWidth(), bulletRect.getY() + bulletRect.getHeight() / 2, series.getBorder());
                }
                if (series.getMarker().getStyle() != 1) {
                    float radius;
                    float cx = bulletRect.getX() + bulletRect.getWidth() / 2;
                    float cy = bulletRect.getY() + bulletRect.getHeight() / 2;

                    // Same radius rule as drawItemMarker. The radius is passed to drawBulletShape
                    // and not stored in the marker.
                    if (series.getMarker().getSize() == 0) {
                        radius = bulletRect.getHeight() * markerScale;
                    } else {
                        int size = (int) ((series.getSymbolSize().getHeight()) * 72 / r.getDpi());
                        if (size <= bulletRect.getHeight() * markerScale) {
                            radius = series.getMarker().getSize();
                        }
                        else {
                            float percent = (float) size / series.getParentChart().getLegend().getReferenceSize();
                            if (percent > 1)
                                percent = 1;
                            radius = (int) ((bulletRect.getHeight() * markerScale) * (1 + percent) * r.getDpi() / 72 + 0.5);
                        }
                    }
                    drawBulletShape(r, cx, cy, series.getMarker(), radius, true);
                }
            } else {
                // Any other series gets a bar as wide as the bullet and as tall as the symbol
                // width, centered vertically, painted with the series area and border.
                float markerSize = bulletRect.getWidth();
                float lineHeight = s.getSymbolWidth();

                RectangleF markerRectangle = RenderUtils.normalize(new RectangleF(bulletRect.getX(),
                        bulletRect.getY() + bulletRect.getHeight() / 2 - lineHeight / 2, markerSize, lineHeight));
                BrushFactory2.fillRectangle(r, markerRectangle, series.getArea());
                ShapeRenderer2.drawBorder(r, markerRectangle, series.getBorder());
            }
        }
    }
}
