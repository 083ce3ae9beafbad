/*
 * Measures how much space a chart's axis labels need before the plot is laid out. Each label is
 * formatted, measured with TextMeasurer2 inside a slot cut from the plot rectangle, and the
 * largest width and height are kept. measureAxisLabels is the entry point. It calls
 * measureCategoryLabels, measureValueLabels and measureSeriesLabels; unless labels are hidden, the
 * last hands off to a vertical, angled or horizontal category layout. The horizontal and vertical
 * layouts repeat their passes while the label step, rotation or slot fractions change, then add
 * stacked category rows and set leading and trailing offsets. All results and loop state live in
 * mutable ChartAxis3 fields, so these calls change the axes they measure and their order matters.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;

/**
 * A holder for static helpers only; it keeps no state, and every result is either returned or
 * written onto the ChartAxis3 passed in.
 */
class LabelLayout {
    /**
     * Results come back through single-element arrays: szAxTtl gets the series axis label size,
     * catTtl gets the value axis label size, valTtl gets the category axis label size, and
     * szAxTtlVal gets an integer extent. allStacks[0] must hold at least one series, because item
     * 0 is read for both the value and the category measurement.
     */
    static void measureAxisLabels(ChartModel4 model, ItemList<ChartSeries>[] allStacks, Rectangle2 plotRect, ImageSize[] catTtl, ImageSize[] valTtl, ImageSize[] szAxTtl, int[] szAxTtlVal) {
        // All four outputs are reset from ImageSize.validator and zero before any measuring, so
        // they never carry values from an earlier call.
        ImageSize.validator.copyInto(catTtl[0]);
        ImageSize.validator.copyInto(valTtl[0]);
        ImageSize.validator.copyInto(szAxTtl[0]);
        szAxTtlVal[0] = 0;
        ChartAxis3 catAx = model.getCategoryAxis();
        ChartAxis3 valAx = model.getValueAxis();
        // The line-type flag chosen from the chart group decides, in every helper below, whether
        // the axis length is measured along the plot height (true) or the plot width (false).
        boolean isLineChart = ChartTypes.isLineType(model.getChartGroup().getType());
        ChartAxis3 serAx = model.getSeriesAxis();
        // The series axis is measured with its own values list, which measureCategoryLabels relies
        // on, because it loops over catList but reads label text from serAx.values.
        measureCategoryLabels(serAx.values, plotRect.getInnerRect(), serAx).copyInto(szAxTtl[0]);

        measureValueLabels(valAx, (allStacks[0].get_Item(0)), isLineChart).copyInto(catTtl[0]);
        valAx.copyTo(catTtl[0].toImageSize());
        // The resolved index base becomes baseIdx, which the category layouts use as their label
        // count unless skip mode 1 makes them count every category.
        int baseIdx = ChartModel4.resolveIndex(model.getIndexBase());
        measureSeriesLabels(catAx, plotRect.getInnerRect(), baseIdx, isLineChart, (allStacks[0].get_Item(0))).copyInto(valTtl[0]);
        catAx.copyTo(valTtl[0].toImageSize());
        // Without label options the font height is taken as 0, so only the base size and the two
        // helper terms for a zero height feed the extent below.
        float axTxtHeight = catAx.getLabelOptions() != null ? catAx.getFont().getSizeInPoints() : 0.0F;
        // The extent is base size plus the font height converted by
        // ChartLabelLayout.pixelsPerPoint plus ChartLabelLayout.smallOffset of that height, with
        // 0.5 added before toInt32.
        szAxTtlVal[0] = TypeConverter.toInt32(catAx.getBaseSize() + ChartLabelLayout.pixelsPerPoint(axTxtHeight) + ChartLabelLayout.smallOffset(axTxtHeight) + 0.5, 14);
        if (model.getStacks() != null) {
            // With stacks present the extent is multiplied by one plus the stack count: an extent
            // of 20 with 2 stacks becomes 20 + 40 = 60.
            szAxTtlVal[0] += szAxTtlVal[0] * model.getStacks().length;
        }
    }

    /**
     * Returns 0x0 when the axis has no label options, its placement is 3 or catList is empty; the
     * empty check also keeps the slot width below from dividing by zero. Otherwise it records and
     * returns the largest wrapped label width and height.
     */
    static ImageSize measureCategoryLabels(ItemList<Object> catList, Rectangle2 plotRect, ChartAxis3 serAx) {
        if (serAx.getLabelOptions() == null || serAx.getLabelOptions().getPlacement() == 3 || catList.size() == 0) {
            return new ImageSize(0, 0);
        } else {
            final int kMaxLabelWidthFactor = 250;
            SizeF seriesLabelsSize = new SizeF(0.0F, 0.0F);
            int labelLimit = catList.size();
            // Each label may use the plot width divided evenly among the labels, times the label
            // step: 400 px, 8 labels and step 2 give 400 / 8 * 2 = 100 px. The height limit is
            // half the plot height.
            seriesLabelsSize.setWidth(((float) plotRect.getWidth() / labelLimit) * serAx.getLabelStep());
            seriesLabelsSize.setHeight(plotRect.getHeight() * 0.5F);
            int labelsWidth = 0;
            int labelsHeight = 0;

            for (int i = 0; i < catList.size(); i++) {
                String label = "";
                // Text comes from serAx.values by the same index as catList, so both lists need at
                // least catList.size() items.
                label = ChartLabelLayout.formatLabel(serAx.values.get_Item(i), serAx);
                ImageSize seriesLabelSize = TextMeasurer2.measureTextWrapped(label, serAx.getRotation(), serAx.getFont(), seriesLabelsSize.getSize(), 1, 1).toImageSize();
                if (seriesLabelSize.getWidth() > labelsWidth) {
                    labelsWidth = seriesLabelSize.getWidth();
                }

                if (seriesLabelSize.getHeight() > labelsHeight) {
                    labelsHeight = seriesLabelSize.getHeight();
                }

                // On the first label only, the axis max label width is set from the width of "a"
                // measured in the outer rectangle, times the spacing factor, over 250; with "a" 6
                // px wide and a factor of 250 this gives 6.
                if (i == 0) {
                    serAx.setMaxLabelWidth(TextMeasurer2.measureTextWrapped("a", serAx.getRotation(), serAx.getFont(), plotRect.getOuterRect().toImageSize(), 1, 1).toImageSize().getWidth() * serAx.getSpacingFactor() / kMaxLabelWidthFactor);
                }
            }
            // The maxima are stored on the axis as well as returned, so later layout reads them
            // from serAx.
            serAx.labelWidth = labelsWidth;
            serAx.labelHeight = labelsHeight;
            return new ImageSize(labelsWidth, labelsHeight);
        }
    }

