/*
 * Converts between single bytes and 16-bit char codes through a fixed 256-entry table. decodeMap
 * gives the char code for every unsigned byte value 0–255, and encodeMap is filled from it in the
 * reverse direction. DecodeByte masks the signed byte to 0–255 and reads decodeMap. EncodeChar
 * first tries encodeMap; for a char with no entry it picks a substitute byte from a long switch,
 * and falls back to 63 when no case matches. Both maps are static, filled once during class
 * initialization with decodeMap strictly first, and read by every instance.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides the two per-unit conversions, EncodeChar and DecodeByte, from SingleByteEncoding2.
 * This class declares no instance fields, so all of its conversion data lives in the two static
 * maps below.
 */
public class Cp862Encoding extends SingleByteEncoding2 {

    /**
     * Byte-to-char table with exactly 256 keys, 0 through 255, each put once, so every masked byte
     * finds an entry and DecodeByte never gets null. It is an anonymous HashMap subclass whose
     * instance initializer runs the puts at creation. Because the field is static and mutable, a
     * put made anywhere else changes decoding for all instances. Once encodeMap has been built,
     * such a put also leaves the two maps out of step.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap() {
        {
            // Keys 0 through 127 map to the identical value, so byte 65 decodes to 0x0041. This is
            // also why a switch case in EncodeChar that picks a byte below 128 gets back that same
            // low value when the byte is decoded.
            this.put(0, 0x0000);
            this.put(1, 0x0001);
            this.put(2, 0x0002);
            this.put(3, 0x0003);
            this.put(4, 0x0004);
            this.put(5, 0x0005);
            this.put(6, 0x0006);
            this.put(7, 0x0007);
            this.put(8, 0x0008);
            this.put(9, 0x0009);
            this.put(10, 0x000A);
            this.put(11, 0x000B);
            this.put(12, 0x000C);
            this.put(13, 0x000D);
            this.put(14, 0x000E);
            this.put(15, 0x000F);
            this.put(16, 0x0010);
            this.put(17, 0x0011);
            this.put(18, 0x0012);
            this.put(19, 0x0013);
            this.put(20, 0x0014);
            this.put(21, 0x0015);
            this.put(22, 0x0016);
            this.put(23, 0x0017);
            this.put(24, 0x0018);
            this.put(25, 0x0019);
            this.put(26, 0x001A);
            this.put(27, 0x001B);
            this.put(28, 0x001C);
            this.put(29, 0x001D);
            this.put(30, 0x001E);
            this.put(31, 0x001F);
            this.put(32, 0x0020);
            this.put(33, 0x0021);
            this.put(34, 0x0022);
            this.put(35, 0x0023);
            this.put(36, 0x0024);
            this.put(37, 0x0025);
            this.put(38, 0x0026);
            this.put(39, 0x0027);
            this.put(40, 0x0028);
            this.put(41, 0x0029);
            this.put(42, 0x002A);
            this.put(43, 0x002B);
            this.put(44, 0x002C);
            this.put(45, 0x002D);
            this.put(46, 0x002E);
            this.put(47, 0x002F);
            this.put(48, 0x0030);
            this.put(49, 0x0031);
            this.put(50, 0x0032);
            this.put(51, 0x0033);
            this.put(52, 0x0034);
            this.put(53, 0x0035);
            this.put(54, 0x0036);
            this.put(55, 0x0037);
            this.put(56, 0x0038);
            this.put(57, 0x0039);
            this.put(58, 0x003A);
            this.put(59, 0x003B);
            this.put(60, 0x003C);
            this.put(61, 0x003D);
            this.put(62, 0x003E);
            this.put(63, 0x003F);
            this.put(64, 0x0040);
            this.put(65, 0x0041);
            this.put(66, 0x0042);
            this.put(67, 0x0043);
            this.put(68, 0x0044);
            this.put(69, 0x0045);
            this.put(70, 0x0046);
            this.put(71, 0x0047);
            this.put(72, 0x0048);
            this.put(73, 0x0049);
            this.put(74, 0x004A);
            this.put(75, 0x004B);
            this.put(76, 0x004C);
            this.put(77, 0x004D);
            this.put(78, 0x004E);
            this.put(79, 0x004F);
            this.put(80, 0x0050);
            this.put(81, 0x0051);
            this.put(82, 0x0052);
            this.put(83, 0x0053);
            this.put(84, 0x0054);
            this.put(85, 0x0055);
            this.put(86, 0x0056);
            this.put(87, 0x0057);
            this.put(88, 0x0058);
            this.put(89, 0x0059);
            this.put(90, 0x005A);
            this.put(91, 0x005B);
            this.put(92, 0x005C);
            this.put(93, 0x005D);
            this.put(94, 0x005E);
            this.put(95, 0x005F);
            this.put(96, 0x0060);
            this.put(97, 0x0061);
            this.put(98, 0x0062);
            this.put(99, 0x0063);
            this.put(100, 0x0064);
            this.put(101, 0x0065);
            this.put(102, 0x0066);
            this.put(103, 0x0067);
            this.put(104, 0x0068);
            this.put(105, 0x0069);
            this.put(106, 0x006A);
            this.put(107, 0x006B);
            this.put(108, 0x006C);
            this.put(109, 0x006D);
            this.put(110, 0x006E);
            this.put(111, 0x006F);
            this.put(112, 0x0070);
            this.put(113, 0x0071);
            this.put(114, 0x0072);
            this.put(115, 0x0073);
            this.put(116, 0x0074);
            this.put(117, 0x0075);
            this.put(118, 0x0076);
            this.put(119, 0x0077);
            this.put(120, 0x0078);
            this.put(121, 0x0079);
            this.put(122, 0x007A);
            this.put(123, 0x007B);
            this.put(124, 0x007C);
            this.put(125, 0x007D);
            this.put(126, 0x007E);
            this.put(127, 0x007F);
            // From key 128 the value no longer equals the key. Keys 128 through 154 form one
            // unbroken block where value = key + 0x0550: 128 gives 0x05D0 and 154 gives 0x05EA, 27
            // entries in all.
            this.put(128, 0x05D0);
            this.put(129, 0x05D1);
            this.put(130, 0x05D2);
            this.put(131, 0x05D3);
            this.put(132, 0x05D4);
            this.put(133, 0x05D5);
            this.put(134, 0x05D6);
            this.put(135, 0x05D7);
            this.put(136, 0x05D8);
            this.put(137, 0x05D9);
            this.put(138, 0x05DA);
            this.put(139, 0x05DB);
            this.put(140, 0x05DC);
            this.put(141, 0x05DD);
            this.put(142, 0x05DE);
            this.put(143, 0x05DF);
            this.put(144, 0x05E0);
            this.put(145, 0x05E1);
            this.put(146, 0x05E2);
            this.put(147, 0x05E3);
            this.put(148, 0x05E4);
            this.put(149, 0x05E5);
            this.put(150, 0x05E6);
            this.put(151, 0x05E7);
            this.put(152, 0x05E8);
            this.put(153, 0x05E9);
            this.put(154, 0x05EA);
            // From key 155 the values are scattered rather than consecutive. For instance, 155,
            // 156 and 157 give 0x00A2, 0x00A3 and 0x00A5, skipping 0x00A4. A char that falls in
            // such a gap is not a key in encodeMap, so it goes to the switch in EncodeChar.
            this.put(155, 0x00A2);
            this.put(156, 0x00A3);
            this.put(157, 0x00A5);
            this.put(158, 0x20A7);
            this.put(159, 0x0192);
            this.put(160, 0x00E1);
            this.put(161, 0x00ED);
            this.put(162, 0x00F3);
            this.put(163, 0x00FA);
            this.put(164, 0x00F1);
            this.put(165, 0x00D1);
            this.put(166, 0x00AA);
            this.put(167, 0x00BA);
            this.put(168, 0x00BF);
            this.put(169, 0x2310);
            this.put(170, 0x00AC);
            this.put(171, 0x00BD);
            this.put(172, 0x00BC);
            this.put(173, 0x00A1);
            this.put(174, 0x00AB);
            this.put(175, 0x00BB);
            // Keys 176 through 178 give the three consecutive values 0x2591 to 0x2593; after that
            // the values jump around within 0x25xx up to key 223. encodeMap inverts the entries
            // one by one, so their order here does not affect encoding.
            this.put(176, 0x2591);
            this.put(177, 0x2592);
            this.put(178, 0x2593);
            this.put(179, 0x2502);
            this.put(180, 0x2524);
            this.put(181, 0x2561);
            this.put(182, 0x2562);
            this.put(183, 0x2556);
            this.put(184, 0x2555);
            this.put(185, 0x2563);
            this.put(186, 0x2551);
            this.put(187, 0x2557);
            this.put(188, 0x255D);
            this.put(189, 0x255C);
            this.put(190, 0x255B);
            this.put(191, 0x2510);
            this.put(192, 0x2514);
            this.put(193, 0x2534);
            this.put(194, 0x252C);
            this.put(195, 0x251C);
            this.put(196, 0x2500);
            this.put(197, 0x253C);
            this.put(198, 0x255E);
            this.put(199, 0x255F);
            this.put(200, 0x255A);
            this.put(201, 0x2554);
            this.put(202, 0x2569);
            this.put(203, 0x2566);
            this.put(204, 0x2560);
            this.put(205, 0x2550);
            this.put(206, 0x256C);
            this.put(207, 0x2567);
            this.put(208, 0x2568);
            this.put(209, 0x2564);
            this.put(210, 0x2565);
            this.put(211, 0x2559);
            this.put(212, 0x2558);
            this.put(213, 0x2552);
            this.put(214, 0x2553);
            this.put(215, 0x256B);
            this.put(216, 0x256A);
            this.put(217, 0x2518);
            this.put(218, 0x250C);
            this.put(219, 0x2588);
            this.put(220, 0x2584);
            this.put(221, 0x258C);
            this.put(222, 0x2590);
            this.put(223, 0x2580);
            // Keys 224 onward mix values from several ranges. Several of these bytes are also
            // targets of switch cases in EncodeChar, such as 224 for 0x0391, and 228 for both
            // 0x01A9 and 0x2211, so those chars encode to a byte that decodes to a different char.
            this.put(224, 0x03B1);
            this.put(225, 0x00DF);
            this.put(226, 0x0393);
            this.put(227, 0x03C0);
            this.put(228, 0x03A3);
            this.put(229, 0x03C3);
            this.put(230, 0x00B5);
            this.put(231, 0x03C4);
            this.put(232, 0x03A6);
            this.put(233, 0x0398);
            this.put(234, 0x03A9);
            this.put(235, 0x03B4);
            this.put(236, 0x221E);
            this.put(237, 0x03C6);
            this.put(238, 0x03B5);
            this.put(239, 0x2229);
            this.put(240, 0x2261);
            this.put(241, 0x00B1);
            this.put(242, 0x2265);
            this.put(243, 0x2264);
            this.put(244, 0x2320);
            this.put(245, 0x2321);
            this.put(246, 0x00F7);
            this.put(247, 0x2248);
            this.put(248, 0x00B0);
            this.put(249, 0x2219);
            this.put(250, 0x00B7);
            this.put(251, 0x221A);
            this.put(252, 0x207F);
            this.put(253, 0x00B2);
            this.put(254, 0x25A0);
            // Key 255 is the last entry. With all keys 0–255 present, byte 0xFF (signed -1)
            // decodes to 0x00A0 once it is masked.
            this.put(255, 0x00A0);
        }
    };

    /**
     * Char-to-byte table built by inverting decodeMap: the key is a char code and the value is a
     * byte value in 0–255. It relies on decodeMap already being filled. Static fields initialize
     * in declaration order, so moving this field above decodeMap would make the loop read a null
     * field and fail class initialization with an ExceptionInInitializerError.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap() {
        {
            // Visits every decodeMap entry once. The HashMap iteration order matters only if two
            // keys share a value: the later-visited key then overwrites the earlier one, and
            // encoding can no longer produce the earlier byte.
            for (Map.Entry<Integer, Integer> entry : decodeMap.entrySet()) {
                // Swaps key and value, so char 0x05D0 becomes a key with value 128. The value
                // stays an int in 0–255 and is narrowed to a byte only when EncodeChar reads it.
                this.put(entry.getValue(), entry.getKey());
            }
        }
    };

    /**
     * Builds an instance whose lookups come entirely from the static maps. Those maps are already
     * filled, because class initialization completes before any constructor runs.
     */
    public Cp862Encoding() {
        super(862);
    }

