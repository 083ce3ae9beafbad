/*
 * Converts between single bytes and 16-bit chars for code page 20278 using two static lookup
 * tables. A static initializer fills byteToUnicodeMap with one entry for every byte value from 0
 * through 255. It then builds unicodeToByteMap by inverting that table, so both tables are
 * complete before any instance exists. decodeByte turns a signed byte into its unsigned table key
 * and returns the mapped char. encodeChar tries the inverted table first and, for chars not in it,
 * falls back to a fixed switch that substitutes a byte, ending in a default of 0x6f. The code here
 * only reads the tables after initialization, and all instances share them.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the two per-character conversion hooks of SingleByteEncoding2 for one fixed code page;
 * it keeps no per-instance state, so every instance behaves identically.
 */
public class CodePage20278Encoding extends SingleByteEncoding2
{
    /**
     * Keyed by the unsigned byte value (0 to 255) with the Unicode code point as value; it holds
     * exactly 256 entries, one per key, which is why decodeByte can unbox its lookup result
     * without a null check.
     */
    static HashMap<Integer, Integer> byteToUnicodeMap = new HashMap<>();

    /**
     * Reverse of byteToUnicodeMap, keyed by code point; it is derived rather than written out, so
     * changes belong in byteToUnicodeMap and the inversion loop keeps the two tables in step.
     */
    static HashMap<Integer, Integer> unicodeToByteMap = new HashMap<>();

