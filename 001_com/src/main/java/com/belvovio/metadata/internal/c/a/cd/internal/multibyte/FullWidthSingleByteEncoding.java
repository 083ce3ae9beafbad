/*
 * Converts between single bytes and chars with one fixed 256-entry table, plus a fallback that
 * folds full-width and a few other chars onto table bytes when encoding. The constructor fills two
 * static maps once under a class lock: byteToChar from the literal entries, then charToByte by
 * inverting it. toChar looks a byte up in byteToChar after masking it to 0..255. toByte tries
 * charToByte first and only then the switch, whose results are all keys of byteToChar. Every table
 * value is at most 0x00ff, so decoding never yields a full-width char and such chars do not
 * survive an encode-decode round trip.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import java.util.HashMap;
import java.util.Map;

public class FullWidthSingleByteEncoding extends CodePageEncoding {
    /**
     * Both maps are static and shared by every instance; only the first constructor call fills
     * them.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Holds the inverse of byteToChar: chars as keys and bytes as ints from 0 to 255 as values.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();


    /**
     * Filling happens inside the class lock, so two first constructions cannot both insert; a
     * later constructor sees a non-empty charToByte and returns right after super(500), leaving
     * both maps untouched.
     */
    public FullWidthSingleByteEncoding() {
        super(500);
        synchronized (FullWidthSingleByteEncoding.class) {
        // charToByte is tested rather than byteToChar because it is filled last, so it turns
        // non-empty only after the forward table is complete.
        if (!charToByte.isEmpty()) {
            return;
        }
        // Keys run from 0x00 to 0xff with no gaps, one entry each, so toChar finds an entry for
        // every masked byte; every value is at most 0x00ff.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009c);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007f);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008d);
        byteToChar.put(0x0a, 0x008e);
        byteToChar.put(0x0b, 0x000b);
        byteToChar.put(0x0c, 0x000c);
        byteToChar.put(0x0d, 0x000d);
        byteToChar.put(0x0e, 0x000e);
        byteToChar.put(0x0f, 0x000f);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009d);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1a, 0x0092);
        byteToChar.put(0x1b, 0x008f);
        byteToChar.put(0x1c, 0x001c);
        byteToChar.put(0x1d, 0x001d);
        byteToChar.put(0x1e, 0x001e);
        byteToChar.put(0x1f, 0x001f);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000a);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001b);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2a, 0x008a);
        byteToChar.put(0x2b, 0x008b);
        byteToChar.put(0x2c, 0x008c);
        byteToChar.put(0x2d, 0x0005);
        byteToChar.put(0x2e, 0x0006);
        byteToChar.put(0x2f, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3a, 0x009a);
        byteToChar.put(0x3b, 0x009b);
        byteToChar.put(0x3c, 0x0014);
        byteToChar.put(0x3d, 0x0015);
        byteToChar.put(0x3e, 0x009e);
        byteToChar.put(0x3f, 0x001a);
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x00a0);
        byteToChar.put(0x42, 0x00e2);
        byteToChar.put(0x43, 0x00e4);
        byteToChar.put(0x44, 0x00e0);
        byteToChar.put(0x45, 0x00e1);
        byteToChar.put(0x46, 0x00e3);
        byteToChar.put(0x47, 0x00e5);
        byteToChar.put(0x48, 0x00e7);
        byteToChar.put(0x49, 0x00f1);
        byteToChar.put(0x4a, 0x005b);
        byteToChar.put(0x4b, 0x002e);
        byteToChar.put(0x4c, 0x003c);
        byteToChar.put(0x4d, 0x0028);
        byteToChar.put(0x4e, 0x002b);
        byteToChar.put(0x4f, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x00e9);
        byteToChar.put(0x52, 0x00ea);
        byteToChar.put(0x53, 0x00eb);
        byteToChar.put(0x54, 0x00e8);
        byteToChar.put(0x55, 0x00ed);
        byteToChar.put(0x56, 0x00ee);
        byteToChar.put(0x57, 0x00ef);
        byteToChar.put(0x58, 0x00ec);
        byteToChar.put(0x59, 0x00df);
        byteToChar.put(0x5a, 0x005d);
        byteToChar.put(0x5b, 0x0024);
        byteToChar.put(0x5c, 0x002a);
        byteToChar.put(0x5d, 0x0029);
        byteToChar.put(0x5e, 0x003b);
        byteToChar.put(0x5f, 0x005e);
        byteToChar.put(0x60, 0x002d);
        byteToChar.put(0x61, 0x002f);
        byteToChar.put(0x62, 0x00c2);
        byteToChar.put(0x63, 0x00c4);
        byteToChar.put(0x64, 0x00c0);
        byteToChar.put(0x65, 0x00c1);
        byteToChar.put(0x66, 0x00c3);
        byteToChar.put(0x67, 0x00c5);
        byteToChar.put(0x68, 0x00c7);
        byteToChar.put(0x69, 0x00d1);
        byteToChar.put(0x6a, 0x00a6);
        byteToChar.put(0x6b, 0x002c);
        byteToChar.put(0x6c, 0x0025);
        byteToChar.put(0x6d, 0x005f);
        byteToChar.put(0x6e, 0x003e);
        // Byte 0x6f decodes to 0x003f, and toByte's default case also produces 0x6f, so any char
        // it could not place decodes back as 0x003f.
        byteToChar.put(0x6f, 0x003f);
        byteToChar.put(0x70, 0x00f8);
        byteToChar.put(0x71, 0x00c9);
        byteToChar.put(0x72, 0x00ca);
        byteToChar.put(0x73, 0x00cb);
        byteToChar.put(0x74, 0x00c8);
        byteToChar.put(0x75, 0x00cd);
        byteToChar.put(0x76, 0x00ce);
        byteToChar.put(0x77, 0x00cf);
        byteToChar.put(0x78, 0x00cc);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7a, 0x003a);
        byteToChar.put(0x7b, 0x0023);
        byteToChar.put(0x7c, 0x0040);
        byteToChar.put(0x7d, 0x0027);
        byteToChar.put(0x7e, 0x003d);
        byteToChar.put(0x7f, 0x0022);
        byteToChar.put(0x80, 0x00d8);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8a, 0x00ab);
        byteToChar.put(0x8b, 0x00bb);
        byteToChar.put(0x8c, 0x00f0);
        byteToChar.put(0x8d, 0x00fd);
        byteToChar.put(0x8e, 0x00fe);
        byteToChar.put(0x8f, 0x00b1);
        byteToChar.put(0x90, 0x00b0);
        byteToChar.put(0x91, 0x006a);
        byteToChar.put(0x92, 0x006b);
        byteToChar.put(0x93, 0x006c);
        byteToChar.put(0x94, 0x006d);
        byteToChar.put(0x95, 0x006e);
        byteToChar.put(0x96, 0x006f);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9a, 0x00aa);
        byteToChar.put(0x9b, 0x00ba);
        byteToChar.put(0x9c, 0x00e6);
        byteToChar.put(0x9d, 0x00b8);
        byteToChar.put(0x9e, 0x00c6);
        byteToChar.put(0x9f, 0x00a4);
        byteToChar.put(0xa0, 0x00b5);
        byteToChar.put(0xa1, 0x007e);
        byteToChar.put(0xa2, 0x0073);
        byteToChar.put(0xa3, 0x0074);
        byteToChar.put(0xa4, 0x0075);
        byteToChar.put(0xa5, 0x0076);
        byteToChar.put(0xa6, 0x0077);
        byteToChar.put(0xa7, 0x0078);
        byteToChar.put(0xa8, 0x0079);
        byteToChar.put(0xa9, 0x007a);
        byteToChar.put(0xaa, 0x00a1);
        byteToChar.put(0xab, 0x00bf);
        byteToChar.put(0xac, 0x00d0);
        byteToChar.put(0xad, 0x00dd);
        byteToChar.put(0xae, 0x00de);
        byteToChar.put(0xaf, 0x00ae);
        byteToChar.put(0xb0, 0x00a2);
        byteToChar.put(0xb1, 0x00a3);
        byteToChar.put(0xb2, 0x00a5);
        byteToChar.put(0xb3, 0x00b7);
        byteToChar.put(0xb4, 0x00a9);
        byteToChar.put(0xb5, 0x00a7);
        byteToChar.put(0xb6, 0x00b6);
        byteToChar.put(0xb7, 0x00bc);
        byteToChar.put(0xb8, 0x00bd);
        byteToChar.put(0xb9, 0x00be);
        byteToChar.put(0xba, 0x00ac);
        byteToChar.put(0xbb, 0x007c);
        byteToChar.put(0xbc, 0x00af);
        byteToChar.put(0xbd, 0x00a8);
        byteToChar.put(0xbe, 0x00b4);
        byteToChar.put(0xbf, 0x00d7);
        byteToChar.put(0xc0, 0x007b);
        byteToChar.put(0xc1, 0x0041);
        byteToChar.put(0xc2, 0x0042);
        byteToChar.put(0xc3, 0x0043);
        byteToChar.put(0xc4, 0x0044);
        byteToChar.put(0xc5, 0x0045);
        byteToChar.put(0xc6, 0x0046);
        byteToChar.put(0xc7, 0x0047);
        byteToChar.put(0xc8, 0x0048);
        byteToChar.put(0xc9, 0x0049);
        byteToChar.put(0xca, 0x00ad);
        byteToChar.put(0xcb, 0x00f4);
        byteToChar.put(0xcc, 0x00f6);
        byteToChar.put(0xcd, 0x00f2);
        byteToChar.put(0xce, 0x00f3);
        byteToChar.put(0xcf, 0x00f5);
        byteToChar.put(0xd0, 0x007d);
        byteToChar.put(0xd1, 0x004a);
        byteToChar.put(0xd2, 0x004b);
        byteToChar.put(0xd3, 0x004c);
        byteToChar.put(0xd4, 0x004d);
        byteToChar.put(0xd5, 0x004e);
        byteToChar.put(0xd6, 0x004f);
        byteToChar.put(0xd7, 0x0050);
        byteToChar.put(0xd8, 0x0051);
        byteToChar.put(0xd9, 0x0052);
        byteToChar.put(0xda, 0x00b9);
        byteToChar.put(0xdb, 0x00fb);
        byteToChar.put(0xdc, 0x00fc);
        byteToChar.put(0xdd, 0x00f9);
        byteToChar.put(0xde, 0x00fa);
        byteToChar.put(0xdf, 0x00ff);
        byteToChar.put(0xe0, 0x005c);
        byteToChar.put(0xe1, 0x00f7);
        byteToChar.put(0xe2, 0x0053);
        byteToChar.put(0xe3, 0x0054);
        byteToChar.put(0xe4, 0x0055);
        byteToChar.put(0xe5, 0x0056);
        byteToChar.put(0xe6, 0x0057);
        byteToChar.put(0xe7, 0x0058);
        byteToChar.put(0xe8, 0x0059);
        byteToChar.put(0xe9, 0x005a);
        byteToChar.put(0xea, 0x00b2);
        byteToChar.put(0xeb, 0x00d4);
        byteToChar.put(0xec, 0x00d6);
        byteToChar.put(0xed, 0x00d2);
        byteToChar.put(0xee, 0x00d3);
        byteToChar.put(0xef, 0x00d5);
        byteToChar.put(0xf0, 0x0030);
        byteToChar.put(0xf1, 0x0031);
        byteToChar.put(0xf2, 0x0032);
        byteToChar.put(0xf3, 0x0033);
        byteToChar.put(0xf4, 0x0034);
        byteToChar.put(0xf5, 0x0035);
        byteToChar.put(0xf6, 0x0036);
        byteToChar.put(0xf7, 0x0037);
        byteToChar.put(0xf8, 0x0038);
        byteToChar.put(0xf9, 0x0039);
        byteToChar.put(0xfa, 0x00b3);
        byteToChar.put(0xfb, 0x00db);
        byteToChar.put(0xfc, 0x00dc);
        byteToChar.put(0xfd, 0x00d9);
        byteToChar.put(0xfe, 0x00da);
        byteToChar.put(0xff, 0x009f);
        // Inverts the table: each value becomes a key of charToByte pointing back at its byte,
        // e.g. entry 0xc1 -> 0x0041 yields 0x0041 -> 0xc1. If two bytes carried the same char, the
        // entry iterated last would win, and HashMap iteration order is unspecified.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())

        {
            charToByte.put(entry.getValue(), entry.getKey());
        }
        }

    }

    /**
     * Encodes one char. A table hit returns its byte directly; otherwise the switch picks a byte
     * value that the final cast narrows. For every char from 65281 to 65374 (0xff01 to 0xff5e) the
     * switch picks the byte whose byteToChar entry is c - 0xfee0, e.g. 65281 (0xff01) -> 79
     * (0x4f), and byteToChar maps 0x4f to 0x0021 = 0xff01 - 0xfee0.
     */
    @Override
    protected byte toByte(char c) {
        // Starts at 0, but every switch branch, including default, overwrites it before the final
        // cast.
        char ch = 0;
        // The char is widened to an int so it matches the Integer keys of charToByte.
        if (charToByte.containsKey((int) c)) {
            // byteValue keeps the low eight bits, so a table byte such as 0xe8 comes back as the
            // signed value -24 with the same bit pattern.
            return charToByte.get((int) c).byteValue();
        } else {
            // Characters outside the table: full-width forms map to their
            // single-byte counterparts, anything else becomes '?' (0x6f).
            switch (c) {
                // 376 becomes 232 (0xe8), whose table entry is 0x0059, so decoding that byte gives
                // 0x0059 rather than 376.
                case (char) 376:
                    ch = (char) 232;
                    break;
                // 8254 becomes 188 (0xbc), whose table entry is 0x00af.
                case (char) 8254:
                    ch = (char) 188;
                    break;
                case (char) 65281:
                    ch = (char) 79;
                    break;
                case (char) 65282:
                    ch = (char) 127;
                    break;
                case (char) 65283:
                    ch = (char) 123;
                    break;
                case (char) 65284:
                    ch = (char) 91;
                    break;
                case (char) 65285:
                    ch = (char) 108;
                    break;
                case (char) 65286:
                    ch = (char) 80;
                    break;
                case (char) 65287:
                    ch = (char) 125;
                    break;
                case (char) 65288:
                    ch = (char) 77;
                    break;
                case (char) 65289:
                    ch = (char) 93;
                    break;
                case (char) 65290:
                    ch = (char) 92;
                    break;
                case (char) 65291:
                    ch = (char) 78;
                    break;
                case (char) 65292:
                    ch = (char) 107;
                    break;
                case (char) 65293:
                    ch = (char) 96;
                    break;
                case (char) 65294:
                    ch = (char) 75;
                    break;
                case (char) 65295:
                    ch = (char) 97;
                    break;
                case (char) 65296:
                case (char) 65297:
                case (char) 65298:
                case (char) 65299:
                case (char) 65300:
                case (char) 65301:
                case (char) 65302:
                case (char) 65303:
                case (char) 65304:
                case (char) 65305:
                    // Ten consecutive chars share one offset because their target bytes are
                    // consecutive: 65296 (0xff10) - 0xfe20 = 0xf0 and 65305 gives 0xf9, which
                    // byteToChar maps to 0x0030 through 0x0039.
                    ch = (char) (c - 0xfe20);
                    break;
                case (char) 65306:
                    ch = (char) 122;
                    break;
                case (char) 65307:
                    ch = (char) 94;
                    break;
                case (char) 65308:
                    ch = (char) 76;
                    break;
                case (char) 65309:
                    ch = (char) 126;
                    break;
                case (char) 65310:
                    ch = (char) 110;
                    break;
                case (char) 65311:
                    ch = (char) 111;
                    break;
                case (char) 65312:
                    ch = (char) 124;
                    break;
                case (char) 65313:
                case (char) 65314:
                case (char) 65315:
                case (char) 65316:
                case (char) 65317:
                case (char) 65318:
                case (char) 65319:
                case (char) 65320:
                case (char) 65321:
                    // Upper-case letters need three offsets because their target bytes sit in
                    // three runs with gaps: 65313 to 65321 minus 0xfe60 give 0xc1 to 0xc9, whose
                    // entries are 0x0041 to 0x0049.
                    ch = (char) (c - 0xfe60);
                    break;
                case (char) 65322:
                case (char) 65323:
                case (char) 65324:
                case (char) 65325:
                case (char) 65326:
                case (char) 65327:
                case (char) 65328:
                case (char) 65329:
                case (char) 65330:
                    // 65322 (0xff2a) - 0xfe59 = 0xd1, whose table entry is 0x004a; 65330 gives
                    // 0xd9 -> 0x0052.
                    ch = (char) (c - 0xfe59);
                    break;
                case (char) 65331:
                case (char) 65332:
                case (char) 65333:
                case (char) 65334:
                case (char) 65335:
                case (char) 65336:
                case (char) 65337:
                case (char) 65338:
                    // 65331 (0xff33) - 0xfe51 = 0xe2, whose table entry is 0x0053; 65338 gives
                    // 0xe9 -> 0x005a.
                    ch = (char) (c - 0xfe51);
                    break;
                case (char) 65339:
                    ch = (char) 74;
                    break;
                case (char) 65340:
                    ch = (char) 224;
                    break;
                case (char) 65341:
                    ch = (char) 90;
                    break;
                case (char) 65342:
                    ch = (char) 95;
                    break;
                case (char) 65343:
                    ch = (char) 109;
                    break;
                case (char) 65344:
                    ch = (char) 121;
                    break;
                case (char) 65345:
                case (char) 65346:
                case (char) 65347:
                case (char) 65348:
                case (char) 65349:
                case (char) 65350:
                case (char) 65351:
                case (char) 65352:
                case (char) 65353:
                    // Lower-case letters follow the same three-run pattern: 65345 (0xff41) -
                    // 0xfec0 = 0x81, whose table entry is 0x0061.
                    ch = (char) (c - 0xfec0);
                    break;
                case (char) 65354:
                case (char) 65355:
                case (char) 65356:
                case (char) 65357:
                case (char) 65358:
                case (char) 65359:
                case (char) 65360:
                case (char) 65361:
                case (char) 65362:
                    // 65354 (0xff4a) - 0xfeb9 = 0x91, whose table entry is 0x006a.
                    ch = (char) (c - 0xfeb9);
                    break;
                case (char) 65363:
                case (char) 65364:
                case (char) 65365:
                case (char) 65366:
                case (char) 65367:
                case (char) 65368:
                case (char) 65369:
                case (char) 65370:
                    // 65363 (0xff53) - 0xfeb1 = 0xa2, whose table entry is 0x0073; 65370 gives
                    // 0xa9 -> 0x007a.
                    ch = (char) (c - 0xfeb1);
                    break;
                case (char) 65371:
                    // The last four cases, 65371 to 65374, give 192, 187, 208 and 161, the bytes
                    // whose entries are 0x007b to 0x007e.
                    ch = (char) 192;
                    break;
                case (char) 65372:
                    ch = (char) 187;
                    break;
                case (char) 65373:
                    ch = (char) 208;
                    break;
                case (char) 65374:
                    ch = (char) 161;
                    break;
                // Reached by any char that is neither in charToByte nor listed above, for example
                // a char above 0xff5e with no case of its own.
                default:
                    ch = (char) 111;
                    break;
            }
        }
        // Every value assigned above is at most 255, so narrowing keeps it intact as a bit
        // pattern; 232 becomes the byte -24, which is 0xe8.
        return (byte) ch;
    }

    /**
     * Decodes one byte by table lookup. The mask turns a negative byte into its unsigned key:
     * (byte) 0xc1 is -63, and -63 & 0xff = 193 is found as 0xc1 -> 0x0041. Without the mask,
     * negative keys would miss and get would return null.
     */
    @Override
    protected char toChar(byte b) {
        // With keys 0x00 to 0xff all present once the constructor has run, every byte finds an
        // entry, and the result is never above 0x00ff.
        return (char) (byteToChar.get(b & 0xff).intValue());
    }

}
