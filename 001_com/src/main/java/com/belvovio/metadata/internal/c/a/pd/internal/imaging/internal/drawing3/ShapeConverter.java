/*
 * Turns circle, ellipse, polyline and rect nodes of a render tree, and single curve commands, into
 * path figures built from cubic Bezier, polyline and line segments. Each shape method reads
 * coordinates from the node's attribute map and turns them into floats through the LengthResolver.
 * Rect and polyline results then go to the TransformParser when the node has a transform
 * attribute. buildSegment converts one curve command held in a RenderState into a cubic segment
 * and records the points it used in that state's buffer. A following smooth command reads that
 * buffer for the control point to mirror, so commands must be handled in path order with the
 * previous state passed along. Rounded rectangle corners come from a nested builder that evaluates
 * fixed coefficient tables against the rectangle and its radii.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.curves.CurveBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.SimpleList;

/**
 * Holds no state beyond its two collaborators, so the static helpers work without an instance.
 */
class ShapeConverter {
    /**
     * Resolves an attribute string to a float length, given the attribute name and the owning
     * node; parsePoints passes an empty name for point coordinates.
     */
    private final LengthResolver lengthParser;
    /**
     * Used only after a figure is built, and only when the node has a transform attribute.
     */
    private final TransformParser transformApplier;

    ShapeConverter(LengthResolver lengthParser, TransformParser transformApplier) {
		this.lengthParser = lengthParser;
		this.transformApplier = transformApplier;
	}
	
	static PolyLineSegment toPolyLine(RenderNode window, FloatList points, boolean b) {
        // Unboxes the list into the float array that PolyLineSegment takes; an empty list yields
        // an empty array.
        float[] array = new float[points.size()];
        for (int i = 0; i < points.size(); ++i) {
            array[i] = points.get(i);
        }
        return new PolyLineSegment(array);
    }
	
    static FloatPoint[] buildCurves(float[] array, int numberOfSegments) {
        FloatPoint[] array2 = new FloatPoint[numberOfSegments];
        for (int i = 0; i < numberOfSegments; ++i) {
            // Samples t evenly from 0 to 1 inclusive over the cubic held in the first eight values
            // (start, two controls, end); with 3 samples t is 0, 0.5 and 1.
            array2[i] = CurveBuilder.pointOnCurve(new FloatPoint(array[0], array[1]), new FloatPoint(array[2], array[3]), new FloatPoint(array[4], array[5]), new FloatPoint(array[6], array[7]), ((float)i) / (numberOfSegments - 1));
        }
        return array2;
    }
	
	static BezierCurve2 makeCubicPath(float[] curves) {
        // Expects at least eight values laid out as start x,y, first control x,y, second control
        // x,y and end x,y; any further values are ignored.
        BezierCurve2 curve = new BezierCurve2();
        curve.copyStartTo(new FloatPoint(curves[0], curves[1]));
        curve.copyControl1To(new FloatPoint(curves[2], curves[3]));
        curve.copyControl2To(new FloatPoint(curves[4], curves[5]));
        curve.copyEndTo(new FloatPoint(curves[6], curves[7]));
        return curve;
    }

    // Mirrors the control point about the current point.
    private static FloatPoint reflectPoint(FloatPoint controlPoint, FloatPoint currentPoint) {
        FloatPoint test = new FloatPoint();
        // Example: control (1, 2) mirrored about current (4, 6) gives (7, 10), the same distance
        // past the current point.
        test.setX(currentPoint.getX() + (currentPoint.getX() - controlPoint.getX()));
        test.setY(currentPoint.getY() + (currentPoint.getY() - controlPoint.getY()));
        return test;
    }
	
