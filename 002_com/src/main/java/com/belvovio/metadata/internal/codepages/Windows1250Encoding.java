package com.belvovio.metadata.internal.codepages;

/**
 * Single-byte code page 1250 codec built on two lookup tables. Decoding maps every byte 0..255 to
 * one char. Encoding tries an exact reverse lookup first, then a best-fit fallback, then '?'.
 */
public class Windows1250Encoding extends SingleByteEncoding2
{
	/**
	 * Byte value (0..255) to UTF-16 char code. It is filled for all 256 keys, so decodeByte never
	 * looks up a missing key.
	 */
	static java.util.HashMap<Integer, Integer> decodeMap = new java.util.HashMap<Integer, Integer>();
	/**
	 * Char code to byte value, derived from decodeMap in the static block. Both maps are static
	 * and shared by every instance.
	 */
	static java.util.HashMap<Integer, Integer> encodeMap = new java.util.HashMap<Integer, Integer>();

	static
	{
		// Bytes 0..127 decode to the same code, so ASCII text passes through unchanged in both
		// directions.
		decodeMap.put(0, 0);
		decodeMap.put(1, 1);
		decodeMap.put(2, 2);
		decodeMap.put(3, 3);
		decodeMap.put(4, 4);
		decodeMap.put(5, 5);
		decodeMap.put(6, 6);
		decodeMap.put(7, 7);
		decodeMap.put(8, 8);
		decodeMap.put(9, 9);
		decodeMap.put(10, 10);
		decodeMap.put(11, 11);
		decodeMap.put(12, 12);
		decodeMap.put(13, 13);
		decodeMap.put(14, 14);
		decodeMap.put(15, 15);
		decodeMap.put(16, 16);
		decodeMap.put(17, 17);
		decodeMap.put(18, 18);
		decodeMap.put(19, 19);
		decodeMap.put(20, 20);
		decodeMap.put(21, 21);
		decodeMap.put(22, 22);
		decodeMap.put(23, 23);
		decodeMap.put(24, 24);
		decodeMap.put(25, 25);
		decodeMap.put(26, 26);
		decodeMap.put(27, 27);
		decodeMap.put(28, 28);
		decodeMap.put(29, 29);
		decodeMap.put(30, 30);
		decodeMap.put(31, 31);
		decodeMap.put(32, 32);
		decodeMap.put(33, 33);
		decodeMap.put(34, 34);
		decodeMap.put(35, 35);
		decodeMap.put(36, 36);
		decodeMap.put(37, 37);
		decodeMap.put(38, 38);
		decodeMap.put(39, 39);
		decodeMap.put(40, 40);
		decodeMap.put(41, 41);
		decodeMap.put(42, 42);
		decodeMap.put(43, 43);
		decodeMap.put(44, 44);
		decodeMap.put(45, 45);
		decodeMap.put(46, 46);
		decodeMap.put(47, 47);
		decodeMap.put(48, 48);
		decodeMap.put(49, 49);
		decodeMap.put(50, 50);
		decodeMap.put(51, 51);
		decodeMap.put(52, 52);
		decodeMap.put(53, 53);
		decodeMap.put(54, 54);
		decodeMap.put(55, 55);
		decodeMap.put(56, 56);
		decodeMap.put(57, 57);
		decodeMap.put(58, 58);
		decodeMap.put(59, 59);
		decodeMap.put(60, 60);
		decodeMap.put(61, 61);
		decodeMap.put(62, 62);
		decodeMap.put(63, 63);
		decodeMap.put(64, 64);
		decodeMap.put(65, 65);
		decodeMap.put(66, 66);
		decodeMap.put(67, 67);
		decodeMap.put(68, 68);
		decodeMap.put(69, 69);
		decodeMap.put(70, 70);
		decodeMap.put(71, 71);
		decodeMap.put(72, 72);
		decodeMap.put(73, 73);
		decodeMap.put(74, 74);
		decodeMap.put(75, 75);
		decodeMap.put(76, 76);
		decodeMap.put(77, 77);
		decodeMap.put(78, 78);
		decodeMap.put(79, 79);
		decodeMap.put(80, 80);
		decodeMap.put(81, 81);
		decodeMap.put(82, 82);
		decodeMap.put(83, 83);
		decodeMap.put(84, 84);
		decodeMap.put(85, 85);
		decodeMap.put(86, 86);
		decodeMap.put(87, 87);
		decodeMap.put(88, 88);
		decodeMap.put(89, 89);
		decodeMap.put(90, 90);
		decodeMap.put(91, 91);
		decodeMap.put(92, 92);
		decodeMap.put(93, 93);
		decodeMap.put(94, 94);
		decodeMap.put(95, 95);
		decodeMap.put(96, 96);
		decodeMap.put(97, 97);
		decodeMap.put(98, 98);
		decodeMap.put(99, 99);
		decodeMap.put(100, 100);
		decodeMap.put(101, 101);
		decodeMap.put(102, 102);
		decodeMap.put(103, 103);
		decodeMap.put(104, 104);
		decodeMap.put(105, 105);
		decodeMap.put(106, 106);
		decodeMap.put(107, 107);
		decodeMap.put(108, 108);
		decodeMap.put(109, 109);
		decodeMap.put(110, 110);
		decodeMap.put(111, 111);
		decodeMap.put(112, 112);
		decodeMap.put(113, 113);
		decodeMap.put(114, 114);
		decodeMap.put(115, 115);
		decodeMap.put(116, 116);
		decodeMap.put(117, 117);
		decodeMap.put(118, 118);
		decodeMap.put(119, 119);
		decodeMap.put(120, 120);
		decodeMap.put(121, 121);
		decodeMap.put(122, 122);
		decodeMap.put(123, 123);
		decodeMap.put(124, 124);
		decodeMap.put(125, 125);
		decodeMap.put(126, 126);
		decodeMap.put(127, 127);
		// From 128 up the table departs from identity. For example, byte 128 decodes to 8364, and
		// encodeChar maps 8364 back to 128.
		decodeMap.put(128, 8364);
		// A few bytes (129, 131, 136, 144, 152) decode to their own value. Their reverse entries
		// therefore round-trip to the same byte.
		decodeMap.put(129, 129);
		decodeMap.put(130, 8218);
		decodeMap.put(131, 131);
		decodeMap.put(132, 8222);
		decodeMap.put(133, 8230);
		decodeMap.put(134, 8224);
		decodeMap.put(135, 8225);
		decodeMap.put(136, 136);
		decodeMap.put(137, 8240);
		decodeMap.put(138, 352);
		decodeMap.put(139, 8249);
		decodeMap.put(140, 346);
		decodeMap.put(141, 356);
		decodeMap.put(142, 381);
		decodeMap.put(143, 377);
		decodeMap.put(144, 144);
		decodeMap.put(145, 8216);
		decodeMap.put(146, 8217);
		decodeMap.put(147, 8220);
		decodeMap.put(148, 8221);
		decodeMap.put(149, 8226);
		decodeMap.put(150, 8211);
		decodeMap.put(151, 8212);
		decodeMap.put(152, 152);
		decodeMap.put(153, 8482);
		decodeMap.put(154, 353);
		decodeMap.put(155, 8250);
		decodeMap.put(156, 347);
		decodeMap.put(157, 357);
		decodeMap.put(158, 382);
		decodeMap.put(159, 378);
		decodeMap.put(160, 160);
		decodeMap.put(161, 711);
		decodeMap.put(162, 728);
		decodeMap.put(163, 321);
		decodeMap.put(164, 164);
		decodeMap.put(165, 260);
		decodeMap.put(166, 166);
		decodeMap.put(167, 167);
		decodeMap.put(168, 168);
		decodeMap.put(169, 169);
		decodeMap.put(170, 350);
		decodeMap.put(171, 171);
		decodeMap.put(172, 172);
		decodeMap.put(173, 173);
		decodeMap.put(174, 174);
		decodeMap.put(175, 379);
		decodeMap.put(176, 176);
		decodeMap.put(177, 177);
		decodeMap.put(178, 731);
		decodeMap.put(179, 322);
		decodeMap.put(180, 180);
		decodeMap.put(181, 181);
		decodeMap.put(182, 182);
		decodeMap.put(183, 183);
		decodeMap.put(184, 184);
		decodeMap.put(185, 261);
		decodeMap.put(186, 351);
		decodeMap.put(187, 187);
		decodeMap.put(188, 317);
		decodeMap.put(189, 733);
		decodeMap.put(190, 318);
		decodeMap.put(191, 380);
		decodeMap.put(192, 340);
		decodeMap.put(193, 193);
		decodeMap.put(194, 194);
		decodeMap.put(195, 258);
		decodeMap.put(196, 196);
		decodeMap.put(197, 313);
		decodeMap.put(198, 262);
		decodeMap.put(199, 199);
		decodeMap.put(200, 268);
		decodeMap.put(201, 201);
		decodeMap.put(202, 280);
		decodeMap.put(203, 203);
		decodeMap.put(204, 282);
		decodeMap.put(205, 205);
		decodeMap.put(206, 206);
		decodeMap.put(207, 270);
		decodeMap.put(208, 272);
		decodeMap.put(209, 323);
		decodeMap.put(210, 327);
		decodeMap.put(211, 211);
		decodeMap.put(212, 212);
		decodeMap.put(213, 336);
		decodeMap.put(214, 214);
		decodeMap.put(215, 215);
		decodeMap.put(216, 344);
		decodeMap.put(217, 366);
		decodeMap.put(218, 218);
		decodeMap.put(219, 368);
		decodeMap.put(220, 220);
		decodeMap.put(221, 221);
		decodeMap.put(222, 354);
		decodeMap.put(223, 223);
		decodeMap.put(224, 341);
		decodeMap.put(225, 225);
		decodeMap.put(226, 226);
		decodeMap.put(227, 259);
		decodeMap.put(228, 228);
		decodeMap.put(229, 314);
		decodeMap.put(230, 263);
		decodeMap.put(231, 231);
		decodeMap.put(232, 269);
		decodeMap.put(233, 233);
		decodeMap.put(234, 281);
		decodeMap.put(235, 235);
		decodeMap.put(236, 283);
		decodeMap.put(237, 237);
		decodeMap.put(238, 238);
		decodeMap.put(239, 271);
		decodeMap.put(240, 273);
		decodeMap.put(241, 324);
		decodeMap.put(242, 328);
		decodeMap.put(243, 243);
		decodeMap.put(244, 244);
		decodeMap.put(245, 337);
		decodeMap.put(246, 246);
		decodeMap.put(247, 247);
		decodeMap.put(248, 345);
		decodeMap.put(249, 367);
		decodeMap.put(250, 250);
		decodeMap.put(251, 369);
		decodeMap.put(252, 252);
		decodeMap.put(253, 253);
		decodeMap.put(254, 355);
		decodeMap.put(255, 729);

		// Reverse lookup: character code to byte value
		for (java.util.Map.Entry<Integer, Integer> pair : decodeMap.entrySet())
		{
			// This must run after every decodeMap.put above. Otherwise encodeMap would lack
			// entries and those chars would fall through to the best-fit switch.
			encodeMap.put(pair.getValue(), pair.getKey());
		}
	}

