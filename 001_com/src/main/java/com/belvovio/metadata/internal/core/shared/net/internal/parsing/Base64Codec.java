/*
 * Validates and sizes Base64 text and turns it into a string. parseValue decodes the characters to
 * bytes with Base64Decoder, converts those bytes to text with TextDecoder, and parseWrapped wraps
 * that text in a StringWrapper. measure scans the raw text separately, using the DECODE_TABLE
 * built from ALPHABET when the class loads, and returns -1 for input it rejects.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.text.TextDecoder;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;
import com.belvovio.metadata.internal.core.shared.net.internal.encoding.Base64Decoder;

class Base64Codec extends CodecType
{
    @Override
    public int getTypeCode()
    {
        return 27;
    }

    @Override
    public RuntimeType getClrType()
    {
        return Arithmetic.typeOf(byte[].class);
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        byte[] output = new Base64Decoder().decode(self);
        return new TextDecoder().getString(output, 0, output.length);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        Object decoded = parseValue(self, context, state);
        // A parse result that is not a String produces a wrapper holding null.
        return new StringWrapper(decoded instanceof String ? (String)decoded : null);
    }

    @Override
    int measure(String self)
    {
        int count = 0;
        int padding = 0;

        int length = self.length();
        for (int index = 0; index < length; index++)
        {
            char ch = self.charAt(index);

            // Whitespace anywhere in the text is skipped, so line-wrapped input measures the same
            // as unbroken input.
            if (CharClassifier.isWhitespace(ch))
                continue;

            if (isBase64Char(ch))
            {
                count++;
            }
            else if (isPadding(ch))
            {
                padding++;
            }
            else
            {
                // Invalid character
                return -1;
            }
        }

        if (padding > 2)
            return -1;

        // One '=' becomes 2 and two become 1. For example, 6 alphabet characters plus "==" give 6
        // / 4 * 3 + 1 = 4.
        if (padding > 0)
            padding = 3 - padding;

        // 3 bytes in 4 characters, round down
        return count / 4 * 3 + padding;
    }

    protected static boolean isPadding(char ch)
    {
        return ch == '=';
    }

    protected static boolean isBase64Char(char ch)
    {
        // The bound check keeps the index inside the 123-entry table, whose last slot is 'z'.
        // Entries left at 255 mark characters outside the alphabet, including '='.
        if (ch <= 'z')
            return DECODE_TABLE[ch] != (byte) 255;
        else
            return false;
    }

    private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private static byte[] DECODE_TABLE;

    /**
     * ALPHABET is declared above this block, so it is already assigned when the block runs. Every
     * slot is first set to 255, then each alphabet character gets its position from 0 to 63.
     */
    static
    {
        int len = ALPHABET.length();
        char ch;

        DECODE_TABLE = new byte[123];

        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = (byte) 255;

        for (int i = 0; i < len; i++)
        {
            ch = ALPHABET.charAt(i);
            DECODE_TABLE[ch] = (byte) i;
        }
    }
}
