/*
 * Converts between single bytes and 16-bit char values for code page 870, using one fixed table
 * with an entry for each of the 256 byte values. A static initializer fills byteToChar and then
 * inverts it into charToByte, so both maps are complete before any instance exists, and every
 * instance shares them. decodeByte masks the signed byte to an index from 0 to 255 and reads
 * byteToChar. encodeChar tries charToByte first, then a switch of extra char values, and returns
 * byte 111 for anything else.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte encoding for code page 870.
 */
public class Ebcdic870Encoding extends SingleByteEncoding2 {
    /**
     * Keys are unsigned byte values from 0 to 255 and values are char codes. Both are boxed
     * Integers, so a lookup must pass an int, not a byte or a char. Every key in the range is
     * filled, which is what lets decodeByte unbox the result of get without meeting null.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code, built once at the end of the static block. A char
     * is present here only if some byte decodes to it. If two bytes decoded to the same char, only
     * the entry the loop visits last would survive.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Entries are put in ascending key order from 0 up to 255 with no gaps. The order itself
        // does not matter for a HashMap, but the full range does, because decodeByte never checks
        // for a missing key.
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
        byteToChar.put(67, 228);
        byteToChar.put(68, 355);
        byteToChar.put(69, 225);
        byteToChar.put(70, 259);
        byteToChar.put(71, 269);
        byteToChar.put(72, 231);
        byteToChar.put(73, 263);
        byteToChar.put(74, 91);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 33);
        byteToChar.put(80, 38);
        byteToChar.put(81, 233);
        byteToChar.put(82, 281);
        byteToChar.put(83, 235);
        byteToChar.put(84, 367);
        byteToChar.put(85, 237);
        byteToChar.put(86, 238);
        byteToChar.put(87, 318);
        byteToChar.put(88, 314);
        byteToChar.put(89, 223);
        byteToChar.put(90, 93);
        byteToChar.put(91, 36);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 94);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 194);
        byteToChar.put(99, 196);
        byteToChar.put(100, 733);
        byteToChar.put(101, 193);
        byteToChar.put(102, 258);
        byteToChar.put(103, 268);
        byteToChar.put(104, 199);
        byteToChar.put(105, 262);
        byteToChar.put(106, 124);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 711);
        byteToChar.put(113, 201);
        byteToChar.put(114, 280);
        byteToChar.put(115, 203);
        byteToChar.put(116, 366);
        byteToChar.put(117, 205);
        byteToChar.put(118, 206);
        byteToChar.put(119, 317);
        byteToChar.put(120, 313);
        byteToChar.put(121, 96);
        byteToChar.put(122, 58);
        byteToChar.put(123, 35);
        byteToChar.put(124, 64);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 34);
        byteToChar.put(128, 728);
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 347);
        byteToChar.put(139, 328);
        byteToChar.put(140, 273);
        byteToChar.put(141, 253);
        byteToChar.put(142, 345);
        byteToChar.put(143, 351);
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
        byteToChar.put(154, 322);
        byteToChar.put(155, 324);
        byteToChar.put(156, 353);
        byteToChar.put(157, 184);
        byteToChar.put(158, 731);
        byteToChar.put(159, 164);
        byteToChar.put(160, 261);
        byteToChar.put(161, 126);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 346);
        byteToChar.put(171, 327);
        byteToChar.put(172, 272);
        byteToChar.put(173, 221);
        byteToChar.put(174, 344);
        byteToChar.put(175, 350);
        byteToChar.put(176, 729);
        byteToChar.put(177, 260);
        byteToChar.put(178, 380);
        byteToChar.put(179, 354);
        byteToChar.put(180, 379);
        byteToChar.put(181, 167);
        byteToChar.put(182, 382);
        byteToChar.put(183, 378);
        byteToChar.put(184, 381);
        byteToChar.put(185, 377);
        byteToChar.put(186, 321);
        byteToChar.put(187, 323);
        byteToChar.put(188, 352);
        byteToChar.put(189, 168);
        byteToChar.put(190, 180);
        byteToChar.put(191, 215);
        byteToChar.put(192, 123);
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
        byteToChar.put(204, 246);
        byteToChar.put(205, 341);
        byteToChar.put(206, 243);
        byteToChar.put(207, 337);
        byteToChar.put(208, 125);
        byteToChar.put(209, 74);
        byteToChar.put(210, 75);
        byteToChar.put(211, 76);
        byteToChar.put(212, 77);
        byteToChar.put(213, 78);
        byteToChar.put(214, 79);
        byteToChar.put(215, 80);
        byteToChar.put(216, 81);
        byteToChar.put(217, 82);
        byteToChar.put(218, 282);
        byteToChar.put(219, 369);
        byteToChar.put(220, 252);
        byteToChar.put(221, 357);
        byteToChar.put(222, 250);
        byteToChar.put(223, 283);
        byteToChar.put(224, 92);
        byteToChar.put(225, 247);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 271);
        byteToChar.put(235, 212);
        byteToChar.put(236, 214);
        byteToChar.put(237, 340);
        byteToChar.put(238, 211);
        byteToChar.put(239, 336);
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
        byteToChar.put(250, 270);
        byteToChar.put(251, 368);
        byteToChar.put(252, 220);
        byteToChar.put(253, 356);
        byteToChar.put(254, 218);
        // This is the last key, 255, which completes the 0 to 255 range. The reverse loop below
        // must run after this line, or charToByte would lack whichever entries came later.
        byteToChar.put(255, 159);
        // Reverse table for encoding
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Swaps key and value for each entry, so the encoder can answer a char lookup in one
            // step instead of scanning byteToChar. It reads the map only after all 256 puts above
            // have run, within the same static initializer.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 870 to the SingleByteEncoding2 constructor. All mapping state is static and already
     * built when the class loads, so the constructor has nothing else to set up.
     */
    public Ebcdic870Encoding() {
        super(870);
    }

