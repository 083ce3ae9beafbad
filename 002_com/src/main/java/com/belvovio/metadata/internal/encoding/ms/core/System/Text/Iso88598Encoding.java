/*
 * Converts between single bytes and Java chars for code page 28598, using a fixed 256-entry table
 * that is built once when the class loads. Decoding masks the byte to 0–255 and reads the char
 * from byteToChar. Encoding first looks the char up in charToByte, the inverse of that table, then
 * tries a hard-coded switch of approximate single-byte substitutes, and finally emits '?'. Both
 * maps are static, so every instance shares them. The inverse map needs byteToChar to be filled
 * first, and the textual order of the two static blocks guarantees that.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Single-byte encoding for code page 28598; characters without an exact byte fall back to a similar ASCII
/// character, or '?' when none is known.
/// </summary>
public class Iso88598Encoding extends SingleByteEncoding2
{
    /**
     * Keyed by unsigned byte value 0–255, holding the char code each byte decodes to. The static
     * block below fills every one of the 256 keys exactly once, which lets decodeChar unbox the
     * result without a null check. Because keys and values are boxed Integers, each lookup hashes
     * and autoboxes rather than indexing an array.
     */
    static HashMap<Integer, Integer> byteToChar= new HashMap<Integer, Integer>();
    static
    {
            // Bytes 0 through 160 map to the same number, so that range round-trips unchanged; the
            // entries from 161 upward carry the code-page-specific values. An edit here changes
            // decoding directly and, through the inversion below, encoding too. Keep the values
            // distinct, because a repeated value would leave only one of its bytes reachable from
            // encodeChar. Example: byte 170 decodes to char 215, and encodeChar of char 215
            // returns (byte)170.
            byteToChar.put(0, 0); byteToChar.put(1, 1); byteToChar.put(2, 2); byteToChar.put(3, 3); byteToChar.put(4, 4); byteToChar.put(5, 5); byteToChar.put(6, 6); byteToChar.put(7, 7); byteToChar.put(8, 8); byteToChar.put(9, 9); byteToChar.put(10, 10); byteToChar.put(11, 11); byteToChar.put(12, 12); byteToChar.put(13, 13); byteToChar.put(14, 14); byteToChar.put(15, 15); byteToChar.put(16, 16); byteToChar.put(17, 17); byteToChar.put(18, 18); byteToChar.put(19, 19); byteToChar.put(20, 20); byteToChar.put(21, 21); byteToChar.put(22, 22); byteToChar.put(23, 23); byteToChar.put(24, 24); byteToChar.put(25, 25); byteToChar.put(26, 26); byteToChar.put(27, 27); byteToChar.put(28, 28); byteToChar.put(29, 29); byteToChar.put(30, 30); byteToChar.put(31, 31); byteToChar.put(32, 32); byteToChar.put(33, 33); byteToChar.put(34, 34); byteToChar.put(35, 35); byteToChar.put(36, 36); byteToChar.put(37, 37); byteToChar.put(38, 38); byteToChar.put(39, 39); byteToChar.put(40, 40); byteToChar.put(41, 41); byteToChar.put(42, 42); byteToChar.put(43, 43); byteToChar.put(44, 44); byteToChar.put(45, 45); byteToChar.put(46, 46); byteToChar.put(47, 47); byteToChar.put(48, 48); byteToChar.put(49, 49); byteToChar.put(50, 50); byteToChar.put(51, 51); byteToChar.put(52, 52); byteToChar.put(53, 53); byteToChar.put(54, 54); byteToChar.put(55, 55); byteToChar.put(56, 56); byteToChar.put(57, 57); byteToChar.put(58, 58); byteToChar.put(59, 59); byteToChar.put(60, 60); byteToChar.put(61, 61); byteToChar.put(62, 62); byteToChar.put(63, 63); byteToChar.put(64, 64); byteToChar.put(65, 65); byteToChar.put(66, 66); byteToChar.put(67, 67); byteToChar.put(68, 68); byteToChar.put(69, 69); byteToChar.put(70, 70); byteToChar.put(71, 71); byteToChar.put(72, 72); byteToChar.put(73, 73); byteToChar.put(74, 74); byteToChar.put(75, 75); byteToChar.put(76, 76); byteToChar.put(77, 77); byteToChar.put(78, 78); byteToChar.put(79, 79); byteToChar.put(80, 80); byteToChar.put(81, 81); byteToChar.put(82, 82); byteToChar.put(83, 83); byteToChar.put(84, 84); byteToChar.put(85, 85); byteToChar.put(86, 86); byteToChar.put(87, 87); byteToChar.put(88, 88); byteToChar.put(89, 89); byteToChar.put(90, 90); byteToChar.put(91, 91); byteToChar.put(92, 92); byteToChar.put(93, 93); byteToChar.put(94, 94); byteToChar.put(95, 95); byteToChar.put(96, 96); byteToChar.put(97, 97); byteToChar.put(98, 98); byteToChar.put(99, 99); byteToChar.put(100, 100); byteToChar.put(101, 101); byteToChar.put(102, 102); byteToChar.put(103, 103); byteToChar.put(104, 104); byteToChar.put(105, 105); byteToChar.put(106, 106); byteToChar.put(107, 107); byteToChar.put(108, 108); byteToChar.put(109, 109); byteToChar.put(110, 110); byteToChar.put(111, 111); byteToChar.put(112, 112); byteToChar.put(113, 113); byteToChar.put(114, 114); byteToChar.put(115, 115); byteToChar.put(116, 116); byteToChar.put(117, 117); byteToChar.put(118, 118); byteToChar.put(119, 119); byteToChar.put(120, 120); byteToChar.put(121, 121); byteToChar.put(122, 122); byteToChar.put(123, 123); byteToChar.put(124, 124); byteToChar.put(125, 125); byteToChar.put(126, 126); byteToChar.put(127, 127); byteToChar.put(128, 128); byteToChar.put(129, 129); byteToChar.put(130, 130); byteToChar.put(131, 131); byteToChar.put(132, 132); byteToChar.put(133, 133); byteToChar.put(134, 134); byteToChar.put(135, 135); byteToChar.put(136, 136); byteToChar.put(137, 137); byteToChar.put(138, 138); byteToChar.put(139, 139); byteToChar.put(140, 140); byteToChar.put(141, 141); byteToChar.put(142, 142); byteToChar.put(143, 143); byteToChar.put(144, 144); byteToChar.put(145, 145); byteToChar.put(146, 146); byteToChar.put(147, 147); byteToChar.put(148, 148); byteToChar.put(149, 149); byteToChar.put(150, 150); byteToChar.put(151, 151); byteToChar.put(152, 152); byteToChar.put(153, 153); byteToChar.put(154, 154); byteToChar.put(155, 155); byteToChar.put(156, 156); byteToChar.put(157, 157); byteToChar.put(158, 158); byteToChar.put(159, 159); byteToChar.put(160, 160); byteToChar.put(161, 63388); byteToChar.put(162, 162); byteToChar.put(163, 163); byteToChar.put(164, 164); byteToChar.put(165, 165); byteToChar.put(166, 166); byteToChar.put(167, 167); byteToChar.put(168, 168); byteToChar.put(169, 169); byteToChar.put(170, 215); byteToChar.put(171, 171); byteToChar.put(172, 172); byteToChar.put(173, 173); byteToChar.put(174, 174); byteToChar.put(175, 8254); byteToChar.put(176, 176); byteToChar.put(177, 177); byteToChar.put(178, 178); byteToChar.put(179, 179); byteToChar.put(180, 180); byteToChar.put(181, 181); byteToChar.put(182, 182); byteToChar.put(183, 183); byteToChar.put(184, 184); byteToChar.put(185, 185); byteToChar.put(186, 247); byteToChar.put(187, 187); byteToChar.put(188, 188); byteToChar.put(189, 189); byteToChar.put(190, 190); byteToChar.put(191, 63389); byteToChar.put(192, 63390); byteToChar.put(193, 63391); byteToChar.put(194, 63392); byteToChar.put(195, 63393); byteToChar.put(196, 63394); byteToChar.put(197, 63395); byteToChar.put(198, 63396); byteToChar.put(199, 63397); byteToChar.put(200, 63398); byteToChar.put(201, 63399); byteToChar.put(202, 63400); byteToChar.put(203, 63401); byteToChar.put(204, 63402); byteToChar.put(205, 63403); byteToChar.put(206, 63404); byteToChar.put(207, 63405); byteToChar.put(208, 63406); byteToChar.put(209, 63407); byteToChar.put(210, 63408); byteToChar.put(211, 63409); byteToChar.put(212, 63410); byteToChar.put(213, 63411); byteToChar.put(214, 63412); byteToChar.put(215, 63413); byteToChar.put(216, 63414); byteToChar.put(217, 63415); byteToChar.put(218, 63416); byteToChar.put(219, 63417); byteToChar.put(220, 63418); byteToChar.put(221, 63419); byteToChar.put(222, 63420); byteToChar.put(223, 8215); byteToChar.put(224, 1488); byteToChar.put(225, 1489); byteToChar.put(226, 1490); byteToChar.put(227, 1491); byteToChar.put(228, 1492); byteToChar.put(229, 1493); byteToChar.put(230, 1494); byteToChar.put(231, 1495); byteToChar.put(232, 1496); byteToChar.put(233, 1497); byteToChar.put(234, 1498); byteToChar.put(235, 1499); byteToChar.put(236, 1500); byteToChar.put(237, 1501); byteToChar.put(238, 1502); byteToChar.put(239, 1503); byteToChar.put(240, 1504); byteToChar.put(241, 1505); byteToChar.put(242, 1506); byteToChar.put(243, 1507); byteToChar.put(244, 1508); byteToChar.put(245, 1509); byteToChar.put(246, 1510); byteToChar.put(247, 1511); byteToChar.put(248, 1512); byteToChar.put(249, 1513); byteToChar.put(250, 1514); byteToChar.put(251, 63421); byteToChar.put(252, 63422); byteToChar.put(253, 63423); byteToChar.put(254, 63424); byteToChar.put(255, 63425);
    }

   /**
    * Reverse of byteToChar, from char code to unsigned byte value. Chars with no exact byte have
    * no entry here, which is what sends them into the fallback switch in encodeChar.
    */
   static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    /**
     * Runs after the table block because Java executes static initializers in textual order. If
     * this block were moved above the table, it would iterate an empty map, and every encode would
     * fall through to the switch or to '?'.
     */
    static
    {
        // The table values are currently all distinct, so the inversion is one-to-one and
        // charToByte ends up with 256 entries. With a duplicate value, which byte survived would
        // depend on HashMap iteration order.
        for (Map.Entry<Integer, Integer> kv : byteToChar.entrySet())
        {
            charToByte.put(kv.getValue(), kv.getKey());
        }
    }

	/**
	 * Holds no per-instance state; all mapping data comes from the shared static tables. The
	 * number 28598 is only passed on to SingleByteEncoding2.
	 */
	public Iso88598Encoding()
	{
		super(28598);
	}


	/**
	 * Maps one UTF-16 code unit to one byte in three steps: an exact table hit, then an ASCII
	 * substitute from the switch, then '?'. It never throws for an unmappable char and always
	 * returns exactly one byte, so anything outside the table loses information. A lone surrogate
	 * half, for example, matches neither lookup and becomes '?'.
	 */
	@Override
    protected byte encodeChar(char c)
	{
		// The exact mapping is checked before the switch so that a char with a real byte is never
		// replaced by an approximation. The int from the map is narrowed to byte, so values
		// 128–255 come out negative: char 1488 maps to 224, which narrows to -32, and decodeChar
		// masks that back to 224 and returns 1488.
		if (charToByte.containsKey((int)c))
			return (byte) (int)charToByte.get((int)c);

		switch ((int)c)
		{
		case (int)('\u00A1'):
		{
			return (byte) 33;
		}
		case (int)('\u00AA'):
		{
			return (byte) 97;
		}
		case (int)('\u00BA'):
		{
			return (byte) 111;
		}
		case (int)('\u00C0'):
		{
			return (byte) 65;
		}
		case (int)('\u00C1'):
		{
			return (byte) 65;
		}
		case (int)('\u00C2'):
		{
			return (byte) 65;
		}
		case (int)('\u00C3'):
		{
			return (byte) 65;
		}
		case (int)('\u00C4'):
		{
			return (byte) 65;
		}
		case (int)('\u00C5'):
		{
			return (byte) 65;
		}
		case (int)('\u00C6'):
		{
			return (byte) 65;
		}
		case (int)('\u00C7'):
		{
			return (byte) 67;
		}
		case (int)('\u00C8'):
		{
			return (byte) 69;
		}
		case (int)('\u00C9'):
		{
			return (byte) 69;
		}
		case (int)('\u00CA'):
		{
			return (byte) 69;
		}
		case (int)('\u00CB'):
		{
			return (byte) 69;
		}
		case (int)('\u00CC'):
		{
			return (byte) 73;
		}
		case (int)('\u00CD'):
		{
			return (byte) 73;
		}
		case (int)('\u00CE'):
		{
			return (byte) 73;
		}
		case (int)('\u00CF'):
		{
			return (byte) 73;
		}
		case (int)('\u00D0'):
		{
			return (byte) 68;
		}
		case (int)('\u00D1'):
		{
			return (byte) 78;
		}
		case (int)('\u00D2'):
		{
			return (byte) 79;
		}
		case (int)('\u00D3'):
		{
			return (byte) 79;
		}
		case (int)('\u00D4'):
		{
			return (byte) 79;
		}
		case (int)('\u00D5'):
		{
			return (byte) 79;
		}
		case (int)('\u00D6'):
		{
			return (byte) 79;
		}
		case (int)('\u00D8'):
		{
			return (byte) 79;
		}
		case (int)('\u00D9'):
		{
			return (byte) 85;
		}
		case (int)('\u00DA'):
		{
			return (byte) 85;
		}
		case (int)('\u00DB'):
		{
			return (byte) 85;
		}
		case (int)('\u00DC'):
		{
			return (byte) 85;
		}
		case (int)('\u00DD'):
		{
			return (byte) 89;
		}
		case (int)('\u00E0'):
		{
			return (byte) 97;
		}
		case (int)('\u00E1'):
		{
			return (byte) 97;
		}
		case (int)('\u00E2'):
		{
			return (byte) 97;
		}
		case (int)('\u00E3'):
		{
			return (byte) 97;
		}
		case (int)('\u00E4'):
		{
			return (byte) 97;
		}
		case (int)('\u00E5'):
		{
			return (byte) 97;
		}
		case (int)('\u00E6'):
		{
			return (byte) 97;
		}
		case (int)('\u00E7'):
		{
			return (byte) 99;
		}
		case (int)('\u00E8'):
		{
			return (byte) 101;
		}
		case (int)('\u00E9'):
		{
			return (byte) 101;
		}
		case (int)('\u00EA'):
		{
			return (byte) 101;
		}
		case (int)('\u00EB'):
		{
			return (byte) 101;
		}
		case (int)('\u00EC'):
		{
			return (byte) 105;
		}
		case (int)('\u00ED'):
		{
			return (byte) 105;
		}
		case (int)('\u00EE'):
		{
			return (byte) 105;
		}
		case (int)('\u00EF'):
		{
			return (byte) 105;
		}
		case (int)('\u00F1'):
		{
			return (byte) 110;
		}
		case (int)('\u00F2'):
		{
			return (byte) 111;
		}
		case (int)('\u00F3'):
		{
			return (byte) 111;
		}
		case (int)('\u00F4'):
		{
			return (byte) 111;
		}
		case (int)('\u00F5'):
		{
			return (byte) 111;
		}
		case (int)('\u00F6'):
		{
			return (byte) 111;
		}
		case (int)('\u00F8'):
		{
			return (byte) 111;
		}
		case (int)('\u00F9'):
		{
			return (byte) 117;
		}
		case (int)('\u00FA'):
		{
			return (byte) 117;
		}
		case (int)('\u00FB'):
		{
			return (byte) 117;
		}
		case (int)('\u00FC'):
		{
			return (byte) 117;
		}
		case (int)('\u00FD'):
		{
			return (byte) 121;
		}
		case (int)('\u00FF'):
		{
			return (byte) 121;
		}
		case (int)('\u0100'):
		{
			return (byte) 65;
		}
		case (int)('\u0101'):
		{
			return (byte) 97;
		}
		case (int)('\u0102'):
		{
			return (byte) 65;
		}
		case (int)('\u0103'):
		{
			return (byte) 97;
		}
		case (int)('\u0104'):
		{
			return (byte) 65;
		}
		case (int)('\u0105'):
		{
			return (byte) 97;
		}
		case (int)('\u0106'):
		{
			return (byte) 67;
		}
		case (int)('\u0107'):
		{
			return (byte) 99;
		}
		case (int)('\u0108'):
		{
			return (byte) 67;
		}
		case (int)('\u0109'):
		{
			return (byte) 99;
		}
		case (int)('\u010A'):
		{
			return (byte) 67;
		}
		case (int)('\u010B'):
		{
			return (byte) 99;
		}
		case (int)('\u010C'):
		{
			return (byte) 67;
		}
		case (int)('\u010D'):
		{
			return (byte) 99;
		}
		case (int)('\u010E'):
		{
			return (byte) 68;
		}
		case (int)('\u010F'):
		{
			return (byte) 100;
		}
		case (int)('\u0110'):
		{
			return (byte) 68;
		}
		case (int)('\u0111'):
		{
			return (byte) 100;
		}
		case (int)('\u0112'):
		{
			return (byte) 69;
		}
		case (int)('\u0113'):
		{
			return (byte) 101;
		}
		case (int)('\u0114'):
		{
			return (byte) 69;
		}
		case (int)('\u0115'):
		{
			return (byte) 101;
		}
		case (int)('\u0116'):
		{
			return (byte) 69;
		}
		case (int)('\u0117'):
		{
			return (byte) 101;
		}
		case (int)('\u0118'):
		{
			return (byte) 69;
		}
		case (int)('\u0119'):
		{
			return (byte) 101;
		}
		case (int)('\u011A'):
		{
			return (byte) 69;
		}
		case (int)('\u011B'):
		{
			return (byte) 101;
		}
		case (int)('\u011C'):
		{
			return (byte) 71;
		}
		case (int)('\u011D'):
		{
			return (byte) 103;
		}
		case (int)('\u011E'):
		{
			return (byte) 71;
		}
		case (int)('\u011F'):
		{
			return (byte) 103;
		}
		case (int)('\u0120'):
		{
			return (byte) 71;
		}
		case (int)('\u0121'):
		{
			return (byte) 103;
		}
		case (int)('\u0122'):
		{
			return (byte) 71;
		}
		case (int)('\u0123'):
		{
			return (byte) 103;
		}
		case (int)('\u0124'):
		{
			return (byte) 72;
		}
		case (int)('\u0125'):
		{
			return (byte) 104;
		}
		case (int)('\u0126'):
		{
			return (byte) 72;
		}
		case (int)('\u0127'):
		{
			return (byte) 104;
		}
		case (int)('\u0128'):
		{
			return (byte) 73;
		}
		case (int)('\u0129'):
		{
			return (byte) 105;
		}
		case (int)('\u012A'):
		{
			return (byte) 73;
		}
		case (int)('\u012B'):
		{
			return (byte) 105;
		}
		case (int)('\u012C'):
		{
			return (byte) 73;
		}
		case (int)('\u012D'):
		{
			return (byte) 105;
		}
		case (int)('\u012E'):
		{
			return (byte) 73;
		}
		case (int)('\u012F'):
		{
			return (byte) 105;
		}
		case (int)('\u0130'):
		{
			return (byte) 73;
		}
		case (int)('\u0131'):
		{
			return (byte) 105;
		}
		case (int)('\u0134'):
		{
			return (byte) 74;
		}
		case (int)('\u0135'):
		{
			return (byte) 106;
		}
		case (int)('\u0136'):
		{
			return (byte) 75;
		}
		case (int)('\u0137'):
		{
			return (byte) 107;
		}
		case (int)('\u0139'):
		{
			return (byte) 76;
		}
		case (int)('\u013A'):
		{
			return (byte) 108;
		}
		case (int)('\u013B'):
		{
			return (byte) 76;
		}
		case (int)('\u013C'):
		{
			return (byte) 108;
		}
		case (int)('\u013D'):
		{
			return (byte) 76;
		}
		case (int)('\u013E'):
		{
			return (byte) 108;
		}
		case (int)('\u0141'):
		{
			return (byte) 76;
		}
		case (int)('\u0142'):
		{
			return (byte) 108;
		}
		case (int)('\u0143'):
		{
			return (byte) 78;
		}
		case (int)('\u0144'):
		{
			return (byte) 110;
		}
		case (int)('\u0145'):
		{
			return (byte) 78;
		}
		case (int)('\u0146'):
		{
			return (byte) 110;
		}
		case (int)('\u0147'):
		{
			return (byte) 78;
		}
		case (int)('\u0148'):
		{
			return (byte) 110;
		}
		case (int)('\u014C'):
		{
			return (byte) 79;
		}
		case (int)('\u014D'):
		{
			return (byte) 111;
		}
		case (int)('\u014E'):
		{
			return (byte) 79;
		}
		case (int)('\u014F'):
		{
			return (byte) 111;
		}
		case (int)('\u0150'):
		{
			return (byte) 79;
		}
		case (int)('\u0151'):
		{
			return (byte) 111;
		}
		case (int)('\u0152'):
		{
			return (byte) 79;
		}
		case (int)('\u0153'):
		{
			return (byte) 111;
		}
		case (int)('\u0154'):
		{
			return (byte) 82;
		}
		case (int)('\u0155'):
		{
			return (byte) 114;
		}
		case (int)('\u0156'):
		{
			return (byte) 82;
		}
		case (int)('\u0157'):
		{
			return (byte) 114;
		}
		case (int)('\u0158'):
		{
			return (byte) 82;
		}
		case (int)('\u0159'):
		{
			return (byte) 114;
		}
		case (int)('\u015A'):
		{
			return (byte) 83;
		}
		case (int)('\u015B'):
		{
			return (byte) 115;
		}
		case (int)('\u015C'):
		{
			return (byte) 83;
		}
		case (int)('\u015D'):
		{
			return (byte) 115;
		}
		case (int)('\u015E'):
		{
			return (byte) 83;
		}
		case (int)('\u015F'):
		{
			return (byte) 115;
		}
		case (int)('\u0160'):
		{
			return (byte) 83;
		}
		case (int)('\u0161'):
		{
			return (byte) 115;
		}
		case (int)('\u0162'):
		{
			return (byte) 84;
		}
		case (int)('\u0163'):
		{
			return (byte) 116;
		}
		case (int)('\u0164'):
		{
			return (byte) 84;
		}
		case (int)('\u0165'):
		{
			return (byte) 116;
		}
		case (int)('\u0166'):
		{
			return (byte) 84;
		}
		case (int)('\u0167'):
		{
			return (byte) 116;
		}
		case (int)('\u0168'):
		{
			return (byte) 85;
		}
		case (int)('\u0169'):
		{
			return (byte) 117;
		}
		case (int)('\u016A'):
		{
			return (byte) 85;
		}
		case (int)('\u016B'):
		{
			return (byte) 117;
		}
		case (int)('\u016C'):
		{
			return (byte) 85;
		}
		case (int)('\u016D'):
		{
			return (byte) 117;
		}
		case (int)('\u016E'):
		{
			return (byte) 85;
		}
		case (int)('\u016F'):
		{
			return (byte) 117;
		}
		case (int)('\u0170'):
		{
			return (byte) 85;
		}
		case (int)('\u0171'):
		{
			return (byte) 117;
		}
		case (int)('\u0172'):
		{
			return (byte) 85;
		}
		case (int)('\u0173'):
		{
			return (byte) 117;
		}
		case (int)('\u0174'):
		{
			return (byte) 87;
		}
		case (int)('\u0175'):
		{
			return (byte) 119;
		}
		case (int)('\u0176'):
		{
			return (byte) 89;
		}
		case (int)('\u0177'):
		{
			return (byte) 121;
		}
		case (int)('\u0178'):
		{
			return (byte) 89;
		}
		case (int)('\u0179'):
		{
			return (byte) 90;
		}
		case (int)('\u017A'):
		{
			return (byte) 122;
		}
		case (int)('\u017B'):
		{
			return (byte) 90;
		}
		case (int)('\u017C'):
		{
			return (byte) 122;
		}
		case (int)('\u017D'):
		{
			return (byte) 90;
		}
		case (int)('\u017E'):
		{
			return (byte) 122;
		}
		case (int)('\u0180'):
		{
			return (byte) 98;
		}
		case (int)('\u0189'):
		{
			return (byte) 68;
		}
		case (int)('\u0191'):
		{
			return (byte) 70;
		}
		case (int)('\u0192'):
		{
			return (byte) 102;
		}
		case (int)('\u0197'):
		{
			return (byte) 73;
		}
		case (int)('\u019A'):
		{
			return (byte) 108;
		}
		case (int)('\u019F'):
		{
			return (byte) 79;
		}
		case (int)('\u01A0'):
		{
			return (byte) 79;
		}
		case (int)('\u01A1'):
		{
			return (byte) 111;
		}
		case (int)('\u01AB'):
		{
			return (byte) 116;
		}
		case (int)('\u01AE'):
		{
			return (byte) 84;
		}
		case (int)('\u01AF'):
		{
			return (byte) 85;
		}
		case (int)('\u01B0'):
		{
			return (byte) 117;
		}
		case (int)('\u01B6'):
		{
			return (byte) 122;
		}
		case (int)('\u01CD'):
		{
			return (byte) 65;
		}
		case (int)('\u01CE'):
		{
			return (byte) 97;
		}
		case (int)('\u01CF'):
		{
			return (byte) 73;
		}
		case (int)('\u01D0'):
		{
			return (byte) 105;
		}
		case (int)('\u01D1'):
		{
			return (byte) 79;
		}
		case (int)('\u01D2'):
		{
			return (byte) 111;
		}
		case (int)('\u01D3'):
		{
			return (byte) 85;
		}
		case (int)('\u01D4'):
		{
			return (byte) 117;
		}
		case (int)('\u01D5'):
		{
			return (byte) 85;
		}
		case (int)('\u01D6'):
		{
			return (byte) 117;
		}
		case (int)('\u01D7'):
		{
			return (byte) 85;
		}
		case (int)('\u01D8'):
		{
			return (byte) 117;
		}
		case (int)('\u01D9'):
		{
			return (byte) 85;
		}
		case (int)('\u01DA'):
		{
			return (byte) 117;
		}
		case (int)('\u01DB'):
		{
			return (byte) 85;
		}
		case (int)('\u01DC'):
		{
			return (byte) 117;
		}
		case (int)('\u01DE'):
		{
			return (byte) 65;
		}
		case (int)('\u01DF'):
		{
			return (byte) 97;
		}
		case (int)('\u01E4'):
		{
			return (byte) 71;
		}
		case (int)('\u01E5'):
		{
			return (byte) 103;
		}
		case (int)('\u01E6'):
		{
			return (byte) 71;
		}
		case (int)('\u01E7'):
		{
			return (byte) 103;
		}
		case (int)('\u01E8'):
		{
			return (byte) 75;
		}
		case (int)('\u01E9'):
		{
			return (byte) 107;
		}
		case (int)('\u01EA'):
		{
			return (byte) 79;
		}
		case (int)('\u01EB'):
		{
			return (byte) 111;
		}
		case (int)('\u01EC'):
		{
			return (byte) 79;
		}
		case (int)('\u01ED'):
		{
			return (byte) 111;
		}
		case (int)('\u01F0'):
		{
			return (byte) 106;
		}
		case (int)('\u0261'):
		{
			return (byte) 103;
		}
		case (int)('\u02B9'):
		{
			return (byte) 39;
		}
		case (int)('\u02BA'):
		{
			return (byte) 34;
		}
		case (int)('\u02BC'):
		{
			return (byte) 39;
		}
		case (int)('\u02C4'):
		{
			return (byte) 94;
		}
		case (int)('\u02C6'):
		{
			return (byte) 94;
		}
		case (int)('\u02C8'):
		{
			return (byte) 39;
		}
		case (int)('\u02CB'):
		{
			return (byte) 96;
		}
		case (int)('\u02CD'):
		{
			return (byte) 95;
		}
		case (int)('\u02DC'):
		{
			return (byte) 126;
		}
		case (int)('\u0300'):
		{
			return (byte) 96;
		}
		case (int)('\u0302'):
		{
			return (byte) 94;
		}
		case (int)('\u0303'):
		{
			return (byte) 126;
		}
		case (int)('\u030E'):
		{
			return (byte) 34;
		}
		case (int)('\u0331'):
		{
			return (byte) 95;
		}
		case (int)('\u0332'):
		{
			return (byte) 95;
		}
		case (int)('\u2000'):
		{
			return (byte) 32;
		}
		case (int)('\u2001'):
		{
			return (byte) 32;
		}
		case (int)('\u2002'):
		{
			return (byte) 32;
		}
		case (int)('\u2003'):
		{
			return (byte) 32;
		}
		case (int)('\u2004'):
		{
			return (byte) 32;
		}
		case (int)('\u2005'):
		{
			return (byte) 32;
		}
		case (int)('\u2006'):
		{
			return (byte) 32;
		}
		case (int)('\u2010'):
		{
			return (byte) 45;
		}
		case (int)('\u2011'):
		{
			return (byte) 45;
		}
		case (int)('\u2013'):
		{
			return (byte) 45;
		}
		case (int)('\u2014'):
		{
			return (byte) 45;
		}
		case (int)('\u2018'):
		{
			return (byte) 39;
		}
		case (int)('\u2019'):
		{
			return (byte) 39;
		}
		case (int)('\u201A'):
		{
			return (byte) 44;
		}
		case (int)('\u201C'):
		{
			return (byte) 34;
		}
		case (int)('\u201D'):
		{
			return (byte) 34;
		}
		case (int)('\u201E'):
		{
			return (byte) 34;
		}
		case (int)('\u2022'):
		{
			return (byte) 46;
		}
		case (int)('\u2026'):
		{
			return (byte) 46;
		}
		case (int)('\u2032'):
		{
			return (byte) 39;
		}
		case (int)('\u2035'):
		{
			return (byte) 96;
		}
		case (int)('\u2039'):
		{
			return (byte) 60;
		}
		case (int)('\u203A'):
		{
			return (byte) 62;
		}
		case (int)('\u2122'):
		{
			return (byte) 84;
		}
		case (int)('\uFF01'):
		{
			return (byte) 33;
		}
		case (int)('\uFF02'):
		{
			return (byte) 34;
		}
		case (int)('\uFF03'):
		{
			return (byte) 35;
		}
		case (int)('\uFF04'):
		{
			return (byte) 36;
		}
		case (int)('\uFF05'):
		{
			return (byte) 37;
		}
		case (int)('\uFF06'):
		{
			return (byte) 38;
		}
		case (int)('\uFF07'):
		{
			return (byte) 39;
		}
		case (int)('\uFF08'):
		{
			return (byte) 40;
		}
		case (int)('\uFF09'):
		{
			return (byte) 41;
		}
		case (int)('\uFF0A'):
		{
			return (byte) 42;
		}
		case (int)('\uFF0B'):
		{
			return (byte) 43;
		}
		case (int)('\uFF0C'):
		{
			return (byte) 44;
		}
		case (int)('\uFF0D'):
		{
			return (byte) 45;
		}
		case (int)('\uFF0E'):
		{
			return (byte) 46;
		}
		case (int)('\uFF0F'):
		{
			return (byte) 47;
		}
		case (int)('\uFF10'):
		{
			return (byte) 48;
		}
		case (int)('\uFF11'):
		{
			return (byte) 49;
		}
		case (int)('\uFF12'):
		{
			return (byte) 50;
		}
		case (int)('\uFF13'):
		{
			return (byte) 51;
		}
		case (int)('\uFF14'):
		{
			return (byte) 52;
		}
		case (int)('\uFF15'):
		{
			return (byte) 53;
		}
		case (int)('\uFF16'):
		{
			return (byte) 54;
		}
		case (int)('\uFF17'):
		{
			return (byte) 55;
		}
		case (int)('\uFF18'):
		{
			return (byte) 56;
		}
		case (int)('\uFF19'):
		{
			return (byte) 57;
		}
		case (int)('\uFF1A'):
		{
			return (byte) 58;
		}
		case (int)('\uFF1B'):
		{
			return (byte) 59;
		}
		case (int)('\uFF1C'):
		{
			return (byte) 60;
		}
		case (int)('\uFF1D'):
		{
			return (byte) 61;
		}
		case (int)('\uFF1E'):
		{
			return (byte) 62;
		}
		case (int)('\uFF20'):
		{
			return (byte) 64;
		}
		case (int)('\uFF21'):
		{
			return (byte) 65;
		}
		case (int)('\uFF22'):
		{
			return (byte) 66;
		}
		case (int)('\uFF23'):
		{
			return (byte) 67;
		}
		case (int)('\uFF24'):
		{
			return (byte) 68;
		}
		case (int)('\uFF25'):
		{
			return (byte) 69;
		}
		case (int)('\uFF26'):
		{
			return (byte) 70;
		}
		case (int)('\uFF27'):
		{
			return (byte) 71;
		}
		case (int)('\uFF28'):
		{
			return (byte) 72;
		}
		case (int)('\uFF29'):
		{
			return (byte) 73;
		}
		case (int)('\uFF2A'):
		{
			return (byte) 74;
		}
		case (int)('\uFF2B'):
		{
			return (byte) 75;
		}
		case (int)('\uFF2C'):
		{
			return (byte) 76;
		}
		case (int)('\uFF2D'):
		{
			return (byte) 77;
		}
		case (int)('\uFF2E'):
		{
			return (byte) 78;
		}
		case (int)('\uFF2F'):
		{
			return (byte) 79;
		}
		case (int)('\uFF30'):
		{
			return (byte) 80;
		}
		case (int)('\uFF31'):
		{
			return (byte) 81;
		}
		case (int)('\uFF32'):
		{
			return (byte) 82;
		}
		case (int)('\uFF33'):
		{
			return (byte) 83;
		}
		case (int)('\uFF34'):
		{
			return (byte) 84;
		}
		case (int)('\uFF35'):
		{
			return (byte) 85;
		}
		case (int)('\uFF36'):
		{
			return (byte) 86;
		}
		case (int)('\uFF37'):
		{
			return (byte) 87;
		}
		case (int)('\uFF38'):
		{
			return (byte) 88;
		}
		case (int)('\uFF39'):
		{
			return (byte) 89;
		}
		case (int)('\uFF3A'):
		{
			return (byte) 90;
		}
		case (int)('\uFF3B'):
		{
			return (byte) 91;
		}
		case (int)('\uFF3C'):
		{
			return (byte) 92;
		}
		case (int)('\uFF3D'):
		{
			return (byte) 93;
		}
		case (int)('\uFF3E'):
		{
			return (byte) 94;
		}
		case (int)('\uFF3F'):
		{
			return (byte) 95;
		}
		case (int)('\uFF40'):
		{
			return (byte) 96;
		}
		case (int)('\uFF41'):
		{
			return (byte) 97;
		}
		case (int)('\uFF42'):
		{
			return (byte) 98;
		}
		case (int)('\uFF43'):
		{
			return (byte) 99;
		}
		case (int)('\uFF44'):
		{
			return (byte) 100;
		}
		case (int)('\uFF45'):
		{
			return (byte) 101;
		}
		case (int)('\uFF46'):
		{
			return (byte) 102;
		}
		case (int)('\uFF47'):
		{
			return (byte) 103;
		}
		case (int)('\uFF48'):
		{
			return (byte) 104;
		}
		case (int)('\uFF49'):
		{
			return (byte) 105;
		}
		case (int)('\uFF4A'):
		{
			return (byte) 106;
		}
		case (int)('\uFF4B'):
		{
			return (byte) 107;
		}
		case (int)('\uFF4C'):
		{
			return (byte) 108;
		}
		case (int)('\uFF4D'):
		{
			return (byte) 109;
		}
		case (int)('\uFF4E'):
		{
			return (byte) 110;
		}
		case (int)('\uFF4F'):
		{
			return (byte) 111;
		}
		case (int)('\uFF50'):
		{
			return (byte) 112;
		}
		case (int)('\uFF51'):
		{
			return (byte) 113;
		}
		case (int)('\uFF52'):
		{
			return (byte) 114;
		}
		case (int)('\uFF53'):
		{
			return (byte) 115;
		}
		case (int)('\uFF54'):
		{
			return (byte) 116;
		}
		case (int)('\uFF55'):
		{
			return (byte) 117;
		}
		case (int)('\uFF56'):
		{
			return (byte) 118;
		}
		case (int)('\uFF57'):
		{
			return (byte) 119;
		}
		case (int)('\uFF58'):
		{
			return (byte) 120;
		}
		case (int)('\uFF59'):
		{
			return (byte) 121;
		}
		case (int)('\uFF5A'):
		{
			return (byte) 122;
		}
		case (int)('\uFF5B'):
		{
			return (byte) 123;
		}
		case (int)('\uFF5C'):
		{
			return (byte) 124;
		}
		case (int)('\uFF5D'):
		{
			return (byte) 125;
		}
		case (int)('\uFF5E'):
		{
			return (byte) 126;
		}
		}

		// Fallback for every char not matched above, yielding byte 63. Decoding that byte returns
		// '?', so the original char cannot be recovered, and a real '?' in the input looks the
		// same as a failed mapping.
		return (byte)(int)'?';
	}

	/**
	 * One byte always yields exactly one char, with no fallback, because the table has a key for
	 * every value the mask can produce.
	 */
	@Override
	protected char decodeChar(byte b)
	{
		// The mask turns the signed byte into 0–255 so it matches the map keys. Without it,
		// (byte)0xE0 would be looked up as -32, find no key, and the unboxing cast would throw a
		// NullPointerException. With it, -32 & 0xff = 224, which the table maps to char 1488.
		return (char)(int)byteToChar.get((b & 0xff));
	}
}
