/*
 * Reads XML element attributes and text into style value objects, and holds the shared state a
 * tree builder uses while walking the document. Attribute loops call readNext and switch on the
 * position of getLocalName in the keywords table, so each case number must match that table. Most
 * measurement strings go through parseNumberWithUnit, which splits a number from its unit suffix,
 * converts it, and marks the given ContextInfo when a suffix was present. Warnings go to the
 * optional ErrorHandler as WarningEvents and are dropped without one; the skipping methods move
 * past the element before reporting.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.words.internal.CssPattern;
import com.belvovio.metadata.internal.core.office.words.internal.InputStream2;
import com.belvovio.metadata.internal.core.office.words.internal.MathUtil;
import com.belvovio.metadata.internal.core.office.words.internal.NameTable;
import com.belvovio.metadata.internal.core.office.words.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.office.words.internal.StringUtils;
import com.belvovio.metadata.internal.core.office.words.internal.StringUtils2;
import com.belvovio.metadata.internal.core.office.words.internal.TypeCaster;
import com.belvovio.metadata.internal.core.office.words.internal.XmlReaderBase;

import java.util.HashMap;
import java.util.Map;

class XmlElementReader2 extends XmlReaderBase {

    private StringBuilder textBuffer = new StringBuilder();
    private Stack2<Node2> children = new Stack2<Node2>();
    private int depth;
    private Node2 currentNode;

    private ErrorHandler errorHandler;
    private int formatId;
    String elementName;

    private Stack2<FormFieldOptions> contextStack = new Stack2<FormFieldOptions>();

    private HashMap<ShapeNode, String> resourceTargets = new HashMap<ShapeNode, String>();

    /**
     * The switch statements below match on indexes into this table, so entries must keep their
     * order; the empty string at index 28 lets a value with no unit suffix fall back to its
     * default unit.
     */
    private static final NameTable keywords = new NameTable("true", "t", "false", "f", "font", "char", "val", "sz", "space", "color", "shadow", "frame", "themeColor", "themeShade", "themeTint", "bdrwidth", "fill", "themeFill", "themeFillShade", "themeFillTint", "w", "type", "in", "pt", "mm", "cm", "pc", "pi", "", "UL");


    XmlElementReader2(InputStream2 source) throws Exception {
        this(source, null, 14);
    }

    XmlElementReader2(InputStream2 source, ErrorHandler errorHandler, int formatId) throws Exception {
        super(source);
        this.errorHandler = errorHandler;
        this.formatId = formatId;
    }

    XmlElementReader2(String text, Map<String, String> namespaces) {
        this(text, namespaces, null, 14);
    }

    private XmlElementReader2(String text, Map<String, String> namespaces, ErrorHandler errorHandler, int formatId) {
        super(text, namespaces);
        this.errorHandler = errorHandler;
        this.formatId = 14;
    }

    @Override
    public final void skipElement() {
        // The local name is read before raiseError skips the element, and the message is formatted
        // only when a handler will receive it.
        String warningMessage = errorHandler != null ? StringUtils2.format("Import of element '{0}' is not supported in {1} format by Aspose.Words.", getLocalName(), WarningEvent.formatName(this.formatId)) : null;
        raiseError(65536, formatId, warningMessage);
    }

    final void raiseError(int warningType, int format, String description) {
        super.skipElement();
        notifyError(warningType, format, description);
    }

    final void reportUnexpectedElement(boolean isMarkup) {
        super.skipElement();
        notifyError(16777216, isMarkup ? 9 : 13, errorHandler != null ? StringUtils2.format("Unexpected element '{0}' is occurred while reading document, ignored.", getLocalName()) : null);
    }

    final void skipCurrent() {
        super.skipElement();
    }

    private void reportUnexpectedAttribute() {
        // Called inside attribute loops, where getLocalName is the attribute's name; the message
        // is formatted even with no handler, and notifyError then discards it.
        notifyError(16777216, 14, StringUtils2.format("Unexpected attribute '{0}' is occurred while reading document, ignored.", getLocalName()));
    }

    final void notifyError(int warningType, int format, String description) {
        if (errorHandler != null) {
            errorHandler.warning(new WarningEvent(warningType, format, description));
        }
    }

    boolean hasContent() {
        throw new java.lang.IllegalStateException("Abstract implementation is called.");
    }

    /**
     * Returns value of an integer "val" attribute.
     */
    final int readIntValue() {
        // An absent or empty val attribute yields 0 rather than an error.
        String attValue;
        if (StringUtils.isNotNullOrEmpty(attValue = this.getAttribute("val", null))) {
            return StringConverter.parseInt(attValue);
        }
        return 0;
    }

    /**
     * Returns value of an bool "val" attribute.
     */
    final boolean readBoolValue() {
        String value;
        // An absent or empty val yields true, so a bare element reads as on; a present value must
        // be a form parseOnOff accepts, or it throws.
        if (StringUtils.isNotNullOrEmpty(value = this.getAttribute("val", null))) {
            return this.parseOnOff(value);
        }
        return true;
    }

    /**
     * Returns value of an bool "val" attribute.
     */
    final ColorValue readOnOffValue() {
        String value;
        // Same rule as readBoolValue, but absence gives ColorValue.DEFAULT rather than a true
        // value.
        if (StringUtils.isNotNullOrEmpty(value = this.getAttribute("val", null))) {
            return ColorValue.fromBool(parseOnOff(value));
        }
        return ColorValue.DEFAULT;
    }

    final boolean readBoolOrDefault(boolean defaultValue) {
        // Reads element text, not an attribute; only true, t, false and f are recognised, so 1, 0,
        // on, off or any other text gives defaultValue instead of throwing as parseOnOff would.
        String s = this.getText();
        switch (keywords.indexOf(s)) {
            case 0: // "true"
            case 1: // "t"
                return true;

            case 2: // "false"
            case 3: // "f"
                return false;

            default:
                return defaultValue;
        }
    }

    /**
     * Reads a symbol attributes from current element.
     */
    final char readSymbol(AttributeSink sink) {
        // These defaults stand when the attribute is missing. The char attribute is parsed as hex
        // and cast to char, keeping the low 16 bits, so F0B7 gives 0xF0B7; any other attribute is
        // reported and ignored.
        char charValue = '\uf0ff';
        String fontName = "Symbol";
        String attName = null;

        while (this.readNext()) {
            attName = this.getLocalName();

            switch (keywords.indexOf(attName)) {
                case 4: // "font"
                    fontName = this.getValue();
                    break;

                case 5: // "char"
                    charValue = (char) IntValueParser.parseHex(this.getValue());
                    break;

                default:
                    this.reportUnexpectedAttribute();
                    break;
            }
        }

        sink.setSymbolName(fontName);
        return charValue;
    }

    final QrSymbol readCellProperties() {
        QrSymbol cell = new QrSymbol();

        // autoValue stays true unless a color attribute other than auto is seen; after the loop a
        // zero style with an explicit colour marks the result as default.
        boolean autoValue = true;
        String attName = null;

        while (this.readNext()) {
            attName = this.getLocalName();

            switch (keywords.indexOf(attName)) {
                case 6: // "val"
                    // A val of nil returns a fresh default at once, dropping attributes already
                    // read and ignoring those not yet read.
                    if ("nil".equals(this.getValue())) {
                        return QrSymbol.createDefault();
                    }
                    // In this class readCount returns 0, so val sets style 0 unless a subclass
                    // overrides readCount.
                    cell.setStyleInternal(this.readCount());
                    break;

                case 7: // "sz"
                    cell.setWidthUnits(this.readUnitsValue());
                    break;

                case 8: // "space"
                    cell.setDistanceUnits(this.readUnitsValue());
                    break;

                case 9: // "color"
                    autoValue = "auto".equals(this.getValue());
                    cell.setColorAttr(IntValueParser.parseColorAttr(this.getValue()));
                    break;

                case 10: // "shadow"
                    cell.setDouble(this.parseOnOff(this.getValue()));
                    break;

                case 11: // "frame"
                    cell.setHidden(this.parseOnOff(this.getValue()));
                    break;

                case 12: // "themeColor"
                    cell.setArtName(this.getValue());
                    break;

                case 13: // "themeShade"
                    cell.setArtId(this.getValue());
                    break;

                case 14: // "themeTint"
                    cell.setArtTag(this.getValue());
                    break;

                case 15: // "bdrwidth"
                    // bdrwidth is recognised but only produces a not-supported warning; its value
                    // is not stored.
                    final String warningMessage = StringUtils2.format("Attribute with name '{0}' is not supported.", this.getLocalName());
                    notifyError(65536, 14, warningMessage);
                    break;

                default:
                    this.reportUnexpectedAttribute();
                    break;
            }
        }

        if (cell.getStyle() == 0 && !autoValue) {
            cell.setDefault(true);
        }

        return cell;
    }

    final GradientSource readBorderProperties() {
        // Each attribute sets one property on its own, so attribute order does not matter and a
        // repeated attribute keeps its last value.
        GradientSource border = new GradientSource();
        String attName = null;

        while (this.readNext()) {
            attName = this.getLocalName();

            switch (keywords.indexOf(attName)) {
                case 6: // "val"
                    border.setColorIndex(AttributeParser.parseShadingPattern(this.getValue()));
                    break;

                case 9: // "color"
                    border.setForegroundColor(IntValueParser.parseColorAttr(this.getValue()));
                    break;

                case 12: // "themeColor"
                    border.setSchemeName(this.getValue());
                    break;

                case 13: // "themeShade"
                    border.setSchemeColorName(this.getValue());
                    break;

                case 14: // "themeTint"
                    border.setSchemeTint(this.getValue());
                    break;

                case 16: // "fill"
                    border.setBackgroundColor(IntValueParser.parseColorAttr(this.getValue()));

                    break;

                case 17: // "themeFill"
                    border.setFontName(this.getValue());
                    break;

                case 18: // "themeFillShade"
                    border.setFontFamily(this.getValue());
                    break;

                case 19: // "themeFillTint"
                    border.setFontCharset(this.getValue());
                    break;

                default:
                    this.reportUnexpectedAttribute();
                    break;
            }
        }

        return border;
    }

    final int readLength(ContextInfo context) {
        return this.readMeasure(context).getValue();
    }

    /**
     * Reads w and type in any order and settles the width type only after the loop. A percentage w
     * forces 2, and a missing type forces 3. A w with a unit also becomes 3 when type parsed to 2
     * or 0; otherwise the parsed type stands, so the starting value 1 never survives.
     */
    final HeaderKeys readMeasure(ContextInfo context) {
        int num = 0;
        int widthType = 1;
        boolean isPercentage = false;
        boolean isUniversal = false;
        boolean typeRead = false;
        String attrName = null;

        while (this.readNext()) {
            attrName = this.getLocalName();

            switch (keywords.indexOf(attrName)) {
                case 20: // "w"
                    // w takes three forms: a value with a unit suffix such as 1.5in goes through
                    // readTwips; a percentage keeps the floor of its number times 50, so 33.7%
                    // gives 33 times 50 = 1650; a plain number is parsed as an integer.
                    isPercentage = isPercentage(getValue());
                    isUniversal = !isPercentage && isMeasureWithUnit(getValue());
                    if (isUniversal) {
                        num = this.readTwips(context);
                        if (context != null) {
                            context.markUniversalMeasure();
                        }
                    } else if (isPercentage) {
                        // percentage values are stored multiplied by 50
                        num = MathUtil.roundToInt(Math.floor(StringConverter.parseDouble(this.getValue().substring(0, 0 + (this.getValue().length() - 1)))) * 50.0);
                        if (context != null) {
                            context.markUniversalMeasure();
                        }
                    } else {
                        num = StringConverter.parseIntValue(this.getValue());
                    }

                    break;

                case 21: // "type"
                    widthType = AttributeParser.parseWidthType(this.getValue());
                    typeRead = true;
                    break;

                default:
                    this.reportUnexpectedAttribute();
                    break;

            }
        }

        if (isPercentage) {
            widthType = 2;
        } else if (!typeRead || (isUniversal && (widthType == 2 || widthType == 0))) {
            widthType = 3;
        }

        return HeaderKeys.create(widthType, num);
    }

    final int readTwipsValue(ContextInfo context) {
        // Reads the val attribute by name and uses default unit type 6 when it has no suffix; a
        // missing, empty or non-numeric value gives 0, while an unknown suffix throws from
        // getUniversalMeasureUnit.
        return MathUtil.roundToInt(parseMeasureOrZero(this.getAttribute("val", null), 6, context));
    }

    final int readEighthPointsValue(ContextInfo context) {
        return MathUtil.roundToInt(parseMeasureOrZero(this.getAttribute("val", null), 7, context));
    }

    public final double readDecimalValue(String localName, double defaultValue, ContextInfo context) {
        String attr = this.getAttribute(localName, null);
        double value;

        // Only NaN, from a missing or unparsable attribute, maps to 0; the result is not rounded.
        if (!Double.isNaN(value = parseNumberWithUnit(attr, 9, context))) {
            return value;
        }

        return 0d;
    }

    private static double parseMeasureOrZero(String value, int defaultType, ContextInfo context) {
        double result;
        if (!Double.isNaN(result = parseNumberWithUnit(value, defaultType, context))) {
            return result;
        }
        return 0d;

    }

    /**
     * Returns NaN for a null, empty or digit-free value, or when the numeric part fails to parse;
     * otherwise the text after the last digit selects a unit. For 12.5pt the scan stops at 5, the
     * number is 12.5, pt maps to 2 and convertUnits(12.5, 2, defaultType) runs. For 720 the suffix
     * is empty, so the number first goes through MathUtil.roundValue and is converted from
     * defaultType to itself.
     */
    private static double parseNumberWithUnit(String value, int defaultType, ContextInfo context) {
        double result = Double.NaN;

        if (StringUtils.isNotNullOrEmpty(value)) {
            String r;
            int pos;
            // find the last digit; everything after it is the unit suffix
            for (pos = value.length() - 1; pos >= 0; pos--) {
                char c = value.charAt(pos);
                if (c >= '0' && c <= '9') {
                    break;
                }
            }

            // A value with no digit at all, such as pt or abc, leaves pos at -1 and so an empty
            // prefix.
            if (!StringUtils.isNotNullOrEmpty(r = value.substring(0, 0 + (pos + 1)))) {
                return Double.NaN;
            }

            // A trailing suffix is what makes a value universal here, and only then is the context
            // marked.
            boolean isUniversal = pos < value.length() - 1;
            double d;
            if (!Double.isNaN(d = StringConverter.tryParseDouble(r))) {
                if (!isUniversal) {
                    d = MathUtil.roundValue(d);
                }
            } else {
                return Double.NaN;
            }
            r = value.substring(pos + 1, pos + 1 + (value.length() - pos - 1));
            int type = getUniversalMeasureUnit(r, defaultType);
            if (type != 0) {
                result = IntValueParser.convertUnits(d, type, defaultType);
                if (isUniversal && (context != null)) {
                    context.markUniversalMeasure();
                }
            } else {
                // Unit type 0, from the UL suffix, makes the whole value 0 rather than NaN.
                result = 0.0d;
            }
        }

        return result;
    }

    static double parseDecimal(String value, ContextInfo context) {
        return parseNumberWithUnit(value, 9, context);
    }

    static int parsePercentage(String str, ContextInfo context) {
        // Unlike readMeasure, a percentage here is only rounded, not multiplied by 50, and a value
        // without % is parsed as an integer.
        if (isPercentage(str)) {
            if (context != null) {
                context.markUniversalMeasure();
            }
            return MathUtil.roundToInt(StringConverter.parseDouble(str.substring(0, 0 + (str.length() - 1))));
        } else {
            return StringConverter.parseInt(str);
        }
    }

    final HeaderKeys readOptionalMeasure(ContextInfo context) {
        // A missing type attribute defaults to nil, so both an absent and an explicit nil type
        // return null without reading the measure.
        if (!"nil".equals(this.getAttribute("type", "nil"))) {
            return this.readMeasure(context);
        }
        return null;
    }

    protected int readCount() {
        return 0;
    }

    private static boolean isPercentage(String str) {
        // Only the trailing % is checked; the empty string gives false.
        if (str.length() > 0 && str.charAt(str.length() - 1) == '%') {
            return true;
        }
        return false;
    }

    private static CssPattern measurePattern;

    static boolean isMeasureWithUnit(String value) {
        // Null, empty and digit-ended values are rejected before the pattern is built or used.
        if (!StringUtils.isNotNullOrEmpty(value) || StringUtils.isDigitChar(value.charAt(value.length() - 1))) {
            return false;
        }

        // The pattern is compiled on first use and cached in the static field for every reader; it
        // needs leading digits, so .5in and UL values do not count as measures here.
        if (measurePattern == null) {
            measurePattern = new CssPattern("-?[0-9]+(\\.[0-9]+)?(mm|cm|in|pt|pc|pi)", 0);
        }
        return measurePattern.matches(value);
    }

    private static int getUniversalMeasureUnit(String unit, int defaultUnit) {
        // pc and pi share type 1, an empty suffix returns the caller's default, and UL returns 0.
        // Any other suffix, such as px, throws IllegalArgumentException, which parseNumberWithUnit
        // does not catch.
        switch (keywords.indexOf(unit)) {
            case 22: // "in"
                return 3;
            case 23: // "pt"
                return 2;
            case 24: // "mm"
                return 4;
            case 25: // "cm"
                return 5;
            case 28: // ""
                return defaultUnit;
            case 26: // "pc"
            case 27: // "pi"
                return 1;
            case 29: // "UL"
                return 0;
        }
        throw new java.lang.IllegalArgumentException(new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ").append(StringUtils2.format("Unknown universal measure {0}", unit)).toString());
    }

    /**
     * These accessors return the live buffer, children stack, depth and current node; callers
     * change them directly, so their state carries across every element read by this instance.
     */
    final StringBuilder getTextBuffer() {
        return textBuffer;
    }

    final Stack2<Node2> getChildren() {
        return children;
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int depth) {
        this.depth = depth;
    }

    final FormFieldOptions getContext() {
        // Contexts nest through pushContext and popContext, which callers pair; getContext reads
        // the top without removing it.
        return TypeCaster.peek(this.contextStack);
    }

    final void pushContext(FormFieldOptions context) {
        this.contextStack.push(context);
    }

    final void popContext() {
        this.contextStack.pop();
    }

    final int readTwips(ContextInfo context) {
        // This group parses the current attribute value from getValue, not val by name; readTwips
        // rounds, readTwipsRounded truncates through MathUtil.truncateToInt, and readPoints
        // returns the unrounded double.
        return MathUtil.roundToInt(parseMeasureOrZero(getValue(), 7, context));
    }

    final int readTwipsRounded(ContextInfo context) {
        return MathUtil.truncateToInt(parseMeasureOrZero(getValue(), 7, context));
    }

    final int readEighths(ContextInfo context) {
        return MathUtil.roundToInt(parseMeasureOrZero(getValue(), 8, context));
    }

    final double readPoints(ContextInfo context) {
        return parseMeasureOrZero(getValue(), 9, context);
    }

    @Override
    public final boolean getOnOffValue() {
        // Throws IllegalStateException for any value parseOnOff does not accept.
        return parseOnOff(this.getValue());
    }

    final Node2 getCurrentNode() {
        return currentNode;
    }

    final void setCurrentNode(Node2 value) {
        currentNode = value;
    }

    /**
     * Parses a string value which is represented as:'ST_OnOff' data style.
     */
    static boolean parseOnOff(String value) {
        // Matching uses String.equals, so it is case sensitive: On or TRUE throw, and a null value
        // matches nothing and also throws.
        if ("on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value)) {
            return true;
        }

        if ("off".equals(value) || "0".equals(value) || "false".equals(value) || "f".equals(value)) {
            return false;
        }

        throw new java.lang.IllegalStateException("Unknown value for an 'onOffType' attribute.");
    }

    final ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * Returns the map itself, so entries that callers add stay with this reader.
     */
    final HashMap<ShapeNode, String> getResourceTargets() {
        return this.resourceTargets;
    }
}
