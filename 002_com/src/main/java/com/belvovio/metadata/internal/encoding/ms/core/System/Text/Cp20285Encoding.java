/*
 * Converts between single bytes and 16-bit chars for one fixed single-byte character set, as a
 * SingleByteEncoding2 subclass driven by two static lookup maps. A 256-entry byte-to-char table is
 * filled at class load, and a second static block inverts it into a char-to-byte map. decodeByte
 * masks the signed byte into 0..255 and reads the forward table. encodeChar reads the inverse map
 * first and, for chars not in it, falls back to a switch of extra one-way mappings that ends in a
 * default byte. The two static blocks must keep their order, because the inverse is built from the
 * already-filled forward table.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every instance reads the same two static maps, so several instances
 * behave identically.
 */
public class Cp20285Encoding extends SingleByteEncoding2 {

	/**
	 * Forward table keyed by the unsigned byte value. The block below puts each key from 0 to 255
	 * exactly once, which is what lets decodeByte unbox its lookup without a null check.
	 */
	static HashMap<Integer, Integer> byteToChar;

	static {
		// Runs once when the class is initialised, before the inverse block further down, since
		// static initialisers execute in source order.
		byteToChar = new HashMap<Integer, Integer>();
		// Keys and values are both plain ints in 0..255, and the values are char code units.
		// Changing an entry changes decoding and, through the inverse built below, encoding as
		// well.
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
		byteToChar.put(74, 36);
		byteToChar.put(75, 46);
		byteToChar.put(76, 60);
		byteToChar.put(77, 40);
		byteToChar.put(78, 43);
		byteToChar.put(79, 124);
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
		byteToChar.put(90, 33);
		byteToChar.put(91, 163);
		byteToChar.put(92, 42);
		byteToChar.put(93, 41);
		byteToChar.put(94, 59);
		byteToChar.put(95, 172);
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
		byteToChar.put(121, 96);
		byteToChar.put(122, 58);
		byteToChar.put(123, 35);
		byteToChar.put(124, 64);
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
		byteToChar.put(140, 240);
		byteToChar.put(141, 253);
		byteToChar.put(142, 254);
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
		byteToChar.put(156, 230);
		byteToChar.put(157, 184);
		byteToChar.put(158, 198);
		byteToChar.put(159, 164);
		byteToChar.put(160, 181);
		byteToChar.put(161, 175);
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
		byteToChar.put(172, 208);
		byteToChar.put(173, 221);
		byteToChar.put(174, 222);
		byteToChar.put(175, 174);
		byteToChar.put(176, 162);
		byteToChar.put(177, 91);
		byteToChar.put(178, 165);
		byteToChar.put(179, 183);
		byteToChar.put(180, 169);
		byteToChar.put(181, 167);
		byteToChar.put(182, 182);
		byteToChar.put(183, 188);
		byteToChar.put(184, 189);
		byteToChar.put(185, 190);
		byteToChar.put(186, 94);
		byteToChar.put(187, 93);
		byteToChar.put(188, 126);
		byteToChar.put(189, 168);
		byteToChar.put(190, 180);
		byteToChar.put(191, 215);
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
		byteToChar.put(202, 173);
		byteToChar.put(203, 244);
		byteToChar.put(204, 246);
		byteToChar.put(205, 242);
		byteToChar.put(206, 243);
		byteToChar.put(207, 245);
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
		byteToChar.put(218, 185);
		byteToChar.put(219, 251);
		byteToChar.put(220, 252);
		byteToChar.put(221, 249);
		byteToChar.put(222, 250);
		byteToChar.put(223, 255);
		byteToChar.put(224, 92);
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
		byteToChar.put(236, 214);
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
		// Last entry; together with key 0 above, the table spans all 256 byte values and no more.
		byteToChar.put(255, 159);
	}

	/**
	 * Inverse of byteToChar, keyed by char code unit and holding the byte value as an unsigned int
	 * in 0..255.
	 */
	static HashMap<Integer, Integer> charToByte;

