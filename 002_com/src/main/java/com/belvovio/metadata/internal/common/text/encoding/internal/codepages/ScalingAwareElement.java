/*
 * Converts between single bytes and Java chars using a fixed 256-entry table. The first static
 * block fills decodeMap, which maps every byte value from 0 to 255 to a character code. The second
 * block inverts that into encodeMap, and because Java runs static initializers in textual order,
 * decodeMap is complete before the inversion reads it. decode masks the signed byte and looks it
 * up in decodeMap. encode tries encodeMap first, then a switch of extra characters, and finally
 * falls back to the byte 0x6F. Both maps are static, so all instances share them, and nothing
 * writes to them after class initialization.
 */
package com.belvovio.metadata.internal.common.text.encoding.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class ScalingAwareElement extends com.belvovio.metadata.internal.codepages.SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte value, and keys 0 through 255 are each put exactly once below, so
     * any masked byte finds an entry. The values are char codes, and the largest is 8364, so each
     * fits in a char when decode casts it.
     */
    static HashMap<Integer, Integer> decodeMap;

    static {
        decodeMap = new HashMap<Integer, Integer>();
        // encodeMap is derived from these entries, so changing a value here also changes which
        // byte that character encodes to.
        decodeMap.put(0, 0);
        decodeMap.put(1, 1);
        decodeMap.put(2, 2);
        decodeMap.put(3, 3);
        // The table is not an identity map even for low bytes: byte 4 decodes to 156, while byte
        // 55 decodes to 4.
        decodeMap.put(4, 156);
        decodeMap.put(5, 9);
        decodeMap.put(6, 134);
        decodeMap.put(7, 127);
        decodeMap.put(8, 151);
        decodeMap.put(9, 141);
        decodeMap.put(10, 142);
        decodeMap.put(11, 11);
        decodeMap.put(12, 12);
        decodeMap.put(13, 13);
        decodeMap.put(14, 14);
        decodeMap.put(15, 15);
        decodeMap.put(16, 16);
        decodeMap.put(17, 17);
        decodeMap.put(18, 18);
        decodeMap.put(19, 19);
        decodeMap.put(20, 157);
        decodeMap.put(21, 10);
        decodeMap.put(22, 8);
        decodeMap.put(23, 135);
        decodeMap.put(24, 24);
        decodeMap.put(25, 25);
        decodeMap.put(26, 146);
        decodeMap.put(27, 143);
        decodeMap.put(28, 28);
        decodeMap.put(29, 29);
        decodeMap.put(30, 30);
        decodeMap.put(31, 31);
        decodeMap.put(32, 128);
        decodeMap.put(33, 129);
        decodeMap.put(34, 130);
        decodeMap.put(35, 131);
        decodeMap.put(36, 132);
        decodeMap.put(37, 133);
        decodeMap.put(38, 23);
        decodeMap.put(39, 27);
        decodeMap.put(40, 136);
        decodeMap.put(41, 137);
        decodeMap.put(42, 138);
        decodeMap.put(43, 139);
        decodeMap.put(44, 140);
        decodeMap.put(45, 5);
        decodeMap.put(46, 6);
        decodeMap.put(47, 7);
        decodeMap.put(48, 144);
        decodeMap.put(49, 145);
        decodeMap.put(50, 22);
        decodeMap.put(51, 147);
        decodeMap.put(52, 148);
        decodeMap.put(53, 149);
        decodeMap.put(54, 150);
        decodeMap.put(55, 4);
        decodeMap.put(56, 152);
        decodeMap.put(57, 153);
        decodeMap.put(58, 154);
        decodeMap.put(59, 155);
        decodeMap.put(60, 20);
        decodeMap.put(61, 21);
        decodeMap.put(62, 158);
        decodeMap.put(63, 26);
        decodeMap.put(64, 32);
        decodeMap.put(65, 160);
        decodeMap.put(66, 226);
        decodeMap.put(67, 228);
        decodeMap.put(68, 224);
        decodeMap.put(69, 225);
        decodeMap.put(70, 227);
        decodeMap.put(71, 229);
        decodeMap.put(72, 231);
        decodeMap.put(73, 241);
        decodeMap.put(74, 221);
        decodeMap.put(75, 46);
        decodeMap.put(76, 60);
        decodeMap.put(77, 40);
        decodeMap.put(78, 43);
        decodeMap.put(79, 124);
        decodeMap.put(80, 38);
        decodeMap.put(81, 233);
        decodeMap.put(82, 234);
        decodeMap.put(83, 235);
        decodeMap.put(84, 232);
        decodeMap.put(85, 237);
        decodeMap.put(86, 238);
        decodeMap.put(87, 239);
        decodeMap.put(88, 236);
        decodeMap.put(89, 223);
        decodeMap.put(90, 33);
        decodeMap.put(91, 36);
        decodeMap.put(92, 42);
        decodeMap.put(93, 41);
        decodeMap.put(94, 59);
        decodeMap.put(95, 94);
        decodeMap.put(96, 45);
        decodeMap.put(97, 47);
        decodeMap.put(98, 194);
        decodeMap.put(99, 196);
        decodeMap.put(100, 192);
        decodeMap.put(101, 193);
        decodeMap.put(102, 195);
        decodeMap.put(103, 197);
        decodeMap.put(104, 199);
        decodeMap.put(105, 209);
        decodeMap.put(106, 352);
        decodeMap.put(107, 44);
        decodeMap.put(108, 37);
        decodeMap.put(109, 95);
        decodeMap.put(110, 62);
        decodeMap.put(111, 63);
        decodeMap.put(112, 248);
        decodeMap.put(113, 201);
        decodeMap.put(114, 202);
        decodeMap.put(115, 203);
        decodeMap.put(116, 200);
        decodeMap.put(117, 205);
        decodeMap.put(118, 206);
        decodeMap.put(119, 207);
        decodeMap.put(120, 204);
        decodeMap.put(121, 96);
        decodeMap.put(122, 58);
        decodeMap.put(123, 35);
        decodeMap.put(124, 64);
        decodeMap.put(125, 39);
        decodeMap.put(126, 61);
        decodeMap.put(127, 34);
        decodeMap.put(128, 216);
        decodeMap.put(129, 97);
        decodeMap.put(130, 98);
        decodeMap.put(131, 99);
        decodeMap.put(132, 100);
        decodeMap.put(133, 101);
        decodeMap.put(134, 102);
        decodeMap.put(135, 103);
        decodeMap.put(136, 104);
        decodeMap.put(137, 105);
        decodeMap.put(138, 171);
        decodeMap.put(139, 187);
        decodeMap.put(140, 240);
        decodeMap.put(141, 253);
        decodeMap.put(142, 254);
        decodeMap.put(143, 177);
        decodeMap.put(144, 176);
        decodeMap.put(145, 106);
        decodeMap.put(146, 107);
        decodeMap.put(147, 108);
        decodeMap.put(148, 109);
        decodeMap.put(149, 110);
        decodeMap.put(150, 111);
        decodeMap.put(151, 112);
        decodeMap.put(152, 113);
        decodeMap.put(153, 114);
        decodeMap.put(154, 170);
        decodeMap.put(155, 186);
        decodeMap.put(156, 230);
        decodeMap.put(157, 382);
        decodeMap.put(158, 198);
        // 8364 is the largest value in the table, so decoded values cannot be assumed to stay
        // below 256.
        decodeMap.put(159, 8364);
        decodeMap.put(160, 181);
        decodeMap.put(161, 126);
        decodeMap.put(162, 115);
        decodeMap.put(163, 116);
        decodeMap.put(164, 117);
        decodeMap.put(165, 118);
        decodeMap.put(166, 119);
        decodeMap.put(167, 120);
        decodeMap.put(168, 121);
        decodeMap.put(169, 122);
        decodeMap.put(170, 161);
        decodeMap.put(171, 191);
        decodeMap.put(172, 208);
        decodeMap.put(173, 91);
        decodeMap.put(174, 222);
        decodeMap.put(175, 174);
        decodeMap.put(176, 162);
        decodeMap.put(177, 163);
        decodeMap.put(178, 165);
        decodeMap.put(179, 183);
        decodeMap.put(180, 169);
        decodeMap.put(181, 167);
        decodeMap.put(182, 182);
        decodeMap.put(183, 338);
        decodeMap.put(184, 339);
        decodeMap.put(185, 376);
        decodeMap.put(186, 172);
        decodeMap.put(187, 353);
        decodeMap.put(188, 175);
        decodeMap.put(189, 93);
        decodeMap.put(190, 381);
        decodeMap.put(191, 215);
        decodeMap.put(192, 123);
        decodeMap.put(193, 65);
        decodeMap.put(194, 66);
        decodeMap.put(195, 67);
        decodeMap.put(196, 68);
        decodeMap.put(197, 69);
        decodeMap.put(198, 70);
        decodeMap.put(199, 71);
        decodeMap.put(200, 72);
        decodeMap.put(201, 73);
        decodeMap.put(202, 173);
        decodeMap.put(203, 244);
        decodeMap.put(204, 246);
        decodeMap.put(205, 242);
        decodeMap.put(206, 243);
        decodeMap.put(207, 245);
        decodeMap.put(208, 125);
        decodeMap.put(209, 74);
        decodeMap.put(210, 75);
        decodeMap.put(211, 76);
        decodeMap.put(212, 77);
        decodeMap.put(213, 78);
        decodeMap.put(214, 79);
        decodeMap.put(215, 80);
        decodeMap.put(216, 81);
        decodeMap.put(217, 82);
        decodeMap.put(218, 185);
        decodeMap.put(219, 251);
        decodeMap.put(220, 252);
        decodeMap.put(221, 249);
        decodeMap.put(222, 250);
        decodeMap.put(223, 255);
        decodeMap.put(224, 92);
        decodeMap.put(225, 247);
        decodeMap.put(226, 83);
        decodeMap.put(227, 84);
        decodeMap.put(228, 85);
        decodeMap.put(229, 86);
        decodeMap.put(230, 87);
        decodeMap.put(231, 88);
        decodeMap.put(232, 89);
        decodeMap.put(233, 90);
        decodeMap.put(234, 178);
        decodeMap.put(235, 212);
        decodeMap.put(236, 214);
        decodeMap.put(237, 210);
        decodeMap.put(238, 211);
        decodeMap.put(239, 213);
        decodeMap.put(240, 48);
        decodeMap.put(241, 49);
        decodeMap.put(242, 50);
        decodeMap.put(243, 51);
        decodeMap.put(244, 52);
        decodeMap.put(245, 53);
        decodeMap.put(246, 54);
        decodeMap.put(247, 55);
        decodeMap.put(248, 56);
        decodeMap.put(249, 57);
        decodeMap.put(250, 179);
        decodeMap.put(251, 219);
        decodeMap.put(252, 220);
        decodeMap.put(253, 217);
        decodeMap.put(254, 218);
        decodeMap.put(255, 159);
    }

    /**
     * This sits between the two static blocks, so its initializer runs after decodeMap is filled
     * and before the block below fills it. Moving it below that block would not compile, because
     * the block uses it by simple name before its declaration. Its keys are char codes and its
     * values are bytes from 0 to 255.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();

    // Reverse of decodeMap; U+0178 is left out and handled by the switch in encode.
    static {
        for (Map.Entry<Integer, Integer> item : decodeMap.entrySet()) {
            // getValue() returns an Integer and 376 is an int literal, so != unboxes and compares
            // the numbers rather than object references.
            if (item.getValue() != 376) {
                // Each value becomes a key: decodeMap maps 193 to 65, so encodeMap maps 65 to 193.
                // If two bytes decoded to the same code, the one the HashMap iteration visits last
                // would win.
                encodeMap.put(item.getValue(), item.getKey());
            }
        }
    }

    /**
     * Holds no instance state of its own; every instance works from the two shared static tables.
     */
    public ScalingAwareElement() {
        // Hands the constant 20924 to the SingleByteEncoding2 constructor.
        super(20924);
    }

    /**
     * Maps one char to exactly one byte and never throws for any char value. It tries the table
     * first, then the switch, and returns 0x6F for everything else.
     */
    @Override
    protected byte encode(char ch) {
        // The char is widened to int so the boxed key is an Integer; a boxed Character would never
        // equal the Integer keys, and every lookup would miss. containsKey guards get, which would
        // otherwise return null for absent chars and throw on byteValue. byteValue narrows, so
        // table values from 128 to 255 come back negative; for example, 232 becomes -24.
        if (encodeMap.containsKey((int) ch)) return encodeMap.get((int) ch).byteValue();
        switch (ch) {
            // 376 is the one value kept out of encodeMap, so this case is the only route for it;
            // the cast stores 232 as -24.
            case 0x0178:
                return (byte) 232;
            // 0x203E (8254) is not among decodeMap's values, so without this case it would reach
            // the default.
            case 0x203E:
                return (byte) 188;
            // From 65281 to 65374, the Unicode fullwidth forms, each case returns the byte that
            // encodeMap holds for ch minus 65248. For example, 65313 minus 65248 is 65, and
            // encodeMap maps 65 to 193, which is what case 65313 returns. 65311 has no case and
            // reaches the default.
            case 65281:
                return 90;
            case 65282:
                return 127;
            case 65283:
                return 123;
            case 65284:
                return 91;
            case 65285:
                return 108;
            case 65286:
                return 80;
            case 65287:
                return 125;
            case 65288:
                return 77;
            case 65289:
                return 93;
            case 65290:
                return 92;
            case 65291:
                return 78;
            case 65292:
                return 107;
            case 65293:
                return 96;
            case 65294:
                return 75;
            case 65295:
                return 97;
            // The digits 65296 to 65305 map to 240 through 249, which the (byte) casts store as
            // -16 through -7.
            case 65296:
                return (byte) 240;
            case 65297:
                return (byte) 241;
            case 65298:
                return (byte) 242;
            case 65299:
                return (byte) 243;
            case 65300:
                return (byte) 244;
            case 65301:
                return (byte) 245;
            case 65302:
                return (byte) 246;
            case 65303:
                return (byte) 247;
            case 65304:
                return (byte) 248;
            case 65305:
                return (byte) 249;
            case 65306:
                return 122;
            case 65307:
                return 94;
            case 65308:
                return 76;
            case 65309:
                return 126;
            case 65310:
                return 110;
            case 65312:
                return 124;
            // The uppercase letters fall into three runs of bytes, 193–201, 209–217 and 226–233,
            // matching the gaps in decodeMap's keys rather than one contiguous range.
            case 65313:
                return (byte) 193;
            case 65314:
                return (byte) 194;
            case 65315:
                return (byte) 195;
            case 65316:
                return (byte) 196;
            case 65317:
                return (byte) 197;
            case 65318:
                return (byte) 198;
            case 65319:
                return (byte) 199;
            case 65320:
                return (byte) 200;
            case 65321:
                return (byte) 201;
            case 65322:
                return (byte) 209;
            case 65323:
                return (byte) 210;
            case 65324:
                return (byte) 211;
            case 65325:
                return (byte) 212;
            case 65326:
                return (byte) 213;
            case 65327:
                return (byte) 214;
            case 65328:
                return (byte) 215;
            case 65329:
                return (byte) 216;
            case 65330:
                return (byte) 217;
            case 65331:
                return (byte) 226;
            case 65332:
                return (byte) 227;
            case 65333:
                return (byte) 228;
            case 65334:
                return (byte) 229;
            case 65335:
                return (byte) 230;
            case 65336:
                return (byte) 231;
            case 65337:
                return (byte) 232;
            case 65338:
                return (byte) 233;
            case 65339:
                return (byte) 173;
            case 65340:
                return (byte) 224;
            case 65341:
                return (byte) 189;
            case 65342:
                return 95;
            case 65343:
                return 109;
            case 65344:
                return 121;
            // The lowercase letters likewise use the runs 129–137, 145–153 and 162–169.
            case 65345:
                return (byte) 129;
            case 65346:
                return (byte) 130;
            case 65347:
                return (byte) 131;
            case 65348:
                return (byte) 132;
            case 65349:
                return (byte) 133;
            case 65350:
                return (byte) 134;
            case 65351:
                return (byte) 135;
            case 65352:
                return (byte) 136;
            case 65353:
                return (byte) 137;
            case 65354:
                return (byte) 145;
            case 65355:
                return (byte) 146;
            case 65356:
                return (byte) 147;
            case 65357:
                return (byte) 148;
            case 65358:
                return (byte) 149;
            case 65359:
                return (byte) 150;
            case 65360:
                return (byte) 151;
            case 65361:
                return (byte) 152;
            case 65362:
                return (byte) 153;
            case 65363:
                return (byte) 162;
            case 65364:
                return (byte) 163;
            case 65365:
                return (byte) 164;
            case 65366:
                return (byte) 165;
            case 65367:
                return (byte) 166;
            case 65368:
                return (byte) 167;
            case 65369:
                return (byte) 168;
            case 65370:
                return (byte) 169;
            case 65371:
                return (byte) 192;
            case 65372:
                return 79;
            case 65373:
                return (byte) 208;
            case 65374:
                return (byte) 161;
            // Any other char, including surrogate halves and 65311, yields 0x6F (111). decode maps
            // 111 back to 63, not to the original character, so this step loses information.
            default:
                return 0x6F;
        }
    }

    @Override
    protected char decode(byte value) {
        // value & 0xFF undoes sign extension so the key lies in 0 to 255: byte -63 becomes 193,
        // which maps to 65. Since every key in that range is present, get never returns null here
        // and intValue cannot throw. The char cast loses nothing, because no stored value exceeds
        // 8364.
        return (char) decodeMap.get(value & 0xFF).intValue();
    }
}
