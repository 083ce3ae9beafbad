/*
 * Converts between Unicode chars and single bytes of code page 862 for SingleByteEncoding2. One
 * 256-entry byte-to-code-point map is built once in the static initializer, and a reverse map is
 * derived from it. Decoding masks the signed byte to 0..255 and reads cp862ToUnicode. Encoding
 * first tries the exact reverse map hmP, then a switch that substitutes a nearby byte for
 * characters with no exact match, and finally falls back to byte 63. Both maps are static and
 * shared by every instance, and they are filled during class initialization, before any
 * constructor body runs.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents International Business Machines cp862 code page encoding.
 */
public class Cp862Encoding extends SingleByteEncoding2 {
    /**
     * Maps encoding symbol to corresponding
     * counterpart in unicode.
     */
    static HashMap<Integer,Integer> cp862ToUnicode;
    /**
     * Maps unicode symbol to prefered
     * counterpart in cp862.
     */
    static HashMap<Integer,Integer> hmP;
    /**
     * Needs no per-instance setup because both lookup maps are static and are already complete by
     * the time the class can be instantiated.
     */
    public Cp862Encoding() {
        // Passes 862 to the SingleByteEncoding2 constructor. Nothing in this class reads that
        // number back; the byte mapping itself comes only from the static maps below.
        super(862);
    }

