/*
 * Builds and holds the typed tokens of a CSS value as a doubly linked chain. Each node records a
 * short type code and its neighbours, and the nested classes carry the payload: an integer, float,
 * text, URI, function name or argument chain. Static factories turn raw token text into nodes,
 * decoding hex colours, signed numbers with units and url() bodies, and passing the prior node to
 * a factory appends the new node after it. Accessors that a node kind does not support throw
 * InvalidOperationException. detachSiblings splits a chain into a list of unlinked nodes, and
 * linkSiblings rejoins a list in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.builders.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/**
 * Base node. Every neighbour passed in or linked must itself be a ComponentValues, because the
 * link fields of both nodes are written through casts.
 */
public abstract class ComponentValues implements CssToken {
    /**
     * Matches a backslash followed by a parenthesis, tab, newline, form feed, carriage return,
     * space, apostrophe or double quote. createUri replaces each such pair with the escaped
     * character alone.
     */
    private static final RegexPattern escapePattern = new RegexPattern("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");
    /**
     * Type codes returned by getUnitType. createDimension compares the tokenizer's token kinds
     * against these values, so TYPE_PLUS and TYPE_MINUS double as sign tokens and any other
     * numeric kind becomes the node's type as it is.
     */
    public static final short TYPE_UNKNOWN = -1;
    public static final short TYPE_NONE = 0;
    public static final short TYPE_PLUS = 1;
    public static final short TYPE_MINUS = 2;
    public static final short TYPE_FLAG_4 = 4;
    public static final short TYPE_FLAG_12 = 12;
    public static final short TYPE_INTEGER = 13;
    public static final short TYPE_UNITLESS = 14;
    public static final short TYPE_EM = 15;
    public static final short TYPE_EX = 16;
    public static final short TYPE_PX = 17;
    public static final short TYPE_INCH = 18;
    public static final short TYPE_CM = 19;
    public static final short TYPE_MM = 20;
    public static final short TYPE_PT = 21;
    public static final short TYPE_PC = 22;
    public static final short TYPE_PERCENT = 23;
    public static final short TYPE_URI = 24;
    public static final short TYPE_COUNTER_FUNCTION = 25;
    public static final short TYPE_COUNTERS_FUNCTION = 26;
    public static final short TYPE_RGB_FUNCTION = 27;
    public static final short TYPE_DEG = 28;
    public static final short TYPE_GRAD = 29;
    public static final short TYPE_RAD = 30;
    public static final short TYPE_MS = 31;
    public static final short TYPE_SECOND = 32;
    public static final short TYPE_HZ = 33;
    public static final short TYPE_KHZ = 34;
    public static final short TYPE_STRING = 35;
    public static final short TYPE_IDENTIFIER = 36;
    public static final short TYPE_RECT_FUNCTION = 38;
    public static final short TYPE_NAMED_FUNCTION = 41;
    public static final short TYPE_DIMENSION = 42;
    public static final short TYPE_RESERVED_43 = 43;
    public static final short TYPE_RESERVED_44 = 44;
    public static final short TYPE_RESERVED_45 = 45;
    public static final short TYPE_RESERVED_46 = 46;
    public static final short TYPE_SPACE_LIST = 47;
    public static final short TYPE_RESERVED_48 = 48;
    public static final short TYPE_RESERVED_49 = 49;
    /**
     * Unit suffixes that getUnitName returns for the matching TYPE_ codes; the three resolution
     * units have no code in that mapping.
     */
    public static final String UNIT_CM = "cm";
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_EM = "em";
    public static final String UNIT_EX = "ex";
    public static final String UNIT_GRAD = "grad";
    public static final String UNIT_HZ = "Hz";
    public static final String UNIT_IN = "in";
    public static final String UNIT_KHZ = "kHz";
    public static final String UNIT_MM = "mm";
    public static final String UNIT_MS = "ms";
    public static final String UNIT_PERCENT_SIGN = "%";
    public static final String UNIT_PC = "pc";
    public static final String UNIT_PX = "px";
    public static final String UNIT_PT = "pt";
    public static final String UNIT_RAD = "rad";
    public static final String EMPTY_TEXT = "";
    public static final String UNIT_S = "s";
    public static final String UNIT_DPI = "dpi";
    public static final String UNIT_DPCM = "dpcm";
    public static final String UNIT_DPPX = "dppx";
    /**
     * Names that FunctionValue reports for its four fixed function types.
     */
    public static final String KEYWORD_RGB = "rgb";
    public static final String KEYWORD_RECT = "rect";
    public static final String KEYWORD_COUNTER = "counter";
    public static final String KEYWORD_COUNTERS = "counters";
    /**
     * Neighbour links stay mutable because the constructor, detachSiblings and linkSiblings
     * rewrite them on both sides of a pair.
     */
    private CssToken previous;
    private CssToken next;
    private final short unitType;

