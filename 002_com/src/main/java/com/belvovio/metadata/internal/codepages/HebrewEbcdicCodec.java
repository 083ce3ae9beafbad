/*
 * Converts between single bytes and 16-bit chars for one fixed 256-entry code page. A static
 * initializer fills toUnicode with one entry for each byte value 0 to 255, then inverts it into
 * fromUnicode; these are the only writes to either map, and both are shared by all instances.
 * decode masks the byte to 0..255 and reads toUnicode. encode first looks the char up in
 * fromUnicode, then checks a switch over the fullwidth range 65281 to 65374, and otherwise falls
 * back to byte 111. The two methods override protected byte/char hooks of SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, so every instance behaves the same and reads the same two static
 * tables.
 */
public class HebrewEbcdicCodec extends SingleByteEncoding2
{
    /**
     * Keys are unsigned byte values 0 to 255, and each one is present exactly once. Values are the
     * char codes they decode to, and 63 serves as the value for bytes with no other mapping.
     */
    static HashMap<Integer, Integer> toUnicode = new HashMap<>();
    /**
     * Inverse of toUnicode, keyed by char code and giving the unsigned byte value (0 to 255). It
     * is built by the loop at the end of the static block, so it is empty until that block
     * finishes.
     */
    static HashMap<Integer, Integer> fromUnicode = new HashMap<>();

