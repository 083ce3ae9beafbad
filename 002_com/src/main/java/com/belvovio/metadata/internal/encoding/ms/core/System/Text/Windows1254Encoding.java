/*
 * Converts between Java chars and single bytes for code page 1254 using two static lookup tables
 * that are filled once when the class loads. byteToChar is the 256-entry decode table, and
 * charToByte is built from it as its exact inverse. Encoding looks in the inverse table first and
 * then in a switch of approximations, so a char with no byte of its own still becomes a look-alike
 * byte, or '?' as the last resort. Decoding masks the signed byte to 0..255 and reads the decode
 * table. Both tables are shared by every instance, and the shown methods only read them after
 * class initialisation.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * The Windows1254 Encoding.
 */
public class Windows1254Encoding extends SingleByteEncoding2 {
    /**
     * Decode table from an unsigned byte value (0..255) to the code point it stands for. It has
     * exactly one entry per byte value, so any masked byte finds a key. Its values are also
     * pairwise distinct, which lets charToByte be built as a one-to-one inverse with 256 entries.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    static {
        // Bytes 0 through 127 map to the same number, so plain ASCII text passes through both
        // directions unchanged.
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
        // The range 128..159 is where most values differ from the byte itself. For example, byte
        // 128 decodes to 8364 and byte 159 to 376. Seven bytes in this range (129, 141, 142, 143,
        // 144, 157, 158) stay as identity entries.
        byteToChar.put(128, 8364);
        byteToChar.put(129, 129);
        byteToChar.put(130, 8218);
        byteToChar.put(131, 402);
        byteToChar.put(132, 8222);
        byteToChar.put(133, 8230);
        byteToChar.put(134, 8224);
        byteToChar.put(135, 8225);
        byteToChar.put(136, 710);
        byteToChar.put(137, 8240);
        byteToChar.put(138, 352);
        byteToChar.put(139, 8249);
        byteToChar.put(140, 338);
        byteToChar.put(141, 141);
        byteToChar.put(142, 142);
        byteToChar.put(143, 143);
        byteToChar.put(144, 144);
        byteToChar.put(145, 8216);
        byteToChar.put(146, 8217);
        byteToChar.put(147, 8220);
        byteToChar.put(148, 8221);
        byteToChar.put(149, 8226);
        byteToChar.put(150, 8211);
        byteToChar.put(151, 8212);
        byteToChar.put(152, 732);
        byteToChar.put(153, 8482);
        byteToChar.put(154, 353);
        byteToChar.put(155, 8250);
        byteToChar.put(156, 339);
        byteToChar.put(157, 157);
        byteToChar.put(158, 158);
        byteToChar.put(159, 376);
        // From 160 up, entries are identity except six bytes: 208, 221, 222, 240, 253 and 254 map
        // to 286, 304, 350, 287, 305 and 351. As a result, chars 208, 221, 222, 240, 253 and 254
        // themselves have no exact byte in charToByte.
        byteToChar.put(160, 160);
        byteToChar.put(161, 161);
        byteToChar.put(162, 162);
        byteToChar.put(163, 163);
        byteToChar.put(164, 164);
        byteToChar.put(165, 165);
        byteToChar.put(166, 166);
        byteToChar.put(167, 167);
        byteToChar.put(168, 168);
        byteToChar.put(169, 169);
        byteToChar.put(170, 170);
        byteToChar.put(171, 171);
        byteToChar.put(172, 172);
        byteToChar.put(173, 173);
        byteToChar.put(174, 174);
        byteToChar.put(175, 175);
        byteToChar.put(176, 176);
        byteToChar.put(177, 177);
        byteToChar.put(178, 178);
        byteToChar.put(179, 179);
        byteToChar.put(180, 180);
        byteToChar.put(181, 181);
        byteToChar.put(182, 182);
        byteToChar.put(183, 183);
        byteToChar.put(184, 184);
        byteToChar.put(185, 185);
        byteToChar.put(186, 186);
        byteToChar.put(187, 187);
        byteToChar.put(188, 188);
        byteToChar.put(189, 189);
        byteToChar.put(190, 190);
        byteToChar.put(191, 191);
        byteToChar.put(192, 192);
        byteToChar.put(193, 193);
        byteToChar.put(194, 194);
        byteToChar.put(195, 195);
        byteToChar.put(196, 196);
        byteToChar.put(197, 197);
        byteToChar.put(198, 198);
        byteToChar.put(199, 199);
        byteToChar.put(200, 200);
        byteToChar.put(201, 201);
        byteToChar.put(202, 202);
        byteToChar.put(203, 203);
        byteToChar.put(204, 204);
        byteToChar.put(205, 205);
        byteToChar.put(206, 206);
        byteToChar.put(207, 207);
        // Because 208 maps to 286 rather than itself, encoding char 286 yields byte 208, while
        // char 208 finds no entry and no switch case, so it encodes as '?'.
        byteToChar.put(208, 286);
        byteToChar.put(209, 209);
        byteToChar.put(210, 210);
        byteToChar.put(211, 211);
        byteToChar.put(212, 212);
        byteToChar.put(213, 213);
        byteToChar.put(214, 214);
        byteToChar.put(215, 215);
        byteToChar.put(216, 216);
        byteToChar.put(217, 217);
        byteToChar.put(218, 218);
        byteToChar.put(219, 219);
        byteToChar.put(220, 220);
        byteToChar.put(221, 304);
        byteToChar.put(222, 350);
        byteToChar.put(223, 223);
        byteToChar.put(224, 224);
        byteToChar.put(225, 225);
        byteToChar.put(226, 226);
        byteToChar.put(227, 227);
        byteToChar.put(228, 228);
        byteToChar.put(229, 229);
        byteToChar.put(230, 230);
        byteToChar.put(231, 231);
        byteToChar.put(232, 232);
        byteToChar.put(233, 233);
        byteToChar.put(234, 234);
        byteToChar.put(235, 235);
        byteToChar.put(236, 236);
        byteToChar.put(237, 237);
        byteToChar.put(238, 238);
        byteToChar.put(239, 239);
        byteToChar.put(240, 287);
        byteToChar.put(241, 241);
        byteToChar.put(242, 242);
        byteToChar.put(243, 243);
        byteToChar.put(244, 244);
        byteToChar.put(245, 245);
        byteToChar.put(246, 246);
        byteToChar.put(247, 247);
        byteToChar.put(248, 248);
        byteToChar.put(249, 249);
        byteToChar.put(250, 250);
        byteToChar.put(251, 251);
        byteToChar.put(252, 252);
        byteToChar.put(253, 305);
        byteToChar.put(254, 351);
        byteToChar.put(255, 255);
    }
    /**
     * Encode table from a code point to its byte value, built by swapping each key and value of
     * byteToChar. It holds only the 256 code points that byteToChar produces, so every other char
     * misses here and goes on to the switch in encodeChar.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
    /**
     * Java runs static initialisers in source order, so this block sees byteToChar already filled.
     * If it were moved above the block that fills byteToChar, the loop would find no entries and
     * the inverse table would stay empty.
     */
    static
    {
        for (Map.Entry<Integer, Integer> kvp : byteToChar.entrySet())
        {
            // No value of byteToChar occurs twice, so no put here overwrites an earlier one. Entry
            // (240, 287), for example, becomes (287, 240).
            charToByte.put(kvp.getValue(), kvp.getKey());
        }
    }

