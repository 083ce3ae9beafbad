/*
 * Converts between single bytes and Java chars for code page 852 using two static lookup tables.
 * toUnicode maps each unsigned byte value to a Unicode code point, and fromUnicode is built from
 * it by swapping keys and values once the class loads. toChar decodes a byte with one lookup in
 * toUnicode. toByte encodes a char in three stages: an exact match in fromUnicode, then a
 * hand-written substitute byte for some chars the table lacks, and finally 0x3F for everything
 * else. Both tables are static and shared by every instance.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of SingleByteEncoding2 that supplies only the per-character conversions toByte and
 * toChar, and passes 852 to the base constructor.
 */
public class Cp852Encoding extends SingleByteEncoding2 {
	/**
	 * Keyed by the unsigned byte value 0 to 255, with the decoded code point as an int; the block
	 * below puts each of the 256 keys exactly once, so every possible byte has an entry.
	 */
	static HashMap<Integer, Integer> toUnicode = new HashMap<Integer, Integer>();

	static	{
		// The first 128 entries, 0 through 127, map each byte to the same number, so those bytes
		// decode to the char with that code point and encode back unchanged.
		toUnicode.put(0, 0);
		toUnicode.put(1, 1);
		toUnicode.put(2, 2);
		toUnicode.put(3, 3);
		toUnicode.put(4, 4);
		toUnicode.put(5, 5);
		toUnicode.put(6, 6);
		toUnicode.put(7, 7);
		toUnicode.put(8, 8);
		toUnicode.put(9, 9);
		toUnicode.put(10, 10);
		toUnicode.put(11, 11);
		toUnicode.put(12, 12);
		toUnicode.put(13, 13);
		toUnicode.put(14, 14);
		toUnicode.put(15, 15);
		toUnicode.put(16, 16);
		toUnicode.put(17, 17);
		toUnicode.put(18, 18);
		toUnicode.put(19, 19);
		toUnicode.put(20, 20);
		toUnicode.put(21, 21);
		toUnicode.put(22, 22);
		toUnicode.put(23, 23);
		toUnicode.put(24, 24);
		toUnicode.put(25, 25);
		toUnicode.put(26, 26);
		toUnicode.put(27, 27);
		toUnicode.put(28, 28);
		toUnicode.put(29, 29);
		toUnicode.put(30, 30);
		toUnicode.put(31, 31);
		toUnicode.put(32, 32);
		toUnicode.put(33, 33);
		toUnicode.put(34, 34);
		toUnicode.put(35, 35);
		toUnicode.put(36, 36);
		toUnicode.put(37, 37);
		toUnicode.put(38, 38);
		toUnicode.put(39, 39);
		toUnicode.put(40, 40);
		toUnicode.put(41, 41);
		toUnicode.put(42, 42);
		toUnicode.put(43, 43);
		toUnicode.put(44, 44);
		toUnicode.put(45, 45);
		toUnicode.put(46, 46);
		toUnicode.put(47, 47);
		toUnicode.put(48, 48);
		toUnicode.put(49, 49);
		toUnicode.put(50, 50);
		toUnicode.put(51, 51);
		toUnicode.put(52, 52);
		toUnicode.put(53, 53);
		toUnicode.put(54, 54);
		toUnicode.put(55, 55);
		toUnicode.put(56, 56);
		toUnicode.put(57, 57);
		toUnicode.put(58, 58);
		toUnicode.put(59, 59);
		toUnicode.put(60, 60);
		toUnicode.put(61, 61);
		toUnicode.put(62, 62);
		toUnicode.put(63, 63);
		toUnicode.put(64, 64);
		toUnicode.put(65, 65);
		toUnicode.put(66, 66);
		toUnicode.put(67, 67);
		toUnicode.put(68, 68);
		toUnicode.put(69, 69);
		toUnicode.put(70, 70);
		toUnicode.put(71, 71);
		toUnicode.put(72, 72);
		toUnicode.put(73, 73);
		toUnicode.put(74, 74);
		toUnicode.put(75, 75);
		toUnicode.put(76, 76);
		toUnicode.put(77, 77);
		toUnicode.put(78, 78);
		toUnicode.put(79, 79);
		toUnicode.put(80, 80);
		toUnicode.put(81, 81);
		toUnicode.put(82, 82);
		toUnicode.put(83, 83);
		toUnicode.put(84, 84);
		toUnicode.put(85, 85);
		toUnicode.put(86, 86);
		toUnicode.put(87, 87);
		toUnicode.put(88, 88);
		toUnicode.put(89, 89);
		toUnicode.put(90, 90);
		toUnicode.put(91, 91);
		toUnicode.put(92, 92);
		toUnicode.put(93, 93);
		toUnicode.put(94, 94);
		toUnicode.put(95, 95);
		toUnicode.put(96, 96);
		toUnicode.put(97, 97);
		toUnicode.put(98, 98);
		toUnicode.put(99, 99);
		toUnicode.put(100, 100);
		toUnicode.put(101, 101);
		toUnicode.put(102, 102);
		toUnicode.put(103, 103);
		toUnicode.put(104, 104);
		toUnicode.put(105, 105);
		toUnicode.put(106, 106);
		toUnicode.put(107, 107);
		toUnicode.put(108, 108);
		toUnicode.put(109, 109);
		toUnicode.put(110, 110);
		toUnicode.put(111, 111);
		toUnicode.put(112, 112);
		toUnicode.put(113, 113);
		toUnicode.put(114, 114);
		toUnicode.put(115, 115);
		toUnicode.put(116, 116);
		toUnicode.put(117, 117);
		toUnicode.put(118, 118);
		toUnicode.put(119, 119);
		toUnicode.put(120, 120);
		toUnicode.put(121, 121);
		toUnicode.put(122, 122);
		toUnicode.put(123, 123);
		toUnicode.put(124, 124);
		toUnicode.put(125, 125);
		toUnicode.put(126, 126);
		toUnicode.put(127, 127);
		// From 128 upward the entries are no longer identity, and some values, such as 9617,
		// exceed 255, so the reverse map cannot be a 256-slot array indexed by char.
		toUnicode.put(128, 199);
		toUnicode.put(129, 252);
		toUnicode.put(130, 233);
		toUnicode.put(131, 226);
		toUnicode.put(132, 228);
		toUnicode.put(133, 367);
		toUnicode.put(134, 263);
		toUnicode.put(135, 231);
		toUnicode.put(136, 322);
		toUnicode.put(137, 235);
		toUnicode.put(138, 336);
		toUnicode.put(139, 337);
		toUnicode.put(140, 238);
		toUnicode.put(141, 377);
		toUnicode.put(142, 196);
		toUnicode.put(143, 262);
		toUnicode.put(144, 201);
		toUnicode.put(145, 313);
		toUnicode.put(146, 314);
		toUnicode.put(147, 244);
		toUnicode.put(148, 246);
		toUnicode.put(149, 317);
		toUnicode.put(150, 318);
		toUnicode.put(151, 346);
		toUnicode.put(152, 347);
		toUnicode.put(153, 214);
		toUnicode.put(154, 220);
		toUnicode.put(155, 356);
		toUnicode.put(156, 357);
		toUnicode.put(157, 321);
		toUnicode.put(158, 215);
		toUnicode.put(159, 269);
		toUnicode.put(160, 225);
		toUnicode.put(161, 237);
		toUnicode.put(162, 243);
		toUnicode.put(163, 250);
		toUnicode.put(164, 260);
		toUnicode.put(165, 261);
		toUnicode.put(166, 381);
		toUnicode.put(167, 382);
		toUnicode.put(168, 280);
		toUnicode.put(169, 281);
		toUnicode.put(170, 172);
		toUnicode.put(171, 378);
		toUnicode.put(172, 268);
		toUnicode.put(173, 351);
		toUnicode.put(174, 171);
		toUnicode.put(175, 187);
		toUnicode.put(176, 9617);
		toUnicode.put(177, 9618);
		toUnicode.put(178, 9619);
		toUnicode.put(179, 9474);
		toUnicode.put(180, 9508);
		toUnicode.put(181, 193);
		toUnicode.put(182, 194);
		toUnicode.put(183, 282);
		toUnicode.put(184, 350);
		toUnicode.put(185, 9571);
		toUnicode.put(186, 9553);
		toUnicode.put(187, 9559);
		toUnicode.put(188, 9565);
		toUnicode.put(189, 379);
		toUnicode.put(190, 380);
		toUnicode.put(191, 9488);
		toUnicode.put(192, 9492);
		toUnicode.put(193, 9524);
		toUnicode.put(194, 9516);
		toUnicode.put(195, 9500);
		toUnicode.put(196, 9472);
		toUnicode.put(197, 9532);
		toUnicode.put(198, 258);
		toUnicode.put(199, 259);
		toUnicode.put(200, 9562);
		toUnicode.put(201, 9556);
		toUnicode.put(202, 9577);
		toUnicode.put(203, 9574);
		toUnicode.put(204, 9568);
		toUnicode.put(205, 9552);
		toUnicode.put(206, 9580);
		toUnicode.put(207, 164);
		toUnicode.put(208, 273);
		toUnicode.put(209, 272);
		toUnicode.put(210, 270);
		toUnicode.put(211, 203);
		toUnicode.put(212, 271);
		toUnicode.put(213, 327);
		toUnicode.put(214, 205);
		toUnicode.put(215, 206);
		toUnicode.put(216, 283);
		toUnicode.put(217, 9496);
		toUnicode.put(218, 9484);
		toUnicode.put(219, 9608);
		toUnicode.put(220, 9604);
		toUnicode.put(221, 354);
		toUnicode.put(222, 366);
		toUnicode.put(223, 9600);
		toUnicode.put(224, 211);
		toUnicode.put(225, 223);
		toUnicode.put(226, 212);
		toUnicode.put(227, 323);
		toUnicode.put(228, 324);
		toUnicode.put(229, 328);
		toUnicode.put(230, 352);
		toUnicode.put(231, 353);
		toUnicode.put(232, 340);
		toUnicode.put(233, 218);
		toUnicode.put(234, 341);
		toUnicode.put(235, 368);
		toUnicode.put(236, 253);
		toUnicode.put(237, 221);
		toUnicode.put(238, 355);
		toUnicode.put(239, 180);
		toUnicode.put(240, 173);
		toUnicode.put(241, 733);
		toUnicode.put(242, 731);
		toUnicode.put(243, 711);
		toUnicode.put(244, 728);
		toUnicode.put(245, 167);
		toUnicode.put(246, 247);
		toUnicode.put(247, 184);
		toUnicode.put(248, 176);
		toUnicode.put(249, 168);
		toUnicode.put(250, 729);
		toUnicode.put(251, 369);
		toUnicode.put(252, 344);
		toUnicode.put(253, 345);
		toUnicode.put(254, 9632);
		toUnicode.put(255, 160);
	}

