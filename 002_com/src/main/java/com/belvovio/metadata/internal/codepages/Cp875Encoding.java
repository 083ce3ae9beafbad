/*
 * Converts between the single bytes of code page 875 and UTF-16 chars through two static maps that
 * are built once, when the class loads. Decoding masks the signed byte to 0..255 and reads
 * decodeTable. Encoding first looks the char up in encodeTable, the inverse that a loop builds
 * from decodeTable. If that fails, it tries a switch of extra chars and finally falls back to byte
 * 0x6F. Both maps are static, so every instance shares them and keeps no state of its own.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;

/**
 * Declares no instance fields, so every instance uses the same two tables built by the static
 * block below.
 */
public class Cp875Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte value as an int and holding the UTF-16 code unit that byte
     * decodes to. Several keys, such as 0x6F, 0xDC, 0xE1 and 0xFD, share the value 0x003F.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<>();
    /**
     * Inverse of decodeTable, keyed by char value and holding the byte as an int. It stays empty
     * until the loop at the end of the static block runs, so that loop must come after every
     * decodeTable entry is in place.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<>();

    static {
        //0x00 - 0x0F
        decodeTable.put(0x00, 0x0000);
        // Not every low byte decodes to itself: 0x04 gives 0x009C while 0x37 gives 0x0004. Through
        // encodeTable, the char 0x0004 therefore encodes to byte 0x37, not 0x04.
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x009C);
        decodeTable.put(0x05, 0x0009);
        decodeTable.put(0x06, 0x0086);
        decodeTable.put(0x07, 0x007F);
        decodeTable.put(0x08, 0x0097);
        decodeTable.put(0x09, 0x008D);
        decodeTable.put(0x0A, 0x008e);
        decodeTable.put(0x0B, 0x000B);
        decodeTable.put(0x0C, 0x000C);
        decodeTable.put(0x0D, 0x000D);
        decodeTable.put(0x0E, 0x000E);
        decodeTable.put(0x0F, 0x000F);
        //0x10 - 0x19
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x009D);
        decodeTable.put(0x15, 0x0085);
        decodeTable.put(0x16, 0x0008);
        decodeTable.put(0x17, 0x0087);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        //0x1A - 0x26
        decodeTable.put(0x1A, 0x0092);
        decodeTable.put(0x1B, 0x008F);
        decodeTable.put(0x1C, 0x001C);
        decodeTable.put(0x1D, 0x001D);
        decodeTable.put(0x1E, 0x001E);
        decodeTable.put(0x1F, 0x001F);
        decodeTable.put(0x20, 0x0080);
        decodeTable.put(0x21, 0x0081);
        decodeTable.put(0x22, 0x0082);
        decodeTable.put(0x23, 0x0083);
        decodeTable.put(0x24, 0x0084);
        decodeTable.put(0x25, 0x000A);
        decodeTable.put(0x26, 0x0017);
        //0x27 - 0x31
        decodeTable.put(0x27, 0x001B);
        decodeTable.put(0x28, 0x0088);
        decodeTable.put(0x29, 0x0089);
        decodeTable.put(0x2A, 0x008A);
        decodeTable.put(0x2B, 0x008B);
        decodeTable.put(0x2C, 0x008C);
        decodeTable.put(0x2D, 0x0005);
        decodeTable.put(0x2E, 0x0006);
        decodeTable.put(0x2F, 0x0007);
        decodeTable.put(0x30, 0x0090);
        decodeTable.put(0x31, 0x0091);
        //0x32 - 0x3B
        decodeTable.put(0x32, 0x0016);
        decodeTable.put(0x33, 0x0093);
        decodeTable.put(0x34, 0x0094);
        decodeTable.put(0x35, 0x0095);
        decodeTable.put(0x36, 0x0096);
        decodeTable.put(0x37, 0x0004);
        decodeTable.put(0x38, 0x0098);
        decodeTable.put(0x39, 0x0099);
        decodeTable.put(0x3A, 0x009A);
        decodeTable.put(0x3B, 0x009B);
        //0x3C - 0x3F
        decodeTable.put(0x3C, 0x0014);
        decodeTable.put(0x3D, 0x0015);
        decodeTable.put(0x3E, 0x009E);
        decodeTable.put(0x3F, 0x001A);
        //0x40 - 0x4F
        decodeTable.put(0x40, 0x0020);
        decodeTable.put(0x41, 0x0391);
        decodeTable.put(0x42, 0x0392);
        decodeTable.put(0x43, 0x0393);
        decodeTable.put(0x44, 0x0394);
        decodeTable.put(0x45, 0x0395);
        decodeTable.put(0x46, 0x0396);
        decodeTable.put(0x47, 0x0397);
        decodeTable.put(0x48, 0x0398);
        decodeTable.put(0x49, 0x0399);
        decodeTable.put(0x4A, 0x005B);
        decodeTable.put(0x4B, 0x002E);
        decodeTable.put(0x4C, 0x003C);
        decodeTable.put(0x4D, 0x0028);
        decodeTable.put(0x4E, 0x002B);
        decodeTable.put(0x4F, 0x0021);
        //0x50 - 0x5b
        decodeTable.put(0x50, 0x0026);
        decodeTable.put(0x51, 0x039A);
        decodeTable.put(0x52, 0x039B);
        decodeTable.put(0x53, 0x039C);
        decodeTable.put(0x54, 0x039D);
        decodeTable.put(0x55, 0x039E);
        decodeTable.put(0x56, 0x039F);
        decodeTable.put(0x57, 0x03A0);
        decodeTable.put(0x58, 0x03A1);
        decodeTable.put(0x59, 0x03A3);
        decodeTable.put(0x5A, 0x005D);
        decodeTable.put(0x5B, 0x0024);
        //0x5C - 0x64
        decodeTable.put(0x5C, 0x002A);
        decodeTable.put(0x5D, 0x0029);
        decodeTable.put(0x5E, 0x003B);
        decodeTable.put(0x5F, 0x005E);
        decodeTable.put(0x60, 0x002D);
        decodeTable.put(0x61, 0x002F);
        decodeTable.put(0x62, 0x03A4);
        decodeTable.put(0x63, 0x03A5);
        decodeTable.put(0x64, 0x03A6);
        //0x65 - 0x6D
        decodeTable.put(0x65, 0x03A7);
        decodeTable.put(0x66, 0x03A8);
        decodeTable.put(0x67, 0x03A9);
        decodeTable.put(0x68, 0x03AA);
        decodeTable.put(0x69, 0x03AB);
        decodeTable.put(0x6A, 0x007C);
        decodeTable.put(0x6B, 0x002C);
        decodeTable.put(0x6C, 0x0025);
        decodeTable.put(0x6D, 0x005F);
        //0x6E - 0x76
        decodeTable.put(0x6E, 0x003E);
        decodeTable.put(0x6F, 0x003F);
        decodeTable.put(0x70, 0x00A8);
        decodeTable.put(0x71, 0x0386);
        decodeTable.put(0x72, 0x0388);
        decodeTable.put(0x73, 0x0389);
        decodeTable.put(0x74, 0x00A0);
        decodeTable.put(0x75, 0x038A);
        decodeTable.put(0x76, 0x038C);
        //0x77 - 0x7F
        decodeTable.put(0x77, 0x038E);
        decodeTable.put(0x78, 0x038F);
        decodeTable.put(0x79, 0x0060);
        decodeTable.put(0x7A, 0x003A);
        decodeTable.put(0x7B, 0x0023);
        decodeTable.put(0x7C, 0x0040);
        decodeTable.put(0x7D, 0x0027);
        decodeTable.put(0x7E, 0x003D);
        decodeTable.put(0x7F, 0x0022);
        //0x80 - 0x89
        decodeTable.put(0x80, 0x0385);
        decodeTable.put(0x81, 0x0061);
        decodeTable.put(0x82, 0x0062);
        decodeTable.put(0x83, 0x0063);
        decodeTable.put(0x84, 0x0064);
        decodeTable.put(0x85, 0x0065);
        decodeTable.put(0x86, 0x0066);
        decodeTable.put(0x87, 0x0067);
        decodeTable.put(0x88, 0x0068);
        decodeTable.put(0x89, 0x0069);
        //0x8A - 0x90
        decodeTable.put(0x8A, 0x03B1);
        decodeTable.put(0x8B, 0x03B2);
        decodeTable.put(0x8C, 0x03B3);
        decodeTable.put(0x8D, 0x03B4);
        decodeTable.put(0x8E, 0x03B5);
        decodeTable.put(0x8F, 0x03B6);
        decodeTable.put(0x90, 0x00B0);
        //0x91-0x99
        decodeTable.put(0x91, 0x006A);
        decodeTable.put(0x92, 0x006B);
        decodeTable.put(0x93, 0x006C);
        decodeTable.put(0x94, 0x006D);
        decodeTable.put(0x95, 0x006E);
        decodeTable.put(0x96, 0x006F);
        decodeTable.put(0x97, 0x0070);
        decodeTable.put(0x98, 0x0071);
        decodeTable.put(0x99, 0x0072);
        //0x9A - 0x9F
        decodeTable.put(0x9A, 0x03B7);
        decodeTable.put(0x9B, 0x03B8);
        decodeTable.put(0x9C, 0x03B9);
        decodeTable.put(0x9D, 0x03BA);
        decodeTable.put(0x9E, 0x03BB);
        decodeTable.put(0x9F, 0x03BC);
        //0xA0 - 0xA8
        decodeTable.put(0xA0, 0x00B4);
        decodeTable.put(0xA1, 0x007E);
        decodeTable.put(0xA2, 0x0073);
        decodeTable.put(0xA3, 0x0074);
        decodeTable.put(0xA4, 0x0075);
        decodeTable.put(0xA5, 0x0076);
        decodeTable.put(0xA6, 0x0077);
        decodeTable.put(0xA7, 0x0078);
        decodeTable.put(0xA8, 0x0079);
        //0xA9 - 0xB0
        decodeTable.put(0xA9, 0x007A);
        decodeTable.put(0xAA, 0x03BD);
        decodeTable.put(0xAB, 0x03BE);
        decodeTable.put(0xAC, 0x03BF);
        decodeTable.put(0xAD, 0x03C0);
        decodeTable.put(0xAE, 0x03C1);
        decodeTable.put(0xAF, 0x03C3);
        decodeTable.put(0xB0, 0x00A3);
        //0xB1 - 0xBB
        decodeTable.put(0xB1, 0x03AC);
        decodeTable.put(0xB2, 0x03AD);
        decodeTable.put(0xB3, 0x03AE);
        decodeTable.put(0xB4, 0x03CA);
        decodeTable.put(0xB5, 0x03AF);
        decodeTable.put(0xB6, 0x03CC);
        decodeTable.put(0xB7, 0x03CD);
        decodeTable.put(0xB8, 0x03CB);
        decodeTable.put(0xB9, 0x03CE);
        decodeTable.put(0xBA, 0x03C2);
        decodeTable.put(0xBB, 0x03C4);
        //0xBC - 0xBF
        decodeTable.put(0xBC, 0x03C5);
        decodeTable.put(0xBD, 0x03C6);
        decodeTable.put(0xBE, 0x03C7);
        decodeTable.put(0xBF, 0x03C8);
        //0xC0 - 0xC9
        decodeTable.put(0xC0, 0x007B);
        // Keys 0xC1 to 0xC9 decode to the consecutive values 0x0041 to 0x0049, and the same kind
        // of run repeats at 0xD1 to 0xD9 and 0xE2 to 0xE9. The fullwidth cases in encodeChar
        // return bytes from these runs.
        decodeTable.put(0xC1, 0x0041);
        decodeTable.put(0xC2, 0x0042);
        decodeTable.put(0xC3, 0x0043);
        decodeTable.put(0xC4, 0x0044);
        decodeTable.put(0xC5, 0x0045);
        decodeTable.put(0xC6, 0x0046);
        decodeTable.put(0xC7, 0x0047);
        decodeTable.put(0xC8, 0x0048);
        decodeTable.put(0xC9, 0x0049);
        //0xCA - 0xD0
        decodeTable.put(0xCA, 0x00AD);
        decodeTable.put(0xCB, 0x03C9);
        decodeTable.put(0xCC, 0x0390);
        decodeTable.put(0xCD, 0x03B0);
        decodeTable.put(0xCE, 0x2018);
        decodeTable.put(0xCF, 0x2015);
        decodeTable.put(0xD0, 0x007D);
        //0xD1 - 0xD9
        decodeTable.put(0xD1, 0x004A);
        decodeTable.put(0xD2, 0x004B);
        decodeTable.put(0xD3, 0x004C);
        decodeTable.put(0xD4, 0x004D);
        decodeTable.put(0xD5, 0x004E);
        decodeTable.put(0xD6, 0x004F);
        decodeTable.put(0xD7, 0x0050);
        decodeTable.put(0xD8, 0x0051);
        decodeTable.put(0xD9, 0x0052);
        //0xDA - 0xE0
        decodeTable.put(0xDA, 0x00B1);
        decodeTable.put(0xDB, 0x00BD);
        decodeTable.put(0xDC, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xDD, 0x0387);
        decodeTable.put(0xDE, 0x2019);
        decodeTable.put(0xDF, 0x00A6);
        decodeTable.put(0xE0, 0x005C);
        //0xE1 - 0xE9
        decodeTable.put(0xE1, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xE2, 0x0053);
        decodeTable.put(0xE3, 0x0054);
        decodeTable.put(0xE4, 0x0055);
        decodeTable.put(0xE5, 0x0056);
        decodeTable.put(0xE6, 0x0057);
        decodeTable.put(0xE7, 0x0058);
        decodeTable.put(0xE8, 0x0059);
        decodeTable.put(0xE9, 0x005A);
        //0xea - 0xef
        decodeTable.put(0xEA, 0x00B2);
        decodeTable.put(0xEB, 0x00A7);
        decodeTable.put(0xEC, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xED, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xEE, 0x00AB);
        decodeTable.put(0xEF, 0x00AC);
        //0xf0 - 0xf9
        decodeTable.put(0xF0, 0x0030);
        decodeTable.put(0xF1, 0x0031);
        decodeTable.put(0xF2, 0x0032);
        decodeTable.put(0xF3, 0x0033);
        decodeTable.put(0xF4, 0x0034);
        decodeTable.put(0xF5, 0x0035);
        decodeTable.put(0xF6, 0x0036);
        decodeTable.put(0xF7, 0x0037);
        decodeTable.put(0xF8, 0x0038);
        decodeTable.put(0xF9, 0x0039);
        //0xfa - 0xff
        decodeTable.put(0xFA, 0x00B3);
        decodeTable.put(0xFB, 0x00A9);
        decodeTable.put(0xFC, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xFD, 0x003F);        //Unmapped, decodes as "?"
        decodeTable.put(0xFE, 0x00BB);
        // 0xFF is the last key, completing one entry for each value from 0x00 to 0xFF, so
        // decodeByte finds an entry for any masked byte.
        decodeTable.put(0xFF, 0x009F);

        // Build a reverse table.
        // "?" is encoded as byte 0x6F, whichever byte it was decoded from.
        for (HashMap.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // Each decodeTable entry becomes value-to-key in encodeTable, so if two keys share a
            // value, whichever HashMap iterates later wins, and that order is unspecified. The
            // ternary removes this dependence for 0x003F: whichever of 0x6F, 0xDC or the other
            // such keys comes last, encodeTable[0x3F] ends as (int) 'o', which is 0x6F, and 0x6F
            // decodes back to 0x003F.
            encodeTable.put(entry.getValue(),
                    (entry.getValue() == 0x003F ? (int) 'o' : entry.getKey()));
        }
    }

    /**
     * Hands 875 to SingleByteEncoding2. The tables are already complete at this point, because
     * static initialisation finishes before any constructor runs.
     */
    public Cp875Encoding() {
        super(875);
    }

    /**
     * Returns one byte for any char and never throws. A char found in encodeTable wins, then the
     * switch below is tried, then the default byte 0x6F. Each char is handled alone, so a char
     * from a surrogate pair, which appears in neither the table nor the switch, becomes 0x6F by
     * itself.
     */
    @Override
    protected byte encodeChar(char c) {
        // Widens c to int for the lookup, then narrows the stored int with byteValue, so bytes
        // above 0x7F come back negative: char 0x0041 finds 0xC1 and returns (byte) -63.
        if (encodeTable.containsKey((int) c))
            return encodeTable.get((int) c).byteValue();

        // Characters outside the table, mostly fullwidth forms
        switch (c) {
            // Both 0x0178 and 0xFF39 land on 0xE8, which decodes to 0x0059. The switch is reached
            // only for chars absent from encodeTable, so no char handled here survives an
            // encode-then-decode round trip unchanged.
            case (char) 0x0178:
                return (byte) 0xe8;
            // 0x03D5 goes to 0xBD, the byte that decodes to 0x03C6.
            case (char) 0x03d5:
                return (byte) 0xbd;
            // Every case from 0xFF01 to 0xFF5E returns the byte whose decodeTable value is c minus
            // 0xFEE0. For example, 0xFF01 gives 0x4F, which decodes to 0x0021, and 0xFF10 gives
            // 0xF0, which decodes to 0x0030.
            case (char) 0xff01:
                return (byte) 0x4f;
            case (char) 0xff02:
                return (byte) 0x7f;
            case (char) 0xff03:
                return (byte) 0x7b;
            case (char) 0xff04:
                return (byte) 0x5b;
            case (char) 0xff05:
                return (byte) 0x6c;
            case (char) 0xff06:
                return (byte) 0x50;
            case (char) 0xff07:
                return (byte) 0x7d;
            case (char) 0xff08:
                return (byte) 0x4d;
            case (char) 0xff09:
                return (byte) 0x5d;
            case (char) 0xff0a:
                return (byte) 0x5c;
            case (char) 0xff0b:
                return (byte) 0x4e;
            case (char) 0xff0c:
                return (byte) 0x6b;
            case (char) 0xff0d:
                return (byte) 0x60;
            case (char) 0xff0e:
                return (byte) 0x4b;
            case (char) 0xff0f:
                return (byte) 0x61;
            case (char) 0xff10:
                return (byte) 0xf0;
            case (char) 0xff11:
                return (byte) 0xf1;
            case (char) 0xff12:
                return (byte) 0xf2;
            case (char) 0xff13:
                return (byte) 0xf3;
            case (char) 0xff14:
                return (byte) 0xf4;
            case (char) 0xff15:
                return (byte) 0xf5;
            case (char) 0xff16:
                return (byte) 0xf6;
            case (char) 0xff17:
                return (byte) 0xf7;
            case (char) 0xff18:
                return (byte) 0xf8;
            case (char) 0xff19:
                return (byte) 0xf9;
            case (char) 0xff1a:
                return (byte) 0x7a;
            case (char) 0xff1b:
                return (byte) 0x5e;
            case (char) 0xff1c:
                return (byte) 0x4c;
            case (char) 0xff1d:
                return (byte) 0x7e;
            case (char) 0xff1e:
                return (byte) 0x6e;
            // There is no case for 0xFF1F, so it reaches the default and gets 0x6F. That byte
            // decodes to 0x003F, the same value the c minus 0xFEE0 rule would give.
            case (char) 0xff20:
                return (byte) 0x7c;
            case (char) 0xff21:
                return (byte) 0xc1;
            case (char) 0xff22:
                return (byte) 0xc2;
            case (char) 0xff23:
                return (byte) 0xc3;
            case (char) 0xff24:
                return (byte) 0xc4;
            case (char) 0xff25:
                return (byte) 0xc5;
            case (char) 0xff26:
                return (byte) 0xc6;
            case (char) 0xff27:
                return (byte) 0xc7;
            case (char) 0xff28:
                return (byte) 0xc8;
            case (char) 0xff29:
                return (byte) 0xc9;
            case (char) 0xff2a:
                return (byte) 0xd1;
            case (char) 0xff2b:
                return (byte) 0xd2;
            case (char) 0xff2c:
                return (byte) 0xd3;
            case (char) 0xff2d:
                return (byte) 0xd4;
            case (char) 0xff2e:
                return (byte) 0xd5;
            case (char) 0xff2f:
                return (byte) 0xd6;
            case (char) 0xff30:
                return (byte) 0xd7;
            case (char) 0xff31:
                return (byte) 0xd8;
            case (char) 0xff32:
                return (byte) 0xd9;
            case (char) 0xff33:
                return (byte) 0xe2;
            case (char) 0xff34:
                return (byte) 0xe3;
            case (char) 0xff35:
                return (byte) 0xe4;
            case (char) 0xff36:
                return (byte) 0xe5;
            case (char) 0xff37:
                return (byte) 0xe6;
            case (char) 0xff38:
                return (byte) 0xe7;
            case (char) 0xff39:
                return (byte) 0xe8;
            case (char) 0xff3a:
                return (byte) 0xe9;
            case (char) 0xff3b:
                return (byte) 0x4a;
            case (char) 0xff3c:
                return (byte) 0xe0;
            case (char) 0xff3d:
                return (byte) 0x5a;
            case (char) 0xff3e:
                return (byte) 0x5f;
            case (char) 0xff3f:
                return (byte) 0x6d;
            case (char) 0xff40:
                return (byte) 0x79;
            case (char) 0xff41:
                return (byte) 0x81;
            case (char) 0xff42:
                return (byte) 0x82;
            case (char) 0xff43:
                return (byte) 0x83;
            case (char) 0xff44:
                return (byte) 0x84;
            case (char) 0xff45:
                return (byte) 0x85;
            case (char) 0xff46:
                return (byte) 0x86;
            case (char) 0xff47:
                return (byte) 0x87;
            case (char) 0xff48:
                return (byte) 0x88;
            case (char) 0xff49:
                return (byte) 0x89;
            case (char) 0xff4a:
                return (byte) 0x91;
            case (char) 0xff4b:
                return (byte) 0x92;
            case (char) 0xff4c:
                return (byte) 0x93;
            case (char) 0xff4d:
                return (byte) 0x94;
            case (char) 0xff4e:
                return (byte) 0x95;
            case (char) 0xff4f:
                return (byte) 0x96;
            case (char) 0xff50:
                return (byte) 0x97;
            case (char) 0xff51:
                return (byte) 0x98;
            case (char) 0xff52:
                return (byte) 0x99;
            case (char) 0xff53:
                return (byte) 0xa2;
            case (char) 0xff54:
                return (byte) 0xa3;
            case (char) 0xff55:
                return (byte) 0xa4;
            case (char) 0xff56:
                return (byte) 0xa5;
            case (char) 0xff57:
                return (byte) 0xa6;
            case (char) 0xff58:
                return (byte) 0xa7;
            case (char) 0xff59:
                return (byte) 0xa8;
            case (char) 0xff5a:
                return (byte) 0xa9;
            // 0xFF5B to 0xFF5E are the last cases; any char above 0xFF5E, including the rest of
            // the 0xFF block, falls through to the default.
            case (char) 0xff5b:
                return (byte) 0xc0;
            case (char) 0xff5c:
                return (byte) 0x6a;
            case (char) 0xff5d:
                return (byte) 0xd0;
            case (char) 0xff5e:
                return (byte) 0xa1;
            // Any other character encodes as 0x6F, the "?" byte
            default:
                // Because 0x6F decodes back to 0x003F, an unencodable char turns into 0x003F after
                // a round trip instead of raising an error. The output byte cannot be told apart
                // from an encoded 0x003F.
                return (byte) 0x6f;
        }
    }

    /**
     * Masks with 0xff because Java bytes are signed: (byte) 0xC1 is -63, and -63 & 0xff is 193,
     * the key 0xC1, which yields 0x0041.
     */
    @Override
    protected char decodeByte(byte b) {
        // Without the mask, bytes 0x80 to 0xFF would miss every key, get would return null, and
        // intValue would throw NullPointerException.
        return (char) decodeTable.get(b & 0xff).intValue();
    }
}
