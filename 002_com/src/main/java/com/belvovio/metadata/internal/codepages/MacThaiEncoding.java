/*
 * Converts between single bytes and characters for one 256-entry code page, using two static
 * lookup tables that are built once when the class loads and shared by every instance. The static
 * block fills decodeMap with one value for each byte 0-255. It then builds encodeMap by inverting
 * each pair, except for bytes 127, 131-159 and 252-255. decode masks the byte to 0-255 and looks
 * it up. encode looks the character up in encodeMap, then tries a small switch, then falls back to
 * 63. The class overrides the protected encode and decode of SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class MacThaiEncoding extends SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte value 0-255 and holding the character code that byte decodes to;
     * it has exactly 256 keys, one per byte, so decode's lookup never misses.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    /**
     * Keyed by character code and holding the byte as an int 0-255; it is filled only from
     * decodeMap in the static block, so it never holds a character that no kept byte decodes to.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();
    static {
        // Bytes 0-126 decode to themselves.
        decodeMap.put(0, 0);
        decodeMap.put(1, 1);
        decodeMap.put(2, 2);
        decodeMap.put(3, 3);
        decodeMap.put(4, 4);
        decodeMap.put(5, 5);
        decodeMap.put(6, 6);
        decodeMap.put(7, 7);
        decodeMap.put(8, 8);
        decodeMap.put(9, 9);
        decodeMap.put(10, 10);
        decodeMap.put(11, 11);
        decodeMap.put(12, 12);
        decodeMap.put(13, 13);
        decodeMap.put(14, 14);
        decodeMap.put(15, 15);
        decodeMap.put(16, 16);
        decodeMap.put(17, 17);
        decodeMap.put(18, 18);
        decodeMap.put(19, 19);
        decodeMap.put(20, 20);
        decodeMap.put(21, 21);
        decodeMap.put(22, 22);
        decodeMap.put(23, 23);
        decodeMap.put(24, 24);
        decodeMap.put(25, 25);
        decodeMap.put(26, 26);
        decodeMap.put(27, 27);
        decodeMap.put(28, 28);
        decodeMap.put(29, 29);
        decodeMap.put(30, 30);
        decodeMap.put(31, 31);
        decodeMap.put(32, 32);
        decodeMap.put(33, 33);
        decodeMap.put(34, 34);
        decodeMap.put(35, 35);
        decodeMap.put(36, 36);
        decodeMap.put(37, 37);
        decodeMap.put(38, 38);
        decodeMap.put(39, 39);
        decodeMap.put(40, 40);
        decodeMap.put(41, 41);
        decodeMap.put(42, 42);
        decodeMap.put(43, 43);
        decodeMap.put(44, 44);
        decodeMap.put(45, 45);
        decodeMap.put(46, 46);
        decodeMap.put(47, 47);
        decodeMap.put(48, 48);
        decodeMap.put(49, 49);
        decodeMap.put(50, 50);
        decodeMap.put(51, 51);
        decodeMap.put(52, 52);
        decodeMap.put(53, 53);
        decodeMap.put(54, 54);
        decodeMap.put(55, 55);
        decodeMap.put(56, 56);
        decodeMap.put(57, 57);
        decodeMap.put(58, 58);
        decodeMap.put(59, 59);
        decodeMap.put(60, 60);
        decodeMap.put(61, 61);
        decodeMap.put(62, 62);
        decodeMap.put(63, 63);
        decodeMap.put(64, 64);
        decodeMap.put(65, 65);
        decodeMap.put(66, 66);
        decodeMap.put(67, 67);
        decodeMap.put(68, 68);
        decodeMap.put(69, 69);
        decodeMap.put(70, 70);
        decodeMap.put(71, 71);
        decodeMap.put(72, 72);
        decodeMap.put(73, 73);
        decodeMap.put(74, 74);
        decodeMap.put(75, 75);
        decodeMap.put(76, 76);
        decodeMap.put(77, 77);
        decodeMap.put(78, 78);
        decodeMap.put(79, 79);
        decodeMap.put(80, 80);
        decodeMap.put(81, 81);
        decodeMap.put(82, 82);
        decodeMap.put(83, 83);
        decodeMap.put(84, 84);
        decodeMap.put(85, 85);
        decodeMap.put(86, 86);
        decodeMap.put(87, 87);
        decodeMap.put(88, 88);
        decodeMap.put(89, 89);
        decodeMap.put(90, 90);
        decodeMap.put(91, 91);
        decodeMap.put(92, 92);
        decodeMap.put(93, 93);
        decodeMap.put(94, 94);
        decodeMap.put(95, 95);
        decodeMap.put(96, 96);
        decodeMap.put(97, 97);
        decodeMap.put(98, 98);
        decodeMap.put(99, 99);
        decodeMap.put(100, 100);
        decodeMap.put(101, 101);
        decodeMap.put(102, 102);
        decodeMap.put(103, 103);
        decodeMap.put(104, 104);
        decodeMap.put(105, 105);
        decodeMap.put(106, 106);
        decodeMap.put(107, 107);
        decodeMap.put(108, 108);
        decodeMap.put(109, 109);
        decodeMap.put(110, 110);
        decodeMap.put(111, 111);
        decodeMap.put(112, 112);
        decodeMap.put(113, 113);
        decodeMap.put(114, 114);
        decodeMap.put(115, 115);
        decodeMap.put(116, 116);
        decodeMap.put(117, 117);
        decodeMap.put(118, 118);
        decodeMap.put(119, 119);
        decodeMap.put(120, 120);
        decodeMap.put(121, 121);
        decodeMap.put(122, 122);
        decodeMap.put(123, 123);
        decodeMap.put(124, 124);
        decodeMap.put(125, 125);
        decodeMap.put(126, 126);
        // Byte 127 decodes to 63 rather than to itself, so encode(63) gives 63, not 127, and
        // character 127 has no entry and also encodes to 63.
        decodeMap.put(127, 63);
        decodeMap.put(128, 171);
        decodeMap.put(129, 187);
        decodeMap.put(130, 8230);
        // Bytes 131-135 decode to the same five values as 136-140, 152-156 and 232-236; the loop
        // below keeps only 232-236 as their reverse, so for example 3656 encodes to 232.
        decodeMap.put(131, 3656);
        decodeMap.put(132, 3657);
        decodeMap.put(133, 3658);
        decodeMap.put(134, 3659);
        decodeMap.put(135, 3660);
        decodeMap.put(136, 3656);
        decodeMap.put(137, 3657);
        decodeMap.put(138, 3658);
        decodeMap.put(139, 3659);
        decodeMap.put(140, 3660);
        decodeMap.put(141, 8220);
        decodeMap.put(142, 8221);
        decodeMap.put(143, 3661);
        // Eight bytes in all decode to 63 (63, 127, 144, 159 and 252-255); only byte 63 is kept as
        // its reverse.
        decodeMap.put(144, 63);
        decodeMap.put(145, 8226);
        // Bytes 146-151 share their values with 209, 231 and 212-215, so those values encode to
        // the higher byte.
        decodeMap.put(146, 3633);
        decodeMap.put(147, 3655);
        decodeMap.put(148, 3636);
        decodeMap.put(149, 3637);
        decodeMap.put(150, 3638);
        decodeMap.put(151, 3639);
        decodeMap.put(152, 3656);
        decodeMap.put(153, 3657);
        decodeMap.put(154, 3658);
        decodeMap.put(155, 3659);
        decodeMap.put(156, 3660);
        decodeMap.put(157, 8216);
        decodeMap.put(158, 8217);
        decodeMap.put(159, 63);
        decodeMap.put(160, 160);
        decodeMap.put(161, 3585);
        decodeMap.put(162, 3586);
        decodeMap.put(163, 3587);
        decodeMap.put(164, 3588);
        decodeMap.put(165, 3589);
        decodeMap.put(166, 3590);
        decodeMap.put(167, 3591);
        decodeMap.put(168, 3592);
        decodeMap.put(169, 3593);
        decodeMap.put(170, 3594);
        decodeMap.put(171, 3595);
        decodeMap.put(172, 3596);
        decodeMap.put(173, 3597);
        decodeMap.put(174, 3598);
        decodeMap.put(175, 3599);
        decodeMap.put(176, 3600);
        decodeMap.put(177, 3601);
        decodeMap.put(178, 3602);
        decodeMap.put(179, 3603);
        decodeMap.put(180, 3604);
        decodeMap.put(181, 3605);
        decodeMap.put(182, 3606);
        decodeMap.put(183, 3607);
        decodeMap.put(184, 3608);
        decodeMap.put(185, 3609);
        decodeMap.put(186, 3610);
        decodeMap.put(187, 3611);
        decodeMap.put(188, 3612);
        decodeMap.put(189, 3613);
        decodeMap.put(190, 3614);
        decodeMap.put(191, 3615);
        decodeMap.put(192, 3616);
        decodeMap.put(193, 3617);
        decodeMap.put(194, 3618);
        decodeMap.put(195, 3619);
        decodeMap.put(196, 3620);
        decodeMap.put(197, 3621);
        decodeMap.put(198, 3622);
        decodeMap.put(199, 3623);
        decodeMap.put(200, 3624);
        decodeMap.put(201, 3625);
        decodeMap.put(202, 3626);
        decodeMap.put(203, 3627);
        decodeMap.put(204, 3628);
        decodeMap.put(205, 3629);
        decodeMap.put(206, 3630);
        decodeMap.put(207, 3631);
        decodeMap.put(208, 3632);
        decodeMap.put(209, 3633);
        decodeMap.put(210, 3634);
        decodeMap.put(211, 3635);
        decodeMap.put(212, 3636);
        decodeMap.put(213, 3637);
        decodeMap.put(214, 3638);
        decodeMap.put(215, 3639);
        decodeMap.put(216, 3640);
        decodeMap.put(217, 3641);
        decodeMap.put(218, 3642);
        decodeMap.put(219, 65279);
        decodeMap.put(220, 8203);
        decodeMap.put(221, 8211);
        decodeMap.put(222, 8212);
        decodeMap.put(223, 3647);
        decodeMap.put(224, 3648);
        decodeMap.put(225, 3649);
        decodeMap.put(226, 3650);
        decodeMap.put(227, 3651);
        decodeMap.put(228, 3652);
        decodeMap.put(229, 3653);
        decodeMap.put(230, 3654);
        decodeMap.put(231, 3655);
        decodeMap.put(232, 3656);
        decodeMap.put(233, 3657);
        decodeMap.put(234, 3658);
        decodeMap.put(235, 3659);
        decodeMap.put(236, 3660);
        decodeMap.put(237, 3661);
        decodeMap.put(238, 8482);
        decodeMap.put(239, 3663);
        decodeMap.put(240, 3664);
        decodeMap.put(241, 3665);
        decodeMap.put(242, 3666);
        decodeMap.put(243, 3667);
        decodeMap.put(244, 3668);
        decodeMap.put(245, 3669);
        decodeMap.put(246, 3670);
        decodeMap.put(247, 3671);
        decodeMap.put(248, 3672);
        decodeMap.put(249, 3673);
        decodeMap.put(250, 174);
        decodeMap.put(251, 169);
        decodeMap.put(252, 63);
        decodeMap.put(253, 63);
        decodeMap.put(254, 63);
        decodeMap.put(255, 63);
        // Duplicate and placeholder codes are left out of the reverse table
        for (Map.Entry<Integer, Integer> pair : decodeMap.entrySet()) {
            if (pair.getKey() == 127) continue;
            // This range holds the copies of values also decoded from 209-237, two bytes decoding
            // to 63, and the five codes 141, 142, 145, 157 and 158, whose values appear nowhere
            // else.
            if (pair.getKey() >= 131 && pair.getKey() <= 159) continue;
            // Bytes 252-255 decode only to 63, which byte 63 already covers.
            if (pair.getKey() >= 252) continue;
            encodeMap.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Sets nothing of its own; the static tables are already built before any constructor runs.
     */
    public MacThaiEncoding() {
        super(10021);
    }

    @Override
    protected byte encode(char c) {
        // byteValue keeps the low eight bits, so codes 128-251 come back as negative bytes; for
        // example, 161 becomes -95, and decode reverses this with & 0xFF.
        if (encodeMap.containsKey((int)c)) return encodeMap.get((int)c).byteValue();
        // Any character that is neither in encodeMap nor matched below ends up as byte 63.
        int result = 63;
        // Quotes and bullet only have codes in the range skipped by the reverse table
        switch (c){
            // Each value here is decoded only from a skipped byte, so the map lookup misses it;
            // for example, 8220 reaches this case and yields 141, which decodes back to 8220.
            case 8220: result = 141; break;
            case 8221: result = 142; break;
            case 8216: result = 157; break;
            case 8217: result = 158; break;
            case 8226: result = 145; break;
        }
        // The narrowing cast wraps like byteValue does, so 141 is returned as -115.
        return (byte)result;
    }

    @Override
    protected char decode(byte c) {
        // c & 0xFF turns the signed byte into 0-255; for example, -95 becomes 161, which decodes
        // to 3585. Every such key is present, so get never returns null, and every stored value
        // fits in a char.
        return (char)decodeMap.get(c & 0xFF).intValue();
    }
}
