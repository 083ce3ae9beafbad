/*
 * Converts between Java chars and single bytes using one fixed table that the static initializer
 * fills with an entry for every unsigned byte from 0 to 255, then inverts into a char-to-byte
 * table. decodeByte masks its byte to 0–255 and looks it up in the first table. encodeChar looks
 * in the inverse table first, then in a switch of extra chars that are not table values, and
 * otherwise returns 0x6F. Both tables are static, filled once when the class is initialized and
 * shared by every instance, and the two methods are the protected per-unit hooks overridden from
 * SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>Ebcdic1140Encoding</b> class provides Ebcdic1140 encode/decode functionality
 */
public class Ebcdic1140Encoding extends SingleByteEncoding2 {

    /**
     * Keyed by the unsigned byte value, with every key 0 through 255 present, so any byte masked
     * with 0xFF finds an entry; the values are char codes. The field is package-visible and
     * mutable, so a change made from this package affects all instances.
     */
    static HashMap<Integer, Integer> decodeTable = new  HashMap<Integer, Integer>();   
    /**
     * Inverse of decodeTable, keyed by char code and holding the unsigned byte value (0–255),
     * never a signed byte. It is only filled by the loop at the end of the static block, so it has
     * to stay after every decodeTable entry.
     */
    static HashMap<Integer, Integer> encodeTable = new  HashMap<Integer, Integer>();

