/*
 * Measures and draws the tick labels of a chart axis, and holds the date arithmetic that
 * time-based category axes need. measureLabelBlock picks one of three measuring routines. The
 * plain and stacked routines loop, measuring every label again each time they change the label
 * interval, the rotation or a box fraction. All three then add the extent of any category levels
 * and write the label sizes and the start and end padding onto the ChartAxis. layoutStackedColumns
 * and layoutGroupedColumns draw multi-level category labels level by level, sizing each item's
 * span from countLeafPoints and drawing separators through stackSegmentsVertical and
 * stackSegmentsHorizontal; single-element arrays act as in-out parameters between the loops and
 * their helpers.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.css.ExceptionLogger;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.DateTime;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ValueConverter;

/**
 * Every working method is static and keeps its state on the ChartAxis and its model; instances
 * have no fields, so copying and comparing them involve no data.
 */
class ChartLabelLayout extends ChartRendererBase {
    public ChartLabelLayout() {
    }

    /**
     * Returns 40% of v scaled by the DPI factor; a 10-point font at factor 1 gives 4.
     * measureAxisLabels adds twice this, plus 0.5, before converting.
     */
    static float largeOffset(float v) {
        return 0.4f * v * ChartRenderHelper.getDpiScale();
    }

    /**
     * Same as largeOffset with a 28% factor: 10 at factor 1 gives 2.8.
     */
    static float smallOffset(float v) {
        return 0.28f * v * ChartRenderHelper.getDpiScale();
    }

    /**
     * Draws multi-level category labels along a vertical axis. Each entry of stackGroups is one
     * level, drawn as a column beside the previous one, and each item is centred on the span its
     * leaves cover. nearLabelPosition is where the first item starts, and startPosition is the
     * column edge. After each level the edge moves by the widest label plus gapPixels: outward to
     * larger x with angled labels, to smaller x otherwise. Separators run from baseValuePixel to
     * the column edge.
     */
    static void layoutStackedColumns(ItemList<CategoryItem>[] stackGroups, boolean useAngledLabels, double seriesWidth, Rectangle2 dataArea, float gapPixels, float baseValuePixel, float startPosition, float nearLabelPosition, ChartAxis axis) {
        // Kept so that every level restarts at the same near edge after the previous level has
        // walked along the axis.
        float originalStart = nearLabelPosition;
        for (int i = 0; i < stackGroups.length; i++) {
            ImageSize maxsize = new ImageSize(0, 0);
            int colWidth = 0;
            ItemList<CategoryItem> group = stackGroups[i];
            for (int j = 0; j < group.size(); j++) {
                CategoryItem cat = group.get_Item(j);
                // An item's span is its leaf count times seriesWidth; an item with 3 leaves at
                // seriesWidth 20 spans 60 pixels.
                float leafHeight = (float) ((double) countLeafPoints(cat) * seriesWidth);
                String text = NumberFormatter2.format(cat.getText(), cat.getNumberFormat(), cat.isSourceLinked());
                // Text is measured rotated by 90 degrees and wrapped within the whole data area.
                ImageSize size = TextMeasurer2.measureTextWrapped(text, 90, axis.getFont(), new SizeF(dataArea.getSize().getWidth(), dataArea.getSize().getHeight()), 1, 1);
                // maxsize holds only the most recently measured item, not a running maximum. The
                // column step after the inner loop uses colWidth, the widest item's width. For an
                // empty group both stay 0.
                size.copyTo(maxsize);
                if (maxsize.getWidth() > colWidth)
                    colWidth = maxsize.getWidth();
                // With angled labels the text starts at the column edge and extends away from it;
                // otherwise it ends at the edge.
                float textX = useAngledLabels ? startPosition : startPosition - maxsize.getWidth();
                float textY;
                // Centres the text on the item's span. When the axis is not reversed, the span
                // runs toward smaller y: at 300, with a 60-pixel span and 12-pixel text, textY is
                // 300 - 30 - 6 = 264, so the text's centre sits at 270, halfway between 300 and
                // 240. When reversed, the span runs toward larger y.
                if (!axis.getAxisInfo().isReversed())
                    textY = (float) ((double) nearLabelPosition - ((double) leafHeight / 2.0D) - (double) maxsize.getHeight() / 2.0D);
                else
                    textY = (float) ((double) nearLabelPosition + ((double) leafHeight / 2.0D) - (double) maxsize.getHeight() / 2.0D);
                RectF bound = new RectF(textX, textY, maxsize.getWidth(), maxsize.getHeight());
                // The box is rounded to a whole-pixel rectangle before the text is placed in it,
                // still at 90 degrees.
                TextMeasurer2.placeTextBox(RectF.fromRectangle(Rectangle2.round(bound.clone())).clone(), text, 90, axis.getTextProperties(), axis.getTextColor().clone(), 1, 1, axis.getChartModel());
                // Draws the separator at this item's near edge, from the base pixel out to the
                // column edge.
                axis.drawLine(baseValuePixel, nearLabelPosition, startPosition, nearLabelPosition);
                // Unless the label level mode is 2, the item's children get their own separators,
                // which reach past this column's text and the gap after it.
                if (axis.getAxisInfo().getLabelLevelMode() != 2) {
                    float pos = useAngledLabels ? startPosition + (gapPixels + maxsize.getWidth()) : startPosition - (gapPixels + maxsize.getWidth());
                    stackSegmentsVertical(cat.getChildren(), baseValuePixel, pos, nearLabelPosition, seriesWidth, axis);
                }
                // Steps to the next item's near edge, in the same direction the span was centred
                // in.
                if (!axis.getAxisInfo().isReversed())
                    nearLabelPosition -= leafHeight;
                else
                    nearLabelPosition += leafHeight;
            }
            // Closes the level with a separator at the far edge of its last item.
            axis.drawLine(baseValuePixel, nearLabelPosition, startPosition, nearLabelPosition);
            nearLabelPosition = originalStart;
            // The step uses the widest label in this level, so the next level clears every label
            // drawn here.
            if (useAngledLabels)
                startPosition = startPosition + colWidth + gapPixels;
            else
                startPosition = startPosition - colWidth - gapPixels;
        }
    }

    /**
     * Draws one separator at the far end of each child's span, walking from startPoint in the axis
     * direction. With children of 2 and 1 leaves, elementWidth 20 and a start of 300, the lines
     * fall at 260 and 240 when the axis is not reversed. No line is drawn at startPoint itself;
     * the caller draws that one.
     */
    private static void stackSegmentsVertical(ItemList<CategoryItem> childList, float lineFrom, float lineTo, float startPoint, double elementWidth, ChartAxis axis) {
        float y = startPoint;
        for (int j = 0; j < childList.size(); j++) {
            float height = (float) ((double) countLeafPoints(childList.get_Item(j)) * elementWidth);
            if (!axis.getAxisInfo().isReversed())
                y -= height;
            else
                y += height;
            axis.drawLine(lineFrom, y, lineTo, y);
        }
    }

    /**
     * Horizontal counterpart of layoutStackedColumns. Each group is one level, drawn as a row
     * whose items run from startX in the axis direction. Rows stack downward from startY when down
     * is set and upward otherwise; each row moves by its tallest label plus gapThickness.
     * Separators run from startPos to the row's edge, theY.
     */
    static void layoutGroupedColumns(ItemList<CategoryItem>[] sameSeriesGroups, float startX, float startY, float gapThickness, boolean down, double seriesWidth, int skip, float startPos, Rectangle2 dataArea, boolean positiveArea, ChartAxis axis) {
        int idx = 0;
        float theY = startY;
        for (int k = 0; k < sameSeriesGroups.length; k++) {
            ItemList<CategoryItem> group = sameSeriesGroups[k];
            SizeF size = new SizeF(0, 0);
            // Sets the box each label may wrap in. With positiveArea, the data height is split
            // among the group's items and the box is half the width. Otherwise the width is split
            // among the items and the box is half the height.
            if (positiveArea) {
                size.setHeight((float) dataArea.getHeight() / group.size());
                size.setWidth(dataArea.getWidth() * 0.5f);
            } else {
                size.setWidth((float) dataArea.getWidth() / group.size());
                size.setHeight(dataArea.getHeight() * 0.5f);
            }
            // One size, measured with idx (0) as the angle, serves every item in the row, so all
            // boxes in a row share width and height.
            ImageSize maxSize = measureLabelsBounds(group, idx, size.clone(), axis).clone();
            // y is the running horizontal position along the row.
            float y = startX;
            for (int i = 0; i < group.size(); i++) {
                CategoryItem cat = group.get_Item(i);
                String text = NumberFormatter2.format(cat.getText(), cat.getNumberFormat(), cat.isSourceLinked());
                float leafHeight = (float) ((double) countLeafPoints(cat) * seriesWidth);
                float textX;
                // Centres the box on the item's span. At y 100, with a 60-pixel span and a
                // 40-pixel box, textX is 100 + 30 - 20 = 110. When the axis is reversed, the span
                // lies to the left of y.
                if (!axis.getAxisInfo().isReversed())
                    textX = (float) ((double) y + (double) leafHeight / 2.0D - (double) maxSize.getWidth() / 2.0D);
                else
                    textX = (float) ((double) y - (double) leafHeight / 2.0D - (double) maxSize.getWidth() / 2.0D);
                // Downward rows hang below theY; upward rows sit above it.
                float textY = down ? theY : theY - maxSize.getHeight();
                RectF boundBox = new RectF(textX, textY, maxSize.getWidth(), maxSize.getHeight());
                RectF drawBox = RectF.fromRectangle(Rectangle2.round(boundBox.clone())).clone();
                TextMeasurer2.placeTextBox(drawBox, text, axis.getRotation(), axis.getTextProperties(), axis.getTextColor().clone(), 1, skip, axis.getChartModel());
                // Draws the separator at this item's start, from the axis line to the row edge.
                axis.drawLine(y, startPos, y, theY);
                // Unless the label level mode is 2, the children's separators reach from startPos
                // past this row's text and the gap after it.
                if (axis.getAxisInfo().getLabelLevelMode() != 2) {
                    float textBottom = theY;
                    float pos = down ? textBottom + (gapThickness + maxSize.getHeight()) : textBottom - (gapThickness + maxSize.getHeight());
                    stackSegmentsHorizontal(cat.getChildren(), y, startPos, pos, seriesWidth, axis);
                }
                if (!axis.getAxisInfo().isReversed())
                    y += leafHeight;
                else
                    y -= leafHeight;
            }
            // Closes the row with a separator at its last item's far edge.
            axis.drawLine(y, startPos, y, theY);
            if (down)
                theY += gapThickness + maxSize.getHeight();
            else
                theY -= gapThickness + maxSize.getHeight();
        }
    }

    /**
     * Same walk as stackSegmentsVertical, turned horizontal: one line at the far end of each
     * child's span, starting from startP, each running from ptStartX to ptEndX.
     */
    private static void stackSegmentsHorizontal(ItemList<CategoryItem> childList, float startP, float ptStartX, float ptEndX, double elementWidth, ChartAxis axis) {
        float x = startP;
        for (int j = 0; j < childList.size(); j++) {
            float width = (float) ((double) countLeafPoints(childList.get_Item(j)) * elementWidth);
            if (!axis.getAxisInfo().isReversed())
                x += width;
            else
                x -= width;
            axis.drawLine(x, ptStartX, x, ptEndX);
        }
    }

