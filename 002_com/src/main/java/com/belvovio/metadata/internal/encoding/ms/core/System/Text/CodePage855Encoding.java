/*
 * Converts between single bytes and chars using two static lookup tables that are filled once,
 * when the class is initialised. The 256-entry byte-to-char table is written out in full. The
 * char-to-byte table is built by inverting every pair, so the two agree for every char the table
 * holds. Decoding is a plain lookup of the unsigned byte value. Encoding first tries the inverted
 * table, then a switch that folds further char codes onto fixed bytes, and gives 63 for everything
 * else. Both conversions are overrides of SingleByteEncoding2, which receives 855 from the
 * constructor.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the two tables and the two conversion hooks. How the number passed up is used, and
 * when the hooks are called, is up to SingleByteEncoding2, so changes to mapping behaviour belong
 * in the tables and the two overrides below.
 */
public class CodePage855Encoding extends SingleByteEncoding2 {

    /**
     * Decoding table keyed by the unsigned byte value 0 to 255, with the char code as value. The
     * static block gives it exactly 256 entries, one per key, and byteToChar depends on that: a
     * missing key would make get return null and intValue throw. The map is static and
     * package-visible, so every instance and any class in the package share this one mutable map.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Encoding table, the inverse of byteToCharMap, filled only by the loop at the end of the
     * static block. Keys and values are boxed Integers, so a lookup must pass an int, not a char
     * or a byte, to find a match.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Keys 0 to 127 map to themselves. A byte in this range decodes to the char with the same
        // code, and through the inverted table that char encodes back to the same byte.
        byteToCharMap.put(0, 0);
        byteToCharMap.put(1, 1);
        byteToCharMap.put(2, 2);
        byteToCharMap.put(3, 3);
        byteToCharMap.put(4, 4);
        byteToCharMap.put(5, 5);
        byteToCharMap.put(6, 6);
        byteToCharMap.put(7, 7);
        byteToCharMap.put(8, 8);
        byteToCharMap.put(9, 9);
        byteToCharMap.put(10, 10);
        byteToCharMap.put(11, 11);
        byteToCharMap.put(12, 12);
        byteToCharMap.put(13, 13);
        byteToCharMap.put(14, 14);
        byteToCharMap.put(15, 15);
        byteToCharMap.put(16, 16);
        byteToCharMap.put(17, 17);
        byteToCharMap.put(18, 18);
        byteToCharMap.put(19, 19);
        byteToCharMap.put(20, 20);
        byteToCharMap.put(21, 21);
        byteToCharMap.put(22, 22);
        byteToCharMap.put(23, 23);
        byteToCharMap.put(24, 24);
        byteToCharMap.put(25, 25);
        byteToCharMap.put(26, 26);
        byteToCharMap.put(27, 27);
        byteToCharMap.put(28, 28);
        byteToCharMap.put(29, 29);
        byteToCharMap.put(30, 30);
        byteToCharMap.put(31, 31);
        byteToCharMap.put(32, 32);
        byteToCharMap.put(33, 33);
        byteToCharMap.put(34, 34);
        byteToCharMap.put(35, 35);
        byteToCharMap.put(36, 36);
        byteToCharMap.put(37, 37);
        byteToCharMap.put(38, 38);
        byteToCharMap.put(39, 39);
        byteToCharMap.put(40, 40);
        byteToCharMap.put(41, 41);
        byteToCharMap.put(42, 42);
        byteToCharMap.put(43, 43);
        byteToCharMap.put(44, 44);
        byteToCharMap.put(45, 45);
        byteToCharMap.put(46, 46);
        byteToCharMap.put(47, 47);
        byteToCharMap.put(48, 48);
        byteToCharMap.put(49, 49);
        byteToCharMap.put(50, 50);
        byteToCharMap.put(51, 51);
        byteToCharMap.put(52, 52);
        byteToCharMap.put(53, 53);
        byteToCharMap.put(54, 54);
        byteToCharMap.put(55, 55);
        byteToCharMap.put(56, 56);
        byteToCharMap.put(57, 57);
        byteToCharMap.put(58, 58);
        byteToCharMap.put(59, 59);
        byteToCharMap.put(60, 60);
        byteToCharMap.put(61, 61);
        byteToCharMap.put(62, 62);
        byteToCharMap.put(63, 63);
        byteToCharMap.put(64, 64);
        byteToCharMap.put(65, 65);
        byteToCharMap.put(66, 66);
        byteToCharMap.put(67, 67);
        byteToCharMap.put(68, 68);
        byteToCharMap.put(69, 69);
        byteToCharMap.put(70, 70);
        byteToCharMap.put(71, 71);
        byteToCharMap.put(72, 72);
        byteToCharMap.put(73, 73);
        byteToCharMap.put(74, 74);
        byteToCharMap.put(75, 75);
        byteToCharMap.put(76, 76);
        byteToCharMap.put(77, 77);
        byteToCharMap.put(78, 78);
        byteToCharMap.put(79, 79);
        byteToCharMap.put(80, 80);
        byteToCharMap.put(81, 81);
        byteToCharMap.put(82, 82);
        byteToCharMap.put(83, 83);
        byteToCharMap.put(84, 84);
        byteToCharMap.put(85, 85);
        byteToCharMap.put(86, 86);
        byteToCharMap.put(87, 87);
        byteToCharMap.put(88, 88);
        byteToCharMap.put(89, 89);
        byteToCharMap.put(90, 90);
        byteToCharMap.put(91, 91);
        byteToCharMap.put(92, 92);
        byteToCharMap.put(93, 93);
        byteToCharMap.put(94, 94);
        byteToCharMap.put(95, 95);
        byteToCharMap.put(96, 96);
        byteToCharMap.put(97, 97);
        byteToCharMap.put(98, 98);
        byteToCharMap.put(99, 99);
        byteToCharMap.put(100, 100);
        byteToCharMap.put(101, 101);
        byteToCharMap.put(102, 102);
        byteToCharMap.put(103, 103);
        byteToCharMap.put(104, 104);
        byteToCharMap.put(105, 105);
        byteToCharMap.put(106, 106);
        byteToCharMap.put(107, 107);
        byteToCharMap.put(108, 108);
        byteToCharMap.put(109, 109);
        byteToCharMap.put(110, 110);
        byteToCharMap.put(111, 111);
        byteToCharMap.put(112, 112);
        byteToCharMap.put(113, 113);
        byteToCharMap.put(114, 114);
        byteToCharMap.put(115, 115);
        byteToCharMap.put(116, 116);
        byteToCharMap.put(117, 117);
        byteToCharMap.put(118, 118);
        byteToCharMap.put(119, 119);
        byteToCharMap.put(120, 120);
        byteToCharMap.put(121, 121);
        byteToCharMap.put(122, 122);
        byteToCharMap.put(123, 123);
        byteToCharMap.put(124, 124);
        byteToCharMap.put(125, 125);
        byteToCharMap.put(126, 126);
        byteToCharMap.put(127, 127);
        // From 128 up, values no longer equal their keys. Byte 128 holds 1106, so decoding the
        // signed byte -128 gives char 1106. Encoding char 1106 gives 128, which the byte cast
        // stores as -128.
        byteToCharMap.put(128, 1106);
        byteToCharMap.put(129, 1026);
        byteToCharMap.put(130, 1107);
        byteToCharMap.put(131, 1027);
        byteToCharMap.put(132, 1105);
        byteToCharMap.put(133, 1025);
        byteToCharMap.put(134, 1108);
        byteToCharMap.put(135, 1028);
        byteToCharMap.put(136, 1109);
        byteToCharMap.put(137, 1029);
        byteToCharMap.put(138, 1110);
        byteToCharMap.put(139, 1030);
        byteToCharMap.put(140, 1111);
        byteToCharMap.put(141, 1031);
        byteToCharMap.put(142, 1112);
        byteToCharMap.put(143, 1032);
        byteToCharMap.put(144, 1113);
        byteToCharMap.put(145, 1033);
        byteToCharMap.put(146, 1114);
        byteToCharMap.put(147, 1034);
        byteToCharMap.put(148, 1115);
        byteToCharMap.put(149, 1035);
        byteToCharMap.put(150, 1116);
        byteToCharMap.put(151, 1036);
        byteToCharMap.put(152, 1118);
        byteToCharMap.put(153, 1038);
        byteToCharMap.put(154, 1119);
        byteToCharMap.put(155, 1039);
        byteToCharMap.put(156, 1102);
        byteToCharMap.put(157, 1070);
        byteToCharMap.put(158, 1098);
        byteToCharMap.put(159, 1066);
        byteToCharMap.put(160, 1072);
        byteToCharMap.put(161, 1040);
        byteToCharMap.put(162, 1073);
        byteToCharMap.put(163, 1041);
        byteToCharMap.put(164, 1094);
        byteToCharMap.put(165, 1062);
        byteToCharMap.put(166, 1076);
        byteToCharMap.put(167, 1044);
        byteToCharMap.put(168, 1077);
        byteToCharMap.put(169, 1045);
        byteToCharMap.put(170, 1092);
        byteToCharMap.put(171, 1060);
        byteToCharMap.put(172, 1075);
        byteToCharMap.put(173, 1043);
        // Not every upper value is large: key 174 holds 171 and key 175 holds 187. Chars 171 and
        // 187 therefore encode through the table and never reach the switch.
        byteToCharMap.put(174, 171);
        byteToCharMap.put(175, 187);
        byteToCharMap.put(176, 9617);
        byteToCharMap.put(177, 9618);
        byteToCharMap.put(178, 9619);
        byteToCharMap.put(179, 9474);
        byteToCharMap.put(180, 9508);
        byteToCharMap.put(181, 1093);
        byteToCharMap.put(182, 1061);
        byteToCharMap.put(183, 1080);
        byteToCharMap.put(184, 1048);
        byteToCharMap.put(185, 9571);
        byteToCharMap.put(186, 9553);
        byteToCharMap.put(187, 9559);
        byteToCharMap.put(188, 9565);
        byteToCharMap.put(189, 1081);
        byteToCharMap.put(190, 1049);
        byteToCharMap.put(191, 9488);
        byteToCharMap.put(192, 9492);
        byteToCharMap.put(193, 9524);
        byteToCharMap.put(194, 9516);
        byteToCharMap.put(195, 9500);
        byteToCharMap.put(196, 9472);
        byteToCharMap.put(197, 9532);
        byteToCharMap.put(198, 1082);
        byteToCharMap.put(199, 1050);
        byteToCharMap.put(200, 9562);
        byteToCharMap.put(201, 9556);
        byteToCharMap.put(202, 9577);
        byteToCharMap.put(203, 9574);
        byteToCharMap.put(204, 9568);
        byteToCharMap.put(205, 9552);
        byteToCharMap.put(206, 9580);
        byteToCharMap.put(207, 164);
        byteToCharMap.put(208, 1083);
        byteToCharMap.put(209, 1051);
        byteToCharMap.put(210, 1084);
        byteToCharMap.put(211, 1052);
        byteToCharMap.put(212, 1085);
        byteToCharMap.put(213, 1053);
        byteToCharMap.put(214, 1086);
        byteToCharMap.put(215, 1054);
        byteToCharMap.put(216, 1087);
        byteToCharMap.put(217, 9496);
        byteToCharMap.put(218, 9484);
        byteToCharMap.put(219, 9608);
        byteToCharMap.put(220, 9604);
        byteToCharMap.put(221, 1055);
        byteToCharMap.put(222, 1103);
        byteToCharMap.put(223, 9600);
        byteToCharMap.put(224, 1071);
        byteToCharMap.put(225, 1088);
        byteToCharMap.put(226, 1056);
        byteToCharMap.put(227, 1089);
        byteToCharMap.put(228, 1057);
        byteToCharMap.put(229, 1090);
        byteToCharMap.put(230, 1058);
        byteToCharMap.put(231, 1091);
        byteToCharMap.put(232, 1059);
        byteToCharMap.put(233, 1078);
        byteToCharMap.put(234, 1046);
        byteToCharMap.put(235, 1074);
        byteToCharMap.put(236, 1042);
        byteToCharMap.put(237, 1100);
        byteToCharMap.put(238, 1068);
        byteToCharMap.put(239, 8470);
        byteToCharMap.put(240, 173);
        byteToCharMap.put(241, 1099);
        byteToCharMap.put(242, 1067);
        byteToCharMap.put(243, 1079);
        byteToCharMap.put(244, 1047);
        byteToCharMap.put(245, 1096);
        byteToCharMap.put(246, 1064);
        byteToCharMap.put(247, 1101);
        byteToCharMap.put(248, 1069);
        byteToCharMap.put(249, 1097);
        byteToCharMap.put(250, 1065);
        byteToCharMap.put(251, 1095);
        byteToCharMap.put(252, 1063);
        byteToCharMap.put(253, 167);
        byteToCharMap.put(254, 9632);
        // Last of the 256 entries. The reverse loop below has to come after every put, since a
        // pair added after it would be missing from charToByteMap and would encode through the
        // switch or as 63.
        byteToCharMap.put(255, 160);

        // Reverse lookup: character code -> byte
        for (Map.Entry<Integer, Integer> mapEntry : byteToCharMap.entrySet()) {
            // Flips each entry so the char code becomes the key. If two bytes held the same char,
            // only one pair would survive, and which one would depend on HashMap iteration order.
            // With distinct values, each table char maps back to exactly one byte.
            charToByteMap.put(mapEntry.getValue(), mapEntry.getKey());
        }
    }

    /**
     * Passes 855 to the SingleByteEncoding2 constructor. The constructor does no table work: the
     * maps are static and already filled when the class was initialised, before any constructor
     * can run, and every instance shares them.
     */
    public CodePage855Encoding() {
        super(855);
    }

