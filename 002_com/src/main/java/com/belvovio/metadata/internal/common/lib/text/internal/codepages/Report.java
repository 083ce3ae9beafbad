/*
 * Converts between single bytes and characters for code page 21866, using two static tables that
 * are built once when the class loads. decodeMap holds all 256 byte values, keyed 0 to 255, and
 * the static block then derives hmP as its inverse, from character code to byte value. decode
 * masks the signed byte to 0..255 and looks it up in decodeMap. encode tries an exact lookup in
 * hmP and, only when that fails, picks a substitute byte from a switch whose default is 63. The
 * constructor only hands the code page number to SingleByteEncoding2, and every instance shares
 * the tables.
 */
package com.belvovio.metadata.internal.common.lib.text.internal.codepages;

import java.util.HashMap;
import java.util.Map;

// Single-byte code page 21866; characters without an exact mapping fall back to close ASCII forms.
public class Report extends SingleByteEncoding2 {
	/**
	 * Maps a byte value (0..255, as an unsigned int) to a character code. It must hold every key
	 * from 0 to 255, because decode unboxes the result of get without a null check; the static
	 * block fills all 256. Values 0..127 map to themselves, so that half of the page matches
	 * ASCII.
	 */
	static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();

	/**
	 * Reverse table, from character code to byte value, filled only by the loop at the end of the
	 * static block; encode consults it before any fallback. Every value put into decodeMap is
	 * distinct, so this map ends with 256 entries and no byte is lost to a duplicate key.
	 */
	static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();

