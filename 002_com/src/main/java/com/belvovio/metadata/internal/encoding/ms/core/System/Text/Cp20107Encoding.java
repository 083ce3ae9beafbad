/*
 * Converts between Java chars and single bytes for code-page number 20107, using fixed tables
 * built once when the class loads. Decoding looks each unsigned byte up in a 256-entry static map
 * in which most positions below 128 decode to themselves, eleven decode to chars above 127, and
 * every byte from 128 to 255 decodes to '?'. Encoding does not consult that map; a switch passes
 * most ASCII through, turns ten listed ASCII positions into '?', and folds higher chars onto the
 * national-letter bytes or onto a similar ASCII byte. This class adds no instance fields; all of
 * its tables are static.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the two per-unit hooks the base class declares, encodeChar and decodeByte. The class
 * keeps no per-instance state of its own, so one instance behaves exactly like any other.
 */
public class Cp20107Encoding extends SingleByteEncoding2 {
    /**
     * Decoding table from unsigned byte value (0 to 255) to char code. The static initializer
     * fills every key from 0 to 255, so a lookup with a masked byte never returns null. Keys and
     * values are boxed Integers, so callers must unbox and narrow the value to char themselves.
     */
    static HashMap < Integer, Integer > byteToCharMap;
    /**
     * Reverse of byteToCharMap, from char code to byte value, holding only the entries whose
     * decoded value is not 63. Its contents are fixed once the static initializer has finished.
     */
    static HashMap < Integer, Integer > charToByteMap;

