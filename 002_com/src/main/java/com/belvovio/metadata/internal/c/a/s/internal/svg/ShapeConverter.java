package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.bundled.graphics.engine.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.bundled.graphics.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.graphics.engine.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.curves.PathMath;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.dom.SvgElement;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.parsing.ArcMath;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.PathSegment;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.paths.AngleRange;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.paths.LineShape;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.paths.PathData;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.paths.PathShape;
import com.belvovio.metadata.internal.bundled.graphics.engine.internal.paths.ShapeGroup;
import com.belvovio.metadata.internal.bundled.graphics.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.graphics.engine.ms.System.MathHelper;
import com.belvovio.metadata.internal.bundled.graphics.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.bundled.graphics.engine.ms.System.SystemArray;
import com.belvovio.metadata.internal.bundled.graphics.engine.ms.System.ValueConverter;

import java.util.Iterator;

/**
 * SVG element converter for basic shapes.
 */
public class ShapeConverter {

    /**
     * Builds Bezier arcs for the corners of a rounded rectangle.
     */
    public static class ArcBezier {
        /**
         * Segment kinds: 0 moves the point, 1 adds a line, 3 adds a cubic curve.
         */
        private static final int[] arcSegmentKinds = {
                0,
                3,
                1,
                3
        };

        /**
         * Bezier coefficients for quadrant one.
         */
        private final static double[][] arcCoeffsQuadrantOne =
                {
                        new double[]{
                                0.0,
                                0.0,
                                0.0,
                                0.5
                        },
                        new double[]{
                                0.0,
                                0.0,
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                0.0,
                                0.5,
                                0.0,
                                0.0
                        },
                        new double[]{
                                1.0,
                                -0.5,
                                0.0,
                                0.0
                        },
                        new double[]{
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                1.0,
                                0.0,
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                0.0,
                                0.5
                        }
                };

        /**
         * Bezier coefficients for quadrant two.
         */
        private static final double[][] arcCoeffsQuadrantTwo =
                {
                        new double[]{
                                1.0,
                                -0.5,
                                0.0,
                                0.0
                        },
                        new double[]{
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                1.0,
                                0.0,
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                0.0,
                                0.5
                        },
                        new double[]{
                                1.0,
                                0.0,
                                1.0,
                                -0.5
                        },
                        new double[]{
                                1.0,
                                0.0,
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                1.0,
                                -0.5,
                                1.0,
                                0.0
                        }
                };

        /**
         * Bezier coefficients for quadrant three.
         */
        private final static double[][] arcCoeffsQuadrantThree =
                {
                        new double[]{
                                1.0,
                                0.0,
                                1.0,
                                -0.5
                        },
                        new double[]{
                                1.0,
                                0.0,
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                1.0,
                                -0.5,
                                1.0,
                                0.0
                        },
                        new double[]{
                                0.0,
                                0.5,
                                1.0,
                                0.0
                        },
                        new double[]{
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                0.0,
                                0.0,
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                1.0,
                                -0.5
                        }
                };

        /**
         * Bezier coefficients for quadrant four.
         */
        private final static double[][] arcCoeffsQuadrantFour =
                {
                        new double[]{
                                0.0,
                                0.5,
                                1.0,
                                0.0
                        },
                        new double[]{
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                1.0,
                                0.0,
                                0.0,
                                0.0,
                                1.0,
                                -0.5 + 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                1.0,
                                -0.5
                        },
                        new double[]{
                                0.0,
                                0.0,
                                0.0,
                                0.5
                        },
                        new double[]{
                                0.0,
                                0.0,
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0),
                                0.0,
                                0.0,
                                0.0,
                                0.5,
                                0.0,
                                0.0
                        }
                };

        /**
         * Gets Bezier quadrant ONE coords for requested type of Arc.
         *
         * @param bounds     Ellipse x, y, width, height.
         * @param edgeOffset Left-Top Corner offset.
         * @param edgeSize   Right-Bottom Corner offset.
         * @return Points.
         */
        public static PathData arcQuadrantOne(RectF bounds, PointF edgeOffset, PointF edgeSize) {
            // All inputs are copied, so the caller's rectangle and points are never changed.
            return buildArc(arcCoeffsQuadrantOne, bounds.copy(), edgeOffset.copy(), edgeSize.copy());
        }

