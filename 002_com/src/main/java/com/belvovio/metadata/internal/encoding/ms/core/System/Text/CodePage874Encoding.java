/*
 * Converts between chars and single bytes for code page 874, using two static HashMaps that are
 * filled once, when the class is initialised, and then only read by every instance. codeToUnicode
 * gives a code point for each of the 256 byte values, and unicodeToCode is built from it as the
 * exact inverse. encodeChar tries the inverse table first, then a fixed best-fit switch, and
 * finally falls back to '?'. decodeByte turns the signed byte into an unsigned index and reads
 * codeToUnicode directly. Together the two overrides supply the per-character conversion to
 * SingleByteEncoding2, which receives the number 874 from the constructor.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state of its own, so all instances share the same static tables and
 * produce the same output for the same input.
 */
public class CodePage874Encoding extends SingleByteEncoding2 {


    /**
     * Only passes 874 to the superclass constructor. The static tables are already filled by then,
     * because class initialisation runs before any constructor.
     */
    public CodePage874Encoding() {
        super(874);
    }

    /**
     * Maps a char to one byte in three steps, first match wins: an exact table hit, then a
     * best-fit substitute, then '?'. The result is lossy for any char that is not in the table.
     */
    @Override
    protected byte encodeChar(char c) {
        // The cast to int is needed because the map keys are Integer. Passing the char unboxed
        // would box it as a Character, which never equals an Integer key, so every lookup would
        // miss and fall through to the switch.
        if (unicodeToCode.containsKey((int)c)) {
            // byteValue narrows to a signed byte, so table codes above 127 come back negative, for
            // example code 255 becomes -1. Callers that need the unsigned value must mask it with
            // 0xff.
            return unicodeToCode.get((int)c).byteValue();
        }
        // Best-fit bytes for characters that are not in the code page
        switch (c) {
            // These cases send chars that have no table entry to byte values below 32. Those bytes
            // decode to the same small control values (21 decodes to 21), so 167 encodes to 21 but
            // decodes back as 21, not 167. Best-fit output does not survive a round trip.
            case 167:
                return (byte)21;
            case 182:
                return (byte)20;
            case 8252:
                return (byte)19;
            case 8592:
                return (byte)27;
            case 8593:
                return (byte)24;
            case 8594:
                return (byte)26;
            case 8595:
                return (byte)25;
            case 8596:
                return (byte)29;
            case 8597:
                return (byte)18;
            case 8616:
                return (byte)23;
            case 8735:
                return (byte)28;
            case 8962:
                return (byte)127;
            // This group maps to bytes in the 179..220 range. Those bytes decode through
            // codeToUnicode to other code points: for example 9472 encodes to 196, and 196 decodes
            // to 3620.
            case 9472:
                return (byte)196;
            case 9474:
                return (byte)179;
            case 9484:
                return (byte)218;
            case 9488:
                return (byte)191;
            case 9492:
                return (byte)192;
            case 9496:
                return (byte)217;
            case 9552:
                return (byte)205;
            case 9553:
                return (byte)186;
            case 9556:
                return (byte)201;
            case 9559:
                return (byte)187;
            case 9562:
                return (byte)200;
            case 9565:
                return (byte)188;
            case 9604:
                return (byte)220;
            case 9644:
                return (byte)22;
            case 9650:
                return (byte)30;
            case 9658:
                return (byte)16;
            case 9660:
                return (byte)31;
            case 9668:
                return (byte)17;
            case 9675:
                return (byte)9;
            case 9688:
                return (byte)8;
            case 9689:
                return (byte)10;
            case 9786:
                return (byte)1;
            case 9787:
                return (byte)2;
            case 9788:
                return (byte)15;
            case 9792:
                return (byte)12;
            case 9794:
                return (byte)11;
            case 9824:
                return (byte)6;
            case 9827:
                return (byte)5;
            case 9829:
                return (byte)3;
            case 9830:
                return (byte)4;
            case 9834:
                return (byte)13;
            case 9835:
                return (byte)14;
            // The cases from 65281 through 65374 map each char to c - 65248. For example 65281 -
            // 65248 = 33 and 65374 - 65248 = 126, so these chars collapse onto the identity-mapped
            // range 33..126.
            case 65281:
                return (byte)33;
            case 65282:
                return (byte)34;
            case 65283:
                return (byte)35;
            case 65284:
                return (byte)36;
            case 65285:
                return (byte)37;
            case 65286:
                return (byte)38;
            case 65287:
                return (byte)39;
            case 65288:
                return (byte)40;
            case 65289:
                return (byte)41;
            case 65290:
                return (byte)42;
            case 65291:
                return (byte)43;
            case 65292:
                return (byte)44;
            case 65293:
                return (byte)45;
            case 65294:
                return (byte)46;
            case 65295:
                return (byte)47;
            case 65296:
                return (byte)48;
            case 65297:
                return (byte)49;
            case 65298:
                return (byte)50;
            case 65299:
                return (byte)51;
            case 65300:
                return (byte)52;
            case 65301:
                return (byte)53;
            case 65302:
                return (byte)54;
            case 65303:
                return (byte)55;
            case 65304:
                return (byte)56;
            case 65305:
                return (byte)57;
            case 65306:
                return (byte)58;
            case 65307:
                return (byte)59;
            case 65308:
                return (byte)60;
            case 65309:
                return (byte)61;
            case 65310:
                return (byte)62;
            // 65311 has no case here, so it reaches the default and then returns '?'. That is byte
            // 63, the same value the c - 65248 pattern would give for it.
            case 65312:
                return (byte)64;
            case 65313:
                return (byte)65;
            case 65314:
                return (byte)66;
            case 65315:
                return (byte)67;
            case 65316:
                return (byte)68;
            case 65317:
                return (byte)69;
            case 65318:
                return (byte)70;
            case 65319:
                return (byte)71;
            case 65320:
                return (byte)72;
            case 65321:
                return (byte)73;
            case 65322:
                return (byte)74;
            case 65323:
                return (byte)75;
            case 65324:
                return (byte)76;
            case 65325:
                return (byte)77;
            case 65326:
                return (byte)78;
            case 65327:
                return (byte)79;
            case 65328:
                return (byte)80;
            case 65329:
                return (byte)81;
            case 65330:
                return (byte)82;
            case 65331:
                return (byte)83;
            case 65332:
                return (byte)84;
            case 65333:
                return (byte)85;
            case 65334:
                return (byte)86;
            case 65335:
                return (byte)87;
            case 65336:
                return (byte)88;
            case 65337:
                return (byte)89;
            case 65338:
                return (byte)90;
            case 65339:
                return (byte)91;
            case 65340:
                return (byte)92;
            case 65341:
                return (byte)93;
            case 65342:
                return (byte)94;
            case 65343:
                return (byte)95;
            case 65344:
                return (byte)96;
            case 65345:
                return (byte)97;
            case 65346:
                return (byte)98;
            case 65347:
                return (byte)99;
            case 65348:
                return (byte)100;
            case 65349:
                return (byte)101;
            case 65350:
                return (byte)102;
            case 65351:
                return (byte)103;
            case 65352:
                return (byte)104;
            case 65353:
                return (byte)105;
            case 65354:
                return (byte)106;
            case 65355:
                return (byte)107;
            case 65356:
                return (byte)108;
            case 65357:
                return (byte)109;
            case 65358:
                return (byte)110;
            case 65359:
                return (byte)111;
            case 65360:
                return (byte)112;
            case 65361:
                return (byte)113;
            case 65362:
                return (byte)114;
            case 65363:
                return (byte)115;
            case 65364:
                return (byte)116;
            case 65365:
                return (byte)117;
            case 65366:
                return (byte)118;
            case 65367:
                return (byte)119;
            case 65368:
                return (byte)120;
            case 65369:
                return (byte)121;
            case 65370:
                return (byte)122;
            case 65371:
                return (byte)123;
            case 65372:
                return (byte)124;
            case 65373:
                return (byte)125;
            case 65374:
                return (byte)126;
            // Any char that is in neither the table nor this switch ends up here, including lone
            // surrogate halves, because a char cannot hold a code point above 65535.
            default:
                break;
        }
        // '?' is byte 63, which is also the table encoding of a literal '?'. A replaced char
        // therefore cannot be told apart from a real question mark after encoding.
        return (byte) '?';
    }

