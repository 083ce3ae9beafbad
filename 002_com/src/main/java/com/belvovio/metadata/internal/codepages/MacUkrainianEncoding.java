/*
 * Converts between single bytes and characters for another 256-entry code page, using two static
 * lookup tables that are built once at class load and shared by all instances. The static block
 * puts one value for each byte 0-255 into decodeMap. It then inverts every pair into encodeMap
 * with no exceptions, since no two bytes here decode to the same value. decode masks the byte to
 * 0-255 and looks it up. encode looks the character up and returns 63 for anything absent. The
 * class overrides the protected encode and decode of SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class MacUkrainianEncoding extends SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte 0-255 and holding the decoded character code; all 256 keys are
     * present, so decode never looks up a missing key.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    /**
     * Keyed by character code and holding the byte as an int; it ends with 256 entries because
     * every decoded value is distinct.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();
    static {
        // Bytes 0-127 decode to themselves, including 127, which MacThaiEncoding maps to 63
        // instead.
        decodeMap.put(0, 0);
        decodeMap.put(1, 1);
        decodeMap.put(2, 2);
        decodeMap.put(3, 3);
        decodeMap.put(4, 4);
        decodeMap.put(5, 5);
        decodeMap.put(6, 6);
        decodeMap.put(7, 7);
        decodeMap.put(8, 8);
        decodeMap.put(9, 9);
        decodeMap.put(10, 10);
        decodeMap.put(11, 11);
        decodeMap.put(12, 12);
        decodeMap.put(13, 13);
        decodeMap.put(14, 14);
        decodeMap.put(15, 15);
        decodeMap.put(16, 16);
        decodeMap.put(17, 17);
        decodeMap.put(18, 18);
        decodeMap.put(19, 19);
        decodeMap.put(20, 20);
        decodeMap.put(21, 21);
        decodeMap.put(22, 22);
        decodeMap.put(23, 23);
        decodeMap.put(24, 24);
        decodeMap.put(25, 25);
        decodeMap.put(26, 26);
        decodeMap.put(27, 27);
        decodeMap.put(28, 28);
        decodeMap.put(29, 29);
        decodeMap.put(30, 30);
        decodeMap.put(31, 31);
        decodeMap.put(32, 32);
        decodeMap.put(33, 33);
        decodeMap.put(34, 34);
        decodeMap.put(35, 35);
        decodeMap.put(36, 36);
        decodeMap.put(37, 37);
        decodeMap.put(38, 38);
        decodeMap.put(39, 39);
        decodeMap.put(40, 40);
        decodeMap.put(41, 41);
        decodeMap.put(42, 42);
        decodeMap.put(43, 43);
        decodeMap.put(44, 44);
        decodeMap.put(45, 45);
        decodeMap.put(46, 46);
        decodeMap.put(47, 47);
        decodeMap.put(48, 48);
        decodeMap.put(49, 49);
        decodeMap.put(50, 50);
        decodeMap.put(51, 51);
        decodeMap.put(52, 52);
        decodeMap.put(53, 53);
        decodeMap.put(54, 54);
        decodeMap.put(55, 55);
        decodeMap.put(56, 56);
        decodeMap.put(57, 57);
        decodeMap.put(58, 58);
        decodeMap.put(59, 59);
        decodeMap.put(60, 60);
        decodeMap.put(61, 61);
        decodeMap.put(62, 62);
        decodeMap.put(63, 63);
        decodeMap.put(64, 64);
        decodeMap.put(65, 65);
        decodeMap.put(66, 66);
        decodeMap.put(67, 67);
        decodeMap.put(68, 68);
        decodeMap.put(69, 69);
        decodeMap.put(70, 70);
        decodeMap.put(71, 71);
        decodeMap.put(72, 72);
        decodeMap.put(73, 73);
        decodeMap.put(74, 74);
        decodeMap.put(75, 75);
        decodeMap.put(76, 76);
        decodeMap.put(77, 77);
        decodeMap.put(78, 78);
        decodeMap.put(79, 79);
        decodeMap.put(80, 80);
        decodeMap.put(81, 81);
        decodeMap.put(82, 82);
        decodeMap.put(83, 83);
        decodeMap.put(84, 84);
        decodeMap.put(85, 85);
        decodeMap.put(86, 86);
        decodeMap.put(87, 87);
        decodeMap.put(88, 88);
        decodeMap.put(89, 89);
        decodeMap.put(90, 90);
        decodeMap.put(91, 91);
        decodeMap.put(92, 92);
        decodeMap.put(93, 93);
        decodeMap.put(94, 94);
        decodeMap.put(95, 95);
        decodeMap.put(96, 96);
        decodeMap.put(97, 97);
        decodeMap.put(98, 98);
        decodeMap.put(99, 99);
        decodeMap.put(100, 100);
        decodeMap.put(101, 101);
        decodeMap.put(102, 102);
        decodeMap.put(103, 103);
        decodeMap.put(104, 104);
        decodeMap.put(105, 105);
        decodeMap.put(106, 106);
        decodeMap.put(107, 107);
        decodeMap.put(108, 108);
        decodeMap.put(109, 109);
        decodeMap.put(110, 110);
        decodeMap.put(111, 111);
        decodeMap.put(112, 112);
        decodeMap.put(113, 113);
        decodeMap.put(114, 114);
        decodeMap.put(115, 115);
        decodeMap.put(116, 116);
        decodeMap.put(117, 117);
        decodeMap.put(118, 118);
        decodeMap.put(119, 119);
        decodeMap.put(120, 120);
        decodeMap.put(121, 121);
        decodeMap.put(122, 122);
        decodeMap.put(123, 123);
        decodeMap.put(124, 124);
        decodeMap.put(125, 125);
        decodeMap.put(126, 126);
        decodeMap.put(127, 127);
        // Bytes 128-159 decode to the consecutive run 1040-1071, which is the byte plus 912; for
        // example, 128 gives 1040 and 159 gives 1071.
        decodeMap.put(128, 1040);
        decodeMap.put(129, 1041);
        decodeMap.put(130, 1042);
        decodeMap.put(131, 1043);
        decodeMap.put(132, 1044);
        decodeMap.put(133, 1045);
        decodeMap.put(134, 1046);
        decodeMap.put(135, 1047);
        decodeMap.put(136, 1048);
        decodeMap.put(137, 1049);
        decodeMap.put(138, 1050);
        decodeMap.put(139, 1051);
        decodeMap.put(140, 1052);
        decodeMap.put(141, 1053);
        decodeMap.put(142, 1054);
        decodeMap.put(143, 1055);
        decodeMap.put(144, 1056);
        decodeMap.put(145, 1057);
        decodeMap.put(146, 1058);
        decodeMap.put(147, 1059);
        decodeMap.put(148, 1060);
        decodeMap.put(149, 1061);
        decodeMap.put(150, 1062);
        decodeMap.put(151, 1063);
        decodeMap.put(152, 1064);
        decodeMap.put(153, 1065);
        decodeMap.put(154, 1066);
        decodeMap.put(155, 1067);
        decodeMap.put(156, 1068);
        decodeMap.put(157, 1069);
        decodeMap.put(158, 1070);
        decodeMap.put(159, 1071);
        // From 160 up, the values no longer form a run and are listed one by one; a few bytes here
        // decode to their own value, namely 163, 169, 177 and 181.
        decodeMap.put(160, 8224);
        decodeMap.put(161, 176);
        decodeMap.put(162, 1168);
        decodeMap.put(163, 163);
        decodeMap.put(164, 167);
        decodeMap.put(165, 8226);
        decodeMap.put(166, 182);
        decodeMap.put(167, 1030);
        decodeMap.put(168, 174);
        decodeMap.put(169, 169);
        decodeMap.put(170, 8482);
        decodeMap.put(171, 1026);
        decodeMap.put(172, 1106);
        decodeMap.put(173, 8800);
        decodeMap.put(174, 1027);
        decodeMap.put(175, 1107);
        decodeMap.put(176, 8734);
        decodeMap.put(177, 177);
        decodeMap.put(178, 8804);
        decodeMap.put(179, 8805);
        decodeMap.put(180, 1110);
        decodeMap.put(181, 181);
        decodeMap.put(182, 1169);
        decodeMap.put(183, 1032);
        decodeMap.put(184, 1028);
        decodeMap.put(185, 1108);
        decodeMap.put(186, 1031);
        decodeMap.put(187, 1111);
        decodeMap.put(188, 1033);
        decodeMap.put(189, 1113);
        decodeMap.put(190, 1034);
        decodeMap.put(191, 1114);
        decodeMap.put(192, 1112);
        decodeMap.put(193, 1029);
        decodeMap.put(194, 172);
        decodeMap.put(195, 8730);
        decodeMap.put(196, 402);
        decodeMap.put(197, 8776);
        decodeMap.put(198, 8710);
        decodeMap.put(199, 171);
        decodeMap.put(200, 187);
        decodeMap.put(201, 8230);
        // Value 160 comes from byte 202, not from byte 160, so encode((char)160) returns 202.
        decodeMap.put(202, 160);
        decodeMap.put(203, 1035);
        decodeMap.put(204, 1115);
        decodeMap.put(205, 1036);
        decodeMap.put(206, 1116);
        decodeMap.put(207, 1109);
        decodeMap.put(208, 8211);
        decodeMap.put(209, 8212);
        decodeMap.put(210, 8220);
        decodeMap.put(211, 8221);
        decodeMap.put(212, 8216);
        decodeMap.put(213, 8217);
        decodeMap.put(214, 247);
        decodeMap.put(215, 8222);
        decodeMap.put(216, 1038);
        decodeMap.put(217, 1118);
        decodeMap.put(218, 1039);
        decodeMap.put(219, 1119);
        decodeMap.put(220, 8470);
        decodeMap.put(221, 1025);
        decodeMap.put(222, 1105);
        // Byte 223 decodes to 1103, the value just past the 1072-1102 run that bytes 224-254
        // decode to (the byte plus 848).
        decodeMap.put(223, 1103);
        decodeMap.put(224, 1072);
        decodeMap.put(225, 1073);
        decodeMap.put(226, 1074);
        decodeMap.put(227, 1075);
        decodeMap.put(228, 1076);
        decodeMap.put(229, 1077);
        decodeMap.put(230, 1078);
        decodeMap.put(231, 1079);
        decodeMap.put(232, 1080);
        decodeMap.put(233, 1081);
        decodeMap.put(234, 1082);
        decodeMap.put(235, 1083);
        decodeMap.put(236, 1084);
        decodeMap.put(237, 1085);
        decodeMap.put(238, 1086);
        decodeMap.put(239, 1087);
        decodeMap.put(240, 1088);
        decodeMap.put(241, 1089);
        decodeMap.put(242, 1090);
        decodeMap.put(243, 1091);
        decodeMap.put(244, 1092);
        decodeMap.put(245, 1093);
        decodeMap.put(246, 1094);
        decodeMap.put(247, 1095);
        decodeMap.put(248, 1096);
        decodeMap.put(249, 1097);
        decodeMap.put(250, 1098);
        decodeMap.put(251, 1099);
        decodeMap.put(252, 1100);
        decodeMap.put(253, 1101);
        decodeMap.put(254, 1102);
        // Byte 255 decodes to 164.
        decodeMap.put(255, 164);
        // Each of the 256 values is distinct, so every put adds a new key and the result does not
        // depend on HashMap iteration order; a repeated value added later would leave only one of
        // its bytes encodable, chosen by that order.
        for (Map.Entry<Integer, Integer> pair : decodeMap.entrySet()) {
            encodeMap.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Sets nothing of its own; the static tables exist before any instance is made.
     */
    public MacUkrainianEncoding() {
        super(10017);
    }

    @Override
    protected byte encode(char c) {
        // byteValue keeps the low eight bits, so a character decoded from a byte above 127 comes
        // back negative; for example, 1040 maps to 128 and is returned as -128.
        if (encodeMap.containsKey((int)c)) return encodeMap.get((int)c).byteValue();
        // A character no byte decodes to becomes byte 63, which itself decodes to 63, so such a
        // character round-trips as 63 instead of raising an error.
        return 63;
    }

    @Override
    protected char decode(byte c) {
        // c & 0xFF turns the signed byte into 0-255; for example, -1 becomes 255, which decodes to
        // 164. Since every key exists, get never returns null here.
        return (char)decodeMap.get(c & 0xFF).intValue();
    }
}