	// Codes 9/10: cubic, 11/12: smooth cubic, 13/14: quadratic, 15/16: smooth quadratic; even codes are relative.
	static BezierSegment buildSegment(RenderNode node, RenderState[] states, RenderState previousState, boolean isSmooth, float currentX, float currentY) {
        // Stays all zero when the code is outside 9 to 16, which yields a segment with every point
        // at the origin.
        float[] curves = new float[8];
        IntSet array = new IntSet();
        // Cubic codes, plain or smooth; a smooth cubic mirrors a control point only when the
        // previous command is in this set.
        array.addAll(new int[] { 9, 10, 11, 12 });
        IntSet array2 = new IntSet();
        // Quadratic codes, plain or smooth, checked the same way for smooth quadratics.
        array2.addAll(new int[] { 13, 14, 15, 16 });
        // children holds the command's numeric arguments; relative codes add each one to the
        // current point, e.g. current (10, 20) with arguments 1 to 6 gives controls (11, 22) and
        // (13, 24) and end (15, 26).
        if (states[0].depth == 9 || states[0].depth == 10) {
            curves[0] = currentX;
            curves[1] = currentY;
            if (states[0].depth == 10) {
                curves[2] = currentX + states[0].children.get(0);
                curves[3] = currentY + states[0].children.get(1);
                curves[4] = currentX + states[0].children.get(2);
                curves[5] = currentY + states[0].children.get(3);
                curves[6] = currentX + states[0].children.get(4);
                curves[7] = currentY + states[0].children.get(5);
            }
            else {
                curves[2] = states[0].children.get(0);
                curves[3] = states[0].children.get(1);
                curves[4] = states[0].children.get(2);
                curves[5] = states[0].children.get(3);
                curves[6] = states[0].children.get(4);
                curves[7] = states[0].children.get(5);
            }
            // Appends all eight absolute values to the state's buffer; the last four are the
            // second control and the end, which a later smooth cubic reads as the point to mirror
            // and the point to mirror about.
            for (float item : curves) {
                states[0].buffered.insert(states[0].buffered.size(), item);
            }
        }
        else if (states[0].depth == 11 || states[0].depth == 12) {
            // Mirrors the previous segment's second control through its end so the tangent carries
            // on; the previous buffer must hold at least four values.
            if (array.contains(previousState.depth)) {
                curves[0] = currentX;
                curves[1] = currentY;
                FloatPoint reflectPoint = reflectPoint(new FloatPoint(previousState.buffered.get(previousState.buffered.size() - 4),
                        previousState.buffered.get(previousState.buffered.size() - 3)),
                        new FloatPoint(previousState.buffered.get(previousState.buffered.size() - 2),
                                previousState.buffered.get(previousState.buffered.size() - 1)));
                curves[2] = reflectPoint.getX();
                curves[3] = reflectPoint.getY();
            }
            else {
                // With no preceding cubic, the first control point sits on the current point.
                curves[0] = currentX;
                curves[1] = currentY;
                curves[2] = currentX;
                curves[3] = currentY;
            }
            // Only the second control and the end are given for a smooth cubic.
            if (states[0].depth == 12) {
                curves[4] = currentX + states[0].children.get(0);
                curves[5] = currentY + states[0].children.get(1);
                curves[6] = currentX + states[0].children.get(2);
                curves[7] = currentY + states[0].children.get(3);
            }
            else {
                curves[4] = states[0].children.get(0);
                curves[5] = states[0].children.get(1);
                curves[6] = states[0].children.get(2);
                curves[7] = states[0].children.get(3);
            }
            for (float num2 : curves) {
                states[0].buffered.insert(states[0].buffered.size(), num2);
            }
        }
        else if (states[0].depth == 13 || states[0].depth == 14) {
            // A quadratic is start, one control and end; CurveBuilder.toCurves turns these six
            // values into the eight-value cubic layout used below.
            float[] theta = new float[6];
            theta[0] = currentX;
            theta[1] = currentY;
            if (states[0].depth == 14) {
                theta[2] = currentX + states[0].children.get(0);
                theta[3] = currentY + states[0].children.get(1);
                theta[4] = currentX + states[0].children.get(2);
                theta[5] = currentY + states[0].children.get(3);
            }
            else {
                theta[2] = states[0].children.get(0);
                theta[3] = states[0].children.get(1);
                theta[4] = states[0].children.get(2);
                theta[5] = states[0].children.get(3);
            }
            curves = CurveBuilder.toCurves(theta);
            // The buffer gets the six quadratic values, not the converted cubic, so its last four
            // are the quadratic control and end as a later smooth quadratic expects.
            for (float num3 : theta) {
                states[0].buffered.insert(states[0].buffered.size(), num3);
            }
        }
        else if (states[0].depth == 15 || states[0].depth == 16) {
            float[] theta = new float[6];
            // Here the mirror is taken about the current point passed in, not the buffered end
            // point.
            if (array2.contains(previousState.depth)) {
                theta[0] = currentX;
                theta[1] = currentY;
                FloatPoint reflectPoint2 = reflectPoint(new FloatPoint(previousState.buffered.get(previousState.buffered.size() - 4),
                        previousState.buffered.get(previousState.buffered.size() - 3)),
                        new FloatPoint(currentX, currentY));
                theta[2] = reflectPoint2.getX();
                theta[3] = reflectPoint2.getY();
            }
            else {
                // Without a preceding quadratic, the control point falls on the current point.
                theta[0] = currentX;
                theta[1] = currentY;
                theta[2] = currentX;
                theta[3] = currentY;
            }
            // Only the end point is given; the relative code adds it to the current point.
            if (states[0].depth == 16) {
                theta[4] = currentX + states[0].children.get(0);
                theta[5] = currentY + states[0].children.get(1);
            }
            else {
                theta[4] = states[0].children.get(0);
                theta[5] = states[0].children.get(1);
            }
            curves = CurveBuilder.toCurves(theta);
            for (float num4 : theta) {
                states[0].buffered.insert(states[0].buffered.size(), num4);
            }
        }
        // Same packing as makeCubicPath, wrapped as a segment.
        BezierCurve2 curve = new BezierCurve2();
        curve.copyStartTo(new FloatPoint(curves[0], curves[1]));
        curve.copyControl1To(new FloatPoint(curves[2], curves[3]));
        curve.copyControl2To(new FloatPoint(curves[4], curves[5]));
        curve.copyEndTo(new FloatPoint(curves[6], curves[7]));
        return new BezierSegment(curve);
    }
	
