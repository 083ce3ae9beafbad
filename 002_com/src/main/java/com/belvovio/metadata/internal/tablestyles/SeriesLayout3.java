/*
 * Lays out and renders a rotated three-dimensional chart. arrangeLabels starts from the plot
 * rectangle and repeatedly grows or shrinks it to make room for the legend, the axis labels, the
 * series-axis labels and the title, building the value and category scales along the way;
 * renderSeries runs that layout, dispatches to a type-specific renderer, then draws axes, label
 * text, title and legend. Three helpers project the plot area into corners from the model's
 * rotation and angle offset, and those corners drive the side and distance checks. Intermediate
 * state lives on the model (shape bounds, title context, axis label boxes), and one-element
 * Rectangle2 arrays let helpers edit the working rectangle in place. Whether a shortfall grows or
 * shrinks the rectangle depends on the format being non-inverted with direction 0.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.MathUtil;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/**
 * Holds no fields; all layout work is in static methods that take the ChartModel4, so instances
 * only take part in copy, clone and equality.
 */
class SeriesLayout3 extends ChartRendererBase {
    public SeriesLayout3() {
    }

    /**
     * Fits the working plot rectangle around legend, labels and title before scales and renderers
     * use it. It returns without touching the model when there are no series or no categories,
     * which also keeps categories nonzero for the later divisions by it. The order matters:
     * legend, rotated box, axis label boxes, trend rect, scales, series-axis room, title, value
     * and category room, title growth, optional value-scale rebuild, then final label positions
     * that read the adjusted rectangle.
     */
    static void arrangeLabels(ChartModel4 model) {
        if (model.getSeriesList().size() == 0 || ChartModel4.countCategories(model.getSeriesList()) == 0) {
            return;
        }

        ItemList series = model.getSeriesList();
        ChartAxis categoryAxis = model.getCategoryAxis();
        ChartAxis valueAxis = model.getValueAxis();
        // Axes are prepared from the whole series list with the first series as reference; the
        // early return guarantees that item 0 exists here and in every later get_Item(0).
        LayoutMath.prepareAxes(model.getSeriesList(), (ChartSeries) model.getSeriesList().get_Item(0), categoryAxis, valueAxis);
        boolean isHorizontal = ChartTypes.isHorizontalType(model.getChart().getType());
        boolean hasSeriesAxis = ShapeLayout2.hasSeriesAxis(model.getChart().getType());
        ChartSeries serie = (ChartSeries) model.getSeriesList().get_Item(0);
        // Starts from the plot rectangle inset by 11 on each side, so width and height each lose
        // 22; a plot at (0,0) sized 400 by 300 gives (11,11,378,278).
        Rectangle2 bounds = new Rectangle2(MathUtil.castToInt(Float.valueOf(model.getPlotX()), 13) + 11, MathUtil.castToInt(Float.valueOf(model.getPlotY()), 13) + 11, MathUtil.castToInt(Float.valueOf(model.getPlotWidth()), 13) - 22, MathUtil.castToInt(Float.valueOf(model.getPlotHeight()), 13) - 22);
        // The array holds bounds itself, not a copy, so setters a helper calls on
        // relativeBounds[0] change bounds directly. Before each helper call below the slot is set
        // back to bounds, so a helper that replaced the slot earlier cannot redirect the next one,
        // and assign with bounds follows each call.
        Rectangle2[] relativeBounds = new Rectangle2[]{bounds};
        AxisScale.adjustPlotBounds(model, relativeBounds);
        relativeBounds[0].assign(bounds);
        // Legend room: for chart types other than 27 and 30 without the stacked option a
        // single-position legend layout is used; otherwise the first series drives an item-based
        // layout. renderSeries makes the same choice, so both tests must change together.
        if (model.getChart().hasLegend()) {
            if (model.getChart().getType() != 30 && model.getChart().getType() != 27 && !model.getOptions().isStacked()) {
                relativeBounds[0] = bounds;
                ShapeLayout.positionSingle(relativeBounds, model);
                relativeBounds[0].assign(bounds);
            } else {
                ChartSeries itemAxis = (ChartSeries) model.getSeriesList().get_Item(0);
                relativeBounds[0] = bounds;
                ShapeLayout.positionItem(itemAxis, relativeBounds, model);
                relativeBounds[0].assign(bounds);
            }
        }

        // Lays out the rotated plot box from the legend-adjusted rectangle; bounds2 then freezes
        // that rectangle so the category and value label boxes are both measured against the same
        // frame even though bounds shrinks between the two calls.
        ShapeLayout2.layoutRotatedBox(bounds.toRect(), isHorizontal, model);
        Rectangle2 bounds2 = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        // The labels null check comes first in each of these conditions, so the enabled and
        // visible checks never run on a missing label object.
        if (categoryAxis.getLabels() != null && categoryAxis.getLabels().isEnabled() && categoryAxis.getLabels().isVisible()) {
            relativeBounds[0] = bounds;
            placeLabelRelative(categoryAxis, bounds2.toRect(), relativeBounds, isHorizontal, model);
            relativeBounds[0].assign(bounds);
        }

        if (valueAxis.getLabels() != null && valueAxis.getLabels().isEnabled() && valueAxis.getLabels().isVisible()) {
            // A value-axis label box with zero rotation is turned to 90 degrees before it is
            // measured; any nonzero rotation set earlier is kept.
            if (FloatChecks.isZero(valueAxis.getLabelBox().getRotation())) {
                valueAxis.getLabelBox().setRotation(90.0F);
            }

            relativeBounds[0] = bounds;
            placeLabelRelative(valueAxis, bounds2.toRect(), relativeBounds, isHorizontal, model);
            relativeBounds[0].assign(bounds);
        }

        relativeBounds[0] = bounds;
        // The trend rectangle is fitted from the first series after both label boxes have taken
        // their room.
        TrendLayout.layoutTrendRect(relativeBounds, serie);
        relativeBounds[0].assign(bounds);
        // model.shape.bounds gets a fresh copy here and again after the format adjustment, so
        // later edits to bounds do not reach the stored rectangle until the swap near the end.
        model.shape.bounds = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());

        // isReverse is read once and reused by every grow-or-shrink decision below; the
        // format-based adjustment of the plot bounds runs only for a non-inverted format.
        boolean isReverse = MathUtil.as(model.getChart().getFormat(), AxisFormat.class).isInverted();
        if (!MathUtil.as(model.getChart().getFormat(), AxisFormat.class).isInverted()) {
            relativeBounds[0] = bounds;
            AxisScale.adjustPlotBoundsForFormat(model, relativeBounds);
            relativeBounds[0].assign(bounds);
        }

        model.shape.bounds = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        // One-element arrays serve as out parameters that computeValueRange fills with the data
        // range.
        double[] minValue = new double[]{0.0};
        double[] maxValue = new double[]{0.0};
        AxisScale.computeValueRange(series, minValue, maxValue, valueAxis);
        double min = minValue[0];
        double max = maxValue[0];
        // A value axis without a label object counts as fixed at both ends; these flags are
        // captured before scale building and decide the rebuild near the end of the method.
        boolean minFixed = valueAxis.getLabels() == null || valueAxis.isMinFixed();
        boolean maxFixed = valueAxis.getLabels() == null || valueAxis.isMaxFixed();
        // The value scale receives max before min, as this call expects. Both scales are built
        // from the rectangle as it stands here; later rectangle changes do not rebuild them except
        // for the value-scale rebuild further down.
        AxisScale.buildValueScale(max, min, valueAxis.values, model.getChart().getType(), bounds.toRect(), isHorizontal, (ChartSeries) series.get_Item(0), model.getValueAxis());
        AxisScale.buildCategoryScale(categoryAxis.values, bounds.toRect(), model.getChart().getType(), series, isHorizontal, categoryAxis);
        // For chart types with a series axis the series values are appended to that axis before
        // its labels are measured below.
        if (hasSeriesAxis) {
            drawTrendSeries(model);
        }

        // A non-empty rectangle is inset by 2 on every side, so width and height lose 4, and the
        // rotated box is laid out again from the smaller rectangle.
        if (!LayoutMath.isEmpty(bounds.toRect())) {
            bounds.setLeft(bounds.getLeft() + 2);
            bounds.setTop(bounds.getTop() + 2);
            bounds.setWidth(bounds.getWidth() - 4);
            bounds.setHeight(bounds.getHeight() - 4);
            ShapeLayout2.layoutRotatedBox(bounds.toRect(), isHorizontal, model);
        }

        // Series-axis labels are placed at the rectangle edge only when the chart type has a
        // series axis and the labels exist, are enabled and are visible.
        if (model.getSeriesAxis().getLabels() != null && hasSeriesAxis && model.getSeriesAxis().getLabels().isEnabled() && model.getSeriesAxis().getLabels().isVisible()) {
            relativeBounds[0] = bounds;
            placeLabelAtEdge(model.getSeriesAxis(), relativeBounds, model);
            relativeBounds[0].assign(bounds);
        }

