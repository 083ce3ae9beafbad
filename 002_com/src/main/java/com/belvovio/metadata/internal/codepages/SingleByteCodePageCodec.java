/*
 * Converts between single bytes and chars using one fixed 256-entry table that every instance
 * shares. A static initializer fills byteToCharMap with one char code for each byte from 0 to 255.
 * It then builds charToByteMap as the inverse of that table, leaving out every byte whose char is
 * 63. decode masks its byte to the range 0 to 255 and reads the forward table. encode first tries
 * the inverse table; when the char is missing, it takes a substitute code from a switch, which
 * defaults to 63. Both methods override SingleByteEncoding2, and the no-argument constructor
 * passes that superclass the constant 20108.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances have no fields of their own. Every lookup goes through the two static maps, which are
 * filled once when the class is initialized. Because of that, two instances always encode and
 * decode the same way.
 */
public class SingleByteCodePageCodec extends SingleByteEncoding2 {
    /**
     * Forward table. Its key is an unsigned byte value from 0 to 255, and its value is the char
     * code that byte decodes to. It has an entry for each of the 256 keys, and decode depends on
     * that: a missing key would return null and throw when unboxed to int. The field is neither
     * final nor private, so other code in the package can reach it, and both directions read it
     * directly.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<>();

    /**
     * Inverse table. Its key is a char code and its value is the byte that encodes it. It is
     * derived from byteToCharMap in the static block rather than written out by hand. It ends up
     * with 127 entries whose values run from 0 to 127, excluding 63. Because no value is above
     * 127, the narrowing cast in encode never produces a negative byte.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<>();


    /**
     * Runs once at class initialization, before any constructor or method can read the maps. The
     * forward entries must all be present before the loop at the end runs, because the loop builds
     * the inverse only from entries already in byteToCharMap. An entry added after the loop would
     * affect decode only.
     */
    static
    {
        // Bytes 0 through 34 decode to the char with the same code. For example, byte 10 decodes
        // to char 10, and char 10 encodes back to byte 10 through the inverse table.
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
        // Byte 35 is the first entry whose char differs from its byte. It decodes to char 167, so
        // encode(char 167) returns 35. Char 35 itself then has no inverse entry, so it falls
        // through to the switch, which gives it 63.
        byteToCharMap.put(35, 167);
        // From 36 up to 90 the entries return to identity, except for 63, which is handled
        // separately by the inverse loop.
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
        // Byte 63 decodes to char 63, but the inverse loop skips every value equal to 63, so char
        // 63 gets no inverse entry. encode still returns 63 for it, because the switch has no case
        // for char 63 and its default is 63.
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
        // Bytes 91, 92 and 93 decode to chars 198, 216 and 197. That leaves chars 91, 92 and 93
        // with no byte in the inverse table, and the switch sends each of them to 63.
        byteToCharMap.put(91, 198);
        byteToCharMap.put(92, 216);
        byteToCharMap.put(93, 197);
        // Bytes 94 through 122 decode to the same code again, so lower-case ASCII letter codes
        // pass through both directions unchanged.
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
        // Bytes 123, 124 and 125 decode to chars 230, 248 and 229, so those three chars encode to
        // 123, 124 and 125. Chars 123 and 125 themselves fall through to the switch and become 63.
        byteToCharMap.put(123, 230);
        byteToCharMap.put(124, 248);
        byteToCharMap.put(125, 229);
        // Byte 126 decodes to char 124 rather than 126. Tracing both directions: char 124 encodes
        // to 126 through the inverse table, char 126 has no inverse entry and gets 63 from the
        // switch, and byte 124 decodes to char 248. So char 124 survives encode followed by
        // decode, but char 126 comes back as 63.
        byteToCharMap.put(126, 124);
        // Byte 127 is the last byte that gets an inverse entry, and it maps to 127 in both
        // directions.
        byteToCharMap.put(127, 127);
        // Every byte from 128 to 255 decodes to char 63. None of them can come out of encode: the
        // inverse loop drops them, and no switch case returns more than 126. For example, byte
        // 0xC8 reaches decode as -56, is masked to 200, and reads as char 63.
        byteToCharMap.put(128, 63);
        byteToCharMap.put(129, 63);
        byteToCharMap.put(130, 63);
        byteToCharMap.put(131, 63);
        byteToCharMap.put(132, 63);
        byteToCharMap.put(133, 63);
        byteToCharMap.put(134, 63);
        byteToCharMap.put(135, 63);
        byteToCharMap.put(136, 63);
        byteToCharMap.put(137, 63);
        byteToCharMap.put(138, 63);
        byteToCharMap.put(139, 63);
        byteToCharMap.put(140, 63);
        byteToCharMap.put(141, 63);
        byteToCharMap.put(142, 63);
        byteToCharMap.put(143, 63);
        byteToCharMap.put(144, 63);
        byteToCharMap.put(145, 63);
        byteToCharMap.put(146, 63);
        byteToCharMap.put(147, 63);
        byteToCharMap.put(148, 63);
        byteToCharMap.put(149, 63);
        byteToCharMap.put(150, 63);
        byteToCharMap.put(151, 63);
        byteToCharMap.put(152, 63);
        byteToCharMap.put(153, 63);
        byteToCharMap.put(154, 63);
        byteToCharMap.put(155, 63);
        byteToCharMap.put(156, 63);
        byteToCharMap.put(157, 63);
        byteToCharMap.put(158, 63);
        byteToCharMap.put(159, 63);
        byteToCharMap.put(160, 63);
        byteToCharMap.put(161, 63);
        byteToCharMap.put(162, 63);
        byteToCharMap.put(163, 63);
        byteToCharMap.put(164, 63);
        byteToCharMap.put(165, 63);
        byteToCharMap.put(166, 63);
        byteToCharMap.put(167, 63);
        byteToCharMap.put(168, 63);
        byteToCharMap.put(169, 63);
        byteToCharMap.put(170, 63);
        byteToCharMap.put(171, 63);
        byteToCharMap.put(172, 63);
        byteToCharMap.put(173, 63);
        byteToCharMap.put(174, 63);
        byteToCharMap.put(175, 63);
        byteToCharMap.put(176, 63);
        byteToCharMap.put(177, 63);
        byteToCharMap.put(178, 63);
        byteToCharMap.put(179, 63);
        byteToCharMap.put(180, 63);
        byteToCharMap.put(181, 63);
        byteToCharMap.put(182, 63);
        byteToCharMap.put(183, 63);
        byteToCharMap.put(184, 63);
        byteToCharMap.put(185, 63);
        byteToCharMap.put(186, 63);
        byteToCharMap.put(187, 63);
        byteToCharMap.put(188, 63);
        byteToCharMap.put(189, 63);
        byteToCharMap.put(190, 63);
        byteToCharMap.put(191, 63);
        byteToCharMap.put(192, 63);
        byteToCharMap.put(193, 63);
        byteToCharMap.put(194, 63);
        byteToCharMap.put(195, 63);
        byteToCharMap.put(196, 63);
        byteToCharMap.put(197, 63);
        byteToCharMap.put(198, 63);
        byteToCharMap.put(199, 63);
        byteToCharMap.put(200, 63);
        byteToCharMap.put(201, 63);
        byteToCharMap.put(202, 63);
        byteToCharMap.put(203, 63);
        byteToCharMap.put(204, 63);
        byteToCharMap.put(205, 63);
        byteToCharMap.put(206, 63);
        byteToCharMap.put(207, 63);
        byteToCharMap.put(208, 63);
        byteToCharMap.put(209, 63);
        byteToCharMap.put(210, 63);
        byteToCharMap.put(211, 63);
        byteToCharMap.put(212, 63);
        byteToCharMap.put(213, 63);
        byteToCharMap.put(214, 63);
        byteToCharMap.put(215, 63);
        byteToCharMap.put(216, 63);
        byteToCharMap.put(217, 63);
        byteToCharMap.put(218, 63);
        byteToCharMap.put(219, 63);
        byteToCharMap.put(220, 63);
        byteToCharMap.put(221, 63);
        byteToCharMap.put(222, 63);
        byteToCharMap.put(223, 63);
        byteToCharMap.put(224, 63);
        byteToCharMap.put(225, 63);
        byteToCharMap.put(226, 63);
        byteToCharMap.put(227, 63);
        byteToCharMap.put(228, 63);
        byteToCharMap.put(229, 63);
        byteToCharMap.put(230, 63);
        byteToCharMap.put(231, 63);
        byteToCharMap.put(232, 63);
        byteToCharMap.put(233, 63);
        byteToCharMap.put(234, 63);
        byteToCharMap.put(235, 63);
        byteToCharMap.put(236, 63);
        byteToCharMap.put(237, 63);
        byteToCharMap.put(238, 63);
        byteToCharMap.put(239, 63);
        byteToCharMap.put(240, 63);
        byteToCharMap.put(241, 63);
        byteToCharMap.put(242, 63);
        byteToCharMap.put(243, 63);
        byteToCharMap.put(244, 63);
        byteToCharMap.put(245, 63);
        byteToCharMap.put(246, 63);
        byteToCharMap.put(247, 63);
        byteToCharMap.put(248, 63);
        byteToCharMap.put(249, 63);
        byteToCharMap.put(250, 63);
        byteToCharMap.put(251, 63);
        byteToCharMap.put(252, 63);
        byteToCharMap.put(253, 63);
        byteToCharMap.put(254, 63);
        byteToCharMap.put(255, 63);

        // Builds the inverse by swapping each key and value. Skipping value 63 stops the 129 bytes
        // that decode to 63 (byte 63 plus 128 to 255) from all competing for the single key 63,
        // where HashMap iteration order would decide which byte wins. The remaining values are all
        // distinct, so no put overwrites another and iteration order does not change the result.
        for(Map.Entry<Integer, Integer> item : byteToCharMap.entrySet()) {
            // getValue returns an Integer, and comparing it with the int literal 63 unboxes it, so
            // the test is numeric rather than a reference comparison between Integer objects.
            if(item.getValue() != 63) {
                charToByteMap.put(item.getValue(), item.getKey());
            }
        }
    }