    /**
     * Returns 0x0 when the value axis has no label options, hides labels or has placement 3.
     * Otherwise it formats every tick value that passes the neighbour filter, measures it against
     * the host frame's outer rectangle, and returns the largest size plus padding along one side.
     * series must have at least one page, since its first page supplies the number format.
     */
    static ImageSize measureValueLabels(ChartAxis3 valAx, ChartSeries series, boolean isLineChart) {
        ChartModel4 model = valAx.getModel();
        if (valAx.getLabelOptions() == null || !valAx.getLabelOptions().isVisible() || valAx.getLabelOptions().getPlacement() == 3) {
            return new ImageSize(0, 0);
        } else {
            String fmt = ((SeriesPage) series.getPages().get_Item(0)).getDisplayLabel();
            boolean useNativeFmt = false;
            int actualMaxWidth = 0;
            int actualMaxHeight = 0;
            ItemList<Object> vals = valAx.values;
            // On log-scale axes minValue is converted with toLogScale and each tick with
            // toLogScaleValue, so the filter below compares values on one scale.
            double minValue = valAx.getLabelOptions().isLogScale() ? valAx.toLogScale(valAx.getMinValue()) : valAx.getMinValue();
            final double kEpsTiny = 1e-10;
            double kEpsBig = 1e10;

            // The filter below works on distances between neighbours. For i of 2 or more, a tick
            // is measured unless |minValue − |val − previous|| / minValue exceeds 1e10. For i of 0
            // and 1, it is measured when it is the last value or when |minValue − |val − next|| /
            // 1e-10 is at most 1e10, meaning that difference is at most 1.
            for (int i = 0; i < valAx.values.size(); i += 1) {
                // checkNotNull converts the boxed tick to a double; each entry of values must hold
                // a number.
                double val = TypeConverter.checkNotNull(vals.get_Item(i), (double.class)).doubleValue();
                double labelValue = valAx.getLabelOptions().isLogScale() ? valAx.toLogScaleValue(val) : val;

                // Skip values that are too close to their neighbours
                if ((i - 1 > 0)
                        ? !(MathHelper.abs(MathUtil.subtract(minValue, MathHelper.abs(MathUtil.subtract(val, TypeConverter.checkNotNull(vals.get_Item(i - 1), (double.class)).doubleValue())))) / minValue > kEpsBig)
                        : (i + 1 >= vals.size() || !(MathHelper.abs(MathUtil.subtract(minValue, MathHelper.abs(MathUtil.subtract(val, TypeConverter.checkNotNull(vals.get_Item(i + 1), (double.class)).doubleValue())))) / kEpsTiny > kEpsBig))) {
                    // Percent chart types divide by 100 and switch the format to "0%", so a tick
                    // of 45 is measured as the text for 0.45 in that format.
                    if (ChartTypes.isPercentType(series.getChartInfo().getType())) {
                        labelValue = labelValue / 100d;
                        fmt = "0%";
                    }

                    // Linear axes apply the display-unit scale from labelScale, while log axes use
                    // the log value as it stands; with display unit 2 the scale is 0.001, so 25000
                    // is measured as 25.
                    double scaledValue = valAx.getLabelOptions().isLogScale() ? labelValue : (labelValue * labelScale(valAx));
                    // Number-formatted axes go through NumberFormatter2 with the series format.
                    // The others go through ChartLabelLayout.formatLabel with the axis. Both are
                    // wrapped within the host frame's outer rectangle.
                    ImageSize size = TextMeasurer2.measureTextWrapped(valAx.isNumberFormatted() ? NumberFormatter2.formatNumber(Double.valueOf(scaledValue), fmt, useNativeFmt) : ChartLabelLayout.formatLabel(Double.valueOf(scaledValue), valAx), valAx.getRotation(), valAx.getFont(), model.host.frame.getOuterRect().toImageSize(), 1, 1).toImageSize();
                    if (size.getWidth() > actualMaxWidth) {
                        actualMaxWidth = size.getWidth();
                    }

                    if (size.getHeight() > actualMaxHeight) {
                        actualMaxHeight = size.getHeight();
                    }
                }
            }
            // The padding is two font spacings, 0.4 px per point times the display factor each; a
            // 10 pt font at factor 1 gives 2 * 4 + 0.5 = 8.5 before conversion. It is added to the
            // height for line types and to the width otherwise.
            float spacing = pixelsPerPoint(valAx.getFont().getSizeInPoints());
            if (isLineChart) {
                actualMaxHeight += TypeConverter.toInt32((2.0F * spacing + 0.5), 14);
            } else {
                actualMaxWidth += TypeConverter.toInt32((2.0F * spacing + 0.5), 14);
            }
            // As in measureCategoryLabels, the padded size is saved on the axis as well as
            // returned.
            valAx.labelWidth = actualMaxWidth;
            valAx.labelHeight = actualMaxHeight;
            return new ImageSize(actualMaxWidth, actualMaxHeight);
        }
    }

    /**
     * Returns 0x0 when labels are absent, hidden, at placement 3, or the inner plot rectangle is
     * empty. Otherwise it picks one of three layouts, each of which receives the inner rectangle.
     */
    static ImageSize measureSeriesLabels(ChartAxis3 catAx, Rectangle2 plotRect, int baseIdx, boolean isLineChart, ChartSeries firstSeries) {
        if (catAx.getLabelOptions() == null || !catAx.getLabelOptions().isVisible() || catAx.getLabelOptions().getPlacement() == 3 || MathUtil.isEmpty(plotRect.getInnerRect())) {
            return new ImageSize(0, 0);
        } else {
            // Line types never keep vertical text; the flag is cleared on the axis itself, so it
            // stays cleared for later calls.
            if (isLineChart && catAx.isVerticalText()) {
                catAx.setVerticalText(false);
            }

            if (catAx.isVerticalText()) {
                return layoutLabelsVertical(catAx, plotRect.getInnerRect(), baseIdx, isLineChart, firstSeries);
            } else {
                // Any rotation other than 0, 90 or -90 takes the angled layout; exactly those
                // three take the horizontal one.
                if (catAx.getRotation() != 0 && catAx.getRotation() != 90 && catAx.getRotation() != -90) {
                    return layoutLabelsAtAngle(catAx, plotRect.getInnerRect(), baseIdx, isLineChart, firstSeries);
                } else {
                    return layoutLabelsHorizontal(catAx, plotRect.getInnerRect(), baseIdx, isLineChart, firstSeries);
                }
            }
        }
    }

