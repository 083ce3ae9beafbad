/*
 * Converts between a shape's position, size, rotation and flip and a semicolon-separated
 * name:value style string. parseStyle splits the string with splitDeclarations, reads the geometry
 * keys through CssValueParser and builds a ShapeBounds, which the first two applyStyle overloads
 * set on their target. The IShape overload goes the other way and appends a style built from the
 * shape's set values to a StyledElement.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.internal.dom.StyledElement;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.util.CssValueParser;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;

class ShapeStyles {
    public static void applyStyle(SlideShape element, String style) {
        element.setBounds(parseStyle(style));
    }

    public static void applyStyle(RangeView cell, String style) {
        cell.setBounds(parseStyle(style));
    }

    public static ShapeBounds parseStyle(String style) {
        // Names are lowercased when split, so the lowercase keys below match any case in the
        // input.
        Dictionary<String, String> styleValues = splitDeclarations(style);

        float left = readFloat(styleValues, "left");
        float top = readFloat(styleValues, "top");
        float width = readFloat(styleValues, "width");
        float height = readFloat(styleValues, "height");
        float rotation = readAngle(styleValues, "rotation");

        // -1 means no flip was given. A flip value such as "x y" sets both to 1, and unknown words
        // are skipped.
        byte flipH = -1;
        byte flipV = -1;

        String[] flipVal = {null};
        if (styleValues.tryGetValue("flip", flipVal)) {
            CssValueParser parser = new CssValueParser(flipVal[0]);
            String ident;
            // The loop stops at the first empty identifier.
            while (!"".equals(ident = parser.readIdent())) {
                if ("x".equals(ident)) {
                    flipH = 1;
                } else if ("y".equals(ident)) {
                    flipV = 1;
                }

            }
        }

        return new ShapeBounds(left, top, width, height, flipH, flipV, rotation);
    }

    public static void applyStyle(StyledElement element, IShape shape) {
        // position:absolute always comes first. Each geometry value that is NaN is left out, and
        // rotation is also left out when it is 0.
        ByteStringBuilder style = new ByteStringBuilder("position:absolute");
        if (!FloatChecks.isNaN(shape.getX())) {
            style.appendFormat(";left:{0}pt", XmlBooleanParser.toXmlFloat(shape.getX()));
        }

        if (!FloatChecks.isNaN(shape.getY())) {
            style.appendFormat(";top:{0}pt", XmlBooleanParser.toXmlFloat(shape.getY()));
        }

        if (!FloatChecks.isNaN(shape.getWidth())) {
            style.appendFormat(";width:{0}pt", XmlBooleanParser.toXmlFloat(shape.getWidth()));
        }

        if (!FloatChecks.isNaN(shape.getHeight())) {
            style.appendFormat(";height:{0}pt", XmlBooleanParser.toXmlFloat(shape.getHeight()));
        }

        if ((!FloatChecks.isNaN(shape.getRotation())) && (shape.getRotation() != 0)) {
            style.appendFormat(";rotation:{0}", XmlBooleanParser.toXmlFloat(shape.getRotation()));
        }

        // Flags are written as space-prefixed words, for example ";flip: x y" for both, and
        // parseStyle trims the value and reads them back.
        if (shape.getFlipX() == 1 || shape.getFlipY() == 1) {
            style.append(";flip:");
            if (shape.getFlipX() == 1) {
                style.append(" x");
            }

            if (shape.getFlipY() == 1) {
                style.append(" y");
            }

        }

        element.appendStyle(style.toString());
    }

    /**
     * str must not be null. Example: " Left : 10pt ; ;top:5pt" gives left=10pt and top=5pt. The
     * lone ";" is skipped as an unnamed rule, names and values are trimmed, and a later duplicate
     * name overwrites the earlier value.
     */
    public static Dictionary<String, String> splitDeclarations(String str) {
        int i = 0;

        Dictionary<String, String> result = new Dictionary<String, String>();

        while (i < str.length()) {
            // Skip whitespace characters
            while (i < str.length() && str.charAt(i) <= ' ')
                i++;

            // Extract name
            int nameStart = i;
            while (i < str.length() && str.charAt(i) != ':' && str.charAt(i) != ';')
                i++;

            // Unnamed rule, skip
            if (i < str.length() && str.charAt(i) == ';') {
                // Covers both an empty declaration such as ";;" and a bare word ended by ';';
                // neither adds an entry.
                i++;
                continue;
            }

            int nameEnd = i;

            // Trim trailing whitespace
            while (nameStart < nameEnd && str.charAt(nameEnd - 1) <= ' ')
                nameEnd--;

            // Skip ':'
            i++;

            // Skip whitespace characters
            while (i < str.length() && str.charAt(i) <= ' ')
                i++;

            // Extract value
            int valueStart = i;

            while (i < str.length() && str.charAt(i) != ';')
                i++;

            int valueEnd = i;

            // Trim trailing whitespace
            while (valueStart < valueEnd && str.charAt(valueEnd - 1) <= ' ')
                valueEnd--;

            // Skip ';'
            i++;

            // Skip empty rules
            if (nameStart >= nameEnd || valueStart >= valueEnd) {
                // A trailing name with no ':' also ends up here: i passes the end, the value range
                // is empty, and the outer loop then stops.
                continue;
            }

            result.set_Item(StringExtensions.toLower(StringExtensions.substringRange(str, nameStart, nameEnd - nameStart)), StringExtensions.substringRange(str, valueStart, valueEnd - valueStart));
        }

        return result;
    }

    /**
     * A missing key reads as 0, so a style without left or width yields 0 rather than NaN for that
     * value.
     */
    private static float readFloat(Dictionary<String, String> styles, String name) {
        if (styles.containsKey(name)) {
            CssValueParser parser = new CssValueParser(styles.get_Item(name));
            return parser.readCoordinate();
        }

        return 0.0f;
    }

    /**
     * Uses the same default of 0 as readFloat, but reads the value as a percent or plain number
     * rather than as a coordinate.
     */
    private static float readAngle(Dictionary<String, String> styles, String name) {
        if (styles.containsKey(name)) {
            CssValueParser parser = new CssValueParser(styles.get_Item(name));
            return parser.readPercentOrNumber();
        }

        return 0.0f;
    }
}
