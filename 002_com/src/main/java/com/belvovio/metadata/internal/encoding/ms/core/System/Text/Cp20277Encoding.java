/*
 * Translates single bytes to chars and back through one fixed 256-entry lookup table, and supplies
 * these conversions as the byte-level hooks of the SingleByteEncoding2 base class. A static
 * initializer gives decodeTable one char value for every byte value from 0 to 255, then inverts it
 * into encodeTable, so both maps are ready before any instance exists. decodeChar reads
 * decodeTable directly. encodeByte tries encodeTable first, then a switch of extra char values
 * that fold onto existing bytes, and finally a default byte. Both tables are static, shared by
 * every instance, and written only during class initialization.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides only the two single-unit conversion hooks and passes a code page number to the
 * superclass; per-instance state is not added here.
 */
public class Cp20277Encoding extends SingleByteEncoding2 {
    /**
     * Maps an unsigned byte value (0 to 255) to the char value it decodes to; the keys cover every
     * value from 0 to 255, so decodeChar finds an entry for any byte.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Reverse of decodeTable, keyed by char value and built from it in the static block, so it
     * holds only chars that some byte decodes to. Both maps are mutable and non-final, so any
     * later put would change behaviour for all instances at once.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();


    static {
        // Entries run in byte order. Identity entries such as 0 to 3 sit beside remapped ones such
        // as 4 to 156, so no arithmetic shortcut can replace the table.
        decodeTable.put(0, 0);
        decodeTable.put(1, 1);
        decodeTable.put(2, 2);
        decodeTable.put(3, 3);
        decodeTable.put(4, 156);
        decodeTable.put(5, 9);
        decodeTable.put(6, 134);
        decodeTable.put(7, 127);
        decodeTable.put(8, 151);
        decodeTable.put(9, 141);
        decodeTable.put(10, 142);
        decodeTable.put(11, 11);
        decodeTable.put(12, 12);
        decodeTable.put(13, 13);
        decodeTable.put(14, 14);
        decodeTable.put(15, 15);
        decodeTable.put(16, 16);
        decodeTable.put(17, 17);
        decodeTable.put(18, 18);
        decodeTable.put(19, 19);
        decodeTable.put(20, 157);
        decodeTable.put(21, 133);
        decodeTable.put(22, 8);
        decodeTable.put(23, 135);
        decodeTable.put(24, 24);
        decodeTable.put(25, 25);
        decodeTable.put(26, 146);
        decodeTable.put(27, 143);
        decodeTable.put(28, 28);
        decodeTable.put(29, 29);
        decodeTable.put(30, 30);
        decodeTable.put(31, 31);
        decodeTable.put(32, 128);
        decodeTable.put(33, 129);
        decodeTable.put(34, 130);
        decodeTable.put(35, 131);
        decodeTable.put(36, 132);
        decodeTable.put(37, 10);
        decodeTable.put(38, 23);
        decodeTable.put(39, 27);
        decodeTable.put(40, 136);
        decodeTable.put(41, 137);
        decodeTable.put(42, 138);
        decodeTable.put(43, 139);
        decodeTable.put(44, 140);
        decodeTable.put(45, 5);
        decodeTable.put(46, 6);
        decodeTable.put(47, 7);
        decodeTable.put(48, 144);
        decodeTable.put(49, 145);
        decodeTable.put(50, 22);
        decodeTable.put(51, 147);
        decodeTable.put(52, 148);
        decodeTable.put(53, 149);
        decodeTable.put(54, 150);
        decodeTable.put(55, 4);
        decodeTable.put(56, 152);
        decodeTable.put(57, 153);
        decodeTable.put(58, 154);
        decodeTable.put(59, 155);
        decodeTable.put(60, 20);
        decodeTable.put(61, 21);
        decodeTable.put(62, 158);
        decodeTable.put(63, 26);
        decodeTable.put(64, 32);
        decodeTable.put(65, 160);
        decodeTable.put(66, 226);
        decodeTable.put(67, 228);
        decodeTable.put(68, 224);
        decodeTable.put(69, 225);
        decodeTable.put(70, 227);
        decodeTable.put(71, 125);
        decodeTable.put(72, 231);
        decodeTable.put(73, 241);
        decodeTable.put(74, 35);
        decodeTable.put(75, 46);
        decodeTable.put(76, 60);
        decodeTable.put(77, 40);
        decodeTable.put(78, 43);
        decodeTable.put(79, 33);
        decodeTable.put(80, 38);
        decodeTable.put(81, 233);
        decodeTable.put(82, 234);
        decodeTable.put(83, 235);
        decodeTable.put(84, 232);
        decodeTable.put(85, 237);
        decodeTable.put(86, 238);
        decodeTable.put(87, 239);
        decodeTable.put(88, 236);
        decodeTable.put(89, 223);
        decodeTable.put(90, 164);
        decodeTable.put(91, 197);
        decodeTable.put(92, 42);
        decodeTable.put(93, 41);
        decodeTable.put(94, 59);
        decodeTable.put(95, 94);
        decodeTable.put(96, 45);
        decodeTable.put(97, 47);
        decodeTable.put(98, 194);
        decodeTable.put(99, 196);
        decodeTable.put(100, 192);
        decodeTable.put(101, 193);
        decodeTable.put(102, 195);
        decodeTable.put(103, 36);
        decodeTable.put(104, 199);
        decodeTable.put(105, 209);
        decodeTable.put(106, 248);
        decodeTable.put(107, 44);
        decodeTable.put(108, 37);
        decodeTable.put(109, 95);
        decodeTable.put(110, 62);
        decodeTable.put(111, 63);
        decodeTable.put(112, 166);
        decodeTable.put(113, 201);
        decodeTable.put(114, 202);
        decodeTable.put(115, 203);
        decodeTable.put(116, 200);
        decodeTable.put(117, 205);
        decodeTable.put(118, 206);
        decodeTable.put(119, 207);
        decodeTable.put(120, 204);
        decodeTable.put(121, 96);
        decodeTable.put(122, 58);
        decodeTable.put(123, 198);
        decodeTable.put(124, 216);
        decodeTable.put(125, 39);
        decodeTable.put(126, 61);
        decodeTable.put(127, 34);
        decodeTable.put(128, 64);
        decodeTable.put(129, 97);
        decodeTable.put(130, 98);
        decodeTable.put(131, 99);
        decodeTable.put(132, 100);
        decodeTable.put(133, 101);
        decodeTable.put(134, 102);
        decodeTable.put(135, 103);
        decodeTable.put(136, 104);
        decodeTable.put(137, 105);
        decodeTable.put(138, 171);
        decodeTable.put(139, 187);
        decodeTable.put(140, 240);
        decodeTable.put(141, 253);
        decodeTable.put(142, 254);
        decodeTable.put(143, 177);
        decodeTable.put(144, 176);
        decodeTable.put(145, 106);
        decodeTable.put(146, 107);
        decodeTable.put(147, 108);
        decodeTable.put(148, 109);
        decodeTable.put(149, 110);
        decodeTable.put(150, 111);
        decodeTable.put(151, 112);
        decodeTable.put(152, 113);
        decodeTable.put(153, 114);
        decodeTable.put(154, 170);
        decodeTable.put(155, 186);
        decodeTable.put(156, 123);
        decodeTable.put(157, 184);
        decodeTable.put(158, 91);
        decodeTable.put(159, 93);
        decodeTable.put(160, 181);
        decodeTable.put(161, 252);
        decodeTable.put(162, 115);
        decodeTable.put(163, 116);
        decodeTable.put(164, 117);
        decodeTable.put(165, 118);
        decodeTable.put(166, 119);
        decodeTable.put(167, 120);
        decodeTable.put(168, 121);
        decodeTable.put(169, 122);
        decodeTable.put(170, 161);
        decodeTable.put(171, 191);
        decodeTable.put(172, 208);
        decodeTable.put(173, 221);
        decodeTable.put(174, 222);
        decodeTable.put(175, 174);
        decodeTable.put(176, 162);
        decodeTable.put(177, 163);
        decodeTable.put(178, 165);
        decodeTable.put(179, 183);
        decodeTable.put(180, 169);
        decodeTable.put(181, 167);
        decodeTable.put(182, 182);
        decodeTable.put(183, 188);
        decodeTable.put(184, 189);
        decodeTable.put(185, 190);
        decodeTable.put(186, 172);
        decodeTable.put(187, 124);
        decodeTable.put(188, 175);
        decodeTable.put(189, 168);
        decodeTable.put(190, 180);
        decodeTable.put(191, 215);
        decodeTable.put(192, 230);
        // Worked example: decodeChar with the signed byte -63 masks it to 193 and lands here,
        // returning char 65; encodeByte of char 65 finds 193 in encodeTable and narrows it back to
        // -63.
        decodeTable.put(193, 65);
        decodeTable.put(194, 66);
        decodeTable.put(195, 67);
        decodeTable.put(196, 68);
        decodeTable.put(197, 69);
        decodeTable.put(198, 70);
        decodeTable.put(199, 71);
        decodeTable.put(200, 72);
        decodeTable.put(201, 73);
        decodeTable.put(202, 173);
        decodeTable.put(203, 244);
        decodeTable.put(204, 246);
        decodeTable.put(205, 242);
        decodeTable.put(206, 243);
        decodeTable.put(207, 245);
        decodeTable.put(208, 229);
        decodeTable.put(209, 74);
        decodeTable.put(210, 75);
        decodeTable.put(211, 76);
        decodeTable.put(212, 77);
        decodeTable.put(213, 78);
        decodeTable.put(214, 79);
        decodeTable.put(215, 80);
        decodeTable.put(216, 81);
        decodeTable.put(217, 82);
        decodeTable.put(218, 185);
        decodeTable.put(219, 251);
        decodeTable.put(220, 126);
        decodeTable.put(221, 249);
        decodeTable.put(222, 250);
        decodeTable.put(223, 255);
        decodeTable.put(224, 92);
        decodeTable.put(225, 247);
        decodeTable.put(226, 83);
        decodeTable.put(227, 84);
        decodeTable.put(228, 85);
        decodeTable.put(229, 86);
        decodeTable.put(230, 87);
        decodeTable.put(231, 88);
        decodeTable.put(232, 89);
        decodeTable.put(233, 90);
        decodeTable.put(234, 178);
        decodeTable.put(235, 212);
        decodeTable.put(236, 214);
        decodeTable.put(237, 210);
        decodeTable.put(238, 211);
        decodeTable.put(239, 213);
        decodeTable.put(240, 48);
        decodeTable.put(241, 49);
        decodeTable.put(242, 50);
        decodeTable.put(243, 51);
        decodeTable.put(244, 52);
        decodeTable.put(245, 53);
        decodeTable.put(246, 54);
        decodeTable.put(247, 55);
        decodeTable.put(248, 56);
        decodeTable.put(249, 57);
        decodeTable.put(250, 179);
        decodeTable.put(251, 219);
        decodeTable.put(252, 220);
        decodeTable.put(253, 217);
        decodeTable.put(254, 218);
        decodeTable.put(255, 159);

        // The inversion must run after every put above; placed earlier, encodeTable would miss the
        // later entries. HashMap iteration order is unspecified, so if two bytes decoded to the
        // same char value, which byte the encoder returned would depend on that order.
        for (Map.Entry<Integer, Integer> item : decodeTable.entrySet()) {
            // Swaps key and value: the decode entry 4 to 156 becomes the encode entry 156 to 4.
            encodeTable.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Passes 20277 to the superclass constructor; nothing else is set per instance, because the
     * tables are static.
     */
    public Cp20277Encoding() {
        super(20277);
    }

