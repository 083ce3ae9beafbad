/*
 * Converts between 16-bit Java chars and single bytes for code page 850. A static table maps every
 * byte value 0x00 through 0xFF to a Unicode code point. A reverse table is built from it once,
 * during class initialization, and both tables are shared by all instances. decodeByte reads the
 * first table directly. encodeChar tries the reverse table first, then a switch of substitute
 * bytes for chars the code page lacks, and finally '?'. Decoding any byte and encoding the result
 * gives back the same byte, but chars that go through the switch do not come back as themselves.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte encoding for code page 850.
 */
public class Cp850Encoding extends SingleByteEncoding2 {

    /**
     * Byte-to-code-point table, keyed by the unsigned byte value 0 to 255 rather than by Java's
     * signed byte. The static block fills all 256 keys, and every value lies below 0x10000. That
     * lets decodeByte cast any value to char and never get null for a masked byte. Being static,
     * the map is built once and shared by every instance.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    /**
     * Reverse of decodeMap, keyed by code point with the unsigned byte as value. Only the loop at
     * the end of the static block fills it, so that loop must stay after the decodeMap entries.
     * The 256 values put into decodeMap are all different, so this map ends up with 256 entries
     * and no key is overwritten.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 through 0x7F map to the equal code point, so for this range the table is an
        // identity. For example, 0x41 decodes to 0x0041, and encodeChar sends 0x0041 back to 0x41.
        decodeMap.put(0x00, 0x0000);
        decodeMap.put(0x01, 0x0001);
        decodeMap.put(0x02, 0x0002);
        decodeMap.put(0x03, 0x0003);
        decodeMap.put(0x04, 0x0004);
        decodeMap.put(0x05, 0x0005);
        decodeMap.put(0x06, 0x0006);
        decodeMap.put(0x07, 0x0007);
        decodeMap.put(0x08, 0x0008);
        decodeMap.put(0x09, 0x0009);
        decodeMap.put(0x0A, 0x000A);
        decodeMap.put(0x0B, 0x000B);
        decodeMap.put(0x0C, 0x000C);
        decodeMap.put(0x0D, 0x000D);
        decodeMap.put(0x0E, 0x000E);
        decodeMap.put(0x0F, 0x000F);
        decodeMap.put(0x10, 0x0010);
        decodeMap.put(0x11, 0x0011);
        decodeMap.put(0x12, 0x0012);
        decodeMap.put(0x13, 0x0013);
        decodeMap.put(0x14, 0x0014);
        decodeMap.put(0x15, 0x0015);
        decodeMap.put(0x16, 0x0016);
        decodeMap.put(0x17, 0x0017);
        decodeMap.put(0x18, 0x0018);
        decodeMap.put(0x19, 0x0019);
        decodeMap.put(0x1A, 0x001A);
        decodeMap.put(0x1B, 0x001B);
        decodeMap.put(0x1C, 0x001C);
        decodeMap.put(0x1D, 0x001D);
        decodeMap.put(0x1E, 0x001E);
        decodeMap.put(0x1F, 0x001F);
        decodeMap.put(0x20, 0x0020);
        decodeMap.put(0x21, 0x0021);
        decodeMap.put(0x22, 0x0022);
        decodeMap.put(0x23, 0x0023);
        decodeMap.put(0x24, 0x0024);
        decodeMap.put(0x25, 0x0025);
        decodeMap.put(0x26, 0x0026);
        decodeMap.put(0x27, 0x0027);
        decodeMap.put(0x28, 0x0028);
        decodeMap.put(0x29, 0x0029);
        decodeMap.put(0x2A, 0x002A);
        decodeMap.put(0x2B, 0x002B);
        decodeMap.put(0x2C, 0x002C);
        decodeMap.put(0x2D, 0x002D);
        decodeMap.put(0x2E, 0x002E);
        decodeMap.put(0x2F, 0x002F);
        decodeMap.put(0x30, 0x0030);
        decodeMap.put(0x31, 0x0031);
        decodeMap.put(0x32, 0x0032);
        decodeMap.put(0x33, 0x0033);
        decodeMap.put(0x34, 0x0034);
        decodeMap.put(0x35, 0x0035);
        decodeMap.put(0x36, 0x0036);
        decodeMap.put(0x37, 0x0037);
        decodeMap.put(0x38, 0x0038);
        decodeMap.put(0x39, 0x0039);
        decodeMap.put(0x3A, 0x003A);
        decodeMap.put(0x3B, 0x003B);
        decodeMap.put(0x3C, 0x003C);
        decodeMap.put(0x3D, 0x003D);
        decodeMap.put(0x3E, 0x003E);
        decodeMap.put(0x3F, 0x003F);
        decodeMap.put(0x40, 0x0040);
        decodeMap.put(0x41, 0x0041);
        decodeMap.put(0x42, 0x0042);
        decodeMap.put(0x43, 0x0043);
        decodeMap.put(0x44, 0x0044);
        decodeMap.put(0x45, 0x0045);
        decodeMap.put(0x46, 0x0046);
        decodeMap.put(0x47, 0x0047);
        decodeMap.put(0x48, 0x0048);
        decodeMap.put(0x49, 0x0049);
        decodeMap.put(0x4A, 0x004A);
        decodeMap.put(0x4B, 0x004B);
        decodeMap.put(0x4C, 0x004C);
        decodeMap.put(0x4D, 0x004D);
        decodeMap.put(0x4E, 0x004E);
        decodeMap.put(0x4F, 0x004F);
        decodeMap.put(0x50, 0x0050);
        decodeMap.put(0x51, 0x0051);
        decodeMap.put(0x52, 0x0052);
        decodeMap.put(0x53, 0x0053);
        decodeMap.put(0x54, 0x0054);
        decodeMap.put(0x55, 0x0055);
        decodeMap.put(0x56, 0x0056);
        decodeMap.put(0x57, 0x0057);
        decodeMap.put(0x58, 0x0058);
        decodeMap.put(0x59, 0x0059);
        decodeMap.put(0x5A, 0x005A);
        decodeMap.put(0x5B, 0x005B);
        decodeMap.put(0x5C, 0x005C);
        decodeMap.put(0x5D, 0x005D);
        decodeMap.put(0x5E, 0x005E);
        decodeMap.put(0x5F, 0x005F);
        decodeMap.put(0x60, 0x0060);
        decodeMap.put(0x61, 0x0061);
        decodeMap.put(0x62, 0x0062);
        decodeMap.put(0x63, 0x0063);
        decodeMap.put(0x64, 0x0064);
        decodeMap.put(0x65, 0x0065);
        decodeMap.put(0x66, 0x0066);
        decodeMap.put(0x67, 0x0067);
        decodeMap.put(0x68, 0x0068);
        decodeMap.put(0x69, 0x0069);
        decodeMap.put(0x6A, 0x006A);
        decodeMap.put(0x6B, 0x006B);
        decodeMap.put(0x6C, 0x006C);
        decodeMap.put(0x6D, 0x006D);
        decodeMap.put(0x6E, 0x006E);
        decodeMap.put(0x6F, 0x006F);
        decodeMap.put(0x70, 0x0070);
        decodeMap.put(0x71, 0x0071);
        decodeMap.put(0x72, 0x0072);
        decodeMap.put(0x73, 0x0073);
        decodeMap.put(0x74, 0x0074);
        decodeMap.put(0x75, 0x0075);
        decodeMap.put(0x76, 0x0076);
        decodeMap.put(0x77, 0x0077);
        decodeMap.put(0x78, 0x0078);
        decodeMap.put(0x79, 0x0079);
        decodeMap.put(0x7A, 0x007A);
        decodeMap.put(0x7B, 0x007B);
        decodeMap.put(0x7C, 0x007C);
        decodeMap.put(0x7D, 0x007D);
        decodeMap.put(0x7E, 0x007E);
        decodeMap.put(0x7F, 0x007F);
        // From 0x80 up, the code point differs from the byte value. For example, byte 0x80 decodes
        // to 0x00C7, and encodeMap will hold 0x00C7 -> 0x80. Values in this upper half range from
        // 0x00A0 to 0x25A0.
        decodeMap.put(0x80, 0x00C7);
        decodeMap.put(0x81, 0x00FC);
        decodeMap.put(0x82, 0x00E9);
        decodeMap.put(0x83, 0x00E2);
        decodeMap.put(0x84, 0x00E4);
        decodeMap.put(0x85, 0x00E0);
        decodeMap.put(0x86, 0x00E5);
        decodeMap.put(0x87, 0x00E7);
        decodeMap.put(0x88, 0x00EA);
        decodeMap.put(0x89, 0x00EB);
        decodeMap.put(0x8A, 0x00E8);
        decodeMap.put(0x8B, 0x00EF);
        decodeMap.put(0x8C, 0x00EE);
        decodeMap.put(0x8D, 0x00EC);
        decodeMap.put(0x8E, 0x00C4);
        decodeMap.put(0x8F, 0x00C5);
        decodeMap.put(0x90, 0x00C9);
        decodeMap.put(0x91, 0x00E6);
        decodeMap.put(0x92, 0x00C6);
        decodeMap.put(0x93, 0x00F4);
        decodeMap.put(0x94, 0x00F6);
        decodeMap.put(0x95, 0x00F2);
        decodeMap.put(0x96, 0x00FB);
        decodeMap.put(0x97, 0x00F9);
        decodeMap.put(0x98, 0x00FF);
        decodeMap.put(0x99, 0x00D6);
        decodeMap.put(0x9A, 0x00DC);
        decodeMap.put(0x9B, 0x00F8);
        decodeMap.put(0x9C, 0x00A3);
        decodeMap.put(0x9D, 0x00D8);
        decodeMap.put(0x9E, 0x00D7);
        // Three bytes here decode to a code point above 0x00FF but outside the 0x2500 block: 0x9F
        // gives 0x0192, 0xD5 gives 0x0131 and 0xF2 gives 0x2017. Those chars are therefore found
        // in encodeMap and never reach the switch in encodeChar.
        decodeMap.put(0x9F, 0x0192);
        decodeMap.put(0xA0, 0x00E1);
        decodeMap.put(0xA1, 0x00ED);
        decodeMap.put(0xA2, 0x00F3);
        decodeMap.put(0xA3, 0x00FA);
        decodeMap.put(0xA4, 0x00F1);
        decodeMap.put(0xA5, 0x00D1);
        decodeMap.put(0xA6, 0x00AA);
        decodeMap.put(0xA7, 0x00BA);
        decodeMap.put(0xA8, 0x00BF);
        decodeMap.put(0xA9, 0x00AE);
        decodeMap.put(0xAA, 0x00AC);
        decodeMap.put(0xAB, 0x00BD);
        decodeMap.put(0xAC, 0x00BC);
        decodeMap.put(0xAD, 0x00A1);
        decodeMap.put(0xAE, 0x00AB);
        decodeMap.put(0xAF, 0x00BB);
        // Bytes 0xB0 to 0xDF mix code points from 0x2500 upward with ones below 0x0100. The table
        // cannot be computed by an offset, so every byte needs its own entry.
        decodeMap.put(0xB0, 0x2591);
        decodeMap.put(0xB1, 0x2592);
        decodeMap.put(0xB2, 0x2593);
        decodeMap.put(0xB3, 0x2502);
        decodeMap.put(0xB4, 0x2524);
        decodeMap.put(0xB5, 0x00C1);
        decodeMap.put(0xB6, 0x00C2);
        decodeMap.put(0xB7, 0x00C0);
        decodeMap.put(0xB8, 0x00A9);
        decodeMap.put(0xB9, 0x2563);
        decodeMap.put(0xBA, 0x2551);
        decodeMap.put(0xBB, 0x2557);
        decodeMap.put(0xBC, 0x255D);
        decodeMap.put(0xBD, 0x00A2);
        decodeMap.put(0xBE, 0x00A5);
        decodeMap.put(0xBF, 0x2510);
        decodeMap.put(0xC0, 0x2514);
        decodeMap.put(0xC1, 0x2534);
        decodeMap.put(0xC2, 0x252C);
        decodeMap.put(0xC3, 0x251C);
        decodeMap.put(0xC4, 0x2500);
        decodeMap.put(0xC5, 0x253C);
        decodeMap.put(0xC6, 0x00E3);
        decodeMap.put(0xC7, 0x00C3);
        decodeMap.put(0xC8, 0x255A);
        decodeMap.put(0xC9, 0x2554);
        decodeMap.put(0xCA, 0x2569);
        decodeMap.put(0xCB, 0x2566);
        decodeMap.put(0xCC, 0x2560);
        decodeMap.put(0xCD, 0x2550);
        decodeMap.put(0xCE, 0x256C);
        decodeMap.put(0xCF, 0x00A4);
        decodeMap.put(0xD0, 0x00F0);
        decodeMap.put(0xD1, 0x00D0);
        decodeMap.put(0xD2, 0x00CA);
        decodeMap.put(0xD3, 0x00CB);
        decodeMap.put(0xD4, 0x00C8);
        decodeMap.put(0xD5, 0x0131);
        decodeMap.put(0xD6, 0x00CD);
        decodeMap.put(0xD7, 0x00CE);
        decodeMap.put(0xD8, 0x00CF);
        decodeMap.put(0xD9, 0x2518);
        decodeMap.put(0xDA, 0x250C);
        decodeMap.put(0xDB, 0x2588);
        decodeMap.put(0xDC, 0x2584);
        decodeMap.put(0xDD, 0x00A6);
        decodeMap.put(0xDE, 0x00CC);
        decodeMap.put(0xDF, 0x2580);
        decodeMap.put(0xE0, 0x00D3);
        decodeMap.put(0xE1, 0x00DF);
        decodeMap.put(0xE2, 0x00D4);
        decodeMap.put(0xE3, 0x00D2);
        decodeMap.put(0xE4, 0x00F5);
        decodeMap.put(0xE5, 0x00D5);
        decodeMap.put(0xE6, 0x00B5);
        decodeMap.put(0xE7, 0x00FE);
        decodeMap.put(0xE8, 0x00DE);
        decodeMap.put(0xE9, 0x00DA);
        decodeMap.put(0xEA, 0x00DB);
        decodeMap.put(0xEB, 0x00D9);
        decodeMap.put(0xEC, 0x00FD);
        decodeMap.put(0xED, 0x00DD);
        decodeMap.put(0xEE, 0x00AF);
        decodeMap.put(0xEF, 0x00B4);
        decodeMap.put(0xF0, 0x00AD);
        decodeMap.put(0xF1, 0x00B1);
        decodeMap.put(0xF2, 0x2017);
        decodeMap.put(0xF3, 0x00BE);
        decodeMap.put(0xF4, 0x00B6);
        decodeMap.put(0xF5, 0x00A7);
        decodeMap.put(0xF6, 0x00F7);
        decodeMap.put(0xF7, 0x00B8);
        decodeMap.put(0xF8, 0x00B0);
        decodeMap.put(0xF9, 0x00A8);
        decodeMap.put(0xFA, 0x00B7);
        decodeMap.put(0xFB, 0x00B9);
        decodeMap.put(0xFC, 0x00B3);
        decodeMap.put(0xFD, 0x00B2);
        decodeMap.put(0xFE, 0x25A0);
        // Entry 0xFF closes the table: keys 0x00 through 0xFF have now each been put exactly once.
        // That is what lets decodeByte call intValue() without a null check.
        decodeMap.put(0xFF, 0x00A0);
        // Builds encodeMap by swapping the key and value of each decodeMap entry. It runs after
        // all 256 puts, inside the same static initializer, so encodeMap is complete before any
        // instance can call encodeChar. If two bytes ever shared a value, the entry the HashMap
        // iteration reaches last would win, and encodeChar could no longer produce the other byte.
        for (Map.Entry<Integer, Integer> kvp : decodeMap.entrySet()) {
            // Example: the entry 0x9C -> 0x00A3 becomes 0x00A3 -> 0x9C, so encoding char 0x00A3
            // yields byte 0x9C.
            encodeMap.put(kvp.getValue(), kvp.getKey());
        }
    }

    /**
     * Holds no state of its own. Both tables are static and already filled when this runs, because
     * class initialization finishes before any constructor call.
     */
    public Cp850Encoding() {
        // Passes the number 850 to the SingleByteEncoding2 constructor; what is done with it is
        // decided there.
        super(850);
    }

