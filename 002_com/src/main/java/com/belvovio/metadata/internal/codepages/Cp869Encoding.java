/*
 * Converts between single bytes and Java chars for one fixed 256-entry code page, by overriding
 * the per-char and per-byte hooks of SingleByteEncoding2. A static initializer fills byteToChar
 * once, when the class is initialized, and then inverts it into charToByte. Both tables are shared
 * by every instance and exist before any constructor runs. decodeByte reads byteToChar directly.
 * encodeChar tries an exact reverse lookup in charToByte first and only then falls back to a
 * hand-written switch that picks a substitute byte, ending in 63 for anything it does not name.
 * Every byte value decodes. Every char encodes, but the fallback path cannot be reversed.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state, so any number of instances behave identically. Everything that
 * varies lives in the two static tables and in the switch inside encodeChar.
 */
public class Cp869Encoding extends SingleByteEncoding2 {

    /**
     * Maps an unsigned byte value (0 to 255) to the char code it decodes to. Keys and values are
     * boxed Integer, so lookups must pass an int, not a byte or a char. The static block fills
     * every key from 0 through 255, so any result of masking a byte with 255 finds an entry.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * Reverse of byteToChar, keyed by char code and holding the unsigned byte value 0 to 255. It
     * is derived rather than written out. Refilling byteToChar without rerunning the inversion
     * loop would leave the two tables out of step.
     */
    static HashMap<Integer, Integer> charToByte;