    /**
     * Draws a label rotated by the axis angle and anchored at position. The text is measured
     * unrotated on a throwaway 1x1 canvas, and its width is cut if the rotated footprint would
     * overflow maxLabelSize. Every branch builds a box that ends at position.x and is centred
     * vertically on position.y. The drawn frame is twice the box width and is turned by minus the
     * axis angle.
     */
    static void drawRotatedText(String label, PointF position, SizeF maxLabelSize, ColorValue labelColor, ChartAxis axis) {
        float degree = axis.getRotation();
        Canvas rotatedCanvas = Canvas.fromImage(new Bitmap(1, 1));
        // Only angles from -90 to 90, excluding 0, get past this check; any other angle throws
        // before anything is drawn.
        if (degree > 90 || degree < -90 || degree == 0) throw new DuplicateElementException("You are calling wrong method!");
        new Brush3(Brush3.genericTypographic()).setFormatFlags(3);
        SizeF sizeText = rotatedCanvas.measureString(label, axis.getFont(), position.clone(), new Brush3(Brush3.genericTypographic())).clone();
        double radians = MathHelper.abs(degree) / 180.0D * Math.PI;
        // Horizontal footprint of the rotated text is width times cos plus height times sin. At 45
        // degrees a 100 by 10 label covers about 70.7 + 7.1 = 77.8 pixels.
        float rotatedTotalWidth = (float) ((double) sizeText.getWidth() * MathHelper.cos(radians) + (double) sizeText.getHeight() * MathHelper.sin(radians));
        // With a 50-pixel limit, the 77.8-pixel label above is cut to (50 - 7.1) / 0.707, about
        // 60.7 pixels of unrotated width; a label that fits keeps its measured width.
        float deltaW = 0;
        // Shrink the label width so the rotated text fits into the available width
        if (rotatedTotalWidth > maxLabelSize.getWidth())
            deltaW = (float) (((double) maxLabelSize.getWidth() - (double) sizeText.getHeight() * MathHelper.sin(radians)) / MathHelper.cos(radians));
        else
            deltaW = sizeText.getWidth();
        // rotateAlign becomes 2 in three cases: tick label position 0 with a negative angle,
        // position 3 with a positive angle, and any position other than 0, 1 or 3. It stays 0
        // otherwise. The rectangle is the same in every branch.
        int rotateAlign = 0;
        RectF.EMPTY.clone();
        RectF rect;
        if (axis.getAxisInfo().getTickLabelPosition() == 0) {
            if (degree > 0)
                rect = new RectF(position.getX() - (float) deltaW, (float) position.getY(), (float) deltaW, (float) sizeText.getHeight());
            else {
                rect = new RectF(position.getX() - (float) deltaW, (float) position.getY(), (float) deltaW, (float) sizeText.getHeight());
                rotateAlign = 2;
            }
            float fixHeight = 0;
            fixHeight = sizeText.getHeight() / 2;
            rect.setY(rect.getY() - fixHeight);
        } else if (axis.getAxisInfo().getTickLabelPosition() == 3) {
            if (degree < 0) {
                rect = new RectF(position.getX() - (float) deltaW, (float) position.getY(), (float) deltaW, (float) sizeText.getHeight());
            } else {
                rect = new RectF(position.getX() - (float) deltaW, (float) position.getY(), (float) deltaW, (float) sizeText.getHeight());
                rotateAlign = 2;
            }
            float fixHeight = 0;
            fixHeight = sizeText.getHeight() / 2;
            rect.setY(rect.getY() - fixHeight);
        } else if (axis.getAxisInfo().getTickLabelPosition() == 1) {
            rect = new RectF(position.getX() - (float) deltaW, (float) position.getY() - (float) sizeText.getHeight() / 2, (float) deltaW, (float) sizeText.getHeight());
        } else {
            rect = new RectF(position.getX() - (float) deltaW, (float) position.getY() - (float) sizeText.getHeight() / 2, (float) deltaW, (float) sizeText.getHeight());
            rotateAlign = 2;
        }
        rect.setHeight(rect.getHeight() + 1);
        RectF drawBox = new RectF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        PlaceholderShape cell = TextMeasurer2.createTextFrame(label, axis.getTextProperties(), labelColor.clone(), rotateAlign, 2, axis.getChartModel());
        float px = drawBox.getX();
        float py = drawBox.getY();
        float pw = drawBox.getWidth() * 2.0F;
        float ph = drawBox.getHeight();
        cell.setX(px);
        cell.setY(py);
        cell.setWidth(pw);
        cell.setHeight(ph);
        cell.setRotation(-degree);
        // Saves the shared chart canvas state and restores it after rendering, so whatever the
        // render sets does not carry over to later drawing.
        Paint2 oldPaint = axis.getChartModel().getCanvas().getState();
        cell.getPainter().render(axis.getChartModel().getCanvas(), axis.getChartModel().getEffect(), CancelToken.none());
        axis.getChartModel().getCanvas().setState(oldPaint);
    }

    /**
     * Sizes value-axis labels by formatting every tick and keeping the widest width and the
     * tallest height. It then pads one dimension by twice largeOffset of the font size and stores
     * the result in axis.labelWidth and labelHeight. It returns 0x0 and stores nothing when the
     * axis info is missing, hidden or in label display mode 3.
     */
    static ImageSize measureAxisLabels(ChartAxis axis, ChartSeries series, boolean useAngledLabels) {
        ChartModel model = axis.getChartModel();
        if (axis.getAxisInfo() == null || !axis.getAxisInfo().isVisible() || axis.getAxisInfo().getLabelDisplayMode() == 3)
            return new ImageSize(0, 0);
        // The first point's display label is the number-format pattern, so the series must have at
        // least one point.
        String label = ((ChartPoint) series.getPoints().get_Item(0)).getDisplayLabel();
        double v;
        boolean newLine = false;
        int maxlen = 0;
        int maxHeight = 0;
        ItemList<Object> valueList = axis.tickValues;
        double max = axis.getAxisInfo().isLogarithmic() ? axis.toLogValue(axis.getMaxValue()) : axis.getMaxValue();
        for (int i = 0; i < valueList.size(); i++) {
            double rawValue = TypeConverter.castTo(valueList.get_Item(i), double.class).doubleValue();
            v = axis.getAxisInfo().isLogarithmic() ? axis.toDisplayValue(rawValue) : rawValue;
            // Skip ticks that lie too close to their neighbour
            if (i - 1 > 0) {
                // From the third tick on, each tick is compared with the one before it; ticks 0
                // and 1 are compared with the next one instead.
                double previous = TypeConverter.castTo(valueList.get_Item(i - 1), double.class).doubleValue();
                // For a positive maximum, the test reduces to |neighbour / tick| > 1e10. A tick of
                // 1e-12 beside 0.5 gives 5e11 and is skipped, so a leftover near zero is not
                // measured.
                if (MathHelper.abs(MathUtil.divide(max, MathHelper.abs(MathUtil.divide(rawValue, previous)))) / max > 1.0E10D)
                    continue;
            } else if (i + 1 < valueList.size()) {
                double next = TypeConverter.castTo(valueList.get_Item(i + 1), double.class).doubleValue();
                if (MathHelper.abs(MathUtil.divide(max, MathHelper.abs(MathUtil.divide(rawValue, next)))) / max > 1.0E10D)
                    continue;
            }

            // Percent-stacked ticks run from 0 to 100; dividing by 100 turns 50 into 0.5 before
            // the "0%" pattern formats it.
            if (ChartTypes.isPercentStacked(series.getTypeInfo().getType())) {
                v = v / 100;
                label = "0%";
            }
            // Display units scale only non-logarithmic values; see getLabelScale.
            v = axis.getAxisInfo().isLogarithmic() ? v : v * getLabelScale(axis);

            // When the axis uses number formats, the value goes through the pattern; otherwise
            // formatLabel applies the axis format. Text is measured at the axis rotation within
            // the chart bounds.
            ImageSize labelSize = TextMeasurer2.measureTextBlockSize(axis.useNumberFormat() ? NumberFormatter2.format(v, label, newLine) : formatLabel(v, axis), axis.getRotation(), axis.getFont(), model.renderContext.bounds.getSize().clone(), 1, 1).clone();
            if (labelSize.getWidth() > maxlen)
                maxlen = labelSize.getWidth();
            if (labelSize.getHeight() > maxHeight)
                maxHeight = labelSize.getHeight();
        }
        // With a 10-point font at DPI factor 1, extra is 4, so 2 * 4 + 0.5 = 8.5 is converted and
        // added to the height for angled labels, or to the width otherwise.
        float extra = largeOffset(axis.getFont().getSize());
        if (useAngledLabels) {
            maxHeight += TypeConverter.castToInt(2 * extra + 0.5, 14);
        } else {
            maxlen += TypeConverter.castToInt(2 * extra + 0.5, 14);
        }
        axis.labelWidth = maxlen;
        axis.labelHeight = maxHeight;
        return new ImageSize(maxlen, maxHeight);
    }

    /**
     * Returns the multiplier for the axis display unit. It is 1 when the unit is 0 or the axis
     * info is missing, and 10 to the power -(unit + 1) otherwise; display unit 2 gives 0.001,
     * which turns 5000 into 5.
     */
    static double getLabelScale(ChartAxis axis) {
        int tp = 0;
        if (axis.getAxisInfo() != null) {
            tp = axis.getAxisInfo().getDisplayUnit() == 0 ? 0 : axis.getAxisInfo().getDisplayUnit() + 1;
        }
        return MathHelper.pow(10.0, -tp);
    }

    /**
     * Entry point for category-axis label sizing. It returns 0x0 for a missing, hidden or mode-3
     * axis, or for an empty data area. Otherwise multi-level axes go to measureStackedLabels,
     * slanted rotations to measureStaggeredLabels and everything else to measurePlainLabels; each
     * path also writes its result onto the axis.
     */
    static ImageSize measureLabelBlock(ChartAxis axis, Rectangle2 dataArea, int labelSkip, boolean useAngledLabels, ChartSeries series) {
        if (axis.getAxisInfo() == null || !axis.getAxisInfo().isVisible() || axis.getAxisInfo().getLabelDisplayMode() == 3 || MathUtil.isEmptyRect(dataArea.clone()))
            return new ImageSize(0, 0);
        // Switching multi-level off is written to the axis, so the change outlasts this call.
        if (useAngledLabels && axis.isMultiLevel())
            axis.setMultiLevel(false);
        if (axis.isMultiLevel())
            return measureStackedLabels(axis, dataArea.clone(), labelSkip, useAngledLabels, series);
        // Labels that are neither horizontal nor vertical need the rotated layout
        if (axis.getRotation() != 0 && axis.getRotation() != 90 && axis.getRotation() != -90)
            return measureStaggeredLabels(axis, dataArea.clone(), labelSkip, useAngledLabels, series);
        return measurePlainLabels(axis, dataArea.clone(), labelSkip, useAngledLabels, series);
    }

