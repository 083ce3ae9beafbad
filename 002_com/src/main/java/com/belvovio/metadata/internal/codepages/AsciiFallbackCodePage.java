/*
 * Translates between Java chars and single bytes for a code page whose number is handed to
 * SingleByteCodePage, by overriding that class's two protected hooks. Decoding is a lookup in a
 * static 256-entry table that the static initializer fills once per class load, before any
 * instance exists. Most bytes below 128 decode to themselves, eleven decode to values above 127,
 * and every byte from 128 up decodes to 63 ('?'). Encoding uses no table: a switch keeps most
 * chars below 128, turns ten of them into 63, and folds a long list of chars above 127 onto a byte
 * in 0–126, with 63 for anything unlisted. A second static map holding the reverse of the kept
 * decode entries is built in the same initializer.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own; both maps are static, so every instance reads the same
 * tables.
 */
public class AsciiFallbackCodePage extends SingleByteCodePage
{
    /**
     * Decode table keyed by the unsigned byte value 0–255; the static block puts every key in that
     * range exactly once, so decodeByte always finds an entry. It is declared above the static
     * block so that it already exists when that block runs, since static initializers run in
     * textual order.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Reverse of byteToChar, limited to entries whose value is not 63, so it maps a char back to
     * the byte that decodes to it, e.g. 196 → 91 and 65 → 65. It has no key 63 at all, because
     * byte 63 decodes to 63 and is filtered out along with the 128–255 range.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    /**
     * Construction does no per-instance setup beyond passing the number to the superclass; the
     * tables are already filled by class initialization.
     */
    public AsciiFallbackCodePage()
    {
        // The number goes to SingleByteCodePage as is; nothing in this class reads it again.
        super(20107);
    }

