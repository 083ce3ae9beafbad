/*
 * Converts between single bytes and chars for code page 1258 using two static hash maps. decodeMap
 * gives a Unicode value for each of the 256 byte values, and encodeMap is its inverse, built once
 * in the static initializer from the decode entries. decode masks the byte to 0..255 and looks it
 * up. encode tries the inverse map first and falls back to a switch over full-width forms only
 * when that misses.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte encoding for code page 1258. Characters missing from the table are
 * written as their ASCII counterpart when they are full-width forms, else as '?'.
 */
public class Windows1258Encoding extends SingleByteEncoding2 {
    /**
     * Passes the code page number to the base class. The conversion maps are static and do not
     * depend on the instance.
     */
    public Windows1258Encoding() {
        super(1258);
    }

    /**
     * Keys are unsigned byte values 0x00..0xFF and values are Unicode code points. All 256 keys
     * are filled below, so decode never finds a missing entry.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<>();
    /**
     * Inverse of decodeMap, keyed by code point. It holds exactly the values of decodeMap, so a
     * char that no byte decodes to, such as U+0080 or U+00C3, is absent here and goes to the
     * fallback in encode.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<>();

    static {
        // Bytes 0x00..0x7F map to the same code point, so ASCII text passes through unchanged in
        // both directions.
        decodeMap.put(0x0000, 0x0000);
        decodeMap.put(0x0001, 0x0001);
        decodeMap.put(0x0002, 0x0002);
        decodeMap.put(0x0003, 0x0003);
        decodeMap.put(0x0004, 0x0004);
        decodeMap.put(0x0005, 0x0005);
        decodeMap.put(0x0006, 0x0006);
        decodeMap.put(0x0007, 0x0007);
        decodeMap.put(0x0008, 0x0008);
        decodeMap.put(0x0009, 0x0009);
        decodeMap.put(0x000A, 0x000A);
        decodeMap.put(0x000B, 0x000B);
        decodeMap.put(0x000C, 0x000C);
        decodeMap.put(0x000D, 0x000D);
        decodeMap.put(0x000E, 0x000E);
        decodeMap.put(0x000F, 0x000F);
        decodeMap.put(0x0010, 0x0010);
        decodeMap.put(0x0011, 0x0011);
        decodeMap.put(0x0012, 0x0012);
        decodeMap.put(0x0013, 0x0013);
        decodeMap.put(0x0014, 0x0014);
        decodeMap.put(0x0015, 0x0015);
        decodeMap.put(0x0016, 0x0016);
        decodeMap.put(0x0017, 0x0017);
        decodeMap.put(0x0018, 0x0018);
        decodeMap.put(0x0019, 0x0019);
        decodeMap.put(0x001A, 0x001A);
        decodeMap.put(0x001B, 0x001B);
        decodeMap.put(0x001C, 0x001C);
        decodeMap.put(0x001D, 0x001D);
        decodeMap.put(0x001E, 0x001E);
        decodeMap.put(0x001F, 0x001F);
        decodeMap.put(0x0020, 0x0020);
        decodeMap.put(0x0021, 0x0021);
        decodeMap.put(0x0022, 0x0022);
        decodeMap.put(0x0023, 0x0023);
        decodeMap.put(0x0024, 0x0024);
        decodeMap.put(0x0025, 0x0025);
        decodeMap.put(0x0026, 0x0026);
        decodeMap.put(0x0027, 0x0027);
        decodeMap.put(0x0028, 0x0028);
        decodeMap.put(0x0029, 0x0029);
        decodeMap.put(0x002A, 0x002A);
        decodeMap.put(0x002B, 0x002B);
        decodeMap.put(0x002C, 0x002C);
        decodeMap.put(0x002D, 0x002D);
        decodeMap.put(0x002E, 0x002E);
        decodeMap.put(0x002F, 0x002F);
        decodeMap.put(0x0030, 0x0030);
        decodeMap.put(0x0031, 0x0031);
        decodeMap.put(0x0032, 0x0032);
        decodeMap.put(0x0033, 0x0033);
        decodeMap.put(0x0034, 0x0034);
        decodeMap.put(0x0035, 0x0035);
        decodeMap.put(0x0036, 0x0036);
        decodeMap.put(0x0037, 0x0037);
        decodeMap.put(0x0038, 0x0038);
        decodeMap.put(0x0039, 0x0039);
        decodeMap.put(0x003A, 0x003A);
        decodeMap.put(0x003B, 0x003B);
        decodeMap.put(0x003C, 0x003C);
        decodeMap.put(0x003D, 0x003D);
        decodeMap.put(0x003E, 0x003E);
        decodeMap.put(0x003F, 0x003F);
        decodeMap.put(0x0040, 0x0040);
        decodeMap.put(0x0041, 0x0041);
        decodeMap.put(0x0042, 0x0042);
        decodeMap.put(0x0043, 0x0043);
        decodeMap.put(0x0044, 0x0044);
        decodeMap.put(0x0045, 0x0045);
        decodeMap.put(0x0046, 0x0046);
        decodeMap.put(0x0047, 0x0047);
        decodeMap.put(0x0048, 0x0048);
        decodeMap.put(0x0049, 0x0049);
        decodeMap.put(0x004A, 0x004A);
        decodeMap.put(0x004B, 0x004B);
        decodeMap.put(0x004C, 0x004C);
        decodeMap.put(0x004D, 0x004D);
        decodeMap.put(0x004E, 0x004E);
        decodeMap.put(0x004F, 0x004F);
        decodeMap.put(0x0050, 0x0050);
        decodeMap.put(0x0051, 0x0051);
        decodeMap.put(0x0052, 0x0052);
        decodeMap.put(0x0053, 0x0053);
        decodeMap.put(0x0054, 0x0054);
        decodeMap.put(0x0055, 0x0055);
        decodeMap.put(0x0056, 0x0056);
        decodeMap.put(0x0057, 0x0057);
        decodeMap.put(0x0058, 0x0058);
        decodeMap.put(0x0059, 0x0059);
        decodeMap.put(0x005A, 0x005A);
        decodeMap.put(0x005B, 0x005B);
        decodeMap.put(0x005C, 0x005C);
        decodeMap.put(0x005D, 0x005D);
        decodeMap.put(0x005E, 0x005E);
        decodeMap.put(0x005F, 0x005F);
        decodeMap.put(0x0060, 0x0060);
        decodeMap.put(0x0061, 0x0061);
        decodeMap.put(0x0062, 0x0062);
        decodeMap.put(0x0063, 0x0063);
        decodeMap.put(0x0064, 0x0064);
        decodeMap.put(0x0065, 0x0065);
        decodeMap.put(0x0066, 0x0066);
        decodeMap.put(0x0067, 0x0067);
        decodeMap.put(0x0068, 0x0068);
        decodeMap.put(0x0069, 0x0069);
        decodeMap.put(0x006A, 0x006A);
        decodeMap.put(0x006B, 0x006B);
        decodeMap.put(0x006C, 0x006C);
        decodeMap.put(0x006D, 0x006D);
        decodeMap.put(0x006E, 0x006E);
        decodeMap.put(0x006F, 0x006F);
        decodeMap.put(0x0070, 0x0070);
        decodeMap.put(0x0071, 0x0071);
        decodeMap.put(0x0072, 0x0072);
        decodeMap.put(0x0073, 0x0073);
        decodeMap.put(0x0074, 0x0074);
        decodeMap.put(0x0075, 0x0075);
        decodeMap.put(0x0076, 0x0076);
        decodeMap.put(0x0077, 0x0077);
        decodeMap.put(0x0078, 0x0078);
        decodeMap.put(0x0079, 0x0079);
        decodeMap.put(0x007A, 0x007A);
        decodeMap.put(0x007B, 0x007B);
        decodeMap.put(0x007C, 0x007C);
        decodeMap.put(0x007D, 0x007D);
        decodeMap.put(0x007E, 0x007E);
        decodeMap.put(0x007F, 0x007F);
        // From 0x80 on, some entries depart from identity. Here byte 0x80 decodes to U+20AC, and
        // through encodeMap, U+20AC encodes back to 0x80, which byteValue turns into -128.
        decodeMap.put(0x0080, 0x20AC);
        // Bytes in this range that are not remapped, such as 0x81, decode to the code point with
        // the same number and round-trip unchanged.
        decodeMap.put(0x0081, 0x0081);
        decodeMap.put(0x0082, 0x201A);
        decodeMap.put(0x0083, 0x0192);
        decodeMap.put(0x0084, 0x201E);
        decodeMap.put(0x0085, 0x2026);
        decodeMap.put(0x0086, 0x2020);
        decodeMap.put(0x0087, 0x2021);
        decodeMap.put(0x0088, 0x02C6);
        decodeMap.put(0x0089, 0x2030);
        decodeMap.put(0x008A, 0x008A);
        decodeMap.put(0x008B, 0x2039);
        decodeMap.put(0x008C, 0x0152);
        decodeMap.put(0x008D, 0x008D);
        decodeMap.put(0x008E, 0x008E);
        decodeMap.put(0x008F, 0x008F);
        decodeMap.put(0x0090, 0x0090);
        decodeMap.put(0x0091, 0x2018);
        decodeMap.put(0x0092, 0x2019);
        decodeMap.put(0x0093, 0x201C);
        decodeMap.put(0x0094, 0x201D);
        decodeMap.put(0x0095, 0x2022);
        decodeMap.put(0x0096, 0x2013);
        decodeMap.put(0x0097, 0x2014);
        decodeMap.put(0x0098, 0x02DC);
        decodeMap.put(0x0099, 0x2122);
        decodeMap.put(0x009A, 0x009A);
        decodeMap.put(0x009B, 0x203A);
        decodeMap.put(0x009C, 0x0153);
        decodeMap.put(0x009D, 0x009D);
        decodeMap.put(0x009E, 0x009E);
        decodeMap.put(0x009F, 0x0178);
        // From 0xA0 on, most bytes are identity again, with a scattered set such as 0xC3, 0xCC,
        // 0xD0 and 0xFE remapped to code points above 0xFF.
        decodeMap.put(0x00A0, 0x00A0);
        decodeMap.put(0x00A1, 0x00A1);
        decodeMap.put(0x00A2, 0x00A2);
        decodeMap.put(0x00A3, 0x00A3);
        decodeMap.put(0x00A4, 0x00A4);
        decodeMap.put(0x00A5, 0x00A5);
        decodeMap.put(0x00A6, 0x00A6);
        decodeMap.put(0x00A7, 0x00A7);
        decodeMap.put(0x00A8, 0x00A8);
        decodeMap.put(0x00A9, 0x00A9);
        decodeMap.put(0x00AA, 0x00AA);
        decodeMap.put(0x00AB, 0x00AB);
        decodeMap.put(0x00AC, 0x00AC);
        decodeMap.put(0x00AD, 0x00AD);
        decodeMap.put(0x00AE, 0x00AE);
        decodeMap.put(0x00AF, 0x00AF);
        decodeMap.put(0x00B0, 0x00B0);
        decodeMap.put(0x00B1, 0x00B1);
        decodeMap.put(0x00B2, 0x00B2);
        decodeMap.put(0x00B3, 0x00B3);
        decodeMap.put(0x00B4, 0x00B4);
        decodeMap.put(0x00B5, 0x00B5);
        decodeMap.put(0x00B6, 0x00B6);
        decodeMap.put(0x00B7, 0x00B7);
        decodeMap.put(0x00B8, 0x00B8);
        decodeMap.put(0x00B9, 0x00B9);
        decodeMap.put(0x00BA, 0x00BA);
        decodeMap.put(0x00BB, 0x00BB);
        decodeMap.put(0x00BC, 0x00BC);
        decodeMap.put(0x00BD, 0x00BD);
        decodeMap.put(0x00BE, 0x00BE);
        decodeMap.put(0x00BF, 0x00BF);
        decodeMap.put(0x00C0, 0x00C0);
        decodeMap.put(0x00C1, 0x00C1);
        decodeMap.put(0x00C2, 0x00C2);
        // Because 0xC3 decodes to U+0102, encoding U+0102 gives 0xC3, while encoding U+00C3 misses
        // both encodeMap and the switch and gives '?'.
        decodeMap.put(0x00C3, 0x0102);
        decodeMap.put(0x00C4, 0x00C4);
        decodeMap.put(0x00C5, 0x00C5);
        decodeMap.put(0x00C6, 0x00C6);
        decodeMap.put(0x00C7, 0x00C7);
        decodeMap.put(0x00C8, 0x00C8);
        decodeMap.put(0x00C9, 0x00C9);
        decodeMap.put(0x00CA, 0x00CA);
        decodeMap.put(0x00CB, 0x00CB);
        // Several bytes, including 0xCC, 0xD2, 0xDE, 0xEC and 0xF2, decode to code points between
        // U+0300 and U+0323. Each is still a single char, so decode always returns exactly one
        // char per byte.
        decodeMap.put(0x00CC, 0x0300);
        decodeMap.put(0x00CD, 0x00CD);
        decodeMap.put(0x00CE, 0x00CE);
        decodeMap.put(0x00CF, 0x00CF);
        decodeMap.put(0x00D0, 0x0110);
        decodeMap.put(0x00D1, 0x00D1);
        decodeMap.put(0x00D2, 0x0309);
        decodeMap.put(0x00D3, 0x00D3);
        decodeMap.put(0x00D4, 0x00D4);
        decodeMap.put(0x00D5, 0x01A0);
        decodeMap.put(0x00D6, 0x00D6);
        decodeMap.put(0x00D7, 0x00D7);
        decodeMap.put(0x00D8, 0x00D8);
        decodeMap.put(0x00D9, 0x00D9);
        decodeMap.put(0x00DA, 0x00DA);
        decodeMap.put(0x00DB, 0x00DB);
        decodeMap.put(0x00DC, 0x00DC);
        decodeMap.put(0x00DD, 0x01AF);
        decodeMap.put(0x00DE, 0x0303);
        decodeMap.put(0x00DF, 0x00DF);
        decodeMap.put(0x00E0, 0x00E0);
        decodeMap.put(0x00E1, 0x00E1);
        decodeMap.put(0x00E2, 0x00E2);
        decodeMap.put(0x00E3, 0x0103);
        decodeMap.put(0x00E4, 0x00E4);
        decodeMap.put(0x00E5, 0x00E5);
        decodeMap.put(0x00E6, 0x00E6);
        decodeMap.put(0x00E7, 0x00E7);
        decodeMap.put(0x00E8, 0x00E8);
        decodeMap.put(0x00E9, 0x00E9);
        decodeMap.put(0x00EA, 0x00EA);
        decodeMap.put(0x00EB, 0x00EB);
        decodeMap.put(0x00EC, 0x0301);
        decodeMap.put(0x00ED, 0x00ED);
        decodeMap.put(0x00EE, 0x00EE);
        decodeMap.put(0x00EF, 0x00EF);
        decodeMap.put(0x00F0, 0x0111);
        decodeMap.put(0x00F1, 0x00F1);
        decodeMap.put(0x00F2, 0x0323);
        decodeMap.put(0x00F3, 0x00F3);
        decodeMap.put(0x00F4, 0x00F4);
        decodeMap.put(0x00F5, 0x01A1);
        decodeMap.put(0x00F6, 0x00F6);
        decodeMap.put(0x00F7, 0x00F7);
        decodeMap.put(0x00F8, 0x00F8);
        decodeMap.put(0x00F9, 0x00F9);
        decodeMap.put(0x00FA, 0x00FA);
        decodeMap.put(0x00FB, 0x00FB);
        decodeMap.put(0x00FC, 0x00FC);
        decodeMap.put(0x00FD, 0x01B0);
        // 0xFE is the last remapped byte. 0xFF stays identity, which completes an entry for every
        // byte from 0x00 to 0xFF.
        decodeMap.put(0x00FE, 0x20AB);
        decodeMap.put(0x00FF, 0x00FF);
        // The inverse can only be built after every decodeMap entry is in place. No two keys share
        // a value, so each put adds a new key and encodeMap ends with 256 entries.
        for (Map.Entry entry : decodeMap.entrySet()) {
            // The loop uses a raw Map.Entry, so the casts restore the Integer types. Each value
            // becomes a key and each key becomes a value.
            encodeMap.put((Integer) entry.getValue(), (Integer) entry.getKey());
        }
    }

    /**
     * Examples: U+20AC hits encodeMap and returns (byte) 0x80. U+FF21 misses the map, and the
     * switch returns 'A'. U+4E00 misses both and returns '?'.
     */
    @Override
    protected byte encode(char ch) {

        // The char is widened to int so it matches the Integer keys of encodeMap. Looking up the
        // char itself would autobox to Character, which never equals an Integer key.
        if (encodeMap.containsKey((int) ch))
            return encodeMap.get((int) ch).byteValue();

        // Each case below is a full-width form between U+FF01 and U+FF5E. The value returned is
        // that code point minus 0xFEE0; for example, U+FF01 gives 0x21.
        switch (ch) {

            case '！':
                return '!';

            case '＂':
                return '\"';

            case '＃':
                return '#';

            case '＄':
                return '$';

            case '％':
                return '%';

            case '＆':
                return '&';

            case '＇':
                return '\'';

            case '（':
                return '(';

            case '）':
                return ')';

            case '＊':
                return '*';

            case '＋':
                return '+';

            case '，':
                return ',';

            case '－':
                return '-';

            case '．':
                return '.';

            case '／':
                return '/';

            // Full-width digits U+FF10..U+FF19 map to '0'..'9' by the same offset.
            case '０':
                return '0';

            case '１':
                return '1';

            case '２':
                return '2';

            case '３':
                return '3';

            case '４':
                return '4';

            case '５':
                return '5';

            case '６':
                return '6';

            case '７':
                return '7';

            case '８':
                return '8';

            case '９':
                return '9';

            case '：':
                return ':';

            case '；':
                return ';';

            case '＜':
                return '<';

            case '＝':
                return '=';

            case '＞':
                return '>';

            case '＠':
                return '@';

            // Full-width capitals U+FF21..U+FF3A fold to 'A'..'Z', and the small letters further
            // down fold the same way.
            case 'Ａ':
                return 'A';

            case 'Ｂ':
                return 'B';

            case 'Ｃ':
                return 'C';

            case 'Ｄ':
                return 'D';

            case 'Ｅ':
                return 'E';

            case 'Ｆ':
                return 'F';

            case 'Ｇ':
                return 'G';

            case 'Ｈ':
                return 'H';

            case 'Ｉ':
                return 'I';

            case 'Ｊ':
                return 'J';

            case 'Ｋ':
                return 'K';

            case 'Ｌ':
                return 'L';

            case 'Ｍ':
                return 'M';

            case 'Ｎ':
                return 'N';

            case 'Ｏ':
                return 'O';

            case 'Ｐ':
                return 'P';

            case 'Ｑ':
                return 'Q';

            case 'Ｒ':
                return 'R';

            case 'Ｓ':
                return 'S';

            case 'Ｔ':
                return 'T';

            case 'Ｕ':
                return 'U';

            case 'Ｖ':
                return 'V';

            case 'Ｗ':
                return 'W';

            case 'Ｘ':
                return 'X';

            case 'Ｙ':
                return 'Y';

            case 'Ｚ':
                return 'Z';

            case '［':
                return '[';

            case '＼':
                return '\\';

            case '］':
                return ']';

            case '＾':
                return '^';

            case '＿':
                return '_';

            // Numeric returns such as 96 here are the same kind of ASCII value as the quoted
            // literals, written as ints: 0xFF40 minus 0xFEE0 is 0x60.
            case '｀':
                return 96;

            case 'ａ':
                return 'a';

            case 'ｂ':
                return 'b';

            case 'ｃ':
                return 'c';

            case 'ｄ':
                return 'd';

            case 'ｅ':
                return 'e';

            case 'ｆ':
                return 'f';

            case 'ｇ':
                return 'g';

            case 'ｈ':
                return 'h';

            case 'ｉ':
                return 'i';

            case 'ｊ':
                return 'j';

            case 'ｋ':
                return 'k';

            case 'ｌ':
                return 'l';

            case 'ｍ':
                return 'm';

            case 'ｎ':
                return 'n';

            case 'ｏ':
                return 'o';

            case 'ｐ':
                return 'p';

            case 'ｑ':
                return 'q';

            case 'ｒ':
                return 'r';

            case 'ｓ':
                return 's';

            case 'ｔ':
                return 't';

            case 'ｕ':
                return 'u';

            case 'ｖ':
                return 'v';

            case 'ｗ':
                return 'w';

            case 'ｘ':
                return 'x';

            case 'ｙ':
                return 'y';

            case 'ｚ':
                return 'z';

            // Likewise, 123 is 0xFF5B minus 0xFEE0, and the next three cases continue up to 126.
            case '｛':
                return 123;

            case '｜':
                return 124;

            case '｝':
                return 125;

            case '～':
                return 126;

        }

        // Reached for any char that has neither a map entry nor a full-width case. '?' is 0x3F,
        // which decodeMap holds as identity, so this placeholder decodes back to '?' and not to
        // the original char.
        return '?';

    }

    /**
     * Covers every byte value. Masking with 0xff turns a negative byte such as -128 into 128
     * (0x80) before the lookup, and that byte gives U+20AC.
     */
    @Override
    protected char decode(byte b) {
        // intValue unboxes the stored Integer. The cast to char keeps the value because every
        // stored code point fits in 16 bits.
        return (char) decodeMap.get(b & 0xff).intValue();
    }


}