    /**
     * Constructor with no parameters. Both tables are static, so creating an instance does no
     * per-object table work.
     */
    public Windows1254Encoding()
    {
        // Passes the code page number 1254 to the base class. The conversions below depend only on
        // the static tables, not on this value.
        super(1254);
    }

    /**
     * Maps one char to one byte and never throws for an unmapped char: the exact table is tried
     * first, then the switch of approximations, then '?'.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int so that it matches the Integer keys. byteValue keeps the low
        // eight bits, so a stored 240 comes back as the signed byte -16, which has the same bit
        // pattern. For example, char 287 finds 240 and returns (byte) 240, and char 'A' (65)
        // returns 65.
        if (charToByte.containsKey((int)ch)) return charToByte.get((int)ch).byteValue();
        // Characters outside code page 1254 fall back to a similar-looking byte, else '?'
        switch (ch) {
		// These two cases are reachable even though 221 and 253 are below 256, because bytes 221
		// and 253 decode to 304 and 305. Chars 221 and 253 are therefore absent from charToByte
		// and fall back to plain Y and y.
		case 221:
			return (byte) 89;//Y
		case 253:
			return (byte) 121;//y
		// Chars 256 through 382 are letters with marks, each folded to its base ASCII letter as
		// the trailing comments show. Codes 286, 287, 304, 305, 350, 351 and 376 have no case here
		// because charToByte already holds them, so the method never reaches the switch for those
		// chars.
		case 256:
			return (byte) 65;//A
		case 257:
			return (byte) 97;//a
		case 258:
			return (byte) 65;//A
		case 259:
			return (byte) 97;//a
		case 260:
			return (byte) 65;//A
		case 261:
			return (byte) 97;//a
		case 262:
			return (byte) 67;//C
		case 263:
			return (byte) 99;//c
		case 264:
			return (byte) 67;//C
		case 265:
			return (byte) 99;//c
		case 266:
			return (byte) 67;//C
		case 267:
			return (byte) 99;//c
		case 268:
			return (byte) 67;//C
		case 269:
			return (byte) 99;//c
		case 270:
			return (byte) 68;//D
		case 271:
			return (byte) 100;//d
		case 272:
			return (byte) 68;//D
		case 273:
			return (byte) 100;//d
		case 274:
			return (byte) 69;//E
		case 275:
			return (byte) 101;//e
		case 276:
			return (byte) 69;//E
		case 277:
			return (byte) 101;//e
		case 278:
			return (byte) 69;//E
		case 279:
			return (byte) 101;//e
		case 280:
			return (byte) 69;//E
		case 281:
			return (byte) 101;//e
		case 282:
			return (byte) 69;//E
		case 283:
			return (byte) 101;//e
		case 284:
			return (byte) 71;//G
		case 285:
			return (byte) 103;//g
		case 288:
			return (byte) 71;//G
		case 289:
			return (byte) 103;//g
		case 290:
			return (byte) 71;//G
		case 291:
			return (byte) 103;//g
		case 292:
			return (byte) 72;//H
		case 293:
			return (byte) 104;//h
		case 294:
			return (byte) 72;//H
		case 295:
			return (byte) 104;//h
		case 296:
			return (byte) 73;//I
		case 297:
			return (byte) 105;//i
		case 298:
			return (byte) 73;//I
		case 299:
			return (byte) 105;//i
		case 300:
			return (byte) 73;//I
		case 301:
			return (byte) 105;//i
		case 302:
			return (byte) 73;//I
		case 303:
			return (byte) 105;//i
		case 308:
			return (byte) 74;//J
		case 309:
			return (byte) 106;//j
		case 310:
			return (byte) 75;//K
		case 311:
			return (byte) 107;//k
		case 313:
			return (byte) 76;//L
		case 314:
			return (byte) 108;//l
		case 315:
			return (byte) 76;//L
		case 316:
			return (byte) 108;//l
		case 317:
			return (byte) 76;//L
		case 318:
			return (byte) 108;//l
		case 321:
			return (byte) 76;//L
		case 322:
			return (byte) 108;//l
		case 323:
			return (byte) 78;//N
		case 324:
			return (byte) 110;//n
		case 325:
			return (byte) 78;//N
		case 326:
			return (byte) 110;//n
		case 327:
			return (byte) 78;//N
		case 328:
			return (byte) 110;//n
		case 332:
			return (byte) 79;//O
		case 333:
			return (byte) 111;//o
		case 334:
			return (byte) 79;//O
		case 335:
			return (byte) 111;//o
		case 336:
			return (byte) 79;//O
		case 337:
			return (byte) 111;//o
		case 340:
			return (byte) 82;//R
		case 341:
			return (byte) 114;//r
		case 342:
			return (byte) 82;//R
		case 343:
			return (byte) 114;//r
		case 344:
			return (byte) 82;//R
		case 345:
			return (byte) 114;//r
		case 346:
			return (byte) 83;//S
		case 347:
			return (byte) 115;//s
		case 348:
			return (byte) 83;//S
		case 349:
			return (byte) 115;//s
		case 354:
			return (byte) 84;//T
		case 355:
			return (byte) 116;//t
		case 356:
			return (byte) 84;//T
		case 357:
			return (byte) 116;//t
		case 358:
			return (byte) 84;//T
		case 359:
			return (byte) 116;//t
		case 360:
			return (byte) 85;//U
		case 361:
			return (byte) 117;//u
		case 362:
			return (byte) 85;//U
		case 363:
			return (byte) 117;//u
		case 364:
			return (byte) 85;//U
		case 365:
			return (byte) 117;//u
		case 366:
			return (byte) 85;//U
		case 367:
			return (byte) 117;//u
		case 368:
			return (byte) 85;//U
		case 369:
			return (byte) 117;//u
		case 370:
			return (byte) 85;//U
		case 371:
			return (byte) 117;//u
		case 372:
			return (byte) 87;//W
		case 373:
			return (byte) 119;//w
		case 374:
			return (byte) 89;//Y
		case 375:
			return (byte) 121;//y
		case 377:
			return (byte) 90;//Z
		case 378:
			return (byte) 122;//z
		case 379:
			return (byte) 90;//Z
		case 380:
			return (byte) 122;//z
		case 381:
			return (byte) 90;//Z
		case 382:
			return (byte) 122;//z
		case 384:
			return (byte) 98;
		case 393:
			return (byte) 68;
		case 401:
			return (byte) 131;
		case 407:
			return (byte) 73;
		case 410:
			return (byte) 108;
		case 415:
			return (byte) 79;
		case 416:
			return (byte) 79;
		case 417:
			return (byte) 111;
		case 427:
			return (byte) 116;
		case 430:
			return (byte) 84;
		case 431:
			return (byte) 85;
		case 432:
			return (byte) 117;
		case 438:
			return (byte) 122;
		case 448:
			return (byte) 124;
		case 451:
			return (byte) 33;
		case 461:
			return (byte) 65;
		case 462:
			return (byte) 97;
		case 463:
			return (byte) 73;
		case 464:
			return (byte) 105;
		case 465:
			return (byte) 79;
		case 466:
			return (byte) 111;
		case 467:
			return (byte) 85;
		case 468:
			return (byte) 117;
		case 469:
			return (byte) 85;
		case 470:
			return (byte) 117;
		case 471:
			return (byte) 85;
		case 472:
			return (byte) 117;
		case 473:
			return (byte) 85;
		case 474:
			return (byte) 117;
		case 475:
			return (byte) 85;
		case 476:
			return (byte) 117;
		case 478:
			return (byte) 65;
		case 479:
			return (byte) 97;
		case 484:
			return (byte) 71;
		case 485:
			return (byte) 103;
		case 486:
			return (byte) 71;
		case 487:
			return (byte) 103;
		case 488:
			return (byte) 75;
		case 489:
			return (byte) 107;
		case 490:
			return (byte) 79;
		case 491:
			return (byte) 111;
		case 492:
			return (byte) 79;
		case 493:
			return (byte) 111;
		case 496:
			return (byte) 106;
		case 609:
			return (byte) 103;
		case 697:
			return (byte) 39;
		case 698:
			return (byte) 34;
		case 699:
			return (byte) 145;
		case 700:
			return (byte) 39;
		case 708:
			return (byte) 94;
		case 711:
			return (byte) 94;
		case 712:
			return (byte) 39;
		case 713:
			return (byte) 175;
		case 714:
			return (byte) 180;
		case 715:
			return (byte) 96;
		case 717:
			return (byte) 95;
		case 728:
			return (byte) 94;
		case 729:
			return (byte) 39;
		case 730:
			return (byte) 176;
		case 731:
			return (byte) 184;
		case 733:
			return (byte) 168;
		// Returned values above 127 are written as positive literals and cast. For example, (byte)
		// 180 stores -76, which is the same eight bits that decodeByte later masks back to 180.
		case 768:
			return (byte) 96;
		case 769:
			return (byte) 180;
		case 770:
			return (byte) 94;
		case 771:
			return (byte) 152;
		case 772:
			return (byte) 175;
		case 773:
			return (byte) 175;
		case 774:
			return (byte) 136;
		case 775:
			return (byte) 183;
		case 776:
			return (byte) 168;
		case 778:
			return (byte) 167;
		case 780:
			return (byte) 136;
		case 782:
			return (byte) 168;
		case 807:
			return (byte) 184;
		case 817:
			return (byte) 95;
		case 818:
			return (byte) 95;
		case 946:
			return (byte) 223;
		case 956:
			return (byte) 181;
		case 1211:
			return (byte) 104;
		case 1417:
			return (byte) 58;
		case 1642:
			return (byte) 37;
		// Chars 8192 through 8198 all fall back to byte 32, and so does 12288 further down.
		// Encoding and then decoding any of them therefore gives back 32, not the original char.
		case 8192:
			return (byte) 32;
		case 8193:
			return (byte) 32;
		case 8194:
			return (byte) 32;
		case 8195:
			return (byte) 32;
		case 8196:
			return (byte) 32;
		case 8197:
			return (byte) 32;
		case 8198:
			return (byte) 32;
		case 8208:
			return (byte) 45;
		case 8209:
			return (byte) 45;
		case 8228:
			return (byte) 149;
		case 8242:
			return (byte) 39;
		case 8243:
			return (byte) 168;
		case 8245:
			return (byte) 96;
		case 8252:
			return (byte) 33;
		case 8260:
			return (byte) 47;
		case 8304:
			return (byte) 176;
		// Chars 8308..8312 return 52..56, so each step of one in the char gives a step of one in
		// the digit byte. Chars 8324..8329 below follow the same pattern and return 52..57.
		case 8308:
			return (byte) 52;
		case 8309:
			return (byte) 53;
		case 8310:
			return (byte) 54;
		case 8311:
			return (byte) 55;
		case 8312:
			return (byte) 56;
		case 8320:
			return (byte) 176;
		case 8321:
			return (byte) 48;
		case 8322:
			return (byte) 178;
		case 8323:
			return (byte) 179;
		case 8324:
			return (byte) 52;
		case 8325:
			return (byte) 53;
		case 8326:
			return (byte) 54;
		case 8327:
			return (byte) 55;
		case 8328:
			return (byte) 56;
		case 8329:
			return (byte) 57;
		case 8356:
			return (byte) 163;
		case 8450:
			return (byte) 67;
		case 8455:
			return (byte) 69;
		case 8458:
			return (byte) 103;
		case 8459:
			return (byte) 72;
		case 8460:
			return (byte) 72;
		case 8461:
			return (byte) 72;
		case 8462:
			return (byte) 104;
		case 8464:
			return (byte) 73;
		case 8465:
			return (byte) 73;
		case 8466:
			return (byte) 76;
		case 8467:
			return (byte) 108;
		case 8469:
			return (byte) 78;
		case 8472:
			return (byte) 80;
		case 8473:
			return (byte) 80;
		case 8474:
			return (byte) 81;
		case 8475:
			return (byte) 82;
		case 8476:
			return (byte) 82;
		case 8477:
			return (byte) 82;
		case 8484:
			return (byte) 90;
		case 8488:
			return (byte) 90;
		case 8490:
			return (byte) 75;
		case 8491:
			return (byte) 197;
		case 8492:
			return (byte) 66;
		case 8493:
			return (byte) 67;
		case 8494:
			return (byte) 101;
		case 8495:
			return (byte) 101;
		case 8496:
			return (byte) 69;
		case 8497:
			return (byte) 70;
		case 8499:
			return (byte) 77;
		case 8500:
			return (byte) 111;
		// Several arrows and box-drawing chars share a single byte. For example, 8596, 9474 and
		// 9484 all return 45, so the encoding loses information for these chars and cannot be
		// reversed.
		case 8592:
			return (byte) 139;
		case 8593:
			return (byte) 94;
		case 8594:
			return (byte) 155;
		case 8595:
			return (byte) 118;
		case 8596:
			return (byte) 45;
		case 8597:
			return (byte) 124;
		case 8616:
			return (byte) 124;
		case 8709:
			return (byte) 216;
		case 8722:
			return (byte) 45;
		case 8723:
			return (byte) 177;
		case 8725:
			return (byte) 47;
		case 8726:
			return (byte) 92;
		case 8727:
			return (byte) 42;
		case 8728:
			return (byte) 176;
		case 8729:
			return (byte) 149;
		case 8735:
			return (byte) 76;
		case 8739:
			return (byte) 124;
		case 8758:
			return (byte) 58;
		case 8764:
			return (byte) 126;
		case 8810:
			return (byte) 171;
		case 8811:
			return (byte) 187;
		case 8901:
			return (byte) 183;
		case 8962:
			return (byte) 166;
		case 8963:
			return (byte) 94;
		case 9001:
			return (byte) 60;
		case 9002:
			return (byte) 62;
		case 9472:
			return (byte) 166;
		case 9474:
			return (byte) 45;
		case 9484:
			return (byte) 45;
		case 9488:
			return (byte) 172;
		case 9492:
			return (byte) 76;
		case 9496:
			return (byte) 45;
		case 9500:
			return (byte) 43;
		case 9508:
			return (byte) 43;
		case 9516:
			return (byte) 84;
		case 9524:
			return (byte) 43;
		case 9532:
			return (byte) 43;
		case 9552:
			return (byte) 61;
		case 9553:
			return (byte) 166;
		case 9556:
			return (byte) 45;
		case 9559:
			return (byte) 172;
		case 9562:
			return (byte) 76;
		case 9565:
			return (byte) 45;
		case 9568:
			return (byte) 166;
		case 9571:
			return (byte) 166;
		case 9574:
			return (byte) 84;
		case 9577:
			return (byte) 166;
		case 9580:
			return (byte) 43;
		case 9600:
			return (byte) 45;
		case 9604:
			return (byte) 45;
		case 9608:
			return (byte) 45;
		case 9617:
			return (byte) 45;
		case 9618:
			return (byte) 45;
		case 9619:
			return (byte) 45;
		case 9632:
			return (byte) 166;
		case 9644:
			return (byte) 45;
		case 9650:
			return (byte) 94;
		case 9658:
			return (byte) 62;
		case 9660:
			return (byte) 161;
		case 9668:
			return (byte) 60;
		case 9675:
			return (byte) 48;
		case 9688:
			return (byte) 149;
		case 9689:
			return (byte) 48;
		case 9786:
			return (byte) 79;
		case 9787:
			return (byte) 79;
		case 9788:
			return (byte) 48;
		case 9792:
			return (byte) 43;
		case 9794:
			return (byte) 62;
		case 9824:
			return (byte) 166;
		case 9827:
			return (byte) 166;
		case 9829:
			return (byte) 166;
		case 9830:
			return (byte) 166;
		case 9834:
			return (byte) 100;
		case 9835:
			return (byte) 100;
		case 10072:
			return (byte) 124;
		case 10075:
			return (byte) 145;
		case 10076:
			return (byte) 146;
		case 10077:
			return (byte) 147;
		case 10078:
			return (byte) 148;
		case 12288:
			return (byte) 32;
		case 12296:
			return (byte) 60;
		case 12297:
			return (byte) 62;
		case 12298:
			return (byte) 171;
		case 12299:
			return (byte) 187;
		case 12314:
			return (byte) 91;
		case 12315:
			return (byte) 61;
		case 12317:
			return (byte) 34;
		case 12318:
			return (byte) 34;
		case 12319:
			return (byte) 132;
		case 12539:
			return (byte) 183;
		case 12540:
			return (byte) 151;
		// Chars 65281 through 65374 map to bytes 33 through 126 by subtracting 65248. For example,
		// 65313 gives 65 and 65374 gives 126.
		case 65281:
			return (byte) 33;
		case 65282:
			return (byte) 34;
		case 65283:
			return (byte) 35;
		case 65284:
			return (byte) 36;
		case 65285:
			return (byte) 37;
		case 65286:
			return (byte) 38;
		case 65287:
			return (byte) 39;
		case 65288:
			return (byte) 40;
		case 65289:
			return (byte) 41;
		case 65290:
			return (byte) 42;
		case 65291:
			return (byte) 43;
		case 65292:
			return (byte) 44;
		case 65293:
			return (byte) 45;
		case 65294:
			return (byte) 46;
		case 65295:
			return (byte) 47;
		case 65296:
			return (byte) 48;
		case 65297:
			return (byte) 49;
		case 65298:
			return (byte) 50;
		case 65299:
			return (byte) 51;
		case 65300:
			return (byte) 52;
		case 65301:
			return (byte) 53;
		case 65302:
			return (byte) 54;
		case 65303:
			return (byte) 55;
		case 65304:
			return (byte) 56;
		case 65305:
			return (byte) 57;
		case 65306:
			return (byte) 58;
		case 65307:
			return (byte) 59;
		case 65308:
			return (byte) 60;
		case 65309:
			return (byte) 61;
		case 65310:
			return (byte) 62;
		// Char 65311 has no case in this run. It reaches the final return instead, which yields
		// '?' (63), the same byte that subtracting 65248 would give.
		case 65312:
			return (byte) 64;
		case 65313:
			return (byte) 65;
		case 65314:
			return (byte) 66;
		case 65315:
			return (byte) 67;
		case 65316:
			return (byte) 68;
		case 65317:
			return (byte) 69;
		case 65318:
			return (byte) 70;
		case 65319:
			return (byte) 71;
		case 65320:
			return (byte) 72;
		case 65321:
			return (byte) 73;
		case 65322:
			return (byte) 74;
		case 65323:
			return (byte) 75;
		case 65324:
			return (byte) 76;
		case 65325:
			return (byte) 77;
		case 65326:
			return (byte) 78;
		case 65327:
			return (byte) 79;
		case 65328:
			return (byte) 80;
		case 65329:
			return (byte) 81;
		case 65330:
			return (byte) 82;
		case 65331:
			return (byte) 83;
		case 65332:
			return (byte) 84;
		case 65333:
			return (byte) 85;
		case 65334:
			return (byte) 86;
		case 65335:
			return (byte) 87;
		case 65336:
			return (byte) 88;
		case 65337:
			return (byte) 89;
		case 65338:
			return (byte) 90;
		case 65339:
			return (byte) 91;
		case 65340:
			return (byte) 92;
		case 65341:
			return (byte) 93;
		case 65342:
			return (byte) 94;
		case 65343:
			return (byte) 95;
		case 65344:
			return (byte) 96;
		case 65345:
			return (byte) 97;
		case 65346:
			return (byte) 98;
		case 65347:
			return (byte) 99;
		case 65348:
			return (byte) 100;
		case 65349:
			return (byte) 101;
		case 65350:
			return (byte) 102;
		case 65351:
			return (byte) 103;
		case 65352:
			return (byte) 104;
		case 65353:
			return (byte) 105;
		case 65354:
			return (byte) 106;
		case 65355:
			return (byte) 107;
		case 65356:
			return (byte) 108;
		case 65357:
			return (byte) 109;
		case 65358:
			return (byte) 110;
		case 65359:
			return (byte) 111;
		case 65360:
			return (byte) 112;
		case 65361:
			return (byte) 113;
		case 65362:
			return (byte) 114;
		case 65363:
			return (byte) 115;
		case 65364:
			return (byte) 116;
		case 65365:
			return (byte) 117;
		case 65366:
			return (byte) 118;
		case 65367:
			return (byte) 119;
		case 65368:
			return (byte) 120;
		case 65369:
			return (byte) 121;
		case 65370:
			return (byte) 122;
		case 65371:
			return (byte) 123;
		case 65372:
			return (byte) 124;
		case 65373:
			return (byte) 125;
		case 65374:
			return (byte) 126;
        }
        // This is the result for any char found neither in charToByte nor in the switch, such as
        // 208, 222 or 19968. Because '?' is also a normal ASCII byte, a caller cannot tell from
        // the output whether a '?' byte came from a real question mark or from an unmappable char.
        return (byte)(byte)'?';
    }

    /**
     * Turns one byte into one char and does no fallback, since byteToChar covers every value from
     * 0 to 255.
     */
    @Override
    protected char decodeByte(byte b) {
        // The mask turns the signed byte into its unsigned value before lookup, so byte -128
        // becomes key 128 and decodes to 8364. Without the mask, negative keys would miss, get
        // would return null, and unboxing would throw. Every stored value is below 65536, so the
        // cast to char keeps the full value.
        return (char)(int)byteToChar.get(b & 0xff);
    }
}
