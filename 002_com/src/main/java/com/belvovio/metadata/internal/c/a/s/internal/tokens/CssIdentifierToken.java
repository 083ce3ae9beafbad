/*
 * Holds a lexer token whose text may carry backslash escapes, plus an escape style range.
 * getUnescapedText decodes the escapes on first use and caches the result. The static helpers read
 * that decoded text through a wrapped token reference, and the quoted variants drop its first
 * character.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tokens;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.lexer.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.lexer.TokenKind;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.TokenRef;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.TokenWrapper;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.s.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class CssIdentifierToken extends CssToken {
    /**
     * Matches a backslash, one to six hex digits or line-break characters, and any whitespace
     * after them; the whole match, trailing whitespace included, is replaced.
     */
    private static final Regex escapePattern = new Regex("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");
    private String unescapedText;
    private CssTokenizer.AngleRange escapeStyle;

    public CssIdentifierToken(TokenKind type, int line, int column, int length, int level) {
        super(type, line, column, length, level);
    }

    public CssIdentifierToken(int typeId, CssTokenizer.AngleRange escapeStyle) {
        super(typeId);
        // Copies the given range, so later changes to the caller's range do not reach this token;
        // withEscapeStyle instead stores the reference it is given.
        this.escapeStyle = new CssTokenizer.AngleRange(escapeStyle);
    }

    public CssIdentifierToken(int typeId, CssTokenizer.AngleRange escapeStyle, int line, int column) {
        super(typeId);
        this.escapeStyle = new CssTokenizer.AngleRange(escapeStyle);
        this.line = line;
        this.column = column;
    }

    public final CssIdentifierToken withEscapeStyle(CssTokenizer.AngleRange escape) {
        escapeStyle = escape;
        return this;
    }

    public final CssTokenizer.AngleRange getEscapeStyle() {
        return escapeStyle;
    }

    public static String quotedValue(TokenRef tokenRef) {
        // Substring from index 1 removes only the first character and keeps the last. The casts
        // throw ClassCastException unless the reference is a TokenWrapper around a
        // CssIdentifierToken.
        return StringHelper.substring(((CssIdentifierToken) ((TokenWrapper) tokenRef).getToken()).getUnescapedText(), 1);
    }

    public static String quotedValueCopy(TokenRef tokenRef) {
        return StringHelper.substring(((CssIdentifierToken) ((TokenWrapper) tokenRef).getToken()).getUnescapedText(), 1);
    }

    public static String unquotedValue(TokenRef tokenRef) {
        return ((CssIdentifierToken) ((TokenWrapper) tokenRef).getToken()).getUnescapedText();
    }

    /**
     * Returns the token text with hexadecimal escapes decoded and any remaining backslashes removed;
     * the result is cached.
     */
    public final String getUnescapedText() {
        // Caches only when getText is non-null; with null text this returns null and retries on
        // each call. Once cached, later text changes are not seen.
        if (unescapedText == null && getText() != null) {
            String unescaped = getText();
            if (StringHelper.indexOf(unescaped, '\\') != -1) {
                unescaped = escapePattern.replace(unescaped, new MatchEvaluator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Css.Grammar.CSSToken.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
                    }

                    @Override
                    public String evaluate(Match match) {
                        return unescapeMatch(match);
                    }
                });
            }
            // Removes backslashes the pattern did not consume, so "a\-b" becomes "a-b".
            if (StringHelper.indexOf(unescaped, '\\') != -1) {
                unescaped = StringHelper.replace(unescaped, "\\", StringHelper.EMPTY);
            }
            unescapedText = unescaped;
        }
        return unescapedText;
    }

    private static String unescapeMatch(Match match) {
        String textUnescap = StringHelper.EMPTY;
        int[] result = {0};
        // Parses the text after the backslash, trailing whitespace included. On success the number
        // becomes one char, keeping its low 16 bits; on failure the escape is replaced by an empty
        // string.
        if (IntegerFormatter.tryParse(StringHelper.substring(match.getValue(), 1),
                515,
                CssContext.FORMAT_PROVIDER, result)) {
            textUnescap = StringHelper.repeat((char) result[0], 1);
        }
        return textUnescap;
    }

    @Override
    public String toString() {
        ByteStringBuilder builderToken = new ByteStringBuilder();
        // For a style printing as "x" and a base string "t", the result is "/x/t".
        builderToken.append("/").appendObject(escapeStyle).append("/").append(super.toString());
        return builderToken.toString();
    }
}
