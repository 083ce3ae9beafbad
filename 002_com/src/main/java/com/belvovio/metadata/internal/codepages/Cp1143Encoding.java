/*
 * Converts between single bytes and chars through a fixed 256-entry table. decodeMap sends each
 * byte value 0–255 to a char code, and encodeMap, built from it once in the static initializer,
 * sends char codes back. decode masks the signed byte to 0–255 and looks it up; encode first tries
 * encodeMap, then falls back to a switch of extra chars that share bytes with table entries, and
 * ends in a default byte. Both overrides are protected hooks of SingleByteEncoding2, and the
 * tables are static, so every instance reads the same two maps.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Cp1143Encoding extends SingleByteEncoding2 {
	/**
	 * Keyed by unsigned byte value, and all 256 keys from 0 to 255 are filled below, so every
	 * possible byte has an entry. Values are char codes, all within 0–255 except one.
	 */
	static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();

	/**
	 * Inverse of decodeMap, keyed by char code and holding the byte value 0–255 as an Integer.
	 * Only the loop at the end of the static block fills it, so it stays empty until that loop
	 * runs.
	 */
	static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();

	static {
		// The puts run in key order from 0 to 255 with no gaps. Removing or skipping a key would
		// make decode unbox a null for that byte and throw NullPointerException.
		decodeMap.put(0, 0);
		decodeMap.put(1, 1);
		decodeMap.put(2, 2);
		decodeMap.put(3, 3);
		decodeMap.put(4, 156);
		decodeMap.put(5, 9);
		decodeMap.put(6, 134);
		decodeMap.put(7, 127);
		decodeMap.put(8, 151);
		decodeMap.put(9, 141);
		decodeMap.put(10, 142);
		decodeMap.put(11, 11);
		decodeMap.put(12, 12);
		decodeMap.put(13, 13);
		decodeMap.put(14, 14);
		decodeMap.put(15, 15);
		decodeMap.put(16, 16);
		decodeMap.put(17, 17);
		decodeMap.put(18, 18);
		decodeMap.put(19, 19);
		decodeMap.put(20, 157);
		decodeMap.put(21, 133);
		decodeMap.put(22, 8);
		decodeMap.put(23, 135);
		decodeMap.put(24, 24);
		decodeMap.put(25, 25);
		decodeMap.put(26, 146);
		decodeMap.put(27, 143);
		decodeMap.put(28, 28);
		decodeMap.put(29, 29);
		decodeMap.put(30, 30);
		decodeMap.put(31, 31);
		decodeMap.put(32, 128);
		decodeMap.put(33, 129);
		decodeMap.put(34, 130);
		decodeMap.put(35, 131);
		decodeMap.put(36, 132);
		decodeMap.put(37, 10);
		decodeMap.put(38, 23);
		decodeMap.put(39, 27);
		decodeMap.put(40, 136);
		decodeMap.put(41, 137);
		decodeMap.put(42, 138);
		decodeMap.put(43, 139);
		decodeMap.put(44, 140);
		decodeMap.put(45, 5);
		decodeMap.put(46, 6);
		decodeMap.put(47, 7);
		decodeMap.put(48, 144);
		decodeMap.put(49, 145);
		decodeMap.put(50, 22);
		decodeMap.put(51, 147);
		decodeMap.put(52, 148);
		decodeMap.put(53, 149);
		decodeMap.put(54, 150);
		decodeMap.put(55, 4);
		decodeMap.put(56, 152);
		decodeMap.put(57, 153);
		decodeMap.put(58, 154);
		decodeMap.put(59, 155);
		decodeMap.put(60, 20);
		decodeMap.put(61, 21);
		decodeMap.put(62, 158);
		decodeMap.put(63, 26);
		decodeMap.put(64, 32);
		decodeMap.put(65, 160);
		decodeMap.put(66, 226);
		decodeMap.put(67, 123);
		decodeMap.put(68, 224);
		decodeMap.put(69, 225);
		decodeMap.put(70, 227);
		decodeMap.put(71, 125);
		decodeMap.put(72, 231);
		decodeMap.put(73, 241);
		decodeMap.put(74, 167);
		decodeMap.put(75, 46);
		decodeMap.put(76, 60);
		decodeMap.put(77, 40);
		decodeMap.put(78, 43);
		decodeMap.put(79, 33);
		decodeMap.put(80, 38);
		decodeMap.put(81, 96);
		decodeMap.put(82, 234);
		decodeMap.put(83, 235);
		decodeMap.put(84, 232);
		decodeMap.put(85, 237);
		decodeMap.put(86, 238);
		decodeMap.put(87, 239);
		decodeMap.put(88, 236);
		decodeMap.put(89, 223);
		// The only value above 255 in the table, which makes char code 8364 the single key of
		// encodeMap outside 0–255; encode finds it directly and returns byte 90.
		decodeMap.put(90, 8364);
		decodeMap.put(91, 197);
		decodeMap.put(92, 42);
		decodeMap.put(93, 41);
		decodeMap.put(94, 59);
		decodeMap.put(95, 94);
		decodeMap.put(96, 45);
		decodeMap.put(97, 47);
		decodeMap.put(98, 194);
		decodeMap.put(99, 35);
		decodeMap.put(100, 192);
		decodeMap.put(101, 193);
		decodeMap.put(102, 195);
		decodeMap.put(103, 36);
		decodeMap.put(104, 199);
		decodeMap.put(105, 209);
		decodeMap.put(106, 246);
		decodeMap.put(107, 44);
		decodeMap.put(108, 37);
		decodeMap.put(109, 95);
		decodeMap.put(110, 62);
		decodeMap.put(111, 63);
		decodeMap.put(112, 248);
		decodeMap.put(113, 92);
		decodeMap.put(114, 202);
		decodeMap.put(115, 203);
		decodeMap.put(116, 200);
		decodeMap.put(117, 205);
		decodeMap.put(118, 206);
		decodeMap.put(119, 207);
		decodeMap.put(120, 204);
		decodeMap.put(121, 233);
		decodeMap.put(122, 58);
		decodeMap.put(123, 196);
		decodeMap.put(124, 214);
		decodeMap.put(125, 39);
		decodeMap.put(126, 61);
		decodeMap.put(127, 34);
		decodeMap.put(128, 216);
		decodeMap.put(129, 97);
		decodeMap.put(130, 98);
		decodeMap.put(131, 99);
		decodeMap.put(132, 100);
		decodeMap.put(133, 101);
		decodeMap.put(134, 102);
		decodeMap.put(135, 103);
		decodeMap.put(136, 104);
		decodeMap.put(137, 105);
		decodeMap.put(138, 171);
		decodeMap.put(139, 187);
		decodeMap.put(140, 240);
		decodeMap.put(141, 253);
		decodeMap.put(142, 254);
		decodeMap.put(143, 177);
		decodeMap.put(144, 176);
		decodeMap.put(145, 106);
		decodeMap.put(146, 107);
		decodeMap.put(147, 108);
		decodeMap.put(148, 109);
		decodeMap.put(149, 110);
		decodeMap.put(150, 111);
		decodeMap.put(151, 112);
		decodeMap.put(152, 113);
		decodeMap.put(153, 114);
		decodeMap.put(154, 170);
		decodeMap.put(155, 186);
		decodeMap.put(156, 230);
		decodeMap.put(157, 184);
		decodeMap.put(158, 198);
		decodeMap.put(159, 93);
		decodeMap.put(160, 181);
		decodeMap.put(161, 252);
		decodeMap.put(162, 115);
		decodeMap.put(163, 116);
		decodeMap.put(164, 117);
		decodeMap.put(165, 118);
		decodeMap.put(166, 119);
		decodeMap.put(167, 120);
		decodeMap.put(168, 121);
		decodeMap.put(169, 122);
		decodeMap.put(170, 161);
		decodeMap.put(171, 191);
		decodeMap.put(172, 208);
		decodeMap.put(173, 221);
		decodeMap.put(174, 222);
		decodeMap.put(175, 174);
		decodeMap.put(176, 162);
		decodeMap.put(177, 163);
		decodeMap.put(178, 165);
		decodeMap.put(179, 183);
		decodeMap.put(180, 169);
		decodeMap.put(181, 91);
		decodeMap.put(182, 182);
		decodeMap.put(183, 188);
		decodeMap.put(184, 189);
		decodeMap.put(185, 190);
		decodeMap.put(186, 172);
		decodeMap.put(187, 124);
		decodeMap.put(188, 175);
		decodeMap.put(189, 168);
		decodeMap.put(190, 180);
		decodeMap.put(191, 215);
		decodeMap.put(192, 228);
		decodeMap.put(193, 65);
		decodeMap.put(194, 66);
		decodeMap.put(195, 67);
		decodeMap.put(196, 68);
		decodeMap.put(197, 69);
		decodeMap.put(198, 70);
		decodeMap.put(199, 71);
		decodeMap.put(200, 72);
		decodeMap.put(201, 73);
		decodeMap.put(202, 173);
		decodeMap.put(203, 244);
		decodeMap.put(204, 166);
		decodeMap.put(205, 242);
		decodeMap.put(206, 243);
		decodeMap.put(207, 245);
		decodeMap.put(208, 229);
		decodeMap.put(209, 74);
		decodeMap.put(210, 75);
		decodeMap.put(211, 76);
		decodeMap.put(212, 77);
		decodeMap.put(213, 78);
		decodeMap.put(214, 79);
		decodeMap.put(215, 80);
		decodeMap.put(216, 81);
		decodeMap.put(217, 82);
		decodeMap.put(218, 185);
		decodeMap.put(219, 251);
		decodeMap.put(220, 126);
		decodeMap.put(221, 249);
		decodeMap.put(222, 250);
		decodeMap.put(223, 255);
		decodeMap.put(224, 201);
		decodeMap.put(225, 247);
		decodeMap.put(226, 83);
		decodeMap.put(227, 84);
		decodeMap.put(228, 85);
		decodeMap.put(229, 86);
		decodeMap.put(230, 87);
		decodeMap.put(231, 88);
		decodeMap.put(232, 89);
		decodeMap.put(233, 90);
		decodeMap.put(234, 178);
		decodeMap.put(235, 212);
		decodeMap.put(236, 64);
		decodeMap.put(237, 210);
		decodeMap.put(238, 211);
		decodeMap.put(239, 213);
		decodeMap.put(240, 48);
		decodeMap.put(241, 49);
		decodeMap.put(242, 50);
		decodeMap.put(243, 51);
		decodeMap.put(244, 52);
		decodeMap.put(245, 53);
		decodeMap.put(246, 54);
		decodeMap.put(247, 55);
		decodeMap.put(248, 56);
		decodeMap.put(249, 57);
		decodeMap.put(250, 179);
		decodeMap.put(251, 219);
		decodeMap.put(252, 220);
		decodeMap.put(253, 217);
		decodeMap.put(254, 218);
		decodeMap.put(255, 159);

		// Builds the reverse lookup from the finished table, so it must stay after the last
		// decodeMap.put, because entries added later would not reach encodeMap. If two bytes ever
		// decoded to the same char code, only the one iterated last would remain, and HashMap
		// iteration order decides which.
		for (Map.Entry<Integer, Integer> entry : decodeMap.entrySet())
		{
			encodeMap.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Passes 1143 to the SingleByteEncoding2 constructor. The tables need no per-instance setup
	 * because the static block has already filled them when the class was initialized.
	 */
	public Cp1143Encoding() {
		super(1143);
	}
	
	@Override
	protected byte encode(char ch) {
		// The char widens to its code 0–65535 and is boxed as the key. Any char that decodeMap
		// produces is always found here, so the switch below only sees chars outside the table.
		if (encodeMap.containsKey((int)ch)) {
			// byteValue narrows the stored 0–255 value to a signed byte with the same bits, e.g.
			// 240 becomes -16; decode undoes this with the 0xFF mask.
			return encodeMap.get((int)ch).byteValue();
		}

		// fullwidth forms and a few others map to their single-byte counterparts; anything else becomes '?'
		switch (ch) {
		// Each case returns a byte that is also a key of decodeMap, so decoding the result gives
		// the table's char rather than the one passed in: '！' encodes to 79, and 79 decodes to
		// char code 33. Round trips through these cases therefore change the text.
		case '！':
			return 79;
		case '＂':
			return 127;
		case '＃':
			return 99;
		case '＄':
			return 103;
		case '％':
			return 108;			
		case '＆':
			return 80;
		case '＇':
			return 125;
		case '（':
			return 77;
		case '）':
			return 93;
		case '＊':
			return 92;
		case '＋':
			return 78;
		case '，':
			return 107;
		case '－':
			return 96;
		case '．':
			return 75;
		case '／':
			return 97;
		case '０':
			// Values above 127 need an explicit cast because they do not fit a signed byte
			// literal; (byte) 240 is -16, the same bits byteValue yields for the table's 240.
			return (byte) 240;
		case '１':
			return (byte) 241;
		case '２':
			return (byte) 242;
		case '３':
			return (byte) 243;
		case '４':
			return (byte) 244;
		case '５':
			return (byte) 245;
		case '６':
			return (byte) 246;
		case '７':
			return (byte) 247;
		case '８':
			return (byte) 248;
		case '９':
			return (byte) 249;
		case '：':
			return 122;
		case '；':
			return 94;
		case '＜':
			return 76;
		case '＝':
			return 126;
		case '＞':
			return 110;
		case '＠':
			return (byte) 236;
		case '［':
			return (byte) 181;
		case '＼':
			return 113;
		case '］':
			return (byte) 159;
		case '＾':
			return 95;
		case '＿':
			return 109;
		case '｀':
			return 81;
		case '｛':
			return 67;
		case '｜':
			return (byte) 187;
		case '｝':
			return 71;
		case '～':
			return (byte) 220;
		case 'Ａ':
			return (byte) 193;
		case 'Ｂ':
			return (byte) 194;
		case 'Ｃ':
			return (byte) 195;
		case 'Ｄ':
			return (byte) 196;
		case 'Ｅ':
			return (byte) 197;
		case 'Ｆ':
			return (byte) 198;
		case 'Ｇ':
			return (byte) 199;
		case 'Ｈ':
			return (byte) 200;
		case 'Ｉ':
			return (byte) 201;
		case 'Ｊ':
			return (byte) 209;
		case 'Ｋ':
			return (byte) 210;
		case 'Ｌ':
			return (byte) 211;
		case 'Ｍ':
			return (byte) 212;
		case 'Ｎ':
			return (byte) 213;
		case 'Ｏ':
			return (byte) 214;
		case 'Ｐ':
			return (byte) 215;
		case 'Ｑ':
			return (byte) 216;
		case 'Ｒ':
			return (byte) 217;
		case 'Ｓ':
			return (byte) 226;
		case 'Ｔ':
			return (byte) 227;
		case 'Ｕ':
			return (byte) 228;
		case 'Ｖ':
			return (byte) 229;
		case 'Ｗ':
			return (byte) 230;
		case 'Ｘ':
			return (byte) 231;
		case 'Ｙ':
			return (byte) 232;
		case 'Ｚ':
			return (byte) 233;
		case 'ａ':
			return (byte) 129;
		case 'ｂ':
			return (byte) 130;
		case 'ｃ':
			return (byte) 131;
		case 'ｄ':
			return (byte) 132;
		case 'ｅ':
			return (byte) 133;
		case 'ｆ':
			return (byte) 134;
		case 'ｇ':
			return (byte) 135;
		case 'ｈ':
			return (byte) 136;
		case 'ｉ':
			return (byte) 137;
		case 'ｊ':
			return (byte) 145;
		case 'ｋ':
			return (byte) 146;
		case 'ｌ':
			return (byte) 147;
		case 'ｍ':
			return (byte) 148;
		case 'ｎ':
			return (byte) 149;
		case 'ｏ':
			return (byte) 150;
		case 'ｐ':
			return (byte) 151;
		case 'ｑ':
			return (byte) 152;
		case 'ｒ':
			return (byte) 153;
		case 'ｓ':
			return (byte) 162;
		case 'ｔ':
			return (byte) 163;
		case 'ｕ':
			return (byte) 164;
		case 'ｖ':
			return (byte) 165;
		case 'ｗ':
			return (byte) 166;
		case 'ｘ':
			return (byte) 167;
		case 'ｙ':
			return (byte) 168;
		case 'ｚ':
			return (byte) 169;
		case '‾':
			return (byte) 188;
		// Shares byte 232 with 'Ｙ'; decodeMap sends 232 to char code 89, so both come back as the
		// same char.
		case 'Ÿ':
			return (byte) 232;
		// 111 is the same byte the table maps to char code 63, so unmapped input and that char
		// cannot be told apart after encoding.
		default:
			return 111;
		}
	}
	
	@Override 
	protected char decode(byte value) {
		// Masking with 0xFF turns the signed byte into 0–255 before boxing, e.g. -16 becomes 240
		// and decodes to 48. Without it, bytes above 127 would be negative keys, miss the map and
		// fail on unboxing. The Integer unboxes to int and narrows to char, which keeps 8364
		// intact since char holds up to 65535.
		return (char)(int)decodeMap.get((int)value & 0xFF);
	}
}
