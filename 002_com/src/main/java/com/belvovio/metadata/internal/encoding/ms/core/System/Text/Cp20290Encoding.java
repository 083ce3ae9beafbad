/*
 * Converts between single bytes and 16-bit chars for one fixed single-byte code page, by
 * overriding the two per-unit conversion hooks of SingleByteEncoding2. A static initializer fills
 * byteToCharMap with exactly one entry for each byte value 0 to 255, then builds charToByteMap by
 * inverting it, skipping every byte that decodes to 63. Both maps are class-level state shared by
 * all instances, and the two methods only read them. byteToChar is a direct lookup, while
 * charToByte first tries the inverted map, then a switch of extra chars, and falls back to byte
 * 111.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Cp20290 Encoding (EBCDIC Japanese Katakana)
 */
public class Cp20290Encoding extends SingleByteEncoding2 {
    /**
     * Decode table keyed by unsigned byte value 0 to 255, with the char code as the value. Every
     * key in that range is present, so a lookup with a masked byte always finds an entry. Several
     * bytes, such as 87, 89, 106, 111 and 156 and runs in the 200s and 250s, all map to 63.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Encode table filled only by the loop at the end of the static block. It is keyed by char
     * code and holds the byte as an int in 0 to 255, so callers must narrow it to byte. No key
     * maps to 63, so '?' and any other unlisted char fall through to the switch in charToByte.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Entries are added in byte order from 0 to 255. The reverse loop below needs this map to
        // be fully populated first, so it must stay after the last put.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        // Low bytes do not all map to themselves: byte 4 decodes to 156 and byte 55 decodes to 4.
        // Small values therefore cannot be passed through unchanged and must still be looked up.
        byteToCharMap.put(4, 156);
        byteToCharMap.put(5, 9);
        byteToCharMap.put(6, 134);
        byteToCharMap.put(7, 127);
        byteToCharMap.put(8, 151);
        byteToCharMap.put(9, 141);
        byteToCharMap.put(10, 142);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 157);
        byteToCharMap.put(21, 133);
        byteToCharMap.put(22, 8);
        byteToCharMap.put(23, 135);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 146);
        byteToCharMap.put(27, 143);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 128);
        byteToCharMap.put(33, 129);
        byteToCharMap.put(34, 130);
        byteToCharMap.put(35, 131);
        byteToCharMap.put(36, 132);
        byteToCharMap.put(37, 10);
        byteToCharMap.put(38, 23);
        byteToCharMap.put(39, 27);
        byteToCharMap.put(40, 136);
        byteToCharMap.put(41, 137);
        byteToCharMap.put(42, 138);
        byteToCharMap.put(43, 139);
        byteToCharMap.put(44, 140);
        byteToCharMap.put(45, 5);
        byteToCharMap.put(46, 6);
        byteToCharMap.put(47, 7);
        byteToCharMap.put(48, 144);
        byteToCharMap.put(49, 145);
        byteToCharMap.put(50, 22);
        byteToCharMap.put(51, 147);
        byteToCharMap.put(52, 148);
        byteToCharMap.put(53, 149);
        byteToCharMap.put(54, 150);
        byteToCharMap.put(55, 4);
        byteToCharMap.put(56, 152);
        byteToCharMap.put(57, 153);
        byteToCharMap.put(58, 154);
        byteToCharMap.put(59, 155);
        byteToCharMap.put(60, 20);
        byteToCharMap.put(61, 21);
        byteToCharMap.put(62, 158);
        byteToCharMap.put(63, 26);
        byteToCharMap.put(64, 32);
        // From byte 65 on, values in the 65377 to 65439 range are interleaved with values below
        // 128. Neither direction can be computed arithmetically from the byte or the char, so
        // every conversion goes through the tables.
        byteToCharMap.put(65, 65377);
        byteToCharMap.put(66, 65378);
        byteToCharMap.put(67, 65379);
        byteToCharMap.put(68, 65380);
        byteToCharMap.put(69, 65381);
        byteToCharMap.put(70, 65382);
        byteToCharMap.put(71, 65383);
        byteToCharMap.put(72, 65384);
        byteToCharMap.put(73, 65385);
        byteToCharMap.put(74, 163);
        byteToCharMap.put(75, 46);
        byteToCharMap.put(76, 60);
        byteToCharMap.put(77, 40);
        byteToCharMap.put(78, 43);
        byteToCharMap.put(79, 124);
        byteToCharMap.put(80, 38);
        byteToCharMap.put(81, 65386);
        byteToCharMap.put(82, 65387);
        byteToCharMap.put(83, 65388);
        byteToCharMap.put(84, 65389);
        byteToCharMap.put(85, 65390);
        byteToCharMap.put(86, 65391);
        byteToCharMap.put(87, 63);
        byteToCharMap.put(88, 65392);
        byteToCharMap.put(89, 63);
        byteToCharMap.put(90, 33);
        byteToCharMap.put(91, 165);
        byteToCharMap.put(92, 42);
        byteToCharMap.put(93, 41);
        byteToCharMap.put(94, 59);
        byteToCharMap.put(95, 172);
        byteToCharMap.put(96, 45);
        byteToCharMap.put(97, 47);
        byteToCharMap.put(98, 97);
        byteToCharMap.put(99, 98);
        byteToCharMap.put(100, 99);
        byteToCharMap.put(101, 100);
        byteToCharMap.put(102, 101);
        byteToCharMap.put(103, 102);
        byteToCharMap.put(104, 103);
        byteToCharMap.put(105, 104);
        byteToCharMap.put(106, 63);
        byteToCharMap.put(107, 44);
        byteToCharMap.put(108, 37);
        byteToCharMap.put(109, 95);
        byteToCharMap.put(110, 62);
        byteToCharMap.put(111, 63);
        byteToCharMap.put(112, 91);
        byteToCharMap.put(113, 105);
        byteToCharMap.put(114, 106);
        byteToCharMap.put(115, 107);
        byteToCharMap.put(116, 108);
        byteToCharMap.put(117, 109);
        byteToCharMap.put(118, 110);
        byteToCharMap.put(119, 111);
        byteToCharMap.put(120, 112);
        byteToCharMap.put(121, 96);
        byteToCharMap.put(122, 58);
        byteToCharMap.put(123, 35);
        byteToCharMap.put(124, 64);
        byteToCharMap.put(125, 39);
        byteToCharMap.put(126, 61);
        byteToCharMap.put(127, 34);
        byteToCharMap.put(128, 93);
        byteToCharMap.put(129, 65393);
        byteToCharMap.put(130, 65394);
        byteToCharMap.put(131, 65395);
        byteToCharMap.put(132, 65396);
        byteToCharMap.put(133, 65397);
        byteToCharMap.put(134, 65398);
        byteToCharMap.put(135, 65399);
        byteToCharMap.put(136, 65400);
        byteToCharMap.put(137, 65401);
        byteToCharMap.put(138, 65402);
        byteToCharMap.put(139, 113);
        byteToCharMap.put(140, 65403);
        byteToCharMap.put(141, 65404);
        byteToCharMap.put(142, 65405);
        byteToCharMap.put(143, 65406);
        byteToCharMap.put(144, 65407);
        byteToCharMap.put(145, 65408);
        byteToCharMap.put(146, 65409);
        byteToCharMap.put(147, 65410);
        byteToCharMap.put(148, 65411);
        byteToCharMap.put(149, 65412);
        byteToCharMap.put(150, 65413);
        byteToCharMap.put(151, 65414);
        byteToCharMap.put(152, 65415);
        byteToCharMap.put(153, 65416);
        byteToCharMap.put(154, 65417);
        byteToCharMap.put(155, 114);
        byteToCharMap.put(156, 63);
        byteToCharMap.put(157, 65418);
        byteToCharMap.put(158, 65419);
        byteToCharMap.put(159, 65420);
        byteToCharMap.put(160, 126);
        byteToCharMap.put(161, 8254);
        byteToCharMap.put(162, 65421);
        byteToCharMap.put(163, 65422);
        byteToCharMap.put(164, 65423);
        byteToCharMap.put(165, 65424);
        byteToCharMap.put(166, 65425);
        byteToCharMap.put(167, 65426);
        byteToCharMap.put(168, 65427);
        byteToCharMap.put(169, 65428);
        byteToCharMap.put(170, 65429);
        byteToCharMap.put(171, 115);
        byteToCharMap.put(172, 65430);
        byteToCharMap.put(173, 65431);
        byteToCharMap.put(174, 65432);
        byteToCharMap.put(175, 65433);
        byteToCharMap.put(176, 94);
        byteToCharMap.put(177, 162);
        byteToCharMap.put(178, 92);
        byteToCharMap.put(179, 116);
        byteToCharMap.put(180, 117);
        byteToCharMap.put(181, 118);
        byteToCharMap.put(182, 119);
        byteToCharMap.put(183, 120);
        byteToCharMap.put(184, 121);
        byteToCharMap.put(185, 122);
        byteToCharMap.put(186, 65434);
        byteToCharMap.put(187, 65435);
        byteToCharMap.put(188, 65436);
        byteToCharMap.put(189, 65437);
        byteToCharMap.put(190, 65438);
        byteToCharMap.put(191, 65439);
        byteToCharMap.put(192, 123);
        byteToCharMap.put(193, 65);
        byteToCharMap.put(194, 66);
        byteToCharMap.put(195, 67);
        byteToCharMap.put(196, 68);
        byteToCharMap.put(197, 69);
        byteToCharMap.put(198, 70);
        byteToCharMap.put(199, 71);
        byteToCharMap.put(200, 72);
        byteToCharMap.put(201, 73);
        byteToCharMap.put(202, 63);
        byteToCharMap.put(203, 63);
        byteToCharMap.put(204, 63);
        byteToCharMap.put(205, 63);
        byteToCharMap.put(206, 63);
        byteToCharMap.put(207, 63);
        byteToCharMap.put(208, 125);
        byteToCharMap.put(209, 74);
        byteToCharMap.put(210, 75);
        byteToCharMap.put(211, 76);
        byteToCharMap.put(212, 77);
        byteToCharMap.put(213, 78);
        byteToCharMap.put(214, 79);
        byteToCharMap.put(215, 80);
        byteToCharMap.put(216, 81);
        byteToCharMap.put(217, 82);
        byteToCharMap.put(218, 63);
        byteToCharMap.put(219, 63);
        byteToCharMap.put(220, 63);
        byteToCharMap.put(221, 63);
        byteToCharMap.put(222, 63);
        byteToCharMap.put(223, 63);
        byteToCharMap.put(224, 36);
        byteToCharMap.put(225, 63);
        byteToCharMap.put(226, 83);
        byteToCharMap.put(227, 84);
        byteToCharMap.put(228, 85);
        byteToCharMap.put(229, 86);
        byteToCharMap.put(230, 87);
        byteToCharMap.put(231, 88);
        byteToCharMap.put(232, 89);
        byteToCharMap.put(233, 90);
        byteToCharMap.put(234, 63);
        byteToCharMap.put(235, 63);
        byteToCharMap.put(236, 63);
        byteToCharMap.put(237, 63);
        byteToCharMap.put(238, 63);
        byteToCharMap.put(239, 63);
        byteToCharMap.put(240, 48);
        byteToCharMap.put(241, 49);
        byteToCharMap.put(242, 50);
        byteToCharMap.put(243, 51);
        byteToCharMap.put(244, 52);
        byteToCharMap.put(245, 53);
        byteToCharMap.put(246, 54);
        byteToCharMap.put(247, 55);
        byteToCharMap.put(248, 56);
        byteToCharMap.put(249, 57);
        byteToCharMap.put(250, 63);
        byteToCharMap.put(251, 63);
        byteToCharMap.put(252, 63);
        byteToCharMap.put(253, 63);
        byteToCharMap.put(254, 63);
        byteToCharMap.put(255, 159);

        // reverse table; bytes that decode to '?' are not added
        for (Map.Entry entry : byteToCharMap.entrySet()) {
            // The raw Map.Entry yields values as Object, and the int cast unboxes the Integer.
            // Leaving out entries whose value is 63 stops the many bytes that decode to 63 from
            // competing for a single reverse key, where whichever one was iterated last would
            // otherwise win.
            if ((int) entry.getValue() != 63) {
                charToByteMap.put((int) entry.getValue(), (int) entry.getKey());
            }
        }
    }

    /**
     * Passes 20290, the number in the class name, to the SingleByteEncoding2 constructor. The
     * tables need no per-instance setup, because the static block has already run when the class
     * was initialized.
     */
    public Cp20290Encoding() {
        super(20290);
    }

