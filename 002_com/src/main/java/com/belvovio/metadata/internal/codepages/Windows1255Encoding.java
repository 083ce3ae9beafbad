/*
 * Converts between single bytes and Java chars using two static lookup maps that are filled once
 * when the class is initialised. The static block writes one entry for every byte value 0 to 255
 * into unicodeByCode, then inverts those pairs into codeByUnicode. Decoding reads the first map;
 * encoding reads the second. Encoding falls back to a fixed switch of substitute bytes only when
 * the reverse lookup misses, and returns 63 for any other char. Each override handles exactly one
 * char or one byte per call, and the constructor only passes 1255 to the superclass.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the two per-unit hooks of SingleByteEncoding2 from shared static tables, so every
 * instance encodes and decodes identically and holds no per-instance state of its own.
 */
public class Windows1255Encoding extends SingleByteEncoding2 {

    /**
     * Keyed by the unsigned byte value 0 to 255, holding the code point to decode it to.
     * decodeByte relies on all 256 keys being present, because a missing key would make get return
     * null and the intValue call would throw.
     */
    static HashMap<Integer, Integer> unicodeByCode = new HashMap<Integer, Integer>();
    /**
     * The reverse of unicodeByCode, keyed by code point and holding the unsigned byte value. It
     * stays empty until the loop at the end of the static block runs, so both maps must be
     * completed in the same initializer before any encodeChar call.
     */
    static HashMap<Integer, Integer> codeByUnicode = new HashMap<Integer, Integer>();

