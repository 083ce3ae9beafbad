/*
 * Converts between chars and single bytes using one fixed 256-entry table, as a subclass of
 * SingleByteEncoding2 that overrides its encodeChar and decodeByte methods. A static initializer
 * fills codeToChar from byte code to Unicode code point and then builds charToCode as its inverse,
 * and every instance shares both maps. decodeByte is a direct table lookup, so every byte value
 * decodes. encodeChar tries the inverse table first, then a switch of approximations for chars the
 * table lacks, and finally returns 0x3F. Encoding therefore loses information outside the table,
 * and a round trip restores only chars that the table holds.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields, and both overridden methods read only their argument and the two
 * static maps, so they give the same result on every instance.
 */
public class Cp437Encoding2 extends com.belvovio.metadata.internal.codepages.SingleByteEncoding2 {
    /**
     * Keyed by byte code as an unsigned int from 0 through 255, with a Unicode code point as the
     * value. The static block puts all 256 keys, and decodeByte relies on that: a missing key
     * would make get return null and the intValue call throw. No value is above 0x25A0, so each
     * fits in a char without loss.
     */
    static HashMap<Integer, Integer> codeToChar = new HashMap<>();
    /**
     * Inverse of codeToChar, keyed by code point with the byte code as the value, and filled only
     * by the loop at the end of the static block. Its keys are the values of codeToChar, which
     * must stay distinct. If two codes ever held the same code point, only one would survive here,
     * and which one would depend on HashMap iteration order.
     */
    static HashMap<Integer, Integer> charToCode = new HashMap<Integer, Integer>();

