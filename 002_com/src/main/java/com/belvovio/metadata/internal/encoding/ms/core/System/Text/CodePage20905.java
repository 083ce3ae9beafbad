/*
 * Converts between single bytes and Java chars for one fixed single-byte code page. It uses a
 * 256-entry byte-to-char table and its inverse, both filled once in a static initializer when the
 * class loads. decodeByte is a direct table lookup on the unsigned byte value, so every byte
 * decodes to some char. encodeChar first consults the inverse table, then a switch of fixed cases
 * for '?' and chars 65281 to 65374, and falls back to byte 111 for anything else. Both methods
 * override protected hooks of SingleByteEncoding2, and the constructor hands that superclass the
 * number 20905.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no instance state: both lookup tables are static and shared by every instance, so all
 * instances encode and decode identically.
 */
public class CodePage20905 extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value 0 to 255, each key present exactly once. Values are char codes
     * and some exceed 255 (byte 71 gives 267, byte 128 gives 728), so the mapping is not a simple
     * byte-to-Latin-1 identity.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code and holding byte values 0 to 255 as Integers. It
     * has no entry for 63 because the building loop skips that value, which is why encodeChar
     * needs its own '?' case.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Keys run 0 to 255 with no gaps, so decodeByte's get never misses for a masked byte;
        // dropping any key would make that get return null and throw on unboxing.
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        // Low bytes do not all map to themselves: byte 4 decodes to 156 and byte 32 to 128, while
        // for instance bytes 0 to 3 and 11 to 19 do.
        byteToChar.put(4, 156);
        byteToChar.put(5, 9);
        byteToChar.put(6, 134);
        byteToChar.put(7, 127);
        byteToChar.put(8, 151);
        byteToChar.put(9, 141);
        byteToChar.put(10, 142);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 157);
        byteToChar.put(21, 133);
        byteToChar.put(22, 8);
        byteToChar.put(23, 135);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 146);
        byteToChar.put(27, 143);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 128);
        byteToChar.put(33, 129);
        byteToChar.put(34, 130);
        byteToChar.put(35, 131);
        byteToChar.put(36, 132);
        byteToChar.put(37, 10);
        byteToChar.put(38, 23);
        byteToChar.put(39, 27);
        byteToChar.put(40, 136);
        byteToChar.put(41, 137);
        byteToChar.put(42, 138);
        byteToChar.put(43, 139);
        byteToChar.put(44, 140);
        byteToChar.put(45, 5);
        byteToChar.put(46, 6);
        byteToChar.put(47, 7);
        byteToChar.put(48, 144);
        byteToChar.put(49, 145);
        byteToChar.put(50, 22);
        byteToChar.put(51, 147);
        byteToChar.put(52, 148);
        byteToChar.put(53, 149);
        byteToChar.put(54, 150);
        byteToChar.put(55, 4);
        byteToChar.put(56, 152);
        byteToChar.put(57, 153);
        byteToChar.put(58, 154);
        byteToChar.put(59, 155);
        byteToChar.put(60, 20);
        byteToChar.put(61, 21);
        byteToChar.put(62, 158);
        byteToChar.put(63, 26);
        byteToChar.put(64, 32);
        byteToChar.put(65, 160);
        byteToChar.put(66, 226);
        byteToChar.put(67, 228);
        byteToChar.put(68, 224);
        byteToChar.put(69, 225);
        // Bytes 70, 102, 111, 112, 142, 158, 174 and 223 all decode to 63, so decoding is
        // many-to-one for that value and these bytes cannot be told apart after decoding.
        byteToChar.put(70, 63);
        byteToChar.put(71, 267);
        byteToChar.put(72, 123);
        byteToChar.put(73, 241);
        byteToChar.put(74, 199);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 33);
        byteToChar.put(80, 38);
        byteToChar.put(81, 233);
        byteToChar.put(82, 234);
        byteToChar.put(83, 235);
        byteToChar.put(84, 232);
        byteToChar.put(85, 237);
        byteToChar.put(86, 238);
        byteToChar.put(87, 239);
        byteToChar.put(88, 236);
        byteToChar.put(89, 223);
        byteToChar.put(90, 286);
        byteToChar.put(91, 304);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 94);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 194);
        byteToChar.put(99, 196);
        byteToChar.put(100, 192);
        byteToChar.put(101, 193);
        byteToChar.put(102, 63);
        byteToChar.put(103, 266);
        byteToChar.put(104, 91);
        byteToChar.put(105, 209);
        byteToChar.put(106, 351);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 63);
        byteToChar.put(113, 201);
        byteToChar.put(114, 202);
        byteToChar.put(115, 203);
        byteToChar.put(116, 200);
        byteToChar.put(117, 205);
        byteToChar.put(118, 206);
        byteToChar.put(119, 207);
        byteToChar.put(120, 204);
        byteToChar.put(121, 305);
        byteToChar.put(122, 58);
        byteToChar.put(123, 214);
        byteToChar.put(124, 350);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 220);
        byteToChar.put(128, 728);
        // Bytes 129 to 137 decode to 97 to 105 in step; the switch's lowercase full-width cases
        // reuse this run.
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 295);
        byteToChar.put(139, 265);
        byteToChar.put(140, 349);
        byteToChar.put(141, 365);
        byteToChar.put(142, 63);
        byteToChar.put(143, 124);
        byteToChar.put(144, 176);
        byteToChar.put(145, 106);
        byteToChar.put(146, 107);
        byteToChar.put(147, 108);
        byteToChar.put(148, 109);
        byteToChar.put(149, 110);
        byteToChar.put(150, 111);
        byteToChar.put(151, 112);
        byteToChar.put(152, 113);
        byteToChar.put(153, 114);
        byteToChar.put(154, 293);
        byteToChar.put(155, 285);
        byteToChar.put(156, 309);
        byteToChar.put(157, 184);
        byteToChar.put(158, 63);
        byteToChar.put(159, 164);
        byteToChar.put(160, 181);
        byteToChar.put(161, 246);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 294);
        byteToChar.put(171, 264);
        byteToChar.put(172, 348);
        byteToChar.put(173, 364);
        byteToChar.put(174, 63);
        byteToChar.put(175, 64);
        byteToChar.put(176, 729);
        byteToChar.put(177, 163);
        byteToChar.put(178, 380);
        byteToChar.put(179, 125);
        byteToChar.put(180, 379);
        byteToChar.put(181, 167);
        byteToChar.put(182, 93);
        byteToChar.put(183, 183);
        byteToChar.put(184, 189);
        byteToChar.put(185, 36);
        byteToChar.put(186, 292);
        byteToChar.put(187, 284);
        byteToChar.put(188, 308);
        byteToChar.put(189, 168);
        byteToChar.put(190, 180);
        byteToChar.put(191, 215);
        byteToChar.put(192, 231);
        byteToChar.put(193, 65);
        byteToChar.put(194, 66);
        byteToChar.put(195, 67);
        byteToChar.put(196, 68);
        byteToChar.put(197, 69);
        byteToChar.put(198, 70);
        byteToChar.put(199, 71);
        byteToChar.put(200, 72);
        byteToChar.put(201, 73);
        byteToChar.put(202, 173);
        byteToChar.put(203, 244);
        byteToChar.put(204, 126);
        byteToChar.put(205, 242);
        byteToChar.put(206, 243);
        byteToChar.put(207, 289);
        byteToChar.put(208, 287);
        byteToChar.put(209, 74);
        byteToChar.put(210, 75);
        byteToChar.put(211, 76);
        byteToChar.put(212, 77);
        byteToChar.put(213, 78);
        byteToChar.put(214, 79);
        byteToChar.put(215, 80);
        byteToChar.put(216, 81);
        byteToChar.put(217, 82);
        byteToChar.put(218, 96);
        byteToChar.put(219, 251);
        byteToChar.put(220, 92);
        byteToChar.put(221, 249);
        byteToChar.put(222, 250);
        byteToChar.put(223, 63);
        byteToChar.put(224, 252);
        byteToChar.put(225, 247);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 178);
        byteToChar.put(235, 212);
        byteToChar.put(236, 35);
        byteToChar.put(237, 210);
        byteToChar.put(238, 211);
        byteToChar.put(239, 288);
        // Bytes 240 to 249 decode to 48 to 57 in order, which is why the switch sends 65296 to
        // 65305 to bytes 240 to 249.
        byteToChar.put(240, 48);
        byteToChar.put(241, 49);
        byteToChar.put(242, 50);
        byteToChar.put(243, 51);
        byteToChar.put(244, 52);
        byteToChar.put(245, 53);
        byteToChar.put(246, 54);
        byteToChar.put(247, 55);
        byteToChar.put(248, 56);
        byteToChar.put(249, 57);
        byteToChar.put(250, 179);
        byteToChar.put(251, 219);
        byteToChar.put(252, 34);
        byteToChar.put(253, 217);
        byteToChar.put(254, 218);
        // Last key is 255; decodeByte reaches it from byte -1 through the 0xFF mask, giving 159.
        byteToChar.put(255, 159);

        // Runs only after every byteToChar entry is in place, so charToByte reflects the full
        // table; HashMap iteration order is unspecified, which matters only where two keys share a
        // value.
        for (Map.Entry<Integer, Integer> p : byteToChar.entrySet()) {
            // p.getValue() is unboxed and compared with '?' as the int 63. Skipping it stops the
            // eight bytes that decode to 63 from competing for one charToByte slot, where the
            // winner would depend on iteration order, and lets the switch pin '?' to 111.
            if (p.getValue() != '?') {
                // Reverses each pair, e.g. byteToChar 129 -> 97 becomes charToByte 97 -> 129, so
                // encoding 'a' yields byte 129.
                charToByte.put(p.getValue(), p.getKey());
            }
        }
    }

    /**
     * Needs no setup of its own, since the static initializer has filled both tables before any
     * constructor runs.
     */
    public CodePage20905() {
        // Passes the code page number to SingleByteEncoding2; what the superclass does with it is
        // defined there.
        super(20905);
    }

    /**
     * Looks up ch in charToByte first and consults the switch only for chars without a table
     * entry, so a table entry takes precedence over a switch case for the same char.
     */
    @Override
    protected byte encodeChar(char ch) {
        // 111 is this code page's '?'; full-width forms map to the bytes of their ASCII counterparts
        byte b = (byte) 111;
        // (int) ch widens the char so the argument boxes to Integer and can equal the Integer
        // keys; a bare char would box to Character and never match.
        if (charToByte.containsKey((int) ch)) {
            // byteValue keeps the low 8 bits, so stored values 128 to 255 become negative bytes,
            // e.g. 252 becomes -4; decodeByte's 0xFF mask reverses this.
            b = charToByte.get((int) ch).byteValue();
        } else {
            // Reached for '?' and for every char absent from the table; each case assigns b and
            // breaks, so no case falls through into the next.
            switch (ch) {
                // Needed because the building loop left 63 out of charToByte; byte 111 is picked
                // here although seven other bytes also decode to 63.
                case '?':
                    b = (byte) 111;
                    break;
                // Full-width cases reuse the byte of the matching table char: 65281 gives 79, and
                // byteToChar maps 79 to 33, so decoding returns 33 rather than 65281 and these
                // chars do not round-trip.
                case 65281:
                    b = (byte) 79;
                    break;
                case 65282:
                    b = (byte) 252;
                    break;
                case 65283:
                    b = (byte) 236;
                    break;
                case 65284:
                    b = (byte) 185;
                    break;
                case 65285:
                    b = (byte) 108;
                    break;
                case 65286:
                    b = (byte) 80;
                    break;
                case 65287:
                    b = (byte) 125;
                    break;
                case 65288:
                    b = (byte) 77;
                    break;
                case 65289:
                    b = (byte) 93;
                    break;
                case 65290:
                    b = (byte) 92;
                    break;
                case 65291:
                    b = (byte) 78;
                    break;
                case 65292:
                    b = (byte) 107;
                    break;
                case 65293:
                    b = (byte) 96;
                    break;
                case 65294:
                    b = (byte) 75;
                    break;
                case 65295:
                    b = (byte) 97;
                    break;
                case 65296:
                    b = (byte) 240;
                    break;
                case 65297:
                    b = (byte) 241;
                    break;
                case 65298:
                    b = (byte) 242;
                    break;
                case 65299:
                    b = (byte) 243;
                    break;
                case 65300:
                    b = (byte) 244;
                    break;
                case 65301:
                    b = (byte) 245;
                    break;
                case 65302:
                    b = (byte) 246;
                    break;
                case 65303:
                    b = (byte) 247;
                    break;
                case 65304:
                    b = (byte) 248;
                    break;
                case 65305:
                    b = (byte) 249;
                    break;
                case 65306:
                    b = (byte) 122;
                    break;
                case 65307:
                    b = (byte) 94;
                    break;
                case 65308:
                    b = (byte) 76;
                    break;
                case 65309:
                    b = (byte) 126;
                    break;
                case 65310:
                    b = (byte) 110;
                    break;
                // 65311 has no case of its own, so it reaches the default and encodes as 111, like
                // any other unmapped char.
                case 65312:
                    b = (byte) 175;
                    break;
                case 65313:
                    // Letters follow the same rule: 65313 gives 193, which decodes to 65, and the
                    // lowercase run from 65345 gives 129 upward, matching the table's 97 upward.
                    b = (byte) 193;
                    break;
                case 65314:
                    b = (byte) 194;
                    break;
                case 65315:
                    b = (byte) 195;
                    break;
                case 65316:
                    b = (byte) 196;
                    break;
                case 65317:
                    b = (byte) 197;
                    break;
                case 65318:
                    b = (byte) 198;
                    break;
                case 65319:
                    b = (byte) 199;
                    break;
                case 65320:
                    b = (byte) 200;
                    break;
                case 65321:
                    b = (byte) 201;
                    break;
                case 65322:
                    b = (byte) 209;
                    break;
                case 65323:
                    b = (byte) 210;
                    break;
                case 65324:
                    b = (byte) 211;
                    break;
                case 65325:
                    b = (byte) 212;
                    break;
                case 65326:
                    b = (byte) 213;
                    break;
                case 65327:
                    b = (byte) 214;
                    break;
                case 65328:
                    b = (byte) 215;
                    break;
                case 65329:
                    b = (byte) 216;
                    break;
                case 65330:
                    b = (byte) 217;
                    break;
                case 65331:
                    b = (byte) 226;
                    break;
                case 65332:
                    b = (byte) 227;
                    break;
                case 65333:
                    b = (byte) 228;
                    break;
                case 65334:
                    b = (byte) 229;
                    break;
                case 65335:
                    b = (byte) 230;
                    break;
                case 65336:
                    b = (byte) 231;
                    break;
                case 65337:
                    b = (byte) 232;
                    break;
                case 65338:
                    b = (byte) 233;
                    break;
                case 65339:
                    b = (byte) 104;
                    break;
                case 65340:
                    b = (byte) 220;
                    break;
                case 65341:
                    b = (byte) 182;
                    break;
                case 65342:
                    b = (byte) 95;
                    break;
                case 65343:
                    b = (byte) 109;
                    break;
                case 65344:
                    b = (byte) 218;
                    break;
                case 65345:
                    b = (byte) 129;
                    break;
                case 65346:
                    b = (byte) 130;
                    break;
                case 65347:
                    b = (byte) 131;
                    break;
                case 65348:
                    b = (byte) 132;
                    break;
                case 65349:
                    b = (byte) 133;
                    break;
                case 65350:
                    b = (byte) 134;
                    break;
                case 65351:
                    b = (byte) 135;
                    break;
                case 65352:
                    b = (byte) 136;
                    break;
                case 65353:
                    b = (byte) 137;
                    break;
                case 65354:
                    b = (byte) 145;
                    break;
                case 65355:
                    b = (byte) 146;
                    break;
                case 65356:
                    b = (byte) 147;
                    break;
                case 65357:
                    b = (byte) 148;
                    break;
                case 65358:
                    b = (byte) 149;
                    break;
                case 65359:
                    b = (byte) 150;
                    break;
                case 65360:
                    b = (byte) 151;
                    break;
                case 65361:
                    b = (byte) 152;
                    break;
                case 65362:
                    b = (byte) 153;
                    break;
                case 65363:
                    b = (byte) 162;
                    break;
                case 65364:
                    b = (byte) 163;
                    break;
                case 65365:
                    b = (byte) 164;
                    break;
                case 65366:
                    b = (byte) 165;
                    break;
                case 65367:
                    b = (byte) 166;
                    break;
                case 65368:
                    b = (byte) 167;
                    break;
                case 65369:
                    b = (byte) 168;
                    break;
                case 65370:
                    b = (byte) 169;
                    break;
                case 65371:
                    // 65371 gives 72, which byteToChar maps to 123, the same byte charToByte holds
                    // for 123 itself.
                    b = (byte) 72;
                    break;
                case 65372:
                    b = (byte) 143;
                    break;
                case 65373:
                    b = (byte) 179;
                    break;
                case 65374:
                    b = (byte) 204;
                    break;
                // Every other char, including surrogate halves and codes beyond 65374, encodes to
                // 111, so encodeChar never fails and a real '?' cannot be told from a replaced
                // char by the byte alone.
                default:
                    b = (byte) 111;
                    break;
            }
        }
        // b is signed, so bytes at or above 128 come back negative; decodeByte's mask shows the
        // matching unsigned reading.
        return b;
    }

    /**
     * Reads only byteToChar, which has all 256 keys, so it needs no fallback path, unlike
     * encodeChar.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF turns the signed byte into 0 to 255, e.g. -4 becomes 252 and decodes to 34. The
        // Integer is then unboxed and narrowed to char, which keeps values such as 728 intact
        // because every table value is below 65536.
        return (char) (int) byteToChar.get((b & (int) 0xFF));
    }
}
