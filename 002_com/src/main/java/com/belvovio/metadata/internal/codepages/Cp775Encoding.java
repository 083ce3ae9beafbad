/*
 * Converts between single bytes and Java chars using one fixed table of 256 entries. A static
 * block fills decodeMap, from unsigned byte value to char value, and then builds hmP as its
 * inverse. This happens once per class load, and every instance reads the same two maps.
 * byteToChar masks the byte to 0 to 255 and looks it up. charToByte first tries an exact inverse
 * match, then a substitute byte from a fixed switch, and returns 63 when neither applies; both are
 * overrides of protected methods of SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;

/**
 * Instances carry no state of their own: both conversions read only the static tables, so every
 * instance behaves identically and they all share one copy of the maps.
 */
public class Cp775Encoding extends com.belvovio.metadata.internal.codepages.SingleByteEncoding2 
{
    /**
     * Byte-to-char table, keyed by the unsigned byte value 0 to 255 and holding the char value
     * that byteToChar returns. Only the static block below writes to it, and nothing in this class
     * changes it afterwards, so byteToChar can rely on each key it asks for being present.
     */
    static HashMap<Integer, Integer> decodeMap;
    /**
     * Inverse of decodeMap, from char value to unsigned byte value, consulted first by charToByte.
     * It is built from decodeMap's entries, so a char is found here exactly when some byte decodes
     * to it.
     */
    static HashMap<Integer, Integer> hmP;

