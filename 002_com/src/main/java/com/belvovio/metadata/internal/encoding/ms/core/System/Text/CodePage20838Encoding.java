/*
 * Converts between single bytes and UTF-16 chars for code page 20838, using two static lookup
 * tables that are filled once when the class loads. byteToChar has an entry for every byte value
 * from 0 to 255. charToByte is built by reversing those pairs, except that '?' and U+0E4A are held
 * back so encodeChar can choose their bytes itself. encodeChar tries the reverse table first, then
 * a switch that folds fullwidth forms U+FF01 to U+FF5E onto the bytes of their ASCII twins, and
 * sends every other char to byte 111, which decodes to '?'. decodeByte widens the signed byte to
 * 0..255 before the lookup, so bytes above 127 round-trip.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class CodePage20838Encoding extends SingleByteEncoding2
{
	/**
	 * Passes the code page number 20838 to SingleByteEncoding2; the tables are static, so every
	 * instance shares them and constructing one fills nothing.
	 */
	public CodePage20838Encoding()
	{
		super(20838);
	}

	/**
	 * Keyed by unsigned byte value 0..255, with a Unicode code point as the value; all 256 keys
	 * are filled, so decodeByte finds an entry for any masked byte.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Keyed by code point, with the unsigned byte as the value; it holds fewer entries than
	 * byteToChar because some code points appear under more than one byte and two values are
	 * skipped.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	/**
	 * Runs once at class load, so both maps are complete before any encodeChar or decodeByte call;
	 * the forward table must be filled before the loop below reads it.
	 */
	static
	{
		// Bytes 0 to 63 map to control characters, though not in their own order: byte 4 gives
		// U+009C and byte 37 gives line feed U+000A, for example.
		byteToChar.put(0, 0);
		byteToChar.put(1, 1);
		byteToChar.put(2, 2);
		byteToChar.put(3, 3);
		byteToChar.put(4, 156);
		byteToChar.put(5, 9);
		byteToChar.put(6, 134);
		byteToChar.put(7, 127);
		byteToChar.put(8, 151);
		byteToChar.put(9, 141);
		byteToChar.put(10, 142);
		byteToChar.put(11, 11);
		byteToChar.put(12, 12);
		byteToChar.put(13, 13);
		byteToChar.put(14, 14);
		byteToChar.put(15, 15);
		byteToChar.put(16, 16);
		byteToChar.put(17, 17);
		byteToChar.put(18, 18);
		byteToChar.put(19, 19);
		byteToChar.put(20, 157);
		byteToChar.put(21, 133);
		byteToChar.put(22, 8);
		byteToChar.put(23, 135);
		byteToChar.put(24, 24);
		byteToChar.put(25, 25);
		byteToChar.put(26, 146);
		byteToChar.put(27, 143);
		byteToChar.put(28, 28);
		byteToChar.put(29, 29);
		byteToChar.put(30, 30);
		byteToChar.put(31, 31);
		byteToChar.put(32, 128);
		byteToChar.put(33, 129);
		byteToChar.put(34, 130);
		byteToChar.put(35, 131);
		byteToChar.put(36, 132);
		byteToChar.put(37, 10);
		byteToChar.put(38, 23);
		byteToChar.put(39, 27);
		byteToChar.put(40, 136);
		byteToChar.put(41, 137);
		byteToChar.put(42, 138);
		byteToChar.put(43, 139);
		byteToChar.put(44, 140);
		byteToChar.put(45, 5);
		byteToChar.put(46, 6);
		byteToChar.put(47, 7);
		byteToChar.put(48, 144);
		byteToChar.put(49, 145);
		byteToChar.put(50, 22);
		byteToChar.put(51, 147);
		byteToChar.put(52, 148);
		byteToChar.put(53, 149);
		byteToChar.put(54, 150);
		byteToChar.put(55, 4);
		byteToChar.put(56, 152);
		byteToChar.put(57, 153);
		byteToChar.put(58, 154);
		byteToChar.put(59, 155);
		byteToChar.put(60, 20);
		byteToChar.put(61, 21);
		byteToChar.put(62, 158);
		byteToChar.put(63, 26);
		// Byte 64 is the space. Printable ASCII and Latin-1 signs are spread through the rest:
		// 'a'-'i' at 129-137, 'j'-'r' at 145-153, 's'-'z' at 162-169, and the upper case runs at
		// 193-201, 209-217 and 226-233.
		byteToChar.put(64, 32);
		byteToChar.put(65, 160);
		// Values from 3585 (U+0E01) upward are code points in the Unicode Thai block; they fill
		// the gaps between the Latin runs.
		byteToChar.put(66, 3585);
		byteToChar.put(67, 3586);
		byteToChar.put(68, 3587);
		byteToChar.put(69, 3588);
		byteToChar.put(70, 3589);
		byteToChar.put(71, 3590);
		byteToChar.put(72, 3591);
		byteToChar.put(73, 91);
		byteToChar.put(74, 162);
		byteToChar.put(75, 46);
		byteToChar.put(76, 60);
		byteToChar.put(77, 40);
		byteToChar.put(78, 43);
		byteToChar.put(79, 124);
		byteToChar.put(80, 38);
		byteToChar.put(81, 3656);
		byteToChar.put(82, 3592);
		byteToChar.put(83, 3593);
		byteToChar.put(84, 3594);
		byteToChar.put(85, 3595);
		byteToChar.put(86, 3596);
		byteToChar.put(87, 3597);
		byteToChar.put(88, 3598);
		byteToChar.put(89, 93);
		byteToChar.put(90, 33);
		byteToChar.put(91, 36);
		byteToChar.put(92, 42);
		byteToChar.put(93, 41);
		byteToChar.put(94, 59);
		byteToChar.put(95, 172);
		byteToChar.put(96, 45);
		byteToChar.put(97, 47);
		byteToChar.put(98, 3599);
		byteToChar.put(99, 3600);
		byteToChar.put(100, 3601);
		byteToChar.put(101, 3602);
		byteToChar.put(102, 3603);
		byteToChar.put(103, 3604);
		byteToChar.put(104, 3605);
		byteToChar.put(105, 94);
		byteToChar.put(106, 166);
		byteToChar.put(107, 44);
		byteToChar.put(108, 37);
		byteToChar.put(109, 95);
		byteToChar.put(110, 62);
		byteToChar.put(111, 63);
		byteToChar.put(112, 3647);
		byteToChar.put(113, 3662);
		byteToChar.put(114, 3606);
		byteToChar.put(115, 3607);
		byteToChar.put(116, 3608);
		byteToChar.put(117, 3609);
		byteToChar.put(118, 3610);
		byteToChar.put(119, 3611);
		byteToChar.put(120, 3612);
		byteToChar.put(121, 96);
		byteToChar.put(122, 58);
		byteToChar.put(123, 35);
		byteToChar.put(124, 64);
		byteToChar.put(125, 39);
		byteToChar.put(126, 61);
		byteToChar.put(127, 34);
		byteToChar.put(128, 3663);
		byteToChar.put(129, 97);
		byteToChar.put(130, 98);
		byteToChar.put(131, 99);
		byteToChar.put(132, 100);
		byteToChar.put(133, 101);
		byteToChar.put(134, 102);
		byteToChar.put(135, 103);
		byteToChar.put(136, 104);
		byteToChar.put(137, 105);
		byteToChar.put(138, 3613);
		byteToChar.put(139, 3614);
		byteToChar.put(140, 3615);
		byteToChar.put(141, 3616);
		byteToChar.put(142, 3617);
		byteToChar.put(143, 3618);
		byteToChar.put(144, 3674);
		byteToChar.put(145, 106);
		byteToChar.put(146, 107);
		byteToChar.put(147, 108);
		byteToChar.put(148, 109);
		byteToChar.put(149, 110);
		byteToChar.put(150, 111);
		byteToChar.put(151, 112);
		byteToChar.put(152, 113);
		byteToChar.put(153, 114);
		byteToChar.put(154, 3619);
		byteToChar.put(155, 3620);
		byteToChar.put(156, 3621);
		byteToChar.put(157, 3622);
		byteToChar.put(158, 3623);
		byteToChar.put(159, 3624);
		byteToChar.put(160, 3675);
		byteToChar.put(161, 126);
		byteToChar.put(162, 115);
		byteToChar.put(163, 116);
		byteToChar.put(164, 117);
		byteToChar.put(165, 118);
		byteToChar.put(166, 119);
		byteToChar.put(167, 120);
		byteToChar.put(168, 121);
		byteToChar.put(169, 122);
		byteToChar.put(170, 3625);
		byteToChar.put(171, 3626);
		byteToChar.put(172, 3627);
		byteToChar.put(173, 3628);
		byteToChar.put(174, 3629);
		byteToChar.put(175, 3630);
		byteToChar.put(176, 3664);
		byteToChar.put(177, 3665);
		byteToChar.put(178, 3666);
		byteToChar.put(179, 3667);
		byteToChar.put(180, 3668);
		byteToChar.put(181, 3669);
		byteToChar.put(182, 3670);
		byteToChar.put(183, 3671);
		byteToChar.put(184, 3672);
		byteToChar.put(185, 3673);
		byteToChar.put(186, 3631);
		byteToChar.put(187, 3632);
		byteToChar.put(188, 3633);
		byteToChar.put(189, 3634);
		byteToChar.put(190, 3635);
		byteToChar.put(191, 3636);
		byteToChar.put(192, 123);
		byteToChar.put(193, 65);
		byteToChar.put(194, 66);
		byteToChar.put(195, 67);
		byteToChar.put(196, 68);
		byteToChar.put(197, 69);
		byteToChar.put(198, 70);
		byteToChar.put(199, 71);
		byteToChar.put(200, 72);
		byteToChar.put(201, 73);
		byteToChar.put(202, 3657);
		byteToChar.put(203, 3637);
		byteToChar.put(204, 3638);
		byteToChar.put(205, 3639);
		byteToChar.put(206, 3640);
		byteToChar.put(207, 3641);
		byteToChar.put(208, 125);
		byteToChar.put(209, 74);
		byteToChar.put(210, 75);
		byteToChar.put(211, 76);
		byteToChar.put(212, 77);
		byteToChar.put(213, 78);
		byteToChar.put(214, 79);
		byteToChar.put(215, 80);
		byteToChar.put(216, 81);
		byteToChar.put(217, 82);
		byteToChar.put(218, 3642);
		byteToChar.put(219, 3648);
		byteToChar.put(220, 3649);
		byteToChar.put(221, 3650);
		byteToChar.put(222, 3651);
		byteToChar.put(223, 3652);
		byteToChar.put(224, 92);
		byteToChar.put(225, 3658);
		byteToChar.put(226, 83);
		byteToChar.put(227, 84);
		byteToChar.put(228, 85);
		byteToChar.put(229, 86);
		byteToChar.put(230, 87);
		byteToChar.put(231, 88);
		byteToChar.put(232, 89);
		byteToChar.put(233, 90);
		byteToChar.put(234, 3653);
		byteToChar.put(235, 3654);
		byteToChar.put(236, 3655);
		// Bytes 237, 238 and 239 repeat the code points already given to bytes 81, 202 and 225, so
		// decoding either byte of a pair gives the same char, while encoding can return only one
		// of them.
		byteToChar.put(237, 3656);
		byteToChar.put(238, 3657);
		byteToChar.put(239, 3658);
		// Digits '0' to '9' sit at bytes 240 to 249, so encoding digit d gives 240 + d; for
		// example, '7' becomes 247.
		byteToChar.put(240, 48);
		byteToChar.put(241, 49);
		byteToChar.put(242, 50);
		byteToChar.put(243, 51);
		byteToChar.put(244, 52);
		byteToChar.put(245, 53);
		byteToChar.put(246, 54);
		byteToChar.put(247, 55);
		byteToChar.put(248, 56);
		byteToChar.put(249, 57);
		byteToChar.put(250, 3659);
		byteToChar.put(251, 3660);
		byteToChar.put(252, 3661);
		// Bytes 253 and 254 decode to '?', as byte 111 does; because 63 is kept out of charToByte,
		// encoding '?' goes through the switch and always yields 111.
		byteToChar.put(253, 63);
		byteToChar.put(254, 63);
		byteToChar.put(255, 159);
		// Reverse table; '?' and U+0E4A are left out and resolved in encodeChar
		for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
		{
			// Skipping 63 and 3658 keeps these repeated values out of the map so the switch can
			// pick 111 and 239 for them; for the other repeated values, 3656 and 3657, whichever
			// put the loop makes last decides which byte stays.
			if (entry.getValue() == 63 || entry.getValue() == 3658)
			{
				continue;
			}

			charToByte.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Returns the signed byte for ch. A charToByte hit wins; otherwise the switch supplies the
	 * byte, and anything unknown becomes 111 ('?'), so an unmapped char never throws here.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		if (charToByte.containsKey((int)ch))
		{
			// Values above 127 wrap on the cast; for example, 'A' maps to 193 and is returned as
			// -63, and decodeByte undoes this with a mask.
			return (byte) charToByte.get((int)ch).byteValue();
		}

		int processChar;

		switch (ch)
		{
			// These two cases are reached only because 63 and 3658 were left out of charToByte;
			// they fix the byte each of them encodes to.
			case (char)0x003f:
				processChar = 111;
				break;
			case (char)0x0e4a:
				processChar = 239;
				break;
			// Fullwidth forms map to the byte of the matching ASCII char. U+FF01 minus 0xFEE0 is
			// '!' (33), whose byte is 90, and U+FF21 goes to 193, which decodes to 'A'. Decoding
			// those bytes gives the ASCII char, not the fullwidth one.
			case (char)0xff01:
				processChar = 90;
				break;
			case (char)0xff02:
				processChar = 127;
				break;
			case (char)0xff03:
				processChar = 123;
				break;
			case (char)0xff04:
				processChar = 91;
				break;
			case (char)0xff05:
				processChar = 108;
				break;
			case (char)0xff06:
				processChar = 80;
				break;
			case (char)0xff07:
				processChar = 125;
				break;
			case (char)0xff08:
				processChar = 77;
				break;
			case (char)0xff09:
				processChar = 93;
				break;
			case (char)0xff0a:
				processChar = 92;
				break;
			case (char)0xff0b:
				processChar = 78;
				break;
			case (char)0xff0c:
				processChar = 107;
				break;
			case (char)0xff0d:
				processChar = 96;
				break;
			case (char)0xff0e:
				processChar = 75;
				break;
			case (char)0xff0f:
				processChar = 97;
				break;
			case (char)0xff10:
				processChar = 240;
				break;
			case (char)0xff11:
				processChar = 241;
				break;
			case (char)0xff12:
				processChar = 242;
				break;
			case (char)0xff13:
				processChar = 243;
				break;
			case (char)0xff14:
				processChar = 244;
				break;
			case (char)0xff15:
				processChar = 245;
				break;
			case (char)0xff16:
				processChar = 246;
				break;
			case (char)0xff17:
				processChar = 247;
				break;
			case (char)0xff18:
				processChar = 248;
				break;
			case (char)0xff19:
				processChar = 249;
				break;
			case (char)0xff1a:
				processChar = 122;
				break;
			case (char)0xff1b:
				processChar = 94;
				break;
			case (char)0xff1c:
				processChar = 76;
				break;
			case (char)0xff1d:
				processChar = 126;
				break;
			case (char)0xff1e:
				processChar = 110;
				break;
			// U+FF1F has no case here, so it reaches the default, which gives the same byte 111 as
			// '?'.
			case (char)0xff20:
				processChar = 124;
				break;
			case (char)0xff21:
				processChar = 193;
				break;
			case (char)0xff22:
				processChar = 194;
				break;
			case (char)0xff23:
				processChar = 195;
				break;
			case (char)0xff24:
				processChar = 196;
				break;
			case (char)0xff25:
				processChar = 197;
				break;
			case (char)0xff26:
				processChar = 198;
				break;
			case (char)0xff27:
				processChar = 199;
				break;
			case (char)0xff28:
				processChar = 200;
				break;
			case (char)0xff29:
				processChar = 201;
				break;
			case (char)0xff2a:
				processChar = 209;
				break;
			case (char)0xff2b:
				processChar = 210;
				break;
			case (char)0xff2c:
				processChar = 211;
				break;
			case (char)0xff2d:
				processChar = 212;
				break;
			case (char)0xff2e:
				processChar = 213;
				break;
			case (char)0xff2f:
				processChar = 214;
				break;
			case (char)0xff30:
				processChar = 215;
				break;
			case (char)0xff31:
				processChar = 216;
				break;
			case (char)0xff32:
				processChar = 217;
				break;
			case (char)0xff33:
				processChar = 226;
				break;
			case (char)0xff34:
				processChar = 227;
				break;
			case (char)0xff35:
				processChar = 228;
				break;
			case (char)0xff36:
				processChar = 229;
				break;
			case (char)0xff37:
				processChar = 230;
				break;
			case (char)0xff38:
				processChar = 231;
				break;
			case (char)0xff39:
				processChar = 232;
				break;
			case (char)0xff3a:
				processChar = 233;
				break;
			case (char)0xff3b:
				processChar = 73;
				break;
			case (char)0xff3c:
				processChar = 224;
				break;
			case (char)0xff3d:
				processChar = 89;
				break;
			case (char)0xff3e:
				processChar = 105;
				break;
			case (char)0xff3f:
				processChar = 109;
				break;
			case (char)0xff40:
				processChar = 121;
				break;
			case (char)0xff41:
				processChar = 129;
				break;
			case (char)0xff42:
				processChar = 130;
				break;
			case (char)0xff43:
				processChar = 131;
				break;
			case (char)0xff44:
				processChar = 132;
				break;
			case (char)0xff45:
				processChar = 133;
				break;
			case (char)0xff46:
				processChar = 134;
				break;
			case (char)0xff47:
				processChar = 135;
				break;
			case (char)0xff48:
				processChar = 136;
				break;
			case (char)0xff49:
				processChar = 137;
				break;
			case (char)0xff4a:
				processChar = 145;
				break;
			case (char)0xff4b:
				processChar = 146;
				break;
			case (char)0xff4c:
				processChar = 147;
				break;
			case (char)0xff4d:
				processChar = 148;
				break;
			case (char)0xff4e:
				processChar = 149;
				break;
			case (char)0xff4f:
				processChar = 150;
				break;
			case (char)0xff50:
				processChar = 151;
				break;
			case (char)0xff51:
				processChar = 152;
				break;
			case (char)0xff52:
				processChar = 153;
				break;
			case (char)0xff53:
				processChar = 162;
				break;
			case (char)0xff54:
				processChar = 163;
				break;
			case (char)0xff55:
				processChar = 164;
				break;
			case (char)0xff56:
				processChar = 165;
				break;
			case (char)0xff57:
				processChar = 166;
				break;
			case (char)0xff58:
				processChar = 167;
				break;
			case (char)0xff59:
				processChar = 168;
				break;
			case (char)0xff5a:
				processChar = 169;
				break;
			case (char)0xff5b:
				processChar = 192;
				break;
			case (char)0xff5c:
				processChar = 79;
				break;
			case (char)0xff5d:
				processChar = 208;
				break;
			case (char)0xff5e:
				processChar = 161;
				break;
			// Any char with neither a table entry nor a case is replaced by byte 111, which
			// decodeByte turns back into '?', so the substitution gives no signal to the caller.
			default:
				processChar = 111;
				break;
		}

		// processChar is at most 249 here, so the cast wraps values above 127 into negative bytes,
		// as in the table branch.
		return (byte) processChar;
	}

	/**
	 * Masking with 0xFF turns a negative byte back into 0..255 before the lookup; for example, -63
	 * becomes 193 and yields 'A'. Without the mask, bytes above 127 would miss the map and
	 * intValue would be called on null.
	 */
	@Override
	protected char decodeByte(byte b)
	{
		return (char) byteToChar.get(b & 0xFF).intValue();
	}
}