    /**
     * Encodes a character into a single byte, using a best-fit byte for
     * characters outside the code page and '?' when none exists.
     *
     * @param c Character to encode.
     * @return Encoded byte.
     */
    @Override
    protected byte EncodeChar(char c) {
        // The char is widened to int because the map keys are Integer. A boxed Character key never
        // equals an Integer key, so a lookup without the cast would always miss. Any char that
        // appears as a decodeMap value is answered here and never reaches the switch.
        if (encodeMap.containsKey((int) c)) {
            // byteValue keeps the low 8 bits, so table bytes 128–255 come back negative. Char
            // 0x05D0 maps to 128 and returns (byte) -128, whose unsigned value is still 0x80. Code
            // that needs 0–255 must mask with 255, as DecodeByte does on the way back.
            return encodeMap.get((int) c).byteValue();
        }
        // 63 is the result for any char that neither encodeMap nor a switch case covers. This
        // includes every UTF-16 surrogate unit, since no case lies in 0xD800–0xDFFF.
        int result = 63;

        // Each case only sets result and breaks, so the cases are independent and their order does
        // not matter. Every result written is at most 0xFF, so the final cast keeps the value
        // intact apart from its sign. A substitute is one-way: decoding its byte gives that byte's
        // own table value, not the char that was encoded.
        switch (c) {
            // Worked example: 0x00A4 is not a value in decodeMap, so it lands here and becomes
            // 0x0F. DecodeByte of 0x0F returns 0x000F from the identity range, so encoding and
            // then decoding turns 0x00A4 into 0x000F.
            case 0x00A4:
                result = 0x000F;
                break;
            // 0x00A6 gets 0xDD, which the final cast turns into (byte) -35. Decoding masks it back
            // to 221, whose table value is 0x258C.
            case 0x00A6:
                result = 0x00DD;
                break;
            case 0x00A7:
                result = 0x0015;
                break;
            case 0x00A8:
                result = 0x0022;
                break;
            case 0x00A9:
                result = 0x0063;
                break;
            case 0x00AD:
                result = 0x002D;
                break;
            case 0x00AE:
                result = 0x0072;
                break;
            case 0x00AF:
                result = 0x005F;
                break;
            case 0x00B3:
                result = 0x0033;
                break;
            case 0x00B4:
                result = 0x0027;
                break;
            case 0x00B6:
                result = 0x0014;
                break;
            case 0x00B8:
                result = 0x002C;
                break;
            case 0x00B9:
                result = 0x0031;
                break;
            case 0x00BE:
                result = 0x005F;
                break;
            // 0x00C0 through 0x00C3 all share the substitute 0x41, so four distinct chars encode
            // to one byte. The cases from 0x00C8 onward likewise group several chars onto one byte
            // each.
            case 0x00C0:
                result = 0x0041;
                break;
            case 0x00C1:
                result = 0x0041;
                break;
            case 0x00C2:
                result = 0x0041;
                break;
            case 0x00C3:
                result = 0x0041;
                break;
            case 0x00C8:
                result = 0x0045;
                break;
            case 0x00CA:
                result = 0x0045;
                break;
            case 0x00CB:
                result = 0x0045;
                break;
            case 0x00CC:
                result = 0x0049;
                break;
            case 0x00CD:
                result = 0x0049;
                break;
            case 0x00CE:
                result = 0x0049;
                break;
            case 0x00CF:
                result = 0x0049;
                break;
            case 0x00D0:
                result = 0x0044;
                break;
            case 0x00D2:
                result = 0x004F;
                break;
            case 0x00D3:
                result = 0x004F;
                break;
            case 0x00D4:
                result = 0x004F;
                break;
            case 0x00D5:
                result = 0x004F;
                break;
            case 0x00D7:
                result = 0x0078;
                break;
            case 0x00D8:
                result = 0x004F;
                break;
            case 0x00D9:
                result = 0x0055;
                break;
            case 0x00DA:
                result = 0x0055;
                break;
            case 0x00DB:
                result = 0x0055;
                break;
            case 0x00DD:
                result = 0x0059;
                break;
            case 0x00DE:
                result = 0x005F;
                break;
            case 0x00E3:
                result = 0x0061;
                break;
            case 0x00F0:
                result = 0x0064;
                break;
            case 0x00F5:
                result = 0x006F;
                break;
            case 0x00F8:
                result = 0x006F;
                break;
            case 0x00FD:
                result = 0x0079;
                break;
            case 0x00FE:
                result = 0x005F;
                break;
            // From 0x0100 the keys come mostly in consecutive pairs whose results differ by
            // exactly 0x20, as with 0x0100 → 0x41 and 0x0101 → 0x61, or 0x0106 → 0x43 and 0x0107 →
            // 0x63. Where the key sequence has gaps, the key that takes the lower result can
            // switch from even to odd, e.g. 0x0139 → 0x4C and 0x013A → 0x6C.
            case 0x0100:
                result = 0x0041;
                break;
            case 0x0101:
                result = 0x0061;
                break;
            case 0x0102:
                result = 0x0041;
                break;
            case 0x0103:
                result = 0x0061;
                break;
            case 0x0104:
                result = 0x0041;
                break;
            case 0x0105:
                result = 0x0061;
                break;
            case 0x0106:
                result = 0x0043;
                break;
            case 0x0107:
                result = 0x0063;
                break;
            case 0x0108:
                result = 0x0043;
                break;
            case 0x0109:
                result = 0x0063;
                break;
            case 0x010A:
                result = 0x0043;
                break;
            case 0x010B:
                result = 0x0063;
                break;
            case 0x010C:
                result = 0x0043;
                break;
            case 0x010D:
                result = 0x0063;
                break;
            case 0x010E:
                result = 0x0044;
                break;
            case 0x010F:
                result = 0x0064;
                break;
            case 0x0110:
                result = 0x0044;
                break;
            case 0x0111:
                result = 0x0064;
                break;
            case 0x0112:
                result = 0x0045;
                break;
            case 0x0113:
                result = 0x0065;
                break;
            case 0x0114:
                result = 0x0045;
                break;
            case 0x0115:
                result = 0x0065;
                break;
            case 0x0116:
                result = 0x0045;
                break;
            case 0x0117:
                result = 0x0065;
                break;
            case 0x0118:
                result = 0x0045;
                break;
            case 0x0119:
                result = 0x0065;
                break;
            case 0x011A:
                result = 0x0045;
                break;
            case 0x011B:
                result = 0x0065;
                break;
            case 0x011C:
                result = 0x0047;
                break;
            case 0x011D:
                result = 0x0067;
                break;
            case 0x011E:
                result = 0x0047;
                break;
            case 0x011F:
                result = 0x0067;
                break;
            case 0x0120:
                result = 0x0047;
                break;
            case 0x0121:
                result = 0x0067;
                break;
            case 0x0122:
                result = 0x0047;
                break;
            case 0x0123:
                result = 0x0067;
                break;
            case 0x0124:
                result = 0x0048;
                break;
            case 0x0125:
                result = 0x0068;
                break;
            case 0x0126:
                result = 0x0048;
                break;
            case 0x0127:
                result = 0x0068;
                break;
            case 0x0128:
                result = 0x0049;
                break;
            case 0x0129:
                result = 0x0069;
                break;
            case 0x012A:
                result = 0x0049;
                break;
            case 0x012B:
                result = 0x0069;
                break;
            case 0x012C:
                result = 0x0049;
                break;
            case 0x012D:
                result = 0x0069;
                break;
            case 0x012E:
                result = 0x0049;
                break;
            case 0x012F:
                result = 0x0069;
                break;
            // 0x0130 → 0x49 and 0x0131 → 0x69 close this run of pairs. Keys 0x0132 and 0x0133 have
            // no case, so they encode to 63.
            case 0x0130:
                result = 0x0049;
                break;
            case 0x0131:
                result = 0x0069;
                break;
            case 0x0134:
                result = 0x004A;
                break;
            case 0x0135:
                result = 0x006A;
                break;
            case 0x0136:
                result = 0x004B;
                break;
            case 0x0137:
                result = 0x006B;
                break;
            // Gaps in the key sequence, such as 0x0138, 0x013F, 0x0140 and 0x0149 to 0x014B, have
            // no case, so those chars encode to 63.
            case 0x0139:
                result = 0x004C;
                break;
            case 0x013A:
                result = 0x006C;
                break;
            case 0x013B:
                result = 0x004C;
                break;
            case 0x013C:
                result = 0x006C;
                break;
            case 0x013D:
                result = 0x004C;
                break;
            case 0x013E:
                result = 0x006C;
                break;
            case 0x0141:
                result = 0x004C;
                break;
            case 0x0142:
                result = 0x006C;
                break;
            case 0x0143:
                result = 0x004E;
                break;
            case 0x0144:
                result = 0x006E;
                break;
            case 0x0145:
                result = 0x004E;
                break;
            case 0x0146:
                result = 0x006E;
                break;
            case 0x0147:
                result = 0x004E;
                break;
            case 0x0148:
                result = 0x006E;
                break;
            case 0x014C:
                result = 0x004F;
                break;
            case 0x014D:
                result = 0x006F;
                break;
            case 0x014E:
                result = 0x004F;
                break;
            case 0x014F:
                result = 0x006F;
                break;
            case 0x0150:
                result = 0x004F;
                break;
            case 0x0151:
                result = 0x006F;
                break;
            case 0x0152:
                result = 0x004F;
                break;
            case 0x0153:
                result = 0x006F;
                break;
            case 0x0154:
                result = 0x0052;
                break;
            case 0x0155:
                result = 0x0072;
                break;
            case 0x0156:
                result = 0x0052;
                break;
            case 0x0157:
                result = 0x0072;
                break;
            case 0x0158:
                result = 0x0052;
                break;
            case 0x0159:
                result = 0x0072;
                break;
            case 0x015A:
                result = 0x0053;
                break;
            case 0x015B:
                result = 0x0073;
                break;
            case 0x015C:
                result = 0x0053;
                break;
            case 0x015D:
                result = 0x0073;
                break;
            case 0x015E:
                result = 0x0053;
                break;
            case 0x015F:
                result = 0x0073;
                break;
            case 0x0160:
                result = 0x0053;
                break;
            case 0x0161:
                result = 0x0073;
                break;
            case 0x0162:
                result = 0x0054;
                break;
            case 0x0163:
                result = 0x0074;
                break;
            case 0x0164:
                result = 0x0054;
                break;
            case 0x0165:
                result = 0x0074;
                break;
            case 0x0166:
                result = 0x0054;
                break;
            case 0x0167:
                result = 0x0074;
                break;
            case 0x0168:
                result = 0x0055;
                break;
            case 0x0169:
                result = 0x0075;
                break;
            case 0x016A:
                result = 0x0055;
                break;
            case 0x016B:
                result = 0x0075;
                break;
            case 0x016C:
                result = 0x0055;
                break;
            case 0x016D:
                result = 0x0075;
                break;
            case 0x016E:
                result = 0x0055;
                break;
            case 0x016F:
                result = 0x0075;
                break;
            case 0x0170:
                result = 0x0055;
                break;
            case 0x0171:
                result = 0x0075;
                break;
            case 0x0172:
                result = 0x0055;
                break;
            case 0x0173:
                result = 0x0075;
                break;
            case 0x0174:
                result = 0x0057;
                break;
            case 0x0175:
                result = 0x0077;
                break;
            case 0x0176:
                result = 0x0059;
                break;
            case 0x0177:
                result = 0x0079;
                break;
            // 0x0178 has no partner key and maps to 0x59 on its own. Then 0x0179 through 0x017E
            // resume the paired pattern with results 0x5A and 0x7A.
            case 0x0178:
                result = 0x0059;
                break;
            case 0x0179:
                result = 0x005A;
                break;
            case 0x017A:
                result = 0x007A;
                break;
            case 0x017B:
                result = 0x005A;
                break;
            case 0x017C:
                result = 0x007A;
                break;
            case 0x017D:
                result = 0x005A;
                break;
            case 0x017E:
                result = 0x007A;
                break;
            case 0x0180:
                result = 0x0062;
                break;
            case 0x0189:
                result = 0x0044;
                break;
            // 0x9F is above 0x7F, so the final cast yields (byte) -97. Decoding masks it back to
            // 159, whose table value is 0x0192, not 0x0191.
            case 0x0191:
                result = 0x009F;
                break;
            case 0x0197:
                result = 0x0049;
                break;
            case 0x019A:
                result = 0x006C;
                break;
            case 0x019F:
                result = 0x004F;
                break;
            case 0x01A0:
                result = 0x004F;
                break;
            case 0x01A1:
                result = 0x006F;
                break;
            // 0xE4 is 228 unsigned and (byte) -28 after the cast. The same byte is also the
            // substitute for 0x2211 further down, so both chars decode to the table value 0x03A3.
            case 0x01A9:
                result = 0x00E4;
                break;
            case 0x01AB:
                result = 0x0074;
                break;
            case 0x01AE:
                result = 0x0054;
                break;
            case 0x01AF:
                result = 0x0055;
                break;
            case 0x01B0:
                result = 0x0075;
                break;
            case 0x01B6:
                result = 0x007A;
                break;
            case 0x01C0:
                result = 0x007C;
                break;
            case 0x01C3:
                result = 0x0021;
                break;
            case 0x01CD:
                result = 0x0041;
                break;
            case 0x01CE:
                result = 0x0061;
                break;
            case 0x01CF:
                result = 0x0049;
                break;
            case 0x01D0:
                result = 0x0069;
                break;
            case 0x01D1:
                result = 0x004F;
                break;
            case 0x01D2:
                result = 0x006F;
                break;
            case 0x01D3:
                result = 0x0055;
                break;
            case 0x01D4:
                result = 0x0075;
                break;
            case 0x01D5:
                result = 0x0055;
                break;
            case 0x01D6:
                result = 0x0075;
                break;
            case 0x01D7:
                result = 0x0055;
                break;
            case 0x01D8:
                result = 0x0075;
                break;
            case 0x01D9:
                result = 0x0055;
                break;
            case 0x01DA:
                result = 0x0075;
                break;
            case 0x01DB:
                result = 0x0055;
                break;
            case 0x01DC:
                result = 0x0075;
                break;
            case 0x01DE:
                result = 0x0041;
                break;
            case 0x01DF:
                result = 0x0061;
                break;
            case 0x01E4:
                result = 0x0047;
                break;
            case 0x01E5:
                result = 0x0067;
                break;
            case 0x01E6:
                result = 0x0047;
                break;
            case 0x01E7:
                result = 0x0067;
                break;
            case 0x01E8:
                result = 0x004B;
                break;
            case 0x01E9:
                result = 0x006B;
                break;
            case 0x01EA:
                result = 0x004F;
                break;
            case 0x01EB:
                result = 0x006F;
                break;
            case 0x01EC:
                result = 0x004F;
                break;
            case 0x01ED:
                result = 0x006F;
                break;
            case 0x01F0:
                result = 0x006A;
                break;
            case 0x0261:
                result = 0x0067;
                break;
            case 0x0278:
                result = 0x00ED;
                break;
            case 0x02B9:
                result = 0x0027;
                break;
            case 0x02BA:
                result = 0x0022;
                break;
            case 0x02BC:
                result = 0x0027;
                break;
            case 0x02C4:
                result = 0x005E;
                break;
            case 0x02C6:
                result = 0x005E;
                break;
            case 0x02C8:
                result = 0x0027;
                break;
            // 0x02C9 and 0x0304 both map to 0xC4, which decodes through key 196 to 0x2500.
            case 0x02C9:
                result = 0x00C4;
                break;
            case 0x02CA:
                result = 0x0027;
                break;
            case 0x02CB:
                result = 0x0060;
                break;
            case 0x02CD:
                result = 0x005F;
                break;
            // 0x02DA, 0x030A, 0x2070 and 0x2218 all share 0xF8, which decodes through key 248 to
            // 0x00B0.
            case 0x02DA:
                result = 0x00F8;
                break;
            case 0x02DC:
                result = 0x007E;
                break;
            // Keys 0x0300 to 0x0332 are handled one by one rather than as a range. Chars between
            // them that have no case, such as 0x0305 to 0x0307, fall through to 63.
            case 0x0300:
                result = 0x0060;
                break;
            case 0x0301:
                result = 0x0027;
                break;
            case 0x0302:
                result = 0x005E;
                break;
            case 0x0303:
                result = 0x007E;
                break;
            case 0x0304:
                result = 0x00C4;
                break;
            case 0x0308:
                result = 0x0022;
                break;
            case 0x030A:
                result = 0x00F8;
                break;
            case 0x030E:
                result = 0x0022;
                break;
            case 0x0327:
                result = 0x002C;
                break;
            case 0x0331:
                result = 0x005F;
                break;
            case 0x0332:
                result = 0x005F;
                break;
            case 0x037E:
                result = 0x003B;
                break;
            // 0x0391 → 0xE0 is the unsigned byte 224, which decodes to 0x03B1 rather than 0x0391.
            // In the same way, 0x03A0 → 0xE3 decodes to 0x03C0.
            case 0x0391:
                result = 0x00E0;
                break;
            case 0x0394:
                result = 0x00EB;
                break;
            case 0x0395:
                result = 0x00EE;
                break;
            case 0x03A0:
                result = 0x00E3;
                break;
            case 0x03A4:
                result = 0x00E7;
                break;
            case 0x03B2:
                result = 0x00E1;
                break;
            case 0x03BC:
                result = 0x00E6;
                break;
            // 0x04BB, 0x0589 and 0x066A are single cases separated by wide gaps; every char
            // between them falls through to 63.
            case 0x04BB:
                result = 0x0068;
                break;
            case 0x0589:
                result = 0x003A;
                break;
            case 0x066A:
                result = 0x0025;
                break;
            // 0x2000 through 0x2006 all collapse to 0x20, and so does 0x3000 further down. Since
            // 0x20 is in the identity range, each of these decodes to 0x0020.
            case 0x2000:
                result = 0x0020;
                break;
            case 0x2001:
                result = 0x0020;
                break;
            case 0x2002:
                result = 0x0020;
                break;
            case 0x2003:
                result = 0x0020;
                break;
            case 0x2004:
                result = 0x0020;
                break;
            case 0x2005:
                result = 0x0020;
                break;
            case 0x2006:
                result = 0x0020;
                break;
            // 0x2010, 0x2011, 0x2013 and 0x2014 map to 0x2D, the same byte as 0x00AD, 0x2212 and
            // 0xFF0D. 0x2012 has no case and yields 63.
            case 0x2010:
                result = 0x002D;
                break;
            case 0x2011:
                result = 0x002D;
                break;
            case 0x2013:
                result = 0x002D;
                break;
            case 0x2014:
                result = 0x002D;
                break;
            case 0x2017:
                result = 0x005F;
                break;
            case 0x2018:
                result = 0x0060;
                break;
            case 0x2019:
                result = 0x0027;
                break;
            case 0x201A:
                result = 0x002C;
                break;
            case 0x201C:
                result = 0x0022;
                break;
            case 0x201D:
                result = 0x0022;
                break;
            case 0x201E:
                result = 0x002C;
                break;
            // 0x2020 gets 0x2B from the identity range, while 0x2021 gets 0xD8, which decodes
            // through key 216 to 0x256A.
            case 0x2020:
                result = 0x002B;
                break;
            case 0x2021:
                result = 0x00D8;
                break;
            case 0x2022:
                result = 0x0007;
                break;
            case 0x2024:
                result = 0x00FA;
                break;
            case 0x2026:
                result = 0x002E;
                break;
            case 0x2030:
                result = 0x0025;
                break;
            case 0x2032:
                result = 0x0027;
                break;
            case 0x2035:
                result = 0x0060;
                break;
            case 0x2039:
                result = 0x003C;
                break;
            case 0x203A:
                result = 0x003E;
                break;
            case 0x203C:
                result = 0x0013;
                break;
            case 0x2044:
                result = 0x002F;
                break;
            // 0x2070 is the odd one out in this block and maps to 0xF8. 0x2074 through 0x2078
            // follow result = c - 0x2040, so 0x2074 gives 0x34 and 0x2078 gives 0x38. 0x2071 to
            // 0x2073 and 0x2079 have no case and give 63.
            case 0x2070:
                result = 0x00F8;
                break;
            case 0x2074:
                result = 0x0034;
                break;
            case 0x2075:
                result = 0x0035;
                break;
            case 0x2076:
                result = 0x0036;
                break;
            case 0x2077:
                result = 0x0037;
                break;
            case 0x2078:
                result = 0x0038;
                break;
            // 0x2080 through 0x2089 form a full run of ten with result = c - 0x2050; for example,
            // 0x2085 - 0x2050 = 0x35.
            case 0x2080:
                result = 0x0030;
                break;
            case 0x2081:
                result = 0x0031;
                break;
            case 0x2082:
                result = 0x0032;
                break;
            case 0x2083:
                result = 0x0033;
                break;
            case 0x2084:
                result = 0x0034;
                break;
            case 0x2085:
                result = 0x0035;
                break;
            case 0x2086:
                result = 0x0036;
                break;
            case 0x2087:
                result = 0x0037;
                break;
            case 0x2088:
                result = 0x0038;
                break;
            case 0x2089:
                result = 0x0039;
                break;
            // 0x20A4 → 0x9C, which is (byte) -100 after the cast and decodes through key 156 to
            // 0x00A3.
            case 0x20A4:
                result = 0x009C;
                break;
            case 0x20DD:
                result = 0x0009;
                break;
            // From 0x2102 to 0x2134, each listed key gets a byte in 0x42–0x6F. The exception is
            // 0x2126, which gets 0xEA and decodes through key 234 to 0x03A9. Unlisted keys in the
            // span, such as 0x2114, give 63.
            case 0x2102:
                result = 0x0043;
                break;
            case 0x2107:
                result = 0x0045;
                break;
            case 0x210A:
                result = 0x0067;
                break;
            case 0x210B:
                result = 0x0048;
                break;
            case 0x210C:
                result = 0x0048;
                break;
            case 0x210D:
                result = 0x0048;
                break;
            case 0x210E:
                result = 0x0068;
                break;
            case 0x2110:
                result = 0x0049;
                break;
            case 0x2111:
                result = 0x0049;
                break;
            case 0x2112:
                result = 0x004C;
                break;
            case 0x2113:
                result = 0x006C;
                break;
            case 0x2115:
                result = 0x004E;
                break;
            case 0x2118:
                result = 0x0050;
                break;
            case 0x2119:
                result = 0x0050;
                break;
            case 0x211A:
                result = 0x0051;
                break;
            case 0x211B:
                result = 0x0052;
                break;
            case 0x211C:
                result = 0x0052;
                break;
            case 0x211D:
                result = 0x0052;
                break;
            case 0x2122:
                result = 0x0054;
                break;
            case 0x2124:
                result = 0x005A;
                break;
            case 0x2126:
                result = 0x00EA;
                break;
            case 0x2128:
                result = 0x005A;
                break;
            case 0x212A:
                result = 0x004B;
                break;
            case 0x212C:
                result = 0x0042;
                break;
            case 0x212D:
                result = 0x0043;
                break;
            case 0x212E:
                result = 0x0065;
                break;
            case 0x212F:
                result = 0x0065;
                break;
            case 0x2130:
                result = 0x0045;
                break;
            case 0x2131:
                result = 0x0046;
                break;
            case 0x2133:
                result = 0x004D;
                break;
            case 0x2134:
                result = 0x006F;
                break;
            // 0x2190 through 0x2195 map into 0x12–0x1D, bytes from the identity range. So 0x2192
            // encodes to 0x1A and decodes to 0x001A rather than back to 0x2192.
            case 0x2190:
                result = 0x001B;
                break;
            case 0x2191:
                result = 0x0018;
                break;
            case 0x2192:
                result = 0x001A;
                break;
            case 0x2193:
                result = 0x0019;
                break;
            case 0x2194:
                result = 0x001D;
                break;
            case 0x2195:
                result = 0x0012;
                break;
            case 0x21A8:
                result = 0x0017;
                break;
            // 0x2205 → 0xED shares its byte with 0x0278; both decode through key 237 to 0x03C6.
            case 0x2205:
                result = 0x00ED;
                break;
            case 0x2211:
                result = 0x00E4;
                break;
            case 0x2212:
                result = 0x002D;
                break;
            case 0x2213:
                result = 0x00F1;
                break;
            case 0x2215:
                result = 0x002F;
                break;
            case 0x2216:
                result = 0x005C;
                break;
            case 0x2217:
                result = 0x002A;
                break;
            case 0x2218:
                result = 0x00F8;
                break;
            case 0x221F:
                result = 0x001C;
                break;
            case 0x2223:
                result = 0x007C;
                break;
            case 0x2236:
                result = 0x003A;
                break;
            case 0x223C:
                result = 0x007E;
                break;
            // 0x226A and 0x300A both map to 0xAE, and 0x226B and 0x300B both map to 0xAF. These
            // bytes decode through keys 174 and 175 to 0x00AB and 0x00BB.
            case 0x226A:
                result = 0x00AE;
                break;
            case 0x226B:
                result = 0x00AF;
                break;
            case 0x22C5:
                result = 0x00FA;
                break;
            // 0x2302 → 0x7F, the highest key in the identity range, so this char decodes to
            // 0x007F.
            case 0x2302:
                result = 0x007F;
                break;
            case 0x2303:
                result = 0x005E;
                break;
            case 0x2329:
                result = 0x003C;
                break;
            case 0x232A:
                result = 0x003E;
                break;
            // 0x25AC through 0x25D9 all land on bytes 0x08–0x1F in the identity range, so each
            // decodes to its byte value, not to the original char.
            case 0x25AC:
                result = 0x0016;
                break;
            case 0x25B2:
                result = 0x001E;
                break;
            case 0x25BA:
                result = 0x0010;
                break;
            case 0x25BC:
                result = 0x001F;
                break;
            case 0x25C4:
                result = 0x0011;
                break;
            // 0x25CB, 0x3007 and 0x20DD share 0x09, which decodes to 0x0009.
            case 0x25CB:
                result = 0x0009;
                break;
            case 0x25D8:
                result = 0x0008;
                break;
            case 0x25D9:
                result = 0x000A;
                break;
            // 0x263A through 0x266B map into the low bytes 0x01–0x0F. 0x263C reuses 0x0F, the same
            // byte as 0x00A4, so both chars decode to 0x000F.
            case 0x263A:
                result = 0x0001;
                break;
            case 0x263B:
                result = 0x0002;
                break;
            case 0x263C:
                result = 0x000F;
                break;
            case 0x2640:
                result = 0x000C;
                break;
            case 0x2642:
                result = 0x000B;
                break;
            case 0x2660:
                result = 0x0006;
                break;
            case 0x2663:
                result = 0x0005;
                break;
            case 0x2665:
                result = 0x0003;
                break;
            case 0x2666:
                result = 0x0004;
                break;
            case 0x266A:
                result = 0x000D;
                break;
            case 0x266B:
                result = 0x000E;
                break;
            // 0x2713 → 0xFB, which is (byte) -5 after the cast and decodes through key 251 to
            // 0x221A.
            case 0x2713:
                result = 0x00FB;
                break;
            case 0x2758:
                result = 0x007C;
                break;
            case 0x3000:
                result = 0x0020;
                break;
            case 0x3007:
                result = 0x0009;
                break;
            case 0x3008:
                result = 0x003C;
                break;
            case 0x3009:
                result = 0x003E;
                break;
            case 0x300A:
                result = 0x00AE;
                break;
            case 0x300B:
                result = 0x00AF;
                break;
            case 0x301A:
                result = 0x005B;
                break;
            case 0x301B:
                result = 0x005D;
                break;
            case 0x30FB:
                result = 0x00FA;
                break;
            // From 0xFF01 each case follows result = c - 0xFEE0, so 0xFF21 gives 0x41 and 0xFF5E
            // gives 0x7E. Every result in this run is below 0x80 and therefore decodes back to the
            // same value.
            case 0xFF01:
                result = 0x0021;
                break;
            case 0xFF02:
                result = 0x0022;
                break;
            case 0xFF03:
                result = 0x0023;
                break;
            case 0xFF04:
                result = 0x0024;
                break;
            case 0xFF05:
                result = 0x0025;
                break;
            case 0xFF06:
                result = 0x0026;
                break;
            case 0xFF07:
                result = 0x0027;
                break;
            case 0xFF08:
                result = 0x0028;
                break;
            case 0xFF09:
                result = 0x0029;
                break;
            case 0xFF0A:
                result = 0x002A;
                break;
            case 0xFF0B:
                result = 0x002B;
                break;
            case 0xFF0C:
                result = 0x002C;
                break;
            case 0xFF0D:
                result = 0x002D;
                break;
            case 0xFF0E:
                result = 0x002E;
                break;
            case 0xFF0F:
                result = 0x002F;
                break;
            case 0xFF10:
                result = 0x0030;
                break;
            case 0xFF11:
                result = 0x0031;
                break;
            case 0xFF12:
                result = 0x0032;
                break;
            case 0xFF13:
                result = 0x0033;
                break;
            case 0xFF14:
                result = 0x0034;
                break;
            case 0xFF15:
                result = 0x0035;
                break;
            case 0xFF16:
                result = 0x0036;
                break;
            case 0xFF17:
                result = 0x0037;
                break;
            case 0xFF18:
                result = 0x0038;
                break;
            case 0xFF19:
                result = 0x0039;
                break;
            case 0xFF1A:
                result = 0x003A;
                break;
            case 0xFF1B:
                result = 0x003B;
                break;
            case 0xFF1C:
                result = 0x003C;
                break;
            case 0xFF1D:
                result = 0x003D;
                break;
            case 0xFF1E:
                result = 0x003E;
                break;
            // 0xFF1F has no case, yet it still gets 63, which equals 0xFF1F - 0xFEE0. So the
            // offset rule holds for the whole 0xFF01–0xFF5E span, even across that gap.
            case 0xFF20:
                result = 0x0040;
                break;
            case 0xFF21:
                result = 0x0041;
                break;
            case 0xFF22:
                result = 0x0042;
                break;
            case 0xFF23:
                result = 0x0043;
                break;
            case 0xFF24:
                result = 0x0044;
                break;
            case 0xFF25:
                result = 0x0045;
                break;
            case 0xFF26:
                result = 0x0046;
                break;
            case 0xFF27:
                result = 0x0047;
                break;
            case 0xFF28:
                result = 0x0048;
                break;
            case 0xFF29:
                result = 0x0049;
                break;
            case 0xFF2A:
                result = 0x004A;
                break;
            case 0xFF2B:
                result = 0x004B;
                break;
            case 0xFF2C:
                result = 0x004C;
                break;
            case 0xFF2D:
                result = 0x004D;
                break;
            case 0xFF2E:
                result = 0x004E;
                break;
            case 0xFF2F:
                result = 0x004F;
                break;
            case 0xFF30:
                result = 0x0050;
                break;
            case 0xFF31:
                result = 0x0051;
                break;
            case 0xFF32:
                result = 0x0052;
                break;
            case 0xFF33:
                result = 0x0053;
                break;
            case 0xFF34:
                result = 0x0054;
                break;
            case 0xFF35:
                result = 0x0055;
                break;
            case 0xFF36:
                result = 0x0056;
                break;
            case 0xFF37:
                result = 0x0057;
                break;
            case 0xFF38:
                result = 0x0058;
                break;
            case 0xFF39:
                result = 0x0059;
                break;
            case 0xFF3A:
                result = 0x005A;
                break;
            case 0xFF3B:
                result = 0x005B;
                break;
            case 0xFF3C:
                result = 0x005C;
                break;
            case 0xFF3D:
                result = 0x005D;
                break;
            case 0xFF3E:
                result = 0x005E;
                break;
            case 0xFF3F:
                result = 0x005F;
                break;
            case 0xFF40:
                result = 0x0060;
                break;
            case 0xFF41:
                result = 0x0061;
                break;
            case 0xFF42:
                result = 0x0062;
                break;
            case 0xFF43:
                result = 0x0063;
                break;
            case 0xFF44:
                result = 0x0064;
                break;
            case 0xFF45:
                result = 0x0065;
                break;
            case 0xFF46:
                result = 0x0066;
                break;
            case 0xFF47:
                result = 0x0067;
                break;
            case 0xFF48:
                result = 0x0068;
                break;
            case 0xFF49:
                result = 0x0069;
                break;
            case 0xFF4A:
                result = 0x006A;
                break;
            case 0xFF4B:
                result = 0x006B;
                break;
            case 0xFF4C:
                result = 0x006C;
                break;
            case 0xFF4D:
                result = 0x006D;
                break;
            case 0xFF4E:
                result = 0x006E;
                break;
            case 0xFF4F:
                result = 0x006F;
                break;
            case 0xFF50:
                result = 0x0070;
                break;
            case 0xFF51:
                result = 0x0071;
                break;
            case 0xFF52:
                result = 0x0072;
                break;
            case 0xFF53:
                result = 0x0073;
                break;
            case 0xFF54:
                result = 0x0074;
                break;
            case 0xFF55:
                result = 0x0075;
                break;
            case 0xFF56:
                result = 0x0076;
                break;
            case 0xFF57:
                result = 0x0077;
                break;
            case 0xFF58:
                result = 0x0078;
                break;
            case 0xFF59:
                result = 0x0079;
                break;
            case 0xFF5A:
                result = 0x007A;
                break;
            case 0xFF5B:
                result = 0x007B;
                break;
            case 0xFF5C:
                result = 0x007C;
                break;
            case 0xFF5D:
                result = 0x007D;
                break;
            // 0xFF5E is the highest case. Any char above it, up to 0xFFFF, has no case and keeps
            // the default 63.
            case 0xFF5E:
                result = 0x007E;
                break;

        }

        // No case writes a value above 0xFF, so the narrowing cast only reinterprets 0x80–0xFF as
        // negatives; for example, 0xDD becomes -35. When the switch matched nothing, the method
        // returns (byte) 63.
        return (byte) result;
    }

    /**
     * Decodes a byte into a single character.
     *
     * @param b Byte to decode.
     * @return Decoded character.
     */
    @Override
    protected char DecodeByte(byte b) {
        // Java bytes are signed, so b & 255 restores the unsigned 0–255 key: (byte) 0x80 is -128,
        // masked to 128, which decodes to 0x05D0. Without the mask, any byte at or above 0x80
        // would look up a negative key, get null, and throw on intValue. Every value in the table
        // fits in 16 bits, so the char cast loses nothing.
        return (char) decodeMap.get(b & 255).intValue();
    }
}
