package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;

/**
 * Class Windows-1251
 */
public class Cp1251Encoding extends SingleByteEncoding2
{
    /**
     * Maps every byte value 0 to 255 to a UTF-16 code unit. All 256 keys are present, so
     * decodeByte never gets a null back for any byte. Removing an entry would make unboxing throw
     * a NullPointerException when that byte is decoded.
     */
    static HashMap<Integer, Integer> decodeTable=new HashMap<Integer, Integer>();
    /**
     * This block must stay textually above the encodeTable initializer. Java runs static
     * initializers in source order, and the inversion below reads this map, so it must already be
     * filled.
     */
    static
    {
        // Keys 0 to 127 map to themselves, so 7-bit input passes through unchanged in both
        // directions.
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
        // From 128 up, most keys map to code points outside 0 to 255. The keys that map to
        // themselves (for example 152, 160, 164) still round-trip unchanged.
        decodeTable.put(128, 1026);
        decodeTable.put(129, 1027);
        decodeTable.put(130, 8218);
        decodeTable.put(131, 1107);
        decodeTable.put(132, 8222);
        decodeTable.put(133, 8230);
        decodeTable.put(134, 8224);
        decodeTable.put(135, 8225);
        decodeTable.put(136, 8364);
        decodeTable.put(137, 8240);
        decodeTable.put(138, 1033);
        decodeTable.put(139, 8249);
        decodeTable.put(140, 1034);
        decodeTable.put(141, 1036);
        decodeTable.put(142, 1035);
        decodeTable.put(143, 1039);
        decodeTable.put(144, 1106);
        decodeTable.put(145, 8216);
        decodeTable.put(146, 8217);
        decodeTable.put(147, 8220);
        decodeTable.put(148, 8221);
        decodeTable.put(149, 8226);
        decodeTable.put(150, 8211);
        decodeTable.put(151, 8212);
        decodeTable.put(152, 152);
        decodeTable.put(153, 8482);
        decodeTable.put(154, 1113);
        decodeTable.put(155, 8250);
        decodeTable.put(156, 1114);
        decodeTable.put(157, 1116);
        decodeTable.put(158, 1115);
        decodeTable.put(159, 1119);
        decodeTable.put(160, 160);
        decodeTable.put(161, 1038);
        decodeTable.put(162, 1118);
        decodeTable.put(163, 1032);
        decodeTable.put(164, 164);
        decodeTable.put(165, 1168);
        decodeTable.put(166, 166);
        decodeTable.put(167, 167);
        decodeTable.put(168, 1025);
        decodeTable.put(169, 169);
        decodeTable.put(170, 1028);
        decodeTable.put(171, 171);
        decodeTable.put(172, 172);
        decodeTable.put(173, 173);
        decodeTable.put(174, 174);
        decodeTable.put(175, 1031);
        decodeTable.put(176, 176);
        decodeTable.put(177, 177);
        decodeTable.put(178, 1030);
        decodeTable.put(179, 1110);
        decodeTable.put(180, 1169);
        decodeTable.put(181, 181);
        decodeTable.put(182, 182);
        decodeTable.put(183, 183);
        decodeTable.put(184, 1105);
        decodeTable.put(185, 8470);
        decodeTable.put(186, 1108);
        decodeTable.put(187, 187);
        decodeTable.put(188, 1112);
        decodeTable.put(189, 1029);
        decodeTable.put(190, 1109);
        decodeTable.put(191, 1111);
        decodeTable.put(192, 1040);
        decodeTable.put(193, 1041);
        decodeTable.put(194, 1042);
        decodeTable.put(195, 1043);
        decodeTable.put(196, 1044);
        decodeTable.put(197, 1045);
        decodeTable.put(198, 1046);
        decodeTable.put(199, 1047);
        decodeTable.put(200, 1048);
        decodeTable.put(201, 1049);
        decodeTable.put(202, 1050);
        decodeTable.put(203, 1051);
        decodeTable.put(204, 1052);
        decodeTable.put(205, 1053);
        decodeTable.put(206, 1054);
        decodeTable.put(207, 1055);
        decodeTable.put(208, 1056);
        decodeTable.put(209, 1057);
        decodeTable.put(210, 1058);
        decodeTable.put(211, 1059);
        decodeTable.put(212, 1060);
        decodeTable.put(213, 1061);
        decodeTable.put(214, 1062);
        decodeTable.put(215, 1063);
        decodeTable.put(216, 1064);
        decodeTable.put(217, 1065);
        decodeTable.put(218, 1066);
        decodeTable.put(219, 1067);
        decodeTable.put(220, 1068);
        decodeTable.put(221, 1069);
        decodeTable.put(222, 1070);
        decodeTable.put(223, 1071);
        decodeTable.put(224, 1072);
        decodeTable.put(225, 1073);
        decodeTable.put(226, 1074);
        decodeTable.put(227, 1075);
        decodeTable.put(228, 1076);
        decodeTable.put(229, 1077);
        decodeTable.put(230, 1078);
        decodeTable.put(231, 1079);
        decodeTable.put(232, 1080);
        decodeTable.put(233, 1081);
        decodeTable.put(234, 1082);
        decodeTable.put(235, 1083);
        decodeTable.put(236, 1084);
        decodeTable.put(237, 1085);
        decodeTable.put(238, 1086);
        decodeTable.put(239, 1087);
        decodeTable.put(240, 1088);
        decodeTable.put(241, 1089);
        decodeTable.put(242, 1090);
        decodeTable.put(243, 1091);
        decodeTable.put(244, 1092);
        decodeTable.put(245, 1093);
        decodeTable.put(246, 1094);
        decodeTable.put(247, 1095);
        decodeTable.put(248, 1096);
        decodeTable.put(249, 1097);
        decodeTable.put(250, 1098);
        decodeTable.put(251, 1099);
        decodeTable.put(252, 1100);
        decodeTable.put(253, 1101);
        decodeTable.put(254, 1102);
        decodeTable.put(255, 1103);
    }

