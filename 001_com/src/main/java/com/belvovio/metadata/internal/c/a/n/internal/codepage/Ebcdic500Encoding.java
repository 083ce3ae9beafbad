package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a "single byte" EBCDIC code page 500.
 */
public class Ebcdic500Encoding extends SingleByteEncoding {
    /**
     * Shared by every instance: each constructor call refills both maps with the same pairs, so
     * the contents stay the same however many instances exist.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    /**
     * Reverse of decodeMap, built at the end of the constructor. It is keyed by UTF-16 code unit
     * and holds the code page 500 byte value.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();

    /**
     * Fills the full 256-entry byte-to-char table, then derives the reverse map from it.
     * decodeByte relies on every byte value 0..255 having an entry here.
     */
    public Ebcdic500Encoding() {
        super(500);

        // Key is the unsigned byte value 0..255 and value is the Unicode code point. For example,
        // 193 (0xC1) decodes to 65 ('A') and 240 (0xF0) decodes to 48 ('0').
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
        decodeMap.put(74, 91);
        decodeMap.put(75, 46);
        decodeMap.put(76, 60);
        decodeMap.put(77, 40);
        decodeMap.put(78, 43);
        decodeMap.put(79, 33);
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
        decodeMap.put(90, 93);
        decodeMap.put(91, 36);
        decodeMap.put(92, 42);
        decodeMap.put(93, 41);
        decodeMap.put(94, 59);
        decodeMap.put(95, 94);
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
        decodeMap.put(159, 164);
        decodeMap.put(160, 181);
        decodeMap.put(161, 126);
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
        decodeMap.put(177, 163);
        decodeMap.put(178, 165);
        decodeMap.put(179, 183);
        decodeMap.put(180, 169);
        decodeMap.put(181, 167);
        decodeMap.put(182, 182);
        decodeMap.put(183, 188);
        decodeMap.put(184, 189);
        decodeMap.put(185, 190);
        decodeMap.put(186, 172);
        decodeMap.put(187, 124);
        decodeMap.put(188, 175);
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

        // Builds the reverse map after the table is complete. If a Unicode value appeared twice in
        // decodeMap, the entry visited last would win, but each value in the table above appears
        // once.
        for (Map.Entry<Integer, Integer> entry : decodeMap.entrySet()) {
            encodeMap.put(entry.getValue(), entry.getKey());
        }
    }