    static {
        // Codes 0x00 through 0x7F map each code to the equal code point. For example,
        // encodeChar('A') finds key 0x41 in charToCode and returns byte 0x41. Codes 0x00 to 0x1F
        // decode to the control chars with those same numbers.
        codeToChar.put(0x0, 0x0000);		codeToChar.put(0x1, 0x0001);		codeToChar.put(0x2, 0x0002);		codeToChar.put(0x3, 0x0003);		codeToChar.put(0x4, 0x0004);		codeToChar.put(0x5, 0x0005);		codeToChar.put(0x6, 0x0006);		codeToChar.put(0x7, 0x0007);
        codeToChar.put(0x8, 0x0008);		codeToChar.put(0x9, 0x0009);		codeToChar.put(0xA, 0x000A);		codeToChar.put(0xB, 0x000B);		codeToChar.put(0xC, 0x000C);		codeToChar.put(0xD, 0x000D);		codeToChar.put(0xE, 0x000E);		codeToChar.put(0xF, 0x000F);
        codeToChar.put(0x10, 0x0010);		codeToChar.put(0x11, 0x0011);		codeToChar.put(0x12, 0x0012);		codeToChar.put(0x13, 0x0013);		codeToChar.put(0x14, 0x0014);		codeToChar.put(0x15, 0x0015);		codeToChar.put(0x16, 0x0016);		codeToChar.put(0x17, 0x0017);
        codeToChar.put(0x18, 0x0018);		codeToChar.put(0x19, 0x0019);		codeToChar.put(0x1A, 0x001A);		codeToChar.put(0x1B, 0x001B);		codeToChar.put(0x1C, 0x001C);		codeToChar.put(0x1D, 0x001D);		codeToChar.put(0x1E, 0x001E);		codeToChar.put(0x1F, 0x001F);
        codeToChar.put(0x20, 0x0020);		codeToChar.put(0x21, 0x0021);		codeToChar.put(0x22, 0x0022);		codeToChar.put(0x23, 0x0023);		codeToChar.put(0x24, 0x0024);		codeToChar.put(0x25, 0x0025);		codeToChar.put(0x26, 0x0026);		codeToChar.put(0x27, 0x0027);
        codeToChar.put(0x28, 0x0028);		codeToChar.put(0x29, 0x0029);		codeToChar.put(0x2A, 0x002A);		codeToChar.put(0x2B, 0x002B);		codeToChar.put(0x2C, 0x002C);		codeToChar.put(0x2D, 0x002D);		codeToChar.put(0x2E, 0x002E);		codeToChar.put(0x2F, 0x002F);
        codeToChar.put(0x30, 0x0030);		codeToChar.put(0x31, 0x0031);		codeToChar.put(0x32, 0x0032);		codeToChar.put(0x33, 0x0033);		codeToChar.put(0x34, 0x0034);		codeToChar.put(0x35, 0x0035);		codeToChar.put(0x36, 0x0036);		codeToChar.put(0x37, 0x0037);
        codeToChar.put(0x38, 0x0038);		codeToChar.put(0x39, 0x0039);		codeToChar.put(0x3A, 0x003A);		codeToChar.put(0x3B, 0x003B);		codeToChar.put(0x3C, 0x003C);		codeToChar.put(0x3D, 0x003D);		codeToChar.put(0x3E, 0x003E);		codeToChar.put(0x3F, 0x003F);
        codeToChar.put(0x40, 0x0040);		codeToChar.put(0x41, 0x0041);		codeToChar.put(0x42, 0x0042);		codeToChar.put(0x43, 0x0043);		codeToChar.put(0x44, 0x0044);		codeToChar.put(0x45, 0x0045);		codeToChar.put(0x46, 0x0046);		codeToChar.put(0x47, 0x0047);
        codeToChar.put(0x48, 0x0048);		codeToChar.put(0x49, 0x0049);		codeToChar.put(0x4A, 0x004A);		codeToChar.put(0x4B, 0x004B);		codeToChar.put(0x4C, 0x004C);		codeToChar.put(0x4D, 0x004D);		codeToChar.put(0x4E, 0x004E);		codeToChar.put(0x4F, 0x004F);
        codeToChar.put(0x50, 0x0050);		codeToChar.put(0x51, 0x0051);		codeToChar.put(0x52, 0x0052);		codeToChar.put(0x53, 0x0053);		codeToChar.put(0x54, 0x0054);		codeToChar.put(0x55, 0x0055);		codeToChar.put(0x56, 0x0056);		codeToChar.put(0x57, 0x0057);
        codeToChar.put(0x58, 0x0058);		codeToChar.put(0x59, 0x0059);		codeToChar.put(0x5A, 0x005A);		codeToChar.put(0x5B, 0x005B);		codeToChar.put(0x5C, 0x005C);		codeToChar.put(0x5D, 0x005D);		codeToChar.put(0x5E, 0x005E);		codeToChar.put(0x5F, 0x005F);
        codeToChar.put(0x60, 0x0060);		codeToChar.put(0x61, 0x0061);		codeToChar.put(0x62, 0x0062);		codeToChar.put(0x63, 0x0063);		codeToChar.put(0x64, 0x0064);		codeToChar.put(0x65, 0x0065);		codeToChar.put(0x66, 0x0066);		codeToChar.put(0x67, 0x0067);
        codeToChar.put(0x68, 0x0068);		codeToChar.put(0x69, 0x0069);		codeToChar.put(0x6a, 0x006A);		codeToChar.put(0x6b, 0x006B);		codeToChar.put(0x6c, 0x006C);		codeToChar.put(0x6d, 0x006D);		codeToChar.put(0x6e, 0x006E);		codeToChar.put(0x6f, 0x006F);
        codeToChar.put(0x70, 0x0070);		codeToChar.put(0x71, 0x0071);		codeToChar.put(0x72, 0x0072);		codeToChar.put(0x73, 0x0073);		codeToChar.put(0x74, 0x0074);		codeToChar.put(0x75, 0x0075);		codeToChar.put(0x76, 0x0076);		codeToChar.put(0x77, 0x0077);
        codeToChar.put(0x78, 0x0078);		codeToChar.put(0x79, 0x0079);		codeToChar.put(0x7a, 0x007A);		codeToChar.put(0x7b, 0x007B);		codeToChar.put(0x7c, 0x007C);		codeToChar.put(0x7d, 0x007D);		codeToChar.put(0x7e, 0x007E);		codeToChar.put(0x7f, 0x007F);
        // From code 0x80 on, the values no longer equal their keys, and these are the codes whose
        // Java bytes are negative. Code 0x82 holds 0x00E9, so encodeChar of 0x00E9 returns (byte)
        // 0x82, which is -126. decodeByte of -126 masks back to 0x82 and finds 0x00E9 again.
        codeToChar.put(0x80, 0x00C7);		codeToChar.put(0x81, 0x00FC);		codeToChar.put(0x82, 0x00E9);		codeToChar.put(0x83, 0x00E2);		codeToChar.put(0x84, 0x00E4);		codeToChar.put(0x85, 0x00E0);		codeToChar.put(0x86, 0x00E5);		codeToChar.put(0x87, 0x00E7);
        codeToChar.put(0x88, 0x00EA);		codeToChar.put(0x89, 0x00EB);		codeToChar.put(0x8A, 0x00E8);		codeToChar.put(0x8B, 0x00EF);		codeToChar.put(0x8C, 0x00EE);		codeToChar.put(0x8D, 0x00EC);		codeToChar.put(0x8E, 0x00C4);		codeToChar.put(0x8F, 0x00C5);
        codeToChar.put(0x90, 0x00C9);		codeToChar.put(0x91, 0x00E6);		codeToChar.put(0x92, 0x00C6);		codeToChar.put(0x93, 0x00F4);		codeToChar.put(0x94, 0x00F6);		codeToChar.put(0x95, 0x00F2);		codeToChar.put(0x96, 0x00FB);		codeToChar.put(0x97, 0x00F9);
        codeToChar.put(0x98, 0x00FF);		codeToChar.put(0x99, 0x00D6);		codeToChar.put(0x9A, 0x00DC);		codeToChar.put(0x9B, 0x00F8);		codeToChar.put(0x9C, 0x00A3);		codeToChar.put(0x9D, 0x00D8);		codeToChar.put(0x9E, 0x20A7);		codeToChar.put(0x9F, 0x0192);
        codeToChar.put(0xA0, 0x00E1);		codeToChar.put(0xA1, 0x00ED);		codeToChar.put(0xA2, 0x00F3);		codeToChar.put(0xA3, 0x00FA);		codeToChar.put(0xA4, 0x00F1);		codeToChar.put(0xA5, 0x00D1);		codeToChar.put(0xA6, 0x00AA);		codeToChar.put(0xA7, 0x00BA);
        codeToChar.put(0xA8, 0x00BF);		codeToChar.put(0xA9, 0x2310);		codeToChar.put(0xAA, 0x00AC);		codeToChar.put(0xAB, 0x00BD);		codeToChar.put(0xAC, 0x00BC);		codeToChar.put(0xAD, 0x00A1);		codeToChar.put(0xAE, 0x00AB);		codeToChar.put(0xAF, 0x00A4);
        // Codes 0xB0 through 0xDF all hold values in the 0x25xx range. encodeChar reaches these
        // codes from those exact code points through charToCode, and also from the few switch
        // cases below that return 0xB3, 0xC5 or 0xD8.
        codeToChar.put(0xB0, 0x2591);		codeToChar.put(0xB1, 0x2592);		codeToChar.put(0xB2, 0x2593);		codeToChar.put(0xB3, 0x2502);		codeToChar.put(0xB4, 0x2524);		codeToChar.put(0xB5, 0x2561);		codeToChar.put(0xB6, 0x2562);		codeToChar.put(0xB7, 0x2556);
        codeToChar.put(0xB8, 0x2555);		codeToChar.put(0xB9, 0x2563);		codeToChar.put(0xBA, 0x2551);		codeToChar.put(0xBB, 0x2557);		codeToChar.put(0xBC, 0x255D);		codeToChar.put(0xBD, 0x255C);		codeToChar.put(0xBE, 0x255B);		codeToChar.put(0xBF, 0x2510);
        codeToChar.put(0xC0, 0x2514);		codeToChar.put(0xC1, 0x2534);		codeToChar.put(0xC2, 0x252C);		codeToChar.put(0xC3, 0x251C);		codeToChar.put(0xC4, 0x2500);		codeToChar.put(0xC5, 0x253C);		codeToChar.put(0xC6, 0x255E);		codeToChar.put(0xC7, 0x255F);
        codeToChar.put(0xC8, 0x255A);		codeToChar.put(0xC9, 0x2554);		codeToChar.put(0xCA, 0x2569);		codeToChar.put(0xCB, 0x2566);		codeToChar.put(0xCC, 0x2560);		codeToChar.put(0xCD, 0x2550);		codeToChar.put(0xCE, 0x256C);		codeToChar.put(0xCF, 0x2567);
        codeToChar.put(0xD0, 0x2568);		codeToChar.put(0xD1, 0x2564);		codeToChar.put(0xD2, 0x2565);		codeToChar.put(0xD3, 0x2559);		codeToChar.put(0xD4, 0x2558);		codeToChar.put(0xD5, 0x2552);		codeToChar.put(0xD6, 0x2553);		codeToChar.put(0xD7, 0x256B);
        codeToChar.put(0xD8, 0x256A);		codeToChar.put(0xD9, 0x2518);		codeToChar.put(0xDA, 0x250C);		codeToChar.put(0xDB, 0x2588);		codeToChar.put(0xDC, 0x2584);		codeToChar.put(0xDD, 0x258C);		codeToChar.put(0xDE, 0x2590);		codeToChar.put(0xDF, 0x2580);
        // Codes 0xE0 to 0xFF are the targets of many switch cases below, so several different
        // input chars can end up on one of these bytes and then decode to the single value stored
        // here.
        codeToChar.put(0xE0, 0x03B1);		codeToChar.put(0xE1, 0x00DF);		codeToChar.put(0xE2, 0x0393);		codeToChar.put(0xE3, 0x03C0);		codeToChar.put(0xE4, 0x03A3);		codeToChar.put(0xE5, 0x03C3);		codeToChar.put(0xE6, 0x00B5);		codeToChar.put(0xE7, 0x03C4);
        codeToChar.put(0xE8, 0x03A6);		codeToChar.put(0xE9, 0x0398);		codeToChar.put(0xEA, 0x03A9);		codeToChar.put(0xEB, 0x03B4);		codeToChar.put(0xEC, 0x221E);		codeToChar.put(0xED, 0x03C6);		codeToChar.put(0xEE, 0x03B5);		codeToChar.put(0xEF, 0x2229);
        codeToChar.put(0xF0, 0x2261);		codeToChar.put(0xF1, 0x00B1);		codeToChar.put(0xF2, 0x2265);		codeToChar.put(0xF3, 0x2264);		codeToChar.put(0xF4, 0x2320);		codeToChar.put(0xF5, 0x2321);		codeToChar.put(0xF6, 0x00F7);		codeToChar.put(0xF7, 0x2248);
        // 0xFF is the last key. Cast to byte it is -1, and decodeByte(-1) masks it to 255 to find
        // this entry.
        codeToChar.put(0xF8, 0x00B0);		codeToChar.put(0xF9, 0x2219);		codeToChar.put(0xFA, 0x00B7);		codeToChar.put(0xFB, 0x221A);		codeToChar.put(0xFC, 0x207F);		codeToChar.put(0xFD, 0x00B2);		codeToChar.put(0xFE, 0x25A0);		codeToChar.put(0xFF, 0x00A0);
        // The inversion has to run after all 256 puts above. Moved earlier, charToCode would lack
        // the later entries, and encodeChar would send those chars to the approximation switch or
        // to 0x3F. Because the loop reads entrySet, the order of the put calls has no effect on
        // the result as long as the values stay distinct.
        for (Map.Entry<Integer, Integer> entry : codeToChar.entrySet()) {
            charToCode.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes the constant 865 to the SingleByteEncoding2 constructor. Neither encodeChar nor
     * decodeByte reads it, so the mapping they perform does not depend on it.
     */
    public Cp437Encoding2() {
        super(865);
    }

    /**
     * Returns the byte for one UTF-16 char: the table code when there is one, else a hand-written
     * approximation, else 0x3F. Every path returns a byte, and get is only called after
     * containsKey succeeds, so no char value makes it throw. A character outside the Basic
     * Multilingual Plane arrives as two surrogate units from 0xD800 to 0xDFFF. Neither unit is in
     * the table or the switch, so each becomes its own 0x3F.
     */
    @Override
    protected byte encodeChar(char c) {
        // The key is cast to int because charToCode has Integer keys. Passing the char directly
        // would box it to a Character, which never equals an Integer, so containsKey would be
        // false for every char and all input would fall through to the switch. The byte cast that
        // follows wraps codes 0x80 to 0xFF into the negative range, so 0xFF becomes -1.
        if (charToCode.containsKey((int) c))
            return (byte) charToCode.get((int) c).intValue();
        // characters outside the code page are approximated; anything else becomes '?'
        switch (c) {
            // Cases are reached only when charToCode has no entry for c. Each returns a code from
            // 0x00 to 0xFF, and decoding that byte later yields the table entry for the code, not
            // the original char. For example, 0x00C0 returns 0x41, which decodeByte turns back
            // into 0x0041.
            case 0x00A2: return (byte) 0x0063;		// c
            case 0x00A5: return (byte) 0x0059;
            // Some approximations return a code from the upper half, and the byte cast still makes
            // it negative. 0x00A6 returns 0xB3, which is -77 and decodes through the table to
            // 0x2502.
            case 0x00A6: return (byte) 0x00B3;		// ¦вертикальная черта
            // A few cases return a code below 0x20. decodeByte maps such codes to control code
            // points of equal value, so 0x00A7 encodes to 0x15 and reads back as 0x0015 rather
            // than as 0x00A7.
            case 0x00A7: return (byte) 0x0015;
            case 0x00A8: return (byte) 0x0022;		// "
            case 0x00A9: return (byte) 0x0063;		// c круглая
            case 0x00AD: return (byte) 0x005F;		// мягкий перенос
            case 0x00AE: return (byte) 0x0072;		// содержит символ R
            case 0x00AF: return (byte) 0x0016;
            case 0x00B3: return (byte) 0x0033;		// 3 верхний индекс
            case 0x00B4: return (byte) 0x002F;
            case 0x00B6: return (byte) 0x0014;
            case 0x00B8: return (byte) 0x002C;		// ,
            case 0x00B9: return (byte) 0x0031;		// 1 верхний индекс
            case 0x00BB: return (byte) 0x003E;		// >
            case 0x00BE: return (byte) 0x0033;		// 3/4
            // Several accented chars share one plain ASCII code here. 0x00C0 through 0x00C3 all
            // return 0x41, so after encoding they cannot be told apart from each other or from
            // 0x0041.
            case 0x00C0: return (byte) 0x0041;		// и с окончанием на 1 и 2, А
            case 0x00C1: return (byte) 0x0041;
            case 0x00C2: return (byte) 0x0041;
            case 0x00C3: return (byte) 0x0041;
            case 0x00C8: return (byte) 0x0045;		// Е
            case 0x00CA: return (byte) 0x0045;
            case 0x00CB: return (byte) 0x0045;
            case 0x00CC: return (byte) 0x0049;		// I
            case 0x00CD: return (byte) 0x0049;
            case 0x00CE: return (byte) 0x0049;
            case 0x00CF: return (byte) 0x0049;
            case 0x00D0: return (byte) 0x0044;		// Ð
            case 0x00D2: return (byte) 0x004F;		// O
            case 0x00D3: return (byte) 0x004F;
            case 0x00D4: return (byte) 0x004F;
            case 0x00D5: return (byte) 0x004F;
            case 0x00D7: return (byte) 0x0058;		// х
            case 0x00D9: return (byte) 0x0055;		// U
            case 0x00DA: return (byte) 0x0055;
            case 0x00DB: return (byte) 0x0055;
            case 0x00DD: return (byte) 0x0059;		// Y
            case 0x00DE: return (byte) 0x0054;		// Þ
            case 0x00E3: return (byte) 0x0061;		// a
            case 0x00F0: return (byte) 0x0064;		// d
            case 0x00F5: return (byte) 0x006F;		// o
            case 0x00FD: return (byte) 0x0079;		// y
            case 0x00FE: return (byte) 0x0074;		// þ
            // From here through 0x017E, each case returns the code of one ASCII letter in 0x41 to
            // 0x5A or 0x61 to 0x7A. For example, 0x0100 returns 0x41 and 0x0101 returns 0x61.
            // Values skipped in this run, such as 0x0132, 0x0138 and 0x0149 to 0x014B, reach the
            // default and become 0x3F.
            case 0x0100: return (byte) 0x0041;		// А с макроном
            case 0x0101: return (byte) 0x0061;		// а с макроном
            case 0x0102: return (byte) 0x0041;		// А с краткой
            case 0x0103: return (byte) 0x0061;		// а с краткой
            case 0x0104: return (byte) 0x0041;		// Ą
            case 0x0105: return (byte) 0x0061;		// ą
            case 0x0106: return (byte) 0x0043;		// Ć
            case 0x0107: return (byte) 0x0063;		// ć
            case 0x0108: return (byte) 0x0043;		// Ĉ
            case 0x0109: return (byte) 0x0063;		// ĉ
            case 0x010A: return (byte) 0x0043;		// Ċ
            case 0x010B: return (byte) 0x0063;		// ċ
            case 0x010C: return (byte) 0x0043;		// Č
            case 0x010D: return (byte) 0x0063;		// č
            case 0x010E: return (byte) 0x0044;		// Ď
            case 0x010F: return (byte) 0x0064;		// ď
            case 0x0110: return (byte) 0x0044;		// Đ
            case 0x0111: return (byte) 0x0064;		// đ
            case 0x0112: return (byte) 0x0045;		// Ē
            case 0x0113: return (byte) 0x0065;		// ē
            case 0x0114: return (byte) 0x0045;		// Ĕ
            case 0x0115: return (byte) 0x0065;		// ĕ
            case 0x0116: return (byte) 0x0045;		// Ė
            case 0x0117: return (byte) 0x0065;		// ė
            case 0x0118: return (byte) 0x0045;		// Ę
            case 0x0119: return (byte) 0x0065;		// ę
            case 0x011A: return (byte) 0x0045;		// Ě
            case 0x011B: return (byte) 0x0065;		// ě
            case 0x011C: return (byte) 0x0047;		// Ĝ
            case 0x011D: return (byte) 0x0067;		// ĝ
            case 0x011E: return (byte) 0x0047;		// Ğ
            case 0x011F: return (byte) 0x0067;		// ğ
            case 0x0120: return (byte) 0x0047;		// Ġ
            case 0x0121: return (byte) 0x0067;		// ġ
            case 0x0122: return (byte) 0x0047;		// Ģ
            case 0x0123: return (byte) 0x0067;		// ģ
            case 0x0124: return (byte) 0x0048;		// Ĥ
            case 0x0125: return (byte) 0x0068;		// ĥ
            case 0x0126: return (byte) 0x0048;		// Ħ
            case 0x0127: return (byte) 0x0068;		// ħ
            case 0x0128: return (byte) 0x0049;		// Ĩ
            case 0x0129: return (byte) 0x0069;		// ĩ
            case 0x012A: return (byte) 0x0049;		// Ī
            case 0x012B: return (byte) 0x0069;		// ī
            case 0x012C: return (byte) 0x0049;		// Ĭ
            case 0x012D: return (byte) 0x0069;		// ĭ
            case 0x012E: return (byte) 0x0049;		// Į
            case 0x012F: return (byte) 0x0069;		// į
            case 0x0130: return (byte) 0x0049;		// İ
            case 0x0131: return (byte) 0x0069;		// ı
            case 0x0134: return (byte) 0x004A;		// Ĵ
            case 0x0135: return (byte) 0x006A;		// ĵ
            case 0x0136: return (byte) 0x004B;		// Ķ
            case 0x0137: return (byte) 0x006B;		// ķ
            case 0x0139: return (byte) 0x004C;		// Ĺ
            case 0x013A: return (byte) 0x006C;		// ĺ
            case 0x013B: return (byte) 0x004C;		// Ļ
            case 0x013C: return (byte) 0x006C;		// ļ
            case 0x013D: return (byte) 0x004C;		// Ľ
            case 0x013E: return (byte) 0x006C;		// ľ
            case 0x0141: return (byte) 0x004C;		// Ł
            case 0x0142: return (byte) 0x006C;		// ł
            case 0x0143: return (byte) 0x004E;		// Ń
            case 0x0144: return (byte) 0x006E;		// ń
            case 0x0145: return (byte) 0x004E;		// Ņ
            case 0x0146: return (byte) 0x006E;		// ņ
            case 0x0147: return (byte) 0x004E;		// Ň
            case 0x0148: return (byte) 0x006E;		// ň
            case 0x014C: return (byte) 0x004F;		// ŌO
            case 0x014D: return (byte) 0x006F;		// ōo
            case 0x014E: return (byte) 0x004F;		// Ŏ
            case 0x014F: return (byte) 0x006F;		// ŏo
            case 0x0150: return (byte) 0x004F;		// Ő
            case 0x0151: return (byte) 0x006F;		// őo
            case 0x0152: return (byte) 0x004F;		// Œ
            case 0x0153: return (byte) 0x006F;		// œ
            case 0x0154: return (byte) 0x0052;		// Ŕ
            case 0x0155: return (byte) 0x0072;		// ŕ
            case 0x0156: return (byte) 0x0052;		// Ŗ
            case 0x0157: return (byte) 0x0072;		// ŗ
            case 0x0158: return (byte) 0x0052;		// Ř
            case 0x0159: return (byte) 0x0072;		// ř
            case 0x015A: return (byte) 0x0053;		// Ś
            case 0x015B: return (byte) 0x0073;		// ś
            case 0x015C: return (byte) 0x0053;		// Ŝ
            case 0x015D: return (byte) 0x0073;		// ŝ
            case 0x015E: return (byte) 0x0053;		// Ş
            case 0x015F: return (byte) 0x0073;		// ş
            case 0x0160: return (byte) 0x0053;		// Š
            case 0x0161: return (byte) 0x0073;		// š
            case 0x0162: return (byte) 0x0054;		// Ţ
            case 0x0163: return (byte) 0x0074;		// ţ
            case 0x0164: return (byte) 0x0054;		// Ť
            case 0x0165: return (byte) 0x0074;		// ť
            case 0x0166: return (byte) 0x0054;		// Ŧ
            case 0x0167: return (byte) 0x0074;		// ŧ
            case 0x0168: return (byte) 0x0055;		// Ũ
            case 0x0169: return (byte) 0x0075;		// ũ
            case 0x016A: return (byte) 0x0055;		// Ū
            case 0x016B: return (byte) 0x0075;		// ū
            case 0x016C: return (byte) 0x0055;		// Ŭ
            case 0x016D: return (byte) 0x0075;		// ŭ
            case 0x016E: return (byte) 0x0055;		// Ů
            case 0x016F: return (byte) 0x0075;		// ů
            case 0x0170: return (byte) 0x0055;		// Ű
            case 0x0171: return (byte) 0x0075;		// ű
            case 0x0172: return (byte) 0x0055;		// Ų
            case 0x0173: return (byte) 0x0075;		// ų
            case 0x0174: return (byte) 0x0057;		// Ŵ
            case 0x0175: return (byte) 0x0077;		// ŵ
            case 0x0176: return (byte) 0x0059;		// Ŷ
            case 0x0177: return (byte) 0x0079;		// ŷ
            case 0x0178: return (byte) 0x0059;		// Ÿ
            case 0x0179: return (byte) 0x005A;		// Ź
            case 0x017A: return (byte) 0x007A;		// ź
            case 0x017B: return (byte) 0x005A;		// Ż
            case 0x017C: return (byte) 0x007A;		// ż
            case 0x017D: return (byte) 0x005A;		// Ž
            case 0x017E: return (byte) 0x007A;		// ž
            case 0x0180: return (byte) 0x0062;		// ƀ
            case 0x0189: return (byte) 0x0044;		// Ɖ
            // Not every fallback is ASCII. 0x0191 returns 0x9F, whose table entry is 0x0192, so
            // decoding yields 0x0192. 0x01A9 likewise returns 0xE4, which decodes to 0x03A3.
            case 0x0191: return (byte) 0x009F;		// Ƒ
            case 0x0197: return (byte) 0x0049;		// Ɨ
            case 0x019A: return (byte) 0x006C;		// ƚ
            case 0x019F: return (byte) 0x004F;		// Ɵ
            case 0x01A0: return (byte) 0x004F;		// Ơ
            case 0x01A1: return (byte) 0x006F;		// ơ
            case 0x01A9: return (byte) 0x00E4;		// Σ
            case 0x01AB: return (byte) 0x0074;		// t
            case 0x01AE: return (byte) 0x0054;		// Ʈ
            case 0x01AF: return (byte) 0x0055;		// Ư
            case 0x01B0: return (byte) 0x0075;		// ư
            case 0x01B6: return (byte) 0x007A;		// ƶ
            // 0x01C0 returns 0xB3, the same code as 0x00A6, and also decodes to 0x2502.
            case 0x01C0: return (byte) 0x00B3;		// ǀ
            case 0x01C3: return (byte) 0x0021;
            case 0x01CD: return (byte) 0x0041;		// Ǎ
            case 0x01CE: return (byte) 0x0061;		// ǎ
            case 0x01CF: return (byte) 0x0049;		// ǏI
            case 0x01D0: return (byte) 0x0069;		// ǐi
            case 0x01D1: return (byte) 0x004F;		// O
            case 0x01D2: return (byte) 0x006F;		// o
            case 0x01D3: return (byte) 0x0055;		// ǓU
            case 0x01D4: return (byte) 0x0075;		// ǔu
            case 0x01D5: return (byte) 0x0055;		// U
            case 0x01D6: return (byte) 0x0075;		// u
            case 0x01D7: return (byte) 0x0055;		// U
            case 0x01D8: return (byte) 0x0075;		// u
            case 0x01D9: return (byte) 0x0055;		// U
            case 0x01DA: return (byte) 0x0075;		// u
            case 0x01DB: return (byte) 0x0055;		// U
            case 0x01DC: return (byte) 0x0075;		// u
            case 0x01DE: return (byte) 0x0041;		// Ǟ
            case 0x01DF: return (byte) 0x0061;		// ǟa
            case 0x01E4: return (byte) 0x0047;		// Ǥ
            case 0x01E5: return (byte) 0x0067;		// ǥ
            case 0x01E6: return (byte) 0x0047;		// Ǧ
            case 0x01E7: return (byte) 0x0067;		// ǧ
            case 0x01E8: return (byte) 0x004B;		// Ǩ
            case 0x01E9: return (byte) 0x006B;		// ǩ
            case 0x01EA: return (byte) 0x004F;		// Ǫ
            case 0x01EB: return (byte) 0x006F;		// ǫ
            case 0x01EC: return (byte) 0x004F;		// Ǭ
            case 0x01ED: return (byte) 0x006F;		// ǭ
            case 0x01F0: return (byte) 0x006A;		// ǰ
            // Cases from 0x0261 to 0x02DC return ASCII letter or punctuation codes, with three
            // exceptions. 0x0278, 0x02C9 and 0x02DA return 0xED, 0x16 and 0xF8, which later decode
            // to 0x03C6, 0x0016 and 0x00B0.
            case 0x0261: return (byte) 0x0067;		// ɡg
            case 0x0278: return (byte) 0x00ED;		// ɸ
            case 0x02B9: return (byte) 0x0027;		// '
            case 0x02BA: return (byte) 0x0022;		// "
            case 0x02BC: return (byte) 0x0027;		// '
            case 0x02C4: return (byte) 0x005E;		// ˄
            case 0x02C6: return (byte) 0x005E;		// ˆ^
            case 0x02C8: return (byte) 0x0027;		// '
            case 0x02C9: return (byte) 0x0016;		// ˉ
            case 0x02CA: return (byte) 0x002F;		// ˊ
            case 0x02CB: return (byte) 0x0060;		// ˋ
            case 0x02CD: return (byte) 0x005F;		// ˍ
            case 0x02DA: return (byte) 0x00F8;		// ° круглое
            case 0x02DC: return (byte) 0x007E;		// ~
            // Each call handles one char, so a combining mark after a base letter gets a byte of
            // its own. 'e' gives 0x65 and 0x0301 then gives 0x2F, never a single precomposed code.
            case 0x0300: return (byte) 0x0060;		// (диакритические знаки)
            case 0x0301: return (byte) 0x002F;		// /
            case 0x0302: return (byte) 0x005E;		// ^
            case 0x0303: return (byte) 0x007E;		// ~
            case 0x0304: return (byte) 0x0016;
            case 0x0305: return (byte) 0x0016;
            case 0x0308: return (byte) 0x0022;		// "
            case 0x030A: return (byte) 0x00F8;		// ° круглый
            case 0x030E: return (byte) 0x0022;		// "
            case 0x0327: return (byte) 0x002C;		// ,
            case 0x0331: return (byte) 0x005F;		// _
            case 0x0332: return (byte) 0x005F;		// _
            case 0x037E: return (byte) 0x003B;		// ;
            // Chars in this group are sent to codes whose table entries are other code points.
            // 0x0391 returns 0xE0, and decodeByte of 0xE0 gives 0x03B1. 0x03B2 returns 0xE1, which
            // decodes to 0x00DF.
            case 0x0391: return (byte) 0x00E0;		// Α
            case 0x0394: return (byte) 0x00EB;		// Δ
            case 0x0395: return (byte) 0x00EE;		// Ε
            case 0x03A0: return (byte) 0x00E3;		// Π
            case 0x03A4: return (byte) 0x00E7;		// Τ
            case 0x03B2: return (byte) 0x00E1;		// β
            case 0x03BC: return (byte) 0x00E6;		// μ
            case 0x04BB: return (byte) 0x0068;		// һ
            case 0x0589: return (byte) 0x003A;		// :
            case 0x066A: return (byte) 0x0025;		// %
            // The run 0x2000 to 0x2006 all returns 0x20. 0x2007 to 0x200A are not listed, so they
            // reach the default and become 0x3F.
            case 0x2000: return (byte) 0x0020;		// пробелы (с 1 по 7)
            case 0x2001: return (byte) 0x0020;
            case 0x2002: return (byte) 0x0020;
            case 0x2003: return (byte) 0x0020;
            case 0x2004: return (byte) 0x0020;
            case 0x2005: return (byte) 0x0020;
            case 0x2006: return (byte) 0x0020;
            case 0x2010: return (byte) 0x002D;		// ‐
            case 0x2011: return (byte) 0x002D;		// -
            case 0x2013: return (byte) 0x002D;		// –
            case 0x2014: return (byte) 0x002D;		// —
            case 0x2017: return (byte) 0x005F;		// _
            case 0x2018: return (byte) 0x0027;		// '
            case 0x2019: return (byte) 0x0027;		// ’’
            case 0x201A: return (byte) 0x0027;		// ,
            case 0x201C: return (byte) 0x0022;		// “
            case 0x201D: return (byte) 0x0022;		// ”
            case 0x201E: return (byte) 0x0022;
            // 0x2020 and 0x2021 return 0xC5 and 0xD8, which decode to 0x253C and 0x256A.
            case 0x2020: return (byte) 0x00C5;		// † крест
            case 0x2021: return (byte) 0x00D8;		// ‡ двойной крест
            // 0x2022, 0x2024 and 0x2026 share code 0x07, and 0x22C5 and 0x30FB join them further
            // down. After decoding, all five become 0x0007.
            case 0x2022: return (byte) 0x0007;		//  marker точка
            case 0x2024: return (byte) 0x0007;		//  marker одна точка
            case 0x2026: return (byte) 0x0007;		//  marker три точки
            case 0x2030: return (byte) 0x0025;		// %
            case 0x2032: return (byte) 0x0027;		// '  штрих
            case 0x2035: return (byte) 0x0027;
            case 0x2039: return (byte) 0x003C;		// <
            case 0x203A: return (byte) 0x003E;		// >
            case 0x203C: return (byte) 0x0013;
            case 0x2044: return (byte) 0x002F;		// /  дробная черта
            // Listed superscripts return ASCII digit codes from 0x30 to 0x38. 0x2071 to 0x2073 and
            // 0x2079 have no case and become 0x3F.
            case 0x2070: return (byte) 0x0030;		// 0 верхний индекс
            case 0x2074: return (byte) 0x0034;		// 4
            case 0x2075: return (byte) 0x0035;		// 5
            case 0x2076: return (byte) 0x0036;		// 6
            case 0x2077: return (byte) 0x0037;		// 7
            case 0x2078: return (byte) 0x0038;		// 8
            // Each subscript returns an ASCII digit code except 0x2082. That case returns 0xFD,
            // which decodes to 0x00B2.
            case 0x2080: return (byte) 0x0030;		// 0 нижний индекс
            case 0x2081: return (byte) 0x0031;		// 1
            case 0x2082: return (byte) 0x00FD;		// 2
            case 0x2083: return (byte) 0x0033;		// 3
            case 0x2084: return (byte) 0x0034;		// 4
            case 0x2085: return (byte) 0x0035;		// 5
            case 0x2086: return (byte) 0x0036;		// 6
            case 0x2087: return (byte) 0x0037;		// 7
            case 0x2088: return (byte) 0x0038;		// 8
            case 0x2089: return (byte) 0x0039;		// 9
            // 0x20A4 returns 0x9C, the same code charToCode gives for 0x00A3, so both chars encode
            // alike and decode to 0x00A3.
            case 0x20A4: return (byte) 0x009C;		// £
            case 0x20DD: return (byte) 0x004F;		// O  круглo
            // The cases from 0x2102 to 0x2134 reduce to single ASCII letter codes, except 0x2126
            // and 0x212B. Those return 0xEA and 0x8F and decode to 0x03A9 and 0x00C5.
            case 0x2102: return (byte) 0x0043;		// Double-Struck C
            case 0x2107: return (byte) 0x0045;		// Ɛ
            case 0x210A: return (byte) 0x0067;
            case 0x210B: return (byte) 0x0048;		// Hamiltonian H
            case 0x210C: return (byte) 0x0048;		// ℌ
            case 0x210D: return (byte) 0x0048;
            case 0x210E: return (byte) 0x0068;		// h
            case 0x2110: return (byte) 0x0049;		// Script capital I
            case 0x2111: return (byte) 0x0049;		// Blackletter I
            case 0x2112: return (byte) 0x004C;		// ℒL
            case 0x2113: return (byte) 0x006C;		// ℓl
            case 0x2115: return (byte) 0x004E;		// Double-Struck N
            case 0x2118: return (byte) 0x0070;		// ℘ℙ
            case 0x2119: return (byte) 0x0050;		// Double-Struck P
            case 0x211A: return (byte) 0x0051;		// Q
            case 0x211B: return (byte) 0x0052;		// R
            case 0x211C: return (byte) 0x0052;		// ℜℝ
            case 0x211D: return (byte) 0x0052;
            case 0x2122: return (byte) 0x0074;		// trademark
            case 0x2124: return (byte) 0x005A;		// Double-Struck Z
            case 0x2126: return (byte) 0x00EA;		// Ω
            case 0x2128: return (byte) 0x005A;		// Black-Letter Z
            case 0x212A: return (byte) 0x004B;		// K
            case 0x212B: return (byte) 0x008F;		// Å
            case 0x212C: return (byte) 0x0042;		// B
            case 0x212D: return (byte) 0x0043;		// C
            case 0x212E: return (byte) 0x0065;		// ℮e
            case 0x212F: return (byte) 0x0065;		// e
            case 0x2130: return (byte) 0x0045;		// ℰ
            case 0x2131: return (byte) 0x0046;		// ℱ
            case 0x2133: return (byte) 0x004D;		// M
            case 0x2134: return (byte) 0x006F;		// ℴo
            // Every case from here through 0x21A8, and every case from 0x25AC through 0x266B,
            // returns a code below 0x20. decodeByte maps each such code to the control code point
            // of equal value, so 0x2190 encodes to 0x1B and reads back as 0x001B.
            case 0x2190: return (byte) 0x001B;		// ←  стрелка влево
            case 0x2191: return (byte) 0x0018;		// ↑  стрелка вверх
            case 0x2192: return (byte) 0x001A;		// →  стрелка вправо
            case 0x2193: return (byte) 0x0019;		// ↓  стрелка вниз
            case 0x2194: return (byte) 0x001D;		// ↔  стрелка вправо и влево
            case 0x2195: return (byte) 0x0012;		// ↕  стрелка вверх и вниз
            case 0x21A8: return (byte) 0x0017;		// ↨  стрелка вниз с основанием
            // 0x2205 returns the ASCII code 0x4F. 0x2211 and 0x2213 return 0xE4 and 0xF1, whose
            // table entries 0x03A3 and 0x00B1 appear in their place after decoding.
            case 0x2205: return (byte) 0x004F;		// Ø  пустое множество
            case 0x2211: return (byte) 0x00E4;		// Σ
            case 0x2212: return (byte) 0x005F;		// − минус
            case 0x2213: return (byte) 0x00F1;		// ± минус-плюс
            case 0x2215: return (byte) 0x002F;		// / дробная черта
            case 0x2216: return (byte) 0x005C;		// \ обратная наклонная
            case 0x2217: return (byte) 0x002A;		// * звездчатый оператор
            case 0x2218: return (byte) 0x00F8;		// ° кольцевой оператор
            case 0x221F: return (byte) 0x001C;		// ∟  прямой угол
            case 0x2223: return (byte) 0x007C;		// ∣ вертикальная черта
            case 0x2236: return (byte) 0x003A;		// : двоеточие
            case 0x223C: return (byte) 0x007E;		// ∼ волнистая линия
            // 0x226A and 0x300A both return 0xAE, which decodes to 0x00AB. Their paired cases
            // 0x226B and 0x300B return the ASCII code 0x3E.
            case 0x226A: return (byte) 0x00AE;		// ≪ знак «много меньше»
            case 0x226B: return (byte) 0x003E;		// ≫ знак «много больше»
            case 0x22C5: return (byte) 0x0007;		// ⋅  symbolic action точка
            // 0x2302 returns 0x7F, the last code in the identity half, so it decodes to 0x007F.
            case 0x2302: return (byte) 0x007F;		// дом
            case 0x2303: return (byte) 0x005E;		// ⌃
            case 0x2329: return (byte) 0x003C;		// < левая угловая скобка
            case 0x232A: return (byte) 0x003E;		// > правая угловая скобка
            case 0x25AC: return (byte) 0x0016;
            case 0x25B2: return (byte) 0x001E;		// ▲  треугольник вверх (альтернатива)
            case 0x25BA: return (byte) 0x0010;		// ► треугольник вправо центрованный
            case 0x25BC: return (byte) 0x001F;		// ▼ треугольник вниз
            case 0x25C4: return (byte) 0x0011;		// ◄ треугольник влево центрованный
            // 0x25CB, 0x25D8 and 0x25D9 return 0x09, 0x08 and 0x0A. Those are the same bytes the
            // table produces for 0x0009, 0x0008 and 0x000A, so the output cannot tell these
            // symbols apart from those control chars.
            case 0x25CB: return (byte) 0x0009;		// кружок
            case 0x25D8: return (byte) 0x0008;		// ◘
            case 0x25D9: return (byte) 0x000A;		// ◙
            case 0x263A: return (byte) 0x0001;		// ☺  улыбающись
            case 0x263B: return (byte) 0x0002;		// ☻
            case 0x263C: return (byte) 0x000F;		// ☼
            case 0x2640: return (byte) 0x000C;		// ♀
            case 0x2642: return (byte) 0x000B;		// ♂
            case 0x2660: return (byte) 0x0006;		// ♠ лист
            case 0x2663: return (byte) 0x0005;		// ♣ трилистник
            case 0x2665: return (byte) 0x0003;		// ♥ сердечко
            case 0x2666: return (byte) 0x0004;		// ♦  ромб
            case 0x266A: return (byte) 0x000D;		// ♪ нота
            case 0x266B: return (byte) 0x000E;		// ♫
            // 0x2713 returns 0xFB, which decodes to 0x221A. 0x2758 shares code 0xB3 with 0x00A6
            // and 0x01C0.
            case 0x2713: return (byte) 0x00FB;		// ✓
            case 0x2758: return (byte) 0x00B3;		// ¦ большая вертикальная черта
            // 0x3000 returns 0x20 like the 0x2000 run. The brackets from 0x3008 to 0x301B return
            // ASCII codes, except 0x300A, which returns 0xAE.
            case 0x3000: return (byte) 0x0020;		//    ideographic space (h3000) японский пробел
            case 0x3007: return (byte) 0x004F;		// 〇 круглый (v3007) Number Zero
            case 0x3008: return (byte) 0x003C;		// < левая угловая скобка
            case 0x3009: return (byte) 0x003E;		// > правая угловая скобка
            case 0x300A: return (byte) 0x00AE;		// ≪ пара левых угловых скобка
            case 0x300B: return (byte) 0x003E;		// > пара правых угловых скобок
            case 0x301A: return (byte) 0x005B;		// [ квадратная скобка
            case 0x301B: return (byte) 0x005D;		// ]
            case 0x30FB: return (byte) 0x0007;		// ・  katakana middle dot точка между
            // Any char absent from the table and the cases above returns 0x3F, the code the table
            // maps to 0x003F. After a round trip, a replaced char is indistinguishable from a
            // literal 0x003F in the input. This covers every surrogate unit and unlisted chars
            // such as 0x0132.
            default: return (byte)0x3F;

        }
    }

    /**
     * Masking with 255 turns the signed byte into its unsigned code before the lookup: -126
     * becomes 130, key 0x82, which yields 0x00E9. Without the mask, any byte from 0x80 to 0xFF
     * would be a negative key, get would return null, and intValue would throw a
     * NullPointerException. The static block puts all 256 keys, so every masked value finds an
     * entry. The char cast keeps the value unchanged, since none exceeds 0xFFFF.
     */
    @Override
    protected char decodeByte(byte b) {
        return (char) codeToChar.get(b & 255).intValue();
    }
}
