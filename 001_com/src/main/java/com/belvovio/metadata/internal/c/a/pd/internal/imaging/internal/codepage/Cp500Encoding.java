/*
 * Converts between single bytes and chars through two static lookup tables that map each of the
 * 256 byte values to a code point and back. The first constructor call fills byteToChar under a
 * class lock and then builds charToByte as its inverse, and every later instance reuses both
 * tables. encodeChar looks in charToByte first, then falls back to a switch of extra code points,
 * and ends in byte 111 for anything still unmatched. decodeByte masks the signed byte to 0–255 and
 * reads byteToChar. The Descriptor base class receives 500 from the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import java.util.HashMap;
import java.util.Map;

/**
 * Both maps are static, so all instances share one pair of tables. They are written only inside
 * the constructor's synchronized block, while encodeChar and decodeByte read them without taking a
 * lock.
 */
public class Cp500Encoding extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Descriptor {
    // byte value -> Unicode code point
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    // Unicode code point -> byte value
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    /**
     * Only the first construction fills the shared static maps; later ones leave them as they are.
     */
    public Cp500Encoding() {
        super(500);
        // Locking on the class object makes concurrent first constructions wait for one another.
        // Only one thread fills the maps, and the others find them complete when they reach the
        // emptiness check.
        synchronized (Cp500Encoding.class) {
        // charToByte is filled last, from byteToChar, so checking it rather than byteToChar means
        // a constructor that returns here finds both maps finished. Under the lock, charToByte is
        // either empty or complete.
        if (!charToByte.isEmpty()) {
            return;
        }
        // The keys run from 0 through 255 with no gaps, one entry for each possible unsigned byte,
        // which is what lets decodeByte look up any masked byte without getting null. Every value
        // is a code point below 256.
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
        byteToChar.put(68, 224);
        byteToChar.put(69, 225);
        byteToChar.put(70, 227);
        byteToChar.put(71, 229);
        byteToChar.put(72, 231);
        byteToChar.put(73, 241);
        byteToChar.put(74, 91);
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
        byteToChar.put(100, 192);
        byteToChar.put(101, 193);
        byteToChar.put(102, 195);
        byteToChar.put(103, 197);
        byteToChar.put(104, 199);
        byteToChar.put(105, 209);
        byteToChar.put(106, 166);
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
        byteToChar.put(124, 64);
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
        byteToChar.put(159, 164);
        byteToChar.put(160, 181);
        byteToChar.put(161, 126);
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
        byteToChar.put(181, 167);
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
        byteToChar.put(205, 242);
        byteToChar.put(206, 243);
        byteToChar.put(207, 245);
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
        byteToChar.put(218, 185);
        byteToChar.put(219, 251);
        byteToChar.put(220, 252);
        byteToChar.put(221, 249);
        byteToChar.put(222, 250);
        byteToChar.put(223, 255);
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
        byteToChar.put(234, 178);
        byteToChar.put(235, 212);
        byteToChar.put(236, 214);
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
        byteToChar.put(252, 220);
        byteToChar.put(253, 217);
        byteToChar.put(254, 218);
        byteToChar.put(255, 159);
        // Builds the reverse map by swapping each key and value. If two bytes shared a code point,
        // whichever entry HashMap iteration visits last would own it in charToByte. Example: the
        // entry 193 -> 65 yields 65 -> 193.
        for (Map.Entry<Integer, Integer> current : byteToChar.entrySet()) {
            charToByte.put(current.getValue(), current.getKey());
        }
        }
    }

