/*
 * Converts between single bytes and 16-bit chars for one fixed single-byte code page, using two
 * static lookup maps. The static initializer first fills byteToChar with all 256 byte values. It
 * then inverts that map into charToByte, so the forward table must be complete before the
 * inversion loop runs. decodeByte reads the forward map, and encodeChar reads the inverse,
 * substituting 0x3F when a char has no entry. Both maps belong to the class and are filled once at
 * class load, so every instance shares them and holds no table of its own.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies only the per-value hooks encodeChar and decodeByte to SingleByteEncoding2. Neither hook
 * checks its input beyond what the two maps contain.
 */
public class MacCyrillicEncoding2 extends SingleByteEncoding2 {

    // Maps single byte to single char
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    // Maps single char to single byte
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 through 0x7F map to the char with the same number, so these values pass
        // through unchanged in both directions. For example, byte 0x41 decodes to 65, and char 65
        // encodes back to 0x41.
        byteToChar.put(0x00, 0);
        byteToChar.put(0x01, 1);
        byteToChar.put(0x02, 2);
        byteToChar.put(0x03, 3);
        byteToChar.put(0x04, 4);
        byteToChar.put(0x05, 5);
        byteToChar.put(0x06, 6);
        byteToChar.put(0x07, 7);
        byteToChar.put(0x08, 8);
        byteToChar.put(0x09, 9);
        byteToChar.put(0x0A, 10);
        byteToChar.put(0x0B, 11);
        byteToChar.put(0x0C, 12);
        byteToChar.put(0x0D, 13);
        byteToChar.put(0x0E, 14);
        byteToChar.put(0x0F, 15);
        byteToChar.put(0x10, 16);
        byteToChar.put(0x11, 17);
        byteToChar.put(0x12, 18);
        byteToChar.put(0x13, 19);
        byteToChar.put(0x14, 20);
        byteToChar.put(0x15, 21);
        byteToChar.put(0x16, 22);
        byteToChar.put(0x17, 23);
        byteToChar.put(0x18, 24);
        byteToChar.put(0x19, 25);
        byteToChar.put(0x1A, 26);
        byteToChar.put(0x1B, 27);
        byteToChar.put(0x1C, 28);
        byteToChar.put(0x1D, 29);
        byteToChar.put(0x1E, 30);
        byteToChar.put(0x1F, 31);
        byteToChar.put(0x20, 32);
        byteToChar.put(0x21, 33);
        byteToChar.put(0x22, 34);
        byteToChar.put(0x23, 35);
        byteToChar.put(0x24, 36);
        byteToChar.put(0x25, 37);
        byteToChar.put(0x26, 38);
        byteToChar.put(0x27, 39);
        byteToChar.put(0x28, 40);
        byteToChar.put(0x29, 41);
        byteToChar.put(0x2A, 42);
        byteToChar.put(0x2B, 43);
        byteToChar.put(0x2C, 44);
        byteToChar.put(0x2D, 45);
        byteToChar.put(0x2E, 46);
        byteToChar.put(0x2F, 47);
        byteToChar.put(0x30, 48);
        byteToChar.put(0x31, 49);
        byteToChar.put(0x32, 50);
        byteToChar.put(0x33, 51);
        byteToChar.put(0x34, 52);
        byteToChar.put(0x35, 53);
        byteToChar.put(0x36, 54);
        byteToChar.put(0x37, 55);
        byteToChar.put(0x38, 56);
        byteToChar.put(0x39, 57);
        byteToChar.put(0x3A, 58);
        byteToChar.put(0x3B, 59);
        byteToChar.put(0x3C, 60);
        byteToChar.put(0x3D, 61);
        byteToChar.put(0x3E, 62);
        byteToChar.put(0x3F, 63);
        byteToChar.put(0x40, 64);
        byteToChar.put(0x41, 65);
        byteToChar.put(0x42, 66);
        byteToChar.put(0x43, 67);
        byteToChar.put(0x44, 68);
        byteToChar.put(0x45, 69);
        byteToChar.put(0x46, 70);
        byteToChar.put(0x47, 71);
        byteToChar.put(0x48, 72);
        byteToChar.put(0x49, 73);
        byteToChar.put(0x4A, 74);
        byteToChar.put(0x4B, 75);
        byteToChar.put(0x4C, 76);
        byteToChar.put(0x4D, 77);
        byteToChar.put(0x4E, 78);
        byteToChar.put(0x4F, 79);
        byteToChar.put(0x50, 80);
        byteToChar.put(0x51, 81);
        byteToChar.put(0x52, 82);
        byteToChar.put(0x53, 83);
        byteToChar.put(0x54, 84);
        byteToChar.put(0x55, 85);
        byteToChar.put(0x56, 86);
        byteToChar.put(0x57, 87);
        byteToChar.put(0x58, 88);
        byteToChar.put(0x59, 89);
        byteToChar.put(0x5A, 90);
        byteToChar.put(0x5B, 91);
        byteToChar.put(0x5C, 92);
        byteToChar.put(0x5D, 93);
        byteToChar.put(0x5E, 94);
        byteToChar.put(0x5F, 95);
        byteToChar.put(0x60, 96);
        byteToChar.put(0x61, 97);
        byteToChar.put(0x62, 98);
        byteToChar.put(0x63, 99);
        byteToChar.put(0x64, 100);
        byteToChar.put(0x65, 101);
        byteToChar.put(0x66, 102);
        byteToChar.put(0x67, 103);
        byteToChar.put(0x68, 104);
        byteToChar.put(0x69, 105);
        byteToChar.put(0x6A, 106);
        byteToChar.put(0x6B, 107);
        byteToChar.put(0x6C, 108);
        byteToChar.put(0x6D, 109);
        byteToChar.put(0x6E, 110);
        byteToChar.put(0x6F, 111);
        byteToChar.put(0x70, 112);
        byteToChar.put(0x71, 113);
        byteToChar.put(0x72, 114);
        byteToChar.put(0x73, 115);
        byteToChar.put(0x74, 116);
        byteToChar.put(0x75, 117);
        byteToChar.put(0x76, 118);
        byteToChar.put(0x77, 119);
        byteToChar.put(0x78, 120);
        byteToChar.put(0x79, 121);
        byteToChar.put(0x7A, 122);
        byteToChar.put(0x7B, 123);
        byteToChar.put(0x7C, 124);
        byteToChar.put(0x7D, 125);
        byteToChar.put(0x7E, 126);
        byteToChar.put(0x7F, 127);
        // From 0x80 upward the mapping is no longer identity. Bytes 0x80 through 0x9F map to the
        // consecutive run 1040 through 1071, so each byte step adds one to the char value.
        byteToChar.put(0x80, 1040);
        byteToChar.put(0x81, 1041);
        byteToChar.put(0x82, 1042);
        byteToChar.put(0x83, 1043);
        byteToChar.put(0x84, 1044);
        byteToChar.put(0x85, 1045);
        byteToChar.put(0x86, 1046);
        byteToChar.put(0x87, 1047);
        byteToChar.put(0x88, 1048);
        byteToChar.put(0x89, 1049);
        byteToChar.put(0x8A, 1050);
        byteToChar.put(0x8B, 1051);
        byteToChar.put(0x8C, 1052);
        byteToChar.put(0x8D, 1053);
        byteToChar.put(0x8E, 1054);
        byteToChar.put(0x8F, 1055);
        byteToChar.put(0x90, 1056);
        byteToChar.put(0x91, 1057);
        byteToChar.put(0x92, 1058);
        byteToChar.put(0x93, 1059);
        byteToChar.put(0x94, 1060);
        byteToChar.put(0x95, 1061);
        byteToChar.put(0x96, 1062);
        byteToChar.put(0x97, 1063);
        byteToChar.put(0x98, 1064);
        byteToChar.put(0x99, 1065);
        byteToChar.put(0x9A, 1066);
        byteToChar.put(0x9B, 1067);
        byteToChar.put(0x9C, 1068);
        byteToChar.put(0x9D, 1069);
        byteToChar.put(0x9E, 1070);
        byteToChar.put(0x9F, 1071);
        // Bytes 0xA0 through 0xDF map to scattered values with no arithmetic pattern, which is why
        // the table lists every entry instead of computing them.
        byteToChar.put(0xA0, 8224);
        byteToChar.put(0xA1, 176);
        byteToChar.put(0xA2, 1168);
        byteToChar.put(0xA3, 163);
        byteToChar.put(0xA4, 167);
        byteToChar.put(0xA5, 8226);
        byteToChar.put(0xA6, 182);
        byteToChar.put(0xA7, 1030);
        byteToChar.put(0xA8, 174);
        byteToChar.put(0xA9, 169);
        byteToChar.put(0xAA, 8482);
        byteToChar.put(0xAB, 1026);
        byteToChar.put(0xAC, 1106);
        byteToChar.put(0xAD, 8800);
        byteToChar.put(0xAE, 1027);
        byteToChar.put(0xAF, 1107);
        byteToChar.put(0xB0, 8734);
        byteToChar.put(0xB1, 177);
        byteToChar.put(0xB2, 8804);
        byteToChar.put(0xB3, 8805);
        byteToChar.put(0xB4, 1110);
        byteToChar.put(0xB5, 181);
        byteToChar.put(0xB6, 1169);
        byteToChar.put(0xB7, 1032);
        byteToChar.put(0xB8, 1028);
        byteToChar.put(0xB9, 1108);
        byteToChar.put(0xBA, 1031);
        byteToChar.put(0xBB, 1111);
        byteToChar.put(0xBC, 1033);
        byteToChar.put(0xBD, 1113);
        byteToChar.put(0xBE, 1034);
        byteToChar.put(0xBF, 1114);
        byteToChar.put(0xC0, 1112);
        byteToChar.put(0xC1, 1029);
        byteToChar.put(0xC2, 172);
        byteToChar.put(0xC3, 8730);
        byteToChar.put(0xC4, 402);
        byteToChar.put(0xC5, 8776);
        byteToChar.put(0xC6, 8710);
        byteToChar.put(0xC7, 171);
        byteToChar.put(0xC8, 187);
        byteToChar.put(0xC9, 8230);
        byteToChar.put(0xCA, 160);
        byteToChar.put(0xCB, 1035);
        byteToChar.put(0xCC, 1115);
        byteToChar.put(0xCD, 1036);
        byteToChar.put(0xCE, 1116);
        byteToChar.put(0xCF, 1109);
        byteToChar.put(0xD0, 8211);
        byteToChar.put(0xD1, 8212);
        byteToChar.put(0xD2, 8220);
        byteToChar.put(0xD3, 8221);
        byteToChar.put(0xD4, 8216);
        byteToChar.put(0xD5, 8217);
        byteToChar.put(0xD6, 247);
        byteToChar.put(0xD7, 8222);
        byteToChar.put(0xD8, 1038);
        byteToChar.put(0xD9, 1118);
        byteToChar.put(0xDA, 1039);
        byteToChar.put(0xDB, 1119);
        byteToChar.put(0xDC, 8470);
        byteToChar.put(0xDD, 1025);
        byteToChar.put(0xDE, 1105);
        byteToChar.put(0xDF, 1103);
        // Bytes 0xE0 through 0xFE form another consecutive run, 1072 through 1102, and the single
        // 0xDF entry just above holds 1103.
        byteToChar.put(0xE0, 1072);
        byteToChar.put(0xE1, 1073);
        byteToChar.put(0xE2, 1074);
        byteToChar.put(0xE3, 1075);
        byteToChar.put(0xE4, 1076);
        byteToChar.put(0xE5, 1077);
        byteToChar.put(0xE6, 1078);
        byteToChar.put(0xE7, 1079);
        byteToChar.put(0xE8, 1080);
        byteToChar.put(0xE9, 1081);
        byteToChar.put(0xEA, 1082);
        byteToChar.put(0xEB, 1083);
        byteToChar.put(0xEC, 1084);
        byteToChar.put(0xED, 1085);
        byteToChar.put(0xEE, 1086);
        byteToChar.put(0xEF, 1087);
        byteToChar.put(0xF0, 1088);
        byteToChar.put(0xF1, 1089);
        byteToChar.put(0xF2, 1090);
        byteToChar.put(0xF3, 1091);
        byteToChar.put(0xF4, 1092);
        byteToChar.put(0xF5, 1093);
        byteToChar.put(0xF6, 1094);
        byteToChar.put(0xF7, 1095);
        byteToChar.put(0xF8, 1096);
        byteToChar.put(0xF9, 1097);
        byteToChar.put(0xFA, 1098);
        byteToChar.put(0xFB, 1099);
        byteToChar.put(0xFC, 1100);
        byteToChar.put(0xFD, 1101);
        byteToChar.put(0xFE, 1102);
        // The last key is 0xFF, so every byte from 0x00 to 0xFF has an entry and decodeByte never
        // gets null from the map.
        byteToChar.put(0xFF, 164);