    /**
     * Maps one byte to one char by table lookup. There is no fallback path, because the table
     * covers every possible byte.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xff turns the signed byte into 0..255; for example -1 becomes 255, which reads
        // 63688. Every key from 0 to 255 is put in the static block, so get never returns null
        // here. The intValue result is at most 63688, so the char cast does not truncate it.
        return (char) codeToUnicode.get(b & 0xff).intValue();
    }

    
    /**
     * Forward table, byte value to code point, with exactly 256 entries for keys 0..255. It is
     * static, non-final and package-visible, so any write to it after class initialisation would
     * change decoding for every instance.
     */
    static HashMap<Integer, Integer> codeToUnicode = new HashMap<Integer, Integer>();
    /**
     * Inverse table, code point to byte value. It is filled only by the loop at the end of the
     * static block, so it stays empty until codeToUnicode is complete.
     */
    static HashMap<Integer, Integer> unicodeToCode = new HashMap<Integer, Integer>();
    static {
        // Bytes 0 through 127 map to the same number, so ASCII text encodes and decodes unchanged.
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
        // Byte 128 decodes to 8364. The reverse table then encodes 8364 back to 128, so that char
        // round-trips through a single byte.
        codeToUnicode.put(128, 8364);
        // Bytes 129..132, 134..144 and 152..160 map to the same number, so those chars also
        // round-trip unchanged. Between them, 133 and 145..151 map to values in the 8211..8230
        // range.
        codeToUnicode.put(129, 129);
        codeToUnicode.put(130, 130);
        codeToUnicode.put(131, 131);
        codeToUnicode.put(132, 132);
        codeToUnicode.put(133, 8230);
        codeToUnicode.put(134, 134);
        codeToUnicode.put(135, 135);
        codeToUnicode.put(136, 136);
        codeToUnicode.put(137, 137);
        codeToUnicode.put(138, 138);
        codeToUnicode.put(139, 139);
        codeToUnicode.put(140, 140);
        codeToUnicode.put(141, 141);
        codeToUnicode.put(142, 142);
        codeToUnicode.put(143, 143);
        codeToUnicode.put(144, 144);
        codeToUnicode.put(145, 8216);
        codeToUnicode.put(146, 8217);
        codeToUnicode.put(147, 8220);
        codeToUnicode.put(148, 8221);
        codeToUnicode.put(149, 8226);
        codeToUnicode.put(150, 8211);
        codeToUnicode.put(151, 8212);
        codeToUnicode.put(152, 152);
        codeToUnicode.put(153, 153);
        codeToUnicode.put(154, 154);
        codeToUnicode.put(155, 155);
        codeToUnicode.put(156, 156);
        codeToUnicode.put(157, 157);
        codeToUnicode.put(158, 158);
        codeToUnicode.put(159, 159);
        codeToUnicode.put(160, 160);
        // Bytes 161 through 218 map to code + 3424, for example 161 + 3424 = 3585 and 218 + 3424 =
        // 3642.
        codeToUnicode.put(161, 3585);
        codeToUnicode.put(162, 3586);
        codeToUnicode.put(163, 3587);
        codeToUnicode.put(164, 3588);
        codeToUnicode.put(165, 3589);
        codeToUnicode.put(166, 3590);
        codeToUnicode.put(167, 3591);
        codeToUnicode.put(168, 3592);
        codeToUnicode.put(169, 3593);
        codeToUnicode.put(170, 3594);
        codeToUnicode.put(171, 3595);
        codeToUnicode.put(172, 3596);
        codeToUnicode.put(173, 3597);
        codeToUnicode.put(174, 3598);
        codeToUnicode.put(175, 3599);
        codeToUnicode.put(176, 3600);
        codeToUnicode.put(177, 3601);
        codeToUnicode.put(178, 3602);
        codeToUnicode.put(179, 3603);
        codeToUnicode.put(180, 3604);
        codeToUnicode.put(181, 3605);
        codeToUnicode.put(182, 3606);
        codeToUnicode.put(183, 3607);
        codeToUnicode.put(184, 3608);
        codeToUnicode.put(185, 3609);
        codeToUnicode.put(186, 3610);
        codeToUnicode.put(187, 3611);
        codeToUnicode.put(188, 3612);
        codeToUnicode.put(189, 3613);
        codeToUnicode.put(190, 3614);
        codeToUnicode.put(191, 3615);
        codeToUnicode.put(192, 3616);
        codeToUnicode.put(193, 3617);
        codeToUnicode.put(194, 3618);
        codeToUnicode.put(195, 3619);
        codeToUnicode.put(196, 3620);
        codeToUnicode.put(197, 3621);
        codeToUnicode.put(198, 3622);
        codeToUnicode.put(199, 3623);
        codeToUnicode.put(200, 3624);
        codeToUnicode.put(201, 3625);
        codeToUnicode.put(202, 3626);
        codeToUnicode.put(203, 3627);
        codeToUnicode.put(204, 3628);
        codeToUnicode.put(205, 3629);
        codeToUnicode.put(206, 3630);
        codeToUnicode.put(207, 3631);
        codeToUnicode.put(208, 3632);
        codeToUnicode.put(209, 3633);
        codeToUnicode.put(210, 3634);
        codeToUnicode.put(211, 3635);
        codeToUnicode.put(212, 3636);
        codeToUnicode.put(213, 3637);
        codeToUnicode.put(214, 3638);
        codeToUnicode.put(215, 3639);
        codeToUnicode.put(216, 3640);
        codeToUnicode.put(217, 3641);
        codeToUnicode.put(218, 3642);
        // Bytes 219..222 map to 63681..63684, which lie in the Unicode Private Use Area
        // (57344..63743). The gap in the 3424 offset sequence is therefore filled with values that
        // are outside it.
        codeToUnicode.put(219, 63681);
        codeToUnicode.put(220, 63682);
        codeToUnicode.put(221, 63683);
        codeToUnicode.put(222, 63684);
        // The code + 3424 offset resumes here: 223 + 3424 = 3647, up to 251 + 3424 = 3675. It
        // skips 3643..3646, so those chars have no table entry and encode to '?'.
        codeToUnicode.put(223, 3647);
        codeToUnicode.put(224, 3648);
        codeToUnicode.put(225, 3649);
        codeToUnicode.put(226, 3650);
        codeToUnicode.put(227, 3651);
        codeToUnicode.put(228, 3652);
        codeToUnicode.put(229, 3653);
        codeToUnicode.put(230, 3654);
        codeToUnicode.put(231, 3655);
        codeToUnicode.put(232, 3656);
        codeToUnicode.put(233, 3657);
        codeToUnicode.put(234, 3658);
        codeToUnicode.put(235, 3659);
        codeToUnicode.put(236, 3660);
        codeToUnicode.put(237, 3661);
        codeToUnicode.put(238, 3662);
        codeToUnicode.put(239, 3663);
        codeToUnicode.put(240, 3664);
        codeToUnicode.put(241, 3665);
        codeToUnicode.put(242, 3666);
        codeToUnicode.put(243, 3667);
        codeToUnicode.put(244, 3668);
        codeToUnicode.put(245, 3669);
        codeToUnicode.put(246, 3670);
        codeToUnicode.put(247, 3671);
        codeToUnicode.put(248, 3672);
        codeToUnicode.put(249, 3673);
        codeToUnicode.put(250, 3674);
        codeToUnicode.put(251, 3675);
        // Bytes 252..255 map to 63685..63688, continuing the Private Use Area run that began at
        // byte 219.
        codeToUnicode.put(252, 63685);
        codeToUnicode.put(253, 63686);
        codeToUnicode.put(254, 63687);
        codeToUnicode.put(255, 63688);

        // Reverse table for encoding
        for (Map.Entry<Integer, Integer> kvp : codeToUnicode.entrySet()) {
            // Every forward value is distinct: identity for the low and C1 bytes, a few values
            // near 8211..8364, two runs offset by 3424, and 63681..63688. So no put overwrites an
            // earlier one and HashMap iteration order does not matter. The result is exactly 256
            // entries, and each encode-then-decode of a table char returns that char.
            unicodeToCode.put(kvp.getValue(), kvp.getKey());        }
    }
}
