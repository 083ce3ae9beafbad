/*
 * Converts between single bytes and chars for one fixed code page, using a static table from each
 * byte value 0 to 255 to a char code. A static initializer fills decodeMap with all 256 entries
 * and then inverts it into hmP, so both maps are complete before any instance exists and are
 * shared by every instance. decode masks the byte to 0..255 and looks it up in decodeMap. encode
 * first tries the exact reverse lookup in hmP, then a switch of extra char codes that fold onto
 * existing bytes, and ends with byte 63 for anything unmatched.
 */
package com.belvovio.metadata.internal.core.lib.text.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete subclass that supplies only the two per-character conversions and the value handed to
 * the superclass constructor; all table state lives in static fields.
 */
public class ArabicSingleByteEncoding extends SingleByteEncoding2
{
	/**
	 * Byte-to-char table keyed by unsigned byte value 0..255; every key in that range is present,
	 * which lets decode call intValue on the lookup result without a null check.
	 */
	static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
	/**
	 * Char-to-byte table built as the inverse of decodeMap and keyed by char code; its values are
	 * always keys of decodeMap, so they fall in 0..255. If two bytes ever mapped to the same char
	 * code, only one of them would survive here, chosen by HashMap iteration order, so char codes
	 * in decodeMap need to stay distinct.
	 */
	static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

