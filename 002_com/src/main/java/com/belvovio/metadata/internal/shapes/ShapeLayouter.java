/*
 * Sizes and draws the 3-D box behind a chart. layoutShape turns gap, overlap and depth
 * percentages, series and category counts and the view angles into the width, height, spacing and
 * origin of the context's bar layout, fitted and centered in the plot area. drawCuboid then reads
 * that layout: it records the eight box corners, fills and collects the wall, side and top face
 * paths on renderers the context holds, and draws major and minor gridlines across the faces for
 * each axis. It then adds the wall outline and may add an offset axis line. Both public-facing
 * methods do nothing for chart types 45 and 48.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.chart.shapes.compat.system.drawing.PlotArea;
import com.belvovio.metadata.internal.core.chart.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.core.chart.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.chart.shapes.compat.system.collections.ListUtil;

final class ShapeLayouter {
    /**
     * Writes width, height, spacing, X and Y into c's bar layout; swapped chooses which plot
     * dimension the depth projection is measured against and whether spacing follows width or
     * height. Two candidate sizes are computed and each is turned into a height. The one giving
     * the smaller height wins, so the box fits the plot area.
     */
    static void layoutShape(ChartContext3 c, PlotArea plotArea, boolean swapped) {
        if (isExcludedShape(c)) {
            return;
        }
        // Percentages become fractions, so a gap of 150 gives 1.5 and an overlap of 0 gives 0.
        double gapRatio = c.getGapPercent() / 100.0;
        double overlapRatio = c.getOverlapPercent() / 100.0;
        double depthRatio = c.getDepthGapPercent() / 100.0;
        int baseIndex = 0;
        int pointCount = c.getSeriesData().getPointCount();
        int seriesCount = c.getSeriesData().getCount();
        // For the types in isSkippedType, the series count used in unitSize is forced to 1.
        if (isSkippedType(c.getChartType())) {
            seriesCount = 1;
        }
        // number of category slots along the axis
        int slots;
        // With axis type 2, the slot count comes from countSteps over the axis range, using
        // int-truncated maximum and minimum. Types 3, 4, 5 and 43 that neither cross between nor
        // stack use the bare step count, raised to 1 when zero; otherwise the count is steps + 1,
        // which for those four types is capped at pointCount.
        if (c.getYAxis().getAxisType() == 2) {
            if (isTickMarkType(c.getChartType())) {
                if (!c.getYAxis().isCrossBetween() && !c.isStacked()) {
                    slots = AxisValueConverter.countSteps(c.getYAxis().getBaseUnit(), (int) c.getYAxis().getMaximum(), (int) c.getYAxis().getMinimum(), c.getUnitScale());
                    if (slots == 0) {
                        slots = 1;
                    }
                } else {
                    slots = AxisValueConverter.countSteps(c.getYAxis().getBaseUnit(), (int) c.getYAxis().getMaximum(), (int) c.getYAxis().getMinimum(), c.getUnitScale()) + 1;
                    if (slots > pointCount) {
                        slots = pointCount;
                    }
                }
            } else {
                slots = AxisValueConverter.countSteps(c.getYAxis().getBaseUnit(), (int) c.getYAxis().getMaximum(), (int) c.getYAxis().getMinimum(), c.getUnitScale()) + 1;
            }
        } else if (isTickMarkType(c.getChartType())) {
            if (!c.getYAxis().isCrossBetween() && !c.isStacked()) {
                slots = pointCount - 1;
                if (slots == 0) {
                    slots = 1;
                }
            } else {
                slots = pointCount;
            }
        } else {
            slots = pointCount;
        }
        double unusedOffset = 0.0;
        double unitSize;
        // unitSize is the box extent measured in slot spacings. Not bar-like, with 4 slots, 2
        // series, depth 1.5, gap 1.5 and overlap 0: 4 × 3.5 / 1.5 ≈ 9.33. Bar-like, with 4 slots,
        // 2 series and gap 1.5: 4 / 3 ≈ 1.33.
        if (!isBarLikeShape(c)) {
            unitSize = slots * (seriesCount + depthRatio) / (gapRatio + overlapRatio * gapRatio);
        } else {
            unitSize = slots / (seriesCount * gapRatio);
        }
        // Rotation and angle are in degrees. Rotation 30 gives absSinRotation 0.5. The angle is
        // taken modulo 180 with its sign kept, so 200 acts like 20.
        double absSinRotation = Math.abs(Math.sin(c.getRotation() * 3.141592653589793 / 180.0));
        int angleMod = c.getAngle() % 90;
        if (angleMod >= 45) {
            int complement = 90 - angleMod;
        }
        double sinAngle = Math.sin(c.getAngle() % 180 * 3.141592653589793 / 180.0);
        // In the 3-D branch, scaleFactor shrinks only the fitted height: to 0.67 for single-series
        // types 17, 27, 34 and 56, or to 0.65 for unstacked types 3, 4 and 5.
        if (c.isThreeD()) {
            float scaleFactor = 1.0F;
            if (c.getSeriesData().getCount() == 1 && (c.getChartType() == 17 || c.getChartType() == 27 || c.getChartType() == 34 || c.getChartType() == 56)) {
                scaleFactor = 0.67F;
            } else if ((c.getChartType() == 3 || c.getChartType() == 5 || c.getChartType() == 4) && !c.isStacked()) {
                scaleFactor = 0.65F;
            }
            double spare1 = 0.0;
            double spare2 = 0.0;
            double spare3 = 0.0;
            double spare4 = 0.0;
            double primary;
            double secondary;
            // Unswapped, with width 400, height 300, sinAngle 0.5, absSinRotation 0.5 and unitSize
            // 10: primary = 400 / 1.05 ≈ 381, and secondary = 120000 / (20 + 300) = 375.
            if (!swapped) {
                primary = plotArea.getWidth() / (1.0 + sinAngle / unitSize);
                secondary = plotArea.getHeight() * plotArea.getWidth() / (plotArea.getWidth() * absSinRotation / unitSize + plotArea.getHeight());
            } else {
                primary = plotArea.getWidth() * plotArea.getWidth() / (plotArea.getHeight() * sinAngle / unitSize + plotArea.getWidth());
                secondary = plotArea.getWidth() / (1.0 + absSinRotation / unitSize);
            }
            // Each candidate is scaled by the plot's height-to-width ratio. Continuing the
            // example, 381 × 0.75 ≈ 286 and 375 × 0.75 ≈ 281, so the secondary width 375 and
            // height 281 win.
            double primaryRatio = primary * plotArea.getHeight() / plotArea.getWidth();
            double secondaryRatio = secondary * plotArea.getHeight() / plotArea.getWidth();
            if (primaryRatio < secondaryRatio) {
                c.getBarLayout().setWidth((float) primary);
                c.getBarLayout().setHeight((float) primaryRatio);
            } else {
                c.getBarLayout().setWidth((float) secondary);
                c.getBarLayout().setHeight((float) secondaryRatio);
            }
            // Height is scaled after the choice, so with factor 0.65 the example height drops to
            // about 183 while the width stays 375.
            c.getBarLayout().setHeight(c.getBarLayout().getHeight() * scaleFactor);
            // Spacing is one slot: 375 / 10 = 37.5 in the unswapped example. When swapped, the
            // height is divided instead.
            c.getBarLayout().setSpacing(!swapped ? (float) (c.getBarLayout().getWidth() / unitSize) : (float) (c.getBarLayout().getHeight() / unitSize));
            if (c.isStacked()) {
                // Stacked layouts give up the border thickness from the height, after the scale
                // factor is applied.
                c.getBarLayout().setHeight(c.getBarLayout().getHeight() - c.getLayoutInfo().border.getThickness());
            }
            // X centers the box horizontally. Y is the box's bottom edge with the box centered
            // vertically, so top 0, plot height 300 and box height 281.25 give Y = 300 − 9.375 =
            // 290.625.
            c.getBarLayout().setX(plotArea.getLeft() + (plotArea.getWidth() - c.getBarLayout().getWidth()) / 2.0F);
            c.getBarLayout().setY(plotArea.getTop() + plotArea.getHeight() - (plotArea.getHeight() - c.getBarLayout().getHeight()) / 2.0F);
        } else {
            // In the 2-D branch, scalePercent becomes a fraction. It is cut by 0.67 for
            // single-series types 17, 27, 34 and 56, otherwise by 0.65 for types 3, 4, 5 and 43,
            // whether stacked or not.
            double scale = c.getScalePercent() / 100.0;
            if (c.getSeriesData().getCount() == 1 && (c.getChartType() == 17 || c.getChartType() == 27 || c.getChartType() == 34 || c.getChartType() == 56)) {
                scale *= (double) 0.67F;
            } else if (c.getChartType() != 3 && c.getChartType() != 5 && c.getChartType() != 4) {
                if (c.getChartType() == 43) {
                    scale *= (double) 0.65F;
                }
            } else {
                scale *= (double) 0.65F;
            }
            double spare5 = 0.0;
            double spare6 = 0.0;
            double spare7 = 0.0;
            double spare8 = 0.0;
            double widthA;
            double heightA;
            // Unswapped, scale divides into the height candidate. Swapped, it divides the depth
            // term of the width candidate and multiplies the height candidate.
            if (!swapped) {
                widthA = plotArea.getWidth() / (1.0 + sinAngle / unitSize);
                heightA = plotArea.getHeight() / (scale + absSinRotation / unitSize);
            } else {
                widthA = plotArea.getWidth() / (1.0 + sinAngle / unitSize / scale);
                heightA = plotArea.getHeight() * scale / (1.0 + absSinRotation / unitSize);
            }
            double ratioA;
            double ratioB;
            // With width 400, height 300, scale 1, both sines 0.5 and unitSize 10, widthA ≈ 381
            // and heightA ≈ 286. ratioB is therefore smaller, and the else branch sets both width
            // and height to about 286.
            if (!swapped) {
                ratioA = widthA * scale;
                ratioB = heightA * scale;
            } else {
                ratioA = widthA / scale;
                ratioB = heightA / scale;
            }
            if (ratioA < ratioB) {
                c.getBarLayout().setWidth((float) widthA);
                c.getBarLayout().setHeight((float) ratioA);
            } else {
                c.getBarLayout().setWidth((float) heightA);
                c.getBarLayout().setHeight((float) ratioB);
            }
            c.getBarLayout().setSpacing(!swapped ? (float) (c.getBarLayout().getWidth() / unitSize) : (float) (c.getBarLayout().getHeight() / unitSize));
            c.getBarLayout().setX(plotArea.getLeft() + (plotArea.getWidth() - c.getBarLayout().getWidth()) / 2.0F);
            // Y is the box's lower edge, measured from the plot bottom, with the box centered
            // vertically.
            c.getBarLayout().setY(plotArea.getBottom() - (plotArea.getHeight() - c.getBarLayout().getHeight()) / 2.0F);
        }
    }

    /**
     * Chart types for which layoutShape counts a single series in unitSize.
     */
    private static boolean isSkippedType(int type) {
        switch (type) {
            case 10:
            case 11:
            case 19:
            case 20:
            case 22:
            case 23:
            case 25:
            case 26:
            case 29:
            case 30:
            case 32:
            case 33:
            case 51:
            case 52:
            case 54:
            case 55:
                return true;
            default:
                return false;
        }
    }

    /**
     * Chart types whose slot count in layoutShape depends on crossBetween and stacking.
     */
    private static boolean isTickMarkType(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Fills and outlines the visible faces of the box at alpha 0.7 and draws gridlines across
     * them. It skips excluded types and charts whose bar labels are visible. It reads the eight
     * corners from FaceGeometry and the width and height that layoutShape stored, so that layout
     * should be set first. When flipped, only X and Y gridlines are drawn; otherwise Z gridlines
     * are drawn too, and the side face depends on whether the angle is below 180.
     */
    static void drawCuboid(RenderContext2 renderContext, ChartContext3 c, boolean flipped) throws Exception {
        if (!isExcludedShape(c) && !c.getBarLabels().isVisible()) {
            PointF[] corners = FaceGeometry.getCuboidPoints(c);
            // register copies of the eight cuboid corners on the bar layout
            for (int i = 0; i <= 7; i++) {
                // New PointF objects are stored, so the bar layout's list does not share instances
                // with corners, whose entries are reused in the face arrays below. corners must
                // hold at least eight points.
                PointF point = new PointF(corners[i].getX(), corners[i].getY());
                ListUtil.add(c.getBarLayout().points, point);
            }
            // drawGridLines reads entry 0 to entry 1 as the axis direction and draws each gridline
            // from the shifted entry 0 through entry 2 to entry 4. The first pair must therefore
            // be the edge the axis runs along, and entries 2 and 4 mark where each gridline turns
            // and ends.
            PointF[] faceCorners = new PointF[6];
            MathUtil.initPoints(faceCorners);
            float alpha = 0.7F;
            if (flipped) {
                // When flipped, the wall 0-3-7-4 is filled when rotation is zero or more, and the
                // side face is 0-1-2-3.
                if (c.getRotation() >= 0) {
                    GraphicsPath wallPath = new GraphicsPath();
                    wallPath.addPolygon(new PointF[]{corners[0], corners[3], corners[7], corners[4]});
                    c.getWallResources().getBorderPainter().fillPath(wallPath, alpha);
                    wallPath.dispose();
                }
                GraphicsPath sidePath = new GraphicsPath();
                sidePath.addPolygon(new PointF[]{corners[0], corners[1], corners[2], corners[3]});
                c.getSideRenderers().getSurface().fillPath(sidePath, alpha);
                GraphicsPath topPath = new GraphicsPath();
                topPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
                // The top face is only added to the surface path, not filled. Its outline and the
                // side outline are added after the gridlines and the wall outline, and then both
                // paths are disposed.
                c.getTopRenderers().getSurface().addPath(topPath);
                // A reversed axis swaps each corner pair, so the gridlines start from the opposite
                // end of the edge.
                if (!c.getXAxis().isReversed()) {
                    faceCorners[0] = corners[0];
                    faceCorners[1] = corners[1];
                    faceCorners[2] = corners[3];
                    faceCorners[3] = corners[2];
                    faceCorners[4] = corners[7];
                    faceCorners[5] = corners[6];
                } else {
                    faceCorners[0] = corners[1];
                    faceCorners[1] = corners[0];
                    faceCorners[2] = corners[2];
                    faceCorners[3] = corners[3];
                    faceCorners[4] = corners[6];
                    faceCorners[5] = corners[7];
                }
                drawGridLines(renderContext, c.getXAxis(), faceCorners);
                if (!c.getYAxis().isReversed()) {
                    faceCorners[0] = corners[0];
                    faceCorners[1] = corners[4];
                    faceCorners[2] = corners[3];
                    faceCorners[3] = corners[7];
                    faceCorners[4] = corners[2];
                    faceCorners[5] = corners[6];
                } else {
                    faceCorners[0] = corners[4];
                    faceCorners[1] = corners[0];
                    faceCorners[2] = corners[7];
                    faceCorners[3] = corners[3];
                    faceCorners[4] = corners[6];
                    faceCorners[5] = corners[2];
                }
                drawGridLines(renderContext, c.getYAxis(), faceCorners);
                drawFaceOutline(renderContext, c, corners, flipped);
                c.getTopRenderers().getOutline().addPath(topPath);
                c.getSideRenderers().getOutline().addPath(sidePath);
                topPath.dispose();
                sidePath.dispose();
            } else {
                Object placeholder = null;
                Object placeholder2 = null;
                // When not flipped, the wall 0-1-2-3 is filled only for positive rotation.
                if (c.getRotation() > 0) {
                    GraphicsPath wallPath = new GraphicsPath();
                    wallPath.addPolygon(new PointF[]{corners[0], corners[1], corners[2], corners[3]});
                    c.getWallResources().getBorderPainter().fillPath(wallPath, alpha);
                    wallPath.dispose();
                }
                // Angles below 180 use side face 0-3-7-4, and larger ones use 1-2-6-5. In the
                // latter branch, the X gridlines run along edge 1-5 instead of 0-4.
                if (c.getAngle() < 180) {
                    GraphicsPath sidePath = new GraphicsPath();
                    sidePath.addPolygon(new PointF[]{corners[0], corners[3], corners[7], corners[4]});
                    c.getSideRenderers().getSurface().fillPath(sidePath, alpha);
                    GraphicsPath topPath = new GraphicsPath();
                    topPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
                    c.getTopRenderers().getSurface().addPath(topPath);
                    if (!c.getXAxis().isReversed()) {
                        faceCorners[0] = corners[0];
                        faceCorners[1] = corners[4];
                        faceCorners[2] = corners[3];
                        faceCorners[3] = corners[7];
                        faceCorners[4] = corners[2];
                        faceCorners[5] = corners[6];
                    } else {
                        faceCorners[0] = corners[4];
                        faceCorners[1] = corners[0];
                        faceCorners[2] = corners[7];
                        faceCorners[3] = corners[3];
                        faceCorners[4] = corners[6];
                        faceCorners[5] = corners[2];
                    }
                    drawGridLines(renderContext, c.getXAxis(), faceCorners);
                    if (!c.getYAxis().isReversed()) {
                        faceCorners[0] = corners[0];
                        faceCorners[1] = corners[1];
                        faceCorners[2] = corners[3];
                        faceCorners[3] = corners[2];
                        faceCorners[4] = corners[7];
                        faceCorners[5] = corners[6];
                    } else {
                        faceCorners[0] = corners[1];
                        faceCorners[1] = corners[0];
                        faceCorners[2] = corners[2];
                        faceCorners[3] = corners[3];
                        faceCorners[4] = corners[6];
                        faceCorners[5] = corners[7];
                    }
                    drawGridLines(renderContext, c.getYAxis(), faceCorners);
                    if (!c.getZAxis().isReversed()) {
                        faceCorners[0] = corners[1];
                        faceCorners[1] = corners[2];
                        faceCorners[2] = corners[0];
                        faceCorners[3] = corners[3];
                        faceCorners[4] = corners[4];
                        faceCorners[5] = corners[7];
                    } else {
                        faceCorners[0] = corners[2];
                        faceCorners[1] = corners[1];
                        faceCorners[2] = corners[3];
                        faceCorners[3] = corners[0];
                        faceCorners[4] = corners[7];
                        faceCorners[5] = corners[4];
                    }
                    drawGridLines(renderContext, c.getZAxis(), faceCorners);
                    drawFaceOutline(renderContext, c, corners, flipped);
                    c.getTopRenderers().getOutline().addPath(topPath);
                    c.getSideRenderers().getOutline().addPath(sidePath);
                    topPath.dispose();
                    sidePath.dispose();
                } else {
                    GraphicsPath sidePath = new GraphicsPath();
                    sidePath.addPolygon(new PointF[]{corners[1], corners[2], corners[6], corners[5]});
                    c.getSideRenderers().getSurface().fillPath(sidePath, alpha);
                    GraphicsPath topPath = new GraphicsPath();
                    topPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
                    c.getTopRenderers().getSurface().addPath(topPath);
                    if (!c.getXAxis().isReversed()) {
                        faceCorners[0] = corners[1];
                        faceCorners[1] = corners[5];
                        faceCorners[2] = corners[2];
                        faceCorners[3] = corners[6];
                        faceCorners[4] = corners[3];
                        faceCorners[5] = corners[7];
                    } else {
                        faceCorners[0] = corners[5];
                        faceCorners[1] = corners[1];
                        faceCorners[2] = corners[6];
                        faceCorners[3] = corners[2];
                        faceCorners[4] = corners[7];
                        faceCorners[5] = corners[3];
                    }
                    drawGridLines(renderContext, c.getXAxis(), faceCorners);
                    if (!c.getYAxis().isReversed()) {
                        faceCorners[0] = corners[0];
                        faceCorners[1] = corners[1];
                        faceCorners[2] = corners[3];
                        faceCorners[3] = corners[2];
                        faceCorners[4] = corners[7];
                        faceCorners[5] = corners[6];
                    } else {
                        faceCorners[0] = corners[1];
                        faceCorners[1] = corners[0];
                        faceCorners[2] = corners[2];
                        faceCorners[3] = corners[3];
                        faceCorners[4] = corners[6];
                        faceCorners[5] = corners[7];
                    }
                    drawGridLines(renderContext, c.getYAxis(), faceCorners);
                    if (!c.getZAxis().isReversed()) {
                        faceCorners[0] = corners[1];
                        faceCorners[1] = corners[2];
                        faceCorners[2] = corners[0];
                        faceCorners[3] = corners[3];
                        faceCorners[4] = corners[4];
                        faceCorners[5] = corners[7];
                    } else {
                        faceCorners[0] = corners[2];
                        faceCorners[1] = corners[1];
                        faceCorners[2] = corners[3];
                        faceCorners[3] = corners[0];
                        faceCorners[4] = corners[7];
                        faceCorners[5] = corners[4];
                    }
                    drawGridLines(renderContext, c.getZAxis(), faceCorners);
                    drawFaceOutline(renderContext, c, corners, flipped);
                    c.getTopRenderers().getOutline().addPath(topPath);
                    c.getSideRenderers().getOutline().addPath(sidePath);
                    topPath.dispose();
                    sidePath.dispose();
                }
            }
            // A nonzero X-axis start offset adds a line to the Y axis line. When flipped, the line
            // is a vertical segment from LabelLayoutEngine's corner point 2, shifted right by the
            // offset, to y minus the box height. Otherwise it is the segment from corner point 2
            // to corner point 3, moved up by the offset.
            int offset = computeOffset(c.getXAxis(), flipped);
            if (offset != 0) {
                PointF[] offsetPoints = LabelLayoutEngine.getCornerPoints(c);
                if (flipped) {
                    c.getYAxis().getAxisLine().addLine(offsetPoints[2].getX() + offset, offsetPoints[2].getY(), offsetPoints[2].getX() + offset, offsetPoints[2].getY() - c.getBarLayout().getHeight());
                } else {
                    c.getYAxis().getAxisLine().addLine(offsetPoints[2].getX(), offsetPoints[2].getY() - offset, offsetPoints[3].getX(), offsetPoints[3].getY() - offset);
                }
            }
            return;
        }
    }

    // Pixel distance of the axis start value from the axis origin.
    private static int computeOffset(AxisInfo2 axis, boolean swapped) {
        // Log axes are converted before measuring. With min 0, max 100, start 25 and box height
        // 200, the result is (25 − 0) / 100 × 200 = 50. A reversed axis measures from max instead,
        // giving 75 / 100 × 200 = 150. swapped uses the box width, and the result is truncated
        // toward zero.
        ChartContext3 c = axis.getOwnerContext();
        double start = axis.isLogarithmic() ? axis.convertToLog(axis.getStartValue()) : axis.getStartValue();
        double max = axis.isLogarithmic() ? axis.convertToLog(axis.getMaximum()) : axis.getMaximum();
        double min = axis.isLogarithmic() ? axis.convertToLog(axis.getMinimum()) : axis.getMinimum();
        double offset;
        if (axis.isReversed()) {
            offset = max - start;
        } else {
            offset = start - min;
        }
        float extent = c.getBarLayout().getHeight();
        if (swapped) {
            extent = c.getBarLayout().getWidth();
        }
        return (int) (offset / (max - min) * extent);
    }

    /**
     * Adds the wall outline to the wall frame only for positive rotation. swapped traces 0-3-7-4
     * and otherwise 0-1-2-3, the same walls drawCuboid fills for that flag.
     */
    private static void drawFaceOutline(RenderContext2 renderContext, ChartContext3 c, PointF[] corners, boolean swapped) {
        if (c.getRotation() > 0) {
            GraphicsPath outlinePath = new GraphicsPath();
            if (swapped) {
                outlinePath.addLine(corners[0], corners[3]);
                outlinePath.addLine(corners[3], corners[7]);
                outlinePath.addLine(corners[7], corners[4]);
                outlinePath.addLine(corners[4], corners[0]);
            } else {
                outlinePath.addLine(corners[0], corners[1]);
                outlinePath.addLine(corners[1], corners[2]);
                outlinePath.addLine(corners[2], corners[3]);
                outlinePath.addLine(corners[3], corners[0]);
            }
            c.getWallResources().getBorderFrame().addPath(outlinePath);
            outlinePath.dispose();
        }
    }

    /**
     * Draws major and then minor gridlines for one axis across the face given by points. steps is
     * the axis length in value units: countSteps + 1 for a mode-0 axis of type 2, else max − min.
     * dx and dy move one unit along points[0]→points[1]. With points[0] at x 0, points[1] at x
     * 100, min 0 and max 10, dx is 10, and a major unit of 2 places lines at x 0, 20, 40, 60, 80
     * and 100.
     */
    private static void drawGridLines(RenderContext2 renderContext, AxisInfo2 axis, PointF[] points) {
        ChartContext3 c = axis.getOwnerContext();
        int unit = axis.getBaseUnit();
        double max = axis.isLogarithmic() ? axis.convertToLog(axis.getMaximum()) : axis.getMaximum();
        double min = axis.isLogarithmic() ? axis.convertToLog(axis.getMinimum()) : axis.getMinimum();
        double majorUnit = axis.isLogarithmic() ? axis.convertToLog(axis.getMajorUnit()) : axis.getMajorUnit();
        double minorUnit = axis.isLogarithmic() ? axis.convertToLog(axis.getMinorUnit()) : axis.getMinorUnit();
        double steps;
        if (axis.getMode() == 0 && axis.getAxisType() == 2) {
            steps = AxisValueConverter.countSteps(unit, (int) max, (int) min, c.getUnitScale()) + 1;
        } else {
            steps = max - min;
        }
        double dx = (points[1].getX() - points[0].getX()) / steps;
        double dy = (points[1].getY() - points[0].getY()) / steps;
        if (axis.getMajorGrid().isVisible() && majorUnit > 0.0) {
            double tick;
            if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                // On mode-0 type-2 axes, tick positions come from nextStep and offsets from
                // countSteps, both fed int-truncated values. Other axes step by majorUnit from
                // min.
                tick = AxisValueConverter.nextStep(axis.getBaseUnit(), axis.getMajorBase(), (int) majorUnit, (int) min, c.getUnitScale());
            } else {
                tick = min;
            }
            // p1, p2 and p3 are copies moved to each tick, so the points array itself is not
            // changed.
            PointF p1 = MathUtil.copyPoint(points[0]);
            PointF p2 = MathUtil.copyPoint(points[2]);
            PointF p3 = MathUtil.copyPoint(points[4]);
            // Each pass adds two segments, p1 to p2 and p2 to p3. The loop ends once tick passes
            // max.
            while (tick <= max || axis.getMode() == 0 && axis.getAxisType() == 2 && tick <= max) {
                double offsetValue;
                if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                    offsetValue = AxisValueConverter.countSteps(unit, (int) tick, (int) min, c.getUnitScale());
                } else {
                    offsetValue = tick - min;
                }
                p1.setX(points[0].getX() + (float) (dx * offsetValue));
                p1.setY(points[0].getY() + (float) (dy * offsetValue));
                p2.setX(points[2].getX() + (float) (dx * offsetValue));
                p2.setY(points[2].getY() + (float) (dy * offsetValue));
                p3.setX(points[4].getX() + (float) (dx * offsetValue));
                p3.setY(points[4].getY() + (float) (dy * offsetValue));
                axis.getMajorGrid().addLine(p1, p2);
                axis.getMajorGrid().addLine(p2, p3);
                if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                    tick = AxisValueConverter.nextStep(axis.getBaseUnit(), axis.getMajorBase(), (int) majorUnit, (int) tick, c.getUnitScale());
                    continue;
                }
                tick += majorUnit;
            }
        }
        // On other axes, minor lines start one minor unit above min, so no minor line falls on min
        // itself. Step axes start from nextStep with the minor base.
        if (axis.getMinorGrid().isVisible() && minorUnit > 0.0) {
            double tick;
            if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                tick = AxisValueConverter.nextStep(axis.getBaseUnit(), axis.getMinorBase(), (int) minorUnit, (int) min, c.getUnitScale());
            } else {
                tick = min + minorUnit;
            }
            PointF p1 = MathUtil.copyPoint(points[0]);
            PointF p2 = MathUtil.copyPoint(points[2]);
            PointF p3 = MathUtil.copyPoint(points[4]);
            while (tick <= max || axis.getMode() == 0 && axis.getAxisType() == 2 && tick <= max) {
                double offsetValue;
                if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                    offsetValue = AxisValueConverter.countSteps(unit, (int) tick, (int) min, c.getUnitScale());
                } else {
                    offsetValue = tick - min;
                }
                p1.setX(points[0].getX() + (float) (dx * offsetValue));
                p1.setY(points[0].getY() + (float) (dy * offsetValue));
                p2.setX(points[2].getX() + (float) (dx * offsetValue));
                p2.setY(points[2].getY() + (float) (dy * offsetValue));
                p3.setX(points[4].getX() + (float) (dx * offsetValue));
                p3.setY(points[4].getY() + (float) (dy * offsetValue));
                axis.getMinorGrid().addLine(p1, p2);
                axis.getMinorGrid().addLine(p2, p3);
                if (axis.getMode() == 0 && axis.getAxisType() == 2) {
                    tick = AxisValueConverter.nextStep(axis.getBaseUnit(), axis.getMinorBase(), (int) minorUnit, (int) tick, axis.getOwnerContext().getUnitScale());
                    continue;
                }
                tick += minorUnit;
            }
            return;
        }
    }

    /**
     * Chart types 45 and 48, for which both layoutShape and drawCuboid do nothing.
     */
    private static boolean isExcludedShape(ChartContext3 c) {
        switch (c.getChartType()) {
            case 45:
            case 48:
                return true;
            default:
                return false;
        }
    }

    /**
     * Bar-like types use the simpler unitSize formula in layoutShape, which ignores depth and
     * overlap.
     */
    static boolean isBarLikeShape(ChartContext3 c) {
        switch (c.getChartType()) {
            case 3:
            case 17:
            case 27:
            case 34:
            case 43:
            case 56:
                return true;
            default:
                return false;
        }
    }
}
