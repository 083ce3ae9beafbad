/*
 * Builds and holds parsed CSS values as a doubly linked chain of typed terms. Each concrete term
 * passes a short type code and its predecessor to the base constructor, which sets the
 * predecessor's next to the new term. Calling the factory methods in order, each with the previous
 * result, therefore builds a chain from left to right. The base accessors throw
 * InvalidOperationException, and each subclass overrides only the ones that fit its kind. The
 * parse methods turn lexer tokens into terms, and unlinkAll and linkAll break a chain into a list
 * and rebuild a chain from a list.
 */
package com.belvovio.metadata.internal.css.selectors;

import com.belvovio.metadata.internal.markup.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.markup.engine.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int64Formatter;
import com.belvovio.metadata.internal.markup.engine.core.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.CssEnvironment;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.markup.engine.core.internal.regex.Match;
import com.belvovio.metadata.internal.markup.engine.core.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.markup.engine.core.internal.regex.Regex;
import com.belvovio.metadata.internal.markup.engine.core.internal.tokens.CssToken;
import com.belvovio.metadata.internal.markup.engine.core.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.markup.engine.core.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.markup.engine.core.system.collections.Generic.ObjectList;

public abstract class AbstractTerm implements ValueNode {
    /**
     * Neighbour links, written by the constructor, unlinkAll and linkAll. Those methods cast
     * neighbours to AbstractTerm, so every node in a chain must be an AbstractTerm.
     */
    private ValueNode prev;
    private ValueNode next;
    /**
     * Node kind code returned by getType. The subclasses here fix 13 for integer, 24 for uri, 35
     * for identifier, 36 for string, 41 for call and 42 for dimension; the other subclasses take
     * their code from the caller.
     */
    private final short type;
    /**
     * Matches a backslash followed by a parenthesis, tab, newline, form feed, carriage return,
     * space or quote; parseUri uses it to drop such escaping backslashes.
     */
    private static final Regex escapePattern = new Regex("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");

    /**
     * Links in one direction only: the new term becomes prev's successor, replacing any successor
     * prev already had. This term's own next stays null until a later term is built on it.
     */
    protected AbstractTerm(short type, ValueNode prev){
        this.prev = prev;
        this.type = type;
        if (prev != null)
            ((AbstractTerm) prev).next = this;
    }

    @Override
    public short getType() {
        return this.type;
    }

    @Override
    public ValueNode getRoot() {
        ValueNode node = this;
        while (node.getPrevious() != null)
            node = node.getPrevious();
        return node;
    }

    @Override
    public ValueNode getNext() {
        return this.next;
    }

    @Override
    public ValueNode getPrevious() {
        return this.prev;
    }

    @Override
    public int getInt() {
        throw new InvalidOperationException();
    }

    @Override
    public float getFloat() {
        throw new InvalidOperationException();
    }

    @Override
    public String getName() {
        throw new InvalidOperationException();
    }

    @Override
    public ValueNode getArgument() {
        throw new InvalidOperationException();
    }

    @Override
    public String getText() {
        throw new InvalidOperationException();
    }

    /**
     * Strips at most one leading and one trailing quote, checking each side on its own, so the
     * quotes need not match: 'abc', "abc' and abc' all give abc. The first character is read
     * unconditionally, so text must be non-empty.
     */
    public static ValueNode fromText(ValueNode prev, String text) {
        int start = 0, length = text.length(), last = length - 1, removed = 0;
        if (text.charAt(0) == '\'' || text.charAt(0) == '"') {
            removed = start = 1;
            length = last;
        }
        // The last >= start test matters for a lone quote: start becomes 1 and last is 0, so the
        // same character is not stripped a second time and the length stays 0.
        if (last >= start && (text.charAt(last) == '\'' || text.charAt(last) == '"')) {
            length = last - start;
            removed = 1;
        }
        return removed != 0 ? new StringTerm(prev, StringHelper.substring(text, start, length)) : new StringTerm(prev, text);
    }

    public static ValueNode ofKeyword(ValueNode prev, String keyword) {
        return new IdentTerm(prev, keyword);
    }

    public static ValueNode ofInteger(ValueNode prev, int value) {
        return new IntegerTerm(prev, value);
    }

    public static ValueNode ofSeparated(ValueNode prev, short type, String separator) {
        return new SeparatedTerm(type, separator, prev);
    }

    public static ValueNode ofNumber(ValueNode prev, short type, float value) {
        return new NumberTerm(type, value, prev);
    }

    public static ValueNode ofCall(ValueNode prev, String name, ValueNode argument) {
        return new CallTerm(prev, name, argument);
    }