	 /**
	  * Reverse of toUnicode, from code point to byte value, filled by the static block that
	  * follows; toByte consults it before trying any fallback.
	  */
	 static HashMap<Integer, Integer> fromUnicode = new HashMap<Integer, Integer>();
	static {
		// Static initializers run in source order, so this loop sees the fully filled toUnicode;
		// moving this block above the table would invert an empty map and leave every char to the
		// fallback switch.
		for (Map.Entry<Integer, Integer> entry : toUnicode.entrySet()) {
			// Each value of toUnicode becomes a key here, so the values must stay distinct: if two
			// bytes mapped to the same code point, one would overwrite the other, and which one
			// survives would depend on HashMap iteration order rather than byte order.
			fromUnicode.put(entry.getValue(), entry.getKey());
		}
	}

	public Cp852Encoding()
	{
		super(852);
	}

	@Override
	protected byte toByte(char ch) {
	   // Widening to int matters because fromUnicode has Integer keys; passing the char straight
	   // to containsKey would box it as a Character, which never equals an Integer, so every
	   // lookup would miss.
	   int decoded = ch;
	   if (fromUnicode.containsKey(decoded))
	   {
		   // The stored value is 0 to 255 and byteValue narrows it to a signed byte, so for
		   // example 255 comes back as -1, the same bit pattern toChar later masks back to 255.
		   return fromUnicode.get(decoded).byteValue();
	   }
	   // characters outside the code page fall back to a similar-looking byte
	   switch (ch)
	   {
		   // The switch is reached only when the table lookup misses, so a char listed both in
		   // fromUnicode and here would always get the table's byte; the cases here only matter
		   // for chars absent from the table, e.g. 0x00A1 gives 0x21.
		   case 0x00A1: return 0x21;
		   case 0x00A2: return 0x63;
		   case 0x00A3: return 0x4C;
		   case 0x00A5: return 0x59;
		   case 0x00A6: return 0x7C;
		   case 0x00A9: return 0x63;
		   case 0x00AA: return 0x61;
		   case 0x00AE: return 0x52;
		   // The cast is needed because 0xC4 is 196, outside byte's range of -128 to 127; the
		   // returned value is -60. Decoding it with toChar gives toUnicode.get(196), which is
		   // 9472, not 0x00AF, so fallback results do not round-trip to the original char.
		   case 0x00AF: return (byte) 0xC4;
		   case 0x00B1: return 0x2B;
		   case 0x00B2: return 0x32;
		   case 0x00B3: return 0x33;
		   case 0x00B5: return 0x75;
		   case 0x00B6: return 0x14;
		   case 0x00B7: return 0x07;
		   case 0x00B9: return 0x31;
		   case 0x00BA: return 0x6F;
		   case 0x00BC: return 0x31;
		   case 0x00BD: return 0x31;
		   case 0x00BE: return 0x33;
		   case 0x00C0: return 0x41;
		   case 0x00C3: return 0x41;
		   case 0x00C5: return 0x41;
		   case 0x00C6: return 0x41;
		   case 0x00C8: return 0x45;
		   case 0x00CA: return 0x45;
		   case 0x00CC: return 0x49;
		   case 0x00CF: return 0x49;
		   case 0x00D1: return 0x4E;
		   case 0x00D2: return 0x4F;
		   case 0x00D5: return 0x4F;
		   case 0x00D8: return 0x4F;
		   case 0x00D9: return 0x55;
		   case 0x00DB: return 0x55;
		   case 0x00E0: return 0x61;
		   case 0x00E3: return 0x61;
		   case 0x00E5: return 0x61;
		   case 0x00E6: return 0x61;
		   case 0x00E8: return 0x65;
		   case 0x00EA: return 0x65;
		   case 0x00EC: return 0x69;
		   case 0x00EF: return 0x69;
		   case 0x00F1: return 0x6E;
		   case 0x00F2: return 0x6F;
		   case 0x00F5: return 0x6F;
		   case 0x00F8: return 0x6F;
		   case 0x00F9: return 0x75;
		   case 0x00FB: return 0x75;
		   case 0x00FF: return 0x79;
		   case 0x0100: return 0x41;
		   case 0x0101: return 0x61;
		   case 0x0108: return 0x43;
		   case 0x0109: return 0x63;
		   case 0x010A: return 0x43;
		   case 0x010B: return 0x63;
		   case 0x0112: return 0x45;
		   case 0x0113: return 0x65;
		   case 0x0114: return 0x45;
		   case 0x0115: return 0x65;
		   case 0x0116: return 0x45;
		   case 0x0117: return 0x65;
		   case 0x011C: return 0x47;
		   case 0x011D: return 0x67;
		   case 0x011E: return 0x47;
		   case 0x011F: return 0x67;
		   case 0x0120: return 0x47;
		   case 0x0121: return 0x67;
		   case 0x0122: return 0x47;
		   case 0x0123: return 0x67;
		   case 0x0124: return 0x48;
		   case 0x0125: return 0x68;
		   case 0x0126: return 0x48;
		   case 0x0127: return 0x68;
		   case 0x0128: return 0x49;
		   case 0x0129: return 0x69;
		   case 0x012A: return 0x49;
		   case 0x012B: return 0x69;
		   case 0x012C: return 0x49;
		   case 0x012D: return 0x69;
		   case 0x012E: return 0x49;
		   case 0x012F: return 0x69;
		   case 0x0130: return 0x49;
		   case 0x0131: return 0x69;
		   case 0x0134: return 0x4A;
		   case 0x0135: return 0x6A;
		   case 0x0136: return 0x4B;
		   case 0x0137: return 0x6B;
		   case 0x013B: return 0x4C;
		   case 0x013C: return 0x6C;
		   case 0x0145: return 0x4E;
		   case 0x0146: return 0x6E;
		   case 0x014C: return 0x4F;
		   case 0x014D: return 0x6F;
		   case 0x014E: return 0x4F;
		   case 0x014F: return 0x6F;
		   case 0x0152: return 0x4F;
		   case 0x0153: return 0x6F;
		   case 0x0156: return 0x52;
		   case 0x0157: return 0x72;
		   case 0x015C: return 0x53;
		   case 0x015D: return 0x73;
		   case 0x0166: return 0x54;
		   case 0x0167: return 0x74;
		   case 0x0168: return 0x55;
		   case 0x0169: return 0x75;
		   case 0x016A: return 0x55;
		   case 0x016B: return 0x75;
		   case 0x016C: return 0x55;
		   case 0x016D: return 0x75;
		   case 0x0172: return 0x55;
		   case 0x0173: return 0x75;
		   case 0x0174: return 0x57;
		   case 0x0175: return 0x77;
		   case 0x0176: return 0x59;
		   case 0x0177: return 0x79;
		   case 0x0178: return 0x59;
		   case 0x0180: return 0x62;
		   // Another substitute in the upper half: 0x0189 encodes as 0xD1, which is 209, and
		   // toChar turns 209 into 272, a different char from the input.
		   case 0x0189: return (byte) 0xD1;
		   case 0x0191: return 0x46;
		   case 0x0192: return 0x66;
		   case 0x0197: return 0x49;
		   case 0x019A: return 0x6C;
		   case 0x019F: return 0x4F;
		   case 0x01A0: return 0x4F;
		   case 0x01A1: return 0x6F;
		   case 0x01AB: return 0x74;
		   case 0x01AE: return 0x54;
		   case 0x01AF: return 0x55;
		   case 0x01B0: return 0x75;
		   case 0x01B6: return 0x7A;
		   case 0x01C0: return 0x7C;
		   case 0x01C3: return 0x21;
		   case 0x01CD: return 0x41;
		   case 0x01CE: return 0x61;
		   case 0x01CF: return 0x49;
		   case 0x01D0: return 0x69;
		   case 0x01D1: return 0x4F;
		   case 0x01D2: return 0x6F;
		   case 0x01D3: return 0x55;
		   case 0x01D4: return 0x75;
		   case 0x01D5: return 0x55;
		   case 0x01D6: return 0x75;
		   case 0x01D7: return 0x55;
		   case 0x01D8: return 0x75;
		   case 0x01D9: return 0x55;
		   case 0x01DA: return 0x75;
		   case 0x01DB: return 0x55;
		   case 0x01DC: return 0x75;
		   case 0x01DE: return 0x41;
		   case 0x01DF: return 0x61;
		   case 0x01E4: return 0x47;
		   case 0x01E5: return 0x67;
		   case 0x01E6: return 0x47;
		   case 0x01E7: return 0x67;
		   case 0x01E8: return 0x4B;
		   case 0x01E9: return 0x6B;
		   case 0x01EA: return 0x4F;
		   case 0x01EB: return 0x6F;
		   case 0x01EC: return 0x4F;
		   case 0x01ED: return 0x6F;
		   case 0x01F0: return 0x6A;
		   case 0x0261: return 0x67;
		   case 0x02B9: return 0x27;
		   case 0x02BA: return 0x22;
		   case 0x02BB: return 0x27;
		   case 0x02BC: return 0x27;
		   case 0x02C4: return 0x5E;
		   case 0x02C6: return 0x5E;
		   case 0x02C8: return 0x27;
		   // Several chars share one fallback byte, here 0xC4 again, as for 0x00AF, 0x0304 and
		   // 0x0305; after encoding there is no way to tell which of them was written.
		   case 0x02C9: return (byte) 0xC4;
		   case 0x02CA: return (byte) 0xEF;
		   case 0x02CB: return 0x60;
		   case 0x02CD: return 0x5F;
		   case 0x02DA: return (byte) 0xF8;
		   case 0x02DC: return 0x7E;
		   case 0x0300: return 0x60;
		   case 0x0301: return (byte) 0xEF;
		   case 0x0302: return 0x5E;
		   case 0x0303: return 0x7E;
		   case 0x0304: return (byte) 0xC4;
		   case 0x0305: return (byte) 0xC4;
		   case 0x0306: return (byte) 0xF4;
		   case 0x0307: return (byte) 0xFA;
		   case 0x0308: return (byte) 0xF9;
		   case 0x030A: return (byte) 0xF8;
		   case 0x030C: return (byte) 0xF3;
		   case 0x030E: return 0x22;
		   case 0x0327: return (byte) 0xF7;
		   case 0x0331: return 0x5F;
		   case 0x0332: return 0x5F;
		   case 0x037E: return 0x3B;
		   case 0x03B2: return (byte) 0xE1;
		   case 0x03BC: return 0x75;
		   case 0x04BB: return 0x68;
		   case 0x0589: return 0x3A;
		   case 0x066A: return 0x25;
		   // Cases 0x2000 through 0x2006 all collapse to 0x20, and decoding 0x20 yields 32 through
		   // the identity half of the table, so these inputs come back as code point 32.
		   case 0x2000: return 0x20;
		   case 0x2001: return 0x20;
		   case 0x2002: return 0x20;
		   case 0x2003: return 0x20;
		   case 0x2004: return 0x20;
		   case 0x2005: return 0x20;
		   case 0x2006: return 0x20;
		   case 0x2010: return 0x2D;
		   case 0x2011: return 0x2D;
		   case 0x2013: return 0x2D;
		   case 0x2014: return 0x2D;
		   case 0x2018: return 0x27;
		   case 0x2019: return 0x27;
		   case 0x201A: return 0x27;
		   case 0x201C: return 0x22;
		   case 0x201D: return 0x22;
		   case 0x201E: return 0x22;
		   case 0x2020: return (byte) 0xC5;
		   case 0x2021: return (byte) 0xC5;
		   // 0x2022, 0x2024, 0x2026, 0x2219, 0x22C5 and 0x30FB all map to 0x07, a byte below 0x20;
		   // toChar maps 0x07 back to 7, not to any of these inputs.
		   case 0x2022: return 0x07;
		   case 0x2024: return 0x07;
		   case 0x2026: return 0x07;
		   case 0x2030: return 0x25;
		   case 0x2032: return 0x27;
		   case 0x2033: return 0x22;
		   case 0x2035: return 0x22;
		   case 0x2039: return 0x3C;
		   case 0x203A: return 0x3E;
		   case 0x203C: return 0x13;
		   case 0x2044: return 0x2F;
		   case 0x2070: return 0x30;
		   case 0x2074: return 0x34;
		   case 0x2075: return 0x35;
		   case 0x2076: return 0x36;
		   case 0x2077: return 0x37;
		   case 0x2078: return 0x38;
		   case 0x2080: return 0x30;
		   case 0x2081: return 0x31;
		   case 0x2082: return 0x32;
		   case 0x2083: return 0x33;
		   case 0x2084: return 0x34;
		   case 0x2085: return 0x35;
		   case 0x2086: return 0x36;
		   case 0x2087: return 0x37;
		   case 0x2088: return 0x38;
		   case 0x2089: return 0x39;
		   case 0x20A4: return 0x4C;
		   case 0x2102: return 0x43;
		   case 0x2107: return 0x45;
		   case 0x210A: return 0x67;
		   case 0x210B: return 0x48;
		   case 0x210C: return 0x48;
		   case 0x210D: return 0x48;
		   case 0x210E: return 0x68;
		   case 0x2110: return 0x49;
		   case 0x2111: return 0x49;
		   case 0x2112: return 0x4C;
		   case 0x2113: return 0x6C;
		   case 0x2115: return 0x4E;
		   case 0x2118: return 0x50;
		   case 0x2119: return 0x50;
		   case 0x211A: return 0x51;
		   case 0x211B: return 0x52;
		   case 0x211C: return 0x52;
		   case 0x211D: return 0x52;
		   case 0x2122: return 0x74;
		   case 0x2124: return 0x5A;
		   case 0x2128: return 0x5A;
		   case 0x212A: return 0x4B;
		   case 0x212B: return 0x41;
		   case 0x212C: return 0x42;
		   case 0x212D: return 0x43;
		   case 0x212E: return 0x65;
		   case 0x212F: return 0x65;
		   case 0x2130: return 0x45;
		   case 0x2131: return 0x46;
		   case 0x2133: return 0x4D;
		   case 0x2134: return 0x6F;
		   // These cases return bytes below 0x20, such as 0x1B for 0x2190; toChar maps such a byte
		   // back to the same small number through the identity entries, so decoding does not
		   // restore the original char.
		   case 0x2190: return 0x1B;
		   case 0x2191: return 0x18;
		   case 0x2192: return 0x1A;
		   case 0x2193: return 0x19;
		   case 0x2194: return 0x1D;
		   case 0x2195: return 0x12;
		   case 0x21A8: return 0x17;
		   case 0x2205: return 0x4F;
		   case 0x2212: return 0x2D;
		   case 0x2213: return 0x2D;
		   case 0x2215: return 0x2F;
		   case 0x2216: return 0x5C;
		   case 0x2217: return 0x2A;
		   case 0x2218: return (byte) 0xF8;
		   case 0x2219: return 0x07;
		   case 0x221F: return 0x1C;
		   case 0x2223: return 0x7C;
		   case 0x2236: return 0x3A;
		   case 0x223C: return 0x7E;
		   case 0x226A: return (byte) 0xAE;
		   case 0x226B: return (byte) 0xAF;
		   case 0x22C5: return 0x07;
		   case 0x2302: return 0x7F;
		   case 0x2303: return 0x5E;
		   case 0x2329: return 0x3C;
		   case 0x232A: return 0x3E;
		   case 0x25AC: return 0x16;
		   case 0x25B2: return 0x1E;
		   case 0x25BA: return 0x10;
		   case 0x25BC: return 0x1F;
		   case 0x25C4: return 0x11;
		   case 0x25CB: return 0x09;
		   case 0x25D8: return 0x08;
		   case 0x25D9: return 0x0A;
		   case 0x263A: return 0x01;
		   case 0x263B: return 0x02;
		   case 0x263C: return 0x0F;
		   case 0x2640: return 0x0C;
		   case 0x2642: return 0x0B;
		   case 0x2660: return 0x06;
		   case 0x2663: return 0x05;
		   case 0x2665: return 0x03;
		   case 0x2666: return 0x04;
		   case 0x266A: return 0x0D;
		   case 0x266B: return 0x0E;
		   case 0x2758: return 0x7C;
		   case 0x275B: return 0x27;
		   case 0x275C: return 0x27;
		   case 0x275D: return 0x22;
		   case 0x275E: return 0x22;
		   case 0x3000: return 0x20;
		   case 0x3008: return 0x3C;
		   case 0x3009: return 0x3E;
		   case 0x300A: return (byte) 0xAE;
		   case 0x300B: return (byte) 0xAF;
		   case 0x301A: return 0x5B;
		   case 0x301B: return 0x5D;
		   case 0x301D: return 0x22;
		   case 0x301E: return 0x22;
		   case 0x301F: return 0x22;
		   case 0x30FB: return 0x07;
		   case 0x30FC: return 0x5F;
		   // Cases 0xFF01 through 0xFF5E return the code minus 0xFEE0, e.g. 0xFF21 minus 0xFEE0 is
		   // 0x41. 0xFF1F has no case, but the default yields 0x3F, which is exactly what the same
		   // subtraction would give.
		   case 0xFF01: return 0x21;
		   case 0xFF02: return 0x22;
		   case 0xFF03: return 0x23;
		   case 0xFF04: return 0x24;
		   case 0xFF05: return 0x25;
		   case 0xFF06: return 0x26;
		   case 0xFF07: return 0x27;
		   case 0xFF08: return 0x28;
		   case 0xFF09: return 0x29;
		   case 0xFF0A: return 0x2A;
		   case 0xFF0B: return 0x2B;
		   case 0xFF0C: return 0x2C;
		   case 0xFF0D: return 0x2D;
		   case 0xFF0E: return 0x2E;
		   case 0xFF0F: return 0x2F;
		   case 0xFF10: return 0x30;
		   case 0xFF11: return 0x31;
		   case 0xFF12: return 0x32;
		   case 0xFF13: return 0x33;
		   case 0xFF14: return 0x34;
		   case 0xFF15: return 0x35;
		   case 0xFF16: return 0x36;
		   case 0xFF17: return 0x37;
		   case 0xFF18: return 0x38;
		   case 0xFF19: return 0x39;
		   case 0xFF1A: return 0x3A;
		   case 0xFF1B: return 0x3B;
		   case 0xFF1C: return 0x3C;
		   case 0xFF1D: return 0x3D;
		   case 0xFF1E: return 0x3E;
		   case 0xFF20: return 0x40;
		   case 0xFF21: return 0x41;
		   case 0xFF22: return 0x42;
		   case 0xFF23: return 0x43;
		   case 0xFF24: return 0x44;
		   case 0xFF25: return 0x45;
		   case 0xFF26: return 0x46;
		   case 0xFF27: return 0x47;
		   case 0xFF28: return 0x48;
		   case 0xFF29: return 0x49;
		   case 0xFF2A: return 0x4A;
		   case 0xFF2B: return 0x4B;
		   case 0xFF2C: return 0x4C;
		   case 0xFF2D: return 0x4D;
		   case 0xFF2E: return 0x4E;
		   case 0xFF2F: return 0x4F;
		   case 0xFF30: return 0x50;
		   case 0xFF31: return 0x51;
		   case 0xFF32: return 0x52;
		   case 0xFF33: return 0x53;
		   case 0xFF34: return 0x54;
		   case 0xFF35: return 0x55;
		   case 0xFF36: return 0x56;
		   case 0xFF37: return 0x57;
		   case 0xFF38: return 0x58;
		   case 0xFF39: return 0x59;
		   case 0xFF3A: return 0x5A;
		   case 0xFF3B: return 0x5B;
		   case 0xFF3C: return 0x5C;
		   case 0xFF3D: return 0x5D;
		   case 0xFF3E: return 0x5E;
		   case 0xFF3F: return 0x5F;
		   case 0xFF40: return 0x60;
		   case 0xFF41: return 0x61;
		   case 0xFF42: return 0x62;
		   case 0xFF43: return 0x63;
		   case 0xFF44: return 0x64;
		   case 0xFF45: return 0x65;
		   case 0xFF46: return 0x66;
		   case 0xFF47: return 0x67;
		   case 0xFF48: return 0x68;
		   case 0xFF49: return 0x69;
		   case 0xFF4A: return 0x6A;
		   case 0xFF4B: return 0x6B;
		   case 0xFF4C: return 0x6C;
		   case 0xFF4D: return 0x6D;
		   case 0xFF4E: return 0x6E;
		   case 0xFF4F: return 0x6F;
		   case 0xFF50: return 0x70;
		   case 0xFF51: return 0x71;
		   case 0xFF52: return 0x72;
		   case 0xFF53: return 0x73;
		   case 0xFF54: return 0x74;
		   case 0xFF55: return 0x75;
		   case 0xFF56: return 0x76;
		   case 0xFF57: return 0x77;
		   case 0xFF58: return 0x78;
		   case 0xFF59: return 0x79;
		   case 0xFF5A: return 0x7A;
		   case 0xFF5B: return 0x7B;
		   case 0xFF5C: return 0x7C;
		   case 0xFF5D: return 0x7D;
		   case 0xFF5E: return 0x7E;
		   // Any char matched by neither the table nor a case lands here, e.g. 0x4E00 returns
		   // 0x3F; since the method takes a single char, each half of a surrogate pair also lands
		   // here, so one supplementary character becomes two 0x3F bytes.
		   default: return 0x3F;
	 }
	}

	@Override
	protected char toChar(byte b) {
		// Masking with 0xFF turns the signed byte into 0 to 255, e.g. (byte) 0xE1, which is -31,
		// becomes 225; without it negative bytes would find no key and intValue would throw. Every
		// value in the table is at most 9632, so the cast to char never truncates.
		return (char)toUnicode.get(b & 0xFF).intValue();
	}
}
