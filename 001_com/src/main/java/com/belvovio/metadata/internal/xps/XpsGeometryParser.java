/*
 * Parses attribute text from page markup into numbers, points, rectangles, matrices, flags,
 * line-style codes and path figures, and adds a few stream and string helpers. The attribute
 * getters read a named attribute from a XamlElement and throw IllegalArgumentException when a
 * required value is missing or empty. They then pass the text to the static parsers, which read
 * numbers with the invariant culture. parsePathData splits a path string into command letters and
 * number lists and passes each finished command to applyPathCommand, which adds segments to the
 * current XpsPathFigure. The current point and last control point are carried between those calls
 * in one-element arrays, so each command continues from where the previous one ended.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, and toPoints is its only instance method; every other member is static
 * and works only on its arguments.
 */
class XpsGeometryParser {

    /**
     * Optional blanks, then capture group 1: an optional sign, digits, an optional dot and more
     * digits. Every part is optional, so this pattern can also match an empty number.
     */
    static final String NUMBER_PREFIX_PATTERN = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)";
    /**
     * Same as NUMBER_PREFIX_PATTERN, but capture group 1 may also end in an exponent, so text such
     * as "1.5e-3" is captured whole.
     */
    static final String NUMBER_PATTERN = "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*([Ee]?[-+]?[0-9]+)?)";
    /**
     * The position of a command character in this set picks the branch taken in applyPathCommand.
     */
    private static final AttributeNameSet PATH_COMMAND_INDEX = new AttributeNameSet("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    /**
     * Positions 0 to 5 of these names are what parseLineCap, parseLineJoin and parseLineCapStrict
     * switch on.
     */
    private static final AttributeNameSet LINE_JOIN_NAMES = new AttributeNameSet("Flat", "Round", "Square", "Triangle", "Bevel", "Miter");

    static String getEvaluationLimitMessage() {
        return StringHelper.concat(new String[]{"4 elements maximum (for any page or composite element children collection) ", "can be added or accessed in evaluation mode."});
    }

    /**
     * Prepends '/' when the first character is not one, so "Pages/1.fpage" becomes
     * "/Pages/1.fpage" and "/Pages/1.fpage" is returned unchanged.
     */
    static String ensureLeadingSlash(String str) {
        if (str.charAt(0) != '/') {
            return StringHelper.concatObjects(new Object[]{ValueConverter.cloneIfCloneable(Character.valueOf('/')), str});
        }
        return str;
    }

    /**
     * Throws IllegalArgumentException naming the file, rather than returning a flag, so callers
     * can use it as a guard before opening the file.
     */
    static void checkFileExists(String fileName) {
        if (!FileHelper.fileExists(fileName)) {
            throw new IllegalArgumentException(StringHelper.format("File not found: {0}.", new Object[]{fileName}));
        }
    }

    // Hashes ten evenly spaced samples taken from the stream.
    static String computeSampledHash(Stream stream) {
        // The sample covers 10% of the stream above 50000 bytes and 50% otherwise. For example,
        // 100000 bytes gives a 10000-byte buffer filled with ten 1000-byte reads at offsets 0,
        // 10000, ..., 90000, and 1000 bytes gives ten 50-byte reads at offsets 0, 100, ..., 900.
        long len = stream.getLength();
        float sampleSize = len > 50000L ? 0.1f : 0.5f;
        int samples = 10;
        // The integer division into ten samples can leave a few bytes at the end of the buffer
        // that are never read; those stay zero but are still hashed.
        int bufferSize = (int) (len * sampleSize);
        int sampleLen = bufferSize / samples;
        byte[] buffer = new byte[bufferSize];
        int i = 0;
        while (i < samples) {
            stream.setPosition(i * (len / ((long) samples)));
            // Each read goes to its own slice of the buffer, at index i * sampleLen, so the
            // samples sit in stream order without overlapping.
            stream.read(buffer, i * sampleLen, sampleLen);
            i++;
        }
        HashAlgorithm hash = HashAlgorithm.create();
        // The finally block disposes the hash object even if hashing or hex conversion throws.
        try {
            String hexString = BitConverter.toHexString(hash.computeHash(buffer));
            return hexString;
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }
    }

    /**
     * Copies the whole source from its start, whatever its current position, and then puts the
     * source position back where it was. The destination is written from its own current position.
     */
    static void copyStream(Stream srcStream, Stream dstStream) {
        long position = srcStream.getPosition();
        srcStream.seek(0, 0);
        byte[] buffer = new byte[4096];
        while (true) {
            int r = srcStream.read(buffer, 0, buffer.length);
            // A read result of zero or less is taken as the end of the source.
            if (r <= 0) {
                break;
            }
            dstStream.write(buffer, 0, r);
        }
        srcStream.seek(position, 0);
    }

    static String unescapeXml(String s) {
        return s.replace("", "&").replace("", "<").replace("", ">").replace("&quot;", "\"").replace("&apos;", "'");
    }

    /**
     * Scales by 0.75, so 96 becomes 72.
     */
    float toPoints(float value) {
        return 0.75f * value;
    }

    /**
     * Appends an XML declaration for version 1.0 with utf-8 encoding to the reader and returns the
     * appended node.
     */
    static XmlElement readXmlDocument(PdfReader reader) {
        return reader.appendChild((XmlElement) reader.createXmlDeclaration("1.0", "utf-8", null));
    }

    static float parseFloat(String strValue) {
        // The invariant culture makes '.' the decimal separator whatever the machine locale is.
        return FloatHelper.parse(strValue, 511, CultureInfo.getInvariantCulture());
    }

    /**
     * Separators are trimmed from both ends before splitting, so leading or trailing blanks do not
     * give extra entries. For example, " 1 2.5 3 " becomes {1, 2.5, 3}.
     */
    static float[] parseFloatArray(String strValue) {
        char[] separators = new char[]{' ', ValueConverter.toChar(160, 9)};
        String[] parts = StringHelper.split(StringHelper.trim(strValue, separators), separators);
        float[] retArr = new float[parts.length];
        int i = 0;
        while (i < parts.length) {
            retArr[i] = parseFloat(parts[i]);
            i++;
        }
        return retArr;
    }

    /**
     * Pairs are separated by blanks and the two coordinates of a pair by a comma. For example,
     * "0,0 10,5" gives the points (0,0) and (10,5).
     */
    static Point2D[] parsePoints(String strValue) {
        String[] parts = StringHelper.split(strValue, ' ', ValueConverter.toChar(Integer.valueOf(160), 9));
        Point2D.Float[] arr = (Point2D.Float[]) ManagedArray.getAsT(ManagedArray.createInstance(ValueConverter.getTypeInfo(Point2D.Float.class), parts.length));
        int i = 0;
        while (i < parts.length) {
            String[] coords = StringHelper.splitByChar(parts[i], ',');
            arr[i] = new Point2D.Float(FloatHelper.parse(coords[0], 511, CultureInfo.getInvariantCulture()), FloatHelper.parse(coords[1], 511, CultureInfo.getInvariantCulture()));
            i++;
        }
        return arr;
    }

    /**
     * Writes each value through the two-decimal formatter followed by a space, then trims the end
     * of the built text before returning it.
     */
    static String formatFloats(float[] values) {
        TextBuilder sb = new TextBuilder();
        for (float f : values) {
            sb.append(ValueFormatter.formatDouble2Decimals((double) f)).append(" ");
        }
        return StringHelper.trimEnd(sb.toString(), new char[0]);
    }

    static int parseInt(String strValue) {
        return IntFormatter.parse(strValue, 511, CultureInfo.getInvariantCulture());
    }

    /**
     * True only when the text parses to exactly 1, so "0" and "2" both give false.
     */
    static boolean parseBooleanInt(String strValue) {
        return IntFormatter.parse(strValue, 511, CultureInfo.getInvariantCulture()) == 1;
    }

    /**
     * Null or empty gives false. Otherwise the text is trimmed and compared in lower case, so "
     * TRUE " gives true, while "1" or "yes" gives false.
     */
    static boolean parseBoolean(String strValue) {
        return (!StringHelper.isNullOrEmpty(strValue) && "true".equals(StringHelper.toLower(StringHelper.trim(strValue, new char[0])))) ? true : false;
    }

    /**
     * Splits on commas and parses only the first nums entries, trimming each, so any entries after
     * those are ignored. A FormatException from any entry is turned into an
     * IllegalArgumentException that quotes the whole input.
     */
    private static float[] parseFloatList(String input, int nums) {
        float[] parsed = new float[nums];
        int i = 0;
        String[] m = input.split(",");
        try {
            // i2 is one ahead of i, so parsed[i2 - 1] and m[i2 - 1] both address entry i. The loop
            // stops once i reaches nums.
            while (true) {
                int i2 = i + 1;
                if (i >= nums) {
                    break;
                }
                parsed[i2 - 1] = parseFloat(StringHelper.trim(m[i2 - 1], new char[0]));
                i = i2;
            }
            return parsed;
        } catch (FormatException e) {
            throw new IllegalArgumentException(StringHelper.format("The attribute contains invalid symbols: {0}", new Object[]{input}));
        }
    }

    /**
     * Null or empty text gives null rather than an identity matrix. Otherwise six comma-separated
     * values go to Matrix2 in their written order, so "1,0,0,1,10,20" passes 1, 0, 0, 1, 10 and
     * 20.
     */
    static Matrix2 parseMatrix(String strValue) {
        if (StringHelper.isNullOrEmpty(strValue)) {
            return null;
        }
        float[] matrixValues = parseFloatList(strValue, 6);
        return new Matrix2(matrixValues[0], matrixValues[1], matrixValues[2], matrixValues[3], matrixValues[4], matrixValues[5]);
    }

    static Point2D.Float parsePoint(String strValue) {
        float[] pointValues = parseFloatList(strValue, 2);
        return new Point2D.Float(pointValues[0], pointValues[1]);
    }

    static XpsGeometryTypes.PointF2 parsePointValue(String strValue) {
        float[] pointValues = parseFloatList(strValue, 2);
        return new XpsGeometryTypes.PointF2(pointValues[0], pointValues[1]);
    }

    /**
     * Values are x, y, width and height, so "0,0,100,50" gives a 100 by 50 rectangle at the
     * origin.
     */
    static Rectangle2D.Float parseRectangle(String strValue) {
        float[] rectValues = parseFloatList(strValue, 4);
        return new Rectangle2D.Float(rectValues[0], rectValues[1], rectValues[2], rectValues[3]);
    }

    // Takes the property from the attribute or from a single "fpage:Element.Property" child, never both.
    static XmlElement resolveChildElement(XpsContext context, XamlElement element, String propertyName) {
        // An attribute that is present but empty counts as an error, not as an absent property.
        XmlAttributeNode localAttr = element.getAttributes().getNamedItem(propertyName);
        if (localAttr != null && StringHelper.isNullOrEmpty(localAttr.getValue())) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{propertyName, element.getName()}));
        }
        // The child is found by the path "fpage:<element name>.<property>". The namespace manager
        // for that prefix comes from the part context of the context's current thread state, and
        // the cast requires that state to be an XpsPageState.
        XmlNodeList nodes = element.selectNodes(StringHelper.concat(new String[]{"fpage:", element.getName(), ".", propertyName}), ((XpsPageState) context.getThreadStates().getShape()).getPartContext().getNamespaceManager());
        // Because of operator precedence this reads as (attribute and any child) or more than one
        // child, so each ambiguous form throws.
        if (localAttr != null && nodes.getCount() > 0 || nodes.getCount() > 1) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} ambiguously defined: {1}", new Object[]{propertyName, element.getName()}));
        }
        // The result is the single matching child, else the attribute itself, else null when
        // neither is present.
        if (localAttr == null) {
            if (nodes.getCount() == 1) {
                return nodes.item(0);
            }
            return null;
        }
        return localAttr;
    }

    static float getFloatAttribute(XamlElement node, String attributeName) {
        return getFloatAttributeOrDefault(node, attributeName, 0.0f);
    }

    static float getFloatAttributeOrDefault(XamlElement node, String attributeName, float defaultValue) {
        return getFloatAttributeChecked(node, attributeName, defaultValue, false);
    }

    /**
     * A missing or empty attribute gives defaultValue unless required is set, in which case it
     * throws. For example, an absent attribute with default 0 gives 0, and "2.5" gives 2.5.
     */
    static float getFloatAttributeChecked(XamlElement node, String attributeName, float defaultValue, boolean required) {
        String strVal = node.getAttributes().getNamedItem(attributeName) != null ? node.getAttributes().getNamedItem(attributeName).getValue() : null;
        if (required && StringHelper.isNullOrEmpty(strVal)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, node.getName()}));
        }
        return StringHelper.isNullOrEmpty(strVal) ? defaultValue : parseFloat(strVal);
    }

    static float[] getFloatArrayAttribute(XamlElement node, String attributeName) {
        // Returns null when the attribute is absent, so callers can tell "not given" apart from a
        // parsed array.
        return node.getAttributes().getNamedItem(attributeName) == null ? null : parseFloatArray(node.getAttributes().getNamedItem(attributeName).getValue());
    }

    static String getRawStringAttribute(XamlElement node, String attributeName) {
        return getRawStringAttributeChecked(node, attributeName, false);
    }

    static String getRawStringAttributeChecked(XamlElement node, String attributeName, boolean required) {
        // Reads getRawValue, whereas getStringAttributeChecked reads getValue. Absent or empty
        // values come back as StringHelper.Empty, never null.
        String value = node.getAttributes().getNamedItem(attributeName) != null ? node.getAttributes().getNamedItem(attributeName).getRawValue() : null;
        if (required && StringHelper.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, node.getName()}));
        }
        return StringHelper.isNullOrEmpty(value) ? StringHelper.Empty : value;
    }

    static String getStringAttribute(XamlElement node, String attributeName) {
        return getStringAttributeChecked(node, attributeName, false);
    }

    static String getStringAttributeChecked(XamlElement node, String attributeName, boolean required) {
        String strVal = node.getAttributes().getNamedItem(attributeName) != null ? node.getAttributes().getNamedItem(attributeName).getValue() : null;
        if (required && StringHelper.isNullOrEmpty(strVal)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, node.getName()}));
        }
        // Never returns null: absent and empty values both become StringHelper.Empty.
        return StringHelper.isNullOrEmpty(strVal) ? StringHelper.Empty : strVal;
    }

    static boolean getBooleanAttribute(XamlElement node, String attributeName) {
        return getBooleanAttributeChecked(node, attributeName, false);
    }

    static boolean getBooleanAttributeChecked(XamlElement node, String attributeName, boolean required) {
        // An absent attribute leaves strValue null, and parseBoolean turns that into false when
        // the value is not required.
        String strValue = node.getAttributes().getNamedItem(attributeName) == null ? null : getStringAttribute(node, attributeName);
        if (required && StringHelper.isNullOrEmpty(strValue)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, node.getName()}));
        }
        return parseBoolean(strValue);
    }

    static <T> int getParsedIntAttribute(Class<T> enumType, XamlElement node, String attributeName) {
        return getParsedIntAttribute(enumType, node, attributeName, false);
    }

    static <T> int getParsedIntAttribute(Class<T> enumType, XamlElement node, String attributeName, boolean required) {
        // A required but missing value throws here, before any enum parsing is tried.
        String val = getStringAttributeChecked(node, attributeName, required);
        try {
            // An empty value maps to 0. Otherwise the text is parsed as a constant name of
            // enumType, and ArgumentException2 from that parse becomes an IllegalArgumentException
            // naming the element and the attribute.
            return StringHelper.isNullOrEmpty(val) ? 0 : (int) EnumUtils.parse(ValueConverter.getTypeInfo(enumType), val);
        } catch (ArgumentException2 e) {
            throw new IllegalArgumentException(StringHelper.format("Invalid value. Object: {0}, attribute: {1}.", new Object[]{node.getName(), attributeName}));
        }
    }

    static Point2D.Float getPointAttribute(XamlElement node, String attributeName) {
        return getPointAttributeChecked(node, attributeName, false);
    }

    static Point2D.Float getPointAttributeChecked(XamlElement node, String attributeName, boolean required) {
        String str = node.getAttributes().getNamedItem(attributeName) == null ? null : getStringAttribute(node, attributeName);
        if (required && StringHelper.isNullOrEmpty(str)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, node.getName()}));
        }
        // The value must hold at least two comma-separated numbers, for example "10,20".
        return parsePoint(str);
    }

    static XpsGeometryTypes.PointF2 getPointValueAttribute(XamlElement node, String attributeName) {
        return getPointValueAttributeChecked(node, attributeName, false);
    }

    static XpsGeometryTypes.PointF2 getPointValueAttributeChecked(XamlElement node, String attributeName, boolean required) {
        return getPointValueAttributeNamed(node, attributeName, required, null);
    }

    /**
     * The error message names objectName instead of the element name. The shorter overloads pass
     * null for it.
     */
    static XpsGeometryTypes.PointF2 getPointValueAttributeNamed(XamlElement node, String attributeName, boolean required, String objectName) {
        String str = node.getAttributes().getNamedItem(attributeName) == null ? null : getStringAttribute(node, attributeName);
        if (required && StringHelper.isNullOrEmpty(str)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, objectName}));
        }
        return parsePointValue(str);
    }

    static Rectangle2D.Float getRectangleAttribute(XamlElement node, String attributeName) {
        return getRectangleAttributeChecked(node, attributeName, false);
    }

    static Rectangle2D.Float getRectangleAttributeChecked(XamlElement node, String attributeName, boolean required) {
        return getRectangleAttributeNamed(node, attributeName, required, null);
    }

    /**
     * The value must hold at least four comma-separated numbers, as in parseRectangle.
     */
    static Rectangle2D.Float getRectangleAttributeNamed(XamlElement node, String attributeName, boolean required, String objectName) {
        String str = node.getAttributes().getNamedItem(attributeName) == null ? null : getStringAttribute(node, attributeName);
        if (required && StringHelper.isNullOrEmpty(str)) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{attributeName, objectName}));
        }
        return parseRectangle(str);
    }

    static int parseLineCap(String strValue) {
        // Trimmed names give Flat→0, Round→2, Square→1 and Triangle→3. Bevel, Miter and any
        // unlisted text give 0.
        switch (LINE_JOIN_NAMES.indexOf(StringHelper.trim(strValue, new char[0]))) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    static int parseLineJoin(String strValue) {
        // Unlike the two cap parsers, the value is not trimmed first. Round→2, Bevel→1 and
        // Miter→0, and every other name also gives 0.
        switch (LINE_JOIN_NAMES.indexOf(strValue)) {
            case 1:
                return 2;
            case 4:
                return 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    static int parseLineCapStrict(String strValue) {
        // Differs from parseLineCap in that Square gives 0, the same code as Flat. Round→2 and
        // Triangle→3.
        switch (LINE_JOIN_NAMES.indexOf(StringHelper.trim(strValue, new char[0]))) {
            case 0:
            case 2:
                return 0;
            case 1:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    static XpsFillRule parsePathAttribute(XpsContext context, XmlAttributeNode attribute, List<XpsPathFigure> figures) {
        return parsePathData(context, attribute.getValue(), figures);
    }

    static XpsFillRule parsePathData(XpsContext context, String data, List<XpsPathFigure> figures) {
        // The fill rule stays EvenOdd unless a fill command with a non-zero first number appears.
        XpsFillRule xpsFillRule = XpsFillRule.EvenOdd;
        XpsPathFigure currentFigure = null;
        // One-element arrays let applyPathCommand replace the last control point and the current
        // point for the caller, so the next command starts from them.
        Point2D.Float[] lastCurvePoint = new Point2D.Float[]{new Point2D.Float(0.0f, 0.0f)};
        Point2D.Float[] currentPoint = new Point2D.Float[]{new Point2D.Float(0.0f, 0.0f)};
        List<Float> dataArray = new ArrayList<>();
        StringHelper.replaceChar(StringHelper.replaceChar(data, '\t', ' '), '\n', ' ').toCharArray();
        StringBuilder currentWord = new StringBuilder();
        char currentChar = 0;
        int i = 0;
        // A command is applied only when the next command letter or the end of the data is
        // reached, because only then are all of its numbers known.
        while (i < data.length()) {
            char currentSymbol = data.charAt(i);
            // Tabs and newlines are read as blanks, so they end a number the same way a space
            // does.
            if (currentSymbol == '\t') {
                currentSymbol = ' ';
            } else if (currentSymbol == '\n') {
                currentSymbol = ' ';
            }
            // 'E' and 'e' are treated as part of a number rather than as commands, so exponents
            // such as "1e-3" stay inside one number.
            if (!Character.isLetter(currentSymbol) || currentSymbol == 'E' || currentSymbol == 'e') {
                if (currentSymbol == ',' || Character.isWhitespace(currentSymbol)) {
                    // Consecutive separators such as ", " add no empty number, because a number is
                    // added only when the current word has characters.
                    if (currentWord.length() > 0) {
                        dataArray.add(Float.valueOf(parseFloat(currentWord.toString())));
                        currentWord = new StringBuilder();
                    }
                } else {
                    currentWord.append(currentSymbol);
                }
            } else {
                // For the first letter nothing is applied yet. Any numbers written before it stay
                // in dataArray and are passed on together with that first command's numbers.
                if (currentChar != 0) {
                    if (currentWord.length() > 0) {
                        dataArray.add(Float.valueOf(parseFloat(currentWord.toString())));
                        currentWord = new StringBuilder();
                    }
                    Float[] args = (Float[]) dataArray.toArray(new Float[0]);
                    if (currentChar == 'f' || currentChar == 'F') {
                        // For example, "F 1" gives NonZero, and "F 0" keeps EvenOdd.
                        xpsFillRule = FloatHelper.areEqual(args[0].floatValue(), 0.0f) ? XpsFillRule.EvenOdd : XpsFillRule.NonZero;
                    } else {
                        currentFigure = applyPathCommand(context, currentChar, args, figures, currentFigure, currentPoint, lastCurvePoint);
                    }
                    // Cleared so the next command gets only its own numbers.
                    dataArray.clear();
                }
                currentChar = currentSymbol;
            }
            i++;
        }
        // The loop ends without a following letter, so the last command is flushed and applied
        // here.
        if (currentChar != 0) {
            if (currentWord.length() > 0) {
                dataArray.add(Float.valueOf(parseFloat(currentWord.toString())));
                new StringBuilder();
            }
            currentFigure = applyPathCommand(context, currentChar, (Float[]) dataArray.toArray(new Float[0]), figures, currentFigure, currentPoint, lastCurvePoint);
        }
        // A final figure with no segments is kept only when no figure has been added yet, so a
        // path that only moves still yields one figure.
        if (currentFigure != null && (currentFigure.getSegmentCount() > 0 || figures.size() == 0)) {
            figures.add(currentFigure);
        }
        return xpsFillRule;
    }

    /**
     * Works on copies of the shared current point (point_x, point_y) and of the last control point
     * (bezierSegments), and writes both back at the end. Every segment branch calls currentFigure
     * directly, so a figure-starting branch has to run before any of them.
     */
    private static XpsPathFigure applyPathCommand(XpsContext context, char command, Float[] parameters, List<XpsPathFigure> figures, XpsPathFigure currentFigure, Point2D.Float[] currentPoint, Point2D.Float[] lastCurvePoint) {
        int ii;
        XpsPathSegment lastSegment = null;
        Point2D.Float bezierSegments = (Point2D.Float) lastCurvePoint[0].clone();
        float point_x = currentPoint[0].x;
        float point_y = currentPoint[0].y;
        switch (PATH_COMMAND_INDEX.indexOf(String.valueOf(command))) {
            case 2:
                // A figure with no segments is dropped rather than added when a new figure is
                // started.
                if (currentFigure != null && currentFigure.getSegmentCount() > 0) {
                    figures.add(currentFigure);
                }
                currentFigure = new XpsPathFigure(context);
                currentFigure.setRelativeStart(true);
                // Each pair is added to the running point. For example, from (10,10) the values
                // 5,5,1,1 start the figure at (16,16).
                for (int ii2 = 0; ii2 < parameters.length; ii2 += 2) {
                    point_x += parameters[ii2].floatValue();
                    point_y += parameters[ii2 + 1].floatValue();
                }
                currentFigure.setStartPoint(new Point2D.Float(point_x, point_y));
                // A new figure resets the last control point to its start, so a following smooth
                // curve has no control point to reflect.
                bezierSegments = (Point2D.Float) currentFigure.getStartPoint().clone();
                break;
            case 3:
                if (currentFigure != null && currentFigure.getSegmentCount() > 0) {
                    figures.add(currentFigure);
                }
                currentFigure = new XpsPathFigure(context);
                // Absolute form: each pair overwrites the point, so only the last pair counts. For
                // example, 1,2,3,4 starts at (3,4).
                for (ii = 0; ii < parameters.length; ii += 2) {
                    point_x = parameters[ii].floatValue();
                    point_y = parameters[ii + 1].floatValue();
                }
                currentFigure.setStartPoint(new Point2D.Float(point_x, point_y));
                bezierSegments = (Point2D.Float) currentFigure.getStartPoint().clone();
                break;
            case 4:
                List controlPoints = new ArrayList();
                // Offsets add up: from (0,0) the values 10,0,0,10 give the points (10,0) and
                // (10,10).
                for (ii = 0; ii < parameters.length; ii += 2) {
                    point_x += parameters[ii].floatValue();
                    point_y += parameters[ii + 1].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints.add(bezierSegments);
                }
                if (controlPoints.size() > 0) {
                    lastSegment = new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 5:
                List controlPoints2 = new ArrayList();
                // Absolute form of the branch above: each pair is used as a point as written.
                for (ii = 0; ii < parameters.length; ii += 2) {
                    point_x = parameters[ii].floatValue();
                    point_y = parameters[ii + 1].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints2.add(bezierSegments);
                }
                if (controlPoints2.size() > 0) {
                    currentFigure.addSegment(new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints2.toArray(new Point2D[0])));
                    break;
                }
                break;
            case 6:
                List controlPoints3 = new ArrayList();
                // Only x moves and y stays fixed. For example, from (5,5) the values 3,2 give
                // (8,5) and (10,5).
                for (ii = 0; ii < parameters.length; ii++) {
                    point_x += parameters[ii].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints3.add(bezierSegments);
                }
                if (controlPoints3.size() > 0) {
                    lastSegment = new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints3.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 7:
                List controlPoints4 = new ArrayList();
                // Absolute x form: each value replaces x, and y stays at the current point.
                for (ii = 0; ii < parameters.length; ii++) {
                    point_x = parameters[ii].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints4.add(bezierSegments);
                }
                if (controlPoints4.size() > 0) {
                    currentFigure.addSegment(new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints4.toArray(new Point2D[0])));
                    break;
                }
                break;
            case 8:
                List controlPoints5 = new ArrayList();
                // Only y moves by each value and x stays fixed. For example, from (5,5) the values
                // 3,2 give (5,8) and (5,10).
                for (ii = 0; ii < parameters.length; ii++) {
                    point_y += parameters[ii].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints5.add(bezierSegments);
                }
                if (controlPoints5.size() > 0) {
                    lastSegment = new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints5.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 9:
                List controlPoints6 = new ArrayList();
                // Absolute y form: each value replaces y, and x stays at the current point.
                for (ii = 0; ii < parameters.length; ii++) {
                    point_y = parameters[ii].floatValue();
                    bezierSegments = new Point2D.Float(point_x, point_y);
                    controlPoints6.add(bezierSegments);
                }
                if (controlPoints6.size() > 0) {
                    currentFigure.addSegment(new PolyQuadraticBezierSegment(context, (Point2D[]) controlPoints6.toArray(new Point2D[0])));
                }
                Point2D.Float nextQuadY = bezierSegments;
                // This branch also sets the last control point to the final point reached.
                bezierSegments = new Point2D.Float(point_x, point_y);
                break;
            case 10:
                List controlPoints7 = new ArrayList();
                int f_index = 0;
                float l_x = point_x;
                float l_y = point_y;
                // Six values make one curve. At the start of each group of six, the loop stops if
                // fewer than six values remain, so 8 values give one curve and 2 values are
                // dropped.
                while (f_index < parameters.length && (f_index % 6 != 0 || f_index + 6 <= parameters.length)) {
                    // Offsets are measured from l_x/l_y, which is the end point of the previous
                    // curve in this command, not from the point just before.
                    point_x = parameters[f_index].floatValue() + l_x;
                    point_y = parameters[f_index + 1].floatValue() + l_y;
                    Point2D.Float bezierPoint = new Point2D.Float(point_x, point_y);
                    controlPoints7.add(bezierPoint);
                    // Every even index f with (f+1)%3==0 (2, 8, 14, ...) is the second control
                    // point of a curve, which is kept as the last control point.
                    if ((f_index + 1) % 3 == 0) {
                        bezierSegments = bezierPoint;
                    }
                    // Every even index f with (f+2)%3==0 (4, 10, 16, ...) is a curve's end point,
                    // which becomes the base for the next curve. For example, from (0,0) the
                    // values 1,1,2,2,3,3 give (1,1), (2,2) and (3,3), with last control point
                    // (2,2).
                    if ((f_index + 2) % 3 == 0) {
                        l_x = point_x;
                        l_y = point_y;
                    }
                    f_index += 2;
                }
                if (controlPoints7.size() > 0) {
                    lastSegment = new PolyBezierSegment(context, (Point2D[]) controlPoints7.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 11:
                List controlPoints8 = new ArrayList();
                // Absolute form of the cubic branch, with the same six-value grouping and the same
                // choice of last control point.
                for (ii = 0; ii < parameters.length && (ii % 6 != 0 || ii + 6 <= parameters.length); ii += 2) {
                    point_x = parameters[ii].floatValue();
                    point_y = parameters[ii + 1].floatValue();
                    controlPoints8.add(new Point2D.Float(point_x, point_y));
                    if ((ii + 1) % 3 == 0) {
                        bezierSegments = new Point2D.Float(point_x, point_y);
                    }
                }
                if (controlPoints8.size() > 0) {
                    currentFigure.addSegment(new PolyBezierSegment(context, (Point2D[]) controlPoints8.toArray(new Point2D[0])));
                    break;
                }
                break;
            case 12:
                List controlPoints9 = new ArrayList();
                int f_index2 = 0;
                float l_x2 = point_x;
                float l_y2 = point_y;
                // Four values make one curve: a control point, then an end point. At the start of
                // a group, the loop stops if fewer than four values remain.
                while (f_index2 < parameters.length && (f_index2 % 4 != 0 || f_index2 + 4 <= parameters.length)) {
                    point_x = parameters[f_index2].floatValue() + l_x2;
                    point_y = parameters[f_index2 + 1].floatValue() + l_y2;
                    Point2D.Float point2D = new Point2D.Float(point_x, point_y);
                    controlPoints9.add(point2D);
                    // Index f%4==0 is the control point, which is kept as the last control point.
                    // Index f%4==2 is the end point, which becomes the base for the next pair of
                    // offsets. For example, from (0,0) the values 5,5,10,0 give control (5,5) and
                    // end (10,0).
                    if (f_index2 % 4 == 0) {
                        bezierSegments = point2D;
                    }
                    if (f_index2 % 4 == 2) {
                        l_x2 = point_x;
                        l_y2 = point_y;
                    }
                    f_index2 += 2;
                }
                if (controlPoints9.size() > 0) {
                    lastSegment = new XpsPolyQuadraticBezierSegment(context, (Point2D[]) controlPoints9.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 13:
                List controlPoints10 = new ArrayList();
                // Absolute form of the branch above: control points at f%4==0 are kept as the last
                // control point.
                for (ii = 0; ii < parameters.length && (ii % 4 != 0 || ii + 4 <= parameters.length); ii += 2) {
                    point_x = parameters[ii].floatValue();
                    point_y = parameters[ii + 1].floatValue();
                    Point2D.Float point2D2 = new Point2D.Float(point_x, point_y);
                    controlPoints10.add(point2D2);
                    if (ii % 4 == 0) {
                        bezierSegments = point2D2;
                    }
                }
                if (controlPoints10.size() > 0) {
                    currentFigure.addSegment(new XpsPolyQuadraticBezierSegment(context, (Point2D[]) controlPoints10.toArray(new Point2D[0])));
                    break;
                }
                break;
            case 14:
                List controlPoints11 = new ArrayList();
                // Four values make one curve: the offset of the second control point, then the
                // offset of the end point, both measured from the point where this curve starts.
                for (ii = 0; ii < parameters.length; ii += 4) {
                    float cp1_X = point_x;
                    float cp1_Y = point_y;
                    // First control point mirrors the previous one around the current point.
                    float cp2_X = (2.0f * point_x) - bezierSegments.x;
                    float cp2_Y = (2.0f * point_y) - bezierSegments.y;
                    // For example, from (10,10) with last control (5,5), the values 2,0,4,0 give
                    // the points (15,15), (12,10) and (14,10).
                    point_x += parameters[ii + 2].floatValue();
                    point_y += parameters[ii + 3].floatValue();
                    bezierSegments = new Point2D.Float(cp1_X + parameters[ii].floatValue(), cp1_Y + parameters[ii + 1].floatValue());
                    controlPoints11.add(new Point2D.Float(cp2_X, cp2_Y));
                    controlPoints11.add(bezierSegments);
                    controlPoints11.add(new Point2D.Float(point_x, point_y));
                }
                if (controlPoints11.size() > 0) {
                    lastSegment = new PolyBezierSegment(context, (Point2D[]) controlPoints11.toArray(new Point2D[0]));
                    currentFigure.addSegment(lastSegment);
                    lastSegment.setRelative(true);
                    break;
                }
                break;
            case 15:
                List controlPoints12 = new ArrayList();
                // Absolute form: the reflection is taken about the current point, and the second
                // control point and the end point are used as written.
                for (ii = 0; ii < parameters.length; ii += 4) {
                    float cp2_X2 = (2.0f * point_x) - bezierSegments.x;
                    float cp2_Y2 = (2.0f * point_y) - bezierSegments.y;
                    point_x = parameters[ii + 2].floatValue();
                    point_y = parameters[ii + 3].floatValue();
                    bezierSegments = new Point2D.Float(parameters[ii].floatValue(), parameters[ii + 1].floatValue());
                    controlPoints12.add(new Point2D.Float(cp2_X2, cp2_Y2));
                    controlPoints12.add(bezierSegments);
                    controlPoints12.add(new Point2D.Float(point_x, point_y));
                }
                if (controlPoints12.size() > 0) {
                    currentFigure.addSegment(new PolyBezierSegment(context, (Point2D[]) controlPoints12.toArray(new Point2D[0])));
                    break;
                }
                break;
            case 16:
                // Each arc takes seven values: size, rotation angle, large-arc flag, sweep flag, end point.
                for (ii = 0; ii < parameters.length; ii += 7) {
                    XpsArcSegment arcSegment = new XpsArcSegment(context);
                    arcSegment.setRelative(true);
                    point_x += parameters[ii + 5].floatValue();
                    point_y += parameters[ii + 6].floatValue();
                    arcSegment.setPoint(new Point2D.Float(point_x, point_y));
                    arcSegment.setSize(new XpsGeometryTypes.PointF2(parameters[ii].floatValue(), parameters[ii + 1].floatValue()));
                    arcSegment.setRotationAngle(parameters[ii + 2].floatValue());
                    // Both flags compare with 1.0, so 0 or any other value gives no large arc and
                    // Counterclockwise.
                    arcSegment.setLargeArc(FloatHelper.areEqual(parameters[ii + 3].floatValue(), 1.0f));
                    arcSegment.setSweepDirection(FloatHelper.areEqual(parameters[ii + 4].floatValue(), 1.0f) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                    currentFigure.addSegment(arcSegment);
                }
                break;
            case 17:
                // Absolute form: each arc's end point is used as written.
                for (int ii3 = 0; ii3 < parameters.length; ii3 += 7) {
                    XpsArcSegment arcSegment2 = new XpsArcSegment(context);
                    point_x = parameters[ii3 + 5].floatValue();
                    point_y = parameters[ii3 + 6].floatValue();
                    arcSegment2.setPoint(new Point2D.Float(point_x, point_y));
                    arcSegment2.setSize(new XpsGeometryTypes.PointF2(parameters[ii3].floatValue(), parameters[ii3 + 1].floatValue()));
                    arcSegment2.setRotationAngle(parameters[ii3 + 2].floatValue());
                    arcSegment2.setLargeArc(FloatHelper.areEqual(parameters[ii3 + 3].floatValue(), 1.0f));
                    arcSegment2.setSweepDirection(FloatHelper.areEqual(parameters[ii3 + 4].floatValue(), 1.0f) ? XpsSweepDirection.Clockwise : XpsSweepDirection.Counterclockwise);
                    currentFigure.addSegment(arcSegment2);
                }
                break;
            case 18:
            // Both indices close the figure and add it to the list even when it has no segments.
            // The new figure starts at the current point, not at the start of the closed figure.
            case 19:
                currentFigure.setClosed(true);
                figures.add(currentFigure);
                currentFigure = new XpsPathFigure(context);
                currentFigure.setStartPoint(new Point2D.Float(point_x, point_y));
                break;
            default:
                break;
        }
        // For arc branches and the default branch this writes back the same values read at entry,
        // so an unmatched command changes neither point.
        lastCurvePoint[0] = (Point2D.Float) bezierSegments.clone();
        currentPoint[0] = new Point2D.Float(point_x, point_y);
        return currentFigure;
    }
}
