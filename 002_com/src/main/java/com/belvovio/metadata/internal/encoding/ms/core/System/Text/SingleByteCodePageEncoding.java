/*
 * Converts between Java chars and single bytes for one fixed 256-entry code page, one char or one
 * byte per call. A static initializer fills a byte-to-char table and then builds the char-to-byte
 * table by inverting it. Both tables are filled once, when the class loads, and every instance
 * shares them. encodeChar tries an exact reverse lookup first. If that misses, it falls back to a
 * hand-written switch that maps accented Latin letters, typographic punctuation and fullwidth
 * forms to ASCII, and returns 63 for anything else. decodeByte is a single table lookup on the
 * unsigned byte value.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state. Both conversions read only the static tables and the switch below,
 * so instances differ only in what the superclass does with the value passed to it.
 */
public class SingleByteCodePageEncoding extends SingleByteEncoding2
{
	/**
	 * Maps every unsigned byte value 0..255 to a UTF-16 code unit stored as an int. After the
	 * static block it has exactly 256 keys, which lets decodeByte look up any byte without a
	 * missing-key check. It is static, package-visible and mutable: a change from anywhere in the
	 * package alters decoding for all instances.
	 */
	static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
	/**
	 * Inverse of byteToCharMap: char code to unsigned byte value. It is filled only by the loop at
	 * the end of the static block, so it is empty until byteToCharMap is complete. An entry
	 * written directly here without the matching forward entry would make encoding and decoding
	 * disagree.
	 */
	static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();
	
