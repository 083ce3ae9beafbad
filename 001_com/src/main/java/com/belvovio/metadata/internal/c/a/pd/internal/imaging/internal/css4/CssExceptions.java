/*
 * Builds CssSyntaxException objects with formatted messages, and offers character tests for names
 * and hex digits during CSS scanning. Each factory fills a StringHelper.format pattern with
 * positional placeholders and returns the exception without throwing it, so callers write "throw
 * CssExceptions.x(...)". The name tests read two fixed tables of four 64-bit words, one bit per
 * character code below 0x80. The class holds no state, and the private constructor keeps it from
 * being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;

/**
 * Allows to produce the CSS exceptions.
 */
public final class CssExceptions {
    /**
     * Word c >>> 5 covers codes 32k to 32k+31 for k = 0 to 3, and bit c & 31 of that word flags
     * one code; isNameStart reads this table for a name's first character.
     */
    private static final long[] nameStartMask = {
            0x0000000000000000L,
            0x0000000000000000L,
            0x87fffffeL,
            0x07fffffeL
    };

    /**
     * Same layout as nameStartMask; isNamePart reads it for the characters after the first.
     */
    private static final long[] namePartMask = {
            0x0000000000000000L,
            0x03ff2000L,
            0x87fffffeL,
            0x07fffffeL
    };

    public static boolean isHexDigit(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
    }

    /**
     * Digits give 0 to 9, and lowercase letters give their offset from 'a' plus 10, so 'c' gives 2
     * + 10 = 12.
     */
    public static int hexValue(char c) {
        int number;
        if (c >= '0' && c <= '9') {
            number = c - '0';
        } else number = c - 'a' + 10;

        return number;
    }

    public static boolean isNameStart(char c) {
        // Codes at or above 0x80 pass without a lookup, and because of the short-circuit the index
        // c >>> 5 can only be 0 to 3. For 'A' (65), the word is 65 >>> 5 = 2 and the bit is 65 &
        // 31 = 1.
        return c >= 0x80 || (nameStartMask[c >>> 5] & (1 << (c & 31))) != 0;
    }

    public static boolean isNamePart(char c) {
        return c >= 0x80 || (namePartMask[c >>> 5] & (1 << (c & 31))) != 0;
    }

    public static CssSyntaxException fromThrowable(Throwable t) {
        // Only the message string is carried over into the new exception.
        return new CssSyntaxException(t.getMessage());
    }

    public static CssSyntaxException fromMessage(String message) {
        return new CssSyntaxException(message);
    }

    public static CssSyntaxException invalidColor(PdfValue value) {
        // The value's index and position fill the "line {1}:{2}" part of the message.
        return new CssSyntaxException(StringHelper.format(
                "Invalid color '{0}' at line {1}:{2}",
                new Object[]{value.getText(), value.getIndex(), value.getPosition()}));
    }

    public static CssSyntaxException invalidIdentifier(String ident) {
        String msg = StringHelper.format("Invalid identifier '{0}'.", new Object[]{ident});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException invalidIdentifierName(String ident) {
        String msg = StringHelper.format("Invalid identifier '{0}'.", new Object[]{ident});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException invalidTokenAt(PdfValue value) {
        // The value's size is passed as the token type.
        return invalidToken(value.getSize(), value.getText());
    }

    public static CssSyntaxException invalidToken(int type, String text) {
        String msg = StringHelper.format("Invalid token '{0}'.", new Object[]{text});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException unsupportedLexicalUnit(short unitType) {
        String msg = StringHelper.format("Lexical unit '{0}' is not supported.", new Object[]{unitType});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException invalidPropertyName(String name) {
        String msg = StringHelper.format("Invalid property name '{0}'.", new Object[]{name});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException invalidPropertyValue(String value) {
        String msg = StringHelper.format("Invalid property value '{0}'.", new Object[]{value});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException invalidPropertyValues(String value) {
        String msg = StringHelper.format("Invalid property values '{0}'.", new Object[]{value});
        return new CssSyntaxException(msg);
    }

    public static CssSyntaxException malformedFunction(String name) {
        String msg = StringHelper.format("Malformed function '{0}'.", new Object[]{name});
        return new CssSyntaxException(msg);
    }

    private CssExceptions() {
    }
}
