/*
 * Converts between Java chars and single bytes for code page 1256 using two static lookup tables
 * built once during class initialisation: byteToUnicode gives the char number for each of the 256
 * byte values, and unicodeToByte is its inverse, derived from it at the end of the static block.
 * Decoding is one lookup on the unsigned byte. Encoding first tries the inverse table, then a
 * switch that folds many chars missing from the table onto bytes the table already uses, and
 * finally falls back to 63. The class hands its mapping to SingleByteEncoding2 only through the
 * two overriding methods encodeChar and decodeByte.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * All mapping state is static, so every instance encodes and decodes identically and creating more
 * instances adds no table setup.
 */
public class Cp1256Encoding extends SingleByteEncoding2 {

    /**
     * Maps each unsigned byte value 0 to 255 to a UTF-16 char number, stored as boxed Integers.
     * Keys are never negative, so decodeByte must mask the signed byte before the lookup. The
     * largest value stored is 8482, well below 65536, so narrowing a value to char loses nothing.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<>();
    /**
     * Inverse of byteToUnicode, filled by the loop at the end of the static block, which therefore
     * has to run after every byteToUnicode put. No two bytes share a target value, so this map
     * ends with 256 entries and any char found here encodes to a byte that decodeByte turns back
     * into the same char. Both maps are static, mutable and visible to the package; the shown code
     * writes them only during class initialisation.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<>();

    static {
        // Bytes 0 to 127 map to the char with the same number, so 7-bit text passes through both
        // directions unchanged: byte 65 decodes to 'A' and 'A' encodes back to 65 through the
        // first lookup in encodeChar.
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
        // Every byte from 128 to 159 maps above 255, and no byte maps to any number from 128 to
        // 159, so chars 128 to 159 are absent from unicodeToByte, match no switch case, and encode
        // to 63.
        byteToUnicode.put(128, 8364);
        byteToUnicode.put(129, 1662);
        byteToUnicode.put(130, 8218);
        byteToUnicode.put(131, 402);
        byteToUnicode.put(132, 8222);
        byteToUnicode.put(133, 8230);
        byteToUnicode.put(134, 8224);
        byteToUnicode.put(135, 8225);
        byteToUnicode.put(136, 710);
        byteToUnicode.put(137, 8240);
        byteToUnicode.put(138, 1657);
        byteToUnicode.put(139, 8249);
        byteToUnicode.put(140, 338);
        byteToUnicode.put(141, 1670);
        byteToUnicode.put(142, 1688);
        byteToUnicode.put(143, 1672);
        byteToUnicode.put(144, 1711);
        byteToUnicode.put(145, 8216);
        byteToUnicode.put(146, 8217);
        byteToUnicode.put(147, 8220);
        byteToUnicode.put(148, 8221);
        byteToUnicode.put(149, 8226);
        byteToUnicode.put(150, 8211);
        byteToUnicode.put(151, 8212);
        byteToUnicode.put(152, 1705);
        byteToUnicode.put(153, 8482);
        byteToUnicode.put(154, 1681);
        byteToUnicode.put(155, 8250);
        byteToUnicode.put(156, 339);
        byteToUnicode.put(157, 8204);
        byteToUnicode.put(158, 8205);
        byteToUnicode.put(159, 1722);
        // From 160 up the table mixes identity entries, such as 160 to 160 and 162 to 162, with
        // entries that move far above 255, such as 161 to 1548. A byte that is remapped leaves the
        // char of its own number without any byte; for example no entry targets 192, which is why
        // char 192 has to be handled by the switch in encodeChar.
        byteToUnicode.put(160, 160);
        byteToUnicode.put(161, 1548);
        byteToUnicode.put(162, 162);
        byteToUnicode.put(163, 163);
        byteToUnicode.put(164, 164);
        byteToUnicode.put(165, 165);
        byteToUnicode.put(166, 166);
        byteToUnicode.put(167, 167);
        byteToUnicode.put(168, 168);
        byteToUnicode.put(169, 169);
        byteToUnicode.put(170, 1726);
        byteToUnicode.put(171, 171);
        byteToUnicode.put(172, 172);
        byteToUnicode.put(173, 173);
        byteToUnicode.put(174, 174);
        byteToUnicode.put(175, 175);
        byteToUnicode.put(176, 176);
        byteToUnicode.put(177, 177);
        byteToUnicode.put(178, 178);
        byteToUnicode.put(179, 179);
        byteToUnicode.put(180, 180);
        byteToUnicode.put(181, 181);
        byteToUnicode.put(182, 182);
        byteToUnicode.put(183, 183);
        byteToUnicode.put(184, 184);
        byteToUnicode.put(185, 185);
        byteToUnicode.put(186, 1563);
        byteToUnicode.put(187, 187);
        byteToUnicode.put(188, 188);
        byteToUnicode.put(189, 189);
        byteToUnicode.put(190, 190);
        byteToUnicode.put(191, 1567);
        byteToUnicode.put(192, 1729);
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
        // Byte 215 keeps its own value inside a run of remapped bytes, so char 215 encodes
        // straight to 215, while chars 214 and 216 have no byte and, not being switch cases,
        // encode to 63.
        byteToUnicode.put(215, 215);
        byteToUnicode.put(216, 1591);
        byteToUnicode.put(217, 1592);
        byteToUnicode.put(218, 1593);
        byteToUnicode.put(219, 1594);
        byteToUnicode.put(220, 1600);
        byteToUnicode.put(221, 1601);
        byteToUnicode.put(222, 1602);
        byteToUnicode.put(223, 1603);
        byteToUnicode.put(224, 224);
        byteToUnicode.put(225, 1604);
        byteToUnicode.put(226, 226);
        byteToUnicode.put(227, 1605);
        byteToUnicode.put(228, 1606);
        byteToUnicode.put(229, 1607);
        byteToUnicode.put(230, 1608);
        byteToUnicode.put(231, 231);
        byteToUnicode.put(232, 232);
        byteToUnicode.put(233, 233);
        byteToUnicode.put(234, 234);
        byteToUnicode.put(235, 235);
        byteToUnicode.put(236, 1609);
        byteToUnicode.put(237, 1610);
        byteToUnicode.put(238, 238);
        byteToUnicode.put(239, 239);
        byteToUnicode.put(240, 1611);
        byteToUnicode.put(241, 1612);
        byteToUnicode.put(242, 1613);
        byteToUnicode.put(243, 1614);
        byteToUnicode.put(244, 244);
        byteToUnicode.put(245, 1615);
        byteToUnicode.put(246, 1616);
        byteToUnicode.put(247, 247);
        byteToUnicode.put(248, 1617);
        byteToUnicode.put(249, 249);
        byteToUnicode.put(250, 1618);
        byteToUnicode.put(251, 251);
        byteToUnicode.put(252, 252);
        // Bytes 253 to 255 decode to chars 8206, 8207 and 1746; the inverse loop below lets those
        // chars encode straight back to 253, 254 and 255.
        byteToUnicode.put(253, 8206);
        byteToUnicode.put(254, 8207);
        byteToUnicode.put(255, 1746);
        // Builds the reverse map by swapping key and value of each entry. HashMap iteration order
        // is unspecified, which would only matter if two bytes shared a value; none do, so the
        // result does not depend on order. The raw Map.Entry type makes getKey and getValue return
        // Object, and the casts to int unbox the stored Integers.
        for (Map.Entry entry : byteToUnicode.entrySet()) {
            unicodeToByte.put((int)entry.getValue(), (int) entry.getKey());
        }
    }

    /**
     * Holds no per-instance state; creating an instance initialises the class first, so both
     * tables are complete before this constructor runs.
     */
    public Cp1256Encoding() {
        super(1256);
    }

