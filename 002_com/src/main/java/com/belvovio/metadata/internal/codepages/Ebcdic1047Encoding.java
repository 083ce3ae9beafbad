/*
 * Converts between single bytes and Java chars for code page 1047 in both directions, using two
 * static lookup maps built once when the class is initialized. decodeTable is written out in full
 * and drives decoding in toChar; its inverse hmP is derived from it in the same static block and
 * drives encoding in toByte. toByte tries hmP first, then a switch of extra chars that have no
 * entry in hmP, and otherwise returns a fixed substitute byte. The maps are filled during class
 * initialization, which finishes before any constructor or method of this class runs, so instance
 * methods only read them.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents EBCDIC Open Systems encoding (EBCDIC, Code Page 1047).
 */
public class Ebcdic1047Encoding extends SingleByteEncoding2 {

    /**
     * Decoding map from an unsigned byte value to a char code, with exactly one entry for each key
     * 0 through 255. Because every possible key is present, the lookup in toChar always finds a
     * value. All values also lie in 0 through 255, so the chars it produces never go above that
     * range. The map is static and package-visible, so its contents are shared by every instance.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Encoding map, the inverse of decodeTable: char code to unsigned byte value. It holds one
     * entry per distinct value in decodeTable, so its keys all fall in 0 through 255. It is filled
     * only by the loop at the end of the static block; any entry added to decodeTable later would
     * not reach it.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

    static {
        // The entries run in key order from 0 to 255 with none skipped; toChar relies on that
        // complete range.
        decodeTable.put(0, 0);
        decodeTable.put(1, 1);
        decodeTable.put(2, 2);
        decodeTable.put(3, 3);
        decodeTable.put(4, 156);
        decodeTable.put(5, 9);
        decodeTable.put(6, 134);
        decodeTable.put(7, 127);
        decodeTable.put(8, 151);
        decodeTable.put(9, 141);
        decodeTable.put(10, 142);
        decodeTable.put(11, 11);
        decodeTable.put(12, 12);
        decodeTable.put(13, 13);
        decodeTable.put(14, 14);
        decodeTable.put(15, 15);
        decodeTable.put(16, 16);
        decodeTable.put(17, 17);
        decodeTable.put(18, 18);
        decodeTable.put(19, 19);
        decodeTable.put(20, 157);
        decodeTable.put(21, 10);
        decodeTable.put(22, 8);
        decodeTable.put(23, 135);
        decodeTable.put(24, 24);
        decodeTable.put(25, 25);
        decodeTable.put(26, 146);
        decodeTable.put(27, 143);
        decodeTable.put(28, 28);
        decodeTable.put(29, 29);
        decodeTable.put(30, 30);
        decodeTable.put(31, 31);
        decodeTable.put(32, 128);
        decodeTable.put(33, 129);
        decodeTable.put(34, 130);
        decodeTable.put(35, 131);
        decodeTable.put(36, 132);
        decodeTable.put(37, 133);
        decodeTable.put(38, 23);
        decodeTable.put(39, 27);
        decodeTable.put(40, 136);
        decodeTable.put(41, 137);
        decodeTable.put(42, 138);
        decodeTable.put(43, 139);
        decodeTable.put(44, 140);
        decodeTable.put(45, 5);
        decodeTable.put(46, 6);
        decodeTable.put(47, 7);
        decodeTable.put(48, 144);
        decodeTable.put(49, 145);
        decodeTable.put(50, 22);
        decodeTable.put(51, 147);
        decodeTable.put(52, 148);
        decodeTable.put(53, 149);
        decodeTable.put(54, 150);
        decodeTable.put(55, 4);
        decodeTable.put(56, 152);
        decodeTable.put(57, 153);
        decodeTable.put(58, 154);
        decodeTable.put(59, 155);
        decodeTable.put(60, 20);
        decodeTable.put(61, 21);
        decodeTable.put(62, 158);
        decodeTable.put(63, 26);
        decodeTable.put(64, 32);
        decodeTable.put(65, 160);
        decodeTable.put(66, 226);
        decodeTable.put(67, 228);
        decodeTable.put(68, 224);
        decodeTable.put(69, 225);
        decodeTable.put(70, 227);
        decodeTable.put(71, 229);
        decodeTable.put(72, 231);
        decodeTable.put(73, 241);
        decodeTable.put(74, 162);
        decodeTable.put(75, 46);
        decodeTable.put(76, 60);
        decodeTable.put(77, 40);
        decodeTable.put(78, 43);
        decodeTable.put(79, 124);
        decodeTable.put(80, 38);
        decodeTable.put(81, 233);
        decodeTable.put(82, 234);
        decodeTable.put(83, 235);
        decodeTable.put(84, 232);
        decodeTable.put(85, 237);
        decodeTable.put(86, 238);
        decodeTable.put(87, 239);
        decodeTable.put(88, 236);
        decodeTable.put(89, 223);
        decodeTable.put(90, 33);
        decodeTable.put(91, 36);
        decodeTable.put(92, 42);
        decodeTable.put(93, 41);
        decodeTable.put(94, 59);
        decodeTable.put(95, 94);
        decodeTable.put(96, 45);
        decodeTable.put(97, 47);
        decodeTable.put(98, 194);
        decodeTable.put(99, 196);
        decodeTable.put(100, 192);
        decodeTable.put(101, 193);
        decodeTable.put(102, 195);
        decodeTable.put(103, 197);
        decodeTable.put(104, 199);
        decodeTable.put(105, 209);
        decodeTable.put(106, 166);
        decodeTable.put(107, 44);
        decodeTable.put(108, 37);
        decodeTable.put(109, 95);
        decodeTable.put(110, 62);
        decodeTable.put(111, 63);
        decodeTable.put(112, 248);
        decodeTable.put(113, 201);
        decodeTable.put(114, 202);
        decodeTable.put(115, 203);
        decodeTable.put(116, 200);
        decodeTable.put(117, 205);
        decodeTable.put(118, 206);
        decodeTable.put(119, 207);
        decodeTable.put(120, 204);
        decodeTable.put(121, 96);
        decodeTable.put(122, 58);
        decodeTable.put(123, 35);
        decodeTable.put(124, 64);
        decodeTable.put(125, 39);
        decodeTable.put(126, 61);
        decodeTable.put(127, 34);
        decodeTable.put(128, 216);
        decodeTable.put(129, 97);
        decodeTable.put(130, 98);
        decodeTable.put(131, 99);
        decodeTable.put(132, 100);
        decodeTable.put(133, 101);
        decodeTable.put(134, 102);
        decodeTable.put(135, 103);
        decodeTable.put(136, 104);
        decodeTable.put(137, 105);
        decodeTable.put(138, 171);
        decodeTable.put(139, 187);
        decodeTable.put(140, 240);
        decodeTable.put(141, 253);
        decodeTable.put(142, 254);
        decodeTable.put(143, 177);
        decodeTable.put(144, 176);
        decodeTable.put(145, 106);
        decodeTable.put(146, 107);
        decodeTable.put(147, 108);
        decodeTable.put(148, 109);
        decodeTable.put(149, 110);
        decodeTable.put(150, 111);
        decodeTable.put(151, 112);
        decodeTable.put(152, 113);
        decodeTable.put(153, 114);
        decodeTable.put(154, 170);
        decodeTable.put(155, 186);
        decodeTable.put(156, 230);
        decodeTable.put(157, 184);
        decodeTable.put(158, 198);
        decodeTable.put(159, 164);
        decodeTable.put(160, 181);
        decodeTable.put(161, 126);
        decodeTable.put(162, 115);
        decodeTable.put(163, 116);
        decodeTable.put(164, 117);
        decodeTable.put(165, 118);
        decodeTable.put(166, 119);
        decodeTable.put(167, 120);
        decodeTable.put(168, 121);
        decodeTable.put(169, 122);
        decodeTable.put(170, 161);
        decodeTable.put(171, 191);
        decodeTable.put(172, 208);
        decodeTable.put(173, 91);
        decodeTable.put(174, 222);
        decodeTable.put(175, 174);
        decodeTable.put(176, 172);
        decodeTable.put(177, 163);
        decodeTable.put(178, 165);
        decodeTable.put(179, 183);
        decodeTable.put(180, 169);
        decodeTable.put(181, 167);
        decodeTable.put(182, 182);
        decodeTable.put(183, 188);
        decodeTable.put(184, 189);
        decodeTable.put(185, 190);
        decodeTable.put(186, 221);
        decodeTable.put(187, 168);
        decodeTable.put(188, 175);
        decodeTable.put(189, 93);
        decodeTable.put(190, 180);
        decodeTable.put(191, 215);
        decodeTable.put(192, 123);
        decodeTable.put(193, 65);
        decodeTable.put(194, 66);
        decodeTable.put(195, 67);
        decodeTable.put(196, 68);
        decodeTable.put(197, 69);
        decodeTable.put(198, 70);
        decodeTable.put(199, 71);
        decodeTable.put(200, 72);
        decodeTable.put(201, 73);
        decodeTable.put(202, 173);
        decodeTable.put(203, 244);
        decodeTable.put(204, 246);
        decodeTable.put(205, 242);
        decodeTable.put(206, 243);
        decodeTable.put(207, 245);
        decodeTable.put(208, 125);
        decodeTable.put(209, 74);
        decodeTable.put(210, 75);
        decodeTable.put(211, 76);
        decodeTable.put(212, 77);
        decodeTable.put(213, 78);
        decodeTable.put(214, 79);
        decodeTable.put(215, 80);
        decodeTable.put(216, 81);
        decodeTable.put(217, 82);
        decodeTable.put(218, 185);
        decodeTable.put(219, 251);
        decodeTable.put(220, 252);
        decodeTable.put(221, 249);
        decodeTable.put(222, 250);
        decodeTable.put(223, 255);
        decodeTable.put(224, 92);
        decodeTable.put(225, 247);
        decodeTable.put(226, 83);
        decodeTable.put(227, 84);
        decodeTable.put(228, 85);
        decodeTable.put(229, 86);
        decodeTable.put(230, 87);
        decodeTable.put(231, 88);
        decodeTable.put(232, 89);
        decodeTable.put(233, 90);
        decodeTable.put(234, 178);
        decodeTable.put(235, 212);
        decodeTable.put(236, 214);
        decodeTable.put(237, 210);
        decodeTable.put(238, 211);
        decodeTable.put(239, 213);
        decodeTable.put(240, 48);
        decodeTable.put(241, 49);
        decodeTable.put(242, 50);
        decodeTable.put(243, 51);
        decodeTable.put(244, 52);
        decodeTable.put(245, 53);
        decodeTable.put(246, 54);
        decodeTable.put(247, 55);
        decodeTable.put(248, 56);
        decodeTable.put(249, 57);
        decodeTable.put(250, 179);
        decodeTable.put(251, 219);
        decodeTable.put(252, 220);
        decodeTable.put(253, 217);
        decodeTable.put(254, 218);
        decodeTable.put(255, 159);

        // Builds hmP by swapping each key and value. It must run after every decodeTable.put
        // above, or the missing chars would fall through to the switch or the substitute byte in
        // toByte. If two keys ever shared a value, the entry iterated last would win. Whichever
        // key is stored, decodeTable maps it back to that char, so toChar(toByte(c)) == c for
        // every char found in hmP.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet())
            hmP.put(entry.getValue(), entry.getKey());
    }

    /**
     * Initializes a new instance of the Ebcdic1047Encoding class.
     */
    public Ebcdic1047Encoding() {
        // Passes the code page number 1047 to the SingleByteEncoding2 constructor. This class adds
        // no instance state of its own, and both conversions depend only on the static maps.
        super(1047);
    }

