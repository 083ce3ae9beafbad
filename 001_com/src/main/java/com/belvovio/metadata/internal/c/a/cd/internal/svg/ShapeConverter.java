/*
 * Converts shape records (circles, ellipses, rectangles, polylines and single path commands) into
 * path objects made of cubic Bézier and polyline segments. Every length value from a record is
 * turned into a number by the shared LengthConverter, and polylines that carry a "transform"
 * attribute are then passed to the shared Settings object. Rounded rectangles are built corner by
 * corner by the nested EllipseArcBuilder, which turns fixed coefficient tables into move, curve
 * and line steps. buildPathSegment stores the points it computes on each command it handles, so
 * that a later smooth command can be given that command as `previous` and read them back to
 * reflect a control point.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg;

import com.belvovio.metadata.internal.lib.graphics.cd.internal.core.Disposable;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.core.MathUtils;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.core.NumericConverter;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.core.StringHelper;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.collections.MapEntry;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.curves.BezierMath;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.util.KeywordTable;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.util.TypeConverter;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.BezierPoints;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.BezierSegment;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.PolyLineSegment;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.PolyPath;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.VectorPath;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.paths.Vector3D;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.lists.IntList;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.values.IntFloatDictionary;
import com.belvovio.metadata.internal.lib.graphics.cd.internal.dom.MetafileRecord;
import com.belvovio.metadata.internal.lib.graphics.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Builds paths for Ellipse, 
 * Circle, Polyline.
 */
class ShapeConverter {

    /**
     * Parses every length attribute in this class; it receives the attribute name and the owning
     * record along with the raw text.
     */
    private LengthConverter context;
    /**
     * Used only by buildPolyline, to apply a record's "transform" attribute to the finished path.
     */
    private Settings transformer;

    /**
     * Created once per converter; EllipseArcBuilder declares only static fields, so one instance
     * serves every rounded rectangle.
     */
    private EllipseArcBuilder arcBuilder;

    /**
     * The switch cases in buildCircle and buildEllipse depend on this order: 0 is cx, 1 cy, 2 r, 3
     * rx, 4 ry.
     */
    static private final KeywordTable ellipseAttributeKeys = new KeywordTable("cx", "cy", "r", "rx", "ry");

    ShapeConverter( LengthConverter context,Settings transformer) {
        this.context = context;
        this.transformer = transformer;
        arcBuilder = new EllipseArcBuilder();
    }


    /**
     * Copies the dictionary values in index order, 0 to getCount() - 1, into a flat coordinate
     * array for a single polyline segment.
     */
    PolyLineSegment toPolyline(MetafileRecord ignored1, IntFloatDictionary ignored2, boolean ignored3) {
        float[] pointsArray = new float[ignored2.getCount()];
        for (int i = 0; i < ignored2.getCount(); i++) {
            pointsArray[i] = ignored2.getValue(i);
        }
        return new PolyLineSegment(pointsArray);
    }


    /**
     * Samples `count` evenly spaced points on the cubic curve held in points[0..7]; with count 3,
     * t takes the values 0, 0.5 and 1, giving the start, the middle and the end.
     */
    static FloatPoint[] toBezierSegments(float[] points, int count) {
        FloatPoint[] segment = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            segment[i] = BezierMath.pointAt(new FloatPoint(points[0], points[1]), new FloatPoint(points[2], points[3]), new FloatPoint(points[4], points[5]), new FloatPoint(points[6], points[7]), (float) i / (count - 1));
        }

