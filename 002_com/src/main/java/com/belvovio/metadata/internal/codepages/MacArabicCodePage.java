/*
 * Converts between single bytes and Unicode characters for one fixed 256-entry code page, as a
 * SingleByteEncoding subclass that supplies the per-character encode step and the per-byte decode
 * step. A static block fills byteToUnicode with one entry for every byte value 0 to 255, then
 * inverts it into unicodeToByte, so both maps are ready before any instance exists and all
 * instances share them. decode is a direct table lookup. encode tries the inverted table first,
 * then a switch of extra characters, and ends with byte 0x3f for anything it cannot place. Nothing
 * in this class writes to the tables after the static block.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * The mapping is asymmetric: every byte decodes to exactly one character, but several characters
 * can encode to the same byte. As a result, decode(encode(c)) gives back c only for characters
 * that appear as values in byteToUnicode.
 */
public class MacArabicCodePage extends SingleByteEncoding
{
    /**
     * Finds the byte for ch in three tiers: the inverted table, then the switch, then 0x3f. Bytes
     * 128 to 255 come back negative once cast, for example table value 200 becomes (byte)-56.
     * Reading them as unsigned needs & 0xFF, as decode does.
     */
    @Override
    protected byte encode(char ch)
    {
        // The char is widened to int because the maps are keyed by Integer. A Character key would
        // box to a different type and match no entry.
        if (unicodeToByte.containsKey((int)ch))
            return (byte)unicodeToByte.get((int)ch).intValue();
        // Private-use characters and Arabic presentation forms fall back to their table bytes
        switch (ch)
        {
            // These private-use cases must stay in agreement with the byteToUnicode entries for
            // 63527 to 63552, which are the same code points written in decimal. For example,
            // 0xF827 is 63527 and goes to byte 160 both here and in the table.
            case (char)0xF827:
                return (byte)160;
            case (char)0xF828:
                return (byte)161;
            case (char)0xF829:
                return (byte)162;
            case (char)0xF82A:
                return (byte)163;
            case (char)0xF82B:
                return (byte)164;
            case (char)0xF82C:
                return (byte)166;
            case (char)0xF82D:
                return (byte)167;
            case (char)0xF82E:
                return (byte)168;
            case (char)0xF82F:
                return (byte)169;
            case (char)0xF830:
                return (byte)170;
            case (char)0xF831:
                return (byte)171;
            case (char)0xF832:
                return (byte)173;
            case (char)0xF833:
                return (byte)174;
            case (char)0xF834:
                return (byte)175;
            case (char)0xF835:
                return (byte)186;
            case (char)0xF836:
                return (byte)188;
            case (char)0xF837:
                return (byte)189;
            case (char)0xF838:
                return (byte)190;
            case (char)0xF839:
                return (byte)219;
            case (char)0xF83A:
                return (byte)220;
            case (char)0xF83B:
                return (byte)221;
            case (char)0xF83C:
                return (byte)222;
            case (char)0xF83D:
                return (byte)223;
            case (char)0xF83E:
                return (byte)251;
            case (char)0xF83F:
                return (byte)252;
            case (char)0xF840:
                return (byte)253;
            // From 0xFE70 on, several characters share one byte, so these characters do not
            // survive a round trip. 0xFE70 and 0xFE71 both give 235, and decode(235) returns 1611
            // (0x064B), not either of them.
            case (char)0xFE70:
                return (byte)235;
            case (char)0xFE71:
                return (byte)235;
            case (char)0xFE72:
                return (byte)236;
            // 0xFE73 and 0xFE75 have no case of their own, so they reach the default and become
            // 0x3f.
            case (char)0xFE74:
                return (byte)237;
            case (char)0xFE76:
                return (byte)238;
            case (char)0xFE77:
                return (byte)238;
            case (char)0xFE78:
                return (byte)239;
            case (char)0xFE79:
                return (byte)239;
            case (char)0xFE7A:
                return (byte)240;
            case (char)0xFE7B:
                return (byte)240;
            case (char)0xFE7C:
                return (byte)241;
            case (char)0xFE7D:
                return (byte)241;
            case (char)0xFE7E:
                return (byte)242;
            case (char)0xFE7F:
                return (byte)242;
            // 0xFE80 alone maps to 193. Each later byte in this switch is reached by a run of two
            // or four consecutive characters.
            case (char)0xFE80:
                return (byte)193;
            case (char)0xFE81:
                return (byte)194;
            case (char)0xFE82:
                return (byte)194;
            case (char)0xFE83:
                return (byte)195;
            case (char)0xFE84:
                return (byte)195;
            case (char)0xFE85:
                return (byte)196;
            case (char)0xFE86:
                return (byte)196;
            case (char)0xFE87:
                return (byte)197;
            case (char)0xFE88:
                return (byte)197;
            case (char)0xFE89:
                return (byte)198;
            case (char)0xFE8A:
                return (byte)198;
            case (char)0xFE8B:
                return (byte)198;
            case (char)0xFE8C:
                return (byte)198;
            case (char)0xFE8D:
                return (byte)199;
            case (char)0xFE8E:
                return (byte)199;
            // For example, 0xFE8F, 0xFE90, 0xFE91 and 0xFE92 all return 200, and byte 200 decodes
            // to 1576 (0x0628). Encoding any of the four and decoding the result therefore yields
            // 0x0628.
            case (char)0xFE8F:
                return (byte)200;
            case (char)0xFE90:
                return (byte)200;
            case (char)0xFE91:
                return (byte)200;
            case (char)0xFE92:
                return (byte)200;
            case (char)0xFE93:
                return (byte)201;
            case (char)0xFE94:
                return (byte)201;
            case (char)0xFE95:
                return (byte)202;
            case (char)0xFE96:
                return (byte)202;
            case (char)0xFE97:
                return (byte)202;
            case (char)0xFE98:
                return (byte)202;
            case (char)0xFE99:
                return (byte)203;
            case (char)0xFE9A:
                return (byte)203;
            case (char)0xFE9B:
                return (byte)203;
            case (char)0xFE9C:
                return (byte)203;
            case (char)0xFE9D:
                return (byte)204;
            case (char)0xFE9E:
                return (byte)204;
            case (char)0xFE9F:
                return (byte)204;
            case (char)0xFEA0:
                return (byte)204;
            case (char)0xFEA1:
                return (byte)205;
            case (char)0xFEA2:
                return (byte)205;
            case (char)0xFEA3:
                return (byte)205;
            case (char)0xFEA4:
                return (byte)205;
            case (char)0xFEA5:
                return (byte)206;
            case (char)0xFEA6:
                return (byte)206;
            case (char)0xFEA7:
                return (byte)206;
            case (char)0xFEA8:
                return (byte)206;
            case (char)0xFEA9:
                return (byte)207;
            case (char)0xFEAA:
                return (byte)207;
            case (char)0xFEAB:
                return (byte)208;
            case (char)0xFEAC:
                return (byte)208;
            case (char)0xFEAD:
                return (byte)209;
            case (char)0xFEAE:
                return (byte)209;
            case (char)0xFEAF:
                return (byte)210;
            case (char)0xFEB0:
                return (byte)210;
            case (char)0xFEB1:
                return (byte)211;
            case (char)0xFEB2:
                return (byte)211;
            case (char)0xFEB3:
                return (byte)211;
            case (char)0xFEB4:
                return (byte)211;
            case (char)0xFEB5:
                return (byte)212;
            case (char)0xFEB6:
                return (byte)212;
            case (char)0xFEB7:
                return (byte)212;
            case (char)0xFEB8:
                return (byte)212;
            case (char)0xFEB9:
                return (byte)213;
            case (char)0xFEBA:
                return (byte)213;
            case (char)0xFEBB:
                return (byte)213;
            case (char)0xFEBC:
                return (byte)213;
            case (char)0xFEBD:
                return (byte)214;
            case (char)0xFEBE:
                return (byte)214;
            case (char)0xFEBF:
                return (byte)214;
            case (char)0xFEC0:
                return (byte)214;
            case (char)0xFEC1:
                return (byte)215;
            case (char)0xFEC2:
                return (byte)215;
            case (char)0xFEC3:
                return (byte)215;
            case (char)0xFEC4:
                return (byte)215;
            case (char)0xFEC5:
                return (byte)216;
            case (char)0xFEC6:
                return (byte)216;
            case (char)0xFEC7:
                return (byte)216;
            case (char)0xFEC8:
                return (byte)216;
            case (char)0xFEC9:
                return (byte)217;
            case (char)0xFECA:
                return (byte)217;
            case (char)0xFECB:
                return (byte)217;
            case (char)0xFECC:
                return (byte)217;
            case (char)0xFECD:
                return (byte)218;
            case (char)0xFECE:
                return (byte)218;
            case (char)0xFECF:
                return (byte)218;
            case (char)0xFED0:
                return (byte)218;
            // The target bytes jump here from 218 to 225, skipping 219 to 224. The table gives
            // those skipped bytes to 63545..63549 and 1600.
            case (char)0xFED1:
                return (byte)225;
            case (char)0xFED2:
                return (byte)225;
            case (char)0xFED3:
                return (byte)225;
            case (char)0xFED4:
                return (byte)225;
            case (char)0xFED5:
                return (byte)226;
            case (char)0xFED6:
                return (byte)226;
            case (char)0xFED7:
                return (byte)226;
            case (char)0xFED8:
                return (byte)226;
            case (char)0xFED9:
                return (byte)227;
            case (char)0xFEDA:
                return (byte)227;
            case (char)0xFEDB:
                return (byte)227;
            case (char)0xFEDC:
                return (byte)227;
            case (char)0xFEDD:
                return (byte)228;
            case (char)0xFEDE:
                return (byte)228;
            case (char)0xFEDF:
                return (byte)228;
            case (char)0xFEE0:
                return (byte)228;
            case (char)0xFEE1:
                return (byte)229;
            case (char)0xFEE2:
                return (byte)229;
            case (char)0xFEE3:
                return (byte)229;
            case (char)0xFEE4:
                return (byte)229;
            case (char)0xFEE5:
                return (byte)230;
            case (char)0xFEE6:
                return (byte)230;
            case (char)0xFEE7:
                return (byte)230;
            case (char)0xFEE8:
                return (byte)230;
            case (char)0xFEE9:
                return (byte)231;
            case (char)0xFEEA:
                return (byte)231;
            case (char)0xFEEB:
                return (byte)231;
            case (char)0xFEEC:
                return (byte)231;
            // 0xFEED/0xFEEE and 0xFEEF/0xFEF0 come in pairs, going to 232 and 233, while their
            // neighbours come in fours. The byte always follows the table: 232 decodes to 1608 and
            // 233 to 1609.
            case (char)0xFEED:
                return (byte)232;
            case (char)0xFEEE:
                return (byte)232;
            case (char)0xFEEF:
                return (byte)233;
            case (char)0xFEF0:
                return (byte)233;
            case (char)0xFEF1:
                return (byte)234;
            case (char)0xFEF2:
                return (byte)234;
            case (char)0xFEF3:
                return (byte)234;
            case (char)0xFEF4:
                return (byte)234;
            // Any other character becomes 0x3f, including surrogate halves and characters the
            // table lacks. Byte 0x3f decodes to 63, the same value, so after a round trip an
            // unmappable input cannot be told apart from a real 0x3f.
            default:
                return (byte)0x3f;
        }
    }

