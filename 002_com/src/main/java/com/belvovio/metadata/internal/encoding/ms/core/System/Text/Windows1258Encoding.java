/*
 * Converts single bytes to chars and back using another fixed 256-entry table, through the two
 * conversion methods overridden from SingleByteEncoding2. A static block fills decodeTable for
 * every byte from 0 to 255. It then copies each pair, reversed, into encodeTable without skipping
 * any. byteToChar is one lookup on the unsigned byte value. charToByte tries encodeTable first.
 * For chars missing from the table, a switch maps the run from 65281 to 65374 onto bytes 33 to
 * 126, and anything else becomes 63. The tables are static and shared, and Java fills them when
 * the class loads, before any conversion runs.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Windows1258Encoding extends SingleByteEncoding2 {

    /**
     * Every key from 0 to 255 is present, so byteToChar always finds a value. Most keys map to
     * themselves, and the rest map to values above 255, such as 8364 for key 128 or 258 for key
     * 195.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Filled only by the loop at the end of the static block and read only by charToByte. Identity
     * pairs such as 65 to 65 make plain 7-bit characters encode to their own value.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // Keys 0 to 127 map to the same number, and no key at 128 or above maps below 128. So any
        // char below 128 has exactly one source key and encodes to its own value.
        decodeTable.put(0, 0);
        decodeTable.put(1, 1);
        decodeTable.put(2, 2);
        decodeTable.put(3, 3);
        decodeTable.put(4, 4);
        decodeTable.put(5, 5);
        decodeTable.put(6, 6);
        decodeTable.put(7, 7);
        decodeTable.put(8, 8);
        decodeTable.put(9, 9);
        decodeTable.put(10, 10);
        decodeTable.put(11, 11);
        decodeTable.put(12, 12);
        decodeTable.put(13, 13);
        decodeTable.put(14, 14);
        decodeTable.put(15, 15);
        decodeTable.put(16, 16);
        decodeTable.put(17, 17);
        decodeTable.put(18, 18);
        decodeTable.put(19, 19);
        decodeTable.put(20, 20);
        decodeTable.put(21, 21);
        decodeTable.put(22, 22);
        decodeTable.put(23, 23);
        decodeTable.put(24, 24);
        decodeTable.put(25, 25);
        decodeTable.put(26, 26);
        decodeTable.put(27, 27);
        decodeTable.put(28, 28);
        decodeTable.put(29, 29);
        decodeTable.put(30, 30);
        decodeTable.put(31, 31);
        decodeTable.put(32, 32);
        decodeTable.put(33, 33);
        decodeTable.put(34, 34);
        decodeTable.put(35, 35);
        decodeTable.put(36, 36);
        decodeTable.put(37, 37);
        decodeTable.put(38, 38);
        decodeTable.put(39, 39);
        decodeTable.put(40, 40);
        decodeTable.put(41, 41);
        decodeTable.put(42, 42);
        decodeTable.put(43, 43);
        decodeTable.put(44, 44);
        decodeTable.put(45, 45);
        decodeTable.put(46, 46);
        decodeTable.put(47, 47);
        decodeTable.put(48, 48);
        decodeTable.put(49, 49);
        decodeTable.put(50, 50);
        decodeTable.put(51, 51);
        decodeTable.put(52, 52);
        decodeTable.put(53, 53);
        decodeTable.put(54, 54);
        decodeTable.put(55, 55);
        decodeTable.put(56, 56);
        decodeTable.put(57, 57);
        decodeTable.put(58, 58);
        decodeTable.put(59, 59);
        decodeTable.put(60, 60);
        decodeTable.put(61, 61);
        decodeTable.put(62, 62);
        decodeTable.put(63, 63);
        decodeTable.put(64, 64);
        decodeTable.put(65, 65);
        decodeTable.put(66, 66);
        decodeTable.put(67, 67);
        decodeTable.put(68, 68);
        decodeTable.put(69, 69);
        decodeTable.put(70, 70);
        decodeTable.put(71, 71);
        decodeTable.put(72, 72);
        decodeTable.put(73, 73);
        decodeTable.put(74, 74);
        decodeTable.put(75, 75);
        decodeTable.put(76, 76);
        decodeTable.put(77, 77);
        decodeTable.put(78, 78);
        decodeTable.put(79, 79);
        decodeTable.put(80, 80);
        decodeTable.put(81, 81);
        decodeTable.put(82, 82);
        decodeTable.put(83, 83);
        decodeTable.put(84, 84);
        decodeTable.put(85, 85);
        decodeTable.put(86, 86);
        decodeTable.put(87, 87);
        decodeTable.put(88, 88);
        decodeTable.put(89, 89);
        decodeTable.put(90, 90);
        decodeTable.put(91, 91);
        decodeTable.put(92, 92);
        decodeTable.put(93, 93);
        decodeTable.put(94, 94);
        decodeTable.put(95, 95);
        decodeTable.put(96, 96);
        decodeTable.put(97, 97);
        decodeTable.put(98, 98);
        decodeTable.put(99, 99);
        decodeTable.put(100, 100);
        decodeTable.put(101, 101);
        decodeTable.put(102, 102);
        decodeTable.put(103, 103);
        decodeTable.put(104, 104);
        decodeTable.put(105, 105);
        decodeTable.put(106, 106);
        decodeTable.put(107, 107);
        decodeTable.put(108, 108);
        decodeTable.put(109, 109);
        decodeTable.put(110, 110);
        decodeTable.put(111, 111);
        decodeTable.put(112, 112);
        decodeTable.put(113, 113);
        decodeTable.put(114, 114);
        decodeTable.put(115, 115);
        decodeTable.put(116, 116);
        decodeTable.put(117, 117);
        decodeTable.put(118, 118);
        decodeTable.put(119, 119);
        decodeTable.put(120, 120);
        decodeTable.put(121, 121);
        decodeTable.put(122, 122);
        decodeTable.put(123, 123);
        decodeTable.put(124, 124);
        decodeTable.put(125, 125);
        decodeTable.put(126, 126);
        decodeTable.put(127, 127);
        // From key 128 on, the table departs from identity at many keys: 128 gives 8364, while 129
        // keeps 129. Char 129 appears under key 129 only, so it encodes back to byte 129, which
        // byteValue() returns as -127.
        decodeTable.put(128, 8364);
        decodeTable.put(129, 129);
        decodeTable.put(130, 8218);
        decodeTable.put(131, 402);
        decodeTable.put(132, 8222);
        decodeTable.put(133, 8230);
        decodeTable.put(134, 8224);
        decodeTable.put(135, 8225);
        decodeTable.put(136, 710);
        decodeTable.put(137, 8240);
        decodeTable.put(138, 138);
        decodeTable.put(139, 8249);
        decodeTable.put(140, 338);
        decodeTable.put(141, 141);
        decodeTable.put(142, 142);
        decodeTable.put(143, 143);
        decodeTable.put(144, 144);
        decodeTable.put(145, 8216);
        decodeTable.put(146, 8217);
        decodeTable.put(147, 8220);
        decodeTable.put(148, 8221);
        decodeTable.put(149, 8226);
        decodeTable.put(150, 8211);
        decodeTable.put(151, 8212);
        decodeTable.put(152, 732);
        decodeTable.put(153, 8482);
        decodeTable.put(154, 154);
        decodeTable.put(155, 8250);
        decodeTable.put(156, 339);
        decodeTable.put(157, 157);
        decodeTable.put(158, 158);
        decodeTable.put(159, 376);
        decodeTable.put(160, 160);
        decodeTable.put(161, 161);
        decodeTable.put(162, 162);
        decodeTable.put(163, 163);
        decodeTable.put(164, 164);
        decodeTable.put(165, 165);
        decodeTable.put(166, 166);
        decodeTable.put(167, 167);
        decodeTable.put(168, 168);
        decodeTable.put(169, 169);
        decodeTable.put(170, 170);
        decodeTable.put(171, 171);
        decodeTable.put(172, 172);
        decodeTable.put(173, 173);
        decodeTable.put(174, 174);
        decodeTable.put(175, 175);
        decodeTable.put(176, 176);
        decodeTable.put(177, 177);
        decodeTable.put(178, 178);
        decodeTable.put(179, 179);
        decodeTable.put(180, 180);
        decodeTable.put(181, 181);
        decodeTable.put(182, 182);
        decodeTable.put(183, 183);
        decodeTable.put(184, 184);
        decodeTable.put(185, 185);
        decodeTable.put(186, 186);
        decodeTable.put(187, 187);
        decodeTable.put(188, 188);
        decodeTable.put(189, 189);
        decodeTable.put(190, 190);
        decodeTable.put(191, 191);
        decodeTable.put(192, 192);
        decodeTable.put(193, 193);
        decodeTable.put(194, 194);
        // Worked round trip: key 195 decodes to 258. Encoding char 258 finds key 195, and
        // byteValue() makes it -61. byteToChar masks -61 back to 195 and returns 258.
        decodeTable.put(195, 258);
        decodeTable.put(196, 196);
        decodeTable.put(197, 197);
        decodeTable.put(198, 198);
        decodeTable.put(199, 199);
        decodeTable.put(200, 200);
        decodeTable.put(201, 201);
        decodeTable.put(202, 202);
        decodeTable.put(203, 203);
        // Keys 204, 210, 222, 236 and 242 give 768, 777, 771, 769 and 803. These values do not
        // follow key order, so the reverse direction needs a map lookup rather than an offset.
        decodeTable.put(204, 768);
        decodeTable.put(205, 205);
        decodeTable.put(206, 206);
        decodeTable.put(207, 207);
        decodeTable.put(208, 272);
        decodeTable.put(209, 209);
        decodeTable.put(210, 777);
        decodeTable.put(211, 211);
        decodeTable.put(212, 212);
        decodeTable.put(213, 416);
        decodeTable.put(214, 214);
        decodeTable.put(215, 215);
        decodeTable.put(216, 216);
        decodeTable.put(217, 217);
        decodeTable.put(218, 218);
        decodeTable.put(219, 219);
        decodeTable.put(220, 220);
        decodeTable.put(221, 431);
        decodeTable.put(222, 771);
        decodeTable.put(223, 223);
        decodeTable.put(224, 224);
        decodeTable.put(225, 225);
        decodeTable.put(226, 226);
        decodeTable.put(227, 259);
        decodeTable.put(228, 228);
        decodeTable.put(229, 229);
        decodeTable.put(230, 230);
        decodeTable.put(231, 231);
        decodeTable.put(232, 232);
        decodeTable.put(233, 233);
        decodeTable.put(234, 234);
        decodeTable.put(235, 235);
        decodeTable.put(236, 769);
        decodeTable.put(237, 237);
        decodeTable.put(238, 238);
        decodeTable.put(239, 239);
        decodeTable.put(240, 273);
        decodeTable.put(241, 241);
        decodeTable.put(242, 803);
        decodeTable.put(243, 243);
        decodeTable.put(244, 244);
        decodeTable.put(245, 417);
        decodeTable.put(246, 246);
        decodeTable.put(247, 247);
        decodeTable.put(248, 248);
        decodeTable.put(249, 249);
        decodeTable.put(250, 250);
        decodeTable.put(251, 251);
        decodeTable.put(252, 252);
        decodeTable.put(253, 432);
        // Key 254 gives 8363, and key 255 maps to itself, so char 255 encodes through the table to
        // byte -1.
        decodeTable.put(254, 8363);
        decodeTable.put(255, 255);

        // Every pair is copied without a filter, so char 63 encodes through the table to key 63.
        // If two keys ever shared a value, the key put last would be the one kept.
        for (Map.Entry<Integer, Integer> pair : decodeTable.entrySet())
            encodeTable.put(pair.getValue(), pair.getKey());
    }

    /**
     * Only a number goes to the superclass. There is no instance state here, because both tables
     * are static.
     */
    public Windows1258Encoding() {
		 super(1258);
	 }

    /**
     * Any char found in encodeTable returns from the table branch and never reaches the switch.
     * For example, char 8364 finds key 128, which byteValue() returns as -128.
     */
    @Override
    protected byte charToByte(char ch) {
        // The starting 0 is always replaced: the table branch or the default assigns b, and every
        // switch case returns directly.
        byte b = 0;
        if (encodeTable.containsKey((int)ch))
            b = encodeTable.get((int)ch).byteValue();

        else {
            // fullwidth ASCII forms map to their ASCII counterparts
            switch (ch){
                // Each case returns ch minus 65248; for example, 65281 - 65248 = 33. Every result
                // lies between 33 and 126, so it fits a positive byte with no sign change.
                case 65281:
                    return 33;
                case 65282:
                    return 34;
                case 65283:
                    return 35;
                case 65284:
                    return 36;
                case 65285:
                    return 37;
                case 65286:
                    return 38;
                case 65287:
                    return 39;
                case 65288:
                    return 40;
                case 65289:
                    return 41;
                case 65290:
                    return 42;
                case 65291:
                    return 43;
                case 65292:
                    return 44;
                case 65293:
                    return 45;
                case 65294:
                    return 46;
                case 65295:
                    return 47;
                case 65296:
                    return 48;
                case 65297:
                    return 49;
                case 65298:
                    return 50;
                case 65299:
                    return 51;
                case 65300:
                    return 52;
                case 65301:
                    return 53;
                case 65302:
                    return 54;
                case 65303:
                    return 55;
                case 65304:
                    return 56;
                case 65305:
                    return 57;
                case 65306:
                    return 58;
                case 65307:
                    return 59;
                case 65308:
                    return 60;
                case 65309:
                    return 61;
                case 65310:
                    return 62;
                // There is no case for 65311. It goes to the default and becomes 63, which equals
                // 65311 - 65248, so the result still matches the offset rule.
                case 65312:
                    return 64;
                // Cases 65313 to 65338 give bytes 65 to 90 by the same offset; for example, 65313
                // - 65248 = 65.
                case 65313:
                    return 65;
                case 65314:
                    return 66;
                case 65315:
                    return 67;
                case 65316:
                    return 68;
                case 65317:
                    return 69;
                case 65318:
                    return 70;
                case 65319:
                    return 71;
                case 65320:
                    return 72;
                case 65321:
                    return 73;
                case 65322:
                    return 74;
                case 65323:
                    return 75;
                case 65324:
                    return 76;
                case 65325:
                    return 77;
                case 65326:
                    return 78;
                case 65327:
                    return 79;
                case 65328:
                    return 80;
                case 65329:
                    return 81;
                case 65330:
                    return 82;
                case 65331:
                    return 83;
                case 65332:
                    return 84;
                case 65333:
                    return 85;
                case 65334:
                    return 86;
                case 65335:
                    return 87;
                case 65336:
                    return 88;
                case 65337:
                    return 89;
                case 65338:
                    return 90;
                case 65339:
                    return 91;
                case 65340:
                    return 92;
                case 65341:
                    return 93;
                case 65342:
                    return 94;
                case 65343:
                    return 95;
                case 65344:
                    return 96;
                // Cases 65345 to 65370 give bytes 97 to 122; for example, 65370 - 65248 = 122.
                case 65345:
                    return 97;
                case 65346:
                    return 98;
                case 65347:
                    return 99;
                case 65348:
                    return 100;
                case 65349:
                    return 101;
                case 65350:
                    return 102;
                case 65351:
                    return 103;
                case 65352:
                    return 104;
                case 65353:
                    return 105;
                case 65354:
                    return 106;
                case 65355:
                    return 107;
                case 65356:
                    return 108;
                case 65357:
                    return 109;
                case 65358:
                    return 110;
                case 65359:
                    return 111;
                case 65360:
                    return 112;
                case 65361:
                    return 113;
                case 65362:
                    return 114;
                case 65363:
                    return 115;
                case 65364:
                    return 116;
                case 65365:
                    return 117;
                case 65366:
                    return 118;
                case 65367:
                    return 119;
                case 65368:
                    return 120;
                case 65369:
                    return 121;
                case 65370:
                    return 122;
                // Cases 65371 to 65374 give the last four results, 123 to 126. 65374 is the
                // highest char this switch handles.
                case 65371:
                    return 123;
                case 65372:
                    return 124;
                case 65373:
                    return 125;
                case 65374:
                    return 126;
                // Chars above 65374, and any other char with no table entry and no case, encode to
                // 63.
                default:
                    b = 63;
            }
        }

        // Reached only from the table branch or the default, because every switch case has already
        // returned.
        return b;
    }

    @Override
    protected char byteToChar(byte b) {
        // Masking with 0xff maps the signed bytes -128 to -1 onto 128 to 255, so each byte value
        // hits one of the 256 keys. For example, byte -2 looks up key 254 and returns char 8363.
        return (char)decodeTable.get(b & 0xff).intValue();
    }
}
