/*
 * Converts between single bytes and 16-bit chars for code page 20423 using two static lookup
 * tables that are filled once, when the class is loaded. The static block writes a value for each
 * of the 256 byte values into byteToChar, then builds charToByte by inverting every entry except
 * those whose value is 0x003F. getChar masks the signed byte to 0..255 and reads byteToChar.
 * getByte tries charToByte first and, for a char missing from it, falls back to a fixed switch of
 * extra mappings ending in a default byte. Both maps are static, so every instance shares them,
 * and the constructor only passes the number 20423 to the superclass.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the per-character hooks getByte and getChar that SingleByteEncoding2 declares as
 * protected; it keeps no per-instance state, so all instances behave identically.
 */
public class CodePage20423Encoding extends SingleByteEncoding2 {

    /**
     * Decode table keyed by the unsigned byte value 0..255, with each value being a UTF-16 code
     * unit that getChar casts to char; every key in that range is present, so a lookup from
     * getChar never returns null.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Encode table, the inverse of byteToChar minus the entries that decode to 0x003F; it starts
     * empty and is only filled by the loop at the end of the static block, so it must be built
     * after byteToChar is complete.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();
    static {
        // One put per byte value from 0x00 up to 0xFF in ascending order, 256 in all; eight of
        // them (0x68, 0x69, 0x6F, 0x70, 0xB0, 0xE1, 0xFD and 0xFE) map to 0x003F, and those eight
        // are the only entries the reverse loop skips.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009C);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007F);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008D);
        byteToChar.put(0x0A, 0x008E);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009D);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008F);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000A);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001B);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008A);
        byteToChar.put(0x2B, 0x008B);
        byteToChar.put(0x2C, 0x008C);
        byteToChar.put(0x2D, 0x0005);
        byteToChar.put(0x2E, 0x0006);
        byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3A, 0x009A);
        byteToChar.put(0x3B, 0x009B);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009E);
        byteToChar.put(0x3F, 0x001A);
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x0391);
        byteToChar.put(0x42, 0x0392);
        byteToChar.put(0x43, 0x0393);
        byteToChar.put(0x44, 0x0394);
        byteToChar.put(0x45, 0x0395);
        byteToChar.put(0x46, 0x0396);
        byteToChar.put(0x47, 0x0397);
        byteToChar.put(0x48, 0x0398);
        byteToChar.put(0x49, 0x0399);
        byteToChar.put(0x4A, 0x005B);
        byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002B);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x039A);
        byteToChar.put(0x52, 0x039B);
        byteToChar.put(0x53, 0x039C);
        byteToChar.put(0x54, 0x039D);
        byteToChar.put(0x55, 0x039E);
        byteToChar.put(0x56, 0x039F);
        byteToChar.put(0x57, 0x03A0);
        byteToChar.put(0x58, 0x03A1);
        byteToChar.put(0x59, 0x03A3);
        byteToChar.put(0x5A, 0x005D);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003B);
        byteToChar.put(0x5F, 0x005E);
        byteToChar.put(0x60, 0x002D);
        byteToChar.put(0x61, 0x002F);
        byteToChar.put(0x62, 0x03A4);
        byteToChar.put(0x63, 0x03A5);
        byteToChar.put(0x64, 0x03A6);
        byteToChar.put(0x65, 0x03A7);
        byteToChar.put(0x66, 0x03A8);
        byteToChar.put(0x67, 0x03A9);
        byteToChar.put(0x68, 0x003F);
        byteToChar.put(0x69, 0x003F);
        byteToChar.put(0x6A, 0x007C);
        byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005F);
        byteToChar.put(0x6E, 0x003E);
        byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0x003F);
        byteToChar.put(0x71, 0x0386);
        byteToChar.put(0x72, 0x0388);
        byteToChar.put(0x73, 0x0389);
        byteToChar.put(0x74, 0x00A0);
        byteToChar.put(0x75, 0x038A);
        byteToChar.put(0x76, 0x038C);
        byteToChar.put(0x77, 0x038E);
        byteToChar.put(0x78, 0x038F);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7A, 0x003A);
        byteToChar.put(0x7B, 0x00A3);
        byteToChar.put(0x7C, 0x00A7);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003D);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x00C4);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x03B1);
        byteToChar.put(0x8B, 0x03B2);
        byteToChar.put(0x8C, 0x03B3);
        byteToChar.put(0x8D, 0x03B4);
        byteToChar.put(0x8E, 0x03B5);
        byteToChar.put(0x8F, 0x03B6);
        byteToChar.put(0x90, 0x00D6);
        byteToChar.put(0x91, 0x006A);
        byteToChar.put(0x92, 0x006B);
        byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D);
        byteToChar.put(0x95, 0x006E);
        byteToChar.put(0x96, 0x006F);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x03B7);
        byteToChar.put(0x9B, 0x03B8);
        byteToChar.put(0x9C, 0x03B9);
        byteToChar.put(0x9D, 0x03BA);
        byteToChar.put(0x9E, 0x03BB);
        byteToChar.put(0x9F, 0x03BC);
        byteToChar.put(0xA0, 0x00DC);
        byteToChar.put(0xA1, 0x00A8);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007A);
        byteToChar.put(0xAA, 0x03BD);
        byteToChar.put(0xAB, 0x03BE);
        byteToChar.put(0xAC, 0x03BF);
        byteToChar.put(0xAD, 0x03C0);
        byteToChar.put(0xAE, 0x03C1);
        byteToChar.put(0xAF, 0x03C3);
        byteToChar.put(0xB0, 0x003F);
        byteToChar.put(0xB1, 0x03AC);
        byteToChar.put(0xB2, 0x03AD);
        byteToChar.put(0xB3, 0x03AE);
        byteToChar.put(0xB4, 0x03CA);
        byteToChar.put(0xB5, 0x03AF);
        byteToChar.put(0xB6, 0x03CC);
        byteToChar.put(0xB7, 0x03CD);
        byteToChar.put(0xB8, 0x03CB);
        byteToChar.put(0xB9, 0x03CE);
        byteToChar.put(0xBA, 0x03C2);
        byteToChar.put(0xBB, 0x03C4);
        byteToChar.put(0xBC, 0x03C5);
        byteToChar.put(0xBD, 0x03C6);
        byteToChar.put(0xBE, 0x03C7);
        byteToChar.put(0xBF, 0x03C8);
        byteToChar.put(0xC0, 0x00B8);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00AD);
        byteToChar.put(0xCB, 0x03C9);
        byteToChar.put(0xCC, 0x00E2);
        byteToChar.put(0xCD, 0x00E0);
        byteToChar.put(0xCE, 0x00E4);
        byteToChar.put(0xCF, 0x00EA);
        byteToChar.put(0xD0, 0x00B4);
        byteToChar.put(0xD1, 0x004A);
        byteToChar.put(0xD2, 0x004B);
        byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D);
        byteToChar.put(0xD5, 0x004E);
        byteToChar.put(0xD6, 0x004F);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00B1);
        byteToChar.put(0xDB, 0x00E9);
        byteToChar.put(0xDC, 0x00E8);
        byteToChar.put(0xDD, 0x00EB);
        byteToChar.put(0xDE, 0x00EE);
        byteToChar.put(0xDF, 0x00EF);
        byteToChar.put(0xE0, 0x00B0);
        byteToChar.put(0xE1, 0x003F);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005A);
        byteToChar.put(0xEA, 0x00BD);
        byteToChar.put(0xEB, 0x00F6);
        byteToChar.put(0xEC, 0x00F4);
        byteToChar.put(0xED, 0x00FB);
        byteToChar.put(0xEE, 0x00F9);
        byteToChar.put(0xEF, 0x00FC);
        byteToChar.put(0xF0, 0x0030);
        byteToChar.put(0xF1, 0x0031);
        byteToChar.put(0xF2, 0x0032);
        byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034);
        byteToChar.put(0xF5, 0x0035);
        byteToChar.put(0xF6, 0x0036);
        byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038);
        byteToChar.put(0xF9, 0x0039);
        byteToChar.put(0xFA, 0x00FF);
        byteToChar.put(0xFB, 0x00E7);
        byteToChar.put(0xFC, 0x00C7);
        byteToChar.put(0xFD, 0x003F);
        byteToChar.put(0xFE, 0x003F);
        // Last entry; after this line byteToChar holds exactly 256 keys, which is what lets
        // getChar call intValue() on the lookup result for any byte without a null check.
        byteToChar.put(0xFF, 0x009F);

        // Reverse map; bytes that decode to '?' are left out
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Comparing the Integer value with an int literal unboxes it, so this is a numeric
            // test rather than an identity test; skipping 0x003F means none of the eight bytes
            // above become the encoding of that char, and a char equal to 0x003F is instead
            // handled by getByte's default case.
            if (entry.getValue() != 0x003F) {
                // Keys and values are swapped here, so a later put for the same char value would
                // replace an earlier one; the result for such a char would depend on HashMap's
                // iteration order over byteToChar.
                charToByte.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * The superclass receives only the code page number; all conversion data lives in the static
     * maps, which are already built by the time any constructor runs.
     */
    public CodePage20423Encoding() {
        super(20423);
    }