    static {
        // Entries 0 through 133 map each byte to its own number, and so do 135, 147 and 148. The
        // other upper bytes map to code points that may exceed 255, for example 134 to 902 and 176
        // to 9617. The table must be complete before the inversion loop at the end of this block
        // reads it.
        byteToChar = new HashMap<>();
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        byteToChar.put(4, 4);
        byteToChar.put(5, 5);
        byteToChar.put(6, 6);
        byteToChar.put(7, 7);
        byteToChar.put(8, 8);
        byteToChar.put(9, 9);
        byteToChar.put(10, 10);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 20);
        byteToChar.put(21, 21);
        byteToChar.put(22, 22);
        byteToChar.put(23, 23);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 26);
        byteToChar.put(27, 27);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 32);
        byteToChar.put(33, 33);
        byteToChar.put(34, 34);
        byteToChar.put(35, 35);
        byteToChar.put(36, 36);
        byteToChar.put(37, 37);
        byteToChar.put(38, 38);
        byteToChar.put(39, 39);
        byteToChar.put(40, 40);
        byteToChar.put(41, 41);
        byteToChar.put(42, 42);
        byteToChar.put(43, 43);
        byteToChar.put(44, 44);
        byteToChar.put(45, 45);
        byteToChar.put(46, 46);
        byteToChar.put(47, 47);
        byteToChar.put(48, 48);
        byteToChar.put(49, 49);
        byteToChar.put(50, 50);
        byteToChar.put(51, 51);
        byteToChar.put(52, 52);
        byteToChar.put(53, 53);
        byteToChar.put(54, 54);
        byteToChar.put(55, 55);
        byteToChar.put(56, 56);
        byteToChar.put(57, 57);
        byteToChar.put(58, 58);
        byteToChar.put(59, 59);
        byteToChar.put(60, 60);
        byteToChar.put(61, 61);
        byteToChar.put(62, 62);
        byteToChar.put(63, 63);
        byteToChar.put(64, 64);
        byteToChar.put(65, 65);
        byteToChar.put(66, 66);
        byteToChar.put(67, 67);
        byteToChar.put(68, 68);
        byteToChar.put(69, 69);
        byteToChar.put(70, 70);
        byteToChar.put(71, 71);
        byteToChar.put(72, 72);
        byteToChar.put(73, 73);
        byteToChar.put(74, 74);
        byteToChar.put(75, 75);
        byteToChar.put(76, 76);
        byteToChar.put(77, 77);
        byteToChar.put(78, 78);
        byteToChar.put(79, 79);
        byteToChar.put(80, 80);
        byteToChar.put(81, 81);
        byteToChar.put(82, 82);
        byteToChar.put(83, 83);
        byteToChar.put(84, 84);
        byteToChar.put(85, 85);
        byteToChar.put(86, 86);
        byteToChar.put(87, 87);
        byteToChar.put(88, 88);
        byteToChar.put(89, 89);
        byteToChar.put(90, 90);
        byteToChar.put(91, 91);
        byteToChar.put(92, 92);
        byteToChar.put(93, 93);
        byteToChar.put(94, 94);
        byteToChar.put(95, 95);
        byteToChar.put(96, 96);
        byteToChar.put(97, 97);
        byteToChar.put(98, 98);
        byteToChar.put(99, 99);
        byteToChar.put(100, 100);
        byteToChar.put(101, 101);
        byteToChar.put(102, 102);
        byteToChar.put(103, 103);
        byteToChar.put(104, 104);
        byteToChar.put(105, 105);
        byteToChar.put(106, 106);
        byteToChar.put(107, 107);
        byteToChar.put(108, 108);
        byteToChar.put(109, 109);
        byteToChar.put(110, 110);
        byteToChar.put(111, 111);
        byteToChar.put(112, 112);
        byteToChar.put(113, 113);
        byteToChar.put(114, 114);
        byteToChar.put(115, 115);
        byteToChar.put(116, 116);
        byteToChar.put(117, 117);
        byteToChar.put(118, 118);
        byteToChar.put(119, 119);
        byteToChar.put(120, 120);
        byteToChar.put(121, 121);
        byteToChar.put(122, 122);
        byteToChar.put(123, 123);
        byteToChar.put(124, 124);
        byteToChar.put(125, 125);
        byteToChar.put(126, 126);
        byteToChar.put(127, 127);
        byteToChar.put(128, 128);
        byteToChar.put(129, 129);
        byteToChar.put(130, 130);
        byteToChar.put(131, 131);
        byteToChar.put(132, 132);
        byteToChar.put(133, 133);
        // 134 is the first byte whose char differs from its own number. The identity entries at
        // 135, 147 and 148 sit between remapped neighbours, so no range test can replace the
        // table.
        byteToChar.put(134, 902);
        byteToChar.put(135, 135);
        byteToChar.put(136, 183);
        byteToChar.put(137, 172);
        byteToChar.put(138, 166);
        byteToChar.put(139, 8216);
        byteToChar.put(140, 8217);
        byteToChar.put(141, 904);
        byteToChar.put(142, 8213);
        byteToChar.put(143, 905);
        byteToChar.put(144, 906);
        byteToChar.put(145, 938);
        byteToChar.put(146, 908);
        byteToChar.put(147, 147);
        byteToChar.put(148, 148);
        byteToChar.put(149, 910);
        byteToChar.put(150, 939);
        byteToChar.put(151, 169);
        byteToChar.put(152, 911);
        byteToChar.put(153, 178);
        byteToChar.put(154, 179);
        byteToChar.put(155, 940);
        byteToChar.put(156, 163);
        byteToChar.put(157, 941);
        byteToChar.put(158, 942);
        byteToChar.put(159, 943);
        byteToChar.put(160, 970);
        byteToChar.put(161, 912);
        byteToChar.put(162, 972);
        byteToChar.put(163, 973);
        byteToChar.put(164, 913);
        byteToChar.put(165, 914);
        byteToChar.put(166, 915);
        byteToChar.put(167, 916);
        byteToChar.put(168, 917);
        byteToChar.put(169, 918);
        byteToChar.put(170, 919);
        byteToChar.put(171, 189);
        byteToChar.put(172, 920);
        byteToChar.put(173, 921);
        byteToChar.put(174, 171);
        byteToChar.put(175, 187);
        // From here on, consecutive bytes jump between code points in the 9472 to 9632 span and
        // ones in the 900s. For example, 180 maps to 9508 and 181 maps to 922, so a byte's
        // neighbours say nothing about its char.
        byteToChar.put(176, 9617);
        byteToChar.put(177, 9618);
        byteToChar.put(178, 9619);
        byteToChar.put(179, 9474);
        byteToChar.put(180, 9508);
        byteToChar.put(181, 922);
        byteToChar.put(182, 923);
        byteToChar.put(183, 924);
        byteToChar.put(184, 925);
        byteToChar.put(185, 9571);
        byteToChar.put(186, 9553);
        byteToChar.put(187, 9559);
        byteToChar.put(188, 9565);
        byteToChar.put(189, 926);
        byteToChar.put(190, 927);
        byteToChar.put(191, 9488);
        byteToChar.put(192, 9492);
        byteToChar.put(193, 9524);
        byteToChar.put(194, 9516);
        byteToChar.put(195, 9500);
        byteToChar.put(196, 9472);
        byteToChar.put(197, 9532);
        byteToChar.put(198, 928);
        byteToChar.put(199, 929);
        byteToChar.put(200, 9562);
        byteToChar.put(201, 9556);
        byteToChar.put(202, 9577);
        byteToChar.put(203, 9574);
        byteToChar.put(204, 9568);
        byteToChar.put(205, 9552);
        byteToChar.put(206, 9580);
        byteToChar.put(207, 931);
        byteToChar.put(208, 932);
        byteToChar.put(209, 933);
        byteToChar.put(210, 934);
        byteToChar.put(211, 935);
        byteToChar.put(212, 936);
        byteToChar.put(213, 937);
        byteToChar.put(214, 945);
        byteToChar.put(215, 946);
        byteToChar.put(216, 947);
        byteToChar.put(217, 9496);
        byteToChar.put(218, 9484);
        byteToChar.put(219, 9608);
        byteToChar.put(220, 9604);
        byteToChar.put(221, 948);
        byteToChar.put(222, 949);
        byteToChar.put(223, 9600);
        byteToChar.put(224, 950);
        byteToChar.put(225, 951);
        byteToChar.put(226, 952);
        byteToChar.put(227, 953);
        byteToChar.put(228, 954);
        byteToChar.put(229, 955);
        byteToChar.put(230, 956);
        byteToChar.put(231, 957);
        byteToChar.put(232, 958);
        byteToChar.put(233, 959);
        byteToChar.put(234, 960);
        byteToChar.put(235, 961);
        // 236 maps to 963 while 237 maps to 962, so the chars run backwards relative to the bytes
        // here. This is another spot where no offset calculation could stand in for the table.
        byteToChar.put(236, 963);
        byteToChar.put(237, 962);
        byteToChar.put(238, 964);
        byteToChar.put(239, 900);
        byteToChar.put(240, 173);
        byteToChar.put(241, 177);
        byteToChar.put(242, 965);
        byteToChar.put(243, 966);
        byteToChar.put(244, 967);
        byteToChar.put(245, 167);
        byteToChar.put(246, 968);
        byteToChar.put(247, 901);
        byteToChar.put(248, 176);
        byteToChar.put(249, 168);
        byteToChar.put(250, 969);
        byteToChar.put(251, 971);
        byteToChar.put(252, 944);
        byteToChar.put(253, 974);
        byteToChar.put(254, 9632);
        // The last byte maps back down to 160. After inversion, charToByte gives 255 for char 160,
        // and the narrowing cast in encodeChar turns that into byte -1.
        byteToChar.put(255, 160);
        // Inverts the finished table. HashMap iteration order is unspecified, so if two bytes ever
        // held the same char, whichever entry came last would silently win. The values listed
        // above do not repeat. As a result, every one of the 256 bytes survives decodeByte
        // followed by encodeChar unchanged.
        charToByte = new HashMap<>();
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet()) {
            // getValue is the char and getKey is the byte. Swapping them would rebuild a
            // byte-keyed map, and every encode lookup for a char above 255 would miss.
            charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Passes 869 to the SingleByteEncoding2 constructor. The tables are static and need no
     * per-instance setup here.
     */
    public Cp869Encoding() {
        super(869);
    }


    /**
     * Gets the byte for one char in two stages: an exact reverse lookup in charToByte, then, only
     * on a miss, a fixed substitution switch whose default is 63. It does not throw for an
     * unmapped char and returns no distinct marker, so the returned value alone cannot show
     * whether the match was exact or substituted. Surrogate units 0xD800 to 0xDFFF match neither
     * stage, so each comes back as 63.
     */
    @Override
    protected byte encodeChar(char ch) {
        byte code;
        // The char is widened to int before boxing so the key is an Integer. A boxed Character is
        // never equal to an Integer key, and every lookup would miss. The containsKey check must
        // come first because get returns null on a miss, and intValue would then throw.
        if (charToByte.containsKey((int)ch)) {
            // The stored value is unsigned, so the narrowing cast wraps anything above 127 into a
            // negative byte. For example, char 902 looks up 134, and 134 minus 256 gives -122.
            // Chars 0 through 127 keep their own value, so char 65 yields byte 65.
            code = (byte)charToByte.get((int)ch).intValue();
        } else {
            // Characters outside the code page map to a look-alike byte, else '?'
            switch (ch) {
                // The targets 111, 89 and 82 in the first cases are all below 128 and are identity
                // entries in byteToChar. Decoding the result therefore gives char 111, 89 or 82,
                // not the char that was encoded.
                case '\u00a4':
                    code = 111;
                    break;
                case '\u00a5':
                    code = 89;
                    break;
                case '\u00ae':
                    code = 82;
                    break;
                case '\u00b4':
                    code = -17;
                    break;
                // Likewise, -26 is unsigned 230, which decodes to char 956.
                case '\u00b5':
                    code = -26;
                    break;
                case '\u00b6':
                    code = 20;
                    break;
                case '\u00c0':
                    code = 65;
                    break;
                case '\u00c1':
                    code = 65;
                    break;
                case '\u00c2':
                    code = 65;
                    break;
                case '\u00c3':
                    code = 65;
                    break;
                case '\u00c4':
                    code = 65;
                    break;
                case '\u00c5':
                    code = 65;
                    break;
                case '\u00c7':
                    code = 67;
                    break;
                case '\u00c8':
                    code = 69;
                    break;
                case '\u00c9':
                    code = 69;
                    break;
                case '\u00ca':
                    code = 69;
                    break;
                case '\u00cb':
                    code = 69;
                    break;
                case '\u00cc':
                    code = 73;
                    break;
                case '\u00cd':
                    code = 73;
                    break;
                case '\u00ce':
                    code = 73;
                    break;
                case '\u00cf':
                    code = 73;
                    break;
                case '\u00d1':
                    code = 78;
                    break;
                case '\u00d2':
                    code = 79;
                    break;
                case '\u00d3':
                    code = 79;
                    break;
                case '\u00d4':
                    code = 79;
                    break;
                case '\u00d5':
                    code = 79;
                    break;
                case '\u00d6':
                    code = 79;
                    break;
                case '\u00d8':
                    code = 79;
                    break;
                case '\u00d9':
                    code = 85;
                    break;
                case '\u00da':
                    code = 85;
                    break;
                case '\u00db':
                    code = 85;
                    break;
                case '\u00dc':
                    code = 85;
                    break;
                case '\u00dd':
                    code = 89;
                    break;
                case '\u00e0':
                    code = 97;
                    break;
                case '\u00e1':
                    code = 97;
                    break;
                case '\u00e2':
                    code = 97;
                    break;
                case '\u00e3':
                    code = 97;
                    break;
                case '\u00e4':
                    code = 97;
                    break;
                case '\u00e5':
                    code = 97;
                    break;
                case '\u00e7':
                    code = 99;
                    break;
                case '\u00e8':
                    code = 101;
                    break;
                case '\u00e9':
                    code = 101;
                    break;
                case '\u00ea':
                    code = 101;
                    break;
                case '\u00eb':
                    code = 101;
                    break;
                case '\u00ec':
                    code = 105;
                    break;
                case '\u00ed':
                    code = 105;
                    break;
                case '\u00ee':
                    code = 105;
                    break;
                case '\u00ef':
                    code = 105;
                    break;
                case '\u00f1':
                    code = 110;
                    break;
                case '\u00f2':
                    code = 111;
                    break;
                case '\u00f3':
                    code = 111;
                    break;
                case '\u00f4':
                    code = 111;
                    break;
                case '\u00f5':
                    code = 111;
                    break;
                case '\u00f6':
                    code = 111;
                    break;
                case '\u00f8':
                    code = 111;
                    break;
                case '\u00f9':
                    code = 117;
                    break;
                case '\u00fa':
                    code = 117;
                    break;
                case '\u00fb':
                    code = 117;
                    break;
                case '\u00fc':
                    code = 117;
                    break;
                case '\u00fd':
                    code = 121;
                    break;
                case '\u00ff':
                    code = 121;
                    break;
                case '\u0100':
                    code = 65;
                    break;
                case '\u0101':
                    code = 97;
                    break;
                case '\u0102':
                    code = 65;
                    break;
                case '\u0103':
                    code = 97;
                    break;
                case '\u0104':
                    code = 65;
                    break;
                case '\u0105':
                    code = 97;
                    break;
                case '\u0106':
                    code = 67;
                    break;
                case '\u0107':
                    code = 99;
                    break;
                case '\u0108':
                    code = 67;
                    break;
                case '\u0109':
                    code = 99;
                    break;
                case '\u010a':
                    code = 67;
                    break;
                case '\u010b':
                    code = 99;
                    break;
                case '\u010c':
                    code = 67;
                    break;
                case '\u010d':
                    code = 99;
                    break;
                case '\u010e':
                    code = 68;
                    break;
                case '\u010f':
                    code = 100;
                    break;
                case '\u0110':
                    code = 68;
                    break;
                case '\u0111':
                    code = 100;
                    break;
                case '\u0112':
                    code = 69;
                    break;
                case '\u0113':
                    code = 101;
                    break;
                case '\u0114':
                    code = 69;
                    break;
                case '\u0115':
                    code = 101;
                    break;
                case '\u0116':
                    code = 69;
                    break;
                case '\u0117':
                    code = 101;
                    break;
                case '\u0118':
                    code = 69;
                    break;
                case '\u0119':
                    code = 101;
                    break;
                case '\u011a':
                    code = 69;
                    break;
                case '\u011b':
                    code = 101;
                    break;
                case '\u011c':
                    code = 71;
                    break;
                case '\u011d':
                    code = 103;
                    break;
                case '\u011e':
                    code = 71;
                    break;
                case '\u011f':
                    code = 103;
                    break;
                case '\u0120':
                    code = 71;
                    break;
                case '\u0121':
                    code = 103;
                    break;
                case '\u0122':
                    code = 71;
                    break;
                case '\u0123':
                    code = 103;
                    break;
                case '\u0124':
                    code = 72;
                    break;
                case '\u0125':
                    code = 104;
                    break;
                case '\u0126':
                    code = 72;
                    break;
                case '\u0127':
                    code = 104;
                    break;
                case '\u0128':
                    code = 73;
                    break;
                case '\u0129':
                    code = 105;
                    break;
                case '\u012a':
                    code = 73;
                    break;
                case '\u012b':
                    code = 105;
                    break;
                case '\u012c':
                    code = 73;
                    break;
                case '\u012d':
                    code = 105;
                    break;
                case '\u012e':
                    code = 73;
                    break;
                case '\u012f':
                    code = 105;
                    break;
                case '\u0130':
                    code = 73;
                    break;
                case '\u0134':
                    code = 74;
                    break;
                case '\u0135':
                    code = 106;
                    break;
                case '\u0136':
                    code = 75;
                    break;
                case '\u0137':
                    code = 107;
                    break;
                case '\u0139':
                    code = 76;
                    break;
                case '\u013a':
                    code = 108;
                    break;
                case '\u013b':
                    code = 76;
                    break;
                case '\u013c':
                    code = 108;
                    break;
                case '\u013d':
                    code = 76;
                    break;
                case '\u013e':
                    code = 108;
                    break;
                case '\u0141':
                    code = 76;
                    break;
                case '\u0142':
                    code = 108;
                    break;
                case '\u0143':
                    code = 78;
                    break;
                case '\u0144':
                    code = 110;
                    break;
                case '\u0145':
                    code = 78;
                    break;
                case '\u0146':
                    code = 110;
                    break;
                case '\u0147':
                    code = 78;
                    break;
                case '\u0148':
                    code = 110;
                    break;
                case '\u014c':
                    code = 79;
                    break;
                case '\u014d':
                    code = 111;
                    break;
                case '\u014e':
                    code = 79;
                    break;
                case '\u014f':
                    code = 111;
                    break;
                case '\u0150':
                    code = 79;
                    break;
                case '\u0151':
                    code = 111;
                    break;
                case '\u0154':
                    code = 82;
                    break;
                case '\u0155':
                    code = 114;
                    break;
                case '\u0156':
                    code = 82;
                    break;
                case '\u0157':
                    code = 114;
                    break;
                case '\u0158':
                    code = 82;
                    break;
                case '\u0159':
                    code = 114;
                    break;
                case '\u015a':
                    code = 83;
                    break;
                case '\u015b':
                    code = 115;
                    break;
                case '\u015c':
                    code = 83;
                    break;
                case '\u015d':
                    code = 115;
                    break;
                case '\u015e':
                    code = 83;
                    break;
                case '\u015f':
                    code = 115;
                    break;
                case '\u0160':
                    code = 83;
                    break;
                case '\u0161':
                    code = 115;
                    break;
                case '\u0162':
                    code = 84;
                    break;
                case '\u0163':
                    code = 116;
                    break;
                case '\u0164':
                    code = 84;
                    break;
                case '\u0165':
                    code = 116;
                    break;
                case '\u0166':
                    code = 84;
                    break;
                case '\u0167':
                    code = 116;
                    break;
                case '\u0168':
                    code = 85;
                    break;
                case '\u0169':
                    code = 117;
                    break;
                case '\u016a':
                    code = 85;
                    break;
                case '\u016b':
                    code = 117;
                    break;
                case '\u016c':
                    code = 85;
                    break;
                case '\u016d':
                    code = 117;
                    break;
                case '\u016e':
                    code = 85;
                    break;
                case '\u016f':
                    code = 117;
                    break;
                case '\u0170':
                    code = 85;
                    break;
                case '\u0171':
                    code = 117;
                    break;
                case '\u0172':
                    code = 85;
                    break;
                case '\u0173':
                    code = 117;
                    break;
                case '\u0174':
                    code = 87;
                    break;
                case '\u0175':
                    code = 119;
                    break;
                case '\u0176':
                    code = 89;
                    break;
                case '\u0177':
                    code = 121;
                    break;
                case '\u0178':
                    code = 89;
                    break;
                case '\u0179':
                    code = 90;
                    break;
                case '\u017a':
                    code = 122;
                    break;
                case '\u017b':
                    code = 90;
                    break;
                case '\u017c':
                    code = 122;
                    break;
                case '\u017d':
                    code = 90;
                    break;
                case '\u017e':
                    code = 122;
                    break;
                case '\u0180':
                    code = 98;
                    break;
                case '\u0191':
                    code = 70;
                    break;
                case '\u0192':
                    code = 102;
                    break;
                case '\u0197':
                    code = 73;
                    break;
                case '\u019a':
                    code = 108;
                    break;
                case '\u019f':
                    code = 79;
                    break;
                case '\u01a0':
                    code = 79;
                    break;
                case '\u01a1':
                    code = 111;
                    break;
                case '\u01ab':
                    code = 116;
                    break;
                case '\u01ae':
                    code = 84;
                    break;
                case '\u01af':
                    code = 85;
                    break;
                case '\u01b0':
                    code = 117;
                    break;
                case '\u01cd':
                    code = 65;
                    break;
                case '\u01ce':
                    code = 97;
                    break;
                case '\u01cf':
                    code = 73;
                    break;
                case '\u01d0':
                    code = 105;
                    break;
                case '\u01d1':
                    code = 79;
                    break;
                case '\u01d2':
                    code = 111;
                    break;
                case '\u01d3':
                    code = 85;
                    break;
                case '\u01d4':
                    code = 117;
                    break;
                case '\u01d5':
                    code = 85;
                    break;
                case '\u01d6':
                    code = 117;
                    break;
                case '\u01d7':
                    code = 85;
                    break;
                case '\u01d8':
                    code = 117;
                    break;
                case '\u01d9':
                    code = 85;
                    break;
                case '\u01da':
                    code = 117;
                    break;
                case '\u01db':
                    code = 85;
                    break;
                case '\u01dc':
                    code = 117;
                    break;
                case '\u01de':
                    code = 65;
                    break;
                case '\u01df':
                    code = 97;
                    break;
                case '\u01e4':
                    code = 71;
                    break;
                case '\u01e5':
                    code = 103;
                    break;
                case '\u01e6':
                    code = 71;
                    break;
                case '\u01e7':
                    code = 103;
                    break;
                case '\u01e8':
                    code = 75;
                    break;
                case '\u01e9':
                    code = 107;
                    break;
                case '\u01ea':
                    code = 79;
                    break;
                case '\u01eb':
                    code = 111;
                    break;
                case '\u01ec':
                    code = 79;
                    break;
                case '\u01ed':
                    code = 111;
                    break;
                case '\u01f0':
                    code = 106;
                    break;
                case '\u030d':
                    code = -17;
                    break;
                // Char 894 is not a value in byteToChar, unlike 900 to 974, so it needs its own
                // case. It goes to 59, an identity entry.
                case '\u037e':
                    code = 59;
                    break;
                case '\u2013':
                    code = 22;
                    break;
                case '\u2014':
                    code = 22;
                    break;
                case '\u201a':
                    code = -116;
                    break;
                // The three chars 8220 to 8222 all produce 34. After a round trip all three read
                // as char 34.
                case '\u201c':
                    code = 34;
                    break;
                case '\u201d':
                    code = 34;
                    break;
                case '\u201e':
                    code = 34;
                    break;
                case '\u2020':
                    code = 43;
                    break;
                case '\u2021':
                    code = 43;
                    break;
                case '\u2022':
                    code = 7;
                    break;
                case '\u2026':
                    code = 58;
                    break;
                case '\u2030':
                    code = 37;
                    break;
                case '\u2039':
                    code = 60;
                    break;
                case '\u203a':
                    code = 62;
                    break;
                case '\u203c':
                    code = 19;
                    break;
                case '\u2122':
                    code = 84;
                    break;
                // Chars 8592 to 8597 map to 27, 24, 26, 25, 29 and 18, which is not in code-point
                // order. No offset formula can reproduce them, so each needs its own case.
                case '\u2190':
                    code = 27;
                    break;
                case '\u2191':
                    code = 24;
                    break;
                case '\u2192':
                    code = 26;
                    break;
                case '\u2193':
                    code = 25;
                    break;
                case '\u2194':
                    code = 29;
                    break;
                case '\u2195':
                    code = 18;
                    break;
                case '\u21a8':
                    code = 23;
                    break;
                case '\u221f':
                    code = 28;
                    break;
                // 127 is the highest identity byte reachable from the switch. Every other
                // non-negative target here is lower.
                case '\u2302':
                    code = 127;
                    break;
                case '\u25ac':
                    code = 22;
                    break;
                case '\u25b2':
                    code = 30;
                    break;
                case '\u25ba':
                    code = 16;
                    break;
                case '\u25bc':
                    code = 31;
                    break;
                case '\u25c4':
                    code = 17;
                    break;
                case '\u25cb':
                    code = 9;
                    break;
                case '\u25d8':
                    code = 8;
                    break;
                case '\u25d9':
                    code = 10;
                    break;
                // The remaining cases use targets from 1 through 15. Each is an identity entry, so
                // decoding yields chars 1 through 15 rather than the chars that were encoded.
                case '\u263a':
                    code = 1;
                    break;
                case '\u263b':
                    code = 2;
                    break;
                case '\u263c':
                    code = 15;
                    break;
                case '\u2640':
                    code = 12;
                    break;
                case '\u2642':
                    code = 11;
                    break;
                case '\u2660':
                    code = 6;
                    break;
                case '\u2663':
                    code = 5;
                    break;
                case '\u2665':
                    code = 3;
                    break;
                case '\u2666':
                    code = 4;
                    break;
                case '\u266a':
                    code = 13;
                    break;
                case '\u266b':
                    code = 14;
                    break;
                // Any char that is neither in charToByte nor named above ends here, including
                // every surrogate unit. Since 63 is itself an identity entry, decoding gives char
                // 63. After a round trip, a replaced char cannot be told apart from a real char
                // 63.
                default:
                    code = 63;
            }
        }
        // code is assigned on every path: by the lookup branch, by each case, and by the default.
        // Removing the default would make this read fail Java's definite-assignment check.
        return code;
    }

    /**
     * Decodes a signed Java byte by masking it with 255 to get its unsigned value 0 to 255, then
     * looking that up. Without the mask, bytes above 127 would arrive as -128 to -1, which are not
     * keys. get would then return null, and intValue would throw. Example: byte -1 becomes 255,
     * which maps to char 160; byte -122 becomes 134, which maps to 902. The largest value in the
     * table, 9632, fits in a char, so the cast loses nothing.
     */
    @Override
    protected char decodeByte(byte value) {
        return (char)byteToChar.get(value & 255).intValue();
    }
}
