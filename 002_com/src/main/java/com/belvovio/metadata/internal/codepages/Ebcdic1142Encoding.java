/*
 * Converts between single bytes and character values for code page 1142 using two static lookup
 * maps built once when the class is initialized. The decode map is written out entry by entry for
 * every byte value, and the encode map is then derived from it by swapping keys and values, so the
 * second map depends on the first being complete. All instances share both maps, and the class
 * overrides the encodeChar and decodeByte hooks of SingleByteEncoding2. Encoding a character first
 * looks in the derived map, then tries a fixed list of extra character values, and otherwise falls
 * back to byte 111.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a 1142 encoding
 */
public class Ebcdic1142Encoding extends SingleByteEncoding2 {
    /**
     * Maps each unsigned byte value 0 to 255 to a character value. It is static, so every instance
     * reads the same map, and it is filled only by the static block below. For example, key 193
     * holds 65, and key 90 holds 8364, so decoded values are not limited to 0..255.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Reverse of decodeTable, from character value to unsigned byte value 0..255, built in the
     * static block once decodeTable is complete. If two byte keys ever shared a value, only one
     * would survive here: the one HashMap iteration reaches last.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // These entries cover keys 0 through 255 with no gaps, one for each possible byte, which
        // is what lets decodeByte call intValue on the lookup result without a null check. Many
        // keys do not map to themselves; for example, 4 maps to 156 and 37 maps to 10.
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
        decodeTable.put(21, 133);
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
        decodeTable.put(37, 10);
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
        decodeTable.put(71, 125);
        decodeTable.put(72, 231);
        decodeTable.put(73, 241);
        decodeTable.put(74, 35);
        decodeTable.put(75, 46);
        decodeTable.put(76, 60);
        decodeTable.put(77, 40);
        decodeTable.put(78, 43);
        decodeTable.put(79, 33);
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
        // This is the only key whose value exceeds 255. decodeByte returns it as char 8364, and
        // the inversion below maps 8364 back to byte 90.
        decodeTable.put(90, 8364);
        decodeTable.put(91, 197);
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
        decodeTable.put(103, 36);
        decodeTable.put(104, 199);
        decodeTable.put(105, 209);
        decodeTable.put(106, 248);
        decodeTable.put(107, 44);
        decodeTable.put(108, 37);
        decodeTable.put(109, 95);
        decodeTable.put(110, 62);
        decodeTable.put(111, 63);
        decodeTable.put(112, 166);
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
        decodeTable.put(123, 198);
        decodeTable.put(124, 216);
        decodeTable.put(125, 39);
        decodeTable.put(126, 61);
        decodeTable.put(127, 34);
        decodeTable.put(128, 64);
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
        decodeTable.put(156, 123);
        decodeTable.put(157, 184);
        decodeTable.put(158, 91);
        decodeTable.put(159, 93);
        decodeTable.put(160, 181);
        decodeTable.put(161, 252);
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
        decodeTable.put(173, 221);
        decodeTable.put(174, 222);
        decodeTable.put(175, 174);
        decodeTable.put(176, 162);
        decodeTable.put(177, 163);
        decodeTable.put(178, 165);
        decodeTable.put(179, 183);
        decodeTable.put(180, 169);
        decodeTable.put(181, 167);
        decodeTable.put(182, 182);
        decodeTable.put(183, 188);
        decodeTable.put(184, 189);
        decodeTable.put(185, 190);
        decodeTable.put(186, 172);
        decodeTable.put(187, 124);
        decodeTable.put(188, 175);
        decodeTable.put(189, 168);
        decodeTable.put(190, 180);
        decodeTable.put(191, 215);
        decodeTable.put(192, 230);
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
        decodeTable.put(208, 229);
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
        decodeTable.put(220, 126);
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

        // Inverts the finished decode map into encodeTable. The loop must run after every put
        // above, since any entry added later would be decodable but not encodable. The raw
        // Map.Entry type is why the key and value need Integer casts.
        for (Map.Entry entry : decodeTable.entrySet()) {
            // Worked example: the entry 193 -> 65 becomes 65 -> 193 here, so encodeChar for
            // character value 65 returns byte 193, which is -63 as a signed Java byte.
            encodeTable.put((Integer) entry.getValue(), (Integer) entry.getKey());
        }
    }

    /**
     * Construction does no table work because the maps are static and already filled; the number
     * 1142 is passed unchanged to the SingleByteEncoding2 constructor.
     */
    public Ebcdic1142Encoding() {
        super(1142);
    }

