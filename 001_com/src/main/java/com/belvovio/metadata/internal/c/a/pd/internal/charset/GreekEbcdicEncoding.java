/*
 * Converts between single bytes and Java chars for code page 875 using two static lookup maps,
 * both filled once when the class loads and shared by every instance. The static block lists a
 * char code for each byte value from 0 to 255 and then inverts that table to build the encoding
 * map. The getBytes and getChars loops in SingleByteEncoding call encodeChar and decodeByte once
 * per element, so these two methods do the per-character conversion. Encoding tries the inverted
 * map first, then a switch of extra char codes, and ends with byte 0x6F for any other char.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charset;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Represents a single-byte encoding for the Greek EBCDIC code page (875).
/// </summary>
public class GreekEbcdicEncoding extends SingleByteEncoding {

	/**
	 * Keys are unsigned byte values 0..255 and values are char codes; every key in that range is
	 * filled below, which decodeByte depends on.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Inverse of byteToChar, keyed by char code and holding the unsigned byte value; encodeChar
	 * reads it through byteValue, which keeps only the low 8 bits.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	
	/**
	 * Runs once, before any instance exists, so both maps are complete before encodeChar or
	 * decodeByte can read them; the inversion loop must stay after the last put or late entries
	 * would be missing from charToByte.
	 */
	static
	{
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
		byteToChar.put(65, 0x0391);
		byteToChar.put(66, 0x0392);
		byteToChar.put(67, 0x0393);
		byteToChar.put(68, 0x0394);
		byteToChar.put(69, 0x0395);
		byteToChar.put(70, 0x0396);
		byteToChar.put(71, 0x0397);
		byteToChar.put(72, 0x0398);
		byteToChar.put(73, 0x0399);
		byteToChar.put(74, 91);
		byteToChar.put(75, 46);
		byteToChar.put(76, 60);
		byteToChar.put(77, 40);
		byteToChar.put(78, 43);
		byteToChar.put(79, 33);
		byteToChar.put(80, 38);
		byteToChar.put(81, 0x039a);
		byteToChar.put(82, 0x039b);
		byteToChar.put(83, 0x039c);
		byteToChar.put(84, 0x039d);
		byteToChar.put(85, 0x039e);
		byteToChar.put(86, 0x039f);
		byteToChar.put(87, 0x03a0);
		byteToChar.put(88, 0x03a1);
		byteToChar.put(89, 0x03a3);
		byteToChar.put(90, 93);
		byteToChar.put(91, 36);
		byteToChar.put(92, 42);
		byteToChar.put(93, 41);
		byteToChar.put(94, 59);
		byteToChar.put(95, 94);
		byteToChar.put(96, 45);
		byteToChar.put(97, 47);
		byteToChar.put(98, 0x03a4);
		byteToChar.put(99, 0x03a5);
		byteToChar.put(100, 0x03a6);
		byteToChar.put(101, 0x03a7);
		byteToChar.put(102, 0x03a8);
		byteToChar.put(103, 0x03a9);
		byteToChar.put(104, 0x03aa);
		byteToChar.put(105, 0x03ab);
		byteToChar.put(106, 124);
		byteToChar.put(107, 44);
		byteToChar.put(108, 37);
		byteToChar.put(109, 95);
		byteToChar.put(110, 62);
		byteToChar.put(111, 63);
		byteToChar.put(112, 168);
		byteToChar.put(113, 0x0386);
		byteToChar.put(114, 0x0388);
		byteToChar.put(115, 0x0389);
		byteToChar.put(116, 160);
		byteToChar.put(117, 0x038a);
		byteToChar.put(118, 0x038c);
		byteToChar.put(119, 0x038e);
		byteToChar.put(120, 0x038f);
		byteToChar.put(121, 96);
		byteToChar.put(122, 58);
		byteToChar.put(123, 35);
		byteToChar.put(124, 64);
		byteToChar.put(125, 39);
		byteToChar.put(126, 61);
		byteToChar.put(127, 34);
		byteToChar.put(128, 0x0385);
		byteToChar.put(129, 97);
		byteToChar.put(130, 98);
		byteToChar.put(131, 99);
		byteToChar.put(132, 100);
		byteToChar.put(133, 101);
		byteToChar.put(134, 102);
		byteToChar.put(135, 103);
		byteToChar.put(136, 104);
		byteToChar.put(137, 105);
		byteToChar.put(138, 0x03b1);
		byteToChar.put(139, 0x03b2);
		byteToChar.put(140, 0x03b3);
		byteToChar.put(141, 0x03b4);
		byteToChar.put(142, 0x03b5);
		byteToChar.put(143, 0x03b6);
		byteToChar.put(144, 0x00b0);
		byteToChar.put(145, 106);
		byteToChar.put(146, 107);
		byteToChar.put(147, 108);
		byteToChar.put(148, 109);
		byteToChar.put(149, 110);
		byteToChar.put(150, 111);
		byteToChar.put(151, 112);
		byteToChar.put(152, 113);
		byteToChar.put(153, 114);
		byteToChar.put(154, 0x03b7);
		byteToChar.put(155, 0x03b8);
		byteToChar.put(156, 0x03b9);
		byteToChar.put(157, 0x03ba);
		byteToChar.put(158, 0x03bb);
		byteToChar.put(159, 0x03bc);
		byteToChar.put(160, 0x00b4);
		byteToChar.put(161, 126);
		byteToChar.put(162, 115);
		byteToChar.put(163, 116);
		byteToChar.put(164, 117);
		byteToChar.put(165, 118);
		byteToChar.put(166, 119);
		byteToChar.put(167, 120);
		byteToChar.put(168, 121);
		byteToChar.put(169, 122);
		byteToChar.put(170, 0x03bd);
		byteToChar.put(171, 0x03be);
		byteToChar.put(172, 0x03bf);
		byteToChar.put(173, 0x03c0);
		byteToChar.put(174, 0x03c1);
		byteToChar.put(175, 0x03c3);
		byteToChar.put(176, 0x00a3);
		byteToChar.put(177, 0x03ac);
		byteToChar.put(178, 0x03ad);
		byteToChar.put(179, 0x03ae);
		byteToChar.put(180, 0x03ca);
		byteToChar.put(181, 0x03af);
		byteToChar.put(182, 0x03cc);
		byteToChar.put(183, 0x03cd);
		byteToChar.put(184, 0x03cb);
		byteToChar.put(185, 0x03ce);
		byteToChar.put(186, 0x03c2);
		byteToChar.put(187, 0x03c4);
		byteToChar.put(188, 0x03c5);
		byteToChar.put(189, 0x03c6);
		byteToChar.put(190, 0x03c7);
		byteToChar.put(191, 0x03c8);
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
		byteToChar.put(203, 0x03c9);
		byteToChar.put(204, 0x0390);
		byteToChar.put(205, 0x03b0);
		byteToChar.put(206, 0x2018);
		byteToChar.put(207, 0x2015);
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
		byteToChar.put(218, 177);
		byteToChar.put(219, 189);
		byteToChar.put(220, 63);
		byteToChar.put(221, 0x0387);
		byteToChar.put(222, 0x2019);
		byteToChar.put(223, 0x00a6);
		byteToChar.put(224, 92);
		byteToChar.put(225, 63);
		byteToChar.put(226, 83);
		byteToChar.put(227, 84);
		byteToChar.put(228, 85);
		byteToChar.put(229, 86);
		byteToChar.put(230, 87);
		byteToChar.put(231, 88);
		byteToChar.put(232, 89);
		byteToChar.put(233, 90);
		byteToChar.put(234, 178);
		byteToChar.put(235, 167);
		byteToChar.put(236, 63);
		byteToChar.put(237, 63);
		byteToChar.put(238, 0x00ab);
		byteToChar.put(239, 0x00ac);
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
		byteToChar.put(251, 0x00a9);
		byteToChar.put(252, 63);
		byteToChar.put(253, 63);
		byteToChar.put(254, 0x00bb);
		byteToChar.put(255, 159);		
		// Several bytes (111, 220, 225, 236, 237, 252 and 253) decode to 63, so inverting would
		// keep whichever of them HashMap iteration visits last; forcing 0x6F (111) for that value
		// makes the result independent of iteration order.
		for(Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
		{
			// For other values, each byte overwrites the previous entry for the same char, so a
			// char reached from two bytes encodes to whichever byte is visited last.
			charToByte.put(entry.getValue(), entry.getValue() == 63 ? 0x6F : entry.getKey());
		}
	}
	
	/**
	 * Initializes a new instance of the
	 * {@link GreekEbcdicEncoding}
	 * class.
	 */
	public GreekEbcdicEncoding() {
		// The number is passed to CodePageEncoding and also drives the per-code-page cache bit
		// that SingleByteEncoding.supportsFeature reads.
		super(875);
	}

	/**
	 * Encodes a Unicode character to a byte.
	 * 
	 * @param ch A Unicode character.
	 * @return The encoded byte.
	 */
	@Override
	protected byte encodeChar(char ch) {
		// Widening to int matters: the map holds Integer keys, and a boxed Character would never
		// be equal to one, so every lookup would miss.
		int uIndex = ch;
		if (charToByte.containsKey(uIndex))
		{
			// byteValue truncates, so an entry of 240 comes back as the signed byte -16, which has
			// the same bit pattern the caller writes out.
			return charToByte.get(uIndex).byteValue();
		}
		
		// The same byte the inverted table uses for char 63, so unmapped chars and that char
		// encode identically.
		int unknownChar = 0x6F;
		
		// Chars from 0xFF01 to 0xFF5E are sent to the byte whose table entry is the char code
		// minus 0xFEE0; for example 0xFF21 minus 0xFEE0 is 65, and byteToChar maps 193 (0xC1) to
		// 65, matching the case below.
		switch (uIndex) {
		case (int) 0xFF01:
			return 0x4F;		
		case (int) 0xFF02:
			return 0x7F;
		case (int) 0xFF03:
			return 0x7B;
		case (int) 0xFF04:
			return 0x5B;
		case (int) 0xFF05:
			return 0x6C;
		case (int) 0xFF06:
			return 0x50;
		case (int) 0xFF07:
			return 0x7D;
		case (int) 0xFF08:
			return 0x4D;
		case (int) 0xFF09:
			return 0x5D;
		case (int) 0xFF0A:
			return 0x5C;
		case (int) 0xFF0B:
			return 0x4E;
		case (int) 0xFF0C:
			return 0x6B;
		case (int) 0xFF0D:
			return 0x60;
		case (int) 0xFF0E:
			return 0x4B;
		case (int) 0xFF0F:
			return 0x61;
		// Values above 0x7F need an explicit byte cast because byte is signed; (byte) 0xF0 is -16.
		case (int) 0xFF10:
			return (byte) 0xF0;
		case (int) 0xFF11:
			return (byte) 0xF1;
		case (int) 0xFF12:
			return (byte) 0xF2;
		case (int) 0xFF13:
			return (byte) 0xF3;
		case (int) 0xFF14:
			return (byte) 0xF4;
		case (int) 0xFF15:
			return (byte) 0xF5;
		case (int) 0xFF16:
			return (byte) 0xF6;
		case (int) 0xFF17:
			return (byte) 0xF7;
		case (int) 0xFF18:
			return (byte) 0xF8;
		case (int) 0xFF19:
			return (byte) 0xF9;
		case (int) 0xFF1A:
			return 0x7A;
		case (int) 0xFF1B:
			return 0x5E;
		case (int) 0xFF1C:
			return 0x4C;
		case (int) 0xFF1D:
			return 0x7E;
		case (int) 0xFF1E:
			return 0x6E;
		case (int) 0xFF20:
			return 0x7C;
		case (int) 0xFF21:
			return (byte) 0xC1;
		case (int) 0xFF22:
			return (byte) 0xC2;
		case (int) 0xFF23:
			return (byte) 0xC3;
		case (int) 0xFF24:
			return (byte) 0xC4;
		case (int) 0xFF25:
			return (byte) 0xC5;
		case (int) 0xFF26:
			return (byte) 0xC6;
		case (int) 0xFF27:
			return (byte) 0xC7;
		case (int) 0xFF28:
			return (byte) 0xC8;
		case (int) 0xFF29:
			return (byte) 0xC9;
		case (int) 0xFF2A:
			return (byte) 0xD1;
		case (int) 0xFF2B:
			return (byte) 0xD2;
		case (int) 0xFF2C:
			return (byte) 0xD3;
		case (int) 0xFF2D:
			return (byte) 0xD4;
		case (int) 0xFF2E:
			return (byte) 0xD5;
		case (int) 0xFF2F:
			return (byte) 0xD6;
		case (int) 0xFF30:
			return (byte) 0xD7;
		case (int) 0xFF31:
			return (byte) 0xD8;
		case (int) 0xFF32:
			return (byte) 0xD9;
		case (int) 0xFF33:
			return (byte) 0xE2;
		case (int) 0xFF34:
			return (byte) 0xE3;
		case (int) 0xFF35:
			return (byte) 0xE4;
		case (int) 0xFF36:
			return (byte) 0xE5;
		case (int) 0xFF37:
			return (byte) 0xE6;
		case (int) 0xFF38:
			return (byte) 0xE7;
		case (int) 0xFF39:
			return (byte) 0xE8;
		case (int) 0xFF3A:
			return (byte) 0xE9;
		case (int) 0xFF3B:
			return 0x4A;
		case (int) 0xFF3C:
			return (byte) 0xE0;
		case (int) 0xFF3D:
			return 0x5A;
		case (int) 0xFF3E:
			return 0x5F;
		case (int) 0xFF3F:
			return 0x6D;
		case (int) 0xFF40:
			return 0x79;
		case (int) 0xFF41:
			return (byte) 0x81;
		case (int) 0xFF42:
			return (byte) 0x82;
		case (int) 0xFF43:
			return (byte) 0x83;
		case (int) 0xFF44:
			return (byte) 0x84;
		case (int) 0xFF45:
			return (byte) 0x85;
		case (int) 0xFF46:
			return (byte) 0x86;
		case (int) 0xFF47:
			return (byte) 0x87;
		case (int) 0xFF48:
			return (byte) 0x88;
		case (int) 0xFF49:
			return (byte) 0x89;
		case (int) 0xFF4A:
			return (byte) 0x91;
		case (int) 0xFF4B:
			return (byte) 0x92;
		case (int) 0xFF4C:
			return (byte) 0x93;
		case (int) 0xFF4D:
			return (byte) 0x94;
		case (int) 0xFF4E:
			return (byte) 0x95;
		case (int) 0xFF4F:
			return (byte) 0x96;
		case (int) 0xFF50:
			return (byte) 0x97;
		case (int) 0xFF51:
			return (byte) 0x98;
		case (int) 0xFF52:
			return (byte) 0x99;
		case (int) 0xFF53:
			return (byte) 0xA2;
		case (int) 0xFF54:
			return (byte) 0xA3;
		case (int) 0xFF55:
			return (byte) 0xA4;
		case (int) 0xFF56:
			return (byte) 0xA5;
		case (int) 0xFF57:
			return (byte) 0xA6;
		case (int) 0xFF58:
			return (byte) 0xA7;
		case (int) 0xFF59:
			return (byte) 0xA8;
		case (int) 0xFF5A:
			return (byte) 0xA9;
		case (int) 0xFF5B:
			return (byte) 0xC0;
		case (int) 0xFF5C:
			return 0x6A;
		case (int) 0xFF5D:
			return (byte) 0xD0;
		case (int) 0xFF5E:
			return (byte) 0xA1;
		// These two chars are absent from charToByte and encode one way only: decoding 0xE8 yields
		// 89 and decoding 0xBD yields 0x03c6, so a round trip does not return the original char.
		case (int) 0x0178:
			return (byte) 0xE8;
		case (int) 0x03D5:
			return (byte) 0xBD;
		// Reached for any char not in charToByte and not listed above, including 0xFF1F, which the
		// switch skips.
		default:
			return (byte)unknownChar;
		}
	}

	/**
	 * Decodes a byte.
	 * 
	 * @param b A byte.
	 * @return A Unicode character.
	 */
	@Override
	protected char decodeByte(byte b) {
		// Masking with 0xFF turns a negative byte such as -16 into 240, so the key always lies in
		// 0..255; every such key is present, so get never returns null here.
		return (char)byteToChar.get(b & 0xFF).intValue();
	}
}
