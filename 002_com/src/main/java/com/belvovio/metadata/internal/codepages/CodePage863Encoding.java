package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte codec for code page 863. Every byte value decodes to exactly one char. Chars with no
 * byte of their own are encoded to a nearby replacement byte, or to '?' when there is none.
 */
public class CodePage863Encoding extends SingleByteEncoding2
{
	public CodePage863Encoding()
	{
		// Passes the code page number to the base class. The tables below do not depend on it.
		super(863);
	}

	/**
	 * Byte value (0..255) to UTF-16 char. It is static and filled once when the class loads, so
	 * every instance shares it. All 256 keys are present, which decodeByte depends on.
	 */
	static HashMap<Integer, Integer> toUnicode = new HashMap<Integer, Integer>();

	/**
	 * Inverse of toUnicode, from char to byte value (0..255). It is derived from toUnicode in the
	 * static block, so edit toUnicode rather than this map.
	 */
	static HashMap<Integer, Integer> fromUnicode = new HashMap<Integer, Integer>();

	static
	{
		// Bytes 0..127 map to the same code points. Only 128..255 differ from ASCII.
		toUnicode.put(0, 0); // 0x0000
		toUnicode.put(1, 1);// 0x0001
		toUnicode.put(2, 2);// 0x0002
		toUnicode.put(3, 3);// 0x0003
		toUnicode.put(4, 4);// 0x0004
		toUnicode.put(5, 5);// 0x0005
		toUnicode.put(6, 6);// 0x0006
		toUnicode.put(7, 7);// 0x0007
		toUnicode.put(8, 8);// 0x0008
		toUnicode.put(9, 9);// 0x0009
		toUnicode.put(10, 10);// 0x000A
		toUnicode.put(11, 11);// 0x000B
		toUnicode.put(12, 12);// 0x000C
		toUnicode.put(13, 13);// 0x000D
		toUnicode.put(14, 14);// 0x000E
		toUnicode.put(15, 15);// 0x000F
		toUnicode.put(16, 16);// 0x0010
		toUnicode.put(17, 17);// 0x0011
		toUnicode.put(18, 18);// 0x0012
		toUnicode.put(19, 19);// 0x0013
		toUnicode.put(20, 20);// 0x0014
		toUnicode.put(21, 21);// 0x0015
		toUnicode.put(22, 22);// 0x0016
		toUnicode.put(23, 23);// 0x0017
		toUnicode.put(24, 24);// 0x0018
		toUnicode.put(25, 25);// 0x0019
		toUnicode.put(26, 26);// 0x001A
		toUnicode.put(27, 27);// 0x001B
		toUnicode.put(28, 28);// 0x001C
		toUnicode.put(29, 29);// 0x001D
		toUnicode.put(30, 30);// 0x001E
		toUnicode.put(31, 31);// 0x001F
		toUnicode.put(32, 32);// 0x0020
		toUnicode.put(33, 33);// 0x0021
		toUnicode.put(34, 34);// 0x0022
		toUnicode.put(35, 35);// 0x0023
		toUnicode.put(36, 36);// 0x0024
		toUnicode.put(37, 37);// 0x0025
		toUnicode.put(38, 38);// 0x0026
		toUnicode.put(39, 39);// 0x0027
		toUnicode.put(40, 40);// 0x0028
		toUnicode.put(41, 41);// 0x0029
		toUnicode.put(42, 42);// 0x002A
		toUnicode.put(43, 43);// 0x002B
		toUnicode.put(44, 44);// 0x002C
		toUnicode.put(45, 45);// 0x002D
		toUnicode.put(46, 46);// 0x002E
		toUnicode.put(47, 47);// 0x002F
		toUnicode.put(48, 48);// 0x0030
		toUnicode.put(49, 49);// 0x0031
		toUnicode.put(50, 50);// 0x0032
		toUnicode.put(51, 51);// 0x0033
		toUnicode.put(52, 52);// 0x0034
		toUnicode.put(53, 53);// 0x0035
		toUnicode.put(54, 54);// 0x0036
		toUnicode.put(55, 55);// 0x0037
		toUnicode.put(56, 56);// 0x0038
		toUnicode.put(57, 57);// 0x0039
		toUnicode.put(58, 58);// 0x003A
		toUnicode.put(59, 59);// 0x003B
		toUnicode.put(60, 60);// 0x003C
		toUnicode.put(61, 61);// 0x003D
		toUnicode.put(62, 62);// 0x003E
		toUnicode.put(63, 63);// 0x003F
		toUnicode.put(64, 64);// 0x0040
		toUnicode.put(65, 65);// 0x0041
		toUnicode.put(66, 66);// 0x0042
		toUnicode.put(67, 67);// 0x0043
		toUnicode.put(68, 68);// 0x0044
		toUnicode.put(69, 69);// 0x0045
		toUnicode.put(70, 70);// 0x0046
		toUnicode.put(71, 71);// 0x0047
		toUnicode.put(72, 72);// 0x0048
		toUnicode.put(73, 73);// 0x0049
		toUnicode.put(74, 74);// 0x004A
		toUnicode.put(75, 75);// 0x004B
		toUnicode.put(76, 76);// 0x004C
		toUnicode.put(77, 77);// 0x004D
		toUnicode.put(78, 78);// 0x004E
		toUnicode.put(79, 79);// 0x004F
		toUnicode.put(80, 80);// 0x0050
		toUnicode.put(81, 81);// 0x0051
		toUnicode.put(82, 82);// 0x0052
		toUnicode.put(83, 83);// 0x0053
		toUnicode.put(84, 84);// 0x0054
		toUnicode.put(85, 85);// 0x0055
		toUnicode.put(86, 86);// 0x0056
		toUnicode.put(87, 87);// 0x0057
		toUnicode.put(88, 88);// 0x0058
		toUnicode.put(89, 89);// 0x0059
		toUnicode.put(90, 90);// 0x005A
		toUnicode.put(91, 91);// 0x005B
		toUnicode.put(92, 92);// 0x005C
		toUnicode.put(93, 93);// 0x005D
		toUnicode.put(94, 94);// 0x005E
		toUnicode.put(95, 95);// 0x005F
		toUnicode.put(96, 96);// 0x0060
		toUnicode.put(97, 97);// 0x0061
		toUnicode.put(98, 98);// 0x0062
		toUnicode.put(99, 99);// 0x0063
		toUnicode.put(100, 100);// 0x0064
		toUnicode.put(101, 101);// 0x0065
		toUnicode.put(102, 102);// 0x0066
		toUnicode.put(103, 103);// 0x0067
		toUnicode.put(104, 104);// 0x0068
		toUnicode.put(105, 105);// 0x0069
		toUnicode.put(106, 106);// 0x006A
		toUnicode.put(107, 107);// 0x006B
		toUnicode.put(108, 108);// 0x006C
		toUnicode.put(109, 109);// 0x006D
		toUnicode.put(110, 110);// 0x006E
		toUnicode.put(111, 111);// 0x006F
		toUnicode.put(112, 112);// 0x0070
		toUnicode.put(113, 113);// 0x0071
		toUnicode.put(114, 114);// 0x0072
		toUnicode.put(115, 115);// 0x0073
		toUnicode.put(116, 116);// 0x0074
		toUnicode.put(117, 117);// 0x0075
		toUnicode.put(118, 118);// 0x0076
		toUnicode.put(119, 119);// 0x0077
		toUnicode.put(120, 120);// 0x0078
		toUnicode.put(121, 121);// 0x0079
		toUnicode.put(122, 122);// 0x007A
		toUnicode.put(123, 123);// 0x007B
		toUnicode.put(124, 124);// 0x007C
		toUnicode.put(125, 125);// 0x007D
		toUnicode.put(126, 126);// 0x007E
		toUnicode.put(127, 127);// 0x007F
		// From here on, bytes 128..255 map to non-ASCII chars. For example, byte 128 decodes to
		// U+00C7, and encodeChar turns U+00C7 back into 128, which becomes (byte) -128.
		toUnicode.put(128, 199);// 0x00C7
		toUnicode.put(129, 252);// 0x00FC
		toUnicode.put(130, 233);// 0x00E9
		toUnicode.put(131, 226);// 0x00E2
		toUnicode.put(132, 194);// 0x00C2
		toUnicode.put(133, 224);// 0x00E0
		toUnicode.put(134, 182);// 0x00B6
		toUnicode.put(135, 231);// 0x00E7
		toUnicode.put(136, 234);// 0x00EA
		toUnicode.put(137, 235);// 0x00EB
		toUnicode.put(138, 232);// 0x00E8
		toUnicode.put(139, 239);// 0x00EF
		toUnicode.put(140, 238);// 0x00EE
		toUnicode.put(141, 8215);// 0x2017
		toUnicode.put(142, 192);// 0x00C0
		toUnicode.put(143, 167);// 0x00A7
		toUnicode.put(144, 201);// 0x00C9
		toUnicode.put(145, 200);// 0x00C8
		toUnicode.put(146, 202);// 0x00CA
		toUnicode.put(147, 244);// 0x00F4
		toUnicode.put(148, 203);// 0x00CB
		toUnicode.put(149, 207);// 0x00CF
		toUnicode.put(150, 251);// 0x00FB
		toUnicode.put(151, 249);// 0x00F9
		toUnicode.put(152, 164);// 0x00A4
		toUnicode.put(153, 212);// 0x00D4
		toUnicode.put(154, 220);// 0x00DC
		toUnicode.put(155, 162);// 0x00A2
		toUnicode.put(156, 163);// 0x00A3
		toUnicode.put(157, 217);// 0x00D9
		toUnicode.put(158, 219);// 0x00DB
		toUnicode.put(159, 402);// 0x0192
		toUnicode.put(160, 166);// 0x00A6
		toUnicode.put(161, 180);// 0x00B4
		toUnicode.put(162, 243);// 0x00F3
		toUnicode.put(163, 250);// 0x00FA
		toUnicode.put(164, 168);// 0x00A8
		toUnicode.put(165, 184);// 0x00B8
		toUnicode.put(166, 179);// 0x00B3
		toUnicode.put(167, 175);// 0x00AF
		toUnicode.put(168, 206);// 0x00CE
		toUnicode.put(169, 8976);// 0x2310
		toUnicode.put(170, 172);// 0x00AC
		toUnicode.put(171, 189);// 0x00BD
		toUnicode.put(172, 188);// 0x00BC
		toUnicode.put(173, 190);// 0x00BE
		toUnicode.put(174, 171);// 0x00AB
		toUnicode.put(175, 187);// 0x00BB
		toUnicode.put(176, 9617);// 0x2591
		toUnicode.put(177, 9618);// 0x2592
		toUnicode.put(178, 9619);// 0x2593
		toUnicode.put(179, 9474);// 0x2502
		toUnicode.put(180, 9508);// 0x2524
		toUnicode.put(181, 9569);// 0x2561
		toUnicode.put(182, 9570);// 0x2562
		toUnicode.put(183, 9558);// 0x2556
		toUnicode.put(184, 9557);// 0x2555
		toUnicode.put(185, 9571);// 0x2563
		toUnicode.put(186, 9553);// 0x2551
		toUnicode.put(187, 9559);// 0x2557
		toUnicode.put(188, 9565);// 0x255D
		toUnicode.put(189, 9564);// 0x255C
		toUnicode.put(190, 9563);// 0x255B
		toUnicode.put(191, 9488);// 0x2510
		toUnicode.put(192, 9492);// 0x2514
		toUnicode.put(193, 9524);// 0x2534
		toUnicode.put(194, 9516);// 0x252C
		toUnicode.put(195, 9500);// 0x251C
		toUnicode.put(196, 9472);// 0x2500
		toUnicode.put(197, 9532);// 0x253C
		toUnicode.put(198, 9566);// 0x255E
		toUnicode.put(199, 9567);// 0x255F
		toUnicode.put(200, 9562);// 0x255A
		toUnicode.put(201, 9556);// 0x2554
		toUnicode.put(202, 9577);// 0x2569
		toUnicode.put(203, 9574);// 0x2566
		toUnicode.put(204, 9568);// 0x2560
		toUnicode.put(205, 9552);// 0x2550
		toUnicode.put(206, 9580);// 0x256C
		toUnicode.put(207, 9575);// 0x2567
		toUnicode.put(208, 9576);// 0x2568
		toUnicode.put(209, 9572);// 0x2564
		toUnicode.put(210, 9573);// 0x2565
		toUnicode.put(211, 9561);// 0x2559
		toUnicode.put(212, 9560);// 0x2558
		toUnicode.put(213, 9554);// 0x2552
		toUnicode.put(214, 9555);// 0x2553
		toUnicode.put(215, 9579);// 0x256B
		toUnicode.put(216, 9578);// 0x256A
		toUnicode.put(217, 9496);// 0x2518
		toUnicode.put(218, 9484);// 0x250C
		toUnicode.put(219, 9608);// 0x2588
		toUnicode.put(220, 9604);// 0x2584
		toUnicode.put(221, 9612);// 0x258C
		toUnicode.put(222, 9616);// 0x2590
		toUnicode.put(223, 9600);// 0x2580
		toUnicode.put(224, 945);// 0x03B1
		toUnicode.put(225, 223);// 0x00DF
		toUnicode.put(226, 915);// 0x0393
		toUnicode.put(227, 960);// 0x03C0
		toUnicode.put(228, 931);// 0x03A3
		toUnicode.put(229, 963);// 0x03C3
		toUnicode.put(230, 181);// 0x00B5
		toUnicode.put(231, 964);// 0x03C4
		toUnicode.put(232, 934);// 0x03A6
		toUnicode.put(233, 920);// 0x0398
		toUnicode.put(234, 937);// 0x03A9
		toUnicode.put(235, 948);// 0x03B4
		toUnicode.put(236, 8734);// 0x221E
		toUnicode.put(237, 966);// 0x03C6
		toUnicode.put(238, 949);// 0x03B5
		toUnicode.put(239, 8745);// 0x2229
		toUnicode.put(240, 8801);// 0x2261
		toUnicode.put(241, 177);// 0x00B1
		toUnicode.put(242, 8805);// 0x2265
		toUnicode.put(243, 8804);// 0x2264
		toUnicode.put(244, 8992);// 0x2320
		toUnicode.put(245, 8993);// 0x2321
		toUnicode.put(246, 247);// 0x00F7
		toUnicode.put(247, 8776);// 0x2248
		toUnicode.put(248, 176);// 0x00B0
		toUnicode.put(249, 8729);// 0x2219
		toUnicode.put(250, 183);// 0x00B7
		toUnicode.put(251, 8730);// 0x221A
		toUnicode.put(252, 8319);// 0x207F
		toUnicode.put(253, 178);// 0x00B2
		toUnicode.put(254, 9632);// 0x25A0
		// Byte 255 decodes to U+00A0, not U+00FF. U+00FF is reached only through the replacement
		// switch, which encodes it as 'y'.
		toUnicode.put(255, 160);// 0x00A0

		// Building the fromUnicode map.
		for (Map.Entry<Integer, Integer> entry : toUnicode.entrySet())
		{
			fromUnicode.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Encodes one UTF-16 unit to a byte. It never fails: a char is either mapped exactly,
	 * replaced, or turned into '?'. Because the input is a single char, each half of a surrogate
	 * pair falls to the default case, so a supplementary character becomes "??".
	 */
	@Override
	protected byte encodeChar(char unicode)
	{
		// search for a direct mapping
		if (fromUnicode.containsKey((int) unicode))
			return fromUnicode.get((int) unicode).byteValue();

		// search for a replacement mapping
		int replacement;
		// Reached only for chars with no exact byte, so a case for a char already in toUnicode
		// would never run. Each replacement value is a byte of this code page, not a Unicode code
		// point. The trailing comment names the char that byte decodes to.
		switch (unicode)
		{
		// Replacements below 0x80 are ASCII bytes, so they decode to the same char. For example,
		// U+00A1 is written as 0x21 and read back as '!'.
		case 0x00A1: // INVERTED EXCLAMATION MARK
			replacement = 0x0021;
			break; // EXCLAMATION MARK

		case 0x00A5: // YEN SIGN
			replacement = 0x0059;
			break; // LATIN CAPITAL LETTER Y

		case 0x00A9: // COPYRIGHT SIGN
			replacement = 0x0063;
			break; // LATIN SMALL LETTER C

		case 0x00AA: // FEMININE ORDINAL INDICATOR
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		// 0x16 is a control byte. U+00AD therefore decodes to U+0016, not to a hyphen. Several
		// macron and overline cases below use the same byte.
		case 0x00AD: // SOFT HYPHEN
			replacement = 0x0016;
			break; // SYNCHRONOUS IDLE

		case 0x00AE: // REGISTERED SIGN
			replacement = 0x0072;
			break; // LATIN SMALL LETTER R

		case 0x00B9: // SUPERSCRIPT ONE
			replacement = 0x0031;
			break; // DIGIT ONE

		case 0x00BA: // MASCULINE ORDINAL INDICATOR
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x00C1: // LATIN CAPITAL LETTER A WITH ACUTE
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x00C3: // LATIN CAPITAL LETTER A WITH TILDE
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x00C4: // LATIN CAPITAL LETTER A WITH DIAERESIS
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x00C5: // LATIN CAPITAL LETTER A WITH RING ABOVE
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x00C6: // LATIN CAPITAL LETTER AE
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x00CC: // LATIN CAPITAL LETTER I WITH GRAVE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x00CD: // LATIN CAPITAL LETTER I WITH ACUTE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x00D0: // LATIN CAPITAL LETTER ETH
			replacement = 0x0044;
			break; // LATIN CAPITAL LETTER D

		case 0x00D1: // LATIN CAPITAL LETTER N WITH TILDE
			replacement = 0x004E;
			break; // LATIN CAPITAL LETTER N

		case 0x00D2: // LATIN CAPITAL LETTER O WITH GRAVE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x00D3: // LATIN CAPITAL LETTER O WITH ACUTE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x00D5: // LATIN CAPITAL LETTER O WITH TILDE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x00D6: // LATIN CAPITAL LETTER O WITH DIAERESIS
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x00D7: // MULTIPLICATION SIGN
			replacement = 0x0058;
			break; // LATIN CAPITAL LETTER X

		case 0x00D8: // LATIN CAPITAL LETTER O WITH STROKE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x00DA: // LATIN CAPITAL LETTER U WITH ACUTE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x00DD: // LATIN CAPITAL LETTER Y WITH ACUTE
			replacement = 0x0059;
			break; // LATIN CAPITAL LETTER Y

		case 0x00DE: // LATIN CAPITAL LETTER THORN
			replacement = 0x0054;
			break; // LATIN CAPITAL LETTER T

		case 0x00E1: // LATIN SMALL LETTER A WITH ACUTE
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x00E3: // LATIN SMALL LETTER A WITH TILDE
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x00E4: // LATIN SMALL LETTER A WITH DIAERESIS
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x00E5: // LATIN SMALL LETTER A WITH RING ABOVE
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x00E6: // LATIN SMALL LETTER AE
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x00EC: // LATIN SMALL LETTER I WITH GRAVE
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x00ED: // LATIN SMALL LETTER I WITH ACUTE
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x00F0: // LATIN SMALL LETTER ETH
			replacement = 0x0064;
			break; // LATIN SMALL LETTER D

		case 0x00F1: // LATIN SMALL LETTER N WITH TILDE
			replacement = 0x006E;
			break; // LATIN SMALL LETTER N

		case 0x00F2: // LATIN SMALL LETTER O WITH GRAVE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x00F5: // LATIN SMALL LETTER O WITH TILDE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x00F6: // LATIN SMALL LETTER O WITH DIAERESIS
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x00F8: // LATIN SMALL LETTER O WITH STROKE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x00FD: // LATIN SMALL LETTER Y WITH ACUTE
			replacement = 0x0079;
			break; // LATIN SMALL LETTER Y

		case 0x00FE: // LATIN SMALL LETTER THORN
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x00FF: // LATIN SMALL LETTER Y WITH DIAERESIS
			replacement = 0x0079;
			break; // LATIN SMALL LETTER Y

		case 0x0100: // LATIN CAPITAL LETTER A WITH MACRON
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x0101: // LATIN SMALL LETTER A WITH MACRON
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x0102: // LATIN CAPITAL LETTER A WITH BREVE
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x0103: // LATIN SMALL LETTER A WITH BREVE
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x0104: // LATIN CAPITAL LETTER A WITH OGONEK
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x0105: // LATIN SMALL LETTER A WITH OGONEK
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x0106: // LATIN CAPITAL LETTER C WITH ACUTE
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x0107: // LATIN SMALL LETTER C WITH ACUTE
			replacement = 0x0063;
			break; // LATIN SMALL LETTER C

		case 0x0108: // LATIN CAPITAL LETTER C WITH CIRCUMFLEX
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x0109: // LATIN SMALL LETTER C WITH CIRCUMFLEX
			replacement = 0x0063;
			break; // LATIN SMALL LETTER C

		case 0x010A: // LATIN CAPITAL LETTER C WITH DOT ABOVE
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x010B: // LATIN SMALL LETTER C WITH DOT ABOVE
			replacement = 0x0063;
			break; // LATIN SMALL LETTER C

		case 0x010C: // LATIN CAPITAL LETTER C WITH CARON
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x010D: // LATIN SMALL LETTER C WITH CARON
			replacement = 0x0063;
			break; // LATIN SMALL LETTER C

		case 0x010E: // LATIN CAPITAL LETTER D WITH CARON
			replacement = 0x0044;
			break; // LATIN CAPITAL LETTER D

		case 0x010F: // LATIN SMALL LETTER D WITH CARON
			replacement = 0x0064;
			break; // LATIN SMALL LETTER D

		case 0x0110: // LATIN CAPITAL LETTER D WITH STROKE
			replacement = 0x0044;
			break; // LATIN CAPITAL LETTER D

		case 0x0111: // LATIN SMALL LETTER D WITH STROKE
			replacement = 0x0064;
			break; // LATIN SMALL LETTER D

		case 0x0112: // LATIN CAPITAL LETTER E WITH MACRON
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x0113: // LATIN SMALL LETTER E WITH MACRON
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x0114: // LATIN CAPITAL LETTER E WITH BREVE
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x0115: // LATIN SMALL LETTER E WITH BREVE
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x0116: // LATIN CAPITAL LETTER E WITH DOT ABOVE
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x0117: // LATIN SMALL LETTER E WITH DOT ABOVE
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x0118: // LATIN CAPITAL LETTER E WITH OGONEK
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x0119: // LATIN SMALL LETTER E WITH OGONEK
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x011A: // LATIN CAPITAL LETTER E WITH CARON
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x011B: // LATIN SMALL LETTER E WITH CARON
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x011C: // LATIN CAPITAL LETTER G WITH CIRCUMFLEX
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x011D: // LATIN SMALL LETTER G WITH CIRCUMFLEX
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x011E: // LATIN CAPITAL LETTER G WITH BREVE
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x011F: // LATIN SMALL LETTER G WITH BREVE
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x0120: // LATIN CAPITAL LETTER G WITH DOT ABOVE
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x0121: // LATIN SMALL LETTER G WITH DOT ABOVE
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x0122: // LATIN CAPITAL LETTER G WITH CEDILLA
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x0123: // LATIN SMALL LETTER G WITH CEDILLA
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x0124: // LATIN CAPITAL LETTER H WITH CIRCUMFLEX
			replacement = 0x0048;
			break; // LATIN CAPITAL LETTER H

		case 0x0125: // LATIN SMALL LETTER H WITH CIRCUMFLEX
			replacement = 0x0068;
			break; // LATIN SMALL LETTER H

		case 0x0126: // LATIN CAPITAL LETTER H WITH STROKE
			replacement = 0x0048;
			break; // LATIN CAPITAL LETTER H

		case 0x0127: // LATIN SMALL LETTER H WITH STROKE
			replacement = 0x0068;
			break; // LATIN SMALL LETTER H

		case 0x0128: // LATIN CAPITAL LETTER I WITH TILDE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x0129: // LATIN SMALL LETTER I WITH TILDE
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x012A: // LATIN CAPITAL LETTER I WITH MACRON
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x012B: // LATIN SMALL LETTER I WITH MACRON
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x012C: // LATIN CAPITAL LETTER I WITH BREVE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x012D: // LATIN SMALL LETTER I WITH BREVE
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x012E: // LATIN CAPITAL LETTER I WITH OGONEK
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x012F: // LATIN SMALL LETTER I WITH OGONEK
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x0130: // LATIN CAPITAL LETTER I WITH DOT ABOVE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x0131: // LATIN SMALL LETTER DOTLESS I
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x0134: // LATIN CAPITAL LETTER J WITH CIRCUMFLEX
			replacement = 0x004A;
			break; // LATIN CAPITAL LETTER J

		case 0x0135: // LATIN SMALL LETTER J WITH CIRCUMFLEX
			replacement = 0x006A;
			break; // LATIN SMALL LETTER J

		case 0x0136: // LATIN CAPITAL LETTER K WITH CEDILLA
			replacement = 0x004B;
			break; // LATIN CAPITAL LETTER K

		case 0x0137: // LATIN SMALL LETTER K WITH CEDILLA
			replacement = 0x006B;
			break; // LATIN SMALL LETTER K

		case 0x0139: // LATIN CAPITAL LETTER L WITH ACUTE
			replacement = 0x004C;
			break; // LATIN CAPITAL LETTER L

		case 0x013A: // LATIN SMALL LETTER L WITH ACUTE
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x013B: // LATIN CAPITAL LETTER L WITH CEDILLA
			replacement = 0x004C;
			break; // LATIN CAPITAL LETTER L

		case 0x013C: // LATIN SMALL LETTER L WITH CEDILLA
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x013D: // LATIN CAPITAL LETTER L WITH CARON
			replacement = 0x004C;
			break; // LATIN CAPITAL LETTER L

		case 0x013E: // LATIN SMALL LETTER L WITH CARON
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x0141: // LATIN CAPITAL LETTER L WITH STROKE
			replacement = 0x004C;
			break; // LATIN CAPITAL LETTER L

		case 0x0142: // LATIN SMALL LETTER L WITH STROKE
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x0143: // LATIN CAPITAL LETTER N WITH ACUTE
			replacement = 0x004E;
			break; // LATIN CAPITAL LETTER N

		case 0x0144: // LATIN SMALL LETTER N WITH ACUTE
			replacement = 0x006E;
			break; // LATIN SMALL LETTER N

		// Every letter in this run loses its diacritic: the base Latin letter is written and the
		// accent is dropped.
		case 0x0145: // LATIN CAPITAL LETTER N WITH CEDILLA
			replacement = 0x004E;
			break; // LATIN CAPITAL LETTER N

		case 0x0146: // LATIN SMALL LETTER N WITH CEDILLA
			replacement = 0x006E;
			break; // LATIN SMALL LETTER N

		case 0x0147: // LATIN CAPITAL LETTER N WITH CARON
			replacement = 0x004E;
			break; // LATIN CAPITAL LETTER N

		case 0x0148: // LATIN SMALL LETTER N WITH CARON
			replacement = 0x006E;
			break; // LATIN SMALL LETTER N

		case 0x014C: // LATIN CAPITAL LETTER O WITH MACRON
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x014D: // LATIN SMALL LETTER O WITH MACRON
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x014E: // LATIN CAPITAL LETTER O WITH BREVE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x014F: // LATIN SMALL LETTER O WITH BREVE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x0150: // LATIN CAPITAL LETTER O WITH DOUBLE ACUTE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x0151: // LATIN SMALL LETTER O WITH DOUBLE ACUTE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x0152: // LATIN CAPITAL LIGATURE OE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x0153: // LATIN SMALL LIGATURE OE
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x0154: // LATIN CAPITAL LETTER R WITH ACUTE
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x0155: // LATIN SMALL LETTER R WITH ACUTE
			replacement = 0x0072;
			break; // LATIN SMALL LETTER R

		case 0x0156: // LATIN CAPITAL LETTER R WITH CEDILLA
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x0157: // LATIN SMALL LETTER R WITH CEDILLA
			replacement = 0x0072;
			break; // LATIN SMALL LETTER R

		case 0x0158: // LATIN CAPITAL LETTER R WITH CARON
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x0159: // LATIN SMALL LETTER R WITH CARON
			replacement = 0x0072;
			break; // LATIN SMALL LETTER R

		case 0x015A: // LATIN CAPITAL LETTER S WITH ACUTE
			replacement = 0x0053;
			break; // LATIN CAPITAL LETTER S

		case 0x015B: // LATIN SMALL LETTER S WITH ACUTE
			replacement = 0x0073;
			break; // LATIN SMALL LETTER S

		case 0x015C: // LATIN CAPITAL LETTER S WITH CIRCUMFLEX
			replacement = 0x0053;
			break; // LATIN CAPITAL LETTER S

		case 0x015D: // LATIN SMALL LETTER S WITH CIRCUMFLEX
			replacement = 0x0073;
			break; // LATIN SMALL LETTER S

		case 0x015E: // LATIN CAPITAL LETTER S WITH CEDILLA
			replacement = 0x0053;
			break; // LATIN CAPITAL LETTER S

		case 0x015F: // LATIN SMALL LETTER S WITH CEDILLA
			replacement = 0x0073;
			break; // LATIN SMALL LETTER S

		case 0x0160: // LATIN CAPITAL LETTER S WITH CARON
			replacement = 0x0053;
			break; // LATIN CAPITAL LETTER S

		case 0x0161: // LATIN SMALL LETTER S WITH CARON
			replacement = 0x0073;
			break; // LATIN SMALL LETTER S

		case 0x0162: // LATIN CAPITAL LETTER T WITH CEDILLA
			replacement = 0x0054;
			break; // LATIN CAPITAL LETTER T

		case 0x0163: // LATIN SMALL LETTER T WITH CEDILLA
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x0164: // LATIN CAPITAL LETTER T WITH CARON
			replacement = 0x0054;
			break; // LATIN CAPITAL LETTER T

		case 0x0165: // LATIN SMALL LETTER T WITH CARON
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x0166: // LATIN CAPITAL LETTER T WITH STROKE
			replacement = 0x0054;
			break; // LATIN CAPITAL LETTER T

		case 0x0167: // LATIN SMALL LETTER T WITH STROKE
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x0168: // LATIN CAPITAL LETTER U WITH TILDE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x0169: // LATIN SMALL LETTER U WITH TILDE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x016A: // LATIN CAPITAL LETTER U WITH MACRON
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x016B: // LATIN SMALL LETTER U WITH MACRON
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x016C: // LATIN CAPITAL LETTER U WITH BREVE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x016D: // LATIN SMALL LETTER U WITH BREVE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x016E: // LATIN CAPITAL LETTER U WITH RING ABOVE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x016F: // LATIN SMALL LETTER U WITH RING ABOVE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x0170: // LATIN CAPITAL LETTER U WITH DOUBLE ACUTE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x0171: // LATIN SMALL LETTER U WITH DOUBLE ACUTE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x0172: // LATIN CAPITAL LETTER U WITH OGONEK
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x0173: // LATIN SMALL LETTER U WITH OGONEK
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x0174: // LATIN CAPITAL LETTER W WITH CIRCUMFLEX
			replacement = 0x0057;
			break; // LATIN CAPITAL LETTER W

		case 0x0175: // LATIN SMALL LETTER W WITH CIRCUMFLEX
			replacement = 0x0077;
			break; // LATIN SMALL LETTER W

		case 0x0176: // LATIN CAPITAL LETTER Y WITH CIRCUMFLEX
			replacement = 0x0059;
			break; // LATIN CAPITAL LETTER Y

		case 0x0177: // LATIN SMALL LETTER Y WITH CIRCUMFLEX
			replacement = 0x0079;
			break; // LATIN SMALL LETTER Y

		case 0x0178: // LATIN CAPITAL LETTER Y WITH DIAERESIS
			replacement = 0x0059;
			break; // LATIN CAPITAL LETTER Y

		case 0x0179: // LATIN CAPITAL LETTER Z WITH ACUTE
			replacement = 0x005A;
			break; // LATIN CAPITAL LETTER Z

		case 0x017A: // LATIN SMALL LETTER Z WITH ACUTE
			replacement = 0x007A;
			break; // LATIN SMALL LETTER Z

		case 0x017B: // LATIN CAPITAL LETTER Z WITH DOT ABOVE
			replacement = 0x005A;
			break; // LATIN CAPITAL LETTER Z

		case 0x017C: // LATIN SMALL LETTER Z WITH DOT ABOVE
			replacement = 0x007A;
			break; // LATIN SMALL LETTER Z

		case 0x017D: // LATIN CAPITAL LETTER Z WITH CARON
			replacement = 0x005A;
			break; // LATIN CAPITAL LETTER Z

		case 0x017E: // LATIN SMALL LETTER Z WITH CARON
			replacement = 0x007A;
			break; // LATIN SMALL LETTER Z

		case 0x0180: // LATIN SMALL LETTER B WITH STROKE
			replacement = 0x0062;
			break; // LATIN SMALL LETTER B

		case 0x0189: // LATIN CAPITAL LETTER AFRICAN D
			replacement = 0x0044;
			break; // LATIN CAPITAL LETTER D

		// 0x9F is above 0x7F, so it is a code page byte: (byte) 0x9F is -97, which decodes to
		// U+0192. The lowercase form stands in for the uppercase one.
		case 0x0191: // LATIN CAPITAL LETTER F WITH HOOK
			replacement = 0x009F;
			break; // LATIN SMALL LETTER F WITH HOOK

		case 0x0197: // LATIN CAPITAL LETTER I WITH STROKE
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x019A: // LATIN SMALL LETTER L WITH BAR
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x019F: // LATIN CAPITAL LETTER O WITH MIDDLE TILDE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x01A0: // LATIN CAPITAL LETTER O WITH HORN
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x01A1: // LATIN SMALL LETTER O WITH HORN
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		// Byte 0xE4 decodes to U+03A3. The same byte is used for N-ARY SUMMATION further down.
		case 0x01A9: // LATIN CAPITAL LETTER ESH
			replacement = 0x00E4;
			break; // GREEK CAPITAL LETTER SIGMA

		case 0x01AB: // LATIN SMALL LETTER T WITH PALATAL HOOK
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x01AE: // LATIN CAPITAL LETTER T WITH RETROFLEX HOOK
			replacement = 0x0054;
			break; // LATIN CAPITAL LETTER T

		case 0x01AF: // LATIN CAPITAL LETTER U WITH HORN
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01B0: // LATIN SMALL LETTER U WITH HORN
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01B6: // LATIN SMALL LETTER Z WITH STROKE
			replacement = 0x007A;
			break; // LATIN SMALL LETTER Z

		// Byte 0xB3 decodes to the box-drawing vertical line U+2502, not to U+00B3.
		case 0x01C0: // LATIN LETTER DENTAL CLICK
			replacement = 0x00B3;
			break; // BOX DRAWINGS LIGHT VERTICAL

		case 0x01C3: // LATIN LETTER RETROFLEX CLICK
			replacement = 0x0021;
			break; // EXCLAMATION MARK

		case 0x01CD: // LATIN CAPITAL LETTER A WITH CARON
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x01CE: // LATIN SMALL LETTER A WITH CARON
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x01CF: // LATIN CAPITAL LETTER I WITH CARON
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x01D0: // LATIN SMALL LETTER I WITH CARON
			replacement = 0x0069;
			break; // LATIN SMALL LETTER I

		case 0x01D1: // LATIN CAPITAL LETTER O WITH CARON
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x01D2: // LATIN SMALL LETTER O WITH CARON
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x01D3: // LATIN CAPITAL LETTER U WITH CARON
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01D4: // LATIN SMALL LETTER U WITH CARON
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01D5: // LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01D6: // LATIN SMALL LETTER U WITH DIAERESIS AND MACRON
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01D7: // LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01D8: // LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01D9: // LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01DA: // LATIN SMALL LETTER U WITH DIAERESIS AND CARON
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01DB: // LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE
			replacement = 0x0055;
			break; // LATIN CAPITAL LETTER U

		case 0x01DC: // LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE
			replacement = 0x0075;
			break; // LATIN SMALL LETTER U

		case 0x01DE: // LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x01DF: // LATIN SMALL LETTER A WITH DIAERESIS AND MACRON
			replacement = 0x0061;
			break; // LATIN SMALL LETTER A

		case 0x01E4: // LATIN CAPITAL LETTER G WITH STROKE
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x01E5: // LATIN SMALL LETTER G WITH STROKE
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x01E6: // LATIN CAPITAL LETTER G WITH CARON
			replacement = 0x0047;
			break; // LATIN CAPITAL LETTER G

		case 0x01E7: // LATIN SMALL LETTER G WITH CARON
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x01E8: // LATIN CAPITAL LETTER K WITH CARON
			replacement = 0x004B;
			break; // LATIN CAPITAL LETTER K

		case 0x01E9: // LATIN SMALL LETTER K WITH CARON
			replacement = 0x006B;
			break; // LATIN SMALL LETTER K

		case 0x01EA: // LATIN CAPITAL LETTER O WITH OGONEK
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x01EB: // LATIN SMALL LETTER O WITH OGONEK
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x01EC: // LATIN CAPITAL LETTER O WITH OGONEK AND MACRON
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x01ED: // LATIN SMALL LETTER O WITH OGONEK AND MACRON
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		case 0x01F0: // LATIN SMALL LETTER J WITH CARON
			replacement = 0x006A;
			break; // LATIN SMALL LETTER J

		case 0x0261: // LATIN SMALL LETTER SCRIPT G
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		// Byte 0xED decodes to U+03C6.
		case 0x0278: // LATIN SMALL LETTER PHI
			replacement = 0x00ED;
			break; // GREEK SMALL LETTER PHI

		case 0x02B9: // MODIFIER LETTER PRIME
			replacement = 0x0022;
			break; // QUOTATION MARK

		case 0x02BA: // MODIFIER LETTER DOUBLE PRIME
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x02BC: // MODIFIER LETTER APOSTROPHE
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x02C4: // MODIFIER LETTER UP ARROWHEAD
			replacement = 0x005E;
			break; // CIRCUMFLEX ACCENT

		case 0x02C6: // MODIFIER LETTER CIRCUMFLEX ACCENT
			replacement = 0x005E;
			break; // CIRCUMFLEX ACCENT

		case 0x02C8: // MODIFIER LETTER VERTICAL LINE
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x02C9: // MODIFIER LETTER MACRON
			replacement = 0x0016;
			break; // SYNCHRONOUS IDLE

		// Byte 0xA1 decodes to U+00B4. Here 0xA1 is the code page byte, not the Unicode char
		// U+00A1.
		case 0x02CA: // MODIFIER LETTER ACUTE ACCENT
			replacement = 0x00A1;
			break; // ACUTE ACCENT

		case 0x02CB: // MODIFIER LETTER GRAVE ACCENT
			replacement = 0x0060;
			break; // GRAVE ACCENT

		case 0x02CD: // MODIFIER LETTER LOW MACRON
			replacement = 0x005F;
			break; // LOW LINE

		// Byte 0xF8 decodes to U+00B0.
		case 0x02DA: // RING ABOVE
			replacement = 0x00F8;
			break; // DEGREE SIGN

		case 0x02DC: // SMALL TILDE
			replacement = 0x007E;
			break; // TILDE

		case 0x0300: // COMBINING GRAVE ACCENT
			replacement = 0x0060;
			break; // GRAVE ACCENT

		case 0x0301: // COMBINING ACUTE ACCENT
			replacement = 0x00A1;
			break; // ACUTE ACCENT

		case 0x0302: // COMBINING CIRCUMFLEX ACCENT
			replacement = 0x005E;
			break; // CIRCUMFLEX ACCENT

		case 0x0303: // COMBINING TILDE
			replacement = 0x007E;
			break; // TILDE

		case 0x0304: // COMBINING MACRON
			replacement = 0x0016;
			break; // SYNCHRONOUS IDLE

		case 0x0305: // COMBINING OVERLINE
			replacement = 0x0016;
			break; // SYNCHRONOUS IDLE

		// Byte 0xA4 decodes to U+00A8, and byte 0xA5 (the cedilla case below) decodes to U+00B8.
		case 0x0308: // COMBINING DIAERESIS
			replacement = 0x00A4;
			break; // DIAERESIS

		case 0x030A: // COMBINING RING ABOVE
			replacement = 0x00F8;
			break; // DEGREE SIGN

		case 0x030E: // COMBINING DOUBLE VERTICAL LINE ABOVE
			replacement = 0x00A4;
			break; // DIAERESIS

		case 0x0327: // COMBINING CEDILLA
			replacement = 0x00A5;
			break; // CEDILLA

		case 0x0331: // COMBINING MACRON BELOW
			replacement = 0x005F;
			break; // LOW LINE

		case 0x0332: // COMBINING LOW LINE
			replacement = 0x005F;
			break; // LOW LINE

		case 0x037E: // GREEK QUESTION MARK
			replacement = 0x003B;
			break; // SEMICOLON

		// Greek capitals without a byte of their own use bytes that decode to the small letter.
		// For example, 0xE0 decodes to U+03B1.
		case 0x0391: // GREEK CAPITAL LETTER ALPHA
			replacement = 0x00E0;
			break; // GREEK SMALL LETTER ALPHA

		case 0x0394: // GREEK CAPITAL LETTER DELTA
			replacement = 0x00EB;
			break; // GREEK SMALL LETTER DELTA

		case 0x0395: // GREEK CAPITAL LETTER EPSILON
			replacement = 0x00EE;
			break; // GREEK SMALL LETTER EPSILON

		case 0x03A0: // GREEK CAPITAL LETTER PI
			replacement = 0x00E3;
			break; // GREEK SMALL LETTER PI

		case 0x03A4: // GREEK CAPITAL LETTER TAU
			replacement = 0x00E7;
			break; // GREEK SMALL LETTER TAU

		// Byte 0xE1 decodes to U+00DF, and byte 0xE6 (the mu case below) decodes to U+00B5.
		case 0x03B2: // GREEK SMALL LETTER BETA
			replacement = 0x00E1;
			break; // LATIN SMALL LETTER SHARP S

		case 0x03BC: // GREEK SMALL LETTER MU
			replacement = 0x00E6;
			break; // MICRO SIGN

		case 0x04BB: // CYRILLIC SMALL LETTER SHHA
			replacement = 0x0068;
			break; // LATIN SMALL LETTER H

		case 0x0589: // ARMENIAN FULL STOP
			replacement = 0x003A;
			break; // COLON

		case 0x066A: // ARABIC PERCENT SIGN
			replacement = 0x0025;
			break; // PERCENT SIGN

		case 0x2000: // EN QUAD
			replacement = 0x0020;
			break; // SPACE

		case 0x2001: // EM QUAD
			replacement = 0x0020;
			break; // SPACE

		case 0x2002: // EN SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x2003: // EM SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x2004: // THREE-PER-EM SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x2005: // FOUR-PER-EM SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x2006: // SIX-PER-EM SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x2010: // HYPHEN
			replacement = 0x002D;
			break; // HYPHEN-MINUS

		case 0x2011: // NON-BREAKING HYPHEN
			replacement = 0x002D;
			break; // HYPHEN-MINUS

		case 0x2013: // EN DASH
			replacement = 0x002D;
			break; // HYPHEN-MINUS

		case 0x2014: // EM DASH
			replacement = 0x002D;
			break; // HYPHEN-MINUS

		case 0x2018: // LEFT SINGLE QUOTATION MARK
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x2019: // RIGHT SINGLE QUOTATION MARK
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x201A: // SINGLE LOW-9 QUOTATION MARK
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x201C: // LEFT DOUBLE QUOTATION MARK
			replacement = 0x0022;
			break; // QUOTATION MARK

		case 0x201D: // RIGHT DOUBLE QUOTATION MARK
			replacement = 0x0022;
			break; // QUOTATION MARK

		case 0x201E: // DOUBLE LOW-9 QUOTATION MARK
			replacement = 0x0022;
			break; // QUOTATION MARK

		// Bytes 0xC5 and 0xD8 decode to box-drawing chars U+253C and U+256A.
		case 0x2020: // DAGGER
			replacement = 0x00C5;
			break; // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL

		case 0x2021: // DOUBLE DAGGER
			replacement = 0x00D8;
			break; // BOX DRAWINGS VERTICAL SINGLE AND HORIZONTAL DOUBLE

		// Byte 0x07 is a control byte. These punctuation marks decode to U+0007 rather than to a
		// dot or an ellipsis.
		case 0x2022: // BULLET
			replacement = 0x0007;
			break; // <control-0007>

		case 0x2024: // ONE DOT LEADER
			replacement = 0x0007;
			break; // <control-0007>

		case 0x2026: // HORIZONTAL ELLIPSIS
			replacement = 0x0007;
			break; // <control-0007>

		case 0x2030: // PER MILLE SIGN
			replacement = 0x0025;
			break; // PERCENT SIGN

		case 0x2032: // PRIME
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x2035: // REVERSED PRIME
			replacement = 0x0027;
			break; // APOSTROPHE

		case 0x2039: // SINGLE LEFT-POINTING ANGLE QUOTATION MARK
			replacement = 0x003C;
			break; // LESS-THAN SIGN

		case 0x203A: // SINGLE RIGHT-POINTING ANGLE QUOTATION MARK
			replacement = 0x003E;
			break; // GREATER-THAN SIGN

		// Symbols mapped to control bytes 0x01..0x1F do not round-trip. For example, U+203C is
		// written as 0x13 and read back as U+0013.
		case 0x203C: // DOUBLE EXCLAMATION MARK
			replacement = 0x0013;
			break; // <control-0013>

		case 0x2044: // FRACTION SLASH
			replacement = 0x002F;
			break; // SOLIDUS

		case 0x2070: // SUPERSCRIPT ZERO
			replacement = 0x0030;
			break; // DIGIT ZERO

		case 0x2074: // SUPERSCRIPT FOUR
			replacement = 0x0034;
			break; // DIGIT FOUR

		case 0x2075: // SUPERSCRIPT FIVE
			replacement = 0x0035;
			break; // DIGIT FIVE

		case 0x2076: // SUPERSCRIPT SIX
			replacement = 0x0036;
			break; // DIGIT SIX

		case 0x2077: // SUPERSCRIPT SEVEN
			replacement = 0x0037;
			break; // DIGIT SEVEN

		case 0x2078: // SUPERSCRIPT EIGHT
			replacement = 0x0038;
			break; // DIGIT EIGHT

		case 0x2080: // SUBSCRIPT ZERO
			replacement = 0x0030;
			break; // DIGIT ZERO

		case 0x2081: // SUBSCRIPT ONE
			replacement = 0x0031;
			break; // DIGIT ONE

		// Byte 0xFD decodes to U+00B2, and byte 0xA6 (the next case) decodes to U+00B3.
		case 0x2082: // SUBSCRIPT TWO
			replacement = 0x00FD;
			break; // SUPERSCRIPT TWO

		case 0x2083: // SUBSCRIPT THREE
			replacement = 0x00A6;
			break; // SUPERSCRIPT THREE

		case 0x2084: // SUBSCRIPT FOUR
			replacement = 0x0034;
			break; // DIGIT FOUR

		case 0x2085: // SUBSCRIPT FIVE
			replacement = 0x0035;
			break; // DIGIT FIVE

		case 0x2086: // SUBSCRIPT SIX
			replacement = 0x0036;
			break; // DIGIT SIX

		case 0x2087: // SUBSCRIPT SEVEN
			replacement = 0x0037;
			break; // DIGIT SEVEN

		case 0x2088: // SUBSCRIPT EIGHT
			replacement = 0x0038;
			break; // DIGIT EIGHT

		case 0x2089: // SUBSCRIPT NINE
			replacement = 0x0039;
			break; // DIGIT NINE

		// Byte 0x9C decodes to U+00A3.
		case 0x20A4: // LIRA SIGN
			replacement = 0x009C;
			break; // POUND SIGN

		case 0x20A7: // PESETA SIGN
			replacement = 0x0050;
			break; // LATIN CAPITAL LETTER P

		case 0x20DD: // COMBINING ENCLOSING CIRCLE
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x2102: // DOUBLE-STRUCK CAPITAL C
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x2107: // EULER CONSTANT
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x210A: // SCRIPT SMALL G
			replacement = 0x0067;
			break; // LATIN SMALL LETTER G

		case 0x210B: // SCRIPT CAPITAL H
			replacement = 0x0048;
			break; // LATIN CAPITAL LETTER H

		case 0x210C: // BLACK-LETTER CAPITAL H
			replacement = 0x0048;
			break; // LATIN CAPITAL LETTER H

		case 0x210D: // DOUBLE-STRUCK CAPITAL H
			replacement = 0x0048;
			break; // LATIN CAPITAL LETTER H

		case 0x210E: // PLANCK CONSTANT
			replacement = 0x0068;
			break; // LATIN SMALL LETTER H

		case 0x2110: // SCRIPT CAPITAL I
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x2111: // BLACK-LETTER CAPITAL I
			replacement = 0x0049;
			break; // LATIN CAPITAL LETTER I

		case 0x2112: // SCRIPT CAPITAL L
			replacement = 0x004C;
			break; // LATIN CAPITAL LETTER L

		case 0x2113: // SCRIPT SMALL L
			replacement = 0x006C;
			break; // LATIN SMALL LETTER L

		case 0x2115: // DOUBLE-STRUCK CAPITAL N
			replacement = 0x004E;
			break; // LATIN CAPITAL LETTER N

		case 0x2118: // SCRIPT CAPITAL P
			replacement = 0x0070;
			break; // LATIN SMALL LETTER P

		case 0x2119: // DOUBLE-STRUCK CAPITAL P
			replacement = 0x0050;
			break; // LATIN CAPITAL LETTER P

		case 0x211A: // DOUBLE-STRUCK CAPITAL Q
			replacement = 0x0051;
			break; // LATIN CAPITAL LETTER Q

		case 0x211B: // SCRIPT CAPITAL R
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x211C: // BLACK-LETTER CAPITAL R
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x211D: // DOUBLE-STRUCK CAPITAL R
			replacement = 0x0052;
			break; // LATIN CAPITAL LETTER R

		case 0x2122: // TRADE MARK SIGN
			replacement = 0x0074;
			break; // LATIN SMALL LETTER T

		case 0x2124: // DOUBLE-STRUCK CAPITAL Z
			replacement = 0x005A;
			break; // LATIN CAPITAL LETTER Z

		// Byte 0xEA decodes to U+03A9.
		case 0x2126: // OHM SIGN
			replacement = 0x00EA;
			break; // GREEK CAPITAL LETTER OMEGA

		case 0x2128: // BLACK-LETTER CAPITAL Z
			replacement = 0x005A;
			break; // LATIN CAPITAL LETTER Z

		case 0x212A: // KELVIN SIGN
			replacement = 0x004B;
			break; // LATIN CAPITAL LETTER K

		case 0x212B: // ANGSTROM SIGN
			replacement = 0x0041;
			break; // LATIN CAPITAL LETTER A

		case 0x212C: // SCRIPT CAPITAL B
			replacement = 0x0042;
			break; // LATIN CAPITAL LETTER B

		case 0x212D: // BLACK-LETTER CAPITAL C
			replacement = 0x0043;
			break; // LATIN CAPITAL LETTER C

		case 0x212E: // ESTIMATED SYMBOL
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x212F: // SCRIPT SMALL E
			replacement = 0x0065;
			break; // LATIN SMALL LETTER E

		case 0x2130: // SCRIPT CAPITAL E
			replacement = 0x0045;
			break; // LATIN CAPITAL LETTER E

		case 0x2131: // SCRIPT CAPITAL F
			replacement = 0x0046;
			break; // LATIN CAPITAL LETTER F

		case 0x2133: // SCRIPT CAPITAL M
			replacement = 0x004D;
			break; // LATIN CAPITAL LETTER M

		case 0x2134: // SCRIPT SMALL O
			replacement = 0x006F;
			break; // LATIN SMALL LETTER O

		// Arrows and the symbols below map to control bytes 0x00..0x1F and 0x7F. Decoding these
		// bytes gives the control chars, not the symbols.
		case 0x2190: // LEFTWARDS ARROW
			replacement = 0x001B;
			break; // <control>

		case 0x2191: // UPWARDS ARROW
			replacement = 0x0018;
			break; // <control-0018>

		case 0x2192: // RIGHTWARDS ARROW
			replacement = 0x001A;
			break; // SUBSTITUTE

		case 0x2193: // DOWNWARDS ARROW
			replacement = 0x0019;
			break; // <control-0019>

		case 0x2194: // LEFT RIGHT ARROW
			replacement = 0x001D;
			break; // <control>

		case 0x2195: // UP DOWN ARROW
			replacement = 0x0012;
			break; // <control-0012>

		case 0x21A8: // UP DOWN ARROW WITH BASE
			replacement = 0x0017;
			break; // <control>

		case 0x2205: // EMPTY SET
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x2211: // N-ARY SUMMATION
			replacement = 0x00E4;
			break; // GREEK CAPITAL LETTER SIGMA

		case 0x2212: // MINUS SIGN
			replacement = 0x005F;
			break; // LOW LINE

		// Byte 0xF1 decodes to U+00B1.
		case 0x2213: // MINUS-OR-PLUS SIGN
			replacement = 0x00F1;
			break; // PLUS-MINUS SIGN

		case 0x2215: // DIVISION SLASH
			replacement = 0x002F;
			break; // SOLIDUS

		case 0x2216: // SET MINUS
			replacement = 0x005C;
			break; // REVERSE SOLIDUS

		case 0x2217: // ASTERISK OPERATOR
			replacement = 0x002A;
			break; // ASTERISK

		case 0x2218: // RING OPERATOR
			replacement = 0x00F8;
			break; // DEGREE SIGN

		case 0x221F: // RIGHT ANGLE
			replacement = 0x001C;
			break; // <control>

		case 0x2223: // DIVIDES
			replacement = 0x007C;
			break; // VERTICAL LINE

		case 0x2236: // RATIO
			replacement = 0x003A;
			break; // COLON

		case 0x223C: // TILDE OPERATOR
			replacement = 0x007E;
			break; // TILDE

		// Bytes 0xAE and 0xAF decode to U+00AB and U+00BB.
		case 0x226A: // MUCH LESS-THAN
			replacement = 0x00AE;
			break; // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK

		case 0x226B: // MUCH GREATER-THAN
			replacement = 0x00AF;
			break; // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK

		case 0x22C5: // DOT OPERATOR
			replacement = 0x0007;
			break; // <control-0007>

		case 0x2302: // HOUSE
			replacement = 0x007F;
			break; // <control>

		case 0x2303: // UP ARROWHEAD
			replacement = 0x005E;
			break; // CIRCUMFLEX ACCENT

		case 0x2329: // LEFT-POINTING ANGLE BRACKET
			replacement = 0x003C;
			break; // LESS-THAN SIGN

		case 0x232A: // RIGHT-POINTING ANGLE BRACKET
			replacement = 0x003E;
			break; // GREATER-THAN SIGN

		case 0x25AC: // BLACK RECTANGLE
			replacement = 0x0016;
			break; // SYNCHRONOUS IDLE

		case 0x25B2: // BLACK UP-POINTING TRIANGLE
			replacement = 0x001E;
			break; // <control-001E>

		case 0x25BA: // BLACK RIGHT-POINTING POINTER
			replacement = 0x0010;
			break; // <control-0010>

		case 0x25BC: // BLACK DOWN-POINTING TRIANGLE
			replacement = 0x001F;
			break; // <control-001F>

		case 0x25C4: // BLACK LEFT-POINTING POINTER
			replacement = 0x0011;
			break; // <control-0011>

		case 0x25CB: // WHITE CIRCLE
			replacement = 0x0009;
			break; // <control-0009>

		case 0x25D8: // INVERSE BULLET
			replacement = 0x0008;
			break; // <control-0008>

		case 0x25D9: // INVERSE WHITE CIRCLE
			replacement = 0x000A;
			break; // <control-000A>

		case 0x263A: // WHITE SMILING FACE
			replacement = 0x0001;
			break; // <control-0001>

		case 0x263B: // BLACK SMILING FACE
			replacement = 0x0002;
			break; // <control-0002>

		case 0x263C: // WHITE SUN WITH RAYS
			replacement = 0x000F;
			break; // <control-000F>

		case 0x2640: // FEMALE SIGN
			replacement = 0x000C;
			break; // <control-000C>

		case 0x2642: // MALE SIGN
			replacement = 0x000B;
			break; // <control-000B>

		case 0x2660: // BLACK SPADE SUIT
			replacement = 0x0006;
			break; // <control-0006>

		case 0x2663: // BLACK CLUB SUIT
			replacement = 0x0005;
			break; // <control-0005>

		case 0x2665: // BLACK HEART SUIT
			replacement = 0x0003;
			break; // <control-0003>

		case 0x2666: // BLACK DIAMOND SUIT
			replacement = 0x0004;
			break; // <control-0004>

		case 0x266A: // EIGHTH NOTE
			replacement = 0x000D;
			break; // <control-000D>

		case 0x266B: // BEAMED EIGHTH NOTES
			replacement = 0x000E;
			break; // <control-000E>

		// Byte 0xFB decodes to U+221A.
		case 0x2713: // CHECK MARK
			replacement = 0x00FB;
			break; // SQUARE ROOT

		case 0x2758: // LIGHT VERTICAL BAR
			replacement = 0x00B3;
			break; // BOX DRAWINGS LIGHT VERTICAL

		case 0x3000: // IDEOGRAPHIC SPACE
			replacement = 0x0020;
			break; // SPACE

		case 0x3007: // IDEOGRAPHIC NUMBER ZERO
			replacement = 0x004F;
			break; // LATIN CAPITAL LETTER O

		case 0x3008: // LEFT ANGLE BRACKET
			replacement = 0x003C;
			break; // LESS-THAN SIGN

		case 0x3009: // RIGHT ANGLE BRACKET
			replacement = 0x003E;
			break; // GREATER-THAN SIGN

		case 0x300A: // LEFT DOUBLE ANGLE BRACKET
			replacement = 0x00AE;
			break; // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK

		case 0x300B: // RIGHT DOUBLE ANGLE BRACKET
			replacement = 0x00AF;
			break; // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK

		case 0x301A: // LEFT WHITE SQUARE BRACKET
			replacement = 0x005B;
			break; // LEFT SQUARE BRACKET

		case 0x301B: // RIGHT WHITE SQUARE BRACKET
			replacement = 0x005D;
			break; // RIGHT SQUARE BRACKET

		case 0x30FB: // KATAKANA MIDDLE DOT
			replacement = 0x0007;
			break; // <control-0007>

		// Any char with neither an exact byte nor a listed replacement is written as '?'. Decoding
		// gives '?' back, so the original char is lost.
		default:
			replacement = 0x003F;
			break; // QUESTION MARK

		}

		// Narrowing keeps the low 8 bits. Replacements of 0x80 and above become negative Java
		// bytes, for example 0xE4 becomes -28.
		return (byte) replacement;
	}

	/**
	 * Decodes one byte. The mask turns signed bytes -128..-1 into keys 128..255; for example, -1
	 * becomes 255, which decodes to U+00A0. Since toUnicode holds all 256 keys, the lookup never
	 * returns null, so unboxing cannot throw.
	 */
	@Override
	protected char decodeByte(byte data)
	{
		return (char) (int) toUnicode.get(data & 0xff);
	}

}
