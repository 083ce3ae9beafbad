/*
 * Turns an SVG transform attribute into a Matrix and attaches it to a drawing operation, and
 * builds the matrix that maps a viewBox onto a viewport. applyTransform passes the attribute text
 * to parseTransform. parseTransform first has parseTransformEntries split the text into an ordered
 * map of command names and numeric arguments, then applies each entry in turn to one Matrix.
 * Length-type arguments (translations, rotation centres and matrix offsets) go through the shared
 * LengthResolver, and the rest are read as plain numbers. transformKeywords is shared by both
 * matrix builders: its first six names pick transform commands and the rest pick
 * preserveAspectRatio alignments.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.svg.shapes.system.collections.lookup.AngleRange;
import com.belvovio.metadata.internal.imaging.svg.shapes.system.lang.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.svg.shapes.system.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.svg.shapes.system.lang.TypeCast;
import com.belvovio.metadata.internal.imaging.svg.shapes.system.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.svg.shapes.model.operations.Operation;
import com.belvovio.metadata.internal.imaging.svg.shapes.model.operations.DrawOperation;
import com.belvovio.metadata.internal.imaging.svg.shapes.model.parsing.NumberParser;

import java.util.HashMap;

class TransformHandler {

    private LengthResolver lengthParser;

    TransformHandler(LengthResolver lengthParser) {
        this.lengthParser = lengthParser;
    }

    /**
     * NumberParser reports its result through a one-element array; a failed parse returns
     * defaultValue, so parseFloat of unparsable text gives 0.
     */
    static float parseFloatOrDefault(String value, float defaultValue) {
        float res = 0;
        float[] refres = {res};
        boolean success = NumberParser.tryParse(value, refres);
        res = refres[0];
        return success ? res : defaultValue;
    }

    static float parseFloat(String value) {
        return parseFloatOrDefault(value, 0f);
    }

    /**
     * If the operation casts to DrawOperation and already wraps an inner operation, the matrix is
     * applied to that inner operation; otherwise it is stored as the operation's own transform.
     * Any other operation type is left unchanged.
     */
    void applyTransform(SvgElement element, Operation topOperation) {
        Matrix transform = parseTransform(StringBuilderUtil.normalize(element.getAttributes().get("transform")));
        DrawOperation geometryOperation = TypeCast.cast(topOperation, DrawOperation.class);
        if (geometryOperation != null) {
            if (geometryOperation.getOperation() != null) {
                geometryOperation.getOperation().applyMatrix(transform);
            } else {
                geometryOperation.setTransform(transform);
            }
        }
    }

    /**
     * Positions matter: parseTransform switches on indices 0 to 5 and buildViewBoxTransform on 6
     * to 13, so inserting or reordering names shifts both switches. xMaxYMax is not listed, so it
     * falls to the default branches.
     */
    private static final AngleRange transformKeywords = new AngleRange(
            "rotate", "translate", "scale", "shear", "skew", "matrix",
            "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid"
    );

    Matrix parseTransform(String transform) {
        Matrix transformMatrix = new Matrix();
        HashMap<Integer, TransformEntry> entries = parseTransformEntries(transform);
        // Entries are keyed 0 to n-1 in source order, so walking the indices replays the commands
        // left to right; a name with no case is skipped.
        for (int index = 0; index < entries.size(); index++) {
            TransformEntry entry = entries.get(index);
            String commandType = entry.command;
            float[] args = entry.values;
            switch (transformKeywords.indexOf(commandType)) {
                case 0:
                    transformMatrix.rotate(args[0]);
                    break;
                case 1:
                    transformMatrix.translate(args[0], args[1]);
                    break;
                case 2:
                    transformMatrix.scale(args[0], args[1]);
                    break;
                case 3:
                    transformMatrix.shear(args[0], args[1]);
                    break;
                case 4:
                    // skew arguments are in degrees and the shear factors are their tangents; for
                    // example, skew 45 becomes a shear factor of 1.
                    transformMatrix.shear((float) Math.tan(args[0] / 180f * Math.PI), (float) Math.tan(args[1] / 180f * Math.PI));
                    break;
                case 5:
                    transformMatrix.multiply(new Matrix(args[0], args[1], args[2], args[3], args[4], args[5]));
                    break;
            }
        }
        return transformMatrix;
    }

    HashMap<Integer, TransformEntry> parseTransformEntries(String transform) {
        HashMap<Integer, TransformEntry> transformParts = new HashMap<Integer, TransformEntry>();
        int index = 0;
        int searchFrom = 0;
        // skewX and skewY come before skew in the alternation so the whole name is consumed;
        // otherwise a piece like "X(30)" would remain. For example, "translate(10,20) rotate(45)"
        // splits into "", "(10,20) " and "(45)".
        String[] anlges = transform.split("rotate|translate|scale|shear|skewX|skewY|skew|matrix");
        for (int n = 0; n < anlges.length; n++) {
            String rangeStr = anlges[n];
            if (rangeStr.trim().length() == 0) continue;
            // searchFrom moves past each found piece, so a repeated argument text such as two
            // "(45)" pieces resolves to its own occurrence each time.
            int anleStart = transform.indexOf(rangeStr, searchFrom);
            searchFrom = anleStart + rangeStr.length();
            int start = anleStart;
            // Walk back to the delimiter preceding the command name (or the string start)
            for (int i = start; i >= 0; i--) {
                start = i;
                if (transform.charAt(i) == ' ' || transform.charAt(i) == ',' || transform.charAt(i) == ')') {
                    break;
                }
            }
            // For "(45)" above, the walk from index 23 stops at the space at 16, and substring(16,
            // 23) trimmed is "rotate"; for the first command the walk reaches 0 and yields
            // "translate".
            String commandType = transform.substring(start, start + (anleStart - start)).trim();
            commandType = StringHelper.replace(StringHelper.replace(commandType, "(", ""), ")", "");
            rangeStr = StringHelper.replace(StringHelper.replace(rangeStr, "(", ""), ")", "").trim();
            // scale, rotate and skew values are plain numbers; only translate and matrix values go
            // through the length resolver here.
            boolean isAngular = !"translate".equals(commandType) && !"matrix".equals(commandType);
            String[] rangeValues = BoundsUtils.split(rangeStr, new String[]{",", " "});
            // Up to two values make one entry, three values are used only by rotate, and a matrix
            // entry reads six values, with a and d falling back to 1 when unparsable. Any other
            // command and count pairing adds nothing.
            if (rangeValues.length <= 2) {
                float val1 = isAngular ? parseFloat(rangeValues[0]) : lengthParser.parseLength(rangeValues[0], "", null);
                float val2;
                // With a single value, translate(x) becomes (x, 0) and scale(s) becomes (s, s);
                // for rotate the copied second value is never read.
                if (rangeValues.length > 1) val2 = isAngular ? parseFloat(rangeValues[1]) : lengthParser.parseLength(rangeValues[1], "", null);
                else if ("translate".equals(commandType)) val2 = 0f;
                else val2 = val1;
                // skewX(a) and skewY(a) both become a skew entry, with the other angle set to
                // zero.
                if ("skewX".equals(commandType)) transformParts.put(index++, new TransformEntry("skew", new float[] { val1, 0f }));
                else if ("skewY".equals(commandType)) transformParts.put(index++, new TransformEntry("skew", new float[] { 0f, val1 }));
                else transformParts.put(index++, new TransformEntry(commandType, new float[] { val1, val2 }));
            } else if (rangeValues.length == 3 && "rotate".equals(commandType)) {
                //Convert to translate, rotate, translate
                transformParts.put(index++, new TransformEntry("translate", new float[] { lengthParser.parseLength(rangeValues[1], "", null), lengthParser.parseLength(rangeValues[2], "", null) }));
                // For example, rotate(30,10,20) becomes translate(10,20), rotate(30),
                // translate(-10,-20), which turns the shape about the point (10,20).
                transformParts.put(index++, new TransformEntry("rotate", new float[] { parseFloat(rangeValues[0]) }));
                transformParts.put(index++, new TransformEntry("translate", new float[] { -lengthParser.parseLength(rangeValues[1], "", null), -lengthParser.parseLength(rangeValues[2], "", null) }));
            } else if ("matrix".equals(commandType))
                transformParts.put(index++, new TransformEntry("matrix", new float[]{
                        parseFloatOrDefault(rangeValues[0], 1f), parseFloat(rangeValues[1]),
                        parseFloat(rangeValues[2]), parseFloatOrDefault(rangeValues[3], 1f),
                        lengthParser.parseLength(rangeValues[4], "", null),
                        lengthParser.parseLength(rangeValues[5], "", null)
                }));
        }
        // Keys have no gaps, which parseTransform relies on when it walks the map by index.
        return transformParts;
    }

    /**
     * viewBox holds min-x, min-y, width and height. "none" scales each axis separately; otherwise
     * one uniform scale keeps the whole viewBox visible, and aspectRatio, matched as a whole
     * string, places the leftover space.
     */
    Matrix buildViewBoxTransform(float[] viewBox, float width, float height, String aspectRatio) {
        Matrix m = new Matrix();
        // wh0 < wh1 means the viewBox is relatively narrower than the viewport, so height sets the
        // scale and the spare room is horizontal.
        float wh0 = viewBox[2] / viewBox[3];
        float wh1 = width / height;
        if ("none".equals(aspectRatio)) {
            m.scale(width / viewBox[2], height / viewBox[3]);
            m.translate(-viewBox[0], -viewBox[1]);
        } else if (wh0 < wh1) {
            float scale = height / viewBox[3];
            m.scale(scale, scale);
            switch (transformKeywords.indexOf(aspectRatio)) {
                case 6: // Meet, min
                case 7:
                case 8:
                    m.translate(-viewBox[0], -viewBox[1]); // xMinYMin, xMinYMid, xMinYMax
                    break;
                case 9: // Meet, mid
                case 10:
                case 11:
                    // Offsets are in viewBox units. For viewBox 0 0 100 200 in a 300 by 300
                    // viewport, the scale is 1.5 and the shift is -(100-200)/2 = 50 units, which
                    // is 75 of the 150 spare pixels; the max case shifts 100 units.
                    m.translate(-viewBox[0] - (viewBox[2] - viewBox[3] * width / height) / 2, -viewBox[1]); // xMidYMin, xMidYMid, xMidYMax
                    break;
                default: // Meet, max
                    m.translate(-viewBox[0] - (viewBox[2] - viewBox[3] * width / height), -viewBox[1]);
                    break;
            }
        } else {
            // Equal aspect ratios land here, and the offset terms then become zero.
            float scale = width / viewBox[2];
            m.scale(scale, scale);
            switch (transformKeywords.indexOf(aspectRatio)) {
                case 6: // Meet, min
                case 9:
                case 12:
                    m.translate(-viewBox[0], -viewBox[1]); // xMinYMin, xMidYMin, xMaxYMin
                    break;
                case 7: // Meet, mid
                case 10:
                case 13:
                    // For viewBox 0 0 200 100 in a 300 by 300 viewport, the scale is 1.5 and
                    // viewBox[2]*height/width is 200, so the mid case shifts down (200-100)/2 = 50
                    // units.
                    m.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - viewBox[2] * height / width) / 2); // xMinYMid, xMidYMid, xMaxYMid
                    break;
                default: // Meet, max
                    m.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - viewBox[2] * height / width));
                    break;
            }
        }
        return m;
    }
}