    /**
     * Encodes Unicode character to corresponding
     * encoding byte value.
     *
     * @param c The character to encode.
     * @return The resulting character byte value.
     */
    @Override protected byte encodeChar(char c) {
        // Exact matches are checked first, so any char that some byte decodes to always encodes
        // back to that same byte, and the switch below is reached only for chars absent from the
        // table. The char is widened to int so the autoboxed key has the same Integer type the map
        // was filled with. A char key would box to Character and never match.
        if (hmP.containsKey((int)c))
            return hmP.get((int)c).byteValue();

        // The switch works on int results from 0 to 255 and narrows them only once at the end.
        // This keeps values above 127, such as 221, readable here instead of as negative byte
        // literals.
        int result;
        // Substitutions for characters that have no exact byte. The result is a byte whose decoded
        // char is only close to the input, so these cases do not round-trip. For example, 192 is
        // missing from hmP and lands on case 192, giving 65; decoding byte 65 yields 65, not 192.
        // Several inputs share one output, e.g. 192, 193, 194 and 195 all give 65.
        switch (c) {
            // 164 gives 15, the same byte that 9788 gives further down. Decoding byte 15 returns
            // 15 through the identity part of the table.
            case 164:result = 15;break;
            // A result above 127 becomes negative after the final cast: 221 is stored as
            // (byte)-35. decodeByte masks it back to 221, which the table maps to 9612, so input
            // 166 comes back as 9612.
            case 166:result = 221;break;
            case 167:result = 21;break;
            case 168:result = 34;break;
            case 169:result = 99;break;
            case 173:result = 45;break;
            case 174:result = 114;break;
            case 175:result = 95;break;
            case 179:result = 51;break;
            case 180:result = 39;break;
            case 182:result = 20;break;
            case 184:result = 44;break;
            case 185:result = 49;break;
            case 190:result = 95;break;
            case 192:result = 65;break;
            case 193:result = 65;break;
            case 194:result = 65;break;
            case 195:result = 65;break;
            case 200:result = 69;break;
            case 202:result = 69;break;
            case 203:result = 69;break;
            case 204:result = 73;break;
            case 205:result = 73;break;
            case 206:result = 73;break;
            case 207:result = 73;break;
            case 208:result = 68;break;
            case 210:result = 79;break;
            case 211:result = 79;break;
            case 212:result = 79;break;
            case 213:result = 79;break;
            case 215:result = 120;break;
            case 216:result = 79;break;
            case 217:result = 85;break;
            case 218:result = 85;break;
            case 219:result = 85;break;
            case 221:result = 89;break;
            case 222:result = 95;break;
            case 227:result = 97;break;
            case 240:result = 100;break;
            case 245:result = 111;break;
            case 248:result = 111;break;
            case 253:result = 121;break;
            case 254:result = 95;break;
            // From 256 to 382 the cases mostly alternate between an upper-range and a lower-range
            // ASCII result for consecutive inputs, e.g. 256 gives 65 and 257 gives 97. Gaps such
            // as 306, 307, 312, 319, 320 and 329 to 331 have no case and reach the default.
            case 256:result = 65;break;
            case 257:result = 97;break;
            case 258:result = 65;break;
            case 259:result = 97;break;
            case 260:result = 65;break;
            case 261:result = 97;break;
            case 262:result = 67;break;
            case 263:result = 99;break;
            case 264:result = 67;break;
            case 265:result = 99;break;
            case 266:result = 67;break;
            case 267:result = 99;break;
            case 268:result = 67;break;
            case 269:result = 99;break;
            case 270:result = 68;break;
            case 271:result = 100;break;
            case 272:result = 68;break;
            case 273:result = 100;break;
            case 274:result = 69;break;
            case 275:result = 101;break;
            case 276:result = 69;break;
            case 277:result = 101;break;
            case 278:result = 69;break;
            case 279:result = 101;break;
            case 280:result = 69;break;
            case 281:result = 101;break;
            case 282:result = 69;break;
            case 283:result = 101;break;
            case 284:result = 71;break;
            case 285:result = 103;break;
            case 286:result = 71;break;
            case 287:result = 103;break;
            case 288:result = 71;break;
            case 289:result = 103;break;
            case 290:result = 71;break;
            case 291:result = 103;break;
            case 292:result = 72;break;
            case 293:result = 104;break;
            case 294:result = 72;break;
            case 295:result = 104;break;
            case 296:result = 73;break;
            case 297:result = 105;break;
            case 298:result = 73;break;
            case 299:result = 105;break;
            case 300:result = 73;break;
            case 301:result = 105;break;
            case 302:result = 73;break;
            case 303:result = 105;break;
            case 304:result = 73;break;
            case 305:result = 105;break;
            case 308:result = 74;break;
            case 309:result = 106;break;
            case 310:result = 75;break;
            case 311:result = 107;break;
            case 313:result = 76;break;
            case 314:result = 108;break;
            case 315:result = 76;break;
            case 316:result = 108;break;
            case 317:result = 76;break;
            case 318:result = 108;break;
            case 321:result = 76;break;
            case 322:result = 108;break;
            case 323:result = 78;break;
            case 324:result = 110;break;
            case 325:result = 78;break;
            case 326:result = 110;break;
            case 327:result = 78;break;
            case 328:result = 110;break;
            case 332:result = 79;break;
            case 333:result = 111;break;
            case 334:result = 79;break;
            case 335:result = 111;break;
            case 336:result = 79;break;
            case 337:result = 111;break;
            case 338:result = 79;break;
            case 339:result = 111;break;
            case 340:result = 82;break;
            case 341:result = 114;break;
            case 342:result = 82;break;
            case 343:result = 114;break;
            case 344:result = 82;break;
            case 345:result = 114;break;
            case 346:result = 83;break;
            case 347:result = 115;break;
            case 348:result = 83;break;
            case 349:result = 115;break;
            case 350:result = 83;break;
            case 351:result = 115;break;
            case 352:result = 83;break;
            case 353:result = 115;break;
            case 354:result = 84;break;
            case 355:result = 116;break;
            case 356:result = 84;break;
            case 357:result = 116;break;
            case 358:result = 84;break;
            case 359:result = 116;break;
            case 360:result = 85;break;
            case 361:result = 117;break;
            case 362:result = 85;break;
            case 363:result = 117;break;
            case 364:result = 85;break;
            case 365:result = 117;break;
            case 366:result = 85;break;
            case 367:result = 117;break;
            case 368:result = 85;break;
            case 369:result = 117;break;
            case 370:result = 85;break;
            case 371:result = 117;break;
            case 372:result = 87;break;
            case 373:result = 119;break;
            case 374:result = 89;break;
            case 375:result = 121;break;
            case 376:result = 89;break;
            case 377:result = 90;break;
            case 378:result = 122;break;
            case 379:result = 90;break;
            case 380:result = 122;break;
            case 381:result = 90;break;
            case 382:result = 122;break;
            case 384:result = 98;break;
            case 393:result = 68;break;
            // 401 gives 159, a byte at or above 128. The table decodes byte 159 to 402, so input
            // 401 comes back as 402.
            case 401:result = 159;break;
            case 407:result = 73;break;
            case 410:result = 108;break;
            case 415:result = 79;break;
            case 416:result = 79;break;
            case 417:result = 111;break;
            case 425:result = 228;break;
            case 427:result = 116;break;
            case 430:result = 84;break;
            case 431:result = 85;break;
            case 432:result = 117;break;
            case 438:result = 122;break;
            case 448:result = 124;break;
            case 451:result = 33;break;
            case 461:result = 65;break;
            case 462:result = 97;break;
            case 463:result = 73;break;
            case 464:result = 105;break;
            case 465:result = 79;break;
            case 466:result = 111;break;
            case 467:result = 85;break;
            case 468:result = 117;break;
            case 469:result = 85;break;
            case 470:result = 117;break;
            case 471:result = 85;break;
            case 472:result = 117;break;
            case 473:result = 85;break;
            case 474:result = 117;break;
            case 475:result = 85;break;
            case 476:result = 117;break;
            case 478:result = 65;break;
            case 479:result = 97;break;
            case 484:result = 71;break;
            case 485:result = 103;break;
            case 486:result = 71;break;
            case 487:result = 103;break;
            case 488:result = 75;break;
            case 489:result = 107;break;
            case 490:result = 79;break;
            case 491:result = 111;break;
            case 492:result = 79;break;
            case 493:result = 111;break;
            case 496:result = 106;break;
            case 609:result = 103;break;
            // 632 and, further down, 8709 both give 237. Decoding byte 237 returns 966, so neither
            // input survives a round trip unchanged.
            case 632:result = 237;break;
            case 697:result = 39;break;
            case 698:result = 34;break;
            case 700:result = 39;break;
            case 708:result = 94;break;
            case 710:result = 94;break;
            case 712:result = 39;break;
            case 713:result = 196;break;
            case 714:result = 39;break;
            case 715:result = 96;break;
            case 717:result = 95;break;
            case 730:result = 248;break;
            case 732:result = 126;break;
            // From 768 to 818 the inputs are single chars, each replaced by one standalone byte.
            // Any char it would combine with is encoded separately by its own lookup.
            case 768:result = 96;break;
            case 769:result = 39;break;
            case 770:result = 94;break;
            case 771:result = 126;break;
            case 772:result = 196;break;
            case 776:result = 34;break;
            case 778:result = 248;break;
            case 782:result = 34;break;
            case 807:result = 44;break;
            case 817:result = 95;break;
            case 818:result = 95;break;
            case 894:result = 59;break;
            case 913:result = 224;break;
            case 916:result = 235;break;
            case 917:result = 238;break;
            case 928:result = 227;break;
            case 932:result = 231;break;
            case 946:result = 225;break;
            case 956:result = 230;break;
            case 1211:result = 104;break;
            case 1417:result = 58;break;
            case 1642:result = 37;break;
            // The run 8192 to 8198 collapses to 32, as 12288 does further down. Decoding byte 32
            // yields 32 for all of them.
            case 8192:result = 32;break;
            case 8193:result = 32;break;
            case 8194:result = 32;break;
            case 8195:result = 32;break;
            case 8196:result = 32;break;
            case 8197:result = 32;break;
            case 8198:result = 32;break;
            case 8208:result = 45;break;
            case 8209:result = 45;break;
            case 8211:result = 45;break;
            case 8212:result = 45;break;
            case 8215:result = 95;break;
            case 8216:result = 96;break;
            case 8217:result = 39;break;
            case 8218:result = 44;break;
            case 8220:result = 34;break;
            case 8221:result = 34;break;
            case 8222:result = 44;break;
            case 8224:result = 43;break;
            case 8225:result = 216;break;
            case 8226:result = 7;break;
            case 8228:result = 250;break;
            case 8230:result = 46;break;
            case 8240:result = 37;break;
            case 8242:result = 39;break;
            case 8245:result = 96;break;
            case 8249:result = 60;break;
            case 8250:result = 62;break;
            case 8252:result = 19;break;
            case 8260:result = 47;break;
            // 8304 gives 248, which decodes to 176. 8308 to 8312 map to their value minus 8256,
            // e.g. 8310 - 8256 = 54.
            case 8304:result = 248;break;
            case 8308:result = 52;break;
            case 8309:result = 53;break;
            case 8310:result = 54;break;
            case 8311:result = 55;break;
            case 8312:result = 56;break;
            // 8320 to 8329 map to their value minus 8272, so 8320 gives 48 and 8329 gives 57.
            case 8320:result = 48;break;
            case 8321:result = 49;break;
            case 8322:result = 50;break;
            case 8323:result = 51;break;
            case 8324:result = 52;break;
            case 8325:result = 53;break;
            case 8326:result = 54;break;
            case 8327:result = 55;break;
            case 8328:result = 56;break;
            case 8329:result = 57;break;
            // 8356 gives 156, which the table decodes to 163, not 8356.
            case 8356:result = 156;break;
            case 8413:result = 9;break;
            case 8450:result = 67;break;
            case 8455:result = 69;break;
            case 8458:result = 103;break;
            case 8459:result = 72;break;
            case 8460:result = 72;break;
            case 8461:result = 72;break;
            case 8462:result = 104;break;
            case 8464:result = 73;break;
            case 8465:result = 73;break;
            case 8466:result = 76;break;
            case 8467:result = 108;break;
            case 8469:result = 78;break;
            case 8472:result = 80;break;
            case 8473:result = 80;break;
            case 8474:result = 81;break;
            case 8475:result = 82;break;
            case 8476:result = 82;break;
            case 8477:result = 82;break;
            case 8482:result = 84;break;
            case 8484:result = 90;break;
            case 8486:result = 234;break;
            case 8488:result = 90;break;
            case 8490:result = 75;break;
            case 8492:result = 66;break;
            case 8493:result = 67;break;
            case 8494:result = 101;break;
            case 8495:result = 101;break;
            case 8496:result = 69;break;
            case 8497:result = 70;break;
            case 8499:result = 77;break;
            case 8500:result = 111;break;
            // From 8592 to 8616 and 9644 to 9835, results fall in 1..31 or 127. The table maps
            // those bytes to themselves, so decoding returns the small number, e.g. 9786 encodes
            // to 1 and decodes to 1.
            case 8592:result = 27;break;
            case 8593:result = 24;break;
            case 8594:result = 26;break;
            case 8595:result = 25;break;
            case 8596:result = 29;break;
            case 8597:result = 18;break;
            case 8616:result = 23;break;
            case 8709:result = 237;break;
            case 8721:result = 228;break;
            case 8722:result = 45;break;
            case 8723:result = 241;break;
            case 8725:result = 47;break;
            case 8726:result = 92;break;
            case 8727:result = 42;break;
            case 8728:result = 248;break;
            case 8735:result = 28;break;
            case 8739:result = 124;break;
            case 8758:result = 58;break;
            case 8764:result = 126;break;
            // 8810 and 8811 give 174 and 175, the same bytes chosen for 12298 and 12299. Those
            // bytes decode to 171 and 187.
            case 8810:result = 174;break;
            case 8811:result = 175;break;
            case 8901:result = 250;break;
            case 8962:result = 127;break;
            case 8963:result = 94;break;
            case 9001:result = 60;break;
            case 9002:result = 62;break;
            case 9644:result = 22;break;
            case 9650:result = 30;break;
            case 9658:result = 16;break;
            case 9660:result = 31;break;
            case 9668:result = 17;break;
            case 9675:result = 9;break;
            case 9688:result = 8;break;
            case 9689:result = 10;break;
            // The first run of small results: 9786 gives 1, 9787 gives 2, and so on up to 9835
            // giving 14. None of these codes is a decoded value in cp862ToUnicode, so they are
            // handled only here.
            case 9786:result = 1;break;
            case 9787:result = 2;break;
            case 9788:result = 15;break;
            case 9792:result = 12;break;
            case 9794:result = 11;break;
            case 9824:result = 6;break;
            case 9827:result = 5;break;
            case 9829:result = 3;break;
            case 9830:result = 4;break;
            case 9834:result = 13;break;
            case 9835:result = 14;break;
            case 10003:result = 251;break;
            case 10072:result = 124;break;
            case 12288:result = 32;break;
            case 12295:result = 9;break;
            case 12296:result = 60;break;
            case 12297:result = 62;break;
            case 12298:result = 174;break;
            case 12299:result = 175;break;
            case 12314:result = 91;break;
            case 12315:result = 93;break;
            case 12539:result = 250;break;
            // 65281 to 65374 map to their value minus 65248, e.g. 65313 - 65248 = 65. 65311 has no
            // case, but the default 63 equals 65311 - 65248, so the whole run stays consistent.
            case 65281:result = 33;break;
            case 65282:result = 34;break;
            case 65283:result = 35;break;
            case 65284:result = 36;break;
            case 65285:result = 37;break;
            case 65286:result = 38;break;
            case 65287:result = 39;break;
            case 65288:result = 40;break;
            case 65289:result = 41;break;
            case 65290:result = 42;break;
            case 65291:result = 43;break;
            case 65292:result = 44;break;
            case 65293:result = 45;break;
            case 65294:result = 46;break;
            case 65295:result = 47;break;
            case 65296:result = 48;break;
            case 65297:result = 49;break;
            case 65298:result = 50;break;
            case 65299:result = 51;break;
            case 65300:result = 52;break;
            case 65301:result = 53;break;
            case 65302:result = 54;break;
            case 65303:result = 55;break;
            case 65304:result = 56;break;
            case 65305:result = 57;break;
            case 65306:result = 58;break;
            case 65307:result = 59;break;
            case 65308:result = 60;break;
            case 65309:result = 61;break;
            case 65310:result = 62;break;
            case 65312:result = 64;break;
            case 65313:result = 65;break;
            case 65314:result = 66;break;
            case 65315:result = 67;break;
            case 65316:result = 68;break;
            case 65317:result = 69;break;
            case 65318:result = 70;break;
            case 65319:result = 71;break;
            case 65320:result = 72;break;
            case 65321:result = 73;break;
            case 65322:result = 74;break;
            case 65323:result = 75;break;
            case 65324:result = 76;break;
            case 65325:result = 77;break;
            case 65326:result = 78;break;
            case 65327:result = 79;break;
            case 65328:result = 80;break;
            case 65329:result = 81;break;
            case 65330:result = 82;break;
            case 65331:result = 83;break;
            case 65332:result = 84;break;
            case 65333:result = 85;break;
            case 65334:result = 86;break;
            case 65335:result = 87;break;
            case 65336:result = 88;break;
            case 65337:result = 89;break;
            case 65338:result = 90;break;
            case 65339:result = 91;break;
            case 65340:result = 92;break;
            case 65341:result = 93;break;
            case 65342:result = 94;break;
            case 65343:result = 95;break;
            case 65344:result = 96;break;
            case 65345:result = 97;break;
            case 65346:result = 98;break;
            case 65347:result = 99;break;
            case 65348:result = 100;break;
            case 65349:result = 101;break;
            case 65350:result = 102;break;
            case 65351:result = 103;break;
            case 65352:result = 104;break;
            case 65353:result = 105;break;
            case 65354:result = 106;break;
            case 65355:result = 107;break;
            case 65356:result = 108;break;
            case 65357:result = 109;break;
            case 65358:result = 110;break;
            case 65359:result = 111;break;
            case 65360:result = 112;break;
            case 65361:result = 113;break;
            case 65362:result = 114;break;
            case 65363:result = 115;break;
            case 65364:result = 116;break;
            case 65365:result = 117;break;
            case 65366:result = 118;break;
            case 65367:result = 119;break;
            case 65368:result = 120;break;
            case 65369:result = 121;break;
            case 65370:result = 122;break;
            case 65371:result = 123;break;
            case 65372:result = 124;break;
            case 65373:result = 125;break;
            case 65374:result = 126;break;
            // Any char with neither an exact nor a listed substitute lands here. That includes
            // each half of a surrogate pair, since no value from 55296 to 57343 appears in either
            // lookup. Byte 63 decodes to 63, so the information about the original char is lost.
            default: result = 63;break;
        }

        // Narrowing keeps the low 8 bits: 0..127 are unchanged, and 128..255 become -128..-1. For
        // example, 228 is stored as -28.
        return (byte) result;
    }

