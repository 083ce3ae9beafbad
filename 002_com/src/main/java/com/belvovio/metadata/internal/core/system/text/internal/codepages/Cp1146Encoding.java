/*
 * Converts between single bytes and chars using a fixed 256-entry table for code page 1146. The
 * static initializer fills decodeMap with one char code for every byte value from 0 to 255, then
 * inverts it into encodeMap, so both tables exist before any instance is built and are shared by
 * all instances. decode masks the signed byte to an unsigned index and reads decodeMap. encode
 * first tries encodeMap; for chars it lacks, it falls back to a switch that maps fullwidth forms
 * and a few other chars onto existing bytes, and uses byte 111 for anything else.
 */
package com.belvovio.metadata.internal.core.system.text.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the per-byte encode and decode hooks are overridden here, and the constructor supplies 1146
 * to the superclass.
 */
public class Cp1146Encoding extends SingleByteEncoding2 {
    /**
     * Keys are unsigned byte values and values are the char codes they decode to. Every key from 0
     * to 255 is present once the static block ends, and decode depends on that: a missing key
     * would make get return null, and the unboxing cast would then throw NullPointerException. The
     * map is static, mutable and package visible, so a change made anywhere affects every
     * instance.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<>();
    /**
     * Built only by inverting decodeMap, so its keys are char codes and its values are bytes in
     * 0..255 stored as ints. The key 8364 is the only one above 255.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<>();

    static {
        // There is one put per byte value, in ascending order. Adding or removing a line changes
        // both directions, since encodeMap is derived from this table. Values are Unicode code
        // points stored as ints, and the low bytes are not an identity mapping: byte 4 decodes to
        // 156, while byte 55 decodes to 4.
        decodeMap.put(0, 0);
        decodeMap.put(1, 1);
        decodeMap.put(2, 2);
        decodeMap.put(3, 3);
        decodeMap.put(4, 156);
        decodeMap.put(5, 9);
        decodeMap.put(6, 134);
        decodeMap.put(7, 127);
        decodeMap.put(8, 151);
        decodeMap.put(9, 141);
        decodeMap.put(10, 142);
        decodeMap.put(11, 11);
        decodeMap.put(12, 12);
        decodeMap.put(13, 13);
        decodeMap.put(14, 14);
        decodeMap.put(15, 15);
        decodeMap.put(16, 16);
        decodeMap.put(17, 17);
        decodeMap.put(18, 18);
        decodeMap.put(19, 19);
        decodeMap.put(20, 157);
        decodeMap.put(21, 133);
        decodeMap.put(22, 8);
        decodeMap.put(23, 135);
        decodeMap.put(24, 24);
        decodeMap.put(25, 25);
        decodeMap.put(26, 146);
        decodeMap.put(27, 143);
        decodeMap.put(28, 28);
        decodeMap.put(29, 29);
        decodeMap.put(30, 30);
        decodeMap.put(31, 31);
        decodeMap.put(32, 128);
        decodeMap.put(33, 129);
        decodeMap.put(34, 130);
        decodeMap.put(35, 131);
        decodeMap.put(36, 132);
        decodeMap.put(37, 10);
        decodeMap.put(38, 23);
        decodeMap.put(39, 27);
        decodeMap.put(40, 136);
        decodeMap.put(41, 137);
        decodeMap.put(42, 138);
        decodeMap.put(43, 139);
        decodeMap.put(44, 140);
        decodeMap.put(45, 5);
        decodeMap.put(46, 6);
        decodeMap.put(47, 7);
        decodeMap.put(48, 144);
        decodeMap.put(49, 145);
        decodeMap.put(50, 22);
        decodeMap.put(51, 147);
        decodeMap.put(52, 148);
        decodeMap.put(53, 149);
        decodeMap.put(54, 150);
        decodeMap.put(55, 4);
        decodeMap.put(56, 152);
        decodeMap.put(57, 153);
        decodeMap.put(58, 154);
        decodeMap.put(59, 155);
        decodeMap.put(60, 20);
        decodeMap.put(61, 21);
        decodeMap.put(62, 158);
        decodeMap.put(63, 26);
        decodeMap.put(64, 32);
        decodeMap.put(65, 160);
        decodeMap.put(66, 226);
        decodeMap.put(67, 228);
        decodeMap.put(68, 224);
        decodeMap.put(69, 225);
        decodeMap.put(70, 227);
        decodeMap.put(71, 229);
        decodeMap.put(72, 231);
        decodeMap.put(73, 241);
        decodeMap.put(74, 36);
        decodeMap.put(75, 46);
        decodeMap.put(76, 60);
        decodeMap.put(77, 40);
        decodeMap.put(78, 43);
        decodeMap.put(79, 124);
        decodeMap.put(80, 38);
        decodeMap.put(81, 233);
        decodeMap.put(82, 234);
        decodeMap.put(83, 235);
        decodeMap.put(84, 232);
        decodeMap.put(85, 237);
        decodeMap.put(86, 238);
        decodeMap.put(87, 239);
        decodeMap.put(88, 236);
        decodeMap.put(89, 223);
        decodeMap.put(90, 33);
        decodeMap.put(91, 163);
        decodeMap.put(92, 42);
        decodeMap.put(93, 41);
        decodeMap.put(94, 59);
        decodeMap.put(95, 172);
        decodeMap.put(96, 45);
        decodeMap.put(97, 47);
        decodeMap.put(98, 194);
        decodeMap.put(99, 196);
        decodeMap.put(100, 192);
        decodeMap.put(101, 193);
        decodeMap.put(102, 195);
        decodeMap.put(103, 197);
        decodeMap.put(104, 199);
        decodeMap.put(105, 209);
        decodeMap.put(106, 166);
        decodeMap.put(107, 44);
        decodeMap.put(108, 37);
        decodeMap.put(109, 95);
        decodeMap.put(110, 62);
        decodeMap.put(111, 63);
        decodeMap.put(112, 248);
        decodeMap.put(113, 201);
        decodeMap.put(114, 202);
        decodeMap.put(115, 203);
        decodeMap.put(116, 200);
        decodeMap.put(117, 205);
        decodeMap.put(118, 206);
        decodeMap.put(119, 207);
        decodeMap.put(120, 204);
        decodeMap.put(121, 96);
        decodeMap.put(122, 58);
        decodeMap.put(123, 35);
        decodeMap.put(124, 64);
        decodeMap.put(125, 39);
        decodeMap.put(126, 61);
        decodeMap.put(127, 34);
        decodeMap.put(128, 216);
        decodeMap.put(129, 97);
        decodeMap.put(130, 98);
        decodeMap.put(131, 99);
        decodeMap.put(132, 100);
        decodeMap.put(133, 101);
        decodeMap.put(134, 102);
        decodeMap.put(135, 103);
        decodeMap.put(136, 104);
        decodeMap.put(137, 105);
        decodeMap.put(138, 171);
        decodeMap.put(139, 187);
        decodeMap.put(140, 240);
        decodeMap.put(141, 253);
        decodeMap.put(142, 254);
        decodeMap.put(143, 177);
        decodeMap.put(144, 176);
        decodeMap.put(145, 106);
        decodeMap.put(146, 107);
        decodeMap.put(147, 108);
        decodeMap.put(148, 109);
        decodeMap.put(149, 110);
        decodeMap.put(150, 111);
        decodeMap.put(151, 112);
        decodeMap.put(152, 113);
        decodeMap.put(153, 114);
        decodeMap.put(154, 170);
        decodeMap.put(155, 186);
        decodeMap.put(156, 230);
        decodeMap.put(157, 184);
        decodeMap.put(158, 198);
        // This is the only value above 255, so it becomes the only encodeMap key outside 0..255.
        // Encoding char 8364 returns (byte) 159, which is -97.
        decodeMap.put(159, 8364);
        decodeMap.put(160, 181);
        decodeMap.put(161, 175);
        decodeMap.put(162, 115);
        decodeMap.put(163, 116);
        decodeMap.put(164, 117);
        decodeMap.put(165, 118);
        decodeMap.put(166, 119);
        decodeMap.put(167, 120);
        decodeMap.put(168, 121);
        decodeMap.put(169, 122);
        decodeMap.put(170, 161);
        decodeMap.put(171, 191);
        decodeMap.put(172, 208);
        decodeMap.put(173, 221);
        decodeMap.put(174, 222);
        decodeMap.put(175, 174);
        decodeMap.put(176, 162);
        decodeMap.put(177, 91);
        decodeMap.put(178, 165);
        decodeMap.put(179, 183);
        decodeMap.put(180, 169);
        decodeMap.put(181, 167);
        decodeMap.put(182, 182);
        decodeMap.put(183, 188);
        decodeMap.put(184, 189);
        decodeMap.put(185, 190);
        decodeMap.put(186, 94);
        decodeMap.put(187, 93);
        decodeMap.put(188, 126);
        decodeMap.put(189, 168);
        decodeMap.put(190, 180);
        decodeMap.put(191, 215);
        decodeMap.put(192, 123);
        decodeMap.put(193, 65);
        decodeMap.put(194, 66);
        decodeMap.put(195, 67);
        decodeMap.put(196, 68);
        decodeMap.put(197, 69);
        decodeMap.put(198, 70);
        decodeMap.put(199, 71);
        decodeMap.put(200, 72);
        decodeMap.put(201, 73);
        decodeMap.put(202, 173);
        decodeMap.put(203, 244);
        decodeMap.put(204, 246);
        decodeMap.put(205, 242);
        decodeMap.put(206, 243);
        decodeMap.put(207, 245);
        decodeMap.put(208, 125);
        decodeMap.put(209, 74);
        decodeMap.put(210, 75);
        decodeMap.put(211, 76);
        decodeMap.put(212, 77);
        decodeMap.put(213, 78);
        decodeMap.put(214, 79);
        decodeMap.put(215, 80);
        decodeMap.put(216, 81);
        decodeMap.put(217, 82);
        decodeMap.put(218, 185);
        decodeMap.put(219, 251);
        decodeMap.put(220, 252);
        decodeMap.put(221, 249);
        decodeMap.put(222, 250);
        decodeMap.put(223, 255);
        decodeMap.put(224, 92);
        decodeMap.put(225, 247);
        decodeMap.put(226, 83);
        decodeMap.put(227, 84);
        decodeMap.put(228, 85);
        decodeMap.put(229, 86);
        decodeMap.put(230, 87);
        decodeMap.put(231, 88);
        decodeMap.put(232, 89);
        decodeMap.put(233, 90);
        decodeMap.put(234, 178);
        decodeMap.put(235, 212);
        decodeMap.put(236, 214);
        decodeMap.put(237, 210);
        decodeMap.put(238, 211);
        decodeMap.put(239, 213);
        decodeMap.put(240, 48);
        decodeMap.put(241, 49);
        decodeMap.put(242, 50);
        decodeMap.put(243, 51);
        decodeMap.put(244, 52);
        decodeMap.put(245, 53);
        decodeMap.put(246, 54);
        decodeMap.put(247, 55);
        decodeMap.put(248, 56);
        decodeMap.put(249, 57);
        decodeMap.put(250, 179);
        decodeMap.put(251, 219);
        decodeMap.put(252, 220);
        decodeMap.put(253, 217);
        decodeMap.put(254, 218);
        decodeMap.put(255, 159);

        // Reverse table for encoding
        for (Map.Entry<Integer, Integer> item : decodeMap.entrySet()) {
            // Swaps each pair so that encode can look up a byte by char code. If two bytes decoded
            // to the same code, the later one seen in HashMap iteration order would overwrite the
            // earlier, and that code would encode to just one of them. This loop must run after
            // all 256 puts; placed earlier, it would leave encodeMap partly empty.
            encodeMap.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Passes 1146 to the superclass constructor. No per-instance state is set here, because both
     * tables are static.
     */
    public Cp1146Encoding() {
        super(1146);
    }

