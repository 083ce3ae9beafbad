/*
 * Lays out and draws a table-like label area under a category axis. It has a row of category
 * labels across equal-width columns, optional stacked rows for hierarchical category levels, and
 * one row per visible series holding a bullet, the series name and each point's formatted value,
 * cut down to fit its cell. render does the drawing, with drawLevels, measureLevel and drawTicks
 * handling the level rows. measureAxis and measureAxisHeight compute the sizes the area needs, and
 * measureAxisHeight stores the category label height through state.setIndex. When smoothing is
 * enabled, render switches the graphics to smoothing mode 4 and restores the saved state at the
 * end.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.StringBuilderUtil;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.StringHelper;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.Brush;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.Font;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.LabelSize;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.PointF;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.Rectangle;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.RectangleF;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.Size;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.SolidBrush;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.StringFormat;
import com.belvovio.metadata.internal.core.charts.shapes.drawing.common.primitives.state.GraphicsState;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the category axis label area: the category labels, the hierarchical
 * category levels, and for every series its bullet, its name and the values
 * of its data points.
 */
final class AxisLabelRenderer {

    /**
     * Draws the whole label area: borders, grid lines, category labels,
     * category levels, and the per-series bullets, names and values.
     */
    static void render(ShapeOwner shapeOwner, RenderState state, int x, int y, int width,
                       boolean visible, boolean multi) throws Exception {
        // Both visibility checks return before any graphics state is saved, so nothing needs
        // restoring on these early exits.
        if (!state.getOwner().isVisible()) {
            return;
        }
        if (state.getOwner().getAxisOptions().isHidden()) {
            return;
        }

        // Integer arithmetic throughout: a measured width of 6 with scale factor 100 gives 600 /
        // 300 = 2, while width 5 gives 500 / 300 = 1 after truncation. measureAxisHeight uses the
        // same formula, so both agree on this spacing.
        int labelHeight = TextMeasurer2.measureString(shapeOwner, "a", state.getCachedFont()).getWidth()
                * state.getOwner().getAxis().getTextProperties().getScaleFactor() / 300;

        ChartContext2 owner = state.getOwner();
        GraphicsState currentState = null;
        boolean restoreState = false;
        // The state is saved only when the mode actually has to change, and restoreState records
        // that so the restore at the end runs only after a matching save.
        if (owner.getChart().getRenderOptions().isSmoothingEnabled() && owner.getGraphics().getSmoothingMode() != 4) {
            currentState = owner.getGraphics().save();
            restoreState = true;
            owner.getGraphics().setSmoothingMode(4, false);
        }

        owner.prepareLayout();

        boolean reverse = state.getOwner().getAxis().isReversed();
        Size colorMap = state.getColorMap();
        // The background spans the full area height, depth plus the series rows. The series
        // rectangle starts depth lower and extends colorMap width to the left for the names.
        // Example: x=100, width=400, colorMap 80x60, depth 30 gives a background from 100 to 500
        // with height 90, and a series rectangle from 20 to 500 starting at y+30 with height 60.
        int palettePadding = state.getDepth() + colorMap.getHeight();

        LabelSize maxNameSize = SeriesLinePainter.measureBullet(shapeOwner, owner.getMarkerStyle());

        ArrayList<ListItem> labels = state.getChildren().getVisibleItems(true, visible, multi);

        Rectangle backgroundRect = new Rectangle(x, y, width, palettePadding);
        Rectangle axisLegendRect = new Rectangle(x - colorMap.getWidth(), y + state.getDepth(),
                width + colorMap.getWidth(), colorMap.getHeight());

        if (state.isEnabledD()) {
            ShapeRenderer.drawRectangle(shapeOwner, backgroundRect, state.getRenderer());
            ShapeRenderer.drawRectangle(shapeOwner, axisLegendRect, state.getRenderer());
        }

        // Each visible series gets an equal share of the colorMap height, for example 60 / 3 = 20.
        // With no visible items the row loops below do not run.
        float paletteLabelHeight = ((float) colorMap.getHeight()) / labels.size();

        if (state.isEnabledC()) {
            // horizontal lines between the series rows
            for (int i = 1; i < labels.size(); i++) {
                // Starting at 1 draws only the interior separators, because the outer edges come
                // from the rectangle borders above.
                ShapeRenderer.drawLine(shapeOwner, axisLegendRect.getLeft(),
                        axisLegendRect.getTop() + i * paletteLabelHeight,
                        axisLegendRect.getRight(),
                        axisLegendRect.getTop() + i * paletteLabelHeight,
                        state.getRenderer());
            }
        }

        // draw category labels
        int count = (state.getOwner().getSeriesCollection().getCategoryCount());
        Font cachedFont = state.getCachedFont();
        Brush scatterPen = new SolidBrush(state.getTheme());

        // Equal column width per category, for example 400 / 8 = 50. With zero categories both
        // column loops are skipped.
        float delta = (float)width / count;

        ChartAxis axis = state.getOwner().getAxis();
        ScaleModel models = state.getOwner().getSeriesCollection().getCategories();
        ArrayList<CategoryPoint> categoryPoints = state.getOwner().getSeriesCollection().getCategoryPoints();
        ArrayList<CategoryPoint>[] levelCategoryPoints = state.getOwner().getSeriesCollection().getCategoryLevels();
        axis.prepareTickLabels();

        for (int i = 0; i < count; i++) {
            // Vertical line at the left edge of each category column, spanning the label area
            // height.
            if (state.isEnabledB()) {
                ShapeRenderer.drawLine(shapeOwner, x + delta * i, backgroundRect.getTop(), x + delta * i,
                        backgroundRect.getTop() + state.getLabelAreaHeight(), state.getRenderer());
            }

            int modelIndex = i;
            if (reverse) {
                // Reversed axes read categories from the end: with 8 categories, column 0 shows
                // category 7.
                modelIndex = count - i - 1;
            }

            String name = "";
            // The flat category models are used only when no category levels exist. Otherwise the
            // label comes from the leaf category points, and an index beyond the available entries
            // leaves the label empty.
            if (modelIndex < models.getCount()
                    && state.getOwner().getSeriesCollection().getCategoryLevels() == null) {
                HierarchyNode category = models.get(modelIndex);
                name = LabelHelper.formatValue(state.getOwner().getFormatContext(), category.getValue(),
                        category.getNumberFormat(), category.isSourceLinked(), state.getOwner().getLocale());
            } else if (modelIndex < categoryPoints.size()) {
                CategoryPoint category = categoryPoints.get(modelIndex);
                name = LabelHelper.formatValue(state.getOwner().getFormatContext(), category.getValue(),
                        category.getNumberFormat(), category.isSourceLinked(), state.getOwner().getLocale());
            }

            // The text box starts labelHeight below y so the label sits under that spacing inside
            // its column.
            RectangleF drawingPaletteRect = new RectangleF(x + i * delta, y + labelHeight, delta,
                    state.getLabelAreaHeight() - labelHeight);
            StringFormat format = new StringFormat(StringFormat.getGenericDefault());
            format.setAlignment(0);
            format.setLineAlignment(1);

            shapeOwner.drawString(name, cachedFont, scatterPen, drawingPaletteRect, format);
        }

        // Level rows are drawn only when there is at least one level and at least one category
        // point. The next lines read levelCategoryPoints[0].get(0), so the first level must hold
        // at least one point.
        if (levelCategoryPoints != null && levelCategoryPoints.length > 0 && state.getOwner()
                .getSeriesCollection()
                .getCategoryPoints()
                .size() > 0) {
            ChartAxis xaxis = state.getOwner().getAxis();
            float levelHeight = labelHeight;
            float names = (levelCategoryPoints.length + 1) * levelHeight;
            CategoryPoint point = levelCategoryPoints[0].get(0);
            String tmpName = LabelHelper.formatValue(state.getOwner().getFormatContext(), point.getValue(),
                    point.getNumberFormat(), point.isSourceLinked(), state.getOwner().getLocale());
            TextMeasurer2.measureString(state.getOwner().getGraphics(), tmpName, 0, cachedFont,
                    new Size(width, state.getDepth()), 1, 1, state.getOwner().getTextOptions());

            float levelsY = axisLegendRect.getTop();
            float levelsX;
            // On a reversed axis the levels start from the right edge because drawLevels then
            // steps leftward.
            if (!reverse) {
                levelsX = backgroundRect.getLeft();
            } else {
                levelsX = backgroundRect.getRight();
            }

            // minor=false makes drawLevels stack the rows upward from the top of the series
            // rectangle, with tick and boundary lines running from y down to each row.
            drawLevels(shapeOwner, levelCategoryPoints, levelsX, levelsY, levelHeight, false, xaxis, delta,
                    state, 1, y, backgroundRect, false);
        }

        // draw each series label and value
        for (int i = 0; i < labels.size(); i++) {
            ListItem group = labels.get(i);
            Series series = group.getSeries();

            float top = axisLegendRect.getTop() + i * paletteLabelHeight;
            float offset = 0f;

            // The bullet sits bulletGap in from the left of the series rectangle, and offset
            // pushes the name past the bullet width plus the gap.
            if (state.isEnabledA()) {
                RectangleF bulletRect = new RectangleF(axisLegendRect.getLeft() + SeriesLinePainter.bulletGap, top,
                        maxNameSize.getWidth(), paletteLabelHeight);

                SeriesLinePainter.drawBullet(shapeOwner, state.getOwner().getMarkerStyle(), bulletRect, group);

                offset = maxNameSize.getWidth() + SeriesLinePainter.bulletGap;
            }

            // draw name
            String name = series.getName();
            LabelSize nameSize = TextMeasurer2.measureStringF(shapeOwner, name, cachedFont);
            // The name is centred vertically in its row: with a row height of 20 and a name height
            // of 12 it is drawn at top + 4.
            shapeOwner.drawString(name, cachedFont, scatterPen,
                    new PointF(x - colorMap.getWidth() + offset,
                                    top + paletteLabelHeight / 2.0f - nameSize.getHeight() / 2.0f));

            // for each x category draw value
            for (int j = 0; j < count; j++) {
                // Separators sit at the right edge of column j and skip the last column, whose
                // right edge is the rectangle border.
                if (state.isEnabledB() && j < count - 1) {
                    ShapeRenderer.drawLine(shapeOwner, x + (j + 1) * delta, top, x + (j + 1) * delta,
                            top + paletteLabelHeight, state.getRenderer());
                }

                // A series with fewer points than categories leaves its trailing cells empty.
                if (j > series.getPoints().getCount() - 1) {
                    continue;
                }

                int modelIndex = j;
                if (reverse) {
                    // Reversal here uses the series' own point count, not the category count: with
                    // 5 points, column 0 shows point 4.
                    modelIndex = series.getPoints().getCount() - j - 1;
                }

                SeriesPoint modelPoint = series.getPoints().add(modelIndex);

                // Blank points and points whose raw value reads "#N/A" leave their cell empty.
                if (modelPoint.isBlank() || (modelPoint.getRawValue() != null
                        && StringBuilderUtil.asString(modelPoint.getRawValue()).equals("#N/A"))) {
                    continue;
                }

                String format;
                format = modelPoint.getNumberFormat();
                boolean source = modelPoint.isSourceLinked();
                String value = LabelHelper.formatValue(state.getOwner().getFormatContext(),
                        modelPoint.getNumericValue(), format, source, state.getOwner().getLocale());

                LabelSize sizeStart = TextMeasurer2.measureStringF(shapeOwner, value, cachedFont);
                float lpos = x + j * delta;
                float lwidth = delta;

                // shorten the value until it fits into the cell
                while (delta - labelHeight < sizeStart.getWidth() && value.length() > 0) {
                    value = value.substring(0,0 + (value.length() - 1));
                    if (!StringHelper.isNullOrEmpty(value) && (value.charAt(value.length() - 1) == '.')) {
                        value = value.substring(0,0 + (value.length() - 1));
                    }

                    sizeStart = TextMeasurer2.measureStringF(shapeOwner, value, cachedFont);
                }

                // Centres the trimmed text in its cell: with a cell width of 50 and a text width
                // of 30 it starts at lpos + 10.
                float pos = lpos + ((lwidth / 2.0f) - sizeStart.getWidth() / 2.0f);
                float stringWidth = lwidth - (lwidth / 2.0f - sizeStart.getWidth() / 2.0f);

                shapeOwner.drawString(value, cachedFont, scatterPen, new PointF(
                        pos, (top + paletteLabelHeight / 2 - sizeStart.getHeight() / 2)),
                        new StringFormat(StringFormat.getGenericDefault()));
            }
        }

        if (scatterPen != null) {
            // The brush is disposed only after all category, name and value text has been drawn
            // with it.
            scatterPen.dispose();
        }

        if (owner.getChart().getRenderOptions().isSmoothingEnabled() && restoreState) {
            owner.getGraphics().restore(currentState);
        }
    }