    /**
     * Appends this node after previous by setting previous.next, while a null previous starts a
     * new chain. If previous already had a next node, that node keeps its own previous link but
     * can no longer be reached forward from previous.
     */
    protected ComponentValues(short unitType, CssToken previous) {
        this.previous = previous;
        this.unitType = unitType;
        if (previous != null) {
            ((ComponentValues) previous).next = this;
        }
    }

    @Override
    public short getUnitType() {
        return unitType;
    }

    @Override
    public CssToken getRoot() {
        CssToken current;
        // Follows previous links to the first node; a lone node is its own root.
        for (current = this; current.getPrevious() != null; current = current.getPrevious()) {
        }
        return current;
    }

    @Override
    public CssToken getNext() {
        return next;
    }

    @Override
    public CssToken getPrevious() {
        return previous;
    }

    /**
     * The base accessors throw InvalidOperationException, and each nested class overrides only the
     * ones its payload supports.
     */
    @Override
    public int getIntValue() {
        throw new InvalidOperationException();
    }

    @Override
    public float getFloatValue() {
        throw new InvalidOperationException();
    }

    @Override
    public String getUnitName() {
        // Only unit-carrying types map to a suffix, and TYPE_UNITLESS gives an empty one. Every
        // other code throws, including TYPE_INTEGER and TYPE_STRING, and DimensionValue replaces
        // this method with its stored unit.
        switch (unitType) {
            case TYPE_UNITLESS:
                return "";
            case TYPE_EM:
                return UNIT_EM;
            case TYPE_EX:
                return UNIT_EX;
            case TYPE_PX:
                return UNIT_PX;
            case TYPE_INCH:
                return UNIT_IN;
            case TYPE_CM:
                return UNIT_CM;
            case TYPE_MM:
                return UNIT_MM;
            case TYPE_PT:
                return UNIT_PT;
            case TYPE_PC:
                return UNIT_PC;
            case TYPE_PERCENT:
                return UNIT_PERCENT_SIGN;
            case TYPE_DEG:
                return UNIT_DEG;
            case TYPE_GRAD:
                return UNIT_GRAD;
            case TYPE_RAD:
                return UNIT_RAD;
            case TYPE_MS:
                return UNIT_MS;
            case TYPE_SECOND:
                return UNIT_S;
            case TYPE_HZ:
                return UNIT_HZ;
            case TYPE_KHZ:
                return UNIT_KHZ;
            default:
                throw new InvalidOperationException(StringHelper.format("Lexical unit type \'{0}\' is unknown", new Object[]{Short.valueOf(unitType)}));
        }
    }

    @Override
    public String getFunctionName() {
        throw new InvalidOperationException();
    }

    @Override
    public CssToken getArgument() {
        throw new InvalidOperationException();
    }

    @Override
    public String getStringValue() {
        throw new InvalidOperationException();
    }

