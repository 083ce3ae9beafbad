/*
 * Maps each of the 256 byte values to one char and back, through two static HashMaps that are
 * filled once when the class loads and shared by all instances. toUnicode is written out entry by
 * entry, and fromUnicode is derived from it by swapping keys and values. decodeByte reads the
 * first map and encodeChar the second. Unlike EbcdicEncoding, there is no secondary fallback: any
 * char missing from fromUnicode encodes straight to '?'. The constructor only forwards 29001 to
 * SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class GreekSingleByteEncoding extends SingleByteEncoding2
{
	/**
	 * Keyed by unsigned byte value 0–255, with every key put below. Values reach up to 63743,
	 * which still fits in a char.
	 */
	static HashMap<Integer, Integer> toUnicode = new HashMap<Integer, Integer>();
	/**
	 * Inverse of toUnicode, from code point to unsigned byte; it is filled only by the loop that
	 * ends the static block.
	 */
	static HashMap<Integer, Integer> fromUnicode = new HashMap<Integer, Integer>();

	static
	{
		// Key 0 and keys 32 through 127 map to themselves, so those bytes round-trip unchanged.
		// The other keys map to code points outside that range, many far above 255.
		toUnicode.put(0, 0);
		toUnicode.put(1, 902);
		toUnicode.put(2, 904);
		toUnicode.put(3, 905);
		toUnicode.put(4, 906);
		toUnicode.put(5, 908);
		toUnicode.put(6, 910);
		toUnicode.put(7, 176);
		toUnicode.put(8, 9688);
		toUnicode.put(9, 9675);
		toUnicode.put(10, 9689);
		toUnicode.put(11, 9794);
		toUnicode.put(12, 9792);
		toUnicode.put(13, 9834);
		toUnicode.put(14, 9836);
		toUnicode.put(15, 9788);
		toUnicode.put(16, 9654);
		toUnicode.put(17, 9664);
		toUnicode.put(18, 8597);
		toUnicode.put(19, 8252);
		toUnicode.put(20, 182);
		toUnicode.put(21, 167);
		toUnicode.put(22, 163);
		toUnicode.put(23, 911);
		toUnicode.put(24, 8593);
		toUnicode.put(25, 8595);
		toUnicode.put(26, 8594);
		toUnicode.put(27, 8592);
		toUnicode.put(28, 203);
		toUnicode.put(29, 8596);
		toUnicode.put(30, 9650);
		toUnicode.put(31, 9660);
		toUnicode.put(32, 32);
		toUnicode.put(33, 33);
		toUnicode.put(34, 34);
		toUnicode.put(35, 35);
		toUnicode.put(36, 36);
		toUnicode.put(37, 37);
		toUnicode.put(38, 38);
		toUnicode.put(39, 39);
		toUnicode.put(40, 40);
		toUnicode.put(41, 41);
		toUnicode.put(42, 42);
		toUnicode.put(43, 43);
		toUnicode.put(44, 44);
		toUnicode.put(45, 45);
		toUnicode.put(46, 46);
		toUnicode.put(47, 47);
		toUnicode.put(48, 48);
		toUnicode.put(49, 49);
		toUnicode.put(50, 50);
		toUnicode.put(51, 51);
		toUnicode.put(52, 52);
		toUnicode.put(53, 53);
		toUnicode.put(54, 54);
		toUnicode.put(55, 55);
		toUnicode.put(56, 56);
		toUnicode.put(57, 57);
		toUnicode.put(58, 58);
		toUnicode.put(59, 59);
		toUnicode.put(60, 60);
		toUnicode.put(61, 61);
		toUnicode.put(62, 62);
		toUnicode.put(63, 63);
		toUnicode.put(64, 64);
		toUnicode.put(65, 65);
		toUnicode.put(66, 66);
		toUnicode.put(67, 67);
		toUnicode.put(68, 68);
		toUnicode.put(69, 69);
		toUnicode.put(70, 70);
		toUnicode.put(71, 71);
		toUnicode.put(72, 72);
		toUnicode.put(73, 73);
		toUnicode.put(74, 74);
		toUnicode.put(75, 75);
		toUnicode.put(76, 76);
		toUnicode.put(77, 77);
		toUnicode.put(78, 78);
		toUnicode.put(79, 79);
		toUnicode.put(80, 80);
		toUnicode.put(81, 81);
		toUnicode.put(82, 82);
		toUnicode.put(83, 83);
		toUnicode.put(84, 84);
		toUnicode.put(85, 85);
		toUnicode.put(86, 86);
		toUnicode.put(87, 87);
		toUnicode.put(88, 88);
		toUnicode.put(89, 89);
		toUnicode.put(90, 90);
		toUnicode.put(91, 91);
		toUnicode.put(92, 92);
		toUnicode.put(93, 93);
		toUnicode.put(94, 94);
		toUnicode.put(95, 95);
		toUnicode.put(96, 96);
		toUnicode.put(97, 97);
		toUnicode.put(98, 98);
		toUnicode.put(99, 99);
		toUnicode.put(100, 100);
		toUnicode.put(101, 101);
		toUnicode.put(102, 102);
		toUnicode.put(103, 103);
		toUnicode.put(104, 104);
		toUnicode.put(105, 105);
		toUnicode.put(106, 106);
		toUnicode.put(107, 107);
		toUnicode.put(108, 108);
		toUnicode.put(109, 109);
		toUnicode.put(110, 110);
		toUnicode.put(111, 111);
		toUnicode.put(112, 112);
		toUnicode.put(113, 113);
		toUnicode.put(114, 114);
		toUnicode.put(115, 115);
		toUnicode.put(116, 116);
		toUnicode.put(117, 117);
		toUnicode.put(118, 118);
		toUnicode.put(119, 119);
		toUnicode.put(120, 120);
		toUnicode.put(121, 121);
		toUnicode.put(122, 122);
		toUnicode.put(123, 123);
		toUnicode.put(124, 124);
		toUnicode.put(125, 125);
		toUnicode.put(126, 126);
		toUnicode.put(127, 127);
		toUnicode.put(128, 199);
		toUnicode.put(129, 252);
		toUnicode.put(130, 233);
		toUnicode.put(131, 226);
		toUnicode.put(132, 228);
		toUnicode.put(133, 224);
		toUnicode.put(134, 229);
		toUnicode.put(135, 231);
		toUnicode.put(136, 234);
		toUnicode.put(137, 235);
		toUnicode.put(138, 232);
		toUnicode.put(139, 239);
		toUnicode.put(140, 238);
		toUnicode.put(141, 236);
		toUnicode.put(142, 196);
		toUnicode.put(143, 197);
		toUnicode.put(144, 201);
		toUnicode.put(145, 230);
		toUnicode.put(146, 198);
		toUnicode.put(147, 244);
		toUnicode.put(148, 246);
		toUnicode.put(149, 242);
		toUnicode.put(150, 251);
		toUnicode.put(151, 249);
		toUnicode.put(152, 913);
		toUnicode.put(153, 214);
		toUnicode.put(154, 220);
		toUnicode.put(155, 248);
		toUnicode.put(156, 945);
		toUnicode.put(157, 216);
		toUnicode.put(158, 940);
		toUnicode.put(159, 914);
		toUnicode.put(160, 225);
		toUnicode.put(161, 237);
		toUnicode.put(162, 243);
		toUnicode.put(163, 250);
		toUnicode.put(164, 241);
		toUnicode.put(165, 209);
		toUnicode.put(166, 946);
		toUnicode.put(167, 915);
		toUnicode.put(168, 947);
		toUnicode.put(169, 916);
		toUnicode.put(170, 948);
		toUnicode.put(171, 917);
		toUnicode.put(172, 949);
		toUnicode.put(173, 941);
		toUnicode.put(174, 918);
		toUnicode.put(175, 950);
		toUnicode.put(176, 919);
		toUnicode.put(177, 951);
		toUnicode.put(178, 942);
		toUnicode.put(179, 9474);
		toUnicode.put(180, 170);
		toUnicode.put(181, 193);
		toUnicode.put(182, 194);
		toUnicode.put(183, 192);
		toUnicode.put(184, 920);
		toUnicode.put(185, 952);
		toUnicode.put(186, 9553);
		toUnicode.put(187, 9559);
		toUnicode.put(188, 9565);
		toUnicode.put(189, 921);
		toUnicode.put(190, 938);
		toUnicode.put(191, 9488);
		toUnicode.put(192, 9492);
		toUnicode.put(193, 186);
		toUnicode.put(194, 161);
		toUnicode.put(195, 191);
		toUnicode.put(196, 9472);
		toUnicode.put(197, 900);
		toUnicode.put(198, 227);
		toUnicode.put(199, 195);
		toUnicode.put(200, 9562);
		toUnicode.put(201, 9556);
		toUnicode.put(202, 953);
		toUnicode.put(203, 943);
		toUnicode.put(204, 970);
		toUnicode.put(205, 9552);
		toUnicode.put(206, 912);
		toUnicode.put(207, 922);
		toUnicode.put(208, 954);
		toUnicode.put(209, 923);
		toUnicode.put(210, 202);
		toUnicode.put(211, 955);
		toUnicode.put(212, 924);
		toUnicode.put(213, 956);
		toUnicode.put(214, 205);
		toUnicode.put(215, 925);
		toUnicode.put(216, 957);
		toUnicode.put(217, 9496);
		toUnicode.put(218, 9484);
		toUnicode.put(219, 926);
		toUnicode.put(220, 958);
		toUnicode.put(221, 927);
		toUnicode.put(222, 959);
		toUnicode.put(223, 972);
		toUnicode.put(224, 211);
		toUnicode.put(225, 223);
		toUnicode.put(226, 212);
		toUnicode.put(227, 928);
		toUnicode.put(228, 245);
		toUnicode.put(229, 213);
		toUnicode.put(230, 960);
		toUnicode.put(231, 929);
		toUnicode.put(232, 961);
		toUnicode.put(233, 218);
		toUnicode.put(234, 931);
		toUnicode.put(235, 962);
		toUnicode.put(236, 963);
		toUnicode.put(237, 932);
		toUnicode.put(238, 964);
		toUnicode.put(239, 933);
		toUnicode.put(240, 939);
		toUnicode.put(241, 965);
		toUnicode.put(242, 973);
		toUnicode.put(243, 971);
		toUnicode.put(244, 944);
		toUnicode.put(245, 934);
		toUnicode.put(246, 966);
		toUnicode.put(247, 935);
		toUnicode.put(248, 967);
		toUnicode.put(249, 936);
		toUnicode.put(250, 903);
		toUnicode.put(251, 968);
		toUnicode.put(252, 937);
		toUnicode.put(253, 969);
		toUnicode.put(254, 974);
		toUnicode.put(255, 63743);

		// No value is rewritten here. If two bytes shared a code point, the survivor would depend
		// on HashMap iteration order.
		for (Map.Entry<Integer, Integer> entry : toUnicode.entrySet())
		{
			// Stores the key as an Integer from 0 to 255; encodeChar later narrows it, so 255
			// becomes -1.
			fromUnicode.put(entry.getValue(), entry.getKey());
		}
	}

	public GreekSingleByteEncoding()
	{
		// Only forwards 29001 upward; no instance state is created, because both maps are static.
		super(29001);
	}

	@Override
	protected byte encodeChar(char ch)
	{
		// The containsKey check is needed because get returns null for an unmapped char, and
		// byteValue would then throw.
		if (fromUnicode.containsKey((int)ch))
		{
			// byteValue narrows the stored 0–255 int to a signed byte; for example, 200 becomes
			// -56.
			return fromUnicode.get((int)ch).byteValue();
		}
		else
		{
			// Every char outside the table becomes byte 63. Because toUnicode maps 63 to itself,
			// decoding returns '?' rather than the original char, so the substitution loses data
			// but never throws.
			return (byte)'?';
		}
	}

	@Override
	protected char decodeByte(byte code)
	{
		// The & 0xFF undoes sign extension, so byte -1 looks up key 255 and yields 63743. Without
		// the mask, a negative byte would miss, and unboxing the null would throw.
		return (char)toUnicode.get((int)code & 0xFF).intValue();
	}
}
