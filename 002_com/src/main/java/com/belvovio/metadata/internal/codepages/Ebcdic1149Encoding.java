/*
 * Converts between single bytes and Java chars for code page 1149 by table lookup, supplying the
 * byte-level hooks that SingleByteEncoding2 overrides. A static initializer fills byteToChar with
 * one entry for every byte value from 0 to 255, then inverts it into charToByte, so both maps are
 * complete before any instance exists and all instances share them. decodeByte masks the signed
 * byte to 0..255 and reads byteToChar. encodeChar tries charToByte first and falls back to a fixed
 * switch only for characters the table lacks. A character found in charToByte encodes to a byte
 * that decodes back to it, while the switch cases and the default do not round-trip.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every lookup goes through the two static Integer-keyed maps below, so
 * each call boxes an int key and unboxes the result.
 */
public class Ebcdic1149Encoding
		extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value 0..255 and valued by the char code. Every one of the 256
	 * keys must stay present, because decodeByte unboxes the lookup result with no null check and
	 * a missing key would throw NullPointerException from intValue.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Never filled by hand; it is derived entirely from byteToChar by the loop at the end of the
	 * static initializer. Any change to the table therefore changes encoding as well. Its values
	 * are ints 0..255 that encodeChar narrows to byte.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

	/**
	 * Only passes 1149 to the superclass. The tables need no per-instance setup because class
	 * initialization has already run the static block before this constructor can execute.
	 */
	public Ebcdic1149Encoding()
	{
		super(1149);
	}

	@Override
	protected char decodeByte(byte b)
	{
		// The mask turns the signed byte into a key in 0..255; without it every byte from -128 to
		// -1 would miss the map and fail on unboxing. Example: byte -63 becomes 193, byteToChar
		// gives 65, and the method returns (char)65.
		return (char)Ebcdic1149Encoding.byteToChar.get((b & 0xff)).intValue();
	}

	@Override
	protected byte encodeChar(char c)
	{
		// Receives an int in 0..255 from the fallback switch and is narrowed to byte only at the
		// final return.
		int byteValue;
		// The (int) cast matters: a bare c would autobox to Character, which never equals an
		// Integer key, so every character would skip the table and drop into the switch.
		if (charToByte.containsKey((int)c))
		{
			// Integer.byteValue keeps the low eight bits, so table bytes above 127 come out
			// negative. Example: 8364 maps to 159, which returns as -97, and decodeByte masks that
			// back to 159.
			return charToByte.get((int)c).byteValue();
		}

		// Overline and fullwidth forms map to their plain counterparts; anything else becomes '?'
		switch (c)
		{
		// Reached only when c is not a key of charToByte. Each case picks a byte whose table
		// character differs from c, so decoding does not restore the input. Example: 0xFF10 gives
		// 240, sent as -16, and decodeByte then yields 48 rather than 0xFF10. 0xFF1F has no case
		// and reaches the default.
		case (char)0x203E: // byteValue: 188
			byteValue = 188;
			break;
		case (char)0xFF01: // byteValue: 79
			byteValue = 79;
			break;
		case (char)0xFF02: // byteValue: 127
			byteValue = 127;
			break;
		case (char)0xFF03: // byteValue: 123
			byteValue = 123;
			break;
		case (char)0xFF04: // byteValue: 91
			byteValue = 91;
			break;
		case (char)0xFF05: // byteValue: 108
			byteValue = 108;
			break;
		case (char)0xFF06: // byteValue: 80
			byteValue = 80;
			break;
		case (char)0xFF07: // byteValue: 125
			byteValue = 125;
			break;
		case (char)0xFF08: // byteValue: 77
			byteValue = 77;
			break;
		case (char)0xFF09: // byteValue: 93
			byteValue = 93;
			break;
		case (char)0xFF0A: // byteValue: 92
			byteValue = 92;
			break;
		case (char)0xFF0B: // byteValue: 78
			byteValue = 78;
			break;
		case (char)0xFF0C: // byteValue: 107
			byteValue = 107;
			break;
		case (char)0xFF0D: // byteValue: 96
			byteValue = 96;
			break;
		case (char)0xFF0E: // byteValue: 75
			byteValue = 75;
			break;
		case (char)0xFF0F: // byteValue: 97
			byteValue = 97;
			break;
		case (char)0xFF10: // byteValue: 240
			byteValue = 240;
			break;
		case (char)0xFF11: // byteValue: 241
			byteValue = 241;
			break;
		case (char)0xFF12: // byteValue: 242
			byteValue = 242;
			break;
		case (char)0xFF13: // byteValue: 243
			byteValue = 243;
			break;
		case (char)0xFF14: // byteValue: 244
			byteValue = 244;
			break;
		case (char)0xFF15: // byteValue: 245
			byteValue = 245;
			break;
		case (char)0xFF16: // byteValue: 246
			byteValue = 246;
			break;
		case (char)0xFF17: // byteValue: 247
			byteValue = 247;
			break;
		case (char)0xFF18: // byteValue: 248
			byteValue = 248;
			break;
		case (char)0xFF19: // byteValue: 249
			byteValue = 249;
			break;
		case (char)0xFF1A: // byteValue: 122
			byteValue = 122;
			break;
		case (char)0xFF1B: // byteValue: 94
			byteValue = 94;
			break;
		case (char)0xFF1C: // byteValue: 76
			byteValue = 76;
			break;
		case (char)0xFF1D: // byteValue: 126
			byteValue = 126;
			break;
		case (char)0xFF1E: // byteValue: 110
			byteValue = 110;
			break;
		case (char)0xFF20: // byteValue: 172
			byteValue = 172;
			break;
		case (char)0xFF21: // byteValue: 193
			byteValue = 193;
			break;
		case (char)0xFF22: // byteValue: 194
			byteValue = 194;
			break;
		case (char)0xFF23: // byteValue: 195
			byteValue = 195;
			break;
		case (char)0xFF24: // byteValue: 196
			byteValue = 196;
			break;
		case (char)0xFF25: // byteValue: 197
			byteValue = 197;
			break;
		case (char)0xFF26: // byteValue: 198
			byteValue = 198;
			break;
		case (char)0xFF27: // byteValue: 199
			byteValue = 199;
			break;
		case (char)0xFF28: // byteValue: 200
			byteValue = 200;
			break;
		case (char)0xFF29: // byteValue: 201
			byteValue = 201;
			break;
		case (char)0xFF2A: // byteValue: 209
			byteValue = 209;
			break;
		case (char)0xFF2B: // byteValue: 210
			byteValue = 210;
			break;
		case (char)0xFF2C: // byteValue: 211
			byteValue = 211;
			break;
		case (char)0xFF2D: // byteValue: 212
			byteValue = 212;
			break;
		case (char)0xFF2E: // byteValue: 213
			byteValue = 213;
			break;
		case (char)0xFF2F: // byteValue: 214
			byteValue = 214;
			break;
		case (char)0xFF30: // byteValue: 215
			byteValue = 215;
			break;
		case (char)0xFF31: // byteValue: 216
			byteValue = 216;
			break;
		case (char)0xFF32: // byteValue: 217
			byteValue = 217;
			break;
		case (char)0xFF33: // byteValue: 226
			byteValue = 226;
			break;
		case (char)0xFF34: // byteValue: 227
			byteValue = 227;
			break;
		case (char)0xFF35: // byteValue: 228
			byteValue = 228;
			break;
		case (char)0xFF36: // byteValue: 229
			byteValue = 229;
			break;
		case (char)0xFF37: // byteValue: 230
			byteValue = 230;
			break;
		case (char)0xFF38: // byteValue: 231
			byteValue = 231;
			break;
		case (char)0xFF39: // byteValue: 232
			byteValue = 232;
			break;
		case (char)0xFF3A: // byteValue: 233
			byteValue = 233;
			break;
		case (char)0xFF3B: // byteValue: 174
			byteValue = 174;
			break;
		case (char)0xFF3C: // byteValue: 190
			byteValue = 190;
			break;
		case (char)0xFF3D: // byteValue: 158
			byteValue = 158;
			break;
		case (char)0xFF3E: // byteValue: 236
			byteValue = 236;
			break;
		case (char)0xFF3F: // byteValue: 109
			byteValue = 109;
			break;
		case (char)0xFF40: // byteValue: 140
			byteValue = 140;
			break;
		case (char)0xFF41: // byteValue: 129
			byteValue = 129;
			break;
		case (char)0xFF42: // byteValue: 130
			byteValue = 130;
			break;
		case (char)0xFF43: // byteValue: 131
			byteValue = 131;
			break;
		case (char)0xFF44: // byteValue: 132
			byteValue = 132;
			break;
		case (char)0xFF45: // byteValue: 133
			byteValue = 133;
			break;
		case (char)0xFF46: // byteValue: 134
			byteValue = 134;
			break;
		case (char)0xFF47: // byteValue: 135
			byteValue = 135;
			break;
		case (char)0xFF48: // byteValue: 136
			byteValue = 136;
			break;
		case (char)0xFF49: // byteValue: 137
			byteValue = 137;
			break;
		case (char)0xFF4A: // byteValue: 145
			byteValue = 145;
			break;
		case (char)0xFF4B: // byteValue: 146
			byteValue = 146;
			break;
		case (char)0xFF4C: // byteValue: 147
			byteValue = 147;
			break;
		case (char)0xFF4D: // byteValue: 148
			byteValue = 148;
			break;
		case (char)0xFF4E: // byteValue: 149
			byteValue = 149;
			break;
		case (char)0xFF4F: // byteValue: 150
			byteValue = 150;
			break;
		case (char)0xFF50: // byteValue: 151
			byteValue = 151;
			break;
		case (char)0xFF51: // byteValue: 152
			byteValue = 152;
			break;
		case (char)0xFF52: // byteValue: 153
			byteValue = 153;
			break;
		case (char)0xFF53: // byteValue: 162
			byteValue = 162;
			break;
		case (char)0xFF54: // byteValue: 163
			byteValue = 163;
			break;
		case (char)0xFF55: // byteValue: 164
			byteValue = 164;
			break;
		case (char)0xFF56: // byteValue: 165
			byteValue = 165;
			break;
		case (char)0xFF57: // byteValue: 166
			byteValue = 166;
			break;
		case (char)0xFF58: // byteValue: 167
			byteValue = 167;
			break;
		case (char)0xFF59: // byteValue: 168
			byteValue = 168;
			break;
		case (char)0xFF5A: // byteValue: 169
			byteValue = 169;
			break;
		case (char)0xFF5B: // byteValue: 142
			byteValue = 142;
			break;
		case (char)0xFF5C: // byteValue: 187
			byteValue = 187;
			break;
		case (char)0xFF5D: // byteValue: 156
			byteValue = 156;
			break;
		case (char)0xFF5E: // byteValue: 204
			byteValue = 204;
			break;
		// Unmappable characters do not throw and report no failure to the caller; they silently
		// become byte 111, which byteToChar maps to 63.
		default: // byteValue: 111
			byteValue = 111;
			break;
		}
		// The same narrowing as the table path: values 128..255 wrap to negative bytes, for
		// example 240 becomes -16, and decodeByte's mask restores them.
		return (byte)byteValue;
	}

	/**
	 * Must stay below the two field declarations. Java runs static initializers in textual order,
	 * and if this block came first the maps would still be null when put is called. byteToChar
	 * must be complete before the inversion loop runs, or charToByte would miss entries.
	 */
	static
	{
		// The entries cover keys 0 through 255 in order, each exactly once. Adding, removing or
		// repeating a key breaks the full-range rule that decodeByte relies on.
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
		byteToChar.put(64, 32);
		byteToChar.put(65, 160);
		byteToChar.put(66, 226);
		byteToChar.put(67, 228);
		byteToChar.put(68, 224);
		byteToChar.put(69, 225);
		byteToChar.put(70, 227);
		byteToChar.put(71, 229);
		byteToChar.put(72, 231);
		byteToChar.put(73, 241);
		byteToChar.put(74, 222);
		byteToChar.put(75, 46);
		byteToChar.put(76, 60);
		byteToChar.put(77, 40);
		byteToChar.put(78, 43);
		byteToChar.put(79, 33);
		byteToChar.put(80, 38);
		byteToChar.put(81, 233);
		byteToChar.put(82, 234);
		byteToChar.put(83, 235);
		byteToChar.put(84, 232);
		byteToChar.put(85, 237);
		byteToChar.put(86, 238);
		byteToChar.put(87, 239);
		byteToChar.put(88, 236);
		byteToChar.put(89, 223);
		byteToChar.put(90, 198);
		byteToChar.put(91, 36);
		byteToChar.put(92, 42);
		byteToChar.put(93, 41);
		byteToChar.put(94, 59);
		byteToChar.put(95, 214);
		byteToChar.put(96, 45);
		byteToChar.put(97, 47);
		byteToChar.put(98, 194);
		byteToChar.put(99, 196);
		byteToChar.put(100, 192);
		byteToChar.put(101, 193);
		byteToChar.put(102, 195);
		byteToChar.put(103, 197);
		byteToChar.put(104, 199);
		byteToChar.put(105, 209);
		byteToChar.put(106, 166);
		byteToChar.put(107, 44);
		byteToChar.put(108, 37);
		byteToChar.put(109, 95);
		byteToChar.put(110, 62);
		byteToChar.put(111, 63);
		byteToChar.put(112, 248);
		byteToChar.put(113, 201);
		byteToChar.put(114, 202);
		byteToChar.put(115, 203);
		byteToChar.put(116, 200);
		byteToChar.put(117, 205);
		byteToChar.put(118, 206);
		byteToChar.put(119, 207);
		byteToChar.put(120, 204);
		byteToChar.put(121, 240);
		byteToChar.put(122, 58);
		byteToChar.put(123, 35);
		byteToChar.put(124, 208);
		byteToChar.put(125, 39);
		byteToChar.put(126, 61);
		byteToChar.put(127, 34);
		byteToChar.put(128, 216);
		byteToChar.put(129, 97);
		byteToChar.put(130, 98);
		byteToChar.put(131, 99);
		byteToChar.put(132, 100);
		byteToChar.put(133, 101);
		byteToChar.put(134, 102);
		byteToChar.put(135, 103);
		byteToChar.put(136, 104);
		byteToChar.put(137, 105);
		byteToChar.put(138, 171);
		byteToChar.put(139, 187);
		byteToChar.put(140, 96);
		byteToChar.put(141, 253);
		byteToChar.put(142, 123);
		byteToChar.put(143, 177);
		byteToChar.put(144, 176);
		byteToChar.put(145, 106);
		byteToChar.put(146, 107);
		byteToChar.put(147, 108);
		byteToChar.put(148, 109);
		byteToChar.put(149, 110);
		byteToChar.put(150, 111);
		byteToChar.put(151, 112);
		byteToChar.put(152, 113);
		byteToChar.put(153, 114);
		byteToChar.put(154, 170);
		byteToChar.put(155, 186);
		byteToChar.put(156, 125);
		byteToChar.put(157, 184);
		byteToChar.put(158, 93);
		// This is the only value above 255 in the table. It still fits in a char, and through the
		// inversion it is the one character outside 0..255 that encodeChar finds without the
		// switch.
		byteToChar.put(159, 8364);
		byteToChar.put(160, 181);
		byteToChar.put(161, 246);
		byteToChar.put(162, 115);
		byteToChar.put(163, 116);
		byteToChar.put(164, 117);
		byteToChar.put(165, 118);
		byteToChar.put(166, 119);
		byteToChar.put(167, 120);
		byteToChar.put(168, 121);
		byteToChar.put(169, 122);
		byteToChar.put(170, 161);
		byteToChar.put(171, 191);
		byteToChar.put(172, 64);
		byteToChar.put(173, 221);
		byteToChar.put(174, 91);
		byteToChar.put(175, 174);
		byteToChar.put(176, 162);
		byteToChar.put(177, 163);
		byteToChar.put(178, 165);
		byteToChar.put(179, 183);
		byteToChar.put(180, 169);
		byteToChar.put(181, 167);
		byteToChar.put(182, 182);
		byteToChar.put(183, 188);
		byteToChar.put(184, 189);
		byteToChar.put(185, 190);
		byteToChar.put(186, 172);
		byteToChar.put(187, 124);
		byteToChar.put(188, 175);
		byteToChar.put(189, 168);
		byteToChar.put(190, 92);
		byteToChar.put(191, 215);
		byteToChar.put(192, 254);
		byteToChar.put(193, 65);
		byteToChar.put(194, 66);
		byteToChar.put(195, 67);
		byteToChar.put(196, 68);
		byteToChar.put(197, 69);
		byteToChar.put(198, 70);
		byteToChar.put(199, 71);
		byteToChar.put(200, 72);
		byteToChar.put(201, 73);
		byteToChar.put(202, 173);
		byteToChar.put(203, 244);
		byteToChar.put(204, 126);
		byteToChar.put(205, 242);
		byteToChar.put(206, 243);
		byteToChar.put(207, 245);
		byteToChar.put(208, 230);
		byteToChar.put(209, 74);
		byteToChar.put(210, 75);
		byteToChar.put(211, 76);
		byteToChar.put(212, 77);
		byteToChar.put(213, 78);
		byteToChar.put(214, 79);
		byteToChar.put(215, 80);
		byteToChar.put(216, 81);
		byteToChar.put(217, 82);
		byteToChar.put(218, 185);
		byteToChar.put(219, 251);
		byteToChar.put(220, 252);
		byteToChar.put(221, 249);
		byteToChar.put(222, 250);
		byteToChar.put(223, 255);
		byteToChar.put(224, 180);
		byteToChar.put(225, 247);
		byteToChar.put(226, 83);
		byteToChar.put(227, 84);
		byteToChar.put(228, 85);
		byteToChar.put(229, 86);
		byteToChar.put(230, 87);
		byteToChar.put(231, 88);
		byteToChar.put(232, 89);
		byteToChar.put(233, 90);
		byteToChar.put(234, 178);
		byteToChar.put(235, 212);
		byteToChar.put(236, 94);
		byteToChar.put(237, 210);
		byteToChar.put(238, 211);
		byteToChar.put(239, 213);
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
		byteToChar.put(250, 179);
		byteToChar.put(251, 219);
		byteToChar.put(252, 220);
		byteToChar.put(253, 217);
		byteToChar.put(254, 218);
		byteToChar.put(255, 159);

		// Reverse lookup used by encodeChar
		for (Map.Entry<Integer, Integer> item : byteToChar.entrySet())
		{
			// Swaps key and value for every entry. If two bytes ever mapped to the same character,
			// one put would overwrite the other, and HashMap iteration order would decide which
			// byte that character encodes to. Either result would still decode back to the same
			// character.
			charToByte.put(item.getValue(), item.getKey());
		}
	}
}
