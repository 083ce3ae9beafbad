/*
 * Parses a hex string: its first two hex digits select a charset number through a fixed table, and
 * its text from position 56 on is decoded into a name. The constructor keeps the raw string and
 * cuts out the name part; getCharset and getName decode on each call and fall back to 0 and null
 * on failure.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.HashMap;
import java.util.Map;

public class RegistryBinary {

    /**
     * Keyed by the value of the first two hex digits; codes not in the table give 0.
     */
    private static Map<Integer, Integer> charsetMap;
    
    static {
        charsetMap = new HashMap<Integer, Integer>();
        charsetMap.put(0xF8, 6);
        charsetMap.put(0xF7, 7);
        charsetMap.put(0xF5, 8);
        charsetMap.put(0xF4, 9);
        charsetMap.put(0xF3, 10);
        charsetMap.put(0xF1, 11);
        charsetMap.put(0xF0, 12);
        charsetMap.put(0xEF, 13);
        charsetMap.put(0xED, 14);
        charsetMap.put(0xEC, 15);
        charsetMap.put(0xEB, 16);
        charsetMap.put(0xE9, 17);
        charsetMap.put(0xE8, 18);
        charsetMap.put(0xE7, 19);
        charsetMap.put(0xE5, 20);
        charsetMap.put(0xE1, 21);
        charsetMap.put(0xE0, 22);
    }
    
    private String binaryValue;
    
    public RegistryBinary(String binaryValue) {

        if (binaryValue == null || binaryValue.isEmpty())
            throw new ArgumentException2("reg_Binary");
        this.binaryValue = binaryValue;
        try {
            // Removes every run of eight '0' characters anywhere in the tail. A string shorter
            // than 56 characters throws here; the exception is swallowed and name stays null.
            name = binaryValue.substring(56).replace("00000000", "");
        } catch (Exception e) {
        }
    }

    public int getCharset() {

        int charset = 0;
        try {
            // Leading digits that cannot be parsed leave charset at 0, which then misses the
            // table.
            charset = Integer.parseInt(binaryValue.substring(0, 2), 16);
        } catch (Exception e) {
        }

        if (charsetMap.containsKey(charset)) {
            return charsetMap.get(charset);
        } else {
            return 0;
        }
    }
    
    private String name;

    public String getName() {
        try {
            String n = decodeHex(name);
            // Cuts at the first NUL character only when it lies past index 0, then strips trailing
            // whitespace; any exception, including from a null name, yields null.
            int endIndex = n.indexOf(0);
            
            if (endIndex > 0)
                n = n.substring(0, endIndex);
            
            return n.replaceAll("\\s+$", "");
        } catch (Exception e) {
            return null;
        }
    }

    private String decodeHex(String fromHex) {
        StringBuilder ansiStr = new StringBuilder();
        StringBuilder wideStr = new StringBuilder();
        // Reads four hex digits per step: the first byte is always appended and the second only
        // when nonzero, so "41004200" decodes to "AB". A leftover of two or three digits makes
        // substring throw; a single leftover digit is ignored.
        for (int i = 0; i < fromHex.length() - 1; i += 4) {
            ansiStr.append((char) Integer.parseInt(fromHex.substring(i, i + 2), 16));
            int code2 = Integer.parseInt(fromHex.substring(i + 2, i + 4), 16);
            if (code2 != 0)
                ansiStr.append((char) code2);
            wideStr.append(code2);
        }
        String result = ansiStr.toString();
        return result;
    }
    
} // class RegistryBinary
