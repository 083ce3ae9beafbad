/*
 * Converts between 16-bit chars and single bytes using a fixed 256-entry table that is built once
 * in a static initializer and shared by every instance. The forward map takes each byte value
 * 0..255 to a char code, and the reverse map is derived from it by swapping each key and value, so
 * the two agree for every char in the table. encodeChar first looks in the reverse map, then tries
 * a switch of best-fit substitutes that all point at bytes already in the table, and otherwise
 * returns 0x3f. decodeByte masks the signed byte to 0..255 and reads the forward map. The
 * constructor only passes 860 to SingleByteEncoding2, and the two methods override its protected
 * per-character hooks.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state, so every instance behaves the same and reads the same two static maps;
 * all per-character behaviour comes from encodeChar and decodeByte below.
 */
public class Cp860Encoding extends SingleByteEncoding2 {
    
    /**
     * Forward table keyed by the unsigned byte value. After class initialization it holds exactly
     * 256 entries, keys 0..255 with no gaps, so decodeByte finds a value for any masked byte. Its
     * values are char codes from 0 up to 9632, all within the 16-bit char range.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * Reverse table from char code to byte value, filled only by the loop at the end of the static
     * block. That loop runs after every forward entry is in place, so no forward entry is left out
     * of encoding. Both fields are package-visible, not final and shared by all instances; nothing
     * in this class writes them after initialization.
     */
    static HashMap<Integer, Integer> charToByte;