    /**
     * Encodes one char in two stages. An exact hit in charToByteMap returns the byte whose
     * decoding gives c back. Only a miss reaches the switch, so a switch case can never override a
     * char the table holds. The result is an int narrowed to a byte, so values 128 to 255 come
     * back negative; for example 255 becomes -1. A caller needing the unsigned value has to mask
     * with 0xFF, as byteToChar does.
     */
    @Override
    protected byte charToByte(char c) {
        // The cast to int matters. Without it, c would box to a Character, which never equals the
        // Integer keys. Every lookup would then miss, and all chars, even 0 to 127, would fall
        // through to the switch.
        if (charToByteMap.containsKey((int) c)) {
            // Narrowing keeps the low eight bits of the stored key, so key 128 gives byte -128 and
            // key 65 gives 65.
            return (byte) charToByteMap.get((int) c).intValue();
        }

        // Characters outside the code page fall back to a similar byte, or '?' by default
        int result;
        // The switch compares the char's code with int labels, and every label is below 65536, so
        // each fits in a char. Any c reaching this point is not a value in byteToCharMap, so no
        // byte can decode back to it. Encoding is therefore lossy here: decoding the chosen byte
        // always gives a different char than c.
        switch (c) {
            // The first group covers codes 169 to 255 that the table lacks. For example, char 192
            // gives 65 and byteToChar(65) returns 65, so a round trip turns 192 into 65.
            case 169:
                result = 99;
                break;
            case 172:
                result = 45;
                break;
            case 174:
                result = 82;
                break;
            case 176:
                result = 111;
                break;
            case 177:
                result = 43;
                break;
            case 181:
                result = 117;
                break;
            case 182:
                result = 20;
                break;
            case 183:
                result = 7;
                break;
            // Neighbouring codes share one result: 192 through 197 all give 65. Once encoded,
            // these six chars cannot be told apart.
            case 192:
                result = 65;
                break;
            case 193:
                result = 65;
                break;
            case 194:
                result = 65;
                break;
            case 195:
                result = 65;
                break;
            case 196:
                result = 65;
                break;
            case 197:
                result = 65;
                break;
            case 199:
                result = 67;
                break;
            case 200:
                result = 69;
                break;
            case 201:
                result = 69;
                break;
            case 202:
                result = 69;
                break;
            case 203:
                result = 69;
                break;
            case 204:
                result = 73;
                break;
            case 205:
                result = 73;
                break;
            case 206:
                result = 73;
                break;
            case 207:
                result = 73;
                break;
            case 209:
                result = 78;
                break;
            case 210:
                result = 79;
                break;
            case 211:
                result = 79;
                break;
            case 212:
                result = 79;
                break;
            case 213:
                result = 79;
                break;
            case 214:
                result = 79;
                break;
            case 216:
                result = 79;
                break;
            case 217:
                result = 85;
                break;
            case 218:
                result = 85;
                break;
            case 219:
                result = 85;
                break;
            case 220:
                result = 85;
                break;
            case 221:
                result = 89;
                break;
            case 224:
                result = 97;
                break;
            case 225:
                result = 97;
                break;
            case 226:
                result = 97;
                break;
            case 227:
                result = 97;
                break;
            case 228:
                result = 97;
                break;
            case 229:
                result = 97;
                break;
            case 231:
                result = 99;
                break;
            case 232:
                result = 101;
                break;
            case 233:
                result = 101;
                break;
            case 234:
                result = 101;
                break;
            case 235:
                result = 101;
                break;
            case 236:
                result = 105;
                break;
            case 237:
                result = 105;
                break;
            case 238:
                result = 105;
                break;
            case 239:
                result = 105;
                break;
            case 241:
                result = 110;
                break;
            case 242:
                result = 111;
                break;
            case 243:
                result = 111;
                break;
            case 244:
                result = 111;
                break;
            case 245:
                result = 111;
                break;
            case 246:
                result = 111;
                break;
            case 248:
                result = 111;
                break;
            case 249:
                result = 117;
                break;
            case 250:
                result = 117;
                break;
            case 251:
                result = 117;
                break;
            case 252:
                result = 117;
                break;
            case 255:
                result = 121;
                break;
            // From 256 the cases mostly come in pairs of adjacent codes whose results differ by
            // 32; for example 256 gives 65 and 257 gives 97. Gaps such as 305 to 307 have no case
            // and fall to the default.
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
            case 384:
                result = 98;
                break;
            // Scattered codes from 384 to 496 follow, each listed on its own because the results
            // follow no formula; for example 407 gives 73 while 410 gives 108.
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
            // Codes from 8211 onward mostly map to bytes below 128. Several map to small values,
            // such as 8226 to 7 and 8593 to 24, which the identity half of the table decodes to
            // those same small codes.
            case 8211:
                result = 45;
                break;
            case 8212:
                result = 45;
                break;
            case 8216:
                result = 39;
                break;
            case 8217:
                result = 39;
                break;
            case 8218:
                result = 39;
                break;
            case 8220:
                result = 34;
                break;
            case 8221:
                result = 34;
                break;
            case 8222:
                result = 34;
                break;
            case 8224:
                result = 43;
                break;
            case 8225:
                result = 43;
                break;
            case 8226:
                result = 7;
                break;
            case 8230:
                result = 58;
                break;
            case 8240:
                result = 37;
                break;
            case 8249:
                result = 60;
                break;
            case 8250:
                result = 62;
                break;
            case 8252:
                result = 19;
                break;
            case 8482:
                result = 84;
                break;
            case 8592:
                result = 27;
                break;
            case 8593:
                result = 24;
                break;
            case 8594:
                result = 26;
                break;
            case 8595:
                result = 25;
                break;
            case 8596:
                result = 29;
                break;
            case 8597:
                result = 18;
                break;
            case 8616:
                result = 23;
                break;
            case 8729:
                result = 7;
                break;
            case 8730:
                result = 118;
                break;
            case 8735:
                result = 28;
                break;
            case 8962:
                result = 127;
                break;
            // These results exceed 127, so the final cast wraps them. Char 9554 gives 201, stored
            // as byte -55; byteToChar(-55) masks back to 201 and returns 9556, a code the table
            // does hold. Both 9554 and 9555 end up as 9556 after a round trip.
            case 9554:
                result = 201;
                break;
            case 9555:
                result = 201;
                break;
            case 9557:
                result = 187;
                break;
            case 9558:
                result = 187;
                break;
            case 9560:
                result = 200;
                break;
            case 9561:
                result = 200;
                break;
            case 9563:
                result = 188;
                break;
            case 9564:
                result = 188;
                break;
            case 9566:
                result = 204;
                break;
            case 9567:
                result = 204;
                break;
            case 9569:
                result = 185;
                break;
            case 9570:
                result = 185;
                break;
            case 9572:
                result = 203;
                break;
            case 9573:
                result = 203;
                break;
            case 9575:
                result = 202;
                break;
            case 9576:
                result = 202;
                break;
            case 9578:
                result = 206;
                break;
            case 9579:
                result = 206;
                break;
            // Both 9612 and 9616 fall back to 219, which decodes to 9608. The two codes merge
            // after encoding.
            case 9612:
                result = 219;
                break;
            case 9616:
                result = 219;
                break;
            case 9644:
                result = 22;
                break;
            case 9650:
                result = 30;
                break;
            case 9658:
                result = 16;
                break;
            case 9660:
                result = 31;
                break;
            case 9668:
                result = 17;
                break;
            case 9675:
                result = 9;
                break;
            case 9688:
                result = 8;
                break;
            case 9689:
                result = 10;
                break;
            // The results 1, 2, 15, 12 and 11 lie in the identity range, so these codes decode to
            // those small values, not to anything near c.
            case 9786:
                result = 1;
                break;
            case 9787:
                result = 2;
                break;
            case 9788:
                result = 15;
                break;
            case 9792:
                result = 12;
                break;
            case 9794:
                result = 11;
                break;
            // These four codes share 127, as 8962 does above, so five inputs encode to the same
            // byte.
            case 9824:
                result = 127;
                break;
            case 9827:
                result = 127;
                break;
            case 9829:
                result = 127;
                break;
            case 9830:
                result = 127;
                break;
            case 9834:
                result = 100;
                break;
            case 9835:
                result = 100;
                break;
            // Any char that neither the table nor a case above covers becomes 63. Every surrogate
            // char, codes 55296 to 57343, has no case and so also gives 63. This method raises
            // nothing for unmappable input, so the caller gets no signal that a char was replaced.
            default:
                result = 63;
                break;
        }
        // The narrowing cast is where results of 128 and above turn negative; results below 128
        // pass through unchanged.
        return (byte) result;
    }

    /**
     * Decodes one byte. Masking with 0xFF turns the signed range -128 to 127 into the 0 to 255
     * keys the table uses; for example -1 becomes 255, which holds 160. All 256 keys are present,
     * so get never returns null here and intValue cannot throw for any byte value.
     */
    @Override
    protected char byteToChar(byte b) {
        // The mask also yields an int, which boxes to an Integer matching the map keys. Looking up
        // b itself would box to a Byte, miss every key, and make intValue throw on the null
        // result.
        return (char) byteToCharMap.get(b & 0xFF).intValue();
    }
}