    /**
     * Returns the byte for one char in two stages: an exact lookup in charToByte, then a switch of
     * extra char-to-byte pairs, with 0x6F as the result for anything else, so this method never
     * throws for an unknown char.
     */
    @Override
    protected byte getByte(char c) {
        // The cast to int matters because the map keys are Integer; boxing the raw char would
        // produce a Character, which never equals an Integer key, so every lookup would miss.
        if (charToByte.containsKey((int) c)) {
            // byteValue() keeps the low eight bits, so values from 0x80 up come out negative; for
            // example char 0x0041 finds 0xC1 (193), which is returned as the byte -63.
            return charToByte.get((int)c).byteValue();
        }

        // Characters outside the table: best-fit mappings, otherwise '?'
        int result;
        // Reached only for chars that charToByte lacks, including 0x003F itself, which the static
        // block left out on purpose; each case yields a byte that already appears as a key in
        // byteToChar.
        switch (c) {
            // Decoding does not give the same char back: byte 0xBD decodes to 0x03C6, so this char
            // changes after an encode and decode round trip.
            case '\u03d5':
                result = 0x00BD;
                break;
            case '\uff01':
                result = 0x004F;
                break;
            case '\uff02':
                result = 0x007F;
                break;
            case '\uff04':
                result = 0x005B;
                break;
            case '\uff05':
                result = 0x006C;
                break;
            case '\uff06':
                result = 0x0050;
                break;
            case '\uff07':
                result = 0x007D;
                break;
            case '\uff08':
                result = 0x004D;
                break;
            case '\uff09':
                result = 0x005D;
                break;
            case '\uff0a':
                result = 0x005C;
                break;
            case '\uff0b':
                result = 0x004E;
                break;
            case '\uff0c':
                result = 0x006B;
                break;
            case '\uff0d':
                result = 0x0060;
                break;
            case '\uff0e':
                result = 0x004B;
                break;
            case '\uff0f':
                result = 0x0061;
                break;
            case '\uff10':
                result = 0x00F0;
                break;
            case '\uff11':
                result = 0x00F1;
                break;
            case '\uff12':
                result = 0x00F2;
                break;
            case '\uff13':
                result = 0x00F3;
                break;
            case '\uff14':
                result = 0x00F4;
                break;
            case '\uff15':
                result = 0x00F5;
                break;
            case '\uff16':
                result = 0x00F6;
                break;
            case '\uff17':
                result = 0x00F7;
                break;
            case '\uff18':
                result = 0x00F8;
                break;
            case '\uff19':
                result = 0x00F9;
                break;
            case '\uff1a':
                result = 0x007A;
                break;
            case '\uff1b':
                result = 0x005E;
                break;
            case '\uff1c':
                result = 0x004C;
                break;
            case '\uff1d':
                result = 0x007E;
                break;
            case '\uff1e':
                result = 0x006E;
                break;
            case '\uff3b':
                result = 0x004A;
                break;
            case '\uff3d':
                result = 0x005A;
                break;
            case '\uff3e':
                result = 0x005F;
                break;
            case '\uff3f':
                result = 0x006D;
                break;
            case '\uff40':
                result = 0x0079;
                break;
            case '\uff21':
                result = 0x00C1;
                break;
            case '\uff22':
                result = 0x00C2;
                break;
            case '\uff23':
                result = 0x00C3;
                break;
            case '\uff24':
                result = 0x00C4;
                break;
            case '\uff25':
                result = 0x00C5;
                break;
            case '\uff26':
                result = 0x00C6;
                break;
            case '\uff27':
                result = 0x00C7;
                break;
            case '\uff28':
                result = 0x00C8;
                break;
            case '\uff29':
                result = 0x00C9;
                break;
            case '\uff2a':
                result = 0x00D1;
                break;
            case '\uff2b':
                result = 0x00D2;
                break;
            case '\uff2c':
                result = 0x00D3;
                break;
            case '\uff2d':
                result = 0x00D4;
                break;
            case '\uff2e':
                result = 0x00D5;
                break;
            case '\uff2f':
                result = 0x00D6;
                break;
            case '\uff30':
                result = 0x00D7;
                break;
            case '\uff31':
                result = 0x00D8;
                break;
            case '\uff32':
                result = 0x00D9;
                break;
            case '\uff33':
                result = 0x00E2;
                break;
            case '\uff34':
                result = 0x00E3;
                break;
            case '\uff35':
                result = 0x00E4;
                break;
            case '\uff36':
                result = 0x00E5;
                break;
            case '\uff37':
                result = 0x00E6;
                break;
            case '\uff38':
                result = 0x00E7;
                break;
            case '\uff39':
                result = 0x00E8;
                break;
            case '\uff3a':
                result = 0x00E9;
                break;
            case '\uff41':
                result = 0x0081;
                break;
            case '\uff42':
                result = 0x0082;
                break;
            case '\uff43':
                result = 0x0083;
                break;
            case '\uff44':
                result = 0x0084;
                break;
            case '\uff45':
                result = 0x0085;
                break;
            case '\uff46':
                result = 0x0086;
                break;
            case '\uff47':
                result = 0x0087;
                break;
            case '\uff48':
                result = 0x0088;
                break;
            case '\uff49':
                result = 0x0089;
                break;
            case '\uff4a':
                result = 0x0091;
                break;
            case '\uff4b':
                result = 0x0092;
                break;
            case '\uff4c':
                result = 0x0093;
                break;
            case '\uff4d':
                result = 0x0094;
                break;
            case '\uff4e':
                result = 0x0095;
                break;
            case '\uff4f':
                result = 0x0096;
                break;
            case '\uff50':
                result = 0x0097;
                break;
            case '\uff51':
                result = 0x0098;
                break;
            case '\uff52':
                result = 0x0099;
                break;
            case '\uff53':
                result = 0x00A2;
                break;
            case '\uff54':
                result = 0x00A3;
                break;
            case '\uff55':
                result = 0x00A4;
                break;
            case '\uff56':
                result = 0x00A5;
                break;
            case '\uff57':
                result = 0x00A6;
                break;
            case '\uff58':
                result = 0x00A7;
                break;
            case '\uff59':
                result = 0x00A8;
                break;
            case '\uff5a':
                result = 0x00A9;
                break;
            case '\uff5c':
                result = 0x006A;
                break;
            // The fallback byte 0x6F is one of the bytes that decode to 0x003F, so any char with
            // no mapping becomes 0x003F after a round trip; encoding char 0x003F also lands here
            // and round-trips to itself.
            default:
                result = 0x006F;
                break;
        }
        // Every result is at most 0xFF, so the narrowing cast keeps the value and only turns 0x80
        // to 0xFF into negative bytes, such as 0xC1 becoming -63.
        return (byte)result;
    }

    /**
     * Masks the signed byte before the lookup because byteToChar is keyed by 0..255; for example
     * the byte -63 becomes 193 (0xC1), which decodes to 0x0041.
     */
    @Override
    protected char getChar(byte b) {
        // Without the & 0xff, any byte from 0x80 to 0xFF would be a negative key, get would return
        // null, and intValue() would throw a NullPointerException.
        return (char) byteToChar.get(b & 0xff).intValue();
    }
}
