/*
 * Turns a shape's gradient fill settings into drawable brushes. buildFill dispatches on the
 * gradient's preset type, either to a linear GradientBrush from buildGradient or to a FillPath
 * from buildFillWithFlag, buildPathFill or buildShapeFill. The three path builders follow one
 * pipeline: widen the fill bounds with geometry bounds when needed, build a linear brush through
 * buildGradient, pick a center point and an arc mask for the preset, then attach color stops read
 * from the gradient's stop list. buildGradient runs its steps in a fixed order (explicit angle,
 * preset angle or rotation, blend offsets, stops), and a later step may overwrite an angle set by
 * an earlier one. The class keeps no state between calls, and each call creates new brush and path
 * objects.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.drawing.ColorParser;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.AngleConverter;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.ArcSegment;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.ArgbColor;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.ColorStop;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.FillPath;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.GradientBrush;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.emf.context.PatternKey;
import com.belvovio.metadata.internal.emf.context.PathEvent;
import com.belvovio.metadata.internal.core.diagram.visio.emf.context.Paths;

import java.util.ArrayList;

/**
 * All members are static and the class declares no fields, so callers use it without an instance
 * and calls do not affect one another.
 */
class GradientFillBuilder
{
    /**
     * Every branch passes useShapeType as false, so each builder reads its preset type from the
     * gradient again rather than from the preset shape. Type 0 and any value outside 1–13 get a
     * plain linear brush. Type 13 goes to buildPathFill, 1–7 to buildFillWithFlag and 8–12 to
     * buildShapeFill. The result is either the GradientBrush itself or a FillPath that wraps one.
     */
    public static PatternKey buildFill(FillInfo fillInfo, ShapeFormatting shape) throws Exception {
        switch (fillInfo.getGradient().getPresetType().getValue()) {
            case 0:
                return buildGradient(fillInfo, shape, false);
            case 13:
                return buildPathFill(fillInfo, shape, false);
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return buildFillWithFlag(fillInfo, shape, false);
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return buildShapeFill(fillInfo, shape, false);
            default:
                return buildGradient(fillInfo, shape, false);
        }
    }

    /**
     * Returns the box that covers every drawn line of one geometry. Only line segments grow the
     * box; move segments only shift the current point. Relative segments are scaled by the fill
     * size, and absolute ones are used as they are.
     */
    private static Matrix computePathBounds(final Geom geom, final ShapeFormatting shape) throws Exception {
        // The current point starts at the origin, so a line segment that comes before any move
        // spans from (0, 0) to its end point.
        double startX = 0.0;
        double startY = 0.0;
        Matrix boundsMatrix = new Matrix();
        // The fill size turns relative coordinates into absolute ones: with width 4 and height 2,
        // a relative point (0.5, 1) becomes (2, 2).
        final float width = shape.getFillFormat().getSize().getWidth();
        final float height = shape.getFillFormat().getSize().getHeight();
        // Segments are visited in order, because each line's box runs from the point left by the
        // segment before it.
        for (int i = 0; i < geom.getPaths().getCount(); ++i) {
            final PathSegment segment = geom.getPaths().getAt(i);
            if (segment instanceof LineTo) {
                final LineTo current = (LineTo)segment;
                // The box runs from the current point to the line's end point, using min and max
                // so that lines drawn in any direction give a box of non-negative size. Example:
                // current point (1, 1) and LineTo (3, 2) give the edges 1, 1, 3, 2.
                final Matrix rect = Matrix.fromEdges((float)Math.min(startX, current.getX().getValue()), (float)Math.min(startY, current.getY().getValue()), (float)Math.max(startX, current.getX().getValue()), (float)Math.max(startY, current.getY().getValue()));
                // The first line's box replaces the empty starting Matrix instead of being unioned
                // with it, so the starting origin is not pulled into the result.
                boundsMatrix = (boundsMatrix.isEmpty() ? rect : Matrix.union(boundsMatrix, rect));
                startX = current.getX().getValue();
                startY = current.getY().getValue();
            }
            else if (segment instanceof MoveTo) {
                // A move only sets the current point, so the gap it jumps over adds nothing to the
                // bounds.
                final MoveTo current2 = (MoveTo)segment;
                startX = current2.getX().getValue();
                startY = current2.getY().getValue();
            }
            else if (segment instanceof RelLineTo) {
                final RelLineTo current3 = (RelLineTo)segment;
                // Both end points are on the scaled scale here: the current point was stored
                // already multiplied, and the new point is multiplied by width and height before
                // min and max are taken.
                final Matrix rect = Matrix.fromEdges((float)Math.min(startX, current3.getX().getValue() * width), (float)Math.min(startY, current3.getY().getValue() * height), (float)Math.max(startX, current3.getX().getValue() * width), (float)Math.max(startY, current3.getY().getValue() * height));
                boundsMatrix = (boundsMatrix.isEmpty() ? rect : Matrix.union(boundsMatrix, rect));
                startX = current3.getX().getValue() * width;
                startY = current3.getY().getValue() * height;
            }
            else {
                // Segments of any other kind neither grow the box nor move the current point, so
                // the next line starts from the last point set by a line or move.
                if (!(segment instanceof RelMoveTo)) {
                    continue;
                }
                final RelMoveTo current4 = (RelMoveTo)segment;
                startX = current4.getX().getValue() * width;
                startY = current4.getY().getValue() * height;
            }
        }
        // When the geometry holds no line segments, the Matrix created at the start comes back
        // unchanged.
        return boundsMatrix;
    }

