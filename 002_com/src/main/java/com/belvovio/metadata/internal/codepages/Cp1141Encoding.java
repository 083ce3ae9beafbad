/*
 * Converts between single bytes and characters for code page 1141, using two lookup tables that
 * all instances share. The static initializer runs once, when the class is first initialized. It
 * writes a decoding entry for each byte value from 0 to 255, then inverts those entries to build
 * the encoding table, and that single pass is the only thing that keeps the two tables in step.
 * Decoding is one table lookup. Encoding tries the inverted table first; for a character missing
 * from it, a fixed switch picks a best-fit byte, with a default. Both per-unit methods override
 * methods inherited from the parent class, which receives the number 1141.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own and read the same static tables, so creating more instances
 * after the first class initialization does no table work.
 */
public class Cp1141Encoding extends SingleByteEncoding {
    /**
     * Keys are the unsigned byte values 0–255 and values are code points. After the static
     * initializer each of the 256 keys is present, which decodeByte relies on. Values are Integer
     * rather than byte-sized because one of them exceeds 255 (key 159 holds 8364).
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * The inverse of byteToChar, keyed by code point. It stays empty until the loop at the end of
     * the static initializer runs. It holds only characters that some byte decodes to. If two
     * bytes ever decoded to the same code point, only the entry the HashMap iteration visited last
     * would remain.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();
    static {
        // Entries are written in ascending byte order, one per key. A second put for a key already
        // present would replace the earlier value, because HashMap keeps only the latest one.
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        byteToChar.put(4, 156);
        byteToChar.put(5, 9);
        byteToChar.put(6, 134);
        byteToChar.put(7, 127);
        byteToChar.put(8, 151);
        byteToChar.put(9, 141);
        byteToChar.put(10, 142);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 157);
        byteToChar.put(21, 133);
        byteToChar.put(22, 8);
        byteToChar.put(23, 135);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 146);
        byteToChar.put(27, 143);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 128);
        byteToChar.put(33, 129);
        byteToChar.put(34, 130);
        byteToChar.put(35, 131);
        byteToChar.put(36, 132);
        byteToChar.put(37, 10);
        byteToChar.put(38, 23);
        byteToChar.put(39, 27);
        byteToChar.put(40, 136);
        byteToChar.put(41, 137);
        byteToChar.put(42, 138);
        byteToChar.put(43, 139);
        byteToChar.put(44, 140);
        byteToChar.put(45, 5);
        byteToChar.put(46, 6);
        byteToChar.put(47, 7);
        byteToChar.put(48, 144);
        byteToChar.put(49, 145);
        byteToChar.put(50, 22);
        byteToChar.put(51, 147);
        byteToChar.put(52, 148);
        byteToChar.put(53, 149);
        byteToChar.put(54, 150);
        byteToChar.put(55, 4);
        byteToChar.put(56, 152);
        byteToChar.put(57, 153);
        byteToChar.put(58, 154);
        byteToChar.put(59, 155);
        byteToChar.put(60, 20);
        byteToChar.put(61, 21);
        byteToChar.put(62, 158);
        byteToChar.put(63, 26);
        byteToChar.put(64, 32);
        byteToChar.put(65, 160);
        byteToChar.put(66, 226);
        byteToChar.put(67, 123);
        byteToChar.put(68, 224);
        byteToChar.put(69, 225);
        byteToChar.put(70, 227);
        byteToChar.put(71, 229);
        byteToChar.put(72, 231);
        byteToChar.put(73, 241);
        byteToChar.put(74, 196);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 33);
        byteToChar.put(80, 38);
        byteToChar.put(81, 233);
        byteToChar.put(82, 234);
        byteToChar.put(83, 235);
        byteToChar.put(84, 232);
        byteToChar.put(85, 237);
        byteToChar.put(86, 238);
        byteToChar.put(87, 239);
        byteToChar.put(88, 236);
        byteToChar.put(89, 126);
        byteToChar.put(90, 220);
        byteToChar.put(91, 36);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 94);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 194);
        byteToChar.put(99, 91);
        byteToChar.put(100, 192);
        byteToChar.put(101, 193);
        byteToChar.put(102, 195);
        byteToChar.put(103, 197);
        byteToChar.put(104, 199);
        byteToChar.put(105, 209);
        byteToChar.put(106, 246);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 248);
        byteToChar.put(113, 201);
        byteToChar.put(114, 202);
        byteToChar.put(115, 203);
        byteToChar.put(116, 200);
        byteToChar.put(117, 205);
        byteToChar.put(118, 206);
        byteToChar.put(119, 207);
        byteToChar.put(120, 204);
        byteToChar.put(121, 96);
        byteToChar.put(122, 58);
        byteToChar.put(123, 35);
        byteToChar.put(124, 167);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 34);
        byteToChar.put(128, 216);
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 171);
        byteToChar.put(139, 187);
        byteToChar.put(140, 240);
        byteToChar.put(141, 253);
        byteToChar.put(142, 254);
        byteToChar.put(143, 177);
        byteToChar.put(144, 176);
        byteToChar.put(145, 106);
        byteToChar.put(146, 107);
        byteToChar.put(147, 108);
        byteToChar.put(148, 109);
        byteToChar.put(149, 110);
        byteToChar.put(150, 111);
        byteToChar.put(151, 112);
        byteToChar.put(152, 113);
        byteToChar.put(153, 114);
        byteToChar.put(154, 170);
        byteToChar.put(155, 186);
        byteToChar.put(156, 230);
        byteToChar.put(157, 184);
        byteToChar.put(158, 198);
        // This is the only value above 255. It still fits in a char, whose range reaches 65535, so
        // decodeByte returns it unchanged.
        byteToChar.put(159, 8364);
        byteToChar.put(160, 181);
        byteToChar.put(161, 223);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 161);
        byteToChar.put(171, 191);
        byteToChar.put(172, 208);
        byteToChar.put(173, 221);
        byteToChar.put(174, 222);
        byteToChar.put(175, 174);
        byteToChar.put(176, 162);
        byteToChar.put(177, 163);
        byteToChar.put(178, 165);
        byteToChar.put(179, 183);
        byteToChar.put(180, 169);
        byteToChar.put(181, 64);
        byteToChar.put(182, 182);
        byteToChar.put(183, 188);
        byteToChar.put(184, 189);
        byteToChar.put(185, 190);
        byteToChar.put(186, 172);
        byteToChar.put(187, 124);
        byteToChar.put(188, 175);
        byteToChar.put(189, 168);
        byteToChar.put(190, 180);
        byteToChar.put(191, 215);
        byteToChar.put(192, 228);
        byteToChar.put(193, 65);
        byteToChar.put(194, 66);
        byteToChar.put(195, 67);
        byteToChar.put(196, 68);
        byteToChar.put(197, 69);
        byteToChar.put(198, 70);
        byteToChar.put(199, 71);
        byteToChar.put(200, 72);
        byteToChar.put(201, 73);
        byteToChar.put(202, 173);
        byteToChar.put(203, 244);
        byteToChar.put(204, 166);
        byteToChar.put(205, 242);
        byteToChar.put(206, 243);
        byteToChar.put(207, 245);
        byteToChar.put(208, 252);
        byteToChar.put(209, 74);
        byteToChar.put(210, 75);
        byteToChar.put(211, 76);
        byteToChar.put(212, 77);
        byteToChar.put(213, 78);
        byteToChar.put(214, 79);
        byteToChar.put(215, 80);
        byteToChar.put(216, 81);
        byteToChar.put(217, 82);
        byteToChar.put(218, 185);
        byteToChar.put(219, 251);
        byteToChar.put(220, 125);
        byteToChar.put(221, 249);
        byteToChar.put(222, 250);
        byteToChar.put(223, 255);
        byteToChar.put(224, 214);
        byteToChar.put(225, 247);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 178);
        byteToChar.put(235, 212);
        byteToChar.put(236, 92);
        byteToChar.put(237, 210);
        byteToChar.put(238, 211);
        byteToChar.put(239, 213);
        byteToChar.put(240, 48);
        byteToChar.put(241, 49);
        byteToChar.put(242, 50);
        byteToChar.put(243, 51);
        byteToChar.put(244, 52);
        byteToChar.put(245, 53);
        byteToChar.put(246, 54);
        byteToChar.put(247, 55);
        byteToChar.put(248, 56);
        byteToChar.put(249, 57);
        byteToChar.put(250, 179);
        byteToChar.put(251, 219);
        byteToChar.put(252, 93);
        byteToChar.put(253, 217);
        byteToChar.put(254, 218);
        byteToChar.put(255, 159);
        // reverse table for encoding
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Swapping key and value derives the encoding table from the decoding table, so
            // editing a byteToChar entry also changes encoding without a second edit. The loop
            // must come after every put; entries added later would not be encodable through the
            // table.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Takes no arguments because the tables are static. Class initialization, including the static
     * initializer, finishes before any instance is created, so both tables are full when this
     * runs.
     */
    public Cp1141Encoding() {
        super(1141);
    }

