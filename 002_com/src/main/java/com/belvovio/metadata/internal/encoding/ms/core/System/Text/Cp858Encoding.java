package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte code page 858: every byte 0..255 decodes to exactly one char through a fixed table,
 * and encoding reverses that table first, then falls back to a hand-picked approximation, then to
 * '?'.
 */
public class Cp858Encoding extends SingleByteEncoding {
    /**
     * Filled once in the static initializer and only read afterwards; both maps are shared by
     * every instance, so any later put would change the behaviour of all of them.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Derived entirely from byteToCharMap, so it must never be edited on its own; its keys are
     * char values widened to int.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Bytes 0 through 127 map to the char with the same value, so plain ASCII text round-trips
        // unchanged.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        byteToCharMap.put(4, 4);
        byteToCharMap.put(5, 5);
        byteToCharMap.put(6, 6);
        byteToCharMap.put(7, 7);
        byteToCharMap.put(8, 8);
        byteToCharMap.put(9, 9);
        byteToCharMap.put(10, 10);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 20);
        byteToCharMap.put(21, 21);
        byteToCharMap.put(22, 22);
        byteToCharMap.put(23, 23);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 26);
        byteToCharMap.put(27, 27);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 32);
        byteToCharMap.put(33, 33);
        byteToCharMap.put(34, 34);
        byteToCharMap.put(35, 35);
        byteToCharMap.put(36, 36);
        byteToCharMap.put(37, 37);
        byteToCharMap.put(38, 38);
        byteToCharMap.put(39, 39);
        byteToCharMap.put(40, 40);
        byteToCharMap.put(41, 41);
        byteToCharMap.put(42, 42);
        byteToCharMap.put(43, 43);
        byteToCharMap.put(44, 44);
        byteToCharMap.put(45, 45);
        byteToCharMap.put(46, 46);
        byteToCharMap.put(47, 47);
        byteToCharMap.put(48, 48);
        byteToCharMap.put(49, 49);
        byteToCharMap.put(50, 50);
        byteToCharMap.put(51, 51);
        byteToCharMap.put(52, 52);
        byteToCharMap.put(53, 53);
        byteToCharMap.put(54, 54);
        byteToCharMap.put(55, 55);
        byteToCharMap.put(56, 56);
        byteToCharMap.put(57, 57);
        byteToCharMap.put(58, 58);
        byteToCharMap.put(59, 59);
        byteToCharMap.put(60, 60);
        byteToCharMap.put(61, 61);
        byteToCharMap.put(62, 62);
        byteToCharMap.put(63, 63);
        byteToCharMap.put(64, 64);
        byteToCharMap.put(65, 65);
        byteToCharMap.put(66, 66);
        byteToCharMap.put(67, 67);
        byteToCharMap.put(68, 68);
        byteToCharMap.put(69, 69);
        byteToCharMap.put(70, 70);
        byteToCharMap.put(71, 71);
        byteToCharMap.put(72, 72);
        byteToCharMap.put(73, 73);
        byteToCharMap.put(74, 74);
        byteToCharMap.put(75, 75);
        byteToCharMap.put(76, 76);
        byteToCharMap.put(77, 77);
        byteToCharMap.put(78, 78);
        byteToCharMap.put(79, 79);
        byteToCharMap.put(80, 80);
        byteToCharMap.put(81, 81);
        byteToCharMap.put(82, 82);
        byteToCharMap.put(83, 83);
        byteToCharMap.put(84, 84);
        byteToCharMap.put(85, 85);
        byteToCharMap.put(86, 86);
        byteToCharMap.put(87, 87);
        byteToCharMap.put(88, 88);
        byteToCharMap.put(89, 89);
        byteToCharMap.put(90, 90);
        byteToCharMap.put(91, 91);
        byteToCharMap.put(92, 92);
        byteToCharMap.put(93, 93);
        byteToCharMap.put(94, 94);
        byteToCharMap.put(95, 95);
        byteToCharMap.put(96, 96);
        byteToCharMap.put(97, 97);
        byteToCharMap.put(98, 98);
        byteToCharMap.put(99, 99);
        byteToCharMap.put(100, 100);
        byteToCharMap.put(101, 101);
        byteToCharMap.put(102, 102);
        byteToCharMap.put(103, 103);
        byteToCharMap.put(104, 104);
        byteToCharMap.put(105, 105);
        byteToCharMap.put(106, 106);
        byteToCharMap.put(107, 107);
        byteToCharMap.put(108, 108);
        byteToCharMap.put(109, 109);
        byteToCharMap.put(110, 110);
        byteToCharMap.put(111, 111);
        byteToCharMap.put(112, 112);
        byteToCharMap.put(113, 113);
        byteToCharMap.put(114, 114);
        byteToCharMap.put(115, 115);
        byteToCharMap.put(116, 116);
        byteToCharMap.put(117, 117);
        byteToCharMap.put(118, 118);
        byteToCharMap.put(119, 119);
        byteToCharMap.put(120, 120);
        byteToCharMap.put(121, 121);
        byteToCharMap.put(122, 122);
        byteToCharMap.put(123, 123);
        byteToCharMap.put(124, 124);
        byteToCharMap.put(125, 125);
        byteToCharMap.put(126, 126);
        byteToCharMap.put(127, 127);
        // From byte 128 on the mapping is no longer the identity; for example byte 128 decodes to
        // char 199 and char 199 encodes back to byte 128.
        byteToCharMap.put(128, 199);
        byteToCharMap.put(129, 252);
        byteToCharMap.put(130, 233);
        byteToCharMap.put(131, 226);
        byteToCharMap.put(132, 228);
        byteToCharMap.put(133, 224);
        byteToCharMap.put(134, 229);
        byteToCharMap.put(135, 231);
        byteToCharMap.put(136, 234);
        byteToCharMap.put(137, 235);
        byteToCharMap.put(138, 232);
        byteToCharMap.put(139, 239);
        byteToCharMap.put(140, 238);
        byteToCharMap.put(141, 236);
        byteToCharMap.put(142, 196);
        byteToCharMap.put(143, 197);
        byteToCharMap.put(144, 201);
        byteToCharMap.put(145, 230);
        byteToCharMap.put(146, 198);
        byteToCharMap.put(147, 244);
        byteToCharMap.put(148, 246);
        byteToCharMap.put(149, 242);
        byteToCharMap.put(150, 251);
        byteToCharMap.put(151, 249);
        byteToCharMap.put(152, 255);
        byteToCharMap.put(153, 214);
        byteToCharMap.put(154, 220);
        byteToCharMap.put(155, 248);
        byteToCharMap.put(156, 163);
        byteToCharMap.put(157, 216);
        byteToCharMap.put(158, 215);
        byteToCharMap.put(159, 402);
        byteToCharMap.put(160, 225);
        byteToCharMap.put(161, 237);
        byteToCharMap.put(162, 243);
        byteToCharMap.put(163, 250);
        byteToCharMap.put(164, 241);
        byteToCharMap.put(165, 209);
        byteToCharMap.put(166, 170);
        byteToCharMap.put(167, 186);
        byteToCharMap.put(168, 191);
        byteToCharMap.put(169, 174);
        byteToCharMap.put(170, 172);
        byteToCharMap.put(171, 189);
        byteToCharMap.put(172, 188);
        byteToCharMap.put(173, 161);
        byteToCharMap.put(174, 171);
        byteToCharMap.put(175, 187);
        byteToCharMap.put(176, 9617);
        byteToCharMap.put(177, 9618);
        byteToCharMap.put(178, 9619);
        byteToCharMap.put(179, 9474);
        byteToCharMap.put(180, 9508);
        byteToCharMap.put(181, 193);
        byteToCharMap.put(182, 194);
        byteToCharMap.put(183, 192);
        byteToCharMap.put(184, 169);
        byteToCharMap.put(185, 9571);
        byteToCharMap.put(186, 9553);
        byteToCharMap.put(187, 9559);
        byteToCharMap.put(188, 9565);
        byteToCharMap.put(189, 162);
        byteToCharMap.put(190, 165);
        byteToCharMap.put(191, 9488);
        byteToCharMap.put(192, 9492);
        byteToCharMap.put(193, 9524);
        byteToCharMap.put(194, 9516);
        byteToCharMap.put(195, 9500);
        byteToCharMap.put(196, 9472);
        byteToCharMap.put(197, 9532);
        byteToCharMap.put(198, 227);
        byteToCharMap.put(199, 195);
        byteToCharMap.put(200, 9562);
        byteToCharMap.put(201, 9556);
        byteToCharMap.put(202, 9577);
        byteToCharMap.put(203, 9574);
        byteToCharMap.put(204, 9568);
        byteToCharMap.put(205, 9552);
        byteToCharMap.put(206, 9580);
        byteToCharMap.put(207, 164);
        byteToCharMap.put(208, 240);
        byteToCharMap.put(209, 208);
        byteToCharMap.put(210, 202);
        byteToCharMap.put(211, 203);
        byteToCharMap.put(212, 200);
        // Byte 213 decodes to char 8364, a value above 255, which shows that the upper half mixes
        // Latin-1 chars with chars from higher blocks.
        byteToCharMap.put(213, 8364);
        byteToCharMap.put(214, 205);
        byteToCharMap.put(215, 206);
        byteToCharMap.put(216, 207);
        byteToCharMap.put(217, 9496);
        byteToCharMap.put(218, 9484);
        byteToCharMap.put(219, 9608);
        byteToCharMap.put(220, 9604);
        byteToCharMap.put(221, 166);
        byteToCharMap.put(222, 204);
        byteToCharMap.put(223, 9600);
        byteToCharMap.put(224, 211);
        byteToCharMap.put(225, 223);
        byteToCharMap.put(226, 212);
        byteToCharMap.put(227, 210);
        byteToCharMap.put(228, 245);
        byteToCharMap.put(229, 213);
        byteToCharMap.put(230, 181);
        byteToCharMap.put(231, 254);
        byteToCharMap.put(232, 222);
        byteToCharMap.put(233, 218);
        byteToCharMap.put(234, 219);
        byteToCharMap.put(235, 217);
        byteToCharMap.put(236, 253);
        byteToCharMap.put(237, 221);
        byteToCharMap.put(238, 175);
        byteToCharMap.put(239, 180);
        byteToCharMap.put(240, 173);
        byteToCharMap.put(241, 177);
        byteToCharMap.put(242, 8215);
        byteToCharMap.put(243, 190);
        byteToCharMap.put(244, 182);
        byteToCharMap.put(245, 167);
        byteToCharMap.put(246, 247);
        byteToCharMap.put(247, 184);
        byteToCharMap.put(248, 176);
        byteToCharMap.put(249, 168);
        byteToCharMap.put(250, 183);
        byteToCharMap.put(251, 185);
        byteToCharMap.put(252, 179);
        byteToCharMap.put(253, 178);
        byteToCharMap.put(254, 9632);
        // Byte 255 decodes to char 160, so char 160 encodes to byte 255 through the reverse table
        // rather than to its own value.
        byteToCharMap.put(255, 160);


        // The reverse table is built by inverting the forward one, so it holds exactly one entry
        // per distinct char; if two bytes ever mapped to the same char, whichever the HashMap
        // iterates last would win, and the choice would depend on hash order rather than byte
        // order.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 858 to the base class as this encoding's code page number.
     */
    public Cp858Encoding() {
        super(858);
    }