    /**
     * value must be non-empty, because its first and last characters are read. For 'abc' the start
     * becomes 1 and end becomes 4 - 1 = 3, the number of characters between the quotes, so the
     * identifier holds abc. An unquoted value is stored unchanged.
     */
    public static CssToken createIdentifier(CssToken previous, String value) {
        int start = 0;
        int end = value.length();
        int last = end - 1;
        boolean quoted = false;
        if (value.charAt(0) == '\'' || value.charAt(0) == '\"') {
            quoted = true;
            start = 1;
        }
        if (value.charAt(last) == '\'' || value.charAt(last) == '\"') {
            quoted = true;
            end = last - start;
        }
        if (quoted) {
            return new ComponentValues.IdentifierValue(previous, StringHelper.substring(value, start, end));
        } else {
            return new ComponentValues.IdentifierValue(previous, value);
        }
    }

    public static CssToken createText(CssToken previous, String text) {
        return new ComponentValues.TextValue(previous, text);
    }

    public static CssToken createInteger(CssToken previous, int value) {
        return new ComponentValues.IntegerValue(previous, value);
    }

    public static CssToken createStringValue(CssToken previous, short unitType, String value) {
        return new ComponentValues.StringValue(unitType, value, previous);
    }

    public static CssToken createNumeric(CssToken previous, short unitType, float value) {
        return new ComponentValues.NumericValue(unitType, value, previous);
    }

    public static CssToken createFunctionCall(CssToken previous, String name, CssToken argument) {
        return new ComponentValues.FunctionCall(previous, name, argument);
    }

    public static CssToken createFunctionValue(CssToken previous, short unitType, CssToken argument) {
        return new ComponentValues.FunctionValue(previous, unitType, argument);
    }

    public static CssToken createSpaceList(CssToken previous, PdfValue token) {
        // Splits the token text at spaces, drops the first part and rejoins the rest with single
        // spaces, so foo a b yields a b, which is stored as a TYPE_SPACE_LIST string.
        ObjectList parts = new ObjectList(SystemArray.asList(StringHelper.splitByCharsComparison(token.getText(), new char[]{' '}, (short) 1)));
        parts.removeAt(0);
        return new ComponentValues.StringValue((short) 47, StringHelper.join(" ", (String[]) parts.toArray(new String[0])), previous);
    }

    /**
     * The first character of the token text is skipped, so the digit count is the length minus
     * one. Only 3 or 6 digits are accepted; any other count throws invalidColor.
     */
    public static CssToken createHexColor(CssToken previous, PdfValue token) {
        String text = token.getText();
        int r;
        int g;
        int b;
        switch (text.length() - 1) {
            case 3: {
                // short form: every hex digit is doubled
                char redDigit = CharUtils.toLowerAscii(text.charAt(1));
                char greenDigit = CharUtils.toLowerAscii(text.charAt(2));
                char blueDigit = CharUtils.toLowerAscii(text.charAt(3));
                if (CssExceptions.isHexDigit(redDigit) && CssExceptions.isHexDigit(greenDigit) && CssExceptions.isHexDigit(blueDigit)) {
                    // For example, digit a has the value 10, giving 10 | 10 << 4 = 170, the same
                    // result as aa in the six-digit form.
                    r = CssExceptions.hexValue(redDigit) | CssExceptions.hexValue(redDigit) << 4;
                    g = CssExceptions.hexValue(greenDigit) | CssExceptions.hexValue(greenDigit) << 4;
                    b = CssExceptions.hexValue(blueDigit) | CssExceptions.hexValue(blueDigit) << 4;
                    break;
                } else {
                    throw CssExceptions.invalidColor(token);
                }
            }
            case 6: {
                char redHigh = CharUtils.toLowerAscii(text.charAt(1));
                char redLow = CharUtils.toLowerAscii(text.charAt(2));
                char greenHigh = CharUtils.toLowerAscii(text.charAt(3));
                char greenLow = CharUtils.toLowerAscii(text.charAt(4));
                char blueHigh = CharUtils.toLowerAscii(text.charAt(5));
                char blueLow = CharUtils.toLowerAscii(text.charAt(6));
                if (CssExceptions.isHexDigit(redHigh) && CssExceptions.isHexDigit(redLow) && CssExceptions.isHexDigit(greenHigh) && CssExceptions.isHexDigit(greenLow) && CssExceptions.isHexDigit(blueHigh) && CssExceptions.isHexDigit(blueLow)) {
                    // Each channel is the high digit shifted by four ORed with the low digit; for
                    // example, 1f gives 1 << 4 | 15 = 31.
                    r = CssExceptions.hexValue(redHigh) << 4 | CssExceptions.hexValue(redLow);
                    g = CssExceptions.hexValue(greenHigh) << 4 | CssExceptions.hexValue(greenLow);
                    b = CssExceptions.hexValue(blueHigh) << 4 | CssExceptions.hexValue(blueLow);
                    break;
                } else {
                    throw CssExceptions.invalidColor(token);
                }
            }
            default:
                throw CssExceptions.invalidColor(token);
        }
        // The three channels form their own chain r, g, b with no link to previous. Its root, the
        // red integer, becomes the argument of the rgb function node that is appended after
        // previous.
        CssToken component = createInteger(null, r);
        component = createInteger(component, g);
        component = createInteger(component, b);
        return createFunctionValue(previous, TYPE_RGB_FUNCTION, component.getRoot());
    }

