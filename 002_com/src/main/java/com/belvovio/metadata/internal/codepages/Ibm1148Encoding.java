/*
 * Converts between single bytes and Unicode chars through two static maps that are filled once
 * when the class loads. ebcdicToUnicode lists a code point for every byte value 0 to 255, and
 * unicodeToEbcdic is built by inverting it. decodeByte reads the first map directly. encodeChar
 * tries the inverse map first, then falls back to a fixed switch that sends fullwidth letters,
 * digits and punctuation, plus two other chars, to existing bytes; anything left becomes byte
 * 0x6f.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Ibm1148Encoding extends SingleByteEncoding2
{
	public Ibm1148Encoding()
	{
		// The number 1148 is passed unchanged to the SingleByteEncoding2 constructor.
		super(1148);
	}

	/**
	 * Keyed by unsigned byte value 0 to 255, each key present once, so decodeByte always finds an
	 * entry.
	 */
	static HashMap<Integer, Integer> ebcdicToUnicode;
	/**
	 * Keyed by code point; it holds only the values that appear in ebcdicToUnicode, so any other
	 * char falls through to the switch in encodeChar.
	 */
	static HashMap<Integer, Integer> unicodeToEbcdic;

	/**
	 * The byte-to-char map is filled first because the inverse map is derived from it at the end
	 * of this block.
	 */
	static
	{
		ebcdicToUnicode = new HashMap<>();
		// Bytes 0 to 63 all map to control points below 32, to 127, or to 128 to 159; for example
		// 37 gives 10 and 21 gives 133.
		ebcdicToUnicode.put(0, 0);
		ebcdicToUnicode.put(1, 1);
		ebcdicToUnicode.put(2, 2);
		ebcdicToUnicode.put(3, 3);
		ebcdicToUnicode.put(4, 156);
		ebcdicToUnicode.put(5, 9);
		ebcdicToUnicode.put(6, 134);
		ebcdicToUnicode.put(7, 127);
		ebcdicToUnicode.put(8, 151);
		ebcdicToUnicode.put(9, 141);
		ebcdicToUnicode.put(10, 142);
		ebcdicToUnicode.put(11, 11);
		ebcdicToUnicode.put(12, 12);
		ebcdicToUnicode.put(13, 13);
		ebcdicToUnicode.put(14, 14);
		ebcdicToUnicode.put(15, 15);
		ebcdicToUnicode.put(16, 16);
		ebcdicToUnicode.put(17, 17);
		ebcdicToUnicode.put(18, 18);
		ebcdicToUnicode.put(19, 19);
		ebcdicToUnicode.put(20, 157);
		ebcdicToUnicode.put(21, 133);
		ebcdicToUnicode.put(22, 8);
		ebcdicToUnicode.put(23, 135);
		ebcdicToUnicode.put(24, 24);
		ebcdicToUnicode.put(25, 25);
		ebcdicToUnicode.put(26, 146);
		ebcdicToUnicode.put(27, 143);
		ebcdicToUnicode.put(28, 28);
		ebcdicToUnicode.put(29, 29);
		ebcdicToUnicode.put(30, 30);
		ebcdicToUnicode.put(31, 31);
		ebcdicToUnicode.put(32, 128);
		ebcdicToUnicode.put(33, 129);
		ebcdicToUnicode.put(34, 130);
		ebcdicToUnicode.put(35, 131);
		ebcdicToUnicode.put(36, 132);
		ebcdicToUnicode.put(37, 10);
		ebcdicToUnicode.put(38, 23);
		ebcdicToUnicode.put(39, 27);
		ebcdicToUnicode.put(40, 136);
		ebcdicToUnicode.put(41, 137);
		ebcdicToUnicode.put(42, 138);
		ebcdicToUnicode.put(43, 139);
		ebcdicToUnicode.put(44, 140);
		ebcdicToUnicode.put(45, 5);
		ebcdicToUnicode.put(46, 6);
		ebcdicToUnicode.put(47, 7);
		ebcdicToUnicode.put(48, 144);
		ebcdicToUnicode.put(49, 145);
		ebcdicToUnicode.put(50, 22);
		ebcdicToUnicode.put(51, 147);
		ebcdicToUnicode.put(52, 148);
		ebcdicToUnicode.put(53, 149);
		ebcdicToUnicode.put(54, 150);
		ebcdicToUnicode.put(55, 4);
		ebcdicToUnicode.put(56, 152);
		ebcdicToUnicode.put(57, 153);
		ebcdicToUnicode.put(58, 154);
		ebcdicToUnicode.put(59, 155);
		ebcdicToUnicode.put(60, 20);
		ebcdicToUnicode.put(61, 21);
		ebcdicToUnicode.put(62, 158);
		ebcdicToUnicode.put(63, 26);
		// Byte 64 is the space (32); the printable range starts here.
		ebcdicToUnicode.put(64, 32);
		ebcdicToUnicode.put(65, 160);
		ebcdicToUnicode.put(66, 226);
		ebcdicToUnicode.put(67, 228);
		ebcdicToUnicode.put(68, 224);
		ebcdicToUnicode.put(69, 225);
		ebcdicToUnicode.put(70, 227);
		ebcdicToUnicode.put(71, 229);
		ebcdicToUnicode.put(72, 231);
		ebcdicToUnicode.put(73, 241);
		ebcdicToUnicode
				.put(74, 91);
		ebcdicToUnicode.put(75, 46);
		ebcdicToUnicode.put(76, 60);
		ebcdicToUnicode.put(77, 40);
		ebcdicToUnicode.put(78, 43);
		ebcdicToUnicode.put(79, 33);
		ebcdicToUnicode.put(80, 38);
		ebcdicToUnicode.put(81, 233);
		ebcdicToUnicode.put(82, 234);
		ebcdicToUnicode.put(83, 235);
		ebcdicToUnicode.put(84, 232);
		ebcdicToUnicode.put(85, 237);
		ebcdicToUnicode.put(86, 238);
		ebcdicToUnicode.put(87, 239);
		ebcdicToUnicode.put(88, 236);
		ebcdicToUnicode.put(89, 223);
		ebcdicToUnicode.put(90, 93);
		ebcdicToUnicode.put(91, 36);
		ebcdicToUnicode.put(92, 42);
		ebcdicToUnicode.put(93, 41);
		ebcdicToUnicode.put(94, 59);
		ebcdicToUnicode.put(95, 94);
		ebcdicToUnicode.put(96, 45);
		ebcdicToUnicode.put(97, 47);
		ebcdicToUnicode.put(98, 194);
		ebcdicToUnicode.put(99, 196);
		ebcdicToUnicode.put(100, 192);
		ebcdicToUnicode.put(101, 193);
		ebcdicToUnicode.put(102, 195);
		ebcdicToUnicode.put(103, 197);
		ebcdicToUnicode.put(104, 199);
		ebcdicToUnicode.put(105, 209);
		ebcdicToUnicode.put(106, 166);
		ebcdicToUnicode.put(107, 44);
		ebcdicToUnicode.put(108, 37);
		ebcdicToUnicode.put(109, 95);
		ebcdicToUnicode.put(110, 62);
		ebcdicToUnicode.put(111, 63);
		ebcdicToUnicode.put(112, 248);
		ebcdicToUnicode.put(113, 201);
		ebcdicToUnicode.put(114, 202);
		ebcdicToUnicode.put(115, 203);
		ebcdicToUnicode.put(116, 200);
		ebcdicToUnicode.put(117, 205);
		ebcdicToUnicode.put(118, 206);
		ebcdicToUnicode.put(119, 207);
		ebcdicToUnicode.put(120, 204);
		ebcdicToUnicode.put(121, 96);
		ebcdicToUnicode.put(122, 58);
		ebcdicToUnicode.put(123, 35);
		ebcdicToUnicode.put(124, 64);
		ebcdicToUnicode.put(125, 39);
		ebcdicToUnicode.put(126, 61);
		ebcdicToUnicode.put(127, 34);
		ebcdicToUnicode.put(128, 216);
		ebcdicToUnicode.put(129, 97);
		ebcdicToUnicode.put(130, 98);
		ebcdicToUnicode.put(131, 99);
		ebcdicToUnicode.put(132, 100);
		ebcdicToUnicode.put(133, 101);
		ebcdicToUnicode.put(134, 102);
		ebcdicToUnicode.put(135, 103);
		ebcdicToUnicode.put(136, 104);
		ebcdicToUnicode.put(137, 105);
		ebcdicToUnicode.put(138, 171);
		ebcdicToUnicode.put(139, 187);
		ebcdicToUnicode.put(140, 240);
		ebcdicToUnicode.put(141, 253);
		ebcdicToUnicode.put(142, 254);
		ebcdicToUnicode.put(143, 177);
		ebcdicToUnicode.put(144, 176);
		ebcdicToUnicode.put(145, 106);
		ebcdicToUnicode.put(146, 107);
		ebcdicToUnicode.put(147, 108);
		ebcdicToUnicode.put(148, 109);
		ebcdicToUnicode.put(149, 110);
		ebcdicToUnicode.put(150, 111);
		ebcdicToUnicode.put(151, 112);
		ebcdicToUnicode.put(152, 113);
		ebcdicToUnicode.put(153, 114);
		ebcdicToUnicode.put(154, 170);
		ebcdicToUnicode.put(155, 186);
		ebcdicToUnicode.put(156, 230);
		ebcdicToUnicode.put(157, 184);
		ebcdicToUnicode.put(158, 198);
		// 8364 is the only value above 255 in the table, so it is the one char outside Latin-1
		// that has a direct byte.
		ebcdicToUnicode.put(159, 8364);
		ebcdicToUnicode.put(160, 181);
		ebcdicToUnicode.put(161, 126);
		ebcdicToUnicode.put(162, 115);
		ebcdicToUnicode.put(163, 116);
		ebcdicToUnicode.put(164, 117);
		ebcdicToUnicode.put(165, 118);
		ebcdicToUnicode.put(166, 119);
		ebcdicToUnicode.put(167, 120);
		ebcdicToUnicode.put(168, 121);
		ebcdicToUnicode.put(169, 122);
		ebcdicToUnicode.put(170, 161);
		ebcdicToUnicode.put(171, 191);
		ebcdicToUnicode.put(172, 208);
		ebcdicToUnicode.put(173, 221);
		ebcdicToUnicode.put(174, 222);
		ebcdicToUnicode.put(175, 174);
		ebcdicToUnicode.put(176, 162);
		ebcdicToUnicode.put(177, 163);
		ebcdicToUnicode.put(178, 165);
		ebcdicToUnicode.put(179, 183);
		ebcdicToUnicode.put(180, 169);
		ebcdicToUnicode.put(181, 167);
		ebcdicToUnicode.put(182, 182);
		ebcdicToUnicode.put(183, 188);
		ebcdicToUnicode.put(184, 189);
		ebcdicToUnicode.put(185, 190);
		ebcdicToUnicode.put(186, 172);
		ebcdicToUnicode.put(187, 124);
		ebcdicToUnicode.put(188, 175);
		ebcdicToUnicode.put(189, 168);
		ebcdicToUnicode.put(190, 180);
		ebcdicToUnicode.put(191, 215);
		ebcdicToUnicode.put(192, 123);
		// Capital letters sit in three runs: 193 to 201 give 'A' to 'I', 209 to 217 give 'J' to
		// 'R', 226 to 233 give 'S' to 'Z'. The fullwidth cases in encodeChar use these same start
		// bytes.
		ebcdicToUnicode.put(193, 65);
		ebcdicToUnicode.put(194, 66);
		ebcdicToUnicode.put(195, 67);
		ebcdicToUnicode.put(196, 68);
		ebcdicToUnicode.put(197, 69);
		ebcdicToUnicode.put(198, 70);
		ebcdicToUnicode.put(199, 71);
		ebcdicToUnicode.put(200, 72);
		ebcdicToUnicode.put(201, 73);
		ebcdicToUnicode.put(202, 173);
		ebcdicToUnicode.put(203, 244);
		ebcdicToUnicode.put(204, 246);
		ebcdicToUnicode.put(205, 242);
		ebcdicToUnicode.put(206, 243);
		ebcdicToUnicode.put(207, 245);
		ebcdicToUnicode.put(208, 125);
		ebcdicToUnicode.put(209, 74);
		ebcdicToUnicode.put(210, 75);
		ebcdicToUnicode.put(211, 76);
		ebcdicToUnicode.put(212, 77);
		ebcdicToUnicode.put(213, 78);
		ebcdicToUnicode.put(214, 79);
		ebcdicToUnicode.put(215, 80);
		ebcdicToUnicode.put(216, 81);
		ebcdicToUnicode.put(217, 82);
		ebcdicToUnicode.put(218, 185);
		ebcdicToUnicode.put(219, 251);
		ebcdicToUnicode.put(220, 252);
		ebcdicToUnicode.put(221, 249);
		ebcdicToUnicode.put(222, 250);
		ebcdicToUnicode.put(223, 255);
		ebcdicToUnicode.put(224, 92);
		ebcdicToUnicode.put(225, 247);
		ebcdicToUnicode.put(226, 83);
		ebcdicToUnicode.put(227, 84);
		ebcdicToUnicode.put(228, 85);
		ebcdicToUnicode.put(229, 86);
		ebcdicToUnicode.put(230, 87);
		ebcdicToUnicode.put(231, 88);
		ebcdicToUnicode.put(232, 89);
		ebcdicToUnicode.put(233, 90);
		ebcdicToUnicode.put(234, 178);
		ebcdicToUnicode.put(235, 212);
		ebcdicToUnicode.put(236, 214);
		ebcdicToUnicode.put(237, 210);
		ebcdicToUnicode.put(238, 211);
		ebcdicToUnicode.put(239, 213);
		ebcdicToUnicode.put(240, 48);
		ebcdicToUnicode.put(241, 49);
		ebcdicToUnicode.put(242, 50);
		ebcdicToUnicode.put(243, 51);
		ebcdicToUnicode.put(244, 52);
		ebcdicToUnicode.put(245, 53);
		ebcdicToUnicode.put(246, 54);
		ebcdicToUnicode.put(247, 55);
		ebcdicToUnicode.put(248, 56);
		ebcdicToUnicode.put(249, 57);
		ebcdicToUnicode.put(250, 179);
		ebcdicToUnicode.put(251, 219);
		ebcdicToUnicode.put(252, 220);
		ebcdicToUnicode.put(253, 217);
		ebcdicToUnicode.put(254, 218);
		ebcdicToUnicode.put(255, 159);
		// Each value occurs once in ebcdicToUnicode, so inverting loses nothing; a repeated value
		// would keep only one of its bytes, picked by HashMap iteration order.
		unicodeToEbcdic = new HashMap<>();
		for (Map.Entry<Integer, Integer> entry : ebcdicToUnicode.entrySet())
			unicodeToEbcdic.put(entry.getValue(), entry.getKey());
	}

	/**
	 * Returns the byte for c; values 128 to 255 come back as negative bytes, so 'A' (65) looks up
	 * 193 and returns -63, which is 0xC1.
	 */
	@Override
	protected byte encodeChar(char c)
	{
		// Direct table hits win over the switch, so a char present in both would use its table
		// byte.
		if (unicodeToEbcdic.containsKey((int) c))
			return (byte) unicodeToEbcdic.get((int) c).intValue();
		// Characters outside the table: fullwidth forms map to their ASCII counterparts
		switch (c)
		{
			// The two fallbacks before the fullwidth forms reuse bytes already in the table: 0xe8
			// decodes to 'Y' (89) and 0xbc to 175.
			case 0x0178:
				return (byte) 0xe8;

			case '\u203e':
				return (byte) 0xbc;

			// Constants up to 0x7f fit in a byte and need no cast; those of 0x80 or more, such as
			// 0xe0, need an explicit (byte) cast.
			case 0xff01:
				return 0x4f;

			case 0xff02:
				return 0x7f;

			case 0xff03:
				return 0x7b;

			case 0xff04:
				return 0x5b;

			case 0xff05:
				return 0x6c;

			case 0xff06:
				return 0x50;

			case 0xff07:
				return 0x7d;

			case 0xff08:
				return 0x4d;

			case 0xff09:
				return 0x5d;

			case 0xff0a:
				return 0x5c;

			case 0xff0b:
				return 0x4e;

			case 0xff0c:
				return 0x6b;

			case 0xff0d:
				return 0x60;

			case 0xff0e:
				return 0x4b;

			case 0xff0f:
				return 0x61;

			// Fullwidth digits map by offset onto 0xf0 to 0xf9; 0xff15 gives 0xf0 + 5 = 0xf5,
			// which decodes to '5'.
			case 0xff10:
			case 0xff11:
			case 0xff12:
			case 0xff13:
			case 0xff14:
			case 0xff15:
			case 0xff16:
			case 0xff17:
			case 0xff18:
			case 0xff19:
				return (byte) (0xf0 + (c - 0xff10));

			case 0xff1a:
				return 0x7a;

			case 0xff1b:
				return 0x5e;

			case 0xff1c:
				return 0x4c;

			case 0xff1d:
				return 0x7e;

			case 0xff1e:
				return 0x6e;

			case 0xff20:
				return 0x7c;

			// Fullwidth capitals split into three ranges to follow the table's three letter runs;
			// 0xff23 gives 0xc1 + 2 = 0xc3, which decodes to 'C'.
			case 0xff21:
			case 0xff22:
			case 0xff23:
			case 0xff24:
			case 0xff25:
			case 0xff26:
			case 0xff27:
			case 0xff28:
			case 0xff29:
				return (byte) (0xc1 + (c - 0xff21));

			// 0xff2a ('J') starts the second run at 0xd1, so 0xff2c gives 0xd3, which decodes to
			// 'L'.
			case 0xff2a:
			case 0xff2b:
			case 0xff2c:
			case 0xff2d:
			case 0xff2e:
			case 0xff2f:
			case 0xff30:
			case 0xff31:
			case 0xff32:
				return (byte) (0xd1 + (c - 0xff2a));

			// The last run has eight letters, ending at 0xff3a, which gives 0xe2 + 7 = 0xe9, 'Z'.
			case 0xff33:
			case 0xff34:
			case 0xff35:
			case 0xff36:
			case 0xff37:
			case 0xff38:
			case 0xff39:
			case 0xff3a:
				return (byte) (0xe2 + (c - 0xff33));

			case 0xff3b:
				return 0x4a;

			case 0xff3c:
				return (byte) 0xe0;

			case 0xff3d:
				return 0x5a;

			case 0xff3e:
				return 0x5f;

			case 0xff3f:
				return 0x6d;

			case 0xff40:
				return 0x79;

			// Fullwidth lowercase follows the same 9, 9, 8 split at 0x81, 0x91 and 0xa2; 0xff41
			// gives 0x81, which decodes to 'a'.
			case 0xff41:
			case 0xff42:
			case 0xff43:
			case 0xff44:
			case 0xff45:
			case 0xff46:
			case 0xff47:
			case 0xff48:
			case 0xff49:
				return (byte) (0x81 + (c - 0xff41));

			case 0xff4a:
			case 0xff4b:
			case 0xff4c:
			case 0xff4d:
			case 0xff4e:
			case 0xff4f:
			case 0xff50:
			case 0xff51:
			case 0xff52:
				// 0xff4a gives 0x91, which decodes to 'j' (106).
				return (byte) (0x91 + (c - 0xff4a));

			case 0xff53:
			case 0xff54:
			case 0xff55:
			case 0xff56:
			case 0xff57:
			case 0xff58:
			case 0xff59:
			case 0xff5a:
				// 0xff5a gives 0xa2 + 7 = 0xa9, which decodes to 'z' (122).
				return (byte) (0xa2 + (c - 0xff53));

			case 0xff5b:
				return (byte) 0xc0;

			case 0xff5c:
				return (byte) 0xbb;

			case 0xff5d:
				return (byte) 0xd0;

			case 0xff5e:
				return (byte) 0xa1;

			// Any unmatched char becomes 0x6f, which the table decodes to '?' (63).
			default:
				return 0x6f;
		}
	}

	@Override
	protected char decodeByte(byte ebcdic)
	{
		// Masking with 0xff turns the signed byte into 0 to 255, so every input hits a key; 0xC1
		// (-63) becomes 193 and returns 'A'.
		return (char) (int) ebcdicToUnicode.get(ebcdic & 0xff);
	}
}
