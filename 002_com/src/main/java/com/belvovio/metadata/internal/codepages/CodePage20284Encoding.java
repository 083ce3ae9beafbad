/*
 * Translates between single bytes and Java chars for the encoding numbered 20284, which the
 * constructor passes to SingleByteEncoding2. A static initializer fills byteToChar with one entry
 * for each byte value 0 through 255, then inverts it into charToByte, so both maps are complete
 * before any instance is built. decodeByte masks a byte to an unsigned key and reads byteToChar.
 * encodeChar reads charToByte and, for chars the table lacks, falls back to a switch of extra
 * mappings or a default byte. Both maps are static and shared by all instances, and after
 * initialization the methods here only read them.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides encodeChar and decodeByte from SingleByteEncoding2 with table lookups. An instance
 * holds no state of its own, so each call depends only on its argument and the two static maps.
 */
public class CodePage20284Encoding extends SingleByteEncoding2 {

    /**
     * Keyed by unsigned byte value 0–255, with exactly one entry per key once the static block has
     * run, so every lookup from decodeByte finds a value; values are char code points stored as
     * Integer.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Reverse map from char code point to byte value. It is derived entirely from byteToChar below
     * rather than written by hand, so changing a byteToChar entry also changes how that char
     * encodes.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Each put pairs a byte value (key) with the char code point it decodes to; for instance
        // byte 193 decodes to 65 and byte 240 to 48. Keys run 0 through 255 in order with none
        // skipped, which decodeByte relies on to avoid a null result.
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        byteToChar.put(4, 156);
        byteToChar.put(5, 9);
        byteToChar.put(6, 134);
        byteToChar.put(7, 127);
        byteToChar.put(8, 151);
        byteToChar.put(9, 141);
        byteToChar.put(10, 142);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 157);
        byteToChar.put(21, 133);
        byteToChar.put(22, 8);
        byteToChar.put(23, 135);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 146);
        byteToChar.put(27, 143);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 128);
        byteToChar.put(33, 129);
        byteToChar.put(34, 130);
        byteToChar.put(35, 131);
        byteToChar.put(36, 132);
        byteToChar.put(37, 10);
        byteToChar.put(38, 23);
        byteToChar.put(39, 27);
        byteToChar.put(40, 136);
        byteToChar.put(41, 137);
        byteToChar.put(42, 138);
        byteToChar.put(43, 139);
        byteToChar.put(44, 140);
        byteToChar.put(45, 5);
        byteToChar.put(46, 6);
        byteToChar.put(47, 7);
        byteToChar.put(48, 144);
        byteToChar.put(49, 145);
        byteToChar.put(50, 22);
        byteToChar.put(51, 147);
        byteToChar.put(52, 148);
        byteToChar.put(53, 149);
        byteToChar.put(54, 150);
        byteToChar.put(55, 4);
        byteToChar.put(56, 152);
        byteToChar.put(57, 153);
        byteToChar.put(58, 154);
        byteToChar.put(59, 155);
        byteToChar.put(60, 20);
        byteToChar.put(61, 21);
        byteToChar.put(62, 158);
        byteToChar.put(63, 26);
        byteToChar.put(64, 32);
        byteToChar.put(65, 160);
        byteToChar.put(66, 226);
        byteToChar.put(67, 228);
        byteToChar.put(68, 224);
        byteToChar.put(69, 225);
        byteToChar.put(70, 227);
        byteToChar.put(71, 229);
        byteToChar.put(72, 231);
        byteToChar.put(73, 166);
        byteToChar.put(74, 91);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 124);
        byteToChar.put(80, 38);
        byteToChar.put(81, 233);
        byteToChar.put(82, 234);
        byteToChar.put(83, 235);
        byteToChar.put(84, 232);
        byteToChar.put(85, 237);
        byteToChar.put(86, 238);
        byteToChar.put(87, 239);
        byteToChar.put(88, 236);
        byteToChar.put(89, 223);
        byteToChar.put(90, 93);
        byteToChar.put(91, 36);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 172);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 194);
        byteToChar.put(99, 196);
        byteToChar.put(100, 192);
        byteToChar.put(101, 193);
        byteToChar.put(102, 195);
        byteToChar.put(103, 197);
        byteToChar.put(104, 199);
        byteToChar.put(105, 35);
        byteToChar.put(106, 241);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 248);
        byteToChar.put(113, 201);
        byteToChar.put(114, 202);
        byteToChar.put(115, 203);
        byteToChar.put(116, 200);
        byteToChar.put(117, 205);
        byteToChar.put(118, 206);
        byteToChar.put(119, 207);
        byteToChar.put(120, 204);
        byteToChar.put(121, 96);
        byteToChar.put(122, 58);
        byteToChar.put(123, 209);
        byteToChar.put(124, 64);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 34);
        byteToChar.put(128, 216);
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 171);
        byteToChar.put(139, 187);
        byteToChar.put(140, 240);
        byteToChar.put(141, 253);
        byteToChar.put(142, 254);
        byteToChar.put(143, 177);
        byteToChar.put(144, 176);
        byteToChar.put(145, 106);
        byteToChar.put(146, 107);
        byteToChar.put(147, 108);
        byteToChar.put(148, 109);
        byteToChar.put(149, 110);
        byteToChar.put(150, 111);
        byteToChar.put(151, 112);
        byteToChar.put(152, 113);
        byteToChar.put(153, 114);
        byteToChar.put(154, 170);
        byteToChar.put(155, 186);
        byteToChar.put(156, 230);
        byteToChar.put(157, 184);
        byteToChar.put(158, 198);
        byteToChar.put(159, 164);
        byteToChar.put(160, 181);
        byteToChar.put(161, 168);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 161);
        byteToChar.put(171, 191);
        byteToChar.put(172, 208);
        byteToChar.put(173, 221);
        byteToChar.put(174, 222);
        byteToChar.put(175, 174);
        byteToChar.put(176, 162);
        byteToChar.put(177, 163);
        byteToChar.put(178, 165);
        byteToChar.put(179, 183);
        byteToChar.put(180, 169);
        byteToChar.put(181, 167);
        byteToChar.put(182, 182);
        byteToChar.put(183, 188);
        byteToChar.put(184, 189);
        byteToChar.put(185, 190);
        byteToChar.put(186, 94);
        byteToChar.put(187, 33);
        byteToChar.put(188, 175);
        byteToChar.put(189, 126);
        byteToChar.put(190, 180);
        byteToChar.put(191, 215);
        byteToChar.put(192, 123);
        byteToChar.put(193, 65);
        byteToChar.put(194, 66);
        byteToChar.put(195, 67);
        byteToChar.put(196, 68);
        byteToChar.put(197, 69);
        byteToChar.put(198, 70);
        byteToChar.put(199, 71);
        byteToChar.put(200, 72);
        byteToChar.put(201, 73);
        byteToChar.put(202, 173);
        byteToChar.put(203, 244);
        byteToChar.put(204, 246);
        byteToChar.put(205, 242);
        byteToChar.put(206, 243);
        byteToChar.put(207, 245);
        byteToChar.put(208, 125);
        byteToChar.put(209, 74);
        byteToChar.put(210, 75);
        byteToChar.put(211, 76);
        byteToChar.put(212, 77);
        byteToChar.put(213, 78);
        byteToChar.put(214, 79);
        byteToChar.put(215, 80);
        byteToChar.put(216, 81);
        byteToChar.put(217, 82);
        byteToChar.put(218, 185);
        byteToChar.put(219, 251);
        byteToChar.put(220, 252);
        byteToChar.put(221, 249);
        byteToChar.put(222, 250);
        byteToChar.put(223, 255);
        byteToChar.put(224, 92);
        byteToChar.put(225, 247);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 178);
        byteToChar.put(235, 212);
        byteToChar.put(236, 214);
        byteToChar.put(237, 210);
        byteToChar.put(238, 211);
        byteToChar.put(239, 213);
        byteToChar.put(240, 48);
        byteToChar.put(241, 49);
        byteToChar.put(242, 50);
        byteToChar.put(243, 51);
        byteToChar.put(244, 52);
        byteToChar.put(245, 53);
        byteToChar.put(246, 54);
        byteToChar.put(247, 55);
        byteToChar.put(248, 56);
        byteToChar.put(249, 57);
        byteToChar.put(250, 179);
        byteToChar.put(251, 219);
        byteToChar.put(252, 220);
        byteToChar.put(253, 217);
        byteToChar.put(254, 218);
        byteToChar.put(255, 159);

        // code to generate charToByte based on
        // byteToChar
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Inverts each pair, so (193 → 65) becomes (65 → 193). If two bytes ever shared one
            // char value, only one pair would survive here, and which one would depend on HashMap
            // iteration order, not on the order of the puts above. Distinct values keep encoding
            // the exact inverse of decoding.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes the fixed number 20284 to the SingleByteEncoding2 constructor. The maps are already
     * filled by then, because static initialization completes before any constructor of the class
     * runs.
     */
    public CodePage20284Encoding() {
        super(20284);
    }