    // Draws the rows of the category levels together with their separator ticks.
    private static void drawLevels(ShapeOwner shapeOwner, ArrayList<CategoryPoint>[] levels, float x, float y,
                                   float levelHeight, boolean minor, ChartAxis axis, double step, RenderState state,
                                   int flags, float minY, Rectangle area, boolean drawAxis) throws Exception {
        // Each category is centred over a span of leaf count times step and advances xPos by that
        // span. Each level row then moves by levelHeight plus that level's tallest label.
        ChartContext2 owner = state.getOwner();

        int start = 0;
        float yPos = y;
        // Every label is measured within one column width and half the area height.
        LabelSize categoryMaxSize = new LabelSize((float) step, area.getHeight() / 2.0f);

        for (int level = 0; level < levels.length; level++) {
            List categoryLevel = levels[level];

            // One shared size per level, the widest and tallest of its labels, keeps all boxes in
            // a row aligned. start stays 0 and is passed as the index argument.
            Size maxSize = measureLevel(shapeOwner, categoryLevel, start, state, categoryMaxSize);
            float xPos = x;
            for (int i = 0; i < categoryLevel.size(); i++) {
                CategoryPoint category = (CategoryPoint) categoryLevel.get(i);
                String name = LabelHelper.formatValue(owner.getFormatContext(), category.getValue(),
                        category.getNumberFormat(), category.isSourceLinked(), owner.getLocale());

                // Example: a category with 3 leaves and step 50 spans 150, so its label box starts
                // at xPos + 75 - maxWidth / 2. On a reversed axis the span extends leftward
                // instead.
                float distance = (float) (CategoryIndex.getLeafCount(category) * step);
                float xX;
                if (!axis.isReversed()) {
                    xX = xPos + distance / 2 - maxSize.getWidth() / 2;
                } else {
                    xX = xPos - distance / 2 - maxSize.getWidth() / 2;
                }

                // When minor is false the label box ends at yPos, so it sits above the row line.
                // When minor is true it starts at yPos.
                float yy = minor ? yPos : yPos -  maxSize.getHeight();

                CategoryIndex.drawLabel(shapeOwner, Rectangle.round(new RectangleF(xX, yy,
                        maxSize.getWidth(), maxSize.getHeight())), name, start, state.getCachedFont(),
                        state.getTheme(), 1, flags);

                // Boundary line at the leading edge of each category, from minY to the current
                // row.
                if (axis.getFormat().getTickMarks().isVisible()) {
                    ShapeRenderer.drawLine(shapeOwner, xPos, minY, xPos, yPos, state.getRenderer());
                }

                if (axis.getFormat().getTickMarks().isVisible()) {
                    float tempY = yPos;
                    // drawTicks draws child boundaries from minY to one level step beyond this
                    // row, in the stacking direction.
                    float tickEndY = minor
                                             ? yPos + (levelHeight + maxSize.getHeight())
                                             : yPos - (levelHeight + maxSize.getHeight());
                    drawTicks(shapeOwner, category.getChildren(), xPos, minY, tickEndY, minor, axis, step);
                }

                if (!axis.isReversed()) {
                    xPos += distance;
                } else {
                    xPos -= distance;
                }
            }

            // Closing boundary after the last category of the level.
            if (axis.getFormat().getTickMarks().isVisible()) {
                ShapeRenderer.drawLine(shapeOwner, xPos, minY, xPos, yPos, state.getRenderer());
            }

            if (minor) {
                yPos += levelHeight + maxSize.getHeight();
            } else {
                yPos -= levelHeight + maxSize.getHeight();
            }
        }
    }

