package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.render.shapes.runtime.text.switching.AttributeLookup;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.ValueConverter;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.StringConversion;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.StringChecks;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.ArrayUtil;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.collections.ListHelper;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.geometry.FloatPoint;
import com.belvovio.metadata.internal.engine.render.shapes.runtime.core.geometry.FloatRectangle;
import com.belvovio.metadata.internal.graphics.pen.BezierSegment;
import com.belvovio.metadata.internal.graphics.pen.BezierOperation;
import com.belvovio.metadata.internal.graphics.pen.PathData;
import com.belvovio.metadata.internal.graphics.pen.FloatArray;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;

import java.util.ArrayList;

/**
 * Converts basic SVG shapes (circle, ellipse, rect, polygon) and curve path segments
 * into path operations. Curves and round shapes are expressed as cubic Bézier segments
 * via {@link PathGeometry}; rounded rectangle corners are built by {@link RectPathBuilder}.
 */
class ShapeConverter {
    private AttributeParser lengthParser;
    private TransformHandler transformApplier;
    private RectPathBuilder rectPathBuilder;
    /**
     * Index positions matter: the shape methods switch on 0=cx, 1=cy, 2=r, 3=rx, 4=ry, so
     * reordering these names silently remaps attributes.
     */
    private static final AttributeLookup shapeAttributeIndex = new AttributeLookup("cx", "cy", "r", "rx", "ry");

    /**
     * Initialises the converter with the attribute parser used to resolve unit-suffixed
     * coordinates and the transform handler used to apply element transforms after conversion.
     *
     * @param lengthParser     the attribute parser that resolves raw unit strings to floats
     * @param transformApplier the handler that applies SVG transform attributes to the resulting operations
     */
    ShapeConverter(AttributeParser lengthParser, TransformHandler transformApplier) {
        this.lengthParser = lengthParser;
        this.transformApplier = transformApplier;
        rectPathBuilder = new RectPathBuilder();
    }

    /**
     * Mirrors source through reflect, giving the implied first control point of a smooth curve.
     * Example: source (2,3), reflect (5,5) gives (8,7).
     */
    private FloatPoint reflectPoint(FloatPoint source, FloatPoint reflect) {
        FloatPoint ret = new FloatPoint();
        ret.setX(reflect.getX() + (reflect.getX() - source.getX()));
        ret.setY(reflect.getY() + (reflect.getY() - source.getY()));
        return ret;
    }