    /**
     * Runs once when the class is initialized, before any constructor or override in this class
     * can run, so both maps are complete by the time either conversion reads them.
     */
    static
    {
        // The reverse map stays empty until the loop at the end of this block copies decodeMap
        // into it, so any lookup in hmP depends on that loop having run.
        decodeMap = new HashMap<Integer, Integer>();
        hmP = new HashMap<Integer, Integer>();
        // Keys 0 through 127 map to themselves, so bytes in that range decode to the char with the
        // same number and, through hmP, encode back to the same byte.
        decodeMap.put(0,0);
        decodeMap.put(1,1);
        decodeMap.put(2,2);
        decodeMap.put(3,3);
        decodeMap.put(4,4);
        decodeMap.put(5,5);
        decodeMap.put(6,6);
        decodeMap.put(7,7);
        decodeMap.put(8,8);
        decodeMap.put(9,9);
        decodeMap.put(10,10);
        decodeMap.put(11,11);
        decodeMap.put(12,12);
        decodeMap.put(13,13);
        decodeMap.put(14,14);
        decodeMap.put(15,15);
        decodeMap.put(16,16);
        decodeMap.put(17,17);
        decodeMap.put(18,18);
        decodeMap.put(19,19);
        decodeMap.put(20,20);
        decodeMap.put(21,21);
        decodeMap.put(22,22);
        decodeMap.put(23,23);
        decodeMap.put(24,24);
        decodeMap.put(25,25);
        decodeMap.put(26,26);
        decodeMap.put(27,27);
        decodeMap.put(28,28);
        decodeMap.put(29,29);
        decodeMap.put(30,30);
        decodeMap.put(31,31);
        decodeMap.put(32,32);
        decodeMap.put(33,33);
        decodeMap.put(34,34);
        decodeMap.put(35,35);
        decodeMap.put(36,36);
        decodeMap.put(37,37);
        decodeMap.put(38,38);
        decodeMap.put(39,39);
        decodeMap.put(40,40);
        decodeMap.put(41,41);
        decodeMap.put(42,42);
        decodeMap.put(43,43);
        decodeMap.put(44,44);
        decodeMap.put(45,45);
        decodeMap.put(46,46);
        decodeMap.put(47,47);
        decodeMap.put(48,48);
        decodeMap.put(49,49);
        decodeMap.put(50,50);
        decodeMap.put(51,51);
        decodeMap.put(52,52);
        decodeMap.put(53,53);
        decodeMap.put(54,54);
        decodeMap.put(55,55);
        decodeMap.put(56,56);
        decodeMap.put(57,57);
        decodeMap.put(58,58);
        decodeMap.put(59,59);
        decodeMap.put(60,60);
        decodeMap.put(61,61);
        decodeMap.put(62,62);
        decodeMap.put(63,63);
        decodeMap.put(64,64);
        decodeMap.put(65,65);
        decodeMap.put(66,66);
        decodeMap.put(67,67);
        decodeMap.put(68,68);
        decodeMap.put(69,69);
        decodeMap.put(70,70);
        decodeMap.put(71,71);
        decodeMap.put(72,72);
        decodeMap.put(73,73);
        decodeMap.put(74,74);
        decodeMap.put(75,75);
        decodeMap.put(76,76);
        decodeMap.put(77,77);
        decodeMap.put(78,78);
        decodeMap.put(79,79);
        decodeMap.put(80,80);
        decodeMap.put(81,81);
        decodeMap.put(82,82);
        decodeMap.put(83,83);
        decodeMap.put(84,84);
        decodeMap.put(85,85);
        decodeMap.put(86,86);
        decodeMap.put(87,87);
        decodeMap.put(88,88);
        decodeMap.put(89,89);
        decodeMap.put(90,90);
        decodeMap.put(91,91);
        decodeMap.put(92,92);
        decodeMap.put(93,93);
        decodeMap.put(94,94);
        decodeMap.put(95,95);
        decodeMap.put(96,96);
        decodeMap.put(97,97);
        decodeMap.put(98,98);
        decodeMap.put(99,99);
        decodeMap.put(100,100);
        decodeMap.put(101,101);
        decodeMap.put(102,102);
        decodeMap.put(103,103);
        decodeMap.put(104,104);
        decodeMap.put(105,105);
        decodeMap.put(106,106);
        decodeMap.put(107,107);
        decodeMap.put(108,108);
        decodeMap.put(109,109);
        decodeMap.put(110,110);
        decodeMap.put(111,111);
        decodeMap.put(112,112);
        decodeMap.put(113,113);
        decodeMap.put(114,114);
        decodeMap.put(115,115);
        decodeMap.put(116,116);
        decodeMap.put(117,117);
        decodeMap.put(118,118);
        decodeMap.put(119,119);
        decodeMap.put(120,120);
        decodeMap.put(121,121);
        decodeMap.put(122,122);
        decodeMap.put(123,123);
        decodeMap.put(124,124);
        decodeMap.put(125,125);
        decodeMap.put(126,126);
        decodeMap.put(127,127);
        // From key 128 on, the stored value differs from the key. Example: key 128 stores 262, so
        // a byte read as -128 decodes to char 262, and charToByte(262) finds 128 in hmP and
        // returns it as byte -128.
        decodeMap.put(128,262);
        decodeMap.put(129,252);
        decodeMap.put(130,233);
        decodeMap.put(131,257);
        decodeMap.put(132,228);
        decodeMap.put(133,291);
        decodeMap.put(134,229);
        decodeMap.put(135,263);
        decodeMap.put(136,322);
        decodeMap.put(137,275);
        decodeMap.put(138,342);
        decodeMap.put(139,343);
        decodeMap.put(140,299);
        decodeMap.put(141,377);
        decodeMap.put(142,196);
        decodeMap.put(143,197);
        decodeMap.put(144,201);
        decodeMap.put(145,230);
        decodeMap.put(146,198);
        decodeMap.put(147,333);
        decodeMap.put(148,246);
        decodeMap.put(149,290);
        decodeMap.put(150,162);
        decodeMap.put(151,346);
        decodeMap.put(152,347);
        decodeMap.put(153,214);
        decodeMap.put(154,220);
        decodeMap.put(155,248);
        decodeMap.put(156,163);
        decodeMap.put(157,216);
        decodeMap.put(158,215);
        decodeMap.put(159,164);
        decodeMap.put(160,256);
        decodeMap.put(161,298);
        decodeMap.put(162,243);
        decodeMap.put(163,379);
        decodeMap.put(164,380);
        decodeMap.put(165,378);
        // Values such as 8221 lie far above 255, so a decoded char cannot be derived from the byte
        // by widening or by an offset; only the table lookup yields it.
        decodeMap.put(166,8221);
        decodeMap.put(167,166);
        decodeMap.put(168,169);
        decodeMap.put(169,174);
        decodeMap.put(170,172);
        decodeMap.put(171,189);
        decodeMap.put(172,188);
        decodeMap.put(173,321);
        decodeMap.put(174,171);
        decodeMap.put(175,187);
        // Keys 176 to 223 mostly store values from 9472 up, interleaved with lower ones such as
        // 260 at key 181 and 370 at key 198. The table follows no arithmetic rule, so each entry
        // has to be read on its own.
        decodeMap.put(176,9617);
        decodeMap.put(177,9618);
        decodeMap.put(178,9619);
        decodeMap.put(179,9474);
        decodeMap.put(180,9508);
        decodeMap.put(181,260);
        decodeMap.put(182,268);
        decodeMap.put(183,280);
        decodeMap.put(184,278);
        decodeMap.put(185,9571);
        decodeMap.put(186,9553);
        decodeMap.put(187,9559);
        decodeMap.put(188,9565);
        decodeMap.put(189,302);
        decodeMap.put(190,352);
        decodeMap.put(191,9488);
        decodeMap.put(192,9492);
        decodeMap.put(193,9524);
        decodeMap.put(194,9516);
        decodeMap.put(195,9500);
        decodeMap.put(196,9472);
        decodeMap.put(197,9532);
        decodeMap.put(198,370);
        decodeMap.put(199,362);
        decodeMap.put(200,9562);
        decodeMap.put(201,9556);
        decodeMap.put(202,9577);
        decodeMap.put(203,9574);
        decodeMap.put(204,9568);
        decodeMap.put(205,9552);
        decodeMap.put(206,9580);
        decodeMap.put(207,381);
        decodeMap.put(208,261);
        decodeMap.put(209,269);
        decodeMap.put(210,281);
        decodeMap.put(211,279);
        decodeMap.put(212,303);
        decodeMap.put(213,353);
        decodeMap.put(214,371);
        decodeMap.put(215,363);
        decodeMap.put(216,382);
        decodeMap.put(217,9496);
        decodeMap.put(218,9484);
        decodeMap.put(219,9608);
        decodeMap.put(220,9604);
        decodeMap.put(221,9612);
        decodeMap.put(222,9616);
        decodeMap.put(223,9600);
        // From key 224 the values drop back into the lower range, with a few above 8000 such as
        // 8217 at key 239 and 8729 at key 249.
        decodeMap.put(224,211);
        decodeMap.put(225,223);
        decodeMap.put(226,332);
        decodeMap.put(227,323);
        decodeMap.put(228,245);
        decodeMap.put(229,213);
        decodeMap.put(230,181);
        decodeMap.put(231,324);
        decodeMap.put(232,310);
        decodeMap.put(233,311);
        decodeMap.put(234,315);
        decodeMap.put(235,316);
        decodeMap.put(236,326);
        decodeMap.put(237,274);
        decodeMap.put(238,325);
        decodeMap.put(239,8217);
        decodeMap.put(240,173);
        decodeMap.put(241,177);
        decodeMap.put(242,8220);
        decodeMap.put(243,190);
        decodeMap.put(244,182);
        decodeMap.put(245,167);
        decodeMap.put(246,247);
        decodeMap.put(247,8222);
        decodeMap.put(248,176);
        decodeMap.put(249,8729);
        decodeMap.put(250,183);
        decodeMap.put(251,185);
        decodeMap.put(252,179);
        decodeMap.put(253,178);
        decodeMap.put(254,9632);
        // Key 255 is the last of the keys put above, which run from 0 to 255 with none skipped, so
        // every masked byte has an entry.
        decodeMap.put(255,160);

        // Reverse table: Unicode code point -> byte
        for (HashMap.Entry<Integer, Integer> entry : decodeMap.entrySet()) {
            // Swaps each key and value. Values must stay distinct: if two bytes stored the same
            // value, whichever entry the HashMap iterates last would win, and that order is not
            // defined. The loop must also stay after all the puts; placed earlier, hmP would miss
            // later entries, and those chars would fall through to the switch in charToByte.
            hmP.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 775 to the SingleByteEncoding2 constructor, where its use is defined. No instance
     * fields are set, because all lookups are static.
     */
    public Cp775Encoding()
    {
        super(775);
    }

    /**
     * Encodes one char in stages: an exact match from hmP, else a substitute byte chosen by the
     * switch, else 63. Every path ends in a return, and hmP.get is called only after containsKey
     * succeeds, so no char value reaches a null lookup.
     */
    @Override
    protected byte charToByte(char ch)
    {

        // The cast to int matters: it boxes the char as an Integer, matching the map's key type.
        // Boxed without it, the key would be a Character, which never equals an Integer, so every
        // lookup would miss and all chars would go through the switch.
        if (hmP.containsKey((int)ch))
        {
            // byteValue narrows the stored 0 to 255 value to a signed byte. Values 0 to 127 pass
            // unchanged and 128 to 255 become -128 to -1; for example, 142 becomes -114.
            // byteToChar undoes this with its mask.
            return hmP.get((int)ch).byteValue();
        }
        // Characters outside the code page fall back to a similar byte, or '?'
        int result;
        // Reached only for chars with no exact entry in hmP. Each case names one char value and
        // the byte written in its place. Several chars can share one byte: 8226, 8228 and 8230 all
        // give 7, so decoding cannot tell them apart afterwards.
        switch((int)ch)
        {
            case 161: result = 33; break;
            case 165: result = 89; break;
            case 170: result = 97; break;
            // Results above 127, such as 196 here, are written as unsigned values and only become
            // signed in the final cast, where 196 becomes byte -60.
            case 175: result = 196; break;
            case 186: result = 111; break;
            case 192: result = 65; break;
            case 195: result = 65; break;
            case 200: result = 69; break;
            case 202: result = 69; break;
            case 204: result = 73; break;
            case 207: result = 73; break;
            case 209: result = 78; break;
            case 210: result = 79; break;
            case 217: result = 85; break;
            case 219: result = 85; break;
            case 224: result = 97; break;
            case 227: result = 97; break;
            case 232: result = 101; break;
            case 234: result = 101; break;
            case 236: result = 105; break;
            case 239: result = 105; break;
            case 241: result = 110; break;
            case 242: result = 111; break;
            case 249: result = 117; break;
            case 251: result = 117; break;
            case 255: result = 121; break;
            case 264: result = 67; break;
            case 265: result = 99; break;
            case 266: result = 67; break;
            case 267: result = 99; break;
            case 276: result = 69; break;
            case 277: result = 101; break;
            case 284: result = 71; break;
            case 285: result = 103; break;
            case 286: result = 71; break;
            case 287: result = 103; break;
            case 288: result = 71; break;
            case 289: result = 103; break;
            case 292: result = 72; break;
            case 293: result = 104; break;
            case 294: result = 72; break;
            case 295: result = 104; break;
            case 296: result = 73; break;
            case 297: result = 105; break;
            case 300: result = 73; break;
            case 301: result = 105; break;
            case 304: result = 73; break;
            case 305: result = 105; break;
            case 308: result = 74; break;
            case 309: result = 106; break;
            case 334: result = 79; break;
            case 335: result = 111; break;
            case 338: result = 79; break;
            case 339: result = 111; break;
            case 348: result = 83; break;
            case 349: result = 115; break;
            case 358: result = 84; break;
            case 359: result = 116; break;
            case 360: result = 85; break;
            case 361: result = 117; break;
            case 364: result = 85; break;
            case 365: result = 117; break;
            case 372: result = 87; break;
            case 373: result = 119; break;
            case 374: result = 89; break;
            case 375: result = 121; break;
            case 376: result = 89; break;
            case 384: result = 98; break;
            case 401: result = 70; break;
            case 402: result = 102; break;
            case 407: result = 73; break;
            case 410: result = 108; break;
            case 415: result = 79; break;
            case 416: result = 79; break;
            case 417: result = 111; break;
            case 427: result = 116; break;
            case 430: result = 84; break;
            case 431: result = 85; break;
            case 432: result = 117; break;
            case 438: result = 122; break;
            case 448: result = 124; break;
            case 451: result = 33; break;
            case 461: result = 65; break;
            case 462: result = 97; break;
            case 463: result = 73; break;
            case 464: result = 105; break;
            case 465: result = 79; break;
            case 466: result = 111; break;
            case 467: result = 85; break;
            case 468: result = 117; break;
            case 469: result = 85; break;
            case 470: result = 117; break;
            case 471: result = 85; break;
            case 472: result = 117; break;
            case 473: result = 85; break;
            case 474: result = 117; break;
            case 475: result = 85; break;
            case 476: result = 117; break;
            case 478: result = 65; break;
            case 479: result = 97; break;
            case 484: result = 71; break;
            case 485: result = 103; break;
            case 486: result = 71; break;
            case 487: result = 103; break;
            case 488: result = 75; break;
            case 489: result = 107; break;
            case 490: result = 79; break;
            case 491: result = 111; break;
            case 492: result = 79; break;
            case 493: result = 111; break;
            case 496: result = 106; break;
            case 609: result = 103; break;
            case 697: result = 39; break;
            case 698: result = 34; break;
            case 699: result = 39; break;
            case 700: result = 39; break;
            case 708: result = 94; break;
            case 710: result = 94; break;
            case 712: result = 39; break;
            case 713: result = 196; break;
            case 715: result = 96; break;
            case 717: result = 95; break;
            case 730: result = 248; break;
            case 732: result = 126; break;
            case 768: result = 96; break;
            case 770: result = 94; break;
            case 771: result = 126; break;
            case 772: result = 196; break;
            case 773: result = 196; break;
            case 778: result = 248; break;
            case 782: result = 34; break;
            case 817: result = 95; break;
            case 818: result = 95; break;
            case 894: result = 59; break;
            case 946: result = 225; break;
            case 956: result = 117; break;
            case 1211: result = 104; break;
            case 1417: result = 58; break;
            case 1642: result = 37; break;
            // The run 8192 to 8198 all collapses to 32, another case where many chars share one
            // byte.
            case 8192: result = 32; break;
            case 8193: result = 32; break;
            case 8194: result = 32; break;
            case 8195: result = 32; break;
            case 8196: result = 32; break;
            case 8197: result = 32; break;
            case 8198: result = 32; break;
            case 8208: result = 45; break;
            case 8209: result = 45; break;
            case 8211: result = 45; break;
            case 8212: result = 45; break;
            case 8216: result = 39; break;
            case 8218: result = 39; break;
            // A substitute byte decodes to whatever decodeMap stores for it, not to the char that
            // was encoded. Char 8224 gives 197, written as byte -59; byteToChar then masks it back
            // to 197 and returns char 9532.
            case 8224: result = 197; break;
            case 8225: result = 197; break;
            case 8226: result = 7; break;
            case 8228: result = 7; break;
            case 8230: result = 7; break;
            case 8240: result = 37; break;
            case 8242: result = 39; break;
            case 8243: result = 34; break;
            case 8245: result = 34; break;
            case 8249: result = 60; break;
            case 8250: result = 62; break;
            case 8252: result = 19; break;
            case 8260: result = 47; break;
            // 8304 and 8308 to 8312 map with an offset of 8256. The values 8305 to 8307 have no
            // case here and no hmP entry, so they reach the default.
            case 8304: result = 48; break;
            case 8308: result = 52; break;
            case 8309: result = 53; break;
            case 8310: result = 54; break;
            case 8311: result = 55; break;
            case 8312: result = 56; break;
            // 8320 to 8329 map in order onto 48 to 57, a fixed offset of 8272; for example, 8325
            // minus 8272 gives 53.
            case 8320: result = 48; break;
            case 8321: result = 49; break;
            case 8322: result = 50; break;
            case 8323: result = 51; break;
            case 8324: result = 52; break;
            case 8325: result = 53; break;
            case 8326: result = 54; break;
            case 8327: result = 55; break;
            case 8328: result = 56; break;
            case 8329: result = 57; break;
            case 8356: result = 76; break;
            case 8450: result = 67; break;
            case 8455: result = 69; break;
            case 8458: result = 103; break;
            case 8459: result = 72; break;
            case 8460: result = 72; break;
            case 8461: result = 72; break;
            case 8462: result = 104; break;
            case 8464: result = 73; break;
            case 8465: result = 73; break;
            case 8466: result = 76; break;
            case 8467: result = 108; break;
            case 8469: result = 78; break;
            case 8472: result = 80; break;
            case 8473: result = 80; break;
            case 8474: result = 81; break;
            case 8475: result = 82; break;
            case 8476: result = 82; break;
            case 8477: result = 82; break;
            case 8482: result = 116; break;
            case 8484: result = 90; break;
            case 8488: result = 90; break;
            case 8490: result = 75; break;
            case 8491: result = 65; break;
            case 8492: result = 66; break;
            case 8493: result = 67; break;
            case 8494: result = 101; break;
            case 8495: result = 101; break;
            case 8496: result = 69; break;
            case 8497: result = 70; break;
            case 8499: result = 77; break;
            case 8500: result = 111; break;
            // These results fall below 32, where decodeMap maps each key to itself. Decoding them
            // therefore returns the small value rather than the char encoded: 8592 gives byte 27,
            // which decodes to char 27.
            case 8592: result = 27; break;
            case 8593: result = 24; break;
            case 8594: result = 26; break;
            case 8595: result = 25; break;
            case 8596: result = 29; break;
            case 8597: result = 18; break;
            case 8616: result = 23; break;
            case 8709: result = 79; break;
            case 8722: result = 45; break;
            case 8723: result = 45; break;
            case 8725: result = 47; break;
            case 8726: result = 92; break;
            case 8727: result = 42; break;
            case 8728: result = 248; break;
            case 8735: result = 28; break;
            case 8739: result = 124; break;
            case 8758: result = 58; break;
            case 8764: result = 126; break;
            // The same loss applies to results in the upper half: 8810 gives 174, and decodeMap
            // turns key 174 into char 171.
            case 8810: result = 174; break;
            case 8811: result = 175; break;
            case 8901: result = 7; break;
            case 8962: result = 127; break;
            case 8963: result = 94; break;
            case 9001: result = 60; break;
            case 9002: result = 62; break;
            case 9644: result = 22; break;
            case 9650: result = 30; break;
            case 9658: result = 16; break;
            case 9660: result = 31; break;
            case 9668: result = 17; break;
            case 9675: result = 9; break;
            case 9688: result = 8; break;
            case 9689: result = 10; break;
            case 9786: result = 1; break;
            case 9787: result = 2; break;
            case 9788: result = 15; break;
            case 9792: result = 12; break;
            case 9794: result = 11; break;
            case 9824: result = 6; break;
            case 9827: result = 5; break;
            case 9829: result = 3; break;
            case 9830: result = 4; break;
            case 9834: result = 13; break;
            case 9835: result = 14; break;
            case 10072: result = 124; break;
            case 10075: result = 39; break;
            case 10076: result = 39; break;
            case 10077: result = 34; break;
            case 10078: result = 34; break;
            case 12288: result = 32; break;
            case 12296: result = 60; break;
            case 12297: result = 62; break;
            case 12298: result = 174; break;
            case 12299: result = 175; break;
            case 12314: result = 91; break;
            case 12315: result = 93; break;
            case 12317: result = 34; break;
            case 12318: result = 34; break;
            case 12319: result = 34; break;
            case 12539: result = 7; break;
            case 12540: result = 95; break;
            // From 65281 to 65374 each case subtracts a fixed 65248: 65313 gives 65 and 65374
            // gives 126. The one gap, 65311, would give 63 by that rule, and the default yields 63
            // anyway, so the whole run follows the offset.
            case 65281: result = 33; break;
            case 65282: result = 34; break;
            case 65283: result = 35; break;
            case 65284: result = 36; break;
            case 65285: result = 37; break;
            case 65286: result = 38; break;
            case 65287: result = 39; break;
            case 65288: result = 40; break;
            case 65289: result = 41; break;
            case 65290: result = 42; break;
            case 65291: result = 43; break;
            case 65292: result = 44; break;
            case 65293: result = 45; break;
            case 65294: result = 46; break;
            case 65295: result = 47; break;
            case 65296: result = 48; break;
            case 65297: result = 49; break;
            case 65298: result = 50; break;
            case 65299: result = 51; break;
            case 65300: result = 52; break;
            case 65301: result = 53; break;
            case 65302: result = 54; break;
            case 65303: result = 55; break;
            case 65304: result = 56; break;
            case 65305: result = 57; break;
            case 65306: result = 58; break;
            case 65307: result = 59; break;
            case 65308: result = 60; break;
            case 65309: result = 61; break;
            case 65310: result = 62; break;
            case 65312: result = 64; break;
            case 65313: result = 65; break;
            case 65314: result = 66; break;
            case 65315: result = 67; break;
            case 65316: result = 68; break;
            case 65317: result = 69; break;
            case 65318: result = 70; break;
            case 65319: result = 71; break;
            case 65320: result = 72; break;
            case 65321: result = 73; break;
            case 65322: result = 74; break;
            case 65323: result = 75; break;
            case 65324: result = 76; break;
            case 65325: result = 77; break;
            case 65326: result = 78; break;
            case 65327: result = 79; break;
            case 65328: result = 80; break;
            case 65329: result = 81; break;
            case 65330: result = 82; break;
            case 65331: result = 83; break;
            case 65332: result = 84; break;
            case 65333: result = 85; break;
            case 65334: result = 86; break;
            case 65335: result = 87; break;
            case 65336: result = 88; break;
            case 65337: result = 89; break;
            case 65338: result = 90; break;
            case 65339: result = 91; break;
            case 65340: result = 92; break;
            case 65341: result = 93; break;
            case 65342: result = 94; break;
            case 65343: result = 95; break;
            case 65344: result = 96; break;
            case 65345: result = 97; break;
            case 65346: result = 98; break;
            case 65347: result = 99; break;
            case 65348: result = 100; break;
            case 65349: result = 101; break;
            case 65350: result = 102; break;
            case 65351: result = 103; break;
            case 65352: result = 104; break;
            case 65353: result = 105; break;
            case 65354: result = 106; break;
            case 65355: result = 107; break;
            case 65356: result = 108; break;
            case 65357: result = 109; break;
            case 65358: result = 110; break;
            case 65359: result = 111; break;
            case 65360: result = 112; break;
            case 65361: result = 113; break;
            case 65362: result = 114; break;
            case 65363: result = 115; break;
            case 65364: result = 116; break;
            case 65365: result = 117; break;
            case 65366: result = 118; break;
            case 65367: result = 119; break;
            case 65368: result = 120; break;
            case 65369: result = 121; break;
            case 65370: result = 122; break;
            case 65371: result = 123; break;
            case 65372: result = 124; break;
            case 65373: result = 125; break;
            case 65374: result = 126; break;
            // Any char found neither in hmP nor among the cases above gets 63. This includes every
            // char value above 65374, since no case or table value lies that high.
            default: result = 63; break;
        }
        // The cast wraps results 128 to 255 into negative bytes, matching byteValue in the
        // exact-match path, so both paths give the same signed form for a given unsigned value.
        return (byte)result;
    }

    /**
     * Decodes one byte. The result depends only on the byte, and every one of the 256 byte values
     * has an entry in decodeMap.
     */
    @Override
    protected char byteToChar(byte b)
    {
        // The mask turns the signed byte into 0 to 255: byte -114 becomes 142, which decodeMap
        // maps to 196. Without it, bytes from -128 to -1 would look up negative keys that are
        // absent; get would return null, and intValue would throw NullPointerException. The cast
        // to char loses nothing, since every stored value is below 65536.
        return (char)decodeMap.get(b & 0xff).intValue();
    }
}
