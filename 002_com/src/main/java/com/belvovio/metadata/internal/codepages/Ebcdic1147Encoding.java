/*
 * Converts between single bytes and characters for code page 1147 by table lookup, filling in the
 * two hooks that SingleByteEncoding2 declares. A static initializer puts one entry for each byte
 * value from 0 to 255 into byteToChar, then builds hmP as its inverse. Both tables are filled
 * before any instance exists, and all instances share them. decodeByte reads byteToChar directly.
 * encodeChar tries hmP first, then a fixed list of extra characters, and otherwise falls back to
 * byte 0x6F.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Ebcdic1147Encoding extends SingleByteEncoding2 {
	/**
	 * Forward table keyed by the unsigned byte value (0..255). Its values are character codes no
	 * larger than 8364, so each one fits in a Java char.
	 */
	static HashMap<Integer,Integer> byteToChar = new HashMap<Integer,Integer>();
	
	/**
	 * Inverse of byteToChar: it is keyed by character code and yields a byte value from 0 to 255.
	 * Only the loop at the end of the static block fills it, so that loop must stay after the last
	 * byteToChar.put.
	 */
	static HashMap<Integer,Integer> hmP = new HashMap<Integer,Integer>();
	
	static {
		// These 256 puts cover every key from 0 to 255 exactly once, and decodeByte depends on
		// that. If a key were missing, get would return null and the unboxing in decodeByte would
		// throw NullPointerException.
		byteToChar.put(0,0);
		byteToChar.put(1,1);
		byteToChar.put(2,2);
		byteToChar.put(3,3);
		byteToChar.put(4,156);
		byteToChar.put(5,9);
		byteToChar.put(6,134);
		byteToChar.put(7,127);
		byteToChar.put(8,151);
		byteToChar.put(9,141);
		byteToChar.put(10,142);
		byteToChar.put(11,11);
		byteToChar.put(12,12);
		byteToChar.put(13,13);
		byteToChar.put(14,14);
		byteToChar.put(15,15);
		byteToChar.put(16,16);
		byteToChar.put(17,17);
		byteToChar.put(18,18);
		byteToChar.put(19,19);
		byteToChar.put(20,157);
		byteToChar.put(21,133);
		byteToChar.put(22,8);
		byteToChar.put(23,135);
		byteToChar.put(24,24);
		byteToChar.put(25,25);
		byteToChar.put(26,146);
		byteToChar.put(27,143);
		byteToChar.put(28,28);
		byteToChar.put(29,29);
		byteToChar.put(30,30);
		byteToChar.put(31,31);
		byteToChar.put(32,128);
		byteToChar.put(33,129);
		byteToChar.put(34,130);
		byteToChar.put(35,131);
		byteToChar.put(36,132);
		byteToChar.put(37,10);
		byteToChar.put(38,23);
		byteToChar.put(39,27);
		byteToChar.put(40,136);
		byteToChar.put(41,137);
		byteToChar.put(42,138);
		byteToChar.put(43,139);
		byteToChar.put(44,140);
		byteToChar.put(45,5);
		byteToChar.put(46,6);
		byteToChar.put(47,7);
		byteToChar.put(48,144);
		byteToChar.put(49,145);
		byteToChar.put(50,22);
		byteToChar.put(51,147);
		byteToChar.put(52,148);
		byteToChar.put(53,149);
		byteToChar.put(54,150);
		byteToChar.put(55,4);
		byteToChar.put(56,152);
		byteToChar.put(57,153);
		byteToChar.put(58,154);
		byteToChar.put(59,155);
		byteToChar.put(60,20);
		byteToChar.put(61,21);
		byteToChar.put(62,158);
		byteToChar.put(63,26);
		byteToChar.put(64,32);
		byteToChar.put(65,160);
		byteToChar.put(66,226);
		byteToChar.put(67,228);
		byteToChar.put(68,64);
		byteToChar.put(69,225);
		byteToChar.put(70,227);
		byteToChar.put(71,229);
		byteToChar.put(72,92);
		byteToChar.put(73,241);
		byteToChar.put(74,176);
		byteToChar.put(75,46);
		byteToChar.put(76,60);
		byteToChar.put(77,40);
		byteToChar.put(78,43);
		byteToChar.put(79,33);
		byteToChar.put(80,38);
		byteToChar.put(81,123);
		byteToChar.put(82,234);
		byteToChar.put(83,235);
		byteToChar.put(84,125);
		byteToChar.put(85,237);
		byteToChar.put(86,238);
		byteToChar.put(87,239);
		byteToChar.put(88,236);
		byteToChar.put(89,223);
		byteToChar.put(90,167);
		byteToChar.put(91,36);
		byteToChar.put(92,42);
		byteToChar.put(93,41);
		byteToChar.put(94,59);
		byteToChar.put(95,94);
		byteToChar.put(96,45);
		byteToChar.put(97,47);
		byteToChar.put(98,194);
		byteToChar.put(99,196);
		byteToChar.put(100,192);
		byteToChar.put(101,193);
		byteToChar.put(102,195);
		byteToChar.put(103,197);
		byteToChar.put(104,199);
		byteToChar.put(105,209);
		byteToChar.put(106,249);
		byteToChar.put(107,44);
		byteToChar.put(108,37);
		byteToChar.put(109,95);
		byteToChar.put(110,62);
		byteToChar.put(111,63);
		byteToChar.put(112,248);
		byteToChar.put(113,201);
		byteToChar.put(114,202);
		byteToChar.put(115,203);
		byteToChar.put(116,200);
		byteToChar.put(117,205);
		byteToChar.put(118,206);
		byteToChar.put(119,207);
		byteToChar.put(120,204);
		byteToChar.put(121,181);
		byteToChar.put(122,58);
		byteToChar.put(123,163);
		byteToChar.put(124,224);
		byteToChar.put(125,39);
		byteToChar.put(126,61);
		byteToChar.put(127,34);
		byteToChar.put(128,216);
		byteToChar.put(129,97);
		byteToChar.put(130,98);
		byteToChar.put(131,99);
		byteToChar.put(132,100);
		byteToChar.put(133,101);
		byteToChar.put(134,102);
		byteToChar.put(135,103);
		byteToChar.put(136,104);
		byteToChar.put(137,105);
		byteToChar.put(138,171);
		byteToChar.put(139,187);
		byteToChar.put(140,240);
		byteToChar.put(141,253);
		byteToChar.put(142,254);
		byteToChar.put(143,177);
		byteToChar.put(144,91);
		byteToChar.put(145,106);
		byteToChar.put(146,107);
		byteToChar.put(147,108);
		byteToChar.put(148,109);
		byteToChar.put(149,110);
		byteToChar.put(150,111);
		byteToChar.put(151,112);
		byteToChar.put(152,113);
		byteToChar.put(153,114);
		byteToChar.put(154,170);
		byteToChar.put(155,186);
		byteToChar.put(156,230);
		byteToChar.put(157,184);
		byteToChar.put(158,198);
		byteToChar.put(159,8364);
		byteToChar.put(160,96);
		byteToChar.put(161,168);
		byteToChar.put(162,115);
		byteToChar.put(163,116);
		byteToChar.put(164,117);
		byteToChar.put(165,118);
		byteToChar.put(166,119);
		byteToChar.put(167,120);
		byteToChar.put(168,121);
		byteToChar.put(169,122);
		byteToChar.put(170,161);
		byteToChar.put(171,191);
		byteToChar.put(172,208);
		byteToChar.put(173,221);
		byteToChar.put(174,222);
		byteToChar.put(175,174);
		byteToChar.put(176,162);
		byteToChar.put(177,35);
		byteToChar.put(178,165);
		byteToChar.put(179,183);
		byteToChar.put(180,169);
		byteToChar.put(181,93);
		byteToChar.put(182,182);
		byteToChar.put(183,188);
		byteToChar.put(184,189);
		byteToChar.put(185,190);
		byteToChar.put(186,172);
		byteToChar.put(187,124);
		byteToChar.put(188,175);
		byteToChar.put(189,126);
		byteToChar.put(190,180);
		byteToChar.put(191,215);
		byteToChar.put(192,233);
		byteToChar.put(193,65);
		byteToChar.put(194,66);
		byteToChar.put(195,67);
		byteToChar.put(196,68);
		byteToChar.put(197,69);
		byteToChar.put(198,70);
		byteToChar.put(199,71);
		byteToChar.put(200,72);
		byteToChar.put(201,73);
		byteToChar.put(202,173);
		byteToChar.put(203,244);
		byteToChar.put(204,246);
		byteToChar.put(205,242);
		byteToChar.put(206,243);
		byteToChar.put(207,245);
		byteToChar.put(208,232);
		byteToChar.put(209,74);
		byteToChar.put(210,75);
		byteToChar.put(211,76);
		byteToChar.put(212,77);
		byteToChar.put(213,78);
		byteToChar.put(214,79);
		byteToChar.put(215,80);
		byteToChar.put(216,81);
		byteToChar.put(217,82);
		byteToChar.put(218,185);
		byteToChar.put(219,251);
		byteToChar.put(220,252);
		byteToChar.put(221,166);
		byteToChar.put(222,250);
		byteToChar.put(223,255);
		byteToChar.put(224,231);
		byteToChar.put(225,247);
		byteToChar.put(226,83);
		byteToChar.put(227,84);
		byteToChar.put(228,85);
		byteToChar.put(229,86);
		byteToChar.put(230,87);
		byteToChar.put(231,88);
		byteToChar.put(232,89);
		byteToChar.put(233,90);
		byteToChar.put(234,178);
		byteToChar.put(235,212);
		byteToChar.put(236,214);
		byteToChar.put(237,210);
		byteToChar.put(238,211);
		byteToChar.put(239,213);
		byteToChar.put(240,48);
		byteToChar.put(241,49);
		byteToChar.put(242,50);
		byteToChar.put(243,51);
		byteToChar.put(244,52);
		byteToChar.put(245,53);
		byteToChar.put(246,54);
		byteToChar.put(247,55);
		byteToChar.put(248,56);
		byteToChar.put(249,57);
		byteToChar.put(250,179);
		byteToChar.put(251,219);
		byteToChar.put(252,220);
		byteToChar.put(253,217);
		byteToChar.put(254,218);
		byteToChar.put(255,159);
		
		// reverse table: character -> byte
		for(Map.Entry<Integer, Integer> entry : byteToChar.entrySet()){
			// Each byteToChar value becomes a key here. If two bytes ever mapped to the same
			// character, only one entry would survive, chosen by HashMap iteration order, and
			// encodeChar could never produce the other byte.
			hmP.put(entry.getValue(), entry.getKey());
		}
	}
	
	/**
	 * Sets no fields of its own. Class initialization always runs before construction, so both
	 * static tables are already filled when this runs.
	 */
	public Ebcdic1147Encoding() {
		super(1147);
	}

	@Override
	protected byte encodeChar(char ch) {
		// The stored value lies in 0..255, and byteValue keeps only its low 8 bits, so 193 comes
		// back as -63, the same bit pattern the caller writes. Table hits take priority, so the
		// switch below is reached only for characters that are not in the table.
		if(hmP.containsKey((int)ch)) return hmP.get((int)ch).byteValue();
		// full-width forms map to their ASCII counterparts
		switch (ch) {
		// Every case returns a byte that already appears in the table, written as an int literal.
		// Values above 127 need the (byte) cast; for example, (byte) 240 is -16. Because these
		// bytes already decode to other characters, encoding then decoding does not round-trip:
		// U+FF01 becomes 79, and decoding 79 gives byteToChar's value 33, not U+FF01.
		case 0xFF01:  return 79;
		case 0xFF02:  return 127;
		case 0xFF03:  return (byte) 177;
		case 0xFF04:  return 91;
		case 0xFF05:  return 108;
		case 0xFF06:  return 80;
		case 0xFF07:  return 125;
		case 0xFF08:  return 77;
		case 0xFF09:  return 93;
		case 0xFF0A:  return 92;
		case 0xFF0B:  return 78;
		case 0xFF0C:  return 107;
		case 0xFF0D:  return 96;
		case 0xFF0E:  return 75;
		case 0xFF0F:  return 97;
		case 0xFF10:  return (byte) 240;
		case 0xFF11:  return (byte) 241;
		case 0xFF12:  return (byte) 242;
		case 0xFF13:  return (byte) 243;
		case 0xFF14:  return (byte) 244;
		case 0xFF15:  return (byte) 245;
		case 0xFF16:  return (byte) 246;
		case 0xFF17:  return (byte) 247;
		case 0xFF18:  return (byte) 248;
		case 0xFF19:  return (byte) 249;
		case 0xFF1A:  return 122;
		case 0xFF1B:  return 94;
		case 0xFF1C:  return 76;
		case 0xFF1D:  return 126;
		case 0xFF1E:  return 110;
		// 0xFF1F has no case between 0xFF1E and 0xFF20, so that character takes the fallback byte
		// at the end.
		case 0xFF20:  return 68;
		case 0xFF21:  return (byte) 193;
		case 0xFF22:  return (byte) 194;
		case 0xFF23:  return (byte) 195;
		case 0xFF24:  return (byte) 196;
		case 0xFF25:  return (byte) 197;
		case 0xFF26:  return (byte) 198;
		case 0xFF27:  return (byte) 199;
		case 0xFF28:  return (byte) 200;
		case 0xFF29:  return (byte) 201;
		case 0xFF2A:  return (byte) 209;
		case 0xFF2B:  return (byte) 210;
		case 0xFF2C:  return (byte) 211;
		case 0xFF2D:  return (byte) 212;
		case 0xFF2E:  return (byte) 213;
		case 0xFF2F:  return (byte) 214;
		case 0xFF30:  return (byte) 215;
		case 0xFF31:  return (byte) 216;
		case 0xFF32:  return (byte) 217;
		case 0xFF33:  return (byte) 226;
		case 0xFF34:  return (byte) 227;
		case 0xFF35:  return (byte) 228;
		case 0xFF36:  return (byte) 229;
		case 0xFF37:  return (byte) 230;
		case 0xFF38:  return (byte) 231;
		case 0xFF39:  return (byte) 232;
		case 0xFF3A:  return (byte) 233;
		case 0xFF3B:  return (byte) 144;
		case 0xFF3C:  return 72;
		case 0xFF3D:  return (byte) 181;
		case 0xFF3E:  return 95;
		case 0xFF3F:  return 109;
		case 0xFF40:  return (byte) 160;
		case 0xFF41:  return (byte) 129;
		case 0xFF42:  return (byte) 130;
		case 0xFF43:  return (byte) 131;
		case 0xFF44:  return (byte) 132;
		case 0xFF45:  return (byte) 133;
		case 0xFF46:  return (byte) 134;
		case 0xFF47:  return (byte) 135;
		case 0xFF48:  return (byte) 136;
		case 0xFF49:  return (byte) 137;
		case 0xFF4A:  return (byte) 145;
		case 0xFF4B:  return (byte) 146;
		case 0xFF4C:  return (byte) 147;
		case 0xFF4D:  return (byte) 148;
		case 0xFF4E:  return (byte) 149;
		case 0xFF4F:  return (byte) 150;
		case 0xFF50:  return (byte) 151;
		case 0xFF51:  return (byte) 152;
		case 0xFF52:  return (byte) 153;
		case 0xFF53:  return (byte) 162;
		case 0xFF54:  return (byte) 163;
		case 0xFF55:  return (byte) 164;
		case 0xFF56:  return (byte) 165;
		case 0xFF57:  return (byte) 166;
		case 0xFF58:  return (byte) 167;
		case 0xFF59:  return (byte) 168;
		case 0xFF5A:  return (byte) 169;
		case 0xFF5B:  return 81;
		case 0xFF5C:  return (byte) 187;
		case 0xFF5D:  return 84;
		case 0xFF5E:  return (byte) 189;
		// These last two cases lie outside the 0xFF00 block. They also reuse bytes the table
		// decodes to other characters: 188 decodes to 175 and 232 decodes to 89.
		case 0x203E:  return (byte) 188;
		case 0x0178:return (byte) 232;
		}
		// unmappable characters become '?'
		return 0x6F;
	}


	@Override
	protected char decodeByte(byte code) {
		// Masking with 0xFF turns the signed byte into its unsigned key; for example, -1 becomes
		// 255 and -63 becomes 193. Without the mask, negative bytes would miss the table, and
		// unboxing the null result would throw. Narrowing the stored int to char loses nothing,
		// because every stored value is at most 8364.
		return (char)(int)byteToChar.get((int)(0xFF&code));
	}
}