    /**
     * Reads an optional sign token and then a number token. The kind of the number token decides
     * the node: an integer, a dimension with a unit, or a float whose token kind becomes its type
     * code.
     */
    public static CssToken createDimension(CssToken previous, PdfValue token) {
        AbstractTokenizer tokenizer = AbstractTokenizer.of(token);
        int sign = 1;
        int tokenType = tokenizer.nextToken();
        switch (tokenType) {
            case TYPE_PLUS:
                tokenType = tokenizer.nextToken();
                sign = 1;
                break;
            case TYPE_MINUS:
                sign = -1;
                tokenType = tokenizer.nextToken();
                break;
            default:
                break;
        }
        switch (tokenType) {
            case TYPE_INTEGER:
                // The value is parsed as a long so that values beyond int range are clamped rather
                // than wrapped; for example, -3000000000 becomes Integer.MIN_VALUE. When parsing
                // fails, the sign and clamping are skipped and whatever longOut holds is cast to
                // int.
                long[] longOut = new long[]{0L};
                boolean ok = LongParser.tryParse(tokenizer.getTokenValue(), longOut);
                long value = longOut[0];
                if (ok) {
                    value *= (long) sign;
                    if (value < Integer.MIN_VALUE) {
                        return new ComponentValues.IntegerValue(previous, Integer.MIN_VALUE);
                    }
                    if (value > Integer.MAX_VALUE) {
                        return new ComponentValues.IntegerValue(previous, Integer.MAX_VALUE);
                    }
                }

                return new ComponentValues.IntegerValue(previous, (int) value);
            case TYPE_DIMENSION:
                // The numeric part is not kept here: the value is 0 and the token value is stored
                // as the unit name.
                return new ComponentValues.DimensionValue(previous, 0.0F, tokenizer.getTokenValue());
            default:
                // The number is parsed with the default culture and then signed, so a minus token
                // before 2.5 yields -2.5.
                float numericValue = FloatFormatter.parseFloat(tokenizer.getTokenValue(), StyleResolver.defaultCulture) * (float) sign;
                return new ComponentValues.NumericValue((short) tokenType, numericValue, previous);
        }
    }

