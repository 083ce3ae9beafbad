/*
 * Maps between single bytes and Unicode code points for code page 864, with one table of 256
 * entries and its inverse. A static initializer fills byteToUnicode with one entry for every byte
 * value from 0x00 to 0xFF. It then inverts that map into unicodeToByte, so both maps are complete
 * before any instance exists, and every instance shares them. decodeByte masks the signed byte and
 * reads the forward map. encodeChar tries the inverse map first, then a switch of extra
 * characters, and finally falls back to 0x3F.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-instance state; both conversions read only the two static maps filled at class
 * initialization.
 */
public class Cp864Encoding extends SingleByteEncoding2 {
    /**
     * Holds exactly 256 keys, 0x00 through 0xFF, so any masked byte finds an entry; removing a put
     * would make decodeByte throw for that byte.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<Integer, Integer>();
    /**
     * Derived entirely from byteToUnicode by the loop at the end of the static block; it is never
     * filled by hand, so table edits belong in the forward map only.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 through 0x7F map to the code point with the same number, so for example byte
        // 0x41 decodes to 0x0041 and encodes back to 0x41.
        byteToUnicode.put(0x00, 0x0000);
        byteToUnicode.put(0x01, 0x0001);
        byteToUnicode.put(0x02, 0x0002);
        byteToUnicode.put(0x03, 0x0003);
        byteToUnicode.put(0x04, 0x0004);
        byteToUnicode.put(0x05, 0x0005);
        byteToUnicode.put(0x06, 0x0006);
        byteToUnicode.put(0x07, 0x0007);
        byteToUnicode.put(0x08, 0x0008);
        byteToUnicode.put(0x09, 0x0009);
        byteToUnicode.put(0x0A, 0x000A);
        byteToUnicode.put(0x0B, 0x000B);
        byteToUnicode.put(0x0C, 0x000C);
        byteToUnicode.put(0x0D, 0x000D);
        byteToUnicode.put(0x0E, 0x000E);
        byteToUnicode.put(0x0F, 0x000F);
        byteToUnicode.put(0x10, 0x0010);
        byteToUnicode.put(0x11, 0x0011);
        byteToUnicode.put(0x12, 0x0012);
        byteToUnicode.put(0x13, 0x0013);
        byteToUnicode.put(0x14, 0x0014);
        byteToUnicode.put(0x15, 0x0015);
        byteToUnicode.put(0x16, 0x0016);
        byteToUnicode.put(0x17, 0x0017);
        byteToUnicode.put(0x18, 0x0018);
        byteToUnicode.put(0x19, 0x0019);
        byteToUnicode.put(0x1A, 0x001A);
        byteToUnicode.put(0x1B, 0x001B);
        byteToUnicode.put(0x1C, 0x001C);
        byteToUnicode.put(0x1D, 0x001D);
        byteToUnicode.put(0x1E, 0x001E);
        byteToUnicode.put(0x1F, 0x001F);
        byteToUnicode.put(0x20, 0x0020);
        byteToUnicode.put(0x21, 0x0021);
        byteToUnicode.put(0x22, 0x0022);
        byteToUnicode.put(0x23, 0x0023);
        byteToUnicode.put(0x24, 0x0024);
        byteToUnicode.put(0x25, 0x0025);
        byteToUnicode.put(0x26, 0x0026);
        byteToUnicode.put(0x27, 0x0027);
        byteToUnicode.put(0x28, 0x0028);
        byteToUnicode.put(0x29, 0x0029);
        byteToUnicode.put(0x2A, 0x002A);
        byteToUnicode.put(0x2B, 0x002B);
        byteToUnicode.put(0x2C, 0x002C);
        byteToUnicode.put(0x2D, 0x002D);
        byteToUnicode.put(0x2E, 0x002E);
        byteToUnicode.put(0x2F, 0x002F);
        byteToUnicode.put(0x30, 0x0030);
        byteToUnicode.put(0x31, 0x0031);
        byteToUnicode.put(0x32, 0x0032);
        byteToUnicode.put(0x33, 0x0033);
        byteToUnicode.put(0x34, 0x0034);
        byteToUnicode.put(0x35, 0x0035);
        byteToUnicode.put(0x36, 0x0036);
        byteToUnicode.put(0x37, 0x0037);
        byteToUnicode.put(0x38, 0x0038);
        byteToUnicode.put(0x39, 0x0039);
        byteToUnicode.put(0x3A, 0x003A);
        byteToUnicode.put(0x3B, 0x003B);
        byteToUnicode.put(0x3C, 0x003C);
        byteToUnicode.put(0x3D, 0x003D);
        byteToUnicode.put(0x3E, 0x003E);
        byteToUnicode.put(0x3F, 0x003F);
        byteToUnicode.put(0x40, 0x0040);
        byteToUnicode.put(0x41, 0x0041);
        byteToUnicode.put(0x42, 0x0042);
        byteToUnicode.put(0x43, 0x0043);
        byteToUnicode.put(0x44, 0x0044);
        byteToUnicode.put(0x45, 0x0045);
        byteToUnicode.put(0x46, 0x0046);
        byteToUnicode.put(0x47, 0x0047);
        byteToUnicode.put(0x48, 0x0048);
        byteToUnicode.put(0x49, 0x0049);
        byteToUnicode.put(0x4A, 0x004A);
        byteToUnicode.put(0x4B, 0x004B);
        byteToUnicode.put(0x4C, 0x004C);
        byteToUnicode.put(0x4D, 0x004D);
        byteToUnicode.put(0x4E, 0x004E);
        byteToUnicode.put(0x4F, 0x004F);
        byteToUnicode.put(0x50, 0x0050);
        byteToUnicode.put(0x51, 0x0051);
        byteToUnicode.put(0x52, 0x0052);
        byteToUnicode.put(0x53, 0x0053);
        byteToUnicode.put(0x54, 0x0054);
        byteToUnicode.put(0x55, 0x0055);
        byteToUnicode.put(0x56, 0x0056);
        byteToUnicode.put(0x57, 0x0057);
        byteToUnicode.put(0x58, 0x0058);
        byteToUnicode.put(0x59, 0x0059);
        byteToUnicode.put(0x5A, 0x005A);
        byteToUnicode.put(0x5B, 0x005B);
        byteToUnicode.put(0x5C, 0x005C);
        byteToUnicode.put(0x5D, 0x005D);
        byteToUnicode.put(0x5E, 0x005E);
        byteToUnicode.put(0x5F, 0x005F);
        byteToUnicode.put(0x60, 0x0060);
        byteToUnicode.put(0x61, 0x0061);
        byteToUnicode.put(0x62, 0x0062);
        byteToUnicode.put(0x63, 0x0063);
        byteToUnicode.put(0x64, 0x0064);
        byteToUnicode.put(0x65, 0x0065);
        byteToUnicode.put(0x66, 0x0066);
        byteToUnicode.put(0x67, 0x0067);
        byteToUnicode.put(0x68, 0x0068);
        byteToUnicode.put(0x69, 0x0069);
        byteToUnicode.put(0x6A, 0x006A);
        byteToUnicode.put(0x6B, 0x006B);
        byteToUnicode.put(0x6C, 0x006C);
        byteToUnicode.put(0x6D, 0x006D);
        byteToUnicode.put(0x6E, 0x006E);
        byteToUnicode.put(0x6F, 0x006F);
        byteToUnicode.put(0x70, 0x0070);
        byteToUnicode.put(0x71, 0x0071);
        byteToUnicode.put(0x72, 0x0072);
        byteToUnicode.put(0x73, 0x0073);
        byteToUnicode.put(0x74, 0x0074);
        byteToUnicode.put(0x75, 0x0075);
        byteToUnicode.put(0x76, 0x0076);
        byteToUnicode.put(0x77, 0x0077);
        byteToUnicode.put(0x78, 0x0078);
        byteToUnicode.put(0x79, 0x0079);
        byteToUnicode.put(0x7A, 0x007A);
        byteToUnicode.put(0x7B, 0x007B);
        byteToUnicode.put(0x7C, 0x007C);
        byteToUnicode.put(0x7D, 0x007D);
        byteToUnicode.put(0x7E, 0x007E);
        byteToUnicode.put(0x7F, 0x007F);
        // From 0x80 upward the code point usually differs from the byte, for example 0x80 decodes
        // to 0x00B0 and 0xB0 decodes to 0x0660, so these entries cannot be computed and must stay
        // as explicit pairs.
        byteToUnicode.put(0x80, 0x00B0);
        byteToUnicode.put(0x81, 0x00B7);
        byteToUnicode.put(0x82, 0x2219);
        byteToUnicode.put(0x83, 0x221A);
        byteToUnicode.put(0x84, 0x2592);
        byteToUnicode.put(0x85, 0x2500);
        byteToUnicode.put(0x86, 0x2502);
        byteToUnicode.put(0x87, 0x253C);
        byteToUnicode.put(0x88, 0x2524);
        byteToUnicode.put(0x89, 0x252C);
        byteToUnicode.put(0x8A, 0x251C);
        byteToUnicode.put(0x8B, 0x2534);
        byteToUnicode.put(0x8C, 0x2510);
        byteToUnicode.put(0x8D, 0x250C);
        byteToUnicode.put(0x8E, 0x2514);
        byteToUnicode.put(0x8F, 0x2518);
        byteToUnicode.put(0x90, 0x03B2);
        byteToUnicode.put(0x91, 0x221E);
        byteToUnicode.put(0x92, 0x03C6);
        byteToUnicode.put(0x93, 0x00B1);
        byteToUnicode.put(0x94, 0x00BD);
        byteToUnicode.put(0x95, 0x00BC);
        byteToUnicode.put(0x96, 0x2248);
        byteToUnicode.put(0x97, 0x00AB);
        byteToUnicode.put(0x98, 0x00BB);
        byteToUnicode.put(0x99, 0xFEF7);
        byteToUnicode.put(0x9A, 0xFEF8);
        // A few high bytes still decode to the same-numbered code point (0x9B, 0x9C, 0x9F, 0xA0,
        // 0xA3, 0xA4), so they round trip like the low half.
        byteToUnicode.put(0x9B, 0x009B);
        byteToUnicode.put(0x9C, 0x009C);
        byteToUnicode.put(0x9D, 0xFEFB);
        byteToUnicode.put(0x9E, 0xFEFC);
        byteToUnicode.put(0x9F, 0x009F);
        byteToUnicode.put(0xA0, 0x00A0);
        byteToUnicode.put(0xA1, 0x00AD);
        byteToUnicode.put(0xA2, 0xFE82);
        byteToUnicode.put(0xA3, 0x00A3);
        byteToUnicode.put(0xA4, 0x00A4);
        byteToUnicode.put(0xA5, 0xFE84);
        byteToUnicode.put(0xA6, 0xF8BE);
        byteToUnicode.put(0xA7, 0xF8BF);
        byteToUnicode.put(0xA8, 0xFE8E);
        byteToUnicode.put(0xA9, 0xFE8F);
        byteToUnicode.put(0xAA, 0xFE95);
        byteToUnicode.put(0xAB, 0xFE99);
        byteToUnicode.put(0xAC, 0x060C);
        byteToUnicode.put(0xAD, 0xFE9D);
        byteToUnicode.put(0xAE, 0xFEA1);
        byteToUnicode.put(0xAF, 0xFEA5);
        byteToUnicode.put(0xB0, 0x0660);
        byteToUnicode.put(0xB1, 0x0661);
        byteToUnicode.put(0xB2, 0x0662);
        byteToUnicode.put(0xB3, 0x0663);
        byteToUnicode.put(0xB4, 0x0664);
        byteToUnicode.put(0xB5, 0x0665);
        byteToUnicode.put(0xB6, 0x0666);
        byteToUnicode.put(0xB7, 0x0667);
        byteToUnicode.put(0xB8, 0x0668);
        byteToUnicode.put(0xB9, 0x0669);
        byteToUnicode.put(0xBA, 0xFED1);
        byteToUnicode.put(0xBB, 0x061B);
        byteToUnicode.put(0xBC, 0xFEB1);
        byteToUnicode.put(0xBD, 0xFEB5);
        byteToUnicode.put(0xBE, 0xFEB9);
        byteToUnicode.put(0xBF, 0x061F);
        byteToUnicode.put(0xC0, 0x00A2);
        byteToUnicode.put(0xC1, 0xFE80);
        byteToUnicode.put(0xC2, 0xFE81);
        byteToUnicode.put(0xC3, 0xFE83);
        byteToUnicode.put(0xC4, 0xFE85);
        byteToUnicode.put(0xC5, 0xFECA);
        byteToUnicode.put(0xC6, 0xFE8B);
        byteToUnicode.put(0xC7, 0xFE8D);
        byteToUnicode.put(0xC8, 0xFE91);
        byteToUnicode.put(0xC9, 0xFE93);
        byteToUnicode.put(0xCA, 0xFE97);
        byteToUnicode.put(0xCB, 0xFE9B);
        byteToUnicode.put(0xCC, 0xFE9F);
        byteToUnicode.put(0xCD, 0xFEA3);
        byteToUnicode.put(0xCE, 0xFEA7);
        byteToUnicode.put(0xCF, 0xFEA9);
        byteToUnicode.put(0xD0, 0xFEAB);
        byteToUnicode.put(0xD1, 0xFEAD);
        byteToUnicode.put(0xD2, 0xFEAF);
        byteToUnicode.put(0xD3, 0xFEB3);
        byteToUnicode.put(0xD4, 0xFEB7);
        byteToUnicode.put(0xD5, 0xFEBB);
        byteToUnicode.put(0xD6, 0xFEBF);
        byteToUnicode.put(0xD7, 0xFEC1);
        byteToUnicode.put(0xD8, 0xFEC5);
        byteToUnicode.put(0xD9, 0xFECB);
        byteToUnicode.put(0xDA, 0xFECF);
        byteToUnicode.put(0xDB, 0x00A6);
        byteToUnicode.put(0xDC, 0x00AC);
        byteToUnicode.put(0xDD, 0x00F7);
        byteToUnicode.put(0xDE, 0x00D7);
        byteToUnicode.put(0xDF, 0xFEC9);
        byteToUnicode.put(0xE0, 0x0640);
        byteToUnicode.put(0xE1, 0xFED3);
        byteToUnicode.put(0xE2, 0xFED7);
        byteToUnicode.put(0xE3, 0xFEDB);
        byteToUnicode.put(0xE4, 0xFEDF);
        byteToUnicode.put(0xE5, 0xFEE3);
        byteToUnicode.put(0xE6, 0xFEE7);
        byteToUnicode.put(0xE7, 0xFEEB);
        byteToUnicode.put(0xE8, 0xFEED);
        byteToUnicode.put(0xE9, 0xFEEF);
        byteToUnicode.put(0xEA, 0xFEF3);
        byteToUnicode.put(0xEB, 0xFEBD);
        byteToUnicode.put(0xEC, 0xFECC);
        byteToUnicode.put(0xED, 0xFECE);
        byteToUnicode.put(0xEE, 0xFECD);
        byteToUnicode.put(0xEF, 0xFEE1);
        byteToUnicode.put(0xF0, 0xFE7D);
        byteToUnicode.put(0xF1, 0x0651);
        byteToUnicode.put(0xF2, 0xFEE5);
        byteToUnicode.put(0xF3, 0xFEE9);
        byteToUnicode.put(0xF4, 0xFEEC);
        byteToUnicode.put(0xF5, 0xFEF0);
        byteToUnicode.put(0xF6, 0xFEF2);
        byteToUnicode.put(0xF7, 0xFED0);
        byteToUnicode.put(0xF8, 0xFED5);
        byteToUnicode.put(0xF9, 0xFEF5);
        byteToUnicode.put(0xFA, 0xFEF6);
        byteToUnicode.put(0xFB, 0xFEDD);
        byteToUnicode.put(0xFC, 0xFED9);
        byteToUnicode.put(0xFD, 0xFEF1);
        byteToUnicode.put(0xFE, 0x25A0);
        byteToUnicode.put(0xFF, 0xF8C0);
        // Inverts the table after all 256 puts have run. It relies on every value being distinct:
        // a repeated code point would leave only one of its bytes in unicodeToByte, picked by
        // HashMap iteration order, and the other byte would no longer be produced by encoding.
        for (Map.Entry<Integer, Integer> entry : byteToUnicode.entrySet()) {
            unicodeToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Needs no table setup of its own, because the static block has already run when the class was
     * initialized, before this constructor can execute.
     */
    public Cp864Encoding() {
        super(864);
    }

