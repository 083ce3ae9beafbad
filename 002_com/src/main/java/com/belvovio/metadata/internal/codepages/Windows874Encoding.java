/*
 * Converts between single bytes and 16-bit chars for code page 874 using two static lookup maps. A
 * static initializer fills byteToUnicode with one entry for every byte value from 0 through 255.
 * It then inverts that map into unicodeToByte, so both maps are ready before any constructor or
 * method runs. decodeByte masks the signed byte to 0–255 and looks it up directly. encodeChar
 * tries the inverted map first and only falls through to a switch of extra char-to-byte fallbacks
 * when the char is absent there; all instances share the same tables.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the two single-unit conversions, encodeChar and decodeByte, that override superclass
 * methods. Each handles exactly one char or one byte and carries no state between calls.
 */
public class Windows874Encoding extends SingleByteEncoding2
{
    /**
     * Key is an unsigned byte value 0–255 and value is a UTF-16 code unit. Every key in that range
     * is present after class initialization, which lets decodeByte unbox the lookup result without
     * a null check. It is assigned inside the static block rather than at declaration, so it is
     * null only until that block runs.
     */
    static HashMap<Integer, Integer> byteToUnicode;
    /**
     * Inverse of byteToUnicode, filled at the end of the static block. It is created here at
     * declaration, and Java runs static field initializers and static blocks in textual order, so
     * this map already exists when the block's inversion loop writes to it. Moving the static
     * block above this line would make that loop fail on a null map.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<Integer, Integer>();
    
    /**
     * Passes 874 to the superclass constructor and does nothing else. The lookup tables are
     * static, so creating many instances builds no extra tables and every instance sees the same
     * mappings.
     */
    public Windows874Encoding()
    {
        super(874);
    }
    
