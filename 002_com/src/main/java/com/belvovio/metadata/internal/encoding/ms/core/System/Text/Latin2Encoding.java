/*
 * Converts between Java chars and single bytes through a fixed table of 256 entries, by overriding
 * the toByte and toChar methods declared in SingleByteEncoding2. A static initializer first fills
 * byteToChar with one entry for each byte value from 0 to 255. It then inverts that map into
 * charToByte, so both maps are complete before any instance exists, and every instance shares
 * them. Decoding is a single lookup of the unsigned byte value. Encoding tries the inverse map
 * first. For chars the map lacks, it falls back to a switch that substitutes one byte below 128,
 * or 63 when no case matches.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields of its own. Every instance reads the same two static maps, so how an
 * instance behaves through toByte and toChar depends only on the tables filled in the static
 * block.
 */
public class Latin2Encoding extends SingleByteEncoding2
{
    /**
     * Needs no setup of its own. Java initializes the class before the first instance is created,
     * so both maps are already filled when this constructor runs.
     */
    public Latin2Encoding()
    {
        // 28592 is handed to the base constructor and is not read anywhere else in this class.
        super(28592);
    }

    /**
     * Decoding table, keyed by unsigned byte value and holding a char code as an int. All 256 keys
     * from 0 to 255 are put below, which is what lets toChar unbox the result of get without a
     * null check.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Encoding table, the inverse of byteToChar, filled at the end of the static block. Its keys
     * are Integer char codes, so a lookup must widen the char to int first. A boxed Character key
     * is never equal to an Integer, so it would never match.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Static initializers run in source order, so both maps already exist when these puts
        // execute. Bytes 0 through 160 each map to the char with the same code; for example, byte
        // 65 decodes to char 65.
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
        // From 161 upward, some bytes leave the identity pattern and some keep it. Byte 161
        // decodes to char 260, while byte 164 still decodes to 164. No value appears twice across
        // all 256 entries, which the inversion below relies on so that each char maps back to
        // exactly one byte.
        byteToChar.put(161, 260);
        byteToChar.put(162, 728);
        byteToChar.put(163, 321);
        byteToChar.put(164, 164);
        byteToChar.put(165, 317);
        byteToChar.put(166, 346);
        byteToChar.put(167, 167);
        byteToChar.put(168, 168);
        byteToChar.put(169, 352);
        byteToChar.put(170, 350);
        byteToChar.put(171, 356);
        byteToChar.put(172, 377);
        byteToChar.put(173, 173);
        byteToChar.put(174, 381);
        byteToChar.put(175, 379);
        byteToChar.put(176, 176);
        byteToChar.put(177, 261);
        byteToChar.put(178, 731);
        byteToChar.put(179, 322);
        byteToChar.put(180, 180);
        byteToChar.put(181, 318);
        byteToChar.put(182, 347);
        byteToChar.put(183, 711);
        byteToChar.put(184, 184);
        byteToChar.put(185, 353);
        byteToChar.put(186, 351);
        byteToChar.put(187, 357);
        byteToChar.put(188, 378);
        byteToChar.put(189, 733);
        byteToChar.put(190, 382);
        byteToChar.put(191, 380);
        byteToChar.put(192, 340);
        byteToChar.put(193, 193);
        byteToChar.put(194, 194);
        byteToChar.put(195, 258);
        byteToChar.put(196, 196);
        byteToChar.put(197, 313);
        byteToChar.put(198, 262);
        byteToChar.put(199, 199);
        byteToChar.put(200, 268);
        byteToChar.put(201, 201);
        byteToChar.put(202, 280);
        byteToChar.put(203, 203);
        byteToChar.put(204, 282);
        byteToChar.put(205, 205);
        byteToChar.put(206, 206);
        byteToChar.put(207, 270);
        byteToChar.put(208, 272);
        byteToChar.put(209, 323);
        byteToChar.put(210, 327);
        byteToChar.put(211, 211);
        byteToChar.put(212, 212);
        byteToChar.put(213, 336);
        byteToChar.put(214, 214);
        byteToChar.put(215, 215);
        byteToChar.put(216, 344);
        byteToChar.put(217, 366);
        byteToChar.put(218, 218);
        byteToChar.put(219, 368);
        byteToChar.put(220, 220);
        byteToChar.put(221, 221);
        byteToChar.put(222, 354);
        byteToChar.put(223, 223);
        byteToChar.put(224, 341);
        byteToChar.put(225, 225);
        byteToChar.put(226, 226);
        byteToChar.put(227, 259);
        byteToChar.put(228, 228);
        byteToChar.put(229, 314);
        byteToChar.put(230, 263);
        byteToChar.put(231, 231);
        byteToChar.put(232, 269);
        byteToChar.put(233, 233);
        byteToChar.put(234, 281);
        byteToChar.put(235, 235);
        byteToChar.put(236, 283);
        byteToChar.put(237, 237);
        byteToChar.put(238, 238);
        byteToChar.put(239, 271);
        byteToChar.put(240, 273);
        byteToChar.put(241, 324);
        byteToChar.put(242, 328);
        byteToChar.put(243, 243);
        byteToChar.put(244, 244);
        byteToChar.put(245, 337);
        byteToChar.put(246, 246);
        byteToChar.put(247, 247);
        byteToChar.put(248, 345);
        byteToChar.put(249, 367);
        byteToChar.put(250, 250);
        byteToChar.put(251, 369);
        byteToChar.put(252, 252);
        byteToChar.put(253, 253);
        byteToChar.put(254, 355);
        byteToChar.put(255, 729);

        // The inversion has to come after the last put; placed earlier, it would miss entries.
        // Because no two keys share a value, the HashMap's iteration order has no effect, and
        // charToByte ends with 256 entries. If a value were duplicated, the byte that survived
        // would depend on that order.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            // Each value becomes a key and each key becomes its value. For example, the entry byte
            // 161 to char 260 is stored here as char 260 to byte 161.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Encodes one char in two stages and always returns exactly one byte. The 256 chars found in
     * charToByte get their table byte, so toChar(toByte(c)) returns c for each of them. Every
     * other char gets a substitute byte, and a substitute does not round-trip. For example, U+FF21
     * encodes to 65, which decodes to char 65 rather than back to U+FF21.
     */
    @Override
    protected byte toByte(char c)
    {
        // Casting to int makes the boxed key an Integer, matching the map's keys. This guard also
        // means get on the next line never returns null here. A null would make the unboxing there
        // throw a NullPointerException.
        if (charToByte.containsKey((int)c))
        {
            // Unboxes the stored int and narrows it to byte, so table bytes above 127 come out
            // negative. Char 260 finds 161, and (byte)161 is -95. Anyone reading the result as an
            // unsigned value has to mask it with 255, as toChar does.
            return (byte)((int)charToByte.get((int)c));
        }

        // Characters outside Latin-2 map to a similar ASCII character, otherwise to '?'
        switch (c)
        {
            // Reached only when the table lookup missed. U+00A1 is char 161, which no byte decodes
            // to because byte 161 decodes to 260, so it falls through to this case and returns 33.
            // Every value this switch returns is below 128, so none of them turns negative when
            // cast to byte.
            case '\u00A1':
                return (byte)33;

            case '\u00A2':
                return (byte)99;

            case '\u00A5':
                return (byte)89;

            case '\u00A6':
                return (byte)124;

            case '\u00A9':
                return (byte)67;

            case '\u00AA':
                return (byte)97;

            case '\u00AB':
                return (byte)60;

            case '\u00AE':
                return (byte)82;

            case '\u00B2':
                return (byte)50;

            case '\u00B3':
                return (byte)51;

            case '\u00B7':
                return (byte)46;

            case '\u00B9':
                return (byte)49;

            case '\u00BA':
                return (byte)111;

            case '\u00BB':
                return (byte)62;

            // Several distinct chars collapse onto one byte. U+00C0, U+00C3, U+00C5 and U+00C6 all
            // give 65, so decoding that byte cannot tell which of them was written.
            case '\u00C0':
                return (byte)65;

            case '\u00C3':
                return (byte)65;

            case '\u00C5':
                return (byte)65;

            case '\u00C6':
                return (byte)65;

            case '\u00C8':
                return (byte)69;

            case '\u00CA':
                return (byte)69;

            case '\u00CC':
                return (byte)73;

            case '\u00CF':
                return (byte)73;

            case '\u00D0':
                return (byte)68;

            case '\u00D1':
                return (byte)78;

            case '\u00D2':
                return (byte)79;

            case '\u00D5':
                return (byte)79;

            case '\u00D8':
                return (byte)79;

            case '\u00D9':
                return (byte)85;

            case '\u00DB':
                return (byte)85;

            case '\u00E0':
                return (byte)97;

            case '\u00E3':
                return (byte)97;

            case '\u00E5':
                return (byte)97;

            case '\u00E6':
                return (byte)97;

            case '\u00E8':
                return (byte)101;

            case '\u00EA':
                return (byte)101;

            case '\u00EC':
                return (byte)105;

            case '\u00EF':
                return (byte)105;

            case '\u00F1':
                return (byte)110;

            case '\u00F2':
                return (byte)111;

            case '\u00F5':
                return (byte)111;

            case '\u00F8':
                return (byte)111;

            case '\u00F9':
                return (byte)117;

            case '\u00FB':
                return (byte)117;

            case '\u00FF':
                return (byte)121;

            // From U+0100, many consecutive pairs return bytes 32 apart. U+0100 gives 65 and
            // U+0101 gives 97; U+0108 and U+0109 give 67 and 99 in the same way.
            case '\u0100':
                return (byte)65;

            case '\u0101':
                return (byte)97;

            case '\u0108':
                return (byte)67;

            case '\u0109':
                return (byte)99;

            case '\u010A':
                return (byte)67;

            case '\u010B':
                return (byte)99;

            case '\u0112':
                return (byte)69;

            case '\u0113':
                return (byte)101;

            case '\u0114':
                return (byte)69;

            case '\u0115':
                return (byte)101;

            case '\u0116':
                return (byte)69;

            case '\u0117':
                return (byte)101;

            case '\u011C':
                return (byte)71;

            case '\u011D':
                return (byte)103;

            case '\u011E':
                return (byte)71;

            case '\u011F':
                return (byte)103;

            case '\u0120':
                return (byte)71;

            case '\u0121':
                return (byte)103;

            case '\u0122':
                return (byte)71;

            case '\u0123':
                return (byte)103;

            case '\u0124':
                return (byte)72;

            case '\u0125':
                return (byte)104;

            case '\u0126':
                return (byte)72;

            case '\u0127':
                return (byte)104;

            case '\u0128':
                return (byte)73;

            case '\u0129':
                return (byte)105;

            case '\u012A':
                return (byte)73;

            case '\u012B':
                return (byte)105;

            case '\u012C':
                return (byte)73;

            case '\u012D':
                return (byte)105;

            case '\u012E':
                return (byte)73;

            case '\u012F':
                return (byte)105;

            case '\u0130':
                return (byte)73;

            case '\u0131':
                return (byte)105;

            case '\u0134':
                return (byte)74;

            case '\u0135':
                return (byte)106;

            case '\u0136':
                return (byte)75;

            case '\u0137':
                return (byte)107;

            case '\u013B':
                return (byte)76;

            case '\u013C':
                return (byte)108;

            case '\u0145':
                return (byte)78;

            case '\u0146':
                return (byte)110;

            case '\u014C':
                return (byte)79;

            case '\u014D':
                return (byte)111;

            case '\u014E':
                return (byte)79;

            case '\u014F':
                return (byte)111;

            case '\u0152':
                return (byte)79;

            case '\u0153':
                return (byte)111;

            case '\u0156':
                return (byte)82;

            case '\u0157':
                return (byte)114;

            case '\u015C':
                return (byte)83;

            case '\u015D':
                return (byte)115;

            case '\u0166':
                return (byte)84;

            case '\u0167':
                return (byte)116;

            case '\u0168':
                return (byte)85;

            case '\u0169':
                return (byte)117;

            case '\u016A':
                return (byte)85;

            case '\u016B':
                return (byte)117;

            case '\u016C':
                return (byte)85;

            case '\u016D':
                return (byte)117;

            case '\u0172':
                return (byte)85;

            case '\u0173':
                return (byte)117;

            case '\u0174':
                return (byte)87;

            case '\u0175':
                return (byte)119;

            case '\u0176':
                return (byte)89;

            case '\u0177':
                return (byte)121;

            // U+0178 gives 89, the same byte as U+0176 and as the earlier U+00A5, so those three
            // become indistinguishable after encoding.
            case '\u0178':
                return (byte)89;

            case '\u0180':
                return (byte)98;

            case '\u0189':
                return (byte)68;

            case '\u0191':
                return (byte)70;

            case '\u0192':
                return (byte)102;

            case '\u0197':
                return (byte)73;

            case '\u019A':
                return (byte)108;

            case '\u019F':
                return (byte)79;

            case '\u01A0':
                return (byte)79;

            case '\u01A1':
                return (byte)111;

            case '\u01AB':
                return (byte)116;

            case '\u01AE':
                return (byte)84;

            case '\u01AF':
                return (byte)85;

            case '\u01B0':
                return (byte)117;

            case '\u01B6':
                return (byte)122;

            // The run from U+01CD to U+01DC alternates in the same paired way: U+01D3 gives 85 and
            // U+01D4 gives 117, a difference of 32.
            case '\u01CD':
                return (byte)65;

            case '\u01CE':
                return (byte)97;

            case '\u01CF':
                return (byte)73;

            case '\u01D0':
                return (byte)105;

            case '\u01D1':
                return (byte)79;

            case '\u01D2':
                return (byte)111;

            case '\u01D3':
                return (byte)85;

            case '\u01D4':
                return (byte)117;

            case '\u01D5':
                return (byte)85;

            case '\u01D6':
                return (byte)117;

            case '\u01D7':
                return (byte)85;

            case '\u01D8':
                return (byte)117;

            case '\u01D9':
                return (byte)85;

            case '\u01DA':
                return (byte)117;

            case '\u01DB':
                return (byte)85;

            case '\u01DC':
                return (byte)117;

            case '\u01DE':
                return (byte)65;

            case '\u01DF':
                return (byte)97;

            case '\u01E4':
                return (byte)71;

            case '\u01E5':
                return (byte)103;

            case '\u01E6':
                return (byte)71;

            case '\u01E7':
                return (byte)103;

            case '\u01E8':
                return (byte)75;

            case '\u01E9':
                return (byte)107;

            case '\u01EA':
                return (byte)79;

            case '\u01EB':
                return (byte)111;

            case '\u01EC':
                return (byte)79;

            case '\u01ED':
                return (byte)111;

            case '\u01F0':
                return (byte)106;

            case '\u0261':
                return (byte)103;

            // Chars from U+02B9 to U+02DC map onto punctuation bytes. U+02B9, U+02BC and U+02C8
            // all give 39, while U+02BA gives 34.
            case '\u02B9':
                return (byte)39;

            case '\u02BA':
                return (byte)34;

            case '\u02BC':
                return (byte)39;

            case '\u02C4':
                return (byte)94;

            case '\u02C6':
                return (byte)94;

            case '\u02C8':
                return (byte)39;

            case '\u02CB':
                return (byte)96;

            case '\u02CD':
                return (byte)95;

            case '\u02DC':
                return (byte)126;

            // Each combining mark in this range gets its own standalone byte. The byte returned
            // here does not depend on which char came before the mark.
            case '\u0300':
                return (byte)96;

            case '\u0302':
                return (byte)94;

            case '\u0303':
                return (byte)126;

            case '\u030E':
                return (byte)34;

            case '\u0331':
                return (byte)95;

            case '\u0332':
                return (byte)95;

            // The seven chars from U+2000 to U+2006 all encode to 32. Chars from U+2007 to U+200F
            // have no case, so they reach the default and give 63.
            case '\u2000':
                return (byte)32;

            case '\u2001':
                return (byte)32;

            case '\u2002':
                return (byte)32;

            case '\u2003':
                return (byte)32;

            case '\u2004':
                return (byte)32;

            case '\u2005':
                return (byte)32;

            case '\u2006':
                return (byte)32;

            // U+2010, U+2011, U+2013 and U+2014 all give 45. U+2012 has no case, so it gives 63.
            case '\u2010':
                return (byte)45;

            case '\u2011':
                return (byte)45;

            case '\u2013':
                return (byte)45;

            case '\u2014':
                return (byte)45;

            case '\u2018':
                return (byte)39;

            case '\u2019':
                return (byte)39;

            case '\u201A':
                return (byte)44;

            // U+201C, U+201D and U+201E all give 34, while U+201A, the single-mark form among
            // them, gives 44.
            case '\u201C':
                return (byte)34;

            case '\u201D':
                return (byte)34;

            case '\u201E':
                return (byte)34;

            case '\u2022':
                return (byte)46;

            // U+2026 is reduced to the single byte 46 rather than several bytes, keeping this
            // method's one-byte result.
            case '\u2026':
                return (byte)46;

            case '\u2032':
                return (byte)39;

            case '\u2035':
                return (byte)96;

            case '\u2039':
                return (byte)60;

            case '\u203A':
                return (byte)62;

            // U+2122 also becomes a single byte, 84, since this method cannot emit more than one
            // byte for a char.
            case '\u2122':
                return (byte)84;

            // From U+FF01, each case returns its char code minus 65248 (0xFEE0). U+FF21 is 65313
            // and returns 65; U+FF5E is 65374 and returns 126. U+FF1F has no case and reaches the
            // default, which also yields 63.
            case '\uFF01':
                return (byte)33;

            case '\uFF02':
                return (byte)34;

            case '\uFF03':
                return (byte)35;

            case '\uFF04':
                return (byte)36;

            case '\uFF05':
                return (byte)37;

            case '\uFF06':
                return (byte)38;

            case '\uFF07':
                return (byte)39;

            case '\uFF08':
                return (byte)40;

            case '\uFF09':
                return (byte)41;

            case '\uFF0A':
                return (byte)42;

            case '\uFF0B':
                return (byte)43;

            case '\uFF0C':
                return (byte)44;

            case '\uFF0D':
                return (byte)45;

            case '\uFF0E':
                return (byte)46;

            case '\uFF0F':
                return (byte)47;

            case '\uFF10':
                return (byte)48;

            case '\uFF11':
                return (byte)49;

            case '\uFF12':
                return (byte)50;

            case '\uFF13':
                return (byte)51;

            case '\uFF14':
                return (byte)52;

            case '\uFF15':
                return (byte)53;

            case '\uFF16':
                return (byte)54;

            case '\uFF17':
                return (byte)55;

            case '\uFF18':
                return (byte)56;

            case '\uFF19':
                return (byte)57;

            case '\uFF1A':
                return (byte)58;

            case '\uFF1B':
                return (byte)59;

            case '\uFF1C':
                return (byte)60;

            case '\uFF1D':
                return (byte)61;

            case '\uFF1E':
                return (byte)62;

            case '\uFF20':
                return (byte)64;

            case '\uFF21':
                return (byte)65;

            case '\uFF22':
                return (byte)66;

            case '\uFF23':
                return (byte)67;

            case '\uFF24':
                return (byte)68;

            case '\uFF25':
                return (byte)69;

            case '\uFF26':
                return (byte)70;

            case '\uFF27':
                return (byte)71;

            case '\uFF28':
                return (byte)72;

            case '\uFF29':
                return (byte)73;

            case '\uFF2A':
                return (byte)74;

            case '\uFF2B':
                return (byte)75;

            case '\uFF2C':
                return (byte)76;

            case '\uFF2D':
                return (byte)77;

            case '\uFF2E':
                return (byte)78;

            case '\uFF2F':
                return (byte)79;

            case '\uFF30':
                return (byte)80;

            case '\uFF31':
                return (byte)81;

            case '\uFF32':
                return (byte)82;

            case '\uFF33':
                return (byte)83;

            case '\uFF34':
                return (byte)84;

            case '\uFF35':
                return (byte)85;

            case '\uFF36':
                return (byte)86;

            case '\uFF37':
                return (byte)87;

            case '\uFF38':
                return (byte)88;

            case '\uFF39':
                return (byte)89;

            case '\uFF3A':
                return (byte)90;

            case '\uFF3B':
                return (byte)91;

            case '\uFF3C':
                return (byte)92;

            case '\uFF3D':
                return (byte)93;

            case '\uFF3E':
                return (byte)94;

            case '\uFF3F':
                return (byte)95;

            case '\uFF40':
                return (byte)96;

            case '\uFF41':
                return (byte)97;

            case '\uFF42':
                return (byte)98;

            case '\uFF43':
                return (byte)99;

            case '\uFF44':
                return (byte)100;

            case '\uFF45':
                return (byte)101;

            case '\uFF46':
                return (byte)102;

            case '\uFF47':
                return (byte)103;

            case '\uFF48':
                return (byte)104;

            case '\uFF49':
                return (byte)105;

            case '\uFF4A':
                return (byte)106;

            case '\uFF4B':
                return (byte)107;

            case '\uFF4C':
                return (byte)108;

            case '\uFF4D':
                return (byte)109;

            case '\uFF4E':
                return (byte)110;

            case '\uFF4F':
                return (byte)111;

            case '\uFF50':
                return (byte)112;

            case '\uFF51':
                return (byte)113;

            case '\uFF52':
                return (byte)114;

            case '\uFF53':
                return (byte)115;

            case '\uFF54':
                return (byte)116;

            case '\uFF55':
                return (byte)117;

            case '\uFF56':
                return (byte)118;

            case '\uFF57':
                return (byte)119;

            case '\uFF58':
                return (byte)120;

            case '\uFF59':
                return (byte)121;

            case '\uFF5A':
                return (byte)122;

            case '\uFF5B':
                return (byte)123;

            case '\uFF5C':
                return (byte)124;

            case '\uFF5D':
                return (byte)125;

            case '\uFF5E':
                return (byte)126;
        }

        // Any char with neither a table entry nor a case gives 63; this includes each surrogate
        // half, because the method sees one char at a time. The method never throws, and every
        // byte it returns has an entry in byteToChar, so it can always be decoded.
        return (byte)63;
    }

    /**
     * Decodes one byte with a single map lookup. Every byte value from 0 to 255 is a key, so the
     * lookup never yields null and this method never throws.
     */
    @Override
    protected char toChar(byte value)
    {
        // A Java byte is signed, so value & 255 restores the range 0 to 255 before the value is
        // boxed as an Integer key. For example, -95 & 255 is 161, which decodes to char 260.
        // Without the mask, bytes above 127 would look up negative keys, which are absent, and
        // unboxing the null would throw.
        return (char)((int)byteToChar.get((int)(value & 255)));
    }
}
