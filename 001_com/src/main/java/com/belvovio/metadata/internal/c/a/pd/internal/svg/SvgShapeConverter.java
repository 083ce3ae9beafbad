/*
 * Turns parsed SVG shape elements into rendering path geometry. Circles and ellipses become lists
 * of cubic Bezier segments from BezierMath, point lists become poly-line segments, and rectangles
 * become either a plain rectangle or a rounded outline. Numbered path commands each become one
 * cubic segment. Every length attribute goes through the shared LengthParser, and the rounded
 * outline is stitched from corner pieces made by the nested EllipseCurveBuilder. Path commands
 * pass state forward through each command's values map, which a later smooth command reads back to
 * reflect the previous control point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BezierMath;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SvgShapeConverter {
    /**
     * Parses each length attribute; every call gets the raw string, the attribute name (empty for
     * points and bounding-box values) and the element.
     */
    private LengthParser lengthParser;
    /**
     * Used only by parseShapeNode, to apply the element's transform attribute to the finished
     * node.
     */
    private TransformParser styleResolver;
    /**
     * Its constructor fills the static corner tables, so it must exist before parseRect draws
     * rounded corners.
     */
    private EllipseCurveBuilder curveBuilder;

    SvgShapeConverter(LengthParser lengthParser, TransformParser styleResolver) {
        this.lengthParser = lengthParser;
        this.styleResolver = styleResolver;
        curveBuilder = new EllipseCurveBuilder();
    }

    /**
     * Copies the map's values in key order 0 to size-1 into a flat array. Keys must run
     * contiguously from 0, since a missing key yields null and unboxing it throws
     * NullPointerException.
     */
    PolyLineSegment createMatrix(SvgElement element, Map<Integer, Float> matirc, boolean isClosed) {
        float data[] = new float[matirc.size()];
        for (int idx = 0; idx < matirc.size(); idx++) {
            data[idx] = matirc.get(idx);
        }
        return new PolyLineSegment(data);
    }

    /**
     * Samples pointsNo evenly spaced points along the cubic curve whose start, two controls and
     * end are data[0..7]. The parameter runs from 0 to 1 inclusive; for example, pointsNo 3 gives
     * 0, 0.5 and 1. With pointsNo 1 the parameter is 0f/0f, which is NaN.
     */
    static PointF2[] interpolateCurve(float[] data, int pointsNo) {
        PointF2[] points = new PointF2[pointsNo];
        for (int idx = 0; idx < pointsNo; idx++) {
            points[idx] = BezierMath.pointOnCurve(
                new PointF2(data[0], data[1]),
                new PointF2(data[2], data[3]),
                new PointF2(data[4], data[5]),
                new PointF2(data[6], data[7]),
                (float)idx / (float)(pointsNo - 1));
        }
        return points;
    }

    /**
     * Reads the eight numbers as start, first control, second control and end point of one cubic
     * curve, so coords needs at least eight entries.
     */
    BezierCurve2 createCurvePath(float[] coords) {
        BezierCurve2 path = new BezierCurve2();
        path.copyStartPointTo(new PointF2(coords[0], coords[1]));
        path.copyControlPoint1To(new PointF2(coords[2], coords[3]));
        path.copyControlPoint2To(new PointF2(coords[4], coords[5]));
        path.copyEndPointTo(new PointF2(coords[6], coords[7]));
        return path;

    }

    /**
     * Reflects pt through center, giving 2·center − pt; pt (1, 2) and center (3, 3) give (5, 4).
     */
    private PointF2 reflectPoint(PointF2 pt, PointF2 center) {
        PointF2 result = new PointF2();
        result.setX(center.getX() + (center.getX() - pt.getX()));
        result.setY(center.getY() + (center.getY() - pt.getY()));
        return result;
    }

    /**
     * Builds one cubic segment from path[0], starting at the current point (cx, cy). Commands 9–12
     * are cubic and 13–16 quadratic. In each pair, the even code adds cx and cy to every argument,
     * while the odd code uses the arguments as they are. The computed coordinates are appended to
     * path[0].values, so the next command finds the previous control and end points at the tail of
     * that map. Any other command leaves every point at zero, giving a curve collapsed at (0, 0).
     */
    BezierSegment2 applyPathCommand(SvgElement element, sourcePath[] path, sourcePath prevPath, boolean fixedValues, float cx, float cy) {
        float[] points = new float[8];

        // Commands whose stored values end with a second control point and an end point, the shape
        // a smooth cubic needs for its reflection.
        List<Integer> cbuilds = new LinkedList<Integer>();
        cbuilds.addAll(Arrays.asList(new Integer[]{9, 10, 11, 12}));

        // Commands whose six stored values end with a control point and an end point.
        List<Integer> qbuilds = new LinkedList<Integer>();
        qbuilds.addAll(Arrays.asList(new Integer[]{13, 14, 15, 16}));

        if ((path[0].command == 9) || (path[0].command == 10)) {
            // Cubic Bezier
            points[0] = cx;
            points[1] = cy;
            if (path[0].command == 10) {
                points[2] =  cx + path[0].args.get(0);
                points[3] =  cy + path[0].args.get(1);
                points[4] =  cx + path[0].args.get(2);
                points[5] =  cy + path[0].args.get(3);
                points[6] =  cx + path[0].args.get(4);
                points[7] =  cy + path[0].args.get(5);
            } else {
                points[2] =  path[0].args.get(0);
                points[3] =  path[0].args.get(1);
                points[4] =  path[0].args.get(2);
                points[5] =  path[0].args.get(3);
                points[6] =  path[0].args.get(4);
                points[7] =  path[0].args.get(5);
            }
            for (float value : points) {
                // Keys are the current size, so the eight values are appended after any already
                // stored. The last four are then the second control point and the end point.
                path[0].values.put(path[0].values.size(), value);
            }
        } else if ((path[0].command == 11) || (path[0].command == 12)) {
            // Calculating Cubic
            PointF2 startPoint;
            // prevPath must be non-null here. Its second control point (fourth- and third-last
            // values) is mirrored through its end point (last two values); control (4, 6) and end
            // (5, 5) give a first control of (6, 4). After any other command, the first control
            // point coincides with the current point.
            if (cbuilds.contains(prevPath.command)) {
                points[0] = cx;
                points[1] = cy;
                startPoint = reflectPoint(new PointF2(prevPath.values.get(prevPath.values.size() - 4), prevPath.values.get(prevPath.values.size() - 3)), new PointF2(prevPath.values.get(prevPath.values.size() - 2), prevPath.values.get(prevPath.values.size() - 1)));
                points[2] = startPoint.getX();
                points[3] = startPoint.getY();

            } else {
                points[0] = cx;
                points[1] = cy;
                points[2] = cx;
                points[3] = cy;
            }
            // Only four arguments are read here: the second control point and the end point.
            if (path[0].command == 12) {
                points[4] = cx + path[0].args.get(0);
                points[5] = cy + path[0].args.get(1);
                points[6] = cx + path[0].args.get(2);
                points[7] = cy + path[0].args.get(3);
            } else {
                points[4] = path[0].args.get(0);
                points[5] = path[0].args.get(1);
                points[6] = path[0].args.get(2);
                points[7] = path[0].args.get(3);
            }
            for (float value : points) {
                path[0].values.put(path[0].values.size(), value);
            }

        } else {
            if ((path[0].command == 13) || (path[0].command == 14)) {
                float[] qpoints = new float[6];
                // Quadratic Bezier
                qpoints[0] = cx;
                qpoints[1] = cy;
                if (path[0].command == 14) {
                    qpoints[2] = cx + path[0].args.get(0);
                    qpoints[3] = cy + path[0].args.get(1);
                    qpoints[4] = cx + path[0].args.get(2);
                    qpoints[5] = cy + path[0].args.get(3);
                } else {
                    qpoints[2] = path[0].args.get(0);
                    qpoints[3] = path[0].args.get(1);
                    qpoints[4] = path[0].args.get(2);
                    qpoints[5] = path[0].args.get(3);
                }
                // The six quadratic numbers become the eight cubic ones used for the segment. Only
                // the quadratic six are stored, which is the layout that commands 15 and 16 read
                // back.
                points = BezierMath.quadraticToCubic(qpoints);
                for (float value : qpoints) {
                    path[0].values.put(path[0].values.size(), value);
                }
            } else {
                if ((path[0].command == 15) || (path[0].command == 16)) {
                    float[] qpoints = new float[6];
                    // Calculating quadratic
                    if (qbuilds.contains(prevPath.command)) {
                        qpoints[0] = cx;
                        qpoints[1] = cy;
                        PointF2 secondPoint = new PointF2(prevPath.values.get(prevPath.values.size() - 4), prevPath.values.get(prevPath.values.size() - 3));
                        PointF2 pcoord = reflectPoint(secondPoint, new PointF2(cx, cy));
                        qpoints[2] = pcoord.getX();
                        qpoints[3] = pcoord.getY();
                    } else {
                        qpoints[0] = cx;
                        qpoints[1] = cy;
                        qpoints[2] = cx;
                        qpoints[3] = cy;
                    }
                    // Only the end point comes from the arguments, two of them, because the
                    // control point was derived above.
                    if (path[0].command == 16) {
                        qpoints[4] = cx + path[0].args.get(0);
                        qpoints[5] = cy + path[0].args.get(1);
                    } else {
                        qpoints[4] = path[0].args.get(0);
                        qpoints[5] = path[0].args.get(1);
                    }
                    points = BezierMath.quadraticToCubic(qpoints);
                    for (float value : qpoints) {
                        path[0].values.put(path[0].values.size(), value);
                    }
                }
            }
        }
        BezierCurve2 cpath = new BezierCurve2();
        cpath.copyStartPointTo(new PointF2(points[0], points[1]));
        cpath.copyControlPoint1To(new PointF2(points[2], points[3]));
        cpath.copyControlPoint2To(new PointF2(points[4], points[5]));
        cpath.copyEndPointTo(new PointF2(points[6], points[7]));

        // The returned segment wraps a copy of the curve built just above.
        return new BezierSegment2(cpath.copy());
    }

    /**
     * Reads cx, cy and r through the shared index table, leaving any missing one at 0; rx, ry and
     * unrelated attributes fall to the default case. Each eight-number array from
     * BezierMath.circleCurves becomes one cubic segment, and the figure's closed flag is not set
     * here.
     */
    PathFigure parseCircle(SvgElement elem, boolean isClosed, SizeF2 viewbox) {
        float cx = 0;
        float cy = 0;
        float radius = 0;
        for (Map.Entry attrEntry : elem.attributes.entrySet()) {
            switch (attributeKeys.indexOf(((String) attrEntry.getKey()).toString())) {
                case 0:
                    cx = lengthParser.parseLength(elem.attributes.get("cx").toString(), "cx", elem);
                    break;
                case 1:
                    cy = lengthParser.parseLength(elem.attributes.get("cy").toString(), "cy", elem);
                    break;
                case 2:
                    radius = lengthParser.parseLength(elem.attributes.get("r").toString(), "r", elem);
                    break;
                default:
                    break;
            }
        }
        List points = BezierMath.circleCurves(radius, cx, cy);
        PathFigure path = new PathFigure();
        for (int idx = 0; idx < points.size(); idx++) {
            float[] coords = (float[]) points.get(idx);
            BezierCurve2 cpath = new BezierCurve2();
            cpath.copyStartPointTo(new PointF2(coords[0], coords[1]));
            cpath.copyControlPoint1To(new PointF2(coords[2], coords[3]));
            cpath.copyControlPoint2To(new PointF2(coords[4], coords[5]));
            cpath.copyEndPointTo(new PointF2(coords[6], coords[7]));
            path.addSegment(new BezierSegment2(cpath.copy()));
        }
        return path;
    }

    /**
     * Positions 0–4 select the switch cases in parseCircle and parseEllipse: circles use 0, 1 and
     * 2, and ellipses use 0, 1, 3 and 4. Being static, the set is initialised before either method
     * runs, even though it is declared after parseCircle.
     */
    private static final AttributeNameSet attributeKeys = new AttributeNameSet("cx", "cy", "r", "rx", "ry");

    /**
     * Uses the same attribute loop as parseCircle, but r is ignored and rx and ry default to 0.
     * The curves come from the ellipse's bounding box: cx 10, cy 20, rx 5 and ry 3 give a box at
     * (5, 17) sized 10 by 6.
     */
    PathFigure parseEllipse(SvgElement elem, SizeF2 viewbox) {
        elem.getName();
        float cx = 0;
        float cy = 0;
        float rx = 0;
        float ry = 0;
        for (Map.Entry keyPair : elem.attributes.entrySet()) {
            switch (attributeKeys.indexOf(((String) keyPair.getKey()).toString())) {
                case 0:
                    cx = lengthParser.parseLength(elem.attributes.get("cx").toString(), "cx", elem);
                    break;
                case 1:
                    cy = lengthParser.parseLength(elem.attributes.get("cy").toString(), "cy", elem);
                    break;
                case 3:
                    rx = lengthParser.parseLength(elem.attributes.get("rx").toString(), "rx", elem);
                    break;
                case 4:
                    ry = lengthParser.parseLength(elem.attributes.get("ry").toString(), "ry", elem);
                    break;
                default:
                    break;
            }
        }
        // Generating points
        List points = BezierMath.ellipseCurves(cx - rx, cy - ry, rx * 2, ry * 2);
        PathFigure path = new PathFigure();
        for (int i = 0; i < points.size(); i++) {
            float[] coords = (float[]) points.get(i);
            BezierCurve2 cpath = new BezierCurve2();
            cpath.copyStartPointTo(new PointF2(coords[0], coords[1]));
            cpath.copyControlPoint1To(new PointF2(coords[2], coords[3]));
            cpath.copyControlPoint2To(new PointF2(coords[4], coords[5]));
            cpath.copyEndPointTo(new PointF2(coords[6], coords[7]));
            path.addSegment(new BezierSegment2(cpath.copy()));
        }
        return path;
    }


    /**
     * Builds one poly-line figure from the points attribute and makes it the only child of a new
     * PathNode. The transform is applied afterwards, to the node rather than to the raw numbers.
     */
    PathNode parseShapeNode(SvgElement element, SizeF2 viewport, boolean isClosed) {
        float data[] = parsePolyPoints(viewport.copy(), element, isClosed, true);
        PathNode path = new PathNode();
        PathFigure pathFigure = new PathFigure();
        pathFigure.addSegment(new PolyLineSegment(data));
        pathFigure.setClosed(isClosed);
        path.addChild((ApsNode) pathFigure);

        if (element.attributes.containsKey("transform")) {
            styleResolver.applyTransform(element, path, viewport.copy());
        }
        return path;
    }

    /**
     * Splits the points attribute on commas and spaces and parses each token as a length, keeping
     * the flat x, y, x, y order. When isClosed, two extra slots repeat the first pair: "0,0 10,0
     * 10,10" gives six values plus 0 and 0, eight in all.
     */
    float[] parsePolyPoints(SizeF2 viewport, SvgElement element, boolean isClosed, boolean returnGlobalCoords) {
        float[] points = new float[0];
        String[] points_raw = StringHelper.split(SvgTextRenderer.normalizeText(ObjectConverter.toStringValue(element.attributes.get("points")), false), new String[]{",", " "}, 1);
        points = (isClosed) ? new float[points_raw.length + 2] : new float[points_raw.length];

        int ptr = 0;
        boolean x = false;
        for (String p : points_raw) {
            // Filling points array
            points[ptr] = lengthParser.parseLength(p.trim(), StringHelper.Empty, element);
            x = !x;
            ptr++;
        }
        // Closing
        if (isClosed) {
            // ptr now equals the token count, so these writes fill the two extra slots reserved
            // above.
            points[ptr] = points[0];
            points[ptr + 1] = points[1];
        }
        return points;
    }

    /**
     * Produces an outline only when x, y, width and height are all present. Otherwise the returned
     * figure is empty and setClosed is never called.
     */
    PathFigure parseRect(SvgElement element, SizeF2 viewport) {
        PathFigure result = new PathFigure();
        element.getName();
        // Generating paths
        if ((element.attributes.containsKey("x")) && (element.attributes.containsKey("y")) && (element.attributes.containsKey("width")) && (element.attributes.containsKey("height"))) {
            float containerWidth = viewport.getWidth();
            float containerHeight = viewport.getHeight();
            float width;
            float height;
            float x;
            float y;
            // Falls back to the viewport size when the bounding-box attributes are absent.
            float parentWidth = (element.attributes.containsKey("bounding-box-width")) ? lengthParser.parseLength(element.attributes.get("bounding-box-width").toString(), StringHelper.Empty, element) : containerWidth;
            float parentHeight = (element.attributes.containsKey("bounding-box-height")) ? lengthParser.parseLength(element.attributes.get("bounding-box-height").toString(), StringHelper.Empty, element) : containerHeight;
            width = lengthParser.parseLength(element.attributes.get("width").toString(), "width", element);
            height = lengthParser.parseLength(element.attributes.get("height").toString(), "height", element);
            x = lengthParser.parseLength(element.attributes.get("x").toString(), "x", element);
            y = lengthParser.parseLength(element.attributes.get("y").toString(), "y", element);


            // Either rx or ry alone selects the rounded path; the missing one then takes the value
            // of the other. The top-left piece is appended whole and each following piece without
            // its first arc (the last one also without its final arc), so the figure runs clockwise
            // from the top left, each segment ending where the next starts.
            if ((element.attributes.containsKey("rx")) || (element.attributes.containsKey("ry"))) {
                RectangleF2 baseRect = new RectangleF2(x, y, width, height);
                float rx = 0;
                float ry = 0;
                rx = (element.attributes.containsKey("rx")) ? lengthParser.parseLength(element.attributes.get("rx").toString(), "rx", element) : 0;
                // With only ry="4", rx starts at 0 and ry parses to 4, and then the following step
                // copies 4 into rx.
                ry = (element.attributes.containsKey("ry")) ? lengthParser.parseLength(element.attributes.get("ry").toString(), "ry", element) : rx;
                if (!element.attributes.containsKey("rx")) {
                    rx = ry;
                }
                // Each corner call yields three segments: an arc, an edge line and an arc.
                // Top-left gives the top-left arc, the top edge and the top-right arc.
                PathFigure tmp = curveBuilder.topLeftArc(baseRect.copy(), new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 0; i < tmp.getSegmentCount(); i++) {
                    result.addSegment(tmp.getSegment(i));
                }
                tmp = curveBuilder.topRightArc(baseRect.copy(), new PointF2(rx, ry), new PointF2(rx, ry));
                // Index 0 is the top-right arc that the previous piece already appended.
                for (int i = 1; i < tmp.getSegmentCount(); i++) {
                    result.addSegment(tmp.getSegment(i));
                }
                tmp = curveBuilder.bottomRightArc(baseRect.copy(), new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 1; i < tmp.getSegmentCount(); i++) {
                    result.addSegment(tmp.getSegment(i));
                }
                tmp = curveBuilder.bottomLeftArc(baseRect.copy(), new PointF2(rx, ry), new PointF2(rx, ry));
                // Also drops the last segment, which is the top-left arc that opened the figure.
                // That leaves 3 + 2 + 2 + 1 = 8 segments: four arcs and four edges.
                for (int i = 1; i < tmp.getSegmentCount() - 1; i++) {
                    result.addSegment(tmp.getSegment(i));
                }
            } else {
                result.addRectangle(new RectangleF2(x, y, width, height));
            }
            result.setClosed(true);
        }
        return result;
    }


    /**
     * Turns a rectangle and corner radii into one corner piece, driven by factor tables. The four
     * pieces run clockwise, and each shares its closing arc with the next piece's opening arc.
     */
    static class EllipseCurveBuilder {
        /**
         * Equals 0.5 minus half of the cubic circle constant 4/3·(√2 − 1), about 0.224. With arc
         * ends 0.5 radius units from the corner, this places each control point toward the corner
         * to approximate a quarter ellipse.
         */
        private static double arcControlOffset = 0.5 - (2.0 / 3.0) * (MathHelper.sqrt(2.0) - 1.0);
        // Each row holds groups of (x, rx, y, ry) factors relative to the rectangle and the corner radii.
        private static double[][] topLeftControls;
        private static double[][] topRightControls;
        private static double[][] bottomRightControls;
        private static double[][] bottomLeftControls;
        private static final int SEGMENT_MOVE = 0;
        private static final int SEGMENT_LINE = 1;
        private static final int SEGMENT_CURVE = 3;

        /**
         * Indexed by table row: row 0 only sets the start point, rows 1 and 3 add curves through
         * three points (twelve factors), and row 2 adds a line to one point (four factors).
         */
        private int[] segmentTypes = new int[]{SEGMENT_MOVE, SEGMENT_CURVE, SEGMENT_LINE, SEGMENT_CURVE};

        /**
         * Fills the static tables on every construction, so they are null until the first instance
         * exists, and each new instance rewrites them with the same values.
         */
        EllipseCurveBuilder() {
            topLeftControls = new double[4][];
            // The top-left piece starts at (x, y + 0.5·ry), curves to (x + 0.5·rx, y), runs to (x
            // + w − 0.5·rx, y) and curves to (x + w, y + 0.5·ry).
            topLeftControls[0] = new double[]{0, 0, 0, 0.5};
            topLeftControls[1] = new double[]{0, 0, 0, arcControlOffset, 0, arcControlOffset, 0, 0, 0, 0.5, 0, 0};
            topLeftControls[2] = new double[]{1, -0.5, 0, 0};
            topLeftControls[3] = new double[]{1, -arcControlOffset, 0, 0, 1, 0, 0, arcControlOffset, 1, 0, 0, 0.5};
            topRightControls = new double[4][];
            topRightControls[0] = new double[]{1, -0.5, 0, 0};
            topRightControls[1] = new double[]{1, -arcControlOffset, 0, 0, 1, 0, 0, arcControlOffset, 1, 0,
                    0, 0.5};
            topRightControls[2] = new double[]{1, 0, 1, -0.5};
            topRightControls[3] = new double[]{1, 0, 1, -arcControlOffset, 1, -arcControlOffset, 1, 0, 1, -0.5, 1, 0};
            bottomRightControls = new double[4][];
            bottomRightControls[0] = new double[]{1, 0, 1, -0.5};
            bottomRightControls[1] = new double[]{1, 0, 1, -arcControlOffset, 1, -arcControlOffset, 1, 0, 1,
                    -0.5, 1, 0};
            bottomRightControls[2] = new double[]{0, 0.5, 1, 0};
            bottomRightControls[3] = new double[]{0, arcControlOffset, 1, 0, 0, 0, 1, -arcControlOffset, 0, 0,
                    1, -0.5};
            bottomLeftControls = new double[4][];
            bottomLeftControls[0] = new double[]{0, 0.5, 1, 0};
            bottomLeftControls[1] = new double[]{0, arcControlOffset, 1, 0, 0, 0, 1, -arcControlOffset, 0, 0, 1,
                    -0.5};
            bottomLeftControls[2] = new double[]{0, 0, 0, 0.5};
            bottomLeftControls[3] = new double[]{0, 0, 0, arcControlOffset, 0, arcControlOffset, 0, 0, 0, 0.5, 0,
                    0};
        }

        PathFigure topLeftArc(RectangleF2 rect, PointF2 r1, PointF2 r2) {
            return buildCurves(topLeftControls, rect.copy(), r1.copy(), r2.copy());
        }

        PathFigure topRightArc(RectangleF2 rect, PointF2 r1, PointF2 r2) {
            return buildCurves(topRightControls, rect.copy(), r1.copy(), r2.copy());
        }

        PathFigure bottomRightArc(RectangleF2 rect, PointF2 r1, PointF2 r2) {
            return buildCurves(bottomRightControls, rect.copy(), r1.copy(), r2.copy());
        }

        PathFigure bottomLeftArc(RectangleF2 rect, PointF2 r1, PointF2 r2) {
            return buildCurves(bottomLeftControls, rect.copy(), r1.copy(), r2.copy());
        }

        /**
         * Evaluates each table row into points and turns them into segments according to
         * segmentTypes. Because row 0 only sets the start, the figure holds a curve, a line and a
         * curve. r1 serves rows 0 and 1, and r2 serves rows 2 and 3.
         */
        private PathFigure buildCurves(double[][] controlPoints, RectangleF2 rect, PointF2 r1, PointF2 r2) {
            PointF2 startPoint = PointF2.EMPTY.copy();
            PathFigure pathFigure = new PathFigure();
            int bcptr = 0;
            for (int i = 0; i <= controlPoints.length; i++) {
                float[] coords = new float[6];
                // The loop bound is inclusive, so this break is what ends the loop after the last
                // row.
                if (i == controlPoints.length) break;
                int ccptr = 0;
                double[] cps = controlPoints[i];
                // Radii are clamped to the rectangle's size: width 8 with rx 10 uses 8.
                float rx = MathHelper.min(rect.getWidth(), (i <= 1) ? r1.getX() : r2.getX());
                float ry = MathHelper.min(rect.getHeight(), (i <= 1) ? r1.getY() : r2.getY());

                // Each four-factor group gives one point: x + fx·w + frx·rx and y + fy·h + fry·ry.
                // For rect (0, 0, 100, 50) with radii 10, the top-left row 2 group {1, −0.5, 0, 0}
                // gives (95, 0).
                for (int j = 0; j < cps.length; j += 4) {
                    coords[ccptr++] = ValueConverter.toFloat(rect.getX() + (cps[j + 0] * rect.getWidth()) + (cps[j + 1] * rx), 14);
                    coords[ccptr++] = ValueConverter.toFloat(rect.getY() + (cps[j + 2] * rect.getHeight()) + (cps[j + 3] * ry), 14);
                }
                switch (segmentTypes[i]) {
                    case SEGMENT_MOVE:
                        startPoint = new PointF2(coords[0], coords[1]);
                        break;

                    case SEGMENT_CURVE:
                        PointF2 lp = new PointF2(coords[4], coords[5]);
                        // The curve starts at the previous end point and ends at the third point,
                        // which becomes the start for the next row.
                        BezierSegment2 segment = new BezierSegment2(startPoint.copy(), new PointF2(coords[0], coords[1]), new PointF2(coords[2], coords[3]), lp.copy());
                        startPoint = lp;
                        bcptr++;
                        pathFigure.addSegment(segment);
                        break;

                    case SEGMENT_LINE:
                        lp = new PointF2(coords[0], coords[1]);
                        // A line goes from the previous end point to the row's single point, which
                        // then becomes the new start.
                        pathFigure.addLine(startPoint.copy(), lp.copy());
                        startPoint = lp;
                        break;

                    default:
                        break;
                }
            }
            return pathFigure;
        }
    }
}
