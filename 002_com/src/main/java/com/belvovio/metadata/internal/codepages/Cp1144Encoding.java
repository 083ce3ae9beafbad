/*
 * Converts between single bytes and chars for code page 1144 through one fixed 256-entry table. A
 * static initializer fills byteToCharMap with a char code for every byte value from 0 to 255, then
 * inverts it into charToByteMap. Both maps are built once when the class loads and are shared by
 * every instance. toChar reads the forward map directly. toByte first tries the inverted map, and
 * only for chars missing from it falls back to a switch that assigns extra chars to bytes the
 * table already uses, or else to the default 0x6F.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;

/** 
 The Cp1144 encoding.
 
*/
public class Cp1144Encoding extends SingleByteEncoding2
{
	/**
	 * Forward table, keyed by the unsigned byte value as an int and holding the char code as an
	 * int. The static block gives every key from 0 to 255 exactly one entry, so toChar never gets
	 * null back from get. It is filled only in that block.
	 */
	static java.util.HashMap<Integer, Integer> byteToCharMap = new java.util.HashMap<Integer, Integer>();
	/**
	 * Reverse table derived from byteToCharMap, keyed by char code and holding the unsigned byte
	 * value 0..255, which toByte narrows to a signed byte. If one char code appeared under two
	 * bytes, only one pair would survive, and the HashMap iteration order would decide which.
	 */
	static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();
	/**
	 * All forward entries are put first and the inversion loop runs last. An entry added after the
	 * loop would decode correctly but be missing from charToByteMap, so toByte would send it to
	 * the switch fallback.
	 */
	static
	{	
		// Example of how one entry serves both directions: the entry 129 -> 97 makes
		// toChar((byte)0x81) return 97, and after inversion toByte((char)97) returns (byte)129,
		// which is -127.
		byteToCharMap.put(0, 0);
		byteToCharMap.put(1, 1);
		byteToCharMap.put(2, 2);
		byteToCharMap.put(3, 3);
		byteToCharMap.put(4, 156);
		byteToCharMap.put(5, 9);
		byteToCharMap.put(6, 134);
		byteToCharMap.put(7, 127);
		byteToCharMap.put(8, 151);
		byteToCharMap.put(9, 141);
		byteToCharMap.put(10, 142);
		byteToCharMap.put(11, 11);
		byteToCharMap.put(12, 12);
		byteToCharMap.put(13, 13);
		byteToCharMap.put(14, 14);
		byteToCharMap.put(15, 15);
		byteToCharMap.put(16, 16);
		byteToCharMap.put(17, 17);
		byteToCharMap.put(18, 18);
		byteToCharMap.put(19, 19);
		byteToCharMap.put(20, 157);
		byteToCharMap.put(21, 133);
		byteToCharMap.put(22, 8);
		byteToCharMap.put(23, 135);
		byteToCharMap.put(24, 24);
		byteToCharMap.put(25, 25);
		byteToCharMap.put(26, 146);
		byteToCharMap.put(27, 143);
		byteToCharMap.put(28, 28);
		byteToCharMap.put(29, 29);
		byteToCharMap.put(30, 30);
		byteToCharMap.put(31, 31);
		byteToCharMap.put(32, 128);
		byteToCharMap.put(33, 129);
		byteToCharMap.put(34, 130);
		byteToCharMap.put(35, 131);
		byteToCharMap.put(36, 132);
		byteToCharMap.put(37, 10);
		byteToCharMap.put(38, 23);
		byteToCharMap.put(39, 27);
		byteToCharMap.put(40, 136);
		byteToCharMap.put(41, 137);
		byteToCharMap.put(42, 138);
		byteToCharMap.put(43, 139);
		byteToCharMap.put(44, 140);
		byteToCharMap.put(45, 5);
		byteToCharMap.put(46, 6);
		byteToCharMap.put(47, 7);
		byteToCharMap.put(48, 144);
		byteToCharMap.put(49, 145);
		byteToCharMap.put(50, 22);
		byteToCharMap.put(51, 147);
		byteToCharMap.put(52, 148);
		byteToCharMap.put(53, 149);
		byteToCharMap.put(54, 150);
		byteToCharMap.put(55, 4);
		byteToCharMap.put(56, 152);
		byteToCharMap.put(57, 153);
		byteToCharMap.put(58, 154);
		byteToCharMap.put(59, 155);
		byteToCharMap.put(60, 20);
		byteToCharMap.put(61, 21);
		byteToCharMap.put(62, 158);
		byteToCharMap.put(63, 26);
		byteToCharMap.put(64, 32);
		byteToCharMap.put(65, 160);
		byteToCharMap.put(66, 226);
		byteToCharMap.put(67, 228);
		byteToCharMap.put(68, 123);
		byteToCharMap.put(69, 225);
		byteToCharMap.put(70, 227);
		byteToCharMap.put(71, 229);
		byteToCharMap.put(72, 92);
		byteToCharMap.put(73, 241);
		byteToCharMap.put(74, 176);
		byteToCharMap.put(75, 46);
		byteToCharMap.put(76, 60);
		byteToCharMap.put(77, 40);
		byteToCharMap.put(78, 43);
		byteToCharMap.put(79, 33);
		byteToCharMap.put(80, 38);
		byteToCharMap.put(81, 93);
		byteToCharMap.put(82, 234);
		byteToCharMap.put(83, 235);
		byteToCharMap.put(84, 125);
		byteToCharMap.put(85, 237);
		byteToCharMap.put(86, 238);
		byteToCharMap.put(87, 239);
		byteToCharMap.put(88, 126);
		byteToCharMap.put(89, 223);
		byteToCharMap.put(90, 233);
		byteToCharMap.put(91, 36);
		byteToCharMap.put(92, 42);
		byteToCharMap.put(93, 41);
		byteToCharMap.put(94, 59);
		byteToCharMap.put(95, 94);
		byteToCharMap.put(96, 45);
		byteToCharMap.put(97, 47);
		byteToCharMap.put(98, 194);
		byteToCharMap.put(99, 196);
		byteToCharMap.put(100, 192);
		byteToCharMap.put(101, 193);
		byteToCharMap.put(102, 195);
		byteToCharMap.put(103, 197);
		byteToCharMap.put(104, 199);
		byteToCharMap.put(105, 209);
		byteToCharMap.put(106, 242);
		byteToCharMap.put(107, 44);
		byteToCharMap.put(108, 37);
		byteToCharMap.put(109, 95);
		byteToCharMap.put(110, 62);
		byteToCharMap.put(111, 63);
		byteToCharMap.put(112, 248);
		byteToCharMap.put(113, 201);
		byteToCharMap.put(114, 202);
		byteToCharMap.put(115, 203);
		byteToCharMap.put(116, 200);
		byteToCharMap.put(117, 205);
		byteToCharMap.put(118, 206);
		byteToCharMap.put(119, 207);
		byteToCharMap.put(120, 204);
		byteToCharMap.put(121, 249);
		byteToCharMap.put(122, 58);
		byteToCharMap.put(123, 163);
		byteToCharMap.put(124, 167);
		byteToCharMap.put(125, 39);
		byteToCharMap.put(126, 61);
		byteToCharMap.put(127, 34);
		byteToCharMap.put(128, 216);
		byteToCharMap.put(129, 97);
		byteToCharMap.put(130, 98);
		byteToCharMap.put(131, 99);
		byteToCharMap.put(132, 100);
		byteToCharMap.put(133, 101);
		byteToCharMap.put(134, 102);
		byteToCharMap.put(135, 103);
		byteToCharMap.put(136, 104);
		byteToCharMap.put(137, 105);
		byteToCharMap.put(138, 171);
		byteToCharMap.put(139, 187);
		byteToCharMap.put(140, 240);
		byteToCharMap.put(141, 253);
		byteToCharMap.put(142, 254);
		byteToCharMap.put(143, 177);
		byteToCharMap.put(144, 91);
		byteToCharMap.put(145, 106);
		byteToCharMap.put(146, 107);
		byteToCharMap.put(147, 108);
		byteToCharMap.put(148, 109);
		byteToCharMap.put(149, 110);
		byteToCharMap.put(150, 111);
		byteToCharMap.put(151, 112);
		byteToCharMap.put(152, 113);
		byteToCharMap.put(153, 114);
		byteToCharMap.put(154, 170);
		byteToCharMap.put(155, 186);
		byteToCharMap.put(156, 230);
		byteToCharMap.put(157, 184);
		byteToCharMap.put(158, 198);
		// This is the only value in the table above 255. Byte 159 decodes to 8364, and char 8364
		// encodes back to 159. Every other char code above 255 misses charToByteMap and is handled
		// by the switch in toByte.
		byteToCharMap.put(159, 8364);
		byteToCharMap.put(160, 181);
		byteToCharMap.put(161, 236);
		byteToCharMap.put(162, 115);
		byteToCharMap.put(163, 116);
		byteToCharMap.put(164, 117);
		byteToCharMap.put(165, 118);
		byteToCharMap.put(166, 119);
		byteToCharMap.put(167, 120);
		byteToCharMap.put(168, 121);
		byteToCharMap.put(169, 122);
		byteToCharMap.put(170, 161);
		byteToCharMap.put(171, 191);
		byteToCharMap.put(172, 208);
		byteToCharMap.put(173, 221);
		byteToCharMap.put(174, 222);
		byteToCharMap.put(175, 174);
		byteToCharMap.put(176, 162);
		byteToCharMap.put(177, 35);
		byteToCharMap.put(178, 165);
		byteToCharMap.put(179, 183);
		byteToCharMap.put(180, 169);
		byteToCharMap.put(181, 64);
		byteToCharMap.put(182, 182);
		byteToCharMap.put(183, 188);
		byteToCharMap.put(184, 189);
		byteToCharMap.put(185, 190);
		byteToCharMap.put(186, 172);
		byteToCharMap.put(187, 124);
		byteToCharMap.put(188, 175);
		byteToCharMap.put(189, 168);
		byteToCharMap.put(190, 180);
		byteToCharMap.put(191, 215);
		byteToCharMap.put(192, 224);
		byteToCharMap.put(193, 65);
		byteToCharMap.put(194, 66);
		byteToCharMap.put(195, 67);
		byteToCharMap.put(196, 68);
		byteToCharMap.put(197, 69);
		byteToCharMap.put(198, 70);
		byteToCharMap.put(199, 71);
		byteToCharMap.put(200, 72);
		byteToCharMap.put(201, 73);
		byteToCharMap.put(202, 173);
		byteToCharMap.put(203, 244);
		byteToCharMap.put(204, 246);
		byteToCharMap.put(205, 166);
		byteToCharMap.put(206, 243);
		byteToCharMap.put(207, 245);
		byteToCharMap.put(208, 232);
		byteToCharMap.put(209, 74);
		byteToCharMap.put(210, 75);
		byteToCharMap.put(211, 76);
		byteToCharMap.put(212, 77);
		byteToCharMap.put(213, 78);
		byteToCharMap.put(214, 79);
		byteToCharMap.put(215, 80);
		byteToCharMap.put(216, 81);
		byteToCharMap.put(217, 82);
		byteToCharMap.put(218, 185);
		byteToCharMap.put(219, 251);
		byteToCharMap.put(220, 252);
		byteToCharMap.put(221, 96);
		byteToCharMap.put(222, 250);
		byteToCharMap.put(223, 255);
		byteToCharMap.put(224, 231);
		byteToCharMap.put(225, 247);
		byteToCharMap.put(226, 83);
		byteToCharMap.put(227, 84);
		byteToCharMap.put(228, 85);
		byteToCharMap.put(229, 86);
		byteToCharMap.put(230, 87);
		byteToCharMap.put(231, 88);
		byteToCharMap.put(232, 89);
		byteToCharMap.put(233, 90);
		byteToCharMap.put(234, 178);
		byteToCharMap.put(235, 212);
		byteToCharMap.put(236, 214);
		byteToCharMap.put(237, 210);
		byteToCharMap.put(238, 211);
		byteToCharMap.put(239, 213);
		byteToCharMap.put(240, 48);
		byteToCharMap.put(241, 49);
		byteToCharMap.put(242, 50);
		byteToCharMap.put(243, 51);
		byteToCharMap.put(244, 52);
		byteToCharMap.put(245, 53);
		byteToCharMap.put(246, 54);
		byteToCharMap.put(247, 55);
		byteToCharMap.put(248, 56);
		byteToCharMap.put(249, 57);
		byteToCharMap.put(250, 179);
		byteToCharMap.put(251, 219);
		byteToCharMap.put(252, 220);
		byteToCharMap.put(253, 217);
		byteToCharMap.put(254, 218);
		byteToCharMap.put(255, 159);
		// Builds the reverse lookup by swapping each key and value. It relies on the forward table
		// being complete at this point in the static block.
		for (HashMap.Entry<Integer, Integer> entry : byteToCharMap.entrySet())
		{
			charToByteMap.put(entry.getValue(), entry.getKey());
		}
	}	
	