    /**
     * Converts the current curve segment into absolute cubic Bézier coordinates, appends them
     * to {@code segments[0].coordinates}, and builds {@link BezierOperation} instances from the
     * whole coordinate map. Relative coordinates are absolutised and smooth-curve control points
     * are reflected using the preceding {@code previous} segment.
     *
     * @param element  the SVG element containing the path data (unused)
     * @param segments a one-element array whose {@code [0]} entry is the current segment; the
     *                 resolved coordinates are written back into {@code segments[0].coordinates}
     * @param previous the immediately preceding segment, read for smooth-curve reflection
     * @param closed   unused
     * @param lastX    the absolute x coordinate of the current pen position
     * @param lastY    the absolute y coordinate of the current pen position
     * @return an {@link ArrayList} of {@link BezierOperation} entries, or {@code null} if the
     *         smooth cubic segment data is not a multiple of four values
     */
    ArrayList buildPath(SvgElement element, PathSegment[] segments, PathSegment previous, boolean closed, float lastX, float lastY) {
        // Holds one cubic as start, control1, control2, end (8 floats); the quadratic cases
        // replace it with a 6-float array before expansion.
        float[] currentPoints = new float[8];
        switch (segments[0].command) {
            case 9:
            case 10:
                currentPoints[0] = lastX;
                currentPoints[1] = lastY;
                // Relative form: every argument is offset from the pen position, not from the
                // previous control point. Example: pen (10,10), args (1,2,...) gives control1
                // (11,12).
                if (segments[0].command == 10) {
                    currentPoints[2] = lastX + (float) segments[0].arguments.get(0);
                    currentPoints[3] = lastY + (float) segments[0].arguments.get(1);
                    currentPoints[4] = lastX + (float) segments[0].arguments.get(2);
                    currentPoints[5] = lastY + (float) segments[0].arguments.get(3);
                    currentPoints[6] = lastX + (float) segments[0].arguments.get(4);
                    currentPoints[7] = lastY + (float) segments[0].arguments.get(5);
                } else {
                    currentPoints[2] = (float) segments[0].arguments.get(0);
                    currentPoints[3] = (float) segments[0].arguments.get(1);
                    currentPoints[4] = (float) segments[0].arguments.get(2);
                    currentPoints[5] = (float) segments[0].arguments.get(3);
                    currentPoints[6] = (float) segments[0].arguments.get(4);
                    currentPoints[7] = (float) segments[0].arguments.get(5);
                }

                // Coordinates are appended with the current size as key, so the map stays a dense
                // 0..n-1 sequence that the Bezier loop below reads in steps of 8.
                for (float point : currentPoints) {
                    segments[0].coordinates.put(segments[0].coordinates.size(), point);
                }
                break;
            case 11:
            case 12:
                // Each smooth cubic takes exactly 4 values (control2 and end); any remainder
                // rejects the whole segment with null before anything is appended.
                if (0 != segments[0].arguments.size() % 4)
                    return null;
                float newX = lastX;
                float newY = lastY;

                for (int i = 0; i < segments[0].arguments.size(); i += 4) {
                    // Reset so no values from the previous iteration leak into this curve.
                    ArrayUtil.clear(currentPoints, 0, currentPoints.length);
                    currentPoints[0] = newX;
                    currentPoints[1] = newY;
                    // Only the first curve reflects from the previous segment; later curves in the
                    // same argument list reflect from the curve just appended to this segment.
                    if (0 == i) {
                        switch (previous.command) {
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                // Reads the last two points of the previous segment's coordinates
                                // (control2 and end), which requires at least 4 stored values
                                // there.
                                FloatPoint result = reflectPoint(new FloatPoint(((Float) previous.coordinates.get(previous.coordinates.size() - 4)).floatValue(), ((Float) previous.coordinates.get(previous.coordinates.size() - 3)).floatValue()), new FloatPoint(((Float) previous.coordinates.get(previous.coordinates.size() - 2)).floatValue(), ((Float) previous.coordinates.get(previous.coordinates.size() - 1)).floatValue()));
                                currentPoints[2] = result.getX();
                                currentPoints[3] = result.getY();
                                break;
                            default:
                                // With no preceding cubic, the first control point collapses onto
                                // the pen position, as the smooth-curve rule requires.
                                currentPoints[0] = lastX;
                                currentPoints[1] = lastY;
                                currentPoints[2] = lastX;
                                currentPoints[3] = lastY;
                                break;
                        }
                    } else {
                        FloatPoint result = reflectPoint(new FloatPoint(((Float) segments[0].coordinates.get(segments[0].coordinates.size() - 4)).floatValue(), ((Float) segments[0].coordinates.get(segments[0].coordinates.size() - 3)).floatValue()), new FloatPoint(((Float) segments[0].coordinates.get(segments[0].coordinates.size() - 2)).floatValue(), ((Float) segments[0].coordinates.get(segments[0].coordinates.size() - 1)).floatValue()));
                        currentPoints[2] = result.getX();
                        currentPoints[3] = result.getY();
                    }

                    // Relative offsets are taken from newX/newY, the end of the prior curve in
                    // this run, not from the original pen position.
                    if (segments[0].command == 12) {
                        currentPoints[4] = newX + (float) segments[0].arguments.get(0 + i);
                        currentPoints[5] = newY + (float) segments[0].arguments.get(1 + i);
                        currentPoints[6] = newX + (float) segments[0].arguments.get(2 + i);
                        currentPoints[7] = newY + (float) segments[0].arguments.get(3 + i);
                    } else {
                        currentPoints[4] = (float) segments[0].arguments.get(0 + i);
                        currentPoints[5] = (float) segments[0].arguments.get(1 + i);
                        currentPoints[6] = (float) segments[0].arguments.get(2 + i);
                        currentPoints[7] = (float) segments[0].arguments.get(3 + i);
                    }

                    for (float value : currentPoints) {
                        segments[0].coordinates.put(segments[0].coordinates.size(), value);
                    }

                    // Advances the pen to this curve's end point so the next group of four
                    // arguments chains from it.
                    newX = (float) segments[0].coordinates.get(segments[0].coordinates.size() - 2);
                    newY = (float) segments[0].coordinates.get(segments[0].coordinates.size() - 1);
                }
                break;
            case 13:
            case 14:
                currentPoints = new float[6];
                currentPoints[0] = lastX;
                currentPoints[1] = lastY;
                if (segments[0].command == 14) {
                    currentPoints[2] = lastX + (float) segments[0].arguments.get(0);
                    currentPoints[3] = lastY + (float) segments[0].arguments.get(1);
                    currentPoints[4] = lastX + (float) segments[0].arguments.get(2);
                    currentPoints[5] = lastY + (float) segments[0].arguments.get(3);
                } else {
                    currentPoints[2] = (float) segments[0].arguments.get(0);
                    currentPoints[3] = (float) segments[0].arguments.get(1);
                    currentPoints[4] = (float) segments[0].arguments.get(2);
                    currentPoints[5] = (float) segments[0].arguments.get(3);
                }

                // Quadratic points (start, control, end) are expanded to cubic form so the shared
                // loop below can treat every group of 8 values as one cubic.
                for (float cp : PathGeometry.expand(currentPoints)) {
                    segments[0].coordinates.put(segments[0].coordinates.size(), cp);
                }
                break;
            case 15:
            case 16:
                currentPoints = new float[6];
                FloatPoint result;
                switch (previous.command) {
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        currentPoints[0] = lastX;
                        currentPoints[1] = lastY;
                        // For smooth quadratics the reflected point is the previous quadratic control
                        // point, recovered from the stored cubic control2 (4 and 3 places from the
                        // end) and end point of the previous segment, mirrored through the pen.
                        float prevEndX = ((Float) previous.coordinates.get(previous.coordinates.size() - 2)).floatValue();
                        float prevEndY = ((Float) previous.coordinates.get(previous.coordinates.size() - 1)).floatValue();
                        float prevCtrlX = prevEndX + 1.5f * (((Float) previous.coordinates.get(previous.coordinates.size() - 4)).floatValue() - prevEndX);
                        float prevCtrlY = prevEndY + 1.5f * (((Float) previous.coordinates.get(previous.coordinates.size() - 3)).floatValue() - prevEndY);
                        result = reflectPoint(new FloatPoint(prevCtrlX, prevCtrlY), new FloatPoint(lastX, lastY));
                        currentPoints[2] = result.getX();
                        currentPoints[3] = result.getY();
                        break;
                    default:
                        currentPoints[0] = lastX;
                        currentPoints[1] = lastY;
                        currentPoints[2] = lastX;
                        currentPoints[3] = lastY;
                        break;
                }

                if (segments[0].command == 16) {
                    currentPoints[4] = lastX + (float) segments[0].arguments.get(0);
                    currentPoints[5] = lastY + (float) segments[0].arguments.get(1);
                } else {
                    currentPoints[4] = (float) segments[0].arguments.get(0);
                    currentPoints[5] = (float) segments[0].arguments.get(1);
                }

                for (float cp : PathGeometry.expand(currentPoints)) {
                    segments[0].coordinates.put(segments[0].coordinates.size(), cp);
                }
                break;
        }

        ArrayList ret = new ArrayList();

        // Walks all of the segment's coordinates, not only those added in this call, so values
        // stored before the call become operations again.
        for (int i = 0; i < segments[0].coordinates.size(); i += 8) {
            BezierSegment bs = new BezierSegment();
            bs.setStart(new FloatPoint(((Float) segments[0].coordinates.get(0 + i)).floatValue(), ((Float) segments[0].coordinates.get(1 + i)).floatValue()));
            bs.setControl1(new FloatPoint(((Float) segments[0].coordinates.get(2 + i)).floatValue(), ((Float) segments[0].coordinates.get(3 + i)).floatValue()));
            bs.setControl2(new FloatPoint(((Float) segments[0].coordinates.get(4 + i)).floatValue(), ((Float) segments[0].coordinates.get(5 + i)).floatValue()));
            bs.setEnd(new FloatPoint(((Float) segments[0].coordinates.get(6 + i)).floatValue(), ((Float) segments[0].coordinates.get(7 + i)).floatValue()));
            BezierOperation ps = new BezierOperation(bs);
            ListHelper.add(ret, ps);
        }

        return ret;
    }

