/*
 * Converts between single bytes and 16-bit chars through one fixed 256-entry table. A static
 * initializer fills decodeMap with an entry for every byte value and then inverts it into hmP, so
 * both maps exist before any instance does and every instance shares them. decode masks the signed
 * byte to 0..255 and reads decodeMap; encode reads hmP with the char as an int and falls back to
 * byte 63 when the char has no entry. Bytes 0 to 127 decode to the same number, while the upper
 * half goes to values as high as 63743.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class ExtendedAsciiSingleByteEncoding extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value 0 to 255. decode relies on all 256 keys being present: a
	 * missing key would make get return null and the unboxing cast throw NullPointerException.
	 */
	static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
	/**
	 * Filled only from decodeMap by the loop at the end of the static block, so any change to
	 * decodeMap must happen before that loop or encode will not see it.
	 */
	static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

	/**
	 * Runs once at class initialization, before any constructor, encode or decode call can reach
	 * the maps.
	 */
	static 
	{ 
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
			// From here most bytes map to a different number, so the upper half cannot be computed
			// from the byte itself; for example byte 128 decodes to 196 and char 196 encodes back
			// to byte 128, while 162, 163, 177 and 181 are the only upper bytes that map to
			// themselves.
			decodeMap.put(128, 196);
			decodeMap.put(129, 197);
			decodeMap.put(130, 199);
			decodeMap.put(131, 201);
			decodeMap.put(132, 209);
			decodeMap.put(133, 214);
			decodeMap.put(134, 220);
			decodeMap.put(135, 225);
			decodeMap.put(136, 224);
			decodeMap.put(137, 226);
			decodeMap.put(138, 228);
			decodeMap.put(139, 227);
			decodeMap.put(140, 229);
			decodeMap.put(141, 231);
			decodeMap.put(142, 233);
			decodeMap.put(143, 232);
			decodeMap.put(144, 234);
			decodeMap.put(145, 235);
			decodeMap.put(146, 237);
			decodeMap.put(147, 236);
			decodeMap.put(148, 238);
			decodeMap.put(149, 239);
			decodeMap.put(150, 241);
			decodeMap.put(151, 243);
			decodeMap.put(152, 242);
			decodeMap.put(153, 244);
			decodeMap.put(154, 246);
			decodeMap.put(155, 245);
			decodeMap.put(156, 250);
			decodeMap.put(157, 249);
			decodeMap.put(158, 251);
			decodeMap.put(159, 252);
			// Decoded values can exceed 255 (this one is 8224), so decode may return chars outside
			// the single-byte range and encode has to accept them.
			decodeMap.put(160, 8224);
			decodeMap.put(161, 176);
			decodeMap.put(162, 162);
			decodeMap.put(163, 163);
			decodeMap.put(164, 167);
			decodeMap.put(165, 8226);
			decodeMap.put(166, 182);
			decodeMap.put(167, 223);
			decodeMap.put(168, 174);
			decodeMap.put(169, 352);
			decodeMap.put(170, 8482);
			decodeMap.put(171, 180);
			decodeMap.put(172, 168);
			decodeMap.put(173, 8800);
			decodeMap.put(174, 381);
			decodeMap.put(175, 216);
			decodeMap.put(176, 8734);
			decodeMap.put(177, 177);
			decodeMap.put(178, 8804);
			decodeMap.put(179, 8805);
			decodeMap.put(180, 8710);
			decodeMap.put(181, 181);
			decodeMap.put(182, 8706);
			decodeMap.put(183, 8721);
			decodeMap.put(184, 8719);
			decodeMap.put(185, 353);
			decodeMap.put(186, 8747);
			decodeMap.put(187, 170);
			decodeMap.put(188, 186);
			decodeMap.put(189, 8486);
			decodeMap.put(190, 382);
			decodeMap.put(191, 248);
			decodeMap.put(192, 191);
			decodeMap.put(193, 161);
			decodeMap.put(194, 172);
			decodeMap.put(195, 8730);
			decodeMap.put(196, 402);
			decodeMap.put(197, 8776);
			decodeMap.put(198, 262);
			decodeMap.put(199, 171);
			decodeMap.put(200, 268);
			decodeMap.put(201, 8230);
			decodeMap.put(202, 160);
			decodeMap.put(203, 192);
			decodeMap.put(204, 195);
			decodeMap.put(205, 213);
			decodeMap.put(206, 338);
			decodeMap.put(207, 339);
			decodeMap.put(208, 272);
			decodeMap.put(209, 8212);
			decodeMap.put(210, 8220);
			decodeMap.put(211, 8221);
			decodeMap.put(212, 8216);
			decodeMap.put(213, 8217);
			decodeMap.put(214, 247);
			decodeMap.put(215, 9674);
			decodeMap.put(216, 63743);
			decodeMap.put(217, 169);
			decodeMap.put(218, 8260);
			decodeMap.put(219, 164);
			decodeMap.put(220, 8249);
			decodeMap.put(221, 8250);
			decodeMap.put(222, 198);
			decodeMap.put(223, 187);
			decodeMap.put(224, 8211);
			decodeMap.put(225, 183);
			decodeMap.put(226, 8218);
			decodeMap.put(227, 8222);
			decodeMap.put(228, 8240);
			decodeMap.put(229, 194);
			decodeMap.put(230, 263);
			decodeMap.put(231, 193);
			decodeMap.put(232, 269);
			decodeMap.put(233, 200);
			decodeMap.put(234, 205);
			decodeMap.put(235, 206);
			decodeMap.put(236, 207);
			decodeMap.put(237, 204);
			decodeMap.put(238, 211);
			decodeMap.put(239, 212);
			decodeMap.put(240, 273);
			decodeMap.put(241, 210);
			decodeMap.put(242, 218);
			decodeMap.put(243, 219);
			decodeMap.put(244, 217);
			decodeMap.put(245, 305);
			decodeMap.put(246, 710);
			decodeMap.put(247, 732);
			decodeMap.put(248, 175);
			decodeMap.put(249, 960);
			decodeMap.put(250, 203);
			decodeMap.put(251, 730);
			decodeMap.put(252, 184);
			decodeMap.put(253, 202);
			decodeMap.put(254, 230);
			decodeMap.put(255, 711);

		// reverse table: character -> byte
		for (Map.Entry<Integer, Integer> entry : ((Map<Integer, Integer>)decodeMap).entrySet()) {
		// Each decoded value becomes a key pointing back at its byte. If two bytes ever decoded to
		// the same value, only one would remain here and the other could never be produced by
		// encode.
		hmP.put(entry.getValue(), entry.getKey());
		}
	}

    /**
     * Holds no per-instance state; all conversion goes through the static maps.
     */
    public ExtendedAsciiSingleByteEncoding()
	{
        // Passes the fixed number 10082 to the SingleByteEncoding2 constructor; nothing in this
        // class reads it again.
        super(10082);
	}

    @Override
    protected byte encode(char value)
	{
        // The Integer is unboxed and narrowed, so table bytes 128 to 255 come back negative: char
        // 711, whose entry is 255, returns (byte)-1.
        if (hmP.containsKey((int)value)) return (byte)(int)hmP.get((int)value);
		// The char '?' narrows to byte 63, and since byte 63 decodes to 63, an unmapped char
		// decodes back as '?' instead of raising an error.
		return '?';
	}

    @Override
    protected char decode(byte code) {
	    // The mask undoes sign extension: byte -128 widens to int -128, becomes 128, and the table
	    // returns 196. Every masked key lies in 0 to 255, so get always finds an entry.
	    return (char)(int)decodeMap.get((int)code & 0xff);
	}
}