    /**
     * Passes width × (√2 − 1) and height × (√2 − 1) to Matrix.inflate. Example: a 20 × 40 rect
     * gets about 8.28 and 16.57.
     */
    private static Matrix inflateCornerBounds(final Matrix bounds) {
        // An empty rect is returned as the same object without inflation, so zero-size bounds stay
        // empty.
        if (bounds.isEmpty()) {
            return bounds;
        }
        return Matrix.inflate(bounds, (float)(bounds.getWidth() * (Math.sqrt(2.0) - 1.0)), (float)(bounds.getHeight() * (Math.sqrt(2.0) - 1.0)));
    }

    /**
     * Builds a path gradient fill for the corner, side and center preset types.
     * When useShapeType is set, the preset shape is used instead of the gradient's preset type.
     */
    public static PatternKey buildFillWithFlag(FillInfo fillInfo, ShapeFormatting shape, boolean useShapeType) throws Exception {
        // Resolve the preset type from the preset shape or from the gradient
        int presetType = useShapeType ? fillInfo.getPresetShape() : fillInfo.getGradient().getPresetType().getValue();

        // Compute bounds: start with fill info bounds, then union with geometry bounds
        // if the fill bounds have no area or isEllipseShape(shape) holds
        Matrix bounds = fillInfo.getBounds();
        // The fill bounds are widened from the shape's geometry when they have no area, or when
        // isEllipseShape finds fill type 2 on the shape or its parent. Otherwise the bounds from
        // fillInfo are used as given.
        if (bounds.getHeight() == 0.0f || bounds.getWidth() == 0.0f || isEllipseShape(shape)) {
            GeomCollection geoms = shape.getGeometries();
            for (int g = 0; g < geoms.getCount(); g++) {
                // Each geometry's line bounds are unioned in turn, so the result covers the fill
                // rect and every geometry of the shape.
                bounds = Matrix.union(bounds, computePathBounds(geoms.getAt(g), shape));
            }
        }

        // Build the gradient brush and the start and end colors
        GradientBrush gradient = buildGradient(fillInfo, shape, useShapeType);
        // These come from the same helpers that buildGradient uses, so the path's default stops
        // match the brush's start and end colors, including the default color chosen when a tint
        // is exactly 1.0.
        ArgbColor startColor = startColor(fillInfo);
        ArgbColor endColor = endColor(fillInfo);

        // Center point (PathPoint) and mask path for the gradient pattern
        PathPoint centerPoint;
        // Each switch case below adds exactly one arc to this event list, and the list becomes the
        // FillPath's mask.
        final PathEvent pathEvent = new PathEvent();

        // Corner presets 1, 2, 6 and 7 (and their partners 39, 38, 37 and 36) put the center on a
        // corner of the bounds and mask with a rect of 2w × 2h centered on that corner, grown by
        // inflateCornerBounds. Center coordinates are multiplied by 72, while mask rects stay in
        // the units of bounds.
        switch (presetType) {
            case 1:
            case 39: {
                // Example: bounds at (0, 0) with size 10 × 20 give the center (720, 0) and the
                // mask rect (0, −20, 20, 40) before inflation.
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f, bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 2:
            case 38: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f, bounds.getLocation().getY() * 72.0f);
                // Shifting left by w and up by h centers the 2w × 2h rect on the corner (left,
                // top), which is where this case's center point lies.
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(), bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 3:
            case 40: {
                // The center is the middle of the bounds, and the mask is the bounds themselves,
                // grown by inflateCornerBounds.
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
            case 4: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f, bounds.getLocation().getY() * 72.0f);
                // Side cases 4 and 5 double only the height. Each rectangle is centered on the
                // edge that holds its center point.
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop() - bounds.getHeight(), bounds.getWidth(), bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 5: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                // Starting at the bounds' top with twice the height puts the rect's vertical
                // middle on the bottom edge (top + h), where this case's center point lies.
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 6:
            case 37: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                // A 2w × 2h rect starting at (left, top) has its middle at (left + w, top + h),
                // which is the corner used for the center point.
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 7:
            case 36: {
                // The rect starts one width to the left, so its middle is (left, top + h), which
                // is the corner used for the center point.
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f, (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(), bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 8:
            case 34: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f, bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                // Presets 8–12 and their partners use the same corner rects as the inflated cases,
                // but pass them to addArc with a start of 0 and without inflation.
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 9:
            case 33: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f, bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(), bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 10:
            case 35: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                // The center case masks with the bounds directly and adds no inflation, unlike
                // case 3 and 40.
                pathEvent.addArc(bounds, 0.0f);
                break;
            }
            case 11:
            case 32: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 12:
            case 31: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f, (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(), bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            default: {
                // Any other preset, including the values 13–30, gets the same centered, inflated
                // mask as case 3.
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f, (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
        }

        // Combine the path events into a Paths object and build FillPath
        final Paths paths = new Paths();
        paths.setEvents(pathEvent);
        // The path and center are fixed when the FillPath is built. The brush and bounds are set
        // afterwards, and the bounds are the widened ones computed above.
        final FillPath fillPath = new FillPath(paths, centerPoint);
        fillPath.setBrush(gradient);
        fillPath.setBounds(bounds);

        // Apply scale factor for the corner, side and center preset types
        double scale = 1.0;
        // All of types 1–7 and every type from 36 up compress the stops by 1/√2 ≈ 0.7071; types
        // 8–35 keep a scale of 1.
        if ((presetType >= 36) || presetType == 3 || presetType == 6 || presetType == 7
                || presetType == 1 || presetType == 2 || presetType == 4 || presetType == 5) {
            scale = 1.0 / Math.sqrt(2.0);
        }

        // Handle custom gradient stops from the gradient info
        if (useShapeType || fillInfo.getGradient() == null) {
            // No gradient info or shape-based: use start/end color with scaled stops
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            // Shape-based or gradient-less fills get start color at 0 and end color at 1. When
            // scale is below 1, an extra end-color stop at 0.7071 keeps the outer band a solid end
            // color: the stops become 0, 0.7071 and 1.
            stops.add(new ColorStop(startColor, 0.0f));
            if (scale < 1.0) {
                stops.add(new ColorStop(endColor, (float) scale));
            }
            stops.add(new ColorStop(endColor, 1.0f));
            // The list is copied into a new array of the same size that the FillPath owns.
            fillPath.setStops(new ColorStop[stops.size()]);
            for (int s = 0; s < stops.size(); ++s) {
                fillPath.getStops()[s] = stops.get(s);
            }
        } else {
            // Gradient info available: build custom stops with scale applied
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            // With fewer than two gradient stops, no stops are assigned to the path in this
            // branch, and the check below then decides what the brush gets.
            if (fillInfo.getGradient().getStops().getCount() > 1) {
                // stopColor keeps its value across iterations, so a stop whose value is neither a
                // color string nor numeric reuses the color of the stop before it; the first such
                // stop gets this starting color.
                ArgbColor stopColor = new ArgbColor(0, 0, 0);
                for (GradientStop stop : (Iterable<GradientStop>) fillInfo.getGradient().getStops()) {
                    // Stops missing a value or a position, or marked unspecified, are skipped
                    // entirely and add no entry.
                    if (stop.getStopValue().isNull() || stop.getStopValue().isUnspecified()
                            || stop.getStopColor().isNull() || stop.getStopColor().isUnspecified()) {
                        continue;
                    }
                    if (stop.getStopValue().getValue().indexOf("#") != -1) {
                        // A value containing "#" is parsed as a color string. Alpha becomes 255 −
                        // (int)(stopAlpha × 255), so a stop alpha of 0 gives 255 and 0.25 gives
                        // 192, since 63.75 truncates to 63.
                        stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse(stop.getStopValue().getValue())));
                    } else if (NumberFormatter.isNumeric(stop.getStopValue().getValue())) {
                        // A numeric value is resolved as a theme color against the color scheme of
                        // the shape's theme, with the same alpha formula.
                        stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ThemeColors.resolve(stop.getStopValue().getValue(), shape.getShape().getTheme().getColorScheme())));
                    }
                    // getStopColor supplies the position, multiplied by the scale. Example: a stop
                    // at 0.5 with scale 0.7071 lands at about 0.354.
                    stops.add(new ColorStop(stopColor, (float)(stop.getStopColor().getValue() * scale)));
                }
                // After compression the last stop ends below 1, so the last color read is repeated
                // at 1.0 to fill the outer band.
                if (scale < 1.0) {
                    stops.add(new ColorStop(stopColor, 1.0f));
                }
                fillPath.setStops(new ColorStop[stops.size()]);
                for (int s = 0; s < stops.size(); ++s) {
                    fillPath.getStops()[s] = stops.get(s);
                }
            }
        }

        // Propagate stops from FillPath stops to the gradient brush if brush has no stops
        if (gradient.getStops() == null || gradient.getStops().length == 0) {
            // The brush takes the path's stop array only when it has no stops of its own, which
            // happens when applyStops left an empty array. The brush may then get null when the
            // path's stops were never assigned above.
            gradient.setStops(fillPath.getStops());
        }

        return fillPath;
    }