        return segment;
    }


    /**
     * Expects at least eight floats, read as start, first control, second control and end, each as
     * an x, y pair.
     */
    BezierPoints toCurve(float[] points) {
        BezierPoints bezier = new BezierPoints();
        bezier.setStart(new Vector3D(points[0], points[1]));
        bezier.setControl1(new Vector3D(points[2], points[3]));
        bezier.setControl2(new Vector3D(points[4], points[5]));
        bezier.setEnd(new Vector3D(points[6], points[7]));
        return bezier;
    }

    /**
     * Mirrors `point` through `mirror`: point (2, 3) and mirror (5, 5) give (5 + 3, 5 + 2) = (8,
     * 7).
     */
    private FloatPoint reflectPoint(FloatPoint point, FloatPoint mirror) {
        FloatPoint result = new FloatPoint();
        result.setX(mirror.getX() + (mirror.getX() - point.getX()));
        result.setY(mirror.getY() + (mirror.getY() - point.getY()));
        return result;
    }


    /**
     * Builds one cubic segment from segment[0], starting at the current point (prefX, prefY), and
     * appends the computed points to segment[0].points for later smooth commands. pointsArray
     * always ends up as eight floats: start, control 1, control 2, end. If the type is not in the
     * range 9 to 16, nothing is recorded and the segment has all eight coordinates at zero.
     */
    BezierSegment buildPathSegment(MetafileRecord ignored1, PathCommand[] segment, PathCommand previous, boolean ignored2, float prefX, float prefY) {
        float[] pointsArray = new float[8];
        // The two type sets are used only to check whether the previous command recorded points
        // that a smooth command can reflect.
        IntList cubicSegmentTypes = new IntList();
        cubicSegmentTypes.appendArray(new int[]{
                9,
                10,
                11,
                12
        });

        IntList quadSegmentTypes = new IntList();
        quadSegmentTypes.appendArray(new int[]{
                13,
                14,
                15,
                16
        });

        // Types 9 and 10 take three argument pairs (control 1, control 2, end); type 10 adds the
        // current point to each pair, type 9 uses them as given.
        if (segment[0].type == 9 || segment[0].type == 10) {
            pointsArray[0] = prefX;
            pointsArray[1] = prefY;
            if (segment[0].type == 10) {
                pointsArray[2] = prefX + segment[0].arguments.getValue(0);
                pointsArray[3] = prefY + segment[0].arguments.getValue(1);
                pointsArray[4] = prefX + segment[0].arguments.getValue(2);
                pointsArray[5] = prefY + segment[0].arguments.getValue(3);
                pointsArray[6] = prefX + segment[0].arguments.getValue(4);
                pointsArray[7] = prefY + segment[0].arguments.getValue(5);
            } else {
                pointsArray[2] = (segment[0].arguments.getValue(0));
                pointsArray[3] = (segment[0].arguments.getValue(1));
                pointsArray[4] = (segment[0].arguments.getValue(2));
                pointsArray[5] = (segment[0].arguments.getValue(3));
                pointsArray[6] = (segment[0].arguments.getValue(4));
                pointsArray[7] = (segment[0].arguments.getValue(5));
            }

            // All eight values are recorded here, so the last four recorded floats are the second
            // control point and the end point.
            for (float flt : pointsArray) {
                segment[0].points.insert(segment[0].points.getCount(), flt);
            }
        } else if (segment[0].type == 11 || segment[0].type == 12) {

            // `previous` must not be null for types 11 and 12, because its type is read before any
            // check.
            if (cubicSegmentTypes.contains(previous.type)) {
                // reflect the previous control point about the current point
                pointsArray[0] = prefX;
                pointsArray[1] = prefY;
                // Reads the previous cubic's second control point and end point; with control (4,
                // 6) and end (10, 10), the new first control point becomes (16, 14).
                FloatPoint old = new FloatPoint(previous.points.getValue(previous.points.getCount() - 4), previous.points.getValue(previous.points.getCount() - 3));
                FloatPoint old2 = new FloatPoint(previous.points.getValue(previous.points.getCount() - 2), previous.points.getValue(previous.points.getCount() - 1));
                FloatPoint reflected = reflectPoint(old, old2).copy();
                pointsArray[2] = reflected.getX();
                pointsArray[3] = reflected.getY();
            } else {
                // control point coincides with the current point

                pointsArray[0] = prefX;
                pointsArray[1] = prefY;
                pointsArray[2] = prefX;
                pointsArray[3] = prefY;
            }
            // Types 11 and 12 take two argument pairs (control 2, end); type 12 makes both
            // relative to the current point.
            if (segment[0].type == 12) {
                pointsArray[4] = prefX + segment[0].arguments.getValue(0);
                pointsArray[5] = prefY + segment[0].arguments.getValue(1);
                pointsArray[6] = prefX + segment[0].arguments.getValue(2);
                pointsArray[7] = prefY + segment[0].arguments.getValue(3);
            } else {
                pointsArray[4] = segment[0].arguments.getValue(0);
                pointsArray[5] = segment[0].arguments.getValue(1);
                pointsArray[6] = segment[0].arguments.getValue(2);
                pointsArray[7] = segment[0].arguments.getValue(3);
            }

            for (float flt : pointsArray) {
                segment[0].points.insert(segment[0].points.getCount(), flt);
            }
        } else if (segment[0].type == 13 || segment[0].type == 14) {

            // this case will be converted to cubic bezier segment
            float[] quadPointsArray = new float[6];

            quadPointsArray[0] = prefX;
            quadPointsArray[1] = prefY;


            // Types 13 and 14 take a control pair and an end pair; with the current point (5, 5)
            // and arguments 1, 2, 3, 4, type 14 gives control (6, 7) and end (8, 9).
            if (segment[0].type == 14) {
                quadPointsArray[2] = prefX + segment[0].arguments.getValue(0);
                quadPointsArray[3] = prefY + segment[0].arguments.getValue(1);
                quadPointsArray[4] = prefX + segment[0].arguments.getValue(2);
                quadPointsArray[5] = prefY + segment[0].arguments.getValue(3);
            } else {
                quadPointsArray[2] = segment[0].arguments.getValue(0);
                quadPointsArray[3] = segment[0].arguments.getValue(1);
                quadPointsArray[4] = segment[0].arguments.getValue(2);
                quadPointsArray[5] = segment[0].arguments.getValue(3);
            }

            // new points arrays will be returned and corresponding Bezier segment will be constructed on this points
            pointsArray = BezierMath.quadraticToCubic(quadPointsArray);

            // The six quadratic values are recorded rather than the converted cubic ones, so a
            // following smooth quadratic reads the quadratic control point at count - 4.
            for (float flt : quadPointsArray) {
                segment[0].points.insert(segment[0].points.getCount(), flt);
            }
        } else if (segment[0].type == 15 || segment[0].type == 16) {

            // this case will be converted to cubic bezier segment
            float[] quadPointsArray = new float[6];
            // As with the cubic case, `previous` must not be null here; a non-quadratic previous
            // command puts the control point on the current point.
            if (quadSegmentTypes.contains(previous.type)) {
                // reflect the previous control point about the current point
                quadPointsArray[0] = prefX;
                quadPointsArray[1] = prefY;
                // For a recorded quadratic (start, control, end), count - 4 and count - 3 give its
                // control point, which is mirrored through the current point.
                FloatPoint old = new FloatPoint(previous.points.getValue(previous.points.getCount() - 4), previous.points.getValue(previous.points.getCount() - 3));
                FloatPoint old2 = new FloatPoint(prefX, prefY);
                FloatPoint reflected = new FloatPoint();
                reflectPoint(old, old2).copyTo(reflected);
                quadPointsArray[2] = reflected.getX();
                quadPointsArray[3] = reflected.getY();
            } else {
                // control point coincides with the current point
                quadPointsArray[0] = prefX;
                quadPointsArray[1] = prefY;
                quadPointsArray[2] = prefX;
                quadPointsArray[3] = prefY;
            }
            // Types 15 and 16 take only the end pair; type 16 adds the current point to it.
            if (segment[0].type == 16) {
                quadPointsArray[4] = prefX + segment[0].arguments.getValue(0);
                quadPointsArray[5] = prefY + segment[0].arguments.getValue(1);
            } else {
                quadPointsArray[4] = segment[0].arguments.getValue(0);
                quadPointsArray[5] = segment[0].arguments.getValue(1);
            }

            // new points arrays will be returned and corresponding Bezier segment will be constructed on this points
            pointsArray = BezierMath.quadraticToCubic(quadPointsArray);

            for (float flt : quadPointsArray) {
                segment[0].points.insert(segment[0].points.getCount(), flt);
            }
        }

        // The curve is built from pointsArray in every branch, which holds the cubic form even for
        // the quadratic types.
        BezierPoints curve = new BezierPoints();
        curve.setStart(new Vector3D(pointsArray[0], pointsArray[1]));
        curve.setControl1(new Vector3D(pointsArray[2], pointsArray[3]));
        curve.setControl2(new Vector3D(pointsArray[4], pointsArray[5]));
        curve.setEnd(new Vector3D(pointsArray[6], pointsArray[7]));
        return new BezierSegment(curve.getPoints());
    }



    /**
     * Reads cx, cy and r from the record and returns the circle as the list of cubic segments
     * produced by circleToCurves; any missing attribute stays 0.
     */
    final PolyPath buildCircle(MetafileRecord ignored1, boolean ignored2, SizeF2 viewMatrix) {
        float cx = 0f, cy = 0f, r = 0f;
        Iterator iterator = ignored1.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry entry = (MapEntry) iterator.next();

                // Only indices 0 to 2 are handled, so rx, ry and any other key leave the values
                // untouched; the value is read again from the attribute map by name rather than
                // from the entry.
                switch (ellipseAttributeKeys.indexOf(entry.getKey().toString())) {
                    case 0:
                        cx = context.parseLength(ignored1.attributes.getValue("cx").toString(), "cx", ignored1);
                        break;

                    case 1:
                        cy = context.parseLength(ignored1.attributes.getValue("cy").toString(), "cy", ignored1);
                        break;

                    case 2:
                        r = context.parseLength(ignored1.attributes.getValue("r").toString(), "r", ignored1);
                        break;

                }
            }
        } finally {
            // The iterator is disposed even when parseLength throws partway through the
            // attributes.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Each returned array holds eight floats (start, two controls, end) and becomes one
        // BezierSegment in the returned path.
        List<float[]> segment = BezierMath.circleToCurves(r, cx, cy);
        PolyPath path = new PolyPath();
        for (int i = 0; i < segment.size(); i++) {

            float[] points = segment.get_Item(i);
            BezierPoints curve = new BezierPoints();
            curve.setStart(new Vector3D(points[0], points[1]));
            curve.setControl1(new Vector3D(points[2], points[3]));
            curve.setControl2(new Vector3D(points[4], points[5]));
            curve.setEnd(new Vector3D(points[6], points[7]));

            path.addPath(new BezierSegment(curve.getPoints()));
        }

        return path;
    }


    /**
     * Same attribute loop as buildCircle, but the record is normalized first, and rx and ry are
     * read instead of r.
     */
    final PolyPath buildEllipse(MetafileRecord ignored1, SizeF2 ignored2) {
        ignored1.normalize();
        float cx = 0f, cy = 0f, rx = 0f, ry = 0f;
        Iterator iterator = ignored1.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry entry = (MapEntry) iterator.next();

                // Case 2 ("r") is not handled, so an ellipse ignores an r attribute.
                switch (ellipseAttributeKeys.indexOf(entry.getKey().toString())) {
                    case 0:
                        cx = context.parseLength(ignored1.attributes.getValue("cx").toString(), "cx", ignored1);
                        break;

                    case 1:
                        cy = context.parseLength(ignored1.attributes.getValue("cy").toString(), "cy", ignored1);
                        break;

                    case 3:
                        rx = context.parseLength(ignored1.attributes.getValue("rx").toString(), "rx", ignored1);
                        break;

                    case 4:
                        ry = context.parseLength(ignored1.attributes.getValue("ry").toString(), "ry", ignored1);
                        break;

                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Converts centre and radii to a bounding box: cx 50, cy 40, rx 20, ry 10 give the box
        // (30, 30, 40, 20).
        List<float[]> segment = BezierMath.ellipseToCurves(cx - rx, cy - ry, rx * 2, ry * 2);
        PolyPath path = new PolyPath();
        for (int i = 0; i < segment.size(); i++) {

            float[] points = segment.get_Item(i);
            BezierPoints curve = new BezierPoints();
            curve.setStart(new Vector3D(points[0], points[1]));
            curve.setControl1(new Vector3D(points[2], points[3]));
            curve.setControl2(new Vector3D(points[4], points[5]));
            curve.setEnd(new Vector3D(points[6], points[7]));

            path.addPath(new BezierSegment(curve.getPoints()));
        }

        return path;
    }


    /**
     * Parses the "points" list (with a closing pair added when the flag is true), wraps it as one
     * polyline segment inside a VectorPath and transforms it if needed.
     */
    final VectorPath buildPolyline(MetafileRecord ignored1, SizeF2 ignored2, boolean ignored3) {
        float[] points = parsePoints(ignored2.copy(), ignored1, ignored3, true);

        VectorPath path = new VectorPath();
        PolyPath polyPoints = new PolyPath();
        polyPoints.addPath(new PolyLineSegment(points));
        path.addPolyPath(polyPoints);

        // Without a "transform" attribute, the path keeps the parsed coordinates unchanged.
        if (ignored1.attributes.containsKey("transform")) {
            transformer.applyTransform(ignored1, path, ignored2.copy());
        }

        return path;
    }


    /**
     * Splits the "points" attribute on commas and spaces and parses each non-blank token as a
     * length, alternating between x and y through `flag`. Both isRelative branches make the same
     * call, so the result does not depend on that flag.
     */
    final float[] parsePoints(SizeF2 ignored1, MetafileRecord ignored2, boolean ignored3, boolean isRelative) {
        // The array is sized from the token count; blank tokens are skipped below without moving
        // `counter`.
        String[] parsedNodes = StringHelper.split(NumericConverter.toText(ignored2.attributes.getValue("points")), new String[]{",", " "}, 1);
        float[] pointsArr = new float[parsedNodes.length];
        // Two extra slots are reserved for repeating the first point at the end.
        if (ignored3) {
            pointsArr = new float[parsedNodes.length + 2];
        }

        int counter = 0;
        boolean flag = true;
        for (Object item : parsedNodes) {
            if (StringHelper.isNullOrEmpty(StringHelper.trim((String) item)) == false) {
                if (flag) {
                    pointsArr[counter] = context.parseLength(StringHelper.trim((String) item), StringHelper.empty, ignored2);
                    flag = false;
                } else {
                    if (isRelative) {
                        pointsArr[counter] = context.parseLength(StringHelper.trim((String) item), StringHelper.empty, ignored2);
                    } else {
                        pointsArr[counter] = context.parseLength(StringHelper.trim((String) item), StringHelper.empty, ignored2);
                    }

                    flag = true;
                }

                counter++;
            }
        }

        // With tokens "10", "20", "30", "40" and the flag set, the result is [10, 20, 30, 40, 10,
        // 20], which closes the outline back on its start.
        if (ignored3) {
            pointsArr[counter] = pointsArr[0];
            pointsArr[counter + 1] = pointsArr[1];
        }

        return pointsArr;
    }


    /**
     * Builds a closed rectangle outline, with rounded corners when rx or ry is present; a record
     * missing any of x, y, width or height yields an empty, unclosed PolyPath.
     */
    final PolyPath buildRect(MetafileRecord ignored1, SizeF2 ignored2) {
        PolyPath points = new PolyPath();
        ignored1.normalize();

        // All four attributes are required; parseLength is called for width and height before x
        // and y.
        if (ignored1.attributes.containsKey("x") && ignored1.attributes.containsKey("y") && ignored1.attributes.containsKey("width") && ignored1.attributes.containsKey("height")) {
            float width = context.parseLength(ignored1.attributes.getValue("width").toString(), "width", ignored1);
            float height = context.parseLength(ignored1.attributes.getValue("height").toString(), "height", ignored1);
            float x = context.parseLength(ignored1.attributes.getValue("x").toString(), "x", ignored1);
            float y = context.parseLength(ignored1.attributes.getValue("y").toString(), "y", ignored1);

            if (ignored1.attributes.containsKey("rx") || ignored1.attributes.containsKey("ry")) {
                RectangleF2 rectangle = new RectangleF2(x, y, width, height);
                float cornerRadiusX = 0f, cornerRadiusY = 0f;
                if (ignored1.attributes.containsKey("rx")) {
                    cornerRadiusX = context.parseLength(ignored1.attributes.getValue("rx").toString(), "rx", ignored1);
                }

                if (ignored1.attributes.containsKey("ry")) {
                    cornerRadiusY = context.parseLength(ignored1.attributes.getValue("ry").toString(), "ry", ignored1);
                }

                // A missing or non-positive radius takes the other one first, and then each is
                // clamped to half its side. For example, rx 8 alone gives rx = ry = 8, and rx -5
                // with ry -3 gives 0 for both.
                if (cornerRadiusX <= 0f) {
                    cornerRadiusX = MathUtils.max(cornerRadiusY, 0f);
                }

                if (cornerRadiusY <= 0f) {
                    cornerRadiusY = cornerRadiusX;
                }

                // Clamping comes after the two radii are matched, so rx 30 alone on a 100 by 40
                // rectangle gives rx 30 and ry 20.
                if (cornerRadiusX > width / 2f) {
                    cornerRadiusX = width / 2f;
                }

                if (cornerRadiusY > height / 2f) {
                    cornerRadiusY = height / 2f;
                }

                // The corners run clockwise from the top left. Each corner ends where the next one
                // starts its move, so the arcs and edge lines join into one continuous outline.
                PolyPath path = arcBuilder.topLeftArc(rectangle.copy(), cornerRadiusX, cornerRadiusY);
                for (int i = 0; i < path.getCount(); i++) {
                    points.addPath(path.getPath(i));
                }


                path = arcBuilder.topRightArc(rectangle.copy(), cornerRadiusX, cornerRadiusY);
                for (int i = 0; i < path.getCount(); i++) {
                    points.addPath(path.getPath(i));
                }


                path = arcBuilder.bottomRightArc(rectangle.copy(), cornerRadiusX, cornerRadiusY);
                for (int i = 0; i < path.getCount(); i++) {
                    points.addPath(path.getPath(i));
                }


                path = arcBuilder.bottomLeftArc(rectangle.copy(), cornerRadiusX, cornerRadiusY);
                for (int i = 0; i < path.getCount(); i++) {
                    points.addPath(path.getPath(i));
                }
            } else {
                // Without any radius attribute, the plain rectangle is added directly.
                points.addRect(new RectangleF2(x, y, width, height));
            }

            // Set for both the rounded and the plain outline, but only inside the check for all
            // four attributes.
            points.setClosed(true);
        }

        return points;
    }


    /**
     * Turns one corner of a rounded rectangle into path segments; each table row holds the
     * coefficients for one command, and commandTypes gives the kind of command for each row.
     */
    private static class EllipseArcBuilder {

        private static final int moveCmd = 0;

        private static final int lineCmd = 1;

        private static final int curveCmd = 3;

        // offset of the Bezier control points, relative to the radius, for a quarter-arc approximation
        private static final double bezierControl = 1 - 4.0 / 3.0 * (MathUtils.sqrt(2.0) - 1);

        /**
         * Rows are matched by index, so every coefficient table must order its rows as move,
         * curve, line and have no more than three rows.
         */
        private static final int[] commandTypes = new int[] {
                moveCmd,
                curveCmd,
                lineCmd,
        };

        private static final double[][] topLeftMatrices;
        static {
            // With bezierControl at about 0.4477, the rect (0, 0, 100, 50) and radii 10 give a
            // move to (0, 10), a curve through (0, 4.477) and (4.477, 0) to (10, 0), then a line
            // to (90, 0).
            topLeftMatrices = new double[][] {
                    new double[] {0.0, 0.0, 0.0, 1.0},
                    new double[] {0.0, 0.0, 0.0, bezierControl, 0.0, bezierControl, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0},
                    new double[] {1.0, -1.0, 0.0, 0.0},

            };
        }

        private static final double[][] topRightMatrices;
        static {
            // Starts at (x + w - rx, y), where the top-left line ended, curves to (x + w, y + ry)
            // and runs down the right edge to (x + w, y + h - ry).
            topRightMatrices = new double[][] {
                    new double[] {1.0, -1.0, 0.0, 0.0},
                    new double[] {1.0, -bezierControl, 0.0, 0.0, 1.0, 0.0, 0.0, bezierControl, 1.0, 0.0, 0.0, 1.0},
                    new double[] {1.0, 0.0, 1.0, -1.0},

            };
        }

        private static final double[][] bottomRightMatrices;
        static {
            // Curves from the right edge to (x + w - rx, y + h) and runs along the bottom to (x +
            // rx, y + h).
            bottomRightMatrices = new double[][] {
                    new double[] {1.0, 0.0, 1.0, -1.0},
                    new double[] {1.0, 0.0, 1.0, -bezierControl, 1.0, -bezierControl, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0},
                    new double[] {0.0, 1.0, 1.0, 0.0},

            };
        }

        private static final double[][] bottomLeftMatrices;
        static {
            // Curves up to (x, y + h - ry) and ends with a line to (x, y + ry), the point where
            // the top-left corner started.
            bottomLeftMatrices = new double[][] {
                    new double[] {0.0, 1.0, 1.0, 0.0},
                    new double[] {0.0, bezierControl, 1.0, 0.0, 0.0, 0.0, 1.0, -bezierControl, 0.0, 0.0, 1.0, -1.0},
                    new double[] {0.0, 0.0, 0.0, 1.0},

            };
        }


        /**
         * The four corner methods differ only in the coefficient table they pass.
         */
        public final PolyPath topLeftArc(RectangleF2 rect, float rx, float ryhAxis) {
            return transformArcSegments(topLeftMatrices, rect.copy(), rx, ryhAxis);
        }

        public final PolyPath topRightArc(RectangleF2 rect, float rx, float ryhAxis) {
            return transformArcSegments(topRightMatrices, rect.copy(), rx, ryhAxis);
        }

        public final PolyPath bottomRightArc(RectangleF2 rect, float rx, float ryhAxis) {
            return transformArcSegments(bottomRightMatrices, rect.copy(), rx, ryhAxis);
        }

        public final PolyPath bottomLeftArc(RectangleF2 rect, float rx, float ryhAxis) {
            return transformArcSegments(bottomLeftMatrices, rect.copy(), rx, ryhAxis);
        }

        /**
         * Evaluates each table row into points and, for each row, applies the command that
         * commandTypes gives at the same index. Moves set the current point only; curves and lines
         * are appended starting from it.
         */
        private PolyPath transformArcSegments(double[][] transformationMatrices, RectangleF2 rect, float rx, float ryhAxis) {

            // Starts at FloatPoint.Empty until the move row sets the real starting point.
            FloatPoint current = FloatPoint.Empty.copy();
            PolyPath path = new PolyPath();

            // Six floats is enough for the curve row (12 coefficients, three points); move and
            // line rows fill only the first two.
            float[] points = new float[6];
            for (int cmdIndex = 0; cmdIndex < transformationMatrices.length; cmdIndex++) {
                int pointIndex = 0;
                double[] matrix = transformationMatrices[cmdIndex];
                // each group of four factors scales the rectangle size and the radius into one point
                for (int i = 0; i < matrix.length; i += 4) {
                    // Each group of four coefficients gives x = left + a·width + b·rx and y = top
                    // + c·height + d·ry; for example {1, -1, 0, 0} gives (x + w - rx, y).
                    points[pointIndex++] = (float) (rect.getX() + matrix[i + 0] * rect.getWidth() + matrix[i + 1] * rx);
                    points[pointIndex++] = (float) (rect.getY() + matrix[i + 2] * rect.getHeight() + matrix[i + 3] * ryhAxis);
                }

                switch (commandTypes[cmdIndex]) {
                    case curveCmd: {
                        FloatPoint p2 = new FloatPoint(points[4], points[5]);
                        // The curve runs from the current point through the two control points to
                        // the third point, which becomes the new current point.
                        BezierSegment segment = new BezierSegment(Vector3D.fromVector(current), new Vector3D(points[0], points[1]), new Vector3D(points[2], points[3]), Vector3D.fromVector(p2));
                        p2.copyTo(current);
                        path.addPath(segment);
                        break;
                    }

                    case lineCmd: {
                        FloatPoint p1 = new FloatPoint(points[0], points[1]);
                        // A line of zero length is skipped, which happens when a side is exactly
                        // twice its radius and the straight edge between corners has no length.
                        if (p1.getX() != current.getX() || p1.getY() != current.getY()) {
                            path.addLine(Vector3D.fromVector(current), Vector3D.fromVector(p1));
                            p1.copyTo(current);
                        }
                        break;
                    }

                    case moveCmd:
                        // A move adds nothing to the path; it only sets where the next curve
                        // begins.
                        current = new FloatPoint(points[0], points[1]);
                        break;

                }
            }

            return path;
        }
    }
}
