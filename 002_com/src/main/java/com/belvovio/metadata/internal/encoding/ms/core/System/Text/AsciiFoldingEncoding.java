/*
 * Converts between single bytes and 16-bit chars using one fixed 256-entry table. decodeTable,
 * filled in the static initializer, gives a char for every byte value from 0 to 255. encodeTable
 * is then built as its inverse, leaving out every byte whose char is 63. charToByte first forces
 * seven code points to 63, then looks the char up in encodeTable, and only on a miss uses a long
 * switch that maps other code points to a byte, defaulting to 63; byteToChar is a plain lookup in
 * decodeTable. Both tables are static and shared by every instance, so they are filled once when
 * the class is initialized.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the two overridden methods below decide byte and char values; the constructor adds no state
 * of its own.
 */
public class AsciiFoldingEncoding extends SingleByteEncoding2
{
    /**
     * Maps a byte value (0 to 255) to a char value. All 256 keys are put below, which is what lets
     * byteToChar unbox the lookup result without a null check; if any entry were removed, decoding
     * that byte would throw a NullPointerException from intValue().
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Maps a char value to a byte value and is derived wholly from decodeTable in the static
     * initializer, so it has to be rebuilt from decodeTable if that table changes. Its values are
     * the bytes 0 to 127 other than 63, which keeps byteValue() in charToByte non-negative.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();
    static {
        // Bytes 0 to 63 decode to the same number. The loop further down still drops byte 63,
        // because its char is 63.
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
        // Byte 64 decodes to 167 rather than to itself, so char 167 encodes back to byte 64
        // through encodeTable, while char 64 gets no entry there.
        decodeTable.put(64, 167);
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
        // Bytes 91, 92 and 93 decode to 196, 214 and 220. Those three chars have no case in the
        // fallback switch of charToByte, because encodeTable already maps them back to 91, 92 and
        // 93.
        decodeTable.put(91, 196);
        decodeTable.put(92, 214);
        decodeTable.put(93, 220);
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
        // Bytes 123 to 126 decode to 228, 246, 252 and 223. These are likewise paired with
        // encodeTable entries that send those chars back, so no byte decodes to 126.
        decodeTable.put(123, 228);
        decodeTable.put(124, 246);
        decodeTable.put(125, 252);
        decodeTable.put(126, 223);
        // Byte 127 is the last identity entry: from 0 to 127, every byte except the eight remapped
        // ones (64, 91 to 93, 123 to 126) keeps its own value.
        decodeTable.put(127, 127);
        // Every byte from 128 to 255 decodes to 63. Because the loop below skips value 63, none of
        // these bytes becomes an encode target, so charToByte never yields a byte above 127.
        decodeTable.put(128, 63);
        decodeTable.put(129, 63);
        decodeTable.put(130, 63);
        decodeTable.put(131, 63);
        decodeTable.put(132, 63);
        decodeTable.put(133, 63);
        decodeTable.put(134, 63);
        decodeTable.put(135, 63);
        decodeTable.put(136, 63);
        decodeTable.put(137, 63);
        decodeTable.put(138, 63);
        decodeTable.put(139, 63);
        decodeTable.put(140, 63);
        decodeTable.put(141, 63);
        decodeTable.put(142, 63);
        decodeTable.put(143, 63);
        decodeTable.put(144, 63);
        decodeTable.put(145, 63);
        decodeTable.put(146, 63);
        decodeTable.put(147, 63);
        decodeTable.put(148, 63);
        decodeTable.put(149, 63);
        decodeTable.put(150, 63);
        decodeTable.put(151, 63);
        decodeTable.put(152, 63);
        decodeTable.put(153, 63);
        decodeTable.put(154, 63);
        decodeTable.put(155, 63);
        decodeTable.put(156, 63);
        decodeTable.put(157, 63);
        decodeTable.put(158, 63);
        decodeTable.put(159, 63);
        decodeTable.put(160, 63);
        decodeTable.put(161, 63);
        decodeTable.put(162, 63);
        decodeTable.put(163, 63);
        decodeTable.put(164, 63);
        decodeTable.put(165, 63);
        decodeTable.put(166, 63);
        decodeTable.put(167, 63);
        decodeTable.put(168, 63);
        decodeTable.put(169, 63);
        decodeTable.put(170, 63);
        decodeTable.put(171, 63);
        decodeTable.put(172, 63);
        decodeTable.put(173, 63);
        decodeTable.put(174, 63);
        decodeTable.put(175, 63);
        decodeTable.put(176, 63);
        decodeTable.put(177, 63);
        decodeTable.put(178, 63);
        decodeTable.put(179, 63);
        decodeTable.put(180, 63);
        decodeTable.put(181, 63);
        decodeTable.put(182, 63);
        decodeTable.put(183, 63);
        decodeTable.put(184, 63);
        decodeTable.put(185, 63);
        decodeTable.put(186, 63);
        decodeTable.put(187, 63);
        decodeTable.put(188, 63);
        decodeTable.put(189, 63);
        decodeTable.put(190, 63);
        decodeTable.put(191, 63);
        decodeTable.put(192, 63);
        decodeTable.put(193, 63);
        decodeTable.put(194, 63);
        decodeTable.put(195, 63);
        decodeTable.put(196, 63);
        decodeTable.put(197, 63);
        decodeTable.put(198, 63);
        decodeTable.put(199, 63);
        decodeTable.put(200, 63);
        decodeTable.put(201, 63);
        decodeTable.put(202, 63);
        decodeTable.put(203, 63);
        decodeTable.put(204, 63);
        decodeTable.put(205, 63);
        decodeTable.put(206, 63);
        decodeTable.put(207, 63);
        decodeTable.put(208, 63);
        decodeTable.put(209, 63);
        decodeTable.put(210, 63);
        decodeTable.put(211, 63);
        decodeTable.put(212, 63);
        decodeTable.put(213, 63);
        decodeTable.put(214, 63);
        decodeTable.put(215, 63);
        decodeTable.put(216, 63);
        decodeTable.put(217, 63);
        decodeTable.put(218, 63);
        decodeTable.put(219, 63);
        decodeTable.put(220, 63);
        decodeTable.put(221, 63);
        decodeTable.put(222, 63);
        decodeTable.put(223, 63);
        decodeTable.put(224, 63);
        decodeTable.put(225, 63);
        decodeTable.put(226, 63);
        decodeTable.put(227, 63);
        decodeTable.put(228, 63);
        decodeTable.put(229, 63);
        decodeTable.put(230, 63);
        decodeTable.put(231, 63);
        decodeTable.put(232, 63);
        decodeTable.put(233, 63);
        decodeTable.put(234, 63);
        decodeTable.put(235, 63);
        decodeTable.put(236, 63);
        decodeTable.put(237, 63);
        decodeTable.put(238, 63);
        decodeTable.put(239, 63);
        decodeTable.put(240, 63);
        decodeTable.put(241, 63);
        decodeTable.put(242, 63);
        decodeTable.put(243, 63);
        decodeTable.put(244, 63);
        decodeTable.put(245, 63);
        decodeTable.put(246, 63);
        decodeTable.put(247, 63);
        decodeTable.put(248, 63);
        decodeTable.put(249, 63);
        decodeTable.put(250, 63);
        decodeTable.put(251, 63);
        decodeTable.put(252, 63);
        decodeTable.put(253, 63);
        decodeTable.put(254, 63);
        decodeTable.put(255, 63);

        // Reverse lookup; bytes that decode to '?' are left out.
        for (Map.Entry<Integer, Integer> kvp : decodeTable.entrySet())
        {
            // getValue() returns an Integer, and comparing it with the int 63 unboxes it, so this
            // compares numbers rather than references. The values other than 63 are all distinct
            // in decodeTable, so no put here overwrites another. If two bytes ever decoded to the
            // same char, the byte that is kept would depend on HashMap iteration order, which is
            // unspecified. Byte 63 is dropped as well, which is why char 63 reaches the fallback
            // default and still yields 63.
            if (kvp.getValue() != 63)
                encodeTable.put(kvp.getValue(), kvp.getKey());
        }
    }
    
    /**
     * Sets no per-instance fields; both tables are static and already filled by the time any
     * instance exists.
     */
    public AsciiFoldingEncoding()
    {
        // The value 20106 is handed to the SingleByteEncoding2 constructor unchanged.
        super(20106);
    }
   
