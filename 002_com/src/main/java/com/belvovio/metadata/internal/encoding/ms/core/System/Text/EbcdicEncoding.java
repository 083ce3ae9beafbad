/*
 * Converts between single bytes and chars using two static lookup maps that are filled once when
 * the class loads and shared by every instance. toUnicode holds an entry for each byte value from
 * 0 to 255, and fromUnicode is its inverse, built by walking toUnicode. decodeByte masks the
 * signed byte to 0–255 and reads toUnicode. encodeChar reads fromUnicode first; for chars it
 * lacks, it tries a fixed switch, then range arithmetic, and finally settles on byte 0x6F. The
 * constructor only passes 37 to SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class EbcdicEncoding extends SingleByteEncoding2
{
	/**
	 * Keyed by unsigned byte value, valued by char code point; every key from 0 through 255 is put
	 * below, and every value is below 256.
	 */
	static HashMap<Integer, Integer> toUnicode = new HashMap<Integer, Integer>();
	/**
	 * Inverse of toUnicode, keyed by code point and valued by unsigned byte; it is empty until the
	 * loop at the end of the static block runs.
	 */
	static HashMap<Integer, Integer> fromUnicode = new HashMap<Integer, Integer>();

	static
	{
		// The 256 puts cover keys 0 to 255 with no gaps; dropping one would make decodeByte unbox
		// null and throw a NullPointerException for that byte.
		toUnicode.put(0, 0);
		toUnicode.put(1, 1);
		toUnicode.put(2, 2);
		toUnicode.put(3, 3);
		toUnicode.put(4, 156);
		toUnicode.put(5, 9);
		toUnicode.put(6, 134);
		toUnicode.put(7, 127);
		toUnicode.put(8, 151);
		toUnicode.put(9, 141);
		toUnicode.put(10, 142);
		toUnicode.put(11, 11);
		toUnicode.put(12, 12);
		toUnicode.put(13, 13);
		toUnicode.put(14, 14);
		toUnicode.put(15, 15);
		toUnicode.put(16, 16);
		toUnicode.put(17, 17);
		toUnicode.put(18, 18);
		toUnicode.put(19, 19);
		toUnicode.put(20, 157);
		toUnicode.put(21, 133);
		toUnicode.put(22, 8);
		toUnicode.put(23, 135);
		toUnicode.put(24, 24);
		toUnicode.put(25, 25);
		toUnicode.put(26, 146);
		toUnicode.put(27, 143);
		toUnicode.put(28, 28);
		toUnicode.put(29, 29);
		toUnicode.put(30, 30);
		toUnicode.put(31, 31);
		toUnicode.put(32, 128);
		toUnicode.put(33, 129);
		toUnicode.put(34, 130);
		toUnicode.put(35, 131);
		toUnicode.put(36, 132);
		toUnicode.put(37, 10);
		toUnicode.put(38, 23);
		toUnicode.put(39, 27);
		toUnicode.put(40, 136);
		toUnicode.put(41, 137);
		toUnicode.put(42, 138);
		toUnicode.put(43, 139);
		toUnicode.put(44, 140);
		toUnicode.put(45, 5);
		toUnicode.put(46, 6);
		toUnicode.put(47, 7);
		toUnicode.put(48, 144);
		toUnicode.put(49, 145);
		toUnicode.put(50, 22);
		toUnicode.put(51, 147);
		toUnicode.put(52, 148);
		toUnicode.put(53, 149);
		toUnicode.put(54, 150);
		toUnicode.put(55, 4);
		toUnicode.put(56, 152);
		toUnicode.put(57, 153);
		toUnicode.put(58, 154);
		toUnicode.put(59, 155);
		toUnicode.put(60, 20);
		toUnicode.put(61, 21);
		toUnicode.put(62, 158);
		toUnicode.put(63, 26);
		toUnicode.put(64, 32);
		toUnicode.put(65, 160);
		toUnicode.put(66, 226);
		toUnicode.put(67, 228);
		toUnicode.put(68, 224);
		toUnicode.put(69, 225);
		toUnicode.put(70, 227);
		toUnicode.put(71, 229);
		toUnicode.put(72, 231);
		toUnicode.put(73, 241);
		toUnicode.put(74, 162);
		toUnicode.put(75, 46);
		toUnicode.put(76, 60);
		toUnicode.put(77, 40);
		toUnicode.put(78, 43);
		toUnicode.put(79, 124);
		toUnicode.put(80, 38);
		toUnicode.put(81, 233);
		toUnicode.put(82, 234);
		toUnicode.put(83, 235);
		toUnicode.put(84, 232);
		toUnicode.put(85, 237);
		toUnicode.put(86, 238);
		toUnicode.put(87, 239);
		toUnicode.put(88, 236);
		toUnicode.put(89, 223);
		toUnicode.put(90, 33);
		toUnicode.put(91, 36);
		toUnicode.put(92, 42);
		toUnicode.put(93, 41);
		toUnicode.put(94, 59);
		toUnicode.put(95, 172);
		toUnicode.put(96, 45);
		toUnicode.put(97, 47);
		toUnicode.put(98, 194);
		toUnicode.put(99, 196);
		toUnicode.put(100, 192);
		toUnicode.put(101, 193);
		toUnicode.put(102, 195);
		toUnicode.put(103, 197);
		toUnicode.put(104, 199);
		toUnicode.put(105, 209);
		toUnicode.put(106, 166);
		toUnicode.put(107, 44);
		toUnicode.put(108, 37);
		toUnicode.put(109, 95);
		toUnicode.put(110, 62);
		toUnicode.put(111, 63);
		toUnicode.put(112, 248);
		toUnicode.put(113, 201);
		toUnicode.put(114, 202);
		toUnicode.put(115, 203);
		toUnicode.put(116, 200);
		toUnicode.put(117, 205);
		toUnicode.put(118, 206);
		toUnicode.put(119, 207);
		toUnicode.put(120, 204);
		toUnicode.put(121, 96);
		toUnicode.put(122, 58);
		toUnicode.put(123, 35);
		toUnicode.put(124, 64);
		toUnicode.put(125, 39);
		toUnicode.put(126, 61);
		toUnicode.put(127, 34);
		toUnicode.put(128, 216);
		toUnicode.put(129, 97);
		toUnicode.put(130, 98);
		toUnicode.put(131, 99);
		toUnicode.put(132, 100);
		toUnicode.put(133, 101);
		toUnicode.put(134, 102);
		toUnicode.put(135, 103);
		toUnicode.put(136, 104);
		toUnicode.put(137, 105);
		toUnicode.put(138, 171);
		toUnicode.put(139, 187);
		toUnicode.put(140, 240);
		toUnicode.put(141, 253);
		toUnicode.put(142, 254);
		toUnicode.put(143, 177);
		toUnicode.put(144, 176);
		toUnicode.put(145, 106);
		toUnicode.put(146, 107);
		toUnicode.put(147, 108);
		toUnicode.put(148, 109);
		toUnicode.put(149, 110);
		toUnicode.put(150, 111);
		toUnicode.put(151, 112);
		toUnicode.put(152, 113);
		toUnicode.put(153, 114);
		toUnicode.put(154, 170);
		toUnicode.put(155, 186);
		toUnicode.put(156, 230);
		toUnicode.put(157, 184);
		toUnicode.put(158, 198);
		toUnicode.put(159, 164);
		toUnicode.put(160, 181);
		toUnicode.put(161, 126);
		toUnicode.put(162, 115);
		toUnicode.put(163, 116);
		toUnicode.put(164, 117);
		toUnicode.put(165, 118);
		toUnicode.put(166, 119);
		toUnicode.put(167, 120);
		toUnicode.put(168, 121);
		toUnicode.put(169, 122);
		toUnicode.put(170, 161);
		toUnicode.put(171, 191);
		toUnicode.put(172, 208);
		toUnicode.put(173, 221);
		toUnicode.put(174, 222);
		toUnicode.put(175, 174);
		toUnicode.put(176, 94);
		toUnicode.put(177, 163);
		toUnicode.put(178, 165);
		toUnicode.put(179, 183);
		toUnicode.put(180, 169);
		toUnicode.put(181, 167);
		toUnicode.put(182, 182);
		toUnicode.put(183, 188);
		toUnicode.put(184, 189);
		toUnicode.put(185, 190);
		toUnicode.put(186, 91);
		toUnicode.put(187, 93);
		toUnicode.put(188, 175);
		toUnicode.put(189, 168);
		toUnicode.put(190, 180);
		toUnicode.put(191, 215);
		toUnicode.put(192, 123);
		toUnicode.put(193, 65);
		toUnicode.put(194, 66);
		toUnicode.put(195, 67);
		toUnicode.put(196, 68);
		toUnicode.put(197, 69);
		toUnicode.put(198, 70);
		toUnicode.put(199, 71);
		toUnicode.put(200, 72);
		toUnicode.put(201, 73);
		toUnicode.put(202, 173);
		toUnicode.put(203, 244);
		toUnicode.put(204, 246);
		toUnicode.put(205, 242);
		toUnicode.put(206, 243);
		toUnicode.put(207, 245);
		toUnicode.put(208, 125);
		toUnicode.put(209, 74);
		toUnicode.put(210, 75);
		toUnicode.put(211, 76);
		toUnicode.put(212, 77);
		toUnicode.put(213, 78);
		toUnicode.put(214, 79);
		toUnicode.put(215, 80);
		toUnicode.put(216, 81);
		toUnicode.put(217, 82);
		toUnicode.put(218, 185);
		toUnicode.put(219, 251);
		toUnicode.put(220, 252);
		toUnicode.put(221, 249);
		toUnicode.put(222, 250);
		toUnicode.put(223, 255);
		toUnicode.put(224, 92);
		toUnicode.put(225, 247);
		toUnicode.put(226, 83);
		toUnicode.put(227, 84);
		toUnicode.put(228, 85);
		toUnicode.put(229, 86);
		toUnicode.put(230, 87);
		toUnicode.put(231, 88);
		toUnicode.put(232, 89);
		toUnicode.put(233, 90);
		toUnicode.put(234, 178);
		toUnicode.put(235, 212);
		toUnicode.put(236, 214);
		toUnicode.put(237, 210);
		toUnicode.put(238, 211);
		toUnicode.put(239, 213);
		toUnicode.put(240, 48);
		toUnicode.put(241, 49);
		toUnicode.put(242, 50);
		toUnicode.put(243, 51);
		toUnicode.put(244, 52);
		toUnicode.put(245, 53);
		toUnicode.put(246, 54);
		toUnicode.put(247, 55);
		toUnicode.put(248, 56);
		toUnicode.put(249, 57);
		toUnicode.put(250, 179);
		toUnicode.put(251, 219);
		toUnicode.put(252, 220);
		toUnicode.put(253, 217);
		toUnicode.put(254, 218);
		toUnicode.put(255, 159);

		// Inverting by value means that if two bytes ever shared a code point, the key visited
		// last wins, and HashMap iteration order is unspecified.
		for (Map.Entry<Integer, Integer> entry : toUnicode.entrySet())
		{
			// The value 0x3F is pinned to byte 0x6F instead of to whatever key iteration yields,
			// so a real 0x3F and an unmappable char both encode to 0x6F. With this table, key 111
			// (0x6F) already holds 0x3F, so the pin gives the same byte.
			fromUnicode.put(entry.getValue(), entry.getValue() == 0x003F ? 0x006F : (int)entry.getKey());
		}
	}

	public EbcdicEncoding()
	{
		// Only forwards 37 upward; no instance state is set, because both maps are static.
		super(37);
	}

	/**
	 * Returns a signed byte, because byteValue and the final cast keep only the low eight bits; a
	 * stored 240 comes back as -16, so callers needing 0–255 must mask with 0xFF.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		// The containsKey check guards the get, since get on a missing key returns null and
		// byteValue would then throw.
		if (fromUnicode.containsKey((int)ch))
			return fromUnicode.get((int)ch).byteValue();
		char b;
		// characters outside the table, mostly full-width forms, fall back to their EBCDIC counterparts
		switch ((int)ch)
		{
			case 0x0178: b = 0xE8; break;
			case 0x203E: b = 0xBC; break;
			case 0xFF01: b = 0x5A; break;
			case 0xFF02: b = 0x7F; break;
			case 0xFF03: b = 0x7B; break;
			case 0xFF04: b = 0x5B; break;
			case 0xFF05: b = 0x6C; break;
			case 0xFF06: b = 0x50; break;
			case 0xFF07: b = 0x7D; break;
			case 0xFF08: b = 0x4D; break;
			case 0xFF09: b = 0x5D; break;
			case 0xFF0A: b = 0x5C; break;
			case 0xFF0B: b = 0x4E; break;
			case 0xFF0C: b = 0x6B; break;
			case 0xFF0D: b = 0x60; break;
			case 0xFF0E: b = 0x4B; break;
			case 0xFF0F: b = 0x61; break;
			case 0xFF1A: b = 0x7A; break;
			case 0xFF1B: b = 0x5E; break;
			case 0xFF1C: b = 0x4C; break;
			case 0xFF1D: b = 0x7E; break;
			case 0xFF1E: b = 0x6E; break;
			case 0xFF1F: b = 0x6F; break;
			case 0xFF20: b = 0x7C; break;
			case 0xFF3B: b = 0xBA; break;
			case 0xFF3C: b = 0xE0; break;
			case 0xFF3D: b = 0xBB; break;
			case 0xFF3E: b = 0xB0; break;
			case 0xFF3F: b = 0x6D; break;
			case 0xFF40: b = 0x79; break;
			case 0xFF5B: b = 0xC0; break;
			case 0xFF5C: b = 0x4F; break;
			case 0xFF5D: b = 0xD0; break;
			case 0xFF5E: b = 0xA1; break;
			default:
				// Each range maps consecutive code points onto consecutive bytes by subtracting
				// one fixed offset. For example, 0xFF10 - 0xF0 = 0xFE20, so 0xFF15 - 0xFE20 gives
				// 0xF5.
				if (ch >= 0xFF10 && ch <= 0xFF19) {
					b = (char) ((int) ch - (0xFF10 - 0xF0));
				} else if (ch >= 0xFF21 && ch <= 0xFF29) {
					// Ranges restart where the byte run jumps: 0xFF23 - (0xFF21 - 0xC1 = 0xFE60)
					// gives 0xC3, while 0xFF2A starts the next run at 0xD1.
					b = (char) ((int) ch - (0xFF21 - 0xC1));
				} else if (ch >= 0xFF2A && ch <= 0xFF32) {
					b = (char) ((int) ch - (0xFF2A - 0xD1));
				} else if (ch >= 0xFF33 && ch <= 0xFF3A) {
					b = (char) ((int) ch - (0xFF33 - 0xE2));
				} else if (ch >= 0xFF41 && ch <= 0xFF49) {
					b = (char) ((int) ch - (0xFF41 - 0x81));
				} else if (ch >= 0xFF4A && ch <= 0xFF52) {
					b = (char) ((int) ch - (0xFF4A - 0x91));
				} else if (ch >= 0xFF53 && ch <= 0xFF5A) {
					b = (char) ((int) ch - (0xFF53 - 0xA2));
				} else {
					// Anything missed by the map, the cases and the ranges becomes 0x6F, so
					// encodeChar returns a byte for every char and never throws.
					b = 0x6F;
				}
				break;
		}
		// The cast keeps the low eight bits, so b = 0xF5 is returned as -11.
		return (byte) b;
	}

	@Override
	protected char decodeByte(byte code)
	{
		// Masking with 0xFF undoes sign extension, so byte -16 looks up key 240. Every key is
		// present, so the lookup cannot miss, and the cast to char is exact because each stored
		// value is below 256.
		return (char)toUnicode.get((int)code & 0xFF).intValue();
	}
}
