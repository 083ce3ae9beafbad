/*
 * Reads geometry from OpenDocument drawing XML: transform strings, rectangles, lines, view boxes,
 * polygon point lists and path keywords. Attribute and child lookups feed getFloatAttribute, which
 * strips a unit and parses a number. The rectangle, line and transform readers then scale
 * centimetre values by 39.4. Regex helpers collect every non-empty match from a string or a list
 * of strings, and two converters keep only the pieces that parse as numbers. All methods are
 * static.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.opendocument.objects.DrawObject;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.FloatList;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.xml.XmlElement;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.xml.XmlNode;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.xml.XmlParentNode;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.xmlbase.NodeContainer;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SvgParser {
    /**
     * getCommandCode adds one to a keyword's position here, so section, cut and arc give 1, 2 and
     * 3.
     */
    private static final StringIndexMap pathKeywords = new StringIndexMap("section", "cut", "arc");

    public static void parseTransform(String transform, DrawObject shape) {
        // The class holds minus, comma, dot, digits and E, and because of * it also matches the
        // empty string; collectMatches drops those empty matches.
        String floatingPointNumber = "[-,\\.,0-9,E]*";

        String rotate = StringHelper.concatAll(new String[]{"rotate\\s\\(", floatingPointNumber, "\\)"});
        String translate = StringHelper.concatAll(new String[]{"translate\\s\\(", floatingPointNumber, "cm\\s", floatingPointNumber, "cm\\)"});
        String skewX = StringHelper.concatAll(new String[]{"skewX\\s\\(", floatingPointNumber, "\\)"});
        String skewY = StringHelper.concatAll(new String[]{"skewY\\s\\(", floatingPointNumber, "\\)"});

        // Each transform kind is matched whole first, and its numbers are then pulled out of that
        // match. "rotate (0.5) translate (1cm 2cm)" yields 0.5 for rotate and 1 and 2 for
        // translate. Since matching ignores case, the e in rotate and translate is also collected,
        // and it is kept only if tryParse accepts it.
        FloatList rotate_list = toFloatList(findAll(findMatches(transform, rotate), floatingPointNumber));
        FloatList translate_list = toFloatList(findAll(findMatches(transform, translate), floatingPointNumber));
        FloatList skewx_list = toFloatList(findAll(findMatches(transform, skewX), floatingPointNumber));
        FloatList skewy_list = toFloatList(findAll(findMatches(transform, skewY), floatingPointNumber));

        // centimetres to hundredths of an inch
        float factor = 39.4F;
        // radians to degrees
        float rad2grad = 57.29578F;

        if (rotate_list.getSize() > 0) {
            // Only the first value of each kind is used, so 0.5 gives 360 - 28.65 ≈ 331.35.
            shape.setRotateAngle(360.0f - (rotate_list.get(0) * rad2grad));
        }
        if (translate_list.getSize() > 0) {
            // Translation 1cm 2cm gives 39.4 for X and 78.8 for Y; a single number sets only X.
            shape.setTranslateX(translate_list.get(0) * factor);
        }
        if (translate_list.getSize() > 1) {
            shape.setTranslateY(translate_list.get(1) * factor);
        }
        if (skewx_list.getSize() > 0) {
            // Skew values are passed on unscaled.
            shape.setSkewX(skewx_list.get(0));
        }
        if (skewy_list.getSize() > 0) {
            shape.setSkewY(skewy_list.get(0));
        }
    }

    private static void collectMatches(String input, String regexPattern, ObjectList<String> result) {
        // The pattern is compiled on every call; DOTALL lets matches cross line breaks, and letter
        // case is ignored.
        Matcher matcher = Pattern.compile(regexPattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(input);
        while (matcher.find()) {
            // A star pattern yields a zero-length match wherever nothing fits, and those are
            // skipped here.
            if (matcher.end() > matcher.start()) {
                result.add(matcher.group());
            }
        }
    }

    /**
     * Matches from all input strings are pooled into one list, in input order.
     */
    public static ObjectList<String> findAll(ObjectList<String> input, String regexPattern) {

        ObjectList<String> result = new ObjectList<String>();
        Iterator<String> itor = input.getItemIterator();
        try {
            while (itor.hasNext()) {
                collectMatches(itor.next(), regexPattern, result);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }
        return result;
    }

    public static ObjectList<String> findMatches(String input, String regexPattern) {
        ObjectList<String> result = new ObjectList<String>();
        collectMatches(input, regexPattern, result);
        return result;
    }

    /**
     * The slot is reset before each parse so nothing carries over. Only items for which tryParse
     * returns true are appended, so the result can be shorter than the input.
     */
    public static FloatList toFloatList(Enumerable<String> input) {

        FloatList result = new FloatList();
        Iterator<String> itor = input.getIterator();
        try {
            float[] value = {0};
            while (itor.hasNext()) {
                value[0] = 0.0f;
                if (NumberParser.tryParse(itor.next(), value)) {
                    result.append(value[0]);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }
        return result;
    }

    /**
     * Filters the same way as toFloatList but returns a plain array.
     */
    public static float[] parseFloatArray(Enumerable<String> input) {
        FloatList result = new FloatList();

        Iterator<String> itor = input.getIterator();
        try {
            float[] value = {0};
            while (itor.hasNext()) {
                value[0] = 0.0f;
                if (NumberParser.tryParse(itor.next(), value)) {
                    result.append(value[0]);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }
        return result.toArray();
    }

    public static float getFloatAttribute(NodeContainer node, String name, String unit) {

        // A missing attribute gives the empty string, so the result is whatever tryParse leaves in
        // the slot, which starts at 0.
        String attr = getAttributeValue(node, name);

        if (!StringHelper.isNullOrEmpty(unit)) {
            // Every occurrence of the unit is removed, so "2.5cm" becomes "2.5".
            attr = StringHelper.replaceValue(attr, unit, "");
        }

        float value = 0f;
        float[] valueRefBase = new float[] { value };
        NumberParser.tryParse(attr, valueRefBase);
        value = valueRefBase[0];

        return value;
    }

    public static String getAttributeValue(NodeContainer node, String name) {
        // An element is searched by attribute name. Any other container is scanned for the first
        // child whose name matches exactly, and that child's value is returned. If neither finds
        // the name, the result is the empty string.
        XmlElement element = ObjectConverter.castTo(node, XmlElement.class);
        if (element != null) {
            XmlAttribute attribute = element.getAttributeNode(name);
            return attribute != null ? attribute.getValue() : StringHelper.empty;
        }
        for (XmlNode child : (NodeContainer<XmlNode>) node) {
            if (StringHelper.equalsOrdinal(child.getName(), name)) {
                return child.getValue();
            }
        }

        return StringHelper.empty;
    }

    public static String getChildText(XmlParentNode parent, String name) {
        Iterator<XmlNode> itor = parent.getChildIterator();
        try {
            while (itor.hasNext()) {
                XmlNode child = itor.next();
                if (StringHelper.equalsOrdinal(child.getName(), name)) {
                    return child.getInnerText();
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(itor, Disposable.class)) {
                ((Disposable) itor).dispose();
            }
        }
        return StringHelper.empty;
    }

    public static RectangleF parseRect(XmlElement svgObject) {
        // Each value has "cm" stripped and is scaled by 39.4, so svg:x="2.5cm" gives a left of
        // 98.5.
        float left = getFloatAttribute(svgObject, "svg:x", "cm");
        float top = getFloatAttribute(svgObject, "svg:y", "cm");
        float width = getFloatAttribute(svgObject, "svg:width", "cm");
        float height = getFloatAttribute(svgObject, "svg:height", "cm");

        float factor = 39.4F;

        return new RectangleF(left * factor, top * factor, width * factor, height * factor);
    }

    /**
     * p1 and p2 are output slots, and only element 0 of each is written, so callers must pass
     * arrays of at least one element.
     */
    public static void parseLine(XmlElement svgObject, PointF[] p1, PointF[] p2) {
        float x1 = getFloatAttribute(svgObject, "svg:x1", "cm");
        float y1 = getFloatAttribute(svgObject, "svg:y1", "cm");
        float x2 = getFloatAttribute(svgObject, "svg:x2", "cm");
        float y2 = getFloatAttribute(svgObject, "svg:y2", "cm");

        float factor = 39.4F;

        p1[0] = new PointF(x1 * factor, y1 * factor);
        p2[0] = new PointF(x2 * factor, y2 * factor);
    }

    public static Rectangle2 parseViewBox(XmlElement svgObject) {
        String viewBox = getAttributeValue(svgObject, "svg:viewBox");

        if (StringHelper.isNullOrEmpty(viewBox)) {
            // With no viewBox, the square 0 0 21600 21600 is returned.
            return new Rectangle2(0, 0, 21600, 21600);
        }

        String[] values = StringHelper.split(viewBox, ' ');

        // Only the first four values are read; extra values are ignored, and fewer than four
        // throws.
        if (values.length < 4) {
            throw new ArgumentException("The SvgViewBox must have 4 arguments");
        }

        int[] valueRefBase = new int[1];

        IntHelper.tryParse(StringHelper.trim(values[0]), valueRefBase);
        int p1x = valueRefBase[0];
        // Resetting between fields keeps a field that fails to parse from taking the previous
        // field's number.
        valueRefBase[0] = 0;
        IntHelper.tryParse(StringHelper.trim(values[1]), valueRefBase);
        int p1y = valueRefBase[0];
        valueRefBase[0] = 0;
        IntHelper.tryParse(StringHelper.trim(values[2]), valueRefBase);
        int p2x = valueRefBase[0];
        valueRefBase[0] = 0;
        IntHelper.tryParse(StringHelper.trim(values[3]), valueRefBase);
        int p2y = valueRefBase[0];

        return new Rectangle2(p1x, p1y, p2x, p2y);
    }

    public static int getCommandCode(String command) {
        int commandCodeID;

        // A name not in the keyword map falls to the default and gives 0.
        switch (pathKeywords.indexOf(command)) {
            case 0:
                commandCodeID = 1;
                break;
            case 1:
                commandCodeID = 2;
                break;
            case 2:
                commandCodeID = 3;
                break;
            default:
                commandCodeID = 0;
                break;
        }

        return commandCodeID;
    }

    public static PointF[] parsePolygonPoints(XmlElement svgObject, float factorX, float factorY, PointF offset) {
        String points = getAttributeValue(svgObject, "draw:points");
        // Commas become spaces, so "x,y x,y" lists and space-only lists split the same way.
        points = StringHelper.replaceValue(points, ",", " ");

        // Tokens that fail to parse are dropped before pairing, so one bad token shifts every
        // later x and y.
        float[] data = parseFloatArray(SystemArray.asList(StringHelper.split(points, ' ')));
        // Points pair up consecutive numbers. An odd count leaves the last number unpaired, and
        // the loop skips it.
        PointF[] result = new PointF[data.length / 2];

        int index = 0;

        for (int i = 0; i + 1 < data.length; i += 2) {
            float x = data[i];
            float y = data[i + 1];

            // Scaling is applied before the offset: "0,0 10,20" with factors 2 and 2 and offset
            // (5,5) gives (5,5) and (25,45).
            x *= factorX;
            y *= factorY;

            x += offset.getX();
            y += offset.getY();

            result[index++] = new PointF(x, y);
        }
        return result;
    }

}
