/*
 * Converts between single bytes and UTF-16 chars through two static lookup maps that a class
 * initializer fills, for the encoding its constructor identifies to the base class as 20924.
 * ebcdicToUnicode holds one entry for every byte value from 0 to 255. unicodeToEbcdic is built
 * from it by swapping key and value for every entry except the one whose char is U+0178.
 * encodeChar first tries the reverse map and otherwise falls back to a switch of extra
 * char-to-byte pairs, which ends in byte 111. decodeByte masks the byte to the range 0 to 255 and
 * reads the forward map.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, so every instance shares the two static maps and creating more
 * instances adds no table memory.
 */
public class Cp20924Encoding extends SingleByteEncodingBase {
    /**
     * Maps a byte value (0 to 255, as an int) to a char code. It is declared before the static
     * block, so Java's textual order of static initialization creates this map before the block
     * fills it.
     */
    static HashMap<Integer, Integer> ebcdicToUnicode = new HashMap();
    /**
     * Maps a char code to a byte value and is filled only by the loop at the end of the static
     * block. It has no entry for 376, so that char reaches the switch in encodeChar.
     */
    static HashMap<Integer, Integer> unicodeToEbcdic = new HashMap();

    /**
     * Needs no per-instance setup, since both maps are ready once the class has been initialized.
     */
    public Cp20924Encoding() {
        // 20924 is the only value this class hands to SingleByteEncodingBase.
        super(20924);
    }

