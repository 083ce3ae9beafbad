/*
 * Converts between single bytes and chars through two static HashMap tables that are filled once
 * when the class loads and shared by every instance. The static block first enters all 256 byte
 * values into byteToChar, with each byte below 128 mapping to the same number and each higher byte
 * to a listed value. It then inverts that map into charToByte. decodeByte and encodeChar, which
 * override SingleByteEncoding2, only read these tables, and the class declares no instance fields
 * of its own.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;

public class MacRomanEncoding extends SingleByteEncoding2 {

    /**
     * The code page number is the only value handed to SingleByteEncoding2; the lookup tables are
     * static, so constructing an instance needs no further setup.
     */
    public MacRomanEncoding() {
        super(10005);
    }

    /**
     * Keyed by the unsigned byte value 0 to 255 and holding the char code that byte decodes to;
     * the static block puts every one of the 256 keys.
     */
    static HashMap<java.lang.Integer, java.lang.Integer> byteToChar = new HashMap<>();
    /**
     * Inverse of byteToChar, keyed by char code and giving back the unsigned byte value; a char
     * with no key here has no byte in this table.
     */
    static HashMap<java.lang.Integer, java.lang.Integer> charToByte = new HashMap<>();

    static {
        // Bytes 0 to 127 map to themselves, so chars in that range survive a decode and encode
        // round trip unchanged.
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
        // From 128 upward the value comes from the listed table rather than from the byte itself;
        // byte 164 is the only entry in this upper range that maps to its own number.
        byteToChar.put(128, 196);
        byteToChar.put(129, 197);
        byteToChar.put(130, 199);
        byteToChar.put(131, 201);
        byteToChar.put(132, 209);
        byteToChar.put(133, 214);
        byteToChar.put(134, 220);
        byteToChar.put(135, 225);
        byteToChar.put(136, 224);
        byteToChar.put(137, 226);
        byteToChar.put(138, 228);
        byteToChar.put(139, 227);
        byteToChar.put(140, 229);
        byteToChar.put(141, 231);
        byteToChar.put(142, 233);
        byteToChar.put(143, 232);
        byteToChar.put(144, 234);
        byteToChar.put(145, 235);
        byteToChar.put(146, 237);
        byteToChar.put(147, 236);
        byteToChar.put(148, 238);
        byteToChar.put(149, 239);
        byteToChar.put(150, 241);
        byteToChar.put(151, 243);
        byteToChar.put(152, 242);
        byteToChar.put(153, 244);
        byteToChar.put(154, 246);
        byteToChar.put(155, 245);
        byteToChar.put(156, 250);
        byteToChar.put(157, 249);
        byteToChar.put(158, 251);
        byteToChar.put(159, 252);
        byteToChar.put(160, 63484);
        byteToChar.put(161, 63485);
        byteToChar.put(162, 63486);
        byteToChar.put(163, 63487);
        byteToChar.put(164, 164);
        byteToChar.put(165, 63488);
        byteToChar.put(166, 8362);
        byteToChar.put(167, 63489);
        byteToChar.put(168, 63490);
        byteToChar.put(169, 63491);
        byteToChar.put(170, 63492);
        byteToChar.put(171, 63493);
        byteToChar.put(172, 63494);
        byteToChar.put(173, 63495);
        byteToChar.put(174, 63496);
        byteToChar.put(175, 63497);
        byteToChar.put(176, 63498);
        byteToChar.put(177, 63499);
        byteToChar.put(178, 63500);
        byteToChar.put(179, 63501);
        byteToChar.put(180, 63502);
        byteToChar.put(181, 63503);
        byteToChar.put(182, 63504);
        byteToChar.put(183, 63505);
        byteToChar.put(184, 63506);
        byteToChar.put(185, 63507);
        byteToChar.put(186, 63508);
        byteToChar.put(187, 63509);
        byteToChar.put(188, 63510);
        byteToChar.put(189, 63511);
        byteToChar.put(190, 63512);
        byteToChar.put(191, 63513);
        byteToChar.put(192, 63514);
        byteToChar.put(193, 8222);
        byteToChar.put(194, 63515);
        byteToChar.put(195, 63516);
        byteToChar.put(196, 63517);
        byteToChar.put(197, 1469);
        byteToChar.put(198, 1468);
        byteToChar.put(199, 63518);
        byteToChar.put(200, 63519);
        byteToChar.put(201, 8230);
        byteToChar.put(202, 160);
        byteToChar.put(203, 1464);
        byteToChar.put(204, 1463);
        byteToChar.put(205, 1461);
        byteToChar.put(206, 1462);
        byteToChar.put(207, 1460);
        byteToChar.put(208, 8211);
        byteToChar.put(209, 8212);
        byteToChar.put(210, 8220);
        byteToChar.put(211, 8221);
        byteToChar.put(212, 8216);
        byteToChar.put(213, 8217);
        byteToChar.put(214, 63520);
        byteToChar.put(215, 63521);
        byteToChar.put(216, 1470);
        byteToChar.put(217, 1456);
        byteToChar.put(218, 1458);
        byteToChar.put(219, 1457);
        byteToChar.put(220, 1467);
        byteToChar.put(221, 1473);
        // Same char code as byte 203, so both bytes decode to 1464, while encoding 1464 gives back
        // 222 because the inversion below skips 203.
        byteToChar.put(222, 1464);
        byteToChar.put(223, 1459);
        byteToChar.put(224, 1488);
        byteToChar.put(225, 1489);
        byteToChar.put(226, 1490);
        byteToChar.put(227, 1491);
        byteToChar.put(228, 1492);
        byteToChar.put(229, 1493);
        byteToChar.put(230, 1494);
        byteToChar.put(231, 1495);
        byteToChar.put(232, 1496);
        byteToChar.put(233, 1497);
        byteToChar.put(234, 1498);
        byteToChar.put(235, 1499);
        byteToChar.put(236, 1500);
        byteToChar.put(237, 1501);
        byteToChar.put(238, 1502);
        byteToChar.put(239, 1503);
        byteToChar.put(240, 1504);
        byteToChar.put(241, 1505);
        byteToChar.put(242, 1506);
        byteToChar.put(243, 1507);
        byteToChar.put(244, 1508);
        byteToChar.put(245, 1509);
        byteToChar.put(246, 1510);
        byteToChar.put(247, 1511);
        byteToChar.put(248, 1512);
        byteToChar.put(249, 1513);
        byteToChar.put(250, 1514);
        byteToChar.put(251, 63522);
        byteToChar.put(252, 63523);
        byteToChar.put(253, 63524);
        byteToChar.put(254, 63525);
        byteToChar.put(255, 63526);

        // 203 and 222 map to the same character; 222 is kept for encoding
        for (java.util.Map.Entry<java.lang.Integer, java.lang.Integer> entry : byteToChar.entrySet()) {
            // Skipping key 203 keeps charToByte one-to-one; without it, whichever of 203 and 222
            // the HashMap iterated last would own value 1464, a result set by iteration order
            // rather than by the table.
            if (entry.getKey() != 203) {
                // Key and value swap roles here; apart from the skipped 203, every value in
                // byteToChar is distinct, so no later put overwrites an earlier one.
                charToByte.put(entry.getValue(), entry.getKey());
            }
        }
    }

    @Override
    protected char decodeByte(byte b) {
        // Masking with 0xff turns the signed byte into its unsigned key, so byte -128 becomes 128
        // and decodes to 196. Since all 256 keys are present, the lookup never returns null and
        // the unboxing to int cannot fail.
        return (char) (int) byteToChar.get(b & 0xff);
    }

    @Override
    protected byte encodeChar(char ch) {
        // The char is looked up by its int code, and a found value is narrowed with byteValue, so
        // values above 127 come back negative: char 196 maps to 128, which returns byte -128.
        if (charToByte.containsKey((int) ch)) {
            return charToByte.get((int) ch).byteValue();
        }
        // Any char with no entry in charToByte is written as the fixed byte 0x3f instead of
        // raising an error, so such chars cannot be told apart after encoding.
        return (byte) 0x3f;
    }
}
