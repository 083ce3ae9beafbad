/*
 * Converts between Java chars and single bytes using a fixed table of 256 entries, one per byte
 * value, and supplies the two per-character conversions that SingleByteEncoding2 declares.
 * Decoding reads byteToCharMap directly. Encoding reads charToByteMap, which the static
 * initializer builds by inverting byteToCharMap once it is filled. Both maps are static, so all
 * instances share one copy that is filled at class initialization and only read afterwards by the
 * shown code. Chars missing from the inverted table go through a switch of extra one-way mappings,
 * and any char still unmatched becomes byte 0x6F.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields; every conversion goes through the two static maps, so extra
 * instances add no table memory.
 */
public class Cp1148Encoding extends SingleByteEncoding2 {

    /**
     * Takes no arguments and always passes 1148 to the SingleByteEncoding2 constructor, so every
     * instance is configured identically.
     */
    public Cp1148Encoding() {
        super(1148);
    }

    /**
     * Encodes one char by first trying the inverse of the decoding table, so a char that appears
     * as a value in byteToCharMap gets a byte that decodes back to it. For example, 'A' (0x41) is
     * found with value 0xC1 and returns (byte) 0xC1, which is -63 as a signed Java byte. Chars not
     * in the table go to the switch, and if no case matches they get the default. No char input
     * makes it throw.
     */
    @Override
    protected byte charToByte(char value) {
        // The int cast is required. Without it the char would box to a Character, which never
        // equals the Integer keys, so containsKey would always miss and every char would fall
        // through to the switch.
        if (charToByteMap.containsKey((int)value)) {
            // The Integer must unbox to int first, because Java cannot cast an Integer straight to
            // byte. The narrowing then keeps the low 8 bits, so table values 128 to 255 become
            // negative bytes; for example, 240 becomes -16.
            return (byte) (int) charToByteMap.get((int) value);

        } else {
            // characters outside the table (fullwidth forms etc.) map to their closest byte
            switch (value) {
                // Each case from 65281 to 65374 returns the byte that the table decodes to the
                // character 65248 lower. For example, 65313 returns (byte) 193, and byteToCharMap
                // maps 0xC1 to 0x0041, which is 65313 - 65248. Code points in that range with no
                // case, such as 65311, leave the switch and reach the default return below.
                case 65281: return 79;
                case 65282: return 127;
                case 65283: return 123;
                case 65284: return 91;
                case 65285: return 108;
                case 65286: return 80;
                case 65287: return 125;
                case 65288: return 77;
                case 65289: return 93;
                case 65290: return 92;
                case 65291: return 78;
                case 65292: return 107;
                case 65293: return 96;
                case 65294: return 75;
                case 65295: return 97;
                case 65296: return (byte) 240;
                case 65297: return (byte) 241;
                case 65298: return (byte) 242;
                case 65299: return (byte) 243;
                case 65300: return (byte) 244;
                case 65301: return (byte) 245;
                case 65302: return (byte) 246;
                case 65303: return (byte) 247;
                case 65304: return (byte) 248;
                case 65305: return (byte) 249;
                // Because the cast binds before the mask, the expression is the int constant 122.
                // That constant fits in a byte, so it narrows implicitly on return and gives the
                // same byte a plain literal would.
                case 65306: return (byte) 122 & 0xFF;
                case 65307: return 94;
                case 65308: return 76;
                case 65309: return 126;
                case 65310: return 110;
                case 65312: return 124;
                case 65313: return (byte) 193;
                case 65314: return (byte) 194;
                case 65315: return (byte) 195;
                case 65316: return (byte) 196;
                case 65317: return (byte) 197;
                case 65318: return (byte) 198;
                case 65319: return (byte) 199;
                case 65320: return (byte) 200;
                case 65321: return (byte) 201;
                case 65322: return (byte) 209;
                case 65323: return (byte) 210;
                case 65324: return (byte) 211;
                case 65325: return (byte) 212;
                case 65326: return (byte) 213;
                case 65327: return (byte) 214;
                case 65328: return (byte) 215;
                case 65329: return (byte) 216;
                case 65330: return (byte) 217;
                case 65331: return (byte) 226;
                case 65332: return (byte) 227;
                case 65333: return (byte) 228;
                case 65334: return (byte) 229;
                case 65335: return (byte) 230;
                case 65336: return (byte) 231;
                case 65337: return (byte) 232;
                case 65338: return (byte) 233;
                // Same pattern as the 65306 case: the masked expression is the int constant 74,
                // which fits in a byte and narrows implicitly.
                case 65339: return (byte) 74 & 0xFF;
                case 65340: return (byte) 224;
                case 65341: return 90;
                case 65342: return 95;
                case 65343: return 109;
                case 65344: return 121;
                case 65345: return (byte) 129;
                case 65346: return (byte) 130;
                case 65347: return (byte) 131;
                case 65348: return (byte) 132;
                case 65349: return (byte) 133;
                case 65350: return (byte) 134;
                case 65351: return (byte) 135;
                case 65352: return (byte) 136;
                case 65353: return (byte) 137;
                case 65354: return (byte) 145;
                case 65355: return (byte) 146;
                case 65356: return (byte) 147;
                case 65357: return (byte) 148;
                case 65358: return (byte) 149;
                case 65359: return (byte) 150;
                case 65360: return (byte) 151;
                case 65361: return (byte) 152;
                case 65362: return (byte) 153;
                case 65363: return (byte) 162;
                case 65364: return (byte) 163;
                case 65365: return (byte) 164;
                case 65366: return (byte) 165;
                case 65367: return (byte) 166;
                case 65368: return (byte) 167;
                case 65369: return (byte) 168;
                case 65370: return (byte) 169;
                case 65371: return (byte) 192;
                case 65372: return (byte) 187;
                case 65373: return (byte) 208;
                case 65374: return (byte) 161;
                // These last two cases lie outside the fullwidth range. 8254 returns 0xBC, which
                // the table decodes to 0x00AF, and 376 returns 0xE8, which decodes to 0x0059.
                // Unlike the cases above, decoding these bytes does not return the original char.
                case 8254: return (byte) 188;
                case 376: return (byte) 232;
            }
        }
        // Reached by any char found neither in the table nor in the switch. Byte 0x6F decodes to
        // 0x003F in byteToCharMap, so such a char comes back as that character after a round trip,
        // and the return value alone does not tell the caller that it was replaced.
        return (byte)0x6F;
    }

