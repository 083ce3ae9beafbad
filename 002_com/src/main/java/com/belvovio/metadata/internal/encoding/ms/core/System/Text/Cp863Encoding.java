/*
 * Converts between single bytes and chars through a fixed 256-entry table. A static initializer
 * fills byteToChar for every byte value 0x00 through 0xFF, then inverts it into charToByte, so
 * both maps are ready before any instance exists. decodeByte widens a byte to 0..255 and looks it
 * up in byteToChar. encodeChar looks the char up in charToByte and, when it is absent, falls back
 * to a switch of replacement bytes and finally to 0x3F. The maps are static and shared by every
 * instance, and neither method writes to them.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Both overrides work one unit at a time: encodeChar sees one char and decodeByte one byte, so
 * nothing here carries state from one unit to the next. Encoding loses information for chars
 * handled by the switch or the 0x3F default. Decoding always has an answer, because every byte
 * value has an entry.
 */
public class Cp863Encoding extends SingleByteEncoding2 {

    /**
     * Forward table keyed by the unsigned byte value 0..255 as an Integer, holding the char code
     * as an Integer. After the static block it has exactly 256 keys, one per byte, so decodeByte's
     * lookup never comes back empty. A later put into it would not be reflected in charToByte,
     * which is built from it only once.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Reverse table from char code to byte value 0..255, derived from byteToChar in the static
     * block rather than written by hand. The 256 chars in the forward table are all distinct, so
     * this map also ends with 256 entries, and every table char encodes back to the byte it came
     * from. Values above 0x7F are stored as ints rather than as negative bytes, which is why
     * encodeChar narrows with byteValue.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {

        // Bytes 0x00 through 0x7F map to the char with the same numeric value, so that half of the
        // table is an identity step in both directions. For example, byte 0x41 decodes to char
        // 0x0041, and char 0x0041 encodes back to 0x41.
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
        byteToChar.put(0x0A, 0x000A);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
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
        byteToChar.put(0x1A, 0x001A);
        byteToChar.put(0x1B, 0x001B);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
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
        byteToChar.put(0x2A, 0x002A);
        byteToChar.put(0x2B, 0x002B);
        byteToChar.put(0x2C, 0x002C);
        byteToChar.put(0x2D, 0x002D);
        byteToChar.put(0x2E, 0x002E);
        byteToChar.put(0x2F, 0x002F);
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
        byteToChar.put(0x3A, 0x003A);
        byteToChar.put(0x3B, 0x003B);
        byteToChar.put(0x3C, 0x003C);
        byteToChar.put(0x3D, 0x003D);
        byteToChar.put(0x3E, 0x003E);
        byteToChar.put(0x3F, 0x003F);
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
        byteToChar.put(0x4A, 0x004A);
        byteToChar.put(0x4B, 0x004B);
        byteToChar.put(0x4C, 0x004C);
        byteToChar.put(0x4D, 0x004D);
        byteToChar.put(0x4E, 0x004E);
        byteToChar.put(0x4F, 0x004F);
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
        byteToChar.put(0x5A, 0x005A);
        byteToChar.put(0x5B, 0x005B);
        byteToChar.put(0x5C, 0x005C);
        byteToChar.put(0x5D, 0x005D);
        byteToChar.put(0x5E, 0x005E);
        byteToChar.put(0x5F, 0x005F);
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
        byteToChar.put(0x6A, 0x006A);
        byteToChar.put(0x6B, 0x006B);
        byteToChar.put(0x6C, 0x006C);
        byteToChar.put(0x6D, 0x006D);
        byteToChar.put(0x6E, 0x006E);
        byteToChar.put(0x6F, 0x006F);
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
        byteToChar.put(0x7A, 0x007A);
        byteToChar.put(0x7B, 0x007B);
        byteToChar.put(0x7C, 0x007C);
        byteToChar.put(0x7D, 0x007D);
        byteToChar.put(0x7E, 0x007E);
        byteToChar.put(0x7F, 0x007F);
        // From 0x80 upward the chars no longer equal the byte values, and some lie above 0xFF:
        // byte 0x80 decodes to 0x00C7 and byte 0x8D to 0x2017. A char such as 0x00C7 therefore
        // encodes through charToByte to 0x80 and never reaches the switch below.
        byteToChar.put(0x80, 0x00C7);
        byteToChar.put(0x81, 0x00FC);
        byteToChar.put(0x82, 0x00E9);
        byteToChar.put(0x83, 0x00E2);
        byteToChar.put(0x84, 0x00C2);
        byteToChar.put(0x85, 0x00E0);
        byteToChar.put(0x86, 0x00B6);
        byteToChar.put(0x87, 0x00E7);
        byteToChar.put(0x88, 0x00EA);
        byteToChar.put(0x89, 0x00EB);
        byteToChar.put(0x8A, 0x00E8);
        byteToChar.put(0x8B, 0x00EF);
        byteToChar.put(0x8C, 0x00EE);
        byteToChar.put(0x8D, 0x2017);
        byteToChar.put(0x8E, 0x00C0);
        byteToChar.put(0x8F, 0x00A7);
        byteToChar.put(0x90, 0x00C9);
        byteToChar.put(0x91, 0x00C8);
        byteToChar.put(0x92, 0x00CA);
        byteToChar.put(0x93, 0x00F4);
        byteToChar.put(0x94, 0x00CB);
        byteToChar.put(0x95, 0x00CF);
        byteToChar.put(0x96, 0x00FB);
        byteToChar.put(0x97, 0x00F9);
        byteToChar.put(0x98, 0x00A4);
        byteToChar.put(0x99, 0x00D4);
        byteToChar.put(0x9A, 0x00DC);
        byteToChar.put(0x9B, 0x00A2);
        byteToChar.put(0x9C, 0x00A3);
        byteToChar.put(0x9D, 0x00D9);
        byteToChar.put(0x9E, 0x00DB);
        // 0x9F decodes to 0x0192. The switch in encodeChar also sends 0x0191 to this same byte, so
        // both chars encode to 0x9F, but only 0x0192 comes back unchanged after decoding.
        byteToChar.put(0x9F, 0x0192);
        byteToChar.put(0xA0, 0x00A6);
        byteToChar.put(0xA1, 0x00B4);
        byteToChar.put(0xA2, 0x00F3);
        byteToChar.put(0xA3, 0x00FA);
        byteToChar.put(0xA4, 0x00A8);
        byteToChar.put(0xA5, 0x00B8);
        byteToChar.put(0xA6, 0x00B3);
        byteToChar.put(0xA7, 0x00AF);
        byteToChar.put(0xA8, 0x00CE);
        byteToChar.put(0xA9, 0x2310);
        byteToChar.put(0xAA, 0x00AC);
        byteToChar.put(0xAB, 0x00BD);
        byteToChar.put(0xAC, 0x00BC);
        byteToChar.put(0xAD, 0x00BE);
        byteToChar.put(0xAE, 0x00AB);
        byteToChar.put(0xAF, 0x00BB);
        // 0xB0 through 0xDF all decode to chars in the 0x2500 range, each distinct, so every one
        // of those chars encodes straight back through charToByte.
        byteToChar.put(0xB0, 0x2591);
        byteToChar.put(0xB1, 0x2592);
        byteToChar.put(0xB2, 0x2593);
        byteToChar.put(0xB3, 0x2502);
        byteToChar.put(0xB4, 0x2524);
        byteToChar.put(0xB5, 0x2561);
        byteToChar.put(0xB6, 0x2562);
        byteToChar.put(0xB7, 0x2556);
        byteToChar.put(0xB8, 0x2555);
        byteToChar.put(0xB9, 0x2563);
        byteToChar.put(0xBA, 0x2551);
        byteToChar.put(0xBB, 0x2557);
        byteToChar.put(0xBC, 0x255D);
        byteToChar.put(0xBD, 0x255C);
        byteToChar.put(0xBE, 0x255B);
        byteToChar.put(0xBF, 0x2510);
        byteToChar.put(0xC0, 0x2514);
        byteToChar.put(0xC1, 0x2534);
        byteToChar.put(0xC2, 0x252C);
        byteToChar.put(0xC3, 0x251C);
        byteToChar.put(0xC4, 0x2500);
        byteToChar.put(0xC5, 0x253C);
        byteToChar.put(0xC6, 0x255E);
        byteToChar.put(0xC7, 0x255F);
        byteToChar.put(0xC8, 0x255A);
        byteToChar.put(0xC9, 0x2554);
        byteToChar.put(0xCA, 0x2569);
        byteToChar.put(0xCB, 0x2566);
        byteToChar.put(0xCC, 0x2560);
        byteToChar.put(0xCD, 0x2550);
        byteToChar.put(0xCE, 0x256C);
        byteToChar.put(0xCF, 0x2567);
        byteToChar.put(0xD0, 0x2568);
        byteToChar.put(0xD1, 0x2564);
        byteToChar.put(0xD2, 0x2565);
        byteToChar.put(0xD3, 0x2559);
        byteToChar.put(0xD4, 0x2558);
        byteToChar.put(0xD5, 0x2552);
        byteToChar.put(0xD6, 0x2553);
        byteToChar.put(0xD7, 0x256B);
        byteToChar.put(0xD8, 0x256A);
        byteToChar.put(0xD9, 0x2518);
        byteToChar.put(0xDA, 0x250C);
        byteToChar.put(0xDB, 0x2588);
        byteToChar.put(0xDC, 0x2584);
        byteToChar.put(0xDD, 0x258C);
        byteToChar.put(0xDE, 0x2590);
        byteToChar.put(0xDF, 0x2580);
        // 0xE4 decodes to 0x03A3, and the switch also sends 0x01A9 and 0x2211 to 0xE4, so those
        // two chars decode as 0x03A3 after a round trip.
        byteToChar.put(0xE0, 0x03B1);
        byteToChar.put(0xE1, 0x00DF);
        byteToChar.put(0xE2, 0x0393);
        byteToChar.put(0xE3, 0x03C0);
        byteToChar.put(0xE4, 0x03A3);
        byteToChar.put(0xE5, 0x03C3);
        byteToChar.put(0xE6, 0x00B5);
        byteToChar.put(0xE7, 0x03C4);
        byteToChar.put(0xE8, 0x03A6);
        byteToChar.put(0xE9, 0x0398);
        byteToChar.put(0xEA, 0x03A9);
        byteToChar.put(0xEB, 0x03B4);
        byteToChar.put(0xEC, 0x221E);
        byteToChar.put(0xED, 0x03C6);
        byteToChar.put(0xEE, 0x03B5);
        byteToChar.put(0xEF, 0x2229);
        byteToChar.put(0xF0, 0x2261);
        byteToChar.put(0xF1, 0x00B1);
        byteToChar.put(0xF2, 0x2265);
        byteToChar.put(0xF3, 0x2264);
        byteToChar.put(0xF4, 0x2320);
        byteToChar.put(0xF5, 0x2321);
        byteToChar.put(0xF6, 0x00F7);
        byteToChar.put(0xF7, 0x2248);
        byteToChar.put(0xF8, 0x00B0);
        byteToChar.put(0xF9, 0x2219);
        byteToChar.put(0xFA, 0x00B7);
        byteToChar.put(0xFB, 0x221A);
        byteToChar.put(0xFC, 0x207F);
        byteToChar.put(0xFD, 0x00B2);
        byteToChar.put(0xFE, 0x25A0);
        // 0xFF decodes to 0x00A0 rather than to 0x00FF. Char 0x00FF is not in the table, so
        // encoding it goes to the switch, which returns 0x79.
        byteToChar.put(0xFF, 0x00A0);

        // Inverts the forward table once it is complete; moving this loop above any of the puts
        // would leave those bytes with no reverse entry. HashMap iteration order is unspecified,
        // which would matter only if two bytes shared a char, because the one visited last would
        // win; the table above has no such pair.
        for (Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
            // Key and value swap roles here: the char code becomes the key and the byte value
            // 0..255 becomes the value.
            charToByte.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Holds no state of its own. Both maps are already filled when any constructor runs, because
     * static initialization completes before the first instance is created.
     */
    public Cp863Encoding() {
        // The argument 863 is the only thing this class passes up to SingleByteEncoding2; no other
        // setup happens per instance.
        super(863);
    }