	static {
		// Bytes 0 to 127 are an identity mapping, so encode and decode return the same number for
		// them: byte 65 decodes to char 65, and char 65 encodes back to byte 65.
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
		// From 128 upward a byte no longer equals its character code, so these entries cannot be
		// computed and are listed one by one. Every value here is 160 or more, which keeps them
		// apart from the identity half when hmP is inverted.
		decodeMap.put(128, 9472);
		decodeMap.put(129, 9474);
		decodeMap.put(130, 9484);
		decodeMap.put(131, 9488);
		decodeMap.put(132, 9492);
		decodeMap.put(133, 9496);
		decodeMap.put(134, 9500);
		decodeMap.put(135, 9508);
		decodeMap.put(136, 9516);
		decodeMap.put(137, 9524);
		decodeMap.put(138, 9532);
		decodeMap.put(139, 9600);
		decodeMap.put(140, 9604);
		decodeMap.put(141, 9608);
		decodeMap.put(142, 9612);
		decodeMap.put(143, 9616);
		decodeMap.put(144, 9617);
		decodeMap.put(145, 9618);
		decodeMap.put(146, 9619);
		decodeMap.put(147, 8992);
		decodeMap.put(148, 9632);
		decodeMap.put(149, 8729);
		decodeMap.put(150, 8730);
		decodeMap.put(151, 8776);
		decodeMap.put(152, 8804);
		decodeMap.put(153, 8805);
		// Worked case: byte 154 decodes to 160, and encoding char 160 finds it in hmP and returns
		// (byte) 154, which is -102 as a signed byte.
		decodeMap.put(154, 160);
		decodeMap.put(155, 8993);
		decodeMap.put(156, 176);
		decodeMap.put(157, 178);
		decodeMap.put(158, 183);
		decodeMap.put(159, 247);
		decodeMap.put(160, 9552);
		decodeMap.put(161, 9553);
		decodeMap.put(162, 9554);
		decodeMap.put(163, 1105);
		decodeMap.put(164, 1108);
		decodeMap.put(165, 9556);
		decodeMap.put(166, 1110);
		decodeMap.put(167, 1111);
		decodeMap.put(168, 9559);
		decodeMap.put(169, 9560);
		decodeMap.put(170, 9561);
		decodeMap.put(171, 9562);
		decodeMap.put(172, 9563);
		decodeMap.put(173, 1169);
		decodeMap.put(174, 1118);
		decodeMap.put(175, 9566);
		decodeMap.put(176, 9567);
		decodeMap.put(177, 9568);
		decodeMap.put(178, 9569);
		decodeMap.put(179, 1025);
		decodeMap.put(180, 1028);
		decodeMap.put(181, 9571);
		decodeMap.put(182, 1030);
		decodeMap.put(183, 1031);
		decodeMap.put(184, 9574);
		decodeMap.put(185, 9575);
		decodeMap.put(186, 9576);
		decodeMap.put(187, 9577);
		decodeMap.put(188, 9578);
		decodeMap.put(189, 1168);
		decodeMap.put(190, 1038);
		decodeMap.put(191, 169);
		decodeMap.put(192, 1102);
		// Bytes 192 to 255 are not in character order: 193 maps to 1072 but 192 maps to 1102. No
		// arithmetic offset could replace this part of the table.
		decodeMap.put(193, 1072);
		decodeMap.put(194, 1073);
		decodeMap.put(195, 1094);
		decodeMap.put(196, 1076);
		decodeMap.put(197, 1077);
		decodeMap.put(198, 1092);
		decodeMap.put(199, 1075);
		decodeMap.put(200, 1093);
		decodeMap.put(201, 1080);
		decodeMap.put(202, 1081);
		decodeMap.put(203, 1082);
		decodeMap.put(204, 1083);
		decodeMap.put(205, 1084);
		decodeMap.put(206, 1085);
		decodeMap.put(207, 1086);
		decodeMap.put(208, 1087);
		decodeMap.put(209, 1103);
		decodeMap.put(210, 1088);
		decodeMap.put(211, 1089);
		decodeMap.put(212, 1090);
		decodeMap.put(213, 1091);
		decodeMap.put(214, 1078);
		decodeMap.put(215, 1074);
		decodeMap.put(216, 1100);
		decodeMap.put(217, 1099);
		decodeMap.put(218, 1079);
		decodeMap.put(219, 1096);
		decodeMap.put(220, 1101);
		decodeMap.put(221, 1097);
		decodeMap.put(222, 1095);
		decodeMap.put(223, 1098);
		decodeMap.put(224, 1070);
		decodeMap.put(225, 1040);
		decodeMap.put(226, 1041);
		decodeMap.put(227, 1062);
		decodeMap.put(228, 1044);
		decodeMap.put(229, 1045);
		decodeMap.put(230, 1060);
		decodeMap.put(231, 1043);
		decodeMap.put(232, 1061);
		decodeMap.put(233, 1048);
		decodeMap.put(234, 1049);
		decodeMap.put(235, 1050);
		decodeMap.put(236, 1051);
		decodeMap.put(237, 1052);
		decodeMap.put(238, 1053);
		decodeMap.put(239, 1054);
		decodeMap.put(240, 1055);
		decodeMap.put(241, 1071);
		decodeMap.put(242, 1056);
		decodeMap.put(243, 1057);
		decodeMap.put(244, 1058);
		decodeMap.put(245, 1059);
		decodeMap.put(246, 1046);
		decodeMap.put(247, 1042);
		decodeMap.put(248, 1068);
		decodeMap.put(249, 1067);
		decodeMap.put(250, 1047);
		decodeMap.put(251, 1064);
		decodeMap.put(252, 1069);
		decodeMap.put(253, 1065);
		decodeMap.put(254, 1063);
		// This entry completes the table at 256 keys. A byte with no entry would make decode unbox
		// a null and throw NullPointerException.
		decodeMap.put(255, 1066);

		// Static initializers run in textual order, so this loop sees every put above. Placed
		// earlier, it would invert a partly filled map and leave encode without some exact
		// matches. HashMap iteration order does not matter here, because no two keys share a
		// value.
		for (Map.Entry<Integer, Integer> kvp : decodeMap.entrySet()) {
			hmP.put(kvp.getValue(), kvp.getKey());
		}
	}

	/**
	 * Only passes the code page number to the superclass. The tables are static and were filled
	 * during class initialization, before any constructor can run.
	 */
	public Report() {
		super(21866);
	}