    static {
        // Both maps are created and filled in one static initializer, which the JVM runs once,
        // before the constructor or either method of this class can read them.
        byteToChar = new HashMap<Integer, Integer>();
        charToByte = new HashMap<Integer, Integer>();

        // Bytes 0 to 127 map to the same numeric char code, so these values pass through both
        // directions unchanged: byte 65 decodes to char 65, and char 65 encodes back to byte 65.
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
        // From 128 upward the mapping is no longer the identity. Byte 128 decodes to char 199, and
        // because the reverse loop swaps pairs, char 199 encodes to 128, which byteValue in
        // encodeChar turns into the signed byte -128.
        byteToChar.put(128, 199);
        byteToChar.put(129, 252);
        byteToChar.put(130, 233);
        byteToChar.put(131, 226);
        byteToChar.put(132, 227);
        byteToChar.put(133, 224);
        byteToChar.put(134, 193);
        byteToChar.put(135, 231);
        byteToChar.put(136, 234);
        byteToChar.put(137, 202);
        byteToChar.put(138, 232);
        byteToChar.put(139, 205);
        byteToChar.put(140, 212);
        byteToChar.put(141, 236);
        byteToChar.put(142, 195);
        byteToChar.put(143, 194);
        byteToChar.put(144, 201);
        byteToChar.put(145, 192);
        byteToChar.put(146, 200);
        byteToChar.put(147, 244);
        byteToChar.put(148, 245);
        byteToChar.put(149, 242);
        byteToChar.put(150, 218);
        byteToChar.put(151, 249);
        byteToChar.put(152, 204);
        byteToChar.put(153, 213);
        byteToChar.put(154, 220);
        byteToChar.put(155, 162);
        byteToChar.put(156, 163);
        byteToChar.put(157, 217);
        // A value above 255 is allowed because values are char codes, not bytes: byte 158 decodes
        // to 8359, and char 8359 encodes back to 158.
        byteToChar.put(158, 8359);
        byteToChar.put(159, 211);
        byteToChar.put(160, 225);
        byteToChar.put(161, 237);
        byteToChar.put(162, 243);
        byteToChar.put(163, 250);
        byteToChar.put(164, 241);
        byteToChar.put(165, 209);
        byteToChar.put(166, 170);
        byteToChar.put(167, 186);
        byteToChar.put(168, 191);
        byteToChar.put(169, 210);
        byteToChar.put(170, 172);
        byteToChar.put(171, 189);
        byteToChar.put(172, 188);
        byteToChar.put(173, 161);
        byteToChar.put(174, 171);
        byteToChar.put(175, 187);
        // From byte 176 most values lie in the 9xxx range. Each still takes one byte slot, and a
        // clean round trip needs every value to be distinct, which holds for the values listed in
        // this block.
        byteToChar.put(176, 9617);
        byteToChar.put(177, 9618);
        byteToChar.put(178, 9619);
        byteToChar.put(179, 9474);
        byteToChar.put(180, 9508);
        byteToChar.put(181, 9569);
        byteToChar.put(182, 9570);
        byteToChar.put(183, 9558);
        byteToChar.put(184, 9557);
        byteToChar.put(185, 9571);
        byteToChar.put(186, 9553);
        byteToChar.put(187, 9559);
        byteToChar.put(188, 9565);
        byteToChar.put(189, 9564);
        byteToChar.put(190, 9563);
        byteToChar.put(191, 9488);
        byteToChar.put(192, 9492);
        byteToChar.put(193, 9524);
        byteToChar.put(194, 9516);
        byteToChar.put(195, 9500);
        byteToChar.put(196, 9472);
        byteToChar.put(197, 9532);
        byteToChar.put(198, 9566);
        byteToChar.put(199, 9567);
        byteToChar.put(200, 9562);
        byteToChar.put(201, 9556);
        byteToChar.put(202, 9577);
        byteToChar.put(203, 9574);
        byteToChar.put(204, 9568);
        byteToChar.put(205, 9552);
        byteToChar.put(206, 9580);
        byteToChar.put(207, 9575);
        byteToChar.put(208, 9576);
        byteToChar.put(209, 9572);
        byteToChar.put(210, 9573);
        byteToChar.put(211, 9561);
        byteToChar.put(212, 9560);
        byteToChar.put(213, 9554);
        byteToChar.put(214, 9555);
        byteToChar.put(215, 9579);
        byteToChar.put(216, 9578);
        byteToChar.put(217, 9496);
        byteToChar.put(218, 9484);
        byteToChar.put(219, 9608);
        byteToChar.put(220, 9604);
        byteToChar.put(221, 9612);
        byteToChar.put(222, 9616);
        byteToChar.put(223, 9600);
        // Bytes 224 to 255 mix values below 256, such as 223 at byte 225 or 181 at byte 230, with
        // larger ones. Whichever byte carries a value is the byte encodeChar returns for that
        // char.
        byteToChar.put(224, 945);
        byteToChar.put(225, 223);
        byteToChar.put(226, 915);
        byteToChar.put(227, 960);
        byteToChar.put(228, 931);
        byteToChar.put(229, 963);
        byteToChar.put(230, 181);
        byteToChar.put(231, 964);
        byteToChar.put(232, 934);
        byteToChar.put(233, 920);
        byteToChar.put(234, 937);
        byteToChar.put(235, 948);
        byteToChar.put(236, 8734);
        byteToChar.put(237, 966);
        byteToChar.put(238, 949);
        byteToChar.put(239, 8745);
        byteToChar.put(240, 8801);
        byteToChar.put(241, 177);
        byteToChar.put(242, 8805);
        byteToChar.put(243, 8804);
        byteToChar.put(244, 8992);
        byteToChar.put(245, 8993);
        byteToChar.put(246, 247);
        byteToChar.put(247, 8776);
        byteToChar.put(248, 176);
        byteToChar.put(249, 8729);
        byteToChar.put(250, 183);
        byteToChar.put(251, 8730);
        byteToChar.put(252, 8319);
        byteToChar.put(253, 178);
        byteToChar.put(254, 9632);
        // Byte 255 is the last key and completes keys 0..255. decodeByte relies on that, because a
        // missing key would make get return null and the unboxing there would throw
        // NullPointerException.
        byteToChar.put(255, 160);

        // Builds the reverse map by swapping each pair. HashMap iteration order is unspecified, so
        // if two bytes ever carried the same value, the byte stored for that char would depend on
        // that order. With the distinct values above, each of the 256 chars gets exactly one byte.
        for (Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
            // The stored byte is an Integer in 0..255, which encodeChar later narrows with
            // byteValue.
            charToByte.put(item.getValue(), item.getKey());
        }
    }
        
