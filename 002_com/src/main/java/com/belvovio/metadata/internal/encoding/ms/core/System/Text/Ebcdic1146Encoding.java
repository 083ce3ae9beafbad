/*
 * Converts between single bytes and 16-bit chars for one fixed single-byte code page, using a
 * 256-entry table filled when the class is loaded. The static block loads byteToChar with one char
 * value per byte 0 to 255, then inverts it into charToByte, so both directions come from the same
 * data. Decoding masks the signed byte to an unsigned index and looks it up. Encoding tries the
 * inverted map first, then a switch of extra chars, then a single fallback byte. Both maps are
 * static and shared by every instance, and the constructor just passes the number 1146 to
 * SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides the two protected per-unit conversion hooks, charToByte and byteToChar, with table
 * lookups. The fields and the methods share names; inside each method the bare name refers to the
 * static map, not the method.
 */
public class Ebcdic1146Encoding extends SingleByteEncoding2
{
    
    /**
     * Decode table keyed by the unsigned byte value (0 to 255), holding the char code as an
     * Integer. It is filled only by the static block, and the shown methods only read it.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    
    /**
     * Encode table built by inverting byteToChar, keyed by char code with the byte value 0 to 255
     * as the Integer value. Because it is derived, a change to a byteToChar entry reaches encoding
     * without a second edit.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
    
    /**
     * Runs once during class initialization, before any constructor or method here can run, so
     * both maps are complete by the time an instance converts anything.
     */
    static
    {
        // Keys run from 0 through 255 with exactly one put each, so every possible unsigned byte
        // has an entry and the lookup in byteToChar(byte) always finds one. For example, byte
        // index 193 stores 0x0041 and index 240 stores 0x0030.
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
        byteToChar.put(65, 0x00A0);
        byteToChar.put(66, 0x00E2);
        byteToChar.put(67, 0x00E4);
        byteToChar.put(68, 0x00E0);
        byteToChar.put(69, 0x00E1);
        byteToChar.put(70, 0x00E3);
        byteToChar.put(71, 0x00E5);
        byteToChar.put(72, 0x00E7);
        byteToChar.put(73, 0x00F1);
        byteToChar.put(74, 0x0024);
        byteToChar.put(75, 0x002E);
        byteToChar.put(76, 0x003C);
        byteToChar.put(77, 0x0028);
        byteToChar.put(78, 0x002B);
        byteToChar.put(79, 0x007C);
        byteToChar.put(80, 0x0026);
        byteToChar.put(81, 0x00E9);
        byteToChar.put(82, 0x00EA);
        byteToChar.put(83, 0x00EB);
        byteToChar.put(84, 0x00E8);
        byteToChar.put(85, 0x00ED);
        byteToChar.put(86, 0x00EE);
        byteToChar.put(87, 0x00EF);
        byteToChar.put(88, 0x00EC);
        byteToChar.put(89, 0x00DF);
        byteToChar.put(90, 0x0021);
        byteToChar.put(91, 0x00A3);
        byteToChar.put(92, 0x002A);
        byteToChar.put(93, 0x0029);
        byteToChar.put(94, 0x003B);
        byteToChar.put(95, 0x00AC);
        byteToChar.put(96, 0x002D);
        byteToChar.put(97, 0x002F);
        byteToChar.put(98, 0x00C2);
        byteToChar.put(99, 0x00C4);
        byteToChar.put(100, 0x00C0);
        byteToChar.put(101, 0x00C1);
        byteToChar.put(102, 0x00C3);
        byteToChar.put(103, 0x00C5);
        byteToChar.put(104, 0x00C7);
        byteToChar.put(105, 0x00D1);
        byteToChar.put(106, 0x00A6);
        byteToChar.put(107, 0x002C);
        byteToChar.put(108, 0x0025);
        byteToChar.put(109, 0x005F);
        byteToChar.put(110, 0x003E);
        byteToChar.put(111, 0x003F);
        byteToChar.put(112, 0x00F8);
        byteToChar.put(113, 0x00C9);
        byteToChar.put(114, 0x00CA);
        byteToChar.put(115, 0x00CB);
        byteToChar.put(116, 0x00C8);
        byteToChar.put(117, 0x00CD);
        byteToChar.put(118, 0x00CE);
        byteToChar.put(119, 0x00CF);
        byteToChar.put(120, 0x00CC);
        byteToChar.put(121, 0x0060);
        byteToChar.put(122, 0x003A);
        byteToChar.put(123, 0x0023);
        byteToChar.put(124, 0x0040);
        byteToChar.put(125, 0x0027);
        byteToChar.put(126, 0x003D);
        byteToChar.put(127, 0x0022);
        byteToChar.put(128, 0x00D8);
        byteToChar.put(129, 0x0061);
        byteToChar.put(130, 0x0062);
        byteToChar.put(131, 0x0063);
        byteToChar.put(132, 0x0064);
        byteToChar.put(133, 0x0065);
        byteToChar.put(134, 0x0066);
        byteToChar.put(135, 0x0067);
        byteToChar.put(136, 0x0068);
        byteToChar.put(137, 0x0069);
        byteToChar.put(138, 0x00AB);
        byteToChar.put(139, 0x00BB);
        byteToChar.put(140, 0x00F0);
        byteToChar.put(141, 0x00FD);
        byteToChar.put(142, 0x00FE);
        byteToChar.put(143, 0x00B1);
        byteToChar.put(144, 0x00B0);
        byteToChar.put(145, 0x006A);
        byteToChar.put(146, 0x006B);
        byteToChar.put(147, 0x006C);
        byteToChar.put(148, 0x006D);
        byteToChar.put(149, 0x006E);
        byteToChar.put(150, 0x006F);
        byteToChar.put(151, 0x0070);
        byteToChar.put(152, 0x0071);
        byteToChar.put(153, 0x0072);
        byteToChar.put(154, 0x00AA);
        byteToChar.put(155, 0x00BA);
        byteToChar.put(156, 0x00E6);
        byteToChar.put(157, 0x00B8);
        byteToChar.put(158, 0x00C6);
        byteToChar.put(159, 0x20AC);
        byteToChar.put(160, 0x00B5);
        byteToChar.put(161, 0x00AF);
        byteToChar.put(162, 0x0073);
        byteToChar.put(163, 0x0074);
        byteToChar.put(164, 0x0075);
        byteToChar.put(165, 0x0076);
        byteToChar.put(166, 0x0077);
        byteToChar.put(167, 0x0078);
        byteToChar.put(168, 0x0079);
        byteToChar.put(169, 0x007A);
        byteToChar.put(170, 0x00A1);
        byteToChar.put(171, 0x00BF);
        byteToChar.put(172, 0x00D0);
        byteToChar.put(173, 0x00DD);
        byteToChar.put(174, 0x00DE);
        byteToChar.put(175, 0x00AE);
        byteToChar.put(176, 0x00A2);
        byteToChar.put(177, 0x005B);
        byteToChar.put(178, 0x00A5);
        byteToChar.put(179, 0x00B7);
        byteToChar.put(180, 0x00A9);
        byteToChar.put(181, 0x00A7);
        byteToChar.put(182, 0x00B6);
        byteToChar.put(183, 0x00BC);
        byteToChar.put(184, 0x00BD);
        byteToChar.put(185, 0x00BE);
        byteToChar.put(186, 0x005E);
        byteToChar.put(187, 0x005D);
        byteToChar.put(188, 0x007E);
        byteToChar.put(189, 0x00A8);
        byteToChar.put(190, 0x00B4);
        byteToChar.put(191, 0x00D7);
        byteToChar.put(192, 0x007B);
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
        byteToChar.put(203, 0x00F4);
        byteToChar.put(204, 0x00F6);
        byteToChar.put(205, 0x00F2);
        byteToChar.put(206, 0x00F3);
        byteToChar.put(207, 0x00F5);
        byteToChar.put(208, 0x007D);
        byteToChar.put(209, 0x004A);
        byteToChar.put(210, 0x004B);
        byteToChar.put(211, 0x004C);
        byteToChar.put(212, 0x004D);
        byteToChar.put(213, 0x004E);
        byteToChar.put(214, 0x004F);
        byteToChar.put(215, 0x0050);
        byteToChar.put(216, 0x0051);
        byteToChar.put(217, 0x0052);
        byteToChar.put(218, 0x00B9);
        byteToChar.put(219, 0x00FB);
        byteToChar.put(220, 0x00FC);
        byteToChar.put(221, 0x00F9);
        byteToChar.put(222, 0x00FA);
        byteToChar.put(223, 0x00FF);
        byteToChar.put(224, 0x005C);
        byteToChar.put(225, 0x00F7);
        byteToChar.put(226, 0x0053);
        byteToChar.put(227, 0x0054);
        byteToChar.put(228, 0x0055);
        byteToChar.put(229, 0x0056);
        byteToChar.put(230, 0x0057);
        byteToChar.put(231, 0x0058);
        byteToChar.put(232, 0x0059);
        byteToChar.put(233, 0x005A);
        byteToChar.put(234, 0x00B2);
        byteToChar.put(235, 0x00D4);
        byteToChar.put(236, 0x00D6);
        byteToChar.put(237, 0x00D2);
        byteToChar.put(238, 0x00D3);
        byteToChar.put(239, 0x00D5);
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
        byteToChar.put(250, 0x00B3);
        byteToChar.put(251, 0x00DB);
        byteToChar.put(252, 0x00DC);
        byteToChar.put(253, 0x00D9);
        byteToChar.put(254, 0x00DA);
        byteToChar.put(255, 0x009F);
        // This loop has to come after the last put, because it copies only the entries present at
        // that moment. Each value becomes a key and each key becomes a value. If two bytes ever
        // held the same char, the byte kept would depend on HashMap iteration order.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            // The stored byte is an int from 0 to 255, not a signed Java byte. The narrowing to
            // byte happens later, in charToByte(char).
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }
    
