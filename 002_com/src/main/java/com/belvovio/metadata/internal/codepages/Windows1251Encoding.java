/*
 * Translates between single bytes and 16-bit Java chars using two static HashMaps that the static
 * initializer fills once. byteToUnicode gives a code point for each of the 256 byte values, and
 * unicodeToByte is built from it as its exact inverse. byteToChar masks the signed byte into
 * 0..255 and reads byteToUnicode, so any byte decodes to some char. charToByte reads unicodeToByte
 * first and, only for chars that map lacks, falls back to a switch that picks a substitute byte,
 * with 63 for any char not listed. Substitution is one-way: decoding a substitute byte gives the
 * table's char for that byte, not the char that was encoded.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Both conversion methods override protected methods of SingleByteEncoding2 and read only the
 * static tables below. Those tables are shared by every instance and are not held per object.
 */
public class Windows1251Encoding extends SingleByteEncoding2 {
    /**
     * Decoding table keyed by unsigned byte value. Once the static block has run it holds exactly
     * 256 entries, for keys 0 through 255 with none missing, so a lookup of any value & 0xff finds
     * an entry.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<>();
    /**
     * Encoding table, the inverse of byteToUnicode, keyed by code point with the byte 0..255 as
     * the value. The 256 code points in byteToUnicode are all distinct, so this map also ends up
     * with 256 entries and every table byte round-trips: 1040 maps to 192, and 192 maps back to
     * 1040.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<>();

    static {
        // Keys 0 through 127 map to themselves. Bytes below 128 decode to the char with the same
        // number, and those chars encode back to the same byte: byte 65 gives char 65, and char 65
        // gives byte 65.
        byteToUnicode.put(0, 0);
        byteToUnicode.put(1, 1);
        byteToUnicode.put(2, 2);
        byteToUnicode.put(3, 3);
        byteToUnicode.put(4, 4);
        byteToUnicode.put(5, 5);
        byteToUnicode.put(6, 6);
        byteToUnicode.put(7, 7);
        byteToUnicode.put(8, 8);
        byteToUnicode.put(9, 9);
        byteToUnicode.put(10, 10);
        byteToUnicode.put(11, 11);
        byteToUnicode.put(12, 12);
        byteToUnicode.put(13, 13);
        byteToUnicode.put(14, 14);
        byteToUnicode.put(15, 15);
        byteToUnicode.put(16, 16);
        byteToUnicode.put(17, 17);
        byteToUnicode.put(18, 18);
        byteToUnicode.put(19, 19);
        byteToUnicode.put(20, 20);
        byteToUnicode.put(21, 21);
        byteToUnicode.put(22, 22);
        byteToUnicode.put(23, 23);
        byteToUnicode.put(24, 24);
        byteToUnicode.put(25, 25);
        byteToUnicode.put(26, 26);
        byteToUnicode.put(27, 27);
        byteToUnicode.put(28, 28);
        byteToUnicode.put(29, 29);
        byteToUnicode.put(30, 30);
        byteToUnicode.put(31, 31);
        byteToUnicode.put(32, 32);
        byteToUnicode.put(33, 33);
        byteToUnicode.put(34, 34);
        byteToUnicode.put(35, 35);
        byteToUnicode.put(36, 36);
        byteToUnicode.put(37, 37);
        byteToUnicode.put(38, 38);
        byteToUnicode.put(39, 39);
        byteToUnicode.put(40, 40);
        byteToUnicode.put(41, 41);
        byteToUnicode.put(42, 42);
        byteToUnicode.put(43, 43);
        byteToUnicode.put(44, 44);
        byteToUnicode.put(45, 45);
        byteToUnicode.put(46, 46);
        byteToUnicode.put(47, 47);
        byteToUnicode.put(48, 48);
        byteToUnicode.put(49, 49);
        byteToUnicode.put(50, 50);
        byteToUnicode.put(51, 51);
        byteToUnicode.put(52, 52);
        byteToUnicode.put(53, 53);
        byteToUnicode.put(54, 54);
        byteToUnicode.put(55, 55);
        byteToUnicode.put(56, 56);
        byteToUnicode.put(57, 57);
        byteToUnicode.put(58, 58);
        byteToUnicode.put(59, 59);
        byteToUnicode.put(60, 60);
        byteToUnicode.put(61, 61);
        byteToUnicode.put(62, 62);
        byteToUnicode.put(63, 63);
        byteToUnicode.put(64, 64);
        byteToUnicode.put(65, 65);
        byteToUnicode.put(66, 66);
        byteToUnicode.put(67, 67);
        byteToUnicode.put(68, 68);
        byteToUnicode.put(69, 69);
        byteToUnicode.put(70, 70);
        byteToUnicode.put(71, 71);
        byteToUnicode.put(72, 72);
        byteToUnicode.put(73, 73);
        byteToUnicode.put(74, 74);
        byteToUnicode.put(75, 75);
        byteToUnicode.put(76, 76);
        byteToUnicode.put(77, 77);
        byteToUnicode.put(78, 78);
        byteToUnicode.put(79, 79);
        byteToUnicode.put(80, 80);
        byteToUnicode.put(81, 81);
        byteToUnicode.put(82, 82);
        byteToUnicode.put(83, 83);
        byteToUnicode.put(84, 84);
        byteToUnicode.put(85, 85);
        byteToUnicode.put(86, 86);
        byteToUnicode.put(87, 87);
        byteToUnicode.put(88, 88);
        byteToUnicode.put(89, 89);
        byteToUnicode.put(90, 90);
        byteToUnicode.put(91, 91);
        byteToUnicode.put(92, 92);
        byteToUnicode.put(93, 93);
        byteToUnicode.put(94, 94);
        byteToUnicode.put(95, 95);
        byteToUnicode.put(96, 96);
        byteToUnicode.put(97, 97);
        byteToUnicode.put(98, 98);
        byteToUnicode.put(99, 99);
        byteToUnicode.put(100, 100);
        byteToUnicode.put(101, 101);
        byteToUnicode.put(102, 102);
        byteToUnicode.put(103, 103);
        byteToUnicode.put(104, 104);
        byteToUnicode.put(105, 105);
        byteToUnicode.put(106, 106);
        byteToUnicode.put(107, 107);
        byteToUnicode.put(108, 108);
        byteToUnicode.put(109, 109);
        byteToUnicode.put(110, 110);
        byteToUnicode.put(111, 111);
        byteToUnicode.put(112, 112);
        byteToUnicode.put(113, 113);
        byteToUnicode.put(114, 114);
        byteToUnicode.put(115, 115);
        byteToUnicode.put(116, 116);
        byteToUnicode.put(117, 117);
        byteToUnicode.put(118, 118);
        byteToUnicode.put(119, 119);
        byteToUnicode.put(120, 120);
        byteToUnicode.put(121, 121);
        byteToUnicode.put(122, 122);
        byteToUnicode.put(123, 123);
        byteToUnicode.put(124, 124);
        byteToUnicode.put(125, 125);
        byteToUnicode.put(126, 126);
        byteToUnicode.put(127, 127);
        // From key 128 on, none of the values falls in 0..127, so the upper half never collides
        // with the identity range when the reverse map is built.
        byteToUnicode.put(128, 1026);
        byteToUnicode.put(129, 1027);
        byteToUnicode.put(130, 8218);
        byteToUnicode.put(131, 1107);
        byteToUnicode.put(132, 8222);
        byteToUnicode.put(133, 8230);
        byteToUnicode.put(134, 8224);
        byteToUnicode.put(135, 8225);
        byteToUnicode.put(136, 8364);
        byteToUnicode.put(137, 8240);
        byteToUnicode.put(138, 1033);
        byteToUnicode.put(139, 8249);
        byteToUnicode.put(140, 1034);
        byteToUnicode.put(141, 1036);
        byteToUnicode.put(142, 1035);
        byteToUnicode.put(143, 1039);
        byteToUnicode.put(144, 1106);
        byteToUnicode.put(145, 8216);
        byteToUnicode.put(146, 8217);
        byteToUnicode.put(147, 8220);
        byteToUnicode.put(148, 8221);
        byteToUnicode.put(149, 8226);
        byteToUnicode.put(150, 8211);
        byteToUnicode.put(151, 8212);
        // Key 152 is the only key from 128 to 159 that maps to itself. Every other key in that
        // span maps to a value of 1025 or more.
        byteToUnicode.put(152, 152);
        byteToUnicode.put(153, 8482);
        byteToUnicode.put(154, 1113);
        byteToUnicode.put(155, 8250);
        byteToUnicode.put(156, 1114);
        byteToUnicode.put(157, 1116);
        byteToUnicode.put(158, 1115);
        byteToUnicode.put(159, 1119);
        // Between 160 and 191 the table mixes self-mapped keys, such as 160, 164, 166 and 187,
        // with keys sent to values in 1025..1169 or to 8470. The self-mapped ones matter to
        // charToByte: chars such as 166 and 172 are found in unicodeToByte and never reach the
        // switch.
        byteToUnicode.put(160, 160);
        byteToUnicode.put(161, 1038);
        byteToUnicode.put(162, 1118);
        byteToUnicode.put(163, 1032);
        byteToUnicode.put(164, 164);
        byteToUnicode.put(165, 1168);
        byteToUnicode.put(166, 166);
        byteToUnicode.put(167, 167);
        byteToUnicode.put(168, 1025);
        byteToUnicode.put(169, 169);
        byteToUnicode.put(170, 1028);
        byteToUnicode.put(171, 171);
        byteToUnicode.put(172, 172);
        byteToUnicode.put(173, 173);
        byteToUnicode.put(174, 174);
        byteToUnicode.put(175, 1031);
        byteToUnicode.put(176, 176);
        byteToUnicode.put(177, 177);
        byteToUnicode.put(178, 1030);
        byteToUnicode.put(179, 1110);
        byteToUnicode.put(180, 1169);
        byteToUnicode.put(181, 181);
        byteToUnicode.put(182, 182);
        byteToUnicode.put(183, 183);
        byteToUnicode.put(184, 1105);
        byteToUnicode.put(185, 8470);
        byteToUnicode.put(186, 1108);
        byteToUnicode.put(187, 187);
        byteToUnicode.put(188, 1112);
        byteToUnicode.put(189, 1029);
        byteToUnicode.put(190, 1109);
        byteToUnicode.put(191, 1111);
        // Keys 192 through 255 form one contiguous run where value = key + 848, so 192 gives 1040
        // and 255 gives 1103.
        byteToUnicode.put(192, 1040);
        byteToUnicode.put(193, 1041);
        byteToUnicode.put(194, 1042);
        byteToUnicode.put(195, 1043);
        byteToUnicode.put(196, 1044);
        byteToUnicode.put(197, 1045);
        byteToUnicode.put(198, 1046);
        byteToUnicode.put(199, 1047);
        byteToUnicode.put(200, 1048);
        byteToUnicode.put(201, 1049);
        byteToUnicode.put(202, 1050);
        byteToUnicode.put(203, 1051);
        byteToUnicode.put(204, 1052);
        byteToUnicode.put(205, 1053);
        byteToUnicode.put(206, 1054);
        byteToUnicode.put(207, 1055);
        byteToUnicode.put(208, 1056);
        byteToUnicode.put(209, 1057);
        byteToUnicode.put(210, 1058);
        byteToUnicode.put(211, 1059);
        byteToUnicode.put(212, 1060);
        byteToUnicode.put(213, 1061);
        byteToUnicode.put(214, 1062);
        byteToUnicode.put(215, 1063);
        byteToUnicode.put(216, 1064);
        byteToUnicode.put(217, 1065);
        byteToUnicode.put(218, 1066);
        byteToUnicode.put(219, 1067);
        byteToUnicode.put(220, 1068);
        byteToUnicode.put(221, 1069);
        byteToUnicode.put(222, 1070);
        byteToUnicode.put(223, 1071);
        byteToUnicode.put(224, 1072);
        byteToUnicode.put(225, 1073);
        byteToUnicode.put(226, 1074);
        byteToUnicode.put(227, 1075);
        byteToUnicode.put(228, 1076);
        byteToUnicode.put(229, 1077);
        byteToUnicode.put(230, 1078);
        byteToUnicode.put(231, 1079);
        byteToUnicode.put(232, 1080);
        byteToUnicode.put(233, 1081);
        byteToUnicode.put(234, 1082);
        byteToUnicode.put(235, 1083);
        byteToUnicode.put(236, 1084);
        byteToUnicode.put(237, 1085);
        byteToUnicode.put(238, 1086);
        byteToUnicode.put(239, 1087);
        byteToUnicode.put(240, 1088);
        byteToUnicode.put(241, 1089);
        byteToUnicode.put(242, 1090);
        byteToUnicode.put(243, 1091);
        byteToUnicode.put(244, 1092);
        byteToUnicode.put(245, 1093);
        byteToUnicode.put(246, 1094);
        byteToUnicode.put(247, 1095);
        byteToUnicode.put(248, 1096);
        byteToUnicode.put(249, 1097);
        byteToUnicode.put(250, 1098);
        byteToUnicode.put(251, 1099);
        byteToUnicode.put(252, 1100);
        byteToUnicode.put(253, 1101);
        byteToUnicode.put(254, 1102);
        byteToUnicode.put(255, 1103);

        // Reverse table for encoding
        for (Map.Entry<Integer, Integer> entry : byteToUnicode.entrySet()) {
            // Inverts each entry so that a code point leads back to its byte. HashMap iteration
            // order is unspecified, and that has no effect only because no two keys share a value.
            // If an edit made two bytes map to the same code point, one put would overwrite the
            // other, and which byte survived would depend on iteration order. This loop must
            // follow every byteToUnicode.put, and placing it in the same static block ensures
            // that.
            unicodeToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 1251 to the SingleByteEncoding2 constructor; the conversions in this class use the
     * static tables, not that number. Java runs the static block before any constructor of the
     * class can execute, so both maps are complete for every instance.
     */
    public Windows1251Encoding() {
        super(1251);
    }