    public static CssToken createUri(CssToken previous, PdfValue token) {
        int open = StringHelper.indexOfChar(token.getText(), '(');
        open++;
        // Takes the text after the first '(' up to but not including the last character. For url(
        // 'a' ), open becomes 4 and the length is 10 - 1 - 4 = 5, which leaves  'a'  with its
        // spaces; the trim then reduces it to a.
        String resource = StringHelper.substring(token.getText(), open, token.getText().length() - 1 - open);
        resource = StringHelper.trimChars(resource, '\'', '\"', '\t', '\n', '\f', '\r', ' ');
        // Splitting at % removes every percent sign, so the loop must put one back for each
        // segment it does not decode. The text before the first % is copied as it is.
        String[] parts = StringHelper.splitByChar(resource, '%');
        TextBuilder builder = new TextBuilder(parts[0]);

        // decode %XX escapes
        for (int index = 1; index < parts.length; ++index) {
            // When the first two characters of a segment parse as a code, they are replaced by
            // that character and the rest of the segment follows. Shorter segments, including the
            // empty one after a trailing %, and prefixes that do not parse are restored with their
            // %.
            if (parts[index].length() >= 2) {
                String prefix = StringHelper.substring(parts[index], 0, 2);
                int[] hexOut = new int[]{0};
                boolean isHex = IntFormatter.tryParse(prefix, 515, StyleResolver.defaultCulture, hexOut);
                int code = hexOut[0];
                if (isHex) {
                    builder.appendFormat("{0}{1}", new Object[]{Character.valueOf((char) code), StringHelper.substringFrom(parts[index], 2)});
                } else {
                    builder.appendFormat("%{0}", new Object[]{parts[index]});
                }
            } else {
                builder.appendFormat("%{0}", new Object[]{parts[index]});
            }
        }

        resource = builder.toString();
        // Backslash escapes are rewritten only when the text contains a backslash. Each match,
        // such as \(, is replaced through getTokenText, which keeps the character after the
        // backslash.
        if (StringHelper.indexOfChar(resource, '\\') != -1) {
            resource = escapePattern.replace(resource, new MatchEvaluator() {
                @Override
                public String evaluate(RegexMatch match) {
                    return ComponentValues.getTokenText(match);
                }
            });
        }

        return new ComponentValues.UriValue(previous, resource);
    }

    /**
     * current must be non-null. The next node is read before the links are cut, because cutting
     * sets node.next to null. Each node's links are cleared on both sides, so the node before
     * current also loses its next link. The result holds current and every later node in forward
     * order.
     */
    public static ElementList<CssToken> detachSiblings(CssToken current) {
        ObjectList list = new ObjectList();
        for (; ; ) {
            ComponentValues node = (ComponentValues) current;
            CssToken nextNode = current.getNext();
            if (node.previous != null) {
                ((ComponentValues) node.previous).next = null;
                node.previous = null;
            }

            if (node.next != null) {
                ((ComponentValues) node.next).previous = null;
                node.next = null;
            }

            list.addItem(current);
            current = nextNode;

            if (nextNode == null) {
                break;
            }
        }

        return (ElementList) list;
    }