    /**
     * Holds no per-instance state. All lookups go through the static maps, so creating many
     * instances adds no table cost.
     */
    public Ebcdic1146Encoding()
    {
        // The number is passed through to the superclass unchanged; what it is used for there is
        // not visible here.
        super(1146);
    }
    
    /**
     * Encodes one char with three tiers. An exact table hit wins, then the switch of extra chars,
     * then the default byte. It never throws and never returns a "no mapping" signal, so callers
     * cannot tell a fallback from a real mapping by the return value.
     */
    @Override
    protected byte charToByte(char ch)
    {
        // The table is checked before the switch, so a char present in both would use the table's
        // byte. For example, 0x20AC is the value at key 159, so it returns (byte)159, which is -97
        // as a signed byte. A call to byteToChar(-97) masks back to 159 and recovers 0x20AC.
        if (charToByte.containsKey((int)ch))
            return (byte)charToByte.get((int)ch).intValue();
        
        // Full-width forms and a few extra characters map onto their nearest single-byte equivalents;
        // anything else becomes '?' (0x6F).
        switch ((int)ch)
        {
            // None of the switch labels is a value in byteToChar, so these cases are reached only
            // after the map lookup misses. These mappings do not round-trip. For example, 0xFF01
            // encodes to 0x5A (90), but decoding 90 gives 0x0021, not 0xFF01.
            case 0xFF01:
                return 0x005A;
            case 0xFF02:
                return 0x007F;
            case 0xFF03:
                return 0x007B;
            case 0xFF04:
                return 0x004A;
            case 0xFF05:
                return 0x006C;
            case 0xFF06:
                return 0x0050;
            case 0xFF07:
                return 0x007D;
            case 0xFF08:
                return 0x004D;
            case 0xFF09:
                return 0x005D;
            case 0xFF0A:
                return 0x005C;
            case 0xFF0B:
                return 0x004E;
            case 0xFF0C:
                return 0x006B;
            case 0xFF0D:
                return 0x0060;
            case 0xFF0E:
                return 0x004B;
            case 0xFF0F:
                return 0x0061;
            // The casts are needed because constants above 0x7F do not fit in a signed byte and
            // would not compile as a byte return without one. Constants 0x7F and below, like the
            // cases above, need no cast. For example, (byte)0x00F0 is -16, which decodes through
            // -16 & 255 = 240 to 0x0030.
            case 0xFF10:
                return (byte)0x00F0;
            case 0xFF11:
                return (byte)0x00F1;
            case 0xFF12:
                return (byte)0x00F2;
            case 0xFF13:
                return (byte)0x00F3;
            case 0xFF14:
                return (byte)0x00F4;
            case 0xFF15:
                return (byte)0x00F5;
            case 0xFF16:
                return (byte)0x00F6;
            case 0xFF17:
                return (byte)0x00F7;
            case 0xFF18:
                return (byte)0x00F8;
            case 0xFF19:
                return (byte)0x00F9;
            case 0xFF1A:
                return 0x007A;
            case 0xFF1B:
                return 0x005E;
            case 0xFF1C:
                return 0x004C;
            case 0xFF1D:
                return 0x007E;
            case 0xFF1E:
                return 0x006E;
            // The range jumps from 0xFF1E to 0xFF20, so 0xFF1F has no case. It falls through to
            // the default byte like any other unlisted char.
            case 0xFF20:
                return 0x007C;
            case 0xFF21:
                return (byte)0x00C1;
            case 0xFF22:
                return (byte)0x00C2;
            case 0xFF23:
                return (byte)0x00C3;
            case 0xFF24:
                return (byte)0x00C4;
            case 0xFF25:
                return (byte)0x00C5;
            case 0xFF26:
                return (byte)0x00C6;
            case 0xFF27:
                return (byte)0x00C7;
            case 0xFF28:
                return (byte)0x00C8;
            case 0xFF29:
                return (byte)0x00C9;
            case 0xFF2A:
                return (byte)0x00D1;
            case 0xFF2B:
                return (byte)0x00D2;
            case 0xFF2C:
                return (byte)0x00D3;
            case 0xFF2D:
                return (byte)0x00D4;
            case 0xFF2E:
                return (byte)0x00D5;
            case 0xFF2F:
                return (byte)0x00D6;
            case 0xFF30:
                return (byte)0x00D7;
            case 0xFF31:
                return (byte)0x00D8;
            case 0xFF32:
                return (byte)0x00D9;
            case 0xFF33:
                return (byte)0x00E2;
            case 0xFF34:
                return (byte)0x00E3;
            case 0xFF35:
                return (byte)0x00E4;
            case 0xFF36:
                return (byte)0x00E5;
            case 0xFF37:
                return (byte)0x00E6;
            case 0xFF38:
                return (byte)0x00E7;
            case 0xFF39:
                return (byte)0x00E8;
            case 0xFF3A:
                return (byte)0x00E9;
            case 0xFF3B:
                return (byte)0x00B1;
            case 0xFF3C:
                return (byte)0x00E0;
            case 0xFF3D:
                return (byte)0x00BB;
            case 0xFF3E:
                return (byte)0x00BA;
            case 0xFF3F:
                return 0x006D;
            case 0xFF40:
                return 0x0079;
            case 0xFF41:
                return (byte)0x0081;
            case 0xFF42:
                return (byte)0x0082;
            case 0xFF43:
                return (byte)0x0083;
            case 0xFF44:
                return (byte)0x0084;
            case 0xFF45:
                return (byte)0x0085;
            case 0xFF46:
                return (byte)0x0086;
            case 0xFF47:
                return (byte)0x0087;
            case 0xFF48:
                return (byte)0x0088;
            case 0xFF49:
                return (byte)0x0089;
            case 0xFF4A:
                return (byte)0x0091;
            case 0xFF4B:
                return (byte)0x0092;
            case 0xFF4C:
                return (byte)0x0093;
            case 0xFF4D:
                return (byte)0x0094;
            case 0xFF4E:
                return (byte)0x0095;
            case 0xFF4F:
                return (byte)0x0096;
            case 0xFF50:
                return (byte)0x0097;
            case 0xFF51:
                return (byte)0x0098;
            case 0xFF52:
                return (byte)0x0099;
            case 0xFF53:
                return (byte)0x00A2;
            case 0xFF54:
                return (byte)0x00A3;
            case 0xFF55:
                return (byte)0x00A4;
            case 0xFF56:
                return (byte)0x00A5;
            case 0xFF57:
                return (byte)0x00A6;
            case 0xFF58:
                return (byte)0x00A7;
            case 0xFF59:
                return (byte)0x00A8;
            case 0xFF5A:
                return (byte)0x00A9;
            case 0xFF5B:
                return (byte)0x00C0;
            case 0xFF5C:
                return 0x004F;
            case 0xFF5D:
                return (byte)0x00D0;
            case 0xFF5E:
                return (byte)0x00BC;
            // These two labels lie outside the 0xFF01 to 0xFF5E run but follow the same rule.
            // 0x0178 returns 0xE8 (232), which decodes to 0x0059. 0x203E returns 0xA1 (161), which
            // decodes to 0x00AF.
            case 0x0178:
                return (byte)0x00E8;
            case 0x203E:
                return (byte)0x00A1;
            // 0x6F is 111, and byteToChar maps 111 to 0x003F. Any unlisted char therefore reads
            // back as 0x003F, and that cannot be told apart from an input that really held 0x003F.
            // A surrogate half of a supplementary character also lands here, since it is neither
            // in the map nor in the switch.
            default:
                return 0x006F;
        }
    }
    
    /**
     * Decodes one byte. It performs no range check because the masked index always falls within
     * the 256 keys the static block loads.
     */
    @Override
    protected char byteToChar(byte value)
    {
        // Java bytes are signed (-128 to 127) while the map keys are 0 to 255. The & 255 converts,
        // for example, (byte)0xC1 = -63 into 193, and that key maps to 0x0041. Without the mask,
        // every byte at or above 0x80 would miss the map, get would return null, and unboxing it
        // would throw a NullPointerException. Every stored value is at most 0x20AC, so the final
        // cast to char loses nothing.
        return (char)(int)byteToChar.get(value & 255).intValue();
    }
}