    /**
     * Encodes one char. An exact table hit returns that byte; otherwise the switch below picks a
     * substitute, and any unlisted char becomes 63. Every path returns a byte without throwing,
     * whatever the char value.
     */
    @Override
    protected byte charToByte(char ch) {
        // containsKey guards the get on the next line. get returns null for an absent key, and
        // calling byteValue on null would throw NullPointerException. A hit narrows the stored
        // Integer to a byte, so 192 comes back as -64; values 128..255 always turn negative in the
        // cast, and byteToChar undoes that with & 0xff. A char found in the table never reaches
        // the switch, so a case added below for such a char would have no effect.
        if (unicodeToByte.containsKey((int)ch))
            return unicodeToByte.get((int)ch).byteValue();

        // Best-fit fallback for characters outside the code page; '?' otherwise
        int result;
        // Only chars missing from unicodeToByte get here. Every branch assigns result, so the cast
        // at the end always has a value. Neighbouring chars that share a result are written as
        // stacked case labels.
        switch (ch) {
            // Chars 192..197 share result 65. unicodeToByte has no key between 188 and 1024, so
            // these chars always take this branch. For example, char 195 misses the lookup, lands
            // here and encodes to 65, which byteToChar turns back into char 65, not 195.
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
                result = 65;
                break;
            // Char 199 gives 67. Char 198 has no case of its own, so it drops to the default and
            // gives 63.
            case 199:
                result = 67;
                break;
            // Chars 200..203 give 69, and 204..207 give 73 below; each group of neighbouring chars
            // collapses to one byte under 128.
            case 200:
            case 201:
            case 202:
            case 203:
                result = 69;
                break;
            case 204:
            case 205:
            case 206:
            case 207:
                result = 73;
                break;
            // Char 209 gives 78. Char 208 has no case and falls to 63, as do 215, 222 and 223
            // further on.
            case 209:
                result = 78;
                break;
            // Char 216 joins 210..214 in giving 79, while 215, which lies between them, has no
            // case and becomes 63.
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
            case 216:
                result = 79;
                break;
            case 217:
            case 218:
            case 219:
            case 220:
                result = 85;
                break;
            case 221:
                result = 89;
                break;
            // The run from 224 mostly mirrors 192..221 shifted up by 32, with results also 32
            // higher: 224..229 give 97 where 192..197 gave 65, and 231 gives 99 where 199 gave 67.
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
                result = 97;
                break;
            case 231:
                result = 99;
                break;
            case 232:
            case 233:
            case 234:
            case 235:
                result = 101;
                break;
            case 236:
            case 237:
            case 238:
            case 239:
                result = 105;
                break;
            case 241:
                result = 110;
                break;
            case 242:
            case 243:
            case 244:
            case 245:
            case 246:
            case 248:
                result = 111;
                break;
            case 249:
            case 250:
            case 251:
            case 252:
                result = 117;
                break;
            // Chars 253 and 255 give 121, while 254 has no case and becomes 63. Char 255 has no
            // counterpart at 223, which is unlisted.
            case 253:
            case 255:
                result = 121;
                break;
            // From 256 on, cases mostly come in pairs. The even char gives a byte in 65..90, and
            // the odd char gives the byte 32 higher: 256 gives 65 and 257 gives 97; 262 gives 67
            // and 263 gives 99.
            case 256:
                result = 65;
                break;
            case 257:
                result = 97;
                break;
            case 258:
                result = 65;
                break;
            case 259:
                result = 97;
                break;
            case 260:
                result = 65;
                break;
            case 261:
                result = 97;
                break;
            case 262:
                result = 67;
                break;
            case 263:
                result = 99;
                break;
            case 264:
                result = 67;
                break;
            case 265:
                result = 99;
                break;
            case 266:
                result = 67;
                break;
            case 267:
                result = 99;
                break;
            case 268:
                result = 67;
                break;
            case 269:
                result = 99;
                break;
            // Chars 270 and 272 both give 68, and 271 and 273 both give 100, so two different
            // pairs can share one pair of results.
            case 270:
                result = 68;
                break;
            case 271:
                result = 100;
                break;
            case 272:
                result = 68;
                break;
            case 273:
                result = 100;
                break;
            case 274:
                result = 69;
                break;
            case 275:
                result = 101;
                break;
            case 276:
                result = 69;
                break;
            case 277:
                result = 101;
                break;
            case 278:
                result = 69;
                break;
            case 279:
                result = 101;
                break;
            case 280:
                result = 69;
                break;
            case 281:
                result = 101;
                break;
            case 282:
                result = 69;
                break;
            case 283:
                result = 101;
                break;
            case 284:
                result = 71;
                break;
            case 285:
                result = 103;
                break;
            case 286:
                result = 71;
                break;
            case 287:
                result = 103;
                break;
            case 288:
                result = 71;
                break;
            case 289:
                result = 103;
                break;
            case 290:
                result = 71;
                break;
            case 291:
                result = 103;
                break;
            case 292:
                result = 72;
                break;
            case 293:
                result = 104;
                break;
            case 294:
                result = 72;
                break;
            case 295:
                result = 104;
                break;
            case 296:
                result = 73;
                break;
            case 297:
                result = 105;
                break;
            case 298:
                result = 73;
                break;
            case 299:
                result = 105;
                break;
            case 300:
                result = 73;
                break;
            case 301:
                result = 105;
                break;
            case 302:
                result = 73;
                break;
            case 303:
                result = 105;
                break;
            // Char 304 gives 73, but 305 has no case and becomes 63. Chars 306 and 307 are also
            // absent, which breaks the even/odd pairing before 308.
            case 304:
                result = 73;
                break;
            case 308:
                result = 74;
                break;
            case 309:
                result = 106;
                break;
            case 310:
                result = 75;
                break;
            case 311:
                result = 107;
                break;
            // Which char of a pair gets the lower byte changes across gaps. From 313 to 328 the
            // odd char gives the byte in 65..90, as with 313 giving 76 and 314 giving 108. After
            // the gap at 329..331, the even char leads again, with 332 giving 79.
            case 313:
                result = 76;
                break;
            case 314:
                result = 108;
                break;
            case 315:
                result = 76;
                break;
            case 316:
                result = 108;
                break;
            case 317:
                result = 76;
                break;
            case 318:
                result = 108;
                break;
            case 321:
                result = 76;
                break;
            case 322:
                result = 108;
                break;
            case 323:
                result = 78;
                break;
            case 324:
                result = 110;
                break;
            case 325:
                result = 78;
                break;
            case 326:
                result = 110;
                break;
            case 327:
                result = 78;
                break;
            case 328:
                result = 110;
                break;
            case 332:
                result = 79;
                break;
            case 333:
                result = 111;
                break;
            case 334:
                result = 79;
                break;
            case 335:
                result = 111;
                break;
            case 336:
                result = 79;
                break;
            case 337:
                result = 111;
                break;
            case 340:
                result = 82;
                break;
            case 341:
                result = 114;
                break;
            case 342:
                result = 82;
                break;
            case 343:
                result = 114;
                break;
            case 344:
                result = 82;
                break;
            case 345:
                result = 114;
                break;
            case 346:
                result = 83;
                break;
            case 347:
                result = 115;
                break;
            case 348:
                result = 83;
                break;
            case 349:
                result = 115;
                break;
            case 350:
                result = 83;
                break;
            case 351:
                result = 115;
                break;
            case 352:
                result = 83;
                break;
            case 353:
                result = 115;
                break;
            case 354:
                result = 84;
                break;
            case 355:
                result = 116;
                break;
            case 356:
                result = 84;
                break;
            case 357:
                result = 116;
                break;
            case 358:
                result = 84;
                break;
            case 359:
                result = 116;
                break;
            case 360:
                result = 85;
                break;
            case 361:
                result = 117;
                break;
            case 362:
                result = 85;
                break;
            case 363:
                result = 117;
                break;
            case 364:
                result = 85;
                break;
            case 365:
                result = 117;
                break;
            case 366:
                result = 85;
                break;
            case 367:
                result = 117;
                break;
            case 368:
                result = 85;
                break;
            case 369:
                result = 117;
                break;
            case 370:
                result = 85;
                break;
            case 371:
                result = 117;
                break;
            case 372:
                result = 87;
                break;
            case 373:
                result = 119;
                break;
            case 374:
                result = 89;
                break;
            case 375:
                result = 121;
                break;
            // Char 376 gives 89 and has no partner char, which interrupts the pairs. Char 383
            // below is skipped and becomes 63.
            case 376:
                result = 89;
                break;
            case 377:
                result = 90;
                break;
            case 378:
                result = 122;
                break;
            case 379:
                result = 90;
                break;
            case 380:
                result = 122;
                break;
            case 381:
                result = 90;
                break;
            case 382:
                result = 122;
                break;
            // Past 382 only scattered chars have cases, such as 384 giving 98 and 407 giving 73.
            // Every unlisted char between them gives 63.
            case 384:
                result = 98;
                break;
            case 407:
                result = 73;
                break;
            case 410:
                result = 108;
                break;
            case 415:
                result = 79;
                break;
            case 416:
                result = 79;
                break;
            case 417:
                result = 111;
                break;
            case 427:
                result = 116;
                break;
            case 430:
                result = 84;
                break;
            case 431:
                result = 85;
                break;
            case 432:
                result = 117;
                break;
            // Chars 461..476 return to strict pairs, with the odd char giving the byte in 65..90
            // and the even char the byte 32 higher: 461 gives 65 and 462 gives 97.
            case 461:
                result = 65;
                break;
            case 462:
                result = 97;
                break;
            case 463:
                result = 73;
                break;
            case 464:
                result = 105;
                break;
            case 465:
                result = 79;
                break;
            case 466:
                result = 111;
                break;
            case 467:
                result = 85;
                break;
            case 468:
                result = 117;
                break;
            case 469:
                result = 85;
                break;
            case 470:
                result = 117;
                break;
            case 471:
                result = 85;
                break;
            case 472:
                result = 117;
                break;
            case 473:
                result = 85;
                break;
            case 474:
                result = 117;
                break;
            case 475:
                result = 85;
                break;
            case 476:
                result = 117;
                break;
            case 478:
                result = 65;
                break;
            case 479:
                result = 97;
                break;
            case 484:
                result = 71;
                break;
            case 485:
                result = 103;
                break;
            case 486:
                result = 71;
                break;
            case 487:
                result = 103;
                break;
            case 488:
                result = 75;
                break;
            case 489:
                result = 107;
                break;
            case 490:
                result = 79;
                break;
            case 491:
                result = 111;
                break;
            case 492:
                result = 79;
                break;
            case 493:
                result = 111;
                break;
            case 496:
                result = 106;
                break;
            // From 8252 the cases jump far above the earlier ranges, and each listed char gets a
            // single byte; 8252 gives 33.
            case 8252:
                result = 33;
                break;
            // Chars 8592..8596 each get their own byte: 60, 94, 62, 118 and 45 in turn.
            case 8592:
                result = 60;
                break;
            case 8593:
                result = 94;
                break;
            case 8594:
                result = 62;
                break;
            case 8595:
                result = 118;
                break;
            case 8596:
                result = 45;
                break;
            // Several unrelated chars share 166. Because byteToUnicode maps key 166 to itself,
            // encoding 8597 and then decoding the result yields char 166.
            case 8597:
            case 8616:
            case 8962:
                result = 166;
                break;
            // Result 149 is above 127. (byte)149 is -107, which byteToChar masks back to 149 and
            // looks up, returning char 8226. So char 8729 comes back as 8226.
            case 8729:
                result = 149;
                break;
            case 8730:
                result = 118;
                break;
            case 8735:
                result = 76;
                break;
            // Char 9472 gives 45 and 9474 gives 166. Chars 9473 and 9475 have no case and give 63.
            case 9472:
                result = 45;
                break;
            case 9474:
                result = 166;
                break;
            case 9484:
                result = 45;
                break;
            // Char 9488 gives 172, another self-mapped byte, so it decodes as char 172.
            case 9488:
                result = 172;
                break;
            case 9492:
                result = 76;
                break;
            case 9496:
                result = 45;
                break;
            // Seven chars collapse to 43 here. Any char in the 9472..9580 span without its own
            // case gives 63.
            case 9500:
            case 9508:
            case 9524:
            case 9532:
            case 9578:
            case 9579:
            case 9580:
                result = 43;
                break;
            case 9516:
                result = 84;
                break;
            // Char 9552 gives 61, and 9553 gives 166, the same byte as 9474 above.
            case 9552:
                result = 61;
                break;
            case 9553:
                result = 166;
                break;
            case 9554:
                result = 45;
                break;
            // Chars 9555 and 9556 give 227. (byte)227 is -29, and byteToChar reads key 227 and
            // returns char 1075, so these chars decode as 1075 rather than as themselves.
            case 9555:
            case 9556:
                result = 227;
                break;
            case 9557:
            case 9558:
            case 9559:
                result = 172;
                break;
            case 9560:
            case 9561:
            case 9562:
                result = 76;
                break;
            case 9563:
            case 9564:
            case 9565:
                result = 45;
                break;
            case 9566:
            case 9567:
            case 9568:
            case 9569:
            case 9570:
            case 9571:
            case 9575:
            case 9576:
            case 9577:
                result = 166;
                break;
            case 9572:
            case 9573:
            case 9574:
                result = 84;
                break;
            // These six chars, which are not contiguous, all give 45.
            case 9600:
            case 9604:
            case 9608:
            case 9617:
            case 9618:
            case 9619:
                result = 45;
                break;
            case 9612:
            case 9616:
            case 9632:
                result = 166;
                break;
            case 9644:
                result = 45;
                break;
            case 9650:
                result = 94;
                break;
            case 9658:
                result = 62;
                break;
            // Char 9660 gives 161, which decodes through key 161 as char 1038, not as 9660.
            case 9660:
                result = 161;
                break;
            case 9668:
                result = 60;
                break;
            // Chars 9675, 9689 and 9788 below all give 48, so three different chars cannot be told
            // apart after encoding.
            case 9675:
                result = 48;
                break;
            case 9688:
                result = 149;
                break;
            case 9689:
                result = 48;
                break;
            case 9786:
            case 9787:
                result = 79;
                break;
            case 9788:
                result = 48;
                break;
            case 9792:
                result = 43;
                break;
            case 9794:
                result = 62;
                break;
            case 9824:
            case 9827:
            case 9829:
            case 9830:
                result = 166;
                break;
            // Chars 9834 and 9835 give 100. These are the last cases below 65281.
            case 9834:
            case 9835:
                result = 100;
                break;
            // Chars 65281..65374 each map to the char minus 65248: 65281 gives 33, 65313 gives 65
            // and 65374 gives 126. All of these results are at most 126, so the final cast leaves
            // them unchanged.
            case 65281:
                result = 33;
                break;
            case 65282:
                result = 34;
                break;
            case 65283:
                result = 35;
                break;
            case 65284:
                result = 36;
                break;
            case 65285:
                result = 37;
                break;
            case 65286:
                result = 38;
                break;
            case 65287:
                result = 39;
                break;
            case 65288:
                result = 40;
                break;
            case 65289:
                result = 41;
                break;
            case 65290:
                result = 42;
                break;
            case 65291:
                result = 43;
                break;
            case 65292:
                result = 44;
                break;
            case 65293:
                result = 45;
                break;
            case 65294:
                result = 46;
                break;
            case 65295:
                result = 47;
                break;
            case 65296:
                result = 48;
                break;
            case 65297:
                result = 49;
                break;
            case 65298:
                result = 50;
                break;
            case 65299:
                result = 51;
                break;
            case 65300:
                result = 52;
                break;
            case 65301:
                result = 53;
                break;
            case 65302:
                result = 54;
                break;
            case 65303:
                result = 55;
                break;
            case 65304:
                result = 56;
                break;
            case 65305:
                result = 57;
                break;
            case 65306:
                result = 58;
                break;
            case 65307:
                result = 59;
                break;
            case 65308:
                result = 60;
                break;
            case 65309:
                result = 61;
                break;
            case 65310:
                result = 62;
                break;
            // Char 65311 has no case, yet the default gives 63, which equals 65311 - 65248. The
            // whole run 65281..65374 therefore follows the same formula.
            case 65312:
                result = 64;
                break;
            case 65313:
                result = 65;
                break;
            case 65314:
                result = 66;
                break;
            case 65315:
                result = 67;
                break;
            case 65316:
                result = 68;
                break;
            case 65317:
                result = 69;
                break;
            case 65318:
                result = 70;
                break;
            case 65319:
                result = 71;
                break;
            case 65320:
                result = 72;
                break;
            case 65321:
                result = 73;
                break;
            case 65322:
                result = 74;
                break;
            case 65323:
                result = 75;
                break;
            case 65324:
                result = 76;
                break;
            case 65325:
                result = 77;
                break;
            case 65326:
                result = 78;
                break;
            case 65327:
                result = 79;
                break;
            case 65328:
                result = 80;
                break;
            case 65329:
                result = 81;
                break;
            case 65330:
                result = 82;
                break;
            case 65331:
                result = 83;
                break;
            case 65332:
                result = 84;
                break;
            case 65333:
                result = 85;
                break;
            case 65334:
                result = 86;
                break;
            case 65335:
                result = 87;
                break;
            case 65336:
                result = 88;
                break;
            case 65337:
                result = 89;
                break;
            case 65338:
                result = 90;
                break;
            case 65339:
                result = 91;
                break;
            case 65340:
                result = 92;
                break;
            case 65341:
                result = 93;
                break;
            case 65342:
                result = 94;
                break;
            case 65343:
                result = 95;
                break;
            case 65344:
                result = 96;
                break;
            case 65345:
                result = 97;
                break;
            case 65346:
                result = 98;
                break;
            case 65347:
                result = 99;
                break;
            case 65348:
                result = 100;
                break;
            case 65349:
                result = 101;
                break;
            case 65350:
                result = 102;
                break;
            case 65351:
                result = 103;
                break;
            case 65352:
                result = 104;
                break;
            case 65353:
                result = 105;
                break;
            case 65354:
                result = 106;
                break;
            case 65355:
                result = 107;
                break;
            case 65356:
                result = 108;
                break;
            case 65357:
                result = 109;
                break;
            case 65358:
                result = 110;
                break;
            case 65359:
                result = 111;
                break;
            case 65360:
                result = 112;
                break;
            case 65361:
                result = 113;
                break;
            case 65362:
                result = 114;
                break;
            case 65363:
                result = 115;
                break;
            case 65364:
                result = 116;
                break;
            case 65365:
                result = 117;
                break;
            case 65366:
                result = 118;
                break;
            case 65367:
                result = 119;
                break;
            case 65368:
                result = 120;
                break;
            case 65369:
                result = 121;
                break;
            case 65370:
                result = 122;
                break;
            case 65371:
                result = 123;
                break;
            case 65372:
                result = 124;
                break;
            case 65373:
                result = 125;
                break;
            case 65374:
                result = 126;
                break;
            // Any char without a table entry or a case becomes 63. That includes each half of a
            // surrogate pair, because this method sees one 16-bit char at a time. A code point
            // above 65535 whose two halves are each passed in yields two 63 bytes.
            default:
                result = 63;
                break;
        }
        // The int result is always in 0..255. Values above 127 wrap to negative bytes, so 166
        // becomes -90, and byteToChar recovers 166 with & 0xff.
        return (byte)result;
    }

    /**
     * Decodes one byte by reading byteToUnicode. The table has an entry for every key from 0 to
     * 255, so any byte value finds a char and the unboxing never meets null.
     */
    @Override
    protected char byteToChar(byte value) {
        // value & 0xff turns the signed byte into 0..255 before boxing. Without it, byte -64 would
        // look up key -64, get null and throw NullPointerException on intValue. With it, -64
        // becomes 192, which gives 1040, and the int narrows to char 1040. The largest table value
        // is 8482, so the narrowing to char loses nothing.
        return (char)byteToUnicode.get(value & 0xff).intValue();
    }
}