    /**
     * Returns the largest width and the largest height over all labels of a level, each taken
     * independently, so they may come from different labels. Each label is measured within
     * categoryMaxSize. An empty level gives 0 x 0.
     */
    static Size measureLevel(ShapeOwner shapeOwner, List categoryLevel, int i, RenderState state,
                                        LabelSize categoryMaxSize) throws Exception {
        ChartContext2 owner = state.getOwner();
        Size maxSize = new Size(0, 0);
        for (int j = 0; j < categoryLevel.size(); j++) {
            CategoryPoint category = (CategoryPoint) categoryLevel.get(j);
            String str = LabelHelper.formatValue(owner.getFormatContext(), category.getValue(),
                    category.getNumberFormat(), category.isSourceLinked(), owner.getLocale());

            Size tmp = TextMeasurer2.measureString(shapeOwner, str, i, state.getCachedFont(),
                    categoryMaxSize, 1, 1, owner.getTextOptions());

            if (tmp.getWidth() > maxSize.getWidth()) {
                maxSize.setWidth(tmp.getWidth());
            }

            if (tmp.getHeight() > maxSize.getHeight()) {
                maxSize.setHeight(tmp.getHeight());
            }
        }

        return maxSize;
    }

    private static void drawTicks(ShapeOwner shapeOwner, ScaleModel models, float x, float y, float y2,
                                  boolean minor, ChartAxis axis, double step) {
        // Starts at the parent's leading edge and adds each child's span before drawing, so a line
        // marks the trailing edge of every child, the last one falling at the parent's end. These
        // lines use the axis line pen rather than the state renderer.
        float xx = x;
        for (int k = 0; k < models.getCount(); k++) {
            CategoryPoint category = (CategoryPoint) models.get(k);
            float distance2 = (float) (CategoryIndex.getLeafCount(category) * step);
            if (!axis.isReversed()) {
                xx += distance2;
            } else {
                xx -= distance2;
            }

            ShapeRenderer.drawLine(shapeOwner, xx, y, xx, y2, axis.getFormat().getLineSettings().getPen());
        }
    }