	/**
	 * The switch cases below rely on these positions: cx 0, cy 1, r 2, rx 3, ry 4.
	 */
	private static final KeywordTable attributeIndex;

    static {
        attributeIndex = new KeywordTable("cx", "cy", "r", "rx", "ry");
    }
    /**
     * A missing cx, cy or r stays 0, so a circle without r passes radius 0 to the curve builder.
     * Keys whose index matches no case, including rx and ry, are skipped.
     */
    PathFigure circleToPaths(RenderNode node, boolean flag, SizeF2 size2) {
        float d2 = 0.0f;
        float d3 = 0.0f;
        float d4 = 0.0f;
        ObjectMap array = node.getAttributes();
        for (AttributeEntry attribute : ((Iterable<AttributeEntry>)array)) {
            final int num = attributeIndex.indexOf(attribute.getKey().toString());
            switch (num) {
                case 0: {
                    // The value is looked up again by its literal key, not taken from the loop
                    // entry, and resolved with that name as context.
                    d2 = this.lengthParser.resolveLength(array.get("cx").toString(), "cx", node);
                    break;
                }
                case 1: {
                    d3 = this.lengthParser.resolveLength(array.get("cy").toString(), "cy", node);
                    break;
                }
                case 2: {
                    d4 = this.lengthParser.resolveLength(array.get("r").toString(), "r", node);
                    break;
                }
            }
        }
        // Radius comes first, then the centre; each returned item is an eight-value cubic in
        // start, control, control, end order.
        SimpleList array2 = CurveBuilder.circleToCurves(d4, d2, d3);
        PathFigure basePath = new PathFigure();
        int n = array2.size();
        for (int i = 0; i < n; ++i) {
            float[] curves = (float[]) array2.get_Item(i);
            BezierCurve2 curve = new BezierCurve2();
            curve.copyStartTo(new FloatPoint(curves[0], curves[1]));
            curve.copyControl1To(new FloatPoint(curves[2], curves[3]));
            curve.copyControl2To(new FloatPoint(curves[4], curves[5]));
            curve.copyEndTo(new FloatPoint(curves[6], curves[7]));
            basePath.addSegment(new BezierSegment(curve));
        }
        return basePath;
    }

