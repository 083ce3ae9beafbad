package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class CodePage20838 extends SingleByteEncoding2 {
	/**
	 * Decode table that must hold all 256 byte values 0..255. decodeByte unboxes the lookup result
	 * directly, so a missing key would throw a NullPointerException.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Reverse of byteToChar, built once in the static block below. It has no entry for characters
	 * that several bytes decode to and that the loop skips.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	static
	{
		// Filled once when the class is initialised. Both maps are static, so every CodePage20838
		// instance shares them.
		byteToChar.put(0,0);
		byteToChar.put(1,1);
		byteToChar.put(2,2);
		byteToChar.put(3,3);
		byteToChar.put(4,156);
		byteToChar.put(5,9);
		byteToChar.put(6,134);
		byteToChar.put(7,127);
		byteToChar.put(8,151);
		byteToChar.put(9,141);
		byteToChar.put(10,142);
		byteToChar.put(11,11);
		byteToChar.put(12,12);
		byteToChar.put(13,13);
		byteToChar.put(14,14);
		byteToChar.put(15,15);
		byteToChar.put(16,16);
		byteToChar.put(17,17);
		byteToChar.put(18,18);
		byteToChar.put(19,19);
		byteToChar.put(20,157);
		byteToChar.put(21,133);
		byteToChar.put(22,8);
		byteToChar.put(23,135);
		byteToChar.put(24,24);
		byteToChar.put(25,25);
		byteToChar.put(26,146);
		byteToChar.put(27,143);
		byteToChar.put(28,28);
		byteToChar.put(29,29);
		byteToChar.put(30,30);
		byteToChar.put(31,31);
		byteToChar.put(32,128);
		byteToChar.put(33,129);
		byteToChar.put(34,130);
		byteToChar.put(35,131);
		byteToChar.put(36,132);
		byteToChar.put(37,10);
		byteToChar.put(38,23);
		byteToChar.put(39,27);
		byteToChar.put(40,136);
		byteToChar.put(41,137);
		byteToChar.put(42,138);
		byteToChar.put(43,139);
		byteToChar.put(44,140);
		byteToChar.put(45,5);
		byteToChar.put(46,6);
		byteToChar.put(47,7);
		byteToChar.put(48,144);
		byteToChar.put(49,145);
		byteToChar.put(50,22);
		byteToChar.put(51,147);
		byteToChar.put(52,148);
		byteToChar.put(53,149);
		byteToChar.put(54,150);
		byteToChar.put(55,4);
		byteToChar.put(56,152);
		byteToChar.put(57,153);
		byteToChar.put(58,154);
		byteToChar.put(59,155);
		byteToChar.put(60,20);
		byteToChar.put(61,21);
		byteToChar.put(62,158);
		byteToChar.put(63,26);
		byteToChar.put(64,32);
		byteToChar.put(65,160);
		byteToChar.put(66,3585);
		byteToChar.put(67,3586);
		byteToChar.put(68,3587);
		byteToChar.put(69,3588);
		byteToChar.put(70,3589);
		byteToChar.put(71,3590);
		byteToChar.put(72,3591);
		byteToChar.put(73,91);
		byteToChar.put(74,162);
		byteToChar.put(75,46);
		byteToChar.put(76,60);
		byteToChar.put(77,40);
		byteToChar.put(78,43);
		byteToChar.put(79,124);
		byteToChar.put(80,38);
		byteToChar.put(81,3656);
		byteToChar.put(82,3592);
		byteToChar.put(83,3593);
		byteToChar.put(84,3594);
		byteToChar.put(85,3595);
		byteToChar.put(86,3596);
		byteToChar.put(87,3597);
		byteToChar.put(88,3598);
		byteToChar.put(89,93);
		byteToChar.put(90,33);
		byteToChar.put(91,36);
		byteToChar.put(92,42);
		byteToChar.put(93,41);
		byteToChar.put(94,59);
		byteToChar.put(95,172);
		byteToChar.put(96,45);
		byteToChar.put(97,47);
		byteToChar.put(98,3599);
		byteToChar.put(99,3600);
		byteToChar.put(100,3601);
		byteToChar.put(101,3602);
		byteToChar.put(102,3603);
		byteToChar.put(103,3604);
		byteToChar.put(104,3605);
		byteToChar.put(105,94);
		byteToChar.put(106,166);
		byteToChar.put(107,44);
		byteToChar.put(108,37);
		byteToChar.put(109,95);
		byteToChar.put(110,62);
		byteToChar.put(111,63);
		byteToChar.put(112,3647);
		byteToChar.put(113,3662);
		byteToChar.put(114,3606);
		byteToChar.put(115,3607);
		byteToChar.put(116,3608);
		byteToChar.put(117,3609);
		byteToChar.put(118,3610);
		byteToChar.put(119,3611);
		byteToChar.put(120,3612);
		byteToChar.put(121,96);
		byteToChar.put(122,58);
		byteToChar.put(123,35);
		byteToChar.put(124,64);
		byteToChar.put(125,39);
		byteToChar.put(126,61);
		byteToChar.put(127,34);
		byteToChar.put(128,3663);
		byteToChar.put(129,97);
		byteToChar.put(130,98);
		byteToChar.put(131,99);
		byteToChar.put(132,100);
		byteToChar.put(133,101);
		byteToChar.put(134,102);
		byteToChar.put(135,103);
		byteToChar.put(136,104);
		byteToChar.put(137,105);
		byteToChar.put(138,3613);
		byteToChar.put(139,3614);
		byteToChar.put(140,3615);
		byteToChar.put(141,3616);
		byteToChar.put(142,3617);
		byteToChar.put(143,3618);
		byteToChar.put(144,3674);
		byteToChar.put(145,106);
		byteToChar.put(146,107);
		byteToChar.put(147,108);
		byteToChar.put(148,109);
		byteToChar.put(149,110);
		byteToChar.put(150,111);
		byteToChar.put(151,112);
		byteToChar.put(152,113);
		byteToChar.put(153,114);
		byteToChar.put(154,3619);
		byteToChar.put(155,3620);
		byteToChar.put(156,3621);
		byteToChar.put(157,3622);
		byteToChar.put(158,3623);
		byteToChar.put(159,3624);
		byteToChar.put(160,3675);
		byteToChar.put(161,126);
		byteToChar.put(162,115);
		byteToChar.put(163,116);
		byteToChar.put(164,117);
		byteToChar.put(165,118);
		byteToChar.put(166,119);
		byteToChar.put(167,120);
		byteToChar.put(168,121);
		byteToChar.put(169,122);
		byteToChar.put(170,3625);
		byteToChar.put(171,3626);
		byteToChar.put(172,3627);
		byteToChar.put(173,3628);
		byteToChar.put(174,3629);
		byteToChar.put(175,3630);
		byteToChar.put(176,3664);
		byteToChar.put(177,3665);
		byteToChar.put(178,3666);
		byteToChar.put(179,3667);
		byteToChar.put(180,3668);
		byteToChar.put(181,3669);
		byteToChar.put(182,3670);
		byteToChar.put(183,3671);
		byteToChar.put(184,3672);
		byteToChar.put(185,3673);
		byteToChar.put(186,3631);
		byteToChar.put(187,3632);
		byteToChar.put(188,3633);
		byteToChar.put(189,3634);
		byteToChar.put(190,3635);
		byteToChar.put(191,3636);
		byteToChar.put(192,123);
		byteToChar.put(193,65);
		byteToChar.put(194,66);
		byteToChar.put(195,67);
		byteToChar.put(196,68);
		byteToChar.put(197,69);
		byteToChar.put(198,70);
		byteToChar.put(199,71);
		byteToChar.put(200,72);
		byteToChar.put(201,73);
		byteToChar.put(202,3657);
		byteToChar.put(203,3637);
		byteToChar.put(204,3638);
		byteToChar.put(205,3639);
		byteToChar.put(206,3640);
		byteToChar.put(207,3641);
		byteToChar.put(208,125);
		byteToChar.put(209,74);
		byteToChar.put(210,75);
		byteToChar.put(211,76);
		byteToChar.put(212,77);
		byteToChar.put(213,78);
		byteToChar.put(214,79);
		byteToChar.put(215,80);
		byteToChar.put(216,81);
		byteToChar.put(217,82);
		byteToChar.put(218,3642);
		byteToChar.put(219,3648);
		byteToChar.put(220,3649);
		byteToChar.put(221,3650);
		byteToChar.put(222,3651);
		byteToChar.put(223,3652);
		byteToChar.put(224,92);
		byteToChar.put(225,3658);
		byteToChar.put(226,83);
		byteToChar.put(227,84);
		byteToChar.put(228,85);
		byteToChar.put(229,86);
		byteToChar.put(230,87);
		byteToChar.put(231,88);
		byteToChar.put(232,89);
		byteToChar.put(233,90);
		byteToChar.put(234,3653);
		byteToChar.put(235,3654);
		byteToChar.put(236,3655);
		byteToChar.put(237,3656);
		byteToChar.put(238,3657);
		byteToChar.put(239,3658);
		byteToChar.put(240,48);
		byteToChar.put(241,49);
		byteToChar.put(242,50);
		byteToChar.put(243,51);
		byteToChar.put(244,52);
		byteToChar.put(245,53);
		byteToChar.put(246,54);
		byteToChar.put(247,55);
		byteToChar.put(248,56);
		byteToChar.put(249,57);
		byteToChar.put(250,3659);
		byteToChar.put(251,3660);
		byteToChar.put(252,3661);
		byteToChar.put(253,63);
		byteToChar.put(254,63);
		byteToChar.put(255,159);

		for(Map.Entry<Integer, Integer> en : byteToChar.entrySet())
		{
			// 63 ('?') is left out because bytes 111, 253 and 254 all decode to it, and 3658
			// because bytes 225 and 239 both decode to it. encodeChar picks byte 111 and byte 239
			// for these two explicitly. Without this skip, whichever of those bytes the loop saw
			// last would win.
			if (en.getValue()!=63 && en.getValue()!=3658)
			charToByte.put(en.getValue(), en.getKey());
		}
	}
	
	/**
	 * Single-byte encoding registered under code page number 20838.
	 */
	public CodePage20838() {
		super(20838);
	}

	/**
	 * Converts one char to its byte. A char with no reverse entry and no case below becomes 111,
	 * the same byte that '?' encodes to, so unknown input is replaced rather than rejected.
	 */
	@Override
	protected byte encodeChar(char letter) {
		// The map lookup runs before the switch, so a switch case only takes effect for chars
		// absent from charToByte.
		if (charToByte.containsKey((int)letter))
			return (byte)(int)charToByte.get((int)letter);
		else
			// characters left out of the reverse map and fullwidth forms are mapped here
			switch (letter)
			{
				// '?' has no reverse entry (see the static block); 111 is the one byte chosen for
				// it out of 111, 253 and 254.
				case '?':
					return (byte)111;

				// Also absent from the reverse map; 239 is chosen here over 225, which decodes to
				// the same char.
				case 0x0E4A:
					return (byte)239;

				// Each fullwidth form below maps to the byte of its ASCII counterpart, e.g. U+FF5E
				// gives 161, which decodes to 126 ('~'). A round trip therefore returns the narrow
				// form, not the fullwidth one.
				case 0xFF5E: //FULLWIDTH TILDE
					return (byte)161;

				case 0xFF5D:   //FULLWIDTH RIGHT CURLY BRACKET
					return (byte)208;

				case 0xFF5C:   //FULLWIDTH VERTICAL LINE
					return (byte)79;

				case 0xFF5B:   //FULLWIDTH LEFT CURLY BRACKET
					return (byte)192;

				case 0xFF5A:   //FULLWIDTH LATIN SMALL LETTER Z
					return (byte)169;

				case 0xFF59:   //FULLWIDTH LATIN SMALL LETTER Y
					return (byte)168;

				case 0xFF58:   //FULLWIDTH LATIN SMALL LETTER X
					return (byte)167;

				case 0xFF57: //FULLWIDTH LATIN SMALL LETTER W
					return (byte)166;

				case 0xFF56:   //FULLWIDTH LATIN SMALL LETTER V
					return (byte)165;

				case 0xFF55:   //FULLWIDTH LATIN SMALL LETTER U
					return (byte)164;

				case 0xFF54: //FULLWIDTH LATIN SMALL LETTER T
					return (byte)163;

				case 0xFF53: //FULLWIDTH LATIN SMALL LETTER S
					return (byte)162;

				case 0xFF52: //FULLWIDTH LATIN SMALL LETTER R
					return (byte)153;

				case 0xFF51: //FULLWIDTH LATIN SMALL LETTER Q
					return (byte)152;

				case 0xFF50: //FULLWIDTH LATIN SMALL LETTER P
					return (byte)151;

				case 0xFF4F: //FULLWIDTH LATIN SMALL LETTER O
					return (byte)150;

				case 0xFF4E: //FULLWIDTH LATIN SMALL LETTER N
					return (byte)149;

				case 0xFF4D: //FULLWIDTH LATIN SMALL LETTER M
					return (byte)148;

				case 0xFF4C: //FULLWIDTH LATIN SMALL LETTER L
					return (byte)147;

				case 0xFF4B: //FULLWIDTH LATIN SMALL LETTER K
					return (byte)146;

				case 0xFF4A: //FULLWIDTH LATIN SMALL LETTER J
					return (byte)145;

				case 0xFF49: //FULLWIDTH LATIN SMALL LETTER I
					return (byte)137;

				case 0xFF48: //FULLWIDTH LATIN SMALL LETTER H
					return (byte)136;

				case 0xFF47: //FULLWIDTH LATIN SMALL LETTER G
					return (byte)135;

				case 0xFF46: //FULLWIDTH LATIN SMALL LETTER F
					return (byte)134;

				case 0xFF45: //FULLWIDTH LATIN SMALL LETTER E
					return (byte)133;

				case 0xFF44: //FULLWIDTH LATIN SMALL LETTER D
					return (byte)132;

				case 0xFF43: //FULLWIDTH LATIN SMALL LETTER C
					return (byte)131;

				case 0xFF42: //FULLWIDTH LATIN SMALL LETTER B
					return (byte)130;

				// Lowercase a..i, j..r and s..z sit in three separate byte runs (129..137,
				// 145..153, 162..169), so these cases are not one contiguous offset.
				case 0xFF41: //FULLWIDTH LATIN SMALL LETTER A
					return (byte)129;

				case 0xFF40: //FULLWIDTH GRAVE ACCENT
					return (byte)121;

				case 0xFF3D:   //FULLWIDTH RIGHT SQUARE BRACKET
					return (byte)89;

				case 0xFF3C:   //FULLWIDTH REVERSE SOLIDUS
					return (byte)224;

				case 0xFF3B:   //FULLWIDTH LEFT SQUARE BRACKET
					return (byte)73;

				case 0xFF3A:   //FULLWIDTH LATIN CAPITAL LETTER Z
					return (byte)233;

				case 0xFF39:   //FULLWIDTH LATIN CAPITAL LETTER Y
					return (byte)232;

				case 0xFF38:   //FULLWIDTH LATIN CAPITAL LETTER X
					return (byte)231;

				case 0xFF37: //FULLWIDTH LATIN CAPITAL LETTER W
					return (byte)230;

				case 0xFF36:   //FULLWIDTH LATIN CAPITAL LETTER V
					return (byte)229;

				case 0xFF35:   //FULLWIDTH LATIN CAPITAL LETTER U
					return (byte)228;

				case 0xFF34: //FULLWIDTH LATIN CAPITAL LETTER T
					return (byte)227;

				case 0xFF33: //FULLWIDTH LATIN CAPITAL LETTER S
					return (byte)226;

				case 0xFF32: //FULLWIDTH LATIN CAPITAL LETTER R
					return (byte)217;

				case 0xFF31: //FULLWIDTH LATIN CAPITAL LETTER Q
					return (byte)216;

				case 0xFF30: //FULLWIDTH LATIN CAPITAL LETTER P
					return (byte)215;

				case 0xFF2F: //FULLWIDTH LATIN CAPITAL LETTER O
					return (byte)214;

				case 0xFF2E: //FULLWIDTH LATIN CAPITAL LETTER N
					return (byte)213;

				case 0xFF2D: //FULLWIDTH LATIN CAPITAL LETTER M
					return (byte)212;

				case 0xFF2C: //FULLWIDTH LATIN CAPITAL LETTER L
					return (byte)211;

				case 0xFF2B: //FULLWIDTH LATIN CAPITAL LETTER K
					return (byte)210;

				case 0xFF2A: //FULLWIDTH LATIN CAPITAL LETTER J
					return (byte)209;

				case 0xFF29: //FULLWIDTH LATIN CAPITAL LETTER I
					return (byte)201;

				case 0xFF28: //FULLWIDTH LATIN CAPITAL LETTER H
					return (byte)200;

				case 0xFF27: //FULLWIDTH LATIN CAPITAL LETTER G
					return (byte)199;

				case 0xFF26: //FULLWIDTH LATIN CAPITAL LETTER F
					return (byte)198;

				case 0xFF25: //FULLWIDTH LATIN CAPITAL LETTER E
					return (byte)197;

				case 0xFF24: //FULLWIDTH LATIN CAPITAL LETTER D
					return (byte)196;

				case 0xFF23: //FULLWIDTH LATIN CAPITAL LETTER C
					return (byte)195;

				case 0xFF22: //FULLWIDTH LATIN CAPITAL LETTER B
					return (byte)194;

				// Uppercase letters likewise split into 193..201, 209..217 and 226..233.
				case 0xFF21: //FULLWIDTH LATIN CAPITAL LETTER A
					return (byte)193;

				case 0xFF3F:   //FULLWIDTH LOW LINE
					return (byte)109;

				case 0xFF3E: //FULLWIDTH CIRCUMFLEX ACCENT
					return (byte)105;

				case 0xFF20: //FULLWIDTH COMMERCIAL AT
					return (byte)124;

				case 0xFF1E: //FULLWIDTH GREATER-THAN SIGN
					return (byte)110;

				case 0xFF1D:   //FULLWIDTH EQUALS SIGN
					return (byte)126;

				case 0xFF1C: //FULLWIDTH LESS-THAN SIGN
					return (byte)76;

				case 0xFF1B:   //FULLWIDTH SEMICOLON
					return (byte)94;

				case 0xFF1A: //FULLWIDTH COLON
					return (byte)122;

				case 0xFF19: //FULLWIDTH DIGIT NINE
					return (byte)249;

				case 0xFF18: //FULLWIDTH DIGIT EIGHT
					return (byte)248;

				case 0xFF17: //FULLWIDTH DIGIT SEVEN
					return (byte)247;

				case 0xFF16: //FULLWIDTH DIGIT SIX
					return (byte)246;

				case 0xFF15:   //FULLWIDTH DIGIT FIVE
					return (byte)245;

				case 0xFF14: //FULLWIDTH DIGIT FOUR
					return (byte)244;

				case 0xFF13: //FULLWIDTH DIGIT THREE
					return (byte)243;

				case 0xFF12: //FULLWIDTH DIGIT TWO
					return (byte)242;

				case 0xFF11: //FULLWIDTH DIGIT ONE
					return (byte)241;

				// Digits 0..9 are the one contiguous run, 240..249.
				case 0xFF10: //FULLWIDTH DIGIT ZERO
					return (byte)240;

				case 0xFF0F:   //FULLWIDTH SOLIDUS
					return (byte)97;

				case 0xFF0E: //FULLWIDTH FULL STOP
					return (byte)75;

				case 0xFF0D:   //FULLWIDTH HYPHEN-MINUS
					return (byte)96;

				case 0xFF0C: //FULLWIDTH COMMA
					return (byte)107;

				case 0xFF0B:   //FULLWIDTH PLUS SIGN
					return (byte)78;

				case 0xFF0A: //FULLWIDTH ASTERISK
					return (byte)92;

				case 0xFF09:   //FULLWIDTH RIGHT PARENTHESIS
					return (byte)93;

				case 0xFF08:   //FULLWIDTH LEFT PARENTHESIS
					return (byte)77;

				case 0xFF07:   //FULLWIDTH APOSTROPHE
					return (byte)125;

				case 0xFF06: //FULLWIDTH AMPERSAND
					return (byte)80;

				case 0xFF05:   //FULLWIDTH PERCENT SIGN
					return (byte)108;

				case 0xFF04:   //FULLWIDTH DOLLAR SIGN
					return (byte)91;

				case 0xFF03:   //FULLWIDTH NUMBER SIGN
					return (byte)123;

				case 0xFF02:   //FULLWIDTH QUOTATION MARK
					return (byte)127;

				case 0xFF01:   //FULLWIDTH EXCLAMATION MARK
					return (byte)90;
			}
		// Reached for any char not in the map or the switch, including chars outside the table
		// entirely.
		return (byte)111;
	}

	/**
	 * Converts one byte to its char. Every byte value has an entry, so this never fails for any
	 * input.
	 */
	@Override
	protected char decodeByte(byte b) {
		// Java bytes are signed, so the mask maps -128..-1 onto the table keys 128..255, e.g.
		// (byte)-63 & 0xFF = 193, which decodes to 65 ('A').
		return (char)(int)byteToChar.get(b & 0xFF);
	}
}
