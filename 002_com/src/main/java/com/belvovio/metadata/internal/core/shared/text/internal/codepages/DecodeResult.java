/*
 * Translates between single bytes and Java chars through one fixed table of 256 byte-to-char
 * pairs, as a subclass of SingleByteEncoding2 that overrides the per-character hooks encode and
 * decode. A static initializer fills decodeMap with the pairs and then inverts it into encodeMap,
 * so both lookups are ready before any instance exists and every instance shares them. decode
 * reads decodeMap directly; encode first tries encodeMap and, on a miss, falls back to a switch
 * over a set of extra chars, ending in byte 111 for everything else. Encoding is therefore not
 * always reversible, because a fallback char decodes to a different char than the one encoded.
 */
package com.belvovio.metadata.internal.core.shared.text.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance fields, only the two static maps. Creating an instance costs only the
 * superclass constructor, because the tables are built once, when the class is first initialized.
 */
public class DecodeResult extends SingleByteEncoding2 {
    /**
     * Key is the unsigned byte value 0 to 255 and value is the char code it decodes to. The
     * initializer below puts each key from 0 to 255 exactly once, which is what lets decode look
     * up any byte without a null check.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    /**
     * Inverse of decodeMap, keyed by char code. It is built only from decodeMap at class
     * initialization, so it holds at most 256 entries and every value is again a byte value in 0
     * to 255.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();

    static {
        // Entries run in key order from 0 to 255. Changing a value here changes both directions,
        // because encodeMap is derived from these pairs. Keep the key set complete, since a
        // missing key would make decode unbox a null and throw NullPointerException.
        decodeMap.put(0, 0);
        decodeMap.put(1, 1);
        decodeMap.put(2, 2);
        decodeMap.put(3, 3);
        decodeMap.put(4, 156);
        decodeMap.put(5, 9);
        decodeMap.put(6, 134);
        decodeMap.put(7, 127);
        decodeMap.put(8, 151);
        decodeMap.put(9, 141);
        decodeMap.put(10, 142);
        decodeMap.put(11, 11);
        decodeMap.put(12, 12);
        decodeMap.put(13, 13);
        decodeMap.put(14, 14);
        decodeMap.put(15, 15);
        decodeMap.put(16, 16);
        decodeMap.put(17, 17);
        decodeMap.put(18, 18);
        decodeMap.put(19, 19);
        decodeMap.put(20, 157);
        decodeMap.put(21, 133);
        decodeMap.put(22, 8);
        decodeMap.put(23, 135);
        decodeMap.put(24, 24);
        decodeMap.put(25, 25);
        decodeMap.put(26, 146);
        decodeMap.put(27, 143);
        decodeMap.put(28, 28);
        decodeMap.put(29, 29);
        decodeMap.put(30, 30);
        decodeMap.put(31, 31);
        decodeMap.put(32, 128);
        decodeMap.put(33, 129);
        decodeMap.put(34, 130);
        decodeMap.put(35, 131);
        decodeMap.put(36, 132);
        decodeMap.put(37, 10);
        decodeMap.put(38, 23);
        decodeMap.put(39, 27);
        decodeMap.put(40, 136);
        decodeMap.put(41, 137);
        decodeMap.put(42, 138);
        decodeMap.put(43, 139);
        decodeMap.put(44, 140);
        decodeMap.put(45, 5);
        decodeMap.put(46, 6);
        decodeMap.put(47, 7);
        decodeMap.put(48, 144);
        decodeMap.put(49, 145);
        decodeMap.put(50, 22);
        decodeMap.put(51, 147);
        decodeMap.put(52, 148);
        decodeMap.put(53, 149);
        decodeMap.put(54, 150);
        decodeMap.put(55, 4);
        decodeMap.put(56, 152);
        decodeMap.put(57, 153);
        decodeMap.put(58, 154);
        decodeMap.put(59, 155);
        decodeMap.put(60, 20);
        decodeMap.put(61, 21);
        decodeMap.put(62, 158);
        decodeMap.put(63, 26);
        decodeMap.put(64, 32);
        decodeMap.put(65, 160);
        decodeMap.put(66, 226);
        decodeMap.put(67, 228);
        decodeMap.put(68, 224);
        decodeMap.put(69, 225);
        decodeMap.put(70, 227);
        decodeMap.put(71, 229);
        decodeMap.put(72, 231);
        decodeMap.put(73, 241);
        decodeMap.put(74, 222);
        decodeMap.put(75, 46);
        decodeMap.put(76, 60);
        decodeMap.put(77, 40);
        decodeMap.put(78, 43);
        decodeMap.put(79, 33);
        decodeMap.put(80, 38);
        decodeMap.put(81, 233);
        decodeMap.put(82, 234);
        decodeMap.put(83, 235);
        decodeMap.put(84, 232);
        decodeMap.put(85, 237);
        decodeMap.put(86, 238);
        decodeMap.put(87, 239);
        decodeMap.put(88, 236);
        decodeMap.put(89, 223);
        decodeMap.put(90, 198);
        decodeMap.put(91, 36);
        decodeMap.put(92, 42);
        decodeMap.put(93, 41);
        decodeMap.put(94, 59);
        decodeMap.put(95, 214);
        decodeMap.put(96, 45);
        decodeMap.put(97, 47);
        decodeMap.put(98, 194);
        decodeMap.put(99, 196);
        decodeMap.put(100, 192);
        decodeMap.put(101, 193);
        decodeMap.put(102, 195);
        decodeMap.put(103, 197);
        decodeMap.put(104, 199);
        decodeMap.put(105, 209);
        decodeMap.put(106, 166);
        decodeMap.put(107, 44);
        decodeMap.put(108, 37);
        decodeMap.put(109, 95);
        decodeMap.put(110, 62);
        decodeMap.put(111, 63);
        decodeMap.put(112, 248);
        decodeMap.put(113, 201);
        decodeMap.put(114, 202);
        decodeMap.put(115, 203);
        decodeMap.put(116, 200);
        decodeMap.put(117, 205);
        decodeMap.put(118, 206);
        decodeMap.put(119, 207);
        decodeMap.put(120, 204);
        decodeMap.put(121, 240);
        decodeMap.put(122, 58);
        decodeMap.put(123, 35);
        decodeMap.put(124, 208);
        decodeMap.put(125, 39);
        decodeMap.put(126, 61);
        decodeMap.put(127, 34);
        decodeMap.put(128, 216);
        decodeMap.put(129, 97);
        decodeMap.put(130, 98);
        decodeMap.put(131, 99);
        decodeMap.put(132, 100);
        decodeMap.put(133, 101);
        decodeMap.put(134, 102);
        decodeMap.put(135, 103);
        decodeMap.put(136, 104);
        decodeMap.put(137, 105);
        decodeMap.put(138, 171);
        decodeMap.put(139, 187);
        decodeMap.put(140, 96);
        decodeMap.put(141, 253);
        decodeMap.put(142, 123);
        decodeMap.put(143, 177);
        decodeMap.put(144, 176);
        decodeMap.put(145, 106);
        decodeMap.put(146, 107);
        decodeMap.put(147, 108);
        decodeMap.put(148, 109);
        decodeMap.put(149, 110);
        decodeMap.put(150, 111);
        decodeMap.put(151, 112);
        decodeMap.put(152, 113);
        decodeMap.put(153, 114);
        decodeMap.put(154, 170);
        decodeMap.put(155, 186);
        decodeMap.put(156, 125);
        decodeMap.put(157, 184);
        decodeMap.put(158, 93);
        decodeMap.put(159, 164);
        decodeMap.put(160, 181);
        decodeMap.put(161, 246);
        decodeMap.put(162, 115);
        decodeMap.put(163, 116);
        decodeMap.put(164, 117);
        decodeMap.put(165, 118);
        decodeMap.put(166, 119);
        decodeMap.put(167, 120);
        decodeMap.put(168, 121);
        decodeMap.put(169, 122);
        decodeMap.put(170, 161);
        decodeMap.put(171, 191);
        decodeMap.put(172, 64);
        decodeMap.put(173, 221);
        decodeMap.put(174, 91);
        decodeMap.put(175, 174);
        decodeMap.put(176, 162);
        decodeMap.put(177, 163);
        decodeMap.put(178, 165);
        decodeMap.put(179, 183);
        decodeMap.put(180, 169);
        decodeMap.put(181, 167);
        decodeMap.put(182, 182);
        decodeMap.put(183, 188);
        decodeMap.put(184, 189);
        decodeMap.put(185, 190);
        decodeMap.put(186, 172);
        decodeMap.put(187, 124);
        decodeMap.put(188, 175);
        decodeMap.put(189, 168);
        decodeMap.put(190, 92);
        decodeMap.put(191, 215);
        decodeMap.put(192, 254);
        decodeMap.put(193, 65);
        decodeMap.put(194, 66);
        decodeMap.put(195, 67);
        decodeMap.put(196, 68);
        decodeMap.put(197, 69);
        decodeMap.put(198, 70);
        decodeMap.put(199, 71);
        decodeMap.put(200, 72);
        decodeMap.put(201, 73);
        decodeMap.put(202, 173);
        decodeMap.put(203, 244);
        decodeMap.put(204, 126);
        decodeMap.put(205, 242);
        decodeMap.put(206, 243);
        decodeMap.put(207, 245);
        decodeMap.put(208, 230);
        decodeMap.put(209, 74);
        decodeMap.put(210, 75);
        decodeMap.put(211, 76);
        decodeMap.put(212, 77);
        decodeMap.put(213, 78);
        decodeMap.put(214, 79);
        decodeMap.put(215, 80);
        decodeMap.put(216, 81);
        decodeMap.put(217, 82);
        decodeMap.put(218, 185);
        decodeMap.put(219, 251);
        decodeMap.put(220, 252);
        decodeMap.put(221, 249);
        decodeMap.put(222, 250);
        decodeMap.put(223, 255);
        decodeMap.put(224, 180);
        decodeMap.put(225, 247);
        decodeMap.put(226, 83);
        decodeMap.put(227, 84);
        decodeMap.put(228, 85);
        decodeMap.put(229, 86);
        decodeMap.put(230, 87);
        decodeMap.put(231, 88);
        decodeMap.put(232, 89);
        decodeMap.put(233, 90);
        decodeMap.put(234, 178);
        decodeMap.put(235, 212);
        decodeMap.put(236, 94);
        decodeMap.put(237, 210);
        decodeMap.put(238, 211);
        decodeMap.put(239, 213);
        decodeMap.put(240, 48);
        decodeMap.put(241, 49);
        decodeMap.put(242, 50);
        decodeMap.put(243, 51);
        decodeMap.put(244, 52);
        decodeMap.put(245, 53);
        decodeMap.put(246, 54);
        decodeMap.put(247, 55);
        decodeMap.put(248, 56);
        decodeMap.put(249, 57);
        decodeMap.put(250, 179);
        decodeMap.put(251, 219);
        decodeMap.put(252, 220);
        decodeMap.put(253, 217);
        decodeMap.put(254, 218);
        // This last put completes the 256 keys. The inversion loop must run after every put, since
        // an entry added later would never reach encodeMap.
        decodeMap.put(255, 159);

        // HashMap iteration order is unspecified. If two bytes ever decoded to the same char,
        // which byte encode returns for that char would depend on that order, because the later
        // put overwrites the earlier one. With distinct values, every char in the table maps back
        // to exactly one byte.
        for (Map.Entry<Integer, Integer> entrySet : decodeMap.entrySet())
        {
            // Keys of decodeMap become values here. For example, pair (240, 48) becomes (48, 240),
            // so encoding code 48 yields byte 240, and decoding that byte gives 48 again.
            encodeMap.put(entrySet.getValue(), entrySet.getKey());
        }
    }

    /**
     * The number 20871 is handed to the SingleByteEncoding2 constructor; nothing in this class
     * reads it back.
     */
    public DecodeResult() {
        super(20871);
    }

