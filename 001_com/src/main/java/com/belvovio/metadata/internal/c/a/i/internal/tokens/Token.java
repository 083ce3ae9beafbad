/*
 * Splits a character stream into tokens for a dictionary and list syntax. readToken consumes one
 * character and dispatches on it. It handles names after '/', numbers, booleans, whitespace runs,
 * brackets, doubled angle brackets and parenthesised byte strings, and the delimiter that ends a
 * name or number is left unread. Each token stores an int code defined by TokenType, which
 * toString maps back to a name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tokens;

import com.belvovio.metadata.internal.ported.engine.core.internal.lang.CharUtil;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.DoubleHashing;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.IntegerConverter;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.ported.engine.core.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.ported.engine.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.ported.engine.core.system.NamedEnum;
import com.belvovio.metadata.internal.ported.engine.core.system.io.MemoryStream2;

/**
 * Represents a parsed token: binary string, list start/end, dictionary start/end, map key, whitespace, integer,
 * double or boolean. The type is one of the {@link TokenType} values.
 */
class Token {
    /**
     * A byte array for Binary, a String for names, whitespace and dictionary markers, a Character
     * for list brackets, and Integer, Double or Boolean for scalars.
     */
    private Object value;
    private int type;

    /**
     * Leaves type at 0 and value null.
     */
    public Token() {
    }

    public Token(byte[] value) {
        this.type = 0; // Binary
        this.value = value;
    }

