/*
 * Converts between single bytes and chars using a fixed 256-entry table and a fallback switch. A
 * static initializer maps every byte value 0..255 to a char code in decodeTable, then inverts that
 * map into encodeTable. Both maps are complete before any instance exists, and every instance
 * shares them. decodeByte widens the signed byte to 0..255 and looks it up. encodeChar first tries
 * the inverted table; for a char missing from it, a long switch picks a substitute byte, and
 * anything the switch does not list becomes '?'.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the per-byte and per-char hooks of SingleByteEncoding2. It declares no instance fields,
 * so all instances behave the same and read the same two static maps.
 */
public class Cp861Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by the unsigned byte value 0..255 and valued by the int code of the char that byte
     * decodes to. The static block gives it all 256 keys, which is why decodeByte can unbox the
     * lookup without a null check. The field is non-final and package-visible, so a later put or
     * remove would change decoding for every instance. Such a change would not reach encodeTable,
     * which is derived only once.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();

    /**
     * Inverse of decodeTable: keyed by char code and valued by the byte 0..255 that decodes to
     * that char. It starts empty and is filled only by the loop at the end of the static block, so
     * that loop must follow the last decodeTable entry. Values are stored as ints, and encodeChar
     * narrows them with byteValue, so 128..255 come out as negative bytes.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    /*
     Fills the byte-to-char table for code page 861 and derives the
     reverse char-to-byte table from it.
    */
    static {
        // Keys 0 through 127 map to the same number, so any char below 128 encodes and decodes
        // unchanged; for example, byte 65 decodes to char 65 and char 65 encodes back to byte 65.
        decodeTable.put(0, 0);
        decodeTable.put(1, 1);
        decodeTable.put(2, 2);
        decodeTable.put(3, 3);
        decodeTable.put(4, 4);
        decodeTable.put(5, 5);
        decodeTable.put(6, 6);
        decodeTable.put(7, 7);
        decodeTable.put(8, 8);
        decodeTable.put(9, 9);
        decodeTable.put(10, 10);
        decodeTable.put(11, 11);
        decodeTable.put(12, 12);
        decodeTable.put(13, 13);
        decodeTable.put(14, 14);
        decodeTable.put(15, 15);
        decodeTable.put(16, 16);
        decodeTable.put(17, 17);
        decodeTable.put(18, 18);
        decodeTable.put(19, 19);
        decodeTable.put(20, 20);
        decodeTable.put(21, 21);
        decodeTable.put(22, 22);
        decodeTable.put(23, 23);
        decodeTable.put(24, 24);
        decodeTable.put(25, 25);
        decodeTable.put(26, 26);
        decodeTable.put(27, 27);
        decodeTable.put(28, 28);
        decodeTable.put(29, 29);
        decodeTable.put(30, 30);
        decodeTable.put(31, 31);
        decodeTable.put(32, 32);
        decodeTable.put(33, 33);
        decodeTable.put(34, 34);
        decodeTable.put(35, 35);
        decodeTable.put(36, 36);
        decodeTable.put(37, 37);
        decodeTable.put(38, 38);
        decodeTable.put(39, 39);
        decodeTable.put(40, 40);
        decodeTable.put(41, 41);
        decodeTable.put(42, 42);
        decodeTable.put(43, 43);
        decodeTable.put(44, 44);
        decodeTable.put(45, 45);
        decodeTable.put(46, 46);
        decodeTable.put(47, 47);
        decodeTable.put(48, 48);
        decodeTable.put(49, 49);
        decodeTable.put(50, 50);
        decodeTable.put(51, 51);
        decodeTable.put(52, 52);
        decodeTable.put(53, 53);
        decodeTable.put(54, 54);
        decodeTable.put(55, 55);
        decodeTable.put(56, 56);
        decodeTable.put(57, 57);
        decodeTable.put(58, 58);
        decodeTable.put(59, 59);
        decodeTable.put(60, 60);
        decodeTable.put(61, 61);
        decodeTable.put(62, 62);
        decodeTable.put(63, 63);
        decodeTable.put(64, 64);
        decodeTable.put(65, 65);
        decodeTable.put(66, 66);
        decodeTable.put(67, 67);
        decodeTable.put(68, 68);
        decodeTable.put(69, 69);
        decodeTable.put(70, 70);
        decodeTable.put(71, 71);
        decodeTable.put(72, 72);
        decodeTable.put(73, 73);
        decodeTable.put(74, 74);
        decodeTable.put(75, 75);
        decodeTable.put(76, 76);
        decodeTable.put(77, 77);
        decodeTable.put(78, 78);
        decodeTable.put(79, 79);
        decodeTable.put(80, 80);
        decodeTable.put(81, 81);
        decodeTable.put(82, 82);
        decodeTable.put(83, 83);
        decodeTable.put(84, 84);
        decodeTable.put(85, 85);
        decodeTable.put(86, 86);
        decodeTable.put(87, 87);
        decodeTable.put(88, 88);
        decodeTable.put(89, 89);
        decodeTable.put(90, 90);
        decodeTable.put(91, 91);
        decodeTable.put(92, 92);
        decodeTable.put(93, 93);
        decodeTable.put(94, 94);
        decodeTable.put(95, 95);
        decodeTable.put(96, 96);
        decodeTable.put(97, 97);
        decodeTable.put(98, 98);
        decodeTable.put(99, 99);
        decodeTable.put(100, 100);
        decodeTable.put(101, 101);
        decodeTable.put(102, 102);
        decodeTable.put(103, 103);
        decodeTable.put(104, 104);
        decodeTable.put(105, 105);
        decodeTable.put(106, 106);
        decodeTable.put(107, 107);
        decodeTable.put(108, 108);
        decodeTable.put(109, 109);
        decodeTable.put(110, 110);
        decodeTable.put(111, 111);
        decodeTable.put(112, 112);
        decodeTable.put(113, 113);
        decodeTable.put(114, 114);
        decodeTable.put(115, 115);
        decodeTable.put(116, 116);
        decodeTable.put(117, 117);
        decodeTable.put(118, 118);
        decodeTable.put(119, 119);
        decodeTable.put(120, 120);
        decodeTable.put(121, 121);
        decodeTable.put(122, 122);
        decodeTable.put(123, 123);
        decodeTable.put(124, 124);
        decodeTable.put(125, 125);
        decodeTable.put(126, 126);
        decodeTable.put(127, 127);
        // From key 128 on, the value differs from the key. Every value in this upper half is at
        // least 160, so none collides with the identity values 0..127 when the table is inverted,
        // and chars below 128 keep their own byte in encodeTable. Example: key 128 holds 199, so
        // encodeTable gets 199 -> 128, and encodeChar on char 199 returns (byte) 128, which is
        // -128.
        decodeTable.put(128, 199);
        decodeTable.put(129, 252);
        decodeTable.put(130, 233);
        decodeTable.put(131, 226);
        decodeTable.put(132, 228);
        decodeTable.put(133, 224);
        decodeTable.put(134, 229);
        decodeTable.put(135, 231);
        decodeTable.put(136, 234);
        decodeTable.put(137, 235);
        decodeTable.put(138, 232);
        decodeTable.put(139, 208);
        decodeTable.put(140, 240);
        decodeTable.put(141, 222);
        decodeTable.put(142, 196);
        decodeTable.put(143, 197);
        decodeTable.put(144, 201);
        decodeTable.put(145, 230);
        decodeTable.put(146, 198);
        decodeTable.put(147, 244);
        decodeTable.put(148, 246);
        decodeTable.put(149, 254);
        decodeTable.put(150, 251);
        decodeTable.put(151, 221);
        decodeTable.put(152, 253);
        decodeTable.put(153, 214);
        decodeTable.put(154, 220);
        decodeTable.put(155, 248);
        decodeTable.put(156, 163);
        decodeTable.put(157, 216);
        // Some upper-half values, such as 8359 here, exceed 255. decodeByte still returns them
        // intact, because its char cast keeps any value up to 65535, and the largest value in this
        // table is 9632.
        decodeTable.put(158, 8359);
        decodeTable.put(159, 402);
        decodeTable.put(160, 225);
        decodeTable.put(161, 237);
        decodeTable.put(162, 243);
        decodeTable.put(163, 250);
        decodeTable.put(164, 193);
        decodeTable.put(165, 205);
        decodeTable.put(166, 211);
        decodeTable.put(167, 218);
        decodeTable.put(168, 191);
        decodeTable.put(169, 8976);
        decodeTable.put(170, 172);
        decodeTable.put(171, 189);
        decodeTable.put(172, 188);
        decodeTable.put(173, 161);
        decodeTable.put(174, 171);
        decodeTable.put(175, 187);
        // Keys 176 through 223 hold values between 9472 and 9619. Several fallback cases in
        // encodeChar target bytes in this run, such as 0xb3 (179) and 0xc5 (197).
        decodeTable.put(176, 9617);
        decodeTable.put(177, 9618);
        decodeTable.put(178, 9619);
        decodeTable.put(179, 9474);
        decodeTable.put(180, 9508);
        decodeTable.put(181, 9569);
        decodeTable.put(182, 9570);
        decodeTable.put(183, 9558);
        decodeTable.put(184, 9557);
        decodeTable.put(185, 9571);
        decodeTable.put(186, 9553);
        decodeTable.put(187, 9559);
        decodeTable.put(188, 9565);
        decodeTable.put(189, 9564);
        decodeTable.put(190, 9563);
        decodeTable.put(191, 9488);
        decodeTable.put(192, 9492);
        decodeTable.put(193, 9524);
        decodeTable.put(194, 9516);
        decodeTable.put(195, 9500);
        decodeTable.put(196, 9472);
        decodeTable.put(197, 9532);
        decodeTable.put(198, 9566);
        decodeTable.put(199, 9567);
        decodeTable.put(200, 9562);
        decodeTable.put(201, 9556);
        decodeTable.put(202, 9577);
        decodeTable.put(203, 9574);
        decodeTable.put(204, 9568);
        decodeTable.put(205, 9552);
        decodeTable.put(206, 9580);
        decodeTable.put(207, 9575);
        decodeTable.put(208, 9576);
        decodeTable.put(209, 9572);
        decodeTable.put(210, 9573);
        decodeTable.put(211, 9561);
        decodeTable.put(212, 9560);
        decodeTable.put(213, 9554);
        decodeTable.put(214, 9555);
        decodeTable.put(215, 9579);
        decodeTable.put(216, 9578);
        decodeTable.put(217, 9496);
        decodeTable.put(218, 9484);
        decodeTable.put(219, 9608);
        decodeTable.put(220, 9604);
        decodeTable.put(221, 9612);
        decodeTable.put(222, 9616);
        decodeTable.put(223, 9600);
        decodeTable.put(224, 945);
        decodeTable.put(225, 223);
        decodeTable.put(226, 915);
        decodeTable.put(227, 960);
        decodeTable.put(228, 931);
        decodeTable.put(229, 963);
        decodeTable.put(230, 181);
        decodeTable.put(231, 964);
        decodeTable.put(232, 934);
        decodeTable.put(233, 920);
        decodeTable.put(234, 937);
        decodeTable.put(235, 948);
        decodeTable.put(236, 8734);
        decodeTable.put(237, 966);
        decodeTable.put(238, 949);
        decodeTable.put(239, 8745);
        decodeTable.put(240, 8801);
        decodeTable.put(241, 177);
        decodeTable.put(242, 8805);
        decodeTable.put(243, 8804);
        decodeTable.put(244, 8992);
        decodeTable.put(245, 8993);
        decodeTable.put(246, 247);
        decodeTable.put(247, 8776);
        decodeTable.put(248, 176);
        decodeTable.put(249, 8729);
        decodeTable.put(250, 183);
        decodeTable.put(251, 8730);
        decodeTable.put(252, 8319);
        decodeTable.put(253, 178);
        decodeTable.put(254, 9632);
        decodeTable.put(255, 160);

        // Inverts each decode pair into encodeTable. The iteration order of a HashMap's entrySet
        // is not defined, so if one char value appeared under two keys, the key visited last would
        // win.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * The tables are already filled when this runs, because class initialization completes before
     * any constructor of the class can execute.
     */
    public Cp861Encoding() {
        // Passes the number 861 to the SingleByteEncoding2 constructor; this class sets up no
        // other state.
        super(861);
    }

    /**
     * Maps one char to exactly one byte in two stages: an exact reverse lookup in encodeTable,
     * then a substitute chosen by the switch. It never throws for an unknown char; anything the
     * switch does not list becomes '?'. Each char is handled on its own, so each half of a
     * surrogate pair becomes a separate byte. The result is signed, with bytes 128..255 returned
     * as -128..-1.
     */
    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int so that it autoboxes to an Integer, which matches the table's
        // key type; a Character key would never equal an Integer key. containsKey runs first
        // because get returns null for a missing key, and calling byteValue on that null would
        // throw.
        if (encodeTable.containsKey((int) ch)) {
            // byteValue keeps the low 8 bits of the stored 0..255 value; for example, a stored 156
            // becomes -100, and masking with 0xFF, as decodeByte does, recovers 156.
            return encodeTable.get((int) ch).byteValue();
        }
        // An int lets the cases be written either as char literals such as 'c' or as byte values
        // above 127 such as 0xb3. Narrowing to byte happens once, at the return.
        int result;
        // Only chars with no exact entry reach this switch. Most cases substitute a printable
        // ASCII char. Others return a byte whose decodeTable entry is a different char from the
        // input, so encoding and then decoding such a char does not give it back.
        switch (ch) {
            // Example: char 162 is not a value in decodeTable, so it lands here and encodes as
            // 'c', byte 99, which decodes to char 99 rather than 162.
            case '\u00a2':
                result = 'c';
                break;
            case '\u00a4':
                result = 0x0f;
                break;
            case '\u00a5':
                result = 'Y';
                break;
            // 0xb3 is 179, which narrows to byte -77. decodeByte masks that back to 179 and
            // returns char 9474, so char 166 comes back as 9474. The cases for chars 448 and 10072
            // target the same byte.
            case '\u00a6':
                result = 0xb3;
                break;
            // Results below 32, such as 0x15 here, fall in the identity half of decodeTable, so
            // after a round trip the char comes back as the control code 21.
            case '\u00a7':
                result = 0x15;
                break;
            case '\u00a8':
                result = '"';
                break;
            case '\u00a9':
                result = 'c';
                break;
            case '\u00aa':
                result = 'a';
                break;
            case '\u00ad':
                result = '_';
                break;
            case '\u00ae':
                result = 'r';
                break;
            case '\u00af':
                result = 0x16;
                break;
            case '\u00b3':
                result = '3';
                break;
            case '\u00b4':
                result = '/';
                break;
            case '\u00b6':
                result = 0x14;
                break;
            case '\u00b8':
                result = ',';
                break;
            case '\u00b9':
                result = '1';
                break;
            case '\u00ba':
                result = 'o';
                break;
            case '\u00be':
                result = '3';
                break;
            case '\u00c0':
                result = 'A';
                break;
            case '\u00c2':
                result = 'A';
                break;
            case '\u00c3':
                result = 'A';
                break;
            case '\u00c8':
                result = 'E';
                break;
            case '\u00ca':
                result = 'E';
                break;
            case '\u00cb':
                result = 'E';
                break;
            case '\u00cc':
                result = 'I';
                break;
            case '\u00ce':
                result = 'I';
                break;
            case '\u00cf':
                result = 'I';
                break;
            case '\u00d1':
                result = 'N';
                break;
            case '\u00d2':
                result = 'O';
                break;
            case '\u00d4':
                result = 'O';
                break;
            case '\u00d5':
                result = 'O';
                break;
            case '\u00d7':
                result = 'X';
                break;
            case '\u00d9':
                result = 'U';
                break;
            case '\u00db':
                result = 'U';
                break;
            case '\u00e3':
                result = 'a';
                break;
            case '\u00ec':
                result = 'i';
                break;
            case '\u00ee':
                result = 'i';
                break;
            case '\u00ef':
                result = 'i';
                break;
            case '\u00f1':
                result = 'n';
                break;
            case '\u00f2':
                result = 'o';
                break;
            case '\u00f5':
                result = 'o';
                break;
            case '\u00f9':
                result = 'u';
                break;
            case '\u00ff':
                result = 'y';
                break;
            // Every case from char 256 through char 382 returns an ASCII letter, except char 272,
            // which returns 0x8b.
            case '\u0100':
                result = 'A';
                break;
            case '\u0101':
                result = 'a';
                break;
            case '\u0102':
                result = 'A';
                break;
            case '\u0103':
                result = 'a';
                break;
            case '\u0104':
                result = 'A';
                break;
            case '\u0105':
                result = 'a';
                break;
            case '\u0106':
                result = 'C';
                break;
            case '\u0107':
                result = 'c';
                break;
            case '\u0108':
                result = 'C';
                break;
            case '\u0109':
                result = 'c';
                break;
            case '\u010a':
                result = 'C';
                break;
            case '\u010b':
                result = 'c';
                break;
            case '\u010c':
                result = 'C';
                break;
            case '\u010d':
                result = 'c';
                break;
            case '\u010e':
                result = 'D';
                break;
            case '\u010f':
                result = 'd';
                break;
            // Chars 272 and 393 both fall back to 0x8b (139). The cast gives -117, and decoding
            // gives char 208, so two different inputs end up as one byte.
            case '\u0110':
                result = 0x8b;
                break;
            case '\u0111':
                result = 'd';
                break;
            case '\u0112':
                result = 'E';
                break;
            case '\u0113':
                result = 'e';
                break;
            case '\u0114':
                result = 'E';
                break;
            case '\u0115':
                result = 'e';
                break;
            case '\u0116':
                result = 'E';
                break;
            case '\u0117':
                result = 'e';
                break;
            case '\u0118':
                result = 'E';
                break;
            case '\u0119':
                result = 'e';
                break;
            case '\u011a':
                result = 'E';
                break;
            case '\u011b':
                result = 'e';
                break;
            case '\u011c':
                result = 'G';
                break;
            case '\u011d':
                result = 'g';
                break;
            case '\u011e':
                result = 'G';
                break;
            case '\u011f':
                result = 'g';
                break;
            case '\u0120':
                result = 'G';
                break;
            case '\u0121':
                result = 'g';
                break;
            case '\u0122':
                result = 'G';
                break;
            case '\u0123':
                result = 'g';
                break;
            case '\u0124':
                result = 'H';
                break;
            case '\u0125':
                result = 'h';
                break;
            case '\u0126':
                result = 'H';
                break;
            case '\u0127':
                result = 'h';
                break;
            case '\u0128':
                result = 'I';
                break;
            case '\u0129':
                result = 'i';
                break;
            case '\u012a':
                result = 'I';
                break;
            case '\u012b':
                result = 'i';
                break;
            case '\u012c':
                result = 'I';
                break;
            case '\u012d':
                result = 'i';
                break;
            case '\u012e':
                result = 'I';
                break;
            case '\u012f':
                result = 'i';
                break;
            case '\u0130':
                result = 'I';
                break;
            case '\u0131':
                result = 'i';
                break;
            case '\u0134':
                result = 'J';
                break;
            case '\u0135':
                result = 'j';
                break;
            case '\u0136':
                result = 'K';
                break;
            case '\u0137':
                result = 'k';
                break;
            case '\u0139':
                result = 'L';
                break;
            case '\u013a':
                result = 'l';
                break;
            case '\u013b':
                result = 'L';
                break;
            case '\u013c':
                result = 'l';
                break;
            case '\u013d':
                result = 'L';
                break;
            case '\u013e':
                result = 'l';
                break;
            case '\u0141':
                result = 'L';
                break;
            case '\u0142':
                result = 'l';
                break;
            case '\u0143':
                result = 'N';
                break;
            case '\u0144':
                result = 'n';
                break;
            case '\u0145':
                result = 'N';
                break;
            case '\u0146':
                result = 'n';
                break;
            case '\u0147':
                result = 'N';
                break;
            case '\u0148':
                result = 'n';
                break;
            case '\u014c':
                result = 'O';
                break;
            case '\u014d':
                result = 'o';
                break;
            case '\u014e':
                result = 'O';
                break;
            case '\u014f':
                result = 'o';
                break;
            case '\u0150':
                result = 'O';
                break;
            case '\u0151':
                result = 'o';
                break;
            case '\u0152':
                result = 'O';
                break;
            case '\u0153':
                result = 'o';
                break;
            case '\u0154':
                result = 'R';
                break;
            case '\u0155':
                result = 'r';
                break;
            case '\u0156':
                result = 'R';
                break;
            case '\u0157':
                result = 'r';
                break;
            case '\u0158':
                result = 'R';
                break;
            case '\u0159':
                result = 'r';
                break;
            case '\u015a':
                result = 'S';
                break;
            case '\u015b':
                result = 's';
                break;
            case '\u015c':
                result = 'S';
                break;
            case '\u015d':
                result = 's';
                break;
            case '\u015e':
                result = 'S';
                break;
            case '\u015f':
                result = 's';
                break;
            case '\u0160':
                result = 'S';
                break;
            case '\u0161':
                result = 's';
                break;
            case '\u0162':
                result = 'T';
                break;
            case '\u0163':
                result = 't';
                break;
            case '\u0164':
                result = 'T';
                break;
            case '\u0165':
                result = 't';
                break;
            case '\u0166':
                result = 'T';
                break;
            case '\u0167':
                result = 't';
                break;
            case '\u0168':
                result = 'U';
                break;
            case '\u0169':
                result = 'u';
                break;
            case '\u016a':
                result = 'U';
                break;
            case '\u016b':
                result = 'u';
                break;
            case '\u016c':
                result = 'U';
                break;
            case '\u016d':
                result = 'u';
                break;
            case '\u016e':
                result = 'U';
                break;
            case '\u016f':
                result = 'u';
                break;
            case '\u0170':
                result = 'U';
                break;
            case '\u0171':
                result = 'u';
                break;
            case '\u0172':
                result = 'U';
                break;
            case '\u0173':
                result = 'u';
                break;
            case '\u0174':
                result = 'W';
                break;
            case '\u0175':
                result = 'w';
                break;
            case '\u0176':
                result = 'Y';
                break;
            case '\u0177':
                result = 'y';
                break;
            case '\u0178':
                result = 'Y';
                break;
            case '\u0179':
                result = 'Z';
                break;
            case '\u017a':
                result = 'z';
                break;
            case '\u017b':
                result = 'Z';
                break;
            case '\u017c':
                result = 'z';
                break;
            case '\u017d':
                result = 'Z';
                break;
            case '\u017e':
                result = 'z';
                break;
            case '\u0180':
                result = 'b';
                break;
            case '\u0189':
                result = 0x8b;
                break;
            // Char 401 falls back to 0x9f (159), whose decode entry is 402, one above the input.
            case '\u0191':
                result = 0x9f;
                break;
            case '\u0197':
                result = 'I';
                break;
            case '\u019a':
                result = 'l';
                break;
            case '\u019f':
                result = 'O';
                break;
            case '\u01a0':
                result = 'O';
                break;
            case '\u01a1':
                result = 'o';
                break;
            // Char 425 becomes 0xef (239), which narrows to -17 and decodes to 8745.
            case '\u01a9':
                result = 0xef;
                break;
            case '\u01ab':
                result = 't';
                break;
            case '\u01ae':
                result = 'T';
                break;
            case '\u01af':
                result = 'U';
                break;
            case '\u01b0':
                result = 'u';
                break;
            case '\u01b6':
                result = 'z';
                break;
            case '\u01c0':
                result = 0xb3;
                break;
            case '\u01c3':
                result = '!';
                break;
            case '\u01cd':
                result = 'A';
                break;
            case '\u01ce':
                result = 'a';
                break;
            case '\u01cf':
                result = 'I';
                break;
            case '\u01d0':
                result = 'i';
                break;
            case '\u01d1':
                result = 'O';
                break;
            case '\u01d2':
                result = 'o';
                break;
            case '\u01d3':
                result = 'U';
                break;
            case '\u01d4':
                result = 'u';
                break;
            case '\u01d5':
                result = 'U';
                break;
            case '\u01d6':
                result = 'u';
                break;
            case '\u01d7':
                result = 'U';
                break;
            case '\u01d8':
                result = 'u';
                break;
            case '\u01d9':
                result = 'U';
                break;
            case '\u01da':
                result = 'u';
                break;
            case '\u01db':
                result = 'U';
                break;
            case '\u01dc':
                result = 'u';
                break;
            case '\u01de':
                result = 'A';
                break;
            case '\u01df':
                result = 'a';
                break;
            case '\u01e4':
                result = 'G';
                break;
            case '\u01e5':
                result = 'g';
                break;
            case '\u01e6':
                result = 'G';
                break;
            case '\u01e7':
                result = 'g';
                break;
            case '\u01e8':
                result = 'K';
                break;
            case '\u01e9':
                result = 'k';
                break;
            case '\u01ea':
                result = 'O';
                break;
            case '\u01eb':
                result = 'o';
                break;
            case '\u01ec':
                result = 'O';
                break;
            case '\u01ed':
                result = 'o';
                break;
            case '\u01f0':
                result = 'j';
                break;
            case '\u0261':
                result = 'g';
                break;
            case '\u0278':
                result = 'f';
                break;
            case '\u02b9':
                result = '\'';
                break;
            case '\u02ba':
                result = '"';
                break;
            case '\u02bc':
                result = '\'';
                break;
            case '\u02c4':
                result = '^';
                break;
            case '\u02c6':
                result = '^';
                break;
            case '\u02c8':
                result = '\'';
                break;
            // Five cases share 0x16 (22): chars 175, 713, 772, 773 and 9644. After decoding they
            // cannot be told apart from a real control code 22.
            case '\u02c9':
                result = 0x16;
                break;
            case '\u02ca':
                result = '/';
                break;
            case '\u02cb':
                result = '`';
                break;
            case '\u02cd':
                result = '_';
                break;
            // Chars 730, 778 and 8728 all become 0xf8 (248), which decodes to 176.
            case '\u02da':
                result = 0xf8;
                break;
            case '\u02dc':
                result = '~';
                break;
            case '\u0300':
                result = '`';
                break;
            case '\u0301':
                result = '/';
                break;
            case '\u0302':
                result = '^';
                break;
            case '\u0303':
                result = '~';
                break;
            case '\u0304':
                result = 0x16;
                break;
            case '\u0305':
                result = 0x16;
                break;
            case '\u0308':
                result = '"';
                break;
            case '\u030a':
                result = 0xf8;
                break;
            case '\u030e':
                result = '"';
                break;
            case '\u0327':
                result = ',';
                break;
            case '\u0331':
                result = '_';
                break;
            case '\u0332':
                result = '_';
                break;
            case '\u037e':
                result = ';';
                break;
            // These cases pick bytes in 224..238 rather than ASCII letters. For example, char 913
            // gives 0xe0, byte -32, which decodes to 945.
            case '\u0391':
                result = 0xe0;
                break;
            case '\u0394':
                result = 0xeb;
                break;
            case '\u0395':
                result = 0xee;
                break;
            case '\u03a0':
                result = 0xe3;
                break;
            case '\u03a4':
                result = 0xe7;
                break;
            case '\u03b2':
                result = 0xe1;
                break;
            case '\u03bc':
                result = 0xe6;
                break;
            case '\u04bb':
                result = 'h';
                break;
            case '\u0589':
                result = ':';
                break;
            case '\u066a':
                result = '%';
                break;
            // Chars 8192 through 8198 all become ASCII space 32, so after encoding they cannot be
            // told apart from one another or from a plain space.
            case '\u2000':
                result = ' ';
                break;
            case '\u2001':
                result = ' ';
                break;
            case '\u2002':
                result = ' ';
                break;
            case '\u2003':
                result = ' ';
                break;
            case '\u2004':
                result = ' ';
                break;
            case '\u2005':
                result = ' ';
                break;
            case '\u2006':
                result = ' ';
                break;
            case '\u2010':
                result = '-';
                break;
            case '\u2011':
                result = '-';
                break;
            case '\u2013':
                result = '-';
                break;
            case '\u2014':
                result = '-';
                break;
            case '\u2017':
                result = '_';
                break;
            case '\u2018':
                result = '\'';
                break;
            case '\u2019':
                result = '\'';
                break;
            case '\u201a':
                result = '\'';
                break;
            case '\u201c':
                result = '"';
                break;
            case '\u201d':
                result = '"';
                break;
            case '\u201e':
                result = '"';
                break;
            case '\u2020':
                result = 0xc5;
                break;
            case '\u2021':
                result = 0xd8;
                break;
            // Chars 8226, 8228, 8230, 8901 and 12539 all fall back to byte 7, which decodes as
            // char 7 through the identity range.
            case '\u2022':
                result = 0x07;
                break;
            case '\u2024':
                result = 0x07;
                break;
            case '\u2026':
                result = 0x07;
                break;
            case '\u2030':
                result = '%';
                break;
            case '\u2032':
                result = '\'';
                break;
            case '\u2035':
                result = '\'';
                break;
            case '\u2039':
                result = '<';
                break;
            case '\u203a':
                result = '>';
                break;
            case '\u203c':
                result = 0x13;
                break;
            case '\u2044':
                result = '/';
                break;
            // The cases for chars 8304 and 8308 to 8312 return ASCII digits. Chars 8305 to 8307
            // and 8313 have no case, so they fall to '?'.
            case '\u2070':
                result = '0';
                break;
            case '\u2074':
                result = '4';
                break;
            case '\u2075':
                result = '5';
                break;
            case '\u2076':
                result = '6';
                break;
            case '\u2077':
                result = '7';
                break;
            case '\u2078':
                result = '8';
                break;
            case '\u2080':
                result = '0';
                break;
            case '\u2081':
                result = '1';
                break;
            // Unlike its neighbours, which return ASCII digits, char 8322 returns 0xfd (253),
            // whose decode entry is 178.
            case '\u2082':
                result = 0xfd;
                break;
            case '\u2083':
                result = '3';
                break;
            case '\u2084':
                result = '4';
                break;
            case '\u2085':
                result = '5';
                break;
            case '\u2086':
                result = '6';
                break;
            case '\u2087':
                result = '7';
                break;
            case '\u2088':
                result = '8';
                break;
            case '\u2089':
                result = '9';
                break;
            // Char 8356 becomes 0x9c (156), byte -100, which decodes to 163.
            case '\u20a4':
                result = 0x9c;
                break;
            case '\u20dd':
                result = 'O';
                break;
            // From char 8450 through char 8500, every case returns an ASCII letter except two.
            // Char 8486 gives 0xea (234), which decodes to 937, and char 8491 gives 0x8f (143),
            // which decodes to 197.
            case '\u2102':
                result = 'C';
                break;
            case '\u2107':
                result = 'E';
                break;
            case '\u210a':
                result = 'g';
                break;
            case '\u210b':
                result = 'H';
                break;
            case '\u210c':
                result = 'H';
                break;
            case '\u210d':
                result = 'H';
                break;
            case '\u210e':
                result = 'h';
                break;
            case '\u2110':
                result = 'I';
                break;
            case '\u2111':
                result = 'I';
                break;
            case '\u2112':
                result = 'L';
                break;
            case '\u2113':
                result = 'l';
                break;
            case '\u2115':
                result = 'N';
                break;
            case '\u2118':
                result = 'p';
                break;
            case '\u2119':
                result = 'P';
                break;
            case '\u211a':
                result = 'Q';
                break;
            case '\u211b':
                result = 'R';
                break;
            case '\u211c':
                result = 'R';
                break;
            case '\u211d':
                result = 'R';
                break;
            case '\u2122':
                result = 't';
                break;
            case '\u2124':
                result = 'Z';
                break;
            case '\u2126':
                result = 0xea;
                break;
            case '\u2128':
                result = 'Z';
                break;
            case '\u212a':
                result = 'K';
                break;
            case '\u212b':
                result = 0x8f;
                break;
            case '\u212c':
                result = 'B';
                break;
            case '\u212d':
                result = 'C';
                break;
            case '\u212e':
                result = 'e';
                break;
            case '\u212f':
                result = 'e';
                break;
            case '\u2130':
                result = 'E';
                break;
            case '\u2131':
                result = 'F';
                break;
            case '\u2133':
                result = 'M';
                break;
            case '\u2134':
                result = 'o';
                break;
            // Chars 8592 through 8597, and char 8616, map to bytes between 18 and 29. Those bytes
            // decode through the identity half as the same control codes, not as the original
            // chars.
            case '\u2190':
                result = 0x1b;
                break;
            case '\u2191':
                result = 0x18;
                break;
            case '\u2192':
                result = 0x1a;
                break;
            case '\u2193':
                result = 0x19;
                break;
            case '\u2194':
                result = 0x1d;
                break;
            case '\u2195':
                result = 0x12;
                break;
            case '\u21a8':
                result = 0x17;
                break;
            case '\u2205':
                result = 'O';
                break;
            case '\u2211':
                result = 0xe4;
                break;
            case '\u2212':
                result = '_';
                break;
            case '\u2213':
                result = 0xf1;
                break;
            case '\u2215':
                result = '/';
                break;
            case '\u2216':
                result = '\\';
                break;
            case '\u2217':
                result = '*';
                break;
            case '\u2218':
                result = 0xf8;
                break;
            case '\u221f':
                result = 0x1c;
                break;
            case '\u2223':
                result = '|';
                break;
            case '\u2236':
                result = ':';
                break;
            case '\u223c':
                result = '~';
                break;
            case '\u226a':
                result = 0xae;
                break;
            case '\u226b':
                result = 0xaf;
                break;
            case '\u22c5':
                result = 0x07;
                break;
            // Char 8962 maps to 0x7f, the last identity entry, so it decodes as 127.
            case '\u2302':
                result = 0x7f;
                break;
            case '\u2303':
                result = '^';
                break;
            case '\u2329':
                result = '<';
                break;
            case '\u232a':
                result = '>';
                break;
            case '\u25ac':
                result = 0x16;
                break;
            // Chars 9650 through 9689 map to control bytes 8..31; for example, char 9650 gives
            // 0x1e, which decodes to 30.
            case '\u25b2':
                result = 0x1e;
                break;
            case '\u25ba':
                result = 0x10;
                break;
            case '\u25bc':
                result = 0x1f;
                break;
            case '\u25c4':
                result = 0x11;
                break;
            case '\u25cb':
                result = 0x09;
                break;
            case '\u25d8':
                result = 0x08;
                break;
            case '\u25d9':
                result = 0x0a;
                break;
            // From here through char 9835, each case returns a byte in 1..15. Chars 9788 and 164
            // both use 15.
            case '\u263a':
                result = 0x01;
                break;
            case '\u263b':
                result = 0x02;
                break;
            case '\u263c':
                result = 0x0f;
                break;
            case '\u2640':
                result = 0x0c;
                break;
            case '\u2642':
                result = 0x0b;
                break;
            case '\u2660':
                result = 0x06;
                break;
            case '\u2663':
                result = 0x05;
                break;
            case '\u2665':
                result = 0x03;
                break;
            case '\u2666':
                result = 0x04;
                break;
            case '\u266a':
                result = 0x0d;
                break;
            case '\u266b':
                result = 0x0e;
                break;
            case '\u2713':
                result = 0xfb;
                break;
            case '\u2758':
                result = 0xb3;
                break;
            case '\u3000':
                result = ' ';
                break;
            case '\u3007':
                result = 'O';
                break;
            case '\u3008':
                result = '<';
                break;
            case '\u3009':
                result = '>';
                break;
            case '\u300a':
                result = 0xae;
                break;
            case '\u300b':
                result = 0xaf;
                break;
            case '\u301a':
                result = '[';
                break;
            case '\u301b':
                result = ']';
                break;
            case '\u30fb':
                result = 0x07;
                break;
            // A char with neither a table entry nor a case falls here. This includes every char
            // above 12539, since neither the table nor the switch reaches that high. The result is
            // byte 63, the same byte a real '?' gets, so the substitution cannot be detected from
            // the output.
            default:
                result = '?';
                break;
        }

        // The cast keeps the low 8 bits. Every result lies in 0..255, so only the sign changes:
        // 0xb3 becomes -77, while ASCII results such as 63 stay unchanged.
        return (byte) result;
    }

    /**
     * Maps one signed byte to its char through decodeTable. All 256 unsigned keys exist, so every
     * byte yields a char and none is rejected.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF turns -128..-1 into 128..255 to match the table's keys. Without the mask,
        // get(-77) would return null and intValue would throw. Example: byte -77 -> 179 -> 9474 ->
        // char 9474.
        return (char) decodeTable.get(b & 0xFF).intValue();
    }
}