    /**
     * Maps one byte to its character through byteToUnicode alone. Every key from 0 to 255 is
     * present, so every byte value finds an entry.
     */
    @Override
    protected char decode(byte b)
    {
        // Masking turns the signed byte into 0..255 before the lookup, for example (byte)-56
        // becomes 200 and yields 1576. Without the mask, negative keys would find no entry and
        // intValue would throw a NullPointerException.
        return (char)byteToUnicode.get(b & 0xFF).intValue();
    }

    /**
     * Keyed by the unsigned byte value. It holds exactly 256 entries, one for each key 0 to 255,
     * all written by the static block.
     */
    static HashMap<Integer, Integer> byteToUnicode;
    /**
     * Inverse of byteToUnicode, keyed by code point. It is filled only by the loop at the end of
     * the static block and holds the same 256 pairs reversed, because no code point appears under
     * two bytes.
     */
    static HashMap<Integer, Integer> unicodeToByte;
    /**
     * Runs once when the class is initialized, before encode or decode can be called, so neither
     * method needs a check for empty maps.
     */
    static
    {
        byteToUnicode = new HashMap<Integer, Integer>();
        unicodeToByte = new HashMap<Integer, Integer>();
        // Bytes 0 to 127 map to the identical code point, so 7-bit text passes through unchanged
        // in both directions.
        byteToUnicode.put(0, 0);
        byteToUnicode.put(1, 1);
        byteToUnicode.put(2, 2);
        byteToUnicode.put(3, 3);
        byteToUnicode.put(4, 4);
        byteToUnicode.put(5, 5);
        byteToUnicode.put(6, 6);
        byteToUnicode.put(7, 7);
        byteToUnicode.put(8, 8);
        byteToUnicode.put(9, 9);
        byteToUnicode.put(10, 10);
        byteToUnicode.put(11, 11);
        byteToUnicode.put(12, 12);
        byteToUnicode.put(13, 13);
        byteToUnicode.put(14, 14);
        byteToUnicode.put(15, 15);
        byteToUnicode.put(16, 16);
        byteToUnicode.put(17, 17);
        byteToUnicode.put(18, 18);
        byteToUnicode.put(19, 19);
        byteToUnicode.put(20, 20);
        byteToUnicode.put(21, 21);
        byteToUnicode.put(22, 22);
        byteToUnicode.put(23, 23);
        byteToUnicode.put(24, 24);
        byteToUnicode.put(25, 25);
        byteToUnicode.put(26, 26);
        byteToUnicode.put(27, 27);
        byteToUnicode.put(28, 28);
        byteToUnicode.put(29, 29);
        byteToUnicode.put(30, 30);
        byteToUnicode.put(31, 31);
        byteToUnicode.put(32, 32);
        byteToUnicode.put(33, 33);
        byteToUnicode.put(34, 34);
        byteToUnicode.put(35, 35);
        byteToUnicode.put(36, 36);
        byteToUnicode.put(37, 37);
        byteToUnicode.put(38, 38);
        byteToUnicode.put(39, 39);
        byteToUnicode.put(40, 40);
        byteToUnicode.put(41, 41);
        byteToUnicode.put(42, 42);
        byteToUnicode.put(43, 43);
        byteToUnicode.put(44, 44);
        byteToUnicode.put(45, 45);
        byteToUnicode.put(46, 46);
        byteToUnicode.put(47, 47);
        byteToUnicode.put(48, 48);
        byteToUnicode.put(49, 49);
        byteToUnicode.put(50, 50);
        byteToUnicode.put(51, 51);
        byteToUnicode.put(52, 52);
        byteToUnicode.put(53, 53);
        byteToUnicode.put(54, 54);
        byteToUnicode.put(55, 55);
        byteToUnicode.put(56, 56);
        byteToUnicode.put(57, 57);
        byteToUnicode.put(58, 58);
        byteToUnicode.put(59, 59);
        byteToUnicode.put(60, 60);
        byteToUnicode.put(61, 61);
        byteToUnicode.put(62, 62);
        byteToUnicode.put(63, 63);
        byteToUnicode.put(64, 64);
        byteToUnicode.put(65, 65);
        byteToUnicode.put(66, 66);
        byteToUnicode.put(67, 67);
        byteToUnicode.put(68, 68);
        byteToUnicode.put(69, 69);
        byteToUnicode.put(70, 70);
        byteToUnicode.put(71, 71);
        byteToUnicode.put(72, 72);
        byteToUnicode.put(73, 73);
        byteToUnicode.put(74, 74);
        byteToUnicode.put(75, 75);
        byteToUnicode.put(76, 76);
        byteToUnicode.put(77, 77);
        byteToUnicode.put(78, 78);
        byteToUnicode.put(79, 79);
        byteToUnicode.put(80, 80);
        byteToUnicode.put(81, 81);
        byteToUnicode.put(82, 82);
        byteToUnicode.put(83, 83);
        byteToUnicode.put(84, 84);
        byteToUnicode.put(85, 85);
        byteToUnicode.put(86, 86);
        byteToUnicode.put(87, 87);
        byteToUnicode.put(88, 88);
        byteToUnicode.put(89, 89);
        byteToUnicode.put(90, 90);
        byteToUnicode.put(91, 91);
        byteToUnicode.put(92, 92);
        byteToUnicode.put(93, 93);
        byteToUnicode.put(94, 94);
        byteToUnicode.put(95, 95);
        byteToUnicode.put(96, 96);
        byteToUnicode.put(97, 97);
        byteToUnicode.put(98, 98);
        byteToUnicode.put(99, 99);
        byteToUnicode.put(100, 100);
        byteToUnicode.put(101, 101);
        byteToUnicode.put(102, 102);
        byteToUnicode.put(103, 103);
        byteToUnicode.put(104, 104);
        byteToUnicode.put(105, 105);
        byteToUnicode.put(106, 106);
        byteToUnicode.put(107, 107);
        byteToUnicode.put(108, 108);
        byteToUnicode.put(109, 109);
        byteToUnicode.put(110, 110);
        byteToUnicode.put(111, 111);
        byteToUnicode.put(112, 112);
        byteToUnicode.put(113, 113);
        byteToUnicode.put(114, 114);
        byteToUnicode.put(115, 115);
        byteToUnicode.put(116, 116);
        byteToUnicode.put(117, 117);
        byteToUnicode.put(118, 118);
        byteToUnicode.put(119, 119);
        byteToUnicode.put(120, 120);
        byteToUnicode.put(121, 121);
        byteToUnicode.put(122, 122);
        byteToUnicode.put(123, 123);
        byteToUnicode.put(124, 124);
        byteToUnicode.put(125, 125);
        byteToUnicode.put(126, 126);
        byteToUnicode.put(127, 127);
        // From 128 on, the mapping is no longer identity. Bytes 128 to 159 map to code points
        // between 160 and 252, plus 1722 and 8230, and none of these clash with 0..127.
        byteToUnicode.put(128, 196);
        byteToUnicode.put(129, 160);
        byteToUnicode.put(130, 199);
        byteToUnicode.put(131, 201);
        byteToUnicode.put(132, 209);
        byteToUnicode.put(133, 214);
        byteToUnicode.put(134, 220);
        byteToUnicode.put(135, 225);
        byteToUnicode.put(136, 224);
        byteToUnicode.put(137, 226);
        byteToUnicode.put(138, 228);
        byteToUnicode.put(139, 1722);
        byteToUnicode.put(140, 171);
        byteToUnicode.put(141, 231);
        byteToUnicode.put(142, 233);
        byteToUnicode.put(143, 232);
        byteToUnicode.put(144, 234);
        byteToUnicode.put(145, 235);
        byteToUnicode.put(146, 237);
        byteToUnicode.put(147, 8230);
        byteToUnicode.put(148, 238);
        byteToUnicode.put(149, 239);
        byteToUnicode.put(150, 241);
        byteToUnicode.put(151, 243);
        byteToUnicode.put(152, 187);
        byteToUnicode.put(153, 244);
        byteToUnicode.put(154, 246);
        byteToUnicode.put(155, 247);
        byteToUnicode.put(156, 250);
        byteToUnicode.put(157, 249);
        byteToUnicode.put(158, 251);
        byteToUnicode.put(159, 252);
        // Values 63527 to 63552 are 0xF827 to 0xF840. They are spread over bytes 160-164, 166-171,
        // 173-175, 186, 188-190, 219-223 and 251-253, and must match the matching cases in
        // encode's switch.
        byteToUnicode.put(160, 63527);
        byteToUnicode.put(161, 63528);
        byteToUnicode.put(162, 63529);
        byteToUnicode.put(163, 63530);
        byteToUnicode.put(164, 63531);
        byteToUnicode.put(165, 1642);
        byteToUnicode.put(166, 63532);
        byteToUnicode.put(167, 63533);
        byteToUnicode.put(168, 63534);
        byteToUnicode.put(169, 63535);
        byteToUnicode.put(170, 63536);
        byteToUnicode.put(171, 63537);
        byteToUnicode.put(172, 1548);
        byteToUnicode.put(173, 63538);
        byteToUnicode.put(174, 63539);
        byteToUnicode.put(175, 63540);
        // Bytes 176 to 185 map to the consecutive run 1632 to 1641, so any byte b in this range
        // decodes to b + 1456.
        byteToUnicode.put(176, 1632);
        byteToUnicode.put(177, 1633);
        byteToUnicode.put(178, 1634);
        byteToUnicode.put(179, 1635);
        byteToUnicode.put(180, 1636);
        byteToUnicode.put(181, 1637);
        byteToUnicode.put(182, 1638);
        byteToUnicode.put(183, 1639);
        byteToUnicode.put(184, 1640);
        byteToUnicode.put(185, 1641);
        byteToUnicode.put(186, 63541);
        byteToUnicode.put(187, 1563);
        byteToUnicode.put(188, 63542);
        byteToUnicode.put(189, 63543);
        byteToUnicode.put(190, 63544);
        byteToUnicode.put(191, 1567);
        byteToUnicode.put(192, 1645);
        // Bytes 193 to 218 form one consecutive run from 1569 to 1594, that is b + 1376. These
        // bytes are the targets of the 0xFE80 to 0xFED0 cases in encode's switch.
        byteToUnicode.put(193, 1569);
        byteToUnicode.put(194, 1570);
        byteToUnicode.put(195, 1571);
        byteToUnicode.put(196, 1572);
        byteToUnicode.put(197, 1573);
        byteToUnicode.put(198, 1574);
        byteToUnicode.put(199, 1575);
        byteToUnicode.put(200, 1576);
        byteToUnicode.put(201, 1577);
        byteToUnicode.put(202, 1578);
        byteToUnicode.put(203, 1579);
        byteToUnicode.put(204, 1580);
        byteToUnicode.put(205, 1581);
        byteToUnicode.put(206, 1582);
        byteToUnicode.put(207, 1583);
        byteToUnicode.put(208, 1584);
        byteToUnicode.put(209, 1585);
        byteToUnicode.put(210, 1586);
        byteToUnicode.put(211, 1587);
        byteToUnicode.put(212, 1588);
        byteToUnicode.put(213, 1589);
        byteToUnicode.put(214, 1590);
        byteToUnicode.put(215, 1591);
        byteToUnicode.put(216, 1592);
        byteToUnicode.put(217, 1593);
        byteToUnicode.put(218, 1594);
        byteToUnicode.put(219, 63545);
        byteToUnicode.put(220, 63546);
        byteToUnicode.put(221, 63547);
        byteToUnicode.put(222, 63548);
        byteToUnicode.put(223, 63549);
        // Bytes 224 to 242 run consecutively from 1600 to 1618, again b + 1376. The switch maps
        // 0xFE70 to 0xFEF4 onto bytes 225 to 242 in this range.
        byteToUnicode.put(224, 1600);
        byteToUnicode.put(225, 1601);
        byteToUnicode.put(226, 1602);
        byteToUnicode.put(227, 1603);
        byteToUnicode.put(228, 1604);
        byteToUnicode.put(229, 1605);
        byteToUnicode.put(230, 1606);
        byteToUnicode.put(231, 1607);
        byteToUnicode.put(232, 1608);
        byteToUnicode.put(233, 1609);
        byteToUnicode.put(234, 1610);
        byteToUnicode.put(235, 1611);
        byteToUnicode.put(236, 1612);
        byteToUnicode.put(237, 1613);
        byteToUnicode.put(238, 1614);
        byteToUnicode.put(239, 1615);
        byteToUnicode.put(240, 1616);
        byteToUnicode.put(241, 1617);
        byteToUnicode.put(242, 1618);
        byteToUnicode.put(243, 1662);
        byteToUnicode.put(244, 1657);
        byteToUnicode.put(245, 1670);
        byteToUnicode.put(246, 1749);
        byteToUnicode.put(247, 1700);
        byteToUnicode.put(248, 1711);
        byteToUnicode.put(249, 1672);
        byteToUnicode.put(250, 1681);
        byteToUnicode.put(251, 63550);
        byteToUnicode.put(252, 63551);
        byteToUnicode.put(253, 63552);
        byteToUnicode.put(254, 1688);
        byteToUnicode.put(255, 1746);
        // Inverts the table. If two bytes ever shared a code point, HashMap iteration order would
        // decide which byte encode returns, so every value listed above must stay unique.
        for (Map.Entry<Integer, Integer> entry : byteToUnicode.entrySet())
        {
            unicodeToByte.put(entry.getValue(), entry.getKey());
        }
    }

	/**
	 * Passes the fixed number 10004 to the base constructor. This class adds no instance fields,
	 * so all mapping behaviour comes from the shared static tables.
	 */
	public MacArabicCodePage()
	{
		super(10004);
	}
}