    /**
     * Turns one char into one byte in three steps: an exact table match, then a fixed list of
     * substitute chars, then a default.
     */
    @Override
    protected byte encodeByte(char c) {
        // (int) c widens the char to its unsigned value so it matches the Integer keys, and boxing
        // makes containsKey and get compare by value. byteValue() narrows values above 127 to
        // negative bytes with the same bit pattern; for example, 240 becomes -16.
        if (encodeTable.containsKey((int) c))
            return encodeTable.get((int) c).byteValue();

        // Reached only for chars that no byte decodes to. Each case maps an extra char onto a byte
        // that already decodes to something else, so these encodings are one-way: 0xFF21 encodes
        // to 193, and 193 decodes back to 65, not to 0xFF21.
        switch (c) {
            case 0xFF01: return (byte)79;
            // A cast such as (byte)188 stores -68; decodeChar masks it with 0xFF to recover 188,
            // which decodes to 175.
            case 0x203E: return (byte)188;
            // Both 0x178 and 0xFF39 yield byte 232, which decodes to 89; several substitutes share
            // a target byte in this way.
            case 0x178: return (byte)232;
            case 0xFF02: return (byte)127;
            case 0xFF03: return (byte)74;
            case 0xFF04: return (byte)103;
            case 0xFF05: return (byte)108;
            case 0xFF06: return (byte)80;
            case 0xFF07: return (byte)125;
            case 0xFF08: return (byte)77;
            case 0xFF09: return (byte)93;
            case 0xFF0A: return (byte)92;
            case 0xFF0B: return (byte)78;
            case 0xFF0C: return (byte)107;
            case 0xFF0D: return (byte)96;
            case 0xFF0E: return (byte)75;
            case 0xFF0F: return (byte)97;
            case 0xFF10: return (byte)240;
            case 0xFF11: return (byte)241;
            case 0xFF12: return (byte)242;
            case 0xFF13: return (byte)243;
            case 0xFF14: return (byte)244;
            case 0xFF15: return (byte)245;
            case 0xFF16: return (byte)246;
            case 0xFF17: return (byte)247;
            case 0xFF18: return (byte)248;
            case 0xFF19: return (byte)249;
            case 0xFF1A: return (byte)122;
            case 0xFF1B: return (byte)94;
            case 0xFF1C: return (byte)76;
            case 0xFF1D: return (byte)126;
            case 0xFF1E: return (byte)110;
            // The list jumps from 0xFF1E to 0xFF20, so 0xFF1F falls through to the default byte.
            case 0xFF20: return (byte)128;
            case 0xFF21: return (byte)193;
            case 0xFF22: return (byte)194;
            case 0xFF23: return (byte)195;
            case 0xFF24: return (byte)196;
            case 0xFF25: return (byte)197;
            case 0xFF26: return (byte)198;
            case 0xFF27: return (byte)199;
            case 0xFF28: return (byte)200;
            case 0xFF29: return (byte)201;
            case 0xFF2A: return (byte)209;
            case 0xFF2B: return (byte)210;
            case 0xFF2C: return (byte)211;
            case 0xFF2D: return (byte)212;
            case 0xFF2E: return (byte)213;
            case 0xFF2F: return (byte)214;
            case 0xFF30: return (byte)215;
            case 0xFF31: return (byte)216;
            case 0xFF32: return (byte)217;
            case 0xFF33: return (byte)226;
            case 0xFF34: return (byte)227;
            case 0xFF35: return (byte)228;
            case 0xFF36: return (byte)229;
            case 0xFF37: return (byte)230;
            case 0xFF38: return (byte)231;
            case 0xFF39: return (byte)232;
            case 0xFF3A: return (byte)233;
            case 0xFF3B: return (byte)158;
            case 0xFF3C: return (byte)224;
            case 0xFF3D: return (byte)159;
            case 0xFF3E: return (byte)95;
            case 0xFF3F: return (byte)109;
            case 0xFF40: return (byte)121;
            case 0xFF41: return (byte)129;
            case 0xFF42: return (byte)130;
            case 0xFF43: return (byte)131;
            case 0xFF44: return (byte)132;
            case 0xFF45: return (byte)133;
            case 0xFF46: return (byte)134;
            case 0xFF47: return (byte)135;
            case 0xFF48: return (byte)136;
            case 0xFF49: return (byte)137;
            case 0xFF4A: return (byte)145;
            case 0xFF4B: return (byte)146;
            case 0xFF4C: return (byte)147;
            case 0xFF4D: return (byte)148;
            case 0xFF4E: return (byte)149;
            case 0xFF4F: return (byte)150;
            case 0xFF50: return (byte)151;
            case 0xFF51: return (byte)152;
            case 0xFF52: return (byte)153;
            case 0xFF53: return (byte)162;
            case 0xFF54: return (byte)163;
            case 0xFF55: return (byte)164;
            case 0xFF56: return (byte)165;
            case 0xFF57: return (byte)166;
            case 0xFF58: return (byte)167;
            case 0xFF59: return (byte)168;
            case 0xFF5A: return (byte)169;
            case 0xFF5B: return (byte)156;
            case 0xFF5C: return (byte)187;
            case 0xFF5D: return (byte)71;
            case 0xFF5E: return (byte)220;
            // Any other char, including a lone surrogate half, becomes byte 111, which decodeChar
            // turns into 63; this method therefore never throws or reports an unmappable char.
            default: return (byte)111;
        }
    }

    /**
     * Turns one byte into one char by table lookup alone. No substitute or fallback applies here,
     * because every byte value has an entry.
     */
    @Override
    protected char decodeChar(byte byteValue) {
        // byteValue & 0xFF promotes the signed byte to an int in the range 0 to 255; for example,
        // -1 becomes 255, which maps to 159. Without the mask, negative bytes would miss every
        // key, and intValue() on the null result would throw NullPointerException.
        return (char) decodeTable.get(byteValue & 0xFF).intValue();
    }
}
