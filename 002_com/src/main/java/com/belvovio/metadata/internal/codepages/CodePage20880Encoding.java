/*
 * Converts between single bytes and chars for code page 20880 through one fixed 256-entry table,
 * supplying the two per-unit hooks that SingleByteEncoding declares. A static initializer fills
 * byteToChar with one entry for each byte value from 0 to 255 and then inverts it into charToByte,
 * so both maps are complete before any instance can be built. decodeByte masks a signed byte to
 * its unsigned value and reads byteToChar. encodeChar tries charToByte first, then a switch
 * covering most chars from 0xff01 to 0xff5e, and otherwise returns a fixed default byte.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Both overridden hooks read only the static tables below, so every instance shares them and
 * building more instances does no extra table work.
 */
public class CodePage20880Encoding extends com.belvovio.metadata.internal.core.text.encoding.internal.codepages.SingleByteEncoding {
    /**
     * Keyed by the unsigned byte value 0 to 255, with the char code as the value. Keys are
     * Integer, so lookups must pass an int: a byte or char argument would box to Byte or
     * Character, which never equals an Integer, and the lookup would miss.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, built from it by the loop at the end of the static block. It stays
     * empty until that loop runs, so its contents are only complete once class initialization has
     * finished.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Each byte from 0 through 255 gets exactly one put here, in ascending order with no gaps.
        // decodeByte relies on this, because its lookup can then never come back empty for a
        // masked byte.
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
        byteToChar.put(65, 0xa0);
        byteToChar.put(66, 1106);
        byteToChar.put(67, 1107);
        byteToChar.put(68, 1105);
        byteToChar.put(69, 1108);
        byteToChar.put(70, 1109);
        byteToChar.put(71, 1110);
        byteToChar.put(72, 1111);
        byteToChar.put(73, 1112);
        byteToChar.put(74, 91);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 33);
        byteToChar.put(80, 38);
        byteToChar.put(81, 1113);
        byteToChar.put(82, 1114);
        byteToChar.put(83, 1115);
        byteToChar.put(84, 1116);
        byteToChar.put(85, 1118);
        byteToChar.put(86, 1119);
        byteToChar.put(87, 1066);
        byteToChar.put(88, 8470);
        byteToChar.put(89, 1026);
        byteToChar.put(90, 93);
        byteToChar.put(91, 36);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 94);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 1027);
        byteToChar.put(99, 1025);
        byteToChar.put(100, 1028);
        byteToChar.put(101, 1029);
        byteToChar.put(102, 1030);
        byteToChar.put(103, 1031);
        byteToChar.put(104, 1032);
        byteToChar.put(105, 1033);
        byteToChar.put(106, 124);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 1034);
        byteToChar.put(113, 1035);
        byteToChar.put(114, 1036);
        byteToChar.put(115, 173);
        byteToChar.put(116, 1038);
        byteToChar.put(117, 1039);
        byteToChar.put(118, 1102);
        byteToChar.put(119, 1072);
        byteToChar.put(120, 1073);
        byteToChar.put(121, 96);
        byteToChar.put(122, 58);
        byteToChar.put(123, 35);
        byteToChar.put(124, 64);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 34);
        byteToChar.put(128, 1094);
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 1076);
        byteToChar.put(139, 1077);
        byteToChar.put(140, 1092);
        byteToChar.put(141, 1075);
        byteToChar.put(142, 1093);
        byteToChar.put(143, 1080);
        byteToChar.put(144, 1081);
        byteToChar.put(145, 106);
        byteToChar.put(146, 107);
        byteToChar.put(147, 108);
        byteToChar.put(148, 109);
        byteToChar.put(149, 110);
        byteToChar.put(150, 111);
        byteToChar.put(151, 112);
        byteToChar.put(152, 113);
        byteToChar.put(153, 114);
        byteToChar.put(154, 1082);
        byteToChar.put(155, 1083);
        byteToChar.put(156, 1084);
        byteToChar.put(157, 1085);
        byteToChar.put(158, 1086);
        byteToChar.put(159, 1087);
        byteToChar.put(160, 1103);
        byteToChar.put(161, 126);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 1088);
        byteToChar.put(171, 1089);
        byteToChar.put(172, 1090);
        byteToChar.put(173, 1091);
        byteToChar.put(174, 1078);
        byteToChar.put(175, 1074);
        byteToChar.put(176, 1100);
        byteToChar.put(177, 1099);
        byteToChar.put(178, 1079);
        byteToChar.put(179, 1096);
        byteToChar.put(180, 1101);
        byteToChar.put(181, 1097);
        byteToChar.put(182, 1095);
        byteToChar.put(183, 1098);
        byteToChar.put(184, 1070);
        byteToChar.put(185, 1040);
        byteToChar.put(186, 1041);
        byteToChar.put(187, 1062);
        byteToChar.put(188, 1044);
        byteToChar.put(189, 1045);
        byteToChar.put(190, 1060);
        byteToChar.put(191, 1043);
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
        byteToChar.put(202, 1061);
        byteToChar.put(203, 1048);
        byteToChar.put(204, 1049);
        byteToChar.put(205, 1050);
        byteToChar.put(206, 1051);
        byteToChar.put(207, 1052);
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
        byteToChar.put(218, 1053);
        byteToChar.put(219, 1054);
        byteToChar.put(220, 1055);
        byteToChar.put(221, 1071);
        byteToChar.put(222, 1056);
        byteToChar.put(223, 1057);
        byteToChar.put(224, 92);
        byteToChar.put(225, 164);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 1058);
        byteToChar.put(235, 1059);
        byteToChar.put(236, 1046);
        byteToChar.put(237, 1042);
        byteToChar.put(238, 1068);
        byteToChar.put(239, 1067);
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
        byteToChar.put(250, 1047);
        byteToChar.put(251, 1064);
        byteToChar.put(252, 1069);
        byteToChar.put(253, 1065);
        byteToChar.put(254, 1063);
        byteToChar.put(255, 159);

        // Inverts the table by swapping key and value for each entry. If two bytes mapped to the
        // same char, both puts would land on one key, and which byte survived in charToByte would
        // depend on HashMap iteration order.
        for (Map.Entry<Integer, Integer> entrry : byteToChar.entrySet()) {
            charToByte.put(entrry.getValue(), entrry.getKey());
        }
    }

    /**
     * Takes no arguments and does no table work. Class initialization, including the static block,
     * completes before any constructor body runs, so the maps are always filled when this
     * executes.
     */
    public CodePage20880Encoding() {
        // Passes the numeric code page identifier up to SingleByteEncoding.
        super(20880); // 20880 is the IBM EBCDIC Cyrillic code page
    }
    