    /**
     * Returns the byte for c and never throws or signals a failure: chars without a mapping come
     * back as byte 111. The narrowing cast returns values 128..255 as negative bytes.
     */
    @Override
    protected byte encode(char c) {
        // The check keeps get from returning null, which the unboxing cast below would turn into a
        // NullPointerException.
        if (encodeMap.containsKey((int) c)) {
            // The Integer is unboxed to an int in 0..255 and narrowed to a byte. For example, code
            // 48 maps to 240, and (byte) 240 is -16.
            return (byte) (int) encodeMap.get((int) c);
        }
        // Reached only for chars absent from encodeMap. Each case assigns a byte that already
        // exists in decodeMap, so the result decodes to some char, though not always back to c.
        int value;
        switch (c) {
            // Two chars share byte 232: this one and the fullwidth 'Ｙ' further down. Because
            // decodeMap maps 232 to 89, both decode as code 89, so the round trip loses the
            // difference.
            case '\u0178':
                value = 232;
                break;
            // Byte 161 decodes to 175, not to this char, so encoding and then decoding changes it.
            case '\u203e':
                value = 161;
                break;
            // From here on, the cases cover fullwidth punctuation, digits and letters. Each reuses
            // the byte that decodeMap maps to the code point 65248 lower. For '！' (65281) that
            // code is 33, and byte 90 decodes to 33.
            case '！':
                value = 90;
                break;
            case '＂':
                value = 127;
                break;
            case '＃':
                value = 123;
                break;
            case '＄':
                value = 74;
                break;
            case '％':
                value = 108;
                break;
            case '＆':
                value = 80;
                break;
            case '＇':
                value = 125;
                break;
            case '（':
                value = 77;
                break;
            case '）':
                value = 93;
                break;
            case '＊':
                value = 92;
                break;
            case '＋':
                value = 78;
                break;
            case '，':
                value = 107;
                break;
            case '－':
                value = 96;
                break;
            case '．':
                value = 75;
                break;
            case '／':
                value = 97;
                break;
            // Fullwidth digits take the same bytes, 240 to 249, that decodeMap turns into codes 48
            // to 57.
            case '０':
                value = 240;
                break;
            case '１':
                value = 241;
                break;
            case '２':
                value = 242;
                break;
            case '３':
                value = 243;
                break;
            case '４':
                value = 244;
                break;
            case '５':
                value = 245;
                break;
            case '６':
                value = 246;
                break;
            case '７':
                value = 247;
                break;
            case '８':
                value = 248;
                break;
            case '９':
                value = 249;
                break;
            case '：':
                value = 122;
                break;
            case '；':
                value = 94;
                break;
            case '＜':
                value = 76;
                break;
            case '＝':
                value = 126;
                break;
            case '＞':
                value = 110;
                break;
            case '＠':
                value = 124;
                break;
            // Letters follow the gaps in the byte layout rather than a single run. 'Ａ' to 'Ｉ' use
            // 193..201, 'Ｊ' to 'Ｒ' use 209..217 and 'Ｓ' to 'Ｚ' use 226..233, matching where
            // decodeMap puts codes 65 to 90.
            case 'Ａ':
                value = 193;
                break;
            case 'Ｂ':
                value = 194;
                break;
            case 'Ｃ':
                value = 195;
                break;
            case 'Ｄ':
                value = 196;
                break;
            case 'Ｅ':
                value = 197;
                break;
            case 'Ｆ':
                value = 198;
                break;
            case 'Ｇ':
                value = 199;
                break;
            case 'Ｈ':
                value = 200;
                break;
            case 'Ｉ':
                value = 201;
                break;
            case 'Ｊ':
                value = 209;
                break;
            case 'Ｋ':
                value = 210;
                break;
            case 'Ｌ':
                value = 211;
                break;
            case 'Ｍ':
                value = 212;
                break;
            case 'Ｎ':
                value = 213;
                break;
            case 'Ｏ':
                value = 214;
                break;
            case 'Ｐ':
                value = 215;
                break;
            case 'Ｑ':
                value = 216;
                break;
            case 'Ｒ':
                value = 217;
                break;
            case 'Ｓ':
                value = 226;
                break;
            case 'Ｔ':
                value = 227;
                break;
            case 'Ｕ':
                value = 228;
                break;
            case 'Ｖ':
                value = 229;
                break;
            case 'Ｗ':
                value = 230;
                break;
            case 'Ｘ':
                value = 231;
                break;
            case 'Ｙ':
                value = 232;
                break;
            case 'Ｚ':
                value = 233;
                break;
            case '［':
                value = 177;
                break;
            case '＼':
                value = 224;
                break;
            case '］':
                value = 187;
                break;
            case '＾':
                value = 186;
                break;
            case '＿':
                value = 109;
                break;
            case '｀':
                value = 121;
                break;
            // Lowercase follows the same three-run pattern, 129..137, 145..153 and 162..169, which
            // decodeMap maps to codes 97 to 122.
            case 'ａ':
                value = 129;
                break;
            case 'ｂ':
                value = 130;
                break;
            case 'ｃ':
                value = 131;
                break;
            case 'ｄ':
                value = 132;
                break;
            case 'ｅ':
                value = 133;
                break;
            case 'ｆ':
                value = 134;
                break;
            case 'ｇ':
                value = 135;
                break;
            case 'ｈ':
                value = 136;
                break;
            case 'ｉ':
                value = 137;
                break;
            case 'ｊ':
                value = 145;
                break;
            case 'ｋ':
                value = 146;
                break;
            case 'ｌ':
                value = 147;
                break;
            case 'ｍ':
                value = 148;
                break;
            case 'ｎ':
                value = 149;
                break;
            case 'ｏ':
                value = 150;
                break;
            case 'ｐ':
                value = 151;
                break;
            case 'ｑ':
                value = 152;
                break;
            case 'ｒ':
                value = 153;
                break;
            case 'ｓ':
                value = 162;
                break;
            case 'ｔ':
                value = 163;
                break;
            case 'ｕ':
                value = 164;
                break;
            case 'ｖ':
                value = 165;
                break;
            case 'ｗ':
                value = 166;
                break;
            case 'ｘ':
                value = 167;
                break;
            case 'ｙ':
                value = 168;
                break;
            case 'ｚ':
                value = 169;
                break;
            case '｛':
                value = 192;
                break;
            case '｜':
                value = 79;
                break;
            case '｝':
                value = 208;
                break;
            case '～':
                value = 188;
                break;
            // Any other unmapped char, including surrogate halves, becomes byte 111. decodeMap
            // turns that byte into code 63, so unmappable input is replaced with '?' rather than
            // rejected.
            default:
                value = 111;
                break;
        }
        // value is always in 0..255 here, so the cast yields the same signed byte the table path
        // would give for that position.
        return (byte) value;
    }

    /**
     * Maps one byte to its char with no fallback, because the masked index always hits one of the
     * 256 keys.
     */
    @Override
    protected char decode(byte b) {
        // The cast binds before the &, so b is widened to int with its sign and then masked to
        // 0..255. For example, byte -97 becomes 159 and decodes to 8364. Without the mask, bytes
        // 128..255 would look up negative keys, get null and throw on unboxing.
        return (char) (int) decodeMap.get((int) b & 255);
    }
}