	/**
	 * Holds no per-instance state; both tables are static, so creating many instances costs no
	 * extra table building.
	 */
	public Cp1144Encoding()
	{
		super(1144);
	}

	/**
	 * Encodes one char by trying the inverted table first and only then the hard-coded extras. The
	 * (int) casts are needed because the map keys are Integer: a plain char would box to
	 * Character, which never equals an Integer key, so every lookup would miss.
	 */
	@Override
	protected byte toByte(char ch)
	{
		if (charToByteMap.containsKey((int)ch))
		{
			// Narrows the stored unsigned value to a signed byte, so for example 129 becomes -127
			// and 255 becomes -1. Callers that need 0..255 must mask with 0xFF, as toChar does.
			return (byte)charToByteMap.get((int)ch).intValue();
		}
		// Characters outside the table map to 0x6F unless listed below
		byte code = 0x6F;
		// Every case here maps a char that is not in the table onto a byte the table already
		// decodes to some other char, so these chars do not survive a round trip. For example,
		// 0xff41 encodes to 0x81, and toChar(0x81) returns 97, not 0xff41. Any char that matches
		// no case keeps 0x6F (111), which toChar decodes as 63.
		switch (ch)
		{
			case (char)0xff40:
				code = (byte)0xdd;
				break;
			case (char)0xff41:
				code = (byte)0x81;
				break;
			case (char)0xff42:
				code = (byte)0x82;
				break;
			case (char)0xff43:
				code = (byte)0x83;
				break;
			case (char)0xff44:
				code = (byte)0x84;
				break;
			case (char)0xff45:
				code = (byte)0x85;
				break;
			case (char)0xff46:
				code = (byte)0x86;
				break;
			case (char)0xff47:
				code = (byte)0x87;
				break;
			case (char)0xff48:
				code = (byte)0x88;
				break;
			case (char)0xff49:
				code = (byte)0x89;
				break;
			case (char)0xff4a:
				code = (byte)0x91;
				break;
			case (char)0xff4b:
				code = (byte)0x92;
				break;
			case (char)0xff4c:
				code = (byte)0x93;
				break;
			case (char)0xff4d:
				code = (byte)0x94;
				break;
			case (char)0xff4e:
				code = (byte)0x95;
				break;
			case (char)0xff4f:
				code = (byte)0x96;
				break;
			case (char)0xff50:
				code = (byte)0x97;
				break;
			case (char)0xff51:
				code = (byte)0x98;
				break;
			case (char)0xff52:
				code = (byte)0x99;
				break;
			case (char)0xff53:
				code = (byte)0xa2;
				break;
			case (char)0xff54:
				code = (byte)0xa3;
				break;
			case (char)0xff55:
				code = (byte)0xa4;
				break;
			case (char)0xff56:
				code = (byte)0xa5;
				break;
			case (char)0xff57:
				code = (byte)0xa6;
				break;
			case (char)0xff58:
				code = (byte)0xa7;
				break;
			case (char)0xff59:
				code = (byte)0xa8;
				break;
			case (char)0xff5a:
				code = (byte)0xa9;
				break;
			case (char)0xff21 :
				code = (byte)0xc1;
				break;
			case (char)0xff22 :
				code = (byte)0xc2;
				break;
			case (char)0xff23 :
				code = (byte)0xc3;
				break;
			case (char)0xff24 :
				code = (byte)0xc4;
				break;
			case (char)0xff25 :
				code = (byte)0xc5;
				break;
			case (char)0xff26 :
				code = (byte)0xc6;
				break;
			case (char)0xff27 :
				code = (byte)0xc7;
				break;
			case (char)0xff28 :
				code = (byte)0xc8;
				break;
			case (char)0xff29 :
				code = (byte)0xc9;
				break;
			case (char)0xff2a :
				code = (byte)0xd1;
				break;
			case (char)0xff2b :
				code = (byte)0xd2;
				break;
			case (char)0xff2c :
				code = (byte)0xd3;
				break;
			case (char)0xff2d :
				code = (byte)0xd4;
				break;
			case (char)0xff2e :
				code = (byte)0xd5;
				break;
			case (char)0xff2f :
				code = (byte)0xd6;
				break;
			case (char)0xff30 :
				code = (byte)0xd7;
				break;
			case (char)0xff31 :
				code = (byte)0xd8;
				break;
			case (char)0xff32 :
				code = (byte)0xd9;
				break;
			case (char)0xff33 :
				code = (byte)0xe2;
				break;
			case (char)0xff34 :
				code = (byte)0xe3;
				break;
			case (char)0xff35 :
				code = (byte)0xe4;
				break;
			case (char)0xff36 :
				code = (byte)0xe5;
				break;
			case (char)0xff37 :
				code = (byte)0xe6;
				break;
			case (char)0xff38 :
				code = (byte)0xe7;
				break;
			case (char)0xff39 :
				code = (byte)0xe8;
				break;
			case (char)0xff3a :
				code = (byte)0xe9;
				break;
			// Shares byte 0xe8 with case 0xff39 above. Decoding 0xe8 (232) gives 89, so neither
			// char comes back as itself.
			case (char)0x0178:
				code = (byte)0xe8;
				break;
			// Encodes to 0xbc (188), which the table decodes to 175.
			case (char)0x203e:
				code = (byte)0xbc;
				break;
			case (char)0xff01:
				code = (byte)0x4f;
				break;
			case (char)0xff02:
				code = (byte)0x7f;
				break;
			case (char)0xff03:
				code = (byte)0xb1;
				break;
			case (char)0xff04:
				code = (byte)0x5b;
				break;
			case (char)0xff05:
				code = (byte)0x6c;
				break;
			case (char)0xff06:
				code = (byte)0x50;
				break;
			case (char)0xff07:
				code = (byte)0x7d;
				break;
			case (char)0xff08:
				code = (byte)0x4d;
				break;
			case (char)0xff09:
				code = (byte)0x5d;
				break;
			case (char)0xff0a:
				code = (byte)0x5c;
				break;
			case (char)0xff0b:
				code = (byte)0x4e;
				break;
			case (char)0xff0c:
				code = (byte)0x6b;
				break;
			case (char)0xff0d:
				code = (byte)0x60;
				break;
			case (char)0xff0e:
				code = (byte)0x4b;
				break;
			case (char)0xff0f:
				code = (byte)0x61;
				break;
			case (char)0xff10:
				code = (byte)0xf0;
				break;
			case (char)0xff11:
				code = (byte)0xf1;
				break;
			case (char)0xff12:
				code = (byte)0xf2;
				break;
			case (char)0xff13:
				code = (byte)0xf3;
				break;
			case (char)0xff14:
				code = (byte)0xf4;
				break;
			case (char)0xff15:
				code = (byte)0xf5;
				break;
			case (char)0xff16:
				code = (byte)0xf6;
				break;
			case (char)0xff17:
				code = (byte)0xf7;
				break;
			case (char)0xff18:
				code = (byte)0xf8;
				break;
			case (char)0xff19:
				code = (byte)0xf9;
				break;
			case (char)0xff1a:
				code = (byte)0x7a;
				break;
			case (char)0xff1b:
				code = (byte)0x5e;
				break;
			case (char)0xff1c:
				code = (byte)0x4c;
				break;
			case (char)0xff1d:
				code = (byte)0x7e;
				break;
			case (char)0xff1e:
				code = (byte)0x6e;
				break;
			case (char)0xff20:
				code = (byte)0xb5;
				break;
			case (char)0xff3b:
				code = (byte)0x90;
				break;
			case (char)0xff3c:
				code = (byte)0x48;
				break;
			case (char)0xff3d:
				code = (byte)0x51;
				break;
			case (char)0xff3e:
				code = (byte)0x5f;
				break;
			case (char)0xff3f:
				code = (byte)0x6d;
				break;
			case (char)0xff5b:
				code = (byte)0x44;
				break;
			case (char)0xff5c:
				code = (byte)0xbb;
				break;
			case (char)0xff5d:
				code = (byte)0x54;
				break;
			case (char)0xff5e:
				code = (byte)0x58;
				break;
		}
		// Reached for every char not found in charToByteMap. No input char throws; the result is
		// either a switch value or the 0x6F default.
		return code;
	}

	/**
	 * Decodes one byte through the forward table alone; no fallback is needed because all 256 byte
	 * values have an entry.
	 */
	@Override
	protected char toChar(byte value)
	{	
		// The mask turns a signed byte in -128..-1 into 128..255 so it matches the map keys. For
		// example, (byte)0x9F is -97, masks to 159, and looks up 8364. Every table value fits in a
		// char, so the final cast loses nothing.
		return (char)byteToCharMap.get(value & 0xFF).intValue();
	}	
}