        // position is the rotation divided by 45 in integer arithmetic, so rotation 100 gives 2;
        // it selects which side of the projected plot each label block uses in the switches below
        // and in the helpers.
        int position = model.getRotation() / 45;
        relativeBounds[0] = bounds;
        // Title room is reserved before the series-axis, value and category room, and
        // placeLeaderLine edits bounds in place through the array.
        placeLeaderLine(model, relativeBounds, position);
        relativeBounds[0].assign(bounds);
        ChartAxis axis3d = model.getSeriesAxis();
        int categories = ChartModel4.countCategories(model.getSeriesList());
        // The series-axis labels are measured against the rectangle after the title has taken its
        // room.
        ImageSize labelSize = AxisRenderer.measureAxis(axis3d.values, bounds.toRect(), axis3d).toImageSize();
        // Integer arithmetic scaled by 1/4000 of the plot height: spacing 100 with plot height 300
        // gives 30000 / 4000 = 7 after truncation.
        int labelOffset1 = axis3d.getLabelSpacing() * MathUtil.castToInt(model.getPlotHeight(), 13) / 4000;
        // Series-axis room is reserved only for a non-empty rectangle whose labels exist, are
        // visible and use a label mode other than 3; labelBounds stays 0 by 0 when the axis has no
        // label box.
        if (!LayoutMath.isEmpty(bounds.toRect()) && axis3d.getLabels() != null && axis3d.getLabels().getLabelMode() != 3 && axis3d.getLabels().isVisible()) {
            ImageSize labelBounds = new ImageSize(0, 0);
            if (axis3d.getLabelBox() != null) {
                axis3d.getLabelBox().shape.bounds.getRect().copyTo(labelBounds);
            }

            if (!isHorizontal) {
                // Vertical charts use the two corners from computeBoundsPair; quadIndex picks the
                // corner with the larger Y, which the later bottom check measures from.
                PointF[] quad = computeBoundsPair(model);
                int quadIndex = 0;
                if (quad[0].getY() < quad[1].getY()) {
                    quadIndex = 1;
                }

                // dh is the per-category Y step between the two corners; categories is nonzero
                // because of the early return. Corners at Y 100 and 160 with 4 categories give dh
                // 15.
                float dh = MathHelper.toFloat((quad[1].getY() - quad[0].getY()) / categories);
                int offset = labelSize.getWidth() + labelOffset1;
                // Only a positive angle offset triggers this check. With both corners at one Y,
                // the gap from the bottom, less the label box width, down to that Y must hold the
                // label width plus offset. The shortfall grows the height for a non-inverted
                // direction-0 format and shrinks it otherwise: bottom 300, box width 20 and corner
                // Y 270 give a gap of 10, so an offset of 25 changes the height by 15.
                if (model.getAngleOffset() > 0) {
                    if (quad[0].getY() == quad[1].getY()) {
                        if (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13) < offset) {
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds.setHeight(bounds.getHeight() + (offset - (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13))));
                            } else {
                                bounds.setHeight(bounds.getHeight() - (offset - (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13))));
                            }
                        }
                    } else {
                        // For tilted corners the label height gains labelOffset1 unless the mode
                        // is 3, and offset becomes the label box height plus the rotated extent
                        // from computeLabelOffset.
                        ImageSize shortBounds = labelSize.toImageSize();
                        if (axis3d.getLabels().getLabelMode() != 3) {
                            shortBounds.setHeight(shortBounds.getHeight() + labelOffset1);
                        }

                        offset = labelBounds.getHeight() + computeLabelOffset(model, shortBounds.toImageSize());
                        // The midpoint X of the two corners is tested against the right edge for
                        // positions 0, 4 and 8 and against the left edge for 3 and 7; other
                        // positions skip the width check.
                        switch (position) {
                            case 0:
                            case 4:
                            case 8:
                                if (bounds.getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 < offset) {
                                    // excess is the missing room: right edge 400, midpoint 380 and
                                    // offset 30 give excess 10. The break inside the inner if
                                    // leaves the switch after growing, so the shrink line runs
                                    // only for an inverted format or another direction.
                                    int excess = offset - (bounds.getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2);
                                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                        bounds.setWidth(bounds.getWidth() + excess);
                                        break;
                                    }
                                    bounds.setWidth(bounds.getWidth() - excess);
                                }
                                break;
                            case 3:
                            case 7:
                                if (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds.getLeft() < offset) {
                                    int excess = offset - (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds.getLeft());
                                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                        // Growing on the left moves the left edge outward and
                                        // widens by the same amount, so the right edge stays where
                                        // it was; the shrink case mirrors this inward.
                                        bounds.setLeft(bounds.getLeft() - excess);
                                        bounds.setWidth(bounds.getWidth() + excess);
                                        break;
                                    }
                                    bounds.setLeft(bounds.getLeft() + excess);
                                    bounds.setWidth(bounds.getWidth() - excess);
                                }
                                break;
                            default:
                                break;
                        }

                        // width is the vertical rise of one category step at the angle offset, dh
                        // times the sine of the offset in degrees: dh 15 at 30 degrees gives 7.5,
                        // which is added to the distance from the chosen corner to the bottom
                        // before it is compared with the label width.
                        float width = dh * (float) MathHelper.sinOf(model.getAngleOffset() * 3.141592653589793 / 180.0);
                        if (MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13) < labelSize.getWidth()) {
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds.setHeight(bounds.getHeight() + (labelSize.getWidth() - MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13)));
                            } else {
                                bounds.setHeight(bounds.getHeight() - (labelSize.getWidth() - MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13)));
                            }
                        }
                    }
                }
            } else {
                // Horizontal charts use the single projected corner and need the label height plus
                // labelOffset1 between it and the left edge; a shortfall moves the edge by the
                // whole offset, not just the missing part.
                PointF point = computeBoundsSingle(model).clonePoint();
                int offset = labelSize.getHeight() + labelOffset1;
                if (MathUtil.castToInt(point.getX() - bounds.getLeft(), 13) < offset) {
                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds.setLeft(bounds.getLeft() - offset);
                        bounds.setWidth(bounds.getWidth() + offset);
                    } else {
                        bounds.setLeft(bounds.getLeft() + offset);
                        bounds.setWidth(bounds.getWidth() - offset);
                    }
                }
            }

            // For an inverted format or direction 1 the rotated box is laid out again from the
            // shrunken rectangle, here with the horizontal flag always false.
            if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                ShapeLayout2.layoutRotatedBox(bounds.toRect(), false, model);
            }
        }

        // The measured value-label size is stored on the axis and also reused at the end, where
        // both axis label boxes are positioned.
        ImageSize valueSize = ChartLabelLayout.measureAxisLabels(valueAxis, (ChartSeries) series.get_Item(0), isHorizontal).toImageSize();
        valueAxis.setLabelSize(valueSize.toImageSize());
        if (valueAxis.getLabels() != null && !LayoutMath.isEmpty(bounds.toRect()) && valueAxis.getLabels().getLabelMode() != 3 && valueAxis.getLabels().isVisible()) {
            if (!isHorizontal) {
                // Vertical charts: when the corner lies left of the plot-area X the labels go on
                // the left. The room is the corner's distance from the left edge minus the label
                // box height, and the title height is taken off the requirement when a title
                // exists. Corner X 60, left 20 and box height 15 give 25 available; size height 40
                // with title height 10 needs 30, so the edge moves by the full 30.
                PointF point = computeBoundsSingle(model).clonePoint();
                if (point.getX() < model.getPlotArea().getX()) {
                    int available = MathUtil.castToInt(point.getX() - bounds.getLeft(), 13);
                    if (valueAxis.getLabelBox() != null) {
                        available -= valueAxis.getLabelBox().shape.bounds.getRect().getHeight();
                    }

                    int required = valueSize.getHeight();
                    if (model.getChart().hasTitle()) {
                        required -= model.getTitleContext().getTitleSize().getHeight();
                    }

                    if (available < required) {
                        if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                            bounds.setLeft(bounds.getLeft() - required);
                            bounds.setWidth(bounds.getWidth() + required);
                        } else {
                            bounds.setLeft(bounds.getLeft() + required);
                            bounds.setWidth(bounds.getWidth() - required);
                        }
                    }
                } else if (MathUtil.castToInt(bounds.getRight() - point.getX(), 13) < valueSize.getHeight()) {
                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds.setWidth(bounds.getWidth() + valueSize.getHeight());
                    } else {
                        bounds.setWidth(bounds.getWidth() - valueSize.getHeight());
                    }
                }

                // With a non-negative angle offset only positions 1, 2, 5 and 6 need half the
                // label width below the corner. With a negative offset the top moves by half the
                // width when the corner, less the plot depth, is too close to the top, and the
                // height changes by half the width in every case, whether or not that check moved
                // the top.
                if (model.getAngleOffset() >= 0) {
                    switch (position) {
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (bounds.getBottom() - point.getY() < valueSize.getWidth() / 2) {
                                if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                    bounds.setHeight(bounds.getHeight() + valueSize.getWidth() / 2);
                                    break;
                                }
                                bounds.setHeight(bounds.getHeight() - valueSize.getWidth() / 2);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (point.getY() - model.getPlotArea().getDepth() - bounds.getTop() < valueSize.getWidth() / 2) {
                        if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                            bounds.setTop(bounds.getTop() - valueSize.getWidth() / 2);
                        } else {
                            bounds.setTop(bounds.getTop() + valueSize.getWidth() / 2);
                        }
                    }

                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds.setHeight(bounds.getHeight() + valueSize.getWidth() / 2);
                    } else {
                        bounds.setHeight(bounds.getHeight() - valueSize.getWidth() / 2);
                    }
                }
            } else {
                // Horizontal charts: the first corner from computeBoundsQuad must leave the full
                // label width below it, and the height changes by the shortfall.
                PointF[] quad = computeBoundsQuad(model);
                int offset = valueSize.getWidth();
                if (bounds.getBottom() - MathUtil.castToInt(quad[0].getY(), 13) < offset) {
                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds.setHeight(bounds.getHeight() + (offset - (bounds.getBottom() - MathUtil.castToInt(quad[0].getY(), 13))));
                    } else if (ChartTypes.isSpecialType(model.getChart().getType()) && categoryAxis.getLabels().isOverlay() || categoryAxis.getLabels().getLabelAlign() == 1) {
                        bounds.setHeight(bounds.getHeight() - (offset - (bounds.getBottom() - MathUtil.castToInt(quad[0].getY(), 13))));
                        bounds.setTop(bounds.getTop() + offset);
                    } else {
                        bounds.setHeight(bounds.getHeight() - (offset - (bounds.getBottom() - MathUtil.castToInt(quad[0].getY(), 13))));
                    }
                }
            }

            if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                ShapeLayout2.layoutRotatedBox(bounds.toRect(), isHorizontal, model);
            }
        }

        // The category label block is measured from the current rectangle and stored on the axis.
        // labelOffset2 adds the axis label offset and two font-size offsets and rounds by adding
        // 0.5 before conversion; fs is 0 when the axis has no labels.
        ImageSize labelSize2 = ChartLabelLayout.measureLabelBlock(categoryAxis, bounds.toRect(), categories, isHorizontal, (ChartSeries) series.get_Item(0)).toImageSize();
        categoryAxis.setLabelSize(labelSize2.toImageSize());
        float fs = categoryAxis.getLabels() != null ? categoryAxis.getFont().getFontSize() : 0.0F;
        int labelOffset2 = MathUtil.castToInt(categoryAxis.getLabelOffset() + ChartLabelLayout.largeOffset(fs) + ChartLabelLayout.smallOffset(fs) + 0.5, 14);
        // Each entry of the extra options adds another copy of the base offset: a base of 6 with
        // two entries gives 6 + 6 × 2 = 18.
        if (model.getOptionsExtra() != null) {
            labelOffset2 += labelOffset2 * model.getOptionsExtra().length;
        }

        // Category room follows the series-axis pattern above, except that the corners come from
        // computeBoundsQuad, a zero angle offset also qualifies, and the side switch uses
        // positions 1 and 5 for the left edge and 2 and 6 for the right.
        if (categoryAxis.getLabels() != null && !LayoutMath.isEmpty(bounds.toRect()) && categoryAxis.getLabels().getLabelMode() != 3 && categoryAxis.getLabels().isVisible()) {
            ImageSize labelBounds = new ImageSize(0, 0);
            if (categoryAxis.getLabels() != null && categoryAxis.getLabels().isEnabled()) {
                // The label box is read only when labels are enabled; otherwise labelBounds stays
                // 0 by 0 and the flat-corner test uses the bare offset.
                categoryAxis.getLabelBox().shape.bounds.getRect().copyTo(labelBounds);
            }

            if (!isHorizontal) {
                PointF[] quad = computeBoundsQuad(model);
                int quadIndex = 0;
                if (quad[0].getY() < quad[1].getY()) {
                    quadIndex = 1;
                }

                // Same per-category Y step as in the series-axis block; categories is still
                // nonzero here.
                float dh = MathHelper.toFloat((quad[1].getY() - quad[0].getY()) / categories);
                int offset = labelSize2.getWidth() + labelOffset2;
                if (model.getAngleOffset() >= 0) {
                    if (quad[0].getY() == quad[1].getY()) {
                        if (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13) < offset) {
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds.setHeight(bounds.getHeight() + (offset - (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13))));
                            } else {
                                bounds.setHeight(bounds.getHeight() - (offset - (bounds.getBottom() - labelBounds.getWidth() - MathUtil.castToInt(quad[0].getY(), 13))));
                            }
                        }
                    } else {
                        ImageSize shortBounds = labelSize2.toImageSize();
                        if (categoryAxis.getLabels().getLabelMode() != 3) {
                            shortBounds.setHeight(shortBounds.getHeight() + labelOffset2);
                        }

                        offset = labelBounds.getHeight() + computeLabelOffset(model, shortBounds.toImageSize());
                        switch (position) {
                            case 1:
                            case 5:
                                if (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds.getLeft() < offset) {
                                    int excess = offset - (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds.getLeft());
                                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                        bounds.setLeft(bounds.getLeft() - excess);
                                        bounds.setWidth(bounds.getWidth() + excess);
                                        break;
                                    }
                                    bounds.setLeft(bounds.getLeft() + excess);
                                    bounds.setWidth(bounds.getWidth() - excess);
                                }
                                break;
                            case 2:
                            case 6:
                                if (bounds.getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 < offset) {
                                    int excess = offset - (bounds.getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2);
                                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                        bounds.setWidth(bounds.getWidth() + excess);
                                        break;
                                    }
                                    bounds.setWidth(bounds.getWidth() - excess);
                                }
                                break;
                            default:
                                break;
                        }

                        float width = dh * (float) MathHelper.sinOf(model.getAngleOffset() * 3.141592653589793 / 180.0);
                        // The chosen corner's distance to the bottom plus one category rise must
                        // hold the label width; the shortfall grows or shrinks the height as
                        // above.
                        if (MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13) < labelSize2.getWidth()) {
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds.setHeight(bounds.getHeight() + (labelSize2.getWidth() - MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13)));
                            } else {
                                bounds.setHeight(bounds.getHeight() - (labelSize2.getWidth() - MathUtil.castToInt(bounds.getBottom() - quad[quadIndex].getY() + width, 13)));
                            }
                        }
                    }
                }
            } else {
                // Horizontal charts move the left edge by the whole category label height plus
                // labelOffset2 when the corner is closer than that to the left edge.
                PointF point = computeBoundsSingle(model).clonePoint();
                int offset = labelSize2.getHeight() + labelOffset2;
                if (MathUtil.castToInt(point.getX() - bounds.getLeft(), 13) < offset) {
                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds.setLeft(bounds.getLeft() - offset);
                        bounds.setWidth(bounds.getWidth() + offset);
                    } else {
                        bounds.setLeft(bounds.getLeft() + offset);
                        bounds.setWidth(bounds.getWidth() - offset);
                    }
                }
            }

            if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                ShapeLayout2.layoutRotatedBox(bounds.toRect(), isHorizontal, model);
            }
        }

        // Once the rectangle has its final label room, adjustAnnotation may enlarge the title
        // area, again editing bounds in place.
        relativeBounds[0] = bounds;
        adjustAnnotation(model, relativeBounds, position);
        relativeBounds[0].assign(bounds);
        // The measured value-axis size is compared with the rounded plot-area width for horizontal
        // charts or depth for vertical ones. The scale is rebuilt only when the minimum was fixed,
        // more than 3 values exist, and the size exceeds a nonzero limit.
        if (valueAxis.getLabels() != null && valueAxis.getLabels().isVisible()) {
            float valueAxisSize = AxisScale.measureValueAxis(isHorizontal, (ChartSeries) model.getSeriesList().get_Item(0), bounds.toRect(), model.getValueAxis());
            int limit;
            if (isHorizontal) {
                limit = LayoutMath.roundToInt(model.getPlotArea().getWidth());
            } else {
                limit = LayoutMath.roundToInt(model.getPlotArea().getDepth());
            }

            if (minFixed && valueAxis.values.size() > 3 && valueAxisSize > limit && limit != 0) {
                // The value list is cleared so buildValueScale starts empty; it reuses the
                // original min and max but passes the first series' group type instead of the
                // chart type. minFixed is true inside this block, so the start offset is always
                // reset to 0.
                valueAxis.values.clear();
                valueAxis.setMinFixed(minFixed);
                valueAxis.setMaxFixed(maxFixed);
                if (minFixed) {
                    valueAxis.setOffsetStart(0.0);
                }

                if (maxFixed) {
                    valueAxis.setOffsetEnd(0.0);
                }

                AxisScale.buildValueScale(max, min, valueAxis.values, ((ChartSeries) model.getSeriesList().get_Item(0)).getGroup().getType(), bounds.toRect(), isHorizontal, (ChartSeries) model.getSeriesList().get_Item(0), valueAxis);
            }
        }

        // Swap the computed plot bounds with the stored shape bounds.
        if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
            // After the swap, bounds holds the rectangle last stored in model.shape.bounds and the
            // adjusted rectangle becomes the stored shape bounds; for an inverted format or
            // another direction no swap happens, and the labels below are positioned against the
            // adjusted rectangle.
            Rectangle2 backup = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
            bounds = new Rectangle2(model.shape.bounds.getLeft(), model.shape.bounds.getTop(), model.shape.bounds.getWidth(), model.shape.bounds.getHeight());
            model.shape.bounds = new Rectangle2(backup.getLeft(), backup.getTop(), backup.getWidth(), backup.getHeight());
        }

        if (categoryAxis.getLabels() != null && categoryAxis.getLabels().isEnabled() && categoryAxis.getLabels().isVisible()) {
            // Both axis label boxes receive the value size, the category size and labelOffset2;
            // positionLabelAt chooses between the sizes by the axis position.
            positionLabelAt(categoryAxis, bounds.toRect(), isHorizontal, valueSize.toImageSize(), labelSize2.toImageSize(), labelOffset2);
        }

        if (valueAxis.getLabels() != null && valueAxis.getLabels().isEnabled() && valueAxis.getLabels().isVisible()) {
            positionLabelAt(valueAxis, bounds.toRect(), isHorizontal, valueSize.toImageSize(), labelSize2.toImageSize(), labelOffset2);
        }

        if (model.getSeriesAxis().getLabels() != null && model.getSeriesAxis().getLabels().isEnabled() && model.getSeriesAxis().getLabels().isVisible()) {
            // The series-axis label box is placed directly from the corner pair, using the label
            // size plus labelOffset1 unless the mode is 3.
            ImageSize shortBounds = labelSize.toImageSize();
            if (model.getSeriesAxis().getLabels().getLabelMode() != 3) {
                shortBounds.setHeight(shortBounds.getHeight() + labelOffset1);
            }

            PointF[] quad = computeBoundsPair(model);
            LabelBox seriesLabelBox = model.getSeriesAxis().getLabelBox();
            if (quad[0].getY() == quad[1].getY()) {
                if (model.getAngleOffset() >= 0) {
                    // Centers the box on the corners' midpoint: corners at X 100 and 300 with a
                    // box width of 50 give left 200 - 25 = 175. With a negative angle offset and
                    // flat corners the box keeps its earlier position.
                    seriesLabelBox.shape.bounds.setLeft(MathUtil.castToInt((quad[0].getX() + quad[1].getX()) / 2.0 - seriesLabelBox.shape.bounds.getWidth() / 2.0, 13));
                }
            } else {
                // Tilted corners put the box right of the midpoint by the rotated extent for
                // positions 0, 4 and 8 and left of it by box width plus extent for 3 and 7; for
                // every tilted case the top is the corners' mean Y.
                switch (position) {
                    case 0:
                    case 4:
                    case 8:
                        seriesLabelBox.shape.bounds.setLeft(MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()) / 2.0F + computeLabelOffset(model, shortBounds.toImageSize()), 13));
                        break;
                    case 3:
                    case 7:
                        seriesLabelBox.shape.bounds.setLeft(MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()) / 2.0F - seriesLabelBox.shape.bounds.getWidth() - computeLabelOffset(model, shortBounds.toImageSize()), 13));
                        break;
                    default:
                        break;
                }

                seriesLabelBox.shape.bounds.setTop(MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()) / 2.0F, 13));
            }
        }

        // For a vertical chart with a positive angle offset and positions 0, 3, 4, 7 or 8, the
        // title anchors at the corner with the smaller X and spans quad[1] X minus quad[0] X;
        // other cases keep the title bounds set by the earlier steps.
        if (model.getChart().hasTitle() && !isHorizontal) {
            PointF[] quad = computeBoundsQuad(model);
            if (model.getAngleOffset() > 0) {
                switch (position) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8: {
                        int quadIndex = quad[0].getX() < quad[1].getX() ? 0 : 1;
                        model.getTitleContext().bounds.setLeft(MathUtil.castToInt(quad[quadIndex].getX(), 13));
                        model.getTitleContext().bounds.setTop(MathUtil.castToInt(quad[quadIndex].getY(), 13));
                        model.getTitleContext().bounds.setWidth(MathUtil.castToInt(MathHelper.toFloat(quad[1].getX() - quad[0].getX()), 13));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Recomputes the title height for the current rectangle and acts only when it exceeds the
     * stored extent: the extent is raised and the title box grows by the difference v, e.g. extent
     * 30 and new height 42 give v 12. Positions 0, 3, 4, 7 and 8 with a positive offset on
     * vertical charts change the rectangle height by v + 2 without moving the title; positions 1,
     * 2, 5 and 6, and every other case, change it by v and move the title top by v. An empty
     * rectangle or a chart without a title leaves everything unchanged.
     */
    private static void adjustAnnotation(ChartModel4 model, Rectangle2[] relativeBounds, int position) {
        boolean isHorizontal = ChartTypes.isHorizontalType(model.getChart().getType());
        boolean isReverse = MathUtil.as(model.getChart().getFormat(), AxisFormat.class).isInverted();
        TitleContext context = model.getTitleContext();
        if (!LayoutMath.isEmpty(relativeBounds[0].toRect()) && model.getChart().hasTitle()) {
            int height = TitleRenderer.computeChartHeight(relativeBounds[0].toRect(), model);
            if (height > context.getTitleExtent()) {
                int v = height - context.getTitleExtent();
                context.setTitleExtent(height);
                context.bounds.setHeight(context.bounds.getHeight() + v);
                // A position outside the listed cases still gets the raised extent and taller
                // title box but leaves the rectangle unchanged.
                if (model.getAngleOffset() > 0 && !isHorizontal) {
                    switch (position) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                relativeBounds[0].setHeight(relativeBounds[0].getHeight() + (v + 2));
                                break;
                            }
                            relativeBounds[0].setHeight(relativeBounds[0].getHeight() - (v + 2));
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                context.bounds.setTop(context.bounds.getTop() + v);
                                relativeBounds[0].setHeight(relativeBounds[0].getHeight() + v);
                                break;
                            }
                            relativeBounds[0].setHeight(relativeBounds[0].getHeight() - v);
                            context.bounds.setTop(context.bounds.getTop() - v);
                            break;
                        default:
                            break;
                    }
                } else if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                    context.bounds.setTop(context.bounds.getTop() + v);
                    relativeBounds[0].setHeight(relativeBounds[0].getHeight() + v);
                } else {
                    relativeBounds[0].setHeight(relativeBounds[0].getHeight() - v);
                    context.bounds.setTop(context.bounds.getTop() - v);
                }

                // For an inverted format or direction 1 the rotated box is laid out again from the
                // changed rectangle.
                if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                    ShapeLayout2.layoutRotatedBox(relativeBounds[0].toRect(), isHorizontal, model);
                }
            }
        }
    }

    /**
     * Measures the title, stores its size and the extent for the current rectangle on the title
     * context, and sets the title box height to the measured width plus that extent, e.g. width 15
     * and extent 30 give 45. Positions 0, 3, 4, 7 and 8 with a positive offset on vertical charts
     * change the rectangle height by that amount + 2 and move its left edge by the measured
     * height. Other cases place the title box at the rectangle's bottom, indented by the measured
     * height, and change the rectangle height by the box height.
     */
    private static void placeLeaderLine(ChartModel4 model, Rectangle2[] relativeBounds, int position) {
        boolean isHorizontal = ChartTypes.isHorizontalType(model.getChart().getType());
        boolean isReverse = MathUtil.as(model.getChart().getFormat(), AxisFormat.class).isInverted();
        TitleContext context = model.getTitleContext();
        if (!LayoutMath.isEmpty(relativeBounds[0].toRect()) && model.getChart().hasTitle()) {
            ImageSize layout = TitleRenderer.measureChart(model).toImageSize();
            context.setSize(layout.toImageSize());
            int height = TitleRenderer.computeChartHeight(relativeBounds[0].toRect(), model);
            context.setTitleExtent(height);
            height = layout.getWidth() + height;
            context.bounds.setHeight(height);
            if (model.getAngleOffset() > 0 && !isHorizontal) {
                switch (position) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // Growth for a non-inverted direction-0 format also moves the left edge
                        // outward by the measured height and widens by the same amount, keeping
                        // the right edge fixed; the other branch mirrors this inward.
                        if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                            relativeBounds[0].setHeight(relativeBounds[0].getHeight() + (height + 2));
                            relativeBounds[0].setLeft(relativeBounds[0].getLeft() - layout.getHeight());
                            relativeBounds[0].setWidth(relativeBounds[0].getWidth() + layout.getHeight());
                            break;
                        }
                        relativeBounds[0].setHeight(relativeBounds[0].getHeight() - (height + 2));
                        relativeBounds[0].setLeft(relativeBounds[0].getLeft() + layout.getHeight());
                        relativeBounds[0].setWidth(relativeBounds[0].getWidth() - layout.getHeight());
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                            context.bounds.setLeft(relativeBounds[0].getLeft() + layout.getHeight());
                            context.bounds.setTop(relativeBounds[0].getBottom());
                            context.bounds.setWidth(relativeBounds[0].getWidth() - layout.getHeight());
                            relativeBounds[0].setHeight(relativeBounds[0].getHeight() + height);
                            break;
                        }
                        // The rectangle shrinks before its bottom is read, so the title sits at
                        // the new bottom; in the growth branch the title takes the old bottom and
                        // the rectangle then extends over it.
                        relativeBounds[0].setHeight(relativeBounds[0].getHeight() - height);
                        context.bounds.setLeft(relativeBounds[0].getLeft() + layout.getHeight());
                        context.bounds.setTop(relativeBounds[0].getBottom());
                        context.bounds.setWidth(relativeBounds[0].getWidth() - layout.getHeight());
                        break;
                    default:
                        break;
                }
            } else if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                context.bounds.setLeft(relativeBounds[0].getLeft() + layout.getHeight());
                context.bounds.setTop(relativeBounds[0].getBottom());
                context.bounds.setWidth(relativeBounds[0].getWidth() - layout.getHeight());
                relativeBounds[0].setHeight(relativeBounds[0].getHeight() + height);
            } else {
                relativeBounds[0].setHeight(relativeBounds[0].getHeight() - height);
                context.bounds.setLeft(relativeBounds[0].getLeft() + layout.getHeight());
                context.bounds.setTop(relativeBounds[0].getBottom());
                context.bounds.setWidth(relativeBounds[0].getWidth() - layout.getHeight());
            }

            // As in adjustAnnotation, an inverted format or direction 1 lays the rotated box out
            // again.
            if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                ShapeLayout2.layoutRotatedBox(relativeBounds[0].toRect(), isHorizontal, model);
            }
        }
    }

    /**
     * Runs a full layout and render pass. The rendering flag is cleared and the cache emptied
     * after arrangeLabels; when there are no series or no categories the method returns with the
     * flag still false. Otherwise it draws series geometry, axes, label text, chart content, title
     * and legend in that order and sets the flag true at the end.
     */
    static void renderSeries(ChartModel4 model) {
        arrangeLabels(model);
        model.setRendering(false);
        model.clearCache();
        if (model.getSeriesList().size() == 0 || ChartModel4.countCategories(model.getSeriesList()) == 0) {
            return;
        }

        boolean isHorizontal = ChartTypes.isHorizontalType(model.getChart().getType());
        int categories = ChartModel4.countCategories(model.getSeriesList());
        // sideOffset is the value-axis tick offset along the plot-area width, and depthOffset the
        // one along the depth starting at Y minus depth; labelSpan is the value-axis scale, and
        // all three are passed to the series layouts below.
        float sideOffset = AxisScale.getTickOffset(MathUtil.castToInt(Float.valueOf(model.getPlotArea().getLeft()), 13), MathUtil.castToInt(Float.valueOf(model.getPlotArea().getWidth()), 13), isHorizontal, model.getValueAxis());
        double labelSpan = model.getValueAxis().getScale();
        float depthOffset = AxisScale.getTickOffset(MathUtil.castToInt(Float.valueOf(model.getPlotArea().getY() - model.getPlotArea().getDepth()), 13), MathUtil.castToInt(Float.valueOf(model.getPlotArea().getDepth()), 13), isHorizontal, model.getValueAxis());
        // The shape layout is reset and drawBand copies the shape bounds before the corner quads
        // are built, and the category axis is later drawn against this copy.
        model.shape.resetLayout();
        Rectangle2 drawBand = model.shape.bounds.toRect();
        ShapeLayout2.buildCornerQuads(isHorizontal, model);
        ChartSeries firstSeries = (ChartSeries) model.getSeriesList().get_Item(0);
        // Dispatch by chart type code: each group of codes goes to a column, cone, trend or
        // surface layout with the offsets shown, and codes 51 and 52 differ only in the boolean
        // passed. Codes not listed draw no series geometry, but axes, title and legend still
        // follow.
        switch (model.getChart().getType()) {
            case 3:
            case 7:
            case 11:
            case 15:
                ColumnRenderer.layoutClustered(depthOffset, labelSpan, categories, model);
                break;
            case 4:
            case 8:
            case 12:
            case 16:
                ColumnRenderer.layoutClustered(labelSpan, categories, model);
                break;
            case 5:
            case 9:
            case 13:
            case 17:
                ColumnRenderer.layoutStacked(labelSpan, categories, model);
                break;
            case 6:
            case 10:
            case 14:
            case 18:
                ColumnRenderer.layoutStacked(depthOffset, labelSpan, categories, model);
                break;
            case 25:
                ColumnRenderer.layoutStandard(depthOffset, labelSpan, categories, model);
                break;
            case 27:
            case 30:
                TrendLayout.layoutTrend(model);
                break;
            case 33:
            case 38:
            case 41:
            case 44:
                ConeRenderer.layoutClustered(sideOffset, labelSpan, categories, model);
                break;
            case 36:
            case 39:
            case 42:
            case 45:
                ConeRenderer.layoutClustered(labelSpan, categories, model);
                break;
            case 37:
            case 40:
            case 43:
            case 46:
                ConeRenderer.layoutStacked(labelSpan, categories, model);
                break;
            case 50:
                SurfaceRenderer.layout(depthOffset, labelSpan, categories, model);
                break;
            case 51:
                SurfaceRenderer.layout(depthOffset, labelSpan, categories, false, model);
                break;
            case 52:
                SurfaceRenderer.layout(depthOffset, labelSpan, categories, true, model);
                break;
            default:
                break;
        }

        // Axis drawing for visible labels uses a separate overload per orientation; the vertical
        // overloads also receive the model.
        if (model.getValueAxis().getLabels() != null && model.getValueAxis().getLabels().isVisible()) {
            if (isHorizontal) {
                AxisRenderer.drawValueAxis(model.getValueAxis());
            } else {
                AxisRenderer.drawValueAxis(model.getValueAxis(), model);
            }
        }

        if (model.getCategoryAxis().getLabels() != null && model.getCategoryAxis().getLabels().isVisible()) {
            if (isHorizontal) {
                AxisRenderer.drawCategoryAxis(categories, drawBand.toRect(), model.getCategoryAxis(), model);
            } else {
                AxisRenderer.drawCategoryAxis(categories, drawBand.toRect(), isHorizontal, model.getCategoryAxis(), model);
            }
        }

        if (model.getSeriesAxis().getLabels() != null && model.getSeriesAxis().getLabels().isVisible()) {
            AxisRenderer.drawSeriesTitle(model.getSeriesAxis(), model);
        }

        // Label boxes are refreshed only for labels that exist, are enabled and are visible, which
        // are the same conditions under which arrangeLabels positioned them.
        if (model.getValueAxis().getLabels() != null && model.getValueAxis().getLabels().isEnabled() && model.getValueAxis().getLabels().isVisible()) {
            refreshLabelText(model, model.getValueAxis());
        }

        if (model.getCategoryAxis().getLabels() != null && model.getCategoryAxis().getLabels().isEnabled() && model.getCategoryAxis().getLabels().isVisible()) {
            refreshLabelText(model, model.getCategoryAxis());
        }

        if (model.getSeriesAxis().getLabels() != null && model.getSeriesAxis().getLabels().isEnabled() && model.getSeriesAxis().getLabels().isVisible()) {
            refreshLabelText(model, model.getSeriesAxis());
        }

        // The model's renderer runs only for enabled charts, and the title is drawn at the
        // title-context bounds computed during layout.
        if (model.getChart().isEnabled()) {
            model.getRenderer().render(model);
        }

        if (model.getChart().hasTitle()) {
            TitleContext context = model.getTitleContext();
            TitleRenderer.drawChart(context.bounds.getLeft(), context.bounds.getTop(), context.bounds.getWidth(), isHorizontal, model);
        }

        // The legend layout choice repeats the type and stacked test from arrangeLabels; the first
        // series is passed twice in the table case.
        if (model.getChart().hasLegend()) {
            if (model.getChart().getType() != 30 && model.getChart().getType() != 27 && !model.getOptions().isStacked()) {
                ShapeLayout.layoutGrid(isHorizontal, firstSeries, model, (Legend) model.getChart().getLegend());
            } else {
                ShapeLayout.layoutTable(firstSeries, model, (Legend) model.getChart().getLegend(), (ChartSeries) model.getSeriesList().get_Item(0));
            }
        }

        // The flag is set true only after a completed pass, so the early return above leaves it
        // false.
        model.setRendering(true);
    }

    /**
     * Projects the plot area into four corners around the plot-area point (X,Y), which ends up as
     * the centre of the projected shape, and returns them reordered. The rotation folded into 0 to
     * 45 gives the horizontal skew offx = tilt × sin(fold), while offy = tilt × sin(angle offset).
     * The quotient rotation / 45 chooses which plot dimension is length or tilt and how the
     * corners are laid out. Width 200, height 100, rotation 20 and offset 30 give offx ≈ 34.2 and
     * offy 50.
     */
    static PointF[] computeBoundsQuad(ChartModel4 model) {
        PointF boundsBase = new PointF(model.getPlotArea().getX(), model.getPlotArea().getY());
        // Folding maps 60 to 30 and 100 to 10, while 135 gives 45 and stays 45.
        int angle1 = model.getRotation() % 90;
        if (angle1 >= 45) {
            angle1 = 90 - angle1;
        }

        int quadrant = model.getRotation() / 45;
        float length;
        float tilt;
        // Quotients 0, 3, 4, 7 and 8 take the width as length and the height as tilt; the others
        // swap them.
        switch (quadrant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                length = model.getPlotArea().getWidth();
                tilt = model.getPlotArea().getHeight();
                break;
            default:
                length = model.getPlotArea().getHeight();
                tilt = model.getPlotArea().getWidth();
                break;
        }

        float offx = tilt * (float) MathHelper.sinOf(angle1 * 3.141592653589793 / 180.0);
        float offy = tilt * (float) MathHelper.sinOf(model.getAngleOffset() * 3.141592653589793 / 180.0);
        PointF[] boundsQuad = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(MathUtil.typeOf(PointF.class), 4));
        PointF[] knownQuad = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(MathUtil.typeOf(PointF.class), 4));
        switch (quadrant) {
            case 0:
            case 8:
                // For quotient 0 and the example numbers the X values are X - 117.1, X + 82.9, X +
                // 117.1 and X - 82.9, and the Y values are Y + 25, Y + 25, Y - 25 and Y - 25. The
                // corners are returned in order 0, 1, 3, 2, so the first two share one Y and the
                // last two the other.
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[0].getX() + offx);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[1].copyTo(knownQuad[1]);
                boundsQuad[3].copyTo(knownQuad[2]);
                boundsQuad[2].copyTo(knownQuad[3]);
                break;
            case 1:
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[1].copyTo(knownQuad[1]);
                boundsQuad[3].copyTo(knownQuad[2]);
                boundsQuad[2].copyTo(knownQuad[3]);
                break;
            case 2:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                // Quotients 2 to 5 return corners in order 3, 2, 0, 1, while 0, 1, 6, 7 and 8 use
                // 0, 1, 3, 2; callers index quad[0] and quad[1] expecting this ordering.
                boundsQuad[3].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                boundsQuad[0].copyTo(knownQuad[2]);
                boundsQuad[1].copyTo(knownQuad[3]);
                break;
            case 3:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[3].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                boundsQuad[0].copyTo(knownQuad[2]);
                boundsQuad[1].copyTo(knownQuad[3]);
                break;
            case 4:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[3].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                boundsQuad[0].copyTo(knownQuad[2]);
                boundsQuad[1].copyTo(knownQuad[3]);
                break;
            case 5:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[3].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                boundsQuad[0].copyTo(knownQuad[2]);
                boundsQuad[1].copyTo(knownQuad[3]);
                break;
            case 6:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[1].copyTo(knownQuad[1]);
                boundsQuad[3].copyTo(knownQuad[2]);
                boundsQuad[2].copyTo(knownQuad[3]);
                break;
            case 7:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[1].copyTo(knownQuad[1]);
                boundsQuad[3].copyTo(knownQuad[2]);
                boundsQuad[2].copyTo(knownQuad[3]);
                break;
            // For a quotient outside 0 to 8, such as a negative rotation or one of 405 or more, no
            // corner is written and the array is returned as created.
            default:
                break;
        }

        return knownQuad;
    }

    /**
     * Runs the same projection as computeBoundsQuad but returns two corners: 1 and 2 for quotients
     * 0 to 3 and 8, and 0 and 3 for quotients 4 to 7. Their midpoint and Y difference place the
     * series-axis labels; a quotient outside 0 to 8 returns the array as created.
     */
    static PointF[] computeBoundsPair(ChartModel4 model) {
        PointF boundsBase = new PointF(model.getPlotArea().getX(), model.getPlotArea().getY());
        int angle1 = model.getRotation() % 90;
        if (angle1 >= 45) {
            angle1 = 90 - angle1;
        }

        int quadrant = model.getRotation() / 45;
        float length;
        float tilt;
        switch (quadrant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                length = model.getPlotArea().getWidth();
                tilt = model.getPlotArea().getHeight();
                break;
            default:
                length = model.getPlotArea().getHeight();
                tilt = model.getPlotArea().getWidth();
                break;
        }

        float offx = tilt * (float) MathHelper.sinOf(angle1 * 3.141592653589793 / 180.0);
        float offy = tilt * (float) MathHelper.sinOf(model.getAngleOffset() * 3.141592653589793 / 180.0);
        PointF[] boundsQuad = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(MathUtil.typeOf(PointF.class), 4));
        PointF[] knownQuad = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(MathUtil.typeOf(PointF.class), 2));
        switch (quadrant) {
            case 0:
            case 8:
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[0].getX() + offx);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[1].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                break;
            case 1:
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[1].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                break;
            case 2:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[1].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                break;
            case 3:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[1].copyTo(knownQuad[0]);
                boundsQuad[2].copyTo(knownQuad[1]);
                break;
            case 4:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[3].copyTo(knownQuad[1]);
                break;
            case 5:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[3].copyTo(knownQuad[1]);
                break;
            case 6:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[3].copyTo(knownQuad[1]);
                break;
            case 7:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[0].copyTo(knownQuad[0]);
                boundsQuad[3].copyTo(knownQuad[1]);
                break;
            default:
                break;
        }

        return knownQuad;
    }

    /**
     * Runs the same projection and returns one corner chosen by the quotient: corner 0 for 0, 5
     * and 8; corner 2 for 1 and 4; corner 1 for 2 and 7; corner 3 for 3 and 6. Callers compare its
     * X with the plot-area X to decide whether labels go left or right. A quotient outside 0 to 8
     * returns a copy of the empty point.
     */
    static PointF computeBoundsSingle(ChartModel4 model) {
        PointF boundsBase = new PointF(model.getPlotArea().getX(), model.getPlotArea().getY());
        int rot = model.getRotation() % 90;
        if (rot >= 45) {
            rot = 90 - rot;
        }

        int quadrant = model.getRotation() / 45;
        float length;
        float tilt;
        switch (quadrant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                length = model.getPlotArea().getWidth();
                tilt = model.getPlotArea().getHeight();
                break;
            default:
                length = model.getPlotArea().getHeight();
                tilt = model.getPlotArea().getWidth();
                break;
        }

        float offx = tilt * (float) MathHelper.sinOf(rot * 3.141592653589793 / 180.0);
        float offy = tilt * (float) MathHelper.sinOf(model.getAngleOffset() * 3.141592653589793 / 180.0);
        PointF[] boundsQuad = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(MathUtil.typeOf(PointF.class), 4));
        PointF knownPoint = PointF.EMPTY_POINT.clonePoint();
        switch (quadrant) {
            case 0:
            case 8:
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[0].getX() + offx);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[0].copyTo(knownPoint);
                break;
            case 1:
                boundsQuad[0].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[2].copyTo(knownPoint);
                break;
            case 2:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + offx);
                boundsQuad[2].setX(boundsQuad[1].getX() + length);
                boundsQuad[3].setX(boundsQuad[0].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() + offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[1].copyTo(knownPoint);
                break;
            case 3:
                boundsQuad[1].setX(boundsBase.getX() - (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() + length);
                boundsQuad[2].setX(boundsQuad[1].getX() + offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[3].copyTo(knownPoint);
                break;
            case 4:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() + length);
                boundsQuad[0].setY(boundsBase.getY() - offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() + offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[2].copyTo(knownPoint);
                break;
            case 5:
                boundsQuad[0].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[1].setX(boundsQuad[0].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[0].copyTo(knownPoint);
                break;
            case 6:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - offx);
                boundsQuad[2].setX(boundsQuad[1].getX() - length);
                boundsQuad[3].setX(boundsQuad[0].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY() - offy);
                boundsQuad[2].setY(boundsQuad[1].getY());
                boundsQuad[3].setY(boundsQuad[0].getY());
                boundsQuad[3].copyTo(knownPoint);
                break;
            case 7:
                boundsQuad[1].setX(boundsBase.getX() + (length + offx) / 2.0F);
                boundsQuad[0].setX(boundsQuad[1].getX() - length);
                boundsQuad[2].setX(boundsQuad[1].getX() - offx);
                boundsQuad[3].setX(boundsQuad[2].getX() - length);
                boundsQuad[0].setY(boundsBase.getY() + offy / 2.0F);
                boundsQuad[1].setY(boundsQuad[0].getY());
                boundsQuad[2].setY(boundsQuad[1].getY() - offy);
                boundsQuad[3].setY(boundsQuad[2].getY());
                boundsQuad[1].copyTo(knownPoint);
                break;
            default:
                break;
        }

        return knownPoint;
    }

    /**
     * Delegates to the axis label box; callers invoke it only when the labels exist, are enabled
     * and are visible.
     */
    private static void refreshLabelText(ChartModel4 model, ChartAxis axis3D) {
        axis3D.getLabelBox().refresh(model);
    }

    /**
     * Returns the label height plus the label width times the sine of the rotation folded into 0
     * to 45; quotients 1, 2, 5 and 6 swap the two dimensions. A 40 by 12 label at rotation 30
     * gives 12 + 40 × 0.5 = 32.
     */
    private static int computeLabelOffset(ChartModel4 model, ImageSize labelSize) {
        int modelRotation = model.getRotation() % 90;
        if (modelRotation >= 45) {
            modelRotation = 90 - modelRotation;
        }

        int labelHeight;
        int labelWidth;
        switch (model.getRotation() / 45) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                labelHeight = labelSize.getHeight();
                labelWidth = labelSize.getWidth();
                break;
            default:
                labelHeight = labelSize.getWidth();
                labelWidth = labelSize.getHeight();
                break;
        }

        return labelHeight + MathUtil.castToInt(labelWidth * MathHelper.sinOf(modelRotation * 3.141592653589793 / 180.0), 14);
    }

    /**
     * Measures an axis label box and carves its room out of border[0]; bounds is the frozen frame
     * from arrangeLabels. Position 2 flips the orientation used for the choice, while
     * isHorizontal2 keeps the original flag for the flat-corner case. A negative angle offset on
     * the vertical path reaches the rotated-box layout without measuring or moving the label box.
     */
    private static void placeLabelRelative(ChartAxis axis3D, Rectangle2 bounds, Rectangle2[] border, boolean isHorizontal, ChartModel4 model) {
        boolean isHorizontal2 = isHorizontal;
        ImageSize layout = ImageSize.EMPTY.toImageSize();
        if (axis3D.getPosition() == 2) {
            isHorizontal = !isHorizontal;
        }

        LabelBox labelBox = axis3D.getLabelBox();
        if (isHorizontal) {
            // The label may take up to 80 percent of each border dimension, and the box takes the
            // measured size before it is positioned.
            labelBox.measureWithin(new SizeF(border[0].getWidth() * 0.8F, border[0].getHeight() * 0.8F).toScale()).copyTo(layout);
            labelBox.shape.bounds.copyFrom(layout.toImageSize());
            PointF point = computeBoundsSingle(model).clonePoint();
            // When the single corner lies left of the plot-area X and is closer to the frame's
            // left edge than the label height, the border gives up that height on the left.
            if (point.getX() < model.getPlotArea().getX()) {
                if (MathUtil.castToInt(point.getX() - bounds.getLeft(), 13) < layout.getHeight()) {
                    border[0].setLeft(border[0].getLeft() + layout.getHeight());
                    border[0].setWidth(border[0].getWidth() - layout.getHeight());
                }
            } else if (MathUtil.castToInt(border[0].getRight() - point.getX(), 13) < layout.getHeight()) {
                // On the right side with too little room the box is placed at the border's right
                // edge and centered vertically: border top 10, height 200 and label width 40 give
                // top 10 + 80 = 90, and the border width loses the label height.
                labelBox.shape.bounds.setLeft(border[0].getRight() - layout.getHeight());
                labelBox.shape.bounds.setTop(border[0].getTop() + (border[0].getHeight() - layout.getWidth()) / 2);
                border[0].setWidth(border[0].getWidth() - layout.getHeight());
            }

            ShapeLayout2.layoutRotatedBox(border[0].toRect(), isHorizontal, model);
        } else {
            PointF[] quad = computeBoundsQuad(model);
            if (model.getAngleOffset() == 0) {
                SizeF space = new SizeF(border[0].getWidth() * 0.8F, border[0].getHeight() * 0.7F);
                // A zero angle offset measures the label within 80 percent of the width and 70
                // percent of the height.
                axis3D.getLabelBox().measureWithin(space.toScale()).copyTo(layout);
                // Without explicit chart dimensions the frame is extended by the label height.
                Rectangle2 bounds3D = (DoubleHelper.isNaN(model.getChart().getFormat().getHeight()) && DoubleHelper.isNaN(model.getChart().getFormat().getWidth()) ? border[0] : new Rectangle2(border[0].getLeft(), border[0].getTop(), border[0].getWidth(), border[0].getHeight() + layout.getWidth() - 2)).toRect();
                // By the code, bounds3D is border itself when both format height and width are
                // NaN; if either is set, its bottom extends by the label width minus 2. With
                // bottom 300 and label width 20 the label top becomes 278 in the first case and
                // 296 in the second.
                labelBox.shape.bounds.copyFrom(layout.toImageSize());
                labelBox.shape.bounds.setTop(bounds3D.getBottom() - layout.getWidth() - 2);
                // harm is the room between the border bottom and the first corner; bottom 300 and
                // corner Y 290 give 10, so a 20-wide label needs 22 and the height shrinks by 12.
                int harm = border[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                if (harm < layout.getWidth() + 2) {
                    border[0].setHeight(border[0].getHeight() - (layout.getWidth() + 2 - harm));
                }
            } else if (model.getAngleOffset() > 0) {
                if (quad[0].getY() == quad[1].getY()) {
                    SizeF space = new SizeF(border[0].getWidth() * 0.8F, border[0].getHeight() * 0.7F);
                    axis3D.getLabelBox().measureWithin(space.toScale()).copyTo(layout);
                    labelBox.shape.bounds.copyFrom(layout.toImageSize());
                    int labelOffset = 0;
                    int moved = 0;
                    if (isHorizontal2) {
                        // For a value-position axis on a special type whose primary labels align
                        // to 1, the label goes to the border top, which then moves down by width +
                        // 2 and the height shrinks by the same amount because labelOffset stays 0.
                        // moved then skips the bottom check.
                        if (axis3D.getPosition() == 2 && ChartTypes.isSpecialType(model.getChart().getType()) && model.getChart().getOptions().getPrimaryLabels().getLabelAlign() == 1) {
                            labelBox.shape.bounds.setTop(border[0].getTop());
                            border[0].setTop(border[0].getTop() + (layout.getWidth() + 2));
                            border[0].setHeight(border[0].getHeight() - (layout.getWidth() + 2 - labelOffset));
                            moved = 1;
                        } else {
                            labelBox.shape.bounds.setTop(border[0].getBottom() - layout.getWidth() - 2);
                        }
                    } else {
                        // When the caller's orientation was not horizontal the top is taken from
                        // the frozen frame with a gap of 8 instead of 2.
                        labelBox.shape.bounds.setTop(bounds.getBottom() - layout.getWidth() - 8);
                    }

                    int harm = border[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                    if (harm < layout.getWidth() + 2 && moved == 0) {
                        border[0].setHeight(border[0].getHeight() - (layout.getWidth() + 2 - harm));
                    }
                } else {
                    // Tilted corners measure the label within 30 percent of each border dimension,
                    // and positions 1 and 5 check the left edge and 2 and 6 the right edge against
                    // the corners' midpoint X.
                    SizeF adjustedSize = new SizeF(border[0].getWidth() * 0.3F, border[0].getHeight() * 0.3F);
                    axis3D.getLabelBox().measureWithin(adjustedSize.toScale()).copyTo(layout);
                    labelBox.shape.bounds.copyFrom(layout.toImageSize());
                    switch (model.getRotation() / 45) {
                        case 1:
                        case 5:
                            if (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - border[0].getLeft() < layout.getHeight()) {
                                int harm = layout.getHeight() - (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - border[0].getLeft());
                                border[0].setLeft(border[0].getLeft() + harm);
                                border[0].setWidth(border[0].getWidth() - harm);
                            }
                            break;
                        case 2:
                        case 6:
                            if (border[0].getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 < layout.getHeight()) {
                                int harm = layout.getHeight() - (border[0].getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2);
                                border[0].setWidth(border[0].getWidth() - harm);
                            }
                            break;
                        default:
                            break;
                    }

                    // The test compares the gap below the corners' mean Y with the label width,
                    // but the shrink also adds 2: bottom 300, mean Y 285 and width 20 give a gap
                    // of 15 and a shrink of 7.
                    if (border[0].getBottom() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()), 13) / 2 < layout.getWidth()) {
                        border[0].setHeight(border[0].getHeight() - (layout.getWidth() + 2 - (border[0].getBottom() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()), 13) / 2)));
                    }
                }
            }

            ShapeLayout2.layoutRotatedBox(border[0].toRect(), isHorizontal, model);
        }
    }

    /**
     * Places the series-axis label box and adjusts the rectangle, growing it for a non-inverted
     * direction-0 format and shrinking it otherwise. A zero offset and a positive offset with flat
     * corners share the same bottom rule; tilted corners use a 30 percent measure and side checks
     * for positions 0, 4 and 8 on the right and 3 and 7 on the left. An empty rectangle returns at
     * once, and a negative offset changes nothing.
     */
    private static void placeLabelAtEdge(ChartAxis axis3D, Rectangle2[] bounds, ChartModel4 model) {
        if (LayoutMath.isEmpty(bounds[0].toRect())) {
            return;
        }

        ImageSize layout = ImageSize.EMPTY.toImageSize();
        PointF[] quad = computeBoundsPair(model);
        LabelBox labelBox = axis3D.getLabelBox();
        boolean isReverse = MathUtil.as(model.getChart().getFormat(), AxisFormat.class).isInverted();
        if (model.getAngleOffset() == 0) {
            SizeF space = new SizeF(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.7F);
            axis3D.getLabelBox().measureWithin(space.toScale()).copyTo(layout);
            labelBox.shape.bounds.copyFrom(layout.toImageSize());
            // The label top sits 2 above the bottom, and harm is the room between the bottom and
            // the first corner of the pair, compared with the label width plus 2.
            labelBox.shape.bounds.setTop(bounds[0].getBottom() - layout.getWidth() - 2);
            int harm;
            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                harm = bounds[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                if (harm < layout.getWidth() + 2) {
                    bounds[0].setHeight(bounds[0].getHeight() + (layout.getWidth() + 2 - harm));
                }
            } else {
                harm = bounds[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                if (harm < layout.getWidth() + 2) {
                    bounds[0].setHeight(bounds[0].getHeight() - (layout.getWidth() + 2 - harm));
                }
            }
        }

        if (model.getAngleOffset() > 0) {
            if (quad[0].getY() == quad[1].getY()) {
                SizeF adjustedSize = new SizeF(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.7F);
                axis3D.getLabelBox().measureWithin(adjustedSize.toScale()).copyTo(layout);
                labelBox.shape.bounds.copyFrom(layout.toImageSize());
                int harm = 0;
                labelBox.shape.bounds.setTop(bounds[0].getBottom() - layout.getWidth() - 2);
                if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                    harm = bounds[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                    if (harm < layout.getWidth() + 2) {
                        bounds[0].setHeight(bounds[0].getHeight() + (layout.getWidth() + 2 - harm));
                    }
                } else {
                    harm = bounds[0].getBottom() - MathUtil.castToInt(quad[0].getY(), 13);
                    if (harm < layout.getWidth() + 2) {
                        bounds[0].setHeight(bounds[0].getHeight() - (layout.getWidth() + 2 - harm));
                    }
                }
            } else {
                SizeF adjustedSize = new SizeF(bounds[0].getWidth() * 0.3F, bounds[0].getHeight() * 0.3F);
                axis3D.getLabelBox().measureWithin(adjustedSize.toScale()).copyTo(layout);
                labelBox.shape.bounds.copyFrom(layout.toImageSize());
                switch (model.getRotation() / 45) {
                    case 0:
                    case 4:
                    case 8:
                        if (bounds[0].getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 < layout.getHeight()) {
                            int harm = layout.getHeight() - (bounds[0].getRight() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2);
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds[0].setWidth(bounds[0].getWidth() + harm);
                                break;
                            }
                            bounds[0].setWidth(bounds[0].getWidth() - harm);
                        }
                        break;
                    case 3:
                    case 7:
                        if (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds[0].getLeft() < layout.getHeight()) {
                            int harm = layout.getHeight() - (MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()), 13) / 2 - bounds[0].getLeft());
                            if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                                bounds[0].setLeft(bounds[0].getLeft() - harm);
                                bounds[0].setWidth(bounds[0].getWidth() + harm);
                                break;
                            }
                            bounds[0].setLeft(bounds[0].getLeft() + harm);
                            bounds[0].setWidth(bounds[0].getWidth() - harm);
                        }
                        break;
                    default:
                        break;
                }

                if (bounds[0].getBottom() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()), 13) / 2 < layout.getWidth()) {
                    if (!isReverse && model.getChart().getFormat().getDirection() == 0) {
                        bounds[0].setHeight(bounds[0].getHeight() + (layout.getWidth() + 2 - (bounds[0].getBottom() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()), 13) / 2)));
                    } else {
                        bounds[0].setHeight(bounds[0].getHeight() - (layout.getWidth() + 2 - (bounds[0].getBottom() - MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()), 13) / 2)));
                    }
                }
            }

            // Only a positive angle offset lays the rotated box out again here, always with the
            // horizontal flag false.
            if (isReverse || model.getChart().getFormat().getDirection() == 1) {
                ShapeLayout2.layoutRotatedBox(bounds[0].toRect(), false, model);
            }
        }
    }

    /**
     * Moves an axis label box next to the projected plot after all room has been reserved.
     * Position 2 uses the value size and the flipped orientation; other positions use the category
     * size plus labelOffset unless the label mode is 3. bounds is the rectangle after the final
     * swap.
     */
    private static void positionLabelAt(ChartAxis axis3D, Rectangle2 bounds, boolean isHorizontal, ImageSize valueSize, ImageSize categorySize, int labelOffset) {
        boolean isHorizontal2 = isHorizontal;
        ImageSize offsetSize = ImageSize.EMPTY.toImageSize();
        ChartModel4 model = axis3D.getModel();
        if (axis3D.getPosition() == 2) {
            valueSize.copyTo(offsetSize);
            isHorizontal2 = !isHorizontal;
        } else {
            categorySize.copyTo(offsetSize);
            if (axis3D.getLabels().getLabelMode() != 3) {
                offsetSize.setHeight(offsetSize.getHeight() + labelOffset);
            }
        }

        LabelShape shape = axis3D.getLabelBox().shape;
        if (isHorizontal2) {
            ImageSize loc = shape.bounds.getRect().toImageSize();
            PointF point = computeBoundsSingle(model).clonePoint();
            if (point.getX() < model.getPlotArea().getX()) {
                // On the left side the box's right edge is set at the corner minus the offset
                // height (no offset in mode 3); the top centers the box on the corner Y minus half
                // the plot depth.
                shape.bounds.setLeft(axis3D.getLabels().getLabelMode() == 3 ? MathUtil.castToInt(Float.valueOf(point.getX() - loc.getHeight()), 13) : MathUtil.castToInt(Float.valueOf(point.getX() - offsetSize.getHeight() - loc.getHeight()), 13));
                shape.bounds.setTop(MathUtil.castToInt(point.getY() - model.getPlotArea().getDepth() / 2.0 - loc.getWidth() / 2.0, 14));
            } else {
                // On the right side, when the gap to the right edge is smaller than the box
                // height, the method returns and the box keeps its earlier position.
                if (MathUtil.castToInt(bounds.getRight() - point.getX(), 13) < loc.getHeight()) {
                    return;
                }

                shape.bounds.setLeft(axis3D.getLabels().getLabelMode() == 3 ? MathUtil.castToInt(Float.valueOf(point.getX()), 13) : MathUtil.castToInt(Float.valueOf(point.getX() + offsetSize.getHeight()), 13));
                shape.bounds.setTop(MathUtil.castToInt(point.getY() - model.getPlotArea().getDepth() / 2.0 - loc.getWidth() / 2.0, 14));
            }
        } else {
            PointF[] quad = computeBoundsQuad(model);
            if (quad[0].getY() == quad[1].getY()) {
                // Flat corners center the box horizontally on their midpoint when the angle offset
                // is non-negative; a negative offset leaves it where it was.
                if (model.getAngleOffset() >= 0) {
                    shape.bounds.setLeft(MathUtil.castToInt((quad[0].getX() + quad[1].getX()) / 2.0 - shape.bounds.getWidth() / 2.0, 14));
                }
            } else {
                // These rotation ranges are exactly quotients 1 and 5, which put the box left of
                // the corners' midpoint; other rotations put it to the right, and either way its
                // top is the corners' mean Y.
                if (model.getRotation() >= 45 && model.getRotation() < 90 || model.getRotation() >= 225 && model.getRotation() < 270) {
                    shape.bounds.setLeft(MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()) / 2.0F - shape.bounds.getWidth() - computeLabelOffset(model, offsetSize.toImageSize()), 13));
                } else {
                    shape.bounds.setLeft(MathUtil.castToInt(MathHelper.toFloat(quad[0].getX() + quad[1].getX()) / 2.0F + computeLabelOffset(model, offsetSize.toImageSize()), 13));
                }

                shape.bounds.setTop(MathUtil.castToInt(MathHelper.toFloat(quad[0].getY() + quad[1].getY()) / 2.0F, 13));
            }
        }
    }

    /**
     * Appends each series' value to the series-axis values without clearing them first, then sets
     * the start value to 0, the category count to the number of series and the end offset to half
     * the axis span. The start offset is written back with its own value.
     */
    private static void drawTrendSeries(ChartModel4 model) {
        ChartAxis axis = model.getSeriesAxis();
        ItemList valueList = axis.values;
        ItemList seriesList = model.getSeriesList();
        for (int index = 0; index < seriesList.size(); index++) {
            valueList.addItem(((ChartSeries) seriesList.get_Item(index)).getValue());
        }

        axis.setStartValue(0.0);
        axis.setCategoryCount(seriesList.size());
        axis.setOffsetStart(axis.getOffsetStart());
        axis.setOffsetEnd(axis.getSpan() / 2.0);
    }

    /**
     * The class has no fields, so there is no state to transfer; copy therefore only yields a new
     * instance.
     */
    public void copyTo(SeriesLayout3 other) {
    }

    public SeriesLayout3 copy() {
        SeriesLayout3 result = new SeriesLayout3();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValue(SeriesLayout3 other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof SeriesLayout3)) {
            return false;
        }
        return equalsValue((SeriesLayout3) obj);
    }

    /**
     * Returns a new instance through copy, the same as clone.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