    static {
        // Both maps must exist before the puts and the reverse loop below run; Java finishes the
        // whole static block before any other code can reach these fields.
        byteToCharMap = new HashMap < Integer, Integer > ();
        charToByteMap = new HashMap < Integer, Integer > ();
        // Bytes 0 to 35 decode to the same number, so control codes, space and the punctuation up
        // to '#' read back unchanged.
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
        // Byte 36 is the only position below 64 whose decoded value differs from the byte itself;
        // it decodes to 164. encodeChar sends char 164 back to 36, so that pair round-trips.
        byteToCharMap.put(36, 164);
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
        // Byte 64 decodes to 201 instead of 64. In encodeChar, char 64 becomes '?' and char 201
        // becomes 64, so this position round-trips only through char 201.
        byteToCharMap.put(64, 201);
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
        // Bytes 91 to 94 decode to 196, 214, 197 and 220. encodeChar maps those four chars back to
        // 91, 92, 93 and 94, and sends the ASCII chars 91 to 94 to '?'.
        byteToCharMap.put(91, 196);
        byteToCharMap.put(92, 214);
        byteToCharMap.put(93, 197);
        byteToCharMap.put(94, 220);
        // Byte 95 sits between two reassigned runs but still decodes to itself, so an underscore
        // survives both directions.
        byteToCharMap.put(95, 95);
        // Byte 96 decodes to 233; in encodeChar, char 233 returns to 96 and char 96 is replaced by
        // '?'.
        byteToCharMap.put(96, 233);
        // Bytes 97 to 122 decode to the same numbers, so the lowercase run needs no special case
        // in either direction.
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
        // Bytes 123 to 126 decode to 228, 246, 229 and 252. encodeChar maps those chars back to
        // 123 to 126 and sends chars 123 to 126 to '?'.
        byteToCharMap.put(123, 228);
        byteToCharMap.put(124, 246);
        byteToCharMap.put(125, 229);
        byteToCharMap.put(126, 252);
        // Byte 127 is the last byte that decodes to its own value; every later key decodes to 63.
        byteToCharMap.put(127, 127);
        // Every byte from 128 to 255 decodes to 63 ('?'), so decodeByte cannot tell these bytes
        // apart from each other or from byte 63. encodeChar never produces a byte in this range,
        // because each result it returns lies between 0 and 127.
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
        // Reverse map, skipping bytes that only decode to the '?' placeholder
        for (Map.Entry < Integer, Integer > entry: byteToCharMap.entrySet()) {
            // entry.getValue() is an Integer and 63 is an int, so the Integer is unboxed and
            // compared by number. The test also drops byte 63 itself, because it decodes to 63, so
            // '?' has no entry in the reverse map.
            if (entry.getValue() != 63) {
                // The decoded values that pass the filter are all distinct: 116 keys map to
                // themselves, and the eleven remapped values all lie above 127. No put therefore
                // overwrites another, and the map ends with 127 one-to-one entries.
                charToByteMap.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Passes the code-page number 20107 to the base-class constructor. Calling it has no other
     * effect here, because the tables are already built by the static initializer.
     */
    public Cp20107Encoding() {
        super(20107);
    }

    /**
     * Maps one char to one byte in two stages: chars below 128 are handled by a short filter, and
     * every other char goes through a switch of fixed fallbacks. Every path yields a value from 0
     * to 126 or 63, so the returned byte is never negative. No input throws; anything without a
     * listed mapping becomes 63 ('?').
     */
    @Override
    protected byte encodeChar(char ch) {
        // Chars 0 to 127 take this branch and never reach the large switch below. For example, 'A'
        // (65) returns 65, and '@' (64) returns 63.
        if (ch < 128) {
            // ASCII positions reused for national letters cannot be encoded as themselves
            switch (ch) {
                // These ten cases fall through to the same assignment. The switch has no default,
                // so every other char below 128 keeps its own value, including 36, which
                // decodeByte turns into 164.
                case 64:
                case 91:
                case 92:
                case 93:
                case 94:
                case 96:
                case 123:
                case 124:
                case 125:
                case 126:
                    ch = '?';
                    break;
            }
            // ch is below 128 here, so narrowing to byte keeps the value unchanged and
            // non-negative.
            return (byte) ch;
        }
        // Each case and the default assign result before the break, so result is always set before
        // the return.
        byte result;
        // The char is promoted to int and compared with the int case constants. The cases are
        // listed in ascending order, but each one matches exactly, so a char not listed, such as
        // 166, goes to the default.
        switch (ch) {
            // Chars 160 and 161 fold to the ASCII bytes 32 and 33. Like most of the cases below,
            // these are one-way: decodeByte turns 32 and 33 back into 32 and 33, not into 160 and
            // 161.
            case 160:
                result = 32;
                break;
            case 161:
                result = 33;
                break;
            // Char 162 folds to 99 and 165 folds to 89. 163 has no case and becomes '?' through
            // the default.
            case 162:
                result = 99;
                break;
            // Char 164 encodes to 36, the inverse of the decode entry for byte 36. It is one of
            // the eleven cases whose byte decodes back to the same char.
            case 164:
                result = 36;
                break;
            case 165:
                result = 89;
                break;
            // Chars 169 to 187 each map to a single ASCII byte. Gaps such as 172, 175 and 176 to
            // 177 have no case and produce 63.
            case 169:
                result = 67;
                break;
            case 170:
                result = 97;
                break;
            case 171:
                result = 60;
                break;
            case 173:
                result = 45;
                break;
            case 174:
                result = 82;
                break;
            case 178:
                result = 50;
                break;
            case 179:
                result = 51;
                break;
            case 183:
                result = 46;
                break;
            case 184:
                result = 44;
                break;
            case 185:
                result = 49;
                break;
            case 186:
                result = 111;
                break;
            case 187:
                result = 62;
                break;
            // Chars 192 to 198 fold to 65 ('A'), apart from 196 and 197, which have their own
            // national bytes. For example, char 193 returns 65, and decodeByte(65) gives 65, so
            // the original char is not restored.
            case 192:
                result = 65;
                break;
            case 193:
                result = 65;
                break;
            case 194:
                result = 65;
                break;
            case 195:
                result = 65;
                break;
            // Chars 196 and 197 go to bytes 91 and 93, which decodeByte turns back into 196 and
            // 197, so both round-trip.
            case 196:
                result = 91;
                break;
            case 197:
                result = 93;
                break;
            case 198:
                result = 65;
                break;
            case 199:
                result = 67;
                break;
            case 200:
                result = 69;
                break;
            // Char 201 takes byte 64, while its neighbours 200, 202 and 203 fold to 69. Only 201
            // decodes back to itself.
            case 201:
                result = 64;
                break;
            case 202:
                result = 69;
                break;
            case 203:
                result = 69;
                break;
            case 204:
                result = 73;
                break;
            case 205:
                result = 73;
                break;
            case 206:
                result = 73;
                break;
            case 207:
                result = 73;
                break;
            case 208:
                result = 68;
                break;
            case 209:
                result = 78;
                break;
            case 210:
                result = 79;
                break;
            case 211:
                result = 79;
                break;
            case 212:
                result = 79;
                break;
            case 213:
                result = 79;
                break;
            // Char 214 goes to byte 92 and round-trips. The following case, 216, folds to 79
            // instead. 215 has no case and becomes 63.
            case 214:
                result = 92;
                break;
            case 216:
                result = 79;
                break;
            case 217:
                result = 85;
                break;
            case 218:
                result = 85;
                break;
            case 219:
                result = 85;
                break;
            // Char 220 goes to byte 94 and round-trips. 221 folds to 89, and 222 and 223 have no
            // case.
            case 220:
                result = 94;
                break;
            case 221:
                result = 89;
                break;
            case 224:
                result = 97;
                break;
            case 225:
                result = 97;
                break;
            case 226:
                result = 97;
                break;
            case 227:
                result = 97;
                break;
            // Chars 228 and 229 go to bytes 123 and 125, the lowercase counterparts of the 91 and
            // 93 pair. The surrounding chars 224 to 227 and 230 fold to 97.
            case 228:
                result = 123;
                break;
            case 229:
                result = 125;
                break;
            case 230:
                result = 97;
                break;
            case 231:
                result = 99;
                break;
            case 232:
                result = 101;
                break;
            // Char 233 takes byte 96, while 232, 234 and 235 fold to 101. As with 201, only this
            // one char decodes back to itself.
            case 233:
                result = 96;
                break;
            case 234:
                result = 101;
                break;
            case 235:
                result = 101;
                break;
            case 236:
                result = 105;
                break;
            case 237:
                result = 105;
                break;
            case 238:
                result = 105;
                break;
            case 239:
                result = 105;
                break;
            case 241:
                result = 110;
                break;
            case 242:
                result = 111;
                break;
            case 243:
                result = 111;
                break;
            case 244:
                result = 111;
                break;
            case 245:
                result = 111;
                break;
            // Char 246 goes to byte 124 and round-trips. 247 has no case and produces 63, and 248
            // folds to 111.
            case 246:
                result = 124;
                break;
            case 248:
                result = 111;
                break;
            case 249:
                result = 117;
                break;
            case 250:
                result = 117;
                break;
            case 251:
                result = 117;
                break;
            // Char 252 goes to byte 126. Chars 253 and 255 both fold to 121, and 254 has no case.
            case 252:
                result = 126;
                break;
            case 253:
                result = 121;
                break;
            case 255:
                result = 121;
                break;
            // From 256 onward the cases mostly alternate, with the even char folding to an
            // uppercase ASCII letter and the next odd char to its lowercase form. For example, 256
            // gives 65 and 257 gives 97. Chars missing from the sequence, such as 306, 312 or 329,
            // go to the default.
            case 256:
                result = 65;
                break;
            case 257:
                result = 97;
                break;
            case 258:
                result = 65;
                break;
            case 259:
                result = 97;
                break;
            case 260:
                result = 65;
                break;
            case 261:
                result = 97;
                break;
            case 262:
                result = 67;
                break;
            case 263:
                result = 99;
                break;
            case 264:
                result = 67;
                break;
            case 265:
                result = 99;
                break;
            case 266:
                result = 67;
                break;
            case 267:
                result = 99;
                break;
            case 268:
                result = 67;
                break;
            case 269:
                result = 99;
                break;
            case 270:
                result = 68;
                break;
            case 271:
                result = 100;
                break;
            case 272:
                result = 68;
                break;
            case 273:
                result = 100;
                break;
            case 274:
                result = 69;
                break;
            case 275:
                result = 101;
                break;
            case 276:
                result = 69;
                break;
            case 277:
                result = 101;
                break;
            case 278:
                result = 69;
                break;
            case 279:
                result = 101;
                break;
            case 280:
                result = 69;
                break;
            case 281:
                result = 101;
                break;
            case 282:
                result = 69;
                break;
            case 283:
                result = 101;
                break;
            case 284:
                result = 71;
                break;
            case 285:
                result = 103;
                break;
            case 286:
                result = 71;
                break;
            case 287:
                result = 103;
                break;
            case 288:
                result = 71;
                break;
            case 289:
                result = 103;
                break;
            case 290:
                result = 71;
                break;
            case 291:
                result = 103;
                break;
            case 292:
                result = 72;
                break;
            case 293:
                result = 104;
                break;
            case 294:
                result = 72;
                break;
            case 295:
                result = 104;
                break;
            case 296:
                result = 73;
                break;
            case 297:
                result = 105;
                break;
            case 298:
                result = 73;
                break;
            case 299:
                result = 105;
                break;
            case 300:
                result = 73;
                break;
            case 301:
                result = 105;
                break;
            case 302:
                result = 73;
                break;
            case 303:
                result = 105;
                break;
            case 304:
                result = 73;
                break;
            case 305:
                result = 105;
                break;
            case 308:
                result = 74;
                break;
            case 309:
                result = 106;
                break;
            case 310:
                result = 75;
                break;
            case 311:
                result = 107;
                break;
            case 313:
                result = 76;
                break;
            case 314:
                result = 108;
                break;
            case 315:
                result = 76;
                break;
            case 316:
                result = 108;
                break;
            case 317:
                result = 76;
                break;
            case 318:
                result = 108;
                break;
            case 321:
                result = 76;
                break;
            case 322:
                result = 108;
                break;
            case 323:
                result = 78;
                break;
            case 324:
                result = 110;
                break;
            case 325:
                result = 78;
                break;
            case 326:
                result = 110;
                break;
            case 327:
                result = 78;
                break;
            case 328:
                result = 110;
                break;
            case 332:
                result = 79;
                break;
            case 333:
                result = 111;
                break;
            case 334:
                result = 79;
                break;
            case 335:
                result = 111;
                break;
            case 336:
                result = 79;
                break;
            case 337:
                result = 111;
                break;
            case 338:
                result = 79;
                break;
            case 339:
                result = 111;
                break;
            case 340:
                result = 82;
                break;
            case 341:
                result = 114;
                break;
            case 342:
                result = 82;
                break;
            case 343:
                result = 114;
                break;
            case 344:
                result = 82;
                break;
            case 345:
                result = 114;
                break;
            case 346:
                result = 83;
                break;
            case 347:
                result = 115;
                break;
            case 348:
                result = 83;
                break;
            case 349:
                result = 115;
                break;
            case 350:
                result = 83;
                break;
            case 351:
                result = 115;
                break;
            case 352:
                result = 83;
                break;
            case 353:
                result = 115;
                break;
            case 354:
                result = 84;
                break;
            case 355:
                result = 116;
                break;
            case 356:
                result = 84;
                break;
            case 357:
                result = 116;
                break;
            case 358:
                result = 84;
                break;
            case 359:
                result = 116;
                break;
            case 360:
                result = 85;
                break;
            case 361:
                result = 117;
                break;
            case 362:
                result = 85;
                break;
            case 363:
                result = 117;
                break;
            case 364:
                result = 85;
                break;
            case 365:
                result = 117;
                break;
            case 366:
                result = 85;
                break;
            case 367:
                result = 117;
                break;
            case 368:
                result = 85;
                break;
            case 369:
                result = 117;
                break;
            case 370:
                result = 85;
                break;
            case 371:
                result = 117;
                break;
            case 372:
                result = 87;
                break;
            case 373:
                result = 119;
                break;
            case 374:
                result = 89;
                break;
            case 375:
                result = 121;
                break;
            case 376:
                result = 89;
                break;
            case 377:
                result = 90;
                break;
            case 378:
                result = 122;
                break;
            case 379:
                result = 90;
                break;
            case 380:
                result = 122;
                break;
            case 381:
                result = 90;
                break;
            case 382:
                result = 122;
                break;
            // From 384 to 496 only scattered chars have cases, each mapped to a single ASCII
            // letter. Everything else in that range, for example 385, produces 63.
            case 384:
                result = 98;
                break;
            case 393:
                result = 68;
                break;
            case 401:
                result = 70;
                break;
            case 402:
                result = 102;
                break;
            case 407:
                result = 73;
                break;
            case 410:
                result = 108;
                break;
            case 415:
                result = 79;
                break;
            case 416:
                result = 79;
                break;
            case 417:
                result = 111;
                break;
            case 427:
                result = 116;
                break;
            case 430:
                result = 84;
                break;
            case 431:
                result = 85;
                break;
            case 432:
                result = 117;
                break;
            case 438:
                result = 122;
                break;
            case 461:
                result = 65;
                break;
            case 462:
                result = 97;
                break;
            case 463:
                result = 73;
                break;
            case 464:
                result = 105;
                break;
            case 465:
                result = 79;
                break;
            case 466:
                result = 111;
                break;
            case 467:
                result = 85;
                break;
            case 468:
                result = 117;
                break;
            case 469:
                result = 85;
                break;
            case 470:
                result = 117;
                break;
            case 471:
                result = 85;
                break;
            case 472:
                result = 117;
                break;
            case 473:
                result = 85;
                break;
            case 474:
                result = 117;
                break;
            case 475:
                result = 85;
                break;
            case 476:
                result = 117;
                break;
            case 478:
                result = 65;
                break;
            case 479:
                result = 97;
                break;
            case 484:
                result = 71;
                break;
            case 485:
                result = 103;
                break;
            case 486:
                result = 71;
                break;
            case 487:
                result = 103;
                break;
            case 488:
                result = 75;
                break;
            case 489:
                result = 107;
                break;
            case 490:
                result = 79;
                break;
            case 491:
                result = 111;
                break;
            case 492:
                result = 79;
                break;
            case 493:
                result = 111;
                break;
            case 496:
                result = 106;
                break;
            case 609:
                result = 103;
                break;
            // Chars 697 to 818 in this group fold to the ASCII quote, apostrophe, tilde or
            // underscore bytes. Each mapping is one-way, because the target bytes decode to plain
            // ASCII or, for 126, to 252.
            case 697:
                result = 39;
                break;
            case 698:
                result = 34;
                break;
            case 700:
                result = 39;
                break;
            case 712:
                result = 39;
                break;
            case 717:
                result = 95;
                break;
            case 732:
                result = 126;
                break;
            case 771:
                result = 126;
                break;
            case 782:
                result = 34;
                break;
            case 817:
                result = 95;
                break;
            case 818:
                result = 95;
                break;
            // The seven chars 8192 to 8198 all encode as byte 32. 8199 and later spacing chars are
            // not listed and become 63.
            case 8192:
                result = 32;
                break;
            case 8193:
                result = 32;
                break;
            case 8194:
                result = 32;
                break;
            case 8195:
                result = 32;
                break;
            case 8196:
                result = 32;
                break;
            case 8197:
                result = 32;
                break;
            case 8198:
                result = 32;
                break;
            // Chars 8208, 8209, 8211 and 8212 fold to 45. 8210 has no case and produces 63, so the
            // run is not contiguous.
            case 8208:
                result = 45;
                break;
            case 8209:
                result = 45;
                break;
            case 8211:
                result = 45;
                break;
            case 8212:
                result = 45;
                break;
            // Single quotes fold to 39, the low single quote at 8218 to 44, and the double quotes
            // 8220 to 8222 to 34. 8219 and 8223 are not listed.
            case 8216:
                result = 39;
                break;
            case 8217:
                result = 39;
                break;
            case 8218:
                result = 44;
                break;
            case 8220:
                result = 34;
                break;
            case 8221:
                result = 34;
                break;
            case 8222:
                result = 34;
                break;
            // Chars 8226 and 8230 both become a single byte 46, so a char that stands for several
            // dots still produces one byte.
            case 8226:
                result = 46;
                break;
            case 8230:
                result = 46;
                break;
            case 8242:
                result = 39;
                break;
            case 8249:
                result = 60;
                break;
            case 8250:
                result = 62;
                break;
            // Char 8482 folds to 84 only; no multi-byte spelling is produced, because each call
            // returns one byte.
            case 8482:
                result = 84;
                break;
            // Chars 65281 to 65310 map to the char minus 65248. For example, 65281 − 65248 = 33
            // and 65296 − 65248 = 48. 65311 and 65312 have no case, so they reach the default and
            // give 63.
            case 65281:
                result = 33;
                break;
            case 65282:
                result = 34;
                break;
            case 65283:
                result = 35;
                break;
            case 65284:
                result = 36;
                break;
            case 65285:
                result = 37;
                break;
            case 65286:
                result = 38;
                break;
            case 65287:
                result = 39;
                break;
            case 65288:
                result = 40;
                break;
            case 65289:
                result = 41;
                break;
            case 65290:
                result = 42;
                break;
            case 65291:
                result = 43;
                break;
            case 65292:
                result = 44;
                break;
            case 65293:
                result = 45;
                break;
            case 65294:
                result = 46;
                break;
            case 65295:
                result = 47;
                break;
            case 65296:
                result = 48;
                break;
            case 65297:
                result = 49;
                break;
            case 65298:
                result = 50;
                break;
            case 65299:
                result = 51;
                break;
            case 65300:
                result = 52;
                break;
            case 65301:
                result = 53;
                break;
            case 65302:
                result = 54;
                break;
            case 65303:
                result = 55;
                break;
            case 65304:
                result = 56;
                break;
            case 65305:
                result = 57;
                break;
            case 65306:
                result = 58;
                break;
            case 65307:
                result = 59;
                break;
            case 65308:
                result = 60;
                break;
            case 65309:
                result = 61;
                break;
            case 65310:
                result = 62;
                break;
            // The letters use the same offset: 65313 − 65248 = 65 through 65338 − 65248 = 90. The
            // following 65339 to 65342 are not listed, so they produce 63 rather than the bytes 91
            // to 94.
            case 65313:
                result = 65;
                break;
            case 65314:
                result = 66;
                break;
            case 65315:
                result = 67;
                break;
            case 65316:
                result = 68;
                break;
            case 65317:
                result = 69;
                break;
            case 65318:
                result = 70;
                break;
            case 65319:
                result = 71;
                break;
            case 65320:
                result = 72;
                break;
            case 65321:
                result = 73;
                break;
            case 65322:
                result = 74;
                break;
            case 65323:
                result = 75;
                break;
            case 65324:
                result = 76;
                break;
            case 65325:
                result = 77;
                break;
            case 65326:
                result = 78;
                break;
            case 65327:
                result = 79;
                break;
            case 65328:
                result = 80;
                break;
            case 65329:
                result = 81;
                break;
            case 65330:
                result = 82;
                break;
            case 65331:
                result = 83;
                break;
            case 65332:
                result = 84;
                break;
            case 65333:
                result = 85;
                break;
            case 65334:
                result = 86;
                break;
            case 65335:
                result = 87;
                break;
            case 65336:
                result = 88;
                break;
            case 65337:
                result = 89;
                break;
            case 65338:
                result = 90;
                break;
            // 65343 maps to 95 by the same offset. 65344, which would map to byte 96, is skipped,
            // and the lowercase run 65345 to 65370 resumes at 97.
            case 65343:
                result = 95;
                break;
            case 65345:
                result = 97;
                break;
            case 65346:
                result = 98;
                break;
            case 65347:
                result = 99;
                break;
            case 65348:
                result = 100;
                break;
            case 65349:
                result = 101;
                break;
            case 65350:
                result = 102;
                break;
            case 65351:
                result = 103;
                break;
            case 65352:
                result = 104;
                break;
            case 65353:
                result = 105;
                break;
            case 65354:
                result = 106;
                break;
            case 65355:
                result = 107;
                break;
            case 65356:
                result = 108;
                break;
            case 65357:
                result = 109;
                break;
            case 65358:
                result = 110;
                break;
            case 65359:
                result = 111;
                break;
            case 65360:
                result = 112;
                break;
            case 65361:
                result = 113;
                break;
            case 65362:
                result = 114;
                break;
            case 65363:
                result = 115;
                break;
            case 65364:
                result = 116;
                break;
            case 65365:
                result = 117;
                break;
            case 65366:
                result = 118;
                break;
            case 65367:
                result = 119;
                break;
            case 65368:
                result = 120;
                break;
            case 65369:
                result = 121;
                break;
            case 65370:
                result = 122;
                break;
            // 65374 maps by the same offset to 126. 65371 to 65373 have no case and fall to the
            // default.
            case 65374:
                result = 126;
                break;
            // Every char not listed above, including 128 to 159, unlisted Latin letters, surrogate
            // halves and all CJK chars, becomes 63 ('?'). No exception is thrown.
            default:
                result = 63;
                break;
        }
        // result is between 0 and 126 on every path through the switch, so the byte is never
        // negative.
        return result;
    }

    /**
     * Converts one byte to its char by table lookup only. Each of the 256 possible byte values has
     * an entry, so the lookup always finds a value, and any byte from 128 to 255 yields '?'.
     */
    @Override
    protected char decodeByte(byte value) {
        // Java bytes are signed, so masking with 255 turns −128 to −1 into 128 to 255 before the
        // lookup. For example, byte −1 becomes key 255 and decodes to 63. Without the mask,
        // negative keys would find no entry, get would return null, and intValue would throw.
        return (char) byteToCharMap.get(value & 255).intValue();
    }
}
