/*
 * Converts between single bytes and chars for a one-byte character set, using a fixed table that
 * covers all 256 byte values. When the class loads, its static initializer fills decodeTable (byte
 * value to char code) and then inverts it into encodeTable (char code to byte value). The two
 * overridden hooks from SingleByteEncoding2 look up one value at a time in these tables:
 * byteToChar reads decodeTable and charToByte reads encodeTable. Both tables are static, so every
 * instance shares the same mappings and nothing is rebuilt per object.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state of its own, so its behaviour comes entirely from the two static tables
 * below plus whatever SingleByteEncoding2 does with the two hooks.
 */
public class ByteCharMapping extends SingleByteEncoding2 {
    /**
     * Keys are unsigned byte values 0x00 through 0xFF, each present exactly once, so a lookup with
     * a masked byte always finds an entry; values are UTF-16 char codes.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Derived from decodeTable rather than written by hand, so it must only be filled after every
     * decodeTable entry is in place; keys are Integer char codes, not Character objects.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        /*  Macintosh */

        decodeTable.put(0x00, 0x0000);
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x0004);
        decodeTable.put(0x05, 0x0005);
        decodeTable.put(0x06, 0x0006);
        decodeTable.put(0x07, 0x0007);
        decodeTable.put(0x08, 0x0008);
        decodeTable.put(0x09, 0x0009);
        decodeTable.put(0x0A, 0x000A);
        decodeTable.put(0x0B, 0x000B);
        decodeTable.put(0x0C, 0x000C);
        decodeTable.put(0x0D, 0x000D);
        decodeTable.put(0x0E, 0x000E);
        decodeTable.put(0x0F, 0x000F);
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x0014);
        decodeTable.put(0x15, 0x0015);
        decodeTable.put(0x16, 0x0016);
        decodeTable.put(0x17, 0x0017);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        decodeTable.put(0x1A, 0x001A);
        decodeTable.put(0x1B, 0x001B);
        decodeTable.put(0x1C, 0x001C);
        decodeTable.put(0x1D, 0x001D);
        decodeTable.put(0x1E, 0x001E);
        decodeTable.put(0x1F, 0x001F);
        decodeTable.put(0x20, 0x0020);
        decodeTable.put(0x21, 0x0021);
        decodeTable.put(0x22, 0x0022);
        decodeTable.put(0x23, 0x0023);
        decodeTable.put(0x24, 0x0024);
        decodeTable.put(0x25, 0x0025);
        decodeTable.put(0x26, 0x0026);
        decodeTable.put(0x27, 0x0027);
        decodeTable.put(0x28, 0x0028);
        decodeTable.put(0x29, 0x0029);
        decodeTable.put(0x2A, 0x002A);
        decodeTable.put(0x2B, 0x002B);
        decodeTable.put(0x2C, 0x002C);
        decodeTable.put(0x2D, 0x002D);
        decodeTable.put(0x2E, 0x002E);
        decodeTable.put(0x2F, 0x002F);
        decodeTable.put(0x30, 0x0030);
        decodeTable.put(0x31, 0x0031);
        decodeTable.put(0x32, 0x0032);
        decodeTable.put(0x33, 0x0033);
        decodeTable.put(0x34, 0x0034);
        decodeTable.put(0x35, 0x0035);
        decodeTable.put(0x36, 0x0036);
        decodeTable.put(0x37, 0x0037);
        decodeTable.put(0x38, 0x0038);
        decodeTable.put(0x39, 0x0039);
        decodeTable.put(0x3A, 0x003A);
        decodeTable.put(0x3B, 0x003B);
        decodeTable.put(0x3C, 0x003C);
        decodeTable.put(0x3D, 0x003D);
        decodeTable.put(0x3E, 0x003E);
        decodeTable.put(0x3F, 0x003F);
        decodeTable.put(0x40, 0x0040);
        decodeTable.put(0x41, 0x0041);
        decodeTable.put(0x42, 0x0042);
        decodeTable.put(0x43, 0x0043);
        decodeTable.put(0x44, 0x0044);
        decodeTable.put(0x45, 0x0045);
        decodeTable.put(0x46, 0x0046);
        decodeTable.put(0x47, 0x0047);
        decodeTable.put(0x48, 0x0048);
        decodeTable.put(0x49, 0x0049);
        decodeTable.put(0x4A, 0x004A);
        decodeTable.put(0x4B, 0x004B);
        decodeTable.put(0x4C, 0x004C);
        decodeTable.put(0x4D, 0x004D);
        decodeTable.put(0x4E, 0x004E);
        decodeTable.put(0x4F, 0x004F);
        decodeTable.put(0x50, 0x0050);
        decodeTable.put(0x51, 0x0051);
        decodeTable.put(0x52, 0x0052);
        decodeTable.put(0x53, 0x0053);
        decodeTable.put(0x54, 0x0054);
        decodeTable.put(0x55, 0x0055);
        decodeTable.put(0x56, 0x0056);
        decodeTable.put(0x57, 0x0057);
        decodeTable.put(0x58, 0x0058);
        decodeTable.put(0x59, 0x0059);
        decodeTable.put(0x5A, 0x005A);
        decodeTable.put(0x5B, 0x005B);
        decodeTable.put(0x5C, 0x005C);
        decodeTable.put(0x5D, 0x005D);
        decodeTable.put(0x5E, 0x005E);
        decodeTable.put(0x5F, 0x005F);
        decodeTable.put(0x60, 0x0060);
        decodeTable.put(0x61, 0x0061);
        decodeTable.put(0x62, 0x0062);
        decodeTable.put(0x63, 0x0063);
        decodeTable.put(0x64, 0x0064);
        decodeTable.put(0x65, 0x0065);
        decodeTable.put(0x66, 0x0066);
        decodeTable.put(0x67, 0x0067);
        decodeTable.put(0x68, 0x0068);
        decodeTable.put(0x69, 0x0069);
        decodeTable.put(0x6A, 0x006A);
        decodeTable.put(0x6B, 0x006B);
        decodeTable.put(0x6C, 0x006C);
        decodeTable.put(0x6D, 0x006D);
        decodeTable.put(0x6E, 0x006E);
        decodeTable.put(0x6F, 0x006F);
        decodeTable.put(0x70, 0x0070);
        decodeTable.put(0x71, 0x0071);
        decodeTable.put(0x72, 0x0072);
        decodeTable.put(0x73, 0x0073);
        decodeTable.put(0x74, 0x0074);
        decodeTable.put(0x75, 0x0075);
        decodeTable.put(0x76, 0x0076);
        decodeTable.put(0x77, 0x0077);
        decodeTable.put(0x78, 0x0078);
        decodeTable.put(0x79, 0x0079);
        decodeTable.put(0x7A, 0x007A);
        decodeTable.put(0x7B, 0x007B);
        decodeTable.put(0x7C, 0x007C);
        decodeTable.put(0x7D, 0x007D);
        decodeTable.put(0x7E, 0x007E);
        decodeTable.put(0x7F, 0x007F);
        // From 0x80 upward the mapping is no longer an identity; for example byte 0x80 decodes to
        // char 0x00C4, and encoding 0x00C4 gives back 0x80 through the inverted table.
        decodeTable.put(0x80, 0x00C4);
        decodeTable.put(0x81, 0x00C5);
        decodeTable.put(0x82, 0x00C7);
        decodeTable.put(0x83, 0x00C9);
        decodeTable.put(0x84, 0x00D1);
        decodeTable.put(0x85, 0x00D6);
        decodeTable.put(0x86, 0x00DC);
        decodeTable.put(0x87, 0x00E1);
        decodeTable.put(0x88, 0x00E0);
        decodeTable.put(0x89, 0x00E2);
        decodeTable.put(0x8A, 0x00E4);
        decodeTable.put(0x8B, 0x00E3);
        decodeTable.put(0x8C, 0x00E5);
        decodeTable.put(0x8D, 0x00E7);
        decodeTable.put(0x8E, 0x00E9);
        decodeTable.put(0x8F, 0x00E8);
        decodeTable.put(0x90, 0x00EA);
        decodeTable.put(0x91, 0x00EB);
        decodeTable.put(0x92, 0x00ED);
        decodeTable.put(0x93, 0x00EC);
        decodeTable.put(0x94, 0x00EE);
        decodeTable.put(0x95, 0x00EF);
        decodeTable.put(0x96, 0x00F1);
        decodeTable.put(0x97, 0x00F3);
        decodeTable.put(0x98, 0x00F2);
        decodeTable.put(0x99, 0x00F4);
        decodeTable.put(0x9A, 0x00F6);
        decodeTable.put(0x9B, 0x00F5);
        decodeTable.put(0x9C, 0x00FA);
        decodeTable.put(0x9D, 0x00F9);
        decodeTable.put(0x9E, 0x00FB);
        decodeTable.put(0x9F, 0x00FC);
        decodeTable.put(0xA0, 0x2020);
        decodeTable.put(0xA1, 0x00B0);
        decodeTable.put(0xA2, 0x00A2);
        decodeTable.put(0xA3, 0x00A3);
        decodeTable.put(0xA4, 0x00A7);
        decodeTable.put(0xA5, 0x2022);
        decodeTable.put(0xA6, 0x00B6);
        decodeTable.put(0xA7, 0x00DF);
        decodeTable.put(0xA8, 0x00AE);
        decodeTable.put(0xA9, 0x00A9);
        decodeTable.put(0xAA, 0x2122);
        decodeTable.put(0xAB, 0x00B4);
        decodeTable.put(0xAC, 0x00A8);
        decodeTable.put(0xAD, 0x2260);
        decodeTable.put(0xAE, 0x00C6);
        decodeTable.put(0xAF, 0x00D8);
        decodeTable.put(0xB0, 0x221E);
        decodeTable.put(0xB1, 0x00B1);
        decodeTable.put(0xB2, 0x2264);
        decodeTable.put(0xB3, 0x2265);
        decodeTable.put(0xB4, 0x00A5);
        decodeTable.put(0xB5, 0x00B5);
        decodeTable.put(0xB6, 0x2202);
        decodeTable.put(0xB7, 0x2211);
        decodeTable.put(0xB8, 0x220F);
        decodeTable.put(0xB9, 0x03C0);
        decodeTable.put(0xBA, 0x222B);
        decodeTable.put(0xBB, 0x00AA);
        decodeTable.put(0xBC, 0x00BA);
        decodeTable.put(0xBD, 0x2126);
        decodeTable.put(0xBE, 0x00E6);
        decodeTable.put(0xBF, 0x00F8);
        decodeTable.put(0xC0, 0x00BF);
        decodeTable.put(0xC1, 0x00A1);
        decodeTable.put(0xC2, 0x00AC);
        decodeTable.put(0xC3, 0x221A);
        decodeTable.put(0xC4, 0x0192);
        decodeTable.put(0xC5, 0x2248);
        decodeTable.put(0xC6, 0x2206);
        decodeTable.put(0xC7, 0x00AB);
        decodeTable.put(0xC8, 0x00BB);
        decodeTable.put(0xC9, 0x2026);
        decodeTable.put(0xCA, 0x00A0);
        decodeTable.put(0xCB, 0x00C0);
        decodeTable.put(0xCC, 0x00C3);
        decodeTable.put(0xCD, 0x00D5);
        decodeTable.put(0xCE, 0x0152);
        decodeTable.put(0xCF, 0x0153);
        decodeTable.put(0xD0, 0x2013);
        decodeTable.put(0xD1, 0x2014);
        decodeTable.put(0xD2, 0x201C);
        decodeTable.put(0xD3, 0x201D);
        decodeTable.put(0xD4, 0x2018);
        decodeTable.put(0xD5, 0x2019);
        decodeTable.put(0xD6, 0x00F7);
        decodeTable.put(0xD7, 0x25CA);
        decodeTable.put(0xD8, 0x00FF);
        decodeTable.put(0xD9, 0x0178);
        decodeTable.put(0xDA, 0x2044);
        decodeTable.put(0xDB, 0x20AC);
        decodeTable.put(0xDC, 0x2039);
        decodeTable.put(0xDD, 0x203A);
        decodeTable.put(0xDE, 0xFB01);
        decodeTable.put(0xDF, 0xFB02);
        decodeTable.put(0xE0, 0x2021);
        decodeTable.put(0xE1, 0x00B7);
        decodeTable.put(0xE2, 0x201A);
        decodeTable.put(0xE3, 0x201E);
        decodeTable.put(0xE4, 0x2030);
        decodeTable.put(0xE5, 0x00C2);
        decodeTable.put(0xE6, 0x00CA);
        decodeTable.put(0xE7, 0x00C1);
        decodeTable.put(0xE8, 0x00CB);
        decodeTable.put(0xE9, 0x00C8);
        decodeTable.put(0xEA, 0x00CD);
        decodeTable.put(0xEB, 0x00CE);
        decodeTable.put(0xEC, 0x00CF);
        decodeTable.put(0xED, 0x00CC);
        decodeTable.put(0xEE, 0x00D3);
        decodeTable.put(0xEF, 0x00D4);
        decodeTable.put(0xF0, 0xF8FF); /* Apple logo */
        decodeTable.put(0xF1, 0x00D2);
        decodeTable.put(0xF2, 0x00DA);
        decodeTable.put(0xF3, 0x00DB);
        decodeTable.put(0xF4, 0x00D9);
        decodeTable.put(0xF5, 0x0131);
        decodeTable.put(0xF6, 0x02C6);
        decodeTable.put(0xF7, 0x02DC);
        decodeTable.put(0xF8, 0x00AF);
        decodeTable.put(0xF9, 0x02D8);
        decodeTable.put(0xFA, 0x02D9);
        decodeTable.put(0xFB, 0x02DA);
        decodeTable.put(0xFC, 0x00B8);
        decodeTable.put(0xFD, 0x02DD);
        decodeTable.put(0xFE, 0x02DB);
        decodeTable.put(0xFF, 0x02C7);

        // build encode table
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // Swaps each pair to build the reverse lookup. If two bytes ever mapped to the same
            // char, whichever entry HashMap iteration reached last would win, so editing
            // decodeTable to add a duplicate value would make encoding depend on hash order.
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 10000 unchanged to the SingleByteEncoding2 constructor; no other setup is needed
     * because the tables were filled during class loading.
     */
    public ByteCharMapping() {
        super(10000);
    }

    /**
     * Called once per char being encoded; returns the signed Java byte whose unsigned value is the
     * table entry.
     */
    @Override
    protected byte charToByte(char ch) {
        // The cast to int matters: without it the char would box to a Character, which never
        // equals an Integer key, so every lookup would miss and every char would encode as the
        // fallback.
        if (ByteCharMapping.encodeTable.containsKey((int) ch)) {
            // byteValue keeps only the low 8 bits, so table values above 0x7F come out negative;
            // for example 0x80 (128) becomes byte -128, which has the same bit pattern the caller
            // needs.
            return ByteCharMapping.encodeTable.get((int) ch).byteValue();
        } else {
            // Any char with no table entry, such as 0x0100, encodes as 63, the ASCII question
            // mark. Byte 63 decodes back to '?', so an unmappable char does not survive a round
            // trip.
            return 63;
        }
    }


    /**
     * Called once per byte being decoded; every possible byte value has an entry, so no fallback
     * branch is needed here, unlike charToByte.
     */
    @Override
    protected char byteToChar(byte value) {
        // Masking with 0xff turns the signed byte into 0 to 255 before the lookup; for example
        // byte -128 widens to int -128, and -128 & 0xff is 128 (0x80), which finds 0x00C4. Without
        // the mask, bytes above 0x7F would miss the table, and intValue on the null result would
        // throw.
        return (char) ByteCharMapping.decodeTable.get(((int) value) & 0xff).intValue();
    }
}
