/*
 * Translates between single bytes and chars through a fixed 256-entry table, as a subclass of
 * SingleByteEncoding2 that overrides byteToChar and charToByte. A static initializer fills
 * byteToCharMap once, when the class is initialized, and then builds charToByteMap by inverting
 * it. Both maps are shared by every instance and are complete before any constructor or override
 * can run. Decoding is a single lookup on the unsigned byte value. Encoding first tries the
 * inverted table, then a switch of extra chars that map onto bytes already in the table, and
 * otherwise returns byte 111.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own and all lookups go through the static maps, so creating
 * many instances never rebuilds the tables.
 */
public class Cp870Encoding extends SingleByteEncoding2 {
	/**
	 * Keys are the unsigned byte values 0 to 255, each present once. Values are char codes, some
	 * above 255 (for example, key 68 maps to 355), so a decoded char is not simply the byte
	 * widened.
	 */
	static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
	/**
	 * Filled only from byteToCharMap's entries, so it holds exactly the chars the table can decode
	 * to; any other char falls through to the switch in charToByte.
	 */
	static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

	static  {
		// Entries run in key order from 0 to 255 with no gaps, which lets byteToChar look up any
		// masked byte without getting a null back.
		byteToCharMap.put(0,0);
		byteToCharMap.put(1,1);
		byteToCharMap.put(2,2);
		byteToCharMap.put(3,3);
		byteToCharMap.put(4,156);
		byteToCharMap.put(5,9);
		byteToCharMap.put(6,134);
		byteToCharMap.put(7,127);
		byteToCharMap.put(8,151);
		byteToCharMap.put(9,141);
		byteToCharMap.put(10,142);
		byteToCharMap.put(11,11);
		byteToCharMap.put(12,12);
		byteToCharMap.put(13,13);
		byteToCharMap.put(14,14);
		byteToCharMap.put(15,15);
		byteToCharMap.put(16,16);
		byteToCharMap.put(17,17);
		byteToCharMap.put(18,18);
		byteToCharMap.put(19,19);
		byteToCharMap.put(20,157);
		byteToCharMap.put(21,133);
		byteToCharMap.put(22,8);
		byteToCharMap.put(23,135);
		byteToCharMap.put(24,24);
		byteToCharMap.put(25,25);
		byteToCharMap.put(26,146);
		byteToCharMap.put(27,143);
		byteToCharMap.put(28,28);
		byteToCharMap.put(29,29);
		byteToCharMap.put(30,30);
		byteToCharMap.put(31,31);
		byteToCharMap.put(32,128);
		byteToCharMap.put(33,129);
		byteToCharMap.put(34,130);
		byteToCharMap.put(35,131);
		byteToCharMap.put(36,132);
		byteToCharMap.put(37,10);
		byteToCharMap.put(38,23);
		byteToCharMap.put(39,27);
		byteToCharMap.put(40,136);
		byteToCharMap.put(41,137);
		byteToCharMap.put(42,138);
		byteToCharMap.put(43,139);
		byteToCharMap.put(44,140);
		byteToCharMap.put(45,5);
		byteToCharMap.put(46,6);
		byteToCharMap.put(47,7);
		byteToCharMap.put(48,144);
		byteToCharMap.put(49,145);
		byteToCharMap.put(50,22);
		byteToCharMap.put(51,147);
		byteToCharMap.put(52,148);
		byteToCharMap.put(53,149);
		byteToCharMap.put(54,150);
		byteToCharMap.put(55,4);
		byteToCharMap.put(56,152);
		byteToCharMap.put(57,153);
		byteToCharMap.put(58,154);
		byteToCharMap.put(59,155);
		byteToCharMap.put(60,20);
		byteToCharMap.put(61,21);
		byteToCharMap.put(62,158);
		byteToCharMap.put(63,26);
		byteToCharMap.put(64,32);
		byteToCharMap.put(65,160);
		byteToCharMap.put(66,226);
		byteToCharMap.put(67,228);
		byteToCharMap.put(68,355);
		byteToCharMap.put(69,225);
		byteToCharMap.put(70,259);
		byteToCharMap.put(71,269);
		byteToCharMap.put(72,231);
		byteToCharMap.put(73,263);
		byteToCharMap.put(74,91);
		byteToCharMap.put(75,46);
		byteToCharMap.put(76,60);
		byteToCharMap.put(77,40);
		byteToCharMap.put(78,43);
		byteToCharMap.put(79,33);
		byteToCharMap.put(80,38);
		byteToCharMap.put(81,233);
		byteToCharMap.put(82,281);
		byteToCharMap.put(83,235);
		byteToCharMap.put(84,367);
		byteToCharMap.put(85,237);
		byteToCharMap.put(86,238);
		byteToCharMap.put(87,318);
		byteToCharMap.put(88,314);
		byteToCharMap.put(89,223);
		byteToCharMap.put(90,93);
		byteToCharMap.put(91,36);
		byteToCharMap.put(92,42);
		byteToCharMap.put(93,41);
		byteToCharMap.put(94,59);
		byteToCharMap.put(95,94);
		byteToCharMap.put(96,45);
		byteToCharMap.put(97,47);
		byteToCharMap.put(98,194);
		byteToCharMap.put(99,196);
		byteToCharMap.put(100,733);
		byteToCharMap.put(101,193);
		byteToCharMap.put(102,258);
		byteToCharMap.put(103,268);
		byteToCharMap.put(104,199);
		byteToCharMap.put(105,262);
		byteToCharMap.put(106,124);
		byteToCharMap.put(107,44);
		byteToCharMap.put(108,37);
		byteToCharMap.put(109,95);
		byteToCharMap.put(110,62);
		byteToCharMap.put(111,63);
		byteToCharMap.put(112,711);
		byteToCharMap.put(113,201);
		byteToCharMap.put(114,280);
		byteToCharMap.put(115,203);
		byteToCharMap.put(116,366);
		byteToCharMap.put(117,205);
		byteToCharMap.put(118,206);
		byteToCharMap.put(119,317);
		byteToCharMap.put(120,313);
		byteToCharMap.put(121,96);
		byteToCharMap.put(122,58);
		byteToCharMap.put(123,35);
		byteToCharMap.put(124,64);
		byteToCharMap.put(125,39);
		byteToCharMap.put(126,61);
		byteToCharMap.put(127,34);
		byteToCharMap.put(128,728);
		byteToCharMap.put(129,97);
		byteToCharMap.put(130,98);
		byteToCharMap.put(131,99);
		byteToCharMap.put(132,100);
		byteToCharMap.put(133,101);
		byteToCharMap.put(134,102);
		byteToCharMap.put(135,103);
		byteToCharMap.put(136,104);
		byteToCharMap.put(137,105);
		byteToCharMap.put(138,347);
		byteToCharMap.put(139,328);
		byteToCharMap.put(140,273);
		byteToCharMap.put(141,253);
		byteToCharMap.put(142,345);
		byteToCharMap.put(143,351);
		byteToCharMap.put(144,176);
		byteToCharMap.put(145,106);
		byteToCharMap.put(146,107);
		byteToCharMap.put(147,108);
		byteToCharMap.put(148,109);
		byteToCharMap.put(149,110);
		byteToCharMap.put(150,111);
		byteToCharMap.put(151,112);
		byteToCharMap.put(152,113);
		byteToCharMap.put(153,114);
		byteToCharMap.put(154,322);
		byteToCharMap.put(155,324);
		byteToCharMap.put(156,353);
		byteToCharMap.put(157,184);
		byteToCharMap.put(158,731);
		byteToCharMap.put(159,164);
		byteToCharMap.put(160,261);
		byteToCharMap.put(161,126);
		byteToCharMap.put(162,115);
		byteToCharMap.put(163,116);
		byteToCharMap.put(164,117);
		byteToCharMap.put(165,118);
		byteToCharMap.put(166,119);
		byteToCharMap.put(167,120);
		byteToCharMap.put(168,121);
		byteToCharMap.put(169,122);
		byteToCharMap.put(170,346);
		byteToCharMap.put(171,327);
		byteToCharMap.put(172,272);
		byteToCharMap.put(173,221);
		byteToCharMap.put(174,344);
		byteToCharMap.put(175,350);
		byteToCharMap.put(176,729);
		byteToCharMap.put(177,260);
		byteToCharMap.put(178,380);
		byteToCharMap.put(179,354);
		byteToCharMap.put(180,379);
		byteToCharMap.put(181,167);
		byteToCharMap.put(182,382);
		byteToCharMap.put(183,378);
		byteToCharMap.put(184,381);
		byteToCharMap.put(185,377);
		byteToCharMap.put(186,321);
		byteToCharMap.put(187,323);
		byteToCharMap.put(188,352);
		byteToCharMap.put(189,168);
		byteToCharMap.put(190,180);
		byteToCharMap.put(191,215);
		byteToCharMap.put(192,123);
		byteToCharMap.put(193,65);
		byteToCharMap.put(194,66);
		byteToCharMap.put(195,67);
		byteToCharMap.put(196,68);
		byteToCharMap.put(197,69);
		byteToCharMap.put(198,70);
		byteToCharMap.put(199,71);
		byteToCharMap.put(200,72);
		byteToCharMap.put(201,73);
		byteToCharMap.put(202,173);
		byteToCharMap.put(203,244);
		byteToCharMap.put(204,246);
		byteToCharMap.put(205,341);
		byteToCharMap.put(206,243);
		byteToCharMap.put(207,337);
		byteToCharMap.put(208,125);
		byteToCharMap.put(209,74);
		byteToCharMap.put(210,75);
		byteToCharMap.put(211,76);
		byteToCharMap.put(212,77);
		byteToCharMap.put(213,78);
		byteToCharMap.put(214,79);
		byteToCharMap.put(215,80);
		byteToCharMap.put(216,81);
		byteToCharMap.put(217,82);
		byteToCharMap.put(218,282);
		byteToCharMap.put(219,369);
		byteToCharMap.put(220,252);
		byteToCharMap.put(221,357);
		byteToCharMap.put(222,250);
		byteToCharMap.put(223,283);
		byteToCharMap.put(224,92);
		byteToCharMap.put(225,247);
		byteToCharMap.put(226,83);
		byteToCharMap.put(227,84);
		byteToCharMap.put(228,85);
		byteToCharMap.put(229,86);
		byteToCharMap.put(230,87);
		byteToCharMap.put(231,88);
		byteToCharMap.put(232,89);
		byteToCharMap.put(233,90);
		byteToCharMap.put(234,271);
		byteToCharMap.put(235,212);
		byteToCharMap.put(236,214);
		byteToCharMap.put(237,340);
		byteToCharMap.put(238,211);
		byteToCharMap.put(239,336);
		byteToCharMap.put(240,48);
		byteToCharMap.put(241,49);
		byteToCharMap.put(242,50);
		byteToCharMap.put(243,51);
		byteToCharMap.put(244,52);
		byteToCharMap.put(245,53);
		byteToCharMap.put(246,54);
		byteToCharMap.put(247,55);
		byteToCharMap.put(248,56);
		byteToCharMap.put(249,57);
		byteToCharMap.put(250,270);
		byteToCharMap.put(251,368);
		byteToCharMap.put(252,220);
		byteToCharMap.put(253,356);
		byteToCharMap.put(254,218);
		// This is the last entry; after it the table has 256 keys, one for every possible unsigned
		// byte.
		byteToCharMap.put(255,159);

        // reverse table for encoding
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
        	// Swaps the key and value of every entry. If two bytes ever shared one char value, the
        	// entry visited last in HashMap iteration order would overwrite the other, so the byte
        	// chosen when encoding that char would depend on iteration order.
        	charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }
	
