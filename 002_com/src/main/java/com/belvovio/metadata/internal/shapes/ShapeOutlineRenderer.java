/*
 * Sizes and draws a box-shaped backdrop for a chart model from its rotation, elevation,
 * perspective and gap settings. layoutShapeBounds fits the walls' width, height and depth into a
 * PlotArea and writes them, with the box's x and y, back onto model.getWalls(). drawDecoratedShape
 * then reads those walls sizes and builds eight projected corners. It records them on the walls,
 * then paints through a RenderContext2 in a fixed order: floor fill, visible wall faces, grid
 * lines per axis, floor border, wall outline, and a line where the value axis crosses. The walls
 * object is the only state the two entry points share, so drawing uses whatever sizes the last
 * layout call left there.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.spreadsheet.charts.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Has no fields and only static methods. Every value a call needs comes from its arguments, and
 * the two entry points write their results into the ChartModel's walls or onto the context instead
 * of returning them.
 */
final class ShapeOutlineRenderer {

    /**
     * Derives a width-to-depth ratio (seriesWidth) from the number of category slots, the number
     * of series and the gap settings. It then computes two candidate widths for the projected box
     * and keeps the smaller, with a height in proportion. Width, height, depth and position are
     * stored on model.getWalls(). isHorizontal changes the candidate formulas and decides whether
     * depth follows the width or the height.
     */
    static void layoutShapeBounds(ChartModel model, PlotArea area, boolean isHorizontal) {
        // Placeholder chart types and an empty plot area return before anything is written, so the
        // walls keep whatever sizes they held before this call.
        if (isPlaceholderShape(model)) return;
        if (MathUtil.isEmpty(area)) return;

        // The settings are percentages. Dividing by 100 turns, for example, a gap width of 150
        // into 1.5 and a depth percent of 100 into 1.0.
        double gapWidthRatio = model.getGapWidth() / 100.0;
        double gapDepthRatio = model.getGapDepth() / 100.0;
        double depthPercentRatio = model.getDepthPercent() / 100.0;

        int countOfAPartWithHole = 0;
        // arrAPartCount holds the number of categories and APartCount the number of series.
        // validObjectCount starts as the category count and is adjusted below into the number of
        // slots along the category direction.
        int arrAPartCount = model.getSeriesCollection().getCategoryCount();
        int APartCount = model.getSeriesCollection().getCount();

        int validObjectCount = arrAPartCount;

        // For the closed path types only one series slot counts, and seriesWidth below uses a
        // formula that ignores the series count and the depth percent altogether.
        boolean isClosedType = isClosedPathType(model.getChartType());
        if (isClosedType) APartCount = 1;

        // Category type 2 is handled as a date axis. The slot count comes from
        // DateUnitMath.countUnits over the axis minimum and maximum, cast to int, in base units
        // instead of from the category count.
        if (model.getCategoryAxis().getCategoryType() == 2)
        {
            if (isCurvedType(model.getChartType()))
            {
                if (!model.getCategoryAxis().isBetweenCategories() && !model.hasBarSeries())
                {
                    // No slot is added for the end point here. A zero result is raised to 1
                    // because seriesWidth is proportional to this count and later divides the wall
                    // width and the angle ratios.
                    validObjectCount = DateUnitMath.countUnits(model.getCategoryAxis().getBaseUnit(),
                            (int) model.getCategoryAxis().getMaxValue(),
                            (int) model.getCategoryAxis().getMinValue(),
                            model.getDateSystem());

                    if (validObjectCount == 0) {
                        validObjectCount = 1;
                    }
                } else
                {
                    // Adding 1 counts both ends of the range: a span of 6 base units between
                    // minimum and maximum gives 7 slots.
                    validObjectCount =
                            DateUnitMath.countUnits(model.getCategoryAxis().getBaseUnit(),
                                    (int) model.getCategoryAxis().getMaxValue(),
                                    (int) model.getCategoryAxis().getMinValue(),
                                    model.getDateSystem()) + 1;
                }
            } else {
                validObjectCount =
                        DateUnitMath.countUnits(model.getCategoryAxis().getBaseUnit(),
                                (int) model.getCategoryAxis().getMaxValue(),
                                (int) model.getCategoryAxis().getMinValue(),
                                model.getDateSystem()) + 1;
            }
        } else
        {
            if (isCurvedType(model.getChartType()))
            {
                if (!model.getCategoryAxis().isBetweenCategories() && !model.hasBarSeries())
                {
                    // On a non-date axis, curved types that are not between categories and have no
                    // bar series count the gaps between categories instead of the categories. 5
                    // categories give 4 slots, and 1 category gives 0, which is raised back to 1.
                    validObjectCount = validObjectCount - 1;
                    if (validObjectCount == 0) {
                        validObjectCount = 1;
                    }
                }
            }
        }

        // seriesWidth is the ratio of the box's width to its depth. The depth set further down is
        // the wall width, or height when horizontal, divided by it, so a larger value gives a
        // shallower box.
        double seriesWidth;
        if (isClosedType)
        {
            // Example: 4 slots and a gap width of 150 give 4 / 1.5 ≈ 2.67.
            seriesWidth = validObjectCount / gapWidthRatio;
        } else {
            if (!isBoundedShape(model)) {
                // Example: 4 slots, 2 series, depth percent 100, and gap width and gap depth both
                // 150 give 4 × (2 + 1.0) / (1.5 + 1.5 × 1.5) = 12 / 3.75 = 3.2.
                seriesWidth = validObjectCount * ((double) APartCount + depthPercentRatio) / (gapWidthRatio + gapDepthRatio * gapWidthRatio);
            } else {
                // Example: 4 slots, 2 series and gap width 150 give 4 / (1.5 × 2) ≈ 1.33.
                seriesWidth = validObjectCount / (gapWidthRatio * (double) APartCount);
            }
        }

        // depthRatio is how far the depth edge rises on screen per unit of depth. The absolute
        // value makes negative elevations tilt by the same amount, so ±15° both give about 0.259.
        double depthRatio = Math.abs(Math.sin(model.getElevation() * Math.PI / 180.0));
        // The rotation is folded into 0..45 degrees. For 70, 70 % 90 = 70 becomes 90 − 70 = 20, so
        // alphaRatio = sin 20° ≈ 0.342; 30 stays 30.
        int alpha1v = model.getRotation() % 90;
        if (alpha1v >= 45) alpha1v = 90 - alpha1v;
        double alphaRatio = Math.sin(alpha1v * Math.PI / 180.0);
        // side picks the 45° sector of the rotation: 70 gives 1 and 200 gives 4. The switches
        // below treat sectors 0, 3, 4, 7 and 8 apart from 1, 2, 5 and 6.
        int side = model.getRotation() / 45;
        // With right-angle axes no perspective factor is used. Both candidate sizes are turned
        // into heights with the plot area's own height-to-width ratio.
        if (model.isRightAngleAxes()) {
            float scaleFactor = 1f;
            // A single-series chart of types 17, 27, 34 or 56 gets its wall height cut to 67%
            // after the size is chosen.
            if ((model.getSeriesCollection().getCount() == 1) && (model.getChartType() == 17 ||
                    model.getChartType() == 27 || model.getChartType() == 34 || model.getChartType() == 56)) {
                scaleFactor = 0.67f;
            }

            double largeSide = 0.0;
            double som1 = 0.0;
            double smallSide = 0.0;
            double som2 = 0.0;
            switch (side) {
                case 0:
                case 8:
                case 3:
                case 4:
                case 7: {
                    if (!isHorizontal) {
                        // largeSide shrinks the plot width so the width plus the sideways depth
                        // offset fit. With width 400, alphaRatio 0.342 and seriesWidth 3.2 it is
                        // 400 / (1 + 0.107) ≈ 361.4.
                        largeSide = area.getWidth() / (1 + alphaRatio / seriesWidth);
                        // smallSide limits the width so the height plus the rising depth edge fit
                        // the plot height. A 400 × 300 area with depthRatio 0.259 and seriesWidth
                        // 3.2 gives 120000 / (32.4 + 300) ≈ 361.1.
                        smallSide = area.getHeight() * area.getWidth() / (area.getWidth() * depthRatio / seriesWidth + area.getHeight());
                    } else {
                        largeSide = area.getWidth() * area.getWidth() / (area.getHeight() * alphaRatio / seriesWidth + area.getWidth());
                        smallSide = area.getWidth() / (1 + depthRatio / seriesWidth);
                    }
                    break;
                }
                case 1:
                case 5:
                case 6:
                case 2: {
                    // Here seriesWidth divides 1 instead of the angle ratio. This matches
                    // drawDecoratedShape, which swaps width and depth for these same sectors.
                    largeSide = area.getWidth() / (1 / seriesWidth + alphaRatio);
                    smallSide = area.getHeight() * area.getWidth() / (area.getWidth() * depthRatio + area.getHeight());
                    break;
                }
            }

            // Both candidates are scaled by the same height/width factor, so the test keeps the
            // smaller candidate width and gives it a height in the plot area's proportion. In the
            // example 361.4 × 0.75 ≈ 271.0 is not below 361.1 × 0.75 ≈ 270.8, so width 361.1 and
            // height 270.8 are stored.
            som1 = largeSide * area.getHeight() / area.getWidth();
            som2 = smallSide * area.getHeight() / area.getWidth();
            if (som1 < som2) {
                model.getWalls().setWidth((float) largeSide);
                model.getWalls().setHeight((float) som1);
            } else {
                model.getWalls().setWidth((float) smallSide);
                model.getWalls().setHeight((float) som2);
            }
            // The 0.67 factor is applied only after the choice, so it shortens the height without
            // changing the chosen width.
            model.getWalls().setHeight(model.getWalls().getHeight() * scaleFactor);
            // Depth follows the chosen width, for example 361.1 / 3.2 ≈ 112.8. When horizontal it
            // follows the height, which by then already includes the 0.67 factor.
            if (!isHorizontal) {
                model.getWalls().setDepth((float) (model.getWalls().getWidth() / seriesWidth));
            } else {
                model.getWalls().setDepth((float) (model.getWalls().getHeight() / seriesWidth));
            }
            // X centres the box across the plot width. Y is set to the bottom edge of the
            // vertically centred box, not its top: for the 400 × 300 example it is area.y + 300 −
            // (300 − 270.8) / 2 ≈ area.y + 285.4.
            model.getWalls().setX(area.getX() + (area.getWidth() - model.getWalls().getWidth()) / 2);
            model.getWalls().setY(area.getY() + area.getHeight() - (area.getHeight() - model.getWalls().getHeight()) / 2);
        } else {
            // perspectiveCoeff takes the place of the height/width factor of the right-angle
            // branch. Perspective 30 gives 0.3, and the single-series types listed above take 67%
            // of that.
            double perspectiveCoeff = model.getPerspective() / 100.0;
            if ((model.getSeriesCollection().getCount() == 1) && (model.getChartType() == 17 ||
                    model.getChartType() == 27 || model.getChartType() == 34 || model.getChartType() == 56)) {
                perspectiveCoeff *= 0.67f;
            }

            double largeSide = 0.0;
            double som1 = 0.0;
            double smallSide = 0.0;
            double som2 = 0.0;
            switch (side) {
                case 0:
                case 8:
                case 3:
                case 4:
                case 7: {
                    if (!isHorizontal) {
                        largeSide = area.getWidth() / (1 + alphaRatio / seriesWidth);
                        // The vertical height candidate divides the plot height by
                        // perspectiveCoeff plus the depth rise per unit of width. With the earlier
                        // numbers and 0.3 it is 300 / (0.3 + 0.081) ≈ 787.4.
                        smallSide = area.getHeight() / (perspectiveCoeff + depthRatio / seriesWidth);
                    } else {
                        // The horizontal layout divides the sideways offset by perspectiveCoeff
                        // and multiplies the height candidate by it, so a smaller perspective
                        // narrows the height candidate.
                        largeSide = area.getWidth() / (1 + alphaRatio / seriesWidth / perspectiveCoeff);
                        smallSide = area.getHeight() * perspectiveCoeff / (1 + depthRatio / seriesWidth);
                    }
                    break;

                }
                case 1:
                case 5:
                case 6:
                case 2: {
                    largeSide = area.getWidth() / (1 / seriesWidth + alphaRatio);
                    smallSide = area.getHeight() / (depthRatio + perspectiveCoeff);
                    break;
                }
            }

            // Each candidate is multiplied by perspectiveCoeff in the vertical layout and divided
            // by it in the horizontal one. Because the factor is shared, the comparison below
            // again keeps the smaller candidate.
            if (!isHorizontal) {
                som1 = largeSide * perspectiveCoeff;
                som2 = smallSide * perspectiveCoeff;
            } else {
                // Example for vertical layout with 0.3: candidates 361.4 and 787.4 become 108.4
                // and 236.2, so width 361.4 and height 108.4 are kept.
                som1 = largeSide / perspectiveCoeff;
                som2 = smallSide / perspectiveCoeff;
            }

            if (som1 < som2) {
                model.getWalls().setWidth((float) largeSide);
                model.getWalls().setHeight((float) som1);
            } else {
                model.getWalls().setWidth((float) smallSide);
                model.getWalls().setHeight((float) som2);
            }

            if (!isHorizontal) {
                model.getWalls().setDepth((float) (model.getWalls().getWidth() / seriesWidth));
            } else {
                model.getWalls().setDepth((float) (model.getWalls().getHeight() / seriesWidth));
            }
            // The box is centred horizontally and Y holds its bottom edge, as in the right-angle
            // branch.
            model.getWalls().setX(area.getX() + (area.getWidth() - model.getWalls().getWidth()) / 2);
            model.getWalls().setY(area.getY() + area.getHeight() - (area.getHeight() - model.getWalls().getHeight()) / 2);
        }
    }


