/*
 * Converts between 16-bit Java chars and single bytes using a fixed 256-entry table, and plugs
 * into the SingleByteEncoding2 superclass that this class extends. A static initializer fills
 * byteToChar with one entry for each byte value. It then builds hmP as the inverse of that table,
 * so both maps are complete before any instance exists and every instance shares them. decodeByte
 * looks a byte up directly in byteToChar. encodeChar first tries hmP and, for a char with no byte
 * in the table, falls back to a hand-picked ASCII byte or to '?'. Encoding is therefore lossy: a
 * fallback byte decodes to its ASCII char, not to the char that was encoded.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies only the two per-unit conversions. Both maps are static, so an instance holds no lookup
 * state of its own beyond what the superclass keeps.
 */
public class Latin2Encoding extends SingleByteEncoding2
{
    /**
     * Maps each unsigned byte value (0 to 255, boxed as Integer) to the char code it decodes to.
     * The static block puts exactly one entry for every value from 0x00 to 0xFF, so a lookup by
     * any masked byte finds a value. The map is static and not final, and hmP is derived from it
     * only once, so a change made to it after class initialisation would affect decoding but not
     * encoding.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();

    /**
     * Inverse of byteToChar: keyed by char code, it holds the byte value (0 to 255) that encodes
     * that char. It is filled only from byteToChar in the static block, so a char encodes directly
     * exactly when some byte decodes to it. For example, key 0x0104 holds 0xA1.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

    /**
     * Runs once at class initialisation. The table entries come first and the inversion loop last,
     * because the loop copies whatever byteToChar holds at that moment; an entry added after the
     * loop would decode but would never be found by encodeChar.
     */
    static
    {
        // Bytes 0x00 through 0xA0 each map to the char code with the same number, for example 0x41
        // to 0x0041. After inversion, this identity run lets chars 0x0000 to 0x00A0 encode to the
        // matching byte.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x0004);
        byteToChar.put(0x05, 0x0005);
        byteToChar.put(0x06, 0x0006);
        byteToChar.put(0x07, 0x0007);
        byteToChar.put(0x08, 0x0008);
        byteToChar.put(0x09, 0x0009);
        byteToChar.put(0x0a, 0x000a);
        byteToChar.put(0x0b, 0x000b);
        byteToChar.put(0x0c, 0x000c);
        byteToChar.put(0x0d, 0x000d);
        byteToChar.put(0x0e, 0x000e);
        byteToChar.put(0x0f, 0x000f);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x0014);
        byteToChar.put(0x15, 0x0015);
        byteToChar.put(0x16, 0x0016);
        byteToChar.put(0x17, 0x0017);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1a, 0x001a);
        byteToChar.put(0x1b, 0x001b);
        byteToChar.put(0x1c, 0x001c);
        byteToChar.put(0x1d, 0x001d);
        byteToChar.put(0x1e, 0x001e);
        byteToChar.put(0x1f, 0x001f);
        byteToChar.put(0x20, 0x0020);
        byteToChar.put(0x21, 0x0021);
        byteToChar.put(0x22, 0x0022);
        byteToChar.put(0x23, 0x0023);
        byteToChar.put(0x24, 0x0024);
        byteToChar.put(0x25, 0x0025);
        byteToChar.put(0x26, 0x0026);
        byteToChar.put(0x27, 0x0027);
        byteToChar.put(0x28, 0x0028);
        byteToChar.put(0x29, 0x0029);
        byteToChar.put(0x2a, 0x002a);
        byteToChar.put(0x2b, 0x002b);
        byteToChar.put(0x2c, 0x002c);
        byteToChar.put(0x2d, 0x002d);
        byteToChar.put(0x2e, 0x002e);
        byteToChar.put(0x2f, 0x002f);
        byteToChar.put(0x30, 0x0030);
        byteToChar.put(0x31, 0x0031);
        byteToChar.put(0x32, 0x0032);
        byteToChar.put(0x33, 0x0033);
        byteToChar.put(0x34, 0x0034);
        byteToChar.put(0x35, 0x0035);
        byteToChar.put(0x36, 0x0036);
        byteToChar.put(0x37, 0x0037);
        byteToChar.put(0x38, 0x0038);
        byteToChar.put(0x39, 0x0039);
        byteToChar.put(0x3a, 0x003a);
        byteToChar.put(0x3b, 0x003b);
        byteToChar.put(0x3c, 0x003c);
        byteToChar.put(0x3d, 0x003d);
        byteToChar.put(0x3e, 0x003e);
        byteToChar.put(0x3f, 0x003f);
        byteToChar.put(0x40, 0x0040);
        byteToChar.put(0x41, 0x0041);
        byteToChar.put(0x42, 0x0042);
        byteToChar.put(0x43, 0x0043);
        byteToChar.put(0x44, 0x0044);
        byteToChar.put(0x45, 0x0045);
        byteToChar.put(0x46, 0x0046);
        byteToChar.put(0x47, 0x0047);
        byteToChar.put(0x48, 0x0048);
        byteToChar.put(0x49, 0x0049);
        byteToChar.put(0x4a, 0x004a);
        byteToChar.put(0x4b, 0x004b);
        byteToChar.put(0x4c, 0x004c);
        byteToChar.put(0x4d, 0x004d);
        byteToChar.put(0x4e, 0x004e);
        byteToChar.put(0x4f, 0x004f);
        byteToChar.put(0x50, 0x0050);
        byteToChar.put(0x51, 0x0051);
        byteToChar.put(0x52, 0x0052);
        byteToChar.put(0x53, 0x0053);
        byteToChar.put(0x54, 0x0054);
        byteToChar.put(0x55, 0x0055);
        byteToChar.put(0x56, 0x0056);
        byteToChar.put(0x57, 0x0057);
        byteToChar.put(0x58, 0x0058);
        byteToChar.put(0x59, 0x0059);
        byteToChar.put(0x5a, 0x005a);
        byteToChar.put(0x5b, 0x005b);
        byteToChar.put(0x5c, 0x005c);
        byteToChar.put(0x5d, 0x005d);
        byteToChar.put(0x5e, 0x005e);
        byteToChar.put(0x5f, 0x005f);
        byteToChar.put(0x60, 0x0060);
        byteToChar.put(0x61, 0x0061);
        byteToChar.put(0x62, 0x0062);
        byteToChar.put(0x63, 0x0063);
        byteToChar.put(0x64, 0x0064);
        byteToChar.put(0x65, 0x0065);
        byteToChar.put(0x66, 0x0066);
        byteToChar.put(0x67, 0x0067);
        byteToChar.put(0x68, 0x0068);
        byteToChar.put(0x69, 0x0069);
        byteToChar.put(0x6a, 0x006a);
        byteToChar.put(0x6b, 0x006b);
        byteToChar.put(0x6c, 0x006c);
        byteToChar.put(0x6d, 0x006d);
        byteToChar.put(0x6e, 0x006e);
        byteToChar.put(0x6f, 0x006f);
        byteToChar.put(0x70, 0x0070);
        byteToChar.put(0x71, 0x0071);
        byteToChar.put(0x72, 0x0072);
        byteToChar.put(0x73, 0x0073);
        byteToChar.put(0x74, 0x0074);
        byteToChar.put(0x75, 0x0075);
        byteToChar.put(0x76, 0x0076);
        byteToChar.put(0x77, 0x0077);
        byteToChar.put(0x78, 0x0078);
        byteToChar.put(0x79, 0x0079);
        byteToChar.put(0x7a, 0x007a);
        byteToChar.put(0x7b, 0x007b);
        byteToChar.put(0x7c, 0x007c);
        byteToChar.put(0x7d, 0x007d);
        byteToChar.put(0x7e, 0x007e);
        byteToChar.put(0x7f, 0x007f);
        byteToChar.put(0x80, 0x0080);
        byteToChar.put(0x81, 0x0081);
        byteToChar.put(0x82, 0x0082);
        byteToChar.put(0x83, 0x0083);
        byteToChar.put(0x84, 0x0084);
        byteToChar.put(0x85, 0x0085);
        byteToChar.put(0x86, 0x0086);
        byteToChar.put(0x87, 0x0087);
        byteToChar.put(0x88, 0x0088);
        byteToChar.put(0x89, 0x0089);
        byteToChar.put(0x8a, 0x008a);
        byteToChar.put(0x8b, 0x008b);
        byteToChar.put(0x8c, 0x008c);
        byteToChar.put(0x8d, 0x008d);
        byteToChar.put(0x8e, 0x008e);
        byteToChar.put(0x8f, 0x008f);
        byteToChar.put(0x90, 0x0090);
        byteToChar.put(0x91, 0x0091);
        byteToChar.put(0x92, 0x0092);
        byteToChar.put(0x93, 0x0093);
        byteToChar.put(0x94, 0x0094);
        byteToChar.put(0x95, 0x0095);
        byteToChar.put(0x96, 0x0096);
        byteToChar.put(0x97, 0x0097);
        byteToChar.put(0x98, 0x0098);
        byteToChar.put(0x99, 0x0099);
        byteToChar.put(0x9a, 0x009a);
        byteToChar.put(0x9b, 0x009b);
        byteToChar.put(0x9c, 0x009c);
        byteToChar.put(0x9d, 0x009d);
        byteToChar.put(0x9e, 0x009e);
        byteToChar.put(0x9f, 0x009f);
        byteToChar.put(0xa0, 0x00a0);
        // From 0xA1 upward the values no longer follow the byte number. Some keep it, as 0xA4 to
        // 0x00A4, while others lie above 0x00FF, as 0xA1 to 0x0104. Chars of the second kind can
        // only be encoded through this table, not by a numeric cast.
        byteToChar.put(0xa1, 0x0104);
        byteToChar.put(0xa2, 0x02d8);
        byteToChar.put(0xa3, 0x0141);
        byteToChar.put(0xa4, 0x00a4);
        byteToChar.put(0xa5, 0x013d);
        byteToChar.put(0xa6, 0x015a);
        byteToChar.put(0xa7, 0x00a7);
        byteToChar.put(0xa8, 0x00a8);
        byteToChar.put(0xa9, 0x0160);
        byteToChar.put(0xaa, 0x015e);
        byteToChar.put(0xab, 0x0164);
        byteToChar.put(0xac, 0x0179);
        byteToChar.put(0xad, 0x00ad);
        byteToChar.put(0xae, 0x017d);
        byteToChar.put(0xaf, 0x017b);
        byteToChar.put(0xb0, 0x00b0);
        byteToChar.put(0xb1, 0x0105);
        byteToChar.put(0xb2, 0x02db);
        byteToChar.put(0xb3, 0x0142);
        byteToChar.put(0xb4, 0x00b4);
        byteToChar.put(0xb5, 0x013e);
        byteToChar.put(0xb6, 0x015b);
        byteToChar.put(0xb7, 0x02c7);
        byteToChar.put(0xb8, 0x00b8);
        byteToChar.put(0xb9, 0x0161);
        byteToChar.put(0xba, 0x015f);
        byteToChar.put(0xbb, 0x0165);
        byteToChar.put(0xbc, 0x017a);
        byteToChar.put(0xbd, 0x02dd);
        byteToChar.put(0xbe, 0x017e);
        byteToChar.put(0xbf, 0x017c);
        // These rows mix the same two kinds of value, for example 0xC1 to 0x00C1 next to 0xC0 to
        // 0x0154. No byte here decodes to 0x00C0 or 0x00E0, so those two chars miss hmP and reach
        // the fallback switch in encodeChar.
        byteToChar.put(0xc0, 0x0154);
        byteToChar.put(0xc1, 0x00c1);
        byteToChar.put(0xc2, 0x00c2);
        byteToChar.put(0xc3, 0x0102);
        byteToChar.put(0xc4, 0x00c4);
        byteToChar.put(0xc5, 0x0139);
        byteToChar.put(0xc6, 0x0106);
        byteToChar.put(0xc7, 0x00c7);
        byteToChar.put(0xc8, 0x010c);
        byteToChar.put(0xc9, 0x00c9);
        byteToChar.put(0xca, 0x0118);
        byteToChar.put(0xcb, 0x00cb);
        byteToChar.put(0xcc, 0x011a);
        byteToChar.put(0xcd, 0x00cd);
        byteToChar.put(0xce, 0x00ce);
        byteToChar.put(0xcf, 0x010e);
        byteToChar.put(0xd0, 0x0110);
        byteToChar.put(0xd1, 0x0143);
        byteToChar.put(0xd2, 0x0147);
        byteToChar.put(0xd3, 0x00d3);
        byteToChar.put(0xd4, 0x00d4);
        byteToChar.put(0xd5, 0x0150);
        byteToChar.put(0xd6, 0x00d6);
        byteToChar.put(0xd7, 0x00d7);
        byteToChar.put(0xd8, 0x0158);
        byteToChar.put(0xd9, 0x016e);
        byteToChar.put(0xda, 0x00da);
        byteToChar.put(0xdb, 0x0170);
        byteToChar.put(0xdc, 0x00dc);
        byteToChar.put(0xdd, 0x00dd);
        byteToChar.put(0xde, 0x0162);
        byteToChar.put(0xdf, 0x00df);
        byteToChar.put(0xe0, 0x0155);
        byteToChar.put(0xe1, 0x00e1);
        byteToChar.put(0xe2, 0x00e2);
        byteToChar.put(0xe3, 0x0103);
        byteToChar.put(0xe4, 0x00e4);
        byteToChar.put(0xe5, 0x013a);
        byteToChar.put(0xe6, 0x0107);
        byteToChar.put(0xe7, 0x00e7);
        byteToChar.put(0xe8, 0x010d);
        byteToChar.put(0xe9, 0x00e9);
        byteToChar.put(0xea, 0x0119);
        byteToChar.put(0xeb, 0x00eb);
        byteToChar.put(0xec, 0x011b);
        byteToChar.put(0xed, 0x00ed);
        byteToChar.put(0xee, 0x00ee);
        byteToChar.put(0xef, 0x010f);
        byteToChar.put(0xf0, 0x0111);
        byteToChar.put(0xf1, 0x0144);
        byteToChar.put(0xf2, 0x0148);
        byteToChar.put(0xf3, 0x00f3);
        byteToChar.put(0xf4, 0x00f4);
        byteToChar.put(0xf5, 0x0151);
        byteToChar.put(0xf6, 0x00f6);
        byteToChar.put(0xf7, 0x00f7);
        byteToChar.put(0xf8, 0x0159);
        byteToChar.put(0xf9, 0x016f);
        byteToChar.put(0xfa, 0x00fa);
        byteToChar.put(0xfb, 0x0171);
        byteToChar.put(0xfc, 0x00fc);
        byteToChar.put(0xfd, 0x00fd);
        byteToChar.put(0xfe, 0x0163);
        // Last of the 256 entries. With it, every byte value from 0x00 to 0xFF has a mapping,
        // which decodeByte relies on so that its unboxing cast never meets a null.
        byteToChar.put(0xff, 0x02d9);

        // Swaps the key and value of each entry into hmP. HashMap iteration order is unspecified,
        // so if two bytes ever mapped to the same char, which byte encodeChar returned would
        // depend on that order. As long as the values stay distinct, each char gets exactly one
        // byte.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            hmP.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes the fixed number 28592 to the superclass constructor. What that number selects is
     * decided in SingleByteEncoding2; nothing else in this class reads it.
     */
    public Latin2Encoding()
    {
        super(28592);
    }

    /**
     * Returns one byte for one char, first by exact table lookup and otherwise through the
     * fallback switch, so an unmapped char yields a byte instead of an exception. A table char
     * round-trips through decodeByte, but a fallback char does not: 0x00C0 encodes to 0x41, which
     * decodes to 0x0041.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // The char is widened to int and boxed so it matches hmP's Integer keys. The containsKey
        // check comes before get so that an unknown char takes the fallback path instead of
        // unboxing a null. For example, 'A' (0x41) is a key and encodes to 0x41 unchanged.
        if (hmP.containsKey((int) ch))
        {
            // byteValue keeps only the low eight bits of the stored 0 to 255 value, which is
            // exactly the encoded byte. Values above 0x7F come out negative as Java bytes but keep
            // the table's bit pattern: 0x0104 finds 0xA1 and returns -95, which decodeByte masks
            // back to 0xA1.
            return (byte) hmP.get((int) ch).byteValue();
        }
        else
        {
            // Characters outside the code page fall back to a similar ASCII character, or '?'
            switch (ch)
            {
                // Only chars absent from hmP get here, so a label for a char that hmP contains
                // would never be reached. For example, 0x00A1 is not a table value, because byte
                // 0xA1 decodes to 0x0104, so it arrives here and becomes '!' (0x21).
                case '\u00A1':
                    return (byte) '!';
                case '\u00A2':
                    return (byte) 'c';

                case '\u00A5':
                    return (byte) 'Y';

                case '\u00A6':
                    return (byte) '|';

                case '\u00A9':
                    return (byte) 'C';

                case '\u00AA':
                    return (byte) 'a';

                case '\u00AB':
                    return (byte) '<';

                case '\u00AE':
                    return (byte) 'R';

                case '\u00B2':
                    return (byte) '2';

                case '\u00B3':
                    return (byte) '3';

                case '\u00B7':
                    return (byte) '.';

                case '\u00B9':
                    return (byte) '1';

                case '\u00BA':
                    return (byte) 'o';

                case '\u00BB':
                    return (byte) '>';

                // Chars that share one fallback are stacked as fall-through labels ending in a
                // single return. To add a char to a group, add a label above that group's return;
                // a given label may appear only once in the switch, or the class will not compile.
                case '\u00C0':
                case '\u00C3':
                case '\u00C5':
                case '\u00C6':
                    return (byte) 'A';

                case '\u00C8':
                case '\u00CA':
                    return (byte) 'E';

                case '\u00CC':
                case '\u00CF':
                    return (byte) 'I';

                case '\u00D0':
                    return (byte) 'D';

                case '\u00D1':
                    return (byte) 'N';

                case '\u00D2':
                case '\u00D5':
                case '\u00D8':
                    return (byte) 'O';

                case '\u00D9':
                case '\u00DB':
                    return (byte) 'U';

                // The lower-case groups mirror the upper-case ones above, each code here being
                // 0x20 above its partner, as 0x00E0 is to 0x00C0. Each reaches the ASCII letter of
                // matching case.
                case '\u00E0':
                case '\u00E3':
                case '\u00E5':
                case '\u00E6':
                    return (byte) 'a';

                case '\u00E8':
                case '\u00EA':
                    return (byte) 'e';

                case '\u00EC':
                case '\u00EF':
                    return (byte) 'i';

                case '\u00F1':
                    return (byte) 'n';

                case '\u00F2':
                case '\u00F5':
                case '\u00F8':
                    return (byte) 'o';

                case '\u00F9':
                case '\u00FB':
                    return (byte) 'u';

                case '\u00FF':
                    return (byte) 'y';

                // From 0x0100 the labels cover codes above the first 256 that the table does not
                // produce. Codes that byteToChar does produce, such as 0x0102 or 0x0104, have no
                // label, because hmP resolves them before the switch.
                case '\u0100':
                    return (byte) 'A';

                case '\u0101':
                    return (byte) 'a';

                case '\u0108':
                case '\u010A':
                    return (byte) 'C';

                case '\u0109':
                case '\u010B':
                    return (byte) 'c';

                case '\u0112':
                case '\u0114':
                case '\u0116':
                    return (byte) 'E';

                case '\u0113':
                case '\u0115':
                case '\u0117':
                    return (byte) 'e';

                case '\u011C':
                case '\u011E':
                case '\u0120':
                case '\u0122':
                    return (byte) 'G';

                case '\u011D':
                case '\u011F':
                case '\u0121':
                case '\u0123':
                    return (byte) 'g';

                case '\u0124':
                case '\u0126':
                    return (byte) 'H';

                case '\u0125':
                case '\u0127':
                    return (byte) 'h';

                case '\u0128':
                case '\u012A':
                case '\u012C':
                case '\u012E':
                case '\u0130':
                    return (byte) 'I';

                case '\u0129':
                case '\u012B':
                case '\u012D':
                case '\u012F':
                case '\u0131':
                    return (byte) 'i';

                case '\u0134':
                    return (byte) 'J';

                case '\u0135':
                case '\u01F0':
                    return (byte) 'j';

                case '\u0136':
                    return (byte) 'K';

                case '\u0137':
                    return (byte) 'k';

                case '\u013B':
                    return (byte) 'L';

                case '\u013C':
                case '\u019A':
                    return (byte) 'l';


                // The L and N groups leave out codes that are table values, such as 0x0141 and
                // 0x0143, which encode directly through hmP to 0xA3 and 0xD1.
                case '\u0145':
                    return (byte) 'N';

                case '\u0146':
                    return (byte) 'n';

                case '\u014C':
                case '\u014E':
                case '\u0152':
                case '\u019F':
                case '\u01A0':
                case '\u01EA':
                case '\u01EC':
                    return (byte) 'O';

                case '\u014D':
                case '\u014F':
                case '\u0153':
                case '\u01A1':
                case '\u01EB':
                case '\u01ED':
                    return (byte) 'o';

                case '\u0156':
                    return (byte) 'R';

                case '\u0157':
                    return (byte) 'r';

                case '\u015C':
                    return (byte) 'S';

                case '\u015D':
                    return (byte) 's';

                case '\u0166':
                case '\u01AE':
                    return (byte) 'T';

                case '\u0167':
                case '\u01AB':
                    return (byte) 't';

                case '\u0168':
                case '\u016A':
                case '\u016C':
                case '\u0172':
                case '\u01AF':
                case '\u01D3':
                case '\u01D5':
                case '\u01D7':
                case '\u01D9':
                case '\u01DB':
                    return (byte) 'U';

                case '\u0169':
                case '\u016B':
                case '\u016D':
                case '\u0173':
                case '\u01B0':
                case '\u01D4':
                case '\u01D6':
                case '\u01D8':
                case '\u01DA':
                case '\u01DC':
                    return (byte) 'u';

                case '\u0174':
                    return (byte) 'W';

                case '\u0175':
                    return (byte) 'w';

                case '\u0176':
                case '\u0178':
                    return (byte) 'Y';

                case '\u0177':
                    return (byte) 'y';

                // A single label with its own return works the same as a stacked group. Grouping
                // follows only the shared target byte, not the order of the codes.
                case '\u0180':
                    return (byte) 'b';

                case '\u0189':
                    return (byte) 'D';

                case '\u0191':
                    return (byte) 'F';

                case '\u0192':
                    return (byte) 'f';

                case '\u0197':
                    return (byte) 'I';

                case '\u01B6':
                    return (byte) 'z';

                case '\u01CD':
                    return (byte) 'A';

                case '\u01CE':
                    return (byte) 'a';

                case '\u01CF':
                    return (byte) 'I';

                case '\u01D0':
                    return (byte) 'i';

                case '\u01D1':
                    return (byte) 'O';

                case '\u01D2':
                    return (byte) 'o';

                case '\u01DE':
                    return (byte) 'A';

                case '\u01DF':
                    return (byte) 'a';

                case '\u01E4':
                case '\u01E6':
                    return (byte) 'G';

                case '\u01E5':
                case '\u01E7':
                    return (byte) 'g';

                case '\u01E8':
                    return (byte) 'K';

                case '\u01E9':
                    return (byte) 'k';

                // 0x0261 reaches 'g' through its own case even though other groups above also
                // return 'g'. Repeated target bytes are allowed; only repeated labels are not.
                case '\u0261':
                    return (byte) 'g';

                // From here the labels gather punctuation-like chars, and several codes collapse
                // to one byte. For example, the six labels just below all yield the apostrophe
                // byte 0x27, and 0xFF07 further down yields it again through its own case.
                case '\u02BA':
                    return (byte) '"';

                case '\u02B9':
                case '\u02BC':
                case '\u02C8':
                case '\u2018':
                case '\u2019':
                case '\u2032':
                    return (byte) '\'';

                case '\u02C4':
                case '\u02C6':
                case '\u0302':
                    return (byte) '^';

                case '\u02CB':
                case '\u0300':
                case '\u2035':
                    return (byte) '`';

                case '\u02CD':
                case '\u0331':
                case '\u0332':
                    return (byte) '_';

                case '\u02DC':
                case '\u0303':
                    return (byte) '~';

                // 0x030E is grouped with the chars that return 0x22, while 0x02BA above and 0xFF02
                // below return the same byte through separate cases. The order of cases does not
                // matter, since each label is matched exactly.
                case '\u030E':
                case '\u201C':
                case '\u201D':
                case '\u201E':
                    return (byte) '"';

                // Chars 0x2000 to 0x2006 all become the space byte 0x20. Codes 0x2007 to 0x200F
                // have no label, so they fall to the default and become '?'.
                case '\u2000':
                case '\u2001':
                case '\u2002':
                case '\u2003':
                case '\u2004':
                case '\u2005':
                case '\u2006':
                    return (byte) ' ';

                // 0x2012 is not among these labels, so it becomes '?' rather than '-'.
                case '\u2010':
                case '\u2011':
                case '\u2013':
                case '\u2014':
                    return (byte) '-';

                case '\u201A':
                    return (byte) ',';

                case '\u2022':
                case '\u2026':
                    return (byte) '.';

                case '\u2039':
                    return (byte) '<';

                case '\u203A':
                    return (byte) '>';

                // Each case returns exactly one byte, so 0x2122 yields only 'T' (0x54).
                case '\u2122':
                    return (byte) 'T';

                // From 0xFF01 to 0xFF5E, each char returns the ASCII byte that lies 0xFEE0 below
                // its code: 0xFF21 minus 0xFEE0 gives 0x41, 'A'. 0xFF1F has no label but still
                // ends as 0x3F through the default, so the whole run keeps that offset.
                case '\uFF01':
                    return (byte) '!';

                case '\uFF02':
                    return (byte) '"';

                case '\uFF03':
                    return (byte) '#';

                case '\uFF04':
                    return (byte) '$';

                case '\uFF05':
                    return (byte) '%';

                case '\uFF06':
                    return (byte) '&';

                case '\uFF07':
                    return (byte) '\'';

                case '\uFF08':
                    return (byte) '(';

                case '\uFF09':
                    return (byte) ')';

                case '\uFF0A':
                    return (byte) '*';

                case '\uFF0B':
                    return (byte) '+';

                case '\uFF0C':
                    return (byte) ',';

                case '\uFF0D':
                    return (byte) '-';

                case '\uFF0E':
                    return (byte) '.';

                case '\uFF0F':
                    return (byte) '/';

                case '\uFF10':
                    return (byte) '0';

                case '\uFF11':
                    return (byte) '1';

                case '\uFF12':
                    return (byte) '2';

                case '\uFF13':
                    return (byte) '3';

                case '\uFF14':
                    return (byte) '4';

                case '\uFF15':
                    return (byte) '5';

                case '\uFF16':
                    return (byte) '6';

                case '\uFF17':
                    return (byte) '7';

                case '\uFF18':
                    return (byte) '8';

                case '\uFF19':
                    return (byte) '9';

                case '\uFF1A':
                    return (byte) ':';

                case '\uFF1B':
                    return (byte) ';';

                case '\uFF1C':
                    return (byte) '<';

                case '\uFF1D':
                    return (byte) '=';

                case '\uFF1E':
                    return (byte) '>';

                case '\uFF20':
                    return (byte) '@';

                case '\uFF21':
                    return (byte) 'A';

                case '\uFF22':
                    return (byte) 'B';

                case '\uFF23':
                    return (byte) 'C';

                case '\uFF24':
                    return (byte) 'D';

                case '\uFF25':
                    return (byte) 'E';

                case '\uFF26':
                    return (byte) 'F';

                case '\uFF27':
                    return (byte) 'G';

                case '\uFF28':
                    return (byte) 'H';

                case '\uFF29':
                    return (byte) 'I';

                case '\uFF2A':
                    return (byte) 'J';

                case '\uFF2B':
                    return (byte) 'K';

                case '\uFF2C':
                    return (byte) 'L';

                case '\uFF2D':
                    return (byte) 'M';

                case '\uFF2E':
                    return (byte) 'N';

                case '\uFF2F':
                    return (byte) 'O';

                case '\uFF30':
                    return (byte) 'P';

                case '\uFF31':
                    return (byte) 'Q';

                case '\uFF32':
                    return (byte) 'R';

                case '\uFF33':
                    return (byte) 'S';

                case '\uFF34':
                    return (byte) 'T';

                case '\uFF35':
                    return (byte) 'U';

                case '\uFF36':
                    return (byte) 'V';

                case '\uFF37':
                    return (byte) 'W';

                case '\uFF38':
                    return (byte) 'X';

                case '\uFF39':
                    return (byte) 'Y';

                case '\uFF3A':
                    return (byte) 'Z';

                case '\uFF3B':
                    return (byte) '[';

                // The backslash literal needs its escape; the returned byte is 0x5C, matching
                // 0xFF3C minus 0xFEE0.
                case '\uFF3C':
                    return (byte) '\\';

                case '\uFF3D':
                    return (byte) ']';

                case '\uFF3E':
                    return (byte) '^';

                case '\uFF3F':
                    return (byte) '_';

                case '\uFF40':
                    return (byte) '`';

                case '\uFF41':
                    return (byte) 'a';

                case '\uFF42':
                    return (byte) 'b';

                case '\uFF43':
                    return (byte) 'c';

                case '\uFF44':
                    return (byte) 'd';

                case '\uFF45':
                    return (byte) 'e';

                case '\uFF46':
                    return (byte) 'f';

                case '\uFF47':
                    return (byte) 'g';

                case '\uFF48':
                    return (byte) 'h';

                case '\uFF49':
                    return (byte) 'i';

                case '\uFF4A':
                    return (byte) 'j';

                case '\uFF4B':
                    return (byte) 'k';

                case '\uFF4C':
                    return (byte) 'l';

                case '\uFF4D':
                    return (byte) 'm';

                case '\uFF4E':
                    return (byte) 'n';

                case '\uFF4F':
                    return (byte) 'o';

                case '\uFF50':
                    return (byte) 'p';

                case '\uFF51':
                    return (byte) 'q';

                case '\uFF52':
                    return (byte) 'r';

                case '\uFF53':
                    return (byte) 's';

                case '\uFF54':
                    return (byte) 't';

                case '\uFF55':
                    return (byte) 'u';

                case '\uFF56':
                    return (byte) 'v';

                case '\uFF57':
                    return (byte) 'w';

                case '\uFF58':
                    return (byte) 'x';

                case '\uFF59':
                    return (byte) 'y';

                case '\uFF5A':
                    return (byte) 'z';

                case '\uFF5B':
                    return (byte) '{';

                case '\uFF5C':
                    return (byte) '|';

                case '\uFF5D':
                    return (byte) '}';

                // Last label of the offset run. Codes from 0xFF5F upward have no label and reach
                // the default.
                case '\uFF5E':
                    return (byte) '~';


                // Any char that is neither in hmP nor listed becomes '?' (0x3F). This includes
                // each surrogate char on its own, since no label lies in that range. The byte
                // cannot be told apart from a real '?' in the input, so the output alone does not
                // show that a char was unmappable.
                default:
                    return (byte) '?';

            }
        }
    }

    /**
     * Masks the signed byte to the range 0 to 255 before the lookup, because Java bytes above 0x7F
     * are negative while byteToChar is keyed by unsigned values. (byte) 0xA1 is -95, and -95 &
     * 0xFF gives 161 (0xA1), which maps to 0x0104. There is no fallback step, since every byte
     * value has an entry.
     */
    @Override
    protected char decodeByte(byte value)
    {
        // The Integer is unboxed to int and then narrowed to char. The largest table value is
        // 0x02DD, so the narrowing loses no bits.
        return (char) (int) byteToChar.get(value & 0xFF);
    }
}
