/*
 * Translates between Java chars and single bytes using one fixed 256-entry table. A static
 * initializer fills codeToUnicode for every byte value from 0 to 255, then inverts it into
 * unicodeToCode, so both maps are complete before any instance exists. decodeByte is a direct
 * lookup on the unsigned byte value. encodeChar tries the inverted table first, then a switch that
 * folds extra chars onto bytes already in the table, and finally falls back to byte 63. Neither
 * method touches instance fields, so every instance behaves the same through the two shared static
 * maps.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete single-byte encoding whose only state is the pair of static maps below; the base class
 * receives nothing from it but the number 720 passed by the constructor.
 */
public class Cp720Encoding extends SingleByteEncoding2 {

    /**
     * Maps each unsigned byte value to the char value it decodes to. The keys are exactly 0 to 255
     * with no gaps, which is what lets decodeByte unbox the lookup result without a null check.
     * Because the map is static and package-visible, one table serves all instances, and any class
     * in the package could change it.
     */
    static HashMap<Integer, Integer> codeToUnicode = new HashMap<Integer, Integer>();
    /**
     * Inverse of codeToUnicode, from char value to byte value, built entirely by the loop at the
     * end of the static block and consulted first by encodeChar. It holds only chars that some
     * byte decodes to, so none of the extra chars handled by the switch in encodeChar appear here.
     */
    static HashMap<Integer, Integer> unicodeToCode = new HashMap<Integer, Integer>();