    /**
     * Runs once, when the class is initialized, and fills both maps before any constructor or hook
     * can use them. The reverse loop must come after all the puts, or charToByte would miss the
     * entries added later.
     */
    static
    {
        // Bytes 0–127 decode to themselves except at the eleven positions 36, 64, 91–94, 96 and
        // 123–126, which decode to a value above 127; these are the only entries below 128 that
        // are not identities.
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
        // Byte 36 decodes to char 164, so the reverse loop sends 164 back to 36, and char 36 gets
        // no reverse entry.
        byteToChar.put(36, 164);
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
        // Byte 64 decodes to 201, and encodeChar(201) returns 64, so this pair round-trips;
        // encodeChar('@') returns 63 because position 64 no longer decodes to '@'.
        byteToChar.put(64, 201);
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
        // Positions 91–94 decode to 196, 214, 197 and 220; encodeChar maps each of those chars
        // back to 91, 92, 93 and 94, and maps the ASCII chars 91–94 to 63.
        byteToChar.put(91, 196);
        byteToChar.put(92, 214);
        byteToChar.put(93, 197);
        byteToChar.put(94, 220);
        byteToChar.put(95, 95);
        byteToChar.put(96, 233);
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
        // Positions 123–126 decode to 228, 246, 229 and 252, and encodeChar sends those four chars
        // back to 123, 124, 125 and 126.
        byteToChar.put(123, 228);
        byteToChar.put(124, 246);
        byteToChar.put(125, 229);
        byteToChar.put(126, 252);
        // 127 is the last identity entry; every byte after it decodes to 63.
        byteToChar.put(127, 127);
        // Bytes 128–255 have no char of their own, so each decodes to 63 ('?'). A decoded '?'
        // therefore cannot tell whether the input byte was 63 or at least 128.
        byteToChar.put(128, 63);
        byteToChar.put(129, 63);
        byteToChar.put(130, 63);
        byteToChar.put(131, 63);
        byteToChar.put(132, 63);
        byteToChar.put(133, 63);
        byteToChar.put(134, 63);
        byteToChar.put(135, 63);
        byteToChar.put(136, 63);
        byteToChar.put(137, 63);
        byteToChar.put(138, 63);
        byteToChar.put(139, 63);
        byteToChar.put(140, 63);
        byteToChar.put(141, 63);
        byteToChar.put(142, 63);
        byteToChar.put(143, 63);
        byteToChar.put(144, 63);
        byteToChar.put(145, 63);
        byteToChar.put(146, 63);
        byteToChar.put(147, 63);
        byteToChar.put(148, 63);
        byteToChar.put(149, 63);
        byteToChar.put(150, 63);
        byteToChar.put(151, 63);
        byteToChar.put(152, 63);
        byteToChar.put(153, 63);
        byteToChar.put(154, 63);
        byteToChar.put(155, 63);
        byteToChar.put(156, 63);
        byteToChar.put(157, 63);
        byteToChar.put(158, 63);
        byteToChar.put(159, 63);
        byteToChar.put(160, 63);
        byteToChar.put(161, 63);
        byteToChar.put(162, 63);
        byteToChar.put(163, 63);
        byteToChar.put(164, 63);
        byteToChar.put(165, 63);
        byteToChar.put(166, 63);
        byteToChar.put(167, 63);
        byteToChar.put(168, 63);
        byteToChar.put(169, 63);
        byteToChar.put(170, 63);
        byteToChar.put(171, 63);
        byteToChar.put(172, 63);
        byteToChar.put(173, 63);
        byteToChar.put(174, 63);
        byteToChar.put(175, 63);
        byteToChar.put(176, 63);
        byteToChar.put(177, 63);
        byteToChar.put(178, 63);
        byteToChar.put(179, 63);
        byteToChar.put(180, 63);
        byteToChar.put(181, 63);
        byteToChar.put(182, 63);
        byteToChar.put(183, 63);
        byteToChar.put(184, 63);
        byteToChar.put(185, 63);
        byteToChar.put(186, 63);
        byteToChar.put(187, 63);
        byteToChar.put(188, 63);
        byteToChar.put(189, 63);
        byteToChar.put(190, 63);
        byteToChar.put(191, 63);
        byteToChar.put(192, 63);
        byteToChar.put(193, 63);
        byteToChar.put(194, 63);
        byteToChar.put(195, 63);
        byteToChar.put(196, 63);
        byteToChar.put(197, 63);
        byteToChar.put(198, 63);
        byteToChar.put(199, 63);
        byteToChar.put(200, 63);
        byteToChar.put(201, 63);
        byteToChar.put(202, 63);
        byteToChar.put(203, 63);
        byteToChar.put(204, 63);
        byteToChar.put(205, 63);
        byteToChar.put(206, 63);
        byteToChar.put(207, 63);
        byteToChar.put(208, 63);
        byteToChar.put(209, 63);
        byteToChar.put(210, 63);
        byteToChar.put(211, 63);
        byteToChar.put(212, 63);
        byteToChar.put(213, 63);
        byteToChar.put(214, 63);
        byteToChar.put(215, 63);
        byteToChar.put(216, 63);
        byteToChar.put(217, 63);
        byteToChar.put(218, 63);
        byteToChar.put(219, 63);
        byteToChar.put(220, 63);
        byteToChar.put(221, 63);
        byteToChar.put(222, 63);
        byteToChar.put(223, 63);
        byteToChar.put(224, 63);
        byteToChar.put(225, 63);
        byteToChar.put(226, 63);
        byteToChar.put(227, 63);
        byteToChar.put(228, 63);
        byteToChar.put(229, 63);
        byteToChar.put(230, 63);
        byteToChar.put(231, 63);
        byteToChar.put(232, 63);
        byteToChar.put(233, 63);
        byteToChar.put(234, 63);
        byteToChar.put(235, 63);
        byteToChar.put(236, 63);
        byteToChar.put(237, 63);
        byteToChar.put(238, 63);
        byteToChar.put(239, 63);
        byteToChar.put(240, 63);
        byteToChar.put(241, 63);
        byteToChar.put(242, 63);
        byteToChar.put(243, 63);
        byteToChar.put(244, 63);
        byteToChar.put(245, 63);
        byteToChar.put(246, 63);
        byteToChar.put(247, 63);
        byteToChar.put(248, 63);
        byteToChar.put(249, 63);
        byteToChar.put(250, 63);
        byteToChar.put(251, 63);
        byteToChar.put(252, 63);
        byteToChar.put(253, 63);
        byteToChar.put(254, 63);
        byteToChar.put(255, 63);

        // reverse mapping for every byte that decodes to its own character
        for (Map.Entry<Integer,Integer> kv : byteToChar.entrySet()) {
            // Comparing the Integer value with the int 63 unboxes it, so this is a value
            // comparison. Skipping value 63 keeps the 129 entries that decode to '?' (byte 63 and
            // bytes 128–255) from all landing on key 63. The kept values are all distinct, so no
            // put overwrites another, and the map ends with 127 entries.
            if (kv.getValue() != 63) charToByte.put(kv.getValue(), kv.getKey());
        }
    }

