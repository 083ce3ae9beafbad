/*
 * Converts between single bytes and chars through a fixed 256-entry table, built once when the
 * class loads and shared by every instance. The static block fills byteToChar with one entry for
 * each unsigned byte value 0–255 and then inverts it into charToByte. Decoding is a direct read of
 * the first table. Encoding tries an exact lookup in the inverse table first. Any char without an
 * exact entry goes through a switch that folds many chars onto a small set of byte values, and
 * every remaining char becomes 0x3F. The two overridden methods each convert a single unit for the
 * SingleByteEncoding2 superclass.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own; both maps are static, so every instance reads the same
 * tables.
 */
public class Cp1253Encoding extends SingleByteEncoding2 {
    /**
     * Keys are the unsigned byte values 0–255 and values are the char codes they decode to.
     * decodeByte relies on all 256 keys being present, because a missing key would make get return
     * null and the following intValue call throw NullPointerException.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Inverse of byteToChar, filled only at the end of the static block: keys are char codes and
     * values are unsigned bytes 0–255 stored as Integer, which encodeChar narrows to a signed
     * byte. Both maps are static and not final, so any code that writes to them changes the
     * mapping for every instance.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    static {
        // Bytes 0 through 127 decode to the char with the same number, so text that uses only
        // these values passes through both directions unchanged; for example byte 65 decodes to
        // char 65, and char 65 encodes back to byte 65.
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        byteToChar.put(4, 4);
        byteToChar.put(5, 5);
        byteToChar.put(6, 6);
        byteToChar.put(7, 7);
        byteToChar.put(8, 8);
        byteToChar.put(9, 9);
        byteToChar.put(10, 10);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 20);
        byteToChar.put(21, 21);
        byteToChar.put(22, 22);
        byteToChar.put(23, 23);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 26);
        byteToChar.put(27, 27);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 32);
        byteToChar.put(33, 33);
        byteToChar.put(34, 34);
        byteToChar.put(35, 35);
        byteToChar.put(36, 36);
        byteToChar.put(37, 37);
        byteToChar.put(38, 38);
        byteToChar.put(39, 39);
        byteToChar.put(40, 40);
        byteToChar.put(41, 41);
        byteToChar.put(42, 42);
        byteToChar.put(43, 43);
        byteToChar.put(44, 44);
        byteToChar.put(45, 45);
        byteToChar.put(46, 46);
        byteToChar.put(47, 47);
        byteToChar.put(48, 48);
        byteToChar.put(49, 49);
        byteToChar.put(50, 50);
        byteToChar.put(51, 51);
        byteToChar.put(52, 52);
        byteToChar.put(53, 53);
        byteToChar.put(54, 54);
        byteToChar.put(55, 55);
        byteToChar.put(56, 56);
        byteToChar.put(57, 57);
        byteToChar.put(58, 58);
        byteToChar.put(59, 59);
        byteToChar.put(60, 60);
        byteToChar.put(61, 61);
        byteToChar.put(62, 62);
        byteToChar.put(63, 63);
        byteToChar.put(64, 64);
        byteToChar.put(65, 65);
        byteToChar.put(66, 66);
        byteToChar.put(67, 67);
        byteToChar.put(68, 68);
        byteToChar.put(69, 69);
        byteToChar.put(70, 70);
        byteToChar.put(71, 71);
        byteToChar.put(72, 72);
        byteToChar.put(73, 73);
        byteToChar.put(74, 74);
        byteToChar.put(75, 75);
        byteToChar.put(76, 76);
        byteToChar.put(77, 77);
        byteToChar.put(78, 78);
        byteToChar.put(79, 79);
        byteToChar.put(80, 80);
        byteToChar.put(81, 81);
        byteToChar.put(82, 82);
        byteToChar.put(83, 83);
        byteToChar.put(84, 84);
        byteToChar.put(85, 85);
        byteToChar.put(86, 86);
        byteToChar.put(87, 87);
        byteToChar.put(88, 88);
        byteToChar.put(89, 89);
        byteToChar.put(90, 90);
        byteToChar.put(91, 91);
        byteToChar.put(92, 92);
        byteToChar.put(93, 93);
        byteToChar.put(94, 94);
        byteToChar.put(95, 95);
        byteToChar.put(96, 96);
        byteToChar.put(97, 97);
        byteToChar.put(98, 98);
        byteToChar.put(99, 99);
        byteToChar.put(100, 100);
        byteToChar.put(101, 101);
        byteToChar.put(102, 102);
        byteToChar.put(103, 103);
        byteToChar.put(104, 104);
        byteToChar.put(105, 105);
        byteToChar.put(106, 106);
        byteToChar.put(107, 107);
        byteToChar.put(108, 108);
        byteToChar.put(109, 109);
        byteToChar.put(110, 110);
        byteToChar.put(111, 111);
        byteToChar.put(112, 112);
        byteToChar.put(113, 113);
        byteToChar.put(114, 114);
        byteToChar.put(115, 115);
        byteToChar.put(116, 116);
        byteToChar.put(117, 117);
        byteToChar.put(118, 118);
        byteToChar.put(119, 119);
        byteToChar.put(120, 120);
        byteToChar.put(121, 121);
        byteToChar.put(122, 122);
        byteToChar.put(123, 123);
        byteToChar.put(124, 124);
        byteToChar.put(125, 125);
        byteToChar.put(126, 126);
        byteToChar.put(127, 127);
        // From 128 upward the table mixes identity entries, such as 129 → 129, with entries that
        // jump to higher char codes, such as 128 → 8364; encodeChar maps 8364 back to 128, which
        // byteValue turns into the signed byte -128.
        byteToChar.put(128, 8364);
        // Byte 129 is an identity entry, so char 129 encodes straight back to 129 through the
        // exact lookup and never reaches the fallback switch.
        byteToChar.put(129, 129);
        byteToChar.put(130, 8218);
        byteToChar.put(131, 402);
        byteToChar.put(132, 8222);
        byteToChar.put(133, 8230);
        byteToChar.put(134, 8224);
        byteToChar.put(135, 8225);
        byteToChar.put(136, 136);
        byteToChar.put(137, 8240);
        byteToChar.put(138, 138);
        byteToChar.put(139, 8249);
        byteToChar.put(140, 140);
        byteToChar.put(141, 141);
        byteToChar.put(142, 142);
        byteToChar.put(143, 143);
        byteToChar.put(144, 144);
        byteToChar.put(145, 8216);
        byteToChar.put(146, 8217);
        byteToChar.put(147, 8220);
        byteToChar.put(148, 8221);
        byteToChar.put(149, 8226);
        byteToChar.put(150, 8211);
        byteToChar.put(151, 8212);
        byteToChar.put(152, 152);
        byteToChar.put(153, 8482);
        byteToChar.put(154, 154);
        byteToChar.put(155, 8250);
        byteToChar.put(156, 156);
        byteToChar.put(157, 157);
        byteToChar.put(158, 158);
        byteToChar.put(159, 159);
        byteToChar.put(160, 160);
        // 161 → 901 and 162 → 902 fall in the same 900–974 band as the run that starts at 180 →
        // 900.
        byteToChar.put(161, 901);
        byteToChar.put(162, 902);
        byteToChar.put(163, 163);
        byteToChar.put(164, 164);
        byteToChar.put(165, 165);
        byteToChar.put(166, 166);
        byteToChar.put(167, 167);
        byteToChar.put(168, 168);
        byteToChar.put(169, 169);
        // Three bytes, 170, 210 and 255, map to chars above 63000; these are still below 65536, so
        // the cast to char in decodeByte keeps them exactly, and they are inverted like any other
        // entry.
        byteToChar.put(170, 63737);
        byteToChar.put(171, 171);
        byteToChar.put(172, 172);
        byteToChar.put(173, 173);
        byteToChar.put(174, 174);
        byteToChar.put(175, 8213);
        byteToChar.put(176, 176);
        byteToChar.put(177, 177);
        byteToChar.put(178, 178);
        byteToChar.put(179, 179);
        byteToChar.put(180, 900);
        byteToChar.put(181, 181);
        byteToChar.put(182, 182);
        byteToChar.put(183, 183);
        byteToChar.put(184, 904);
        byteToChar.put(185, 905);
        byteToChar.put(186, 906);
        byteToChar.put(187, 187);
        byteToChar.put(188, 908);
        byteToChar.put(189, 189);
        byteToChar.put(190, 910);
        byteToChar.put(191, 911);
        // From 192 to 254 the char is the byte plus 720, e.g. 192 → 912 and 254 → 974, with 210 as
        // the one exception.
        byteToChar.put(192, 912);
        byteToChar.put(193, 913);
        byteToChar.put(194, 914);
        byteToChar.put(195, 915);
        byteToChar.put(196, 916);
        byteToChar.put(197, 917);
        byteToChar.put(198, 918);
        byteToChar.put(199, 919);
        byteToChar.put(200, 920);
        byteToChar.put(201, 921);
        byteToChar.put(202, 922);
        byteToChar.put(203, 923);
        byteToChar.put(204, 924);
        byteToChar.put(205, 925);
        byteToChar.put(206, 926);
        byteToChar.put(207, 927);
        byteToChar.put(208, 928);
        byteToChar.put(209, 929);
        // Because 210 leaves the +720 pattern, char 930 has no entry in charToByte and, having no
        // case in the switch either, encodes to 0x3F.
        byteToChar.put(210, 63738);
        byteToChar.put(211, 931);
        byteToChar.put(212, 932);
        byteToChar.put(213, 933);
        byteToChar.put(214, 934);
        byteToChar.put(215, 935);
        byteToChar.put(216, 936);
        byteToChar.put(217, 937);
        byteToChar.put(218, 938);
        byteToChar.put(219, 939);
        byteToChar.put(220, 940);
        byteToChar.put(221, 941);
        byteToChar.put(222, 942);
        byteToChar.put(223, 943);
        byteToChar.put(224, 944);
        byteToChar.put(225, 945);
        byteToChar.put(226, 946);
        byteToChar.put(227, 947);
        byteToChar.put(228, 948);
        byteToChar.put(229, 949);
        byteToChar.put(230, 950);
        byteToChar.put(231, 951);
        byteToChar.put(232, 952);
        byteToChar.put(233, 953);
        byteToChar.put(234, 954);
        byteToChar.put(235, 955);
        byteToChar.put(236, 956);
        byteToChar.put(237, 957);
        byteToChar.put(238, 958);
        byteToChar.put(239, 959);
        byteToChar.put(240, 960);
        byteToChar.put(241, 961);
        byteToChar.put(242, 962);
        byteToChar.put(243, 963);
        byteToChar.put(244, 964);
        byteToChar.put(245, 965);
        byteToChar.put(246, 966);
        byteToChar.put(247, 967);
        byteToChar.put(248, 968);
        byteToChar.put(249, 969);
        byteToChar.put(250, 970);
        byteToChar.put(251, 971);
        byteToChar.put(252, 972);
        byteToChar.put(253, 973);
        byteToChar.put(254, 974);
        // Last of the 256 entries; the table now holds exactly one key for each value of an
        // unsigned byte.
        byteToChar.put(255, 63739);

        // Builds the encoding table by swapping key and value of every entry; the raw Map.Entry
        // type is why both sides are cast back to Integer. Each byte keeps its own char only
        // because no two bytes here decode to the same char; if two did, the one visited last in
        // HashMap iteration order would win. The loop must follow all the puts above, since
        // charToByte is filled nowhere else.
        for (Map.Entry entry : byteToChar.entrySet())
            charToByte.put((Integer) entry.getValue(), (Integer) entry.getKey());
    }

    /**
     * Passes 1253 to SingleByteEncoding2; the tables are not touched here because class
     * initialization has already run the static block before any constructor can execute.
     */
    public Cp1253Encoding() {
        super(1253);
    }