    public static ValueNode ofFunction(ValueNode prev, short type, ValueNode argument) {
        return new FunctionTerm(prev, type, argument);
    }

    public static ValueNode parseSpaceSeparated(ValueNode prev, CssToken token) {
        // Splits on spaces using option 1, drops the first piece and joins the rest with single
        // spaces into a type 47 SeparatedTerm. For pieces a, b and c the text is "b c".
        ObjectList<String> stringList = new ObjectList<>(StringHelper.splitCharsOption(token.getValue(), new char[] {' '}, (short) 1));
        stringList.removeAt(0);
        return new SeparatedTerm((short) 47, StringHelper.join(" ", (String[]) stringList.toArray(new String[0])), prev);
    }

    // Expands #rgb or #rrggbb into an rgb() term holding three integer components.
    public static ValueNode parseHexColor(ValueNode prev, CssToken token) {
        String hex = token.getValue();
        ValueNode argument = null;
        // Length minus one leaves out the leading character before the digits, so only 3 or 6
        // digits are accepted; any other length throws invalidHexColor.
        switch (hex.length() - 1) {
            case 3:{
                char r = CharUtils.foldCase(hex.charAt(1)), g = CharUtils.foldCase(hex.charAt(2)), b = CharUtils.foldCase(hex.charAt(3));
                if (!CssErrors.isHexDigit(r) || !CssErrors.isHexDigit(g) || !CssErrors.isHexDigit(b))
                    throw CssErrors.invalidHexColor(token);
                // A short-form digit is copied into both nibbles: f gives 15 | 15 << 4 = 255, and
                // a gives 170.
                r = (char)(CssErrors.hexDigitValue(r) | CssErrors.hexDigitValue(r) << 4);
                g = (char)(CssErrors.hexDigitValue(g) | CssErrors.hexDigitValue(g) << 4);
                b = (char)(CssErrors.hexDigitValue(b) | CssErrors.hexDigitValue(b) << 4);
                // Builds the chain r to g to b, and the value returned is the b node.
                argument = ofInteger(ofInteger(ofInteger(null, r), g), b);
                break;
            }
            case 6:{
                char r1 = CharUtils.foldCase(hex.charAt(1)), r2 = CharUtils.foldCase(hex.charAt(2)), g1 = CharUtils.foldCase(hex.charAt(3)),
                        g2 = CharUtils.foldCase(hex.charAt(4)), b1 = CharUtils.foldCase(hex.charAt(5)), b2 = CharUtils.foldCase(hex.charAt(6));
                if (!CssErrors.isHexDigit(r1) || !CssErrors.isHexDigit(r2) || !CssErrors.isHexDigit(g1) || !CssErrors.isHexDigit(g2) || !CssErrors.isHexDigit(b1) || !CssErrors.isHexDigit(b2))
                    throw CssErrors.invalidHexColor(token);
                // The high digit is shifted four bits and combined with the low digit, so 8 and 0
                // give 128.
                r1 = (char)(CssErrors.hexDigitValue(r1) << 4 | CssErrors.hexDigitValue(r2));
                g1 = (char)(CssErrors.hexDigitValue(g1) << 4 | CssErrors.hexDigitValue(g2));
                b1 = (char)(CssErrors.hexDigitValue(b1) << 4 | CssErrors.hexDigitValue(b2));
                argument = ofInteger(ofInteger(ofInteger(null, r1), g1), b1);
                break;
            }
            default:{
                throw CssErrors.invalidHexColor(token);
            }
        }
        // getRoot walks back from b to r so the function argument starts at the red component.
        // Type 27 makes FunctionTerm.getName return rgb.
        return ofFunction(prev, (short) 27, argument.getRoot());
    }