    /**
     * Maps one char to one byte in two stages. The char is widened to int before the lookup
     * because the map keys are Integer. Passing the char directly would box it as a Character,
     * which never equals an Integer key, so every lookup would miss and fall to the switch. The
     * stored Integer lies in 0–255, and byteValue() narrows it into the signed byte range; for
     * example, 240 becomes -16.
     */
    @Override
    protected byte encodeChar(char charFrom) {
        // The get call runs only after containsKey has succeeded, so it never returns null and
        // unboxing its result cannot throw.
        if (charToByte.containsKey((int) charFrom)) {
            return charToByte.get((int) charFrom).byteValue();
        }
        // characters outside the table: fullwidth forms and a few others get a best-fit byte, the rest become '?' (0x6F)
        int c = 0;
        // Reached only for chars with no table entry. The largest code point in the table is 8364,
        // so every case from 65281 upward can be reached only through this switch. For example,
        // 65296 sets c to 240, and (byte) 240 is -16. Decoding that byte gives 48, not 65296, so
        // these characters do not survive a round trip. 65311 has no case of its own and lands in
        // default.
        switch (charFrom) {
            case 65281:
                c = 79;
                break;
            case 65282:
                c = 127;
                break;
            case 65283:
                c = 123;
                break;
            case 65284:
                c = 91;
                break;
            case 65285:
                c = 108;
                break;
            case 65286:
                c = 80;
                break;
            case 65287:
                c = 125;
                break;
            case 65288:
                c = 77;
                break;
            case 65289:
                c = 93;
                break;
            case 65290:
                c = 92;
                break;
            case 65291:
                c = 78;
                break;
            case 65292:
                c = 107;
                break;
            case 65293:
                c = 96;
                break;
            case 65294:
                c = 75;
                break;
            case 65295:
                c = 97;
                break;
            case 65296:
                c = 240;
                break;
            case 65297:
                c = 241;
                break;
            case 65298:
                c = 242;
                break;
            case 65299:
                c = 243;
                break;
            case 65300:
                c = 244;
                break;
            case 65301:
                c = 245;
                break;
            case 65302:
                c = 246;
                break;
            case 65303:
                c = 247;
                break;
            case 65304:
                c = 248;
                break;
            case 65305:
                c = 249;
                break;
            case 65306:
                c = 122;
                break;
            case 65307:
                c = 94;
                break;
            case 65308:
                c = 76;
                break;
            case 65309:
                c = 126;
                break;
            case 65310:
                c = 110;
                break;
            // The run of cases skips 65311, so that one value takes the default path.
            case 65312:
                c = 181;
                break;
            case 65313:
                c = 193;
                break;
            case 65314:
                c = 194;
                break;
            case 65315:
                c = 195;
                break;
            case 65316:
                c = 196;
                break;
            case 65317:
                c = 197;
                break;
            case 65318:
                c = 198;
                break;
            case 65319:
                c = 199;
                break;
            case 65320:
                c = 200;
                break;
            case 65321:
                c = 201;
                break;
            case 65322:
                c = 209;
                break;
            case 65323:
                c = 210;
                break;
            case 65324:
                c = 211;
                break;
            case 65325:
                c = 212;
                break;
            case 65326:
                c = 213;
                break;
            case 65327:
                c = 214;
                break;
            case 65328:
                c = 215;
                break;
            case 65329:
                c = 216;
                break;
            case 65330:
                c = 217;
                break;
            case 65331:
                c = 226;
                break;
            case 65332:
                c = 227;
                break;
            case 65333:
                c = 228;
                break;
            case 65334:
                c = 229;
                break;
            case 65335:
                c = 230;
                break;
            case 65336:
                c = 231;
                break;
            case 65337:
                c = 232;
                break;
            case 65338:
                c = 233;
                break;
            case 65339:
                c = 99;
                break;
            case 65340:
                c = 236;
                break;
            case 65341:
                c = 252;
                break;
            case 65342:
                c = 95;
                break;
            case 65343:
                c = 109;
                break;
            case 65344:
                c = 121;
                break;
            case 65345:
                c = 129;
                break;
            case 65346:
                c = 130;
                break;
            case 65347:
                c = 131;
                break;
            case 65348:
                c = 132;
                break;
            case 65349:
                c = 133;
                break;
            case 65350:
                c = 134;
                break;
            case 65351:
                c = 135;
                break;
            case 65352:
                c = 136;
                break;
            case 65353:
                c = 137;
                break;
            case 65354:
                c = 145;
                break;
            case 65355:
                c = 146;
                break;
            case 65356:
                c = 147;
                break;
            case 65357:
                c = 148;
                break;
            case 65358:
                c = 149;
                break;
            case 65359:
                c = 150;
                break;
            case 65360:
                c = 151;
                break;
            case 65361:
                c = 152;
                break;
            case 65362:
                c = 153;
                break;
            case 65363:
                c = 162;
                break;
            case 65364:
                c = 163;
                break;
            case 65365:
                c = 164;
                break;
            case 65366:
                c = 165;
                break;
            case 65367:
                c = 166;
                break;
            case 65368:
                c = 167;
                break;
            case 65369:
                c = 168;
                break;
            case 65370:
                c = 169;
                break;
            case 65371:
                c = 67;
                break;
            case 65372:
                c = 187;
                break;
            case 65373:
                c = 220;
                break;
            case 65374:
                c = 89;
                break;
            // 376 and 8254 lie outside the contiguous run above. They map to bytes 232 and 188,
            // which byteToChar decodes to 89 and 175, so they also come back as different
            // characters.
            case 376:
                c = 232;
                break;
            case 8254:
                c = 188;
                break;
            // Any other unmapped char gets byte 111, which byteToChar decodes to 63. This includes
            // each half of a surrogate pair, since the method sees one char at a time, so a
            // supplementary character becomes two such bytes.
            default:
                c = 111;
                break;
        }
        // The cast keeps the low 8 bits, so values from 128 to 255 become negative bytes; for
        // example, 193 becomes -63. Every assigned value lies between 67 and 252, so no bits are
        // lost.
        return (byte) c;
    }

    /**
     * Masks the signed byte with 0xff to get a key in 0–255. Without the mask, bytes from 0x80
     * upward would be negative and miss every key; get would then return null and intValue() would
     * throw. For example, (byte) 0x9F is -97, masks to 159, and maps to 8364. Because all 256 keys
     * are filled, every byte value decodes.
     */
    @Override
    protected char decodeByte(byte b) {
        // The narrowing cast to char keeps each stored value intact, since all of them are at most
        // 8364.
        return (char) byteToChar.get(b & 0xff).intValue();
    }
}
