/*
 * Reads shape geometry and attributes from svg/draw XML elements into drawing types. Length
 * attributes are read as text, have their unit text removed, are parsed as floats and are scaled
 * by 39.4; readBounds and readLineEndpoints build on this, while readPolygonPoints uses its own
 * scale and offset. applyTransform turns a transform string into rotation, translation and skew in
 * three steps. It finds each function call with a regex, pulls number-like tokens out of the
 * calls, and keeps only the tokens FloatParser accepts. readViewBox and toKindCode map a viewBox
 * string and a shape kind keyword onto integers.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata;

import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.xml.Attribute;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.xml.AttributeCollection;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.xml.ElementNode;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.imaging.internal.xml.ElementProperty;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.transforms.LineLinker;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.bundled.libs.pd.internal.system.Disposable;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShapeAttributeParser {
    /**
     * The index in this table (0 section, 1 cut, 2 arc) is what toKindCode turns into a code.
     */
    private static final KeywordTable shapeKinds = new KeywordTable("section", "cut", "arc");

    /**
     * Appends every non-empty match of pattern in text, using case-insensitive and DOTALL
     * matching, and compiles the pattern anew on each call. Empty matches are dropped, which
     * matters because the number pattern used by applyTransform can match zero characters at every
     * position.
     */
    private static void collectMatches(String text, String pattern, ObjectList<String> results) {
        Pattern regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = regex.matcher(text);

        while (m.find()) {
            if (m.end() > m.start()) {
                results.add(m.group());
            }
        }
    }

    public static void applyTransform(String transform, LineLinker destination) {
        // A character class of '-', ',', '.', digits and 'E', with the commas counted as members.
        // Under case-insensitive matching it also matches 'e', so a lone e from a keyword such as
        // rotate becomes a token, which toFloatList then drops unless tryParse accepts it.
        String pattern = "[-,\\.,0-9,E]*";
        String rotatePattern = StringHelper.concatAll("rotate\\s\\(", pattern, "\\)");
        // Matches only a translate in which both values carry cm, with exactly one whitespace
        // character between translate and the parenthesis.
        String translatePattern = StringHelper.concatAll("translate\\s\\(", pattern, "cm\\s", pattern, "cm\\)");
        String skewXPattern = StringHelper.concatAll("skewX\\s\\(", pattern, "\\)");
        String skewYPattern = StringHelper.concatAll("skewY\\s\\(", pattern, "\\)");

        // Each list chains three steps: whole calls, then number-like tokens inside them, then
        // parsed floats. All calls of a kind are gathered, but only the first value, or the first
        // two for translate, is used below.
        FloatList rotate = toFloatList(findAllMatches(findMatches(transform, rotatePattern), pattern));
        FloatList translate = toFloatList(findAllMatches(findMatches(transform, translatePattern), pattern));
        FloatList skewX = toFloatList(findAllMatches(findMatches(transform, skewXPattern), pattern));
        FloatList skewY = toFloatList(findAllMatches(findMatches(transform, skewYPattern), pattern));

        if (rotate.size() > 0) {
            // The angle is multiplied by 57.29578 (degrees per radian) and subtracted from 360.
            // For example, rotate (1.5708) gives about 90 degrees and so a rotation of about 270.
            destination.setRotation(360 - rotate.elementAt(0) * 57.29578f);
        }

        if (translate.size() > 0) {
            // Translation values are in cm and scaled by the same 39.4 as readBounds. Each axis is
            // set only if its value was found; otherwise destination keeps its existing value.
            destination.setTranslateX(translate.elementAt(0) * 39.4f);
        }

        if (translate.size() > 1) {
            destination.setTranslateY(translate.elementAt(1) * 39.4f);
        }

        if (skewX.size() > 0) {
            // Skew values are passed on as parsed, with no scaling.
            destination.setSkewX(skewX.elementAt(0));
        }

        if (skewY.size() > 0) {
            destination.setSkewY(skewY.elementAt(0));
        }
    }

    /**
     * Runs collectMatches on each source string and pools all matches into one list in source
     * order, so an empty source gives an empty list.
     */
    public static ObjectList<String> findAllMatches(ObjectList<String> source, String pattern) {
        ObjectList<String> result = new ObjectList<String>();
        Iterator<String> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                collectMatches(iterator.next(), pattern, result);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public static ObjectList<String> findMatches(String source, String pattern) {
        ObjectList<String> result = new ObjectList<String>();
        collectMatches(source, pattern, result);
        return result;
    }

    /**
     * Literals that tryParse rejects are skipped rather than stored as 0, so the list can be
     * shorter than the input.
     */
    public static FloatList toFloatList(Enumerable<String> text) {
        FloatList result = new FloatList();
        Iterator<String> iterator = text.iterator();
        try {
            while (iterator.hasNext()) {
                String literal = iterator.next();
                float value = 0f;
                float[] valueRef = { value };

                boolean success = FloatParser.tryParse(literal, valueRef);
                value = valueRef[0];

                if (success) {
                    result.append(value);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Applies the same filtering as toFloatList but returns a plain array.
     */
    public static float[] toFloatArray(Enumerable<String> text) {
        FloatList result = new FloatList();
        Iterator<String> iterator = text.iterator();
        try {
            while (iterator.hasNext()) {
                String literal = iterator.next();
                float value = 0f;
                float[] valueRef = { value };

                boolean success = FloatParser.tryParse(literal, valueRef);
                value = valueRef[0];

                if (success) {
                    result.append(value);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toArray();
    }

    /**
     * The units text is removed anywhere in the literal, not only at its end. The tryParse result
     * is not checked, so the return is whatever valueRef holds after the call, starting from 0.
     */
    public static float readLengthAttribute(IIterable element, String attribute, String units) {
        String literal = readAttribute(element, attribute);
        if (!StringHelper.isNullOrEmpty(units)) {
            literal = StringHelper.replaceText(literal, units, "");
        }

        float value = 0f;
        float[] valueRef = { value };

        FloatParser.tryParse(literal, valueRef);
        value = valueRef[0];
        return value;
    }

    public static String readAttribute(IIterable element, String attribute) {
        // An ElementNode is looked up by property name. Any other element is cast to an iterable
        // of Attribute and scanned for the first name match. A missing attribute yields
        // StringHelper.empty in both branches.
        ElementNode node = ValueConverter.tryCast(element, ElementNode.class);
        if (node != null) {
            ElementProperty property = node.getProperty(attribute);
            return property != null ? property.getValue() : StringHelper.empty;
        } else {
            for (Attribute a : (IIterable<Attribute>) element) {
                if (StringHelper.equalsNullSafe(a.getName(), attribute)) {
                    return a.getValue();
                }
            }
        }

        return StringHelper.empty;
    }

    /**
     * Works like the scan in readAttribute, but over an AttributeCollection, and returns getText
     * instead of getValue.
     */
    public static String findAttribute(AttributeCollection element, String attribute) {
        Iterator<Attribute> iterator = element.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute a = iterator.next();
                if (StringHelper.equalsNullSafe(a.getName(), attribute)) {
                    return a.getText();
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return StringHelper.empty;
    }

    public static RectangleF2 readBounds(ElementNode element) {
        float x = readLengthAttribute(element, "svg:x", "cm");
        float y = readLengthAttribute(element, "svg:y", "cm");
        float width = readLengthAttribute(element, "svg:width", "cm");
        float height = readLengthAttribute(element, "svg:height", "cm");

        // Each cm value is scaled by 39.4; for example, svg:width 2cm gives a width of 78.8.
        return new RectangleF2(x * 39.4f, y * 39.4f, width * 39.4f, height * 39.4f);
    }

    /**
     * Results go out through start[0] and end[0], so each array must have at least one slot.
     */
    public static void readLineEndpoints(ElementNode element, PointF2[] start, PointF2[] end) {
        float x1 = readLengthAttribute(element, "svg:x1", "cm");
        float y1 = readLengthAttribute(element, "svg:y1", "cm");
        float x2 = readLengthAttribute(element, "svg:x2", "cm");
        float y2 = readLengthAttribute(element, "svg:y2", "cm");

        start[0] = new PointF2(x1 * 39.4f, y1 * 39.4f);
        end[0] = new PointF2(x2 * 39.4f, y2 * 39.4f);
    }

    public static Rectangle2 readViewBox(ElementNode element) {
        String viewBox = readAttribute(element, "svg:viewBox");
        if (StringHelper.isNullOrEmpty(viewBox)) {
            // An absent or empty viewBox falls back to 0, 0, 21600, 21600.
            return new Rectangle2(0, 0, 21600, 21600);
        }

        String[] args = StringHelper.splitByChar(viewBox, ' ');
        // Parts beyond the fourth are ignored. Each part is trimmed before parsing, and the parse
        // result is not checked, so each value starts at 0 before its tryParse call.
        if (args.length < 4) {
            throw new ArgumentException("The svg:ViewBox have 4 arguments");
        }

        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        int[] xRef = { x };
        IntFormatter.tryParse(StringHelper.trim(args[0]), xRef);
        x = xRef[0];

        int[] yRef = { y };
        IntFormatter.tryParse(StringHelper.trim(args[1]), yRef);
        y = yRef[0];

        int[] width_ref = { width };
        IntFormatter.tryParse(StringHelper.trim(args[2]), width_ref);
        width = width_ref[0];

        int[] height_ref = { height };
        IntFormatter.tryParse(StringHelper.trim(args[3]), height_ref);
        height = height_ref[0];

        return new Rectangle2(x, y, width, height);
    }

    public static int toKindCode(String kind) {
        // Keyword index 0, 1 or 2 becomes code 1, 2 or 3; any other index gives 0.
        switch (shapeKinds.indexOf(kind)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    public static PointF2[] readPolygonPoints(ElementNode element, float scale_x, float scale_y, PointF2 offset) {
        // Commas become spaces, so "0,0 10,5" splits into four numbers. toFloatArray drops parts
        // it cannot parse before pairing, and that can shift the pairs that follow.
        float[] points = toFloatArray(SystemArray.asList(StringHelper.splitByChar(StringHelper.replaceText(readAttribute(element, "draw:points"), ",", " "), ' ')));
        // An odd count drops the trailing number from the size, and the loop skips it as well.
        PointF2[] result = new PointF2[points.length / 2];

        int i = 0;
        for (int j = 0; j + 1 < points.length; j += 2) {
            float x = points[j];
            float y = points[j + 1];
            // Each pair is scaled and then offset; for example, (10,5) with scale 2 and offset
            // (1,1) becomes (21,11).
            x = x * scale_x + offset.getX();
            y = y * scale_y + offset.getY();

            result[i++] = new PointF2(x, y);
        }

        return result;
    }

    private ShapeAttributeParser() {
    }
}
