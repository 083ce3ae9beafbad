package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Represents the Windows 1250 character encoding.
/// </summary>
public class Windows1250Encoding extends SingleByteEncoding2
{
    /**
     * These maps are shared by every instance and filled only once, in the static block below,
     * before any instance can use them. After that they are only read; writing to them later would
     * change every encoder at once and would not be guarded against concurrent readers.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * This map is the inverse of byteToCharMap, keyed by the char's UTF-16 code unit as an int. It
     * must be filled only from byteToCharMap so that exact round trips hold for every mapped byte.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static
    {
        // Bytes 0 to 127 map to the same code unit, so ASCII text passes through both directions
        // unchanged.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        byteToCharMap.put(4, 4);
        byteToCharMap.put(5, 5);
        byteToCharMap.put(6, 6);
        byteToCharMap.put(7, 7);
        byteToCharMap.put(8, 8);
        byteToCharMap.put(9, 9);
        byteToCharMap.put(10, 10);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 20);
        byteToCharMap.put(21, 21);
        byteToCharMap.put(22, 22);
        byteToCharMap.put(23, 23);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 26);
        byteToCharMap.put(27, 27);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 32);
        byteToCharMap.put(33, 33);
        byteToCharMap.put(34, 34);
        byteToCharMap.put(35, 35);
        byteToCharMap.put(36, 36);
        byteToCharMap.put(37, 37);
        byteToCharMap.put(38, 38);
        byteToCharMap.put(39, 39);
        byteToCharMap.put(40, 40);
        byteToCharMap.put(41, 41);
        byteToCharMap.put(42, 42);
        byteToCharMap.put(43, 43);
        byteToCharMap.put(44, 44);
        byteToCharMap.put(45, 45);
        byteToCharMap.put(46, 46);
        byteToCharMap.put(47, 47);
        byteToCharMap.put(48, 48);
        byteToCharMap.put(49, 49);
        byteToCharMap.put(50, 50);
        byteToCharMap.put(51, 51);
        byteToCharMap.put(52, 52);
        byteToCharMap.put(53, 53);
        byteToCharMap.put(54, 54);
        byteToCharMap.put(55, 55);
        byteToCharMap.put(56, 56);
        byteToCharMap.put(57, 57);
        byteToCharMap.put(58, 58);
        byteToCharMap.put(59, 59);
        byteToCharMap.put(60, 60);
        byteToCharMap.put(61, 61);
        byteToCharMap.put(62, 62);
        byteToCharMap.put(63, 63);
        byteToCharMap.put(64, 64);
        byteToCharMap.put(65, 65);
        byteToCharMap.put(66, 66);
        byteToCharMap.put(67, 67);
        byteToCharMap.put(68, 68);
        byteToCharMap.put(69, 69);
        byteToCharMap.put(70, 70);
        byteToCharMap.put(71, 71);
        byteToCharMap.put(72, 72);
        byteToCharMap.put(73, 73);
        byteToCharMap.put(74, 74);
        byteToCharMap.put(75, 75);
        byteToCharMap.put(76, 76);
        byteToCharMap.put(77, 77);
        byteToCharMap.put(78, 78);
        byteToCharMap.put(79, 79);
        byteToCharMap.put(80, 80);
        byteToCharMap.put(81, 81);
        byteToCharMap.put(82, 82);
        byteToCharMap.put(83, 83);
        byteToCharMap.put(84, 84);
        byteToCharMap.put(85, 85);
        byteToCharMap.put(86, 86);
        byteToCharMap.put(87, 87);
        byteToCharMap.put(88, 88);
        byteToCharMap.put(89, 89);
        byteToCharMap.put(90, 90);
        byteToCharMap.put(91, 91);
        byteToCharMap.put(92, 92);
        byteToCharMap.put(93, 93);
        byteToCharMap.put(94, 94);
        byteToCharMap.put(95, 95);
        byteToCharMap.put(96, 96);
        byteToCharMap.put(97, 97);
        byteToCharMap.put(98, 98);
        byteToCharMap.put(99, 99);
        byteToCharMap.put(100, 100);
        byteToCharMap.put(101, 101);
        byteToCharMap.put(102, 102);
        byteToCharMap.put(103, 103);
        byteToCharMap.put(104, 104);
        byteToCharMap.put(105, 105);
        byteToCharMap.put(106, 106);
        byteToCharMap.put(107, 107);
        byteToCharMap.put(108, 108);
        byteToCharMap.put(109, 109);
        byteToCharMap.put(110, 110);
        byteToCharMap.put(111, 111);
        byteToCharMap.put(112, 112);
        byteToCharMap.put(113, 113);
        byteToCharMap.put(114, 114);
        byteToCharMap.put(115, 115);
        byteToCharMap.put(116, 116);
        byteToCharMap.put(117, 117);
        byteToCharMap.put(118, 118);
        byteToCharMap.put(119, 119);
        byteToCharMap.put(120, 120);
        byteToCharMap.put(121, 121);
        byteToCharMap.put(122, 122);
        byteToCharMap.put(123, 123);
        byteToCharMap.put(124, 124);
        byteToCharMap.put(125, 125);
        byteToCharMap.put(126, 126);
        byteToCharMap.put(127, 127);
        // From 128 up, many bytes map to a different code unit. Some bytes, such as 129, 131, 136,
        // 144 and 152, map to the same number. These still round-trip exactly because their chars
        // are values in this table.
        byteToCharMap.put(128, 8364);
        byteToCharMap.put(129, 129);
        byteToCharMap.put(130, 8218);
        byteToCharMap.put(131, 131);
        byteToCharMap.put(132, 8222);
        byteToCharMap.put(133, 8230);
        byteToCharMap.put(134, 8224);
        byteToCharMap.put(135, 8225);
        byteToCharMap.put(136, 136);
        byteToCharMap.put(137, 8240);
        byteToCharMap.put(138, 352);
        byteToCharMap.put(139, 8249);
        byteToCharMap.put(140, 346);
        byteToCharMap.put(141, 356);
        byteToCharMap.put(142, 381);
        byteToCharMap.put(143, 377);
        byteToCharMap.put(144, 144);
        byteToCharMap.put(145, 8216);
        byteToCharMap.put(146, 8217);
        byteToCharMap.put(147, 8220);
        byteToCharMap.put(148, 8221);
        byteToCharMap.put(149, 8226);
        byteToCharMap.put(150, 8211);
        byteToCharMap.put(151, 8212);
        byteToCharMap.put(152, 152);
        byteToCharMap.put(153, 8482);
        byteToCharMap.put(154, 353);
        byteToCharMap.put(155, 8250);
        byteToCharMap.put(156, 347);
        byteToCharMap.put(157, 357);
        byteToCharMap.put(158, 382);
        byteToCharMap.put(159, 378);
        byteToCharMap.put(160, 160);
        byteToCharMap.put(161, 711);
        byteToCharMap.put(162, 728);
        byteToCharMap.put(163, 321);
        byteToCharMap.put(164, 164);
        byteToCharMap.put(165, 260);
        byteToCharMap.put(166, 166);
        byteToCharMap.put(167, 167);
        byteToCharMap.put(168, 168);
        byteToCharMap.put(169, 169);
        byteToCharMap.put(170, 350);
        byteToCharMap.put(171, 171);
        byteToCharMap.put(172, 172);
        byteToCharMap.put(173, 173);
        byteToCharMap.put(174, 174);
        byteToCharMap.put(175, 379);
        byteToCharMap.put(176, 176);
        byteToCharMap.put(177, 177);
        byteToCharMap.put(178, 731);
        byteToCharMap.put(179, 322);
        byteToCharMap.put(180, 180);
        byteToCharMap.put(181, 181);
        byteToCharMap.put(182, 182);
        byteToCharMap.put(183, 183);
        byteToCharMap.put(184, 184);
        byteToCharMap.put(185, 261);
        byteToCharMap.put(186, 351);
        byteToCharMap.put(187, 187);
        byteToCharMap.put(188, 317);
        byteToCharMap.put(189, 733);
        byteToCharMap.put(190, 318);
        byteToCharMap.put(191, 380);
        byteToCharMap.put(192, 340);
        byteToCharMap.put(193, 193);
        byteToCharMap.put(194, 194);
        byteToCharMap.put(195, 258);
        byteToCharMap.put(196, 196);
        byteToCharMap.put(197, 313);
        byteToCharMap.put(198, 262);
        byteToCharMap.put(199, 199);
        byteToCharMap.put(200, 268);
        byteToCharMap.put(201, 201);
        byteToCharMap.put(202, 280);
        byteToCharMap.put(203, 203);
        byteToCharMap.put(204, 282);
        byteToCharMap.put(205, 205);
        byteToCharMap.put(206, 206);
        byteToCharMap.put(207, 270);
        byteToCharMap.put(208, 272);
        byteToCharMap.put(209, 323);
        byteToCharMap.put(210, 327);
        byteToCharMap.put(211, 211);
        byteToCharMap.put(212, 212);
        byteToCharMap.put(213, 336);
        byteToCharMap.put(214, 214);
        byteToCharMap.put(215, 215);
        byteToCharMap.put(216, 344);
        byteToCharMap.put(217, 366);
        byteToCharMap.put(218, 218);
        byteToCharMap.put(219, 368);
        byteToCharMap.put(220, 220);
        byteToCharMap.put(221, 221);
        byteToCharMap.put(222, 354);
        byteToCharMap.put(223, 223);
        byteToCharMap.put(224, 341);
        byteToCharMap.put(225, 225);
        byteToCharMap.put(226, 226);
        byteToCharMap.put(227, 259);
        byteToCharMap.put(228, 228);
        byteToCharMap.put(229, 314);
        byteToCharMap.put(230, 263);
        byteToCharMap.put(231, 231);
        byteToCharMap.put(232, 269);
        byteToCharMap.put(233, 233);
        byteToCharMap.put(234, 281);
        byteToCharMap.put(235, 235);
        byteToCharMap.put(236, 283);
        byteToCharMap.put(237, 237);
        byteToCharMap.put(238, 238);
        byteToCharMap.put(239, 271);
        byteToCharMap.put(240, 273);
        byteToCharMap.put(241, 324);
        byteToCharMap.put(242, 328);
        byteToCharMap.put(243, 243);
        byteToCharMap.put(244, 244);
        byteToCharMap.put(245, 337);
        byteToCharMap.put(246, 246);
        byteToCharMap.put(247, 247);
        byteToCharMap.put(248, 345);
        byteToCharMap.put(249, 367);
        byteToCharMap.put(250, 250);
        byteToCharMap.put(251, 369);
        byteToCharMap.put(252, 252);
        byteToCharMap.put(253, 253);
        byteToCharMap.put(254, 355);
        byteToCharMap.put(255, 729);

        // The reverse map is built from the forward map, so the two cannot drift apart when a row
        // is edited. Each char value must stay unique across the 256 rows. If two bytes mapped to
        // the same char, HashMap iteration order would decide which byte wins, and that order is
        // unspecified.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet())
        {
            // The key is the char and the value is the byte, so charToByte can look up a char
            // directly. The Integer byte is narrowed with byteValue at use, and 128 to 255 come
            // out negative.
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * This builds the encoding for code page 1250. The id is passed to SingleByteEncoding2, and
     * the tables used are the static ones above.
     */
    public Windows1250Encoding()
    {
        super(1250);
    }

