/*
 * Converts between single bytes and Java chars for a one-byte character set, using a fixed table
 * built once when the class loads. The static initializer fills byteToChar with an entry for every
 * byte value 0 to 255, then inverts it into charToByte; both maps are static, so all instances
 * share them, and class initialization completes them before encode or decode can run. decode is a
 * direct table lookup. encode first tries the exact inverse mapping, then a hand-written list of
 * look-alike substitutes, and finally falls back to 63. Both methods override hooks of
 * SingleByteEncoding2, and the constructor passes that superclass a fixed number.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances carry no state of their own; every lookup goes through the two static maps, so all
 * instances behave identically.
 */
public class Iso885915Codec extends SingleByteEncoding2
{
	/**
	 * Decode table keyed by unsigned byte value (0 to 255), with a char's code point as the value;
	 * it holds exactly one entry per key, which decode relies on so that it never unboxes a null.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Encode table built from byteToChar by swapping keys and values; no code point appears twice
	 * as a value in byteToChar, so this map also ends up with 256 entries and each char maps back
	 * to a single byte.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	
	static {
		// Values 0 through 160 map to themselves, so text in that range passes through encode and
		// decode unchanged, e.g. byte 65 decodes to char 65 and char 65 encodes back to byte 65.
		byteToChar.put(0, 0);
		byteToChar.put(1, 1);
		byteToChar.put(2, 2);
		byteToChar.put(3, 3);
		byteToChar.put(4, 4);
		byteToChar.put(5, 5);
		byteToChar.put(6, 6);
		byteToChar.put(7, 7);
		byteToChar.put(8, 8);
		byteToChar.put(9, 9);
		byteToChar.put(10, 10);
		byteToChar.put(11, 11);
		byteToChar.put(12, 12);
		byteToChar.put(13, 13);
		byteToChar.put(14, 14);
		byteToChar.put(15, 15);
		byteToChar.put(16, 16);
		byteToChar.put(17, 17);
		byteToChar.put(18, 18);
		byteToChar.put(19, 19);
		byteToChar.put(20, 20);
		byteToChar.put(21, 21);
		byteToChar.put(22, 22);
		byteToChar.put(23, 23);
		byteToChar.put(24, 24);
		byteToChar.put(25, 25);
		byteToChar.put(26, 26);
		byteToChar.put(27, 27);
		byteToChar.put(28, 28);
		byteToChar.put(29, 29);
		byteToChar.put(30, 30);
		byteToChar.put(31, 31);
		byteToChar.put(32, 32);
		byteToChar.put(33, 33);
		byteToChar.put(34, 34);
		byteToChar.put(35, 35);
		byteToChar.put(36, 36);
		byteToChar.put(37, 37);
		byteToChar.put(38, 38);
		byteToChar.put(39, 39);
		byteToChar.put(40, 40);
		byteToChar.put(41, 41);
		byteToChar.put(42, 42);
		byteToChar.put(43, 43);
		byteToChar.put(44, 44);
		byteToChar.put(45, 45);
		byteToChar.put(46, 46);
		byteToChar.put(47, 47);
		byteToChar.put(48, 48);
		byteToChar.put(49, 49);
		byteToChar.put(50, 50);
		byteToChar.put(51, 51);
		byteToChar.put(52, 52);
		byteToChar.put(53, 53);
		byteToChar.put(54, 54);
		byteToChar.put(55, 55);
		byteToChar.put(56, 56);
		byteToChar.put(57, 57);
		byteToChar.put(58, 58);
		byteToChar.put(59, 59);
		byteToChar.put(60, 60);
		byteToChar.put(61, 61);
		byteToChar.put(62, 62);
		byteToChar.put(63, 63);
		byteToChar.put(64, 64);
		byteToChar.put(65, 65);
		byteToChar.put(66, 66);
		byteToChar.put(67, 67);
		byteToChar.put(68, 68);
		byteToChar.put(69, 69);
		byteToChar.put(70, 70);
		byteToChar.put(71, 71);
		byteToChar.put(72, 72);
		byteToChar.put(73, 73);
		byteToChar.put(74, 74);
		byteToChar.put(75, 75);
		byteToChar.put(76, 76);
		byteToChar.put(77, 77);
		byteToChar.put(78, 78);
		byteToChar.put(79, 79);
		byteToChar.put(80, 80);
		byteToChar.put(81, 81);
		byteToChar.put(82, 82);
		byteToChar.put(83, 83);
		byteToChar.put(84, 84);
		byteToChar.put(85, 85);
		byteToChar.put(86, 86);
		byteToChar.put(87, 87);
		byteToChar.put(88, 88);
		byteToChar.put(89, 89);
		byteToChar.put(90, 90);
		byteToChar.put(91, 91);
		byteToChar.put(92, 92);
		byteToChar.put(93, 93);
		byteToChar.put(94, 94);
		byteToChar.put(95, 95);
		byteToChar.put(96, 96);
		byteToChar.put(97, 97);
		byteToChar.put(98, 98);
		byteToChar.put(99, 99);
		byteToChar.put(100, 100);
		byteToChar.put(101, 101);
		byteToChar.put(102, 102);
		byteToChar.put(103, 103);
		byteToChar.put(104, 104);
		byteToChar.put(105, 105);
		byteToChar.put(106, 106);
		byteToChar.put(107, 107);
		byteToChar.put(108, 108);
		byteToChar.put(109, 109);
		byteToChar.put(110, 110);
		byteToChar.put(111, 111);
		byteToChar.put(112, 112);
		byteToChar.put(113, 113);
		byteToChar.put(114, 114);
		byteToChar.put(115, 115);
		byteToChar.put(116, 116);
		byteToChar.put(117, 117);
		byteToChar.put(118, 118);
		byteToChar.put(119, 119);
		byteToChar.put(120, 120);
		byteToChar.put(121, 121);
		byteToChar.put(122, 122);
		byteToChar.put(123, 123);
		byteToChar.put(124, 124);
		byteToChar.put(125, 125);
		byteToChar.put(126, 126);
		byteToChar.put(127, 127);
		byteToChar.put(128, 128);
		byteToChar.put(129, 129);
		byteToChar.put(130, 130);
		byteToChar.put(131, 131);
		byteToChar.put(132, 132);
		byteToChar.put(133, 133);
		byteToChar.put(134, 134);
		byteToChar.put(135, 135);
		byteToChar.put(136, 136);
		byteToChar.put(137, 137);
		byteToChar.put(138, 138);
		byteToChar.put(139, 139);
		byteToChar.put(140, 140);
		byteToChar.put(141, 141);
		byteToChar.put(142, 142);
		byteToChar.put(143, 143);
		byteToChar.put(144, 144);
		byteToChar.put(145, 145);
		byteToChar.put(146, 146);
		byteToChar.put(147, 147);
		byteToChar.put(148, 148);
		byteToChar.put(149, 149);
		byteToChar.put(150, 150);
		byteToChar.put(151, 151);
		byteToChar.put(152, 152);
		byteToChar.put(153, 153);
		byteToChar.put(154, 154);
		byteToChar.put(155, 155);
		byteToChar.put(156, 156);
		byteToChar.put(157, 157);
		byteToChar.put(158, 158);
		byteToChar.put(159, 159);
		byteToChar.put(160, 160);
		// From here most entries follow code = b + 864, e.g. 161 + 864 = 1025 and 239 + 864 =
		// 1103; bytes 173, 240 and 253 are the only exceptions in the high half.
		byteToChar.put(161, 1025);
		byteToChar.put(162, 1026);
		byteToChar.put(163, 1027);
		byteToChar.put(164, 1028);
		byteToChar.put(165, 1029);
		byteToChar.put(166, 1030);
		byteToChar.put(167, 1031);
		byteToChar.put(168, 1032);
		byteToChar.put(169, 1033);
		byteToChar.put(170, 1034);
		byteToChar.put(171, 1035);
		byteToChar.put(172, 1036);
		// First exception to the b + 864 pattern: byte 173 keeps its own value, so char 173 both
		// decodes from and encodes to byte 173.
		byteToChar.put(173, 173);
		byteToChar.put(174, 1038);
		byteToChar.put(175, 1039);
		byteToChar.put(176, 1040);
		byteToChar.put(177, 1041);
		byteToChar.put(178, 1042);
		byteToChar.put(179, 1043);
		byteToChar.put(180, 1044);
		byteToChar.put(181, 1045);
		byteToChar.put(182, 1046);
		byteToChar.put(183, 1047);
		byteToChar.put(184, 1048);
		byteToChar.put(185, 1049);
		byteToChar.put(186, 1050);
		byteToChar.put(187, 1051);
		byteToChar.put(188, 1052);
		byteToChar.put(189, 1053);
		byteToChar.put(190, 1054);
		byteToChar.put(191, 1055);
		byteToChar.put(192, 1056);
		byteToChar.put(193, 1057);
		byteToChar.put(194, 1058);
		byteToChar.put(195, 1059);
		byteToChar.put(196, 1060);
		byteToChar.put(197, 1061);
		byteToChar.put(198, 1062);
		byteToChar.put(199, 1063);
		byteToChar.put(200, 1064);
		byteToChar.put(201, 1065);
		byteToChar.put(202, 1066);
		byteToChar.put(203, 1067);
		byteToChar.put(204, 1068);
		byteToChar.put(205, 1069);
		byteToChar.put(206, 1070);
		byteToChar.put(207, 1071);
		byteToChar.put(208, 1072);
		byteToChar.put(209, 1073);
		byteToChar.put(210, 1074);
		byteToChar.put(211, 1075);
		byteToChar.put(212, 1076);
		byteToChar.put(213, 1077);
		byteToChar.put(214, 1078);
		byteToChar.put(215, 1079);
		byteToChar.put(216, 1080);
		byteToChar.put(217, 1081);
		byteToChar.put(218, 1082);
		byteToChar.put(219, 1083);
		byteToChar.put(220, 1084);
		byteToChar.put(221, 1085);
		byteToChar.put(222, 1086);
		byteToChar.put(223, 1087);
		byteToChar.put(224, 1088);
		byteToChar.put(225, 1089);
		byteToChar.put(226, 1090);
		byteToChar.put(227, 1091);
		byteToChar.put(228, 1092);
		byteToChar.put(229, 1093);
		byteToChar.put(230, 1094);
		byteToChar.put(231, 1095);
		byteToChar.put(232, 1096);
		byteToChar.put(233, 1097);
		byteToChar.put(234, 1098);
		byteToChar.put(235, 1099);
		byteToChar.put(236, 1100);
		byteToChar.put(237, 1101);
		byteToChar.put(238, 1102);
		byteToChar.put(239, 1103);
		// Second exception: byte 240 maps to 8470 instead of 1104, so 1104 gets no charToByte
		// entry; encode then passes char 1104 to the switch, which has no case for it, and the
		// result is 63.
		byteToChar.put(240, 8470);
		byteToChar.put(241, 1105);
		byteToChar.put(242, 1106);
		byteToChar.put(243, 1107);
		byteToChar.put(244, 1108);
		byteToChar.put(245, 1109);
		byteToChar.put(246, 1110);
		byteToChar.put(247, 1111);
		byteToChar.put(248, 1112);
		byteToChar.put(249, 1113);
		byteToChar.put(250, 1114);
		byteToChar.put(251, 1115);
		byteToChar.put(252, 1116);
		// Third exception: byte 253 maps to 167 rather than 1117, so char 167 encodes to byte 253
		// through the first lookup in encode, before the switch is reached.
		byteToChar.put(253, 167);
		byteToChar.put(254, 1118);
		byteToChar.put(255, 1119);

		// Inverts the finished table, so it must run after all 256 puts above; an entry added to
		// byteToChar later would never reach charToByte. The values are distinct, so the HashMap's
		// iteration order cannot change which byte a char receives.
		for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
		{
			charToByte.put(entry.getValue(), entry.getKey());
		}
	}
	
	
	/**
	 * The tables are already filled by the static initializer, so the constructor does no setup of
	 * its own beyond the superclass call.
	 */
	public Iso885915Codec()
	{
		// The fixed argument 28595 is the only configuration this subclass hands to its
		// superclass.
		super(28595);
	}
	