    /**
     * Turns one char into one byte in three steps: a lookup in encodeMap for chars the code page
     * has, then a switch that picks a substitute byte for chars it lacks, then '?' for everything
     * else. Substitute bytes are returned as they stand and are not checked against decodeMap, so
     * decoding them gives a code point from the table, not the original char. No input fails. For
     * instance, surrogate halves have no entry and no case, so each half of a supplementary char
     * becomes its own '?'.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The (int) cast matters. A bare char would box to Character, which never equals the
        // Integer keys of encodeMap, so every lookup would miss and even 0x0041 would drop to the
        // switch.
        if (encodeMap.containsKey((int) ch)) {
            // byteValue keeps the low eight bits, so values 0x80 to 0xFF come back as negative
            // bytes. For example, the value 0x80 becomes -128, the bit pattern that decodeByte
            // masks back to 0x80.
            return encodeMap.get((int) ch).byteValue();
        }
        // Characters outside the code page fall back to a similar-looking byte, or '?'
        char result = (char) 0x0100;
        // result starts at 0x0100, a value no case assigns and which does not fit in a byte, so it
        // marks "no case matched" for the test after the switch. Each case stores a code page 850
        // byte value from 0x00 to 0xFF, not a Unicode code point. That value goes straight to the
        // byte cast at the end without another table lookup.
        switch (ch) {
            // Codes 0x0100 to 0x017E fall back to ASCII letter bytes. The listed codes mostly come
            // in adjacent pairs: the first takes a byte in 0x41 to 0x5A and the next takes the
            // byte 0x20 higher, e.g. 0x0100 -> 0x41 and 0x0101 -> 0x61. From 0x0139 the pairs
            // start on odd codes, so 0x0139 -> 0x4C and 0x013A -> 0x6C.
            case '\u0100':
                result = 0x0041;
                break;
            case '\u0101':
                result = 0x0061;
                break;
            case '\u0102':
                result = 0x0041;
                break;
            case '\u0103':
                result = 0x0061;
                break;
            case '\u0104':
                result = 0x0041;
                break;
            case '\u0105':
                result = 0x0061;
                break;
            case '\u0106':
                result = 0x0043;
                break;
            case '\u0107':
                result = 0x0063;
                break;
            case '\u0108':
                result = 0x0043;
                break;
            case '\u0109':
                result = 0x0063;
                break;
            case '\u010A':
                result = 0x0043;
                break;
            case '\u010B':
                result = 0x0063;
                break;
            case '\u010C':
                result = 0x0043;
                break;
            case '\u010D':
                result = 0x0063;
                break;
            case '\u010E':
                result = 0x0044;
                break;
            case '\u010F':
                result = 0x0064;
                break;
            case '\u0110':
                result = 0x0044;
                break;
            case '\u0111':
                result = 0x0064;
                break;
            case '\u0112':
                result = 0x0045;
                break;
            case '\u0113':
                result = 0x0065;
                break;
            case '\u0114':
                result = 0x0045;
                break;
            case '\u0115':
                result = 0x0065;
                break;
            case '\u0116':
                result = 0x0045;
                break;
            case '\u0117':
                result = 0x0065;
                break;
            case '\u0118':
                result = 0x0045;
                break;
            case '\u0119':
                result = 0x0065;
                break;
            case '\u011A':
                result = 0x0045;
                break;
            case '\u011B':
                result = 0x0065;
                break;
            case '\u011C':
                result = 0x0047;
                break;
            case '\u011D':
                result = 0x0067;
                break;
            case '\u011E':
                result = 0x0047;
                break;
            case '\u011F':
                result = 0x0067;
                break;
            case '\u0120':
                result = 0x0047;
                break;
            case '\u0121':
                result = 0x0067;
                break;
            case '\u0122':
                result = 0x0047;
                break;
            case '\u0123':
                result = 0x0067;
                break;
            case '\u0124':
                result = 0x0048;
                break;
            case '\u0125':
                result = 0x0068;
                break;
            case '\u0126':
                result = 0x0048;
                break;
            case '\u0127':
                result = 0x0068;
                break;
            case '\u0128':
                result = 0x0049;
                break;
            case '\u0129':
                result = 0x0069;
                break;
            case '\u012A':
                result = 0x0049;
                break;
            case '\u012B':
                result = 0x0069;
                break;
            case '\u012C':
                result = 0x0049;
                break;
            case '\u012D':
                result = 0x0069;
                break;
            case '\u012E':
                result = 0x0049;
                break;
            case '\u012F':
                result = 0x0069;
                break;
            // 0x0130 is the last code before a gap. 0x0131 is already in encodeMap (byte 0xD5) and
            // is handled before the switch, while 0x0132, 0x0133 and 0x0138 have no case and end
            // up as '?'.
            case '\u0130':
                result = 0x0049;
                break;
            case '\u0134':
                result = 0x004A;
                break;
            case '\u0135':
                result = 0x006A;
                break;
            case '\u0136':
                result = 0x004B;
                break;
            case '\u0137':
                result = 0x006B;
                break;
            case '\u0139':
                result = 0x004C;
                break;
            case '\u013A':
                result = 0x006C;
                break;
            case '\u013B':
                result = 0x004C;
                break;
            case '\u013C':
                result = 0x006C;
                break;
            case '\u013D':
                result = 0x004C;
                break;
            case '\u013E':
                result = 0x006C;
                break;
            // 0x013F and 0x0140 have no case, so the run jumps from 0x013E to 0x0141 and those two
            // codes encode as '?'.
            case '\u0141':
                result = 0x004C;
                break;
            case '\u0142':
                result = 0x006C;
                break;
            case '\u0143':
                result = 0x004E;
                break;
            case '\u0144':
                result = 0x006E;
                break;
            case '\u0145':
                result = 0x004E;
                break;
            case '\u0146':
                result = 0x006E;
                break;
            case '\u0147':
                result = 0x004E;
                break;
            case '\u0148':
                result = 0x006E;
                break;
            // 0x0149 through 0x014B have no case between 0x0148 and 0x014C, so they reach the '?'
            // fallback.
            case '\u014C':
                result = 0x004F;
                break;
            case '\u014D':
                result = 0x006F;
                break;
            case '\u014E':
                result = 0x004F;
                break;
            case '\u014F':
                result = 0x006F;
                break;
            case '\u0150':
                result = 0x004F;
                break;
            case '\u0151':
                result = 0x006F;
                break;
            case '\u0152':
                result = 0x004F;
                break;
            case '\u0153':
                result = 0x006F;
                break;
            case '\u0154':
                result = 0x0052;
                break;
            case '\u0155':
                result = 0x0072;
                break;
            case '\u0156':
                result = 0x0052;
                break;
            case '\u0157':
                result = 0x0072;
                break;
            case '\u0158':
                result = 0x0052;
                break;
            case '\u0159':
                result = 0x0072;
                break;
            case '\u015A':
                result = 0x0053;
                break;
            case '\u015B':
                result = 0x0073;
                break;
            case '\u015C':
                result = 0x0053;
                break;
            case '\u015D':
                result = 0x0073;
                break;
            case '\u015E':
                result = 0x0053;
                break;
            case '\u015F':
                result = 0x0073;
                break;
            case '\u0160':
                result = 0x0053;
                break;
            case '\u0161':
                result = 0x0073;
                break;
            case '\u0162':
                result = 0x0054;
                break;
            case '\u0163':
                result = 0x0074;
                break;
            case '\u0164':
                result = 0x0054;
                break;
            case '\u0165':
                result = 0x0074;
                break;
            case '\u0166':
                result = 0x0054;
                break;
            case '\u0167':
                result = 0x0074;
                break;
            case '\u0168':
                result = 0x0055;
                break;
            case '\u0169':
                result = 0x0075;
                break;
            case '\u016A':
                result = 0x0055;
                break;
            case '\u016B':
                result = 0x0075;
                break;
            case '\u016C':
                result = 0x0055;
                break;
            case '\u016D':
                result = 0x0075;
                break;
            case '\u016E':
                result = 0x0055;
                break;
            case '\u016F':
                result = 0x0075;
                break;
            case '\u0170':
                result = 0x0055;
                break;
            case '\u0171':
                result = 0x0075;
                break;
            case '\u0172':
                result = 0x0055;
                break;
            case '\u0173':
                result = 0x0075;
                break;
            case '\u0174':
                result = 0x0057;
                break;
            case '\u0175':
                result = 0x0077;
                break;
            case '\u0176':
                result = 0x0059;
                break;
            case '\u0177':
                result = 0x0079;
                break;
            // 0x0178 takes the same byte 0x59 as 0x0176, so two distinct chars encode to one byte
            // and cannot be told apart after decoding.
            case '\u0178':
                result = 0x0059;
                break;
            case '\u0179':
                result = 0x005A;
                break;
            case '\u017A':
                result = 0x007A;
                break;
            case '\u017B':
                result = 0x005A;
                break;
            case '\u017C':
                result = 0x007A;
                break;
            case '\u017D':
                result = 0x005A;
                break;
            case '\u017E':
                result = 0x007A;
                break;
            // From 0x0180 the cases are sparse picks above the 0x0100 to 0x017F run. Any code
            // there without a case, such as 0x0181, becomes '?'.
            case '\u0180':
                result = 0x0062;
                break;
            case '\u0189':
                result = 0x0044;
                break;
            // Here the substitute is a byte above 0x7F: 0x0191 -> 0x9F, and decodeByte(0x9F) gives
            // 0x0192. The char therefore does not survive a round trip.
            case '\u0191':
                result = 0x009F;
                break;
            case '\u0197':
                result = 0x0049;
                break;
            case '\u019A':
                result = 0x006C;
                break;
            case '\u019F':
                result = 0x004F;
                break;
            case '\u01A0':
                result = 0x004F;
                break;
            case '\u01A1':
                result = 0x006F;
                break;
            case '\u01A9':
                result = 0x0053;
                break;
            case '\u01AB':
                result = 0x0074;
                break;
            case '\u01AE':
                result = 0x0054;
                break;
            case '\u01AF':
                result = 0x0055;
                break;
            case '\u01B0':
                result = 0x0075;
                break;
            case '\u01B6':
                result = 0x005A;
                break;
            // 0x01C0 -> 0xB3 shows that case results are code page bytes, not code points:
            // decodeByte(0xB3) returns 0x2502, not 0x00B3.
            case '\u01C0':
                result = 0x00B3;
                break;
            case '\u01C3':
                result = 0x0021;
                break;
            // 0x01CD through 0x01DC again alternate between the 0x41 range and the 0x61 range,
            // starting on an odd code: 0x01CD -> 0x41, 0x01CE -> 0x61. 0x01DD has no case and
            // becomes '?'.
            case '\u01CD':
                result = 0x0041;
                break;
            case '\u01CE':
                result = 0x0061;
                break;
            case '\u01CF':
                result = 0x0049;
                break;
            case '\u01D0':
                result = 0x0069;
                break;
            case '\u01D1':
                result = 0x004F;
                break;
            case '\u01D2':
                result = 0x006F;
                break;
            case '\u01D3':
                result = 0x0055;
                break;
            case '\u01D4':
                result = 0x0075;
                break;
            case '\u01D5':
                result = 0x0055;
                break;
            case '\u01D6':
                result = 0x0075;
                break;
            case '\u01D7':
                result = 0x0055;
                break;
            case '\u01D8':
                result = 0x0075;
                break;
            case '\u01D9':
                result = 0x0055;
                break;
            case '\u01DA':
                result = 0x0075;
                break;
            case '\u01DB':
                result = 0x0055;
                break;
            case '\u01DC':
                result = 0x0075;
                break;
            case '\u01DE':
                result = 0x0041;
                break;
            case '\u01DF':
                result = 0x0061;
                break;
            case '\u01E4':
                result = 0x0047;
                break;
            case '\u01E5':
                result = 0x0067;
                break;
            case '\u01E6':
                result = 0x0047;
                break;
            case '\u01E7':
                result = 0x0067;
                break;
            case '\u01E8':
                result = 0x004B;
                break;
            case '\u01E9':
                result = 0x006B;
                break;
            case '\u01EA':
                result = 0x004F;
                break;
            case '\u01EB':
                result = 0x006F;
                break;
            case '\u01EC':
                result = 0x004F;
                break;
            case '\u01ED':
                result = 0x006F;
                break;
            case '\u01F0':
                result = 0x006A;
                break;
            // 0x0261 is the only code listed between 0x01F0 and 0x0278; it takes byte 0x67.
            case '\u0261':
                result = 0x0067;
                break;
            // 0x0278 -> 0x9B, which decodeByte maps to 0x00F8.
            case '\u0278':
                result = 0x009B;
                break;
            // Codes 0x02B9 to 0x02DC pick bytes by shape, and several share a byte. For example,
            // 0x02B9 and 0x02CA both give 0xEF, which decodes to 0x00B4.
            case '\u02B9':
                result = 0x00EF;
                break;
            case '\u02BA':
                result = 0x0022;
                break;
            case '\u02BC':
                result = 0x0027;
                break;
            case '\u02C4':
                result = 0x005E;
                break;
            case '\u02C6':
                result = 0x005E;
                break;
            case '\u02C8':
                result = 0x0027;
                break;
            // 0x02C9 -> 0xC4, and 0xC4 decodes to 0x2500, a code point far from the input.
            case '\u02C9':
                result = 0x00C4;
                break;
            case '\u02CA':
                result = 0x00EF;
                break;
            case '\u02CB':
                result = 0x0027;
                break;
            case '\u02CD':
                result = 0x005F;
                break;
            // 0x02DA -> 0xF8, which decodes to 0x00B0; 0x030A and 0x2218 below take the same byte.
            case '\u02DA':
                result = 0x00F8;
                break;
            case '\u02DC':
                result = 0x007E;
                break;
            // Combining marks 0x0300 to 0x0332 each become one standalone byte, so the output gets
            // a separate byte after the base letter's byte. For example, 0x0301 -> 0xEF (decodes
            // to 0x00B4) and 0x0308 -> 0xF9 (decodes to 0x00A8).
            case '\u0300':
                result = 0x0027;
                break;
            case '\u0301':
                result = 0x00EF;
                break;
            case '\u0302':
                result = 0x005E;
                break;
            case '\u0303':
                result = 0x007E;
                break;
            case '\u0304':
                result = 0x00EE;
                break;
            case '\u0305':
                result = 0x00EE;
                break;
            case '\u0308':
                result = 0x00F9;
                break;
            case '\u030A':
                result = 0x00F8;
                break;
            case '\u030E':
                result = 0x0022;
                break;
            case '\u0327':
                result = 0x00F7;
                break;
            case '\u0331':
                result = 0x005F;
                break;
            case '\u0332':
                result = 0x005F;
                break;
            // 0x037E -> 0x3B, an ASCII byte that decodes back to 0x003B rather than to 0x037E.
            case '\u037E':
                result = 0x003B;
                break;
            // Codes from 0x0393 to 0x03C6 get single bytes. Most go to ASCII letters, e.g. 0x0393
            // -> 0x47, but a few go above 0x7F: 0x0398 -> 0x9D, which decodes to 0x00D8.
            case '\u0393':
                result = 0x0047;
                break;
            case '\u0398':
                result = 0x009D;
                break;
            case '\u03A3':
                result = 0x0053;
                break;
            case '\u03A6':
                result = 0x0046;
                break;
            case '\u03A9':
                result = 0x004F;
                break;
            case '\u03B1':
                result = 0x0061;
                break;
            // 0x03B2 -> 0xE1, decoding to 0x00DF.
            case '\u03B2':
                result = 0x00E1;
                break;
            case '\u03B4':
                result = 0x0064;
                break;
            case '\u03B5':
                result = 0x0065;
                break;
            // 0x03BC -> 0xE6, decoding to 0x00B5. The char 0x00B5 itself is in encodeMap and also
            // gives 0xE6.
            case '\u03BC':
                result = 0x00E6;
                break;
            case '\u03C0':
                result = 0x0070;
                break;
            case '\u03C3':
                result = 0x0073;
                break;
            case '\u03C4':
                result = 0x0074;
                break;
            case '\u03C6':
                result = 0x0066;
                break;
            // 0x04BB -> 0x68 is the only case from 0x0400 to 0x04FF; every other code in that
            // range encodes as '?'.
            case '\u04BB':
                result = 0x0068;
                break;
            // 0x0589 and 0x066A are single picks from higher ranges, giving 0x3A and 0x25.
            case '\u0589':
                result = 0x003A;
                break;
            case '\u066A':
                result = 0x0025;
                break;
            // Codes 0x2000 through 0x2006 all map to the ASCII space byte 0x20, as does 0x3000
            // further down. 0x2007 to 0x200F have no case and give '?'.
            case '\u2000':
                result = 0x0020;
                break;
            case '\u2001':
                result = 0x0020;
                break;
            case '\u2002':
                result = 0x0020;
                break;
            case '\u2003':
                result = 0x0020;
                break;
            case '\u2004':
                result = 0x0020;
                break;
            case '\u2005':
                result = 0x0020;
                break;
            case '\u2006':
                result = 0x0020;
                break;
            // 0x2010, 0x2011, 0x2013 and 0x2014 map to 0x2D, as do 0x2212 and 0xFF0D below. 0x2012
            // and 0x2015 have no case.
            case '\u2010':
                result = 0x002D;
                break;
            case '\u2011':
                result = 0x002D;
                break;
            case '\u2013':
                result = 0x002D;
                break;
            case '\u2014':
                result = 0x002D;
                break;
            // 0x2018 to 0x201A give 0x27 and 0x201C to 0x201E give 0x22. 0x201B and 0x201F have no
            // case and become '?'.
            case '\u2018':
                result = 0x0027;
                break;
            case '\u2019':
                result = 0x0027;
                break;
            case '\u201A':
                result = 0x0027;
                break;
            case '\u201C':
                result = 0x0022;
                break;
            case '\u201D':
                result = 0x0022;
                break;
            case '\u201E':
                result = 0x0022;
                break;
            // 0x2020 -> 0xC5 and 0x2021 -> 0xCE, bytes that decode to 0x253C and 0x256C.
            case '\u2020':
                result = 0x00C5;
                break;
            case '\u2021':
                result = 0x00CE;
                break;
            // 0x2022, 0x2024 and 0x2219 all give 0x07, a byte below 0x20 that decodes to 0x0007.
            // The round trip therefore yields a control code point.
            case '\u2022':
                result = 0x0007;
                break;
            case '\u2024':
                result = 0x0007;
                break;
            // 0x2026 becomes a single 0x2E byte. The encoder emits exactly one byte per char, so
            // it cannot expand one char into several.
            case '\u2026':
                result = 0x002E;
                break;
            case '\u2030':
                result = 0x0025;
                break;
            case '\u2032':
                result = 0x00EF;
                break;
            case '\u2035':
                result = 0x00EF;
                break;
            // 0x2039 and 0x203A give 0x3C and 0x3E; 0x2329/0x232A and 0x3008/0x3009 below do the
            // same.
            case '\u2039':
                result = 0x003C;
                break;
            case '\u203A':
                result = 0x003E;
                break;
            // 0x203C -> 0x13, another control-range byte; decodeByte(0x13) is 0x0013.
            case '\u203C':
                result = 0x0013;
                break;
            case '\u2044':
                result = 0x002F;
                break;
            // Superscript digits map to ASCII digit bytes by value: 0x2070 -> 0x30, and 0x2074 ->
            // 0x34 through 0x2078 -> 0x38. 0x2071 to 0x2073 and 0x2079 have no case and give '?'.
            case '\u2070':
                result = 0x0030;
                break;
            case '\u2074':
                result = 0x0034;
                break;
            case '\u2075':
                result = 0x0035;
                break;
            case '\u2076':
                result = 0x0036;
                break;
            case '\u2077':
                result = 0x0037;
                break;
            case '\u2078':
                result = 0x0038;
                break;
            case '\u207F':
                result = 0x006E;
                break;
            // Subscript digits 0x2080 to 0x2089 mostly follow the same pattern, e.g. 0x2080 ->
            // 0x30 and 0x2084 -> 0x34. The exceptions are 0x2081 to 0x2083, which take bytes above
            // 0x7F.
            case '\u2080':
                result = 0x0030;
                break;
            // 0x2081 -> 0xFB, 0x2082 -> 0xFD and 0x2083 -> 0xFC; these bytes decode to 0x00B9,
            // 0x00B2 and 0x00B3.
            case '\u2081':
                result = 0x00FB;
                break;
            case '\u2082':
                result = 0x00FD;
                break;
            case '\u2083':
                result = 0x00FC;
                break;
            case '\u2084':
                result = 0x0034;
                break;
            case '\u2085':
                result = 0x0035;
                break;
            case '\u2086':
                result = 0x0036;
                break;
            case '\u2087':
                result = 0x0037;
                break;
            case '\u2088':
                result = 0x0038;
                break;
            case '\u2089':
                result = 0x0039;
                break;
            // 0x20A4 -> 0x9C, which decodes to 0x00A3. The next two cases, 0x20A7 and 0x20DD, get
            // ASCII bytes, 0x50 and 0x4F.
            case '\u20A4':
                result = 0x009C;
                break;
            case '\u20A7':
                result = 0x0050;
                break;
            case '\u20DD':
                result = 0x004F;
                break;
            // From 0x2102 to 0x2134 the codes go to ASCII letter bytes, e.g. 0x2102 -> 0x43 and
            // 0x2113 -> 0x6C. Several codes share one byte: 0x210B, 0x210C and 0x210D all give
            // 0x48.
            case '\u2102':
                result = 0x0043;
                break;
            case '\u2107':
                result = 0x0045;
                break;
            case '\u210A':
                result = 0x0067;
                break;
            case '\u210B':
                result = 0x0048;
                break;
            case '\u210C':
                result = 0x0048;
                break;
            case '\u210D':
                result = 0x0048;
                break;
            case '\u210E':
                result = 0x0068;
                break;
            case '\u2110':
                result = 0x0049;
                break;
            case '\u2111':
                result = 0x0049;
                break;
            case '\u2112':
                result = 0x004C;
                break;
            case '\u2113':
                result = 0x006C;
                break;
            case '\u2115':
                result = 0x004E;
                break;
            case '\u2118':
                result = 0x0050;
                break;
            case '\u2119':
                result = 0x0050;
                break;
            case '\u211A':
                result = 0x0051;
                break;
            case '\u211B':
                result = 0x0052;
                break;
            case '\u211C':
                result = 0x0052;
                break;
            case '\u211D':
                result = 0x0052;
                break;
            // 0x2122 becomes the single byte 0x54, since encodeChar returns exactly one byte per
            // char.
            case '\u2122':
                result = 0x0054;
                break;
            case '\u2124':
                result = 0x005A;
                break;
            case '\u2126':
                result = 0x004F;
                break;
            case '\u2128':
                result = 0x005A;
                break;
            case '\u212A':
                result = 0x004B;
                break;
            // 0x212B -> 0x8F, which decodes to 0x00C5. The char 0x00C5 itself also encodes to
            // 0x8F, through encodeMap.
            case '\u212B':
                result = 0x008F;
                break;
            case '\u212C':
                result = 0x0042;
                break;
            case '\u212D':
                result = 0x0043;
                break;
            case '\u212E':
                result = 0x0065;
                break;
            case '\u212F':
                result = 0x0065;
                break;
            case '\u2130':
                result = 0x0045;
                break;
            case '\u2131':
                result = 0x0046;
                break;
            case '\u2133':
                result = 0x004D;
                break;
            case '\u2134':
                result = 0x006F;
                break;
            // Codes 0x2190 to 0x2195 map to control-range bytes 0x12 to 0x1D, e.g. 0x2190 -> 0x1B.
            // decodeByte turns those bytes back into control code points such as 0x001B, not into
            // the original codes.
            case '\u2190':
                result = 0x001B;
                break;
            case '\u2191':
                result = 0x0018;
                break;
            case '\u2192':
                result = 0x001A;
                break;
            case '\u2193':
                result = 0x0019;
                break;
            case '\u2194':
                result = 0x001D;
                break;
            case '\u2195':
                result = 0x0012;
                break;
            // 0x21A8 -> 0x17; the codes 0x2196 to 0x21A7 have no case.
            case '\u21A8':
                result = 0x0017;
                break;
            // 0x2205 -> 0x9D, the same byte as 0x0398 above, which decodes to 0x00D8.
            case '\u2205':
                result = 0x009D;
                break;
            // Codes from 0x2211 to 0x22C5 get one byte each. Those sent to ASCII bytes decode to
            // the ASCII code point, e.g. 0x2212 -> 0x2D -> 0x002D.
            case '\u2211':
                result = 0x0053;
                break;
            case '\u2212':
                result = 0x002D;
                break;
            // 0x2213 -> 0xF1, which decodes to 0x00B1.
            case '\u2213':
                result = 0x00F1;
                break;
            case '\u2215':
                result = 0x002F;
                break;
            case '\u2216':
                result = 0x002F;
                break;
            case '\u2217':
                result = 0x002A;
                break;
            case '\u2218':
                result = 0x00F8;
                break;
            case '\u2219':
                result = 0x0007;
                break;
            // 0x221A -> 0x56 and 0x221E -> 0x38, ASCII bytes picked by shape.
            case '\u221A':
                result = 0x0056;
                break;
            case '\u221E':
                result = 0x0038;
                break;
            // 0x221F -> 0x1C, a control-range byte that decodes to 0x001C.
            case '\u221F':
                result = 0x001C;
                break;
            // 0x2223 -> 0xB3, shared with 0x01C0 and 0x2758; it decodes to 0x2502.
            case '\u2223':
                result = 0x00B3;
                break;
            case '\u2229':
                result = 0x006E;
                break;
            case '\u2236':
                result = 0x003A;
                break;
            case '\u223C':
                result = 0x007E;
                break;
            case '\u2248':
                result = 0x007E;
                break;
            // 0x2261, 0x2264 and 0x2265 all give 0x3D, so these three chars cannot be told apart
            // after encoding.
            case '\u2261':
                result = 0x003D;
                break;
            case '\u2264':
                result = 0x003D;
                break;
            case '\u2265':
                result = 0x003D;
                break;
            // 0x226A -> 0xAE and 0x226B -> 0xAF, decoding to 0x00AB and 0x00BB; 0x300A and 0x300B
            // below give the same bytes.
            case '\u226A':
                result = 0x00AE;
                break;
            case '\u226B':
                result = 0x00AF;
                break;
            // 0x22C5 -> 0xFA, shared with 0x30FB; it decodes to 0x00B7.
            case '\u22C5':
                result = 0x00FA;
                break;
            // 0x2302 -> 0x7F, the last byte of the identity range, decoding to 0x007F.
            case '\u2302':
                result = 0x007F;
                break;
            case '\u2303':
                result = 0x005E;
                break;
            // 0x2310 -> 0xAA, decoding to 0x00AC.
            case '\u2310':
                result = 0x00AA;
                break;
            // 0x2320 and 0x2321 give 0x28 and 0x29.
            case '\u2320':
                result = 0x0028;
                break;
            case '\u2321':
                result = 0x0029;
                break;
            case '\u2329':
                result = 0x003C;
                break;
            case '\u232A':
                result = 0x003E;
                break;
            // Codes from 0x2552 to 0x256B that decodeMap lacks are sent to a byte whose code point
            // is nearby. 0x2552 and 0x2553 -> 0xC9, which decodes to 0x2554; 0x2555 and 0x2556 ->
            // 0xBB, which decodes to 0x2557. Code points that decodeMap does contain, such as
            // 0x2554, are caught by encodeMap first and never reach these cases.
            case '\u2552':
                result = 0x00C9;
                break;
            case '\u2553':
                result = 0x00C9;
                break;
            case '\u2555':
                result = 0x00BB;
                break;
            case '\u2556':
                result = 0x00BB;
                break;
            // Same scheme: 0x2558/0x2559 -> 0xC8 (decodes to 0x255A), 0x255B/0x255C -> 0xBC
            // (0x255D), and 0x255E/0x255F -> 0xCC (0x2560).
            case '\u2558':
                result = 0x00C8;
                break;
            case '\u2559':
                result = 0x00C8;
                break;
            case '\u255B':
                result = 0x00BC;
                break;
            case '\u255C':
                result = 0x00BC;
                break;
            case '\u255E':
                result = 0x00CC;
                break;
            case '\u255F':
                result = 0x00CC;
                break;
            // 0x2561/0x2562 -> 0xB9 (decodes to 0x2563), 0x2564/0x2565 -> 0xCB (0x2566),
            // 0x2567/0x2568 -> 0xCA (0x2569), and 0x256A/0x256B -> 0xCE (0x256C).
            case '\u2561':
                result = 0x00B9;
                break;
            case '\u2562':
                result = 0x00B9;
                break;
            case '\u2564':
                result = 0x00CB;
                break;
            case '\u2565':
                result = 0x00CB;
                break;
            case '\u2567':
                result = 0x00CA;
                break;
            case '\u2568':
                result = 0x00CA;
                break;
            case '\u256A':
                result = 0x00CE;
                break;
            case '\u256B':
                result = 0x00CE;
                break;
            // 0x258C and 0x2590 both give 0xDB, decoding to 0x2588.
            case '\u258C':
                result = 0x00DB;
                break;
            case '\u2590':
                result = 0x00DB;
                break;
            // From 0x25AC to 0x266B every case returns a byte from 0x01 to 0x1F, e.g. 0x263A ->
            // 0x01. Some of these bytes equal common control codes: 0x25CB -> 0x09, 0x25D9 -> 0x0A
            // and 0x266A -> 0x0D. The output is then the same byte that encodeChar gives for
            // 0x0009, 0x000A or 0x000D.
            case '\u25AC':
                result = 0x0016;
                break;
            case '\u25B2':
                result = 0x001E;
                break;
            case '\u25BA':
                result = 0x0010;
                break;
            case '\u25BC':
                result = 0x001F;
                break;
            case '\u25C4':
                result = 0x0011;
                break;
            case '\u25CB':
                result = 0x0009;
                break;
            case '\u25D8':
                result = 0x0008;
                break;
            case '\u25D9':
                result = 0x000A;
                break;
            case '\u263A':
                result = 0x0001;
                break;
            case '\u263B':
                result = 0x0002;
                break;
            case '\u263C':
                result = 0x000F;
                break;
            case '\u2640':
                result = 0x000C;
                break;
            case '\u2642':
                result = 0x000B;
                break;
            case '\u2660':
                result = 0x0006;
                break;
            case '\u2663':
                result = 0x0005;
                break;
            case '\u2665':
                result = 0x0003;
                break;
            case '\u2666':
                result = 0x0004;
                break;
            case '\u266A':
                result = 0x000D;
                break;
            case '\u266B':
                result = 0x000E;
                break;
            // 0x2713 -> 0x56 and 0x2758 -> 0xB3, the latter decoding to 0x2502.
            case '\u2713':
                result = 0x0056;
                break;
            case '\u2758':
                result = 0x00B3;
                break;
            // 0x3000 maps to 0x20 like the 0x2000 to 0x2006 group; 0x3007 -> 0x4F.
            case '\u3000':
                result = 0x0020;
                break;
            case '\u3007':
                result = 0x004F;
                break;
            case '\u3008':
                result = 0x003C;
                break;
            case '\u3009':
                result = 0x003E;
                break;
            case '\u300A':
                result = 0x00AE;
                break;
            case '\u300B':
                result = 0x00AF;
                break;
            // 0x301A and 0x301B give 0x5B and 0x5D.
            case '\u301A':
                result = 0x005B;
                break;
            case '\u301B':
                result = 0x005D;
                break;
            // 0x30FB -> 0xFA, decoding to 0x00B7.
            case '\u30FB':
                result = 0x00FA;
                break;
            // Codes 0xFF01 to 0xFF5E map to the byte 0xFEE0 lower, e.g. 0xFF21 - 0xFEE0 = 0x41 and
            // 0xFF5E - 0xFEE0 = 0x7E. Those bytes decode back to code points 0x0021 to 0x007E, not
            // to the 0xFFxx codes.
            case '\uFF01':
                result = 0x0021;
                break;
            case '\uFF02':
                result = 0x0022;
                break;
            case '\uFF03':
                result = 0x0023;
                break;
            case '\uFF04':
                result = 0x0024;
                break;
            case '\uFF05':
                result = 0x0025;
                break;
            case '\uFF06':
                result = 0x0026;
                break;
            case '\uFF07':
                result = 0x0027;
                break;
            case '\uFF08':
                result = 0x0028;
                break;
            case '\uFF09':
                result = 0x0029;
                break;
            case '\uFF0A':
                result = 0x002A;
                break;
            case '\uFF0B':
                result = 0x002B;
                break;
            case '\uFF0C':
                result = 0x002C;
                break;
            case '\uFF0D':
                result = 0x002D;
                break;
            case '\uFF0E':
                result = 0x002E;
                break;
            case '\uFF0F':
                result = 0x002F;
                break;
            case '\uFF10':
                result = 0x0030;
                break;
            case '\uFF11':
                result = 0x0031;
                break;
            case '\uFF12':
                result = 0x0032;
                break;
            case '\uFF13':
                result = 0x0033;
                break;
            case '\uFF14':
                result = 0x0034;
                break;
            case '\uFF15':
                result = 0x0035;
                break;
            case '\uFF16':
                result = 0x0036;
                break;
            case '\uFF17':
                result = 0x0037;
                break;
            case '\uFF18':
                result = 0x0038;
                break;
            case '\uFF19':
                result = 0x0039;
                break;
            case '\uFF1A':
                result = 0x003A;
                break;
            case '\uFF1B':
                result = 0x003B;
                break;
            case '\uFF1C':
                result = 0x003C;
                break;
            case '\uFF1D':
                result = 0x003D;
                break;
            case '\uFF1E':
                result = 0x003E;
                break;
            // 0xFF1F has no case between 0xFF1E and 0xFF20, so it reaches the '?' fallback. That
            // gives 0x3F, the same byte the 0xFEE0 offset would give.
            case '\uFF20':
                result = 0x0040;
                break;
            case '\uFF21':
                result = 0x0041;
                break;
            case '\uFF22':
                result = 0x0042;
                break;
            case '\uFF23':
                result = 0x0043;
                break;
            case '\uFF24':
                result = 0x0044;
                break;
            case '\uFF25':
                result = 0x0045;
                break;
            case '\uFF26':
                result = 0x0046;
                break;
            case '\uFF27':
                result = 0x0047;
                break;
            case '\uFF28':
                result = 0x0048;
                break;
            case '\uFF29':
                result = 0x0049;
                break;
            case '\uFF2A':
                result = 0x004A;
                break;
            case '\uFF2B':
                result = 0x004B;
                break;
            case '\uFF2C':
                result = 0x004C;
                break;
            case '\uFF2D':
                result = 0x004D;
                break;
            case '\uFF2E':
                result = 0x004E;
                break;
            case '\uFF2F':
                result = 0x004F;
                break;
            case '\uFF30':
                result = 0x0050;
                break;
            case '\uFF31':
                result = 0x0051;
                break;
            case '\uFF32':
                result = 0x0052;
                break;
            case '\uFF33':
                result = 0x0053;
                break;
            case '\uFF34':
                result = 0x0054;
                break;
            case '\uFF35':
                result = 0x0055;
                break;
            case '\uFF36':
                result = 0x0056;
                break;
            case '\uFF37':
                result = 0x0057;
                break;
            case '\uFF38':
                result = 0x0058;
                break;
            case '\uFF39':
                result = 0x0059;
                break;
            case '\uFF3A':
                result = 0x005A;
                break;
            case '\uFF3B':
                result = 0x005B;
                break;
            case '\uFF3C':
                result = 0x005C;
                break;
            case '\uFF3D':
                result = 0x005D;
                break;
            case '\uFF3E':
                result = 0x005E;
                break;
            case '\uFF3F':
                result = 0x005F;
                break;
            case '\uFF40':
                result = 0x0060;
                break;
            case '\uFF41':
                result = 0x0061;
                break;
            case '\uFF42':
                result = 0x0062;
                break;
            case '\uFF43':
                result = 0x0063;
                break;
            case '\uFF44':
                result = 0x0064;
                break;
            case '\uFF45':
                result = 0x0065;
                break;
            case '\uFF46':
                result = 0x0066;
                break;
            case '\uFF47':
                result = 0x0067;
                break;
            case '\uFF48':
                result = 0x0068;
                break;
            case '\uFF49':
                result = 0x0069;
                break;
            case '\uFF4A':
                result = 0x006A;
                break;
            case '\uFF4B':
                result = 0x006B;
                break;
            case '\uFF4C':
                result = 0x006C;
                break;
            case '\uFF4D':
                result = 0x006D;
                break;
            case '\uFF4E':
                result = 0x006E;
                break;
            case '\uFF4F':
                result = 0x006F;
                break;
            case '\uFF50':
                result = 0x0070;
                break;
            case '\uFF51':
                result = 0x0071;
                break;
            case '\uFF52':
                result = 0x0072;
                break;
            case '\uFF53':
                result = 0x0073;
                break;
            case '\uFF54':
                result = 0x0074;
                break;
            case '\uFF55':
                result = 0x0075;
                break;
            case '\uFF56':
                result = 0x0076;
                break;
            case '\uFF57':
                result = 0x0077;
                break;
            case '\uFF58':
                result = 0x0078;
                break;
            case '\uFF59':
                result = 0x0079;
                break;
            case '\uFF5A':
                result = 0x007A;
                break;
            case '\uFF5B':
                result = 0x007B;
                break;
            case '\uFF5C':
                result = 0x007C;
                break;
            case '\uFF5D':
                result = 0x007D;
                break;
            // 0xFF5E is the last case. Codes above it, such as 0xFF5F and 0xFFFD, have no case and
            // become '?'.
            case '\uFF5E':
                result = 0x007E;
                break;
        }
        // The 0x0100 marker survives to this point only when no case matched. Every case value is
        // 0xFF or lower, so this test cannot mistake a real substitute for the marker.
        if (result == (char) 0x0100) {
            // '?' is 0x3F, inside the identity range, so the fallback byte decodes to 0x003F.
            result = '?';
        }
        // The cast keeps the low eight bits of a value up to 0xFF, so case values above 0x7F
        // become negative bytes. For example, 0xDB becomes -37, and decodeByte's mask turns it
        // back into 0xDB.
        return (byte) result;
    }

    /**
     * Looks up one byte in decodeMap. The mask 0xFF & b turns Java's signed byte into the unsigned
     * key the table uses: byte -128 becomes 0x80 and decodes to 0x00C7, while byte 0x41 stays
     * 0x41. Without the mask, bytes above 0x7F would become negative keys, get would return null
     * and intValue would throw a NullPointerException. With it, every byte has an entry and the
     * call cannot fail.
     */
    @Override
    protected char decodeByte(byte b) {
        // The intValue result fits in a char because every table value is at most 0x25A0.
        return (char) decodeMap.get(0xFF & b).intValue();
    }
}
