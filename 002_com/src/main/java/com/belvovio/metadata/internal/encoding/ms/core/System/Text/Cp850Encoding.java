/*
 * Converts between code page 850 bytes and Java chars one value at a time, with a fixed fallback
 * for chars the table cannot hold. A static initializer fills a forward map from each unsigned
 * byte value to a code point, then inverts it into a reverse map; all instances share both maps.
 * Encoding looks a char up in the reverse map, then tries a long switch of approximations, and
 * otherwise writes byte 63. Decoding masks the signed byte to 0..255 and reads the forward map.
 * Class initialization fills both maps before the constructor or either hook can run, so no call
 * order is required of callers.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, so every instance behaves identically and shares the two static maps.
 * The superclass calls the two protected hooks below; this class only supplies the per-value
 * mappings in each direction.
 */
public class Cp850Encoding extends SingleByteEncoding2 {
    /**
     * Forward table keyed by the unsigned byte value 0..255, never by the signed Java byte, and
     * valued by a code point. Every key from 0 to 255 is filled below, so a lookup with a masked
     * byte always finds an entry. The map is a mutable package-visible static, so a later put
     * would change decoding for every instance at once.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();

    /**
     * Reverse table, built only by inverting the forward table at the end of the static block. Its
     * keys are code points boxed as Integer, which is why encodeChar casts its char to int before
     * looking it up.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Code page 850 byte value to Unicode code point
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
        // The upper half, 128 through 255, is where byte and code point differ; for example byte
        // 128 yields code point 199, and the inversion later stores 199 back to 128. None of these
        // values falls below 160, so they never collide with the identity entries of the lower
        // half.
        byteToChar.put(128, 199);
        byteToChar.put(129, 252);
        byteToChar.put(130, 233);
        byteToChar.put(131, 226);
        byteToChar.put(132, 228);
        byteToChar.put(133, 224);
        byteToChar.put(134, 229);
        byteToChar.put(135, 231);
        byteToChar.put(136, 234);
        byteToChar.put(137, 235);
        byteToChar.put(138, 232);
        byteToChar.put(139, 239);
        byteToChar.put(140, 238);
        byteToChar.put(141, 236);
        byteToChar.put(142, 196);
        byteToChar.put(143, 197);
        byteToChar.put(144, 201);
        byteToChar.put(145, 230);
        byteToChar.put(146, 198);
        byteToChar.put(147, 244);
        byteToChar.put(148, 246);
        byteToChar.put(149, 242);
        byteToChar.put(150, 251);
        byteToChar.put(151, 249);
        // Byte 152 yields code point 255, so a char of value 255 is found in the reverse map and
        // encoded as 152, not as 255.
        byteToChar.put(152, 255);
        byteToChar.put(153, 214);
        byteToChar.put(154, 220);
        byteToChar.put(155, 248);
        byteToChar.put(156, 163);
        byteToChar.put(157, 216);
        byteToChar.put(158, 215);
        // A value above 255 needs the full char range. Code point 402 is reached here from byte
        // 159, and the encoding switch also sends the neighbouring char 401 to byte 159, so
        // decoding that byte returns 402 rather than 401.
        byteToChar.put(159, 402);
        byteToChar.put(160, 225);
        byteToChar.put(161, 237);
        byteToChar.put(162, 243);
        byteToChar.put(163, 250);
        byteToChar.put(164, 241);
        byteToChar.put(165, 209);
        byteToChar.put(166, 170);
        byteToChar.put(167, 186);
        byteToChar.put(168, 191);
        byteToChar.put(169, 174);
        byteToChar.put(170, 172);
        byteToChar.put(171, 189);
        byteToChar.put(172, 188);
        byteToChar.put(173, 161);
        byteToChar.put(174, 171);
        byteToChar.put(175, 187);
        // From here many values run into the thousands; the largest in the table is 9632. All stay
        // below 55296, so every decoded value fits in one char and is never a surrogate half.
        byteToChar.put(176, 9617);
        byteToChar.put(177, 9618);
        byteToChar.put(178, 9619);
        byteToChar.put(179, 9474);
        byteToChar.put(180, 9508);
        byteToChar.put(181, 193);
        byteToChar.put(182, 194);
        byteToChar.put(183, 192);
        byteToChar.put(184, 169);
        byteToChar.put(185, 9571);
        byteToChar.put(186, 9553);
        byteToChar.put(187, 9559);
        byteToChar.put(188, 9565);
        byteToChar.put(189, 162);
        byteToChar.put(190, 165);
        byteToChar.put(191, 9488);
        byteToChar.put(192, 9492);
        byteToChar.put(193, 9524);
        byteToChar.put(194, 9516);
        byteToChar.put(195, 9500);
        byteToChar.put(196, 9472);
        byteToChar.put(197, 9532);
        byteToChar.put(198, 227);
        byteToChar.put(199, 195);
        byteToChar.put(200, 9562);
        byteToChar.put(201, 9556);
        byteToChar.put(202, 9577);
        byteToChar.put(203, 9574);
        byteToChar.put(204, 9568);
        byteToChar.put(205, 9552);
        byteToChar.put(206, 9580);
        byteToChar.put(207, 164);
        byteToChar.put(208, 240);
        byteToChar.put(209, 208);
        byteToChar.put(210, 202);
        byteToChar.put(211, 203);
        byteToChar.put(212, 200);
        // Code point 305 sits in this table at byte 213, so encodeChar returns 213 from the map
        // and never reaches the switch for it; the switch has a case for 304 but none for 305 for
        // that reason.
        byteToChar.put(213, 305);
        byteToChar.put(214, 205);
        byteToChar.put(215, 206);
        byteToChar.put(216, 207);
        byteToChar.put(217, 9496);
        byteToChar.put(218, 9484);
        byteToChar.put(219, 9608);
        byteToChar.put(220, 9604);
        byteToChar.put(221, 166);
        byteToChar.put(222, 204);
        byteToChar.put(223, 9600);
        byteToChar.put(224, 211);
        byteToChar.put(225, 223);
        byteToChar.put(226, 212);
        byteToChar.put(227, 210);
        byteToChar.put(228, 245);
        byteToChar.put(229, 213);
        byteToChar.put(230, 181);
        byteToChar.put(231, 254);
        byteToChar.put(232, 222);
        byteToChar.put(233, 218);
        byteToChar.put(234, 219);
        byteToChar.put(235, 217);
        byteToChar.put(236, 253);
        byteToChar.put(237, 221);
        byteToChar.put(238, 175);
        byteToChar.put(239, 180);
        byteToChar.put(240, 173);
        byteToChar.put(241, 177);
        // Code point 8215 reaches the table only through this byte, so encoding that char yields
        // 242 directly from the reverse map.
        byteToChar.put(242, 8215);
        byteToChar.put(243, 190);
        byteToChar.put(244, 182);
        byteToChar.put(245, 167);
        byteToChar.put(246, 247);
        byteToChar.put(247, 184);
        byteToChar.put(248, 176);
        byteToChar.put(249, 168);
        byteToChar.put(250, 183);
        byteToChar.put(251, 185);
        byteToChar.put(252, 179);
        byteToChar.put(253, 178);
        byteToChar.put(254, 9632);
        // This is the last of the 256 entries; with keys 0 through 255 all present, decodeByte can
        // never receive null from the map. The 256 values are distinct, which lets the inversion
        // below hold exactly 256 keys.
        byteToChar.put(255, 160);
        // Inverting the forward map makes the two tables agree: for each pair, encoding the value
        // gives back the key. For example 128 to 199 becomes 199 to 128. Because no value repeats,
        // iteration order does not affect the result; if a value ever appeared twice, whichever
        // entry the HashMap iterated last would win.
        for (final Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
            charToByte.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Passes 850 to the superclass constructor and does nothing else; the tables are already built
     * by class initialization.
     */
    public Cp850Encoding() {
        super(850);
    }