	/**
	 * Runs once when the class is initialized; decodeMap must be complete before the inversion
	 * loop at the end, since hmP is derived from it and is not updated afterwards.
	 */
	static
	{
	// Bytes 0 through 129 map to the char with the same code, so 7-bit text decodes and encodes
	// back unchanged.
	decodeMap.put(0,0);
	decodeMap.put(1,1);
	decodeMap.put(2,2);
	decodeMap.put(3,3);
	decodeMap.put(4,4);
	decodeMap.put(5,5);
	decodeMap.put(6,6);
	decodeMap.put(7,7);
	decodeMap.put(8,8);
	decodeMap.put(9,9);
	decodeMap.put(10,10);
	decodeMap.put(11,11);
	decodeMap.put(12,12);
	decodeMap.put(13,13);
	decodeMap.put(14,14);
	decodeMap.put(15,15);
	decodeMap.put(16,16);
	decodeMap.put(17,17);
	decodeMap.put(18,18);
	decodeMap.put(19,19);
	decodeMap.put(20,20);
	decodeMap.put(21,21);
	decodeMap.put(22,22);
	decodeMap.put(23,23);
	decodeMap.put(24,24);
	decodeMap.put(25,25);
	decodeMap.put(26,26);
	decodeMap.put(27,27);
	decodeMap.put(28,28);
	decodeMap.put(29,29);
	decodeMap.put(30,30);
	decodeMap.put(31,31);
	decodeMap.put(32,32);
	decodeMap.put(33,33);
	decodeMap.put(34,34);
	decodeMap.put(35,35);
	decodeMap.put(36,36);
	decodeMap.put(37,37);
	decodeMap.put(38,38);
	decodeMap.put(39,39);
	decodeMap.put(40,40);
	decodeMap.put(41,41);
	decodeMap.put(42,42);
	decodeMap.put(43,43);
	decodeMap.put(44,44);
	decodeMap.put(45,45);
	decodeMap.put(46,46);
	decodeMap.put(47,47);
	decodeMap.put(48,48);
	decodeMap.put(49,49);
	decodeMap.put(50,50);
	decodeMap.put(51,51);
	decodeMap.put(52,52);
	decodeMap.put(53,53);
	decodeMap.put(54,54);
	decodeMap.put(55,55);
	decodeMap.put(56,56);
	decodeMap.put(57,57);
	decodeMap.put(58,58);
	decodeMap.put(59,59);
	decodeMap.put(60,60);
	decodeMap.put(61,61);
	decodeMap.put(62,62);
	decodeMap.put(63,63);
	decodeMap.put(64,64);
	decodeMap.put(65,65);
	decodeMap.put(66,66);
	decodeMap.put(67,67);
	decodeMap.put(68,68);
	decodeMap.put(69,69);
	decodeMap.put(70,70);
	decodeMap.put(71,71);
	decodeMap.put(72,72);
	decodeMap.put(73,73);
	decodeMap.put(74,74);
	decodeMap.put(75,75);
	decodeMap.put(76,76);
	decodeMap.put(77,77);
	decodeMap.put(78,78);
	decodeMap.put(79,79);
	decodeMap.put(80,80);
	decodeMap.put(81,81);
	decodeMap.put(82,82);
	decodeMap.put(83,83);
	decodeMap.put(84,84);
	decodeMap.put(85,85);
	decodeMap.put(86,86);
	decodeMap.put(87,87);
	decodeMap.put(88,88);
	decodeMap.put(89,89);
	decodeMap.put(90,90);
	decodeMap.put(91,91);
	decodeMap.put(92,92);
	decodeMap.put(93,93);
	decodeMap.put(94,94);
	decodeMap.put(95,95);
	decodeMap.put(96,96);
	decodeMap.put(97,97);
	decodeMap.put(98,98);
	decodeMap.put(99,99);
	decodeMap.put(100,100);
	decodeMap.put(101,101);
	decodeMap.put(102,102);
	decodeMap.put(103,103);
	decodeMap.put(104,104);
	decodeMap.put(105,105);
	decodeMap.put(106,106);
	decodeMap.put(107,107);
	decodeMap.put(108,108);
	decodeMap.put(109,109);
	decodeMap.put(110,110);
	decodeMap.put(111,111);
	decodeMap.put(112,112);
	decodeMap.put(113,113);
	decodeMap.put(114,114);
	decodeMap.put(115,115);
	decodeMap.put(116,116);
	decodeMap.put(117,117);
	decodeMap.put(118,118);
	decodeMap.put(119,119);
	decodeMap.put(120,120);
	decodeMap.put(121,121);
	decodeMap.put(122,122);
	decodeMap.put(123,123);
	decodeMap.put(124,124);
	decodeMap.put(125,125);
	decodeMap.put(126,126);
	decodeMap.put(127,127);
	decodeMap.put(128,128);
	decodeMap.put(129,129);
	// From here the table departs from identity: byte 130 decodes to char 233, and hmP sends char
	// 233 back to byte 130. A few later bytes (132, 134 and 141 to 144) still map to themselves.
	decodeMap.put(130,233);
	decodeMap.put(131,226);
	decodeMap.put(132,132);
	decodeMap.put(133,224);
	decodeMap.put(134,134);
	decodeMap.put(135,231);
	decodeMap.put(136,234);
	decodeMap.put(137,235);
	decodeMap.put(138,232);
	decodeMap.put(139,239);
	decodeMap.put(140,238);
	decodeMap.put(141,141);
	decodeMap.put(142,142);
	decodeMap.put(143,143);
	decodeMap.put(144,144);
	// Char codes above 255 appear from here on; for example byte 145 decodes to char 1617, and
	// encode(1617) returns (byte)145, which is -111 as a signed byte.
	decodeMap.put(145,1617);
	decodeMap.put(146,1618);
	decodeMap.put(147,244);
	decodeMap.put(148,164);
	decodeMap.put(149,1600);
	decodeMap.put(150,251);
	decodeMap.put(151,249);
	decodeMap.put(152,1569);
	decodeMap.put(153,1570);
	decodeMap.put(154,1571);
	decodeMap.put(155,1572);
	decodeMap.put(156,163);
	decodeMap.put(157,1573);
	decodeMap.put(158,1574);
	decodeMap.put(159,1575);
	decodeMap.put(160,1576);
	decodeMap.put(161,1577);
	decodeMap.put(162,1578);
	decodeMap.put(163,1579);
	decodeMap.put(164,1580);
	decodeMap.put(165,1581);
	decodeMap.put(166,1582);
	decodeMap.put(167,1583);
	decodeMap.put(168,1584);
	decodeMap.put(169,1585);
	decodeMap.put(170,1586);
	decodeMap.put(171,1587);
	decodeMap.put(172,1588);
	decodeMap.put(173,1589);
	decodeMap.put(174,171);
	decodeMap.put(175,187);
	decodeMap.put(176,9617);
	decodeMap.put(177,9618);
	decodeMap.put(178,9619);
	decodeMap.put(179,9474);
	decodeMap.put(180,9508);
	decodeMap.put(181,9569);
	decodeMap.put(182,9570);
	decodeMap.put(183,9558);
	decodeMap.put(184,9557);
	decodeMap.put(185,9571);
	decodeMap.put(186,9553);
	decodeMap.put(187,9559);
	decodeMap.put(188,9565);
	decodeMap.put(189,9564);
	decodeMap.put(190,9563);
	decodeMap.put(191,9488);
	decodeMap.put(192,9492);
	decodeMap.put(193,9524);
	decodeMap.put(194,9516);
	decodeMap.put(195,9500);
	decodeMap.put(196,9472);
	decodeMap.put(197,9532);
	decodeMap.put(198,9566);
	decodeMap.put(199,9567);
	decodeMap.put(200,9562);
	decodeMap.put(201,9556);
	decodeMap.put(202,9577);
	decodeMap.put(203,9574);
	decodeMap.put(204,9568);
	decodeMap.put(205,9552);
	decodeMap.put(206,9580);
	decodeMap.put(207,9575);
	decodeMap.put(208,9576);
	decodeMap.put(209,9572);
	decodeMap.put(210,9573);
	decodeMap.put(211,9561);
	decodeMap.put(212,9560);
	decodeMap.put(213,9554);
	decodeMap.put(214,9555);
	decodeMap.put(215,9579);
	decodeMap.put(216,9578);
	decodeMap.put(217,9496);
	decodeMap.put(218,9484);
	decodeMap.put(219,9608);
	decodeMap.put(220,9604);
	decodeMap.put(221,9612);
	decodeMap.put(222,9616);
	decodeMap.put(223,9600);
	decodeMap.put(224,1590);
	decodeMap.put(225,1591);
	decodeMap.put(226,1592);
	decodeMap.put(227,1593);
	decodeMap.put(228,1594);
	decodeMap.put(229,1601);
	decodeMap.put(230,181);
	decodeMap.put(231,1602);
	decodeMap.put(232,1603);
	decodeMap.put(233,1604);
	decodeMap.put(234,1605);
	decodeMap.put(235,1606);
	decodeMap.put(236,1607);
	decodeMap.put(237,1608);
	decodeMap.put(238,1609);
	decodeMap.put(239,1610);
	decodeMap.put(240,8801);
	decodeMap.put(241,1611);
	decodeMap.put(242,1612);
	decodeMap.put(243,1613);
	decodeMap.put(244,1614);
	decodeMap.put(245,1615);
	decodeMap.put(246,1616);
	decodeMap.put(247,8776);
	decodeMap.put(248,176);
	decodeMap.put(249,8729);
	decodeMap.put(250,183);
	decodeMap.put(251,8730);
	decodeMap.put(252,8319);
	decodeMap.put(253,178);
	decodeMap.put(254,9632);
	decodeMap.put(255,160);

		// Swapping key and value gives the encode direction, so a char produced by decode encodes
		// back to the byte it came from, provided no two bytes share a char code.
		for (Map.Entry<Integer, Integer> entry : decodeMap.entrySet()) {
			hmP.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * An instance holds no table of its own; construction only forwards a fixed value to the
	 * superclass.
	 */
	public ArabicSingleByteEncoding()
	{
		// 720 is passed to the SingleByteEncoding2 constructor unchanged; nothing in this class
		// reads it.
		super(720);
	}

	/**
	 * Returns the byte for one char. An exact table hit wins over the switch, so a char that
	 * appears in decodeMap is never redirected to a fallback byte.
	 */
	@Override
	protected byte encode(char ch)
	{
		// ch is widened to int and boxed so it matches hmP's Integer keys; a char such as 65165 is
		// absent here and drops through to the switch.
		if (hmP.containsKey((int)ch))
		{
			// Narrowing to byte keeps the low 8 bits, so table bytes 128..255 come out negative,
			// for example 159 becomes -97; decode undoes this with & 0xff.
			return (byte)hmP.get((int)ch).intValue();
		}
		
		// Arabic presentation forms and fullwidth characters map to their base bytes; anything else becomes '?'
		switch (ch)
		{
			// These cases fold several char codes onto one byte already in the table, often two or
			// four neighbours per byte. For example 65165 and 65166 both give byte 159, which
			// decodes to char 1575, so encoding either of them and decoding again yields a
			// different char than the input.
			case (char)65136: return (byte)241;
			case (char)65137: return (byte)241;
			case (char)65138: return (byte)242;
			// Codes 65139 and 65141 have no case between their neighbours here, so they reach the
			// final return and become byte 63.
			case (char)65140: return (byte)243;
			case (char)65142: return (byte)244;
			case (char)65143: return (byte)244;
			case (char)65144: return (byte)245;
			case (char)65145: return (byte)245;
			case (char)65146: return (byte)246;
			case (char)65147: return (byte)246;
			case (char)65148: return (byte)145;
			case (char)65149: return (byte)145;
			case (char)65150: return (byte)146;
			case (char)65151: return (byte)146;
			case (char)65152: return (byte)152;
			case (char)65153: return (byte)153;
			case (char)65154: return (byte)153;
			case (char)65155: return (byte)154;
			case (char)65156: return (byte)154;
			case (char)65157: return (byte)155;
			case (char)65158: return (byte)155;
			case (char)65159: return (byte)157;
			case (char)65160: return (byte)157;
			case (char)65161: return (byte)158;
			case (char)65162: return (byte)158;
			case (char)65163: return (byte)158;
			case (char)65164: return (byte)158;
			case (char)65165: return (byte)159;
			case (char)65166: return (byte)159;
			case (char)65167: return (byte)160;
			case (char)65168: return (byte)160;
			case (char)65169: return (byte)160;
			case (char)65170: return (byte)160;
			case (char)65171: return (byte)161;
			case (char)65172: return (byte)161;
			case (char)65173: return (byte)162;
			case (char)65174: return (byte)162;
			case (char)65175: return (byte)162;
			case (char)65176: return (byte)162;
			case (char)65177: return (byte)163;
			case (char)65178: return (byte)163;
			case (char)65179: return (byte)163;
			case (char)65180: return (byte)163;
			case (char)65181: return (byte)164;
			case (char)65182: return (byte)164;
			case (char)65183: return (byte)164;
			case (char)65184: return (byte)164;
			case (char)65185: return (byte)165;
			case (char)65186: return (byte)165;
			case (char)65187: return (byte)165;
			case (char)65188: return (byte)165;
			case (char)65189: return (byte)166;
			case (char)65190: return (byte)166;
			case (char)65191: return (byte)166;
			case (char)65192: return (byte)166;
			case (char)65193: return (byte)167;
			case (char)65194: return (byte)167;
			case (char)65195: return (byte)168;
			case (char)65196: return (byte)168;
			case (char)65197: return (byte)169;
			case (char)65198: return (byte)169;
			case (char)65199: return (byte)170;
			case (char)65200: return (byte)170;
			case (char)65201: return (byte)171;
			case (char)65202: return (byte)171;
			case (char)65203: return (byte)171;
			case (char)65204: return (byte)171;
			case (char)65205: return (byte)172;
			case (char)65206: return (byte)172;
			case (char)65207: return (byte)172;
			case (char)65208: return (byte)172;
			case (char)65209: return (byte)173;
			case (char)65210: return (byte)173;
			case (char)65211: return (byte)173;
			case (char)65212: return (byte)173;
			case (char)65213: return (byte)224;
			case (char)65214: return (byte)224;
			case (char)65215: return (byte)224;
			case (char)65216: return (byte)224;
			case (char)65217: return (byte)225;
			case (char)65218: return (byte)225;
			case (char)65219: return (byte)225;
			case (char)65220: return (byte)225;
			case (char)65221: return (byte)226;
			case (char)65222: return (byte)226;
			case (char)65223: return (byte)226;
			case (char)65224: return (byte)226;
			case (char)65225: return (byte)227;
			case (char)65226: return (byte)227;
			case (char)65227: return (byte)227;
			case (char)65228: return (byte)227;
			case (char)65229: return (byte)228;
			case (char)65230: return (byte)228;
			case (char)65231: return (byte)228;
			case (char)65232: return (byte)228;
			case (char)65233: return (byte)229;
			case (char)65234: return (byte)229;
			case (char)65235: return (byte)229;
			case (char)65236: return (byte)229;
			case (char)65237: return (byte)231;
			case (char)65238: return (byte)231;
			case (char)65239: return (byte)231;
			case (char)65240: return (byte)231;
			case (char)65241: return (byte)232;
			case (char)65242: return (byte)232;
			case (char)65243: return (byte)232;
			case (char)65244: return (byte)232;
			case (char)65245: return (byte)233;
			case (char)65246: return (byte)233;
			case (char)65247: return (byte)233;
			case (char)65248: return (byte)233;
			case (char)65249: return (byte)234;
			case (char)65250: return (byte)234;
			case (char)65251: return (byte)234;
			case (char)65252: return (byte)234;
			case (char)65253: return (byte)235;
			case (char)65254: return (byte)235;
			case (char)65255: return (byte)235;
			case (char)65256: return (byte)235;
			case (char)65257: return (byte)236;
			case (char)65258: return (byte)236;
			case (char)65259: return (byte)236;
			case (char)65260: return (byte)236;
			case (char)65261: return (byte)237;
			case (char)65262: return (byte)237;
			// The folded range ends with 65268; codes 65269 through 65280 match no case and also
			// end as byte 63.
			case (char)65263: return (byte)238;
			case (char)65264: return (byte)238;
			case (char)65265: return (byte)239;
			case (char)65266: return (byte)239;
			case (char)65267: return (byte)239;
			case (char)65268: return (byte)239;
			// Each case from here returns the case value minus 65248, e.g. 65281 - 65248 = 33 and
			// 65374 - 65248 = 126, so these chars encode like their 7-bit counterparts and decode
			// back as codes 33..126. 65311 has no case, yet it still ends at byte 63, the same
			// byte the subtraction would give.
			case (char)65281: return (byte)33;
			case (char)65282: return (byte)34;
			case (char)65283: return (byte)35;
			case (char)65284: return (byte)36;
			case (char)65285: return (byte)37;
			case (char)65286: return (byte)38;
			case (char)65287: return (byte)39;
			case (char)65288: return (byte)40;
			case (char)65289: return (byte)41;
			case (char)65290: return (byte)42;
			case (char)65291: return (byte)43;
			case (char)65292: return (byte)44;
			case (char)65293: return (byte)45;
			case (char)65294: return (byte)46;
			case (char)65295: return (byte)47;
			case (char)65296: return (byte)48;
			case (char)65297: return (byte)49;
			case (char)65298: return (byte)50;
			case (char)65299: return (byte)51;
			case (char)65300: return (byte)52;
			case (char)65301: return (byte)53;
			case (char)65302: return (byte)54;
			case (char)65303: return (byte)55;
			case (char)65304: return (byte)56;
			case (char)65305: return (byte)57;
			case (char)65306: return (byte)58;
			case (char)65307: return (byte)59;
			case (char)65308: return (byte)60;
			case (char)65309: return (byte)61;
			case (char)65310: return (byte)62;
			case (char)65312: return (byte)64;
			case (char)65313: return (byte)65;
			case (char)65314: return (byte)66;
			case (char)65315: return (byte)67;
			case (char)65316: return (byte)68;
			case (char)65317: return (byte)69;
			case (char)65318: return (byte)70;
			case (char)65319: return (byte)71;
			case (char)65320: return (byte)72;
			case (char)65321: return (byte)73;
			case (char)65322: return (byte)74;
			case (char)65323: return (byte)75;
			case (char)65324: return (byte)76;
			case (char)65325: return (byte)77;
			case (char)65326: return (byte)78;
			case (char)65327: return (byte)79;
			case (char)65328: return (byte)80;
			case (char)65329: return (byte)81;
			case (char)65330: return (byte)82;
			case (char)65331: return (byte)83;
			case (char)65332: return (byte)84;
			case (char)65333: return (byte)85;
			case (char)65334: return (byte)86;
			case (char)65335: return (byte)87;
			case (char)65336: return (byte)88;
			case (char)65337: return (byte)89;
			case (char)65338: return (byte)90;
			case (char)65339: return (byte)91;
			case (char)65340: return (byte)92;
			case (char)65341: return (byte)93;
			case (char)65342: return (byte)94;
			case (char)65343: return (byte)95;
			case (char)65344: return (byte)96;
			case (char)65345: return (byte)97;
			case (char)65346: return (byte)98;
			case (char)65347: return (byte)99;
			case (char)65348: return (byte)100;
			case (char)65349: return (byte)101;
			case (char)65350: return (byte)102;
			case (char)65351: return (byte)103;
			case (char)65352: return (byte)104;
			case (char)65353: return (byte)105;
			case (char)65354: return (byte)106;
			case (char)65355: return (byte)107;
			case (char)65356: return (byte)108;
			case (char)65357: return (byte)109;
			case (char)65358: return (byte)110;
			case (char)65359: return (byte)111;
			case (char)65360: return (byte)112;
			case (char)65361: return (byte)113;
			case (char)65362: return (byte)114;
			case (char)65363: return (byte)115;
			case (char)65364: return (byte)116;
			case (char)65365: return (byte)117;
			case (char)65366: return (byte)118;
			case (char)65367: return (byte)119;
			case (char)65368: return (byte)120;
			case (char)65369: return (byte)121;
			case (char)65370: return (byte)122;
			case (char)65371: return (byte)123;
			case (char)65372: return (byte)124;
			case (char)65373: return (byte)125;
			case (char)65374: return (byte)126;
		}

		// Any char with no table entry and no case, such as 65269, becomes byte 63, which decodes
		// to char 63; the substitution is silent, with no exception or flag.
		return (byte)63;
	}

	/**
	 * Returns the char for one byte; the lookup cannot come back empty for any byte value because
	 * decodeMap has all 256 keys.
	 */
	@Override
	protected char decode(byte value)
	{
		// The & 0xff turns the signed byte into 0..255 before the lookup, e.g. (byte)-97 becomes
		// 159, which decodes to char 1575. Without the mask, negative bytes would miss the Integer
		// keys and intValue would throw a NullPointerException.
		return (char)decodeMap.get(value & 0xff).intValue();
	}
}