    /**
     * Links the elements in iteration order and returns the last one, not the first; getRoot on
     * the result reaches the first. An empty list throws ArgumentOutOfRangeException. The first
     * element's previous link and the last element's next link are left as they were, so a list
     * from detachSiblings yields a closed chain.
     */
    public static CssToken linkSiblings(ElementList<CssToken> elements) {
        ResettableIterator iterator = elements.iterator();
        if (!iterator.hasNext()) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        } else {
            ComponentValues current = (ComponentValues) iterator.next();

            while (iterator.hasNext()) {
                ComponentValues next = (ComponentValues) iterator.next();
                next.previous = current;
                current.next = next;
                current = next;
            }

            return current;
        }
    }

    /**
     * Drops the leading backslash of an escapePattern match.
     */
    private static String getTokenText(RegexMatch match) {
        return StringHelper.substringFrom(match.toString(), 1);
    }

    /**
     * Holds text under TYPE_STRING, and toString gives the raw text.
     */
    static class TextValue extends ComponentValues {
        private final String text;

        public TextValue(CssToken previous, String text) {
            super((short) 35, previous);
            this.text = text;
        }

        @Override
        public String getStringValue() {
            return this.text;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * Function node for the fixed function types. Its name comes from the type code, and its
     * argument is the first node of a separate chain, as createHexColor builds it.
     */
    private static class FunctionValue extends ComponentValues {
        private final CssToken argument;

        public FunctionValue(CssToken previous, short unitType, CssToken argument) {
            super(unitType, previous);
            this.argument = argument;
        }

        @Override
        public CssToken getArgument() {
            return this.argument;
        }

        @Override
        public String getFunctionName() {
            // Types other than the four listed fall through to the base method and throw, so
            // toString throws for them as well.
            switch (this.getUnitType()) {
                case TYPE_RGB_FUNCTION:
                    return "rgb";
                case TYPE_RECT_FUNCTION:
                    return "rect";
                case TYPE_COUNTER_FUNCTION:
                    return "counter";
                case TYPE_COUNTERS_FUNCTION:
                    return "counters";
                default:
                    return super.getFunctionName();
            }
        }

        @Override
        public String toString() {
            // Prints only the name and empty parentheses, without the argument chain.
            TextBuilder builder = new TextBuilder();
            builder.append(this.getFunctionName());
            builder.append("()");
            return builder.toString();
        }
    }

    /**
     * Function node with a free-form name under TYPE_NAMED_FUNCTION. Unlike FunctionValue, it has
     * no toString of its own.
     */
    static class FunctionCall extends ComponentValues {
        private final String functionName;
        private final CssToken functionArgument;

        public FunctionCall(CssToken previous, String functionName, CssToken functionArgument) {
            super((short) 41, previous);
            this.functionName = functionName;
            this.functionArgument = functionArgument;
        }

        @Override
        public String getFunctionName() {
            return this.functionName;
        }

        @Override
        public CssToken getArgument() {
            return this.functionArgument;
        }
    }

    /**
     * TYPE_DIMENSION node whose unit name is stored text instead of coming from the type code.
     */
    static class DimensionValue extends ComponentValues {
        private final float dimensionValue;
        private final String dimensionUnit;

        public DimensionValue(CssToken previous, float dimensionValue, String dimensionUnit) {
            super((short) 42, previous);
            this.dimensionValue = dimensionValue;
            this.dimensionUnit = dimensionUnit;
        }

        @Override
        public float getFloatValue() {
            return this.dimensionValue;
        }

        @Override
        public String getUnitName() {
            return this.dimensionUnit;
        }
    }

    /**
     * Holds a float under the caller's type code. getUnitName still maps that code, so a TYPE_PX
     * node reports px.
     */
    static class NumericValue extends ComponentValues {
        private final float numericValue;

        public NumericValue(short unitType, float numericValue, CssToken previous) {
            super(unitType, previous);
            this.numericValue = numericValue;
        }

        @Override
        public float getFloatValue() {
            return this.numericValue;
        }

        @Override
        public String toString() {
            return FloatFormatter.formatFloat(this.numericValue);
        }
    }

    static class StringValue extends ComponentValues {
        private final String stringValue;

        public StringValue(short unitType, String stringValue, CssToken previous) {
            super(unitType, previous);
            this.stringValue = stringValue;
        }

        @Override
        public String getStringValue() {
            // A null string falls back to the base method, which throws InvalidOperationException.
            return this.stringValue != null ? this.stringValue : super.getStringValue();
        }
    }

    /**
     * TYPE_INTEGER node. getFloatValue widens the int to a float, which can lose precision for
     * magnitudes above 2^24.
     */
    static class IntegerValue extends ComponentValues {
        private final int intValue;

        public IntegerValue(CssToken previous, int intValue) {
            super((short) 13, previous);
            this.intValue = intValue;
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }

        @Override
        public float getFloatValue() {
            return (float) this.intValue;
        }

        @Override
        public String toString() {
            return IntFormatter.formatInt(this.intValue);
        }
    }

    static class UriValue extends ComponentValues {
        private final String uriValue;

        public UriValue(CssToken previous, String uriValue) {
            super((short) 24, previous);
            this.uriValue = uriValue;
        }

        @Override
        public String getStringValue() {
            return this.uriValue;
        }

        @Override
        public String toString() {
            // Prints the decoded resource wrapped in uri( and ).
            return StringHelper.concatAll(new String[]{"uri(", this.uriValue, ")"});
        }
    }

    /**
     * TYPE_IDENTIFIER node; createIdentifier has already removed any surrounding quotes.
     */
    static class IdentifierValue extends ComponentValues {
        private final String identifierValue;

        public IdentifierValue(CssToken previous, String identifierValue) {
            super((short) 36, previous);
            this.identifierValue = identifierValue;
        }

        @Override
        public String getStringValue() {
            return this.identifierValue;
        }

        @Override
        public String toString() {
            return this.identifierValue;
        }
    }
}
