/*
 * Converts single bytes to chars and back using one fixed 256-entry table, through the two
 * conversion methods this class overrides from SingleByteEncoding2. A static block first fills
 * decodeTable with a char value for each byte from 0 to 255. It then builds encodeTable as the
 * reverse of decodeTable, leaving out every pair whose char is 63. Both maps are static and shared
 * by all instances, and Java runs the static block before any instance is made. byteToChar is a
 * single lookup. charToByte tries encodeTable first, then a short switch of extra chars, and
 * otherwise returns 63.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Iso6937Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value 0 to 255, with an entry for every key, so the lookup in
     * byteToChar finds a value for any byte. Some values repeat: keys 36 and 168 both give 164,
     * and keys 158, 159 and several others give 63.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Empty until the loop at the end of the static block fills it. When two bytes decode to the
     * same char, the later put overwrites the earlier one, so that char encodes to only one of
     * those bytes.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // Keys 0 to 35 decode to the same number, and this identity run continues up to 126,
        // except at key 36.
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
        // Keys 36 and 164 swap values. Char 36 has the single source key 164, so it encodes to
        // 164. Char 164 has two source keys, 36 and 168, so it keeps whichever key the loop puts
        // last.
        decodeTable.put(36, 164);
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
        // Key 127 is the first of several keys that map to chars above 63000; the others are 190,
        // 199, 214 to 217, 227, 254 and 255. These values still fit in 16 bits, so the char cast
        // in byteToChar keeps them whole.
        decodeTable.put(127, 63734);
        decodeTable.put(128, 128);
        decodeTable.put(129, 129);
        decodeTable.put(130, 130);
        decodeTable.put(131, 131);
        decodeTable.put(132, 132);
        decodeTable.put(133, 133);
        decodeTable.put(134, 134);
        decodeTable.put(135, 135);
        decodeTable.put(136, 136);
        decodeTable.put(137, 137);
        decodeTable.put(138, 138);
        decodeTable.put(139, 139);
        decodeTable.put(140, 140);
        decodeTable.put(141, 141);
        decodeTable.put(142, 142);
        decodeTable.put(143, 143);
        decodeTable.put(144, 144);
        decodeTable.put(145, 145);
        decodeTable.put(146, 146);
        decodeTable.put(147, 147);
        decodeTable.put(148, 148);
        decodeTable.put(149, 149);
        decodeTable.put(150, 150);
        decodeTable.put(151, 151);
        decodeTable.put(152, 152);
        decodeTable.put(153, 153);
        decodeTable.put(154, 154);
        decodeTable.put(155, 155);
        decodeTable.put(156, 156);
        decodeTable.put(157, 157);
        // Keys 158 and 159 decode to 63, so the loop below gives them no encodeTable entry. None
        // of the switch cases in charToByte returns them either, so no char encodes to these
        // bytes.
        decodeTable.put(158, 63);
        decodeTable.put(159, 63);
        decodeTable.put(160, 160);
        decodeTable.put(161, 161);
        decodeTable.put(162, 162);
        decodeTable.put(163, 163);
        decodeTable.put(164, 36);
        decodeTable.put(165, 165);
        decodeTable.put(166, 35);
        decodeTable.put(167, 167);
        decodeTable.put(168, 164);
        decodeTable.put(169, 8216);
        decodeTable.put(170, 8220);
        decodeTable.put(171, 171);
        decodeTable.put(172, 8592);
        decodeTable.put(173, 8593);
        decodeTable.put(174, 8594);
        decodeTable.put(175, 8595);
        decodeTable.put(176, 176);
        decodeTable.put(177, 177);
        decodeTable.put(178, 178);
        decodeTable.put(179, 179);
        decodeTable.put(180, 215);
        decodeTable.put(181, 181);
        decodeTable.put(182, 182);
        decodeTable.put(183, 183);
        decodeTable.put(184, 247);
        decodeTable.put(185, 8217);
        decodeTable.put(186, 8221);
        decodeTable.put(187, 187);
        decodeTable.put(188, 188);
        decodeTable.put(189, 189);
        decodeTable.put(190, 63735);
        decodeTable.put(191, 191);
        decodeTable.put(192, 63);
        decodeTable.put(193, 96);
        decodeTable.put(194, 180);
        decodeTable.put(195, 94);
        decodeTable.put(196, 126);
        decodeTable.put(197, 175);
        // Worked round trip: key 198 decodes to 774. Encoding char 774 finds 198 in encodeTable,
        // and byteValue() turns it into -58. byteToChar then reads -58 back as 198 through b &
        // 0xff.
        decodeTable.put(198, 774);
        decodeTable.put(199, 63736);
        decodeTable.put(200, 776);
        decodeTable.put(201, 63);
        decodeTable.put(202, 778);
        decodeTable.put(203, 807);
        decodeTable.put(204, 818);
        decodeTable.put(205, 779);
        decodeTable.put(206, 808);
        decodeTable.put(207, 780);
        decodeTable.put(208, 8213);
        decodeTable.put(209, 185);
        decodeTable.put(210, 174);
        decodeTable.put(211, 169);
        decodeTable.put(212, 8482);
        decodeTable.put(213, 9833);
        decodeTable.put(214, 63737);
        decodeTable.put(215, 63738);
        decodeTable.put(216, 63739);
        decodeTable.put(217, 63740);
        decodeTable.put(218, 63);
        decodeTable.put(219, 63);
        decodeTable.put(220, 8539);
        decodeTable.put(221, 8540);
        decodeTable.put(222, 8541);
        decodeTable.put(223, 8542);
        decodeTable.put(224, 8486);
        decodeTable.put(225, 198);
        decodeTable.put(226, 208);
        decodeTable.put(227, 63741);
        decodeTable.put(228, 294);
        decodeTable.put(229, 63);
        decodeTable.put(230, 306);
        decodeTable.put(231, 319);
        decodeTable.put(232, 321);
        decodeTable.put(233, 216);
        decodeTable.put(234, 338);
        decodeTable.put(235, 186);
        decodeTable.put(236, 222);
        decodeTable.put(237, 358);
        decodeTable.put(238, 330);
        decodeTable.put(239, 329);
        decodeTable.put(240, 312);
        decodeTable.put(241, 230);
        decodeTable.put(242, 273);
        decodeTable.put(243, 240);
        decodeTable.put(244, 295);
        decodeTable.put(245, 305);
        decodeTable.put(246, 307);
        decodeTable.put(247, 320);
        decodeTable.put(248, 322);
        decodeTable.put(249, 248);
        decodeTable.put(250, 339);
        decodeTable.put(251, 223);
        decodeTable.put(252, 254);
        decodeTable.put(253, 359);
        decodeTable.put(254, 63742);
        decodeTable.put(255, 63743);

        // bytes that decode to '?' are left out of the reverse table
        for (Map.Entry<Integer, Integer> pair : decodeTable.entrySet()){
            // Unboxes the Integer and compares it with the number 63. Key 63 itself is skipped
            // here as well, yet char 63 still comes out as byte 63 through the default branch of
            // charToByte.
            if (pair.getValue() != 63)
                encodeTable.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Uses three steps in order: a table lookup, then a fixed switch, then the fallback value 63.
     */
    @Override
    protected byte charToByte(char ch) {
        byte b = 0;
        // byteValue() keeps only the low 8 bits, so table keys 128 to 255 become negative Java
        // bytes. For example, char 8216 finds key 169 and returns -87.
        if (encodeTable.containsKey((int)ch))
            b = encodeTable.get((int)ch).byteValue();

        else {
            // The chars listed here have no encodeTable entry and get a fixed byte instead. The
            // negative literals are unsigned bytes written in Java's signed form: -41 is byte 215,
            // and -1 is byte 255.
            switch (ch){
                case 166:
                    return -41;
                case 170:
                    return -29;
                case 172:
                    return -42;
                case 173:
                    return -1;
                case 190:
                    return -66;
                // 775 is the only case above 255. It returns -57, which is byte 199.
                case 775:
                    return -57;
                case 331:
                    return -2;
                default:
                    // Any char not found in the table or the switch encodes to 63, and that
                    // includes char 63 itself.
                    b = 63;
            }
        }
        return b;
    }

    @Override
    protected char byteToChar(byte b) {
        // The & 0xff mask widens the signed byte to the range 0 to 255, so -87 looks up key 169.
        // Without the mask, a negative byte would match no key, get would return null, and
        // intValue() would throw.
        return (char)decodeTable.get(b & 0xff).intValue();
    }

    /**
     * The class declares no instance fields. The number passed to the superclass is its only
     * per-instance input, and every instance reads the same static tables.
     */
    public Iso6937Encoding() { super(20269); }
}