        /**
         * Gets Bezier quadrant TWO coords for requested type of Arc.
         *
         * @param bounds     Ellipse x, y, width, height.
         * @param edgeOffset Left-Top Corner offset.
         * @param edgeSize   Right-Bottom Corner offset.
         * @return Points.
         */
        public static PathData arcQuadrantTwo(RectF bounds, PointF edgeOffset, PointF edgeSize) {
            return buildArc(arcCoeffsQuadrantTwo, bounds.copy(), edgeOffset.copy(), edgeSize.copy());
        }

        /**
         * Gets Bezier quadrant THREE coords for requested type of Arc.
         *
         * @param bounds     Ellipse x, y, width, height.
         * @param edgeOffset Left-Top Corner offset.
         * @param edgeSize   Right-Bottom Corner offset.
         * @return Points.
         */
        public static PathData arcQuadrantThree(RectF bounds, PointF edgeOffset, PointF edgeSize) {
            return buildArc(arcCoeffsQuadrantThree, bounds.copy(), edgeOffset.copy(), edgeSize.copy());
        }

        /**
         * Gets Bezier quadrant FOUR coords for requested type of Arc.
         *
         * @param bounds     Ellipse x, y, width, height.
         * @param edgeOffset Left-Top Corner offset.
         * @param edgeSize   Right-Bottom Corner offset.
         * @return Points.
         */
        public static PathData arcQuadrantFour(RectF bounds, PointF edgeOffset, PointF edgeSize) {
            return buildArc(arcCoeffsQuadrantFour, bounds.copy(), edgeOffset.copy(), edgeSize.copy());
        }