	static {
		// This block must stay after the one that fills byteToChar; moved above it, byteToChar
		// would still be null here and the loop would throw during class initialisation.
		charToByte = new HashMap<Integer, Integer>();
		for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
			// Each forward value becomes a key. The inverse is exact only while no two bytes share
			// a char; a repeated value would keep whichever byte HashMap iteration reached last,
			// an order the map does not fix.
			charToByte.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Passes 20285 to the SingleByteEncoding2 constructor and sets nothing else, since both tables
	 * are static.
	 */
	public Cp20285Encoding() {
		super(20285);
	}

	@Override
	protected byte encodeChar(char c) {
		// The char is widened to int before the lookup because the keys are boxed Integers; a
		// boxed Character would never equal one, and every lookup would miss.
		if (charToByte.containsKey((int) c)) {
			// byteValue narrows the stored 0..255 value to a signed byte, so values above 127 come
			// back negative: for example, 200 becomes -56, which decodeByte's mask turns back into
			// 200.
			return charToByte.get((int) c).byteValue();
		}
		// characters outside the table: fullwidth forms and a few others map to their closest byte
		switch (c) {
		// Every value in byteToChar is at most 255, so only chars above 0xFF reach this switch,
		// and each case here is such a char. These mappings are one-way: decodeByte always reads
		// the table, so the byte returned here decodes to the table's char for that byte rather
		// than to the char given.
		case '\u0178':
			return (byte) 0xE8;
		case '\u203e':
			return (byte) 0xA1;
		case '\uff01':
			return (byte) 0x5A;
		case '\uff02':
			return (byte) 0x7F;
		case '\uff03':
			return (byte) 0x7B;
		case '\uff04':
			return (byte) 0x4A;
		case '\uff05':
			return (byte) 0x6C;
		case '\uff06':
			return (byte) 0x50;
		case '\uff07':
			return (byte) 0x7D;
		case '\uff08':
			return (byte) 0x4D;
		case '\uff09':
			return (byte) 0x5D;
		case '\uff0a':
			return (byte) 0x5C;
		case '\uff0b':
			return (byte) 0x4E;
		case '\uff0c':
			return (byte) 0x6B;
		case '\uff0d':
			return (byte) 0x60;
		case '\uff0e':
			return (byte) 0x4B;
		case '\uff0f':
			return (byte) 0x61;
		case '\uff10':
			return (byte) 0xF0;
		case '\uff11':
			return (byte) 0xF1;
		case '\uff12':
			return (byte) 0xF2;
		case '\uff13':
			return (byte) 0xF3;
		case '\uff14':
			return (byte) 0xF4;
		case '\uff15':
			return (byte) 0xF5;
		case '\uff16':
			return (byte) 0xF6;
		case '\uff17':
			return (byte) 0xF7;
		case '\uff18':
			return (byte) 0xF8;
		case '\uff19':
			return (byte) 0xF9;
		case '\uff1a':
			return (byte) 0x7A;
		case '\uff1b':
			return (byte) 0x5E;
		case '\uff1c':
			return (byte) 0x4C;
		case '\uff1d':
			return (byte) 0x7E;
		case '\uff1e':
			return (byte) 0x6E;
		case '\uff20':
			return (byte) 0x7C;
		case '\uff21':
			return (byte) 0xC1;
		case '\uff22':
			return (byte) 0xC2;
		case '\uff23':
			return (byte) 0xC3;
		case '\uff24':
			return (byte) 0xC4;
		case '\uff25':
			return (byte) 0xC5;
		case '\uff26':
			return (byte) 0xC6;
		case '\uff27':
			return (byte) 0xC7;
		case '\uff28':
			return (byte) 0xC8;
		case '\uff29':
			return (byte) 0xC9;
		case '\uff2a':
			return (byte) 0xD1;
		case '\uff2b':
			return (byte) 0xD2;
		case '\uff2c':
			return (byte) 0xD3;
		case '\uff2d':
			return (byte) 0xD4;
		case '\uff2e':
			return (byte) 0xD5;
		case '\uff2f':
			return (byte) 0xD6;
		case '\uff30':
			return (byte) 0xD7;
		case '\uff31':
			return (byte) 0xD8;
		case '\uff32':
			return (byte) 0xD9;
		case '\uff33':
			return (byte) 0xE2;
		case '\uff34':
			return (byte) 0xE3;
		case '\uff35':
			return (byte) 0xE4;
		case '\uff36':
			return (byte) 0xE5;
		case '\uff37':
			return (byte) 0xE6;
		case '\uff38':
			return (byte) 0xE7;
		// Shares byte 0xE8 with the first case above; two chars encoding to one byte is allowed
		// here because nothing inverts this switch.
		case '\uff39':
			return (byte) 0xE8;
		case '\uff3a':
			return (byte) 0xE9;
		case '\uff3b':
			return (byte) 0xB1;
		case '\uff3c':
			return (byte) 0xE0;
		case '\uff3d':
			return (byte) 0xBB;
		case '\uff3e':
			return (byte) 0xBA;
		case '\uff3f':
			return (byte) 0x6D;
		case '\uff40':
			return (byte) 0x79;
		case '\uff41':
			return (byte) 0x81;
		case '\uff42':
			return (byte) 0x82;
		case '\uff43':
			return (byte) 0x83;
		case '\uff44':
			return (byte) 0x84;
		case '\uff45':
			return (byte) 0x85;
		case '\uff46':
			return (byte) 0x86;
		case '\uff47':
			return (byte) 0x87;
		case '\uff48':
			return (byte) 0x88;
		case '\uff49':
			return (byte) 0x89;
		case '\uff4a':
			return (byte) 0x91;
		case '\uff4b':
			return (byte) 0x92;
		case '\uff4c':
			return (byte) 0x93;
		case '\uff4d':
			return (byte) 0x94;
		case '\uff4e':
			return (byte) 0x95;
		case '\uff4f':
			return (byte) 0x96;
		case '\uff50':
			return (byte) 0x97;
		case '\uff51':
			return (byte) 0x98;
		case '\uff52':
			return (byte) 0x99;
		case '\uff53':
			return (byte) 0xA2;
		case '\uff54':
			return (byte) 0xA3;
		case '\uff55':
			return (byte) 0xA4;
		case '\uff56':
			return (byte) 0xA5;
		case '\uff57':
			return (byte) 0xA6;
		case '\uff58':
			return (byte) 0xA7;
		case '\uff59':
			return (byte) 0xA8;
		case '\uff5a':
			return (byte) 0xA9;
		case '\uff5b':
			return (byte) 0xC0;
		case '\uff5c':
			return (byte) 0x4F;
		case '\uff5d':
			return (byte) 0xD0;
		case '\uff5e':
			return (byte) 0xBC;
		default:
			// Any char that is neither in the table nor listed above becomes byte 0x6F, which is
			// 111. Decoding it gives the table's value for 111, which is 63, so unmapped chars are
			// lost in a round trip and no error is raised.
			return 0x6F;// '?'
		}
	}

	/**
	 * Each of the 256 possible byte values has a table entry, so this method has no failing input.
	 */
	@Override
	protected char decodeByte(byte b) {
		// Java bytes are signed, so the mask lifts -128..-1 into 128..255 before the lookup; for
		// example, (byte) 0xC1 is -63, and -63 & 255 gives 193. Without the mask, negative keys
		// would miss, and intValue would throw on the null result.
		return (char) byteToChar.get((((int) b) & 255)).intValue();
	}
}
