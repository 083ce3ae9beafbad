/*
 * Converts between single bytes and UTF-16 chars for code page 1257 through two static maps that
 * are built once when the class loads. byteToChar gets one entry for each byte value from 0 to
 * 255, and charToByte is its inverse, built from it at the end of the same static block. decode
 * masks the signed byte into 0..255 and reads byteToChar. encode tries charToByte first. For chars
 * that map lacks, it shifts a run of high chars down by a fixed offset or returns 63. Instances
 * hold no state of their own, so every instance reads the same pair of maps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import java.util.HashMap;
import java.util.Map;

public class CodePage1257Table extends Descriptor {
    
    /**
     * Keyed by the unsigned byte value and holding the char code as an int. The static block fills
     * every key from 0 to 255, which is why decode can call intValue on the lookup without a null
     * check.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Keyed by char code and holding the byte value 0..255 as an int. It stays empty until the
     * loop at the end of the static block runs, and encode relies on that loop having filled it.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
    
    static {
        // Bytes 0 to 127 map to the same number, so 7-bit text passes through both directions
        // unchanged. For example, byte 65 decodes to char 65, and char 65 encodes back to byte 65.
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
        // From 128 on, many entries differ from their key, such as 128 giving 8364 and 130 giving
        // 8218, while others such as 129 and 131 keep their own number. Chars above 255 can only
        // be produced or encoded through entries like these.
        byteToChar.put(128, 8364);
        byteToChar.put(129, 129);
        byteToChar.put(130, 8218);
        byteToChar.put(131, 131);
        byteToChar.put(132, 8222);
        byteToChar.put(133, 8230);
        byteToChar.put(134, 8224);
        byteToChar.put(135, 8225);
        byteToChar.put(136, 136);
        byteToChar.put(137, 8240);
        byteToChar.put(138, 138);
        byteToChar.put(139, 8249);
        byteToChar.put(140, 140);
        // Some entries below 256 are moved rather than kept. For example, byte 141 decodes to 168
        // while byte 168 decodes to 216, so a char's byte cannot be assumed to equal its code even
        // when both are under 256.
        byteToChar.put(141, 168);
        byteToChar.put(142, 711);
        byteToChar.put(143, 184);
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
        byteToChar.put(157, 175);
        byteToChar.put(158, 731);
        byteToChar.put(159, 159);
        byteToChar.put(160, 160);
        // A few values lie far above the rest, such as 161 giving 63740 and 165 giving 63741. They
        // still fit in a char, so decode's cast keeps them intact.
        byteToChar.put(161, 63740);
        byteToChar.put(162, 162);
        byteToChar.put(163, 163);
        byteToChar.put(164, 164);
        byteToChar.put(165, 63741);
        byteToChar.put(166, 166);
        byteToChar.put(167, 167);
        byteToChar.put(168, 216);
        byteToChar.put(169, 169);
        byteToChar.put(170, 342);
        byteToChar.put(171, 171);
        byteToChar.put(172, 172);
        byteToChar.put(173, 173);
        byteToChar.put(174, 174);
        byteToChar.put(175, 198);
        byteToChar.put(176, 176);
        byteToChar.put(177, 177);
        byteToChar.put(178, 178);
        byteToChar.put(179, 179);
        byteToChar.put(180, 180);
        byteToChar.put(181, 181);
        byteToChar.put(182, 182);
        byteToChar.put(183, 183);
        byteToChar.put(184, 248);
        byteToChar.put(185, 185);
        byteToChar.put(186, 343);
        byteToChar.put(187, 187);
        byteToChar.put(188, 188);
        byteToChar.put(189, 189);
        byteToChar.put(190, 190);
        byteToChar.put(191, 230);
        // Most keys from 192 upward map to chars above 255, for example 200 giving 268 and 232
        // giving 269, with identity entries such as 196, 197 and 201 in between.
        byteToChar.put(192, 260);
        byteToChar.put(193, 302);
        byteToChar.put(194, 256);
        byteToChar.put(195, 262);
        byteToChar.put(196, 196);
        byteToChar.put(197, 197);
        byteToChar.put(198, 280);
        byteToChar.put(199, 274);
        byteToChar.put(200, 268);
        byteToChar.put(201, 201);
        byteToChar.put(202, 377);
        byteToChar.put(203, 278);
        byteToChar.put(204, 290);
        byteToChar.put(205, 310);
        byteToChar.put(206, 298);
        byteToChar.put(207, 315);
        byteToChar.put(208, 352);
        byteToChar.put(209, 323);
        byteToChar.put(210, 325);
        byteToChar.put(211, 211);
        byteToChar.put(212, 332);
        byteToChar.put(213, 213);
        byteToChar.put(214, 214);
        byteToChar.put(215, 215);
        byteToChar.put(216, 370);
        byteToChar.put(217, 321);
        byteToChar.put(218, 346);
        byteToChar.put(219, 362);
        byteToChar.put(220, 220);
        byteToChar.put(221, 379);
        byteToChar.put(222, 381);
        byteToChar.put(223, 223);
        byteToChar.put(224, 261);
        byteToChar.put(225, 303);
        byteToChar.put(226, 257);
        byteToChar.put(227, 263);
        byteToChar.put(228, 228);
        byteToChar.put(229, 229);
        byteToChar.put(230, 281);
        byteToChar.put(231, 275);
        byteToChar.put(232, 269);
        byteToChar.put(233, 233);
        byteToChar.put(234, 378);
        byteToChar.put(235, 279);
        byteToChar.put(236, 291);
        byteToChar.put(237, 311);
        byteToChar.put(238, 299);
        byteToChar.put(239, 316);
        byteToChar.put(240, 353);
        byteToChar.put(241, 324);
        byteToChar.put(242, 326);
        byteToChar.put(243, 243);
        byteToChar.put(244, 333);
        byteToChar.put(245, 245);
        byteToChar.put(246, 246);
        byteToChar.put(247, 247);
        byteToChar.put(248, 371);
        byteToChar.put(249, 322);
        byteToChar.put(250, 347);
        byteToChar.put(251, 363);
        byteToChar.put(252, 252);
        byteToChar.put(253, 380);
        byteToChar.put(254, 382);
        // The last entry is 255 and no key above it is added, which matches the 0..255 range that
        // decode's mask produces.
        byteToChar.put(255, 729);
        
        // Inverts the table so each value becomes a key pointing back to its byte. The 256 values
        // above are all distinct, so the inverse also ends up with 256 entries and
        // encode(decode(b)) returns b for every byte b. If a value were duplicated, only one of
        // its bytes would stay reachable, chosen by HashMap iteration order.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Hands 1257 to the Descriptor constructor. The instance adds no fields, so each new object
     * reuses the tables already built.
     */
    public CodePage1257Table() {
        super(1257);
    }

    /**
     * Encodes one char to one byte, and mapped chars win. A char found in charToByte returns that
     * byte even if it also lies in the fallback range below. byteValue turns keys 128..255 into
     * negative Java bytes, so key 200 returns -56, which reads as 200 unsigned.
     */
    @Override
    protected byte encode(char unicode) {
        // Holds the fallback result. Every switch branch assigns it, so it is set before the
        // return.
        byte str1;
        // The cast to int gives the key type the maps use, and boxed Integer keys compare by
        // value, so the lookup finds the entry for the char's code.
        if (charToByte.containsKey((int) unicode))
            return charToByte.get((int) unicode).byteValue();
        // fullwidth forms fall back to their ASCII counterparts, anything else becomes '?'
        switch ((int) unicode) {
            // Each case maps char c to c - 65248, so 65281 gives 33 and 65313 gives 65. Only chars
            // missing from charToByte reach this switch.
            case 65281:
                str1 = 33;
                break;
            case 65282:
                str1 = 34;
                break;
            case 65283:
                str1 = 35;
                break;
            case 65284:
                str1 = 36;
                break;
            case 65285:
                str1 = 37;
                break;
            case 65286:
                str1 = 38;
                break;
            case 65287:
                str1 = 39;
                break;
            case 65288:
                str1 = 40;
                break;
            case 65289:
                str1 = 41;
                break;
            case 65290:
                str1 = 42;
                break;
            case 65291:
                str1 = 43;
                break;
            case 65292:
                str1 = 44;
                break;
            case 65293:
                str1 = 45;
                break;
            case 65294:
                str1 = 46;
                break;
            case 65295:
                str1 = 47;
                break;
            case 65296:
                str1 = 48;
                break;
            case 65297:
                str1 = 49;
                break;
            case 65298:
                str1 = 50;
                break;
            case 65299:
                str1 = 51;
                break;
            case 65300:
                str1 = 52;
                break;
            case 65301:
                str1 = 53;
                break;
            case 65302:
                str1 = 54;
                break;
            case 65303:
                str1 = 55;
                break;
            case 65304:
                str1 = 56;
                break;
            case 65305:
                str1 = 57;
                break;
            case 65306:
                str1 = 58;
                break;
            case 65307:
                str1 = 59;
                break;
            case 65308:
                str1 = 60;
                break;
            case 65309:
                str1 = 61;
                break;
            case 65310:
                str1 = 62;
                break;
            // 65311 has no case of its own, but the default yields 63, the same value c - 65248
            // would give. The run 65281..65374 therefore follows the offset rule without a gap.
            case 65312:
                str1 = 64;
                break;
            case 65313:
                str1 = 65;
                break;
            case 65314:
                str1 = 66;
                break;
            case 65315:
                str1 = 67;
                break;
            case 65316:
                str1 = 68;
                break;
            case 65317:
                str1 = 69;
                break;
            case 65318:
                str1 = 70;
                break;
            case 65319:
                str1 = 71;
                break;
            case 65320:
                str1 = 72;
                break;
            case 65321:
                str1 = 73;
                break;
            case 65322:
                str1 = 74;
                break;
            case 65323:
                str1 = 75;
                break;
            case 65324:
                str1 = 76;
                break;
            case 65325:
                str1 = 77;
                break;
            case 65326:
                str1 = 78;
                break;
            case 65327:
                str1 = 79;
                break;
            case 65328:
                str1 = 80;
                break;
            case 65329:
                str1 = 81;
                break;
            case 65330:
                str1 = 82;
                break;
            case 65331:
                str1 = 83;
                break;
            case 65332:
                str1 = 84;
                break;
            case 65333:
                str1 = 85;
                break;
            case 65334:
                str1 = 86;
                break;
            case 65335:
                str1 = 87;
                break;
            case 65336:
                str1 = 88;
                break;
            case 65337:
                str1 = 89;
                break;
            case 65338:
                str1 = 90;
                break;
            case 65339:
                str1 = 91;
                break;
            case 65340:
                str1 = 92;
                break;
            case 65341:
                str1 = 93;
                break;
            case 65342:
                str1 = 94;
                break;
            case 65343:
                str1 = 95;
                break;
            case 65344:
                str1 = 96;
                break;
            case 65345:
                str1 = 97;
                break;
            case 65346:
                str1 = 98;
                break;
            case 65347:
                str1 = 99;
                break;
            case 65348:
                str1 = 100;
                break;
            case 65349:
                str1 = 101;
                break;
            case 65350:
                str1 = 102;
                break;
            case 65351:
                str1 = 103;
                break;
            case 65352:
                str1 = 104;
                break;
            case 65353:
                str1 = 105;
                break;
            case 65354:
                str1 = 106;
                break;
            case 65355:
                str1 = 107;
                break;
            case 65356:
                str1 = 108;
                break;
            case 65357:
                str1 = 109;
                break;
            case 65358:
                str1 = 110;
                break;
            case 65359:
                str1 = 111;
                break;
            case 65360:
                str1 = 112;
                break;
            case 65361:
                str1 = 113;
                break;
            case 65362:
                str1 = 114;
                break;
            case 65363:
                str1 = 115;
                break;
            case 65364:
                str1 = 116;
                break;
            case 65365:
                str1 = 117;
                break;
            case 65366:
                str1 = 118;
                break;
            case 65367:
                str1 = 119;
                break;
            case 65368:
                str1 = 120;
                break;
            case 65369:
                str1 = 121;
                break;
            case 65370:
                str1 = 122;
                break;
            case 65371:
                str1 = 123;
                break;
            case 65372:
                str1 = 124;
                break;
            case 65373:
                str1 = 125;
                break;
            case 65374:
                str1 = 126;
                break;
            // Any char that is neither in the map nor in 65281..65374 becomes 63, which is also
            // the byte the map gives char 63. The output therefore cannot tell an unmapped char
            // from a real 63.
            default:
                str1 = 63;
                break;
        }
        return str1;
    }

    /**
     * Decodes one byte by masking it with 255, which turns the signed byte into 0..255. For
     * example, byte -56 becomes key 200, which maps to 268. Every key in that range is present, so
     * the lookup never yields null for any byte.
     */
    @Override
    protected char decode(byte byte1) {
        return (char) byteToChar.get(byte1 & (int) 255).intValue();
    }
}
