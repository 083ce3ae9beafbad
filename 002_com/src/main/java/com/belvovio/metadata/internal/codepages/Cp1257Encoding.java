/*
 * Translates between Java chars and single bytes for code page 1257, using two lookup tables built
 * once when the class is loaded. The static block gives byteToChar one entry for each byte value
 * from 0 to 255, then inverts it into charToByte. Decoding masks the signed byte into an index and
 * reads byteToChar. Encoding reads charToByte and, on a miss, folds fullwidth ASCII forms to plain
 * ASCII or gives '?'. Both tables are static and shared by every instance, and the shown code
 * writes them only in the static block.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Cp1257Encoding extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value 0 to 255, holding the character code. These initializers
	 * come before the static block in the text, so the maps exist before the block fills them.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Inverse of byteToChar, keyed by character code and holding the unsigned byte value. It is
	 * filled only by the loop at the end of the static block.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

	public Cp1257Encoding()
	{
		// The superclass receives the code page number; the tables themselves are static and are
		// not built per instance.
		super(1257);
	}

        /**
         * The table lookup comes first, so a mapped character always wins over the fallbacks
         * below.
         */
        @Override
        protected byte ChangeEncodeChar(char character)
	{
		if (charToByte.containsKey((int) character))
		{
			// The stored value runs from 0 to 255, and byteValue narrows it to a signed byte. For
			// example, 0x010C maps to 200, which becomes -56.
			return charToByte.get((int) character).byteValue();
		}
		else
		{
			// Fullwidth ASCII forms map to their plain ASCII counterparts
			if ((int) character >= '！' && (int) character <= '～')
			{
				// Subtracting the fullwidth start and adding '!' shifts the block down onto ASCII.
				// For example, fullwidth 'A' (U+FF21) gives 0xFF21 - 0xFF01 + 0x21 = 0x41, which
				// is 'A'.
				return (byte)(character - '！' + '!');
			}
                        // Any other unmapped character collapses to '?', so encoding is lossy.
                        // Decoding that byte gives back '?', not the original character.
                        return (byte) '?';
		}
	}

        /**
         * Every byte value has an entry in byteToChar, so the lookup below always finds a value
         * and decoding never falls back.
         */
        @Override
        protected char ChangeDecodeByte(byte thebyte)
	{
		// Java bytes are signed, so the mask lifts -128..-1 up to 128..255 before the lookup. For
		// example, byte -56 becomes 200, which decodes to 0x010C.
		return (char) byteToChar.get(thebyte & 0xFF).intValue();
	}

	/**
	 * Runs once at class initialization, after the two map fields are created. Neither method can
	 * see a partly filled table, because class initialization finishes before any instance is
	 * constructed.
	 */
	static
	{
	/*Dictionary for Byte-Character Encoding*/
	byteToChar.put(0, 0);
	byteToChar.put(1, 1);
	byteToChar.put(2, 2);
	byteToChar.put(3, 3);
	byteToChar.put(4, 4);
	byteToChar.put(5, 5);
	byteToChar.put(6, 6);
	byteToChar.put(7, 7);
	byteToChar.put(8, 8);
	byteToChar.put(9, 9);
	byteToChar.put(10, 10);
	byteToChar.put(11, 11);
	byteToChar.put(12, 12);
	byteToChar.put(13, 13);
	byteToChar.put(14, 14);
	byteToChar.put(15, 15);
	byteToChar.put(16, 16);
	byteToChar.put(17, 17);
	byteToChar.put(18, 18);
	byteToChar.put(19, 19);
	byteToChar.put(20, 20);
	byteToChar.put(21, 21);
	byteToChar.put(22, 22);
	byteToChar.put(23, 23);
	byteToChar.put(24, 24);
	byteToChar.put(25, 25);
	byteToChar.put(26, 26);
	byteToChar.put(27, 27);
	byteToChar.put(28, 28);
	byteToChar.put(29, 29);
	byteToChar.put(30, 30);
	byteToChar.put(31, 31);
	byteToChar.put(32, 32);
	byteToChar.put(33, 33);
	byteToChar.put(34, 34);
	byteToChar.put(35, 35);
	byteToChar.put(36, 36);
	byteToChar.put(37, 37);
	byteToChar.put(38, 38);
	byteToChar.put(39, 39);
	byteToChar.put(40, 40);
	byteToChar.put(41, 41);
	byteToChar.put(42, 42);
	byteToChar.put(43, 43);
	byteToChar.put(44, 44);
	byteToChar.put(45, 45);
	byteToChar.put(46, 46);
	byteToChar.put(47, 47);
	byteToChar.put(48, 48);
	byteToChar.put(49, 49);
	byteToChar.put(50, 50);
	byteToChar.put(51, 51);
	byteToChar.put(52, 52);
	byteToChar.put(53, 53);
	byteToChar.put(54, 54);
	byteToChar.put(55, 55);
	byteToChar.put(56, 56);
	byteToChar.put(57, 57);
	byteToChar.put(58, 58);
	byteToChar.put(59, 59);
	byteToChar.put(60, 60);
	byteToChar.put(61, 61);
	byteToChar.put(62, 62);
	byteToChar.put(63, 63);
	byteToChar.put(64, 64);
	byteToChar.put(65, 65);
	byteToChar.put(66, 66);
	byteToChar.put(67, 67);
	byteToChar.put(68, 68);
	byteToChar.put(69, 69);
	byteToChar.put(70, 70);
	byteToChar.put(71, 71);
	byteToChar.put(72, 72);
	byteToChar.put(73, 73);
	byteToChar.put(74, 74);
	byteToChar.put(75, 75);
	byteToChar.put(76, 76);
	byteToChar.put(77, 77);
	byteToChar.put(78, 78);
	byteToChar.put(79, 79);
	byteToChar.put(80, 80);
	byteToChar.put(81, 81);
	byteToChar.put(82, 82);
	byteToChar.put(83, 83);
	byteToChar.put(84, 84);
	byteToChar.put(85, 85);
	byteToChar.put(86, 86);
	byteToChar.put(87, 87);
	byteToChar.put(88, 88);
	byteToChar.put(89, 89);
	byteToChar.put(90, 90);
	byteToChar.put(91, 91);
	byteToChar.put(92, 92);
	byteToChar.put(93, 93);
	byteToChar.put(94, 94);
	byteToChar.put(95, 95);
	byteToChar.put(96, 96);
	byteToChar.put(97, 97);
	byteToChar.put(98, 98);
	byteToChar.put(99, 99);
	byteToChar.put(100, 100);
	byteToChar.put(101, 101);
	byteToChar.put(102, 102);
	byteToChar.put(103, 103);
	byteToChar.put(104, 104);
	byteToChar.put(105, 105);
	byteToChar.put(106, 106);
	byteToChar.put(107, 107);
	byteToChar.put(108, 108);
	byteToChar.put(109, 109);
	byteToChar.put(110, 110);
	byteToChar.put(111, 111);
	byteToChar.put(112, 112);
	byteToChar.put(113, 113);
	byteToChar.put(114, 114);
	byteToChar.put(115, 115);
	byteToChar.put(116, 116);
	byteToChar.put(117, 117);
	byteToChar.put(118, 118);
	byteToChar.put(119, 119);
	byteToChar.put(120, 120);
	byteToChar.put(121, 121);
	byteToChar.put(122, 122);
	byteToChar.put(123, 123);
	byteToChar.put(124, 124);
	byteToChar.put(125, 125);
	byteToChar.put(126, 126);
	byteToChar.put(127, 127);

	// In 128 to 159, some bytes map to the control character of equal value (0x81, 0x83 and
	// others), so those also round-trip unchanged.
	byteToChar.put(128, 0x20AC);
	byteToChar.put(129, 0x81);
	byteToChar.put(130, 0x201A);
	byteToChar.put(131, 0x83);
	byteToChar.put(132, 0x201E);
	byteToChar.put(133, 0x2026);
	byteToChar.put(134, 0x2020);
	byteToChar.put(135, 0x2021);
	byteToChar.put(136, 0x88);
	byteToChar.put(137, 0x2030);
	byteToChar.put(138, 0x8A);
	byteToChar.put(139, 0x2039);
	byteToChar.put(140, 0x8C);
	byteToChar.put(141, 0x00A8);
	byteToChar.put(142, 0x02C7);
	byteToChar.put(143, 0x00B8);
	byteToChar.put(144, 0x90);
	byteToChar.put(145, 0x2018);
	byteToChar.put(146, 0x2019);
	byteToChar.put(147, 0x201C);
	byteToChar.put(148, 0x201D);
	byteToChar.put(149, 0x2022);
	byteToChar.put(150, 0x2013);
	byteToChar.put(151, 0x2014);
	byteToChar.put(152, 0x98);
	byteToChar.put(153, 0x2122);
	byteToChar.put(154, 0x9A);
	byteToChar.put(155, 0x203A);
	byteToChar.put(156, 0x9C);
	byteToChar.put(157, 0x00AF);
	byteToChar.put(158, 0x02DB);
	byteToChar.put(159, 0x9F);

	// 160 to 255 mix Latin-1 code points with Latin Extended letters. For example, byte 192
	// decodes to 0x0104 and byte 224 decodes to 0x0105.
	byteToChar.put(160, 0xA0);
	byteToChar.put(161, 0xF8FC);
	byteToChar.put(162, 0xA2);
	byteToChar.put(163, 0xA3);
	byteToChar.put(164, 0xA4);
	byteToChar.put(165, 0xF8FD);
	byteToChar.put(166, 0xA6);
	byteToChar.put(167, 0xA7);
	byteToChar.put(168, 0xD8);
	byteToChar.put(169, 0xA9);
	byteToChar.put(170, 0x0156);
	byteToChar.put(171, 0xAB);
	byteToChar.put(172, 0xAC);
	byteToChar.put(173, 0xAD);
	byteToChar.put(174, 0xAE);
	byteToChar.put(175, 0xC6);
	byteToChar.put(176, 0xB0);
	byteToChar.put(177, 0xB1);
	byteToChar.put(178, 0xB2);
	byteToChar.put(179, 0xB3);
	byteToChar.put(180, 0xB4);
	byteToChar.put(181, 0xB5);
	byteToChar.put(182, 0xB6);
	byteToChar.put(183, 0xB7);
	byteToChar.put(184, 0xF8);
	byteToChar.put(185, 0xB9);
	byteToChar.put(186, 0x0157);
	byteToChar.put(187, 0xBB);
	byteToChar.put(188, 0xBC);
	byteToChar.put(189, 0xBD);
	byteToChar.put(190, 0xBE);
	byteToChar.put(191, 0xE6);
	byteToChar.put(192, 0x0104);
	byteToChar.put(193, 0x012E);
	byteToChar.put(194, 0x0100);
	byteToChar.put(195, 0x0106);
	byteToChar.put(196, 0xC4);
	byteToChar.put(197, 0xC5);
	byteToChar.put(198, 0x0118);
	byteToChar.put(199, 0x0112);
	byteToChar.put(200, 0x010C);
	byteToChar.put(201, 0xC9);
	byteToChar.put(202, 0x0179);
	byteToChar.put(203, 0x0116);
	byteToChar.put(204, 0x0122);
	byteToChar.put(205, 0x0136);
	byteToChar.put(206, 0x012A);
	byteToChar.put(207, 0x013B);
	byteToChar.put(208, 0x0160);
	byteToChar.put(209, 0x0143);
	byteToChar.put(210, 0x0145);
	byteToChar.put(211, 0xD3);
	byteToChar.put(212, 0x014C);
	byteToChar.put(213, 0xD5);
	byteToChar.put(214, 0xD6);
	byteToChar.put(215, 0xD7);
	byteToChar.put(216, 0x0172);
	byteToChar.put(217, 0x0141);
	byteToChar.put(218, 0x015A);
	byteToChar.put(219, 0x016A);
	byteToChar.put(220, 0xDC);
	byteToChar.put(221, 0x017B);
	byteToChar.put(222, 0x017D);
	byteToChar.put(223, 0xDF);
	byteToChar.put(224, 0x0105);
	byteToChar.put(225, 0x012F);
	byteToChar.put(226, 0x0101);
	byteToChar.put(227, 0x0107);
	byteToChar.put(228, 0xE4);
	byteToChar.put(229, 0xE5);
	byteToChar.put(230, 0x0119);
	byteToChar.put(231, 0x0113);
	byteToChar.put(232, 0x010D);
	byteToChar.put(233, 0xE9);
	byteToChar.put(234, 0x017A);
	byteToChar.put(235, 0x0117);
	byteToChar.put(236, 0x0123);
	byteToChar.put(237, 0x0137);
	byteToChar.put(238, 0x012B);
	byteToChar.put(239, 0x013C);
	byteToChar.put(240, 0x0161);
	byteToChar.put(241, 0x0144);
	byteToChar.put(242, 0x0146);
	byteToChar.put(243, 0xF3);
	byteToChar.put(244, 0x014D);
	byteToChar.put(245, 0xF5);
	byteToChar.put(246, 0xF6);
	byteToChar.put(247, 0xF7);
	byteToChar.put(248, 0x0173);
	byteToChar.put(249, 0x0142);
	byteToChar.put(250, 0x015B);
	byteToChar.put(251, 0x016B);
	byteToChar.put(252, 0xFC);
	byteToChar.put(253, 0x017C);
	byteToChar.put(254, 0x017E);
	byteToChar.put(255, 0x02D9);

	// This loop has to run after every put above; otherwise the bytes added later could be decoded
	// but never encoded.
	for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
	{
		// If two bytes ever mapped to the same character, whichever entry the HashMap iterates
		// last would overwrite the other, and the encoding result for that character would depend
		// on that iteration order.
		charToByte.put(entry.getValue(), entry.getKey());
	}
    }
}
