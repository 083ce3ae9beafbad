/*
 * Converts between single bytes and chars through one fixed 256-entry table held in static maps.
 * The static initializer fills byteToChar with a char code for every unsigned byte value from 0 to
 * 255, then inverts it into charToByte. decodeByte masks the byte to 0..255 and reads byteToChar.
 * encodeChar reads charToByte first, then a switch of extra char codes, then a default byte. Both
 * maps are shared by every instance and are complete before any instance exists, because class
 * initialization runs the static block first. The switch mappings are one-way, so encoding then
 * decoding does not always return the input char.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies only the two per-unit hooks and a constructor argument to SingleByteEncoding2. All
 * table data lives in static state, so instances carry no fields of their own.
 */
public class Ebcdic1143Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value 0..255 and valued by char code. After the static block it holds
     * exactly 256 entries, one per key, and decodeByte relies on that so it never gets a null.
     * Values are not limited to 0..255: byte 90 maps to 8364.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * Inverse of byteToChar, keyed by char code and valued by byte 0..255. It is derived entirely
     * from byteToChar, so a change to a byte mapping is made in byteToChar and the inverse follows
     * automatically.
     */
    static HashMap<Integer, Integer> charToByte;

    /**
     * Returns the byte for one char, trying a table hit first, then the switch cases, and
     * otherwise byte 111. The result is a signed Java byte, so unsigned values 128..255 come back
     * negative.
     */
    @Override
    protected byte encodeChar(char character) {
        // The cast to int matters. Boxing a plain char would give a Character, which never equals
        // the Integer keys, so every lookup would miss and every char would fall through to the
        // switch.
        if (Ebcdic1143Encoding.charToByte.containsKey((int) character)) {
            // byteValue narrows the unsigned value: char 48 is stored against 240, and 240 narrows
            // to -16. Values up to 127, such as 79 for char 33, pass through unchanged.
            return Ebcdic1143Encoding.charToByte.get((int) character).byteValue();
        }
        // Characters outside the table: full-width forms map to their narrow bytes, the rest to '?'
        switch (character) {
            // Char 376 returns -24, which is unsigned 232. Byte 232 decodes to 89, so this char
            // does not survive a round trip.
            case 376: {
                return -24;
            }
            // -68 is unsigned 188, which decodes to 175 rather than back to 8254.
            case 8254: {
                return -68;
            }
            case 65281: {
                return 79;
            }
            case 65282: {
                return 127;
            }
            case 65283: {
                return 99;
            }
            case 65284: {
                return 103;
            }
            case 65285: {
                return 108;
            }
            case 65286: {
                return 80;
            }
            case 65287: {
                return 125;
            }
            case 65288: {
                return 77;
            }
            case 65289: {
                return 93;
            }
            case 65290: {
                return 92;
            }
            case 65291: {
                return 78;
            }
            case 65292: {
                return 107;
            }
            case 65293: {
                return 96;
            }
            case 65294: {
                return 75;
            }
            case 65295: {
                return 97;
            }
            // Cases 65296 through 65305 return -16 through -7, which are unsigned 240 through 249.
            // These are the same bytes the table gives chars 48 through 57.
            case 65296: {
                return -16;
            }
            case 65297: {
                return -15;
            }
            case 65298: {
                return -14;
            }
            case 65299: {
                return -13;
            }
            case 65300: {
                return -12;
            }
            case 65301: {
                return -11;
            }
            case 65302: {
                return -10;
            }
            case 65303: {
                return -9;
            }
            case 65304: {
                return -8;
            }
            case 65305: {
                return -7;
            }
            case 65306: {
                return 122;
            }
            case 65307: {
                return 94;
            }
            case 65308: {
                return 76;
            }
            case 65309: {
                return 126;
            }
            case 65310: {
                return 110;
            }
            case 65312: {
                return -20;
            }
            // 65313 minus 65248 is 65, and case 65313 returns -63, unsigned 193, which byteToChar
            // maps to 65.
            case 65313: {
                return -63;
            }
            case 65314: {
                return -62;
            }
            case 65315: {
                return -61;
            }
            case 65316: {
                return -60;
            }
            case 65317: {
                return -59;
            }
            case 65318: {
                return -58;
            }
            case 65319: {
                return -57;
            }
            case 65320: {
                return -56;
            }
            case 65321: {
                return -55;
            }
            case 65322: {
                return -47;
            }
            case 65323: {
                return -46;
            }
            case 65324: {
                return -45;
            }
            case 65325: {
                return -44;
            }
            case 65326: {
                return -43;
            }
            case 65327: {
                return -42;
            }
            case 65328: {
                return -41;
            }
            case 65329: {
                return -40;
            }
            case 65330: {
                return -39;
            }
            case 65331: {
                return -30;
            }
            case 65332: {
                return -29;
            }
            case 65333: {
                return -28;
            }
            case 65334: {
                return -27;
            }
            case 65335: {
                return -26;
            }
            case 65336: {
                return -25;
            }
            // Gives the same byte as case 376. Both 65337 and 376 encode to -24, so decoding
            // cannot tell them apart and yields 89 for both.
            case 65337: {
                return -24;
            }
            case 65338: {
                return -23;
            }
            // 65339 returns -75, unsigned 181, which decodes to 91, and 65339 minus 65248 is also
            // 91.
            case 65339: {
                return -75;
            }
            case 65340: {
                return 113;
            }
            case 65341: {
                return -97;
            }
            case 65342: {
                return 95;
            }
            case 65343: {
                return 109;
            }
            case 65344: {
                return 81;
            }
            // 65345 minus 65248 is 97, and char 97 sits at byte 129, which narrows to -127.
            case 65345: {
                return -127;
            }
            case 65346: {
                return -126;
            }
            case 65347: {
                return -125;
            }
            case 65348: {
                return -124;
            }
            case 65349: {
                return -123;
            }
            case 65350: {
                return -122;
            }
            case 65351: {
                return -121;
            }
            case 65352: {
                return -120;
            }
            case 65353: {
                return -119;
            }
            case 65354: {
                return -111;
            }
            case 65355: {
                return -110;
            }
            case 65356: {
                return -109;
            }
            case 65357: {
                return -108;
            }
            case 65358: {
                return -107;
            }
            case 65359: {
                return -106;
            }
            case 65360: {
                return -105;
            }
            case 65361: {
                return -104;
            }
            case 65362: {
                return -103;
            }
            case 65363: {
                return -94;
            }
            case 65364: {
                return -93;
            }
            case 65365: {
                return -92;
            }
            case 65366: {
                return -91;
            }
            case 65367: {
                return -90;
            }
            case 65368: {
                return -89;
            }
            case 65369: {
                return -88;
            }
            case 65370: {
                return -87;
            }
            case 65371: {
                return 67;
            }
            case 65372: {
                return -69;
            }
            case 65373: {
                return 71;
            }
            // -36 is unsigned 220, which decodes to 126, and 65374 minus 65248 is also 126.
            case 65374: {
                return -36;
            }
            // Any char neither in the table nor listed above ends here with byte 111, which
            // decodes to 63. The substitution is silent, with no exception or flag to the caller.
            default: {
                return 111;
            }
        }
    }

    /**
     * Returns the char for one byte. Every byte value has a table entry, so once the static block
     * has run this never falls back or fails.
     */
    @Override
    protected char decodeByte(final byte b) {
        // Masking with 0xFF turns the signed byte into 0..255 to match the map keys: -16 becomes
        // 240, which yields char 48. Without the mask, negative bytes would miss, get would return
        // null, and unboxing that null would throw NullPointerException.
        return (char) ((int) Ebcdic1143Encoding.byteToChar.get(b & 0xFF));
    }

    /**
     * Holds no per-instance state. The tables are static and already loaded by the time this runs.
     */
    public Ebcdic1143Encoding() {
        // Hands 1143 to the SingleByteEncoding2 constructor; nothing in this class reads that
        // value back.
        super(1143);
    }

    static {
        // Both maps are created here, in the same block that fills them, so they are never null
        // when the instance methods run.
        Ebcdic1143Encoding.byteToChar = new HashMap<>();
        Ebcdic1143Encoding.charToByte = new HashMap<>();
        // Entries go in for each key from 0 through 255 in order, once each. A repeated key would
        // silently replace the earlier value, and a skipped key would make decodeByte throw for
        // that byte.
        Ebcdic1143Encoding.byteToChar.put(0, 0);
        Ebcdic1143Encoding.byteToChar.put(1, 1);
        Ebcdic1143Encoding.byteToChar.put(2, 2);
        Ebcdic1143Encoding.byteToChar.put(3, 3);
        Ebcdic1143Encoding.byteToChar.put(4, 156);
        Ebcdic1143Encoding.byteToChar.put(5, 9);
        Ebcdic1143Encoding.byteToChar.put(6, 134);
        Ebcdic1143Encoding.byteToChar.put(7, 127);
        Ebcdic1143Encoding.byteToChar.put(8, 151);
        Ebcdic1143Encoding.byteToChar.put(9, 141);
        Ebcdic1143Encoding.byteToChar.put(10, 142);
        Ebcdic1143Encoding.byteToChar.put(11, 11);
        Ebcdic1143Encoding.byteToChar.put(12, 12);
        Ebcdic1143Encoding.byteToChar.put(13, 13);
        Ebcdic1143Encoding.byteToChar.put(14, 14);
        Ebcdic1143Encoding.byteToChar.put(15, 15);
        Ebcdic1143Encoding.byteToChar.put(16, 16);
        Ebcdic1143Encoding.byteToChar.put(17, 17);
        Ebcdic1143Encoding.byteToChar.put(18, 18);
        Ebcdic1143Encoding.byteToChar.put(19, 19);
        Ebcdic1143Encoding.byteToChar.put(20, 157);
        Ebcdic1143Encoding.byteToChar.put(21, 133);
        Ebcdic1143Encoding.byteToChar.put(22, 8);
        Ebcdic1143Encoding.byteToChar.put(23, 135);
        Ebcdic1143Encoding.byteToChar.put(24, 24);
        Ebcdic1143Encoding.byteToChar.put(25, 25);
        Ebcdic1143Encoding.byteToChar.put(26, 146);
        Ebcdic1143Encoding.byteToChar.put(27, 143);
        Ebcdic1143Encoding.byteToChar.put(28, 28);
        Ebcdic1143Encoding.byteToChar.put(29, 29);
        Ebcdic1143Encoding.byteToChar.put(30, 30);
        Ebcdic1143Encoding.byteToChar.put(31, 31);
        Ebcdic1143Encoding.byteToChar.put(32, 128);
        Ebcdic1143Encoding.byteToChar.put(33, 129);
        Ebcdic1143Encoding.byteToChar.put(34, 130);
        Ebcdic1143Encoding.byteToChar.put(35, 131);
        Ebcdic1143Encoding.byteToChar.put(36, 132);
        Ebcdic1143Encoding.byteToChar.put(37, 10);
        Ebcdic1143Encoding.byteToChar.put(38, 23);
        Ebcdic1143Encoding.byteToChar.put(39, 27);
        Ebcdic1143Encoding.byteToChar.put(40, 136);
        Ebcdic1143Encoding.byteToChar.put(41, 137);
        Ebcdic1143Encoding.byteToChar.put(42, 138);
        Ebcdic1143Encoding.byteToChar.put(43, 139);
        Ebcdic1143Encoding.byteToChar.put(44, 140);
        Ebcdic1143Encoding.byteToChar.put(45, 5);
        Ebcdic1143Encoding.byteToChar.put(46, 6);
        Ebcdic1143Encoding.byteToChar.put(47, 7);
        Ebcdic1143Encoding.byteToChar.put(48, 144);
        Ebcdic1143Encoding.byteToChar.put(49, 145);
        Ebcdic1143Encoding.byteToChar.put(50, 22);
        Ebcdic1143Encoding.byteToChar.put(51, 147);
        Ebcdic1143Encoding.byteToChar.put(52, 148);
        Ebcdic1143Encoding.byteToChar.put(53, 149);
        Ebcdic1143Encoding.byteToChar.put(54, 150);
        Ebcdic1143Encoding.byteToChar.put(55, 4);
        Ebcdic1143Encoding.byteToChar.put(56, 152);
        Ebcdic1143Encoding.byteToChar.put(57, 153);
        Ebcdic1143Encoding.byteToChar.put(58, 154);
        Ebcdic1143Encoding.byteToChar.put(59, 155);
        Ebcdic1143Encoding.byteToChar.put(60, 20);
        Ebcdic1143Encoding.byteToChar.put(61, 21);
        Ebcdic1143Encoding.byteToChar.put(62, 158);
        Ebcdic1143Encoding.byteToChar.put(63, 26);
        // Byte 64 decodes to 32, and charToByte sends char 32 back to 64, so this pair
        // round-trips, unlike the switch cases.
        Ebcdic1143Encoding.byteToChar.put(64, 32);
        Ebcdic1143Encoding.byteToChar.put(65, 160);
        Ebcdic1143Encoding.byteToChar.put(66, 226);
        Ebcdic1143Encoding.byteToChar.put(67, 123);
        Ebcdic1143Encoding.byteToChar.put(68, 224);
        Ebcdic1143Encoding.byteToChar.put(69, 225);
        Ebcdic1143Encoding.byteToChar.put(70, 227);
        Ebcdic1143Encoding.byteToChar.put(71, 125);
        Ebcdic1143Encoding.byteToChar.put(72, 231);
        Ebcdic1143Encoding.byteToChar.put(73, 241);
        Ebcdic1143Encoding.byteToChar.put(74, 167);
        Ebcdic1143Encoding.byteToChar.put(75, 46);
        Ebcdic1143Encoding.byteToChar.put(76, 60);
        Ebcdic1143Encoding.byteToChar.put(77, 40);
        Ebcdic1143Encoding.byteToChar.put(78, 43);
        Ebcdic1143Encoding.byteToChar.put(79, 33);
        Ebcdic1143Encoding.byteToChar.put(80, 38);
        Ebcdic1143Encoding.byteToChar.put(81, 96);
        Ebcdic1143Encoding.byteToChar.put(82, 234);
        Ebcdic1143Encoding.byteToChar.put(83, 235);
        Ebcdic1143Encoding.byteToChar.put(84, 232);
        Ebcdic1143Encoding.byteToChar.put(85, 237);
        Ebcdic1143Encoding.byteToChar.put(86, 238);
        Ebcdic1143Encoding.byteToChar.put(87, 239);
        Ebcdic1143Encoding.byteToChar.put(88, 236);
        Ebcdic1143Encoding.byteToChar.put(89, 223);
        // This entry's char code is above 255. Char 8364 encodes to byte 90 through charToByte, so
        // no switch case is needed for it.
        Ebcdic1143Encoding.byteToChar.put(90, 8364);
        Ebcdic1143Encoding.byteToChar.put(91, 197);
        Ebcdic1143Encoding.byteToChar.put(92, 42);
        Ebcdic1143Encoding.byteToChar.put(93, 41);
        Ebcdic1143Encoding.byteToChar.put(94, 59);
        Ebcdic1143Encoding.byteToChar.put(95, 94);
        Ebcdic1143Encoding.byteToChar.put(96, 45);
        Ebcdic1143Encoding.byteToChar.put(97, 47);
        Ebcdic1143Encoding.byteToChar.put(98, 194);
        Ebcdic1143Encoding.byteToChar.put(99, 35);
        Ebcdic1143Encoding.byteToChar.put(100, 192);
        Ebcdic1143Encoding.byteToChar.put(101, 193);
        Ebcdic1143Encoding.byteToChar.put(102, 195);
        Ebcdic1143Encoding.byteToChar.put(103, 36);
        Ebcdic1143Encoding.byteToChar.put(104, 199);
        Ebcdic1143Encoding.byteToChar.put(105, 209);
        Ebcdic1143Encoding.byteToChar.put(106, 246);
        Ebcdic1143Encoding.byteToChar.put(107, 44);
        Ebcdic1143Encoding.byteToChar.put(108, 37);
        Ebcdic1143Encoding.byteToChar.put(109, 95);
        Ebcdic1143Encoding.byteToChar.put(110, 62);
        Ebcdic1143Encoding.byteToChar.put(111, 63);
        Ebcdic1143Encoding.byteToChar.put(112, 248);
        Ebcdic1143Encoding.byteToChar.put(113, 92);
        Ebcdic1143Encoding.byteToChar.put(114, 202);
        Ebcdic1143Encoding.byteToChar.put(115, 203);
        Ebcdic1143Encoding.byteToChar.put(116, 200);
        Ebcdic1143Encoding.byteToChar.put(117, 205);
        Ebcdic1143Encoding.byteToChar.put(118, 206);
        Ebcdic1143Encoding.byteToChar.put(119, 207);
        Ebcdic1143Encoding.byteToChar.put(120, 204);
        Ebcdic1143Encoding.byteToChar.put(121, 233);
        Ebcdic1143Encoding.byteToChar.put(122, 58);
        Ebcdic1143Encoding.byteToChar.put(123, 196);
        Ebcdic1143Encoding.byteToChar.put(124, 214);
        Ebcdic1143Encoding.byteToChar.put(125, 39);
        Ebcdic1143Encoding.byteToChar.put(126, 61);
        Ebcdic1143Encoding.byteToChar.put(127, 34);
        Ebcdic1143Encoding.byteToChar.put(128, 216);
        Ebcdic1143Encoding.byteToChar.put(129, 97);
        Ebcdic1143Encoding.byteToChar.put(130, 98);
        Ebcdic1143Encoding.byteToChar.put(131, 99);
        Ebcdic1143Encoding.byteToChar.put(132, 100);
        Ebcdic1143Encoding.byteToChar.put(133, 101);
        Ebcdic1143Encoding.byteToChar.put(134, 102);
        Ebcdic1143Encoding.byteToChar.put(135, 103);
        Ebcdic1143Encoding.byteToChar.put(136, 104);
        Ebcdic1143Encoding.byteToChar.put(137, 105);
        Ebcdic1143Encoding.byteToChar.put(138, 171);
        Ebcdic1143Encoding.byteToChar.put(139, 187);
        Ebcdic1143Encoding.byteToChar.put(140, 240);
        Ebcdic1143Encoding.byteToChar.put(141, 253);
        Ebcdic1143Encoding.byteToChar.put(142, 254);
        Ebcdic1143Encoding.byteToChar.put(143, 177);
        Ebcdic1143Encoding.byteToChar.put(144, 176);
        Ebcdic1143Encoding.byteToChar.put(145, 106);
        Ebcdic1143Encoding.byteToChar.put(146, 107);
        Ebcdic1143Encoding.byteToChar.put(147, 108);
        Ebcdic1143Encoding.byteToChar.put(148, 109);
        Ebcdic1143Encoding.byteToChar.put(149, 110);
        Ebcdic1143Encoding.byteToChar.put(150, 111);
        Ebcdic1143Encoding.byteToChar.put(151, 112);
        Ebcdic1143Encoding.byteToChar.put(152, 113);
        Ebcdic1143Encoding.byteToChar.put(153, 114);
        Ebcdic1143Encoding.byteToChar.put(154, 170);
        Ebcdic1143Encoding.byteToChar.put(155, 186);
        Ebcdic1143Encoding.byteToChar.put(156, 230);
        Ebcdic1143Encoding.byteToChar.put(157, 184);
        Ebcdic1143Encoding.byteToChar.put(158, 198);
        Ebcdic1143Encoding.byteToChar.put(159, 93);
        Ebcdic1143Encoding.byteToChar.put(160, 181);
        Ebcdic1143Encoding.byteToChar.put(161, 252);
        Ebcdic1143Encoding.byteToChar.put(162, 115);
        Ebcdic1143Encoding.byteToChar.put(163, 116);
        Ebcdic1143Encoding.byteToChar.put(164, 117);
        Ebcdic1143Encoding.byteToChar.put(165, 118);
        Ebcdic1143Encoding.byteToChar.put(166, 119);
        Ebcdic1143Encoding.byteToChar.put(167, 120);
        Ebcdic1143Encoding.byteToChar.put(168, 121);
        Ebcdic1143Encoding.byteToChar.put(169, 122);
        Ebcdic1143Encoding.byteToChar.put(170, 161);
        Ebcdic1143Encoding.byteToChar.put(171, 191);
        Ebcdic1143Encoding.byteToChar.put(172, 208);
        Ebcdic1143Encoding.byteToChar.put(173, 221);
        Ebcdic1143Encoding.byteToChar.put(174, 222);
        Ebcdic1143Encoding.byteToChar.put(175, 174);
        Ebcdic1143Encoding.byteToChar.put(176, 162);
        Ebcdic1143Encoding.byteToChar.put(177, 163);
        Ebcdic1143Encoding.byteToChar.put(178, 165);
        Ebcdic1143Encoding.byteToChar.put(179, 183);
        Ebcdic1143Encoding.byteToChar.put(180, 169);
        Ebcdic1143Encoding.byteToChar.put(181, 91);
        Ebcdic1143Encoding.byteToChar.put(182, 182);
        Ebcdic1143Encoding.byteToChar.put(183, 188);
        Ebcdic1143Encoding.byteToChar.put(184, 189);
        Ebcdic1143Encoding.byteToChar.put(185, 190);
        Ebcdic1143Encoding.byteToChar.put(186, 172);
        Ebcdic1143Encoding.byteToChar.put(187, 124);
        Ebcdic1143Encoding.byteToChar.put(188, 175);
        Ebcdic1143Encoding.byteToChar.put(189, 168);
        Ebcdic1143Encoding.byteToChar.put(190, 180);
        Ebcdic1143Encoding.byteToChar.put(191, 215);
        Ebcdic1143Encoding.byteToChar.put(192, 228);
        Ebcdic1143Encoding.byteToChar.put(193, 65);
        Ebcdic1143Encoding.byteToChar.put(194, 66);
        Ebcdic1143Encoding.byteToChar.put(195, 67);
        Ebcdic1143Encoding.byteToChar.put(196, 68);
        Ebcdic1143Encoding.byteToChar.put(197, 69);
        Ebcdic1143Encoding.byteToChar.put(198, 70);
        Ebcdic1143Encoding.byteToChar.put(199, 71);
        Ebcdic1143Encoding.byteToChar.put(200, 72);
        Ebcdic1143Encoding.byteToChar.put(201, 73);
        Ebcdic1143Encoding.byteToChar.put(202, 173);
        Ebcdic1143Encoding.byteToChar.put(203, 244);
        Ebcdic1143Encoding.byteToChar.put(204, 166);
        Ebcdic1143Encoding.byteToChar.put(205, 242);
        Ebcdic1143Encoding.byteToChar.put(206, 243);
        Ebcdic1143Encoding.byteToChar.put(207, 245);
        Ebcdic1143Encoding.byteToChar.put(208, 229);
        Ebcdic1143Encoding.byteToChar.put(209, 74);
        Ebcdic1143Encoding.byteToChar.put(210, 75);
        Ebcdic1143Encoding.byteToChar.put(211, 76);
        Ebcdic1143Encoding.byteToChar.put(212, 77);
        Ebcdic1143Encoding.byteToChar.put(213, 78);
        Ebcdic1143Encoding.byteToChar.put(214, 79);
        Ebcdic1143Encoding.byteToChar.put(215, 80);
        Ebcdic1143Encoding.byteToChar.put(216, 81);
        Ebcdic1143Encoding.byteToChar.put(217, 82);
        Ebcdic1143Encoding.byteToChar.put(218, 185);
        Ebcdic1143Encoding.byteToChar.put(219, 251);
        Ebcdic1143Encoding.byteToChar.put(220, 126);
        Ebcdic1143Encoding.byteToChar.put(221, 249);
        Ebcdic1143Encoding.byteToChar.put(222, 250);
        Ebcdic1143Encoding.byteToChar.put(223, 255);
        Ebcdic1143Encoding.byteToChar.put(224, 201);
        Ebcdic1143Encoding.byteToChar.put(225, 247);
        Ebcdic1143Encoding.byteToChar.put(226, 83);
        Ebcdic1143Encoding.byteToChar.put(227, 84);
        Ebcdic1143Encoding.byteToChar.put(228, 85);
        Ebcdic1143Encoding.byteToChar.put(229, 86);
        Ebcdic1143Encoding.byteToChar.put(230, 87);
        Ebcdic1143Encoding.byteToChar.put(231, 88);
        Ebcdic1143Encoding.byteToChar.put(232, 89);
        Ebcdic1143Encoding.byteToChar.put(233, 90);
        Ebcdic1143Encoding.byteToChar.put(234, 178);
        Ebcdic1143Encoding.byteToChar.put(235, 212);
        Ebcdic1143Encoding.byteToChar.put(236, 64);
        Ebcdic1143Encoding.byteToChar.put(237, 210);
        Ebcdic1143Encoding.byteToChar.put(238, 211);
        Ebcdic1143Encoding.byteToChar.put(239, 213);
        Ebcdic1143Encoding.byteToChar.put(240, 48);
        Ebcdic1143Encoding.byteToChar.put(241, 49);
        Ebcdic1143Encoding.byteToChar.put(242, 50);
        Ebcdic1143Encoding.byteToChar.put(243, 51);
        Ebcdic1143Encoding.byteToChar.put(244, 52);
        Ebcdic1143Encoding.byteToChar.put(245, 53);
        Ebcdic1143Encoding.byteToChar.put(246, 54);
        Ebcdic1143Encoding.byteToChar.put(247, 55);
        Ebcdic1143Encoding.byteToChar.put(248, 56);
        Ebcdic1143Encoding.byteToChar.put(249, 57);
        Ebcdic1143Encoding.byteToChar.put(250, 179);
        Ebcdic1143Encoding.byteToChar.put(251, 219);
        Ebcdic1143Encoding.byteToChar.put(252, 220);
        Ebcdic1143Encoding.byteToChar.put(253, 217);
        Ebcdic1143Encoding.byteToChar.put(254, 218);
        // This is the last key, 255. After this put, byteToChar covers the whole unsigned byte
        // range, which is why the mask in decodeByte is enough to guarantee a hit.
        Ebcdic1143Encoding.byteToChar.put(255, 159);
        // Inversion must come after every byteToChar put, since entries added later would have no
        // inverse. If two bytes ever held the same char, charToByte would keep only the one the
        // HashMap iteration visits last, and that order is unspecified.
        for (final Map.Entry<Integer, Integer> pair : Ebcdic1143Encoding.byteToChar.entrySet()) {
            // The value becomes the key and the key becomes the value: the entry 240 to 48 yields
            // 48 to 240, which encodeChar later narrows to -16.
            Ebcdic1143Encoding.charToByte.put(pair.getValue(), pair.getKey());
        }
    }
}
