/*
 * Holds a CSS token's quote value and lazily turns its raw text into decoded text. decodedValue
 * runs escapePattern over the raw text and hands each match to decodeEscape. It then strips any
 * backslashes still left and caches the result for later calls. The static helpers cast a
 * ParseNode to CssNamedToken, take its CssEscapedToken and return that decoded text, either whole
 * or from index 1 onward.
 */
package com.belvovio.metadata.internal.core.base.engine.internal.css;

import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.core.base.engine.internal.globalization.CssEnvironment;
import com.belvovio.metadata.internal.core.base.engine.internal.nodes.CssNamedToken;
import com.belvovio.metadata.internal.core.base.engine.internal.nodes.ParseNode;
import com.belvovio.metadata.internal.core.base.engine.internal.regex.Match;
import com.belvovio.metadata.internal.core.base.engine.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.core.base.engine.internal.regex.Regex;
import com.belvovio.metadata.internal.core.base.engine.internal.text.IntParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.base.engine.internal.tokens.AxisElement;
import com.belvovio.metadata.internal.core.base.engine.internal.tokens.TextSource;

public class CssEscapedToken extends AxisElement {
    /**
     * setQuote keeps the reference it is given, while the two nodeType constructors store a new
     * Dimensions.Value built from the argument.
     */
    private Dimensions.Value quote;
    private static final Regex escapePattern;
    /**
     * Stays null until decodedValue runs with a non-null raw value, and no code in this class
     * clears it afterwards.
     */
    private String cachedValue;

    public CssEscapedToken setQuote(Dimensions.Value value) {
        this.quote = value;
        return this;
    }

    public Dimensions.Value getQuote() {
        return this.quote;
    }

    public CssEscapedToken(TextSource value, int startIndex, int length, int line, int column) {
        super(value, startIndex, length, line, column);
    }

    public CssEscapedToken(int nodeType, Dimensions.Value quote) {
        super(nodeType);
        this.quote = new Dimensions.Value(quote);
    }

    public CssEscapedToken(int nodeType, Dimensions.Value quote, int line, int column) {
        super(nodeType);
        this.quote = new Dimensions.Value(quote);
        this.line = line;
        this.column = column;
    }

    /**
     * decodeValue and getValueAfterPrefix share one body, and all three helpers throw
     * ClassCastException unless the node is a CssNamedToken holding a CssEscapedToken.
     */
    public static String decodeValue(ParseNode token) {
        return StringHelper.substringFrom(((CssEscapedToken)((CssNamedToken)token).getToken()).decodedValue(), 1);
    }

    public static String getValueAfterPrefix(ParseNode token) {
        return StringHelper.substringFrom(((CssEscapedToken)((CssNamedToken)token).getToken()).decodedValue(), 1);
    }

    public static String getValue(ParseNode token) {
        return ((CssEscapedToken)((CssNamedToken)token).getToken()).decodedValue();
    }

    public String decodedValue() {
        // A null raw value skips decoding and leaves the cache null, so the method returns null.
        if (null == this.cachedValue && null != this.getRawValue()) {
            String value = this.getRawValue();
            // The regex pass runs only when a backslash is present and rewrites each escape
            // through decodeEscape.
            if (StringHelper.indexOfChar(value, '\\') != -1) {
                value = CssEscapedToken.escapePattern.replace(value, new MatchEvaluator() {
                    @Override
                    public String evaluate(Match m) {
                        return CssEscapedToken.decodeEscape(m);
                    }
                });
            }

            // Backslashes that no escape match consumed are dropped here: raw text "\;" has no
            // match, so it ends up as ";".
            if (StringHelper.indexOfChar(value, '\\') != -1) {
                value = StringHelper.replaceValue(value, "\\", StringHelper.empty);
            }

            this.cachedValue = value;
        }

        return this.cachedValue;
    }

    // Parses the hexadecimal code point after the backslash into a single character.
    private static String decodeEscape(Match m) {
        int[] val = new int[]{0};
        // When IntParser reports failure the escape becomes an empty string, and the char cast
        // keeps only the low 16 bits of the parsed value.
        boolean success = IntParser.tryParse(StringHelper.substringFrom(m.getValue(), 1), 515, CssEnvironment.invariantCulture, val);
        int vval = val[0];
        return success ? StringHelper.repeatChar((char)vval, 1) : StringHelper.empty;
    }

    @Override
    public String toString() {
        NumberStringBuilder sb = new NumberStringBuilder();
        sb.append("/").appendValue(this.quote).append("/").append(super.toString());
        return sb.toString();
    }

    static {
        // Matches a backslash, then one to six hex digits or newline, carriage-return or form-feed
        // characters, then any whitespace, which is consumed with the escape.
        escapePattern = new Regex("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    }
}
