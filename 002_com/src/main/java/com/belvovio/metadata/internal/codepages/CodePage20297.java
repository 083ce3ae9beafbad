/*
 * Converts between Unicode characters and the bytes of a single-byte code page using two static
 * maps that are filled once, when the class is initialized. The static block at the end puts one
 * entry for each byte from 0x00 to 0xFF into decodeTable, then builds encodeTable as its inverse.
 * Decoding is a single lookup; encoding is a lookup followed by a switch fallback. All instances
 * share these tables and keep no state of their own. The constructor only passes the code page
 * number to SingleByteEncoding2, whose methods encodeChar and decodeByte override.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

// Single-byte code page 20297.
public class CodePage20297 extends SingleByteEncoding2 {
    /**
     * Maps an unsigned byte value (0 to 255) to a UTF-16 code unit, both boxed as Integer. Static
     * initializers run in source order, so these field declarations must stay above the static
     * block that fills them.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Inverse of decodeTable, keyed by a char's code point, with the byte stored as 0 to 255. It
     * starts empty and is filled only on the last line of the static block, after every decode
     * entry is in place, so its key set is exactly the set of code points that some byte decodes
     * to.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    /**
     * Passes the fixed number 20297 to the base class. The tables are static and already complete
     * once the class is initialized, so nothing else is set up per instance.
     */
    public CodePage20297() {
        super(20297);
    }

    /**
     * Turns one char into a byte in two stages: an exact reverse lookup in encodeTable, then a
     * switch for characters the table lacks, ending in a default byte. No input char makes it
     * throw; every char yields some byte, so an unmapped character is substituted without any
     * signal to the caller.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int and boxed to match the Integer keys. Every key comes from a
        // decodeTable value, and all of those are at most 0x00FF, so any char above U+00FF misses
        // here and falls through to the switch.
        if (encodeTable.containsKey((int) ch)) {
            // The stored value is 0 to 255, and byteValue() keeps only the low eight bits, so
            // values above 127 come back negative. For example, 'A' (0x41) is stored against 0xC1
            // = 193, and 193 as a byte is -63.
            return encodeTable.get((int) ch).byteValue();
        }

        // Characters outside the table: fullwidth forms and a few others map to their closest byte
        switch (ch) {
            // Trace: U+0178 yields 232 (0xE8), and decodeTable maps 0xE8 to 0x0059. Decoding the
            // result therefore gives a different character from the one encoded.
            case '\u0178':
                return (byte) 232;
            // A cast such as (byte) 188 is required because Java bytes are signed and an int
            // literal above 127 does not fit; literals up to 127, such as 79 below, compile
            // without one. Byte 188 (0xBC) decodes to 0x00AF.
            case '\u203e':
                return (byte) 188;
            // Each fullwidth case from here to U+FF5E returns the byte that decodeTable maps to
            // the character 0xFEE0 lower. For example, U+FF01 minus 0xFEE0 is U+0021, and 79 =
            // 0x4F is the key whose decodeTable value is 0x0021. U+FF1F has no case and reaches
            // the default instead.
            case '！':
                return 79;
            case '＂':
                return 127;
            case '＃':
                // Trace: U+FF03 corresponds to U+0023, which decodeTable holds under 0xB1 = 177.
                return (byte) 177;
            case '＄':
                return 91;
            case '％':
                return 108;
            case '＆':
                return 80;
            case '＇':
                return 125;
            case '（':
                return 77;
            case '）':
                return 93;
            case '＊':
                return 92;
            case '＋':
                return 78;
            case '，':
                return 107;
            case '－':
                return 96;
            case '．':
                return 75;
            case '／':
                return 97;
            // The digits form the one contiguous run: fullwidth digit d returns 240 + d. For
            // example, '７' gives 247 = 0xF7, which decodeTable maps to 0x0037.
            case '０':
                return (byte) 240;
            case '１':
                return (byte) 241;
            case '２':
                return (byte) 242;
            case '３':
                return (byte) 243;
            case '４':
                return (byte) 244;
            case '５':
                return (byte) 245;
            case '６':
                return (byte) 246;
            case '７':
                return (byte) 247;
            case '８':
                return (byte) 248;
            case '９':
                return (byte) 249;
            case '：':
                return 122;
            case '；':
                return 94;
            case '＜':
                return 76;
            case '＝':
                return 126;
            case '＞':
                return 110;
            case '＠':
                return 68;
            // Uppercase letters fall into three runs with gaps, not one block. Ａ to Ｉ give 193 to
            // 201, Ｊ to Ｒ give 209 to 217, and Ｓ to Ｚ give 226 to 233, matching the bytes
            // decodeTable uses for A to Z. The byte therefore cannot be derived by adding a single
            // offset to the letter.
            case 'Ａ':
                return (byte) 193;
            case 'Ｂ':
                return (byte) 194;
            case 'Ｃ':
                return (byte) 195;
            case 'Ｄ':
                return (byte) 196;
            case 'Ｅ':
                return (byte) 197;
            case 'Ｆ':
                return (byte) 198;
            case 'Ｇ':
                return (byte) 199;
            case 'Ｈ':
                return (byte) 200;
            case 'Ｉ':
                return (byte) 201;
            case 'Ｊ':
                return (byte) 209;
            case 'Ｋ':
                return (byte) 210;
            case 'Ｌ':
                return (byte) 211;
            case 'Ｍ':
                return (byte) 212;
            case 'Ｎ':
                return (byte) 213;
            case 'Ｏ':
                return (byte) 214;
            case 'Ｐ':
                return (byte) 215;
            case 'Ｑ':
                return (byte) 216;
            case 'Ｒ':
                return (byte) 217;
            case 'Ｓ':
                return (byte) 226;
            case 'Ｔ':
                return (byte) 227;
            case 'Ｕ':
                return (byte) 228;
            case 'Ｖ':
                return (byte) 229;
            case 'Ｗ':
                return (byte) 230;
            case 'Ｘ':
                return (byte) 231;
            case 'Ｙ':
                return (byte) 232;
            case 'Ｚ':
                return (byte) 233;
            // The brackets and backslash sit far from their neighbours in this code page: '［'
            // gives 144 (0x90) and '］' gives 181 (0xB5), the keys for 0x005B and 0x005D.
            case '［':
                return (byte) 144;
            case '＼':
                return 72;
            case '］':
                return (byte) 181;
            case '＾':
                return 95;
            case '＿':
                return 109;
            case '｀':
                return (byte) 160;
            // Lowercase letters follow the same three-run pattern at different bytes: 129 to 137,
            // 145 to 153 and 162 to 169, matching the keys for a to z in decodeTable.
            case 'ａ':
                return (byte) 129;
            case 'ｂ':
                return (byte) 130;
            case 'ｃ':
                return (byte) 131;
            case 'ｄ':
                return (byte) 132;
            case 'ｅ':
                return (byte) 133;
            case 'ｆ':
                return (byte) 134;
            case 'ｇ':
                return (byte) 135;
            case 'ｈ':
                return (byte) 136;
            case 'ｉ':
                return (byte) 137;
            case 'ｊ':
                return (byte) 145;
            case 'ｋ':
                return (byte) 146;
            case 'ｌ':
                return (byte) 147;
            case 'ｍ':
                return (byte) 148;
            case 'ｎ':
                return (byte) 149;
            case 'ｏ':
                return (byte) 150;
            case 'ｐ':
                return (byte) 151;
            case 'ｑ':
                return (byte) 152;
            case 'ｒ':
                return (byte) 153;
            case 'ｓ':
                return (byte) 162;
            case 'ｔ':
                return (byte) 163;
            case 'ｕ':
                return (byte) 164;
            case 'ｖ':
                return (byte) 165;
            case 'ｗ':
                return (byte) 166;
            case 'ｘ':
                return (byte) 167;
            case 'ｙ':
                return (byte) 168;
            case 'ｚ':
                return (byte) 169;
            case '｛':
                return 81;
            case '｜':
                return (byte) 187;
            case '｝':
                return 84;
            case '～':
                return (byte) 189;
            // Any char not found in encodeTable and not listed above gets byte 111 (0x6F), which
            // decodeTable maps to 0x003F. Once encoded, a substituted character gives the same
            // byte as that character.
            default:
                return 111;
        }
    }

    /**
     * Turns one byte into a char with a single decodeTable lookup. The static block fills all 256
     * keys, so the masked lookup finds an entry for every input and the unboxing cast never
     * receives null.
     */
    @Override
    protected char decodeByte(byte value) {
        // Masking with 0xFF undoes sign extension. Byte -63 widens to int -63, and -63 & 0xFF is
        // 193 (0xC1), whose value 0x0041 is then narrowed to the char 'A'. Without the mask, every
        // byte from 0x80 up would look up a negative key, get null and throw on unboxing.
        return (char) (int) decodeTable.get(((int) value) & 0xFF);
    }

    static {
        // One put per byte value, 0x00 through 0xFF in order, for 256 entries in total, and each
        // value is at most 0x00FF. The order of the puts does not affect decoding, but every key
        // must be present, or decodeByte throws for the missing byte.
        decodeTable.put(0x00, 0x0000);
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x009c);
        decodeTable.put(0x05, 0x0009);
        decodeTable.put(0x06, 0x0086);
        decodeTable.put(0x07, 0x007f);
        decodeTable.put(0x08, 0x0097);
        decodeTable.put(0x09, 0x008d);
        decodeTable.put(0x0A, 0x008e);
        decodeTable.put(0x0B, 0x000b);
        decodeTable.put(0x0C, 0x000c);
        decodeTable.put(0x0D, 0x000d);
        decodeTable.put(0x0E, 0x000e);
        decodeTable.put(0x0F, 0x000f);
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x009d);
        decodeTable.put(0x15, 0x0085);
        decodeTable.put(0x16, 0x0008);
        decodeTable.put(0x17, 0x0087);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        decodeTable.put(0x1A, 0x0092);
        decodeTable.put(0x1B, 0x008f);
        decodeTable.put(0x1C, 0x001c);
        decodeTable.put(0x1D, 0x001d);
        decodeTable.put(0x1E, 0x001e);
        decodeTable.put(0x1F, 0x001f);
        decodeTable.put(0x20, 0x0080);
        decodeTable.put(0x21, 0x0081);
        decodeTable.put(0x22, 0x0082);
        decodeTable.put(0x23, 0x0083);
        decodeTable.put(0x24, 0x0084);
        decodeTable.put(0x25, 0x000a);
        decodeTable.put(0x26, 0x0017);
        decodeTable.put(0x27, 0x001b);
        decodeTable.put(0x28, 0x0088);
        decodeTable.put(0x29, 0x0089);
        decodeTable.put(0x2A, 0x008a);
        decodeTable.put(0x2B, 0x008b);
        decodeTable.put(0x2C, 0x008c);
        decodeTable.put(0x2D, 0x0005);
        decodeTable.put(0x2E, 0x0006);
        decodeTable.put(0x2F, 0x0007);
        decodeTable.put(0x30, 0x0090);
        decodeTable.put(0x31, 0x0091);
        decodeTable.put(0x32, 0x0016);
        decodeTable.put(0x33, 0x0093);
        decodeTable.put(0x34, 0x0094);
        decodeTable.put(0x35, 0x0095);
        decodeTable.put(0x36, 0x0096);
        decodeTable.put(0x37, 0x0004);
        decodeTable.put(0x38, 0x0098);
        decodeTable.put(0x39, 0x0099);
        decodeTable.put(0x3A, 0x009a);
        decodeTable.put(0x3B, 0x009b);
        decodeTable.put(0x3C, 0x0014);
        decodeTable.put(0x3D, 0x0015);
        decodeTable.put(0x3E, 0x009e);
        decodeTable.put(0x3F, 0x001a);
        decodeTable.put(0x40, 0x0020);
        decodeTable.put(0x41, 0x00a0);
        decodeTable.put(0x42, 0x00e2);
        decodeTable.put(0x43, 0x00e4);
        decodeTable.put(0x44, 0x0040);
        decodeTable.put(0x45, 0x00e1);
        decodeTable.put(0x46, 0x00e3);
        decodeTable.put(0x47, 0x00e5);
        decodeTable.put(0x48, 0x005c);
        decodeTable.put(0x49, 0x00f1);
        decodeTable.put(0x4A, 0x00b0);
        decodeTable.put(0x4B, 0x002e);
        decodeTable.put(0x4C, 0x003c);
        decodeTable.put(0x4D, 0x0028);
        decodeTable.put(0x4E, 0x002b);
        decodeTable.put(0x4F, 0x0021);
        decodeTable.put(0x50, 0x0026);
        decodeTable.put(0x51, 0x007b);
        decodeTable.put(0x52, 0x00ea);
        decodeTable.put(0x53, 0x00eb);
        decodeTable.put(0x54, 0x007d);
        decodeTable.put(0x55, 0x00ed);
        decodeTable.put(0x56, 0x00ee);
        decodeTable.put(0x57, 0x00ef);
        decodeTable.put(0x58, 0x00ec);
        decodeTable.put(0x59, 0x00df);
        decodeTable.put(0x5A, 0x00a7);
        decodeTable.put(0x5B, 0x0024);
        decodeTable.put(0x5C, 0x002a);
        decodeTable.put(0x5D, 0x0029);
        decodeTable.put(0x5E, 0x003b);
        decodeTable.put(0x5F, 0x005e);
        decodeTable.put(0x60, 0x002d);
        decodeTable.put(0x61, 0x002f);
        decodeTable.put(0x62, 0x00c2);
        decodeTable.put(0x63, 0x00c4);
        decodeTable.put(0x64, 0x00c0);
        decodeTable.put(0x65, 0x00c1);
        decodeTable.put(0x66, 0x00c3);
        decodeTable.put(0x67, 0x00c5);
        decodeTable.put(0x68, 0x00c7);
        decodeTable.put(0x69, 0x00d1);
        decodeTable.put(0x6A, 0x00f9);
        decodeTable.put(0x6B, 0x002c);
        decodeTable.put(0x6C, 0x0025);
        decodeTable.put(0x6D, 0x005f);
        decodeTable.put(0x6E, 0x003e);
        decodeTable.put(0x6F, 0x003f);
        decodeTable.put(0x70, 0x00f8);
        decodeTable.put(0x71, 0x00c9);
        decodeTable.put(0x72, 0x00ca);
        decodeTable.put(0x73, 0x00cb);
        decodeTable.put(0x74, 0x00c8);
        decodeTable.put(0x75, 0x00cd);
        decodeTable.put(0x76, 0x00ce);
        decodeTable.put(0x77, 0x00cf);
        decodeTable.put(0x78, 0x00cc);
        decodeTable.put(0x79, 0x00b5);
        decodeTable.put(0x7A, 0x003a);
        decodeTable.put(0x7B, 0x00a3);
        decodeTable.put(0x7C, 0x00e0);
        decodeTable.put(0x7D, 0x0027);
        decodeTable.put(0x7E, 0x003d);
        decodeTable.put(0x7F, 0x0022);
        decodeTable.put(0x80, 0x00d8);
        decodeTable.put(0x81, 0x0061);
        decodeTable.put(0x82, 0x0062);
        decodeTable.put(0x83, 0x0063);
        decodeTable.put(0x84, 0x0064);
        decodeTable.put(0x85, 0x0065);
        decodeTable.put(0x86, 0x0066);
        decodeTable.put(0x87, 0x0067);
        decodeTable.put(0x88, 0x0068);
        decodeTable.put(0x89, 0x0069);
        decodeTable.put(0x8A, 0x00ab);
        decodeTable.put(0x8B, 0x00bb);
        decodeTable.put(0x8C, 0x00f0);
        decodeTable.put(0x8D, 0x00fd);
        decodeTable.put(0x8E, 0x00fe);
        decodeTable.put(0x8F, 0x00b1);
        decodeTable.put(0x90, 0x005b);
        decodeTable.put(0x91, 0x006a);
        decodeTable.put(0x92, 0x006b);
        decodeTable.put(0x93, 0x006c);
        decodeTable.put(0x94, 0x006d);
        decodeTable.put(0x95, 0x006e);
        decodeTable.put(0x96, 0x006f);
        decodeTable.put(0x97, 0x0070);
        decodeTable.put(0x98, 0x0071);
        decodeTable.put(0x99, 0x0072);
        decodeTable.put(0x9A, 0x00aa);
        decodeTable.put(0x9B, 0x00ba);
        decodeTable.put(0x9C, 0x00e6);
        decodeTable.put(0x9D, 0x00b8);
        decodeTable.put(0x9E, 0x00c6);
        decodeTable.put(0x9F, 0x00a4);
        decodeTable.put(0xA0, 0x0060);
        decodeTable.put(0xA1, 0x00a8);
        decodeTable.put(0xA2, 0x0073);
        decodeTable.put(0xA3, 0x0074);
        decodeTable.put(0xA4, 0x0075);
        decodeTable.put(0xA5, 0x0076);
        decodeTable.put(0xA6, 0x0077);
        decodeTable.put(0xA7, 0x0078);
        decodeTable.put(0xA8, 0x0079);
        decodeTable.put(0xA9, 0x007a);
        decodeTable.put(0xAA, 0x00a1);
        decodeTable.put(0xAB, 0x00bf);
        decodeTable.put(0xAC, 0x00d0);
        decodeTable.put(0xAD, 0x00dd);
        decodeTable.put(0xAE, 0x00de);
        decodeTable.put(0xAF, 0x00ae);
        decodeTable.put(0xB0, 0x00a2);
        decodeTable.put(0xB1, 0x0023);
        decodeTable.put(0xB2, 0x00a5);
        decodeTable.put(0xB3, 0x00b7);
        decodeTable.put(0xB4, 0x00a9);
        decodeTable.put(0xB5, 0x005d);
        decodeTable.put(0xB6, 0x00b6);
        decodeTable.put(0xB7, 0x00bc);
        decodeTable.put(0xB8, 0x00bd);
        decodeTable.put(0xB9, 0x00be);
        decodeTable.put(0xBA, 0x00ac);
        decodeTable.put(0xBB, 0x007c);
        decodeTable.put(0xBC, 0x00af);
        decodeTable.put(0xBD, 0x007e);
        decodeTable.put(0xBE, 0x00b4);
        decodeTable.put(0xBF, 0x00d7);
        decodeTable.put(0xC0, 0x00e9);
        decodeTable.put(0xC1, 0x0041);
        decodeTable.put(0xC2, 0x0042);
        decodeTable.put(0xC3, 0x0043);
        decodeTable.put(0xC4, 0x0044);
        decodeTable.put(0xC5, 0x0045);
        decodeTable.put(0xC6, 0x0046);
        decodeTable.put(0xC7, 0x0047);
        decodeTable.put(0xC8, 0x0048);
        decodeTable.put(0xC9, 0x0049);
        decodeTable.put(0xCA, 0x00ad);
        decodeTable.put(0xCB, 0x00f4);
        decodeTable.put(0xCC, 0x00f6);
        decodeTable.put(0xCD, 0x00f2);
        decodeTable.put(0xCE, 0x00f3);
        decodeTable.put(0xCF, 0x00f5);
        decodeTable.put(0xD0, 0x00e8);
        decodeTable.put(0xD1, 0x004a);
        decodeTable.put(0xD2, 0x004b);
        decodeTable.put(0xD3, 0x004c);
        decodeTable.put(0xD4, 0x004d);
        decodeTable.put(0xD5, 0x004e);
        decodeTable.put(0xD6, 0x004f);
        decodeTable.put(0xD7, 0x0050);
        decodeTable.put(0xD8, 0x0051);
        decodeTable.put(0xD9, 0x0052);
        decodeTable.put(0xDA, 0x00b9);
        decodeTable.put(0xDB, 0x00fb);
        decodeTable.put(0xDC, 0x00fc);
        decodeTable.put(0xDD, 0x00a6);
        decodeTable.put(0xDE, 0x00fa);
        decodeTable.put(0xDF, 0x00ff);
        decodeTable.put(0xE0, 0x00e7);
        decodeTable.put(0xE1, 0x00f7);
        decodeTable.put(0xE2, 0x0053);
        decodeTable.put(0xE3, 0x0054);
        decodeTable.put(0xE4, 0x0055);
        decodeTable.put(0xE5, 0x0056);
        decodeTable.put(0xE6, 0x0057);
        decodeTable.put(0xE7, 0x0058);
        decodeTable.put(0xE8, 0x0059);
        decodeTable.put(0xE9, 0x005a);
        decodeTable.put(0xEA, 0x00b2);
        decodeTable.put(0xEB, 0x00d4);
        decodeTable.put(0xEC, 0x00d6);
        decodeTable.put(0xED, 0x00d2);
        decodeTable.put(0xEE, 0x00d3);
        decodeTable.put(0xEF, 0x00d5);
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
        decodeTable.put(0xFA, 0x00b3);
        decodeTable.put(0xFB, 0x00db);
        decodeTable.put(0xFC, 0x00dc);
        decodeTable.put(0xFD, 0x00d9);
        decodeTable.put(0xFE, 0x00da);
        decodeTable.put(0xFF, 0x009f);

        // Runs once, after all puts, swapping the key and value of each entry. If two bytes
        // decoded to the same char, the entry visited later would overwrite the earlier one.
        // HashMap iteration order is unspecified, so the encoded byte for such a char would depend
        // on that order.
        for (Map.Entry<Integer, Integer> kv : decodeTable.entrySet()) encodeTable.put(kv.getValue(), kv.getKey());
    }
}