    /**
     * Type codes for which layoutShapeBounds treats all series as one slot and sizes the depth
     * from the gap width alone. They are compared as plain integers from model.getChartType().
     */
    private static boolean isClosedPathType(int type) {
        switch (type) {
            case 30:
            case 29:
            case 22:
            case 23:
            case 51:
            case 33:
            case 32:
            case 25:
            case 26:
            case 52:
            case 10:
            case 11:
            case 19:
            case 20:
            case 54:
            case 55:
                return true;
            default:
                return false;
        }
    }

    /**
     * Type codes that count the gaps between categories instead of the categories in
     * layoutShapeBounds, when the category axis is not between categories and no bar series is
     * present.
     */
    private static boolean isCurvedType(int type) {
        switch (type) {
            case 5:
            case 3:
            case 4:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Draws the box sized by layoutShapeBounds. Eight corners come from the walls' centre x, base
     * y, width, depth and height, projected with the folded rotation and the elevation, and are
     * recorded on the walls. The faces visible in the current rotation sector are then filled and
     * outlined. Horizontal charts draw one fixed set of faces, and vertical charts pick two wall
     * faces by sector. Every brush and line style made here is disposed in a finally block, and
     * exceptions from the context pass to the caller.
     */
    static void drawDecoratedShape(RenderContext2 context, ChartModel model, boolean isHorizontal) throws Exception {
        if (isPlaceholderShape(model)) return;
        // A hidden wall format skips all drawing, including grid lines and the crossing line at
        // the end, and adds nothing to walls.points.
        if (model.getWallFormat().isHidden()) return;

        // The box is placed around this point: x is the horizontal centre of the footprint and y
        // the vertical middle of its base, as the ±dH/2 offsets below show.
        float x = model.getWalls().getCenterX();
        float y = model.getWalls().getBaseY();
        PointF point = new PointF(x, y);
        Pen brush;
        PointF[] vertexes;
        float dimL, dimW;
        // The folding and sector are computed as in layoutShapeBounds, so both methods agree on
        // the sector for a given rotation.
        int a1 = model.getRotation() % 90;
        if (a1 >= 45) a1 = 90 - a1;
        int side = model.getRotation() / 45;
        // In sectors 1, 2, 5 and 6 the depth runs along the long edge of the footprint (dimL) and
        // the width along the slanted edge (dimW); elsewhere it is the other way round.
        switch (side) {
            case 0:
            case 8:
            case 3:
            case 4:
            case 7: {
                dimL = model.getWalls().getWidth();
                dimW = model.getWalls().getDepth();
                break;
            }
            default: {
                dimL = model.getWalls().getDepth();
                dimW = model.getWalls().getWidth();
                break;
            }
        }

        double a1rad = a1 * Math.PI / 180.0;
        // dW is how far the slanted edge shifts sideways and dH how far it rises. With dimW 112.8,
        // a folded angle of 20° and elevation 15°, dW ≈ 38.6 and dH ≈ 29.2.
        float dW = dimW * (float) Math.sin(a1rad);
        double a2rad = model.getElevation() * Math.PI / 180.0;
        float dH = dimW * (float) Math.sin(a2rad);
        // A new PointF array holds nulls, and the switch below calls setters on every slot, so the
        // slots must be filled by MathUtil.initPoints before use.
        vertexes = new PointF[8];

        // vertexes 0..3 are the base of the box, 4..7 the same corners raised by its height
        MathUtil.initPoints(vertexes);
        // Each sector lays the four base corners out as a parallelogram centred on point. The
        // outermost corner sits (dimL + dW) / 2 from the centre and the base spans dH vertically.
        // The order of corners around the footprint changes with the sector, which is why the face
        // lists later differ by sector.
        switch (side) {
            case 1: {
                vertexes[0].setX(point.getX() - (float) ((dimL + dW) / 2.0));
                vertexes[1].setX(vertexes[0].getX() + (float) dW);
                vertexes[2].setX(vertexes[1].getX() + (float) dimL);
                vertexes[3].setX(vertexes[0].getX() + (float) dimL);
                vertexes[0].setY(point.getY() - (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY() + (float) dH);
                vertexes[2].setY(vertexes[1].getY());
                vertexes[3].setY(vertexes[0].getY());
                break;
            }
            case 2: {
                vertexes[1].setX(point.getX() - (float) ((dimL + dW) / 2.0));
                vertexes[0].setX(vertexes[1].getX() + (float) dW);
                vertexes[2].setX(vertexes[1].getX() + (float) dimL);
                vertexes[3].setX(vertexes[0].getX() + (float) dimL);
                vertexes[0].setY(point.getY() - (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY() + (float) dH);
                vertexes[2].setY(vertexes[1].getY());
                vertexes[3].setY(vertexes[0].getY());
                break;
            }
            case 3: {
                vertexes[1].setX(point.getX() - (float) ((dimL + dW) / 2.0));
                vertexes[0].setX(vertexes[1].getX() + (float) dimL);
                vertexes[2].setX(vertexes[1].getX() + (float) dW);
                vertexes[3].setX(vertexes[2].getX() + (float) dimL);
                vertexes[0].setY(point.getY() - (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY());
                vertexes[2].setY(vertexes[1].getY() + (float) dH);
                vertexes[3].setY(vertexes[2].getY());
                break;
            }
            case 4: {
                vertexes[0].setX(point.getX() + (float) ((dimL + dW) / 2.0));
                vertexes[1].setX(vertexes[0].getX() - (float) dimL);
                vertexes[2].setX(vertexes[1].getX() - (float) dW);
                vertexes[3].setX(vertexes[2].getX() + (float) dimL);
                vertexes[0].setY(point.getY() - (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY());
                vertexes[2].setY(vertexes[1].getY() + (float) dH);
                vertexes[3].setY(vertexes[2].getY());
                break;
            }
            case 5: {
                vertexes[0].setX(point.getX() + (float) ((dimL + dW) / 2.0));
                vertexes[1].setX(vertexes[0].getX() - (float) dW);
                vertexes[2].setX(vertexes[1].getX() - (float) dimL);
                vertexes[3].setX(vertexes[0].getX() - (float) dimL);
                vertexes[0].setY(point.getY() + (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY() - (float) dH);
                vertexes[2].setY(vertexes[1].getY());
                vertexes[3].setY(vertexes[0].getY());
                break;
            }
            case 6: {
                vertexes[1].setX(point.getX() + (float) ((dimL + dW) / 2.0));
                vertexes[0].setX(vertexes[1].getX() - (float) dW);
                vertexes[2].setX(vertexes[1].getX() - (float) dimL);
                vertexes[3].setX(vertexes[0].getX() - (float) dimL);
                vertexes[0].setY(point.getY() + (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY() - (float) dH);
                vertexes[2].setY(vertexes[1].getY());
                vertexes[3].setY(vertexes[0].getY());
                break;

            }
            case 7: {
                vertexes[1].setX(point.getX() + (float) ((dimL + dW) / 2.0));
                vertexes[0].setX(vertexes[1].getX() - (float) dimL);
                vertexes[2].setX(vertexes[1].getX() - (float) dW);
                vertexes[3].setX(vertexes[2].getX() - (float) dimL);
                vertexes[0].setY(point.getY() + (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY());
                vertexes[2].setY(vertexes[1].getY() - (float) dH);
                vertexes[3].setY(vertexes[2].getY());
                break;
            }
            case 0:
            case 8: {
                // Example for sector 0 with centre x 200, dimL 361.1 and dW 38.6. Vertex 0 is at
                // 200 − 199.85 ≈ 0.15, vertex 1 at ≈ 361.25, vertex 2 at ≈ 399.85 and vertex 3 at
                // ≈ 38.75. Vertices 0 and 1 sit dH/2 below the centre and 2 and 3 dH/2 above it.
                vertexes[0].setX(point.getX() - (float) ((dimL + dW) / 2.0));
                vertexes[1].setX(vertexes[0].getX() + (float) dimL);
                vertexes[2].setX(vertexes[1].getX() + (float) dW);
                vertexes[3].setX(vertexes[0].getX() + (float) dW);
                vertexes[0].setY(point.getY() + (float) (dH / 2.0));
                vertexes[1].setY(vertexes[0].getY());
                vertexes[2].setY(vertexes[1].getY() - (float) dH);
                vertexes[3].setY(vertexes[2].getY());
                break;
            }
        }

        // Screen y grows downward, so subtracting the walls height moves each top corner straight
        // up by the same amount while x stays the same.
        vertexes[4].setX(vertexes[0].getX());
        vertexes[5].setX(vertexes[1].getX());
        vertexes[6].setX(vertexes[2].getX());
        vertexes[7].setX(vertexes[3].getX());
        vertexes[4].setY(vertexes[0].getY() - model.getWalls().getHeight());
        vertexes[5].setY(vertexes[1].getY() - model.getWalls().getHeight());
        vertexes[6].setY(vertexes[2].getY() - model.getWalls().getHeight());
        vertexes[7].setY(vertexes[3].getY() - model.getWalls().getHeight());

        // All eight corners are added to walls.points in index order 0..7, as new PointF objects
        // separate from the vertex array used for drawing.
        for (int i = 0; i <= 7; i++) {
            PointF p = new PointF(vertexes[i].getX(), vertexes[i].getY());
            ListUtil.add(model.getWalls().points, p);
        }
        // points is a six-slot scratch array handed to drawDashedLines. Its slots are reassigned
        // to vertex references before each call, so they share objects with vertexes.
        PointF[] points = new PointF[6];
        MathUtil.initPoints(points);

        RectangleF bounds;
        // The horizontal layout draws the same faces in every sector: floor face 0-3-7-4, then
        // wall faces 0-1-2-3 and 2-3-7-6. Grid lines are drawn only for the value and category
        // axes.
        if (isHorizontal) {
            // The floor is filled here when elevation is zero or above, while drawBorderEdges
            // outlines it only above zero.
            if (model.getElevation() >= 0)
            {
                bounds = boundingRect(new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});
                brush = BrushFactory2.createBrush(model.getFloor().getFill(), bounds);
                try {
                    context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});
                } finally {
                    if (brush != null) brush.dispose();
                }
            }

            // Both wall faces use the walls fill. Each brush is built for its face's own bounding
            // rectangle and disposed right after the fill.
            bounds = boundingRect(new PointF[]{vertexes[0], vertexes[1], vertexes[2], vertexes[3]});
            brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
            try {
                context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[1], vertexes[2], vertexes[3]});
            } finally {
                if (brush != null) brush.dispose();
            }
            bounds = boundingRect(new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});
            brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
            try {
                context.fillPolygon(brush, new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});
            } finally {
                if (brush != null) brush.dispose();
            }

            // Slots 0 and 1 give the direction the axis runs, and reversing the axis swaps each
            // pair so grid positions are measured from the other end. Slots 2 and 4 are the
            // corners each grid line passes through after leaving the first edge.
            if (!model.getValueAxis().isReversed()) {
                points[0] = vertexes[0];
                points[1] = vertexes[1];
                points[2] = vertexes[3];
                points[3] = vertexes[2];
                points[4] = vertexes[7];
                points[5] = vertexes[6];
            } else {
                points[0] = vertexes[1];
                points[1] = vertexes[0];
                points[2] = vertexes[2];
                points[3] = vertexes[3];
                points[4] = vertexes[6];
                points[5] = vertexes[7];
            }
            drawDashedLines(context, model.getValueAxis(), points);
            if (!model.getCategoryAxis().isReversed()) {
                points[0] = vertexes[0];
                points[1] = vertexes[4];
                points[2] = vertexes[3];
                points[3] = vertexes[7];
                points[4] = vertexes[2];
                points[5] = vertexes[6];
            } else {
                points[0] = vertexes[4];
                points[1] = vertexes[0];
                points[2] = vertexes[7];
                points[3] = vertexes[3];
                points[4] = vertexes[6];
                points[5] = vertexes[2];
            }
            drawDashedLines(context, model.getCategoryAxis(), points);
            // Grid lines are drawn before the floor border and the wall outline, so the borders
            // paint over them.
            drawBorderEdges(context, model, vertexes, isHorizontal);

            // The edges of faces 0-1-2-3 and 2-3-7-6 are traced with the walls border style, which
            // is disposed even if a drawLine call throws.
            BrushStyle brushStyle = ShapeRenderer2.createLineStyle(model.getWalls().getBorder());
            try {
                context.drawLine(brushStyle, vertexes[0], vertexes[1]);
                context.drawLine(brushStyle, vertexes[1], vertexes[2]);
                context.drawLine(brushStyle, vertexes[2], vertexes[3]);
                context.drawLine(brushStyle, vertexes[0], vertexes[3]);

                context.drawLine(brushStyle, vertexes[2], vertexes[6]);
                context.drawLine(brushStyle, vertexes[6], vertexes[7]);
                context.drawLine(brushStyle, vertexes[7], vertexes[3]);
            } finally {
                if (brushStyle != null) brushStyle.dispose();
            }
        } else {
            // In the vertical layout the floor is the base face 0-1-2-3, and it is filled only
            // when elevation is strictly above zero.
            if (model.getElevation() > 0)
            {
                bounds = boundingRect(new PointF[]{vertexes[0], vertexes[1], vertexes[2], vertexes[3]});
                brush = BrushFactory2.createBrush(model.getFloor().getFill(), bounds);
                try {
                    context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[1], vertexes[2], vertexes[3]});
                } finally {
                    if (brush != null) brush.dispose();
                }
            }

            // One line style serves the wall outline in every sector and is disposed in the outer
            // finally, after whichever case ran.
            BrushStyle b2 = ShapeRenderer2.createLineStyle(model.getWalls().getBorder());
            try {

                // the two visible walls depend on the rotation sector
                switch (side) {
                    // Sectors 0, 1 and 8 fill walls 0-3-7-4 and 2-3-7-6, which meet at edge 3-7,
                    // and draw grid lines for the value, category and series axes before the
                    // borders.
                    case 1:
                    case 0:
                    case 8:
                    {
                        GraphicsPath path = new GraphicsPath();
                        path.addPolygon(new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});

                        // This case takes the brush bounds from BoundsCalculator on a GraphicsPath
                        // of the face, whereas the other sectors use boundingRect, which truncates
                        // to whole units.
                        bounds = BoundsCalculator.getBounds(path);
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        path = new GraphicsPath();
                        path.addPolygon(new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});

                        bounds = BoundsCalculator.getBounds(path);
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        // The value direction is the vertical edge 0→4. Each line runs across to
                        // the 3→7 edge and on to the 2→6 edge, crossing both filled walls.
                        if (!model.getValueAxis().isReversed()) {
                            points[0] = vertexes[0];
                            points[1] = vertexes[4];
                            points[2] = vertexes[3];
                            points[3] = vertexes[7];
                            points[4] = vertexes[2];
                            points[5] = vertexes[6];
                        } else {
                            points[0] = vertexes[4];
                            points[1] = vertexes[0];
                            points[2] = vertexes[7];
                            points[3] = vertexes[3];
                            points[4] = vertexes[6];
                            points[5] = vertexes[2];
                        }
                        drawDashedLines(context, model.getValueAxis(), points);

                        if (!model.getCategoryAxis().isReversed()) {
                            points[0] = vertexes[0];
                            points[1] = vertexes[1];
                            points[2] = vertexes[3];
                            points[3] = vertexes[2];
                            points[4] = vertexes[7];
                            points[5] = vertexes[6];
                        } else {
                            points[0] = vertexes[1];
                            points[1] = vertexes[0];
                            points[2] = vertexes[2];
                            points[3] = vertexes[3];
                            points[4] = vertexes[6];
                            points[5] = vertexes[7];
                        }

                        drawDashedLines(context, model.getCategoryAxis(), points);

                        // The series direction is 1→2 here. Each line leaves that edge for the
                        // matching point on the 0→3 edge and continues to the 4→7 edge.
                        if (!model.getSeriesAxis().isReversed()) {
                            points[0] = vertexes[1];
                            points[1] = vertexes[2];
                            points[2] = vertexes[0];
                            points[3] = vertexes[3];
                            points[4] = vertexes[4];
                            points[5] = vertexes[7];
                        } else {
                            points[0] = vertexes[2];
                            points[1] = vertexes[1];
                            points[2] = vertexes[3];
                            points[3] = vertexes[0];
                            points[4] = vertexes[7];
                            points[5] = vertexes[4];
                        }

                        drawDashedLines(context, model.getSeriesAxis(), points);
                        drawBorderEdges(context, model, vertexes, isHorizontal);

                        // The wall outline for this sector is the three vertical edges 0-4, 3-7
                        // and 2-6 plus the base and top edges of the two filled walls.
                        context.drawLine(b2, vertexes[0], vertexes[4]);
                        context.drawLine(b2, vertexes[3], vertexes[7]);
                        context.drawLine(b2, vertexes[2], vertexes[6]);
                        context.drawLine(b2, vertexes[0], vertexes[3]);
                        context.drawLine(b2, vertexes[3], vertexes[2]);
                        context.drawLine(b2, vertexes[7], vertexes[4]);
                        context.drawLine(b2, vertexes[7], vertexes[6]);
                        break;
                    }
                    // Sectors 2 and 3 fill walls 0-3-7-4 and 0-1-5-4, the pair that meets at edge
                    // 0-4.
                    case 3:
                    case 2:
                    {
                        bounds = boundingRect(new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[3], vertexes[7], vertexes[4]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        bounds = boundingRect(new PointF[]{vertexes[0], vertexes[1], vertexes[5], vertexes[4]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[1], vertexes[5], vertexes[4]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        if (!model.getValueAxis().isReversed()) {
                            points[0] = vertexes[1];
                            points[1] = vertexes[5];
                            points[2] = vertexes[0];
                            points[3] = vertexes[4];
                            points[4] = vertexes[3];
                            points[5] = vertexes[7];
                        } else {
                            points[0] = vertexes[5];
                            points[1] = vertexes[1];
                            points[2] = vertexes[4];
                            points[3] = vertexes[0];
                            points[4] = vertexes[7];
                            points[5] = vertexes[3];
                        }

                        drawDashedLines(context, model.getValueAxis(), points);

                        if (!model.getCategoryAxis().isReversed()) {
                            points[0] = vertexes[3];
                            points[1] = vertexes[2];
                            points[2] = vertexes[0];
                            points[3] = vertexes[1];
                            points[4] = vertexes[4];
                            points[5] = vertexes[5];
                        } else {
                            points[0] = vertexes[2];
                            points[1] = vertexes[3];
                            points[2] = vertexes[1];
                            points[3] = vertexes[0];
                            points[4] = vertexes[5];
                            points[5] = vertexes[4];
                        }

                        drawDashedLines(context, model.getCategoryAxis(), points);

                        if (!model.getSeriesAxis().isReversed()) {
                            points[0] = vertexes[1];
                            points[1] = vertexes[2];
                            points[2] = vertexes[0];
                            points[3] = vertexes[3];
                            points[4] = vertexes[4];
                            points[5] = vertexes[7];
                        } else {
                            points[0] = vertexes[2];
                            points[1] = vertexes[1];
                            points[2] = vertexes[3];
                            points[3] = vertexes[0];
                            points[4] = vertexes[7];
                            points[5] = vertexes[4];
                        }

                        drawDashedLines(context, model.getSeriesAxis(), points);
                        drawBorderEdges(context, model, vertexes, isHorizontal);

                        context.drawLine(b2, vertexes[0], vertexes[4]);
                        context.drawLine(b2, vertexes[3], vertexes[7]);
                        context.drawLine(b2, vertexes[1], vertexes[5]);
                        context.drawLine(b2, vertexes[0], vertexes[3]);
                        context.drawLine(b2, vertexes[0], vertexes[1]);
                        context.drawLine(b2, vertexes[7], vertexes[4]);
                        context.drawLine(b2, vertexes[4], vertexes[5]);
                        break;
                    }
                    // Sectors 4 and 5 fill walls 0-1-5-4 and 1-2-6-5, the pair that meets at edge
                    // 1-5.
                    case 5:
                    case 4: {
                        bounds = boundingRect(new PointF[]{vertexes[0], vertexes[1], vertexes[5], vertexes[4]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[0], vertexes[1], vertexes[5], vertexes[4]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        bounds = boundingRect(new PointF[]{vertexes[1], vertexes[2], vertexes[6], vertexes[5]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[1], vertexes[2], vertexes[6], vertexes[5]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        if (!model.getValueAxis().isReversed()) {
                            points[0] = vertexes[0];
                            points[1] = vertexes[4];
                            points[2] = vertexes[1];
                            points[3] = vertexes[5];
                            points[4] = vertexes[2];
                            points[5] = vertexes[6];
                        } else {
                            points[0] = vertexes[4];
                            points[1] = vertexes[0];
                            points[2] = vertexes[5];
                            points[3] = vertexes[1];
                            points[4] = vertexes[6];
                            points[5] = vertexes[2];
                        }

                        drawDashedLines(context, model.getValueAxis(), points);

                        if (!model.getCategoryAxis().isReversed()) {
                            points[0] = vertexes[3];
                            points[1] = vertexes[2];
                            points[2] = vertexes[0];
                            points[3] = vertexes[1];
                            points[4] = vertexes[4];
                            points[5] = vertexes[5];
                        } else {
                            points[0] = vertexes[2];
                            points[1] = vertexes[3];
                            points[2] = vertexes[1];
                            points[3] = vertexes[0];
                            points[4] = vertexes[5];
                            points[5] = vertexes[4];
                        }

                        drawDashedLines(context, model.getCategoryAxis(), points);

                        if (!model.getSeriesAxis().isReversed()) {
                            points[0] = vertexes[3];
                            points[1] = vertexes[0];
                            points[2] = vertexes[2];
                            points[3] = vertexes[1];
                            points[4] = vertexes[6];
                            points[5] = vertexes[5];
                        } else {
                            points[0] = vertexes[0];
                            points[1] = vertexes[3];
                            points[2] = vertexes[1];
                            points[3] = vertexes[2];
                            points[4] = vertexes[5];
                            points[5] = vertexes[6];
                        }

                        drawDashedLines(context, model.getSeriesAxis(), points);
                        drawBorderEdges(context, model, vertexes, isHorizontal);

                        context.drawLine(b2, vertexes[0], vertexes[4]);
                        context.drawLine(b2, vertexes[1], vertexes[5]);
                        context.drawLine(b2, vertexes[2], vertexes[6]);
                        context.drawLine(b2, vertexes[0], vertexes[1]);
                        context.drawLine(b2, vertexes[1], vertexes[2]);
                        context.drawLine(b2, vertexes[4], vertexes[5]);
                        context.drawLine(b2, vertexes[5], vertexes[6]);
                        break;
                    }
                    // Sectors 6 and 7 fill walls 1-2-6-5 and 2-3-7-6, the pair that meets at edge
                    // 2-6.
                    case 6:
                    case 7:
                    {
                        bounds = boundingRect(new PointF[]{vertexes[1], vertexes[2], vertexes[6], vertexes[5]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[1], vertexes[2], vertexes[6], vertexes[5]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        bounds = boundingRect(new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});
                        brush = BrushFactory2.createBrush(model.getWalls().getFill(), bounds);
                        try {
                            context.fillPolygon(brush, new PointF[]{vertexes[2], vertexes[3], vertexes[7], vertexes[6]});
                        } finally {
                            if (brush != null) brush.dispose();
                        }

                        if (!model.getValueAxis().isReversed()) {
                            points[0] = vertexes[3];
                            points[1] = vertexes[7];
                            points[2] = vertexes[2];
                            points[3] = vertexes[6];
                            points[4] = vertexes[1];
                            points[5] = vertexes[5];
                        } else {
                            points[0] = vertexes[7];
                            points[1] = vertexes[3];
                            points[2] = vertexes[6];
                            points[3] = vertexes[2];
                            points[4] = vertexes[5];
                            points[5] = vertexes[1];
                        }

                        drawDashedLines(context, model.getValueAxis(), points);
                        if (!model.getCategoryAxis().isReversed()) {
                            points[0] = vertexes[0];
                            points[1] = vertexes[1];
                            points[2] = vertexes[3];
                            points[3] = vertexes[2];
                            points[4] = vertexes[7];
                            points[5] = vertexes[6];
                        } else {
                            points[0] = vertexes[1];
                            points[1] = vertexes[0];
                            points[2] = vertexes[2];
                            points[3] = vertexes[3];
                            points[4] = vertexes[6];
                            points[5] = vertexes[7];
                        }

                        drawDashedLines(context, model.getCategoryAxis(), points);
                        if (!model.getSeriesAxis().isReversed()) {
                            points[0] = vertexes[3];
                            points[1] = vertexes[0];
                            points[2] = vertexes[2];
                            points[3] = vertexes[1];
                            points[4] = vertexes[6];
                            points[5] = vertexes[5];
                        } else {
                            points[0] = vertexes[0];
                            points[1] = vertexes[3];
                            points[2] = vertexes[1];
                            points[3] = vertexes[2];
                            points[4] = vertexes[5];
                            points[5] = vertexes[6];
                        }

                        drawDashedLines(context, model.getSeriesAxis(), points);
                        drawBorderEdges(context, model, vertexes, isHorizontal);

                        context.drawLine(b2, vertexes[3], vertexes[7]);
                        context.drawLine(b2, vertexes[1], vertexes[5]);
                        context.drawLine(b2, vertexes[2], vertexes[6]);
                        context.drawLine(b2, vertexes[2], vertexes[3]);
                        context.drawLine(b2, vertexes[1], vertexes[2]);
                        context.drawLine(b2, vertexes[6], vertexes[7]);
                        context.drawLine(b2, vertexes[5], vertexes[6]);
                        break;
                    }
                }
            } finally {
                if (b2 != null) b2.dispose();
            }
        }

        // headDim is the distance along the walls from the value axis minimum, or from its maximum
        // when reversed, to where the axis crosses.
        int headDim = computeDashOffset(model.getValueAxis(), isHorizontal);
        // An offset of 0, such as crossing exactly at the minimum of a non-reversed axis, draws
        // nothing more.
        if (headDim != 0) {
            PointF[] verts = PlotGeometry.getPlotCorners(model);
            // Horizontal charts get a vertical line of walls height, shifted right by headDim from
            // corner 2 of PlotGeometry.getPlotCorners. Vertical charts get a line from corner 2 to
            // corner 3, raised by headDim. Both use the category axis line format.
            if (isHorizontal)
                ShapeRenderer2.drawLine(context,
                        verts[2].getX() + headDim, verts[2].getY(),
                        verts[2].getX() + headDim, verts[2].getY() - model.getWalls().getHeight(), model.getCategoryAxis().getAxisLine());
            else
                ShapeRenderer2.drawLine(context,
                        verts[2].getX(), verts[2].getY() - headDim,
                        verts[3].getX(), verts[3].getY() - headDim, model.getCategoryAxis().getAxisLine());
        }
    }

    /**
     * Outlines the floor face with the floor border style, only when elevation is above zero. The
     * face is 0-3-7-4 for the horizontal layout and the base 0-1-2-3 otherwise, matching the floor
     * fills in drawDecoratedShape.
     */
    private static void drawBorderEdges(RenderContext2 context, ChartModel model, PointF[] points, boolean horizontal) {
        BrushStyle brush = ShapeRenderer2.createLineStyle(model.getFloor().getBorder());
        try {
            if (model.getElevation() > 0)
            {
                if (horizontal) {
                    context.drawLine(brush, points[0], points[3]);
                    context.drawLine(brush, points[3], points[7]);
                    context.drawLine(brush, points[7], points[4]);
                    context.drawLine(brush, points[4], points[0]);
                } else {
                    context.drawLine(brush, points[0], points[1]);
                    context.drawLine(brush, points[1], points[2]);
                    context.drawLine(brush, points[2], points[3]);
                    context.drawLine(brush, points[3], points[0]);
                }
            }
        } finally {
            if (brush != null) brush.dispose();
        }
    }

    /**
     * Draws major then minor grid lines for one axis across two adjacent faces. The step is the
     * edge from points[0] to points[1] divided by the number of units on the axis. Each line is
     * placed by moving the corners in slots 0, 2 and 4 by that step times the position.
     */
    private static void drawDashedLines(RenderContext2 context, Axis axis, PointF[] points) {
        ChartModel model = axis.getChart();

        // The axis base unit is read into axisIndex and passed to DateUnitMath as the unit for
        // date counting.
        int axisIndex = axis.getBaseUnit();
        // On a log-scale axis all four bounds and units go through MathUtil.toLogScale, so
        // positions below are linear in the transformed values.
        double max = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMinValue()) : axis.getMinValue();
        double majoUnit = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMajorUnit()) : axis.getMajorUnit();
        double minUnit = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMinorUnit()) : axis.getMinorUnit();

        double n0;
        // Axis type 0 with category type 2 is treated as a date axis, whose span counts base units
        // from min to max plus one. Other axes use max − min.
        if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
            n0 = DateUnitMath.countUnits(axisIndex, (int) max, (int) min, model.getDateSystem()) + 1;
        } else {
            n0 = max - min;
        }
        // Example: min 0, max 100 and an edge from (0, 0) to (361, 0) give a step of 3.61 along x
        // and 0 along y per unit.
        double dX = (points[1].getX() - points[0].getX()) / n0;
        double dY = (points[1].getY() - points[0].getY()) / n0;

        // A unit of zero or less skips the lines, since adding it would never move the position
        // past max.
        if (axis.getMajorGridLines().isVisible() && majoUnit > 0) {
            /* major grid lines */
            double firstBackBorderMajor;
            if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                firstBackBorderMajor = DateUnitMath.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) majoUnit, (int) min, model.getDateSystem());
            } else {
                // The first line sits one unit above min, so none is drawn at min itself, while a
                // line exactly at max is drawn. With min 0, max 100 and unit 20 the lines fall at
                // 20, 40, 60, 80 and 100, the first at 72.2 along the example edge.
                firstBackBorderMajor = min + majoUnit;
            }
            // These three points are fully overwritten on every pass before they are drawn, so
            // their starting values only give the loop objects to set.
            PointF leftX = MathUtil.copy(points[0]);
            PointF rightX = MathUtil.copy(points[2]);
            PointF td = MathUtil.copy(points[4]);

            while (firstBackBorderMajor <= max || (axis.getAxisType() == 0 && axis.getCategoryType() == 2 && firstBackBorderMajor <= max)) {
                double n;
                if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                    // On a date axis the position is the number of base units from min, not the
                    // plain difference of the values.
                    n = DateUnitMath.countUnits(axisIndex, (int) firstBackBorderMajor, (int) min, model.getDateSystem());
                } else {
                    n = firstBackBorderMajor - min;
                }
                leftX.setX(points[0].getX() + (float) (dX * n));
                leftX.setY(points[0].getY() + (float) (dY * n));
                rightX.setX(points[2].getX() + (float) (dX * n));
                rightX.setY(points[2].getY() + (float) (dY * n));
                td.setX(points[4].getX() + (float) (dX * n));
                td.setY(points[4].getY() + (float) (dY * n));

                // Each grid line is two segments: across the first face from the points[0] edge to
                // the points[2] edge, then across the second face to the points[4] edge.
                ShapeRenderer2.drawGridLine(context, leftX, rightX, axis.getMajorGridLines());
                ShapeRenderer2.drawGridLine(context, rightX, td, axis.getMajorGridLines());
                if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                    firstBackBorderMajor = DateUnitMath.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) majoUnit, (int) firstBackBorderMajor, model.getDateSystem());
                } else {
                    firstBackBorderMajor = firstBackBorderMajor + majoUnit;
                }
            }
        }

        // Minor grid lines repeat the major pass with the minor unit, the minor unit scale and the
        // minor grid line format.
        if (axis.getMinorGridLines().isVisible() && minUnit > 0) {
            /* minor grid lines */
            double firstBackBorderMinor;
            if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                // For date axes the first minor step uses the axis minor unit as read, cast to
                // int, together with the minor unit scale.
                firstBackBorderMinor = DateUnitMath.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int) axis.getMinorUnit(), (int) min, model.getDateSystem());
            } else {
                firstBackBorderMinor = min + minUnit;
            }
            PointF leftX = MathUtil.copy(points[0]);
            PointF rightX = MathUtil.copy(points[2]);
            PointF td = MathUtil.copy(points[4]);
            while (firstBackBorderMinor <= max || (axis.getAxisType() == 0 && axis.getCategoryType() == 2 && firstBackBorderMinor <= max)) {
                double n;
                if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                    n = DateUnitMath.countUnits(axisIndex, (int) firstBackBorderMinor, (int) min, model.getDateSystem());
                } else {
                    n = firstBackBorderMinor - min;
                }
                leftX.setX(points[0].getX() + (float) (dX * n));
                leftX.setY(points[0].getY() + (float) (dY * n));
                rightX.setX(points[2].getX() + (float) (dX * n));
                rightX.setY(points[2].getY() + (float) (dY * n));
                td.setX(points[4].getX() + (float) (dX * n));
                td.setY(points[4].getY() + (float) (dY * n));

                ShapeRenderer2.drawGridLine(context, leftX, rightX, axis.getMinorGridLines());
                ShapeRenderer2.drawGridLine(context, rightX, td, axis.getMinorGridLines());
                if (axis.getAxisType() == 0 && axis.getCategoryType() == 2) {
                    firstBackBorderMinor = DateUnitMath.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int) axis.getMinorUnit(), (int) firstBackBorderMinor, axis.getChart().getDateSystem());
                } else {
                    firstBackBorderMinor = firstBackBorderMinor + minUnit;
                }
            }
        }
    }

    /**
     * Returns, in whole units, how far along the walls the value axis crosses. The fraction is
     * (crossesAt − min) / (max − min), or (max − crossesAt) / (max − min) when reversed, times the
     * walls height, or the width for horizontal charts. On log axes all three values are
     * transformed first.
     */
    private static int computeDashOffset(Axis axis, boolean isHorizontal) {
        ChartModel model = axis.getChart();
        double min1 = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getCrossesAt()) : axis.getCrossesAt();
        double max1 = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMaxValue()) : axis.getMaxValue();
        double min2 = axis.isLogScale() ?
                MathUtil.toLogScale(axis.getMinValue()) : axis.getMinValue();
        double dPerc;
        if (axis.isReversed()) {
            dPerc = max1 - min1;
        } else {
            dPerc = min1 - min2;
        }
        float axItemLg = model.getWalls().getHeight();
        if (isHorizontal) axItemLg = model.getWalls().getWidth();

        // Example: min 0, max 100, crossesAt 25 and width 361.1 give 0.25 × 361.1 ≈ 90.3,
        // truncated to 90.
        return (int) (dPerc / (max1 - min2) * axItemLg);
    }


    /**
     * Chart types 45 and 48. Both entry points return at once for them.
     */
    private static boolean isPlaceholderShape(ChartModel model) {
        switch (model.getChartType()) {
            case 45:
            case 48:
                return true;
            default:
                return false;
        }
    }

    /**
     * Type codes that layoutShapeBounds sizes with validObjectCount / (gapWidthRatio × series
     * count), ignoring gap depth and depth percent. Unlike the other type tests it is
     * package-private.
     */
    static boolean isBoundedShape(ChartModel model) {
        switch (model.getChartType()) {
            case 56:
            case 34:
            case 43:
            case 17:
            case 27:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Computes the axis-aligned bounds of the given corners, used to size each face's fill brush.
     * lr and tb track the smallest and largest x, and lb and rt the smallest and largest y.
     */
    private static RectangleF boundingRect(PointF[] points) {
        // lr and lb start high and tb and rt start at 0, so each point can only lower the first
        // pair or raise the second.
        float lr = 2.1474836E09F;
        float tb = 0;
        float lb = 2.1474836E09F;
        float rt = 0;
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            if (point.getX() < lr) {
                lr = point.getX();
            }

            if (point.getX() > tb) {
                tb = point.getX();
            }

            if (point.getY() < lb) {
                lb = point.getY();
            }

            if (point.getY() > rt) {
                rt = point.getY();
            }
        }
        // Every value is cast to int, dropping fractions: corners from (10.7, 5) to (50.2, 40.9)
        // give a rectangle at (10, 5) of size 39 × 35.
        return new RectangleF((int) lr, (int) lb, (int) (tb - lr), (int) (rt - lb));
    }
}
