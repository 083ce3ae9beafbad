/*
 * Converts between single bytes and characters for code page 20106, using two static tables that
 * are filled once when the class is initialized and shared by every instance. The static block
 * writes the byte-to-character table for all 256 byte values. It then inverts that table into a
 * character-to-byte map, leaving out every entry that decodes to a question mark. decode is a
 * direct lookup of the unsigned byte. encode tries, in order: a short list of displaced ASCII
 * characters, the inverted map, and a long switch of look-alike substitutes that ends in byte 63.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte code page 20106.
 * <p>
 * Bytes 0-127 follow ASCII, except that 64, 91-93 and 123-126 decode to the section sign, umlauts and sharp s.
 * Bytes 128-255 decode to a question mark. When encoding, characters outside the table are approximated
 * by similar ASCII characters where possible, otherwise written as a question mark.
 */

public class AsciiFallbackCharset extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value; after the static block it holds exactly one key for each of 0
     * through 255, so a masked byte always finds an entry and decode never unboxes a null.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Inverse of byteToChar, keyed by character code, with 127 entries: 0-62, 65-90, 94-122, 127
     * and the eight replacement letters. It has no key for '?', '@', '[', backslash, ']', '{',
     * '|', '}' or '~', because their positions decode to other characters, or to 63, which the
     * inversion skips.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    /**
     * Passes the code page number to the superclass. Class initialization runs the static block
     * before any constructor of this class executes, so both tables are already filled by the time
     * an instance exists.
     */
    public AsciiFallbackCharset() {
        super(20106);
    }

    /**
     * The field initializers appear above this block, so they run first and hand these puts two
     * empty maps to fill.
     */
    static
    {
        // Bytes 0 to 63 decode to the character with the same code, so control characters, digits
        // and punctuation up to '?' pass through unchanged; for example, byte 48 gives '0' (48).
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
        // Byte 32 is the plain space, which encode also uses as the substitute for every
        // typographic space it recognizes.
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
        // Byte 63 decodes to '?', the same value as bytes 128-255, so after decoding a real
        // question mark cannot be told apart from an unmapped high byte.
        byteToChar.put(63, 63);
        // Byte 64 decodes to 167 (U+00A7) instead of '@'. The inversion below stores 167 -> 64, so
        // encoding U+00A7 returns byte 64.
        byteToChar.put(64, 167);
        // Bytes 65 to 90 keep the capital ASCII letters, so 'A' (65) round-trips through both maps
        // unchanged.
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
        // Bytes 91, 92 and 93 decode to 196, 214 and 220 (U+00C4, U+00D6, U+00DC) in place of '[',
        // backslash and ']'. For example, byte 92 decodes to 214, and encoding character 214 gives
        // back 92.
        byteToChar.put(91, 196);
        byteToChar.put(92, 214);
        byteToChar.put(93, 220);
        // Bytes 94 to 122 are identity again, covering '^', '_', the backquote and the lowercase
        // letters up to 'z' (122).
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
        // Bytes 123 to 126 decode to 228, 246, 252 and 223 (U+00E4, U+00F6, U+00FC, U+00DF),
        // replacing '{', '|', '}' and '~'.
        byteToChar.put(123, 228);
        byteToChar.put(124, 246);
        byteToChar.put(125, 252);
        byteToChar.put(126, 223);
        // Byte 127 keeps its identity mapping, so it is the only byte above 126 that decodes to
        // something other than '?'.
        byteToChar.put(127, 127);
        // Every byte from 128 to 255 decodes to 63. These 128 entries plus byte 63 all share one
        // value, which is why the inversion loop has to skip 63.
        byteToChar.put(128, 63);
        byteToChar.put(129, 63);
        byteToChar.put(130, 63);
        byteToChar.put(131, 63);
        byteToChar.put(132, 63);
        byteToChar.put(133, 63);
        byteToChar.put(134, 63);
        byteToChar.put(135, 63);
        byteToChar.put(136, 63);
        byteToChar.put(137, 63);
        byteToChar.put(138, 63);
        byteToChar.put(139, 63);
        byteToChar.put(140, 63);
        byteToChar.put(141, 63);
        byteToChar.put(142, 63);
        byteToChar.put(143, 63);
        byteToChar.put(144, 63);
        byteToChar.put(145, 63);
        byteToChar.put(146, 63);
        byteToChar.put(147, 63);
        byteToChar.put(148, 63);
        byteToChar.put(149, 63);
        byteToChar.put(150, 63);
        byteToChar.put(151, 63);
        byteToChar.put(152, 63);
        byteToChar.put(153, 63);
        byteToChar.put(154, 63);
        byteToChar.put(155, 63);
        byteToChar.put(156, 63);
        byteToChar.put(157, 63);
        byteToChar.put(158, 63);
        byteToChar.put(159, 63);
        byteToChar.put(160, 63);
        byteToChar.put(161, 63);
        byteToChar.put(162, 63);
        byteToChar.put(163, 63);
        byteToChar.put(164, 63);
        byteToChar.put(165, 63);
        byteToChar.put(166, 63);
        byteToChar.put(167, 63);
        byteToChar.put(168, 63);
        byteToChar.put(169, 63);
        byteToChar.put(170, 63);
        byteToChar.put(171, 63);
        byteToChar.put(172, 63);
        byteToChar.put(173, 63);
        byteToChar.put(174, 63);
        byteToChar.put(175, 63);
        byteToChar.put(176, 63);
        byteToChar.put(177, 63);
        byteToChar.put(178, 63);
        byteToChar.put(179, 63);
        byteToChar.put(180, 63);
        byteToChar.put(181, 63);
        byteToChar.put(182, 63);
        byteToChar.put(183, 63);
        byteToChar.put(184, 63);
        byteToChar.put(185, 63);
        byteToChar.put(186, 63);
        byteToChar.put(187, 63);
        byteToChar.put(188, 63);
        byteToChar.put(189, 63);
        byteToChar.put(190, 63);
        byteToChar.put(191, 63);
        byteToChar.put(192, 63);
        byteToChar.put(193, 63);
        byteToChar.put(194, 63);
        byteToChar.put(195, 63);
        byteToChar.put(196, 63);
        // The key 196 here is a byte value, not a character: byte 196 decodes to '?', whereas
        // character 196 is produced only by byte 91.
        byteToChar.put(197, 63);
        byteToChar.put(198, 63);
        byteToChar.put(199, 63);
        byteToChar.put(200, 63);
        byteToChar.put(201, 63);
        byteToChar.put(202, 63);
        byteToChar.put(203, 63);
        byteToChar.put(204, 63);
        byteToChar.put(205, 63);
        byteToChar.put(206, 63);
        byteToChar.put(207, 63);
        byteToChar.put(208, 63);
        byteToChar.put(209, 63);
        byteToChar.put(210, 63);
        byteToChar.put(211, 63);
        byteToChar.put(212, 63);
        byteToChar.put(213, 63);
        byteToChar.put(214, 63);
        byteToChar.put(215, 63);
        byteToChar.put(216, 63);
        byteToChar.put(217, 63);
        byteToChar.put(218, 63);
        byteToChar.put(219, 63);
        byteToChar.put(220, 63);
        byteToChar.put(221, 63);
        byteToChar.put(222, 63);
        byteToChar.put(223, 63);
        byteToChar.put(224, 63);
        byteToChar.put(225, 63);
        byteToChar.put(226, 63);
        byteToChar.put(227, 63);
        byteToChar.put(228, 63);
        byteToChar.put(229, 63);
        byteToChar.put(230, 63);
        byteToChar.put(231, 63);
        byteToChar.put(232, 63);
        byteToChar.put(233, 63);
        byteToChar.put(234, 63);
        byteToChar.put(235, 63);
        byteToChar.put(236, 63);
        byteToChar.put(237, 63);
        byteToChar.put(238, 63);
        byteToChar.put(239, 63);
        byteToChar.put(240, 63);
        byteToChar.put(241, 63);
        byteToChar.put(242, 63);
        byteToChar.put(243, 63);
        byteToChar.put(244, 63);
        byteToChar.put(245, 63);
        byteToChar.put(246, 63);
        byteToChar.put(247, 63);
        byteToChar.put(248, 63);
        byteToChar.put(249, 63);
        byteToChar.put(250, 63);
        byteToChar.put(251, 63);
        byteToChar.put(252, 63);
        byteToChar.put(253, 63);
        byteToChar.put(254, 63);
        byteToChar.put(255, 63);

        // Without the value-63 filter, the 129 entries that decode to '?' would all write key 63.
        // Whichever one the HashMap iterated last would win, so encoding '?' could yield, say,
        // byte 255, that is -1. With the filter, '?' has no key and encode reaches its final
        // default of 63 instead.
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet()) {
            // All remaining values are distinct, so each put adds a new key and iteration order
            // cannot change the result. A second byte with the same non-63 value would make the
            // stored byte depend on HashMap order.
            if (pair.getValue().intValue() != 63)
                charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Turns one character into exactly one byte. Every path ends in a value between 0 and 127:
     * charToByte only stores bytes 0-127, and every substitute is an ASCII character. So the
     * result is never negative.
     */
    @Override
    protected byte encode(char c) {
        // Declared as char so character literals can be assigned directly; the return narrows it
        // to byte.
        char toByte;
        // The outer switch only separates the seven displaced ASCII characters; every other
        // character, including '?', goes to the default branch.
        switch (c) {
            // ASCII characters whose positions hold other letters in this code page
            case '@':
            case '[':
            case '\\':
            case ']':
            case '{':
            case '|':
            case '}':
                // None of these seven characters is a key in charToByte and none has an inner
                // case, so the default path would also end at 63; answering here skips both
                // lookups. Example: '[' gives 63, not 91, because byte 91 decodes to U+00C4.
                toByte = '?';
                break;
            default:
                // The (int) cast matters because the map is keyed by Integer. A bare char would be
                // boxed as a Character, which never equals an Integer, so the lookup would always
                // miss. Example: 'a' (97) is found and returns 97, and U+00FC (252) is found and
                // returns 125.
                if (charToByte.containsKey((int) c)) {
                    // byteValue is exact here because every stored byte position lies between 0
                    // and 127.
                    return charToByte.get((int) c).byteValue();
                }
                // Reached only by characters that have no exact position. Each case picks an ASCII
                // look-alike, and the trailing default gives 63. Example: U+00E9 (233) is not in
                // charToByte, matches the 'e' group and is written as 101.
                switch (c) {
                    case '~':
                        toByte = '~';
                        break;
                    // The no-break space U+00A0 becomes an ordinary space (32).
                    case '\u00a0':
                        toByte = ' ';
                        break;
                    // Latin-1 signs without a position become the nearest printable ASCII sign or
                    // letter, e.g. U+00A1 -> '!' and U+00A2 -> 'c'. Signs with no case, such as
                    // U+00A3 or U+00A6, fall to the default 63.
                    case '\u00a1':
                        toByte = '!';
                        break;
                    case '\u00a2':
                        toByte = 'c';
                        break;
                    case '\u00a4':
                        toByte = '$';
                        break;
                    case '\u00a5':
                        toByte = 'Y';
                        break;
                    // U+00A9 and U+00AE keep only their letter, 'C' (67) and 'R' (82), since a
                    // single byte cannot hold a parenthesized form.
                    case '\u00a9':
                        toByte = 'C';
                        break;
                    // The ordinal indicators U+00AA and U+00BA become the plain letters 'a' and
                    // 'o'.
                    case '\u00aa':
                        toByte = 'a';
                        break;
                    // The guillemets U+00AB and U+00BB collapse to a single '<' or '>', because
                    // encode must return one byte per character.
                    case '\u00ab':
                        toByte = '<';
                        break;
                    case '\u00ad':
                        toByte = '-';
                        break;
                    case '\u00ae':
                        toByte = 'R';
                        break;
                    // Superscript digits become plain digits: U+00B2 -> '2' (50), U+00B3 -> '3'
                    // (51), U+00B9 -> '1' (49).
                    case '\u00b2':
                        toByte = '2';
                        break;
                    case '\u00b3':
                        toByte = '3';
                        break;
                    // U+00B7 becomes '.' (46) and U+00B8 becomes ',' (44); U+00B0, U+00B1 and
                    // U+00B4 to U+00B6 have no case and give 63.
                    case '\u00b7':
                        toByte = '.';
                        break;
                    case '\u00b8':
                        toByte = ',';
                        break;
                    case '\u00b9':
                        toByte = '1';
                        break;
                    case '\u00ba':
                        toByte = 'o';
                        break;
                    case '\u00bb':
                        toByte = '>';
                        break;
                    // U+00C4 is absent from this A group because it already has byte 91 and never
                    // reaches the switch. The same holds for U+00D6, U+00DC, U+00E4, U+00F6,
                    // U+00FC, U+00DF and U+00A7 in the groups that follow.
                    case '\u00c0':
                    case '\u00c1':
                    case '\u00c2':
                    case '\u00c3':
                    case '\u00c5':
                    // U+00C6 is reduced to its first letter, giving one byte 'A' instead of two.
                    case '\u00c6':
                        toByte = 'A';
                        break;
                    // U+00C7 has no table slot, so it loses its cedilla on encode and decodes back
                    // as a plain 'C' (67).
                    case '\u00c7':
                        toByte = 'C';
                        break;
                    case '\u00c8':
                    case '\u00c9':
                    case '\u00ca':
                    case '\u00cb':
                        toByte = 'E';
                        break;
                    case '\u00cc':
                    case '\u00cd':
                    case '\u00ce':
                    case '\u00cf':
                        toByte = 'I';
                        break;
                    // U+00D0 is written as 'D'; U+00D7 and U+00DE have no case and become 63.
                    case '\u00d0':
                        toByte = 'D';
                        break;
                    case '\u00d1':
                        toByte = 'N';
                        break;
                    case '\u00d2':
                    case '\u00d3':
                    case '\u00d4':
                    case '\u00d5':
                    // U+00D8 joins the plain O group; the lowercase groups below repeat this with
                    // U+00F8.
                    case '\u00d8':
                        toByte = 'O';
                        break;
                    case '\u00d9':
                    case '\u00da':
                    case '\u00db':
                        toByte = 'U';
                        break;
                    case '\u00dd':
                        toByte = 'Y';
                        break;
                    // The lowercase block mirrors the capitals one case lower, e.g. U+00E0 (224)
                    // -> 'a' (97).
                    case '\u00e0':
                    case '\u00e1':
                    case '\u00e2':
                    case '\u00e3':
                    case '\u00e5':
                    case '\u00e6':
                        toByte = 'a';
                        break;
                    case '\u00e7':
                        toByte = 'c';
                        break;
                    case '\u00e8':
                    case '\u00e9':
                    case '\u00ea':
                    case '\u00eb':
                        toByte = 'e';
                        break;
                    case '\u00ec':
                    case '\u00ed':
                    case '\u00ee':
                    case '\u00ef':
                        toByte = 'i';
                        break;
                    // U+00F1 -> 'n' (110), pairing with U+00D1 -> 'N' (78) above.
                    case '\u00f1':
                        toByte = 'n';
                        break;
                    case '\u00f2':
                    case '\u00f3':
                    case '\u00f4':
                    case '\u00f5':
                    case '\u00f8':
                        toByte = 'o';
                        break;
                    case '\u00f9':
                    case '\u00fa':
                    case '\u00fb':
                        toByte = 'u';
                        break;
                    // U+00FD and U+00FF both become 'y'; U+00F0, U+00F7 and U+00FE have no case
                    // and fall to 63.
                    case '\u00fd':
                    case '\u00ff':
                        toByte = 'y';
                        break;
                    // Latin Extended-A letters come in capital/small pairs, and each is mapped to
                    // the base ASCII letter in the matching case, e.g. U+0100 -> 'A' (65) and
                    // U+0101 -> 'a' (97).
                    case '\u0100':
                        toByte = 'A';
                        break;
                    case '\u0101':
                        toByte = 'a';
                        break;
                    case '\u0102':
                        toByte = 'A';
                        break;
                    case '\u0103':
                        toByte = 'a';
                        break;
                    case '\u0104':
                        toByte = 'A';
                        break;
                    case '\u0105':
                        toByte = 'a';
                        break;
                    case '\u0106':
                        toByte = 'C';
                        break;
                    case '\u0107':
                        toByte = 'c';
                        break;
                    case '\u0108':
                        toByte = 'C';
                        break;
                    case '\u0109':
                        toByte = 'c';
                        break;
                    case '\u010a':
                        toByte = 'C';
                        break;
                    case '\u010b':
                        toByte = 'c';
                        break;
                    case '\u010c':
                        toByte = 'C';
                        break;
                    case '\u010d':
                        toByte = 'c';
                        break;
                    case '\u010e':
                        toByte = 'D';
                        break;
                    case '\u010f':
                        toByte = 'd';
                        break;
                    // U+0110 and U+0111 map to 'D' and 'd', the same as U+010E and U+010F before
                    // them.
                    case '\u0110':
                        toByte = 'D';
                        break;
                    case '\u0111':
                        toByte = 'd';
                        break;
                    case '\u0112':
                        toByte = 'E';
                        break;
                    case '\u0113':
                        toByte = 'e';
                        break;
                    case '\u0114':
                        toByte = 'E';
                        break;
                    case '\u0115':
                        toByte = 'e';
                        break;
                    case '\u0116':
                        toByte = 'E';
                        break;
                    case '\u0117':
                        toByte = 'e';
                        break;
                    case '\u0118':
                        toByte = 'E';
                        break;
                    case '\u0119':
                        toByte = 'e';
                        break;
                    case '\u011a':
                        toByte = 'E';
                        break;
                    case '\u011b':
                        toByte = 'e';
                        break;
                    case '\u011c':
                        toByte = 'G';
                        break;
                    case '\u011d':
                        toByte = 'g';
                        break;
                    case '\u011e':
                        toByte = 'G';
                        break;
                    case '\u011f':
                        toByte = 'g';
                        break;
                    case '\u0120':
                        toByte = 'G';
                        break;
                    case '\u0121':
                        toByte = 'g';
                        break;
                    case '\u0122':
                        toByte = 'G';
                        break;
                    case '\u0123':
                        toByte = 'g';
                        break;
                    case '\u0124':
                        toByte = 'H';
                        break;
                    case '\u0125':
                        toByte = 'h';
                        break;
                    case '\u0126':
                        toByte = 'H';
                        break;
                    case '\u0127':
                        toByte = 'h';
                        break;
                    case '\u0128':
                        toByte = 'I';
                        break;
                    case '\u0129':
                        toByte = 'i';
                        break;
                    case '\u012a':
                        toByte = 'I';
                        break;
                    case '\u012b':
                        toByte = 'i';
                        break;
                    case '\u012c':
                        toByte = 'I';
                        break;
                    case '\u012d':
                        toByte = 'i';
                        break;
                    case '\u012e':
                        toByte = 'I';
                        break;
                    case '\u012f':
                        toByte = 'i';
                        break;
                    // U+0130 and U+0131 map to plain 'I' and 'i'. U+0132 and U+0133 have no case
                    // and give 63.
                    case '\u0130':
                        toByte = 'I';
                        break;
                    case '\u0131':
                        toByte = 'i';
                        break;
                    case '\u0134':
                        toByte = 'J';
                        break;
                    case '\u0135':
                        toByte = 'j';
                        break;
                    case '\u0136':
                        toByte = 'K';
                        break;
                    case '\u0137':
                        toByte = 'k';
                        break;
                    // U+0138, U+013F and U+0140 are absent, so they encode as 63; only the listed
                    // forms become 'L' or 'l'.
                    case '\u0139':
                        toByte = 'L';
                        break;
                    case '\u013a':
                        toByte = 'l';
                        break;
                    case '\u013b':
                        toByte = 'L';
                        break;
                    case '\u013c':
                        toByte = 'l';
                        break;
                    case '\u013d':
                        toByte = 'L';
                        break;
                    case '\u013e':
                        toByte = 'l';
                        break;
                    // U+0141 and U+0142 also reduce to 'L' (76) and 'l' (108).
                    case '\u0141':
                        toByte = 'L';
                        break;
                    case '\u0142':
                        toByte = 'l';
                        break;
                    case '\u0143':
                        toByte = 'N';
                        break;
                    case '\u0144':
                        toByte = 'n';
                        break;
                    case '\u0145':
                        toByte = 'N';
                        break;
                    case '\u0146':
                        toByte = 'n';
                        break;
                    case '\u0147':
                        toByte = 'N';
                        break;
                    case '\u0148':
                        toByte = 'n';
                        break;
                    // U+0149 to U+014B have no case here and encode as 63.
                    case '\u014c':
                        toByte = 'O';
                        break;
                    case '\u014d':
                        toByte = 'o';
                        break;
                    case '\u014e':
                        toByte = 'O';
                        break;
                    case '\u014f':
                        toByte = 'o';
                        break;
                    case '\u0150':
                        toByte = 'O';
                        break;
                    case '\u0151':
                        toByte = 'o';
                        break;
                    // U+0152 and U+0153 are cut to a single 'O' or 'o', keeping one byte per
                    // character.
                    case '\u0152':
                        toByte = 'O';
                        break;
                    case '\u0153':
                        toByte = 'o';
                        break;
                    case '\u0154':
                        toByte = 'R';
                        break;
                    case '\u0155':
                        toByte = 'r';
                        break;
                    case '\u0156':
                        toByte = 'R';
                        break;
                    case '\u0157':
                        toByte = 'r';
                        break;
                    case '\u0158':
                        toByte = 'R';
                        break;
                    case '\u0159':
                        toByte = 'r';
                        break;
                    case '\u015a':
                        toByte = 'S';
                        break;
                    case '\u015b':
                        toByte = 's';
                        break;
                    case '\u015c':
                        toByte = 'S';
                        break;
                    case '\u015d':
                        toByte = 's';
                        break;
                    case '\u015e':
                        toByte = 'S';
                        break;
                    case '\u015f':
                        toByte = 's';
                        break;
                    case '\u0160':
                        toByte = 'S';
                        break;
                    case '\u0161':
                        toByte = 's';
                        break;
                    case '\u0162':
                        toByte = 'T';
                        break;
                    case '\u0163':
                        toByte = 't';
                        break;
                    case '\u0164':
                        toByte = 'T';
                        break;
                    case '\u0165':
                        toByte = 't';
                        break;
                    case '\u0166':
                        toByte = 'T';
                        break;
                    case '\u0167':
                        toByte = 't';
                        break;
                    case '\u0168':
                        toByte = 'U';
                        break;
                    case '\u0169':
                        toByte = 'u';
                        break;
                    case '\u016a':
                        toByte = 'U';
                        break;
                    case '\u016b':
                        toByte = 'u';
                        break;
                    case '\u016c':
                        toByte = 'U';
                        break;
                    case '\u016d':
                        toByte = 'u';
                        break;
                    case '\u016e':
                        toByte = 'U';
                        break;
                    case '\u016f':
                        toByte = 'u';
                        break;
                    case '\u0170':
                        toByte = 'U';
                        break;
                    case '\u0171':
                        toByte = 'u';
                        break;
                    case '\u0172':
                        toByte = 'U';
                        break;
                    case '\u0173':
                        toByte = 'u';
                        break;
                    case '\u0174':
                        toByte = 'W';
                        break;
                    case '\u0175':
                        toByte = 'w';
                        break;
                    case '\u0176':
                        toByte = 'Y';
                        break;
                    case '\u0177':
                        toByte = 'y';
                        break;
                    // U+0178 becomes 'Y', matching U+00FF -> 'y' above.
                    case '\u0178':
                        toByte = 'Y';
                        break;
                    case '\u0179':
                        toByte = 'Z';
                        break;
                    case '\u017a':
                        toByte = 'z';
                        break;
                    case '\u017b':
                        toByte = 'Z';
                        break;
                    case '\u017c':
                        toByte = 'z';
                        break;
                    case '\u017d':
                        toByte = 'Z';
                        break;
                    // U+017F has no case and falls to 63.
                    case '\u017e':
                        toByte = 'z';
                        break;
                    // From U+0180 on, only scattered letters are listed; a code between them, such
                    // as U+0181, encodes as 63.
                    case '\u0180':
                        toByte = 'b';
                        break;
                    case '\u0189':
                        toByte = 'D';
                        break;
                    case '\u0191':
                        toByte = 'F';
                        break;
                    case '\u0192':
                        toByte = 'f';
                        break;
                    case '\u0197':
                        toByte = 'I';
                        break;
                    case '\u019a':
                        toByte = 'l';
                        break;
                    // U+019F and U+01A0 share 'O', and U+01A1 maps to 'o'.
                    case '\u019f':
                    case '\u01a0':
                        toByte = 'O';
                        break;
                    case '\u01a1':
                        toByte = 'o';
                        break;
                    case '\u01ab':
                        toByte = 't';
                        break;
                    case '\u01ae':
                        toByte = 'T';
                        break;
                    case '\u01af':
                        toByte = 'U';
                        break;
                    case '\u01b0':
                        toByte = 'u';
                        break;
                    case '\u01b6':
                        toByte = 'z';
                        break;
                    // U+01CD to U+01DC alternate capital and small forms, each mapped to its base
                    // letter, e.g. U+01D8 -> 'u' (117).
                    case '\u01cd':
                        toByte = 'A';
                        break;
                    case '\u01ce':
                        toByte = 'a';
                        break;
                    case '\u01cf':
                        toByte = 'I';
                        break;
                    case '\u01d0':
                        toByte = 'i';
                        break;
                    case '\u01d1':
                        toByte = 'O';
                        break;
                    case '\u01d2':
                        toByte = 'o';
                        break;
                    case '\u01d3':
                        toByte = 'U';
                        break;
                    case '\u01d4':
                        toByte = 'u';
                        break;
                    case '\u01d5':
                        toByte = 'U';
                        break;
                    case '\u01d6':
                        toByte = 'u';
                        break;
                    case '\u01d7':
                        toByte = 'U';
                        break;
                    case '\u01d8':
                        toByte = 'u';
                        break;
                    case '\u01d9':
                        toByte = 'U';
                        break;
                    case '\u01da':
                        toByte = 'u';
                        break;
                    case '\u01db':
                        toByte = 'U';
                        break;
                    case '\u01dc':
                        toByte = 'u';
                        break;
                    case '\u01de':
                        toByte = 'A';
                        break;
                    case '\u01df':
                        toByte = 'a';
                        break;
                    // U+01E4 to U+01ED pair capitals and small letters, as in Latin Extended-A.
                    case '\u01e4':
                        toByte = 'G';
                        break;
                    case '\u01e5':
                        toByte = 'g';
                        break;
                    case '\u01e6':
                        toByte = 'G';
                        break;
                    case '\u01e7':
                        toByte = 'g';
                        break;
                    case '\u01e8':
                        toByte = 'K';
                        break;
                    case '\u01e9':
                        toByte = 'k';
                        break;
                    case '\u01ea':
                        toByte = 'O';
                        break;
                    case '\u01eb':
                        toByte = 'o';
                        break;
                    case '\u01ec':
                        toByte = 'O';
                        break;
                    case '\u01ed':
                        toByte = 'o';
                        break;
                    // U+01F0 becomes 'j'; it has no capital partner in this switch.
                    case '\u01f0':
                        toByte = 'j';
                        break;
                    case '\u0261':
                        toByte = 'g';
                        break;
                    // Spacing modifier letters become the ASCII punctuation they resemble:
                    // prime-like marks give the apostrophe (39), U+02BA gives the double quote
                    // (34), and U+02C4/U+02C6 give '^' (94).
                    case '\u02b9':
                        toByte = '\'';
                        break;
                    case '\u02ba':
                        toByte = '\"';
                        break;
                    case '\u02bc':
                        toByte = '\'';
                        break;
                    case '\u02c4':
                    case '\u02c6':
                        toByte = '^';
                        break;
                    case '\u02c8':
                        toByte = '\'';
                        break;
                    case '\u02cb':
                        toByte = '`';
                        break;
                    case '\u02cd':
                        toByte = '_';
                        break;
                    case '\u02dc':
                        toByte = '~';
                        break;
                    // Combining marks are encoded as standalone ASCII signs, so encoding 'e' and
                    // then U+0300 gives 101 and 96, not one accented letter.
                    case '\u0300':
                        toByte = '`';
                        break;
                    case '\u0302':
                        toByte = '^';
                        break;
                    case '\u0303':
                        toByte = '~';
                        break;
                    case '\u030e':
                        toByte = '\"';
                        break;
                    case '\u0331':
                    case '\u0332':
                        toByte = '_';
                        break;
                    // The typographic spaces U+2000 to U+2006 become a plain space (32); U+2007 to
                    // U+200F are absent and give 63.
                    case '\u2000':
                    case '\u2001':
                    case '\u2002':
                    case '\u2003':
                    case '\u2004':
                    case '\u2005':
                    case '\u2006':
                        toByte = ' ';
                        break;
                    // Hyphens and dashes become '-' (45); U+2012 and U+2015 have no case and give
                    // 63.
                    case '\u2010':
                    case '\u2011':
                    case '\u2013':
                    case '\u2014':
                        toByte = '-';
                        break;
                    // U+2018 and U+2019 become the apostrophe (39), and U+201A becomes a comma;
                    // U+201B has no case.
                    case '\u2018':
                    case '\u2019':
                        toByte = '\'';
                        break;
                    case '\u201a':
                        toByte = ',';
                        break;
                    // U+201C to U+201E all become the double quote (34); U+201F is absent and
                    // gives 63.
                    case '\u201c':
                    case '\u201d':
                    case '\u201e':
                        toByte = '\"';
                        break;
                    // U+2022 and U+2026 both become one '.' (46); the ellipsis is shortened to a
                    // single dot because only one byte can be returned.
                    case '\u2022':
                    case '\u2026':
                        toByte = '.';
                        break;
                    case '\u2032':
                        toByte = '\'';
                        break;
                    case '\u2035':
                        toByte = '`';
                        break;
                    case '\u2039':
                        toByte = '<';
                        break;
                    case '\u203a':
                        toByte = '>';
                        break;
                    // U+2122 is reduced to 'T' alone, again because only one byte can be returned.
                    case '\u2122':
                        toByte = 'T';
                        break;
                    // The fullwidth forms map to their ASCII twins at a fixed offset of 0xFEE0,
                    // e.g. 0xFF21 - 0xFEE0 = 0x41 ('A'). The fullwidth counterparts of '?', '@',
                    // the brackets, backslash, braces and vertical bar have no case and fall to
                    // 63.
                    case '\uff01':
                        toByte = '!';
                        break;
                    case '\uff02':
                        toByte = '\"';
                        break;
                    case '\uff03':
                        toByte = '#';
                        break;
                    case '\uff04':
                        toByte = '$';
                        break;
                    case '\uff05':
                        toByte = '%';
                        break;
                    case '\uff06':
                        toByte = '&';
                        break;
                    // U+FF07 gives 39, the same byte as the curly single quotes above.
                    case '\uff07':
                        toByte = '\'';
                        break;
                    case '\uff08':
                        toByte = '(';
                        break;
                    case '\uff09':
                        toByte = ')';
                        break;
                    case '\uff0a':
                        toByte = '*';
                        break;
                    case '\uff0b':
                        toByte = '+';
                        break;
                    case '\uff0c':
                        toByte = ',';
                        break;
                    case '\uff0d':
                        toByte = '-';
                        break;
                    case '\uff0e':
                        toByte = '.';
                        break;
                    case '\uff0f':
                        toByte = '/';
                        break;
                    // Fullwidth digits U+FF10 to U+FF19 give bytes 48 to 57.
                    case '\uff10':
                        toByte = '0';
                        break;
                    case '\uff11':
                        toByte = '1';
                        break;
                    case '\uff12':
                        toByte = '2';
                        break;
                    case '\uff13':
                        toByte = '3';
                        break;
                    case '\uff14':
                        toByte = '4';
                        break;
                    case '\uff15':
                        toByte = '5';
                        break;
                    case '\uff16':
                        toByte = '6';
                        break;
                    case '\uff17':
                        toByte = '7';
                        break;
                    case '\uff18':
                        toByte = '8';
                        break;
                    case '\uff19':
                        toByte = '9';
                        break;
                    case '\uff1a':
                        toByte = ':';
                        break;
                    case '\uff1b':
                        toByte = ';';
                        break;
                    case '\uff1c':
                        toByte = '<';
                        break;
                    case '\uff1d':
                        toByte = '=';
                        break;
                    case '\uff1e':
                        toByte = '>';
                        break;
                    // Fullwidth capitals U+FF21 to U+FF3A give 65 to 90, so they decode back as
                    // plain ASCII capitals, not as the fullwidth originals.
                    case '\uff21':
                        toByte = 'A';
                        break;
                    case '\uff22':
                        toByte = 'B';
                        break;
                    case '\uff23':
                        toByte = 'C';
                        break;
                    case '\uff24':
                        toByte = 'D';
                        break;
                    case '\uff25':
                        toByte = 'E';
                        break;
                    case '\uff26':
                        toByte = 'F';
                        break;
                    case '\uff27':
                        toByte = 'G';
                        break;
                    case '\uff28':
                        toByte = 'H';
                        break;
                    case '\uff29':
                        toByte = 'I';
                        break;
                    case '\uff2a':
                        toByte = 'J';
                        break;
                    case '\uff2b':
                        toByte = 'K';
                        break;
                    case '\uff2c':
                        toByte = 'L';
                        break;
                    case '\uff2d':
                        toByte = 'M';
                        break;
                    case '\uff2e':
                        toByte = 'N';
                        break;
                    case '\uff2f':
                        toByte = 'O';
                        break;
                    case '\uff30':
                        toByte = 'P';
                        break;
                    case '\uff31':
                        toByte = 'Q';
                        break;
                    case '\uff32':
                        toByte = 'R';
                        break;
                    case '\uff33':
                        toByte = 'S';
                        break;
                    case '\uff34':
                        toByte = 'T';
                        break;
                    case '\uff35':
                        toByte = 'U';
                        break;
                    case '\uff36':
                        toByte = 'V';
                        break;
                    case '\uff37':
                        toByte = 'W';
                        break;
                    case '\uff38':
                        toByte = 'X';
                        break;
                    case '\uff39':
                        toByte = 'Y';
                        break;
                    case '\uff3a':
                        toByte = 'Z';
                        break;
                    case '\uff3e':
                        toByte = '^';
                        break;
                    case '\uff3f':
                        toByte = '_';
                        break;
                    case '\uff40':
                        toByte = '`';
                        break;
                    // Fullwidth small letters U+FF41 to U+FF5A give 97 to 122.
                    case '\uff41':
                        toByte = 'a';
                        break;
                    case '\uff42':
                        toByte = 'b';
                        break;
                    case '\uff43':
                        toByte = 'c';
                        break;
                    case '\uff44':
                        toByte = 'd';
                        break;
                    case '\uff45':
                        toByte = 'e';
                        break;
                    case '\uff46':
                        toByte = 'f';
                        break;
                    case '\uff47':
                        toByte = 'g';
                        break;
                    case '\uff48':
                        toByte = 'h';
                        break;
                    case '\uff49':
                        toByte = 'i';
                        break;
                    case '\uff4a':
                        toByte = 'j';
                        break;
                    case '\uff4b':
                        toByte = 'k';
                        break;
                    case '\uff4c':
                        toByte = 'l';
                        break;
                    case '\uff4d':
                        toByte = 'm';
                        break;
                    case '\uff4e':
                        toByte = 'n';
                        break;
                    case '\uff4f':
                        toByte = 'o';
                        break;
                    case '\uff50':
                        toByte = 'p';
                        break;
                    case '\uff51':
                        toByte = 'q';
                        break;
                    case '\uff52':
                        toByte = 'r';
                        break;
                    case '\uff53':
                        toByte = 's';
                        break;
                    case '\uff54':
                        toByte = 't';
                        break;
                    case '\uff55':
                        toByte = 'u';
                        break;
                    case '\uff56':
                        toByte = 'v';
                        break;
                    case '\uff57':
                        toByte = 'w';
                        break;
                    case '\uff58':
                        toByte = 'x';
                        break;
                    case '\uff59':
                        toByte = 'y';
                        break;
                    case '\uff5a':
                        toByte = 'z';
                        break;
                    case '\uff5e':
                        toByte = '~';
                        break;
                    // Any character without a case or table position ends here as 63, which decode
                    // turns back into '?'. This includes '?' itself, each surrogate half and
                    // U+20AC.
                    default:
                        toByte = 63;
                        break;
                }
                // Leaves the outer switch with toByte set by the inner one.
                break;
        }
        // The narrowing cast keeps the value unchanged, since every value assigned to toByte is
        // below 128.
        return (byte) toByte;
    }

    /**
     * Decodes one byte by table lookup. The mask turns Java's signed byte into 0-255: for example,
     * (byte) 0xC4 is -60 and becomes 196, which maps to 63. Without the mask, bytes 128-255 would
     * be negative keys, get would return null and unboxing would throw NullPointerException.
     */
    @Override
    protected char decode(byte b) {
        // The (int) cast unboxes the Integer and the (char) cast narrows it; every stored value is
        // at most 252, so nothing is lost. Example: byte 125 gives 252 (U+00FC).
        return (char) (int) byteToChar.get(b & 0xFF);
    }
}
