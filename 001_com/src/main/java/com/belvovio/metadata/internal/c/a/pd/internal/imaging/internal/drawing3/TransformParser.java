/*
 * Turns SVG-style transform text into matrices and builds viewBox-to-viewport matrices.
 * tokenizeTransform splits the text into an ordered list of command names with float arguments,
 * resolving translate and matrix offsets through the LengthResolver. parseTransform replays that
 * list onto a TransformMatrix, and applyTransform converts the result to a Matrix2 and attaches it
 * to a drawing element. Both viewBoxMatrix overloads scale and offset a viewBox for one of the
 * preserveAspectRatio alignment names, found by its position in TRANSFORM_NAMES.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;

class TransformParser {
    static final String ALIGN_X_MAX_Y_MAX = "xMaxYMax";
    static final String ALIGN_X_MAX_Y_MID = "xMaxYMid";
    static final String ALIGN_X_MAX_Y_MIN = "xMaxYMin";
    static final String ALIGN_X_MID_Y_MAX = "xMidYMax";
    static final String ALIGN_X_MID_Y_MID = "xMidYMid";
    static final String ALIGN_X_MID_Y_MIN = "xMidYMin";
    static final String ALIGN_X_MIN_Y_MAX = "xMinYMax";
    static final String ALIGN_X_MIN_Y_MID = "xMinYMid";
    static final String ALIGN_X_MIN_Y_MIN = "xMinYMin";
    static final String ALIGN_NONE = "none";
    private final LengthResolver lengthResolver;
    private static final String TRANSLATE = "translate";
    private static final String MATRIX = "matrix";
    private static final String ROTATE = "rotate";
    /**
     * Positions matter. parseTransform switches on 0 to 5 for the commands, and both viewBoxMatrix
     * methods switch on 6 to 14: xMin at 6–8, xMid at 9–11, xMax at 12–14, each ordered YMin,
     * YMid, YMax. "none" is not listed and is compared as a string.
     */
    private static final KeywordTable TRANSFORM_NAMES = new KeywordTable(
            ROTATE,
            TRANSLATE,
            "scale",
            "shear",
            "skew",
            MATRIX,
            ALIGN_X_MIN_Y_MIN,
            ALIGN_X_MIN_Y_MID,
            ALIGN_X_MIN_Y_MAX,
            ALIGN_X_MID_Y_MIN,
            ALIGN_X_MID_Y_MID,
            ALIGN_X_MID_Y_MAX,
            ALIGN_X_MAX_Y_MIN,
            ALIGN_X_MAX_Y_MID,
            ALIGN_X_MAX_Y_MAX);

    TransformParser(LengthResolver lengthResolver) {
        this.lengthResolver = lengthResolver;
    }

    static boolean tryParseFloat(String str, float[] value) {
        // The parsed value is written to value[0] using the invariant culture.
        return FloatFormatter.tryParse(str, 164, CultureInfo.getInvariantCulture(), value);
    }

    static float parseFloat(String str, float defaultValue) {
        float[] result = new float[]{0.0F};
        // Unparsable text gives defaultValue, so parseFloat("abc", 1) returns 1.
        return tryParseFloat(str, result) ? result[0] : defaultValue;
    }

    static float parseFloat(String str) {
        return parseFloat(str, 0.0F);
    }

    void applyTransform(RenderNode scheme, DrawingElement element, SizeF2 viewport) {
        Matrix2 tf = MatrixConverter.toMatrix(this.parseTransform(scheme.getAttributes().get("transform").toString(), viewport));
        if (element instanceof GraphicsPath) {
            GraphicsPath path = (GraphicsPath) element;
            Matrix2 prevTransform = path.getTransform();
            // A path or text shape that already has a transform gets tf appended rather than
            // replaced. A PathFigure applies tf through its own method, and other element types
            // are left untouched.
            if (prevTransform != null) {
                prevTransform.appendTransform(tf);
            } else {
                path.setTransform(tf);
            }
        } else if (element instanceof PathFigure) {
            PathFigure pf = (PathFigure) element;
            pf.applyTransform(tf);
        } else if (element instanceof TextShape) {
            TextShape renderer = (TextShape) element;
            Matrix2 prevTransform = renderer.getTransform();
            if (prevTransform != null) {
                prevTransform.appendTransform(tf);
            } else {
                renderer.setTransform(tf);
            }
        }
    }

    TransformMatrix parseTransform(String str, SizeF2 viewport) {
        try {
            TransformMatrix m = new TransformMatrix();
            // Token keys run from 0 upward in source order, so commands are applied left to right
            // as written.
            Dictionary2<NamedFloats> tokens = this.tokenizeTransform(str, viewport);

            for (int i = 0; i < tokens.getCount(); ++i) {
                NamedFloats pair = tokens.getValue(i);
                String name = pair.name;
                float[] values = pair.values;
                // Names with no case here, including the alignment keywords, are ignored.
                switch (TRANSFORM_NAMES.getIndex(name)) {
                    case 0:
                        // Only the first value is read; a rotation around a center arrives as
                        // separate translate, rotate and translate tokens.
                        m.rotate(values[0]);
                        break;
                    case 1:
                        m.translate(values[0], values[1]);
                        break;
                    case 2:
                        m.scale(values[0], values[1]);
                        break;
                    case 3:
                        m.shear(values[0], values[1]);
                        break;
                    case 4:
                        // skew angles are given in degrees
                        m.shear((float) MathUtils.tan((double) values[0] / 180.0D * 3.141592653589793D), (float) MathUtils.tan((double) values[1] / 180.0D * 3.141592653589793D));
                        break;
                    case 5:
                        m.multiply(new TransformMatrix(values[0], values[1], values[2], values[3], values[4], values[5]));
                }
            }

            return m;
        } catch (RuntimeException e) {
            return new TransformMatrix();
        }
    }

    Dictionary2<NamedFloats> tokenizeTransform(String transformStr, SizeF2 viewport) {
        Dictionary2<NamedFloats> tokens = new Dictionary2();
        int idx = 0;
        int argIdx = 0;
        int searchFrom = 0;
        // Splits at each command name, so each non-blank part is the argument text that followed
        // one name, such as "(45)" after rotate.
        String[] parts = StringHelper.splitByStringsLimit(transformStr, new String[]{"rotate", "translate", "scale", "shear", "skew", "matrix"}, 1);

        for (String part : parts) {
            if (StringHelper.trim(part).length() != 0) {
                // The search starts after the previous part, so a repeated identical argument
                // text resolves to its own command.
                int partIdx = transformStr.indexOf(part, searchFrom);
                searchFrom = partIdx + part.length();

                // Walk back from the arguments to the start of the command name
                for (int argsIdx = partIdx; argsIdx >= 0; --argsIdx) {
                    // The walk stops at the space, comma or ")" before the name, or reaches index
                    // 0 for the first command. In "translate(10,20) rotate(45)" the part "(45)"
                    // starts at 23 and the walk stops at the space at 16.
                    argIdx = argsIdx;
                    if (transformStr.charAt(argsIdx) == ' ' || transformStr.charAt(argsIdx) == ',' || transformStr.charAt(argsIdx) == ')') {
                        break;
                    }
                }

                // The slice " rotate" is trimmed and stripped of parentheses to "rotate". For the
                // first command the slice starts at 0 and gives "translate".
                String command = StringHelper.trim(StringHelper.substring(transformStr, argIdx, partIdx - argIdx));
                command = StringHelper.replaceText(command, "(", StringHelper.empty);
                command = StringHelper.replaceText(command, ")", StringHelper.empty);
                String argsStr = StringHelper.replaceText(part, "(", StringHelper.empty);
                argsStr = StringHelper.trim(StringHelper.replaceText(argsStr, ")", StringHelper.empty));
                String skewAxis = null;
                // skewX and skewY split as "skew" plus a part starting with the axis letter, so
                // "X(30)" becomes axis "X" with arguments "30".
                if ("skew".equals(command) && (argsStr.startsWith("X") || argsStr.startsWith("Y"))) {
                    skewAxis = argsStr.substring(0, 1);
                    argsStr = StringHelper.trim(argsStr.substring(1));
                }
                // rotate, scale, shear and skew take plain numbers. translate and matrix offsets
                // go through the LengthResolver, so a value such as "1in" becomes pixels.
                boolean angularArgs = !"translate".equals(command) && !MATRIX.equals(command);
                String[] argGroups = StringHelper.splitByStringsLimit(argsStr, new String[]{",", " "}, 1);
                float v1;
                float v2;
                if (argGroups.length <= 2) {
                    // The resolver gets an empty attribute name and no node, so "50%" stays 50 and
                    // "2em" becomes 2.
                    v1 = angularArgs ? parseFloat(argGroups[0]) : this.lengthResolver.resolveLength(argGroups[0], StringHelper.empty, null);
                    if (argGroups.length > 1) {
                        v2 = angularArgs ? parseFloat(argGroups[1]) : this.lengthResolver.resolveLength(argGroups[1], StringHelper.empty, null);
                    } else {
                        // With a single argument, translate(5) gives (5, 0) while scale(2) gives
                        // (2, 2).
                        v2 = command.equals("translate") ? 0.0F : v1;
                    }
                    // After the single value was copied to both, skewX(30) ends as (30, 0) and
                    // skewY(30) as (0, 30).
                    if (skewAxis != null) {
                        if ("X".equals(skewAxis)) {
                            v2 = 0.0F;
                        } else {
                            v1 = 0.0F;
                        }
                    }

                    tokens.add(idx++, new NamedFloats(command, new float[]{v1, v2}));
                } else if (argGroups.length == 3 && "rotate".equals(command)) {
                    // rotate(angle, cx, cy) is a rotation around the given center
                    v1 = this.lengthResolver.resolveLength(argGroups[1], StringHelper.empty, null);
                    v2 = this.lengthResolver.resolveLength(argGroups[2], StringHelper.empty, null);
                    // rotate(90, 50, 50) yields translate(50, 50), rotate(90), translate(-50,
                    // -50), which parseTransform applies in that order.
                    tokens.add(idx++, new NamedFloats("translate", new float[]{v1, v2}));
                    tokens.add(idx++, new NamedFloats("rotate", new float[]{parseFloat(argGroups[0])}));
                    tokens.add(idx++, new NamedFloats("translate", new float[]{-this.lengthResolver.resolveLength(argGroups[1], StringHelper.empty, null), -this.lengthResolver.resolveLength(argGroups[2], StringHelper.empty, null)}));
                } else if (MATRIX.equals(command)) {
                    // Unparsable a and d fall back to 1, and b and c to 0. Fewer than six groups
                    // make the indexing here throw.
                    float a = parseFloat(argGroups[0], 1.0F);
                    float b = parseFloat(argGroups[1]);
                    float c = parseFloat(argGroups[2]);
                    float d = parseFloat(argGroups[3], 1.0F);
                    float dx = this.lengthResolver.resolveLength(argGroups[4], StringHelper.empty, null);
                    float dy = this.lengthResolver.resolveLength(argGroups[5], StringHelper.empty, null);
                    tokens.add(idx++, new NamedFloats(MATRIX, new float[]{a, b, c, d, dx, dy}));
                }
            }
        }

        // Commands with more than two groups add no token unless they are a three-value rotate or
        // a matrix.
        return tokens;
    }

    /**
     * viewBox holds x, y, width and height. "none" stretches each axis separately. Otherwise one
     * uniform scale fits the tighter axis, and the alignment places the slack on the other axis.
     */
    static Matrix2 viewBoxMatrix(float[] viewBox, float viewWidth, float viewHeight, String align) {
        Matrix2 matrix = new Matrix2();
        float rectRatio = viewBox[2] / viewBox[3];
        float viewRatio = viewWidth / viewHeight;
        if ("none".equals(align)) {
            matrix.scale(viewWidth / viewBox[2], viewHeight / viewBox[3]);
            matrix.translate(-viewBox[0], -viewBox[1]);
        } else if (rectRatio < viewRatio) {
            // The viewBox is relatively narrower than the view, so height sets the scale. For
            // viewBox 0,0,100,100 in a 200 × 100 view the scale is 1, and the x translation is 0
            // for xMin, 50 for xMid and 100 for xMax.
            float scale = viewHeight / viewBox[3];
            matrix.scale(scale, scale);
            switch (TRANSFORM_NAMES.getIndex(align)) {
                case 6:
                case 7:
                case 8:
                    matrix.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 9:
                case 10:
                case 11:
                    matrix.translate(-viewBox[0] - (viewBox[2] - viewWidth * viewBox[3] / viewHeight) / 2.0F, -viewBox[1]);
                    break;
                // This default covers xMax (12–14) and any name not in the table.
                default:
                    matrix.translate(-viewBox[0] - (viewBox[2] - viewWidth * viewBox[3] / viewHeight), -viewBox[1]);
            }
        } else {
            // When the ratios are equal or the viewBox is relatively wider, width sets the scale.
            // YMin is cases 6, 9, 12 and YMid is 7, 10, 13; YMax and unknown names fall to the
            // default. With equal ratios the y offset is 0 for every alignment.
            float scale = viewWidth / viewBox[2];
            matrix.scale(scale, scale);
            switch (TRANSFORM_NAMES.getIndex(align)) {
                case 6:
                case 9:
                case 12:
                    matrix.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 7:
                case 10:
                case 13:
                    matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - viewHeight * viewBox[2] / viewWidth) / 2.0F);
                    break;
                default:
                    matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - viewHeight * viewBox[2] / viewWidth));
            }
        }

        return matrix;
    }

    /**
     * Works in viewBox coordinates. It moves the viewBox origin to 0, squeezes one axis by the
     * ratio of the two aspect ratios, offsets along that axis for mid or max alignment, then moves
     * the origin back. "none" returns the new matrix with nothing applied.
     */
    public static Matrix2 viewBoxMatrix(float viewWidth, float viewHeight, RectangleF2 viewBox, String align) {
        Matrix2 matrix = new Matrix2();
        float viewRatio = viewWidth / viewHeight;
        float rectRatio = viewBox.getWidth() / viewBox.getHeight();
        if ("none".equals(align)) {
            return matrix;
        } else {
            matrix.translate(-viewBox.getX(), -viewBox.getY(), 1);
            if (viewRatio < rectRatio) {
                // viewBox 0,0,200,100 (ratio 2) in a 100 × 100 view (ratio 1) scales x by 0.5.
                // xMid then shifts by (200 − 100) / 2 = 50 and xMax by 100, while xMin and unknown
                // names add no shift.
                matrix.scale(viewRatio / rectRatio, 1.0F, 1);
                switch (TRANSFORM_NAMES.getIndex(align)) {
                    case 9:
                    case 10:
                    case 11:
                        matrix.translate((viewBox.getWidth() - viewRatio * viewBox.getHeight()) / 2.0F, 0.0F, 1);
                        break;
                    case 12:
                    case 13:
                    case 14:
                        matrix.translate(viewBox.getWidth() - viewRatio * viewBox.getHeight(), 0.0F, 1);
                }
            } else {
                // An equal or larger view ratio scales y by rectRatio / viewRatio. YMid (7, 10,
                // 13) shifts by half of height − width / viewRatio and YMax (8, 11, 14) by the
                // whole of it. Unknown names get no shift here.
                matrix.scale(1.0F, rectRatio / viewRatio, 1);
                switch (TRANSFORM_NAMES.getIndex(align)) {
                    case 7:
                    case 10:
                    case 13:
                        matrix.translate(0.0F, (viewBox.getHeight() - viewBox.getWidth() / viewRatio) / 2.0F, 1);
                        break;
                    case 8:
                    case 11:
                    case 14:
                        matrix.translate(0.0F, viewBox.getHeight() - viewBox.getWidth() / viewRatio, 1);
                }
            }

            matrix.translate(viewBox.getX(), viewBox.getY(), 1);
            return matrix;
        }
    }
}
