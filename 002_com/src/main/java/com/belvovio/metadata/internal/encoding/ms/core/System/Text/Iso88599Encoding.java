/*
 * Converts between single bytes and 16-bit chars through a fixed 256-entry table. The table keeps
 * every byte value as the same char code, except for six bytes that map to codes above 255. A
 * static initializer fills the byte-to-char map once, when the class is initialized, and then
 * inverts it into the char-to-byte map; every instance shares both maps. Decoding is a plain
 * lookup on the unsigned byte value. Encoding first tries the inverted map, and for any char the
 * map lacks it picks a look-alike ASCII character from a large switch, or '?' when no case
 * matches.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * The class declares only static fields, and both conversion methods read only the static maps, so
 * every instance converts the same way.
 */
public class Iso88599Encoding extends SingleByteEncoding2
{
    /**
     * Decoding table keyed by the unsigned byte value 0 to 255, holding the char code as an
     * Integer. It is filled in the static block and read by decodeByte. It has no access modifier
     * and is not final, so classes in the same package can reach it. A change made to it after
     * class initialization is not copied into charToByte.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();

    /**
     * Encoding table, the inverse of byteToChar, keyed by char code and holding the byte value 0
     * to 255 as an Integer. It is derived in the static block rather than written out, so at class
     * initialization the two tables agree entry for entry.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    /**
     * Passes the fixed value 28599 to the superclass constructor. No per-instance table setup is
     * needed, because the class's static initializer has completed before any instance can be
     * constructed.
     */
    public Iso88599Encoding()
    {
        super(28599);
    }

