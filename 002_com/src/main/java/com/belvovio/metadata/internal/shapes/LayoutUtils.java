/*
 * Static helpers for chart layout: an image-size-based fit percentage, stacking and clamping of
 * point values against axis limits, rounding of grid point values, upkeep of X-ordered point
 * lists, tinted colour resolution, overlap tests for a widened background stroke, and grayscale
 * conversion. The ordering helpers keep a points list and an entity-index list in lockstep, so
 * every insert touches both at the same position. clearRemovedItems sets removed points to null
 * instead of deleting them, keeping that alignment, and insertIntoSequence treats those nulls as
 * barriers. The overlap tests share a caller-owned pathBrushes list whose slot 0 is replaced with
 * the current stroke brush on each call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.core.shapes.platform.common.MathHelper;
import com.belvovio.metadata.internal.engine.core.shapes.platform.common.drawing.FillStyle;
import com.belvovio.metadata.internal.engine.core.shapes.platform.common.drawing.PointF;
import com.belvovio.metadata.internal.engine.core.shapes.platform.common.drawing.SizeF;
import com.belvovio.metadata.internal.engine.core.shapes.platform.common.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.engine.core.shapes.platform.common.collections.ListUtil;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

import java.util.ArrayList;
import java.util.List;

class LayoutUtils {
    /**
     * Starts at 250 and subtracts the percentage by which the chosen dimension exceeds the 480x288
     * reference size; dimensions at or below the reference keep 250. Example: width 720 gives
     * (720-480)/480*100 = 50, so 200.
     */
    static float calcFitSize(ImageSource imageSource, boolean useWidth) throws Exception {
        SizeF size = new SizeF(480.0f, 288.0f);
        float result = 250.0f;

        if (useWidth) {
            if (imageSource.getWidth() > size.getWidth()) {
                result -= (imageSource.getWidth() - size.getWidth()) / size.getWidth() * 100.0f;
            }
        } else {
            if (imageSource.getHeight() > size.getHeight()) {
                result -= (imageSource.getHeight() - size.getHeight()) / size.getHeight() * 100.0f;
            }
        }

        // Floor of 100, so very large images never drop below it. Example: width 1920 is 300%
        // over, giving -50, which is raised to 100.
        if (result < 100.0f) {
            result = 100.0f;
        }

        return result;
    }

    // Clamp value to limits
    static boolean clampToLimits(double[] value, double[] sum, List series, int categoryIndex, int dataPointIndex0, double upperLimit, double lowerLimit) {
        // value and sum are one-element arrays used as in/out parameters. sum ends as the stack
        // total up to and including this point. A false return means value was forced to 0 because
        // no room was left under the limit.
        sum[0] = 0;

        // A zero value takes this non-negative branch. Positive values stack only on non-negative
        // predecessors, and negative values stack only on negative ones in the other branch.
        if (value[0] >= 0) {
            // The upper limit leaves no room at all for this value, so it is dropped without
            // looking at earlier series.
            if ((value[0] > 0 && upperLimit <= 0) || (value[0] == 0 && upperLimit < 0)) {
                value[0] = 0;
                sum[0] = 0;
                return false;
            }

            // Adds the same data point from every series before categoryIndex; series with no
            // point at that index are skipped.
            for (int i = 0; i < categoryIndex; i++) {
                DataPoint2 dataPoint2 = ((DataLabelRule) series.get(i)).getPoints().getPoint(dataPointIndex0);
                if (dataPoint2 != null) {
                    double pointValue = dataPoint2.getYValue();

                    if (pointValue >= 0) {
                        if (sum[0] + pointValue <= upperLimit) {
                            sum[0] += pointValue;
                        } else {
                            // Earlier series already pass the limit, so the stack is pinned at the
                            // limit and this point contributes nothing.
                            sum[0] = upperLimit;
                            value[0] = 0;
                            return false;
                        }
                    }
                }
            }

            // Trims the value to whatever room is left. Example: upper limit 10, predecessors
            // summing to 7, value 5 gives value 3 and sum 10.
            if (value[0] + sum[0] <= upperLimit) {
                sum[0] += value[0];
            } else {
                value[0] = upperLimit - sum[0];
                sum[0] = upperLimit;
            }
        } else {
            // Negative counterpart: the lower limit leaves no room below zero, so the value is
            // dropped.
            if ((value[0] < 0 && lowerLimit >= 0) || (value[0] == 0 && lowerLimit > 0)) {
                value[0] = 0;
                sum[0] = 0;
                return false;
            }

            for (int i = 0; i < categoryIndex; i++) {
                DataPoint2 dataPoint2 = ((DataLabelRule) series.get(i)).getPoints().getPoint(dataPointIndex0);
                if (dataPoint2 != null) {
                    double pointValue = dataPoint2.getYValue();

                    if (pointValue < 0) {
                        if (sum[0] + pointValue >= lowerLimit) {
                            sum[0] += pointValue;
                        } else {
                            sum[0] = lowerLimit;
                            value[0] = 0;
                            return false;
                        }
                    }
                }
            }

            // Example: lower limit -10, predecessors summing to -8, value -4 gives value -2 and
            // sum -10.
            if (value[0] + sum[0] >= lowerLimit) {
                sum[0] += value[0];
            } else {
                value[0] = lowerLimit - sum[0];
                sum[0] = lowerLimit;
            }
        }

        return true;
    }

    /**
     * Totals magnitudes across all series at one point index. Example: values 3 and -4 plus one
     * missing point give 7.
     */
    static double sumAbsValues(List series, int dataPointIndex) {
        double result = 0;

        for (int i = 0; i < series.size(); i++) {
            DataPoint2 dataPoint2 = ((DataLabelRule) series.get(i)).getPoints().getPoint(dataPointIndex);
            if (dataPoint2 != null) {
                result += Math.abs(dataPoint2.getYValue());
            }
        }

        return result;
    }

    static boolean clampWithOptions(double[] value, double[] sum, List series, int categoryIndex, int dataPointIndex0, AxisSettings settings, double percent) {
        // Both axis limits are scaled by percent before clamping. Example: maximum 100 with
        // percent 0.5 gives an upper limit of 50.
        return clampToLimits(value, sum, series, categoryIndex, dataPointIndex0, settings.getMaximum() * percent, settings.getMinimum() * percent);
    }

    /**
     * Returns at once for chart types accepted by isLeftAlignCode. X values are rounded only when
     * the vertical axis is rounded and the type is a range code; Y values are rounded whenever the
     * horizontal axis is rounded. Both passes use the rounding digits of the axis that gates them.
     */
    static void roundLayoutValues(AxisSettings vertAxisSettings, AxisSettings horizAxisSettings, LayoutGrid layoutGrid, DataLabelRule type) {
        if (isLeftAlignCode(type.getChartType())) {
            return;
        }

        // Round regular X values
        if (vertAxisSettings.isRounded() && isRangeCode(type.getChartType())) {
            // Regular grid values
            for (int i = 0; i < layoutGrid.getCount(); i++) {
                for (int j = 0; j < layoutGrid.getSeries(i).getPoints().getCount(); j++) {
                    DataPoint2 dataPoint2 = layoutGrid.getSeries(i).getPoints().getPoint(j);
                    if (dataPoint2 != null) {
                        if (dataPoint2.getXValue() > 0) {
                            // Non-positive X values are not rounded. Such a point is marked empty
                            // only if it actually carries an X value.
                            dataPoint2.setXValue(MathHelper.round(dataPoint2.getXValue(), vertAxisSettings.getRoundingDigits()));
                        } else {
                            if (dataPoint2.hasXValue()) {
                                dataPoint2.setEmpty(true);
                            }
                        }
                    }
                }
            }

            // Merged grid values
            if (layoutGrid instanceof MergedGrid) {
                // Merged grids also hold spacing start and end values, which are rounded with the
                // vertical axis digits. Non-positive spacing values are left as they are rather
                // than emptied.
                MergedGrid mergedGrid = (MergedGrid) layoutGrid;
                if (mergedGrid.hasSpacings()) {
                    for (int i = 0; i < mergedGrid.getSpacings().size(); i++) {
                        GridSpacing spacing = (GridSpacing) mergedGrid.getSpacings().get(i);
                        if (spacing != null) {
                            if (spacing.getStartValue() > 0) {
                                spacing.setStartValue(MathHelper.round(spacing.getStartValue(), vertAxisSettings.getRoundingDigits()));
                            }
                            if (spacing.getEndValue() > 0) {
                                spacing.setEndValue(MathHelper.round(spacing.getEndValue(), vertAxisSettings.getRoundingDigits()));
                            }
                        }
                    }
                }
            }
        }

        // Round regular Y values
        if (horizAxisSettings.isRounded()) {
            // Regular grid values
            for (int i = 0; i < layoutGrid.getCount(); i++) {
                for (int j = 0; j < layoutGrid.getSeries(i).getPoints().getCount(); j++) {
                    DataPoint2 dataPoint2 = layoutGrid.getSeries(i).getPoints().getPoint(j);
                    if (dataPoint2 != null) {
                        // Unlike the X pass, every non-positive Y value, zero included, marks the
                        // point empty, whether or not it was set.
                        if (dataPoint2.getYValue() > 0) {
                            dataPoint2.setYValue(MathHelper.round(dataPoint2.getYValue(), horizAxisSettings.getRoundingDigits()));
                        } else {
                            dataPoint2.setEmpty(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for a fixed set of fourteen chart-type codes. The set is the same one
     * isRightAlignCode accepts.
     */
    static boolean isLeftAlignCode(int code) {
        switch (code) {
            case 52:
            case 39:
            case 23:
            case 42:
            case 26:
            case 20:
            case 55:
            case 2:
            case 30:
            case 5:
            case 8:
            case 33:
            case 11:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /**
     * Seven chart-type codes for which roundLayoutValues also rounds X values.
     */
    static boolean isRangeCode(int code) {
        switch (code) {
            case 61:
            case 62:
            case 60:
            case 64:
            case 12:
            case 13:
            case 63:
                return true;
            default:
                return false;
        }
    }

    static boolean isRightAlignCode(int code) {
        switch (code) {
            case 52:
            case 39:
            case 23:
            case 42:
            case 26:
            case 20:
            case 55:
            case 2:
            case 30:
            case 5:
            case 8:
            case 33:
            case 11:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /**
     * Inserts before the first non-null point with a strictly greater X, so equal X values land
     * after the existing ones. Example: X values 1, 3, 5 with a new 3 give index 2. indexes
     * receives entityIndex at the same position.
     */
    static void insertSorted(PointF point, List points, List indexes, int entityIndex) {
        if (points.size() == 0) {
            points.add(point);
            indexes.add(entityIndex);
            return;
        }

        int listIndex = 0;

        while (listIndex < points.size()) {
            // Null entries are stepped over rather than compared, so a new point can land before
            // or after a gap.
            if (points.get(listIndex) != null) {
                PointF newPoint = (PointF) points.get(listIndex);
                if (point.getX() < newPoint.getX()) {
                    points.add(listIndex, point);
                    indexes.add(listIndex, entityIndex);
                    break;
                }
            }
            listIndex++;
        }

        // The loop reached the end without a break, meaning no larger X exists, so the point is
        // appended. After a break the list has grown, so this test fails.
        if (listIndex == points.size()) {
            points.add(point);
            indexes.add(entityIndex);
        }
    }

    /**
     * Keeps points ordered by X, with pointIndexes kept parallel. When wasReversed is set, the
     * scan runs forward and inserts before the first entry whose X is greater than or equal to the
     * new X. Otherwise it runs backward and inserts after the last entry whose X is less than or
     * equal to it. Example: X values 1, 3, 5 with a new 3 give index 1 when reversed and index 2
     * otherwise.
     */
    static void insertIntoSequence(PointF point, ArrayList points, PointIndexList pointIndexes, int entityIndex, boolean wasReversed) {
        if (points.size() == 0) {
            ListUtil.add(points, point);
            pointIndexes.add(entityIndex);
            return;
        }

        boolean toInsert = false;
        int listIndex;

        if (wasReversed) {
            for (listIndex = 0; listIndex <= points.size() - 1; listIndex++) {
                // A null slot stops the scan, so the new point goes before the gap instead of
                // crossing it.
                if (points.get(listIndex) == null) {
                    points.add(listIndex, point);
                    pointIndexes.insert(listIndex, entityIndex);
                    toInsert = true;
                    break;
                }

                PointF newPoint = (PointF) points.get(listIndex);
                // Using <= places the new point ahead of existing points with equal X.
                if (point.getX() <= newPoint.getX()) {
                    points.add(listIndex, point);
                    pointIndexes.insert(listIndex, entityIndex);
                    toInsert = true;
                    break;
                }
            }

            if (!toInsert) {
                ListUtil.add(points, point);
                pointIndexes.add(entityIndex);
            }
        } else {
            for (listIndex = points.size() - 1; listIndex >= 0; listIndex--) {
                if (points.get(listIndex) == null) {
                    // When the match is the last slot, the point is appended. That is the same
                    // position as inserting at listIndex + 1.
                    if (listIndex == points.size() - 1) {
                        ListUtil.add(points, point);
                        pointIndexes.add(entityIndex);
                    } else {
                        points.add(listIndex + 1, point);
                        pointIndexes.insert(listIndex + 1, entityIndex);
                    }
                    toInsert = true;
                    break;
                }

                PointF newPoint = (PointF) points.get(listIndex);
                // Using >= places the new point after existing points with equal X.
                if (point.getX() >= newPoint.getX()) {
                    if (listIndex == points.size() - 1) {
                        ListUtil.add(points, point);
                        pointIndexes.add(entityIndex);
                    } else {
                        points.add(listIndex + 1, point);
                        pointIndexes.insert(listIndex + 1, entityIndex);
                    }
                    toInsert = true;
                    break;
                }
            }

            if (!toInsert) {
                // No earlier X and no null slot was found, so the point belongs at the front.
                points.add(0, point);
                pointIndexes.insert(0, entityIndex);
            }
        }
    }

    /**
     * For each removed entity index, nulls the first matching slot in points while leaving
     * pointIndexes as it is, so positions stay aligned. The search starts forward from position i
     * and, failing that, runs backward from i. An index absent from pointIndexes changes nothing.
     */
    static void clearRemovedItems(ArrayList points, PointIndexList pointIndexes, PointIndexList removedIndexes) {
        for (int i = 0; i < removedIndexes.getCount(); i++) {
            int valIndex = removedIndexes.get(i);

            boolean found = false;
            for (int j = i; j < pointIndexes.getCount(); j++) {
                if (valIndex == pointIndexes.get(j)) {
                    points.set(j, null);
                    found = true;
                    break;
                }
            }

            if (!found) {
                // Math.min keeps the start in range when i is past the end. With an empty
                // pointIndexes the start is -1 and the loop does not run.
                for (int j = Math.min(i, pointIndexes.getCount() - 1); j >= 0; j--) {
                    if (valIndex == pointIndexes.get(j)) {
                        points.set(j, null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a new gradient stop holding the given colour, appends each modifier from gradMap, and
     * resolves it against the document's theme colour scheme. gradMap itself is only read.
     */
    static DrawingColor buildColoredCopy(DrawingShape grDoc, DrawingColor color, GradientStop2 gradMap) {
        GradientStop2 result = new GradientStop2(true);
        result.setColor(2, color.toArgb());

        ItemList colorsTbl = gradMap.getModifiers();

        for (int i = 0; i < colorsTbl.getCount(); i++) {
            result.getModifiers().add(colorsTbl.get(i));
        }

        return result.resolveColor(grDoc.getDocument().themeManager.getColorScheme(), grDoc);
    }

    /**
     * Builds the background stroke from vertices 0-1. With three vertices it adds 1-2; with four
     * it adds 2-3. Vertices past the fourth are ignored, and fewer than two makes get throw.
     * Returns false as soon as the widened stroke overlaps any path in pathsToCheck; an empty
     * pathsToCheck gives true.
     */
    static boolean isPathClear(RenderContext2 renderer, ArrayList bgPathVertices, ShapeFormat bgPathStyle, ArrayList pathsToCheck, ArrayList pathBrushes) {
        // Create background path
        GraphicsPath bgPath = new GraphicsPath();
        bgPath.addLine((PointF)bgPathVertices.get(0), (PointF)bgPathVertices.get(1));

        if (bgPathVertices.size() == 3) {
            bgPath.addLine((PointF)bgPathVertices.get(1), (PointF)bgPathVertices.get(2));
        } else if (bgPathVertices.size() == 4) {
            bgPath.addLine((PointF)bgPathVertices.get(2), (PointF)bgPathVertices.get(3));
        }

        if (pathBrushes.size() == 0) {
            ListUtil.add(pathBrushes, bgPathStyle.createRenderPath(bgPath));
        } else {
            pathBrushes.set(0, bgPathStyle.createRenderPath(bgPath));
        }
        // Widening turns the zero-width line into the area the pen actually covers, so the overlap
        // test matches what is drawn.
        bgPath.widen(((BrushStyle) pathBrushes.get(0)).getNativePen());

        for (int i = 0; i < pathsToCheck.size(); i++) {
            GraphicsPath path = (GraphicsPath) pathsToCheck.get(i);

            FillStyle region = new FillStyle(bgPath);
            try {
                // Each check builds a fresh region from bgPath, because intersect narrows the
                // region in place.
                region.intersect(path);
                if (!renderer.getGraphics().isEmpty(region)) {
                    return false;
                }
            }
            finally {
                // The finally block disposes the region on the early false return as well.
                if (region != null) {
                    region.dispose();
                }
            }
        }

        return true;
    }

    /**
     * Same test as isPathClear, except the slot-0 brush comes from
     * ShapeRenderer2.createStrokePaint for a PathStyle.
     */
    static boolean isPathClearAlt(RenderContext2 renderer, ArrayList bgPathVertices, PathStyle bgPathStyle, ArrayList pathsToCheck, ArrayList pathBrushes) {
        // Create background path
        GraphicsPath bgPath = new GraphicsPath();
        bgPath.addLine((PointF)bgPathVertices.get(0), (PointF)bgPathVertices.get(1));

        if (bgPathVertices.size() == 3) {
            bgPath.addLine((PointF)bgPathVertices.get(1), (PointF)bgPathVertices.get(2));
        } else if (bgPathVertices.size() == 4) {
            bgPath.addLine((PointF)bgPathVertices.get(2), (PointF)bgPathVertices.get(3));
        }

        if (pathBrushes.size() == 0) {
            ListUtil.add(pathBrushes, ShapeRenderer2.createStrokePaint(bgPathStyle));
        } else {
            pathBrushes.set(0, ShapeRenderer2.createStrokePaint(bgPathStyle));
        }
        bgPath.widen(((BrushStyle) pathBrushes.get(0)).getNativePen());

        for (int i = 0; i < pathsToCheck.size(); i++) {
            GraphicsPath path = (GraphicsPath) pathsToCheck.get(i);

            FillStyle region = new FillStyle(bgPath);
            try {
                region.intersect(path);
                if (!renderer.getGraphics().isEmpty(region)) {
                    return false;
                }
            }
            finally {
                if (region != null) {
                    region.dispose();
                }
            }
        }

        return true;
    }

    /**
     * The background is always the polyline through vertices 0, 1 and 2. For each RectPath, an arc
     * on its bounds and a copy shifted down by its depth are both tested. Any overlap returns
     * false, and an empty array returns true.
     */
    static boolean isRectPathClear(RenderContext2 renderer, ArrayList bgPathVertices, final ShapeFormat bgPathStyle, final RectPath[] rectPathsToCheck, ArrayList pathBrushes) {
        // Create background path
        GraphicsPath bgPath = new GraphicsPath();
        bgPath.addLine((PointF)bgPathVertices.get(0), (PointF)bgPathVertices.get(1));
        bgPath.addLine((PointF)bgPathVertices.get(1), (PointF)bgPathVertices.get(2));

        if (pathBrushes.size() == 0) {
            ListUtil.add(pathBrushes, bgPathStyle.createRenderPath(bgPath));
        } else {
            pathBrushes.set(0, bgPathStyle.createRenderPath(bgPath));
        }
        bgPath.widen(((BrushStyle) pathBrushes.get(0)).getNativePen());

        for (RectPath rectPath : rectPathsToCheck) {
            // Check upper arc
            GraphicsPath path1 = new GraphicsPath();
            // The arc uses the bounds as its ellipse box, with the RectPath's own start and sweep
            // angles.
            path1.addArc(rectPath.getBounds().getX(), rectPath.getBounds().getY(), rectPath.getBounds().getWidth(), rectPath.getBounds().getHeight(), rectPath.getStartAngle(), rectPath.getSweepAngle());
            FillStyle region1 = new FillStyle(bgPath);
            try {
                region1.intersect(path1);
                if (!renderer.getGraphics().isEmpty(region1)) {
                    return false;
                }
            }
            finally {
                if (region1 != null) {
                    region1.dispose();
                }
            }

            // Check lower arc
            GraphicsPath path2 = new GraphicsPath();
            // Same ellipse and angles moved down by depth. Example: bounds Y 10 with depth 5 gives
            // Y 15.
            path2.addArc(rectPath.getBounds().getX(),
                    rectPath.getBounds().getY() + rectPath.getDepth(),
                    rectPath.getBounds().getWidth(),
                    rectPath.getBounds().getHeight(),
                    rectPath.getStartAngle(),
                    rectPath.getSweepAngle());
            FillStyle region2 = new FillStyle(bgPath);
            try {
                region2.intersect(path2);
                if (!renderer.getGraphics().isEmpty(region2)) {
                    return false;
                }
            }
            finally {
                if (region2 != null) {
                    region2.dispose();
                }
            }
        }

        return true;
    }

    /**
     * Same arc test as isRectPathClear, using RectPathAlt entries and a stroke brush built by
     * ShapeRenderer2.createStrokePaint.
     */
    static boolean isRectPathClearAlt(RenderContext2 renderer, ArrayList bgPathVertices, final PathStyle bgPathStyle, final RectPathAlt[] rectPathsToCheck, ArrayList pathBrushes) {
        // Create background path
        GraphicsPath bgPath = new GraphicsPath();
        bgPath.addLine((PointF)bgPathVertices.get(0), (PointF)bgPathVertices.get(1));
        bgPath.addLine((PointF)bgPathVertices.get(1), (PointF)bgPathVertices.get(2));

        if (pathBrushes.size() == 0) {
            ListUtil.add(pathBrushes, ShapeRenderer2.createStrokePaint(bgPathStyle));
        } else {
            pathBrushes.set(0, ShapeRenderer2.createStrokePaint(bgPathStyle));
        }
        // Widening must come after slot 0 is refreshed, since the pen is read from that brush.
        bgPath.widen(((BrushStyle) pathBrushes.get(0)).getNativePen());

        for (RectPathAlt rectPath : rectPathsToCheck) {
            // Check upper arc
            GraphicsPath path1 = new GraphicsPath();
            path1.addArc(
                    rectPath.getBounds().getX(), rectPath.getBounds().getY(), rectPath.getBounds().getWidth(), rectPath.getBounds().getHeight(), rectPath.getStartAngle(), rectPath.getSweepAngle());

            FillStyle region1 = new FillStyle(bgPath);
            try {
                region1.intersect(path1);
                if (!renderer.getGraphics().isEmpty(region1)) {
                    return false;
                }
            }
            finally {
                if (region1 != null) {
                    region1.dispose();
                }
            }

            // Check lower arc
            GraphicsPath path2 = new GraphicsPath();

            // Lower arc: the upper arc shifted down by depth.
            path2.addArc(
                    rectPath.getBounds().getX(), rectPath.getBounds().getY() + rectPath.getDepth(),
                    rectPath.getBounds().getWidth(), rectPath.getBounds().getHeight(),
                    rectPath.getStartAngle(), rectPath.getSweepAngle());

            FillStyle region2 = new FillStyle(bgPath);
            try {
                region2.intersect(path2);
                if (!renderer.getGraphics().isEmpty(region2)) {
                    return false;
                }
            }
            finally {
                if (region2 != null) {
                    region2.dispose();
                }
            }
        }

        return true;
    }

    static DrawingColor toGrayscale(DrawingColor color) {
        // Applies the well-known 0.299/0.587/0.114 luminance weights to the unsigned channels.
        // Example: pure red 255 gives 76.245, which truncates to 76. The byte cast wraps values
        // above 127, and the later & 0xFF restores 0-255.
        byte gray = (byte)(0.299f * (color.getR() & 0xFF) + 0.587f * (color.getG() & 0xFF) + 0.114f * (color.getB() & 0xFF));
        return DrawingColor.fromArgb(color.getA() & 0xFF, gray & 0xFF, gray & 0xFF, gray & 0xFF); // Preserve original alpha channel
    }
}
