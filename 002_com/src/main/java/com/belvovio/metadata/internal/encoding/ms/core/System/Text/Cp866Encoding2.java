/*
 * Converts single bytes to chars and back through two static lookup tables built once when the
 * class is initialized. The static block fills bytesToChars with one entry for every unsigned byte
 * value from 0 to 255, then derives charsToBytes from it as the exact inverse. decodeByte reads
 * only bytesToChars. encodeChar tries charsToBytes first and, only when a char is missing there,
 * picks a byte from a long switch whose default is 63. Both methods override hooks of
 * ByteEncoding, and the constructor passes the number 866 to that superclass.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields, so every instance reads the same two static maps. Those maps are
 * filled during class initialization, which completes before the first instance can be
 * constructed.
 */
public class Cp866Encoding2 extends ByteEncoding {
	/**
	 * Decode table keyed by unsigned byte value from 0 to 255, with the char value as the entry.
	 * It holds exactly 256 keys, so the lookup in decodeByte never misses and its unboxing never
	 * sees null.
	 */
	static HashMap<Integer, Integer> bytesToChars = new HashMap<Integer, Integer>();
	/**
	 * Encode table, the inverse of bytesToChars, filled by the loop at the end of the static
	 * block. It also ends with 256 entries because no char value appears twice in bytesToChars. If
	 * a value were duplicated, HashMap.put would overwrite an earlier entry, and one byte could no
	 * longer be produced by encodeChar.
	 */
	static HashMap<Integer, Integer> charsToBytes = new HashMap<Integer, Integer>();

