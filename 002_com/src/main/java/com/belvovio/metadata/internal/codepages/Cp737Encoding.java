/*
 * Converts between single bytes and chars for one fixed 256-entry code page, as a subclass of
 * SingleByteEncoding2 that supplies the per-char encode and per-byte decode hooks. A static
 * initializer fills byteToChar with one char for every byte value from 0x00 through 0xFF, then
 * inverts it into hmP, so both tables are complete before any instance exists. decode is a direct
 * lookup in byteToChar. encode first looks in hmP and, for chars the table does not cover, falls
 * back to a switch of extra char-to-byte mappings. Both maps are static and shared by every
 * instance, and no method here writes to them after class initialization.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instances hold no state of their own: the constructor only passes a fixed value to the
 * superclass, and all mapping data lives in the two static maps.
 */
public class Cp737Encoding extends SingleByteEncoding2 {
    /**
     * Decoding table keyed by unsigned byte value (0 to 255), with the char's code point as the
     * value. It holds all 256 keys, so a lookup with a masked byte always finds an entry. Keys and
     * values are boxed Integers, so readers must unbox and cast, as decode does.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Encoding table, the inverse of byteToChar: keys are char code points and values are unsigned
     * byte values from 0 to 255. It is filled only by the loop at the end of the static block, so
     * it stays empty until that loop runs during class initialization.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

    /**
     * Passes the fixed value 0x02E1 to the SingleByteEncoding2 constructor, whose meaning is
     * defined there; nothing else is set per instance.
     */
    public Cp737Encoding() {
        super(0x02E1);
    }

    static {
        // Entries run in byte order from 0x00 to 0xFF with no gaps, and that completeness is what
        // keeps decode from ever getting null back, so removing a line here would make decoding
        // that byte throw. Bytes 0x00 through 0x7F map to the char with the same numeric value.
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
        // From 0x80 up the chars no longer equal the byte values, and these bytes are negative as
        // Java bytes: 0x80 is -128 once cast to byte. Both encode and decode must handle that
        // sign.
        byteToChar.put(0x80, 0x0391);
        byteToChar.put(0x81, 0x0392);
        byteToChar.put(0x82, 0x0393);
        byteToChar.put(0x83, 0x0394);
        byteToChar.put(0x84, 0x0395);
        byteToChar.put(0x85, 0x0396);
        byteToChar.put(0x86, 0x0397);
        byteToChar.put(0x87, 0x0398);
        byteToChar.put(0x88, 0x0399);
        byteToChar.put(0x89, 0x039A);
        byteToChar.put(0x8A, 0x039B);
        byteToChar.put(0x8B, 0x039C);
        byteToChar.put(0x8C, 0x039D);
        byteToChar.put(0x8D, 0x039E);
        byteToChar.put(0x8E, 0x039F);
        byteToChar.put(0x8F, 0x03A0);
        byteToChar.put(0x90, 0x03A1);
        byteToChar.put(0x91, 0x03A3);
        byteToChar.put(0x92, 0x03A4);
        byteToChar.put(0x93, 0x03A5);
        byteToChar.put(0x94, 0x03A6);
        byteToChar.put(0x95, 0x03A7);
        byteToChar.put(0x96, 0x03A8);
        byteToChar.put(0x97, 0x03A9);
        byteToChar.put(0x98, 0x03B1);
        byteToChar.put(0x99, 0x03B2);
        byteToChar.put(0x9A, 0x03B3);
        byteToChar.put(0x9B, 0x03B4);
        byteToChar.put(0x9C, 0x03B5);
        byteToChar.put(0x9D, 0x03B6);
        byteToChar.put(0x9E, 0x03B7);
        byteToChar.put(0x9F, 0x03B8);
        byteToChar.put(0xA0, 0x03B9);
        byteToChar.put(0xA1, 0x03BA);
        byteToChar.put(0xA2, 0x03BB);
        byteToChar.put(0xA3, 0x03BC);
        byteToChar.put(0xA4, 0x03BD);
        byteToChar.put(0xA5, 0x03BE);
        byteToChar.put(0xA6, 0x03BF);
        byteToChar.put(0xA7, 0x03C0);
        byteToChar.put(0xA8, 0x03C1);
        byteToChar.put(0xA9, 0x03C3);
        byteToChar.put(0xAA, 0x03C2);
        byteToChar.put(0xAB, 0x03C4);
        byteToChar.put(0xAC, 0x03C5);
        byteToChar.put(0xAD, 0x03C6);
        byteToChar.put(0xAE, 0x03C7);
        byteToChar.put(0xAF, 0x03C8);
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
        byteToChar.put(0xE0, 0x03C9);
        byteToChar.put(0xE1, 0x03AC);
        byteToChar.put(0xE2, 0x03AD);
        byteToChar.put(0xE3, 0x03AE);
        byteToChar.put(0xE4, 0x03CA);
        byteToChar.put(0xE5, 0x03AF);
        byteToChar.put(0xE6, 0x03CC);
        byteToChar.put(0xE7, 0x03CD);
        byteToChar.put(0xE8, 0x03CB);
        byteToChar.put(0xE9, 0x03CE);
        byteToChar.put(0xEA, 0x0386);
        byteToChar.put(0xEB, 0x0388);
        byteToChar.put(0xEC, 0x0389);
        byteToChar.put(0xED, 0x038A);
        byteToChar.put(0xEE, 0x038C);
        byteToChar.put(0xEF, 0x038E);
        byteToChar.put(0xF0, 0x038F);
        byteToChar.put(0xF1, 0x00B1);
        byteToChar.put(0xF2, 0x2265);
        byteToChar.put(0xF3, 0x2264);
        byteToChar.put(0xF4, 0x03AA);
        byteToChar.put(0xF5, 0x03AB);
        byteToChar.put(0xF6, 0x00F7);
        byteToChar.put(0xF7, 0x2248);
        byteToChar.put(0xF8, 0x00B0);
        byteToChar.put(0xF9, 0x2219);
        byteToChar.put(0xFA, 0x00B7);
        byteToChar.put(0xFB, 0x221A);
        byteToChar.put(0xFC, 0x207F);
        byteToChar.put(0xFD, 0x00B2);
        byteToChar.put(0xFE, 0x25A0);
        byteToChar.put(0xFF, 0x00A0);

        // reverse table for encoding
        Set<Map.Entry<Integer, Integer>> set = byteToChar.entrySet();
        // Each pair is stored with key and value swapped. If two bytes ever held the same char,
        // whichever came later in HashMap iteration order would overwrite the other, and encode
        // would return only that one. Keeping chars distinct in the table above keeps the round
        // trip exact. The loop must stay after the last put so that hmP sees every entry.
        for(Map.Entry<Integer, Integer> e : set){
            hmP.put(e.getValue(), e.getKey());
        }
    }

