/*
 * Translates between single bytes and UTF-16 characters using two static lookup maps. The static
 * initializer fills decodeTable for every byte value from 0 to 255, then inverts it into
 * encodeTable, leaving out each entry whose character is 63. decode masks the signed byte to an
 * unsigned key and looks it up directly. encode tries encodeTable first, then falls back to a
 * switch that maps fullwidth forms, '?' and anything unknown onto existing bytes. The maps are
 * filled once when the class is initialized, so all instances share them and the constructor only
 * passes a fixed value to the base class.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the encode and decode overrides and a no-argument constructor, and keeps no
 * per-instance state of its own.
 */
public class EbcdicFullwidthEncoding extends SingleByteEncoding2 {
    /**
     * Maps a byte value (0 to 255, as an unsigned int) to a UTF-16 code unit. It is static and
     * package-visible, so every instance shares it, and any write from within the package changes
     * what decode returns for all of them.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Maps a character code to an unsigned byte value and is built entirely from decodeTable in
     * the static block. It holds no entry for character 63, which encode handles in its switch
     * instead.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // There is one entry per byte value, with keys 0 through 255 in order and no gaps. decode
        // relies on this: a missing key would make get return null, and the int unboxing in decode
        // would then throw NullPointerException.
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
        // Value 63 is shared by many bytes (65, 81, 111, 113, 144 and most of the high rows). The
        // inversion loop skips these entries, so on encode they all collapse to the single byte
        // 111 chosen in the switch.
        decodeTable.put(65, 63);
        // From here, several runs of bytes decode to values above 0xFF (65440 and up). encode
        // still reaches them through encodeTable, because the inversion keeps every value except
        // 63.
        decodeTable.put(66, 65440);
        decodeTable.put(67, 65441);
        decodeTable.put(68, 65442);
        decodeTable.put(69, 65443);
        decodeTable.put(70, 65444);
        decodeTable.put(71, 65445);
        decodeTable.put(72, 65446);
        decodeTable.put(73, 65447);
        decodeTable.put(74, 162);
        decodeTable.put(75, 46);
        decodeTable.put(76, 60);
        decodeTable.put(77, 40);
        decodeTable.put(78, 43);
        decodeTable.put(79, 124);
        decodeTable.put(80, 38);
        decodeTable.put(81, 63);
        decodeTable.put(82, 65448);
        decodeTable.put(83, 65449);
        decodeTable.put(84, 65450);
        decodeTable.put(85, 65451);
        decodeTable.put(86, 65452);
        decodeTable.put(87, 65453);
        decodeTable.put(88, 65454);
        decodeTable.put(89, 65455);
        decodeTable.put(90, 33);
        decodeTable.put(91, 36);
        decodeTable.put(92, 42);
        decodeTable.put(93, 41);
        decodeTable.put(94, 59);
        decodeTable.put(95, 172);
        decodeTable.put(96, 45);
        decodeTable.put(97, 47);
        decodeTable.put(98, 65456);
        decodeTable.put(99, 65457);
        decodeTable.put(100, 65458);
        decodeTable.put(101, 65459);
        decodeTable.put(102, 65460);
        decodeTable.put(103, 65461);
        decodeTable.put(104, 65462);
        decodeTable.put(105, 65463);
        decodeTable.put(106, 166);
        decodeTable.put(107, 44);
        decodeTable.put(108, 37);
        decodeTable.put(109, 95);
        decodeTable.put(110, 62);
        decodeTable.put(111, 63);
        decodeTable.put(112, 91);
        decodeTable.put(113, 63);
        decodeTable.put(114, 65464);
        decodeTable.put(115, 65465);
        decodeTable.put(116, 65466);
        decodeTable.put(117, 65467);
        decodeTable.put(118, 65468);
        decodeTable.put(119, 65469);
        decodeTable.put(120, 65470);
        decodeTable.put(121, 96);
        decodeTable.put(122, 58);
        decodeTable.put(123, 35);
        decodeTable.put(124, 64);
        decodeTable.put(125, 39);
        decodeTable.put(126, 61);
        decodeTable.put(127, 34);
        decodeTable.put(128, 93);
        decodeTable.put(129, 97);
        decodeTable.put(130, 98);
        decodeTable.put(131, 99);
        decodeTable.put(132, 100);
        decodeTable.put(133, 101);
        decodeTable.put(134, 102);
        decodeTable.put(135, 103);
        decodeTable.put(136, 104);
        decodeTable.put(137, 105);
        decodeTable.put(138, 65474);
        decodeTable.put(139, 65475);
        decodeTable.put(140, 65476);
        decodeTable.put(141, 65477);
        decodeTable.put(142, 65478);
        decodeTable.put(143, 65479);
        decodeTable.put(144, 63);
        decodeTable.put(145, 106);
        decodeTable.put(146, 107);
        decodeTable.put(147, 108);
        decodeTable.put(148, 109);
        decodeTable.put(149, 110);
        decodeTable.put(150, 111);
        decodeTable.put(151, 112);
        decodeTable.put(152, 113);
        decodeTable.put(153, 114);
        decodeTable.put(154, 65482);
        decodeTable.put(155, 65483);
        decodeTable.put(156, 65484);
        decodeTable.put(157, 65485);
        decodeTable.put(158, 65486);
        decodeTable.put(159, 65487);
        decodeTable.put(160, 8254);
        decodeTable.put(161, 126);
        decodeTable.put(162, 115);
        decodeTable.put(163, 116);
        decodeTable.put(164, 117);
        decodeTable.put(165, 118);
        decodeTable.put(166, 119);
        decodeTable.put(167, 120);
        decodeTable.put(168, 121);
        decodeTable.put(169, 122);
        decodeTable.put(170, 65490);
        decodeTable.put(171, 65491);
        decodeTable.put(172, 65492);
        decodeTable.put(173, 65493);
        decodeTable.put(174, 65494);
        decodeTable.put(175, 65495);
        decodeTable.put(176, 94);
        decodeTable.put(177, 63);
        decodeTable.put(178, 92);
        decodeTable.put(179, 63);
        decodeTable.put(180, 63);
        decodeTable.put(181, 63);
        decodeTable.put(182, 63);
        decodeTable.put(183, 63);
        decodeTable.put(184, 63);
        decodeTable.put(185, 63);
        decodeTable.put(186, 65498);
        decodeTable.put(187, 65499);
        decodeTable.put(188, 65500);
        decodeTable.put(189, 63);
        decodeTable.put(190, 63);
        decodeTable.put(191, 63);
        decodeTable.put(192, 123);
        decodeTable.put(193, 65);
        decodeTable.put(194, 66);
        decodeTable.put(195, 67);
        decodeTable.put(196, 68);
        decodeTable.put(197, 69);
        decodeTable.put(198, 70);
        decodeTable.put(199, 71);
        decodeTable.put(200, 72);
        decodeTable.put(201, 73);
        decodeTable.put(202, 63);
        decodeTable.put(203, 63);
        decodeTable.put(204, 63);
        decodeTable.put(205, 63);
        decodeTable.put(206, 63);
        decodeTable.put(207, 63);
        decodeTable.put(208, 125);
        decodeTable.put(209, 74);
        decodeTable.put(210, 75);
        decodeTable.put(211, 76);
        decodeTable.put(212, 77);
        decodeTable.put(213, 78);
        decodeTable.put(214, 79);
        decodeTable.put(215, 80);
        decodeTable.put(216, 81);
        decodeTable.put(217, 82);
        decodeTable.put(218, 63);
        decodeTable.put(219, 63);
        decodeTable.put(220, 63);
        decodeTable.put(221, 63);
        decodeTable.put(222, 63);
        decodeTable.put(223, 63);
        decodeTable.put(224, 8361);
        decodeTable.put(225, 63);
        decodeTable.put(226, 83);
        decodeTable.put(227, 84);
        decodeTable.put(228, 85);
        decodeTable.put(229, 86);
        decodeTable.put(230, 87);
        decodeTable.put(231, 88);
        decodeTable.put(232, 89);
        decodeTable.put(233, 90);
        decodeTable.put(234, 63);
        decodeTable.put(235, 63);
        decodeTable.put(236, 63);
        decodeTable.put(237, 63);
        decodeTable.put(238, 63);
        decodeTable.put(239, 63);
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
        decodeTable.put(250, 63);
        decodeTable.put(251, 63);
        decodeTable.put(252, 63);
        decodeTable.put(253, 63);
        decodeTable.put(254, 63);
        // The last byte maps to 159 rather than 63, so it enters the reverse table. encode(159)
        // therefore returns byte 255, which byteValue turns into -1.
        decodeTable.put(255, 159);

        // Build the reverse table, skipping the '?' placeholder entries
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // Comparing the boxed Integer with the int literal unboxes it, so this is a numeric
            // test, not a reference comparison. Without the test, the many keys mapping to 63
            // would overwrite each other, and '?' would encode to whichever of them the map visits
            // last.
            if (entry.getValue() != 63) {
                // Swaps key and value. If two bytes ever decoded to the same non-63 character, the
                // one visited later would win, so any added entries must keep non-63 values
                // distinct.
                encodeTable.put(entry.getValue(), entry.getKey());
            }
        }
    }

    @Override
    protected byte encode(char c) {
        // The table lookup takes priority over the switch, so a character present in both uses the
        // table. Widening c to int matches the Integer keys. byteValue narrows the stored 0..255
        // value, so 'A' (65) maps to 193 and comes back as -63, the same bit pattern the switch
        // produces with (byte) 193.
        if (encodeTable.containsKey((int) c))
            return encodeTable.get((int) c).byteValue();
        // Reached only for characters that are not the decoded value of any byte. Each fullwidth
        // case returns the byte whose decodeTable entry is the ASCII character 0xFEE0 below it, so
        // decode(encode(c)) yields the narrow form rather than c. For example, 0xFF01 gives 90,
        // and decodeTable maps 90 to 33.
        switch (c) {
            case 0xFF01: // '！'
                return 90;
            case 0xFF02: // '＂'
                return 127;
            case 0xFF03: // '＃'
                return 123;
            case 0xFF04: // '＄'
                return 91;
            case 0xFF05: // '％'
                return 108;
            case 0xFF06: // '＆'
                return 80;
            case 0xFF07: // '＇'
                return 125;
            case 0xFF08: // '（'
                return 77;
            case 0xFF09: // '）'
                return 93;
            case 0xFF0A: // '＊'
                return 92;
            case 0xFF0B: // '＋'
                return 78;
            case 0xFF0C: // '，'
                return 107;
            case 0xFF0D: // '－'
                return 96;
            case 0xFF0E: // '．'
                return 75;
            case 0xFF0F: // '／'
                return 97;
            case 0xFF10: // '０'
                // Bytes above 127 need the explicit (byte) cast because the int literal does not
                // fit in a byte. 240 is stored as -16; decode masks it back to 240, which maps to
                // 48.
                return (byte) 240;
            case 0xFF11: // '１'
                return (byte) 241;
            case 0xFF12: // '２'
                return (byte) 242;
            case 0xFF13: // '３'
                return (byte) 243;
            case 0xFF14: // '４'
                return (byte) 244;
            case 0xFF15: // '５'
                return (byte) 245;
            case 0xFF16: // '６'
                return (byte) 246;
            case 0xFF17: // '７'
                return (byte) 247;
            case 0xFF18: // '８'
                return (byte) 248;
            case 0xFF19: // '９'
                return (byte) 249;
            case 0xFF1A: // '：'
                return 122;
            case 0xFF1C: // '＜'
                return 76;
            case 0xFF1D: // '＝'
                return 126;
            case 0xFF1E: // '＞'
                return 110;
            case 0xFF20: // '＠'
                return 124;
            case 0xFF1B: // '；'
                return 94;
            case 0xFF21: // 'Ａ'
                return (byte) 193;
            case 0xFF22: // 'Ｂ'
                return (byte) 194;
            case 0xFF23: // 'Ｃ'
                return (byte) 195;
            case 0xFF24: // 'Ｄ'
                return (byte) 196;
            case 0xFF25: // 'Ｅ'
                return (byte) 197;
            case 0xFF26: // 'Ｆ'
                return (byte) 198;
            case 0xFF27: // 'Ｇ'
                return (byte) 199;
            case 0xFF28: // 'Ｈ'
                return (byte) 200;
            case 0xFF29: // 'Ｉ'
                return (byte) 201;
            case 0xFF2A: // 'Ｊ'
                return (byte) 209;
            case 0xFF2B: // 'Ｋ'
                return (byte) 210;
            case 0xFF2C: // 'Ｌ'
                return (byte) 211;
            case 0xFF2D: // 'Ｍ'
                return (byte) 212;
            case 0xFF2E: // 'Ｎ'
                return (byte) 213;
            case 0xFF2F: // 'Ｏ'
                return (byte) 214;
            case 0xFF30: // 'Ｐ'
                return (byte) 215;
            case 0xFF31: // 'Ｑ'
                return (byte) 216;
            case 0xFF32: // 'Ｒ'
                return (byte) 217;
            case 0xFF33: // 'Ｓ'
                return (byte) 226;
            case 0xFF34: // 'Ｔ'
                return (byte) 227;
            case 0xFF35: // 'Ｕ'
                return (byte) 228;
            case 0xFF36: // 'Ｖ'
                return (byte) 229;
            case 0xFF37: // 'Ｗ'
                return (byte) 230;
            case 0xFF38: // 'Ｘ'
                return (byte) 231;
            case 0xFF39: // 'Ｙ'
                return (byte) 232;
            case 0xFF3A: // 'Ｚ'
                return (byte) 233;
            case 0xFF3B: // '［'
                return 112;
            case 0xFF3D: // '］'
                return (byte) 128;
            case 0xFF3C: // '＼'
                return (byte) 178;
            case 0xFF40: // '｀'
                return 121;
            case 0xFF3F: // '＿'
                return 109;
            case 0xFF3E: // '＾'
                return (byte) 176;
            case 0xFF41: // 'ａ'
                return (byte) 129;
            case 0xFF42: // 'ｂ'
                return (byte) 130;
            case 0xFF43: // 'ｃ'
                return (byte) 131;
            case 0xFF44: // 'ｄ'
                return (byte) 132;
            case 0xFF45: // 'ｅ'
                return (byte) 133;
            case 0xFF46: // 'ｆ'
                return (byte) 134;
            case 0xFF47: // 'ｇ'
                return (byte) 135;
            case 0xFF48: // 'ｈ'
                return (byte) 136;
            case 0xFF49: // 'ｉ'
                return (byte) 137;
            case 0xFF4A: // 'ｊ'
                return (byte) 145;
            case 0xFF4B: // 'ｋ'
                return (byte) 146;
            case 0xFF4C: // 'ｌ'
                return (byte) 147;
            case 0xFF4D: // 'ｍ'
                return (byte) 148;
            case 0xFF4E: // 'ｎ'
                return (byte) 149;
            case 0xFF4F: // 'ｏ'
                return (byte) 150;
            case 0xFF50: // 'ｐ'
                return (byte) 151;
            case 0xFF51: // 'ｑ'
                return (byte) 152;
            case 0xFF52: // 'ｒ'
                return (byte) 153;
            case 0xFF53: // 'ｓ'
                return (byte) 162;
            case 0xFF54: // 'ｔ'
                return (byte) 163;
            case 0xFF55: // 'ｕ'
                return (byte) 164;
            case 0xFF56: // 'ｖ'
                return (byte) 165;
            case 0xFF57: // 'ｗ'
                return (byte) 166;
            case 0xFF58: // 'ｘ'
                return (byte) 167;
            case 0xFF59: // 'ｙ'
                return (byte) 168;
            case 0xFF5A: // 'ｚ'
                return (byte) 169;
            case 0xFF5B: // '｛'
                return (byte) 192;
            case 0xFF5C: // '｜'
                return 79;
            case 0xFF5D: // '｝'
                return (byte) 208;
            case 0xFF5E: // '～'
                return (byte) 161;
            case 0x0178: // 'Ÿ'
                // Returns the same byte as 0xFF39. Byte 232 decodes to 89, so this character comes
                // back as that code, not as itself.
                return (byte) 232;
            case 0x003F: // '?'
                // This case is needed because the inversion loop left 63 out of encodeTable. Byte
                // 111 is one of the bytes that decode to 63, so '?' survives a round trip.
                return 111;
            default:
                // Any other unmapped character, including surrogate halves, also becomes byte 111,
                // which decodes to 63. There is no error path, so the loss is silent.
                return 111;
        }
    }

    @Override
    protected char decode(byte b) {
        // b & 0xFF turns the signed byte into 0..255 (for example, -63 becomes 193) so it hits the
        // right key. The Integer result is unboxed to int and then narrowed to char, which loses
        // nothing because every table value is at most 65500.
        return (char) (int) decodeTable.get(b & 0xFF);
    }

    public EbcdicFullwidthEncoding() {
        // Passes the fixed value 20833 to the SingleByteEncoding2 constructor. The tables are
        // static, so construction builds nothing and any number of instances share the same
        // mappings.
        super(20833);
    }
}
