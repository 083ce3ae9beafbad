/*
 * Converts between single bytes and 16-bit chars using a fixed 256-entry table in which most bytes
 * decode to a different number, plus an extra group of chars that can be encoded but never come
 * back from decode. A static initializer fills decodeMap for every byte, then inverts it into hmP;
 * both maps are shared by all instances. decode masks the byte to 0..255 and reads decodeMap.
 * encode tries hmP first, and only chars missing there reach a switch that maps further chars onto
 * bytes already taken, with everything else becoming byte 111. Because of that switch, encoding is
 * many-to-one, and decoding returns a different char than the one encoded for those extra chars.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class FullwidthSingleByteEncoding extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value 0 to 255, with all 256 keys present so decode never unboxes
	 * null. Every decoded value here is at most 255.
	 */
	static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
	/**
	 * Built only from decodeMap at the end of the static block. Since decoded values never exceed
	 * 255, no char from 256 upward is ever a key here, which is why those chars can only be
	 * handled by the switch in encode.
	 */
	static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();
	/**
	 * Runs once at class initialization, so both maps are complete before the first constructor,
	 * encode or decode call.
	 */
	static 
	{ 

			decodeMap.put(0, 0);
			decodeMap.put(1, 1);
			decodeMap.put(2, 2);
			decodeMap.put(3, 3);
			// Low bytes do not pass through unchanged in this table: byte 4 decodes to 156 and
			// byte 7 to 127, so code that assumes bytes below 128 keep their value will give wrong
			// results here.
			decodeMap.put(4, 156);
			decodeMap.put(5, 9);
			decodeMap.put(6, 134);
			decodeMap.put(7, 127);
			decodeMap.put(8, 151);
			decodeMap.put(9, 141);
			decodeMap.put(10, 142);
			decodeMap.put(11, 11);
			decodeMap.put(12, 12);
			decodeMap.put(13, 13);
			decodeMap.put(14, 14);
			decodeMap.put(15, 15);
			decodeMap.put(16, 16);
			decodeMap.put(17, 17);
			decodeMap.put(18, 18);
			decodeMap.put(19, 19);
			decodeMap.put(20, 157);
			decodeMap.put(21, 133);
			decodeMap.put(22, 8);
			decodeMap.put(23, 135);
			decodeMap.put(24, 24);
			decodeMap.put(25, 25);
			decodeMap.put(26, 146);
			decodeMap.put(27, 143);
			decodeMap.put(28, 28);
			decodeMap.put(29, 29);
			decodeMap.put(30, 30);
			decodeMap.put(31, 31);
			// Bytes 32 to 63 all decode to values below 32 or between 128 and 158; byte 64 is the
			// one that decodes to 32.
			decodeMap.put(32, 128);
			decodeMap.put(33, 129);
			decodeMap.put(34, 130);
			decodeMap.put(35, 131);
			decodeMap.put(36, 132);
			decodeMap.put(37, 10);
			decodeMap.put(38, 23);
			decodeMap.put(39, 27);
			decodeMap.put(40, 136);
			decodeMap.put(41, 137);
			decodeMap.put(42, 138);
			decodeMap.put(43, 139);
			decodeMap.put(44, 140);
			decodeMap.put(45, 5);
			decodeMap.put(46, 6);
			decodeMap.put(47, 7);
			decodeMap.put(48, 144);
			decodeMap.put(49, 145);
			decodeMap.put(50, 22);
			decodeMap.put(51, 147);
			decodeMap.put(52, 148);
			decodeMap.put(53, 149);
			decodeMap.put(54, 150);
			decodeMap.put(55, 4);
			decodeMap.put(56, 152);
			decodeMap.put(57, 153);
			decodeMap.put(58, 154);
			decodeMap.put(59, 155);
			decodeMap.put(60, 20);
			decodeMap.put(61, 21);
			decodeMap.put(62, 158);
			decodeMap.put(63, 26);
			decodeMap.put(64, 32);
			decodeMap.put(65, 160);
			decodeMap.put(66, 226);
			decodeMap.put(67, 123);
			decodeMap.put(68, 224);
			decodeMap.put(69, 225);
			decodeMap.put(70, 227);
			decodeMap.put(71, 229);
			decodeMap.put(72, 231);
			decodeMap.put(73, 241);
			decodeMap.put(74, 196);
			decodeMap.put(75, 46);
			decodeMap.put(76, 60);
			decodeMap.put(77, 40);
			decodeMap.put(78, 43);
			decodeMap.put(79, 33);
			decodeMap.put(80, 38);
			decodeMap.put(81, 233);
			decodeMap.put(82, 234);
			decodeMap.put(83, 235);
			decodeMap.put(84, 232);
			decodeMap.put(85, 237);
			decodeMap.put(86, 238);
			decodeMap.put(87, 239);
			decodeMap.put(88, 236);
			decodeMap.put(89, 126);
			decodeMap.put(90, 220);
			decodeMap.put(91, 36);
			decodeMap.put(92, 42);
			decodeMap.put(93, 41);
			decodeMap.put(94, 59);
			decodeMap.put(95, 94);
			decodeMap.put(96, 45);
			decodeMap.put(97, 47);
			decodeMap.put(98, 194);
			decodeMap.put(99, 91);
			decodeMap.put(100, 192);
			decodeMap.put(101, 193);
			decodeMap.put(102, 195);
			decodeMap.put(103, 197);
			decodeMap.put(104, 199);
			decodeMap.put(105, 209);
			decodeMap.put(106, 246);
			decodeMap.put(107, 44);
			decodeMap.put(108, 37);
			decodeMap.put(109, 95);
			decodeMap.put(110, 62);
			// Byte 111 decodes to 63, and 111 is also the fallback byte in encode, so any unmapped
			// char decodes back as 63.
			decodeMap.put(111, 63);
			decodeMap.put(112, 248);
			decodeMap.put(113, 201);
			decodeMap.put(114, 202);
			decodeMap.put(115, 203);
			decodeMap.put(116, 200);
			decodeMap.put(117, 205);
			decodeMap.put(118, 206);
			decodeMap.put(119, 207);
			decodeMap.put(120, 204);
			decodeMap.put(121, 96);
			decodeMap.put(122, 58);
			decodeMap.put(123, 35);
			decodeMap.put(124, 167);
			decodeMap.put(125, 39);
			decodeMap.put(126, 61);
			decodeMap.put(127, 34);
			decodeMap.put(128, 216);
			// From here decoded values 97 to 122 come in three runs with gaps: bytes 129 to 137
			// give 97 to 105, 145 to 153 give 106 to 114, and 162 to 169 give 115 to 122.
			decodeMap.put(129, 97);
			decodeMap.put(130, 98);
			decodeMap.put(131, 99);
			decodeMap.put(132, 100);
			decodeMap.put(133, 101);
			decodeMap.put(134, 102);
			decodeMap.put(135, 103);
			decodeMap.put(136, 104);
			decodeMap.put(137, 105);
			decodeMap.put(138, 171);
			decodeMap.put(139, 187);
			decodeMap.put(140, 240);
			decodeMap.put(141, 253);
			decodeMap.put(142, 254);
			decodeMap.put(143, 177);
			decodeMap.put(144, 176);
			decodeMap.put(145, 106);
			decodeMap.put(146, 107);
			decodeMap.put(147, 108);
			decodeMap.put(148, 109);
			decodeMap.put(149, 110);
			decodeMap.put(150, 111);
			decodeMap.put(151, 112);
			decodeMap.put(152, 113);
			decodeMap.put(153, 114);
			decodeMap.put(154, 170);
			decodeMap.put(155, 186);
			decodeMap.put(156, 230);
			decodeMap.put(157, 184);
			decodeMap.put(158, 198);
			decodeMap.put(159, 164);
			decodeMap.put(160, 181);
			decodeMap.put(161, 223);
			decodeMap.put(162, 115);
			decodeMap.put(163, 116);
			decodeMap.put(164, 117);
			decodeMap.put(165, 118);
			decodeMap.put(166, 119);
			decodeMap.put(167, 120);
			decodeMap.put(168, 121);
			decodeMap.put(169, 122);
			decodeMap.put(170, 161);
			decodeMap.put(171, 191);
			decodeMap.put(172, 208);
			decodeMap.put(173, 221);
			decodeMap.put(174, 222);
			decodeMap.put(175, 174);
			decodeMap.put(176, 162);
			decodeMap.put(177, 163);
			decodeMap.put(178, 165);
			decodeMap.put(179, 183);
			decodeMap.put(180, 169);
			decodeMap.put(181, 64);
			decodeMap.put(182, 182);
			decodeMap.put(183, 188);
			decodeMap.put(184, 189);
			decodeMap.put(185, 190);
			decodeMap.put(186, 172);
			decodeMap.put(187, 124);
			decodeMap.put(188, 175);
			decodeMap.put(189, 168);
			decodeMap.put(190, 180);
			decodeMap.put(191, 215);
			decodeMap.put(192, 228);
			// Bytes 193 to 201, 209 to 217 and 226 to 233 decode to 65 to 73, 74 to 82 and 83 to
			// 90; the switch in encode reuses these same three runs.
			decodeMap.put(193, 65);
			decodeMap.put(194, 66);
			decodeMap.put(195, 67);
			decodeMap.put(196, 68);
			decodeMap.put(197, 69);
			decodeMap.put(198, 70);
			decodeMap.put(199, 71);
			decodeMap.put(200, 72);
			decodeMap.put(201, 73);
			decodeMap.put(202, 173);
			decodeMap.put(203, 244);
			decodeMap.put(204, 166);
			decodeMap.put(205, 242);
			decodeMap.put(206, 243);
			decodeMap.put(207, 245);
			decodeMap.put(208, 252);
			decodeMap.put(209, 74);
			decodeMap.put(210, 75);
			decodeMap.put(211, 76);
			decodeMap.put(212, 77);
			decodeMap.put(213, 78);
			decodeMap.put(214, 79);
			decodeMap.put(215, 80);
			decodeMap.put(216, 81);
			decodeMap.put(217, 82);
			decodeMap.put(218, 185);
			decodeMap.put(219, 251);
			decodeMap.put(220, 125);
			decodeMap.put(221, 249);
			decodeMap.put(222, 250);
			decodeMap.put(223, 255);
			decodeMap.put(224, 214);
			decodeMap.put(225, 247);
			decodeMap.put(226, 83);
			decodeMap.put(227, 84);
			decodeMap.put(228, 85);
			decodeMap.put(229, 86);
			decodeMap.put(230, 87);
			decodeMap.put(231, 88);
			decodeMap.put(232, 89);
			decodeMap.put(233, 90);
			decodeMap.put(234, 178);
			decodeMap.put(235, 212);
			decodeMap.put(236, 92);
			decodeMap.put(237, 210);
			decodeMap.put(238, 211);
			decodeMap.put(239, 213);
			// Bytes 240 to 249 decode to 48 to 57, a fixed offset of 192, so encoding char 52
			// through hmP gives byte 244.
			decodeMap.put(240, 48);
			decodeMap.put(241, 49);
			decodeMap.put(242, 50);
			decodeMap.put(243, 51);
			decodeMap.put(244, 52);
			decodeMap.put(245, 53);
			decodeMap.put(246, 54);
			decodeMap.put(247, 55);
			decodeMap.put(248, 56);
			decodeMap.put(249, 57);
			decodeMap.put(250, 179);
			decodeMap.put(251, 219);
			decodeMap.put(252, 93);
			decodeMap.put(253, 217);
			decodeMap.put(254, 218);
			decodeMap.put(255, 159);

		// reverse table: character -> byte
		for (Map.Entry<Integer, Integer> entry : ((Map<Integer, Integer>)decodeMap).entrySet()) {
		// Every decoded value is at most 255, so every key here is below 256 and each char from
		// 256 upward misses the hmP lookup in encode.
		hmP.put(entry.getValue(), entry.getKey());
		}
	}

    /**
     * Holds no per-instance state; conversion uses only the static maps and the switch.
     */
    public FullwidthSingleByteEncoding()
	{
        // Passes the fixed number 20273 to the SingleByteEncoding2 constructor; nothing in this
        // class reads it again.
        super(20273);
	}

    @Override
    protected byte encode(char value)
	{
        // Chars some byte decodes to are answered here; for example char 32 finds byte 64, and
        // char 159 finds byte 255, which narrows to -1.
        if (hmP.containsKey((int)value)) return (byte)(int)hmP.get((int)value);
		int code;
		// Only chars absent from hmP get here. Each U+FFxx case returns the byte whose decoded
		// value is the char minus 0xFEE0: U+FF21 gives byte 193, which decodes to 65, so encoding
		// then decoding yields the lower char, not the original.
		switch (value)
        {
            // U+0178 and U+FF39 both give 232, which decodes to 89, so three different chars
            // (these two and 89 via hmP) encode to byte 232.
            case '\u0178':
                code = 232;
				break;
            // U+203E goes to byte 188, which decodes to 175, so this char never comes back from
            // decode.
            case '\u203e':
                code = 188;
				break;
            case '\uff01':
                code = 79;
				break;
            case '\uff02':
                code = 127;
				break;
            case '\uff03':
                code = 123;
				break;
            case '\uff04':
                code = 91;
				break;
            case '\uff05':
                code = 108;
				break;
            case '\uff06':
                code = 80;
				break;
            case '\uff07':
                code = 125;
				break;
            case '\uff08':
                code = 77;
				break;
            case '\uff09':
                code = 93;
				break;
            case '\uff0a':
                code = 92;
				break;
            case '\uff0b':
                code = 78;
				break;
            case '\uff0c':
                code = 107;
				break;
            case '\uff0d':
                code = 96;
				break;
            case '\uff0e':
                code = 75;
				break;
            case '\uff0f':
                code = 97;
				break;
            case '\uff10':
                code = 240;
				break;
            case '\uff11':
                code = 241;
				break;
            case '\uff12':
                code = 242;
				break;
            case '\uff13':
                code = 243;
				break;
            case '\uff14':
                code = 244;
				break;
            case '\uff15':
                code = 245;
				break;
            case '\uff16':
                code = 246;
				break;
            case '\uff17':
                code = 247;
				break;
            case '\uff18':
                code = 248;
				break;
            case '\uff19':
                code = 249;
				break;
            case '\uff1a':
                code = 122;
				break;
            case '\uff1b':
                code = 94;
				break;
            case '\uff1c':
                code = 76;
				break;
            case '\uff1d':
                code = 126;
				break;
            case '\uff1e':
                code = 110;
				break;
            // There is no case for U+FF1F; it reaches the default byte 111, which decodes to 63,
            // and so still follows the minus-0xFEE0 rule of the other U+FFxx cases.
            case '\uff20':
                code = 181;
				break;
            case '\uff21':
                code = 193;
				break;
            case '\uff22':
                code = 194;
				break;
            case '\uff23':
                code = 195;
				break;
            case '\uff24':
                code = 196;
				break;
            case '\uff25':
                code = 197;
				break;
            case '\uff26':
                code = 198;
				break;
            case '\uff27':
                code = 199;
				break;
            case '\uff28':
                code = 200;
				break;
            case '\uff29':
                code = 201;
				break;
            case '\uff2a':
                code = 209;
				break;
            case '\uff2b':
                code = 210;
				break;
            case '\uff2c':
                code = 211;
				break;
            case '\uff2d':
                code = 212;
				break;
            case '\uff2e':
                code = 213;
				break;
            case '\uff2f':
                code = 214;
				break;
            case '\uff30':
                code = 215;
				break;
            case '\uff31':
                code = 216;
				break;
            case '\uff32':
                code = 217;
				break;
            case '\uff33':
                code = 226;
				break;
            case '\uff34':
                code = 227;
				break;
            case '\uff35':
                code = 228;
				break;
            case '\uff36':
                code = 229;
				break;
            case '\uff37':
                code = 230;
				break;
            case '\uff38':
                code = 231;
				break;
            case '\uff39':
                code = 232;
				break;
            case '\uff3a':
                code = 233;
				break;
            case '\uff3b':
                code = 99;
				break;
            case '\uff3c':
                code = 236;
				break;
            case '\uff3d':
                code = 252;
				break;
            case '\uff3e':
                code = 95;
				break;
            case '\uff3f':
                code = 109;
				break;
            case '\uff40':
                code = 121;
				break;
            // U+FF41 to U+FF49 share bytes 129 to 137 with chars 97 to 105, which already map to
            // those bytes through hmP.
            case '\uff41':
                code = 129;
				break;
            case '\uff42':
                code = 130;
				break;
            case '\uff43':
                code = 131;
				break;
            case '\uff44':
                code = 132;
				break;
            case '\uff45':
                code = 133;
				break;
            case '\uff46':
                code = 134;
				break;
            case '\uff47':
                code = 135;
				break;
            case '\uff48':
                code = 136;
				break;
            case '\uff49':
                code = 137;
				break;
            case '\uff4a':
                code = 145;
				break;
            case '\uff4b':
                code = 146;
				break;
            case '\uff4c':
                code = 147;
				break;
            case '\uff4d':
                code = 148;
				break;
            case '\uff4e':
                code = 149;
				break;
            case '\uff4f':
                code = 150;
				break;
            case '\uff50':
                code = 151;
				break;
            case '\uff51':
                code = 152;
				break;
            case '\uff52':
                code = 153;
				break;
            case '\uff53':
                code = 162;
				break;
            case '\uff54':
                code = 163;
				break;
            case '\uff55':
                code = 164;
				break;
            case '\uff56':
                code = 165;
				break;
            case '\uff57':
                code = 166;
				break;
            case '\uff58':
                code = 167;
				break;
            case '\uff59':
                code = 168;
				break;
            case '\uff5a':
                code = 169;
				break;
            // U+FF5B to U+FF5E end the range; U+FF5F and above fall to the default.
            case '\uff5b':
                code = 67;
				break;
            case '\uff5c':
                code = 187;
				break;
            case '\uff5d':
                code = 220;
				break;
            case '\uff5e':
                code = 89;
				break;
            // Reached by any char that is neither a key in hmP nor listed above, including every
            // char from 256 up other than the listed ones.
            default:
                // unmapped characters become the byte for '?'
                code = 111;
				break;
        }
        // The int narrows to byte, so codes 128 to 255 come back negative: 232 becomes -24.
        return (byte)code;
	}

    @Override
    protected char decode(byte code) {
	    // Masking first makes byte -24 read key 232 and return 89; every masked key is between 0
	    // and 255 and present, so the unboxing always finds a value.
	    return (char)(int)decodeMap.get((int)code & 0xff);
	}
}