    static {
        (byteToUnicode = new HashMap<Integer, Integer>()).put(0, 0);
        // Bytes 0 through 127 map to the code point of the same number, so in this range encoding
        // and decoding are the identity: decodeByte((byte)65) yields 65 and encodeChar((char)65)
        // yields 65. The entry for 0 is put on the same statement that creates the map, just
        // before this line.
        Windows874Encoding.byteToUnicode.put(1, 1);
        Windows874Encoding.byteToUnicode.put(2, 2);
        Windows874Encoding.byteToUnicode.put(3, 3);
        Windows874Encoding.byteToUnicode.put(4, 4);
        Windows874Encoding.byteToUnicode.put(5, 5);
        Windows874Encoding.byteToUnicode.put(6, 6);
        Windows874Encoding.byteToUnicode.put(7, 7);
        Windows874Encoding.byteToUnicode.put(8, 8);
        Windows874Encoding.byteToUnicode.put(9, 9);
        Windows874Encoding.byteToUnicode.put(10, 10);
        Windows874Encoding.byteToUnicode.put(11, 11);
        Windows874Encoding.byteToUnicode.put(12, 12);
        Windows874Encoding.byteToUnicode.put(13, 13);
        Windows874Encoding.byteToUnicode.put(14, 14);
        Windows874Encoding.byteToUnicode.put(15, 15);
        Windows874Encoding.byteToUnicode.put(16, 16);
        Windows874Encoding.byteToUnicode.put(17, 17);
        Windows874Encoding.byteToUnicode.put(18, 18);
        Windows874Encoding.byteToUnicode.put(19, 19);
        Windows874Encoding.byteToUnicode.put(20, 20);
        Windows874Encoding.byteToUnicode.put(21, 21);
        Windows874Encoding.byteToUnicode.put(22, 22);
        Windows874Encoding.byteToUnicode.put(23, 23);
        Windows874Encoding.byteToUnicode.put(24, 24);
        Windows874Encoding.byteToUnicode.put(25, 25);
        Windows874Encoding.byteToUnicode.put(26, 26);
        Windows874Encoding.byteToUnicode.put(27, 27);
        Windows874Encoding.byteToUnicode.put(28, 28);
        Windows874Encoding.byteToUnicode.put(29, 29);
        Windows874Encoding.byteToUnicode.put(30, 30);
        Windows874Encoding.byteToUnicode.put(31, 31);
        Windows874Encoding.byteToUnicode.put(32, 32);
        Windows874Encoding.byteToUnicode.put(33, 33);
        Windows874Encoding.byteToUnicode.put(34, 34);
        Windows874Encoding.byteToUnicode.put(35, 35);
        Windows874Encoding.byteToUnicode.put(36, 36);
        Windows874Encoding.byteToUnicode.put(37, 37);
        Windows874Encoding.byteToUnicode.put(38, 38);
        Windows874Encoding.byteToUnicode.put(39, 39);
        Windows874Encoding.byteToUnicode.put(40, 40);
        Windows874Encoding.byteToUnicode.put(41, 41);
        Windows874Encoding.byteToUnicode.put(42, 42);
        Windows874Encoding.byteToUnicode.put(43, 43);
        Windows874Encoding.byteToUnicode.put(44, 44);
        Windows874Encoding.byteToUnicode.put(45, 45);
        Windows874Encoding.byteToUnicode.put(46, 46);
        Windows874Encoding.byteToUnicode.put(47, 47);
        Windows874Encoding.byteToUnicode.put(48, 48);
        Windows874Encoding.byteToUnicode.put(49, 49);
        Windows874Encoding.byteToUnicode.put(50, 50);
        Windows874Encoding.byteToUnicode.put(51, 51);
        Windows874Encoding.byteToUnicode.put(52, 52);
        Windows874Encoding.byteToUnicode.put(53, 53);
        Windows874Encoding.byteToUnicode.put(54, 54);
        Windows874Encoding.byteToUnicode.put(55, 55);
        Windows874Encoding.byteToUnicode.put(56, 56);
        Windows874Encoding.byteToUnicode.put(57, 57);
        Windows874Encoding.byteToUnicode.put(58, 58);
        Windows874Encoding.byteToUnicode.put(59, 59);
        Windows874Encoding.byteToUnicode.put(60, 60);
        Windows874Encoding.byteToUnicode.put(61, 61);
        Windows874Encoding.byteToUnicode.put(62, 62);
        Windows874Encoding.byteToUnicode.put(63, 63);
        Windows874Encoding.byteToUnicode.put(64, 64);
        Windows874Encoding.byteToUnicode.put(65, 65);
        Windows874Encoding.byteToUnicode.put(66, 66);
        Windows874Encoding.byteToUnicode.put(67, 67);
        Windows874Encoding.byteToUnicode.put(68, 68);
        Windows874Encoding.byteToUnicode.put(69, 69);
        Windows874Encoding.byteToUnicode.put(70, 70);
        Windows874Encoding.byteToUnicode.put(71, 71);
        Windows874Encoding.byteToUnicode.put(72, 72);
        Windows874Encoding.byteToUnicode.put(73, 73);
        Windows874Encoding.byteToUnicode.put(74, 74);
        Windows874Encoding.byteToUnicode.put(75, 75);
        Windows874Encoding.byteToUnicode.put(76, 76);
        Windows874Encoding.byteToUnicode.put(77, 77);
        Windows874Encoding.byteToUnicode.put(78, 78);
        Windows874Encoding.byteToUnicode.put(79, 79);
        Windows874Encoding.byteToUnicode.put(80, 80);
        Windows874Encoding.byteToUnicode.put(81, 81);
        Windows874Encoding.byteToUnicode.put(82, 82);
        Windows874Encoding.byteToUnicode.put(83, 83);
        Windows874Encoding.byteToUnicode.put(84, 84);
        Windows874Encoding.byteToUnicode.put(85, 85);
        Windows874Encoding.byteToUnicode.put(86, 86);
        Windows874Encoding.byteToUnicode.put(87, 87);
        Windows874Encoding.byteToUnicode.put(88, 88);
        Windows874Encoding.byteToUnicode.put(89, 89);
        Windows874Encoding.byteToUnicode.put(90, 90);
        Windows874Encoding.byteToUnicode.put(91, 91);
        Windows874Encoding.byteToUnicode.put(92, 92);
        Windows874Encoding.byteToUnicode.put(93, 93);
        Windows874Encoding.byteToUnicode.put(94, 94);
        Windows874Encoding.byteToUnicode.put(95, 95);
        Windows874Encoding.byteToUnicode.put(96, 96);
        Windows874Encoding.byteToUnicode.put(97, 97);
        Windows874Encoding.byteToUnicode.put(98, 98);
        Windows874Encoding.byteToUnicode.put(99, 99);
        Windows874Encoding.byteToUnicode.put(100, 100);
        Windows874Encoding.byteToUnicode.put(101, 101);
        Windows874Encoding.byteToUnicode.put(102, 102);
        Windows874Encoding.byteToUnicode.put(103, 103);
        Windows874Encoding.byteToUnicode.put(104, 104);
        Windows874Encoding.byteToUnicode.put(105, 105);
        Windows874Encoding.byteToUnicode.put(106, 106);
        Windows874Encoding.byteToUnicode.put(107, 107);
        Windows874Encoding.byteToUnicode.put(108, 108);
        Windows874Encoding.byteToUnicode.put(109, 109);
        Windows874Encoding.byteToUnicode.put(110, 110);
        Windows874Encoding.byteToUnicode.put(111, 111);
        Windows874Encoding.byteToUnicode.put(112, 112);
        Windows874Encoding.byteToUnicode.put(113, 113);
        Windows874Encoding.byteToUnicode.put(114, 114);
        Windows874Encoding.byteToUnicode.put(115, 115);
        Windows874Encoding.byteToUnicode.put(116, 116);
        Windows874Encoding.byteToUnicode.put(117, 117);
        Windows874Encoding.byteToUnicode.put(118, 118);
        Windows874Encoding.byteToUnicode.put(119, 119);
        Windows874Encoding.byteToUnicode.put(120, 120);
        Windows874Encoding.byteToUnicode.put(121, 121);
        Windows874Encoding.byteToUnicode.put(122, 122);
        Windows874Encoding.byteToUnicode.put(123, 123);
        Windows874Encoding.byteToUnicode.put(124, 124);
        Windows874Encoding.byteToUnicode.put(125, 125);
        Windows874Encoding.byteToUnicode.put(126, 126);
        Windows874Encoding.byteToUnicode.put(127, 127);
        // From 128 on, the table departs from identity only for selected bytes: 128 decodes to
        // 8364, while neighbours such as 129 through 132 still map to themselves. Because 8364 is
        // also recorded in unicodeToByte, encodeChar((char)8364) returns (byte)128, which is -128
        // as a signed byte.
        Windows874Encoding.byteToUnicode.put(128, 8364);
        Windows874Encoding.byteToUnicode.put(129, 129);
        Windows874Encoding.byteToUnicode.put(130, 130);
        Windows874Encoding.byteToUnicode.put(131, 131);
        Windows874Encoding.byteToUnicode.put(132, 132);
        Windows874Encoding.byteToUnicode.put(133, 8230);
        Windows874Encoding.byteToUnicode.put(134, 134);
        Windows874Encoding.byteToUnicode.put(135, 135);
        Windows874Encoding.byteToUnicode.put(136, 136);
        Windows874Encoding.byteToUnicode.put(137, 137);
        Windows874Encoding.byteToUnicode.put(138, 138);
        Windows874Encoding.byteToUnicode.put(139, 139);
        Windows874Encoding.byteToUnicode.put(140, 140);
        Windows874Encoding.byteToUnicode.put(141, 141);
        Windows874Encoding.byteToUnicode.put(142, 142);
        Windows874Encoding.byteToUnicode.put(143, 143);
        Windows874Encoding.byteToUnicode.put(144, 144);
        // Bytes 145 through 151 map to scattered values between 8211 and 8226, not in byte order.
        // Bytes 150 and 151 map to 8211 and 8212, which are lower than the 8216 of byte 145.
        Windows874Encoding.byteToUnicode.put(145, 8216);
        Windows874Encoding.byteToUnicode.put(146, 8217);
        Windows874Encoding.byteToUnicode.put(147, 8220);
        Windows874Encoding.byteToUnicode.put(148, 8221);
        Windows874Encoding.byteToUnicode.put(149, 8226);
        Windows874Encoding.byteToUnicode.put(150, 8211);
        Windows874Encoding.byteToUnicode.put(151, 8212);
        Windows874Encoding.byteToUnicode.put(152, 152);
        Windows874Encoding.byteToUnicode.put(153, 153);
        Windows874Encoding.byteToUnicode.put(154, 154);
        Windows874Encoding.byteToUnicode.put(155, 155);
        Windows874Encoding.byteToUnicode.put(156, 156);
        Windows874Encoding.byteToUnicode.put(157, 157);
        Windows874Encoding.byteToUnicode.put(158, 158);
        Windows874Encoding.byteToUnicode.put(159, 159);
        Windows874Encoding.byteToUnicode.put(160, 160);
        // From 161 through 218 the mapping is a constant offset, code point = byte + 3424, so 161
        // gives 3585 and 218 gives 3642. Any entry in this run can be checked with that formula.
        Windows874Encoding.byteToUnicode.put(161, 3585);
        Windows874Encoding.byteToUnicode.put(162, 3586);
        Windows874Encoding.byteToUnicode.put(163, 3587);
        Windows874Encoding.byteToUnicode.put(164, 3588);
        Windows874Encoding.byteToUnicode.put(165, 3589);
        Windows874Encoding.byteToUnicode.put(166, 3590);
        Windows874Encoding.byteToUnicode.put(167, 3591);
        Windows874Encoding.byteToUnicode.put(168, 3592);
        Windows874Encoding.byteToUnicode.put(169, 3593);
        Windows874Encoding.byteToUnicode.put(170, 3594);
        Windows874Encoding.byteToUnicode.put(171, 3595);
        Windows874Encoding.byteToUnicode.put(172, 3596);
        Windows874Encoding.byteToUnicode.put(173, 3597);
        Windows874Encoding.byteToUnicode.put(174, 3598);
        Windows874Encoding.byteToUnicode.put(175, 3599);
        Windows874Encoding.byteToUnicode.put(176, 3600);
        Windows874Encoding.byteToUnicode.put(177, 3601);
        Windows874Encoding.byteToUnicode.put(178, 3602);
        Windows874Encoding.byteToUnicode.put(179, 3603);
        Windows874Encoding.byteToUnicode.put(180, 3604);
        Windows874Encoding.byteToUnicode.put(181, 3605);
        Windows874Encoding.byteToUnicode.put(182, 3606);
        Windows874Encoding.byteToUnicode.put(183, 3607);
        Windows874Encoding.byteToUnicode.put(184, 3608);
        Windows874Encoding.byteToUnicode.put(185, 3609);
        Windows874Encoding.byteToUnicode.put(186, 3610);
        Windows874Encoding.byteToUnicode.put(187, 3611);
        Windows874Encoding.byteToUnicode.put(188, 3612);
        Windows874Encoding.byteToUnicode.put(189, 3613);
        Windows874Encoding.byteToUnicode.put(190, 3614);
        Windows874Encoding.byteToUnicode.put(191, 3615);
        Windows874Encoding.byteToUnicode.put(192, 3616);
        Windows874Encoding.byteToUnicode.put(193, 3617);
        Windows874Encoding.byteToUnicode.put(194, 3618);
        Windows874Encoding.byteToUnicode.put(195, 3619);
        Windows874Encoding.byteToUnicode.put(196, 3620);
        Windows874Encoding.byteToUnicode.put(197, 3621);
        Windows874Encoding.byteToUnicode.put(198, 3622);
        Windows874Encoding.byteToUnicode.put(199, 3623);
        Windows874Encoding.byteToUnicode.put(200, 3624);
        Windows874Encoding.byteToUnicode.put(201, 3625);
        Windows874Encoding.byteToUnicode.put(202, 3626);
        Windows874Encoding.byteToUnicode.put(203, 3627);
        Windows874Encoding.byteToUnicode.put(204, 3628);
        Windows874Encoding.byteToUnicode.put(205, 3629);
        Windows874Encoding.byteToUnicode.put(206, 3630);
        Windows874Encoding.byteToUnicode.put(207, 3631);
        Windows874Encoding.byteToUnicode.put(208, 3632);
        Windows874Encoding.byteToUnicode.put(209, 3633);
        Windows874Encoding.byteToUnicode.put(210, 3634);
        Windows874Encoding.byteToUnicode.put(211, 3635);
        Windows874Encoding.byteToUnicode.put(212, 3636);
        Windows874Encoding.byteToUnicode.put(213, 3637);
        Windows874Encoding.byteToUnicode.put(214, 3638);
        Windows874Encoding.byteToUnicode.put(215, 3639);
        Windows874Encoding.byteToUnicode.put(216, 3640);
        Windows874Encoding.byteToUnicode.put(217, 3641);
        Windows874Encoding.byteToUnicode.put(218, 3642);
        // Bytes 219 through 222 break the offset run and map to 63681 through 63684. The formula
        // would have given 3643 through 3646, so those code points appear nowhere in the table and
        // no switch case names them; encodeChar turns them into 63 through its default.
        Windows874Encoding.byteToUnicode.put(219, 63681);
        Windows874Encoding.byteToUnicode.put(220, 63682);
        Windows874Encoding.byteToUnicode.put(221, 63683);
        Windows874Encoding.byteToUnicode.put(222, 63684);
        // The offset of 3424 resumes here, with 223 giving 3647, and it holds through 251, which
        // gives 3675.
        Windows874Encoding.byteToUnicode.put(223, 3647);
        Windows874Encoding.byteToUnicode.put(224, 3648);
        Windows874Encoding.byteToUnicode.put(225, 3649);
        Windows874Encoding.byteToUnicode.put(226, 3650);
        Windows874Encoding.byteToUnicode.put(227, 3651);
        Windows874Encoding.byteToUnicode.put(228, 3652);
        Windows874Encoding.byteToUnicode.put(229, 3653);
        Windows874Encoding.byteToUnicode.put(230, 3654);
        Windows874Encoding.byteToUnicode.put(231, 3655);
        Windows874Encoding.byteToUnicode.put(232, 3656);
        Windows874Encoding.byteToUnicode.put(233, 3657);
        Windows874Encoding.byteToUnicode.put(234, 3658);
        Windows874Encoding.byteToUnicode.put(235, 3659);
        Windows874Encoding.byteToUnicode.put(236, 3660);
        Windows874Encoding.byteToUnicode.put(237, 3661);
        Windows874Encoding.byteToUnicode.put(238, 3662);
        Windows874Encoding.byteToUnicode.put(239, 3663);
        Windows874Encoding.byteToUnicode.put(240, 3664);
        Windows874Encoding.byteToUnicode.put(241, 3665);
        Windows874Encoding.byteToUnicode.put(242, 3666);
        Windows874Encoding.byteToUnicode.put(243, 3667);
        Windows874Encoding.byteToUnicode.put(244, 3668);
        Windows874Encoding.byteToUnicode.put(245, 3669);
        Windows874Encoding.byteToUnicode.put(246, 3670);
        Windows874Encoding.byteToUnicode.put(247, 3671);
        Windows874Encoding.byteToUnicode.put(248, 3672);
        Windows874Encoding.byteToUnicode.put(249, 3673);
        Windows874Encoding.byteToUnicode.put(250, 3674);
        Windows874Encoding.byteToUnicode.put(251, 3675);
        // The last four bytes, 252 to 255, leave the offset run again and continue the sequence
        // where 222 stopped, giving 63685 through 63688. With this line the table has one entry
        // for each of the 256 byte values.
        Windows874Encoding.byteToUnicode.put(252, 63685);
        Windows874Encoding.byteToUnicode.put(253, 63686);
        Windows874Encoding.byteToUnicode.put(254, 63687);
        Windows874Encoding.byteToUnicode.put(255, 63688);
        // The inversion relies on every value in byteToUnicode being distinct, which holds for the
        // entries above. If an edit made two bytes share a code point, only one would survive
        // here, and which one would depend on HashMap iteration order, not on byte order.
        for (Map.Entry<Integer, Integer> entry : Windows874Encoding.byteToUnicode.entrySet()) {
            // Each code point becomes a key and its byte becomes the value, so unicodeToByte also
            // ends with 256 entries.
            Windows874Encoding.unicodeToByte.put(entry.getValue(), entry.getKey());
        }
    }
    
