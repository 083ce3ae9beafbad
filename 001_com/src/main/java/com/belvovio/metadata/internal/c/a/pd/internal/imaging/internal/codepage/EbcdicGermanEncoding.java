/*
 * Maps single bytes to chars and back for code page 20273, filling in the two hooks that
 * Descriptor's getBytes and getChars call once per element. A static block fills byteToChar with
 * one entry for every byte value 0x00 through 0xFF, then builds charToByte by inverting it, so
 * both tables are complete before any instance exists. decodeChar is a single lookup in
 * byteToChar. encodeChar first tries charToByte, then a switch that maps extra chars onto bytes
 * already in the table, and finally returns 0x6F. Encoding therefore never fails, but it cannot
 * always be reversed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import java.util.HashMap;
import java.util.Map;

public class EbcdicGermanEncoding extends Descriptor {
    /**
     * Unsigned byte value (0 to 255) to UTF-16 code unit. It is static and shared by every
     * instance, read by decodeChar and inverted into charToByte.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();

    /**
     * Inverse of byteToChar, filled only by the loop at the end of this static block; encodeChar
     * consults it before falling back to its switch.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Keys run from 0x00 through 0xFF and each is put once, so every unsigned byte value has
        // an entry and decodeChar's lookup never returns null.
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
        byteToChar.put(0x41, 0x00A0);
        byteToChar.put(0x42, 0x00E2);
        byteToChar.put(0x43, 0x007B);
        byteToChar.put(0x44, 0x00E0);
        byteToChar.put(0x45, 0x00E1);
        byteToChar.put(0x46, 0x00E3);
        byteToChar.put(0x47, 0x00E5);
        byteToChar.put(0x48, 0x00E7);
        byteToChar.put(0x49, 0x00F1);
        byteToChar.put(0x4A, 0x00C4);
        byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002B);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x00E9);
        byteToChar.put(0x52, 0x00EA);
        byteToChar.put(0x53, 0x00EB);
        byteToChar.put(0x54, 0x00E8);
        byteToChar.put(0x55, 0x00ED);
        byteToChar.put(0x56, 0x00EE);
        byteToChar.put(0x57, 0x00EF);
        byteToChar.put(0x58, 0x00EC);
        byteToChar.put(0x59, 0x007E);
        byteToChar.put(0x5A, 0x00DC);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003B);
        byteToChar.put(0x5F, 0x005E);
        byteToChar.put(0x60, 0x002D);
        byteToChar.put(0x61, 0x002F);
        byteToChar.put(0x62, 0x00C2);
        byteToChar.put(0x63, 0x005B);
        byteToChar.put(0x64, 0x00C0);
        byteToChar.put(0x65, 0x00C1);
        byteToChar.put(0x66, 0x00C3);
        byteToChar.put(0x67, 0x00C5);
        byteToChar.put(0x68, 0x00C7);
        byteToChar.put(0x69, 0x00D1);
        byteToChar.put(0x6A, 0x00F6);
        byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005F);
        byteToChar.put(0x6E, 0x003E);
        // 0x6F is also what encodeChar's default case returns, so any char it cannot map decodes
        // back as 0x003F.
        byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0x00F8);
        byteToChar.put(0x71, 0x00C9);
        byteToChar.put(0x72, 0x00CA);
        byteToChar.put(0x73, 0x00CB);
        byteToChar.put(0x74, 0x00C8);
        byteToChar.put(0x75, 0x00CD);
        byteToChar.put(0x76, 0x00CE);
        byteToChar.put(0x77, 0x00CF);
        byteToChar.put(0x78, 0x00CC);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7A, 0x003A);
        byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x00A7);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003D);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x00D8);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x00AB);
        byteToChar.put(0x8B, 0x00BB);
        byteToChar.put(0x8C, 0x00F0);
        byteToChar.put(0x8D, 0x00FD);
        byteToChar.put(0x8E, 0x00FE);
        byteToChar.put(0x8F, 0x00B1);
        byteToChar.put(0x90, 0x00B0);
        byteToChar.put(0x91, 0x006A);
        byteToChar.put(0x92, 0x006B);
        byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D);
        byteToChar.put(0x95, 0x006E);
        byteToChar.put(0x96, 0x006F);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x00AA);
        byteToChar.put(0x9B, 0x00BA);
        byteToChar.put(0x9C, 0x00E6);
        byteToChar.put(0x9D, 0x00B8);
        byteToChar.put(0x9E, 0x00C6);
        byteToChar.put(0x9F, 0x00A4);
        byteToChar.put(0xA0, 0x00B5);
        byteToChar.put(0xA1, 0x00DF);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007A);
        byteToChar.put(0xAA, 0x00A1);
        byteToChar.put(0xAB, 0x00BF);
        byteToChar.put(0xAC, 0x00D0);
        byteToChar.put(0xAD, 0x00DD);
        byteToChar.put(0xAE, 0x00DE);
        byteToChar.put(0xAF, 0x00AE);
        byteToChar.put(0xB0, 0x00A2);
        byteToChar.put(0xB1, 0x00A3);
        byteToChar.put(0xB2, 0x00A5);
        byteToChar.put(0xB3, 0x00B7);
        byteToChar.put(0xB4, 0x00A9);
        byteToChar.put(0xB5, 0x0040);
        byteToChar.put(0xB6, 0x00B6);
        byteToChar.put(0xB7, 0x00BC);
        byteToChar.put(0xB8, 0x00BD);
        byteToChar.put(0xB9, 0x00BE);
        byteToChar.put(0xBA, 0x00AC);
        byteToChar.put(0xBB, 0x007C);
        byteToChar.put(0xBC, 0x00AF);
        byteToChar.put(0xBD, 0x00A8);
        byteToChar.put(0xBE, 0x00B4);
        byteToChar.put(0xBF, 0x00D7);
        byteToChar.put(0xC0, 0x00E4);
        // The U+FF21 case in encodeChar returns this same byte 0xC1, so decoding that result gives
        // 0x0041 rather than the char that was encoded.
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
        byteToChar.put(0xCB, 0x00F4);
        byteToChar.put(0xCC, 0x00A6);
        byteToChar.put(0xCD, 0x00F2);
        byteToChar.put(0xCE, 0x00F3);
        byteToChar.put(0xCF, 0x00F5);
        byteToChar.put(0xD0, 0x00FC);
        byteToChar.put(0xD1, 0x004A);
        byteToChar.put(0xD2, 0x004B);
        byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D);
        byteToChar.put(0xD5, 0x004E);
        byteToChar.put(0xD6, 0x004F);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00B9);
        byteToChar.put(0xDB, 0x00FB);
        byteToChar.put(0xDC, 0x007D);
        byteToChar.put(0xDD, 0x00F9);
        byteToChar.put(0xDE, 0x00FA);
        byteToChar.put(0xDF, 0x00FF);
        byteToChar.put(0xE0, 0x00D6);
        byteToChar.put(0xE1, 0x00F7);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005A);
        byteToChar.put(0xEA, 0x00B2);
        byteToChar.put(0xEB, 0x00D4);
        byteToChar.put(0xEC, 0x005C);
        byteToChar.put(0xED, 0x00D2);
        byteToChar.put(0xEE, 0x00D3);
        byteToChar.put(0xEF, 0x00D5);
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
        byteToChar.put(0xFA, 0x00B3);
        byteToChar.put(0xFB, 0x00DB);
        byteToChar.put(0xFC, 0x005D);
        byteToChar.put(0xFD, 0x00D9);
        byteToChar.put(0xFE, 0x00DA);
        // Last key; decodeChar reaches it for byte -1, since -1 & 0xFF = 0xFF.
        byteToChar.put(0xFF, 0x009F);

        // Reverse table for encoding
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet()) {
            charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    public EbcdicGermanEncoding() {
        // Descriptor.isAsciiForm files this code page under byte 2534, bit 0x02 of its shared
        // caches (20273 / 8 = 2534, 20273 % 8 = 1).
        super(20273);
    }

    @Override
    protected byte encodeChar(char ch) {
        // containsKey guards the get below, so unboxing never sees null. The char is widened to
        // int because the map's keys are Integer.
        if (charToByte.containsKey((int) ch)) {
            // Stored values are 0 to 255; the byte cast turns, for example, 0xC1 into -63, which
            // getBytes stores as is.
            return (byte) (charToByte.get((int) ch) & 0xFF);
        }

        // Characters outside the table; anything unknown becomes '?'
        switch (ch) {
            // U+0178 shares byte 0xE8 with the U+FF39 case below and with the table's byte for
            // 0x0059. All three chars decode as 0x0059.
            case '\u0178':
                return (byte) 0xE8;
            // Byte 0xBC decodes as 0x00AF, so U+203E does not come back unchanged after encoding
            // and decoding.
            case '\u203E':
                return (byte) 0xBC;
            // The U+FF01 to U+FF5E cases traced here return the byte that byteToChar maps to ch -
            // 0xFEE0. For example, U+FF01 - 0xFEE0 = 0x21, and byte 0x4F decodes as 0x0021.
            case '\uFF01':
                return 0x4F;
            case '\uFF02':
                return 0x7F;
            case '\uFF03':
                return 0x7B;
            case '\uFF04':
                return 0x5B;
            case '\uFF05':
                return 0x6C;
            case '\uFF06':
                return 0x50;
            case '\uFF07':
                return 0x7D;
            case '\uFF08':
                return 0x4D;
            case '\uFF09':
                return 0x5D;
            case '\uFF0A':
                return 0x5C;
            case '\uFF0B':
                return 0x4E;
            case '\uFF0C':
                return 0x6B;
            case '\uFF0D':
                return 0x60;
            case '\uFF0E':
                return 0x4B;
            case '\uFF0F':
                return 0x61;
            // U+FF10 - 0xFEE0 = 0x30, and byte 0xF0 decodes as 0x0030; the next nine cases step up
            // by one.
            case '\uFF10':
                return (byte) 0xF0;
            case '\uFF11':
                return (byte) 0xF1;
            case '\uFF12':
                return (byte) 0xF2;
            case '\uFF13':
                return (byte) 0xF3;
            case '\uFF14':
                return (byte) 0xF4;
            case '\uFF15':
                return (byte) 0xF5;
            case '\uFF16':
                return (byte) 0xF6;
            case '\uFF17':
                return (byte) 0xF7;
            case '\uFF18':
                return (byte) 0xF8;
            case '\uFF19':
                return (byte) 0xF9;
            case '\uFF1A':
                return 0x7A;
            case '\uFF1B':
                return 0x5E;
            case '\uFF1C':
                return 0x4C;
            case '\uFF1D':
                return 0x7E;
            case '\uFF1E':
                return 0x6E;
            // No case exists for U+FF1F, so it takes the default 0x6F, which decodes as 0x003F.
            // That is the same result as U+FF1F - 0xFEE0.
            case '\uFF20':
                return (byte) 0xB5;
            // U+FF21 - 0xFEE0 = 0x41, and byte 0xC1 decodes as 0x0041. The returned bytes jump
            // from 0xC9 to 0xD1 and from 0xD9 to 0xE2, following the table rather than counting
            // straight up.
            case '\uFF21':
                return (byte) 0xC1;
            case '\uFF22':
                return (byte) 0xC2;
            case '\uFF23':
                return (byte) 0xC3;
            case '\uFF24':
                return (byte) 0xC4;
            case '\uFF25':
                return (byte) 0xC5;
            case '\uFF26':
                return (byte) 0xC6;
            case '\uFF27':
                return (byte) 0xC7;
            case '\uFF28':
                return (byte) 0xC8;
            case '\uFF29':
                return (byte) 0xC9;
            case '\uFF2A':
                return (byte) 0xD1;
            case '\uFF2B':
                return (byte) 0xD2;
            case '\uFF2C':
                return (byte) 0xD3;
            case '\uFF2D':
                return (byte) 0xD4;
            case '\uFF2E':
                return (byte) 0xD5;
            case '\uFF2F':
                return (byte) 0xD6;
            case '\uFF30':
                return (byte) 0xD7;
            case '\uFF31':
                return (byte) 0xD8;
            case '\uFF32':
                return (byte) 0xD9;
            case '\uFF33':
                return (byte) 0xE2;
            case '\uFF34':
                return (byte) 0xE3;
            case '\uFF35':
                return (byte) 0xE4;
            case '\uFF36':
                return (byte) 0xE5;
            case '\uFF37':
                return (byte) 0xE6;
            case '\uFF38':
                return (byte) 0xE7;
            case '\uFF39':
                return (byte) 0xE8;
            case '\uFF3A':
                return (byte) 0xE9;
            // U+FF3B - 0xFEE0 = 0x5B, and byte 0x63 decodes as 0x005B. Cases like this are out of
            // sequence with their neighbours, so check each edited byte against byteToChar.
            case '\uFF3B':
                return 0x63;
            case '\uFF3C':
                return (byte) 0xEC;
            case '\uFF3D':
                return (byte) 0xFC;
            case '\uFF3E':
                return 0x5F;
            case '\uFF3F':
                return 0x6D;
            case '\uFF40':
                return 0x79;
            // U+FF41 - 0xFEE0 = 0x61, and byte 0x81 decodes as 0x0061. This run breaks from 0x89
            // to 0x91 and from 0x99 to 0xA2.
            case '\uFF41':
                return (byte) 0x81;
            case '\uFF42':
                return (byte) 0x82;
            case '\uFF43':
                return (byte) 0x83;
            case '\uFF44':
                return (byte) 0x84;
            case '\uFF45':
                return (byte) 0x85;
            case '\uFF46':
                return (byte) 0x86;
            case '\uFF47':
                return (byte) 0x87;
            case '\uFF48':
                return (byte) 0x88;
            case '\uFF49':
                return (byte) 0x89;
            case '\uFF4A':
                return (byte) 0x91;
            case '\uFF4B':
                return (byte) 0x92;
            case '\uFF4C':
                return (byte) 0x93;
            case '\uFF4D':
                return (byte) 0x94;
            case '\uFF4E':
                return (byte) 0x95;
            case '\uFF4F':
                return (byte) 0x96;
            case '\uFF50':
                return (byte) 0x97;
            case '\uFF51':
                return (byte) 0x98;
            case '\uFF52':
                return (byte) 0x99;
            case '\uFF53':
                return (byte) 0xA2;
            case '\uFF54':
                return (byte) 0xA3;
            case '\uFF55':
                return (byte) 0xA4;
            case '\uFF56':
                return (byte) 0xA5;
            case '\uFF57':
                return (byte) 0xA6;
            case '\uFF58':
                return (byte) 0xA7;
            case '\uFF59':
                return (byte) 0xA8;
            case '\uFF5A':
                return (byte) 0xA9;
            // U+FF5E - 0xFEE0 = 0x7E, and byte 0x59 decodes as 0x007E.
            case '\uFF5B':
                return 0x43;
            case '\uFF5C':
                return (byte) 0xBB;
            case '\uFF5D':
                return (byte) 0xDC;
            case '\uFF5E':
                return 0x59;
            // Any other char becomes 0x6F, including a surrogate half, since no table value
            // exceeds 0xFF. getBytes still writes one byte per char, so a supplementary character
            // encodes as two 0x6F bytes.
            default:
                return 0x6F;
        }
    }

    @Override
    protected char decodeChar(byte b) {
        // The cast binds before & 0xFF, so a negative byte becomes 128 to 255; byte -1 becomes
        // 0xFF, which maps to 0x009F. The table covers every key, so intValue never sees null.
        return (char) byteToChar.get((int) b & 0xFF).intValue();
    }

}