	static {
		// Field initializers and this block run in textual order, so both maps already exist when
		// the puts start. Bytes 0 through 127 map to the same number, so any char value in that
		// range encodes to itself and decodes back unchanged.
		bytesToChars.put(0, 0);
		bytesToChars.put(1, 1);
		bytesToChars.put(2, 2);
		bytesToChars.put(3, 3);
		bytesToChars.put(4, 4);
		bytesToChars.put(5, 5);
		bytesToChars.put(6, 6);
		bytesToChars.put(7, 7);
		bytesToChars.put(8, 8);
		bytesToChars.put(9, 9);
		bytesToChars.put(10, 10);
		bytesToChars.put(11, 11);
		bytesToChars.put(12, 12);
		bytesToChars.put(13, 13);
		bytesToChars.put(14, 14);
		bytesToChars.put(15, 15);
		bytesToChars.put(16, 16);
		bytesToChars.put(17, 17);
		bytesToChars.put(18, 18);
		bytesToChars.put(19, 19);
		bytesToChars.put(20, 20);
		bytesToChars.put(21, 21);
		bytesToChars.put(22, 22);
		bytesToChars.put(23, 23);
		bytesToChars.put(24, 24);
		bytesToChars.put(25, 25);
		bytesToChars.put(26, 26);
		bytesToChars.put(27, 27);
		bytesToChars.put(28, 28);
		bytesToChars.put(29, 29);
		bytesToChars.put(30, 30);
		bytesToChars.put(31, 31);
		bytesToChars.put(32, 32);
		bytesToChars.put(33, 33);
		bytesToChars.put(34, 34);
		bytesToChars.put(35, 35);
		bytesToChars.put(36, 36);
		bytesToChars.put(37, 37);
		bytesToChars.put(38, 38);
		bytesToChars.put(39, 39);
		bytesToChars.put(40, 40);
		bytesToChars.put(41, 41);
		bytesToChars.put(42, 42);
		bytesToChars.put(43, 43);
		bytesToChars.put(44, 44);
		bytesToChars.put(45, 45);
		bytesToChars.put(46, 46);
		bytesToChars.put(47, 47);
		bytesToChars.put(48, 48);
		bytesToChars.put(49, 49);
		bytesToChars.put(50, 50);
		bytesToChars.put(51, 51);
		bytesToChars.put(52, 52);
		bytesToChars.put(53, 53);
		bytesToChars.put(54, 54);
		bytesToChars.put(55, 55);
		bytesToChars.put(56, 56);
		bytesToChars.put(57, 57);
		bytesToChars.put(58, 58);
		bytesToChars.put(59, 59);
		bytesToChars.put(60, 60);
		bytesToChars.put(61, 61);
		bytesToChars.put(62, 62);
		bytesToChars.put(63, 63);
		bytesToChars.put(64, 64);
		bytesToChars.put(65, 65);
		bytesToChars.put(66, 66);
		bytesToChars.put(67, 67);
		bytesToChars.put(68, 68);
		bytesToChars.put(69, 69);
		bytesToChars.put(70, 70);
		bytesToChars.put(71, 71);
		bytesToChars.put(72, 72);
		bytesToChars.put(73, 73);
		bytesToChars.put(74, 74);
		bytesToChars.put(75, 75);
		bytesToChars.put(76, 76);
		bytesToChars.put(77, 77);
		bytesToChars.put(78, 78);
		bytesToChars.put(79, 79);
		bytesToChars.put(80, 80);
		bytesToChars.put(81, 81);
		bytesToChars.put(82, 82);
		bytesToChars.put(83, 83);
		bytesToChars.put(84, 84);
		bytesToChars.put(85, 85);
		bytesToChars.put(86, 86);
		bytesToChars.put(87, 87);
		bytesToChars.put(88, 88);
		bytesToChars.put(89, 89);
		bytesToChars.put(90, 90);
		bytesToChars.put(91, 91);
		bytesToChars.put(92, 92);
		bytesToChars.put(93, 93);
		bytesToChars.put(94, 94);
		bytesToChars.put(95, 95);
		bytesToChars.put(96, 96);
		bytesToChars.put(97, 97);
		bytesToChars.put(98, 98);
		bytesToChars.put(99, 99);
		bytesToChars.put(100, 100);
		bytesToChars.put(101, 101);
		bytesToChars.put(102, 102);
		bytesToChars.put(103, 103);
		bytesToChars.put(104, 104);
		bytesToChars.put(105, 105);
		bytesToChars.put(106, 106);
		bytesToChars.put(107, 107);
		bytesToChars.put(108, 108);
		bytesToChars.put(109, 109);
		bytesToChars.put(110, 110);
		bytesToChars.put(111, 111);
		bytesToChars.put(112, 112);
		bytesToChars.put(113, 113);
		bytesToChars.put(114, 114);
		bytesToChars.put(115, 115);
		bytesToChars.put(116, 116);
		bytesToChars.put(117, 117);
		bytesToChars.put(118, 118);
		bytesToChars.put(119, 119);
		bytesToChars.put(120, 120);
		bytesToChars.put(121, 121);
		bytesToChars.put(122, 122);
		bytesToChars.put(123, 123);
		bytesToChars.put(124, 124);
		bytesToChars.put(125, 125);
		bytesToChars.put(126, 126);
		bytesToChars.put(127, 127);
		// Bytes 128 through 175 map to a run of 48 consecutive values, found as byte + 912. For
		// example, 128 gives 1040 and 175 gives 1087.
		bytesToChars.put(128, 1040);
		bytesToChars.put(129, 1041);
		bytesToChars.put(130, 1042);
		bytesToChars.put(131, 1043);
		bytesToChars.put(132, 1044);
		bytesToChars.put(133, 1045);
		bytesToChars.put(134, 1046);
		bytesToChars.put(135, 1047);
		bytesToChars.put(136, 1048);
		bytesToChars.put(137, 1049);
		bytesToChars.put(138, 1050);
		bytesToChars.put(139, 1051);
		bytesToChars.put(140, 1052);
		bytesToChars.put(141, 1053);
		bytesToChars.put(142, 1054);
		bytesToChars.put(143, 1055);
		bytesToChars.put(144, 1056);
		bytesToChars.put(145, 1057);
		bytesToChars.put(146, 1058);
		bytesToChars.put(147, 1059);
		bytesToChars.put(148, 1060);
		bytesToChars.put(149, 1061);
		bytesToChars.put(150, 1062);
		bytesToChars.put(151, 1063);
		bytesToChars.put(152, 1064);
		bytesToChars.put(153, 1065);
		bytesToChars.put(154, 1066);
		bytesToChars.put(155, 1067);
		bytesToChars.put(156, 1068);
		bytesToChars.put(157, 1069);
		bytesToChars.put(158, 1070);
		bytesToChars.put(159, 1071);
		bytesToChars.put(160, 1072);
		bytesToChars.put(161, 1073);
		bytesToChars.put(162, 1074);
		bytesToChars.put(163, 1075);
		bytesToChars.put(164, 1076);
		bytesToChars.put(165, 1077);
		bytesToChars.put(166, 1078);
		bytesToChars.put(167, 1079);
		bytesToChars.put(168, 1080);
		bytesToChars.put(169, 1081);
		bytesToChars.put(170, 1082);
		bytesToChars.put(171, 1083);
		bytesToChars.put(172, 1084);
		bytesToChars.put(173, 1085);
		bytesToChars.put(174, 1086);
		bytesToChars.put(175, 1087);
		// Bytes 176 through 223 map to 48 values scattered between 9472 and 9619, and they are not
		// in byte order: 179 gives 9474 while 196 gives 9472. No formula can replace these
		// individual entries.
		bytesToChars.put(176, 9617);
		bytesToChars.put(177, 9618);
		bytesToChars.put(178, 9619);
		bytesToChars.put(179, 9474);
		bytesToChars.put(180, 9508);
		bytesToChars.put(181, 9569);
		bytesToChars.put(182, 9570);
		bytesToChars.put(183, 9558);
		bytesToChars.put(184, 9557);
		bytesToChars.put(185, 9571);
		bytesToChars.put(186, 9553);
		bytesToChars.put(187, 9559);
		bytesToChars.put(188, 9565);
		bytesToChars.put(189, 9564);
		bytesToChars.put(190, 9563);
		bytesToChars.put(191, 9488);
		bytesToChars.put(192, 9492);
		bytesToChars.put(193, 9524);
		bytesToChars.put(194, 9516);
		bytesToChars.put(195, 9500);
		bytesToChars.put(196, 9472);
		bytesToChars.put(197, 9532);
		bytesToChars.put(198, 9566);
		bytesToChars.put(199, 9567);
		bytesToChars.put(200, 9562);
		bytesToChars.put(201, 9556);
		bytesToChars.put(202, 9577);
		bytesToChars.put(203, 9574);
		bytesToChars.put(204, 9568);
		bytesToChars.put(205, 9552);
		bytesToChars.put(206, 9580);
		bytesToChars.put(207, 9575);
		bytesToChars.put(208, 9576);
		bytesToChars.put(209, 9572);
		bytesToChars.put(210, 9573);
		bytesToChars.put(211, 9561);
		bytesToChars.put(212, 9560);
		bytesToChars.put(213, 9554);
		bytesToChars.put(214, 9555);
		bytesToChars.put(215, 9579);
		bytesToChars.put(216, 9578);
		bytesToChars.put(217, 9496);
		bytesToChars.put(218, 9484);
		bytesToChars.put(219, 9608);
		bytesToChars.put(220, 9604);
		bytesToChars.put(221, 9612);
		bytesToChars.put(222, 9616);
		bytesToChars.put(223, 9600);
		// Bytes 224 through 239 resume a consecutive run as byte + 864, giving 1088 to 1103. This
		// continues the 128 to 175 run where it stopped at 1087.
		bytesToChars.put(224, 1088);
		bytesToChars.put(225, 1089);
		bytesToChars.put(226, 1090);
		bytesToChars.put(227, 1091);
		bytesToChars.put(228, 1092);
		bytesToChars.put(229, 1093);
		bytesToChars.put(230, 1094);
		bytesToChars.put(231, 1095);
		bytesToChars.put(232, 1096);
		bytesToChars.put(233, 1097);
		bytesToChars.put(234, 1098);
		bytesToChars.put(235, 1099);
		bytesToChars.put(236, 1100);
		bytesToChars.put(237, 1101);
		bytesToChars.put(238, 1102);
		bytesToChars.put(239, 1103);
		// Bytes 240 through 247 alternate between two sequences. Even bytes give 1025, 1028, 1031
		// and 1038; odd bytes give 1105, 1108, 1111 and 1118. Each odd value is 80 above the even
		// value before it.
		bytesToChars.put(240, 1025);
		bytesToChars.put(241, 1105);
		bytesToChars.put(242, 1028);
		bytesToChars.put(243, 1108);
		bytesToChars.put(244, 1031);
		bytesToChars.put(245, 1111);
		bytesToChars.put(246, 1038);
		bytesToChars.put(247, 1118);
		// Bytes 248 through 255 map to isolated values. Four of these values (176, 183, 164 and
		// 160) lie between 128 and 255, so those char values encode to a byte different from their
		// own number. For example, char 176 encodes to byte 248, while byte 176 decodes to 9617.
		bytesToChars.put(248, 176);
		bytesToChars.put(249, 8729);
		bytesToChars.put(250, 183);
		bytesToChars.put(251, 8730);
		bytesToChars.put(252, 8470);
		bytesToChars.put(253, 164);
		bytesToChars.put(254, 9632);
		bytesToChars.put(255, 160);
		
		// Builds the encode table by swapping each key and value. Iteration order of the HashMap
		// does not affect the result, because every value is distinct. This loop must stay after
		// the last put: any entry added later would decode but never encode.
		for (Map.Entry<Integer, Integer> entry : bytesToChars.entrySet()) {
			charsToBytes.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * The number 866 goes to ByteEncoding unchanged; nothing in this class reads it again.
	 */
	public Cp866Encoding2() {
		super(866);
	}

	/**
	 * Turns one char into one byte in two stages: an exact lookup in charsToBytes and, only on a
	 * miss, the switch below. Every char value returns a byte without an exception, since the
	 * switch has a default. Each char is handled alone, so each half of a surrogate pair misses
	 * both stages and becomes 63.
	 */
	@Override
	protected byte encodeChar(char value) {
		// Widening to int gives an unsigned value from 0 to 65535. Autoboxing it to Integer lets
		// the map compare it by value against its Integer keys.
		int key = value;
		// Checking containsKey before get matters because get returns null for an absent key.
		// Unboxing that null on the next line would throw a NullPointerException.
		if (charsToBytes.containsKey(key)) {
			int byteValue = charsToBytes.get(key);
			// Results from 128 to 255 wrap to negative bytes on this cast. For example, 1040 maps
			// to 128 and leaves the method as -128. decodeByte undoes this with its 0xFF mask, so
			// every char in the table survives an encode followed by a decode.
			return (byte) byteValue;
		}
		
		// Characters outside the code page fall back to a look-alike byte, or '?'
		int result;
		// Reached only for chars absent from charsToBytes, and none of the case labels is a key
		// there, so the table never shadows a case. Each result is an int from 0 to 255 and
		// therefore a key of bytesToChars. Any fallback byte thus decodes without error, but to a
		// char that can differ from the label that produced it.
		switch (key) {
			// Five cases yield bytes above 127, and this is one of them. It gives 179, which
			// leaves the method as -77 and decodes to 9474 rather than 166.
			case '\u00a6': {
				result= 179;
				break;
			}
			// Results below 32, like 21 here, land in the identity range of the table. The byte
			// therefore decodes back as char 21, not as the original label.
			case '\u00a7': {
				result= 21;
				break;
			}
			case '\u00a9': {
				result= 99;
				break;
			}
			case '\u00ab': {
				result= 60;
				break;
			}
			case '\u00ac': {
				// The result 191 is above 127; decoding that byte gives 9488.
				result= 191;
				break;
			}
			case '\u00ad': {
				result= 45;
				break;
			}
			case '\u00ae': {
				result= 82;
				break;
			}
			case '\u00b1': {
				result= 43;
				break;
			}
			case '\u00b5': {
				result= 231;
				break;
			}
			case '\u00b6': {
				result= 20;
				break;
			}
			case '\u00bb': {
				result= 62;
				break;
			}
			// Labels 0xC0 through 0xC5 share the result 65, and labels 0xE0 through 0xE5 further
			// down share 97. Both the labels and the results of these two groups differ by 32. The
			// same offset holds for each later group up to 0xDD and 0xFD, and 0xFF gives 121 on
			// its own.
			case '\u00c0': {
				result= 65;
				break;
			}
			case '\u00c1': {
				result= 65;
				break;
			}
			case '\u00c2': {
				result= 65;
				break;
			}
			case '\u00c3': {
				result= 65;
				break;
			}
			case '\u00c4': {
				result= 65;
				break;
			}
			case '\u00c5': {
				result= 65;
				break;
			}
			case '\u00c7': {
				result= 67;
				break;
			}
			case '\u00c8': {
				result= 69;
				break;
			}
			case '\u00c9': {
				result= 69;
				break;
			}
			case '\u00ca': {
				result= 69;
				break;
			}
			case '\u00cb': {
				result= 69;
				break;
			}
			case '\u00cc': {
				result= 73;
				break;
			}
			case '\u00cd': {
				result= 73;
				break;
			}
			case '\u00ce': {
				result= 73;
				break;
			}
			case '\u00cf': {
				result= 73;
				break;
			}
			case '\u00d1': {
				result= 78;
				break;
			}
			case '\u00d2': {
				result= 79;
				break;
			}
			case '\u00d3': {
				result= 79;
				break;
			}
			case '\u00d4': {
				result= 79;
				break;
			}
			case '\u00d5': {
				result= 79;
				break;
			}
			case '\u00d6': {
				result= 79;
				break;
			}
			case '\u00d8': {
				result= 79;
				break;
			}
			case '\u00d9': {
				result= 85;
				break;
			}
			case '\u00da': {
				result= 85;
				break;
			}
			case '\u00db': {
				result= 85;
				break;
			}
			case '\u00dc': {
				result= 85;
				break;
			}
			case '\u00dd': {
				result= 89;
				break;
			}
			case '\u00e0': {
				result= 97;
				break;
			}
			case '\u00e1': {
				result= 97;
				break;
			}
			case '\u00e2': {
				result= 97;
				break;
			}
			case '\u00e3': {
				result= 97;
				break;
			}
			case '\u00e4': {
				result= 97;
				break;
			}
			case '\u00e5': {
				result= 97;
				break;
			}
			case '\u00e7': {
				result= 99;
				break;
			}
			case '\u00e8': {
				result= 101;
				break;
			}
			case '\u00e9': {
				result= 101;
				break;
			}
			case '\u00ea': {
				result= 101;
				break;
			}
			case '\u00eb': {
				result= 101;
				break;
			}
			case '\u00ec': {
				result= 105;
				break;
			}
			case '\u00ed': {
				result= 105;
				break;
			}
			case '\u00ee': {
				result= 105;
				break;
			}
			case '\u00ef': {
				result= 105;
				break;
			}
			case '\u00f1': {
				result= 110;
				break;
			}
			case '\u00f2': {
				result= 111;
				break;
			}
			case '\u00f3': {
				result= 111;
				break;
			}
			case '\u00f4': {
				result= 111;
				break;
			}
			case '\u00f5': {
				result= 111;
				break;
			}
			case '\u00f6': {
				result= 111;
				break;
			}
			case '\u00f8': {
				result= 111;
				break;
			}
			case '\u00f9': {
				result= 117;
				break;
			}
			case '\u00fa': {
				result= 117;
				break;
			}
			case '\u00fb': {
				result= 117;
				break;
			}
			case '\u00fc': {
				result= 117;
				break;
			}
			case '\u00fd': {
				result= 121;
				break;
			}
			case '\u00ff': {
				result= 121;
				break;
			}
			// From label 0x0100 on, the cases mostly come in adjacent pairs where one label yields
			// 32 more than the other. For example, 0x0100 gives 65 and 0x0101 gives 97, while
			// 0x0139 gives 76 and 0x013A gives 108. Whether the even or the odd label of a pair
			// gets the higher result varies along the block.
			case '\u0100': {
				result= 65;
				break;
			}
			case '\u0101': {
				result= 97;
				break;
			}
			case '\u0102': {
				result= 65;
				break;
			}
			case '\u0103': {
				result= 97;
				break;
			}
			case '\u0104': {
				result= 65;
				break;
			}
			case '\u0105': {
				result= 97;
				break;
			}
			case '\u0106': {
				result= 67;
				break;
			}
			case '\u0107': {
				result= 99;
				break;
			}
			case '\u0108': {
				result= 67;
				break;
			}
			case '\u0109': {
				result= 99;
				break;
			}
			case '\u010a': {
				result= 67;
				break;
			}
			case '\u010b': {
				result= 99;
				break;
			}
			case '\u010c': {
				result= 67;
				break;
			}
			case '\u010d': {
				result= 99;
				break;
			}
			case '\u010e': {
				result= 68;
				break;
			}
			case '\u010f': {
				result= 100;
				break;
			}
			case '\u0110': {
				result= 68;
				break;
			}
			case '\u0111': {
				result= 100;
				break;
			}
			case '\u0112': {
				result= 69;
				break;
			}
			case '\u0113': {
				result= 101;
				break;
			}
			case '\u0114': {
				result= 69;
				break;
			}
			case '\u0115': {
				result= 101;
				break;
			}
			case '\u0116': {
				result= 69;
				break;
			}
			case '\u0117': {
				result= 101;
				break;
			}
			case '\u0118': {
				result= 69;
				break;
			}
			case '\u0119': {
				result= 101;
				break;
			}
			case '\u011a': {
				result= 69;
				break;
			}
			case '\u011b': {
				result= 101;
				break;
			}
			case '\u011c': {
				result= 71;
				break;
			}
			case '\u011d': {
				result= 103;
				break;
			}
			case '\u011e': {
				result= 71;
				break;
			}
			case '\u011f': {
				result= 103;
				break;
			}
			case '\u0120': {
				result= 71;
				break;
			}
			case '\u0121': {
				result= 103;
				break;
			}
			case '\u0122': {
				result= 71;
				break;
			}
			case '\u0123': {
				result= 103;
				break;
			}
			case '\u0124': {
				result= 72;
				break;
			}
			case '\u0125': {
				result= 104;
				break;
			}
			case '\u0126': {
				result= 72;
				break;
			}
			case '\u0127': {
				result= 104;
				break;
			}
			case '\u0128': {
				result= 73;
				break;
			}
			case '\u0129': {
				result= 105;
				break;
			}
			case '\u012a': {
				result= 73;
				break;
			}
			case '\u012b': {
				result= 105;
				break;
			}
			case '\u012c': {
				result= 73;
				break;
			}
			case '\u012d': {
				result= 105;
				break;
			}
			case '\u012e': {
				result= 73;
				break;
			}
			case '\u012f': {
				result= 105;
				break;
			}
			case '\u0130': {
				result= 73;
				break;
			}
			case '\u0134': {
				result= 74;
				break;
			}
			case '\u0135': {
				result= 106;
				break;
			}
			case '\u0136': {
				result= 75;
				break;
			}
			case '\u0137': {
				result= 107;
				break;
			}
			case '\u0139': {
				result= 76;
				break;
			}
			case '\u013a': {
				result= 108;
				break;
			}
			case '\u013b': {
				result= 76;
				break;
			}
			case '\u013c': {
				result= 108;
				break;
			}
			case '\u013d': {
				result= 76;
				break;
			}
			case '\u013e': {
				result= 108;
				break;
			}
			case '\u0141': {
				result= 76;
				break;
			}
			case '\u0142': {
				result= 108;
				break;
			}
			case '\u0143': {
				result= 78;
				break;
			}
			case '\u0144': {
				result= 110;
				break;
			}
			case '\u0145': {
				result= 78;
				break;
			}
			case '\u0146': {
				result= 110;
				break;
			}
			case '\u0147': {
				result= 78;
				break;
			}
			case '\u0148': {
				result= 110;
				break;
			}
			case '\u014c': {
				result= 79;
				break;
			}
			case '\u014d': {
				result= 111;
				break;
			}
			case '\u014e': {
				result= 79;
				break;
			}
			case '\u014f': {
				result= 111;
				break;
			}
			case '\u0150': {
				result= 79;
				break;
			}
			case '\u0151': {
				result= 111;
				break;
			}
			case '\u0154': {
				result= 82;
				break;
			}
			case '\u0155': {
				result= 114;
				break;
			}
			case '\u0156': {
				result= 82;
				break;
			}
			case '\u0157': {
				result= 114;
				break;
			}
			case '\u0158': {
				result= 82;
				break;
			}
			case '\u0159': {
				result= 114;
				break;
			}
			case '\u015a': {
				result= 83;
				break;
			}
			case '\u015b': {
				result= 115;
				break;
			}
			case '\u015c': {
				result= 83;
				break;
			}
			case '\u015d': {
				result= 115;
				break;
			}
			case '\u015e': {
				result= 83;
				break;
			}
			case '\u015f': {
				result= 115;
				break;
			}
			case '\u0160': {
				result= 83;
				break;
			}
			case '\u0161': {
				result= 115;
				break;
			}
			case '\u0162': {
				result= 84;
				break;
			}
			case '\u0163': {
				result= 116;
				break;
			}
			case '\u0164': {
				result= 84;
				break;
			}
			case '\u0165': {
				result= 116;
				break;
			}
			case '\u0166': {
				result= 84;
				break;
			}
			case '\u0167': {
				result= 116;
				break;
			}
			case '\u0168': {
				result= 85;
				break;
			}
			case '\u0169': {
				result= 117;
				break;
			}
			case '\u016a': {
				result= 85;
				break;
			}
			case '\u016b': {
				result= 117;
				break;
			}
			case '\u016c': {
				result= 85;
				break;
			}
			case '\u016d': {
				result= 117;
				break;
			}
			case '\u016e': {
				result= 85;
				break;
			}
			case '\u016f': {
				result= 117;
				break;
			}
			case '\u0170': {
				result= 85;
				break;
			}
			case '\u0171': {
				result= 117;
				break;
			}
			case '\u0172': {
				result= 85;
				break;
			}
			case '\u0173': {
				result= 117;
				break;
			}
			case '\u0174': {
				result= 87;
				break;
			}
			case '\u0175': {
				result= 119;
				break;
			}
			case '\u0176': {
				result= 89;
				break;
			}
			case '\u0177': {
				result= 121;
				break;
			}
			case '\u0178': {
				result= 89;
				break;
			}
			case '\u0179': {
				result= 90;
				break;
			}
			case '\u017a': {
				result= 122;
				break;
			}
			case '\u017b': {
				result= 90;
				break;
			}
			case '\u017c': {
				result= 122;
				break;
			}
			case '\u017d': {
				result= 90;
				break;
			}
			case '\u017e': {
				result= 122;
				break;
			}
			// Labels from 0x0180 to 0x01F0 are sparse, and each listed one yields a result between
			// 65 and 122. Any value in this span without a case falls through to the default.
			case '\u0180': {
				result= 98;
				break;
			}
			case '\u0197': {
				result= 73;
				break;
			}
			case '\u019a': {
				result= 108;
				break;
			}
			case '\u019f': {
				result= 79;
				break;
			}
			case '\u01a0': {
				result= 79;
				break;
			}
			case '\u01a1': {
				result= 111;
				break;
			}
			case '\u01ab': {
				result= 116;
				break;
			}
			case '\u01ae': {
				result= 84;
				break;
			}
			case '\u01af': {
				result= 85;
				break;
			}
			case '\u01b0': {
				result= 117;
				break;
			}
			case '\u01cd': {
				result= 65;
				break;
			}
			case '\u01ce': {
				result= 97;
				break;
			}
			case '\u01cf': {
				result= 73;
				break;
			}
			case '\u01d0': {
				result= 105;
				break;
			}
			case '\u01d1': {
				result= 79;
				break;
			}
			case '\u01d2': {
				result= 111;
				break;
			}
			case '\u01d3': {
				result= 85;
				break;
			}
			case '\u01d4': {
				result= 117;
				break;
			}
			case '\u01d5': {
				result= 85;
				break;
			}
			case '\u01d6': {
				result= 117;
				break;
			}
			case '\u01d7': {
				result= 85;
				break;
			}
			case '\u01d8': {
				result= 117;
				break;
			}
			case '\u01d9': {
				result= 85;
				break;
			}
			case '\u01da': {
				result= 117;
				break;
			}
			case '\u01db': {
				result= 85;
				break;
			}
			case '\u01dc': {
				result= 117;
				break;
			}
			case '\u01de': {
				result= 65;
				break;
			}
			case '\u01df': {
				result= 97;
				break;
			}
			case '\u01e4': {
				result= 71;
				break;
			}
			case '\u01e5': {
				result= 103;
				break;
			}
			case '\u01e6': {
				result= 71;
				break;
			}
			case '\u01e7': {
				result= 103;
				break;
			}
			case '\u01e8': {
				result= 75;
				break;
			}
			case '\u01e9': {
				result= 107;
				break;
			}
			case '\u01ea': {
				result= 79;
				break;
			}
			case '\u01eb': {
				result= 111;
				break;
			}
			case '\u01ec': {
				result= 79;
				break;
			}
			case '\u01ed': {
				result= 111;
				break;
			}
			case '\u01f0': {
				result= 106;
				break;
			}
			// Several different labels fold onto one byte here. 0x2013 and 0x2014 both give 45,
			// three labels give 39 and three give 34, so after encoding there is no way to tell
			// which of them was present.
			case '\u2013': {
				result= 45;
				break;
			}
			case '\u2014': {
				result= 45;
				break;
			}
			case '\u2018': {
				result= 39;
				break;
			}
			case '\u2019': {
				result= 39;
				break;
			}
			case '\u201a': {
				result= 39;
				break;
			}
			case '\u201c': {
				result= 34;
				break;
			}
			case '\u201d': {
				result= 34;
				break;
			}
			case '\u201e': {
				result= 34;
				break;
			}
			// 0x2020 and 0x2021 yield 197 and 216, two more results above 127; these bytes decode
			// to 9532 and 9578.
			case '\u2020': {
				result= 197;
				break;
			}
			case '\u2021': {
				result= 216;
				break;
			}
			case '\u2022': {
				result= 7;
				break;
			}
			case '\u2026': {
				result= 58;
				break;
			}
			case '\u2030': {
				result= 37;
				break;
			}
			case '\u2039': {
				result= 60;
				break;
			}
			case '\u203a': {
				result= 62;
				break;
			}
			case '\u203c': {
				result= 19;
				break;
			}
			case '\u2122': {
				result= 84;
				break;
			}
			// From 0x2190 through 0x266B every label yields a byte below 32, except 0x2302, which
			// gives 127. All of these land in the identity range, so each decodes back as its own
			// small number.
			case '\u2190': {
				result= 27;
				break;
			}
			case '\u2191': {
				result= 24;
				break;
			}
			case '\u2192': {
				result= 26;
				break;
			}
			case '\u2193': {
				result= 25;
				break;
			}
			case '\u2194': {
				result= 29;
				break;
			}
			case '\u2195': {
				result= 18;
				break;
			}
			case '\u21a8': {
				result= 23;
				break;
			}
			case '\u221f': {
				result= 28;
				break;
			}
			case '\u2302': {
				result= 127;
				break;
			}
			case '\u25ac': {
				result= 22;
				break;
			}
			case '\u25b2': {
				result= 30;
				break;
			}
			case '\u25ba': {
				result= 16;
				break;
			}
			case '\u25bc': {
				result= 31;
				break;
			}
			case '\u25c4': {
				result= 17;
				break;
			}
			case '\u25cb': {
				result= 9;
				break;
			}
			case '\u25d8': {
				result= 8;
				break;
			}
			case '\u25d9': {
				result= 10;
				break;
			}
			case '\u263a': {
				result= 1;
				break;
			}
			case '\u263b': {
				result= 2;
				break;
			}
			case '\u263c': {
				result= 15;
				break;
			}
			case '\u2640': {
				result= 12;
				break;
			}
			case '\u2642': {
				result= 11;
				break;
			}
			case '\u2660': {
				result= 6;
				break;
			}
			case '\u2663': {
				result= 5;
				break;
			}
			case '\u2665': {
				result= 3;
				break;
			}
			case '\u2666': {
				result= 4;
				break;
			}
			case '\u266a': {
				result= 13;
				break;
			}
			case '\u266b': {
				result= 14;
				break;
			}
			// Labels 0xFF01 to 0xFF5E map to their value minus 0xFEE0 (65248): 0xFF01 is 65281 and
			// gives 33, and 0xFF5E gives 126. 0xFF1F has no case, yet the default also gives 63,
			// which equals 0xFF1F minus 0xFEE0. The whole run therefore follows the same rule.
			case '\uff01': {
				result= 33;
				break;
			}
			case '\uff02': {
				result= 34;
				break;
			}
			case '\uff03': {
				result= 35;
				break;
			}
			case '\uff04': {
				result= 36;
				break;
			}
			case '\uff05': {
				result= 37;
				break;
			}
			case '\uff06': {
				result= 38;
				break;
			}
			case '\uff07': {
				result= 39;
				break;
			}
			case '\uff08': {
				result= 40;
				break;
			}
			case '\uff09': {
				result= 41;
				break;
			}
			case '\uff0a': {
				result= 42;
				break;
			}
			case '\uff0b': {
				result= 43;
				break;
			}
			case '\uff0c': {
				result= 44;
				break;
			}
			case '\uff0d': {
				result= 45;
				break;
			}
			case '\uff0e': {
				result= 46;
				break;
			}
			case '\uff0f': {
				result= 47;
				break;
			}
			case '\uff10': {
				result= 48;
				break;
			}
			case '\uff11': {
				result= 49;
				break;
			}
			case '\uff12': {
				result= 50;
				break;
			}
			case '\uff13': {
				result= 51;
				break;
			}
			case '\uff14': {
				result= 52;
				break;
			}
			case '\uff15': {
				result= 53;
				break;
			}
			case '\uff16': {
				result= 54;
				break;
			}
			case '\uff17': {
				result= 55;
				break;
			}
			case '\uff18': {
				result= 56;
				break;
			}
			case '\uff19': {
				result= 57;
				break;
			}
			case '\uff1a': {
				result= 58;
				break;
			}
			case '\uff1b': {
				result= 59;
				break;
			}
			case '\uff1c': {
				result= 60;
				break;
			}
			case '\uff1d': {
				result= 61;
				break;
			}
			case '\uff1e': {
				result= 62;
				break;
			}
			case '\uff20': {
				result= 64;
				break;
			}
			case '\uff21': {
				result= 65;
				break;
			}
			case '\uff22': {
				result= 66;
				break;
			}
			case '\uff23': {
				result= 67;
				break;
			}
			case '\uff24': {
				result= 68;
				break;
			}
			case '\uff25': {
				result= 69;
				break;
			}
			case '\uff26': {
				result= 70;
				break;
			}
			case '\uff27': {
				result= 71;
				break;
			}
			case '\uff28': {
				result= 72;
				break;
			}
			case '\uff29': {
				result= 73;
				break;
			}
			case '\uff2a': {
				result= 74;
				break;
			}
			case '\uff2b': {
				result= 75;
				break;
			}
			case '\uff2c': {
				result= 76;
				break;
			}
			case '\uff2d': {
				result= 77;
				break;
			}
			case '\uff2e': {
				result= 78;
				break;
			}
			case '\uff2f': {
				result= 79;
				break;
			}
			case '\uff30': {
				result= 80;
				break;
			}
			case '\uff31': {
				result= 81;
				break;
			}
			case '\uff32': {
				result= 82;
				break;
			}
			case '\uff33': {
				result= 83;
				break;
			}
			case '\uff34': {
				result= 84;
				break;
			}
			case '\uff35': {
				result= 85;
				break;
			}
			case '\uff36': {
				result= 86;
				break;
			}
			case '\uff37': {
				result= 87;
				break;
			}
			case '\uff38': {
				result= 88;
				break;
			}
			case '\uff39': {
				result= 89;
				break;
			}
			case '\uff3a': {
				result= 90;
				break;
			}
			case '\uff3b': {
				result= 91;
				break;
			}
			case '\uff3c': {
				result= 92;
				break;
			}
			case '\uff3d': {
				result= 93;
				break;
			}
			case '\uff3e': {
				result= 94;
				break;
			}
			case '\uff3f': {
				result= 95;
				break;
			}
			case '\uff40': {
				result= 96;
				break;
			}
			case '\uff41': {
				result= 97;
				break;
			}
			case '\uff42': {
				result= 98;
				break;
			}
			case '\uff43': {
				result= 99;
				break;
			}
			case '\uff44': {
				result= 100;
				break;
			}
			case '\uff45': {
				result= 101;
				break;
			}
			case '\uff46': {
				result= 102;
				break;
			}
			case '\uff47': {
				result= 103;
				break;
			}
			case '\uff48': {
				result= 104;
				break;
			}
			case '\uff49': {
				result= 105;
				break;
			}
			case '\uff4a': {
				result= 106;
				break;
			}
			case '\uff4b': {
				result= 107;
				break;
			}
			case '\uff4c': {
				result= 108;
				break;
			}
			case '\uff4d': {
				result= 109;
				break;
			}
			case '\uff4e': {
				result= 110;
				break;
			}
			case '\uff4f': {
				result= 111;
				break;
			}
			case '\uff50': {
				result= 112;
				break;
			}
			case '\uff51': {
				result= 113;
				break;
			}
			case '\uff52': {
				result= 114;
				break;
			}
			case '\uff53': {
				result= 115;
				break;
			}
			case '\uff54': {
				result= 116;
				break;
			}
			case '\uff55': {
				result= 117;
				break;
			}
			case '\uff56': {
				result= 118;
				break;
			}
			case '\uff57': {
				result= 119;
				break;
			}
			case '\uff58': {
				result= 120;
				break;
			}
			case '\uff59': {
				result= 121;
				break;
			}
			case '\uff5a': {
				result= 122;
				break;
			}
			case '\uff5b': {
				result= 123;
				break;
			}
			case '\uff5c': {
				result= 124;
				break;
			}
			case '\uff5d': {
				result= 125;
				break;
			}
			case '\uff5e': {
				result= 126;
				break;
			}
			// Every char matched by neither the table nor a case ends here. That includes
			// surrogate halves and everything above 0xFF5E, since the largest char value in the
			// table is 9632. Byte 63 lies in the identity range and decodes back as char 63.
			default: {
				result= 63;
				break;
			}
		}
		// The cast keeps the low eight bits, so the results 179, 191, 197, 216 and 231 come out as
		// negative bytes.
		return (byte) result;
	}

	/**
	 * Maps one byte to its char through bytesToChars alone. No fallback path is needed because the
	 * table covers all 256 byte values.
	 */
	@Override
	protected char decodeByte(byte value) {
		// Java bytes are signed, so masking with 0xFF turns -128 to -1 into 128 to 255 before the
		// lookup; for example, byte -1 becomes key 255 and yields char 160. The stored Integer is
		// then unboxed and narrowed to char. Every stored value is below 65536, so the narrowing
		// loses nothing.
		return (char) bytesToChars.get(value & 0xFF).intValue();
	}
}
