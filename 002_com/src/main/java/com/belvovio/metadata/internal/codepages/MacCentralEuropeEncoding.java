/*
 * Converts between the 256 byte values of one single-byte code page and Java chars, as a subclass
 * of SingleByteEncoding2 that overrides its toByte and toChar hooks. A static initializer fills
 * toUnicode with byte-to-code-point pairs, then inverts it into hmP, so both tables exist before
 * any instance runs. Decoding indexes toUnicode by the unsigned byte. Encoding looks the char up
 * in hmP and falls back to 0x3F when it is absent. All instances share the two static maps and
 * keep no state of their own.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class MacCentralEuropeEncoding extends SingleByteEncoding2
{
    /**
     * Forward table keyed by the unsigned byte value 0..255, holding a Unicode code point as an
     * Integer; toChar reads it, and the inversion loop at the end of the static block copies it
     * into hmP.
     */
    static HashMap<Integer, Integer> toUnicode = new HashMap();
    /**
     * Reverse table from code point to byte value, built only from toUnicode's entries; a char
     * whose code point is not among those values has no key here, which is the case toByte turns
     * into 0x3F.
     */
    static HashMap<Integer, Integer> hmP = new HashMap();
    /**
     * Runs once during class initialization, so both maps are complete before a constructor or
     * either override can use them; all forward puts must precede the inversion loop, or hmP would
     * lack the entries added after it.
     */
    static
    {
        // Keys 0 through 127 map to the same number, so those bytes and chars pass through
        // unchanged in both directions.
        toUnicode.put(0, 0);
        toUnicode.put(1, 1);
        toUnicode.put(2, 2);
        toUnicode.put(3, 3);
        toUnicode.put(4, 4);
        toUnicode.put(5, 5);
        toUnicode.put(6, 6);
        toUnicode.put(7, 7);
        toUnicode.put(8, 8);
        toUnicode.put(9, 9);
        toUnicode.put(10, 10);
        toUnicode.put(11, 11);
        toUnicode.put(12, 12);
        toUnicode.put(13, 13);
        toUnicode.put(14, 14);
        toUnicode.put(15, 15);
        toUnicode.put(16, 16);
        toUnicode.put(17, 17);
        toUnicode.put(18, 18);
        toUnicode.put(19, 19);
        toUnicode.put(20, 20);
        toUnicode.put(21, 21);
        toUnicode.put(22, 22);
        toUnicode.put(23, 23);
        toUnicode.put(24, 24);
        toUnicode.put(25, 25);
        toUnicode.put(26, 26);
        toUnicode.put(27, 27);
        toUnicode.put(28, 28);
        toUnicode.put(29, 29);
        toUnicode.put(30, 30);
        toUnicode.put(31, 31);
        toUnicode.put(32, 32);
        toUnicode.put(33, 33);
        toUnicode.put(34, 34);
        toUnicode.put(35, 35);
        toUnicode.put(36, 36);
        toUnicode.put(37, 37);
        toUnicode.put(38, 38);
        toUnicode.put(39, 39);
        toUnicode.put(40, 40);
        toUnicode.put(41, 41);
        toUnicode.put(42, 42);
        toUnicode.put(43, 43);
        toUnicode.put(44, 44);
        toUnicode.put(45, 45);
        toUnicode.put(46, 46);
        toUnicode.put(47, 47);
        toUnicode.put(48, 48);
        toUnicode.put(49, 49);
        toUnicode.put(50, 50);
        toUnicode.put(51, 51);
        toUnicode.put(52, 52);
        toUnicode.put(53, 53);
        toUnicode.put(54, 54);
        toUnicode.put(55, 55);
        toUnicode.put(56, 56);
        toUnicode.put(57, 57);
        toUnicode.put(58, 58);
        toUnicode.put(59, 59);
        toUnicode.put(60, 60);
        toUnicode.put(61, 61);
        toUnicode.put(62, 62);
        toUnicode.put(63, 63);
        toUnicode.put(64, 64);
        toUnicode.put(65, 65);
        toUnicode.put(66, 66);
        toUnicode.put(67, 67);
        toUnicode.put(68, 68);
        toUnicode.put(69, 69);
        toUnicode.put(70, 70);
        toUnicode.put(71, 71);
        toUnicode.put(72, 72);
        toUnicode.put(73, 73);
        toUnicode.put(74, 74);
        toUnicode.put(75, 75);
        toUnicode.put(76, 76);
        toUnicode.put(77, 77);
        toUnicode.put(78, 78);
        toUnicode.put(79, 79);
        toUnicode.put(80, 80);
        toUnicode.put(81, 81);
        toUnicode.put(82, 82);
        toUnicode.put(83, 83);
        toUnicode.put(84, 84);
        toUnicode.put(85, 85);
        toUnicode.put(86, 86);
        toUnicode.put(87, 87);
        toUnicode.put(88, 88);
        toUnicode.put(89, 89);
        toUnicode.put(90, 90);
        toUnicode.put(91, 91);
        toUnicode.put(92, 92);
        toUnicode.put(93, 93);
        toUnicode.put(94, 94);
        toUnicode.put(95, 95);
        toUnicode.put(96, 96);
        toUnicode.put(97, 97);
        toUnicode.put(98, 98);
        toUnicode.put(99, 99);
        toUnicode.put(100, 100);
        toUnicode.put(101, 101);
        toUnicode.put(102, 102);
        toUnicode.put(103, 103);
        toUnicode.put(104, 104);
        toUnicode.put(105, 105);
        toUnicode.put(106, 106);
        toUnicode.put(107, 107);
        toUnicode.put(108, 108);
        toUnicode.put(109, 109);
        toUnicode.put(110, 110);
        toUnicode.put(111, 111);
        toUnicode.put(112, 112);
        toUnicode.put(113, 113);
        toUnicode.put(114, 114);
        toUnicode.put(115, 115);
        toUnicode.put(116, 116);
        toUnicode.put(117, 117);
        toUnicode.put(118, 118);
        toUnicode.put(119, 119);
        toUnicode.put(120, 120);
        toUnicode.put(121, 121);
        toUnicode.put(122, 122);
        toUnicode.put(123, 123);
        toUnicode.put(124, 124);
        toUnicode.put(125, 125);
        toUnicode.put(126, 126);
        toUnicode.put(127, 127);
        // From key 128 upward the code point differs from the key; e.g., byte 128 decodes to char
        // 196, and char 196 encodes back to byte 128, which Java holds as (byte)-128.
        toUnicode.put(128, 196);
        toUnicode.put(129, 256);
        toUnicode.put(130, 257);
        toUnicode.put(131, 201);
        toUnicode.put(132, 260);
        toUnicode.put(133, 214);
        toUnicode.put(134, 220);
        toUnicode.put(135, 225);
        toUnicode.put(136, 261);
        toUnicode.put(137, 268);
        toUnicode.put(138, 228);
        toUnicode.put(139, 269);
        toUnicode.put(140, 262);
        toUnicode.put(141, 263);
        toUnicode.put(142, 233);
        toUnicode.put(143, 377);
        toUnicode.put(144, 378);
        toUnicode.put(145, 270);
        toUnicode.put(146, 237);
        toUnicode.put(147, 271);
        toUnicode.put(148, 274);
        toUnicode.put(149, 275);
        toUnicode.put(150, 278);
        toUnicode.put(151, 243);
        toUnicode.put(152, 279);
        toUnicode.put(153, 244);
        toUnicode.put(154, 246);
        toUnicode.put(155, 245);
        toUnicode.put(156, 250);
        toUnicode.put(157, 282);
        toUnicode.put(158, 283);
        toUnicode.put(159, 252);
        toUnicode.put(160, 8224);
        toUnicode.put(161, 176);
        toUnicode.put(162, 280);
        toUnicode.put(163, 163);
        toUnicode.put(164, 167);
        toUnicode.put(165, 8226);
        toUnicode.put(166, 182);
        toUnicode.put(167, 223);
        toUnicode.put(168, 174);
        toUnicode.put(169, 169);
        toUnicode.put(170, 8482);
        toUnicode.put(171, 281);
        toUnicode.put(172, 168);
        toUnicode.put(173, 8800);
        toUnicode.put(174, 291);
        toUnicode.put(175, 302);
        toUnicode.put(176, 303);
        toUnicode.put(177, 298);
        toUnicode.put(178, 8804);
        toUnicode.put(179, 8805);
        toUnicode.put(180, 299);
        toUnicode.put(181, 310);
        toUnicode.put(182, 8706);
        toUnicode.put(183, 8721);
        toUnicode.put(184, 322);
        toUnicode.put(185, 315);
        toUnicode.put(186, 316);
        toUnicode.put(187, 317);
        toUnicode.put(188, 318);
        toUnicode.put(189, 313);
        toUnicode.put(190, 314);
        toUnicode.put(191, 325);
        toUnicode.put(192, 326);
        toUnicode.put(193, 323);
        toUnicode.put(194, 172);
        toUnicode.put(195, 8730);
        toUnicode.put(196, 324);
        toUnicode.put(197, 327);
        toUnicode.put(198, 8710);
        toUnicode.put(199, 171);
        toUnicode.put(200, 187);
        toUnicode.put(201, 8230);
        toUnicode.put(202, 160);
        toUnicode.put(203, 328);
        toUnicode.put(204, 336);
        toUnicode.put(205, 213);
        toUnicode.put(206, 337);
        toUnicode.put(207, 332);
        toUnicode.put(208, 8211);
        toUnicode.put(209, 8212);
        toUnicode.put(210, 8220);
        toUnicode.put(211, 8221);
        toUnicode.put(212, 8216);
        toUnicode.put(213, 8217);
        toUnicode.put(214, 247);
        toUnicode.put(215, 9674);
        toUnicode.put(216, 333);
        toUnicode.put(217, 340);
        toUnicode.put(218, 341);
        toUnicode.put(219, 344);
        toUnicode.put(220, 8249);
        toUnicode.put(221, 8250);
        toUnicode.put(222, 345);
        toUnicode.put(223, 342);
        toUnicode.put(224, 343);
        toUnicode.put(225, 352);
        toUnicode.put(226, 8218);
        toUnicode.put(227, 8222);
        toUnicode.put(228, 353);
        toUnicode.put(229, 346);
        toUnicode.put(230, 347);
        toUnicode.put(231, 193);
        toUnicode.put(232, 356);
        toUnicode.put(233, 357);
        toUnicode.put(234, 205);
        toUnicode.put(235, 381);
        toUnicode.put(236, 382);
        toUnicode.put(237, 362);
        toUnicode.put(238, 211);
        toUnicode.put(239, 212);
        toUnicode.put(240, 363);
        toUnicode.put(241, 366);
        toUnicode.put(242, 218);
        toUnicode.put(243, 367);
        toUnicode.put(244, 368);
        toUnicode.put(245, 369);
        toUnicode.put(246, 370);
        toUnicode.put(247, 371);
        toUnicode.put(248, 221);
        toUnicode.put(249, 253);
        toUnicode.put(250, 311);
        toUnicode.put(251, 379);
        toUnicode.put(252, 321);
        toUnicode.put(253, 380);
        toUnicode.put(254, 290);
        // Keys 0..255 are each put exactly once, so toChar finds an entry for every byte; the
        // following loop puts value->key into hmP, and if two keys ever shared a value, the
        // survivor would depend on HashMap iteration order.
        toUnicode.put(255, 711);
        // reverse table: Unicode code point -> byte
        for (Map.Entry<Integer, Integer> entry : toUnicode.entrySet())
            hmP.put(entry.getValue(), entry.getKey());
    }

    /**
     * Sets no instance fields, so every instance behaves the same and reads the same static
     * tables.
     */
    public MacCentralEuropeEncoding()
    {
        super(10029);
    }

    /**
     * Widening c to int gives an hmP key in 0..65535; a hit yields the stored byte, a miss yields
     * 0x3F. No table value lies in the surrogate range, so each half of a surrogate pair encodes
     * to 0x3F.
     */
    @Override
    protected byte toByte(char c)
    {
        // The containsKey test comes first because get on an absent key returns null, and calling
        // byteValue on it would throw a NullPointerException.
        if (hmP.containsKey((int)c))
        {
            // byteValue keeps the low 8 bits, so stored values 128..255 come back negative; e.g.,
            // char 256 finds 129 and returns (byte)-127, bit pattern 0x81.
            return hmP.get((int)c).byteValue();
        }
        // unmappable characters become '?'
        return 0x3F;
    }

    /**
     * Yields exactly one char per byte, since every value in toUnicode fits in 16 bits.
     */
    @Override
    protected char toChar(byte b)
    {
        // The & 0xFF undoes sign extension: byte 0x80 widens to -128, masking gives key 128, which
        // maps to 196. Without the mask, each byte from 0x80 up would look up a negative key, get
        // null and throw while unboxing.
        return (char)(int)toUnicode.get((int)b & 0xFF);
    }
}