    /**
     * Takes no arguments. Every instance passes the same constant 20108 to the SingleByteEncoding2
     * constructor, so nothing about the mapping varies between instances.
     */
    public SingleByteCodePageCodec() {
        super(20108);
    }

    /**
     * Maps one char to one byte in stages: an exact lookup in the inverse table, then a switch of
     * substitute codes, then 63 when neither matches. The result is always between 0 and 127. A
     * char with no inverse entry and no case, including any surrogate half, yields 63. Each input
     * char produces exactly one byte, so a char that looks like several symbols still becomes a
     * single code.
     */
    @Override
    protected byte encode(char ch) {
        // The char is widened to int so it matches the Integer keys. If the char were passed
        // without the cast, it would be boxed as a Character, which never equals an Integer key,
        // and every lookup would miss.
        if (charToByteMap.containsKey((int)ch)) {
            // get returns the value containsKey has just found, so unboxing it does not meet a
            // null. The double cast unboxes the Integer to int and then narrows it to byte. Values
            // are at most 127, so, for example, char 167 comes out as byte 35 unchanged.
            return (byte)(int)charToByteMap.get((int)ch);
        }

        // Characters outside the code page fall back to a similar ASCII character, or '?'
        int result = 63;
        // Reached only for chars missing from the inverse table. Each case overwrites the default
        // with its own code, and a char with no case keeps 63. Java requires case labels to be
        // unique constants, so a new substitute for a char already listed must go into that char's
        // existing case.
        switch (ch) {
            // Chars 35, 91, 92, 93, 123, 125 and 126 lost their identity bytes to other chars in
            // the table, and here each gets 63. Encoding any of them and decoding the result
            // therefore yields char 63, not the original.
            case '#':
                result = 63;
                break;
            case '[':
                result = 63;
                break;
            case '\\':
                result = 63;
                break;
            case ']':
                result = 63;
                break;
            case '{':
                result = 63;
                break;
            case '}':
                result = 63;
                break;
            case '~':
                result = 63;
                break;
            // A switch result is a byte, so a reader gets back whatever byteToCharMap holds for
            // it. Code 32 decodes to char 32, so char 0xA0 comes back as 32, not as 0xA0.
            case '\u00a0':
                result = 32;
                break;
            case '\u00a1':
                result = 33;
                break;
            // Char 0xA2 takes 99, the lower-case letter code that byte 99 decodes to unchanged.
            // Several later cases reuse 99 in the same way.
            case '\u00a2':
                result = 99;
                break;
            case '\u00a4':
                result = 36;
                break;
            case '\u00a5':
                result = 89;
                break;
            // Char 0xA6 becomes byte 126, and byte 126 decodes to char 124. So encode followed by
            // decode turns 0xA6 into 124, which matches how char 124 itself encodes to 126.
            case '\u00a6':
                result = 126;
                break;
            // Chars 0xA9 and 0xAE become single letter codes, 67 and 82. Both decode to
            // themselves, so the output is one plain letter with no added marker.
            case '\u00a9':
                result = 67;
                break;
            case '\u00aa':
                result = 97;
                break;
            case '\u00ab':
                result = 60;
                break;
            case '\u00ad':
                result = 45;
                break;
            case '\u00ae':
                result = 82;
                break;
            case '\u00b2':
                result = 50;
                break;
            case '\u00b3':
                result = 51;
                break;
            case '\u00b7':
                result = 46;
                break;
            case '\u00b8':
                result = 44;
                break;
            case '\u00b9':
                result = 49;
                break;
            case '\u00ba':
                result = 111;
                break;
            case '\u00bb':
                result = 62;
                break;
            // Chars 0xC0 to 0xC4 all give 65. 0xC5 and 0xC6 have no case because chars 197 and 198
            // are in the inverse table (bytes 93 and 91), so encode returns before reaching the
            // switch for them.
            case '\u00c0':
                result = 65;
                break;
            case '\u00c1':
                result = 65;
                break;
            case '\u00c2':
                result = 65;
                break;
            case '\u00c3':
                result = 65;
                break;
            case '\u00c4':
                result = 65;
                break;
            // Char 0xC7 gives 67, the same code as 0xA9, so both decode back to char 67 and cannot
            // be told apart.
            case '\u00c7':
                result = 67;
                break;
            case '\u00c8':
                result = 69;
                break;
            case '\u00c9':
                result = 69;
                break;
            case '\u00ca':
                result = 69;
                break;
            case '\u00cb':
                result = 69;
                break;
            case '\u00cc':
                result = 73;
                break;
            case '\u00cd':
                result = 73;
                break;
            case '\u00ce':
                result = 73;
                break;
            case '\u00cf':
                result = 73;
                break;
            // Chars 0xD0 and 0xD1 give 68 and 78. 0xD8 has no case because char 216 encodes
            // through the inverse table as byte 92.
            case '\u00d0':
                result = 68;
                break;
            case '\u00d1':
                result = 78;
                break;
            case '\u00d2':
                result = 79;
                break;
            case '\u00d3':
                result = 79;
                break;
            case '\u00d4':
                result = 79;
                break;
            case '\u00d5':
                result = 79;
                break;
            case '\u00d6':
                result = 79;
                break;
            // Chars 0xD9 to 0xDC give 85 and 0xDD gives 89. 0xD7 and 0xDE to 0xDF have no case and
            // keep 63.
            case '\u00d9':
                result = 85;
                break;
            case '\u00da':
                result = 85;
                break;
            case '\u00db':
                result = 85;
                break;
            case '\u00dc':
                result = 85;
                break;
            case '\u00dd':
                result = 89;
                break;
            // The lower-case group from 0xE0 repeats the upper-case group from 0xC0, with every
            // result 32 higher; for example 0xC0 gives 65 and 0xE0 gives 97. 0xE5, 0xE6 and 0xF8
            // are absent because they encode through the inverse table as bytes 125, 123 and 124.
            case '\u00e0':
                result = 97;
                break;
            case '\u00e1':
                result = 97;
                break;
            case '\u00e2':
                result = 97;
                break;
            case '\u00e3':
                result = 97;
                break;
            case '\u00e4':
                result = 97;
                break;
            case '\u00e7':
                result = 99;
                break;
            case '\u00e8':
                result = 101;
                break;
            case '\u00e9':
                result = 101;
                break;
            case '\u00ea':
                result = 101;
                break;
            case '\u00eb':
                result = 101;
                break;
            case '\u00ec':
                result = 105;
                break;
            case '\u00ed':
                result = 105;
                break;
            case '\u00ee':
                result = 105;
                break;
            case '\u00ef':
                result = 105;
                break;
            // Char 0xF1 gives 110. 0xF0, 0xF7 and 0xFE have no case and keep 63.
            case '\u00f1':
                result = 110;
                break;
            case '\u00f2':
                result = 111;
                break;
            case '\u00f3':
                result = 111;
                break;
            case '\u00f4':
                result = 111;
                break;
            case '\u00f5':
                result = 111;
                break;
            case '\u00f6':
                result = 111;
                break;
            case '\u00f9':
                result = 117;
                break;
            case '\u00fa':
                result = 117;
                break;
            case '\u00fb':
                result = 117;
                break;
            case '\u00fc':
                result = 117;
                break;
            case '\u00fd':
                result = 121;
                break;
            // Char 0xFF gives 121, the same as 0xFD, so any case in this range can map several
            // chars onto one byte.
            case '\u00ff':
                result = 121;
                break;
            // From 0x0100 onward, most cases come in pairs: an upper-case letter, then its
            // lower-case form, with results 32 apart. For example, 0x0100 gives 65 and 0x0101
            // gives 97.
            case '\u0100':
                result = 65;
                break;
            case '\u0101':
                result = 97;
                break;
            case '\u0102':
                result = 65;
                break;
            case '\u0103':
                result = 97;
                break;
            case '\u0104':
                result = 65;
                break;
            case '\u0105':
                result = 97;
                break;
            case '\u0106':
                result = 67;
                break;
            case '\u0107':
                result = 99;
                break;
            case '\u0108':
                result = 67;
                break;
            case '\u0109':
                result = 99;
                break;
            case '\u010a':
                result = 67;
                break;
            case '\u010b':
                result = 99;
                break;
            case '\u010c':
                result = 67;
                break;
            case '\u010d':
                result = 99;
                break;
            case '\u010e':
                result = 68;
                break;
            case '\u010f':
                result = 100;
                break;
            case '\u0110':
                result = 68;
                break;
            case '\u0111':
                result = 100;
                break;
            case '\u0112':
                result = 69;
                break;
            case '\u0113':
                result = 101;
                break;
            case '\u0114':
                result = 69;
                break;
            case '\u0115':
                result = 101;
                break;
            case '\u0116':
                result = 69;
                break;
            case '\u0117':
                result = 101;
                break;
            case '\u0118':
                result = 69;
                break;
            case '\u0119':
                result = 101;
                break;
            case '\u011a':
                result = 69;
                break;
            case '\u011b':
                result = 101;
                break;
            case '\u011c':
                result = 71;
                break;
            case '\u011d':
                result = 103;
                break;
            case '\u011e':
                result = 71;
                break;
            case '\u011f':
                result = 103;
                break;
            case '\u0120':
                result = 71;
                break;
            case '\u0121':
                result = 103;
                break;
            case '\u0122':
                result = 71;
                break;
            case '\u0123':
                result = 103;
                break;
            case '\u0124':
                result = 72;
                break;
            case '\u0125':
                result = 104;
                break;
            case '\u0126':
                result = 72;
                break;
            case '\u0127':
                result = 104;
                break;
            case '\u0128':
                result = 73;
                break;
            case '\u0129':
                result = 105;
                break;
            case '\u012a':
                result = 73;
                break;
            case '\u012b':
                result = 105;
                break;
            case '\u012c':
                result = 73;
                break;
            case '\u012d':
                result = 105;
                break;
            case '\u012e':
                result = 73;
                break;
            case '\u012f':
                result = 105;
                break;
            // Char 0x0130 gives 73 and 0x0131 gives 105, which keeps the same 32-apart pattern as
            // the other pairs.
            case '\u0130':
                result = 73;
                break;
            case '\u0131':
                result = 105;
                break;
            case '\u0134':
                result = 74;
                break;
            case '\u0135':
                result = 106;
                break;
            case '\u0136':
                result = 75;
                break;
            case '\u0137':
                result = 107;
                break;
            case '\u0139':
                result = 76;
                break;
            case '\u013a':
                result = 108;
                break;
            case '\u013b':
                result = 76;
                break;
            case '\u013c':
                result = 108;
                break;
            case '\u013d':
                result = 76;
                break;
            case '\u013e':
                result = 108;
                break;
            // Chars 0x013F and 0x0140 sit between these cases without labels of their own, so they
            // keep 63.
            case '\u0141':
                result = 76;
                break;
            case '\u0142':
                result = 108;
                break;
            case '\u0143':
                result = 78;
                break;
            case '\u0144':
                result = 110;
                break;
            case '\u0145':
                result = 78;
                break;
            case '\u0146':
                result = 110;
                break;
            case '\u0147':
                result = 78;
                break;
            case '\u0148':
                result = 110;
                break;
            // Chars 0x0149 to 0x014B have no case, so this run resumes at 0x014C with 79.
            case '\u014c':
                result = 79;
                break;
            case '\u014d':
                result = 111;
                break;
            case '\u014e':
                result = 79;
                break;
            case '\u014f':
                result = 111;
                break;
            case '\u0150':
                result = 79;
                break;
            case '\u0151':
                result = 111;
                break;
            // Chars 0x0152 and 0x0153 give the single codes 79 and 111.
            case '\u0152':
                result = 79;
                break;
            case '\u0153':
                result = 111;
                break;
            case '\u0154':
                result = 82;
                break;
            case '\u0155':
                result = 114;
                break;
            case '\u0156':
                result = 82;
                break;
            case '\u0157':
                result = 114;
                break;
            case '\u0158':
                result = 82;
                break;
            case '\u0159':
                result = 114;
                break;
            case '\u015a':
                result = 83;
                break;
            case '\u015b':
                result = 115;
                break;
            case '\u015c':
                result = 83;
                break;
            case '\u015d':
                result = 115;
                break;
            case '\u015e':
                result = 83;
                break;
            case '\u015f':
                result = 115;
                break;
            case '\u0160':
                result = 83;
                break;
            case '\u0161':
                result = 115;
                break;
            case '\u0162':
                result = 84;
                break;
            case '\u0163':
                result = 116;
                break;
            case '\u0164':
                result = 84;
                break;
            case '\u0165':
                result = 116;
                break;
            case '\u0166':
                result = 84;
                break;
            case '\u0167':
                result = 116;
                break;
            case '\u0168':
                result = 85;
                break;
            case '\u0169':
                result = 117;
                break;
            case '\u016a':
                result = 85;
                break;
            case '\u016b':
                result = 117;
                break;
            case '\u016c':
                result = 85;
                break;
            case '\u016d':
                result = 117;
                break;
            case '\u016e':
                result = 85;
                break;
            case '\u016f':
                result = 117;
                break;
            case '\u0170':
                result = 85;
                break;
            case '\u0171':
                result = 117;
                break;
            case '\u0172':
                result = 85;
                break;
            case '\u0173':
                result = 117;
                break;
            case '\u0174':
                result = 87;
                break;
            case '\u0175':
                result = 119;
                break;
            case '\u0176':
                result = 89;
                break;
            case '\u0177':
                result = 121;
                break;
            case '\u0178':
                result = 89;
                break;
            case '\u0179':
                result = 90;
                break;
            case '\u017a':
                result = 122;
                break;
            case '\u017b':
                result = 90;
                break;
            case '\u017c':
                result = 122;
                break;
            case '\u017d':
                result = 90;
                break;
            case '\u017e':
                result = 122;
                break;
            // Above 0x017E only scattered chars have cases; any code between the listed ones falls
            // through to 63.
            case '\u0180':
                result = 98;
                break;
            case '\u0189':
                result = 68;
                break;
            case '\u0191':
                result = 70;
                break;
            case '\u0192':
                result = 102;
                break;
            case '\u0197':
                result = 73;
                break;
            case '\u019a':
                result = 108;
                break;
            case '\u019f':
                result = 79;
                break;
            case '\u01a0':
                result = 79;
                break;
            case '\u01a1':
                result = 111;
                break;
            case '\u01ab':
                result = 116;
                break;
            case '\u01ae':
                result = 84;
                break;
            case '\u01af':
                result = 85;
                break;
            case '\u01b0':
                result = 117;
                break;
            case '\u01b6':
                result = 122;
                break;
            // Chars 0x01CD to 0x01DC keep the alternating upper and lower pattern, giving 65/97,
            // 73/105, 79/111 and then 85/117 four times over.
            case '\u01cd':
                result = 65;
                break;
            case '\u01ce':
                result = 97;
                break;
            case '\u01cf':
                result = 73;
                break;
            case '\u01d0':
                result = 105;
                break;
            case '\u01d1':
                result = 79;
                break;
            case '\u01d2':
                result = 111;
                break;
            case '\u01d3':
                result = 85;
                break;
            case '\u01d4':
                result = 117;
                break;
            case '\u01d5':
                result = 85;
                break;
            case '\u01d6':
                result = 117;
                break;
            case '\u01d7':
                result = 85;
                break;
            case '\u01d8':
                result = 117;
                break;
            case '\u01d9':
                result = 85;
                break;
            case '\u01da':
                result = 117;
                break;
            case '\u01db':
                result = 85;
                break;
            case '\u01dc':
                result = 117;
                break;
            case '\u01de':
                result = 65;
                break;
            case '\u01df':
                result = 97;
                break;
            case '\u01e4':
                result = 71;
                break;
            case '\u01e5':
                result = 103;
                break;
            case '\u01e6':
                result = 71;
                break;
            case '\u01e7':
                result = 103;
                break;
            case '\u01e8':
                result = 75;
                break;
            case '\u01e9':
                result = 107;
                break;
            case '\u01ea':
                result = 79;
                break;
            case '\u01eb':
                result = 111;
                break;
            case '\u01ec':
                result = 79;
                break;
            case '\u01ed':
                result = 111;
                break;
            case '\u01f0':
                result = 106;
                break;
            // Char 0x0261 gives 103. It is the only case between 0x01F0 and 0x02B9.
            case '\u0261':
                result = 103;
                break;
            // These chars above 0x02B0 become punctuation codes: 39 and 34 for the quote-like
            // marks, 94, 96 and 95 for the others. All of those codes decode to themselves.
            case '\u02b9':
                result = 39;
                break;
            case '\u02ba':
                result = 34;
                break;
            case '\u02bc':
                result = 39;
                break;
            case '\u02c4':
                result = 94;
                break;
            case '\u02c6':
                result = 94;
                break;
            case '\u02c8':
                result = 39;
                break;
            case '\u02cb':
                result = 96;
                break;
            case '\u02cd':
                result = 95;
                break;
            // Chars 0x0300, 0x0302, 0x030E, 0x0331 and 0x0332 each become a standalone code (96,
            // 94, 34, 95, 95). Because encode handles one char per call, a letter followed by one
            // of these chars is encoded as two bytes, the letter and this symbol, when the chars
            // are passed in turn.
            case '\u0300':
                result = 96;
                break;
            case '\u0302':
                result = 94;
                break;
            case '\u030e':
                result = 34;
                break;
            case '\u0331':
                result = 95;
                break;
            case '\u0332':
                result = 95;
                break;
            // Chars 0x2000 to 0x2006 all give 32. 0x2007 to 0x200F have no case and keep 63.
            case '\u2000':
                result = 32;
                break;
            case '\u2001':
                result = 32;
                break;
            case '\u2002':
                result = 32;
                break;
            case '\u2003':
                result = 32;
                break;
            case '\u2004':
                result = 32;
                break;
            case '\u2005':
                result = 32;
                break;
            case '\u2006':
                result = 32;
                break;
            // Chars 0x2010, 0x2011, 0x2013 and 0x2014 all give 45. 0x2012 has no case and keeps
            // 63.
            case '\u2010':
                result = 45;
                break;
            case '\u2011':
                result = 45;
                break;
            case '\u2013':
                result = 45;
                break;
            case '\u2014':
                result = 45;
                break;
            // The single quote marks give 39, 0x201A gives 44, and the double marks 0x201C to
            // 0x201E give 34. 0x201B and 0x201F have no case.
            case '\u2018':
                result = 39;
                break;
            case '\u2019':
                result = 39;
                break;
            case '\u201a':
                result = 44;
                break;
            case '\u201c':
                result = 34;
                break;
            case '\u201d':
                result = 34;
                break;
            case '\u201e':
                result = 34;
                break;
            case '\u2022':
                result = 46;
                break;
            // Char 0x2026 gives a single 46. A one-byte result cannot repeat the code, so this
            // char becomes only one byte.
            case '\u2026':
                result = 46;
                break;
            case '\u2032':
                result = 39;
                break;
            case '\u2035':
                result = 96;
                break;
            case '\u2039':
                result = 60;
                break;
            case '\u203a':
                result = 62;
                break;
            // Char 0x2122 gives 84, and decoding that byte returns char 84 alone.
            case '\u2122':
                result = 84;
                break;
            // From 0xFF01 to 0xFF5A, each result equals the char code minus 0xFEE0. For example,
            // 0xFF21 - 0xFEE0 = 0x41 = 65. The gaps 0xFF03, 0xFF1F and 0xFF3B to 0xFF3D would
            // produce 35, 63 and 91 to 93, exactly the codes whose inverse entries are missing, so
            // those chars keep 63.
            case '\uff01':
                result = 33;
                break;
            case '\uff02':
                result = 34;
                break;
            case '\uff04':
                result = 36;
                break;
            case '\uff05':
                result = 37;
                break;
            case '\uff06':
                result = 38;
                break;
            case '\uff07':
                result = 39;
                break;
            case '\uff08':
                result = 40;
                break;
            case '\uff09':
                result = 41;
                break;
            case '\uff0a':
                result = 42;
                break;
            case '\uff0b':
                result = 43;
                break;
            case '\uff0c':
                result = 44;
                break;
            case '\uff0d':
                result = 45;
                break;
            case '\uff0e':
                result = 46;
                break;
            case '\uff0f':
                result = 47;
                break;
            case '\uff10':
                result = 48;
                break;
            case '\uff11':
                result = 49;
                break;
            case '\uff12':
                result = 50;
                break;
            case '\uff13':
                result = 51;
                break;
            case '\uff14':
                result = 52;
                break;
            case '\uff15':
                result = 53;
                break;
            case '\uff16':
                result = 54;
                break;
            case '\uff17':
                result = 55;
                break;
            case '\uff18':
                result = 56;
                break;
            case '\uff19':
                result = 57;
                break;
            case '\uff1a':
                result = 58;
                break;
            case '\uff1b':
                result = 59;
                break;
            case '\uff1c':
                result = 60;
                break;
            case '\uff1d':
                result = 61;
                break;
            case '\uff1e':
                result = 62;
                break;
            case '\uff20':
                result = 64;
                break;
            // Chars 0xFF21 to 0xFF3A produce 65 to 90, the identity range of the forward table, so
            // each decodes to a plain upper-case letter code.
            case '\uff21':
                result = 65;
                break;
            case '\uff22':
                result = 66;
                break;
            case '\uff23':
                result = 67;
                break;
            case '\uff24':
                result = 68;
                break;
            case '\uff25':
                result = 69;
                break;
            case '\uff26':
                result = 70;
                break;
            case '\uff27':
                result = 71;
                break;
            case '\uff28':
                result = 72;
                break;
            case '\uff29':
                result = 73;
                break;
            case '\uff2a':
                result = 74;
                break;
            case '\uff2b':
                result = 75;
                break;
            case '\uff2c':
                result = 76;
                break;
            case '\uff2d':
                result = 77;
                break;
            case '\uff2e':
                result = 78;
                break;
            case '\uff2f':
                result = 79;
                break;
            case '\uff30':
                result = 80;
                break;
            case '\uff31':
                result = 81;
                break;
            case '\uff32':
                result = 82;
                break;
            case '\uff33':
                result = 83;
                break;
            case '\uff34':
                result = 84;
                break;
            case '\uff35':
                result = 85;
                break;
            case '\uff36':
                result = 86;
                break;
            case '\uff37':
                result = 87;
                break;
            case '\uff38':
                result = 88;
                break;
            case '\uff39':
                result = 89;
                break;
            case '\uff3a':
                result = 90;
                break;
            // Chars 0xFF3E, 0xFF3F and 0xFF40 produce 94, 95 and 96. Together with the two letter
            // runs, they cover every code from 0xFF3E to 0xFF5A.
            case '\uff3e':
                result = 94;
                break;
            case '\uff3f':
                result = 95;
                break;
            case '\uff40':
                result = 96;
                break;
            // Chars 0xFF41 to 0xFF5A produce 97 to 122. 0xFF5B and above have no case; by the same
            // offset they would give 123 to 126, whose bytes decode to other chars.
            case '\uff41':
                result = 97;
                break;
            case '\uff42':
                result = 98;
                break;
            case '\uff43':
                result = 99;
                break;
            case '\uff44':
                result = 100;
                break;
            case '\uff45':
                result = 101;
                break;
            case '\uff46':
                result = 102;
                break;
            case '\uff47':
                result = 103;
                break;
            case '\uff48':
                result = 104;
                break;
            case '\uff49':
                result = 105;
                break;
            case '\uff4a':
                result = 106;
                break;
            case '\uff4b':
                result = 107;
                break;
            case '\uff4c':
                result = 108;
                break;
            case '\uff4d':
                result = 109;
                break;
            case '\uff4e':
                result = 110;
                break;
            case '\uff4f':
                result = 111;
                break;
            case '\uff50':
                result = 112;
                break;
            case '\uff51':
                result = 113;
                break;
            case '\uff52':
                result = 114;
                break;
            case '\uff53':
                result = 115;
                break;
            case '\uff54':
                result = 116;
                break;
            case '\uff55':
                result = 117;
                break;
            case '\uff56':
                result = 118;
                break;
            case '\uff57':
                result = 119;
                break;
            case '\uff58':
                result = 120;
                break;
            case '\uff59':
                result = 121;
                break;
            case '\uff5a':
                result = 122;
                break;
        }

        // Every switch result, including the default 63, lies between 32 and 126. The narrowing
        // cast therefore keeps the value unchanged and never yields a negative byte.
        return (byte)result;
    }

    /**
     * Turns one byte into one char through the forward table. No fallback is needed because every
     * one of the 256 byte values has an entry, so any input byte yields a char.
     */
    @Override
    protected char decode(byte value) {
        // Java bytes are signed, so value & 0xFF turns -128 to -1 into 128 to 255 before the
        // lookup. Without the mask, byte 0xFF would be looked up as -1, get would return null, and
        // unboxing would throw. The stored values are at most 248, so the final cast to char keeps
        // the number unchanged.
        return (char)(int)byteToCharMap.get((int)(value & 0xFF));
    }
}
