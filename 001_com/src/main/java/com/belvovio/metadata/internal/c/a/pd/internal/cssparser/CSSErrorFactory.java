/*
 * Holds static character tests used when scanning CSS text (hex digits and identifier characters),
 * plus factories that build ParseError values with formatted messages. The factories only
 * construct the error; callers choose to throw it or pass it to an error reporter, and
 * PropertyValueApplier does both. Identifier tests accept every char at or above U+0080 and look
 * up lower chars in two four-word bitmaps. The only state is the constant tables, so no method
 * depends on another having been called first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Lexer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Token;

public class CSSErrorFactory {
    public static boolean isHexDigit(char ch) {
        return (ch >= '0' && ch <= '9') ||
                (ch >= 'a' && ch <= 'f') ||
                (ch >= 'A' && ch <= 'F');

    }

    /**
     * Examples: '7' gives 55 - 48 = 7 and 'c' gives 99 - 97 + 10 = 12. Any char outside 0-9 takes
     * the letter branch without a range check.
     */
    public static int hexDigitValue(char ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        } else {
            // letters are only handled in lower case
            return ch - 'a' + 10;
        }
    }

    // one bit per ASCII character that may start an identifier
    private static final long[] identStartBits = new long[]{
            0x00000000L,
            0x00000000L,
            0x87fffffeL,
            0x07fffffeL,
    };

    // one bit per ASCII character that may appear inside an identifier
    private static final long[] identBits = new long[]{
            0x00000000L,
            0x03ff2000L,
            0x87fffffeL,
            0x07fffffeL,
    };

    /**
     * Chars from U+0080 up are accepted without a lookup, which also keeps ch >> 5 within 0-3 for
     * the four-word tables. Example: 'a' (97) reads word 97 >> 5 = 3, bit 97 & 31 = 1.
     */
    public static boolean isIdentifierStart(char ch) {
        // 1 << (ch & 31) is an int, so bit 31 comes out negative and sign-extends when widened to
        // long. The 0xFFFFFFFFL masks cut the result back to the low 32 bits before the test.
        return ch >= '\u0080' || (identStartBits[ch >> 5] & 0xFFFFFFFFL & 1 << (ch & 31) & 0xFFFFFFFFL) != 0;
    }

    /**
     * Same lookup as isIdentifierStart, run against identBits, where more low chars may have their
     * bit set.
     */
    public static boolean isIdentifierPart(char ch) {
        return ch >= '\u0080' || (identBits[ch >> 5] & 0xFFFFFFFFL & 1 << (ch & 31) & 0xFFFFFFFFL) != 0;
    }

    /**
     * Only the exception's message is passed on; the exception object itself is not handed to the
     * ParseError.
     */
    public static ParseError fromException(InvalidDataException2 ex) {
        return new ParseError(ex.getMessage());
    }

    public static ParseError fromMessage(String msg) {
        return new ParseError(msg);
    }

    /**
     * Puts the token's text, line and column into the numbered placeholders.
     * invalidColorAtPosition builds the same message from the lexer's current token.
     */
    public static ParseError invalidColorError(Token token) {
        return new ParseError(StringHelper.format("Invalid color '{0}' at line {1}:{2}",
                new Object[]{token.getText(), token.getLine(), token.getColumn()}));
    }

    public static ParseError invalidColorAtPosition(Lexer position) {
        return new ParseError(StringHelper.format("Invalid color '{0}' at line {1}:{2}",
                new Object[]{position.getTokenText(), position.getLine(), position.getColumn()}));
    }

    public static ParseError invalidIdentifier(String value) {
        String message = StringHelper.format("Invalid identifier '{0}'.", new Object[]{value});
        return new ParseError(message);
    }

    public static ParseError invalidIdentifierValue(String valueString) {
        String message = StringHelper.format("Invalid identifier '{0}'.", new Object[]{valueString});
        return new ParseError(message);
    }

    /**
     * Reads the lexer's current token type and text, but the message that invalidToken builds
     * shows only the text.
     */
    public static ParseError tokenErrorAt(Lexer position) {
        return invalidToken(position.getTokenType(), position.getTokenText());
    }

    public static ParseError invalidToken(int token, String current) {
        String message = StringHelper.format("Invalid token '{0}'.", new Object[]{current});
        return new ParseError(message);
    }

    /**
     * The short is boxed into the argument array, so the message shows the numeric unit code.
     */
    public static ParseError unsupportedLexicalUnit(short unitType) {
        String message = StringHelper.format("Lexical unit '{0}' is not supported.", new Object[]{unitType});
        return new ParseError(message);
    }

    public static ParseError invalidPropertyName(String propertyName) {
        String message = StringHelper.format("Invalid property name '{0}'.", new Object[]{propertyName});
        return new ParseError(message);
    }

    public static ParseError invalidPropertyValue(String valueString) {
        String message = StringHelper.format("Invalid property value '{0}'.", new Object[]{valueString});
        return new ParseError(message);
    }

    public static ParseError invalidPropertyValues(String propertyName) {
        String message = StringHelper.format("Invalid property values '{0}'.", new Object[]{propertyName});
        return new ParseError(message);
    }

    public static ParseError malformedFunction(String functionName) {
        String message = StringHelper.format("Malformed function '{0}'.", new Object[]{functionName});
        return new ParseError(message);
    }
}