    /**
     * Runs once when the class is initialized, and the JVM completes it before any constructor
     * runs or any other class reads the maps, so the forward table is complete before the
     * inversion loop starts.
     */
    static
    {
        // Keys are listed in ascending order from 0 to 255 with no gaps; dropping a key would make
        // decodeByte throw a NullPointerException for that byte when it unboxes the missing value.
        byteToUnicodeMap.put(0,        0);
        byteToUnicodeMap.put(1,        1);
        byteToUnicodeMap.put(2,        2);
        byteToUnicodeMap.put(3,        3);
        byteToUnicodeMap.put(4,        156);
        byteToUnicodeMap.put(5,        9);
        byteToUnicodeMap.put(6,        134);
        byteToUnicodeMap.put(7,        127);
        byteToUnicodeMap.put(8,        151);
        byteToUnicodeMap.put(9,        141);
        byteToUnicodeMap.put(10,       142);
        byteToUnicodeMap.put(11,       11);
        byteToUnicodeMap.put(12,       12);
        byteToUnicodeMap.put(13,       13);
        byteToUnicodeMap.put(14,       14);
        byteToUnicodeMap.put(15,       15);
        byteToUnicodeMap.put(16,       16);
        byteToUnicodeMap.put(17,       17);
        byteToUnicodeMap.put(18,       18);
        byteToUnicodeMap.put(19,       19);
        byteToUnicodeMap.put(20,       157);
        byteToUnicodeMap.put(21,       133);
        byteToUnicodeMap.put(22,       8);
        byteToUnicodeMap.put(23,       135);
        byteToUnicodeMap.put(24,       24);
        byteToUnicodeMap.put(25,       25);
        byteToUnicodeMap.put(26,       146);
        byteToUnicodeMap.put(27,       143);
        byteToUnicodeMap.put(28,       28);
        byteToUnicodeMap.put(29,       29);
        byteToUnicodeMap.put(30,       30);
        byteToUnicodeMap.put(31,       31);
        byteToUnicodeMap.put(32,       128);
        byteToUnicodeMap.put(33,       129);
        byteToUnicodeMap.put(34,       130);
        byteToUnicodeMap.put(35,       131);
        byteToUnicodeMap.put(36,       132);
        byteToUnicodeMap.put(37,       10);
        byteToUnicodeMap.put(38,       23);
        byteToUnicodeMap.put(39,       27);
        byteToUnicodeMap.put(40,       136);
        byteToUnicodeMap.put(41,       137);
        byteToUnicodeMap.put(42,       138);
        byteToUnicodeMap.put(43,       139);
        byteToUnicodeMap.put(44,       140);
        byteToUnicodeMap.put(45,       5);
        byteToUnicodeMap.put(46,       6);
        byteToUnicodeMap.put(47,       7);
        byteToUnicodeMap.put(48,       144);
        byteToUnicodeMap.put(49,       145);
        byteToUnicodeMap.put(50,       22);
        byteToUnicodeMap.put(51,       147);
        byteToUnicodeMap.put(52,       148);
        byteToUnicodeMap.put(53,       149);
        byteToUnicodeMap.put(54,       150);
        byteToUnicodeMap.put(55,       4);
        byteToUnicodeMap.put(56,       152);
        byteToUnicodeMap.put(57,       153);
        byteToUnicodeMap.put(58,       154);
        byteToUnicodeMap.put(59,       155);
        byteToUnicodeMap.put(60,       20);
        byteToUnicodeMap.put(61,       21);
        byteToUnicodeMap.put(62,       158);
        byteToUnicodeMap.put(63,       26);
        byteToUnicodeMap.put(64,       32);
        byteToUnicodeMap.put(65,       160);
        byteToUnicodeMap.put(66,       226);
        byteToUnicodeMap.put(67,       123);
        byteToUnicodeMap.put(68,       224);
        byteToUnicodeMap.put(69,       225);
        byteToUnicodeMap.put(70,       227);
        byteToUnicodeMap.put(71,       125);
        byteToUnicodeMap.put(72,       231);
        byteToUnicodeMap.put(73,       241);
        byteToUnicodeMap.put(74,       167);
        byteToUnicodeMap.put(75,       46);
        byteToUnicodeMap.put(76,       60);
        byteToUnicodeMap.put(77,       40);
        byteToUnicodeMap.put(78,       43);
        byteToUnicodeMap.put(79,       33);
        byteToUnicodeMap.put(80,       38);
        byteToUnicodeMap.put(81,       96);
        byteToUnicodeMap.put(82,       234);
        byteToUnicodeMap.put(83,       235);
        byteToUnicodeMap.put(84,       232);
        byteToUnicodeMap.put(85,       237);
        byteToUnicodeMap.put(86,       238);
        byteToUnicodeMap.put(87,       239);
        byteToUnicodeMap.put(88,       236);
        byteToUnicodeMap.put(89,       223);
        byteToUnicodeMap.put(90,       164);
        byteToUnicodeMap.put(91,       197);
        byteToUnicodeMap.put(92,       42);
        byteToUnicodeMap.put(93,       41);
        byteToUnicodeMap.put(94,       59);
        byteToUnicodeMap.put(95,       94);
        byteToUnicodeMap.put(96,       45);
        byteToUnicodeMap.put(97,       47);
        byteToUnicodeMap.put(98,       194);
        byteToUnicodeMap.put(99,       35);
        byteToUnicodeMap.put(100,      192);
        byteToUnicodeMap.put(101,      193);
        byteToUnicodeMap.put(102,      195);
        byteToUnicodeMap.put(103,      36);
        byteToUnicodeMap.put(104,      199);
        byteToUnicodeMap.put(105,      209);
        byteToUnicodeMap.put(106,      246);
        byteToUnicodeMap.put(107,      44);
        byteToUnicodeMap.put(108,      37);
        byteToUnicodeMap.put(109,      95);
        byteToUnicodeMap.put(110,      62);
        byteToUnicodeMap.put(111,      63);
        byteToUnicodeMap.put(112,      248);
        byteToUnicodeMap.put(113,      92);
        byteToUnicodeMap.put(114,      202);
        byteToUnicodeMap.put(115,      203);
        byteToUnicodeMap.put(116,      200);
        byteToUnicodeMap.put(117,      205);
        byteToUnicodeMap.put(118,      206);
        byteToUnicodeMap.put(119,      207);
        byteToUnicodeMap.put(120,      204);
        byteToUnicodeMap.put(121,      233);
        byteToUnicodeMap.put(122,      58);
        byteToUnicodeMap.put(123,      196);
        byteToUnicodeMap.put(124,      214);
        byteToUnicodeMap.put(125,      39);
        byteToUnicodeMap.put(126,      61);
        byteToUnicodeMap.put(127,      34);
        byteToUnicodeMap.put(128,      216);
        byteToUnicodeMap.put(129,      97);
        byteToUnicodeMap.put(130,      98);
        byteToUnicodeMap.put(131,      99);
        byteToUnicodeMap.put(132,      100);
        byteToUnicodeMap.put(133,      101);
        byteToUnicodeMap.put(134,      102);
        byteToUnicodeMap.put(135,      103);
        byteToUnicodeMap.put(136,      104);
        byteToUnicodeMap.put(137,      105);
        byteToUnicodeMap.put(138,      171);
        byteToUnicodeMap.put(139,      187);
        byteToUnicodeMap.put(140,      240);
        byteToUnicodeMap.put(141,      253);
        byteToUnicodeMap.put(142,      254);
        byteToUnicodeMap.put(143,      177);
        byteToUnicodeMap.put(144,      176);
        byteToUnicodeMap.put(145,      106);
        byteToUnicodeMap.put(146,      107);
        byteToUnicodeMap.put(147,      108);
        byteToUnicodeMap.put(148,      109);
        byteToUnicodeMap.put(149,      110);
        byteToUnicodeMap.put(150,      111);
        byteToUnicodeMap.put(151,      112);
        byteToUnicodeMap.put(152,      113);
        byteToUnicodeMap.put(153,      114);
        byteToUnicodeMap.put(154,      170);
        byteToUnicodeMap.put(155,      186);
        byteToUnicodeMap.put(156,      230);
        byteToUnicodeMap.put(157,      184);
        byteToUnicodeMap.put(158,      198);
        byteToUnicodeMap.put(159,      93);
        byteToUnicodeMap.put(160,      181);
        byteToUnicodeMap.put(161,      252);
        byteToUnicodeMap.put(162,      115);
        byteToUnicodeMap.put(163,      116);
        byteToUnicodeMap.put(164,      117);
        byteToUnicodeMap.put(165,      118);
        byteToUnicodeMap.put(166,      119);
        byteToUnicodeMap.put(167,      120);
        byteToUnicodeMap.put(168,      121);
        byteToUnicodeMap.put(169,      122);
        byteToUnicodeMap.put(170,      161);
        byteToUnicodeMap.put(171,      191);
        byteToUnicodeMap.put(172,      208);
        byteToUnicodeMap.put(173,      221);
        byteToUnicodeMap.put(174,      222);
        byteToUnicodeMap.put(175,      174);
        byteToUnicodeMap.put(176,      162);
        byteToUnicodeMap.put(177,      163);
        byteToUnicodeMap.put(178,      165);
        byteToUnicodeMap.put(179,      183);
        byteToUnicodeMap.put(180,      169);
        byteToUnicodeMap.put(181,      91);
        byteToUnicodeMap.put(182,      182);
        byteToUnicodeMap.put(183,      188);
        byteToUnicodeMap.put(184,      189);
        byteToUnicodeMap.put(185,      190);
        byteToUnicodeMap.put(186,      172);
        byteToUnicodeMap.put(187,      124);
        byteToUnicodeMap.put(188,      175);
        byteToUnicodeMap.put(189,      168);
        byteToUnicodeMap.put(190,      180);
        byteToUnicodeMap.put(191,      215);
        byteToUnicodeMap.put(192,      228);
        byteToUnicodeMap.put(193,      65);
        byteToUnicodeMap.put(194,      66);
        byteToUnicodeMap.put(195,      67);
        byteToUnicodeMap.put(196,      68);
        byteToUnicodeMap.put(197,      69);
        byteToUnicodeMap.put(198,      70);
        byteToUnicodeMap.put(199,      71);
        byteToUnicodeMap.put(200,      72);
        byteToUnicodeMap.put(201,      73);
        byteToUnicodeMap.put(202,      173);
        byteToUnicodeMap.put(203,      244);
        byteToUnicodeMap.put(204,      166);
        byteToUnicodeMap.put(205,      242);
        byteToUnicodeMap.put(206,      243);
        byteToUnicodeMap.put(207,      245);
        byteToUnicodeMap.put(208,      229);
        byteToUnicodeMap.put(209,      74);
        byteToUnicodeMap.put(210,      75);
        byteToUnicodeMap.put(211,      76);
        byteToUnicodeMap.put(212,      77);
        byteToUnicodeMap.put(213,      78);
        byteToUnicodeMap.put(214,      79);
        byteToUnicodeMap.put(215,      80);
        byteToUnicodeMap.put(216,      81);
        byteToUnicodeMap.put(217,      82);
        byteToUnicodeMap.put(218,      185);
        byteToUnicodeMap.put(219,      251);
        byteToUnicodeMap.put(220,      126);
        byteToUnicodeMap.put(221,      249);
        byteToUnicodeMap.put(222,      250);
        byteToUnicodeMap.put(223,      255);
        byteToUnicodeMap.put(224,      201);
        byteToUnicodeMap.put(225,      247);
        byteToUnicodeMap.put(226,      83);
        byteToUnicodeMap.put(227,      84);
        byteToUnicodeMap.put(228,      85);
        byteToUnicodeMap.put(229,      86);
        byteToUnicodeMap.put(230,      87);
        byteToUnicodeMap.put(231,      88);
        byteToUnicodeMap.put(232,      89);
        byteToUnicodeMap.put(233,      90);
        byteToUnicodeMap.put(234,      178);
        byteToUnicodeMap.put(235,      212);
        byteToUnicodeMap.put(236,      64);
        byteToUnicodeMap.put(237,      210);
        byteToUnicodeMap.put(238,      211);
        byteToUnicodeMap.put(239,      213);
        byteToUnicodeMap.put(240,      48);
        byteToUnicodeMap.put(241,      49);
        byteToUnicodeMap.put(242,      50);
        byteToUnicodeMap.put(243,      51);
        byteToUnicodeMap.put(244,      52);
        byteToUnicodeMap.put(245,      53);
        byteToUnicodeMap.put(246,      54);
        byteToUnicodeMap.put(247,      55);
        byteToUnicodeMap.put(248,      56);
        byteToUnicodeMap.put(249,      57);
        byteToUnicodeMap.put(250,      179);
        byteToUnicodeMap.put(251,      219);
        byteToUnicodeMap.put(252,      220);
        byteToUnicodeMap.put(253,      217);
        byteToUnicodeMap.put(254,      218);
        byteToUnicodeMap.put(255,      159);

        // Inverts the forward table entry by entry. If two bytes ever mapped to the same code
        // point, put would keep whichever came last in HashMap iteration order, which is not key
        // order, so encoding that code point would depend on hashing; keeping every value distinct
        // keeps the byte-to-char-to-byte round trip exact.
        for (Map.Entry<Integer, Integer> element : byteToUnicodeMap.entrySet())
        {
            unicodeToByteMap.put(element.getValue(), element.getKey());
        }
    }

