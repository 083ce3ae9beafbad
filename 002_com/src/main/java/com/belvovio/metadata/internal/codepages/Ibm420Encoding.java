/*
 * Converts between single bytes and UTF-16 chars using two static lookup tables that are built
 * once, when the class is initialised. The decoding table has an entry for each byte value from 0
 * to 255. The encoding table is its inverse, except that every byte decoding to 63 folds into the
 * single pair 63 → 111. encodeChar tries the inverse table first, then a switch of extra one-way
 * mappings, and otherwise returns byte 111. decodeByte masks the signed byte to 0–255 and reads
 * the forward table.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives SingleByteEncoding2 its per-character conversion through the two overridden hooks below.
 * Both hooks only read the shared static tables, so instances carry no state of their own.
 */
public class Ibm420Encoding extends SingleByteEncoding2 {
    /**
     * Decoding table, keyed by the unsigned byte value with the char code stored as an Integer.
     * The static block fills all 256 keys from 0 to 255 with no gaps, so decodeByte always finds
     * an entry.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Encoding table, derived from byteToCharMap by the loop in the static block; it maps char
     * codes to unsigned byte values 0–255. Narrowing to a signed byte happens only in encodeChar.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {

        // Keys are written in ascending order and values are numeric char codes, not literals.
        // Several stretches are contiguous runs, which makes a wrong entry easy to spot: bytes 129
        // to 137, for example, give 97 to 105.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        // The first 64 bytes do not all decode to themselves. Byte 4 gives 156 and byte 55 gives
        // 4, so code in this range cannot assume an identity mapping.
        byteToCharMap.put(4, 156);
        byteToCharMap.put(5, 9);
        byteToCharMap.put(6, 134);
        byteToCharMap.put(7, 127);
        byteToCharMap.put(8, 151);
        byteToCharMap.put(9, 141);
        byteToCharMap.put(10, 142);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 157);
        byteToCharMap.put(21, 133);
        byteToCharMap.put(22, 8);
        byteToCharMap.put(23, 135);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 146);
        byteToCharMap.put(27, 143);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 128);
        byteToCharMap.put(33, 129);
        byteToCharMap.put(34, 130);
        byteToCharMap.put(35, 131);
        byteToCharMap.put(36, 132);
        byteToCharMap.put(37, 10);
        byteToCharMap.put(38, 23);
        byteToCharMap.put(39, 27);
        byteToCharMap.put(40, 136);
        byteToCharMap.put(41, 137);
        byteToCharMap.put(42, 138);
        byteToCharMap.put(43, 139);
        byteToCharMap.put(44, 140);
        byteToCharMap.put(45, 5);
        byteToCharMap.put(46, 6);
        byteToCharMap.put(47, 7);
        byteToCharMap.put(48, 144);
        byteToCharMap.put(49, 145);
        byteToCharMap.put(50, 22);
        // Byte 64 decodes to 32, so char 32 encodes back to 64 through the reverse table.
        byteToCharMap.put(51, 147);
        byteToCharMap.put(52, 148);
        byteToCharMap.put(53, 149);
        byteToCharMap.put(54, 150);
        byteToCharMap.put(55, 4);
        byteToCharMap.put(56, 152);
        byteToCharMap.put(57, 153);
        byteToCharMap.put(58, 154);
        byteToCharMap.put(59, 155);
        byteToCharMap.put(60, 20);
        byteToCharMap.put(61, 21);
        byteToCharMap.put(62, 158);
        byteToCharMap.put(63, 26);
        byteToCharMap.put(64, 32);
        byteToCharMap.put(65, 160);
        byteToCharMap.put(66, 65148);
        byteToCharMap.put(67, 65149);
        byteToCharMap.put(68, 1600);
        byteToCharMap.put(69, 63740);
        byteToCharMap.put(70, 65152);
        byteToCharMap.put(71, 65153);
        byteToCharMap.put(72, 65154);
        byteToCharMap.put(73, 65155);
        byteToCharMap.put(74, 162);
        byteToCharMap.put(75, 46);
        byteToCharMap.put(76, 60);
        byteToCharMap.put(77, 40);
        byteToCharMap.put(78, 43);
        byteToCharMap.put(79, 124);
        byteToCharMap.put(80, 38);
        byteToCharMap.put(81, 65156);
        byteToCharMap.put(82, 65157);
        // Bytes 83 and 84 both decode to 63, as do 111, 182, 183, 204, 206, 236 and 250. The
        // reverse loop collapses all of them onto 111, so encoding 63 never produces 83, 84 or any
        // byte other than 111.
        byteToCharMap.put(83, 63);
        byteToCharMap.put(84, 63);
        byteToCharMap.put(85, 65163);
        byteToCharMap.put(86, 65165);
        byteToCharMap.put(87, 65166);
        byteToCharMap.put(88, 65167);
        byteToCharMap.put(89, 65169);
        byteToCharMap.put(90, 33);
        byteToCharMap.put(91, 36);
        byteToCharMap.put(92, 42);
        byteToCharMap.put(93, 41);
        byteToCharMap.put(94, 59);
        byteToCharMap.put(95, 172);
        byteToCharMap.put(96, 45);
        byteToCharMap.put(97, 47);
        byteToCharMap.put(98, 65171);
        byteToCharMap.put(99, 65173);
        byteToCharMap.put(100, 65175);
        byteToCharMap.put(101, 65177);
        byteToCharMap.put(102, 65179);
        byteToCharMap.put(103, 65181);
        byteToCharMap.put(104, 65183);
        byteToCharMap.put(105, 65185);
        byteToCharMap.put(106, 166);
        byteToCharMap.put(107, 44);
        byteToCharMap.put(108, 37);
        byteToCharMap.put(109, 95);
        byteToCharMap.put(110, 62);
        // Byte 111 is the inverse chosen for 63 and is also encodeChar's default. Char 63 and any
        // unmapped char therefore encode to the same byte, and that byte decodes back to 63.
        byteToCharMap.put(111, 63);
        byteToCharMap.put(112, 65187);
        byteToCharMap.put(113, 65189);
        byteToCharMap.put(114, 65191);
        byteToCharMap.put(115, 65193);
        byteToCharMap.put(116, 65195);
        byteToCharMap.put(117, 65197);
        byteToCharMap.put(118, 65199);
        byteToCharMap.put(119, 63734);
        byteToCharMap.put(120, 65203);
        byteToCharMap.put(121, 1548);
        byteToCharMap.put(122, 58);
        byteToCharMap.put(123, 35);
        byteToCharMap.put(124, 64);
        byteToCharMap.put(125, 39);
        byteToCharMap.put(126, 61);
        byteToCharMap.put(127, 34);
        byteToCharMap.put(128, 63733);
        // Bytes 129–137 decode to 97–105, 145–153 to 106–114, and 162–169 to 115–122. Encoding
        // 100, for example, looks up 100 in the reverse table and returns byte 132.
        byteToCharMap.put(129, 97);
        byteToCharMap.put(130, 98);
        byteToCharMap.put(131, 99);
        byteToCharMap.put(132, 100);
        byteToCharMap.put(133, 101);
        byteToCharMap.put(134, 102);
        byteToCharMap.put(135, 103);
        byteToCharMap.put(136, 104);
        byteToCharMap.put(137, 105);
        byteToCharMap.put(138, 65207);
        byteToCharMap.put(139, 63732);
        byteToCharMap.put(140, 65211);
        byteToCharMap.put(141, 63735);
        byteToCharMap.put(142, 65215);
        byteToCharMap.put(143, 65219);
        byteToCharMap.put(144, 65223);
        byteToCharMap.put(145, 106);
        byteToCharMap.put(146, 107);
        byteToCharMap.put(147, 108);
        byteToCharMap.put(148, 109);
        byteToCharMap.put(149, 110);
        byteToCharMap.put(150, 111);
        byteToCharMap.put(151, 112);
        byteToCharMap.put(152, 113);
        byteToCharMap.put(153, 114);
        byteToCharMap.put(154, 65225);
        byteToCharMap.put(155, 65226);
        byteToCharMap.put(156, 65227);
        byteToCharMap.put(157, 65228);
        byteToCharMap.put(158, 65229);
        byteToCharMap.put(159, 65230);
        byteToCharMap.put(160, 65231);
        byteToCharMap.put(161, 247);
        byteToCharMap.put(162, 115);
        byteToCharMap.put(163, 116);
        byteToCharMap.put(164, 117);
        byteToCharMap.put(165, 118);
        byteToCharMap.put(166, 119);
        byteToCharMap.put(167, 120);
        byteToCharMap.put(168, 121);
        byteToCharMap.put(169, 122);
        byteToCharMap.put(170, 65232);
        byteToCharMap.put(171, 65233);
        byteToCharMap.put(172, 65235);
        byteToCharMap.put(173, 65237);
        byteToCharMap.put(174, 65239);
        byteToCharMap.put(175, 65241);
        byteToCharMap.put(176, 65243);
        byteToCharMap.put(177, 65245);
        byteToCharMap.put(178, 65269);
        byteToCharMap.put(179, 65270);
        byteToCharMap.put(180, 65271);
        byteToCharMap.put(181, 65272);
        byteToCharMap.put(182, 63);
        byteToCharMap.put(183, 63);
        byteToCharMap.put(184, 65275);
        byteToCharMap.put(185, 65276);
        byteToCharMap.put(186, 65247);
        byteToCharMap.put(187, 65249);
        byteToCharMap.put(188, 65251);
        byteToCharMap.put(189, 65253);
        byteToCharMap.put(190, 65255);
        byteToCharMap.put(191, 65257);
        byteToCharMap.put(192, 1563);
        // Bytes 193–201 decode to 65–73, 209–217 to 74–82, and 226–233 to 83–90. The switch in
        // encodeChar also targets these same bytes from 65313–65338.
        byteToCharMap.put(193, 65);
        byteToCharMap.put(194, 66);
        byteToCharMap.put(195, 67);
        byteToCharMap.put(196, 68);
        byteToCharMap.put(197, 69);
        byteToCharMap.put(198, 70);
        byteToCharMap.put(199, 71);
        byteToCharMap.put(200, 72);
        byteToCharMap.put(201, 73);
        byteToCharMap.put(202, 173);
        byteToCharMap.put(203, 65259);
        byteToCharMap.put(204, 63);
        byteToCharMap.put(205, 65260);
        byteToCharMap.put(206, 63);
        byteToCharMap.put(207, 65261);
        byteToCharMap.put(208, 1567);
        byteToCharMap.put(209, 74);
        byteToCharMap.put(210, 75);
        byteToCharMap.put(211, 76);
        byteToCharMap.put(212, 77);
        byteToCharMap.put(213, 78);
        byteToCharMap.put(214, 79);
        byteToCharMap.put(215, 80);
        byteToCharMap.put(216, 81);
        byteToCharMap.put(217, 82);
        byteToCharMap.put(218, 65263);
        byteToCharMap.put(219, 65264);
        byteToCharMap.put(220, 65265);
        byteToCharMap.put(221, 65266);
        byteToCharMap.put(222, 65267);
        byteToCharMap.put(223, 1632);
        byteToCharMap.put(224, 215);
        byteToCharMap.put(225, 8199);
        byteToCharMap.put(226, 83);
        byteToCharMap.put(227, 84);
        byteToCharMap.put(228, 85);
        byteToCharMap.put(229, 86);
        byteToCharMap.put(230, 87);
        byteToCharMap.put(231, 88);
        byteToCharMap.put(232, 89);
        byteToCharMap.put(233, 90);
        byteToCharMap.put(234, 1633);
        byteToCharMap.put(235, 1634);
        byteToCharMap.put(236, 63);
        byteToCharMap.put(237, 1635);
        byteToCharMap.put(238, 1636);
        byteToCharMap.put(239, 1637);
        // Bytes 240–249 decode to 48–57. Because 240 and above exceed the signed byte range,
        // encodeChar(48) returns the byte -16, and decodeByte turns it back into 240.
        byteToCharMap.put(240, 48);
        byteToCharMap.put(241, 49);
        byteToCharMap.put(242, 50);
        byteToCharMap.put(243, 51);
        byteToCharMap.put(244, 52);
        byteToCharMap.put(245, 53);
        byteToCharMap.put(246, 54);
        byteToCharMap.put(247, 55);
        byteToCharMap.put(248, 56);
        byteToCharMap.put(249, 57);
        byteToCharMap.put(250, 63);
        byteToCharMap.put(251, 1638);
        byteToCharMap.put(252, 1639);
        byteToCharMap.put(253, 1640);
        byteToCharMap.put(254, 1641);
        // Key 255 completes the table, so every value that data & 0xff can produce has an entry.
        byteToCharMap.put(255, 159);

        // Build the reverse table; every '?' placeholder maps back to byte 111.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            // The Integer value is unboxed for the != test, so this is a numeric comparison, not a
            // reference check. HashMap iteration order is unspecified, and writing a fixed 111 for
            // every 63 entry keeps the result for 63 independent of that order. Any other value
            // stored under two keys would keep whichever key the iteration visited last.
            if (entry.getValue() != 63)
                charToByteMap.put(entry.getValue(), entry.getKey());
            else
                charToByteMap.put(63, 111);
        }
    }

    /**
     * Passes the fixed number 20420 to the SingleByteEncoding2 constructor; nothing else is set up
     * per instance, because both tables are static.
     */
    public Ibm420Encoding() {
        super(20420);
    }

