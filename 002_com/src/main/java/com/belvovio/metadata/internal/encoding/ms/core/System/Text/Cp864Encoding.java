/*
 * Converts between single bytes and UTF-16 chars for code page 864 using two static lookup tables.
 * The static initializer fills toUnicodeMap with one entry for each byte value from 0 to 255, then
 * builds fromUnicodeMap by inverting it. Both tables are therefore complete before any instance
 * exists, and every instance shares them. byteToChar looks up the unsigned byte in toUnicodeMap.
 * charToByte first tries fromUnicodeMap, then a switch that folds extra chars onto existing byte
 * values, and finally returns the question-mark byte 63.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Cp864Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value 0 to 255, with the UTF-16 code point as the value. byteToChar
     * relies on every key in that range being present, because a missing key would make get return
     * null and intValue throw a NullPointerException. The field is static and non-final, so a
     * change made through it is seen by every instance, but the change is never copied into
     * fromUnicodeMap after class initialization.
     */
    static HashMap<Integer, Integer> toUnicodeMap = new HashMap<>();
    /**
     * Reverse of toUnicodeMap: keyed by code point, holding the byte value as an int from 0 to
     * 255. Only the loop at the end of the static block fills it, so that loop must run after the
     * last toUnicodeMap entry is added.
     */
    static HashMap<Integer, Integer> fromUnicodeMap = new HashMap<>();

    static {
        // Bytes 0 through 127 map to the identical code point, so plain ASCII text passes through
        // both directions unchanged.
        toUnicodeMap.put(0, 0);
        toUnicodeMap.put(1, 1);
        toUnicodeMap.put(2, 2);
        toUnicodeMap.put(3, 3);
        toUnicodeMap.put(4, 4);
        toUnicodeMap.put(5, 5);
        toUnicodeMap.put(6, 6);
        toUnicodeMap.put(7, 7);
        toUnicodeMap.put(8, 8);
        toUnicodeMap.put(9, 9);
        toUnicodeMap.put(10, 10);
        toUnicodeMap.put(11, 11);
        toUnicodeMap.put(12, 12);
        toUnicodeMap.put(13, 13);
        toUnicodeMap.put(14, 14);
        toUnicodeMap.put(15, 15);
        toUnicodeMap.put(16, 16);
        toUnicodeMap.put(17, 17);
        toUnicodeMap.put(18, 18);
        toUnicodeMap.put(19, 19);
        toUnicodeMap.put(20, 20);
        toUnicodeMap.put(21, 21);
        toUnicodeMap.put(22, 22);
        toUnicodeMap.put(23, 23);
        toUnicodeMap.put(24, 24);
        toUnicodeMap.put(25, 25);
        toUnicodeMap.put(26, 26);
        toUnicodeMap.put(27, 27);
        toUnicodeMap.put(28, 28);
        toUnicodeMap.put(29, 29);
        toUnicodeMap.put(30, 30);
        toUnicodeMap.put(31, 31);
        toUnicodeMap.put(32, 32);
        toUnicodeMap.put(33, 33);
        toUnicodeMap.put(34, 34);
        toUnicodeMap.put(35, 35);
        toUnicodeMap.put(36, 36);
        toUnicodeMap.put(37, 37);
        toUnicodeMap.put(38, 38);
        toUnicodeMap.put(39, 39);
        toUnicodeMap.put(40, 40);
        toUnicodeMap.put(41, 41);
        toUnicodeMap.put(42, 42);
        toUnicodeMap.put(43, 43);
        toUnicodeMap.put(44, 44);
        toUnicodeMap.put(45, 45);
        toUnicodeMap.put(46, 46);
        toUnicodeMap.put(47, 47);
        toUnicodeMap.put(48, 48);
        toUnicodeMap.put(49, 49);
        toUnicodeMap.put(50, 50);
        toUnicodeMap.put(51, 51);
        toUnicodeMap.put(52, 52);
        toUnicodeMap.put(53, 53);
        toUnicodeMap.put(54, 54);
        toUnicodeMap.put(55, 55);
        toUnicodeMap.put(56, 56);
        toUnicodeMap.put(57, 57);
        toUnicodeMap.put(58, 58);
        toUnicodeMap.put(59, 59);
        toUnicodeMap.put(60, 60);
        toUnicodeMap.put(61, 61);
        toUnicodeMap.put(62, 62);
        toUnicodeMap.put(63, 63);
        toUnicodeMap.put(64, 64);
        toUnicodeMap.put(65, 65);
        toUnicodeMap.put(66, 66);
        toUnicodeMap.put(67, 67);
        toUnicodeMap.put(68, 68);
        toUnicodeMap.put(69, 69);
        toUnicodeMap.put(70, 70);
        toUnicodeMap.put(71, 71);
        toUnicodeMap.put(72, 72);
        toUnicodeMap.put(73, 73);
        toUnicodeMap.put(74, 74);
        toUnicodeMap.put(75, 75);
        toUnicodeMap.put(76, 76);
        toUnicodeMap.put(77, 77);
        toUnicodeMap.put(78, 78);
        toUnicodeMap.put(79, 79);
        toUnicodeMap.put(80, 80);
        toUnicodeMap.put(81, 81);
        toUnicodeMap.put(82, 82);
        toUnicodeMap.put(83, 83);
        toUnicodeMap.put(84, 84);
        toUnicodeMap.put(85, 85);
        toUnicodeMap.put(86, 86);
        toUnicodeMap.put(87, 87);
        toUnicodeMap.put(88, 88);
        toUnicodeMap.put(89, 89);
        toUnicodeMap.put(90, 90);
        toUnicodeMap.put(91, 91);
        toUnicodeMap.put(92, 92);
        toUnicodeMap.put(93, 93);
        toUnicodeMap.put(94, 94);
        toUnicodeMap.put(95, 95);
        toUnicodeMap.put(96, 96);
        toUnicodeMap.put(97, 97);
        toUnicodeMap.put(98, 98);
        toUnicodeMap.put(99, 99);
        toUnicodeMap.put(100, 100);
        toUnicodeMap.put(101, 101);
        toUnicodeMap.put(102, 102);
        toUnicodeMap.put(103, 103);
        toUnicodeMap.put(104, 104);
        toUnicodeMap.put(105, 105);
        toUnicodeMap.put(106, 106);
        toUnicodeMap.put(107, 107);
        toUnicodeMap.put(108, 108);
        toUnicodeMap.put(109, 109);
        toUnicodeMap.put(110, 110);
        toUnicodeMap.put(111, 111);
        toUnicodeMap.put(112, 112);
        toUnicodeMap.put(113, 113);
        toUnicodeMap.put(114, 114);
        toUnicodeMap.put(115, 115);
        toUnicodeMap.put(116, 116);
        toUnicodeMap.put(117, 117);
        toUnicodeMap.put(118, 118);
        toUnicodeMap.put(119, 119);
        toUnicodeMap.put(120, 120);
        toUnicodeMap.put(121, 121);
        toUnicodeMap.put(122, 122);
        toUnicodeMap.put(123, 123);
        toUnicodeMap.put(124, 124);
        toUnicodeMap.put(125, 125);
        toUnicodeMap.put(126, 126);
        toUnicodeMap.put(127, 127);
        // From 128 upward the values differ from the keys. A few exceptions, such as 155, 156,
        // 159, 160, 163 and 164, map to themselves again. Decoding any of these bytes goes
        // straight through this table.
        toUnicodeMap.put(128, 176);
        toUnicodeMap.put(129, 183);
        toUnicodeMap.put(130, 8729);
        toUnicodeMap.put(131, 8730);
        toUnicodeMap.put(132, 9618);
        toUnicodeMap.put(133, 9472);
        toUnicodeMap.put(134, 9474);
        toUnicodeMap.put(135, 9532);
        toUnicodeMap.put(136, 9508);
        toUnicodeMap.put(137, 9516);
        toUnicodeMap.put(138, 9500);
        toUnicodeMap.put(139, 9524);
        toUnicodeMap.put(140, 9488);
        toUnicodeMap.put(141, 9484);
        toUnicodeMap.put(142, 9492);
        toUnicodeMap.put(143, 9496);
        toUnicodeMap.put(144, 946);
        toUnicodeMap.put(145, 8734);
        toUnicodeMap.put(146, 966);
        toUnicodeMap.put(147, 177);
        toUnicodeMap.put(148, 189);
        toUnicodeMap.put(149, 188);
        toUnicodeMap.put(150, 8776);
        toUnicodeMap.put(151, 171);
        toUnicodeMap.put(152, 187);
        toUnicodeMap.put(153, 65271);
        toUnicodeMap.put(154, 65272);
        toUnicodeMap.put(155, 155);
        toUnicodeMap.put(156, 156);
        toUnicodeMap.put(157, 65275);
        toUnicodeMap.put(158, 65276);
        toUnicodeMap.put(159, 159);
        toUnicodeMap.put(160, 160);
        toUnicodeMap.put(161, 173);
        toUnicodeMap.put(162, 65154);
        toUnicodeMap.put(163, 163);
        toUnicodeMap.put(164, 164);
        toUnicodeMap.put(165, 65156);
        toUnicodeMap.put(166, 63678);
        toUnicodeMap.put(167, 63679);
        toUnicodeMap.put(168, 65166);
        toUnicodeMap.put(169, 65167);
        toUnicodeMap.put(170, 65173);
        toUnicodeMap.put(171, 65177);
        toUnicodeMap.put(172, 1548);
        toUnicodeMap.put(173, 65181);
        toUnicodeMap.put(174, 65185);
        toUnicodeMap.put(175, 65189);
        toUnicodeMap.put(176, 1632);
        toUnicodeMap.put(177, 1633);
        toUnicodeMap.put(178, 1634);
        toUnicodeMap.put(179, 1635);
        toUnicodeMap.put(180, 1636);
        toUnicodeMap.put(181, 1637);
        toUnicodeMap.put(182, 1638);
        toUnicodeMap.put(183, 1639);
        toUnicodeMap.put(184, 1640);
        toUnicodeMap.put(185, 1641);
        toUnicodeMap.put(186, 65233);
        toUnicodeMap.put(187, 1563);
        toUnicodeMap.put(188, 65201);
        toUnicodeMap.put(189, 65205);
        toUnicodeMap.put(190, 65209);
        toUnicodeMap.put(191, 1567);
        toUnicodeMap.put(192, 162);
        toUnicodeMap.put(193, 65152);
        toUnicodeMap.put(194, 65153);
        toUnicodeMap.put(195, 65155);
        toUnicodeMap.put(196, 65157);
        toUnicodeMap.put(197, 65226);
        toUnicodeMap.put(198, 65163);
        toUnicodeMap.put(199, 65165);
        toUnicodeMap.put(200, 65169);
        toUnicodeMap.put(201, 65171);
        toUnicodeMap.put(202, 65175);
        toUnicodeMap.put(203, 65179);
        toUnicodeMap.put(204, 65183);
        toUnicodeMap.put(205, 65187);
        toUnicodeMap.put(206, 65191);
        toUnicodeMap.put(207, 65193);
        toUnicodeMap.put(208, 65195);
        toUnicodeMap.put(209, 65197);
        toUnicodeMap.put(210, 65199);
        toUnicodeMap.put(211, 65203);
        toUnicodeMap.put(212, 65207);
        toUnicodeMap.put(213, 65211);
        toUnicodeMap.put(214, 65215);
        toUnicodeMap.put(215, 65217);
        toUnicodeMap.put(216, 65221);
        toUnicodeMap.put(217, 65227);
        toUnicodeMap.put(218, 65231);
        toUnicodeMap.put(219, 166);
        toUnicodeMap.put(220, 172);
        toUnicodeMap.put(221, 247);
        toUnicodeMap.put(222, 215);
        toUnicodeMap.put(223, 65225);
        toUnicodeMap.put(224, 1600);
        toUnicodeMap.put(225, 65235);
        toUnicodeMap.put(226, 65239);
        toUnicodeMap.put(227, 65243);
        toUnicodeMap.put(228, 65247);
        toUnicodeMap.put(229, 65251);
        toUnicodeMap.put(230, 65255);
        toUnicodeMap.put(231, 65259);
        toUnicodeMap.put(232, 65261);
        toUnicodeMap.put(233, 65263);
        toUnicodeMap.put(234, 65267);
        toUnicodeMap.put(235, 65213);
        toUnicodeMap.put(236, 65228);
        toUnicodeMap.put(237, 65230);
        toUnicodeMap.put(238, 65229);
        toUnicodeMap.put(239, 65249);
        toUnicodeMap.put(240, 65149);
        toUnicodeMap.put(241, 1617);
        toUnicodeMap.put(242, 65253);
        toUnicodeMap.put(243, 65257);
        toUnicodeMap.put(244, 65260);
        toUnicodeMap.put(245, 65264);
        toUnicodeMap.put(246, 65266);
        toUnicodeMap.put(247, 65232);
        toUnicodeMap.put(248, 65237);
        toUnicodeMap.put(249, 65269);
        toUnicodeMap.put(250, 65270);
        toUnicodeMap.put(251, 65245);
        toUnicodeMap.put(252, 65241);
        toUnicodeMap.put(253, 65265);
        toUnicodeMap.put(254, 9632);
        toUnicodeMap.put(255, 63680);

        // The inversion runs once, during class initialization, after the last put above. If two
        // bytes ever shared a code point, the byte kept in fromUnicodeMap would depend on HashMap
        // iteration order, which is unspecified.
        for (Map.Entry<Integer, Integer> entry : toUnicodeMap.entrySet()) {
            fromUnicodeMap.put(entry.getValue(), entry.getKey());
        }
    }

    public Cp864Encoding() {
        super(864);
    }

    @Override
    protected byte charToByte(char c) {
        // The table is checked first, so a char with a real code page entry never reaches the
        // fallback switch. The char is widened to int because the map keys are Integer; boxing the
        // char directly would give a Character, which never equals an Integer key.
        if (fromUnicodeMap.containsKey((int) c)) {
            // byteValue keeps only the low eight bits, so stored values 128 to 255 come back as
            // negative Java bytes with the same bit pattern. For example, char 65169 finds 200 and
            // returns -56, which is 0xC8.
            return fromUnicodeMap.get((int) c).byteValue();
        }

        // Fallbacks for characters not in the code page table
        switch (c) {
            // Fallback bytes are one-way: each one already has its own entry in toUnicodeMap, so
            // decoding it does not give back the char that produced it. For example, this char
            // encodes to 1, but byteToChar(1) returns 1.
            case '\u263a': // White Smiling Face
                return 1;
            case '\u266b': // Beamed Eighth Notes
                return 3;
            case '\u266a': // Eighth Note
                return 2;
            case '\u2195': // Up Down Arrow
                return 18;
            case '\u203c': // Double Exclamation Mark
                return 19;
            case '\u00b6': // Pilcrow Sign
                return 20;
            case '\u00a7': // Section Sign
                return 21;
            case '\u25ac': // Black Rectangle
                return 22;
            case '\u21a8': // Up Down Arrow with Base
                return 23;
            case '\u2191': // Upwards Arrow
                return 24;
            case '\u2193': // Downwards Arrow
                return 25;
            case '\u2192': // Rightwards Arrow
                return 26;
            case '\u2190': // Leftwards Arrow
                return 27;
            case '\u221f': // Right Angle
                return 28;
            case '\u2194': // Left Right Arrow
                return 29;
            case '\u25b2': // Black Up-Pointing Triangle
                return 30;
            case '\u25bc': // Black Down-Pointing Triangle
                return 31;
            case '\u25ba': // Black Right-Pointing Pointer
                return 16;
            case '\u25c4': // Black Left-Pointing Pointer
                return 17;
            case '\u263c': // White Sun With Rays
                return 4;
            // The cast is needed because 0x90 and 0x92 are above the byte range of -128 to 127;
            // they become -112 and -110. Decoding 0x90 yields 946 from the table rather than this
            // char, and likewise 0x92 yields 966.
            case '\u0392': // Greek Capital Letter Beta
                return (byte) 0x90;
            case '\u03a6': // Greek Capital Letter Phi
                return (byte) 0x92;
            case '\u2550': // Box Drawings Double Horizontal
                return 0x05;
            // This lands on 0x25, an ASCII byte that decodes to code point 37, so this char comes
            // back as a different one.
            case '\u066a': // Arabic Percent Sign
                return 0x25;
            case '\u2551': // Box Drawings Double Vertical
                return 0x06;
            case '\u2302': // House
                return 0x7f;
            case '\u2554': // Box Drawings Double Down And Right
                return 13;
            case '\u2557': // Box Drawings Double Down And Left
                return 12;
            case '\u255a': // Box Drawings Double Up And Right
                return 14;
            case '\u255d': // Box Drawings Double Up And Left
                return 15;
            case '\u2560': // Box Drawings Double Vertical And Right
                return 10;
            case '\u2563': // Box Drawings Double Vertical And Left
                return 8;
            case '\u2566': // Box Drawings Double Down And Horizontal
                return 9;
            case '\u2569': // Box Drawings Double Up And Horizontal
                return 11;
            case '\u256c': // Box Drawings Double Vertical And Horizontal
                return 7;

            default:
                // Any char with neither a table entry nor a case here becomes 63, and 63 decodes
                // back to 63. This includes each lone UTF-16 surrogate of a supplementary
                // character. The result alone therefore does not show whether the input was a real
                // question mark or an unmapped char.
                return 63; // '?'
        }
    }

    @Override
    protected char byteToChar(byte b) {
        // Masking with 0xff turns the signed byte into 0 to 255 before the lookup. Without it,
        // bytes 0x80 to 0xFF would be negative keys with no entry, and get would return null. For
        // example, (byte) 0xB0 is -80, masks to 176, and returns the char with code point 1632.
        // The cast to char loses nothing, because every table value is at most 65276.
        return (char) toUnicodeMap.get(b & 0xff).intValue();
    }
}