    /**
     * This encodes one UTF-16 code unit to one byte. It is exact when the char is in the table,
     * approximated by the switch for listed chars, and '?' otherwise. It never throws for any char
     * value.
     */
    @Override
    protected byte charToByte(char ch)
    {
        // The exact table is checked first, so the switch below is reached only for chars that
        // have no entry in charToByteMap. Some low cases in the switch, such as 161 or 255, can
        // only be reached because those code units are not values in byteToCharMap. Adding a char
        // to the table silently overrides any switch case for the same char.
        if (charToByteMap.containsKey(Integer.valueOf(ch))) return charToByteMap.get(Integer.valueOf(ch)).byteValue();

        // These are lossy fallbacks for chars with no exact byte, so encoding and then decoding
        // does not give back the input. For example, 713 encodes to byte 175, and byteToChar(175)
        // yields 379. Any surrogate code unit matches no case and falls to the default. A char
        // outside the Basic Multilingual Plane therefore becomes two '?' bytes.
        switch (ch)
        {
            // A relatively straight-forward mapping of good replacements of unmappable characters:
            case (char) 161:  return 33;     /* ¡ (INVERTED EXCLAMATION MARK) -> ! (EXCLAMATION MARK) */
            case (char) 162:  return 99;     /* ¢ (CENT SIGN) -> c (LATIN SMALL LETTER C) */
            case (char) 163:  return 76;     /* £ (POUND SIGN) -> L (LATIN CAPITAL LETTER L) */
            case (char) 165:  return 89;     /* ¥ (YEN SIGN) -> Y (LATIN CAPITAL LETTER Y) */
            case (char) 170:  return 97;     /* ª (FEMININE ORDINAL INDICATOR) -> a (LATIN SMALL LETTER A) */
            // Results above 127 need the cast because they do not fit a signed byte literal; 151
            // is stored as -105. byteToChar masks the value back to 151, so the cast must stay
            // consistent with the & 0xFF there.
            case (char) 175:  return (byte) 151;    /* ¯ (MACRON) -> — (EM DASH) */
            case (char) 178:  return 50;     /* ² (SUPERSCRIPT TWO) -> 2 (DIGIT TWO) */
            case (char) 179:  return 51;     /* ³ (SUPERSCRIPT THREE) -> 3 (DIGIT THREE) */
            case (char) 185:  return 49;     /* ¹ (SUPERSCRIPT ONE) -> 1 (DIGIT ONE) */
            case (char) 186:  return 111;    /* º (MASCULINE ORDINAL INDICATOR) -> o (LATIN SMALL LETTER O) */
            case (char) 188:  return 49;     /* ¼ (VULGAR FRACTION ONE QUARTER) -> 1 (DIGIT ONE) */
            case (char) 189:  return 49;     /* ½ (VULGAR FRACTION ONE HALF) -> 1 (DIGIT ONE) */
            case (char) 190:  return 51;     /* ¾ (VULGAR FRACTION THREE QUARTERS) -> 3 (DIGIT THREE) */
            case (char) 192:  return 65;     /* À (LATIN CAPITAL LETTER A WITH GRAVE) -> A (LATIN CAPITAL LETTER A) */
            case (char) 195:  return 65;     /* Ã (LATIN CAPITAL LETTER A WITH TILDE) -> A (LATIN CAPITAL LETTER A) */
            case (char) 197:  return 65;     /* Å (LATIN CAPITAL LETTER A WITH RING ABOVE) -> A (LATIN CAPITAL LETTER A) */
            case (char) 198:  return 65;     /* Æ (LATIN CAPITAL LETTER AE) -> A (LATIN CAPITAL LETTER A) */
            case (char) 200:  return 69;     /* È (LATIN CAPITAL LETTER E WITH GRAVE) -> E (LATIN CAPITAL LETTER E) */
            case (char) 202:  return 69;     /* Ê (LATIN CAPITAL LETTER E WITH CIRCUMFLEX) -> E (LATIN CAPITAL LETTER E) */
            case (char) 204:  return 73;     /* Ì (LATIN CAPITAL LETTER I WITH GRAVE) -> I (LATIN CAPITAL LETTER I) */
            case (char) 207:  return 73;     /* Ï (LATIN CAPITAL LETTER I WITH DIAERESIS) -> I (LATIN CAPITAL LETTER I) */
            case (char) 209:  return 78;     /* Ñ (LATIN CAPITAL LETTER N WITH TILDE) -> N (LATIN CAPITAL LETTER N) */
            case (char) 210:  return 79;     /* Ò (LATIN CAPITAL LETTER O WITH GRAVE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 213:  return 79;     /* Õ (LATIN CAPITAL LETTER O WITH TILDE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 216:  return 79;     /* Ø (LATIN CAPITAL LETTER O WITH STROKE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 217:  return 85;     /* Ù (LATIN CAPITAL LETTER U WITH GRAVE) -> U (LATIN CAPITAL LETTER U) */
            case (char) 219:  return 85;     /* Û (LATIN CAPITAL LETTER U WITH CIRCUMFLEX) -> U (LATIN CAPITAL LETTER U) */
            case (char) 224:  return 97;     /* à (LATIN SMALL LETTER A WITH GRAVE) -> a (LATIN SMALL LETTER A) */
            case (char) 227:  return 97;     /* ã (LATIN SMALL LETTER A WITH TILDE) -> a (LATIN SMALL LETTER A) */
            case (char) 229:  return 97;     /* å (LATIN SMALL LETTER A WITH RING ABOVE) -> a (LATIN SMALL LETTER A) */
            case (char) 230:  return 97;     /* æ (LATIN SMALL LETTER AE) -> a (LATIN SMALL LETTER A) */
            case (char) 232:  return 101;    /* è (LATIN SMALL LETTER E WITH GRAVE) -> e (LATIN SMALL LETTER E) */
            case (char) 234:  return 101;    /* ê (LATIN SMALL LETTER E WITH CIRCUMFLEX) -> e (LATIN SMALL LETTER E) */
            case (char) 236:  return 105;    /* ì (LATIN SMALL LETTER I WITH GRAVE) -> i (LATIN SMALL LETTER I) */
            case (char) 239:  return 105;    /* ï (LATIN SMALL LETTER I WITH DIAERESIS) -> i (LATIN SMALL LETTER I) */
            case (char) 241:  return 110;    /* ñ (LATIN SMALL LETTER N WITH TILDE) -> n (LATIN SMALL LETTER N) */
            case (char) 242:  return 111;    /* ò (LATIN SMALL LETTER O WITH GRAVE) -> o (LATIN SMALL LETTER O) */
            case (char) 245:  return 111;    /* õ (LATIN SMALL LETTER O WITH TILDE) -> o (LATIN SMALL LETTER O) */
            case (char) 248:  return 111;    /* ø (LATIN SMALL LETTER O WITH STROKE) -> o (LATIN SMALL LETTER O) */
            case (char) 249:  return 117;    /* ù (LATIN SMALL LETTER U WITH GRAVE) -> u (LATIN SMALL LETTER U) */
            case (char) 251:  return 117;    /* û (LATIN SMALL LETTER U WITH CIRCUMFLEX) -> u (LATIN SMALL LETTER U) */
            case (char) 255:  return 121;    /* ÿ (LATIN SMALL LETTER Y WITH DIAERESIS) -> y (LATIN SMALL LETTER Y) */
            case (char) 256:  return 65;     /* Ā (LATIN CAPITAL LETTER A WITH MACRON) -> A (LATIN CAPITAL LETTER A) */
            case (char) 257:  return 97;     /* ā (LATIN SMALL LETTER A WITH MACRON) -> a (LATIN SMALL LETTER A) */
            case (char) 264:  return 67;     /* Ĉ (LATIN CAPITAL LETTER C WITH CIRCUMFLEX) -> C (LATIN CAPITAL LETTER C) */
            case (char) 265:  return 99;     /* ĉ (LATIN SMALL LETTER C WITH CIRCUMFLEX) -> c (LATIN SMALL LETTER C) */
            case (char) 266:  return 67;     /* Ċ (LATIN CAPITAL LETTER C WITH DOT ABOVE) -> C (LATIN CAPITAL LETTER C) */
            case (char) 267:  return 99;     /* ċ (LATIN SMALL LETTER C WITH DOT ABOVE) -> c (LATIN SMALL LETTER C) */
            case (char) 274:  return 69;     /* Ē (LATIN CAPITAL LETTER E WITH MACRON) -> E (LATIN CAPITAL LETTER E) */
            case (char) 275:  return 101;    /* ē (LATIN SMALL LETTER E WITH MACRON) -> e (LATIN SMALL LETTER E) */
            case (char) 276:  return 69;     /* Ĕ (LATIN CAPITAL LETTER E WITH BREVE) -> E (LATIN CAPITAL LETTER E) */
            case (char) 277:  return 101;    /* ĕ (LATIN SMALL LETTER E WITH BREVE) -> e (LATIN SMALL LETTER E) */
            case (char) 278:  return 69;     /* Ė (LATIN CAPITAL LETTER E WITH DOT ABOVE) -> E (LATIN CAPITAL LETTER E) */
            case (char) 279:  return 101;    /* ė (LATIN SMALL LETTER E WITH DOT ABOVE) -> e (LATIN SMALL LETTER E) */
            case (char) 284:  return 71;     /* Ĝ (LATIN CAPITAL LETTER G WITH CIRCUMFLEX) -> G (LATIN CAPITAL LETTER G) */
            case (char) 285:  return 103;    /* ĝ (LATIN SMALL LETTER G WITH CIRCUMFLEX) -> g (LATIN SMALL LETTER G) */
            case (char) 286:  return 71;     /* Ğ (LATIN CAPITAL LETTER G WITH BREVE) -> G (LATIN CAPITAL LETTER G) */
            case (char) 287:  return 103;    /* ğ (LATIN SMALL LETTER G WITH BREVE) -> g (LATIN SMALL LETTER G) */
            case (char) 288:  return 71;     /* Ġ (LATIN CAPITAL LETTER G WITH DOT ABOVE) -> G (LATIN CAPITAL LETTER G) */
            case (char) 289:  return 103;    /* ġ (LATIN SMALL LETTER G WITH DOT ABOVE) -> g (LATIN SMALL LETTER G) */
            case (char) 290:  return 71;     /* Ģ (LATIN CAPITAL LETTER G WITH CEDILLA) -> G (LATIN CAPITAL LETTER G) */
            case (char) 291:  return 103;    /* ģ (LATIN SMALL LETTER G WITH CEDILLA) -> g (LATIN SMALL LETTER G) */
            case (char) 292:  return 72;     /* Ĥ (LATIN CAPITAL LETTER H WITH CIRCUMFLEX) -> H (LATIN CAPITAL LETTER H) */
            case (char) 293:  return 104;    /* ĥ (LATIN SMALL LETTER H WITH CIRCUMFLEX) -> h (LATIN SMALL LETTER H) */
            case (char) 294:  return 72;     /* Ħ (LATIN CAPITAL LETTER H WITH STROKE) -> H (LATIN CAPITAL LETTER H) */
            case (char) 295:  return 104;    /* ħ (LATIN SMALL LETTER H WITH STROKE) -> h (LATIN SMALL LETTER H) */
            case (char) 296:  return 73;     /* Ĩ (LATIN CAPITAL LETTER I WITH TILDE) -> I (LATIN CAPITAL LETTER I) */
            case (char) 297:  return 105;    /* ĩ (LATIN SMALL LETTER I WITH TILDE) -> i (LATIN SMALL LETTER I) */
            case (char) 298:  return 73;     /* Ī (LATIN CAPITAL LETTER I WITH MACRON) -> I (LATIN CAPITAL LETTER I) */
            case (char) 299:  return 105;    /* ī (LATIN SMALL LETTER I WITH MACRON) -> i (LATIN SMALL LETTER I) */
            case (char) 300:  return 73;     /* Ĭ (LATIN CAPITAL LETTER I WITH BREVE) -> I (LATIN CAPITAL LETTER I) */
            case (char) 301:  return 105;    /* ĭ (LATIN SMALL LETTER I WITH BREVE) -> i (LATIN SMALL LETTER I) */
            case (char) 302:  return 73;     /* Į (LATIN CAPITAL LETTER I WITH OGONEK) -> I (LATIN CAPITAL LETTER I) */
            case (char) 303:  return 105;    /* į (LATIN SMALL LETTER I WITH OGONEK) -> i (LATIN SMALL LETTER I) */
            case (char) 304:  return 73;     /* İ (LATIN CAPITAL LETTER I WITH DOT ABOVE) -> I (LATIN CAPITAL LETTER I) */
            case (char) 305:  return 105;    /* ı (LATIN SMALL LETTER DOTLESS I) -> i (LATIN SMALL LETTER I) */
            case (char) 308:  return 74;     /* Ĵ (LATIN CAPITAL LETTER J WITH CIRCUMFLEX) -> J (LATIN CAPITAL LETTER J) */
            case (char) 309:  return 106;    /* ĵ (LATIN SMALL LETTER J WITH CIRCUMFLEX) -> j (LATIN SMALL LETTER J) */
            case (char) 310:  return 75;     /* Ķ (LATIN CAPITAL LETTER K WITH CEDILLA) -> K (LATIN CAPITAL LETTER K) */
            case (char) 311:  return 107;    /* ķ (LATIN SMALL LETTER K WITH CEDILLA) -> k (LATIN SMALL LETTER K) */
            case (char) 315:  return 76;     /* Ļ (LATIN CAPITAL LETTER L WITH CEDILLA) -> L (LATIN CAPITAL LETTER L) */
            case (char) 316:  return 108;    /* ļ (LATIN SMALL LETTER L WITH CEDILLA) -> l (LATIN SMALL LETTER L) */
            case (char) 325:  return 78;     /* Ņ (LATIN CAPITAL LETTER N WITH CEDILLA) -> N (LATIN CAPITAL LETTER N) */
            case (char) 326:  return 110;    /* ņ (LATIN SMALL LETTER N WITH CEDILLA) -> n (LATIN SMALL LETTER N) */
            case (char) 332:  return 79;     /* Ō (LATIN CAPITAL LETTER O WITH MACRON) -> O (LATIN CAPITAL LETTER O) */
            case (char) 333:  return 111;    /* ō (LATIN SMALL LETTER O WITH MACRON) -> o (LATIN SMALL LETTER O) */
            case (char) 334:  return 79;     /* Ŏ (LATIN CAPITAL LETTER O WITH BREVE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 335:  return 111;    /* ŏ (LATIN SMALL LETTER O WITH BREVE) -> o (LATIN SMALL LETTER O) */
            case (char) 338:  return 79;     /* Œ (LATIN CAPITAL LIGATURE OE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 339:  return 111;    /* œ (LATIN SMALL LIGATURE OE) -> o (LATIN SMALL LETTER O) */
            case (char) 342:  return 82;     /* Ŗ (LATIN CAPITAL LETTER R WITH CEDILLA) -> R (LATIN CAPITAL LETTER R) */
            case (char) 343:  return 114;    /* ŗ (LATIN SMALL LETTER R WITH CEDILLA) -> r (LATIN SMALL LETTER R) */
            case (char) 348:  return 83;     /* Ŝ (LATIN CAPITAL LETTER S WITH CIRCUMFLEX) -> S (LATIN CAPITAL LETTER S) */
            case (char) 349:  return 115;    /* ŝ (LATIN SMALL LETTER S WITH CIRCUMFLEX) -> s (LATIN SMALL LETTER S) */
            case (char) 358:  return 84;     /* Ŧ (LATIN CAPITAL LETTER T WITH STROKE) -> T (LATIN CAPITAL LETTER T) */
            case (char) 359:  return 116;    /* ŧ (LATIN SMALL LETTER T WITH STROKE) -> t (LATIN SMALL LETTER T) */
            case (char) 360:  return 85;     /* Ũ (LATIN CAPITAL LETTER U WITH TILDE) -> U (LATIN CAPITAL LETTER U) */
            case (char) 361:  return 117;    /* ũ (LATIN SMALL LETTER U WITH TILDE) -> u (LATIN SMALL LETTER U) */
            case (char) 362:  return 85;     /* Ū (LATIN CAPITAL LETTER U WITH MACRON) -> U (LATIN CAPITAL LETTER U) */
            case (char) 363:  return 117;    /* ū (LATIN SMALL LETTER U WITH MACRON) -> u (LATIN SMALL LETTER U) */
            case (char) 364:  return 85;     /* Ŭ (LATIN CAPITAL LETTER U WITH BREVE) -> U (LATIN CAPITAL LETTER U) */
            case (char) 365:  return 117;    /* ŭ (LATIN SMALL LETTER U WITH BREVE) -> u (LATIN SMALL LETTER U) */
            case (char) 370:  return 85;     /* Ų (LATIN CAPITAL LETTER U WITH OGONEK) -> U (LATIN CAPITAL LETTER U) */
            case (char) 371:  return 117;    /* ų (LATIN SMALL LETTER U WITH OGONEK) -> u (LATIN SMALL LETTER U) */
            case (char) 372:  return 87;     /* Ŵ (LATIN CAPITAL LETTER W WITH CIRCUMFLEX) -> W (LATIN CAPITAL LETTER W) */
            case (char) 373:  return 119;    /* ŵ (LATIN SMALL LETTER W WITH CIRCUMFLEX) -> w (LATIN SMALL LETTER W) */
            case (char) 374:  return 89;     /* Ŷ (LATIN CAPITAL LETTER Y WITH CIRCUMFLEX) -> Y (LATIN CAPITAL LETTER Y) */
            case (char) 375:  return 121;    /* ŷ (LATIN SMALL LETTER Y WITH CIRCUMFLEX) -> y (LATIN SMALL LETTER Y) */
            case (char) 376:  return 89;     /* Ÿ (LATIN CAPITAL LETTER Y WITH DIAERESIS) -> Y (LATIN CAPITAL LETTER Y) */
            case (char) 384:  return 98;     /* ƀ (LATIN SMALL LETTER B WITH STROKE) -> b (LATIN SMALL LETTER B) */
            // The target byte 208 is a table byte, not the source char. Decoding byte 208 gives
            // 272, which differs from 393.
            case (char) 393:  return (byte) 208;    /* Ɖ (LATIN CAPITAL LETTER AFRICAN D) -> Đ (LATIN CAPITAL LETTER D WITH STROKE) */
            case (char) 401:  return 70;     /* Ƒ (LATIN CAPITAL LETTER F WITH HOOK) -> F (LATIN CAPITAL LETTER F) */
            case (char) 402:  return 102;    /* ƒ (LATIN SMALL LETTER F WITH HOOK) -> f (LATIN SMALL LETTER F) */
            case (char) 407:  return 73;     /* Ɨ (LATIN CAPITAL LETTER I WITH STROKE) -> I (LATIN CAPITAL LETTER I) */
            case (char) 410:  return 108;    /* ƚ (LATIN SMALL LETTER L WITH BAR) -> l (LATIN SMALL LETTER L) */
            case (char) 415:  return 79;     /* Ɵ (LATIN CAPITAL LETTER O WITH MIDDLE TILDE) -> O (LATIN CAPITAL LETTER O) */
            case (char) 416:  return 79;     /* Ơ (LATIN CAPITAL LETTER O WITH HORN) -> O (LATIN CAPITAL LETTER O) */
            case (char) 417:  return 111;    /* ơ (LATIN SMALL LETTER O WITH HORN) -> o (LATIN SMALL LETTER O) */
            case (char) 427:  return 116;    /* ƫ (LATIN SMALL LETTER T WITH PALATAL HOOK) -> t (LATIN SMALL LETTER T) */
            case (char) 430:  return 84;     /* Ʈ (LATIN CAPITAL LETTER T WITH RETROFLEX HOOK) -> T (LATIN CAPITAL LETTER T) */
            case (char) 431:  return 85;     /* Ư (LATIN CAPITAL LETTER U WITH HORN) -> U (LATIN CAPITAL LETTER U) */
            case (char) 432:  return 117;    /* ư (LATIN SMALL LETTER U WITH HORN) -> u (LATIN SMALL LETTER U) */
            case (char) 438:  return 122;    /* ƶ (LATIN SMALL LETTER Z WITH STROKE) -> z (LATIN SMALL LETTER Z) */
            case (char) 448:  return 124;    /* ǀ (LATIN LETTER DENTAL CLICK) -> | (VERTICAL LINE) */
            case (char) 451:  return 33;     /* ǃ (LATIN LETTER RETROFLEX CLICK) -> ! (EXCLAMATION MARK) */
            case (char) 461:  return 65;     /* Ǎ (LATIN CAPITAL LETTER A WITH CARON) -> A (LATIN CAPITAL LETTER A) */
            case (char) 462:  return 97;     /* ǎ (LATIN SMALL LETTER A WITH CARON) -> a (LATIN SMALL LETTER A) */
            case (char) 463:  return 73;     /* Ǐ (LATIN CAPITAL LETTER I WITH CARON) -> I (LATIN CAPITAL LETTER I) */
            case (char) 464:  return 105;    /* ǐ (LATIN SMALL LETTER I WITH CARON) -> i (LATIN SMALL LETTER I) */
            case (char) 465:  return 79;     /* Ǒ (LATIN CAPITAL LETTER O WITH CARON) -> O (LATIN CAPITAL LETTER O) */
            case (char) 466:  return 111;    /* ǒ (LATIN SMALL LETTER O WITH CARON) -> o (LATIN SMALL LETTER O) */
            case (char) 467:  return 85;     /* Ǔ (LATIN CAPITAL LETTER U WITH CARON) -> U (LATIN CAPITAL LETTER U) */
            case (char) 468:  return 117;    /* ǔ (LATIN SMALL LETTER U WITH CARON) -> u (LATIN SMALL LETTER U) */
            case (char) 469:  return 85;     /* Ǖ (LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON) -> U (LATIN CAPITAL LETTER U) */
            case (char) 470:  return 117;    /* ǖ (LATIN SMALL LETTER U WITH DIAERESIS AND MACRON) -> u (LATIN SMALL LETTER U) */
            case (char) 471:  return 85;     /* Ǘ (LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE) -> U (LATIN CAPITAL LETTER U) */
            case (char) 472:  return 117;    /* ǘ (LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE) -> u (LATIN SMALL LETTER U) */
            case (char) 473:  return 85;     /* Ǚ (LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON) -> U (LATIN CAPITAL LETTER U) */
            case (char) 474:  return 117;    /* ǚ (LATIN SMALL LETTER U WITH DIAERESIS AND CARON) -> u (LATIN SMALL LETTER U) */
            case (char) 475:  return 85;     /* Ǜ (LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE) -> U (LATIN CAPITAL LETTER U) */
            case (char) 476:  return 117;    /* ǜ (LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE) -> u (LATIN SMALL LETTER U) */
            case (char) 478:  return 65;     /* Ǟ (LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON) -> A (LATIN CAPITAL LETTER A) */
            case (char) 479:  return 97;     /* ǟ (LATIN SMALL LETTER A WITH DIAERESIS AND MACRON) -> a (LATIN SMALL LETTER A) */
            case (char) 484:  return 71;     /* Ǥ (LATIN CAPITAL LETTER G WITH STROKE) -> G (LATIN CAPITAL LETTER G) */
            case (char) 485:  return 103;    /* ǥ (LATIN SMALL LETTER G WITH STROKE) -> g (LATIN SMALL LETTER G) */
            case (char) 486:  return 71;     /* Ǧ (LATIN CAPITAL LETTER G WITH CARON) -> G (LATIN CAPITAL LETTER G) */
            case (char) 487:  return 103;    /* ǧ (LATIN SMALL LETTER G WITH CARON) -> g (LATIN SMALL LETTER G) */
            case (char) 488:  return 75;     /* Ǩ (LATIN CAPITAL LETTER K WITH CARON) -> K (LATIN CAPITAL LETTER K) */
            case (char) 489:  return 107;    /* ǩ (LATIN SMALL LETTER K WITH CARON) -> k (LATIN SMALL LETTER K) */
            case (char) 490:  return 79;     /* Ǫ (LATIN CAPITAL LETTER O WITH OGONEK) -> O (LATIN CAPITAL LETTER O) */
            case (char) 491:  return 111;    /* ǫ (LATIN SMALL LETTER O WITH OGONEK) -> o (LATIN SMALL LETTER O) */
            case (char) 492:  return 79;     /* Ǭ (LATIN CAPITAL LETTER O WITH OGONEK AND MACRON) -> O (LATIN CAPITAL LETTER O) */
            case (char) 493:  return 111;    /* ǭ (LATIN SMALL LETTER O WITH OGONEK AND MACRON) -> o (LATIN SMALL LETTER O) */
            case (char) 496:  return 106;    /* ǰ (LATIN SMALL LETTER J WITH CARON) -> j (LATIN SMALL LETTER J) */
            case (char) 609:  return 103;    /* ɡ (LATIN SMALL LETTER SCRIPT G) -> g (LATIN SMALL LETTER G) */
            case (char) 697:  return 39;     /* ʹ (MODIFIER LETTER PRIME) -> ' (APOSTROPHE) */
            case (char) 698:  return 34;     /* ʺ (MODIFIER LETTER DOUBLE PRIME) -> " (QUOTATION MARK) */
            case (char) 699:  return (byte) 145;    /* ʻ (MODIFIER LETTER TURNED COMMA) -> ‘ (LEFT SINGLE QUOTATION MARK) */
            case (char) 700:  return 39;     /* ʼ (MODIFIER LETTER APOSTROPHE) -> ' (APOSTROPHE) */
            case (char) 708:  return 94;     /* ˄ (MODIFIER LETTER UP ARROWHEAD) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 710:  return 94;     /* ˆ (MODIFIER LETTER CIRCUMFLEX ACCENT) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 712:  return 39;     /* ˈ (MODIFIER LETTER VERTICAL LINE) -> ' (APOSTROPHE) */
            // Byte 175 decodes to 379, so this approximation reads back as a different character
            // from the one named in the comment.
            case (char) 713:  return (byte) 175;    /* ˉ (MODIFIER LETTER MACRON) -> Ż (LATIN CAPITAL LETTER Z WITH DOT ABOVE) */
            case (char) 714:  return (byte) 180;    /* ˊ (MODIFIER LETTER ACUTE ACCENT) -> ´ (ACUTE ACCENT) */
            case (char) 715:  return 96;     /* ˋ (MODIFIER LETTER GRAVE ACCENT) -> ` (GRAVE ACCENT) */
            case (char) 717:  return 95;     /* ˍ (MODIFIER LETTER LOW MACRON) -> _ (LOW LINE) */
            case (char) 730:  return (byte) 176;    /* ˚ (RING ABOVE) -> ° (DEGREE SIGN) */
            case (char) 732:  return 126;    /* ˜ (SMALL TILDE) -> ~ (TILDE) */
            case (char) 768:  return 96;     /* ̀ (COMBINING GRAVE ACCENT) -> ` (GRAVE ACCENT) */
            case (char) 769:  return (byte) 180;    /* ́ (COMBINING ACUTE ACCENT) -> ´ (ACUTE ACCENT) */
            case (char) 770:  return 94;     /* ̂ (COMBINING CIRCUMFLEX ACCENT) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 771:  return 126;    /* ̃ (COMBINING TILDE) -> ~ (TILDE) */
            case (char) 772:  return (byte) 175;    /* ̄ (COMBINING MACRON) -> Ż (LATIN CAPITAL LETTER Z WITH DOT ABOVE) */
            case (char) 773:  return (byte) 175;    /* ̅ (COMBINING OVERLINE) -> Ż (LATIN CAPITAL LETTER Z WITH DOT ABOVE) */
            case (char) 774:  return (byte) 162;    /* ̆ (COMBINING BREVE) -> ˘ (BREVE) */
            case (char) 775:  return (byte) 255;    /* ̇ (COMBINING DOT ABOVE) -> ˙ (DOT ABOVE) */
            case (char) 776:  return (byte) 168;    /* ̈ (COMBINING DIAERESIS) -> ¨ (DIAERESIS) */
            case (char) 778:  return (byte) 176;    /* ̊ (COMBINING RING ABOVE) -> ° (DEGREE SIGN) */
            case (char) 780:  return (byte) 161;    /* ̌ (COMBINING CARON) -> ˇ (CARON) */
            case (char) 782:  return 34;     /* ̎ (COMBINING DOUBLE VERTICAL LINE ABOVE) -> " (QUOTATION MARK) */
            case (char) 807:  return (byte) 184;    /* ̧ (COMBINING CEDILLA) -> ¸ (CEDILLA) */
            case (char) 817:  return 95;     /* ̱ (COMBINING MACRON BELOW) -> _ (LOW LINE) */
            case (char) 818:  return 95;     /* ̲ (COMBINING LOW LINE) -> _ (LOW LINE) */
            case (char) 894:  return 59;     /* ; (GREEK QUESTION MARK) -> ; (SEMICOLON) */
            case (char) 946:  return (byte) 223;    /* β (GREEK SMALL LETTER BETA) -> ß (LATIN SMALL LETTER SHARP S) */
            case (char) 956:  return (byte) 181;    /* μ (GREEK SMALL LETTER MU) -> µ (MICRO SIGN) */
            case (char) 1211: return 104;    /* һ (CYRILLIC SMALL LETTER SHHA) -> h (LATIN SMALL LETTER H) */
            case (char) 1417: return 58;     /* : (ARMENIAN FULL STOP) -> : (COLON) */
            case (char) 1642: return 37;     /* % (ARABIC PERCENT SIGN) -> % (PERCENT SIGN) */
            case (char) 8192: return 32;     /*   (EN QUAD) -> (SPACE) */
            case (char) 8193: return 32;     /*   (EM QUAD) -> (SPACE) */
            case (char) 8194: return 32;     /*   (EN SPACE) -> (SPACE) */
            case (char) 8195: return 32;     /*   (EM SPACE) -> (SPACE) */
            case (char) 8196: return 32;     /*   (THREE-PER-EM SPACE) -> (SPACE) */
            case (char) 8197: return 32;     /*   (FOUR-PER-EM SPACE) -> (SPACE) */
            case (char) 8198: return 32;     /*   (SIX-PER-EM SPACE) -> (SPACE) */
            case (char) 8208: return 45;     /* ‐ (HYPHEN) -> - (HYPHEN-MINUS) */
            case (char) 8209: return 45;     /* ‑ (NON-BREAKING HYPHEN) -> - (HYPHEN-MINUS) */
            case (char) 8228: return (byte) 149;    /* ․ (ONE DOT LEADER) -> • (BULLET) */
            case (char) 8242: return 39;     /* ′ (PRIME) -> ' (APOSTROPHE) */
            case (char) 8243: return (byte) 148;    /* ″ (DOUBLE PRIME) -> ” (RIGHT DOUBLE QUOTATION MARK) */
            case (char) 8245: return 96;     /* ‵ (REVERSED PRIME) -> ` (GRAVE ACCENT) */
            case (char) 8252: return 33;     /* ‼ (DOUBLE EXCLAMATION MARK) -> ! (EXCLAMATION MARK) */
            case (char) 8260: return 47;     /* ⁄ (FRACTION SLASH) -> / (SOLIDUS) */
            case (char) 8304: return (byte) 176;    /* ⁰ (SUPERSCRIPT ZERO) -> ° (DEGREE SIGN) */
            case (char) 8308: return 52;     /* ⁴ (SUPERSCRIPT FOUR) -> 4 (DIGIT FOUR) */
            case (char) 8309: return 53;     /* ⁵ (SUPERSCRIPT FIVE) -> 5 (DIGIT FIVE) */
            case (char) 8310: return 54;     /* ⁶ (SUPERSCRIPT SIX) -> 6 (DIGIT SIX) */
            case (char) 8311: return 55;     /* ⁷ (SUPERSCRIPT SEVEN) -> 7 (DIGIT SEVEN) */
            case (char) 8312: return 56;     /* ⁸ (SUPERSCRIPT EIGHT) -> 8 (DIGIT EIGHT) */
            case (char) 8320: return 48;     /* ₀ (SUBSCRIPT ZERO) -> 0 (DIGIT ZERO) */
            case (char) 8321: return 49;     /* ₁ (SUBSCRIPT ONE) -> 1 (DIGIT ONE) */
            case (char) 8322: return 50;     /* ₂ (SUBSCRIPT TWO) -> 2 (DIGIT TWO) */
            case (char) 8323: return 51;     /* ₃ (SUBSCRIPT THREE) -> 3 (DIGIT THREE) */
            case (char) 8324: return 52;     /* ₄ (SUBSCRIPT FOUR) -> 4 (DIGIT FOUR) */
            case (char) 8325: return 53;     /* ₅ (SUBSCRIPT FIVE) -> 5 (DIGIT FIVE) */
            case (char) 8326: return 54;     /* ₆ (SUBSCRIPT SIX) -> 6 (DIGIT SIX) */
            case (char) 8327: return 55;     /* ₇ (SUBSCRIPT SEVEN) -> 7 (DIGIT SEVEN) */
            case (char) 8328: return 56;     /* ₈ (SUBSCRIPT EIGHT) -> 8 (DIGIT EIGHT) */
            case (char) 8329: return 57;     /* ₉ (SUBSCRIPT NINE) -> 9 (DIGIT NINE) */
            // Byte 163 decodes to 321 in this table, so the result reads as a letter, not a
            // currency sign.
            case (char) 8356: return (byte) 163;    /* ₤ (LIRA SIGN) -> Ł (LATIN CAPITAL LETTER L WITH STROKE) */
            case (char) 8450: return 67;     /* ℂ (DOUBLE-STRUCK CAPITAL C) -> C (LATIN CAPITAL LETTER C) */
            case (char) 8455: return 69;     /* ℇ (EULER CONSTANT) -> E (LATIN CAPITAL LETTER E) */
            case (char) 8458: return 103;    /* ℊ (SCRIPT SMALL G) -> g (LATIN SMALL LETTER G) */
            case (char) 8459: return 72;     /* ℋ (SCRIPT CAPITAL H) -> H (LATIN CAPITAL LETTER H) */
            case (char) 8460: return 72;     /* ℌ (BLACK-LETTER CAPITAL H) -> H (LATIN CAPITAL LETTER H) */
            case (char) 8461: return 72;     /* ℍ (DOUBLE-STRUCK CAPITAL H) -> H (LATIN CAPITAL LETTER H) */
            case (char) 8462: return 104;    /* ℎ (PLANCK CONSTANT) -> h (LATIN SMALL LETTER H) */
            case (char) 8464: return 73;     /* ℐ (SCRIPT CAPITAL I) -> I (LATIN CAPITAL LETTER I) */
            case (char) 8465: return 73;     /* ℑ (BLACK-LETTER CAPITAL I) -> I (LATIN CAPITAL LETTER I) */
            case (char) 8466: return 76;     /* ℒ (SCRIPT CAPITAL L) -> L (LATIN CAPITAL LETTER L) */
            case (char) 8467: return 108;    /* ℓ (SCRIPT SMALL L) -> l (LATIN SMALL LETTER L) */
            case (char) 8469: return 78;     /* ℕ (DOUBLE-STRUCK CAPITAL N) -> N (LATIN CAPITAL LETTER N) */
            case (char) 8472: return 80;     /* ℘ (SCRIPT CAPITAL P) -> P (LATIN CAPITAL LETTER P) */
            case (char) 8473: return 80;     /* ℙ (DOUBLE-STRUCK CAPITAL P) -> P (LATIN CAPITAL LETTER P) */
            case (char) 8474: return 81;     /* ℚ (DOUBLE-STRUCK CAPITAL Q) -> Q (LATIN CAPITAL LETTER Q) */
            case (char) 8475: return 82;     /* ℛ (SCRIPT CAPITAL R) -> R (LATIN CAPITAL LETTER R) */
            case (char) 8476: return 82;     /* ℜ (BLACK-LETTER CAPITAL R) -> R (LATIN CAPITAL LETTER R) */
            case (char) 8477: return 82;     /* ℝ (DOUBLE-STRUCK CAPITAL R) -> R (LATIN CAPITAL LETTER R) */
            case (char) 8484: return 90;     /* ℤ (DOUBLE-STRUCK CAPITAL Z) -> Z (LATIN CAPITAL LETTER Z) */
            case (char) 8488: return 90;     /* ℨ (BLACK-LETTER CAPITAL Z) -> Z (LATIN CAPITAL LETTER Z) */
            case (char) 8490: return 75;     /* K (KELVIN SIGN) -> K (LATIN CAPITAL LETTER K) */
            // Byte 197 decodes to 313 in this table.
            case (char) 8491: return (byte) 197;    /* Å (ANGSTROM SIGN) -> Ĺ (LATIN CAPITAL LETTER L WITH ACUTE) */
            case (char) 8492: return 66;     /* ℬ (SCRIPT CAPITAL B) -> B (LATIN CAPITAL LETTER B) */
            case (char) 8493: return 67;     /* ℭ (BLACK-LETTER CAPITAL C) -> C (LATIN CAPITAL LETTER C) */
            case (char) 8494: return 101;    /* ℮ (ESTIMATED SYMBOL) -> e (LATIN SMALL LETTER E) */
            case (char) 8495: return 101;    /* ℯ (SCRIPT SMALL E) -> e (LATIN SMALL LETTER E) */
            case (char) 8496: return 69;     /* ℰ (SCRIPT CAPITAL E) -> E (LATIN CAPITAL LETTER E) */
            case (char) 8497: return 70;     /* ℱ (SCRIPT CAPITAL F) -> F (LATIN CAPITAL LETTER F) */
            case (char) 8499: return 77;     /* ℳ (SCRIPT CAPITAL M) -> M (LATIN CAPITAL LETTER M) */
            case (char) 8500: return 111;    /* ℴ (SCRIPT SMALL O) -> o (LATIN SMALL LETTER O) */
            case (char) 8592: return (byte) 139;    /* ← (LEFTWARDS ARROW) -> ‹ (SINGLE LEFT-POINTING ANGLE QUOTATION MARK) */
            case (char) 8593: return 94;     /* ↑ (UPWARDS ARROW) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 8594: return (byte) 155;    /* → (RIGHTWARDS ARROW) -> › (SINGLE RIGHT-POINTING ANGLE QUOTATION MARK) */
            case (char) 8595: return (byte) 161;    /* ↓ (DOWNWARDS ARROW) -> ˇ (CARON) */
            case (char) 8596: return 45;     /* ↔ (LEFT RIGHT ARROW) -> - (HYPHEN-MINUS) */
            case (char) 8597: return 124;    /* ↕ (UP DOWN ARROW) -> | (VERTICAL LINE) */
            case (char) 8616: return 124;    /* ↨ (UP DOWN ARROW WITH BASE) -> | (VERTICAL LINE) */
            // Byte 216 decodes to 344 in this table.
            case (char) 8709: return (byte) 216;    /* ∅ (EMPTY SET) -> Ř (LATIN CAPITAL LETTER R WITH CARON) */
            case (char) 8722: return 45;     /* − (MINUS SIGN) -> - (HYPHEN-MINUS) */
            case (char) 8723: return (byte) 177;    /* ∓ (MINUS-OR-PLUS SIGN) -> ± (PLUS-MINUS SIGN) */
            case (char) 8725: return 47;     /* ∕ (DIVISION SLASH) -> / (SOLIDUS) */
            case (char) 8726: return 92;     /* ∖ (SET MINUS) -> \ (REVERSE SOLIDUS) */
            case (char) 8727: return 42;     /* ∗ (ASTERISK OPERATOR) -> * (ASTERISK) */
            case (char) 8728: return (byte) 176;    /* ∘ (RING OPERATOR) -> ° (DEGREE SIGN) */
            case (char) 8729: return (byte) 149;    /* ∙ (BULLET OPERATOR) -> • (BULLET) */
            case (char) 8735: return 76;     /* ∟ (RIGHT ANGLE) -> L (LATIN CAPITAL LETTER L) */
            case (char) 8739: return 124;    /* ∣ (DIVIDES) -> | (VERTICAL LINE) */
            case (char) 8758: return 58;     /* ∶ (RATIO) -> : (COLON) */
            case (char) 8764: return 126;    /* ∼ (TILDE OPERATOR) -> ~ (TILDE) */
            case (char) 8810: return (byte) 171;    /* « (MUCH LESS-THAN) -> « (LEFT-POINTING DOUBLE ANGLE QUOTATION MARK) */
            case (char) 8811: return (byte) 187;    /* » (MUCH GREATER-THAN) -> » (RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK) */
            case (char) 8901: return (byte) 183;    /* ⋅ (DOT OPERATOR) -> · (MIDDLE DOT) */
            case (char) 8962: return (byte) 166;    /* ⌂ (HOUSE) -> ¦ (BROKEN BAR) */
            case (char) 8963: return 94;     /* ⌃ (UP ARROWHEAD) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 9001: return 60;     /* 〈 (LEFT-POINTING ANGLE BRACKET) -> < (LESS-THAN SIGN) */
            case (char) 9002: return 62;     /* 〉 (RIGHT-POINTING ANGLE BRACKET) -> > (GREATER-THAN SIGN) */
            case (char) 9472: return (byte) 166;    /* ─ (BOX DRAWINGS LIGHT HORIZONTAL) -> ¦ (BROKEN BAR) */
            case (char) 9474: return 45;     /* │ (BOX DRAWINGS LIGHT VERTICAL) -> - (HYPHEN-MINUS) */
            case (char) 9484: return 45;     /* ┌ (BOX DRAWINGS LIGHT DOWN AND RIGHT) -> - (HYPHEN-MINUS) */
            case (char) 9488: return (byte) 172;    /* ┐ (BOX DRAWINGS LIGHT DOWN AND LEFT) -> ¬ (NOT SIGN) */
            case (char) 9492: return 76;     /* └ (BOX DRAWINGS LIGHT UP AND RIGHT) -> L (LATIN CAPITAL LETTER L) */
            case (char) 9496: return 45;     /* ┘ (BOX DRAWINGS LIGHT UP AND LEFT) -> - (HYPHEN-MINUS) */
            case (char) 9500: return 43;     /* ├ (BOX DRAWINGS LIGHT VERTICAL AND RIGHT) -> + (PLUS SIGN) */
            case (char) 9508: return 43;     /* ┤ (BOX DRAWINGS LIGHT VERTICAL AND LEFT) -> + (PLUS SIGN) */
            case (char) 9516: return 84;     /* ┬ (BOX DRAWINGS LIGHT DOWN AND HORIZONTAL) -> T (LATIN CAPITAL LETTER T) */
            case (char) 9524: return 43;     /* ┴ (BOX DRAWINGS LIGHT UP AND HORIZONTAL) -> + (PLUS SIGN) */
            case (char) 9532: return 43;     /* ┼ (BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL) -> + (PLUS SIGN) */
            case (char) 9552: return 61;     /* ═ (BOX DRAWINGS DOUBLE HORIZONTAL) -> = (EQUALS SIGN) */
            case (char) 9553: return (byte) 166;    /* ║ (BOX DRAWINGS DOUBLE VERTICAL) -> ¦ (BROKEN BAR) */
            case (char) 9556: return 45;     /* ╔ (BOX DRAWINGS DOUBLE DOWN AND RIGHT) -> - (HYPHEN-MINUS) */
            case (char) 9559: return (byte) 172;    /* ╗ (BOX DRAWINGS DOUBLE DOWN AND LEFT) -> ¬ (NOT SIGN) */
            case (char) 9562: return 76;     /* ╚ (BOX DRAWINGS DOUBLE UP AND RIGHT) -> L (LATIN CAPITAL LETTER L) */
            case (char) 9565: return 45;     /* ╝ (BOX DRAWINGS DOUBLE UP AND LEFT) -> - (HYPHEN-MINUS) */
            case (char) 9568: return (byte) 166;    /* ╠ (BOX DRAWINGS DOUBLE VERTICAL AND RIGHT) -> ¦ (BROKEN BAR) */
            case (char) 9571: return (byte) 166;    /* ╣ (BOX DRAWINGS DOUBLE VERTICAL AND LEFT) -> ¦ (BROKEN BAR) */
            case (char) 9574: return 84;     /* ╦ (BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL) -> T (LATIN CAPITAL LETTER T) */
            case (char) 9577: return (byte) 166;    /* ╩ (BOX DRAWINGS DOUBLE UP AND HORIZONTAL) -> ¦ (BROKEN BAR) */
            case (char) 9580: return 43;     /* ╬ (BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL) -> + (PLUS SIGN) */
            case (char) 9600: return 45;     /* ▀ (UPPER HALF BLOCK) -> - (HYPHEN-MINUS) */
            case (char) 9604: return 45;     /* ▄ (LOWER HALF BLOCK) -> - (HYPHEN-MINUS) */
            case (char) 9608: return 45;     /* █ (FULL BLOCK) -> - (HYPHEN-MINUS) */
            case (char) 9617: return 45;     /* ░ (LIGHT SHADE) -> - (HYPHEN-MINUS) */
            case (char) 9618: return 45;     /* ▒ (MEDIUM SHADE) -> - (HYPHEN-MINUS) */
            case (char) 9619: return 45;     /* ▓ (DARK SHADE) -> - (HYPHEN-MINUS) */
            case (char) 9632: return (byte) 166;    /* ■ (BLACK SQUARE) -> ¦ (BROKEN BAR) */
            case (char) 9644: return 45;     /* ▬ (BLACK RECTANGLE) -> - (HYPHEN-MINUS) */
            case (char) 9650: return 94;     /* ▲ (BLACK UP-POINTING TRIANGLE) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 9658: return 62;     /* ► (BLACK RIGHT-POINTING POINTER) -> > (GREATER-THAN SIGN) */
            case (char) 9660: return (byte) 161;    /* ▼ (BLACK DOWN-POINTING TRIANGLE) -> ˇ (CARON) */
            case (char) 9668: return 60;     /* ◄ (BLACK LEFT-POINTING POINTER) -> < (LESS-THAN SIGN) */
            case (char) 9675: return 48;     /* ○ (WHITE CIRCLE) -> 0 (DIGIT ZERO) */
            case (char) 9688: return (byte) 149;    /* ◘ (INVERSE BULLET) -> • (BULLET) */
            case (char) 9689: return 48;     /* ◙ (INVERSE WHITE CIRCLE) -> 0 (DIGIT ZERO) */
            case (char) 9786: return (byte) 162;    /* ☺ (WHITE SMILING FACE) -> ˘ (BREVE) */
            case (char) 9787: return (byte) 162;    /* ☻ (BLACK SMILING FACE) -> ˘ (BREVE) */
            case (char) 9788: return 48;     /* ☼ (WHITE SUN WITH RAYS) -> 0 (DIGIT ZERO) */
            case (char) 9792: return 43;     /* ♀ (FEMALE SIGN) -> + (PLUS SIGN) */
            case (char) 9794: return 62;     /* ♂ (MALE SIGN) -> > (GREATER-THAN SIGN) */
            case (char) 9824: return (byte) 166;    /* ♠ (BLACK SPADE SUIT) -> ¦ (BROKEN BAR) */
            case (char) 9827: return (byte) 166;    /* ♣ (BLACK CLUB SUIT) -> ¦ (BROKEN BAR) */
            case (char) 9829: return (byte) 166;    /* ♥ (BLACK HEART SUIT) -> ¦ (BROKEN BAR) */
            case (char) 9830: return (byte) 166;    /* ♦ (BLACK DIAMOND SUIT) -> ¦ (BROKEN BAR) */
            case (char) 9834: return 100;    /* ♪ (EIGHTH NOTE) -> d (LATIN SMALL LETTER D) */
            case (char) 9835: return 100;    /* ♫ (BEAMED EIGHTH NOTES) -> d (LATIN SMALL LETTER D) */
            // From here on, each case puts its return on its own line. The behaviour is the same
            // as the single-line cases above.
            case (char) 10072:
                return 124;    /* ❘ (LIGHT VERTICAL BAR) -> | (VERTICAL LINE) */
            case (char) 10075:
                return (byte) 145;    /* ❛ (HEAVY SINGLE TURNED COMMA QUOTATION MARK ORNAMENT) -> ‘ (LEFT SINGLE QUOTATION MARK) */
            case (char) 10076:
                return (byte) 146;    /* ❜ (HEAVY SINGLE COMMA QUOTATION MARK ORNAMENT) -> ’ (RIGHT SINGLE QUOTATION MARK) */
            case (char) 10077:
                return (byte) 147;    /* ❝ (HEAVY DOUBLE TURNED COMMA QUOTATION MARK ORNAMENT) -> “ (LEFT DOUBLE QUOTATION MARK) */
            case (char) 10078:
                return (byte) 148;    /* ❞ (HEAVY DOUBLE COMMA QUOTATION MARK ORNAMENT) -> ” (RIGHT DOUBLE QUOTATION MARK) */
            case (char) 12288:
                return 32;    /*   (IDEOGRAPHIC SPACE) -> (SPACE) */
            case (char) 12296:
                return 60;    /* 〈 (LEFT ANGLE BRACKET) -> < (LESS-THAN SIGN) */
            case (char) 12297:
                return 62;    /* 〉 (RIGHT ANGLE BRACKET) -> > (GREATER-THAN SIGN) */
            case (char) 12298:
                return (byte) 171;    /* 《 (LEFT DOUBLE ANGLE BRACKET) -> « (LEFT-POINTING DOUBLE ANGLE QUOTATION MARK) */
            case (char) 12299:
                return (byte) 187;    /* 》 (RIGHT DOUBLE ANGLE BRACKET) -> » (RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK) */
            case (char) 12314:
                return 91;    /* 〚 (LEFT WHITE SQUARE BRACKET) -> [ (LEFT SQUARE BRACKET) */
            case (char) 12315:
                return 93;    /* 〛 (RIGHT WHITE SQUARE BRACKET) -> ] (RIGHT SQUARE BRACKET) */
            case (char) 12317:
                return (byte) 147;    /* 〝 (REVERSED DOUBLE PRIME QUOTATION MARK) -> “ (LEFT DOUBLE QUOTATION MARK) */
            case (char) 12318:
                return (byte) 148;    /* 〞 (DOUBLE PRIME QUOTATION MARK) -> ” (RIGHT DOUBLE QUOTATION MARK) */
            case (char) 12319:
                return (byte) 132;    /* 〟 (LOW DOUBLE PRIME QUOTATION MARK) -> „ (DOUBLE LOW-9 QUOTATION MARK) */
            case (char) 12539:
                return (byte) 183;    /* ・ (KATAKANA MIDDLE DOT) -> · (MIDDLE DOT) */
            case (char) 12540:
                return (byte) 151;    /* ー (KATAKANA-HIRAGANA PROLONGED SOUND MARK) -> — (EM DASH) */
            case (char) 65281:
                return 33;    /* ！ (FULLWIDTH EXCLAMATION MARK) -> ! (EXCLAMATION MARK) */
            case (char) 65282:
                return 34;    /* ＂ (FULLWIDTH QUOTATION MARK) -> " (QUOTATION MARK) */
            case (char) 65283:
                return 35;    /* ＃ (FULLWIDTH NUMBER SIGN) -> # (NUMBER SIGN) */
            case (char) 65284:
                return 36;    /* ＄ (FULLWIDTH DOLLAR SIGN) -> $ (DOLLAR SIGN) */
            case (char) 65285:
                return 37;    /* ％ (FULLWIDTH PERCENT SIGN) -> % (PERCENT SIGN) */
            case (char) 65286:
                return 38;    /* ＆ (FULLWIDTH AMPERSAND) -> & (AMPERSAND) */
            case (char) 65287:
                return 39;    /* ＇ (FULLWIDTH APOSTROPHE) -> ' (APOSTROPHE) */
            case (char) 65288:
                return 40;    /* （ (FULLWIDTH LEFT PARENTHESIS) -> ( (LEFT PARENTHESIS) */
            case (char) 65289:
                return 41;    /* ） (FULLWIDTH RIGHT PARENTHESIS) -> ) (RIGHT PARENTHESIS) */
            case (char) 65290:
                return 42;    /* ＊ (FULLWIDTH ASTERISK) -> * (ASTERISK) */
            case (char) 65291:
                return 43;    /* ＋ (FULLWIDTH PLUS SIGN) -> + (PLUS SIGN) */
            case (char) 65292:
                return 44;    /* ， (FULLWIDTH COMMA) -> , (COMMA) */
            case (char) 65293:
                return 45;    /* － (FULLWIDTH HYPHEN-MINUS) -> - (HYPHEN-MINUS) */
            case (char) 65294:
                return 46;    /* ． (FULLWIDTH FULL STOP) -> . (FULL STOP) */
            case (char) 65295:
                return 47;    /* ／ (FULLWIDTH SOLIDUS) -> / (SOLIDUS) */
            case (char) 65296:
                return 48;    /* ０ (FULLWIDTH DIGIT ZERO) -> 0 (DIGIT ZERO) */
            case (char) 65297:
                return 49;    /* １ (FULLWIDTH DIGIT ONE) -> 1 (DIGIT ONE) */
            case (char) 65298:
                return 50;    /* ２ (FULLWIDTH DIGIT TWO) -> 2 (DIGIT TWO) */
            case (char) 65299:
                return 51;    /* ３ (FULLWIDTH DIGIT THREE) -> 3 (DIGIT THREE) */
            case (char) 65300:
                return 52;    /* ４ (FULLWIDTH DIGIT FOUR) -> 4 (DIGIT FOUR) */
            case (char) 65301:
                return 53;    /* ５ (FULLWIDTH DIGIT FIVE) -> 5 (DIGIT FIVE) */
            case (char) 65302:
                return 54;    /* ６ (FULLWIDTH DIGIT SIX) -> 6 (DIGIT SIX) */
            case (char) 65303:
                return 55;    /* ７ (FULLWIDTH DIGIT SEVEN) -> 7 (DIGIT SEVEN) */
            case (char) 65304:
                return 56;    /* ８ (FULLWIDTH DIGIT EIGHT) -> 8 (DIGIT EIGHT) */
            case (char) 65305:
                return 57;    /* ９ (FULLWIDTH DIGIT NINE) -> 9 (DIGIT NINE) */
            case (char) 65306:
                return 58;    /* ： (FULLWIDTH COLON) -> : (COLON) */
            case (char) 65307:
                return 59;    /* ； (FULLWIDTH SEMICOLON) -> ; (SEMICOLON) */
            case (char) 65308:
                return 60;    /* ＜ (FULLWIDTH LESS-THAN SIGN) -> < (LESS-THAN SIGN) */
            case (char) 65309:
                return 61;    /* ＝ (FULLWIDTH EQUALS SIGN) -> = (EQUALS SIGN) */
            case (char) 65310:
                return 62;    /* ＞ (FULLWIDTH GREATER-THAN SIGN) -> > (GREATER-THAN SIGN) */
            case (char) 65312:
                return 64;    /* ＠ (FULLWIDTH COMMERCIAL AT) -> @ (COMMERCIAL AT) */
            case (char) 65313:
                return 65;    /* Ａ (FULLWIDTH LATIN CAPITAL LETTER A) -> A (LATIN CAPITAL LETTER A) */
            case (char) 65314:
                return 66;    /* Ｂ (FULLWIDTH LATIN CAPITAL LETTER B) -> B (LATIN CAPITAL LETTER B) */
            case (char) 65315:
                return 67;    /* Ｃ (FULLWIDTH LATIN CAPITAL LETTER C) -> C (LATIN CAPITAL LETTER C) */
            case (char) 65316:
                return 68;    /* Ｄ (FULLWIDTH LATIN CAPITAL LETTER D) -> D (LATIN CAPITAL LETTER D) */
            case (char) 65317:
                return 69;    /* Ｅ (FULLWIDTH LATIN CAPITAL LETTER E) -> E (LATIN CAPITAL LETTER E) */
            case (char) 65318:
                return 70;    /* Ｆ (FULLWIDTH LATIN CAPITAL LETTER F) -> F (LATIN CAPITAL LETTER F) */
            case (char) 65319:
                return 71;    /* Ｇ (FULLWIDTH LATIN CAPITAL LETTER G) -> G (LATIN CAPITAL LETTER G) */
            case (char) 65320:
                return 72;    /* Ｈ (FULLWIDTH LATIN CAPITAL LETTER H) -> H (LATIN CAPITAL LETTER H) */
            case (char) 65321:
                return 73;    /* Ｉ (FULLWIDTH LATIN CAPITAL LETTER I) -> I (LATIN CAPITAL LETTER I) */
            case (char) 65322:
                return 74;    /* Ｊ (FULLWIDTH LATIN CAPITAL LETTER J) -> J (LATIN CAPITAL LETTER J) */
            case (char) 65323:
                return 75;    /* Ｋ (FULLWIDTH LATIN CAPITAL LETTER K) -> K (LATIN CAPITAL LETTER K) */
            case (char) 65324:
                return 76;    /* Ｌ (FULLWIDTH LATIN CAPITAL LETTER L) -> L (LATIN CAPITAL LETTER L) */
            case (char) 65325:
                return 77;    /* Ｍ (FULLWIDTH LATIN CAPITAL LETTER M) -> M (LATIN CAPITAL LETTER M) */
            case (char) 65326:
                return 78;    /* Ｎ (FULLWIDTH LATIN CAPITAL LETTER N) -> N (LATIN CAPITAL LETTER N) */
            case (char) 65327:
                return 79;    /* Ｏ (FULLWIDTH LATIN CAPITAL LETTER O) -> O (LATIN CAPITAL LETTER O) */
            case (char) 65328:
                return 80;    /* Ｐ (FULLWIDTH LATIN CAPITAL LETTER P) -> P (LATIN CAPITAL LETTER P) */
            case (char) 65329:
                return 81;    /* Ｑ (FULLWIDTH LATIN CAPITAL LETTER Q) -> Q (LATIN CAPITAL LETTER Q) */
            case (char) 65330:
                return 82;    /* Ｒ (FULLWIDTH LATIN CAPITAL LETTER R) -> R (LATIN CAPITAL LETTER R) */
            case (char) 65331:
                return 83;    /* Ｓ (FULLWIDTH LATIN CAPITAL LETTER S) -> S (LATIN CAPITAL LETTER S) */
            case (char) 65332:
                return 84;    /* Ｔ (FULLWIDTH LATIN CAPITAL LETTER T) -> T (LATIN CAPITAL LETTER T) */
            case (char) 65333:
                return 85;    /* Ｕ (FULLWIDTH LATIN CAPITAL LETTER U) -> U (LATIN CAPITAL LETTER U) */
            case (char) 65334:
                return 86;    /* Ｖ (FULLWIDTH LATIN CAPITAL LETTER V) -> V (LATIN CAPITAL LETTER V) */
            case (char) 65335:
                return 87;    /* Ｗ (FULLWIDTH LATIN CAPITAL LETTER W) -> W (LATIN CAPITAL LETTER W) */
            case (char) 65336:
                return 88;    /* Ｘ (FULLWIDTH LATIN CAPITAL LETTER X) -> X (LATIN CAPITAL LETTER X) */
            case (char) 65337:
                return 89;    /* Ｙ (FULLWIDTH LATIN CAPITAL LETTER Y) -> Y (LATIN CAPITAL LETTER Y) */
            case (char) 65338:
                return 90;    /* Ｚ (FULLWIDTH LATIN CAPITAL LETTER Z) -> Z (LATIN CAPITAL LETTER Z) */
            case (char) 65339:
                return 91;    /* ［ (FULLWIDTH LEFT SQUARE BRACKET) -> [ (LEFT SQUARE BRACKET) */
            case (char) 65340:
                return 92;    /* ＼ (FULLWIDTH REVERSE SOLIDUS) -> \ (REVERSE SOLIDUS) */
            case (char) 65341:
                return 93;    /* ］ (FULLWIDTH RIGHT SQUARE BRACKET) -> ] (RIGHT SQUARE BRACKET) */
            case (char) 65342:
                return 94;    /* ＾ (FULLWIDTH CIRCUMFLEX ACCENT) -> ^ (CIRCUMFLEX ACCENT) */
            case (char) 65343:
                return 95;    /* ＿ (FULLWIDTH LOW LINE) -> _ (LOW LINE) */
            case (char) 65344:
                return 96;    /* ｀ (FULLWIDTH GRAVE ACCENT) -> ` (GRAVE ACCENT) */
            case (char) 65345:
                return 97;    /* ａ (FULLWIDTH LATIN SMALL LETTER A) -> a (LATIN SMALL LETTER A) */
            case (char) 65346:
                return 98;    /* ｂ (FULLWIDTH LATIN SMALL LETTER B) -> b (LATIN SMALL LETTER B) */
            case (char) 65347:
                return 99;    /* ｃ (FULLWIDTH LATIN SMALL LETTER C) -> c (LATIN SMALL LETTER C) */
            case (char) 65348:
                return 100;    /* ｄ (FULLWIDTH LATIN SMALL LETTER D) -> d (LATIN SMALL LETTER D) */
            case (char) 65349:
                return 101;    /* ｅ (FULLWIDTH LATIN SMALL LETTER E) -> e (LATIN SMALL LETTER E) */
            case (char) 65350:
                return 102;    /* ｆ (FULLWIDTH LATIN SMALL LETTER F) -> f (LATIN SMALL LETTER F) */
            case (char) 65351:
                return 103;    /* ｇ (FULLWIDTH LATIN SMALL LETTER G) -> g (LATIN SMALL LETTER G) */
            case (char) 65352:
                return 104;    /* ｈ (FULLWIDTH LATIN SMALL LETTER H) -> h (LATIN SMALL LETTER H) */
            case (char) 65353:
                return 105;    /* ｉ (FULLWIDTH LATIN SMALL LETTER I) -> i (LATIN SMALL LETTER I) */
            case (char) 65354:
                return 106;    /* ｊ (FULLWIDTH LATIN SMALL LETTER J) -> j (LATIN SMALL LETTER J) */
            case (char) 65355:
                return 107;    /* ｋ (FULLWIDTH LATIN SMALL LETTER K) -> k (LATIN SMALL LETTER K) */
            case (char) 65356:
                return 108;    /* ｌ (FULLWIDTH LATIN SMALL LETTER L) -> l (LATIN SMALL LETTER L) */
            case (char) 65357:
                return 109;    /* ｍ (FULLWIDTH LATIN SMALL LETTER M) -> m (LATIN SMALL LETTER M) */
            case (char) 65358:
                return 110;    /* ｎ (FULLWIDTH LATIN SMALL LETTER N) -> n (LATIN SMALL LETTER N) */
            case (char) 65359:
                return 111;    /* ｏ (FULLWIDTH LATIN SMALL LETTER O) -> o (LATIN SMALL LETTER O) */
            case (char) 65360:
                return 112;    /* ｐ (FULLWIDTH LATIN SMALL LETTER P) -> p (LATIN SMALL LETTER P) */
            case (char) 65361:
                return 113;    /* ｑ (FULLWIDTH LATIN SMALL LETTER Q) -> q (LATIN SMALL LETTER Q) */
            case (char) 65362:
                return 114;    /* ｒ (FULLWIDTH LATIN SMALL LETTER R) -> r (LATIN SMALL LETTER R) */
            case (char) 65363:
                return 115;    /* ｓ (FULLWIDTH LATIN SMALL LETTER S) -> s (LATIN SMALL LETTER S) */
            case (char) 65364:
                return 116;    /* ｔ (FULLWIDTH LATIN SMALL LETTER T) -> t (LATIN SMALL LETTER T) */
            case (char) 65365:
                return 117;    /* ｕ (FULLWIDTH LATIN SMALL LETTER U) -> u (LATIN SMALL LETTER U) */
            case (char) 65366:
                return 118;    /* ｖ (FULLWIDTH LATIN SMALL LETTER V) -> v (LATIN SMALL LETTER V) */
            case (char) 65367:
                return 119;    /* ｗ (FULLWIDTH LATIN SMALL LETTER W) -> w (LATIN SMALL LETTER W) */
            case (char) 65368:
                return 120;    /* ｘ (FULLWIDTH LATIN SMALL LETTER X) -> x (LATIN SMALL LETTER X) */
            case (char) 65369:
                return 121;    /* ｙ (FULLWIDTH LATIN SMALL LETTER Y) -> y (LATIN SMALL LETTER Y) */
            case (char) 65370:
                return 122;    /* ｚ (FULLWIDTH LATIN SMALL LETTER Z) -> z (LATIN SMALL LETTER Z) */
            case (char) 65371:
                return 123;    /* ｛ (FULLWIDTH LEFT CURLY BRACKET) -> { (LEFT CURLY BRACKET) */
            case (char) 65372:
                return 124;    /* ｜ (FULLWIDTH VERTICAL LINE) -> | (VERTICAL LINE) */
            case (char) 65373:
                return 125;    /* ｝ (FULLWIDTH RIGHT CURLY BRACKET) -> } (RIGHT CURLY BRACKET) */
            case (char) 65374:
                return 126;    /* ～ (FULLWIDTH TILDE) -> ~ (TILDE) */
            // When a char has neither a table entry nor a fallback case, it is written as '?',
            // which is byte 63. The output keeps one byte per input char, so the length is
            // preserved even when the content is lost.
            default:
                return (byte) '?';
        }
    }

    /**
     * This decodes one byte to one char through the forward table. Every one of the 256 byte
     * values has an entry, so decoding never falls back to a substitute.
     */
    @Override
    protected char byteToChar(byte value)
    {
        // The mask turns the signed byte into a key from 0 to 255. For example, byte -105 becomes
        // 151 and byte -1 becomes 255. Every key from 0 to 255 is put in the static block, so the
        // lookup never returns null and the unboxing cannot fail for any byte.
        return (char) byteToCharMap.get(Integer.valueOf(value & 0xFF)).intValue();
    }
}