    /**
     * Returns the byte for one char in three tiers: an exact table hit, then a fixed replacement
     * from the switch, then 0x3F. No char value makes it throw while charToByte is unchanged,
     * because the map miss is checked and the switch falls through to the default return.
     */
    @Override
    protected byte encodeChar(char input) {

        // The char is widened to int so it boxes to an Integer and matches the Integer keys; a
        // Character key would never equal them. Checking containsKey before get avoids calling
        // byteValue on a null for chars outside the table.
        if (charToByte.containsKey((int) input)) {
            // byteValue keeps the low 8 bits, so table bytes above 0x7F come back negative. Char
            // 0x00E9 is stored as 0x82 (130) and returns byte -126, which has the same bit pattern
            // 0x82.
            return charToByte.get((int) input).byteValue();
        }

        // Best-fit replacements for characters outside the code page; '?' otherwise
        switch (input) {
            // Cases here only run for chars absent from charToByte; a case for a char in the table
            // would never be reached, because the lookup above returns first. Each (byte) cast
            // narrows a hex literal, and literals of 0x80 or more become negative bytes with the
            // same bits.
            case 0x00A9:
                return (byte) 0x0063;
            case 0x00A1:
                return (byte) 0x0021;
            case 0x00A5:
                return (byte) 0x0059;
            // 0x00AD returns 0x16, and so do 0x02C9, 0x0304, 0x0305 and 0x25AC further down. The
            // table decodes 0x16 to 0x0016, so none of these chars is restored when read back.
            case 0x00AD:
                return (byte) 0x0016;
            case 0x00AE:
                return (byte) 0x0072;
            case 0x00AA:
                return (byte) 0x0061;
            case 0x00B9:
                return (byte) 0x0031;
            case 0x00BA:
                return (byte) 0x006F;
            // Several cases collapse onto one byte. 0x00C1, 0x00C3, 0x00C4, 0x00C5 and 0x00C6 all
            // return 0x41, which decodes to 0x0041, so after a round trip they cannot be told
            // apart.
            case 0x00C1:
                return (byte) 0x0041;
            case 0x00C3:
                return (byte) 0x0041;
            case 0x00C4:
                return (byte) 0x0041;
            case 0x00C5:
                return (byte) 0x0041;
            case 0x00C6:
                return (byte) 0x0041;
            case 0x00CC:
                return (byte) 0x0049;
            case 0x00CD:
                return (byte) 0x0049;
            case 0x00D0:
                return (byte) 0x0044;
            case 0x00D1:
                return (byte) 0x004E;
            case 0x00D2:
                return (byte) 0x004F;
            case 0x00D3:
                return (byte) 0x004F;
            case 0x00D5:
                return (byte) 0x004F;
            case 0x00D6:
                return (byte) 0x004F;
            case 0x00D7:
                return (byte) 0x0058;
            case 0x00D8:
                return (byte) 0x004F;
            case 0x00DA:
                return (byte) 0x0055;
            case 0x00DD:
                return (byte) 0x0059;
            case 0x00DE:
                return (byte) 0x0054;
            case 0x00E1:
                return (byte) 0x0061;
            case 0x00E3:
                return (byte) 0x0061;
            case 0x00E4:
                return (byte) 0x0061;
            case 0x00E5:
                return (byte) 0x0061;
            case 0x00E6:
                return (byte) 0x0061;
            case 0x00EC:
                return (byte) 0x0069;
            case 0x00ED:
                return (byte) 0x0069;
            case 0x00F0:
                return (byte) 0x0064;
            case 0x00F1:
                return (byte) 0x006E;
            case 0x00F2:
                return (byte) 0x006F;
            case 0x00F5:
                return (byte) 0x006F;
            case 0x00F6:
                return (byte) 0x006F;
            case 0x00F8:
                return (byte) 0x006F;
            case 0x00FD:
                return (byte) 0x0079;
            case 0x00FE:
                return (byte) 0x0074;
            case 0x00FF:
                return (byte) 0x0079;
            // From 0x0100 the cases run in pairs, the even char giving a byte in 0x41–0x5A and the
            // odd char the byte 0x20 higher: 0x0100 gives 0x41 and 0x0101 gives 0x61. Chars
            // skipped in the case list, such as 0x0132 and 0x0133, fall through to the 0x3F
            // default.
            case 0x0100:
                return (byte) 0x0041;
            case 0x0101:
                return (byte) 0x0061;
            case 0x0102:
                return (byte) 0x0041;
            case 0x0103:
                return (byte) 0x0061;
            case 0x0104:
                return (byte) 0x0041;
            case 0x0105:
                return (byte) 0x0061;
            case 0x0106:
                return (byte) 0x0043;
            case 0x0107:
                return (byte) 0x0063;
            case 0x0108:
                return (byte) 0x0043;
            case 0x0109:
                return (byte) 0x0063;
            case 0x010A:
                return (byte) 0x0043;
            case 0x010B:
                return (byte) 0x0063;
            case 0x010C:
                return (byte) 0x0043;
            case 0x010D:
                return (byte) 0x0063;
            case 0x010E:
                return (byte) 0x0044;
            case 0x010F:
                return (byte) 0x0064;
            case 0x0110:
                return (byte) 0x0044;
            case 0x0111:
                return (byte) 0x0064;
            case 0x0112:
                return (byte) 0x0045;
            case 0x0113:
                return (byte) 0x0065;
            case 0x0114:
                return (byte) 0x0045;
            case 0x0115:
                return (byte) 0x0065;
            case 0x0116:
                return (byte) 0x0045;
            case 0x0117:
                return (byte) 0x0065;
            case 0x0118:
                return (byte) 0x0045;
            case 0x0119:
                return (byte) 0x0065;
            case 0x011A:
                return (byte) 0x0045;
            case 0x011B:
                return (byte) 0x0065;
            case 0x011C:
                return (byte) 0x0047;
            case 0x011D:
                return (byte) 0x0067;
            case 0x011E:
                return (byte) 0x0047;
            case 0x011F:
                return (byte) 0x0067;
            case 0x0120:
                return (byte) 0x0047;
            case 0x0121:
                return (byte) 0x0067;
            case 0x0122:
                return (byte) 0x0047;
            case 0x0123:
                return (byte) 0x0067;
            case 0x0124:
                return (byte) 0x0048;
            case 0x0125:
                return (byte) 0x0068;
            case 0x0126:
                return (byte) 0x0048;
            case 0x0127:
                return (byte) 0x0068;
            case 0x0128:
                return (byte) 0x0049;
            case 0x0129:
                return (byte) 0x0069;
            case 0x012A:
                return (byte) 0x0049;
            case 0x012B:
                return (byte) 0x0069;
            case 0x012C:
                return (byte) 0x0049;
            case 0x012D:
                return (byte) 0x0069;
            case 0x012E:
                return (byte) 0x0049;
            case 0x012F:
                return (byte) 0x0069;
            case 0x0130:
                return (byte) 0x0049;
            case 0x0131:
                return (byte) 0x0069;
            case 0x0134:
                return (byte) 0x004A;
            case 0x0135:
                return (byte) 0x006A;
            case 0x0136:
                return (byte) 0x004B;
            case 0x0137:
                return (byte) 0x006B;
            case 0x0139:
                return (byte) 0x004C;
            case 0x013A:
                return (byte) 0x006C;
            case 0x013B:
                return (byte) 0x004C;
            case 0x013C:
                return (byte) 0x006C;
            case 0x013D:
                return (byte) 0x004C;
            case 0x013E:
                return (byte) 0x006C;
            case 0x0141:
                return (byte) 0x004C;
            case 0x0142:
                return (byte) 0x006C;
            case 0x0143:
                return (byte) 0x004E;
            case 0x0144:
                return (byte) 0x006E;
            case 0x0145:
                return (byte) 0x004E;
            case 0x0146:
                return (byte) 0x006E;
            case 0x0147:
                return (byte) 0x004E;
            case 0x0148:
                return (byte) 0x006E;
            case 0x014C:
                return (byte) 0x004F;
            case 0x014D:
                return (byte) 0x006F;
            case 0x014E:
                return (byte) 0x004F;
            case 0x014F:
                return (byte) 0x006F;
            case 0x0150:
                return (byte) 0x004F;
            case 0x0151:
                return (byte) 0x006F;
            case 0x0152:
                return (byte) 0x004F;
            case 0x0153:
                return (byte) 0x006F;
            case 0x0154:
                return (byte) 0x0052;
            case 0x0155:
                return (byte) 0x0072;
            case 0x0156:
                return (byte) 0x0052;
            case 0x0157:
                return (byte) 0x0072;
            case 0x0158:
                return (byte) 0x0052;
            case 0x0159:
                return (byte) 0x0072;
            case 0x015A:
                return (byte) 0x0053;
            case 0x015B:
                return (byte) 0x0073;
            case 0x015C:
                return (byte) 0x0053;
            case 0x015D:
                return (byte) 0x0073;
            case 0x015E:
                return (byte) 0x0053;
            case 0x015F:
                return (byte) 0x0073;
            case 0x0160:
                return (byte) 0x0053;
            case 0x0161:
                return (byte) 0x0073;
            case 0x0162:
                return (byte) 0x0054;
            case 0x0163:
                return (byte) 0x0074;
            case 0x0164:
                return (byte) 0x0054;
            case 0x0165:
                return (byte) 0x0074;
            case 0x0166:
                return (byte) 0x0054;
            case 0x0167:
                return (byte) 0x0074;
            case 0x0168:
                return (byte) 0x0055;
            case 0x0169:
                return (byte) 0x0075;
            case 0x016A:
                return (byte) 0x0055;
            case 0x016B:
                return (byte) 0x0075;
            case 0x016C:
                return (byte) 0x0055;
            case 0x016D:
                return (byte) 0x0075;
            case 0x016E:
                return (byte) 0x0055;
            case 0x016F:
                return (byte) 0x0075;
            case 0x0170:
                return (byte) 0x0055;
            case 0x0171:
                return (byte) 0x0075;
            case 0x0172:
                return (byte) 0x0055;
            case 0x0173:
                return (byte) 0x0075;
            case 0x0174:
                return (byte) 0x0057;
            case 0x0175:
                return (byte) 0x0077;
            case 0x0176:
                return (byte) 0x0059;
            case 0x0177:
                return (byte) 0x0079;
            case 0x0178:
                return (byte) 0x0059;
            case 0x0179:
                return (byte) 0x005A;
            case 0x017A:
                return (byte) 0x007A;
            case 0x017B:
                return (byte) 0x005A;
            case 0x017C:
                return (byte) 0x007A;
            case 0x017D:
                return (byte) 0x005A;
            case 0x017E:
                return (byte) 0x007A;
            case 0x0180:
                return (byte) 0x0062;
            case 0x0189:
                return (byte) 0x0044;
            // Not every replacement is below 0x80. 0x0191 returns 0x9F, a byte from the upper half
            // of the table, which decodes to 0x0192 rather than to the char that was encoded.
            case 0x0191:
                return (byte) 0x009F;
            case 0x0197:
                return (byte) 0x0049;
            case 0x019A:
                return (byte) 0x006C;
            case 0x019F:
                return (byte) 0x004F;
            case 0x01A0:
                return (byte) 0x004F;
            case 0x01A1:
                return (byte) 0x006F;
            case 0x01A9:
                return (byte) 0x00E4;
            case 0x01AB:
                return (byte) 0x0074;
            case 0x01AE:
                return (byte) 0x0054;
            case 0x01AF:
                return (byte) 0x0055;
            case 0x01B0:
                return (byte) 0x0075;
            case 0x01B6:
                return (byte) 0x007A;
            // 0x01C0 returns 0xB3, and 0x2758 below does the same; decoding 0xB3 yields 0x2502 for
            // both.
            case 0x01C0:
                return (byte) 0x00B3;
            case 0x01C3:
                return (byte) 0x0021;
            case 0x01CD:
                return (byte) 0x0041;
            case 0x01CE:
                return (byte) 0x0061;
            case 0x01CF:
                return (byte) 0x0049;
            case 0x01D0:
                return (byte) 0x0069;
            case 0x01D1:
                return (byte) 0x004F;
            case 0x01D2:
                return (byte) 0x006F;
            case 0x01D3:
                return (byte) 0x0055;
            case 0x01D4:
                return (byte) 0x0075;
            case 0x01D5:
                return (byte) 0x0055;
            case 0x01D6:
                return (byte) 0x0075;
            case 0x01D7:
                return (byte) 0x0055;
            case 0x01D8:
                return (byte) 0x0075;
            case 0x01D9:
                return (byte) 0x0055;
            case 0x01DA:
                return (byte) 0x0075;
            case 0x01DB:
                return (byte) 0x0055;
            case 0x01DC:
                return (byte) 0x0075;
            case 0x01DE:
                return (byte) 0x0041;
            case 0x01DF:
                return (byte) 0x0061;
            case 0x01E4:
                return (byte) 0x0047;
            case 0x01E5:
                return (byte) 0x0067;
            case 0x01E6:
                return (byte) 0x0047;
            case 0x01E7:
                return (byte) 0x0067;
            case 0x01E8:
                return (byte) 0x004B;
            case 0x01E9:
                return (byte) 0x006B;
            case 0x01EA:
                return (byte) 0x004F;
            case 0x01EB:
                return (byte) 0x006F;
            case 0x01EC:
                return (byte) 0x004F;
            case 0x01ED:
                return (byte) 0x006F;
            case 0x01F0:
                return (byte) 0x006A;
            case 0x0261:
                return (byte) 0x0067;
            // 0x0278 returns 0xED, which decodes to 0x03C6. A replacement byte in the upper half
            // decodes to whatever char the table gives that byte.
            case 0x0278:
                return (byte) 0x00ED;
            case 0x02B9:
                return (byte) 0x0022;
            case 0x02BA:
                return (byte) 0x0027;
            case 0x02BC:
                return (byte) 0x0027;
            case 0x02C4:
                return (byte) 0x005E;
            case 0x02C6:
                return (byte) 0x005E;
            case 0x02C8:
                return (byte) 0x0027;
            case 0x02C9:
                return (byte) 0x0016;
            // 0x02CA and 0x0301 both return 0xA1, which the table decodes to 0x00B4.
            case 0x02CA:
                return (byte) 0x00A1;
            case 0x02CB:
                return (byte) 0x0060;
            case 0x02CD:
                return (byte) 0x005F;
            case 0x02DA:
                return (byte) 0x00F8;
            case 0x02DC:
                return (byte) 0x007E;
            case 0x0300:
                return (byte) 0x0060;
            case 0x0301:
                return (byte) 0x00A1;
            case 0x0302:
                return (byte) 0x005E;
            case 0x0303:
                return (byte) 0x007E;
            case 0x0304:
                return (byte) 0x0016;
            case 0x0305:
                return (byte) 0x0016;
            // 0x0308 and 0x030E return 0xA4, which decodes to 0x00A8; 0x0327 returns 0xA5, which
            // decodes to 0x00B8.
            case 0x0308:
                return (byte) 0x00A4;
            case 0x030A:
                return (byte) 0x00F8;
            case 0x030E:
                return (byte) 0x00A4;
            case 0x0327:
                return (byte) 0x00A5;
            case 0x0331:
                return (byte) 0x005F;
            case 0x0332:
                return (byte) 0x005F;
            case 0x037E:
                return (byte) 0x003B;
            // 0x0391 returns 0xE0, 0x0394 returns 0xEB and 0x0395 returns 0xEE. The table decodes
            // these bytes to 0x03B1, 0x03B4 and 0x03B5, so decoding gives a different code from
            // the one encoded.
            case 0x0391:
                return (byte) 0x00E0;
            case 0x0394:
                return (byte) 0x00EB;
            case 0x0395:
                return (byte) 0x00EE;
            case 0x03A0:
                return (byte) 0x00E3;
            case 0x03A4:
                return (byte) 0x00E7;
            case 0x03B2:
                return (byte) 0x00E1;
            case 0x03BC:
                return (byte) 0x00E6;
            case 0x04BB:
                return (byte) 0x0068;
            case 0x0589:
                return (byte) 0x003A;
            case 0x066A:
                return (byte) 0x0025;
            // 0x2000 through 0x2006 all return 0x20, as does 0x3000 later. 0x2007 to 0x200F have
            // no case and become 0x3F.
            case 0x2000:
                return (byte) 0x0020;
            case 0x2001:
                return (byte) 0x0020;
            case 0x2002:
                return (byte) 0x0020;
            case 0x2003:
                return (byte) 0x0020;
            case 0x2004:
                return (byte) 0x0020;
            case 0x2005:
                return (byte) 0x0020;
            case 0x2006:
                return (byte) 0x0020;
            case 0x2010:
                return (byte) 0x002D;
            case 0x2011:
                return (byte) 0x002D;
            case 0x2013:
                return (byte) 0x002D;
            case 0x2014:
                return (byte) 0x002D;
            case 0x2018:
                return (byte) 0x0027;
            case 0x2019:
                return (byte) 0x0027;
            case 0x201A:
                return (byte) 0x0027;
            case 0x201C:
                return (byte) 0x0022;
            case 0x201D:
                return (byte) 0x0022;
            case 0x201E:
                return (byte) 0x0022;
            // 0x2020 returns 0xC5 and 0x2021 returns 0xD8, bytes that decode to 0x253C and 0x256A.
            case 0x2020:
                return (byte) 0x00C5;
            case 0x2021:
                return (byte) 0x00D8;
            // 0x2022, 0x2024, 0x2026, 0x22C5 and 0x30FB all return 0x07. Because the low half of
            // the table is an identity mapping, that byte decodes to 0x0007.
            case 0x2022:
                return (byte) 0x0007;
            case 0x2024:
                return (byte) 0x0007;
            case 0x2026:
                return (byte) 0x0007;
            case 0x2030:
                return (byte) 0x0025;
            case 0x2032:
                return (byte) 0x0027;
            case 0x2035:
                return (byte) 0x0027;
            case 0x2039:
                return (byte) 0x003C;
            case 0x203A:
                return (byte) 0x003E;
            case 0x203C:
                return (byte) 0x0013;
            case 0x2044:
                return (byte) 0x002F;
            // 0x2070 and 0x2074 through 0x2078 return 0x30 plus their last hex digit. 0x2071 to
            // 0x2073 and 0x2079 have no case and fall to 0x3F.
            case 0x2070:
                return (byte) 0x0030;
            case 0x2074:
                return (byte) 0x0034;
            case 0x2075:
                return (byte) 0x0035;
            case 0x2076:
                return (byte) 0x0036;
            case 0x2077:
                return (byte) 0x0037;
            case 0x2078:
                return (byte) 0x0038;
            case 0x2080:
                return (byte) 0x0030;
            case 0x2081:
                return (byte) 0x0031;
            // In the 0x2080–0x2089 run, every case except two returns 0x30 plus the last digit.
            // 0x2082 returns 0xFD and 0x2083 returns 0xA6, which decode to 0x00B2 and 0x00B3.
            case 0x2082:
                return (byte) 0x00FD;
            case 0x2083:
                return (byte) 0x00A6;
            case 0x2084:
                return (byte) 0x0034;
            case 0x2085:
                return (byte) 0x0035;
            case 0x2086:
                return (byte) 0x0036;
            case 0x2087:
                return (byte) 0x0037;
            case 0x2088:
                return (byte) 0x0038;
            case 0x2089:
                return (byte) 0x0039;
            // 0x20A4 returns 0x9C, which the table decodes to 0x00A3.
            case 0x20A4:
                return (byte) 0x009C;
            case 0x20A7:
                return (byte) 0x0050;
            case 0x20DD:
                return (byte) 0x004F;
            case 0x2102:
                return (byte) 0x0043;
            case 0x2107:
                return (byte) 0x0045;
            case 0x210A:
                return (byte) 0x0067;
            case 0x210B:
                return (byte) 0x0048;
            case 0x210C:
                return (byte) 0x0048;
            case 0x210D:
                return (byte) 0x0048;
            case 0x210E:
                return (byte) 0x0068;
            case 0x2110:
                return (byte) 0x0049;
            case 0x2111:
                return (byte) 0x0049;
            case 0x2112:
                return (byte) 0x004C;
            case 0x2113:
                return (byte) 0x006C;
            case 0x2115:
                return (byte) 0x004E;
            case 0x2118:
                return (byte) 0x0070;
            case 0x2119:
                return (byte) 0x0050;
            case 0x211A:
                return (byte) 0x0051;
            case 0x211B:
                return (byte) 0x0052;
            case 0x211C:
                return (byte) 0x0052;
            case 0x211D:
                return (byte) 0x0052;
            case 0x2122:
                return (byte) 0x0074;
            case 0x2124:
                return (byte) 0x005A;
            case 0x2126:
                return (byte) 0x00EA;
            case 0x2128:
                return (byte) 0x005A;
            case 0x212A:
                return (byte) 0x004B;
            case 0x212B:
                return (byte) 0x0041;
            case 0x212C:
                return (byte) 0x0042;
            case 0x212D:
                return (byte) 0x0043;
            case 0x212E:
                return (byte) 0x0065;
            case 0x212F:
                return (byte) 0x0065;
            case 0x2130:
                return (byte) 0x0045;
            case 0x2131:
                return (byte) 0x0046;
            case 0x2133:
                return (byte) 0x004D;
            case 0x2134:
                return (byte) 0x006F;
            // 0x2190 through 0x2195, 0x21A8, 0x221F and the run from 0x25B2 to 0x266B return bytes
            // below 0x20. Decoding gives back the byte's own value as a char: 0x2190 encodes to
            // 0x1B and decodes to 0x001B.
            case 0x2190:
                return (byte) 0x001B;
            case 0x2191:
                return (byte) 0x0018;
            case 0x2192:
                return (byte) 0x001A;
            case 0x2193:
                return (byte) 0x0019;
            case 0x2194:
                return (byte) 0x001D;
            case 0x2195:
                return (byte) 0x0012;
            case 0x21A8:
                return (byte) 0x0017;
            case 0x2205:
                return (byte) 0x004F;
            case 0x2211:
                return (byte) 0x00E4;
            case 0x2212:
                return (byte) 0x005F;
            case 0x2213:
                return (byte) 0x00F1;
            case 0x2215:
                return (byte) 0x002F;
            case 0x2216:
                return (byte) 0x005C;
            case 0x2217:
                return (byte) 0x002A;
            case 0x2218:
                return (byte) 0x00F8;
            case 0x221F:
                return (byte) 0x001C;
            case 0x2223:
                return (byte) 0x007C;
            case 0x2236:
                return (byte) 0x003A;
            case 0x223C:
                return (byte) 0x007E;
            case 0x226A:
                return (byte) 0x00AE;
            case 0x226B:
                return (byte) 0x00AF;
            case 0x22C5:
                return (byte) 0x0007;
            case 0x2302:
                return (byte) 0x007F;
            case 0x2303:
                return (byte) 0x005E;
            case 0x2329:
                return (byte) 0x003C;
            case 0x232A:
                return (byte) 0x003E;
            case 0x25AC:
                return (byte) 0x0016;
            case 0x25B2:
                return (byte) 0x001E;
            case 0x25BA:
                return (byte) 0x0010;
            case 0x25BC:
                return (byte) 0x001F;
            case 0x25C4:
                return (byte) 0x0011;
            case 0x25CB:
                return (byte) 0x0009;
            case 0x25D8:
                return (byte) 0x0008;
            case 0x25D9:
                return (byte) 0x000A;
            // 0x263A returns 0x01 and 0x263B returns 0x02. After decoding they are 0x0001 and
            // 0x0002, so text that passes through encodeChar and decodeByte ends up with control
            // codes in their place.
            case 0x263A:
                return (byte) 0x0001;
            case 0x263B:
                return (byte) 0x0002;
            case 0x263C:
                return (byte) 0x000F;
            case 0x2640:
                return (byte) 0x000C;
            case 0x2642:
                return (byte) 0x000B;
            case 0x2660:
                return (byte) 0x0006;
            case 0x2663:
                return (byte) 0x0005;
            case 0x2665:
                return (byte) 0x0003;
            case 0x2666:
                return (byte) 0x0004;
            case 0x266A:
                return (byte) 0x000D;
            case 0x266B:
                return (byte) 0x000E;
            case 0x2713:
                return (byte) 0x00FB;
            case 0x2758:
                return (byte) 0x00B3;
            // Cases from 0x3000 to 0x301B reuse bytes already reached by earlier cases. 0x300A and
            // 0x300B give 0xAE and 0xAF, the same as 0x226A and 0x226B, and decode to 0x00AB and
            // 0x00BB.
            case 0x3000:
                return (byte) 0x0020;
            case 0x3007:
                return (byte) 0x004F;
            case 0x3008:
                return (byte) 0x003C;
            case 0x3009:
                return (byte) 0x003E;
            case 0x300A:
                return (byte) 0x00AE;
            case 0x300B:
                return (byte) 0x00AF;
            case 0x301A:
                return (byte) 0x005B;
            case 0x301B:
                return (byte) 0x005D;
            case 0x30FB:
                return (byte) 0x0007;
        }

        // Any char with neither a table entry nor a case becomes 0x3F, which is also the table
        // byte for char 0x003F, so decoding cannot tell a replaced char from a real 0x003F. Each
        // half of a surrogate pair is a char in 0xD800–0xDFFF, outside both the table and the
        // cases, so each half becomes 0x3F on its own.
        return (byte) 0x003F;
    }

    /**
     * Maps one byte to one char with no fallback: every byte pattern has a key, so the lookup
     * result is never null while byteToChar keeps its 256 entries.
     */
    @Override
    protected char decodeByte(byte input) {
        // The mask turns the signed byte into 0..255 to match the keys: byte -126 becomes 130
        // (0x82) and decodes to 0x00E9. Without it, bytes 0x80 and above would be looked up as
        // negative keys, get would return null, and intValue would throw. The int always fits in a
        // char, since the largest table value is 0x25A0.
        return (char) byteToChar.get(input & 0xFF).intValue();
    }

}