    /**
     * Static initializers run in textual order, so the field initializers above have already
     * created both maps when this block runs. All forward entries must be added before the reverse
     * loop at the end, because that loop copies only what byteToChar holds at that moment.
     */
    static
    {
        // Bytes 0 through 207 map to the identical char code. For example, byte 65 decodes to char
        // 65, and through the reverse table char 65 encodes back to byte 65.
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
        byteToChar.put(128, 128);
        byteToChar.put(129, 129);
        byteToChar.put(130, 130);
        byteToChar.put(131, 131);
        byteToChar.put(132, 132);
        byteToChar.put(133, 133);
        byteToChar.put(134, 134);
        byteToChar.put(135, 135);
        byteToChar.put(136, 136);
        byteToChar.put(137, 137);
        byteToChar.put(138, 138);
        byteToChar.put(139, 139);
        byteToChar.put(140, 140);
        byteToChar.put(141, 141);
        byteToChar.put(142, 142);
        byteToChar.put(143, 143);
        byteToChar.put(144, 144);
        byteToChar.put(145, 145);
        byteToChar.put(146, 146);
        byteToChar.put(147, 147);
        byteToChar.put(148, 148);
        byteToChar.put(149, 149);
        byteToChar.put(150, 150);
        byteToChar.put(151, 151);
        byteToChar.put(152, 152);
        byteToChar.put(153, 153);
        byteToChar.put(154, 154);
        byteToChar.put(155, 155);
        byteToChar.put(156, 156);
        byteToChar.put(157, 157);
        byteToChar.put(158, 158);
        byteToChar.put(159, 159);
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
        // First of six entries where the char code differs from the byte: byte 208 decodes to char
        // 286. As a result the reverse table gets 286 as a key, while char 208 gets no entry and
        // has to be handled by the switch in encodeChar.
        byteToChar.put(208, 286);
        // Identity mapping resumes for bytes 209 to 220.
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
        // Byte 221 decodes to char 304, so char 221 also has no entry in the reverse table and is
        // served by its own case in the switch.
        byteToChar.put(221, 304);
        // Byte 222 decodes to char 350. Unlike 208 and 221, char 222 has no case in the switch, so
        // encoding it yields '?'.
        byteToChar.put(222, 350);
        // Identity again for bytes 223 to 239.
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
        // Byte 240 decodes to char 287. Char 240 has no case in the switch and so encodes as '?'.
        byteToChar.put(240, 287);
        // Identity for bytes 241 to 252.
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
        // Byte 253 decodes to char 305. Char 253 does have a case in the switch, which returns
        // 'y'.
        byteToChar.put(253, 305);
        // Byte 254 decodes to char 351. Char 254 has no case in the switch and encodes as '?'.
        byteToChar.put(254, 351);
        // Last key. With this put the map holds exactly the 256 keys 0 to 255, which is what lets
        // decodeByte call intValue on the lookup result without a null check.
        byteToChar.put(255, 255);

        // Reverse table used for encoding
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet())
        {
            // The 256 values are pairwise distinct, because the six remapped codes 286, 287, 304,
            // 305, 350 and 351 take the place of 208, 221, 222, 240, 253 and 254. No put here
            // therefore overwrites an earlier one, and the reverse table also ends with 256
            // entries. If two bytes ever shared a char code, whichever entry HashMap iteration
            // reached last would win, and that order is not specified.
            charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Turns one char into one byte in two stages. It first does an exact lookup in charToByte,
     * which covers 256 chars, and then uses a switch that approximates other chars by a single
     * ASCII character. Unmappable input throws nothing; it produces '?' instead, so byte 63 stands
     * both for a real '?' and for any unmatched char. Worked example: char 233 is in the table and
     * yields byte 233 (as -23), while char 269 is not and yields 'c'.
     */
    @Override
    protected byte encodeChar(char chars)
    {
        // The cast to int matters. Without it the char would box to a Character, which never
        // equals an Integer key, and every lookup would miss.
        if (charToByte.containsKey((int) chars))
        {
            // byteValue narrows 0 to 255 into Java's signed byte, so values above 127 come back
            // negative. For example, char 286 finds 208 and returns byte -48, which decodeByte
            // turns back into 286 by masking.
            return charToByte.get((int) chars).byteValue();
        }

        // Characters outside the code page fall back to a similar ASCII character, otherwise '?'
        int result;
        // Reached only for chars with no entry in charToByte. That is why codes already in the
        // table, such as 286, 287, 304, 305, 350 and 351, have no case below; a case added for one
        // of them would never be reached.
        switch (chars)
        {
            // Only three chars below 256 reach this switch and have a case: 208, 221 and 253. The
            // other three chars below 256 that are not in the table, 222, 240 and 254, fall
            // through to the default.
            case 208:
                result = 'D';
                break;
            case 221:
                result = 'Y';
                break;
            case 253:
                result = 'y';
                break;
            // From 256 to 382 the cases mostly come in upper-case/lower-case pairs that strip the
            // char to its base ASCII letter, for example 262 gives 'C' and 263 gives 'c'. Codes
            // with no case in this run, such as 306, 307, 312, 319, 320 and 329 to 331, produce
            // '?'.
            case 256:
                result = 'A';
                break;
            case 257:
                result = 'a';
                break;
            case 258:
                result = 'A';
                break;
            case 259:
                result = 'a';
                break;
            case 260:
                result = 'A';
                break;
            case 261:
                result = 'a';
                break;
            case 262:
                result = 'C';
                break;
            case 263:
                result = 'c';
                break;
            case 264:
                result = 'C';
                break;
            case 265:
                result = 'c';
                break;
            case 266:
                result = 'C';
                break;
            case 267:
                result = 'c';
                break;
            case 268:
                result = 'C';
                break;
            case 269:
                result = 'c';
                break;
            case 270:
                result = 'D';
                break;
            case 271:
                result = 'd';
                break;
            case 272:
                result = 'D';
                break;
            case 273:
                result = 'd';
                break;
            case 274:
                result = 'E';
                break;
            case 275:
                result = 'e';
                break;
            case 276:
                result = 'E';
                break;
            case 277:
                result = 'e';
                break;
            case 278:
                result = 'E';
                break;
            case 279:
                result = 'e';
                break;
            case 280:
                result = 'E';
                break;
            case 281:
                result = 'e';
                break;
            case 282:
                result = 'E';
                break;
            case 283:
                result = 'e';
                break;
            case 284:
                result = 'G';
                break;
            case 285:
                result = 'g';
                break;
            // Cases jump from 285 to 288 because chars 286 and 287 are answered earlier by the
            // table lookup.
            case 288:
                result = 'G';
                break;
            case 289:
                result = 'g';
                break;
            case 290:
                result = 'G';
                break;
            case 291:
                result = 'g';
                break;
            case 292:
                result = 'H';
                break;
            case 293:
                result = 'h';
                break;
            case 294:
                result = 'H';
                break;
            case 295:
                result = 'h';
                break;
            case 296:
                result = 'I';
                break;
            case 297:
                result = 'i';
                break;
            case 298:
                result = 'I';
                break;
            case 299:
                result = 'i';
                break;
            case 300:
                result = 'I';
                break;
            case 301:
                result = 'i';
                break;
            case 302:
                result = 'I';
                break;
            case 303:
                result = 'i';
                break;
            // The jump from 303 to 308 has two causes: 304 and 305 are table entries, while 306
            // and 307 simply have no case and so encode as '?'.
            case 308:
                result = 'J';
                break;
            case 309:
                result = 'j';
                break;
            case 310:
                result = 'K';
                break;
            case 311:
                result = 'k';
                break;
            case 313:
                result = 'L';
                break;
            case 314:
                result = 'l';
                break;
            case 315:
                result = 'L';
                break;
            case 316:
                result = 'l';
                break;
            case 317:
                result = 'L';
                break;
            case 318:
                result = 'l';
                break;
            case 321:
                result = 'L';
                break;
            case 322:
                result = 'l';
                break;
            case 323:
                result = 'N';
                break;
            case 324:
                result = 'n';
                break;
            case 325:
                result = 'N';
                break;
            case 326:
                result = 'n';
                break;
            case 327:
                result = 'N';
                break;
            case 328:
                result = 'n';
                break;
            case 332:
                result = 'O';
                break;
            case 333:
                result = 'o';
                break;
            case 334:
                result = 'O';
                break;
            case 335:
                result = 'o';
                break;
            case 336:
                result = 'O';
                break;
            case 337:
                result = 'o';
                break;
            case 338:
                result = 'O';
                break;
            case 339:
                result = 'o';
                break;
            case 340:
                result = 'R';
                break;
            case 341:
                result = 'r';
                break;
            case 342:
                result = 'R';
                break;
            case 343:
                result = 'r';
                break;
            case 344:
                result = 'R';
                break;
            case 345:
                result = 'r';
                break;
            case 346:
                result = 'S';
                break;
            case 347:
                result = 's';
                break;
            case 348:
                result = 'S';
                break;
            case 349:
                result = 's';
                break;
            // 350 and 351 are skipped for the same reason as 286 and 287: they decode from bytes
            // 222 and 254 and so are in the reverse table.
            case 352:
                result = 'S';
                break;
            case 353:
                result = 's';
                break;
            case 354:
                result = 'T';
                break;
            case 355:
                result = 't';
                break;
            case 356:
                result = 'T';
                break;
            case 357:
                result = 't';
                break;
            case 358:
                result = 'T';
                break;
            case 359:
                result = 't';
                break;
            case 360:
                result = 'U';
                break;
            case 361:
                result = 'u';
                break;
            case 362:
                result = 'U';
                break;
            case 363:
                result = 'u';
                break;
            case 364:
                result = 'U';
                break;
            case 365:
                result = 'u';
                break;
            case 366:
                result = 'U';
                break;
            case 367:
                result = 'u';
                break;
            case 368:
                result = 'U';
                break;
            case 369:
                result = 'u';
                break;
            case 370:
                result = 'U';
                break;
            case 371:
                result = 'u';
                break;
            case 372:
                result = 'W';
                break;
            case 373:
                result = 'w';
                break;
            case 374:
                result = 'Y';
                break;
            case 375:
                result = 'y';
                break;
            // 376 stands alone without a lower-case partner and, like 374, gives 'Y'.
            case 376:
                result = 'Y';
                break;
            case 377:
                result = 'Z';
                break;
            case 378:
                result = 'z';
                break;
            case 379:
                result = 'Z';
                break;
            case 380:
                result = 'z';
                break;
            case 381:
                result = 'Z';
                break;
            case 382:
                result = 'z';
                break;
            // From 384 upward the cases are sparse single letters rather than runs. Any code
            // between them, such as 385, goes to the default '?'.
            case 384:
                result = 'b';
                break;
            case 393:
                result = 'D';
                break;
            case 401:
                result = 'F';
                break;
            case 402:
                result = 'f';
                break;
            case 407:
                result = 'I';
                break;
            case 410:
                result = 'l';
                break;
            case 415:
                result = 'O';
                break;
            case 416:
                result = 'O';
                break;
            case 417:
                result = 'o';
                break;
            case 427:
                result = 't';
                break;
            case 430:
                result = 'T';
                break;
            case 431:
                result = 'U';
                break;
            case 432:
                result = 'u';
                break;
            case 438:
                result = 'z';
                break;
            // 461 to 476 form another run of upper-case/lower-case pairs, each reducing to a plain
            // vowel. 477 has no case.
            case 461:
                result = 'A';
                break;
            case 462:
                result = 'a';
                break;
            case 463:
                result = 'I';
                break;
            case 464:
                result = 'i';
                break;
            case 465:
                result = 'O';
                break;
            case 466:
                result = 'o';
                break;
            case 467:
                result = 'U';
                break;
            case 468:
                result = 'u';
                break;
            case 469:
                result = 'U';
                break;
            case 470:
                result = 'u';
                break;
            case 471:
                result = 'U';
                break;
            case 472:
                result = 'u';
                break;
            case 473:
                result = 'U';
                break;
            case 474:
                result = 'u';
                break;
            case 475:
                result = 'U';
                break;
            case 476:
                result = 'u';
                break;
            case 478:
                result = 'A';
                break;
            case 479:
                result = 'a';
                break;
            // 484 to 493 continue with pairs that give G, K and O. 494 and 495 have no case, and
            // 496 stands alone as 'j'.
            case 484:
                result = 'G';
                break;
            case 485:
                result = 'g';
                break;
            case 486:
                result = 'G';
                break;
            case 487:
                result = 'g';
                break;
            case 488:
                result = 'K';
                break;
            case 489:
                result = 'k';
                break;
            case 490:
                result = 'O';
                break;
            case 491:
                result = 'o';
                break;
            case 492:
                result = 'O';
                break;
            case 493:
                result = 'o';
                break;
            case 496:
                result = 'j';
                break;
            case 609:
                result = 'g';
                break;
            // Codes 697 to 818 map to ASCII punctuation rather than letters: single and double
            // quotes, caret, backtick, underscore and tilde.
            case 697:
                result = '\'';
                break;
            case 698:
                result = '\"';
                break;
            case 700:
                result = '\'';
                break;
            case 708:
                result = '^';
                break;
            case 710:
                result = '^';
                break;
            case 712:
                result = '\'';
                break;
            case 715:
                result = '`';
                break;
            case 717:
                result = '_';
                break;
            case 732:
                result = '~';
                break;
            case 768:
                result = '`';
                break;
            case 770:
                result = '^';
                break;
            case 771:
                result = '~';
                break;
            case 782:
                result = '\"';
                break;
            case 817:
                result = '_';
                break;
            case 818:
                result = '_';
                break;
            // Each code from 8192 to 8198 collapses to an ordinary space, byte 32.
            case 8192:
                result = ' ';
                break;
            case 8193:
                result = ' ';
                break;
            case 8194:
                result = ' ';
                break;
            case 8195:
                result = ' ';
                break;
            case 8196:
                result = ' ';
                break;
            case 8197:
                result = ' ';
                break;
            case 8198:
                result = ' ';
                break;
            // 8208, 8209, 8211 and 8212 all become '-', while 8210 has no case and becomes '?'.
            case 8208:
                result = '-';
                break;
            case 8209:
                result = '-';
                break;
            case 8211:
                result = '-';
                break;
            case 8212:
                result = '-';
                break;
            // 8216 to 8222 become single or double ASCII quotes, except 8218, which becomes a
            // comma; 8219 has no case.
            case 8216:
                result = '\'';
                break;
            case 8217:
                result = '\'';
                break;
            case 8218:
                result = ',';
                break;
            case 8220:
                result = '\"';
                break;
            case 8221:
                result = '\"';
                break;
            case 8222:
                result = '\"';
                break;
            // 8226 and 8230 each reduce to a single '.', so the rule of one byte for one input
            // char holds here too.
            case 8226:
                result = '.';
                break;
            case 8230:
                result = '.';
                break;
            case 8242:
                result = '\'';
                break;
            case 8245:
                result = '`';
                break;
            case 8249:
                result = '<';
                break;
            case 8250:
                result = '>';
                break;
            // 8482 reduces to the single letter 'T', again keeping one byte per char.
            case 8482:
                result = 'T';
                break;
            // From 65281 to 65374 every listed case returns the code 65248 lower; for example,
            // 65313 minus 65248 is 65, 'A'. The one code in this range without a case, 65311,
            // falls to the default '?', code 63, which is exactly 65311 minus 65248. The whole run
            // therefore behaves as that subtraction.
            case 65281:
                result = '!';
                break;
            case 65282:
                result = '\"';
                break;
            case 65283:
                result = '#';
                break;
            case 65284:
                result = '$';
                break;
            case 65285:
                result = '%';
                break;
            case 65286:
                result = '&';
                break;
            case 65287:
                result = '\'';
                break;
            case 65288:
                result = '(';
                break;
            case 65289:
                result = ')';
                break;
            case 65290:
                result = '*';
                break;
            case 65291:
                result = '+';
                break;
            case 65292:
                result = ',';
                break;
            case 65293:
                result = '-';
                break;
            case 65294:
                result = '.';
                break;
            case 65295:
                result = '/';
                break;
            case 65296:
                result = '0';
                break;
            case 65297:
                result = '1';
                break;
            case 65298:
                result = '2';
                break;
            case 65299:
                result = '3';
                break;
            case 65300:
                result = '4';
                break;
            case 65301:
                result = '5';
                break;
            case 65302:
                result = '6';
                break;
            case 65303:
                result = '7';
                break;
            case 65304:
                result = '8';
                break;
            case 65305:
                result = '9';
                break;
            case 65306:
                result = ':';
                break;
            case 65307:
                result = ';';
                break;
            case 65308:
                result = '<';
                break;
            case 65309:
                result = '=';
                break;
            case 65310:
                result = '>';
                break;
            // 65312 resumes the run after 65311 and gives '@', code 64.
            case 65312:
                result = '@';
                break;
            case 65313:
                result = 'A';
                break;
            case 65314:
                result = 'B';
                break;
            case 65315:
                result = 'C';
                break;
            case 65316:
                result = 'D';
                break;
            case 65317:
                result = 'E';
                break;
            case 65318:
                result = 'F';
                break;
            case 65319:
                result = 'G';
                break;
            case 65320:
                result = 'H';
                break;
            case 65321:
                result = 'I';
                break;
            case 65322:
                result = 'J';
                break;
            case 65323:
                result = 'K';
                break;
            case 65324:
                result = 'L';
                break;
            case 65325:
                result = 'M';
                break;
            case 65326:
                result = 'N';
                break;
            case 65327:
                result = 'O';
                break;
            case 65328:
                result = 'P';
                break;
            case 65329:
                result = 'Q';
                break;
            case 65330:
                result = 'R';
                break;
            case 65331:
                result = 'S';
                break;
            case 65332:
                result = 'T';
                break;
            case 65333:
                result = 'U';
                break;
            case 65334:
                result = 'V';
                break;
            case 65335:
                result = 'W';
                break;
            case 65336:
                result = 'X';
                break;
            case 65337:
                result = 'Y';
                break;
            case 65338:
                result = 'Z';
                break;
            case 65339:
                result = '[';
                break;
            case 65340:
                result = '\\';
                break;
            case 65341:
                result = ']';
                break;
            case 65342:
                result = '^';
                break;
            case 65343:
                result = '_';
                break;
            case 65344:
                result = '`';
                break;
            case 65345:
                result = 'a';
                break;
            case 65346:
                result = 'b';
                break;
            case 65347:
                result = 'c';
                break;
            case 65348:
                result = 'd';
                break;
            case 65349:
                result = 'e';
                break;
            case 65350:
                result = 'f';
                break;
            case 65351:
                result = 'g';
                break;
            case 65352:
                result = 'h';
                break;
            case 65353:
                result = 'i';
                break;
            case 65354:
                result = 'j';
                break;
            case 65355:
                result = 'k';
                break;
            case 65356:
                result = 'l';
                break;
            case 65357:
                result = 'm';
                break;
            case 65358:
                result = 'n';
                break;
            case 65359:
                result = 'o';
                break;
            case 65360:
                result = 'p';
                break;
            case 65361:
                result = 'q';
                break;
            case 65362:
                result = 'r';
                break;
            case 65363:
                result = 's';
                break;
            case 65364:
                result = 't';
                break;
            case 65365:
                result = 'u';
                break;
            case 65366:
                result = 'v';
                break;
            case 65367:
                result = 'w';
                break;
            case 65368:
                result = 'x';
                break;
            case 65369:
                result = 'y';
                break;
            case 65370:
                result = 'z';
                break;
            case 65371:
                result = '{';
                break;
            case 65372:
                result = '|';
                break;
            case 65373:
                result = '}';
                break;
            case 65374:
                result = '~';
                break;
            // Any char with neither a table entry nor a case ends here. That includes 222, 240 and
            // 254, in-between codes such as 306, and every code above 65374.
            default:
                result = '?';
                break;
        }
        // Every switch result is an ASCII character below 128, so the narrowing cast keeps its
        // value unchanged; '?', for example, becomes byte 63.
        return (byte)result;
    }

    /**
     * Decodes one byte by looking up its unsigned value. Every value from 0 to 255 is a key, so
     * this lookup never returns null and the method always returns a char. Worked example: byte
     * -34 masks to 222 and returns char 350, while byte 65 returns char 65.
     */
    @Override
    protected char decodeByte(byte bytes)
    {
        // The mask widens to int and clears the sign extension, mapping -128 to -1 onto 128 to
        // 255. It also makes the key an Integer, since a boxed Byte would never equal the Integer
        // keys.
        return (char) byteToChar.get(bytes & 0xFF).intValue();
    }
}