    /**
     * Turns one UTF-16 char into one byte and never throws for a char it cannot map; it
     * substitutes the default byte instead. A caller therefore cannot tell an unmappable char
     * apart from one that really maps to that byte by looking at the result.
     */
    @Override
    protected byte encodeChar(char c) {
        
        // The cast to int is needed here and on the get below. containsKey and get take Object,
        // and a bare char would box to Character, so every lookup would miss and all chars would
        // drop to the switch. byteValue keeps the low eight bits of the stored int, so stored
        // values above 127 come back negative.
        if (charToByte.containsKey((int) c))
            return (byte)charToByte.get((int)c).byteValue();

        // Both locals are assigned on every path through the switch, default included. That is why
        // the compiler accepts their use after it without initialisers.
        byte b;
        int paramat;
        // Fullwidth ASCII forms map to the bytes of their ASCII equivalents; anything else becomes '?'
        switch (c)
        {
            // Reached only for chars that charToByte lacks. Each case reuses the byte of the char
            // 0xfee0 below it. For example, 0xff01 minus 0xfee0 is 33, and the table maps byte 79
            // to char 33, which gives 79 here. Decoding byte 79 later yields char 33, not 0xff01,
            // so these cases work in one direction only.
            case 0xff01:
                paramat = 79;
                break;

            case 0xff02:
                paramat = 127;
                break;

            case 0xff03:
                paramat = 123;
                break;

            case 0xff04:
                paramat = 91;
                break;

            case 0xff05:
                paramat = 108;
                break;

            case 0xff06:
                paramat = 80;
                break;

            case 0xff07:
                paramat = 125;
                break;

            case 0xff08:
                paramat = 77;
                break;

            case 0xff09:
                paramat = 93;
                break;

            case 0xff0a:
                paramat = 92;
                break;

            case 0xff0b:
                paramat = 78;
                break;

            case 0xff0c:
                paramat = 107;
                break;

            case 0xff0d:
                paramat = 96;
                break;

            case 0xff0e:
                paramat = 75;
                break;

            case 0xff0f:
                paramat = 97;
                break;

            case 0xff10:
                paramat = 240;
                break;

            case 0xff11:
                paramat = 241;
                break;

            case 0xff12:
                paramat = 242;
                break;

            case 0xff13:
                paramat = 243;
                break;

            case 0xff14:
                paramat = 244;
                break;

            case 0xff15:
                paramat = 245;
                break;

            case 0xff16:
                paramat = 246;
                break;

            case 0xff17:
                paramat = 247;
                break;

            case 0xff18:
                paramat = 248;
                break;

            case 0xff19:
                paramat = 249;
                break;

            case 0xff1a:
                paramat = 122;
                break;

            case 0xff1b:
                paramat = 94;
                break;

            case 0xff1c:
                paramat = 76;
                break;

            case 0xff1d:
                paramat = 126;
                break;

            case 0xff1e:
                paramat = 110;
                break;

            // The case list has no entry for 0xff1f, so that char reaches default. Its byte 111 is
            // the same byte the table decodes to char 63, and 63 is 0xff1f minus 0xfee0, so the
            // result still follows the pattern of the cases around it.
            case 0xff20:
                paramat = 124;
                break;

            case 0xff21:
                paramat = 193;
                break;

            case 0xff22:
                paramat = 194;
                break;

            case 0xff23:
                paramat = 195;
                break;

            case 0xff24:
                paramat = 196;
                break;

            case 0xff25:
                paramat = 197;
                break;

            case 0xff26:
                paramat = 198;
                break;

            case 0xff27:
                paramat = 199;
                break;

            // Letters are not contiguous in this table: 0xff29 maps to 201, but the next letter,
            // 0xff2a, jumps to 209. Each case value must therefore be read off the table, not
            // computed from the previous case.
            case 0xff28:
                paramat = 200;
                break;

            case 0xff29:
                paramat = 201;
                break;

            case 0xff2a:
                paramat = 209;
                break;

            case 0xff2b:
                paramat = 210;
                break;

            case 0xff2c:
                paramat = 211;
                break;

            case 0xff2d:
                paramat = 212;
                break;

            case 0xff2e:
                paramat = 213;
                break;

            case 0xff2f:
                paramat = 214;
                break;

            case 0xff30:
                paramat = 215;
                break;

            case 0xff31:
                paramat = 216;
                break;

            case 0xff32:
                paramat = 217;
                break;

            case 0xff33:
                paramat = 226;
                break;

            case 0xff34:
                paramat = 227;
                break;

            case 0xff35:
                paramat = 228;
                break;

            case 0xff36:
                paramat = 229;
                break;

            case 0xff37:
                paramat = 230;
                break;

            case 0xff38:
                paramat = 231;
                break;

            case 0xff39:
                paramat = 232;
                break;

            case 0xff3a:
                paramat = 233;
                break;

            // These cases fill the gaps between the letter and digit runs one char at a time. Each
            // still follows the 0xfee0 rule. For example, 0xff3b minus 0xfee0 is 91, and the table
            // maps byte 74 to char 91.
            case 0xff3b:
                paramat = 74;
                break;

            case 0xff3c:
                paramat = 224;
                break;

            case 0xff3d:
                paramat = 90;
                break;

            case 0xff3e:
                paramat = 95;
                break;

            case 0xff3f:
                paramat = 109;
                break;

            case 0xff40:
                paramat = 121;
                break;

            case 0xff41:
                paramat = 129;
                break;

            case 0xff42:
                paramat = 130;
                break;

            case 0xff43:
                paramat = 131;
                break;

            case 0xff44:
                paramat = 132;
                break;

            case 0xff45:
                paramat = 133;
                break;

            case 0xff46:
                paramat = 134;
                break;

            case 0xff47:
                paramat = 135;
                break;

            case 0xff48:
                paramat = 136;
                break;

            case 0xff49:
                paramat = 137;
                break;

            case 0xff4a:
                paramat = 145;
                break;

            case 0xff4b:
                paramat = 146;
                break;

            case 0xff4c:
                paramat = 147;
                break;

            case 0xff4d:
                paramat = 148;
                break;

            case 0xff4e:
                paramat = 149;
                break;

            case 0xff4f:
                paramat = 150;
                break;

            case 0xff50:
                paramat = 151;
                break;

            case 0xff51:
                paramat = 152;
                break;

            case 0xff52:
                paramat = 153;
                break;

            case 0xff53:
                paramat = 162;
                break;

            case 0xff54:
                paramat = 163;
                break;

            case 0xff55:
                paramat = 164;
                break;

            case 0xff56:
                paramat = 165;
                break;

            case 0xff57:
                paramat = 166;
                break;

            case 0xff58:
                paramat = 167;
                break;

            case 0xff59:
                paramat = 168;
                break;

            case 0xff5a:
                paramat = 169;
                break;

            case 0xff5b:
                paramat = 192;
                break;

            case 0xff5c:
                paramat = 106;
                break;

            case 0xff5d:
                paramat = 208;
                break;

            case 0xff5e:
                paramat = 161;
                break;

            // This fallback applies to any char with neither a table entry nor a case, such as a
            // lone surrogate half, because no char in the table is that large. Since 111 is also a
            // real table key, decoded output cannot show whether the input held char 63 or a
            // substituted char.
            default:
                paramat = 111;
                break;
        }
        // Narrowing keeps the low eight bits. For example, paramat 240 becomes -16, and
        // decodeByte's mask turns -16 back into 240, so values from 128 to 249 in the cases
        // survive the round trip.
        b = (byte)paramat;
        
        return b;
    }

    /**
     * Turns one byte into one char through byteToChar alone. Unlike encodeChar it has no fallback
     * branch, because the table already covers every possible input.
     */
    @Override
    protected char decodeByte(byte b) {
        // The mask is required because Java bytes are signed. Without it, bytes 0x80 to 0xFF would
        // become keys -128 to -1, get would return null, and intValue would throw a
        // NullPointerException. With it, (byte) -1 becomes 255, the last key. Every stored value
        // is below 0x10000, so the final cast to char never truncates.
        return (char) byteToChar.get(b & 0xFF).intValue();
    }
}