	public Windows1250Encoding()
	{
		// 1250 is the code page number handed to the base class.
		super(1250);
	}

	/**
	 * Turns one UTF-16 char into one byte and never fails. Chars with an exact byte in this code
	 * page get it first. Others get a look-alike from the switch, and anything else becomes '?'.
	 * Encoding is therefore lossy: decoding the result does not always give back the input char.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		// The exact match is checked before the switch, so a switch case only matters for chars
		// absent from encodeMap.
		if (encodeMap.containsKey((int)ch))
		{
			// Stored values are 0..255, and the cast to byte wraps values above 127. For example,
			// 8364 gives 128, which is stored as byte -128.
			return (byte)encodeMap.get((int)ch).intValue();
		}
		// From here on, result holds a byte value in this code page, not a Unicode code. Values of
		// 0x80 and above are written as those raw bytes. decodeByte then reads them through
		// decodeMap, not as the Unicode char with that number.
		int result;
		switch (ch)
		{

		// Cases below 0x80 map to plain ASCII, which decodes back to itself. For example, 0x00A1
		// is written as 0x21 and reads back as '!'.
		case 0x00A1: //INVERTED EXCLAMATION MARK:
			result = 0x0021; // Remap to EXCLAMATION MARK
			break;
		case 0x00A2: //CENT SIGN:
			result = 0x0063; // Remap to LATIN SMALL LETTER C
			break;
		case 0x00A3: //POUND SIGN:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x00A5: //YEN SIGN:
			result = 0x0059; // Remap to LATIN CAPITAL LETTER Y
			break;
		case 0x00AA: //FEMININE ORDINAL INDICATOR:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x00AF: //MACRON:
			// 0x0097 is a byte here. It is written as byte 0x97, which decodes to 8212.
			result = 0x0097; // Remap to 0x0097
			break;
		case 0x00B2: //SUPERSCRIPT TWO:
			result = 0x0032; // Remap to DIGIT TWO
			break;
		case 0x00B3: //SUPERSCRIPT THREE:
			result = 0x0033; // Remap to DIGIT THREE
			break;
		case 0x00B9: //SUPERSCRIPT ONE:
			result = 0x0031; // Remap to DIGIT ONE
			break;
		case 0x00BA: //MASCULINE ORDINAL INDICATOR:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x00BC: //VULGAR FRACTION ONE QUARTER:
			result = 0x0031; // Remap to DIGIT ONE
			break;
		case 0x00BD: //VULGAR FRACTION ONE HALF:
			result = 0x0031; // Remap to DIGIT ONE
			break;
		case 0x00BE: //VULGAR FRACTION THREE QUARTERS:
			result = 0x0033; // Remap to DIGIT THREE
			break;
		case 0x00C0: //LATIN CAPITAL LETTER A WITH GRAVE:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x00C3: //LATIN CAPITAL LETTER A WITH TILDE:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x00C5: //LATIN CAPITAL LETTER A WITH RING ABOVE:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x00C6: //LATIN CAPITAL LIGATURE AE:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x00C8: //LATIN CAPITAL LETTER E WITH GRAVE:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x00CA: //LATIN CAPITAL LETTER E WITH CIRCUMFLEX:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x00CC: //LATIN CAPITAL LETTER I WITH GRAVE:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x00CF: //LATIN CAPITAL LETTER I WITH DIAERESIS:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x00D1: //LATIN CAPITAL LETTER N WITH TILDE:
			result = 0x004e; // Remap to LATIN CAPITAL LETTER N
			break;
		case 0x00D2: //LATIN CAPITAL LETTER O WITH GRAVE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x00D5: //LATIN CAPITAL LETTER O WITH TILDE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x00D8: //LATIN CAPITAL LETTER O WITH STROKE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x00D9: //LATIN CAPITAL LETTER U WITH GRAVE:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x00DB: //LATIN CAPITAL LETTER U WITH CIRCUMFLEX:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x00E0: //LATIN SMALL LETTER A WITH GRAVE:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x00E3: //LATIN SMALL LETTER A WITH TILDE:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x00E5: //LATIN SMALL LETTER A WITH RING ABOVE:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x00E6: //LATIN SMALL LIGATURE AE:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x00E8: //LATIN SMALL LETTER E WITH GRAVE:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x00EA: //LATIN SMALL LETTER E WITH CIRCUMFLEX:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x00EC: //LATIN SMALL LETTER I WITH GRAVE:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x00EF: //LATIN SMALL LETTER I WITH DIAERESIS:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x00F1: //LATIN SMALL LETTER N WITH TILDE:
			result = 0x006e; // Remap to LATIN SMALL LETTER N
			break;
		case 0x00F2: //LATIN SMALL LETTER O WITH GRAVE:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x00F5: //LATIN SMALL LETTER O WITH TILDE:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x00F8: //LATIN SMALL LETTER O WITH STROKE:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x00F9: //LATIN SMALL LETTER U WITH GRAVE:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x00FB: //LATIN SMALL LETTER U WITH CIRCUMFLEX:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x00FF: //LATIN SMALL LETTER Y WITH DIAERESIS:
			result = 0x0079; // Remap to LATIN SMALL LETTER Y
			break;
		case 0x0100: //LATIN CAPITAL LETTER A WITH MACRON:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x0101: //LATIN SMALL LETTER A WITH MACRON:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x0108: //LATIN CAPITAL LETTER C WITH CIRCUMFLEX:
			result = 0x0043; // Remap to LATIN CAPITAL LETTER C
			break;
		case 0x0109: //LATIN SMALL LETTER C WITH CIRCUMFLEX:
			result = 0x0063; // Remap to LATIN SMALL LETTER C
			break;
		case 0x010A: //LATIN CAPITAL LETTER C WITH DOT ABOVE:
			result = 0x0043; // Remap to LATIN CAPITAL LETTER C
			break;
		case 0x010B: //LATIN SMALL LETTER C WITH DOT ABOVE:
			result = 0x0063; // Remap to LATIN SMALL LETTER C
			break;
		case 0x0112: //LATIN CAPITAL LETTER E WITH MACRON:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x0113: //LATIN SMALL LETTER E WITH MACRON:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x0114: //LATIN CAPITAL LETTER E WITH BREVE:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x0115: //LATIN SMALL LETTER E WITH BREVE:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x0116: //LATIN CAPITAL LETTER E WITH DOT ABOVE:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x0117: //LATIN SMALL LETTER E WITH DOT ABOVE:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x011C: //LATIN CAPITAL LETTER G WITH CIRCUMFLEX:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x011D: //LATIN SMALL LETTER G WITH CIRCUMFLEX:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x011E: //LATIN CAPITAL LETTER G WITH BREVE:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x011F: //LATIN SMALL LETTER G WITH BREVE:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x0120: //LATIN CAPITAL LETTER G WITH DOT ABOVE:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x0121: //LATIN SMALL LETTER G WITH DOT ABOVE:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x0122: //LATIN CAPITAL LETTER G WITH CEDILLA:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x0123: //LATIN SMALL LETTER G WITH CEDILLA:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x0124: //LATIN CAPITAL LETTER H WITH CIRCUMFLEX:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0x0125: //LATIN SMALL LETTER H WITH CIRCUMFLEX:
			result = 0x0068; // Remap to LATIN SMALL LETTER H
			break;
		case 0x0126: //LATIN CAPITAL LETTER H WITH STROKE:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0x0127: //LATIN SMALL LETTER H WITH STROKE:
			result = 0x0068; // Remap to LATIN SMALL LETTER H
			break;
		case 0x0128: //LATIN CAPITAL LETTER I WITH TILDE:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x0129: //LATIN SMALL LETTER I WITH TILDE:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x012A: //LATIN CAPITAL LETTER I WITH MACRON:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x012B: //LATIN SMALL LETTER I WITH MACRON:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x012C: //LATIN CAPITAL LETTER I WITH BREVE:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x012D: //LATIN SMALL LETTER I WITH BREVE:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x012E: //LATIN CAPITAL LETTER I WITH OGONEK:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x012F: //LATIN SMALL LETTER I WITH OGONEK:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x0130: //LATIN CAPITAL LETTER I WITH DOT ABOVE:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x0131: //LATIN SMALL LETTER DOTLESS I:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x0134: //LATIN CAPITAL LETTER J WITH CIRCUMFLEX:
			result = 0x004a; // Remap to LATIN CAPITAL LETTER J
			break;
		case 0x0135: //LATIN SMALL LETTER J WITH CIRCUMFLEX:
			result = 0x006a; // Remap to LATIN SMALL LETTER J
			break;
		case 0x0136: //LATIN CAPITAL LETTER K WITH CEDILLA:
			result = 0x004b; // Remap to LATIN CAPITAL LETTER K
			break;
		case 0x0137: //LATIN SMALL LETTER K WITH CEDILLA:
			result = 0x006b; // Remap to LATIN SMALL LETTER K
			break;
		case 0x013B: //LATIN CAPITAL LETTER L WITH CEDILLA:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x013C: //LATIN SMALL LETTER L WITH CEDILLA:
			result = 0x006c; // Remap to LATIN SMALL LETTER L
			break;
		case 0x0145: //LATIN CAPITAL LETTER N WITH CEDILLA:
			result = 0x004e; // Remap to LATIN CAPITAL LETTER N
			break;
		case 0x0146: //LATIN SMALL LETTER N WITH CEDILLA:
			result = 0x006e; // Remap to LATIN SMALL LETTER N
			break;
		case 0x014C: //LATIN CAPITAL LETTER O WITH MACRON:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x014D: //LATIN SMALL LETTER O WITH MACRON:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x014E: //LATIN CAPITAL LETTER O WITH BREVE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x014F: //LATIN SMALL LETTER O WITH BREVE:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x0152: //LATIN CAPITAL LIGATURE OE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x0153: //LATIN SMALL LIGATURE OE:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x0156: //LATIN CAPITAL LETTER R WITH CEDILLA:
			result = 0x0052; // Remap to LATIN CAPITAL LETTER R
			break;
		case 0x0157: //LATIN SMALL LETTER R WITH CEDILLA:
			result = 0x0072; // Remap to LATIN SMALL LETTER R
			break;
		case 0x015C: //LATIN CAPITAL LETTER S WITH CIRCUMFLEX:
			result = 0x0053; // Remap to LATIN CAPITAL LETTER S
			break;
		case 0x015D: //LATIN SMALL LETTER S WITH CIRCUMFLEX:
			result = 0x0073; // Remap to LATIN SMALL LETTER S
			break;
		case 0x0166: //LATIN CAPITAL LETTER T WITH STROKE:
			result = 0x0054; // Remap to LATIN CAPITAL LETTER T
			break;
		case 0x0167: //LATIN SMALL LETTER T WITH STROKE:
			result = 0x0074; // Remap to LATIN SMALL LETTER T
			break;
		case 0x0168: //LATIN CAPITAL LETTER U WITH TILDE:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x0169: //LATIN SMALL LETTER U WITH TILDE:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x016A: //LATIN CAPITAL LETTER U WITH MACRON:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x016B: //LATIN SMALL LETTER U WITH MACRON:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x016C: //LATIN CAPITAL LETTER U WITH BREVE:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x016D: //LATIN SMALL LETTER U WITH BREVE:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x0172: //LATIN CAPITAL LETTER U WITH OGONEK:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x0173: //LATIN SMALL LETTER U WITH OGONEK:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x0174: //LATIN CAPITAL LETTER W WITH CIRCUMFLEX:
			result = 0x0057; // Remap to LATIN CAPITAL LETTER W
			break;
		case 0x0175: //LATIN SMALL LETTER W WITH CIRCUMFLEX:
			result = 0x0077; // Remap to LATIN SMALL LETTER W
			break;
		case 0x0176: //LATIN CAPITAL LETTER Y WITH CIRCUMFLEX:
			result = 0x0059; // Remap to LATIN CAPITAL LETTER Y
			break;
		case 0x0177: //LATIN SMALL LETTER Y WITH CIRCUMFLEX:
			result = 0x0079; // Remap to LATIN SMALL LETTER Y
			break;
		case 0x0178: //LATIN CAPITAL LETTER Y WITH DIAERESIS:
			result = 0x0059; // Remap to LATIN CAPITAL LETTER Y
			break;
		case 0x0180: //LATIN SMALL LETTER B WITH STROKE:
			result = 0x0062; // Remap to LATIN SMALL LETTER B
			break;
		case 0x0189: //LATIN CAPITAL LETTER AFRICAN D:
			// Written as byte 0xD0, which decodes to 272 through decodeMap.
			result = 0x00d0; // Remap to 0x00d0
			break;
		case 0x0191: //LATIN CAPITAL LETTER F WITH HOOK:
			result = 0x0046; // Remap to LATIN CAPITAL LETTER F
			break;
		case 0x0192: //LATIN SMALL LETTER F WITH HOOK:
			result = 0x0066; // Remap to LATIN SMALL LETTER F
			break;
		case 0x0197: //LATIN CAPITAL LETTER I WITH STROKE:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x019A: //LATIN SMALL LETTER L WITH BAR:
			result = 0x006c; // Remap to LATIN SMALL LETTER L
			break;
		case 0x019F: //LATIN CAPITAL LETTER O WITH MIDDLE TILDE:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x01A0: //LATIN CAPITAL LETTER O WITH HORN:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x01A1: //LATIN SMALL LETTER O WITH HORN:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x01AB: //LATIN SMALL LETTER T WITH PALATAL HOOK:
			result = 0x0074; // Remap to LATIN SMALL LETTER T
			break;
		case 0x01AE: //LATIN CAPITAL LETTER T WITH RETROFLEX HOOK:
			result = 0x0054; // Remap to LATIN CAPITAL LETTER T
			break;
		case 0x01AF: //LATIN CAPITAL LETTER U WITH HORN:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01B0: //LATIN SMALL LETTER U WITH HORN:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01B6: //LATIN SMALL LETTER Z WITH STROKE:
			result = 0x007a; // Remap to LATIN SMALL LETTER Z
			break;
		case 0x01C0: //LATIN LETTER DENTAL CLICK:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0x01C3: //LATIN LETTER RETROFLEX CLICK:
			result = 0x0021; // Remap to EXCLAMATION MARK
			break;
		case 0x01CD: //LATIN CAPITAL LETTER A WITH CARON:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x01CE: //LATIN SMALL LETTER A WITH CARON:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x01CF: //LATIN CAPITAL LETTER I WITH CARON:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x01D0: //LATIN SMALL LETTER I WITH CARON:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0x01D1: //LATIN CAPITAL LETTER O WITH CARON:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x01D2: //LATIN SMALL LETTER O WITH CARON:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x01D3: //LATIN CAPITAL LETTER U WITH CARON:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01D4: //LATIN SMALL LETTER U WITH CARON:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01D5: //LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01D6: //LATIN SMALL LETTER U WITH DIAERESIS AND MACRON:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01D7: //LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01D8: //LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01D9: //LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01DA: //LATIN SMALL LETTER U WITH DIAERESIS AND CARON:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01DB: //LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0x01DC: //LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0x01DE: //LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0x01DF: //LATIN SMALL LETTER A WITH DIAERESIS AND MACRON:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0x01E4: //LATIN CAPITAL LETTER G WITH STROKE:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x01E5: //LATIN SMALL LETTER G WITH STROKE:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x01E6: //LATIN CAPITAL LETTER G WITH CARON:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0x01E7: //LATIN SMALL LETTER G WITH CARON:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x01E8: //LATIN CAPITAL LETTER K WITH CARON:
			result = 0x004b; // Remap to LATIN CAPITAL LETTER K
			break;
		case 0x01E9: //LATIN SMALL LETTER K WITH CARON:
			result = 0x006b; // Remap to LATIN SMALL LETTER K
			break;
		case 0x01EA: //LATIN CAPITAL LETTER O WITH OGONEK:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x01EB: //LATIN SMALL LETTER O WITH OGONEK:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x01EC: //LATIN CAPITAL LETTER O WITH OGONEK AND MACRON:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0x01ED: //LATIN SMALL LETTER O WITH OGONEK AND MACRON:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x01F0: //LATIN SMALL LETTER J WITH CARON:
			result = 0x006a; // Remap to LATIN SMALL LETTER J
			break;
		case 0x0261: //LATIN SMALL LETTER SCRIPT G:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x02B9: //MODIFIER LETTER PRIME:
			result = 0x0027; // Remap to APOSTROPHE
			break;
		case 0x02BA: //MODIFIER LETTER DOUBLE PRIME:
			result = 0x0022; // Remap to QUOTATION MARK
			break;
		case 0x02BB: //MODIFIER LETTER TURNED COMMA:
			// Written as byte 0x91, which decodes to 8216.
			result = 0x0091; // Remap to 0x0091
			break;
		case 0x02BC: //MODIFIER LETTER APOSTROPHE:
			result = 0x0027; // Remap to APOSTROPHE
			break;
		case 0x02C4: //MODIFIER LETTER UP ARROWHEAD:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x02C6: //MODIFIER LETTER CIRCUMFLEX ACCENT:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x02C8: //MODIFIER LETTER VERTICAL LINE:
			result = 0x0027; // Remap to APOSTROPHE
			break;
		case 0x02C9: //MODIFIER LETTER MACRON:
			// Written as byte 0xAF, which decodes to 379 through decodeMap.
			result = 0x00af; // Remap to 0x00af
			break;
		case 0x02CA: //MODIFIER LETTER ACUTE ACCENT:
			result = 0x00b4; // Remap to 0x00b4
			break;
		case 0x02CB: //MODIFIER LETTER GRAVE ACCENT:
			result = 0x0060; // Remap to GRAVE ACCENT
			break;
		case 0x02CD: //MODIFIER LETTER LOW MACRON:
			result = 0x005f; // Remap to LOW LINE
			break;
		case 0x02DA: //RING ABOVE:
			result = 0x00b0; // Remap to DEGREE SIGN
			break;
		case 0x02DC: //SMALL TILDE:
			result = 0x007e; // Remap to TILDE
			break;
		case 0x0300: //COMBINING GRAVE ACCENT:
			result = 0x0060; // Remap to GRAVE ACCENT
			break;
		case 0x0301: //COMBINING ACUTE ACCENT:
			// Written as byte 0xB4, which decodes to 180.
			result = 0x00b4; // Remap to 0x00b4
			break;
		case 0x0302: //COMBINING CIRCUMFLEX ACCENT:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x0303: //COMBINING TILDE:
			result = 0x007e; // Remap to TILDE
			break;
		case 0x0304: //COMBINING MACRON:
			result = 0x00af; // Remap to 0x00af
			break;
		case 0x0305: //COMBINING OVERLINE:
			result = 0x00af; // Remap to 0x00af
			break;
		case 0x0306: //COMBINING BREVE:
			// Written as byte 0xA2, which decodes to 728.
			result = 0x00a2; // Remap to 0x00a2
			break;
		case 0x0307: //COMBINING DOT ABOVE:
			// Written as byte 0xFF, which decodes to 729.
			result = 0x00ff; // Remap to 0x00ff
			break;
		case 0x0308: //COMBINING DIAERESIS:
			result = 0x00a8; // Remap to 0x00a8
			break;
		case 0x030A: //COMBINING RING ABOVE:
			result = 0x00b0; // Remap to DEGREE SIGN
			break;
		case 0x030C: //COMBINING CARON:
			// Written as byte 0xA1, which decodes to 711.
			result = 0x00a1; // Remap to 0x00a1
			break;
		case 0x030E: //COMBINING DOUBLE VERTICAL LINE ABOVE:
			result = 0x0022; // Remap to QUOTATION MARK
			break;
		case 0x0327: //COMBINING CEDILLA:
			result = 0x00b8; // Remap to 0x00b8
			break;
		case 0x0331: //COMBINING MACRON BELOW:
			result = 0x005f; // Remap to LOW LINE
			break;
		case 0x0332: //COMBINING LOW LINE:
			result = 0x005f; // Remap to LOW LINE
			break;
		case 0x037E: //GREEK QUESTION MARK:
			result = 0x003b; // Remap to SEMICOLON
			break;
		case 0x03B2: //GREEK SMALL LETTER BETA:
			// Written as byte 0xDF, which decodes to 223.
			result = 0x00df; // Remap to 0x00df
			break;
		case 0x03BC: //GREEK SMALL LETTER MU:
			result = 0x00b5; // Remap to 0x00b5
			break;
		case 0x04BB: //CYRILLIC SMALL LETTER SHHA:
			result = 0x0068; // Remap to LATIN SMALL LETTER H
			break;
		case 0x0589: //ARMENIAN FULL STOP:
			result = 0x003a; // Remap to COLON
			break;
		case 0x066A: //ARABIC PERCENT SIGN:
			result = 0x0025; // Remap to PERCENT SIGN
			break;
		// All the wide and fixed-width spaces collapse to the single ASCII space 0x20.
		case 0x2000: //EN QUAD:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2001: //EM QUAD:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2002: //EN SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2003: //EM SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2004: //THREE-PER-EM SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2005: //FOUR-PER-EM SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2006: //SIX-PER-EM SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x2010: //HYPHEN:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2011: //NON-BREAKING HYPHEN:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2024: //ONE DOT LEADER:
			result = 0x0095; // Remap to 0x0095
			break;
		case 0x2032: //PRIME:
			result = 0x0027; // Remap to APOSTROPHE
			break;
		case 0x2033: //DOUBLE PRIME:
			result = 0x0094; // Remap to 0x0094
			break;
		case 0x2035: //REVERSED PRIME:
			result = 0x0060; // Remap to GRAVE ACCENT
			break;
		case 0x203C: //DOUBLE EXCLAMATION MARK:
			result = 0x0021; // Remap to EXCLAMATION MARK
			break;
		case 0x2044: //FRACTION SLASH:
			result = 0x002f; // Remap to SOLIDUS
			break;
		case 0x2070: //SUPERSCRIPT ZERO:
			result = 0x00b0; // Remap to DEGREE SIGN
			break;
		case 0x2074: //SUPERSCRIPT FOUR:
			result = 0x0034; // Remap to DIGIT FOUR
			break;
		case 0x2075: //SUPERSCRIPT FIVE:
			result = 0x0035; // Remap to DIGIT FIVE
			break;
		case 0x2076: //SUPERSCRIPT SIX:
			result = 0x0036; // Remap to DIGIT SIX
			break;
		case 0x2077: //SUPERSCRIPT SEVEN:
			result = 0x0037; // Remap to DIGIT SEVEN
			break;
		case 0x2078: //SUPERSCRIPT EIGHT:
			result = 0x0038; // Remap to DIGIT EIGHT
			break;
		case 0x2080: //SUBSCRIPT ZERO:
			result = 0x0030; // Remap to DIGIT ZERO
			break;
		case 0x2081: //SUBSCRIPT ONE:
			result = 0x0031; // Remap to DIGIT ONE
			break;
		case 0x2082: //SUBSCRIPT TWO:
			result = 0x0032; // Remap to DIGIT TWO
			break;
		case 0x2083: //SUBSCRIPT THREE:
			result = 0x0033; // Remap to DIGIT THREE
			break;
		case 0x2084: //SUBSCRIPT FOUR:
			result = 0x0034; // Remap to DIGIT FOUR
			break;
		case 0x2085: //SUBSCRIPT FIVE:
			result = 0x0035; // Remap to DIGIT FIVE
			break;
		case 0x2086: //SUBSCRIPT SIX:
			result = 0x0036; // Remap to DIGIT SIX
			break;
		case 0x2087: //SUBSCRIPT SEVEN:
			result = 0x0037; // Remap to DIGIT SEVEN
			break;
		case 0x2088: //SUBSCRIPT EIGHT:
			result = 0x0038; // Remap to DIGIT EIGHT
			break;
		case 0x2089: //SUBSCRIPT NINE:
			result = 0x0039; // Remap to DIGIT NINE
			break;
		case 0x20A4: //LIRA SIGN:
			// Written as byte 0xA3, which decodes to 321 through decodeMap, not back to 0x00A3.
			result = 0x00a3; // Remap to 0x00a3
			break;
		case 0x2102: //DOUBLE-STRUCK CAPITAL C:
			result = 0x0043; // Remap to LATIN CAPITAL LETTER C
			break;
		case 0x2107: //EULER CONSTANT:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x210A: //SCRIPT SMALL G:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0x210B: //SCRIPT CAPITAL H:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0x210C: //BLACK-LETTER CAPITAL H:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0x210D: //DOUBLE-STRUCK CAPITAL H:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0x210E: //PLANCK CONSTANT:
			result = 0x0068; // Remap to LATIN SMALL LETTER H
			break;
		case 0x2110: //SCRIPT CAPITAL I:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x2111: //BLACK-LETTER CAPITAL I:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0x2112: //SCRIPT CAPITAL L:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x2113: //SCRIPT SMALL L:
			result = 0x006c; // Remap to LATIN SMALL LETTER L
			break;
		case 0x2115: //DOUBLE-STRUCK CAPITAL N:
			result = 0x004e; // Remap to LATIN CAPITAL LETTER N
			break;
		case 0x2118: //SCRIPT CAPITAL P:
			result = 0x0050; // Remap to LATIN CAPITAL LETTER P
			break;
		case 0x2119: //DOUBLE-STRUCK CAPITAL P:
			result = 0x0050; // Remap to LATIN CAPITAL LETTER P
			break;
		case 0x211A: //DOUBLE-STRUCK CAPITAL Q:
			result = 0x0051; // Remap to LATIN CAPITAL LETTER Q
			break;
		case 0x211B: //SCRIPT CAPITAL R:
			result = 0x0052; // Remap to LATIN CAPITAL LETTER R
			break;
		case 0x211C: //BLACK-LETTER CAPITAL R:
			result = 0x0052; // Remap to LATIN CAPITAL LETTER R
			break;
		case 0x211D: //DOUBLE-STRUCK CAPITAL R:
			result = 0x0052; // Remap to LATIN CAPITAL LETTER R
			break;
		case 0x2124: //DOUBLE-STRUCK CAPITAL Z:
			result = 0x005a; // Remap to LATIN CAPITAL LETTER Z
			break;
		case 0x2128: //BLACK-LETTER CAPITAL Z:
			result = 0x005a; // Remap to LATIN CAPITAL LETTER Z
			break;
		case 0x212A: //KELVIN SIGN:
			result = 0x004b; // Remap to LATIN CAPITAL LETTER K
			break;
		case 0x212B: //ANGSTROM SIGN:
			// Written as byte 0xC5, which decodes to 313 through decodeMap.
			result = 0x00c5; // Remap to 0x00c5
			break;
		case 0x212C: //SCRIPT CAPITAL B:
			result = 0x0042; // Remap to LATIN CAPITAL LETTER B
			break;
		case 0x212D: //BLACK-LETTER CAPITAL C:
			result = 0x0043; // Remap to LATIN CAPITAL LETTER C
			break;
		case 0x212E: //ESTIMATED SYMBOL:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x212F: //SCRIPT SMALL E:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0x2130: //SCRIPT CAPITAL E:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0x2131: //SCRIPT CAPITAL F:
			result = 0x0046; // Remap to LATIN CAPITAL LETTER F
			break;
		case 0x2133: //SCRIPT CAPITAL M:
			result = 0x004d; // Remap to LATIN CAPITAL LETTER M
			break;
		case 0x2134: //SCRIPT SMALL O:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0x2190: //LEFTWARDS ARROW:
			// Written as byte 0x8B, which decodes to 8249.
			result = 0x008b; // Remap to 0x008b
			break;
		case 0x2191: //UPWARDS ARROW:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x2192: //RIGHTWARDS ARROW:
			// Written as byte 0x9B, which decodes to 8250.
			result = 0x009b; // Remap to 0x009b
			break;
		case 0x2193: //DOWNWARDS ARROW:
			result = 0x00a1; // Remap to 0x00a1
			break;
		case 0x2194: //LEFT RIGHT ARROW:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2195: //UP DOWN ARROW:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0x21A8: //UP DOWN ARROW WITH BASE:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0x2205: //EMPTY SET:
			// Written as byte 0xD8, which decodes to 344.
			result = 0x00d8; // Remap to 0x00d8
			break;
		case 0x2212: //MINUS SIGN:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2213: //MINUS-OR-PLUS SIGN:
			result = 0x00b1; // Remap to PLUS-MINUS SIGN
			break;
		case 0x2215: //DIVISION SLASH:
			result = 0x002f; // Remap to SOLIDUS
			break;
		case 0x2216: //SET MINUS:
			result = 0x005c; // Remap to REVERSE SOLIDUS
			break;
		case 0x2217: //ASTERISK OPERATOR:
			result = 0x002a; // Remap to ASTERISK
			break;
		case 0x2218: //RING OPERATOR:
			result = 0x00b0; // Remap to DEGREE SIGN
			break;
		case 0x2219: //BULLET OPERATOR:
			result = 0x0095; // Remap to 0x0095
			break;
		case 0x221F: //RIGHT ANGLE:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x2223: //DIVIDES:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0x2236: //RATIO:
			result = 0x003a; // Remap to COLON
			break;
		case 0x223C: //TILDE OPERATOR:
			result = 0x007e; // Remap to TILDE
			break;
		case 0x226A: //MUCH LESS-THAN:
			result = 0x00ab; // Remap to 0x00ab
			break;
		case 0x226B: //MUCH GREATER-THAN:
			result = 0x00bb; // Remap to 0x00bb
			break;
		case 0x22C5: //DOT OPERATOR:
			result = 0x00b7; // Remap to MIDDLE DOT
			break;
		case 0x2302: //HOUSE:
			// Written as byte 0xA6, which decodes to 166. Several box-drawing, block and card-suit
			// chars below share this byte.
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2303: //UP ARROWHEAD:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x2329: //LEFT-POINTING ANGLE BRACKET:
			result = 0x003c; // Remap to LESS-THAN SIGN
			break;
		case 0x232A: //RIGHT-POINTING ANGLE BRACKET:
			result = 0x003e; // Remap to GREATER-THAN SIGN
			break;
		case 0x2500: //BOX DRAWINGS LIGHT HORIZONTAL:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2502: //BOX DRAWINGS LIGHT VERTICAL:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x250C: //BOX DRAWINGS LIGHT DOWN AND RIGHT:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2510: //BOX DRAWINGS LIGHT DOWN AND LEFT:
			result = 0x00ac; // Remap to NOT SIGN
			break;
		case 0x2514: //BOX DRAWINGS LIGHT UP AND RIGHT:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x2518: //BOX DRAWINGS LIGHT UP AND LEFT:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x251C: //BOX DRAWINGS LIGHT VERTICAL AND RIGHT:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x2524: //BOX DRAWINGS LIGHT VERTICAL AND LEFT:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x252C: //BOX DRAWINGS LIGHT DOWN AND HORIZONTAL:
			result = 0x0054; // Remap to LATIN CAPITAL LETTER T
			break;
		case 0x2534: //BOX DRAWINGS LIGHT UP AND HORIZONTAL:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x253C: //BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x2550: //BOX DRAWINGS DOUBLE HORIZONTAL:
			result = 0x003d; // Remap to EQUALS SIGN
			break;
		case 0x2551: //BOX DRAWINGS DOUBLE VERTICAL:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2554: //BOX DRAWINGS DOUBLE DOWN AND RIGHT:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2557: //BOX DRAWINGS DOUBLE DOWN AND LEFT:
			result = 0x00ac; // Remap to NOT SIGN
			break;
		case 0x255A: //BOX DRAWINGS DOUBLE UP AND RIGHT:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0x255D: //BOX DRAWINGS DOUBLE UP AND LEFT:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2560: //BOX DRAWINGS DOUBLE VERTICAL AND RIGHT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2563: //BOX DRAWINGS DOUBLE VERTICAL AND LEFT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2566: //BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL:
			result = 0x0054; // Remap to LATIN CAPITAL LETTER T
			break;
		case 0x2569: //BOX DRAWINGS DOUBLE UP AND HORIZONTAL:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x256C: //BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x2580: //UPPER HALF BLOCK:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2584: //LOWER HALF BLOCK:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2588: //FULL BLOCK:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2591: //LIGHT SHADE:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2592: //MEDIUM SHADE:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x2593: //DARK SHADE:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x25A0: //BLACK SQUARE:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x25AC: //BLACK RECTANGLE:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0x25B2: //BLACK UP-POINTING TRIANGLE:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0x25BA: //BLACK RIGHT-POINTING POINTER:
			result = 0x003e; // Remap to GREATER-THAN SIGN
			break;
		case 0x25BC: //BLACK DOWN-POINTING TRIANGLE:
			result = 0x00a1; // Remap to 0x00a1
			break;
		case 0x25C4: //BLACK LEFT-POINTING POINTER:
			result = 0x003c; // Remap to LESS-THAN SIGN
			break;
		case 0x25CB: //WHITE CIRCLE:
			result = 0x0030; // Remap to DIGIT ZERO
			break;
		case 0x25D8: //INVERSE BULLET:
			result = 0x0095; // Remap to 0x0095
			break;
		case 0x25D9: //INVERSE WHITE CIRCLE:
			result = 0x0030; // Remap to DIGIT ZERO
			break;
		case 0x263A: //WHITE SMILING FACE:
			result = 0x00a2; // Remap to 0x00a2
			break;
		case 0x263B: //BLACK SMILING FACE:
			result = 0x00a2; // Remap to 0x00a2
			break;
		case 0x263C: //WHITE SUN WITH RAYS:
			result = 0x0030; // Remap to DIGIT ZERO
			break;
		case 0x2640: //FEMALE SIGN:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0x2642: //MALE SIGN:
			result = 0x003e; // Remap to GREATER-THAN SIGN
			break;
		case 0x2660: //BLACK SPADE SUIT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2663: //BLACK CLUB SUIT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2665: //BLACK HEART SUIT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x2666: //BLACK DIAMOND SUIT:
			result = 0x00a6; // Remap to 0x00a6
			break;
		case 0x266A: //EIGHTH NOTE:
			result = 0x0064; // Remap to LATIN SMALL LETTER D
			break;
		case 0x266B: //BEAMED EIGHTH NOTES:
			result = 0x0064; // Remap to LATIN SMALL LETTER D
			break;
		case 0x2758: //LIGHT VERTICAL BAR:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0x275B: //HEAVY SINGLE TURNED COMMA QUOTATION MARK ORNAMENT:
			result = 0x0091; // Remap to 0x0091
			break;
		case 0x275C: //HEAVY SINGLE COMMA QUOTATION MARK ORNAMENT:
			result = 0x0092; // Remap to 0x0092
			break;
		case 0x275D: //HEAVY DOUBLE TURNED COMMA QUOTATION MARK ORNAMENT:
			result = 0x0093; // Remap to 0x0093
			break;
		case 0x275E: //HEAVY DOUBLE COMMA QUOTATION MARK ORNAMENT:
			result = 0x0094; // Remap to 0x0094
			break;
		case 0x3000: //IDEOGRAPHIC SPACE:
			result = 0x0020; // Remap to SPACE
			break;
		case 0x3008: //LEFT ANGLE BRACKET:
			result = 0x003c; // Remap to LESS-THAN SIGN
			break;
		case 0x3009: //RIGHT ANGLE BRACKET:
			result = 0x003e; // Remap to GREATER-THAN SIGN
			break;
		case 0x300A: //LEFT DOUBLE ANGLE BRACKET:
			result = 0x00ab; // Remap to 0x00ab
			break;
		case 0x300B: //RIGHT DOUBLE ANGLE BRACKET:
			result = 0x00bb; // Remap to 0x00bb
			break;
		case 0x301A: //LEFT WHITE SQUARE BRACKET:
			result = 0x005b; // Remap to LEFT SQUARE BRACKET
			break;
		case 0x301B: //RIGHT WHITE SQUARE BRACKET:
			result = 0x005d; // Remap to RIGHT SQUARE BRACKET
			break;
		case 0x301D: //REVERSED DOUBLE PRIME QUOTATION MARK:
			result = 0x0093; // Remap to 0x0093
			break;
		case 0x301E: //DOUBLE PRIME QUOTATION MARK:
			result = 0x0094; // Remap to 0x0094
			break;
		case 0x301F: //LOW DOUBLE PRIME QUOTATION MARK:
			result = 0x0084; // Remap to 0x0084
			break;
		case 0x30FB: //KATAKANA MIDDLE DOT:
			result = 0x00b7; // Remap to MIDDLE DOT
			break;
		case 0x30FC: //KATAKANA-HIRAGANA PROLONGED SOUND MARK:
			result = 0x0097; // Remap to 0x0097
			break;
		// Fullwidth forms 0xFF01..0xFF5E map to ASCII by subtracting 0xFEE0. For example, 0xFF21 -
		// 0xFEE0 = 0x41 'A'. 0xFF1F has no case and falls to the default, which is also '?'.
		case 0xFF01: //FULLWIDTH EXCLAMATION MARK:
			result = 0x0021; // Remap to EXCLAMATION MARK
			break;
		case 0xFF02: //FULLWIDTH QUOTATION MARK:
			result = 0x0022; // Remap to QUOTATION MARK
			break;
		case 0xFF03: //FULLWIDTH NUMBER SIGN:
			result = 0x0023; // Remap to NUMBER SIGN
			break;
		case 0xFF04: //FULLWIDTH DOLLAR SIGN:
			result = 0x0024; // Remap to DOLLAR SIGN
			break;
		case 0xFF05: //FULLWIDTH PERCENT SIGN:
			result = 0x0025; // Remap to PERCENT SIGN
			break;
		case 0xFF06: //FULLWIDTH AMPERSAND:
			result = 0x0026; // Remap to AMPERSAND
			break;
		case 0xFF07: //FULLWIDTH APOSTROPHE:
			result = 0x0027; // Remap to APOSTROPHE
			break;
		case 0xFF08: //FULLWIDTH LEFT PARENTHESIS:
			result = 0x0028; // Remap to LEFT PARENTHESIS
			break;
		case 0xFF09: //FULLWIDTH RIGHT PARENTHESIS:
			result = 0x0029; // Remap to RIGHT PARENTHESIS
			break;
		case 0xFF0A: //FULLWIDTH ASTERISK:
			result = 0x002a; // Remap to ASTERISK
			break;
		case 0xFF0B: //FULLWIDTH PLUS SIGN:
			result = 0x002b; // Remap to PLUS SIGN
			break;
		case 0xFF0C: //FULLWIDTH COMMA:
			result = 0x002c; // Remap to COMMA
			break;
		case 0xFF0D: //FULLWIDTH HYPHEN-MINUS:
			result = 0x002d; // Remap to HYPHEN-MINUS
			break;
		case 0xFF0E: //FULLWIDTH FULL STOP:
			result = 0x002e; // Remap to FULL STOP
			break;
		case 0xFF0F: //FULLWIDTH SOLIDUS:
			result = 0x002f; // Remap to SOLIDUS
			break;
		case 0xFF10: //FULLWIDTH DIGIT ZERO:
			result = 0x0030; // Remap to DIGIT ZERO
			break;
		case 0xFF11: //FULLWIDTH DIGIT ONE:
			result = 0x0031; // Remap to DIGIT ONE
			break;
		case 0xFF12: //FULLWIDTH DIGIT TWO:
			result = 0x0032; // Remap to DIGIT TWO
			break;
		case 0xFF13: //FULLWIDTH DIGIT THREE:
			result = 0x0033; // Remap to DIGIT THREE
			break;
		case 0xFF14: //FULLWIDTH DIGIT FOUR:
			result = 0x0034; // Remap to DIGIT FOUR
			break;
		case 0xFF15: //FULLWIDTH DIGIT FIVE:
			result = 0x0035; // Remap to DIGIT FIVE
			break;
		case 0xFF16: //FULLWIDTH DIGIT SIX:
			result = 0x0036; // Remap to DIGIT SIX
			break;
		case 0xFF17: //FULLWIDTH DIGIT SEVEN:
			result = 0x0037; // Remap to DIGIT SEVEN
			break;
		case 0xFF18: //FULLWIDTH DIGIT EIGHT:
			result = 0x0038; // Remap to DIGIT EIGHT
			break;
		case 0xFF19: //FULLWIDTH DIGIT NINE:
			result = 0x0039; // Remap to DIGIT NINE
			break;
		case 0xFF1A: //FULLWIDTH COLON:
			result = 0x003a; // Remap to COLON
			break;
		case 0xFF1B: //FULLWIDTH SEMICOLON:
			result = 0x003b; // Remap to SEMICOLON
			break;
		case 0xFF1C: //FULLWIDTH LESS-THAN SIGN:
			result = 0x003c; // Remap to LESS-THAN SIGN
			break;
		case 0xFF1D: //FULLWIDTH EQUALS SIGN:
			result = 0x003d; // Remap to EQUALS SIGN
			break;
		case 0xFF1E: //FULLWIDTH GREATER-THAN SIGN:
			result = 0x003e; // Remap to GREATER-THAN SIGN
			break;
		case 0xFF20: //FULLWIDTH COMMERCIAL AT:
			result = 0x0040; // Remap to COMMERCIAL AT
			break;
		case 0xFF21: //FULLWIDTH LATIN CAPITAL LETTER A:
			result = 0x0041; // Remap to LATIN CAPITAL LETTER A
			break;
		case 0xFF22: //FULLWIDTH LATIN CAPITAL LETTER B:
			result = 0x0042; // Remap to LATIN CAPITAL LETTER B
			break;
		case 0xFF23: //FULLWIDTH LATIN CAPITAL LETTER C:
			result = 0x0043; // Remap to LATIN CAPITAL LETTER C
			break;
		case 0xFF24: //FULLWIDTH LATIN CAPITAL LETTER D:
			result = 0x0044; // Remap to LATIN CAPITAL LETTER D
			break;
		case 0xFF25: //FULLWIDTH LATIN CAPITAL LETTER E:
			result = 0x0045; // Remap to LATIN CAPITAL LETTER E
			break;
		case 0xFF26: //FULLWIDTH LATIN CAPITAL LETTER F:
			result = 0x0046; // Remap to LATIN CAPITAL LETTER F
			break;
		case 0xFF27: //FULLWIDTH LATIN CAPITAL LETTER G:
			result = 0x0047; // Remap to LATIN CAPITAL LETTER G
			break;
		case 0xFF28: //FULLWIDTH LATIN CAPITAL LETTER H:
			result = 0x0048; // Remap to LATIN CAPITAL LETTER H
			break;
		case 0xFF29: //FULLWIDTH LATIN CAPITAL LETTER I:
			result = 0x0049; // Remap to LATIN CAPITAL LETTER I
			break;
		case 0xFF2A: //FULLWIDTH LATIN CAPITAL LETTER J:
			result = 0x004a; // Remap to LATIN CAPITAL LETTER J
			break;
		case 0xFF2B: //FULLWIDTH LATIN CAPITAL LETTER K:
			result = 0x004b; // Remap to LATIN CAPITAL LETTER K
			break;
		case 0xFF2C: //FULLWIDTH LATIN CAPITAL LETTER L:
			result = 0x004c; // Remap to LATIN CAPITAL LETTER L
			break;
		case 0xFF2D: //FULLWIDTH LATIN CAPITAL LETTER M:
			result = 0x004d; // Remap to LATIN CAPITAL LETTER M
			break;
		case 0xFF2E: //FULLWIDTH LATIN CAPITAL LETTER N:
			result = 0x004e; // Remap to LATIN CAPITAL LETTER N
			break;
		case 0xFF2F: //FULLWIDTH LATIN CAPITAL LETTER O:
			result = 0x004f; // Remap to LATIN CAPITAL LETTER O
			break;
		case 0xFF30: //FULLWIDTH LATIN CAPITAL LETTER P:
			result = 0x0050; // Remap to LATIN CAPITAL LETTER P
			break;
		case 0xFF31: //FULLWIDTH LATIN CAPITAL LETTER Q:
			result = 0x0051; // Remap to LATIN CAPITAL LETTER Q
			break;
		case 0xFF32: //FULLWIDTH LATIN CAPITAL LETTER R:
			result = 0x0052; // Remap to LATIN CAPITAL LETTER R
			break;
		case 0xFF33: //FULLWIDTH LATIN CAPITAL LETTER S:
			result = 0x0053; // Remap to LATIN CAPITAL LETTER S
			break;
		case 0xFF34: //FULLWIDTH LATIN CAPITAL LETTER T:
			result = 0x0054; // Remap to LATIN CAPITAL LETTER T
			break;
		case 0xFF35: //FULLWIDTH LATIN CAPITAL LETTER U:
			result = 0x0055; // Remap to LATIN CAPITAL LETTER U
			break;
		case 0xFF36: //FULLWIDTH LATIN CAPITAL LETTER V:
			result = 0x0056; // Remap to LATIN CAPITAL LETTER V
			break;
		case 0xFF37: //FULLWIDTH LATIN CAPITAL LETTER W:
			result = 0x0057; // Remap to LATIN CAPITAL LETTER W
			break;
		case 0xFF38: //FULLWIDTH LATIN CAPITAL LETTER X:
			result = 0x0058; // Remap to LATIN CAPITAL LETTER X
			break;
		case 0xFF39: //FULLWIDTH LATIN CAPITAL LETTER Y:
			result = 0x0059; // Remap to LATIN CAPITAL LETTER Y
			break;
		case 0xFF3A: //FULLWIDTH LATIN CAPITAL LETTER Z:
			result = 0x005a; // Remap to LATIN CAPITAL LETTER Z
			break;
		case 0xFF3B: //FULLWIDTH LEFT SQUARE BRACKET:
			result = 0x005b; // Remap to LEFT SQUARE BRACKET
			break;
		case 0xFF3C: //FULLWIDTH REVERSE SOLIDUS:
			result = 0x005c; // Remap to REVERSE SOLIDUS
			break;
		case 0xFF3D: //FULLWIDTH RIGHT SQUARE BRACKET:
			result = 0x005d; // Remap to RIGHT SQUARE BRACKET
			break;
		case 0xFF3E: //FULLWIDTH CIRCUMFLEX ACCENT:
			result = 0x005e; // Remap to CIRCUMFLEX ACCENT
			break;
		case 0xFF3F: //FULLWIDTH LOW LINE:
			result = 0x005f; // Remap to LOW LINE
			break;
		case 0xFF40: //FULLWIDTH GRAVE ACCENT:
			result = 0x0060; // Remap to GRAVE ACCENT
			break;
		case 0xFF41: //FULLWIDTH LATIN SMALL LETTER A:
			result = 0x0061; // Remap to LATIN SMALL LETTER A
			break;
		case 0xFF42: //FULLWIDTH LATIN SMALL LETTER B:
			result = 0x0062; // Remap to LATIN SMALL LETTER B
			break;
		case 0xFF43: //FULLWIDTH LATIN SMALL LETTER C:
			result = 0x0063; // Remap to LATIN SMALL LETTER C
			break;
		case 0xFF44: //FULLWIDTH LATIN SMALL LETTER D:
			result = 0x0064; // Remap to LATIN SMALL LETTER D
			break;
		case 0xFF45: //FULLWIDTH LATIN SMALL LETTER E:
			result = 0x0065; // Remap to LATIN SMALL LETTER E
			break;
		case 0xFF46: //FULLWIDTH LATIN SMALL LETTER F:
			result = 0x0066; // Remap to LATIN SMALL LETTER F
			break;
		case 0xFF47: //FULLWIDTH LATIN SMALL LETTER G:
			result = 0x0067; // Remap to LATIN SMALL LETTER G
			break;
		case 0xFF48: //FULLWIDTH LATIN SMALL LETTER H:
			result = 0x0068; // Remap to LATIN SMALL LETTER H
			break;
		case 0xFF49: //FULLWIDTH LATIN SMALL LETTER I:
			result = 0x0069; // Remap to LATIN SMALL LETTER I
			break;
		case 0xFF4A: //FULLWIDTH LATIN SMALL LETTER J:
			result = 0x006a; // Remap to LATIN SMALL LETTER J
			break;
		case 0xFF4B: //FULLWIDTH LATIN SMALL LETTER K:
			result = 0x006b; // Remap to LATIN SMALL LETTER K
			break;
		case 0xFF4C: //FULLWIDTH LATIN SMALL LETTER L:
			result = 0x006c; // Remap to LATIN SMALL LETTER L
			break;
		case 0xFF4D: //FULLWIDTH LATIN SMALL LETTER M:
			result = 0x006d; // Remap to LATIN SMALL LETTER M
			break;
		case 0xFF4E: //FULLWIDTH LATIN SMALL LETTER N:
			result = 0x006e; // Remap to LATIN SMALL LETTER N
			break;
		case 0xFF4F: //FULLWIDTH LATIN SMALL LETTER O:
			result = 0x006f; // Remap to LATIN SMALL LETTER O
			break;
		case 0xFF50: //FULLWIDTH LATIN SMALL LETTER P:
			result = 0x0070; // Remap to LATIN SMALL LETTER P
			break;
		case 0xFF51: //FULLWIDTH LATIN SMALL LETTER Q:
			result = 0x0071; // Remap to LATIN SMALL LETTER Q
			break;
		case 0xFF52: //FULLWIDTH LATIN SMALL LETTER R:
			result = 0x0072; // Remap to LATIN SMALL LETTER R
			break;
		case 0xFF53: //FULLWIDTH LATIN SMALL LETTER S:
			result = 0x0073; // Remap to LATIN SMALL LETTER S
			break;
		case 0xFF54: //FULLWIDTH LATIN SMALL LETTER T:
			result = 0x0074; // Remap to LATIN SMALL LETTER T
			break;
		case 0xFF55: //FULLWIDTH LATIN SMALL LETTER U:
			result = 0x0075; // Remap to LATIN SMALL LETTER U
			break;
		case 0xFF56: //FULLWIDTH LATIN SMALL LETTER V:
			result = 0x0076; // Remap to LATIN SMALL LETTER V
			break;
		case 0xFF57: //FULLWIDTH LATIN SMALL LETTER W:
			result = 0x0077; // Remap to LATIN SMALL LETTER W
			break;
		case 0xFF58: //FULLWIDTH LATIN SMALL LETTER X:
			result = 0x0078; // Remap to LATIN SMALL LETTER X
			break;
		case 0xFF59: //FULLWIDTH LATIN SMALL LETTER Y:
			result = 0x0079; // Remap to LATIN SMALL LETTER Y
			break;
		case 0xFF5A: //FULLWIDTH LATIN SMALL LETTER Z:
			result = 0x007a; // Remap to LATIN SMALL LETTER Z
			break;
		case 0xFF5B: //FULLWIDTH LEFT CURLY BRACKET:
			result = 0x007b; // Remap to LEFT CURLY BRACKET
			break;
		case 0xFF5C: //FULLWIDTH VERTICAL LINE:
			result = 0x007c; // Remap to VERTICAL LINE
			break;
		case 0xFF5D: //FULLWIDTH RIGHT CURLY BRACKET:
			result = 0x007d; // Remap to RIGHT CURLY BRACKET
			break;
		case 0xFF5E: //FULLWIDTH TILDE:
			result = 0x007e; // Remap to TILDE
			break;
		// Any char not matched above, including lone surrogate halves of characters outside the
		// BMP, is written as '?' (0x3F). No exception is raised, so unmappable text is silently
		// replaced.
		default:
			result = 0x003f; // Remap to QUESTION MARK
			break;
		}

		// The narrowing cast keeps the low 8 bits. Every result set above lies in 0..255, so no
		// information is lost here.
		return (byte)result;
	}

	/**
	 * Turns one byte into its char.
	 */
	@Override
	protected char decodeByte(byte b)
	{
		// Masking with 0xFF turns the signed byte into 0..255 before the lookup. Without the mask,
		// -128 would be looked up, miss, and throw on intValue(). With it, -128 becomes 128 and
		// decodes to 8364.
		return (char)decodeMap.get(b & 0xFF).intValue();
	}
}