    @Override
    protected byte encodeChar(char ch) {

        // Left unassigned here; every switch branch, default included, sets it, which the
        // compiler's definite-assignment check needs before the final return.
        byte result;
        // A table hit takes priority, so a switch case only has effect for chars absent from
        // unicodeToByte. containsKey and get are two separate hash lookups on the same key.
        // byteValue keeps the low eight bits, so the stored 200 for char 1576 comes back as -56.
        if (unicodeToByte.containsKey((int) ch))
            return unicodeToByte.get((int) ch).byteValue();
        // characters outside the code page are mapped to close equivalents, otherwise '?'
        switch (ch) {
            case '\u00c0':
                result = (byte) 65;
                break;
            case '\u00c2':
                result = (byte) 65;
                break;
            case '\u00c7':
                result = (byte) 67;
                break;
            case '\u00c8':
                result = (byte) 69;
                break;
            case '\u00c9':
                result = (byte) 69;
                break;
            case '\u00ca':
                result = (byte) 69;
                break;
            case '\u00cb':
                result = (byte) 69;
                break;
            case '\u00ce':
                result = (byte) 73;
                break;
            case '\u00cf':
                result = (byte) 73;
                break;
            case '\u00d4':
                result = (byte) 79;
                break;
            case '\u00d9':
                result = (byte) 85;
                break;
            case '\u00db':
                result = (byte) 85;
                break;
            case '\u00dc':
                result = (byte) 85;
                break;
            case '\u0191':
                result = (byte) 70;
                break;
            case '\u0660':
                result = (byte) 48;
                break;
            case '\u0661':
                result = (byte) 49;
                break;
            case '\u0662':
                result = (byte) 50;
                break;
            case '\u0663':
                result = (byte) 51;
                break;
            case '\u0664':
                result = (byte) 52;
                break;
            case '\u0665':
                result = (byte) 53;
                break;
            case '\u0666':
                result = (byte) 54;
                break;
            case '\u0667':
                result = (byte) 55;
                break;
            case '\u0668':
                result = (byte) 56;
                break;
            case '\u0669':
                result = (byte) 57;
                break;
            case '\u06cc':
                result = (byte) 237;
                break;
            case '\ufb56':
                result = (byte) 129;
                break;
            case '\ufb57':
                result = (byte) 129;
                break;
            case '\ufb58':
                result = (byte) 129;
                break;
            case '\ufb59':
                result = (byte) 129;
                break;
            case '\ufb66':
                result = (byte) 138;
                break;
            case '\ufb67':
                result = (byte) 138;
                break;
            case '\ufb68':
                result = (byte) 138;
                break;
            case '\ufb69':
                result = (byte) 138;
                break;
            case '\ufb7a':
                result = (byte) 141;
                break;
            case '\ufb7b':
                result = (byte) 141;
                break;
            case '\ufb7c':
                result = (byte) 141;
                break;
            case '\ufb7d':
                result = (byte) 141;
                break;
            case '\ufb88':
                result = (byte) 143;
                break;
            case '\ufb89':
                result = (byte) 143;
                break;
            case '\ufb8a':
                result = (byte) 142;
                break;
            case '\ufb8b':
                result = (byte) 142;
                break;
            case '\ufb8c':
                result = (byte) 154;
                break;
            case '\ufb8d':
                result = (byte) 154;
                break;
            case '\ufb8e':
                result = (byte) 152;
                break;
            case '\ufb8f':
                result = (byte) 152;
                break;
            case '\ufb90':
                result = (byte) 152;
                break;
            case '\ufb91':
                result = (byte) 152;
                break;
            case '\ufb92':
                result = (byte) 144;
                break;
            case '\ufb93':
                result = (byte) 144;
                break;
            case '\ufb94':
                result = (byte) 144;
                break;
            case '\ufb95':
                result = (byte) 144;
                break;
            case '\ufb9e':
                result = (byte) 159;
                break;
            case '\ufb9f':
                result = (byte) 159;
                break;
            case '\ufba6':
                result = (byte) 192;
                break;
            case '\ufba7':
                result = (byte) 192;
                break;
            case '\ufba8':
                result = (byte) 192;
                break;
            case '\ufba9':
                result = (byte) 192;
                break;
            case '\ufbaa':
                result = (byte) 170;
                break;
            case '\ufbab':
                result = (byte) 170;
                break;
            case '\ufbac':
                result = (byte) 170;
                break;
            case '\ufbad':
                result = (byte) 170;
                break;
            case '\ufbae':
                result = (byte) 255;
                break;
            case '\ufbaf':
                result = (byte) 255;
                break;
            case '\ufe70':
                result = (byte) 240;
                break;
            case '\ufe71':
                result = (byte) 240;
                break;
            case '\ufe72':
                result = (byte) 241;
                break;
            case '\ufe74':
                result = (byte) 242;
                break;
            case '\ufe76':
                result = (byte) 243;
                break;
            case '\ufe77':
                result = (byte) 243;
                break;
            case '\ufe78':
                result = (byte) 245;
                break;
            case '\ufe79':
                result = (byte) 245;
                break;
            case '\ufe7a':
                result = (byte) 246;
                break;
            case '\ufe7b':
                result = (byte) 246;
                break;
            case '\ufe7c':
                result = (byte) 248;
                break;
            case '\ufe7d':
                result = (byte) 248;
                break;
            case '\ufe7e':
                result = (byte) 250;
                break;
            case '\ufe7f':
                result = (byte) 250;
                break;
            case '\ufe80':
                result = (byte) 193;
                break;
            case '\ufe81':
                result = (byte) 194;
                break;
            case '\ufe82':
                result = (byte) 194;
                break;
            case '\ufe83':
                result = (byte) 195;
                break;
            case '\ufe84':
                result = (byte) 195;
                break;
            case '\ufe85':
                result = (byte) 196;
                break;
            case '\ufe86':
                result = (byte) 196;
                break;
            case '\ufe87':
                result = (byte) 197;
                break;
            case '\ufe88':
                result = (byte) 197;
                break;
            case '\ufe89':
                result = (byte) 198;
                break;
            case '\ufe8a':
                result = (byte) 198;
                break;
            case '\ufe8b':
                result = (byte) 198;
                break;
            case '\ufe8c':
                result = (byte) 198;
                break;
            case '\ufe8d':
                result = (byte) 199;
                break;
            case '\ufe8e':
                result = (byte) 199;
                break;
            case '\ufe8f':
                result = (byte) 200;
                break;
            case '\ufe90':
                result = (byte) 200;
                break;
            case '\ufe91':
                result = (byte) 200;
                break;
            case '\ufe92':
                result = (byte) 200;
                break;
            case '\ufe93':
                result = (byte) 201;
                break;
            case '\ufe94':
                result = (byte) 201;
                break;
            case '\ufe95':
                result = (byte) 202;
                break;
            case '\ufe96':
                result = (byte) 202;
                break;
            case '\ufe97':
                result = (byte) 202;
                break;
            case '\ufe98':
                result = (byte) 202;
                break;
            case '\ufe99':
                result = (byte) 203;
                break;
            case '\ufe9a':
                result = (byte) 203;
                break;
            case '\ufe9b':
                result = (byte) 203;
                break;
            case '\ufe9c':
                result = (byte) 203;
                break;
            case '\ufe9d':
                result = (byte) 204;
                break;
            case '\ufe9e':
                result = (byte) 204;
                break;
            case '\ufe9f':
                result = (byte) 204;
                break;
            case '\ufea0':
                result = (byte) 204;
                break;
            case '\ufea1':
                result = (byte) 205;
                break;
            case '\ufea2':
                result = (byte) 205;
                break;
            case '\ufea3':
                result = (byte) 205;
                break;
            case '\ufea4':
                result = (byte) 205;
                break;
            case '\ufea5':
                result = (byte) 206;
                break;
            case '\ufea6':
                result = (byte) 206;
                break;
            case '\ufea7':
                result = (byte) 206;
                break;
            case '\ufea8':
                result = (byte) 206;
                break;
            case '\ufea9':
                result = (byte) 207;
                break;
            case '\ufeaa':
                result = (byte) 207;
                break;
            case '\ufeab':
                result = (byte) 208;
                break;
            case '\ufeac':
                result = (byte) 208;
                break;
            case '\ufead':
                result = (byte) 209;
                break;
            case '\ufeae':
                result = (byte) 209;
                break;
            case '\ufeaf':
                result = (byte) 210;
                break;
            case '\ufeb0':
                result = (byte) 210;
                break;
            case '\ufeb1':
                result = (byte) 211;
                break;
            case '\ufeb2':
                result = (byte) 211;
                break;
            case '\ufeb3':
                result = (byte) 211;
                break;
            case '\ufeb4':
                result = (byte) 211;
                break;
            case '\ufeb5':
                result = (byte) 212;
                break;
            case '\ufeb6':
                result = (byte) 212;
                break;
            case '\ufeb7':
                result = (byte) 212;
                break;
            case '\ufeb8':
                result = (byte) 212;
                break;
            case '\ufeb9':
                result = (byte) 213;
                break;
            case '\ufeba':
                result = (byte) 213;
                break;
            case '\ufebb':
                result = (byte) 213;
                break;
            case '\ufebc':
                result = (byte) 213;
                break;
            case '\ufebd':
                result = (byte) 214;
                break;
            case '\ufebe':
                result = (byte) 214;
                break;
            case '\ufebf':
                result = (byte) 214;
                break;
            case '\ufec0':
                result = (byte) 214;
                break;
            case '\ufec1':
                result = (byte) 216;
                break;
            case '\ufec2':
                result = (byte) 216;
                break;
            case '\ufec3':
                result = (byte) 216;
                break;
            case '\ufec4':
                result = (byte) 216;
                break;
            case '\ufec5':
                result = (byte) 217;
                break;
            case '\ufec6':
                result = (byte) 217;
                break;
            case '\ufec7':
                result = (byte) 217;
                break;
            case '\ufec8':
                result = (byte) 217;
                break;
            case '\ufec9':
                result = (byte) 218;
                break;
            case '\ufeca':
                result = (byte) 218;
                break;
            case '\ufecb':
                result = (byte) 218;
                break;
            case '\ufecc':
                result = (byte) 218;
                break;
            case '\ufecd':
                result = (byte) 219;
                break;
            case '\ufece':
                result = (byte) 219;
                break;
            case '\ufecf':
                result = (byte) 219;
                break;
            case '\ufed0':
                result = (byte) 219;
                break;
            case '\ufed1':
                result = (byte) 221;
                break;
            case '\ufed2':
                result = (byte) 221;
                break;
            case '\ufed3':
                result = (byte) 221;
                break;
            case '\ufed4':
                result = (byte) 221;
                break;
            case '\ufed5':
                result = (byte) 222;
                break;
            case '\ufed6':
                result = (byte) 222;
                break;
            case '\ufed7':
                result = (byte) 222;
                break;
            case '\ufed8':
                result = (byte) 222;
                break;
            case '\ufed9':
                result = (byte) 223;
                break;
            case '\ufeda':
                result = (byte) 223;
                break;
            case '\ufedb':
                result = (byte) 223;
                break;
            case '\ufedc':
                result = (byte) 223;
                break;
            case '\ufedd':
                result = (byte) 225;
                break;
            case '\ufede':
                result = (byte) 225;
                break;
            case '\ufedf':
                result = (byte) 225;
                break;
            case '\ufee0':
                result = (byte) 225;
                break;
            case '\ufee1':
                result = (byte) 227;
                break;
            case '\ufee2':
                result = (byte) 227;
                break;
            case '\ufee3':
                result = (byte) 227;
                break;
            case '\ufee4':
                result = (byte) 227;
                break;
            case '\ufee5':
                result = (byte) 228;
                break;
            case '\ufee6':
                result = (byte) 228;
                break;
            case '\ufee7':
                result = (byte) 228;
                break;
            case '\ufee8':
                result = (byte) 228;
                break;
            case '\ufee9':
                result = (byte) 229;
                break;
            case '\ufeea':
                result = (byte) 229;
                break;
            case '\ufeeb':
                result = (byte) 229;
                break;
            case '\ufeec':
                result = (byte) 229;
                break;
            case '\ufeed':
                result = (byte) 230;
                break;
            case '\ufeee':
                result = (byte) 230;
                break;
            case '\ufeef':
                result = (byte) 236;
                break;
            case '\ufef0':
                result = (byte) 236;
                break;
            case '\ufef1':
                result = (byte) 237;
                break;
            case '\ufef2':
                result = (byte) 237;
                break;
            case '\ufef3':
                result = (byte) 237;
                break;
            case '\ufef4':
                result = (byte) 237;
                break;
            case '\uff01':
                result = (byte) 33;
                break;
            case '\uff02':
                result = (byte) 34;
                break;
            case '\uff03':
                result = (byte) 35;
                break;
            case '\uff04':
                result = (byte) 36;
                break;
            case '\uff05':
                result = (byte) 37;
                break;
            case '\uff06':
                result = (byte) 38;
                break;
            case '\uff07':
                result = (byte) 39;
                break;
            case '\uff08':
                result = (byte) 40;
                break;
            case '\uff09':
                result = (byte) 41;
                break;
            case '\uff0a':
                result = (byte) 42;
                break;
            case '\uff0b':
                result = (byte) 43;
                break;
            case '\uff0c':
                result = (byte) 44;
                break;
            case '\uff0d':
                result = (byte) 45;
                break;
            case '\uff0e':
                result = (byte) 46;
                break;
            case '\uff0f':
                result = (byte) 47;
                break;
            case '\uff10':
                result = (byte) 48;
                break;
            case '\uff11':
                result = (byte) 49;
                break;
            case '\uff12':
                result = (byte) 50;
                break;
            case '\uff13':
                result = (byte) 51;
                break;
            case '\uff14':
                result = (byte) 52;
                break;
            case '\uff15':
                result = (byte) 53;
                break;
            case '\uff16':
                result = (byte) 54;
                break;
            case '\uff17':
                result = (byte) 55;
                break;
            case '\uff18':
                result = (byte) 56;
                break;
            case '\uff19':
                result = (byte) 57;
                break;
            case '\uff1a':
                result = (byte) 58;
                break;
            case '\uff1b':
                result = (byte) 59;
                break;
            case '\uff1c':
                result = (byte) 60;
                break;
            case '\uff1d':
                result = (byte) 61;
                break;
            case '\uff1e':
                result = (byte) 62;
                break;
            case '\uff20':
                result = (byte) 64;
                break;
            case '\uff21':
                result = (byte) 65;
                break;
            case '\uff22':
                result = (byte) 66;
                break;
            case '\uff23':
                result = (byte) 67;
                break;
            case '\uff24':
                result = (byte) 68;
                break;
            case '\uff25':
                result = (byte) 69;
                break;
            case '\uff26':
                result = (byte) 70;
                break;
            case '\uff27':
                result = (byte) 71;
                break;
            case '\uff28':
                result = (byte) 72;
                break;
            case '\uff29':
                result = (byte) 73;
                break;
            case '\uff2a':
                result = (byte) 74;
                break;
            case '\uff2b':
                result = (byte) 75;
                break;
            case '\uff2c':
                result = (byte) 76;
                break;
            case '\uff2d':
                result = (byte) 77;
                break;
            case '\uff2e':
                result = (byte) 78;
                break;
            case '\uff2f':
                result = (byte) 79;
                break;
            case '\uff30':
                result = (byte) 80;
                break;
            case '\uff31':
                result = (byte) 81;
                break;
            case '\uff32':
                result = (byte) 82;
                break;
            case '\uff33':
                result = (byte) 83;
                break;
            case '\uff34':
                result = (byte) 84;
                break;
            case '\uff35':
                result = (byte) 85;
                break;
            case '\uff36':
                result = (byte) 86;
                break;
            case '\uff37':
                result = (byte) 87;
                break;
            case '\uff38':
                result = (byte) 88;
                break;
            case '\uff39':
                result = (byte) 89;
                break;
            case '\uff3a':
                result = (byte) 90;
                break;
            case '\uff3b':
                result = (byte) 91;
                break;
            case '\uff3c':
                result = (byte) 92;
                break;
            case '\uff3d':
                result = (byte) 93;
                break;
            case '\uff3e':
                result = (byte) 94;
                break;
            case '\uff3f':
                result = (byte) 95;
                break;
            case '\uff40':
                result = (byte) 96;
                break;
            case '\uff41':
                result = (byte) 97;
                break;
            case '\uff42':
                result = (byte) 98;
                break;
            case '\uff43':
                result = (byte) 99;
                break;
            case '\uff44':
                result = (byte) 100;
                break;
            case '\uff45':
                result = (byte) 101;
                break;
            case '\uff46':
                result = (byte) 102;
                break;
            case '\uff47':
                result = (byte) 103;
                break;
            case '\uff48':
                result = (byte) 104;
                break;
            case '\uff49':
                result = (byte) 105;
                break;
            case '\uff4a':
                result = (byte) 106;
                break;
            case '\uff4b':
                result = (byte) 107;
                break;
            case '\uff4c':
                result = (byte) 108;
                break;
            case '\uff4d':
                result = (byte) 109;
                break;
            case '\uff4e':
                result = (byte) 110;
                break;
            case '\uff4f':
                result = (byte) 111;
                break;
            case '\uff50':
                result = (byte) 112;
                break;
            case '\uff51':
                result = (byte) 113;
                break;
            case '\uff52':
                result = (byte) 114;
                break;
            case '\uff53':
                result = (byte) 115;
                break;
            case '\uff54':
                result = (byte) 116;
                break;
            case '\uff55':
                result = (byte) 117;
                break;
            case '\uff56':
                result = (byte) 118;
                break;
            case '\uff57':
                result = (byte) 119;
                break;
            case '\uff58':
                result = (byte) 120;
                break;
            case '\uff59':
                result = (byte) 121;
                break;
            case '\uff5a':
                result = (byte) 122;
                break;
            case '\uff5b':
                result = (byte) 123;
                break;
            case '\uff5c':
                result = (byte) 124;
                break;
            case '\uff5d':
                result = (byte) 125;
                break;
            case '\uff5e':
                result = (byte) 126;
                break;
            // Any char in neither the table nor the cases above, including every surrogate char
            // from 0xD800 to 0xDFFF, becomes 63, which decodes to '?'.
            default:
                result = (byte) 63;
                break;
        }
        // Reached only through the switch; a table hit has already returned above.
        return result;
    }

    /**
     * Turns the signed byte into its unsigned index with value & 0xff, e.g. -56 becomes 200, then
     * looks it up; byteToUnicode holds every key from 0 to 255, so get returns a non-null Integer
     * for any byte. The Integer is narrowed to char without loss, so byte 200 yields char 1576.
     */
    @Override
    protected char decodeByte(byte value) {
        // Without the mask, bytes 128 to 255 would arrive as -128 to -1, match no key, and get
        // would return null, making intValue throw NullPointerException.
        return (char) byteToUnicode.get(value & 0xff).intValue();
    }

}