    /**
     * Exact table hits are tried first. Only characters missing from encodeMap fall through to the
     * fullwidth and compatibility substitutions below.
     */
    @Override
    protected byte encodeChar(char c) {

        // The char is widened to int so it matches the Integer keys; a char key would box to
        // Character and never be found.
        if (encodeMap.containsKey((int) c)) {
            return encodeMap.get((int) c).byteValue();
        }

        // Fullwidth forms (U+FF01..U+FF5E) are folded onto the byte of their ASCII counterpart, so
        // they round-trip back as the narrow character.
        switch (c) {
            case 0x0178: // LATIN CAPITAL LETTER Y WITH DIAERESIS
                return (byte) 0xE8;
            case 0x203E: // OVERLINE
                return (byte) 0xBC;
            case 0xFF01: // FULLWIDTH EXCLAMATION MARK
                return (byte) 0x4F;
            case 0xFF02: // FULLWIDTH QUOTATION MARK
                return (byte) 0x7F;
            case 0xFF03: // FULLWIDTH NUMBER SIGN
                return (byte) 0x7B;
            case 0xFF04: // FULLWIDTH DOLLAR SIGN
                return (byte) 0x5B;
            case 0xFF05: // FULLWIDTH PERCENT SIGN
                return (byte) 0x6C;
            case 0xFF06: // FULLWIDTH AMPERSAND
                return (byte) 0x50;
            case 0xFF07: // FULLWIDTH APOSTROPHE
                return (byte) 0x7D;
            case 0xFF08: // FULLWIDTH LEFT PARENTHESIS
                return (byte) 0x4D;
            case 0xFF09: // FULLWIDTH RIGHT PARENTHESIS
                return (byte) 0x5D;
            case 0xFF0A: // FULLWIDTH ASTERISK
                return (byte) 0x5C;
            case 0xFF0B: // FULLWIDTH PLUS SIGN
                return (byte) 0x4E;
            case 0xFF0C: // FULLWIDTH COMMA
                return (byte) 0x6B;
            case 0xFF0D: // FULLWIDTH HYPHEN-MINUS
                return (byte) 0x60;
            case 0xFF0E: // FULLWIDTH FULL STOP
                return (byte) 0x4B;
            case 0xFF0F: // FULLWIDTH SOLIDUS
                return (byte) 0x61;
            case 0xFF10: // FULLWIDTH DIGIT ZERO
            case 0xFF11: // FULLWIDTH DIGIT ONE
            case 0xFF12: // FULLWIDTH DIGIT TWO
            case 0xFF13: // FULLWIDTH DIGIT THREE
            case 0xFF14: // FULLWIDTH DIGIT FOUR
            case 0xFF15: // FULLWIDTH DIGIT FIVE
            case 0xFF16: // FULLWIDTH DIGIT SIX
            case 0xFF17: // FULLWIDTH DIGIT SEVEN
            case 0xFF18: // FULLWIDTH DIGIT EIGHT
            case 0xFF19: // FULLWIDTH DIGIT NINE
                // 0xFF10 - 0xFE20 = 0xF0, the byte decodeMap maps to '0'; digits one to nine
                // follow consecutively up to 0xF9.
                return (byte) (c - 0xFE20);
            case 0xFF1A: // FULLWIDTH COLON
                return (byte) 0x7A;
            case 0xFF1B: // FULLWIDTH SEMICOLON
                return (byte) 0x5E;
            case 0xFF1C: // FULLWIDTH LESS-THAN SIGN
                return (byte) 0x4C;
            case 0xFF1D: // FULLWIDTH EQUALS SIGN
                return (byte) 0x7E;
            case 0xFF1E: // FULLWIDTH GREATER-THAN SIGN
                return (byte) 0x6E;
            case 0xFF1F: // FULLWIDTH QUESTION MARK
                return (byte) 0x6F;
            case 0xFF20: // FULLWIDTH COMMERCIAL AT
                return (byte) 0x7C;
            case 0xFF21: // FULLWIDTH LATIN CAPITAL LETTER A
            case 0xFF22: // FULLWIDTH LATIN CAPITAL LETTER B
            case 0xFF23: // FULLWIDTH LATIN CAPITAL LETTER C
            case 0xFF24: // FULLWIDTH LATIN CAPITAL LETTER D
            case 0xFF25: // FULLWIDTH LATIN CAPITAL LETTER E
            case 0xFF26: // FULLWIDTH LATIN CAPITAL LETTER F
            case 0xFF27: // FULLWIDTH LATIN CAPITAL LETTER G
            case 0xFF28: // FULLWIDTH LATIN CAPITAL LETTER H
            case 0xFF29: // FULLWIDTH LATIN CAPITAL LETTER I
                // Code page 500 letters come in three runs of at most nine. For example, 0xFF21 -
                // 0xFE60 = 0xC1, which decodes to 'A'.
                return (byte) (c - 0xFE60);
            case 0xFF2A: // FULLWIDTH LATIN CAPITAL LETTER J
            case 0xFF2B: // FULLWIDTH LATIN CAPITAL LETTER K
            case 0xFF2C: // FULLWIDTH LATIN CAPITAL LETTER L
            case 0xFF2D: // FULLWIDTH LATIN CAPITAL LETTER M
            case 0xFF2E: // FULLWIDTH LATIN CAPITAL LETTER N
            case 0xFF2F: // FULLWIDTH LATIN CAPITAL LETTER O
            case 0xFF30: // FULLWIDTH LATIN CAPITAL LETTER P
            case 0xFF31: // FULLWIDTH LATIN CAPITAL LETTER Q
            case 0xFF32: // FULLWIDTH LATIN CAPITAL LETTER R
                // Second run of capital letters: 0xFF2A - 0xFE59 = 0xD1, which decodes to 'J'.
                return (byte) (c - 0xFE59);
            case 0xFF33: // FULLWIDTH LATIN CAPITAL LETTER S
            case 0xFF34: // FULLWIDTH LATIN CAPITAL LETTER T
            case 0xFF35: // FULLWIDTH LATIN CAPITAL LETTER U
            case 0xFF36: // FULLWIDTH LATIN CAPITAL LETTER V
            case 0xFF37: // FULLWIDTH LATIN CAPITAL LETTER W
            case 0xFF38: // FULLWIDTH LATIN CAPITAL LETTER X
            case 0xFF39: // FULLWIDTH LATIN CAPITAL LETTER Y
            case 0xFF3A: // FULLWIDTH LATIN CAPITAL LETTER Z
                // Third run of capital letters: 0xFF33 - 0xFE51 = 0xE2, which decodes to 'S'.
                return (byte) (c - 0xFE51);
            case 0xFF3B: // FULLWIDTH LEFT SQUARE BRACKET
                return (byte) 0x4A;
            case 0xFF3C: // FULLWIDTH REVERSE SOLIDUS
                return (byte) 0xE0;
            case 0xFF3D: // FULLWIDTH RIGHT SQUARE BRACKET
                return (byte) 0x5A;
            case 0xFF3E: // FULLWIDTH CIRCUMFLEX ACCENT
                return (byte) 0x5F;
            case 0xFF3F: // FULLWIDTH LOW LINE
                return (byte) 0x6D;
            case 0xFF40: // FULLWIDTH GRAVE ACCENT
                return (byte) 0x79;
            case 0xFF41: // FULLWIDTH LATIN SMALL LETTER A
            case 0xFF42: // FULLWIDTH LATIN SMALL LETTER B
            case 0xFF43: // FULLWIDTH LATIN SMALL LETTER C
            case 0xFF44: // FULLWIDTH LATIN SMALL LETTER D
            case 0xFF45: // FULLWIDTH LATIN SMALL LETTER E
            case 0xFF46: // FULLWIDTH LATIN SMALL LETTER F
            case 0xFF47: // FULLWIDTH LATIN SMALL LETTER G
            case 0xFF48: // FULLWIDTH LATIN SMALL LETTER H
            case 0xFF49: // FULLWIDTH LATIN SMALL LETTER I
                // Lowercase letters use the same three-run layout: 0xFF41 - 0xFEC0 = 0x81, which
                // decodes to 'a'.
                return (byte) (c - 0xFEC0);
            case 0xFF4A: // FULLWIDTH LATIN SMALL LETTER J
            case 0xFF4B: // FULLWIDTH LATIN SMALL LETTER K
            case 0xFF4C: // FULLWIDTH LATIN SMALL LETTER L
            case 0xFF4D: // FULLWIDTH LATIN SMALL LETTER M
            case 0xFF4E: // FULLWIDTH LATIN SMALL LETTER N
            case 0xFF4F: // FULLWIDTH LATIN SMALL LETTER O
            case 0xFF50: // FULLWIDTH LATIN SMALL LETTER P
            case 0xFF51: // FULLWIDTH LATIN SMALL LETTER Q
            case 0xFF52: // FULLWIDTH LATIN SMALL LETTER R
                // 0xFF4A - 0xFEB9 = 0x91, which decodes to 'j'.
                return (byte) (c - 0xFEB9);
            case 0xFF53: // FULLWIDTH LATIN SMALL LETTER S
            case 0xFF54: // FULLWIDTH LATIN SMALL LETTER T
            case 0xFF55: // FULLWIDTH LATIN SMALL LETTER U
            case 0xFF56: // FULLWIDTH LATIN SMALL LETTER V
            case 0xFF57: // FULLWIDTH LATIN SMALL LETTER W
            case 0xFF58: // FULLWIDTH LATIN SMALL LETTER X
            case 0xFF59: // FULLWIDTH LATIN SMALL LETTER Y
            case 0xFF5A: // FULLWIDTH LATIN SMALL LETTER Z
                // 0xFF53 - 0xFEB1 = 0xA2, which decodes to 's'.
                return (byte) (c - 0xFEB1);
            case 0xFF5B: // FULLWIDTH LEFT CURLY BRACKET
                return (byte) 0xC0;
            case 0xFF5C: // FULLWIDTH VERTICAL LINE
                return (byte) 0xBB;
            case 0xFF5D: // FULLWIDTH RIGHT CURLY BRACKET
                return (byte) 0xD0;
            case 0xFF5E: // FULLWIDTH TILDE
                return (byte) 0xA1;
            // Any character with no mapping is replaced by the byte value of ASCII 'o' instead of
            // throwing.
            default:
                return (byte) 'o';
        }
    }

    /**
     * The mask turns a signed byte into 0..255. Without it, bytes 0x80 and above would look up
     * negative keys and the lookup would return null.
     */
    @Override
    protected char decodeByte(byte b) {
        return (char) decodeMap.get(b & 0xFF).intValue();
    }
}
