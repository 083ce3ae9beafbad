/*
 * Turns SVG transform attribute text into matrices, and builds the matrices that map a viewBox
 * into a viewport. applyTransform reads an element's transform attribute and passes it to
 * parseTransform. parseTransform calls parseTransformList, which splits the text into named
 * entries with float arguments, then applies those entries in order to one TransformMatrix. The
 * result is converted to a Matrix and set on the node. The shared transformNames table gives
 * indices to both the transform names and the alignment keywords, and every switch in the class
 * relies on those indices.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.MatrixConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.SvgElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.transforms.TransformMatrix;

public class SvgTransformParser {
    /**
     * Used to parse translate offsets, rotation centres and the e and f terms of matrix as
     * lengths; angles and scale factors go through parseFloat instead.
     */
    private final LengthConverter lengthConverter;

    /**
     * Indices 0 to 5 are the transform names matched in parseTransform, and 6 to 14 are the
     * alignment keywords matched in the two viewport methods; reordering this array shifts every
     * case label.
     */
    private static final StringIndexMap transformNames = new StringIndexMap(new String[] { "rotate", "translate", "scale",
            "shear", "skew", "matrix", "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax",
            "xMaxYMin", "xMaxYMid", "xMaxYMax" });

    SvgTransformParser(LengthConverter lengthConverter) {
        this.lengthConverter = lengthConverter;
    }

    /**
     * The invariant culture means a period is the decimal separator whatever the default locale
     * is; the parsed number lands in value[0] and the return value reports success.
     */
    static boolean tryParseFloats(String str, float[] value) {
        return FloatHelper.tryParse(str, 164, CultureInfo2.getInvariantCulture(), value);
    }

    /**
     * For example, "abc" with default 1 returns 1, and "2.5" returns 2.5.
     */
    static float parseFloatOrDefault(String floatStr, float defaultValue) {
        float[] value = new float[] { 0 };
        if (tryParseFloats(floatStr, value)) {
            return value[0];
        } else {
            return defaultValue;
        }
    }

    static float parseFloat(String floatStr) {
        return parseFloatOrDefault(floatStr, 0);
    }

    /**
     * Only GraphicsPath, PathBuilder and TextNode receive the matrix; for any other node kind the
     * string is still parsed but the result is discarded.
     */
    void applyTransform(SvgElement element, PathNode n, PointF localCenter) {
        final String transform = element.getAttributes().get("transform").toString();
        Matrix m = MatrixConverter.toMatrix(parseTransform(transform, localCenter));
        if (n instanceof GraphicsPath) {
            ((GraphicsPath) n).setTransform(m);
        } else if (n instanceof PathBuilder) {
            ((PathBuilder) n).setTransform(m);
        } else if (n instanceof TextNode) {
            ((TextNode) n).setTransform(m);
        }
    }

    /**
     * Any RuntimeException from parsing or applying entries discards the partly built matrix and
     * returns identity, so a malformed attribute drops the whole transform rather than some of its
     * parts.
     */
    public TransformMatrix parseTransform(String transform, PointF localCenter) {
        try {
            TransformMatrix result = new TransformMatrix();
            IndexedNameMap<TransformEntry> list = parseTransformList(transform, localCenter);

            for (int i = 0; i < list.size(); i++) {
                TransformEntry entry = list.get(i);
                String name = entry.name;
                float[] values = entry.values;

                // Names that match none of indices 0 to 5 add nothing to the result.
                switch (transformNames.indexOf(name)) {
                    case 3:
                        result.shear(values[0], values[1]);
                        break;
                    case 0:
                        result.rotate(values[0]);
                        break;
                    case 1:
                        result.translate(values[0], values[1]);
                        break;
                    case 2:
                        result.scale(values[0], values[1]);
                        break;
                    case 4:
                        // Skew angles are in degrees, so they are converted to radians before tan;
                        // skewX(45) arrives as (45, 0) and becomes shear(1, 0).
                        result.shear((float) MathHelper.tan(values[0] / 180.0 * Math.PI),
                                (float) MathHelper.tan(values[1] / 180.0 * Math.PI));
                        break;
                    case 5:
                        // The six values are a, b, c, d, e, f in matrix order.
                        result.multiply(new TransformMatrix(values[0], values[1], values[2], values[3], values[4], values[5]));
                        break;
                }
            }
            return result;
        } catch (RuntimeException e) {
            return new TransformMatrix();
        }
    }

    IndexedNameMap<TransformEntry> parseTransformList(String transform, PointF localCenter) {
        IndexedNameMap<TransformEntry> result = new IndexedNameMap<TransformEntry>();
        // Splitting on the names leaves only the argument pieces, such as "(10,20) " and "(45)";
        // each name is recovered from the text just before its piece.
        String[] entries = StringHelper.splitByAny(transform, new String[] {
                "rotate",
                "translate",
                "scale",
                "shear",
                "skew",
                "matrix"
        },
                1);
        int i = 0;
        int start = 0;
        int searchFrom = 0;
        for (String entry : entries) {
            // Blank pieces, such as the empty one before the first name, carry no arguments and
            // are skipped.
            if (StringHelper.trim(entry).length() == 0)
                continue;
            // The search starts after the previous entry, so two transforms with identical
            // argument strings each resolve to their own position and name.
            int end = transform.indexOf(entry, searchFrom);
            searchFrom = end + entry.length();

            // scan back to the separator in front of the transform name
            for (int k = end; k >= 0; k--) {
                // Scans backward from the piece's start to the nearest space, comma or ')'. In
                // "translate(10,20) rotate(45)", the piece "(45)" starts at 23 and the scan stops
                // at the space at 16; for the first transform no separator is found, so start ends
                // at 0.
                start = k;
                if (transform.charAt(k) == ' ' || transform.charAt(k) == ',' || transform.charAt(k) == ')') {
                    break;
                }
            }

            // The text from start up to the piece is the name; trimming and removing parentheses
            // strip a leading space or ')' picked up as the stop character, giving "rotate".
            String name = StringHelper.replaceValue(StringHelper.replaceValue(
                    StringHelper.trim(StringHelper.substring(transform, (start), (end - start))),
                    "(", StringHelper.empty), ")",
                    StringHelper.empty);
            String valuesStr = StringHelper.trim(StringHelper.replaceValue(
                    StringHelper.replaceValue(entry, "(", StringHelper.empty),
                    ")",
                    StringHelper.empty));
            String skewAxis = null;
            // skewX(30) arrives as name "skew" with values "X30", so the axis letter is split off
            // here.
            if ("skew".equals(name) && (valuesStr.startsWith("X") || valuesStr.startsWith("Y"))) {
                skewAxis = valuesStr.substring(0, 1);
                valuesStr = StringHelper.trim(valuesStr.substring(1));
            }

            // Translate and matrix arguments are parsed as lengths; rotate, scale, shear and skew
            // arguments are parsed as plain floats.
            boolean isAngle = !"translate".equals(name) && !"matrix".equals(name);
            String[] values = StringHelper.splitByAny(valuesStr, new String[] { ",", " " },
                    1);
            if (values.length <= 2) {
                float v1 = isAngle ? parseFloat(values[0])
                        : this.lengthConverter.parseLength(values[0], StringHelper.empty, null
                        );
                float v2;
                if (values.length > 1) {
                    v2 = isAngle ? parseFloat(values[1])
                            : this.lengthConverter.parseLength(values[1], StringHelper.empty, null
                            );
                } else {
                    // A single value means translate(5) gives (5, 0), while scale(2) gives (2, 2)
                    // and rotate(45) gives (45, 45).
                    v2 = name.equals("translate") ? 0 : v1;
                }
                // skewX(30) ends as (30, 0) and skewY(30) as (0, 30), so parseTransform shears
                // only along the named axis.
                if (skewAxis != null) {
                    if ("X".equals(skewAxis)) {
                        v2 = 0;
                    } else {
                        v1 = 0;
                    }
                }
                // The running index i keeps entries in source order, even when one rotate expands
                // into three entries.
                result.insert(i++, new TransformEntry(name, new float[] { v1, v2 }));
            } else if (values.length == 3 && "rotate".equals(name)) {
                // rotation about a center point: translate there, rotate, translate back
                result.insert(i++, new TransformEntry("translate", new float[] {
                        this.lengthConverter.parseLength(values[1], StringHelper.empty, null),
                        this.lengthConverter.parseLength(values[2], StringHelper.empty, null)
                }));
                result.insert(i++, new TransformEntry("rotate", new float[] { parseFloat(values[0]) }));
                result.insert(i++, new TransformEntry("translate", new float[] {
                        -this.lengthConverter.parseLength(values[1], StringHelper.empty, null
                        ),
                        -this.lengthConverter.parseLength(values[2], StringHelper.empty, null
                        )
                }));
            } else if ("matrix".equals(name)) {
                // a and d fall back to 1 and b and c to 0 when unparseable. Fewer than six values
                // throws an index exception that only parseTransform catches, and any other name
                // with more than two values adds no entry.
                result.insert(i++, new TransformEntry("matrix", new float[] {
                        parseFloatOrDefault(values[0], 1), parseFloat(values[1]),
                        parseFloat(values[2]), parseFloatOrDefault(values[3], 1),
                        this.lengthConverter.parseLength(values[4], StringHelper.empty, null),
                        this.lengthConverter.parseLength(values[5], StringHelper.empty, null)
                }));
            }
        }

        return result;
    }

    /**
     * viewBox holds x, y, width, height. Except for "none", the box is scaled uniformly to fit the
     * viewport, and the leftover space is split according to the alignment keyword.
     */
    static Matrix viewBoxTransform(float[] viewBox, float width, float height, String aspectRatio) {
        Matrix transform = new Matrix();

        // Float division means a zero height gives Infinity or NaN here rather than an exception.
        float boxSize = viewBox[2] / viewBox[3];
        float viewportSize = width / height;

        if ("none".equals(aspectRatio)) {
            transform.scale(width / viewBox[2], height / viewBox[3]);
            transform.translate(-viewBox[0], -viewBox[1]);
            return transform;
        }

        // The box is relatively narrower than the viewport, so it is fitted by height and any
        // slack is horizontal.
        if (boxSize < viewportSize) {
            float ratio = height / viewBox[3];
            transform.scale(ratio, ratio);

            switch (transformNames.indexOf(aspectRatio)) {
                case 6:
                case 7:
                case 8:
                    transform.translate(-viewBox[0], -viewBox[1]);
                    break;

                case 9:
                case 10:
                case 11:
                    // With viewBox 0 0 100 50 in a 400 by 100 viewport, the visible width in box
                    // units is 400*50/100 = 200, the slack is -100, and xMid shifts by 50 box
                    // units, which centres the content.
                    transform.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2, -viewBox[1]);
                    break;

                default:
                    // This branch covers xMax and any unrecognised keyword, putting all the slack
                    // on the left.
                    transform.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height), -viewBox[1]);
                    break;
            }
        } else {
            // The box is wider than the viewport or has the same aspect, so it is fitted by width
            // and any slack is vertical; equal aspects give zero slack.
            float ratio = width / viewBox[2];
            transform.scale(ratio, ratio);

            switch (transformNames.indexOf(aspectRatio)) {
                case 6:
                case 9:
                case 12:
                    transform.translate(-viewBox[0], -viewBox[1]);
                    break;

                case 7:
                case 10:
                case 13:
                    transform.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2);
                    break;

                default:
                    // This branch covers YMax and any unrecognised keyword.
                    transform.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
                    break;
            }
        }
        return transform;
    }

    /**
     * Unlike viewBoxTransform, this method squeezes only one axis by the ratio of the two aspects,
     * and unlisted keywords get no alignment shift.
     */
    public static Matrix preserveAspectTransform(float width, float height, RectangleF viewBox, String preserveAspectRatio) {
        Matrix transform = new Matrix();
        float targetAspect = width / height;
        float sourceAspect = viewBox.getWidth() / viewBox.getHeight();

        // "none" returns identity without applying even the origin translation.
        if ("none".equals(preserveAspectRatio))
            return transform;

        // This translation is paired with the translate back by (x, y) at the end.
        transform.translate(-viewBox.getX(), -viewBox.getY(), 1);

        if (targetAspect < sourceAspect) {
            // The x axis shrinks by targetAspect/sourceAspect while y stays unchanged.
            transform.scale(targetAspect / sourceAspect, 1, 1);

            // Only the xMid and xMax groups shift; xMin and unlisted keywords stay left-aligned.
            switch (transformNames.indexOf(preserveAspectRatio)) {
                case 9:
                case 10:
                case 11:
                    transform.translate((viewBox.getWidth() - targetAspect * viewBox.getHeight()) / 2, 0, 1);
                    break;

                case 12:
                case 13:
                case 14:
                    transform.translate(viewBox.getWidth() - targetAspect * viewBox.getHeight(), 0, 1);
                    break;
            }
        } else {
            // For a 200 by 100 target with a 100 by 100 viewBox, y scales by 1/2 and xMidYMid
            // shifts y by (100 - 100/2)/2 = 25.
            transform.scale(1, sourceAspect / targetAspect, 1);

            switch (transformNames.indexOf(preserveAspectRatio)) {
                case 7:
                case 10:
                case 13:
                    transform.translate(0, (viewBox.getHeight() - viewBox.getWidth() / targetAspect) / 2, 1);
                    break;

                case 8:
                case 11:
                case 14:
                    transform.translate(0, (viewBox.getHeight() - viewBox.getWidth() / targetAspect), 1);
                    break;
            }
        }

        transform.translate(viewBox.getX(), viewBox.getY(), 1);

        return transform;
    }
}