    public Token(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Brackets, map keys and whitespace (codes 1 to 6) are not scalar.
     */
    public boolean isScalar() {
        // Boolean, Binary, Double or Integer
        return type == 9 || type == 0 || type == 8 || type == 7;
    }

    /**
     * Gets the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Gets the type.
     */
    public int getType() {
        return type;
    }

    /**
     * Note: assuming ( has already been read. Reads the rest of the literal string up to the first closing parenthesis
     * that is not preceded by a backslash; such an escaped parenthesis is kept without its backslash.
     */
    public static byte[] readLiteralString(ResourceParser reader) {
        MemoryStream2 result = new MemoryStream2(128);
        byte previous = 0;
        boolean hasPrevious = false; // the previous byte is held back until the next one is known
        while (reader.hasNext()) {
            byte current = reader.readByte();
            // Bytes are masked to 0..255 before being compared as characters.
            if ((char) (current & 0xFF) == ')') {
                // Example: the input a\)b) yields a)b; the escaped ')' is kept and the backslash
                // before it is dropped. Backslashes before other bytes are kept.
                if (!hasPrevious || (char) (previous & 0xFF) != '\\') {
                    if (hasPrevious) {
                        result.writeByte(previous);
                    }
                    return result.toArray();
                }
                // escaped parenthesis: drop the backslash
                previous = 0;
                hasPrevious = false;
            }
            if (hasPrevious) {
                result.writeByte(previous);
            }
            previous = current;
            hasPrevious = true;
        }

        // Thrown when the stream ends without a closing parenthesis.
        throw new ParseException("Hit end of stream without finding closing parenthesis!");
    }

    /**
     * Reads the next token with supplied stream, or returns null if end of stream.
     */
    public static Token readToken(ResourceParser reader) {
        if (!reader.hasNext()) {
            return null;
        }
        // The first character is consumed before dispatch, so every branch sees it only through c.
        char c = reader.readChar();

        try {
            Token result = null;
            switch (c) {
                case '/':
                    TextBuilder chars = new TextBuilder(40);
                    // Read until whitespace or a delimiter, which is left in the stream.
                    while (reader.hasNext()) {
                        char peeked = (char) reader.peek();
                        // Example: /Type[ produces MapKey "Type" without the slash and leaves '['
                        // in the stream.
                        if (CharUtil.isWhitespace((char) peeked) || peeked == '\n' || peeked == '[' || peeked == ']' || peeked == '<' || peeked == '>' || peeked == '/') {
                            return new Token(5, chars.toString()); // MapKey
                        }

                        chars.appendChar(reader.readChar());
                    }
                    // at end of stream falls through to the checks below
                case '-':
                // A name cut off by the end of the stream arrives here with c equal to '/'. It
                // fails every check below and ends in the "Unrecognized token" ParseException.
                case '.':
                default:
                {
                    if (CharUtil.isDigit((char) c) || c == '-' || c == '.') {
                        // For numeric strings.
                        chars = new TextBuilder(40);
                        chars.appendChar(c);

                        // Read until whitespace, or delimiter, which is left in the stream.
                        while (true) {
                            // End of stream is treated like a newline so the number ends cleanly.
                            char peeked = reader.hasNext() ? (char) reader.peek() : '\n';
                            // Only whitespace, newline, ']' and '>' end a number; any other
                            // character, letters included, is appended and left for the parser to
                            // reject.
                            if (!CharUtil.isWhitespace((char) peeked) && peeked != '\n' && peeked != ']' && peeked != '>') {
                                if (!CharUtil.isDigit(c) && c != '-' && c != '.') {
                                    throw new ParseException(StringConcat.concat(new Object[]{"Unrecognized character in numeric sequence: ", chars.toString(), Character.valueOf(peeked)}), reader);
                                }
                                chars.appendChar(reader.readChar());
                                continue;
                            }

                            String numberStr = chars.toString();

                            // A dot selects Double: "12" becomes Integer 12 and "-3.5" becomes
                            // Double -3.5.
                            if (StringConcat.contains(numberStr, ".")) {
                                if (StringConcat.contains(StringConcat.toLowerCase(numberStr), "e")) {
                                    // An exponent form ending in ".0" loses that suffix before
                                    // parsing, so "2.5e3.0" is parsed as "2.5e3".
                                    if (StringConcat.endsWith(numberStr, ".0")) {
                                        numberStr = StringConcat.substring(numberStr, 0, numberStr.length() - 2);
                                    }
                                }

                                // Invariant culture keeps '.' as the decimal separator whatever
                                // the default locale.
                                return new Token(8, DoubleHashing.parse(numberStr, 231, CultureHelper.invariant())); // Double
                            } else {
                                return new Token(7, IntegerConverter.parse(numberStr, 7, CultureHelper.invariant())); // Integer
                            }
                        }
                    }

                    if (c == 't' || c == 'T' || c == 'f' || c == 'F') {
                        // For boolean.
                        String wordToken = StringConcat.concat(Character.valueOf(c), CharUtil.toStr(reader.readChar()), CharUtil.toStr(reader.readChar()), CharUtil.toStr(reader.readChar()));
                        char nextChar = (char) reader.peek();

                        if (StringConcat.matchesPrefix(wordToken, "true", (short) 5)) {
                            return new Token(9, true); // Boolean
                        } else if (StringConcat.matchesPrefix(wordToken, "fals", (short) 5) && (nextChar == 'e' || nextChar == 'E')) {
                            reader.readChar();// consume the final e.
                            return new Token(9, false); // Boolean
                        } else {
                            throw new ParseException(StringConcat.concat(new Object[]{"Unrecognized boolean value: ", wordToken, Character.valueOf(nextChar)}), reader);
                        }
                    } else {
                        // Whitespace, newline and the NUL character all start a run; the run
                        // collects following whitespace and newlines and keeps its exact text.
                        if (CharUtil.isWhitespace((char) c) || c == '\n' || c == '\0') {
                            // This is whitespace to be included in the output.
                            chars = new TextBuilder(40);
                            chars.appendChar(c);

                            while (reader.hasNext()) {
                                char p = (char) reader.peek();
                                if (CharUtil.isWhitespace((char) p) || p == '\n') {
                                    chars.appendChar(reader.readChar());
                                } else {
                                    break;
                                }
                            }

                            result = new Token(6, chars.toString()); // Whitespace
                        } else {
                            // Any other starting character is rejected.
                            throw new ParseException(StringConcat.concat(new Object[]{"Unrecognized token: ", Character.valueOf(c)}), reader);
                        }
                    }
                }
                break;
                case '[':
                    result = new Token(1, Character.valueOf(c)); // StartList
                    break;
                case ']':
                    result = new Token(2, Character.valueOf(c)); // EndList
                    break;
                case '(':
                    result = new Token(readLiteralString(reader));
                    break;
                case '>':
                case '<':
                    // Only doubled brackets are valid: "<<" starts and ">>" ends a dictionary,
                    // while "<a" fails and reports both characters.
                    char next = reader.readChar();
                    if (next != c) {
                        throw new ParseException(StringConcat.concat(new Object[]{"Unrecognized token: ", Character.valueOf(c), Character.valueOf(next)}), reader);
                    }

                    if (c == '<') {
                        return new Token(3, "<<"); // StartDict
                    } else {
                        return new Token(4, ">>"); // EndDict
                    }

            }

            return result;
        } catch (ParseException pe) {
            throw pe;
        } catch (RuntimeException rex) {
            throw new ParseException(StringConcat.concat(new Object[]{"Error occurred when recognizing token", Character.valueOf(c)}), reader, rex);
        }
    }

    @Override
    public String toString() {
        // Numbers are formatted with invariant culture; for example, Integer 42 prints as
        // "(Integer):42".
        if (ColorMath.isInstance(value, Integer.class)) {
            return StringConcat.concat(new String[]{"(", NamedEnum.getName(TokenType.class, type), "):", IntegerConverter.format(ColorMath.convert(value, int.class).intValue(), CultureHelper.invariant())});
        }

        if (ColorMath.isInstance(value, Double.class)) {
            return StringConcat.concat(new String[]{"(", NamedEnum.getName(TokenType.class, type), "):", DoubleHashing.format(ColorMath.convert(value, double.class).doubleValue(), CultureHelper.invariant())});
        }

        return StringConcat.concat(new Object[]{"(", NamedEnum.getName(TokenType.class, type), "):", value});
    }
}