    /**
     * Converts character to byte using appropriate Code Page.
     * Returns '?' for those characters that cannot be encoded by the current
     * code page.
     *
     * @param c character
     * @return byte code or '?' if cannot be encoded
     */
    @Override
    protected byte toByte(char c) {
        // Fast path for chars that decodeTable can produce. Integer.byteValue keeps the low eight
        // bits, so a stored value of 240 comes back as the signed byte -16. toChar reverses this
        // with b & 0xff, which turns -16 back into 240. The check runs before the switch, so a
        // switch case is reached only for a char that has no entry in hmP.
        if (hmP.containsKey((int) c))
            return hmP.get((int) c).byteValue();
        switch (c) {
            // U+203E returns 188, but decodeTable maps 188 to 175, not 0x203E, so this char does
            // not survive a round trip.
            case '\u203e': // 203E
                return (byte) 188;
            case '\uff01': // FF01
                return (byte) 90;
            case '\uff02': // FF02
                return (byte) 127;
            case '\uff03': // FF03
                return (byte) 123;
            case '\uff04': // FF04
                return (byte) 91;
            case '\uff05': // FF05
                return (byte) 108;
            case '\uff06': // FF06
                return (byte) 80;
            case '\uff07': // FF07
                return (byte) 125;
            case '\uff08': // FF08
                return (byte) 77;
            case '\uff09': // FF09
                return (byte) 93;
            case '\uff0a': // FF0A
                return (byte) 92;
            case '\uff0b': // FF0B
                return (byte) 78;
            case '\uff0c': // FF0C
                return (byte) 107;
            case '\uff0d': // FF0D
                return (byte) 96;
            case '\uff0e': // FF0E
                return (byte) 75;
            case '\uff0f': // FF0F
                return (byte) 97;
            // Digits U+FF10 through U+FF19 return 240 through 249. decodeTable maps these bytes to
            // 48 through 57, which equals c - 0xFEE0 for each case. For example, 0xFF15 - 0xFEE0 =
            // 0x35 = 53, and byte 245 decodes to 53.
            case '０': // FF10
                return (byte) 240;
            case '１': // FF11
                return (byte) 241;
            case '２': // FF12
                return (byte) 242;
            case '３': // FF13
                return (byte) 243;
            case '４': // FF14
                return (byte) 244;
            case '５': // FF15
                return (byte) 245;
            case '６': // FF16
                return (byte) 246;
            case '７': // FF17
                return (byte) 247;
            case '８': // FF18
                return (byte) 248;
            case '９': // FF19
                return (byte) 249;
            case '：': // FF1A
                return (byte) 122;
            case '；': // FF1B
                return (byte) 94;
            case '＜': // FF1C
                return (byte) 76;
            case '＝': // FF1D
                return (byte) 126;
            case '＞': // FF1E
                return (byte) 110;
            case '＠': // FF20
                return (byte) 124;
            // Upper-case letters return the same three non-contiguous byte runs that hmP gives for
            // codes 65 to 90: 193 to 201, 209 to 217 and 226 to 233. Each gap between runs in the
            // cases matches a gap in decodeTable.
            case 'Ａ': // FF21
                return (byte) 193;
            case 'Ｂ': // FF22
                return (byte) 194;
            case 'Ｃ': // FF23
                return (byte) 195;
            case 'Ｄ': // FF24
                return (byte) 196;
            case 'Ｅ': // FF25
                return (byte) 197;
            case 'Ｆ': // FF26
                return (byte) 198;
            case 'Ｇ': // FF27
                return (byte) 199;
            case 'Ｈ': // FF28
                return (byte) 200;
            case 'Ｉ': // FF29
                return (byte) 201;
            case 'Ｊ': // FF2A
                return (byte) 209;
            case 'Ｋ': // FF2B
                return (byte) 210;
            case 'Ｌ': // FF2C
                return (byte) 211;
            case 'Ｍ': // FF2D
                return (byte) 212;
            case 'Ｎ': // FF2E
                return (byte) 213;
            case 'Ｏ': // FF2F
                return (byte) 214;
            case 'Ｐ': // FF30
                return (byte) 215;
            case 'Ｑ': // FF31
                return (byte) 216;
            case 'Ｒ': // FF32
                return (byte) 217;
            case 'Ｓ': // FF33
                return (byte) 226;
            case 'Ｔ': // FF34
                return (byte) 227;
            case 'Ｕ': // FF35
                return (byte) 228;
            case 'Ｖ': // FF36
                return (byte) 229;
            case 'Ｗ': // FF37
                return (byte) 230;
            case 'Ｘ': // FF38
                return (byte) 231;
            case 'Ｙ': // FF39
                return (byte) 232;
            case 'Ｚ': // FF3A
                return (byte) 233;
            case '［': // FF3B
                return (byte) 173;
            case '＼': // FF3C
                return (byte) 224;
            case '］': // FF3D
                return (byte) 189;
            case '＾': // FF3E
                return (byte) 95;
            case '＿': // FF3F
                return (byte) 109;
            case '｀': // FF40
                return (byte) 121;
            // Lower-case letters likewise return three runs: 129 to 137, 145 to 153 and 162 to
            // 169. decodeTable maps these back to codes 97 through 122.
            case 'ａ': // FF41
                return (byte) 129;
            case 'ｂ': // FF42
                return (byte) 130;
            case 'ｃ': // FF43
                return (byte) 131;
            case 'ｄ': // FF44
                return (byte) 132;
            case 'ｅ': // FF45
                return (byte) 133;
            case 'ｆ': // FF46
                return (byte) 134;
            case 'ｇ': // FF47
                return (byte) 135;
            case 'ｈ': // FF48
                return (byte) 136;
            case 'ｉ': // FF49
                return (byte) 137;
            case 'ｊ': // FF4A
                return (byte) 145;
            case 'ｋ': // FF4B
                return (byte) 146;
            case 'ｌ': // FF4C
                return (byte) 147;
            case 'ｍ': // FF4D
                return (byte) 148;
            case 'ｎ': // FF4E
                return (byte) 149;
            case 'ｏ': // FF4F
                return (byte) 150;
            case 'ｐ': // FF50
                return (byte) 151;
            case 'ｑ': // FF51
                return (byte) 152;
            case 'ｒ': // FF52
                return (byte) 153;
            case 'ｓ': // FF53
                return (byte) 162;
            case 'ｔ': // FF54
                return (byte) 163;
            case 'ｕ': // FF55
                return (byte) 164;
            case 'ｖ': // FF56
                return (byte) 165;
            case 'ｗ': // FF57
                return (byte) 166;
            case 'ｘ': // FF58
                return (byte) 167;
            case 'ｙ': // FF59
                return (byte) 168;
            case 'ｚ': // FF5A
                return (byte) 169;
            case '｛': // FF5B
                return (byte) 192;
            case '｜': // FF5C
                return (byte) 79;
            case '｝': // FF5D
                return (byte) 208;
            case '\uff5e': // FF5E
                return (byte) 161;
            // U+0178 is above 255, so it has no entry in hmP. It returns 232, which decodeTable
            // maps to 89, so decoding does not give U+0178 back.
            case 'Ÿ': // 0178
                return (byte) 232;
        }
        // Any char that is neither in hmP nor listed above ends here, including surrogate halves
        // and every unlisted code above 255. Byte 111 is the substitute that the method's
        // documentation describes as '?'. Callers cannot tell this substitution apart from
        // encoding a real char that maps to 111.
        return (byte) 111;
    }

    /**
     * Converts byte to character using appropriate Code Page.
     *
     * @param b Byte value
     * @return Result character
     */
    @Override
    protected char toChar(byte b) {
        // b & 0xff widens the signed byte to its unsigned value, so -63 becomes 193 and -1 becomes
        // 255. Without the mask a negative key would miss the map, and intValue() would throw a
        // NullPointerException on the null result. With the mask every key from 0 to 255 is
        // present, so the lookup always succeeds. The result is cast to char, and no value in the
        // table exceeds 255.
        return (char) decodeTable.get(b & 0xff).intValue();
    }
}