    /**
     * The order inside this block matters: all 256 toUnicode entries must be put before the
     * inversion loop runs, or fromUnicode would lack the later bytes.
     */
    static
    {
        // Bytes 0 to 63 map to control codes below 32 or in 127 to 159, many of them shuffled. For
        // example, byte 37 decodes to 10 and byte 55 decodes to 4.
        toUnicode.put(0, 0);
        toUnicode.put(1, 1);
        toUnicode.put(2, 2);
        toUnicode.put(3, 3);
        toUnicode.put(4, 156);
        toUnicode.put(5, 9);
        toUnicode.put(6, 134);
        toUnicode.put(7, 127);
        toUnicode.put(8, 151);
        toUnicode.put(9, 141);
        toUnicode.put(10, 142);
        toUnicode.put(11, 11);
        toUnicode.put(12, 12);
        toUnicode.put(13, 13);
        toUnicode.put(14, 14);
        toUnicode.put(15, 15);
        toUnicode.put(16, 16);
        toUnicode.put(17, 17);
        toUnicode.put(18, 18);
        toUnicode.put(19, 19);
        toUnicode.put(20, 157);
        toUnicode.put(21, 133);
        toUnicode.put(22, 8);
        toUnicode.put(23, 135);
        toUnicode.put(24, 24);
        toUnicode.put(25, 25);
        toUnicode.put(26, 146);
        toUnicode.put(27, 143);
        toUnicode.put(28, 28);
        toUnicode.put(29, 29);
        toUnicode.put(30, 30);
        toUnicode.put(31, 31);
        toUnicode.put(32, 128);
        toUnicode.put(33, 129);
        toUnicode.put(34, 130);
        toUnicode.put(35, 131);
        toUnicode.put(36, 132);
        toUnicode.put(37, 10);
        toUnicode.put(38, 23);
        toUnicode.put(39, 27);
        toUnicode.put(40, 136);
        toUnicode.put(41, 137);
        toUnicode.put(42, 138);
        toUnicode.put(43, 139);
        toUnicode.put(44, 140);
        toUnicode.put(45, 5);
        toUnicode.put(46, 6);
        toUnicode.put(47, 7);
        toUnicode.put(48, 144);
        toUnicode.put(49, 145);
        toUnicode.put(50, 22);
        toUnicode.put(51, 147);
        toUnicode.put(52, 148);
        toUnicode.put(53, 149);
        toUnicode.put(54, 150);
        toUnicode.put(55, 4);
        toUnicode.put(56, 152);
        toUnicode.put(57, 153);
        toUnicode.put(58, 154);
        toUnicode.put(59, 155);
        toUnicode.put(60, 20);
        toUnicode.put(61, 21);
        toUnicode.put(62, 158);
        toUnicode.put(63, 26);
        toUnicode.put(64, 32);
        toUnicode.put(65, 1488);
        toUnicode.put(66, 1489);
        toUnicode.put(67, 1490);
        toUnicode.put(68, 1491);
        toUnicode.put(69, 1492);
        toUnicode.put(70, 1493);
        toUnicode.put(71, 1494);
        toUnicode.put(72, 1495);
        toUnicode.put(73, 1496);
        toUnicode.put(74, 162);
        toUnicode.put(75, 46);
        toUnicode.put(76, 60);
        toUnicode.put(77, 40);
        toUnicode.put(78, 43);
        toUnicode.put(79, 124);
        toUnicode.put(80, 38);
        toUnicode.put(81, 1497);
        toUnicode.put(82, 1498);
        toUnicode.put(83, 1499);
        toUnicode.put(84, 1500);
        toUnicode.put(85, 1501);
        toUnicode.put(86, 1502);
        toUnicode.put(87, 1503);
        toUnicode.put(88, 1504);
        toUnicode.put(89, 1505);
        toUnicode.put(90, 33);
        toUnicode.put(91, 36);
        toUnicode.put(92, 42);
        toUnicode.put(93, 41);
        toUnicode.put(94, 59);
        toUnicode.put(95, 172);
        toUnicode.put(96, 45);
        toUnicode.put(97, 47);
        toUnicode.put(98, 1506);
        toUnicode.put(99, 1507);
        toUnicode.put(100, 1508);
        toUnicode.put(101, 1509);
        toUnicode.put(102, 1510);
        toUnicode.put(103, 1511);
        toUnicode.put(104, 1512);
        toUnicode.put(105, 1513);
        toUnicode.put(106, 166);
        toUnicode.put(107, 44);
        toUnicode.put(108, 37);
        toUnicode.put(109, 95);
        toUnicode.put(110, 62);
        toUnicode.put(111, 63);
        // Every byte whose value is 63 (111, 112, 114, 115 and many more) decodes to the same
        // char. Because of that, decoding and re-encoding such a byte does not return the original
        // byte.
        toUnicode.put(112, 63);
        toUnicode.put(113, 1514);
        toUnicode.put(114, 63);
        toUnicode.put(115, 63);
        toUnicode.put(116, 160);
        toUnicode.put(117, 63);
        toUnicode.put(118, 63);
        toUnicode.put(119, 63);
        toUnicode.put(120, 8215);
        toUnicode.put(121, 96);
        toUnicode.put(122, 58);
        toUnicode.put(123, 35);
        toUnicode.put(124, 64);
        toUnicode.put(125, 39);
        toUnicode.put(126, 61);
        toUnicode.put(127, 34);
        toUnicode.put(128, 63);
        toUnicode.put(129, 97);
        toUnicode.put(130, 98);
        toUnicode.put(131, 99);
        toUnicode.put(132, 100);
        toUnicode.put(133, 101);
        toUnicode.put(134, 102);
        toUnicode.put(135, 103);
        toUnicode.put(136, 104);
        toUnicode.put(137, 105);
        toUnicode.put(138, 171);
        toUnicode.put(139, 187);
        toUnicode.put(140, 63);
        toUnicode.put(141, 63);
        toUnicode.put(142, 63);
        toUnicode.put(143, 177);
        toUnicode.put(144, 176);
        toUnicode.put(145, 106);
        toUnicode.put(146, 107);
        toUnicode.put(147, 108);
        toUnicode.put(148, 109);
        toUnicode.put(149, 110);
        toUnicode.put(150, 111);
        toUnicode.put(151, 112);
        toUnicode.put(152, 113);
        toUnicode.put(153, 114);
        toUnicode.put(154, 63);
        toUnicode.put(155, 63);
        toUnicode.put(156, 63);
        toUnicode.put(157, 184);
        toUnicode.put(158, 63);
        toUnicode.put(159, 164);
        toUnicode.put(160, 181);
        toUnicode.put(161, 126);
        toUnicode.put(162, 115);
        toUnicode.put(163, 116);
        toUnicode.put(164, 117);
        toUnicode.put(165, 118);
        toUnicode.put(166, 119);
        toUnicode.put(167, 120);
        toUnicode.put(168, 121);
        toUnicode.put(169, 122);
        toUnicode.put(170, 63);
        toUnicode.put(171, 63);
        toUnicode.put(172, 63);
        toUnicode.put(173, 63);
        toUnicode.put(174, 63);
        toUnicode.put(175, 174);
        toUnicode.put(176, 94);
        toUnicode.put(177, 163);
        toUnicode.put(178, 165);
        toUnicode.put(179, 8226);
        toUnicode.put(180, 169);
        toUnicode.put(181, 167);
        toUnicode.put(182, 182);
        toUnicode.put(183, 188);
        toUnicode.put(184, 189);
        toUnicode.put(185, 190);
        toUnicode.put(186, 91);
        toUnicode.put(187, 93);
        toUnicode.put(188, 8254);
        toUnicode.put(189, 168);
        toUnicode.put(190, 180);
        toUnicode.put(191, 215);
        toUnicode.put(192, 123);
        toUnicode.put(193, 65);
        toUnicode.put(194, 66);
        toUnicode.put(195, 67);
        toUnicode.put(196, 68);
        toUnicode.put(197, 69);
        toUnicode.put(198, 70);
        toUnicode.put(199, 71);
        toUnicode.put(200, 72);
        toUnicode.put(201, 73);
        toUnicode.put(202, 173);
        toUnicode.put(203, 63);
        toUnicode.put(204, 63);
        toUnicode.put(205, 63);
        toUnicode.put(206, 63);
        toUnicode.put(207, 63);
        toUnicode.put(208, 125);
        toUnicode.put(209, 74);
        toUnicode.put(210, 75);
        toUnicode.put(211, 76);
        toUnicode.put(212, 77);
        toUnicode.put(213, 78);
        toUnicode.put(214, 79);
        toUnicode.put(215, 80);
        toUnicode.put(216, 81);
        toUnicode.put(217, 82);
        toUnicode.put(218, 185);
        toUnicode.put(219, 63);
        toUnicode.put(220, 63);
        toUnicode.put(221, 63);
        toUnicode.put(222, 63);
        toUnicode.put(223, 63);
        toUnicode.put(224, 92);
        toUnicode.put(225, 247);
        toUnicode.put(226, 83);
        toUnicode.put(227, 84);
        toUnicode.put(228, 85);
        toUnicode.put(229, 86);
        toUnicode.put(230, 87);
        toUnicode.put(231, 88);
        toUnicode.put(232, 89);
        toUnicode.put(233, 90);
        toUnicode.put(234, 178);
        toUnicode.put(235, 63);
        toUnicode.put(236, 63);
        toUnicode.put(237, 63);
        toUnicode.put(238, 63);
        toUnicode.put(239, 63);
        toUnicode.put(240, 48);
        toUnicode.put(241, 49);
        toUnicode.put(242, 50);
        toUnicode.put(243, 51);
        toUnicode.put(244, 52);
        toUnicode.put(245, 53);
        toUnicode.put(246, 54);
        toUnicode.put(247, 55);
        toUnicode.put(248, 56);
        toUnicode.put(249, 57);
        toUnicode.put(250, 179);
        toUnicode.put(251, 63);
        toUnicode.put(252, 63);
        toUnicode.put(253, 63);
        toUnicode.put(254, 63);
        toUnicode.put(255, 159);
        // Inverts toUnicode by swapping key and value. Where several bytes share a non-63 value,
        // whichever entry HashMap iteration reaches last wins.
        for (Map.Entry<Integer, Integer> item : toUnicode.entrySet())
        {
            // Value 63 is special-cased so that fromUnicode[63] is always 111, whatever the
            // iteration order. For example, byte 112 (value 63) does not overwrite it with 112.
            // Every other value v gets fromUnicode[v] = its byte, e.g. 1488 maps back to 65.
            if (item.getValue() != 63)
                fromUnicode.put(item.getValue(), item.getKey());
            else
                fromUnicode.put(63, 111);
        }
    }

