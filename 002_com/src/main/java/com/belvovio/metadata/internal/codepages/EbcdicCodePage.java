/*
 * Implements a single-byte character mapping on top of SingleByteEncoding2 by supplying its two
 * per-unit hooks, decodeByte and encodeChar. A static initializer fills byteToChar with one char
 * value for each of the 256 byte positions. It then derives charToByte as the inverse of that
 * table, skipping every position whose value is 0x003F. Both maps are static, so they are built
 * once when the class is initialized, before any constructor runs, and are shared by all
 * instances. Decoding is a direct table lookup. Encoding tries the inverse map first, then a
 * switch of fallback byte values, and finally a default byte.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class EbcdicCodePage extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte position, 0 to 255. The static block fills every key in that
	 * range, and decodeByte relies on this, because a missing key would make get return null and
	 * the intValue call fail.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Keyed by char code and valued by unsigned byte position. It holds only what the static block
	 * copies in, so chars that no position produces are absent and reach the switch in encodeChar.
	 * The value 0x003F is also absent.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	/**
	 * Runs once at class initialization. The reverse loop must come after all 256 puts, since it
	 * copies only the entries present at that point.
	 */
	static
	{
		byteToChar.put(0, 0x0000);
		byteToChar.put(1, 0x0001);
		byteToChar.put(2, 0x0002);
		byteToChar.put(3, 0x0003);
		byteToChar.put(4, 0x009C);
		byteToChar.put(5, 0x0009);
		byteToChar.put(6, 0x0086);
		byteToChar.put(7, 0x007F);
		byteToChar.put(8, 0x0097);
		byteToChar.put(9, 0x008D);
		byteToChar.put(10, 0x008E);
		byteToChar.put(11, 0x000B);
		byteToChar.put(12, 0x000C);
		byteToChar.put(13, 0x000D);
		byteToChar.put(14, 0x000E);
		byteToChar.put(15, 0x000F);
		byteToChar.put(16, 0x0010);
		byteToChar.put(17, 0x0011);
		byteToChar.put(18, 0x0012);
		byteToChar.put(19, 0x0013);
		byteToChar.put(20, 0x009D);
		byteToChar.put(21, 0x0085);
		byteToChar.put(22, 0x0008);
		byteToChar.put(23, 0x0087);
		byteToChar.put(24, 0x0018);
		byteToChar.put(25, 0x0019);
		byteToChar.put(26, 0x0092);
		byteToChar.put(27, 0x008F);
		byteToChar.put(28, 0x001C);
		byteToChar.put(29, 0x001D);
		byteToChar.put(30, 0x001E);
		byteToChar.put(31, 0x001F);
		byteToChar.put(32, 0x0080);
		byteToChar.put(33, 0x0081);
		byteToChar.put(34, 0x0082);
		byteToChar.put(35, 0x0083);
		byteToChar.put(36, 0x0084);
		byteToChar.put(37, 0x000A);
		byteToChar.put(38, 0x0017);
		byteToChar.put(39, 0x001B);
		byteToChar.put(40, 0x0088);
		byteToChar.put(41, 0x0089);
		byteToChar.put(42, 0x008A);
		byteToChar.put(43, 0x008B);
		byteToChar.put(44, 0x008C);
		byteToChar.put(45, 0x0005);
		byteToChar.put(46, 0x0006);
		byteToChar.put(47, 0x0007);
		byteToChar.put(48, 0x0090);
		byteToChar.put(49, 0x0091);
		byteToChar.put(50, 0x0016);
		byteToChar.put(51, 0x0093);
		byteToChar.put(52, 0x0094);
		byteToChar.put(53, 0x0095);
		byteToChar.put(54, 0x0096);
		byteToChar.put(55, 0x0004);
		byteToChar.put(56, 0x0098);
		byteToChar.put(57, 0x0099);
		byteToChar.put(58, 0x009A);
		byteToChar.put(59, 0x009B);
		byteToChar.put(60, 0x0014);
		byteToChar.put(61, 0x0015);
		byteToChar.put(62, 0x009E);
		byteToChar.put(63, 0x001A);
		byteToChar.put(64, 0x0020);
		byteToChar.put(65, 0x0391);
		byteToChar.put(66, 0x0392);
		byteToChar.put(67, 0x0393);
		byteToChar.put(68, 0x0394);
		byteToChar.put(69, 0x0395);
		byteToChar.put(70, 0x0396);
		byteToChar.put(71, 0x0397);
		byteToChar.put(72, 0x0398);
		byteToChar.put(73, 0x0399);
		byteToChar.put(74, 0x005B);
		byteToChar.put(75, 0x002E);
		byteToChar.put(76, 0x003C);
		byteToChar.put(77, 0x0028);
		byteToChar.put(78, 0x002B);
		byteToChar.put(79, 0x0021);
		byteToChar.put(80, 0x0026);
		byteToChar.put(81, 0x039A);
		byteToChar.put(82, 0x039B);
		byteToChar.put(83, 0x039C);
		byteToChar.put(84, 0x039D);
		byteToChar.put(85, 0x039E);
		byteToChar.put(86, 0x039F);
		byteToChar.put(87, 0x03A0);
		byteToChar.put(88, 0x03A1);
		byteToChar.put(89, 0x03A3);
		byteToChar.put(90, 0x005D);
		byteToChar.put(91, 0x0024);
		byteToChar.put(92, 0x002A);
		byteToChar.put(93, 0x0029);
		byteToChar.put(94, 0x003B);
		byteToChar.put(95, 0x005E);
		byteToChar.put(96, 0x002D);
		byteToChar.put(97, 0x002F);
		byteToChar.put(98, 0x03A4);
		byteToChar.put(99, 0x03A5);
		byteToChar.put(100, 0x03A6);
		byteToChar.put(101, 0x03A7);
		byteToChar.put(102, 0x03A8);
		byteToChar.put(103, 0x03A9);
		// This is the first of eight positions (104, 105, 111, 112, 176, 225, 253 and 254) whose
		// value is 0x003F. They decode normally, but the loop below drops them from the reverse
		// map, so charToByte ends up with at most 248 entries.
		byteToChar.put(104, 0x003F);
		byteToChar.put(105, 0x003F);
		byteToChar.put(106, 0x007C);
		byteToChar.put(107, 0x002C);
		byteToChar.put(108, 0x0025);
		byteToChar.put(109, 0x005F);
		byteToChar.put(110, 0x003E);
		byteToChar.put(111, 0x003F);
		byteToChar.put(112, 0x003F);
		byteToChar.put(113, 0x0386);
		byteToChar.put(114, 0x0388);
		byteToChar.put(115, 0x0389);
		byteToChar.put(116, 0x00A0);
		byteToChar.put(117, 0x038A);
		byteToChar.put(118, 0x038C);
		byteToChar.put(119, 0x038E);
		byteToChar.put(120, 0x038F);
		byteToChar.put(121, 0x0060);
		byteToChar.put(122, 0x003A);
		byteToChar.put(123, 0x00A3);
		byteToChar.put(124, 0x00A7);
		byteToChar.put(125, 0x0027);
		byteToChar.put(126, 0x003D);
		byteToChar.put(127, 0x0022);
		byteToChar.put(128, 0x00C4);
		byteToChar.put(129, 0x0061);
		byteToChar.put(130, 0x0062);
		byteToChar.put(131, 0x0063);
		byteToChar.put(132, 0x0064);
		byteToChar.put(133, 0x0065);
		byteToChar.put(134, 0x0066);
		byteToChar.put(135, 0x0067);
		byteToChar.put(136, 0x0068);
		byteToChar.put(137, 0x0069);
		byteToChar.put(138, 0x03B1);
		byteToChar.put(139, 0x03B2);
		byteToChar.put(140, 0x03B3);
		byteToChar.put(141, 0x03B4);
		byteToChar.put(142, 0x03B5);
		byteToChar.put(143, 0x03B6);
		byteToChar.put(144, 0x00D6);
		byteToChar.put(145, 0x006A);
		byteToChar.put(146, 0x006B);
		byteToChar.put(147, 0x006C);
		byteToChar.put(148, 0x006D);
		byteToChar.put(149, 0x006E);
		byteToChar.put(150, 0x006F);
		byteToChar.put(151, 0x0070);
		byteToChar.put(152, 0x0071);
		byteToChar.put(153, 0x0072);
		byteToChar.put(154, 0x03B7);
		byteToChar.put(155, 0x03B8);
		byteToChar.put(156, 0x03B9);
		byteToChar.put(157, 0x03BA);
		byteToChar.put(158, 0x03BB);
		byteToChar.put(159, 0x03BC);
		byteToChar.put(160, 0x00DC);
		byteToChar.put(161, 0x00A8);
		byteToChar.put(162, 0x0073);
		byteToChar.put(163, 0x0074);
		byteToChar.put(164, 0x0075);
		byteToChar.put(165, 0x0076);
		byteToChar.put(166, 0x0077);
		byteToChar.put(167, 0x0078);
		byteToChar.put(168, 0x0079);
		byteToChar.put(169, 0x007A);
		byteToChar.put(170, 0x03BD);
		byteToChar.put(171, 0x03BE);
		byteToChar.put(172, 0x03BF);
		byteToChar.put(173, 0x03C0);
		byteToChar.put(174, 0x03C1);
		byteToChar.put(175, 0x03C3);
		byteToChar.put(176, 0x003F);
		byteToChar.put(177, 0x03AC);
		byteToChar.put(178, 0x03AD);
		byteToChar.put(179, 0x03AE);
		byteToChar.put(180, 0x03CA);
		byteToChar.put(181, 0x03AF);
		byteToChar.put(182, 0x03CC);
		byteToChar.put(183, 0x03CD);
		byteToChar.put(184, 0x03CB);
		byteToChar.put(185, 0x03CE);
		byteToChar.put(186, 0x03C2);
		byteToChar.put(187, 0x03C4);
		byteToChar.put(188, 0x03C5);
		byteToChar.put(189, 0x03C6);
		byteToChar.put(190, 0x03C7);
		byteToChar.put(191, 0x03C8);
		byteToChar.put(192, 0x00B8);
		byteToChar.put(193, 0x0041);
		byteToChar.put(194, 0x0042);
		byteToChar.put(195, 0x0043);
		byteToChar.put(196, 0x0044);
		byteToChar.put(197, 0x0045);
		byteToChar.put(198, 0x0046);
		byteToChar.put(199, 0x0047);
		byteToChar.put(200, 0x0048);
		byteToChar.put(201, 0x0049);
		byteToChar.put(202, 0x00AD);
		byteToChar.put(203, 0x03C9);
		byteToChar.put(204, 0x00E2);
		byteToChar.put(205, 0x00E0);
		byteToChar.put(206, 0x00E4);
		byteToChar.put(207, 0x00EA);
		byteToChar.put(208, 0x00B4);
		byteToChar.put(209, 0x004A);
		byteToChar.put(210, 0x004B);
		byteToChar.put(211, 0x004C);
		byteToChar.put(212, 0x004D);
		byteToChar.put(213, 0x004E);
		byteToChar.put(214, 0x004F);
		byteToChar.put(215, 0x0050);
		byteToChar.put(216, 0x0051);
		byteToChar.put(217, 0x0052);
		byteToChar.put(218, 0x00B1);
		byteToChar.put(219, 0x00E9);
		byteToChar.put(220, 0x00E8);
		byteToChar.put(221, 0x00EB);
		byteToChar.put(222, 0x00EE);
		byteToChar.put(223, 0x00EF);
		byteToChar.put(224, 0x00B0);
		byteToChar.put(225, 0x003F);
		byteToChar.put(226, 0x0053);
		byteToChar.put(227, 0x0054);
		byteToChar.put(228, 0x0055);
		byteToChar.put(229, 0x0056);
		byteToChar.put(230, 0x0057);
		byteToChar.put(231, 0x0058);
		byteToChar.put(232, 0x0059);
		byteToChar.put(233, 0x005A);
		byteToChar.put(234, 0x00BD);
		byteToChar.put(235, 0x00F6);
		byteToChar.put(236, 0x00F4);
		byteToChar.put(237, 0x00FB);
		byteToChar.put(238, 0x00F9);
		byteToChar.put(239, 0x00FC);
		byteToChar.put(240, 0x0030);
		byteToChar.put(241, 0x0031);
		byteToChar.put(242, 0x0032);
		byteToChar.put(243, 0x0033);
		byteToChar.put(244, 0x0034);
		byteToChar.put(245, 0x0035);
		byteToChar.put(246, 0x0036);
		byteToChar.put(247, 0x0037);
		byteToChar.put(248, 0x0038);
		byteToChar.put(249, 0x0039);
		byteToChar.put(250, 0x00FF);
		byteToChar.put(251, 0x00E7);
		byteToChar.put(252, 0x00C7);
		byteToChar.put(253, 0x003F);
		byteToChar.put(254, 0x003F);
		// Position 255 completes the run of keys from 0 to 255 with no gaps, which is what makes
		// the mask in decodeByte sufficient.
		byteToChar.put(255, 0x009F);
		// Reverse table; bytes that decode to '?' are left out
		for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet())
		{
			// getValue returns an Integer, and comparing it with an int literal unboxes it, so
			// this is a numeric test rather than a reference check. Leaving these entries out
			// keeps 0x003F out of charToByte. As a result, encoding that char falls through to the
			// default position 0x6F (111), which decodes back to 0x003F.
			if (pair.getValue() != 0x3F)
			{
				// The value becomes the key and the key becomes the value. For example, position
				// 193 holding 0x0041 yields the entry 0x0041 to 193.
				charToByte.put(pair.getValue(), pair.getKey());
			}
		}
	}

	/**
	 * Needs no table setup of its own, because class initialization has already filled both static
	 * maps before any instance exists.
	 */
	public EbcdicCodePage()
	{
		super(20423);
	}

	/**
	 * Converts one char to its byte in two stages. The inverse map handles every char that some
	 * position decodes to, other than 0x003F, and the switch handles the rest.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		// Widening ch to int is required because the map keys are Integer; a boxed Character would
		// never equal an Integer key, so every lookup would miss.
		if (charToByte.containsKey((int) ch))
		{
			// byteValue narrows positions 128 to 255 into negative bytes, so 193 becomes -63.
			// decodeByte undoes this with its 0xFF mask.
			return (byte) charToByte.get((int) ch).byteValue();
		}
		// Fullwidth forms fall back to the bytes of their plain counterparts
		int chResult;
		// Each case stores an unsigned byte position, not a char, and every value used lies
		// between 0 and 255. For example, 0xFF01 stores 0x4F, which is position 79 and decodes to
		// 0x0021.
		switch (ch)
		{
			case 0xFF01:
				chResult = 0x004F;
				break;
			case 0xFF02:
				chResult = 0x007F;
				break;
			case 0xFF04:
				chResult = 0x005B;
				break;
			case 0xFF05:
				chResult = 0x006C;
				break;
			case 0xFF06:
				chResult = 0x0050;
				break;
			case 0xFF07:
				chResult = 0x007D;
				break;
			case 0xFF08:
				chResult = 0x004D;
				break;
			case 0xFF09:
				chResult = 0x005D;
				break;
			case 0xFF0A:
				chResult = 0x005C;
				break;
			case 0xFF0B:
				chResult = 0x004E;
				break;
			case 0xFF0C:
				chResult = 0x006B;
				break;
			case 0xFF0D:
				chResult = 0x0060;
				break;
			case 0xFF0E:
				chResult = 0x004B;
				break;
			case 0xFF0F:
				chResult = 0x0061;
				break;
			case 0xFF10:
				chResult = 0x00F0;
				break;
			case 0xFF11:
				chResult = 0x00F1;
				break;
			case 0xFF12:
				chResult = 0x00F2;
				break;
			case 0xFF13:
				chResult = 0x00F3;
				break;
			case 0xFF14:
				chResult = 0x00F4;
				break;
			case 0xFF15:
				chResult = 0x00F5;
				break;
			case 0xFF16:
				chResult = 0x00F6;
				break;
			case 0xFF17:
				chResult = 0x00F7;
				break;
			case 0xFF18:
				chResult = 0x00F8;
				break;
			case 0xFF19:
				chResult = 0x00F9;
				break;
			case 0xFF1A:
				chResult = 0x007A;
				break;
			case 0xFF1B:
				chResult = 0x005E;
				break;
			case 0xFF1C:
				chResult = 0x004C;
				break;
			case 0xFF1D:
				chResult = 0x007E;
				break;
			case 0xFF1E:
				chResult = 0x006E;
				break;
			case 0xFF21:
				chResult = 0x00C1;
				break;
			case 0xFF22:
				chResult = 0x00C2;
				break;
			case 0xFF23:
				chResult = 0x00C3;
				break;
			case 0xFF24:
				chResult = 0x00C4;
				break;
			case 0xFF25:
				chResult = 0x00C5;
				break;
			case 0xFF26:
				chResult = 0x00C6;
				break;
			case 0xFF27:
				chResult = 0x00C7;
				break;
			case 0xFF28:
				chResult = 0x00C8;
				break;
			case 0xFF29:
				chResult = 0x00C9;
				break;
			case 0xFF2A:
				chResult = 0x00D1;
				break;
			case 0xFF2B:
				chResult = 0x00D2;
				break;
			case 0xFF2C:
				chResult = 0x00D3;
				break;
			case 0xFF2D:
				chResult = 0x00D4;
				break;
			case 0xFF2E:
				chResult = 0x00D5;
				break;
			case 0xFF2F:
				chResult = 0x00D6;
				break;
			case 0xFF30:
				chResult = 0x00D7;
				break;
			case 0xFF31:
				chResult = 0x00D8;
				break;
			case 0xFF32:
				chResult = 0x00D9;
				break;
			case 0xFF33:
				chResult = 0x00E2;
				break;
			case 0xFF34:
				chResult = 0x00E3;
				break;
			case 0xFF35:
				chResult = 0x00E4;
				break;
			case 0xFF36:
				chResult = 0x00E5;
				break;
			case 0xFF37:
				chResult = 0x00E6;
				break;
			case 0xFF38:
				chResult = 0x00E7;
				break;
			case 0xFF39:
				chResult = 0x00E8;
				break;
			case 0xFF3A:
				chResult = 0x00E9;
				break;
			case 0xFF3B:
				chResult = 0x004A;
				break;
			case 0xFF3D:
				chResult = 0x005A;
				break;
			case 0xFF3E:
				chResult = 0x005F;
				break;
			case 0xFF3F:
				chResult = 0x006D;
				break;
			case 0xFF40:
				chResult = 0x0079;
				break;
			case 0xFF41:
				chResult = 0x0081;
				break;
			case 0xFF42:
				chResult = 0x0082;
				break;
			case 0xFF43:
				chResult = 0x0083;
				break;
			case 0xFF44:
				chResult = 0x0084;
				break;
			case 0xFF45:
				chResult = 0x0085;
				break;
			case 0xFF46:
				chResult = 0x0086;
				break;
			case 0xFF47:
				chResult = 0x0087;
				break;
			case 0xFF48:
				chResult = 0x0088;
				break;
			case 0xFF49:
				chResult = 0x0089;
				break;
			case 0xFF4A:
				chResult = 0x0091;
				break;
			case 0xFF4B:
				chResult = 0x0092;
				break;
			case 0xFF4C:
				chResult = 0x0093;
				break;
			case 0xFF4D:
				chResult = 0x0094;
				break;
			case 0xFF4E:
				chResult = 0x0095;
				break;
			case 0xFF4F:
				chResult = 0x0096;
				break;
			case 0xFF50:
				chResult = 0x0097;
				break;
			case 0xFF51:
				chResult = 0x0098;
				break;
			case 0xFF52:
				chResult = 0x0099;
				break;
			case 0xFF53:
				chResult = 0x00A2;
				break;
			case 0xFF54:
				chResult = 0x00A3;
				break;
			case 0xFF55:
				chResult = 0x00A4;
				break;
			case 0xFF56:
				chResult = 0x00A5;
				break;
			case 0xFF57:
				chResult = 0x00A6;
				break;
			case 0xFF58:
				chResult = 0x00A7;
				break;
			case 0xFF59:
				chResult = 0x00A8;
				break;
			case 0xFF5A:
				chResult = 0x00A9;
				break;
			case 0xFF5C:
				chResult = 0x006A;
				break;
			// This is the only case outside the 0xFF01 to 0xFF5C block. It stores position 0xBD
			// (189), which decodes to 0x03C6 rather than back to 0x03D5.
			case 0x03D5:
				chResult = 0x00BD;
				break;
			// Any char with neither a map entry nor a case becomes position 0x6F (111), whose
			// decoded value is 0x003F. This includes unpaired surrogate chars and 0x003F itself.
			default:
				chResult = 0x006F;
				break;
		}
		// The cast wraps positions above 127 the same way byteValue does above. For example,
		// 0xFF21 gives 0xC1 (193), which is returned as -63.
		return (byte) chResult;
	}

	/**
	 * Masking with 0xFF turns the signed byte into its unsigned position, so -1 becomes 255 and
	 * looks up 0x009F. Because the static block fills all 256 keys, every masked value finds an
	 * entry.
	 */
	@Override
	protected char decodeByte(byte b)
	{
		return (char) byteToChar.get(b & 0xFF).intValue();
	}
}
