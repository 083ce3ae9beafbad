/*
 * Splits a byte stream into tokens of a PDF-like syntax: list brackets, "<<" and ">>" dictionary
 * delimiters, "/" keys, parenthesized literal strings, numbers, booleans and whitespace runs.
 * readToken reads one leading char and picks a branch from it. For keys, numbers and whitespace it
 * peeks ahead, so the char that ends a token stays in the reader for the next call. Each token
 * pairs a TokenType code with a value whose kind depends on the type: a byte array for literal
 * strings, text for keys, dictionary delimiters and whitespace, a parsed number or a Boolean.
 * Problems surface as ParserException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

class PdfToken {
    private int type;
    private Object value;
    private static final int precision = 231;

    /**
     * True for BOOLEAN, BINARY, DOUBLE and INTEGER (codes 9, 0, 8 and 7), the types that carry
     * data rather than structure or spacing.
     */
    public boolean isValueType() {
        return this.type == 9 || this.type == 0 || this.type == 8 || this.type == 7;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public PdfToken() {
    }

    /**
     * Raw bytes become a BINARY token; readToken uses this type for literal strings.
     */
    public PdfToken(byte[] rawValue) {
        this.type = TokenType.BINARY;
        this.value = rawValue;
    }

    public PdfToken(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Starts after the opening '(' has already been consumed and reads to the first ')' not
     * directly preceded by a backslash. It holds one byte back so that a backslash can still be
     * dropped. Trace "a\)b)": 'a' is held; '\' writes 'a' and is held; ')' sees the held
     * backslash, discards it and is held itself; 'b' writes ')'; the final ')' writes 'b' and
     * returns "a)b". A backslash before any other byte is kept.
     */
    public static byte[] readLiteralString(ByteReader reader) {
        MemoryStream buffer = new MemoryStream(128);
        byte current = 0;
        boolean haveBytes = false;
        while (reader.hasRemaining()) {
            byte next = reader.readByte();

            if ((char) (next & 0xff) == ')') {
                if (haveBytes && (char) (current & 0xff) == '\\') {
                    // Escaped parenthesis: the backslash is dropped
                    current = 0;
                    haveBytes = false;
                } else {
                    if (haveBytes) {
                        buffer.writeByte(current);
                    }

                    // The closing ')' is not included in the returned bytes.
                    return buffer.toArray();
                }
            }

            if (haveBytes) {
                buffer.writeByte(current);
            }

            current = next;
            haveBytes = true;
        }

        // Reached only when the stream runs out before an unescaped ')'.
        throw new ParserException("Hit end of stream without finding closing parenthesis!");
    }

    public static PdfToken readToken(ByteReader reader) {
        // Returning null is the only non-exception outcome besides a token.
        if (!reader.hasRemaining()) {
            // End of stream.
            return null;
        }

        char next = reader.readChar();
        TextBuilder text;

        try {
            switch (next) {
                case '[':
                    // The value is the bracket char itself, boxed.
                    return new PdfToken(TokenType.START_LIST, next);
                case ']':
                    return new PdfToken(TokenType.END_LIST, next);
                case '(':
                    return new PdfToken(readLiteralString(reader));
                case '<':
                case '>':
                    char nextCh = reader.readChar();
                    // The delimiter must be doubled; otherwise "<a" throws "Unrecognized token:
                    // <a".
                    if (nextCh == next) {
                        if (next == '<') {
                            return new PdfToken(TokenType.START_DICT, "<<");
                        }
                        return new PdfToken(TokenType.END_DICT, ">>");
                    }
                    throw new ParserException(StringHelper.concatObjects(new Object[]{"Unrecognized token: ", next, nextCh}), reader);
                // The slash is not part of the key: "/Type " gives MAP_KEY "Type" and leaves the
                // space for the next call. If the stream ends before a delimiter, the switch
                // exits, and because '/' matches none of the later checks, the final "Unrecognized
                // token" exception is thrown.
                case '/':
                    // Starting a map key
                    text = new TextBuilder(40);
                    while (reader.hasRemaining()) {
                        char peek = (char) reader.peekByte();
                        if (CharUtils.isWhiteSpace(peek) || peek == '\n' || peek == '[' || peek == ']' || peek == '<' || peek == '>' || peek == '/') {
                            return new PdfToken(TokenType.MAP_KEY, text.toString());
                        }

                        text.append(reader.readChar());
                    }

                    // Stream ended inside the key: continue with the checks below
            }


            // A number starts with a digit, '-' or '.'. It reads on until whitespace, ']' or '>'
            // is peeked; the end of the stream counts as '\n'. Examples: "12 " gives INTEGER from
            // "12", and "-3.5]" gives DOUBLE from "-3.5" with ']' left in the reader.
            if (CharUtils.isDigit(next) || next == '-' || next == '.') {
                // Look for a run of numbers.
                text = new TextBuilder(40);
                text.append(next);
                while (true) {
                    char peek = reader.hasRemaining() ? (char) reader.peekByte() : '\n';
                    // A number ends before whitespace, ']' or '>', or at end of stream.
                    if (CharUtils.isWhiteSpace(peek) || peek == '\n' || peek == ']' || peek == '>') {
                        String str = text.toString();

                        // Any '.' makes the token a double. "1.5E3.0" has an exponent and ends in
                        // ".0", so it is cut to "1.5E3" before parsing.
                        if (StringHelper.contains(str, ".")) {
                            // It's a real number
                            if (StringHelper.contains(StringHelper.toLowerCurrent(str), "e") && StringHelper.endsWith(str, ".0")) {
                                // Drop a trailing ".0" after an exponent
                                str = StringHelper.substring(str, 0, str.length() - 2);
                            }
                            return new PdfToken(TokenType.DOUBLE, DoubleFormatter.parse(str, precision, ByteOrderConstants.getFormatProvider()));
                        } else {
                            // It's an integer.
                            return new PdfToken(TokenType.INTEGER, IntFormatter.parse(str, 7, ByteOrderConstants.getFormatProvider()));
                        }
                    } else if (CharUtils.isDigit(next) || next == '-' || next == '.') {
                        text.append(reader.readChar());
                    } else {
                        throw new ParserException(StringHelper.concatObjects(new Object[]{"Unrecognized character in numeric sequence: ", text.toString(), peek}), reader);
                    }
                }
            }

            // Builds a four-char string from the lead char and the next three. "true" matches on
            // its own; "fals" also needs a peeked 'e' or 'E', which is then consumed. Anything
            // else, such as "tree", throws with the text and the peeked char.
            if (next == 't' || next == 'T' || next == 'f' || next == 'F') {
                // Look for a boolean value.
                String str = StringHelper.concatObjects(next, CharUtils.asString(reader.readChar()), CharUtils.asString(reader.readChar()), CharUtils.asString(reader.readChar()));
                char peek = (char) reader.peekByte();

                if (StringHelper.equalsWithComparisonNullSafe(str, "true", (short) 5)) {
                    return new PdfToken(TokenType.BOOLEAN, true);
                }

                if (StringHelper.equalsWithComparisonNullSafe(str, "fals", (short) 5) && (peek == 'e' || peek == 'E')) {
                    // Skip the next character
                    reader.readChar();
                    return new PdfToken(TokenType.BOOLEAN, false);
                }

                throw new ParserException(StringHelper.concatObjects(new Object[]{"Unrecognized boolean value: ", str, peek}), reader);
            }

            // A '\0' is accepted only as the first char of a run; the loop extends the run with
            // whitespace and '\n' only.
            if (CharUtils.isWhiteSpace(next) || next == '\n' || next == '\0') {
                // A run of whitespace, possibly starting with a null character.
                text = new TextBuilder(40);
                text.append(next);
                while (reader.hasRemaining()) {
                    char peek = (char) reader.peekByte();
                    if (CharUtils.isWhiteSpace(peek) || peek == '\n') {
                        text.append(reader.readChar());
                    } else {
                        break;
                    }
                }

                return new PdfToken(TokenType.WHITESPACE, text.toString());
            }

            throw new ParserException(StringHelper.concatObjects(new Object[]{"Unrecognized token: ", next}), reader);
        } catch (ParserException exc) {
            throw exc;
        } catch (RuntimeException exc) {
            throw new ParserException(StringHelper.concatObjects(new Object[]{"Error occurred when recognizing token", next}), reader, exc);
        }
    }

    /**
     * Produces "(" + type name from EnumBase.getName + "):" + value. Integer and Double values are
     * formatted with the shared format provider; any other value is appended as it is.
     */
    @Override
    public String toString() {
        if (ValueConverter.isInstanceOf(this.value, Integer.class)) {
            return StringHelper.concatAll(new String[]{"(", EnumBase.getName(TokenType.class, type), "):", IntFormatter.format(ValueConverter.requireNotNull(this.value, int.class).intValue(), ByteOrderConstants.getFormatProvider())});
        } else if (ValueConverter.isInstanceOf(this.value, Double.class)) {
            return StringHelper.concatAll(new String[]{"(", EnumBase.getName(TokenType.class, type), "):", DoubleFormatter.format(ValueConverter.requireNotNull(this.value, double.class).doubleValue(), ByteOrderConstants.getFormatProvider())});
        } else {
            return StringHelper.concatObjects(new Object[]{"(", EnumBase.getName(TokenType.class, type), "):", this.value});
        }
    }
}
