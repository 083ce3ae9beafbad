/*
 * Parses transform attribute text into a Matrix and builds the viewBox-to-viewport matrix for an
 * alignment keyword. splitTransformList cuts the text into function entries keyed 0, 1, 2… in
 * order of appearance. It maps skewX and skewY to skew and expands three-argument rotate.
 * parseTransform then applies the entries to a fresh matrix in that order through the shared
 * keyword table. applyTransform runs an element's transform attribute through this chain and
 * stores or multiplies the result into a group node.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.bitmap2.GroupNode;
import com.belvovio.metadata.internal.bitmap2.Node2;
import com.belvovio.metadata.internal.drawing.vector.svg.model.parsing.FloatParser;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.StringConvert;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.StringHelper;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.TypeCast;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.runtime.geometry.transforms.Matrix;
import com.belvovio.metadata.internal.drawing.vector.svg.platform.text.lookup.KeywordSet;

import java.util.HashMap;

class TransformParser {
    private LengthResolver resolver;
    /**
     * Positions matter: parseTransform switches on indices 0–5 and computeViewBoxTransform on
     * 6–13; xMaxYMax is absent, so it matches no listed case and reaches the default branches.
     */
    private static final KeywordSet keywords = new KeywordSet(new String[]{"rotate", "translate", "scale", "shear", "skew", "matrix", "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid"});

    TransformParser(LengthResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * FloatParser reports success and writes into the one-element array; on failure the caller's
     * default is returned, so parseFloat("abc") gives 0.
     */
    static float parseFloatOrDefault(String text, float defaultValue) {
        float[] result = new float[]{0.0F};
        boolean parsed = FloatParser.parse(text, result);
        return parsed ? result[0] : defaultValue;
    }

    static float parseFloat(String text) {
        return parseFloatOrDefault(text, 0.0F);
    }

    void applyTransform(XmlElement element, Node2 node) {
        Matrix transform = this.parseTransform(StringConvert.extract(element.attributes().get("transform")));
        // Only a node found as a GroupNode receives the matrix; an existing transform is
        // multiplied in place rather than replaced.
        GroupNode group = TypeCast.find(node, GroupNode.class);
        if (group != null) {
            if (group.getTransform() != null) {
                group.getTransform().multiply(transform);
            } else {
                group.setTransform(transform);
            }
        }

    }

    Matrix parseTransform(String text) {
        Matrix matrix = new Matrix();
        HashMap entries = this.splitTransformList(text);

        // Keys run 0..size-1, so get(i) replays functions left to right; names outside the keyword
        // table match no case and are skipped.
        for(int i = 0; i < entries.size(); ++i) {
            TransformEntry entry = (TransformEntry)entries.get(i);
            String name = entry.name;
            float[] values = entry.values;
            switch (keywords.indexOf(name)) {
                case 0:
                    matrix.rotate(values[0]);
                    break;
                case 1:
                    matrix.translate(values[0], values[1]);
                    break;
                case 2:
                    matrix.scale(values[0], values[1]);
                    break;
                case 3:
                    matrix.shear(values[0], values[1]);
                    break;
                case 4:
                    // skew entries hold angles in degrees; their tangents are the shear factors,
                    // so 45 gives 1.
                    matrix.shear((float)Math.tan((double)(values[0] / 180.0F) * 3.141592653589793), (float)Math.tan((double)(values[1] / 180.0F) * 3.141592653589793));
                    break;
                case 5:
                    matrix.multiply(new Matrix(values[0], values[1], values[2], values[3], values[4], values[5]));
            }
        }

        return matrix;
    }

    // Splits a transform list into entries keyed by their order of appearance.
    HashMap splitTransformList(String text) {
        int start = 0;
        int key = 0;
        int searchFrom = 0;
        HashMap entries = new HashMap();
        // Splitting on function names leaves each argument group, such as "(10,20) "; skewX and
        // skewY come before skew in the alternation so the longer names are matched whole.
        String[] parts = text.split("rotate|translate|scale|shear|skewX|skewY|skew|matrix");

        for(int p = 0; p < parts.length; ++p) {
            String part = parts[p];
            if (part.trim().length() != 0) {
                // The search resumes after the previous part, so two functions with identical
                // argument text each resolve to their own position.
                int partIndex = text.indexOf(part, searchFrom);
                searchFrom = partIndex + part.length();

                // Walks back from the argument group to the previous space, comma or closing
                // parenthesis, or to the text start; the text between is the name, so ")scale"
                // becomes "scale" once parentheses are removed.
                for(int j = partIndex; j >= 0; --j) {
                    start = j;
                    if (text.charAt(j) == ' ' || text.charAt(j) == ',' || text.charAt(j) == ')') {
                        break;
                    }
                }

                String name = StringHelper.replace(StringHelper.replace(text.substring(start, start + (partIndex - start)).trim(), "(", ""), ")", "");
                String arguments = StringHelper.replace(StringHelper.replace(part, "(", ""), ")", "").trim();
                // translate arguments are resolved as lengths through the LengthResolver; other
                // one- or two-value functions are parsed as plain numbers.
                boolean plainNumbers = !"translate".equals(name) && !"matrix".equals(name);
                String[] values = TextSplitter.split(arguments, new String[]{",", " "});
                // A single value is reused as the second, so scale(2) means 2 by 2, except
                // translate, whose y defaults to 0; other lengths produce no entry here.
                if (values.length <= 2) {
                    float first = plainNumbers ? parseFloat(values[0]) : this.resolver.resolve(values[0], "", (Object)null);
                    float second;
                    if (values.length > 1) {
                        second = plainNumbers ? parseFloat(values[1]) : this.resolver.resolve(values[1], "", (Object)null);
                    } else {
                        second = "translate".equals(name) ? 0.0F : first;
                    }

                    TransformEntry entry;
                    if ("skewX".equals(name)) {
                        entry = new TransformEntry("skew", new float[]{first, 0.0F});
                    } else if ("skewY".equals(name)) {
                        entry = new TransformEntry("skew", new float[]{0.0F, first});
                    } else {
                        entry = new TransformEntry(name, new float[]{first, second});
                    }
                    entries.put(key++, entry);
                } else if (values.length == 3 && "rotate".equals(name)) {
                    TransformEntry entry = new TransformEntry("translate", new float[]{this.resolver.resolve(values[1], "", (Object)null), this.resolver.resolve(values[2], "", (Object)null)});
                    entries.put(key++, entry);
                    entry = new TransformEntry("rotate", new float[]{parseFloat(values[0])});
                    entries.put(key++, entry);
                    entry = new TransformEntry("translate", new float[]{-this.resolver.resolve(values[1], "", (Object)null), -this.resolver.resolve(values[2], "", (Object)null)});
                    entries.put(key++, entry);
                } else if ("matrix".equals(name)) {
                    // Unparsable diagonal terms fall back to 1 and off-diagonal ones to 0; the two
                    // translation terms are resolved as lengths.
                    float m11 = parseFloatOrDefault(values[0], 1.0F);
                    float m12 = parseFloat(values[1]);
                    float m21 = parseFloat(values[2]);
                    float m22 = parseFloatOrDefault(values[3], 1.0F);
                    float dx = this.resolver.resolve(values[4], "", (Object)null);
                    float dy = this.resolver.resolve(values[5], "", (Object)null);
                    entries.put(key++, new TransformEntry("matrix", new float[]{m11, m12, m21, m22, dx, dy}));
                }
            }
        }

        return entries;
    }

    /**
     * viewBox holds min x, min y, width and height; comparing aspect ratios picks the axis that
     * limits a uniform scale, and the alignment keyword places the leftover space on the other
     * axis.
     */
    Matrix computeViewBoxTransform(float[] viewBox, float width, float height, String align) {
        Matrix matrix = new Matrix();
        float viewBoxRatio = viewBox[2] / viewBox[3];
        float targetRatio = width / height;
        // none scales each axis independently and ignores alignment.
        if ("none".equals(align)) {
            matrix.scale(width / viewBox[2], height / viewBox[3]);
            matrix.translate(-viewBox[0], -viewBox[1]);
            return matrix;
        } else {
            float factor;
            // The viewport is relatively wider, so height sets the scale, and xMin, xMid or the
            // default xMax takes none, half or all of the horizontal slack in viewBox units.
            if (viewBoxRatio < targetRatio) {
                factor = height / viewBox[3];
                matrix.scale(factor, factor);
                switch (keywords.indexOf(align)) {
                    case 6:
                    case 7:
                    case 8:
                        matrix.translate(-viewBox[0], -viewBox[1]);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2.0F, -viewBox[1]);
                        break;
                    default:
                        matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height), -viewBox[1]);
                }
            } else {
                // Width sets the scale; viewBox 0 0 100 50 into 200 by 200 gives factor 2 and
                // slack 50 - 200·100/200 = -50, so xMidYMid translates y by +25.
                factor = width / viewBox[2];
                matrix.scale(factor, factor);
                switch (keywords.indexOf(align)) {
                    case 6:
                    case 9:
                    case 12:
                        matrix.translate(-viewBox[0], -viewBox[1]);
                        break;
                    case 7:
                    case 10:
                    case 13:
                        matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2.0F);
                        break;
                    default:
                        matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
                }
            }

            return matrix;
        }
    }
}