    /**
     * Encodes one char in two stages: an exact lookup in charToByte, then the fallback switch for
     * chars without an exact entry. The result is a signed Java byte, so table bytes 128–255 come
     * back negative.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int so the key boxes to Integer, matching the key type the static
        // block stored; a boxed Character would never equal an Integer key. On a hit, byteValue
        // narrows the stored 0–255 value, e.g. char 8482 → 153 → (byte) -103.
        if (charToByte.containsKey((int) ch))
            return charToByte.get((int) ch).byteValue();

        // Characters outside the code page map to a look-alike byte, or '?' if there is none
        int code;
        // Reached only when charToByte has no entry for ch. Each case group sends several chars to
        // one byte, so this step loses information: decoding gives back the target, not the
        // original, e.g. 0xC0 encodes to 0x41 and 0x41 decodes to char 0x41. Every target is in
        // 0–255, so decoding the output always finds a table entry.
        switch (ch) {
            // Char 0xB4 has no exact entry because byte 0xB4 decodes to 900 rather than 0xB4, so
            // it lands here and becomes 0x2F.
            case 0xB4:
                code = 0x2F;
                break;
            // Groups come in pairs whose targets differ by 0x20: this group goes to 0x41 and the
            // 0xE0 group to 0x61, the 0xC7 group to 0x43 and the 0xE7 group to 0x63.
            case 0xC0:
            case 0xC1:
            case 0xC2:
            case 0xC3:
            case 0xC4:
            case 0xC5:
            case 0x100:
            case 0x102:
            case 0x104:
            case 0x1CD:
            case 0x1DE:
                code = 0x41;
                break;
            case 0xE0:
            case 0xE1:
            case 0xE2:
            case 0xE3:
            case 0xE4:
            case 0xE5:
            case 0x101:
            case 0x103:
            case 0x105:
            case 0x1CE:
            case 0x1DF:
                code = 0x61;
                break;
            case 0xC7:
            case 0x106:
            case 0x108:
            case 0x10A:
            case 0x10C:
                code = 0x43;
                break;
            case 0xE7:
            case 0x107:
            case 0x109:
            case 0x10B:
            case 0x10D:
                code = 0x63;
                break;
            case 0x10E:
            case 0x110:
                code = 0x44;
                break;
            case 0x10F:
            case 0x111:
                code = 0x64;
                break;
            case 0xC8:
            case 0xC9:
            case 0xCA:
            case 0xCB:
            case 0x112:
            case 0x114:
            case 0x116:
            case 0x118:
            case 0x11A:
                code = 0x45;
                break;
            case 0xE8:
            case 0xE9:
            case 0xEA:
            case 0xEB:
            case 0x113:
            case 0x115:
            case 0x117:
            case 0x119:
            case 0x11B:
                code = 0x65;
                break;
            // Labels inside a group need not be in numeric order, since a switch matches by value;
            // Java rejects a duplicate label at compile time, so each char can belong to only one
            // group and a new char must be checked against the whole switch.
            case 0x120:
            case 0x122:
            case 0x11C:
            case 0x11E:
            case 0x1E4:
            case 0x1E6:
                code = 0x47;
                break;
            case 0x121:
            case 0x123:
            case 0x11D:
            case 0x11F:
            case 0x1E5:
            case 0x1E7:
                code = 0x67;
                break;
            case 0x126:
            case 0x124:
                code = 0x48;
                break;
            case 0x127:
            case 0x125:
                code = 0x68;
                break;
            case 0xCC:
            case 0xCD:
            case 0xCE:
            case 0xCF:
            case 0x128:
            case 0x12A:
            case 0x12C:
            case 0x12E:
            case 0x130:
            case 0x1CF:
            case 0x197:
                code = 0x49;
                break;
            case 0xEC:
            case 0xED:
            case 0xEE:
            case 0xEF:
            case 0x129:
            case 0x12B:
            case 0x12D:
            case 0x12F:
            case 0x1D0:
                code = 0x69;
                break;
            case 0xDD:
            case 0x176:
            case 0x178:
                code = 0x59;
                break;
            case 0xFD:
            case 0xFF:
            case 0x177:
                code = 0x79;
                break;
            case 0x174:
                code = 0x57;
                break;
            case 0x175:
                code = 0x77;
                break;
            case 0x134:
                code = 0x4A;
                break;
            case 0x135:
            case 0x1F0:
                code = 0x6A;
                break;
            case 0x136:
            case 0x1E8:
                code = 0x4B;
                break;
            case 0x137:
            case 0x1E9:
                code = 0x6B;
                break;
            case 0x139:
            case 0x141:
            case 0x13B:
            case 0x13D:
                code = 0x4C;
                break;
            case 0x13A:
            case 0x142:
            case 0x13C:
            case 0x13E:
                code = 0x6C;
                break;
            case 0xD1:
            case 0x143:
            case 0x145:
            case 0x147:
                code = 0x4E;
                break;
            case 0xF1:
            case 0x144:
            case 0x146:
            case 0x148:
                code = 0x6E;
                break;
            case 0xD2:
            case 0xD3:
            case 0xD4:
            case 0xD5:
            case 0xD6:
            case 0xD8:
            case 0x14C:
            case 0x14E:
            case 0x150:
            case 0x1A0:
            case 0x1D1:
            case 0x1EA:
            case 0x1EC:
            case 0x19F:
                code = 0x4F;
                break;
            case 0xF2:
            case 0xF3:
            case 0xF4:
            case 0xF5:
            case 0xF6:
            case 0xF8:
            case 0x14D:
            case 0x14F:
            case 0x151:
            case 0x1A1:
            case 0x1D2:
            case 0x1EB:
            case 0x1ED:
                code = 0x6F;
                break;
            case 0x154:
            case 0x156:
            case 0x158:
                code = 0x52;
                break;
            case 0x155:
            case 0x157:
            case 0x159:
                code = 0x72;
                break;
            case 0x15A:
            case 0x15C:
            case 0x15E:
            case 0x160:
                code = 0x53;
                break;
            case 0x15B:
            case 0x15D:
            case 0x15F:
            case 0x161:
                code = 0x73;
                break;
            case 0x164:
            case 0x162:
            case 0x166:
            case 0x1AE:
                code = 0x54;
                break;
            case 0x165:
            case 0x163:
            case 0x167:
            case 0x1AB:
                code = 0x74;
                break;
            case 0xD9:
            case 0xDA:
            case 0xDB:
            case 0xDC:
            case 0x168:
            case 0x16A:
            case 0x16C:
            case 0x16E:
            case 0x170:
            case 0x172:
            case 0x1AF:
            case 0x1D3:
            case 0x1D5:
            case 0x1D7:
            case 0x1D9:
            case 0x1DB:
                code = 0x55;
                break;
            case 0xF9:
            case 0xFA:
            case 0xFB:
            case 0xFC:
            case 0x169:
            case 0x16B:
            case 0x16D:
            case 0x16F:
            case 0x171:
            case 0x173:
            case 0x1B0:
            case 0x1D4:
            case 0x1D6:
            case 0x1D8:
            case 0x1DA:
            case 0x1DC:
                code = 0x75;
                break;
            case 0x179:
            case 0x17B:
            case 0x17D:
                code = 0x5A;
                break;
            case 0x17A:
            case 0x17C:
            case 0x17E:
                code = 0x7A;
                break;
            // A few fallbacks target bytes above 0x7F, such as 0x83 here; the final cast wraps
            // them to negative bytes (0x83 → -125), which decodeByte masks back to 131 and looks
            // up as 402.
            case 0x191:
                code = 0x83;
                break;
            case 0x180:
                code = 0x62;
                break;
            case 0x19A:
                code = 0x6C;
                break;
            // 0x30D goes to 0xB4, a byte that decodes to 900, so a round trip through encode and
            // decode turns 0x30D into 900.
            case 0x30D:
                code = 0xB4;
                break;
            case 0x37E:
                code = 0x3B;
                break;
            // From here the cases cover chars at 0x2000 and above, folding clusters near 0x2190,
            // 0x2500 and 0x2660 onto a handful of targets such as 0x2D, 0x2B, 0x3C, 0x3E and 0xA6.
            case 0x203C:
                code = 0x21;
                break;
            case 0x2190:
                code = 0x3C;
                break;
            case 0x2191:
                code = 0x5E;
                break;
            case 0x2192:
                code = 0x3E;
                break;
            case 0x2193:
                code = 0x76;
                break;
            case 0x2194:
                code = 0x2D;
                break;
            case 0x2195:
                // 0xA6 is shared by several groups between 0x2195 and 0x2666; like every target
                // above 0x7F it becomes a negative byte after the final cast.
                code = 0xA6;
                break;
            case 0x21A8:
                code = 0xA6;
                break;
            case 0x221F:
                code = 0x4C;
                break;
            case 0x2302:
                code = 0xA6;
                break;
            // Neighbouring codes in this block often go to different targets, e.g. 0x2500 to 0x2D
            // but 0x2502 to 0xA6 further down, so no target can be computed from the char and each
            // label has to be read on its own.
            case 0x2500:
            case 0x2518:
            case 0x250C:
            case 0x2554:
            case 0x255D:
                code = 0x2D;
                break;
            case 0x251C:
            case 0x2524:
            case 0x2534:
            case 0x253C:
                code = 0x2B;
                break;
            case 0x2510:
            case 0x2557:
                code = 0xAC;
                break;
            case 0x2514:
            case 0x255A:
                code = 0x4C;
                break;
            case 0x2550:
                code = 0x3D;
                break;
            case 0x252C:
            case 0x2566:
                code = 0x54;
                break;
            case 0x256C:
                code = 0x2B;
                break;
            case 0x2580:
            case 0x2584:
            case 0x2588:
            case 0x2591:
            case 0x2592:
            case 0x2593:
                code = 0x2D;
                break;
            case 0x25A0:
            case 0x2502:
            case 0x2551:
            case 0x2560:
            case 0x2563:
            case 0x2569:
                code = 0xA6;
                break;
            case 0x25B2:
                code = 0x5E;
                break;
            case 0x25BA:
                code = 0x3E;
                break;
            case 0x25BC:
                // 0x25BC targets 0xA1, which decodes to 901 rather than to 0xA1, so a round trip
                // yields 901.
                code = 0xA1;
                break;
            case 0x25C4:
                code = 0x3C;
                break;
            case 0x25CB:
            case 0x263C:
            case 0x25D9:
                code = 0x30;
                break;
            case 0x25D8:
                // 0x25D8 is the only char sent to 0x95; that byte decodes to 8226, so the char
                // comes back from a round trip as 8226.
                code = 0x95;
                break;
            case 0x263A:
            case 0x263B:
                code = 0x4F;
                break;
            case 0x2640:
                code = 0x2B;
                break;
            case 0x2642:
                code = 0x3E;
                break;
            case 0x2663:
            case 0x2660:
            case 0x2665:
            case 0x2666:
                code = 0xA6;
                break;
            case 0x25AC:
                code = 0x2D;
                break;
            case 0x266A:
            case 0x266B:
                code = 0x64;
                break;
            // Chars 0xFF01 to 0xFF5E map by subtracting 0xFEE0, e.g. 0xFF21 - 0xFEE0 = 0x41 and
            // 0xFF5E - 0xFEE0 = 0x7E, so every target in this block is below 0x80 and decodes back
            // to the same number.
            case 0xFF01:
                code = 0x21;
                break;
            case 0xFF02:
                code = 0x22;
                break;
            case 0xFF03:
                code = 0x23;
                break;
            case 0xFF04:
                code = 0x24;
                break;
            case 0xFF05:
                code = 0x25;
                break;
            case 0xFF06:
                code = 0x26;
                break;
            case 0xFF07:
                code = 0x27;
                break;
            case 0xFF08:
                code = 0x28;
                break;
            case 0xFF09:
                code = 0x29;
                break;
            case 0xFF0A:
                code = 0x2A;
                break;
            case 0xFF0B:
                code = 0x2B;
                break;
            case 0xFF0C:
                code = 0x2C;
                break;
            case 0xFF0D:
                code = 0x2D;
                break;
            case 0xFF0E:
                code = 0x2E;
                break;
            case 0xFF0F:
                code = 0x2F;
                break;
            case 0xFF10:
                code = 0x30;
                break;
            case 0xFF11:
                code = 0x31;
                break;
            case 0xFF12:
                code = 0x32;
                break;
            case 0xFF13:
                code = 0x33;
                break;
            case 0xFF14:
                code = 0x34;
                break;
            case 0xFF15:
                code = 0x35;
                break;
            case 0xFF16:
                code = 0x36;
                break;
            case 0xFF17:
                code = 0x37;
                break;
            case 0xFF18:
                code = 0x38;
                break;
            case 0xFF19:
                code = 0x39;
                break;
            case 0xFF1A:
                code = 0x3A;
                break;
            case 0xFF1B:
                code = 0x3B;
                break;
            case 0xFF1C:
                code = 0x3C;
                break;
            case 0xFF1D:
                code = 0x3D;
                break;
            case 0xFF1E:
                code = 0x3E;
                break;
            // There is no case for 0xFF1F; it falls to the default 0x3F, which equals 0xFF1F -
            // 0xFEE0, so the offset rule still holds for it.
            case 0xFF20:
                code = 0x40;
                break;
            case 0xFF21:
                code = 0x41;
                break;
            case 0xFF22:
                code = 0x42;
                break;
            case 0xFF23:
                code = 0x43;
                break;
            case 0xFF24:
                code = 0x44;
                break;
            case 0xFF25:
                code = 0x45;
                break;
            case 0xFF26:
                code = 0x46;
                break;
            case 0xFF27:
                code = 0x47;
                break;
            case 0xFF28:
                code = 0x48;
                break;
            case 0xFF29:
                code = 0x49;
                break;
            case 0xFF2A:
                code = 0x4A;
                break;
            case 0xFF2B:
                code = 0x4B;
                break;
            case 0xFF2C:
                code = 0x4C;
                break;
            case 0xFF2D:
                code = 0x4D;
                break;
            case 0xFF2E:
                code = 0x4E;
                break;
            case 0xFF2F:
                code = 0x4F;
                break;
            case 0xFF30:
                code = 0x50;
                break;
            case 0xFF31:
                code = 0x51;
                break;
            case 0xFF32:
                code = 0x52;
                break;
            case 0xFF33:
                code = 0x53;
                break;
            case 0xFF34:
                code = 0x54;
                break;
            case 0xFF35:
                code = 0x55;
                break;
            case 0xFF36:
                code = 0x56;
                break;
            case 0xFF37:
                code = 0x57;
                break;
            case 0xFF38:
                code = 0x58;
                break;
            case 0xFF39:
                code = 0x59;
                break;
            case 0xFF3A:
                code = 0x5A;
                break;
            case 0xFF3B:
                code = 0x5B;
                break;
            case 0xFF3C:
                code = 0x5C;
                break;
            case 0xFF3D:
                code = 0x5D;
                break;
            case 0xFF3E:
                code = 0x5E;
                break;
            case 0xFF3F:
                code = 0x5F;
                break;
            case 0xFF40:
                code = 0x60;
                break;
            case 0xFF41:
                code = 0x61;
                break;
            case 0xFF42:
                code = 0x62;
                break;
            case 0xFF43:
                code = 0x63;
                break;
            case 0xFF44:
                code = 0x64;
                break;
            case 0xFF45:
                code = 0x65;
                break;
            case 0xFF46:
                code = 0x66;
                break;
            case 0xFF47:
                code = 0x67;
                break;
            case 0xFF48:
                code = 0x68;
                break;
            case 0xFF49:
                code = 0x69;
                break;
            case 0xFF4A:
                code = 0x6A;
                break;
            case 0xFF4B:
                code = 0x6B;
                break;
            case 0xFF4C:
                code = 0x6C;
                break;
            case 0xFF4D:
                code = 0x6D;
                break;
            case 0xFF4E:
                code = 0x6E;
                break;
            case 0xFF4F:
                code = 0x6F;
                break;
            case 0xFF50:
                code = 0x70;
                break;
            case 0xFF51:
                code = 0x71;
                break;
            case 0xFF52:
                code = 0x72;
                break;
            case 0xFF53:
                code = 0x73;
                break;
            case 0xFF54:
                code = 0x74;
                break;
            case 0xFF55:
                code = 0x75;
                break;
            case 0xFF56:
                code = 0x76;
                break;
            case 0xFF57:
                code = 0x77;
                break;
            case 0xFF58:
                code = 0x78;
                break;
            case 0xFF59:
                code = 0x79;
                break;
            case 0xFF5A:
                code = 0x7A;
                break;
            case 0xFF5B:
                code = 0x7B;
                break;
            case 0xFF5C:
                code = 0x7C;
                break;
            case 0xFF5D:
                code = 0x7D;
                break;
            case 0xFF5E:
                code = 0x7E;
                break;
            // Every other char, e.g. 0x4E00, ends here as 0x3F; since 0x3F decodes back to 0x3F,
            // such chars cannot be told apart from a real 0x3F after a round trip.
            default:
                code = 0x3F;
                break;
        }
        // The plain cast keeps the low eight bits: targets below 0x80 stay positive and targets
        // from 0x80 to 0xFF become value - 256, e.g. 0xAC → -84.
        return (byte) code;
    }

    /**
     * Decodes one byte by table lookup with no fallback, since byteToChar has an entry for each of
     * the 256 possible inputs.
     */
    @Override
    protected char decodeByte(byte value) {
        // Java bytes are signed, so the 0xFF mask turns -128..-1 into 128..255 before the lookup;
        // without it (byte) 0x80 would look up key -128, find nothing and throw. With the mask,
        // -128 → 128 → 8364, and the cast to char keeps every table value because all are below
        // 65536.
        return (char) byteToChar.get((int) value & 0xFF).intValue();
    }
}