	public Cp870Encoding()
        {
            // Passes 870 to the superclass constructor. The tables are already built by this point
            // because the static block runs when the class is initialized.
            super(870);
        }
	
	/**
	 * Returns exactly one byte for every char and never throws; a char it cannot map is replaced
	 * rather than reported.
	 */
	@Override
	protected byte charToByte(char ch) {
		// The cast to int matters because the map's keys are Integer. Passing the char itself
		// would autobox to Character, which never equals an Integer key, so every lookup would
		// miss.
		if (charToByteMap.containsKey((int) ch)) {
			// byteValue keeps only the low eight bits, so table bytes above 127 come back
			// negative: char 65 is stored under key 193 and is returned as (byte) -63.
			return charToByteMap.get((int) ch).byteValue();
		}
		
		// best-fit fallbacks; anything else becomes '?'
		switch (ch) {
            case '\u0178': return (byte)(232);
            case '\uff01': return (byte)(79);
            case '\uff02': return (byte)(127);
            case '\uff03': return (byte)(123);
            case '\uff04': return (byte)(91);
            case '\uff05': return (byte)(108);
            case '\uff06': return (byte)(80);
            case '\uff07': return (byte)(125);
            case '\uff08': return (byte)(77);
            case '\uff09': return (byte)(93);
            case '\uff0a': return (byte)(92);
            case '\uff0b': return (byte)(78);
            case '\uff0c': return (byte)(107);
            case '\uff0d': return (byte)(96);
            case '\uff0e': return (byte)(75);
            case '\uff0f': return (byte)(97);
            case '\uff10': return (byte)(240);
            case '\uff11': return (byte)(241);
            case '\uff12': return (byte)(242);
            case '\uff13': return (byte)(243);
            case '\uff14': return (byte)(244);
            case '\uff15': return (byte)(245);
            case '\uff16': return (byte)(246);
            case '\uff17': return (byte)(247);
            case '\uff18': return (byte)(248);
            case '\uff19': return (byte)(249);
            case '\uff1a': return (byte)(122);
            case '\uff1b': return (byte)(94);
            case '\uff1c': return (byte)(76);
            case '\uff1d': return (byte)(126);
            case '\uff1e': return (byte)(110);
            case '\uff20': return (byte)(124);
            case '\uff21': return (byte)(193);
            case '\uff22': return (byte)(194);
            case '\uff23': return (byte)(195);
            case '\uff24': return (byte)(196);
            case '\uff25': return (byte)(197);
            case '\uff26': return (byte)(198);
            case '\uff27': return (byte)(199);
            case '\uff28': return (byte)(200);
            case '\uff29': return (byte)(201);
            case '\uff2a': return (byte)(209);
            case '\uff2b': return (byte)(210);
            case '\uff2c': return (byte)(211);
            case '\uff2d': return (byte)(212);
            case '\uff2e': return (byte)(213);
            case '\uff2f': return (byte)(214);
            case '\uff30': return (byte)(215);
            case '\uff31': return (byte)(216);
            case '\uff32': return (byte)(217);
            case '\uff33': return (byte)(226);
            case '\uff34': return (byte)(227);
            case '\uff35': return (byte)(228);
            case '\uff36': return (byte)(229);
            case '\uff37': return (byte)(230);
            case '\uff38': return (byte)(231);
            case '\uff39': return (byte)(232);
            case '\uff3a': return (byte)(233);
            case '\uff3b': return (byte)(74);
            case '\uff3c': return (byte)(224);
            case '\uff3d': return (byte)(90);
            case '\uff3e': return (byte)(95);
            case '\uff3f': return (byte)(109);
            case '\uff40': return (byte)(121);
            case '\uff41': return (byte)(129);
            case '\uff42': return (byte)(130);
            case '\uff43': return (byte)(131);
            case '\uff44': return (byte)(132);
            case '\uff45': return (byte)(133);
            case '\uff46': return (byte)(134);
            case '\uff47': return (byte)(135);
            case '\uff48': return (byte)(136);
            case '\uff49': return (byte)(137);
            case '\uff4a': return (byte)(145);
            case '\uff4b': return (byte)(146);
            case '\uff4c': return (byte)(147);
            case '\uff4d': return (byte)(148);
            case '\uff4e': return (byte)(149);
            case '\uff4f': return (byte)(150);
            case '\uff50': return (byte)(151);
            case '\uff51': return (byte)(152);
            case '\uff52': return (byte)(153);
            case '\uff53': return (byte)(162);
            case '\uff54': return (byte)(163);
            case '\uff55': return (byte)(164);
            case '\uff56': return (byte)(165);
            case '\uff57': return (byte)(166);
            case '\uff58': return (byte)(167);
            case '\uff59': return (byte)(168);
            case '\uff5a': return (byte)(169);
            case '\uff5b': return (byte)(192);
            case '\uff5c': return (byte)(106);
            case '\uff5d': return (byte)(208);
            case '\uff5e': return (byte)(161);
            // Any char that is neither in the table nor among the cases above ends up here,
            // including every surrogate char, since no table value or case falls in that range.
            // Byte 111 decodes through the table to 63.
            default: return (byte)(111);
        }
	}

	@Override
	protected char byteToChar(byte value) {
		// Masking with 0xFF turns the signed range -128..127 into keys 0..255: (byte) -63 becomes
		// 193, which yields char 65. Because all 256 keys exist, get never returns null here, so
		// intValue cannot throw, and every table value (the largest is 733) fits in a char.
		return (char) byteToCharMap.get(value & 0xFF).intValue();
	}
}