    /**
     * Passes the fixed number 20424 to the base class constructor. This class uses it nowhere
     * else.
     */
    public HebrewEbcdicCodec()
    {
        super(20424);
    }

    /**
     * Returns the signed Java byte for a char. Unsigned values 128 to 255 come out negative, e.g.
     * 240 becomes -16.
     */
    @Override
    protected byte encode(char ch)
    {
        // The cast to int boxes the char for the Integer-keyed map lookup. The table hit takes
        // precedence over the switch below.
        if (fromUnicode.containsKey((int) ch)) {
            // byteValue narrows the stored 0..255 int to a signed byte. For example, char 48 maps
            // to 240, which returns as -16, and decode turns that back into 240 and then 48.
            return fromUnicode.get((int) ch).byteValue();
        }

        // Fullwidth forms are encoded like their ASCII counterparts
        switch (ch)
        {
            // Each case returns the byte that the char (ch - 65248) has in fromUnicode. For
            // example, 65281 - 65248 = 33, fromUnicode[33] is 90, so 65281 encodes to 90, the same
            // byte as 33.
            case 65281:
                return 90;
            case 65282:
                return 127;
            case 65283:
                return 123;
            case 65284:
                return 91;
            case 65285:
                return 108;
            case 65286:
                return 80;
            case 65287:
                return 125;
            case 65288:
                return 77;
            case 65289:
                return 93;
            case 65290:
                return 92;
            case 65291:
                return 78;
            case 65292:
                return 107;
            case 65293:
                return 96;
            case 65294:
                return 75;
            case 65295:
                return 97;
            // Fullwidth digits 65296 to 65305 map to bytes -16 to -7, that is unsigned 240 to 249.
            // Those decode to 48 to 57, so decoding gives the ASCII digit, not the fullwidth char.
            case 65296:
                return -16;
            case 65297:
                return -15;
            case 65298:
                return -14;
            case 65299:
                return -13;
            case 65300:
                return -12;
            case 65301:
                return -11;
            case 65302:
                return -10;
            case 65303:
                return -9;
            case 65304:
                return -8;
            case 65305:
                return -7;
            case 65306:
                return 122;
            case 65307:
                return 94;
            case 65308:
                return 76;
            case 65309:
                return 126;
            case 65310:
                return 110;
            // 65311 has no case, since 65311 - 65248 = 63. It reaches the default instead, and the
            // 111 it returns is the same byte fromUnicode gives for 63.
            case 65312:
                return 124;
            case 65313:
                return -63;
            case 65314:
                return -62;
            case 65315:
                return -61;
            case 65316:
                return -60;
            case 65317:
                return -59;
            case 65318:
                return -58;
            case 65319:
                return -57;
            case 65320:
                return -56;
            case 65321:
                return -55;
            case 65322:
                return -47;
            case 65323:
                return -46;
            case 65324:
                return -45;
            case 65325:
                return -44;
            case 65326:
                return -43;
            case 65327:
                return -42;
            case 65328:
                return -41;
            case 65329:
                return -40;
            case 65330:
                return -39;
            case 65331:
                return -30;
            case 65332:
                return -29;
            case 65333:
                return -28;
            case 65334:
                return -27;
            case 65335:
                return -26;
            case 65336:
                return -25;
            case 65337:
                return -24;
            case 65338:
                return -23;
            case 65339:
                return -70;
            case 65340:
                return -32;
            case 65341:
                return -69;
            case 65342:
                return -80;
            case 65343:
                return 109;
            case 65344:
                return 121;
            // Fullwidth lowercase letters follow the split byte ranges of the table: 65345 to
            // 65353 give -127 to -119, then 65354 gives -111 and 65363 gives -94. This matches the
            // gaps between 137/145 and 153/162 in toUnicode.
            case 65345:
                return -127;
            case 65346:
                return -126;
            case 65347:
                return -125;
            case 65348:
                return -124;
            case 65349:
                return -123;
            case 65350:
                return -122;
            case 65351:
                return -121;
            case 65352:
                return -120;
            case 65353:
                return -119;
            case 65354:
                return -111;
            case 65355:
                return -110;
            case 65356:
                return -109;
            case 65357:
                return -108;
            case 65358:
                return -107;
            case 65359:
                return -106;
            case 65360:
                return -105;
            case 65361:
                return -104;
            case 65362:
                return -103;
            case 65363:
                return -94;
            case 65364:
                return -93;
            case 65365:
                return -92;
            case 65366:
                return -91;
            case 65367:
                return -90;
            case 65368:
                return -89;
            case 65369:
                return -88;
            case 65370:
                return -87;
            case 65371:
                return -64;
            case 65372:
                return 79;
            case 65373:
                return -48;
            case 65374:
                return -95;
            // Any char found neither in fromUnicode nor in this switch encodes to 111. Because
            // toUnicode[111] is 63, decoding such a byte yields 63 and the original char is lost.
            default:
                return 111;
        }
    }

    /**
     * Returns the char for one byte. It never returns null or throws for any byte, because all 256
     * masked values are keys of toUnicode.
     */
    @Override
    protected char decode(byte b)
    {
        // Masking with 0xFF turns a negative byte into its unsigned key, e.g. -16 becomes 240,
        // which decodes to 48. Without the mask, the lookup would miss and intValue would throw a
        // NullPointerException for bytes 128 to 255.
        return (char) toUnicode.get(b & 0xFF).intValue();
    }
}