    /**
     * Finds the byte for one char in three steps: an exact reverse-map hit, then a hard-coded
     * approximation, then the default byte. The result is signed, so values 128..255 come out
     * negative. A surrogate half, being a single char with no entry and no case, takes the default
     * on its own.
     */
    @Override
    protected byte encodeChar(final char value) {
        // The cast to int matters: the map's keys are Integer, and passing the raw char would box
        // it as a Character, which never equals an Integer, so every lookup would fail and every
        // char would fall to the switch.
        if (charToByte.containsKey((int) value)) {
            // byteValue narrows the stored 0..255 number to a signed byte. A char of value 199
            // finds 128 and returns -128; a char of value 160 finds 255 and returns -1.
            return charToByte.get((int) value).byteValue();
        }
        // Approximate characters that code page 850 lacks; anything else becomes '?'
        int mapped;
        // Each case value is a code page 850 byte, not a code point. Below 128 the two agree, but
        // above it they differ: a case returning 239 writes byte 239, and decoding that byte gives
        // code point 180. So most approximations do not survive a round trip.
        switch (value) {
            // From here to 304 the cases alternate, even char to an uppercase ASCII byte in 65..90
            // and the following odd char to the lowercase byte 32 higher in 97..122; for example
            // 256 gives 65 and 257 gives 97.
            case '\u0100':
                mapped = 65;
                break;
            case '\u0101':
                mapped = 97;
                break;
            case '\u0102':
                mapped = 65;
                break;
            case '\u0103':
                mapped = 97;
                break;
            case '\u0104':
                mapped = 65;
                break;
            case '\u0105':
                mapped = 97;
                break;
            case '\u0106':
                mapped = 67;
                break;
            case '\u0107':
                mapped = 99;
                break;
            case '\u0108':
                mapped = 67;
                break;
            case '\u0109':
                mapped = 99;
                break;
            case '\u010A':
                mapped = 67;
                break;
            case '\u010B':
                mapped = 99;
                break;
            case '\u010C':
                mapped = 67;
                break;
            case '\u010D':
                mapped = 99;
                break;
            case '\u010E':
                mapped = 68;
                break;
            case '\u010F':
                mapped = 100;
                break;
            case '\u0110':
                mapped = 68;
                break;
            case '\u0111':
                mapped = 100;
                break;
            case '\u0112':
                mapped = 69;
                break;
            case '\u0113':
                mapped = 101;
                break;
            case '\u0114':
                mapped = 69;
                break;
            case '\u0115':
                mapped = 101;
                break;
            case '\u0116':
                mapped = 69;
                break;
            case '\u0117':
                mapped = 101;
                break;
            case '\u0118':
                mapped = 69;
                break;
            case '\u0119':
                mapped = 101;
                break;
            case '\u011A':
                mapped = 69;
                break;
            case '\u011B':
                mapped = 101;
                break;
            case '\u011C':
                mapped = 71;
                break;
            case '\u011D':
                mapped = 103;
                break;
            case '\u011E':
                mapped = 71;
                break;
            case '\u011F':
                mapped = 103;
                break;
            case '\u0120':
                mapped = 71;
                break;
            case '\u0121':
                mapped = 103;
                break;
            case '\u0122':
                mapped = 71;
                break;
            case '\u0123':
                mapped = 103;
                break;
            case '\u0124':
                mapped = 72;
                break;
            case '\u0125':
                mapped = 104;
                break;
            case '\u0126':
                mapped = 72;
                break;
            case '\u0127':
                mapped = 104;
                break;
            case '\u0128':
                mapped = 73;
                break;
            case '\u0129':
                mapped = 105;
                break;
            case '\u012A':
                mapped = 73;
                break;
            case '\u012B':
                mapped = 105;
                break;
            case '\u012C':
                mapped = 73;
                break;
            case '\u012D':
                mapped = 105;
                break;
            case '\u012E':
                mapped = 73;
                break;
            case '\u012F':
                mapped = 105;
                break;
            // The char 304 maps alone to 73. The chars 305 to 307 have no case here; 305 is caught
            // earlier by the reverse map, while 306 and 307 take the default.
            case '\u0130':
                mapped = 73;
                break;
            case '\u0134':
                mapped = 74;
                break;
            case '\u0135':
                mapped = 106;
                break;
            case '\u0136':
                mapped = 75;
                break;
            case '\u0137':
                mapped = 107;
                break;
            // After 312, which has no case and so takes the default, the pairing parity flips:
            // from 313 onward the uppercase form sits on the odd code point and the lowercase on
            // the following even one, as 313 to 76 and 314 to 108.
            case '\u0139':
                mapped = 76;
                break;
            case '\u013A':
                mapped = 108;
                break;
            case '\u013B':
                mapped = 76;
                break;
            case '\u013C':
                mapped = 108;
                break;
            case '\u013D':
                mapped = 76;
                break;
            case '\u013E':
                mapped = 108;
                break;
            // The chars 319 and 320 have no case and take the default; the pairs continue at 321
            // and 322.
            case '\u0141':
                mapped = 76;
                break;
            case '\u0142':
                mapped = 108;
                break;
            case '\u0143':
                mapped = 78;
                break;
            case '\u0144':
                mapped = 110;
                break;
            case '\u0145':
                mapped = 78;
                break;
            case '\u0146':
                mapped = 110;
                break;
            case '\u0147':
                mapped = 78;
                break;
            case '\u0148':
                mapped = 110;
                break;
            // The chars 329 to 331 have no case and take the default, and the parity flips back,
            // so 332 to 79 and 333 to 111 pair even with odd again.
            case '\u014C':
                mapped = 79;
                break;
            case '\u014D':
                mapped = 111;
                break;
            case '\u014E':
                mapped = 79;
                break;
            case '\u014F':
                mapped = 111;
                break;
            case '\u0150':
                mapped = 79;
                break;
            case '\u0151':
                mapped = 111;
                break;
            // The two chars here fold to the single letters 79 and 111, so encoding loses any
            // second letter the original char carried.
            case '\u0152':
                mapped = 79;
                break;
            case '\u0153':
                mapped = 111;
                break;
            case '\u0154':
                mapped = 82;
                break;
            case '\u0155':
                mapped = 114;
                break;
            case '\u0156':
                mapped = 82;
                break;
            case '\u0157':
                mapped = 114;
                break;
            case '\u0158':
                mapped = 82;
                break;
            case '\u0159':
                mapped = 114;
                break;
            case '\u015A':
                mapped = 83;
                break;
            case '\u015B':
                mapped = 115;
                break;
            case '\u015C':
                mapped = 83;
                break;
            case '\u015D':
                mapped = 115;
                break;
            case '\u015E':
                mapped = 83;
                break;
            case '\u015F':
                mapped = 115;
                break;
            case '\u0160':
                mapped = 83;
                break;
            case '\u0161':
                mapped = 115;
                break;
            case '\u0162':
                mapped = 84;
                break;
            case '\u0163':
                mapped = 116;
                break;
            case '\u0164':
                mapped = 84;
                break;
            case '\u0165':
                mapped = 116;
                break;
            case '\u0166':
                mapped = 84;
                break;
            case '\u0167':
                mapped = 116;
                break;
            case '\u0168':
                mapped = 85;
                break;
            case '\u0169':
                mapped = 117;
                break;
            case '\u016A':
                mapped = 85;
                break;
            case '\u016B':
                mapped = 117;
                break;
            case '\u016C':
                mapped = 85;
                break;
            case '\u016D':
                mapped = 117;
                break;
            case '\u016E':
                mapped = 85;
                break;
            case '\u016F':
                mapped = 117;
                break;
            case '\u0170':
                mapped = 85;
                break;
            case '\u0171':
                mapped = 117;
                break;
            case '\u0172':
                mapped = 85;
                break;
            case '\u0173':
                mapped = 117;
                break;
            case '\u0174':
                mapped = 87;
                break;
            case '\u0175':
                mapped = 119;
                break;
            case '\u0176':
                mapped = 89;
                break;
            case '\u0177':
                mapped = 121;
                break;
            // The char 376 stands alone at 89; the pairs resume at 377, and 383 has no case, so it
            // takes the default.
            case '\u0178':
                mapped = 89;
                break;
            case '\u0179':
                mapped = 90;
                break;
            case '\u017A':
                mapped = 122;
                break;
            case '\u017B':
                mapped = 90;
                break;
            case '\u017C':
                mapped = 122;
                break;
            case '\u017D':
                mapped = 90;
                break;
            case '\u017E':
                mapped = 122;
                break;
            // Past 383 the cases are scattered rather than paired; each maps one char to a single
            // ASCII letter byte unless noted below.
            case '\u0180':
                mapped = 98;
                break;
            case '\u0189':
                mapped = 68;
                break;
            // The char 401 maps to 159, a byte above 127; decoding byte 159 gives 402, not 401.
            case '\u0191':
                mapped = 159;
                break;
            case '\u0197':
                mapped = 73;
                break;
            case '\u019A':
                mapped = 108;
                break;
            case '\u019F':
                mapped = 79;
                break;
            case '\u01A0':
                mapped = 79;
                break;
            case '\u01A1':
                mapped = 111;
                break;
            case '\u01A9':
                mapped = 83;
                break;
            case '\u01AB':
                mapped = 116;
                break;
            case '\u01AE':
                mapped = 84;
                break;
            case '\u01AF':
                mapped = 85;
                break;
            case '\u01B0':
                mapped = 117;
                break;
            case '\u01B6':
                mapped = 90;
                break;
            // The char 448 maps to 179, and decoding byte 179 gives 9474; the chars 8739 and 10072
            // below map to the same byte.
            case '\u01C0':
                mapped = 179;
                break;
            case '\u01C3':
                mapped = 33;
                break;
            // From 461 to 476 the cases pair again, even to an uppercase byte and odd to a
            // lowercase one, with 477 having no case before 478 and 479 resume.
            case '\u01CD':
                mapped = 65;
                break;
            case '\u01CE':
                mapped = 97;
                break;
            case '\u01CF':
                mapped = 73;
                break;
            case '\u01D0':
                mapped = 105;
                break;
            case '\u01D1':
                mapped = 79;
                break;
            case '\u01D2':
                mapped = 111;
                break;
            case '\u01D3':
                mapped = 85;
                break;
            case '\u01D4':
                mapped = 117;
                break;
            case '\u01D5':
                mapped = 85;
                break;
            case '\u01D6':
                mapped = 117;
                break;
            case '\u01D7':
                mapped = 85;
                break;
            case '\u01D8':
                mapped = 117;
                break;
            case '\u01D9':
                mapped = 85;
                break;
            case '\u01DA':
                mapped = 117;
                break;
            case '\u01DB':
                mapped = 85;
                break;
            case '\u01DC':
                mapped = 117;
                break;
            case '\u01DE':
                mapped = 65;
                break;
            case '\u01DF':
                mapped = 97;
                break;
            case '\u01E4':
                mapped = 71;
                break;
            case '\u01E5':
                mapped = 103;
                break;
            case '\u01E6':
                mapped = 71;
                break;
            case '\u01E7':
                mapped = 103;
                break;
            case '\u01E8':
                mapped = 75;
                break;
            case '\u01E9':
                mapped = 107;
                break;
            case '\u01EA':
                mapped = 79;
                break;
            case '\u01EB':
                mapped = 111;
                break;
            case '\u01EC':
                mapped = 79;
                break;
            case '\u01ED':
                mapped = 111;
                break;
            case '\u01F0':
                mapped = 106;
                break;
            // In this run some cases map to an ASCII byte and others to high bytes: 632 maps to
            // 155, which decodes to 248, and 697 maps to 239, which decodes to 180.
            case '\u0261':
                mapped = 103;
                break;
            case '\u0278':
                mapped = 155;
                break;
            case '\u02B9':
                mapped = 239;
                break;
            case '\u02BA':
                mapped = 34;
                break;
            case '\u02BC':
                mapped = 39;
                break;
            case '\u02C4':
                mapped = 94;
                break;
            case '\u02C6':
                mapped = 94;
                break;
            case '\u02C8':
                mapped = 39;
                break;
            // The char 713 maps to 196, which decodes to 9472, while 714 returns 239 like 697
            // above.
            case '\u02C9':
                mapped = 196;
                break;
            case '\u02CA':
                mapped = 239;
                break;
            case '\u02CB':
                mapped = 39;
                break;
            case '\u02CD':
                mapped = 95;
                break;
            case '\u02DA':
                mapped = 248;
                break;
            case '\u02DC':
                mapped = 126;
                break;
            // These chars are handled one at a time like any other, so each becomes a byte of its
            // own rather than being merged with the char before it; for example 776 maps to 249,
            // which decodes to 168, and 807 to 247, which decodes to 184.
            case '\u0300':
                mapped = 39;
                break;
            case '\u0301':
                mapped = 239;
                break;
            case '\u0302':
                mapped = 94;
                break;
            case '\u0303':
                mapped = 126;
                break;
            case '\u0304':
                mapped = 238;
                break;
            case '\u0305':
                mapped = 238;
                break;
            case '\u0308':
                mapped = 249;
                break;
            case '\u030A':
                mapped = 248;
                break;
            case '\u030E':
                mapped = 34;
                break;
            case '\u0327':
                mapped = 247;
                break;
            case '\u0331':
                mapped = 95;
                break;
            case '\u0332':
                mapped = 95;
                break;
            case '\u037E':
                mapped = 59;
                break;
            // The cases from 915 to 966 mix ASCII letters with high bytes: 946 maps to 225, which
            // decodes to 223; 956 to 230, which decodes to 181; and 920 to 157, which decodes to
            // 216.
            case '\u0393':
                mapped = 71;
                break;
            case '\u0398':
                mapped = 157;
                break;
            case '\u03A3':
                mapped = 83;
                break;
            case '\u03A6':
                mapped = 70;
                break;
            case '\u03A9':
                mapped = 79;
                break;
            case '\u03B1':
                mapped = 97;
                break;
            case '\u03B2':
                mapped = 225;
                break;
            case '\u03B4':
                mapped = 100;
                break;
            case '\u03B5':
                mapped = 101;
                break;
            case '\u03BC':
                mapped = 230;
                break;
            case '\u03C0':
                mapped = 112;
                break;
            case '\u03C3':
                mapped = 115;
                break;
            case '\u03C4':
                mapped = 116;
                break;
            case '\u03C6':
                mapped = 102;
                break;
            // Three isolated chars each map to one ASCII byte: 1211 to 104, 1417 to 58 and 1642 to
            // 37.
            case '\u04BB':
                mapped = 104;
                break;
            case '\u0589':
                mapped = 58;
                break;
            case '\u066A':
                mapped = 37;
                break;
            // The chars 8192 to 8198 all become byte 32. The chars 8199 onward in that run have no
            // case and take the default.
            case '\u2000':
                mapped = 32;
                break;
            case '\u2001':
                mapped = 32;
                break;
            case '\u2002':
                mapped = 32;
                break;
            case '\u2003':
                mapped = 32;
                break;
            case '\u2004':
                mapped = 32;
                break;
            case '\u2005':
                mapped = 32;
                break;
            case '\u2006':
                mapped = 32;
                break;
            // Four chars map to byte 45. The char 8210, which sits between them, has no case and
            // takes the default.
            case '\u2010':
                mapped = 45;
                break;
            case '\u2011':
                mapped = 45;
                break;
            case '\u2013':
                mapped = 45;
                break;
            case '\u2014':
                mapped = 45;
                break;
            // The chars 8216 to 8218 give byte 39 and 8220 to 8222 give byte 34; 8219 and 8223
            // have no case and take the default.
            case '\u2018':
                mapped = 39;
                break;
            case '\u2019':
                mapped = 39;
                break;
            case '\u201A':
                mapped = 39;
                break;
            case '\u201C':
                mapped = 34;
                break;
            case '\u201D':
                mapped = 34;
                break;
            case '\u201E':
                mapped = 34;
                break;
            // Two chars map to high bytes: 8224 to 197, which decodes to 9532, and 8225 to 206,
            // which decodes to 9580.
            case '\u2020':
                mapped = 197;
                break;
            case '\u2021':
                mapped = 206;
                break;
            // The chars 8226 and 8228 map to byte 7, which decodes to code point 7 through the
            // identity half, so the result is a control value rather than the original char; 8729
            // below does the same.
            case '\u2022':
                mapped = 7;
                break;
            case '\u2024':
                mapped = 7;
                break;
            case '\u2026':
                mapped = 46;
                break;
            case '\u2030':
                mapped = 37;
                break;
            case '\u2032':
                mapped = 239;
                break;
            case '\u2035':
                mapped = 239;
                break;
            case '\u2039':
                mapped = 60;
                break;
            case '\u203A':
                mapped = 62;
                break;
            // The char 8252 maps to byte 19, which decodes to code point 19 through the identity
            // half.
            case '\u203C':
                mapped = 19;
                break;
            case '\u2044':
                mapped = 47;
                break;
            // Superscripts use an offset of 8256: 8304 gives 48, and 8308 to 8312 give 52 to 56.
            // The chars 8305 to 8307 and 8313 have no case and take the default.
            case '\u2070':
                mapped = 48;
                break;
            case '\u2074':
                mapped = 52;
                break;
            case '\u2075':
                mapped = 53;
                break;
            case '\u2076':
                mapped = 54;
                break;
            case '\u2077':
                mapped = 55;
                break;
            case '\u2078':
                mapped = 56;
                break;
            case '\u207F':
                mapped = 110;
                break;
            // Subscripts use an offset of 8272, so 8320 gives 48 and 8324 to 8329 give 52 to 57.
            // The three between go to high bytes: 8321 to 251, 8322 to 253 and 8323 to 252, which
            // decode to 185, 178 and 179.
            case '\u2080':
                mapped = 48;
                break;
            case '\u2081':
                mapped = 251;
                break;
            case '\u2082':
                mapped = 253;
                break;
            case '\u2083':
                mapped = 252;
                break;
            case '\u2084':
                mapped = 52;
                break;
            case '\u2085':
                mapped = 53;
                break;
            case '\u2086':
                mapped = 54;
                break;
            case '\u2087':
                mapped = 55;
                break;
            case '\u2088':
                mapped = 56;
                break;
            case '\u2089':
                mapped = 57;
                break;
            // The char 8356 maps to 156, which decodes to 163, while 8359 maps to the ASCII byte
            // 80.
            case '\u20A4':
                mapped = 156;
                break;
            case '\u20A7':
                mapped = 80;
                break;
            case '\u20DD':
                mapped = 79;
                break;
            // From 8450 to 8500 each case maps to one ASCII letter byte, except 8491, which maps
            // to 143 and decodes to 197. Chars in this run without a case take the default.
            case '\u2102':
                mapped = 67;
                break;
            case '\u2107':
                mapped = 69;
                break;
            case '\u210A':
                mapped = 103;
                break;
            case '\u210B':
                mapped = 72;
                break;
            case '\u210C':
                mapped = 72;
                break;
            case '\u210D':
                mapped = 72;
                break;
            case '\u210E':
                mapped = 104;
                break;
            case '\u2110':
                mapped = 73;
                break;
            case '\u2111':
                mapped = 73;
                break;
            case '\u2112':
                mapped = 76;
                break;
            case '\u2113':
                mapped = 108;
                break;
            case '\u2115':
                mapped = 78;
                break;
            case '\u2118':
                mapped = 80;
                break;
            case '\u2119':
                mapped = 80;
                break;
            case '\u211A':
                mapped = 81;
                break;
            case '\u211B':
                mapped = 82;
                break;
            case '\u211C':
                mapped = 82;
                break;
            case '\u211D':
                mapped = 82;
                break;
            case '\u2122':
                mapped = 84;
                break;
            case '\u2124':
                mapped = 90;
                break;
            case '\u2126':
                mapped = 79;
                break;
            case '\u2128':
                mapped = 90;
                break;
            case '\u212A':
                mapped = 75;
                break;
            case '\u212B':
                mapped = 143;
                break;
            case '\u212C':
                mapped = 66;
                break;
            case '\u212D':
                mapped = 67;
                break;
            case '\u212E':
                mapped = 101;
                break;
            case '\u212F':
                mapped = 101;
                break;
            case '\u2130':
                mapped = 69;
                break;
            case '\u2131':
                mapped = 70;
                break;
            case '\u2133':
                mapped = 77;
                break;
            case '\u2134':
                mapped = 111;
                break;
            // The arrow-range chars map to low bytes: 8592 to 27, 8593 to 24, 8594 to 26, 8595 to
            // 25, 8596 to 29, 8597 to 18 and 8616 to 23. Each decodes to the same low code point,
            // not to the original char.
            case '\u2190':
                mapped = 27;
                break;
            case '\u2191':
                mapped = 24;
                break;
            case '\u2192':
                mapped = 26;
                break;
            case '\u2193':
                mapped = 25;
                break;
            case '\u2194':
                mapped = 29;
                break;
            case '\u2195':
                mapped = 18;
                break;
            case '\u21A8':
                mapped = 23;
                break;
            // The chars 8709 and 8721 map to 157 and 83, and 8723 maps to 241, which decodes to
            // 177. The other cases in this run map to ASCII bytes or to 7.
            case '\u2205':
                mapped = 157;
                break;
            case '\u2211':
                mapped = 83;
                break;
            case '\u2212':
                mapped = 45;
                break;
            case '\u2213':
                mapped = 241;
                break;
            case '\u2215':
                mapped = 47;
                break;
            case '\u2216':
                mapped = 47;
                break;
            case '\u2217':
                mapped = 42;
                break;
            case '\u2218':
                mapped = 248;
                break;
            case '\u2219':
                mapped = 7;
                break;
            case '\u221A':
                mapped = 86;
                break;
            case '\u221E':
                mapped = 56;
                break;
            case '\u221F':
                mapped = 28;
                break;
            case '\u2223':
                mapped = 179;
                break;
            case '\u2229':
                mapped = 110;
                break;
            case '\u2236':
                mapped = 58;
                break;
            case '\u223C':
                mapped = 126;
                break;
            case '\u2248':
                mapped = 126;
                break;
            // The chars 8801, 8804 and 8805 all map to byte 61, so they cannot be told apart after
            // encoding.
            case '\u2261':
                mapped = 61;
                break;
            case '\u2264':
                mapped = 61;
                break;
            case '\u2265':
                mapped = 61;
                break;
            // The chars 8810 and 8811 map to 174 and 175, which decode to 171 and 187; 12298 and
            // 12299 below map to the same two bytes.
            case '\u226A':
                mapped = 174;
                break;
            case '\u226B':
                mapped = 175;
                break;
            case '\u22C5':
                mapped = 250;
                break;
            // The char 8962 maps to byte 127, which decodes to 127 through the identity half. The
            // chars 8976 to 9002 that follow map to 170, which decodes to 172, or to ASCII bytes.
            case '\u2302':
                mapped = 127;
                break;
            case '\u2303':
                mapped = 94;
                break;
            case '\u2310':
                mapped = 170;
                break;
            case '\u2320':
                mapped = 40;
                break;
            case '\u2321':
                mapped = 41;
                break;
            case '\u2329':
                mapped = 60;
                break;
            case '\u232A':
                mapped = 62;
                break;
            // These chars have no byte of their own and fold in pairs onto bytes the table does
            // hold: 9554 and 9555 both map to 201, and decoding 201 gives 9556. The other pairs
            // fold the same way onto 187, 200, 188, 204, 185, 203, 202 and 206.
            case '\u2552':
                mapped = 201;
                break;
            case '\u2553':
                mapped = 201;
                break;
            case '\u2555':
                mapped = 187;
                break;
            case '\u2556':
                mapped = 187;
                break;
            case '\u2558':
                mapped = 200;
                break;
            case '\u2559':
                mapped = 200;
                break;
            case '\u255B':
                mapped = 188;
                break;
            case '\u255C':
                mapped = 188;
                break;
            case '\u255E':
                mapped = 204;
                break;
            case '\u255F':
                mapped = 204;
                break;
            case '\u2561':
                mapped = 185;
                break;
            case '\u2562':
                mapped = 185;
                break;
            case '\u2564':
                mapped = 203;
                break;
            case '\u2565':
                mapped = 203;
                break;
            case '\u2567':
                mapped = 202;
                break;
            case '\u2568':
                mapped = 202;
                break;
            case '\u256A':
                mapped = 206;
                break;
            case '\u256B':
                mapped = 206;
                break;
            // The chars 9612 and 9616 both map to 219, which decodes to 9608.
            case '\u258C':
                mapped = 219;
                break;
            case '\u2590':
                mapped = 219;
                break;
            // The chars 9644 to 9689 map to low bytes from 8 to 31, each decoding to the same low
            // code point.
            case '\u25AC':
                mapped = 22;
                break;
            case '\u25B2':
                mapped = 30;
                break;
            case '\u25BA':
                mapped = 16;
                break;
            case '\u25BC':
                mapped = 31;
                break;
            case '\u25C4':
                mapped = 17;
                break;
            case '\u25CB':
                mapped = 9;
                break;
            case '\u25D8':
                mapped = 8;
                break;
            case '\u25D9':
                mapped = 10;
                break;
            // The chars 9786 to 9835 map to low bytes 1 to 15, each decoding through the identity
            // half to that same number.
            case '\u263A':
                mapped = 1;
                break;
            case '\u263B':
                mapped = 2;
                break;
            case '\u263C':
                mapped = 15;
                break;
            case '\u2640':
                mapped = 12;
                break;
            case '\u2642':
                mapped = 11;
                break;
            case '\u2660':
                mapped = 6;
                break;
            case '\u2663':
                mapped = 5;
                break;
            case '\u2665':
                mapped = 3;
                break;
            case '\u2666':
                mapped = 4;
                break;
            case '\u266A':
                mapped = 13;
                break;
            case '\u266B':
                mapped = 14;
                break;
            // The char 10003 maps to the ASCII byte 86, and 10072 maps to 179, which decodes to
            // 9474.
            case '\u2713':
                mapped = 86;
                break;
            case '\u2758':
                mapped = 179;
                break;
            // The chars 12288 to 12539 map to ASCII bytes except 12298 and 12299, which give 174
            // and 175, and 12539, which gives 250 and decodes to 183.
            case '\u3000':
                mapped = 32;
                break;
            case '\u3007':
                mapped = 79;
                break;
            case '\u3008':
                mapped = 60;
                break;
            case '\u3009':
                mapped = 62;
                break;
            case '\u300A':
                mapped = 174;
                break;
            case '\u300B':
                mapped = 175;
                break;
            case '\u301A':
                mapped = 91;
                break;
            case '\u301B':
                mapped = 93;
                break;
            case '\u30FB':
                mapped = 250;
                break;
            // Fullwidth forms use an offset of 65248: 65281 gives 33 and 65374 gives 126. The char
            // 65311 has no case, but its default byte 63 equals 65311 minus 65248, so the offset
            // still holds for it.
            case '\uFF01':
                mapped = 33;
                break;
            case '\uFF02':
                mapped = 34;
                break;
            case '\uFF03':
                mapped = 35;
                break;
            case '\uFF04':
                mapped = 36;
                break;
            case '\uFF05':
                mapped = 37;
                break;
            case '\uFF06':
                mapped = 38;
                break;
            case '\uFF07':
                mapped = 39;
                break;
            case '\uFF08':
                mapped = 40;
                break;
            case '\uFF09':
                mapped = 41;
                break;
            case '\uFF0A':
                mapped = 42;
                break;
            case '\uFF0B':
                mapped = 43;
                break;
            case '\uFF0C':
                mapped = 44;
                break;
            case '\uFF0D':
                mapped = 45;
                break;
            case '\uFF0E':
                mapped = 46;
                break;
            case '\uFF0F':
                mapped = 47;
                break;
            case '\uFF10':
                mapped = 48;
                break;
            case '\uFF11':
                mapped = 49;
                break;
            case '\uFF12':
                mapped = 50;
                break;
            case '\uFF13':
                mapped = 51;
                break;
            case '\uFF14':
                mapped = 52;
                break;
            case '\uFF15':
                mapped = 53;
                break;
            case '\uFF16':
                mapped = 54;
                break;
            case '\uFF17':
                mapped = 55;
                break;
            case '\uFF18':
                mapped = 56;
                break;
            case '\uFF19':
                mapped = 57;
                break;
            case '\uFF1A':
                mapped = 58;
                break;
            case '\uFF1B':
                mapped = 59;
                break;
            case '\uFF1C':
                mapped = 60;
                break;
            case '\uFF1D':
                mapped = 61;
                break;
            case '\uFF1E':
                mapped = 62;
                break;
            // The run resumes after 65311 and continues through 65374 with the same offset, so
            // 65312 gives 64 and 65345 gives 97.
            case '\uFF20':
                mapped = 64;
                break;
            case '\uFF21':
                mapped = 65;
                break;
            case '\uFF22':
                mapped = 66;
                break;
            case '\uFF23':
                mapped = 67;
                break;
            case '\uFF24':
                mapped = 68;
                break;
            case '\uFF25':
                mapped = 69;
                break;
            case '\uFF26':
                mapped = 70;
                break;
            case '\uFF27':
                mapped = 71;
                break;
            case '\uFF28':
                mapped = 72;
                break;
            case '\uFF29':
                mapped = 73;
                break;
            case '\uFF2A':
                mapped = 74;
                break;
            case '\uFF2B':
                mapped = 75;
                break;
            case '\uFF2C':
                mapped = 76;
                break;
            case '\uFF2D':
                mapped = 77;
                break;
            case '\uFF2E':
                mapped = 78;
                break;
            case '\uFF2F':
                mapped = 79;
                break;
            case '\uFF30':
                mapped = 80;
                break;
            case '\uFF31':
                mapped = 81;
                break;
            case '\uFF32':
                mapped = 82;
                break;
            case '\uFF33':
                mapped = 83;
                break;
            case '\uFF34':
                mapped = 84;
                break;
            case '\uFF35':
                mapped = 85;
                break;
            case '\uFF36':
                mapped = 86;
                break;
            case '\uFF37':
                mapped = 87;
                break;
            case '\uFF38':
                mapped = 88;
                break;
            case '\uFF39':
                mapped = 89;
                break;
            case '\uFF3A':
                mapped = 90;
                break;
            case '\uFF3B':
                mapped = 91;
                break;
            case '\uFF3C':
                mapped = 92;
                break;
            case '\uFF3D':
                mapped = 93;
                break;
            case '\uFF3E':
                mapped = 94;
                break;
            case '\uFF3F':
                mapped = 95;
                break;
            case '\uFF40':
                mapped = 96;
                break;
            case '\uFF41':
                mapped = 97;
                break;
            case '\uFF42':
                mapped = 98;
                break;
            case '\uFF43':
                mapped = 99;
                break;
            case '\uFF44':
                mapped = 100;
                break;
            case '\uFF45':
                mapped = 101;
                break;
            case '\uFF46':
                mapped = 102;
                break;
            case '\uFF47':
                mapped = 103;
                break;
            case '\uFF48':
                mapped = 104;
                break;
            case '\uFF49':
                mapped = 105;
                break;
            case '\uFF4A':
                mapped = 106;
                break;
            case '\uFF4B':
                mapped = 107;
                break;
            case '\uFF4C':
                mapped = 108;
                break;
            case '\uFF4D':
                mapped = 109;
                break;
            case '\uFF4E':
                mapped = 110;
                break;
            case '\uFF4F':
                mapped = 111;
                break;
            case '\uFF50':
                mapped = 112;
                break;
            case '\uFF51':
                mapped = 113;
                break;
            case '\uFF52':
                mapped = 114;
                break;
            case '\uFF53':
                mapped = 115;
                break;
            case '\uFF54':
                mapped = 116;
                break;
            case '\uFF55':
                mapped = 117;
                break;
            case '\uFF56':
                mapped = 118;
                break;
            case '\uFF57':
                mapped = 119;
                break;
            case '\uFF58':
                mapped = 120;
                break;
            case '\uFF59':
                mapped = 121;
                break;
            case '\uFF5A':
                mapped = 122;
                break;
            case '\uFF5B':
                mapped = 123;
                break;
            case '\uFF5C':
                mapped = 124;
                break;
            case '\uFF5D':
                mapped = 125;
                break;
            case '\uFF5E':
                mapped = 126;
                break;
            // Reached by every char with no reverse-map entry and no case, including surrogate
            // halves and unlisted chars inside covered runs such as 8210. Byte 63 decodes to 63,
            // so the original char cannot be recovered.
            default:
                mapped = 63;
                break;
        }
        // The cast narrows the case value to a signed byte, as byteValue does above: 159 becomes
        // -97, 251 becomes -5, and values below 128 are unchanged.
        return (byte) mapped;
    }

    /**
     * Maps one byte to a char through the forward table. It never returns null or throws for any
     * byte, because all 256 unsigned keys exist.
     */
    @Override
    protected char decodeByte(final byte value) {
        // The mask turns a signed byte into 0..255 before the lookup; for example byte -128
        // becomes 128 and yields 199. Without it, negative keys would miss, get would return null,
        // and unboxing that null would throw. The int is then narrowed to char, which keeps every
        // value because all of them are at most 9632.
        return (char) (int) byteToChar.get(value & 0xFF);
    }
}
