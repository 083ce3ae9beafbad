/*
 * Converts between chars and single bytes through a fixed 256-entry table. A static initializer
 * fills byteToCharMap with one char code for every byte value from 0 to 255, then inverts it into
 * charToByteMap. Both maps are therefore complete before any instance exists and are shared by all
 * instances. decodeByte reads the forward map. encodeChar reads the inverse map first and only
 * then falls back to a switch of extra char codes, which reuse bytes the table already assigns.
 * Any char matched by neither becomes byte 0x6F. Both methods are overrides of SingleByteEncoding2
 * methods.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds only the two per-character hooks and the constructor argument; all lookup data lives in
 * static state, so every instance behaves the same.
 */
public class ByteTableEncoding extends SingleByteEncoding2 {
    /**
     * Forward table, keyed by the unsigned byte value 0..255, with the char code as the value. It
     * is static and non-final, so it is shared by every instance. The decode path depends on it
     * holding a key for every unsigned byte.
     */
    static HashMap<Integer, Integer> byteToCharMap;
    /**
     * Inverse of byteToCharMap, derived from it at the end of the static block. It holds only
     * chars that appear as table values, so chars outside it need the switch in encodeChar.
     */
    static HashMap<Integer, Integer> charToByteMap;

    static {
        // Both maps are created and filled in this static initializer, which runs once when the
        // class is initialized, before the constructor or either hook can run.
        byteToCharMap = new HashMap<Integer, Integer>();
        charToByteMap = new HashMap<Integer, Integer>();

        // One put per byte value, in order from 0 through 255, giving 256 entries with no gaps;
        // each trailing hex comment repeats the char code in hexadecimal. Editing an entry changes
        // both directions, since the inverse map is rebuilt from these values below.
        byteToCharMap.put(0, 0); // 0000
        byteToCharMap.put(1, 1); // 0001
        byteToCharMap.put(2, 2); // 0002
        byteToCharMap.put(3, 3); // 0003
        byteToCharMap.put(4, 156); // 009C
        byteToCharMap.put(5, 9); // 0009
        byteToCharMap.put(6, 134); // 0086
        byteToCharMap.put(7, 127); // 007F
        byteToCharMap.put(8, 151); // 0097
        byteToCharMap.put(9, 141); // 008D
        byteToCharMap.put(10, 142); // 008E
        byteToCharMap.put(11, 11); // 000B
        byteToCharMap.put(12, 12); // 000C
        byteToCharMap.put(13, 13); // 000D
        byteToCharMap.put(14, 14); // 000E
        byteToCharMap.put(15, 15); // 000F
        byteToCharMap.put(16, 16); // 0010
        byteToCharMap.put(17, 17); // 0011
        byteToCharMap.put(18, 18); // 0012
        byteToCharMap.put(19, 19); // 0013
        byteToCharMap.put(20, 157); // 009D
        byteToCharMap.put(21, 133); // 0085
        byteToCharMap.put(22, 8); // 0008
        byteToCharMap.put(23, 135); // 0087
        byteToCharMap.put(24, 24); // 0018
        byteToCharMap.put(25, 25); // 0019
        byteToCharMap.put(26, 146); // 0092
        byteToCharMap.put(27, 143); // 008F
        byteToCharMap.put(28, 28); // 001C
        byteToCharMap.put(29, 29); // 001D
        byteToCharMap.put(30, 30); // 001E
        byteToCharMap.put(31, 31); // 001F
        byteToCharMap.put(32, 128); // 0080
        byteToCharMap.put(33, 129); // 0081
        byteToCharMap.put(34, 130); // 0082
        byteToCharMap.put(35, 131); // 0083
        byteToCharMap.put(36, 132); // 0084
        byteToCharMap.put(37, 10); // 000A
        byteToCharMap.put(38, 23); // 0017
        byteToCharMap.put(39, 27); // 001B
        byteToCharMap.put(40, 136); // 0088
        byteToCharMap.put(41, 137); // 0089
        byteToCharMap.put(42, 138); // 008A
        byteToCharMap.put(43, 139); // 008B
        byteToCharMap.put(44, 140); // 008C
        byteToCharMap.put(45, 5); // 0005
        byteToCharMap.put(46, 6); // 0006
        byteToCharMap.put(47, 7); // 0007
        byteToCharMap.put(48, 144); // 0090
        byteToCharMap.put(49, 145); // 0091
        byteToCharMap.put(50, 22); // 0016
        byteToCharMap.put(51, 147); // 0093
        byteToCharMap.put(52, 148); // 0094
        byteToCharMap.put(53, 149); // 0095
        byteToCharMap.put(54, 150); // 0096
        byteToCharMap.put(55, 4); // 0004
        byteToCharMap.put(56, 152); // 0098
        byteToCharMap.put(57, 153); // 0099
        byteToCharMap.put(58, 154); // 009A
        byteToCharMap.put(59, 155); // 009B
        byteToCharMap.put(60, 20); // 0014
        byteToCharMap.put(61, 21); // 0015
        byteToCharMap.put(62, 158); // 009E
        byteToCharMap.put(63, 26); // 001A
        byteToCharMap.put(64, 32); // 0020
        byteToCharMap.put(65, 160); // 00A0
        byteToCharMap.put(66, 226); // 00E2
        byteToCharMap.put(67, 228); // 00E4
        byteToCharMap.put(68, 224); // 00E0
        byteToCharMap.put(69, 225); // 00E1
        byteToCharMap.put(70, 227); // 00E3
        byteToCharMap.put(71, 125); // 007D
        byteToCharMap.put(72, 231); // 00E7
        byteToCharMap.put(73, 241); // 00F1
        byteToCharMap.put(74, 35); // 0023
        byteToCharMap.put(75, 46); // 002E
        byteToCharMap.put(76, 60); // 003C
        byteToCharMap.put(77, 40); // 0028
        byteToCharMap.put(78, 43); // 002B
        byteToCharMap.put(79, 33); // 0021
        byteToCharMap.put(80, 38); // 0026
        byteToCharMap.put(81, 233); // 00E9
        byteToCharMap.put(82, 234); // 00EA
        byteToCharMap.put(83, 235); // 00EB
        byteToCharMap.put(84, 232); // 00E8
        byteToCharMap.put(85, 237); // 00ED
        byteToCharMap.put(86, 238); // 00EE
        byteToCharMap.put(87, 239); // 00EF
        byteToCharMap.put(88, 236); // 00EC
        byteToCharMap.put(89, 223); // 00DF
        byteToCharMap.put(90, 164); // 00A4
        byteToCharMap.put(91, 197); // 00C5
        byteToCharMap.put(92, 42); // 002A
        byteToCharMap.put(93, 41); // 0029
        byteToCharMap.put(94, 59); // 003B
        byteToCharMap.put(95, 94); // 005E
        byteToCharMap.put(96, 45); // 002D
        byteToCharMap.put(97, 47); // 002F
        byteToCharMap.put(98, 194); // 00C2
        byteToCharMap.put(99, 196); // 00C4
        byteToCharMap.put(100, 192); // 00C0
        byteToCharMap.put(101, 193); // 00C1
        byteToCharMap.put(102, 195); // 00C3
        byteToCharMap.put(103, 36); // 0024
        byteToCharMap.put(104, 199); // 00C7
        byteToCharMap.put(105, 209); // 00D1
        byteToCharMap.put(106, 248); // 00F8
        byteToCharMap.put(107, 44); // 002C
        byteToCharMap.put(108, 37); // 0025
        byteToCharMap.put(109, 95); // 005F
        byteToCharMap.put(110, 62); // 003E
        byteToCharMap.put(111, 63); // 003F
        byteToCharMap.put(112, 166); // 00A6
        byteToCharMap.put(113, 201); // 00C9
        byteToCharMap.put(114, 202); // 00CA
        byteToCharMap.put(115, 203); // 00CB
        byteToCharMap.put(116, 200); // 00C8
        byteToCharMap.put(117, 205); // 00CD
        byteToCharMap.put(118, 206); // 00CE
        byteToCharMap.put(119, 207); // 00CF
        byteToCharMap.put(120, 204); // 00CC
        byteToCharMap.put(121, 96); // 0060
        byteToCharMap.put(122, 58); // 003A
        byteToCharMap.put(123, 198); // 00C6
        byteToCharMap.put(124, 216); // 00D8
        byteToCharMap.put(125, 39); // 0027
        byteToCharMap.put(126, 61); // 003D
        byteToCharMap.put(127, 34); // 0022
        byteToCharMap.put(128, 64); // 0040
        byteToCharMap.put(129, 97); // 0061
        byteToCharMap.put(130, 98); // 0062
        byteToCharMap.put(131, 99); // 0063
        byteToCharMap.put(132, 100); // 0064
        byteToCharMap.put(133, 101); // 0065
        byteToCharMap.put(134, 102); // 0066
        byteToCharMap.put(135, 103); // 0067
        byteToCharMap.put(136, 104); // 0068
        byteToCharMap.put(137, 105); // 0069
        byteToCharMap.put(138, 171); // 00AB
        byteToCharMap.put(139, 187); // 00BB
        byteToCharMap.put(140, 240); // 00F0
        byteToCharMap.put(141, 253); // 00FD
        byteToCharMap.put(142, 254); // 00FE
        byteToCharMap.put(143, 177); // 00B1
        byteToCharMap.put(144, 176); // 00B0
        byteToCharMap.put(145, 106); // 006A
        byteToCharMap.put(146, 107); // 006B
        byteToCharMap.put(147, 108); // 006C
        byteToCharMap.put(148, 109); // 006D
        byteToCharMap.put(149, 110); // 006E
        byteToCharMap.put(150, 111); // 006F
        byteToCharMap.put(151, 112); // 0070
        byteToCharMap.put(152, 113); // 0071
        byteToCharMap.put(153, 114); // 0072
        byteToCharMap.put(154, 170); // 00AA
        byteToCharMap.put(155, 186); // 00BA
        byteToCharMap.put(156, 123); // 007B
        byteToCharMap.put(157, 184); // 00B8
        byteToCharMap.put(158, 91); // 005B
        byteToCharMap.put(159, 93); // 005D
        byteToCharMap.put(160, 181); // 00B5
        byteToCharMap.put(161, 252); // 00FC
        byteToCharMap.put(162, 115); // 0073
        byteToCharMap.put(163, 116); // 0074
        byteToCharMap.put(164, 117); // 0075
        byteToCharMap.put(165, 118); // 0076
        byteToCharMap.put(166, 119); // 0077
        byteToCharMap.put(167, 120); // 0078
        byteToCharMap.put(168, 121); // 0079
        byteToCharMap.put(169, 122); // 007A
        byteToCharMap.put(170, 161); // 00A1
        byteToCharMap.put(171, 191); // 00BF
        byteToCharMap.put(172, 208); // 00D0
        byteToCharMap.put(173, 221); // 00DD
        byteToCharMap.put(174, 222); // 00DE
        byteToCharMap.put(175, 174); // 00AE
        byteToCharMap.put(176, 162); // 00A2
        byteToCharMap.put(177, 163); // 00A3
        byteToCharMap.put(178, 165); // 00A5
        byteToCharMap.put(179, 183); // 00B7
        byteToCharMap.put(180, 169); // 00A9
        byteToCharMap.put(181, 167); // 00A7
        byteToCharMap.put(182, 182); // 00B6
        byteToCharMap.put(183, 188); // 00BC
        byteToCharMap.put(184, 189); // 00BD
        byteToCharMap.put(185, 190); // 00BE
        byteToCharMap.put(186, 172); // 00AC
        byteToCharMap.put(187, 124); // 007C
        byteToCharMap.put(188, 175); // 00AF
        byteToCharMap.put(189, 168); // 00A8
        byteToCharMap.put(190, 180); // 00B4
        byteToCharMap.put(191, 215); // 00D7
        byteToCharMap.put(192, 230); // 00E6
        byteToCharMap.put(193, 65); // 0041
        byteToCharMap.put(194, 66); // 0042
        byteToCharMap.put(195, 67); // 0043
        byteToCharMap.put(196, 68); // 0044
        byteToCharMap.put(197, 69); // 0045
        byteToCharMap.put(198, 70); // 0046
        byteToCharMap.put(199, 71); // 0047
        byteToCharMap.put(200, 72); // 0048
        byteToCharMap.put(201, 73); // 0049
        byteToCharMap.put(202, 173); // 00AD
        byteToCharMap.put(203, 244); // 00F4
        byteToCharMap.put(204, 246); // 00F6
        byteToCharMap.put(205, 242); // 00F2
        byteToCharMap.put(206, 243); // 00F3
        byteToCharMap.put(207, 245); // 00F5
        byteToCharMap.put(208, 229); // 00E5
        byteToCharMap.put(209, 74); // 004A
        byteToCharMap.put(210, 75); // 004B
        byteToCharMap.put(211, 76); // 004C
        byteToCharMap.put(212, 77); // 004D
        byteToCharMap.put(213, 78); // 004E
        byteToCharMap.put(214, 79); // 004F
        byteToCharMap.put(215, 80); // 0050
        byteToCharMap.put(216, 81); // 0051
        byteToCharMap.put(217, 82); // 0052
        byteToCharMap.put(218, 185); // 00B9
        byteToCharMap.put(219, 251); // 00FB
        byteToCharMap.put(220, 126); // 007E
        byteToCharMap.put(221, 249); // 00F9
        byteToCharMap.put(222, 250); // 00FA
        byteToCharMap.put(223, 255); // 00FF
        byteToCharMap.put(224, 92); // 005C
        byteToCharMap.put(225, 247); // 00F7
        byteToCharMap.put(226, 83); // 0053
        byteToCharMap.put(227, 84); // 0054
        byteToCharMap.put(228, 85); // 0055
        byteToCharMap.put(229, 86); // 0056
        byteToCharMap.put(230, 87); // 0057
        byteToCharMap.put(231, 88); // 0058
        byteToCharMap.put(232, 89); // 0059
        byteToCharMap.put(233, 90); // 005A
        byteToCharMap.put(234, 178); // 00B2
        byteToCharMap.put(235, 212); // 00D4
        byteToCharMap.put(236, 214); // 00D6
        byteToCharMap.put(237, 210); // 00D2
        byteToCharMap.put(238, 211); // 00D3
        byteToCharMap.put(239, 213); // 00D5
        byteToCharMap.put(240, 48); // 0030
        byteToCharMap.put(241, 49); // 0031
        byteToCharMap.put(242, 50); // 0032
        byteToCharMap.put(243, 51); // 0033
        byteToCharMap.put(244, 52); // 0034
        byteToCharMap.put(245, 53); // 0035
        byteToCharMap.put(246, 54); // 0036
        byteToCharMap.put(247, 55); // 0037
        byteToCharMap.put(248, 56); // 0038
        byteToCharMap.put(249, 57); // 0039
        byteToCharMap.put(250, 179); // 00B3
        byteToCharMap.put(251, 219); // 00DB
        byteToCharMap.put(252, 220); // 00DC
        byteToCharMap.put(253, 217); // 00D9
        byteToCharMap.put(254, 218); // 00DA
        byteToCharMap.put(255, 159); // 009F

        // Inverting by iterating the entries gives charToByteMap one key per distinct char value.
        // If two bytes were ever given the same char, HashMap iteration order would decide which
        // byte the char encodes to, so edits should keep the values distinct.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            // Key and value swap places: the entry (129, 97) becomes (97, 129), so encodeChar for
            // char 97 returns byte 129.
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

	/**
	 * Takes no arguments. Every instance passes the same value to the parent constructor and reads
	 * the same static tables.
	 */
	public ByteTableEncoding() {
        super(20277);
    }

	/**
	 * Maps one char to one byte and has no failure path. Every input yields some byte, whether
	 * from the table, the switch or the default.
	 */
	@Override
	protected byte encodeChar(char c) {
	    // The table lookup comes first, so a char present in both the table and the switch would
	    // get the table's byte. The switch is reached only for chars with no table entry.
	    if (charToByteMap.containsKey((int) c)) {
	        // byteValue() narrows the stored 0..255 int to a signed byte: 232 comes back as -24,
	        // which has the same bit pattern as 0xE8.
	        return charToByteMap.get((int) c).byteValue();
	    }

		// Fallback for chars absent from the table. Each case maps an extra char code onto a byte
		// the table already assigns to another char, so these chars encode but do not round-trip.
		// For example, 0xFF21 encodes to 0xC1, and decodeByte of 0xC1 returns the table's char 65,
		// not 0xFF21.
		int b;
		switch ((int) c) {
        // Different cases can share a byte: 0x0178 here and 0xFF39 below both produce 0xE8, so the
        // switch is many-to-one as well.
        case 0x0178: b = 0x00E8; break;
		case 0x203E: b = 0x00BC; break;
        case 0xFF01: b = 0x004F; break;
		case 0xFF02: b = 0x007F; break;
		case 0xFF03: b = 0x004A; break;
		case 0xFF04: b = 0x0067; break;
		case 0xFF05: b = 0x006C; break;
		case 0xFF06: b = 0x0050; break;
		case 0xFF07: b = 0x007D; break;
		case 0xFF08: b = 0x004D; break;
		case 0xFF09: b = 0x005D; break;
		case 0xFF0A: b = 0x005C; break;
		case 0xFF0B: b = 0x004E; break;
		case 0xFF0C: b = 0x006B; break;
		case 0xFF0D: b = 0x0060; break;
		case 0xFF0E: b = 0x004B; break;
		case 0xFF0F: b = 0x0061; break;
		// Cases 0xFF10 through 0xFF19 map to the consecutive bytes 0xF0 through 0xF9, the same
		// bytes the table gives to chars 48 through 57.
		case 0xFF10: b = 0x00F0; break;
		case 0xFF11: b = 0x00F1; break;
		case 0xFF12: b = 0x00F2; break;
		case 0xFF13: b = 0x00F3; break;
		case 0xFF14: b = 0x00F4; break;
		case 0xFF15: b = 0x00F5; break;
		case 0xFF16: b = 0x00F6; break;
		case 0xFF17: b = 0x00F7; break;
		case 0xFF18: b = 0x00F8; break;
		case 0xFF19: b = 0x00F9; break;
		case 0xFF1A: b = 0x007A; break;
		case 0xFF1B: b = 0x005E; break;
		case 0xFF1C: b = 0x004C; break;
		case 0xFF1D: b = 0x007E; break;
		case 0xFF1E: b = 0x006E; break;
		// 0xFF1F has no case between 0xFF1E and 0xFF20, so that char reaches the default byte.
		case 0xFF20: b = 0x0080; break;
		// The byte runs are not contiguous: 0xFF21 to 0xFF29 give 0xC1 to 0xC9, 0xFF2A jumps to
		// 0xD1, and 0xFF33 jumps to 0xE2. Each case therefore has to be written out rather than
		// computed as an offset from the char code.
		case 0xFF21: b = 0x00C1; break;
		case 0xFF22: b = 0x00C2; break;
		case 0xFF23: b = 0x00C3; break;
		case 0xFF24: b = 0x00C4; break;
		case 0xFF25: b = 0x00C5; break;
		case 0xFF26: b = 0x00C6; break;
		case 0xFF27: b = 0x00C7; break;
		case 0xFF28: b = 0x00C8; break;
		case 0xFF29: b = 0x00C9; break;
		case 0xFF2A: b = 0x00D1; break;
		case 0xFF2B: b = 0x00D2; break;
		case 0xFF2C: b = 0x00D3; break;
		case 0xFF2D: b = 0x00D4; break;
		case 0xFF2E: b = 0x00D5; break;
		case 0xFF2F: b = 0x00D6; break;
		case 0xFF30: b = 0x00D7; break;
		case 0xFF31: b = 0x00D8; break;
		case 0xFF32: b = 0x00D9; break;
		case 0xFF33: b = 0x00E2; break;
		case 0xFF34: b = 0x00E3; break;
		case 0xFF35: b = 0x00E4; break;
		case 0xFF36: b = 0x00E5; break;
		case 0xFF37: b = 0x00E6; break;
		case 0xFF38: b = 0x00E7; break;
		case 0xFF39: b = 0x00E8; break;
		case 0xFF3A: b = 0x00E9; break;
		case 0xFF3B: b = 0x009E; break;
		case 0xFF3C: b = 0x00E0; break;
		case 0xFF3D: b = 0x009F; break;
		case 0xFF3E: b = 0x005F; break;
		case 0xFF3F: b = 0x006D; break;
		case 0xFF40: b = 0x0079; break;
		case 0xFF41: b = 0x0081; break;
		case 0xFF42: b = 0x0082; break;
		case 0xFF43: b = 0x0083; break;
		case 0xFF44: b = 0x0084; break;
		case 0xFF45: b = 0x0085; break;
		case 0xFF46: b = 0x0086; break;
		case 0xFF47: b = 0x0087; break;
		case 0xFF48: b = 0x0088; break;
		case 0xFF49: b = 0x0089; break;
		case 0xFF4A: b = 0x0091; break;
		case 0xFF4B: b = 0x0092; break;
		case 0xFF4C: b = 0x0093; break;
		case 0xFF4D: b = 0x0094; break;
		case 0xFF4E: b = 0x0095; break;
		case 0xFF4F: b = 0x0096; break;
		case 0xFF50: b = 0x0097; break;
		case 0xFF51: b = 0x0098; break;
		case 0xFF52: b = 0x0099; break;
		case 0xFF53: b = 0x00A2; break;
		case 0xFF54: b = 0x00A3; break;
		case 0xFF55: b = 0x00A4; break;
		case 0xFF56: b = 0x00A5; break;
		case 0xFF57: b = 0x00A6; break;
		case 0xFF58: b = 0x00A7; break;
		case 0xFF59: b = 0x00A8; break;
		case 0xFF5A: b = 0x00A9; break;
		case 0xFF5B: b = 0x009C; break;
		case 0xFF5C: b = 0x00BB; break;
		case 0xFF5D: b = 0x0047; break;
		case 0xFF5E: b = 0x00DC; break;
		// Any char found in neither the table nor a case above ends up here, including surrogate
		// halves and every char above 0xFF5E. As a result, encodeChar never reports an unmappable
		// char to its caller.
		default:
			// unmapped characters encode as the byte for '?'
			b = 0x006F;
			break;
		}
		// The cast keeps the low eight bits of b, so case values above 0x7F, such as 0xE8, return
		// as negative bytes. This matches what the table path produces through byteValue().
		return (byte)b;
	}

	/**
	 * Decoding is a single lookup with no fallback; every byte value has exactly one char in the
	 * table.
	 */
	@Override
	protected char decodeByte(byte b) {
	    // Masking with 0xff turns the signed byte into its unsigned value, so -24 becomes 232.
	    // Without the mask, any byte at or above 0x80 would be a negative key, get would return
	    // null and intValue() would throw. Because the table has every key from 0 to 255, each
	    // masked value finds an entry, and its int is then narrowed to a char.
	    return (char)byteToCharMap.get(b & 0xff).intValue();
	}

}