    /**
     * Maps one char to one byte in two stages: an exact inverse lookup in hmP, then the switch
     * below for chars not in the table. It never throws for an unmapped char, because the default
     * case supplies a replacement byte instead.
     */
    @Override
    protected byte encode(char c) {
        // The char is widened to its int code point so that it matches the Integer keys. A char
        // argument would box to Character, which never equals an Integer, so the lookup would
        // always miss.
        if (hmP.containsKey((int) c)) {
            // The stored value is an unsigned int from 0 to 255, and the narrowing cast keeps its
            // low eight bits. For instance, a stored 0xE0 (224) becomes the byte -32, which decode
            // turns back into 224 by masking.
            return (byte) (int) hmP.get((int) c);
        } else {
            // fallbacks for characters outside the table; anything else becomes '?'
            switch (c) {
                case '\u00A7':
                    return 0x15;
                case '\u00B6':
                    return 0x14;
                case '\u037E':
                    return 0x3B;
                case '\u2022':
                    return 0x07;
                case '\u203C':
                    return 0x13;
                case '\u2190':
                    return 0x1B;
                case '\u2191':
                    return 0x18;
                case '\u2192':
                    return 0x1A;
                case '\u2193':
                    return 0x19;
                case '\u2194':
                    return 0x1D;
                case '\u2195':
                    return 0x12;
                case '\u21A8':
                    return 0x17;
                case '\u221F':
                    return 0x1C;
                case '\u2302':
                    return 0x7F;
                case '\u25AC':
                    return 0x16;
                case '\u25B2':
                    return 0x1E;
                case '\u25BA':
                    return 0x10;
                case '\u25BC':
                    return 0x1F;
                case '\u25C4':
                    return 0x11;
                case '\u25CB':
                    return 0x09;
                case '\u25D8':
                    return 0x08;
                case '\u25D9':
                    return 0x0A;
                case '\u263A':
                    return 0x01;
                case '\u263B':
                    return 0x02;
                case '\u263C':
                    return 0x0F;
                case '\u2640':
                    return 0x0C;
                case '\u2642':
                    return 0x0B;
                case '\u2660':
                    return 0x06;
                case '\u2663':
                    return 0x05;
                case '\u2665':
                    return 0x03;
                case '\u2666':
                    return 0x04;
                case '\u266A':
                    return 0x0D;
                case '\u266B':
                    return 0x0E;
                case '\uFF01':
                    return 0x21;
                case '\uFF02':
                    return 0x22;
                case '\uFF03':
                    return 0x23;
                case '\uFF04':
                    return 0x24;
                case '\uFF05':
                    return 0x25;
                case '\uFF06':
                    return 0x26;
                case '\uFF07':
                    return 0x27;
                case '\uFF08':
                    return 0x28;
                case '\uFF09':
                    return 0x29;
                case '\uFF0A':
                    return 0x2A;
                case '\uFF0B':
                    return 0x2B;
                case '\uFF0C':
                    return 0x2C;
                case '\uFF0D':
                    return 0x2D;
                case '\uFF0E':
                    return 0x2E;
                case '\uFF0F':
                    return 0x2F;
                case '\uFF10':
                    return 0x30;
                case '\uFF11':
                    return 0x31;
                case '\uFF12':
                    return 0x32;
                case '\uFF13':
                    return 0x33;
                case '\uFF14':
                    return 0x34;
                case '\uFF15':
                    return 0x35;
                case '\uFF16':
                    return 0x36;
                case '\uFF17':
                    return 0x37;
                case '\uFF18':
                    return 0x38;
                case '\uFF19':
                    return 0x39;
                case '\uFF1A':
                    return 0x3A;
                case '\uFF1B':
                    return 0x3B;
                case '\uFF1C':
                    return 0x3C;
                case '\uFF1D':
                    return 0x3D;
                case '\uFF1E':
                    return 0x3E;
                case '\uFF20':
                    return 0x40;
                case '\uFF21':
                    return 0x41;
                case '\uFF22':
                    return 0x42;
                case '\uFF23':
                    return 0x43;
                case '\uFF24':
                    return 0x44;
                case '\uFF25':
                    return 0x45;
                case '\uFF26':
                    return 0x46;
                case '\uFF27':
                    return 0x47;
                case '\uFF28':
                    return 0x48;
                case '\uFF29':
                    return 0x49;
                case '\uFF2A':
                    return 0x4A;
                case '\uFF2B':
                    return 0x4B;
                case '\uFF2C':
                    return 0x4C;
                case '\uFF2D':
                    return 0x4D;
                case '\uFF2E':
                    return 0x4E;
                case '\uFF2F':
                    return 0x4F;
                case '\uFF30':
                    return 0x50;
                case '\uFF31':
                    return 0x51;
                case '\uFF32':
                    return 0x52;
                case '\uFF33':
                    return 0x53;
                case '\uFF34':
                    return 0x54;
                case '\uFF35':
                    return 0x55;
                case '\uFF36':
                    return 0x56;
                case '\uFF37':
                    return 0x57;
                case '\uFF38':
                    return 0x58;
                case '\uFF39':
                    return 0x59;
                case '\uFF3A':
                    return 0x5A;
                case '\uFF3B':
                    return 0x5B;
                case '\uFF3C':
                    return 0x5C;
                case '\uFF3D':
                    return 0x5D;
                case '\uFF3E':
                    return 0x5E;
                case '\uFF3F':
                    return 0x5F;
                case '\uFF40':
                    return 0x60;
                case '\uFF41':
                    return 0x61;
                case '\uFF42':
                    return 0x62;
                case '\uFF43':
                    return 0x63;
                case '\uFF44':
                    return 0x64;
                case '\uFF45':
                    return 0x65;
                case '\uFF46':
                    return 0x66;
                case '\uFF47':
                    return 0x67;
                case '\uFF48':
                    return 0x68;
                case '\uFF49':
                    return 0x69;
                case '\uFF4A':
                    return 0x6A;
                case '\uFF4B':
                    return 0x6B;
                case '\uFF4C':
                    return 0x6C;
                case '\uFF4D':
                    return 0x6D;
                case '\uFF4E':
                    return 0x6E;
                case '\uFF4F':
                    return 0x6F;
                case '\uFF50':
                    return 0x70;
                case '\uFF51':
                    return 0x71;
                case '\uFF52':
                    return 0x72;
                case '\uFF53':
                    return 0x73;
                case '\uFF54':
                    return 0x74;
                case '\uFF55':
                    return 0x75;
                case '\uFF56':
                    return 0x76;
                case '\uFF57':
                    return 0x77;
                case '\uFF58':
                    return 0x78;
                case '\uFF59':
                    return 0x79;
                case '\uFF5A':
                    return 0x7A;
                case '\uFF5B':
                    return 0x7B;
                case '\uFF5C':
                    return 0x7C;
                case '\uFF5D':
                    return 0x7D;
                case '\uFF5E':
                    return 0x7E;
                // Reached by any char found neither in hmP nor in the cases above. That includes
                // each half of a surrogate pair, since a char is a single UTF-16 unit and no key
                // in either table lies in that range.
                default:
                    return 0x3F;
            }
        }
    }

    /**
     * Maps one byte to its char with a single lookup. Because byteToChar has all 256 keys, every
     * byte value decodes and none is rejected.
     */
    @Override
    protected char decode(byte b) {
        // The cast to int binds before the mask, so a negative byte is sign-extended and then cut
        // back to 0 to 255. For example, byte -32 becomes 0xFFFFFFE0, and & 0xFF yields 0xE0
        // (224). Without the mask, such keys would be missing, get would return null, and unboxing
        // would throw NullPointerException.
        return (char) (int) byteToChar.get((int) b & 0xFF);
    }
}