    /**
     * Sizes multi-level category labels in passes. Each pass computes the label box and measures
     * every label. It may then rotate the labels, shrink a box fraction or change the label
     * interval, and go round again. Texts and unbounded sizes from the first pass are cached for
     * later passes. When no rule asks for another pass, the loop ends: reversal swaps the edge
     * overhangs, level extents are added, and the totals and padding go onto the axis.
     */
    private static ImageSize measureStackedLabels(ChartAxis axis, Rectangle2 plotArea, int labelSkip, boolean valueLabel, ChartSeries series) {
        ChartModel model = axis.getChartModel();
        // Category type 1 fixes the interval at 1 and turns auto interval off, so every tick gets
        // a label and no interval rule below can fire.
        boolean stacked = axis.getAxisInfo().getCategoryType() == 1;
        if (stacked) {
            axis.setAutoLabelInterval(false);
            axis.setLabelInterval(1);
        }
        ItemList<Object> valueList = new ItemList<Object>(axis.tickValues);
        if (axis.getAxisInfo().isLogarithmic()) {
            for (int i = 0; i < valueList.size(); i++) {
                valueList.set_Item(i, axis.toDisplayValue(ValueConverter.toDouble(valueList.get_Item(i))));
            }
        }
        ItemList<CategoryItem> axisLabelSource;
        ItemList<CategoryItem>[] leafDirGroups;
        CategoryData item;
        if (axis.getAxisType() == 0) {
            axisLabelSource = model.getPrimaryCategoryLabels();
            leafDirGroups = model.getPrimaryCategoryLevels();
            item = model.getChart().getAxes().getPrimaryCategoryData();
        } else {
            axisLabelSource = model.getSecondaryCategoryLabels();
            leafDirGroups = model.getSecondaryCategoryLevels();
            item = model.getChart().getAxes().getSecondaryCategoryData();
        }
        // hasLevelLabels makes labels be measured wrapped inside the box and lets overflow change
        // the rotation; leafAxisLabel sends such a rotation straight to 90.
        boolean hasLevelLabels = item != null && item.size() > 0;
        boolean leafAxisLabel = leafDirGroups != null && leafDirGroups.length > 0;
        // itemSkip is the spacing countLabelSkips finds between non-empty source labels; when it
        // exceeds the interval, it sets the box width.
        int itemSkip = countLabelSkips(axis);
        int unit = 300;
        String numberFormat = ((ChartPoint) series.getPoints().get_Item(0)).getAltText();
        boolean newLine = axis.useNumberFormat();

        SizeF size = new SizeF(0, 0);
        int labelCount;
        if (!stacked) {
            labelCount = ChartAxis.getLabelCount(axis, labelSkip);
        } else {
            labelCount = valueList.size();
        }
        // Step of 1, 10 or 100 by which the interval grows or shrinks; see labelStepMultiplier.
        int targetIncrement = labelStepMultiplier(plotArea.clone(), valueLabel, series, labelCount);

        float gapPixel = 0.5f, seriesWidth = 0.5f;
        float seriesWidthBak = 0, labelAnglePos = 0, lastGapBak = 0;
        boolean ptsWasTooed = false;

        boolean isBetweenCatAxis = ChartTypes.isBetweenCategoryType(model.getChart().getType());
        // The size of "a" is the least room a label must have, and it also sets the label offset.
        ImageSize wSize = TextMeasurer2.measureTextSize("a", axis.getFont()).clone();
        int times = 0;
        // Per-label sizes from the first pass, when times is 0, are stored so later passes rerun
        // only the measurements that depend on the box.
        float[][] sizeRecoder = new float[valueList.size()][2];
        ImageSize[] recordSize = (ImageSize[]) SystemArray.unbox(SystemArray.createInstance(TypeConverter.typeOf(ImageSize.class), valueList.size()));
        String[] textList = new String[valueList.size()];
        float maxWidth;
        float maxHeight;
        int labelStart;
        int labelEnd;
        // The loop ends only because each continue changes something: the interval grows toward
        // labelCount, a fraction drops below its threshold, or the rotation moves toward 90.
        while (true) {
            maxWidth = 0;
            maxHeight = 0;
            labelStart = 0;
            labelEnd = 0;
            SizeF[] sizeHolder = new SizeF[] { size };
            float[] spaceHolder = new float[] { 0 };
            // Returns true when it has just raised the interval; the pass then restarts with the
            // wider slot.
            boolean hasOverflow = fitLabelStep(axis, plotArea.clone(), valueLabel, series,
                    sizeHolder, valueList, seriesWidth, gapPixel, labelCount, targetIncrement, itemSkip, spaceHolder);
            sizeHolder[0].copyTo(size);
            float spaceForLabel = spaceHolder[0];
            if (hasOverflow)
                continue;
            float space = 0;
            // At 45 degrees each label gets its own box, reaching from its slot to the far end of
            // the plot area; see placeLabelAtIndex.
            if (axis.getRotation() == 45) {
                space = labelSpacing(plotArea.clone(), valueLabel, series, valueList, labelCount);
            }
            float maxTextWidth = 0;
            float maxTextHeight = 0;
            for (int i = 0; i < valueList.size(); i++) {
                if (axis.getRotation() == 45) {
                    sizeHolder[0] = size;
                    placeLabelAtIndex(axis, plotArea.clone(), valueLabel, valueList, i, sizeHolder,
                            seriesWidth, space, gapPixel);
                    sizeHolder[0].copyTo(size);
                }
                // The label offset is set once, on the first label of the first pass: the width of
                // "a" times the axis resolution, divided by 300.
                if (i == 0 && times <= 0)
                    axis.setLabelOffset(wSize.getWidth() * axis.getResolution() / unit);
                String contents = resolveLabelText(axis, series, times, newLine, i, axisLabelSource,
                        valueList, numberFormat, textList);
                float textWidth;
                float textHeight;
                // The first pass measures the widest line and stores both dimensions; later passes
                // read them back.
                if (times <= 0) {
                    textWidth = TextMeasurer2.measureMaxLineWidth(contents, axis.getFont(), !isBetweenCatAxis);
                    textHeight = TextMeasurer2.measureTextDimensions(contents, axis.getFont()).getWidth();
                    sizeRecoder[i][0] = textWidth;
                    sizeRecoder[i][1] = textHeight;
                } else {
                    textWidth = sizeRecoder[i][0];
                    textHeight = sizeRecoder[i][1];
                }
                if (textWidth > maxTextWidth)
                    maxTextWidth = textWidth;
                if (textHeight > maxTextHeight)
                    maxTextHeight = textHeight;
                ImageSize bound = new ImageSize(0, 0);
                // Level labels are measured again on every pass because the box changes. Otherwise
                // the unbounded size from the first pass is reused.
                if (hasLevelLabels) {
                    TextMeasurer2.measureTextWrapped(contents, axis.getRotation(), axis.getFont(), size.clone(), 1, 1).copyTo(bound);
                } else if (times <= 0) {
                    TextMeasurer2.measureTextSize(contents, axis.getFont()).copyTo(bound);
                    bound.copyTo(recordSize[i]);
                } else {
                    recordSize[i].copyTo(bound);
                }
                if (bound.getWidth() > maxWidth)
                    maxWidth = bound.getWidth();
                if (bound.getHeight() > maxHeight)
                    maxHeight = bound.getHeight();
                // Start overhang comes from the first label: half its height for value labels, its
                // width less 60% of the slot at 45 degrees, and 65% of its width otherwise, so a
                // 40-pixel label gives 26.
                if (i == 0) {
                    if (valueLabel)
                        labelStart = bound.getHeight() / 2;
                    else if (axis.getRotation() == 45)
                        labelStart = TypeConverter.castToInt(Double.valueOf(bound.getWidth() - space * 0.6), 14);
                    else
                        labelStart = TypeConverter.castToInt(Double.valueOf(bound.getWidth() * 0.65), 14);
                }
                // End overhang is half the last label's height for value labels, or half its width
                // otherwise.
                if (i == valueList.size() - 1) {
                    if (valueLabel)
                        labelEnd = bound.getHeight() / 2;
                    else
                        labelEnd = bound.getWidth() / 2;
                }
            }
            // From here on, label texts and unbounded sizes come from the caches.
            times++;
            // At 45 degrees, the room per label becomes the plot width minus the widest label plus
            // one "a", divided by labelCount. The widest text is taken as the width of "a"
            // measured at 45 degrees.
            if (axis.getRotation() == 45) {
                spaceForLabel = (plotArea.getWidth() - maxWidth + wSize.getWidth()) / labelCount;
                maxTextWidth = TextMeasurer2.measureTextWrapped("a", 45, axis.getFont(), size.clone(), 1, 1).getWidth();
            }
            // Written on every pass, so the axis holds the sizes from the last pass when the loop
            // ends.
            axis.maxLabelHeight = maxHeight;
            axis.maxLabelWidth = maxWidth;
            // Level labels wider than their slot trigger a rotation step; the pass repeats only
            // when the rotation really changed.
            if (hasLevelLabels && maxTextWidth > spaceForLabel) {
                if (chooseLabelRotation(axis, valueLabel, maxHeight, wSize.clone(), maxTextHeight, maxWidth,
                        leafAxisLabel))
                    continue;
            } else if (valueLabel) {
                // Value labels repeat the pass with gapPixel cut by a fifth when three things
                // hold: the box is over 2.5 times the tallest label, gapPixel exceeds 0.2 and 80%
                // of the box width exceeds the widest text. From 0.5 this allows five cuts, ending
                // at 0.16384. Other labels not at 45 degrees repeat with seriesWidth cut by a
                // fifth when the box exceeds twice the widest label; that allows three cuts from
                // 0.5, ending at 0.256.
                if (size.getHeight() / maxHeight > 2.5 && gapPixel > 0.2 && size.getWidth() * 0.8 > maxTextWidth) {
                    gapPixel *= 0.8F;
                    continue;
                }
            } else if (axis.getRotation() != 45 && size.getWidth() / maxWidth > 2.0F && seriesWidth > 0.3) {
                seriesWidth = seriesWidth * 4.0F / 5.0F;
                continue;
            }
            // With a fixed interval, or once retryLabelFit has stepped the interval back, the
            // current pass is final.
            if (!axis.isAutoLabelInterval() || ptsWasTooed)
                break;
            float[] seriesWidthBakHolder = new float[] { seriesWidthBak };
            float[] labelAnglePosHolder = new float[] { labelAnglePos };
            float[] lastGapBakHolder = new float[] { lastGapBak };
            boolean[] ptsWasTooedHolder = new boolean[] { ptsWasTooed };
            // The holders carry retryLabelFit's record of the state at its last increase from one
            // pass to the next.
            boolean retry = retryLabelFit(axis, valueLabel, maxWidth, seriesWidthBakHolder,
                    maxHeight, size.clone(), labelCount, targetIncrement, labelAnglePosHolder,
                    lastGapBakHolder, ptsWasTooedHolder);
            seriesWidthBak = seriesWidthBakHolder[0];
            labelAnglePos = labelAnglePosHolder[0];
            lastGapBak = lastGapBakHolder[0];
            ptsWasTooed = ptsWasTooedHolder[0];
            if (!retry)
                break;
        }
        // A reversed axis runs the other way, so the first label's overhang now lies at the end.
        if (axis.getAxisInfo().isReversed()) {
            int temp = labelStart;
            labelStart = labelEnd;
            labelEnd = temp;
        }
        float[] widthHolder = new float[] { maxWidth };
        float[] heightHolder = new float[] { maxHeight };
        // Adds each category level's extent to the totals; see sumStackedExtents.
        sumStackedExtents(axis, plotArea.clone(), valueLabel, size.clone(), widthHolder, heightHolder);
        float totalWidth = widthHolder[0];
        float totalHeight = heightHolder[0];
        // The totals become labelWidth and labelHeight, and the overhangs become padding for the
        // kinds of axis that take it.
        applyAxisBounds(axis, valueLabel, series, totalWidth, totalHeight, labelStart, labelEnd);
        return new ImageSize(TypeConverter.castToInt(Float.valueOf(totalWidth), 13), TypeConverter.castToInt(Float.valueOf(totalHeight), 13));
    }