    /**
     * Maps one UTF-16 code unit to one byte in two stages: a lookup in unicodeToEbcdic, then a
     * switch for chars the map lacks. Because the parameter is a single char, a supplementary
     * character arrives as two surrogate halves. Neither half is a map key or a switch label, so
     * each becomes 111. The result is a signed Java byte, so values above 127 come back negative;
     * 240, for example, is returned as -16.
     */
    @Override
    protected byte encodeChar(char ch) {
        // Assigned on every path below, so the return needs no initial value.
        byte byteValue;
        // The cast widens the char to its code as an int so that it matches the Integer keys.
        // Boxing the char directly would give a Character, and containsKey would then never find
        // it among Integer keys.
        if (unicodeToEbcdic.containsKey((int) ch)) {
            // byteValue() keeps only the low eight bits of the stored 0 to 255 value, so 193
            // becomes -63 with the same bit pattern.
            byteValue = unicodeToEbcdic.get((int) ch).byteValue();
        } else {
            // Reached only for chars with no entry in the reverse map. Each fullwidth form below
            // maps to the byte whose forward entry is the matching ASCII char. For '！' the switch
            // yields 90, and ebcdicToUnicode holds 90 -> 33, the code of '!'. Decoding such a byte
            // therefore returns the ASCII form, not the fullwidth one.
            switch (ch) {
                // U+0178 is in the forward table under 185, but the loop kept it out of the
                // reverse map, so it lands here and encodes to 232. Decoding 232 gives 89, so 'Ÿ'
                // comes back as 'Y', the same byte that 'Ｙ' encodes to further down.
                case 'Ÿ':
                    byteValue = (byte) 232;
                    break;
                // U+203E has no forward entry. It encodes to 188, and the forward entry for 188 is
                // 175, so decoding returns U+00AF rather than the char that went in.
                case '‾':
                    byteValue = (byte) 188;
                    break;
                case '！':
                    byteValue = (byte) 90;
                    break;
                case '＂':
                    byteValue = (byte) 127;
                    break;
                case '＃':
                    byteValue = (byte) 123;
                    break;
                case '＄':
                    byteValue = (byte) 91;
                    break;
                case '％':
                    byteValue = (byte) 108;
                    break;
                case '＆':
                    byteValue = (byte) 80;
                    break;
                case '＇':
                    byteValue = (byte) 125;
                    break;
                case '（':
                    byteValue = (byte) 77;
                    break;
                case '）':
                    byteValue = (byte) 93;
                    break;
                case '＊':
                    byteValue = (byte) 92;
                    break;
                case '＋':
                    byteValue = (byte) 78;
                    break;
                case '，':
                    byteValue = (byte) 107;
                    break;
                case '－':
                    byteValue = (byte) 96;
                    break;
                case '．':
                    byteValue = (byte) 75;
                    break;
                case '／':
                    byteValue = (byte) 97;
                    break;
                // The fullwidth digits run in order onto 240 to 249, the same bytes the forward
                // table maps to 48 to 57.
                case '０':
                    byteValue = (byte) 240;
                    break;
                case '１':
                    byteValue = (byte) 241;
                    break;
                case '２':
                    byteValue = (byte) 242;
                    break;
                case '３':
                    byteValue = (byte) 243;
                    break;
                case '４':
                    byteValue = (byte) 244;
                    break;
                case '５':
                    byteValue = (byte) 245;
                    break;
                case '６':
                    byteValue = (byte) 246;
                    break;
                case '７':
                    byteValue = (byte) 247;
                    break;
                case '８':
                    byteValue = (byte) 248;
                    break;
                case '９':
                    byteValue = (byte) 249;
                    break;
                case '：':
                    byteValue = (byte) 122;
                    break;
                case '；':
                    byteValue = (byte) 94;
                    break;
                case '＜':
                    byteValue = (byte) 76;
                    break;
                case '＝':
                    byteValue = (byte) 126;
                    break;
                case '＞':
                    byteValue = (byte) 110;
                    break;
                case '＠':
                    byteValue = (byte) 124;
                    break;
                // Uppercase letters come in three runs, 193 to 201, 209 to 217 and 226 to 233,
                // matching the forward entries for 'A' to 'I', 'J' to 'R' and 'S' to 'Z'. The
                // bytes in the gaps decode to other chars; 202, for example, decodes to 173.
                case 'Ａ':
                    byteValue = (byte) 193;
                    break;
                case 'Ｂ':
                    byteValue = (byte) 194;
                    break;
                case 'Ｃ':
                    byteValue = (byte) 195;
                    break;
                case 'Ｄ':
                    byteValue = (byte) 196;
                    break;
                case 'Ｅ':
                    byteValue = (byte) 197;
                    break;
                case 'Ｆ':
                    byteValue = (byte) 198;
                    break;
                case 'Ｇ':
                    byteValue = (byte) 199;
                    break;
                case 'Ｈ':
                    byteValue = (byte) 200;
                    break;
                case 'Ｉ':
                    byteValue = (byte) 201;
                    break;
                case 'Ｊ':
                    byteValue = (byte) 209;
                    break;
                case 'Ｋ':
                    byteValue = (byte) 210;
                    break;
                case 'Ｌ':
                    byteValue = (byte) 211;
                    break;
                case 'Ｍ':
                    byteValue = (byte) 212;
                    break;
                case 'Ｎ':
                    byteValue = (byte) 213;
                    break;
                case 'Ｏ':
                    byteValue = (byte) 214;
                    break;
                case 'Ｐ':
                    byteValue = (byte) 215;
                    break;
                case 'Ｑ':
                    byteValue = (byte) 216;
                    break;
                case 'Ｒ':
                    byteValue = (byte) 217;
                    break;
                case 'Ｓ':
                    byteValue = (byte) 226;
                    break;
                case 'Ｔ':
                    byteValue = (byte) 227;
                    break;
                case 'Ｕ':
                    byteValue = (byte) 228;
                    break;
                case 'Ｖ':
                    byteValue = (byte) 229;
                    break;
                case 'Ｗ':
                    byteValue = (byte) 230;
                    break;
                case 'Ｘ':
                    byteValue = (byte) 231;
                    break;
                case 'Ｙ':
                    byteValue = (byte) 232;
                    break;
                case 'Ｚ':
                    byteValue = (byte) 233;
                    break;
                case '［':
                    byteValue = (byte) 173;
                    break;
                case '＼':
                    byteValue = (byte) 224;
                    break;
                case '］':
                    byteValue = (byte) 189;
                    break;
                case '＾':
                    byteValue = (byte) 95;
                    break;
                case '＿':
                    byteValue = (byte) 109;
                    break;
                case '｀':
                    byteValue = (byte) 121;
                    break;
                // Lowercase letters follow the same three-run layout at 129 to 137, 145 to 153 and
                // 162 to 169, matching the forward entries for 'a' to 'z'.
                case 'ａ':
                    byteValue = (byte) 129;
                    break;
                case 'ｂ':
                    byteValue = (byte) 130;
                    break;
                case 'ｃ':
                    byteValue = (byte) 131;
                    break;
                case 'ｄ':
                    byteValue = (byte) 132;
                    break;
                case 'ｅ':
                    byteValue = (byte) 133;
                    break;
                case 'ｆ':
                    byteValue = (byte) 134;
                    break;
                case 'ｇ':
                    byteValue = (byte) 135;
                    break;
                case 'ｈ':
                    byteValue = (byte) 136;
                    break;
                case 'ｉ':
                    byteValue = (byte) 137;
                    break;
                case 'ｊ':
                    byteValue = (byte) 145;
                    break;
                case 'ｋ':
                    byteValue = (byte) 146;
                    break;
                case 'ｌ':
                    byteValue = (byte) 147;
                    break;
                case 'ｍ':
                    byteValue = (byte) 148;
                    break;
                case 'ｎ':
                    byteValue = (byte) 149;
                    break;
                case 'ｏ':
                    byteValue = (byte) 150;
                    break;
                case 'ｐ':
                    byteValue = (byte) 151;
                    break;
                case 'ｑ':
                    byteValue = (byte) 152;
                    break;
                case 'ｒ':
                    byteValue = (byte) 153;
                    break;
                case 'ｓ':
                    byteValue = (byte) 162;
                    break;
                case 'ｔ':
                    byteValue = (byte) 163;
                    break;
                case 'ｕ':
                    byteValue = (byte) 164;
                    break;
                case 'ｖ':
                    byteValue = (byte) 165;
                    break;
                case 'ｗ':
                    byteValue = (byte) 166;
                    break;
                case 'ｘ':
                    byteValue = (byte) 167;
                    break;
                case 'ｙ':
                    byteValue = (byte) 168;
                    break;
                case 'ｚ':
                    byteValue = (byte) 169;
                    break;
                case '｛':
                    byteValue = (byte) 192;
                    break;
                case '｜':
                    byteValue = (byte) 79;
                    break;
                case '｝':
                    byteValue = (byte) 208;
                    break;
                // '～' maps to 161, whose forward entry is 126. '？' has no case of its own and
                // falls to the default, which still yields a byte that decodes to '?'.
                case '～':
                    byteValue = (byte) 161;
                    break;
                // Any other char ends here, including surrogate halves and chars above the largest
                // table value of 8364. Decoding 111 gives 63, so after a round trip a replaced
                // char cannot be told apart from a real question mark.
                default:
                    // unmapped characters become '?'
                    byteValue = (byte) 111;
                    break;
            }
        }
        // This method never throws for an unmappable char; a replacement shows only as the value
        // 111.
        return byteValue;
    }

