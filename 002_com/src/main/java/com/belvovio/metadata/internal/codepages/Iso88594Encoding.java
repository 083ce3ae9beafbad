package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte code page with one table, byteToChar, read in both directions. Decoding uses it
 * directly. Encoding uses the inverted copy, hmP, and falls back to the switch in encodeChar for
 * characters the table lacks. Both maps are static and shared by every instance, and nothing
 * guards them against changes after class initialisation.
 */
public class Iso88594Encoding extends SingleByteEncoding2 {
    /**
     * Keys are unsigned byte values 0..255 and every one of them is present. Values are char code
     * points. An entry missing here makes decodeByte fail for that byte.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Inverse of byteToChar: code point to unsigned byte value. It is filled only by the loop at
     * the end of the static block.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<>();

    static
    {
        // Bytes 0..160 map to the same code point, so ASCII text round-trips unchanged.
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
        byteToChar.put(128, 128);
        byteToChar.put(129, 129);
        byteToChar.put(130, 130);
        byteToChar.put(131, 131);
        byteToChar.put(132, 132);
        byteToChar.put(133, 133);
        byteToChar.put(134, 134);
        byteToChar.put(135, 135);
        byteToChar.put(136, 136);
        byteToChar.put(137, 137);
        byteToChar.put(138, 138);
        byteToChar.put(139, 139);
        byteToChar.put(140, 140);
        byteToChar.put(141, 141);
        byteToChar.put(142, 142);
        byteToChar.put(143, 143);
        byteToChar.put(144, 144);
        byteToChar.put(145, 145);
        byteToChar.put(146, 146);
        byteToChar.put(147, 147);
        byteToChar.put(148, 148);
        byteToChar.put(149, 149);
        byteToChar.put(150, 150);
        byteToChar.put(151, 151);
        byteToChar.put(152, 152);
        byteToChar.put(153, 153);
        byteToChar.put(154, 154);
        byteToChar.put(155, 155);
        byteToChar.put(156, 156);
        byteToChar.put(157, 157);
        byteToChar.put(158, 158);
        byteToChar.put(159, 159);
        byteToChar.put(160, 160);
        // From 161 upward some bytes map above 255. Those chars reach encodeChar as values outside
        // the Latin-1 range and are still found through hmP.
        byteToChar.put(161, 260);
        byteToChar.put(162, 312);
        byteToChar.put(163, 342);
        byteToChar.put(164, 164);
        byteToChar.put(165, 296);
        byteToChar.put(166, 315);
        byteToChar.put(167, 167);
        byteToChar.put(168, 168);
        byteToChar.put(169, 352);
        byteToChar.put(170, 274);
        byteToChar.put(171, 290);
        byteToChar.put(172, 358);
        byteToChar.put(173, 173);
        byteToChar.put(174, 381);
        byteToChar.put(175, 175);
        byteToChar.put(176, 176);
        byteToChar.put(177, 261);
        byteToChar.put(178, 731);
        byteToChar.put(179, 343);
        byteToChar.put(180, 180);
        byteToChar.put(181, 297);
        byteToChar.put(182, 316);
        byteToChar.put(183, 711);
        byteToChar.put(184, 184);
        byteToChar.put(185, 353);
        byteToChar.put(186, 275);
        byteToChar.put(187, 291);
        byteToChar.put(188, 359);
        byteToChar.put(189, 330);
        byteToChar.put(190, 382);
        byteToChar.put(191, 331);
        byteToChar.put(192, 256);
        byteToChar.put(193, 193);
        byteToChar.put(194, 194);
        byteToChar.put(195, 195);
        byteToChar.put(196, 196);
        byteToChar.put(197, 197);
        byteToChar.put(198, 198);
        byteToChar.put(199, 302);
        byteToChar.put(200, 268);
        byteToChar.put(201, 201);
        byteToChar.put(202, 280);
        byteToChar.put(203, 203);
        byteToChar.put(204, 278);
        byteToChar.put(205, 205);
        byteToChar.put(206, 206);
        byteToChar.put(207, 298);
        byteToChar.put(208, 272);
        byteToChar.put(209, 325);
        byteToChar.put(210, 332);
        byteToChar.put(211, 310);
        byteToChar.put(212, 212);
        byteToChar.put(213, 213);
        byteToChar.put(214, 214);
        byteToChar.put(215, 215);
        byteToChar.put(216, 216);
        byteToChar.put(217, 370);
        byteToChar.put(218, 218);
        byteToChar.put(219, 219);
        byteToChar.put(220, 220);
        byteToChar.put(221, 360);
        byteToChar.put(222, 362);
        byteToChar.put(223, 223);
        byteToChar.put(224, 257);
        byteToChar.put(225, 225);
        byteToChar.put(226, 226);
        byteToChar.put(227, 227);
        byteToChar.put(228, 228);
        byteToChar.put(229, 229);
        byteToChar.put(230, 230);
        byteToChar.put(231, 303);
        byteToChar.put(232, 269);
        byteToChar.put(233, 233);
        byteToChar.put(234, 281);
        byteToChar.put(235, 235);
        byteToChar.put(236, 279);
        byteToChar.put(237, 237);
        byteToChar.put(238, 238);
        byteToChar.put(239, 299);
        byteToChar.put(240, 273);
        byteToChar.put(241, 326);
        byteToChar.put(242, 333);
        byteToChar.put(243, 311);
        byteToChar.put(244, 244);
        byteToChar.put(245, 245);
        byteToChar.put(246, 246);
        byteToChar.put(247, 247);
        byteToChar.put(248, 248);
        byteToChar.put(249, 371);
        byteToChar.put(250, 250);
        byteToChar.put(251, 251);
        byteToChar.put(252, 252);
        byteToChar.put(253, 361);
        byteToChar.put(254, 363);
        byteToChar.put(255, 729);

        // Build the reverse map after byteToChar is complete, so it covers every byte. Each code
        // point must appear under only one byte. Otherwise one put overwrites another, and HashMap
        // iteration order decides which byte wins.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Keys and values are swapped, so looking up a code point gives back its unsigned byte
            // value.
            hmP.put(entry.getValue(), entry.getKey());
        }
    }

    public Iso88594Encoding() {
        // The number is handed to the base class as given. Its meaning is defined there.
        super(28594);
    }

    /**
     * Direct table hits come first, so any char that also has a switch case below always takes the
     * table byte, never the fallback. Chars matched neither by the table nor by a switch case
     * encode as '?', so the text cannot be recovered exactly.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The cast widens the char to its code point, which matches hmP's Integer keys. Boxing
        // gives equal keys for equal values.
        if (hmP.containsKey((int)ch)) {
            // byteValue keeps the low 8 bits, so table values 128..255 become negative Java bytes
            // with the same bit pattern. For example, 200 becomes -56, which decodeByte turns back
            // into 200.
            return hmP.get((int)ch).byteValue();
        }
        // Characters outside the code page fall back to a similar ASCII character, or '?'
        byte ret;
        // The fallback only narrows: every case yields a byte below 128, which the table maps to
        // itself. A fallback byte therefore decodes to that ASCII char, not to the original
        // character. For example, 0x0107 encodes to 0x63 and decodes back as 'c'.
        switch(ch) {
            case 0x00a1: {ret = (byte)0x21;break;} /* &iexcl; -> EXCLAMATION MARK */
            case 0x00a2: {ret = (byte)0x63;break;} /* &cent; -> LATIN SMALL LETTER C */
            case 0x00a5: {ret = (byte)0x59;break;} /* &yen; -> LATIN CAPITAL LETTER Y */
            case 0x00a6: {ret = (byte)0x7c;break;} /* &brvbar; -> VERTICAL LINE */
            case 0x00a9: {ret = (byte)0x43;break;} /* &copy; -> LATIN CAPITAL LETTER C */
            case 0x00aa: {ret = (byte)0x61;break;} /* &ordf; -> LATIN SMALL LETTER A */
            case 0x00ab: {ret = (byte)0x3c;break;} /* &laquo; -> LESS-THAN SIGN */
            case 0x00ae: {ret = (byte)0x52;break;} /* &reg; -> LATIN CAPITAL LETTER R */
            case 0x00b2: {ret = (byte)0x32;break;} /* &sup2; -> DIGIT TWO */
            case 0x00b3: {ret = (byte)0x33;break;} /* &sup3; -> DIGIT THREE */
            case 0x00b7: {ret = (byte)0x2e;break;} /* &middot; -> FULL STOP */
            case 0x00b9: {ret = (byte)0x31;break;} /* &sup1; -> DIGIT ONE */
            case 0x00ba: {ret = (byte)0x6f;break;} /* &ordm; -> LATIN SMALL LETTER O */
            case 0x00bb: {ret = (byte)0x3e;break;} /* &raquo; -> GREATER-THAN SIGN */
            case 0x00c0: {ret = (byte)0x41;break;} /* &Agrave; -> LATIN CAPITAL LETTER A */
            case 0x00c7: {ret = (byte)0x43;break;} /* &Ccedil; -> LATIN CAPITAL LETTER C */
            case 0x00c8: {ret = (byte)0x45;break;} /* &Egrave; -> LATIN CAPITAL LETTER E */
            case 0x00ca: {ret = (byte)0x45;break;} /* &Ecirc; -> LATIN CAPITAL LETTER E */
            case 0x00cc: {ret = (byte)0x49;break;} /* &Igrave; -> LATIN CAPITAL LETTER I */
            case 0x00cf: {ret = (byte)0x49;break;} /* &Iuml; -> LATIN CAPITAL LETTER I */
            case 0x00d0: {ret = (byte)0x44;break;} /* &ETH; -> LATIN CAPITAL LETTER D */
            case 0x00d1: {ret = (byte)0x4e;break;} /* &Ntilde; -> LATIN CAPITAL LETTER N */
            case 0x00d2: {ret = (byte)0x4f;break;} /* &Ograve; -> LATIN CAPITAL LETTER O */
            case 0x00d3: {ret = (byte)0x4f;break;} /* &Oacute; -> LATIN CAPITAL LETTER O */
            case 0x00d9: {ret = (byte)0x55;break;} /* &Ugrave; -> LATIN CAPITAL LETTER U */
            case 0x00dd: {ret = (byte)0x59;break;} /* &Yacute; -> LATIN CAPITAL LETTER Y */
            case 0x00e0: {ret = (byte)0x61;break;} /* &agrave; -> LATIN SMALL LETTER A */
            case 0x00e7: {ret = (byte)0x63;break;} /* &ccedil; -> LATIN SMALL LETTER C */
            case 0x00e8: {ret = (byte)0x65;break;} /* &egrave; -> LATIN SMALL LETTER E */
            case 0x00ea: {ret = (byte)0x65;break;} /* &ecirc; -> LATIN SMALL LETTER E */
            case 0x00ec: {ret = (byte)0x69;break;} /* &igrave; -> LATIN SMALL LETTER I */
            case 0x00ef: {ret = (byte)0x69;break;} /* &iuml; -> LATIN SMALL LETTER I */
            case 0x00f1: {ret = (byte)0x6e;break;} /* &ntilde; -> LATIN SMALL LETTER N */
            case 0x00f2: {ret = (byte)0x6f;break;} /* &ograve; -> LATIN SMALL LETTER O */
            case 0x00f3: {ret = (byte)0x6f;break;} /* &oacute; -> LATIN SMALL LETTER O */
            case 0x00f9: {ret = (byte)0x75;break;} /* &ugrave; -> LATIN SMALL LETTER U */
            case 0x00fd: {ret = (byte)0x79;break;} /* &yacute; -> LATIN SMALL LETTER Y */
            case 0x00ff: {ret = (byte)0x79;break;} /* &yuml; -> LATIN SMALL LETTER Y */
            case 0x0102: {ret = (byte)0x41;break;} /* &Abreve; -> LATIN CAPITAL LETTER A */
            case 0x0103: {ret = (byte)0x61;break;} /* &abreve; -> LATIN SMALL LETTER A */
            case 0x0106: {ret = (byte)0x43;break;} /* &Cacute; -> LATIN CAPITAL LETTER C */
            case 0x0107: {ret = (byte)0x63;break;} /* &cacute; -> LATIN SMALL LETTER C */
            case 0x0108: {ret = (byte)0x43;break;} /* &Ccirc; -> LATIN CAPITAL LETTER C */
            case 0x0109: {ret = (byte)0x63;break;} /* &ccirc; -> LATIN SMALL LETTER C */
            case 0x010a: {ret = (byte)0x43;break;} /* &Cdot; -> LATIN CAPITAL LETTER C */
            case 0x010b: {ret = (byte)0x63;break;} /* &cdot; -> LATIN SMALL LETTER C */
            case 0x010e: {ret = (byte)0x44;break;} /* &Dcaron; -> LATIN CAPITAL LETTER D */
            case 0x010f: {ret = (byte)0x64;break;} /* &dcaron; -> LATIN SMALL LETTER D */
            case 0x0114: {ret = (byte)0x45;break;} /* -> LATIN CAPITAL LETTER E */
            case 0x0115: {ret = (byte)0x65;break;} /* -> LATIN SMALL LETTER E */
            case 0x011a: {ret = (byte)0x45;break;} /* &Ecaron; -> LATIN CAPITAL LETTER E */
            case 0x011b: {ret = (byte)0x65;break;} /* &ecaron; -> LATIN SMALL LETTER E */
            case 0x011c: {ret = (byte)0x47;break;} /* &Gcirc; -> LATIN CAPITAL LETTER G */
            case 0x011d: {ret = (byte)0x67;break;} /* &gcirc; -> LATIN SMALL LETTER G */
            case 0x011e: {ret = (byte)0x47;break;} /* &Gbreve; -> LATIN CAPITAL LETTER G */
            case 0x011f: {ret = (byte)0x67;break;} /* &gbreve; -> LATIN SMALL LETTER G */
            case 0x0120: {ret = (byte)0x47;break;} /* &Gdot; -> LATIN CAPITAL LETTER G */
            case 0x0121: {ret = (byte)0x67;break;} /* &gdot; -> LATIN SMALL LETTER G */
            case 0x0124: {ret = (byte)0x48;break;} /* &Hcirc; -> LATIN CAPITAL LETTER H */
            case 0x0125: {ret = (byte)0x68;break;} /* &hcirc; -> LATIN SMALL LETTER H */
            case 0x0126: {ret = (byte)0x48;break;} /* &Hstrok; -> LATIN CAPITAL LETTER H */
            case 0x0127: {ret = (byte)0x68;break;} /* &hstrok; -> LATIN SMALL LETTER H */
            case 0x012c: {ret = (byte)0x49;break;} /* -> LATIN CAPITAL LETTER I */
            case 0x012d: {ret = (byte)0x69;break;} /* -> LATIN SMALL LETTER I */
            case 0x0130: {ret = (byte)0x49;break;} /* &Idot; -> LATIN CAPITAL LETTER I */
            case 0x0131: {ret = (byte)0x69;break;} /* &inodot; -> LATIN SMALL LETTER I */
            case 0x0134: {ret = (byte)0x4a;break;} /* &Jcirc; -> LATIN CAPITAL LETTER J */
            case 0x0135: {ret = (byte)0x6a;break;} /* &jcirc; -> LATIN SMALL LETTER J */
            case 0x0139: {ret = (byte)0x4c;break;} /* &Lacute; -> LATIN CAPITAL LETTER L */
            case 0x013a: {ret = (byte)0x6c;break;} /* &lacute; -> LATIN SMALL LETTER L */
            case 0x013d: {ret = (byte)0x4c;break;} /* &Lcaron; -> LATIN CAPITAL LETTER L */
            case 0x013e: {ret = (byte)0x6c;break;} /* &lcaron; -> LATIN SMALL LETTER L */
            case 0x0141: {ret = (byte)0x4c;break;} /* &Lstrok; -> LATIN CAPITAL LETTER L */
            case 0x0142: {ret = (byte)0x6c;break;} /* &lstrok; -> LATIN SMALL LETTER L */
            case 0x0143: {ret = (byte)0x4e;break;} /* &Nacute; -> LATIN CAPITAL LETTER N */
            case 0x0144: {ret = (byte)0x6e;break;} /* &nacute; -> LATIN SMALL LETTER N */
            case 0x0147: {ret = (byte)0x4e;break;} /* &Ncaron; -> LATIN CAPITAL LETTER N */
            case 0x0148: {ret = (byte)0x6e;break;} /* &ncaron; -> LATIN SMALL LETTER N */
            case 0x014e: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x014f: {ret = (byte)0x6f;break;} /* -> LATIN SMALL LETTER O */
            case 0x0150: {ret = (byte)0x4f;break;} /* &Odblac; -> LATIN CAPITAL LETTER O */
            case 0x0151: {ret = (byte)0x6f;break;} /* &odblac; -> LATIN SMALL LETTER O */
            case 0x0152: {ret = (byte)0x4f;break;} /* &OElig; -> LATIN CAPITAL LETTER O */
            case 0x0153: {ret = (byte)0x6f;break;} /* &oelig; -> LATIN SMALL LETTER O */
            case 0x0154: {ret = (byte)0x52;break;} /* &Racute; -> LATIN CAPITAL LETTER R */
            case 0x0155: {ret = (byte)0x72;break;} /* &racute; -> LATIN SMALL LETTER R */
            case 0x0158: {ret = (byte)0x52;break;} /* &Rcaron; -> LATIN CAPITAL LETTER R */
            case 0x0159: {ret = (byte)0x72;break;} /* &rcaron; -> LATIN SMALL LETTER R */
            case 0x015a: {ret = (byte)0x53;break;} /* &Sacute; -> LATIN CAPITAL LETTER S */
            case 0x015b: {ret = (byte)0x73;break;} /* &sacute; -> LATIN SMALL LETTER S */
            case 0x015c: {ret = (byte)0x53;break;} /* &Scirc; -> LATIN CAPITAL LETTER S */
            case 0x015d: {ret = (byte)0x73;break;} /* &scirc; -> LATIN SMALL LETTER S */
            case 0x015e: {ret = (byte)0x53;break;} /* &Scedil; -> LATIN CAPITAL LETTER S */
            case 0x015f: {ret = (byte)0x73;break;} /* &scedil; -> LATIN SMALL LETTER S */
            case 0x0162: {ret = (byte)0x54;break;} /* &Tcedil; -> LATIN CAPITAL LETTER T */
            case 0x0163: {ret = (byte)0x74;break;} /* &tcedil; -> LATIN SMALL LETTER T */
            case 0x0164: {ret = (byte)0x54;break;} /* &Tcaron; -> LATIN CAPITAL LETTER T */
            case 0x0165: {ret = (byte)0x74;break;} /* &tcaron; -> LATIN SMALL LETTER T */
            case 0x016c: {ret = (byte)0x55;break;} /* &Ubreve; -> LATIN CAPITAL LETTER U */
            case 0x016d: {ret = (byte)0x75;break;} /* &ubreve; -> LATIN SMALL LETTER U */
            case 0x016e: {ret = (byte)0x55;break;} /* &Uring; -> LATIN CAPITAL LETTER U */
            case 0x016f: {ret = (byte)0x75;break;} /* &uring; -> LATIN SMALL LETTER U */
            case 0x0170: {ret = (byte)0x55;break;} /* &Udblac; -> LATIN CAPITAL LETTER U */
            case 0x0171: {ret = (byte)0x75;break;} /* &udblac; -> LATIN SMALL LETTER U */
            case 0x0174: {ret = (byte)0x57;break;} /* &Wcirc; -> LATIN CAPITAL LETTER W */
            case 0x0175: {ret = (byte)0x77;break;} /* &wcirc; -> LATIN SMALL LETTER W */
            case 0x0176: {ret = (byte)0x59;break;} /* &Ycirc; -> LATIN CAPITAL LETTER Y */
            case 0x0177: {ret = (byte)0x79;break;} /* &ycirc; -> LATIN SMALL LETTER Y */
            case 0x0178: {ret = (byte)0x59;break;} /* &Yuml; -> LATIN CAPITAL LETTER Y */
            case 0x0179: {ret = (byte)0x5a;break;} /* &Zacute; -> LATIN CAPITAL LETTER Z */
            case 0x017a: {ret = (byte)0x7a;break;} /* &zacute; -> LATIN SMALL LETTER Z */
            case 0x017b: {ret = (byte)0x5a;break;} /* &Zdot; -> LATIN CAPITAL LETTER Z */
            case 0x017c: {ret = (byte)0x7a;break;} /* &zdot; -> LATIN SMALL LETTER Z */
            case 0x0180: {ret = (byte)0x62;break;} /* -> LATIN SMALL LETTER B */
            case 0x0189: {ret = (byte)0x44;break;} /* -> LATIN CAPITAL LETTER D */
            case 0x0191: {ret = (byte)0x46;break;} /* -> LATIN CAPITAL LETTER F */
            case 0x0192: {ret = (byte)0x66;break;} /* &fnof; -> LATIN SMALL LETTER F */
            case 0x0197: {ret = (byte)0x49;break;} /* -> LATIN CAPITAL LETTER I */
            case 0x019a: {ret = (byte)0x6c;break;} /* -> LATIN SMALL LETTER L */
            case 0x019f: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x01a0: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x01a1: {ret = (byte)0x6f;break;} /* -> LATIN SMALL LETTER O */
            case 0x01ab: {ret = (byte)0x74;break;} /* -> LATIN SMALL LETTER T */
            case 0x01ae: {ret = (byte)0x54;break;} /* -> LATIN CAPITAL LETTER T */
            case 0x01af: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01b0: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01b6: {ret = (byte)0x7a;break;} /* -> LATIN SMALL LETTER Z */
            case 0x01cd: {ret = (byte)0x41;break;} /* -> LATIN CAPITAL LETTER A */
            case 0x01ce: {ret = (byte)0x61;break;} /* -> LATIN SMALL LETTER A */
            case 0x01cf: {ret = (byte)0x49;break;} /* -> LATIN CAPITAL LETTER I */
            case 0x01d0: {ret = (byte)0x69;break;} /* -> LATIN SMALL LETTER I */
            case 0x01d1: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x01d2: {ret = (byte)0x6f;break;} /* -> LATIN SMALL LETTER O */
            case 0x01d3: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01d4: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01d5: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01d6: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01d7: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01d8: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01d9: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01da: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01db: {ret = (byte)0x55;break;} /* -> LATIN CAPITAL LETTER U */
            case 0x01dc: {ret = (byte)0x75;break;} /* -> LATIN SMALL LETTER U */
            case 0x01de: {ret = (byte)0x41;break;} /* -> LATIN CAPITAL LETTER A */
            case 0x01df: {ret = (byte)0x61;break;} /* -> LATIN SMALL LETTER A */
            case 0x01e4: {ret = (byte)0x47;break;} /* -> LATIN CAPITAL LETTER G */
            case 0x01e5: {ret = (byte)0x67;break;} /* -> LATIN SMALL LETTER G */
            case 0x01e6: {ret = (byte)0x47;break;} /* -> LATIN CAPITAL LETTER G */
            case 0x01e7: {ret = (byte)0x67;break;} /* -> LATIN SMALL LETTER G */
            case 0x01e8: {ret = (byte)0x4b;break;} /* -> LATIN CAPITAL LETTER K */
            case 0x01e9: {ret = (byte)0x6b;break;} /* -> LATIN SMALL LETTER K */
            case 0x01ea: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x01eb: {ret = (byte)0x6f;break;} /* -> LATIN SMALL LETTER O */
            case 0x01ec: {ret = (byte)0x4f;break;} /* -> LATIN CAPITAL LETTER O */
            case 0x01ed: {ret = (byte)0x6f;break;} /* -> LATIN SMALL LETTER O */
            case 0x01f0: {ret = (byte)0x6a;break;} /* -> LATIN SMALL LETTER J */
            case 0x0261: {ret = (byte)0x67;break;} /* -> LATIN SMALL LETTER G */
            case 0x02b9: {ret = (byte)0x27;break;} /* -> APOSTROPHE */
            case 0x02ba: {ret = (byte)0x22;break;} /* -> QUOTATION MARK */
            case 0x02bc: {ret = (byte)0x27;break;} /* -> APOSTROPHE */
            case 0x02c4: {ret = (byte)0x5e;break;} /* -> CIRCUMFLEX ACCENT */
            case 0x02c6: {ret = (byte)0x5e;break;} /* -> CIRCUMFLEX ACCENT */
            case 0x02c8: {ret = (byte)0x27;break;} /* -> APOSTROPHE */
            case 0x02cb: {ret = (byte)0x60;break;} /* -> GRAVE ACCENT */
            case 0x02cd: {ret = (byte)0x5f;break;} /* -> LOW LINE */
            case 0x02dc: {ret = (byte)0x7e;break;} /* DiacriticalTilde; -> TILDE */
            case 0x0300: {ret = (byte)0x60;break;} /* -> GRAVE ACCENT */
            case 0x0302: {ret = (byte)0x5e;break;} /* -> CIRCUMFLEX ACCENT */
            case 0x0303: {ret = (byte)0x7e;break;} /* -> TILDE */
            case 0x030e: {ret = (byte)0x22;break;} /* -> QUOTATION MARK */
            case 0x0331: {ret = (byte)0x5f;break;} /* -> LOW LINE */
            case 0x0332: {ret = (byte)0x5f;break;} /* -> LOW LINE */
            case 0x2000: {ret = (byte)0x20;break;} /* EnQuad; -> SPACE */
            case 0x2001: {ret = (byte)0x20;break;} /* EmQuad; -> SPACE */
            case 0x2002: {ret = (byte)0x20;break;} /* EnSpace; -> SPACE */
            case 0x2003: {ret = (byte)0x20;break;} /* EmSpace; -> SPACE */
            case 0x2004: {ret = (byte)0x20;break;} /* -> SPACE */
            case 0x2005: {ret = (byte)0x20;break;} /* -> SPACE */
            case 0x2006: {ret = (byte)0x20;break;} /* -> SPACE */
            case 0x2010: {ret = (byte)0x2d;break;} /* -> HYPHEN-MINUS */
            case 0x2011: {ret = (byte)0x2d;break;} /* -> HYPHEN-MINUS */
            case 0x2013: {ret = (byte)0x2d;break;} /* -> HYPHEN-MINUS */
            case 0x2014: {ret = (byte)0x2d;break;} /* -> HYPHEN-MINUS */
            case 0x2018: {ret = (byte)0x27;break;} /* OpenCurlyQuote; -> APOSTROPHE */
            case 0x2019: {ret = (byte)0x27;break;} /* CloseCurlyQuote; -> APOSTROPHE */
            case 0x201a: {ret = (byte)0x2c;break;} /* lsquor; -> COMMA */
            case 0x201c: {ret = (byte)0x22;break;} /* OpenCurlyDoubleQuote; -> QUOTATION MARK */
            case 0x201d: {ret = (byte)0x22;break;} /* CloseCurlyDoubleQuote; -> QUOTATION MARK */
            case 0x201e: {ret = (byte)0x22;break;} /* ldquor; -> QUOTATION MARK */
            case 0x2022: {ret = (byte)0x2e;break;} /* -> FULL STOP */
            case 0x2026: {ret = (byte)0x2e;break;} /* mldr; -> FULL STOP */
            case 0x2032: {ret = (byte)0x27;break;} /* prime; -> APOSTROPHE */
            case 0x2035: {ret = (byte)0x60;break;} /* -> GRAVE ACCENT */
            case 0x2039: {ret = (byte)0x3c;break;} /* lsaquo; -> LESS-THAN SIGN */
            case 0x203a: {ret = (byte)0x3e;break;} /* rsaquo; -> GREATER-THAN SIGN */
            case 0x2122: {ret = (byte)0x54;break;} /* TRADE; -> LATIN CAPITAL LETTER T */
            case 0xff01: {ret = (byte)0x21;break;} /* fullwidth exclamation mark -> EXCLAMATION MARK */
            case 0xff02: {ret = (byte)0x22;break;} /* fullwidth quotation mark -> QUOTATION MARK */
            case 0xff03: {ret = (byte)0x23;break;} /* fullwidth number sign -> NUMBER SIGN */
            case 0xff04: {ret = (byte)0x24;break;} /* fullwidth dollar sign -> DOLLAR SIGN */
            case 0xff05: {ret = (byte)0x25;break;} /* fullwidth percent sign -> PERCENT SIGN */
            case 0xff06: {ret = (byte)0x26;break;} /* fullwidth ampersand -> AMPERSAND */
            case 0xff07: {ret = (byte)0x27;break;} /* fullwidth apostrophe -> APOSTROPHE */
            case 0xff08: {ret = (byte)0x28;break;} /* fullwidth left parenthesis -> LEFT PARENTHESIS */
            case 0xff09: {ret = (byte)0x29;break;} /* fullwidth right parenthesis -> RIGHT PARENTHESIS */
            case 0xff0a: {ret = (byte)0x2a;break;} /* fullwidth asterisk -> ASTERISK */
            case 0xff0b: {ret = (byte)0x2b;break;} /* fullwidth plus sign -> PLUS SIGN */
            case 0xff0c: {ret = (byte)0x2c;break;} /* fullwidth comma -> COMMA */
            case 0xff0d: {ret = (byte)0x2d;break;} /* fullwidth hyphen-minus -> HYPHEN-MINUS */
            case 0xff0e: {ret = (byte)0x2e;break;} /* fullwidth full stop -> FULL STOP */
            case 0xff0f: {ret = (byte)0x2f;break;} /* fullwidth solidus -> SOLIDUS */
            case 0xff10: {ret = (byte)0x30;break;} /* fullwidth digit zero -> DIGIT ZERO */
            case 0xff11: {ret = (byte)0x31;break;} /* fullwidth digit one -> DIGIT ONE */
            case 0xff12: {ret = (byte)0x32;break;} /* fullwidth digit two -> DIGIT TWO */
            case 0xff13: {ret = (byte)0x33;break;} /* fullwidth digit three -> DIGIT THREE */
            case 0xff14: {ret = (byte)0x34;break;} /* fullwidth digit four -> DIGIT FOUR */
            case 0xff15: {ret = (byte)0x35;break;} /* fullwidth digit five -> DIGIT FIVE */
            case 0xff16: {ret = (byte)0x36;break;} /* fullwidth digit six -> DIGIT SIX */
            case 0xff17: {ret = (byte)0x37;break;} /* fullwidth digit seven -> DIGIT SEVEN */
            case 0xff18: {ret = (byte)0x38;break;} /* fullwidth digit eight -> DIGIT EIGHT */
            case 0xff19: {ret = (byte)0x39;break;} /* fullwidth digit nine -> DIGIT NINE */
            case 0xff1a: {ret = (byte)0x3a;break;} /* fullwidth colon -> COLON */
            case 0xff1b: {ret = (byte)0x3b;break;} /* fullwidth semicolon -> SEMICOLON */
            case 0xff1c: {ret = (byte)0x3c;break;} /* fullwidth less-than sign -> LESS-THAN SIGN */
            case 0xff1d: {ret = (byte)0x3d;break;} /* fullwidth equals sign -> EQUALS SIGN */
            case 0xff1e: {ret = (byte)0x3e;break;} /* fullwidth greater-than sign -> GREATER-THAN SIGN */
            case 0xff20: {ret = (byte)0x40;break;} /* fullwidth commercial at -> COMMERCIAL AT */
            case 0xff21: {ret = (byte)0x41;break;} /* fullwidth latin capital letter a -> LATIN CAPITAL LETTER A */
            case 0xff22: {ret = (byte)0x42;break;} /* fullwidth latin capital letter b -> LATIN CAPITAL LETTER B */
            case 0xff23: {ret = (byte)0x43;break;} /* fullwidth latin capital letter c -> LATIN CAPITAL LETTER C */
            case 0xff24: {ret = (byte)0x44;break;} /* fullwidth latin capital letter d -> LATIN CAPITAL LETTER D */
            case 0xff25: {ret = (byte)0x45;break;} /* fullwidth latin capital letter e -> LATIN CAPITAL LETTER E */
            case 0xff26: {ret = (byte)0x46;break;} /* fullwidth latin capital letter f -> LATIN CAPITAL LETTER F */
            case 0xff27: {ret = (byte)0x47;break;} /* fullwidth latin capital letter g -> LATIN CAPITAL LETTER G */
            case 0xff28: {ret = (byte)0x48;break;} /* fullwidth latin capital letter h -> LATIN CAPITAL LETTER H */
            case 0xff29: {ret = (byte)0x49;break;} /* fullwidth latin capital letter i -> LATIN CAPITAL LETTER I */
            case 0xff2a: {ret = (byte)0x4a;break;} /* fullwidth latin capital letter j -> LATIN CAPITAL LETTER J */
            case 0xff2b: {ret = (byte)0x4b;break;} /* fullwidth latin capital letter k -> LATIN CAPITAL LETTER K */
            case 0xff2c: {ret = (byte)0x4c;break;} /* fullwidth latin capital letter l -> LATIN CAPITAL LETTER L */
            case 0xff2d: {ret = (byte)0x4d;break;} /* fullwidth latin capital letter m -> LATIN CAPITAL LETTER M */
            case 0xff2e: {ret = (byte)0x4e;break;} /* fullwidth latin capital letter n -> LATIN CAPITAL LETTER N */
            case 0xff2f: {ret = (byte)0x4f;break;} /* fullwidth latin capital letter o -> LATIN CAPITAL LETTER O */
            case 0xff30: {ret = (byte)0x50;break;} /* fullwidth latin capital letter p -> LATIN CAPITAL LETTER P */
            case 0xff31: {ret = (byte)0x51;break;} /* fullwidth latin capital letter q -> LATIN CAPITAL LETTER Q */
            case 0xff32: {ret = (byte)0x52;break;} /* fullwidth latin capital letter r -> LATIN CAPITAL LETTER R */
            case 0xff33: {ret = (byte)0x53;break;} /* fullwidth latin capital letter s -> LATIN CAPITAL LETTER S */
            case 0xff34: {ret = (byte)0x54;break;} /* fullwidth latin capital letter t -> LATIN CAPITAL LETTER T */
            case 0xff35: {ret = (byte)0x55;break;} /* fullwidth latin capital letter u -> LATIN CAPITAL LETTER U */
            case 0xff36: {ret = (byte)0x56;break;} /* fullwidth latin capital letter v -> LATIN CAPITAL LETTER V */
            case 0xff37: {ret = (byte)0x57;break;} /* fullwidth latin capital letter w -> LATIN CAPITAL LETTER W */
            case 0xff38: {ret = (byte)0x58;break;} /* fullwidth latin capital letter x -> LATIN CAPITAL LETTER X */
            case 0xff39: {ret = (byte)0x59;break;} /* fullwidth latin capital letter y -> LATIN CAPITAL LETTER Y */
            case 0xff3a: {ret = (byte)0x5a;break;} /* fullwidth latin capital letter z -> LATIN CAPITAL LETTER Z */
            case 0xff3b: {ret = (byte)0x5b;break;} /* fullwidth left square bracket -> LEFT SQUARE BRACKET */
            case 0xff3c: {ret = (byte)0x5c;break;} /* fullwidth reverse solidus -> REVERSE SOLIDUS */
            case 0xff3d: {ret = (byte)0x5d;break;} /* fullwidth right square bracket -> RIGHT SQUARE BRACKET */
            case 0xff3e: {ret = (byte)0x5e;break;} /* fullwidth circumflex accent -> CIRCUMFLEX ACCENT */
            case 0xff3f: {ret = (byte)0x5f;break;} /* fullwidth low line -> LOW LINE */
            case 0xff40: {ret = (byte)0x60;break;} /* fullwidth grave accent -> GRAVE ACCENT */
            case 0xff41: {ret = (byte)0x61;break;} /* fullwidth latin small letter a -> LATIN SMALL LETTER A */
            case 0xff42: {ret = (byte)0x62;break;} /* fullwidth latin small letter b -> LATIN SMALL LETTER B */
            case 0xff43: {ret = (byte)0x63;break;} /* fullwidth latin small letter c -> LATIN SMALL LETTER C */
            case 0xff44: {ret = (byte)0x64;break;} /* fullwidth latin small letter d -> LATIN SMALL LETTER D */
            case 0xff45: {ret = (byte)0x65;break;} /* fullwidth latin small letter e -> LATIN SMALL LETTER E */
            case 0xff46: {ret = (byte)0x66;break;} /* fullwidth latin small letter f -> LATIN SMALL LETTER F */
            case 0xff47: {ret = (byte)0x67;break;} /* fullwidth latin small letter g -> LATIN SMALL LETTER G */
            case 0xff48: {ret = (byte)0x68;break;} /* fullwidth latin small letter h -> LATIN SMALL LETTER H */
            case 0xff49: {ret = (byte)0x69;break;} /* fullwidth latin small letter i -> LATIN SMALL LETTER I */
            case 0xff4a: {ret = (byte)0x6a;break;} /* fullwidth latin small letter j -> LATIN SMALL LETTER J */
            case 0xff4b: {ret = (byte)0x6b;break;} /* fullwidth latin small letter k -> LATIN SMALL LETTER K */
            case 0xff4c: {ret = (byte)0x6c;break;} /* fullwidth latin small letter l -> LATIN SMALL LETTER L */
            case 0xff4d: {ret = (byte)0x6d;break;} /* fullwidth latin small letter m -> LATIN SMALL LETTER M */
            case 0xff4e: {ret = (byte)0x6e;break;} /* fullwidth latin small letter n -> LATIN SMALL LETTER N */
            case 0xff4f: {ret = (byte)0x6f;break;} /* fullwidth latin small letter o -> LATIN SMALL LETTER O */
            case 0xff50: {ret = (byte)0x70;break;} /* fullwidth latin small letter p -> LATIN SMALL LETTER P */
            case 0xff51: {ret = (byte)0x71;break;} /* fullwidth latin small letter q -> LATIN SMALL LETTER Q */
            case 0xff52: {ret = (byte)0x72;break;} /* fullwidth latin small letter r -> LATIN SMALL LETTER R */
            case 0xff53: {ret = (byte)0x73;break;} /* fullwidth latin small letter s -> LATIN SMALL LETTER S */
            case 0xff54: {ret = (byte)0x74;break;} /* fullwidth latin small letter t -> LATIN SMALL LETTER T */
            case 0xff55: {ret = (byte)0x75;break;} /* fullwidth latin small letter u -> LATIN SMALL LETTER U */
            case 0xff56: {ret = (byte)0x76;break;} /* fullwidth latin small letter v -> LATIN SMALL LETTER V */
            case 0xff57: {ret = (byte)0x77;break;} /* fullwidth latin small letter w -> LATIN SMALL LETTER W */
            case 0xff58: {ret = (byte)0x78;break;} /* fullwidth latin small letter x -> LATIN SMALL LETTER X */
            case 0xff59: {ret = (byte)0x79;break;} /* fullwidth latin small letter y -> LATIN SMALL LETTER Y */
            case 0xff5a: {ret = (byte)0x7a;break;} /* fullwidth latin small letter z -> LATIN SMALL LETTER Z */
            case 0xff5b: {ret = (byte)0x7b;break;} /* fullwidth left curly bracket -> LEFT CURLY BRACKET */
            case 0xff5c: {ret = (byte)0x7c;break;} /* fullwidth vertical line -> VERTICAL LINE */
            case 0xff5d: {ret = (byte)0x7d;break;} /* fullwidth right curly bracket -> RIGHT CURLY BRACKET */
            case 0xff5e: {ret = (byte)0x7e;break;} /* fullwidth tilde -> TILDE */
            // '?' is itself a table entry, so an unmappable char cannot be told apart from a real
            // question mark after decoding.
            default: {ret = '?';break;}
        }
        return ret;
    }

    /**
     * Reverses the byte-to-char step using byteToChar only. This cannot fail while all 256 keys
     * are present.
     */
    @Override
    protected char decodeByte(byte value) {
        // Java bytes are signed, so masking with 0xFF is needed to reach the map keys 0..255. For
        // example, (byte)-56 becomes 200. Without the mask, any byte at or above 128 would miss
        // the map, and intValue would throw a NullPointerException.
        return (char)byteToChar.get(value & 0x000000FF).intValue();
    }
}