    /**
     * Reads the token's component types in order. An optional leading type 1 or 2 sets the sign,
     * with 2 meaning negative, and the next type picks the term kind. The codes match the node
     * types, 13 for IntegerTerm and 42 for DimensionTerm, and any other code goes straight into
     * the NumberTerm that is created.
     */
    public static ValueNode parseNumeric(ValueNode prev, CssToken token) {
        ComponentValue value = ComponentValue.fromToken(token);
        int sign = 1;
        int type = value.nextType();
        switch (type) {
            case 1:
                type = value.nextType();
                break;
            case 2:
                sign = -1;
                type = value.nextType();
                break;
            default:
                break;
        }
        switch (type) {
            case 13:{
                // One-element array that receives the long parsed by tryParse.
                long[] num = new long[] {0L};
                boolean flag = Int64Formatter.tryParse(value.getText(), num);
                if (flag) {
                    // The sign is applied before clamping into int range: sign -1 with text
                    // 3000000000 gives -3000000000, which is clamped to Integer.MIN_VALUE. When
                    // tryParse fails these steps are skipped and the array's value is used as it
                    // is.
                    num[0] *= sign;
                    if (num[0] < -2147483648L)
                        num[0] = Integer.MIN_VALUE;
                    else if (num[0] > 2147483647L)
                        num[0] = Integer.MAX_VALUE;
                }
                return new IntegerTerm(prev, (int) num[0]);
            }
            case 42:
                return new DimensionTerm(prev, 0.0f, value.getText());
            default:
                // The parsed float is multiplied by the sign, so a leading type 2 turns 1.5 into
                // -1.5.
                return new NumberTerm((short) type, FloatHelper.parse(value.getText(), CssEnvironment.numberFormat) * sign, prev);
        }
    }

    public static ValueNode parseUri(ValueNode prev, CssToken token) {
        // Index just past the first open parenthesis. The substring then runs up to but not
        // including the last character, which drops the closing parenthesis.
        int index = StringHelper.indexOfChar(token.getValue(), '(') + 1;
        // Quotes and whitespace are trimmed from both ends before the text is split on percent
        // signs. The first piece is literal, and each later piece followed a percent sign.
        String[] markings = StringHelper.split(StringHelper.trimChars(StringHelper.substring(token.getValue(), index, token.getValue().length() - 1 - index), new char[] {'\'', '"', '\t', '\n', '\f', '\r', ' '}), '%');
        NumberStringBuilder builder = new NumberStringBuilder(markings[0]);
        for (int i = 1; i < markings.length; ++i)
            if (markings[i].length() >= 2) {
                String slice = StringHelper.substring(markings[i], 0, 2);
                int[] num = new int[]{0};
                // 515 selects hexadecimal number parsing
                boolean flag = IntegerHelper.tryParse(slice, 515, CssEnvironment.numberFormat, num);
                if (flag)
                    builder.appendFormat("{0}{1}", Character.valueOf((char) num[0]), StringHelper.substringFrom(markings[i], 2));
                else
                    builder.appendFormat("%{0}", markings[i]);
            } else
                builder.appendFormat("%{0}", markings[i]);
        String urlEscaped = builder.toString();
        // The regex pass runs only when a backslash is present. It comes after percent decoding,
        // so backslashes produced by decoding are unescaped as well.
        if (StringHelper.indexOfChar(urlEscaped, '\\') != -1)
            urlEscaped = escapePattern.replace(urlEscaped, new MatchEvaluator() {
                @Override
                public String evaluate(Match match) {
                    return unescapeMatch(match);
                }
            });
        return new UriTerm(prev, urlEscaped);
    }

    /**
     * Walks forward from value, cutting each node from both neighbours, and returns the nodes in
     * chain order. The successor is read first because clearing the links sets next to null.
     * value's link back to its predecessor is also cut, which splits a chain entered in the
     * middle. value must be non-null.
     */
    public static IndexedList<ValueNode> unlinkAll(ValueNode value) {
        ObjectList<ValueNode> stack = new ObjectList<ValueNode>();
        AbstractTerm term;
        ValueNode node;
        do {
            term = (AbstractTerm) value;
            node = value.getNext();
            if (term.prev != null){
                ((AbstractTerm) term.prev).next = null;
                term.prev = null;
            }
            if (term.next != null){
                ((AbstractTerm) term.next).prev = null;
                term.next = null;
            }
            stack.addItem(value);
            value = node;
        } while (value != null);

        return stack;
    }

    /**
     * Relinks the nodes in list order and returns the last node, not the first; call getRoot on
     * the result to reach the head. An empty list throws ArgumentOutOfRangeException. The first
     * node's previous link and the last node's next link are left untouched, so after unlinkAll
     * they stay null.
     */
    public static ValueNode linkAll(IndexedList<ValueNode> stack) {
        AbstractTerm term;
        Enumerator enumerator = stack.getEnumerator();
        if (!enumerator.hasNext())
            throw new ArgumentOutOfRangeException("Parameter name: index");
        term = (AbstractTerm)enumerator.next();
        while (enumerator.hasNext()) {
            AbstractTerm next = (AbstractTerm) enumerator.next();
            next.prev = term;
            term.next = next;
            term = next;
        }
        return term;
    }