    /**
     * Maps one char to one byte and never throws, because every path ends in a return. The direct
     * table wins over the switch. A char that charToByte already holds never reaches the extra
     * cases, even if a case also lists it.
     */
    @Override
    protected byte encodeChar(char c) {
        // The char is widened to an int by way of a Character cast, because the map keys are
        // Integers. A char code like 65 therefore matches the key 65 stored by the reverse loop.
        if (charToByte.containsKey((int)(Character)c)) {
            // The stored value is an unsigned byte from 0 to 255. The byte cast wraps values above
            // 127 to negatives. For example, 193 becomes -63 and 255 becomes -1, which is the same
            // bit pattern that decodeByte masks back to 193 or 255.
            return (byte)(int)charToByte.get((int)(Character)c);
        }
        // Fullwidth forms and a few extra characters; anything else becomes '?'
        switch (c) {
            // These cases cover char values with no entry in charToByte and send each to a byte
            // that byteToChar already uses. Decoding the result gives that table entry back, not
            // the original char. For example, 65281 encodes to 79, and 79 decodes to 33.
            case 65281:
                return (byte)(79);
            case 65282:
                return (byte)(127);
            case 65283:
                return (byte)(123);
            case 65284:
                return (byte)(91);
            case 65285:
                return (byte)(108);
            case 65286:
                return (byte)(80);
            case 65287:
                return (byte)(125);
            case 65288:
                return (byte)(77);
            case 65289:
                return (byte)(93);
            case 65290:
                return (byte)(92);
            case 65291:
                return (byte)(78);
            case 65292:
                return (byte)(107);
            case 65293:
                return (byte)(96);
            case 65294:
                return (byte)(75);
            case 65295:
                return (byte)(97);
            case 65296:
                // Values above 127 wrap here in the same way, so 240 is returned as the byte -16.
                // decodeByte masks -16 back to 240, which byteToChar maps to 48. Encoding 65296
                // and then decoding it therefore yields 48.
                return (byte)(240);
            case 65297:
                return (byte)(241);
            case 65298:
                return (byte)(242);
            case 65299:
                return (byte)(243);
            case 65300:
                return (byte)(244);
            case 65301:
                return (byte)(245);
            case 65302:
                return (byte)(246);
            case 65303:
                return (byte)(247);
            case 65304:
                return (byte)(248);
            case 65305:
                return (byte)(249);
            case 65306:
                return (byte)(122);
            case 65307:
                return (byte)(94);
            case 65308:
                return (byte)(76);
            case 65309:
                return (byte)(126);
            case 65310:
                return (byte)(110);
            case 65312:
                return (byte)(124);
            case 65313:
                return (byte)(193);
            case 65314:
                return (byte)(194);
            case 65315:
                return (byte)(195);
            case 65316:
                return (byte)(196);
            case 65317:
                return (byte)(197);
            case 65318:
                return (byte)(198);
            case 65319:
                return (byte)(199);
            case 65320:
                return (byte)(200);
            case 65321:
                return (byte)(201);
            case 65322:
                return (byte)(209);
            case 65323:
                return (byte)(210);
            case 65324:
                return (byte)(211);
            case 65325:
                return (byte)(212);
            case 65326:
                return (byte)(213);
            case 65327:
                return (byte)(214);
            case 65328:
                return (byte)(215);
            case 65329:
                return (byte)(216);
            case 65330:
                return (byte)(217);
            case 65331:
                return (byte)(226);
            case 65332:
                return (byte)(227);
            case 65333:
                return (byte)(228);
            case 65334:
                return (byte)(229);
            case 65335:
                return (byte)(230);
            case 65336:
                return (byte)(231);
            case 65337:
                return (byte)(232);
            case 65338:
                return (byte)(233);
            case 65339:
                return (byte)(74);
            case 65340:
                return (byte)(224);
            case 65341:
                return (byte)(90);
            case 65342:
                return (byte)(95);
            case 65343:
                return (byte)(109);
            case 65344:
                return (byte)(121);
            case 65345:
                return (byte)(129);
            case 65346:
                return (byte)(130);
            case 65347:
                return (byte)(131);
            case 65348:
                return (byte)(132);
            case 65349:
                return (byte)(133);
            case 65350:
                return (byte)(134);
            case 65351:
                return (byte)(135);
            case 65352:
                return (byte)(136);
            case 65353:
                return (byte)(137);
            case 65354:
                return (byte)(145);
            case 65355:
                return (byte)(146);
            case 65356:
                return (byte)(147);
            case 65357:
                return (byte)(148);
            case 65358:
                return (byte)(149);
            case 65359:
                return (byte)(150);
            case 65360:
                return (byte)(151);
            case 65361:
                return (byte)(152);
            case 65362:
                return (byte)(153);
            case 65363:
                return (byte)(162);
            case 65364:
                return (byte)(163);
            case 65365:
                return (byte)(164);
            case 65366:
                return (byte)(165);
            case 65367:
                return (byte)(166);
            case 65368:
                return (byte)(167);
            case 65369:
                return (byte)(168);
            case 65370:
                return (byte)(169);
            case 65371:
                return (byte)(192);
            case 65372:
                return (byte)(106);
            case 65373:
                return (byte)(208);
            case 65374:
                return (byte)(161);
            // This is the only case outside the 65281 to 65374 run. It reuses byte 232, which also
            // serves 65337 and decodes to 89.
            case 376:
                return (byte)(232);
            default:
                // This is the fallback for any char the table and the cases above miss. Byte 111
                // decodes to 63 through byteToChar, so any unmapped char comes back as 63 after a
                // round trip.
                return (byte)(111);
        }
    }

    @Override
    protected char decodeByte(byte b) {
        // Java bytes are signed, so masking with 0x00ff turns -1 into 255 and -63 into 193 before
        // the lookup. Without the mask, a negative key would miss the map and the unboxing int
        // cast would fail on null. Example: byte -63 gives index 193, which looks up 65 and
        // returns that as the char.
        return (char)(int)byteToChar.get((int)(0x00ff & b));
    }
}
