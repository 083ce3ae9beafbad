/*
 * Converts between single bytes and Unicode characters through a fixed table that, as built, has
 * an entry for every byte value from 0 to 255. A static initializer fills the byte-to-character
 * map once and then inverts it into a character-to-byte map. encodeChar reads only the inverse map
 * and decodeByte reads only the forward map. Characters with no byte fall back to the byte for
 * '?', while decoding finds an entry for any byte because all 256 keys are filled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charset;

import java.util.HashMap;
import java.util.Map;

public class SingleByteCharset extends SingleByteEncoding
{
	// Byte value to Unicode code point
	static HashMap<Integer, Integer> codeToChar = new HashMap<Integer, Integer>();
	// Reverse lookup, filled from codeToChar
	static HashMap<Integer, Integer> charToCode = new HashMap<Integer, Integer>();
	
	/**
	 * Runs once during class initialization, before any instance exists, and the JVM's
	 * class-initialization rules make the filled maps visible to every thread that later uses the
	 * class. Keys 0 through 255 are added in order with none skipped, and decodeByte depends on
	 * that completeness.
	 */
	static
	{
		// Byte 0 decodes to U+0000, and U+0000 encodes back to byte 0.
		codeToChar.put(0, 0x00);
        codeToChar.put(1, 0x386);
        codeToChar.put(2, 0x388);
        codeToChar.put(3, 0x389);
        codeToChar.put(4, 0x38A);
        codeToChar.put(5, 0x38C);
        codeToChar.put(6, 0x38E);
        codeToChar.put(7, 0xB0);
        codeToChar.put(8, 0x25D8);
        codeToChar.put(9, 0x25CB);
        codeToChar.put(10, 0x25D9);
        codeToChar.put(11, 0x2642);
        codeToChar.put(12, 0x2640);
        codeToChar.put(13, 0x266A);
        codeToChar.put(14, 0x266C);
        codeToChar.put(15, 0x263C);
        codeToChar.put(16, 0x25B6);
        codeToChar.put(17, 0x25C0);
        codeToChar.put(18, 0x2195);
        codeToChar.put(19, 0x203C);
        codeToChar.put(20, 0xB6);
        codeToChar.put(21, 0xA7);
        codeToChar.put(22, 0xA3);
        codeToChar.put(23, 0x38F);
        codeToChar.put(24, 0x2191);
        codeToChar.put(25, 0x2193);
        codeToChar.put(26, 0x2192);
        codeToChar.put(27, 0x2190);
        codeToChar.put(28, 0xCB);
        codeToChar.put(29, 0x2194);
        codeToChar.put(30, 0x25B2);
        codeToChar.put(31, 0x25BC);
        // Bytes 32 through 127 map to the same code point, so ASCII text from space to 0x7F passes
        // through unchanged in both directions; for example, 'A' (0x41) encodes to byte 65.
        codeToChar.put(32, 0x20);
        codeToChar.put(33, 0x21);
        codeToChar.put(34, 0x22);
        codeToChar.put(35, 0x23);
        codeToChar.put(36, 0x24);
        codeToChar.put(37, 0x25);
        codeToChar.put(38, 0x26);
        codeToChar.put(39, 0x27);
        codeToChar.put(40, 0x28);
        codeToChar.put(41, 0x29);
        codeToChar.put(42, 0x2A);
        codeToChar.put(43, 0x2B);
        codeToChar.put(44, 0x2C);
        codeToChar.put(45, 0x2D);
        codeToChar.put(46, 0x2E);
        codeToChar.put(47, 0x2F);
        codeToChar.put(48, 0x30);
        codeToChar.put(49, 0x31);
        codeToChar.put(50, 0x32);
        codeToChar.put(51, 0x33);
        codeToChar.put(52, 0x34);
        codeToChar.put(53, 0x35);
        codeToChar.put(54, 0x36);
        codeToChar.put(55, 0x37);
        codeToChar.put(56, 0x38);
        codeToChar.put(57, 0x39);
        codeToChar.put(58, 0x3A);
        codeToChar.put(59, 0x3B);
        codeToChar.put(60, 0x3C);
        codeToChar.put(61, 0x3D);
        codeToChar.put(62, 0x3E);
        codeToChar.put(63, 0x3F);
        codeToChar.put(64, 0x40);
        codeToChar.put(65, 0x41);
        codeToChar.put(66, 0x42);
        codeToChar.put(67, 0x43);
        codeToChar.put(68, 0x44);
        codeToChar.put(69, 0x45);
        codeToChar.put(70, 0x46);
        codeToChar.put(71, 0x47);
        codeToChar.put(72, 0x48);
        codeToChar.put(73, 0x49);
        codeToChar.put(74, 0x4A);
        codeToChar.put(75, 0x4B);
        codeToChar.put(76, 0x4C);
        codeToChar.put(77, 0x4D);
        codeToChar.put(78, 0x4E);
        codeToChar.put(79, 0x4F);
        codeToChar.put(80, 0x50);
        codeToChar.put(81, 0x51);
        codeToChar.put(82, 0x52);
        codeToChar.put(83, 0x53);
        codeToChar.put(84, 0x54);
        codeToChar.put(85, 0x55);
        codeToChar.put(86, 0x56);
        codeToChar.put(87, 0x57);
        codeToChar.put(88, 0x58);
        codeToChar.put(89, 0x59);
        codeToChar.put(90, 0x5A);
        codeToChar.put(91, 0x5B);
        codeToChar.put(92, 0x5C);
        codeToChar.put(93, 0x5D);
        codeToChar.put(94, 0x5E);
        codeToChar.put(95, 0x5F);
        codeToChar.put(96, 0x60);
        codeToChar.put(97, 0x61);
        codeToChar.put(98, 0x62);
        codeToChar.put(99, 0x63);
        codeToChar.put(100, 0x64);
        codeToChar.put(101, 0x65);
        codeToChar.put(102, 0x66);
        codeToChar.put(103, 0x67);
        codeToChar.put(104, 0x68);
        codeToChar.put(105, 0x69);
        codeToChar.put(106, 0x6A);
        codeToChar.put(107, 0x6B);
        codeToChar.put(108, 0x6C);
        codeToChar.put(109, 0x6D);
        codeToChar.put(110, 0x6E);
        codeToChar.put(111, 0x6F);
        codeToChar.put(112, 0x70);
        codeToChar.put(113, 0x71);
        codeToChar.put(114, 0x72);
        codeToChar.put(115, 0x73);
        codeToChar.put(116, 0x74);
        codeToChar.put(117, 0x75);
        codeToChar.put(118, 0x76);
        codeToChar.put(119, 0x77);
        codeToChar.put(120, 0x78);
        codeToChar.put(121, 0x79);
        codeToChar.put(122, 0x7A);
        codeToChar.put(123, 0x7B);
        codeToChar.put(124, 0x7C);
        codeToChar.put(125, 0x7D);
        codeToChar.put(126, 0x7E);
        codeToChar.put(127, 0x7F);
        // From byte 128 on, the values are no longer the byte value itself: byte 128 decodes to
        // U+00C7, and U+00C7 encodes to (byte)128, which is -128 as a Java byte.
        codeToChar.put(128, 0xC7);
        codeToChar.put(129, 0xFC);
        codeToChar.put(130, 0xE9);
        codeToChar.put(131, 0xE2);
        codeToChar.put(132, 0xE4);
        codeToChar.put(133, 0xE0);
        codeToChar.put(134, 0xE5);
        codeToChar.put(135, 0xE7);
        codeToChar.put(136, 0xEA);
        codeToChar.put(137, 0xEB);
        codeToChar.put(138, 0xE8);
        codeToChar.put(139, 0xEF);
        codeToChar.put(140, 0xEE);
        codeToChar.put(141, 0xEC);
        codeToChar.put(142, 0xC4);
        codeToChar.put(143, 0xC5);
        codeToChar.put(144, 0xC9);
        codeToChar.put(145, 0xE6);
        codeToChar.put(146, 0xC6);
        codeToChar.put(147, 0xF4);
        codeToChar.put(148, 0xF6);
        codeToChar.put(149, 0xF2);
        codeToChar.put(150, 0xFB);
        codeToChar.put(151, 0xF9);
        codeToChar.put(152, 0x391);
        codeToChar.put(153, 0xD6);
        codeToChar.put(154, 0xDC);
        codeToChar.put(155, 0xF8);
        codeToChar.put(156, 0x3B1);
        codeToChar.put(157, 0xD8);
        codeToChar.put(158, 0x3AC);
        codeToChar.put(159, 0x392);
        codeToChar.put(160, 0xE1);
        codeToChar.put(161, 0xED);
        codeToChar.put(162, 0xF3);
        codeToChar.put(163, 0xFA);
        codeToChar.put(164, 0xF1);
        codeToChar.put(165, 0xD1);
        codeToChar.put(166, 0x3B2);
        codeToChar.put(167, 0x393);
        codeToChar.put(168, 0x3B3);
        codeToChar.put(169, 0x394);
        codeToChar.put(170, 0x3B4);
        codeToChar.put(171, 0x395);
        codeToChar.put(172, 0x3B5);
        codeToChar.put(173, 0x3AD);
        codeToChar.put(174, 0x396);
        codeToChar.put(175, 0x3B6);
        codeToChar.put(176, 0x397);
        codeToChar.put(177, 0x3B7);
        codeToChar.put(178, 0x3AE);
        codeToChar.put(179, 0x2502);
        codeToChar.put(180, 0xAA);
        codeToChar.put(181, 0xC1);
        codeToChar.put(182, 0xC2);
        codeToChar.put(183, 0xC0);
        codeToChar.put(184, 0x398);
        codeToChar.put(185, 0x3B8);
        codeToChar.put(186, 0x2551);
        codeToChar.put(187, 0x2557);
        codeToChar.put(188, 0x255D);
        codeToChar.put(189, 0x399);
        codeToChar.put(190, 0x3AA);
        codeToChar.put(191, 0x2510);
        codeToChar.put(192, 0x2514);
        codeToChar.put(193, 0xBA);
        codeToChar.put(194, 0xA1);
        codeToChar.put(195, 0xBF);
        codeToChar.put(196, 0x2500);
        codeToChar.put(197, 0x384);
        codeToChar.put(198, 0xE3);
        codeToChar.put(199, 0xC3);
        codeToChar.put(200, 0x255A);
        codeToChar.put(201, 0x2554);
        codeToChar.put(202, 0x3B9);
        codeToChar.put(203, 0x3AF);
        codeToChar.put(204, 0x3CA);
        codeToChar.put(205, 0x2550);
        codeToChar.put(206, 0x390);
        codeToChar.put(207, 0x39A);
        codeToChar.put(208, 0x3BA);
        codeToChar.put(209, 0x39B);
        codeToChar.put(210, 0xCA);
        codeToChar.put(211, 0x3BB);
        codeToChar.put(212, 0x39C);
        codeToChar.put(213, 0x3BC);
        codeToChar.put(214, 0xCD);
        codeToChar.put(215, 0x39D);
        codeToChar.put(216, 0x3BD);
        codeToChar.put(217, 0x2518);
        codeToChar.put(218, 0x250C);
        codeToChar.put(219, 0x39E);
        codeToChar.put(220, 0x3BE);
        codeToChar.put(221, 0x39F);
        codeToChar.put(222, 0x3BF);
        codeToChar.put(223, 0x3CC);
        codeToChar.put(224, 0xD3);
        codeToChar.put(225, 0xDF);
        codeToChar.put(226, 0xD4);
        codeToChar.put(227, 0x3A0);
        codeToChar.put(228, 0xF5);
        codeToChar.put(229, 0xD5);
        codeToChar.put(230, 0x3C0);
        codeToChar.put(231, 0x3A1);
        codeToChar.put(232, 0x3C1);
        codeToChar.put(233, 0xDA);
        codeToChar.put(234, 0x3A3);
        codeToChar.put(235, 0x3C2);
        codeToChar.put(236, 0x3C3);
        codeToChar.put(237, 0x3A4);
        codeToChar.put(238, 0x3C4);
        codeToChar.put(239, 0x3A5);
        codeToChar.put(240, 0x3AB);
        codeToChar.put(241, 0x3C5);
        codeToChar.put(242, 0x3CD);
        codeToChar.put(243, 0x3CB);
        codeToChar.put(244, 0x3B0);
        codeToChar.put(245, 0x3A6);
        codeToChar.put(246, 0x3C6);
        codeToChar.put(247, 0x3A7);
        codeToChar.put(248, 0x3C7);
        codeToChar.put(249, 0x3A8);
        codeToChar.put(250, 0x387);
        codeToChar.put(251, 0x3C8);
        codeToChar.put(252, 0x3A9);
        codeToChar.put(253, 0x3C9);
        codeToChar.put(254, 0x3CE);
        // All values in the table are below 0x10000, so each one is reachable as a single Java
        // char; the highest, U+F8FF, sits at byte 255.
        codeToChar.put(255, 0xF8FF);
        // Inverts the table. If two bytes ever mapped to the same code point, the reverse map
        // would keep whichever entry HashMap iteration reached last, which is not byte order, so
        // duplicates would make encoding ambiguous.
        for(Map.Entry<Integer, Integer> entry : codeToChar.entrySet())
        {
        	charToCode.put(entry.getValue(), entry.getKey());
        }
	}
	
	/**
	 * Instances hold no state of their own; every lookup goes through the shared static maps, so
	 * any number of instances share one table.
	 */
	public SingleByteCharset()
	{
		super(29001);
	}
	
    @Override
	protected byte encodeChar(char c)
    {
        // The char is widened to int to match the Integer keys, because a boxed Character key
        // would never equal an Integer key. Anything not in the table, such as U+20AC, falls
        // through to '?'.
        if(charToCode.containsKey((int)c))
        {
            // byteValue() narrows to a signed byte: U+00E9 maps to 130, which comes back as
            // (byte)-126, and decodeByte undoes this with b & 255.
            return charToCode.get((int)c).byteValue();
        }
        // '?' is byte 63, the same byte a real question mark encodes to, so after decoding an
        // unmappable character reads as '?' and cannot be told apart from one.
        return '?';
    }
	
	@Override
	protected char decodeByte(byte b)
    {
		// b & 255 turns the signed byte back into the range 0..255 that the map's keys use.
		// Without it, bytes 128..255 would look up -128..-1, find nothing, and intValue() would
		// throw NullPointerException. Example: (byte)-126 becomes 130, which decodes to U+00E9.
		return (char)codeToChar.get(b&255).intValue();
    }
}