    /**
     * Sizes single-level labels at 0 or ±90 degrees in passes. The loop has the same shape as
     * measureStackedLabels: advanceLabelStep sets the box, and fillLabelExtents measures only
     * every interval-th label.
     */
    private static ImageSize measurePlainLabels(ChartAxis axis, Rectangle2 plotArea, int labelSkip, boolean valueLabel, ChartSeries series) {
        boolean stacked = axis.getAxisInfo().getCategoryType() == 1;
        if (stacked) {
            axis.setAutoLabelInterval(false);
            axis.setLabelInterval(1);
        }
        ItemList<Object> valueList = new ItemList<Object>(axis.tickValues);
        if (axis.getAxisInfo().isLogarithmic()) {
            for (int i = 0; i < valueList.size(); i++) {
                valueList.set_Item(i, axis.toDisplayValue(ValueConverter.toDouble(valueList.get_Item(i))));
            }
        }
        ChartModel model = axis.getChartModel();
        ItemList<CategoryItem> axisLabelSource;
        ItemList<CategoryItem>[] leafDirGroups;
        if (axis.getAxisType() == 0) {
            axisLabelSource = model.getPrimaryCategoryLabels();
            leafDirGroups = model.getPrimaryCategoryLevels();
        } else {
            axisLabelSource = model.getSecondaryCategoryLabels();
            leafDirGroups = model.getSecondaryCategoryLevels();
        }
        int itemSkip = countLabelSkips(axis);
        int unit = 300;
        String numberFormat = ((ChartPoint) series.getPoints().get_Item(0)).getAltText();
        boolean showCatLabel = false;
        // showCatLabel selects the per-label number-format path of resolveLabelText. Scatter and
        // bubble series take it when the axis uses number formats. Other series take it when
        // source labels exist and the axis is linked or has category levels.
        if (ChartTypes.isScatter(series.getTypeInfo().getType()) || ChartTypes.isBubble(series.getTypeInfo().getType())) {
            showCatLabel = axis.useNumberFormat();
        } else if (axis.getAxisInfo().hasLinkedSource() && axisLabelSource.size() > 0) {
            showCatLabel = true;
        } else if (leafDirGroups != null && leafDirGroups.length > 0 && axisLabelSource.size() > 0) {
            showCatLabel = true;
        }

        SizeF maxSize = new SizeF(0, 0);
        int labelCount;
        // Stacked category axes label every tick; other axes take their count from
        // ChartAxis.getLabelCount.
        if (!stacked) {
            labelCount = ChartAxis.getLabelCount(axis, labelSkip);
        } else {
            labelCount = valueList.size();
        }
        int targetIncrement = labelStepMultiplier(plotArea.clone(), valueLabel, series, labelCount);
        float seriesWidth = 0.5f;
        float seriesWidthBak = 0, labelAnglePos = 0;
        boolean ptsWasTooed = false;
        int times = 0;
        String[] textList = new String[valueList.size()];
        float maxlen;
        float maxHeight;
        int labelStart;
        int labelEnd;
        while (true) {
            SizeF[] maxSizeHolder = new SizeF[] { maxSize };
            // Returns true when it raised the interval because a slot was narrower than one
            // character; the pass then restarts.
            boolean hasOverflow = advanceLabelStep(axis, plotArea.clone(), valueLabel, series,
                    maxSizeHolder, valueList, seriesWidth, labelCount, targetIncrement, itemSkip);
            maxSizeHolder[0].copyTo(maxSize);
            if (hasOverflow) continue;
            float[] maxlenHolder = new float[] { 0 };
            float[] maxHeightHolder = new float[] { 0 };
            int[] labelStartHolder = new int[] { 0 };
            int[] labelEndHolder = new int[] { 0 };
            // The four holders come back holding the widest width, the tallest height, and half
            // the extent of the first and the last label.
            fillLabelExtents(axis, valueLabel, series, valueList, times, unit, showCatLabel,
                    axisLabelSource, numberFormat, textList, maxSize.clone(), maxlenHolder, maxHeightHolder,
                    labelStartHolder, labelEndHolder);
            maxlen = maxlenHolder[0];
            maxHeight = maxHeightHolder[0];
            labelStart = labelStartHolder[0];
            labelEnd = labelEndHolder[0];
            times++;
            axis.maxLabelHeight = maxHeight;
            axis.maxLabelWidth = maxlen;
            if (valueLabel) {
                // Value labels in a box over 2.5 times their height cut seriesWidth by a fifth and
                // measure again; from 0.5 this allows at most five cuts.
                if (maxSize.getHeight() / maxHeight > 2.5 && seriesWidth > 0.2) {
                    seriesWidth *= 0.8f;
                    continue;
                }
            } else if (axis.getRotation() != 0 && maxHeight <= plotArea.getHeight() * seriesWidth) {
                // Rotated labels that fit within the seriesWidth share of the plot height get the
                // rest of that height as their box; this pass still goes on to the interval check.
                maxSize.setHeight(plotArea.getHeight() - maxHeight);
            } else if (maxSize.getWidth() / maxlen > 2.0F && seriesWidth > 0.3) {
                // Otherwise, a box over twice the widest label cuts seriesWidth by a fifth, at
                // most three times from 0.5.
                seriesWidth = seriesWidth * 4.0F / 5.0F;
                continue;
            }
            if (!axis.isAutoLabelInterval() || ptsWasTooed)
                break;
            float currentHeight = maxSize.getHeight();
            float[] seriesWidthBakHolder = new float[] { seriesWidthBak };
            float[] labelAnglePosHolder = new float[] { labelAnglePos };
            float[] lastGapBakHolder = new float[] { currentHeight };
            boolean[] ptsWasTooedHolder = new boolean[] { ptsWasTooed };
            boolean retry = retryLabelFit(axis, valueLabel, maxlen, seriesWidthBakHolder, maxHeight,
                    maxSize.clone(), labelCount, targetIncrement, labelAnglePosHolder,
                    lastGapBakHolder, ptsWasTooedHolder);
            seriesWidthBak = seriesWidthBakHolder[0];
            labelAnglePos = labelAnglePosHolder[0];
            ptsWasTooed = ptsWasTooedHolder[0];
            if (!retry)
                break;
        }

        if (axis.getAxisInfo().isReversed()) {
            float temp = labelStart;
            labelStart = labelEnd;
            labelEnd = TypeConverter.castToInt(temp, 13);
        }
        float[] maxlenHolder = new float[] { maxlen };
        float[] maxHeightHolder = new float[] { maxHeight };
        sumStackedExtents(axis, plotArea.clone(), valueLabel, maxSize.clone(), maxlenHolder, maxHeightHolder);
        float totalWidth = maxlenHolder[0];
        float totalHeight = maxHeightHolder[0];
        applyAxisBounds(axis, valueLabel, series, totalWidth, totalHeight, labelStart, labelEnd);
        return new ImageSize(TypeConverter.castToInt(Float.valueOf(totalWidth), 13), TypeConverter.castToInt(Float.valueOf(totalHeight), 13));
    }

    /**
     * Measures every interval-th label inside maxSize and reports through arrays. labelStart and
     * labelEnd receive the widest width and the tallest height. labelAnglePosInt and lastGapBakInt
     * receive half the first and last labels' extent along the axis. labelSkip carries the
     * caller's pass counter, so the offset is set, and texts are formatted fresh, only on the
     * first pass.
     */
    private static void fillLabelExtents(ChartAxis axis, boolean valueLabel, ChartSeries series, ItemList<Object> valueList, int labelSkip, int unit, boolean showCatLabel, ItemList<CategoryItem> axisLabelSource, String numberFormat, String[] textList, SizeF maxSize, float[] labelStart, float[] labelEnd, int[] labelAnglePosInt, int[] lastGapBakInt) {
        ChartModel model = axis.getChartModel();
        ImageSize wSize = TextMeasurer2.measureTextSize("a", axis.getFont()).clone();
        int i;
        // Only every interval-th label is measured. With 10 labels and interval 3 the loop visits
        // 0, 3, 6 and 9; with interval 4 it stops at 8, so the last label is never reached and its
        // half extent stays 0.
        for (i = 0; i < valueList.size(); i += axis.getLabelInterval()) {
            // On the first pass, horizontal labels get an offset of the width of "a" times the
            // resolution over 300, for example 6 * 96 / 300 = 1.92 before rounding; rotated labels
            // get 0.
            if (i == 0 && labelSkip <= 0)
                if (axis.getRotation() == 0) {
                    axis.setLabelOffset(MathUtil.roundToInt((double) (wSize.getWidth() * axis.getResolution()) / unit));
                } else {
                    axis.setLabelOffset(0);
                }
            String contents = resolveLabelText(axis, series, labelSkip, showCatLabel, i, axisLabelSource, valueList, numberFormat, textList);
            if (contents == null)
                contents = "";
            SizeF textBound = new SizeF();
            // Horizontal category labels are laid out as cell text with the axis text properties;
            // value labels and rotated labels are measured wrapped at the rotation.
            if (axis.getRotation() == 0 && !valueLabel) {
                TextMeasurer2.layoutCellText(contents, axis.getTextProperties(), model, maxSize.clone(), axis.getRotation()).copyTo(textBound);
            } else {
                ImageSize iSize = TextMeasurer2.measureTextWrapped(contents, axis.getRotation(), axis.getFont(), maxSize.clone(), 1, 1);
                ImageSize.toSizeF(iSize).copyTo(textBound);
            }
            if (textBound.getWidth() > labelStart[0])
                labelStart[0] = textBound.getWidth();
            if (textBound.getHeight() > labelEnd[0])
                labelEnd[0] = textBound.getHeight();
            if (i == 0)
                if (valueLabel) {
                    labelAnglePosInt[0] = TypeConverter.castToInt(textBound.getHeight(), 13) / 2;
                } else {
                    labelAnglePosInt[0] = TypeConverter.castToInt(textBound.getWidth(), 13) / 2;
                }
            if (i == valueList.size() - 1)
                if (valueLabel) {
                    lastGapBakInt[0] = TypeConverter.castToInt(textBound.getHeight(), 13) / 2;
                } else {
                    lastGapBakInt[0] = TypeConverter.castToInt(textBound.getWidth(), 13) / 2;
                }
        }
    }