    @Override
    protected byte encodeChar(char chr) {
        // The char widens to an int key, so a char such as 0x0661 matches the Integer key 0x0661
        // put by the inversion loop; without the cast the boxed Character would never equal an
        // Integer key.
        if (unicodeToByte.containsKey((int) chr)) {
            // The stored value is the unsigned byte as an int, and byteValue wraps it into Java's
            // signed range. For example char 0x0661 finds 0xB1 (177), which becomes (byte) -79,
            // and decodeByte turns -79 back into 177.
            return unicodeToByte.get((int) chr).byteValue();
        }
        // Characters outside the table: a few map to fixed bytes, anything else becomes '?'
        int value;
        switch (chr) {
            // Only reached when the table lookup missed, so adding one of these chars to
            // byteToUnicode would make this case dead, because the table wins first.
            case '\u0392':
                value = 0x90;
                break;
            case '\u03A6':
                value = 0x92;
                break;
            case '\u203C':
                value = 0x13;
                break;
            case '\u2190':
                value = 0x1B;
                break;
            case '\u2191':
                value = 0x18;
                break;
            case '\u2192':
                value = 0x1A;
                break;
            case '\u2193':
                value = 0x19;
                break;
            case '\u2194':
                value = 0x1D;
                break;
            case '\u2195':
                value = 0x12;
                break;
            case '\u21A8':
                value = 0x17;
                break;
            case '\u221F':
                value = 0x1C;
                break;
            case '\u2302':
                value = 0x7F;
                break;
            case '\u2550':
                value = 0x05;
                break;
            case '\u2551':
                value = 0x06;
                break;
            case '\u2554':
                value = 0x0D;
                break;
            case '\u2557':
                value = 0x0C;
                break;
            case '\u255A':
                value = 0x0E;
                break;
            case '\u255D':
                value = 0x0F;
                break;
            case '\u2560':
                value = 0x0A;
                break;
            case '\u2563':
                value = 0x08;
                break;
            case '\u2566':
                value = 0x09;
                break;
            case '\u2569':
                value = 0x0B;
                break;
            case '\u256C':
                value = 0x07;
                break;
            case '\u25AC':
                value = 0x16;
                break;
            case '\u25B2':
                value = 0x1E;
                break;
            case '\u25BA':
                value = 0x10;
                break;
            case '\u25BC':
                value = 0x1F;
                break;
            case '\u25C4':
                value = 0x11;
                break;
            case '\u263A':
                value = 0x01;
                break;
            case '\u263C':
                value = 0x04;
                break;
            case '\u266A':
                value = 0x02;
                break;
            case '\u266B':
                value = 0x03;
                break;
            case '\u00A7':
                value = 0x15;
                break;
            case '\u00B6':
                value = 0x14;
                break;
            case '\u066A':
                value = 0x25;
                break;
            // Any char that is neither in the table nor listed above lands here, including each
            // half of a surrogate pair, since no table value or case falls in 0xD800 to 0xDFFF. A
            // supplementary character therefore encodes as two 0x3F bytes. Because char 0x003F
            // also encodes to 0x3F, the output alone cannot show whether a substitution took
            // place.
            default:
                value = 0x3F;
                break;
        }
        // Every switch value lies between 0x00 and 0x90. Values up to 0x7F keep their number,
        // while 0x90 (144) wraps to (byte) -112, which decodeByte masks back to 144.
        return (byte) value;
    }

    @Override
    protected char decodeByte(byte by) {
        // Java bytes are signed, so byte 0xFF arrives as -1. Masking with 0xFF turns it into key
        // 255, and that key decodes to 0xF8C0. Without the mask, the 128 negative bytes would miss
        // the table, get would return null, and intValue would throw a NullPointerException. With
        // the mask, every one of the 256 inputs hits an entry.
        return (char) byteToUnicode.get(by & 0xFF).intValue();
    }
}