    /**
     * All 256 byte values have a forward entry, so decoding never finds a missing key and never
     * throws for any input byte.
     */
    @Override
    protected char byteToChar(byte b) {
        // Masking with 0xff turns a signed byte into 0..255, so byte -128 becomes key 128 and
        // yields char 199; without the mask every high byte would look up a negative key, get
        // null, and throw on intValue.
        return (char) byteToCharMap.get(b & 0xff).intValue();
    }

    /**
     * Encodes one char to one byte. The result is the exact byte when the char is in the table, a
     * visually similar byte when the switch lists it, and '?' otherwise, so encoding never fails
     * but can be lossy.
     */
    @Override
    protected byte charToByte(char c) {
        if (charToByteMap.containsKey((int)c))
            return charToByteMap.get((int)c).byteValue();

        // characters outside the code page are approximated; anything else becomes '?'
        switch (c) {
            // Accented and styled letters fall back to their plain ASCII base letter, dropping the
            // mark; fullwidth forms in the 0xFF21..0xFF5A block fall back to the matching ASCII
            // letter.
            case (char)0x0100: /* LATIN CAPITAL LETTER A WITH MACRON */
            case (char)0x0102: /* LATIN CAPITAL LETTER A WITH BREVE */
            case (char)0x0104: /* LATIN CAPITAL LETTER A WITH OGONEK */
            case (char)0x01CD: /* LATIN CAPITAL LETTER A WITH CARON */
            case (char)0x01DE: /* LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON */
            case (char)0xFF21:
                return (byte)'A';

            case (char)0x0101: /* LATIN SMALL LETTER A WITH MACRON */
            case (char)0x0103: /* LATIN SMALL LETTER A WITH BREVE */
            case (char)0x0105: /* LATIN SMALL LETTER A WITH OGONEK */
            case (char)0x01CE: /* LATIN SMALL LETTER A WITH CARON */
            case (char)0x01DF: /* LATIN SMALL LETTER A WITH DIAERESIS AND MACRON */
            // A few Greek letters are mapped by shape to a Latin letter rather than to a Greek
            // glyph, so decoding the byte gives back a Latin letter and the original char is lost.
            case (char)0x03B1: /* GREEK SMALL LETTER ALPHA */
            case (char)0xFF41:
                return (byte)'a';

            case (char)0x212C: /* SCRIPT CAPITAL B */
            case (char)0xFF22:
                return (byte)'B';

            case (char)0x0180: /* LATIN SMALL LETTER B WITH STROKE */
            case (char)0xFF42:
                return (byte)'b';

            case (char)0x0106: /* LATIN CAPITAL LETTER C WITH ACUTE */
            case (char)0x0108: /* LATIN CAPITAL LETTER C WITH CIRCUMFLEX */
            case (char)0x010A: /* LATIN CAPITAL LETTER C WITH DOT ABOVE */
            case (char)0x010C: /* LATIN CAPITAL LETTER C WITH CARON */
            case (char)0x2102: /* DOUBLE-STRUCK CAPITAL C */
            case (char)0x212D: /* BLACK-LETTER CAPITAL C */
            case (char)0xFF23:
                return (byte)'C';

            case (char)0x0107: /* LATIN SMALL LETTER C WITH ACUTE */
            case (char)0x0109: /* LATIN SMALL LETTER C WITH CIRCUMFLEX */
            case (char)0x010B: /* LATIN SMALL LETTER C WITH DOT ABOVE */
            case (char)0x010D: /* LATIN SMALL LETTER C WITH CARON */
            case (char)0xFF43:
                return (byte)'c';

            case (char)0x010E: /* LATIN CAPITAL LETTER D WITH CARON */
            case (char)0x0110: /* LATIN CAPITAL LETTER D WITH STROKE */
            case (char)0x0189: /* LATIN CAPITAL LETTER AFRICAN D */
            case (char)0xFF24:
                return (byte)'D';

            case (char)0x010F: /* LATIN SMALL LETTER D WITH CARON */
            case (char)0x0111: /* LATIN SMALL LETTER D WITH STROKE */
            case (char)0x03B4: /* GREEK SMALL LETTER DELTA */
            case (char)0xFF44:
                return (byte)'d';

            case (char)0x0112: /* LATIN CAPITAL LETTER E WITH MACRON */
            case (char)0x0114: /* LATIN CAPITAL LETTER E WITH BREVE */
            case (char)0x0116: /* LATIN CAPITAL LETTER E WITH DOT ABOVE */
            case (char)0x0118: /* LATIN CAPITAL LETTER E WITH OGONEK */
            case (char)0x011A: /* LATIN CAPITAL LETTER E WITH CARON */
            case (char)0x2107: /* EULER CONSTANT */
            case (char)0x2130: /* SCRIPT CAPITAL E */
            case (char)0xFF25:
                return (byte)'E';

            case (char)0x0113: /* LATIN SMALL LETTER E WITH MACRON */
            case (char)0x0115: /* LATIN SMALL LETTER E WITH BREVE */
            case (char)0x0117: /* LATIN SMALL LETTER E WITH DOT ABOVE */
            case (char)0x0119: /* LATIN SMALL LETTER E WITH OGONEK */
            case (char)0x011B: /* LATIN SMALL LETTER E WITH CARON */
            case (char)0x03B5: /* GREEK SMALL LETTER EPSILON */
            case (char)0x212E: /* ESTIMATED SYMBOL */
            case (char)0x212F: /* SCRIPT SMALL E */
            case (char)0xFF45:
                return (byte)'e';

            case (char)0x03A6: /* GREEK CAPITAL LETTER PHI */
            case (char)0x2131: /* SCRIPT CAPITAL F */
            case (char)0xFF26:
                return (byte)'F';

            case (char)0x03C6: /* GREEK SMALL LETTER PHI */
            case (char)0xFF46:
                return (byte)'f';

            case (char)0x011C: /* LATIN CAPITAL LETTER G WITH CIRCUMFLEX */
            case (char)0x011E: /* LATIN CAPITAL LETTER G WITH BREVE */
            case (char)0x0120: /* LATIN CAPITAL LETTER G WITH DOT ABOVE */
            case (char)0x0122: /* LATIN CAPITAL LETTER G WITH CEDILLA */
            case (char)0x01E4: /* LATIN CAPITAL LETTER G WITH STROKE */
            case (char)0x01E6: /* LATIN CAPITAL LETTER G WITH CARON */
            case (char)0x0393: /* GREEK CAPITAL LETTER GAMMA */
            case (char)0xFF27:
                return (byte)'G';

            case (char)0x011D: /* LATIN SMALL LETTER G WITH CIRCUMFLEX */
            case (char)0x011F: /* LATIN SMALL LETTER G WITH BREVE */
            case (char)0x0121: /* LATIN SMALL LETTER G WITH DOT ABOVE */
            case (char)0x0123: /* LATIN SMALL LETTER G WITH CEDILLA */
            case (char)0x01E5: /* LATIN SMALL LETTER G WITH STROKE */
            case (char)0x01E7: /* LATIN SMALL LETTER G WITH CARON */
            case (char)0x0261: /* LATIN SMALL LETTER SCRIPT G */
            case (char)0x210A: /* SCRIPT SMALL G */
            case (char)0xFF47:
                return (byte)'g';

            case (char)0x0124: /* LATIN CAPITAL LETTER H WITH CIRCUMFLEX */
            case (char)0x0126: /* LATIN CAPITAL LETTER H WITH STROKE */
            case (char)0x210B: /* SCRIPT CAPITAL H */
            case (char)0x210C: /* BLACK-LETTER CAPITAL H */
            case (char)0x210D: /* DOUBLE-STRUCK CAPITAL H */
            case (char)0xFF28:
                return (byte)'H';

            case (char)0x0125: /* LATIN SMALL LETTER H WITH CIRCUMFLEX */
            case (char)0x0127: /* LATIN SMALL LETTER H WITH STROKE */
            case (char)0x210E: /* PLANCK CONSTANT */
            case (char)0x04BB: /* CYRILLIC SMALL LETTER SHHA */
            case (char)0xFF48:
                return (byte)'h';

            case (char)0x0128: /* LATIN CAPITAL LETTER I WITH TILDE */
            case (char)0x012A: /* LATIN CAPITAL LETTER I WITH MACRON */
            case (char)0x012C: /* LATIN CAPITAL LETTER I WITH BREVE */
            case (char)0x012E: /* LATIN CAPITAL LETTER I WITH OGONEK */
            case (char)0x0130: /* LATIN CAPITAL LETTER I WITH DOT ABOVE */
            case (char)0x0197: /* LATIN CAPITAL LETTER I WITH STROKE */
            case (char)0x01CF: /* LATIN CAPITAL LETTER I WITH CARON */
            case (char)0x2110: /* SCRIPT CAPITAL I */
            case (char)0x2111: /* BLACK-LETTER CAPITAL I */
            case (char)0xFF29:
                return (byte)'I';

            case (char)0x0129: /* LATIN SMALL LETTER I WITH TILDE */
            case (char)0x012B: /* LATIN SMALL LETTER I WITH MACRON */
            case (char)0x012D: /* LATIN SMALL LETTER I WITH BREVE */
            case (char)0x012F: /* LATIN SMALL LETTER I WITH OGONEK */
            case (char)0x0131: /* LATIN SMALL LETTER DOTLESS I */
            case (char)0x01D0: /* LATIN SMALL LETTER I WITH CARON */
            case (char)0xFF49:
                return (byte)'i';

            case (char)0x0134: /* LATIN CAPITAL LETTER J WITH CIRCUMFLEX */
            case (char)0xFF2A:
                return (byte)'J';

            case (char)0x0135: /* LATIN SMALL LETTER J WITH CIRCUMFLEX */
            case (char)0x01F0: /* LATIN SMALL LETTER J WITH CARON */
            case (char)0xFF4A:
                return (byte)'j';

            case (char)0x0136: /* LATIN CAPITAL LETTER K WITH CEDILLA */
            case (char)0x01E8: /* LATIN CAPITAL LETTER K WITH CARON */
            case (char)0x212A: /* KELVIN SIGN */
            case (char)0xFF2B:
                return (byte)'K';

            case (char)0x0137: /* LATIN SMALL LETTER K WITH CEDILLA */
            case (char)0x01E9: /* LATIN SMALL LETTER K WITH CARON */
            case (char)0xFF4B:
                return (byte)'k';

            case (char)0x0139: /* LATIN CAPITAL LETTER L WITH ACUTE */
            case (char)0x013B: /* LATIN CAPITAL LETTER L WITH CEDILLA */
            case (char)0x013D: /* LATIN CAPITAL LETTER L WITH CARON */
            case (char)0x0141: /* LATIN CAPITAL LETTER L WITH STROKE */
            case (char)0x2112: /* SCRIPT CAPITAL L */
            case (char)0xFF2C:
                return (byte)'L';

            case (char)0x013A: /* LATIN SMALL LETTER L WITH ACUTE */
            case (char)0x013C: /* LATIN SMALL LETTER L WITH CEDILLA */
            case (char)0x013E: /* LATIN SMALL LETTER L WITH CARON */
            case (char)0x0142: /* LATIN SMALL LETTER L WITH STROKE */
            case (char)0x2113: /* SCRIPT SMALL L */
            case (char)0x019A: /* LATIN SMALL LETTER L WITH BAR */
            case (char)0xFF4C:
                return (byte)'l';

            case (char)0x2133: /* SCRIPT CAPITAL M */
            case (char)0xFF2D:
                return (byte)'M';

            case (char)0xFF4D:
                return (byte)'m';

            case (char)0x0143: /* LATIN CAPITAL LETTER N WITH ACUTE */
            case (char)0x0145: /* LATIN CAPITAL LETTER N WITH CEDILLA */
            case (char)0x0147: /* LATIN CAPITAL LETTER N WITH CARON */
            case (char)0x2115: /* DOUBLE-STRUCK CAPITAL N */
            case (char)0xFF2E:
                return (byte)'N';

            case (char)0x0144: /* LATIN SMALL LETTER N WITH ACUTE */
            case (char)0x0146: /* LATIN SMALL LETTER N WITH CEDILLA */
            case (char)0x0148: /* LATIN SMALL LETTER N WITH CARON */
            case (char)0x207F: /* SUPERSCRIPT LATIN SMALL LETTER N */
            // INTERSECTION lands on 'n' because of its shape; like every fallback here it does not
            // round-trip.
            case (char)0x2229: /* INTERSECTION */
            case (char)0xFF4E:
                return (byte)'n';

            case (char)0x014C: /* LATIN CAPITAL LETTER O WITH MACRON */
            case (char)0x014E: /* LATIN CAPITAL LETTER O WITH BREVE */
            case (char)0x0150: /* LATIN CAPITAL LETTER O WITH DOUBLE ACUTE */
            case (char)0x0152: /* LATIN CAPITAL LIGATURE OE */
            case (char)0x019F: /* LATIN CAPITAL LETTER O WITH MIDDLE TILDE */
            case (char)0x01A0: /* LATIN CAPITAL LETTER O WITH HORN */
            case (char)0x01D1: /* LATIN CAPITAL LETTER O WITH CARON */
            case (char)0x01EA: /* LATIN CAPITAL LETTER O WITH OGONEK */
            case (char)0x01EC: /* LATIN CAPITAL LETTER O WITH OGONEK AND MACRON */
            case (char)0x03A9: /* GREEK CAPITAL LETTER OMEGA */
            case (char)0x20DD: /* COMBINING ENCLOSING CIRCLE */
            case (char)0x2126: /* OHM SIGN */
            // Several round or circle-like chars from unrelated blocks fall back to 'O'.
            case (char)0x3007: /* IDEOGRAPHIC NUMBER ZERO */
            case (char)0xFF2F:
                return (byte)'O';

            case (char)0x014D: /* LATIN SMALL LETTER O WITH MACRON */
            case (char)0x014F: /* LATIN SMALL LETTER O WITH BREVE */
            case (char)0x0151: /* LATIN SMALL LETTER O WITH DOUBLE ACUTE */
            case (char)0x0153: /* LATIN SMALL LIGATURE OE */
            case (char)0x01A1: /* LATIN SMALL LETTER O WITH HORN */
            case (char)0x01D2: /* LATIN SMALL LETTER O WITH CARON */
            case (char)0x01EB: /* LATIN SMALL LETTER O WITH OGONEK */
            case (char)0x01ED: /* LATIN SMALL LETTER O WITH OGONEK AND MACRON */
            case (char)0x2134: /* SCRIPT SMALL O */
            case (char)0xFF4F:
                return (byte)'o';

            case (char)0x20A7: /* PESETA SIGN */
            case (char)0x2118: /* SCRIPT CAPITAL P */
            case (char)0x2119: /* DOUBLE-STRUCK CAPITAL P */
            case (char)0xFF30:
                return (byte)'P';

            case (char)0x03C0: /* GREEK SMALL LETTER PI */
            case (char)0xFF50:
                return (byte)'p';

            case (char)0x211A: /* DOUBLE-STRUCK CAPITAL Q */
            case (char)0xFF31:
                return (byte)'Q';

            case (char)0xFF51:
                return (byte)'q';

            case (char)0x0154: /* LATIN CAPITAL LETTER R WITH ACUTE */
            case (char)0x0156: /* LATIN CAPITAL LETTER R WITH CEDILLA */
            case (char)0x0158: /* LATIN CAPITAL LETTER R WITH CARON */
            case (char)0x211B: /* SCRIPT CAPITAL R */
            case (char)0x211C: /* BLACK-LETTER CAPITAL R */
            case (char)0x211D: /* DOUBLE-STRUCK CAPITAL R */
            case (char)0xFF32:
                return (byte)'R';

            case (char)0x0155: /* LATIN SMALL LETTER R WITH ACUTE */
            case (char)0x0157: /* LATIN SMALL LETTER R WITH CEDILLA */
            case (char)0x0159: /* LATIN SMALL LETTER R WITH CARON */
            case (char)0xFF52:
                return (byte)'r';

            case (char)0x015A: /* LATIN CAPITAL LETTER S WITH ACUTE */
            case (char)0x015C: /* LATIN CAPITAL LETTER S WITH CIRCUMFLEX */
            case (char)0x015E: /* LATIN CAPITAL LETTER S WITH CEDILLA */
            case (char)0x0160: /* LATIN CAPITAL LETTER S WITH CARON */
            case (char)0x01A9: /* LATIN CAPITAL LETTER ESH */
            case (char)0x03A3: /* GREEK CAPITAL LETTER SIGMA */
            case (char)0x2211: /* N-ARY SUMMATION */
            case (char)0xFF33:
                return (byte)'S';

            case (char)0x015B: /* LATIN SMALL LETTER S WITH ACUTE */
            case (char)0x015D: /* LATIN SMALL LETTER S WITH CIRCUMFLEX */
            case (char)0x015F: /* LATIN SMALL LETTER S WITH CEDILLA */
            case (char)0x0161: /* LATIN SMALL LETTER S WITH CARON */
            case (char)0x03C3: /* GREEK SMALL LETTER SIGMA */
            case (char)0xFF53:
                return (byte)'s';

            case (char)0x0162: /* LATIN CAPITAL LETTER T WITH CEDILLA */
            case (char)0x0164: /* LATIN CAPITAL LETTER T WITH CARON */
            case (char)0x0166: /* LATIN CAPITAL LETTER T WITH STROKE */
            case (char)0x01AE: /* LATIN CAPITAL LETTER T WITH RETROFLEX HOOK */
            case (char)0x2122: /* TRADE MARK SIGN */
            case (char)0xFF34:
                return (byte)'T';

            case (char)0x0163: /* LATIN SMALL LETTER T WITH CEDILLA */
            case (char)0x0165: /* LATIN SMALL LETTER T WITH CARON */
            case (char)0x0167: /* LATIN SMALL LETTER T WITH STROKE */
            case (char)0x01AB: /* LATIN SMALL LETTER T WITH PALATAL HOOK */
            case (char)0x03C4: /* GREEK SMALL LETTER TAU */
            case (char)0xFF54:
                return (byte)'t';

            case (char)0x0168: /* LATIN CAPITAL LETTER U WITH TILDE */
            case (char)0x016A: /* LATIN CAPITAL LETTER U WITH MACRON */
            case (char)0x016C: /* LATIN CAPITAL LETTER U WITH BREVE */
            case (char)0x016E: /* LATIN CAPITAL LETTER U WITH RING ABOVE */
            case (char)0x0170: /* LATIN CAPITAL LETTER U WITH DOUBLE ACUTE */
            case (char)0x0172: /* LATIN CAPITAL LETTER U WITH OGONEK */
            case (char)0x01AF: /* LATIN CAPITAL LETTER U WITH HORN */
            case (char)0x01D3: /* LATIN CAPITAL LETTER U WITH CARON */
            case (char)0x01D5: /* LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON */
            case (char)0x01D7: /* LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE */
            case (char)0x01D9: /* LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON */
            case (char)0x01DB: /* LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE */
            case (char)0xFF35:
                return (byte)'U';

            case (char)0x0169: /* LATIN SMALL LETTER U WITH TILDE */
            case (char)0x016B: /* LATIN SMALL LETTER U WITH MACRON */
            case (char)0x016D: /* LATIN SMALL LETTER U WITH BREVE */
            case (char)0x016F: /* LATIN SMALL LETTER U WITH RING ABOVE */
            case (char)0x0171: /* LATIN SMALL LETTER U WITH DOUBLE ACUTE */
            case (char)0x0173: /* LATIN SMALL LETTER U WITH OGONEK */
            case (char)0x01B0: /* LATIN SMALL LETTER U WITH HORN */
            case (char)0x01D4: /* LATIN SMALL LETTER U WITH CARON */
            case (char)0x01D6: /* LATIN SMALL LETTER U WITH DIAERESIS AND MACRON */
            case (char)0x01D8: /* LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE */
            case (char)0x01DA: /* LATIN SMALL LETTER U WITH DIAERESIS AND CARON */
            case (char)0x01DC: /* LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE */
            case (char)0xFF55:
                return (byte)'u';

            case (char)0x221A: /* SQUARE ROOT */
            case (char)0x2713: /* CHECK MARK */
            case (char)0xFF36:
                return (byte)'V';

            case (char)0xFF56:
                return (byte)'v';

            case (char)0x0174: /* LATIN CAPITAL LETTER W WITH CIRCUMFLEX */
            case (char)0xFF37:
                return (byte)'W';

            case (char)0x0175: /* LATIN SMALL LETTER W WITH CIRCUMFLEX */
            case (char)0xFF57:
                return (byte)'w';

            case (char)0xFF38:
                return (byte)'X';

            case (char)0xFF58:
                return (byte)'x';

            case (char)0x0176: /* LATIN CAPITAL LETTER Y WITH CIRCUMFLEX */
            case (char)0x0178: /* LATIN CAPITAL LETTER Y WITH DIAERESIS */
            case (char)0xFF39:
                return (byte)'Y';

            case (char)0x0177: /* LATIN SMALL LETTER Y WITH CIRCUMFLEX */
            case (char)0xFF59:
                return (byte)'y';

            case (char)0x0179: /* LATIN CAPITAL LETTER Z WITH ACUTE */
            case (char)0x017B: /* LATIN CAPITAL LETTER Z WITH DOT ABOVE */
            case (char)0x017D: /* LATIN CAPITAL LETTER Z WITH CARON */
            // This case sits in the capital Z group even though its comment names a small letter,
            // so it encodes to 'Z'.
            case (char)0x01B6: /* LATIN SMALL LETTER Z WITH STROKE */
            case (char)0x2124: /* DOUBLE-STRUCK CAPITAL Z */
            case (char)0x2128: /* BLACK-LETTER CAPITAL Z */
            case (char)0xFF3A:
                return (byte)'Z';

            case (char)0x017A: /* LATIN SMALL LETTER Z WITH ACUTE */
            case (char)0x017C: /* LATIN SMALL LETTER Z WITH DOT ABOVE */
            case (char)0x017E: /* LATIN SMALL LETTER Z WITH CARON */
            case (char)0xFF5A:
                return (byte)'z';

            // Superscript, subscript and fullwidth digits fall back to the plain ASCII digit.
            case (char)0x2070: /* SUPERSCRIPT ZERO */
            case (char)0x2080: /* SUBSCRIPT ZERO */
            case (char)0xFF10:
                return (byte)'0';

            case (char)0xFF11:
                return (byte)'1';

            case (char)0xFF12:
                return (byte)'2';

            case (char)0xFF13:
                return (byte)'3';

            case (char)0x2074: /* SUPERSCRIPT FOUR */
            case (char)0x2084: /* SUBSCRIPT FOUR */
            case (char)0xFF14:
                return (byte)'4';

            case (char)0x2075: /* SUPERSCRIPT FIVE */
            case (char)0x2085: /* SUBSCRIPT FIVE */
            case (char)0xFF15:
                return (byte)'5';

            case (char)0x2076: /* SUPERSCRIPT SIX */
            case (char)0x2086: /* SUBSCRIPT SIX */
            case (char)0xFF16:
                return (byte)'6';

            case (char)0x2077: /* SUPERSCRIPT SEVEN */
            case (char)0x2087: /* SUBSCRIPT SEVEN */
            case (char)0xFF17:
                return (byte)'7';

            case (char)0x2088: /* SUBSCRIPT EIGHT */
            // INFINITY is approximated by '8' because of its shape.
            case (char)0x221E: /* INFINITY */
            case (char)0xFF18:
                return (byte)'8';

            // SUPERSCRIPT EIGHT is placed under '9' here, next to SUBSCRIPT NINE; encoding it
            // yields '9', not '8'.
            case (char)0x2078: /* SUPERSCRIPT EIGHT */
            case (char)0x2089: /* SUBSCRIPT NINE */
            case (char)0xFF19:
                return (byte)'9';

            // Unicode width spaces all collapse to the ASCII space 0x20, so their width is lost on
            // encoding.
            case (char)0x2000: /* EN QUAD */
            case (char)0x2001: /* EM QUAD */
            case (char)0x2002: /* EN SPACE */
            case (char)0x2003: /* EM SPACE */
            case (char)0x2004: /* THREE-PER-EM SPACE */
            case (char)0x2005: /* FOUR-PER-EM SPACE */
            case (char)0x2006: /* SIX-PER-EM SPACE */
            case (char)0x3000: /* IDEOGRAPHIC SPACE */
                // The byte is written as 0x20 rather than as a char literal, but it is the same
                // value as ' '.
                return (byte)0x20;

            case (char)0x01C3: /* LATIN LETTER RETROFLEX CLICK */
            case (char)0xFF01:
                return (byte)'!';

            case (char)0x02BA: /* MODIFIER LETTER DOUBLE PRIME */
            case (char)0x030E: /* COMBINING DOUBLE VERTICAL LINE ABOVE */
            case (char)0x201C: /* LEFT DOUBLE QUOTATION MARK */
            case (char)0x201D: /* RIGHT DOUBLE QUOTATION MARK */
            case (char)0x201E: /* DOUBLE LOW-9 QUOTATION MARK */
            case (char)0xFF02:
                // 0x22 is the ASCII double quote; all curly and modifier double quotes collapse to
                // it.
                return (byte)0x22;

            case (char)0xFF03:
                return (byte)'#';

            case (char)0xFF04:
                return (byte)'$';

            case (char)0x066A: /* ARABIC PERCENT SIGN */
            case (char)0x2030: /* PER MILLE SIGN */
            case (char)0xFF05:
                return (byte)'%';

            case (char)0xFF06:
                return (byte)'&';

            case (char)0x02BC: /* MODIFIER LETTER APOSTROPHE */
            case (char)0x02C8: /* MODIFIER LETTER VERTICAL LINE */
            case (char)0x02CB: /* MODIFIER LETTER GRAVE ACCENT */
            case (char)0x0300: /* COMBINING GRAVE ACCENT */
            case (char)0x2018: /* LEFT SINGLE QUOTATION MARK */
            case (char)0x2019: /* RIGHT SINGLE QUOTATION MARK */
            case (char)0x201A: /* SINGLE LOW-9 QUOTATION MARK */
            case (char)0xFF07:
                // Curly single quotes, primes used as apostrophes and combining grave all collapse
                // to the ASCII apostrophe.
                return (byte)'\'';

            case (char)0x2320: /* TOP HALF INTEGRAL */
            case (char)0xFF08:
                return (byte)'(';

            case (char)0x2321: /* BOTTOM HALF INTEGRAL */
            case (char)0xFF09:
                return (byte)')';

            case (char)0x2217: /* ASTERISK OPERATOR */
            case (char)0xFF0A:
                return (byte)'*';

            case (char)0xFF0B:
                return (byte)'+';

            case (char)0xFF0C:
                return (byte)',';

            case (char)0x2010: /* HYPHEN */
            case (char)0x2011: /* NON-BREAKING HYPHEN */
            case (char)0x2013: /* EN DASH */
            case (char)0x2014: /* EM DASH */
            case (char)0x2212: /* MINUS SIGN */
            case (char)0xFF0D:
                return (byte)'-';

            case (char)0x2026: /* HORIZONTAL ELLIPSIS */
            case (char)0xFF0E:
                return (byte)'.';

            case (char)0x2044: /* FRACTION SLASH */
            case (char)0x2215: /* DIVISION SLASH */
            case (char)0x2216: /* SET MINUS */
            case (char)0xFF0F:
                return (byte)'/';

            case (char)0x0589: /* ARMENIAN FULL STOP */
            case (char)0x2236: /* RATIO */
            case (char)0xFF1A:
                return (byte)':';

            case (char)0x037E: /* GREEK QUESTION MARK */
            case (char)0xFF1B:
                return (byte)';';

            case (char)0x2039: /* SINGLE LEFT-POINTING ANGLE QUOTATION MARK */
            case (char)0x2329: /* LEFT-POINTING ANGLE BRACKET */
            case (char)0x3008: /* LEFT ANGLE BRACKET */
            case (char)0xFF1C:
                return (byte)'<';

            case (char)0x2261: /* IDENTICAL TO */
            case (char)0x2264: /* LESS-THAN OR EQUAL TO */
            case (char)0x2265: /* GREATER-THAN OR EQUAL TO */
            case (char)0xFF1D:
                return (byte)'=';

            case (char)0x203A: /* SINGLE RIGHT-POINTING ANGLE QUOTATION MARK */
            case (char)0x232A: /* RIGHT-POINTING ANGLE BRACKET */
            case (char)0x3009: /* RIGHT ANGLE BRACKET */
            case (char)0xFF1E:
                return (byte)'>';

            case (char)0xFF20:
                return (byte)'@';

            case (char)0x301A: /* LEFT WHITE SQUARE BRACKET */
            case (char)0xFF3B:
                return (byte)'[';

            case (char)0xFF3C:
                return (byte)'\\';

            case (char)0x301B: /* RIGHT WHITE SQUARE BRACKET */
            case (char)0xFF3D:
                return (byte)']';

            case (char)0x02C4: /* MODIFIER LETTER UP ARROWHEAD */
            case (char)0x02C6: /* MODIFIER LETTER CIRCUMFLEX ACCENT */
            case (char)0x0302: /* COMBINING CIRCUMFLEX ACCENT */
            case (char)0x2303: /* UP ARROWHEAD */
            case (char)0xFF3E:
                return (byte)'^';

            case (char)0x02CD: /* MODIFIER LETTER LOW MACRON */
            case (char)0x0331: /* COMBINING MACRON BELOW */
            case (char)0x0332: /* COMBINING LOW LINE */
            case (char)0xFF3F:
                return (byte)'_';

            case (char)0xFF40:
                return (byte)'`';

            case (char)0xFF5B:
                return (byte)'{';

            case (char)0xFF5C:
                return (byte)'|';

            case (char)0xFF5D:
                return (byte)'}';

            case (char)0x02DC: /* SMALL TILDE */
            case (char)0x0303: /* COMBINING TILDE */
            case (char)0x223C: /* TILDE OPERATOR */
            case (char)0x2248: /* ALMOST EQUAL TO */
            case (char)0xFF5E:
                return (byte)'~';

            /* symbols shown by the DOS glyphs of the control codes */
            case (char)0x263A: /* WHITE SMILING FACE */
                // These chars are the DOS picture glyphs for control codes, so they encode to the
                // control byte itself; decoding that byte returns the control char, not the
                // symbol, so none of them round-trip.
                return (byte)1;

            case (char)0x263B: /* BLACK SMILING FACE */
                return (byte)2;

            case (char)0x2665: /* BLACK HEART SUIT */
                return (byte)3;

            case (char)0x2666: /* BLACK DIAMOND SUIT */
                return (byte)4;

            case (char)0x2663: /* BLACK CLUB SUIT */
                return (byte)5;

            case (char)0x2660: /* BLACK SPADE SUIT */
                return (byte)6;

            case (char)0x2022: /* BULLET */
            case (char)0x2024: /* ONE DOT LEADER */
            case (char)0x2219: /* BULLET OPERATOR */
                return (byte)7;

            case (char)0x25D8: /* INVERSE BULLET */
                return (byte)8;

            case (char)0x25CB: /* WHITE CIRCLE */
                return (byte)9;

            case (char)0x25D9: /* INVERSE WHITE CIRCLE */
                return (byte)10;

            case (char)0x2642: /* MALE SIGN */
                return (byte)11;

            case (char)0x2640: /* FEMALE SIGN */
                return (byte)12;

            case (char)0x266A: /* EIGHTH NOTE */
                return (byte)13;

            case (char)0x266B: /* BEAMED EIGHTH NOTES */
                return (byte)14;

            case (char)0x263C: /* WHITE SUN WITH RAYS */
                return (byte)15;

            case (char)0x25BA: /* BLACK RIGHT-POINTING POINTER */
                return (byte)16;

            case (char)0x25C4: /* BLACK LEFT-POINTING POINTER */
                return (byte)17;

            case (char)0x2195: /* UP DOWN ARROW */
                return (byte)18;

            case (char)0x203C: /* DOUBLE EXCLAMATION MARK */
                return (byte)19;

            // Bytes 20 and 21 have no fallback entry here, so their picture symbols encode to '?'.
            case (char)0x25AC: /* BLACK RECTANGLE */
                return (byte)22;

            case (char)0x21A8: /* UP DOWN ARROW WITH BASE */
                return (byte)23;

            case (char)0x2191: /* UPWARDS ARROW */
                return (byte)24;

            case (char)0x2193: /* DOWNWARDS ARROW */
                return (byte)25;

            case (char)0x2192: /* RIGHTWARDS ARROW */
                return (byte)26;

            case (char)0x2190: /* LEFTWARDS ARROW */
                return (byte)27;

            case (char)0x221F: /* RIGHT ANGLE */
                return (byte)28;

            case (char)0x2194: /* LEFT RIGHT ARROW */
                return (byte)29;

            case (char)0x25B2: /* BLACK UP-POINTING TRIANGLE */
                return (byte)30;

            case (char)0x25BC: /* BLACK DOWN-POINTING TRIANGLE */
                return (byte)31;

            case (char)0x2302: /* HOUSE */
                // HOUSE is the picture glyph for byte 0x7f, the delete control code.
                return (byte)0x7f;

            case (char)0x212B: /* ANGSTROM SIGN */
                // From here the fallback targets bytes in the upper half, returning the byte whose
                // decoded char looks most like the input.
                return (byte)0x8f;

            case (char)0x0278: /* LATIN SMALL LETTER PHI */
                // Byte 0x9b decodes to char 248, so this phi-like letter comes back as that char
                // after a round trip.
                return (byte)0x9b;

            case (char)0x20A4: /* LIRA SIGN */
                // 0x9c decodes to char 163, so LIRA SIGN is stored as that sign.
                return (byte)0x9c;

            case (char)0x0398: /* GREEK CAPITAL LETTER THETA */
            case (char)0x2205: /* EMPTY SET */
                // Two chars with a slashed or barred circle shape share byte 0x9d.
                return (byte)0x9d;

            case (char)0x0191: /* LATIN CAPITAL LETTER F WITH HOOK */
                // Byte 0x9f decodes to char 402, which is already in the table, so this capital
                // form only changes case on a round trip.
                return (byte)0x9f;

            case (char)0x2310: /* REVERSED NOT SIGN */
                return (byte)0xaa;

            case (char)0x226A: /* MUCH LESS-THAN */
            case (char)0x300A: /* LEFT DOUBLE ANGLE BRACKET */
                return (byte)0xae;

            case (char)0x226B: /* MUCH GREATER-THAN */
            case (char)0x300B: /* RIGHT DOUBLE ANGLE BRACKET */
                return (byte)0xaf;

            case (char)0x01C0: /* LATIN LETTER DENTAL CLICK */
            case (char)0x2223: /* DIVIDES */
            // No name comment is given for this char; it is grouped with the vertical bars.
            case (char)0x2758:
                // Vertical bar shapes share byte 0xb3, which decodes to a box drawing vertical
                // line.
                return (byte)0xb3;

            /* box drawing characters mapped to their closest double-line form */
            case (char)0x2561:
            // Both 0x2561 and 0x2562 map to 0xb9, which decodes to 9571.
            case (char)0x2562:
                return (byte)0xb9;

            case (char)0x2555:
            case (char)0x2556:
                return (byte)0xbb;

            case (char)0x255B:
            case (char)0x255C:
                return (byte)0xbc;

            case (char)0x02C9: /* MODIFIER LETTER MACRON */
                // A spacing macron becomes byte 0xc4, which decodes to a horizontal box line,
                // 9472.
                return (byte)0xc4;

            case (char)0x2020: /* DAGGER */
                // DAGGER becomes byte 0xc5, whose decoded char is the box cross 9532.
                return (byte)0xc5;

            case (char)0x2558:
            case (char)0x2559:
                return (byte)0xc8;

            case (char)0x2552:
            case (char)0x2553:
                return (byte)0xc9;

            case (char)0x2567:
            case (char)0x2568:
                return (byte)0xca;

            case (char)0x2564:
            case (char)0x2565:
                return (byte)0xcb;

            case (char)0x255E:
            case (char)0x255F:
                return (byte)0xcc;

            case (char)0x2021: /* DOUBLE DAGGER */
            // DOUBLE DAGGER and two box crosses share byte 0xce, which decodes to 9580.
            case (char)0x256A:
            case (char)0x256B:
                return (byte)0xce;

            case (char)0x258C: /* LEFT HALF BLOCK */
            case (char)0x2590: /* RIGHT HALF BLOCK */
                // Both half blocks fall back to the full block at 0xdb, which decodes to 9608.
                return (byte)0xdb;

            case (char)0x03B2: /* GREEK SMALL LETTER BETA */
                // GREEK SMALL LETTER BETA encodes to 0xe1, which decodes to char 223, so beta
                // comes back as that Latin letter.
                return (byte)0xe1;

            case (char)0x03BC: /* GREEK SMALL LETTER MU */
                // GREEK SMALL LETTER MU encodes to 0xe6, which decodes to char 181, the micro
                // sign.
                return (byte)0xe6;

            case (char)0x0304: /* COMBINING MACRON */
            case (char)0x0305: /* COMBINING OVERLINE */
                // Combining macron and overline fall back to 0xee, which decodes to the spacing
                // char 175.
                return (byte)0xee;

            case (char)0x02B9: /* MODIFIER LETTER PRIME */
            case (char)0x02CA: /* MODIFIER LETTER ACUTE ACCENT */
            case (char)0x0301: /* COMBINING ACUTE ACCENT */
            case (char)0x2032: /* PRIME */
            case (char)0x2035: /* REVERSED PRIME */
                // Primes and acute accents fall back to 0xef, which decodes to char 180.
                return (byte)0xef;

            case (char)0x2213: /* MINUS-OR-PLUS SIGN */
                return (byte)0xf1;

            case (char)0x0327: /* COMBINING CEDILLA */
                // COMBINING CEDILLA encodes to 0xf7, which decodes to the spacing char 184.
                return (byte)0xf7;

            case (char)0x02DA: /* RING ABOVE */
            case (char)0x030A: /* COMBINING RING ABOVE */
            case (char)0x2218: /* RING OPERATOR */
                // Ring-like chars fall back to 0xf8, which decodes to char 176.
                return (byte)0xf8;

            case (char)0x0308: /* COMBINING DIAERESIS */
                // COMBINING DIAERESIS encodes to 0xf9, which decodes to char 168.
                return (byte)0xf9;

            case (char)0x22C5: /* DOT OPERATOR */
            case (char)0x30FB: /* KATAKANA MIDDLE DOT */
                // Middle dots fall back to 0xfa, which decodes to char 183.
                return (byte)0xfa;

            case (char)0x2081: /* SUBSCRIPT ONE */
                // Subscript one, three and two go to bytes 0xfb, 0xfc and 0xfd, which decode to
                // the superscript forms 185, 179 and 178; subscript digits therefore come back as
                // superscripts.
                return (byte)0xfb;

            case (char)0x2083: /* SUBSCRIPT THREE */
                return (byte)0xfc;

            case (char)0x2082: /* SUBSCRIPT TWO */
                return (byte)0xfd;

            default:
                // Any char not in the table and not listed above, including surrogate halves,
                // encodes to '?' with no error.
                return (byte)'?';
        }
    }
}
