/*
 * Converts between single bytes and chars through one fixed 256-entry table, with a lossy fallback
 * for chars the table lacks. A static initializer fills byteToChar for every byte from 0 to 255
 * and then inverts it into charToByte. Both maps are therefore complete before any instance
 * exists, and all instances share them. encode first looks the char up in charToByte; on a miss it
 * walks a large switch that picks an ASCII byte between 32 and 126, and anything unlisted becomes
 * 63. decode masks the signed byte to 0 to 255 and reads byteToChar, so it handles every byte
 * value.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own; the two static maps do all the work, so creating many
 * instances costs nothing beyond the parent constructor.
 */
public class Latin3Encoding extends SingleByteEncoding2 {
    /**
     * Decoding table: keys are the unsigned byte values 0 to 255, and values are char code points,
     * one entry per key. The map is static and mutable, so a put here after class initialization
     * would change decoding for every instance and leave charToByte out of step.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * Encoding table, filled only by the loop at the end of the static block as the exact inverse
     * of byteToChar. Its keys are Integer code points, so a lookup must box an int, not a
     * Character; a Character key never equals an Integer key and would always miss.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    static {
        // Bytes 0 through 160 decode to the code point with the same number, so in this range
        // decode is a plain widening. For example, byte 65 gives char 65, and encoding char 65
        // finds key 65 in charToByte and returns byte 65.
        byteToChar.put(0, 0); //00
        byteToChar.put(1, 1); //01
        byteToChar.put(2, 2); //02
        byteToChar.put(3, 3); //03
        byteToChar.put(4, 4); //04
        byteToChar.put(5, 5); //05
        byteToChar.put(6, 6); //06
        byteToChar.put(7, 7); //07
        byteToChar.put(8, 8); //08
        byteToChar.put(9, 9); //09
        byteToChar.put(10, 10); //0A
        byteToChar.put(11, 11); //0B
        byteToChar.put(12, 12); //0C
        byteToChar.put(13, 13); //0D
        byteToChar.put(14, 14); //0E
        byteToChar.put(15, 15); //0F
        byteToChar.put(16, 16); //10
        byteToChar.put(17, 17); //11
        byteToChar.put(18, 18); //12
        byteToChar.put(19, 19); //13
        byteToChar.put(20, 20); //14
        byteToChar.put(21, 21); //15
        byteToChar.put(22, 22); //16
        byteToChar.put(23, 23); //17
        byteToChar.put(24, 24); //18
        byteToChar.put(25, 25); //19
        byteToChar.put(26, 26); //1A
        byteToChar.put(27, 27); //1B
        byteToChar.put(28, 28); //1C
        byteToChar.put(29, 29); //1D
        byteToChar.put(30, 30); //1E
        byteToChar.put(31, 31); //1F
        byteToChar.put(32, 32); //20
        byteToChar.put(33, 33); //21
        byteToChar.put(34, 34); //22
        byteToChar.put(35, 35); //23
        byteToChar.put(36, 36); //24
        byteToChar.put(37, 37); //25
        byteToChar.put(38, 38); //26
        byteToChar.put(39, 39); //27
        byteToChar.put(40, 40); //28
        byteToChar.put(41, 41); //29
        byteToChar.put(42, 42); //2A
        byteToChar.put(43, 43); //2B
        byteToChar.put(44, 44); //2C
        byteToChar.put(45, 45); //2D
        byteToChar.put(46, 46); //2E
        byteToChar.put(47, 47); //2F
        byteToChar.put(48, 48); //30
        byteToChar.put(49, 49); //31
        byteToChar.put(50, 50); //32
        byteToChar.put(51, 51); //33
        byteToChar.put(52, 52); //34
        byteToChar.put(53, 53); //35
        byteToChar.put(54, 54); //36
        byteToChar.put(55, 55); //37
        byteToChar.put(56, 56); //38
        byteToChar.put(57, 57); //39
        byteToChar.put(58, 58); //3A
        byteToChar.put(59, 59); //3B
        byteToChar.put(60, 60); //3C
        byteToChar.put(61, 61); //3D
        byteToChar.put(62, 62); //3E
        byteToChar.put(63, 63); //3F
        byteToChar.put(64, 64); //40
        byteToChar.put(65, 65); //41
        byteToChar.put(66, 66); //42
        byteToChar.put(67, 67); //43
        byteToChar.put(68, 68); //44
        byteToChar.put(69, 69); //45
        byteToChar.put(70, 70); //46
        byteToChar.put(71, 71); //47
        byteToChar.put(72, 72); //48
        byteToChar.put(73, 73); //49
        byteToChar.put(74, 74); //4A
        byteToChar.put(75, 75); //4B
        byteToChar.put(76, 76); //4C
        byteToChar.put(77, 77); //4D
        byteToChar.put(78, 78); //4E
        byteToChar.put(79, 79); //4F
        byteToChar.put(80, 80); //50
        byteToChar.put(81, 81); //51
        byteToChar.put(82, 82); //52
        byteToChar.put(83, 83); //53
        byteToChar.put(84, 84); //54
        byteToChar.put(85, 85); //55
        byteToChar.put(86, 86); //56
        byteToChar.put(87, 87); //57
        byteToChar.put(88, 88); //58
        byteToChar.put(89, 89); //59
        byteToChar.put(90, 90); //5A
        byteToChar.put(91, 91); //5B
        byteToChar.put(92, 92); //5C
        byteToChar.put(93, 93); //5D
        byteToChar.put(94, 94); //5E
        byteToChar.put(95, 95); //5F
        byteToChar.put(96, 96); //60
        byteToChar.put(97, 97); //61
        byteToChar.put(98, 98); //62
        byteToChar.put(99, 99); //63
        byteToChar.put(100, 100); //64
        byteToChar.put(101, 101); //65
        byteToChar.put(102, 102); //66
        byteToChar.put(103, 103); //67
        byteToChar.put(104, 104); //68
        byteToChar.put(105, 105); //69
        byteToChar.put(106, 106); //6A
        byteToChar.put(107, 107); //6B
        byteToChar.put(108, 108); //6C
        byteToChar.put(109, 109); //6D
        byteToChar.put(110, 110); //6E
        byteToChar.put(111, 111); //6F
        byteToChar.put(112, 112); //70
        byteToChar.put(113, 113); //71
        byteToChar.put(114, 114); //72
        byteToChar.put(115, 115); //73
        byteToChar.put(116, 116); //74
        byteToChar.put(117, 117); //75
        byteToChar.put(118, 118); //76
        byteToChar.put(119, 119); //77
        byteToChar.put(120, 120); //78
        byteToChar.put(121, 121); //79
        byteToChar.put(122, 122); //7A
        byteToChar.put(123, 123); //7B
        byteToChar.put(124, 124); //7C
        byteToChar.put(125, 125); //7D
        byteToChar.put(126, 126); //7E
        byteToChar.put(127, 127); //7F
        byteToChar.put(128, 128); //80
        byteToChar.put(129, 129); //81
        byteToChar.put(130, 130); //82
        byteToChar.put(131, 131); //83
        byteToChar.put(132, 132); //84
        byteToChar.put(133, 133); //85
        byteToChar.put(134, 134); //86
        byteToChar.put(135, 135); //87
        byteToChar.put(136, 136); //88
        byteToChar.put(137, 137); //89
        byteToChar.put(138, 138); //8A
        byteToChar.put(139, 139); //8B
        byteToChar.put(140, 140); //8C
        byteToChar.put(141, 141); //8D
        byteToChar.put(142, 142); //8E
        byteToChar.put(143, 143); //8F
        byteToChar.put(144, 144); //90
        byteToChar.put(145, 145); //91
        byteToChar.put(146, 146); //92
        byteToChar.put(147, 147); //93
        byteToChar.put(148, 148); //94
        byteToChar.put(149, 149); //95
        byteToChar.put(150, 150); //96
        byteToChar.put(151, 151); //97
        byteToChar.put(152, 152); //98
        byteToChar.put(153, 153); //99
        byteToChar.put(154, 154); //9A
        byteToChar.put(155, 155); //9B
        byteToChar.put(156, 156); //9C
        byteToChar.put(157, 157); //9D
        byteToChar.put(158, 158); //9E
        byteToChar.put(159, 159); //9F
        byteToChar.put(160, 160); //A0
        // From byte 161 upward the table mixes same-number entries with bytes that decode above
        // 255. Byte 161 decodes to 294, so char 294 becomes a charToByte key and encodes back to
        // byte 161, which Java holds as -95. Char 161 itself gets no entry and is left to the
        // fallback switch in encode.
        byteToChar.put(161, 294); //A1
        byteToChar.put(162, 728); //A2
        byteToChar.put(163, 163); //A3
        byteToChar.put(164, 164); //A4
        // Bytes 165, 174, 190, 195, 208, 227 and 240 decode to the consecutive values 63477
        // through 63483. These values sit in both maps like any other entry, so each one
        // round-trips to its byte. The chars 165, 174, 190, 195, 208, 227 and 240 are not keys in
        // charToByte at all.
        byteToChar.put(165, 63477); //A5
        byteToChar.put(166, 292); //A6
        byteToChar.put(167, 167); //A7
        byteToChar.put(168, 168); //A8
        byteToChar.put(169, 304); //A9
        byteToChar.put(170, 350); //AA
        byteToChar.put(171, 286); //AB
        byteToChar.put(172, 308); //AC
        byteToChar.put(173, 173); //AD
        byteToChar.put(174, 63478); //AE
        byteToChar.put(175, 379); //AF
        byteToChar.put(176, 176); //B0
        byteToChar.put(177, 295); //B1
        byteToChar.put(178, 178); //B2
        byteToChar.put(179, 179); //B3
        byteToChar.put(180, 180); //B4
        byteToChar.put(181, 181); //B5
        byteToChar.put(182, 293); //B6
        byteToChar.put(183, 183); //B7
        byteToChar.put(184, 184); //B8
        byteToChar.put(185, 305); //B9
        byteToChar.put(186, 351); //BA
        byteToChar.put(187, 287); //BB
        byteToChar.put(188, 309); //BC
        byteToChar.put(189, 189); //BD
        byteToChar.put(190, 63479); //BE
        byteToChar.put(191, 380); //BF
        byteToChar.put(192, 192); //C0
        byteToChar.put(193, 193); //C1
        byteToChar.put(194, 194); //C2
        byteToChar.put(195, 63480); //C3
        byteToChar.put(196, 196); //C4
        byteToChar.put(197, 266); //C5
        byteToChar.put(198, 264); //C6
        byteToChar.put(199, 199); //C7
        byteToChar.put(200, 200); //C8
        byteToChar.put(201, 201); //C9
        byteToChar.put(202, 202); //CA
        byteToChar.put(203, 203); //CB
        byteToChar.put(204, 204); //CC
        byteToChar.put(205, 205); //CD
        byteToChar.put(206, 206); //CE
        byteToChar.put(207, 207); //CF
        byteToChar.put(208, 63481); //D0
        byteToChar.put(209, 209); //D1
        byteToChar.put(210, 210); //D2
        byteToChar.put(211, 211); //D3
        byteToChar.put(212, 212); //D4
        byteToChar.put(213, 288); //D5
        byteToChar.put(214, 214); //D6
        byteToChar.put(215, 215); //D7
        byteToChar.put(216, 284); //D8
        byteToChar.put(217, 217); //D9
        byteToChar.put(218, 218); //DA
        byteToChar.put(219, 219); //DB
        byteToChar.put(220, 220); //DC
        // Bytes 221 and 253 decode to 364 and 365, so chars 221 and 253 miss the table in encode
        // and fall back to 89 and 121.
        byteToChar.put(221, 364); //DD
        byteToChar.put(222, 348); //DE
        byteToChar.put(223, 223); //DF
        byteToChar.put(224, 224); //E0
        byteToChar.put(225, 225); //E1
        byteToChar.put(226, 226); //E2
        byteToChar.put(227, 63482); //E3
        byteToChar.put(228, 228); //E4
        byteToChar.put(229, 267); //E5
        byteToChar.put(230, 265); //E6
        byteToChar.put(231, 231); //E7
        byteToChar.put(232, 232); //E8
        byteToChar.put(233, 233); //E9
        byteToChar.put(234, 234); //EA
        byteToChar.put(235, 235); //EB
        byteToChar.put(236, 236); //EC
        byteToChar.put(237, 237); //ED
        byteToChar.put(238, 238); //EE
        byteToChar.put(239, 239); //EF
        byteToChar.put(240, 63483); //F0
        byteToChar.put(241, 241); //F1
        byteToChar.put(242, 242); //F2
        byteToChar.put(243, 243); //F3
        byteToChar.put(244, 244); //F4
        byteToChar.put(245, 289); //F5
        byteToChar.put(246, 246); //F6
        byteToChar.put(247, 247); //F7
        byteToChar.put(248, 285); //F8
        byteToChar.put(249, 249); //F9
        byteToChar.put(250, 250); //FA
        byteToChar.put(251, 251); //FB
        byteToChar.put(252, 252); //FC
        byteToChar.put(253, 365); //FD
        byteToChar.put(254, 349); //FE
        // Byte 255 is the last key; with every key from 0 to 255 present, decode always finds an
        // entry. Removing a key would make get return null for that byte, and the intValue call in
        // decode would then throw a NullPointerException.
        byteToChar.put(255, 729); //FF
        // Inverts the finished table. HashMap iteration order is unspecified, so if two bytes ever
        // decoded to the same value, the surviving charToByte entry would depend on that order.
        // With the 256 distinct values above, charToByte ends up with 256 entries and
        // encode(decode(b)) equals b for every byte b. The loop must stay last in the block so
        // that it sees every byteToChar entry.
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet()) {
            charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Every instance passes the same value, 28593, to the SingleByteEncoding2 constructor; nothing
     * else is set per instance because both tables are static.
     */
    public Latin3Encoding() {
        super(28593);
    }