    PathFigure ellipseToPaths(RenderNode node, SizeF2 size2) {
        node.resolveStyles();
        float d2 = 0.0f;
        float d3 = 0.0f;
        float d4 = 0.0f;
        float d5 = 0.0f;
        ObjectMap array = node.getAttributes();
        for (AttributeEntry attribute : ((Iterable<AttributeEntry>)array)) {
            final int num = attributeIndex.indexOf(attribute.getKey().toString());
            switch (num) {
                case 0: {
                    // Only cx, cy, rx and ry are read here; an r attribute matches no case.
                    d2 = this.lengthParser.resolveLength(array.get("cx").toString(), "cx", node);
                    break;
                }
                case 1: {
                    d3 = this.lengthParser.resolveLength(array.get("cy").toString(), "cy", node);
                    break;
                }
                case 3: {
                    d4 = this.lengthParser.resolveLength(array.get("rx").toString(), "rx", node);
                    break;
                }
                case 4: {
                    d5 = this.lengthParser.resolveLength(array.get("ry").toString(), "ry", node);
                    break;
                }
            }
        }
        // Turns centre and radii into a bounding box: cx 50, cy 40, rx 20, ry 10 gives left 30,
        // top 30, width 40 and height 20. A missing radius gives zero width or height.
        SimpleList array2 = CurveBuilder.ellipseToCurves(d2 - d4, d3 - d5, d4 * 2.0f, d5 * 2.0f);
        PathFigure basePath = new PathFigure();
        int n = array2.size();
        for (int i = 0; i < n; ++i) {
            float[] curves = (float[]) array2.get_Item(i);
            BezierCurve2 curve = new BezierCurve2();
            curve.copyStartTo(new FloatPoint(curves[0], curves[1]));
            curve.copyControl1To(new FloatPoint(curves[2], curves[3]));
            curve.copyControl2To(new FloatPoint(curves[4], curves[5]));
            curve.copyEndTo(new FloatPoint(curves[6], curves[7]));
            basePath.addSegment(new BezierSegment(curve));
        }
        return basePath;
    }

    GraphicsPath polylineToShape(RenderNode owner, SizeF2 size, boolean close) {
        // close adds the first point again at the end; the size is copied before it is passed on.
        float[] array = this.parsePoints(size.copy(), owner, close, true);
        final GraphicsPath graphicsPath = new GraphicsPath();
        final PathFigure basePath = new PathFigure();
        basePath.addSegment(new PolyLineSegment(array));
        graphicsPath.addFigure(basePath);
        // The transform applies to the whole path only when the attribute exists.
        if (owner.getAttributes().containsKey("transform")) {
            this.transformApplier.applyTransform(owner, graphicsPath, size);
        }
        return graphicsPath;
    }

    float[] parsePoints(SizeF2 size, RenderNode owner, boolean close, boolean flag) {
        float[] array;
        // Commas and spaces both separate coordinate values.
        final String[] points = StringHelper.splitByStringsLimit(TypeConverter.toStr(owner.getAttributes().get("points")), new String[]{",", " "}, 1);
        // Two extra slots hold the repeated first x and y when closing.
        if (close) {
            array = new float[points.length + 2];
        } else {
            array = new float[points.length];
        }
        int index = 0;
        boolean x = false;
        for (String point : points) {
            // Blank tokens, such as the one between a comma and a following space, are skipped and
            // do not advance the index.
            if (!StringHelper.isNullOrEmpty(point.trim())) {
                // Each value is resolved with an empty attribute name, since coordinates have no
                // name of their own.
                array[index] = this.lengthParser.resolveLength(StringHelper.trim(point), StringHelper.empty, owner);
                x = !x;
                ++index;
            }
        }
        // Repeats the first point to close the shape.
        if (close) {
            // Example: values 0,0,10,0,10,10 with close become 0,0,10,0,10,10,0,0.
            array[index] = array[0];
            array[index + 1] = array[1];
        }
        return array;
    }