	/**
	 * Turns one UTF-16 char into one byte in two stages: an exact hit in hmP wins, and otherwise
	 * the switch supplies a lossy substitute. Example: char 1066 is found in hmP as 255, and
	 * (byte) 255 is -1, the signed form that decode masks back to 255. A supplementary character
	 * arrives as two surrogate chars; neither is in hmP or the switch, so each one becomes 63.
	 */
	@Override
	protected byte encode(char ch) {
		// Checking containsKey before get avoids unboxing a null for characters outside the page.
		// Chars 0..127 always match here.
		if (hmP.containsKey((int) ch))
			return (byte) (int) hmP.get((int) ch);

		int code;
		// Reached only for characters missing from hmP, so no case here duplicates an exact
		// mapping; 160, 169 and 176, for instance, are absent because hmP already has them. Most
		// cases drop an accent and target a byte in the ASCII letter range, while a few target
		// control bytes below 32 or high bytes.
		switch (ch) {
		// The target 129 is a high byte, so the round trip is not exact: decode(129) returns 9474
		// from decodeMap, not 0x00A6.
		case '\u00A6':
			code = 129;
			break;
		case '\u00A7':
			code = 21;
			break;
		case '\u00AB':
			code = 60;
			break;
		// Another high-byte target: byte 131 decodes to 9488.
		case '\u00AC':
			code = 131;
			break;
		case '\u00AD':
			code = 45;
			break;
		case '\u00AE':
			code = 82;
			break;
		case '\u00B1':
			code = 43;
			break;
		// Byte 222 decodes to 1095, not back to 0x00B5.
		case '\u00B5':
			code = 222;
			break;
		case '\u00B6':
			code = 20;
			break;
		case '\u00BB':
			code = 62;
			break;
		// Chars 0x00C0 to 0x00C5 all collapse to 65, so decoding returns 65 for each of them and
		// the original character cannot be recovered.
		case '\u00C0':
			code = 65;
			break;
		case '\u00C1':
			code = 65;
			break;
		case '\u00C2':
			code = 65;
			break;
		case '\u00C3':
			code = 65;
			break;
		case '\u00C4':
			code = 65;
			break;
		case '\u00C5':
			code = 65;
			break;
		case '\u00C7':
			code = 67;
			break;
		case '\u00C8':
			code = 69;
			break;
		case '\u00C9':
			code = 69;
			break;
		case '\u00CA':
			code = 69;
			break;
		case '\u00CB':
			code = 69;
			break;
		case '\u00CC':
			code = 73;
			break;
		case '\u00CD':
			code = 73;
			break;
		case '\u00CE':
			code = 73;
			break;
		case '\u00CF':
			code = 73;
			break;
		case '\u00D1':
			code = 78;
			break;
		case '\u00D2':
			code = 79;
			break;
		case '\u00D3':
			code = 79;
			break;
		case '\u00D4':
			code = 79;
			break;
		case '\u00D5':
			code = 79;
			break;
		case '\u00D6':
			code = 79;
			break;
		case '\u00D8':
			code = 79;
			break;
		case '\u00D9':
			code = 85;
			break;
		case '\u00DA':
			code = 85;
			break;
		case '\u00DB':
			code = 85;
			break;
		case '\u00DC':
			code = 85;
			break;
		case '\u00DD':
			code = 89;
			break;
		case '\u00E0':
			code = 97;
			break;
		case '\u00E1':
			code = 97;
			break;
		case '\u00E2':
			code = 97;
			break;
		case '\u00E3':
			code = 97;
			break;
		case '\u00E4':
			code = 97;
			break;
		case '\u00E5':
			code = 97;
			break;
		case '\u00E7':
			code = 99;
			break;
		case '\u00E8':
			code = 101;
			break;
		case '\u00E9':
			code = 101;
			break;
		case '\u00EA':
			code = 101;
			break;
		case '\u00EB':
			code = 101;
			break;
		case '\u00EC':
			code = 105;
			break;
		case '\u00ED':
			code = 105;
			break;
		case '\u00EE':
			code = 105;
			break;
		case '\u00EF':
			code = 105;
			break;
		case '\u00F1':
			code = 110;
			break;
		case '\u00F2':
			code = 111;
			break;
		case '\u00F3':
			code = 111;
			break;
		case '\u00F4':
			code = 111;
			break;
		case '\u00F5':
			code = 111;
			break;
		case '\u00F6':
			code = 111;
			break;
		case '\u00F8':
			code = 111;
			break;
		case '\u00F9':
			code = 117;
			break;
		case '\u00FA':
			code = 117;
			break;
		case '\u00FB':
			code = 117;
			break;
		case '\u00FC':
			code = 117;
			break;
		case '\u00FD':
			code = 121;
			break;
		case '\u00FF':
			code = 121;
			break;
		// From here through 0x01F0, every case targets a byte in 65..90 or 97..122, the ASCII
		// letter range, and each of those bytes decodes to itself.
		case '\u0100':
			code = 65;
			break;
		case '\u0101':
			code = 97;
			break;
		case '\u0102':
			code = 65;
			break;
		case '\u0103':
			code = 97;
			break;
		case '\u0104':
			code = 65;
			break;
		case '\u0105':
			code = 97;
			break;
		case '\u0106':
			code = 67;
			break;
		case '\u0107':
			code = 99;
			break;
		case '\u0108':
			code = 67;
			break;
		case '\u0109':
			code = 99;
			break;
		case '\u010A':
			code = 67;
			break;
		case '\u010B':
			code = 99;
			break;
		case '\u010C':
			code = 67;
			break;
		case '\u010D':
			code = 99;
			break;
		case '\u010E':
			code = 68;
			break;
		case '\u010F':
			code = 100;
			break;
		case '\u0110':
			code = 68;
			break;
		case '\u0111':
			code = 100;
			break;
		case '\u0112':
			code = 69;
			break;
		case '\u0113':
			code = 101;
			break;
		case '\u0114':
			code = 69;
			break;
		case '\u0115':
			code = 101;
			break;
		case '\u0116':
			code = 69;
			break;
		case '\u0117':
			code = 101;
			break;
		case '\u0118':
			code = 69;
			break;
		case '\u0119':
			code = 101;
			break;
		case '\u011A':
			code = 69;
			break;
		case '\u011B':
			code = 101;
			break;
		case '\u011C':
			code = 71;
			break;
		case '\u011D':
			code = 103;
			break;
		case '\u011E':
			code = 71;
			break;
		case '\u011F':
			code = 103;
			break;
		case '\u0120':
			code = 71;
			break;
		case '\u0121':
			code = 103;
			break;
		case '\u0122':
			code = 71;
			break;
		case '\u0123':
			code = 103;
			break;
		case '\u0124':
			code = 72;
			break;
		case '\u0125':
			code = 104;
			break;
		case '\u0126':
			code = 72;
			break;
		case '\u0127':
			code = 104;
			break;
		case '\u0128':
			code = 73;
			break;
		case '\u0129':
			code = 105;
			break;
		case '\u012A':
			code = 73;
			break;
		case '\u012B':
			code = 105;
			break;
		case '\u012C':
			code = 73;
			break;
		case '\u012D':
			code = 105;
			break;
		case '\u012E':
			code = 73;
			break;
		case '\u012F':
			code = 105;
			break;
		case '\u0130':
			code = 73;
			break;
		case '\u0134':
			code = 74;
			break;
		case '\u0135':
			code = 106;
			break;
		case '\u0136':
			code = 75;
			break;
		case '\u0137':
			code = 107;
			break;
		case '\u0139':
			code = 76;
			break;
		case '\u013A':
			code = 108;
			break;
		case '\u013B':
			code = 76;
			break;
		case '\u013C':
			code = 108;
			break;
		case '\u013D':
			code = 76;
			break;
		case '\u013E':
			code = 108;
			break;
		case '\u0141':
			code = 76;
			break;
		case '\u0142':
			code = 108;
			break;
		case '\u0143':
			code = 78;
			break;
		case '\u0144':
			code = 110;
			break;
		case '\u0145':
			code = 78;
			break;
		case '\u0146':
			code = 110;
			break;
		case '\u0147':
			code = 78;
			break;
		case '\u0148':
			code = 110;
			break;
		case '\u014C':
			code = 79;
			break;
		case '\u014D':
			code = 111;
			break;
		case '\u014E':
			code = 79;
			break;
		case '\u014F':
			code = 111;
			break;
		case '\u0150':
			code = 79;
			break;
		case '\u0151':
			code = 111;
			break;
		case '\u0154':
			code = 82;
			break;
		case '\u0155':
			code = 114;
			break;
		case '\u0156':
			code = 82;
			break;
		case '\u0157':
			code = 114;
			break;
		case '\u0158':
			code = 82;
			break;
		case '\u0159':
			code = 114;
			break;
		case '\u015A':
			code = 83;
			break;
		case '\u015B':
			code = 115;
			break;
		case '\u015C':
			code = 83;
			break;
		case '\u015D':
			code = 115;
			break;
		case '\u015E':
			code = 83;
			break;
		case '\u015F':
			code = 115;
			break;
		case '\u0160':
			code = 83;
			break;
		case '\u0161':
			code = 115;
			break;
		case '\u0162':
			code = 84;
			break;
		case '\u0163':
			code = 116;
			break;
		case '\u0164':
			code = 84;
			break;
		case '\u0165':
			code = 116;
			break;
		case '\u0166':
			code = 84;
			break;
		case '\u0167':
			code = 116;
			break;
		case '\u0168':
			code = 85;
			break;
		case '\u0169':
			code = 117;
			break;
		case '\u016A':
			code = 85;
			break;
		case '\u016B':
			code = 117;
			break;
		case '\u016C':
			code = 85;
			break;
		case '\u016D':
			code = 117;
			break;
		case '\u016E':
			code = 85;
			break;
		case '\u016F':
			code = 117;
			break;
		case '\u0170':
			code = 85;
			break;
		case '\u0171':
			code = 117;
			break;
		case '\u0172':
			code = 85;
			break;
		case '\u0173':
			code = 117;
			break;
		case '\u0174':
			code = 87;
			break;
		case '\u0175':
			code = 119;
			break;
		case '\u0176':
			code = 89;
			break;
		case '\u0177':
			code = 121;
			break;
		case '\u0178':
			code = 89;
			break;
		case '\u0179':
			code = 90;
			break;
		case '\u017A':
			code = 122;
			break;
		case '\u017B':
			code = 90;
			break;
		case '\u017C':
			code = 122;
			break;
		case '\u017D':
			code = 90;
			break;
		case '\u017E':
			code = 122;
			break;
		case '\u0180':
			code = 98;
			break;
		case '\u0197':
			code = 73;
			break;
		case '\u019A':
			code = 108;
			break;
		case '\u019F':
			code = 79;
			break;
		case '\u01A0':
			code = 79;
			break;
		case '\u01A1':
			code = 111;
			break;
		case '\u01AB':
			code = 116;
			break;
		case '\u01AE':
			code = 84;
			break;
		case '\u01AF':
			code = 85;
			break;
		case '\u01B0':
			code = 117;
			break;
		case '\u01CD':
			code = 65;
			break;
		case '\u01CE':
			code = 97;
			break;
		case '\u01CF':
			code = 73;
			break;
		case '\u01D0':
			code = 105;
			break;
		case '\u01D1':
			code = 79;
			break;
		case '\u01D2':
			code = 111;
			break;
		case '\u01D3':
			code = 85;
			break;
		case '\u01D4':
			code = 117;
			break;
		case '\u01D5':
			code = 85;
			break;
		case '\u01D6':
			code = 117;
			break;
		case '\u01D7':
			code = 85;
			break;
		case '\u01D8':
			code = 117;
			break;
		case '\u01D9':
			code = 85;
			break;
		case '\u01DA':
			code = 117;
			break;
		case '\u01DB':
			code = 85;
			break;
		case '\u01DC':
			code = 117;
			break;
		case '\u01DE':
			code = 65;
			break;
		case '\u01DF':
			code = 97;
			break;
		case '\u01E4':
			code = 71;
			break;
		case '\u01E5':
			code = 103;
			break;
		case '\u01E6':
			code = 71;
			break;
		case '\u01E7':
			code = 103;
			break;
		case '\u01E8':
			code = 75;
			break;
		case '\u01E9':
			code = 107;
			break;
		case '\u01EA':
			code = 79;
			break;
		case '\u01EB':
			code = 111;
			break;
		case '\u01EC':
			code = 79;
			break;
		case '\u01ED':
			code = 111;
			break;
		case '\u01F0':
			code = 106;
			break;
		// From here the cases cover punctuation and symbols. Both dashes go to 45 and quote marks
		// go to 39 or 34, while many symbols map to bytes below 32; those bytes decode as the same
		// small numbers, not as the symbol.
		case '\u2013':
			code = 45;
			break;
		case '\u2014':
			code = 45;
			break;
		case '\u2018':
			code = 39;
			break;
		case '\u2019':
			code = 39;
			break;
		case '\u201A':
			code = 39;
			break;
		case '\u201C':
			code = 34;
			break;
		case '\u201D':
			code = 34;
			break;
		case '\u201E':
			code = 34;
			break;
		// Bytes 138 and 188 are in the high half, so these two chars decode as 9532 and 9578
		// respectively.
		case '\u2020':
			code = 138;
			break;
		case '\u2021':
			code = 188;
			break;
		case '\u2022':
			code = 7;
			break;
		case '\u2026':
			code = 58;
			break;
		case '\u2030':
			code = 37;
			break;
		case '\u2039':
			code = 60;
			break;
		case '\u203A':
			code = 62;
			break;
		case '\u203C':
			code = 19;
			break;
		case '\u2122':
			code = 84;
			break;
		// The arrow cases map into 18..29; decode returns those same numbers, because the low half
		// of decodeMap is the identity.
		case '\u2190':
			code = 27;
			break;
		case '\u2191':
			code = 24;
			break;
		case '\u2192':
			code = 26;
			break;
		case '\u2193':
			code = 25;
			break;
		case '\u2194':
			code = 29;
			break;
		case '\u2195':
			code = 18;
			break;
		case '\u21A8':
			code = 23;
			break;
		case '\u221F':
			code = 28;
			break;
		// Byte 127 is the last identity entry, so decoding it gives 127, not 0x2302.
		case '\u2302':
			code = 127;
			break;
		case '\u25AC':
			code = 22;
			break;
		case '\u25B2':
			code = 30;
			break;
		case '\u25BA':
			code = 16;
			break;
		case '\u25BC':
			code = 31;
			break;
		case '\u25C4':
			code = 17;
			break;
		case '\u25CB':
			code = 9;
			break;
		case '\u25D8':
			code = 8;
			break;
		case '\u25D9':
			code = 10;
			break;
		case '\u263A':
			code = 1;
			break;
		case '\u263B':
			code = 2;
			break;
		case '\u263C':
			code = 15;
			break;
		case '\u2640':
			code = 12;
			break;
		case '\u2642':
			code = 11;
			break;
		case '\u2660':
			code = 6;
			break;
		case '\u2663':
			code = 5;
			break;
		case '\u2665':
			code = 3;
			break;
		case '\u2666':
			code = 4;
			break;
		case '\u266A':
			code = 13;
			break;
		case '\u266B':
			code = 14;
			break;
		default:
			// unmappable characters become '?'
			code = 63;
			break;
		}

		// The cast keeps the low eight bits. Every code chosen above lies in 0..255, so 128..255
		// come out as negative bytes; 188, for example, becomes -68.
		return (byte) code;
	}

	/**
	 * Masking with 0xFF undoes Java's sign extension: byte -1 widens to int -1, and -1 & 0xFF is
	 * 255, which decodeMap maps to 1066. The masked key is always in 0..255 and every such key is
	 * present, so get never returns null here and the unboxing cast cannot fail.
	 */
	@Override
	protected char decode(byte value) {
		return (char) (int) decodeMap.get(0xFF & value);
	}
}