    /**
     * Decodes by masking the signed byte to the range 0 to 255 before the lookup; without the
     * mask, bytes 0x80 to 0xFF would arrive as -128 to -1, which are not keys. The map has an
     * entry for every key from 0x00 to 0xFF, so get never returns null here. For example, (byte)
     * -63 masks to 193 and yields 0x0041.
     */
    @Override
    protected char byteToChar(byte value) {
        return (char) byteToCharMap.get(value & 0xff).intValue();
    }

    /**
     * Decoding table keyed by unsigned byte value, filled by the static initializer with exactly
     * 256 entries. Every value is below 0x10000 (the largest is 0x20AC), so the char cast in
     * byteToChar loses nothing.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Encoding table keyed by char code as an int, with the unsigned byte as an int value. It is
     * filled only by the loop at the end of the static initializer, from byteToCharMap.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Static field initializers run in textual order, so both maps already exist when this
        // block starts filling them. Entries are listed in ascending byte order, one per byte
        // value.
        byteToCharMap.put(0x00, 0x0000);
        byteToCharMap.put(0x01, 0x0001);
        byteToCharMap.put(0x02, 0x0002);
        byteToCharMap.put(0x03, 0x0003);
        byteToCharMap.put(0x04, 0x009C);
        byteToCharMap.put(0x05, 0x0009);
        byteToCharMap.put(0x06, 0x0086);
        byteToCharMap.put(0x07, 0x007F);
        byteToCharMap.put(0x08, 0x0097);
        byteToCharMap.put(0x09, 0x008D);
        byteToCharMap.put(0x0A, 0x008E);
        byteToCharMap.put(0x0B, 0x000B);
        byteToCharMap.put(0x0C, 0x000C);
        byteToCharMap.put(0x0D, 0x000D);
        byteToCharMap.put(0x0E, 0x000E);
        byteToCharMap.put(0x0F, 0x000F);
        byteToCharMap.put(0x10, 0x0010);
        byteToCharMap.put(0x11, 0x0011);
        byteToCharMap.put(0x12, 0x0012);
        byteToCharMap.put(0x13, 0x0013);
        byteToCharMap.put(0x14, 0x009D);
        byteToCharMap.put(0x15, 0x0085);
        byteToCharMap.put(0x16, 0x0008);
        byteToCharMap.put(0x17, 0x0087);
        byteToCharMap.put(0x18, 0x0018);
        byteToCharMap.put(0x19, 0x0019);
        byteToCharMap.put(0x1A, 0x0092);
        byteToCharMap.put(0x1B, 0x008F);
        byteToCharMap.put(0x1C, 0x001C);
        byteToCharMap.put(0x1D, 0x001D);
        byteToCharMap.put(0x1E, 0x001E);
        byteToCharMap.put(0x1F, 0x001F);
        byteToCharMap.put(0x20, 0x0080);
        byteToCharMap.put(0x21, 0x0081);
        byteToCharMap.put(0x22, 0x0082);
        byteToCharMap.put(0x23, 0x0083);
        byteToCharMap.put(0x24, 0x0084);
        byteToCharMap.put(0x25, 0x000A);
        byteToCharMap.put(0x26, 0x0017);
        byteToCharMap.put(0x27, 0x001B);
        byteToCharMap.put(0x28, 0x0088);
        byteToCharMap.put(0x29, 0x0089);
        byteToCharMap.put(0x2A, 0x008A);
        byteToCharMap.put(0x2B, 0x008B);
        byteToCharMap.put(0x2C, 0x008C);
        byteToCharMap.put(0x2D, 0x0005);
        byteToCharMap.put(0x2E, 0x0006);
        byteToCharMap.put(0x2F, 0x0007);
        byteToCharMap.put(0x30, 0x0090);
        byteToCharMap.put(0x31, 0x0091);
        byteToCharMap.put(0x32, 0x0016);
        byteToCharMap.put(0x33, 0x0093);
        byteToCharMap.put(0x34, 0x0094);
        byteToCharMap.put(0x35, 0x0095);
        byteToCharMap.put(0x36, 0x0096);
        byteToCharMap.put(0x37, 0x0004);
        byteToCharMap.put(0x38, 0x0098);
        byteToCharMap.put(0x39, 0x0099);
        byteToCharMap.put(0x3A, 0x009A);
        byteToCharMap.put(0x3B, 0x009B);
        byteToCharMap.put(0x3C, 0x0014);
        byteToCharMap.put(0x3D, 0x0015);
        byteToCharMap.put(0x3E, 0x009E);
        byteToCharMap.put(0x3F, 0x001A);
        byteToCharMap.put(0x40, 0x0020);
        byteToCharMap.put(0x41, 0x00A0);
        byteToCharMap.put(0x42, 0x00E2);
        byteToCharMap.put(0x43, 0x00E4);
        byteToCharMap.put(0x44, 0x00E0);
        byteToCharMap.put(0x45, 0x00E1);
        byteToCharMap.put(0x46, 0x00E3);
        byteToCharMap.put(0x47, 0x00E5);
        byteToCharMap.put(0x48, 0x00E7);
        byteToCharMap.put(0x49, 0x00F1);
        byteToCharMap.put(0x4A, 0x005B);
        byteToCharMap.put(0x4B, 0x002E);
        byteToCharMap.put(0x4C, 0x003C);
        byteToCharMap.put(0x4D, 0x0028);
        byteToCharMap.put(0x4E, 0x002B);
        byteToCharMap.put(0x4F, 0x0021);
        byteToCharMap.put(0x50, 0x0026);
        byteToCharMap.put(0x51, 0x00E9);
        byteToCharMap.put(0x52, 0x00EA);
        byteToCharMap.put(0x53, 0x00EB);
        byteToCharMap.put(0x54, 0x00E8);
        byteToCharMap.put(0x55, 0x00ED);
        byteToCharMap.put(0x56, 0x00EE);
        byteToCharMap.put(0x57, 0x00EF);
        byteToCharMap.put(0x58, 0x00EC);
        byteToCharMap.put(0x59, 0x00DF);
        byteToCharMap.put(0x5A, 0x005D);
        byteToCharMap.put(0x5B, 0x0024);
        byteToCharMap.put(0x5C, 0x002A);
        byteToCharMap.put(0x5D, 0x0029);
        byteToCharMap.put(0x5E, 0x003B);
        byteToCharMap.put(0x5F, 0x005E);
        byteToCharMap.put(0x60, 0x002D);
        byteToCharMap.put(0x61, 0x002F);
        byteToCharMap.put(0x62, 0x00C2);
        byteToCharMap.put(0x63, 0x00C4);
        byteToCharMap.put(0x64, 0x00C0);
        byteToCharMap.put(0x65, 0x00C1);
        byteToCharMap.put(0x66, 0x00C3);
        byteToCharMap.put(0x67, 0x00C5);
        byteToCharMap.put(0x68, 0x00C7);
        byteToCharMap.put(0x69, 0x00D1);
        byteToCharMap.put(0x6A, 0x00A6);
        byteToCharMap.put(0x6B, 0x002C);
        byteToCharMap.put(0x6C, 0x0025);
        byteToCharMap.put(0x6D, 0x005F);
        byteToCharMap.put(0x6E, 0x003E);
        byteToCharMap.put(0x6F, 0x003F);
        byteToCharMap.put(0x70, 0x00F8);
        byteToCharMap.put(0x71, 0x00C9);
        byteToCharMap.put(0x72, 0x00CA);
        byteToCharMap.put(0x73, 0x00CB);
        byteToCharMap.put(0x74, 0x00C8);
        byteToCharMap.put(0x75, 0x00CD);
        byteToCharMap.put(0x76, 0x00CE);
        byteToCharMap.put(0x77, 0x00CF);
        byteToCharMap.put(0x78, 0x00CC);
        byteToCharMap.put(0x79, 0x0060);
        byteToCharMap.put(0x7A, 0x003A);
        byteToCharMap.put(0x7B, 0x0023);
        byteToCharMap.put(0x7C, 0x0040);
        byteToCharMap.put(0x7D, 0x0027);
        byteToCharMap.put(0x7E, 0x003D);
        byteToCharMap.put(0x7F, 0x0022);
        byteToCharMap.put(0x80, 0x00D8);
        byteToCharMap.put(0x81, 0x0061);
        byteToCharMap.put(0x82, 0x0062);
        byteToCharMap.put(0x83, 0x0063);
        byteToCharMap.put(0x84, 0x0064);
        byteToCharMap.put(0x85, 0x0065);
        byteToCharMap.put(0x86, 0x0066);
        byteToCharMap.put(0x87, 0x0067);
        byteToCharMap.put(0x88, 0x0068);
        byteToCharMap.put(0x89, 0x0069);
        byteToCharMap.put(0x8A, 0x00AB);
        byteToCharMap.put(0x8B, 0x00BB);
        byteToCharMap.put(0x8C, 0x00F0);
        byteToCharMap.put(0x8D, 0x00FD);
        byteToCharMap.put(0x8E, 0x00FE);
        byteToCharMap.put(0x8F, 0x00B1);
        byteToCharMap.put(0x90, 0x00B0);
        byteToCharMap.put(0x91, 0x006A);
        byteToCharMap.put(0x92, 0x006B);
        byteToCharMap.put(0x93, 0x006C);
        byteToCharMap.put(0x94, 0x006D);
        byteToCharMap.put(0x95, 0x006E);
        byteToCharMap.put(0x96, 0x006F);
        byteToCharMap.put(0x97, 0x0070);
        byteToCharMap.put(0x98, 0x0071);
        byteToCharMap.put(0x99, 0x0072);
        byteToCharMap.put(0x9A, 0x00AA);
        byteToCharMap.put(0x9B, 0x00BA);
        byteToCharMap.put(0x9C, 0x00E6);
        byteToCharMap.put(0x9D, 0x00B8);
        byteToCharMap.put(0x9E, 0x00C6);
        byteToCharMap.put(0x9F, 0x20AC);
        byteToCharMap.put(0xA0, 0x00B5);
        byteToCharMap.put(0xA1, 0x007E);
        byteToCharMap.put(0xA2, 0x0073);
        byteToCharMap.put(0xA3, 0x0074);
        byteToCharMap.put(0xA4, 0x0075);
        byteToCharMap.put(0xA5, 0x0076);
        byteToCharMap.put(0xA6, 0x0077);
        byteToCharMap.put(0xA7, 0x0078);
        byteToCharMap.put(0xA8, 0x0079);
        byteToCharMap.put(0xA9, 0x007A);
        byteToCharMap.put(0xAA, 0x00A1);
        byteToCharMap.put(0xAB, 0x00BF);
        byteToCharMap.put(0xAC, 0x00D0);
        byteToCharMap.put(0xAD, 0x00DD);
        byteToCharMap.put(0xAE, 0x00DE);
        byteToCharMap.put(0xAF, 0x00AE);
        byteToCharMap.put(0xB0, 0x00A2);
        byteToCharMap.put(0xB1, 0x00A3);
        byteToCharMap.put(0xB2, 0x00A5);
        byteToCharMap.put(0xB3, 0x00B7);
        byteToCharMap.put(0xB4, 0x00A9);
        byteToCharMap.put(0xB5, 0x00A7);
        byteToCharMap.put(0xB6, 0x00B6);
        byteToCharMap.put(0xB7, 0x00BC);
        byteToCharMap.put(0xB8, 0x00BD);
        byteToCharMap.put(0xB9, 0x00BE);
        byteToCharMap.put(0xBA, 0x00AC);
        byteToCharMap.put(0xBB, 0x007C);
        byteToCharMap.put(0xBC, 0x00AF);
        byteToCharMap.put(0xBD, 0x00A8);
        byteToCharMap.put(0xBE, 0x00B4);
        byteToCharMap.put(0xBF, 0x00D7);
        byteToCharMap.put(0xC0, 0x007B);
        byteToCharMap.put(0xC1, 0x0041);
        byteToCharMap.put(0xC2, 0x0042);
        byteToCharMap.put(0xC3, 0x0043);
        byteToCharMap.put(0xC4, 0x0044);
        byteToCharMap.put(0xC5, 0x0045);
        byteToCharMap.put(0xC6, 0x0046);
        byteToCharMap.put(0xC7, 0x0047);
        byteToCharMap.put(0xC8, 0x0048);
        byteToCharMap.put(0xC9, 0x0049);
        byteToCharMap.put(0xCA, 0x00AD);
        byteToCharMap.put(0xCB, 0x00F4);
        byteToCharMap.put(0xCC, 0x00F6);
        byteToCharMap.put(0xCD, 0x00F2);
        byteToCharMap.put(0xCE, 0x00F3);
        byteToCharMap.put(0xCF, 0x00F5);
        byteToCharMap.put(0xD0, 0x007D);
        byteToCharMap.put(0xD1, 0x004A);
        byteToCharMap.put(0xD2, 0x004B);
        byteToCharMap.put(0xD3, 0x004C);
        byteToCharMap.put(0xD4, 0x004D);
        byteToCharMap.put(0xD5, 0x004E);
        byteToCharMap.put(0xD6, 0x004F);
        byteToCharMap.put(0xD7, 0x0050);
        byteToCharMap.put(0xD8, 0x0051);
        byteToCharMap.put(0xD9, 0x0052);
        byteToCharMap.put(0xDA, 0x00B9);
        byteToCharMap.put(0xDB, 0x00FB);
        byteToCharMap.put(0xDC, 0x00FC);
        byteToCharMap.put(0xDD, 0x00F9);
        byteToCharMap.put(0xDE, 0x00FA);
        byteToCharMap.put(0xDF, 0x00FF);
        byteToCharMap.put(0xE0, 0x005C);
        byteToCharMap.put(0xE1, 0x00F7);
        byteToCharMap.put(0xE2, 0x0053);
        byteToCharMap.put(0xE3, 0x0054);
        byteToCharMap.put(0xE4, 0x0055);
        byteToCharMap.put(0xE5, 0x0056);
        byteToCharMap.put(0xE6, 0x0057);
        byteToCharMap.put(0xE7, 0x0058);
        byteToCharMap.put(0xE8, 0x0059);
        byteToCharMap.put(0xE9, 0x005A);
        byteToCharMap.put(0xEA, 0x00B2);
        byteToCharMap.put(0xEB, 0x00D4);
        byteToCharMap.put(0xEC, 0x00D6);
        byteToCharMap.put(0xED, 0x00D2);
        byteToCharMap.put(0xEE, 0x00D3);
        byteToCharMap.put(0xEF, 0x00D5);
        byteToCharMap.put(0xF0, 0x0030);
        byteToCharMap.put(0xF1, 0x0031);
        byteToCharMap.put(0xF2, 0x0032);
        byteToCharMap.put(0xF3, 0x0033);
        byteToCharMap.put(0xF4, 0x0034);
        byteToCharMap.put(0xF5, 0x0035);
        byteToCharMap.put(0xF6, 0x0036);
        byteToCharMap.put(0xF7, 0x0037);
        byteToCharMap.put(0xF8, 0x0038);
        byteToCharMap.put(0xF9, 0x0039);
        byteToCharMap.put(0xFA, 0x00B3);
        byteToCharMap.put(0xFB, 0x00DB);
        byteToCharMap.put(0xFC, 0x00DC);
        byteToCharMap.put(0xFD, 0x00D9);
        byteToCharMap.put(0xFE, 0x00DA);
        byteToCharMap.put(0xFF, 0x009F);

        // Inverts the decoding table only after all 256 entries are in place; run any earlier, it
        // would leave entries out. If two bytes decoded to the same char, whichever HashMap
        // iteration visited last would overwrite the other.
        for (Map.Entry<Integer, Integer> entry:
                byteToCharMap.entrySet()) {
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }
}