	/**
	 * Maps one char to one byte in three tiers: an exact table hit, then a listed look-alike, then
	 * 63 for anything else. It never throws for an unmapped char, so lossy output happens without
	 * any signal to the caller.
	 */
	@Override
	protected byte encode(char c)
	{
		// Exact mappings take priority over the switch. The boxed value is unboxed to int and then
		// narrowed to byte, so values above 127 become negative: char 167 gives 253, stored as
		// byte -3, which decode turns back into 253 with its 0xff mask.
		if (charToByte.containsKey((int)c)) return (byte)(int)charToByte.get((int)c);
		// Default for a char that has neither a table entry nor a case below; decode(63) returns
		// char 63, so such a char does not survive a round trip.
		int retv = 63;
		// Reached only when the char is not in charToByte. Checked against the table, none of the
		// case labels is a key of that map, so every case can fire. Each case picks a value from
		// 32 to 126, inside the identity range, so decoding the result gives the char with that
		// same number rather than the original input.
		switch ((int)c)
		{
			/* Equivalent characters */
			case '\u00A1': retv = 33; break;
			// Symbols fold to a nearby value in the identity range, e.g. U+00A2 gives 99 and
			// U+00A9 gives 67.
			case '\u00A2': retv = 99; break;
			case '\u00A4': retv = 36; break;
			case '\u00A5': retv = 89; break;
			case '\u00A6': retv = 124; break;
			case '\u00A9': retv = 67; break;
			case '\u00AA': retv = 97; break;
			case '\u00AB': retv = 60; break;
			case '\u00AE': retv = 82; break;
			case '\u00B2': retv = 50; break;
			case '\u00B3': retv = 51; break;
			case '\u00B7': retv = 46; break;
			case '\u00B8': retv = 44; break;
			case '\u00B9': retv = 49; break;
			case '\u00BA': retv = 111; break;
			case '\u00BB': retv = 62; break;
			// Accented letters fold to a base letter value: each of U+00C0 to U+00C6 gives 65, and
			// decode(65) yields char 65, so the accent is dropped.
			case '\u00C0': retv = 65; break;
			case '\u00C1': retv = 65; break;
			case '\u00C2': retv = 65; break;
			case '\u00C3': retv = 65; break;
			case '\u00C4': retv = 65; break;
			case '\u00C5': retv = 65; break;
			case '\u00C6': retv = 65; break;
			case '\u00C7': retv = 67; break;
			case '\u00C8': retv = 69; break;
			case '\u00C9': retv = 69; break;
			case '\u00CA': retv = 69; break;
			case '\u00CB': retv = 69; break;
			case '\u00CC': retv = 73; break;
			case '\u00CD': retv = 73; break;
			case '\u00CE': retv = 73; break;
			case '\u00CF': retv = 73; break;
			case '\u00D0': retv = 68; break;
			case '\u00D1': retv = 78; break;
			case '\u00D2': retv = 79; break;
			case '\u00D3': retv = 79; break;
			case '\u00D4': retv = 79; break;
			case '\u00D5': retv = 79; break;
			case '\u00D6': retv = 79; break;
			case '\u00D8': retv = 79; break;
			case '\u00D9': retv = 85; break;
			case '\u00DA': retv = 85; break;
			case '\u00DB': retv = 85; break;
			case '\u00DC': retv = 85; break;
			case '\u00DD': retv = 89; break;
			case '\u00E0': retv = 97; break;
			case '\u00E1': retv = 97; break;
			case '\u00E2': retv = 97; break;
			case '\u00E3': retv = 97; break;
			case '\u00E4': retv = 97; break;
			case '\u00E5': retv = 97; break;
			case '\u00E6': retv = 97; break;
			case '\u00E7': retv = 99; break;
			case '\u00E8': retv = 101; break;
			case '\u00E9': retv = 101; break;
			case '\u00EA': retv = 101; break;
			case '\u00EB': retv = 101; break;
			case '\u00EC': retv = 105; break;
			case '\u00ED': retv = 105; break;
			case '\u00EE': retv = 105; break;
			case '\u00EF': retv = 105; break;
			case '\u00F1': retv = 110; break;
			case '\u00F2': retv = 111; break;
			case '\u00F3': retv = 111; break;
			case '\u00F4': retv = 111; break;
			case '\u00F5': retv = 111; break;
			case '\u00F6': retv = 111; break;
			case '\u00F8': retv = 111; break;
			case '\u00F9': retv = 117; break;
			case '\u00FA': retv = 117; break;
			case '\u00FB': retv = 117; break;
			case '\u00FC': retv = 117; break;
			case '\u00FD': retv = 121; break;
			case '\u00FF': retv = 121; break;
			// The same folding continues from U+0100 to U+01F0, with upper and lower forms usually
			// paired on adjacent code points, e.g. U+0100 gives 65 while U+0101 gives 97.
			case '\u0100': retv = 65; break;
			case '\u0101': retv = 97; break;
			case '\u0102': retv = 65; break;
			case '\u0103': retv = 97; break;
			case '\u0104': retv = 65; break;
			case '\u0105': retv = 97; break;
			case '\u0106': retv = 67; break;
			case '\u0107': retv = 99; break;
			case '\u0108': retv = 67; break;
			case '\u0109': retv = 99; break;
			case '\u010A': retv = 67; break;
			case '\u010B': retv = 99; break;
			case '\u010C': retv = 67; break;
			case '\u010D': retv = 99; break;
			case '\u010E': retv = 68; break;
			case '\u010F': retv = 100; break;
			case '\u0110': retv = 68; break;
			case '\u0111': retv = 100; break;
			case '\u0112': retv = 69; break;
			case '\u0113': retv = 101; break;
			case '\u0114': retv = 69; break;
			case '\u0115': retv = 101; break;
			case '\u0116': retv = 69; break;
			case '\u0117': retv = 101; break;
			case '\u0118': retv = 69; break;
			case '\u0119': retv = 101; break;
			case '\u011A': retv = 69; break;
			case '\u011B': retv = 101; break;
			case '\u011C': retv = 71; break;
			case '\u011D': retv = 103; break;
			case '\u011E': retv = 71; break;
			case '\u011F': retv = 103; break;
			case '\u0120': retv = 71; break;
			case '\u0121': retv = 103; break;
			case '\u0122': retv = 71; break;
			case '\u0123': retv = 103; break;
			case '\u0124': retv = 72; break;
			case '\u0125': retv = 104; break;
			case '\u0126': retv = 72; break;
			case '\u0127': retv = 104; break;
			case '\u0128': retv = 73; break;
			case '\u0129': retv = 105; break;
			case '\u012A': retv = 73; break;
			case '\u012B': retv = 105; break;
			case '\u012C': retv = 73; break;
			case '\u012D': retv = 105; break;
			case '\u012E': retv = 73; break;
			case '\u012F': retv = 105; break;
			case '\u0130': retv = 73; break;
			case '\u0131': retv = 105; break;
			case '\u0134': retv = 74; break;
			case '\u0135': retv = 106; break;
			case '\u0136': retv = 75; break;
			case '\u0137': retv = 107; break;
			case '\u0139': retv = 76; break;
			case '\u013A': retv = 108; break;
			case '\u013B': retv = 76; break;
			case '\u013C': retv = 108; break;
			case '\u013D': retv = 76; break;
			case '\u013E': retv = 108; break;
			case '\u0141': retv = 76; break;
			case '\u0142': retv = 108; break;
			case '\u0143': retv = 78; break;
			case '\u0144': retv = 110; break;
			case '\u0145': retv = 78; break;
			case '\u0146': retv = 110; break;
			case '\u0147': retv = 78; break;
			case '\u0148': retv = 110; break;
			case '\u014C': retv = 79; break;
			case '\u014D': retv = 111; break;
			case '\u014E': retv = 79; break;
			case '\u014F': retv = 111; break;
			case '\u0150': retv = 79; break;
			case '\u0151': retv = 111; break;
			case '\u0152': retv = 79; break;
			case '\u0153': retv = 111; break;
			case '\u0154': retv = 82; break;
			case '\u0155': retv = 114; break;
			case '\u0156': retv = 82; break;
			case '\u0157': retv = 114; break;
			case '\u0158': retv = 82; break;
			case '\u0159': retv = 114; break;
			case '\u015A': retv = 83; break;
			case '\u015B': retv = 115; break;
			case '\u015C': retv = 83; break;
			case '\u015D': retv = 115; break;
			case '\u015E': retv = 83; break;
			case '\u015F': retv = 115; break;
			case '\u0160': retv = 83; break;
			case '\u0161': retv = 115; break;
			case '\u0162': retv = 84; break;
			case '\u0163': retv = 116; break;
			case '\u0164': retv = 84; break;
			case '\u0165': retv = 116; break;
			case '\u0166': retv = 84; break;
			case '\u0167': retv = 116; break;
			case '\u0168': retv = 85; break;
			case '\u0169': retv = 117; break;
			case '\u016A': retv = 85; break;
			case '\u016B': retv = 117; break;
			case '\u016C': retv = 85; break;
			case '\u016D': retv = 117; break;
			case '\u016E': retv = 85; break;
			case '\u016F': retv = 117; break;
			case '\u0170': retv = 85; break;
			case '\u0171': retv = 117; break;
			case '\u0172': retv = 85; break;
			case '\u0173': retv = 117; break;
			case '\u0174': retv = 87; break;
			case '\u0175': retv = 119; break;
			case '\u0176': retv = 89; break;
			case '\u0177': retv = 121; break;
			case '\u0178': retv = 89; break;
			case '\u0179': retv = 90; break;
			case '\u017A': retv = 122; break;
			case '\u017B': retv = 90; break;
			case '\u017C': retv = 122; break;
			case '\u017D': retv = 90; break;
			case '\u017E': retv = 122; break;
			case '\u0180': retv = 98; break;
			case '\u0189': retv = 68; break;
			case '\u0191': retv = 70; break;
			case '\u0192': retv = 102; break;
			case '\u0197': retv = 73; break;
			case '\u019A': retv = 108; break;
			case '\u019F': retv = 79; break;
			case '\u01A0': retv = 79; break;
			case '\u01A1': retv = 111; break;
			case '\u01AB': retv = 116; break;
			case '\u01AE': retv = 84; break;
			case '\u01AF': retv = 85; break;
			case '\u01B0': retv = 117; break;
			case '\u01B6': retv = 122; break;
			case '\u01CD': retv = 65; break;
			case '\u01CE': retv = 97; break;
			case '\u01CF': retv = 73; break;
			case '\u01D0': retv = 105; break;
			case '\u01D1': retv = 79; break;
			case '\u01D2': retv = 111; break;
			case '\u01D3': retv = 85; break;
			case '\u01D4': retv = 117; break;
			case '\u01D5': retv = 85; break;
			case '\u01D6': retv = 117; break;
			case '\u01D7': retv = 85; break;
			case '\u01D8': retv = 117; break;
			case '\u01D9': retv = 85; break;
			case '\u01DA': retv = 117; break;
			case '\u01DB': retv = 85; break;
			case '\u01DC': retv = 117; break;
			case '\u01DE': retv = 65; break;
			case '\u01DF': retv = 97; break;
			case '\u01E4': retv = 71; break;
			case '\u01E5': retv = 103; break;
			case '\u01E6': retv = 71; break;
			case '\u01E7': retv = 103; break;
			case '\u01E8': retv = 75; break;
			case '\u01E9': retv = 107; break;
			case '\u01EA': retv = 79; break;
			case '\u01EB': retv = 111; break;
			case '\u01EC': retv = 79; break;
			case '\u01ED': retv = 111; break;
			case '\u01F0': retv = 106; break;
			case '\u0261': retv = 103; break;
			// Modifier letters and combining marks each map to one punctuation value, e.g. U+0300
			// gives 96 and U+0303 gives 126.
			case '\u02B9': retv = 39; break;
			case '\u02BA': retv = 34; break;
			case '\u02BC': retv = 39; break;
			case '\u02C4': retv = 94; break;
			case '\u02C6': retv = 94; break;
			case '\u02C8': retv = 39; break;
			case '\u02CB': retv = 96; break;
			case '\u02CD': retv = 95; break;
			case '\u02DC': retv = 126; break;
			case '\u0300': retv = 96; break;
			case '\u0302': retv = 94; break;
			case '\u0303': retv = 126; break;
			case '\u030E': retv = 34; break;
			case '\u0331': retv = 95; break;
			case '\u0332': retv = 95; break;
			// Spaces U+2000 to U+2006 all give 32, and the dashes, quotes and ellipsis below each
			// give a single value; U+2026 gives 46 once, not three times, because encode always
			// returns exactly one byte per char.
			case '\u2000': retv = 32; break;
			case '\u2001': retv = 32; break;
			case '\u2002': retv = 32; break;
			case '\u2003': retv = 32; break;
			case '\u2004': retv = 32; break;
			case '\u2005': retv = 32; break;
			case '\u2006': retv = 32; break;
			case '\u2010': retv = 45; break;
			case '\u2011': retv = 45; break;
			case '\u2013': retv = 45; break;
			case '\u2014': retv = 45; break;
			case '\u2018': retv = 39; break;
			case '\u2019': retv = 39; break;
			case '\u201A': retv = 44; break;
			case '\u201C': retv = 34; break;
			case '\u201D': retv = 34; break;
			case '\u201E': retv = 34; break;
			case '\u2022': retv = 46; break;
			case '\u2026': retv = 46; break;
			case '\u2032': retv = 39; break;
			case '\u2035': retv = 96; break;
			case '\u2039': retv = 60; break;
			case '\u203A': retv = 62; break;
			// U+2122 yields the single value 84, since one char can only become one byte here.
			case '\u2122': retv = 84; break;
			// Each fullwidth form from U+FF01 to U+FF5E maps to its code point minus 0xFEE0
			// (65248), e.g. U+FF21 is 65313 and 65313 - 65248 = 65. U+FF1F has no case, but its
			// default result, 63, matches the same formula.
			case '\uFF01': retv = 33; break;
			case '\uFF02': retv = 34; break;
			case '\uFF03': retv = 35; break;
			case '\uFF04': retv = 36; break;
			case '\uFF05': retv = 37; break;
			case '\uFF06': retv = 38; break;
			case '\uFF07': retv = 39; break;
			case '\uFF08': retv = 40; break;
			case '\uFF09': retv = 41; break;
			case '\uFF0A': retv = 42; break;
			case '\uFF0B': retv = 43; break;
			case '\uFF0C': retv = 44; break;
			case '\uFF0D': retv = 45; break;
			case '\uFF0E': retv = 46; break;
			case '\uFF0F': retv = 47; break;
			case '\uFF10': retv = 48; break;
			case '\uFF11': retv = 49; break;
			case '\uFF12': retv = 50; break;
			case '\uFF13': retv = 51; break;
			case '\uFF14': retv = 52; break;
			case '\uFF15': retv = 53; break;
			case '\uFF16': retv = 54; break;
			case '\uFF17': retv = 55; break;
			case '\uFF18': retv = 56; break;
			case '\uFF19': retv = 57; break;
			case '\uFF1A': retv = 58; break;
			case '\uFF1B': retv = 59; break;
			case '\uFF1C': retv = 60; break;
			case '\uFF1D': retv = 61; break;
			case '\uFF1E': retv = 62; break;
			case '\uFF20': retv = 64; break;
			case '\uFF21': retv = 65; break;
			case '\uFF22': retv = 66; break;
			case '\uFF23': retv = 67; break;
			case '\uFF24': retv = 68; break;
			case '\uFF25': retv = 69; break;
			case '\uFF26': retv = 70; break;
			case '\uFF27': retv = 71; break;
			case '\uFF28': retv = 72; break;
			case '\uFF29': retv = 73; break;
			case '\uFF2A': retv = 74; break;
			case '\uFF2B': retv = 75; break;
			case '\uFF2C': retv = 76; break;
			case '\uFF2D': retv = 77; break;
			case '\uFF2E': retv = 78; break;
			case '\uFF2F': retv = 79; break;
			case '\uFF30': retv = 80; break;
			case '\uFF31': retv = 81; break;
			case '\uFF32': retv = 82; break;
			case '\uFF33': retv = 83; break;
			case '\uFF34': retv = 84; break;
			case '\uFF35': retv = 85; break;
			case '\uFF36': retv = 86; break;
			case '\uFF37': retv = 87; break;
			case '\uFF38': retv = 88; break;
			case '\uFF39': retv = 89; break;
			case '\uFF3A': retv = 90; break;
			case '\uFF3B': retv = 91; break;
			case '\uFF3C': retv = 92; break;
			case '\uFF3D': retv = 93; break;
			case '\uFF3E': retv = 94; break;
			case '\uFF3F': retv = 95; break;
			case '\uFF40': retv = 96; break;
			case '\uFF41': retv = 97; break;
			case '\uFF42': retv = 98; break;
			case '\uFF43': retv = 99; break;
			case '\uFF44': retv = 100; break;
			case '\uFF45': retv = 101; break;
			case '\uFF46': retv = 102; break;
			case '\uFF47': retv = 103; break;
			case '\uFF48': retv = 104; break;
			case '\uFF49': retv = 105; break;
			case '\uFF4A': retv = 106; break;
			case '\uFF4B': retv = 107; break;
			case '\uFF4C': retv = 108; break;
			case '\uFF4D': retv = 109; break;
			case '\uFF4E': retv = 110; break;
			case '\uFF4F': retv = 111; break;
			case '\uFF50': retv = 112; break;
			case '\uFF51': retv = 113; break;
			case '\uFF52': retv = 114; break;
			case '\uFF53': retv = 115; break;
			case '\uFF54': retv = 116; break;
			case '\uFF55': retv = 117; break;
			case '\uFF56': retv = 118; break;
			case '\uFF57': retv = 119; break;
			case '\uFF58': retv = 120; break;
			case '\uFF59': retv = 121; break;
			case '\uFF5A': retv = 122; break;
			case '\uFF5B': retv = 123; break;
			case '\uFF5C': retv = 124; break;
			case '\uFF5D': retv = 125; break;
			case '\uFF5E': retv = 126; break;
		}
		// Every value retv can hold at this point lies between 32 and 126, so the narrowing cast
		// keeps the number unchanged and the byte is never negative.
		return (byte)retv;
	}
	
	/**
	 * Turns one byte into one char by table lookup. Every byte value has an entry, so unlike
	 * encode there is no fallback path and no lossy case.
	 */
	@Override
	protected char decode(byte b) {
		// The 0xff mask undoes sign extension: byte -3 widens to int -3, the mask makes it 253,
		// and 253 looks up 167. Without the mask, bytes 128 to 255 would arrive as negative keys
		// the table does not hold, and unboxing the null result would throw NullPointerException.
		return (char)(int)byteToChar.get((int)b & 0xff);
	}
	
}