    /**
     * Turns one byte into one char through the forward table alone, with no fallback path.
     */
    @Override
    protected char decodeByte(byte b) {
        // The mask turns Java's signed byte into 0 to 255, which is the key range the static block
        // fills. Without it, byte 0xC1 would look up -63, get null, and intValue() would throw a
        // NullPointerException. With it, -63 & 255 = 193, and the entry 193 -> 65 yields 'A'. The
        // cast from int to char keeps values above 255 intact, so byte 159 gives 8364.
        return (char) ebcdicToUnicode.get(b & 255).intValue();
    }

    static {
        // Filled in byte order from 0 through 255 with no key repeated, leaving 256 entries. A
        // repeated put for the same key would silently replace the earlier value.
        ebcdicToUnicode.put(0, 0);
        ebcdicToUnicode.put(1, 1);
        ebcdicToUnicode.put(2, 2);
        ebcdicToUnicode.put(3, 3);
        // Low bytes do not map to themselves: 4 maps to 156 while 55 maps to 4, so no identity or
        // offset formula can replace this table.
        ebcdicToUnicode.put(4, 156);
        ebcdicToUnicode.put(5, 9);
        ebcdicToUnicode.put(6, 134);
        ebcdicToUnicode.put(7, 127);
        ebcdicToUnicode.put(8, 151);
        ebcdicToUnicode.put(9, 141);
        ebcdicToUnicode.put(10, 142);
        ebcdicToUnicode.put(11, 11);
        ebcdicToUnicode.put(12, 12);
        ebcdicToUnicode.put(13, 13);
        ebcdicToUnicode.put(14, 14);
        ebcdicToUnicode.put(15, 15);
        ebcdicToUnicode.put(16, 16);
        ebcdicToUnicode.put(17, 17);
        ebcdicToUnicode.put(18, 18);
        ebcdicToUnicode.put(19, 19);
        ebcdicToUnicode.put(20, 157);
        ebcdicToUnicode.put(21, 10);
        ebcdicToUnicode.put(22, 8);
        ebcdicToUnicode.put(23, 135);
        ebcdicToUnicode.put(24, 24);
        ebcdicToUnicode.put(25, 25);
        ebcdicToUnicode.put(26, 146);
        ebcdicToUnicode.put(27, 143);
        ebcdicToUnicode.put(28, 28);
        ebcdicToUnicode.put(29, 29);
        ebcdicToUnicode.put(30, 30);
        ebcdicToUnicode.put(31, 31);
        ebcdicToUnicode.put(32, 128);
        ebcdicToUnicode.put(33, 129);
        ebcdicToUnicode.put(34, 130);
        ebcdicToUnicode.put(35, 131);
        ebcdicToUnicode.put(36, 132);
        ebcdicToUnicode.put(37, 133);
        ebcdicToUnicode.put(38, 23);
        ebcdicToUnicode.put(39, 27);
        ebcdicToUnicode.put(40, 136);
        ebcdicToUnicode.put(41, 137);
        ebcdicToUnicode.put(42, 138);
        ebcdicToUnicode.put(43, 139);
        ebcdicToUnicode.put(44, 140);
        ebcdicToUnicode.put(45, 5);
        ebcdicToUnicode.put(46, 6);
        ebcdicToUnicode.put(47, 7);
        ebcdicToUnicode.put(48, 144);
        ebcdicToUnicode.put(49, 145);
        ebcdicToUnicode.put(50, 22);
        ebcdicToUnicode.put(51, 147);
        ebcdicToUnicode.put(52, 148);
        ebcdicToUnicode.put(53, 149);
        ebcdicToUnicode.put(54, 150);
        ebcdicToUnicode.put(55, 4);
        ebcdicToUnicode.put(56, 152);
        ebcdicToUnicode.put(57, 153);
        ebcdicToUnicode.put(58, 154);
        ebcdicToUnicode.put(59, 155);
        ebcdicToUnicode.put(60, 20);
        ebcdicToUnicode.put(61, 21);
        ebcdicToUnicode.put(62, 158);
        ebcdicToUnicode.put(63, 26);
        // Byte 64 decodes to 32, the space char.
        ebcdicToUnicode.put(64, 32);
        ebcdicToUnicode.put(65, 160);
        ebcdicToUnicode.put(66, 226);
        ebcdicToUnicode.put(67, 228);
        ebcdicToUnicode.put(68, 224);
        ebcdicToUnicode.put(69, 225);
        ebcdicToUnicode.put(70, 227);
        ebcdicToUnicode.put(71, 229);
        ebcdicToUnicode.put(72, 231);
        ebcdicToUnicode.put(73, 241);
        ebcdicToUnicode.put(74, 221);
        ebcdicToUnicode.put(75, 46);
        ebcdicToUnicode.put(76, 60);
        ebcdicToUnicode.put(77, 40);
        ebcdicToUnicode.put(78, 43);
        ebcdicToUnicode.put(79, 124);
        ebcdicToUnicode.put(80, 38);
        ebcdicToUnicode.put(81, 233);
        ebcdicToUnicode.put(82, 234);
        ebcdicToUnicode.put(83, 235);
        ebcdicToUnicode.put(84, 232);
        ebcdicToUnicode.put(85, 237);
        ebcdicToUnicode.put(86, 238);
        ebcdicToUnicode.put(87, 239);
        ebcdicToUnicode.put(88, 236);
        ebcdicToUnicode.put(89, 223);
        ebcdicToUnicode.put(90, 33);
        ebcdicToUnicode.put(91, 36);
        ebcdicToUnicode.put(92, 42);
        ebcdicToUnicode.put(93, 41);
        ebcdicToUnicode.put(94, 59);
        ebcdicToUnicode.put(95, 94);
        ebcdicToUnicode.put(96, 45);
        ebcdicToUnicode.put(97, 47);
        ebcdicToUnicode.put(98, 194);
        ebcdicToUnicode.put(99, 196);
        ebcdicToUnicode.put(100, 192);
        ebcdicToUnicode.put(101, 193);
        ebcdicToUnicode.put(102, 195);
        ebcdicToUnicode.put(103, 197);
        ebcdicToUnicode.put(104, 199);
        ebcdicToUnicode.put(105, 209);
        // Several bytes decode to codes above 255, such as 106 -> 352, 157 -> 382 and 159 -> 8364.
        // decodeByte's char cast must therefore carry the full value, which a byte-sized value
        // type could not hold.
        ebcdicToUnicode.put(106, 352);
        ebcdicToUnicode.put(107, 44);
        ebcdicToUnicode.put(108, 37);
        ebcdicToUnicode.put(109, 95);
        ebcdicToUnicode.put(110, 62);
        ebcdicToUnicode.put(111, 63);
        ebcdicToUnicode.put(112, 248);
        ebcdicToUnicode.put(113, 201);
        ebcdicToUnicode.put(114, 202);
        ebcdicToUnicode.put(115, 203);
        ebcdicToUnicode.put(116, 200);
        ebcdicToUnicode.put(117, 205);
        ebcdicToUnicode.put(118, 206);
        ebcdicToUnicode.put(119, 207);
        ebcdicToUnicode.put(120, 204);
        ebcdicToUnicode.put(121, 96);
        ebcdicToUnicode.put(122, 58);
        ebcdicToUnicode.put(123, 35);
        ebcdicToUnicode.put(124, 64);
        ebcdicToUnicode.put(125, 39);
        ebcdicToUnicode.put(126, 61);
        ebcdicToUnicode.put(127, 34);
        ebcdicToUnicode.put(128, 216);
        ebcdicToUnicode.put(129, 97);
        ebcdicToUnicode.put(130, 98);
        ebcdicToUnicode.put(131, 99);
        ebcdicToUnicode.put(132, 100);
        ebcdicToUnicode.put(133, 101);
        ebcdicToUnicode.put(134, 102);
        ebcdicToUnicode.put(135, 103);
        ebcdicToUnicode.put(136, 104);
        ebcdicToUnicode.put(137, 105);
        ebcdicToUnicode.put(138, 171);
        ebcdicToUnicode.put(139, 187);
        ebcdicToUnicode.put(140, 240);
        ebcdicToUnicode.put(141, 253);
        ebcdicToUnicode.put(142, 254);
        ebcdicToUnicode.put(143, 177);
        ebcdicToUnicode.put(144, 176);
        ebcdicToUnicode.put(145, 106);
        ebcdicToUnicode.put(146, 107);
        ebcdicToUnicode.put(147, 108);
        ebcdicToUnicode.put(148, 109);
        ebcdicToUnicode.put(149, 110);
        ebcdicToUnicode.put(150, 111);
        ebcdicToUnicode.put(151, 112);
        ebcdicToUnicode.put(152, 113);
        ebcdicToUnicode.put(153, 114);
        ebcdicToUnicode.put(154, 170);
        ebcdicToUnicode.put(155, 186);
        ebcdicToUnicode.put(156, 230);
        ebcdicToUnicode.put(157, 382);
        ebcdicToUnicode.put(158, 198);
        ebcdicToUnicode.put(159, 8364);
        ebcdicToUnicode.put(160, 181);
        ebcdicToUnicode.put(161, 126);
        ebcdicToUnicode.put(162, 115);
        ebcdicToUnicode.put(163, 116);
        ebcdicToUnicode.put(164, 117);
        ebcdicToUnicode.put(165, 118);
        ebcdicToUnicode.put(166, 119);
        ebcdicToUnicode.put(167, 120);
        ebcdicToUnicode.put(168, 121);
        ebcdicToUnicode.put(169, 122);
        ebcdicToUnicode.put(170, 161);
        ebcdicToUnicode.put(171, 191);
        ebcdicToUnicode.put(172, 208);
        ebcdicToUnicode.put(173, 91);
        ebcdicToUnicode.put(174, 222);
        ebcdicToUnicode.put(175, 174);
        ebcdicToUnicode.put(176, 162);
        ebcdicToUnicode.put(177, 163);
        ebcdicToUnicode.put(178, 165);
        ebcdicToUnicode.put(179, 183);
        ebcdicToUnicode.put(180, 169);
        ebcdicToUnicode.put(181, 167);
        ebcdicToUnicode.put(182, 182);
        ebcdicToUnicode.put(183, 338);
        ebcdicToUnicode.put(184, 339);
        // This is the only entry the reverse-map loop skips. decodeByte still returns 376 for byte
        // 185, but encoding 376 goes through the switch and gives 232, not 185.
        ebcdicToUnicode.put(185, 376);
        ebcdicToUnicode.put(186, 172);
        ebcdicToUnicode.put(187, 353);
        ebcdicToUnicode.put(188, 175);
        ebcdicToUnicode.put(189, 93);
        ebcdicToUnicode.put(190, 381);
        ebcdicToUnicode.put(191, 215);
        ebcdicToUnicode.put(192, 123);
        ebcdicToUnicode.put(193, 65);
        ebcdicToUnicode.put(194, 66);
        ebcdicToUnicode.put(195, 67);
        ebcdicToUnicode.put(196, 68);
        ebcdicToUnicode.put(197, 69);
        ebcdicToUnicode.put(198, 70);
        ebcdicToUnicode.put(199, 71);
        ebcdicToUnicode.put(200, 72);
        ebcdicToUnicode.put(201, 73);
        ebcdicToUnicode.put(202, 173);
        ebcdicToUnicode.put(203, 244);
        ebcdicToUnicode.put(204, 246);
        ebcdicToUnicode.put(205, 242);
        ebcdicToUnicode.put(206, 243);
        ebcdicToUnicode.put(207, 245);
        ebcdicToUnicode.put(208, 125);
        ebcdicToUnicode.put(209, 74);
        ebcdicToUnicode.put(210, 75);
        ebcdicToUnicode.put(211, 76);
        ebcdicToUnicode.put(212, 77);
        ebcdicToUnicode.put(213, 78);
        ebcdicToUnicode.put(214, 79);
        ebcdicToUnicode.put(215, 80);
        ebcdicToUnicode.put(216, 81);
        ebcdicToUnicode.put(217, 82);
        ebcdicToUnicode.put(218, 185);
        ebcdicToUnicode.put(219, 251);
        ebcdicToUnicode.put(220, 252);
        ebcdicToUnicode.put(221, 249);
        ebcdicToUnicode.put(222, 250);
        ebcdicToUnicode.put(223, 255);
        ebcdicToUnicode.put(224, 92);
        ebcdicToUnicode.put(225, 247);
        ebcdicToUnicode.put(226, 83);
        ebcdicToUnicode.put(227, 84);
        ebcdicToUnicode.put(228, 85);
        ebcdicToUnicode.put(229, 86);
        ebcdicToUnicode.put(230, 87);
        ebcdicToUnicode.put(231, 88);
        ebcdicToUnicode.put(232, 89);
        ebcdicToUnicode.put(233, 90);
        ebcdicToUnicode.put(234, 178);
        ebcdicToUnicode.put(235, 212);
        ebcdicToUnicode.put(236, 214);
        ebcdicToUnicode.put(237, 210);
        ebcdicToUnicode.put(238, 211);
        ebcdicToUnicode.put(239, 213);
        ebcdicToUnicode.put(240, 48);
        ebcdicToUnicode.put(241, 49);
        ebcdicToUnicode.put(242, 50);
        ebcdicToUnicode.put(243, 51);
        ebcdicToUnicode.put(244, 52);
        ebcdicToUnicode.put(245, 53);
        ebcdicToUnicode.put(246, 54);
        ebcdicToUnicode.put(247, 55);
        ebcdicToUnicode.put(248, 56);
        ebcdicToUnicode.put(249, 57);
        ebcdicToUnicode.put(250, 179);
        ebcdicToUnicode.put(251, 219);
        ebcdicToUnicode.put(252, 220);
        ebcdicToUnicode.put(253, 217);
        ebcdicToUnicode.put(254, 218);
        // This is the last of the 256 entries. The reverse map is derived from the entries above,
        // so all of them must be in place before the loop runs.
        ebcdicToUnicode.put(255, 159);
        // U+0178 is left out of the reverse table; encodeChar maps it through its switch instead
        for (Map.Entry<Integer, Integer> entry : ebcdicToUnicode.entrySet()) {
            // Filters by value, not by key, so the entry 185 -> 376 is dropped and char 376 is
            // left to the switch in encodeChar.
            if (((Integer) entry.getValue()).intValue() != 376) {
                // Swaps key and value. If two bytes shared a char value, the entry visited last
                // would win, and HashMap does not specify its iteration order.
                unicodeToEbcdic.put(entry.getValue(), entry.getKey());
            }
        }
    }
}
