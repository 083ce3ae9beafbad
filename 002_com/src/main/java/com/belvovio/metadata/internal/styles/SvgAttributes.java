/*
 * Reads SVG attribute and style values from nodes and turns them into numbers, lengths in points,
 * opacities and transform matrices. Two regular expressions split transform lists and length
 * strings. The shared unitNames table maps each property name, unit or transform command to an
 * index, and that index drives every switch here. Text that fails to parse mostly falls back to
 * the caller's default or to 0. Unsupported units are reported through the SvgContext when one is
 * given, and conversions that need a context are skipped when it is null.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.MatchList;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;

import java.util.Iterator;

/// <summary>
/// Contains helper methods for reading and interpreting SVG attributes.
/// </summary>
final class SvgAttributes {
    /**
     * Group 1 captures the command name and group 2 its argument text. The argument class excludes
     * parentheses, so each match covers exactly one command call, and names other than the six
     * listed never match.
     */
    private static CssPattern transformPattern = new CssPattern("(matrix|translate|scale|rotate|skewX|skewY)\\(([^\\(\\)]+)\\)", 0);
    /**
     * Anchored at both ends, so any trailing text makes the whole string fail. Group 1 is the
     * signed number with an optional fraction and exponent, such as "-1.5e2", and group 9 is the
     * optional unit. A leading '+' or a bare trailing dot such as "3." does not match.
     */
    private static CssPattern lengthPattern = new CssPattern("^(((-?(\\.\\d+))|(-?\\d+(\\.\\d+)?))((e-|e\\+|e)\\d+)?)\\s*(em|ex|px|in|cm|mm|pt|pc|%)?$", 0);
    /**
     * Index order matters: 0-3 are the size properties, 4 is '%', 5-11 are px through em, 12 is
     * the empty unit, 13-18 are the transform commands and 19 is 'ex'. Every switch in this class
     * uses these positions, so new names may only be appended.
     */
    private static final NameTable unitNames = new NameTable("width", "min-width", "height", "min-height", "%", "px", "in", "cm", "mm", "pt", "pc", "em", "", "matrix", "translate", "scale", "rotate", "skewX", "skewY", "ex");

    /// <summary>
    /// Parses "transform" attribute string and returns resulting matrix.
    /// </summary>
    static AffineMatrix readTransform(SvgContext context, SvgNode node, AffineMatrix staticConvertOption) {
        // The given matrix comes back unchanged when the attribute is absent or empty.
        return readTransformAttribute(context, node, "transform", staticConvertOption);
    }

    /// <summary>
    /// Parses SVG matrix transforms list and returns resulting matrix.
    /// </summary>
    static AffineMatrix readTransformAttribute(SvgContext context, SvgNode node, String attribute, AffineMatrix staticConvertOption) {
        String svgTransformAttribute;
        // A non-empty attribute replaces the passed matrix rather than being combined with it.
        if (StringUtils.isNotEmpty(svgTransformAttribute = node.getAttribute(attribute))) {
            staticConvertOption = parseTransformList(svgTransformAttribute, context);
        }
        return staticConvertOption;
    }

    /// <summary>
    /// Infers size property value.
    /// </summary>
    static double readLengthProperty(SvgContext context, SvgNode node, String name, double defaultValue) {
        BorderCollapse borderCollapse;
        double result;
        CssDeclaration cssDeclaration;
        // No declaration for the name means the property is unset, so the default is used before
        // any other branch is tried.
        if ((cssDeclaration = node.getStyle().getDeclaration(name)) == null) {
            result = defaultValue;
        }
        // If no context is given, we can not calculate absolute non-percentage lengths properly,
        // so we simply return them "as is" for later reference.
        else if (context == null) {
            result = getStyleDoubleOrDefault(node, name, defaultValue);
        }
        // Other value kinds are taken as plain numbers.
        else if ((borderCollapse = cssDeclaration.getValue().getValueType()).getKind() != 5) {
            double number;
            // A value near the most negative double marks the property as unset, so the default is
            // returned instead.
            if (MathUtil.isNearNegativeMax(number = node.getStyle().getDouble(name))) {
                result = defaultValue;
            } else {
                result = number;
            }
        }
        // Otherwise the length is converted along the axis of the property.
        else {
            double value;
            if (MathUtil.isNearNegativeMax(value = node.getStyle().getLength(name))) {
                result = defaultValue;
            } else {
                // Only the four size names carry an axis. width and min-width convert along X, and
                // height and min-height along Y; for example, "min-height" is index 3 and goes
                // through convertY.
                switch (unitNames.indexOf(name)) {
                    case 0:
                    case 1:
                        result = context.convertX(value);
                        break;
                    case 2:
                    case 3:
                        result = context.convertY(value);
                        break;
                    default:    // Anything else falls back to default value for property
                        result = defaultValue;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * An absent or empty attribute gives the default.
     */
    static String getStringOrDefault(SvgNode node, String name, String defaultValue) {
        String str;
        return StringUtils.isNotEmpty(str = node.getAttribute(name)) ? str : defaultValue;
    }

    /**
     * The name is validated before the attribute is read. A missing or empty attribute returns the
     * default; otherwise the text goes through parseLengthToPoints, which yields 0 for text that
     * does not match the length pattern.
     */
    static float readFloatAttribute(SvgContext context, SvgNode node, String name, float defaultValue) {
        StringUtils2.validate(name);
        String svgStringValue;
        if (StringUtils.isNotEmpty(svgStringValue = node.getAttribute(name))) {
            defaultValue = parseLengthToPoints(svgStringValue, context, node);
        }
        return defaultValue;
    }

    /**
     * isPercentage is cleared first, so callers never see a stale true. "50%" gives 0.5 with
     * isPercentage true, and "0.5" gives 0.5 with it false. "2" and "3px" keep the default, and
     * absolute units are also reported when a context is given.
     */
    static float parseNumberWithUnit(String text, SvgContext context, float defaultValue, BooleanRef isPercentage) {
        isPercentage.setValue(false);
        if (text != null) {
            FontMatch match;
            if ((match = lengthPattern.match(text)).matches()) {
                double number = StringConverter.parseDouble(match.getGroups().getGroup(1).getValue());
                String unit = match.getGroups().getGroup(9).getValue();
                // A NaN parse result is treated as 0.
                if (Double.isNaN(number)) {
                    number = 0.0D;
                }

                // 'ex' (index 19) has no case here, so it keeps the default and nothing is
                // reported.
                switch (unitNames.indexOf(unit)) {
                    case 4:
                        isPercentage.setValue(true);
                        defaultValue = (float) (number / 100.0D);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        if (context != null) {
                            context.report(16777216, "Unexpected units specified, '%' or no units are expected.");
                        }
                        break;
                    case 12:
                        // A unitless number is accepted only within [0, 1].
                        if (!MathUtil.isNearZero(number) && !MathUtil.approxEquals(number, 1.0D) && (!(number > 0.0D) || !(number < 1.0D))) {
                            // Unitless values such as 1.2 or -0.3 fail the range test and leave
                            // the default untouched.
                            break;
                        }

                        isPercentage.setValue(false);
                        defaultValue = (float) number;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Width and height are read before the maxima are taken from them. Each property defaults to
     * 0, so a node with width unset and min-width 10 gets a max width of 10.
     */
    static void applySizeProperties(SvgContext context, SvgNode node) {
        node.setWidth(readLengthProperty(context, node, "width", 0.0D));
        node.setMinWidth(readLengthProperty(context, node, "min-width", 0.0D));
        node.setHeight(readLengthProperty(context, node, "height", 0.0D));
        node.setMinHeight(readLengthProperty(context, node, "min-height", 0.0D));
        node.setMaxWidth(Math.max(node.getWidth(), node.getMinWidth()));
        node.setMaxHeight(Math.max(node.getHeight(), node.getMinHeight()));
    }

    /**
     * viewBox is set only when the attribute parses to at least four numbers. The first four are
     * passed in order and any extra values are ignored.
     */
    static void readViewBox(SvgNode node) {
        String svgViewBox;
        if ((svgViewBox = node.getAttributeValue("viewBox", null)) != null) {
            float[] viewBoxValues;
            if ((viewBoxValues = BorderSprmWriter.parseFloats(svgViewBox, true)).length >= 4) {
                node.setViewBox(new DataLabelOptions(viewBoxValues[0], viewBoxValues[1], viewBoxValues[2], viewBoxValues[3]));
            }
        }
    }

    static float readMinOpacity(SvgNode node, String attribute) {
        boolean hasOpacity;
        // Each value is clamped to [0, 1] when it is set. The value near the most negative double
        // marks it as unset.
        double opacity = (hasOpacity = !MathUtil.isNearNegativeMax(opacity = node.getStyle().getNumber("opacity"))) ? MathUtil.clampD(opacity, 0.0d, 1.0d) : 0.0;
        boolean hasAttributeOpacity;
        double attributeOpacity = (hasAttributeOpacity = !MathUtil.isNearNegativeMax(attributeOpacity = node.getStyle().getNumber(attribute))) ? MathUtil.clampD(attributeOpacity, 0.0d, 1.0d) : 0.0;
        float result;
        // When both are set the smaller one wins: opacity 0.8 and an attribute value of 1.5,
        // clamped to 1, give 0.8. With neither set the result is NaN, which is distinct from any
        // real opacity.
        if (hasOpacity && hasAttributeOpacity) {
            result = Math.min((float) attributeOpacity, (float) opacity);
        } else if (hasAttributeOpacity) {
            result = (float) attributeOpacity;
        } else if (hasOpacity) {
            result = (float) opacity;
        } else {
            result = Float.NaN;
        }

        return result;
    }

    static boolean preservesWhitespace(SvgNode node) {
        boolean preservesWhitespace;
        SvgNode parent;
        String space;
        // A case-insensitive "pre" or "pre-wrap" white-space style on the node settles the answer.
        // Otherwise only the direct parent's "space" attribute is checked, and a node without a
        // parent does not preserve whitespace.
        if (!StringUtils2.equalsIgnoreCase(space = node.getStyle().getString("white-space"), "pre", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.equalsIgnoreCase(space, "pre-wrap", ProductKind.ORDINAL_IGNORE_CASE)) {
            if ((parent = node.getParent()) == null) {
                preservesWhitespace = false;
            } else {
                preservesWhitespace = StringUtils2.equalsIgnoreCase(parent.getAttributeValue("space", ""), "preserve", ProductKind.ORDINAL_IGNORE_CASE);
            }
        } else {
            preservesWhitespace = true;
        }

        return preservesWhitespace;
    }

    /**
     * Used when no context is given: returns the style value without any unit conversion, or the
     * default when the value is unset.
     */
    private static double getStyleDoubleOrDefault(SvgNode node, String name, double defaultValue) {
        double value;
        return MathUtil.isNearNegativeMax(value = node.getStyle().getDouble(name)) ? defaultValue : value;
    }

    /**
     * Applies each matched command to one matrix in order of appearance, starting from a new
     * AffineMatrix. Text between or around the matches is skipped without a report.
     */
    private static AffineMatrix parseTransformList(String input, SvgContext context) {
        float cy;
        AffineMatrix matrix = new AffineMatrix();
        MatchList matches;
        Iterator iterator = (matches = transformPattern.matchAll(input)).iterator();

        while (iterator.hasNext()) {
            FontMatch group;
            String command = (group = (FontMatch) iterator.next()).getGroups().getGroup(1).getValue();
            float[] args = BorderSprmWriter.parseFloats(group.getGroups().getGroup(2).getValue(), false);
            switch (unitNames.indexOf(command)) {
                case 13:
                    // 'matrix' needs six arguments, taken in order, and the last two pass through
                    // TypeCaster.toNumber.
                    matrix.combine(new AffineMatrix(args[0], args[1], args[2], args[3], (float) TypeCaster.toNumber(args[4]), (float) TypeCaster.toNumber(args[5])), 0);
                    break;
                case 14:
                    float cx = (float) StreamReader.readShort(args[0]);
                    // A missing second argument means a Y offset of 0.
                    cy = (float) StreamReader.readShort(args.length > 1 ? args[1] : 0.0D);
                    matrix.translate(cx, cy, 0);
                    break;
                case 15:
                    // Scale with one argument is uniform, so scale(2) scales both axes by 2.
                    matrix.scale(args[0], args.length > 1 ? args[1] : args[0], 0);
                    break;
                case 16:
                    // Rotate accepts one or three arguments. Any other count leaves the matrix
                    // unchanged.
                    if (args.length == 1) {
                        matrix.rotate(args[0], 0);
                    } else if (args.length == 3) {
                        // Rotation around the given center point.
                        cx = (float) StreamReader.readShort(args[1]);
                        cy = (float) StreamReader.readShort(args[2]);
                        // Translating to the center, rotating, then translating back pivots the
                        // rotation on (cx, cy). The three calls must stay in this order.
                        matrix.translate(cx, cy, 0);
                        matrix.rotate(args[0], 0);
                        matrix.translate(-cx, -cy, 0);
                    }
                    break;
                case 17:
                    // skewX puts tan(angle) in the third constructor slot, so 45 degrees gives a
                    // shear factor of 1.
                    matrix.combine(new AffineMatrix(1.0F, 0.0F, (float) Math.tan(MathUtil.degreesToRadians(args[0])), 1.0F, 0.0F, 0.0F), 0);
                    break;
                case 18:
                    // skewY puts tan(angle) in the second slot.
                    matrix.combine(new AffineMatrix(1.0F, (float) Math.tan(MathUtil.degreesToRadians(args[0])), 0.0F, 1.0F, 0.0F, 0.0F), 0);
                    break;
                default:
                    context.report(16777216, StringUtils2.format("'{0}' is unexpected matrix command and will be ignored", command));
            }
        }

        return matrix;
    }

    /**
     * Converts a length string to points at 72 per inch. Null or non-matching text yields 0, and a
     * NaN number becomes 0. '%' and 'ex' are reported when there is a context and returned
     * unscaled.
     */
    private static float parseLengthToPoints(String text, SvgContext context, SvgNode node) {
        double d;
        if (text == null) {
            d = 0.0D;
        } else {
            FontMatch result;
            if (!(result = lengthPattern.match(text)).matches()) {
                d = 0.0D;
            } else {
                double number = StringConverter.parseDouble(result.getGroups().getGroup(1).getValue());
                String unit = result.getGroups().getGroup(9).getValue();
                if (Double.isNaN(number)) {
                    number = 0.0D;
                }

                switch (unitNames.indexOf(unit)) {
                    case 4:
                        if (context != null) {
                            context.report(65536, "Percentage length is not supported upon reading SVG.");
                        }
                        break;
                    case 6:
                        // 1in is 72 points.
                        number *= 72.0D;
                        break;
                    case 7:
                        // Centimetres to millimetres, then millimetres to points.
                        number = (number * 10.0D) * 2.834645669291339D;
                        break;
                    case 8:
                        // 2.834645669291339 is 72 / 25.4, the number of points per millimetre, so
                        // 10mm is about 28.35 points and 2cm about 56.69.
                        number *= 2.834645669291339D;
                        break;
                    case 9:
                        break;
                    case 10:
                        // 1pc is 12 points, so 3pc gives 36.
                        number *= 12.0D;
                        break;
                    case 11:
                        if (context != null) {
                            // em is multiplied by the node's font-size. Without a context the
                            // number is returned unscaled.
                            number *= node.getStyle().getDouble("font-size");
                        }
                        break;
                    case 19:
                        if (context != null) {
                            context.report(65536, "Relative length units are not supported upon reading SVG.");
                        }
                        break;
                    default:
                        // px and the empty unit fall through to here and pass through
                        // TypeCaster.toNumber with no scale factor.
                        number = TypeCaster.toNumber(number);
                        break;
                }

                d = number;
            }
        }

        return (float) d;
    }

    /**
     * Bounds are computed on a fresh copy of the path, so the calculator is never given the
     * caller's PathList.
     */
    static RectF copyStream(PathList path) throws Exception {
        BoundsCalculator boundsCalculator = new BoundsCalculator();
        PathList copyPath;
        (copyPath = new PathList()).copyFrom(path);
        return boundsCalculator.calculate(copyPath);
    }
}