    /**
     * Decodes byte value to corresponding
     * Unicode character.
     *
     * @param b The byte to decode.
     * @return The resulting Unicode character.
     */
    @Override protected char decodeByte(byte b) {
        // Masking with 0xff turns the signed byte back into 0..255, e.g. (byte)-128 & 0xff = 128,
        // which maps to 1488. Without the mask, negative keys would miss the map and intValue()
        // would throw on null. All 256 keys from 0 to 255 are filled below, so every masked byte
        // finds an entry.
        return (char)cp862ToUnicode.get(b&0xff).intValue();
    }

    static {
        // Runs once, when the class is initialized. It fills cp862ToUnicode completely before hmP
        // is derived from it, so this order must be kept; building hmP first would leave it empty.
        cp862ToUnicode = new HashMap<Integer,Integer>();
        // Bytes 0 through 127 map to the identical code point. Every ASCII-range char is therefore
        // found by the hmP check in encodeChar and never reaches the switch.
        cp862ToUnicode.put(0,0);
        cp862ToUnicode.put(1,1);
        cp862ToUnicode.put(2,2);
        cp862ToUnicode.put(3,3);
        cp862ToUnicode.put(4,4);
        cp862ToUnicode.put(5,5);
        cp862ToUnicode.put(6,6);
        cp862ToUnicode.put(7,7);
        cp862ToUnicode.put(8,8);
        cp862ToUnicode.put(9,9);
        cp862ToUnicode.put(10,10);
        cp862ToUnicode.put(11,11);
        cp862ToUnicode.put(12,12);
        cp862ToUnicode.put(13,13);
        cp862ToUnicode.put(14,14);
        cp862ToUnicode.put(15,15);
        cp862ToUnicode.put(16,16);
        cp862ToUnicode.put(17,17);
        cp862ToUnicode.put(18,18);
        cp862ToUnicode.put(19,19);
        cp862ToUnicode.put(20,20);
        cp862ToUnicode.put(21,21);
        cp862ToUnicode.put(22,22);
        cp862ToUnicode.put(23,23);
        cp862ToUnicode.put(24,24);
        cp862ToUnicode.put(25,25);
        cp862ToUnicode.put(26,26);
        cp862ToUnicode.put(27,27);
        cp862ToUnicode.put(28,28);
        cp862ToUnicode.put(29,29);
        cp862ToUnicode.put(30,30);
        cp862ToUnicode.put(31,31);
        cp862ToUnicode.put(32,32);
        cp862ToUnicode.put(33,33);
        cp862ToUnicode.put(34,34);
        cp862ToUnicode.put(35,35);
        cp862ToUnicode.put(36,36);
        cp862ToUnicode.put(37,37);
        cp862ToUnicode.put(38,38);
        cp862ToUnicode.put(39,39);
        cp862ToUnicode.put(40,40);
        cp862ToUnicode.put(41,41);
        cp862ToUnicode.put(42,42);
        cp862ToUnicode.put(43,43);
        cp862ToUnicode.put(44,44);
        cp862ToUnicode.put(45,45);
        cp862ToUnicode.put(46,46);
        cp862ToUnicode.put(47,47);
        cp862ToUnicode.put(48,48);
        cp862ToUnicode.put(49,49);
        cp862ToUnicode.put(50,50);
        cp862ToUnicode.put(51,51);
        cp862ToUnicode.put(52,52);
        cp862ToUnicode.put(53,53);
        cp862ToUnicode.put(54,54);
        cp862ToUnicode.put(55,55);
        cp862ToUnicode.put(56,56);
        cp862ToUnicode.put(57,57);
        cp862ToUnicode.put(58,58);
        cp862ToUnicode.put(59,59);
        cp862ToUnicode.put(60,60);
        cp862ToUnicode.put(61,61);
        cp862ToUnicode.put(62,62);
        cp862ToUnicode.put(63,63);
        cp862ToUnicode.put(64,64);
        cp862ToUnicode.put(65,65);
        cp862ToUnicode.put(66,66);
        cp862ToUnicode.put(67,67);
        cp862ToUnicode.put(68,68);
        cp862ToUnicode.put(69,69);
        cp862ToUnicode.put(70,70);
        cp862ToUnicode.put(71,71);
        cp862ToUnicode.put(72,72);
        cp862ToUnicode.put(73,73);
        cp862ToUnicode.put(74,74);
        cp862ToUnicode.put(75,75);
        cp862ToUnicode.put(76,76);
        cp862ToUnicode.put(77,77);
        cp862ToUnicode.put(78,78);
        cp862ToUnicode.put(79,79);
        cp862ToUnicode.put(80,80);
        cp862ToUnicode.put(81,81);
        cp862ToUnicode.put(82,82);
        cp862ToUnicode.put(83,83);
        cp862ToUnicode.put(84,84);
        cp862ToUnicode.put(85,85);
        cp862ToUnicode.put(86,86);
        cp862ToUnicode.put(87,87);
        cp862ToUnicode.put(88,88);
        cp862ToUnicode.put(89,89);
        cp862ToUnicode.put(90,90);
        cp862ToUnicode.put(91,91);
        cp862ToUnicode.put(92,92);
        cp862ToUnicode.put(93,93);
        cp862ToUnicode.put(94,94);
        cp862ToUnicode.put(95,95);
        cp862ToUnicode.put(96,96);
        cp862ToUnicode.put(97,97);
        cp862ToUnicode.put(98,98);
        cp862ToUnicode.put(99,99);
        cp862ToUnicode.put(100,100);
        cp862ToUnicode.put(101,101);
        cp862ToUnicode.put(102,102);
        cp862ToUnicode.put(103,103);
        cp862ToUnicode.put(104,104);
        cp862ToUnicode.put(105,105);
        cp862ToUnicode.put(106,106);
        cp862ToUnicode.put(107,107);
        cp862ToUnicode.put(108,108);
        cp862ToUnicode.put(109,109);
        cp862ToUnicode.put(110,110);
        cp862ToUnicode.put(111,111);
        cp862ToUnicode.put(112,112);
        cp862ToUnicode.put(113,113);
        cp862ToUnicode.put(114,114);
        cp862ToUnicode.put(115,115);
        cp862ToUnicode.put(116,116);
        cp862ToUnicode.put(117,117);
        cp862ToUnicode.put(118,118);
        cp862ToUnicode.put(119,119);
        cp862ToUnicode.put(120,120);
        cp862ToUnicode.put(121,121);
        cp862ToUnicode.put(122,122);
        cp862ToUnicode.put(123,123);
        cp862ToUnicode.put(124,124);
        cp862ToUnicode.put(125,125);
        cp862ToUnicode.put(126,126);
        cp862ToUnicode.put(127,127);
        // Bytes 128 through 154 map to 1488 through 1514, a fixed offset of 1360. For example,
        // byte 140 gives 140 + 1360 = 1500, and encoding 1500 reverses to 140.
        cp862ToUnicode.put(128,1488);
        cp862ToUnicode.put(129,1489);
        cp862ToUnicode.put(130,1490);
        cp862ToUnicode.put(131,1491);
        cp862ToUnicode.put(132,1492);
        cp862ToUnicode.put(133,1493);
        cp862ToUnicode.put(134,1494);
        cp862ToUnicode.put(135,1495);
        cp862ToUnicode.put(136,1496);
        cp862ToUnicode.put(137,1497);
        cp862ToUnicode.put(138,1498);
        cp862ToUnicode.put(139,1499);
        cp862ToUnicode.put(140,1500);
        cp862ToUnicode.put(141,1501);
        cp862ToUnicode.put(142,1502);
        cp862ToUnicode.put(143,1503);
        cp862ToUnicode.put(144,1504);
        cp862ToUnicode.put(145,1505);
        cp862ToUnicode.put(146,1506);
        cp862ToUnicode.put(147,1507);
        cp862ToUnicode.put(148,1508);
        cp862ToUnicode.put(149,1509);
        cp862ToUnicode.put(150,1510);
        cp862ToUnicode.put(151,1511);
        cp862ToUnicode.put(152,1512);
        cp862ToUnicode.put(153,1513);
        cp862ToUnicode.put(154,1514);
        // Bytes 155 to 255 map to scattered code points with no common offset. Each must be read
        // from its own entry, and hmP holds the exact reverse for each of them.
        cp862ToUnicode.put(155,162);
        cp862ToUnicode.put(156,163);
        cp862ToUnicode.put(157,165);
        cp862ToUnicode.put(158,8359);
        cp862ToUnicode.put(159,402);
        cp862ToUnicode.put(160,225);
        cp862ToUnicode.put(161,237);
        cp862ToUnicode.put(162,243);
        cp862ToUnicode.put(163,250);
        cp862ToUnicode.put(164,241);
        cp862ToUnicode.put(165,209);
        cp862ToUnicode.put(166,170);
        cp862ToUnicode.put(167,186);
        cp862ToUnicode.put(168,191);
        cp862ToUnicode.put(169,8976);
        cp862ToUnicode.put(170,172);
        cp862ToUnicode.put(171,189);
        cp862ToUnicode.put(172,188);
        cp862ToUnicode.put(173,161);
        cp862ToUnicode.put(174,171);
        cp862ToUnicode.put(175,187);
        // Bytes 176 to 223 map to code points in the 9472..9619 range. Encoding any of these
        // values returns the byte through hmP, never through the switch.
        cp862ToUnicode.put(176,9617);
        cp862ToUnicode.put(177,9618);
        cp862ToUnicode.put(178,9619);
        cp862ToUnicode.put(179,9474);
        cp862ToUnicode.put(180,9508);
        cp862ToUnicode.put(181,9569);
        cp862ToUnicode.put(182,9570);
        cp862ToUnicode.put(183,9558);
        cp862ToUnicode.put(184,9557);
        cp862ToUnicode.put(185,9571);
        cp862ToUnicode.put(186,9553);
        cp862ToUnicode.put(187,9559);
        cp862ToUnicode.put(188,9565);
        cp862ToUnicode.put(189,9564);
        cp862ToUnicode.put(190,9563);
        cp862ToUnicode.put(191,9488);
        cp862ToUnicode.put(192,9492);
        cp862ToUnicode.put(193,9524);
        cp862ToUnicode.put(194,9516);
        cp862ToUnicode.put(195,9500);
        cp862ToUnicode.put(196,9472);
        cp862ToUnicode.put(197,9532);
        cp862ToUnicode.put(198,9566);
        cp862ToUnicode.put(199,9567);
        cp862ToUnicode.put(200,9562);
        cp862ToUnicode.put(201,9556);
        cp862ToUnicode.put(202,9577);
        cp862ToUnicode.put(203,9574);
        cp862ToUnicode.put(204,9568);
        cp862ToUnicode.put(205,9552);
        cp862ToUnicode.put(206,9580);
        cp862ToUnicode.put(207,9575);
        cp862ToUnicode.put(208,9576);
        cp862ToUnicode.put(209,9572);
        cp862ToUnicode.put(210,9573);
        cp862ToUnicode.put(211,9561);
        cp862ToUnicode.put(212,9560);
        cp862ToUnicode.put(213,9554);
        cp862ToUnicode.put(214,9555);
        cp862ToUnicode.put(215,9579);
        cp862ToUnicode.put(216,9578);
        cp862ToUnicode.put(217,9496);
        cp862ToUnicode.put(218,9484);
        cp862ToUnicode.put(219,9608);
        cp862ToUnicode.put(220,9604);
        cp862ToUnicode.put(221,9612);
        cp862ToUnicode.put(222,9616);
        cp862ToUnicode.put(223,9600);
        // Bytes 224 to 254 include several code points below 256, such as 223, 181 and 247. These
        // take precedence over the switch in encodeChar because hmP is consulted first.
        cp862ToUnicode.put(224,945);
        cp862ToUnicode.put(225,223);
        cp862ToUnicode.put(226,915);
        cp862ToUnicode.put(227,960);
        cp862ToUnicode.put(228,931);
        cp862ToUnicode.put(229,963);
        cp862ToUnicode.put(230,181);
        cp862ToUnicode.put(231,964);
        cp862ToUnicode.put(232,934);
        cp862ToUnicode.put(233,920);
        cp862ToUnicode.put(234,937);
        cp862ToUnicode.put(235,948);
        cp862ToUnicode.put(236,8734);
        cp862ToUnicode.put(237,966);
        cp862ToUnicode.put(238,949);
        cp862ToUnicode.put(239,8745);
        cp862ToUnicode.put(240,8801);
        cp862ToUnicode.put(241,177);
        cp862ToUnicode.put(242,8805);
        cp862ToUnicode.put(243,8804);
        cp862ToUnicode.put(244,8992);
        cp862ToUnicode.put(245,8993);
        cp862ToUnicode.put(246,247);
        cp862ToUnicode.put(247,8776);
        cp862ToUnicode.put(248,176);
        cp862ToUnicode.put(249,8729);
        cp862ToUnicode.put(250,183);
        cp862ToUnicode.put(251,8730);
        cp862ToUnicode.put(252,8319);
        cp862ToUnicode.put(253,178);
        cp862ToUnicode.put(254,9632);
        // Byte 255 maps to 160. This is the last of 256 entries, so decodeByte has a value for
        // every possible masked byte.
        cp862ToUnicode.put(255,160);
        // hmP is built only from cp862ToUnicode, so it contains exactly the code points some byte
        // decodes to. This guarantees that decode followed by encode returns the original byte.
        hmP = new HashMap<Integer,Integer>();
        // Each entry is inverted from byte→code point to code point→byte. If two bytes ever
        // decoded to the same code point, whichever came later in HashMap iteration order would
        // overwrite the other in hmP.
        for (Map.Entry<Integer,Integer> e : cp862ToUnicode.entrySet())
            hmP.put(e.getValue(),e.getKey());
    }
}