    /**
     * Gets its result in three tiers: an exact reverse-table hit, then a switch case, then the
     * default 111. For example, 46 is in the table and gives 75, while 1569 is absent and the
     * switch gives 70. Decoding 70 yields 65152, not 1569, so switch-based encodings do not
     * round-trip.
     */
    @Override
    protected byte encodeChar(char data) {
        // The char is widened to int to match the Integer keys. The shown code never writes the
        // map after class initialisation, so the get that follows containsKey finds the same key.
        // byteValue keeps the low 8 bits, turning 240 into -16.
        if (charToByteMap.containsKey((int) data))
            return charToByteMap.get((int) data).byteValue();
        // Best-fit fallbacks for characters without an exact mapping.
        int valueNum = 111;

        // Only chars missing from charToByteMap reach this switch, and several cases share a
        // target byte. 65217, 65218 and 65220 all give 143, which decodes only to 65219. 1572 and
        // 65158 both give 82, which decodes only to 65157.
        switch (data) {
            // Cases 1569 to 1610 map chars that have no table entry to bytes whose decoded value
            // differs from the input. For example, 1575 gives 86, which decodes to 65165.
            case 1569:
                valueNum = 70;
                break;
            case 1570:
                valueNum = 71;
                break;
            case 1571:
                valueNum = 73;
                break;
            case 1572:
                valueNum = 82;
                break;
            case 1574:
                valueNum = 85;
                break;
            case 1575:
                valueNum = 86;
                break;
            case 1576:
                valueNum = 88;
                break;
            case 1577:
                valueNum = 98;
                break;
            case 1578:
                valueNum = 99;
                break;
            case 1579:
                valueNum = 101;
                break;
            case 1580:
                valueNum = 103;
                break;
            case 1581:
                valueNum = 105;
                break;
            case 1582:
                valueNum = 113;
                break;
            case 1583:
                valueNum = 115;
                break;
            case 1584:
                valueNum = 116;
                break;
            case 1585:
                valueNum = 117;
                break;
            case 1586:
                valueNum = 118;
                break;
            case 1587:
                valueNum = 119;
                break;
            case 1588:
                valueNum = 128;
                break;
            case 1589:
                valueNum = 139;
                break;
            case 1590:
                valueNum = 141;
                break;
            case 1591:
                valueNum = 143;
                break;
            case 1592:
                valueNum = 144;
                break;
            case 1593:
                valueNum = 154;
                break;
            case 1594:
                valueNum = 158;
                break;
            case 1601:
                valueNum = 171;
                break;
            case 1602:
                valueNum = 173;
                break;
            case 1603:
                valueNum = 175;
                break;
            case 1604:
                valueNum = 177;
                break;
            case 1605:
                valueNum = 187;
                break;
            case 1606:
                valueNum = 189;
                break;
            case 1607:
                valueNum = 191;
                break;
            case 1608:
                valueNum = 207;
                break;
            case 1609:
                valueNum = 218;
                break;
            case 1610:
                valueNum = 220;
                break;
            // 1617 goes to byte 66, whose table entry is 65148, so decoding returns 65148 rather
            // than 1617.
            case 1617:
                valueNum = 66;
                break;
            // Cases 1642 to 1645 reuse bytes 108, 107, 75 and 92, which decode to 37, 44, 46 and
            // 42. Byte 108 is also the target of case 65285 further down.
            case 1642:
                valueNum = 108;
                break;
            case 1643:
                valueNum = 107;
                break;
            case 1644:
                valueNum = 75;
                break;
            case 1645:
                valueNum = 92;
                break;
            // Every case from here to 65268, except 65217, 65218, 65221 and 65222, picks the byte
            // whose decoded value is data − 1. For example, 65158 gives 82, and 82 decodes to
            // 65157.
            case 65158:
                valueNum = 82;
                break;
            case 65164:
                valueNum = 85;
                break;
            case 65168:
                valueNum = 88;
                break;
            case 65170:
                valueNum = 89;
                break;
            case 65172:
                valueNum = 98;
                break;
            case 65174:
                valueNum = 99;
                break;
            case 65176:
                valueNum = 100;
                break;
            case 65178:
                valueNum = 101;
                break;
            case 65180:
                valueNum = 102;
                break;
            case 65182:
                valueNum = 103;
                break;
            case 65184:
                valueNum = 104;
                break;
            case 65186:
                valueNum = 105;
                break;
            case 65188:
                valueNum = 112;
                break;
            case 65190:
                valueNum = 113;
                break;
            case 65192:
                valueNum = 114;
                break;
            case 65194:
                valueNum = 115;
                break;
            case 65196:
                valueNum = 116;
                break;
            case 65198:
                valueNum = 117;
                break;
            case 65200:
                valueNum = 118;
                break;
            case 65204:
                valueNum = 120;
                break;
            case 65208:
                valueNum = 138;
                break;
            case 65212:
                valueNum = 140;
                break;
            case 65216:
                valueNum = 142;
                break;
            // Here 65217 and 65218 share byte 143, which decodes to 65219. Likewise 65221 and
            // 65222 share byte 144, which decodes to 65223. These are the exceptions to the data −
            // 1 pattern of the surrounding cases.
            case 65217:
                valueNum = 143;
                break;
            case 65218:
                valueNum = 143;
                break;
            case 65220:
                valueNum = 143;
                break;
            case 65221:
                valueNum = 144;
                break;
            case 65222:
                valueNum = 144;
                break;
            case 65224:
                valueNum = 144;
                break;
            case 65234:
                valueNum = 171;
                break;
            case 65236:
                valueNum = 172;
                break;
            case 65238:
                valueNum = 173;
                break;
            case 65240:
                valueNum = 174;
                break;
            case 65242:
                valueNum = 175;
                break;
            case 65244:
                valueNum = 176;
                break;
            case 65246:
                valueNum = 177;
                break;
            case 65248:
                valueNum = 186;
                break;
            case 65250:
                valueNum = 187;
                break;
            case 65252:
                valueNum = 188;
                break;
            case 65254:
                valueNum = 189;
                break;
            case 65256:
                valueNum = 190;
                break;
            case 65258:
                valueNum = 191;
                break;
            case 65262:
                valueNum = 207;
                break;
            case 65268:
                valueNum = 222;
                break;
            // For every case from 65281 to 65372, the chosen byte decodes to data − 65248. For
            // example, 65281 gives 90, which decodes to 33, and 65372 gives 79, which decodes to
            // 124.
            case 65281:
                valueNum = 90;
                break;
            case 65282:
                valueNum = 127;
                break;
            case 65283:
                valueNum = 123;
                break;
            case 65284:
                valueNum = 91;
                break;
            case 65285:
                valueNum = 108;
                break;
            case 65286:
                valueNum = 80;
                break;
            case 65287:
                valueNum = 125;
                break;
            case 65288:
                valueNum = 77;
                break;
            case 65289:
                valueNum = 93;
                break;
            case 65290:
                valueNum = 92;
                break;
            case 65291:
                valueNum = 78;
                break;
            case 65292:
                valueNum = 107;
                break;
            case 65293:
                valueNum = 96;
                break;
            case 65294:
                valueNum = 75;
                break;
            case 65295:
                valueNum = 97;
                break;
            // 65296 gives 240, which the final cast stores as -16. decodeByte masks that back to
            // 240 and returns 48, which matches 65296 − 65248.
            case 65296:
                valueNum = 240;
                break;
            case 65297:
                valueNum = 241;
                break;
            case 65298:
                valueNum = 242;
                break;
            case 65299:
                valueNum = 243;
                break;
            case 65300:
                valueNum = 244;
                break;
            case 65301:
                valueNum = 245;
                break;
            case 65302:
                valueNum = 246;
                break;
            case 65303:
                valueNum = 247;
                break;
            case 65304:
                valueNum = 248;
                break;
            case 65305:
                valueNum = 249;
                break;
            case 65306:
                valueNum = 122;
                break;
            case 65307:
                valueNum = 94;
                break;
            case 65308:
                valueNum = 76;
                break;
            case 65309:
                valueNum = 126;
                break;
            case 65310:
                valueNum = 110;
                break;
            case 65312:
                valueNum = 124;
                break;
            case 65313:
                valueNum = 193;
                break;
            case 65314:
                valueNum = 194;
                break;
            case 65315:
                valueNum = 195;
                break;
            case 65316:
                valueNum = 196;
                break;
            case 65317:
                valueNum = 197;
                break;
            case 65318:
                valueNum = 198;
                break;
            case 65319:
                valueNum = 199;
                break;
            case 65320:
                valueNum = 200;
                break;
            case 65321:
                valueNum = 201;
                break;
            case 65322:
                valueNum = 209;
                break;
            case 65323:
                valueNum = 210;
                break;
            case 65324:
                valueNum = 211;
                break;
            case 65325:
                valueNum = 212;
                break;
            case 65326:
                valueNum = 213;
                break;
            case 65327:
                valueNum = 214;
                break;
            case 65328:
                valueNum = 215;
                break;
            case 65329:
                valueNum = 216;
                break;
            case 65330:
                valueNum = 217;
                break;
            case 65331:
                valueNum = 226;
                break;
            case 65332:
                valueNum = 227;
                break;
            case 65333:
                valueNum = 228;
                break;
            case 65334:
                valueNum = 229;
                break;
            case 65335:
                valueNum = 230;
                break;
            case 65336:
                valueNum = 231;
                break;
            case 65337:
                valueNum = 232;
                break;
            case 65338:
                valueNum = 233;
                break;
            case 65343:
                valueNum = 109;
                break;
            case 65345:
                valueNum = 129;
                break;
            case 65346:
                valueNum = 130;
                break;
            case 65347:
                valueNum = 131;
                break;
            case 65348:
                valueNum = 132;
                break;
            case 65349:
                valueNum = 133;
                break;
            case 65350:
                valueNum = 134;
                break;
            case 65351:
                valueNum = 135;
                break;
            case 65352:
                valueNum = 136;
                break;
            case 65353:
                valueNum = 137;
                break;
            case 65354:
                valueNum = 145;
                break;
            case 65355:
                valueNum = 146;
                break;
            case 65356:
                valueNum = 147;
                break;
            case 65357:
                valueNum = 148;
                break;
            case 65358:
                valueNum = 149;
                break;
            case 65359:
                valueNum = 150;
                break;
            case 65360:
                valueNum = 151;
                break;
            case 65361:
                valueNum = 152;
                break;
            case 65362:
                valueNum = 153;
                break;
            case 65363:
                valueNum = 162;
                break;
            case 65364:
                valueNum = 163;
                break;
            case 65365:
                valueNum = 164;
                break;
            case 65366:
                valueNum = 165;
                break;
            case 65367:
                valueNum = 166;
                break;
            case 65368:
                valueNum = 167;
                break;
            case 65369:
                valueNum = 168;
                break;
            case 65370:
                valueNum = 169;
                break;
            case 65372:
                valueNum = 79;
                break;
        }
        // The narrowing cast keeps the low 8 bits, so targets from 128 to 255 become negative: 207
        // becomes -49. Any char matched by neither the table nor a case keeps the default 111.
        return (byte) valueNum;
    }

    /**
     * Returns the table value for the unsigned form of the byte. The table covers all 256 keys, so
     * every byte decodes to some char, including the nine bytes that give 63.
     */
    @Override
    protected char decodeByte(byte data) {
        // The & 0xff mask turns the signed byte into 0–255, so -16 becomes 240 and decodes to 48.
        // Without the mask, negative bytes would use keys -128 to -1. Those keys are absent, so
        // get would return null and intValue would throw a NullPointerException.
        return (char) byteToCharMap.get(data & 0xff).intValue();
    }
}
