/*
 * Converts single bytes to Unicode characters and back for one fixed 256-entry table, and plugs
 * into SingleByteEncoding by overriding its encodeChar and decodeByte hooks. A static initializer
 * fills a byte-to-code-point map for every byte value 0 through 255, then inverts it into a
 * code-point-to-byte map. Both maps are static and shared by all instances. Decoding is a direct
 * lookup on the unsigned byte. Encoding tries the inverted map first, then a switch of substitute
 * bytes, and falls back to 63 for any other character.
 */
package com.belvovio.metadata.internal.encoding.ported.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state beyond what the superclass constructor sets up. Every instance reads
 * the same two static maps, so creating many instances costs no extra table memory.
 */
public class Koi8REncoding extends com.belvovio.metadata.internal.encoding.ported.ms.core.System.Text.SingleByteEncoding {
    /**
     * Maps an unsigned byte value (0 to 255) to the code point decodeByte returns. It has exactly
     * one entry per byte value, so a lookup with any masked byte finds a value. Removing an entry
     * would make decodeByte throw a NullPointerException when it unboxes the missing result.
     */
    static HashMap<Integer, Integer> toUnicodeMap;
    /**
     * Built solely by inverting toUnicodeMap in the static block below, so it holds the same 256
     * pairs with key and value swapped. encodeChar consults it before its fallback switch. It
     * stays correct only while no two bytes in toUnicodeMap share a code point; a duplicate would
     * silently drop one byte from the reverse direction.
     */
    static HashMap<Integer, Integer> fromUnicodeMap;