    /**
     * Returns exactly one byte per char and has no error path. Every input char, known or not,
     * produces some byte.
     */
    @Override
    protected byte charToByte(char ch) {
        // A char that some byte decodes to is found here and round-trips exactly. For example,
        // char 65 is stored under byte 193, so it returns (byte) 193, which is -63 as a signed
        // byte and decodes back to 65 through the mask in byteToChar.
        if (charToByteMap.containsKey((int)ch))
            return (byte)(int)charToByteMap.get((int)ch);

        int res = 111; // '?'

        switch (ch) {
            case '?':       res = 111; break;
            case '\u0178':  res = 232; break;
            case '\uff01':  res = 90; break;
            case '\uff02':  res = 127; break;
            case '\uff03':  res = 123; break;
            case '\uff04':  res = 224; break;
            case '\uff05':  res = 108; break;
            case '\uff06':  res = 80; break;
            case '\uff07':  res = 125; break;
            case '\uff08':  res = 77; break;
            case '\uff09':  res = 93; break;
            case '\uff0a':  res = 92; break;
            case '\uff0b':  res = 78; break;
            case '\uff0c':  res = 107; break;
            case '\uff0d':  res = 96; break;
            case '\uff0e':  res = 75; break;
            case '\uff0f':  res = 97; break;
            case '\uff10':  res = 240; break;
            case '\uff11':  res = 241; break;
            case '\uff12':  res = 242; break;
            case '\uff13':  res = 243; break;
            case '\uff14':  res = 244; break;
            case '\uff15':  res = 245; break;
            case '\uff16':  res = 246; break;
            case '\uff17':  res = 247; break;
            case '\uff18':  res = 248; break;
            case '\uff19':  res = 249; break;
            case '\uff1a':  res = 122; break;
            case '\uff1b':  res = 94; break;
            case '\uff1c':  res = 76; break;
            case '\uff1d':  res = 126; break;
            case '\uff1e':  res = 110; break;
            case '\uff20':  res = 124; break;
            case '\uff21':  res = 193; break;
            case '\uff22':  res = 194; break;
            case '\uff23':  res = 195; break;
            case '\uff24':  res = 196; break;
            case '\uff25':  res = 197; break;
            case '\uff26':  res = 198; break;
            case '\uff27':  res = 199; break;
            case '\uff28':  res = 200; break;
            case '\uff29':  res = 201; break;
            case '\uff2a':  res = 209; break;
            case '\uff2b':  res = 210; break;
            case '\uff2c':  res = 211; break;
            case '\uff2d':  res = 212; break;
            case '\uff2e':  res = 213; break;
            case '\uff2f':  res = 214; break;
            case '\uff30':  res = 215; break;
            case '\uff31':  res = 216; break;
            case '\uff32':  res = 217; break;
            case '\uff33':  res = 226; break;
            case '\uff34':  res = 227; break;
            case '\uff35':  res = 228; break;
            case '\uff36':  res = 229; break;
            case '\uff37':  res = 230; break;
            case '\uff38':  res = 231; break;
            case '\uff39':  res = 232; break;
            case '\uff3a':  res = 233; break;
            case '\uff3b':  res = 112; break;
            case '\uff3c':  res = 178; break;
            case '\uff3d':  res = 128; break;
            case '\uff3e':  res = 176; break;
            case '\uff3f':  res = 109; break;
            case '\uff40':  res = 121; break;
            case '\uff41':  res = 98; break;
            case '\uff42':  res = 99; break;
            case '\uff43':  res = 100; break;
            case '\uff44':  res = 101; break;
            case '\uff45':  res = 102; break;
            case '\uff46':  res = 103; break;
            case '\uff47':  res = 104; break;
            case '\uff48':  res = 105; break;
            case '\uff49':  res = 113; break;
            case '\uff4a':  res = 114; break;
            case '\uff4b':  res = 115; break;
            case '\uff4c':  res = 116; break;
            case '\uff4d':  res = 117; break;
            case '\uff4e':  res = 118; break;
            case '\uff4f':  res = 119; break;
            case '\uff50':  res = 120; break;
            case '\uff51':  res = 139; break;
            case '\uff52':  res = 155; break;
            case '\uff53':  res = 171; break;
            case '\uff54':  res = 179; break;
            case '\uff55':  res = 180; break;
            case '\uff56':  res = 181; break;
            case '\uff57':  res = 182; break;
            case '\uff58':  res = 183; break;
            case '\uff59':  res = 184; break;
            case '\uff5a':  res = 185; break;
            case '\uff5b':  res = 192; break;
            case '\uff5c':  res = 79; break;
            case '\uff5d':  res = 208; break;
            case '\uff5e':  res = 160; break;
            // Any char that is neither in the reverse map nor listed above encodes as 111, the
            // same byte used for '?'. Unknown input is therefore replaced and never throws.
            default:        res = 111; break;
        }

        // The narrowing cast wraps values 128 to 255 into negative bytes, so 240 becomes -16.
        // byteToChar undoes this with its 0xFF mask, so the pair stays consistent.
        return (byte) res;
    }

    /**
     * Decoding is a single table lookup with no fallback branch, unlike charToByte. This works
     * because the decode table is complete for every possible byte.
     */
    @Override
    protected char byteToChar(byte bt)
  {
    // Masking with 0xFF turns the signed byte into its unsigned key, so -1 looks up 255 and yields
    // char 159. Every key from 0 to 255 is present, so get never returns null and the intValue
    // call cannot fail on a missing entry.
    return (char) byteToCharMap.get(bt & 0xFF).intValue();
  }
}