    /**
     * Returns an empty, unclosed figure unless x, y, width and height are all present.
     */
    PathFigure rectToPaths(RenderNode owner, SizeF2 size) {
        PathFigure path = new PathFigure();
        owner.resolveStyles();
        final ObjectMap dic = owner.getAttributes();
        if (dic.containsKey("x") && dic.containsKey("y") && dic.containsKey("width") && dic.containsKey("height")) {
            float w = this.lengthParser.resolveLength(dic.get("width").toString(), "width", owner);
            float h = this.lengthParser.resolveLength(dic.get("height").toString(), "height", owner);
            float x = this.lengthParser.resolveLength(dic.get("x").toString(), "x", owner);
            float y = this.lengthParser.resolveLength(dic.get("y").toString(), "y", owner);
            // With neither radius, the rectangle is added whole with sharp corners.
            if (!dic.containsKey("rx") && !dic.containsKey("ry")) {
                path.addRectangle(new RectangleF2(x, y, w, h));
            } else {
                RectangleF2 rc = new RectangleF2(x, y, w, h);
                float rx = 0.0f;
                float ry = 0.0f;
                if (dic.containsKey("rx")) {
                    rx = this.lengthParser.resolveLength(dic.get("rx").toString(), "rx", owner);
                }
                if (dic.containsKey("ry")) {
                    ry = this.lengthParser.resolveLength(dic.get("ry").toString(), "ry", owner);
                }
                // Radii are first capped at half the side, then a radius of zero or less takes the
                // other's value: rx 0 with ry 8 gives rx 8; rx 5 with no ry gives ry 5.
                if (rx > w / 2.0f) {
                    rx = w / 2.0f;
                }
                if (ry > h / 2.0f) {
                    ry = h / 2.0f;
                }
                if (rx <= 0.0f) {
                    rx = MathUtils.max(ry, 0.0f);
                }
                if (ry <= 0.0f) {
                    ry = rx;
                }
                // Corners are appended top-left, top-right, bottom-right, bottom-left; each ends
                // with a line to the next corner's start point, so together they form one
                // continuous outline.
                PathFigure corner = RoundedRectPathBuilder.topLeftCorner(rc, rx, ry);
                for (int i = 0; i < corner.getSegmentCount(); ++i) {
                    path.addSegment(corner.getSegment(i));
                }
                corner = RoundedRectPathBuilder.topRightCorner(rc, rx, ry);
                for (int i = 0; i < corner.getSegmentCount(); ++i) {
                    path.addSegment(corner.getSegment(i));
                }
                corner = RoundedRectPathBuilder.bottomRightCorner(rc, rx, ry);
                for (int i = 0; i < corner.getSegmentCount(); ++i) {
                    path.addSegment(corner.getSegment(i));
                }
                corner = RoundedRectPathBuilder.bottomLeftCorner(rc, rx, ry);
                for (int i = 0; i < corner.getSegmentCount(); ++i) {
                    path.addSegment(corner.getSegment(i));
                }
            }
            path.setClosed(true);
            if (dic.containsKey("transform")) {
                this.transformApplier.applyTransform(owner, path, size);
            }
        }
        return path;
    }

    /**
     * Builds each rounded corner as a move, a quarter-arc cubic, then a straight edge, from
     * coefficient tables evaluated against a rectangle and its radii.
     */
    private static final class RoundedRectPathBuilder {
        /**
         * Segment codes used in segmentTypes; the switch in buildCornerPath matches them as
         * literals.
         */
        private static final int MOVE_TO = 0;
        private static final int LINE_TO = 1;
        private static final int CURVE_TO = 3;
        // One minus the cubic Bezier quarter-ellipse constant 4/3 * (sqrt(2) - 1).
        private static final double ARC_KAPPA = 1.0 - 1.3333333333333333 * (MathUtils.sqrt(2.0) - 1.0);
        /**
         * Kind of each table row: row 0 moves, row 1 is a cubic with three points, row 2 is a
         * line.
         */
        private static final int[] segmentTypes;
        private static final double[][] topLeftMatrix;
        private static final double[][] topRightMatrix;
        private static final double[][] bottomRightMatrix;
        private static final double[][] bottomLeftMatrix;

