/*
 * Converts between single bytes and 16-bit chars using one fixed 256-entry table filled at class
 * initialization. The static block writes a byte-to-char entry for every byte value 0 to 255, then
 * inverts those entries into a char-to-byte map, so both directions come from the same data.
 * byteToChar masks the signed byte to 0..255 and looks it up directly. charToByte first tries the
 * inverted map, then a switch of extra characters that are sent to bytes the table already uses,
 * and sends anything else to a single default byte. The constructor gives the superclass the
 * number 20273.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances carry no state of their own: both maps are static, so every instance shares the same
 * tables, and these are filled once when the class is initialized, before any constructor runs.
 */
public class Cp20273Encoding extends SingleByteEncoding {

    /**
     * Keys are unsigned byte values 0..255 stored as ints, and values are char codes; the static
     * block below puts exactly one key for each of 0..255, which byteToChar depends on. Nothing in
     * this class changes the map after the static block, and a later change here would not reach
     * charToByteMap, since that map is derived from this one only once.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Reverse of byteToCharMap, keyed by char code as an int; it is filled only by the loop at the
     * end of the static block, so it is empty until that loop has run.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Entries run in key order 0 to 255, one per line; their order in the source has no effect
        // on lookups, but every put must happen before the inversion loop below, or the missing
        // entries would be absent from charToByteMap. Example: key 193 is given value 65, so a
        // byte with unsigned value 193 decodes to char 65.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        byteToCharMap.put(4, 156);
        byteToCharMap.put(5, 9);
        byteToCharMap.put(6, 134);
        byteToCharMap.put(7, 127);
        byteToCharMap.put(8, 151);
        byteToCharMap.put(9, 141);
        byteToCharMap.put(10, 142);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 157);
        byteToCharMap.put(21, 133);
        byteToCharMap.put(22, 8);
        byteToCharMap.put(23, 135);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 146);
        byteToCharMap.put(27, 143);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 128);
        byteToCharMap.put(33, 129);
        byteToCharMap.put(34, 130);
        byteToCharMap.put(35, 131);
        byteToCharMap.put(36, 132);
        byteToCharMap.put(37, 10);
        byteToCharMap.put(38, 23);
        byteToCharMap.put(39, 27);
        byteToCharMap.put(40, 136);
        byteToCharMap.put(41, 137);
        byteToCharMap.put(42, 138);
        byteToCharMap.put(43, 139);
        byteToCharMap.put(44, 140);
        byteToCharMap.put(45, 5);
        byteToCharMap.put(46, 6);
        byteToCharMap.put(47, 7);
        byteToCharMap.put(48, 144);
        byteToCharMap.put(49, 145);
        byteToCharMap.put(50, 22);
        byteToCharMap.put(51, 147);
        byteToCharMap.put(52, 148);
        byteToCharMap.put(53, 149);
        byteToCharMap.put(54, 150);
        byteToCharMap.put(55, 4);
        byteToCharMap.put(56, 152);
        byteToCharMap.put(57, 153);
        byteToCharMap.put(58, 154);
        byteToCharMap.put(59, 155);
        byteToCharMap.put(60, 20);
        byteToCharMap.put(61, 21);
        byteToCharMap.put(62, 158);
        byteToCharMap.put(63, 26);
        byteToCharMap.put(64, 32);
        byteToCharMap.put(65, 160);
        byteToCharMap.put(66, 226);
        byteToCharMap.put(67, 123);
        byteToCharMap.put(68, 224);
        byteToCharMap.put(69, 225);
        byteToCharMap.put(70, 227);
        byteToCharMap.put(71, 229);
        byteToCharMap.put(72, 231);
        byteToCharMap.put(73, 241);
        byteToCharMap.put(74, 196);
        byteToCharMap.put(75, 46);
        byteToCharMap.put(76, 60);
        byteToCharMap.put(77, 40);
        byteToCharMap.put(78, 43);
        byteToCharMap.put(79, 33);
        byteToCharMap.put(80, 38);
        byteToCharMap.put(81, 233);
        byteToCharMap.put(82, 234);
        byteToCharMap.put(83, 235);
        byteToCharMap.put(84, 232);
        byteToCharMap.put(85, 237);
        byteToCharMap.put(86, 238);
        byteToCharMap.put(87, 239);
        byteToCharMap.put(88, 236);
        byteToCharMap.put(89, 126);
        byteToCharMap.put(90, 220);
        byteToCharMap.put(91, 36);
        byteToCharMap.put(92, 42);
        byteToCharMap.put(93, 41);
        byteToCharMap.put(94, 59);
        byteToCharMap.put(95, 94);
        byteToCharMap.put(96, 45);
        byteToCharMap.put(97, 47);
        byteToCharMap.put(98, 194);
        byteToCharMap.put(99, 91);
        byteToCharMap.put(100, 192);
        byteToCharMap.put(101, 193);
        byteToCharMap.put(102, 195);
        byteToCharMap.put(103, 197);
        byteToCharMap.put(104, 199);
        byteToCharMap.put(105, 209);
        byteToCharMap.put(106, 246);
        byteToCharMap.put(107, 44);
        byteToCharMap.put(108, 37);
        byteToCharMap.put(109, 95);
        byteToCharMap.put(110, 62);
        byteToCharMap.put(111, 63);
        byteToCharMap.put(112, 248);
        byteToCharMap.put(113, 201);
        byteToCharMap.put(114, 202);
        byteToCharMap.put(115, 203);
        byteToCharMap.put(116, 200);
        byteToCharMap.put(117, 205);
        byteToCharMap.put(118, 206);
        byteToCharMap.put(119, 207);
        byteToCharMap.put(120, 204);
        byteToCharMap.put(121, 96);
        byteToCharMap.put(122, 58);
        byteToCharMap.put(123, 35);
        byteToCharMap.put(124, 167);
        byteToCharMap.put(125, 39);
        byteToCharMap.put(126, 61);
        byteToCharMap.put(127, 34);
        byteToCharMap.put(128, 216);
        byteToCharMap.put(129, 97);
        byteToCharMap.put(130, 98);
        byteToCharMap.put(131, 99);
        byteToCharMap.put(132, 100);
        byteToCharMap.put(133, 101);
        byteToCharMap.put(134, 102);
        byteToCharMap.put(135, 103);
        byteToCharMap.put(136, 104);
        byteToCharMap.put(137, 105);
        byteToCharMap.put(138, 171);
        byteToCharMap.put(139, 187);
        byteToCharMap.put(140, 240);
        byteToCharMap.put(141, 253);
        byteToCharMap.put(142, 254);
        byteToCharMap.put(143, 177);
        byteToCharMap.put(144, 176);
        byteToCharMap.put(145, 106);
        byteToCharMap.put(146, 107);
        byteToCharMap.put(147, 108);
        byteToCharMap.put(148, 109);
        byteToCharMap.put(149, 110);
        byteToCharMap.put(150, 111);
        byteToCharMap.put(151, 112);
        byteToCharMap.put(152, 113);
        byteToCharMap.put(153, 114);
        byteToCharMap.put(154, 170);
        byteToCharMap.put(155, 186);
        byteToCharMap.put(156, 230);
        byteToCharMap.put(157, 184);
        byteToCharMap.put(158, 198);
        byteToCharMap.put(159, 164);
        byteToCharMap.put(160, 181);
        byteToCharMap.put(161, 223);
        byteToCharMap.put(162, 115);
        byteToCharMap.put(163, 116);
        byteToCharMap.put(164, 117);
        byteToCharMap.put(165, 118);
        byteToCharMap.put(166, 119);
        byteToCharMap.put(167, 120);
        byteToCharMap.put(168, 121);
        byteToCharMap.put(169, 122);
        byteToCharMap.put(170, 161);
        byteToCharMap.put(171, 191);
        byteToCharMap.put(172, 208);
        byteToCharMap.put(173, 221);
        byteToCharMap.put(174, 222);
        byteToCharMap.put(175, 174);
        byteToCharMap.put(176, 162);
        byteToCharMap.put(177, 163);
        byteToCharMap.put(178, 165);
        byteToCharMap.put(179, 183);
        byteToCharMap.put(180, 169);
        byteToCharMap.put(181, 64);
        byteToCharMap.put(182, 182);
        byteToCharMap.put(183, 188);
        byteToCharMap.put(184, 189);
        byteToCharMap.put(185, 190);
        byteToCharMap.put(186, 172);
        byteToCharMap.put(187, 124);
        byteToCharMap.put(188, 175);
        byteToCharMap.put(189, 168);
        byteToCharMap.put(190, 180);
        byteToCharMap.put(191, 215);
        byteToCharMap.put(192, 228);
        byteToCharMap.put(193, 65);
        byteToCharMap.put(194, 66);
        byteToCharMap.put(195, 67);
        byteToCharMap.put(196, 68);
        byteToCharMap.put(197, 69);
        byteToCharMap.put(198, 70);
        byteToCharMap.put(199, 71);
        byteToCharMap.put(200, 72);
        byteToCharMap.put(201, 73);
        byteToCharMap.put(202, 173);
        byteToCharMap.put(203, 244);
        byteToCharMap.put(204, 166);
        byteToCharMap.put(205, 242);
        byteToCharMap.put(206, 243);
        byteToCharMap.put(207, 245);
        byteToCharMap.put(208, 252);
        byteToCharMap.put(209, 74);
        byteToCharMap.put(210, 75);
        byteToCharMap.put(211, 76);
        byteToCharMap.put(212, 77);
        byteToCharMap.put(213, 78);
        byteToCharMap.put(214, 79);
        byteToCharMap.put(215, 80);
        byteToCharMap.put(216, 81);
        byteToCharMap.put(217, 82);
        byteToCharMap.put(218, 185);
        byteToCharMap.put(219, 251);
        byteToCharMap.put(220, 125);
        byteToCharMap.put(221, 249);
        byteToCharMap.put(222, 250);
        byteToCharMap.put(223, 255);
        byteToCharMap.put(224, 214);
        byteToCharMap.put(225, 247);
        byteToCharMap.put(226, 83);
        byteToCharMap.put(227, 84);
        byteToCharMap.put(228, 85);
        byteToCharMap.put(229, 86);
        byteToCharMap.put(230, 87);
        byteToCharMap.put(231, 88);
        byteToCharMap.put(232, 89);
        byteToCharMap.put(233, 90);
        byteToCharMap.put(234, 178);
        byteToCharMap.put(235, 212);
        byteToCharMap.put(236, 92);
        byteToCharMap.put(237, 210);
        byteToCharMap.put(238, 211);
        byteToCharMap.put(239, 213);
        byteToCharMap.put(240, 48);
        byteToCharMap.put(241, 49);
        byteToCharMap.put(242, 50);
        byteToCharMap.put(243, 51);
        byteToCharMap.put(244, 52);
        byteToCharMap.put(245, 53);
        byteToCharMap.put(246, 54);
        byteToCharMap.put(247, 55);
        byteToCharMap.put(248, 56);
        byteToCharMap.put(249, 57);
        byteToCharMap.put(250, 179);
        byteToCharMap.put(251, 219);
        byteToCharMap.put(252, 93);
        byteToCharMap.put(253, 217);
        byteToCharMap.put(254, 218);
        byteToCharMap.put(255, 159);

        // Each (byte, char) entry is stored reversed as (char, byte), e.g. (193, 65) becomes (65,
        // 193). If two bytes ever shared one char value, only one of them would survive as that
        // char's byte, and which one would depend on HashMap iteration order, which is not
        // specified.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * No table setup is needed here, because class initialization, and with it the static block,
     * has completed before any constructor body runs.
     */
    public Cp20273Encoding() {
        super(20273);
    }

