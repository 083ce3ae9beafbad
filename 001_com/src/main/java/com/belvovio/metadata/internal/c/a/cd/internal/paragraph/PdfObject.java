/*
 * Splits a byte stream in a PDF-like syntax into tokens, one per readToken call. Each token is
 * returned as a PdfObject that pairs a PdfTokenType code with its value. readToken takes the first
 * character from the TokenReader and picks a branch. Literal strings go to readLiteralString, and
 * brackets and dictionary markers become single tokens. Names, numbers and runs of whitespace are
 * read on by peeking, so the character that ends them stays in the reader for the next call. Any
 * failure surfaces as PdfParseException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class PdfObject
{
    public PdfObject()
    {
    }

    /**
     * Passed to DoubleUtils.parse when a numeric token is read as a double.
     */
    private static final int PRECISION = 231;

    /**
     * The value depends on the token type: a byte array for BINARY, a Character for list brackets,
     * "<<" or ">>" for dictionary markers, the name without its slash for MAP_KEY, the collected
     * characters for WHITESPACE, the parsed number for INTEGER and DOUBLE, and a Boolean for
     * BOOLEAN.
     */
    private Object value;

    public final Object getValue()
    {
        return value;
    }

    public final void setValue(Object value)
    {
        this.value = value;
    }

    private int type;

    public final int getType()
    {
        return type;
    }

    public final void setType(int value)
    {
        type = value;
    }

    /**
     * Lists, dictionaries, keys and whitespace are structure rather than values, so only the four
     * scalar kinds count as primitive.
     */
    public final boolean isPrimitive()
    {
        return getType() == PdfTokenType.BOOLEAN || this.getType() == PdfTokenType.BINARY ||
            getType() == PdfTokenType.INTEGER || getType() == PdfTokenType.DOUBLE;
    }

    public PdfObject(byte[] bytes)
    {
        setType(PdfTokenType.BINARY);
        setValue(bytes);
    }

    public PdfObject(int type, Object value)
    {
        setType(type);
        setValue(value);
    }

    /**
     * Expects the opening '(' to be consumed already, and reads up to the first unescaped ')',
     * which is consumed but not stored. Parentheses are not counted, so a nested '(' needs no
     * second ')'. Each byte is held back in e for one step, and was0x5c is true whenever a byte is
     * held, so a held backslash can still be dropped when ')' follows. For example, the bytes a \
     * ) b ) yield "a)b", while a pair such as \n stays as two bytes.
     */
    public static byte[] readLiteralString(TokenReader reader)
    {
        char c;
        MemoryStream m = new MemoryStream(128);
        byte d = 0;
        byte e = 0;
        boolean was0x5c = false;

        while (reader.hasNext())
        {
            d = reader.readByte();
            c = (char) (d & 0xff);
            if (c == ')')
            {
                if (was0x5c && (char) (e & 0xff) == '\\')
                {
                    // escaped ')': drop the backslash and keep the parenthesis
                    e = d;
                    continue;
                }
                if (was0x5c)
                {
                    m.writeByte(e); // write the pending byte
                }
                return m.toArray();
            }

            if (was0x5c)
            {
                m.writeByte(e); // write previous byte
            }
            was0x5c = true;
            e = d;
        }

        // Reached only when the reader runs out before a closing ')', so an unterminated string
        // never returns partial bytes.
        throw new PdfParseException("Hit end of stream without finding closing parenthesis!");
    }

    public static PdfObject readToken(TokenReader reader)
    {
        String s;
        if (!reader.hasNext())
        {
            return null;
        }

        char current = reader.readChar();

        try
        {
            switch (current)
            {
                case '(':
                    return new PdfObject(readLiteralString(reader));
                case '[':
                    return new PdfObject(PdfTokenType.START_LIST, current);
                case ']':
                    return new PdfObject(PdfTokenType.END_LIST, current);
                case '<':
                case '>':
                {
                    // Only the doubled forms << and >> are accepted; a lone '<' or '>' ends in
                    // PdfParseException.
                    char next = reader.readChar();
                    if (next != current)
                    {
                        throw new PdfParseException(StringHelper.concat(new Object[]{"Unrecognized token: ", current, next}), reader);
                    }
                    if (current == '<')
                    {
                        return new PdfObject(PdfTokenType.START_DICT, "<<");
                    }
                    return new PdfObject(PdfTokenType.END_DICT, ">>");
                }
                // The name ends at whitespace, a bracket, an angle bracket or another '/'. That
                // character is peeked and left unread, so "/Zone 36" gives the key "Zone" and
                // leaves " 36" for the next call. If the input runs out mid-name, the break leaves
                // the switch, no later branch matches '/', and the call throws "Unrecognized
                // token".
                case '/': // beginning of a key name
                {
                    TextBuilder tb = new TextBuilder(40);
                    while (reader.hasNext())
                    {
                        char h = (char) reader.peek();
                        if (CharHelper.isWhiteSpace(h) || h == '\n' || h == '[' || h == ']' ||
                            h == '<' || h == '>' || h == '/')
                        {
                            // done reading the key name
                            return new PdfObject(PdfTokenType.MAP_KEY, tb.toString());
                        }
                        tb.append(reader.readChar());
                    }
                }
                break;
            }

            if (CharHelper.isDigit(current) || current == '-' || current == '.')
            {
                TextBuilder tb = new TextBuilder(40);
                tb.append(current);
                while (true)
                {
                    // At end of input the next character is taken as '\n', so the number read so
                    // far is still returned.
                    char h = reader.hasNext() ? (char) reader.peek() : '\n';
                    if (CharHelper.isWhiteSpace(h) || h == '\n' || h == ']' || h == '>')
                    {
                        s = tb.toString();
                        // A '.' anywhere decides the type, so "12" becomes INTEGER and "-0.5"
                        // becomes DOUBLE. In exponent form a trailing ".0" is cut first, so
                        // "1E5.0" is parsed as "1E5".
                        if (StringHelper.contains(s, "."))
                        {
                            if (StringHelper.contains(StringHelper.toLower(s), "e") && StringHelper.endsWith(s, ".0"))
                            {
                                // drop a trailing ".0" from a number in exponent notation
                                s = StringHelper.substring(s, 0, s.length() - 2);
                            }
                            return new PdfObject(PdfTokenType.DOUBLE,
                                DoubleUtils.parse(s, PRECISION, NumberFormatInfo.createInvariant()));
                        }
                        else
                        {
                            return new PdfObject(PdfTokenType.INTEGER,
                                IntFormatter.parse(s, 7, NumberFormatInfo.createInvariant()));
                        }
                    }
                    // the check is on the first character, so exponent parts are accepted as well
                    if (CharHelper.isDigit(current) || current == '-' || current == '.')
                    {
                        // A character is consumed only after peek shows it is not a terminator, so
                        // a ']' or '>' that closes a number is left for the next token.
                        tb.append(reader.readChar());
                    }
                    else
                    {
                        throw new PdfParseException(StringHelper.concat(new Object[]{"Unrecognized character in numeric sequence: ", tb.toString(), h}), reader);
                    }
                }
            }

            // boolean
            if (current == 't' || current == 'T' || current == 'f' || current == 'F')
            {
                // Three more characters are read whatever they are. For "true" the character after
                // the word is only peeked and stays unread; for "false" the peeked 'e' is consumed
                // below.
                s = StringHelper.concat(current, CharHelper.toString(reader.readChar()), CharHelper.toString(reader.readChar()),
                    CharHelper.toString(reader.readChar()));
                char e = (char) reader.peek();
                if (StringHelper.equals(s, "true", (short) 5))
                {
                    return new PdfObject(PdfTokenType.BOOLEAN, true);
                }
                else if (StringHelper.equals(s, "fals", (short) 5) && (e == 'e' || e == 'E'))
                {
                    reader.readChar(); // last 'e' in false
                    return new PdfObject(PdfTokenType.BOOLEAN, false);
                }

                throw new PdfParseException(StringHelper.concat(new Object[]{"Unrecognized boolean value: ", s, e}), reader);
            }

            // whitespace
            if (CharHelper.isWhiteSpace(current) || current == '\n' || current == 0)
            {
                TextBuilder tb = new TextBuilder(40);
                tb.append(current);
                while (reader.hasNext())
                {
                    char h = (char) reader.peek();
                    if (CharHelper.isWhiteSpace(h) || h == '\n')
                    {
                        tb.append(reader.readChar()); // add and consume the whitespace
                    }
                    else
                    {
                        return new PdfObject(PdfTokenType.WHITESPACE, tb.toString());
                    }
                }
                return new PdfObject(PdfTokenType.WHITESPACE, tb.toString());
            }
            throw new PdfParseException(StringHelper.concat(new Object[]{"Unrecognized token: ", current}), reader);
        }

        catch (PdfParseException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new PdfParseException(StringHelper.concat(new Object[]{"Error occured when recognizing token", current}), reader, e);
        }
    }

    /**
     * Renders "(TypeName):value" using the name registered in PdfTokenType, so an INTEGER token
     * holding 42 prints "(Integer):42". Numbers are formatted with the invariant culture.
     */
    @Override
    public String toString()
    {
        if (TypeConverter.isInstanceOf(this.getValue(), Integer.class))
        {
            return StringHelper.concat(new String[]{"(", EnumExtensions.toString(PdfTokenType.class, this.getType()), "):",
                IntFormatter.toString(TypeConverter.requireValue(this.getValue(), int.class),
                    NumberFormatInfo.createInvariant())});
        }
        else if (TypeConverter.isInstanceOf(this.getValue(), Double.class))
        {
            return StringHelper.concat(new String[]{"(", EnumExtensions.toString(PdfTokenType.class, this.getType()), "):",
                DoubleUtils.toString(TypeConverter.requireValue(this.getValue(), double.class),
                    NumberFormatInfo.createInvariant())});
        }
        else
        {
            return StringHelper.concat(new Object[]{"(", EnumExtensions.toString(PdfTokenType.class, this.getType()), "):",
                this.getValue()});
        }
    }
}