    /**
     * Encodes in two tiers. An exact table hit returns the byte that decodes back to ch. A miss
     * falls through to a switch that picks one byte from 32 to 126, or 63 for anything unlisted.
     * Only the first tier is reversible: a fallback byte decodes to its own ASCII value, not to
     * ch.
     */
    @Override
    protected byte encode(char ch) {
        // The (int) cast makes ch box to an Integer, which matches the map's key type; boxing it
        // as a Character would make containsKey always false and send every char to the fallback.
        if (charToByte.containsKey((int) ch))
            return (byte) charToByte.get((int) ch).byteValue();

        // Characters outside the code page fall back to a similar ASCII character, or '?'
        int index = 0;
        // Every case below sets index to a value from 32 to 126. None of the listed chars is a
        // charToByte key, so each case is reachable. Chars the table already covers, such as 264
        // to 267 or 292 to 295, have no case because the lookup above returns first.
        switch (ch) {
            // The chars 161 to 255 listed here have no table entry because their bytes decode to
            // other values. Byte 161 decodes to 294, so char 161 misses the lookup and becomes 33.
            // Chars in that range with no case, such as 190 or 240, reach the default.
            case (char)161:
                index = 33;
                break;
            case (char)162:
                index = 99;
                break;
            case (char)165:
                index = 89;
                break;
            case (char)166:
                index = 124;
                break;
            case (char)169:
                index = 67;
                break;
            case (char)170:
                index = 97;
                break;
            case (char)171:
                index = 60;
                break;
            case (char)174:
                index = 82;
                break;
            case (char)185:
                index = 49;
                break;
            case (char)186:
                index = 111;
                break;
            case (char)187:
                index = 62;
                break;
            // Char 195 has no table entry because byte 195 decodes to 63480. It falls back to 65,
            // the same result as 197, 198 and 256.
            case (char)195:
                index = 65;
                break;
            case (char)197:
                index = 65;
                break;
            case (char)198:
                index = 65;
                break;
            case (char)208:
                index = 68;
                break;
            case (char)213:
                index = 79;
                break;
            case (char)216:
                index = 79;
                break;
            case (char)221:
                index = 89;
                break;
            case (char)227:
                index = 97;
                break;
            case (char)229:
                index = 97;
                break;
            case (char)230:
                index = 97;
                break;
            case (char)245:
                index = 111;
                break;
            case (char)248:
                index = 111;
                break;
            case (char)253:
                index = 121;
                break;
            // Char 255 becomes 121, while byte 255 decodes to 729, so char 255 and byte 255 have
            // nothing to do with each other in this table.
            case (char)255:
                index = 121;
                break;
            // From 256 on, many cases come in pairs of adjacent chars whose results differ by 32:
            // one result lies in 65 to 90 and the other in 97 to 122. For example, 256 gives 65
            // and 257 gives 97, and 262 gives 67 and 263 gives 99.
            case (char)256:
                index = 65;
                break;
            case (char)257:
                index = 97;
                break;
            case (char)258:
                index = 65;
                break;
            case (char)259:
                index = 97;
                break;
            case (char)260:
                index = 65;
                break;
            case (char)261:
                index = 97;
                break;
            case (char)262:
                index = 67;
                break;
            case (char)263:
                index = 99;
                break;
            // The jump from 263 to 268 skips 264 to 267, which bytes 198, 230, 197 and 229 decode
            // to, so those chars never reach this switch.
            case (char)268:
                index = 67;
                break;
            case (char)269:
                index = 99;
                break;
            case (char)270:
                index = 68;
                break;
            case (char)271:
                index = 100;
                break;
            case (char)272:
                index = 68;
                break;
            case (char)273:
                index = 100;
                break;
            case (char)274:
                index = 69;
                break;
            case (char)275:
                index = 101;
                break;
            case (char)276:
                index = 69;
                break;
            case (char)277:
                index = 101;
                break;
            case (char)278:
                index = 69;
                break;
            case (char)279:
                index = 101;
                break;
            case (char)280:
                index = 69;
                break;
            case (char)281:
                index = 101;
                break;
            case (char)282:
                index = 69;
                break;
            case (char)283:
                index = 101;
                break;
            // Chars 284 to 289 are skipped for the same reason: bytes 216, 248, 171, 187, 213 and
            // 245 decode to them, so encode returns those bytes directly.
            case (char)290:
                index = 71;
                break;
            case (char)291:
                index = 103;
                break;
            case (char)296:
                index = 73;
                break;
            case (char)297:
                index = 105;
                break;
            case (char)298:
                index = 73;
                break;
            case (char)299:
                index = 105;
                break;
            case (char)300:
                index = 73;
                break;
            case (char)301:
                index = 105;
                break;
            case (char)302:
                index = 73;
                break;
            case (char)303:
                index = 105;
                break;
            // Chars 304, 305, 308 and 309 are absent between 303 and 310 because bytes 169, 185,
            // 172 and 188 decode to them.
            case (char)310:
                index = 75;
                break;
            case (char)311:
                index = 107;
                break;
            case (char)313:
                index = 76;
                break;
            case (char)314:
                index = 108;
                break;
            case (char)315:
                index = 76;
                break;
            case (char)316:
                index = 108;
                break;
            case (char)317:
                index = 76;
                break;
            case (char)318:
                index = 108;
                break;
            case (char)321:
                index = 76;
                break;
            case (char)322:
                index = 108;
                break;
            case (char)323:
                index = 78;
                break;
            case (char)324:
                index = 110;
                break;
            case (char)325:
                index = 78;
                break;
            case (char)326:
                index = 110;
                break;
            case (char)327:
                index = 78;
                break;
            case (char)328:
                index = 110;
                break;
            case (char)332:
                index = 79;
                break;
            case (char)333:
                index = 111;
                break;
            case (char)334:
                index = 79;
                break;
            case (char)335:
                index = 111;
                break;
            case (char)336:
                index = 79;
                break;
            case (char)337:
                index = 111;
                break;
            case (char)338:
                index = 79;
                break;
            case (char)339:
                index = 111;
                break;
            case (char)340:
                index = 82;
                break;
            case (char)341:
                index = 114;
                break;
            case (char)342:
                index = 82;
                break;
            case (char)343:
                index = 114;
                break;
            case (char)344:
                index = 82;
                break;
            case (char)345:
                index = 114;
                break;
            case (char)346:
                index = 83;
                break;
            case (char)347:
                index = 115;
                break;
            // Chars 348 to 351 come from bytes 222, 254, 170 and 186 and so are missing between
            // 347 and 352; in the same way, 364 and 365, and 379 and 380, are skipped further
            // down.
            case (char)352:
                index = 83;
                break;
            case (char)353:
                index = 115;
                break;
            case (char)354:
                index = 84;
                break;
            case (char)355:
                index = 116;
                break;
            case (char)356:
                index = 84;
                break;
            case (char)357:
                index = 116;
                break;
            case (char)358:
                index = 84;
                break;
            case (char)359:
                index = 116;
                break;
            case (char)360:
                index = 85;
                break;
            case (char)361:
                index = 117;
                break;
            case (char)362:
                index = 85;
                break;
            case (char)363:
                index = 117;
                break;
            case (char)366:
                index = 85;
                break;
            case (char)367:
                index = 117;
                break;
            case (char)368:
                index = 85;
                break;
            case (char)369:
                index = 117;
                break;
            case (char)370:
                index = 85;
                break;
            case (char)371:
                index = 117;
                break;
            case (char)372:
                index = 87;
                break;
            case (char)373:
                index = 119;
                break;
            case (char)374:
                index = 89;
                break;
            case (char)375:
                index = 121;
                break;
            // Char 376 maps to 89, the same result as 374, 221 and 165, so several distinct chars
            // share one output byte and the original can't be recovered from it.
            case (char)376:
                index = 89;
                break;
            case (char)377:
                index = 90;
                break;
            case (char)378:
                index = 122;
                break;
            case (char)381:
                index = 90;
                break;
            case (char)382:
                index = 122;
                break;
            // Cases from 384 to 496 are sparse: 393 gives 68, but 394 is unlisted and gives 63.
            case (char)384:
                index = 98;
                break;
            case (char)393:
                index = 68;
                break;
            case (char)401:
                index = 70;
                break;
            case (char)402:
                index = 102;
                break;
            case (char)407:
                index = 73;
                break;
            case (char)410:
                index = 108;
                break;
            case (char)415:
                index = 79;
                break;
            case (char)416:
                index = 79;
                break;
            case (char)417:
                index = 111;
                break;
            case (char)427:
                index = 116;
                break;
            case (char)430:
                index = 84;
                break;
            case (char)431:
                index = 85;
                break;
            case (char)432:
                index = 117;
                break;
            case (char)438:
                index = 122;
                break;
            case (char)461:
                index = 65;
                break;
            case (char)462:
                index = 97;
                break;
            case (char)463:
                index = 73;
                break;
            case (char)464:
                index = 105;
                break;
            case (char)465:
                index = 79;
                break;
            case (char)466:
                index = 111;
                break;
            case (char)467:
                index = 85;
                break;
            case (char)468:
                index = 117;
                break;
            case (char)469:
                index = 85;
                break;
            case (char)470:
                index = 117;
                break;
            case (char)471:
                index = 85;
                break;
            case (char)472:
                index = 117;
                break;
            case (char)473:
                index = 85;
                break;
            case (char)474:
                index = 117;
                break;
            case (char)475:
                index = 85;
                break;
            case (char)476:
                index = 117;
                break;
            // Char 477 has no case between 476 and 478, so it encodes to 63 while its neighbours
            // give 117 and 65.
            case (char)478:
                index = 65;
                break;
            case (char)479:
                index = 97;
                break;
            case (char)484:
                index = 71;
                break;
            case (char)485:
                index = 103;
                break;
            case (char)486:
                index = 71;
                break;
            case (char)487:
                index = 103;
                break;
            case (char)488:
                index = 75;
                break;
            case (char)489:
                index = 107;
                break;
            case (char)490:
                index = 79;
                break;
            case (char)491:
                index = 111;
                break;
            case (char)492:
                index = 79;
                break;
            case (char)493:
                index = 111;
                break;
            case (char)496:
                index = 106;
                break;
            // Chars from 697 to 818 map only to the bytes 34, 39, 94, 95, 96 and 126. Chars 728
            // and 729 have no case because bytes 162 and 255 decode to them.
            case (char)609:
                index = 103;
                break;
            case (char)697:
                index = 39;
                break;
            case (char)698:
                index = 34;
                break;
            case (char)700:
                index = 39;
                break;
            case (char)708:
                index = 94;
                break;
            case (char)710:
                index = 94;
                break;
            case (char)712:
                index = 39;
                break;
            case (char)715:
                index = 96;
                break;
            case (char)717:
                index = 95;
                break;
            case (char)732:
                index = 126;
                break;
            case (char)768:
                index = 96;
                break;
            case (char)770:
                index = 94;
                break;
            case (char)771:
                index = 126;
                break;
            case (char)782:
                index = 34;
                break;
            case (char)817:
                index = 95;
                break;
            case (char)818:
                index = 95;
                break;
            // Chars 8192 through 8198 all fall back to byte 32, while 8199 through 8207 are not
            // listed and reach the default 63.
            case (char)8192:
                index = 32;
                break;
            case (char)8193:
                index = 32;
                break;
            case (char)8194:
                index = 32;
                break;
            case (char)8195:
                index = 32;
                break;
            case (char)8196:
                index = 32;
                break;
            case (char)8197:
                index = 32;
                break;
            case (char)8198:
                index = 32;
                break;
            // Chars 8208, 8209, 8211 and 8212 give 45; 8210 has no case, so it encodes to 63 even
            // though its neighbours become 45.
            case (char)8208:
                index = 45;
                break;
            case (char)8209:
                index = 45;
                break;
            case (char)8211:
                index = 45;
                break;
            case (char)8212:
                index = 45;
                break;
            // These chars collapse to three bytes: 8216, 8217 and 8242 give 39, 8218 gives 44, and
            // 8220 to 8222 give 34. Char 8219 is unlisted and gives 63.
            case (char)8216:
                index = 39;
                break;
            case (char)8217:
                index = 39;
                break;
            case (char)8218:
                index = 44;
                break;
            case (char)8220:
                index = 34;
                break;
            case (char)8221:
                index = 34;
                break;
            case (char)8222:
                index = 34;
                break;
            // Chars 8226 and 8230 both give 46. encode returns exactly one byte per char, so no
            // fallback ever expands one char into several bytes.
            case (char)8226:
                index = 46;
                break;
            case (char)8230:
                index = 46;
                break;
            case (char)8242:
                index = 39;
                break;
            case (char)8245:
                index = 96;
                break;
            case (char)8249:
                index = 60;
                break;
            case (char)8250:
                index = 62;
                break;
            case (char)8482:
                index = 84;
                break;
            // Cases 65281 through 65374 follow one rule: the result is ch minus 65248, so 65313
            // gives 65 and 65374 gives 126. Only 65311 is missing; it falls to the default, whose
            // 63 equals 65311 minus 65248 anyway, so the whole range behaves as that subtraction.
            case (char)65281:
                index = 33;
                break;
            case (char)65282:
                index = 34;
                break;
            case (char)65283:
                index = 35;
                break;
            case (char)65284:
                index = 36;
                break;
            case (char)65285:
                index = 37;
                break;
            case (char)65286:
                index = 38;
                break;
            case (char)65287:
                index = 39;
                break;
            case (char)65288:
                index = 40;
                break;
            case (char)65289:
                index = 41;
                break;
            case (char)65290:
                index = 42;
                break;
            case (char)65291:
                index = 43;
                break;
            case (char)65292:
                index = 44;
                break;
            case (char)65293:
                index = 45;
                break;
            case (char)65294:
                index = 46;
                break;
            case (char)65295:
                index = 47;
                break;
            case (char)65296:
                index = 48;
                break;
            case (char)65297:
                index = 49;
                break;
            case (char)65298:
                index = 50;
                break;
            case (char)65299:
                index = 51;
                break;
            case (char)65300:
                index = 52;
                break;
            case (char)65301:
                index = 53;
                break;
            case (char)65302:
                index = 54;
                break;
            case (char)65303:
                index = 55;
                break;
            case (char)65304:
                index = 56;
                break;
            case (char)65305:
                index = 57;
                break;
            case (char)65306:
                index = 58;
                break;
            case (char)65307:
                index = 59;
                break;
            case (char)65308:
                index = 60;
                break;
            case (char)65309:
                index = 61;
                break;
            case (char)65310:
                index = 62;
                break;
            case (char)65312:
                index = 64;
                break;
            case (char)65313:
                index = 65;
                break;
            case (char)65314:
                index = 66;
                break;
            case (char)65315:
                index = 67;
                break;
            case (char)65316:
                index = 68;
                break;
            case (char)65317:
                index = 69;
                break;
            case (char)65318:
                index = 70;
                break;
            case (char)65319:
                index = 71;
                break;
            case (char)65320:
                index = 72;
                break;
            case (char)65321:
                index = 73;
                break;
            case (char)65322:
                index = 74;
                break;
            case (char)65323:
                index = 75;
                break;
            case (char)65324:
                index = 76;
                break;
            case (char)65325:
                index = 77;
                break;
            case (char)65326:
                index = 78;
                break;
            case (char)65327:
                index = 79;
                break;
            case (char)65328:
                index = 80;
                break;
            case (char)65329:
                index = 81;
                break;
            case (char)65330:
                index = 82;
                break;
            case (char)65331:
                index = 83;
                break;
            case (char)65332:
                index = 84;
                break;
            case (char)65333:
                index = 85;
                break;
            case (char)65334:
                index = 86;
                break;
            case (char)65335:
                index = 87;
                break;
            case (char)65336:
                index = 88;
                break;
            case (char)65337:
                index = 89;
                break;
            case (char)65338:
                index = 90;
                break;
            case (char)65339:
                index = 91;
                break;
            case (char)65340:
                index = 92;
                break;
            case (char)65341:
                index = 93;
                break;
            case (char)65342:
                index = 94;
                break;
            case (char)65343:
                index = 95;
                break;
            case (char)65344:
                index = 96;
                break;
            case (char)65345:
                index = 97;
                break;
            case (char)65346:
                index = 98;
                break;
            case (char)65347:
                index = 99;
                break;
            case (char)65348:
                index = 100;
                break;
            case (char)65349:
                index = 101;
                break;
            case (char)65350:
                index = 102;
                break;
            case (char)65351:
                index = 103;
                break;
            case (char)65352:
                index = 104;
                break;
            case (char)65353:
                index = 105;
                break;
            case (char)65354:
                index = 106;
                break;
            case (char)65355:
                index = 107;
                break;
            case (char)65356:
                index = 108;
                break;
            case (char)65357:
                index = 109;
                break;
            case (char)65358:
                index = 110;
                break;
            case (char)65359:
                index = 111;
                break;
            case (char)65360:
                index = 112;
                break;
            case (char)65361:
                index = 113;
                break;
            case (char)65362:
                index = 114;
                break;
            case (char)65363:
                index = 115;
                break;
            case (char)65364:
                index = 116;
                break;
            case (char)65365:
                index = 117;
                break;
            case (char)65366:
                index = 118;
                break;
            case (char)65367:
                index = 119;
                break;
            case (char)65368:
                index = 120;
                break;
            case (char)65369:
                index = 121;
                break;
            case (char)65370:
                index = 122;
                break;
            case (char)65371:
                index = 123;
                break;
            case (char)65372:
                index = 124;
                break;
            case (char)65373:
                index = 125;
                break;
            case (char)65374:
                index = 126;
                break;

            // Any char that is neither a table key nor a listed case, such as 1000 or 8210,
            // becomes 63. Char 63 also encodes to 63 through the table, so the output byte alone
            // doesn't show whether the input was mapped or replaced, and decoding 63 returns 63.
            default:
                index = 63;
                break;
        }
        // Here index is always between 32 and 126, so the cast to byte never wraps to a negative
        // value, unlike results from the table path.
        return (byte) index;
    }

    /**
     * Decoding never substitutes a char: each of the 256 byte values maps to exactly one char,
     * unlike encode with its fallback.
     */
    @Override
    protected char decode(byte paramByte) {
        // The 0xFF mask turns the signed byte back into a key from 0 to 255. Bytes above 127
        // arrive negative: (byte)161 is -95, and -95 & 0xFF gives 161, which decodes to 294.
        // Without the mask, get(-95) would return null and intValue would throw.
        return (char) byteToChar.get(paramByte & 0xFF).intValue();
    }
}
