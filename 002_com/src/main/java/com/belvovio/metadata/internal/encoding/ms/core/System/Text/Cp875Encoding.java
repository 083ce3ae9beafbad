/*
 * Converts between single bytes and characters for code page 875 using two static hash maps built
 * once at class load. The decode map has an entry for every byte 0 to 255, and the encode map is
 * derived from it by swapping key and value, so both directions come from one table. Encoding
 * tries that reverse map first, then a switch that sends extra char codes, which no byte decodes
 * to, onto existing bytes, and otherwise falls back to byte 111. Decoding is a plain lookup on the
 * unsigned byte value. Both conversion methods override hooks of SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Cp875Encoding extends SingleByteEncoding2
{
    /**
     * Keyed by unsigned byte value 0 to 255, each key present once; the value is the char code
     * decodeChar returns. Filled once in the static block.
     */
    static HashMap<Integer, Integer> decodeMap;
    /**
     * Keyed by char code; the value is a byte value 0 to 255 held as an int, and the conversion in
     * encodeChar turns values above 127 into negative bytes with the same bits.
     */
    static HashMap<Integer, Integer> encodeMap;

    static {
        // Both maps must exist before the entries below are added and before the reverse loop,
        // which reads decodeMap and writes encodeMap.
        Cp875Encoding.decodeMap = new HashMap<Integer, Integer>();
        Cp875Encoding.encodeMap = new HashMap<Integer, Integer>();
        // The entries list keys 0 to 255 in order with no gaps, 256 in all, which is what lets
        // decodeChar unbox its lookup without a null check.
        Cp875Encoding.decodeMap.put(0, 0);
        Cp875Encoding.decodeMap.put(1, 1);
        Cp875Encoding.decodeMap.put(2, 2);
        Cp875Encoding.decodeMap.put(3, 3);
        Cp875Encoding.decodeMap.put(4, 156);
        Cp875Encoding.decodeMap.put(5, 9);
        Cp875Encoding.decodeMap.put(6, 134);
        Cp875Encoding.decodeMap.put(7, 127);
        Cp875Encoding.decodeMap.put(8, 151);
        Cp875Encoding.decodeMap.put(9, 141);
        Cp875Encoding.decodeMap.put(10, 142);
        Cp875Encoding.decodeMap.put(11, 11);
        Cp875Encoding.decodeMap.put(12, 12);
        Cp875Encoding.decodeMap.put(13, 13);
        Cp875Encoding.decodeMap.put(14, 14);
        Cp875Encoding.decodeMap.put(15, 15);
        Cp875Encoding.decodeMap.put(16, 16);
        Cp875Encoding.decodeMap.put(17, 17);
        Cp875Encoding.decodeMap.put(18, 18);
        Cp875Encoding.decodeMap.put(19, 19);
        Cp875Encoding.decodeMap.put(20, 157);
        Cp875Encoding.decodeMap.put(21, 133);
        Cp875Encoding.decodeMap.put(22, 8);
        Cp875Encoding.decodeMap.put(23, 135);
        Cp875Encoding.decodeMap.put(24, 24);
        Cp875Encoding.decodeMap.put(25, 25);
        Cp875Encoding.decodeMap.put(26, 146);
        Cp875Encoding.decodeMap.put(27, 143);
        Cp875Encoding.decodeMap.put(28, 28);
        Cp875Encoding.decodeMap.put(29, 29);
        Cp875Encoding.decodeMap.put(30, 30);
        Cp875Encoding.decodeMap.put(31, 31);
        Cp875Encoding.decodeMap.put(32, 128);
        Cp875Encoding.decodeMap.put(33, 129);
        Cp875Encoding.decodeMap.put(34, 130);
        Cp875Encoding.decodeMap.put(35, 131);
        Cp875Encoding.decodeMap.put(36, 132);
        Cp875Encoding.decodeMap.put(37, 10);
        Cp875Encoding.decodeMap.put(38, 23);
        Cp875Encoding.decodeMap.put(39, 27);
        Cp875Encoding.decodeMap.put(40, 136);
        Cp875Encoding.decodeMap.put(41, 137);
        Cp875Encoding.decodeMap.put(42, 138);
        Cp875Encoding.decodeMap.put(43, 139);
        Cp875Encoding.decodeMap.put(44, 140);
        Cp875Encoding.decodeMap.put(45, 5);
        Cp875Encoding.decodeMap.put(46, 6);
        Cp875Encoding.decodeMap.put(47, 7);
        Cp875Encoding.decodeMap.put(48, 144);
        Cp875Encoding.decodeMap.put(49, 145);
        Cp875Encoding.decodeMap.put(50, 22);
        Cp875Encoding.decodeMap.put(51, 147);
        Cp875Encoding.decodeMap.put(52, 148);
        Cp875Encoding.decodeMap.put(53, 149);
        Cp875Encoding.decodeMap.put(54, 150);
        Cp875Encoding.decodeMap.put(55, 4);
        Cp875Encoding.decodeMap.put(56, 152);
        Cp875Encoding.decodeMap.put(57, 153);
        Cp875Encoding.decodeMap.put(58, 154);
        Cp875Encoding.decodeMap.put(59, 155);
        Cp875Encoding.decodeMap.put(60, 20);
        Cp875Encoding.decodeMap.put(61, 21);
        Cp875Encoding.decodeMap.put(62, 158);
        Cp875Encoding.decodeMap.put(63, 26);
        Cp875Encoding.decodeMap.put(64, 32);
        Cp875Encoding.decodeMap.put(65, 913);
        Cp875Encoding.decodeMap.put(66, 914);
        Cp875Encoding.decodeMap.put(67, 915);
        Cp875Encoding.decodeMap.put(68, 916);
        Cp875Encoding.decodeMap.put(69, 917);
        Cp875Encoding.decodeMap.put(70, 918);
        Cp875Encoding.decodeMap.put(71, 919);
        Cp875Encoding.decodeMap.put(72, 920);
        Cp875Encoding.decodeMap.put(73, 921);
        Cp875Encoding.decodeMap.put(74, 91);
        Cp875Encoding.decodeMap.put(75, 46);
        Cp875Encoding.decodeMap.put(76, 60);
        Cp875Encoding.decodeMap.put(77, 40);
        Cp875Encoding.decodeMap.put(78, 43);
        Cp875Encoding.decodeMap.put(79, 33);
        Cp875Encoding.decodeMap.put(80, 38);
        Cp875Encoding.decodeMap.put(81, 922);
        Cp875Encoding.decodeMap.put(82, 923);
        Cp875Encoding.decodeMap.put(83, 924);
        Cp875Encoding.decodeMap.put(84, 925);
        Cp875Encoding.decodeMap.put(85, 926);
        Cp875Encoding.decodeMap.put(86, 927);
        Cp875Encoding.decodeMap.put(87, 928);
        Cp875Encoding.decodeMap.put(88, 929);
        Cp875Encoding.decodeMap.put(89, 931);
        Cp875Encoding.decodeMap.put(90, 93);
        Cp875Encoding.decodeMap.put(91, 36);
        Cp875Encoding.decodeMap.put(92, 42);
        Cp875Encoding.decodeMap.put(93, 41);
        Cp875Encoding.decodeMap.put(94, 59);
        Cp875Encoding.decodeMap.put(95, 94);
        Cp875Encoding.decodeMap.put(96, 45);
        Cp875Encoding.decodeMap.put(97, 47);
        Cp875Encoding.decodeMap.put(98, 932);
        Cp875Encoding.decodeMap.put(99, 933);
        Cp875Encoding.decodeMap.put(100, 934);
        Cp875Encoding.decodeMap.put(101, 935);
        Cp875Encoding.decodeMap.put(102, 936);
        Cp875Encoding.decodeMap.put(103, 937);
        Cp875Encoding.decodeMap.put(104, 938);
        Cp875Encoding.decodeMap.put(105, 939);
        Cp875Encoding.decodeMap.put(106, 124);
        Cp875Encoding.decodeMap.put(107, 44);
        Cp875Encoding.decodeMap.put(108, 37);
        Cp875Encoding.decodeMap.put(109, 95);
        Cp875Encoding.decodeMap.put(110, 62);
        // Byte 111 decodes to 63, and so do bytes 220, 225, 236, 237, 252 and 253, so seven keys
        // share one value and the reverse loop has to choose which byte 63 encodes to.
        Cp875Encoding.decodeMap.put(111, 63);
        Cp875Encoding.decodeMap.put(112, 168);
        Cp875Encoding.decodeMap.put(113, 902);
        Cp875Encoding.decodeMap.put(114, 904);
        Cp875Encoding.decodeMap.put(115, 905);
        Cp875Encoding.decodeMap.put(116, 160);
        Cp875Encoding.decodeMap.put(117, 906);
        Cp875Encoding.decodeMap.put(118, 908);
        Cp875Encoding.decodeMap.put(119, 910);
        Cp875Encoding.decodeMap.put(120, 911);
        Cp875Encoding.decodeMap.put(121, 96);
        Cp875Encoding.decodeMap.put(122, 58);
        Cp875Encoding.decodeMap.put(123, 35);
        Cp875Encoding.decodeMap.put(124, 64);
        Cp875Encoding.decodeMap.put(125, 39);
        Cp875Encoding.decodeMap.put(126, 61);
        Cp875Encoding.decodeMap.put(127, 34);
        Cp875Encoding.decodeMap.put(128, 901);
        Cp875Encoding.decodeMap.put(129, 97);
        Cp875Encoding.decodeMap.put(130, 98);
        Cp875Encoding.decodeMap.put(131, 99);
        Cp875Encoding.decodeMap.put(132, 100);
        Cp875Encoding.decodeMap.put(133, 101);
        Cp875Encoding.decodeMap.put(134, 102);
        Cp875Encoding.decodeMap.put(135, 103);
        Cp875Encoding.decodeMap.put(136, 104);
        Cp875Encoding.decodeMap.put(137, 105);
        Cp875Encoding.decodeMap.put(138, 945);
        Cp875Encoding.decodeMap.put(139, 946);
        Cp875Encoding.decodeMap.put(140, 947);
        Cp875Encoding.decodeMap.put(141, 948);
        Cp875Encoding.decodeMap.put(142, 949);
        Cp875Encoding.decodeMap.put(143, 950);
        Cp875Encoding.decodeMap.put(144, 176);
        Cp875Encoding.decodeMap.put(145, 106);
        Cp875Encoding.decodeMap.put(146, 107);
        Cp875Encoding.decodeMap.put(147, 108);
        Cp875Encoding.decodeMap.put(148, 109);
        Cp875Encoding.decodeMap.put(149, 110);
        Cp875Encoding.decodeMap.put(150, 111);
        Cp875Encoding.decodeMap.put(151, 112);
        Cp875Encoding.decodeMap.put(152, 113);
        Cp875Encoding.decodeMap.put(153, 114);
        Cp875Encoding.decodeMap.put(154, 951);
        Cp875Encoding.decodeMap.put(155, 952);
        Cp875Encoding.decodeMap.put(156, 953);
        Cp875Encoding.decodeMap.put(157, 954);
        Cp875Encoding.decodeMap.put(158, 955);
        Cp875Encoding.decodeMap.put(159, 956);
        Cp875Encoding.decodeMap.put(160, 180);
        Cp875Encoding.decodeMap.put(161, 126);
        Cp875Encoding.decodeMap.put(162, 115);
        Cp875Encoding.decodeMap.put(163, 116);
        Cp875Encoding.decodeMap.put(164, 117);
        Cp875Encoding.decodeMap.put(165, 118);
        Cp875Encoding.decodeMap.put(166, 119);
        Cp875Encoding.decodeMap.put(167, 120);
        Cp875Encoding.decodeMap.put(168, 121);
        Cp875Encoding.decodeMap.put(169, 122);
        Cp875Encoding.decodeMap.put(170, 957);
        Cp875Encoding.decodeMap.put(171, 958);
        Cp875Encoding.decodeMap.put(172, 959);
        Cp875Encoding.decodeMap.put(173, 960);
        Cp875Encoding.decodeMap.put(174, 961);
        Cp875Encoding.decodeMap.put(175, 963);
        Cp875Encoding.decodeMap.put(176, 163);
        Cp875Encoding.decodeMap.put(177, 940);
        Cp875Encoding.decodeMap.put(178, 941);
        Cp875Encoding.decodeMap.put(179, 942);
        Cp875Encoding.decodeMap.put(180, 970);
        Cp875Encoding.decodeMap.put(181, 943);
        Cp875Encoding.decodeMap.put(182, 972);
        Cp875Encoding.decodeMap.put(183, 973);
        Cp875Encoding.decodeMap.put(184, 971);
        Cp875Encoding.decodeMap.put(185, 974);
        Cp875Encoding.decodeMap.put(186, 962);
        Cp875Encoding.decodeMap.put(187, 964);
        Cp875Encoding.decodeMap.put(188, 965);
        Cp875Encoding.decodeMap.put(189, 966);
        Cp875Encoding.decodeMap.put(190, 967);
        Cp875Encoding.decodeMap.put(191, 968);
        Cp875Encoding.decodeMap.put(192, 123);
        Cp875Encoding.decodeMap.put(193, 65);
        Cp875Encoding.decodeMap.put(194, 66);
        Cp875Encoding.decodeMap.put(195, 67);
        Cp875Encoding.decodeMap.put(196, 68);
        Cp875Encoding.decodeMap.put(197, 69);
        Cp875Encoding.decodeMap.put(198, 70);
        Cp875Encoding.decodeMap.put(199, 71);
        Cp875Encoding.decodeMap.put(200, 72);
        Cp875Encoding.decodeMap.put(201, 73);
        Cp875Encoding.decodeMap.put(202, 173);
        Cp875Encoding.decodeMap.put(203, 969);
        Cp875Encoding.decodeMap.put(204, 912);
        Cp875Encoding.decodeMap.put(205, 944);
        Cp875Encoding.decodeMap.put(206, 8216);
        Cp875Encoding.decodeMap.put(207, 8213);
        Cp875Encoding.decodeMap.put(208, 125);
        Cp875Encoding.decodeMap.put(209, 74);
        Cp875Encoding.decodeMap.put(210, 75);
        Cp875Encoding.decodeMap.put(211, 76);
        Cp875Encoding.decodeMap.put(212, 77);
        Cp875Encoding.decodeMap.put(213, 78);
        Cp875Encoding.decodeMap.put(214, 79);
        Cp875Encoding.decodeMap.put(215, 80);
        Cp875Encoding.decodeMap.put(216, 81);
        Cp875Encoding.decodeMap.put(217, 82);
        Cp875Encoding.decodeMap.put(218, 177);
        Cp875Encoding.decodeMap.put(219, 189);
        Cp875Encoding.decodeMap.put(220, 63);
        Cp875Encoding.decodeMap.put(221, 903);
        Cp875Encoding.decodeMap.put(222, 8217);
        Cp875Encoding.decodeMap.put(223, 166);
        Cp875Encoding.decodeMap.put(224, 92);
        Cp875Encoding.decodeMap.put(225, 63);
        Cp875Encoding.decodeMap.put(226, 83);
        Cp875Encoding.decodeMap.put(227, 84);
        Cp875Encoding.decodeMap.put(228, 85);
        Cp875Encoding.decodeMap.put(229, 86);
        Cp875Encoding.decodeMap.put(230, 87);
        Cp875Encoding.decodeMap.put(231, 88);
        Cp875Encoding.decodeMap.put(232, 89);
        Cp875Encoding.decodeMap.put(233, 90);
        Cp875Encoding.decodeMap.put(234, 178);
        Cp875Encoding.decodeMap.put(235, 167);
        Cp875Encoding.decodeMap.put(236, 63);
        Cp875Encoding.decodeMap.put(237, 63);
        Cp875Encoding.decodeMap.put(238, 171);
        Cp875Encoding.decodeMap.put(239, 172);
        Cp875Encoding.decodeMap.put(240, 48);
        Cp875Encoding.decodeMap.put(241, 49);
        Cp875Encoding.decodeMap.put(242, 50);
        Cp875Encoding.decodeMap.put(243, 51);
        Cp875Encoding.decodeMap.put(244, 52);
        Cp875Encoding.decodeMap.put(245, 53);
        Cp875Encoding.decodeMap.put(246, 54);
        Cp875Encoding.decodeMap.put(247, 55);
        Cp875Encoding.decodeMap.put(248, 56);
        Cp875Encoding.decodeMap.put(249, 57);
        Cp875Encoding.decodeMap.put(250, 179);
        Cp875Encoding.decodeMap.put(251, 169);
        Cp875Encoding.decodeMap.put(252, 63);
        Cp875Encoding.decodeMap.put(253, 63);
        Cp875Encoding.decodeMap.put(254, 187);
        Cp875Encoding.decodeMap.put(255, 159);
        // Reverse table; characters decoded as '?' encode to the '?' byte (111)
        for (final Map.Entry entry : Cp875Encoding.decodeMap.entrySet()) {
            // The byte for value 63 is pinned to 111 because HashMap iteration order is
            // unspecified; without the pin, whichever of the seven bytes came last would be kept.
            // For any other value the key becomes the byte, so 193 decodes to 65 and 65 encodes to
            // 193.
            Cp875Encoding.encodeMap.put((int)entry.getValue(), ((int)entry.getValue() == 63) ? 111 : ((int)entry.getKey()));
        }
    }
    
    /**
     * Passes 875 to the base class; the maps are static, so every instance shares the same tables.
     */
    public Cp875Encoding() {
        super(875);
    }
    
    @Override
    protected byte encodeChar(final char ch) {
        // encodeMap's keys are exactly decodeMap's values, so the switch below is reached only for
        // char codes that no byte decodes to.
        if (Cp875Encoding.encodeMap.containsKey((int)ch)) {
            // Unboxing and byteValue keep the low 8 bits: 193 becomes the byte -63, which
            // decodeChar masks back to 193.
            return Cp875Encoding.encodeMap.get((int)ch).byteValue();
        }
        // Characters outside the table, mostly fullwidth forms; anything else becomes '?'
        int b = 111;
        // Every case from 65281 to 65374 yields the byte whose decodeMap value is the char code
        // minus 65248; for example 65313 gives 193, and 193 decodes to 65. Decoding therefore
        // returns the smaller code, not the one that was encoded.
        switch (ch) {
            // 65281 − 65248 = 33, and decodeMap sends byte 79 to 33.
            case 65281: {
                b = 79;
                break;
            }
            case 65282: {
                b = 127;
                break;
            }
            case 65283: {
                b = 123;
                break;
            }
            case 65284: {
                b = 91;
                break;
            }
            case 65285: {
                b = 108;
                break;
            }
            case 65286: {
                b = 80;
                break;
            }
            case 65287: {
                b = 125;
                break;
            }
            case 65288: {
                b = 77;
                break;
            }
            case 65289: {
                b = 93;
                break;
            }
            case 65290: {
                b = 92;
                break;
            }
            case 65291: {
                b = 78;
                break;
            }
            case 65292: {
                b = 107;
                break;
            }
            case 65293: {
                b = 96;
                break;
            }
            case 65294: {
                b = 75;
                break;
            }
            case 65295: {
                b = 97;
                break;
            }
            // 65296 to 65305 give bytes 240 to 249 in step, and those bytes decode to 48 to 57.
            case 65296: {
                b = 240;
                break;
            }
            case 65297: {
                b = 241;
                break;
            }
            case 65298: {
                b = 242;
                break;
            }
            case 65299: {
                b = 243;
                break;
            }
            case 65300: {
                b = 244;
                break;
            }
            case 65301: {
                b = 245;
                break;
            }
            case 65302: {
                b = 246;
                break;
            }
            case 65303: {
                b = 247;
                break;
            }
            case 65304: {
                b = 248;
                break;
            }
            case 65305: {
                b = 249;
                break;
            }
            case 65306: {
                b = 122;
                break;
            }
            case 65307: {
                b = 94;
                break;
            }
            case 65308: {
                b = 76;
                break;
            }
            case 65309: {
                b = 126;
                break;
            }
            case 65310: {
                b = 110;
                break;
            }
            // 65311 has no case and falls through to the default 111.
            case 65312: {
                b = 124;
                break;
            }
            // Three runs follow: 65313 to 65321 give bytes 193 to 201, 65322 to 65330 give 209 to
            // 217, and 65331 to 65338 give 226 to 233. The jumps between runs match decodeMap,
            // where bytes 202 to 208 and 218 to 225 decode to values outside these runs.
            case 65313: {
                b = 193;
                break;
            }
            case 65314: {
                b = 194;
                break;
            }
            case 65315: {
                b = 195;
                break;
            }
            case 65316: {
                b = 196;
                break;
            }
            case 65317: {
                b = 197;
                break;
            }
            case 65318: {
                b = 198;
                break;
            }
            case 65319: {
                b = 199;
                break;
            }
            case 65320: {
                b = 200;
                break;
            }
            case 65321: {
                b = 201;
                break;
            }
            case 65322: {
                b = 209;
                break;
            }
            case 65323: {
                b = 210;
                break;
            }
            case 65324: {
                b = 211;
                break;
            }
            case 65325: {
                b = 212;
                break;
            }
            case 65326: {
                b = 213;
                break;
            }
            case 65327: {
                b = 214;
                break;
            }
            case 65328: {
                b = 215;
                break;
            }
            case 65329: {
                b = 216;
                break;
            }
            case 65330: {
                b = 217;
                break;
            }
            case 65331: {
                b = 226;
                break;
            }
            case 65332: {
                b = 227;
                break;
            }
            case 65333: {
                b = 228;
                break;
            }
            case 65334: {
                b = 229;
                break;
            }
            case 65335: {
                b = 230;
                break;
            }
            case 65336: {
                b = 231;
                break;
            }
            case 65337: {
                b = 232;
                break;
            }
            case 65338: {
                b = 233;
                break;
            }
            // 65339 to 65344 map to scattered bytes: 65339 gives 74 (decodes to 91), 65340 gives
            // 224 (decodes to 92) and 65341 gives 90 (decodes to 93).
            case 65339: {
                b = 74;
                break;
            }
            case 65340: {
                b = 224;
                break;
            }
            case 65341: {
                b = 90;
                break;
            }
            case 65342: {
                b = 95;
                break;
            }
            case 65343: {
                b = 109;
                break;
            }
            case 65344: {
                b = 121;
                break;
            }
            // A second set of three runs mirrors the first: 65345 to 65353 give bytes 129 to 137,
            // 65354 to 65362 give 145 to 153, and 65363 to 65370 give 162 to 169; together they
            // decode to 97 through 122.
            case 65345: {
                b = 129;
                break;
            }
            case 65346: {
                b = 130;
                break;
            }
            case 65347: {
                b = 131;
                break;
            }
            case 65348: {
                b = 132;
                break;
            }
            case 65349: {
                b = 133;
                break;
            }
            case 65350: {
                b = 134;
                break;
            }
            case 65351: {
                b = 135;
                break;
            }
            case 65352: {
                b = 136;
                break;
            }
            case 65353: {
                b = 137;
                break;
            }
            case 65354: {
                b = 145;
                break;
            }
            case 65355: {
                b = 146;
                break;
            }
            case 65356: {
                b = 147;
                break;
            }
            case 65357: {
                b = 148;
                break;
            }
            case 65358: {
                b = 149;
                break;
            }
            case 65359: {
                b = 150;
                break;
            }
            case 65360: {
                b = 151;
                break;
            }
            case 65361: {
                b = 152;
                break;
            }
            case 65362: {
                b = 153;
                break;
            }
            case 65363: {
                b = 162;
                break;
            }
            case 65364: {
                b = 163;
                break;
            }
            case 65365: {
                b = 164;
                break;
            }
            case 65366: {
                b = 165;
                break;
            }
            case 65367: {
                b = 166;
                break;
            }
            case 65368: {
                b = 167;
                break;
            }
            case 65369: {
                b = 168;
                break;
            }
            case 65370: {
                b = 169;
                break;
            }
            // 65371 to 65374 close the range; 65374 gives byte 161, which decodes to 126.
            case 65371: {
                b = 192;
                break;
            }
            case 65372: {
                b = 106;
                break;
            }
            case 65373: {
                b = 208;
                break;
            }
            case 65374: {
                b = 161;
                break;
            }
            // 376 and 981 are the only cases outside 65281 to 65374, and neither comes back
            // unchanged: 376 encodes to 232, which decodes to 89, and 981 encodes to 189, which
            // decodes to 966.
            case 376: {
                b = 232;
                break;
            }
            case 981: {
                b = 189;
                break;
            }
        }
        // Values 128 to 255 wrap to negative bytes in this cast, so 240 becomes -16 with the same
        // bits. A char code with no map entry and no case keeps the default 111, which decodes to
        // 63.
        return (byte)b;
    }
    
    @Override
    protected char decodeChar(final byte b) {
        // Masking with 0xFF maps a negative byte back into 0 to 255, so -16 looks up key 240;
        // every such key exists, so get does not return null here.
        return (char)Cp875Encoding.decodeMap.get((int)b & 0xFF).intValue();
    }
}