    static {

        // Entries run in key order from 0 to 255 with no gaps. Removing one would make decodeByte
        // unbox null for that byte, and changing a value also changes encoding, because
        // encodeTable is derived from these values.
        decodeTable.put(0,0 );
        decodeTable.put(1,1 );
        decodeTable.put(2,2 );
        decodeTable.put(3,3 );
        decodeTable.put(4,156 );
        decodeTable.put(5,9 );
        decodeTable.put(6,134 );
        decodeTable.put(7,127 );
        decodeTable.put(8,151 );
        decodeTable.put(9,141 );
        decodeTable.put(10,142 );
        decodeTable.put(11,11 );
        decodeTable.put(12,12 );
        decodeTable.put(13,13 );
        decodeTable.put(14,14 );
        decodeTable.put(15,15 );
        decodeTable.put(16,16 );
        decodeTable.put(17,17 );
        decodeTable.put(18,18 );
        decodeTable.put(19,19 );
        decodeTable.put(20,157 );
        decodeTable.put(21,133 );
        decodeTable.put(22,8 );
        decodeTable.put(23,135 );
        decodeTable.put(24,24 );
        decodeTable.put(25,25 );
        decodeTable.put(26,146 );
        decodeTable.put(27,143 );
        decodeTable.put(28,28 );
        decodeTable.put(29,29 );
        decodeTable.put(30,30 );
        decodeTable.put(31,31 );
        decodeTable.put(32,128 );
        decodeTable.put(33,129 );
        decodeTable.put(34,130 );
        decodeTable.put(35,131 );
        decodeTable.put(36,132 );
        decodeTable.put(37,10 );
        decodeTable.put(38,23 );
        decodeTable.put(39,27 );
        decodeTable.put(40,136 );
        decodeTable.put(41,137 );
        decodeTable.put(42,138 );
        decodeTable.put(43,139 );
        decodeTable.put(44,140 );
        decodeTable.put(45,5 );
        decodeTable.put(46,6 );
        decodeTable.put(47,7 );
        decodeTable.put(48,144 );
        decodeTable.put(49,145 );
        decodeTable.put(50,22 );
        decodeTable.put(51,147 );
        decodeTable.put(52,148 );
        decodeTable.put(53,149 );
        decodeTable.put(54,150 );
        decodeTable.put(55,4 );
        decodeTable.put(56,152 );
        decodeTable.put(57,153 );
        decodeTable.put(58,154 );
        decodeTable.put(59,155 );
        decodeTable.put(60,20 );
        decodeTable.put(61,21 );
        decodeTable.put(62,158 );
        decodeTable.put(63,26 );
        decodeTable.put(64,32 );
        decodeTable.put(65,160 );
        decodeTable.put(66,226 );
        decodeTable.put(67,228 );
        decodeTable.put(68,224 );
        decodeTable.put(69,225 );
        decodeTable.put(70,227 );
        decodeTable.put(71,229 );
        decodeTable.put(72,231 );
        decodeTable.put(73,241 );
        decodeTable.put(74,162 );
        decodeTable.put(75,46 );
        decodeTable.put(76,60 );
        decodeTable.put(77,40 );
        decodeTable.put(78,43 );
        decodeTable.put(79,124 );
        decodeTable.put(80,38 );
        decodeTable.put(81,233 );
        decodeTable.put(82,234 );
        decodeTable.put(83,235 );
        decodeTable.put(84,232 );
        decodeTable.put(85,237 );
        decodeTable.put(86,238 );
        decodeTable.put(87,239 );
        decodeTable.put(88,236 );
        decodeTable.put(89,223 );
        decodeTable.put(90,33 );
        decodeTable.put(91,36 );
        decodeTable.put(92,42 );
        decodeTable.put(93,41 );
        decodeTable.put(94,59 );
        decodeTable.put(95,172 );
        decodeTable.put(96,45 );
        decodeTable.put(97,47 );
        decodeTable.put(98,194 );
        decodeTable.put(99,196 );
        decodeTable.put(100,192 );
        decodeTable.put(101,193 );
        decodeTable.put(102,195 );
        decodeTable.put(103,197 );
        decodeTable.put(104,199 );
        decodeTable.put(105,209 );
        decodeTable.put(106,166 );
        decodeTable.put(107,44 );
        decodeTable.put(108,37 );
        decodeTable.put(109,95 );
        decodeTable.put(110,62 );
        decodeTable.put(111,63 );
        decodeTable.put(112,248 );
        decodeTable.put(113,201 );
        decodeTable.put(114,202 );
        decodeTable.put(115,203 );
        decodeTable.put(116,200 );
        decodeTable.put(117,205 );
        decodeTable.put(118,206 );
        decodeTable.put(119,207 );
        decodeTable.put(120,204 );
        decodeTable.put(121,96 );
        decodeTable.put(122,58 );
        decodeTable.put(123,35 );
        decodeTable.put(124,64 );
        decodeTable.put(125,39 );
        decodeTable.put(126,61 );
        decodeTable.put(127,34 );
        decodeTable.put(128,216 );
        decodeTable.put(129,97 );
        decodeTable.put(130,98 );
        decodeTable.put(131,99 );
        decodeTable.put(132,100 );
        decodeTable.put(133,101 );
        decodeTable.put(134,102 );
        decodeTable.put(135,103 );
        decodeTable.put(136,104 );
        decodeTable.put(137,105 );
        decodeTable.put(138,171 );
        decodeTable.put(139,187 );
        decodeTable.put(140,240 );
        decodeTable.put(141,253 );
        decodeTable.put(142,254 );
        decodeTable.put(143,177 );
        decodeTable.put(144,176 );
        decodeTable.put(145,106 );
        decodeTable.put(146,107 );
        decodeTable.put(147,108 );
        decodeTable.put(148,109 );
        decodeTable.put(149,110 );
        decodeTable.put(150,111 );
        decodeTable.put(151,112 );
        decodeTable.put(152,113 );
        decodeTable.put(153,114 );
        decodeTable.put(154,170 );
        decodeTable.put(155,186 );
        decodeTable.put(156,230 );
        decodeTable.put(157,184 );
        decodeTable.put(158,198 );
        // The only value above 255; it still fits in a char, so decodeByte returns it unchanged.
        // On the encode side, char 8364 finds key 8364 in encodeTable, gets 159, and byteValue()
        // turns that into the signed byte -97.
        decodeTable.put(159,8364 );
        decodeTable.put(160,181 );
        decodeTable.put(161,126 );
        decodeTable.put(162,115 );
        decodeTable.put(163,116 );
        decodeTable.put(164,117 );
        decodeTable.put(165,118 );
        decodeTable.put(166,119 );
        decodeTable.put(167,120 );
        decodeTable.put(168,121 );
        decodeTable.put(169,122 );
        decodeTable.put(170,161 );
        decodeTable.put(171,191 );
        decodeTable.put(172,208 );
        decodeTable.put(173,221 );
        decodeTable.put(174,222 );
        decodeTable.put(175,174 );
        decodeTable.put(176,94 );
        decodeTable.put(177,163 );
        decodeTable.put(178,165 );
        decodeTable.put(179,183 );
        decodeTable.put(180,169 );
        decodeTable.put(181,167 );
        decodeTable.put(182,182 );
        decodeTable.put(183,188 );
        decodeTable.put(184,189 );
        decodeTable.put(185,190 );
        decodeTable.put(186,91 );
        decodeTable.put(187,93 );
        decodeTable.put(188,175 );
        decodeTable.put(189,168 );
        decodeTable.put(190,180 );
        decodeTable.put(191,215 );
        decodeTable.put(192,123 );
        decodeTable.put(193,65 );
        decodeTable.put(194,66 );
        decodeTable.put(195,67 );
        decodeTable.put(196,68 );
        decodeTable.put(197,69 );
        decodeTable.put(198,70 );
        decodeTable.put(199,71 );
        decodeTable.put(200,72 );
        decodeTable.put(201,73 );
        decodeTable.put(202,173 );
        decodeTable.put(203,244 );
        decodeTable.put(204,246 );
        decodeTable.put(205,242 );
        decodeTable.put(206,243 );
        decodeTable.put(207,245 );
        decodeTable.put(208,125 );
        decodeTable.put(209,74 );
        decodeTable.put(210,75 );
        decodeTable.put(211,76 );
        decodeTable.put(212,77 );
        decodeTable.put(213,78 );
        decodeTable.put(214,79 );
        decodeTable.put(215,80 );
        decodeTable.put(216,81 );
        decodeTable.put(217,82 );
        decodeTable.put(218,185 );
        decodeTable.put(219,251 );
        decodeTable.put(220,252 );
        decodeTable.put(221,249 );
        decodeTable.put(222,250 );
        decodeTable.put(223,255 );
        decodeTable.put(224,92 );
        decodeTable.put(225,247 );
        decodeTable.put(226,83 );
        decodeTable.put(227,84 );
        decodeTable.put(228,85 );
        decodeTable.put(229,86 );
        decodeTable.put(230,87 );
        decodeTable.put(231,88 );
        decodeTable.put(232,89 );
        decodeTable.put(233,90 );
        decodeTable.put(234,178 );
        decodeTable.put(235,212 );
        decodeTable.put(236,214 );
        decodeTable.put(237,210 );
        decodeTable.put(238,211 );
        decodeTable.put(239,213 );
        decodeTable.put(240,48 );
        decodeTable.put(241,49 );
        decodeTable.put(242,50 );
        decodeTable.put(243,51 );
        decodeTable.put(244,52 );
        decodeTable.put(245,53 );
        decodeTable.put(246,54 );
        decodeTable.put(247,55 );
        decodeTable.put(248,56 );
        decodeTable.put(249,57 );
        decodeTable.put(250,179 );
        decodeTable.put(251,219 );
        decodeTable.put(252,220 );
        decodeTable.put(253,217 );
        decodeTable.put(254,218 );
        decodeTable.put(255,159 );

        // Builds the char-to-byte direction from the same data, so each decodeTable entry is the
        // single source for both directions. If two keys held the same value, only one would
        // survive here, and HashMap iteration order does not say which.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet())
        {
                // Value and key swap places here: for the entry 159 to 8364, encodeTable gets 8364
                // to 159.
                encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Constructor
     */
    public Ebcdic1140Encoding() {

        // Passes 1140 to the superclass constructor; this class keeps no per-instance state of its
        // own.
        super(1140);
    }

    /**
     * Encode character
     *
     * @param c - char value
     * @return - byte value
     *
     */
    @Override
    protected byte encodeChar(char c){
        // The cast to int is required: encodeTable's keys are Integer, and a boxed Character is
        // never equal to an Integer, so without the cast containsKey would always be false and
        // every char would drop to the switch.
        if (encodeTable.containsKey((int) c)) {
            // Stored values are 0–255, and byteValue() narrows them to Java's signed range, e.g.
            // 193 becomes -63 and 255 becomes -1; decodeByte's mask reverses this.
            return encodeTable.get((int) c).byteValue();
        }
        // characters outside the decode table: Y with diaeresis, overline and full-width forms
        switch ((int)c){
        // This fallback and the one for 8254 do not round-trip: 0xE8 decodes through decodeTable
        // entry 232 to 89, and 0xBC decodes through entry 188 to 175, not back to the char that
        // was encoded.
        case      376 : return (byte) 0xE8; // U+0178
        case     8254 : return (byte) 0xBC; // U+203E
        // Each full-width case returns the byte whose decodeTable entry is the case value minus
        // 65248. For example, 65281 gives 0x5A (90), which decodes to 33, and 65313 gives 0xC1
        // (193), which decodes to 65. Decoding these bytes therefore yields the narrow char, not
        // the full-width one.
        case 65281 : return (byte) 0x5A; // U+FF01
        case 65282 : return (byte) 0x7F; // U+FF02
        case 65283 : return (byte) 0x7B; // U+FF03
        case 65284 : return (byte) 0x5B; // U+FF04
        case 65285 : return (byte) 0x6C; // U+FF05
        case 65286 : return (byte) 0x50; // U+FF06
        case 65287 : return (byte) 0x7D; // U+FF07
        case 65288 : return (byte) 0x4D; // U+FF08
        case 65289 : return (byte) 0x5D; // U+FF09
        case 65290 : return (byte) 0x5C; // U+FF0A
        case 65291 : return (byte) 0x4E; // U+FF0B
        case 65292 : return (byte) 0x6B; // U+FF0C
        case 65293 : return (byte) 0x60; // U+FF0D
        case 65294 : return (byte) 0x4B; // U+FF0E
        case 65295 : return (byte) 0x61; // U+FF0F
        case 65296 : return (byte) 0xF0; // U+FF10
        case 65297 : return (byte) 0xF1; // U+FF11
        case 65298 : return (byte) 0xF2; // U+FF12
        case 65299 : return (byte) 0xF3; // U+FF13
        case 65300 : return (byte) 0xF4; // U+FF14
        case 65301 : return (byte) 0xF5; // U+FF15
        case 65302 : return (byte) 0xF6; // U+FF16
        case 65303 : return (byte) 0xF7; // U+FF17
        case 65304 : return (byte) 0xF8; // U+FF18
        case 65305 : return (byte) 0xF9; // U+FF19
        case 65306 : return (byte) 0x7A; // U+FF1A
        case 65307 : return (byte) 0x5E; // U+FF1B
        case 65308 : return (byte) 0x4C; // U+FF1C
        case 65309 : return (byte) 0x7E; // U+FF1D
        case 65310 : return (byte) 0x6E; // U+FF1E
        // There is no case for 65311 between 65310 and 65312, so that char reaches the default
        // branch.
        case 65312 : return (byte) 0x7C; // U+FF20
        // Cases 65313–65321, 65322–65330 and 65331–65338 follow the three runs of table keys
        // C1–C9, D1–D9 and E2–E9, which decode to 65–73, 74–82 and 83–90.
        case 65313 : return (byte) 0xC1; // U+FF21
        case 65314 : return (byte) 0xC2; // U+FF22
        case 65315 : return (byte) 0xC3; // U+FF23
        case 65316 : return (byte) 0xC4; // U+FF24
        case 65317 : return (byte) 0xC5; // U+FF25
        case 65318 : return (byte) 0xC6; // U+FF26
        case 65319 : return (byte) 0xC7; // U+FF27
        case 65320 : return (byte) 0xC8; // U+FF28
        case 65321 : return (byte) 0xC9; // U+FF29
        case 65322 : return (byte) 0xD1; // U+FF2A
        // Cases 65345–65353, 65354–65362 and 65363–65370 follow the runs 81–89, 91–99 and A2–A9
        // (hex), which decode to 97–105, 106–114 and 115–122.
        case 65323 : return (byte) 0xD2; // U+FF2B
        case 65324 : return (byte) 0xD3; // U+FF2C
        case 65325 : return (byte) 0xD4; // U+FF2D
        case 65326 : return (byte) 0xD5; // U+FF2E
        case 65327 : return (byte) 0xD6; // U+FF2F
        case 65328 : return (byte) 0xD7; // U+FF30
        case 65329 : return (byte) 0xD8; // U+FF31
        case 65330 : return (byte) 0xD9; // U+FF32
        case 65331 : return (byte) 0xE2; // U+FF33
        case 65332 : return (byte) 0xE3; // U+FF34
        case 65333 : return (byte) 0xE4; // U+FF35
        case 65334 : return (byte) 0xE5; // U+FF36
        case 65335 : return (byte) 0xE6; // U+FF37
        case 65336 : return (byte) 0xE7; // U+FF38
        case 65337 : return (byte) 0xE8; // U+FF39
        case 65338 : return (byte) 0xE9; // U+FF3A
        case 65339 : return (byte) 0xBA; // U+FF3B
        case 65340 : return (byte) 0xE0; // U+FF3C
        case 65341 : return (byte) 0xBB; // U+FF3D
        case 65342 : return (byte) 0xB0; // U+FF3E
        case 65343 : return (byte) 0x6D; // U+FF3F
        case 65344 : return (byte) 0x79; // U+FF40
        case 65345 : return (byte) 0x81; // U+FF41
        case 65346 : return (byte) 0x82; // U+FF42
        case 65347 : return (byte) 0x83; // U+FF43
        case 65348 : return (byte) 0x84; // U+FF44
        case 65349 : return (byte) 0x85; // U+FF45
        case 65350 : return (byte) 0x86; // U+FF46
        case 65351 : return (byte) 0x87; // U+FF47
        case 65352 : return (byte) 0x88; // U+FF48
        case 65353 : return (byte) 0x89; // U+FF49
        case 65354 : return (byte) 0x91; // U+FF4A
        case 65355 : return (byte) 0x92; // U+FF4B
        case 65356 : return (byte) 0x93; // U+FF4C
        case 65357 : return (byte) 0x94; // U+FF4D
        case 65358 : return (byte) 0x95; // U+FF4E
        case 65359 : return (byte) 0x96; // U+FF4F
        case 65360 : return (byte) 0x97; // U+FF50
        case 65361 : return (byte) 0x98; // U+FF51
        case 65362 : return (byte) 0x99; // U+FF52
        case 65363 : return (byte) 0xA2; // U+FF53
        case 65364 : return (byte) 0xA3; // U+FF54
        case 65365 : return (byte) 0xA4; // U+FF55
        case 65366 : return (byte) 0xA5; // U+FF56
        case 65367 : return (byte) 0xA6; // U+FF57
        case 65368 : return (byte) 0xA7; // U+FF58
        case 65369 : return (byte) 0xA8; // U+FF59
        case 65370 : return (byte) 0xA9; // U+FF5A
        case 65371 : return (byte) 0xC0; // U+FF5B
        case 65372 : return (byte) 0x4F; // U+FF5C
        case 65373 : return (byte) 0xD0; // U+FF5D
        case 65374 : return (byte) 0xA1; // U+FF5E
        // Reached by every char that is neither an encodeTable key nor listed above, including
        // each half of a surrogate pair, which is encoded on its own as 0x6F. No exception is
        // thrown, so unmappable input cannot be told apart from a char whose own table byte is
        // 0x6F. Decoding 0x6F goes through table entry 111 and gives 63.
        default         : return (byte) 0x6F; // '?'
        }
    }

    /**
     * Decode byte
     *
     * @param b - byte value
     * @return - char value
     *
     */
    @Override
    protected char decodeByte(byte b){
        // The mask turns the signed byte into its unsigned key, e.g. -63 & 0xFF = 193 and -1 &
        // 0xFF = 255. Every key from 0 to 255 is in decodeTable, so get never returns null here.
        // intValue() is then narrowed to char, which holds every table value, including 8364.
        return (char)decodeTable.get(b & 0xFF).intValue();
    }
}
