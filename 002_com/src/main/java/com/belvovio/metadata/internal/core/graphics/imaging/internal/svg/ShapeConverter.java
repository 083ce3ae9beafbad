/*
 * Turns SVG shape data into path geometry made of cubic Bezier and line segments. Circles and
 * ellipses are read from their center and radius attributes and handed to BezierMath for curve
 * arrays. Polygons and polylines come from a parsed points list as one line segment. Rectangles
 * come from the element's state and, when rx or ry is present, from four corner pieces made by
 * RoundedRectPaths. Path curve commands go through toSegments, which also appends each command's
 * raw values to its output list so that a following smooth command can reflect them. Lengths are
 * resolved through the shared LengthResolver, and polygon transforms through SvgTransformParser.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.Dictionary;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.ElementState;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.SvgElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.BezierMath;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.FloatList;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.BezierPoints;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

class ShapeConverter {
    /**
     * Lists the attribute names whose position is the case number in the switches of buildCircle
     * and buildEllipse: cx 0, cy 1, r 2, rx 3, ry 4. Those switches assume this order.
     */
    private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("cx", "cy", "r", "rx", "ry");

    /**
     * Converts attribute strings such as cx or rx into float lengths for a given element, for
     * every shape builder here.
     */
    private final LengthResolver lengthResolver;
    /**
     * Used only by buildPolygon, to apply an element's transform attribute once the figure is
     * built.
     */
    private final SvgTransformParser transformParser;

    ShapeConverter(LengthResolver lengthResolver, SvgTransformParser transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
    }

    /**
     * Mirrors point through around, giving 2 * around - point. For point (2, 3) around (5, 5) the
     * result is (8, 7). Smooth curve commands use it to derive an implied control point.
     */
    private static PointF reflectPoint(PointF point, PointF around) {
        PointF result = new PointF();
        result.setX(around.getX() + (around.getX() - point.getX()));
        result.setY(around.getY() + (around.getY() - point.getY()));
        return result;
    }

    /**
     * Turns the curve command in axes[0] into cubic segments that start at the current point (x,
     * y), consulting prev, the command before it, for the smooth variants. Each branch fills
     * numArray with groups of eight floats (start, two controls, end) and appends raw values to
     * axes[0].output, which serves as prev on the next call.
     */
    static CubicSegment[] toSegments(SvgElement node, AxisElement[] axes, AxisElement prev, boolean flag, float x, float y) {
        float[] numArray = new float[8];
        IntList intList = new IntList();
        // Commands whose output ends in a cubic group (start, control, control, end), so a smooth
        // cubic may reflect their second control point.
        intList.addAll(new int[]{9, 10, 11, 12});
        IntList intList2 = new IntList();
        // Commands whose output ends in a quadratic group (start, control, end), so a smooth
        // quadratic may reflect their control point.
        intList2.addAll(new int[]{13, 14, 15, 16});
        // 9/10: cubic curve (10 is relative)
        if (axes[0].command != 9 && axes[0].command != 10) {
            // 11/12: cubic curve with reflected first control point (12 is relative)
            if (axes[0].command != 11 && axes[0].command != 12) {
                // 13/14: quadratic curves (14 is relative)
                if (axes[0].command != 13 && axes[0].command != 14) {
                    // 15/16: quadratic curve with reflected control point (16 is relative)
                    if (axes[0].command == 15 || axes[0].command == 16) {
                        float[] numArray2 = new float[6];
                        // After a quadratic command, the previous control point sits at output
                        // size - 4 and size - 3 and is reflected through (x, y). After any other
                        // command, the control point is the current point itself.
                        if (intList2.contains(prev.command)) {
                            numArray2[0] = x;
                            numArray2[1] = y;
                            PointF pointF2 = new PointF();
                            reflectPoint(new PointF(prev.output.get(prev.output.size() - 4), prev.output.get(prev.output.size() - 3)), new PointF(x, y)).copyTo(pointF2);
                            numArray2[2] = pointF2.getX();
                            numArray2[3] = pointF2.getY();
                        } else {
                            numArray2[0] = x;
                            numArray2[1] = y;
                            numArray2[2] = x;
                            numArray2[3] = y;
                        }

                        // Only the first two coordinates are read, so this branch yields a single
                        // curve. Command 16 offsets them by the current point.
                        if (axes[0].command == 16) {
                            numArray2[4] = x + axes[0].coordinates.get(0);
                            numArray2[5] = y + axes[0].coordinates.get(1);
                        } else {
                            numArray2[4] = axes[0].coordinates.get(0);
                            numArray2[5] = axes[0].coordinates.get(1);
                        }

                        // Converts the start, control, end triple into cubic form. The loop after
                        // the branches reads the result in groups of eight.
                        numArray = BezierMath.quadraticToCubic(numArray2);

                        // Stores the quadratic values, not the cubic ones, so the next smooth
                        // quadratic finds the control point four places from the end.
                        for (float num : numArray2) {
                            axes[0].output.insert(axes[0].output.size(), num);
                        }
                    }
                } else {
                    // expandCurve appends the six quadratic values of each curve to the output
                    // list, so a following smooth quadratic can find the control point at size - 4.
                    numArray = expandCurve(axes[0], x, y);
                }
            } else {
                // After a cubic command, the previous second control point (size - 4, size - 3) is
                // reflected through the previous end point (size - 2, size - 1). For example, a
                // control at (4, 0) and an end at (6, 2) give (8, 4).
                if (intList.contains(prev.command)) {
                    numArray[0] = x;
                    numArray[1] = y;
                    PointF pointF3 = reflectPoint(
                            new PointF(prev.output.get(prev.output.size() - 4),
                                    prev.output.get(prev.output.size() - 3)),
                            new PointF(prev.output.get(prev.output.size() - 2),
                                    prev.output.get(prev.output.size() - 1)));
                    numArray[2] = pointF3.getX();
                    numArray[3] = pointF3.getY();
                } else {
                    numArray[0] = x;
                    numArray[1] = y;
                    numArray[2] = x;
                    numArray[3] = y;
                }

                // Only four coordinates are used, the second control point and the end point.
                // Relative command 12 adds the current point to each.
                if (axes[0].command == 12) {
                    numArray[4] = x + axes[0].coordinates.get(0);
                    numArray[5] = y + axes[0].coordinates.get(1);
                    numArray[6] = x + axes[0].coordinates.get(2);
                    numArray[7] = y + axes[0].coordinates.get(3);
                } else {
                    numArray[4] = axes[0].coordinates.get(0);
                    numArray[5] = axes[0].coordinates.get(1);
                    numArray[6] = axes[0].coordinates.get(2);
                    numArray[7] = axes[0].coordinates.get(3);
                }

                // Appends all eight values, so the last four are the second control and end, which
                // are the positions the reflection above reads.
                for (float num : numArray) {
                    axes[0].output.insert(axes[0].output.size(), num);
                }
            }
        } else {
            // Only the first six coordinates are read, giving one curve. Command 10 offsets every
            // point by the current point (x, y).
            if (axes[0].command == 10) {
                numArray[0] = x;
                numArray[1] = y;
                numArray[2] = x + axes[0].coordinates.get(0);
                numArray[3] = y + axes[0].coordinates.get(1);
                numArray[4] = x + axes[0].coordinates.get(2);
                numArray[5] = y + axes[0].coordinates.get(3);
                numArray[6] = x + axes[0].coordinates.get(4);
                numArray[7] = y + axes[0].coordinates.get(5);
            } else {
                numArray[0] = x;
                numArray[1] = y;
                numArray[2] = axes[0].coordinates.get(0);
                numArray[3] = axes[0].coordinates.get(1);
                numArray[4] = axes[0].coordinates.get(2);
                numArray[5] = axes[0].coordinates.get(3);
                numArray[6] = axes[0].coordinates.get(4);
                numArray[7] = axes[0].coordinates.get(5);
            }

            for (float num : numArray) {
                axes[0].output.insert(axes[0].output.size(), num);
            }
        }

        // Each segment takes eight floats. A 16-value array from two expanded quadratics gives two
        // segments.
        int length = numArray.length / 8;
        ObjectList segments = new ObjectList();
        int i = 0;

        for (int j = 0; j < length; j++) {
            BezierPoints bezierPoints = new BezierPoints();
            // Java evaluates arguments left to right, so each i++ pair reads x before y, and i
            // advances by eight per segment.
            bezierPoints.setStartPoint(new PointF(numArray[i++], numArray[i++]));
            bezierPoints.setFirstControlPoint(new PointF(numArray[i++], numArray[i++]));
            bezierPoints.setSecondControlPoint(new PointF(numArray[i++], numArray[i++]));
            bezierPoints.setEndPoint(new PointF(numArray[i++], numArray[i++]));
            segments.addItem(new CubicSegment(bezierPoints.copy()));
        }

        return (CubicSegment[]) segments.toArray(new CubicSegment[0]);
    }

    /**
     * Expands a quadratic command holding several curves into concatenated cubic values. Each
     * curve takes four coordinates (control, end). With 10 coordinates, 10 / 4 gives 2 curves, and
     * the last two values are not read. For relative command 14, each curve is offset by the end
     * of the one before it, and the first is offset by (x, y).
     */
    private static float[] expandCurve(AxisElement pathData, float x, float y) {
        int length = pathData.coordinates.size() / 4;
        boolean flag = pathData.command == 14;
        float num = x;
        float num2 = y;
        FloatList numList = new FloatList();
        int num3 = 0;

        for (int j = 0; j < length; j++) {
            float[] numArray = new float[6];
            numArray[0] = num;
            numArray[1] = num2;
            if (flag) {
                numArray[2] = num + pathData.coordinates.get(num3++);
                numArray[3] = num2 + pathData.coordinates.get(num3++);
                numArray[4] = num + pathData.coordinates.get(num3++);
                numArray[5] = num2 + pathData.coordinates.get(num3++);
            } else {
                numArray[2] = pathData.coordinates.get(num3++);
                numArray[3] = pathData.coordinates.get(num3++);
                numArray[4] = pathData.coordinates.get(num3++);
                numArray[5] = pathData.coordinates.get(num3++);
            }

            // Cubic values accumulate in curve order, so toSegments makes one segment per curve.
            numList.appendAll(BezierMath.quadraticToCubic(numArray));

            // Raw quadratic values go to output as start, control, end for each curve.
            for (float value : numArray) {
                pathData.output.insert(pathData.output.size(), value);
            }
            // The end point becomes the next curve's start.
            num = numArray[4];
            num2 = numArray[5];
        }

        return numList.toArray();
    }

    /**
     * Reads cx, cy and r from the element's attributes, each staying 0 when absent, and turns the
     * circle into cubic segments from BezierMath.circleToCurves. Each array in the returned list
     * is read as eight floats: start, first control, second control, end.
     */
    PathBuilder buildCircle(SvgElement element, boolean flag, Matrix matrix) {
        float cx = 0.0F;
        float cy = 0.0F;
        float r = 0.0F;
        Dictionary attributes = element.getAttributes();

        for (DictionaryEntry item : (Iterable<DictionaryEntry>) attributes) {
            // Only attributes actually present are resolved. Keys that map to no case here, such
            // as rx, leave the values untouched.
            switch (ATTRIBUTE_INDEX.indexOf(item.getKey().toString())) {
                case 0:
                    cx = this.lengthResolver.resolve(attributes.get("cx").toString(), "cx", element);
                    break;
                case 1:
                    cy = this.lengthResolver.resolve(attributes.get("cy").toString(), "cy", element);
                    break;
                case 2:
                    r = this.lengthResolver.resolve(attributes.get("r").toString(), "r", element);
            }
        }

        // The radius comes first, then the center.
        ObjectList arr = BezierMath.circleToCurves(r, cx, cy);
        PathBuilder path = new PathBuilder();
        int length = arr.size();

        for (int i = 0; i < length; i++) {
            float[] numArray = (float[]) arr.get_Item(i);
            BezierPoints bezierPoints = new BezierPoints();
            bezierPoints.setStartPoint(new PointF(numArray[0], numArray[1]));
            bezierPoints.setFirstControlPoint(new PointF(numArray[2], numArray[3]));
            bezierPoints.setSecondControlPoint(new PointF(numArray[4], numArray[5]));
            bezierPoints.setEndPoint(new PointF(numArray[6], numArray[7]));
            path.addSegment(new CubicSegment(bezierPoints));
        }

        return path;
    }

    /**
     * Works like buildCircle but reads cx, cy, rx and ry, ignoring r, after first calling
     * inheritStyles on the element.
     */
    PathBuilder buildEllipse(SvgElement element, Matrix matrix) {
        element.inheritStyles();
        float cx = 0.0F;
        float cy = 0.0F;
        float rx = 0.0F;
        float ry = 0.0F;
        Dictionary attributes = element.getAttributes();

        for (Object item : attributes) {
            DictionaryEntry kvp = (DictionaryEntry) item;

            switch (ATTRIBUTE_INDEX.indexOf(kvp.getKey().toString())) {
                case 0:
                    cx = this.lengthResolver.resolve(attributes.get("cx").toString(), "cx", element);
                    break;
                case 1:
                    cy = this.lengthResolver.resolve(attributes.get("cy").toString(), "cy", element);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    rx = this.lengthResolver.resolve(attributes.get("rx").toString(), "rx", element);
                    break;
                case 4:
                    ry = this.lengthResolver.resolve(attributes.get("ry").toString(), "ry", element);
            }
        }

        // ellipseToCurves takes the bounding box, not the center. For cx 50, cy 40, rx 20, ry 10
        // it gets left 30, top 30, width 40, height 20.
        ObjectList arr = BezierMath.ellipseToCurves(cx - rx, cy - ry, rx * 2.0F, ry * 2.0F);
        PathBuilder path = new PathBuilder();
        int length = arr.size();

        for (int i = 0; i < length; i++) {
            float[] numArray = (float[]) arr.get_Item(i);
            BezierPoints bezierPoints = new BezierPoints();
            bezierPoints.setStartPoint(new PointF(numArray[0], numArray[1]));
            bezierPoints.setFirstControlPoint(new PointF(numArray[2], numArray[3]));
            bezierPoints.setSecondControlPoint(new PointF(numArray[4], numArray[5]));
            bezierPoints.setEndPoint(new PointF(numArray[6], numArray[7]));
            path.addSegment(new CubicSegment(bezierPoints));
        }

        return path;
    }

    /**
     * Builds one figure holding a single line segment through all parsed coordinates. The
     * element's transform attribute, if any, is then applied to the finished path with the
     * caller's matrix, while parsePoints receives matrix.copy().
     */
    GraphicsPath buildPolygon(SvgElement element, Matrix matrix, boolean isPolyline) {
        float[] points = parsePoints(matrix.copy(), element, isPolyline, true);
        GraphicsPath path = new GraphicsPath();
        PathBuilder builder = new PathBuilder();
        builder.addSegment(new LineSegment(points));
        path.addFigure(builder);

        if (element.getAttributes().containsKey("transform")) {
            this.transformParser.applyTransform(element, path, matrix);
        }

        return path;
    }

    /**
     * Builds a closed rectangle path, with rounded corners when rx or ry is set. Position and size
     * come from the element's state rather than the attribute strings. With inheritProperties, the
     * bounds are first mapped through state.transformBounds.
     */
    PathBuilder buildRect(SvgElement node, boolean inheritProperties) {
        PathBuilder path = new PathBuilder();
        node.inheritStyles();
        Dictionary attributes = node.getAttributes();

        // Unless x, y, width and height are all present, the returned path is empty and not marked
        // closed.
        if (!attributes.containsKey("x") || !attributes.containsKey("y") || !attributes.containsKey("width") || !attributes.containsKey("height")) {
            return path;
        }

        ElementState state = node.getState();
        float width = state.getWidth();
        float height = state.getHeight();
        float x = state.getX();
        float y = state.getY();
        RectangleF rect = new RectangleF(x, y, width, height);

        if (inheritProperties) {
            rect = state.transformBounds(rect);
        }

        if (!attributes.containsKey("rx") && !attributes.containsKey("ry")) {
            path.addRectangle(rect);
        } else {
            float rx = 0.0F;
            float ry = 0.0F;

            if (attributes.containsKey("rx")) {
                rx = this.lengthResolver.resolve(attributes.get("rx").toString(), "rx", node);
            }

            if (attributes.containsKey("ry")) {
                ry = this.lengthResolver.resolve(attributes.get("ry").toString(), "ry", node);
            }

            // A non-positive radius takes the other one. rx absent with ry 5 gives 5 and 5. If
            // both are non-positive, rx becomes 0 and ry follows it.
            if (rx <= 0.0F) {
                rx = MathHelper.max(ry, 0.0F);
            }

            if (ry <= 0.0F) {
                ry = rx;
            }

            // Radii are capped at half the side, so width 10 with rx 8 gives rx 5.
            if (rx > width / 2.0F) {
                rx = width / 2.0F;
            }

            if (ry > height / 2.0F) {
                ry = height / 2.0F;
            }

            // Corners are appended clockwise from the top left. Each corner's pieces end where the
            // next corner begins, so together they form one loop.
            PathBuilder builder = RoundedRectPaths.topLeft(rect, rx, ry);
            int segmentCount = builder.getSegmentCount();

            for (int i = 0; i < segmentCount; i++) {
                path.addSegment(builder.getSegment(i));
            }

            builder = RoundedRectPaths.topRight(rect, rx, ry);
            segmentCount = builder.getSegmentCount();

            for (int i = 0; i < segmentCount; i++) {
                path.addSegment(builder.getSegment(i));
            }

            builder = RoundedRectPaths.bottomRight(rect, rx, ry);
            segmentCount = builder.getSegmentCount();

            for (int i = 0; i < segmentCount; i++) {
                path.addSegment(builder.getSegment(i));
            }

            builder = RoundedRectPaths.bottomLeft(rect, rx, ry);
            segmentCount = builder.getSegmentCount();

            for (int i = 0; i < segmentCount; i++) {
                path.addSegment(builder.getSegment(i));
            }
        }

        // For rounded corners, the last line already ends at (x, y + ry), which is where the first
        // curve starts.
        path.setClosed(true);

        return path;
    }

    /**
     * Splits the points attribute on commas and spaces, skips blank tokens and resolves each
     * remaining token as a length, storing the results in order as alternating x and y values. The
     * array is sized from the token count, plus two when isPolyline is true. In that case, the
     * first x, y pair is written again after the last parsed value.
     */
    float[] parsePoints(Matrix matrix, SvgElement element, boolean isPolyline, boolean includePoints) {
        String[] points = StringHelper.splitByAny(ObjectConverter.toStr(element.getAttributes().get("points")), new String[]{",", " "}, 1);

        float[] numArray;
        if (isPolyline) {
            numArray = new float[points.length + 2];
        } else {
            numArray = new float[points.length];
        }

        int i = 0;
        boolean flag = false;

        for (String item : points) {
            if (!StringHelper.isNullOrEmpty(item.trim())) {
                numArray[i] = this.lengthResolver.resolve(StringHelper.trim(item), StringHelper.empty, element);
                flag = !flag;
                i++;
            }
        }

        // repeat the first point to close the shape
        if (isPolyline) {
            // i counts the values written, so the repeated pair lands right after them. The points
            // "0,0 10,0 10,10" give 0, 0, 10, 0, 10, 10, 0, 0.
            numArray[i] = numArray[0];
            numArray[i + 1] = numArray[1];
        }

        return numArray;
    }

    /**
     * Builds one rounded corner of a rectangle as a move, a quarter-ellipse cubic and a straight
     * edge toward the next corner, from fixed coefficient tables scaled by the rectangle and the
     * radii.
     */
    private static final class RoundedRectPaths {
        // 1 - 4/3 * (sqrt(2) - 1): offset of a quarter-circle Bezier control point, as a fraction of the radius
        private static final double CONTROL_FACTOR = (1.0 - 1.3333333333333333 * (MathHelper.sqrt(2.0) - 1.0));
        /**
         * Gives the kind of each table row in order: row 0 moves, row 1 is a cubic, row 2 is a
         * line. Every corner table has these three rows.
         */
        private static final int[] SEGMENT_KINDS = new int[]{0, 3, 1};
        // each row: {rect x factor, radius x factor, rect y factor, radius y factor} per point
        private static final double[][] TOP_LEFT = new double[3][];
        private static final double[][] BOTTOM_LEFT;
        private static final double[][] TOP_RIGHT;
        private static final double[][] BOTTOM_RIGHT;

        static {
            // With k as CONTROL_FACTOR, the top-left corner moves to (x, y + ry), curves through
            // (x, y + k*ry) and (x + k*rx, y) to (x + rx, y), then draws a line to (x + width -
            // rx, y) along the top edge.
            TOP_LEFT[0] = new double[]{0.0, 0.0, 0.0, 1.0};
            TOP_LEFT[1] = new double[]{0.0, 0.0, 0.0, ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 0.0, ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0};
            TOP_LEFT[2] = new double[]{1.0, -1.0, 0.0, 0.0};
            TOP_RIGHT = new double[3][];
            // Starts where the top-left edge ends and turns down the right side to (x + width, y +
            // height - ry).
            TOP_RIGHT[0] = new double[]{1.0, -1.0, 0.0, 0.0};
            TOP_RIGHT[1] = new double[]{1.0, -ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 0.0, 0.0, 1.0, 0.0, 0.0, ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 1.0, 0.0, 0.0, 1.0};
            TOP_RIGHT[2] = new double[]{1.0, 0.0, 1.0, -1.0};
            BOTTOM_RIGHT = new double[3][];
            // Starts where the top-right edge ends. The bottom edge runs left to (x + rx, y +
            // height).
            BOTTOM_RIGHT[0] = new double[]{1.0, 0.0, 1.0, -1.0};
            BOTTOM_RIGHT[1] = new double[]{1.0, 0.0, 1.0, -ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 1.0, -ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0};
            BOTTOM_RIGHT[2] = new double[]{0.0, 1.0, 1.0, 0.0};
            BOTTOM_LEFT = new double[3][];
            // Its closing edge rises to (x, y + ry), the point where the top-left corner starts.
            BOTTOM_LEFT[0] = new double[]{0.0, 1.0, 1.0, 0.0};
            BOTTOM_LEFT[1] = new double[]{0.0, ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 1.0, 0.0, 0.0, 0.0, 1.0, -ShapeConverter.RoundedRectPaths.CONTROL_FACTOR, 0.0, 0.0, 1.0, -1.0};
            BOTTOM_LEFT[2] = new double[]{0.0, 0.0, 0.0, 1.0};
        }

        static PathBuilder topLeft(RectangleF rect, float rx, float ry) {
            // The four wrappers differ only in the table they hand to build.
            return build(TOP_LEFT, rect.copy(), rx, ry);
        }

        static PathBuilder topRight(RectangleF rect, float rx, float ry) {
            return build(TOP_RIGHT, rect.copy(), rx, ry);
        }

        static PathBuilder bottomRight(RectangleF rect, float rx, float ry) {
            return build(BOTTOM_RIGHT, rect.copy(), rx, ry);
        }

        public static PathBuilder bottomLeft(RectangleF rect, float rx, float ry) {
            return build(BOTTOM_LEFT, rect.copy(), rx, ry);
        }

        /**
         * Walks the table rows in order, turning every four coefficients a, b, c, d into one
         * point: x = rect.x + a*width + b*rx and y = rect.y + c*height + d*ry. With rect (10, 20,
         * 100, 50), rx 8 and ry 6, the top-left move point is (10, 26).
         */
        private static PathBuilder build(double[][] segments, RectangleF rect, float rx, float ry) {
            PointF currentPoint = PointF.empty.copy();
            PathBuilder path = new PathBuilder();
            // Reused across rows. Move and line rows fill only the first two entries, and a cubic
            // row fills all six.
            float[] points = new float[6];

            for (int i = 0; i < segments.length; i++) {
                int j = 0;
                double[] segment = segments[i];

                for (int k = 0; k < segment.length; k += 4) {
                    points[j++] = (float) (rect.getX() + segment[k] * rect.getWidth() + segment[k + 1] * rx);
                    points[j++] = (float) (rect.getY() + segment[k + 2] * rect.getHeight() + segment[k + 3] * ry);
                }

                // 0: move to, 1: line to, 3: cubic curve to
                switch (SEGMENT_KINDS[i]) {
                    case 0:
                        // A move only sets the current point and adds no segment, so the corners
                        // that buildRect joins form one continuous outline.
                        currentPoint = new PointF(points[0], points[1]);
                        break;
                    case 1:
                        PointF linePoint = new PointF(points[0], points[1]);

                        // A zero-length edge is skipped. With width 10 and rx 5, the top edge runs
                        // from x + 5 to x + 5 and adds nothing.
                        if (linePoint.getX() != currentPoint.getX() || linePoint.getY() != currentPoint.getY()) {
                            path.addLine(currentPoint, linePoint);
                            linePoint.copyTo(currentPoint);
                        }
                        break;
                    case 3:
                        PointF endPoint = new PointF(points[4], points[5]);
                        // The cubic starts at the current point set by the move row and ends at
                        // the third computed point.
                        CubicSegment cubicSeg = new CubicSegment(currentPoint, new PointF(points[0], points[1]), new PointF(points[2], points[3]), endPoint);
                        endPoint.copyTo(currentPoint);
                        path.addSegment(cubicSeg);
                }
            }

            return path;
        }
    }
}
