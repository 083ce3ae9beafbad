/*
 * Maps each byte value to a char and back through two static HashMaps that are filled once when
 * the class loads. toUnicode is written entry by entry for keys 0 to 255. fromUnicode is then
 * derived from it by swapping each pair, which keeps encoding the inverse of decoding for every
 * value that appears in the table. The two overridden hooks just read these shared maps, and each
 * constructor call only passes a fixed constant to SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

public class MacRomanianEncoding extends com.belvovio.metadata.internal.runtime.encoding.ms.core.System.Text.SingleByteEncoding2
{
	/**
	 * Decoding table keyed by unsigned byte 0..255. byteToChar relies on every key being present,
	 * since it unboxes get without checking for null.
	 */
	static java.util.HashMap<Integer, Integer> toUnicode = new java.util.HashMap<Integer, Integer>();
	
	/**
	 * Encoding table keyed by char code, filled only by the loop at the end of the static block.
	 * Its values are bytes kept as ints from 0 to 255.
	 */
	static java.util.HashMap<Integer, Integer> fromUnicode = new java.util.HashMap<Integer, Integer>();
	
	/**
	 * Executes once per class load and completes before any instance exists, so the hooks never
	 * see half-built maps. The reverse loop must stay after the 256 puts, or fromUnicode would
	 * miss whatever was added later.
	 */
	static
	{
		// Keys 0..127 decode to the same number; for example, byte 97 gives char 97, and encoding
		// char 97 returns byte 97.
		toUnicode.put(0,(int)0);
		toUnicode.put(1,(int)1);
		toUnicode.put(2,(int)2);
		toUnicode.put(3,(int)3);
		toUnicode.put(4,(int)4);
		toUnicode.put(5,(int)5);
		toUnicode.put(6,(int)6);
		toUnicode.put(7,(int)7);
		toUnicode.put(8,(int)8);
		toUnicode.put(9,(int)9);
		toUnicode.put(10,(int)10);
		toUnicode.put(11,(int)11);
		toUnicode.put(12,(int)12);
		toUnicode.put(13,(int)13);
		toUnicode.put(14,(int)14);
		toUnicode.put(15,(int)15);
		toUnicode.put(16,(int)16);
		toUnicode.put(17,(int)17);
		toUnicode.put(18,(int)18);
		toUnicode.put(19,(int)19);
		toUnicode.put(20,(int)20);
		toUnicode.put(21,(int)21);
		toUnicode.put(22,(int)22);
		toUnicode.put(23,(int)23);
		toUnicode.put(24,(int)24);
		toUnicode.put(25,(int)25);
		toUnicode.put(26,(int)26);
		toUnicode.put(27,(int)27);
		toUnicode.put(28,(int)28);
		toUnicode.put(29,(int)29);
		toUnicode.put(30,(int)30);
		toUnicode.put(31,(int)31);
		toUnicode.put(32,(int)32);
		toUnicode.put(33,(int)33);
		toUnicode.put(34,(int)34);
		toUnicode.put(35,(int)35);
		toUnicode.put(36,(int)36);
		toUnicode.put(37,(int)37);
		toUnicode.put(38,(int)38);
		toUnicode.put(39,(int)39);
		toUnicode.put(40,(int)40);
		toUnicode.put(41,(int)41);
		toUnicode.put(42,(int)42);
		toUnicode.put(43,(int)43);
		toUnicode.put(44,(int)44);
		toUnicode.put(45,(int)45);
		toUnicode.put(46,(int)46);
		toUnicode.put(47,(int)47);
		toUnicode.put(48,(int)48);
		toUnicode.put(49,(int)49);
		toUnicode.put(50,(int)50);
		toUnicode.put(51,(int)51);
		toUnicode.put(52,(int)52);
		toUnicode.put(53,(int)53);
		toUnicode.put(54,(int)54);
		toUnicode.put(55,(int)55);
		toUnicode.put(56,(int)56);
		toUnicode.put(57,(int)57);
		toUnicode.put(58,(int)58);
		toUnicode.put(59,(int)59);
		toUnicode.put(60,(int)60);
		toUnicode.put(61,(int)61);
		toUnicode.put(62,(int)62);
		toUnicode.put(63,(int)63);
		toUnicode.put(64,(int)64);
		toUnicode.put(65,(int)65);
		toUnicode.put(66,(int)66);
		toUnicode.put(67,(int)67);
		toUnicode.put(68,(int)68);
		toUnicode.put(69,(int)69);
		toUnicode.put(70,(int)70);
		toUnicode.put(71,(int)71);
		toUnicode.put(72,(int)72);
		toUnicode.put(73,(int)73);
		toUnicode.put(74,(int)74);
		toUnicode.put(75,(int)75);
		toUnicode.put(76,(int)76);
		toUnicode.put(77,(int)77);
		toUnicode.put(78,(int)78);
		toUnicode.put(79,(int)79);
		toUnicode.put(80,(int)80);
		toUnicode.put(81,(int)81);
		toUnicode.put(82,(int)82);
		toUnicode.put(83,(int)83);
		toUnicode.put(84,(int)84);
		toUnicode.put(85,(int)85);
		toUnicode.put(86,(int)86);
		toUnicode.put(87,(int)87);
		toUnicode.put(88,(int)88);
		toUnicode.put(89,(int)89);
		toUnicode.put(90,(int)90);
		toUnicode.put(91,(int)91);
		toUnicode.put(92,(int)92);
		toUnicode.put(93,(int)93);
		toUnicode.put(94,(int)94);
		toUnicode.put(95,(int)95);
		toUnicode.put(96,(int)96);
		toUnicode.put(97,(int)97);
		toUnicode.put(98,(int)98);
		toUnicode.put(99,(int)99);
		toUnicode.put(100,(int)100);
		toUnicode.put(101,(int)101);
		toUnicode.put(102,(int)102);
		toUnicode.put(103,(int)103);
		toUnicode.put(104,(int)104);
		toUnicode.put(105,(int)105);
		toUnicode.put(106,(int)106);
		toUnicode.put(107,(int)107);
		toUnicode.put(108,(int)108);
		toUnicode.put(109,(int)109);
		toUnicode.put(110,(int)110);
		toUnicode.put(111,(int)111);
		toUnicode.put(112,(int)112);
		toUnicode.put(113,(int)113);
		toUnicode.put(114,(int)114);
		toUnicode.put(115,(int)115);
		toUnicode.put(116,(int)116);
		toUnicode.put(117,(int)117);
		toUnicode.put(118,(int)118);
		toUnicode.put(119,(int)119);
		toUnicode.put(120,(int)120);
		toUnicode.put(121,(int)121);
		toUnicode.put(122,(int)122);
		toUnicode.put(123,(int)123);
		toUnicode.put(124,(int)124);
		toUnicode.put(125,(int)125);
		toUnicode.put(126,(int)126);
		toUnicode.put(127,(int)127);
		// From here on, keys and values are separate number spaces. Char 196 encodes to byte 128,
		// while byte 196 decodes to char 402, so a value can also occur as a different key. The
		// largest value, 63743, still fits in a char.
		toUnicode.put(128,(int)196);
		toUnicode.put(129,(int)197);
		toUnicode.put(130,(int)199);
		toUnicode.put(131,(int)201);
		toUnicode.put(132,(int)209);
		toUnicode.put(133,(int)214);
		toUnicode.put(134,(int)220);
		toUnicode.put(135,(int)225);
		toUnicode.put(136,(int)224);
		toUnicode.put(137,(int)226);
		toUnicode.put(138,(int)228);
		toUnicode.put(139,(int)227);
		toUnicode.put(140,(int)229);
		toUnicode.put(141,(int)231);
		toUnicode.put(142,(int)233);
		toUnicode.put(143,(int)232);
		toUnicode.put(144,(int)234);
		toUnicode.put(145,(int)235);
		toUnicode.put(146,(int)237);
		toUnicode.put(147,(int)236);
		toUnicode.put(148,(int)238);
		toUnicode.put(149,(int)239);
		toUnicode.put(150,(int)241);
		toUnicode.put(151,(int)243);
		toUnicode.put(152,(int)242);
		toUnicode.put(153,(int)244);
		toUnicode.put(154,(int)246);
		toUnicode.put(155,(int)245);
		toUnicode.put(156,(int)250);
		toUnicode.put(157,(int)249);
		toUnicode.put(158,(int)251);
		toUnicode.put(159,(int)252);
		toUnicode.put(160,(int)8224);
		toUnicode.put(161,(int)176);
		toUnicode.put(162,(int)162);
		toUnicode.put(163,(int)163);
		toUnicode.put(164,(int)167);
		toUnicode.put(165,(int)8226);
		toUnicode.put(166,(int)182);
		toUnicode.put(167,(int)223);
		toUnicode.put(168,(int)174);
		toUnicode.put(169,(int)169);
		toUnicode.put(170,(int)8482);
		toUnicode.put(171,(int)180);
		toUnicode.put(172,(int)168);
		toUnicode.put(173,(int)8800);
		toUnicode.put(174,(int)258);
		toUnicode.put(175,(int)350);
		toUnicode.put(176,(int)8734);
		toUnicode.put(177,(int)177);
		toUnicode.put(178,(int)8804);
		toUnicode.put(179,(int)8805);
		toUnicode.put(180,(int)165);
		toUnicode.put(181,(int)181);
		toUnicode.put(182,(int)8706);
		toUnicode.put(183,(int)8721);
		toUnicode.put(184,(int)8719);
		toUnicode.put(185,(int)960);
		toUnicode.put(186,(int)8747);
		toUnicode.put(187,(int)170);
		toUnicode.put(188,(int)186);
		toUnicode.put(189,(int)8486);
		toUnicode.put(190,(int)259);
		toUnicode.put(191,(int)351);
		toUnicode.put(192,(int)191);
		toUnicode.put(193,(int)161);
		toUnicode.put(194,(int)172);
		toUnicode.put(195,(int)8730);
		toUnicode.put(196,(int)402);
		toUnicode.put(197,(int)8776);
		toUnicode.put(198,(int)8710);
		toUnicode.put(199,(int)171);
		toUnicode.put(200,(int)187);
		toUnicode.put(201,(int)8230);
		toUnicode.put(202,(int)160);
		toUnicode.put(203,(int)192);
		toUnicode.put(204,(int)195);
		toUnicode.put(205,(int)213);
		toUnicode.put(206,(int)338);
		toUnicode.put(207,(int)339);
		toUnicode.put(208,(int)8211);
		toUnicode.put(209,(int)8212);
		toUnicode.put(210,(int)8220);
		toUnicode.put(211,(int)8221);
		toUnicode.put(212,(int)8216);
		toUnicode.put(213,(int)8217);
		toUnicode.put(214,(int)247);
		toUnicode.put(215,(int)9674);
		toUnicode.put(216,(int)255);
		toUnicode.put(217,(int)376);
		toUnicode.put(218,(int)8260);
		toUnicode.put(219,(int)164);
		toUnicode.put(220,(int)8249);
		toUnicode.put(221,(int)8250);
		toUnicode.put(222,(int)354);
		toUnicode.put(223,(int)355);
		toUnicode.put(224,(int)8225);
		toUnicode.put(225,(int)183);
		toUnicode.put(226,(int)8218);
		toUnicode.put(227,(int)8222);
		toUnicode.put(228,(int)8240);
		toUnicode.put(229,(int)194);
		toUnicode.put(230,(int)202);
		toUnicode.put(231,(int)193);
		toUnicode.put(232,(int)203);
		toUnicode.put(233,(int)200);
		toUnicode.put(234,(int)205);
		toUnicode.put(235,(int)206);
		toUnicode.put(236,(int)207);
		toUnicode.put(237,(int)204);
		toUnicode.put(238,(int)211);
		toUnicode.put(239,(int)212);
		toUnicode.put(240,(int)63743);
		toUnicode.put(241,(int)210);
		toUnicode.put(242,(int)218);
		toUnicode.put(243,(int)219);
		toUnicode.put(244,(int)217);
		toUnicode.put(245,(int)305);
		toUnicode.put(246,(int)710);
		toUnicode.put(247,(int)732);
		toUnicode.put(248,(int)175);
		toUnicode.put(249,(int)728);
		toUnicode.put(250,(int)729);
		toUnicode.put(251,(int)730);
		toUnicode.put(252,(int)184);
		toUnicode.put(253,(int)733);
		toUnicode.put(254,(int)731);
		toUnicode.put(255,(int)711);

	// reverse lookup: Unicode code point -> byte value
	for (java.util.Map.Entry<Integer, Integer> pair : toUnicode.entrySet())
	{
		// The key and value of each entry are reversed. Should two bytes ever share a value, only
		// the one visited last by the HashMap iteration would remain in fromUnicode.
		fromUnicode.put(pair.getValue(), pair.getKey());
	}
	
	}
	public MacRomanianEncoding()
	{
		// Only this constant differs from the sibling encoding's constructor, and it is passed
		// straight to the base class.
		super(10010);
	}
	
	@Override
	protected byte charToByte(char c)
	{
		// The containsKey check keeps get from returning null, which would throw
		// NullPointerException when unboxed. For example, char 196 finds 128, and byteValue
		// narrows that to -128, the same 0x80 bits read as signed. A char absent from the table
		// returns 63, the code of '?', which is also what a real '?' encodes to.
		if (fromUnicode.containsKey((int)c))
		{
			return fromUnicode.get((int)c).byteValue();
		}
		
		// characters without a mapping become '?'
		return '?';
		
	}

	@Override
	protected char byteToChar(byte b)
	{
		// Masking with 0xFF turns the signed byte into 0..255: byte -128 becomes key 128 and byte
		// -1 becomes key 255. All of these keys exist, so intValue never runs on null before the
		// narrowing cast to char.
		return (char)toUnicode.get(b & 0xFF).intValue();
	}
}
