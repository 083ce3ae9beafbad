/*
 * Derives chart styling and axis geometry from a ChartModel. applyLineStyles walks each series and
 * then each point index of that series, taking fill, border, line and data-label colours from the
 * primary or secondary colour table by style index or point index, and setting label positions and
 * fills. adjustAxes sets major and minor tick counts on five axes from the length of each axis
 * region. The position helpers map an axis's current crossing value onto a pixel span, clamping it
 * and writing the clamped value back to the axis. The private label helpers rotate, place and
 * centre axis labels, and take their space either out of the first plot area or out of shift
 * totals kept on the chart model.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.render.geometry.primitives.PlotArea;
import com.belvovio.metadata.internal.shapes.render.geometry.primitives.Size;

// Layout helpers for chart axes: series and point colours, tick counts, axis positions and label placement.
class AxisTickLayout {

    /**
     * Colours each series first and then its points, so point settings are applied after the
     * series settings they may copy. The secondary flag of a series picks which colour table every
     * lookup in its pass uses. The fill comes from the style index. The border comes from the same
     * index for secondary series and from the index plus 8 for primary series.
     */
    static void applyLineStyles(ChartModel model) {
        SeriesCollection series = model.getSeriesCollection();
        for (int i = 0; i < series.getCount(); i++) {
            ChartSeries thisSeries = series.getSeries(i);
            int styleIndex = thisSeries.getStyleIndex();
            int chartType = thisSeries.getChartType();
            boolean hasLabels = thisSeries.hasLabels();
            DrawingColor fillColor = model.getColorTable(thisSeries.isSecondary()).getColor(styleIndex);
            // primary series take their border colour eight entries further on in the colour table
            int borderStyle = styleIndex;
            if (!thisSeries.isSecondary()) {
                borderStyle += 8;
            }
            DrawingColor borderColor = model.getColorTable(thisSeries.isSecondary()).getColor(borderStyle);
            // pointColor is the series border colour under another name. Label borders and fills
            // below use it, including the label fills in the per-point branch.
            DrawingColor pointColor = borderColor;
            thisSeries.getFill().setColor(fillColor);
            // Secondary series get a shorter list of line chart types, and their labels always end
            // at position 3 whatever their mode.
            if (thisSeries.isSecondary()) {
                // A line is recoloured only when its type is 1, or when it is visible with a
                // non-zero type, and the chart type is one of the six listed codes. Otherwise the
                // existing line colour is kept.
                if ((thisSeries.getLine().getType() == 1
                        || thisSeries.getLine().isVisible() && thisSeries.getLine().getType() != 0)
                        && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62
                        || chartType == 64 || chartType == 57)) {
                    thisSeries.getLine().setColor(borderColor);
                }
                if (hasLabels) {
                    // Labels in mode 1 keep their colours. Any other mode gets a black border and
                    // a fill in the series border colour.
                    if (thisSeries.getDataLabels().getMode() != 1) {
                        thisSeries.getDataLabels().getBorder().setColor(DrawingColor.getBlack());
                        thisSeries.getDataLabels().getFill().setColor(pointColor);
                    }
                    thisSeries.getDataLabels().setPosition(3);
                }
            } else {
                // Primary series accept 13 chart-type codes here. The point-level checks further
                // down also accept 59.
                if ((thisSeries.getLine().getType() == 1
                        || thisSeries.getLine().isVisible() && thisSeries.getLine().getType() != 0)
                        && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38
                        || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61
                        || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57
                        || chartType == 58)) {
                    thisSeries.getLine().setColor(borderColor);
                }
                if (hasLabels) {
                    // In mode 0 the label border takes the series border colour. The fill is
                    // cleared when styleIndex modulo 9 is 3, 4, 6, 7 or 8. For example, style 12
                    // gives 12 % 9 = 3 and an empty fill, while style 10 gives 1 and a filled
                    // label.
                    if (thisSeries.getDataLabels().getMode() == 0) {
                        thisSeries.getDataLabels().getBorder().setColor(pointColor);
                        if (((styleIndex % 9) == 3) || ((styleIndex % 9) == 4) || ((styleIndex % 9) == 6)
                                || ((styleIndex % 9) == 7) || ((styleIndex % 9) == 8)) {
                            thisSeries.getDataLabels().getFill().setColor(DrawingColor.getEmpty());
                        } else {
                            thisSeries.getDataLabels().getFill().setColor(pointColor);
                        }
                    } else if (thisSeries.getDataLabels().getMode() != 1) {
                        thisSeries.getDataLabels().getBorder().setColor(pointColor);
                        if ((thisSeries.getDataLabels().getMode() == 5) || (thisSeries.getDataLabels().getMode() == 6)
                                || (thisSeries.getDataLabels().getMode() == 8) || (thisSeries.getDataLabels().getMode() == 9)
                                || (thisSeries.getDataLabels().getMode() == 10)) {
                            thisSeries.getDataLabels().getFill().setColor(DrawingColor.getEmpty());
                        } else {
                            thisSeries.getDataLabels().getFill().setColor(pointColor);
                        }
                    }
                    // Only mode 0 labels are moved, to the default position that LabelPositions
                    // works out from the series and its style index.
                    if (thisSeries.getDataLabels().getMode() == 0) {
                        thisSeries.getDataLabels().setPosition(LabelPositions.defaultPosition(thisSeries, styleIndex));
                    }
                }
            }
            // The eight listed chart types colour each point separately. Other types do so only
            // when the chart has exactly one series.
            boolean colorByPoint = false;
            if (thisSeries.getChartType() == 44 || thisSeries.getChartType() == 45 || thisSeries.getChartType() == 48
                    || thisSeries.getChartType() == 49 || thisSeries.getChartType() == 47
                    || thisSeries.getChartType() == 46 || thisSeries.getChartType() == 35
                    || thisSeries.getChartType() == 36) {
                colorByPoint = true;
            }
            PointCollection points = thisSeries.getPoints();
            for (int j = 0; j < points.getCount(); j++) {
                // A null entry at index j is skipped, so that point is left unstyled.
                DataPoint thisPoint = points.add(j);
                if (thisPoint == null) {
                    continue;
                }
                // Per-point colouring also requires the series to show its points. Without that,
                // the point copies the series fill and border in the else branch.
                if (colorByPoint && thisSeries.isPointsVisible()
                        || !colorByPoint && thisSeries.isPointsVisible() && series.getCount() == 1) {
                    // Uses the same table scheme as the series, keyed by point index instead. For
                    // example, primary point 2 takes fill entry 2 and border entry 10, while
                    // secondary point 2 takes entry 2 for both.
                    DrawingColor pointFillColor = model.getColorTable(thisSeries.isSecondary()).getColor(j);
                    int pointBorderStyle = j;
                    if (!thisSeries.isSecondary()) {
                        pointBorderStyle += 8;
                    }
                    DrawingColor pointBorderColor = model.getColorTable(thisSeries.isSecondary()).getColor(pointBorderStyle);
                    DrawingColor pointLabelColor = pointBorderColor;
                    thisPoint.getFill().setColor(pointFillColor);
                    if (thisSeries.isSecondary()) {
                        if ((thisPoint.getLine().getType() == 1
                                || thisPoint.getLine().isVisible() && thisPoint.getLine().getType() != 0)
                                && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62
                                || chartType == 64 || chartType == 57)) {
                            thisPoint.getLine().setColor(pointBorderColor);
                        }
                        if (hasLabels) {
                            // For secondary points the label border takes the point's own border
                            // colour, the fill is black, and the position is then forced to 3.
                            if (thisPoint.getDataLabel().getMode() != 1) {
                                thisPoint.getDataLabel().getBorder().setColor(pointLabelColor);
                                thisPoint.getDataLabel().getFill().setColor(DrawingColor.getBlack());
                            }
                            thisPoint.getDataLabel().setPosition(3);
                        }
                    } else {
                        if ((thisPoint.getLine().getType() == 1
                                || thisPoint.getLine().isVisible() && thisPoint.getLine().getType() != 0)
                                && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38
                                || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61
                                || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57
                                || chartType == 59 || chartType == 58)) {
                            thisPoint.getLine().setColor(pointBorderColor);
                        }
                        if (hasLabels) {
                            if (thisPoint.getDataLabel().getMode() == 0) {
                                thisPoint.getDataLabel().getBorder().setColor(pointLabelColor);
                                // The modulo-9 fill rule is keyed on the point index here, so
                                // points 3, 4, 6, 7 and 8 (and 12, 13, and so on) get empty mode-0
                                // label fills.
                                if (((j % 9) == 3) || ((j % 9) == 4) || ((j % 9) == 6) || ((j % 9) == 7) || ((j % 9) == 8)) {
                                    thisPoint.getDataLabel().getFill().setColor(DrawingColor.getEmpty());
                                } else {
                                    thisPoint.getDataLabel().getFill().setColor(pointLabelColor);
                                }
                            } else if (thisPoint.getDataLabel().getMode() != 1) {
                                // In these other label modes the border and fill use pointColor,
                                // the series border colour, and not the point's own border colour.
                                thisPoint.getDataLabel().getBorder().setColor(pointColor);
                                if ((thisPoint.getDataLabel().getMode() == 5) || (thisPoint.getDataLabel().getMode() == 6)
                                        || (thisPoint.getDataLabel().getMode() == 8) || (thisPoint.getDataLabel().getMode() == 9)
                                        || (thisPoint.getDataLabel().getMode() == 10)) {
                                    thisPoint.getDataLabel().getFill().setColor(DrawingColor.getEmpty());
                                } else {
                                    thisPoint.getDataLabel().getFill().setColor(pointColor);
                                }
                            }
                            if (thisPoint.getDataLabel().getMode() == 0) {
                                // The default position is computed from the point index, so
                                // neighbouring points can land in different default positions.
                                thisPoint.getDataLabel().setPosition(LabelPositions.defaultPosition(thisSeries, j));
                            }
                        }
                    }
                } else {
                    // Points not coloured individually inherit the series fill and, where the line
                    // test passes, the series border colour.
                    thisPoint.getFill().setColor(fillColor);

                    if (thisSeries.isSecondary()) {
                        if ((thisPoint.getLine().getType() == 1
                                || thisPoint.getLine().isVisible() && thisPoint.getLine().getType() != 0)
                                && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62
                                || chartType == 64 || chartType == 57)) {
                            thisPoint.getLine().setColor(borderColor);
                        }
                        if (hasLabels) {
                            if (thisPoint.getDataLabel().getMode() != 1) {
                                thisPoint.getDataLabel().getBorder().setColor(DrawingColor.getBlack());
                                thisPoint.getDataLabel().getFill().setColor(pointColor);
                            }
                            thisPoint.getDataLabel().setPosition(3);
                        }
                    } else {
                        if ((thisPoint.getLine().getType() == 1
                                || thisPoint.getLine().isVisible() && thisPoint.getLine().getType() != 0)
                                && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38
                                || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61
                                || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57
                                || chartType == 59 || chartType == 58)) {
                            thisPoint.getLine().setColor(borderColor);
                        }
                        if (hasLabels) {
                            // Same label rules as the series-level primary branch, still keyed on
                            // styleIndex, so every point in the series gets the same label fill.
                            if (thisPoint.getDataLabel().getMode() == 0) {
                                thisPoint.getDataLabel().getBorder().setColor(pointColor);
                                if (((styleIndex % 9) == 3) || ((styleIndex % 9) == 4) || ((styleIndex % 9) == 6)
                                        || ((styleIndex % 9) == 7) || ((styleIndex % 9) == 8)) {
                                    thisPoint.getDataLabel().getFill().setColor(DrawingColor.getEmpty());
                                } else {
                                    thisPoint.getDataLabel().getFill().setColor(pointColor);
                                }
                            } else if (thisPoint.getDataLabel().getMode() != 1) {
                                thisPoint.getDataLabel().getBorder().setColor(pointColor);
                                if ((thisPoint.getDataLabel().getMode() == 5) || (thisPoint.getDataLabel().getMode() == 6)
                                        || (thisPoint.getDataLabel().getMode() == 8) || (thisPoint.getDataLabel().getMode() == 9)
                                        || (thisPoint.getDataLabel().getMode() == 10)) {
                                    thisPoint.getDataLabel().getFill().setColor(DrawingColor.getEmpty());
                                } else {
                                    thisPoint.getDataLabel().getFill().setColor(pointColor);
                                }
                            }
                            if (thisPoint.getDataLabel().getMode() == 0) {
                                thisPoint.getDataLabel().setPosition(LabelPositions.defaultPosition(thisSeries, styleIndex));
                            }
                        }
                        // Runs after the position step above, so it overrides it. When the point's
                        // text format names a font but its label's text format does not, the label
                        // is set to position 11 and fill type 4. That font name is then copied
                        // into the label fill's picture source.
                        if (thisPoint.getTextFormat().getCharacterFormat().getFontInfo().getName() != null
                                && thisPoint.getDataLabel().getTextFormat().getCharacterFormat().getFontInfo().getName() == null) {
                            thisPoint.getDataLabel().setPosition(11);
                            thisPoint.getDataLabel().getFill().setFillType(4);
                            thisPoint.getDataLabel().getFill().getPictureFormat().getSource()
                                    .setName(thisPoint.getTextFormat().getCharacterFormat().getFontInfo().getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of the five axis getters must return an axis, because adjustTickCounts dereferences its
     * argument straight away.
     */
    static void adjustAxes(ChartModel model) {
        adjustTickCounts(model.getCategoryAxis());
        adjustTickCounts(model.getSecondaryCategoryAxis());
        adjustTickCounts(model.getValueAxis());
        adjustTickCounts(model.getSecondaryValueAxis());
        adjustTickCounts(model.getSeriesAxis());
    }

    /**
     * Major ticks are one per three units of the truncated region length, plus one. Regions
     * shorter than 6 use one per two units instead. For example, length 10 gives (9 / 3) + 1 = 4,
     * while length 4 first gives 2 and is then reset to 4 / 2 + 1 = 3. Java integer division
     * truncates toward zero, so length 0 still yields 1 major tick.
     */
    private static void adjustTickCounts(Axis axis) {
        AxisRegion region = axis.getRegion();
        axis.setMajorTickCount(((int) region.getBounds().getLength() - 1) / 3 + 1);
        if (region.getBounds().getLength() < 6.0F) {
            axis.setMajorTickCount((int) region.getBounds().getLength() / 2 + 1);
        }
        // Minor count is 70% of the major count, rounded half up. For example, 4 majors give
        // (int)(2.8 + 0.5) = 3 and 3 majors give 2.
        axis.setMinorTickCount((int) (axis.getMajorTickCount() * 0.7F + 0.5F));
        // Keeps minor below major where possible. With 1 major the rounding gives 1, this step
        // drops it to 0, and the next check raises it back to 1, so the two end up equal.
        if (axis.getMinorTickCount() == axis.getMajorTickCount()) {
            axis.setMinorTickCount(axis.getMajorTickCount() - 1);
        }
        if (axis.getMinorTickCount() < 1) {
            axis.setMinorTickCount(1);
        }
    }

    /**
     * True for exactly 15 subtype codes. setLabelAlignment uses it to decide that a parent axis
     * crosses at 0.
     */
    static boolean isMarkerType(int marker) {
        switch (marker) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 24:
            case 25:
            case 26:
            case 31:
            case 32:
            case 33:
            case 53:
            case 54:
            case 55:
                return true;
            default:
                return false;
        }
    }


    /**
     * The flag is a local copy, so flipping it for axis types 1 and 3 does not affect the caller.
     * Label options are turned 90 degrees only when the resolved orientation is horizontal and
     * rotation is enabled on them.
     */
    private static void rotateFirstLabel(Axis axis, boolean horizontal) {
        axis.getChart();
        if (((axis.getType() == 1) || (axis.getType() == 3))) {
            horizontal = !horizontal;
        }
        if (horizontal) {
            if (axis.getLabelOptions().rotationEnabled) {
                axis.getLabelOptions().rotate(90);
            }
        }
    }

    /**
     * Same orientation rule as rotateFirstLabel, but it acts on the tick labels and checks their
     * own rotation switch.
     */
    private static void rotateSecondLabel(Axis axis, boolean horizontal) {
        axis.getChart();
        if (((axis.getType() == 1) || (axis.getType() == 3))) {
            horizontal = !horizontal;
        }
        if (horizontal) {
            if ((axis.getTickLabels().isRotationEnabled())) {
                axis.getTickLabels().rotate(90);
            }
        }
    }


    /**
     * Reserves room for the axis label along one edge of plotArea[0] and shrinks that plot area by
     * the same amount. Only the first element of the array is read or changed.
     */
    private static void shiftLabelBounds(Axis axis, PlotArea[] plotArea, boolean horizontal, Size tickLabelSize) {
        // A fresh Size is built, so the layout bounds set at the end do not share the caller's
        // tickLabelSize object.
        Size bounds = new Size(tickLabelSize.getWidth(), tickLabelSize.getHeight());
        axis.getChart();
        if (((axis.getType() == 1)
                || (axis.getType() == 3))) {
            horizontal = !horizontal;
        }
        if (horizontal) {
            // Horizontal and vertical puts the label at the plot's left edge and moves the plot
            // right. For example, plot x 50 and width 400 with a 30-wide label give label x 50,
            // plot x 80 and width 370.
            if (axis.vertical) {
                axis.getLabelOptions().getLayout().bounds.setX(plotArea[0].getX());
                plotArea[0].setX(plotArea[0].getX() + bounds.getWidth());
                plotArea[0].setWidth(plotArea[0].getWidth() - bounds.getWidth());
            } else {
                // The label sits flush with the plot's right edge. Only the width shrinks, so the
                // plot's left edge stays put.
                axis.getLabelOptions().getLayout().bounds.setX(plotArea[0].getRight() - bounds.getWidth());
                plotArea[0].setWidth(plotArea[0].getWidth() - bounds.getWidth());
            }
        } else {
            if (axis.vertical) {
                // The label takes the bottom strip of the plot, and only the height shrinks.
                axis.getLabelOptions().getLayout().bounds.setY(plotArea[0].getBottom() - bounds.getHeight());
                plotArea[0].setHeight(plotArea[0].getHeight() - bounds.getHeight());
            } else {
                // The label takes the top strip, and the plot moves down by the label height and
                // gets shorter by the same amount.
                axis.getLabelOptions().getLayout().bounds.setY(plotArea[0].getY());
                plotArea[0].setY(plotArea[0].getY() + bounds.getHeight());
                plotArea[0].setHeight(plotArea[0].getHeight() - bounds.getHeight());
            }
        }
        axis.getLabelOptions().getLayout().bounds.setSize(bounds);
    }

    /**
     * Places the label 4 units outside the given plot edge. When the room beyond that edge is too
     * small and the layout allows shifting on that axis, the label is pinned to the chart border
     * instead: 8 from the left or top, or 4 in from the right or bottom.
     */
    private static void alignLabelToBounds(Axis axis, PlotArea aPlotArea, boolean horizontal) throws Exception {
        Size labelSize = new Size(axis.getLabelOptions().getLayout().bounds.getSize().getWidth(), axis.getLabelOptions().getLayout().bounds.getSize().getHeight());
        ChartModel model = axis.getChart();
        if (((axis.getType() == 1)
                || (axis.getType() == 3))) {
            horizontal = !horizontal;
        }
        if (horizontal) {
            // For example, plot x 20 and label width 30: 20 < 38, so a shiftable label goes to x
            // 8. A label that cannot shift goes to 20 - 30 - 4 = -14. With plot x 60 the label
            // goes to 26.
            if (axis.vertical) {
                if ((aPlotArea.getX() < (labelSize.getWidth() + 8))
                        && (axis.getLabelOptions().getLayout().canShiftX())) {
                    axis.getLabelOptions().getLayout().bounds.setX(8);
                } else {
                    axis.getLabelOptions().getLayout().bounds.setX((aPlotArea.getX() - labelSize.getWidth() - 4));
                }
            } else {
                // The right side needs only label width + 4 of room. For example, chart width 500,
                // plot right 480 and label width 30: 20 < 34, so the label moves to 466 if it can
                // shift, and otherwise to 484.
                if (((model.getWidth() - aPlotArea.getRight()) < (labelSize.getWidth() + 4))
                        && (axis.getLabelOptions().getLayout().canShiftX())) {
                    axis.getLabelOptions().getLayout().bounds.setX((model.getWidth() - labelSize.getWidth() - 4));
                } else {
                    axis.getLabelOptions().getLayout().bounds.setX(aPlotArea.getRight() + 4);
                }
            }
        } else {
            if (axis.vertical) {
                // The bottom test needs label height + 8 of room, but a pinned label sits 4 above
                // the chart's bottom edge.
                if (((model.getHeight() - aPlotArea.getBottom()) < (labelSize.getHeight() + 8))
                        && (axis.getLabelOptions().getLayout().canShiftY())) {
                    axis.getLabelOptions().getLayout().bounds.setY((model.getHeight() - labelSize.getHeight() - 4));
                } else {
                    axis.getLabelOptions().getLayout().bounds.setY((aPlotArea.getBottom() + 4));
                }
            } else {
                if ((aPlotArea.getY() < (labelSize.getHeight() + 8))
                        && (axis.getLabelOptions().getLayout().canShiftY())) {
                    axis.getLabelOptions().getLayout().bounds.setY(8);
                } else {
                    axis.getLabelOptions().getLayout().bounds.setY((aPlotArea.getY() - labelSize.getHeight() - 4));
                }
            }
        }
    }


    /**
     * Centres the label across the legend axis bounds on the cross dimension. For example, legend
     * y 100 and height 60 with a 20-high label give y = 100 + (60 - 20) / 2 = 120.
     */
    private static void centerLabelOnAxis(Axis axis, boolean horizontal) {
        ChartModel model = axis.getChart();
        if (((axis.getType() == 1)
                || (axis.getType() == 3))) {
            horizontal = !horizontal;
        }
        if (horizontal) {
            axis.getLabelOptions().getLayout().bounds.setY((model.getLegendAxis().bounds.getY()
                    + ((model.getLegendAxis().bounds.getHeight() - axis.getLabelOptions().getLayout().bounds.getHeight()) / 2)));
        } else {
            axis.getLabelOptions().getLayout().bounds.setX((model.getLegendAxis().bounds.getX()
                    + ((model.getLegendAxis().bounds.getWidth() - axis.getLabelOptions().getLayout().bounds.getWidth()) / 2)));
        }
    }


    /**
     * Widens the int arguments to float and delegates, so both overloads give the same result.
     */
    static float computeAxisPosition(Axis axis, int x, int length, boolean scale) {
        return computeAxisPosition(axis, (float) x, (float) length, scale);
    }

    /**
     * Maps the axis crossing value linearly into [x, x + length]. Mode 1 forces the maximum, mode
     * 2 forces the minimum, and any other mode clamps the current value into range.
     */
    static float computeAxisPosition(Axis axis, float x, float length, boolean scale) {
        float res = 0;
        boolean hide = false;
        // hide is true exactly when scale and the reversed flag differ. It then measures from min;
        // otherwise it measures from max.
        if (scale) {
            if (axis.isReversed()) {
                hide = false;
            } else {
                hide = true;
            }
        } else {
            if (axis.isReversed()) {
                hide = true;
            } else {
                hide = false;
            }
        }
        // logarithmic axes are clamped in log space
        double value = axis.isLogarithmic() ? MathUtil.logScale(axis.getCurrent()) : axis.getCurrent();
        double max = axis.isLogarithmic() ? MathUtil.logScale(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.logScale(axis.getMinValue()) : axis.getMinValue();
        if (axis.getMode() == 1) {
            value = max;
        } else if (axis.getMode() == 2) {
            value = min;
        } else {
            if (value > max) {
                value = max;
            }
            if (value < min) {
                value = min;
            }
        }
        // The clamped value is stored back on the axis, converted out of log space for logarithmic
        // axes, so later reads see the value that was actually used.
        axis.setCurrent(axis.isLogarithmic() ? MathUtil.inverseLogScale(value) : value);
        // For example, min 0, max 100, current 25, x 10 and length 200 give 10 + 0.25 × 200 = 60
        // when hide is true, and 10 + 0.75 × 200 = 160 when it is false.
        if (hide) {
            res = (float) (x + ((value - min) / (max - min) * length));
        } else {
            res = (float) (x + (((max - value) / (max - min)) * length));
        }
        return res;
    }

    /**
     * Widens the int arguments and delegates to the float overload.
     */
    static float computeGroupAxisPosition(Axis axis, int x, int length, boolean scale, SeriesCollection series) {
        return computeGroupAxisPosition(axis, (float) x, (float) length, scale, series);
    }

    /**
     * Variant for axes that count categories or series. Note that hide measures from max here, the
     * opposite of computeAxisPosition.
     */
    static float computeGroupAxisPosition(Axis axis, float x, float length, boolean scale, SeriesCollection series) {
        float result = 0;
        // An empty collection returns 0 before any code reads series 0.
        if (series.getCount() == 0) {
            return result;
        }
        boolean hide = false;
        if (scale) {
            if (axis.isReversed()) {
                hide = false;
            } else {
                hide = true;
            }
        } else {
            if (axis.isReversed()) {
                hide = true;
            } else {
                hide = false;
            }
        }
        ChartModel model = axis.getChart();
        if (axis.getAxisType() != 2) {
            // Category range runs from 1 to the depth-tree category count, plus one slot when
            // labels are offset or the chart is vertical. A range with fewer than two slots
            // becomes 1 to 2, so the divisor below is never zero.
            int maxValue = countCategories(series.getDepthTree());
            if ((axis.isLabelOffset())
                    || (model.isVertical())) {
                maxValue++;
            }
            int minValue = 1;
            if (maxValue <= minValue) {
                maxValue = 2;
            }
            double value = axis.getCurrent();
            // Modes 1 and 2 pin the value to an end. Clamping happens only in other modes, and at
            // most one bound is checked because the chain stops at the first match.
            if (axis.getMode() == 1) {
                value = maxValue;
            } else if (axis.getMode() == 2) {
                value = minValue;
            } else if (value > maxValue) {
                value = maxValue;
            } else if (value < minValue) {
                value = minValue;
            }
            // When series 0 is date based, the integer category value is ignored and the axis is
            // placed by its real min, max and current, clamped as in computeAxisPosition.
            if (series.getSeries(0).isDateBased()) {
                double valueDbl = axis.isLogarithmic() ? MathUtil.logScale(axis.getCurrent()) : axis.getCurrent();
                double max = axis.isLogarithmic() ? MathUtil.logScale(axis.getMaxValue()) : axis.getMaxValue();
                double min = axis.isLogarithmic() ? MathUtil.logScale(axis.getMinValue()) : axis.getMinValue();
                if (axis.getMode() == 1) {
                    valueDbl = max;
                } else if (axis.getMode() == 2) {
                    valueDbl = min;
                } else {
                    if (valueDbl > max) {
                        valueDbl = max;
                    }
                    if (valueDbl < min) {
                        valueDbl = min;
                    }
                }
                axis.setCurrent(axis.isLogarithmic() ? MathUtil.inverseLogScale(valueDbl) : valueDbl);
                if (hide) {
                    result = (float) (x + (((max - valueDbl) / (max - min)) * length));
                } else {
                    result = (float) (x + (((valueDbl - min) / (max - min)) * length));
                }
            } else {
                axis.setCurrent(value);
                // For example, 4 categories with no offset give the range 1 to 4. With current 2,
                // x 0 and length 300, hide gives (4 - 2) / 3 × 300 = 200, and otherwise (2 - 1) /
                // 3 × 300 = 100.
                if (hide) {
                    result = (float) (x + (((maxValue - value) / (maxValue - minValue)) * length));
                } else {
                    result = (float) (x + (((value - minValue) / (maxValue - minValue)) * length));
                }
            }
        } else {
            // Axis type 2 works in index steps that AxisRenderer computes from the series index,
            // the axis bounds and the chart's category count.
            int seriesIndex = axis.getSeriesIndex();
            int max = (int) axis.getMaxValue();
            int min = (int) axis.getMinValue();
            int borders = 0;
            // Without offset labels and on a non-vertical chart, the step count is forced to at
            // least 1.
            if (!axis.isLabelOffset() && !model.isVertical()) {
                borders = AxisRenderer.computeIndex(seriesIndex, max, min, axis.getChart().getCategoryCount());
                if (borders == 0) {
                    borders = 1;
                }
            } else {
                max = AxisRenderer.adjustIndex(seriesIndex, seriesIndex, 1, max, model.getCategoryCount());
                borders = AxisRenderer.computeIndex(seriesIndex, max, min, axis.getChart().getCategoryCount());
            }
            // The current value is truncated to int before it is turned into an index, then pinned
            // or clamped to the integer min and max, and stored back as a double.
            int valueInt = AxisRenderer.valueToIndex(seriesIndex, (int) axis.getCurrent(), model.getCategoryCount());
            if (axis.getMode() == 1) {
                valueInt = max;
            } else if (axis.getMode() == 2) {
                valueInt = min;
            } else if (valueInt > max) {
                valueInt = max;
            } else if (valueInt < min) {
                valueInt = min;
            }
            axis.setCurrent((double) valueInt);
            if (hide) {
                // The float cast on the index makes the division fractional. For example, index 1,
                // borders 4 and length 200 give an offset of 50, measured back from x + length
                // when hide is set.
                result = x + length - (float) AxisRenderer.computeIndex(seriesIndex, valueInt, min, axis.getChart().getCategoryCount()) / borders * length;
            } else {
                result = x + (float) AxisRenderer.computeIndex(seriesIndex, valueInt, min, axis.getChart().getCategoryCount()) / borders * length;
            }
        }
        return result;
    }

    /**
     * Turns the axis alignment type into an alignment code and may set the parent axis crossing
     * value or level on the way. Series 0 must exist, because its subtype is read first.
     */
    private static void setLabelAlignment(Axis axis, Axis parentAxis, SeriesCollection series, ChartModel chartModel) {
        int subType = series.getSeries(0).getSubType();
        switch (axis.getAlignmentType()) {
            // Types 0 and 1 give alignments 2 and 1, swapped when the parent axis is reversed.
            // Type 3 always gives 0.
            case 0:
                axis.alignment = 2;
                if (parentAxis.isReversed()) {
                    axis.alignment = 1;
                }
                break;
            case 1:
                axis.alignment = 1;
                if (parentAxis.isReversed()) {
                    axis.alignment = 2;
                }
                break;
            case 2:
                // Type 2 starts at 3 and moves to an edge only when the parent's mode or crossing
                // value puts it there.
                axis.alignment = 3;
                if (parentAxis.getMode() == 1) {
                    if (!parentAxis.isReversed()) {
                        axis.alignment = 2;
                    } else {
                        axis.alignment = 1;
                    }
                } else if (parentAxis.getMode() == 0) {
                    // In mode 0, parent types 1 and 3 cross at 0. Types 0 and 2 cross at 0 for
                    // marker subtypes, and otherwise at their minimum. Other parent types are left
                    // alone.
                    if ((parentAxis.getType() != 1)
                            && (parentAxis.getType() != 3)) {
                        if ((parentAxis.getType() == 0)
                                || (parentAxis.getType() == 2)) {
                            if (isMarkerType(subType)) {
                                parentAxis.setCurrent(0.0);
                            } else if (parentAxis.getType() == 2) {
                                // For a type 2 parent, a fixed category axis sitting at its
                                // minimum sets the parent level to 1 and aligns to an edge instead
                                // of moving the crossing.
                                Axis categoryAxis = parentAxis.getChart().getCategoryAxis();
                                if ((categoryAxis.isFixed())
                                        && (categoryAxis.getCurrent() == categoryAxis.getMinValue())) {
                                    parentAxis.setLevel(1);
                                    if (!parentAxis.isReversed()) {
                                        axis.alignment = 2;
                                    } else {
                                        axis.alignment = 1;
                                    }
                                } else {
                                    parentAxis.setCurrent(parentAxis.getMinValue());
                                }
                            } else {
                                parentAxis.setCurrent(parentAxis.getMinValue());
                            }
                        }
                    } else {
                        parentAxis.setCurrent(0.0);
                    }
                }
                // Mode 3 rebuilds the category range the same way computeGroupAxisPosition does,
                // and clamps the parent's current value into it. Subtypes 12 and 60 and type-2
                // axes are excluded.
                if (parentAxis.getMode() == 3) {
                    if (parentAxis.getAxisType() != 2
                            && (parentAxis.getType() == 0 || parentAxis.getType() == 2)
                            && series.getSeries(0).getSubType() != 12 && series.getSeries(0).getSubType() != 60) {
                        int maxValueInt = countCategories(series.getDepthTree());
                        if ((parentAxis.isLabelOffset())
                                || (chartModel.isVertical())) {
                            maxValueInt++;
                        }
                        int minValueInt = 1;
                        if (maxValueInt <= minValueInt) {
                            maxValueInt = 2;
                        }
                        double valueDbl = parentAxis.getCurrent();
                        if (parentAxis.getMode() == 1) {
                            valueDbl = maxValueInt;
                        }
                        if (valueDbl > maxValueInt) {
                            valueDbl = maxValueInt;
                        } else if (valueDbl < minValueInt) {
                            valueDbl = minValueInt;
                        }

                        // The label moves to an edge only when the crossing sits at the first
                        // category: 1 normally, 2 when the parent is reversed.
                        if (!parentAxis.isReversed()) {
                            if (valueDbl == minValueInt) {
                                axis.alignment = 1;
                            }
                        } else if (valueDbl == minValueInt) {
                            axis.alignment = 2;
                        }
                    } else {
                        // All other mode 3 parents compare the raw current value with their own
                        // minimum.
                        double minValueDbl = parentAxis.getMinValue();
                        if (parentAxis.getCurrent() <= minValueDbl) {
                            if (!parentAxis.isReversed()) {
                                axis.alignment = 1;
                            } else {
                                axis.alignment = 2;
                            }
                        }
                    }
                }
                break;
            case 3:
                axis.alignment = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Takes room for tick labels and the axis label according to the alignment code. With scale
     * set it works on heights, and otherwise on widths. The room comes out of plotAreas[0]
     * directly, or, when the legend axis is shown and plot options are hidden or the chart is
     * legacy, it is added to the shift totals on the chart model.
     */
    private static void adjustLabelSpacing(ChartModel chartModel, RenderContext2 renderContext, Axis axis, Size tickLabelSize, Size labelSize, PlotArea[] plotAreas, boolean scale) throws Exception {
        if (scale) {
            switch (axis.alignment) {
                case 1:
                    // Alignment 1 on a scale axis shrinks the plot height by both label heights
                    // when the room is taken directly. Otherwise the plot layout moves down by
                    // both heights.
                    if ((chartModel.getLegendAxis().isHidden()) || (!chartModel.getPlotOptions().isHidden() && !chartModel.isLegacy())) {
                        plotAreas[0].setHeight(plotAreas[0].getHeight() - tickLabelSize.getHeight());
                        plotAreas[0].setHeight(plotAreas[0].getHeight() - labelSize.getHeight());
                    } else {
                        chartModel.getPlotInfo().layout.setY(chartModel.getPlotInfo().layout.getY() + tickLabelSize.getHeight() + labelSize.getHeight());
                        chartModel.heightShift += tickLabelSize.getHeight();
                        // The label height is added to heightShift only when the tick label
                        // dimensions have zero width or height. The layout move above always
                        // includes it.
                        if ((axis.getTickLabels().getDimensions().getWidth() == 0)
                                || (axis.getTickLabels().getDimensions().getHeight() == 0)) {
                            chartModel.heightShift += labelSize.getHeight();
                        }
                    }
                    break;
                case 2:
                    // Alignment 2 moves yShift up by both heights. heightShift grows by the tick
                    // height, and by the label height only under the same zero-dimension test.
                    if (!chartModel.getLegendAxis().isHidden() && (chartModel.getPlotOptions().isHidden() || chartModel.isLegacy())) {
                        chartModel.yShift -= tickLabelSize.getHeight();
                        chartModel.heightShift += tickLabelSize.getHeight();
                        chartModel.yShift -= labelSize.getHeight();
                        if ((axis.getTickLabels().getDimensions().getWidth() == 0)
                                || (axis.getTickLabels().getDimensions().getHeight() == 0)) {
                            chartModel.heightShift += labelSize.getHeight();
                        }
                    } else {
                        // Taken directly, the plot moves down and loses the same amount of height,
                        // first for tick labels and then for the axis label.
                        plotAreas[0].setY(plotAreas[0].getY() + tickLabelSize.getHeight());
                        plotAreas[0].setHeight(plotAreas[0].getHeight() - tickLabelSize.getHeight());
                        plotAreas[0].setY(plotAreas[0].getY() + labelSize.getHeight());
                        plotAreas[0].setHeight(plotAreas[0].getHeight() - labelSize.getHeight());
                    }
                    break;
                case 3:
                    // Alignment 3 takes a fixed 5 units of height, and only on vertical charts
                    // whose room is taken directly.
                    if (((chartModel.getLegendAxis().isHidden()) || (!chartModel.getPlotOptions().isHidden() && !chartModel.isLegacy())) && chartModel.isVertical()) {
                        plotAreas[0].setHeight(plotAreas[0].getHeight() - 5);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (axis.alignment) {
                case 1:
                    if ((chartModel.getLegendAxis().isHidden()) || (!chartModel.getPlotOptions().isHidden() && !chartModel.isLegacy())) {
                        if (!chartModel.isVertical()) {
                            plotAreas[0].setX(plotAreas[0].getX() + tickLabelSize.getWidth());
                            plotAreas[0].setWidth(plotAreas[0].getWidth() - tickLabelSize.getWidth());
                            plotAreas[0].setX(plotAreas[0].getX() + labelSize.getWidth());
                            plotAreas[0].setWidth(plotAreas[0].getWidth() - labelSize.getWidth());
                        } else {
                            // On vertical charts only the part of the label widths beyond the
                            // plot's offset width is taken. For example, tick 40 + label 15 = 55
                            // against offset 30 moves the plot 25 right and makes it 25 narrower.
                            Size offsetSize = chartModel.getPlotInfo().getOffsetSize();
                            if ((tickLabelSize.getWidth() + labelSize.getWidth()) > offsetSize.getWidth()) {
                                plotAreas[0].setX(plotAreas[0].getX() + tickLabelSize.getWidth() + labelSize.getWidth() - offsetSize.getWidth());
                                plotAreas[0].setWidth(plotAreas[0].getWidth() - (tickLabelSize.getWidth() + labelSize.getWidth() - offsetSize.getWidth()));
                            }
                        }
                    } else if (!chartModel.isVertical()) {
                        // Shift totals grow by the tick label width, and by the axis label width
                        // as well only when the tick label dimensions are zero.
                        chartModel.xShift -= tickLabelSize.getWidth();
                        chartModel.widthShift += tickLabelSize.getWidth();
                        if ((axis.getTickLabels().getDimensions().getWidth() == 0)
                                || (axis.getTickLabels().getDimensions().getHeight() == 0)) {
                            chartModel.xShift -= labelSize.getWidth();
                            chartModel.widthShift += labelSize.getWidth();
                        }
                    } else {
                        // On vertical charts with shift totals, the same excess-over-offset rule
                        // applies. It counts the axis label width only when the tick dimensions
                        // are zero, and otherwise counts the tick width alone.
                        Size offsetSize = chartModel.getPlotInfo().getOffsetSize();
                        if ((axis.getTickLabels().getDimensions().getWidth() == 0)
                                || (axis.getTickLabels().getDimensions().getHeight() == 0)) {
                            if ((tickLabelSize.getWidth() + labelSize.getWidth()) > offsetSize.getWidth()) {
                                chartModel.xShift -= tickLabelSize.getWidth() + labelSize.getWidth() - offsetSize.getWidth();
                                chartModel.widthShift += tickLabelSize.getWidth() + labelSize.getWidth() - offsetSize.getWidth();
                            }
                        } else if (tickLabelSize.getWidth() > offsetSize.getWidth()) {
                            chartModel.xShift -= tickLabelSize.getWidth() - offsetSize.getWidth();
                            chartModel.widthShift += tickLabelSize.getWidth() - offsetSize.getWidth();
                        }
                    }
                    break;
                case 2:
                    // Alignment 2 on a width axis only adds to widthShift and leaves xShift
                    // unchanged. Taken directly, it narrows the plot from the right by both
                    // widths.
                    if (!chartModel.getLegendAxis().isHidden() && (chartModel.getPlotOptions().isHidden() || chartModel.isLegacy())) {
                        chartModel.widthShift += tickLabelSize.getWidth();
                        if ((axis.getTickLabels().getDimensions().getWidth() == 0)
                                || (axis.getTickLabels().getDimensions().getHeight() == 0)) {
                            chartModel.widthShift += labelSize.getWidth();
                        }
                    } else {
                        plotAreas[0].setWidth(plotAreas[0].getWidth() - tickLabelSize.getWidth());
                        plotAreas[0].setWidth(plotAreas[0].getWidth() - labelSize.getWidth());
                    }
                    break;
                default:
                    break;
            }
        }
        // MathUtil.clampAll receives every plot area once all the size changes above have been
        // applied.
        MathUtil.clampAll(plotAreas);
    }
}