    /**
     * Measures every category label at the axis rotation, each within a slot that runs from its
     * centre to the far end of the axis. It tracks how far the widest label so far reaches past
     * either end, then adds stacked rows and applies offsets. There is a single pass with no retry
     * loop.
     */
    private static ImageSize layoutLabelsAtAngle(ChartAxis3 catAx, Rectangle2 plotRect, int baseIdx, boolean isLineChart, ChartSeries firstSeries) {
        ChartModel4 model = catAx.getModel();
        boolean allowRotation = false;
        // Skip mode 1 turns skipping off, forces label step 1, and makes the label count cover
        // every category instead of baseIdx.
        if (catAx.getLabelOptions().getSkipMode() == 1) {
            allowRotation = true;
            catAx.setSkipEnabled(false);
            catAx.setLabelStep(1);
        }

        // Log-scale axes replace each category value in allCategories with its log value before it
        // is formatted.
        ItemList<Object> allCategories = new ItemList<>(catAx.values);
        if (catAx.getLabelOptions().isLogScale()) {
            for (int i = 0; i < allCategories.size(); i += 1)
                allCategories.set_Item(i, catAx.toLogScaleValue(ValueConverter.toDouble(allCategories.get_Item(i))));
        }

        ItemList<CategoryItem> primaryCategories = null;
        ItemList<CategoryItem>[] primaryStacks = null;
        // Group index 0 reads the model's primary categories and stacks; any other index reads the
        // secondary ones.
        if (catAx.getGroupIndex() == 0) {
            primaryCategories = model.getCategories();
            primaryStacks = model.getStacks();
        } else {
            primaryCategories = model.getSecondaryCategories();
            primaryStacks = model.getSecondaryStacks();
        }

        int swapThreshold = 300;
        // The first page's alt text becomes the format for XY category numbers in
        // resolveLabelText.
        String catFmt = ((SeriesPage) firstSeries.getPages().get_Item(0)).getAltText();
        boolean isStaggered = false;
        // isStaggered is passed to resolveLabelText as its numeric-format flag. Pie and doughnut
        // charts take it from the axis number-format flag; other charts set it when the staggered
        // option or a stack is present and at least one primary category exists.
        if (ChartTypes.isPieType(firstSeries.getChartInfo().getType()) || ChartTypes.isDoughnutType(firstSeries.getChartInfo().getType())) {
            isStaggered = catAx.isNumberFormatted();
        } else {
            if (catAx.getLabelOptions().isStaggered() && primaryCategories.size() > 0) {
                isStaggered = true;
            }

            if (primaryStacks != null && primaryStacks.length > 0 && primaryCategories.size() > 0) {
                isStaggered = true;
            }
        }

        SizeF slotSize = new SizeF(0.0F, 0.0F);
        int labelCount;
        if (!allowRotation) {
            // When the axis does not cross between and the group is not clustered, one slot fewer
            // is used, with a floor of 1: baseIdx 5 gives 4, and baseIdx 1 gives 1.
            if (!catAx.isCrossBetween() && !catAx.getModel().getChartGroup().isClustered()) {
                labelCount = baseIdx - 1;
                if (labelCount == 0) {
                    labelCount = 1;
                }
            } else {
                labelCount = baseIdx;
            }
        } else {
            labelCount = allCategories.size();
        }

        float maxNeededWidth = 0;
        float maxNeededHeight = 0;
        int outerLeadIn = 0;
        int outerLeadOut = 0;
        float binGap = 0.5F;
        float slotSpan;
        // XY charts space labels by category count and add one width or height of "3". Other
        // charts divide the axis length by labelCount and multiply by the label step: 600 px, 10
        // labels and step 2 give 120 px per slot.
        if (ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
            SizeF mSize = TextMeasurer2.measureTextSlack("3", catAx.getFont()).getSize();
            if (isLineChart) {
                slotSpan = (float) plotRect.getHeight() / (float) allCategories.size() + mSize.getHeight();
            } else {
                slotSpan = (float) plotRect.getWidth() / (float) allCategories.size() + mSize.getWidth();
            }
        } else if (isLineChart) {
            slotSpan = ((float) plotRect.getHeight() / (float) labelCount) * catAx.getLabelStep();
        } else {
            slotSpan = ((float) plotRect.getWidth() / (float) labelCount) * catAx.getLabelStep();
        }

        ImageSize m = new ImageSize(0, 0);
        for (int i = 0; i < allCategories.size(); i++) {
            // reverseIdx counts from the far end: with 5 categories, i = 0 pairs with reverseIdx =
            // 4.
            int reverseIdx = allCategories.size() - 1 - i;
            SizeF[] possibleSpace = {slotSize};
            // placeLabel refreshes slotSize for label i, with 0.5 as both the width and height
            // fraction; the copy back keeps the local in step with the array slot.
            placeLabel(catAx, plotRect.getInnerRect(), isLineChart, allCategories, i, possibleSpace, binGap, slotSpan, binGap);
            possibleSpace[0].copyTo(slotSize);
            if (i == 0) {
                // The "a" size is measured once, on the first label, and feeds the max label width
                // with divisor 300.
                TextMeasurer2.measureTextSize("a", catAx.getFont()).copyInto(m);
                catAx.setMaxLabelWidth(m.getWidth() * catAx.getSpacingFactor() / swapThreshold);
            }

            // Attempt 0 and a null cache make resolveLabelText format each label fresh.
            ImageSize labelSize = TextMeasurer2.measureTextWrapped(resolveLabelText(catAx, firstSeries, 0, isStaggered, i, primaryCategories, allCategories, catFmt, null), catAx.getRotation(), catAx.getFont(), slotSize.getSize(), 1, 1).toImageSize();
            if (labelSize.getWidth() > maxNeededWidth) {
                maxNeededWidth = labelSize.getWidth();
            }

            if (labelSize.getHeight() > maxNeededHeight) {
                maxNeededHeight = labelSize.getHeight();
            }

            // extent is the running maximum, not the current label's own size, so one wide label
            // raises the overflow test for every later label.
            float extent = maxNeededWidth;
            if (isLineChart) {
                extent = maxNeededHeight;
            }

            // How far the rotated label reaches past the start or end of the axis
            switch (catAx.getLabelOptions().getTickLabelPosition()) {
                // Cases 0 and 1 are identical: a positive rotation measures overflow toward the
                // lead-in side, anything else toward the lead-out side. Inversion swaps which
                // index places the slot centre. The centre is index * span + span / 2, so with a
                // span of 50, index 0 and an extent of 70 the overflow is 70 − 25 = 45.
                case 0: {
                    if (catAx.getLabelOptions().isInverted()) {
                        if (catAx.getRotation() > 0) {
                            float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > outerLeadIn) {
                                    outerLeadIn = TypeConverter.toInt32(overflow, 13);
                                }
                            }
                            break;
                        }
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadOut) {
                                outerLeadOut = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    // Without inversion, a positive rotation measures the lead-in overflow from
                    // slot i.
                    if (catAx.getRotation() > 0) {
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadIn) {
                                outerLeadIn = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    // Without inversion, any other rotation measures the lead-out overflow from
                    // the reversed index, so labels near the far end count most.
                    float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                    if (extent > center) {
                        float overflow = extent - center;
                        if (overflow > outerLeadOut) {
                            outerLeadOut = TypeConverter.toInt32(overflow, 13);
                        }
                    }
                    break;
                }
                case 1: {
                    if (catAx.getLabelOptions().isInverted()) {
                        if (catAx.getRotation() > 0) {
                            float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > outerLeadIn) {
                                    outerLeadIn = TypeConverter.toInt32(overflow, 13);
                                }
                            }
                            break;
                        }
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadOut) {
                                outerLeadOut = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    if (catAx.getRotation() > 0) {
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadIn) {
                                outerLeadIn = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                    if (extent > center) {
                        float overflow = extent - center;
                        if (overflow > outerLeadOut) {
                            outerLeadOut = TypeConverter.toInt32(overflow, 13);
                        }
                    }
                    break;
                }
                // Cases 2 and 3 mirror cases 0 and 1, except that a negative rotation, not a
                // positive one, selects the lead-in side.
                case 2: {
                    if (catAx.getLabelOptions().isInverted()) {
                        if (catAx.getRotation() < 0) {
                            float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > outerLeadIn) {
                                    outerLeadIn = TypeConverter.toInt32(overflow, 13);
                                }
                            }
                            break;
                        }
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadOut) {
                                outerLeadOut = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    if (catAx.getRotation() < 0) {
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadIn) {
                                outerLeadIn = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                    if (extent > center) {
                        float overflow = extent - center;
                        if (overflow > outerLeadOut) {
                            outerLeadOut = TypeConverter.toInt32(overflow, 13);
                        }
                    }
                    break;
                }
                case 3: {
                    if (catAx.getLabelOptions().isInverted()) {
                        if (catAx.getRotation() < 0) {
                            float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > outerLeadIn) {
                                    outerLeadIn = TypeConverter.toInt32(overflow, 13);
                                }
                            }
                            break;
                        }
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadOut) {
                                outerLeadOut = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    if (catAx.getRotation() < 0) {
                        float center = i * slotSpan + slotSpan / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > outerLeadIn) {
                                outerLeadIn = TypeConverter.toInt32(overflow, 13);
                            }
                        }
                        break;
                    }
                    float center = reverseIdx * slotSpan + slotSpan / 2.0F;
                    if (extent > center) {
                        float overflow = extent - center;
                        if (overflow > outerLeadOut) {
                            outerLeadOut = TypeConverter.toInt32(overflow, 13);
                        }
                    }
                    break;
                }
                // Other tick label positions leave both overflows at 0.
                default:
                    break;
            }
        }

        // The maxima are stored before stack rows are added, so maxLabelWidth and maxLabelHeight
        // hold single-row sizes while the returned size includes the rows.
        catAx.maxLabelWidth = maxNeededWidth;
        catAx.maxLabelHeight = maxNeededHeight;
        float[] widthRef = {maxNeededWidth};
        float[] heightRef = {maxNeededHeight};
        // sumSeriesExtents adds stacked row sizes onto the width (line types) or the height
        // (others) through the reference arrays.
        sumSeriesExtents(catAx, plotRect.getInnerRect(), isLineChart, slotSize.getSize(), widthRef, heightRef);
        float totalWidth = widthRef[0];
        float totalHeight = heightRef[0];
        applyAxisBounds(catAx, isLineChart, firstSeries, totalWidth, totalHeight, outerLeadIn, outerLeadOut);
        return new ImageSize(TypeConverter.toInt32(Float.valueOf(totalWidth), 13), TypeConverter.toInt32(Float.valueOf(totalHeight), 13));
    }

    /**
     * Sets the slot for label i. Along the axis the slot runs from the label's centre to one end:
     * length − idx * span − span / 2. Across the axis it is a fixed fraction of the plot.
     * reverseIdx is used when exactly one of inversion and a positive rotation holds; otherwise i
     * is used.
     */
    private static void placeLabel(ChartAxis3 catAx, Rectangle2 plotRect, boolean isLineChart, ItemList<Object> allCategories, int i, SizeF[] possibleSpace, float widthFraction, float slotSpan, float heightFraction) {
        int reverseIdx = allCategories.size() - 1 - i;
        if (isLineChart) {
            if (catAx.getLabelOptions().isInverted()) {
                if (catAx.getRotation() > 0) {
                    possibleSpace[0].setWidth(plotRect.getWidth() * widthFraction);
                    possibleSpace[0].setHeight(plotRect.getHeight() - i * slotSpan - slotSpan / 2.0F);
                } else {
                    possibleSpace[0].setWidth(plotRect.getWidth() * widthFraction);
                    possibleSpace[0].setHeight(plotRect.getHeight() - reverseIdx * slotSpan - slotSpan / 2.0F);
                }
            } else if (catAx.getRotation() > 0) {
                possibleSpace[0].setWidth(plotRect.getWidth() * widthFraction);
                possibleSpace[0].setHeight(plotRect.getHeight() - reverseIdx * slotSpan - slotSpan / 2.0F);
            } else {
                possibleSpace[0].setWidth(plotRect.getWidth() * widthFraction);
                possibleSpace[0].setHeight(plotRect.getHeight() - i * slotSpan - slotSpan / 2.0F);
            }
        } else if (catAx.getLabelOptions().isInverted()) {
            if (catAx.getRotation() > 0) {
                possibleSpace[0].setWidth(plotRect.getWidth() - i * slotSpan - slotSpan / 2.0F);
                possibleSpace[0].setHeight(plotRect.getHeight() * heightFraction);
            } else {
                possibleSpace[0].setWidth(plotRect.getWidth() - reverseIdx * slotSpan - slotSpan / 2.0F);
                possibleSpace[0].setHeight(plotRect.getHeight() * heightFraction);
            }
        } else if (catAx.getRotation() > 0) {
            possibleSpace[0].setWidth(plotRect.getWidth() - reverseIdx * slotSpan - slotSpan / 2.0F);
            possibleSpace[0].setHeight(plotRect.getHeight() * heightFraction);
        } else {
            possibleSpace[0].setWidth(plotRect.getWidth() - i * slotSpan - slotSpan / 2.0F);
            possibleSpace[0].setHeight(plotRect.getHeight() * heightFraction);
        }

        // Both sides are floored at their fraction of the plot: width 400, fraction 0.5, span 50
        // and idx 7 give 400 − 350 − 25 = 25, which is raised to 200. The along-axis floor uses
        // widthFraction even for line types.
        if (possibleSpace[0].getWidth() < plotRect.getWidth() * widthFraction) {
            possibleSpace[0].setWidth(plotRect.getWidth() * widthFraction);
        }

        if (possibleSpace[0].getHeight() < plotRect.getHeight() * heightFraction) {
            possibleSpace[0].setHeight(plotRect.getHeight() * heightFraction);
        }
    }

    /**
     * Stores the final label size on the axis, then sets leading and trailing offsets.
     * Centred-label axes get half the label extent on both sides (a width of 80 gives 40 each);
     * axes with label offsets get the measured lead-in and lead-out. Any other axis keeps its
     * previous offsets.
     */
    private static void applyAxisBounds(ChartAxis3 catAx, boolean isLineChart, ChartSeries firstSeries, float labelWidth, float labelHeight, int outerLeadIn, int outerLeadOut) {
        catAx.labelWidth = labelWidth;
        catAx.labelHeight = labelHeight;
        if (isCenteredLabelAxis(catAx, firstSeries)) {
            if (isLineChart) {
                catAx.leadingOffset = labelHeight / 2.0F;
            } else {
                catAx.leadingOffset = labelWidth / 2.0F;
            }
            catAx.trailingOffset = catAx.leadingOffset;
        } else if (ChartLabelLayout.hasLabelOffsets(catAx, firstSeries)) {
            catAx.leadingOffset = outerLeadIn;
            catAx.trailingOffset = outerLeadOut;
        }
    }

    /**
     * Lays out labels at rotation 0 or ±90 in a loop. Each pass places slots, measures every
     * label-step-th label, and, on auto-step axes, asks shouldRetryLayout whether to change the
     * step and run again. Inversion then swaps the end overflows before stacked rows and offsets
     * are applied.
     */
    private static ImageSize layoutLabelsHorizontal(ChartAxis3 catAx, Rectangle2 plotRect, int baseIdx, boolean isLineChart, ChartSeries firstSeries) {
        boolean allowRotation = false;
        if (catAx.getLabelOptions().getSkipMode() == 1) {
            allowRotation = true;
            catAx.setSkipEnabled(false);
            catAx.setLabelStep(1);
        }

        ItemList<Object> allCategories = new ItemList<>(catAx.values);
        if (catAx.getLabelOptions().isLogScale()) {
            for (int i = 0; i < allCategories.size(); i += 1)
                allCategories.set_Item(i, catAx.toLogScaleValue(ValueConverter.toDouble(allCategories.get_Item(i))));
        }

        ChartModel4 model = catAx.getModel();
        ItemList<CategoryItem> primaryCategories = null;
        ItemList<CategoryItem>[] primaryStacks = null;
        if (catAx.getGroupIndex() == 0) {
            primaryCategories = model.getCategories();
            primaryStacks = model.getStacks();
        } else {
            primaryCategories = model.getSecondaryCategories();
            primaryStacks = model.getSecondaryStacks();
        }

        // labelMinStep is the spacing found between labelled primary categories; tryPlaceLabel
        // widens slots to it when it exceeds the current step.
        int labelMinStep = computeLabelInterval(catAx);
        int swapThreshold = 300;
        String catFmt = ((SeriesPage) firstSeries.getPages().get_Item(0)).getAltText();
        boolean isStaggered = false;
        if (ChartTypes.isPieType(firstSeries.getChartInfo().getType()) || ChartTypes.isDoughnutType(firstSeries.getChartInfo().getType())) {
            isStaggered = catAx.isNumberFormatted();
        } else {
            if (catAx.getLabelOptions().isStaggered() && primaryCategories.size() > 0) {
                isStaggered = true;
            }

            if (primaryStacks != null && primaryStacks.length > 0 && primaryCategories.size() > 0) {
                isStaggered = true;
            }
        }

        SizeF slotSize = new SizeF(0.0F, 0.0F);
        // computeLabelCount turns baseIdx into the number of label slots, unless skip mode 1 asked
        // for every category.
        int labelCount = !allowRotation ? ChartAxis3.computeLabelCount(catAx, baseIdx) : allCategories.size();
        // scaleFactor is the amount the step changes by per retry: 1, 10 or 100 depending on how
        // many pixels each label gets.
        int scaleFactor = labelStepFactor(plotRect.getInnerRect(), isLineChart, firstSeries, labelCount);
        int actualMaxWidth = 0;
        int actualMaxHeight = 0;
        float binGap = 0.5F;
        // seriesGap and fuzzFactor are not gaps here: they remember the last width and height that
        // shouldRetryLayout saw, so it can tell whether a pass changed anything.
        float seriesGap = 0;
        float fuzzFactor = 0;
        boolean noExitOnScaleLabels = false;
        int attempts = 0;
        // seriesLabels caches formatted texts from the first pass so later passes skip formatting.
        String[] seriesLabels = new String[allCategories.size()];
        float maxNeededWidth;
        float maxNeededHeight;
        int outerLeadIn;
        int outerLeadOut;

        while (true) {
            SizeF[] possibleSpace = {slotSize};
            // A true result means tryPlaceLabel raised the label step because the slot was smaller
            // than one character; the pass starts over with the wider slot.
            boolean retryPlacement = tryPlaceLabel(catAx, plotRect.getInnerRect(), isLineChart, firstSeries, possibleSpace, allCategories, binGap, labelCount, scaleFactor, labelMinStep);
            possibleSpace[0].copyTo(slotSize);
            if (retryPlacement) {
                continue;
            }

            float[] widthRef = {0.0F};
            float[] heightRef = {0.0F};
            int[] leadInRef = {0};
            int[] leadOutRef = {0};
            // isStaggered is passed as the flag that makes resolveLabelText use number formats,
            // and attempts tells it whether the cache is already filled.
            fillLabelExtents(catAx, isLineChart, firstSeries, allCategories, attempts, swapThreshold, isStaggered, primaryCategories, catFmt, seriesLabels, slotSize.getSize(), widthRef, heightRef, leadInRef, leadOutRef);
            maxNeededWidth = widthRef[0];
            maxNeededHeight = heightRef[0];
            outerLeadIn = leadInRef[0];
            outerLeadOut = leadOutRef[0];
            ++attempts;
            catAx.maxLabelHeight = maxNeededHeight;
            catAx.maxLabelWidth = maxNeededWidth;
            // Axes without auto step stop after one measured pass, and so does a pass that follows
            // a step-back by shouldRetryLayout.
            if (!catAx.isAutoStep() || noExitOnScaleLabels) {
                break;
            }

            // av starts each pass at the current slot height, so the slot-extent memory passed to
            // shouldRetryLayout is refreshed on every pass.
            float av = slotSize.getHeight();
            float[] lastWidthRef = {seriesGap};
            float[] lastHeightRef = {fuzzFactor};
            float[] lastExtentRef = {av};
            boolean[] resampledRef = {noExitOnScaleLabels};
            boolean shouldAdjustStep = shouldRetryLayout(catAx, isLineChart, maxNeededWidth, lastWidthRef, maxNeededHeight, slotSize.getSize(), labelCount, scaleFactor, lastHeightRef, lastExtentRef, resampledRef);
            seriesGap = lastWidthRef[0];
            fuzzFactor = lastHeightRef[0];
            av = lastExtentRef[0];
            noExitOnScaleLabels = resampledRef[0];
            // A false result means the step is already 1 and the labels fit, so the loop ends.
            if (!shouldAdjustStep) {
                break;
            }
        }

        // Inverted axes run from the other end, so the first and last label overhangs trade
        // places.
        if (catAx.getLabelOptions().isInverted()) {
            float leadInExtent = outerLeadIn;
            int leadOutExtent = outerLeadOut;
            outerLeadIn = leadOutExtent;
            outerLeadOut = TypeConverter.toInt32(leadInExtent, 13);
        }

        float[] widthRef = {maxNeededWidth};
        float[] heightRef = {maxNeededHeight};
        sumSeriesExtents(catAx, plotRect.getInnerRect(), isLineChart, slotSize.getSize(), widthRef, heightRef);
        float totalWidth = widthRef[0];
        float totalHeight = heightRef[0];
        applyAxisBounds(catAx, isLineChart, firstSeries, totalWidth, totalHeight, outerLeadIn, outerLeadOut);
        return new ImageSize(TypeConverter.toInt32(Float.valueOf(totalWidth), 13), TypeConverter.toInt32(Float.valueOf(totalHeight), 13));
    }

    /**
     * Measures labels 0, step, 2*step and so on, growing the incoming maxima in place, so callers
     * pass zeros. The flag named allowRotation selects number formatting in resolveLabelText.
     * Lead-in is half the first label's along-axis size and lead-out half the last category's. The
     * last category is measured only when the step lands on it: with 10 categories and step 2,
     * index 9 is never visited and lead-out keeps its incoming value.
     */
    private static void fillLabelExtents(ChartAxis3 catAx, boolean isLineChart, ChartSeries firstSeries, ItemList<Object> allCategories, int attempts, int swapThreshold, boolean allowRotation, ItemList<CategoryItem> primaryCategories, String catFmt, String[] seriesLabels, SizeF slotSize, float[] maxLabelWidth, float[] maxLabelHeight, int[] outerLeadIn, int[] outerLeadOut) {
        ChartModel4 model = catAx.getModel();
        ImageSize m = TextMeasurer2.measureTextSize("a", catAx.getFont()).toImageSize();

        for (int i = 0; i < allCategories.size(); i += catAx.getLabelStep()) {
            // Only the first label of the first pass sets the max label width: rounded "a" width *
            // spacing factor / swapThreshold at rotation 0, and 0 at any other rotation.
            if (i == 0 && attempts <= 0) {
                if (catAx.getRotation() == 0) {
                    catAx.setMaxLabelWidth(MathUtil.roundToInt((double) (m.getWidth() * catAx.getSpacingFactor()) / swapThreshold));
                } else {
                    catAx.setMaxLabelWidth(0);
                }
            }

            String label = resolveLabelText(catAx, firstSeries, attempts, allowRotation, i, primaryCategories, allCategories, catFmt, seriesLabels);
            if (label == null) {
                label = "";
            }

            SizeF labelSize = new SizeF();
            // Rotated or line-type labels are wrapped with the axis font; flat labels on
            // horizontal axes are laid out as cell text with the cell font and the model.
            if (catAx.getRotation() != 0 || isLineChart) {
                ImageSize.fromSize(TextMeasurer2.measureTextWrapped(label, catAx.getRotation(), catAx.getFont(), slotSize.getSize(), 1, 1)).copyTo(labelSize);
            } else {
                TextMeasurer2.layoutCellText(label, catAx.getCellFont(), model, slotSize.getSize(), catAx.getRotation()).copyTo(labelSize);
            }

            if (labelSize.getWidth() > maxLabelWidth[0]) {
                maxLabelWidth[0] = labelSize.getWidth();
            }

            if (labelSize.getHeight() > maxLabelHeight[0]) {
                maxLabelHeight[0] = labelSize.getHeight();
            }

            if (i == 0) {
                if (isLineChart) {
                    // Integer division halves the size after conversion, so a converted size of 45
                    // gives a lead-in of 22.
                    outerLeadIn[0] = TypeConverter.toInt32(labelSize.getHeight(), 13) / 2;
                } else {
                    outerLeadIn[0] = TypeConverter.toInt32(labelSize.getWidth(), 13) / 2;
                }
            }

            if (i == allCategories.size() - 1) {
                if (isLineChart) {
                    outerLeadOut[0] = TypeConverter.toInt32(labelSize.getHeight(), 13) / 2;
                } else {
                    outerLeadOut[0] = TypeConverter.toInt32(labelSize.getWidth(), 13) / 2;
                }
            }
        }

    }

    /**
     * Sizes the slot for one label and returns true when the caller should retry because the step
     * was raised. XY charts divide the axis length by the category count and add a scaled width or
     * height of "3". Other charts divide it by labelCount and multiply by the step, and make the
     * cross side binGap of the plot.
     */
    private static boolean tryPlaceLabel(ChartAxis3 catAx, Rectangle2 plotRect, boolean isLineChart, ChartSeries firstSeries, SizeF[] possibleSpace, ItemList<Object> allCategories, float binGap, int labelCount, int scaleFactor, int labelMinStep) {
        ChartModel4 model = catAx.getModel();
        ImageSize m = TextMeasurer2.measureTextSize("a", catAx.getFont()).toImageSize();
        if (ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
            SizeF mSize = TextMeasurer2.measureTextSlack("3", catAx.getFont()).getSize();
            if (isLineChart) {
                possibleSpace[0].setHeight((float) plotRect.getHeight() / (float) allCategories.size());
                possibleSpace[0].setWidth(plotRect.getWidth() * binGap);
                possibleSpace[0].setHeight(possibleSpace[0].getHeight() + MathUtil.scaleOffset(mSize.getHeight()));
            } else {
                possibleSpace[0].setWidth((float) plotRect.getWidth() / (float) allCategories.size());
                possibleSpace[0].setHeight(plotRect.getHeight() * binGap);
                possibleSpace[0].setWidth(possibleSpace[0].getWidth() + MathUtil.scaleOffset(mSize.getWidth()));
            }
        } else if (isLineChart) {
            possibleSpace[0].setHeight(((float) plotRect.getHeight() / (float) labelCount) * catAx.getLabelStep());
            // A line type takes a fixed slot width from the model's custom offset when the axis
            // format is not auto-width and the model has such an offset.
            if (!TypeConverter.castTo(model.getChartGroup().getAxisFormat(), AxisFormat.class).isAutoWidth() && catAx.getModel().hasCustomOffset()) {
                possibleSpace[0].setWidth(catAx.getModel().getCustomOffset());
            } else {
                possibleSpace[0].setWidth(plotRect.getWidth() * binGap);
            }

            // On auto-step axes the step grows by scaleFactor, while below labelCount, whenever
            // the slot height is less than one character: the height of "a" at rotation 0, its
            // width at 90.
            if (catAx.isAutoStep()) {
                if (MathHelper.normalizeAngle(catAx.getRotation()) == 0 && catAx.getLabelStep() < labelCount) {
                    if (possibleSpace[0].getHeight() < m.getHeight()) {
                        catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                        return true;
                    }
                } else if (MathHelper.normalizeAngle(catAx.getRotation()) == 90 && possibleSpace[0].getHeight() < m.getWidth() && catAx.getLabelStep() < labelCount) {
                    catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                    return true;
                }
            }
        } else {
            // The slot uses the larger of labelMinStep and the step: width 600, 12 labels,
            // labelMinStep 3 and step 1 give 600 / 12 * 3 = 150.
            if (labelMinStep > catAx.getLabelStep()) {
                possibleSpace[0].setWidth(((float) plotRect.getWidth() / (float) labelCount) * labelMinStep);
            } else {
                possibleSpace[0].setWidth(((float) plotRect.getWidth() / (float) labelCount) * catAx.getLabelStep());
            }

            possibleSpace[0].setHeight(plotRect.getHeight() * binGap);
            if (catAx.isAutoStep()) {
                // At rotation 0 the slot width is tested against the width of "a", at 90 against
                // its height; a narrower slot raises the step by scaleFactor.
                if (MathHelper.normalizeAngle(catAx.getRotation()) == 0) {
                    if (possibleSpace[0].getWidth() < m.getWidth()) {
                        catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                        return true;
                    }
                } else if (MathHelper.normalizeAngle(catAx.getRotation()) == 90 && possibleSpace[0].getWidth() < m.getHeight()) {
                    catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Acts only when stacks and primary categories both exist. It forces label step 1, measures
     * each stack row in a slot of axis length divided by the row size, and adds each row's widest
     * entry to the first reference (line types) or its tallest to the second. Despite their names,
     * callers pass width and height references.
     */
    private static void sumSeriesExtents(ChartAxis3 catAx, Rectangle2 plotRect, boolean isLineChart, SizeF slotSize, float[] outerLeadIn, float[] outerLeadOut) {
        ItemList<CategoryItem> primaryCategories = null;
        ItemList<CategoryItem>[] primaryStacks = null;
        if (catAx.getGroupIndex() == 0) {
            primaryCategories = catAx.getModel().getCategories();
            primaryStacks = catAx.getModel().getStacks();
        } else {
            primaryCategories = catAx.getModel().getSecondaryCategories();
            primaryStacks = catAx.getModel().getSecondaryStacks();
        }

        if (primaryStacks != null && primaryStacks.length > 0 && primaryCategories.size() > 0) {
            catAx.setLabelStep(1);
            // Rows are measured at rotation 90 for line types and 0 otherwise, whatever the axis
            // rotation.
            int rot = 0;
            if (isLineChart) {
                rot = 90;
            }

            for (int i = 0; i < primaryStacks.length; i += 1) {
                ItemList<CategoryItem> stack = primaryStacks[i];
                if (isLineChart) {
                    slotSize.setHeight((float) plotRect.getHeight() / (float) stack.size());
                    slotSize.setWidth(plotRect.getWidth() * 0.5F);
                } else {
                    slotSize.setWidth((float) plotRect.getWidth() / (float) stack.size());
                    slotSize.setHeight(plotRect.getHeight() * 0.5F);
                }

                ImageSize keyDimensions = measureLegendEntries(stack, rot, slotSize.getSize(), catAx).toImageSize();
                if (isLineChart) {
                    outerLeadIn[0] += (float) keyDimensions.getWidth();
                } else {
                    outerLeadOut[0] += (float) keyDimensions.getHeight();
                }
            }

        }
    }

    /**
     * Formats each entry's value with its own format and link flag and returns the largest wrapped
     * width and height; an empty stack gives 0x0. The slot width is first widened by 4 on the
     * SizeF passed in.
     */
    static ImageSize measureLegendEntries(ItemList<CategoryItem> stack, int rot, SizeF slotSize, ChartAxis3 catAx) {
        slotSize.setWidth(slotSize.getWidth() + 4.0F);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < stack.size(); i++) {
            CategoryItem catItem = stack.get_Item(i);
            ImageSize entrySize = TextMeasurer2.measureTextWrapped(NumberFormatter2.formatNumber(catItem.getValue(), catItem.getFormat(), catItem.isFormatLinked()), rot, catAx.getFont(), slotSize.getSize(), 1, 1).toImageSize();
            if (entrySize.getWidth() > maxWidth) {
                maxWidth = entrySize.getWidth();
            }

            if (entrySize.getHeight() > maxHeight) {
                maxHeight = entrySize.getHeight();
            }
        }
        return new ImageSize(maxWidth, maxHeight);
    }

    /**
     * XY charts always step by 1. Other charts step by 10 when a label gets under 1 px along the
     * axis, and by 100 under 0.1 px. Height 50 with 200 labels gives 0.25 px, so 10; with 1000
     * labels it gives 0.05 px, so 100. A labelCount of 0 makes the float division infinite, so the
     * factor stays 1.
     */
    private static int labelStepFactor(Rectangle2 plotRect, boolean isLineChart, ChartSeries firstSeries, int labelCount) {
        int factor = 1;
        if (!ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
            if (isLineChart) {
                if ((float) plotRect.getHeight() / labelCount < 1.0F) {
                    float perLabel = (float) plotRect.getHeight() / labelCount * 10.0F;
                    factor *= 10;
                    if (perLabel < 1.0F) {
                        factor *= 10;
                    }
                }
            } else if ((float) plotRect.getWidth() / labelCount < 1.0F) {
                float perLabel = (float) plotRect.getWidth() / labelCount * 10.0F;
                factor *= 10;
                if (perLabel < 1.0F) {
                    factor *= 10;
                }
            }
        }
        return factor;
    }

    /**
     * 0.4 px per point times the display factor: a 10 pt font at factor 1 gives 4.
     */
    static float pixelsPerPoint(float fontSize) {
        return fontSize * 0.4F * DisplayScale.getFactor();
    }

    /**
     * Display unit 0 or missing label options give a scale of 1; unit n gives 10^-(n + 1), so unit
     * 2 gives 0.001.
     */
    static double labelScale(ChartAxis3 axis) {
        int exponent = 0;
        if (axis.getLabelOptions() != null) {
            exponent = axis.getLabelOptions().getDisplayUnit() == 0 ? 0 : axis.getLabelOptions().getDisplayUnit() + 1;
        }
        return MathHelper.pow(10.0, -exponent);
    }

    /**
     * True only for visible labels whose placement is not 3, on one of two kinds of axis: group
     * index 2 or 3, or a pie or doughnut series; or an area series whose axis does not cross
     * between and whose rotation is 0.
     */
    static boolean isCenteredLabelAxis(ChartAxis3 axis, ChartSeries series) {
        if (axis.getLabelOptions() != null && axis.getLabelOptions().isVisible() && axis.getLabelOptions().getPlacement() != 3) {
            if (axis.getGroupIndex() != 2 && axis.getGroupIndex() != 3 && !ChartTypes.isPieType(series.getChartInfo().getType()) && !ChartTypes.isDoughnutType(series.getChartInfo().getType())) {
                if (!axis.isCrossBetween() && axis.getRotation() == 0 && ChartTypes.isAreaType(series.getChartInfo().getType())) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The vertical-text layout. Each pass measures every category, caching texts and bare sizes
     * after the first pass. It can change the rotation, shrink the slot fractions or change the
     * step, and each change starts a new pass. The last pass's maxima and end overhangs then go to
     * sumSeriesExtents and applyAxisBounds.
     */
    private static ImageSize layoutLabelsVertical(ChartAxis3 catAx, Rectangle2 plotRect, int baseIdx, boolean isLineChart, ChartSeries firstSeries) {
        ChartModel4 model = catAx.getModel();
        boolean allowRotation = false;
        if (catAx.getLabelOptions().getSkipMode() == 1) {
            allowRotation = true;
            catAx.setSkipEnabled(false);
            catAx.setLabelStep(1);
        }

        ItemList<Object> allCategories = new ItemList<>(catAx.values);
        if (catAx.getLabelOptions().isLogScale()) {
            for (int i = 0; i < allCategories.size(); i += 1) {
                allCategories.set_Item(i, catAx.toLogScaleValue(ValueConverter.toDouble(allCategories.get_Item(i))));
            }
        }

        ItemList<CategoryItem> primaryCategories = null;
        ItemList<CategoryItem>[] primaryStacks = null;
        boolean hasSubCategories = false;
        // hasSubCategories is true when the chart group's axes carry a non-empty primary (group 0)
        // or secondary category collection; it switches labels to wrapped measuring and allows
        // rotation changes.
        if (catAx.getGroupIndex() == 0) {
            primaryCategories = model.getCategories();
            primaryStacks = model.getStacks();
            CategoryCollection2 subCategories = model.getChartGroup().getAxes().getPrimaryCategories();
            hasSubCategories = subCategories != null && subCategories.size() > 0;
        } else {
            primaryCategories = model.getSecondaryCategories();
            primaryStacks = model.getSecondaryStacks();
            CategoryCollection2 subCategories = model.getChartGroup().getAxes().getSecondaryCategories();
            hasSubCategories = subCategories != null && subCategories.size() > 0;
        }

        // Stacked axes go straight to rotation 90 in chooseLabelRotation instead of stepping
        // through 45.
        boolean isStacked = primaryStacks != null && primaryStacks.length > 0;
        int labelMinStep = computeLabelInterval(catAx);
        int swapThreshold = 300;
        String catFmt = ((SeriesPage) firstSeries.getPages().get_Item(0)).getAltText();
        boolean isNumberFormatted = catAx.isNumberFormatted();
        SizeF slotSize = new SizeF(0.0F, 0.0F);
        int labelCount = !allowRotation ? ChartAxis3.computeLabelCount(catAx, baseIdx) : allCategories.size();
        int scaleFactor = labelStepFactor(plotRect.getInnerRect(), isLineChart, firstSeries, labelCount);
        float binGap = 0.5F;
        // Here seriesGap starts at 0.5 and is the cross-axis width fraction for line types and
        // 45-degree slots, while binGap is the height fraction.
        float seriesGap = 0.5F;
        float fuzzFactor = 0;
        float lastMaxHeight = 0;
        float lastSlotExtent = 0;
        boolean isResampled = false;
        boolean isColumnChart = ChartTypes.isColumnType(model.getChartGroup().getType());
        ImageSize m = TextMeasurer2.measureTextSize("a", catAx.getFont()).toImageSize();
        int attempts = 0;
        // allWidths keeps, per label, the longest line width and the plain text width from the
        // first pass, so later passes reuse them.
        float[][] allWidths = new float[allCategories.size()][];

        for (int i = 0; i < allWidths.length; ++i) {
            allWidths[i] = new float[2];
        }

        // labelSizes caches each plain measured size on the first pass when there are no
        // subcategories.
        ImageSize[] labelSizes = (ImageSize[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(TypeConverter.typeOf(ImageSize.class), allCategories.size()));
        String[] labels = new String[allCategories.size()];
        float maxWidth;
        float legendsWidth;
        int outerLeadIn;
        int outerLeadOut;

        while (true) {
            // Maxima and overhangs restart at zero on every pass, so a retry replaces the earlier
            // results instead of adding to them.
            maxWidth = 0;
            legendsWidth = 0;
            outerLeadIn = 0;
            outerLeadOut = 0;
            SizeF[] possibleSpace = {slotSize};
            float[] slotExtentRef = {0.0F};
            // slotExtentRef receives the along-axis slot length; only line types on auto-step axes
            // can make this call ask for a retry.
            boolean retryPlacement = tryPlaceLabelWithExtent(catAx, plotRect.getInnerRect(), isLineChart, firstSeries, possibleSpace, allCategories, seriesGap, binGap, labelCount, scaleFactor, labelMinStep, slotExtentRef);
            possibleSpace[0].copyTo(slotSize);
            float slotExtent = slotExtentRef[0];
            if (retryPlacement) {
                continue;
            }

            float estSlotWidth = 0;
            // At 45 degrees each label gets its own slot from placeLabel, spaced by labelSpacing.
            if (catAx.getRotation() == 45) {
                estSlotWidth = labelSpacing(plotRect.getInnerRect(), isLineChart, firstSeries, allCategories, labelCount);
            }

            float measureMaxWidth = 0;
            float logicalExtent = 0;

            for (int i = 0; i < allCategories.size(); ++i) {
                if (catAx.getRotation() == 45) {
                    possibleSpace[0] = slotSize;
                    placeLabel(catAx, plotRect.getInnerRect(), isLineChart, allCategories, i, possibleSpace, seriesGap, estSlotWidth, binGap);
                    possibleSpace[0].copyTo(slotSize);
                }

                if (i == 0 && attempts <= 0) {
                    catAx.setMaxLabelWidth(m.getWidth() * catAx.getSpacingFactor() / swapThreshold);
                }

                String label = resolveLabelText(catAx, firstSeries, attempts, isNumberFormatted, i, primaryCategories, allCategories, catFmt, labels);
                float bareHeight;
                float bareWidth;
                // The first pass measures and caches; later passes read the cache, so texts and
                // bare sizes stay fixed across retries.
                if (attempts <= 0) {
                    bareHeight = TextMeasurer2.measureMaxLineWidth(label, catAx.getFont(), !isColumnChart);
                    bareWidth = TextMeasurer2.measureTextDimensions(label, catAx.getFont()).getWidth();
                    allWidths[i][0] = bareHeight;
                    allWidths[i][1] = bareWidth;
                } else {
                    bareHeight = allWidths[i][0];
                    bareWidth = allWidths[i][1];
                }

                if (bareHeight > measureMaxWidth) {
                    measureMaxWidth = bareHeight;
                }

                if (bareWidth > logicalExtent) {
                    logicalExtent = bareWidth;
                }

                ImageSize labelSize = new ImageSize(0, 0);
                // With subcategories the label is wrapped at the current rotation in every pass;
                // otherwise its plain size is measured once and cached.
                if (hasSubCategories) {
                    TextMeasurer2.measureTextWrapped(label, catAx.getRotation(), catAx.getFont(), slotSize.getSize(), 1, 1).copyInto(labelSize);
                } else if (attempts <= 0) {
                    TextMeasurer2.measureTextSize(label, catAx.getFont()).copyInto(labelSize);
                    labelSize.copyInto(labelSizes[i]);
                } else {
                    labelSizes[i].copyInto(labelSize);
                }

                if (labelSize.getWidth() > maxWidth) {
                    maxWidth = labelSize.getWidth();
                }

                if (labelSize.getHeight() > legendsWidth) {
                    legendsWidth = labelSize.getHeight();
                }

                // The first label's lead-in is half its height for line types. At 45 degrees it is
                // its width minus 0.6 of a slot; at other rotations it is 0.65 of its width. A 100
                // px label with a 50 px slot gives 70 at 45 degrees and 65 otherwise.
                if (i == 0) {
                    if (isLineChart) {
                        outerLeadIn = labelSize.getHeight() / 2;
                    } else if (catAx.getRotation() == 45) {
                        outerLeadIn = TypeConverter.toInt32(Double.valueOf(labelSize.getWidth() - estSlotWidth * 0.6), 14);
                    } else {
                        outerLeadIn = TypeConverter.toInt32(Double.valueOf(labelSize.getWidth() * 0.65), 14);
                    }
                }

                if (i == allCategories.size() - 1) {
                    if (isLineChart) {
                        outerLeadOut = labelSize.getHeight() / 2;
                    } else {
                        outerLeadOut = labelSize.getWidth() / 2;
                    }
                }
            }

            ++attempts;
            // At 45 degrees the extent becomes (plot width − widest label + "a" width) /
            // labelCount, and the comparison width becomes that of "a" wrapped at 45 degrees.
            if (catAx.getRotation() == 45) {
                slotExtent = (plotRect.getWidth() - maxWidth + m.getWidth()) / labelCount;
                measureMaxWidth = TextMeasurer2.measureTextWrapped("a", 45, catAx.getFont(), slotSize.getSize(), 1, 1).getWidth();
            }

            catAx.maxLabelHeight = legendsWidth;
            catAx.maxLabelWidth = maxWidth;
            // When the longest line exceeds 80% of the slot and subcategories exist, a rotation
            // change starts a new pass; if the rotation stays, the step logic below runs.
            if (hasSubCategories && measureMaxWidth > slotExtent * 0.8) {
                if (chooseLabelRotation(catAx, isLineChart, legendsWidth, m.toImageSize(), logicalExtent, maxWidth, isStacked)) {
                    continue;
                }
            } else if (isLineChart) {
                // Line types shrink binGap by 20% while slots are over 2.5 label heights tall,
                // still wider than the text, and binGap exceeds 0.2: 0.5, 0.4, 0.32, 0.256,
                // 0.2048, then 0.164 stops it.
                if (slotSize.getHeight() / legendsWidth > 2.5 && binGap > 0.2 && slotSize.getWidth() * 0.8 > measureMaxWidth) {
                    binGap *= 0.8F;
                    continue;
                }
            } else if (catAx.getRotation() != 45 && slotSize.getWidth() / maxWidth > 2.0F && seriesGap > 0.3) {
                seriesGap = seriesGap * 4.0F / 5.0F;
                continue;
            }

            // The step memory lives in fuzzFactor, lastMaxHeight and lastSlotExtent, which survive
            // across passes here.
            if (!catAx.isAutoStep() || isResampled) {
                break;
            }

            float[] lastWidthRef = {fuzzFactor};
            float[] lastHeightRef = {lastMaxHeight};
            float[] lastExtentRef = {lastSlotExtent};
            boolean[] resampledRef = {isResampled};
            boolean shouldAdjustStep = shouldRetryLayout(catAx, isLineChart, maxWidth, lastWidthRef, legendsWidth, slotSize.getSize(), labelCount, scaleFactor, lastHeightRef, lastExtentRef, resampledRef);
            fuzzFactor = lastWidthRef[0];
            lastMaxHeight = lastHeightRef[0];
            lastSlotExtent = lastExtentRef[0];
            isResampled = resampledRef[0];
            if (!shouldAdjustStep) {
                break;
            }
        }

        // Inversion swaps the first and last label overhangs.
        if (catAx.getLabelOptions().isInverted()) {
            int leadIn = outerLeadIn;
            outerLeadIn = outerLeadOut;
            outerLeadOut = leadIn;
        }

        float[] widthRef = {maxWidth};
        float[] heightRef = {legendsWidth};
        sumSeriesExtents(catAx, plotRect.getInnerRect(), isLineChart, slotSize.getSize(), widthRef, heightRef);
        float totalWidth = widthRef[0];
        float totalHeight = heightRef[0];
        applyAxisBounds(catAx, isLineChart, firstSeries, totalWidth, totalHeight, outerLeadIn, outerLeadOut);
        return new ImageSize(TypeConverter.toInt32(Float.valueOf(totalWidth), 13), TypeConverter.toInt32(Float.valueOf(totalHeight), 13));
    }

    /**
     * Like tryPlaceLabel, but it also writes the along-axis slot length into binGap[0] and has no
     * custom-offset branch. maxWidth is the cross-axis fraction for line types and hPadding the
     * height fraction for others. Only the line-type auto-step branch can return true.
     */
    private static boolean tryPlaceLabelWithExtent(ChartAxis3 catAx, Rectangle2 plotRect, boolean isLineChart, ChartSeries firstSeries, SizeF[] possibleSpace, ItemList<Object> allCategories, float maxWidth, float hPadding, int labelCount, int scaleFactor, int labelMinStep, float[] binGap) {
        ImageSize m = TextMeasurer2.measureTextSize("a", catAx.getFont()).toImageSize();
        if (ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
            SizeF mSize = TextMeasurer2.measureTextSlack("3", catAx.getFont()).getSize();
            if (isLineChart) {
                possibleSpace[0].setHeight((float) plotRect.getHeight() / (float) allCategories.size());
                possibleSpace[0].setWidth(plotRect.getWidth() * maxWidth);
                possibleSpace[0].setHeight(possibleSpace[0].getHeight() + MathUtil.scaleOffset(mSize.getHeight()));
                binGap[0] = possibleSpace[0].getHeight();
            } else {
                possibleSpace[0].setWidth((float) plotRect.getWidth() / (float) allCategories.size());
                possibleSpace[0].setHeight(plotRect.getHeight() * hPadding);
                possibleSpace[0].setWidth(possibleSpace[0].getWidth() + MathUtil.scaleOffset(mSize.getWidth()));
                binGap[0] = possibleSpace[0].getWidth();
            }
        } else if (isLineChart) {
            possibleSpace[0].setHeight(((float) plotRect.getHeight() / (float) labelCount) * catAx.getLabelStep());
            possibleSpace[0].setWidth(plotRect.getWidth() * maxWidth);
            if (catAx.isAutoStep()) {
                if (MathHelper.normalizeAngle(catAx.getRotation()) == 0 && catAx.getLabelStep() < labelCount) {
                    if (possibleSpace[0].getHeight() < m.getHeight()) {
                        catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                        return true;
                    }
                } else if (MathHelper.normalizeAngle(catAx.getRotation()) == 90 && possibleSpace[0].getHeight() < m.getWidth() && catAx.getLabelStep() < labelCount) {
                    catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                    return true;
                }
            }

            binGap[0] = possibleSpace[0].getHeight();
        } else {
            if (labelMinStep > catAx.getLabelStep()) {
                possibleSpace[0].setWidth(((float) plotRect.getWidth() / (float) labelCount) * labelMinStep);
            } else {
                possibleSpace[0].setWidth(((float) plotRect.getWidth() / (float) labelCount) * catAx.getLabelStep());
            }

            possibleSpace[0].setHeight(plotRect.getHeight() * hPadding);
            binGap[0] = possibleSpace[0].getWidth();
        }

        return false;
    }

    /**
     * Estimates the spacing between labelled primary categories, a category counting as labelled
     * when its value is not null and not empty. It returns 1 when there are no categories or just
     * one. The result is the smallest interval found, or 1 if none.
     */
    private static int computeLabelInterval(ChartAxis3 catAx) {
        ChartModel4 model = catAx.getModel();
        ItemList<CategoryItem> primCat = null;
        boolean bHasPrimCat = false;
        if (catAx.getGroupIndex() == 0) {
            primCat = model.getCategories();
            bHasPrimCat = model.getCategories().size() > 0;
        } else {
            primCat = model.getSecondaryCategories();
            bHasPrimCat = model.getSecondaryCategories().size() > 0;
        }

        if (!bHasPrimCat) {
            return 1;
        } else if (primCat.size() == 1) {
            return 1;
        } else {
            int retVal = Integer.MAX_VALUE;
            float unlabelledPrefix = 0;
            float unlabelledSuffix = 0;
            boolean usePrefixRun = true;

            // Example: values A, 3 empty, B, 3 empty, C. At A the prefix becomes 100. Three
            // empties give a suffix of 3. At B the suffix becomes min(100, 1.5) = 1.5, the prefix
            // 1.5, and the interval round(1.5 + 1 + 1.5) = 4. The suffix then grows to 4.5, and at
            // C min(1.5, 2.25) = 1.5 again gives 4.
            for (int i = 0; i < primCat.size(); i += 1) {
                CategoryItem catItem = primCat.get_Item(i);
                if (catItem.getValue() != null && !catItem.getValue().equals("")) {
                    if (usePrefixRun) {
                        if (i == 0) {
                            unlabelledPrefix = 100;
                        }

                        if (!(unlabelledPrefix > 0)) {
                            return 1;
                        }

                        usePrefixRun = false;
                    } else {
                        if (i == primCat.size()) {
                            unlabelledSuffix = 100;
                        }

                        unlabelledSuffix = unlabelledPrefix < unlabelledSuffix / 2 ? unlabelledPrefix : unlabelledSuffix / 2;
                        unlabelledPrefix = unlabelledSuffix;
                        int intervalTmp = MathUtil.roundToInt(unlabelledPrefix + 1.0F + unlabelledSuffix);
                        if (intervalTmp <= 1) {
                            return 1;
                        }

                        if (intervalTmp < retVal) {
                            retVal = intervalTmp;
                        }
                    }
                } else if (usePrefixRun) {
                    // Empty categories before the first labelled one grow the prefix; later ones
                    // grow the suffix, which is never reset.
                    unlabelledPrefix += 1;
                } else {
                    unlabelledSuffix += 1;
                }
            }

            if (retVal == Integer.MAX_VALUE) {
                retVal = 1;
            }

            return retVal;
        }
    }

    /**
     * Adjusts the label step after a measured pass. For line types it compares heights with the
     * slot height, otherwise widths with the slot width. If the size or slot changed since the
     * values held in the reference arrays, the label comes within 5 px of the slot, and the step
     * is below labelCount, it stores the new values, raises the step by scaleFactor and returns
     * true.
     */
    private static boolean shouldRetryLayout(ChartAxis3 catAx, boolean isLineChart, float maxWidth, float[] maxLabelWidth, float maxHeight, SizeF tryAgain, int labelCount, int scaleFactor, float[] maxLabelHeight, float[] lastMaxHeight, boolean[] isResampled) {
        if (isLineChart) {
            if ((maxWidth != maxLabelWidth[0] || maxHeight != maxLabelHeight[0] || lastMaxHeight[0] != tryAgain.getHeight()) && maxHeight > tryAgain.getHeight() - 5.0F && catAx.getLabelStep() < labelCount) {
                maxLabelWidth[0] = maxWidth;
                maxLabelHeight[0] = maxHeight;
                lastMaxHeight[0] = tryAgain.getHeight();
                catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                return true;
            }

            // Once labels fit, a step above 1 drops by scaleFactor, floored at 1, and isResampled
            // is set so the caller stops after one more pass: step 11 with factor 10 falls to 1.
            if (catAx.getLabelStep() > 1) {
                catAx.setLabelStep(catAx.getLabelStep() - scaleFactor);
                if (catAx.getLabelStep() < 1) {
                    catAx.setLabelStep(1);
                }

                isResampled[0] = true;
                return true;
            }
        } else {
            if ((maxWidth != maxLabelWidth[0] || maxHeight != maxLabelHeight[0] || lastMaxHeight[0] != tryAgain.getWidth()) && maxWidth > tryAgain.getWidth() - 5.0F && catAx.getLabelStep() < labelCount) {
                maxLabelWidth[0] = maxWidth;
                maxLabelHeight[0] = maxHeight;
                lastMaxHeight[0] = tryAgain.getWidth();
                catAx.setLabelStep(catAx.getLabelStep() + scaleFactor);
                return true;
            }

            if (catAx.getLabelStep() > 1) {
                catAx.setLabelStep(catAx.getLabelStep() - scaleFactor);
                if (catAx.getLabelStep() < 1) {
                    catAx.setLabelStep(1);
                }

                isResampled[0] = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when it changed the axis rotation, so the caller measures again. Line types go
     * from 0 to 45 once labels are taller than 1.5 times "a", and from 45 to 90 once the rotated
     * box, maxAngledDim·cos45° + "a" height·sin45°, exceeds maxWidth. For example 100 and 10 give
     * 70.7 + 7.1 = 77.8, which exceeds 60.
     */
    private static boolean chooseLabelRotation(ChartAxis3 catAx, boolean isLineChart, float maxHeight, ImageSize m, float maxAngledDim, float maxWidth, boolean useBestFit) {
        if (isLineChart) {
            if (catAx.getRotation() == 0 && maxHeight > m.getHeight() * 1.5F) {
                catAx.setRotation(45);
                return true;
            }

            if (catAx.getRotation() == 45) {
                double theta = MathHelper.normalizeAngle(catAx.getRotation()) / 180d * Math.PI;
                if (maxAngledDim * MathHelper.cos(theta) + m.getHeight() * MathHelper.sin(theta) > maxWidth) {
                    catAx.setRotation(90);
                    return true;
                }
            }
        } else if (!useBestFit) {
            switch (catAx.getRotation()) {
                case 0:
                    catAx.setRotation(45);
                    return true;
                case 45:
                    catAx.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (catAx.getRotation() != 90) {
            catAx.setRotation(90);
            return true;
        }

        return false;
    }

    /**
     * Returns the cached text once attempts is above 0 and a cache exists. Otherwise it formats a
     * number when the flag is true and calls ChartLabelLayout.formatLabel when it is false, and
     * stores the result when a cache is given.
     */
    private static String resolveLabelText(ChartAxis3 catAx, ChartSeries firstSeries, int attempts, boolean allowRotation, int i, ItemList<CategoryItem> primaryCategories, ItemList<Object> allCategories, String catFmt, String[] seriesLabels) {
        String label;
        if (attempts > 0 && seriesLabels != null) {
            label = seriesLabels[i];
        } else {
            if (allowRotation) {
                boolean isLinked = false;
                String fmt = "";
                // Categories past the end of primaryCategories get no format, so they fall back to
                // the axis number format, as do the empty and "General" formats.
                if (i < primaryCategories.size()) {
                    fmt = primaryCategories.get_Item(i).getFormat();
                    isLinked = primaryCategories.get_Item(i).isFormatLinked();
                }

                if ("".equals(fmt) || "General".equals(fmt)) {
                    fmt = catAx.getLabelOptions().getNumberFormat();
                }

                // XY values ignore the category format: the numeric value times labelScale is
                // formatted with catFmt and no linking.
                if (ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
                    label = NumberFormatter2.formatNumber(Double.valueOf(TypeConverter.checkNotNull(allCategories.get_Item(i), (double.class)).doubleValue() * labelScale(catAx)), catFmt, false);
                } else {
                    label = NumberFormatter2.formatNumber(allCategories.get_Item(i), fmt, isLinked);
                }
            } else {
                label = ChartLabelLayout.formatLabel(allCategories.get_Item(i), catAx);
            }

            if (seriesLabels != null) {
                seriesLabels[i] = label;
            }
        }

        return label;
    }

    /**
     * The spacing between labels along the axis: length divided by the category count for XY
     * charts, and by labelCount otherwise, with no label step applied; 600 px and 12 labels give
     * 50.
     */
    private static float labelSpacing(Rectangle2 plotRect, boolean isLineChart, ChartSeries firstSeries, ItemList<Object> allCategories, int labelCount) {
        float seriesSpan;
        if (ChartTypes.isXyType(firstSeries.getChartInfo().getType())) {
            if (isLineChart) {
                seriesSpan = (float) plotRect.getHeight() / (float) allCategories.size();
            } else {
                seriesSpan = (float) plotRect.getWidth() / (float) allCategories.size();
            }
        } else {
            if (isLineChart) {
                seriesSpan = (float) plotRect.getHeight() / (float) labelCount;
            } else {
                seriesSpan = (float) plotRect.getWidth() / (float) labelCount;
            }
        }
        return seriesSpan;
    }

}