    /**
     * Width is the widest series name plus bullet width, gap and 1. Height is one row per data
     * series. Example: bullet 10, name 70.4 and gap 4 give (int) 80.4 + 4 + 1 = 85; a name height
     * of 12.6 gives (int) 13.1 + 2 = 15 per row, so 3 series need 45.
     */
    static Size measureAxis(ShapeOwner shapeOwner, RenderState state) throws Exception {
        int stringWidth;
        int stringHeight;
        LabelSize sizeF = measureMaxLabel(shapeOwner, state);

        if (state.isEnabledA()) {
            float markerH = SeriesLinePainter.measureBullet(shapeOwner, state.getOwner().getMarkerStyle())
                    .getWidth();
            stringWidth = (int)(markerH + sizeF.getWidth()) + SeriesLinePainter.bulletGap + 1;
        } else {
            stringWidth = (int)(sizeF.getWidth()) + 1;
            // With no measured name width, the gap alone keeps the width above 1.
            if (sizeF.getWidth() == 0) {
                stringWidth += SeriesLinePainter.bulletGap;
            }
        }

        // When no name height was measured, the height of "A" plus 1 and the gap sets the row
        // height.
        if (sizeF.getHeight() == 0) {
            stringHeight = (int)(shapeOwner.measureString("A", state.getCachedFont()).getHeight() + 0.5)
                    + 1 + SeriesLinePainter.bulletGap;
        } else {
            stringHeight = (int)(sizeF.getHeight() + 0.5) + 2;
        }

        // Width is capped by the owner's maximum label width, then kept at least 20 narrower than
        // the chart.
        if (stringWidth > state.getOwner().getMaxLabelWidth()) {
            stringWidth = state.getOwner().getMaxLabelWidth();
        }

        if (stringWidth > state.getOwner().getChart().getWidth() - 20) {
            stringWidth = state.getOwner().getChart().getWidth() - 20;
        }

        return new Size(stringWidth, stringHeight * (state.getOwner().getDataSeries().getCount()));
    }