    /**
     * Reads the fill type of the shape, and falls back to the parent shape's fill type only when
     * the shape's own property is null. The result is true only for value 2.
     */
    private static boolean isEllipseShape(final ShapeFormatting shape) {
        final Shape ashape = shape.getShape();
        final Shape parentShape = ashape.getParentShape();
        final LongProp shapeTypeProp = ashape.getFillProps().getFillType();
        if (shapeTypeProp.isNull() && parentShape != null) {
            return parentShape.getFillProps().getFillType().getValue() == 2;
        }
        return shapeTypeProp.getValue() == 2;
    }

    /**
     * Builds a linear brush over the fill bounds. Preset shapes 25–30 take the fixed-table path
     * only when useShapeType is set; otherwise the brush goes through angle, offset and stop steps
     * whose order matters, because applyAngle and applyStops can overwrite the angle set first.
     */
    public static GradientBrush buildGradient(final FillInfo fillInfo, final ShapeFormatting shape, boolean useShapeType) {
        // The range check is inclusive of 25 and exclusive of 31, so exactly presets 25 to 30 take
        // this path.
        if (fillInfo.getPresetShape() >= 25 && fillInfo.getPresetShape() < 31 && useShapeType) {
            return buildPresetGradient(fillInfo, shape);
        }
        ArgbColor startColor = startColor(fillInfo);
        ArgbColor endColor = endColor(fillInfo);
        // The brush's path is the plain rectangle of the fill bounds, and the bounds are also
        // passed as its fill rect.
        final Paths fillRectPath = Paths.ofBounds(fillInfo.getBounds());
        final GradientBrush gradient = new GradientBrush(fillRectPath, fillInfo.getBounds(), startColor, endColor);
        // An explicit gradient angle is converted by AngleConverter.toDegrees and then mirrored by
        // reverseAngle. Example: 30 becomes 150.
        if (fillInfo.getGradient() != null && fillInfo.getGradient().getAngle() != null && !fillInfo.getGradient().getAngle().isNull()) {
            gradient.setAngle(reverseAngle(AngleConverter.toDegrees(fillInfo.getGradient().getAngle().getValue())));
        }
        // applyAngle runs after the explicit angle, so for presets 25–30, 35 and 40 it replaces
        // that angle unless its flip check returns early.
        applyAngle(gradient, fillInfo);
        applyPresetOffsets(gradient, fillInfo.getPresetShape());
        // applyStops runs last because one of its branches tests the brush's current angle against
        // 90 before replacing it.
        applyStops(gradient, fillInfo, shape, startColor, endColor);
        return gradient;
    }

