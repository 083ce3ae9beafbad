/*
 * Sizes a three-dimensional plot box for a chart model, then draws its floor, walls, outlines and
 * gridlines. layoutRotatedBox fits and centres the model's plot box inside a bounds rectangle,
 * using the rotation, elevation, depth percent, gap width and overlap. buildCornerQuads reads that
 * box, so it must run afterwards. It projects eight corner points, fills and strokes the visible
 * faces on the model's floor, side-wall and back-wall canvases, and hands six-point corner sets to
 * drawAxisGrid for each axis that is present. Both entry points return at once for type codes
 * accepted by isHiddenType. The remaining members copy and compare instances that carry no state,
 * so any two instances compare equal.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/**
 * Declares no fields; every layout step is a static method that writes its results into the
 * ChartModel4 passed to it.
 */
class ShapeLayout2
        extends ChartRendererBase {
    public ShapeLayout2() {
    }

    /**
     * Fits a box into bounds so that its front face plus the projected depth fits both across and
     * down. It then sets the box's width, height, depth, X and Y on model.getPlotBox(). ratio is
     * the front extent divided by the depth. For example, 4 categories, 2 series, overlap 0, depth
     * percent 100 and gap width 150 give ratio = 4*(2+0)/(1+1.5) = 3.2, so the depth is about a
     * third of the width.
     */
    static void layoutRotatedBox(Rectangle2 bounds, boolean horizontal, final ChartModel4 model) {
        // Hidden types leave the plot box exactly as it was, so buildCornerQuads later draws from
        // whatever values it already held.
        if (isHiddenType(model.getSeriesGroup().getType())) return;
        double depthScale = model.getDepthPercent() / 100.0;
        // The gap width is read from the chart's first series group, not from this model's own
        // group, and is kept to its low 16 bits before being scaled, so a stored 150 becomes 1.5.
        double gapWidth = (model.getSeriesGroup().getChart().getSeriesGroups().get(0).getBarFormat().getGapWidth() & 65535) / 100.0F;
        // Overlap is scaled the same way, so a stored 100 becomes 1.0 and adds one series slot per
        // category in the non-curved ratio.
        double overlap = (double) (model.getSeriesGroup().getChart().getSeriesGroups().get(0).getBarFormat().getOverlap() & 65535) / 100;
        int index = 0;
        // The starting category count is the largest point count over all series; the branches
        // below may replace it.
        int categoryCount = ChartModel4.getMaxPointCount(model.getSeriesList());
        int seriesCount = model.getSeriesList().size();
        // For types in the isRotatedType set all series share one slot, so the ratio does not grow
        // with the number of series.
        if (isRotatedType(model.getSeriesGroup().getType())) {
            seriesCount = 1;
        }

        // With category type code 1, the count is not taken from the series. For connector types
        // it comes from the axis. Otherwise monthsOrDaysBetween is applied to the data maximum and
        // minimum (each rounded through toInt32), and one is added so both ends are counted.
        if (model.getCategoryAxis().getAxis().getCategoryType() == 1) {
            if (isConnectorType(model.getSeriesGroup().getType())) {
                categoryCount = model.getCategoryAxis().getCategoryCount();
            } else {
                categoryCount = ChartLabelLayout.monthsOrDaysBetween(model.getCategoryAxis().getAxis().getBaseTimeUnit(), TypeConverter.toInt32(model.getCategoryAxis().getDataMaximum(), 14), TypeConverter.toInt32(model.getCategoryAxis().getDataMinimum(), 14), TypeConverter.toInt32(model.getCategoryAxis().getDataMaximum(), 14), false) + 1;
            }
        } else if (isConnectorType(model.getSeriesGroup().getType())) {
            // For connector types on other axes, ChartAxis3.getPointCount derives the count,
            // starting from the series-based value.
            categoryCount = ChartAxis3.getPointCount(model.getCategoryAxis(), categoryCount);
        }

        double ratio = 0.0;
        // Non-curved types spread categories times (series + overlap) across a depth that is
        // inflated by the gap. Curved types divide only by series count times depth scale, and gap
        // and overlap play no part.
        if (!isCurvedType(model.getSeriesGroup().getType())) {
            ratio = (double) categoryCount * ((double) seriesCount + overlap) / (depthScale + gapWidth * depthScale);
        } else {
            ratio = (double) categoryCount / ((double) seriesCount * depthScale);
        }

        // The absolute value keeps a negative elevation from shrinking the fit. buildCornerQuads
        // uses the signed sine, so the vertical shift of the back face can still point either way.
        double elevationSin = MathHelper.abs(MathHelper.sin(model.getElevation() * 3.141592653589793 / 180.0));
        // Folds the rotation into 0..45 degrees, so 60 gives 30 and 130 gives 40. The projected
        // depth is largest at 45 and falls back toward zero at each multiple of 90.
        int angle = model.getRotation() % 90;
        if (angle >= 45) {
            angle = 90 - angle;
        }

        double rotationSin = MathHelper.sin((double) angle * 3.141592653589793 / 180.0);
        // The 45-degree sector of the rotation selects which sides are visible.
        int octant = model.getRotation() / 45;
        float heightFactor = 1.0F;
        // A single series of type 6, 10, 14 or 18 gets its final height scaled to 67 percent after
        // the fit. The width is not changed.
        if (model.getSeriesList().size() == 1 && (model.getSeriesGroup().getType() == 6 || model.getSeriesGroup().getType() == 14 || model.getSeriesGroup().getType() == 10 || model.getSeriesGroup().getType() == 18)) {
            heightFactor = 0.67F;
        }

        double rotatedWidth = 0.0;
        double rotatedHeight = 0.0;
        double elevatedHeight = 0.0;
        double elevatedWidth = 0.0;
        // Octants 0, 3, 4, 7 and 8 fit the plot width across the front, and octants 1, 2, 5 and 6
        // fit the depth across the front. This matches the swap in buildCornerQuads. Any other
        // octant, such as a rotation of 405 or more, leaves both candidate widths at zero, so the
        // box collapses to zero size.
        switch (octant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                if (!horizontal) {
                    // Solves w + (w/ratio)*rotationSin = bounds width, since the depth w/ratio
                    // recedes sideways by the sine of the folded angle. A width of 400 with an
                    // angle of 30 and a ratio of 3.2 gives 400/1.15625 ≈ 345.9.
                    rotatedWidth = bounds.getWidth() / (1.0 + rotationSin / ratio);
                    // Keeps the bounds aspect, so h = w*H/W. Solving h + (w/ratio)*elevationSin =
                    // H for w gives H*W / (W*elevationSin/ratio + H).
                    elevatedWidth = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * elevationSin / ratio + bounds.getHeight());
                } else {
                    // In the horizontal case the depth is taken from the height (h/ratio). Solving
                    // w + (w*H/W)/ratio*rotationSin = W gives this form.
                    rotatedWidth = bounds.getWidth() * bounds.getWidth() / (bounds.getHeight() * rotationSin / ratio + bounds.getWidth());
                    // Here the depth recedes vertically from the height: h*(1 +
                    // elevationSin/ratio) = H, which reduces to this width once h = w*H/W.
                    elevatedWidth = bounds.getWidth() / (1.0 + elevationSin / ratio);
                }
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                // In these octants the front shows the depth w/ratio and the full width w recedes,
                // so w/ratio + w*rotationSin = W.
                rotatedWidth = bounds.getWidth() / (1.0 / ratio + rotationSin);
                // The receding side is the full width, so ratio drops out: w*H/W + w*elevationSin
                // = H.
                elevatedWidth = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * elevationSin + bounds.getHeight());
                break;
            default: {
                break;
            }
        }

        // Both candidates keep the aspect ratio of bounds, so comparing their heights is the same
        // as comparing their widths.
        rotatedHeight = rotatedWidth * bounds.getHeight() / bounds.getWidth();
        elevatedHeight = elevatedWidth * bounds.getHeight() / bounds.getWidth();
        // The smaller candidate is taken because it is the only one that satisfies both the
        // rotation fit and the elevation fit. On a tie the elevated pair is used.
        if (rotatedHeight < elevatedHeight) {
            model.getPlotBox().setWidth((float) rotatedWidth);
            model.getPlotBox().setHeight((float) rotatedHeight);
        } else {
            model.getPlotBox().setWidth((float) elevatedWidth);
            model.getPlotBox().setHeight((float) elevatedHeight);
        }

        model.getPlotBox().setHeight(model.getPlotBox().getHeight() * heightFactor);
        // The depth is derived after the height factor, so in the horizontal case a 67 percent
        // height also gives a 67 percent depth.
        model.getPlotBox().setDepth(!horizontal ? (float) (model.getPlotBox().getWidth() / ratio) : (float) (model.getPlotBox().getHeight() / ratio));
        // Centres the box horizontally by splitting the unused width equally on both sides.
        model.getPlotBox().setX(bounds.getX() + (bounds.getWidth() - model.getPlotBox().getWidth()) / 2.0F);
        // Y is set to the larger-y edge of the vertically centred box. For bounds y = 0 and height
        // 300 with a box height of 200, Y = 300 - 50 = 250. buildCornerQuads subtracts the height
        // from the corner Y values in the same direction.
        model.getPlotBox().setY(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - model.getPlotBox().getHeight()) / 2.0F);
    }

    /**
     * Returns true for 16 listed type codes. layoutRotatedBox uses it only to count all series as
     * a single slot.
     */
    private static boolean isRotatedType(final int type) {
        switch (type) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 16:
            case 17:
            case 36:
            case 37:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts four type codes. layoutRotatedBox uses them to take the category count from the axis
     * rather than from the series or the time span.
     */
    private static boolean isConnectorType(final int type) {
        switch (type) {
            case 25:
            case 50:
            case 51:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * Projects the plot box set by layoutRotatedBox into eight screen corners. It fills the floor
     * and the two visible walls with shading, adds gridlines for each non-null axis, then strokes
     * outlines. Finally, when the value axis crosses away from its end, it moves the category axis
     * line. The horizontal branch handles value and category axes only. The other branch also
     * grids the series axis and chooses walls by octant.
     */
    static void buildCornerQuads(boolean horizontal, final ChartModel4 model) {
        if (isHiddenType(model.getSeriesGroup().getType())) return;
        float centerX = model.getPlotBox().getCenterX();
        float centerY = model.getPlotBox().getCenterY();
        PointF center = new PointF(centerX, centerY);
        // Uses the same fold and octant as layoutRotatedBox, so the projected shape matches the
        // dimensions the box was sized for.
        int angle = model.getRotation() % 90;
        if (angle >= 45) {
            angle = 90 - angle;
        }

        int octant = model.getRotation() / 45;
        float frontWidth = 0.0F;
        float depth = 0.0F;
        // In octants 1, 2, 5 and 6 the box's depth faces the viewer and its width recedes, which
        // swaps the two values.
        switch (octant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                frontWidth = model.getPlotBox().getWidth();
                depth = model.getPlotBox().getDepth();
                break;
            default:
                frontWidth = model.getPlotBox().getDepth();
                depth = model.getPlotBox().getWidth();
        }

        // depthX is the sideways shift of the far edge and depthY its vertical shift. For depth
        // 100, an angle of 30 and elevation 20, depthX = 50 and depthY ≈ 34.2.
        float depthX = depth * (float) MathHelper.sin((double) angle * 3.141592653589793 / 180.0);
        float depthY = depth * (float) MathHelper.sin(model.getElevation() * 3.141592653589793 / 180.0);
        // Corners 0-3 form the top face, 4-7 the bottom face.
        PointF[] corners = (PointF[]) SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 8));
        // Each octant starts at the left (octants 0 to 3) or the right (4 to 7) of a span
        // frontWidth + depthX wide centred on the box. It then walks the face in a different order
        // so that wall quads built from fixed indices land on the visible sides. For octant 0 with
        // centre (200, 150), frontWidth 300, depthX 50 and depthY 40, the X values are 25, 325,
        // 375, 75 and the Y values 170, 170, 130, 130.
        switch (octant) {
            case 0:
            case 8:
                corners[0].setX(center.getX() - (frontWidth + depthX) / 2.0F);
                corners[1].setX(corners[0].getX() + frontWidth);
                corners[2].setX(corners[1].getX() + depthX);
                corners[3].setX(corners[0].getX() + depthX);
                corners[0].setY(center.getY() + depthY / 2.0F);
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - depthY);
                corners[3].setY(corners[2].getY());
                break;
            case 1:
                corners[0].setX(center.getX() - (frontWidth + depthX) / 2.0F);
                corners[1].setX(corners[0].getX() + depthX);
                corners[2].setX(corners[1].getX() + frontWidth);
                corners[3].setX(corners[0].getX() + frontWidth);
                corners[0].setY(center.getY() - depthY / 2.0F);
                corners[1].setY(corners[0].getY() + depthY);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());
                break;
            case 2:
                corners[1].setX(center.getX() - (frontWidth + depthX) / 2.0F);
                corners[0].setX(corners[1].getX() + depthX);
                corners[2].setX(corners[1].getX() + frontWidth);
                corners[3].setX(corners[0].getX() + frontWidth);
                corners[0].setY(center.getY() - depthY / 2.0F);
                corners[1].setY(corners[0].getY() + depthY);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());
                break;
            case 3:
                corners[1].setX(center.getX() - (frontWidth + depthX) / 2.0F);
                corners[0].setX(corners[1].getX() + frontWidth);
                corners[2].setX(corners[1].getX() + depthX);
                corners[3].setX(corners[2].getX() + frontWidth);
                corners[0].setY(center.getY() - depthY / 2.0F);
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + depthY);
                corners[3].setY(corners[2].getY());
                break;
            case 4:
                corners[0].setX(center.getX() + (frontWidth + depthX) / 2.0F);
                corners[1].setX(corners[0].getX() - frontWidth);
                corners[2].setX(corners[1].getX() - depthX);
                corners[3].setX(corners[2].getX() + frontWidth);
                corners[0].setY(center.getY() - depthY / 2.0F);
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + depthY);
                corners[3].setY(corners[2].getY());
                break;
            case 5:
                corners[0].setX(center.getX() + (frontWidth + depthX) / 2.0F);
                corners[1].setX(corners[0].getX() - depthX);
                corners[2].setX(corners[1].getX() - frontWidth);
                corners[3].setX(corners[0].getX() - frontWidth);
                corners[0].setY(center.getY() + depthY / 2.0F);
                corners[1].setY(corners[0].getY() - depthY);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());
                break;
            case 6:
                corners[1].setX(center.getX() + (frontWidth + depthX) / 2.0F);
                corners[0].setX(corners[1].getX() - depthX);
                corners[2].setX(corners[1].getX() - frontWidth);
                corners[3].setX(corners[0].getX() - frontWidth);
                corners[0].setY(center.getY() + depthY / 2.0F);
                corners[1].setY(corners[0].getY() - depthY);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());
                break;
            case 7:
                corners[1].setX(center.getX() + (frontWidth + depthX) / 2.0F);
                corners[0].setX(corners[1].getX() - frontWidth);
                corners[2].setX(corners[1].getX() - depthX);
                corners[3].setX(corners[2].getX() - frontWidth);
                corners[0].setY(center.getY() + depthY / 2.0F);
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - depthY);
                corners[3].setY(corners[2].getY());
            default:
        }

        // The second face repeats the first face's X values and moves each Y by the plot height,
        // so corners[i] and corners[i+4] form the vertical edges.
        corners[4].setX(corners[0].getX());
        corners[5].setX(corners[1].getX());
        corners[6].setX(corners[2].getX());
        corners[7].setX(corners[3].getX());
        corners[4].setY(corners[0].getY() - model.getPlotBox().getHeight());
        corners[5].setY(corners[1].getY() - model.getPlotBox().getHeight());
        corners[6].setY(corners[2].getY() - model.getPlotBox().getHeight());
        corners[7].setY(corners[3].getY() - model.getPlotBox().getHeight());
        // A six-point buffer reused for each axis. drawAxisGrid steps along points[0] to points[1]
        // and draws each line through shifted copies of points 0, 2 and 4. Swapping each pair for
        // a reversed axis makes the steps run the other way.
        PointF[] gridPoints = (PointF[]) SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 6));
        // The floor and side wall are filled at 0.7 and the back wall at 1.0. This keeps the two
        // walls visually distinct.
        float shade = 0.7F;
        if (horizontal) {
            // Here the floor is filled at zero elevation too, whereas the other branch needs a
            // strictly positive elevation.
            if (model.getElevation() >= 0) {
                GraphicsPath floorPath = new GraphicsPath();
                floorPath.addPolygon(new PointF[]{corners[0], corners[3], corners[7], corners[4]});
                model.getFloorCanvas().fillPath(floorPath, shade);
            }

            GraphicsPath sidePath = new GraphicsPath();
            sidePath.addPolygon(new PointF[]{corners[0], corners[1], corners[2], corners[3]});
            model.getSideWallCanvas().fillPath(sidePath, shade);
            GraphicsPath backPath = new GraphicsPath();
            backPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
            model.getBackWallCanvas().fillPath(backPath, 1.0F);
            // Value gridlines step along edge 0-1 and are drawn as polylines through the
            // corresponding points on faces 3 and 7.
            if (model.getValueAxis().getAxis() != null) {
                if (!model.getValueAxis().getAxis().isReversed()) {
                    corners[0].copyTo(gridPoints[0]);
                    corners[1].copyTo(gridPoints[1]);
                    corners[3].copyTo(gridPoints[2]);
                    corners[2].copyTo(gridPoints[3]);
                    corners[7].copyTo(gridPoints[4]);
                    corners[6].copyTo(gridPoints[5]);
                } else {
                    corners[1].copyTo(gridPoints[0]);
                    corners[0].copyTo(gridPoints[1]);
                    corners[2].copyTo(gridPoints[2]);
                    corners[3].copyTo(gridPoints[3]);
                    corners[6].copyTo(gridPoints[4]);
                    corners[7].copyTo(gridPoints[5]);
                }

                drawAxisGrid(gridPoints, model.getValueAxis());
            }

            // Category gridlines step along the vertical edge 0-4, so they run across the face
            // through corners 3 and 2 and their lower counterparts.
            if (model.getCategoryAxis().getAxis() != null) {
                if (!model.getCategoryAxis().getAxis().isReversed()) {
                    corners[0].copyTo(gridPoints[0]);
                    corners[4].copyTo(gridPoints[1]);
                    corners[3].copyTo(gridPoints[2]);
                    corners[7].copyTo(gridPoints[3]);
                    corners[2].copyTo(gridPoints[4]);
                    corners[6].copyTo(gridPoints[5]);
                } else {
                    corners[4].copyTo(gridPoints[0]);
                    corners[0].copyTo(gridPoints[1]);
                    corners[7].copyTo(gridPoints[2]);
                    corners[3].copyTo(gridPoints[3]);
                    corners[6].copyTo(gridPoints[4]);
                    corners[2].copyTo(gridPoints[5]);
                }

                drawAxisGrid(gridPoints, model.getCategoryAxis());
            }

            // The floor outline and the wall strokes come after the gridlines are added, which
            // keeps the fill, grid, stroke order the same in every branch.
            addOutlines(model, corners, horizontal);
            model.getBackWallCanvas().drawPath(backPath);
            model.getSideWallCanvas().drawPath(sidePath);
        } else {
            Object firstPath = null;
            Object secondPath = null;
            if (model.getElevation() > 0) {
                GraphicsPath floorPath = new GraphicsPath();
                floorPath.addPolygon(new PointF[]{corners[0], corners[1], corners[2], corners[3]});
                model.getFloorCanvas().fillPath(floorPath, shade);
            }

            GraphicsPath sidePath;
            GraphicsPath backPath;
            // The octant decides which two vertical faces are filled as walls. Each case then sets
            // up value, category and series grids for those faces. An octant outside 0 to 8
            // matches no case, so only the floor and the axis-line shift are processed.
            switch (octant) {
                case 2:
                case 3:
                    backPath = new GraphicsPath();
                    backPath.addPolygon(new PointF[]{corners[0], corners[3], corners[7], corners[4]});
                    // In octants 2 and 3 the quad 0-3-7-4 is filled on the side-wall canvas and
                    // 0-1-5-4 on the back-wall canvas. The strokes at the end of this case go to
                    // the same canvases.
                    model.getSideWallCanvas().fillPath(backPath, shade);
                    sidePath = new GraphicsPath();
                    sidePath.addPolygon(new PointF[]{corners[0], corners[1], corners[5], corners[4]});
                    model.getBackWallCanvas().fillPath(sidePath, 1.0F);
                    if (model.getValueAxis().getAxis() != null) {
                        if (!model.getValueAxis().getAxis().isReversed()) {
                            corners[1].copyTo(gridPoints[0]);
                            corners[5].copyTo(gridPoints[1]);
                            corners[0].copyTo(gridPoints[2]);
                            corners[4].copyTo(gridPoints[3]);
                            corners[3].copyTo(gridPoints[4]);
                            corners[7].copyTo(gridPoints[5]);
                        } else {
                            corners[5].copyTo(gridPoints[0]);
                            corners[1].copyTo(gridPoints[1]);
                            corners[4].copyTo(gridPoints[2]);
                            corners[0].copyTo(gridPoints[3]);
                            corners[7].copyTo(gridPoints[4]);
                            corners[3].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getValueAxis());
                    }

                    if (model.getCategoryAxis().getAxis() != null) {
                        if (!model.getCategoryAxis().getAxis().isReversed()) {
                            corners[3].copyTo(gridPoints[0]);
                            corners[2].copyTo(gridPoints[1]);
                            corners[0].copyTo(gridPoints[2]);
                            corners[1].copyTo(gridPoints[3]);
                            corners[4].copyTo(gridPoints[4]);
                            corners[5].copyTo(gridPoints[5]);
                        } else {
                            corners[2].copyTo(gridPoints[0]);
                            corners[3].copyTo(gridPoints[1]);
                            corners[1].copyTo(gridPoints[2]);
                            corners[0].copyTo(gridPoints[3]);
                            corners[5].copyTo(gridPoints[4]);
                            corners[4].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getCategoryAxis());
                    }

                    // The series axis is gridded only in this branch, stepping along edge 1-2 or
                    // 3-0 depending on the octant, with pairs swapped when reversed.
                    if (model.getSeriesAxis().getAxis() != null) {
                        if (!model.getSeriesAxis().getAxis().isReversed()) {
                            corners[1].copyTo(gridPoints[0]);
                            corners[2].copyTo(gridPoints[1]);
                            corners[0].copyTo(gridPoints[2]);
                            corners[3].copyTo(gridPoints[3]);
                            corners[4].copyTo(gridPoints[4]);
                            corners[7].copyTo(gridPoints[5]);
                        } else {
                            corners[2].copyTo(gridPoints[0]);
                            corners[1].copyTo(gridPoints[1]);
                            corners[3].copyTo(gridPoints[2]);
                            corners[0].copyTo(gridPoints[3]);
                            corners[7].copyTo(gridPoints[4]);
                            corners[4].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getSeriesAxis());
                    }

                    addOutlines(model, corners, horizontal);
                    model.getBackWallCanvas().drawPath(sidePath);
                    model.getSideWallCanvas().drawPath(backPath);
                    break;
                case 4:
                case 5:
                    backPath = new GraphicsPath();
                    // Octants 4 and 5 show face 0-1-5-4 as the back wall and 1-2-6-5 as the side
                    // wall.
                    backPath.addPolygon(new PointF[]{corners[0], corners[1], corners[5], corners[4]});
                    model.getBackWallCanvas().fillPath(backPath, 1.0F);
                    sidePath = new GraphicsPath();
                    sidePath.addPolygon(new PointF[]{corners[1], corners[2], corners[6], corners[5]});
                    model.getSideWallCanvas().fillPath(sidePath, shade);
                    if (model.getValueAxis().getAxis() != null) {
                        if (!model.getValueAxis().getAxis().isReversed()) {
                            corners[0].copyTo(gridPoints[0]);
                            corners[4].copyTo(gridPoints[1]);
                            corners[1].copyTo(gridPoints[2]);
                            corners[5].copyTo(gridPoints[3]);
                            corners[2].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        } else {
                            corners[4].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[5].copyTo(gridPoints[2]);
                            corners[1].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[2].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getValueAxis());
                    }

                    if (model.getCategoryAxis().getAxis() != null) {
                        if (!model.getCategoryAxis().getAxis().isReversed()) {
                            corners[3].copyTo(gridPoints[0]);
                            corners[2].copyTo(gridPoints[1]);
                            corners[0].copyTo(gridPoints[2]);
                            corners[1].copyTo(gridPoints[3]);
                            corners[4].copyTo(gridPoints[4]);
                            corners[5].copyTo(gridPoints[5]);
                        } else {
                            corners[2].copyTo(gridPoints[0]);
                            corners[3].copyTo(gridPoints[1]);
                            corners[1].copyTo(gridPoints[2]);
                            corners[0].copyTo(gridPoints[3]);
                            corners[5].copyTo(gridPoints[4]);
                            corners[4].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getCategoryAxis());
                    }

                    if (model.getSeriesAxis().getAxis() != null) {
                        if (!model.getSeriesAxis().getAxis().isReversed()) {
                            corners[3].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[2].copyTo(gridPoints[2]);
                            corners[1].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[5].copyTo(gridPoints[5]);
                        } else {
                            corners[0].copyTo(gridPoints[0]);
                            corners[3].copyTo(gridPoints[1]);
                            corners[1].copyTo(gridPoints[2]);
                            corners[2].copyTo(gridPoints[3]);
                            corners[5].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getSeriesAxis());
                    }

                    addOutlines(model, corners, horizontal);
                    model.getBackWallCanvas().drawPath(backPath);
                    model.getSideWallCanvas().drawPath(sidePath);
                    break;
                case 6:
                case 7:
                    sidePath = new GraphicsPath();
                    // Octants 6 and 7 show 1-2-6-5 as the side wall and 2-3-7-6 as the back wall.
                    sidePath.addPolygon(new PointF[]{corners[1], corners[2], corners[6], corners[5]});
                    model.getSideWallCanvas().fillPath(sidePath, shade);
                    backPath = new GraphicsPath();
                    backPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
                    model.getBackWallCanvas().fillPath(backPath, 1.0F);
                    if (model.getValueAxis().getAxis() != null) {
                        if (!model.getValueAxis().getAxis().isReversed()) {
                            corners[3].copyTo(gridPoints[0]);
                            corners[7].copyTo(gridPoints[1]);
                            corners[2].copyTo(gridPoints[2]);
                            corners[6].copyTo(gridPoints[3]);
                            corners[1].copyTo(gridPoints[4]);
                            corners[5].copyTo(gridPoints[5]);
                        } else {
                            corners[7].copyTo(gridPoints[0]);
                            corners[3].copyTo(gridPoints[1]);
                            corners[6].copyTo(gridPoints[2]);
                            corners[2].copyTo(gridPoints[3]);
                            corners[5].copyTo(gridPoints[4]);
                            corners[1].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getValueAxis());
                    }

                    if (model.getCategoryAxis().getAxis() != null) {
                        if (!model.getCategoryAxis().getAxis().isReversed()) {
                            corners[0].copyTo(gridPoints[0]);
                            corners[1].copyTo(gridPoints[1]);
                            corners[3].copyTo(gridPoints[2]);
                            corners[2].copyTo(gridPoints[3]);
                            corners[7].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        } else {
                            corners[1].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[2].copyTo(gridPoints[2]);
                            corners[3].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[7].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getCategoryAxis());
                    }

                    if (model.getSeriesAxis().getAxis() != null) {
                        if (!model.getSeriesAxis().getAxis().isReversed()) {
                            corners[3].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[2].copyTo(gridPoints[2]);
                            corners[1].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[5].copyTo(gridPoints[5]);
                        } else {
                            corners[0].copyTo(gridPoints[0]);
                            corners[3].copyTo(gridPoints[1]);
                            corners[1].copyTo(gridPoints[2]);
                            corners[2].copyTo(gridPoints[3]);
                            corners[5].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getSeriesAxis());
                    }

                    addOutlines(model, corners, horizontal);
                    model.getBackWallCanvas().drawPath(backPath);
                    model.getSideWallCanvas().drawPath(sidePath);
                    break;
                case 0:
                case 1:
                case 8:
                    sidePath = new GraphicsPath();
                    // Octants 0, 1 and 8 use the same two faces as the horizontal branch: 0-3-7-4
                    // on the side wall and 2-3-7-6 on the back wall.
                    sidePath.addPolygon(new PointF[]{corners[0], corners[3], corners[7], corners[4]});
                    model.getSideWallCanvas().fillPath(sidePath, shade);
                    backPath = new GraphicsPath();
                    backPath.addPolygon(new PointF[]{corners[2], corners[3], corners[7], corners[6]});
                    model.getBackWallCanvas().fillPath(backPath, 1.0F);
                    if (model.getValueAxis().getAxis() != null) {
                        if (!model.getValueAxis().getAxis().isReversed()) {
                            corners[0].copyTo(gridPoints[0]);
                            corners[4].copyTo(gridPoints[1]);
                            corners[3].copyTo(gridPoints[2]);
                            corners[7].copyTo(gridPoints[3]);
                            corners[2].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        } else {
                            corners[4].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[7].copyTo(gridPoints[2]);
                            corners[3].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[2].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getValueAxis());
                    }

                    if (model.getCategoryAxis().getAxis() != null) {
                        if (!model.getCategoryAxis().getAxis().isReversed()) {
                            corners[0].copyTo(gridPoints[0]);
                            corners[1].copyTo(gridPoints[1]);
                            corners[3].copyTo(gridPoints[2]);
                            corners[2].copyTo(gridPoints[3]);
                            corners[7].copyTo(gridPoints[4]);
                            corners[6].copyTo(gridPoints[5]);
                        } else {
                            corners[1].copyTo(gridPoints[0]);
                            corners[0].copyTo(gridPoints[1]);
                            corners[2].copyTo(gridPoints[2]);
                            corners[3].copyTo(gridPoints[3]);
                            corners[6].copyTo(gridPoints[4]);
                            corners[7].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getCategoryAxis());
                    }

                    if (model.getSeriesAxis().getAxis() != null) {
                        if (!model.getSeriesAxis().getAxis().isReversed()) {
                            corners[1].copyTo(gridPoints[0]);
                            corners[2].copyTo(gridPoints[1]);
                            corners[0].copyTo(gridPoints[2]);
                            corners[3].copyTo(gridPoints[3]);
                            corners[4].copyTo(gridPoints[4]);
                            corners[7].copyTo(gridPoints[5]);
                        } else {
                            corners[2].copyTo(gridPoints[0]);
                            corners[1].copyTo(gridPoints[1]);
                            corners[3].copyTo(gridPoints[2]);
                            corners[0].copyTo(gridPoints[3]);
                            corners[7].copyTo(gridPoints[4]);
                            corners[4].copyTo(gridPoints[5]);
                        }

                        drawAxisGrid(gridPoints, model.getSeriesAxis());
                    }

                    addOutlines(model, corners, horizontal);
                    model.getBackWallCanvas().drawPath(backPath);
                    model.getSideWallCanvas().drawPath(sidePath);
            }
        }

        // The offset is the value axis crossing position in pixels. Zero means the category axis
        // already sits at the plot edge, so its line is not touched.
        int offset = axisOffset(horizontal, model.getValueAxis());
        if (offset != 0) {
            PointF[] boundsQuad = SeriesLayout3.computeBoundsQuad(model);
            if (horizontal) {
                // Horizontal: a vertical line at the crossing X offset, rising by the plot height
                // from point 2 of the bounds quad. Otherwise: the edge from point 2 to point 3 of
                // the bounds quad, raised by the offset.
                model.getCategoryAxis().setAxisLine(boundsQuad[2].getX() + offset, boundsQuad[2].getY(), boundsQuad[2].getX() + offset, boundsQuad[2].getY() - model.getPlotBox().getHeight());
            } else {
                model.getCategoryAxis().setAxisLine(boundsQuad[2].getX(), boundsQuad[2].getY() - offset, boundsQuad[3].getX(), boundsQuad[3].getY() - offset);
            }
        }

    }

    /**
     * Measures how far the axis crosses from its minimum, or from its maximum when reversed, as a
     * fraction of the range. It scales that fraction to the plot height, or to the width when
     * horizontal, and returns it as an int. With minimum 0, maximum 100, crossesAt 25 and height
     * 200 the result is 50. The plot box is read from the axis's own chart model, not from a
     * caller's model.
     */
    private static int axisOffset(final boolean horizontal, final ChartAxis3 axis) {
        final ChartModel4 model = axis.getChartModel();
        double crossesAt = axis.getCrossesAt();
        double maximum = axis.getMaximum();
        double minimum = axis.getMinimum();
        double distance = axis.getAxis().isReversed() ? maximum - crossesAt : crossesAt - minimum;
        float length = model.getPlotBox().getHeight();
        if (horizontal) {
            length = model.getPlotBox().getWidth();
        }

        return TypeConverter.toInt32(distance / (maximum - minimum) * length, 14);
    }

    /**
     * Draws a closed four-edge loop on the floor canvas only when elevation is positive. The
     * horizontal loop 0-3-7-4 matches the floor quad filled in that branch, and 0-1-2-3 matches
     * the other branch's floor. Each corner is passed as a copy.
     */
    private static void addOutlines(final ChartModel4 model, final PointF[] corners, final boolean horizontal) {
        if (model.getElevation() > 0) {
            GraphicsPath path = new GraphicsPath();
            if (horizontal) {
                path.addLineF(corners[0].copy(), corners[3].copy());
                path.addLineF(corners[3].copy(), corners[7].copy());
                path.addLineF(corners[7].copy(), corners[4].copy());
                path.addLineF(corners[4].copy(), corners[0].copy());
            } else {
                path.addLineF(corners[0].copy(), corners[1].copy());
                path.addLineF(corners[1].copy(), corners[2].copy());
                path.addLineF(corners[2].copy(), corners[3].copy());
                path.addLineF(corners[3].copy(), corners[0].copy());
            }

            model.getFloorCanvas().drawPath(path);
        }

    }

    /**
     * Adds gridlines for one axis from a six-point frame. The value range is mapped onto the
     * vector from points[0] to points[1], and each value adds two segments, start to middle and
     * middle to end, through points 0, 2 and 4 shifted by that amount. Major lines need
     * hasMajorGridlines and a positive major unit; minor lines need hasMinorGridlines and a
     * positive minor unit. These checks keep both loops from running forever.
     */
    private static void drawAxisGrid(final PointF[] points, final ChartAxis3 axis) {
        int timeUnit = axis.getAxis().getBaseTimeUnit();
        double maximum = axis.getMaximum();
        double minimum = axis.getMinimum();
        // On a logarithmic axis the units are converted with toLogScale so that they step in the
        // same space as the minimum and maximum.
        double majorUnit = axis.getAxis().isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : axis.getMajorUnit();
        double minorUnit = axis.getAxis().isLogarithmic() ? axis.toLogScale(axis.getMinorUnit()) : axis.getMinorUnit();
        double span;
        // Axis kind 0 with category type 1 measures the span with monthsOrDaysBetween plus one.
        // Every other axis uses maximum minus minimum.
        if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
            span = ChartLabelLayout.monthsOrDaysBetween(timeUnit, TypeConverter.toInt32(maximum, 14), TypeConverter.toInt32(minimum, 14), TypeConverter.toInt32(maximum, 14), false) + 1.0;
        } else {
            span = maximum - minimum;
        }

        // The pixel step per unit of value. For points[0] = (0, 0), points[1] = (0, -200) and a
        // range of 0 to 100, stepX = 0 and stepY = -2.
        double stepX = (points[1].getX() - points[0].getX()) / span;
        double stepY = (points[1].getY() - points[0].getY()) / span;
        double offset;
        double value;
        PointF start;
        PointF middle;
        PointF end;
        if (axis.getAxis().hasMajorGridlines() && majorUnit > 0.0) {
            if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
                // In the time-based case the first major value is one major interval past the
                // minimum, found with addTimeInterval. In the numeric case lines start at the
                // minimum itself.
                value = (double) ChartLabelLayout.addTimeInterval(axis.getAxis().getBaseTimeUnit(), axis.getMajorTimeUnit(), TypeConverter.toInt32(majorUnit, 14), TypeConverter.toInt32(minimum, 14), false);
            } else {
                value = minimum;
            }

            // start, middle and end are new PointF objects built by copyPoint, so moving them
            // never changes the caller's frame points.
            start = copyPoint(points[0].copy()).copy();
            middle = copyPoint(points[2].copy()).copy();
            end = copyPoint(points[4].copy()).copy();

            // Continuing the example, a major unit of 20 yields values 0, 20, 40, 60, 80 and 100,
            // and six lines at y = 0, -40, -80, -120, -160 and -200. Any value above the maximum
            // ends the loop.
            while (value <= maximum || axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1 && value <= maximum) {
                if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
                    // Time-based offsets count intervals from the minimum with
                    // monthsOrDaysBetween, not by subtraction, so uneven calendar steps still map
                    // onto whole units.
                    offset = (double) ChartLabelLayout.monthsOrDaysBetween(timeUnit, TypeConverter.toInt32(value, 14), TypeConverter.toInt32(minimum, 14), TypeConverter.toInt32(maximum, 14), false);
                } else {
                    offset = value - minimum;
                }

                start.setX(points[0].getX() + (float) (stepX * offset));
                start.setY(points[0].getY() + (float) (stepY * offset));
                middle.setX(points[2].getX() + (float) (stepX * offset));
                middle.setY(points[2].getY() + (float) (stepY * offset));
                end.setX(points[4].getX() + (float) (stepX * offset));
                end.setY(points[4].getY() + (float) (stepY * offset));
                axis.addMajorGridline(start.getX(), start.getY(), middle.getX(), middle.getY());
                axis.addMajorGridline(middle.getX(), middle.getY(), end.getX(), end.getY());
                if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
                    value = (double) ChartLabelLayout.addTimeInterval(axis.getAxis().getBaseTimeUnit(), axis.getMajorTimeUnit(), TypeConverter.toInt32(majorUnit, 14), TypeConverter.toInt32(value, 14), false);
                } else {
                    value += majorUnit;
                }
            }
        }

        if (!axis.getAxis().hasMinorGridlines() || !(minorUnit > 0.0)) {
            return;
        }
        if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
            value = (double) ChartLabelLayout.addTimeInterval(axis.getAxis().getBaseTimeUnit(), axis.getMinorTimeUnit(), TypeConverter.toInt32(minorUnit, 14), TypeConverter.toInt32(minimum, 14), false);
        } else {
            // Minor lines start one minor unit above the minimum, so none is drawn at the minimum
            // edge itself.
            value = minimum + minorUnit;
        }

        // Fresh points again, because the major pass left its own copies at the last major
        // position.
        start = copyPoint(points[0].copy()).copy();
        middle = copyPoint(points[2].copy()).copy();
        end = copyPoint(points[4].copy()).copy();

        while (value <= maximum || axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1 && value <= maximum) {
            if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryType() == 1) {
                offset = (double) ChartLabelLayout.monthsOrDaysBetween(timeUnit, TypeConverter.toInt32(value, 14), TypeConverter.toInt32(minimum, 14), TypeConverter.toInt32(maximum, 14), false);
            } else {
                offset = value - minimum;
            }

            start.setX(points[0].getX() + (float) (stepX * offset));
            start.setY(points[0].getY() + (float) (stepY * offset));
            middle.setX(points[2].getX() + (float) (stepX * offset));
            middle.setY(points[2].getY() + (float) (stepY * offset));
            end.setX(points[4].getX() + (float) (stepX * offset));
            end.setY(points[4].getY() + (float) (stepY * offset));
            axis.addMinorGridline(start.getX(), start.getY(), middle.getX(), middle.getY());
            axis.addMinorGridline(middle.getX(), middle.getY(), end.getX(), end.getY());
            if (axis.getAxisKind() != 0 || axis.getAxis().getCategoryType() != 1) {
                value += minorUnit;
            } else {
                value = (double) ChartLabelLayout.addTimeInterval(axis.getAxis().getBaseTimeUnit(), axis.getMinorTimeUnit(), TypeConverter.toInt32(minorUnit, 14), TypeConverter.toInt32(value, 14), false);
            }
        }

    }

    /**
     * Accepts two type codes; layoutRotatedBox and buildCornerQuads both do nothing for them.
     */
    private static boolean isHiddenType(final int type) {
        switch (type) {
            case 27:
            case 30:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts six type codes. For them layoutRotatedBox computes the ratio from the category
     * count, series count and depth scale alone.
     */
    static boolean isCurvedType(final int type) {
        switch (type) {
            case 6:
            case 10:
            case 14:
            case 18:
            case 25:
            case 50:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a new PointF with the same coordinates, so later changes to either point do not
     * affect the other.
     */
    public static PointF copyPoint(final PointF point) {
        return new PointF(point.getX(), point.getY());
    }

    /**
     * Has nothing to transfer, because the class declares no fields.
     */
    public void copyInto(final ShapeLayout2 target) {
    }

    /**
     * Creates a shallow copy of the structure.
     */
    public ShapeLayout2 copy() {
        final ShapeLayout2 result = new ShapeLayout2();
        this.copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Always returns true, so equals depends only on the null, identity and type checks.
     */
    private boolean sameAs(final ShapeLayout2 other) {
        return true;
    }

    /**
     * Determines whether the specified instance is equal to the current instance.
     */
    @Override
    public boolean equals(final Object obj) {
        // A null argument is rejected before the type check, so equals(null) is false without a
        // cast.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Subclass instances also pass this check and then compare equal through sameAs.
        if (!(obj instanceof ShapeLayout2)) {
            return false;
        }

        return this.sameAs((ShapeLayout2) obj);
    }

    /**
     * Creates a shallow copy of the structure.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
