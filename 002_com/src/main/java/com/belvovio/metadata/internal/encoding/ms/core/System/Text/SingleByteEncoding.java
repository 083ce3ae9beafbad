/*
 * Implements a one-byte character set: decoding looks each unsigned byte up in a 256-entry table,
 * and encoding looks the char up in a reverse table built from it. The static initializer fills
 * byteToCharMap first and then derives charToByteMap from it, so both tables are complete before
 * any instance exists and are shared by every instance. The forward table is the identity for most
 * of 0 to 127, sends eight bytes to other chars, and sends all of 128 to 255 to 63. encodeChar
 * tries the reverse table, then a switch of best-fit substitutes, then falls back to 63.
 * decodeByte is a single table lookup.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Both overrides are the per-character hooks of CodePageEncoding. The class holds no instance
 * state: both tables are static, so every instance encodes and decodes the same way, and a write
 * to either package-visible map would change the result for all of them.
 */
public class SingleByteEncoding extends CodePageEncoding {
    
    /**
     * Forward table from unsigned byte value to char code. After static initialization every key
     * from 0 to 255 is present, which is what lets decodeByte unbox its lookup without a null
     * check. There are 129 entries whose value is 63: byte 63 itself and all 128 bytes from 128 to
     * 255.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer,Integer>();
    /**
     * Reverse table from char code to byte value, derived only from byteToCharMap. Its values are
     * bytes 0 to 127 other than 63, so byteValue() in encodeChar never yields a negative byte.
     * Chars that are missing here go on to the best-fit switch.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer,Integer>();

    static {
        // Bytes 0 to 34 are identity entries, so encoding and decoding return the same number. For
        // example, encodeChar(10) finds key 10 in the reverse table and returns byte 10, and
        // decodeByte(10) gives char 10 again.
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
        // Byte 35 decodes to char 167 instead of 35. As a result, char 167 encodes to byte 35,
        // while char 35 has no reverse entry and falls through to its switch case, which returns
        // 63. Round trip: 167 goes to byte 35 and back to 167, but 35 goes to byte 63 and comes
        // back as 63.
        byteToCharMap.put(35, 167);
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
        // Byte 63 maps to itself, but its value equals the marker the reverse loop skips, so char
        // 63 never enters charToByteMap. encodeChar(63) therefore finds no table entry and no
        // switch label, and it reaches the final return, which gives byte 63 anyway.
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
        // Bytes 91, 92 and 93 decode to 198, 216 and 197. Chars 198, 216 and 197 encode back
        // through the reverse table, while chars 91, 92 and 93 lose their own byte and are sent to
        // 63 by explicit switch cases.
        byteToCharMap.put(91, 198);
        byteToCharMap.put(92, 216);
        byteToCharMap.put(93, 197);
        // Bytes 94 to 122 are identity again. Many best-fit cases in encodeChar, such as accented
        // and fullwidth letters, resolve to bytes in this range and in 65 to 90, so those
        // substitutes decode back to plain table chars.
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
        // Bytes 123, 124 and 125 decode to 230, 248 and 229. The reverse table therefore encodes
        // chars 230, 248 and 229 to these bytes, while chars 123 and 125 are given explicit 63
        // cases in the switch.
        byteToCharMap.put(123, 230);
        byteToCharMap.put(124, 248);
        byteToCharMap.put(125, 229);
        // Byte 126 decodes to 124, so char 124 encodes to byte 126 rather than 124. Trace:
        // encodeChar(124) finds reverse key 124 and returns byte 126, and decodeByte(126) returns
        // 124. No byte decodes to 126, so char 126 has no reverse entry and its switch case
        // returns 63.
        byteToCharMap.put(126, 124);
        // Byte 127 is the last identity entry. It is also the largest value the reverse table can
        // hold, which keeps every value passed to byteValue() inside the positive byte range.
        byteToCharMap.put(127, 127);
        // Every byte from 128 to 255 decodes to 63, the same char that byte 63 yields, so these
        // bytes cannot be told apart after decoding. Because their value is 63, the reverse loop
        // ignores all of them, and no char ever encodes to a byte above 127.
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

        // Inverts the forward table. This must run after all 256 puts above, because it reads the
        // finished table. Skipping value 63 leaves 127 entries (bytes 0 to 127 minus byte 63), and
        // their values are pairwise distinct, so no put overwrites another and HashMap iteration
        // order does not affect the result.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            // getValue() is an Integer compared with an int literal, so it is unboxed and the
            // comparison is numeric rather than by reference. Without this test, the 129 entries
            // whose value is 63 would all write reverse key 63, and the last one iterated would
            // win.
            if (entry.getValue() != 63) {
                // The forward value becomes the key and the forward byte becomes the value. For
                // example, the entry 35 to 167 yields reverse key 167 mapping to byte 35.
                charToByteMap.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Passes the code page number 20108 to CodePageEncoding. The translation tables are static and
     * already built by class initialization, so the constructor has no table setup of its own.
     */
    public SingleByteEncoding() {
        super(20108);
    }