    /**
     * Sets this pass's label box in maxSize[0]. With auto interval on, it raises the interval when
     * a slot cannot hold a single "a". Fixed-spacing chart types give each value an equal share of
     * the plot plus the slack of "3". Other types divide the plot by labelSkip, the label count,
     * and multiply by the interval. Returns true only when it changed the interval.
     */
    private static boolean advanceLabelStep(ChartAxis axis, Rectangle2 plotArea, boolean valueLabel, ChartSeries series, SizeF[] maxSize, ItemList<Object> valueList, float seriesWidth, int labelSkip, int targetIncrement, int itemSkip) {
        SizeF maxBlankTextSize;
        ChartModel model = axis.getChartModel();
        ImageSize wSize = TextMeasurer2.measureTextSize("a", axis.getFont()).clone();
        if (ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
            maxBlankTextSize = TextMeasurer2.measureTextSlack("3", axis.getFont()).clone();
            if (valueLabel) {
                maxSize[0].setHeight((float) plotArea.getHeight() / valueList.size());
                maxSize[0].setWidth(plotArea.getWidth() * seriesWidth);
                maxSize[0].setHeight(maxSize[0].getHeight() + MathUtil.ceil(maxBlankTextSize.getHeight()));
            } else {
                maxSize[0].setWidth((float) plotArea.getWidth() / valueList.size());
                maxSize[0].setHeight(plotArea.getHeight() * seriesWidth);
                maxSize[0].setWidth(maxSize[0].getWidth() + MathUtil.ceil(maxBlankTextSize.getWidth()));
            }
        } else if (valueLabel) {
            // With an automatic layout, or without a manual layout, value labels take seriesWidth
            // of the plot width; otherwise the manual width applies.
            maxSize[0].setHeight((float) plotArea.getHeight() / labelSkip * axis.getLabelInterval());
            if (TypeConverter.asType(model.getChart().getLayout(), AxisFormat.class).isAutomatic() || !axis.getChartModel().hasManualLayout()) {
                maxSize[0].setWidth(plotArea.getWidth() * seriesWidth);
            } else {
                maxSize[0].setWidth(axis.getChartModel().getManualWidth());
            }
            // At rotation 0 the slot is compared with the size of "a" along the axis; at ±90, with
            // its other side, since turning by 90 swaps them. Other rotations never raise the
            // interval here.
            if (axis.isAutoLabelInterval()) {
                if (MathHelper.abs(axis.getRotation()) == 0 && axis.getLabelInterval() < labelSkip) {
                    if (maxSize[0].getHeight() < wSize.getHeight()) {
                        axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90) {
                    if (maxSize[0].getHeight() < wSize.getWidth() && axis.getLabelInterval() < labelSkip) {
                        axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                        return true;
                    }
                }
            }
        } else {
            // When itemSkip exceeds the interval, the slot spans itemSkip labels: 600 pixels over
            // 50 labels with itemSkip 3 gives 36.
            if (itemSkip > axis.getLabelInterval())
                maxSize[0].setWidth((float) plotArea.getWidth() / labelSkip * itemSkip);
            else
                maxSize[0].setWidth((float) plotArea.getWidth() / labelSkip * axis.getLabelInterval());
            maxSize[0].setHeight(plotArea.getHeight() * seriesWidth);
            if (axis.isAutoLabelInterval()) {
                if (MathHelper.abs(axis.getRotation()) == 0) {
                    // A 600-pixel plot with 120 labels at interval 1 gives 5-pixel slots; if "a"
                    // is 7 pixels wide, the interval rises by targetIncrement and the pass
                    // repeats.
                    if (maxSize[0].getWidth() < wSize.getWidth()) {
                        axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90) {
                    if (maxSize[0].getWidth() < wSize.getHeight()) {
                        axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sizes slanted labels in a single pass. Each label is measured inside a box that reaches from
     * its slot to the far end of the plot. Slanted text leans past its own slot, so the method
     * records how far labels reach beyond the start or end of the axis. Those overhangs become
     * padding through applyAxisBounds.
     */
    private static ImageSize measureStaggeredLabels(ChartAxis axis, Rectangle2 plotArea, int labelSkip, boolean valueLabel, ChartSeries series) {
        ChartModel model = axis.getChartModel();
        boolean stacked = axis.getAxisInfo().getCategoryType() == 1;
        if (stacked) {
            axis.setAutoLabelInterval(false);
            axis.setLabelInterval(1);
        }
        ItemList<Object> valueList = new ItemList<Object>(axis.tickValues);
        if (axis.getAxisInfo().isLogarithmic()) {
            for (int i = 0; i < valueList.size(); i++) {
                valueList.set_Item(i, axis.toDisplayValue(ValueConverter.toDouble(valueList.get_Item(i))));
            }
        }
        ItemList<CategoryItem> axisLabelSource;
        ItemList<CategoryItem>[] leafDirGroups;
        if (axis.getAxisType() == 0) {
            axisLabelSource = model.getPrimaryCategoryLabels();
            leafDirGroups = model.getPrimaryCategoryLevels();
        } else {
            axisLabelSource = model.getSecondaryCategoryLabels();
            leafDirGroups = model.getSecondaryCategoryLevels();
        }
        int unit = 300;
        String numberFormat = ((ChartPoint) series.getPoints().get_Item(0)).getAltText();
        boolean showCatLabel = false;
        if (ChartTypes.isScatter(series.getTypeInfo().getType()) || ChartTypes.isBubble(series.getTypeInfo().getType())) {
            showCatLabel = axis.useNumberFormat();
        } else if (axis.getAxisInfo().hasLinkedSource() && axisLabelSource.size() > 0) {
            showCatLabel = true;
        } else if (leafDirGroups != null && leafDirGroups.length > 0 && axisLabelSource.size() > 0) {
            showCatLabel = true;
        }
        SizeF size = new SizeF(0, 0);
        int labelCount;
        if (!stacked) {
            // When the axis is not between categories and the chart has no gap between categories,
            // there is one slot fewer than labelSkip: 5 gives 4, and the count never drops below
            // 1.
            if (!axis.isBetweenCategories() && !axis.getChartModel().getChart().hasGapBetweenCategories()) {
                labelCount = labelSkip - 1;
                if (labelCount == 0)
                    labelCount = 1;
            } else {
                labelCount = labelSkip;
            }
        } else {
            labelCount = valueList.size();
        }
        float maxWidth = 0, maxHeight = 0;
        int labelStart = 0, labelEnd = 0;
        float gapPixel = 0.5f;
        float space;
        // Slot length along the axis. Fixed-spacing types divide the plot by the value count and
        // add the slack of "3"; other types divide by the slot count and multiply by the interval,
        // so 400 pixels over 10 slots at interval 2 gives 80.
        if (ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
            SizeF maxBlankTextSize = TextMeasurer2.measureTextSlack("3", axis.getFont()).clone();
            if (valueLabel) {
                space = (float) plotArea.getHeight() / valueList.size() + maxBlankTextSize.getHeight();
            } else {
                space = (float) plotArea.getWidth() / valueList.size() + maxBlankTextSize.getWidth();
            }
        } else if (valueLabel) {
            space = (float) plotArea.getHeight() / labelCount * axis.getLabelInterval();
        } else {
            space = (float) plotArea.getWidth() / labelCount * axis.getLabelInterval();
        }
        ImageSize wSize = new ImageSize(0, 0);
        for (int i = 0; i < valueList.size(); i++) {
            // pos is i counted from the other end: with 5 labels, i = 0 has pos 4.
            int pos = valueList.size() - 1 - i;
            SizeF[] sizeHolder = new SizeF[] { size };
            // gapPixel (0.5) is passed as both the width fraction and the height fraction.
            placeLabelAtIndex(axis, plotArea.clone(), valueLabel, valueList, i, sizeHolder, gapPixel, space, gapPixel);
            sizeHolder[0].copyTo(size);
            // Unlike the looping routines, this sets the offset on every call, from the width of
            // "a" times the resolution over 300.
            if (i == 0) {
                TextMeasurer2.measureTextSize("a", axis.getFont()).copyTo(wSize);
                axis.setLabelOffset(wSize.getWidth() * axis.getResolution() / unit);
            }
            // resolveLabelText gets pass 0 and no cache, so every label is formatted fresh.
            ImageSize bound = TextMeasurer2.measureTextWrapped(resolveLabelText(axis, series, 0, showCatLabel, i, axisLabelSource, valueList, numberFormat, null), axis.getRotation(),
                    axis.getFont(), size.clone(), 1, 1).clone();
            if (bound.getWidth() > maxWidth)
                maxWidth = bound.getWidth();
            if (bound.getHeight() > maxHeight)
                maxHeight = bound.getHeight();
            // extent is the running maximum, the widest label so far for category labels and the
            // tallest for value labels, not this label's own size.
            float extent = maxWidth;
            if (valueLabel)
                extent = maxHeight;
            // Track how far the rotated labels reach past the start or the end of the axis
            switch (axis.getAxisInfo().getTickLabelPosition()) {
                // A slot's centre is index * space + space / 2, and any part of extent beyond it
                // is overhang: with 40-pixel slots, label 0 is centred at 20, so an extent of 50
                // overhangs by 30. Tick positions 0 and 1 send positive angles to the start, using
                // i, and other angles to the end, using pos; reversal swaps i and pos.
                case 0:
                case 1: {
                    if (axis.getAxisInfo().isReversed()) {
                        if (axis.getRotation() > 0) {
                            float center = pos * space + space / 2.0F;
                            if (extent > center) {
                                float overhang = extent - center;
                                if (overhang > labelStart)
                                    labelStart = TypeConverter.castToInt(overhang, 13);
                            }
                            break;
                        }
                        float center = i * space + space / 2.0F;
                        if (extent > center) {
                            float overhang = extent - center;
                            if (overhang > labelEnd)
                                labelEnd = TypeConverter.castToInt(overhang, 13);
                        }
                        break;
                    }
                    if (axis.getRotation() > 0) {
                        float center = i * space + space / 2.0F;
                        if (extent > center) {
                            float overhang = extent - center;
                            if (overhang > labelStart)
                                labelStart = TypeConverter.castToInt(overhang, 13);
                        }
                        break;
                    }
                    float center = pos * space + space / 2.0F;
                    if (extent > center) {
                        float overhang = extent - center;
                        if (overhang > labelEnd)
                            labelEnd = TypeConverter.castToInt(overhang, 13);
                    }
                    break;
                }
                // Tick positions 2 and 3 mirror that: negative angles overhang at the start and
                // other angles at the end, with the same swap of i and pos when reversed.
                case 2:
                case 3: {
                    if (axis.getAxisInfo().isReversed()) {
                        if (axis.getRotation() < 0) {
                            float center = pos * space + space / 2.0F;
                            if (extent > center) {
                                float overhang = extent - center;
                                if (overhang > labelStart)
                                    labelStart = TypeConverter.castToInt(overhang, 13);
                            }
                            break;
                        }
                        float center = i * space + space / 2.0F;
                        if (extent > center) {
                            float overhang = extent - center;
                            if (overhang > labelEnd)
                                labelEnd = TypeConverter.castToInt(overhang, 13);
                        }
                        break;
                    }
                    if (axis.getRotation() < 0) {
                        float center = i * space + space / 2.0F;
                        if (extent > center) {
                            float overhang = extent - center;
                            if (overhang > labelStart)
                                labelStart = TypeConverter.castToInt(overhang, 13);
                        }
                        break;
                    }
                    float center = pos * space + space / 2.0F;
                    if (extent > center) {
                        float overhang = extent - center;
                        if (overhang > labelEnd)
                            labelEnd = TypeConverter.castToInt(overhang, 13);
                    }
                    break;
                }
                // Any other tick position adds no overhang.
                default:
                    break;
            }
        }
        // These are stored before level extents are added, so the axis keeps the label-only
        // maxima.
        axis.maxLabelWidth = maxWidth;
        axis.maxLabelHeight = maxHeight;
        float[] widthHolder = new float[] { maxWidth };
        float[] heightHolder = new float[] { maxHeight };
        sumStackedExtents(axis, plotArea.clone(), valueLabel, size.clone(), widthHolder, heightHolder);
        float totalWidth = widthHolder[0];
        float totalHeight = heightHolder[0];
        applyAxisBounds(axis, valueLabel, series, totalWidth, totalHeight, labelStart, labelEnd);
        return new ImageSize(TypeConverter.castToInt(Float.valueOf(totalWidth), 13), TypeConverter.castToInt(Float.valueOf(totalHeight), 13));
    }

    /**
     * Slot length along the axis: the plot extent over the value count for fixed-spacing types,
     * and over labelSkip otherwise. Unlike the slot in measureStaggeredLabels, it adds no slack
     * and is not scaled by the interval.
     */
    private static float labelSpacing(Rectangle2 plotArea, boolean valueLabel, ChartSeries series, ItemList<Object> valueList, int labelSkip) {
        float space;
        if (ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
            if (valueLabel) {
                space = (float) plotArea.getHeight() / valueList.size();
            } else {
                space = (float) plotArea.getWidth() / valueList.size();
            }
        } else if (valueLabel) {
            space = (float) plotArea.getHeight() / labelSkip;
        } else {
            space = (float) plotArea.getWidth() / labelSkip;
        }
        return space;
    }

    /**
     * Fills size[0] with this pass's label box and spaceForLabel[0] with the room one label has
     * along the axis. Only value labels on types without fixed spacing can return true, after
     * raising the interval when a slot cannot hold "a". For category labels the box width follows
     * the larger of itemSkip and the interval.
     */
    private static boolean fitLabelStep(ChartAxis axis, Rectangle2 plotArea, boolean valueLabel, ChartSeries series, SizeF[] size, ItemList<Object> valueList, float gapPixel, float seriesWidth, int labelSkip, int targetIncrement, int itemSkip, float[] spaceForLabel) {
        SizeF maxBlankTextSize;
        ImageSize wSize = TextMeasurer2.measureTextSize("a", axis.getFont()).clone();
        if (ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
            maxBlankTextSize = TextMeasurer2.measureTextSlack("3", axis.getFont()).clone();
            if (valueLabel) {
                size[0].setHeight((float) plotArea.getHeight() / valueList.size());
                size[0].setWidth(plotArea.getWidth() * gapPixel);
                size[0].setHeight(size[0].getHeight() + MathUtil.ceil(maxBlankTextSize.getHeight()));
                spaceForLabel[0] = size[0].getHeight();
            } else {
                size[0].setWidth((float) plotArea.getWidth() / valueList.size());
                size[0].setHeight(plotArea.getHeight() * seriesWidth);
                size[0].setWidth(size[0].getWidth() + MathUtil.ceil(maxBlankTextSize.getWidth()));
                spaceForLabel[0] = size[0].getWidth();
            }
        } else if (valueLabel) {
            size[0].setHeight((float) plotArea.getHeight() / labelSkip * axis.getLabelInterval());
            size[0].setWidth(plotArea.getWidth() * gapPixel);
            if (axis.isAutoLabelInterval()) {
                if (MathHelper.abs(axis.getRotation()) == 0 && axis.getLabelInterval() < labelSkip) {
                    if (size[0].getHeight() < wSize.getHeight()) {
                        axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90 && size[0].getHeight() < wSize.getWidth() && axis.getLabelInterval() < labelSkip) {
                    axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                    return true;
                }
            }
            spaceForLabel[0] = size[0].getHeight();
        } else {
            if (itemSkip > axis.getLabelInterval())
                size[0].setWidth((float) plotArea.getWidth() / labelSkip * itemSkip);
            else
                size[0].setWidth((float) plotArea.getWidth() / labelSkip * axis.getLabelInterval());
            size[0].setHeight(plotArea.getHeight() * seriesWidth);
            spaceForLabel[0] = size[0].getWidth();
        }
        return false;
    }

    /**
     * Decides whether another pass should try a different interval. Suppose the measurement
     * differs from the one stored at the last increase, the label comes within 5 pixels of filling
     * its slot and the interval is below labelSkip. Then it stores this state and raises the
     * interval. Otherwise an interval above 1 drops one step, never below 1, and ptsWasTooed is
     * set so the caller makes one last pass. If neither applies, it returns false.
     */
    private static boolean retryLabelFit(ChartAxis axis, boolean valueLabel, float space,
                                         float[] seriesWidthBak, float maxWidth, SizeF size, int labelSkip,
                                         int targetIncrement, float[] labelAnglePos, float[] lastGapBak, boolean[] ptsWasTooed) {
        if (valueLabel) {
            // Value labels compare maxWidth, which callers fill with the tallest label height,
            // against the slot height: in a 30-pixel slot, a 27-pixel label exceeds 25, so the
            // interval grows.
            if ((space != seriesWidthBak[0] || maxWidth != labelAnglePos[0] || lastGapBak[0] != size.getHeight()) && maxWidth > size.getHeight() - 5.0F && axis.getLabelInterval() < labelSkip) {
                seriesWidthBak[0] = space;
                labelAnglePos[0] = maxWidth;
                lastGapBak[0] = size.getHeight();
                axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
                return true;
            } else if (axis.getLabelInterval() > 1) {
                axis.setLabelInterval(axis.getLabelInterval() - targetIncrement);
                if (axis.getLabelInterval() < 1)
                    axis.setLabelInterval(1);
                ptsWasTooed[0] = true;
                return true;
            }
        } else if ((space != seriesWidthBak[0] || maxWidth != labelAnglePos[0] || lastGapBak[0] != size.getWidth()) && space > size.getWidth() - 5.0F && axis.getLabelInterval() < labelSkip) {
            // Category labels compare space, which callers fill with the widest label width,
            // against the slot width: in a 60-pixel slot, a 58-pixel label exceeds 55.
            seriesWidthBak[0] = space;
            labelAnglePos[0] = maxWidth;
            lastGapBak[0] = size.getWidth();
            axis.setLabelInterval(axis.getLabelInterval() + targetIncrement);
            return true;
        } else if (axis.getLabelInterval() > 1) {
            // A label well inside its slot steps back: interval 3 with an increment of 1 becomes
            // 2, and interval 5 with an increment of 10 is clamped to 1.
            axis.setLabelInterval(axis.getLabelInterval() - targetIncrement);
            if (axis.getLabelInterval() < 1)
                axis.setLabelInterval(1);
            ptsWasTooed[0] = true;
            return true;
        }

        return false;
    }

    /**
     * Stores the final totals on the axis: space as labelWidth and maxWidth as labelHeight. Axes
     * that usesCategoryAxis accepts get the same padding at both ends, half the height for value
     * labels and half the width otherwise. Axes that usesValueAxis accepts get the measured first
     * and last overhangs. All other axes keep their padding.
     */
    private static void applyAxisBounds(ChartAxis axis, boolean valueLabel, ChartSeries series, float space, float maxWidth,
                                        int labelAnglePosInt, int lastGapBakInt) {
        axis.labelWidth = space;
        axis.labelHeight = maxWidth;
        if (usesCategoryAxis(axis, series)) {
            if (valueLabel) {
                axis.startPadding = maxWidth / 2f;
            } else {
                axis.startPadding = space / 2f;
            }
            axis.endPadding = axis.startPadding;
        } else if (usesValueAxis(axis, series)) {
            axis.startPadding = labelAnglePosInt;
            axis.endPadding = lastGapBakInt;
        }
    }

    /**
     * Steps the label rotation toward 90 and returns true when it changed it, which makes the
     * caller measure again. Value labels go from 0 to 45 when the tallest label exceeds 1.5 times
     * the height of "a", and from 45 to 90 when the rotated footprint exceeds space. Category
     * labels without levels step 0, 45, 90; with levels, any rotation other than 90 jumps to 90.
     * At 90 it always returns false.
     */
    private static boolean chooseLabelRotation(ChartAxis axis, boolean valueLabel, float maxHeight, ImageSize maxlen, float seriesHeight, float space, boolean leafAxisLabel) {
        if (valueLabel) {
            // maxlen holds the size of "a" here, so a 20-pixel label beside a 12-pixel "a" exceeds
            // 18 and rotates to 45.
            if (axis.getRotation() == 0 && maxHeight > maxlen.getHeight() * 1.5f) {
                axis.setRotation(45);
                return true;
            }
            if (axis.getRotation() == 45) {
                double radians = MathHelper.abs(axis.getRotation()) / 180.0 * Math.PI;
                // seriesHeight and space receive the caller's tallest text height and widest
                // bound; at 45 degrees both terms are scaled by about 0.707.
                if ((seriesHeight * MathHelper.cos(radians) + maxlen.getHeight() * MathHelper.sin(radians)) > space) {
                    axis.setRotation(90);
                    return true;
                }

            }
        } else if (!leafAxisLabel) {
            switch (axis.getRotation()) {
                case 0:
                    axis.setRotation(45);
                    return true;
                case 45:
                    axis.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (axis.getRotation() != 90) {
            axis.setRotation(90);
            return true;
        }

        return false;
    }

    /**
     * Sizes the box for label i. Along the axis it is the plot extent minus index * space minus
     * half a slot. The index is i or its mirror pos, depending on reversal and the sign of the
     * rotation. Across the axis it takes the given fraction of the plot. For example, a 400-pixel
     * plot with 40-pixel slots gives 400 - 80 - 20 = 300 for label 2, at a non-positive angle on
     * an axis that is not reversed.
     */
    private static void placeLabelAtIndex(ChartAxis axis, Rectangle2 plotArea, boolean valueLabel, ItemList<Object> valueList, int i, SizeF[] size, float gapPixel, float space, float seriesWidth) {
        int pos = valueList.size() - 1 - i;
        if (valueLabel) {
            if (axis.getAxisInfo().isReversed()) {
                if (axis.getRotation() > 0) {
                    size[0].setWidth(plotArea.getWidth() * gapPixel);
                    size[0].setHeight(plotArea.getHeight() - i * space - (float) space / 2);
                } else {
                    size[0].setWidth(plotArea.getWidth() * gapPixel);
                    size[0].setHeight(plotArea.getHeight() - pos * space - (float) space / 2);
                }
            } else if (axis.getRotation() > 0) {
                size[0].setWidth(plotArea.getWidth() * gapPixel);
                size[0].setHeight(plotArea.getHeight() - pos * space - (float) space / 2);
            } else {
                size[0].setWidth(plotArea.getWidth() * gapPixel);
                size[0].setHeight(plotArea.getHeight() - i * space - (float) space / 2);
            }
        } else if (axis.getAxisInfo().isReversed()) {
            if (axis.getRotation() > 0) {
                size[0].setWidth(plotArea.getWidth() - i * space - (float) space / 2);
                size[0].setHeight(plotArea.getHeight() * seriesWidth);
            } else {
                size[0].setWidth(plotArea.getWidth() - pos * space - (float) space / 2);
                size[0].setHeight(plotArea.getHeight() * seriesWidth);
            }
        } else if (axis.getRotation() > 0) {
            size[0].setWidth(plotArea.getWidth() - pos * space - (float) space / 2);
            size[0].setHeight(plotArea.getHeight() * seriesWidth);
        } else {
            size[0].setWidth(plotArea.getWidth() - i * space - (float) space / 2);
            size[0].setHeight(plotArea.getHeight() * seriesWidth);
        }
        // Each side is raised to at least its fraction of the plot. For category labels with
        // gapPixel 0.5, label 8 in the example gives 400 - 320 - 20 = 60, which is raised to 200.
        if (size[0].getWidth() < plotArea.getWidth() * gapPixel)
            size[0].setWidth(plotArea.getWidth() * gapPixel);
        if (size[0].getHeight() < plotArea.getHeight() * seriesWidth)
            size[0].setHeight(plotArea.getHeight() * seriesWidth);
    }

    /**
     * Runs only when the axis has category levels and source labels: it forces the interval to 1
     * and adds one extent per level to the totals. Each level's items share the plot along the
     * axis and get half of it across. They are measured at 90 degrees for value labels and at 0
     * otherwise. The widest width is added to space[0] for value labels, the tallest height to
     * maxWidth[0] otherwise. maxSize is overwritten, so callers pass a clone.
     */
    private static void sumStackedExtents(ChartAxis axis, Rectangle2 plotArea, boolean valueLabel, SizeF maxSize, float[] space, float[] maxWidth) {
        ItemList<CategoryItem> axisLabelSource;
        ItemList<CategoryItem>[] leafDirGroups;
        if (axis.getAxisType() == 0) {
            axisLabelSource = axis.getChartModel().getPrimaryCategoryLabels();
            leafDirGroups = axis.getChartModel().getPrimaryCategoryLevels();
        } else {
            axisLabelSource = axis.getChartModel().getSecondaryCategoryLabels();
            leafDirGroups = axis.getChartModel().getSecondaryCategoryLevels();
        }
        boolean leafAxisLabel = leafDirGroups != null && leafDirGroups.length > 0;
        if (leafAxisLabel && axisLabelSource.size() > 0) {
            axis.setLabelInterval(1);
            int tp = 0;
            if (valueLabel) {
                tp = 90;
            }
            for (int k = 0; k < leafDirGroups.length; ++k) {
                ItemList<CategoryItem> group = leafDirGroups[k];
                if (valueLabel) {
                    maxSize.setHeight((float) plotArea.getHeight() / group.size());
                    maxSize.setWidth(plotArea.getWidth() * 0.5f);
                } else {
                    maxSize.setWidth((float) plotArea.getWidth() / group.size());
                    maxSize.setHeight(plotArea.getHeight() * 0.5f);
                }
                ImageSize itemSize = measureLabelsBounds(group, tp, maxSize.clone(), axis).clone();
                if (valueLabel) {
                    space[0] += (float) itemSize.getWidth();
                    continue;
                }
                maxWidth[0] += (float) itemSize.getHeight();
            }
        }
    }

    /**
     * Returns how many labels the interval moves by in one step: 1 normally, 10 when a label's
     * share of the plot is under one pixel, and 100 when it is under a tenth. A 300-pixel plot
     * with 1000 labels gives 0.3 pixels each and a step of 10; with 5000 labels, 0.06 pixels and
     * 100. Fixed-spacing types always get 1.
     */
    private static int labelStepMultiplier(Rectangle2 plotArea, boolean valueLabel, ChartSeries series, int labelSkip) {
        int labelSkipStep = 1;
        if (!ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
            if (valueLabel) {
                if ((float) plotArea.getHeight() / labelSkip < 1.0f) {
                    labelSkipStep *= 10;
                    if ((float) plotArea.getHeight() / labelSkip * 10 < 1.0f) {
                        labelSkipStep *= 10;
                    }
                }
            } else if ((float) plotArea.getWidth() / labelSkip < 1.0f) {
                labelSkipStep *= 10;
                if ((float) plotArea.getWidth() / labelSkip * 10 < 1.0f) {
                    labelSkipStep *= 10;
                }
            }
        }
        return labelSkipStep;
    }

    /**
     * Returns the text of label i. On the first pass, when there is no cache, or when the cache
     * holds nothing at i, it formats the text and stores it in textList. Otherwise later passes
     * read the cache.
     */
    private static String resolveLabelText(ChartAxis axis, ChartSeries series, int times, boolean newLine, int i, ItemList<CategoryItem> axisLabelSource, ItemList<Object> valueList, String numberFormat, String[] textList) {
        String contents;
        if (times <= 0 || textList == null || textList[i] == null) {
            String fStr;
            boolean newLineTemp = false;
            // newLine selects per-label number formats; otherwise formatLabel applies the axis
            // format.
            if (newLine) {
                if (i < axisLabelSource.size()) {
                    fStr = axisLabelSource.get_Item(i).getNumberFormat();
                    newLineTemp = axisLabelSource.get_Item(i).isSourceLinked();
                } else {
                    fStr = "";
                }
                // A label past the end of the source list, or one whose format is empty or
                // General, falls back to the axis number format; a label past the end is also not
                // source-linked.
                if ("".equals(fStr) || "General".equals(fStr))
                    fStr = axis.getAxisInfo().getNumberFormat();
                // Fixed-spacing types skip those formats and format the raw value, scaled by the
                // display unit, with numberFormat, the first point's alt text passed in by the
                // caller.
                if (ChartTypes.hasFixedPointSpacing(series.getTypeInfo().getType())) {
                    contents = NumberFormatter2.format(TypeConverter.castTo(valueList.get_Item(i), double.class).doubleValue() * getLabelScale(axis), numberFormat, false);
                } else {
                    contents = NumberFormatter2.format(valueList.get_Item(i), fStr, newLineTemp);
                }
            } else {
                contents = formatLabel(valueList.get_Item(i), axis);
            }
            if (textList != null)
                textList[i] = contents;
        } else {
            contents = textList[i];
        }
        return contents;
    }

    /**
     * Finds how many slots separate non-empty source labels. It returns 1 for an empty list, a
     * single label, or two adjacent non-empty labels. The first non-empty label ends the leading
     * run of blanks. Each later one halves the blank count carried so far, or takes the previous
     * value when that is smaller; the spacing is twice that plus one, and the smallest spacing is
     * kept. For A, blank, blank, B, blank, blank, C, both B and C give 1 + 1 + 1 = 3.
     */
    private static int countLabelSkips(ChartAxis axis) {
        ChartModel model = axis.getChartModel();
        boolean useMultiLabelLevels = false;
        ItemList<CategoryItem> axisLabelSource;
        if (axis.getAxisType() == 0) {
            axisLabelSource = model.getPrimaryCategoryLabels();
            useMultiLabelLevels = model.getPrimaryCategoryLabels().size() > 0;
        } else {
            axisLabelSource = model.getSecondaryCategoryLabels();
            useMultiLabelLevels = model.getSecondaryCategoryLabels().size() > 0;
        }
        if (!useMultiLabelLevels)
            return 1;
        if (axisLabelSource.size() == 1)
            return 1;
        int skip = 1;
        skip = Integer.MAX_VALUE;
        boolean registerWave = true;
        float waveUnit = 0;
        float waveLittleUnit = 0;

        for (int z = 0; z < axisLabelSource.size(); z++) {
            CategoryItem label = axisLabelSource.get_Item(z);
            if (label.getText() == null || label.getText().equals("")) {
                if (registerWave) {
                    waveUnit++;
                } else {
                    waveLittleUnit++;
                }
                continue;
            }
            if (registerWave) {
                if (z == 0) {
                    waveUnit = 100;
                }
                if (waveUnit > 0) {
                    registerWave = false;
                } else {
                    return 1;
                }
            } else {
                if (z == axisLabelSource.size())
                    waveLittleUnit = 100;
                if ((waveUnit < waveLittleUnit / 2)) {
                    waveLittleUnit = waveUnit;
                } else {
                    waveLittleUnit = waveLittleUnit / 2;
                }

                waveUnit = waveLittleUnit;
                float totalUnit = waveUnit + 1 + waveLittleUnit;
                int mz = MathUtil.roundToInt(totalUnit);
                if (mz > 1) {
                    if (mz < skip) {
                        skip = mz;
                    }
                } else {
                    return 1;
                }
            }
        }
        // If no later non-empty label set a spacing, as with one non-empty label among blanks, the
        // result is 1.
        return skip == Integer.MAX_VALUE ? 1 : skip;
    }

    /**
     * Returns false for a missing, hidden or mode-3 axis. Returns true for axis types 2 and 3, for
     * scatter and bubble series, and for bar series whose axis is not between categories and sits
     * at rotation 0. A true result gives the axis equal padding at both ends in applyAxisBounds.
     */
    static boolean usesCategoryAxis(ChartAxis axis, ChartSeries series) {
        if (axis.getAxisInfo() == null || !axis.getAxisInfo().isVisible() || axis.getAxisInfo().getLabelDisplayMode() == 3)
            return false;
        if (axis.getAxisType() == 2 || axis.getAxisType() == 3 || ChartTypes.isScatter(series.getTypeInfo().getType()) || ChartTypes.isBubble(series.getTypeInfo().getType()))
            return true;
        if (!axis.isBetweenCategories() && axis.getRotation() == 0 && ChartTypes.isBar(series.getTypeInfo().getType()))
            return true;
        return false;
    }

    /**
     * Returns true only for a visible axis of type 0 or 1 that usesCategoryAxis rejects, that lies
     * between categories, belongs to a non-bar series and has a slanted rotation, neither 0 nor
     * ±90. Such axes take the measured edge overhangs as padding.
     */
    static boolean usesValueAxis(ChartAxis axis, ChartSeries series) {
        if (axis.getAxisInfo() == null || !axis.getAxisInfo().isVisible() || axis.getAxisInfo().getLabelDisplayMode() == 3)
            return false;
        if (usesCategoryAxis(axis, series))
            return false;
        if ((axis.getAxisType() == 0 || axis.getAxisType() == 1) && (axis.isBetweenCategories() && !ChartTypes.isBar(series.getTypeInfo().getType())) && MathHelper.abs(axis.getRotation()) != 90 && axis.getRotation() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the widest width and the tallest height among the group's formatted labels, measured
     * at angle within boundary; the two may come from different labels. An empty group gives 0x0.
     * The boundary is first widened by 4 in place, so callers pass a clone.
     */
    static ImageSize measureLabelsBounds(ItemList<CategoryItem> group, int angle, SizeF boundary, ChartAxis axis) {
        boundary.setWidth(boundary.getWidth() + 4);
        int maxWidth = 0, maxHeigth = 0;
        for (int i = 0; i < group.size(); i++) {
            CategoryItem cat = group.get_Item(i);
            String text = NumberFormatter2.format(cat.getText(), cat.getNumberFormat(), cat.isSourceLinked());
            ImageSize size = TextMeasurer2.measureTextWrapped(text, angle, axis.getFont(), boundary.clone(), 1, 1).clone();
            if (size.getWidth() > maxWidth)
                maxWidth = size.getWidth();
            if (size.getHeight() > maxHeigth)
                maxHeigth = size.getHeight();
        }
        return new ImageSize(maxWidth, maxHeigth);
    }

    /**
     * Converts a day serial number to a DateTime through MathUtil.fromOADate; toSerialNumber goes
     * the other way.
     */
    static DateTime toDateValue(double d, boolean uSto1900) {
        return MathUtil.fromOADate(d, false);
    }

    static int toSerialNumber(DateTime date, boolean b) {
        return TypeConverter.castToInt(MathUtil.toOADate(date.clone(), false), 14);
    }

    static String formatLabelWithSource(Object o, AxisLabelSource labelSource) {
        return formatLabelWithPattern(o, labelSource.getAxis(), labelSource.getFormat());
    }

    static String formatLabel(Object o, ChartAxis axis) {
        return formatLabelWithPattern(o, axis, axis.getAxisInfo().getNumberFormat());
    }

    /**
     * Formats a label value. For axes other than type 0 or 1, or whose category type is not 1, the
     * value is formatted as a number. Otherwise an empty or General pattern first takes the
     * category data's format code, unless that is empty or General too. A General pattern then
     * prints the value with toString. Any other pattern formats the value as a date serial,
     * swapped for one chosen by base time unit when it is empty or when trying it throws.
     */
    static String formatLabelWithPattern(Object o, ChartAxis axis, String formatString) {
        String c = "";
        if ((axis.getAxisType() != 0 && axis.getAxisType() != 1)
                || axis.getAxisInfo().getCategoryType() != 1) {
            c = NumberFormatter2.format(o, formatString, false);
        } else {
            if ("".equals(formatString) || "General".equals(formatString)) {
                CategoryCollection f = (axis.getAxisType() == 0) ? (CategoryCollection) axis.getChartModel().getChart().getAxes().getPrimaryCategoryData() : (CategoryCollection) axis.getChartModel().getChart().getAxes().getSecondaryCategoryData();
                if (!"".equals(f.key().getFormatCode()) && !"General".equals(f.key().getFormatCode()))
                    formatString = f.key().getFormatCode();
            }
            if ("General".equals(formatString)) {
                c = o.toString();
            } else {
                DateTime dtmp = toDateValue(ValueConverter.toDoubleValue(o), false).clone();
                if (!"".equals(formatString)) {
                    try {
                        // The result is discarded; the call only tests whether the pattern works
                        // on this date.
                        dtmp.toString(formatString);
                    } catch (RuntimeException e) {
                        ExceptionLogger.log(e);
                        // Base time unit 0 or 1 falls back to M/d/yyyy, unit 2 to MMM-yy and any
                        // other unit to yyyy.
                        if (axis.getAxisInfo().getBaseTimeUnit() == 1 || axis.getAxisInfo().getBaseTimeUnit() == 0)
                            formatString = "M/d/yyyy";
                        else if (axis.getAxisInfo().getBaseTimeUnit() == 2)
                            formatString = "MMM-yy";
                        else
                            formatString = "yyyy";
                    }
                } else {
                    if (axis.getAxisInfo().getBaseTimeUnit() == 1 || axis.getAxisInfo().getBaseTimeUnit() == 0)
                        formatString = "M/d/yyyy";
                    else if (axis.getAxisInfo().getBaseTimeUnit() == 2)
                        formatString = "MMM-yy";
                    else
                        formatString = "yyyy";
                }

                c = NumberFormatter.formatObject(dtmp.clone(), formatString, false);
            }
        }
        return c;
    }

    /**
     * Difference between serials a and b in the given unit. Units 0 and 1 give days. Unit 2 gives
     * calendar months, counting only year and month: March 2021 against November 2020 gives 12 + 3
     * - 11 = 4. Other units give the year difference, except 1 when c is in b's year and equals a.
     */
    static int monthsOrDaysBetween(int type, int a, int b, int c, boolean date1904) {
        DateTime d1 = toDateValue(a, false).clone();
        DateTime d2 = toDateValue(b, false).clone();
        DateTime d3 = toDateValue(c, false).clone();

        int k = 0;
        if (type == 1 || type == 0) {
            k = a - b;
        } else if (type == 2) {
            k = (d1.getYear() - d2.getYear()) * 12 + d1.getMonth() - d2.getMonth();
        } else {
            if (d3.getYear() == d2.getYear() && a == c)
                k = 1;
            else
                k = d1.getYear() - d2.getYear();
        }
        return k;
    }

    /**
     * Like monthsOrDaysBetween, except that a partial month counts as a whole one: 20 March
     * against 10 January of the same year gives 2, plus 1 because the day is later, so 3. Units
     * other than 0, 1 and 2 give the plain year difference.
     */
    static int dateUnitsBetween(int unit, int a, int b, boolean date1904) {
        DateTime d1 = toDateValue(a, false).clone();
        DateTime d2 = toDateValue(b, false).clone();

        int k = 0;
        if (unit == 1 || unit == 0) {
            k = a - b;
        } else if (unit == 2) {
            k = (d1.getYear() - d2.getYear()) * 12 + d1.getMonth() - d2.getMonth();
            if (d1.getDay() - d2.getDay() > 0)
                k++;
        } else {
            k = d1.getYear() - d2.getYear();
        }

        return k;
    }

    /**
     * Adds value units to serial opd and returns the new serial. Dimension 1 adds days for time
     * unit 0 or 1, months for unit 2 and years otherwise. Dimension 2 adds months for units 0 to 2
     * and years otherwise. Any other dimension adds years.
     */
    static int addDateUnits(int dimension, int timeUnit, int value, int opd, boolean date1904) {
        DateTime d = toDateValue(opd, false).clone();
        DateTime newDate = new DateTime();

        if (dimension == 1) {
            if (timeUnit == 1 || timeUnit == 0) {
                d.addDays(value).copyTo(newDate);
            } else if (timeUnit == 2) {
                addDateOffset(value, d.clone()).copyTo(newDate);
            } else {
                d.addYears(value).copyTo(newDate);
            }
        } else if (dimension == 2) {
            if (timeUnit == 2 || timeUnit == 1 || timeUnit == 0) {
                addDateOffset(value, d.clone()).copyTo(newDate);
            } else {
                d.addYears(value).copyTo(newDate);
            }
        } else {
            d.addYears(value).copyTo(newDate);
        }

        return toSerialNumber(newDate.clone(), false);
    }

    /**
     * Adds value months to a. 30 April is the last day of its month, so after addMonths yields 30
     * May the day is moved to 31; hour, minute and second carry over. 15 January plus one month
     * keeps day 15.
     */
    private static DateTime addDateOffset(int value, DateTime a) {
        DateTime newDate = new DateTime();
        // days is how many days remain in a's month; 0 means a falls on the last day.
        int days = DateTime.daysInMonth(a.getYear(), a.getMonth()) - a.getDay();

        // A date on the last day of its month stays on the last day of the new month
        if (days == 0) {
            a.addMonths(value).copyTo(newDate);
            days = DateTime.daysInMonth(newDate.getYear(), newDate.getMonth());
            newDate = new DateTime(newDate.getYear(), newDate.getMonth(), days, newDate.getHour(), newDate.getMinute(), newDate.getSecond());
        } else {
            a.addMonths(value).copyTo(newDate);
        }
        return newDate;
    }

    /**
     * Moves serial op to the start of its unit: unit 1 leaves it unchanged, unit 2 gives the first
     * of the month, and any other unit, 0 included, gives 1 January.
     */
    static int dateSerialForUnit(int unit, int op, boolean date1904) {
        int serialNumber = 0;
        if (unit == 1) {
            serialNumber = op;
        } else if (unit == 2) {
            DateTime date = toDateValue(op, false).clone();
            DateTime newDate = new DateTime(date.getYear(), date.getMonth(), 1);
            serialNumber = toSerialNumber(newDate.clone(), false);
        } else {
            DateTime date = toDateValue(op, false).clone();
            DateTime newDate = new DateTime(date.getYear(), 1, 1);
            serialNumber = toSerialNumber(newDate.clone(), false);
        }
        return serialNumber;
    }

    /**
     * Counts the leaves under a category item. An item with no children counts 1; otherwise it
     * sums, recursively, only the children whose text is not null. Children with 1, 1 and 3 leaves
     * give 5, and an item whose children all have null text counts 0. The layout methods multiply
     * this count by the series width to get an item's span.
     */
    static int countLeafPoints(CategoryItem cat) {
        int k = 0;
        if (cat.getChildren() == null || cat.getChildren().size() == 0)
            k = 1;
        else
            for (int p = 0; p < cat.getChildren().size(); p++)
                if (cat.getChildren().get_Item(p).getText() != null)
                    k += countLeafPoints(cat.getChildren().get_Item(p));
        return k;
    }

    /**
     * Returns the model's axis matching sampleAxis's type: 0 category, 1 value, 2 series, 3
     * secondary category. Any other type gives null.
     */
    static ChartAxis selectAxisContext(ChartAxis sampleAxis) {
        ChartAxis axis = null;
        ChartModel model = sampleAxis.getChartModel();
        switch (sampleAxis.getAxisType()) {
            case 0:
                axis = model.getCategoryAxis();
                break;
            case 1:
                axis = model.getValueAxis();
                break;
            case 2:
                axis = model.getSeriesAxis();
                break;
            case 3:
                axis = model.getSecondaryCategoryAxis();
                break;
        }
        return axis;
    }

    public void copyInto(ChartLabelLayout src) {

    }

    /**
     * clone and Clone both return a new instance built here; copyInto has no fields to transfer.
     */
    public ChartLabelLayout createCopy() {
        ChartLabelLayout src = new ChartLabelLayout();
        copyInto(src);
        return src;
    }

    @Override
    public Object clone() {
        return createCopy();
    }

    /**
     * Compares no state, so equals treats any two ChartLabelLayout instances as equal.
     */
    private boolean isEqualTo(ChartLabelLayout testObj) {
        return true;
    }

    @Override
    public boolean equals(Object testObj) {
        if (ObjectUtil.referenceEquals(null, testObj))
            return false;
        if (ObjectUtil.referenceEquals(this, testObj))
            return true;
        if (!(testObj instanceof ChartLabelLayout))
            return false;
        return isEqualTo((ChartLabelLayout) testObj);
    }

    @Override
    public Object Clone() {
        return createCopy();
    }

}
