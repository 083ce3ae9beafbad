/*
 * Converts single bytes to UTF-16 chars and back for one 256-entry code page, by overriding the
 * protected encode and decode of SingleByteEncoding2. A static initializer fills a byte-to-char
 * table once, when the class loads. It then inverts that table into a char-to-byte table, so both
 * directions are ready before any constructor runs. decode masks the signed byte to 0..255 and
 * reads the first table. encode reads the second table and returns byte 63 for any char it lacks.
 * Both tables are static, so every instance shares them.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state: besides the two static tables, its only input is the number its
 * constructor hands to the superclass.
 */
public class MacCyrillicEncoding extends SingleByteEncoding2 {

    /**
     * Key is the unsigned byte value 0..255 and value is the char code it decodes to; the static
     * block puts exactly one entry for each of the 256 keys, so a lookup in decode always finds
     * something.
     */
    static HashMap<Integer, Integer> unicodeByCode = new HashMap<Integer, Integer>();
    /**
     * Reverse of unicodeByCode, char code to unsigned byte value, built by the loop at the end of
     * the static block. If two bytes ever shared a char value, which byte is kept would depend on
     * HashMap iteration order.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

    static {
        // Entries 0x00 through 0x7F map each byte to the same number, so 7-bit text passes through
        // both directions unchanged.
        unicodeByCode.put(0x00, 0x0000);
        unicodeByCode.put(0x01, 0x0001);
        unicodeByCode.put(0x02, 0x0002);
        unicodeByCode.put(0x03, 0x0003);
        unicodeByCode.put(0x04, 0x0004);
        unicodeByCode.put(0x05, 0x0005);
        unicodeByCode.put(0x06, 0x0006);
        unicodeByCode.put(0x07, 0x0007);
        unicodeByCode.put(0x08, 0x0008);
        unicodeByCode.put(0x09, 0x0009);
        unicodeByCode.put(0x0A, 0x000A);
        unicodeByCode.put(0x0B, 0x000B);
        unicodeByCode.put(0x0C, 0x000C);
        unicodeByCode.put(0x0D, 0x000D);
        unicodeByCode.put(0x0E, 0x000E);
        unicodeByCode.put(0x0F, 0x000F);
        unicodeByCode.put(0x10, 0x0010);
        unicodeByCode.put(0x11, 0x0011);
        unicodeByCode.put(0x12, 0x0012);
        unicodeByCode.put(0x13, 0x0013);
        unicodeByCode.put(0x14, 0x0014);
        unicodeByCode.put(0x15, 0x0015);
        unicodeByCode.put(0x16, 0x0016);
        unicodeByCode.put(0x17, 0x0017);
        unicodeByCode.put(0x18, 0x0018);
        unicodeByCode.put(0x19, 0x0019);
        unicodeByCode.put(0x1A, 0x001A);
        unicodeByCode.put(0x1B, 0x001B);
        unicodeByCode.put(0x1C, 0x001C);
        unicodeByCode.put(0x1D, 0x001D);
        unicodeByCode.put(0x1E, 0x001E);
        unicodeByCode.put(0x1F, 0x001F);
        unicodeByCode.put(0x20, 0x0020);
        unicodeByCode.put(0x21, 0x0021);
        unicodeByCode.put(0x22, 0x0022);
        unicodeByCode.put(0x23, 0x0023);
        unicodeByCode.put(0x24, 0x0024);
        unicodeByCode.put(0x25, 0x0025);
        unicodeByCode.put(0x26, 0x0026);
        unicodeByCode.put(0x27, 0x0027);
        unicodeByCode.put(0x28, 0x0028);
        unicodeByCode.put(0x29, 0x0029);
        unicodeByCode.put(0x2A, 0x002A);
        unicodeByCode.put(0x2B, 0x002B);
        unicodeByCode.put(0x2C, 0x002C);
        unicodeByCode.put(0x2D, 0x002D);
        unicodeByCode.put(0x2E, 0x002E);
        unicodeByCode.put(0x2F, 0x002F);
        unicodeByCode.put(0x30, 0x0030);
        unicodeByCode.put(0x31, 0x0031);
        unicodeByCode.put(0x32, 0x0032);
        unicodeByCode.put(0x33, 0x0033);
        unicodeByCode.put(0x34, 0x0034);
        unicodeByCode.put(0x35, 0x0035);
        unicodeByCode.put(0x36, 0x0036);
        unicodeByCode.put(0x37, 0x0037);
        unicodeByCode.put(0x38, 0x0038);
        unicodeByCode.put(0x39, 0x0039);
        unicodeByCode.put(0x3A, 0x003A);
        unicodeByCode.put(0x3B, 0x003B);
        unicodeByCode.put(0x3C, 0x003C);
        unicodeByCode.put(0x3D, 0x003D);
        unicodeByCode.put(0x3E, 0x003E);
        unicodeByCode.put(0x3F, 0x003F);
        unicodeByCode.put(0x40, 0x0040);
        unicodeByCode.put(0x41, 0x0041);
        unicodeByCode.put(0x42, 0x0042);
        unicodeByCode.put(0x43, 0x0043);
        unicodeByCode.put(0x44, 0x0044);
        unicodeByCode.put(0x45, 0x0045);
        unicodeByCode.put(0x46, 0x0046);
        unicodeByCode.put(0x47, 0x0047);
        unicodeByCode.put(0x48, 0x0048);
        unicodeByCode.put(0x49, 0x0049);
        unicodeByCode.put(0x4A, 0x004A);
        unicodeByCode.put(0x4B, 0x004B);
        unicodeByCode.put(0x4C, 0x004C);
        unicodeByCode.put(0x4D, 0x004D);
        unicodeByCode.put(0x4E, 0x004E);
        unicodeByCode.put(0x4F, 0x004F);
        unicodeByCode.put(0x50, 0x0050);
        unicodeByCode.put(0x51, 0x0051);
        unicodeByCode.put(0x52, 0x0052);
        unicodeByCode.put(0x53, 0x0053);
        unicodeByCode.put(0x54, 0x0054);
        unicodeByCode.put(0x55, 0x0055);
        unicodeByCode.put(0x56, 0x0056);
        unicodeByCode.put(0x57, 0x0057);
        unicodeByCode.put(0x58, 0x0058);
        unicodeByCode.put(0x59, 0x0059);
        unicodeByCode.put(0x5A, 0x005A);
        unicodeByCode.put(0x5B, 0x005B);
        unicodeByCode.put(0x5C, 0x005C);
        unicodeByCode.put(0x5D, 0x005D);
        unicodeByCode.put(0x5E, 0x005E);
        unicodeByCode.put(0x5F, 0x005F);
        unicodeByCode.put(0x60, 0x0060);
        unicodeByCode.put(0x61, 0x0061);
        unicodeByCode.put(0x62, 0x0062);
        unicodeByCode.put(0x63, 0x0063);
        unicodeByCode.put(0x64, 0x0064);
        unicodeByCode.put(0x65, 0x0065);
        unicodeByCode.put(0x66, 0x0066);
        unicodeByCode.put(0x67, 0x0067);
        unicodeByCode.put(0x68, 0x0068);
        unicodeByCode.put(0x69, 0x0069);
        unicodeByCode.put(0x6A, 0x006A);
        unicodeByCode.put(0x6B, 0x006B);
        unicodeByCode.put(0x6C, 0x006C);
        unicodeByCode.put(0x6D, 0x006D);
        unicodeByCode.put(0x6E, 0x006E);
        unicodeByCode.put(0x6F, 0x006F);
        unicodeByCode.put(0x70, 0x0070);
        unicodeByCode.put(0x71, 0x0071);
        unicodeByCode.put(0x72, 0x0072);
        unicodeByCode.put(0x73, 0x0073);
        unicodeByCode.put(0x74, 0x0074);
        unicodeByCode.put(0x75, 0x0075);
        unicodeByCode.put(0x76, 0x0076);
        unicodeByCode.put(0x77, 0x0077);
        unicodeByCode.put(0x78, 0x0078);
        unicodeByCode.put(0x79, 0x0079);
        unicodeByCode.put(0x7A, 0x007A);
        unicodeByCode.put(0x7B, 0x007B);
        unicodeByCode.put(0x7C, 0x007C);
        unicodeByCode.put(0x7D, 0x007D);
        unicodeByCode.put(0x7E, 0x007E);
        unicodeByCode.put(0x7F, 0x007F);
        // From here the table stops being the identity; 0x80 through 0x9F rise in step with the
        // byte, each value being the byte plus 0x390, so 0x80 gives 0x0410 and 0x9F gives 0x042F.
        unicodeByCode.put(0x80, 0x0410);
        unicodeByCode.put(0x81, 0x0411);
        unicodeByCode.put(0x82, 0x0412);
        unicodeByCode.put(0x83, 0x0413);
        unicodeByCode.put(0x84, 0x0414);
        unicodeByCode.put(0x85, 0x0415);
        unicodeByCode.put(0x86, 0x0416);
        unicodeByCode.put(0x87, 0x0417);
        unicodeByCode.put(0x88, 0x0418);
        unicodeByCode.put(0x89, 0x0419);
        unicodeByCode.put(0x8A, 0x041A);
        unicodeByCode.put(0x8B, 0x041B);
        unicodeByCode.put(0x8C, 0x041C);
        unicodeByCode.put(0x8D, 0x041D);
        unicodeByCode.put(0x8E, 0x041E);
        unicodeByCode.put(0x8F, 0x041F);
        unicodeByCode.put(0x90, 0x0420);
        unicodeByCode.put(0x91, 0x0421);
        unicodeByCode.put(0x92, 0x0422);
        unicodeByCode.put(0x93, 0x0423);
        unicodeByCode.put(0x94, 0x0424);
        unicodeByCode.put(0x95, 0x0425);
        unicodeByCode.put(0x96, 0x0426);
        unicodeByCode.put(0x97, 0x0427);
        unicodeByCode.put(0x98, 0x0428);
        unicodeByCode.put(0x99, 0x0429);
        unicodeByCode.put(0x9A, 0x042A);
        unicodeByCode.put(0x9B, 0x042B);
        unicodeByCode.put(0x9C, 0x042C);
        unicodeByCode.put(0x9D, 0x042D);
        unicodeByCode.put(0x9E, 0x042E);
        unicodeByCode.put(0x9F, 0x042F);
        // 0xA0 through 0xDF follow no running order, with values drawn from several separate
        // ranges, so each entry has to be checked on its own when editing.
        unicodeByCode.put(0xA0, 0x2020);
        unicodeByCode.put(0xA1, 0x00B0);
        unicodeByCode.put(0xA2, 0x00A2);
        unicodeByCode.put(0xA3, 0x00A3);
        unicodeByCode.put(0xA4, 0x00A7);
        unicodeByCode.put(0xA5, 0x2022);
        unicodeByCode.put(0xA6, 0x00B6);
        unicodeByCode.put(0xA7, 0x0406);
        unicodeByCode.put(0xA8, 0x00AE);
        unicodeByCode.put(0xA9, 0x00A9);
        unicodeByCode.put(0xAA, 0x2122);
        unicodeByCode.put(0xAB, 0x0402);
        unicodeByCode.put(0xAC, 0x0452);
        unicodeByCode.put(0xAD, 0x2260);
        unicodeByCode.put(0xAE, 0x0403);
        unicodeByCode.put(0xAF, 0x0453);
        unicodeByCode.put(0xB0, 0x221E);
        unicodeByCode.put(0xB1, 0x00B1);
        unicodeByCode.put(0xB2, 0x2264);
        unicodeByCode.put(0xB3, 0x2265);
        unicodeByCode.put(0xB4, 0x0456);
        unicodeByCode.put(0xB5, 0x00B5);
        unicodeByCode.put(0xB6, 0x2202);
        unicodeByCode.put(0xB7, 0x0408);
        unicodeByCode.put(0xB8, 0x0404);
        unicodeByCode.put(0xB9, 0x0454);
        unicodeByCode.put(0xBA, 0x0407);
        unicodeByCode.put(0xBB, 0x0457);
        unicodeByCode.put(0xBC, 0x0409);
        unicodeByCode.put(0xBD, 0x0459);
        unicodeByCode.put(0xBE, 0x040A);
        unicodeByCode.put(0xBF, 0x045A);
        unicodeByCode.put(0xC0, 0x0458);
        unicodeByCode.put(0xC1, 0x0405);
        unicodeByCode.put(0xC2, 0x00AC);
        unicodeByCode.put(0xC3, 0x221A);
        unicodeByCode.put(0xC4, 0x0192);
        unicodeByCode.put(0xC5, 0x2248);
        unicodeByCode.put(0xC6, 0x2206);
        unicodeByCode.put(0xC7, 0x00AB);
        unicodeByCode.put(0xC8, 0x00BB);
        unicodeByCode.put(0xC9, 0x2026);
        unicodeByCode.put(0xCA, 0x00A0);
        unicodeByCode.put(0xCB, 0x040B);
        unicodeByCode.put(0xCC, 0x045B);
        unicodeByCode.put(0xCD, 0x040C);
        unicodeByCode.put(0xCE, 0x045C);
        unicodeByCode.put(0xCF, 0x0455);
        unicodeByCode.put(0xD0, 0x2013);
        unicodeByCode.put(0xD1, 0x2014);
        unicodeByCode.put(0xD2, 0x201C);
        unicodeByCode.put(0xD3, 0x201D);
        unicodeByCode.put(0xD4, 0x2018);
        unicodeByCode.put(0xD5, 0x2019);
        unicodeByCode.put(0xD6, 0x00F7);
        unicodeByCode.put(0xD7, 0x201E);
        unicodeByCode.put(0xD8, 0x040E);
        unicodeByCode.put(0xD9, 0x045E);
        unicodeByCode.put(0xDA, 0x040F);
        unicodeByCode.put(0xDB, 0x045F);
        unicodeByCode.put(0xDC, 0x2116);
        unicodeByCode.put(0xDD, 0x0401);
        unicodeByCode.put(0xDE, 0x0451);
        unicodeByCode.put(0xDF, 0x044F);
        // 0xE0 through 0xFE run in step again, value equal to byte plus 0x350, so 0xE0 gives
        // 0x0430 and 0xFE gives 0x044E; the entry just before, 0xDF, holds 0x044F, which would
        // extend this run but sits outside it.
        unicodeByCode.put(0xE0, 0x0430);
        unicodeByCode.put(0xE1, 0x0431);
        unicodeByCode.put(0xE2, 0x0432);
        unicodeByCode.put(0xE3, 0x0433);
        unicodeByCode.put(0xE4, 0x0434);
        unicodeByCode.put(0xE5, 0x0435);
        unicodeByCode.put(0xE6, 0x0436);
        unicodeByCode.put(0xE7, 0x0437);
        unicodeByCode.put(0xE8, 0x0438);
        unicodeByCode.put(0xE9, 0x0439);
        unicodeByCode.put(0xEA, 0x043A);
        unicodeByCode.put(0xEB, 0x043B);
        unicodeByCode.put(0xEC, 0x043C);
        unicodeByCode.put(0xED, 0x043D);
        unicodeByCode.put(0xEE, 0x043E);
        unicodeByCode.put(0xEF, 0x043F);
        unicodeByCode.put(0xF0, 0x0440);
        unicodeByCode.put(0xF1, 0x0441);
        unicodeByCode.put(0xF2, 0x0442);
        unicodeByCode.put(0xF3, 0x0443);
        unicodeByCode.put(0xF4, 0x0444);
        unicodeByCode.put(0xF5, 0x0445);
        unicodeByCode.put(0xF6, 0x0446);
        unicodeByCode.put(0xF7, 0x0447);
        unicodeByCode.put(0xF8, 0x0448);
        unicodeByCode.put(0xF9, 0x0449);
        unicodeByCode.put(0xFA, 0x044A);
        unicodeByCode.put(0xFB, 0x044B);
        unicodeByCode.put(0xFC, 0x044C);
        unicodeByCode.put(0xFD, 0x044D);
        unicodeByCode.put(0xFE, 0x044E);
        // Last entry, breaking the run above; the keys now cover 0x00 to 0xFF with none missing,
        // and every value is at most 0xFFFF, so the char cast in decode loses nothing.
        unicodeByCode.put(0xFF, 0x00A4);

        // Must stay after the last put, since anything added to unicodeByCode afterwards would
        // never reach hmP; the raw Map.Entry returns Object, hence the Integer casts below.
        for (Map.Entry entry : unicodeByCode.entrySet()) {
            // Swaps key and value, so the forward entry 0xE0 to 0x0430 becomes 0x0430 to 0xE0
            // here.
            hmP.put((Integer) entry.getValue(), (Integer) entry.getKey());
        }
    }

    /**
     * Only constructor; passes the fixed number 10007 to SingleByteEncoding2 and does nothing
     * else, because class loading has already filled the tables.
     */
    public MacCyrillicEncoding() {
        super(10007);
    }

    /**
     * Maps one char to one byte through hmP; widening the char to int gives a key that boxes to
     * the Integer type hmP is keyed by.
     */
    @Override
    protected byte encode(char code) {
        // The containsKey check keeps get from returning null, which would throw a
        // NullPointerException on byteValue.
        if (hmP.containsKey((int) code)) {
            // byteValue keeps the low eight bits, so table bytes 0x80 and above come back
            // negative: 0xE0, which is 224, becomes -32.
            return hmP.get((int) code).byteValue();
        } else {
            // Any char missing from the table becomes 63, the same code as '?', so encoding never
            // throws; decoding that byte gives back '?' rather than the original char.
            return (byte) 63;
        }
    }

    /**
     * Maps one byte to one char through unicodeByCode.
     */
    @Override
    protected char decode(byte number) {
        // Java bytes are signed, so the mask is needed: -32 & 0xFF gives 224, which is 0xE0, and
        // the table yields 0x0430. Without the mask, every byte from 0x80 up would be a negative
        // key that is absent, and intValue on the null result would throw.
        return (char) unicodeByCode.get(((int) number) & 0xFF).intValue();
    }
}