    /**
     * Built as the exact inverse of decodeTable. This only works because no two bytes share a
     * decoded value; a duplicate value would let the later entry silently replace the earlier key.
     * Both maps are written only during class initialization and read afterwards.
     */
    static HashMap<Integer, Integer> encodeTable=new HashMap<Integer, Integer>();
    static
    {
        // HashMap iteration order is unspecified, which only matters if values collide. With
        // unique values, every order produces the same map.
        for (java.util.Map.Entry<Integer, Integer> entry: decodeTable.entrySet())
        {
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * The code page number is handed to SingleByteEncoding2; all byte and char conversion goes
     * through the two overrides below.
     */
    public Cp1251Encoding()
    {
        super(1251);
    }

    /**
     * Turns one UTF-16 code unit into one byte. An exact table match wins. Otherwise a fixed
     * fallback list replaces the character with an approximate character, and anything else
     * becomes '?'. The method never throws and always yields exactly one byte per char.
     */
    @Override
    protected byte encodeChar(char source)
    {
        // The table lookup comes before the switch, so a fallback case only takes effect for
        // characters the table cannot represent. For example, char 192 is not a table value (byte
        // 192 decodes to 1040), so it reaches the switch and becomes 'A'.
        if (encodeTable.containsKey((int)source))
        {
            // Table keys run 0 to 255. The narrowing cast keeps the low 8 bits, so keys above 127
            // come out negative: key 192 becomes (byte)-64. Callers must mask with 0xff to read it
            // as unsigned.
            return (byte)(int)encodeTable.get((int)source);
        }
        // This is the default for every character that is neither in the table nor listed below.
        // '?' itself is in the identity range, so it encodes as byte 63.
        char res = '?';
        // Fallback results are cast straight to a byte and are not looked up in encodeTable again.
        // A result above 0x7F is therefore written as that raw byte value, and decoding it goes
        // through decodeTable rather than back to the same char.
        switch (source)
        {
            // Chars 192 to 255 here are the Latin-1 code points with those numbers, not bytes.
            // They are reduced to their base ASCII letter because none of them is a value in
            // decodeTable. Gaps such as 198, 208 and 215 have no case and fall through to '?'.
            case 192:
                res = 'A';
                break;
            case 193:
                res = 'A';
                break;
            case 194:
                res = 'A';
                break;
            case 195:
                res = 'A';
                break;
            case 196:
                res = 'A';
                break;
            case 197:
                res = 'A';
                break;
            case 199:
                res = 'C';
                break;
            case 200:
                res = 'E';
                break;
            case 201:
                res = 'E';
                break;
            case 202:
                res = 'E';
                break;
            case 203:
                res = 'E';
                break;
            case 204:
                res = 'I';
                break;
            case 205:
                res = 'I';
                break;
            case 206:
                res = 'I';
                break;
            case 207:
                res = 'I';
                break;
            case 209:
                res = 'N';
                break;
            case 210:
                res = 'O';
                break;
            case 211:
                res = 'O';
                break;
            case 212:
                res = 'O';
                break;
            case 213:
                res = 'O';
                break;
            case 214:
                res = 'O';
                break;
            case 216:
                res = 'O';
                break;
            case 217:
                res = 'U';
                break;
            case 218:
                res = 'U';
                break;
            case 219:
                res = 'U';
                break;
            case 220:
                res = 'U';
                break;
            case 221:
                res = 'Y';
                break;
            case 224:
                res = 'a';
                break;
            case 225:
                res = 'a';
                break;
            case 226:
                res = 'a';
                break;
            case 227:
                res = 'a';
                break;
            case 228:
                res = 'a';
                break;
            case 229:
                res = 'a';
                break;
            case 231:
                res = 'c';
                break;
            case 232:
                res = 'e';
                break;
            case 233:
                res = 'e';
                break;
            case 234:
                res = 'e';
                break;
            case 235:
                res = 'e';
                break;
            case 236:
                res = 'i';
                break;
            case 237:
                res = 'i';
                break;
            case 238:
                res = 'i';
                break;
            case 239:
                res = 'i';
                break;
            case 241:
                res = 'n';
                break;
            case 242:
                res = 'o';
                break;
            case 243:
                res = 'o';
                break;
            case 244:
                res = 'o';
                break;
            case 245:
                res = 'o';
                break;
            case 246:
                res = 'o';
                break;
            case 248:
                res = 'o';
                break;
            case 249:
                res = 'u';
                break;
            case 250:
                res = 'u';
                break;
            case 251:
                res = 'u';
                break;
            case 252:
                res = 'u';
                break;
            case 253:
                res = 'y';
                break;
            case 255:
                res = 'y';
                break;
            // Latin Extended-A and Extended-B letters are reduced to the base ASCII letter named
            // in each comment. Letters without a case, such as 0x131 or 0x138, end up as '?'.
            case 0x100: /*LATIN CAPITAL LETTER A WITH MACRON*/
                res = 'A';
                break;
            case 0x101: /*LATIN SMALL LETTER A WITH MACRON*/
                res = 'a';
                break;
            case 0x102: /*LATIN CAPITAL LETTER A WITH BREVE*/
                res = 'A';
                break;
            case 0x103: /*LATIN SMALL LETTER A WITH BREVE*/
                res = 'a';
                break;
            case 0x104: /*LATIN CAPITAL LETTER A WITH OGONEK*/
                res = 'A';
                break;
            case 0x105: /*LATIN SMALL LETTER A WITH OGONEK*/
                res = 'a';
                break;
            case 0x106: /*LATIN CAPITAL LETTER C WITH ACUTE*/
                res = 'C';
                break;
            case 0x107: /*LATIN SMALL LETTER C WITH ACUTE*/
                res = 'c';
                break;
            case 0x108: /*LATIN CAPITAL LETTER C WITH CIRCUMFLEX*/
                res = 'C';
                break;
            case 0x109: /*LATIN SMALL LETTER C WITH CIRCUMFLEX*/
                res = 'c';
                break;
            case 0x10A: /*LATIN CAPITAL LETTER C WITH DOT ABOVE*/
                res = 'C';
                break;
            case 0x10B: /*LATIN SMALL LETTER C WITH DOT ABOVE*/
                res = 'c';
                break;
            case 0x10C: /*LATIN CAPITAL LETTER C WITH CARON*/
                res = 'C';
                break;
            case 0x10D: /*LATIN SMALL LETTER C WITH CARON*/
                res = 'c';
                break;
            case 0x10E: /*LATIN CAPITAL LETTER D WITH CARON*/
                res = 'D';
                break;
            case 0x10F: /*LATIN SMALL LETTER D WITH CARON*/
                res = 'd';
                break;
            case 0x110: /*LATIN CAPITAL LETTER D WITH STROKE*/
                res = 'D';
                break;
            case 0x111: /*LATIN SMALL LETTER D WITH STROKE*/
                res = 'd';
                break;
            case 0x112: /*LATIN CAPITAL LETTER E WITH MACRON*/
                res = 'E';
                break;
            case 0x113: /*LATIN SMALL LETTER E WITH MACRON*/
                res = 'e';
                break;
            case 0x114: /*LATIN CAPITAL LETTER E WITH BREVE*/
                res = 'E';
                break;
            case 0x115: /*LATIN SMALL LETTER E WITH BREVE*/
                res = 'e';
                break;
            case 0x116: /*LATIN CAPITAL LETTER E WITH DOT ABOVE*/
                res = 'E';
                break;
            case 0x117: /*LATIN SMALL LETTER E WITH DOT ABOVE*/
                res = 'e';
                break;
            case 0x118: /*LATIN CAPITAL LETTER E WITH OGONEK*/
                res = 'E';
                break;
            case 0x119: /*LATIN SMALL LETTER E WITH OGONEK*/
                res = 'e';
                break;
            case 0x11A: /*LATIN CAPITAL LETTER E WITH CARON*/
                res = 'E';
                break;
            case 0x11B: /*LATIN SMALL LETTER E WITH CARON*/
                res = 'e';
                break;
            case 0x11C: /*LATIN CAPITAL LETTER G WITH CIRCUMFLEX*/
                res = 'G';
                break;
            case 0x11D: /*LATIN SMALL LETTER G WITH CIRCUMFLEX*/
                res = 'g';
                break;
            case 0x11E: /*LATIN CAPITAL LETTER G WITH BREVE*/
                res = 'G';
                break;
            case 0x11F: /*LATIN SMALL LETTER G WITH BREVE*/
                res = 'g';
                break;
            case 0x120: /*LATIN CAPITAL LETTER G WITH DOT ABOVE*/
                res = 'G';
                break;
            case 0x121: /*LATIN SMALL LETTER G WITH DOT ABOVE*/
                res = 'g';
                break;
            case 0x122: /*LATIN CAPITAL LETTER G WITH CEDILLA*/
                res = 'G';
                break;
            case 0x123: /*LATIN SMALL LETTER G WITH CEDILLA*/
                res = 'g';
                break;
            case 0x124: /*LATIN CAPITAL LETTER H WITH CIRCUMFLEX*/
                res = 'H';
                break;
            case 0x125: /*LATIN SMALL LETTER H WITH CIRCUMFLEX*/
                res = 'h';
                break;
            case 0x126: /*LATIN CAPITAL LETTER H WITH STROKE*/
                res = 'H';
                break;
            case 0x127: /*LATIN SMALL LETTER H WITH STROKE*/
                res = 'h';
                break;
            case 0x128: /*LATIN CAPITAL LETTER I WITH TILDE*/
                res = 'I';
                break;
            case 0x129: /*LATIN SMALL LETTER I WITH TILDE*/
                res = 'i';
                break;
            case 0x12A: /*LATIN CAPITAL LETTER I WITH MACRON*/
                res = 'I';
                break;
            case 0x12B: /*LATIN SMALL LETTER I WITH MACRON*/
                res = 'i';
                break;
            case 0x12C: /*LATIN CAPITAL LETTER I WITH BREVE*/
                res = 'I';
                break;
            case 0x12D: /*LATIN SMALL LETTER I WITH BREVE*/
                res = 'i';
                break;
            case 0x12E: /*LATIN CAPITAL LETTER I WITH OGONEK*/
                res = 'I';
                break;
            case 0x12F: /*LATIN SMALL LETTER I WITH OGONEK*/
                res = 'i';
                break;
            case 0x130: /*LATIN CAPITAL LETTER I WITH DOT ABOVE*/
                res = 'I';
                break;
            case 0x134: /*LATIN CAPITAL LETTER J WITH CIRCUMFLEX*/
                res = 'J';
                break;
            case 0x135: /*LATIN SMALL LETTER J WITH CIRCUMFLEX*/
                res = 'j';
                break;
            case 0x136: /*LATIN CAPITAL LETTER K WITH CEDILLA*/
                res = 'K';
                break;
            case 0x137: /*LATIN SMALL LETTER K WITH CEDILLA*/
                res = 'k';
                break;
            case 0x139: /*LATIN CAPITAL LETTER L WITH ACUTE*/
                res = 'L';
                break;
            case 0x13A: /*LATIN SMALL LETTER L WITH ACUTE*/
                res = 'l';
                break;
            case 0x13B: /*LATIN CAPITAL LETTER L WITH CEDILLA*/
                res = 'L';
                break;
            case 0x13C: /*LATIN SMALL LETTER L WITH CEDILLA*/
                res = 'l';
                break;
            case 0x13D: /*LATIN CAPITAL LETTER L WITH CARON*/
                res = 'L';
                break;
            case 0x13E: /*LATIN SMALL LETTER L WITH CARON*/
                res = 'l';
                break;
            case 0x141: /*LATIN CAPITAL LETTER L WITH STROKE*/
                res = 'L';
                break;
            case 0x142: /*LATIN SMALL LETTER L WITH STROKE*/
                res = 'l';
                break;
            case 0x143: /*LATIN CAPITAL LETTER N WITH ACUTE*/
                res = 'N';
                break;
            case 0x144: /*LATIN SMALL LETTER N WITH ACUTE*/
                res = 'n';
                break;
            case 0x145: /*LATIN CAPITAL LETTER N WITH CEDILLA*/
                res = 'N';
                break;
            case 0x146: /*LATIN SMALL LETTER N WITH CEDILLA*/
                res = 'n';
                break;
            case 0x147: /*LATIN CAPITAL LETTER N WITH CARON*/
                res = 'N';
                break;
            case 0x148: /*LATIN SMALL LETTER N WITH CARON*/
                res = 'n';
                break;
            case 0x14C: /*LATIN CAPITAL LETTER O WITH MACRON*/
                res = 'O';
                break;
            case 0x14D: /*LATIN SMALL LETTER O WITH MACRON*/
                res = 'o';
                break;
            case 0x14E: /*LATIN CAPITAL LETTER O WITH BREVE*/
                res = 'O';
                break;
            case 0x14F: /*LATIN SMALL LETTER O WITH BREVE*/
                res = 'o';
                break;
            case 0x150: /*LATIN CAPITAL LETTER O WITH DOUBLE ACUTE*/
                res = 'O';
                break;
            case 0x151: /*LATIN SMALL LETTER O WITH DOUBLE ACUTE*/
                res = 'o';
                break;
            case 0x154: /*LATIN CAPITAL LETTER R WITH ACUTE*/
                res = 'R';
                break;
            case 0x155: /*LATIN SMALL LETTER R WITH ACUTE*/
                res = 'r';
                break;
            case 0x156: /*LATIN CAPITAL LETTER R WITH CEDILLA*/
                res = 'R';
                break;
            case 0x157: /*LATIN SMALL LETTER R WITH CEDILLA*/
                res = 'r';
                break;
            case 0x158: /*LATIN CAPITAL LETTER R WITH CARON*/
                res = 'R';
                break;
            case 0x159: /*LATIN SMALL LETTER R WITH CARON*/
                res = 'r';
                break;
            case 0x15A: /*LATIN CAPITAL LETTER S WITH ACUTE*/
                res = 'S';
                break;
            case 0x15B: /*LATIN SMALL LETTER S WITH ACUTE*/
                res = 's';
                break;
            case 0x15C: /*LATIN CAPITAL LETTER S WITH CIRCUMFLEX*/
                res = 'S';
                break;
            case 0x15D: /*LATIN SMALL LETTER S WITH CIRCUMFLEX*/
                res = 's';
                break;
            case 0x15E: /*LATIN CAPITAL LETTER S WITH CEDILLA*/
                res = 'S';
                break;
            case 0x15F: /*LATIN SMALL LETTER S WITH CEDILLA*/
                res = 's';
                break;
            case 0x160: /*LATIN CAPITAL LETTER S WITH CARON*/
                res = 'S';
                break;
            case 0x161: /*LATIN SMALL LETTER S WITH CARON*/
                res = 's';
                break;
            case 0x162: /*LATIN CAPITAL LETTER T WITH CEDILLA*/
                res = 'T';
                break;
            case 0x163: /*LATIN SMALL LETTER T WITH CEDILLA*/
                res = 't';
                break;
            case 0x164: /*LATIN CAPITAL LETTER T WITH CARON*/
                res = 'T';
                break;
            case 0x165: /*LATIN SMALL LETTER T WITH CARON*/
                res = 't';
                break;
            case 0x166: /*LATIN CAPITAL LETTER T WITH STROKE*/
                res = 'T';
                break;
            case 0x167: /*LATIN SMALL LETTER T WITH STROKE*/
                res = 't';
                break;
            case 0x168: /*LATIN CAPITAL LETTER U WITH TILDE*/
                res = 'U';
                break;
            case 0x169: /*LATIN SMALL LETTER U WITH TILDE*/
                res = 'u';
                break;
            case 0x16A: /*LATIN CAPITAL LETTER U WITH MACRON*/
                res = 'U';
                break;
            case 0x16B: /*LATIN SMALL LETTER U WITH MACRON*/
                res = 'u';
                break;
            case 0x16C: /*LATIN CAPITAL LETTER U WITH BREVE*/
                res = 'U';
                break;
            case 0x16D: /*LATIN SMALL LETTER U WITH BREVE*/
                res = 'u';
                break;
            case 0x16E: /*LATIN CAPITAL LETTER U WITH RING ABOVE*/
                res = 'U';
                break;
            case 0x16F: /*LATIN SMALL LETTER U WITH RING ABOVE*/
                res = 'u';
                break;
            case 0x170: /*LATIN CAPITAL LETTER U WITH DOUBLE ACUTE*/
                res = 'U';
                break;
            case 0x171: /*LATIN SMALL LETTER U WITH DOUBLE ACUTE*/
                res = 'u';
                break;
            case 0x172: /*LATIN CAPITAL LETTER U WITH OGONEK*/
                res = 'U';
                break;
            case 0x173: /*LATIN SMALL LETTER U WITH OGONEK*/
                res = 'u';
                break;
            case 0x174: /*LATIN CAPITAL LETTER W WITH CIRCUMFLEX*/
                res = 'W';
                break;
            case 0x175: /*LATIN SMALL LETTER W WITH CIRCUMFLEX*/
                res = 'w';
                break;
            case 0x176: /*LATIN CAPITAL LETTER Y WITH CIRCUMFLEX*/
                res = 'Y';
                break;
            case 0x177: /*LATIN SMALL LETTER Y WITH CIRCUMFLEX*/
                res = 'y';
                break;
            case 0x178: /*LATIN CAPITAL LETTER Y WITH DIAERESIS*/
                res = 'Y';
                break;
            case 0x179: /*LATIN CAPITAL LETTER Z WITH ACUTE*/
                res = 'Z';
                break;
            case 0x17A: /*LATIN SMALL LETTER Z WITH ACUTE*/
                res = 'z';
                break;
            case 0x17B: /*LATIN CAPITAL LETTER Z WITH DOT ABOVE*/
                res = 'Z';
                break;
            case 0x17C: /*LATIN SMALL LETTER Z WITH DOT ABOVE*/
                res = 'z';
                break;
            case 0x17D: /*LATIN CAPITAL LETTER Z WITH CARON*/
                res = 'Z';
                break;
            case 0x17E: /*LATIN SMALL LETTER Z WITH CARON*/
                res = 'z';
                break;
            case 0x180: /*LATIN SMALL LETTER B WITH STROKE*/
                res = 'b';
                break;
            case 0x197: /*LATIN CAPITAL LETTER I WITH STROKE*/
                res = 'I';
                break;
            case 0x19A: /*LATIN SMALL LETTER L WITH BAR*/
                res = 'l';
                break;
            case 0x19F: /*LATIN CAPITAL LETTER O WITH MIDDLE TILDE*/
                res = 'O';
                break;
            case 0x1A0: /*LATIN CAPITAL LETTER O WITH HORN*/
                res = 'O';
                break;
            case 0x1A1: /*LATIN SMALL LETTER O WITH HORN*/
                res = 'o';
                break;
            case 0x1AB: /*LATIN SMALL LETTER T WITH PALATAL HOOK*/
                res = 't';
                break;
            case 0x1AE: /*LATIN CAPITAL LETTER T WITH RETROFLEX HOOK*/
                res = 'T';
                break;
            case 0x1AF: /*LATIN CAPITAL LETTER U WITH HORN*/
                res = 'U';
                break;
            case 0x1B0: /*LATIN SMALL LETTER U WITH HORN*/
                res = 'u';
                break;
            case 0x1CD: /*LATIN CAPITAL LETTER A WITH CARON*/
                res = 'A';
                break;
            case 0x1CE: /*LATIN SMALL LETTER A WITH CARON*/
                res = 'a';
                break;
            case 0x1CF: /*LATIN CAPITAL LETTER I WITH CARON*/
                res = 'I';
                break;
            case 0x1D0: /*LATIN SMALL LETTER I WITH CARON*/
                res = 'i';
                break;
            case 0x1D1: /*LATIN CAPITAL LETTER O WITH CARON*/
                res = 'O';
                break;
            case 0x1D2: /*LATIN SMALL LETTER O WITH CARON*/
                res = 'o';
                break;
            case 0x1D3: /*LATIN CAPITAL LETTER U WITH CARON*/
                res = 'U';
                break;
            case 0x1D4: /*LATIN SMALL LETTER U WITH CARON*/
                res = 'u';
                break;
            case 0x1D5: /*LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON*/
                res = 'U';
                break;
            case 0x1D6: /*LATIN SMALL LETTER U WITH DIAERESIS AND MACRON*/
                res = 'u';
                break;
            case 0x1D7: /*LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE*/
                res = 'U';
                break;
            case 0x1D8: /*LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE*/
                res = 'u';
                break;
            case 0x1D9: /*LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON*/
                res = 'U';
                break;
            case 0x1DA: /*LATIN SMALL LETTER U WITH DIAERESIS AND CARON*/
                res = 'u';
                break;
            case 0x1DB: /*LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE*/
                res = 'U';
                break;
            case 0x1DC: /*LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE*/
                res = 'u';
                break;
            case 0x1DE: /*LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON*/
                res = 'A';
                break;
            case 0x1DF: /*LATIN SMALL LETTER A WITH DIAERESIS AND MACRON*/
                res = 'a';
                break;
            case 0x1E4: /*LATIN CAPITAL LETTER G WITH STROKE*/
                res = 'G';
                break;
            case 0x1E5: /*LATIN SMALL LETTER G WITH STROKE*/
                res = 'g';
                break;
            case 0x1E6: /*LATIN CAPITAL LETTER G WITH CARON*/
                res = 'G';
                break;
            case 0x1E7: /*LATIN SMALL LETTER G WITH CARON*/
                res = 'g';
                break;
            case 0x1E8: /*LATIN CAPITAL LETTER K WITH CARON*/
                res = 'K';
                break;
            case 0x1E9: /*LATIN SMALL LETTER K WITH CARON*/
                res = 'k';
                break;
            case 0x1EA: /*LATIN CAPITAL LETTER O WITH OGONEK*/
                res = 'O';
                break;
            case 0x1EB: /*LATIN SMALL LETTER O WITH OGONEK*/
                res = 'o';
                break;
            case 0x1EC: /*LATIN CAPITAL LETTER O WITH OGONEK AND MACRON*/
                res = 'O';
                break;
            case 0x1ED: /*LATIN SMALL LETTER O WITH OGONEK AND MACRON*/
                res = 'o';
                break;
            case 0x1F0: /*LATIN SMALL LETTER J WITH CARON*/
                res = 'j';
                break;
            // The cast is harmless because these constants already fit in a char. From here on the
            // results are punctuation-like approximations, and several are raw bytes above 0x7F
            // rather than ASCII.
            case (char) 0x203C:
                res = '!';
                break;
            case (char) 0x2190:
                res = '<';
                break;
            case (char) 0x2191:
                res = '^';
                break;
            case (char) 0x2192:
                res = '>';
                break;
            case (char) 0x2193:
                res = 'v';
                break;
            case (char) 0x2194:
                res = '-';
                break;
            case (char) 0x2195:
                // 0xA6 is also a key in decodeTable that maps to 166, so this byte decodes back to
                // char 166, not to the arrow. The result is lossy by design.
                res = (char) 0xA6;
                break;
            case (char) 0x21A8:
                res = (char) 0xA6;
                break;
            case (char) 0x2219:
                // Byte 0x95 (149) decodes through decodeTable to 8226, not back to 0x2219.
                // Round-tripping these fallbacks never restores the original character.
                res = (char) 0x95;
                break;
            case (char) 0x221A:
                res = 'v';
                break;
            case (char) 0x221F:
                res = 'L';
                break;
            case (char) 0x2302:
                res = (char) 0xA6;
                break;
            case (char) 0x2500:
                res = '-';
                break;
            case (char) 0x2502:
                res = (char) 0xA6;
                break;
            case (char) 0x250C:
                res = '-';
                break;
            case (char) 0x2510:
                res = (char) 0xAC;
                break;
            case (char) 0x2514:
                res = 'L';
                break;
            case (char) 0x2518:
                res = '-';
                break;
            case (char) 0x251C:
                res = '+';
                break;
            case (char) 0x2524:
                res = '+';
                break;
            case (char) 0x252C:
                res = 'T';
                break;
            case (char) 0x2534:
                res = '+';
                break;
            case (char) 0x253C:
                res = '+';
                break;
            case (char) 0x2550:
                res = '=';
                break;
            case (char) 0x2551:
                res = (char) 0xA6;
                break;
            case (char) 0x2552:
                res = '-';
                break;
            case (char) 0x2553:
                // The byte 0xE3 (227) is emitted directly. On decode it goes through decodeTable
                // entry 227, not the Latin-1 meaning of 0xE3, so the decoded char differs from
                // both the input and U+00E3.
                res = (char) 0xE3;
                break;
            case (char) 0x2554:
                res = (char) 0xE3;
                break;
            case (char) 0x2555:
                res = (char) 0xAC;
                break;
            case (char) 0x2556:
                res = (char) 0xAC;
                break;
            case (char) 0x2557:
                res = (char) 0xAC;
                break;
            case (char) 0x2558:
                res = 'L';
                break;
            case (char) 0x2559:
                res = 'L';
                break;
            case (char) 0x255A:
                res = 'L';
                break;
            case (char) 0x255B:
                res = '-';
                break;
            case (char) 0x255C:
                res = '-';
                break;
            case (char) 0x255D:
                res = '-';
                break;
            case (char) 0x255E:
                res = (char) 0xA6;
                break;
            case (char) 0x255F:
                res = (char) 0xA6;
                break;
            case (char) 0x2560:
                res = (char) 0xA6;
                break;
            case (char) 0x2561:
                res = (char) 0xA6;
                break;
            case (char) 0x2562:
                res = (char) 0xA6;
                break;
            case (char) 0x2563:
                res = (char) 0xA6;
                break;
            case (char) 0x2564:
                res = 'T';
                break;
            case (char) 0x2565:
                res = 'T';
                break;
            case (char) 0x2566:
                res = 'T';
                break;
            case (char) 0x2567:
                res = (char) 0xA6;
                break;
            case (char) 0x2568:
                res = (char) 0xA6;
                break;
            case (char) 0x2569:
                res = (char) 0xA6;
                break;
            case (char) 0x256A:
                res = '+';
                break;
            case (char) 0x256B:
                res = '+';
                break;
            case (char) 0x256C:
                res = '+';
                break;
            case (char) 0x2580:
                res = '-';
                break;
            case (char) 0x2584:
                res = '-';
                break;
            case (char) 0x2588:
                res = '-';
                break;
            case (char) 0x258C:
                res = (char) 0xA6;
                break;
            case (char) 0x2590:
                res = (char) 0xA6;
                break;
            case (char) 0x2591:
                res = '-';
                break;
            case (char) 0x2592:
                res = '-';
                break;
            case (char) 0x2593:
                res = '-';
                break;
            case (char) 0x25A0:
                res = (char) 0xA6;
                break;
            case (char) 0x25AC:
                res = '-';
                break;
            case (char) 0x25B2:
                res = '^';
                break;
            case (char) 0x25BA:
                res = '>';
                break;
            case (char) 0x25BC:
                // 0xA1 is written as byte 161, which decodes through decodeTable entry 161 (1038),
                // not back to 0x25BC.
                res = (char) 0xA1;
                break;
            case (char) 0x25C4:
                res = '<';
                break;
            case (char) 0x25CB:
                res = '0';
                break;
            case (char) 0x25D8:
                res = (char) 0x95;
                break;
            case (char) 0x25D9:
                res = '0';
                break;
            case (char) 0x263A:
                res = 'O';
                break;
            case (char) 0x263B:
                res = 'O';
                break;
            case (char) 0x263C:
                res = '0';
                break;
            case (char) 0x2640:
                res = '+';
                break;
            case (char) 0x2642:
                res = '>';
                break;
            case (char) 0x2660:
                res = (char) 0xA6;
                break;
            case (char) 0x2663:
                res = (char) 0xA6;
                break;
            case (char) 0x2665:
                res = (char) 0xA6;
                break;
            case (char) 0x2666:
                res = (char) 0xA6;
                break;
            case (char) 0x266A:
                res = 'd';
                break;
            case (char) 0x266B:
                res = 'd';
                break;
            /*fill with full width records*/
            case '！':
                // The fullwidth forms U+FF01 to U+FF5E map to ASCII 0x21 to 0x7E, a fixed offset
                // of 0xFEE0. For example, '！' 0xFF01 minus 0xFEE0 gives 0x21 '!'. Characters from
                // this block that have no case here (none in that range are omitted) would still
                // get '?'.
                res = '!';
                break;
            case '＂':
                // The escape is optional inside a char literal; the result is plain ASCII 34.
                res = '\"';
                break;
            case '＃':
                res = '#';
                break;
            case '＄':
                res = '$';
                break;
            case '％':
                res = '%';
                break;
            case '＆':
                res = '&';
                break;
            case '＇':
                res = '\'';
                break;
            case '（':
                res = '(';
                break;
            case '）':
                res = ')';
                break;
            case '＊':
                res = '*';
                break;
            case '＋':
                res = '+';
                break;
            case '，':
                res = ',';
                break;
            case '－':
                res = '-';
                break;
            case '．':
                res = '.';
                break;
            case '／':
                res = '/';
                break;
            case '０':
                res = '0';
                break;
            case '１':
                res = '1';
                break;
            case '２':
                res = '2';
                break;
            case '３':
                res = '3';
                break;
            case '４':
                res = '4';
                break;
            case '５':
                res = '5';
                break;
            case '６':
                res = '6';
                break;
            case '７':
                res = '7';
                break;
            case '８':
                res = '8';
                break;
            case '９':
                res = '9';
                break;
            case '：':
                res = ':';
                break;
            case '；':
                res = ';';
                break;
            case '＜':
                res = '<';
                break;
            case '＝':
                res = '=';
                break;
            case '＞':
                res = '>';
                break;
            case '＠':
                res = '@';
                break;
            case 'Ａ':
                res = 'A';
                break;
            case 'Ｂ':
                res = 'B';
                break;
            case 'Ｃ':
                res = 'C';
                break;
            case 'Ｄ':
                res = 'D';
                break;
            case 'Ｅ':
                res = 'E';
                break;
            case 'Ｆ':
                res = 'F';
                break;
            case 'Ｇ':
                res = 'G';
                break;
            case 'Ｈ':
                res = 'H';
                break;
            case 'Ｉ':
                res = 'I';
                break;
            case 'Ｊ':
                res = 'J';
                break;
            case 'Ｋ':
                res = 'K';
                break;
            case 'Ｌ':
                res = 'L';
                break;
            case 'Ｍ':
                res = 'M';
                break;
            case 'Ｎ':
                res = 'N';
                break;
            case 'Ｏ':
                res = 'O';
                break;
            case 'Ｐ':
                res = 'P';
                break;
            case 'Ｑ':
                res = 'Q';
                break;
            case 'Ｒ':
                res = 'R';
                break;
            case 'Ｓ':
                res = 'S';
                break;
            case 'Ｔ':
                res = 'T';
                break;
            case 'Ｕ':
                res = 'U';
                break;
            case 'Ｖ':
                res = 'V';
                break;
            case 'Ｗ':
                res = 'W';
                break;
            case 'Ｘ':
                res = 'X';
                break;
            case 'Ｙ':
                res = 'Y';
                break;
            case 'Ｚ':
                res = 'Z';
                break;
            case '［':
                res = '[';
                break;
            case '＼':
                res = '\\';
                break;
            case '］':
                res = ']';
                break;
            case '＾':
                res = '^';
                break;
            case '＿':
                res = '_';
                break;
            case '｀':
                res = '`';
                break;
            case 'ａ':
                res = 'a';
                break;
            case 'ｂ':
                res = 'b';
                break;
            case 'ｃ':
                res = 'c';
                break;
            case 'ｄ':
                res = 'd';
                break;
            case 'ｅ':
                res = 'e';
                break;
            case 'ｆ':
                res = 'f';
                break;
            case 'ｇ':
                res = 'g';
                break;
            case 'ｈ':
                res = 'h';
                break;
            case 'ｉ':
                res = 'i';
                break;
            case 'ｊ':
                res = 'j';
                break;
            case 'ｋ':
                res = 'k';
                break;
            case 'ｌ':
                res = 'l';
                break;
            case 'ｍ':
                res = 'm';
                break;
            case 'ｎ':
                res = 'n';
                break;
            case 'ｏ':
                res = 'o';
                break;
            case 'ｐ':
                res = 'p';
                break;
            case 'ｑ':
                res = 'q';
                break;
            case 'ｒ':
                res = 'r';
                break;
            case 'ｓ':
                res = 's';
                break;
            case 'ｔ':
                res = 't';
                break;
            case 'ｕ':
                res = 'u';
                break;
            case 'ｖ':
                res = 'v';
                break;
            case 'ｗ':
                res = 'w';
                break;
            case 'ｘ':
                res = 'x';
                break;
            case 'ｙ':
                res = 'y';
                break;
            case 'ｚ':
                res = 'z';
                break;
            case '｛':
                res = '{';
                break;
            case '｜':
                res = '|';
                break;
            case '｝':
                res = '}';
                break;
            case '～':
                res = '~';
                break;

        }
        // Every res value above is at most 0xFF, so this cast loses no information beyond the
        // sign. Results of 128 or more become negative bytes, just like the table path.
        return (byte) res;
    }

    /**
     * Converts one byte back to a char using decodeTable only. There is no fallback path, because
     * every byte value has an entry.
     */
    @Override
    protected char decodeByte(byte source)
    {
        // The & 0xff undoes Java's signed bytes before the lookup: (byte)-64 becomes 192, which
        // gives 1040. Without the mask, negative keys would miss the table and unboxing the null
        // would throw. The cast to char is exact because every value in the table is below
        // 0x10000.
        return (char)(int)decodeTable.get(source & 0xff);
    }
}