        // Inverts the finished table. No char value appears twice in it, so no key of charToByte
        // is written twice, HashMap iteration order cannot change the result, and the inverse also
        // ends up with 256 entries.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Keys stay as ints from 0 to 255 here; narrowing to a signed byte happens only later,
            // in encodeChar.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    public MacCyrillicEncoding2() {
        // Only this number is passed to the superclass. The lookup tables are class-level and are
        // not touched by construction.
        super(10017);
    }

    // Unicode to Ansi
    @Override
    protected byte encodeChar(char c) {
        // The char is widened to int so it matches the Integer keys; a lookup with a Character
        // would never match. Worked case: char 1040 finds 128 (0x80), and byteValue narrows it to
        // -128, which has the same bit pattern as byte 0x80.
        if (charToByte.containsKey((int)c))
            return charToByte.get((int)c).byteValue();

        // Any char missing from the inverse map, such as 0x4E00, becomes 0x3F. Because a genuine
        // '?' also encodes to 0x3F, the encoded output cannot show whether a substitution
        // happened.
        return (byte) '?';
    }

    // Ansi To Unicode
    @Override
    protected char decodeByte(byte b) {
        // Masking with 0xFF turns the signed byte back into the range 0 to 255. For example, byte
        // 0x80 arrives as -128, becomes key 128 and decodes to 1040. Without the mask, every byte
        // from 0x80 up would miss the map, and intValue would throw a NullPointerException.
        return (char) byteToChar.get(b & 0xFF).intValue();
    }
}