    /**
     * Encodes one char to one byte and never throws for an unknown char, because a char with no
     * entry gets a substitute byte instead. The result does not show whether the char was mapped
     * directly or replaced.
     */
    @Override
    protected byte encodeChar(char c) {
        // Direct hits come from the inverted decode table. Masking with 0xFF keeps the low eight
        // bits before the narrowing cast, so stored values 128 to 255 come out as negative bytes;
        // for example, 193 becomes -63.
        if (encodeTable.containsKey((int) c))
            return (byte) (encodeTable.get((int) c) & 0xFF);
        // Default byte for any char that neither encodeTable nor the branches below cover.
        // decodeTable maps 111 to 63, so such a char reads back as character value 63 rather than
        // its own value.
        int codePoint = 111;
        // Each branch here is reached only when the char is missing from encodeTable. For chars
        // 65281 to 65374, the chosen byte is the one whose decodeTable value is c minus 65248:
        // 65313 gives 193, which decodes to 65, and 65296 gives 240, which decodes to 48. 65311
        // has no branch but lands on the default 111, which decodes to 63, matching the same rule.
        // The last two branches do not round-trip either: 8254 gives 188, which decodes to 175,
        // and 376 gives 232, which decodes to 89.
        if (c == 65281)
            codePoint = 79;
        else if (c == 65282)
            codePoint = 127;
        else if (c == 65283)
            codePoint = 74;
        else if (c == 65284)
            codePoint = 103;
        else if (c == 65285)
            codePoint = 108;
        else if (c == 65286)
            codePoint = 80;
        else if (c == 65287)
            codePoint = 125;
        else if (c == 65288)
            codePoint = 77;
        else if (c == 65289)
            codePoint = 93;
        else if (c == 65290)
            codePoint = 92;
        else if (c == 65291)
            codePoint = 78;
        else if (c == 65292)
            codePoint = 107;
        else if (c == 65293)
            codePoint = 96;
        else if (c == 65294)
            codePoint = 75;
        else if (c == 65295)
            codePoint = 97;
        else if (c == 65296)
            codePoint = 240;
        else if (c == 65297)
            codePoint = 241;
        else if (c == 65298)
            codePoint = 242;
        else if (c == 65299)
            codePoint = 243;
        else if (c == 65300)
            codePoint = 244;
        else if (c == 65301)
            codePoint = 245;
        else if (c == 65302)
            codePoint = 246;
        else if (c == 65303)
            codePoint = 247;
        else if (c == 65304)
            codePoint = 248;
        else if (c == 65305)
            codePoint = 249;
        else if (c == 65306)
            codePoint = 122;
        else if (c == 65307)
            codePoint = 94;
        else if (c == 65308)
            codePoint = 76;
        else if (c == 65309)
            codePoint = 126;
        else if (c == 65310)
            codePoint = 110;
        else if (c == 65312)
            codePoint = 128;
        else if (c == 65313)
            codePoint = 193;
        else if (c == 65314)
            codePoint = 194;
        else if (c == 65315)
            codePoint = 195;
        else if (c == 65316)
            codePoint = 196;
        else if (c == 65317)
            codePoint = 197;
        else if (c == 65318)
            codePoint = 198;
        else if (c == 65319)
            codePoint = 199;
        else if (c == 65320)
            codePoint = 200;
        else if (c == 65321)
            codePoint = 201;
        else if (c == 65322)
            codePoint = 209;
        else if (c == 65323)
            codePoint = 210;
        else if (c == 65324)
            codePoint = 211;
        else if (c == 65325)
            codePoint = 212;
        else if (c == 65326)
            codePoint = 213;
        else if (c == 65327)
            codePoint = 214;
        else if (c == 65328)
            codePoint = 215;
        else if (c == 65329)
            codePoint = 216;
        else if (c == 65330)
            codePoint = 217;
        else if (c == 65331)
            codePoint = 226;
        else if (c == 65332)
            codePoint = 227;
        else if (c == 65333)
            codePoint = 228;
        else if (c == 65334)
            codePoint = 229;
        else if (c == 65335)
            codePoint = 230;
        else if (c == 65336)
            codePoint = 231;
        else if (c == 65337)
            codePoint = 232;
        else if (c == 65338)
            codePoint = 233;
        else if (c == 65339)
            codePoint = 158;
        else if (c == 65340)
            codePoint = 224;
        else if (c == 65341)
            codePoint = 159;
        else if (c == 65342)
            codePoint = 95;
        else if (c == 65343)
            codePoint = 109;
        else if (c == 65344)
            codePoint = 121;
        else if (c == 65345)
            codePoint = 129;
        else if (c == 65346)
            codePoint = 130;
        else if (c == 65347)
            codePoint = 131;
        else if (c == 65348)
            codePoint = 132;
        else if (c == 65349)
            codePoint = 133;
        else if (c == 65350)
            codePoint = 134;
        else if (c == 65351)
            codePoint = 135;
        else if (c == 65352)
            codePoint = 136;
        else if (c == 65353)
            codePoint = 137;
        else if (c == 65354)
            codePoint = 145;
        else if (c == 65355)
            codePoint = 146;
        else if (c == 65356)
            codePoint = 147;
        else if (c == 65357)
            codePoint = 148;
        else if (c == 65358)
            codePoint = 149;
        else if (c == 65359)
            codePoint = 150;
        else if (c == 65360)
            codePoint = 151;
        else if (c == 65361)
            codePoint = 152;
        else if (c == 65362)
            codePoint = 153;
        else if (c == 65363)
            codePoint = 162;
        else if (c == 65364)
            codePoint = 163;
        else if (c == 65365)
            codePoint = 164;
        else if (c == 65366)
            codePoint = 165;
        else if (c == 65367)
            codePoint = 166;
        else if (c == 65368)
            codePoint = 167;
        else if (c == 65369)
            codePoint = 168;
        else if (c == 65370)
            codePoint = 169;
        else if (c == 65371)
            codePoint = 156;
        else if (c == 65372)
            codePoint = 187;
        else if (c == 65373)
            codePoint = 71;
        else if (c == 65374)
            codePoint = 220;
        else if (c == 8254)
            codePoint = 188;
        else if (c == 376)
            codePoint = 232;
        // codePoint is always in 0..255 here, so the mask changes nothing and the cast alone sets
        // the sign, as in the direct path above; the default 111 stays positive.
        return (byte) (codePoint & 0xFF);
    }

    /**
     * Decodes one byte through decodeTable. Because the table has a key for every value 0 to 255,
     * the lookup always finds an entry, and the method has no failure case for any byte.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF widens the signed byte to 0..255 before the lookup. Without the mask, byte -63
        // would look up key -63, find nothing, and intValue would fail on null. With it, -63
        // becomes 193 and decodes to 65. The largest value, 8364 at key 90, still fits in a char,
        // so the cast keeps it whole.
        return (char) decodeTable.get(b & 0xFF).intValue();
    }
}
