/*
 * Maps each of the 256 byte values to one char and back, for a single-byte text encoding whose
 * number 775 is passed to the superclass. A static block fills byteToUnicode from literal pairs
 * and then inverts it into unicodeToByte, so both tables exist before any instance is built and
 * are shared by every instance. decodeChar is a single lookup in the forward table. encodeChar
 * first tries the inverted table, then a fixed switch of approximate substitutes, and returns '?'
 * when neither matches. Round trips are therefore exact only for chars that appear as values in
 * the forward table.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state of its own, so every instance converts chars the same way through the
 * two static maps. Only the two per-char hooks are overridden; the number given to the superclass
 * constructor is the only per-class input.
 */
public class Cp775Encoding extends SingleByteEncoding2 {
    /**
     * Forward table keyed by unsigned byte value 0..255. The static block puts all 256 keys, so a
     * lookup of any masked byte finds an entry. Values are char codes boxed as Integer; the
     * largest one stored is 9632, which fits in a char without loss.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<Integer, Integer>();
    /**
     * Reverse table derived from byteToUnicode once that table is full, with one key per distinct
     * value. Its values stay unsigned (0..255) and become signed Java bytes only when encodeChar
     * calls byteValue.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<Integer, Integer>();

    static {
        // Keys 0 through 127 map to the same number, so those bytes decode to the char with the
        // same code, and those chars encode back to the same byte. The fallback switch relies on
        // this range when it returns a low value such as 65 or 1: decoding that byte yields char
        // 65 or char 1.
        byteToUnicode.put(0, (int) 0);
        byteToUnicode.put(1, (int) 1);
        byteToUnicode.put(2, (int) 2);
        byteToUnicode.put(3, (int) 3);
        byteToUnicode.put(4, (int) 4);
        byteToUnicode.put(5, (int) 5);
        byteToUnicode.put(6, (int) 6);
        byteToUnicode.put(7, (int) 7);
        byteToUnicode.put(8, (int) 8);
        byteToUnicode.put(9, (int) 9);
        byteToUnicode.put(10, (int) 10);
        byteToUnicode.put(11, (int) 11);
        byteToUnicode.put(12, (int) 12);
        byteToUnicode.put(13, (int) 13);
        byteToUnicode.put(14, (int) 14);
        byteToUnicode.put(15, (int) 15);
        byteToUnicode.put(16, (int) 16);
        byteToUnicode.put(17, (int) 17);
        byteToUnicode.put(18, (int) 18);
        byteToUnicode.put(19, (int) 19);
        byteToUnicode.put(20, (int) 20);
        byteToUnicode.put(21, (int) 21);
        byteToUnicode.put(22, (int) 22);
        byteToUnicode.put(23, (int) 23);
        byteToUnicode.put(24, (int) 24);
        byteToUnicode.put(25, (int) 25);
        byteToUnicode.put(26, (int) 26);
        byteToUnicode.put(27, (int) 27);
        byteToUnicode.put(28, (int) 28);
        byteToUnicode.put(29, (int) 29);
        byteToUnicode.put(30, (int) 30);
        byteToUnicode.put(31, (int) 31);
        byteToUnicode.put(32, (int) 32);
        byteToUnicode.put(33, (int) 33);
        byteToUnicode.put(34, (int) 34);
        byteToUnicode.put(35, (int) 35);
        byteToUnicode.put(36, (int) 36);
        byteToUnicode.put(37, (int) 37);
        byteToUnicode.put(38, (int) 38);
        byteToUnicode.put(39, (int) 39);
        byteToUnicode.put(40, (int) 40);
        byteToUnicode.put(41, (int) 41);
        byteToUnicode.put(42, (int) 42);
        byteToUnicode.put(43, (int) 43);
        byteToUnicode.put(44, (int) 44);
        byteToUnicode.put(45, (int) 45);
        byteToUnicode.put(46, (int) 46);
        byteToUnicode.put(47, (int) 47);
        byteToUnicode.put(48, (int) 48);
        byteToUnicode.put(49, (int) 49);
        byteToUnicode.put(50, (int) 50);
        byteToUnicode.put(51, (int) 51);
        byteToUnicode.put(52, (int) 52);
        byteToUnicode.put(53, (int) 53);
        byteToUnicode.put(54, (int) 54);
        byteToUnicode.put(55, (int) 55);
        byteToUnicode.put(56, (int) 56);
        byteToUnicode.put(57, (int) 57);
        byteToUnicode.put(58, (int) 58);
        byteToUnicode.put(59, (int) 59);
        byteToUnicode.put(60, (int) 60);
        byteToUnicode.put(61, (int) 61);
        byteToUnicode.put(62, (int) 62);
        byteToUnicode.put(63, (int) 63);
        byteToUnicode.put(64, (int) 64);
        byteToUnicode.put(65, (int) 65);
        byteToUnicode.put(66, (int) 66);
        byteToUnicode.put(67, (int) 67);
        byteToUnicode.put(68, (int) 68);
        byteToUnicode.put(69, (int) 69);
        byteToUnicode.put(70, (int) 70);
        byteToUnicode.put(71, (int) 71);
        byteToUnicode.put(72, (int) 72);
        byteToUnicode.put(73, (int) 73);
        byteToUnicode.put(74, (int) 74);
        byteToUnicode.put(75, (int) 75);
        byteToUnicode.put(76, (int) 76);
        byteToUnicode.put(77, (int) 77);
        byteToUnicode.put(78, (int) 78);
        byteToUnicode.put(79, (int) 79);
        byteToUnicode.put(80, (int) 80);
        byteToUnicode.put(81, (int) 81);
        byteToUnicode.put(82, (int) 82);
        byteToUnicode.put(83, (int) 83);
        byteToUnicode.put(84, (int) 84);
        byteToUnicode.put(85, (int) 85);
        byteToUnicode.put(86, (int) 86);
        byteToUnicode.put(87, (int) 87);
        byteToUnicode.put(88, (int) 88);
        byteToUnicode.put(89, (int) 89);
        byteToUnicode.put(90, (int) 90);
        byteToUnicode.put(91, (int) 91);
        byteToUnicode.put(92, (int) 92);
        byteToUnicode.put(93, (int) 93);
        byteToUnicode.put(94, (int) 94);
        byteToUnicode.put(95, (int) 95);
        byteToUnicode.put(96, (int) 96);
        byteToUnicode.put(97, (int) 97);
        byteToUnicode.put(98, (int) 98);
        byteToUnicode.put(99, (int) 99);
        byteToUnicode.put(100, (int) 100);
        byteToUnicode.put(101, (int) 101);
        byteToUnicode.put(102, (int) 102);
        byteToUnicode.put(103, (int) 103);
        byteToUnicode.put(104, (int) 104);
        byteToUnicode.put(105, (int) 105);
        byteToUnicode.put(106, (int) 106);
        byteToUnicode.put(107, (int) 107);
        byteToUnicode.put(108, (int) 108);
        byteToUnicode.put(109, (int) 109);
        byteToUnicode.put(110, (int) 110);
        byteToUnicode.put(111, (int) 111);
        byteToUnicode.put(112, (int) 112);
        byteToUnicode.put(113, (int) 113);
        byteToUnicode.put(114, (int) 114);
        byteToUnicode.put(115, (int) 115);
        byteToUnicode.put(116, (int) 116);
        byteToUnicode.put(117, (int) 117);
        byteToUnicode.put(118, (int) 118);
        byteToUnicode.put(119, (int) 119);
        byteToUnicode.put(120, (int) 120);
        byteToUnicode.put(121, (int) 121);
        byteToUnicode.put(122, (int) 122);
        byteToUnicode.put(123, (int) 123);
        byteToUnicode.put(124, (int) 124);
        byteToUnicode.put(125, (int) 125);
        byteToUnicode.put(126, (int) 126);
        byteToUnicode.put(127, (int) 127);
        // From key 128 upward the values differ from the keys, and none is below 160, so no upper
        // entry collides with the identity range. Example: key 128 holds 262, so decodeChar((byte)
        // -128) masks to 128 and returns char 262, and encodeChar((char) 262) finds 128 in
        // unicodeToByte and returns (byte) -128.
        byteToUnicode.put(128, (int) 262);
        byteToUnicode.put(129, (int) 252);
        byteToUnicode.put(130, (int) 233);
        byteToUnicode.put(131, (int) 257);
        byteToUnicode.put(132, (int) 228);
        byteToUnicode.put(133, (int) 291);
        byteToUnicode.put(134, (int) 229);
        byteToUnicode.put(135, (int) 263);
        byteToUnicode.put(136, (int) 322);
        byteToUnicode.put(137, (int) 275);
        byteToUnicode.put(138, (int) 342);
        byteToUnicode.put(139, (int) 343);
        byteToUnicode.put(140, (int) 299);
        byteToUnicode.put(141, (int) 377);
        byteToUnicode.put(142, (int) 196);
        byteToUnicode.put(143, (int) 197);
        byteToUnicode.put(144, (int) 201);
        byteToUnicode.put(145, (int) 230);
        byteToUnicode.put(146, (int) 198);
        byteToUnicode.put(147, (int) 333);
        byteToUnicode.put(148, (int) 246);
        byteToUnicode.put(149, (int) 290);
        byteToUnicode.put(150, (int) 162);
        byteToUnicode.put(151, (int) 346);
        byteToUnicode.put(152, (int) 347);
        byteToUnicode.put(153, (int) 214);
        byteToUnicode.put(154, (int) 220);
        byteToUnicode.put(155, (int) 248);
        byteToUnicode.put(156, (int) 163);
        byteToUnicode.put(157, (int) 216);
        byteToUnicode.put(158, (int) 215);
        byteToUnicode.put(159, (int) 164);
        // Editing any entry changes both directions at once, because the reverse table is derived
        // from this one rather than written separately. A value changed here also stops encoding
        // to its old byte.
        byteToUnicode.put(160, (int) 256);
        byteToUnicode.put(161, (int) 298);
        byteToUnicode.put(162, (int) 243);
        byteToUnicode.put(163, (int) 379);
        byteToUnicode.put(164, (int) 380);
        byteToUnicode.put(165, (int) 378);
        byteToUnicode.put(166, (int) 8221);
        byteToUnicode.put(167, (int) 166);
        byteToUnicode.put(168, (int) 169);
        byteToUnicode.put(169, (int) 174);
        byteToUnicode.put(170, (int) 172);
        byteToUnicode.put(171, (int) 189);
        byteToUnicode.put(172, (int) 188);
        byteToUnicode.put(173, (int) 321);
        byteToUnicode.put(174, (int) 171);
        byteToUnicode.put(175, (int) 187);
        // Keys 176..223 hold mostly values between 9472 and 9619, mixed with entries in the
        // 260..382 range. These are ordinary table values, so chars with those codes encode
        // exactly and never reach the switch.
        byteToUnicode.put(176, (int) 9617);
        byteToUnicode.put(177, (int) 9618);
        byteToUnicode.put(178, (int) 9619);
        byteToUnicode.put(179, (int) 9474);
        byteToUnicode.put(180, (int) 9508);
        byteToUnicode.put(181, (int) 260);
        byteToUnicode.put(182, (int) 268);
        byteToUnicode.put(183, (int) 280);
        byteToUnicode.put(184, (int) 278);
        byteToUnicode.put(185, (int) 9571);
        byteToUnicode.put(186, (int) 9553);
        byteToUnicode.put(187, (int) 9559);
        byteToUnicode.put(188, (int) 9565);
        byteToUnicode.put(189, (int) 302);
        byteToUnicode.put(190, (int) 352);
        byteToUnicode.put(191, (int) 9488);
        byteToUnicode.put(192, (int) 9492);
        byteToUnicode.put(193, (int) 9524);
        byteToUnicode.put(194, (int) 9516);
        byteToUnicode.put(195, (int) 9500);
        byteToUnicode.put(196, (int) 9472);
        byteToUnicode.put(197, (int) 9532);
        byteToUnicode.put(198, (int) 370);
        byteToUnicode.put(199, (int) 362);
        byteToUnicode.put(200, (int) 9562);
        byteToUnicode.put(201, (int) 9556);
        byteToUnicode.put(202, (int) 9577);
        byteToUnicode.put(203, (int) 9574);
        byteToUnicode.put(204, (int) 9568);
        byteToUnicode.put(205, (int) 9552);
        byteToUnicode.put(206, (int) 9580);
        byteToUnicode.put(207, (int) 381);
        byteToUnicode.put(208, (int) 261);
        byteToUnicode.put(209, (int) 269);
        byteToUnicode.put(210, (int) 281);
        byteToUnicode.put(211, (int) 279);
        byteToUnicode.put(212, (int) 303);
        byteToUnicode.put(213, (int) 353);
        byteToUnicode.put(214, (int) 371);
        byteToUnicode.put(215, (int) 363);
        byteToUnicode.put(216, (int) 382);
        byteToUnicode.put(217, (int) 9496);
        byteToUnicode.put(218, (int) 9484);
        byteToUnicode.put(219, (int) 9608);
        byteToUnicode.put(220, (int) 9604);
        byteToUnicode.put(221, (int) 9612);
        byteToUnicode.put(222, (int) 9616);
        byteToUnicode.put(223, (int) 9600);
        byteToUnicode.put(224, (int) 211);
        byteToUnicode.put(225, (int) 223);
        byteToUnicode.put(226, (int) 332);
        byteToUnicode.put(227, (int) 323);
        byteToUnicode.put(228, (int) 245);
        byteToUnicode.put(229, (int) 213);
        byteToUnicode.put(230, (int) 181);
        byteToUnicode.put(231, (int) 324);
        byteToUnicode.put(232, (int) 310);
        byteToUnicode.put(233, (int) 311);
        byteToUnicode.put(234, (int) 315);
        byteToUnicode.put(235, (int) 316);
        byteToUnicode.put(236, (int) 326);
        byteToUnicode.put(237, (int) 274);
        byteToUnicode.put(238, (int) 325);
        byteToUnicode.put(239, (int) 8217);
        byteToUnicode.put(240, (int) 173);
        byteToUnicode.put(241, (int) 177);
        byteToUnicode.put(242, (int) 8220);
        byteToUnicode.put(243, (int) 190);
        byteToUnicode.put(244, (int) 182);
        byteToUnicode.put(245, (int) 167);
        byteToUnicode.put(246, (int) 247);
        byteToUnicode.put(247, (int) 8222);
        byteToUnicode.put(248, (int) 176);
        byteToUnicode.put(249, (int) 8729);
        byteToUnicode.put(250, (int) 183);
        byteToUnicode.put(251, (int) 185);
        byteToUnicode.put(252, (int) 179);
        byteToUnicode.put(253, (int) 178);
        byteToUnicode.put(254, (int) 9632);
        // Key 255 is the last put, leaving exactly 256 entries. decodeChar depends on that count,
        // because a missing key would make get return null and the unboxing cast would throw.
        byteToUnicode.put(255, (int) 160);

        // Inverts the forward table and must run after every put, or chars whose pairs came later
        // would have no reverse entry. If two keys ever shared a value, only one would survive as
        // that value's byte, and which one would depend on HashMap iteration order. Values must
        // therefore stay distinct for encoding to be predictable.
        for (Map.Entry<Integer, Integer> e : byteToUnicode.entrySet())
            unicodeToByte.put(e.getValue(), e.getKey());
    }

    /**
     * Builds no per-instance tables, because both maps already exist once the class has been
     * initialised, and that happens before this constructor body runs.
     */
    public Cp775Encoding() {
        // Passes 775 to the superclass constructor; this class does nothing else with the number.
        super(775);
    }