        /**
         * Builds one corner from its coefficient table. The order is: move, cubic, line, cubic.
         * The result holds three segments, and none of them is closed here.
         */
        private static PathData buildArc(double[][] transform,
                                         RectF bounds,
                                         PointF edgeOffset,
                                         PointF edgeSize) {
            // The pen starts at the origin but is moved by the first row, whose kind is 0, before
            // any segment is emitted.
            PointF point = PointF.origin.copy();
            PathData result = new PathData();

            int pathIndex = 0;
            // The loop runs once per row of the table. The index test below stops it before it
            // reads past the last row, so arcSegmentKinds needs at least as many entries as the
            // table has rows.
            for (int i = 0; i <= transform.length; i++) {
                float[] curve = new float[6];

                if (i == transform.length) {
                    break;
                }

                int curveIndex = 0;
                double[] coords = transform[i];
                // Rows 0 and 1 scale by edgeOffset and later rows by edgeSize. Each multiplier is
                // the offset capped at the bounds size, so a zero offset removes the offset term
                // entirely.
                float xMultiplier = MathHelper.min(bounds.getWidth(), i <= 1 ? edgeOffset.getX() : edgeSize.getX());
                float yMultiplier = MathHelper.min(bounds.getHeight(), i <= 1 ? edgeOffset.getY() : edgeSize.getY());

                // Each group of four coefficients gives one point: x = X + c0*W + c1*xMultiplier
                // and y = Y + c2*H + c3*yMultiplier. A 4-value row gives one point and a 12-value
                // row gives three, which fills the 6-float curve buffer. For bounds (10, 20, 100,
                // 50) with edgeOffset.y = 10, yMultiplier is 10, so row 0 of quadrant one starts
                // at (10, 25).
                for (int element = 0; element < coords.length; element += 4) {
                    curve[curveIndex++] = (float) (bounds.getX() + coords[element + 0] * bounds.getWidth() + coords[element + 1] * xMultiplier);
                    curve[curveIndex++] = (float) (bounds.getY() + coords[element + 2] * bounds.getHeight() + coords[element + 3] * yMultiplier);
                }

                switch (arcSegmentKinds[i]) {
                    case 0:
                        // Moves point.
                        point = new PointF(curve[0], curve[1]);
                        break;

                    // A line runs from the current pen point to the computed point and then moves
                    // the pen there, so the next segment joins it.
                    case 1:
                        PointF linePoint = new PointF(curve[0], curve[1]);
                        result.addLine(point.copy(), linePoint.copy());
                        linePoint.copyTo(point);
                        break;

                    // A cubic starts at the current pen point, takes curve[0..3] as its two
                    // control points, and ends at curve[4..5]. That end point then becomes the new
                    // pen point.
                    case 3:
                        PointF requestedPoint = new PointF(curve[4], curve[5]);
                        PathShape shape = new PathShape(point.copy(),
                                new PointF(curve[0], curve[1]),
                                new PointF(curve[2], curve[3]),
                                requestedPoint.copy());
                        requestedPoint.copyTo(point);
                        result.add(shape);
                        pathIndex++;
                        break;
                }
            }

            return result;
        }
    }

    private static final AttributeNameTable shapeAttributeNames = new AttributeNameTable("cx", "cy", "r", "rx", "ry");
    private UnitParser lengthParser;
    private TransformApplier transformHandler;

    /**
     * Constructs shape converter.
     *
     * @param lengthParser     SVG unit tracker.
     * @param transformHandler SVG transform converter.
     */
    public ShapeConverter(UnitParser lengthParser, TransformApplier transformHandler) {
        this.lengthParser = lengthParser;
        this.transformHandler = transformHandler;
    }

    /**
     * Converts point values into a line shape.
     *
     * @param node      SVG element.
     * @param points    Points.
     * @param isPolygon Polygon mode.
     * @return Line shape.
     */
    public final LineShape toPoints(SvgElement node, Dictionary2<Integer, Float> points, boolean isPolygon) {
        // The output holds exactly points.size() floats, and they are read by consecutive integer
        // keys starting at 0. Each key from 0 up to size-1 must therefore be present.
        float[] pathPoints = new float[points.size()];
        int index = 0;
        for (int pointIndex = 0; pointIndex < pathPoints.length; index++) {
            pathPoints[pointIndex] = points.get_Item(index);
            pointIndex++;
        }
        return new LineShape(pathPoints);
    }

    /**
     * Reflects the point by other.
     *
     * @param point1 Point to reflect.
     * @param point2 Center of the reflection.
     * @return Reflected point.
     */
    private PointF reflectPoint(PointF point1, PointF point2) {
        // Find the point of the mirror image on a symmetrical (x; y) point.
        PointF reflectedPoint = new PointF();
        // Reflection gives 2*center - point. For example, point (2, 3) about center (5, 5) gives
        // (8, 7).
        reflectedPoint.setX(point2.getX() + (point2.getX() - point1.getX()));
        reflectedPoint.setY(point2.getY() + (point2.getY() - point1.getY()));
        return reflectedPoint;
    }

    /**
     * Generates bezier shape.
     *
     * @param node      SVG element.
     * @param segments  Path segments.
     * @param segment   Previous segment.
     * @param isCurrent Not used.
     * @param sx        Start X.
     * @param sy        Start Y.
     * @return Path shape.
     */
    public final PathShape buildPathSegment(SvgElement node, PathSegment[] segments, PathSegment segment, boolean isCurrent, float sx, float sy) {
        float[] bezier = new float[8];
        // These kind lists are checked only against the previous segment, to decide whether a
        // reflected control point applies.
        ItemList<Integer> cubicShapes = new ItemList<>(SystemArray.asList(SystemArray.wrap(new int[]{9, 10, 11, 12})));
        ItemList<Integer> smoothCubicShapes = new ItemList<>(SystemArray.asList(SystemArray.wrap(new int[]{13, 14, 15, 16})));

        // For kinds 10, 12, 14 and 16 the arguments are offsets that are added to (sx, sy). For
        // the matching kinds 9, 11, 13 and 15 they are used as absolute coordinates.
        if (segments[0].kind == 9 || segments[0].kind == 10) {
            // Cubic Bezier segment.
            bezier[0] = sx;
            bezier[1] = sy;

            if (segments[0].kind == 10) {
                bezier[2] = sx + segments[0].arguments.get_Item(0);
                bezier[3] = sy + segments[0].arguments.get_Item(1);
                bezier[4] = sx + segments[0].arguments.get_Item(2);
                bezier[5] = sy + segments[0].arguments.get_Item(3);
                bezier[6] = sx + segments[0].arguments.get_Item(4);
                bezier[7] = sy + segments[0].arguments.get_Item(5);
            } else {
                bezier[2] = segments[0].arguments.get_Item(0);
                bezier[3] = segments[0].arguments.get_Item(1);
                bezier[4] = segments[0].arguments.get_Item(2);
                bezier[5] = segments[0].arguments.get_Item(3);
                bezier[6] = segments[0].arguments.get_Item(4);
                bezier[7] = segments[0].arguments.get_Item(5);
            }

            // The computed points are appended to the segment's own data. A later smooth segment
            // reads its last four floats as the previous control and end points, so this append
            // must stay in place.
            for (float coord : bezier) {
                segments[0].data.addItem(segments[0].data.size(), coord);
            }
        } else if (segments[0].kind == 11 || segments[0].kind == 12) {
            /* Handle optional first control point.
             * If the previous command was a cubic Bézier curve (C or S), the first control point
             * is implied and defined as the last control point reflected over the current point.
             * If the previous command was neither command, the current point is used */
            if (cubicShapes.containsItem(segment.kind)) {
                bezier[0] = sx;
                bezier[1] = sy;

                // Append control point.
                PointF cp = this.reflectPoint(
                        new PointF(segment.data.get_Item(segment.data.size() - 4), segment.data.get_Item(segment.data.size() - 3)),
                        new PointF(segment.data.get_Item(segment.data.size() - 2), segment.data.get_Item(segment.data.size() - 1))).copy();
                bezier[2] = cp.getX();
                bezier[3] = cp.getY();
            } else {
                // With no preceding cubic, the first control point collapses onto the start point,
                // as the spec comment above describes.
                bezier[0] = sx;
                bezier[1] = sy;
                bezier[2] = sx;
                bezier[3] = sy;
            }

            if (segments[0].kind == 12) {
                bezier[4] = sx + segments[0].arguments.get_Item(0);
                bezier[5] = sy + segments[0].arguments.get_Item(1);
                bezier[6] = sx + segments[0].arguments.get_Item(2);
                bezier[7] = sy + segments[0].arguments.get_Item(3);
            } else {
                bezier[4] = segments[0].arguments.get_Item(0);
                bezier[5] = segments[0].arguments.get_Item(1);
                bezier[6] = segments[0].arguments.get_Item(2);
                bezier[7] = segments[0].arguments.get_Item(3);
            }

            for (float coord : bezier) {
                segments[0].data.addItem(segments[0].data.size(), coord);
            }
        } else if (segments[0].kind == 13 || segments[0].kind == 14) {
            float[] chunk = new float[6];

            chunk[0] = sx;
            chunk[1] = sy;

            if (segments[0].kind == 14) {
                chunk[2] = sx + segments[0].arguments.get_Item(0);
                chunk[3] = sy + segments[0].arguments.get_Item(1);
                chunk[4] = sx + segments[0].arguments.get_Item(2);
                chunk[5] = sy + segments[0].arguments.get_Item(3);
            } else {
                chunk[2] = segments[0].arguments.get_Item(0);
                chunk[3] = segments[0].arguments.get_Item(1);
                chunk[4] = segments[0].arguments.get_Item(2);
                chunk[5] = segments[0].arguments.get_Item(3);
            }

            bezier = PathMath.quadraticToCubic(chunk);
            for (float coord : chunk) {
                segments[0].data.addItem(segments[0].data.size(), coord);
            }
        } else if (segments[0].kind == 15 || segments[0].kind == 16) {
            float[] chunk = new float[6];

            // Handle optional first control point.
            if (smoothCubicShapes.containsItem(segment.kind)) {
                chunk[0] = sx;
                chunk[1] = sy;

                // Append control point.
                PointF cp = new PointF();
                this.reflectPoint(
                        new PointF(segment.data.get_Item(segment.data.size() - 4), segment.data.get_Item(segment.data.size() - 3)),
                        new PointF(sx, sy)).copyTo(cp);
                chunk[2] = cp.getX();
                chunk[3] = cp.getY();
            } else {
                chunk[0] = sx;
                chunk[1] = sy;
                chunk[2] = sx;
                chunk[3] = sy;
            }

            if (segments[0].kind == 16) {
                chunk[4] = sx + segments[0].arguments.get_Item(0);
                chunk[5] = sy + segments[0].arguments.get_Item(1);
            } else {
                chunk[4] = segments[0].arguments.get_Item(0);
                chunk[5] = segments[0].arguments.get_Item(1);
            }

            bezier = PathMath.quadraticToCubic(chunk);
            for (float coord : chunk) {
                segments[0].data.addItem(segments[0].data.size(), coord);
            }

        }

        AngleRange turnShape = new AngleRange();
        turnShape.setPoint1(new PointF(bezier[0], bezier[1]));
        turnShape.setPoint2(new PointF(bezier[2], bezier[3]));
        turnShape.setPoint3(new PointF(bezier[4], bezier[5]));
        turnShape.setPoint4(new PointF(bezier[6], bezier[7]));

        return new PathShape(turnShape.getPoints());
    }

    /**
     * Converts SVG element to Bezier curves.
     *
     * @param node        SVG element.
     * @param containerSz SVG element size.
     * @return Bezier curves.
     */
    public final PathData convertCircle(SvgElement node, SizeF containerSz) {
        float x = 0;
        float y = 0;
        float radius = 0;

        // Parse element attributes and convert it values into numeric values.
        Iterator iterator = node.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 attributePair = (KeyValuePair2) iterator.next();
                // Only attributes actually present are parsed. A missing cx, cy or r stays 0, so a
                // circle without r is generated with radius 0. The rx and ry names in the table
                // fall through this switch without effect.
                switch (shapeAttributeNames.indexOf((String) attributePair.getKey())) {
                    case 0: // cx
                    {
                        // The value is looked up again by name instead of being taken from the
                        // pair, so the pair is used only to choose the case.
                        x = this.lengthParser.parseLength(node.attributes.get("cx").toString(), "cx", node);
                        break;
                    }

                    case 1: // cy
                    {
                        y = this.lengthParser.parseLength(node.attributes.get("cy").toString(), "cy", node);
                        break;
                    }

                    case 2: // r
                    {
                        radius = this.lengthParser.parseLength(node.attributes.get("r").toString(), "r", node);
                        break;
                    }
                }
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Generate SVG shape array.
        ItemList<float[]> curves = new ItemList<>(PathMath.circleCurves(radius, x, y));

        // Convert generated Bezier segments to the AngleRange structure passed by path tool.
        PathData path = new PathData();
        for (int i = 0; i < curves.size(); i++) {
            float[] curveData = curves.get_Item(i);
            AngleRange turnShape = new AngleRange();
            turnShape.setPoint1(new PointF(curveData[0], curveData[1]));
            turnShape.setPoint2(new PointF(curveData[2], curveData[3]));
            turnShape.setPoint3(new PointF(curveData[4], curveData[5]));
            turnShape.setPoint4(new PointF(curveData[6], curveData[7]));
            path.add(new PathShape(turnShape.getPoints()));
        }

        return path;
    }

    /**
     * Converts SVG element to Bezier curves.
     *
     * @param node        SVG element.
     * @param containerSz SVG element size.
     * @return Bezier curves.
     */
    public final PathData convertEllipse(SvgElement node, SizeF containerSz) {
        node.initialize();
        float x = 0;
        float y = 0;
        float rx = 0;
        float ry = 0;

        // Parse element attributes and convert it values into numeric values.
        Iterator iterator = node.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 attributePair = (KeyValuePair2) iterator.next();
                // Table indices 3 and 4 are rx and ry here, and index 2 (r) is ignored, so an
                // ellipse takes no r attribute.
                switch (shapeAttributeNames.indexOf(((String) attributePair.getKey()).toString())) {
                    case 0: // cx
                    {
                        x = this.lengthParser.parseLength(node.attributes.get("cx").toString(), "cx", node);
                        break;
                    }

                    case 1: // cy
                    {
                        y = this.lengthParser.parseLength(node.attributes.get("cy").toString(), "cy", node);
                        break;
                    }

                    case 3: // rx
                    {
                        rx = this.lengthParser.parseLength(node.attributes.get("rx").toString(), "rx", node);
                        break;
                    }

                    case 4: // ry
                    {
                        ry = this.lengthParser.parseLength(node.attributes.get("ry").toString(), "ry", node);
                        break;
                    }
                }
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Generate SVG shape array.
        ItemList<float[]> ellipseCurves = PathMath.ellipseCurves(x - rx, y - ry, rx * 2f, ry * 2f);
        ItemList<float[]> curves = new ItemList<>(ellipseCurves);

        // Convert generated Bezier segments to the AngleRange structure passed by path tool.
        PathData path = new PathData();
        for (int i = 0; i < curves.size(); i++) {
            float[] curveData = curves.get_Item(i);
            AngleRange turnShape = new AngleRange();
            turnShape.setPoint1(new PointF(curveData[0], curveData[1]));
            turnShape.setPoint2(new PointF(curveData[2], curveData[3]));
            turnShape.setPoint3(new PointF(curveData[4], curveData[5]));
            turnShape.setPoint4(new PointF(curveData[6], curveData[7]));
            path.add(new PathShape(turnShape.getPoints()));
        }

        return path;
    }

    /**
     * (Expanded) Converts SVG polyline into array of polylines.
     *
     * @param node        SVG element.
     * @param containerSz SVG element size.
     * @param isPolygon   Polygon mode.
     * @return (Expanded) polyline.
     */
    public final ShapeGroup convertPolyline(SvgElement node, SizeF containerSz, boolean isPolygon) {
        node.initialize();
        float[] pathPoints = parsePoints(containerSz.copy(), node, isPolygon);
        ShapeGroup result = new ShapeGroup();

        PathData path = new PathData();
        path.add(new LineShape(pathPoints));
        result.add(path);

        // A polygon path is marked closed. parsePoints has also appended a closing point when the
        // ends differ.
        path.setClosed(isPolygon);

        // Apply the element's transform.
        if (node.attributes.containsKey("transform")) {
            // The transform is applied to the whole group after the path is added, so it covers
            // every shape in it.
            this.transformHandler.applyTransform(node, result, containerSz.copy());
        }

        return result;
    }

    /**
     * Parses polyline points.
     *
     * @param containerSz SVG unit mapper.
     * @param node        SVG element.
     * @param closed      Polygon mode.
     * @return Array of points.
     */
    public final float[] parsePoints(SizeF containerSz, SvgElement node, boolean closed) {
        // Split on spaces, commas and \r\n \t symbols.
        String[] tokens = StringHelper.split(
                ValueConverter.identityString(node.attributes.get("points")),
                new String[]{" ", ",", "\r", "\n", "\t"},
                1);

        int count = tokens.length;

        // A closing point is added only when the first and last pairs differ by more than 0.00001
        // on either axis. A polygon already ending at its start gets no duplicate. This step reads
        // four tokens, so a closed input needs at least two.
        if (closed) {
            float xs = this.lengthParser.parseLength(StringHelper.trim(tokens[0]), StringHelper.defaultPropertyName, node);
            float ys = this.lengthParser.parseLength(StringHelper.trim(tokens[1]), StringHelper.defaultPropertyName, node);
            float xe = this.lengthParser.parseLength(StringHelper.trim(tokens[count - 2]), StringHelper.defaultPropertyName, node);
            float ye = this.lengthParser.parseLength(StringHelper.trim(tokens[count - 1]), StringHelper.defaultPropertyName, node);
            closed = (MathHelper.abs(xs - xe) > 0.00001) || (MathHelper.abs(ys - ye) > 0.00001);
        }

        // An odd trailing token is dropped by count/2*2. Two extra slots are added when a closing
        // point is needed. For "0,0 10,0 10,10" as a polygon, there are 6 tokens and the ends
        // differ, so the array has 8 floats and ends with 0, 0.
        float[] pathPoints = new float[count / 2 * 2 + (closed ? 2 : 0)];
        // Tokens are read as x, y pairs in order. The loop bound i <= count leaves an odd last
        // token unread.
        for (int i = 2; i <= count; i += 2) {
            pathPoints[i - 2] = this.lengthParser.parseLength(StringHelper.trim(tokens[i - 2]), StringHelper.defaultPropertyName, node);
            pathPoints[i - 1] = this.lengthParser.parseLength(StringHelper.trim(tokens[i - 1]), StringHelper.defaultPropertyName, node);
        }

        // We need to close element.
        if (closed) {
            pathPoints[pathPoints.length - 2] = pathPoints[0];
            pathPoints[pathPoints.length - 1] = pathPoints[1];
        }

        return pathPoints;
    }

    /**
     * Converts SVG rect to Bezier curves.
     *
     * @param node        SVG element.
     * @param containerSz SVG element size.
     * @return Bezier curves.
     */
    public final PathData convertRect(SvgElement node, SizeF containerSz, boolean preservePath) {
        PathData result = new PathData();
        node.initialize();
        // Extract required attributes
        if (node.attributes.containsKey("x") &&
                node.attributes.containsKey("y") &&
                node.attributes.containsKey("width") &&
                node.attributes.containsKey("height")) {

            float containerWidth = containerSz.getWidth();
            float containerHeight = containerSz.getHeight();

            // Calculate width and height - either one may be specified:
            // When the element’s ‘width’ “auto”, the used value is the “bounding-box width” of the SVG element
            // When the element’s ‘height’ “auto”, the used value is the “bounding-box height” the SVG element
            float boundWidth = containerWidth;
            float boundHeight = containerHeight;

            if (node.attributes.containsKey("bounding-box-width")) {
                boundWidth = this.lengthParser.parseLength(node.attributes.get("bounding-box-width").toString(), StringHelper.defaultPropertyName, node);
            }

            if (node.attributes.containsKey("bounding-box-height")) {
                boundHeight = this.lengthParser.parseLength(node.attributes.get("bounding-box-height").toString(), StringHelper.defaultPropertyName, node);
            }

            float width = this.lengthParser.parseLength(node.attributes.get("width").toString(), "width", node);
            float height = this.lengthParser.parseLength(node.attributes.get("height").toString(), "height", node);

            float x = this.lengthParser.parseLength(node.attributes.get("x").toString(), "x", node);
            float y = this.lengthParser.parseLength(node.attributes.get("y").toString(), "y", node);

            // When either or both of the ‘rx’ or ‘ry’ properties are specified,
            // As opposed to plain <rect> primitive drawing, create rounded rectangle.
            if ((node.attributes.containsKey("rx") || node.attributes.containsKey("ry"))) {
                // Calculate rectangle bounds.
                RectF bounds = new RectF(x, y, width, height);
                float rx = 0;
                float ry = 0;

                if (node.attributes.containsKey("rx")) {
                    rx = this.lengthParser.parseLength(node.attributes.get("rx").toString(), "rx", node);
                }

                if (node.attributes.containsKey("ry")) {
                    ry = this.lengthParser.parseLength(node.attributes.get("ry").toString(), "ry", node);
                }


                // Top-left corner.
                PathData arcOne = ArcBezier.arcQuadrantOne(bounds.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i = 0; i < arcOne.count(); i++) {
                    result.add(arcOne.get(i));
                }

                // Top-right corner.
                PathData arcTwo = ArcBezier.arcQuadrantTwo(bounds.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i = 0; i < arcTwo.count(); i++) {
                    result.add(arcTwo.get(i));
                }

                // Bottom-right corner.
                PathData arcThree = ArcBezier.arcQuadrantThree(bounds.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i = 0; i < arcThree.count(); i++) {
                    result.add(arcThree.get(i));
                }

                // Bottom-left corner.
                PathData arcFour = ArcBezier.arcQuadrantFour(bounds.copy(), new PointF(rx, ry), new PointF(rx, ry));
                for (int i = 0; i < arcFour.count(); i++) {
                    result.add(arcFour.get(i));
                }

            } else {
                result.addRect(new RectF(x, y, width, height));
            }

            // RectangleF is always closed.
            result.setClosed(true);

            // Add transform entry into shape.
            if (node.attributes.containsKey("transform")) {
                this.transformHandler.applyTransform(node, result, containerSz.copy());
            }
        }

        return result;
    }

    /**
     * Converts arc parameters into Bezier segments.
     *
     * @param startPoint    Arc starting point.
     * @param endPoint      Arc end point.
     * @param radius        Arc radius.
     * @param rotation      Rotation angle.
     * @param largeArc      Draw arc greater than 180 degrees.
     * @param sweep         Draw arc clock-wise.
     * @param sweepSegments Sweep segments.
     */
    public static void appendArc(PointF startPoint, PointF endPoint, SizeF radius, float rotation, boolean largeArc, boolean sweep, PathData sweepSegments) {
        // Convert arc parameters into Bezier shape points.
        int[] errorValue = {0};
        ItemList<PointF> points = ArcMath.arcPoints(startPoint.getX(), startPoint.getY(), radius.getWidth(), radius.getHeight(), rotation, largeArc, sweep, endPoint.getX(), endPoint.getY(), errorValue);

        // Error handling. Arcs can be degraded into two possible situations:
        // Empty curve.
        if (errorValue[0] == -1) {
            sweepSegments.add(new LineShape(startPoint.copy(), startPoint.copy()));
            return;
        }
        // Straight line.
        else if (errorValue[0] == 0) {
            sweepSegments.add(new LineShape(startPoint.copy(), endPoint.copy()));
            return;
        }

        // Convert Bezier segments to the top level library presentation form.
        for (int i = 0; i < points.size(); i += 3) {
            sweepSegments.add(new PathShape(
                    (i == 0 ? startPoint : points.get_Item(i - 1)).copy(),
                    points.get_Item(i).copy(),
                    points.get_Item(i + 1).copy(),
                    points.get_Item(i + 2).copy()));
        }
    }
}