    /**
     * Returns the single byte for one char as a signed Java byte, in two stages: the exact inverse
     * table first, then the switch below. A char that is in the table therefore never reaches the
     * switch, even if a case for it existed. A char found in neither stage yields 63, so unmapped
     * input still produces exactly one byte.
     */
    @Override
    protected byte encodeChar(final char ch) {
        // (int)ch widens the char so that autoboxing produces an Integer, which matches the map's
        // Integer keys. Passing the char directly would box it to a Character, which never equals
        // an Integer, so every lookup would miss.
        if (Windows874Encoding.unicodeToByte.containsKey((int)ch)) {
            // byteValue narrows the stored 0–255 value to a signed byte: 161 becomes -95, 128
            // becomes -128, and values up to 127 are unchanged. The bit pattern is the same either
            // way.
            return Windows874Encoding.unicodeToByte.get((int)ch).byteValue();
        }
        // Best-fit fallbacks for characters outside the code page; anything else becomes '?'
        switch (ch) {
            // The cases returning 1 through 31 give a symbol char the byte number of a control
            // code, and this run has no case for byte 7. Those bytes decode back as code points 1
            // to 31, not as the symbols, so these chars do not come back unchanged from an encode
            // followed by a decode.
            case '☺': {
                return 1;
            }
            case '☻': {
                return 2;
            }
            case '♥': {
                return 3;
            }
            case '♦': {
                return 4;
            }
            case '♣': {
                return 5;
            }
            case '♠': {
                return 6;
            }
            case '◘': {
                return 8;
            }
            case '○': {
                return 9;
            }
            case '◙': {
                return 10;
            }
            case '♂': {
                return 11;
            }
            case '♀': {
                return 12;
            }
            case '♪': {
                return 13;
            }
            case '♫': {
                return 14;
            }
            case '☼': {
                return 15;
            }
            case '►': {
                return 16;
            }
            case '◄': {
                return 17;
            }
            case '↕': {
                return 18;
            }
            case '‼': {
                return 19;
            }
            // These two chars reach the switch because their code points lie between 161 and 255.
            // byteToUnicode never produces a value in that range, so the table stage misses them
            // and they get bytes 20 and 21 here.
            case '¶': {
                return 20;
            }
            case '§': {
                return 21;
            }
            case '▬': {
                return 22;
            }
            case '↨': {
                return 23;
            }
            case '↑': {
                return 24;
            }
            case '↓': {
                return 25;
            }
            case '→': {
                return 26;
            }
            case '←': {
                return 27;
            }
            case '∟': {
                return 28;
            }
            case '↔': {
                return 29;
            }
            case '▲': {
                return 30;
            }
            case '▼': {
                return 31;
            }
            // This is the only way this char encodes to 127; byte 127 itself decodes to code point
            // 127.
            case '⌂': {
                return 127;
            }
            // Box-drawing fallbacks need the explicit (byte) cast because their targets exceed
            // 127, the largest int constant Java narrows to byte implicitly; (byte)196 is -60.
            // These bytes fall in the table's offset run, so decoding 196 returns 3620, not the
            // char that was encoded.
            case '─': {
                return (byte)196;
            }
            case '│': {
                return (byte)179;
            }
            case '┌': {
                return (byte)218;
            }
            case '┐': {
                return (byte)191;
            }
            case '└': {
                return (byte)192;
            }
            case '┘': {
                return (byte)217;
            }
            case '═': {
                return (byte)205;
            }
            case '║': {
                return (byte)186;
            }
            case '╔': {
                return (byte)201;
            }
            case '╗': {
                return (byte)187;
            }
            case '╚': {
                return (byte)200;
            }
            case '╝': {
                return (byte)188;
            }
            // The last box-drawing case targets 220, a byte that decodes to 63682.
            case '▄': {
                return (byte)220;
            }
            // From here the cases map a wider set of punctuation, digit and letter chars onto
            // bytes 33 through 126 in the same order. Each case's byte equals the char's code
            // point minus 65248; for example, the char at 65281 returns 33.
            case '！': {
                return (byte)33;
            }
            case '＂': {
                return (byte)34;
            }
            case '＃': {
                return (byte)35;
            }
            case '＄': {
                return (byte)36;
            }
            case '％': {
                return (byte)37;
            }
            case '＆': {
                return (byte)38;
            }
            case '＇': {
                return (byte)39;
            }
            case '（': {
                return (byte)40;
            }
            case '）': {
                return (byte)41;
            }
            case '＊': {
                return (byte)42;
            }
            case '＋': {
                return (byte)43;
            }
            case '，': {
                return (byte)44;
            }
            case '－': {
                return (byte)45;
            }
            case '．': {
                return (byte)46;
            }
            case '／': {
                return (byte)47;
            }
            // Digits follow the same minus-65248 rule: the char at 65296 returns 48, and the run
            // continues up to 57.
            case '０': {
                return (byte)48;
            }
            case '１': {
                return (byte)49;
            }
            case '２': {
                return (byte)50;
            }
            case '３': {
                return (byte)51;
            }
            case '４': {
                return (byte)52;
            }
            case '５': {
                return (byte)53;
            }
            case '６': {
                return (byte)54;
            }
            case '７': {
                return (byte)55;
            }
            case '８': {
                return (byte)56;
            }
            case '９': {
                return (byte)57;
            }
            case '：': {
                return (byte)58;
            }
            case '；': {
                return (byte)59;
            }
            case '＜': {
                return (byte)60;
            }
            case '＝': {
                return (byte)61;
            }
            case '＞': {
                return (byte)62;
            }
            // There is no case between 62 and 64. The char that would map to 63 falls to the
            // default, whose result is also 63, so the minus-65248 rule still holds for it.
            case '＠': {
                return (byte)64;
            }
            // In the upper-case run, 65313 returns 65 and the run continues up to 65338, which
            // returns 90.
            case 'Ａ': {
                return (byte)65;
            }
            case 'Ｂ': {
                return (byte)66;
            }
            case 'Ｃ': {
                return (byte)67;
            }
            case 'Ｄ': {
                return (byte)68;
            }
            case 'Ｅ': {
                return (byte)69;
            }
            case 'Ｆ': {
                return (byte)70;
            }
            case 'Ｇ': {
                return (byte)71;
            }
            case 'Ｈ': {
                return (byte)72;
            }
            case 'Ｉ': {
                return (byte)73;
            }
            case 'Ｊ': {
                return (byte)74;
            }
            case 'Ｋ': {
                return (byte)75;
            }
            case 'Ｌ': {
                return (byte)76;
            }
            case 'Ｍ': {
                return (byte)77;
            }
            case 'Ｎ': {
                return (byte)78;
            }
            case 'Ｏ': {
                return (byte)79;
            }
            case 'Ｐ': {
                return (byte)80;
            }
            case 'Ｑ': {
                return (byte)81;
            }
            case 'Ｒ': {
                return (byte)82;
            }
            case 'Ｓ': {
                return (byte)83;
            }
            case 'Ｔ': {
                return (byte)84;
            }
            case 'Ｕ': {
                return (byte)85;
            }
            case 'Ｖ': {
                return (byte)86;
            }
            case 'Ｗ': {
                return (byte)87;
            }
            case 'Ｘ': {
                return (byte)88;
            }
            case 'Ｙ': {
                return (byte)89;
            }
            case 'Ｚ': {
                return (byte)90;
            }
            case '［': {
                return (byte)91;
            }
            case '＼': {
                return (byte)92;
            }
            case '］': {
                return (byte)93;
            }
            case '＾': {
                return (byte)94;
            }
            case '＿': {
                return (byte)95;
            }
            case '｀': {
                return (byte)96;
            }
            // In the lower-case run, 65345 returns 97 and the run continues up to 65370, which
            // returns 122.
            case 'ａ': {
                return (byte)97;
            }
            case 'ｂ': {
                return (byte)98;
            }
            case 'ｃ': {
                return (byte)99;
            }
            case 'ｄ': {
                return (byte)100;
            }
            case 'ｅ': {
                return (byte)101;
            }
            case 'ｆ': {
                return (byte)102;
            }
            case 'ｇ': {
                return (byte)103;
            }
            case 'ｈ': {
                return (byte)104;
            }
            case 'ｉ': {
                return (byte)105;
            }
            case 'ｊ': {
                return (byte)106;
            }
            case 'ｋ': {
                return (byte)107;
            }
            case 'ｌ': {
                return (byte)108;
            }
            case 'ｍ': {
                return (byte)109;
            }
            case 'ｎ': {
                return (byte)110;
            }
            case 'ｏ': {
                return (byte)111;
            }
            case 'ｐ': {
                return (byte)112;
            }
            case 'ｑ': {
                return (byte)113;
            }
            case 'ｒ': {
                return (byte)114;
            }
            case 'ｓ': {
                return (byte)115;
            }
            case 'ｔ': {
                return (byte)116;
            }
            case 'ｕ': {
                return (byte)117;
            }
            case 'ｖ': {
                return (byte)118;
            }
            case 'ｗ': {
                return (byte)119;
            }
            case 'ｘ': {
                return (byte)120;
            }
            case 'ｙ': {
                return (byte)121;
            }
            case 'ｚ': {
                return (byte)122;
            }
            case '｛': {
                return (byte)123;
            }
            case '｜': {
                return (byte)124;
            }
            case '｝': {
                return (byte)125;
            }
            // Last case of the run: 65374 returns 126, the highest byte this set produces.
            case '～': {
                return (byte)126;
            }
            // Reached for every char absent from both unicodeToByte and the cases above. That
            // includes a lone surrogate half, since this method sees one 16-bit char at a time and
            // cannot combine a pair.
            default: {
                return 63;
            }
        }
    }
    
    /**
     * Returns the char for one byte by a direct table lookup. There is no fallback stage, because
     * the table has an entry for every possible byte value.
     */
    @Override
    protected char decodeByte(final byte value) {
        // value & 0xFF turns the signed byte into 0–255: (byte)0xA1 is -95, becomes 161, and looks
        // up 3585. Without the mask, any byte above 127 would be a negative key, get would return
        // null, and unboxing through (int) would throw NullPointerException. The result fits in a
        // char because no value in the table exceeds 63688.
        return (char)(int)Windows874Encoding.byteToUnicode.get(value & 0xFF);
    }
}