    /**
     * Encodes one char in three stages: exact reverse-table match, then a best-fit switch, then
     * 63. No switch label is a key of charToByteMap, so the order of the first two stages changes
     * no current result. A table entry added later for a char that also has a case would hide that
     * case. Every possible return value lies between 32 and 127, so the byte is never negative.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The (int) cast is required because the map keys are Integer: passing the char directly
        // would box it to Character, which never equals an Integer key, so every lookup would
        // miss. The two lookups, containsKey and then get, are consistent because the map is not
        // modified after static initialization.
        if (charToByteMap.containsKey((int) ch)) return charToByteMap.get((int) ch).byteValue();

        // Best-fit replacements for characters outside the code page
        switch (ch) {
            // Chars 35, 91, 92, 93, 123, 125 and 126 are the plain codes whose bytes the table
            // gave to other chars. Each of them returns 63 explicitly, which matches what the
            // final fallback would return if the case were absent.
            case 35:
            {
                return (byte) (63);
            }
            case 91:
            {
                return (byte) (63);
            }
            case 92:
            {
                return (byte) (63);
            }
            case 93:
            {
                return (byte) (63);
            }
            case 123:
            {
                return (byte) (63);
            }
            case 125:
            {
                return (byte) (63);
            }
            case 126:
            {
                return (byte) (63);
            }
            // Chars 160 to 255 that have no table entry fold to a byte between 32 and 126. For
            // example, 192 through 196 all give 65, and 224 through 228 give 97. Codes in this
            // range with no label and no table entry, such as 163, 215, 222, 223, 240, 247 and
            // 254, reach the final return and get 63.
            case 160:
            {
                return (byte) (32);
            }
            case 161:
            {
                return (byte) (33);
            }
            case 162:
            {
                // Both 162 and 231 give byte 99, so the substitution is many-to-one, and decoding
                // byte 99 returns 99 rather than the original char.
                return (byte) (99);
            }
            case 164:
            {
                return (byte) (36);
            }
            case 165:
            {
                return (byte) (89);
            }
            case 166:
            {
                // Char 166 encodes to byte 126, and the forward table decodes byte 126 to 124. A
                // round trip therefore turns 166 into 124, not into 126 as the byte value alone
                // might suggest.
                return (byte) (126);
            }
            case 169:
            {
                return (byte) (67);
            }
            case 170:
            {
                return (byte) (97);
            }
            case 171:
            {
                return (byte) (60);
            }
            case 173:
            {
                return (byte) (45);
            }
            case 174:
            {
                return (byte) (82);
            }
            case 178:
            {
                return (byte) (50);
            }
            case 179:
            {
                return (byte) (51);
            }
            case 183:
            {
                return (byte) (46);
            }
            case 184:
            {
                return (byte) (44);
            }
            case 185:
            {
                return (byte) (49);
            }
            case 186:
            {
                return (byte) (111);
            }
            case 187:
            {
                return (byte) (62);
            }
            case 192:
            {
                return (byte) (65);
            }
            case 193:
            {
                return (byte) (65);
            }
            case 194:
            {
                return (byte) (65);
            }
            case 195:
            {
                return (byte) (65);
            }
            case 196:
            {
                return (byte) (65);
            }
            case 199:
            {
                return (byte) (67);
            }
            case 200:
            {
                return (byte) (69);
            }
            case 201:
            {
                return (byte) (69);
            }
            case 202:
            {
                return (byte) (69);
            }
            case 203:
            {
                return (byte) (69);
            }
            case 204:
            {
                return (byte) (73);
            }
            case 205:
            {
                return (byte) (73);
            }
            case 206:
            {
                return (byte) (73);
            }
            case 207:
            {
                return (byte) (73);
            }
            case 208:
            {
                return (byte) (68);
            }
            case 209:
            {
                return (byte) (78);
            }
            case 210:
            {
                return (byte) (79);
            }
            case 211:
            {
                return (byte) (79);
            }
            case 212:
            {
                return (byte) (79);
            }
            case 213:
            {
                return (byte) (79);
            }
            case 214:
            {
                return (byte) (79);
            }
            case 217:
            {
                return (byte) (85);
            }
            case 218:
            {
                return (byte) (85);
            }
            case 219:
            {
                return (byte) (85);
            }
            case 220:
            {
                return (byte) (85);
            }
            case 221:
            {
                return (byte) (89);
            }
            case 224:
            {
                return (byte) (97);
            }
            case 225:
            {
                return (byte) (97);
            }
            case 226:
            {
                return (byte) (97);
            }
            case 227:
            {
                return (byte) (97);
            }
            case 228:
            {
                return (byte) (97);
            }
            case 231:
            {
                return (byte) (99);
            }
            case 232:
            {
                return (byte) (101);
            }
            case 233:
            {
                return (byte) (101);
            }
            case 234:
            {
                return (byte) (101);
            }
            case 235:
            {
                return (byte) (101);
            }
            case 236:
            {
                return (byte) (105);
            }
            case 237:
            {
                return (byte) (105);
            }
            case 238:
            {
                return (byte) (105);
            }
            case 239:
            {
                return (byte) (105);
            }
            case 241:
            {
                return (byte) (110);
            }
            case 242:
            {
                return (byte) (111);
            }
            case 243:
            {
                return (byte) (111);
            }
            case 244:
            {
                return (byte) (111);
            }
            case 245:
            {
                return (byte) (111);
            }
            case 246:
            {
                return (byte) (111);
            }
            case 249:
            {
                return (byte) (117);
            }
            case 250:
            {
                return (byte) (117);
            }
            case 251:
            {
                return (byte) (117);
            }
            case 252:
            {
                return (byte) (117);
            }
            case 253:
            {
                return (byte) (121);
            }
            case 255:
            {
                return (byte) (121);
            }
            // Chars 256 to 382 are handled mostly in pairs of even and odd codes, the even one
            // giving an uppercase-range byte (65 to 90) and the odd one a lowercase-range byte (97
            // to 122). For example, 256 gives 65, 257 gives 97, 268 gives 67 and 269 gives 99.
            case 256:
            {
                return (byte) (65);
            }
            case 257:
            {
                return (byte) (97);
            }
            case 258:
            {
                return (byte) (65);
            }
            case 259:
            {
                return (byte) (97);
            }
            case 260:
            {
                return (byte) (65);
            }
            case 261:
            {
                return (byte) (97);
            }
            case 262:
            {
                return (byte) (67);
            }
            case 263:
            {
                return (byte) (99);
            }
            case 264:
            {
                return (byte) (67);
            }
            case 265:
            {
                return (byte) (99);
            }
            case 266:
            {
                return (byte) (67);
            }
            case 267:
            {
                return (byte) (99);
            }
            case 268:
            {
                return (byte) (67);
            }
            case 269:
            {
                return (byte) (99);
            }
            case 270:
            {
                return (byte) (68);
            }
            case 271:
            {
                return (byte) (100);
            }
            case 272:
            {
                return (byte) (68);
            }
            case 273:
            {
                return (byte) (100);
            }
            case 274:
            {
                return (byte) (69);
            }
            case 275:
            {
                return (byte) (101);
            }
            case 276:
            {
                return (byte) (69);
            }
            case 277:
            {
                return (byte) (101);
            }
            case 278:
            {
                return (byte) (69);
            }
            case 279:
            {
                return (byte) (101);
            }
            case 280:
            {
                return (byte) (69);
            }
            case 281:
            {
                return (byte) (101);
            }
            case 282:
            {
                return (byte) (69);
            }
            case 283:
            {
                return (byte) (101);
            }
            case 284:
            {
                return (byte) (71);
            }
            case 285:
            {
                return (byte) (103);
            }
            case 286:
            {
                return (byte) (71);
            }
            case 287:
            {
                return (byte) (103);
            }
            case 288:
            {
                return (byte) (71);
            }
            case 289:
            {
                return (byte) (103);
            }
            case 290:
            {
                return (byte) (71);
            }
            case 291:
            {
                return (byte) (103);
            }
            case 292:
            {
                return (byte) (72);
            }
            case 293:
            {
                return (byte) (104);
            }
            case 294:
            {
                return (byte) (72);
            }
            case 295:
            {
                return (byte) (104);
            }
            case 296:
            {
                return (byte) (73);
            }
            case 297:
            {
                return (byte) (105);
            }
            case 298:
            {
                return (byte) (73);
            }
            case 299:
            {
                return (byte) (105);
            }
            case 300:
            {
                return (byte) (73);
            }
            case 301:
            {
                return (byte) (105);
            }
            case 302:
            {
                return (byte) (73);
            }
            case 303:
            {
                return (byte) (105);
            }
            case 304:
            {
                return (byte) (73);
            }
            case 305:
            {
                return (byte) (105);
            }
            // Codes between labelled pairs fall to 63. Examples in this stretch are 306, 307, 312,
            // 319, 320, 329, 330, 331 and 383, since the neighbouring labels skip over them.
            case 308:
            {
                return (byte) (74);
            }
            case 309:
            {
                return (byte) (106);
            }
            case 310:
            {
                return (byte) (75);
            }
            case 311:
            {
                return (byte) (107);
            }
            case 313:
            {
                return (byte) (76);
            }
            case 314:
            {
                return (byte) (108);
            }
            case 315:
            {
                return (byte) (76);
            }
            case 316:
            {
                return (byte) (108);
            }
            case 317:
            {
                return (byte) (76);
            }
            case 318:
            {
                return (byte) (108);
            }
            case 321:
            {
                return (byte) (76);
            }
            case 322:
            {
                return (byte) (108);
            }
            case 323:
            {
                return (byte) (78);
            }
            case 324:
            {
                return (byte) (110);
            }
            case 325:
            {
                return (byte) (78);
            }
            case 326:
            {
                return (byte) (110);
            }
            case 327:
            {
                return (byte) (78);
            }
            case 328:
            {
                return (byte) (110);
            }
            case 332:
            {
                return (byte) (79);
            }
            case 333:
            {
                return (byte) (111);
            }
            case 334:
            {
                return (byte) (79);
            }
            case 335:
            {
                return (byte) (111);
            }
            case 336:
            {
                return (byte) (79);
            }
            case 337:
            {
                return (byte) (111);
            }
            case 338:
            {
                return (byte) (79);
            }
            case 339:
            {
                return (byte) (111);
            }
            case 340:
            {
                return (byte) (82);
            }
            case 341:
            {
                return (byte) (114);
            }
            case 342:
            {
                return (byte) (82);
            }
            case 343:
            {
                return (byte) (114);
            }
            case 344:
            {
                return (byte) (82);
            }
            case 345:
            {
                return (byte) (114);
            }
            case 346:
            {
                return (byte) (83);
            }
            case 347:
            {
                return (byte) (115);
            }
            case 348:
            {
                return (byte) (83);
            }
            case 349:
            {
                return (byte) (115);
            }
            case 350:
            {
                return (byte) (83);
            }
            case 351:
            {
                return (byte) (115);
            }
            case 352:
            {
                return (byte) (83);
            }
            case 353:
            {
                return (byte) (115);
            }
            case 354:
            {
                return (byte) (84);
            }
            case 355:
            {
                return (byte) (116);
            }
            case 356:
            {
                return (byte) (84);
            }
            case 357:
            {
                return (byte) (116);
            }
            case 358:
            {
                return (byte) (84);
            }
            case 359:
            {
                return (byte) (116);
            }
            case 360:
            {
                return (byte) (85);
            }
            case 361:
            {
                return (byte) (117);
            }
            case 362:
            {
                return (byte) (85);
            }
            case 363:
            {
                return (byte) (117);
            }
            case 364:
            {
                return (byte) (85);
            }
            case 365:
            {
                return (byte) (117);
            }
            case 366:
            {
                return (byte) (85);
            }
            case 367:
            {
                return (byte) (117);
            }
            case 368:
            {
                return (byte) (85);
            }
            case 369:
            {
                return (byte) (117);
            }
            case 370:
            {
                return (byte) (85);
            }
            case 371:
            {
                return (byte) (117);
            }
            case 372:
            {
                return (byte) (87);
            }
            case 373:
            {
                return (byte) (119);
            }
            case 374:
            {
                return (byte) (89);
            }
            case 375:
            {
                return (byte) (121);
            }
            case 376:
            {
                return (byte) (89);
            }
            case 377:
            {
                return (byte) (90);
            }
            case 378:
            {
                return (byte) (122);
            }
            case 379:
            {
                return (byte) (90);
            }
            case 380:
            {
                return (byte) (122);
            }
            case 381:
            {
                return (byte) (90);
            }
            case 382:
            {
                return (byte) (122);
            }
            // Above 382 the labels become sparse: 384 to 496 keep only single codes, such as 384
            // giving 98, 402 giving 102 and 496 giving 106. Everything between these labels gets
            // 63.
            case 384:
            {
                return (byte) (98);
            }
            case 393:
            {
                return (byte) (68);
            }
            case 401:
            {
                return (byte) (70);
            }
            case 402:
            {
                return (byte) (102);
            }
            case 407:
            {
                return (byte) (73);
            }
            case 410:
            {
                return (byte) (108);
            }
            case 415:
            {
                return (byte) (79);
            }
            case 416:
            {
                return (byte) (79);
            }
            case 417:
            {
                return (byte) (111);
            }
            case 427:
            {
                return (byte) (116);
            }
            case 430:
            {
                return (byte) (84);
            }
            case 431:
            {
                return (byte) (85);
            }
            case 432:
            {
                return (byte) (117);
            }
            case 438:
            {
                return (byte) (122);
            }
            case 461:
            {
                return (byte) (65);
            }
            case 462:
            {
                return (byte) (97);
            }
            case 463:
            {
                return (byte) (73);
            }
            case 464:
            {
                return (byte) (105);
            }
            case 465:
            {
                return (byte) (79);
            }
            case 466:
            {
                return (byte) (111);
            }
            case 467:
            {
                return (byte) (85);
            }
            case 468:
            {
                return (byte) (117);
            }
            case 469:
            {
                return (byte) (85);
            }
            case 470:
            {
                return (byte) (117);
            }
            case 471:
            {
                return (byte) (85);
            }
            case 472:
            {
                return (byte) (117);
            }
            case 473:
            {
                return (byte) (85);
            }
            case 474:
            {
                return (byte) (117);
            }
            case 475:
            {
                return (byte) (85);
            }
            case 476:
            {
                return (byte) (117);
            }
            case 478:
            {
                return (byte) (65);
            }
            case 479:
            {
                return (byte) (97);
            }
            case 484:
            {
                return (byte) (71);
            }
            case 485:
            {
                return (byte) (103);
            }
            case 486:
            {
                return (byte) (71);
            }
            case 487:
            {
                return (byte) (103);
            }
            case 488:
            {
                return (byte) (75);
            }
            case 489:
            {
                return (byte) (107);
            }
            case 490:
            {
                return (byte) (79);
            }
            case 491:
            {
                return (byte) (111);
            }
            case 492:
            {
                return (byte) (79);
            }
            case 493:
            {
                return (byte) (111);
            }
            case 496:
            {
                return (byte) (106);
            }
            // Codes 609 to 818 map onto the punctuation bytes 34, 39, 94, 95 and 96, or onto 103
            // in the case of 609. For example, 697, 700 and 712 all give 39, and 708 and 710 both
            // give 94, which decodes back as 94.
            case 609:
            {
                return (byte) (103);
            }
            case 697:
            {
                return (byte) (39);
            }
            case 698:
            {
                return (byte) (34);
            }
            case 700:
            {
                return (byte) (39);
            }
            case 708:
            {
                return (byte) (94);
            }
            case 710:
            {
                return (byte) (94);
            }
            case 712:
            {
                return (byte) (39);
            }
            case 715:
            {
                return (byte) (96);
            }
            case 717:
            {
                return (byte) (95);
            }
            case 768:
            {
                return (byte) (96);
            }
            case 770:
            {
                return (byte) (94);
            }
            case 782:
            {
                return (byte) (34);
            }
            case 817:
            {
                return (byte) (95);
            }
            case 818:
            {
                return (byte) (95);
            }
            // Codes 8192 to 8198 all give byte 32, and 8208 to 8212 (except 8210, which has no
            // label and gets 63) give byte 45.
            case 8192:
            {
                return (byte) (32);
            }
            case 8193:
            {
                return (byte) (32);
            }
            case 8194:
            {
                return (byte) (32);
            }
            case 8195:
            {
                return (byte) (32);
            }
            case 8196:
            {
                return (byte) (32);
            }
            case 8197:
            {
                return (byte) (32);
            }
            case 8198:
            {
                return (byte) (32);
            }
            case 8208:
            {
                return (byte) (45);
            }
            case 8209:
            {
                return (byte) (45);
            }
            case 8211:
            {
                return (byte) (45);
            }
            case 8212:
            {
                return (byte) (45);
            }
            // Codes 8216 to 8222 give 39, 39, 44, 34, 34 or 34. 8219 has no label and falls to 63.
            // Several inputs share one output, so decoding cannot tell which quote char was
            // encoded.
            case 8216:
            {
                return (byte) (39);
            }
            case 8217:
            {
                return (byte) (39);
            }
            case 8218:
            {
                return (byte) (44);
            }
            case 8220:
            {
                return (byte) (34);
            }
            case 8221:
            {
                return (byte) (34);
            }
            case 8222:
            {
                return (byte) (34);
            }
            // The remaining codes in the 8000s are single substitutes: 8226 and 8230 give 46, 8242
            // gives 39, 8245 gives 96, 8249 and 8250 give 60 and 62, and 8482 gives 84.
            case 8226:
            {
                return (byte) (46);
            }
            case 8230:
            {
                return (byte) (46);
            }
            case 8242:
            {
                return (byte) (39);
            }
            case 8245:
            {
                return (byte) (96);
            }
            case 8249:
            {
                return (byte) (60);
            }
            case 8250:
            {
                return (byte) (62);
            }
            case 8482:
            {
                return (byte) (84);
            }
            // For codes 65281 to 65370 the result equals the code minus 65248. For example, 65313
            // minus 65248 is 65, and 65370 minus 65248 is 122. The codes 65283, 65311, 65339,
            // 65340 and 65341 have no label, so they get 63 instead of the value the subtraction
            // would give. Codes above 65370 are not listed and also get 63.
            case 65281:
            {
                return (byte) (33);
            }
            case 65282:
            {
                return (byte) (34);
            }
            case 65284:
            {
                return (byte) (36);
            }
            case 65285:
            {
                return (byte) (37);
            }
            case 65286:
            {
                return (byte) (38);
            }
            case 65287:
            {
                return (byte) (39);
            }
            case 65288:
            {
                return (byte) (40);
            }
            case 65289:
            {
                return (byte) (41);
            }
            case 65290:
            {
                return (byte) (42);
            }
            case 65291:
            {
                return (byte) (43);
            }
            case 65292:
            {
                return (byte) (44);
            }
            case 65293:
            {
                return (byte) (45);
            }
            case 65294:
            {
                return (byte) (46);
            }
            case 65295:
            {
                return (byte) (47);
            }
            case 65296:
            {
                return (byte) (48);
            }
            case 65297:
            {
                return (byte) (49);
            }
            case 65298:
            {
                return (byte) (50);
            }
            case 65299:
            {
                return (byte) (51);
            }
            case 65300:
            {
                return (byte) (52);
            }
            case 65301:
            {
                return (byte) (53);
            }
            case 65302:
            {
                return (byte) (54);
            }
            case 65303:
            {
                return (byte) (55);
            }
            case 65304:
            {
                return (byte) (56);
            }
            case 65305:
            {
                return (byte) (57);
            }
            case 65306:
            {
                return (byte) (58);
            }
            case 65307:
            {
                return (byte) (59);
            }
            case 65308:
            {
                return (byte) (60);
            }
            case 65309:
            {
                return (byte) (61);
            }
            case 65310:
            {
                return (byte) (62);
            }
            case 65312:
            {
                return (byte) (64);
            }
            case 65313:
            {
                return (byte) (65);
            }
            case 65314:
            {
                return (byte) (66);
            }
            case 65315:
            {
                return (byte) (67);
            }
            case 65316:
            {
                return (byte) (68);
            }
            case 65317:
            {
                return (byte) (69);
            }
            case 65318:
            {
                return (byte) (70);
            }
            case 65319:
            {
                return (byte) (71);
            }
            case 65320:
            {
                return (byte) (72);
            }
            case 65321:
            {
                return (byte) (73);
            }
            case 65322:
            {
                return (byte) (74);
            }
            case 65323:
            {
                return (byte) (75);
            }
            case 65324:
            {
                return (byte) (76);
            }
            case 65325:
            {
                return (byte) (77);
            }
            case 65326:
            {
                return (byte) (78);
            }
            case 65327:
            {
                return (byte) (79);
            }
            case 65328:
            {
                return (byte) (80);
            }
            case 65329:
            {
                return (byte) (81);
            }
            case 65330:
            {
                return (byte) (82);
            }
            case 65331:
            {
                return (byte) (83);
            }
            case 65332:
            {
                return (byte) (84);
            }
            case 65333:
            {
                return (byte) (85);
            }
            case 65334:
            {
                return (byte) (86);
            }
            case 65335:
            {
                return (byte) (87);
            }
            case 65336:
            {
                return (byte) (88);
            }
            case 65337:
            {
                return (byte) (89);
            }
            case 65338:
            {
                return (byte) (90);
            }
            case 65342:
            {
                return (byte) (94);
            }
            case 65343:
            {
                return (byte) (95);
            }
            case 65344:
            {
                return (byte) (96);
            }
            case 65345:
            {
                return (byte) (97);
            }
            case 65346:
            {
                return (byte) (98);
            }
            case 65347:
            {
                return (byte) (99);
            }
            case 65348:
            {
                return (byte) (100);
            }
            case 65349:
            {
                return (byte) (101);
            }
            case 65350:
            {
                return (byte) (102);
            }
            case 65351:
            {
                return (byte) (103);
            }
            case 65352:
            {
                return (byte) (104);
            }
            case 65353:
            {
                return (byte) (105);
            }
            case 65354:
            {
                return (byte) (106);
            }
            case 65355:
            {
                return (byte) (107);
            }
            case 65356:
            {
                return (byte) (108);
            }
            case 65357:
            {
                return (byte) (109);
            }
            case 65358:
            {
                return (byte) (110);
            }
            case 65359:
            {
                return (byte) (111);
            }
            case 65360:
            {
                return (byte) (112);
            }
            case 65361:
            {
                return (byte) (113);
            }
            case 65362:
            {
                return (byte) (114);
            }
            case 65363:
            {
                return (byte) (115);
            }
            case 65364:
            {
                return (byte) (116);
            }
            case 65365:
            {
                return (byte) (117);
            }
            case 65366:
            {
                return (byte) (118);
            }
            case 65367:
            {
                return (byte) (119);
            }
            case 65368:
            {
                return (byte) (120);
            }
            case 65369:
            {
                return (byte) (121);
            }
            case 65370:
            {
                return (byte) (122);
            }
        }

        // This is the final fallback for every char that has neither a table entry nor a case,
        // including char 63 itself, each surrogate half from 55296 to 57343, and all unlisted
        // codes. Because bytes 128 to 255 also decode to 63, a 63 in decoded output can come from
        // several sources.
        return (byte)(63);
    }

    /**
     * Decodes one byte by table lookup. value & 255 turns the signed byte into an unsigned key
     * from 0 to 255. For example, (byte) -1 becomes 255 and decodes to 63, and byte 35 decodes to
     * 167. Every such key is present in the table, so the result is never null.
     */
    @Override
    protected char decodeByte(byte value) {
        // The (int) cast unboxes the Integer before it is narrowed to char, because Java does not
        // allow a cast directly from Integer to char. All stored values are at most 248, so the
        // narrowing loses nothing.
        return (char) (int) byteToCharMap.get(value & 255);
    }
}