	/**
	 * Runs once, at class initialization, before any constructor or static use of the maps. The
	 * forward table must be complete before the inversion loop runs, so new forward entries belong
	 * above that loop.
	 */
	static 
	{
		// Keys 0 through 160 all map to the same number, so bytes in that range round-trip
		// unchanged. For example, decodeByte(65) gives char 65, and encodeChar of char 65 finds 65
		// in charToByteMap and gives byte 65.
		byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        byteToCharMap.put(4, 4);
        byteToCharMap.put(5, 5);
        byteToCharMap.put(6, 6);
        byteToCharMap.put(7, 7);
        byteToCharMap.put(8, 8);
        byteToCharMap.put(9, 9);
        byteToCharMap.put(10, 10);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 20);
        byteToCharMap.put(21, 21);
        byteToCharMap.put(22, 22);
        byteToCharMap.put(23, 23);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 26);
        byteToCharMap.put(27, 27);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 32);
        byteToCharMap.put(33, 33);
        byteToCharMap.put(34, 34);
        byteToCharMap.put(35, 35);
        byteToCharMap.put(36, 36);
        byteToCharMap.put(37, 37);
        byteToCharMap.put(38, 38);
        byteToCharMap.put(39, 39);
        byteToCharMap.put(40, 40);
        byteToCharMap.put(41, 41);
        byteToCharMap.put(42, 42);
        byteToCharMap.put(43, 43);
        byteToCharMap.put(44, 44);
        byteToCharMap.put(45, 45);
        byteToCharMap.put(46, 46);
        byteToCharMap.put(47, 47);
        byteToCharMap.put(48, 48);
        byteToCharMap.put(49, 49);
        byteToCharMap.put(50, 50);
        byteToCharMap.put(51, 51);
        byteToCharMap.put(52, 52);
        byteToCharMap.put(53, 53);
        byteToCharMap.put(54, 54);
        byteToCharMap.put(55, 55);
        byteToCharMap.put(56, 56);
        byteToCharMap.put(57, 57);
        byteToCharMap.put(58, 58);
        byteToCharMap.put(59, 59);
        byteToCharMap.put(60, 60);
        byteToCharMap.put(61, 61);
        byteToCharMap.put(62, 62);
        byteToCharMap.put(63, 63);
        byteToCharMap.put(64, 64);
        byteToCharMap.put(65, 65);
        byteToCharMap.put(66, 66);
        byteToCharMap.put(67, 67);
        byteToCharMap.put(68, 68);
        byteToCharMap.put(69, 69);
        byteToCharMap.put(70, 70);
        byteToCharMap.put(71, 71);
        byteToCharMap.put(72, 72);
        byteToCharMap.put(73, 73);
        byteToCharMap.put(74, 74);
        byteToCharMap.put(75, 75);
        byteToCharMap.put(76, 76);
        byteToCharMap.put(77, 77);
        byteToCharMap.put(78, 78);
        byteToCharMap.put(79, 79);
        byteToCharMap.put(80, 80);
        byteToCharMap.put(81, 81);
        byteToCharMap.put(82, 82);
        byteToCharMap.put(83, 83);
        byteToCharMap.put(84, 84);
        byteToCharMap.put(85, 85);
        byteToCharMap.put(86, 86);
        byteToCharMap.put(87, 87);
        byteToCharMap.put(88, 88);
        byteToCharMap.put(89, 89);
        byteToCharMap.put(90, 90);
        byteToCharMap.put(91, 91);
        byteToCharMap.put(92, 92);
        byteToCharMap.put(93, 93);
        byteToCharMap.put(94, 94);
        byteToCharMap.put(95, 95);
        byteToCharMap.put(96, 96);
        byteToCharMap.put(97, 97);
        byteToCharMap.put(98, 98);
        byteToCharMap.put(99, 99);
        byteToCharMap.put(100, 100);
        byteToCharMap.put(101, 101);
        byteToCharMap.put(102, 102);
        byteToCharMap.put(103, 103);
        byteToCharMap.put(104, 104);
        byteToCharMap.put(105, 105);
        byteToCharMap.put(106, 106);
        byteToCharMap.put(107, 107);
        byteToCharMap.put(108, 108);
        byteToCharMap.put(109, 109);
        byteToCharMap.put(110, 110);
        byteToCharMap.put(111, 111);
        byteToCharMap.put(112, 112);
        byteToCharMap.put(113, 113);
        byteToCharMap.put(114, 114);
        byteToCharMap.put(115, 115);
        byteToCharMap.put(116, 116);
        byteToCharMap.put(117, 117);
        byteToCharMap.put(118, 118);
        byteToCharMap.put(119, 119);
        byteToCharMap.put(120, 120);
        byteToCharMap.put(121, 121);
        byteToCharMap.put(122, 122);
        byteToCharMap.put(123, 123);
        byteToCharMap.put(124, 124);
        byteToCharMap.put(125, 125);
        byteToCharMap.put(126, 126);
        byteToCharMap.put(127, 127);
        byteToCharMap.put(128, 128);
        byteToCharMap.put(129, 129);
        byteToCharMap.put(130, 130);
        byteToCharMap.put(131, 131);
        byteToCharMap.put(132, 132);
        byteToCharMap.put(133, 133);
        byteToCharMap.put(134, 134);
        byteToCharMap.put(135, 135);
        byteToCharMap.put(136, 136);
        byteToCharMap.put(137, 137);
        byteToCharMap.put(138, 138);
        byteToCharMap.put(139, 139);
        byteToCharMap.put(140, 140);
        byteToCharMap.put(141, 141);
        byteToCharMap.put(142, 142);
        byteToCharMap.put(143, 143);
        byteToCharMap.put(144, 144);
        byteToCharMap.put(145, 145);
        byteToCharMap.put(146, 146);
        byteToCharMap.put(147, 147);
        byteToCharMap.put(148, 148);
        byteToCharMap.put(149, 149);
        byteToCharMap.put(150, 150);
        byteToCharMap.put(151, 151);
        byteToCharMap.put(152, 152);
        byteToCharMap.put(153, 153);
        byteToCharMap.put(154, 154);
        byteToCharMap.put(155, 155);
        byteToCharMap.put(156, 156);
        byteToCharMap.put(157, 157);
        byteToCharMap.put(158, 158);
        byteToCharMap.put(159, 159);
        byteToCharMap.put(160, 160);
        byteToCharMap.put(161, 63388);
        byteToCharMap.put(162, 162);
        byteToCharMap.put(163, 163);
        byteToCharMap.put(164, 164);
        byteToCharMap.put(165, 165);
        byteToCharMap.put(166, 166);
        byteToCharMap.put(167, 167);
        byteToCharMap.put(168, 168);
        byteToCharMap.put(169, 169);
        // Byte 170 decodes to 215, not 170. Char 215 encodes back to byte 170, and char 170 is not
        // a value here, so it reaches the switch in encodeChar and becomes 97.
        byteToCharMap.put(170, 215);
        byteToCharMap.put(171, 171);
        byteToCharMap.put(172, 172);
        byteToCharMap.put(173, 173);
        byteToCharMap.put(174, 174);
        // Byte 175 decodes to 8254. This value is well above 255, so decoding this byte yields a
        // char outside the one-byte range.
        byteToCharMap.put(175, 8254);
        byteToCharMap.put(176, 176);
        byteToCharMap.put(177, 177);
        byteToCharMap.put(178, 178);
        byteToCharMap.put(179, 179);
        byteToCharMap.put(180, 180);
        byteToCharMap.put(181, 181);
        byteToCharMap.put(182, 182);
        byteToCharMap.put(183, 183);
        byteToCharMap.put(184, 184);
        byteToCharMap.put(185, 185);
        // Byte 186 decodes to 247, in the same way that 170 decodes to 215. Char 186 is left to
        // the switch fallback, which gives 111.
        byteToCharMap.put(186, 247);
        byteToCharMap.put(187, 187);
        byteToCharMap.put(188, 188);
        byteToCharMap.put(189, 189);
        byteToCharMap.put(190, 190);
        // Keys 191 through 222 form one run where value = key + 63198. For example, 191 + 63198 =
        // 63389 and 222 + 63198 = 63420. Any edit inside the run must keep the values distinct, or
        // the inversion loop will lose a byte.
        byteToCharMap.put(191, 63389);
        byteToCharMap.put(192, 63390);
        byteToCharMap.put(193, 63391);
        byteToCharMap.put(194, 63392);
        byteToCharMap.put(195, 63393);
        byteToCharMap.put(196, 63394);
        byteToCharMap.put(197, 63395);
        byteToCharMap.put(198, 63396);
        byteToCharMap.put(199, 63397);
        byteToCharMap.put(200, 63398);
        byteToCharMap.put(201, 63399);
        byteToCharMap.put(202, 63400);
        byteToCharMap.put(203, 63401);
        byteToCharMap.put(204, 63402);
        byteToCharMap.put(205, 63403);
        byteToCharMap.put(206, 63404);
        byteToCharMap.put(207, 63405);
        byteToCharMap.put(208, 63406);
        byteToCharMap.put(209, 63407);
        byteToCharMap.put(210, 63408);
        byteToCharMap.put(211, 63409);
        byteToCharMap.put(212, 63410);
        byteToCharMap.put(213, 63411);
        byteToCharMap.put(214, 63412);
        byteToCharMap.put(215, 63413);
        byteToCharMap.put(216, 63414);
        byteToCharMap.put(217, 63415);
        byteToCharMap.put(218, 63416);
        byteToCharMap.put(219, 63417);
        byteToCharMap.put(220, 63418);
        byteToCharMap.put(221, 63419);
        byteToCharMap.put(222, 63420);
        // Byte 223 is the only key between the two runs of large values. Its value, 8215, does not
        // continue either neighbouring sequence.
        byteToCharMap.put(223, 8215);
        // Keys 224 through 250 form a run where value = key + 1264. For example, 224 + 1264 = 1488
        // and 250 + 1264 = 1514.
        byteToCharMap.put(224, 1488);
        byteToCharMap.put(225, 1489);
        byteToCharMap.put(226, 1490);
        byteToCharMap.put(227, 1491);
        byteToCharMap.put(228, 1492);
        byteToCharMap.put(229, 1493);
        byteToCharMap.put(230, 1494);
        byteToCharMap.put(231, 1495);
        byteToCharMap.put(232, 1496);
        byteToCharMap.put(233, 1497);
        byteToCharMap.put(234, 1498);
        byteToCharMap.put(235, 1499);
        byteToCharMap.put(236, 1500);
        byteToCharMap.put(237, 1501);
        byteToCharMap.put(238, 1502);
        byteToCharMap.put(239, 1503);
        byteToCharMap.put(240, 1504);
        byteToCharMap.put(241, 1505);
        byteToCharMap.put(242, 1506);
        byteToCharMap.put(243, 1507);
        byteToCharMap.put(244, 1508);
        byteToCharMap.put(245, 1509);
        byteToCharMap.put(246, 1510);
        byteToCharMap.put(247, 1511);
        byteToCharMap.put(248, 1512);
        byteToCharMap.put(249, 1513);
        byteToCharMap.put(250, 1514);
        // Keys 251 through 255 use value = key + 63170, which continues the numbering where key
        // 222 stopped: 251 + 63170 = 63421, one past 222's 63420. Key 255 is the last entry, which
        // completes the 256 keys that decodeByte relies on.
        byteToCharMap.put(251, 63421);
        byteToCharMap.put(252, 63422);
        byteToCharMap.put(253, 63423);
        byteToCharMap.put(254, 63424);
        byteToCharMap.put(255, 63425);	
        
        // Inverts the forward table. Checked entry by entry, the 256 values are all distinct, so
        // the inverse also has 256 entries and every byte round-trips through encodeChar and
        // decodeByte. If two keys ever shared a value, the later put would win, and HashMap
        // iteration order, not key order, would decide which byte that value encodes to.
        for (Map.Entry entry : byteToCharMap.entrySet()) 
        {
        	// The raw Map.Entry type gives Object, so both sides are cast back to Integer. Value
        	// and key swap places here, so char code becomes key and byte value becomes value.
        	charToByteMap.put((Integer)entry.getValue(), (Integer)entry.getKey());
        }
	}
	
    /**
     * Initializes a new instance of the SingleByteCodePageEncoding class.
     */
    public SingleByteCodePageEncoding()
    {
        // Passes the fixed value 38598 to the superclass constructor. No per-instance table setup
        // happens here, because both maps were already filled by the static initializer.
        super(38598);
    }

    /**
     * Encodes specified character.
     * @param ch Character value.
     * @return Encoded value.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        if (charToByteMap.containsKey((int)ch))
        	return charToByteMap.get((int)ch).byteValue(); 
        
        // Characters outside the code page fall back to a similar ASCII character, or '?'
        byte b;
        // Reached only for chars that no byte decodes to. Each case assigns one of the ASCII codes
        // 32 to 126, and every other char, including a lone surrogate half, drops to the default.
        // Because exactly one byte comes back per char, a char can never expand into several
        // bytes.
        switch(ch)
        {
            // Char 161 is not a table value, because byte 161 decodes to a large code, so it falls
            // back to 33, the exclamation mark.
            case '\u00a1':
            	b = 33;
                break;
            // Chars 170 and 186, whose bytes decode to 215 and 247 instead, fall back to the
            // lowercase letters 97 and 111.
            case '\u00aa':
            	b = 97;
                break;
            case '\u00ba':
            	b = 111;
                break;
            case '\u00c0':
            case '\u00c1':
            case '\u00c2':
            case '\u00c3':
            case '\u00c4':
            case '\u00c5':
            case '\u00c6':
            	b = 65;
                break;
            case '\u00c7':
            	b = 67;
                break;
            case '\u00c8':
            case '\u00c9':
            case '\u00ca':
            case '\u00cb':
            	b = 69;
                break;
            case '\u00cc':
            case '\u00cd':
            case '\u00ce':
            case '\u00cf':
            	b = 73;
                break;
            // Chars 208 and 209 collapse to 68 and 78, the plain capitals D and N.
            case '\u00d0':
            	b = 68;
                break;
            case '\u00d1':
            	b = 78;
                break;
            case '\u00d2':
            case '\u00d3':
            case '\u00d4':
            case '\u00d5':
            case '\u00d6':
            case '\u00d8':
            	b = 79;
                break;
            case '\u00d9':
            case '\u00da':
            case '\u00db':
            case '\u00dc':
            	b = 85;
                break;
            case '\u00dd':
            	b = 89;
                break;
            case '\u00e0':
            case '\u00e1':
            case '\u00e2':
            case '\u00e3':
            case '\u00e4':
            case '\u00e5':
            case '\u00e6':
            	b = 97;
                break;
            case '\u00e7':
            	b = 99;
                break;
            case '\u00e8':
            case '\u00e9':
            case '\u00ea':
            case '\u00eb':
            	b = 101;
                break;
            case '\u00ec':
            case '\u00ed':
            case '\u00ee':
            case '\u00ef':
            	b = 105;
                break;
            case '\u00f1':
            	b = 110;
                break;
            case '\u00f2':
            case '\u00f3':
            case '\u00f4':
            case '\u00f5':
            case '\u00f6':
            case '\u00f8':
            	b = 111;
                break;
            case '\u00f9':
            case '\u00fa':
            case '\u00fb':
            case '\u00fc':
            	b = 117;
                break;
            case '\u00fd':
            case '\u00ff':
            	b = 121;
                break;
            case '\u0100':
            	b = 65;
                break;
            case '\u0101':
            	b = 97;
                break;
            case '\u0102':
            	b = 65;
                break;
            case '\u0103':
            	b = 97;
                break;
            case '\u0104':
            	b = 65;
                break;
            case '\u0105':
            	b = 97;
                break;
            case '\u0106':
            	b = 67;
                break;
            case '\u0107':
            	b = 99;
                break;
            case '\u0108':
            	b = 67;
                break;
            case '\u0109':
            	b = 99;
                break;
            case '\u010a':
            	b = 67;
                break;
            case '\u010b':
            	b = 99;
                break;
            case '\u010c':
            	b = 67;
                break;
            case '\u010d':
            	b = 99;
                break;
            case '\u010e':
            	b = 68;
                break;
            case '\u010f':
            	b = 100;
                break;
            case '\u0110':
            	b = 68;
                break;
            case '\u0111':
            	b = 100;
                break;
            case '\u0112':
            	b = 69;
                break;
            case '\u0113':
            	b = 101;
                break;
            case '\u0114':
            	b = 69;
                break;
            case '\u0115':
            	b = 101;
                break;
            case '\u0116':
            	b = 69;
                break;
            case '\u0117':
            	b = 101;
                break;
            case '\u0118':
            	b = 69;
                break;
            case '\u0119':
            	b = 101;
                break;
            case '\u011a':
            	b = 69;
                break;
            case '\u011b':
            	b = 101;
                break;
            case '\u011c':
            	b = 71;
                break;
            case '\u011d':
            	b = 103;
                break;
            case '\u011e':
            	b = 71;
                break;
            case '\u011f':
            	b = 103;
                break;
            case '\u0120':
            	b = 71;
                break;
            case '\u0121':
            	b = 103;
                break;
            case '\u0122':
            	b = 71;
                break;
            case '\u0123':
            	b = 103;
                break;
            case '\u0124':
            	b = 72;
                break;
            case '\u0125':
            	b = 104;
                break;
            case '\u0126':
            	b = 72;
                break;
            case '\u0127':
            	b = 104;
                break;
            case '\u0128':
            	b = 73;
                break;
            case '\u0129':
            	b = 105;
                break;
            case '\u012a':
            	b = 73;
                break;
            case '\u012b':
            	b = 105;
                break;
            case '\u012c':
            	b = 73;
                break;
            case '\u012d':
            	b = 105;
                break;
            case '\u012e':
            	b = 73;
                break;
            case '\u012f':
            	b = 105;
                break;
            case '\u0130':
            	b = 73;
                break;
            case '\u0131':
            	b = 105;
                break;
            case '\u0134':
            	b = 74;
                break;
            case '\u0135':
            	b = 106;
                break;
            case '\u0136':
            	b = 75;
                break;
            case '\u0137':
            	b = 107;
                break;
            case '\u0139':
            	b = 76;
                break;
            case '\u013a':
            	b = 108;
                break;
            case '\u013b':
            	b = 76;
                break;
            case '\u013c':
            	b = 108;
                break;
            case '\u013d':
            	b = 76;
                break;
            case '\u013e':
            	b = 108;
                break;
            case '\u0141':
            	b = 76;
                break;
            case '\u0142':
            	b = 108;
                break;
            case '\u0143':
            	b = 78;
                break;
            case '\u0144':
            	b = 110;
                break;
            case '\u0145':
            	b = 78;
                break;
            case '\u0146':
            	b = 110;
                break;
            case '\u0147':
            	b = 78;
                break;
            case '\u0148':
            	b = 110;
                break;
            case '\u014c':
            	b = 79;
                break;
            case '\u014d':
            	b = 111;
                break;
            case '\u014e':
            	b = 79;
                break;
            case '\u014f':
            	b = 111;
                break;
            case '\u0150':
            	b = 79;
                break;
            case '\u0151':
            	b = 111;
                break;
            case '\u0152':
            	b = 79;
                break;
            case '\u0153':
            	b = 111;
                break;
            case '\u0154':
            	b = 82;
                break;
            case '\u0155':
            	b = 114;
                break;
            case '\u0156':
            	b = 82;
                break;
            case '\u0157':
            	b = 114;
                break;
            case '\u0158':
            	b = 82;
                break;
            case '\u0159':
            	b = 114;
                break;
            case '\u015a':
            	b = 83;
                break;
            case '\u015b':
            	b = 115;
                break;
            case '\u015c':
            	b = 83;
                break;
            case '\u015d':
            	b = 115;
                break;
            case '\u015e':
            	b = 83;
                break;
            case '\u015f':
            	b = 115;
                break;
            case '\u0160':
            	b = 83;
                break;
            case '\u0161':
            	b = 115;
                break;
            case '\u0162':
            	b = 84;
                break;
            case '\u0163':
            	b = 116;
                break;
            case '\u0164':
            	b = 84;
                break;
            case '\u0165':
            	b = 116;
                break;
            case '\u0166':
            	b = 84;
                break;
            case '\u0167':
            	b = 116;
                break;
            case '\u0168':
            	b = 85;
                break;
            case '\u0169':
            	b = 117;
                break;
            case '\u016a':
            	b = 85;
                break;
            case '\u016b':
            	b = 117;
                break;
            case '\u016c':
            	b = 85;
                break;
            case '\u016d':
            	b = 117;
                break;
            case '\u016e':
            	b = 85;
                break;
            case '\u016f':
            	b = 117;
                break;
            case '\u0170':
            	b = 85;
                break;
            case '\u0171':
            	b = 117;
                break;
            case '\u0172':
            	b = 85;
                break;
            case '\u0173':
            	b = 117;
                break;
            case '\u0174':
            	b = 87;
                break;
            case '\u0175':
            	b = 119;
                break;
            case '\u0176':
            	b = 89;
                break;
            case '\u0177':
            	b = 121;
                break;
            case '\u0178':
            	b = 89;
                break;
            case '\u0179':
            	b = 90;
                break;
            case '\u017a':
            	b = 122;
                break;
            case '\u017b':
            	b = 90;
                break;
            case '\u017c':
            	b = 122;
                break;
            case '\u017d':
            	b = 90;
                break;
            case '\u017e':
            	b = 122;
                break;
            case '\u0180':
            	b = 98;
                break;
            case '\u0189':
            	b = 68;
                break;
            case '\u0191':
            	b = 70;
                break;
            case '\u0192':
            	b = 102;
                break;
            case '\u0197':
            	b = 73;
                break;
            case '\u019a':
            	b = 108;
                break;
            case '\u019f':
            case '\u01a0':
            	b = 79;
                break;
            case '\u01a1':
            	b = 111;
                break;
            case '\u01ab':
            	b = 116;
                break;
            case '\u01ae':
            	b = 84;
                break;
            case '\u01af':
            	b = 85;
                break;
            case '\u01b0':
            	b = 117;
                break;
            case '\u01b6':
            	b = 122;
                break;
            case '\u01cd':
            	b = 65;
                break;
            case '\u01ce':
            	b = 97;
                break;
            case '\u01cf':
            	b = 73;
                break;
            case '\u01d0':
            	b = 105;
                break;
            case '\u01d1':
            	b = 79;
                break;
            case '\u01d2':
            	b = 111;
                break;
            case '\u01d3':
            	b = 85;
                break;
            case '\u01d4':
            	b = 117;
                break;
            case '\u01d5':
            	b = 85;
                break;
            case '\u01d6':
            	b = 117;
                break;
            case '\u01d7':
            	b = 85;
                break;
            case '\u01d8':
            	b = 117;
                break;
            case '\u01d9':
            	b = 85;
                break;
            case '\u01da':
            	b = 117;
                break;
            case '\u01db':
            	b = 85;
                break;
            case '\u01dc':
            	b = 117;
                break;
            case '\u01de':
            	b = 65;
                break;
            case '\u01df':
            	b = 97;
                break;
            case '\u01e4':
            	b = 71;
                break;
            case '\u01e5':
            	b = 103;
                break;
            case '\u01e6':
            	b = 71;
                break;
            case '\u01e7':
            	b = 103;
                break;
            case '\u01e8':
            	b = 75;
                break;
            case '\u01e9':
            	b = 107;
                break;
            case '\u01ea':
            	b = 79;
                break;
            case '\u01eb':
            	b = 111;
                break;
            case '\u01ec':
            	b = 79;
                break;
            case '\u01ed':
            	b = 111;
                break;
            case '\u01f0':
            	b = 106;
                break;
            case '\u0261':
            	b = 103;
                break;
            // The spacing modifier letters map to ASCII punctuation of similar shape: 39
            // apostrophe, 34 double quote, 94 caret, 96 backtick, 95 underscore, 126 tilde.
            case '\u02b9':
            	b = 39;
                break;
            case '\u02ba':
            	b = 34;
                break;
            case '\u02bc':
            	b = 39;
                break;
            case '\u02c4':
            case '\u02c6':
            	b = 94;
                break;
            case '\u02c8':
            	b = 39;
                break;
            case '\u02cb':
            	b = 96;
                break;
            case '\u02cd':
            	b = 95;
                break;
            case '\u02dc':
            	b = 126;
                break;
            case '\u0300':
            	b = 96;
                break;
            case '\u0302':
            	b = 94;
                break;
            case '\u0303':
            	b = 126;
                break;
            case '\u030e':
            	b = 34;
                break;
            case '\u0331':
            case '\u0332':
            	b = 95;
                break;
            case '\u2000': // EN QUAD
            case '\u2001': // EM QUAD
            case '\u2002': // EN SPACE
            case '\u2003': // EM SPACE
            case '\u2004': // THREE-PER-EM SPACE
            case '\u2005': // FOUR-PER-EM SPACE
            case '\u2006': // SIX-PER-EM SPACE
            	b = 32; 
                break;
            case '\u2010': // HYPHEN
            case '\u2011': // NON-BREAKING HYPHEN
            case '\u2013': // EN DASH
            case '\u2014': // EM DASH
            	b = 45; 
                break;
            case '\u2018': // LEFT SINGLE QUOTATION MARK
            case '\u2019': // RIGHT SINGLE QUOTATION MARK
            	b = 39; 
                break;
            case '\u201a':
            	b = 44;
                break;
            case '\u201c': // LEFT DOUBLE QUOTATION MARK
            case '\u201d': // RIGHT DOUBLE QUOTATION MARK
            case '\u201e':
            	b = 34; 
                break;
            // Both map to a single 46. The ellipsis therefore turns into one period, not three,
            // because each char yields exactly one byte.
            case '\u2022': // BULLET
            case '\u2026': // HORIZONTAL ELLIPSIS 
            	b = 46; 
                break;
            case '\u2032':
            	b = 39;
                break;
            case '\u2035':
            	b = 96;
                break;
            // The single angle quotes become the ASCII less-than and greater-than signs, 60 and
            // 62.
            case '\u2039': // SINGLE LEFT-POINTING ANGLE QUOTATION MARK
            	b = 60;
                break;
            case '\u203a': // SINGLE RIGHT-POINTING ANGLE QUOTATION MARK
            	b = 62;
                break;
            case '\u2122':
            	b = 84;
                break;
            // Fullwidth forms map by subtracting 0xFEE0. For example, 0xFF01 (65281) minus 0xFEE0
            // (65248) is 33, and 0xFF5E minus 0xFEE0 is 126. Every case from here down follows
            // that rule, so the codes run 33 to 126.
            case '\uff01':
            	b = 33;
                break;
            case '\uff02':
            	b = 34;
                break;
            case '\uff03':
            	b = 35;
                break;
            case '\uff04':
            	b = 36;
                break;
            case '\uff05':
            	b = 37;
                break;
            case '\uff06':
            	b = 38;
                break;
            case '\uff07':
            	b = 39;
                break;
            case '\uff08':
            	b = 40;
                break;
            case '\uff09':
            	b = 41;
                break;
            case '\uff0a':
            	b = 42;
                break;
            case '\uff0b':
            	b = 43;
                break;
            case '\uff0c':
            	b = 44;
                break;
            case '\uff0d':
            	b = 45;
                break;
            case '\uff0e':
            	b = 46;
                break;
            case '\uff0f':
            	b = 47;
                break;
            case '\uff10':
            	b = 48;
                break;
            case '\uff11':
            	b = 49;
                break;
            case '\uff12':
            	b = 50;
                break;
            case '\uff13':
            	b = 51;
                break;
            case '\uff14':
            	b = 52;
                break;
            case '\uff15':
            	b = 53;
                break;
            case '\uff16':
            	b = 54;
                break;
            case '\uff17':
            	b = 55;
                break;
            case '\uff18':
            	b = 56;
                break;
            case '\uff19':
            	b = 57;
                break;
            case '\uff1a':
            	b = 58;
                break;
            case '\uff1b':
            	b = 59;
                break;
            case '\uff1c':
            	b = 60;
                break;
            case '\uff1d':
            	b = 61;
                break;
            case '\uff1e':
            	b = 62;
                break;
            case '\uff20':
            	b = 64;
                break;
            case '\uff21':
            	b = 65;
                break;
            case '\uff22':
            	b = 66;
                break;
            case '\uff23':
            	b = 67;
                break;
            case '\uff24':
            	b = 68;
                break;
            case '\uff25':
            	b = 69;
                break;
            case '\uff26':
            	b = 70;
                break;
            case '\uff27':
            	b = 71;
                break;
            case '\uff28':
            	b = 72;
                break;
            case '\uff29':
            	b = 73;
                break;
            case '\uff2a':
            	b = 74;
                break;
            case '\uff2b':
            	b = 75;
                break;
            case '\uff2c':
            	b = 76;
                break;
            case '\uff2d':
            	b = 77;
                break;
            case '\uff2e':
            	b = 78;
                break;
            case '\uff2f':
            	b = 79;
                break;
            case '\uff30':
            	b = 80;
                break;
            case '\uff31':
            	b = 81;
                break;
            case '\uff32':
            	b = 82;
                break;
            case '\uff33':
            	b = 83;
                break;
            case '\uff34':
            	b = 84;
                break;
            case '\uff35':
            	b = 85;
                break;
            case '\uff36':
            	b = 86;
                break;
            case '\uff37':
            	b = 87;
                break;
            case '\uff38':
            	b = 88;
                break;
            case '\uff39':
            	b = 89;
                break;
            case '\uff3a':
            	b = 90;
                break;
            case '\uff3b':
            	b = 91;
                break;
            case '\uff3c':
            	b = 92;
                break;
            case '\uff3d':
            	b = 93;
                break;
            case '\uff3e':
            	b = 94;
                break;
            case '\uff3f':
            	b = 95;
                break;
            case '\uff40':
            	b = 96;
                break;
            case '\uff41':
            	b = 97;
                break;
            case '\uff42':
            	b = 98;
                break;
            case '\uff43':
            	b = 99;
                break;
            case '\uff44':
            	b = 100;
                break;
            case '\uff45':
            	b = 101;
                break;
            case '\uff46':
            	b = 102;
                break;
            case '\uff47':
            	b = 103;
                break;
            case '\uff48':
            	b = 104;
                break;
            case '\uff49':
            	b = 105;
                break;
            case '\uff4a':
            	b = 106;
                break;
            case '\uff4b':
            	b = 107;
                break;
            case '\uff4c':
            	b = 108;
                break;
            case '\uff4d':
            	b = 109;
                break;
            case '\uff4e':
            	b = 110;
                break;
            case '\uff4f':
            	b = 111;
                break;
            case '\uff50':
            	b = 112;
                break;
            case '\uff51':
            	b = 113;
                break;
            case '\uff52':
            	b = 114;
                break;
            case '\uff53':
            	b = 115;
                break;
            case '\uff54':
            	b = 116;
                break;
            case '\uff55':
            	b = 117;
                break;
            case '\uff56':
            	b = 118;
                break;
            case '\uff57':
            	b = 119;
                break;
            case '\uff58':
            	b = 120;
                break;
            case '\uff59':
            	b = 121;
                break;
            case '\uff5a':
            	b = 122;
                break;
            // The fullwidth brackets and bar continue the same offset: 123, 124 and 125.
            case '\uff5b':
            	b = 123;
                break;
            case '\uff5c':
            	b = 124;
                break;
            case '\uff5d':
            	b = 125;
                break;
            case '\uff5e':
            	b = 126;
                break;
            // Anything not matched, including chars from scripts other than Latin and chars whose
            // bytes decode to something else, becomes 63, the question mark. The fallback never
            // throws.
            default:
            	b = 63;
                break;
        }
        
        // b is assigned on every path through the switch, including the default, so the method
        // always returns a byte.
        return b;
    }


    /**
     * Decodes specified byte.
     * @param value Byte value.
     * @return Decoded value.
     */
    @Override
    protected char decodeByte(byte value)
    {
        // value & 255 turns the signed byte into its unsigned key. For example, (byte)0xE0 is -32,
        // and -32 & 255 is 224. Without the mask, bytes 128..255 would look up negative keys, get
        // would return null, and intValue would throw NullPointerException. Because all 256 keys
        // are present, every byte decodes. The int value fits in a char, since the largest value
        // stored is 63425.
        return (char) byteToCharMap.get(value & 255).intValue();
    }
}