    /**
     * Fixed angle and stop tables for presets 25–30. It skips applyAngle, applyPresetOffsets and
     * applyStops, so no blend factors are set and the gradient's own stop list is ignored.
     */
    private static GradientBrush buildPresetGradient(final FillInfo fillInfo, final ShapeFormatting shape) {
        ArgbColor startColor = startColor(fillInfo);
        ArgbColor endColor = endColor(fillInfo);

        // This constructor gets only the bounds and colors, with no separate rectangle path as in
        // buildGradient.
        final GradientBrush gradient = new GradientBrush(fillInfo.getBounds(), startColor, endColor);
        final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
        switch (fillInfo.getPresetShape()) {
            case 25: {
                // reverseAngle(0) is 180, so presets 25–27 run at 180 degrees.
                gradient.setAngle(reverseAngle(0.0));
                stops.add(new ColorStop(startColor, 0.0f));
                stops.add(new ColorStop(endColor, 1.0f));
                break;
            }
            case 26: {
                gradient.setAngle(reverseAngle(0.0));
                stops.add(new ColorStop(endColor, 0.0f));
                // The start color sits at the middle with the end color at both ends, so the blend
                // is mirrored around 0.5.
                stops.add(new ColorStop(startColor, 0.5f));
                stops.add(new ColorStop(endColor, 1.0f));
                break;
            }
            case 27: {
                gradient.setAngle(reverseAngle(0.0));
                stops.add(new ColorStop(endColor, 0.0f));
                stops.add(new ColorStop(startColor, 1.0f));
                break;
            }
            case 28: {
                // reverseAngle(90) is 90, so presets 28–30 run at 90 degrees.
                gradient.setAngle(reverseAngle(90.0));
                stops.add(new ColorStop(startColor, 0.0f));
                stops.add(new ColorStop(endColor, 1.0f));
                break;
            }
            case 29: {
                gradient.setAngle(reverseAngle(90.0));
                stops.add(new ColorStop(endColor, 0.0f));
                stops.add(new ColorStop(startColor, 0.5f));
                stops.add(new ColorStop(endColor, 1.0f));
                break;
            }
            case 30: {
                gradient.setAngle(reverseAngle(90.0));
                stops.add(new ColorStop(endColor, 0.0f));
                stops.add(new ColorStop(startColor, 1.0f));
                break;
            }
        }
        // A new array the size of the list is assigned first and then filled in place through
        // getStops.
        gradient.setStops(new ColorStop[stops.size()]);
        for (int i = 0; i < stops.size(); ++i) {
            gradient.getStops()[i] = stops.get(i);
        }
        return gradient;
    }

    /**
     * Only a start tint of exactly 1.0 selects Color2.getDefault(); any other tint, including
     * values close to 1.0, uses the fill's start color unchanged.
     */
    private static ArgbColor startColor(final FillInfo fillInfo) {
        return (fillInfo.getStartTint() == 1.0) ? ArgbColor.fromColor(Color2.getDefault()) : ArgbColor.fromColor(fillInfo.getStartColor());
    }

    private static ArgbColor endColor(final FillInfo fillInfo) {
        // Mirrors startColor: only an end tint of exactly 1.0 selects the default color.
        return (fillInfo.getEndTint() == 1.0) ? ArgbColor.fromColor(Color2.getDefault()) : ArgbColor.fromColor(fillInfo.getEndColor());
    }

    /**
     * Maps an angle to (540 − angle) mod 360. Examples: 0 becomes 180, 90 stays 90, 250 becomes
     * 290. Java's % keeps the sign, so inputs above 540 give negative results, for example 600
     * becomes −60.
     */
    public static double reverseAngle(final double angle) {
        return (540.0 - angle) % 360.0;
    }