    /**
     * Scans every series in the collection, keeping the maximum width and maximum height
     * separately. With no series it returns 0 x 0, which triggers the fallbacks in measureAxis.
     */
    private static LabelSize measureMaxLabel(ShapeOwner shapeOwner, RenderState state) {
        SeriesCollection series = state.getOwner().getSeriesCollection();

        LabelSize maxSize = new LabelSize(0.0F, 0.0F);
        for (int i = 0; i < series.getCount(); i++) {
            Series serie = series.get(i);

            LabelSize size = shapeOwner.measureString(serie.getName(), state.getCachedFont());
            if (maxSize.getWidth() < size.getWidth())
                maxSize.setWidth(size.getWidth());
            if (maxSize.getHeight() < size.getHeight())
                maxSize.setHeight(size.getHeight());
        }
        return maxSize;
    }

    /**
     * Computes the height of the category label area: one text line plus the
     * tallest category label, plus one text line and the measured height for
     * every category level.
     */
    static int measureAxisHeight(ShapeOwner shapeOwner, RenderState state, Rectangle plotdr) throws Exception {
        ChartContext2 owner = state.getOwner();

        int lineHeight = TextMeasurer2.measureString(shapeOwner, "a", state.getCachedFont()).getWidth()
                * state.getOwner().getAxis().getTextProperties().getScaleFactor() / 300;

        int myHeight = 0 + lineHeight;

        Font font = state.getCachedFont();

        ChartContext2 contextChart2 = state.getOwner();
        ArrayList categoryPoints = contextChart2.getSeriesCollection().getCategoryPoints();
        ArrayList<CategoryPoint>[] levelCategoryPoints = contextChart2.getSeriesCollection().getCategoryLevels();

        // Each category gets an equal share of the plot width as its measuring bound. When there
        // are no category points, the sample text "123" supplies the label height instead.
        float maxWidth = (float)plotdr.getWidth() / categoryPoints.size();
        LabelSize maxSize = new LabelSize(maxWidth, plotdr.getHeight() / 2.0f);
        Size dim = new Size(0, 0);

        if (categoryPoints.size() > 0) {
            for (int i = 0; i < categoryPoints.size(); i++) {
                CategoryPoint point = (CategoryPoint) categoryPoints
                        .get(i);

                String name = LabelHelper.formatValue(owner.getFormatContext(), point.getValue(),
                        point.getNumberFormat(), point.isSourceLinked(), owner.getLocale());

                Size tmp = TextMeasurer2.measureString(shapeOwner, name, 0, font, maxSize, 1, 1,
                        owner.getTextOptions());

                if (tmp.getWidth() > dim.getWidth()) {
                    dim.setWidth(tmp.getWidth());
                }

                if (tmp.getHeight() > dim.getHeight()) {
                    dim.setHeight(tmp.getHeight());
                }
            }
        } else {
            dim = TextMeasurer2.measureString(shapeOwner, "123", 0, font, maxSize, 1, 1, owner.getTextOptions());
        }

        // Example: lineHeight 2 and a tallest label of 14 give 16.
        myHeight = myHeight + dim.getHeight();

        // save maximum axis label height
        state.setIndex(myHeight);

        int totalHeight = 0;

        // Each level adds one lineHeight plus its tallest label. The index stored above excludes
        // these, so two levels of height 14 turn 16 into 16 + 4 + 28 = 48.
        if (levelCategoryPoints != null && levelCategoryPoints.length > 0 && categoryPoints.size() > 0) {
            myHeight += lineHeight * levelCategoryPoints.length;
            for (int level = 0; level < levelCategoryPoints.length; level++) {
                List categoryLevel = levelCategoryPoints[level];

                Size dd = measureLevel(shapeOwner, categoryLevel, 0, state, maxSize);
                totalHeight += dd.getHeight();
            }
        }

        return myHeight + totalHeight;
    }
}
