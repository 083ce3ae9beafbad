/*
 * Converts between single bytes and chars for the code page number 1257 handed to the base class,
 * using two static lookup tables that are filled once when the class is initialized. The static
 * block writes all 256 byte-to-char pairs and then inverts them into the char-to-byte table, so
 * both tables are complete before any instance can convert anything. byteToChar masks the signed
 * byte to 0..255 and reads the forward table. charToByte reads the reverse table first; for chars
 * missing from it, it maps fullwidth ASCII forms to plain ASCII bytes and everything else to 63.
 * The tables are static and shared by every instance.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Cp1257Encoding extends SingleByteEncoding2
{
	/**
	 * Forward table keyed by the unsigned byte value. The static block puts every key from 0
	 * through 255, so the lookup in byteToChar finds an entry for any byte once it is masked. Edit
	 * mappings here, not in the reverse table.
	 */
	static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
	/**
	 * Reverse table keyed by char code. It is built entirely by the loop at the end of the static
	 * block, so its contents always follow byteToCharMap. Its keys are Integer, which is why
	 * charToByte widens the char before looking it up.
	 */
	static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

	/**
	 * Order matters here: all forward entries must be put before the inversion loop runs, or the
	 * missing pairs would never reach charToByteMap.
	 */
	static
	{
		// Keys 0 through 127 map to the same value, so plain ASCII text passes through unchanged
		// in both directions.
		byteToCharMap.put(0, 0);
		byteToCharMap.put(1, 1);
		byteToCharMap.put(2, 2);
		byteToCharMap.put(3, 3);
		byteToCharMap.put(4, 4);
		byteToCharMap.put(5, 5);
		byteToCharMap.put(6, 6);
		byteToCharMap.put(7, 7);
		byteToCharMap.put(8, 8);
		byteToCharMap.put(9, 9);
		byteToCharMap.put(10, 10);
		byteToCharMap.put(11, 11);
		byteToCharMap.put(12, 12);
		byteToCharMap.put(13, 13);
		byteToCharMap.put(14, 14);
		byteToCharMap.put(15, 15);
		byteToCharMap.put(16, 16);
		byteToCharMap.put(17, 17);
		byteToCharMap.put(18, 18);
		byteToCharMap.put(19, 19);
		byteToCharMap.put(20, 20);
		byteToCharMap.put(21, 21);
		byteToCharMap.put(22, 22);
		byteToCharMap.put(23, 23);
		byteToCharMap.put(24, 24);
		byteToCharMap.put(25, 25);
		byteToCharMap.put(26, 26);
		byteToCharMap.put(27, 27);
		byteToCharMap.put(28, 28);
		byteToCharMap.put(29, 29);
		byteToCharMap.put(30, 30);
		byteToCharMap.put(31, 31);
		byteToCharMap.put(32, 32);
		byteToCharMap.put(33, 33);
		byteToCharMap.put(34, 34);
		byteToCharMap.put(35, 35);
		byteToCharMap.put(36, 36);
		byteToCharMap.put(37, 37);
		byteToCharMap.put(38, 38);
		byteToCharMap.put(39, 39);
		byteToCharMap.put(40, 40);
		byteToCharMap.put(41, 41);
		byteToCharMap.put(42, 42);
		byteToCharMap.put(43, 43);
		byteToCharMap.put(44, 44);
		byteToCharMap.put(45, 45);
		byteToCharMap.put(46, 46);
		byteToCharMap.put(47, 47);
		byteToCharMap.put(48, 48);
		byteToCharMap.put(49, 49);
		byteToCharMap.put(50, 50);
		byteToCharMap.put(51, 51);
		byteToCharMap.put(52, 52);
		byteToCharMap.put(53, 53);
		byteToCharMap.put(54, 54);
		byteToCharMap.put(55, 55);
		byteToCharMap.put(56, 56);
		byteToCharMap.put(57, 57);
		byteToCharMap.put(58, 58);
		byteToCharMap.put(59, 59);
		byteToCharMap.put(60, 60);
		byteToCharMap.put(61, 61);
		byteToCharMap.put(62, 62);
		byteToCharMap.put(63, 63);
		byteToCharMap.put(64, 64);
		byteToCharMap.put(65, 65);
		byteToCharMap.put(66, 66);
		byteToCharMap.put(67, 67);
		byteToCharMap.put(68, 68);
		byteToCharMap.put(69, 69);
		byteToCharMap.put(70, 70);
		byteToCharMap.put(71, 71);
		byteToCharMap.put(72, 72);
		byteToCharMap.put(73, 73);
		byteToCharMap.put(74, 74);
		byteToCharMap.put(75, 75);
		byteToCharMap.put(76, 76);
		byteToCharMap.put(77, 77);
		byteToCharMap.put(78, 78);
		byteToCharMap.put(79, 79);
		byteToCharMap.put(80, 80);
		byteToCharMap.put(81, 81);
		byteToCharMap.put(82, 82);
		byteToCharMap.put(83, 83);
		byteToCharMap.put(84, 84);
		byteToCharMap.put(85, 85);
		byteToCharMap.put(86, 86);
		byteToCharMap.put(87, 87);
		byteToCharMap.put(88, 88);
		byteToCharMap.put(89, 89);
		byteToCharMap.put(90, 90);
		byteToCharMap.put(91, 91);
		byteToCharMap.put(92, 92);
		byteToCharMap.put(93, 93);
		byteToCharMap.put(94, 94);
		byteToCharMap.put(95, 95);
		byteToCharMap.put(96, 96);
		byteToCharMap.put(97, 97);
		byteToCharMap.put(98, 98);
		byteToCharMap.put(99, 99);
		byteToCharMap.put(100, 100);
		byteToCharMap.put(101, 101);
		byteToCharMap.put(102, 102);
		byteToCharMap.put(103, 103);
		byteToCharMap.put(104, 104);
		byteToCharMap.put(105, 105);
		byteToCharMap.put(106, 106);
		byteToCharMap.put(107, 107);
		byteToCharMap.put(108, 108);
		byteToCharMap.put(109, 109);
		byteToCharMap.put(110, 110);
		byteToCharMap.put(111, 111);
		byteToCharMap.put(112, 112);
		byteToCharMap.put(113, 113);
		byteToCharMap.put(114, 114);
		byteToCharMap.put(115, 115);
		byteToCharMap.put(116, 116);
		byteToCharMap.put(117, 117);
		byteToCharMap.put(118, 118);
		byteToCharMap.put(119, 119);
		byteToCharMap.put(120, 120);
		byteToCharMap.put(121, 121);
		byteToCharMap.put(122, 122);
		byteToCharMap.put(123, 123);
		byteToCharMap.put(124, 124);
		byteToCharMap.put(125, 125);
		byteToCharMap.put(126, 126);
		byteToCharMap.put(127, 127);
		// From 128 upward a value may differ from its key. For example, byte 128 decodes to char
		// 8364 and byte 130 to 8218, while bytes such as 129 and 131 keep their own value.
		byteToCharMap.put(128, 8364);
		byteToCharMap.put(129, 129);
		byteToCharMap.put(130, 8218);
		byteToCharMap.put(131, 131);
		byteToCharMap.put(132, 8222);
		byteToCharMap.put(133, 8230);
		byteToCharMap.put(134, 8224);
		byteToCharMap.put(135, 8225);
		byteToCharMap.put(136, 136);
		byteToCharMap.put(137, 8240);
		byteToCharMap.put(138, 138);
		byteToCharMap.put(139, 8249);
		byteToCharMap.put(140, 140);
		byteToCharMap.put(141, 168);
		byteToCharMap.put(142, 711);
		byteToCharMap.put(143, 184);
		byteToCharMap.put(144, 144);
		byteToCharMap.put(145, 8216);
		byteToCharMap.put(146, 8217);
		byteToCharMap.put(147, 8220);
		byteToCharMap.put(148, 8221);
		byteToCharMap.put(149, 8226);
		byteToCharMap.put(150, 8211);
		byteToCharMap.put(151, 8212);
		byteToCharMap.put(152, 152);
		byteToCharMap.put(153, 8482);
		byteToCharMap.put(154, 154);
		byteToCharMap.put(155, 8250);
		byteToCharMap.put(156, 156);
		byteToCharMap.put(157, 175);
		byteToCharMap.put(158, 731);
		byteToCharMap.put(159, 159);
		byteToCharMap.put(160, 160);
		// Values here go above the 0..255 range, for example 63740 for byte 161, but they stay
		// within the 65535 limit of a char, so the cast in byteToChar keeps them intact.
		byteToCharMap.put(161, 63740);
		byteToCharMap.put(162, 162);
		byteToCharMap.put(163, 163);
		byteToCharMap.put(164, 164);
		byteToCharMap.put(165, 63741);
		byteToCharMap.put(166, 166);
		byteToCharMap.put(167, 167);
		byteToCharMap.put(168, 216);
		byteToCharMap.put(169, 169);
		byteToCharMap.put(170, 342);
		byteToCharMap.put(171, 171);
		byteToCharMap.put(172, 172);
		byteToCharMap.put(173, 173);
		byteToCharMap.put(174, 174);
		byteToCharMap.put(175, 198);
		byteToCharMap.put(176, 176);
		byteToCharMap.put(177, 177);
		byteToCharMap.put(178, 178);
		byteToCharMap.put(179, 179);
		byteToCharMap.put(180, 180);
		byteToCharMap.put(181, 181);
		byteToCharMap.put(182, 182);
		byteToCharMap.put(183, 183);
		byteToCharMap.put(184, 248);
		byteToCharMap.put(185, 185);
		byteToCharMap.put(186, 343);
		byteToCharMap.put(187, 187);
		byteToCharMap.put(188, 188);
		byteToCharMap.put(189, 189);
		byteToCharMap.put(190, 190);
		byteToCharMap.put(191, 230);
		byteToCharMap.put(192, 260);
		byteToCharMap.put(193, 302);
		byteToCharMap.put(194, 256);
		byteToCharMap.put(195, 262);
		byteToCharMap.put(196, 196);
		byteToCharMap.put(197, 197);
		byteToCharMap.put(198, 280);
		byteToCharMap.put(199, 274);
		byteToCharMap.put(200, 268);
		byteToCharMap.put(201, 201);
		byteToCharMap.put(202, 377);
		byteToCharMap.put(203, 278);
		byteToCharMap.put(204, 290);
		byteToCharMap.put(205, 310);
		byteToCharMap.put(206, 298);
		byteToCharMap.put(207, 315);
		byteToCharMap.put(208, 352);
		byteToCharMap.put(209, 323);
		byteToCharMap.put(210, 325);
		byteToCharMap.put(211, 211);
		byteToCharMap.put(212, 332);
		byteToCharMap.put(213, 213);
		byteToCharMap.put(214, 214);
		byteToCharMap.put(215, 215);
		byteToCharMap.put(216, 370);
		byteToCharMap.put(217, 321);
		byteToCharMap.put(218, 346);
		byteToCharMap.put(219, 362);
		byteToCharMap.put(220, 220);
		byteToCharMap.put(221, 379);
		byteToCharMap.put(222, 381);
		byteToCharMap.put(223, 223);
		byteToCharMap.put(224, 261);
		byteToCharMap.put(225, 303);
		byteToCharMap.put(226, 257);
		byteToCharMap.put(227, 263);
		byteToCharMap.put(228, 228);
		byteToCharMap.put(229, 229);
		byteToCharMap.put(230, 281);
		byteToCharMap.put(231, 275);
		byteToCharMap.put(232, 269);
		byteToCharMap.put(233, 233);
		byteToCharMap.put(234, 378);
		byteToCharMap.put(235, 279);
		byteToCharMap.put(236, 291);
		byteToCharMap.put(237, 311);
		byteToCharMap.put(238, 299);
		byteToCharMap.put(239, 316);
		byteToCharMap.put(240, 353);
		byteToCharMap.put(241, 324);
		byteToCharMap.put(242, 326);
		byteToCharMap.put(243, 243);
		byteToCharMap.put(244, 333);
		byteToCharMap.put(245, 245);
		byteToCharMap.put(246, 246);
		byteToCharMap.put(247, 247);
		byteToCharMap.put(248, 371);
		byteToCharMap.put(249, 322);
		byteToCharMap.put(250, 347);
		byteToCharMap.put(251, 363);
		byteToCharMap.put(252, 252);
		byteToCharMap.put(253, 380);
		byteToCharMap.put(254, 382);
		byteToCharMap.put(255, 729);

		// Reverse map
		for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet())
		{
			// Each char becomes a key pointing back at its byte. If two bytes ever shared the same
			// char value, the one iterated later would overwrite the other, and HashMap iteration
			// order is unspecified. Keep the forward values distinct so that encoding after
			// decoding returns the starting byte.
			charToByteMap.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Takes no arguments. The only setup is handing 1257 to SingleByteEncoding2, because the
	 * tables are static and already filled.
	 */
	public Cp1257Encoding()
	{
		super(1257);
	}

	@Override
	protected byte charToByte(char ch)
	{
		// Only the fallback switch assigns this. The table hit returns early.
		int result;
		// The char is widened to int so that autoboxing produces an Integer key. A boxed Character
		// would never equal the Integer keys, and every lookup would miss.
		if (charToByteMap.containsKey((int) ch))
		{
			// byteValue narrows the stored 0..255 value to a signed byte. For example, char 268
			// finds key 200, which becomes byte -56 (bit pattern 0xC8); byteToChar masks it back
			// to 200.
			return charToByteMap.get((int) ch).byteValue();
		}
		else
		{
			// Fullwidth ASCII forms fall back to their ASCII counterparts, anything else becomes '?'
			switch (ch)
			{
				case '\uFF01':
					result = 0x21;
					break;
				case '\uFF02':
					result = 0x22;
					break;
				case '\uFF03':
					result = 0x23;
					break;
				case '\uFF04':
					result = 0x24;
					break;
				case '\uFF05':
					result = 0x25;
					break;
				case '\uFF06':
					result = 0x26;
					break;
				case '\uFF07':
					result = 0x27;
					break;
				case '\uFF08':
					result = 0x28;
					break;
				case '\uFF09':
					result = 0x29;
					break;
				case '\uFF0a':
					result = 0x2a;
					break;
				case '\uFF0b':
					result = 0x2b;
					break;
				case '\uFF0c':
					result = 0x2c;
					break;
				case '\uFF0d':
					result = 0x2d;
					break;
				case '\uFF0e':
					result = 0x2e;
					break;
				case '\uFF0f':
					result = 0x2f;
					break;
				case '\uFF10':
					result = 0x30;
					break;
				case '\uFF11':
					result = 0x31;
					break;
				case '\uFF12':
					result = 0x32;
					break;
				case '\uFF13':
					result = 0x33;
					break;
				case '\uFF14':
					result = 0x34;
					break;
				case '\uFF15':
					result = 0x35;
					break;
				case '\uFF16':
					result = 0x36;
					break;
				case '\uFF17':
					result = 0x37;
					break;
				case '\uFF18':
					result = 0x38;
					break;
				case '\uFF19':
					result = 0x39;
					break;
				case '\uFF1a':
					result = 0x3a;
					break;
				case '\uFF1b':
					result = 0x3b;
					break;
				case '\uFF1c':
					result = 0x3c;
					break;
				case '\uFF1d':
					result = 0x3d;
					break;
				case '\uFF1e':
					result = 0x3e;
					break;
				case '\uFF20':
					result = 0x40;
					break;
				case '\uFF21':
					result = 0x41;
					break;
				case '\uFF22':
					result = 0x42;
					break;
				case '\uFF23':
					result = 0x43;
					break;
				case '\uFF24':
					result = 0x44;
					break;
				case '\uFF25':
					result = 0x45;
					break;
				case '\uFF26':
					result = 0x46;
					break;
				case '\uFF27':
					result = 0x47;
					break;
				case '\uFF28':
					result = 0x48;
					break;
				case '\uFF29':
					result = 0x49;
					break;
				case '\uFF2a':
					result = 0x4a;
					break;
				case '\uFF2b':
					result = 0x4b;
					break;
				case '\uFF2c':
					result = 0x4c;
					break;
				case '\uFF2d':
					result = 0x4d;
					break;
				case '\uFF2e':
					result = 0x4e;
					break;
				case '\uFF2f':
					result = 0x4f;
					break;
				case '\uFF30':
					result = 0x50;
					break;
				case '\uFF31':
					result = 0x51;
					break;
				case '\uFF32':
					result = 0x52;
					break;
				case '\uFF33':
					result = 0x53;
					break;
				case '\uFF34':
					result = 0x54;
					break;
				case '\uFF35':
					result = 0x55;
					break;
				case '\uFF36':
					result = 0x56;
					break;
				case '\uFF37':
					result = 0x57;
					break;
				case '\uFF38':
					result = 0x58;
					break;
				case '\uFF39':
					result = 0x59;
					break;
				case '\uFF3a':
					result = 0x5a;
					break;
				case '\uFF3b':
					result = 0x5b;
					break;
				case '\uFF3c':
					result = 0x5c;
					break;
				case '\uFF3d':
					result = 0x5d;
					break;
				case '\uFF3e':
					result = 0x5e;
					break;
				case '\uFF3f':
					result = 0x5f;
					break;
				case '\uFF40':
					result = 0x60;
					break;
				case '\uFF41':
					result = 0x61;
					break;
				case '\uFF42':
					result = 0x62;
					break;
				case '\uFF43':
					result = 0x63;
					break;
				case '\uFF44':
					result = 0x64;
					break;
				case '\uFF45':
					result = 0x65;
					break;
				case '\uFF46':
					result = 0x66;
					break;
				case '\uFF47':
					result = 0x67;
					break;
				case '\uFF48':
					result = 0x68;
					break;
				case '\uFF49':
					result = 0x69;
					break;
				case '\uFF4a':
					result = 0x6a;
					break;
				case '\uFF4b':
					result = 0x6b;
					break;
				case '\uFF4c':
					result = 0x6c;
					break;
				case '\uFF4d':
					result = 0x6d;
					break;
				case '\uFF4e':
					result = 0x6e;
					break;
				case '\uFF4f':
					result = 0x6f;
					break;
				case '\uFF50':
					result = 0x70;
					break;
				case '\uFF51':
					result = 0x71;
					break;
				case '\uFF52':
					result = 0x72;
					break;
				case '\uFF53':
					result = 0x73;
					break;
				case '\uFF54':
					result = 0x74;
					break;
				case '\uFF55':
					result = 0x75;
					break;
				case '\uFF56':
					result = 0x76;
					break;
				case '\uFF57':
					result = 0x77;
					break;
				case '\uFF58':
					result = 0x78;
					break;
				case '\uFF59':
					result = 0x79;
					break;
				case '\uFF5a':
					result = 0x7a;
					break;
				case '\uFF5b':
					result = 0x7b;
					break;
				case '\uFF5c':
					result = 0x7c;
					break;
				case '\uFF5d':
					result = 0x7d;
					break;
				case '\uFF5e':
					result = 0x7e;
					break;
				default:
					result = 63;
					break;
			}
		}

		// Every value the switch can assign is below 128, so this cast never changes the number.
		return (byte) result;
	}

	/**
	 * Decoding is a single table read. Unlike charToByte, there is no fallback branch, because the
	 * forward table covers all 256 byte values.
	 */
	@Override
	protected char byteToChar(byte b)
	{
		// Java bytes are signed, so masking with 0xff is required to reach the 128..255 keys. For
		// example, byte -56 becomes 200, which looks up char 268. Without the mask the key would
		// be -56, get would return null, and intValue would throw.
		return (char) byteToCharMap.get(b & 0xff).intValue();
	}
}