    /**
     * Converts an SVG {@code <circle>} element to a {@link PathData} containing the cubic
     * Bézier segments produced by {@link PathGeometry#circleArcs}.
     *
     * @param element the SVG circle element; missing {@code cx}, {@code cy} or {@code r} attributes default to 0
     * @param closed  unused
     * @return a {@link PathData} instance containing {@link BezierOperation} entries forming the circle outline
     */
    @SuppressWarnings("unchecked")
	PathData circleToPath(SvgElement element, boolean closed) {
        float circleX = 0f;
        float circleY = 0f;
        float circleR = 0f;

        for (Object key : element.getAttributes().keySet()) {
            // Keys whose names are not in the index list fall through the switch and are ignored;
            // a key that is in the list but unused here (rx, ry) does the same.
            switch (shapeAttributeIndex.indexOf(ValueConverter.asString(key))) {
                case 0:
                    circleX = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("cx")), "cx", element);
                    break;
                case 1:
                    circleY = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("cy")), "cy", element);
                    break;
                case 2:
                    circleR = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("r")), "r", element);
                    break;
            }
        }

        ArrayList segments = PathGeometry.circleArcs(circleR, circleX, circleY);
        PathData ret = new PathData();

        for (int i = 0; i < segments.size(); ++i) {
            float[] coords = (float[]) segments.get(i);
            BezierSegment s = new BezierSegment();

            s.setStart(new FloatPoint(coords[0], coords[1]));
            s.setControl1(new FloatPoint(coords[2], coords[3]));
            s.setControl2(new FloatPoint(coords[4], coords[5]));
            s.setEnd(new FloatPoint(coords[6], coords[7]));
            ret.add(new BezierOperation(s));
        }

        return ret;
    }

    /**
     * Converts an SVG {@code <ellipse>} element to a {@link PathData} containing the cubic
     * Bézier segments produced by {@link PathGeometry#ellipseArcs}.
     *
     * @param element the SVG ellipse element; missing {@code cx}, {@code cy}, {@code rx} or {@code ry} attributes default to 0
     * @return a {@link PathData} instance containing {@link BezierOperation} entries forming the ellipse outline
     */
    @SuppressWarnings({ "unchecked" })
	PathData ellipseToPath(SvgElement element) {
        // Called before reading attributes, so values parsed below come from the element after
        // resolve().
        element.resolve();
        float cx = 0f;
        float cy = 0f;
        float rx = 0f;
        float ry = 0f;

        for (Object key : element.getAttributes().keySet()) {
            switch (shapeAttributeIndex.indexOf(ValueConverter.asString(key))) {
                case 0:
                    cx = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("cx")), "cx", element);
                    break;
                case 1:
                    cy = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("cy")), "cy", element);
                    break;
                case 3:
                    rx = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("rx")), "rx", element);
                    break;
                case 4:
                    ry = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("ry")), "ry", element);
                    break;
            }
        }

        // Converts centre and radii to a bounding box. Example: cx=10, cy=5, rx=4, ry=2 gives a
        // box at (6,3) of size 8 by 4.
        ArrayList segments = PathGeometry.ellipseArcs(cx - rx, cy - ry, rx * 2f, ry * 2f);
        PathData ret = new PathData();

        for (int i = 0; i < segments.size(); ++i) {
            float[] coords = (float[]) segments.get(i);
            BezierSegment s = new BezierSegment();

            s.setStart(new FloatPoint(coords[0], coords[1]));
            s.setControl1(new FloatPoint(coords[2], coords[3]));
            s.setControl2(new FloatPoint(coords[4], coords[5]));
            s.setEnd(new FloatPoint(coords[6], coords[7]));
            ret.add(new BezierOperation(s));
        }

        return ret;
    }

    /**
     * Converts an SVG {@code <polygon>} element to a {@link DrawOperation} wrapping a
     * {@link PathData} that holds a {@link FloatArray} of parsed vertices.
     * When the polygon carries a {@code transform} attribute the transform is applied
     * immediately.
     *
     * @param element the SVG polygon element carrying a {@code points} attribute
     * @param closed  passed to {@link #parsePoints}; a closing duplicate of the first vertex
     *                is appended when true
     * @return a {@link DrawOperation} wrapping the vertex array
     */
    @SuppressWarnings("unchecked")
	DrawOperation polygonToPath(SvgElement element, boolean closed) {
        float[] points = parsePoints(element, closed, true);
        DrawOperation ret = new DrawOperation();
        PathData builder = new PathData();
        builder.add(new FloatArray(points));
        ret.setPath(builder);
        if (element.getAttributes().containsKey("transform")) {
            transformApplier.apply(element, ret);
        }
        return ret;
    }

    /**
     * Tokenises the {@code points} attribute of the element into a flat float array,
     * alternating x and y values, skipping blank tokens.
     *
     * @param element  the SVG element carrying the {@code points} attribute
     * @param closed   if true, an extra copy of the first vertex is appended to the array
     * @param absolute selects between two parsing branches that behave identically
     * @return a {@code float[]} containing the parsed vertex coordinates
     */
    @SuppressWarnings("unused")
	float[] parsePoints(SvgElement element, boolean closed, boolean absolute) {
        String ptStr = StringConversion.toText(element.getAttributes().get("points"));
        // Commas and spaces both separate tokens, so "1,2 3,4" and "1 2 3 4" give the same values;
        // empty tokens from repeated separators are skipped below.
        String[] pointSplit = BoundsUtils.split(ptStr, new String[]{",", " "});
        // Sized by raw token count, so skipped blank tokens leave trailing zeros in the result.
        float[] ret = new float[pointSplit.length];
        // Two extra slots hold the copy of the first x and y appended at the end.
        if (closed) {
            ret = new float[pointSplit.length + 2];
        }
        int j = 0;
        boolean isX = false;
        for (String seg : pointSplit) {
            if (StringChecks.isBlank(seg.trim()))
                continue;
            if (!isX) {
                ret[j] = lengthParser.parse(seg.trim(), "", element);
                isX = true;
            } else {
                if (absolute) {
                    ret[j] = lengthParser.parse(seg.trim(), "", element);
                } else {
                    ret[j] = lengthParser.parse(seg.trim(), "", element);
                }
                isX = false;
            }
            j++;
        }
        if (closed) {
            // Writes right after the last parsed value; with no tokens at all, ret[0] and ret[1]
            // are the zeros from initialisation.
            ret[j] = ret[0];
            ret[j + 1] = ret[1];
        }
        return ret;
    }

    /**
     * Converts an SVG {@code <rect>} element to a {@link PathData}, using a plain
     * rectangle when both {@code rx} and {@code ry} are absent, or a rounded-corner path
     * via {@link RectPathBuilder} when one or both radii are present.
     *
     * @param element the SVG rect element; an empty path is returned unless it carries
     *                {@code x}, {@code y}, {@code width}, and {@code height} attributes
     * @return a {@link PathData} forming the rectangle outline, marked as closed
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	PathData rectToPath(SvgElement element) {
        PathData builder = new PathData();
        element.resolve();
        // All four of x, y, width and height are required; missing any one returns an empty,
        // unclosed path with no transform applied.
        if (!element.getAttributes().containsKey("x") || !element.getAttributes().containsKey("y") || !element.getAttributes().containsKey("width") || !element.getAttributes().containsKey("height")) {
            return builder;
        } else {
            float width = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("width")), "width", element);
            float height = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("height")), "height", element);
            float x = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("x")), "x", element);
            float y = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("y")), "y", element);
            // Only a missing radius stays 0; a present rx does not fill in an absent ry or the
            // reverse.
            if (element.getAttributes().containsKey("rx") || element.getAttributes().containsKey("ry")) {
                FloatRectangle rect = new FloatRectangle(x, y, width, height);
                float rx = 0f;
                float ry = 0f;

                if (element.getAttributes().containsKey("rx")) {
                    rx = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("rx")), "rx", element);
                }

                if (element.getAttributes().containsKey("ry")) {
                    ry = lengthParser.parse(ValueConverter.asString(element.getAttributes().get("ry")), "ry", element);
                }

                // Corners are appended in clockwise order from top-left so their segments join
                // into one continuous outline.
                PathData temp = rectPathBuilder.topLeftCorner(rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));

                for (int i = 0; i < temp.size(); ++i) {
                    builder.add(temp.get(i));
                }

                temp = rectPathBuilder.topRightCorner(rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));

                for (int i = 0; i < temp.size(); ++i) {
                    builder.add(temp.get(i));
                }

                temp = rectPathBuilder.bottomRightCorner(rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));

                for (int i = 0; i < temp.size(); ++i) {
                    builder.add(temp.get(i));
                }

                temp = rectPathBuilder.bottomLeftCorner(rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));

                for (int i = 0; i < temp.size(); ++i) {
                    builder.add(temp.get(i));
                }
            } else {
                builder.addRect(new FloatRectangle(x, y, width, height));
            }

            // Closed and transformed only after all geometry is added, so the transform covers the
            // whole outline.
            builder.setClosed(true);
            if (element.getAttributes().containsKey("transform")) {
                transformApplier.apply(element, builder);
            }

            return builder;
        }
    }
}
