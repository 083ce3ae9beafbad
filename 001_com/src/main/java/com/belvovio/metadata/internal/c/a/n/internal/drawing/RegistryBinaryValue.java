/*
 * Reads a REG_BINARY value given as a hex string. getValueType maps the first byte through
 * codeMap, and getText decodes the part after the first 56 hex digits into text. The constructor
 * computes that payload once; if the string is shorter than 56 digits the exception is swallowed,
 * payload stays null and getText returns null.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class RegistryBinaryValue
{
    /**
     * Maps a first-byte value to a type number; any byte not listed yields 0.
     */
    static private Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>();
    private String rawHex, payload;

    static
    {
        codeMap.put(0xF8, 6);
        codeMap.put(0xF7, 7);
        codeMap.put(0xF5, 8);
        codeMap.put(0xF4, 9);
        codeMap.put(0xF3, 10);
        codeMap.put(0xF1, 11);
        codeMap.put(0xF0, 12);
        codeMap.put(0xEF, 13);
        codeMap.put(0xED, 14);
        codeMap.put(0xEC, 15);
        codeMap.put(0xEB, 16);
        codeMap.put(0xE9, 17);
        codeMap.put(0xE8, 18);
        codeMap.put(0xE7, 19);
        codeMap.put(0xE5, 20);
        codeMap.put(0xE1, 21);
        codeMap.put(0xE0, 22);
    }

    public RegistryBinaryValue(String rawHex)
    {
        if (rawHex != null && !rawHex.isEmpty())
        {
            this.rawHex = rawHex;
            try
            {
                // Every occurrence of eight zero digits is removed as text, wherever it falls in
                // the string.
                payload = rawHex.substring(56).replace("00000000", "");
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            throw new ArgumentException("reg_Binary");
        }
    }

    public int getValueType()
    {
        int r = 0;
        try
        {
            // The first two hex digits are read as one byte; unparsable input leaves r at 0, which
            // is not a key, so 0 is returned.
            r = Integer.parseInt(rawHex.substring(0, 2), 16);
        }
        catch (Exception e)
        {
        }

        if (codeMap.containsKey(r))
        {
            return codeMap.get(r);
        }

        return 0;
    }

    public String getText()
    {
        try
        {
            String s = hexToText(payload);
            // The text is cut at the first NUL only when it is past position 0; trailing
            // whitespace is trimmed afterwards.
            int end = s.indexOf('\0');
            if (end > 0)
            {
                s = s.substring(0, end);
            }
            return s.replaceAll("\\s+$", "");
        }
        catch (Exception e)
        {
            return null;
        }

    }

    private String hexToText(String hex)
    {
        StringBuilder text = new StringBuilder();
        StringBuilder codes = new StringBuilder();

        // Reads four hex digits per step: the first byte always becomes a char and the second is
        // appended only if non-zero, e.g. 41004200 gives two chars, 0x41 and 0x42. One leftover
        // digit is ignored; two or three make substring throw, which getText turns into null.
        for (int i = 0; i < hex.length() - 1; i += 4)
        {
            text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            int value = Integer.parseInt(hex.substring(i + 2, i + 4), 16);
            if (value != 0)
            {
                text.append((char) value);
            }
            codes.append(value);
        }

        return text.toString();
    }
}