    /**
     * Does no work of its own; the tables are already built by the static initializer before any
     * instance exists.
     */
    public Cp860Encoding() {
        // Passes 860 to the SingleByteEncoding2 constructor; neither encodeChar nor decodeByte
        // reads this number.
        super(860);
    }
    
    /**
     * Maps one char to one byte in three steps: an exact lookup in charToByte, then the best-fit
     * switch, then 0x3f. It throws for no char value and always yields exactly one byte, so a lone
     * surrogate half, or any char found in neither the table nor the switch, becomes 0x3f.
     */
    @Override
    protected byte encodeChar(char c) {
        char ch = c;
        // (int)c widens the char by zero extension to 0..65535, which matches the Integer keys in
        // charToByte. Without the cast, the char would box to Character and never equal an Integer
        // key, so every char would fall through to the switch.
        if (charToByte.containsKey((int)c)) {
            // byteValue keeps the low eight bits of the stored 0..255 value, so stored 128 becomes
            // -128 and stored 255 becomes -1. These are the same bit patterns that decodeByte
            // unmasks with & 0xFF.
            return charToByte.get((int)c).byteValue();
        } else {
            // best-fit fallbacks for characters outside the code page
            switch (ch) {
                // Each fallback returns a byte that is already in the table, so the result decodes
                // to that table char and not to the input. Char 0x00a4 encodes to 15, and decoding
                // 15 gives char 15. Encoding through this switch loses information and does not
                // round-trip.
                case '\u00a4':
                    return (byte) 15;
                case '\u00a5':
                    // A target in the identity range decodes to the same number: char 0x00a5
                    // encodes to 89, and byte 89 decodes to char 89.
                    return (byte) 89;
                case '\u00a6':
                    // Targets above 127 are narrowed by the cast. (byte) 179 is -77, whose
                    // unsigned value 179 decodes through byteToChar to 9474.
                    return (byte) 179;
                case '\u00a7':
                    return (byte) 21;
                case '\u00a8':
                    return (byte) 34;
                case '\u00a9':
                    return (byte) 99;
                case '\u00ad':
                    return (byte) 95;
                case '\u00ae':
                    return (byte) 114;
                case '\u00af':
                    return (byte) 22;
                case '\u00b3':
                    return (byte) 51;
                case '\u00b4':
                    return (byte) 47;
                case '\u00b6':
                    return (byte) 20;
                case '\u00b8':
                    return (byte) 44;
                case '\u00b9':
                    return (byte) 49;
                case '\u00be':
                    // Several chars can share one target: both 0x00b3 and 0x00be encode to 51, so
                    // decoding cannot tell which of them was written.
                    return (byte) 51;
                case '\u00c4':
                    return (byte) 65;
                case '\u00c5':
                    return (byte) 65;
                case '\u00c6':
                    return (byte) 65;
                case '\u00cb':
                    return (byte) 69;
                case '\u00ce':
                    return (byte) 73;
                case '\u00cf':
                    return (byte) 73;
                case '\u00d0':
                    return (byte) 68;
                case '\u00d6':
                    return (byte) 79;
                case '\u00d7':
                    return (byte) 88;
                case '\u00d8':
                    return (byte) 79;
                case '\u00db':
                    return (byte) 85;
                case '\u00dd':
                    return (byte) 89;
                case '\u00de':
                    return (byte) 84;
                case '\u00e4':
                    return (byte) 97;
                case '\u00e5':
                    return (byte) 97;
                case '\u00e6':
                    return (byte) 97;
                case '\u00eb':
                    return (byte) 101;
                case '\u00ee':
                    return (byte) 105;
                case '\u00ef':
                    return (byte) 105;
                case '\u00f0':
                    return (byte) 100;
                case '\u00f6':
                    return (byte) 111;
                case '\u00f8':
                    return (byte) 111;
                case '\u00fb':
                    return (byte) 117;
                case '\u00fd':
                    return (byte) 121;
                case '\u00fe':
                    return (byte) 116;
                case '\u00ff':
                    return (byte) 121;
                case '\u0100':
                    return (byte) 65;
                case '\u0101':
                    return (byte) 97;
                case '\u0102':
                    return (byte) 65;
                case '\u0103':
                    return (byte) 97;
                case '\u0104':
                    return (byte) 65;
                case '\u0105':
                    return (byte) 97;
                case '\u0106':
                    return (byte) 67;
                case '\u0107':
                    return (byte) 99;
                case '\u0108':
                    return (byte) 67;
                case '\u0109':
                    return (byte) 99;
                case '\u010a':
                    return (byte) 67;
                case '\u010b':
                    return (byte) 99;
                case '\u010c':
                    return (byte) 67;
                case '\u010d':
                    return (byte) 99;
                case '\u010e':
                    return (byte) 68;
                case '\u010f':
                    return (byte) 100;
                case '\u0110':
                    return (byte) 68;
                case '\u0111':
                    return (byte) 100;
                case '\u0112':
                    return (byte) 69;
                case '\u0113':
                    return (byte) 101;
                case '\u0114':
                    return (byte) 69;
                case '\u0115':
                    return (byte) 101;
                case '\u0116':
                    return (byte) 69;
                case '\u0117':
                    return (byte) 101;
                case '\u0118':
                    return (byte) 69;
                case '\u0119':
                    return (byte) 101;
                case '\u011a':
                    return (byte) 69;
                case '\u011b':
                    return (byte) 101;
                case '\u011c':
                    return (byte) 71;
                case '\u011d':
                    return (byte) 103;
                case '\u011e':
                    return (byte) 71;
                case '\u011f':
                    return (byte) 103;
                case '\u0120':
                    return (byte) 71;
                case '\u0121':
                    return (byte) 103;
                case '\u0122':
                    return (byte) 71;
                case '\u0123':
                    return (byte) 103;
                case '\u0124':
                    return (byte) 72;
                case '\u0125':
                    return (byte) 104;
                case '\u0126':
                    return (byte) 72;
                case '\u0127':
                    return (byte) 104;
                case '\u0128':
                    return (byte) 73;
                case '\u0129':
                    return (byte) 105;
                case '\u012a':
                    return (byte) 73;
                case '\u012b':
                    return (byte) 105;
                case '\u012c':
                    return (byte) 73;
                case '\u012d':
                    return (byte) 105;
                case '\u012e':
                    return (byte) 73;
                case '\u012f':
                    return (byte) 105;
                case '\u0130':
                    return (byte) 73;
                case '\u0131':
                    return (byte) 105;
                case '\u0134':
                    return (byte) 74;
                case '\u0135':
                    return (byte) 106;
                case '\u0136':
                    return (byte) 75;
                case '\u0137':
                    return (byte) 107;
                case '\u0139':
                    return (byte) 76;
                case '\u013a':
                    return (byte) 108;
                case '\u013b':
                    return (byte) 76;
                case '\u013c':
                    return (byte) 108;
                case '\u013d':
                    return (byte) 76;
                case '\u013e':
                    return (byte) 108;
                case '\u0141':
                    return (byte) 76;
                case '\u0142':
                    return (byte) 108;
                case '\u0143':
                    return (byte) 78;
                case '\u0144':
                    return (byte) 110;
                case '\u0145':
                    return (byte) 78;
                case '\u0146':
                    return (byte) 110;
                case '\u0147':
                    return (byte) 78;
                case '\u0148':
                    return (byte) 110;
                case '\u014c':
                    return (byte) 79;
                case '\u014d':
                    return (byte) 111;
                case '\u014e':
                    return (byte) 79;
                case '\u014f':
                    return (byte) 111;
                case '\u0150':
                    return (byte) 79;
                case '\u0151':
                    return (byte) 111;
                case '\u0152':
                    return (byte) 79;
                case '\u0153':
                    return (byte) 111;
                case '\u0154':
                    return (byte) 82;
                case '\u0155':
                    return (byte) 114;
                case '\u0156':
                    return (byte) 82;
                case '\u0157':
                    return (byte) 114;
                case '\u0158':
                    return (byte) 82;
                case '\u0159':
                    return (byte) 114;
                case '\u015a':
                    return (byte) 83;
                case '\u015b':
                    return (byte) 115;
                case '\u015c':
                    return (byte) 83;
                case '\u015d':
                    return (byte) 115;
                case '\u015e':
                    return (byte) 83;
                case '\u015f':
                    return (byte) 115;
                case '\u0160':
                    // Here 0x0160 yields 92 and 0x0161 yields 124. Both are in the identity range,
                    // so they decode to chars 92 and 124.
                    return (byte) 92;
                case '\u0161':
                    return (byte) 124;
                case '\u0162':
                    return (byte) 84;
                case '\u0163':
                    return (byte) 116;
                case '\u0164':
                    return (byte) 84;
                case '\u0165':
                    return (byte) 116;
                case '\u0166':
                    return (byte) 84;
                case '\u0167':
                    return (byte) 116;
                case '\u0168':
                    return (byte) 85;
                case '\u0169':
                    return (byte) 117;
                case '\u016a':
                    return (byte) 85;
                case '\u016b':
                    return (byte) 117;
                case '\u016c':
                    return (byte) 85;
                case '\u016d':
                    return (byte) 117;
                case '\u016e':
                    return (byte) 85;
                case '\u016f':
                    return (byte) 117;
                case '\u0170':
                    return (byte) 85;
                case '\u0171':
                    return (byte) 117;
                case '\u0172':
                    return (byte) 85;
                case '\u0173':
                    return (byte) 117;
                case '\u0174':
                    return (byte) 87;
                case '\u0175':
                    return (byte) 119;
                case '\u0176':
                    return (byte) 89;
                case '\u0177':
                    return (byte) 121;
                case '\u0178':
                    return (byte) 89;
                case '\u0179':
                    return (byte) 90;
                case '\u017a':
                    return (byte) 122;
                case '\u017b':
                    return (byte) 90;
                case '\u017c':
                    return (byte) 122;
                case '\u017d':
                    return (byte) 90;
                case '\u017e':
                    return (byte) 122;
                case '\u0180':
                    return (byte) 98;
                case '\u0189':
                    return (byte) 68;
                case '\u0191':
                    return (byte) 70;
                case '\u0192':
                    return (byte) 102;
                case '\u0197':
                    return (byte) 73;
                case '\u019a':
                    return (byte) 108;
                case '\u019f':
                    return (byte) 79;
                case '\u01a0':
                    return (byte) 79;
                case '\u01a1':
                    return (byte) 111;
                case '\u01a9':
                    // A target in the upper half decodes to a non-identity char. Byte 228 decodes
                    // to 931, so char 0x01a9 comes back as 931 after a round trip. Char 0x2211
                    // further down shares the same target.
                    return (byte) 228;
                case '\u01ab':
                    return (byte) 116;
                case '\u01ae':
                    return (byte) 84;
                case '\u01af':
                    return (byte) 85;
                case '\u01b0':
                    return (byte) 117;
                case '\u01b6':
                    return (byte) 122;
                case '\u01c0':
                    return (byte) 124;
                case '\u01c3':
                    return (byte) 33;
                case '\u01cd':
                    return (byte) 65;
                case '\u01ce':
                    return (byte) 97;
                case '\u01cf':
                    return (byte) 73;
                case '\u01d0':
                    return (byte) 105;
                case '\u01d1':
                    return (byte) 79;
                case '\u01d2':
                    return (byte) 111;
                case '\u01d3':
                    return (byte) 85;
                case '\u01d4':
                    return (byte) 117;
                case '\u01d5':
                    return (byte) 85;
                case '\u01d6':
                    return (byte) 117;
                case '\u01d7':
                    return (byte) 85;
                case '\u01d8':
                    return (byte) 117;
                case '\u01d9':
                    return (byte) 85;
                case '\u01da':
                    return (byte) 117;
                case '\u01db':
                    return (byte) 85;
                case '\u01dc':
                    return (byte) 117;
                case '\u01de':
                    return (byte) 65;
                case '\u01df':
                    return (byte) 97;
                case '\u01e4':
                    return (byte) 71;
                case '\u01e5':
                    return (byte) 103;
                case '\u01e6':
                    return (byte) 71;
                case '\u01e7':
                    return (byte) 103;
                case '\u01e8':
                    return (byte) 75;
                case '\u01e9':
                    return (byte) 107;
                case '\u01ea':
                    return (byte) 79;
                case '\u01eb':
                    return (byte) 111;
                case '\u01ec':
                    return (byte) 79;
                case '\u01ed':
                    return (byte) 111;
                case '\u01f0':
                    return (byte) 106;
                case '\u0261':
                    return (byte) 103;
                case '\u0278':
                    return (byte) 102;
                case '\u02b9':
                    return (byte) 39;
                case '\u02ba':
                    return (byte) 34;
                case '\u02bc':
                    return (byte) 39;
                case '\u02c4':
                    return (byte) 94;
                case '\u02c6':
                    return (byte) 94;
                case '\u02c8':
                    return (byte) 39;
                case '\u02c9':
                    return (byte) 22;
                case '\u02ca':
                    return (byte) 47;
                case '\u02cb':
                    return (byte) 96;
                case '\u02cd':
                    return (byte) 95;
                case '\u02da':
                    // Byte 248 decodes to 176. Chars 0x02da, 0x030a and 0x2218 all share this
                    // target.
                    return (byte) 248;
                case '\u02dc':
                    return (byte) 126;
                case '\u0300':
                    return (byte) 96;
                case '\u0301':
                    return (byte) 47;
                case '\u0302':
                    return (byte) 94;
                case '\u0303':
                    return (byte) 126;
                case '\u0304':
                    return (byte) 22;
                case '\u0305':
                    return (byte) 22;
                case '\u0308':
                    return (byte) 34;
                case '\u030a':
                    return (byte) 248;
                case '\u030e':
                    return (byte) 34;
                case '\u0327':
                    return (byte) 44;
                case '\u0331':
                    return (byte) 95;
                case '\u0332':
                    return (byte) 95;
                case '\u037e':
                    return (byte) 59;
                case '\u0391':
                    return (byte) 224;
                case '\u0394':
                    return (byte) 235;
                case '\u0395':
                    return (byte) 238;
                case '\u03a0':
                    return (byte) 227;
                case '\u03a4':
                    return (byte) 231;
                case '\u03b2':
                    return (byte) 225;
                case '\u03bc':
                    // Char 0x03bc encodes to 230, which decodes to 181, so a round trip changes
                    // the code from 0x03bc to 181.
                    return (byte) 230;
                case '\u04bb':
                    return (byte) 104;
                case '\u0589':
                    return (byte) 58;
                case '\u066a':
                    return (byte) 37;
                // Chars 0x2000 through 0x2006 and 0x3000 below all collapse to byte 32, which
                // decodes to char 32.
                case '\u2000':
                    return (byte) 32;
                case '\u2001':
                    return (byte) 32;
                case '\u2002':
                    return (byte) 32;
                case '\u2003':
                    return (byte) 32;
                case '\u2004':
                    return (byte) 32;
                case '\u2005':
                    return (byte) 32;
                case '\u2006':
                    return (byte) 32;
                case '\u2010':
                    return (byte) 95;
                case '\u2011':
                    return (byte) 95;
                case '\u2013':
                    return (byte) 95;
                case '\u2014':
                    return (byte) 95;
                case '\u2017':
                    return (byte) 95;
                case '\u2018':
                    return (byte) 39;
                case '\u2019':
                    return (byte) 39;
                case '\u201a':
                    return (byte) 44;
                case '\u201c':
                    return (byte) 34;
                case '\u201d':
                    return (byte) 34;
                case '\u201e':
                    return (byte) 34;
                case '\u2020':
                    // Byte 197 is in the upper half, so (byte) 197 is -59, and its unsigned value
                    // 197 decodes to 9532.
                    return (byte) 197;
                case '\u2021':
                    return (byte) 216;
                case '\u2022':
                    return (byte) 7;
                case '\u2024':
                    return (byte) 7;
                case '\u2026':
                    return (byte) 46;
                case '\u2030':
                    return (byte) 37;
                case '\u2032':
                    return (byte) 39;
                case '\u2035':
                    return (byte) 96;
                case '\u2039':
                    return (byte) 60;
                case '\u203a':
                    return (byte) 62;
                case '\u203c':
                    return (byte) 19;
                case '\u2044':
                    return (byte) 47;
                case '\u2070':
                    return (byte) 48;
                case '\u2074':
                    return (byte) 52;
                case '\u2075':
                    return (byte) 53;
                case '\u2076':
                    return (byte) 54;
                case '\u2077':
                    return (byte) 55;
                case '\u2078':
                    return (byte) 56;
                case '\u2080':
                    return (byte) 48;
                case '\u2081':
                    return (byte) 49;
                case '\u2082':
                    // Subscript digits mostly map to the identity bytes 48..57, but 0x2082 maps to
                    // 253, which decodes to 178 rather than to 50.
                    return (byte) 253;
                case '\u2083':
                    return (byte) 51;
                case '\u2084':
                    return (byte) 52;
                case '\u2085':
                    return (byte) 53;
                case '\u2086':
                    return (byte) 54;
                case '\u2087':
                    return (byte) 55;
                case '\u2088':
                    return (byte) 56;
                case '\u2089':
                    return (byte) 57;
                case '\u20a4':
                    return (byte) 156;
                case '\u20dd':
                    return (byte) 79;
                case '\u2102':
                    return (byte) 67;
                case '\u2107':
                    return (byte) 69;
                case '\u210a':
                    return (byte) 103;
                case '\u210b':
                    return (byte) 72;
                case '\u210c':
                    return (byte) 72;
                case '\u210d':
                    return (byte) 72;
                case '\u210e':
                    return (byte) 104;
                case '\u2110':
                    return (byte) 73;
                case '\u2111':
                    return (byte) 73;
                case '\u2112':
                    return (byte) 76;
                case '\u2113':
                    return (byte) 108;
                case '\u2115':
                    return (byte) 78;
                case '\u2118':
                    return (byte) 112;
                case '\u2119':
                    return (byte) 80;
                case '\u211a':
                    return (byte) 81;
                case '\u211b':
                    return (byte) 82;
                case '\u211c':
                    return (byte) 82;
                case '\u211d':
                    return (byte) 82;
                case '\u2122':
                    // Char 0x2122 encodes to the single byte 116. The switch always returns
                    // exactly one byte, so a substitute can never take more than one byte of
                    // output.
                    return (byte) 116;
                case '\u2124':
                    return (byte) 90;
                case '\u2126':
                    return (byte) 234;
                case '\u2128':
                    return (byte) 90;
                case '\u212a':
                    return (byte) 75;
                case '\u212b':
                    return (byte) 65;
                case '\u212c':
                    return (byte) 66;
                case '\u212d':
                    return (byte) 67;
                case '\u212e':
                    return (byte) 101;
                case '\u212f':
                    return (byte) 101;
                case '\u2130':
                    return (byte) 69;
                case '\u2131':
                    return (byte) 70;
                case '\u2133':
                    return (byte) 77;
                case '\u2134':
                    return (byte) 111;
                case '\u2190':
                    // Some fallbacks land in the range 0..31: 0x2190 encodes to 27, which decodes
                    // to char 27, so output for these chars holds control byte values.
                    return (byte) 27;
                case '\u2191':
                    return (byte) 24;
                case '\u2192':
                    return (byte) 26;
                case '\u2193':
                    return (byte) 25;
                case '\u2194':
                    return (byte) 29;
                case '\u2195':
                    return (byte) 18;
                case '\u21a8':
                    return (byte) 23;
                case '\u2205':
                    return (byte) 79;
                case '\u2211':
                    return (byte) 228;
                case '\u2212':
                    return (byte) 95;
                case '\u2213':
                    return (byte) 241;
                case '\u2215':
                    return (byte) 47;
                case '\u2216':
                    return (byte) 92;
                case '\u2217':
                    return (byte) 42;
                case '\u2218':
                    return (byte) 248;
                case '\u221f':
                    return (byte) 28;
                case '\u2223':
                    return (byte) 124;
                case '\u2236':
                    return (byte) 58;
                case '\u223c':
                    return (byte) 126;
                case '\u226a':
                    return (byte) 174;
                case '\u226b':
                    return (byte) 175;
                case '\u22c5':
                    return (byte) 7;
                case '\u2302':
                    return (byte) 127;
                case '\u2303':
                    return (byte) 94;
                case '\u2310':
                    return (byte) 170;
                case '\u2329':
                    return (byte) 60;
                case '\u232a':
                    return (byte) 62;
                case '\u25ac':
                    return (byte) 22;
                case '\u25b2':
                    return (byte) 30;
                case '\u25ba':
                    return (byte) 16;
                case '\u25bc':
                    return (byte) 31;
                case '\u25c4':
                    return (byte) 17;
                case '\u25cb':
                    return (byte) 9;
                case '\u25d8':
                    return (byte) 8;
                case '\u25d9':
                    return (byte) 10;
                case '\u263a':
                    // Chars 0x263a to 0x266b go to bytes 1 through 15, which decode back to the
                    // same small char codes and not to the input chars.
                    return (byte) 1;
                case '\u263b':
                    return (byte) 2;
                case '\u263c':
                    return (byte) 15;
                case '\u2640':
                    return (byte) 12;
                case '\u2642':
                    return (byte) 11;
                case '\u2660':
                    return (byte) 6;
                case '\u2663':
                    return (byte) 5;
                case '\u2665':
                    return (byte) 3;
                case '\u2666':
                    return (byte) 4;
                case '\u266a':
                    return (byte) 13;
                case '\u266b':
                    return (byte) 14;
                case '\u2713':
                    // Char 0x2713 encodes to 251, which decodes to 8730. Char 0x2758 below encodes
                    // to 179, the same target as 0x00a6 above.
                    return (byte) 251;
                case '\u2758':
                    return (byte) 179;
                case '\u3000':
                    return (byte) 32;
                case '\u3007':
                    return (byte) 79;
                case '\u3008':
                    return (byte) 60;
                case '\u3009':
                    return (byte) 62;
                case '\u300a':
                    return (byte) 174;
                case '\u300b':
                    return (byte) 175;
                case '\u301a':
                    return (byte) 91;
                case '\u301b':
                    return (byte) 93;
                case '\u30fb':
                    // This is the last case; a char that matches no case leaves the switch and
                    // reaches the shared default below.
                    return (byte) 7;
            }
        }
        // The default for unmapped chars is 0x3f, which is also the identity byte for char 63. A
        // decoder therefore sees the same byte for char 63 and for any unmappable char, and an
        // unmappable char never makes encodeChar fail.
        return 0x3f;
    }

    /**
     * Maps one byte to one char by unsigned table lookup. It succeeds for each of the 256 byte
     * values and never substitutes, unlike encodeChar.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF promotes the signed byte to int and keeps its low eight bits, turning -128..-1
        // into 128..255, so (byte)-128 gives key 128 and then char 199. Without the mask, a
        // negative byte would find no key, get would return null, and unboxing would throw
        // NullPointerException. The int-to-char cast loses nothing because every stored value is
        // at most 9632.
        return (char)((int)(byteToChar.get(b & 0xFF)));
    }
}