    /**
     * Encodes one char in three stages: a fixed list of code points forced to 63, an exact lookup
     * in encodeTable, and a fallback switch whose default is 63. Every stage yields a value
     * between 0 and 127, so neither byteValue() nor the final narrowing cast ever produces a
     * negative byte.
     */
    @Override
    protected byte charToByte(char ch)
    {
        // Assigned on every path that reaches the final return; only an encodeTable hit returns
        // early without setting it.
        int b;
        // A switch on a char compares its numeric value, so every case label here is a plain code
        // point.
        switch (ch)
        {
            // Code points whose byte slots hold other characters in this table.
            case 64:
            case 91:
            case 92:
            case 93:
            case 123:
            case 124:
            case 125:
                // Code points 64, 91 to 93 and 123 to 125 go straight to 63 without a lookup. None
                // of them is a key in encodeTable, since no byte decodes to them, and the fallback
                // switch has no case for them either, so without this branch they would still end
                // at its default of 63. The branch only skips both searches.
                b = 63;
                break;
            default:
                // The cast widens the char to an int so it matches the Integer keys; a boxed
                // Character would never equal an Integer key. Example: char 228 is a key because
                // byte 123 decodes to 228, so the method returns byte 123.
                if (encodeTable.containsKey((int)ch))
                {
                    // Returns directly, bypassing the shared cast at the end. byteValue() is exact
                    // here because every stored byte is at most 127.
                    return encodeTable.get((int)ch).byteValue();
                }
                // Characters outside the table fall back to a similar ASCII character.
                switch (ch)
                {
                    // Char 126 is not an encodeTable key, because byte 126 decodes to 223 and no
                    // byte decodes to 126. It therefore reaches this switch, which maps it to byte
                    // 126.
                    case 126: b = 126; break;
                    // Code points 160 to 187 map to single bytes in the range 32 to 126, for
                    // example 160 to 32 and 169 to 67. Values in this range without a case, such
                    // as 163 or 176, fall to the default of 63. Char 167 never arrives here,
                    // because encodeTable maps it to byte 64 first.
                    case 160: b = 32; break;
                    case 161: b = 33; break;
                    case 162: b = 99; break;
                    case 164: b = 36; break;
                    case 165: b = 89; break;
                    case 169: b = 67; break;
                    case 170: b = 97; break;
                    case 171: b = 60; break;
                    case 173: b = 45; break;
                    case 174: b = 82; break;
                    case 178: b = 50; break;
                    case 179: b = 51; break;
                    case 183: b = 46; break;
                    case 184: b = 44; break;
                    case 185: b = 49; break;
                    case 186: b = 111; break;
                    case 187: b = 62; break;
                    // Code points 192 to 255 map to bytes 65 to 90 or 97 to 122. The seven chars
                    // that bytes decode to (196, 214, 220, 223, 228, 246, 252) have no case,
                    // because the lookup above has already returned for them. Code points 215,
                    // 222, 240, 247 and 254 have neither a case nor a table entry, so they become
                    // 63.
                    case 192: b = 65; break;
                    case 193: b = 65; break;
                    case 194: b = 65; break;
                    case 195: b = 65; break;
                    case 197: b = 65; break;
                    case 198: b = 65; break;
                    case 199: b = 67; break;
                    case 200: b = 69; break;
                    case 201: b = 69; break;
                    case 202: b = 69; break;
                    case 203: b = 69; break;
                    case 204: b = 73; break;
                    case 205: b = 73; break;
                    case 206: b = 73; break;
                    case 207: b = 73; break;
                    case 208: b = 68; break;
                    case 209: b = 78; break;
                    case 210: b = 79; break;
                    case 211: b = 79; break;
                    case 212: b = 79; break;
                    case 213: b = 79; break;
                    case 216: b = 79; break;
                    case 217: b = 85; break;
                    case 218: b = 85; break;
                    case 219: b = 85; break;
                    case 221: b = 89; break;
                    case 224: b = 97; break;
                    case 225: b = 97; break;
                    case 226: b = 97; break;
                    case 227: b = 97; break;
                    case 229: b = 97; break;
                    case 230: b = 97; break;
                    case 231: b = 99; break;
                    case 232: b = 101; break;
                    case 233: b = 101; break;
                    case 234: b = 101; break;
                    case 235: b = 101; break;
                    case 236: b = 105; break;
                    case 237: b = 105; break;
                    case 238: b = 105; break;
                    case 239: b = 105; break;
                    case 241: b = 110; break;
                    case 242: b = 111; break;
                    case 243: b = 111; break;
                    case 244: b = 111; break;
                    case 245: b = 111; break;
                    case 248: b = 111; break;
                    case 249: b = 117; break;
                    case 250: b = 117; break;
                    case 251: b = 117; break;
                    case 253: b = 121; break;
                    case 255: b = 121; break;
                    // Code points 256 to 496 map to bytes 65 to 90 or 97 to 122, for example 256
                    // to 65 and 257 to 97. Gaps such as 306, 307, 312, 319 and 320 fall to the
                    // default of 63.
                    case 256: b = 65; break;
                    case 257: b = 97; break;
                    case 258: b = 65; break;
                    case 259: b = 97; break;
                    case 260: b = 65; break;
                    case 261: b = 97; break;
                    case 262: b = 67; break;
                    case 263: b = 99; break;
                    case 264: b = 67; break;
                    case 265: b = 99; break;
                    case 266: b = 67; break;
                    case 267: b = 99; break;
                    case 268: b = 67; break;
                    case 269: b = 99; break;
                    case 270: b = 68; break;
                    case 271: b = 100; break;
                    case 272: b = 68; break;
                    case 273: b = 100; break;
                    case 274: b = 69; break;
                    case 275: b = 101; break;
                    case 276: b = 69; break;
                    case 277: b = 101; break;
                    case 278: b = 69; break;
                    case 279: b = 101; break;
                    case 280: b = 69; break;
                    case 281: b = 101; break;
                    case 282: b = 69; break;
                    case 283: b = 101; break;
                    case 284: b = 71; break;
                    case 285: b = 103; break;
                    case 286: b = 71; break;
                    case 287: b = 103; break;
                    case 288: b = 71; break;
                    case 289: b = 103; break;
                    case 290: b = 71; break;
                    case 291: b = 103; break;
                    case 292: b = 72; break;
                    case 293: b = 104; break;
                    case 294: b = 72; break;
                    case 295: b = 104; break;
                    case 296: b = 73; break;
                    case 297: b = 105; break;
                    case 298: b = 73; break;
                    case 299: b = 105; break;
                    case 300: b = 73; break;
                    case 301: b = 105; break;
                    case 302: b = 73; break;
                    case 303: b = 105; break;
                    case 304: b = 73; break;
                    case 305: b = 105; break;
                    case 308: b = 74; break;
                    case 309: b = 106; break;
                    case 310: b = 75; break;
                    case 311: b = 107; break;
                    case 313: b = 76; break;
                    case 314: b = 108; break;
                    case 315: b = 76; break;
                    case 316: b = 108; break;
                    case 317: b = 76; break;
                    case 318: b = 108; break;
                    case 321: b = 76; break;
                    case 322: b = 108; break;
                    case 323: b = 78; break;
                    case 324: b = 110; break;
                    case 325: b = 78; break;
                    case 326: b = 110; break;
                    case 327: b = 78; break;
                    case 328: b = 110; break;
                    case 332: b = 79; break;
                    case 333: b = 111; break;
                    case 334: b = 79; break;
                    case 335: b = 111; break;
                    case 336: b = 79; break;
                    case 337: b = 111; break;
                    case 338: b = 79; break;
                    case 339: b = 111; break;
                    case 340: b = 82; break;
                    case 341: b = 114; break;
                    case 342: b = 82; break;
                    case 343: b = 114; break;
                    case 344: b = 82; break;
                    case 345: b = 114; break;
                    case 346: b = 83; break;
                    case 347: b = 115; break;
                    case 348: b = 83; break;
                    case 349: b = 115; break;
                    case 350: b = 83; break;
                    case 351: b = 115; break;
                    case 352: b = 83; break;
                    case 353: b = 115; break;
                    case 354: b = 84; break;
                    case 355: b = 116; break;
                    case 356: b = 84; break;
                    case 357: b = 116; break;
                    case 358: b = 84; break;
                    case 359: b = 116; break;
                    case 360: b = 85; break;
                    case 361: b = 117; break;
                    case 362: b = 85; break;
                    case 363: b = 117; break;
                    case 364: b = 85; break;
                    case 365: b = 117; break;
                    case 366: b = 85; break;
                    case 367: b = 117; break;
                    case 368: b = 85; break;
                    case 369: b = 117; break;
                    case 370: b = 85; break;
                    case 371: b = 117; break;
                    case 372: b = 87; break;
                    case 373: b = 119; break;
                    case 374: b = 89; break;
                    case 375: b = 121; break;
                    case 376: b = 89; break;
                    case 377: b = 90; break;
                    case 378: b = 122; break;
                    case 379: b = 90; break;
                    case 380: b = 122; break;
                    case 381: b = 90; break;
                    case 382: b = 122; break;
                    case 384: b = 98; break;
                    case 393: b = 68; break;
                    case 401: b = 70; break;
                    case 402: b = 102; break;
                    case 407: b = 73; break;
                    case 410: b = 108; break;
                    case 415: b = 79; break;
                    case 416: b = 79; break;
                    case 417: b = 111; break;
                    case 427: b = 116; break;
                    case 430: b = 84; break;
                    case 431: b = 85; break;
                    case 432: b = 117; break;
                    case 438: b = 122; break;
                    case 461: b = 65; break;
                    case 462: b = 97; break;
                    case 463: b = 73; break;
                    case 464: b = 105; break;
                    case 465: b = 79; break;
                    case 466: b = 111; break;
                    case 467: b = 85; break;
                    case 468: b = 117; break;
                    case 469: b = 85; break;
                    case 470: b = 117; break;
                    case 471: b = 85; break;
                    case 472: b = 117; break;
                    case 473: b = 85; break;
                    case 474: b = 117; break;
                    case 475: b = 85; break;
                    case 476: b = 117; break;
                    case 478: b = 65; break;
                    case 479: b = 97; break;
                    case 484: b = 71; break;
                    case 485: b = 103; break;
                    case 486: b = 71; break;
                    case 487: b = 103; break;
                    case 488: b = 75; break;
                    case 489: b = 107; break;
                    case 490: b = 79; break;
                    case 491: b = 111; break;
                    case 492: b = 79; break;
                    case 493: b = 111; break;
                    case 496: b = 106; break;
                    // Code points 609 to 818 map either to a single letter byte or to one of the
                    // bytes 34, 39, 94, 95, 96 and 126.
                    case 609: b = 103; break;
                    case 697: b = 39; break;
                    case 698: b = 34; break;
                    case 700: b = 39; break;
                    case 708: b = 94; break;
                    case 710: b = 94; break;
                    case 712: b = 39; break;
                    case 715: b = 96; break;
                    case 717: b = 95; break;
                    case 732: b = 126; break;
                    case 768: b = 96; break;
                    case 770: b = 94; break;
                    case 771: b = 126; break;
                    case 782: b = 34; break;
                    case 817: b = 95; break;
                    case 818: b = 95; break;
                    // Code points 8192 to 8198 all map to byte 32, the same byte chosen for 160
                    // above. Code points 8199 to 8207 have no case and become 63.
                    case 8192: b = 32; break;
                    case 8193: b = 32; break;
                    case 8194: b = 32; break;
                    case 8195: b = 32; break;
                    case 8196: b = 32; break;
                    case 8197: b = 32; break;
                    case 8198: b = 32; break;
                    // Code points 8208 to 8250 map to the bytes 34, 39, 44, 45, 46, 60, 62 and 96,
                    // and 8482 maps to byte 84. Unlisted values in between, such as 8210 or 8219,
                    // end at 63.
                    case 8208: b = 45; break;
                    case 8209: b = 45; break;
                    case 8211: b = 45; break;
                    case 8212: b = 45; break;
                    case 8216: b = 39; break;
                    case 8217: b = 39; break;
                    case 8218: b = 44; break;
                    case 8220: b = 34; break;
                    case 8221: b = 34; break;
                    case 8222: b = 34; break;
                    case 8226: b = 46; break;
                    case 8230: b = 46; break;
                    case 8242: b = 39; break;
                    case 8245: b = 96; break;
                    case 8249: b = 60; break;
                    case 8250: b = 62; break;
                    case 8482: b = 84; break;
                    // From 65281 onward, the mapped byte is the code point minus 65248: 65281
                    // gives 33, 65313 gives 65 and 65374 gives 126. There is no case where this
                    // offset would give 63, 64, 91 to 93 or 123 to 125. So 65311, 65312, 65339 to
                    // 65341 and 65371 to 65373 fall to 63, matching the forced list at the top of
                    // the method.
                    case 65281: b = 33; break;
                    case 65282: b = 34; break;
                    case 65283: b = 35; break;
                    case 65284: b = 36; break;
                    case 65285: b = 37; break;
                    case 65286: b = 38; break;
                    case 65287: b = 39; break;
                    case 65288: b = 40; break;
                    case 65289: b = 41; break;
                    case 65290: b = 42; break;
                    case 65291: b = 43; break;
                    case 65292: b = 44; break;
                    case 65293: b = 45; break;
                    case 65294: b = 46; break;
                    case 65295: b = 47; break;
                    case 65296: b = 48; break;
                    case 65297: b = 49; break;
                    case 65298: b = 50; break;
                    case 65299: b = 51; break;
                    case 65300: b = 52; break;
                    case 65301: b = 53; break;
                    case 65302: b = 54; break;
                    case 65303: b = 55; break;
                    case 65304: b = 56; break;
                    case 65305: b = 57; break;
                    case 65306: b = 58; break;
                    case 65307: b = 59; break;
                    case 65308: b = 60; break;
                    case 65309: b = 61; break;
                    case 65310: b = 62; break;
                    case 65313: b = 65; break;
                    case 65314: b = 66; break;
                    case 65315: b = 67; break;
                    case 65316: b = 68; break;
                    case 65317: b = 69; break;
                    case 65318: b = 70; break;
                    case 65319: b = 71; break;
                    case 65320: b = 72; break;
                    case 65321: b = 73; break;
                    case 65322: b = 74; break;
                    case 65323: b = 75; break;
                    case 65324: b = 76; break;
                    case 65325: b = 77; break;
                    case 65326: b = 78; break;
                    case 65327: b = 79; break;
                    case 65328: b = 80; break;
                    case 65329: b = 81; break;
                    case 65330: b = 82; break;
                    case 65331: b = 83; break;
                    case 65332: b = 84; break;
                    case 65333: b = 85; break;
                    case 65334: b = 86; break;
                    case 65335: b = 87; break;
                    case 65336: b = 88; break;
                    case 65337: b = 89; break;
                    case 65338: b = 90; break;
                    case 65342: b = 94; break;
                    case 65343: b = 95; break;
                    case 65344: b = 96; break;
                    case 65345: b = 97; break;
                    case 65346: b = 98; break;
                    case 65347: b = 99; break;
                    case 65348: b = 100; break;
                    case 65349: b = 101; break;
                    case 65350: b = 102; break;
                    case 65351: b = 103; break;
                    case 65352: b = 104; break;
                    case 65353: b = 105; break;
                    case 65354: b = 106; break;
                    case 65355: b = 107; break;
                    case 65356: b = 108; break;
                    case 65357: b = 109; break;
                    case 65358: b = 110; break;
                    case 65359: b = 111; break;
                    case 65360: b = 112; break;
                    case 65361: b = 113; break;
                    case 65362: b = 114; break;
                    case 65363: b = 115; break;
                    case 65364: b = 116; break;
                    case 65365: b = 117; break;
                    case 65366: b = 118; break;
                    case 65367: b = 119; break;
                    case 65368: b = 120; break;
                    case 65369: b = 121; break;
                    case 65370: b = 122; break;
                    case 65374: b = 126; break;
                    // Any char without a case above becomes 63, the byte that decodes back to 63.
                    // This includes surrogate code units and every value above 65374.
                    default: b = 63; break;
                }
                // Leaves the outer switch so that the fallback value is returned through the
                // shared cast below.
                break;
        }
        // At this point b is either 63 or a fallback value from 32 to 126, so the narrowing cast
        // leaves it unchanged.
        return (byte)b;
    }
    
    /**
     * Decodes one byte by table lookup. The result for bytes 128 to 255 is always 63, and bytes 0
     * to 127 give the values put in the static initializer.
     */
    @Override
    protected char byteToChar(byte b)
    {
        // The mask b & 0xff turns the signed byte into a value from 0 to 255 before boxing, so
        // byte -1 looks up key 255 and gets 63. Without the mask, negative bytes would miss every
        // key and intValue() would throw on the null result.
        return (char)decodeTable.get((int)(b  & 0xff)).intValue();
    }
}