    private static String unescapeMatch(Match m) {
        // Drops the leading backslash of the matched text, so \( becomes (.
        return StringHelper.substringFrom(m.toString(), 1);
    }

    /**
     * Identifier keyword term of type 35; PropertyApplier requires this type for the type
     * descriptor.
     */
    static class IdentTerm extends AbstractTerm {
        private final String keyword;

        public IdentTerm(ValueNode prev, String keyword) {
            super((short) 35, prev);
            this.keyword = keyword;
        }

        @Override
        public String getText() {
            return this.keyword;
        }

        @Override
        public String toString() {
            return this.keyword;
        }
    }

    private static class FunctionTerm extends AbstractTerm {
        private final ValueNode operand;

        public FunctionTerm(ValueNode prev, short type, ValueNode argument){
            super(type, prev);
            this.operand = argument;
        }

        @Override
        public ValueNode getArgument() {
            return this.operand;
        }

        @Override
        public String getName() {
            // Maps the four fixed type codes to function names. Any other code falls through to
            // the base getName and throws InvalidOperationException.
            switch (getType()) {
                case 25:
                    return "counter";
                case 26:
                    return "counters";
                case 27:
                    return "rgb";
                case 38:
                    return "rect";
                default:
                    return super.getName();
            }
        }

        @Override
        public String toString() {
            // Prints only the name and empty parentheses, never the arguments, so the term from
            // parseHexColor prints rgb(). For an unmapped type, getName throws and so does this
            // method.
            NumberStringBuilder builder = new NumberStringBuilder();
            builder.append(getName());
            builder.append("()");
            return builder.toString();
        }
    }

    /**
     * Named function call of type 41, whose name is given directly instead of being derived from
     * the type as in FunctionTerm.
     */
    static class CallTerm extends AbstractTerm{
        private final String name;
        private final ValueNode arguments;

        public CallTerm(ValueNode prev, String name, ValueNode arguments){
            super((short) 41, prev);
            this.name = name;
            this.arguments = arguments;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public ValueNode getArgument() {
            return this.arguments;
        }
    }

    /**
     * Type 42 term; getFloat returns the stored number.
     */
    static class DimensionTerm extends AbstractTerm{
        private final float number;
        private final String unit;

        public DimensionTerm(ValueNode prev, float number, String unit){
            super((short) 42, prev);
            this.number = number;
            this.unit = unit;
        }

        @Override
        public float getFloat() {
            return this.number;
        }
    }

    /**
     * Float term whose type code comes from the caller; parseNumeric passes the component type
     * through.
     */
    static class NumberTerm extends AbstractTerm{
        private final float number;

        public NumberTerm(short type, float value, ValueNode prev){
            super(type, prev);
            this.number = value;
        }

        @Override
        public float getFloat() {
            return this.number;
        }

        @Override
        public String toString() {
            return FloatHelper.format(this.number);
        }
    }

    static class SeparatedTerm extends AbstractTerm{
        private final String separator;

        public SeparatedTerm(short type, String separator, ValueNode prev){
            super(type, prev);
            this.separator = separator;
        }

        @Override
        public String getText() {
            // Returns the separator text. When it is null, the call falls back to the base
            // getText, which throws.
            if (this.separator != null)
                return this.separator;
            return super.getText();
        }
    }

    static class IntegerTerm extends AbstractTerm{
        private final int intValue;

        public IntegerTerm(ValueNode prev, int intValue){
            super((short) 13, prev);
            this.intValue = intValue;
        }

        @Override
        public int getInt() {
            return this.intValue;
        }

        @Override
        public float getFloat() {
            return this.intValue;
        }

        @Override
        public String toString() {
            return IntegerHelper.format(this.intValue);
        }
    }

    static class UriTerm extends AbstractTerm{
        private final String uri;

        public UriTerm(ValueNode prev, String uri){
            super((short) 24, prev);
            this.uri = uri;
        }

        @Override
        public String getText() {
            return this.uri;
        }

        @Override
        public String toString() {
            // Wraps the decoded text, so the a%20b example prints uri(a b).
            return StringHelper.concatAll(new String[] { "uri(", this.uri, ")" });
        }
    }
    /**
     * Type 36 term for quoted text. fromText stores it without its quotes, and toString returns it
     * without adding them back.
     */
    static class StringTerm extends AbstractTerm{

        private final String quotedString;

        public StringTerm(ValueNode prev, String quotedString){
            super((short) 36, prev);
            this.quotedString = quotedString;
        }

        @Override
        public String getText() {
            return this.quotedString;
        }

        @Override
        public String toString() {
            return this.quotedString;
        }
    }

}