    static {
        // Both maps are filled once, during class initialization, which the JVM completes before
        // the constructor or any override can run. Nothing else in the class writes to them
        // afterwards.
        toUnicodeMap = new HashMap<>();
        fromUnicodeMap = new HashMap<>();
        // Bytes 0 through 127 map to the identical code point, so plain 7-bit text decodes and
        // encodes unchanged. For example, byte 65 decodes to 65, and char 65 encodes back to byte
        // 65 through the reverse map.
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
        // From byte 128 up, the mapped values no longer follow the byte order. They jump between
        // several ranges, so the table must be kept as explicit pairs rather than computed with an
        // offset.
        toUnicodeMap.put(128, 9472);
        toUnicodeMap.put(129, 9474);
        toUnicodeMap.put(130, 9484);
        toUnicodeMap.put(131, 9488);
        toUnicodeMap.put(132, 9492);
        toUnicodeMap.put(133, 9496);
        toUnicodeMap.put(134, 9500);
        toUnicodeMap.put(135, 9508);
        toUnicodeMap.put(136, 9516);
        toUnicodeMap.put(137, 9524);
        toUnicodeMap.put(138, 9532);
        toUnicodeMap.put(139, 9600);
        toUnicodeMap.put(140, 9604);
        toUnicodeMap.put(141, 9608);
        toUnicodeMap.put(142, 9612);
        toUnicodeMap.put(143, 9616);
        toUnicodeMap.put(144, 9617);
        toUnicodeMap.put(145, 9618);
        toUnicodeMap.put(146, 9619);
        toUnicodeMap.put(147, 8992);
        toUnicodeMap.put(148, 9632);
        toUnicodeMap.put(149, 8729);
        toUnicodeMap.put(150, 8730);
        toUnicodeMap.put(151, 8776);
        toUnicodeMap.put(152, 8804);
        toUnicodeMap.put(153, 8805);
        // Entries here such as 154 to 160 and 156 to 176 map high bytes to code points below 256.
        // These values do not collide with the identity range 0 to 127, so the inversion still
        // yields one byte per code point.
        toUnicodeMap.put(154, 160);
        toUnicodeMap.put(155, 8993);
        toUnicodeMap.put(156, 176);
        toUnicodeMap.put(157, 178);
        toUnicodeMap.put(158, 183);
        toUnicodeMap.put(159, 247);
        toUnicodeMap.put(160, 9552);
        toUnicodeMap.put(161, 9553);
        toUnicodeMap.put(162, 9554);
        // Byte 163 (code point 1105) and byte 179 (code point 1025) sit alone inside an otherwise
        // contiguous run of 95xx values. Their neighbours 162 and 164 map to 9554 and 9555, so
        // they keep the run gap-free around them.
        toUnicodeMap.put(163, 1105);
        toUnicodeMap.put(164, 9555);
        toUnicodeMap.put(165, 9556);
        toUnicodeMap.put(166, 9557);
        toUnicodeMap.put(167, 9558);
        toUnicodeMap.put(168, 9559);
        toUnicodeMap.put(169, 9560);
        toUnicodeMap.put(170, 9561);
        toUnicodeMap.put(171, 9562);
        toUnicodeMap.put(172, 9563);
        toUnicodeMap.put(173, 9564);
        toUnicodeMap.put(174, 9565);
        toUnicodeMap.put(175, 9566);
        toUnicodeMap.put(176, 9567);
        toUnicodeMap.put(177, 9568);
        toUnicodeMap.put(178, 9569);
        toUnicodeMap.put(179, 1025);
        toUnicodeMap.put(180, 9570);
        toUnicodeMap.put(181, 9571);
        toUnicodeMap.put(182, 9572);
        toUnicodeMap.put(183, 9573);
        toUnicodeMap.put(184, 9574);
        toUnicodeMap.put(185, 9575);
        toUnicodeMap.put(186, 9576);
        toUnicodeMap.put(187, 9577);
        toUnicodeMap.put(188, 9578);
        toUnicodeMap.put(189, 9579);
        toUnicodeMap.put(190, 9580);
        toUnicodeMap.put(191, 169);
        // Bytes 192 through 223 cover code points 1072 to 1103, each exactly once, but in a
        // shuffled order. For example, 192 maps to 1102 and 193 to 1072, so an arithmetic offset
        // would give wrong results.
        toUnicodeMap.put(192, 1102);
        toUnicodeMap.put(193, 1072);
        toUnicodeMap.put(194, 1073);
        toUnicodeMap.put(195, 1094);
        toUnicodeMap.put(196, 1076);
        toUnicodeMap.put(197, 1077);
        toUnicodeMap.put(198, 1092);
        toUnicodeMap.put(199, 1075);
        toUnicodeMap.put(200, 1093);
        toUnicodeMap.put(201, 1080);
        toUnicodeMap.put(202, 1081);
        toUnicodeMap.put(203, 1082);
        toUnicodeMap.put(204, 1083);
        toUnicodeMap.put(205, 1084);
        toUnicodeMap.put(206, 1085);
        toUnicodeMap.put(207, 1086);
        toUnicodeMap.put(208, 1087);
        toUnicodeMap.put(209, 1103);
        toUnicodeMap.put(210, 1088);
        toUnicodeMap.put(211, 1089);
        toUnicodeMap.put(212, 1090);
        toUnicodeMap.put(213, 1091);
        toUnicodeMap.put(214, 1078);
        toUnicodeMap.put(215, 1074);
        toUnicodeMap.put(216, 1100);
        toUnicodeMap.put(217, 1099);
        toUnicodeMap.put(218, 1079);
        toUnicodeMap.put(219, 1096);
        toUnicodeMap.put(220, 1101);
        toUnicodeMap.put(221, 1097);
        toUnicodeMap.put(222, 1095);
        toUnicodeMap.put(223, 1098);
        // Bytes 224 through 255 repeat the shuffled order of 192 through 223, with every value 32
        // lower. For example, 224 maps to 1070 (1102 minus 32) and 225 to 1040 (1072 minus 32).
        toUnicodeMap.put(224, 1070);
        toUnicodeMap.put(225, 1040);
        toUnicodeMap.put(226, 1041);
        toUnicodeMap.put(227, 1062);
        toUnicodeMap.put(228, 1044);
        toUnicodeMap.put(229, 1045);
        toUnicodeMap.put(230, 1060);
        toUnicodeMap.put(231, 1043);
        toUnicodeMap.put(232, 1061);
        toUnicodeMap.put(233, 1048);
        toUnicodeMap.put(234, 1049);
        toUnicodeMap.put(235, 1050);
        toUnicodeMap.put(236, 1051);
        toUnicodeMap.put(237, 1052);
        toUnicodeMap.put(238, 1053);
        toUnicodeMap.put(239, 1054);
        toUnicodeMap.put(240, 1055);
        toUnicodeMap.put(241, 1071);
        toUnicodeMap.put(242, 1056);
        toUnicodeMap.put(243, 1057);
        toUnicodeMap.put(244, 1058);
        toUnicodeMap.put(245, 1059);
        toUnicodeMap.put(246, 1046);
        toUnicodeMap.put(247, 1042);
        toUnicodeMap.put(248, 1068);
        toUnicodeMap.put(249, 1067);
        toUnicodeMap.put(250, 1047);
        toUnicodeMap.put(251, 1064);
        toUnicodeMap.put(252, 1069);
        toUnicodeMap.put(253, 1065);
        toUnicodeMap.put(254, 1063);
        toUnicodeMap.put(255, 1066);
        // Reverse table: Unicode code point -> byte
        for (Map.Entry<Integer, Integer> entry : toUnicodeMap.entrySet()) {
            // The inversion relies on toUnicodeMap's values being distinct. With distinct values,
            // HashMap iteration order does not matter, and the result has 256 entries. For
            // example, entry 163 to 1105 becomes 1105 to 163, so encodeChar(1105) returns byte
            // 163.
            fromUnicodeMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Each instance passes the same fixed value, 20866, to the SingleByteEncoding constructor. No
     * other field is set here, since the translation tables are static.
     */
    public Koi8REncoding() {
        super(20866);
    }

    /**
     * Encodes one UTF-16 char into one byte, in three stages: an exact reverse-table hit, then a
     * hand-picked substitute byte, then 63. Because the substitutes decode to different
     * characters, encoding followed by decoding is only lossless for the 256 code points in the
     * table.
     */
    @Override
    protected byte encodeChar(char code) {
        // The char is widened to int so that it matches the Integer keys. Checking the map first
        // means any character present in the table never reaches the switch.
        if (fromUnicodeMap.containsKey((int)code)) {
            // Values above 127 wrap when narrowed to byte. For example, the entry 1072 to 193
            // returns (byte)193, which is -63. decodeByte masks that back to 193, so the pair
            // still round-trips.
            return (byte)fromUnicodeMap.get((int)code).intValue();
        }
        // Characters outside the code page: nearest look-alike, else '?'
        switch (code) {
            case '\u00a6':
                return (byte)129;
            case '\u00a7':
                return (byte)21;
            case '\u00ab':
                return (byte)60;
            case '\u00ac':
                return (byte)131;
            case '\u00ad':
                return (byte)45;
            case '\u00ae':
                return (byte)82;
            case '\u00b1':
                return (byte)43;
            case '\u00b5':
                return (byte)222;
            case '\u00b6':
                return (byte)20;
            case '\u00bb':
                return (byte)62;
            case '\u00c0':
                return (byte)65;
            case '\u00c1':
                return (byte)65;
            case '\u00c2':
                return (byte)65;
            case '\u00c3':
                return (byte)65;
            case '\u00c4':
                return (byte)65;
            case '\u00c5':
                return (byte)65;
            case '\u00c7':
                return (byte)67;
            case '\u00c8':
                return (byte)69;
            case '\u00c9':
                return (byte)69;
            case '\u00ca':
                return (byte)69;
            case '\u00cb':
                return (byte)69;
            case '\u00cc':
                return (byte)73;
            case '\u00cd':
                return (byte)73;
            case '\u00ce':
                return (byte)73;
            case '\u00cf':
                return (byte)73;
            case '\u00d1':
                return (byte)78;
            case '\u00d2':
                return (byte)79;
            case '\u00d3':
                return (byte)79;
            case '\u00d4':
                return (byte)79;
            case '\u00d5':
                return (byte)79;
            case '\u00d6':
                return (byte)79;
            case '\u00d8':
                return (byte)79;
            case '\u00d9':
                return (byte)85;
            case '\u00da':
                return (byte)85;
            case '\u00db':
                return (byte)85;
            case '\u00dc':
                return (byte)85;
            case '\u00dd':
                return (byte)89;
            case '\u00e0':
                return (byte)97;
            case '\u00e1':
                return (byte)97;
            case '\u00e2':
                return (byte)97;
            case '\u00e3':
                return (byte)97;
            case '\u00e4':
                return (byte)97;
            case '\u00e5':
                return (byte)97;
            case '\u00e7':
                return (byte)99;
            case '\u00e8':
                return (byte)101;
            case '\u00e9':
                return (byte)101;
            case '\u00ea':
                return (byte)101;
            case '\u00eb':
                return (byte)101;
            case '\u00ec':
                return (byte)105;
            case '\u00ed':
                return (byte)105;
            case '\u00ee':
                return (byte)105;
            case '\u00ef':
                return (byte)105;
            case '\u00f1':
                return (byte)110;
            case '\u00f2':
                return (byte)111;
            case '\u00f3':
                return (byte)111;
            case '\u00f4':
                return (byte)111;
            case '\u00f5':
                return (byte)111;
            case '\u00f6':
                return (byte)111;
            case '\u00f8':
                return (byte)111;
            case '\u00f9':
                return (byte)117;
            case '\u00fa':
                return (byte)117;
            case '\u00fb':
                return (byte)117;
            case '\u00fc':
                return (byte)117;
            case '\u00fd':
                return (byte)121;
            case '\u00ff':
                return (byte)121;
            case '\u0100':
                return (byte)65;
            case '\u0101':
                return (byte)97;
            case '\u0102':
                return (byte)65;
            case '\u0103':
                return (byte)97;
            case '\u0104':
                return (byte)65;
            case '\u0105':
                return (byte)97;
            case '\u0106':
                return (byte)67;
            case '\u0107':
                return (byte)99;
            case '\u0108':
                return (byte)67;
            case '\u0109':
                return (byte)99;
            case '\u010a':
                return (byte)67;
            case '\u010b':
                return (byte)99;
            case '\u010c':
                return (byte)67;
            case '\u010d':
                return (byte)99;
            case '\u010e':
                return (byte)68;
            case '\u010f':
                return (byte)100;
            case '\u0110':
                return (byte)68;
            case '\u0111':
                return (byte)100;
            case '\u0112':
                return (byte)69;
            case '\u0113':
                return (byte)101;
            case '\u0114':
                return (byte)69;
            case '\u0115':
                return (byte)101;
            case '\u0116':
                return (byte)69;
            case '\u0117':
                return (byte)101;
            case '\u0118':
                return (byte)69;
            case '\u0119':
                return (byte)101;
            case '\u011a':
                return (byte)69;
            case '\u011b':
                return (byte)101;
            case '\u011c':
                return (byte)71;
            case '\u011d':
                return (byte)103;
            case '\u011e':
                return (byte)71;
            case '\u011f':
                return (byte)103;
            case '\u0120':
                return (byte)71;
            case '\u0121':
                return (byte)103;
            case '\u0122':
                return (byte)71;
            case '\u0123':
                return (byte)103;
            case '\u0124':
                return (byte)72;
            case '\u0125':
                return (byte)104;
            case '\u0126':
                return (byte)72;
            case '\u0127':
                return (byte)104;
            case '\u0128':
                return (byte)73;
            case '\u0129':
                return (byte)105;
            case '\u012a':
                return (byte)73;
            case '\u012b':
                return (byte)105;
            case '\u012c':
                return (byte)73;
            case '\u012d':
                return (byte)105;
            case '\u012e':
                return (byte)73;
            case '\u012f':
                return (byte)105;
            case '\u0130':
                return (byte)73;
            case '\u0134':
                return (byte)74;
            case '\u0135':
                return (byte)106;
            case '\u0136':
                return (byte)75;
            case '\u0137':
                return (byte)107;
            case '\u0139':
                return (byte)76;
            case '\u013a':
                return (byte)108;
            case '\u013b':
                return (byte)76;
            case '\u013c':
                return (byte)108;
            case '\u013d':
                return (byte)76;
            case '\u013e':
                return (byte)108;
            case '\u0141':
                return (byte)76;
            case '\u0142':
                return (byte)108;
            case '\u0143':
                return (byte)78;
            case '\u0144':
                return (byte)110;
            case '\u0145':
                return (byte)78;
            case '\u0146':
                return (byte)110;
            case '\u0147':
                return (byte)78;
            case '\u0148':
                return (byte)110;
            case '\u014c':
                return (byte)79;
            case '\u014d':
                return (byte)111;
            case '\u014e':
                return (byte)79;
            case '\u014f':
                return (byte)111;
            case '\u0150':
                return (byte)79;
            case '\u0151':
                return (byte)111;
            case '\u0154':
                return (byte)82;
            case '\u0155':
                return (byte)114;
            case '\u0156':
                return (byte)82;
            case '\u0157':
                return (byte)114;
            case '\u0158':
                return (byte)82;
            case '\u0159':
                return (byte)114;
            case '\u015a':
                return (byte)83;
            case '\u015b':
                return (byte)115;
            case '\u015c':
                return (byte)83;
            case '\u015d':
                return (byte)115;
            case '\u015e':
                return (byte)83;
            case '\u015f':
                return (byte)115;
            case '\u0160':
                return (byte)83;
            case '\u0161':
                return (byte)115;
            case '\u0162':
                return (byte)84;
            case '\u0163':
                return (byte)116;
            case '\u0164':
                return (byte)84;
            case '\u0165':
                return (byte)116;
            case '\u0166':
                return (byte)84;
            case '\u0167':
                return (byte)116;
            case '\u0168':
                return (byte)85;
            case '\u0169':
                return (byte)117;
            case '\u016a':
                return (byte)85;
            case '\u016b':
                return (byte)117;
            case '\u016c':
                return (byte)85;
            case '\u016d':
                return (byte)117;
            case '\u016e':
                return (byte)85;
            case '\u016f':
                return (byte)117;
            case '\u0170':
                return (byte)85;
            case '\u0171':
                return (byte)117;
            case '\u0172':
                return (byte)85;
            case '\u0173':
                return (byte)117;
            case '\u0174':
                return (byte)87;
            case '\u0175':
                return (byte)119;
            case '\u0176':
                return (byte)89;
            case '\u0177':
                return (byte)121;
            case '\u0178':
                return (byte)89;
            case '\u0179':
                return (byte)90;
            case '\u017a':
                return (byte)122;
            case '\u017b':
                return (byte)90;
            case '\u017c':
                return (byte)122;
            case '\u017d':
                return (byte)90;
            case '\u017e':
                return (byte)122;
            case '\u0180':
                return (byte)98;
            case '\u0197':
                return (byte)73;
            case '\u019a':
                return (byte)108;
            case '\u019f':
                return (byte)79;
            case '\u01a0':
                return (byte)79;
            case '\u01a1':
                return (byte)111;
            case '\u01ab':
                return (byte)116;
            case '\u01ae':
                return (byte)84;
            case '\u01af':
                return (byte)85;
            case '\u01b0':
                return (byte)117;
            case '\u01cd':
                return (byte)65;
            case '\u01ce':
                return (byte)97;
            case '\u01cf':
                return (byte)73;
            case '\u01d0':
                return (byte)105;
            case '\u01d1':
                return (byte)79;
            case '\u01d2':
                return (byte)111;
            case '\u01d3':
                return (byte)85;
            case '\u01d4':
                return (byte)117;
            case '\u01d5':
                return (byte)85;
            case '\u01d6':
                return (byte)117;
            case '\u01d7':
                return (byte)85;
            case '\u01d8':
                return (byte)117;
            case '\u01d9':
                return (byte)85;
            case '\u01da':
                return (byte)117;
            case '\u01db':
                return (byte)85;
            case '\u01dc':
                return (byte)117;
            case '\u01de':
                return (byte)65;
            case '\u01df':
                return (byte)97;
            case '\u01e4':
                return (byte)71;
            case '\u01e5':
                return (byte)103;
            case '\u01e6':
                return (byte)71;
            case '\u01e7':
                return (byte)103;
            case '\u01e8':
                return (byte)75;
            case '\u01e9':
                return (byte)107;
            case '\u01ea':
                return (byte)79;
            case '\u01eb':
                return (byte)111;
            case '\u01ec':
                return (byte)79;
            case '\u01ed':
                return (byte)111;
            case '\u01f0':
                return (byte)106;
            case '\u2013':
                return (byte)45;
            case '\u2014':
                return (byte)45;
            case '\u2018':
                return (byte)39;
            case '\u2019':
                return (byte)39;
            case '\u201a':
                return (byte)39;
            case '\u201c':
                return (byte)34;
            case '\u201d':
                return (byte)34;
            case '\u201e':
                return (byte)34;
            case '\u2020':
                return (byte)138;
            case '\u2021':
                return (byte)188;
            case '\u2022':
                return (byte)7;
            case '\u2026':
                return (byte)58;
            case '\u2030':
                return (byte)37;
            case '\u2039':
                return (byte)60;
            case '\u203a':
                return (byte)62;
            case '\u203c':
                return (byte)19;
            case '\u2122':
                return (byte)84;
            case '\u2190':
                return (byte)27;
            case '\u2191':
                return (byte)24;
            case '\u2192':
                return (byte)26;
            case '\u2193':
                return (byte)25;
            case '\u2194':
                return (byte)29;
            case '\u2195':
                return (byte)18;
            case '\u21a8':
                return (byte)23;
            case '\u221f':
                return (byte)28;
            case '\u2302':
                return (byte)127;
            case '\u25ac':
                return (byte)22;
            case '\u25b2':
                return (byte)30;
            case '\u25ba':
                return (byte)16;
            case '\u25bc':
                return (byte)31;
            case '\u25c4':
                return (byte)17;
            case '\u25cb':
                return (byte)9;
            case '\u25d8':
                return (byte)8;
            case '\u25d9':
                return (byte)10;
            case '\u263a':
                return (byte)1;
            case '\u263b':
                return (byte)2;
            case '\u263c':
                return (byte)15;
            case '\u2640':
                return (byte)12;
            case '\u2642':
                return (byte)11;
            case '\u2660':
                return (byte)6;
            case '\u2663':
                return (byte)5;
            case '\u2665':
                return (byte)3;
            case '\u2666':
                return (byte)4;
            case '\u266a':
                return (byte)13;
            case '\u266b':
                return (byte)14;
            // Any char that is neither in the reverse map nor listed above ends up here. This
            // includes chars above 255 that are not in the table, and surrogate halves, which are
            // encoded one at a time.
            default:
                // 63 is itself in the identity range, so decoding the result gives code point 63.
                // A caller cannot tell this fallback apart from an input that really was char 63.
                return (byte)63;
        }
    }

    /**
     * Decodes one byte by masking it to 0 through 255 and looking it up. Every value in that range
     * is a key, so this never misses.
     */
    @Override
    protected char decodeByte(byte code) {
        // The mask matters because Java bytes are signed. For example, byte -63 becomes -63 &
        // 0xff, which is 193, and that maps to 1072. Without the mask the key would be -63, the
        // lookup would return null, and intValue would throw. Every mapped value is below 65536,
        // so the char cast loses nothing.
        return (char)toUnicodeMap.get(code & 0xff).intValue();
    }
}
