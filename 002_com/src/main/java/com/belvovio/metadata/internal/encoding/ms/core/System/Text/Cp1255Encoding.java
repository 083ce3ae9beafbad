/*
 * Converts between single bytes and 16-bit chars with two static lookup maps that are built once,
 * when the class loads. decodeTable gives the char for each of the 256 byte values, and
 * encodeTable is its inverse, derived from it. byteToChar reads decodeTable directly. charToByte
 * first tries encodeTable and, for chars absent there, falls back to a fixed switch of substitutes
 * that ends in byte 63. Both methods override hooks of SingleByteEncoding2, whose constructor
 * receives the number 1255. All instances share the same two maps, which nothing in this class
 * changes after initialization.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;

public class Cp1255Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte value 0 to 255, with the char code as value. Every key in that
     * range is present, so a lookup with a masked byte never returns null.
     */
    static HashMap<Integer, Integer> decodeTable;
    /**
     * Keyed by char code, with the unsigned byte value 0 to 255 as value. Only chars that some
     * byte decodes to are keys; every other char takes the switch in charToByte.
     */
    static HashMap<Integer, Integer> encodeTable;
    static {
        // Filled through an anonymous HashMap subclass whose instance initializer runs every put,
        // so the map is complete before the reverse map below reads it.
        decodeTable = new HashMap<Integer, Integer>() {{
            // Bytes 0 through 127 decode to the same number, so ASCII text passes through both
            // directions unchanged.
            put(0, 0);
            put(1, 1);
            put(2, 2);
            put(3, 3);
            put(4, 4);
            put(5, 5);
            put(6, 6);
            put(7, 7);
            put(8, 8);
            put(9, 9);
            put(10, 10);
            put(11, 11);
            put(12, 12);
            put(13, 13);
            put(14, 14);
            put(15, 15);
            put(16, 16);
            put(17, 17);
            put(18, 18);
            put(19, 19);
            put(20, 20);
            put(21, 21);
            put(22, 22);
            put(23, 23);
            put(24, 24);
            put(25, 25);
            put(26, 26);
            put(27, 27);
            put(28, 28);
            put(29, 29);
            put(30, 30);
            put(31, 31);
            put(32, 32);
            put(33, 33);
            put(34, 34);
            put(35, 35);
            put(36, 36);
            put(37, 37);
            put(38, 38);
            put(39, 39);
            put(40, 40);
            put(41, 41);
            put(42, 42);
            put(43, 43);
            put(44, 44);
            put(45, 45);
            put(46, 46);
            put(47, 47);
            put(48, 48);
            put(49, 49);
            put(50, 50);
            put(51, 51);
            put(52, 52);
            put(53, 53);
            put(54, 54);
            put(55, 55);
            put(56, 56);
            put(57, 57);
            put(58, 58);
            put(59, 59);
            put(60, 60);
            put(61, 61);
            put(62, 62);
            put(63, 63);
            put(64, 64);
            put(65, 65);
            put(66, 66);
            put(67, 67);
            put(68, 68);
            put(69, 69);
            put(70, 70);
            put(71, 71);
            put(72, 72);
            put(73, 73);
            put(74, 74);
            put(75, 75);
            put(76, 76);
            put(77, 77);
            put(78, 78);
            put(79, 79);
            put(80, 80);
            put(81, 81);
            put(82, 82);
            put(83, 83);
            put(84, 84);
            put(85, 85);
            put(86, 86);
            put(87, 87);
            put(88, 88);
            put(89, 89);
            put(90, 90);
            put(91, 91);
            put(92, 92);
            put(93, 93);
            put(94, 94);
            put(95, 95);
            put(96, 96);
            put(97, 97);
            put(98, 98);
            put(99, 99);
            put(100, 100);
            put(101, 101);
            put(102, 102);
            put(103, 103);
            put(104, 104);
            put(105, 105);
            put(106, 106);
            put(107, 107);
            put(108, 108);
            put(109, 109);
            put(110, 110);
            put(111, 111);
            put(112, 112);
            put(113, 113);
            put(114, 114);
            put(115, 115);
            put(116, 116);
            put(117, 117);
            put(118, 118);
            put(119, 119);
            put(120, 120);
            put(121, 121);
            put(122, 122);
            put(123, 123);
            put(124, 124);
            put(125, 125);
            put(126, 126);
            put(127, 127);
            // From 128 up, the entries follow the table as written. Some keep their own number,
            // e.g. 129 to 0x0081 and 160 to 0x00A0, while others map to codes above 255.
            put(128, 0x20AC);
            put(129, 0x0081);
            put(130, 0x201A);
            put(131, 0x0192);
            put(132, 0x201E);
            put(133, 0x2026);
            put(134, 0x2020);
            put(135, 0x2021);
            put(136, 0x02C6);
            put(137, 0x2030);
            put(138, 0x008A);
            put(139, 0x2039);
            put(140, 0x008C);
            put(141, 0x008D);
            put(142, 0x008E);
            put(143, 0x008F);
            put(144, 0x0090);
            put(145, 0x2018);
            put(146, 0x2019);
            put(147, 0x201C);
            put(148, 0x201D);
            put(149, 0x2022);
            put(150, 0x2013);
            put(151, 0x2014);
            put(152, 0x02DC);
            put(153, 0x2122);
            put(154, 0x009A);
            put(155, 0x203A);
            put(156, 0x009C);
            put(157, 0x009D);
            put(158, 0x009E);
            put(159, 0x009F);
            put(160, 0x00A0);
            put(161, 0x00A1);
            put(162, 0x00A2);
            put(163, 0x00A3);
            put(164, 0x20AA);
            put(165, 0x00A5);
            put(166, 0x00A6);
            put(167, 0x00A7);
            put(168, 0x00A8);
            put(169, 0x00A9);
            put(170, 0x00D7);
            put(171, 0x00AB);
            put(172, 0x00AC);
            put(173, 0x00AD);
            put(174, 0x00AE);
            put(175, 0x00AF);
            put(176, 0x00B0);
            put(177, 0x00B1);
            put(178, 0x00B2);
            put(179, 0x00B3);
            put(180, 0x00B4);
            put(181, 0x00B5);
            put(182, 0x00B6);
            put(183, 0x00B7);
            put(184, 0x00B8);
            put(185, 0x00B9);
            put(186, 0x00F7);
            put(187, 0x00BB);
            put(188, 0x00BC);
            put(189, 0x00BD);
            put(190, 0x00BE);
            put(191, 0x00BF);
            put(192, 0x05B0);
            put(193, 0x05B1);
            put(194, 0x05B2);
            put(195, 0x05B3);
            put(196, 0x05B4);
            put(197, 0x05B5);
            put(198, 0x05B6);
            put(199, 0x05B7);
            put(200, 0x05B8);
            put(201, 0x05B9);
            put(202, 0x05BA);
            put(203, 0x05BB);
            put(204, 0x05BC);
            put(205, 0x05BD);
            put(206, 0x05BE);
            put(207, 0x05BF);
            put(208, 0x05C0);
            put(209, 0x05C1);
            put(210, 0x05C2);
            put(211, 0x05C3);
            put(212, 0x05F0);
            put(213, 0x05F1);
            put(214, 0x05F2);
            put(215, 0x05F3);
            put(216, 0x05F4);
            put(217, 0xF88D);
            put(218, 0xF88E);
            put(219, 0xF88F);
            put(220, 0xF890);
            put(221, 0xF891);
            put(222, 0xF892);
            put(223, 0xF893);
            put(224, 0x05D0);
            put(225, 0x05D1);
            put(226, 0x05D2);
            put(227, 0x05D3);
            put(228, 0x05D4);
            put(229, 0x05D5);
            put(230, 0x05D6);
            put(231, 0x05D7);
            put(232, 0x05D8);
            put(233, 0x05D9);
            put(234, 0x05DA);
            put(235, 0x05DB);
            put(236, 0x05DC);
            put(237, 0x05DD);
            put(238, 0x05DE);
            put(239, 0x05DF);
            put(240, 0x05E0);
            put(241, 0x05E1);
            put(242, 0x05E2);
            put(243, 0x05E3);
            put(244, 0x05E4);
            put(245, 0x05E5);
            put(246, 0x05E6);
            put(247, 0x05E7);
            put(248, 0x05E8);
            put(249, 0x05E9);
            put(250, 0x05EA);
            put(251, 0xF894);
            put(252, 0xF895);
            put(253, 0x200E);
            put(254, 0x200F);
            put(255, 0xF896);
        }};
        // Must run after decodeTable is filled, since the reverse pass reads it. Every value in
        // decodeTable is distinct, so no put here overwrites another. encodeTable ends with 256
        // keys, e.g. 0x05D0 maps back to 224.
        encodeTable = new HashMap<Integer, Integer>();
        // Reverse lookup: character code -> byte value
        decodeTable.entrySet().stream().forEach(e -> encodeTable.put(e.getValue(), e.getKey()));
    }
    /**
     * Takes no arguments; the tables are static, so construction does no per-instance table work.
     */
    public Cp1255Encoding () {
        // Passes the number 1255 to the base class, which is the only state this constructor sets.
        super(1255);
    }

    @Override
    protected byte charToByte(char c) {
        // The char is cast to int because the keys are boxed Integers; a boxed Character would
        // never equal one, and every lookup would fall through to the switch.
        if (encodeTable.containsKey((int) c)) {
            // byteValue narrows 0 to 255 into a signed byte, e.g. 224 becomes -32 with the same
            // bit pattern. byteToChar undoes this with a mask.
            return encodeTable.get((int) c).byteValue();
        }
        // Best-fit fallbacks; fullwidth forms map to their ASCII counterparts, anything else becomes '?'
        switch (c) {
            // Char 164 is not a key in encodeTable, because byte 164 decodes to 0x20AA. This case
            // keeps it from becoming 63, but decoding byte 164 yields 0x20AA, not 164, so this
            // char does not round-trip.
            case 164: return (byte) 164;
            // Char 401 has no table entry and is sent to byte 70.
            case 401: return 70;
            // The fullwidth cases use a fixed offset of 65248: 65281 minus 65248 gives 33, and
            // 65374 minus 65248 gives 126.
            case 65281: return 33;
            case 65282: return 34;
            case 65283: return 35;
            case 65284: return 36;
            case 65285: return 37;
            case 65286: return 38;
            case 65287: return 39;
            case 65288: return 40;
            case 65289: return 41;
            case 65290: return 42;
            case 65291: return 43;
            case 65292: return 44;
            case 65293: return 45;
            case 65294: return 46;
            case 65295: return 47;
            case 65296: return 48;
            case 65297: return 49;
            case 65298: return 50;
            case 65299: return 51;
            case 65300: return 52;
            case 65301: return 53;
            case 65302: return 54;
            case 65303: return 55;
            case 65304: return 56;
            case 65305: return 57;
            case 65306: return 58;
            case 65307: return 59;
            case 65308: return 60;
            case 65309: return 61;
            case 65310: return 62;
            // Char 65311 has no case of its own. It reaches the default and gets 63, which is the
            // same byte the 65248 offset would give.
            case 65312: return 64;
            case 65313: return 65;
            case 65314: return 66;
            case 65315: return 67;
            case 65316: return 68;
            case 65317: return 69;
            case 65318: return 70;
            case 65319: return 71;
            case 65320: return 72;
            case 65321: return 73;
            case 65322: return 74;
            case 65323: return 75;
            case 65324: return 76;
            case 65325: return 77;
            case 65326: return 78;
            case 65327: return 79;
            case 65328: return 80;
            case 65329: return 81;
            case 65330: return 82;
            case 65331: return 83;
            case 65332: return 84;
            case 65333: return 85;
            case 65334: return 86;
            case 65335: return 87;
            case 65336: return 88;
            case 65337: return 89;
            case 65338: return 90;
            case 65339: return 91;
            case 65340: return 92;
            case 65341: return 93;
            case 65342: return 94;
            case 65343: return 95;
            case 65344: return 96;
            case 65345: return 97;
            case 65346: return 98;
            case 65347: return 99;
            case 65348: return 100;
            case 65349: return 101;
            case 65350: return 102;
            case 65351: return 103;
            case 65352: return 104;
            case 65353: return 105;
            case 65354: return 106;
            case 65355: return 107;
            case 65356: return 108;
            case 65357: return 109;
            case 65358: return 110;
            case 65359: return 111;
            case 65360: return 112;
            case 65361: return 113;
            case 65362: return 114;
            case 65363: return 115;
            case 65364: return 116;
            case 65365: return 117;
            case 65366: return 118;
            case 65367: return 119;
            case 65368: return 120;
            case 65369: return 121;
            case 65370: return 122;
            case 65371: return 123;
            case 65372: return 124;
            case 65373: return 125;
            case 65374: return 126;
            // Any remaining char without a table entry or a case, including values outside the
            // fullwidth run such as 65375, becomes byte 63.
            default: return 63;
        }
    }

    @Override
    protected char byteToChar(byte b) {
        // Masking with 0xFF maps the signed byte back to 0 to 255, e.g. -1 becomes 255 and decodes
        // to 0xF896. Because all 256 keys exist, the Integer is never null when it is unboxed and
        // narrowed to char.
        return (char)((int)decodeTable.get(b & 0xFF));
    }

}