    // Builds a path gradient fill; preset type 13 fills the whole bounds.
    public static PatternKey buildPathFill(FillInfo fillInfo, ShapeFormatting shape, boolean useShapeType) throws Exception {
        // The same preset switch and bounds widening as buildFillWithFlag, but no 1/√2 stop
        // compression is applied and the brush's stops are never replaced from the path.
        int presetType = useShapeType ? fillInfo.getPresetShape() : fillInfo.getGradient().getPresetType().getValue();
        Matrix bounds = fillInfo.getBounds();
        // Bounds are widened exactly as in buildFillWithFlag: when the fill rect has no area, or
        // the fill type is 2, every geometry's line bounds are unioned in.
        if (bounds.getHeight() == 0.0f || bounds.getWidth() == 0.0f || isEllipseShape(shape)) {
            GeomCollection geoms = shape.getGeometries();
            for (int g = 0; g < geoms.getCount(); g++) {
                bounds = Matrix.union(bounds, computePathBounds(geoms.getAt(g), shape));
            }
        }
        GradientBrush gradient = buildGradient(fillInfo, shape, useShapeType);
        ArgbColor startColor = startColor(fillInfo);
        ArgbColor endColor = endColor(fillInfo);

        PathPoint centerPoint;
        final PathEvent pathEvent = new PathEvent();
        // This switch has no cases for 4 and 5, so those types fall into the default centered
        // mask.
        switch (presetType) {
            case 1:
            case 39: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 2:
            case 38: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 3:
            case 40: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
            case 6:
            case 37: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(),
                        bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 7:
            case 36: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 8:
            case 34: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 9:
            case 33: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 10:
            case 35: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                pathEvent.addArc(bounds, 0.0f);
                break;
            }
            case 11:
            case 32: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(),
                        bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 12:
            case 31: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            // Type 13 centers on the bounds and masks with the bounds through addArc, without
            // inflation, like cases 10 and 35.
            case 13: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                pathEvent.addArc(bounds, 0.0f);
                break;
            }
            default: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
        }

        // Combine the path events into a Paths object and build FillPath
        final Paths paths = new Paths();
        paths.setEvents(pathEvent);
        final FillPath fillPath = new FillPath(paths, centerPoint);
        fillPath.setBrush(gradient);
        fillPath.setBounds(bounds);

        // Handle custom gradient stops
        if (useShapeType || fillInfo.getGradient() == null) {
            // Shape-based or gradient-less fills get just the start color at 0 and the end color
            // at 1, with no compression stop.
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            stops.add(new ColorStop(startColor, 0.0f));
            stops.add(new ColorStop(endColor, 1.0f));
            fillPath.setStops(new ColorStop[stops.size()]);
            for (int s = 0; s < stops.size(); ++s) {
                fillPath.getStops()[s] = stops.get(s);
            }
        } else if (fillInfo.getGradient().getStops().getCount() > 1) {
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            ArgbColor stopColor = new ArgbColor(0, 0, 0);
            for (GradientStop stop : (Iterable<GradientStop>) fillInfo.getGradient().getStops()) {
                // Unlike buildFillWithFlag, an unspecified position is not skipped here; only a
                // null position or a null or unspecified value causes a skip.
                if (stop.getStopValue().isNull() || stop.getStopValue().isUnspecified() || stop.getStopColor().isNull()) {
                    continue;
                }
                if (stop.getStopValue().getValue().indexOf("#") != -1) {
                    stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse(stop.getStopValue().getValue())));
                } else if (NumberFormatter.isNumeric(stop.getStopValue().getValue())) {
                    stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ThemeColors.resolve(stop.getStopValue().getValue(), shape.getShape().getTheme().getColorScheme())));
                }
                // Positions are taken as they are, with no scaling, so a stop at 0.5 stays at 0.5.
                stops.add(new ColorStop(stopColor, (float)stop.getStopColor().getValue()));
            }
            fillPath.setStops(new ColorStop[stops.size()]);
            for (int s = 0; s < stops.size(); ++s) {
                fillPath.getStops()[s] = stops.get(s);
            }
        }
        // The brush keeps whatever stops applyStops gave it in buildGradient; nothing here copies
        // the path's stops into it.
        return fillPath;
    }

    // Builds a path gradient fill for the shape-fit preset types.
    public static PatternKey buildShapeFill(FillInfo fillInfo, ShapeFormatting shape, boolean useShapeType) throws Exception {
        // The same steps as buildPathFill, except that the switch has no case 13, so type 13 falls
        // into the default inflated mask here.
        int presetType = useShapeType ? fillInfo.getPresetShape() : fillInfo.getGradient().getPresetType().getValue();
        Matrix bounds = fillInfo.getBounds();
        // The fill rect is widened with every geometry's line bounds when it has no area, or when
        // the fill type is 2.
        if (bounds.getHeight() == 0.0f || bounds.getWidth() == 0.0f || isEllipseShape(shape)) {
            GeomCollection geoms = shape.getGeometries();
            for (int g = 0; g < geoms.getCount(); g++) {
                bounds = Matrix.union(bounds, computePathBounds(geoms.getAt(g), shape));
            }
        }
        GradientBrush gradient = buildGradient(fillInfo, shape, useShapeType);
        ArgbColor startColor = startColor(fillInfo);
        ArgbColor endColor = endColor(fillInfo);

        PathPoint centerPoint;
        final PathEvent pathEvent = new PathEvent();
        // Presets 4, 5 and 13 have no case here and use the default centered, inflated mask.
        switch (presetType) {
            case 1:
            case 39: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 2:
            case 38: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 3:
            case 40: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
            case 6:
            case 37: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(),
                        bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 7:
            case 36: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.add(new ArcSegment(inflateCornerBounds(ellipseBoundsPx)));
                break;
            }
            case 8:
            case 34: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 9:
            case 33: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        bounds.getLocation().getY() * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop() - bounds.getHeight(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 10:
            case 35: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                pathEvent.addArc(bounds, 0.0f);
                break;
            }
            case 11:
            case 32: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth()) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft(), bounds.getTop(),
                        bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            case 12:
            case 31: {
                centerPoint = new PathPoint(bounds.getLocation().getX() * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight()) * 72.0f);
                final Matrix ellipseBoundsPx = new Matrix(bounds.getLeft() - bounds.getWidth(),
                        bounds.getTop(), bounds.getWidth() * 2.0f, bounds.getHeight() * 2.0f);
                pathEvent.addArc(ellipseBoundsPx, 0.0f);
                break;
            }
            // The default centers on the bounds and masks with the bounds grown by
            // inflateCornerBounds.
            default: {
                centerPoint = new PathPoint((bounds.getLocation().getX() + bounds.getWidth() / 2.0f) * 72.0f,
                        (bounds.getLocation().getY() + bounds.getHeight() / 2.0f) * 72.0f);
                final Matrix ellipseBoundsPx = inflateCornerBounds(bounds);
                pathEvent.add(new ArcSegment(ellipseBoundsPx));
                break;
            }
        }

        // Combine the path events into a Paths object and build FillPath
        final Paths paths = new Paths();
        paths.setEvents(pathEvent);
        final FillPath fillPath = new FillPath(paths, centerPoint);
        fillPath.setBrush(gradient);
        fillPath.setBounds(bounds);

        // Handle custom gradient stops
        if (useShapeType || fillInfo.getGradient() == null) {
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            stops.add(new ColorStop(startColor, 0.0f));
            stops.add(new ColorStop(endColor, 1.0f));
            fillPath.setStops(new ColorStop[stops.size()]);
            for (int s = 0; s < stops.size(); ++s) {
                fillPath.getStops()[s] = stops.get(s);
            }
        } else if (fillInfo.getGradient().getStops().getCount() > 1) {
            final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
            ArgbColor stopColor = new ArgbColor(0, 0, 0);
            for (GradientStop stop : (Iterable<GradientStop>) fillInfo.getGradient().getStops()) {
                if (stop.getStopValue().isNull() || stop.getStopValue().isUnspecified() || stop.getStopColor().isNull()) {
                    continue;
                }
                if (stop.getStopValue().getValue().indexOf("#") != -1) {
                    stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse(stop.getStopValue().getValue())));
                } else if (NumberFormatter.isNumeric(stop.getStopValue().getValue())) {
                    stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ThemeColors.resolve(stop.getStopValue().getValue(), shape.getShape().getTheme().getColorScheme())));
                }
                // Positions are taken as they are, with no compression, the same as in
                // buildPathFill.
                stops.add(new ColorStop(stopColor, (float)stop.getStopColor().getValue()));
            }
            fillPath.setStops(new ColorStop[stops.size()]);
            for (int s = 0; s < stops.size(); ++s) {
                fillPath.getStops()[s] = stops.get(s);
            }
        }
        return fillPath;
    }

    /**
     * Fills the brush's stop array from the gradient stop list, or from the start and end colors
     * when the list has fewer than two stops or the gradient is absent. One branch rewrites the
     * angle as well, so it must run after applyAngle.
     */
    private static void applyStops(final GradientBrush gradient, final FillInfo fillInfo, final ShapeFormatting shape, final ArgbColor startColor, final ArgbColor endColor) {
        // Set once a stop at exactly position 1.0 is added; every stop after it is then dropped.
        boolean foundGradLast = false;
        final ArrayList<ColorStop> stops = new ArrayList<ColorStop>();
        if (fillInfo.getGradient() != null) {
            if (fillInfo.getGradient().getStops().getCount() > 1) {
                ArgbColor stopColor = new ArgbColor(0, 0, 0);
                for (final GradientStop stop : (Iterable<GradientStop>) fillInfo.getGradient().getStops()) {
                    // Stops with a null value or position are skipped, as are stops whose position
                    // equals −Double.MAX_VALUE.
                    if (stop.getStopValue().isNull() || stop.getStopColor().isNull() || stop.getStopColor().getValue() == -1.7976931348623157E308) {
                        continue;
                    }
                    if (stop.getStopValue().getValue().indexOf("#") != -1) {
                        final Color2 parsed = ColorParser.parse(stop.getStopValue().getValue());
                        stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(parsed));
                    }
                    else if (NumberFormatter.isNumeric(stop.getStopValue().getValue())) {
                        // A numeric value is resolved as a theme color against the shape theme's
                        // color scheme. Values that are neither a "#" string nor numeric reuse the
                        // previous stopColor.
                        stopColor = new ArgbColor(255 - (int)(stop.getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ThemeColors.resolve(stop.getStopValue().getValue(), shape.getShape().getTheme().getColorScheme())));
                    }
                    // The entry uses the current stopColor and the stop's getStopColor value as
                    // its position.
                    final ColorStop entry = new ColorStop(stopColor, (float)stop.getStopColor().getValue());
                    // When the first kept stop begins after 0, the same color is pinned at 0 so
                    // the blend starts at the brush's edge. Example: a first stop at 0.3 gives (c,
                    // 0) and (c, 0.3).
                    if (stops.size() == 0 && stop.getStopColor().getValue() > 0.0) {
                        stops.add(new ColorStop(stopColor, 0.0f));
                    }
                    // Stops after a stop at 1.0 are dropped, but their colors were already read
                    // into stopColor.
                    if (foundGradLast) {
                        continue;
                    }
                    stops.add(entry);
                    // Only an exact position of 1.0 ends collection; a position of 0.9999 does
                    // not.
                    if (stop.getStopColor().getValue() != 1.0) {
                        continue;
                    }
                    foundGradLast = true;
                }
                // When the last kept position is below 1, the last color read is repeated at 1.0.
                // After a stop at 1.0 no stop is appended, because the last position is already 1.
                if (stops.size() > 0 && stops.get(stops.size() - 1).getPosition() < 1.0f) {
                    stops.add(new ColorStop(stopColor, 1.0f));
                }
                // When the shape or its parent has shape type 102, the fill's flip type is 2 and
                // the current angle is within 1e-5 of 90, the angle becomes reverseAngle(250),
                // which is 290. This depends on the angle already set by buildGradient and
                // applyAngle.
                if (((shape.getShape().getShapeInfo() != null && shape.getShape().getShapeInfo().getShapeType().getValue() == 102) || (shape.getShape().getParentShape() != null && shape.getShape().getParentShape().getShapeInfo() != null && shape.getShape().getParentShape().getShapeInfo().getShapeType().getValue() == 102)) && shape.getShape().getFill().getGradient().getFlipType().getValue() == 2 && Math.abs(gradient.getAngle() - 90.0) < 1.0E-5) {
                    gradient.setAngle(reverseAngle(250.0));
                }
            }
            else {
                // The same shape-type and flip check as above, without the angle test, taken when
                // the gradient has at most one stop.
                if (((shape.getShape().getShapeInfo() != null && shape.getShape().getShapeInfo().getShapeType().getValue() == 102) || (shape.getShape().getParentShape() != null && shape.getShape().getParentShape().getShapeInfo() != null && shape.getShape().getParentShape().getShapeInfo().getShapeType().getValue() == 102)) && shape.getShape().getFill().getGradient().getFlipType().getValue() == 2) {
                    // Four fixed stops at 0, 0.48, 0.82 and 1.0 take their colors from literal
                    // color strings and their alphas from the first four gradient stops, using the
                    // same 255 − alpha × 255 formula.
                    gradient.setStops(new ColorStop[4]);
                    // The brush's start and end colors are reset from the raw fill colors, so the
                    // tint check in startColor and endColor does not apply on this path.
                    gradient.setEndColor(ArgbColor.fromColor(fillInfo.getEndColor()));
                    gradient.setStartColor(ArgbColor.fromColor(fillInfo.getStartColor()));
                    gradient.getStops()[0] = new ColorStop(new ArgbColor(255 - (int)(fillInfo.getGradient().getStops().getAt(0).getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse("#3b64ac"))), 0.0f);
                    gradient.getStops()[1] = new ColorStop(new ArgbColor(255 - (int)(fillInfo.getGradient().getStops().getAt(1).getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse("#3b64ac"))), 0.48f);
                    gradient.getStops()[2] = new ColorStop(new ArgbColor(255 - (int)(fillInfo.getGradient().getStops().getAt(2).getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse("#4472c4"))), 0.82f);
                    gradient.getStops()[3] = new ColorStop(new ArgbColor(255 - (int)(fillInfo.getGradient().getStops().getAt(3).getStopAlpha().getValue() * 255.0), ArgbColor.fromColor(ColorParser.parse("#4472c4"))), 1.0f);
                    gradient.setAngle(reverseAngle(250.0));
                    // Returning here keeps the four fixed stops; falling through would overwrite
                    // them with the list built below.
                    return;
                }
                // A single gradient stop yields start color at 0 and end color at 1. With zero
                // stops the list stays empty, and the brush gets an empty array.
                if (fillInfo.getGradient().getStops().getCount() == 1) {
                    stops.add(new ColorStop(startColor, 0.0f));
                    stops.add(new ColorStop(endColor, 1.0f));
                }
            }
        }
        else if (fillInfo.getPresetShape() == 29 || fillInfo.getPresetShape() == 26) {
            // With no gradient, presets 29 and 26 get a mirrored blend: end color at both ends and
            // start color at 0.5.
            stops.add(new ColorStop(endColor, 0.0f));
            stops.add(new ColorStop(startColor, 0.5f));
            stops.add(new ColorStop(endColor, 1.0f));
        }
        else {
            // Every other case without a gradient gets a plain two-stop blend from the start color
            // at 0 to the end color at 1.
            stops.add(new ColorStop(startColor, 0.0f));
            stops.add(new ColorStop(endColor, 1.0f));
        }
        // The brush always gets a new array here, even an empty one, which buildFillWithFlag later
        // detects by its zero length.
        gradient.setStops(new ColorStop[stops.size()]);
        for (int i = 0; i < stops.size(); ++i) {
            gradient.getStops()[i] = stops.get(i);
        }
    }

    /**
     * Sets a fixed angle or a rotation for the preset shape, overriding the angle that
     * buildGradient set from the gradient. Preset shapes outside 25–40 leave the brush unchanged.
     */
    private static void applyAngle(final GradientBrush gradient, final FillInfo fillInfo) {
        final int shapeType = fillInfo.getPresetShape();
        fillInfo.getBounds();
        // A flipped gradient (flip type 2) with a non-zero angle keeps its explicit angle, and no
        // preset rotation is applied.
        if (fillInfo.getGradient() != null && fillInfo.getGradient().getFlipType().getValue() == 2 && fillInfo.getGradient().getAngle().getValue() != 0.0) {
            return;
        }
        // Presets 25–30, 35 and 40 set the angle directly. Presets 31–34 and 36–39 instead rotate
        // the brush transform around the middle of an enlarged fill rect.
        switch (shapeType) {
            case 25: {
                gradient.setAngle(180.0);
                break;
            }
            case 26:
            case 27: {
                gradient.setAngle(0.0);
                break;
            }
            case 28: {
                gradient.setAngle(90.0);
                break;
            }
            case 29:
            case 30: {
                gradient.setAngle(270.0);
                break;
            }
            case 31:
            case 36: {
                // computeRotation must run before the center is read, because it grows the fill
                // rect to a square; the center is then half the diagonal on each axis.
                final float angle = computeRotation(gradient);
                final PathPoint centerPoint = new PathPoint(gradient.getFillRect().getWidth() / 2.0f, gradient.getFillRect().getHeight() / 2.0f);
                // The four rotation pairs turn by −a, a + 180, a and 180 − a, where a is the
                // diagonal angle. With a 3 × 4 rect, a ≈ 53.13, so these give −53.13, 233.13,
                // 53.13 and 126.87 degrees.
                gradient.getTransform().rotate(-angle, centerPoint);
                break;
            }
            case 32:
            case 37: {
                final float angle = computeRotation(gradient);
                final PathPoint centerPoint = new PathPoint(gradient.getFillRect().getWidth() / 2.0f, gradient.getFillRect().getHeight() / 2.0f);
                gradient.getTransform().rotate(angle + 180.0f, centerPoint);
                break;
            }
            case 33:
            case 38: {
                final float angle = computeRotation(gradient);
                final PathPoint centerPoint = new PathPoint(gradient.getFillRect().getWidth() / 2.0f, gradient.getFillRect().getHeight() / 2.0f);
                gradient.getTransform().rotate(angle, centerPoint);
                break;
            }
            case 34:
            case 39: {
                final float angle = computeRotation(gradient);
                final PathPoint centerPoint = new PathPoint(gradient.getFillRect().getWidth() / 2.0f, gradient.getFillRect().getHeight() / 2.0f);
                gradient.getTransform().rotate(180.0f - angle, centerPoint);
                break;
            }
            case 35:
            case 40: {
                // Presets 35 and 40 use a fixed 90-degree angle and need no rotation.
                gradient.setAngle(90.0);
                break;
            }
        }
    }

    // Grows the fill rect to a square of its diagonal, recenters it and returns the diagonal's angle in degrees.
    private static float computeRotation(final GradientBrush gradient) {
        // The diagonal is the square root of w² + h², and the angle is the arccosine of w over the
        // diagonal. Example: a 3 × 4 rect gives a diagonal of 5 and acos(0.6) ≈ 53.13 degrees.
        final float maxR = (float)Math.sqrt(gradient.getFillRect().getWidth() * gradient.getFillRect().getWidth() + gradient.getFillRect().getHeight() * gradient.getFillRect().getHeight());
        final float angle = (float)AngleConverter.toDegrees((float)Math.acos(gradient.getFillRect().getWidth() / maxR));
        // The offsets are taken before applyFillRect, because that call replaces the width and
        // height; computed afterwards, both would be 0. Example: 3 × 4 gives dx = 1 and dy = 0.5.
        final float dx = (maxR - gradient.getFillRect().getWidth()) / 2.0f;
        final float dy = (maxR - gradient.getFillRect().getHeight()) / 2.0f;
        // The rect keeps its location but becomes a square whose side is the diagonal, so a
        // rotated blend still covers the original rect.
        applyFillRect(gradient);
        // Translating by half the growth moves the square back so that it is centered on the
        // original rect.
        gradient.getTransform().translate(-dx, -dy);
        return angle;
    }

    /**
     * Assigns paired blend factor and position arrays for the preset shape; each factor goes with
     * the position at the same index, and both arrays in a pair have equal length (9 or 11).
     */
    private static void applyPresetOffsets(final GradientBrush gradient, final int presetShape) {
        switch (presetShape) {
            case 26:
            case 29: {
                // Factors fall from 1 to 0 at position 0.5 and rise back to 1, mirroring the blend
                // around the middle.
                gradient.setBlendFactors(new float[] { 1.0f, 0.6f, 0.4f, 0.2f, 0.0f, 0.2f, 0.4f, 0.6f, 1.0f });
                gradient.setPositions(new float[] { 0.0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 1.0f });
                break;
            }
            case 31:
            case 32:
            case 33:
            case 34: {
                // Factors rise steadily from 0 to 1 across eleven evenly spaced positions.
                gradient.setBlendFactors(new float[] { 0.0f, 0.1f, 0.23f, 0.35f, 0.46f, 0.57f, 0.68f, 0.79f, 0.85f, 0.95f, 1.0f });
                gradient.setPositions(new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f });
                break;
            }
            case 35:
            case 40: {
                // Factors dip to 0.08 at the middle and return to 1 at both ends.
                gradient.setBlendFactors(new float[] { 1.0f, 0.85f, 0.65f, 0.45f, 0.2f, 0.08f, 0.2f, 0.45f, 0.65f, 0.85f, 1.0f });
                gradient.setPositions(new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f });
                break;
            }
            case 36:
            case 37:
            case 38:
            case 39: {
                // Factors reach 1.0 at position 0.7 and stay there through 1.0.
                gradient.setBlendFactors(new float[] { 0.0f, 0.15f, 0.3f, 0.45f, 0.55f, 0.7f, 0.85f, 1.0f, 1.0f, 1.0f, 1.0f });
                gradient.setPositions(new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f });
                break;
            }
            default: {
                // Any other preset clears both arrays, so the brush carries no blend settings.
                gradient.setBlendFactors(null);
                gradient.setPositions((float[])null);
                break;
            }
        }
    }

    /**
     * Keeps the fill rect's location and sets both sides to its diagonal. Example: 3 × 4 becomes 5
     * × 5. computeRotation relies on this to make room for rotation.
     */
    private static void applyFillRect(final GradientBrush gradient) {
        gradient.setFillRect(new Matrix(gradient.getFillRect().getLocation(), new Size((float)Math.sqrt(gradient.getFillRect().getWidth() * gradient.getFillRect().getWidth() + gradient.getFillRect().getHeight() * gradient.getFillRect().getHeight()), (float)Math.sqrt(gradient.getFillRect().getWidth() * gradient.getFillRect().getWidth() + gradient.getFillRect().getHeight() * gradient.getFillRect().getHeight()))));
    }
}
