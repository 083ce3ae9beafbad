/*
 * Converts between Java chars and single bytes for code page 855 using two static lookup maps that
 * every instance shares. A static initializer fills byteToUnicode with an entry for each of the
 * 256 byte values and then inverts it into unicodeToByte, so both maps are complete before any
 * instance is built. encodeChar checks the inverse map first; for chars it lacks, it takes a
 * substitute byte from a fixed switch, or the question-mark byte as a last resort. decodeByte
 * widens the signed byte to 0..255 and reads the forward map. Both methods override protected
 * hooks of SingleByteEncoding2, and the constructor only hands the number 855 to that superclass.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Cp855Encoding extends SingleByteEncoding2 {
    /**
     * Forward table keyed by unsigned byte value 0..255, filled once in the static block below and
     * read by decodeByte; because it is static, all instances read the same map.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToUnicode, keyed by code point with the byte value 0..255 as the value; it is
     * empty until the loop at the end of the static block has run, and encodeChar relies on it
     * being filled.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0 to 127 map to the identical code point, so any char below 128 encodes to its own
        // value and decodes back unchanged; the switch fallbacks in encodeChar lean on this range
        // too.
        byteToUnicode.put(0, 0);
        byteToUnicode.put(1, 1);
        byteToUnicode.put(2, 2);
        byteToUnicode.put(3, 3);
        byteToUnicode.put(4, 4);
        byteToUnicode.put(5, 5);
        byteToUnicode.put(6, 6);
        byteToUnicode.put(7, 7);
        byteToUnicode.put(8, 8);
        byteToUnicode.put(9, 9);
        byteToUnicode.put(10, 10);
        byteToUnicode.put(11, 11);
        byteToUnicode.put(12, 12);
        byteToUnicode.put(13, 13);
        byteToUnicode.put(14, 14);
        byteToUnicode.put(15, 15);
        byteToUnicode.put(16, 16);
        byteToUnicode.put(17, 17);
        byteToUnicode.put(18, 18);
        byteToUnicode.put(19, 19);
        byteToUnicode.put(20, 20);
        byteToUnicode.put(21, 21);
        byteToUnicode.put(22, 22);
        byteToUnicode.put(23, 23);
        byteToUnicode.put(24, 24);
        byteToUnicode.put(25, 25);
        byteToUnicode.put(26, 26);
        byteToUnicode.put(27, 27);
        byteToUnicode.put(28, 28);
        byteToUnicode.put(29, 29);
        byteToUnicode.put(30, 30);
        byteToUnicode.put(31, 31);
        byteToUnicode.put(32, 32);
        byteToUnicode.put(33, 33);
        byteToUnicode.put(34, 34);
        byteToUnicode.put(35, 35);
        byteToUnicode.put(36, 36);
        byteToUnicode.put(37, 37);
        byteToUnicode.put(38, 38);
        byteToUnicode.put(39, 39);
        byteToUnicode.put(40, 40);
        byteToUnicode.put(41, 41);
        byteToUnicode.put(42, 42);
        byteToUnicode.put(43, 43);
        byteToUnicode.put(44, 44);
        byteToUnicode.put(45, 45);
        byteToUnicode.put(46, 46);
        byteToUnicode.put(47, 47);
        byteToUnicode.put(48, 48);
        byteToUnicode.put(49, 49);
        byteToUnicode.put(50, 50);
        byteToUnicode.put(51, 51);
        byteToUnicode.put(52, 52);
        byteToUnicode.put(53, 53);
        byteToUnicode.put(54, 54);
        byteToUnicode.put(55, 55);
        byteToUnicode.put(56, 56);
        byteToUnicode.put(57, 57);
        byteToUnicode.put(58, 58);
        byteToUnicode.put(59, 59);
        byteToUnicode.put(60, 60);
        byteToUnicode.put(61, 61);
        byteToUnicode.put(62, 62);
        byteToUnicode.put(63, 63);
        byteToUnicode.put(64, 64);
        byteToUnicode.put(65, 65);
        byteToUnicode.put(66, 66);
        byteToUnicode.put(67, 67);
        byteToUnicode.put(68, 68);
        byteToUnicode.put(69, 69);
        byteToUnicode.put(70, 70);
        byteToUnicode.put(71, 71);
        byteToUnicode.put(72, 72);
        byteToUnicode.put(73, 73);
        byteToUnicode.put(74, 74);
        byteToUnicode.put(75, 75);
        byteToUnicode.put(76, 76);
        byteToUnicode.put(77, 77);
        byteToUnicode.put(78, 78);
        byteToUnicode.put(79, 79);
        byteToUnicode.put(80, 80);
        byteToUnicode.put(81, 81);
        byteToUnicode.put(82, 82);
        byteToUnicode.put(83, 83);
        byteToUnicode.put(84, 84);
        byteToUnicode.put(85, 85);
        byteToUnicode.put(86, 86);
        byteToUnicode.put(87, 87);
        byteToUnicode.put(88, 88);
        byteToUnicode.put(89, 89);
        byteToUnicode.put(90, 90);
        byteToUnicode.put(91, 91);
        byteToUnicode.put(92, 92);
        byteToUnicode.put(93, 93);
        byteToUnicode.put(94, 94);
        byteToUnicode.put(95, 95);
        byteToUnicode.put(96, 96);
        byteToUnicode.put(97, 97);
        byteToUnicode.put(98, 98);
        byteToUnicode.put(99, 99);
        byteToUnicode.put(100, 100);
        byteToUnicode.put(101, 101);
        byteToUnicode.put(102, 102);
        byteToUnicode.put(103, 103);
        byteToUnicode.put(104, 104);
        byteToUnicode.put(105, 105);
        byteToUnicode.put(106, 106);
        byteToUnicode.put(107, 107);
        byteToUnicode.put(108, 108);
        byteToUnicode.put(109, 109);
        byteToUnicode.put(110, 110);
        byteToUnicode.put(111, 111);
        byteToUnicode.put(112, 112);
        byteToUnicode.put(113, 113);
        byteToUnicode.put(114, 114);
        byteToUnicode.put(115, 115);
        byteToUnicode.put(116, 116);
        byteToUnicode.put(117, 117);
        byteToUnicode.put(118, 118);
        byteToUnicode.put(119, 119);
        byteToUnicode.put(120, 120);
        byteToUnicode.put(121, 121);
        byteToUnicode.put(122, 122);
        byteToUnicode.put(123, 123);
        byteToUnicode.put(124, 124);
        byteToUnicode.put(125, 125);
        byteToUnicode.put(126, 126);
        byteToUnicode.put(127, 127);
        // From here the upper half of the byte range maps to code points that differ from the byte
        // value, mostly well above 255, so these bytes cannot be produced by a simple narrowing
        // cast of the char.
        byteToUnicode.put(128, 1106);
        byteToUnicode.put(129, 1026);
        byteToUnicode.put(130, 1107);
        byteToUnicode.put(131, 1027);
        byteToUnicode.put(132, 1105);
        byteToUnicode.put(133, 1025);
        byteToUnicode.put(134, 1108);
        byteToUnicode.put(135, 1028);
        byteToUnicode.put(136, 1109);
        byteToUnicode.put(137, 1029);
        byteToUnicode.put(138, 1110);
        byteToUnicode.put(139, 1030);
        byteToUnicode.put(140, 1111);
        byteToUnicode.put(141, 1031);
        byteToUnicode.put(142, 1112);
        byteToUnicode.put(143, 1032);
        byteToUnicode.put(144, 1113);
        byteToUnicode.put(145, 1033);
        byteToUnicode.put(146, 1114);
        byteToUnicode.put(147, 1034);
        byteToUnicode.put(148, 1115);
        byteToUnicode.put(149, 1035);
        byteToUnicode.put(150, 1116);
        byteToUnicode.put(151, 1036);
        byteToUnicode.put(152, 1118);
        byteToUnicode.put(153, 1038);
        byteToUnicode.put(154, 1119);
        byteToUnicode.put(155, 1039);
        byteToUnicode.put(156, 1102);
        byteToUnicode.put(157, 1070);
        byteToUnicode.put(158, 1098);
        byteToUnicode.put(159, 1066);
        byteToUnicode.put(160, 1072);
        byteToUnicode.put(161, 1040);
        byteToUnicode.put(162, 1073);
        byteToUnicode.put(163, 1041);
        byteToUnicode.put(164, 1094);
        byteToUnicode.put(165, 1062);
        byteToUnicode.put(166, 1076);
        byteToUnicode.put(167, 1044);
        byteToUnicode.put(168, 1077);
        byteToUnicode.put(169, 1045);
        byteToUnicode.put(170, 1092);
        byteToUnicode.put(171, 1060);
        byteToUnicode.put(172, 1075);
        byteToUnicode.put(173, 1043);
        // Not every upper-half byte maps far above 255: bytes 174, 175, 207, 240, 253 and 255 map
        // to code points between 160 and 187, so those chars still encode to a byte other than
        // their own value.
        byteToUnicode.put(174, 171);
        byteToUnicode.put(175, 187);
        byteToUnicode.put(176, 9617);
        byteToUnicode.put(177, 9618);
        byteToUnicode.put(178, 9619);
        byteToUnicode.put(179, 9474);
        byteToUnicode.put(180, 9508);
        byteToUnicode.put(181, 1093);
        byteToUnicode.put(182, 1061);
        byteToUnicode.put(183, 1080);
        byteToUnicode.put(184, 1048);
        byteToUnicode.put(185, 9571);
        byteToUnicode.put(186, 9553);
        byteToUnicode.put(187, 9559);
        byteToUnicode.put(188, 9565);
        byteToUnicode.put(189, 1081);
        byteToUnicode.put(190, 1049);
        byteToUnicode.put(191, 9488);
        byteToUnicode.put(192, 9492);
        byteToUnicode.put(193, 9524);
        byteToUnicode.put(194, 9516);
        byteToUnicode.put(195, 9500);
        byteToUnicode.put(196, 9472);
        byteToUnicode.put(197, 9532);
        byteToUnicode.put(198, 1082);
        byteToUnicode.put(199, 1050);
        byteToUnicode.put(200, 9562);
        byteToUnicode.put(201, 9556);
        byteToUnicode.put(202, 9577);
        byteToUnicode.put(203, 9574);
        byteToUnicode.put(204, 9568);
        byteToUnicode.put(205, 9552);
        byteToUnicode.put(206, 9580);
        byteToUnicode.put(207, 164);
        byteToUnicode.put(208, 1083);
        byteToUnicode.put(209, 1051);
        byteToUnicode.put(210, 1084);
        byteToUnicode.put(211, 1052);
        byteToUnicode.put(212, 1085);
        byteToUnicode.put(213, 1053);
        byteToUnicode.put(214, 1086);
        byteToUnicode.put(215, 1054);
        byteToUnicode.put(216, 1087);
        byteToUnicode.put(217, 9496);
        byteToUnicode.put(218, 9484);
        byteToUnicode.put(219, 9608);
        byteToUnicode.put(220, 9604);
        byteToUnicode.put(221, 1055);
        byteToUnicode.put(222, 1103);
        byteToUnicode.put(223, 9600);
        byteToUnicode.put(224, 1071);
        byteToUnicode.put(225, 1088);
        byteToUnicode.put(226, 1056);
        byteToUnicode.put(227, 1089);
        byteToUnicode.put(228, 1057);
        byteToUnicode.put(229, 1090);
        byteToUnicode.put(230, 1058);
        byteToUnicode.put(231, 1091);
        byteToUnicode.put(232, 1059);
        byteToUnicode.put(233, 1078);
        byteToUnicode.put(234, 1046);
        byteToUnicode.put(235, 1074);
        byteToUnicode.put(236, 1042);
        byteToUnicode.put(237, 1100);
        byteToUnicode.put(238, 1068);
        byteToUnicode.put(239, 8470);
        byteToUnicode.put(240, 173);
        byteToUnicode.put(241, 1099);
        byteToUnicode.put(242, 1067);
        byteToUnicode.put(243, 1079);
        byteToUnicode.put(244, 1047);
        byteToUnicode.put(245, 1096);
        byteToUnicode.put(246, 1064);
        byteToUnicode.put(247, 1101);
        byteToUnicode.put(248, 1069);
        byteToUnicode.put(249, 1097);
        byteToUnicode.put(250, 1065);
        byteToUnicode.put(251, 1095);
        byteToUnicode.put(252, 1063);
        byteToUnicode.put(253, 167);
        byteToUnicode.put(254, 9632);
        byteToUnicode.put(255, 160);
        // Builds the inverse only after all 256 puts, since an entry added to byteToUnicode later
        // would never reach unicodeToByte. If a code point appeared under two bytes, the inverse
        // would keep whichever pair the HashMap iteration reached last.
        for (Map.Entry<Integer, Integer> p : byteToUnicode.entrySet()) {
            unicodeToByte.put(p.getValue(), p.getKey());
        }
    }

    /**
     * The lookup maps are static and already filled when the class loads, so construction needs no
     * per-instance table work.
     */
    public Cp855Encoding() {
        super(855);
    }

    /**
     * Exact table matches are tried before any substitute, so a char present in unicodeToByte
     * always gets its own byte. byteValue() narrows the stored 0..255 value to a signed byte, e.g.
     * 200 is returned as -56.
     */
    @Override
    protected byte encodeChar(char unicodeChar) {
        // The explicit (int) cast matters because the map keys are Integer; a bare char would box
        // to Character, match no key, and every char would drop to the fallback switch.
        if (unicodeToByte.containsKey((int) unicodeChar))
            return unicodeToByte.get((int) unicodeChar).byteValue();
        // Characters outside the code page fall back to a similar-looking byte
        switch (unicodeChar) {
            case '\u00c0':
            case '\u00c1':
            case '\u00c2':
            case '\u00c3':
            case '\u00c4':
            case '\u00c5':
            case '\u0100':
            case '\u0102':
            case '\u0104':
            case '\u01cd':
            case '\u01de':
                return 65;
            case '\u00e0':
            case '\u00e1':
            case '\u00e2':
            case '\u00e3':
            case '\u00e4':
            case '\u00e5':
            case '\u0101':
            case '\u0103':
            case '\u0105':
            case '\u01ce':
            case '\u01df':
                return 97;
            case '\u00c7':
            case '\u0106':
            case '\u0108':
            case '\u010a':
            case '\u010c':
                return 67;
            case '\u00a9':
            case '\u00e7':
            case '\u0107':
            case '\u0109':
            case '\u010b':
            case '\u010d':
                return 99;
            case '\u010e':
            case '\u0110':
                return 68;
            case '\u010f':
            case '\u0111':
            case '\u266a':
            case '\u266b':
                return 100;
            case '\u00c8':
            case '\u00c9':
            case '\u00ca':
            case '\u00cb':
            case '\u0112':
            case '\u0114':
            case '\u0116':
            case '\u0118':
            case '\u011a':
                return 69;
            case '\u00e8':
            case '\u00e9':
            case '\u00ea':
            case '\u00eb':
            case '\u0113':
            case '\u0115':
            case '\u0117':
            case '\u0119':
            case '\u011b':
                return 101;
            case '\u011c':
            case '\u011e':
            case '\u0120':
            case '\u0122':
            case '\u01e4':
            case '\u01e6':
                return 71;
            case '\u011d':
            case '\u011f':
            case '\u0121':
            case '\u0123':
            case '\u01e5':
            case '\u01e7':
                return 103;
            case '\u0124':
            case '\u0126':
                return 72;
            case '\u0125':
            case '\u0127':
                return 104;
            case '\u00cc':
            case '\u00cd':
            case '\u00ce':
            case '\u00cf':
            case '\u0128':
            case '\u012a':
            case '\u012c':
            case '\u012e':
            case '\u0130':
            case '\u0197':
            case '\u01cf':
                return 73;
            case '\u00ec':
            case '\u00ed':
            case '\u00ee':
            case '\u00ef':
            case '\u0129':
            case '\u012b':
            case '\u012d':
            case '\u012f':
            case '\u01d0':
                return 105;
            case '\u0134':
                return 74;
            case '\u0135':
            case '\u01f0':
                return 106;
            case '\u0136':
            case '\u01e8':
                return 75;
            case '\u0137':
            case '\u01e9':
                return 107;
            case '\u0139':
            case '\u013b':
            case '\u013d':
            case '\u0141':
                return 76;
            case '\u013a':
            case '\u013c':
            case '\u013e':
            case '\u0142':
            case '\u019a':
                return 108;
            case '\u00d1':
            case '\u0143':
            case '\u0145':
            case '\u0147':
                return 78;
            case '\u00f1':
            case '\u0144':
            case '\u0146':
            case '\u0148':
                return 110;
            case '\u00d2':
            case '\u00d3':
            case '\u00d4':
            case '\u00d5':
            case '\u00d6':
            case '\u00d8':
            case '\u014c':
            case '\u014e':
            case '\u0150':
            case '\u019f':
            case '\u01a0':
            case '\u01d1':
            case '\u01ea':
            case '\u01ec':
                return 79;
            case '\u00b0':
            case '\u00f2':
            case '\u00f3':
            case '\u00f4':
            case '\u00f5':
            case '\u00f6':
            case '\u00f8':
            case '\u014d':
            case '\u014f':
            case '\u0151':
            case '\u01a1':
            case '\u01d2':
            case '\u01eb':
            case '\u01ed':
                return 111;
            case '\u00ae':
            case '\u0154':
            case '\u0156':
            case '\u0158':
                return 82;
            case '\u0155':
            case '\u0157':
            case '\u0159':
                return 114;
            case '\u015a':
            case '\u015c':
            case '\u015e':
            case '\u0160':
                return 83;
            case '\u015b':
            case '\u015d':
            case '\u015f':
            case '\u0161':
                return 115;
            case '\u0162':
            case '\u0164':
            case '\u0166':
            case '\u01ae':
            case '\u2122':
                return 84;
            case '\u0163':
            case '\u0165':
            case '\u0167':
            case '\u01ab':
                return 116;
            case '\u00d9':
            case '\u00da':
            case '\u00db':
            case '\u00dc':
            case '\u0168':
            case '\u016a':
            case '\u016c':
            case '\u016e':
            case '\u0170':
            case '\u0172':
            case '\u01af':
            case '\u01d3':
            case '\u01d5':
            case '\u01d7':
            case '\u01d9':
            case '\u01db':
                return 85;
            case '\u00b5':
            case '\u00f9':
            case '\u00fa':
            case '\u00fb':
            case '\u00fc':
            case '\u0169':
            case '\u016b':
            case '\u016d':
            case '\u016f':
            case '\u0171':
            case '\u0173':
            case '\u01b0':
            case '\u01d4':
            case '\u01d6':
            case '\u01d8':
            case '\u01da':
            case '\u01dc':
                return 117;
            case '\u0174':
                return 87;
            case '\u0175':
                return 119;
            case '\u00dd':
            case '\u0176':
            case '\u0178':
                return 89;
            case '\u00ff':
            case '\u0177':
                return 121;
            case '\u0179':
            case '\u017b':
            case '\u017d':
                return 90;
            case '\u017a':
            case '\u017c':
            case '\u017e':
                return 122;
            case '\u0180':
                return 98;
            // Substitutes are not limited to the letter groups above; these three code points all
            // reduce to byte 45.
            case '\u00ac':
            case '\u2013':
            case '\u2014':
                return 45;
            case '\u00b1':
            case '\u2020':
            case '\u2021':
                return 43;
            case '\u00b6':
                return 20;
            case '\u00b7':
            case '\u2022':
            case '\u2219':
                return 7;
            case '\u2018':
            case '\u2019':
            case '\u201a':
                return 39;
            case '\u201c':
            case '\u201d':
            case '\u201e':
                return 34;
            case '\u2026':
                return 58;
            case '\u2030':
                return 37;
            case '\u2039':
                return 60;
            case '\u203a':
                return 62;
            case '\u203c':
                return 19;
            // Each single-case branch from here on maps exactly one code point to one low byte, so
            // two different chars in this run never share a substitute.
            case '\u2190':
                return 27;
            case '\u2191':
                return 24;
            case '\u2192':
                return 26;
            case '\u2193':
                return 25;
            case '\u2194':
                return 29;
            case '\u2195':
                return 18;
            case '\u21a8':
                return 23;
            case '\u221a':
                return 118;
            case '\u221f':
                return 28;
            case '\u2302':
            case '\u2660':
            case '\u2663':
            case '\u2665':
            case '\u2666':
                return 127;
            // Substitutes above 127 need the (byte) cast because an int constant over 127 cannot
            // be returned as a byte without it. (byte) 201 is -55, which decodeByte masks back to
            // 201, so the char decodes to byteToUnicode's entry for 201 instead of to itself.
            case '\u2552':
            case '\u2553':
                return (byte) 201;
            case '\u2555':
            case '\u2556':
                return (byte) 187;
            case '\u2558':
            case '\u2559':
                return (byte) 200;
            case '\u255b':
            case '\u255c':
                return (byte) 188;
            case '\u255e':
            case '\u255f':
                return (byte) 204;
            case '\u2561':
            case '\u2562':
                return (byte) 185;
            case '\u2564':
            case '\u2565':
                return (byte) 203;
            case '\u2567':
            case '\u2568':
                return (byte) 202;
            case '\u256a':
            case '\u256b':
                return (byte) 206;
            // Two code points collapse onto byte 219 here, so after encoding they cannot be told
            // apart.
            case '\u258c':
            case '\u2590':
                return (byte) 219;
            case '\u25ac':
                return 22;
            case '\u25b2':
                return 30;
            case '\u25ba':
                return 16;
            case '\u25bc':
                return 31;
            case '\u25c4':
                return 17;
            case '\u25cb':
                return 9;
            case '\u25d8':
                return 8;
            case '\u25d9':
                return 10;
            // These final branches reuse bytes 1, 2, 8 to 12 and 15, each already the identity
            // entry for its own value, so they decode to those low code points.
            case '\u263a':
                return 1;
            case '\u263b':
                return 2;
            case '\u263c':
                return 15;
            case '\u2640':
                return 12;
            case '\u2642':
                return 11;
        }
        // A char with no table entry and no matching case encodes to the question-mark byte, so
        // different unmapped chars all look alike once encoded.
        return '?';
    }

    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF turns the signed byte into 0..255, e.g. -1 becomes 255, which maps to 160.
        // Without the mask a negative byte would match no key, get would return null and
        // intValue() would throw. Every key from 0 to 255 is present, so each byte decodes.
        return (char) byteToUnicode.get(b & 0xFF).intValue();
    }
}