    /**
     * Returns the signed byte form of the unsigned table value, so table bytes above 127 come out
     * negative; for example, 240 is returned as -16.
     */
    @Override
    protected byte encode(char c) {
        // The cast widens the char to its numeric code, which autoboxes to an Integer key. Chars
        // above 255 can never match, because every key in encodeMap is a decodeMap value in 0 to
        // 255, so they always go on to the switch.
        if (encodeMap.containsKey((int)c)) {
            // The & 0xff keeps only the low eight bits before the narrowing cast; for stored
            // values in 0 to 255 it leaves the number unchanged.
            return (byte) (encodeMap.get((int) c) & 0xff);
        }
        // Characters outside the table: overline and full-width forms map to their narrow counterparts
        byte b;
        switch (c)
        {
            // Byte 188 decodes to code 175, so this char is likewise replaced rather than
            // preserved on a later decode.
            case '\u203e':
                b = (byte) 188; break;
            // Numbers up to 127, such as 79, fit in a byte without a cast. Values from 128 upward
            // need the explicit (byte) cast used in many later cases, which stores them as
            // negative bytes.
            case '\uff01':
                b = 79; break;
            case '\uff02':
                b = 127; break;
            case '\uff03':
                b = 123; break;
            case '\uff04':
                b = 91; break;
            case '\uff05':
                b = 108; break;
            case '\uff06':
                b = 80; break;
            case '\uff07':
                b = 125; break;
            case '\uff08':
                b = 77; break;
            case '\uff09':
                b = 93; break;
            case '\uff0a':
                b = 92; break;
            case '\uff0b':
                b = 78; break;
            case '\uff0c':
                b = 107; break;
            case '\uff0d':
                b = 96; break;
            case '\uff0e':
                b = 75; break;
            case '\uff0f':
                b = 97; break;
            // These ten cases map consecutive codes onto consecutive bytes 240 to 249, whose
            // decodeMap entries are codes 48 to 57.
            case '\uff10':
                b = (byte) 240; break;
            case '\uff11':
                b = (byte) 241; break;
            case '\uff12':
                b = (byte) 242; break;
            case '\uff13':
                b = (byte) 243; break;
            case '\uff14':
                b = (byte) 244; break;
            case '\uff15':
                b = (byte) 245; break;
            case '\uff16':
                b = (byte) 246; break;
            case '\uff17':
                b = (byte) 247; break;
            case '\uff18':
                b = (byte) 248; break;
            case '\uff19':
                b = (byte) 249; break;
            case '\uff1a':
                b = 122; break;
            case '\uff1b':
                b = 94; break;
            case '\uff1c':
                b = 76; break;
            case '\uff1d':
                b = 126; break;
            case '\uff1e':
                b = 110; break;
            case '\uff20':
                b = (byte) 172; break;
            case '\uff21':
                b = (byte) 193; break;
            case '\uff22':
                b = (byte) 194; break;
            case '\uff23':
                b = (byte) 195; break;
            case '\uff24':
                b = (byte) 196; break;
            case '\uff25':
                b = (byte) 197; break;
            case '\uff26':
                b = (byte) 198; break;
            case '\uff27':
                b = (byte) 199; break;
            case '\uff28':
                b = (byte) 200; break;
            case '\uff29':
                b = (byte) 201; break;
            case '\uff2a':
                b = (byte) 209; break;
            case '\uff2b':
                b = (byte) 210; break;
            case '\uff2c':
                b = (byte) 211; break;
            case '\uff2d':
                b = (byte) 212; break;
            case '\uff2e':
                b = (byte) 213; break;
            case '\uff2f':
                b = (byte) 214; break;
            case '\uff30':
                b = (byte) 215; break;
            case '\uff31':
                b = (byte) 216; break;
            case '\uff32':
                b = (byte) 217; break;
            case '\uff33':
                b = (byte) 226; break;
            case '\uff34':
                b = (byte) 227; break;
            case '\uff35':
                b = (byte) 228; break;
            case '\uff36':
                b = (byte) 229; break;
            case '\uff37':
                b = (byte) 230; break;
            case '\uff38':
                b = (byte) 231; break;
            case '\uff39':
                b = (byte) 232; break;
            case '\uff3a':
                b = (byte) 233; break;
            case '\uff3b':
                b = (byte) 174; break;
            case '\uff3c':
                b = (byte) 190; break;
            case '\uff3d':
                b = (byte) 158; break;
            case '\uff3e':
                b = (byte) 236; break;
            case '\uff3f':
                b = 109; break;
            case '\uff40':
                b = (byte) 140; break;
            case '\uff41':
                b = (byte) 129; break;
            case '\uff42':
                b = (byte) 130; break;
            case '\uff43':
                b = (byte) 131; break;
            case '\uff44':
                b = (byte) 132; break;
            case '\uff45':
                b = (byte) 133; break;
            case '\uff46':
                b = (byte) 134; break;
            case '\uff47':
                b = (byte) 135; break;
            case '\uff48':
                b = (byte) 136; break;
            case '\uff49':
                b = (byte) 137; break;
            case '\uff4a':
                b = (byte) 145; break;
            case '\uff4b':
                b = (byte) 146; break;
            case '\uff4c':
                b = (byte) 147; break;
            case '\uff4d':
                b = (byte) 148; break;
            case '\uff4e':
                b = (byte) 149; break;
            case '\uff4f':
                b = (byte) 150; break;
            case '\uff50':
                b = (byte) 151; break;
            case '\uff51':
                b = (byte) 152; break;
            case '\uff52':
                b = (byte) 153; break;
            case '\uff53':
                b = (byte) 162; break;
            case '\uff54':
                b = (byte) 163; break;
            case '\uff55':
                b = (byte) 164; break;
            case '\uff56':
                b = (byte) 165; break;
            case '\uff57':
                b = (byte) 166; break;
            case '\uff58':
                b = (byte) 167; break;
            case '\uff59':
                b = (byte) 168; break;
            case '\uff5a':
                b = (byte) 169; break;
            case '\uff5b':
                b = (byte) 142; break;
            case '\uff5c':
                b = (byte) 187; break;
            case '\uff5d':
                b = (byte) 156; break;
            case '\uff5e':
                b = (byte) 204; break;
            default:
                {
                    b = 111;
                    break;
                }
        }

        // Every path assigns b before this point, either in a case or in the default, so encode
        // never fails for any char input.
        return b;

    }

    /**
     * Turns one byte back into a char with a single lookup. Unlike encode, it has no fallback, so
     * it relies on decodeMap holding a key for every value from 0 to 255.
     */
    @Override
    protected char decode(byte b) {
        // b & 0xff converts the signed byte to 0 to 255; for example, -16 becomes 240, which
        // yields code 48. The Integer result is unboxed to int and narrowed to char, which loses
        // nothing since every stored value is at most 255.
        return (char)(int)decodeMap.get(b & 0xff);
    }
}