    /**
     * Maps one char to a single byte in 0–127 and never fails: every path yields a value no larger
     * than 127, so the final cast never wraps to a negative byte. Chars below 128 take the first
     * branch and all others take the substitution switch, with 63 as the fallback for anything not
     * listed. Encoding loses information in general, because several chars share one byte; for
     * example, chars 192 through 195 all become 65 ('A').
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // Chars 0–127 take this branch; casting them to byte keeps the value unchanged, since it
        // fits in 0–127.
        if (ch < 128)
        {
            // Each of the ten listed chars sits at a position whose byte decodes to a different
            // char, so writing it unchanged would not decode back to it; it becomes 63 instead.
            // Example: '[' (91) → 63, because byte 91 decodes to 196.
            switch (ch)
            {
                case 64:  // @
                case 91:  // [
                case 92:  // \
                case 93:  // ]
                case 94:  // ^
                case 96:  // `
                case 123: // {
                case 124: // |
                case 125: // }
                case 126: // ~
                    // Assigning to the parameter and then breaking out lets the single return
                    // below serve both the replaced and the unreplaced chars.
                    ch = 63; break;
            }
            return (byte)ch;
        }

        // nearest replacement for characters outside ASCII, '?' when none
        int b;
        // Each case picks a byte in 0–126. A char whose byte decodes back to it round-trips, e.g.
        // 228 → 123 → 228, while other chars collapse to a plain letter or sign, e.g. 224 → 97,
        // which decodes to 97, not 224.
        switch (ch)
        {
            // Chars from 160 upward are matched one by one. Case order does not matter to a
            // switch, so listing 209 before 208 has no effect.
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
            // 192–195 and 198 all go to 65, so decoding gives back 65 for any of them.
            case 192: b = 65; break;
            case 193: b = 65; break;
            case 194: b = 65; break;
            case 195: b = 65; break;
            // 196 and 197 go to 91 and 93, the bytes that decode to them, unlike their neighbours,
            // which go to 65.
            case 196: b = 91; break;
            case 197: b = 93; break;
            case 198: b = 65; break;
            case 199: b = 67; break;
            case 200: b = 69; break;
            // 201 → 64 round-trips, because byte 64 decodes to 201; 200, 202 and 203 go to 69
            // instead.
            case 201: b = 64; break;
            case 202: b = 69; break;
            case 203: b = 69; break;
            case 204: b = 73; break;
            case 205: b = 73; break;
            case 206: b = 73; break;
            case 207: b = 73; break;
            case 209: b = 78; break;
            case 208: b = 68; break;
            case 210: b = 79; break;
            case 211: b = 79; break;
            case 212: b = 79; break;
            case 213: b = 79; break;
            case 214: b = 92; break;
            case 216: b = 79; break;
            case 217: b = 85; break;
            case 218: b = 85; break;
            case 219: b = 85; break;
            case 220: b = 94; break;
            case 221: b = 89; break;
            case 224: b = 97; break;
            case 225: b = 97; break;
            case 226: b = 97; break;
            case 227: b = 97; break;
            case 228: b = 123; break;
            case 229: b = 125; break;
            case 230: b = 97; break;
            case 231: b = 99; break;
            case 232: b = 101; break;
            // 233 → 96, the byte that decodes to 233, while 232, 234 and 235 go to 101.
            case 233: b = 96; break;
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
            case 246: b = 124; break;
            case 248: b = 111; break;
            case 249: b = 117; break;
            case 250: b = 117; break;
            case 251: b = 117; break;
            case 252: b = 126; break;
            case 253: b = 121; break;
            case 255: b = 121; break;
            // From 256 up to 496 each listed char maps to a letter byte in 65–90 or 97–122, e.g.
            // 256 → 65 and 257 → 97. Gaps in the run, such as 306, 307 or 329–331, fall to the
            // default 63.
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
            case 609: b = 103; break;
            // From 697 to 818 every listed char maps to one of the punctuation bytes 34, 39, 95 or
            // 126.
            case 697: b = 39; break;
            case 698: b = 34; break;
            case 700: b = 39; break;
            case 712: b = 39; break;
            case 717: b = 95; break;
            case 732: b = 126; break;
            case 771: b = 126; break;
            case 782: b = 34; break;
            case 817: b = 95; break;
            case 818: b = 95; break;
            // 8192 through 8198 all map to 32, and 8208, 8209, 8211 and 8212 map to 45. An
            // unlisted neighbour such as 8210 falls to the default 63.
            case 8192: b = 32; break;
            case 8193: b = 32; break;
            case 8194: b = 32; break;
            case 8195: b = 32; break;
            case 8196: b = 32; break;
            case 8197: b = 32; break;
            case 8198: b = 32; break;
            case 8208: b = 45; break;
            case 8209: b = 45; break;
            case 8211: b = 45; break;
            case 8212: b = 45; break;
            // 8220–8222 map to 34, and 8216–8218 map to 39, 39 and 44. These cases are listed out
            // of numeric order, which a switch ignores.
            case 8220: b = 34; break;
            case 8221: b = 34; break;
            case 8222: b = 34; break;
            case 8216: b = 39; break;
            case 8217: b = 39; break;
            case 8218: b = 44; break;
            case 8226: b = 46; break;
            case 8230: b = 46; break;
            case 8242: b = 39; break;
            case 8249: b = 60; break;
            case 8250: b = 62; break;
            case 8482: b = 84; break;
            // Every entry from 65281 to 65374 sets b = ch − 65248, e.g. 65313 − 65248 = 65 ('A').
            // Chars in that range with no case, namely 65311, 65312, 65339–65342, 65344 and
            // 65371–65373, fall through to 63.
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
            case 65343: b = 95; break;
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
            // Any char not listed becomes 63; this covers every char from 128 to 159, since the
            // lowest listed value above 127 is 160, and every surrogate value.
            default:
                b = 63;
                break;
        }
        // b is at most 126 on every path, so the cast gives the same value as a non-negative byte.
        return (byte)b;
    }

    /**
     * Looks up the char for one byte. The byte is first widened to its unsigned value, because a
     * Java byte is signed.
     */
    @Override
    protected char decodeByte(byte b)
    {
        // b & 0xFF turns the signed range −128..127 into 0..255; e.g. (byte)0xE4 is −28 and
        // becomes 228, which decodes to 63. The int result is boxed to Integer, which matches the
        // map's key type, whereas a boxed Byte would never be equal to any key. Every key from 0
        // to 255 is present, so get never returns null and the unboxing cast cannot throw.
        return (char)((int) byteToChar.get(b & 0xFF));
    }
}