    /**
     * Encodes one char in up to three steps: a charToByte hit returns the table byte, otherwise
     * the switch may pick a byte for a few extra chars, and anything else gets 0x6F. Lookups box
     * (int) c to Integer to match the map's key type; a Character key would never equal an Integer
     * key.
     */
    @Override
    protected byte encodeChar(char c) {
        // Checking containsKey first keeps get from returning null, which byteValue would
        // otherwise unbox into a NullPointerException.
        if (charToByte.containsKey((int) c)) {
            // byteValue narrows the stored 0–255 value to Java's signed byte, so values above 127
            // come back negative. For example, char 216 is stored against byte 128 and is returned
            // as -128.
            return charToByte.get((int) c).byteValue();
        }
        // Unknown char
        int b = 0x6F; // value of '?'
        // Only reached for chars absent from charToByte. Most cases map a char in 0xFF01–0xFF5E to
        // the byte that decodes to the char 0xFEE0 lower. For example, 0xFF01 gives 0xBB, and
        // byteToChar(187) is 33, which equals 0xFF01 − 0xFEE0.
        switch (c) {
            case 0xFF01:
                b = 0xBB;
                break;
            case 0xFF02:
                b = 0x7F;
                break;
            case 0xFF03:
                b = 0x69;
                break;
            case 0xFF04:
                b = 0x5B;
                break;
            case 0xFF05:
                b = 0x6C;
                break;
            case 0xFF06:
                b = 0x50;
                break;
            case 0xFF07:
                b = 0x7D;
                break;
            case 0xFF08:
                b = 0x4D;
                break;
            case 0xFF09:
                b = 0x5D;
                break;
            case 0xFF0A:
                b = 0x5C;
                break;
            case 0xFF0B:
                b = 0x4E;
                break;
            case 0xFF0C:
                b = 0x6B;
                break;
            case 0xFF0D:
                b = 0x60;
                break;
            case 0xFF0E:
                b = 0x4B;
                break;
            case 0xFF0F:
                b = 0x61;
                break;
            case 0xFF10:
                b = 0xF0;
                break;
            case 0xFF11:
                b = 0xF1;
                break;
            case 0xFF12:
                b = 0xF2;
                break;
            case 0xFF13:
                b = 0xF3;
                break;
            case 0xFF14:
                b = 0xF4;
                break;
            case 0xFF15:
                b = 0xF5;
                break;
            case 0xFF16:
                b = 0xF6;
                break;
            case 0xFF17:
                b = 0xF7;
                break;
            case 0xFF18:
                b = 0xF8;
                break;
            case 0xFF19:
                b = 0xF9;
                break;
            case 0xFF1A:
                b = 0x7A;
                break;
            case 0xFF1B:
                b = 0x5E;
                break;
            case 0xFF1C:
                b = 0x4C;
                break;
            case 0xFF1D:
                b = 0x7E;
                break;
            case 0xFF1E:
                b = 0x6E;
                break;
            // 0xFF1F has no case and so keeps the default 0x6F, which decodes to 63. That still
            // equals 0xFF1F − 0xFEE0, in line with its neighbours.
            case 0xFF20:
                b = 0x7C;
                break;
            // Letter example of the same pattern: 0xFF21 gives 0xC1 (193), and byteToChar(193) is
            // 65, which is 0xFF21 − 0xFEE0.
            case 0xFF21:
                b = 0xC1;
                break;
            case 0xFF22:
                b = 0xC2;
                break;
            case 0xFF23:
                b = 0xC3;
                break;
            case 0xFF24:
                b = 0xC4;
                break;
            case 0xFF25:
                b = 0xC5;
                break;
            case 0xFF26:
                b = 0xC6;
                break;
            case 0xFF27:
                b = 0xC7;
                break;
            case 0xFF28:
                b = 0xC8;
                break;
            case 0xFF29:
                b = 0xC9;
                break;
            case 0xFF2A:
                b = 0xD1;
                break;
            case 0xFF2B:
                b = 0xD2;
                break;
            case 0xFF2C:
                b = 0xD3;
                break;
            case 0xFF2D:
                b = 0xD4;
                break;
            case 0xFF2E:
                b = 0xD5;
                break;
            case 0xFF2F:
                b = 0xD6;
                break;
            case 0xFF30:
                b = 0xD7;
                break;
            case 0xFF31:
                b = 0xD8;
                break;
            case 0xFF32:
                b = 0xD9;
                break;
            case 0xFF33:
                b = 0xE2;
                break;
            case 0xFF34:
                b = 0xE3;
                break;
            case 0xFF35:
                b = 0xE4;
                break;
            case 0xFF36:
                b = 0xE5;
                break;
            case 0xFF37:
                b = 0xE6;
                break;
            case 0xFF38:
                b = 0xE7;
                break;
            case 0xFF39:
                b = 0xE8;
                break;
            case 0xFF3A:
                b = 0xE9;
                break;
            // Example outside the letters: 0xFF3B gives 0x4A (74), and byteToChar(74) is 91, which
            // is 0xFF3B − 0xFEE0.
            case 0xFF3B:
                b = 0x4A;
                break;
            case 0xFF3C:
                b = 0xE0;
                break;
            case 0xFF3D:
                b = 0x5A;
                break;
            case 0xFF3E:
                b = 0xBA;
                break;
            case 0xFF3F:
                b = 0x6D;
                break;
            case 0xFF40:
                b = 0x79;
                break;
            case 0xFF41:
                b = 0x81;
                break;
            case 0xFF42:
                b = 0x82;
                break;
            case 0xFF43:
                b = 0x83;
                break;
            case 0xFF44:
                b = 0x84;
                break;
            case 0xFF45:
                b = 0x85;
                break;
            case 0xFF46:
                b = 0x86;
                break;
            case 0xFF47:
                b = 0x87;
                break;
            case 0xFF48:
                b = 0x88;
                break;
            case 0xFF49:
                b = 0x89;
                break;
            case 0xFF4A:
                b = 0x91;
                break;
            case 0xFF4B:
                b = 0x92;
                break;
            case 0xFF4C:
                b = 0x93;
                break;
            case 0xFF4D:
                b = 0x94;
                break;
            case 0xFF4E:
                b = 0x95;
                break;
            case 0xFF4F:
                b = 0x96;
                break;
            case 0xFF50:
                b = 0x97;
                break;
            case 0xFF51:
                b = 0x98;
                break;
            case 0xFF52:
                b = 0x99;
                break;
            case 0xFF53:
                b = 0xA2;
                break;
            case 0xFF54:
                b = 0xA3;
                break;
            case 0xFF55:
                b = 0xA4;
                break;
            case 0xFF56:
                b = 0xA5;
                break;
            case 0xFF57:
                b = 0xA6;
                break;
            case 0xFF58:
                b = 0xA7;
                break;
            case 0xFF59:
                b = 0xA8;
                break;
            case 0xFF5A:
                b = 0xA9;
                break;
            // 0xFF5B gives 0xC0 (192), and byteToChar(192) is 123, again 0xFF5B − 0xFEE0.
            case 0xFF5B:
                b = 0xC0;
                break;
            case 0xFF5C:
                b = 0x4F;
                break;
            case 0xFF5D:
                b = 0xD0;
                break;
            case 0xFF5E:
                b = 0xBD;
                break;
            // These two chars lie outside the 0xFF range and map to bytes that decode to different
            // chars: 0xBC (188) decodes to 175, and 0xE8 (232) to 89. Encoding either of them and
            // decoding the result therefore does not give back the input.
            case 0x203E:
                b = 0xBC;
                break;
            // 0xE8 is also the byte returned by the case for 0xFF39, so two different unmapped
            // chars share it. Decoding 0xE8 yields only byteToChar(232), which is 89.
            case 0x0178:
                b = 0xE8;
                break;
        }
        // The cast keeps the low eight bits of b, so switch results above 0x7F become negative
        // bytes; for example 0xBB (187) becomes -69. The mask in decodeByte turns it back into
        // 187.
        return (byte) b;
    }

    /**
     * Decodes one byte through byteToChar. Because the table covers all 256 values that the mask
     * can produce, no input byte reaches a missing entry, and the get never returns null here.
     */
    @Override
    protected char decodeByte(byte b) {
        // Masking with 0xFF maps Java's signed range -128..127 onto the table's 0..255 keys.
        // Without it, byte -1 would look up key -1, find nothing, and the unboxing intValue would
        // throw NullPointerException. With it, -1 becomes 255, which decodes to 159.
        int i = b & 0xFF;
        // Every value in byteToChar fits in a char, so the narrowing cast leaves the stored code
        // point unchanged.
        return (char) byteToChar.get(i).intValue();
    }
}