    static {
        // Bytes 0 through 127 map to the same number, so ASCII-range text passes through unchanged
        // in both directions; for example byte 65 decodes to char 65, and char 65 is found in
        // codeByUnicode and encodes back to 65.
        unicodeByCode.put(0, 0);
        unicodeByCode.put(1, 1);
        unicodeByCode.put(2, 2);
        unicodeByCode.put(3, 3);
        unicodeByCode.put(4, 4);
        unicodeByCode.put(5, 5);
        unicodeByCode.put(6, 6);
        unicodeByCode.put(7, 7);
        unicodeByCode.put(8, 8);
        unicodeByCode.put(9, 9);
        unicodeByCode.put(10, 10);
        unicodeByCode.put(11, 11);
        unicodeByCode.put(12, 12);
        unicodeByCode.put(13, 13);
        unicodeByCode.put(14, 14);
        unicodeByCode.put(15, 15);
        unicodeByCode.put(16, 16);
        unicodeByCode.put(17, 17);
        unicodeByCode.put(18, 18);
        unicodeByCode.put(19, 19);
        unicodeByCode.put(20, 20);
        unicodeByCode.put(21, 21);
        unicodeByCode.put(22, 22);
        unicodeByCode.put(23, 23);
        unicodeByCode.put(24, 24);
        unicodeByCode.put(25, 25);
        unicodeByCode.put(26, 26);
        unicodeByCode.put(27, 27);
        unicodeByCode.put(28, 28);
        unicodeByCode.put(29, 29);
        unicodeByCode.put(30, 30);
        unicodeByCode.put(31, 31);
        unicodeByCode.put(32, 32);
        unicodeByCode.put(33, 33);
        unicodeByCode.put(34, 34);
        unicodeByCode.put(35, 35);
        unicodeByCode.put(36, 36);
        unicodeByCode.put(37, 37);
        unicodeByCode.put(38, 38);
        unicodeByCode.put(39, 39);
        unicodeByCode.put(40, 40);
        unicodeByCode.put(41, 41);
        unicodeByCode.put(42, 42);
        unicodeByCode.put(43, 43);
        unicodeByCode.put(44, 44);
        unicodeByCode.put(45, 45);
        unicodeByCode.put(46, 46);
        unicodeByCode.put(47, 47);
        unicodeByCode.put(48, 48);
        unicodeByCode.put(49, 49);
        unicodeByCode.put(50, 50);
        unicodeByCode.put(51, 51);
        unicodeByCode.put(52, 52);
        unicodeByCode.put(53, 53);
        unicodeByCode.put(54, 54);
        unicodeByCode.put(55, 55);
        unicodeByCode.put(56, 56);
        unicodeByCode.put(57, 57);
        unicodeByCode.put(58, 58);
        unicodeByCode.put(59, 59);
        unicodeByCode.put(60, 60);
        unicodeByCode.put(61, 61);
        unicodeByCode.put(62, 62);
        unicodeByCode.put(63, 63);
        unicodeByCode.put(64, 64);
        unicodeByCode.put(65, 65);
        unicodeByCode.put(66, 66);
        unicodeByCode.put(67, 67);
        unicodeByCode.put(68, 68);
        unicodeByCode.put(69, 69);
        unicodeByCode.put(70, 70);
        unicodeByCode.put(71, 71);
        unicodeByCode.put(72, 72);
        unicodeByCode.put(73, 73);
        unicodeByCode.put(74, 74);
        unicodeByCode.put(75, 75);
        unicodeByCode.put(76, 76);
        unicodeByCode.put(77, 77);
        unicodeByCode.put(78, 78);
        unicodeByCode.put(79, 79);
        unicodeByCode.put(80, 80);
        unicodeByCode.put(81, 81);
        unicodeByCode.put(82, 82);
        unicodeByCode.put(83, 83);
        unicodeByCode.put(84, 84);
        unicodeByCode.put(85, 85);
        unicodeByCode.put(86, 86);
        unicodeByCode.put(87, 87);
        unicodeByCode.put(88, 88);
        unicodeByCode.put(89, 89);
        unicodeByCode.put(90, 90);
        unicodeByCode.put(91, 91);
        unicodeByCode.put(92, 92);
        unicodeByCode.put(93, 93);
        unicodeByCode.put(94, 94);
        unicodeByCode.put(95, 95);
        unicodeByCode.put(96, 96);
        unicodeByCode.put(97, 97);
        unicodeByCode.put(98, 98);
        unicodeByCode.put(99, 99);
        unicodeByCode.put(100, 100);
        unicodeByCode.put(101, 101);
        unicodeByCode.put(102, 102);
        unicodeByCode.put(103, 103);
        unicodeByCode.put(104, 104);
        unicodeByCode.put(105, 105);
        unicodeByCode.put(106, 106);
        unicodeByCode.put(107, 107);
        unicodeByCode.put(108, 108);
        unicodeByCode.put(109, 109);
        unicodeByCode.put(110, 110);
        unicodeByCode.put(111, 111);
        unicodeByCode.put(112, 112);
        unicodeByCode.put(113, 113);
        unicodeByCode.put(114, 114);
        unicodeByCode.put(115, 115);
        unicodeByCode.put(116, 116);
        unicodeByCode.put(117, 117);
        unicodeByCode.put(118, 118);
        unicodeByCode.put(119, 119);
        unicodeByCode.put(120, 120);
        unicodeByCode.put(121, 121);
        unicodeByCode.put(122, 122);
        unicodeByCode.put(123, 123);
        unicodeByCode.put(124, 124);
        unicodeByCode.put(125, 125);
        unicodeByCode.put(126, 126);
        unicodeByCode.put(127, 127);
        // From here on, some bytes map to a different, larger code point (128 to 8364) while
        // others keep their own value (129 to 129, 138 to 138). Because of the identity entries, a
        // char such as 129 still round-trips exactly through the reverse map.
        unicodeByCode.put(128, 8364);
        unicodeByCode.put(129, 129);
        unicodeByCode.put(130, 8218);
        unicodeByCode.put(131, 402);
        unicodeByCode.put(132, 8222);
        unicodeByCode.put(133, 8230);
        unicodeByCode.put(134, 8224);
        unicodeByCode.put(135, 8225);
        unicodeByCode.put(136, 710);
        unicodeByCode.put(137, 8240);
        unicodeByCode.put(138, 138);
        unicodeByCode.put(139, 8249);
        unicodeByCode.put(140, 140);
        unicodeByCode.put(141, 141);
        unicodeByCode.put(142, 142);
        unicodeByCode.put(143, 143);
        unicodeByCode.put(144, 144);
        unicodeByCode.put(145, 8216);
        unicodeByCode.put(146, 8217);
        unicodeByCode.put(147, 8220);
        unicodeByCode.put(148, 8221);
        unicodeByCode.put(149, 8226);
        unicodeByCode.put(150, 8211);
        unicodeByCode.put(151, 8212);
        unicodeByCode.put(152, 732);
        unicodeByCode.put(153, 8482);
        unicodeByCode.put(154, 154);
        unicodeByCode.put(155, 8250);
        unicodeByCode.put(156, 156);
        // A key is only ever put once here, but if a line repeated a key, the later put would
        // silently replace the earlier value and the replaced code point would vanish from
        // codeByUnicode as well.
        unicodeByCode.put(157, 157);
        unicodeByCode.put(158, 158);
        unicodeByCode.put(159, 159);
        unicodeByCode.put(160, 160);
        unicodeByCode.put(161, 161);
        unicodeByCode.put(162, 162);
        unicodeByCode.put(163, 163);
        unicodeByCode.put(164, 8362);
        unicodeByCode.put(165, 165);
        unicodeByCode.put(166, 166);
        unicodeByCode.put(167, 167);
        unicodeByCode.put(168, 168);
        unicodeByCode.put(169, 169);
        // Byte 170 decodes to 215, and value 215 is not produced by byte 215 (that one goes to
        // 1523). So the reverse map sends char 215 to byte 170, and encoding char 170 itself has
        // no exact match.
        unicodeByCode.put(170, 215);
        unicodeByCode.put(171, 171);
        unicodeByCode.put(172, 172);
        unicodeByCode.put(173, 173);
        unicodeByCode.put(174, 174);
        unicodeByCode.put(175, 175);
        unicodeByCode.put(176, 176);
        unicodeByCode.put(177, 177);
        unicodeByCode.put(178, 178);
        unicodeByCode.put(179, 179);
        unicodeByCode.put(180, 180);
        unicodeByCode.put(181, 181);
        unicodeByCode.put(182, 182);
        unicodeByCode.put(183, 183);
        unicodeByCode.put(184, 184);
        unicodeByCode.put(185, 185);
        unicodeByCode.put(186, 247);
        unicodeByCode.put(187, 187);
        unicodeByCode.put(188, 188);
        unicodeByCode.put(189, 189);
        unicodeByCode.put(190, 190);
        unicodeByCode.put(191, 191);
        // Bytes 192 to 211 form a run of consecutive code points, 1456 to 1475, so a byte in this
        // range decodes to the byte value plus 1264; for example 200 plus 1264 gives 1464.
        unicodeByCode.put(192, 1456);
        unicodeByCode.put(193, 1457);
        unicodeByCode.put(194, 1458);
        unicodeByCode.put(195, 1459);
        unicodeByCode.put(196, 1460);
        unicodeByCode.put(197, 1461);
        unicodeByCode.put(198, 1462);
        unicodeByCode.put(199, 1463);
        unicodeByCode.put(200, 1464);
        unicodeByCode.put(201, 1465);
        unicodeByCode.put(202, 1466);
        unicodeByCode.put(203, 1467);
        unicodeByCode.put(204, 1468);
        unicodeByCode.put(205, 1469);
        unicodeByCode.put(206, 1470);
        unicodeByCode.put(207, 1471);
        unicodeByCode.put(208, 1472);
        unicodeByCode.put(209, 1473);
        unicodeByCode.put(210, 1474);
        unicodeByCode.put(211, 1475);
        unicodeByCode.put(212, 1520);
        unicodeByCode.put(213, 1521);
        unicodeByCode.put(214, 1522);
        unicodeByCode.put(215, 1523);
        unicodeByCode.put(216, 1524);
        // Bytes 217 to 223, 251, 252 and 255 decode to values between 63629 and 63638. These are
        // all below 65536, so the (char) cast in decodeByte keeps them intact.
        unicodeByCode.put(217, 63629);
        unicodeByCode.put(218, 63630);
        unicodeByCode.put(219, 63631);
        unicodeByCode.put(220, 63632);
        unicodeByCode.put(221, 63633);
        unicodeByCode.put(222, 63634);
        unicodeByCode.put(223, 63635);
        // Bytes 224 to 250 map to the consecutive code points 1488 to 1514, that is the byte value
        // plus 1264 again; byte 250 gives 1514.
        unicodeByCode.put(224, 1488);
        unicodeByCode.put(225, 1489);
        unicodeByCode.put(226, 1490);
        unicodeByCode.put(227, 1491);
        unicodeByCode.put(228, 1492);
        unicodeByCode.put(229, 1493);
        unicodeByCode.put(230, 1494);
        unicodeByCode.put(231, 1495);
        unicodeByCode.put(232, 1496);
        unicodeByCode.put(233, 1497);
        unicodeByCode.put(234, 1498);
        unicodeByCode.put(235, 1499);
        unicodeByCode.put(236, 1500);
        unicodeByCode.put(237, 1501);
        unicodeByCode.put(238, 1502);
        unicodeByCode.put(239, 1503);
        unicodeByCode.put(240, 1504);
        unicodeByCode.put(241, 1505);
        unicodeByCode.put(242, 1506);
        unicodeByCode.put(243, 1507);
        unicodeByCode.put(244, 1508);
        unicodeByCode.put(245, 1509);
        unicodeByCode.put(246, 1510);
        unicodeByCode.put(247, 1511);
        unicodeByCode.put(248, 1512);
        unicodeByCode.put(249, 1513);
        unicodeByCode.put(250, 1514);
        unicodeByCode.put(251, 63636);
        unicodeByCode.put(252, 63637);
        unicodeByCode.put(253, 8206);
        unicodeByCode.put(254, 8207);
        unicodeByCode.put(255, 63638);

        // Builds the reverse map by swapping each key and value. The decoded values in the table
        // are pairwise distinct, so this produces exactly 256 entries and a true inverse. If two
        // bytes ever shared a value, the byte that wins would depend on HashMap iteration order,
        // which is unspecified.
        for (Map.Entry<Integer, Integer> entry: unicodeByCode.entrySet()) {
            codeByUnicode.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Has no table work of its own. The maps are static and already filled by the time any
     * constructor runs, because class initialisation completes before instance creation.
     */
    public Windows1255Encoding() {
        super(1255);
    }

    /**
     * Turns one char into one byte in two stages: an exact reverse lookup, then the substitute
     * switch. Chars that have a table entry never reach the switch, so a case label for such a
     * char would never be used. The result is a signed Java byte, so values above 127 come out
     * negative; for example char 1488 gives 224 and then -32.
     */
    @Override
    protected byte encodeChar(char c) {
        // Characters that have an exact byte in the code page
        if(codeByUnicode.containsKey((int) c)) {
            // byteValue keeps the low 8 bits, so Integer 224 becomes byte -32. decodeByte masks
            // with 0xFF to get 224 back.
            return codeByUnicode.get((int) c).byteValue();
        }
        // Fallbacks for a few other characters; anything else becomes '?'
        int value;
        // Each case picks a byte that already has an entry in unicodeByCode, so the encoded output
        // always decodes to some table value, even though that value need not equal the input
        // char.
        switch(c) {
            // Char 164 has no exact entry because byte 164 decodes to 8362. This case still emits
            // byte 164, so encoding 164 and then decoding gives 8362, not 164.
            case (char) 164:
                value = 164;
                break;
            // Chars 401 and 65318 both end up as byte 70, so decoding cannot tell which one was
            // encoded; byte 70 decodes to 70.
            case (char) 401:
                value = 70;
                break;
            // From 65281 to 65374 each char maps to itself minus 65248, landing in the range 33 to
            // 126; for example 65281 minus 65248 gives 33, and 65374 minus 65248 gives 126.
            case (char) 65281:
                value = 33;
                break;
            case (char) 65282:
                value = 34;
                break;
            case (char) 65283:
                value = 35;
                break;
            case (char) 65284:
                value = 36;
                break;
            case (char) 65285:
                value = 37;
                break;
            case (char) 65286:
                value = 38;
                break;
            case (char) 65287:
                value = 39;
                break;
            case (char) 65288:
                value = 40;
                break;
            case (char) 65289:
                value = 41;
                break;
            case (char) 65290:
                value = 42;
                break;
            case (char) 65291:
                value = 43;
                break;
            case (char) 65292:
                value = 44;
                break;
            case (char) 65293:
                value = 45;
                break;
            case (char) 65294:
                value = 46;
                break;
            case (char) 65295:
                value = 47;
                break;
            case (char) 65296:
                value = 48;
                break;
            case (char) 65297:
                value = 49;
                break;
            case (char) 65298:
                value = 50;
                break;
            case (char) 65299:
                value = 51;
                break;
            case (char) 65300:
                value = 52;
                break;
            case (char) 65301:
                value = 53;
                break;
            case (char) 65302:
                value = 54;
                break;
            case (char) 65303:
                value = 55;
                break;
            case (char) 65304:
                value = 56;
                break;
            case (char) 65305:
                value = 57;
                break;
            case (char) 65306:
                value = 58;
                break;
            case (char) 65307:
                value = 59;
                break;
            case (char) 65308:
                value = 60;
                break;
            case (char) 65309:
                value = 61;
                break;
            case (char) 65310:
                value = 62;
                break;
            // The run skips 65311. That char falls through to the default case, and 65311 minus
            // 65248 is 63 as well, so the arithmetic pattern still holds for the whole range.
            case (char) 65312:
                value = 64;
                break;
            case (char) 65313:
                value = 65;
                break;
            case (char) 65314:
                value = 66;
                break;
            case (char) 65315:
                value = 67;
                break;
            case (char) 65316:
                value = 68;
                break;
            case (char) 65317:
                value = 69;
                break;
            case (char) 65318:
                value = 70;
                break;
            case (char) 65319:
                value = 71;
                break;
            case (char) 65320:
                value = 72;
                break;
            case (char) 65321:
                value = 73;
                break;
            case (char) 65322:
                value = 74;
                break;
            case (char) 65323:
                value = 75;
                break;
            case (char) 65324:
                value = 76;
                break;
            case (char) 65325:
                value = 77;
                break;
            case (char) 65326:
                value = 78;
                break;
            case (char) 65327:
                value = 79;
                break;
            case (char) 65328:
                value = 80;
                break;
            case (char) 65329:
                value = 81;
                break;
            case (char) 65330:
                value = 82;
                break;
            case (char) 65331:
                value = 83;
                break;
            case (char) 65332:
                value = 84;
                break;
            case (char) 65333:
                value = 85;
                break;
            case (char) 65334:
                value = 86;
                break;
            case (char) 65335:
                value = 87;
                break;
            case (char) 65336:
                value = 88;
                break;
            case (char) 65337:
                value = 89;
                break;
            case (char) 65338:
                value = 90;
                break;
            case (char) 65339:
                value = 91;
                break;
            case (char) 65340:
                value = 92;
                break;
            case (char) 65341:
                value = 93;
                break;
            case (char) 65342:
                value = 94;
                break;
            case (char) 65343:
                value = 95;
                break;
            case (char) 65344:
                value = 96;
                break;
            case (char) 65345:
                value = 97;
                break;
            case (char) 65346:
                value = 98;
                break;
            case (char) 65347:
                value = 99;
                break;
            case (char) 65348:
                value = 100;
                break;
            case (char) 65349:
                value = 101;
                break;
            case (char) 65350:
                value = 102;
                break;
            case (char) 65351:
                value = 103;
                break;
            case (char) 65352:
                value = 104;
                break;
            case (char) 65353:
                value = 105;
                break;
            case (char) 65354:
                value = 106;
                break;
            case (char) 65355:
                value = 107;
                break;
            case (char) 65356:
                value = 108;
                break;
            case (char) 65357:
                value = 109;
                break;
            case (char) 65358:
                value = 110;
                break;
            case (char) 65359:
                value = 111;
                break;
            case (char) 65360:
                value = 112;
                break;
            case (char) 65361:
                value = 113;
                break;
            case (char) 65362:
                value = 114;
                break;
            case (char) 65363:
                value = 115;
                break;
            case (char) 65364:
                value = 116;
                break;
            case (char) 65365:
                value = 117;
                break;
            case (char) 65366:
                value = 118;
                break;
            case (char) 65367:
                value = 119;
                break;
            case (char) 65368:
                value = 120;
                break;
            case (char) 65369:
                value = 121;
                break;
            case (char) 65370:
                value = 122;
                break;
            case (char) 65371:
                value = 123;
                break;
            case (char) 65372:
                value = 124;
                break;
            case (char) 65373:
                value = 125;
                break;
            case (char) 65374:
                value = 126;
                break;
            // Every char not matched above, including surrogate halves and anything outside the
            // listed ranges, collapses to this single byte. Callers cannot distinguish an
            // unmappable char from a real 63 in the output.
            default:
                value = 63;
                break;
        }
        // The value is always between 33 and 164, and the cast only changes the sign of 164, which
        // is stored as -92.
        return (byte) value;
    }

    /**
     * Masks the signed byte into 0 to 255 before the lookup, because the map keys are
     * non-negative; byte -32 becomes 224 and decodes to 1488. All 256 keys exist, so the lookup
     * always finds an entry, and every stored value fits in a char.
     */
    @Override
    protected char decodeByte(byte b) {
        // Use a lookup table to decode the byte
        return (char) unicodeByCode.get(b & 0xFF).intValue();
    }
}
