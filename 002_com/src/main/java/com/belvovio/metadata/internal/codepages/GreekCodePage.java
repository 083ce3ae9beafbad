package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/*Windows 28597 (ISO-8859-7)*/
public class GreekCodePage extends SingleByteEncoding2 {

    /**
     * This maps each byte value 0x00..0xFF to a UTF-16 code unit. It must keep all 256 keys,
     * because decodeByte has no null check.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * This is the inverse of byteToChar: char code to byte value. It is filled only from
     * byteToChar in the static block.
     */
    static HashMap<Integer, Integer> hmP;

    static {
        // Bytes 0x00 through 0xA0 map to the char with the same number. Only the upper part of the
        // table differs from that rule.
        byteToChar = new HashMap<Integer, Integer>();
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x0004);
        byteToChar.put(0x05, 0x0005);
        byteToChar.put(0x06, 0x0006);
        byteToChar.put(0x07, 0x0007);
        byteToChar.put(0x08, 0x0008);
        byteToChar.put(0x09, 0x0009);
        byteToChar.put(0x0A, 0x000A);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x0014);
        byteToChar.put(0x15, 0x0015);
        byteToChar.put(0x16, 0x0016);
        byteToChar.put(0x17, 0x0017);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x001A);
        byteToChar.put(0x1B, 0x001B);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0020);
        byteToChar.put(0x21, 0x0021);
        byteToChar.put(0x22, 0x0022);
        byteToChar.put(0x23, 0x0023);
        byteToChar.put(0x24, 0x0024);
        byteToChar.put(0x25, 0x0025);
        byteToChar.put(0x26, 0x0026);
        byteToChar.put(0x27, 0x0027);
        byteToChar.put(0x28, 0x0028);
        byteToChar.put(0x29, 0x0029);
        byteToChar.put(0x2A, 0x002A);
        byteToChar.put(0x2B, 0x002B);
        byteToChar.put(0x2C, 0x002C);
        byteToChar.put(0x2D, 0x002D);
        byteToChar.put(0x2E, 0x002E);
        byteToChar.put(0x2F, 0x002F);
        byteToChar.put(0x30, 0x0030);
        byteToChar.put(0x31, 0x0031);
        byteToChar.put(0x32, 0x0032);
        byteToChar.put(0x33, 0x0033);
        byteToChar.put(0x34, 0x0034);
        byteToChar.put(0x35, 0x0035);
        byteToChar.put(0x36, 0x0036);
        byteToChar.put(0x37, 0x0037);
        byteToChar.put(0x38, 0x0038);
        byteToChar.put(0x39, 0x0039);
        byteToChar.put(0x3A, 0x003A);
        byteToChar.put(0x3B, 0x003B);
        byteToChar.put(0x3C, 0x003C);
        byteToChar.put(0x3D, 0x003D);
        byteToChar.put(0x3E, 0x003E);
        byteToChar.put(0x3F, 0x003F);
        byteToChar.put(0x40, 0x0040);
        byteToChar.put(0x41, 0x0041);
        byteToChar.put(0x42, 0x0042);
        byteToChar.put(0x43, 0x0043);
        byteToChar.put(0x44, 0x0044);
        byteToChar.put(0x45, 0x0045);
        byteToChar.put(0x46, 0x0046);
        byteToChar.put(0x47, 0x0047);
        byteToChar.put(0x48, 0x0048);
        byteToChar.put(0x49, 0x0049);
        byteToChar.put(0x4A, 0x004A);
        byteToChar.put(0x4B, 0x004B);
        byteToChar.put(0x4C, 0x004C);
        byteToChar.put(0x4D, 0x004D);
        byteToChar.put(0x4E, 0x004E);
        byteToChar.put(0x4F, 0x004F);
        byteToChar.put(0x50, 0x0050);
        byteToChar.put(0x51, 0x0051);
        byteToChar.put(0x52, 0x0052);
        byteToChar.put(0x53, 0x0053);
        byteToChar.put(0x54, 0x0054);
        byteToChar.put(0x55, 0x0055);
        byteToChar.put(0x56, 0x0056);
        byteToChar.put(0x57, 0x0057);
        byteToChar.put(0x58, 0x0058);
        byteToChar.put(0x59, 0x0059);
        byteToChar.put(0x5A, 0x005A);
        byteToChar.put(0x5B, 0x005B);
        byteToChar.put(0x5C, 0x005C);
        byteToChar.put(0x5D, 0x005D);
        byteToChar.put(0x5E, 0x005E);
        byteToChar.put(0x5F, 0x005F);
        byteToChar.put(0x60, 0x0060);
        byteToChar.put(0x61, 0x0061);
        byteToChar.put(0x62, 0x0062);
        byteToChar.put(0x63, 0x0063);
        byteToChar.put(0x64, 0x0064);
        byteToChar.put(0x65, 0x0065);
        byteToChar.put(0x66, 0x0066);
        byteToChar.put(0x67, 0x0067);
        byteToChar.put(0x68, 0x0068);
        byteToChar.put(0x69, 0x0069);
        byteToChar.put(0x6A, 0x006A);
        byteToChar.put(0x6B, 0x006B);
        byteToChar.put(0x6C, 0x006C);
        byteToChar.put(0x6D, 0x006D);
        byteToChar.put(0x6E, 0x006E);
        byteToChar.put(0x6F, 0x006F);
        byteToChar.put(0x70, 0x0070);
        byteToChar.put(0x71, 0x0071);
        byteToChar.put(0x72, 0x0072);
        byteToChar.put(0x73, 0x0073);
        byteToChar.put(0x74, 0x0074);
        byteToChar.put(0x75, 0x0075);
        byteToChar.put(0x76, 0x0076);
        byteToChar.put(0x77, 0x0077);
        byteToChar.put(0x78, 0x0078);
        byteToChar.put(0x79, 0x0079);
        byteToChar.put(0x7A, 0x007A);
        byteToChar.put(0x7B, 0x007B);
        byteToChar.put(0x7C, 0x007C);
        byteToChar.put(0x7D, 0x007D);
        byteToChar.put(0x7E, 0x007E);
        byteToChar.put(0x7F, 0x007F);
        byteToChar.put(0x80, 0x0080);
        byteToChar.put(0x81, 0x0081);
        byteToChar.put(0x82, 0x0082);
        byteToChar.put(0x83, 0x0083);
        byteToChar.put(0x84, 0x0084);
        byteToChar.put(0x85, 0x0085);
        byteToChar.put(0x86, 0x0086);
        byteToChar.put(0x87, 0x0087);
        byteToChar.put(0x88, 0x0088);
        byteToChar.put(0x89, 0x0089);
        byteToChar.put(0x8A, 0x008A);
        byteToChar.put(0x8B, 0x008B);
        byteToChar.put(0x8C, 0x008C);
        byteToChar.put(0x8D, 0x008D);
        byteToChar.put(0x8E, 0x008E);
        byteToChar.put(0x8F, 0x008F);
        byteToChar.put(0x90, 0x0090);
        byteToChar.put(0x91, 0x0091);
        byteToChar.put(0x92, 0x0092);
        byteToChar.put(0x93, 0x0093);
        byteToChar.put(0x94, 0x0094);
        byteToChar.put(0x95, 0x0095);
        byteToChar.put(0x96, 0x0096);
        byteToChar.put(0x97, 0x0097);
        byteToChar.put(0x98, 0x0098);
        byteToChar.put(0x99, 0x0099);
        byteToChar.put(0x9A, 0x009A);
        byteToChar.put(0x9B, 0x009B);
        byteToChar.put(0x9C, 0x009C);
        byteToChar.put(0x9D, 0x009D);
        byteToChar.put(0x9E, 0x009E);
        byteToChar.put(0x9F, 0x009F);
        byteToChar.put(0xA0, 0x00A0);
        // From here on, entries do not follow the same-number rule. These are the bytes whose char
        // differs from their own value; the rest of this range still keeps the same number.
        byteToChar.put(0xA1, 0x02BD);
        byteToChar.put(0xA2, 0x02BC);
        byteToChar.put(0xA3, 0x00A3);
        // Values like this one lie outside the ranges used elsewhere in the table. They must stay
        // distinct from every other value so that the reverse map stays one-to-one.
        byteToChar.put(0xA4, 0xF7C2);
        byteToChar.put(0xA5, 0xF7C3);
        byteToChar.put(0xA6, 0x00A6);
        byteToChar.put(0xA7, 0x00A7);
        byteToChar.put(0xA8, 0x00A8);
        byteToChar.put(0xA9, 0x00A9);
        byteToChar.put(0xAA, 0xF7C4);
        byteToChar.put(0xAB, 0x00AB);
        byteToChar.put(0xAC, 0x00AC);
        byteToChar.put(0xAD, 0x00AD);
        byteToChar.put(0xAE, 0xF7C5);
        byteToChar.put(0xAF, 0x2015);
        byteToChar.put(0xB0, 0x00B0);
        byteToChar.put(0xB1, 0x00B1);
        byteToChar.put(0xB2, 0x00B2);
        byteToChar.put(0xB3, 0x00B3);
        byteToChar.put(0xB4, 0x0384);
        byteToChar.put(0xB5, 0x0385);
        byteToChar.put(0xB6, 0x0386);
        byteToChar.put(0xB7, 0x00B7);
        byteToChar.put(0xB8, 0x0388);
        byteToChar.put(0xB9, 0x0389);
        byteToChar.put(0xBA, 0x038A);
        byteToChar.put(0xBB, 0x00BB);
        byteToChar.put(0xBC, 0x038C);
        byteToChar.put(0xBD, 0x00BD);
        byteToChar.put(0xBE, 0x038E);
        byteToChar.put(0xBF, 0x038F);
        // From 0xC0 on, most bytes map to 0x0390 plus (byte - 0xC0). For example, 0xC1 gives
        // 0x0391. Entries that break this pattern, such as 0xD2 and 0xFF, are listed explicitly.
        byteToChar.put(0xC0, 0x0390);
        byteToChar.put(0xC1, 0x0391);
        byteToChar.put(0xC2, 0x0392);
        byteToChar.put(0xC3, 0x0393);
        byteToChar.put(0xC4, 0x0394);
        byteToChar.put(0xC5, 0x0395);
        byteToChar.put(0xC6, 0x0396);
        byteToChar.put(0xC7, 0x0397);
        byteToChar.put(0xC8, 0x0398);
        byteToChar.put(0xC9, 0x0399);
        byteToChar.put(0xCA, 0x039A);
        byteToChar.put(0xCB, 0x039B);
        byteToChar.put(0xCC, 0x039C);
        byteToChar.put(0xCD, 0x039D);
        byteToChar.put(0xCE, 0x039E);
        byteToChar.put(0xCF, 0x039F);
        byteToChar.put(0xD0, 0x03A0);
        byteToChar.put(0xD1, 0x03A1);
        byteToChar.put(0xD2, 0xF7C6);
        byteToChar.put(0xD3, 0x03A3);
        byteToChar.put(0xD4, 0x03A4);
        byteToChar.put(0xD5, 0x03A5);
        byteToChar.put(0xD6, 0x03A6);
        byteToChar.put(0xD7, 0x03A7);
        byteToChar.put(0xD8, 0x03A8);
        byteToChar.put(0xD9, 0x03A9);
        byteToChar.put(0xDA, 0x03AA);
        byteToChar.put(0xDB, 0x03AB);
        byteToChar.put(0xDC, 0x03AC);
        byteToChar.put(0xDD, 0x03AD);
        byteToChar.put(0xDE, 0x03AE);
        byteToChar.put(0xDF, 0x03AF);
        byteToChar.put(0xE0, 0x03B0);
        byteToChar.put(0xE1, 0x03B1);
        byteToChar.put(0xE2, 0x03B2);
        byteToChar.put(0xE3, 0x03B3);
        byteToChar.put(0xE4, 0x03B4);
        byteToChar.put(0xE5, 0x03B5);
        byteToChar.put(0xE6, 0x03B6);
        byteToChar.put(0xE7, 0x03B7);
        byteToChar.put(0xE8, 0x03B8);
        byteToChar.put(0xE9, 0x03B9);
        byteToChar.put(0xEA, 0x03BA);
        byteToChar.put(0xEB, 0x03BB);
        byteToChar.put(0xEC, 0x03BC);
        byteToChar.put(0xED, 0x03BD);
        byteToChar.put(0xEE, 0x03BE);
        byteToChar.put(0xEF, 0x03BF);
        byteToChar.put(0xF0, 0x03C0);
        byteToChar.put(0xF1, 0x03C1);
        byteToChar.put(0xF2, 0x03C2);
        byteToChar.put(0xF3, 0x03C3);
        byteToChar.put(0xF4, 0x03C4);
        byteToChar.put(0xF5, 0x03C5);
        byteToChar.put(0xF6, 0x03C6);
        byteToChar.put(0xF7, 0x03C7);
        byteToChar.put(0xF8, 0x03C8);
        byteToChar.put(0xF9, 0x03C9);
        byteToChar.put(0xFA, 0x03CA);
        byteToChar.put(0xFB, 0x03CB);
        byteToChar.put(0xFC, 0x03CC);
        byteToChar.put(0xFD, 0x03CD);
        byteToChar.put(0xFE, 0x03CE);
        byteToChar.put(0xFF, 0xF7C7);

        // The reverse map is built only after byteToChar is complete, because both live in the
        // same static block and run in order. Moving this loop above the puts would leave hmP
        // empty, and then every char would go through the fallback.
        hmP = new HashMap<Integer, Integer>();
        // The values in byteToChar are all distinct, so each char gets exactly one byte. If two
        // bytes ever mapped to the same char, the one kept here would depend on HashMap iteration
        // order, which is not specified. Keep the values unique when editing the table.
        for (Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
            hmP.put(item.getValue(), item.getKey());
        }
    }

    /**
     * The number passed to the base class matches the code page named in the class comment. The
     * constructor itself holds no state; all mapping data is static and shared by every instance.
     */
    public GreekCodePage() {
        super(28597);
    }

    /**
     * Encoding tries the exact reverse table first, so any char that decodeByte can produce
     * round-trips to its own byte. Only chars with no exact byte reach the lossy fallback switch
     * below.
     */
    @Override
    protected byte encodeChar(char ch) {
        // hmP holds only the values that byteToChar produces. A char found here encodes to the
        // byte that decodes back to it. For example, 0x03B1 encodes to 0xE1 and decodes back to
        // 0x03B1.
        if (hmP.containsKey((int) ch))
            return (byte) hmP.get((int) ch).intValue();

        // This switch is reached only for chars that have no exact byte. Each case maps one char
        // to a single ASCII byte that approximates it, so these cases are one-way: decoding the
        // result gives the ASCII char, not the original. A char that also appears in hmP never
        // reaches its case here, so adding a table entry silently overrides any case for the same
        // char.
        switch (ch) {
            // These Latin-1 symbols have no exact byte in this table, so they fall back to a
            // similar ASCII character.
            case 0x00a1:
                return 0x21; //EXCLAMATION MARK
            case 0x00a2:
                return 0x63; //LATIN SMALL LETTER C
            case 0x00a4:
                return 0x24; //DOLLAR SIGN
            case 0x00a5:
                return 0x59; //LATIN CAPITAL LETTER Y
            case 0x00aa:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00ae:
                return 0x52; //LATIN CAPITAL LETTER R
            case 0x00b8:
                return 0x2c; //COMMA
            case 0x00b9:
                return 0x31; //DIGIT ONE
            case 0x00ba:
                return 0x6f; //LATIN SMALL LETTER O
            // Accented Latin capitals and smalls drop their marks and become the base ASCII
            // letter. For example, 0x00c9 becomes 0x45.
            case 0x00c0:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c1:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c2:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c3:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c4:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c5:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c6:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x00c7:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0x00c8:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x00c9:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x00ca:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x00cb:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x00cc:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x00cd:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x00ce:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x00cf:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x00d0:
                return 0x44; //LATIN CAPITAL LETTER D
            case 0x00d1:
                return 0x4e; //LATIN CAPITAL LETTER N
            case 0x00d2:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d3:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d4:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d5:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d6:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d8:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x00d9:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x00da:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x00db:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x00dc:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x00dd:
                return 0x59; //LATIN CAPITAL LETTER Y
            case 0x00e0:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e1:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e2:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e3:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e4:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e5:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e6:
                return 0x61; //LATIN SMALL LETTER A
            case 0x00e7:
                return 0x63; //LATIN SMALL LETTER C
            case 0x00e8:
                return 0x65; //LATIN SMALL LETTER E
            case 0x00e9:
                return 0x65; //LATIN SMALL LETTER E
            case 0x00ea:
                return 0x65; //LATIN SMALL LETTER E
            case 0x00eb:
                return 0x65; //LATIN SMALL LETTER E
            case 0x00ec:
                return 0x69; //LATIN SMALL LETTER I
            case 0x00ed:
                return 0x69; //LATIN SMALL LETTER I
            case 0x00ee:
                return 0x69; //LATIN SMALL LETTER I
            case 0x00ef:
                return 0x69; //LATIN SMALL LETTER I
            case 0x00f1:
                return 0x6e; //LATIN SMALL LETTER N
            case 0x00f2:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f3:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f4:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f5:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f6:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f8:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x00f9:
                return 0x75; //LATIN SMALL LETTER U
            case 0x00fa:
                return 0x75; //LATIN SMALL LETTER U
            case 0x00fb:
                return 0x75; //LATIN SMALL LETTER U
            case 0x00fc:
                return 0x75; //LATIN SMALL LETTER U
            case 0x00fd:
                return 0x79; //LATIN SMALL LETTER Y
            case 0x00ff:
                return 0x79; //LATIN SMALL LETTER Y
            case 0x0100:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x0101:
                return 0x61; //LATIN SMALL LETTER A
            case 0x0102:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x0103:
                return 0x61; //LATIN SMALL LETTER A
            case 0x0104:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x0105:
                return 0x61; //LATIN SMALL LETTER A
            case 0x0106:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0x0107:
                return 0x63; //LATIN SMALL LETTER C
            case 0x0108:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0x0109:
                return 0x63; //LATIN SMALL LETTER C
            case 0x010a:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0x010b:
                return 0x63; //LATIN SMALL LETTER C
            case 0x010c:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0x010d:
                return 0x63; //LATIN SMALL LETTER C
            case 0x010e:
                return 0x44; //LATIN CAPITAL LETTER D
            case 0x010f:
                return 0x64; //LATIN SMALL LETTER D
            case 0x0110:
                return 0x44; //LATIN CAPITAL LETTER D
            case 0x0111:
                return 0x64; //LATIN SMALL LETTER D
            case 0x0112:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x0113:
                return 0x65; //LATIN SMALL LETTER E
            case 0x0114:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x0115:
                return 0x65; //LATIN SMALL LETTER E
            case 0x0116:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x0117:
                return 0x65; //LATIN SMALL LETTER E
            case 0x0118:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x0119:
                return 0x65; //LATIN SMALL LETTER E
            case 0x011a:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0x011b:
                return 0x65; //LATIN SMALL LETTER E
            case 0x011c:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x011d:
                return 0x67; //LATIN SMALL LETTER G
            case 0x011e:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x011f:
                return 0x67; //LATIN SMALL LETTER G
            case 0x0120:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x0121:
                return 0x67; //LATIN SMALL LETTER G
            case 0x0122:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x0123:
                return 0x67; //LATIN SMALL LETTER G
            case 0x0124:
                return 0x48; //LATIN CAPITAL LETTER H
            case 0x0125:
                return 0x68; //LATIN SMALL LETTER H
            case 0x0126:
                return 0x48; //LATIN CAPITAL LETTER H
            case 0x0127:
                return 0x68; //LATIN SMALL LETTER H
            case 0x0128:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x0129:
                return 0x69; //LATIN SMALL LETTER I
            case 0x012a:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x012b:
                return 0x69; //LATIN SMALL LETTER I
            case 0x012c:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x012d:
                return 0x69; //LATIN SMALL LETTER I
            case 0x012e:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x012f:
                return 0x69; //LATIN SMALL LETTER I
            case 0x0130:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x0131:
                return 0x69; //LATIN SMALL LETTER I
            case 0x0134:
                return 0x4a; //LATIN CAPITAL LETTER J
            case 0x0135:
                return 0x6a; //LATIN SMALL LETTER J
            case 0x0136:
                return 0x4b; //LATIN CAPITAL LETTER K
            case 0x0137:
                return 0x6b; //LATIN SMALL LETTER K
            case 0x0139:
                return 0x4c; //LATIN CAPITAL LETTER L
            case 0x013a:
                return 0x6c; //LATIN SMALL LETTER L
            case 0x013b:
                return 0x4c; //LATIN CAPITAL LETTER L
            case 0x013c:
                return 0x6c; //LATIN SMALL LETTER L
            case 0x013d:
                return 0x4c; //LATIN CAPITAL LETTER L
            case 0x013e:
                return 0x6c; //LATIN SMALL LETTER L
            case 0x0141:
                return 0x4c; //LATIN CAPITAL LETTER L
            case 0x0142:
                return 0x6c; //LATIN SMALL LETTER L
            case 0x0143:
                return 0x4e; //LATIN CAPITAL LETTER N
            case 0x0144:
                return 0x6e; //LATIN SMALL LETTER N
            case 0x0145:
                return 0x4e; //LATIN CAPITAL LETTER N
            case 0x0146:
                return 0x6e; //LATIN SMALL LETTER N
            case 0x0147:
                return 0x4e; //LATIN CAPITAL LETTER N
            case 0x0148:
                return 0x6e; //LATIN SMALL LETTER N
            case 0x014c:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x014d:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x014e:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x014f:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x0150:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x0151:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x0152:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x0153:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x0154:
                return 0x52; //LATIN CAPITAL LETTER R
            case 0x0155:
                return 0x72; //LATIN SMALL LETTER R
            case 0x0156:
                return 0x52; //LATIN CAPITAL LETTER R
            case 0x0157:
                return 0x72; //LATIN SMALL LETTER R
            case 0x0158:
                return 0x52; //LATIN CAPITAL LETTER R
            case 0x0159:
                return 0x72; //LATIN SMALL LETTER R
            case 0x015a:
                return 0x53; //LATIN CAPITAL LETTER S
            case 0x015b:
                return 0x73; //LATIN SMALL LETTER S
            case 0x015c:
                return 0x53; //LATIN CAPITAL LETTER S
            case 0x015d:
                return 0x73; //LATIN SMALL LETTER S
            case 0x015e:
                return 0x53; //LATIN CAPITAL LETTER S
            case 0x015f:
                return 0x73; //LATIN SMALL LETTER S
            case 0x0160:
                return 0x53; //LATIN CAPITAL LETTER S
            case 0x0161:
                return 0x73; //LATIN SMALL LETTER S
            case 0x0162:
                return 0x54; //LATIN CAPITAL LETTER T
            case 0x0163:
                return 0x74; //LATIN SMALL LETTER T
            case 0x0164:
                return 0x54; //LATIN CAPITAL LETTER T
            case 0x0165:
                return 0x74; //LATIN SMALL LETTER T
            case 0x0166:
                return 0x54; //LATIN CAPITAL LETTER T
            case 0x0167:
                return 0x74; //LATIN SMALL LETTER T
            case 0x0168:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x0169:
                return 0x75; //LATIN SMALL LETTER U
            case 0x016a:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x016b:
                return 0x75; //LATIN SMALL LETTER U
            case 0x016c:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x016d:
                return 0x75; //LATIN SMALL LETTER U
            case 0x016e:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x016f:
                return 0x75; //LATIN SMALL LETTER U
            case 0x0170:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x0171:
                return 0x75; //LATIN SMALL LETTER U
            case 0x0172:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x0173:
                return 0x75; //LATIN SMALL LETTER U
            case 0x0174:
                return 0x57; //LATIN CAPITAL LETTER W
            case 0x0175:
                return 0x77; //LATIN SMALL LETTER W
            case 0x0176:
                return 0x59; //LATIN CAPITAL LETTER Y
            case 0x0177:
                return 0x79; //LATIN SMALL LETTER Y
            case 0x0178:
                return 0x59; //LATIN CAPITAL LETTER Y
            case 0x0179:
                return 0x5a; //LATIN CAPITAL LETTER Z
            case 0x017a:
                return 0x7a; //LATIN SMALL LETTER Z
            case 0x017b:
                return 0x5a; //LATIN CAPITAL LETTER Z
            case 0x017c:
                return 0x7a; //LATIN SMALL LETTER Z
            case 0x017d:
                return 0x5a; //LATIN CAPITAL LETTER Z
            case 0x017e:
                return 0x7a; //LATIN SMALL LETTER Z
            case 0x0180:
                return 0x62; //LATIN SMALL LETTER B
            case 0x0189:
                return 0x44; //LATIN CAPITAL LETTER D
            case 0x0191:
                return 0x46; //LATIN CAPITAL LETTER F
            case 0x0192:
                return 0x66; //LATIN SMALL LETTER F
            case 0x0197:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x019a:
                return 0x6c; //LATIN SMALL LETTER L
            case 0x019f:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x01a0:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x01a1:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x01ab:
                return 0x74; //LATIN SMALL LETTER T
            case 0x01ae:
                return 0x54; //LATIN CAPITAL LETTER T
            case 0x01af:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01b0:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01b6:
                return 0x7a; //LATIN SMALL LETTER Z
            case 0x01cd:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x01ce:
                return 0x61; //LATIN SMALL LETTER A
            case 0x01cf:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0x01d0:
                return 0x69; //LATIN SMALL LETTER I
            case 0x01d1:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x01d2:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x01d3:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01d4:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01d5:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01d6:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01d7:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01d8:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01d9:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01da:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01db:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0x01dc:
                return 0x75; //LATIN SMALL LETTER U
            case 0x01de:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0x01df:
                return 0x61; //LATIN SMALL LETTER A
            case 0x01e4:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x01e5:
                return 0x67; //LATIN SMALL LETTER G
            case 0x01e6:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0x01e7:
                return 0x67; //LATIN SMALL LETTER G
            case 0x01e8:
                return 0x4b; //LATIN CAPITAL LETTER K
            case 0x01e9:
                return 0x6b; //LATIN SMALL LETTER K
            case 0x01ea:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x01eb:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x01ec:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0x01ed:
                return 0x6f; //LATIN SMALL LETTER O
            case 0x01f0:
                return 0x6a; //LATIN SMALL LETTER J
            case 0x0261:
                return 0x67; //LATIN SMALL LETTER G
            case 0x02b9:
                return 0x27; //APOSTROPHE
            case 0x02ba:
                return 0x22; //QUOTATION MARK
            case 0x02c4:
                return 0x5e; //CIRCUMFLEX ACCENT
            case 0x02c6:
                return 0x5e; //CIRCUMFLEX ACCENT
            case 0x02c8:
                return 0x27; //APOSTROPHE
            case 0x02cb:
                return 0x60; //GRAVE ACCENT
            case 0x02cd:
                return 0x5f; //LOW LINE
            case 0x02dc:
                return 0x7e; //TILDE
            case 0x0300:
                return 0x60; //GRAVE ACCENT
            case 0x0302:
                return 0x5e; //CIRCUMFLEX ACCENT
            case 0x0303:
                return 0x7e; //TILDE
            case 0x030e:
                return 0x22; //QUOTATION MARK
            case 0x0331:
                return 0x5f; //LOW LINE
            case 0x0332:
                return 0x5f; //LOW LINE
            // The various width spaces all collapse to the ordinary space 0x20.
            case 0x2000:
                return 0x20; //SPACE
            case 0x2001:
                return 0x20; //SPACE
            case 0x2002:
                return 0x20; //SPACE
            case 0x2003:
                return 0x20; //SPACE
            case 0x2004:
                return 0x20; //SPACE
            case 0x2005:
                return 0x20; //SPACE
            case 0x2006:
                return 0x20; //SPACE
            // The dash, quote and punctuation variants reduce to their plain ASCII forms.
            case 0x2010:
                return 0x2d; //HYPHEN-MINUS
            case 0x2011:
                return 0x2d; //HYPHEN-MINUS
            case 0x2013:
                return 0x2d; //HYPHEN-MINUS
            case 0x2014:
                return 0x2d; //HYPHEN-MINUS
            case 0x2018:
                return 0x27; //APOSTROPHE
            case 0x2019:
                return 0x27; //APOSTROPHE
            case 0x201a:
                return 0x2c; //COMMA
            case 0x201c:
                return 0x22; //QUOTATION MARK
            case 0x201d:
                return 0x22; //QUOTATION MARK
            case 0x201e:
                return 0x22; //QUOTATION MARK
            case 0x2022:
                return 0x2e; //FULL STOP
            case 0x2026:
                return 0x2e; //FULL STOP
            case 0x2032:
                return 0x27; //APOSTROPHE
            case 0x2035:
                return 0x60; //GRAVE ACCENT
            case 0x2039:
                return 0x3c; //LESS-THAN SIGN
            case 0x203a:
                return 0x3e; //GREATER-THAN SIGN
            case 0x2122:
                return 0x54; //LATIN CAPITAL LETTER T
            // The fullwidth forms 0xff01..0xff5e map to ASCII by subtracting 0xfee0. For example,
            // 0xff21 - 0xfee0 = 0x41. 0xff1f has no case, but it is not in the table either, so it
            // reaches the default 0x3f anyway.
            case 0xff01:
                return 0x21; //EXCLAMATION MARK
            case 0xff02:
                return 0x22; //QUOTATION MARK
            case 0xff03:
                return 0x23; //NUMBER SIGN
            case 0xff04:
                return 0x24; //DOLLAR SIGN
            case 0xff05:
                return 0x25; //PERCENT SIGN
            case 0xff06:
                return 0x26; //AMPERSAND
            case 0xff07:
                return 0x27; //APOSTROPHE
            case 0xff08:
                return 0x28; //LEFT PARENTHESIS
            case 0xff09:
                return 0x29; //RIGHT PARENTHESIS
            case 0xff0a:
                return 0x2a; //ASTERISK
            case 0xff0b:
                return 0x2b; //PLUS SIGN
            case 0xff0c:
                return 0x2c; //COMMA
            case 0xff0d:
                return 0x2d; //HYPHEN-MINUS
            case 0xff0e:
                return 0x2e; //FULL STOP
            case 0xff0f:
                return 0x2f; //SOLIDUS
            case 0xff10:
                return 0x30; //DIGIT ZERO
            case 0xff11:
                return 0x31; //DIGIT ONE
            case 0xff12:
                return 0x32; //DIGIT TWO
            case 0xff13:
                return 0x33; //DIGIT THREE
            case 0xff14:
                return 0x34; //DIGIT FOUR
            case 0xff15:
                return 0x35; //DIGIT FIVE
            case 0xff16:
                return 0x36; //DIGIT SIX
            case 0xff17:
                return 0x37; //DIGIT SEVEN
            case 0xff18:
                return 0x38; //DIGIT EIGHT
            case 0xff19:
                return 0x39; //DIGIT NINE
            case 0xff1a:
                return 0x3a; //COLON
            case 0xff1b:
                return 0x3b; //SEMICOLON
            case 0xff1c:
                return 0x3c; //LESS-THAN SIGN
            case 0xff1d:
                return 0x3d; //EQUALS SIGN
            case 0xff1e:
                return 0x3e; //GREATER-THAN SIGN
            case 0xff20:
                return 0x40; //COMMERCIAL AT
            case 0xff21:
                return 0x41; //LATIN CAPITAL LETTER A
            case 0xff22:
                return 0x42; //LATIN CAPITAL LETTER B
            case 0xff23:
                return 0x43; //LATIN CAPITAL LETTER C
            case 0xff24:
                return 0x44; //LATIN CAPITAL LETTER D
            case 0xff25:
                return 0x45; //LATIN CAPITAL LETTER E
            case 0xff26:
                return 0x46; //LATIN CAPITAL LETTER F
            case 0xff27:
                return 0x47; //LATIN CAPITAL LETTER G
            case 0xff28:
                return 0x48; //LATIN CAPITAL LETTER H
            case 0xff29:
                return 0x49; //LATIN CAPITAL LETTER I
            case 0xff2a:
                return 0x4a; //LATIN CAPITAL LETTER J
            case 0xff2b:
                return 0x4b; //LATIN CAPITAL LETTER K
            case 0xff2c:
                return 0x4c; //LATIN CAPITAL LETTER L
            case 0xff2d:
                return 0x4d; //LATIN CAPITAL LETTER M
            case 0xff2e:
                return 0x4e; //LATIN CAPITAL LETTER N
            case 0xff2f:
                return 0x4f; //LATIN CAPITAL LETTER O
            case 0xff30:
                return 0x50; //LATIN CAPITAL LETTER P
            case 0xff31:
                return 0x51; //LATIN CAPITAL LETTER Q
            case 0xff32:
                return 0x52; //LATIN CAPITAL LETTER R
            case 0xff33:
                return 0x53; //LATIN CAPITAL LETTER S
            case 0xff34:
                return 0x54; //LATIN CAPITAL LETTER T
            case 0xff35:
                return 0x55; //LATIN CAPITAL LETTER U
            case 0xff36:
                return 0x56; //LATIN CAPITAL LETTER V
            case 0xff37:
                return 0x57; //LATIN CAPITAL LETTER W
            case 0xff38:
                return 0x58; //LATIN CAPITAL LETTER X
            case 0xff39:
                return 0x59; //LATIN CAPITAL LETTER Y
            case 0xff3a:
                return 0x5a; //LATIN CAPITAL LETTER Z
            case 0xff3b:
                return 0x5b; //LEFT SQUARE BRACKET
            case 0xff3c:
                return 0x5c; //REVERSE SOLIDUS
            case 0xff3d:
                return 0x5d; //RIGHT SQUARE BRACKET
            case 0xff3e:
                return 0x5e; //CIRCUMFLEX ACCENT
            case 0xff3f:
                return 0x5f; //LOW LINE
            case 0xff40:
                return 0x60; //GRAVE ACCENT
            case 0xff41:
                return 0x61; //LATIN SMALL LETTER A
            case 0xff42:
                return 0x62; //LATIN SMALL LETTER B
            case 0xff43:
                return 0x63; //LATIN SMALL LETTER C
            case 0xff44:
                return 0x64; //LATIN SMALL LETTER D
            case 0xff45:
                return 0x65; //LATIN SMALL LETTER E
            case 0xff46:
                return 0x66; //LATIN SMALL LETTER F
            case 0xff47:
                return 0x67; //LATIN SMALL LETTER G
            case 0xff48:
                return 0x68; //LATIN SMALL LETTER H
            case 0xff49:
                return 0x69; //LATIN SMALL LETTER I
            case 0xff4a:
                return 0x6a; //LATIN SMALL LETTER J
            case 0xff4b:
                return 0x6b; //LATIN SMALL LETTER K
            case 0xff4c:
                return 0x6c; //LATIN SMALL LETTER L
            case 0xff4d:
                return 0x6d; //LATIN SMALL LETTER M
            case 0xff4e:
                return 0x6e; //LATIN SMALL LETTER N
            case 0xff4f:
                return 0x6f; //LATIN SMALL LETTER O
            case 0xff50:
                return 0x70; //LATIN SMALL LETTER P
            case 0xff51:
                return 0x71; //LATIN SMALL LETTER Q
            case 0xff52:
                return 0x72; //LATIN SMALL LETTER R
            case 0xff53:
                return 0x73; //LATIN SMALL LETTER S
            case 0xff54:
                return 0x74; //LATIN SMALL LETTER T
            case 0xff55:
                return 0x75; //LATIN SMALL LETTER U
            case 0xff56:
                return 0x76; //LATIN SMALL LETTER V
            case 0xff57:
                return 0x77; //LATIN SMALL LETTER W
            case 0xff58:
                return 0x78; //LATIN SMALL LETTER X
            case 0xff59:
                return 0x79; //LATIN SMALL LETTER Y
            case 0xff5a:
                return 0x7a; //LATIN SMALL LETTER Z
            case 0xff5b:
                return 0x7b; //LEFT CURLY BRACKET
            case 0xff5c:
                return 0x7c; //VERTICAL LINE
            case 0xff5d:
                return 0x7d; //RIGHT CURLY BRACKET
            case 0xff5e:
                return 0x7e; //TILDE
        }
        // Any char that is neither in the table nor in the switch encodes as 0x3f, the ASCII
        // question mark. Encoding therefore never fails; unmappable input is replaced rather than
        // rejected.
        return 0x3f;
    }

    /**
     * Decoding is a pure table lookup with no fallback. Every byte value has a char, so each byte
     * decodes to exactly one char.
     */
    @Override
    protected char decodeByte(byte value) {
        // Masking with 0xff turns the signed Java byte into an unsigned key in 0..255. For
        // example, (byte) 0xE1 is -31, and -31 & 0xff gives 225 (0xE1), which looks up 0x03B1.
        // Without the mask, every byte from 0x80 up would give a negative key and miss the table.
        // All 256 keys are present, so the lookup never returns null and intValue() never sees a
        // missing entry.
        return (char) byteToChar.get(value & 0xff).intValue();
    }
}