    /**
     * The code page number is handed to the superclass constructor; nothing in this class reads it
     * back.
     */
    public CodePage20278Encoding()
    {
        super(20278);
    }

    /**
     * Widens the char to an int before each lookup because the maps are keyed by Integer; boxing
     * the char directly would produce a Character, which never equals an Integer key. Returns a
     * signed byte, so table values above 127 come back negative.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // try to find in map
        if (unicodeToByteMap.containsKey((int) ch))
        {
            // byteValue keeps only the low eight bits, so a stored value of 193 is returned as
            // -63, the same bit pattern the caller ends up writing.
            return unicodeToByteMap.get((int) ch).byteValue();
        }

        // apply fallback
        int ch2;

        // Reached only for chars absent from the reverse table. Each fullwidth case yields the
        // byte whose table value is the char minus 65248. For example, 65313 gives 193, and
        // byteToUnicodeMap maps 193 to 65, which is 65313 - 65248; likewise 65371 gives 67, which
        // the table maps to 123. Decoding such a byte therefore returns the narrow code point, not
        // the original fullwidth char.
        switch (ch)
        {
            // fullwidth forms
            case 65281: ch2 = 79; break;
            case 65313: ch2 = 193; break;
            case 65345: ch2 = 129; break;
            case 65282: ch2 = 127; break;
            case 65314: ch2 = 194; break;
            case 65346: ch2 = 130; break;
            case 65283: ch2 = 99; break;
            case 65315: ch2 = 195; break;
            case 65347: ch2 = 131; break;
            case 65284: ch2 = 103; break;
            case 65316: ch2 = 196; break;
            case 65348: ch2 = 132; break;
            case 65285: ch2 = 108; break;
            case 65317: ch2 = 197; break;
            case 65349: ch2 = 133; break;
            case 65286: ch2 = 80; break;
            case 65318: ch2 = 198; break;
            case 65350: ch2 = 134; break;
            case 65287: ch2 = 125; break;
            case 65319: ch2 = 199; break;
            case 65351: ch2 = 135; break;
            case 65288: ch2 = 77; break;
            case 65320: ch2 = 200; break;
            case 65352: ch2 = 136; break;
            case 65289: ch2 = 93; break;
            case 65321: ch2 = 201; break;
            case 65353: ch2 = 137; break;
            case 65290: ch2 = 92; break;
            case 65322: ch2 = 209; break;
            case 65354: ch2 = 145; break;
            case 65291: ch2 = 78; break;
            case 65323: ch2 = 210; break;
            case 65355: ch2 = 146; break;
            case 65292: ch2 = 107; break;
            case 65324: ch2 = 211; break;
            case 65356: ch2 = 147; break;
            case 65293: ch2 = 96; break;
            case 65325: ch2 = 212; break;
            case 65357: ch2 = 148; break;
            case 65294: ch2 = 75; break;
            case 65326: ch2 = 213; break;
            case 65358: ch2 = 149; break;
            case 65295: ch2 = 97; break;
            case 65327: ch2 = 214; break;
            case 65359: ch2 = 150; break;
            case 65328: ch2 = 215; break;
            case 65360: ch2 = 151; break;
            // Fullwidth digits 65296 through 65305 map in order to bytes 240 through 249, which
            // the table decodes to 48 through 57.
            case 65296: ch2 = 240; break;
            case 65329: ch2 = 216; break;
            case 65361: ch2 = 152; break;
            case 65297: ch2 = 241; break;
            case 65330: ch2 = 217; break;
            case 65362: ch2 = 153; break;
            case 65298: ch2 = 242; break;
            case 65331: ch2 = 226; break;
            case 65363: ch2 = 162; break;
            case 65299: ch2 = 243; break;
            case 65332: ch2 = 227; break;
            case 65364: ch2 = 163; break;
            case 65300: ch2 = 244; break;
            case 65333: ch2 = 228; break;
            case 65365: ch2 = 164; break;
            case 65301: ch2 = 245; break;
            case 65334: ch2 = 229; break;
            case 65366: ch2 = 165; break;
            case 65302: ch2 = 246; break;
            case 65335: ch2 = 230; break;
            case 65367: ch2 = 166; break;
            case 65303: ch2 = 247; break;
            case 65336: ch2 = 231; break;
            case 65368: ch2 = 167; break;
            case 65304: ch2 = 248; break;
            case 65337: ch2 = 232; break;
            case 65369: ch2 = 168; break;
            case 65305: ch2 = 249; break;
            case 65338: ch2 = 233; break;
            case 65370: ch2 = 169; break;
            case 65306: ch2 = 122; break;
            case 65339: ch2 = 181; break;
            case 65371: ch2 = 67; break;
            case 65307: ch2 = 94; break;
            case 65340: ch2 = 113; break;
            case 65372: ch2 = 187; break;
            case 65308: ch2 = 76; break;
            case 65341: ch2 = 159; break;
            case 65373: ch2 = 71; break;
            case 65309: ch2 = 126; break;
            case 65342: ch2 = 95; break;
            case 65374: ch2 = 220; break;
            case 65343: ch2 = 109; break;
            case 65310: ch2 = 110; break;
            // 65312 gives byte 236, which decodes to 64, again 65248 below the input.
            case 65312: ch2 = 236; break;
            case 65344: ch2 = 81; break;
            // Not part of the fullwidth range: 8254 becomes byte 188, which byteToUnicodeMap
            // decodes to 175, so encoding then decoding changes the char.
            case 8254: ch2 = 188; break;
            // 0x0178 is 376 and becomes byte 232, which decodes to 89 rather than 376.
            case '\u0178':
                ch2 = 232;
                break;
            // Any other unmapped char becomes 0x6f, which is 111; the table decodes 111 to 63, so
            // characters that cannot be encoded read back as 63 instead of raising an error. 65311
            // has no case of its own but lands here, and 111 is also the byte the minus-65248 rule
            // would give it. The byte cast leaves 111 unchanged because it is below 128.
            default:
                ch2 = (byte) 0x6f;
                break;
        }

        // The int is narrowed to a byte, keeping only the low eight bits: 193 becomes -63 and 240
        // becomes -16, while values under 128 pass through unchanged.
        return (byte) ch2;
    }

    /**
     * Decoding never fails for any input, because every possible byte, once masked, lands on one
     * of the 256 keys in byteToUnicodeMap.
     */
    @Override
    protected char decodeByte(byte value)
    {
        // A Java byte is signed, so masking with 0xFF maps -128 through -1 onto 128 through 255
        // before the lookup. For example, (byte) 0xC1 is -63, masks to 193, and the table returns
        // 65. Without the mask, negative keys would miss, get would return null and intValue would
        // throw.
        return (char) byteToUnicodeMap.get(value & 0xFF).intValue();
    }
}
