/*
 * Converts between single bytes and Unicode chars using two static lookup tables built once when
 * the class loads. byteToChar holds a fixed 256-entry table from byte value to code point. The
 * static block then inverts it into hmP. decode reads byteToChar directly. encode tries hmP first
 * and only then a switch that sends further chars to existing byte values, with 0x3f for anything
 * else. Both methods are protected overrides of SingleByteEncoding2, and the only other link to it
 * is the number the constructor passes up.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state: every instance reads the same two static maps, so creating more
 * encoders adds no table-building cost.
 */
public class Koi8rEncoding extends SingleByteEncoding2 {
	/**
	 * Decoding table whose keys are exactly the ints 0 to 255, each entered once by the static
	 * block below. decode depends on that full key range, because a missing key would make get
	 * return null and the int unboxing in decode would throw.
	 */
	static HashMap<Integer,Integer> byteToChar = new HashMap<Integer,Integer>();
	/**
	 * Reverse table from code point to byte value, filled only by the inversion loop at the end of
	 * the static block. Every one of the 256 values in byteToChar is distinct, so this map also
	 * ends up with 256 entries and no byte is lost to a collision.
	 */
	static HashMap<Integer,Integer> hmP = new HashMap<Integer,Integer>();
	static {
		// Keys 0 through 127 map to the same number as the key. encode therefore returns char
		// 0x0041 as byte 0x41 (65), and decode turns 65 back into 0x0041.
		byteToChar.put(0,0x0000);
		byteToChar.put(1,0x0001);
		byteToChar.put(2,0x0002);
		byteToChar.put(3,0x0003);
		byteToChar.put(4,0x0004);
		byteToChar.put(5,0x0005);
		byteToChar.put(6,0x0006);
		byteToChar.put(7,0x0007);
		byteToChar.put(8,0x0008);
		byteToChar.put(9,0x0009);
		byteToChar.put(10,0x000a);
		byteToChar.put(11,0x000b);
		byteToChar.put(12,0x000c);
		byteToChar.put(13,0x000d);
		byteToChar.put(14,0x000e);
		byteToChar.put(15,0x000f);
		byteToChar.put(16,0x0010);
		byteToChar.put(17,0x0011);
		byteToChar.put(18,0x0012);
		byteToChar.put(19,0x0013);
		byteToChar.put(20,0x0014);
		byteToChar.put(21,0x0015);
		byteToChar.put(22,0x0016);
		byteToChar.put(23,0x0017);
		byteToChar.put(24,0x0018);
		byteToChar.put(25,0x0019);
		byteToChar.put(26,0x001a);
		byteToChar.put(27,0x001b);
		byteToChar.put(28,0x001c);
		byteToChar.put(29,0x001d);
		byteToChar.put(30,0x001e);
		byteToChar.put(31,0x001f);
		byteToChar.put(32,0x0020);
		byteToChar.put(33,0x0021);
		byteToChar.put(34,0x0022);
		byteToChar.put(35,0x0023);
		byteToChar.put(36,0x0024);
		byteToChar.put(37,0x0025);
		byteToChar.put(38,0x0026);
		byteToChar.put(39,0x0027);
		byteToChar.put(40,0x0028);
		byteToChar.put(41,0x0029);
		byteToChar.put(42,0x002a);
		byteToChar.put(43,0x002b);
		byteToChar.put(44,0x002c);
		byteToChar.put(45,0x002d);
		byteToChar.put(46,0x002e);
		byteToChar.put(47,0x002f);
		byteToChar.put(48,0x0030);
		byteToChar.put(49,0x0031);
		byteToChar.put(50,0x0032);
		byteToChar.put(51,0x0033);
		byteToChar.put(52,0x0034);
		byteToChar.put(53,0x0035);
		byteToChar.put(54,0x0036);
		byteToChar.put(55,0x0037);
		byteToChar.put(56,0x0038);
		byteToChar.put(57,0x0039);
		byteToChar.put(58,0x003a);
		byteToChar.put(59,0x003b);
		byteToChar.put(60,0x003c);
		byteToChar.put(61,0x003d);
		byteToChar.put(62,0x003e);
		byteToChar.put(63,0x003f);
		byteToChar.put(64,0x0040);
		byteToChar.put(65,0x0041);
		byteToChar.put(66,0x0042);
		byteToChar.put(67,0x0043);
		byteToChar.put(68,0x0044);
		byteToChar.put(69,0x0045);
		byteToChar.put(70,0x0046);
		byteToChar.put(71,0x0047);
		byteToChar.put(72,0x0048);
		byteToChar.put(73,0x0049);
		byteToChar.put(74,0x004a);
		byteToChar.put(75,0x004b);
		byteToChar.put(76,0x004c);
		byteToChar.put(77,0x004d);
		byteToChar.put(78,0x004e);
		byteToChar.put(79,0x004f);
		byteToChar.put(80,0x0050);
		byteToChar.put(81,0x0051);
		byteToChar.put(82,0x0052);
		byteToChar.put(83,0x0053);
		byteToChar.put(84,0x0054);
		byteToChar.put(85,0x0055);
		byteToChar.put(86,0x0056);
		byteToChar.put(87,0x0057);
		byteToChar.put(88,0x0058);
		byteToChar.put(89,0x0059);
		byteToChar.put(90,0x005a);
		byteToChar.put(91,0x005b);
		byteToChar.put(92,0x005c);
		byteToChar.put(93,0x005d);
		byteToChar.put(94,0x005e);
		byteToChar.put(95,0x005f);
		byteToChar.put(96,0x0060);
		byteToChar.put(97,0x0061);
		byteToChar.put(98,0x0062);
		byteToChar.put(99,0x0063);
		byteToChar.put(100,0x0064);
		byteToChar.put(101,0x0065);
		byteToChar.put(102,0x0066);
		byteToChar.put(103,0x0067);
		byteToChar.put(104,0x0068);
		byteToChar.put(105,0x0069);
		byteToChar.put(106,0x006a);
		byteToChar.put(107,0x006b);
		byteToChar.put(108,0x006c);
		byteToChar.put(109,0x006d);
		byteToChar.put(110,0x006e);
		byteToChar.put(111,0x006f);
		byteToChar.put(112,0x0070);
		byteToChar.put(113,0x0071);
		byteToChar.put(114,0x0072);
		byteToChar.put(115,0x0073);
		byteToChar.put(116,0x0074);
		byteToChar.put(117,0x0075);
		byteToChar.put(118,0x0076);
		byteToChar.put(119,0x0077);
		byteToChar.put(120,0x0078);
		byteToChar.put(121,0x0079);
		byteToChar.put(122,0x007a);
		byteToChar.put(123,0x007b);
		byteToChar.put(124,0x007c);
		byteToChar.put(125,0x007d);
		byteToChar.put(126,0x007e);
		byteToChar.put(127,0x007f);
		// From 128 upward the code point no longer equals the key. For example, 128 maps to
		// 0x2500, so decode((byte) 0x80) yields 0x2500 and encode(0x2500) yields (byte) 0x80.
		byteToChar.put(128,0x2500);
		byteToChar.put(129,0x2502);
		byteToChar.put(130,0x250c);
		byteToChar.put(131,0x2510);
		byteToChar.put(132,0x2514);
		byteToChar.put(133,0x2518);
		byteToChar.put(134,0x251c);
		byteToChar.put(135,0x2524);
		byteToChar.put(136,0x252c);
		byteToChar.put(137,0x2534);
		byteToChar.put(138,0x253c);
		byteToChar.put(139,0x2580);
		byteToChar.put(140,0x2584);
		byteToChar.put(141,0x2588);
		byteToChar.put(142,0x258c);
		byteToChar.put(143,0x2590);
		byteToChar.put(144,0x2591);
		byteToChar.put(145,0x2592);
		byteToChar.put(146,0x2593);
		byteToChar.put(147,0x2320);
		byteToChar.put(148,0x25a0);
		byteToChar.put(149,0x2219);
		byteToChar.put(150,0x221a);
		byteToChar.put(151,0x2248);
		byteToChar.put(152,0x2264);
		byteToChar.put(153,0x2265);
		byteToChar.put(154,0x00a0);
		byteToChar.put(155,0x2321);
		byteToChar.put(156,0x00b0);
		byteToChar.put(157,0x00b2);
		byteToChar.put(158,0x00b7);
		byteToChar.put(159,0x00f7);
		byteToChar.put(160,0x2550);
		byteToChar.put(161,0x2551);
		byteToChar.put(162,0x2552);
		byteToChar.put(163,0x0451);
		byteToChar.put(164,0x2553);
		byteToChar.put(165,0x2554);
		byteToChar.put(166,0x2555);
		byteToChar.put(167,0x2556);
		byteToChar.put(168,0x2557);
		byteToChar.put(169,0x2558);
		byteToChar.put(170,0x2559);
		byteToChar.put(171,0x255a);
		byteToChar.put(172,0x255b);
		byteToChar.put(173,0x255c);
		byteToChar.put(174,0x255d);
		byteToChar.put(175,0x255e);
		byteToChar.put(176,0x255f);
		byteToChar.put(177,0x2560);
		byteToChar.put(178,0x2561);
		byteToChar.put(179,0x0401);
		byteToChar.put(180,0x2562);
		byteToChar.put(181,0x2563);
		byteToChar.put(182,0x2564);
		byteToChar.put(183,0x2565);
		byteToChar.put(184,0x2566);
		byteToChar.put(185,0x2567);
		byteToChar.put(186,0x2568);
		byteToChar.put(187,0x2569);
		byteToChar.put(188,0x256a);
		byteToChar.put(189,0x256b);
		byteToChar.put(190,0x256c);
		byteToChar.put(191,0x00a9);
		byteToChar.put(192,0x044e);
		byteToChar.put(193,0x0430);
		byteToChar.put(194,0x0431);
		byteToChar.put(195,0x0446);
		byteToChar.put(196,0x0434);
		byteToChar.put(197,0x0435);
		byteToChar.put(198,0x0444);
		byteToChar.put(199,0x0433);
		byteToChar.put(200,0x0445);
		byteToChar.put(201,0x0438);
		byteToChar.put(202,0x0439);
		byteToChar.put(203,0x043a);
		byteToChar.put(204,0x043b);
		byteToChar.put(205,0x043c);
		byteToChar.put(206,0x043d);
		byteToChar.put(207,0x043e);
		byteToChar.put(208,0x043f);
		byteToChar.put(209,0x044f);
		byteToChar.put(210,0x0440);
		byteToChar.put(211,0x0441);
		byteToChar.put(212,0x0442);
		byteToChar.put(213,0x0443);
		byteToChar.put(214,0x0436);
		byteToChar.put(215,0x0432);
		byteToChar.put(216,0x044c);
		byteToChar.put(217,0x044b);
		byteToChar.put(218,0x0437);
		byteToChar.put(219,0x0448);
		byteToChar.put(220,0x044d);
		byteToChar.put(221,0x0449);
		byteToChar.put(222,0x0447);
		byteToChar.put(223,0x044a);
		byteToChar.put(224,0x042e);
		byteToChar.put(225,0x0410);
		byteToChar.put(226,0x0411);
		byteToChar.put(227,0x0426);
		byteToChar.put(228,0x0414);
		byteToChar.put(229,0x0415);
		byteToChar.put(230,0x0424);
		byteToChar.put(231,0x0413);
		byteToChar.put(232,0x0425);
		byteToChar.put(233,0x0418);
		byteToChar.put(234,0x0419);
		byteToChar.put(235,0x041a);
		byteToChar.put(236,0x041b);
		byteToChar.put(237,0x041c);
		byteToChar.put(238,0x041d);
		byteToChar.put(239,0x041e);
		byteToChar.put(240,0x041f);
		byteToChar.put(241,0x042f);
		byteToChar.put(242,0x0420);
		byteToChar.put(243,0x0421);
		byteToChar.put(244,0x0422);
		byteToChar.put(245,0x0423);
		byteToChar.put(246,0x0416);
		byteToChar.put(247,0x0412);
		byteToChar.put(248,0x042c);
		byteToChar.put(249,0x042b);
		byteToChar.put(250,0x0417);
		byteToChar.put(251,0x0428);
		byteToChar.put(252,0x042d);
		byteToChar.put(253,0x0429);
		byteToChar.put(254,0x0427);
		byteToChar.put(255,0x042a);
		
		// Must run after all 256 puts above, because it copies whatever byteToChar holds at this
		// moment. An entry added to byteToChar later would be decodable but never encoded through
		// hmP. The loop stores value-to-key, so hmP.get(0x2500) returns 128.
		for(Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            hmP.put(entry.getValue(), entry.getKey());
        }	
	}
	/**
	 * Takes no arguments because the table is fixed at class level and nothing varies between
	 * instances.
	 */
	public Koi8rEncoding() {
		// Passes the constant 20866 to the superclass constructor, which is this class's only link
		// to SingleByteEncoding2 apart from the two overrides below.
		super(20866);
	}
	/**
	 * Maps one char to one byte in two stages: an exact reverse lookup, then a fixed list of
	 * substitutes. It never throws and never returns a "no mapping" signal, so callers cannot tell
	 * a substitute or the 0x3f default from an exact match.
	 */
	@Override protected byte encode(char value) {		
		// The char widens to an int key so it matches hmP's Integer keys. The stored value is 0 to
		// 255, and the byte cast wraps 128 to 255 into -128 to -1. For example, char 0x2500 yields
		// 128, which becomes (byte) -128, the same bit pattern that decode masks back to 128. The
		// hmP check comes first, so a char listed here never reaches the switch.
		if (hmP.containsKey((int) value)) { return (byte)((int) hmP.get((int) value)); }
		// characters outside the code page fall back to a look-alike byte, or '?' if there is none
		switch(value) {
			// Case labels are char constants compared against the raw char value. Only chars
			// absent from hmP reach this switch, so adding a case for a char that is already in
			// the table would have no effect.
			case 0x00a6:
				// Some substitutes are bytes at or above 0x80, and the cast makes them negative.
				// These still round-trip only to the table's char for that byte: 0x00a6 becomes
				// byte 0x81 (129), and decode turns 129 into 0x2502, not 0x00a6.
				return (byte) (0x81);
			case 0x00a7:
				return (byte) (0x15);
			case 0x00ab:
				return (byte) (0x3c);
			case 0x00ac:
				return (byte) (0x83);
			case 0x00ad:
				return (byte) (0x2d);
			case 0x00ae:
				return (byte) (0x52);
			case 0x00b1:
				return (byte) (0x2b);
			case 0x00b5:
				return (byte) (0xde);
			case 0x00b6:
				return (byte) (0x14);
			case 0x00bb:
				return (byte) (0x3e);
			// Many distinct chars share one substitute byte, so encoding here is many-to-one.
			// Chars 0x00c0 through 0x00c5 all give 0x41. After decoding they all come back as
			// 0x0041, so the original char cannot be recovered.
			case 0x00c0:
				return (byte) (0x41);
			case 0x00c1:
				return (byte) (0x41);
			case 0x00c2:
				return (byte) (0x41);
			case 0x00c3:
				return (byte) (0x41);
			case 0x00c4:
				return (byte) (0x41);
			case 0x00c5:
				return (byte) (0x41);
			case 0x00c7:
				return (byte) (0x43);
			case 0x00c8:
				return (byte) (0x45);
			case 0x00c9:
				return (byte) (0x45);
			case 0x00ca:
				return (byte) (0x45);
			case 0x00cb:
				return (byte) (0x45);
			case 0x00cc:
				return (byte) (0x49);
			case 0x00cd:
				return (byte) (0x49);
			case 0x00ce:
				return (byte) (0x49);
			case 0x00cf:
				return (byte) (0x49);
			case 0x00d1:
				return (byte) (0x4e);
			case 0x00d2:
				return (byte) (0x4f);
			case 0x00d3:
				return (byte) (0x4f);
			case 0x00d4:
				return (byte) (0x4f);
			case 0x00d5:
				return (byte) (0x4f);
			case 0x00d6:
				return (byte) (0x4f);
			case 0x00d8:
				return (byte) (0x4f);
			case 0x00d9:
				return (byte) (0x55);
			case 0x00da:
				return (byte) (0x55);
			case 0x00db:
				return (byte) (0x55);
			case 0x00dc:
				return (byte) (0x55);
			case 0x00dd:
				return (byte) (0x59);
			case 0x00e0:
				return (byte) (0x61);
			case 0x00e1:
				return (byte) (0x61);
			case 0x00e2:
				return (byte) (0x61);
			case 0x00e3:
				return (byte) (0x61);
			case 0x00e4:
				return (byte) (0x61);
			case 0x00e5:
				return (byte) (0x61);
			case 0x00e7:
				return (byte) (0x63);
			case 0x00e8:
				return (byte) (0x65);
			case 0x00e9:
				return (byte) (0x65);
			case 0x00ea:
				return (byte) (0x65);
			case 0x00eb:
				return (byte) (0x65);
			case 0x00ec:
				return (byte) (0x69);
			case 0x00ed:
				return (byte) (0x69);
			case 0x00ee:
				return (byte) (0x69);
			case 0x00ef:
				return (byte) (0x69);
			case 0x00f1:
				return (byte) (0x6e);
			case 0x00f2:
				return (byte) (0x6f);
			case 0x00f3:
				return (byte) (0x6f);
			case 0x00f4:
				return (byte) (0x6f);
			case 0x00f5:
				return (byte) (0x6f);
			case 0x00f6:
				return (byte) (0x6f);
			case 0x00f8:
				return (byte) (0x6f);
			case 0x00f9:
				return (byte) (0x75);
			case 0x00fa:
				return (byte) (0x75);
			case 0x00fb:
				return (byte) (0x75);
			case 0x00fc:
				return (byte) (0x75);
			case 0x00fd:
				return (byte) (0x79);
			case 0x00ff:
				return (byte) (0x79);
			case 0x0100:
				return (byte) (0x41);
			case 0x0101:
				return (byte) (0x61);
			case 0x0102:
				return (byte) (0x41);
			case 0x0103:
				return (byte) (0x61);
			case 0x0104:
				return (byte) (0x41);
			case 0x0105:
				return (byte) (0x61);
			case 0x0106:
				return (byte) (0x43);
			case 0x0107:
				return (byte) (0x63);
			case 0x0108:
				return (byte) (0x43);
			case 0x0109:
				return (byte) (0x63);
			case 0x010a:
				return (byte) (0x43);
			case 0x010b:
				return (byte) (0x63);
			case 0x010c:
				return (byte) (0x43);
			case 0x010d:
				return (byte) (0x63);
			case 0x010e:
				return (byte) (0x44);
			case 0x010f:
				return (byte) (0x64);
			case 0x0110:
				return (byte) (0x44);
			case 0x0111:
				return (byte) (0x64);
			case 0x0112:
				return (byte) (0x45);
			case 0x0113:
				return (byte) (0x65);
			case 0x0114:
				return (byte) (0x45);
			case 0x0115:
				return (byte) (0x65);
			case 0x0116:
				return (byte) (0x45);
			case 0x0117:
				return (byte) (0x65);
			case 0x0118:
				return (byte) (0x45);
			case 0x0119:
				return (byte) (0x65);
			case 0x011a:
				return (byte) (0x45);
			case 0x011b:
				return (byte) (0x65);
			case 0x011c:
				return (byte) (0x47);
			case 0x011d:
				return (byte) (0x67);
			case 0x011e:
				return (byte) (0x47);
			case 0x011f:
				return (byte) (0x67);
			case 0x0120:
				return (byte) (0x47);
			case 0x0121:
				return (byte) (0x67);
			case 0x0122:
				return (byte) (0x47);
			case 0x0123:
				return (byte) (0x67);
			case 0x0124:
				return (byte) (0x48);
			case 0x0125:
				return (byte) (0x68);
			case 0x0126:
				return (byte) (0x48);
			case 0x0127:
				return (byte) (0x68);
			case 0x0128:
				return (byte) (0x49);
			case 0x0129:
				return (byte) (0x69);
			case 0x012a:
				return (byte) (0x49);
			case 0x012b:
				return (byte) (0x69);
			case 0x012c:
				return (byte) (0x49);
			case 0x012d:
				return (byte) (0x69);
			case 0x012e:
				return (byte) (0x49);
			case 0x012f:
				return (byte) (0x69);
			case 0x0130:
				return (byte) (0x49);
			case 0x0134:
				return (byte) (0x4a);
			case 0x0135:
				return (byte) (0x6a);
			case 0x0136:
				return (byte) (0x4b);
			case 0x0137:
				return (byte) (0x6b);
			case 0x0139:
				return (byte) (0x4c);
			case 0x013a:
				return (byte) (0x6c);
			case 0x013b:
				return (byte) (0x4c);
			case 0x013c:
				return (byte) (0x6c);
			case 0x013d:
				return (byte) (0x4c);
			case 0x013e:
				return (byte) (0x6c);
			case 0x0141:
				return (byte) (0x4c);
			case 0x0142:
				return (byte) (0x6c);
			case 0x0143:
				return (byte) (0x4e);
			case 0x0144:
				return (byte) (0x6e);
			case 0x0145:
				return (byte) (0x4e);
			case 0x0146:
				return (byte) (0x6e);
			case 0x0147:
				return (byte) (0x4e);
			case 0x0148:
				return (byte) (0x6e);
			case 0x014c:
				return (byte) (0x4f);
			case 0x014d:
				return (byte) (0x6f);
			case 0x014e:
				return (byte) (0x4f);
			case 0x014f:
				return (byte) (0x6f);
			case 0x0150:
				return (byte) (0x4f);
			case 0x0151:
				return (byte) (0x6f);
			case 0x0154:
				return (byte) (0x52);
			case 0x0155:
				return (byte) (0x72);
			case 0x0156:
				return (byte) (0x52);
			case 0x0157:
				return (byte) (0x72);
			case 0x0158:
				return (byte) (0x52);
			case 0x0159:
				return (byte) (0x72);
			case 0x015a:
				return (byte) (0x53);
			case 0x015b:
				return (byte) (0x73);
			case 0x015c:
				return (byte) (0x53);
			case 0x015d:
				return (byte) (0x73);
			case 0x015e:
				return (byte) (0x53);
			case 0x015f:
				return (byte) (0x73);
			case 0x0160:
				return (byte) (0x53);
			case 0x0161:
				return (byte) (0x73);
			case 0x0162:
				return (byte) (0x54);
			case 0x0163:
				return (byte) (0x74);
			case 0x0164:
				return (byte) (0x54);
			case 0x0165:
				return (byte) (0x74);
			case 0x0166:
				return (byte) (0x54);
			case 0x0167:
				return (byte) (0x74);
			case 0x0168:
				return (byte) (0x55);
			case 0x0169:
				return (byte) (0x75);
			case 0x016a:
				return (byte) (0x55);
			case 0x016b:
				return (byte) (0x75);
			case 0x016c:
				return (byte) (0x55);
			case 0x016d:
				return (byte) (0x75);
			case 0x016e:
				return (byte) (0x55);
			case 0x016f:
				return (byte) (0x75);
			case 0x0170:
				return (byte) (0x55);
			case 0x0171:
				return (byte) (0x75);
			case 0x0172:
				return (byte) (0x55);
			case 0x0173:
				return (byte) (0x75);
			case 0x0174:
				return (byte) (0x57);
			case 0x0175:
				return (byte) (0x77);
			case 0x0176:
				return (byte) (0x59);
			case 0x0177:
				return (byte) (0x79);
			case 0x0178:
				return (byte) (0x59);
			case 0x0179:
				return (byte) (0x5a);
			case 0x017a:
				return (byte) (0x7a);
			case 0x017b:
				return (byte) (0x5a);
			case 0x017c:
				return (byte) (0x7a);
			case 0x017d:
				return (byte) (0x5a);
			case 0x017e:
				return (byte) (0x7a);
			case 0x0180:
				return (byte) (0x62);
			case 0x0197:
				return (byte) (0x49);
			case 0x019a:
				return (byte) (0x6c);
			case 0x019f:
				return (byte) (0x4f);
			case 0x01a0:
				return (byte) (0x4f);
			case 0x01a1:
				return (byte) (0x6f);
			case 0x01ab:
				return (byte) (0x74);
			case 0x01ae:
				return (byte) (0x54);
			case 0x01af:
				return (byte) (0x55);
			case 0x01b0:
				return (byte) (0x75);
			case 0x01cd:
				return (byte) (0x41);
			case 0x01ce:
				return (byte) (0x61);
			case 0x01cf:
				return (byte) (0x49);
			case 0x01d0:
				return (byte) (0x69);
			case 0x01d1:
				return (byte) (0x4f);
			case 0x01d2:
				return (byte) (0x6f);
			case 0x01d3:
				return (byte) (0x55);
			case 0x01d4:
				return (byte) (0x75);
			case 0x01d5:
				return (byte) (0x55);
			case 0x01d6:
				return (byte) (0x75);
			case 0x01d7:
				return (byte) (0x55);
			case 0x01d8:
				return (byte) (0x75);
			case 0x01d9:
				return (byte) (0x55);
			case 0x01da:
				return (byte) (0x75);
			case 0x01db:
				return (byte) (0x55);
			case 0x01dc:
				return (byte) (0x75);
			case 0x01de:
				return (byte) (0x41);
			case 0x01df:
				return (byte) (0x61);
			case 0x01e4:
				return (byte) (0x47);
			case 0x01e5:
				return (byte) (0x67);
			case 0x01e6:
				return (byte) (0x47);
			case 0x01e7:
				return (byte) (0x67);
			case 0x01e8:
				return (byte) (0x4b);
			case 0x01e9:
				return (byte) (0x6b);
			case 0x01ea:
				return (byte) (0x4f);
			case 0x01eb:
				return (byte) (0x6f);
			case 0x01ec:
				return (byte) (0x4f);
			case 0x01ed:
				return (byte) (0x6f);
			case 0x01f0:
				return (byte) (0x6a);
			// Chars in the 0x2000 range are sent to bytes below 0x80, which decode as the same
			// number. For example, 0x2013 and 0x2014 both give 0x2d, and decode returns 0x002d for
			// either.
			case 0x2013:
				return (byte) (0x2d);
			case 0x2014:
				return (byte) (0x2d);
			case 0x2018:
				return (byte) (0x27);
			case 0x2019:
				return (byte) (0x27);
			case 0x201a:
				return (byte) (0x27);
			case 0x201c:
				return (byte) (0x22);
			case 0x201d:
				return (byte) (0x22);
			case 0x201e:
				return (byte) (0x22);
			case 0x2020:
				// A substitute byte above 0x7f decodes through the upper half of the table. Here
				// 0x2020 gives 0x8a (138), which decodes to 0x253c.
				return (byte) (0x8a);
			case 0x2021:
				return (byte) (0xbc);
			case 0x2022:
				return (byte) (0x07);
			case 0x2026:
				return (byte) (0x3a);
			case 0x2030:
				return (byte) (0x25);
			case 0x2039:
				return (byte) (0x3c);
			case 0x203a:
				return (byte) (0x3e);
			case 0x203c:
				return (byte) (0x13);
			case 0x2122:
				return (byte) (0x54);
			case 0x2190:
				return (byte) (0x1b);
			case 0x2191:
				return (byte) (0x18);
			case 0x2192:
				return (byte) (0x1a);
			case 0x2193:
				return (byte) (0x19);
			case 0x2194:
				return (byte) (0x1d);
			case 0x2195:
				return (byte) (0x12);
			case 0x21a8:
				return (byte) (0x17);
			case 0x221f:
				return (byte) (0x1c);
			// The substitute can also be a byte that the table maps to itself. 0x2302 gives 0x7f,
			// which decodes to 0x007f.
			case 0x2302:
				return (byte) (0x7f);
			case 0x25ac:
				return (byte) (0x16);
			case 0x25b2:
				return (byte) (0x1e);
			case 0x25ba:
				return (byte) (0x10);
			case 0x25bc:
				return (byte) (0x1f);
			case 0x25c4:
				return (byte) (0x11);
			case 0x25cb:
				return (byte) (0x09);
			case 0x25d8:
				return (byte) (0x08);
			case 0x25d9:
				return (byte) (0x0a);
			// Several cases target bytes below 0x20. Those bytes decode to the same number, so
			// 0x263a encodes as 0x01 and decodes as 0x0001.
			case 0x263a:
				return (byte) (0x01);
			case 0x263b:
				return (byte) (0x02);
			case 0x263c:
				return (byte) (0x0f);
			case 0x2640:
				return (byte) (0x0c);
			case 0x2642:
				return (byte) (0x0b);
			case 0x2660:
				return (byte) (0x06);
			case 0x2663:
				return (byte) (0x05);
			case 0x2665:
				return (byte) (0x03);
			case 0x2666:
				return (byte) (0x04);
			case 0x266a:
				return (byte) (0x0d);
			case 0x266b:
				return (byte) (0x0e);
			// Every char that is in neither hmP nor the case list collapses to 0x3f. That includes
			// any char above the highest case, for example 0x4e00, so unknown input never raises
			// an error.
			default:
				return (byte) (0x3f);
		}
	}
	/**
	 * Turns one byte back into a char using only byteToChar. The masked key always lies between 0
	 * and 255, so every byte has a result and no byte is rejected.
	 */
	@Override protected char decode(byte value) {
		// The mask undoes Java's signed byte: (byte) 0xC1 is -63, and -63 & 255 is 193, which
		// looks up 0x0430. The Integer result unboxes to an int and then narrows to char. No value
		// is lost in that narrowing, because every entry in the table is at most 0x2593.
		return (char) (int) byteToChar.get(value & 255);
	}
}