    /**
     * Converts one char to one byte in three stages: an exact lookup in unicodeToByte, then the
     * substitution switch, then '?'. The result is a signed Java byte, so stored values 128..255
     * come back negative, e.g. char 262 gives 128, which is returned as -128. No char value makes
     * this method throw.
     */
    @Override
    protected byte encodeChar(char ch) {
        // Chars found in the reverse table take this branch, so a switch case whose char is also a
        // table value would never be reached. byteValue keeps the low eight bits of the stored
        // 0..255 value, and decodeChar recovers the same number by masking with & 255.
        if (unicodeToByte.containsKey((int) ch))
            return unicodeToByte.get((int) ch).byteValue();
        // Best-fit fallbacks for characters outside the code page
        switch (ch)
        {
            // Reached only for chars with no exact table entry. For every case that is reached,
            // the returned byte decodes to a char different from the input, so these substitutions
            // are one-way: encoding and then decoding never restores the original char.
            case '\u00a1':
                return (byte) 33;
            case '\u00a5':
                return (byte) 89;
            case '\u00aa':
                return (byte) 97;
            // The value 196 is above 127, so the byte returned is (byte) 196 = -60. Decoding it
            // reads key 196 of the forward table and gives 9472, not 175. The same applies to
            // every case here that returns 128 or more, such as 248, 197, 174, 175 and 225.
            case '\u00af':
                return (byte) 196;
            case '\u00ba':
                return (byte) 111;
            case '\u00c0':
                return (byte) 65;
            case '\u00c3':
                return (byte) 65;
            case '\u00c8':
                return (byte) 69;
            case '\u00ca':
                return (byte) 69;
            case '\u00cc':
                return (byte) 73;
            case '\u00cf':
                return (byte) 73;
            case '\u00d1':
                return (byte) 78;
            case '\u00d2':
                return (byte) 79;
            case '\u00d9':
                return (byte) 85;
            case '\u00db':
                return (byte) 85;
            case '\u00e0':
                return (byte) 97;
            case '\u00e3':
                return (byte) 97;
            // Like its neighbours, this case yields 101. Encoding is lossy
            // here, and decoding byte 101 gives back that ASCII char, not the original.
            case '\u00e8':
                return (byte) 101;
            case '\u00ea':
                return (byte) 101;
            case '\u00ec':
                return (byte) 105;
            case '\u00ef':
                return (byte) 105;
            case '\u00f1':
                return (byte) 110;
            case '\u00f2':
                return (byte) 111;
            case '\u00f9':
                return (byte) 117;
            case '\u00fb':
                return (byte) 117;
            case '\u00ff':
                return (byte) 121;
            // Cases are ordered by ascending char value, not by output byte. A new case needs a
            // char label not already used, since the language rejects duplicate case labels in one
            // switch.
            case '\u0108':
                return (byte) 67;
            case '\u0109':
                return (byte) 99;
            case '\u010a':
                return (byte) 67;
            case '\u010b':
                return (byte) 99;
            case '\u0114':
                return (byte) 69;
            case '\u0115':
                return (byte) 101;
            case '\u011c':
                return (byte) 71;
            case '\u011d':
                return (byte) 103;
            case '\u011e':
                return (byte) 71;
            case '\u011f':
                return (byte) 103;
            case '\u0120':
                return (byte) 71;
            case '\u0121':
                return (byte) 103;
            case '\u0124':
                return (byte) 72;
            case '\u0125':
                return (byte) 104;
            case '\u0126':
                return (byte) 72;
            case '\u0127':
                return (byte) 104;
            case '\u0128':
                return (byte) 73;
            case '\u0129':
                return (byte) 105;
            case '\u012c':
                return (byte) 73;
            case '\u012d':
                return (byte) 105;
            case '\u0130':
                return (byte) 73;
            case '\u0131':
                return (byte) 105;
            case '\u0134':
                return (byte) 74;
            case '\u0135':
                return (byte) 106;
            case '\u014e':
                return (byte) 79;
            case '\u014f':
                return (byte) 111;
            case '\u0152':
                return (byte) 79;
            case '\u0153':
                return (byte) 111;
            case '\u015c':
                return (byte) 83;
            case '\u015d':
                return (byte) 115;
            case '\u0166':
                return (byte) 84;
            case '\u0167':
                return (byte) 116;
            case '\u0168':
                return (byte) 85;
            case '\u0169':
                return (byte) 117;
            case '\u016c':
                return (byte) 85;
            case '\u016d':
                return (byte) 117;
            case '\u0174':
                return (byte) 87;
            case '\u0175':
                return (byte) 119;
            case '\u0176':
                return (byte) 89;
            case '\u0177':
                return (byte) 121;
            case '\u0178':
                return (byte) 89;
            case '\u0180':
                return (byte) 98;
            case '\u0191':
                return (byte) 70;
            case '\u0192':
                return (byte) 102;
            case '\u0197':
                return (byte) 73;
            case '\u019a':
                return (byte) 108;
            case '\u019f':
                return (byte) 79;
            case '\u01a0':
                return (byte) 79;
            case '\u01a1':
                return (byte) 111;
            case '\u01ab':
                return (byte) 116;
            case '\u01ae':
                return (byte) 84;
            case '\u01af':
                return (byte) 85;
            case '\u01b0':
                return (byte) 117;
            case '\u01b6':
                return (byte) 122;
            case '\u01c0':
                return (byte) 124;
            case '\u01c3':
                return (byte) 33;
            case '\u01cd':
                return (byte) 65;
            case '\u01ce':
                return (byte) 97;
            case '\u01cf':
                return (byte) 73;
            case '\u01d0':
                return (byte) 105;
            case '\u01d1':
                return (byte) 79;
            case '\u01d2':
                return (byte) 111;
            case '\u01d3':
                return (byte) 85;
            case '\u01d4':
                return (byte) 117;
            case '\u01d5':
                return (byte) 85;
            case '\u01d6':
                return (byte) 117;
            case '\u01d7':
                return (byte) 85;
            case '\u01d8':
                return (byte) 117;
            case '\u01d9':
                return (byte) 85;
            case '\u01da':
                return (byte) 117;
            case '\u01db':
                return (byte) 85;
            case '\u01dc':
                return (byte) 117;
            case '\u01de':
                return (byte) 65;
            case '\u01df':
                return (byte) 97;
            case '\u01e4':
                return (byte) 71;
            case '\u01e5':
                return (byte) 103;
            case '\u01e6':
                return (byte) 71;
            case '\u01e7':
                return (byte) 103;
            case '\u01e8':
                return (byte) 75;
            case '\u01e9':
                return (byte) 107;
            case '\u01ea':
                return (byte) 79;
            case '\u01eb':
                return (byte) 111;
            case '\u01ec':
                return (byte) 79;
            case '\u01ed':
                return (byte) 111;
            case '\u01f0':
                return (byte) 106;
            case '\u0261':
                return (byte) 103;
            case '\u02b9':
                return (byte) 39;
            case '\u02ba':
                return (byte) 34;
            case '\u02bb':
                return (byte) 39;
            case '\u02bc':
                return (byte) 39;
            case '\u02c4':
                return (byte) 94;
            case '\u02c6':
                return (byte) 94;
            case '\u02c8':
                return (byte) 39;
            case '\u02c9':
                return (byte) 196;
            case '\u02cb':
                return (byte) 96;
            case '\u02cd':
                return (byte) 95;
            case '\u02da':
                return (byte) 248;
            case '\u02dc':
                return (byte) 126;
            case '\u0300':
                return (byte) 96;
            case '\u0302':
                return (byte) 94;
            case '\u0303':
                return (byte) 126;
            case '\u0304':
                return (byte) 196;
            case '\u0305':
                return (byte) 196;
            case '\u030a':
                return (byte) 248;
            case '\u030e':
                return (byte) 34;
            case '\u0331':
                return (byte) 95;
            case '\u0332':
                return (byte) 95;
            case '\u037e':
                return (byte) 59;
            case '\u03b2':
                return (byte) 225;
            case '\u03bc':
                return (byte) 117;
            case '\u04bb':
                return (byte) 104;
            case '\u0589':
                return (byte) 58;
            case '\u066a':
                return (byte) 37;
            case '\u2000':
                return (byte) 32;
            case '\u2001':
                return (byte) 32;
            case '\u2002':
                return (byte) 32;
            case '\u2003':
                return (byte) 32;
            case '\u2004':
                return (byte) 32;
            case '\u2005':
                return (byte) 32;
            case '\u2006':
                return (byte) 32;
            case '\u2010':
                return (byte) 45;
            case '\u2011':
                return (byte) 45;
            case '\u2013':
                return (byte) 45;
            case '\u2014':
                return (byte) 45;
            case '\u2018':
                return (byte) 39;
            case '\u201a':
                return (byte) 39;
            case '\u2020':
                return (byte) 197;
            case '\u2021':
                return (byte) 197;
            case '\u2022':
                return (byte) 7;
            case '\u2024':
                return (byte) 7;
            case '\u2026':
                return (byte) 7;
            case '\u2030':
                return (byte) 37;
            case '\u2032':
                return (byte) 39;
            case '\u2033':
                return (byte) 34;
            case '\u2035':
                return (byte) 34;
            case '\u2039':
                return (byte) 60;
            case '\u203a':
                return (byte) 62;
            case '\u203c':
                return (byte) 19;
            case '\u2044':
                return (byte) 47;
            case '\u2070':
                return (byte) 48;
            case '\u2074':
                return (byte) 52;
            case '\u2075':
                return (byte) 53;
            case '\u2076':
                return (byte) 54;
            case '\u2077':
                return (byte) 55;
            case '\u2078':
                return (byte) 56;
            case '\u2080':
                return (byte) 48;
            case '\u2081':
                return (byte) 49;
            case '\u2082':
                return (byte) 50;
            case '\u2083':
                return (byte) 51;
            case '\u2084':
                return (byte) 52;
            case '\u2085':
                return (byte) 53;
            case '\u2086':
                return (byte) 54;
            case '\u2087':
                return (byte) 55;
            case '\u2088':
                return (byte) 56;
            case '\u2089':
                return (byte) 57;
            case '\u20a4':
                return (byte) 76;
            case '\u2102':
                return (byte) 67;
            case '\u2107':
                return (byte) 69;
            case '\u210a':
                return (byte) 103;
            case '\u210b':
                return (byte) 72;
            case '\u210c':
                return (byte) 72;
            case '\u210d':
                return (byte) 72;
            case '\u210e':
                return (byte) 104;
            case '\u2110':
                return (byte) 73;
            case '\u2111':
                return (byte) 73;
            case '\u2112':
                return (byte) 76;
            case '\u2113':
                return (byte) 108;
            case '\u2115':
                return (byte) 78;
            case '\u2118':
                return (byte) 80;
            case '\u2119':
                return (byte) 80;
            case '\u211a':
                return (byte) 81;
            case '\u211b':
                return (byte) 82;
            case '\u211c':
                return (byte) 82;
            case '\u211d':
                return (byte) 82;
            case '\u2122':
                return (byte) 116;
            case '\u2124':
                return (byte) 90;
            case '\u2128':
                return (byte) 90;
            case '\u212a':
                return (byte) 75;
            case '\u212b':
                return (byte) 65;
            case '\u212c':
                return (byte) 66;
            case '\u212d':
                return (byte) 67;
            case '\u212e':
                return (byte) 101;
            case '\u212f':
                return (byte) 101;
            case '\u2130':
                return (byte) 69;
            case '\u2131':
                return (byte) 70;
            case '\u2133':
                return (byte) 77;
            case '\u2134':
                return (byte) 111;
            case '\u2190':
                return (byte) 27;
            case '\u2191':
                return (byte) 24;
            case '\u2192':
                return (byte) 26;
            case '\u2193':
                return (byte) 25;
            case '\u2194':
                return (byte) 29;
            case '\u2195':
                return (byte) 18;
            case '\u21a8':
                return (byte) 23;
            case '\u2205':
                return (byte) 79;
            case '\u2212':
                return (byte) 45;
            case '\u2213':
                return (byte) 45;
            case '\u2215':
                return (byte) 47;
            case '\u2216':
                return (byte) 92;
            case '\u2217':
                return (byte) 42;
            case '\u2218':
                return (byte) 248;
            case '\u221f':
                return (byte) 28;
            case '\u2223':
                return (byte) 124;
            case '\u2236':
                return (byte) 58;
            case '\u223c':
                return (byte) 126;
            case '\u226a':
                return (byte) 174;
            case '\u226b':
                return (byte) 175;
            case '\u22c5':
                return (byte) 7;
            case '\u2302':
                return (byte) 127;
            case '\u2303':
                return (byte) 94;
            case '\u2329':
                return (byte) 60;
            case '\u232a':
                return (byte) 62;
            case '\u25ac':
                return (byte) 22;
            case '\u25b2':
                return (byte) 30;
            case '\u25ba':
                return (byte) 16;
            case '\u25bc':
                return (byte) 31;
            case '\u25c4':
                return (byte) 17;
            case '\u25cb':
                return (byte) 9;
            case '\u25d8':
                return (byte) 8;
            case '\u25d9':
                return (byte) 10;
            case '\u263a':
                return (byte) 1;
            case '\u263b':
                return (byte) 2;
            case '\u263c':
                return (byte) 15;
            case '\u2640':
                return (byte) 12;
            case '\u2642':
                return (byte) 11;
            case '\u2660':
                return (byte) 6;
            case '\u2663':
                return (byte) 5;
            case '\u2665':
                return (byte) 3;
            case '\u2666':
                return (byte) 4;
            case '\u266a':
                return (byte) 13;
            case '\u266b':
                return (byte) 14;
            case '\u2758':
                return (byte) 124;
            case '\u275b':
                return (byte) 39;
            case '\u275c':
                return (byte) 39;
            case '\u275d':
                return (byte) 34;
            case '\u275e':
                return (byte) 34;
            case '\u3000':
                return (byte) 32;
            case '\u3008':
                return (byte) 60;
            case '\u3009':
                return (byte) 62;
            case '\u300a':
                return (byte) 174;
            case '\u300b':
                return (byte) 175;
            case '\u301a':
                return (byte) 91;
            case '\u301b':
                return (byte) 93;
            case '\u301d':
                return (byte) 34;
            case '\u301e':
                return (byte) 34;
            case '\u301f':
                return (byte) 34;
            case '\u30fb':
                return (byte) 7;
            case '\u30fc':
                return (byte) 95;
            case '\uff01':
                return (byte) 33;
            case '\uff02':
                return (byte) 34;
            case '\uff03':
                return (byte) 35;
            case '\uff04':
                return (byte) 36;
            case '\uff05':
                return (byte) 37;
            case '\uff06':
                return (byte) 38;
            case '\uff07':
                return (byte) 39;
            case '\uff08':
                return (byte) 40;
            case '\uff09':
                return (byte) 41;
            case '\uff0a':
                return (byte) 42;
            case '\uff0b':
                return (byte) 43;
            case '\uff0c':
                return (byte) 44;
            case '\uff0d':
                return (byte) 45;
            case '\uff0e':
                return (byte) 46;
            case '\uff0f':
                return (byte) 47;
            case '\uff10':
                return (byte) 48;
            case '\uff11':
                return (byte) 49;
            case '\uff12':
                return (byte) 50;
            case '\uff13':
                return (byte) 51;
            case '\uff14':
                return (byte) 52;
            case '\uff15':
                return (byte) 53;
            case '\uff16':
                return (byte) 54;
            case '\uff17':
                return (byte) 55;
            case '\uff18':
                return (byte) 56;
            case '\uff19':
                return (byte) 57;
            case '\uff1a':
                return (byte) 58;
            case '\uff1b':
                return (byte) 59;
            case '\uff1c':
                return (byte) 60;
            case '\uff1d':
                return (byte) 61;
            case '\uff1e':
                return (byte) 62;
            case '\uff20':
                return (byte) 64;
            case '\uff21':
                return (byte) 65;
            case '\uff22':
                return (byte) 66;
            case '\uff23':
                return (byte) 67;
            case '\uff24':
                return (byte) 68;
            case '\uff25':
                return (byte) 69;
            case '\uff26':
                return (byte) 70;
            case '\uff27':
                return (byte) 71;
            case '\uff28':
                return (byte) 72;
            case '\uff29':
                return (byte) 73;
            case '\uff2a':
                return (byte) 74;
            case '\uff2b':
                return (byte) 75;
            case '\uff2c':
                return (byte) 76;
            case '\uff2d':
                return (byte) 77;
            case '\uff2e':
                return (byte) 78;
            case '\uff2f':
                return (byte) 79;
            case '\uff30':
                return (byte) 80;
            case '\uff31':
                return (byte) 81;
            case '\uff32':
                return (byte) 82;
            case '\uff33':
                return (byte) 83;
            case '\uff34':
                return (byte) 84;
            case '\uff35':
                return (byte) 85;
            case '\uff36':
                return (byte) 86;
            case '\uff37':
                return (byte) 87;
            case '\uff38':
                return (byte) 88;
            case '\uff39':
                return (byte) 89;
            case '\uff3a':
                return (byte) 90;
            case '\uff3b':
                return (byte) 91;
            case '\uff3c':
                return (byte) 92;
            case '\uff3d':
                return (byte) 93;
            case '\uff3e':
                return (byte) 94;
            case '\uff3f':
                return (byte) 95;
            case '\uff40':
                return (byte) 96;
            case '\uff41':
                return (byte) 97;
            case '\uff42':
                return (byte) 98;
            case '\uff43':
                return (byte) 99;
            case '\uff44':
                return (byte) 100;
            case '\uff45':
                return (byte) 101;
            case '\uff46':
                return (byte) 102;
            case '\uff47':
                return (byte) 103;
            case '\uff48':
                return (byte) 104;
            case '\uff49':
                return (byte) 105;
            case '\uff4a':
                return (byte) 106;
            case '\uff4b':
                return (byte) 107;
            case '\uff4c':
                return (byte) 108;
            case '\uff4d':
                return (byte) 109;
            case '\uff4e':
                return (byte) 110;
            case '\uff4f':
                return (byte) 111;
            case '\uff50':
                return (byte) 112;
            case '\uff51':
                return (byte) 113;
            case '\uff52':
                return (byte) 114;
            case '\uff53':
                return (byte) 115;
            case '\uff54':
                return (byte) 116;
            case '\uff55':
                return (byte) 117;
            case '\uff56':
                return (byte) 118;
            case '\uff57':
                return (byte) 119;
            case '\uff58':
                return (byte) 120;
            case '\uff59':
                return (byte) 121;
            case '\uff5a':
                return (byte) 122;
            case '\uff5b':
                return (byte) 123;
            case '\uff5c':
                return (byte) 124;
            case '\uff5d':
                return (byte) 125;
            case '\uff5e':
                return (byte) 126;
        }
        // Default for every char with no table entry and no case: byte 63, which decodes back to
        // char 63 through the identity range. After a round trip, an unmappable char cannot be
        // told apart from a real 63 in the input. A lone surrogate char, having no entry or case,
        // also gets 63.
        return (byte) '?';
    }

    /**
     * Converts one byte to one char with a single unsigned lookup. It cannot fail for any byte
     * value, because all 256 keys are present.
     */
    @Override
    protected char decodeChar(byte code) {
        // Masking with 255 turns the signed range -128..127 into 0..255 to match the keys; e.g.
        // (byte) -1 becomes 255, whose entry is 160. The (int) cast unboxes the Integer before
        // narrowing to char, which loses nothing because every stored value is at most 9632.
        return (char) (int)byteToUnicode.get((int) code & 255);
    }
}
