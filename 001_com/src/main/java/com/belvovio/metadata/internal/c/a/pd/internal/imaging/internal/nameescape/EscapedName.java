package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nameescape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.ComparisonValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.TokenSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.ValueWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.MatchEvaluator;

public class EscapedName extends ComparisonValue {
    /**
     * Matches a backslash followed by one to six hex digits or a line break character, plus any
     * trailing whitespace, so the whitespace after a hex escape is consumed along with it.
     */
    private static final RegexPattern ESCAPE_PATTERN = new RegexPattern("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    private static final char ESCAPE_CHAR = '\\';
    private static final String ESCAPE_STRING = "\\";
    private String decodedValue;
    /**
     * Constructors copy the prefix passed in, while setPrefix stores the caller's reference as is.
     */
    private SyntaxContent.ContentValue prefix;

    /**
     * Constructs an instance for a syntax token at the given source position.
     *
     * @param syntaxId The value of the syntax token.
     * @param line     The line specific to the source.
     * @param column   The column specific to the source.
     * @param start    The start position specific to the source.
     * @param end      The end position specific to the source.
     */
    public EscapedName(TokenSource syntaxId, int line, int column, int start, int end) {
        super(syntaxId, line, column, start, end);
    }

    public EscapedName(int kind, SyntaxContent.ContentValue prefix) {
        super(kind);
        this.prefix = new SyntaxContent.ContentValue(prefix);
    }

    public EscapedName(int kind, SyntaxContent.ContentValue prefix, int start, int end) {
        super(kind);
        this.prefix = new SyntaxContent.ContentValue(prefix);
        this.start = start;
        this.end = end;
    }

    /**
     * Sets the prefix.
     *
     * @param prefix Prefix value.
     * @return This instance.
     */
    public EscapedName setPrefix(SyntaxContent.ContentValue prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * Getter.
     *
     * @return The prefix value.
     */
    public SyntaxContent.ContentValue getPrefix() {
        return this.prefix;
    }

    /**
     * Expects a ValueWrapper whose inner value is an EscapedName; any other type throws
     * ClassCastException. Drops one character at each end of the decoded text, so "'ab'" gives
     * "ab".
     */
    public static String getBody(PdfValue value) {
        EscapedName comparisonValue = (EscapedName) ((ValueWrapper) value).getInner();
        //  strip the first and last characters
        String content = comparisonValue.getDecodedValue();
        return StringHelper.substring(content, 1, content.length() - 1);
    }

    /**
     * Skips four leading characters and one trailing character, then strips one more pair if the
     * result starts with a quote. For "abc('x')" this gives "x".
     */
    public static String stripPrefixAndQuotes(String value) {
        String suffix = StringHelper.substring(value, 4, value.length() - 1);
        if (suffix.length() > 0 && (suffix.charAt(0) == '\'' || suffix.charAt(0) == '"')) {
            suffix = StringHelper.substring(suffix, 1, suffix.length() - 1);
        }
        return suffix;
    }

    public static String decodeHexEscape(PdfValue value) {
        EscapedName comparisonValue = (EscapedName) ((ValueWrapper) value).getInner();
        //  strip the first and last characters
        String content = comparisonValue.getDecodedValue();
        return StringHelper.substring(content, 1, content.length() - 1);
    }

    public static String getSuffixAfterSlash(PdfValue value) {
        return StringHelper.substringFrom(((EscapedName) ((ValueWrapper) value).getInner()).getDecodedValue(), 1);
    }

    public static String getSuffixAfterSlashAlt(PdfValue value) {
        return StringHelper.substringFrom(((EscapedName) ((ValueWrapper) value).getInner()).getDecodedValue(), 1);
    }

    public static String getRawValue(PdfValue value) {
        return ((EscapedName) ((ValueWrapper) value).getInner()).getDecodedValue();
    }

    /**
     * Gets decoded value of a string.
     *
     * @return String value.
     */
    public String getDecodedValue() {
        // The decoded text is computed once and cached; a null raw text leaves the cache empty and
        // returns null.
        if (this.decodedValue == null && this.getRawText() != null) {
            String s = this.getRawText();
            if (StringHelper.indexOfChar(s, ESCAPE_CHAR) != -1) {
                s = ESCAPE_PATTERN.replace(s, new MatchEvaluator() {
                    @Override
                    public String evaluate(RegexMatch rm) {
                        return EscapedName.decodeHexMatch(rm);
                    }
                });
            }
            //  remove the remaining escape characters
            if (StringHelper.indexOfChar(s, ESCAPE_CHAR) != -1) {
                s = StringHelper.replaceText(s, ESCAPE_STRING, StringHelper.empty);
            }
            this.decodedValue = s;
        }
        return this.decodedValue;
    }

    private static String decodeHexMatch(RegexMatch rm) {
        int[] out_intValue = new int[]{0};
        // parse the escaped code point as a hexadecimal number
        boolean num = IntFormatter.tryParse(StringHelper.substringFrom(rm.getGroupValue(), 1), 0x203, StyleResolver.defaultCulture, out_intValue);
        int intValue = out_intValue[0];
        if (num) {
            return (StringHelper.repeatChar((char) intValue, 1));
        }
        return StringHelper.empty;
    }

    /**
     * Returns a textual representation of this object.
     *
     * @return a <code>String</code> value, never
     *         <code>null</code>.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // Renders as "/prefix/" followed by the base class text.
        sb.append("/").append(this.prefix).append("/").append(super.toString());
        return sb.toString();
    }
}