    static {
        // Bytes 0 to 127 decode to the same numeric value, so plain ASCII text passes through both
        // directions unchanged: byte 65 decodes to char 65, and char 65 encodes back to byte 65.
        codeToUnicode.put(0, 0);
        codeToUnicode.put(1, 1);
        codeToUnicode.put(2, 2);
        codeToUnicode.put(3, 3);
        codeToUnicode.put(4, 4);
        codeToUnicode.put(5, 5);
        codeToUnicode.put(6, 6);
        codeToUnicode.put(7, 7);
        codeToUnicode.put(8, 8);
        codeToUnicode.put(9, 9);
        codeToUnicode.put(10, 10);
        codeToUnicode.put(11, 11);
        codeToUnicode.put(12, 12);
        codeToUnicode.put(13, 13);
        codeToUnicode.put(14, 14);
        codeToUnicode.put(15, 15);
        codeToUnicode.put(16, 16);
        codeToUnicode.put(17, 17);
        codeToUnicode.put(18, 18);
        codeToUnicode.put(19, 19);
        codeToUnicode.put(20, 20);
        codeToUnicode.put(21, 21);
        codeToUnicode.put(22, 22);
        codeToUnicode.put(23, 23);
        codeToUnicode.put(24, 24);
        codeToUnicode.put(25, 25);
        codeToUnicode.put(26, 26);
        codeToUnicode.put(27, 27);
        codeToUnicode.put(28, 28);
        codeToUnicode.put(29, 29);
        codeToUnicode.put(30, 30);
        codeToUnicode.put(31, 31);
        codeToUnicode.put(32, 32);
        codeToUnicode.put(33, 33);
        codeToUnicode.put(34, 34);
        codeToUnicode.put(35, 35);
        codeToUnicode.put(36, 36);
        codeToUnicode.put(37, 37);
        codeToUnicode.put(38, 38);
        codeToUnicode.put(39, 39);
        codeToUnicode.put(40, 40);
        codeToUnicode.put(41, 41);
        codeToUnicode.put(42, 42);
        codeToUnicode.put(43, 43);
        codeToUnicode.put(44, 44);
        codeToUnicode.put(45, 45);
        codeToUnicode.put(46, 46);
        codeToUnicode.put(47, 47);
        codeToUnicode.put(48, 48);
        codeToUnicode.put(49, 49);
        codeToUnicode.put(50, 50);
        codeToUnicode.put(51, 51);
        codeToUnicode.put(52, 52);
        codeToUnicode.put(53, 53);
        codeToUnicode.put(54, 54);
        codeToUnicode.put(55, 55);
        codeToUnicode.put(56, 56);
        codeToUnicode.put(57, 57);
        codeToUnicode.put(58, 58);
        codeToUnicode.put(59, 59);
        codeToUnicode.put(60, 60);
        codeToUnicode.put(61, 61);
        codeToUnicode.put(62, 62);
        codeToUnicode.put(63, 63);
        codeToUnicode.put(64, 64);
        codeToUnicode.put(65, 65);
        codeToUnicode.put(66, 66);
        codeToUnicode.put(67, 67);
        codeToUnicode.put(68, 68);
        codeToUnicode.put(69, 69);
        codeToUnicode.put(70, 70);
        codeToUnicode.put(71, 71);
        codeToUnicode.put(72, 72);
        codeToUnicode.put(73, 73);
        codeToUnicode.put(74, 74);
        codeToUnicode.put(75, 75);
        codeToUnicode.put(76, 76);
        codeToUnicode.put(77, 77);
        codeToUnicode.put(78, 78);
        codeToUnicode.put(79, 79);
        codeToUnicode.put(80, 80);
        codeToUnicode.put(81, 81);
        codeToUnicode.put(82, 82);
        codeToUnicode.put(83, 83);
        codeToUnicode.put(84, 84);
        codeToUnicode.put(85, 85);
        codeToUnicode.put(86, 86);
        codeToUnicode.put(87, 87);
        codeToUnicode.put(88, 88);
        codeToUnicode.put(89, 89);
        codeToUnicode.put(90, 90);
        codeToUnicode.put(91, 91);
        codeToUnicode.put(92, 92);
        codeToUnicode.put(93, 93);
        codeToUnicode.put(94, 94);
        codeToUnicode.put(95, 95);
        codeToUnicode.put(96, 96);
        codeToUnicode.put(97, 97);
        codeToUnicode.put(98, 98);
        codeToUnicode.put(99, 99);
        codeToUnicode.put(100, 100);
        codeToUnicode.put(101, 101);
        codeToUnicode.put(102, 102);
        codeToUnicode.put(103, 103);
        codeToUnicode.put(104, 104);
        codeToUnicode.put(105, 105);
        codeToUnicode.put(106, 106);
        codeToUnicode.put(107, 107);
        codeToUnicode.put(108, 108);
        codeToUnicode.put(109, 109);
        codeToUnicode.put(110, 110);
        codeToUnicode.put(111, 111);
        codeToUnicode.put(112, 112);
        codeToUnicode.put(113, 113);
        codeToUnicode.put(114, 114);
        codeToUnicode.put(115, 115);
        codeToUnicode.put(116, 116);
        codeToUnicode.put(117, 117);
        codeToUnicode.put(118, 118);
        codeToUnicode.put(119, 119);
        codeToUnicode.put(120, 120);
        codeToUnicode.put(121, 121);
        codeToUnicode.put(122, 122);
        codeToUnicode.put(123, 123);
        codeToUnicode.put(124, 124);
        codeToUnicode.put(125, 125);
        codeToUnicode.put(126, 126);
        codeToUnicode.put(127, 127);
        // From 128 upward, identity entries (128, 129, 132, 134 and 141 to 144) are mixed with
        // remapped ones. The identity entries still round-trip because the inverse map is built
        // from the same pairs.
        codeToUnicode.put(128, 128);
        codeToUnicode.put(129, 129);
        // Example of a remapped entry: byte 130 decodes to char 233, and after the inversion loop
        // char 233 encodes back to byte 130.
        codeToUnicode.put(130, 233);
        codeToUnicode.put(131, 226);
        codeToUnicode.put(132, 132);
        codeToUnicode.put(133, 224);
        codeToUnicode.put(134, 134);
        codeToUnicode.put(135, 231);
        codeToUnicode.put(136, 234);
        codeToUnicode.put(137, 235);
        codeToUnicode.put(138, 232);
        codeToUnicode.put(139, 239);
        codeToUnicode.put(140, 238);
        codeToUnicode.put(141, 141);
        codeToUnicode.put(142, 142);
        codeToUnicode.put(143, 143);
        codeToUnicode.put(144, 144);
        codeToUnicode.put(145, 1617);
        codeToUnicode.put(146, 1618);
        codeToUnicode.put(147, 244);
        // The two sides can share a number without meaning the same thing. Byte 148 decodes to
        // char 164, while byte 164 decodes to char 1580, so encoding char 164 gives byte 148, not
        // 164.
        codeToUnicode.put(148, 164);
        codeToUnicode.put(149, 1600);
        codeToUnicode.put(150, 251);
        codeToUnicode.put(151, 249);
        codeToUnicode.put(152, 1569);
        codeToUnicode.put(153, 1570);
        codeToUnicode.put(154, 1571);
        codeToUnicode.put(155, 1572);
        codeToUnicode.put(156, 163);
        codeToUnicode.put(157, 1573);
        codeToUnicode.put(158, 1574);
        codeToUnicode.put(159, 1575);
        codeToUnicode.put(160, 1576);
        codeToUnicode.put(161, 1577);
        codeToUnicode.put(162, 1578);
        codeToUnicode.put(163, 1579);
        codeToUnicode.put(164, 1580);
        codeToUnicode.put(165, 1581);
        codeToUnicode.put(166, 1582);
        codeToUnicode.put(167, 1583);
        codeToUnicode.put(168, 1584);
        codeToUnicode.put(169, 1585);
        codeToUnicode.put(170, 1586);
        codeToUnicode.put(171, 1587);
        codeToUnicode.put(172, 1588);
        codeToUnicode.put(173, 1589);
        codeToUnicode.put(174, 171);
        codeToUnicode.put(175, 187);
        codeToUnicode.put(176, 9617);
        codeToUnicode.put(177, 9618);
        codeToUnicode.put(178, 9619);
        codeToUnicode.put(179, 9474);
        codeToUnicode.put(180, 9508);
        codeToUnicode.put(181, 9569);
        codeToUnicode.put(182, 9570);
        codeToUnicode.put(183, 9558);
        codeToUnicode.put(184, 9557);
        codeToUnicode.put(185, 9571);
        codeToUnicode.put(186, 9553);
        codeToUnicode.put(187, 9559);
        codeToUnicode.put(188, 9565);
        codeToUnicode.put(189, 9564);
        codeToUnicode.put(190, 9563);
        codeToUnicode.put(191, 9488);
        codeToUnicode.put(192, 9492);
        codeToUnicode.put(193, 9524);
        codeToUnicode.put(194, 9516);
        codeToUnicode.put(195, 9500);
        codeToUnicode.put(196, 9472);
        codeToUnicode.put(197, 9532);
        codeToUnicode.put(198, 9566);
        codeToUnicode.put(199, 9567);
        codeToUnicode.put(200, 9562);
        codeToUnicode.put(201, 9556);
        codeToUnicode.put(202, 9577);
        codeToUnicode.put(203, 9574);
        codeToUnicode.put(204, 9568);
        codeToUnicode.put(205, 9552);
        codeToUnicode.put(206, 9580);
        codeToUnicode.put(207, 9575);
        codeToUnicode.put(208, 9576);
        codeToUnicode.put(209, 9572);
        codeToUnicode.put(210, 9573);
        codeToUnicode.put(211, 9561);
        codeToUnicode.put(212, 9560);
        codeToUnicode.put(213, 9554);
        codeToUnicode.put(214, 9555);
        codeToUnicode.put(215, 9579);
        codeToUnicode.put(216, 9578);
        codeToUnicode.put(217, 9496);
        codeToUnicode.put(218, 9484);
        codeToUnicode.put(219, 9608);
        codeToUnicode.put(220, 9604);
        codeToUnicode.put(221, 9612);
        codeToUnicode.put(222, 9616);
        codeToUnicode.put(223, 9600);
        codeToUnicode.put(224, 1590);
        codeToUnicode.put(225, 1591);
        codeToUnicode.put(226, 1592);
        codeToUnicode.put(227, 1593);
        codeToUnicode.put(228, 1594);
        codeToUnicode.put(229, 1601);
        codeToUnicode.put(230, 181);
        codeToUnicode.put(231, 1602);
        codeToUnicode.put(232, 1603);
        codeToUnicode.put(233, 1604);
        codeToUnicode.put(234, 1605);
        codeToUnicode.put(235, 1606);
        codeToUnicode.put(236, 1607);
        codeToUnicode.put(237, 1608);
        codeToUnicode.put(238, 1609);
        codeToUnicode.put(239, 1610);
        codeToUnicode.put(240, 8801);
        codeToUnicode.put(241, 1611);
        codeToUnicode.put(242, 1612);
        codeToUnicode.put(243, 1613);
        codeToUnicode.put(244, 1614);
        codeToUnicode.put(245, 1615);
        codeToUnicode.put(246, 1616);
        codeToUnicode.put(247, 8776);
        codeToUnicode.put(248, 176);
        codeToUnicode.put(249, 8729);
        codeToUnicode.put(250, 183);
        codeToUnicode.put(251, 8730);
        codeToUnicode.put(252, 8319);
        codeToUnicode.put(253, 178);
        codeToUnicode.put(254, 9632);
        // This entry completes the contiguous key range 0 to 255. Removing any key would make
        // decodeByte throw a NullPointerException while unboxing the missing lookup for that byte.
        codeToUnicode.put(255, 160);

        // Inversion has to run after all the puts above, because it copies whatever codeToUnicode
        // holds at that moment. If two bytes ever decoded to the same char, the later one in
        // HashMap iteration order would overwrite the earlier, and that char would encode to only
        // one of them.
        for (Map.Entry<Integer, Integer> item : codeToUnicode.entrySet()) {
            unicodeToCode.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Carries no logic of its own. Both static maps are already filled during class
     * initialization, which the JVM finishes before this constructor can run.
     */
    public Cp720Encoding() {
        super(720);
    }

    /**
     * Converts one char to a byte in three tiers: the inverse table, then the explicit switch,
     * then byte 63. Every char yields some byte, so this method never throws or reports failure.
     * The cost is that unmappable input cannot be told apart from a genuine byte 63.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int so that it boxes to an Integer and matches the map's keys; a
        // Character key would never be equal to any of them. Only chars that some table byte
        // decodes to pass this test.
        if (unicodeToCode.containsKey((int) ch)) {
            // byteValue keeps the low eight bits, so codes above 127 come back as negative bytes.
            // Char 160 maps to code 255 and is returned as -1; decodeByte's mask turns -1 back
            // into 255 and reaches char 160 again.
            return unicodeToCode.get((int) ch).byteValue();
        }
        // Arabic presentation forms and fullwidth ASCII map to their base code; anything else becomes '?'
        switch (ch) {
            // These cases are reached only when the table lookup misses. Several distinct chars
            // share one byte; this case and the next both return 241. Encoding is therefore
            // many-to-one here, and decoding 241 yields the table's char 1611, so these chars do
            // not come back unchanged after a round trip.
            case 'ﹰ':
                // (byte) 241 is stored as -15. Only the bit pattern 0xF1 matters, and decodeByte
                // recovers 241 with its & 0xFF mask.
                return (byte) 241;
            case 'ﹱ':
                return (byte) 241;
            case 'ﹲ':
                return (byte) 242;
            case 'ﹴ':
                return (byte) 243;
            case 'ﹶ':
                return (byte) 244;
            case 'ﹷ':
                return (byte) 244;
            case 'ﹸ':
                return (byte) 245;
            case 'ﹹ':
                return (byte) 245;
            case 'ﹺ':
                return (byte) 246;
            case 'ﹻ':
                return (byte) 246;
            case 'ﹼ':
                return (byte) 145;
            case 'ﹽ':
                return (byte) 145;
            case 'ﹾ':
                return (byte) 146;
            case 'ﹿ':
                return (byte) 146;
            // This run of cases returns values from 152 to 173, all ordinary table keys, so
            // decoding gives whatever char the table lists for that key. No case returns 156,
            // whose table entry is char 163.
            case 'ﺀ':
                return (byte) 152;
            case 'ﺁ':
                return (byte) 153;
            case 'ﺂ':
                return (byte) 153;
            case 'ﺃ':
                return (byte) 154;
            case 'ﺄ':
                return (byte) 154;
            case 'ﺅ':
                return (byte) 155;
            case 'ﺆ':
                return (byte) 155;
            case 'ﺇ':
                return (byte) 157;
            case 'ﺈ':
                return (byte) 157;
            case 'ﺉ':
                return (byte) 158;
            case 'ﺊ':
                return (byte) 158;
            case 'ﺋ':
                return (byte) 158;
            case 'ﺌ':
                return (byte) 158;
            case 'ﺍ':
                return (byte) 159;
            case 'ﺎ':
                return (byte) 159;
            case 'ﺏ':
                return (byte) 160;
            case 'ﺐ':
                return (byte) 160;
            case 'ﺑ':
                return (byte) 160;
            case 'ﺒ':
                return (byte) 160;
            case 'ﺓ':
                return (byte) 161;
            case 'ﺔ':
                return (byte) 161;
            case 'ﺕ':
                return (byte) 162;
            case 'ﺖ':
                return (byte) 162;
            case 'ﺗ':
                return (byte) 162;
            case 'ﺘ':
                return (byte) 162;
            case 'ﺙ':
                return (byte) 163;
            case 'ﺚ':
                return (byte) 163;
            case 'ﺛ':
                return (byte) 163;
            case 'ﺜ':
                return (byte) 163;
            case 'ﺝ':
                return (byte) 164;
            case 'ﺞ':
                return (byte) 164;
            case 'ﺟ':
                return (byte) 164;
            case 'ﺠ':
                return (byte) 164;
            case 'ﺡ':
                return (byte) 165;
            case 'ﺢ':
                return (byte) 165;
            case 'ﺣ':
                return (byte) 165;
            case 'ﺤ':
                return (byte) 165;
            case 'ﺥ':
                return (byte) 166;
            case 'ﺦ':
                return (byte) 166;
            case 'ﺧ':
                return (byte) 166;
            case 'ﺨ':
                return (byte) 166;
            case 'ﺩ':
                return (byte) 167;
            case 'ﺪ':
                return (byte) 167;
            case 'ﺫ':
                return (byte) 168;
            case 'ﺬ':
                return (byte) 168;
            case 'ﺭ':
                return (byte) 169;
            case 'ﺮ':
                return (byte) 169;
            case 'ﺯ':
                return (byte) 170;
            case 'ﺰ':
                return (byte) 170;
            case 'ﺱ':
                return (byte) 171;
            case 'ﺲ':
                return (byte) 171;
            case 'ﺳ':
                return (byte) 171;
            case 'ﺴ':
                return (byte) 171;
            case 'ﺵ':
                return (byte) 172;
            case 'ﺶ':
                return (byte) 172;
            case 'ﺷ':
                return (byte) 172;
            case 'ﺸ':
                return (byte) 172;
            case 'ﺹ':
                return (byte) 173;
            case 'ﺺ':
                return (byte) 173;
            case 'ﺻ':
                return (byte) 173;
            case 'ﺼ':
                return (byte) 173;
            // From here the returns move to the 224 to 239 band. No case returns 230, whose table
            // entry is char 181, so that byte is reached only through the table lookup above.
            case 'ﺽ':
                return (byte) 224;
            case 'ﺾ':
                return (byte) 224;
            case 'ﺿ':
                return (byte) 224;
            case 'ﻀ':
                return (byte) 224;
            case 'ﻁ':
                return (byte) 225;
            case 'ﻂ':
                return (byte) 225;
            case 'ﻃ':
                return (byte) 225;
            case 'ﻄ':
                return (byte) 225;
            case 'ﻅ':
                return (byte) 226;
            case 'ﻆ':
                return (byte) 226;
            case 'ﻇ':
                return (byte) 226;
            case 'ﻈ':
                return (byte) 226;
            case 'ﻉ':
                return (byte) 227;
            case 'ﻊ':
                return (byte) 227;
            case 'ﻋ':
                return (byte) 227;
            case 'ﻌ':
                return (byte) 227;
            case 'ﻍ':
                return (byte) 228;
            case 'ﻎ':
                return (byte) 228;
            case 'ﻏ':
                return (byte) 228;
            case 'ﻐ':
                return (byte) 228;
            case 'ﻑ':
                return (byte) 229;
            case 'ﻒ':
                return (byte) 229;
            case 'ﻓ':
                return (byte) 229;
            case 'ﻔ':
                return (byte) 229;
            case 'ﻕ':
                return (byte) 231;
            case 'ﻖ':
                return (byte) 231;
            case 'ﻗ':
                return (byte) 231;
            case 'ﻘ':
                return (byte) 231;
            case 'ﻙ':
                return (byte) 232;
            case 'ﻚ':
                return (byte) 232;
            case 'ﻛ':
                return (byte) 232;
            case 'ﻜ':
                return (byte) 232;
            case 'ﻝ':
                return (byte) 233;
            case 'ﻞ':
                return (byte) 233;
            case 'ﻟ':
                return (byte) 233;
            case 'ﻠ':
                return (byte) 233;
            case 'ﻡ':
                return (byte) 234;
            case 'ﻢ':
                return (byte) 234;
            case 'ﻣ':
                return (byte) 234;
            case 'ﻤ':
                return (byte) 234;
            case 'ﻥ':
                return (byte) 235;
            case 'ﻦ':
                return (byte) 235;
            case 'ﻧ':
                return (byte) 235;
            case 'ﻨ':
                return (byte) 235;
            case 'ﻩ':
                return (byte) 236;
            case 'ﻪ':
                return (byte) 236;
            case 'ﻫ':
                return (byte) 236;
            case 'ﻬ':
                return (byte) 236;
            case 'ﻭ':
                return (byte) 237;
            case 'ﻮ':
                return (byte) 237;
            case 'ﻯ':
                return (byte) 238;
            case 'ﻰ':
                return (byte) 238;
            case 'ﻱ':
                return (byte) 239;
            case 'ﻲ':
                return (byte) 239;
            case 'ﻳ':
                return (byte) 239;
            case 'ﻴ':
                return (byte) 239;
            // Fullwidth characters fold onto the identity range 33 to 126, so each returns the
            // byte of the ASCII char with the same shape. For example, '！' gives 33, which decodes
            // to char 33 rather than back to '！'.
            case '！':
                return (byte) 33;
            case '＂':
                return (byte) 34;
            case '＃':
                return (byte) 35;
            case '＄':
                return (byte) 36;
            case '％':
                return (byte) 37;
            case '＆':
                return (byte) 38;
            case '＇':
                return (byte) 39;
            case '（':
                return (byte) 40;
            case '）':
                return (byte) 41;
            case '＊':
                return (byte) 42;
            case '＋':
                return (byte) 43;
            case '，':
                return (byte) 44;
            case '－':
                return (byte) 45;
            case '．':
                return (byte) 46;
            case '／':
                return (byte) 47;
            case '０':
                return (byte) 48;
            case '１':
                return (byte) 49;
            case '２':
                return (byte) 50;
            case '３':
                return (byte) 51;
            case '４':
                return (byte) 52;
            case '５':
                return (byte) 53;
            case '６':
                return (byte) 54;
            case '７':
                return (byte) 55;
            case '８':
                return (byte) 56;
            case '９':
                return (byte) 57;
            case '：':
                return (byte) 58;
            case '；':
                return (byte) 59;
            case '＜':
                return (byte) 60;
            case '＝':
                return (byte) 61;
            case '＞':
                return (byte) 62;
            // No case covers the fullwidth question mark, which falls between '＞' and '＠'. It
            // drops to the default, and the default returns 63, the same byte the pattern would
            // have given.
            case '＠':
                return (byte) 64;
            case 'Ａ':
                return (byte) 65;
            case 'Ｂ':
                return (byte) 66;
            case 'Ｃ':
                return (byte) 67;
            case 'Ｄ':
                return (byte) 68;
            case 'Ｅ':
                return (byte) 69;
            case 'Ｆ':
                return (byte) 70;
            case 'Ｇ':
                return (byte) 71;
            case 'Ｈ':
                return (byte) 72;
            case 'Ｉ':
                return (byte) 73;
            case 'Ｊ':
                return (byte) 74;
            case 'Ｋ':
                return (byte) 75;
            case 'Ｌ':
                return (byte) 76;
            case 'Ｍ':
                return (byte) 77;
            case 'Ｎ':
                return (byte) 78;
            case 'Ｏ':
                return (byte) 79;
            case 'Ｐ':
                return (byte) 80;
            case 'Ｑ':
                return (byte) 81;
            case 'Ｒ':
                return (byte) 82;
            case 'Ｓ':
                return (byte) 83;
            case 'Ｔ':
                return (byte) 84;
            case 'Ｕ':
                return (byte) 85;
            case 'Ｖ':
                return (byte) 86;
            case 'Ｗ':
                return (byte) 87;
            case 'Ｘ':
                return (byte) 88;
            case 'Ｙ':
                return (byte) 89;
            case 'Ｚ':
                return (byte) 90;
            case '［':
                return (byte) 91;
            case '＼':
                return (byte) 92;
            case '］':
                return (byte) 93;
            case '＾':
                return (byte) 94;
            case '＿':
                return (byte) 95;
            case '｀':
                return (byte) 96;
            case 'ａ':
                return (byte) 97;
            case 'ｂ':
                return (byte) 98;
            case 'ｃ':
                return (byte) 99;
            case 'ｄ':
                return (byte) 100;
            case 'ｅ':
                return (byte) 101;
            case 'ｆ':
                return (byte) 102;
            case 'ｇ':
                return (byte) 103;
            case 'ｈ':
                return (byte) 104;
            case 'ｉ':
                return (byte) 105;
            case 'ｊ':
                return (byte) 106;
            case 'ｋ':
                return (byte) 107;
            case 'ｌ':
                return (byte) 108;
            case 'ｍ':
                return (byte) 109;
            case 'ｎ':
                return (byte) 110;
            case 'ｏ':
                return (byte) 111;
            case 'ｐ':
                return (byte) 112;
            case 'ｑ':
                return (byte) 113;
            case 'ｒ':
                return (byte) 114;
            case 'ｓ':
                return (byte) 115;
            case 'ｔ':
                return (byte) 116;
            case 'ｕ':
                return (byte) 117;
            case 'ｖ':
                return (byte) 118;
            case 'ｗ':
                return (byte) 119;
            case 'ｘ':
                return (byte) 120;
            case 'ｙ':
                return (byte) 121;
            case 'ｚ':
                return (byte) 122;
            case '｛':
                return (byte) 123;
            case '｜':
                return (byte) 124;
            case '｝':
                return (byte) 125;
            case '～':
                return (byte) 126;
            // This is the fallback for every char value that neither the table nor the switch
            // covers, including each half of a surrogate pair if one is passed in, since the
            // method sees one char at a time. Byte 63 is also what char 63 encodes to through the
            // table, so a 63 in encoded output may stand for either case.
            default:
                return (byte) 63;
        }
    }

    /**
     * Maps one byte to its char with a single table lookup. No fallback is needed because every
     * unsigned value from 0 to 255 is a key.
     */
    @Override
    protected char decodeByte(byte value) {
        // value & 0xFF promotes the signed byte to int and clears the sign extension, so byte -1
        // becomes key 255 and byte -128 becomes key 128. Passing value directly would produce
        // negative keys that the map lacks, and unboxing the null lookup would throw. The (int)
        // cast unboxes the Integer, and the (char) cast narrows it without loss, because every
        // table value is below 65536.
        return (char) (int) codeToUnicode.get(value & 0xFF);
    }
}