        // Each group of four values is (width factor, rx factor, height factor, ry factor) for one point.
        static {
            segmentTypes = new int[]{0, 3, 1};
            // Top-left: start at (x, y+ry), arc with controls at (x, y+ARC_KAPPA*ry) and
            // (x+ARC_KAPPA*rx, y), end at (x+rx, y), then an edge to (x+w-rx, y).
            topLeftMatrix = new double[][]{{0.0, 0.0, 0.0, 1.0}, {0.0, 0.0, 0.0, ARC_KAPPA, 0.0, ARC_KAPPA, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0}, {1.0, -1.0, 0.0, 0.0}};
            topRightMatrix = new double[][]{{1.0, -1.0, 0.0, 0.0}, {1.0, -ARC_KAPPA, 0.0, 0.0, 1.0, 0.0, 0.0, ARC_KAPPA, 1.0, 0.0, 0.0, 1.0}, {1.0, 0.0, 1.0, -1.0}};
            bottomRightMatrix = new double[][]{{1.0, 0.0, 1.0, -1.0}, {1.0, 0.0, 1.0, -ARC_KAPPA, 1.0, -ARC_KAPPA, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0}, {0.0, 1.0, 1.0, 0.0}};
            bottomLeftMatrix = new double[][]{{0.0, 1.0, 1.0, 0.0}, {0.0, ARC_KAPPA, 1.0, 0.0, 0.0, 0.0, 1.0, -ARC_KAPPA, 0.0, 0.0, 1.0, -1.0}, {0.0, 0.0, 0.0, 1.0}};
        }

        static PathFigure topLeftCorner(RectangleF2 rect, float rx, float ry) {
            // Each corner works on a copy of the rectangle.
            return buildCornerPath(topLeftMatrix, rect.copy(), rx, ry);
        }

        static PathFigure topRightCorner(RectangleF2 rect, float rx, float ry) {
            return buildCornerPath(topRightMatrix, rect.copy(), rx, ry);
        }

        static PathFigure bottomRightCorner(RectangleF2 rect, float rx, float ry) {
            return buildCornerPath(bottomRightMatrix, rect.copy(), rx, ry);
        }

        public static PathFigure bottomLeftCorner(RectangleF2 rect, float rx, float ry) {
            return buildCornerPath(bottomLeftMatrix, rect.copy(), rx, ry);
        }

        private static PathFigure buildCornerPath(double[][] matrices, RectangleF2 rect, float rx, float ry) {
            // segmentTypes begins with a move, so this origin value is replaced before any segment
            // uses it.
            FloatPoint startPoint = FloatPoint.Zero.copy();
            final PathFigure corner = new PathFigure();
            final float[] values = new float[6];
            // values is reused for each row and index restarts at zero, so only the first one or
            // three points of the current row are meaningful.
            for (int i = 0; i < matrices.length; ++i) {
                int index = 0;
                final double[] line = matrices[i];
                int v = 0;
                while (v < line.length) {
                    // Point = (x + a*width + b*rx, y + c*height + d*ry) for coefficients a, b, c,
                    // d; e.g. rect (0, 0, 100, 50) with rx 10 puts the top-right move (1, -1, 0,
                    // 0) at (90, 0).
                    values[index++] = (float)(rect.getX() + line[v] * rect.getWidth() + line[v + 1] * rx);
                    values[index++] = (float)(rect.getY() + line[v + 2] * rect.getHeight() + line[v + 3] * ry);
                    v += 4;
                }
                switch (segmentTypes[i]) {
                    case 0: {
                        startPoint = new FloatPoint(values[0], values[1]);
                        break;
                    }
                    case 1: {
                        final FloatPoint lineEnd = new FloatPoint(values[0], values[1]);
                        // Zero-length edges are dropped: with width 100 and rx 50 the top edge
                        // runs from x 50 to x 50 and is skipped.
                        if (lineEnd.getX() != startPoint.getX() || lineEnd.getY() != startPoint.getY()) {
                            corner.addLine(startPoint, lineEnd);
                            lineEnd.copyTo(startPoint);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // After the curve is added, the current point moves to its end so the
                        // following line starts there.
                        final FloatPoint endPoint = new FloatPoint(values[4], values[5]);
                        final BezierSegment curve = new BezierSegment(startPoint, new FloatPoint(values[0], values[1]), new FloatPoint(values[2], values[3]), endPoint);
                        endPoint.copyTo(startPoint);
                        corner.addSegment(curve);
                        break;
                    }
                }
            }
            return corner;
        }
    }
}