    /**
     * Gets the byte in three steps: an exact reverse-table hit, then a switch of extra chars, then
     * the default byte. Every value the table holds lies in 0..255, so any char above 255 can only
     * be handled by the switch or the default.
     */
    @Override
    protected byte charToByte(char c) {
        byte r;
        // The containsKey check comes first because get returns null for an absent key, and
        // unboxing that null on the next line would throw a NullPointerException.
        if (charToByteMap.containsKey((int) c)) {
            // The inner (int) unboxes the Integer and the (byte) keeps only its low 8 bits, so
            // table bytes 128..255 come out negative with the same bit pattern: char 65 gives 193,
            // stored as -63. byteToChar masks with 255 to turn such a byte back into its table
            // key.
            r = (byte) (int) charToByteMap.get((int) c);
        } else {
            // best-fit mappings for characters outside the code page; anything else becomes '?'
            switch (c) {
                // These cases only encode; they send chars to bytes the table already assigns to
                // other chars, so encoding and then decoding does not give back the input. Here
                // 0x178 becomes 232, which byteToChar turns into 89; 0xff39 further down also
                // becomes 232.
                case '\u0178':
                    // Values above 127 need the explicit (byte) cast because they do not fit in a
                    // signed byte; constants from 0 to 127, as in the cases below, are narrowed
                    // implicitly.
                    r = (byte) 232;
                    break;
                // 0x203e becomes 188, and byteToChar(188) returns 175, so this char also comes
                // back as a different value after a round trip.
                case '\u203e':
                    r = (byte) 188;
                    break;
                // Every case from 0xff01 to 0xff5e gives the same byte that charToByteMap holds
                // for the char 0xfee0 lower. Example: 0xff01 minus 0xfee0 is 33, and the table
                // maps byte 79 to 33, so 79 is used here. A new case in this range should follow
                // the same rule to stay consistent with the table.
                case '\uff01':
                    r = 79;
                    break;
                case '\uff02':
                    r = 127;
                    break;
                case '\uff03':
                    r = 123;
                    break;
                case '\uff04':
                    r = 91;
                    break;
                case '\uff05':
                    r = 108;
                    break;
                case '\uff06':
                    r = 80;
                    break;
                case '\uff07':
                    r = 125;
                    break;
                case '\uff08':
                    r = 77;
                    break;
                case '\uff09':
                    r = 93;
                    break;
                case '\uff0a':
                    r = 92;
                    break;
                case '\uff0b':
                    r = 78;
                    break;
                case '\uff0c':
                    r = 107;
                    break;
                case '\uff0d':
                    r = 96;
                    break;
                case '\uff0e':
                    r = 75;
                    break;
                case '\uff0f':
                    r = 97;
                    break;
                // The 0xff10..0xff19 cases follow the same offset rule: 0xff10 minus 0xfee0 is 48,
                // the table maps byte 240 to 48, so the result is 240, and each following case
                // adds one.
                case '\uff10':
                    r = (byte) 240;
                    break;
                case '\uff11':
                    r = (byte) 241;
                    break;
                case '\uff12':
                    r = (byte) 242;
                    break;
                case '\uff13':
                    r = (byte) 243;
                    break;
                case '\uff14':
                    r = (byte) 244;
                    break;
                case '\uff15':
                    r = (byte) 245;
                    break;
                case '\uff16':
                    r = (byte) 246;
                    break;
                case '\uff17':
                    r = (byte) 247;
                    break;
                case '\uff18':
                    r = (byte) 248;
                    break;
                case '\uff19':
                    r = (byte) 249;
                    break;
                case '\uff1a':
                    r = 122;
                    break;
                case '\uff1b':
                    r = 94;
                    break;
                case '\uff1c':
                    r = 76;
                    break;
                case '\uff1d':
                    r = 126;
                    break;
                case '\uff1e':
                    r = 110;
                    break;
                case '\uff20':
                    r = (byte) 181;
                    break;
                // Cases 0xff21..0xff3a and 0xff41..0xff5a come in three runs of consecutive bytes
                // that match the table's runs: 193..201, 209..217 and 226..233 for the first
                // range, and 129..137, 145..153 and 162..169 for the second.
                case '\uff21':
                    r = (byte) 193;
                    break;
                case '\uff22':
                    r = (byte) 194;
                    break;
                case '\uff23':
                    r = (byte) 195;
                    break;
                case '\uff24':
                    r = (byte) 196;
                    break;
                case '\uff25':
                    r = (byte) 197;
                    break;
                case '\uff26':
                    r = (byte) 198;
                    break;
                case '\uff27':
                    r = (byte) 199;
                    break;
                case '\uff28':
                    r = (byte) 200;
                    break;
                case '\uff29':
                    r = (byte) 201;
                    break;
                case '\uff2a':
                    r = (byte) 209;
                    break;
                case '\uff2b':
                    r = (byte) 210;
                    break;
                case '\uff2c':
                    r = (byte) 211;
                    break;
                case '\uff2d':
                    r = (byte) 212;
                    break;
                case '\uff2e':
                    r = (byte) 213;
                    break;
                case '\uff2f':
                    r = (byte) 214;
                    break;
                case '\uff30':
                    r = (byte) 215;
                    break;
                case '\uff31':
                    r = (byte) 216;
                    break;
                case '\uff32':
                    r = (byte) 217;
                    break;
                case '\uff33':
                    r = (byte) 226;
                    break;
                case '\uff34':
                    r = (byte) 227;
                    break;
                case '\uff35':
                    r = (byte) 228;
                    break;
                case '\uff36':
                    r = (byte) 229;
                    break;
                case '\uff37':
                    r = (byte) 230;
                    break;
                case '\uff38':
                    r = (byte) 231;
                    break;
                case '\uff39':
                    r = (byte) 232;
                    break;
                case '\uff3a':
                    r = (byte) 233;
                    break;
                // 0xff3b minus 0xfee0 is 91, and the table maps byte 99 to 91, which is why the
                // result here is 99 and not one of the larger bytes used by the nearby cases.
                case '\uff3b':
                    r = 99;
                    break;
                case '\uff3c':
                    r = (byte) 236;
                    break;
                case '\uff3d':
                    r = (byte) 252;
                    break;
                case '\uff3e':
                    r = 95;
                    break;
                case '\uff3f':
                    r = 109;
                    break;
                case '\uff40':
                    r = 121;
                    break;
                case '\uff41':
                    r = (byte) 129;
                    break;
                case '\uff42':
                    r = (byte) 130;
                    break;
                case '\uff43':
                    r = (byte) 131;
                    break;
                case '\uff44':
                    r = (byte) 132;
                    break;
                case '\uff45':
                    r = (byte) 133;
                    break;
                case '\uff46':
                    r = (byte) 134;
                    break;
                case '\uff47':
                    r = (byte) 135;
                    break;
                case '\uff48':
                    r = (byte) 136;
                    break;
                case '\uff49':
                    r = (byte) 137;
                    break;
                case '\uff4a':
                    r = (byte) 145;
                    break;
                case '\uff4b':
                    r = (byte) 146;
                    break;
                case '\uff4c':
                    r = (byte) 147;
                    break;
                case '\uff4d':
                    r = (byte) 148;
                    break;
                case '\uff4e':
                    r = (byte) 149;
                    break;
                case '\uff4f':
                    r = (byte) 150;
                    break;
                case '\uff50':
                    r = (byte) 151;
                    break;
                case '\uff51':
                    r = (byte) 152;
                    break;
                case '\uff52':
                    r = (byte) 153;
                    break;
                case '\uff53':
                    r = (byte) 162;
                    break;
                case '\uff54':
                    r = (byte) 163;
                    break;
                case '\uff55':
                    r = (byte) 164;
                    break;
                case '\uff56':
                    r = (byte) 165;
                    break;
                case '\uff57':
                    r = (byte) 166;
                    break;
                case '\uff58':
                    r = (byte) 167;
                    break;
                case '\uff59':
                    r = (byte) 168;
                    break;
                case '\uff5a':
                    r = (byte) 169;
                    break;
                // 0xff5b minus 0xfee0 is 123, which the table maps from byte 67, so the result is
                // 67.
                case '\uff5b':
                    r = 67;
                    break;
                case '\uff5c':
                    r = (byte) 187;
                    break;
                case '\uff5d':
                    r = (byte) 220;
                    break;
                case '\uff5e':
                    r = 89;
                    break;
                // Every char that neither the table nor a case above matches ends here, so
                // distinct inputs collapse to one byte and cannot be told apart after encoding;
                // byteToChar(111) returns 63, per the table entry for key 111.
                default:
                    r = 111;
                    break;
            }
        }
        // A byte is always produced, because every path above assigns r; this method never throws
        // and never signals an unmappable char, it only substitutes.
        return r;
    }

    /**
     * Decoding cannot fail: the mask below makes every possible byte a key that the table holds,
     * so get never returns null and the unboxing never throws.
     */
    @Override
    protected char byteToChar(byte b) {
        // b & 255 widens the signed byte to an int in 0..255, turning -128..-1 into 128..255; for
        // example -63 becomes 193, which decodes to 65, the reverse of the charToByte example
        // above.
        return (char) (int) byteToCharMap.get(b & 255);
    }
}