    @Override
    protected byte encodeChar(char ch) {
        // The table is checked first. The stored int is narrowed to a byte, so values above 127
        // come back negative: code point 48 maps to 240 and is returned as -16.
        if (charToByte.containsKey((int) ch)) {
            return (byte) charToByte.get((int) ch).intValue();
        }
        // characters outside the table, mostly fullwidth forms, map to their narrow equivalents
        switch (ch) {
            // These two single code points sit outside the contiguous runs below. 376 gives byte
            // 232, which decodeByte turns into 89, and 8254 gives 188, which decodes to 175.
            case 376:
                return (byte) 232;
            case 8254:
                return (byte) 188;
            case 65281:
                return (byte) 79;
            case 65282:
                // Byte.MAX_VALUE is 127, the byte that byteToChar maps to 34.
                return Byte.MAX_VALUE;
            case 65283:
                return (byte) 123;
            case 65284:
                return (byte) 91;
            case 65285:
                return (byte) 108;
            case 65286:
                return (byte) 80;
            case 65287:
                return (byte) 125;
            case 65288:
                return (byte) 77;
            case 65289:
                return (byte) 93;
            case 65290:
                return (byte) 92;
            case 65291:
                return (byte) 78;
            case 65292:
                return (byte) 107;
            case 65293:
                return (byte) 96;
            case 65294:
                return (byte) 75;
            case 65295:
                return (byte) 97;
            // These ten consecutive code points share one offset: ch - 65056 spans 240 to 249. For
            // example, 65296 becomes 240 (stored as -16), which byteToChar maps to 48. Each later
            // run gets its own offset because the target bytes are not contiguous from one run to
            // the next.
            case 65296:
            case 65297:
            case 65298:
            case 65299:
            case 65300:
            case 65301:
            case 65302:
            case 65303:
            case 65304:
            case 65305:
                return (byte) (ch - 65056);
            case 65306:
                return (byte) 122;
            case 65307:
                return (byte) 94;
            case 65308:
                return (byte) 76;
            case 65309:
                return (byte) 126;
            case 65310:
                return (byte) 110;
            case 65311:
                return (byte) 111;
            case 65312:
                return (byte) 124;
            // 65313 through 65321 minus 65120 gives 193 through 201, which decode to 65 through
            // 73. The next two runs land at 209 through 217 and 226 through 233, because the byte
            // table leaves gaps between those groups.
            case 65313:
            case 65314:
            case 65315:
            case 65316:
            case 65317:
            case 65318:
            case 65319:
            case 65320:
            case 65321:
                return (byte) (ch - 65120);
            case 65322:
            case 65323:
            case 65324:
            case 65325:
            case 65326:
            case 65327:
            case 65328:
            case 65329:
            case 65330:
                return (byte) (ch - 65113);
            case 65331:
            case 65332:
            case 65333:
            case 65334:
            case 65335:
            case 65336:
            case 65337:
            case 65338:
                return (byte) (ch - 65105);
            case 65339:
                return (byte) 74;
            case 65340:
                // (byte) -32 is the unsigned byte 224, which byteToChar maps to 92. The later
                // negative literals work the same way; for example, -64 is 192 and decodes to 123.
                return (byte) -32;
            case 65341:
                return (byte) 90;
            case 65342:
                return (byte) 95;
            case 65343:
                return (byte) 109;
            case 65344:
                return (byte) 121;
            // The next three runs use the same scheme: 65345 - 65216 = 129, which decodes to 97;
            // 65354 - 65209 = 145, which decodes to 106; and 65363 - 65201 = 162, which decodes to
            // 115.
            case 65345:
            case 65346:
            case 65347:
            case 65348:
            case 65349:
            case 65350:
            case 65351:
            case 65352:
            case 65353:
                return (byte) (ch - 65216);
            case 65354:
            case 65355:
            case 65356:
            case 65357:
            case 65358:
            case 65359:
            case 65360:
            case 65361:
            case 65362:
                return (byte) (ch - 65209);
            case 65363:
            case 65364:
            case 65365:
            case 65366:
            case 65367:
            case 65368:
            case 65369:
            case 65370:
                return (byte) (ch - 65201);
            case 65371:
                return (byte) -64;
            case 65372:
                return (byte) -69;
            case 65373:
                return (byte) -48;
            case 65374:
                return (byte) -95;
            // Any code point found neither in the table nor in the cases above falls back to byte
            // 111, which decodes to 63, so encodeChar returns a byte for every char instead of
            // throwing.
            default:
                return (byte) 111;
        }
    }

    @Override
    protected char decodeByte(byte code) {
        // code & 255 turns the signed byte into its unsigned value; for example, -16 becomes 240
        // and yields 48. An instance exists only after the constructor has filled every key from 0
        // to 255, so this lookup always finds an entry.
        return (char) byteToChar.get(code & 255).intValue();
    }
}
