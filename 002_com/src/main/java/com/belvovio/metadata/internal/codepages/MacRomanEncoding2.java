/*
 * Maps single bytes to characters and back for another fixed 256-entry code page, using the same
 * scheme as the other SingleByteEncoding2 subclass beside it. A static initializer fills
 * decodeTable for every byte 0x00 to 0xFF and then inverts it into hmP. Both maps are static, so
 * they are built once at class initialization and shared by all instances. decode is a direct
 * lookup on the unsigned byte. encode is a lookup in hmP with a plain '?' fallback and no extra
 * one-way cases.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class MacRomanEncoding2 extends SingleByteEncoding2
{
    /**
     * Maps a byte (0 to 255) to a character value, with a key for every byte. decode depends on
     * that, since a missing key would unbox null.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Maps a character value to a byte, the inverse of decodeTable. It takes every entry with no
     * filtering.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();
    static {
        // Bytes 0x00 to 0x7F map to the same number, so 7-bit text decodes and encodes unchanged.
        // Only 0x80 to 0xFF are remapped.
        decodeTable.put(0x00, 0);
        decodeTable.put(0x01, 1);
        decodeTable.put(0x02, 2);
        decodeTable.put(0x03, 3);
        decodeTable.put(0x04, 4);
        decodeTable.put(0x05, 5);
        decodeTable.put(0x06, 6);
        decodeTable.put(0x07, 7);
        decodeTable.put(0x08, 8);
        decodeTable.put(0x09, 9);
        decodeTable.put(0x0A, 10);
        decodeTable.put(0x0B, 11);
        decodeTable.put(0x0C, 12);
        decodeTable.put(0x0D, 13);
        decodeTable.put(0x0E, 14);
        decodeTable.put(0x0F, 15);
        decodeTable.put(0x10, 16);
        decodeTable.put(0x11, 17);
        decodeTable.put(0x12, 18);
        decodeTable.put(0x13, 19);
        decodeTable.put(0x14, 20);
        decodeTable.put(0x15, 21);
        decodeTable.put(0x16, 22);
        decodeTable.put(0x17, 23);
        decodeTable.put(0x18, 24);
        decodeTable.put(0x19, 25);
        decodeTable.put(0x1A, 26);
        decodeTable.put(0x1B, 27);
        decodeTable.put(0x1C, 28);
        decodeTable.put(0x1D, 29);
        decodeTable.put(0x1E, 30);
        decodeTable.put(0x1F, 31);
        decodeTable.put(0x20, 32);
        decodeTable.put(0x21, 33);
        decodeTable.put(0x22, 34);
        decodeTable.put(0x23, 35);
        decodeTable.put(0x24, 36);
        decodeTable.put(0x25, 37);
        decodeTable.put(0x26, 38);
        decodeTable.put(0x27, 39);
        decodeTable.put(0x28, 40);
        decodeTable.put(0x29, 41);
        decodeTable.put(0x2A, 42);
        decodeTable.put(0x2B, 43);
        decodeTable.put(0x2C, 44);
        decodeTable.put(0x2D, 45);
        decodeTable.put(0x2E, 46);
        decodeTable.put(0x2F, 47);
        decodeTable.put(0x30, 48);
        decodeTable.put(0x31, 49);
        decodeTable.put(0x32, 50);
        decodeTable.put(0x33, 51);
        decodeTable.put(0x34, 52);
        decodeTable.put(0x35, 53);
        decodeTable.put(0x36, 54);
        decodeTable.put(0x37, 55);
        decodeTable.put(0x38, 56);
        decodeTable.put(0x39, 57);
        decodeTable.put(0x3A, 58);
        decodeTable.put(0x3B, 59);
        decodeTable.put(0x3C, 60);
        decodeTable.put(0x3D, 61);
        decodeTable.put(0x3E, 62);
        decodeTable.put(0x3F, 63);
        decodeTable.put(0x40, 64);
        decodeTable.put(0x41, 65);
        decodeTable.put(0x42, 66);
        decodeTable.put(0x43, 67);
        decodeTable.put(0x44, 68);
        decodeTable.put(0x45, 69);
        decodeTable.put(0x46, 70);
        decodeTable.put(0x47, 71);
        decodeTable.put(0x48, 72);
        decodeTable.put(0x49, 73);
        decodeTable.put(0x4A, 74);
        decodeTable.put(0x4B, 75);
        decodeTable.put(0x4C, 76);
        decodeTable.put(0x4D, 77);
        decodeTable.put(0x4E, 78);
        decodeTable.put(0x4F, 79);
        decodeTable.put(0x50, 80);
        decodeTable.put(0x51, 81);
        decodeTable.put(0x52, 82);
        decodeTable.put(0x53, 83);
        decodeTable.put(0x54, 84);
        decodeTable.put(0x55, 85);
        decodeTable.put(0x56, 86);
        decodeTable.put(0x57, 87);
        decodeTable.put(0x58, 88);
        decodeTable.put(0x59, 89);
        decodeTable.put(0x5A, 90);
        decodeTable.put(0x5B, 91);
        decodeTable.put(0x5C, 92);
        decodeTable.put(0x5D, 93);
        decodeTable.put(0x5E, 94);
        decodeTable.put(0x5F, 95);
        decodeTable.put(0x60, 96);
        decodeTable.put(0x61, 97);
        decodeTable.put(0x62, 98);
        decodeTable.put(0x63, 99);
        decodeTable.put(0x64, 100);
        decodeTable.put(0x65, 101);
        decodeTable.put(0x66, 102);
        decodeTable.put(0x67, 103);
        decodeTable.put(0x68, 104);
        decodeTable.put(0x69, 105);
        decodeTable.put(0x6A, 106);
        decodeTable.put(0x6B, 107);
        decodeTable.put(0x6C, 108);
        decodeTable.put(0x6D, 109);
        decodeTable.put(0x6E, 110);
        decodeTable.put(0x6F, 111);
        decodeTable.put(0x70, 112);
        decodeTable.put(0x71, 113);
        decodeTable.put(0x72, 114);
        decodeTable.put(0x73, 115);
        decodeTable.put(0x74, 116);
        decodeTable.put(0x75, 117);
        decodeTable.put(0x76, 118);
        decodeTable.put(0x77, 119);
        decodeTable.put(0x78, 120);
        decodeTable.put(0x79, 121);
        decodeTable.put(0x7A, 122);
        decodeTable.put(0x7B, 123);
        decodeTable.put(0x7C, 124);
        decodeTable.put(0x7D, 125);
        decodeTable.put(0x7E, 126);
        decodeTable.put(0x7F, 127);
        // From here on every byte maps to a value of 0xA0 or above. None of them can therefore
        // collide in hmP with the identity range above.
        decodeTable.put(0x80, 0x00c4);
        decodeTable.put(0x81, 0x00c5);
        decodeTable.put(0x82, 0x00c7);
        decodeTable.put(0x83, 0x00c9);
        decodeTable.put(0x84, 0x00d1);
        decodeTable.put(0x85, 0x00d6);
        decodeTable.put(0x86, 0x00dc);
        decodeTable.put(0x87, 0x00e1);
        decodeTable.put(0x88, 0x00e0);
        decodeTable.put(0x89, 0x00e2);
        decodeTable.put(0x8a, 0x00e4);
        decodeTable.put(0x8b, 0x00e3);
        decodeTable.put(0x8c, 0x00e5);
        decodeTable.put(0x8d, 0x00e7);
        decodeTable.put(0x8e, 0x00e9);
        decodeTable.put(0x8f, 0x00e8);
        decodeTable.put(0x90, 0x00ea);
        decodeTable.put(0x91, 0x00eb);
        decodeTable.put(0x92, 0x00ed);
        decodeTable.put(0x93, 0x00ec);
        decodeTable.put(0x94, 0x00ee);
        decodeTable.put(0x95, 0x00ef);
        decodeTable.put(0x96, 0x00f1);
        decodeTable.put(0x97, 0x00f3);
        decodeTable.put(0x98, 0x00f2);
        decodeTable.put(0x99, 0x00f4);
        decodeTable.put(0x9A, 0x00f6);
        decodeTable.put(0x9B, 0x00f5);
        decodeTable.put(0x9C, 0x00fa);
        decodeTable.put(0x9D, 0x00f9);
        decodeTable.put(0x9E, 0x00fb);
        decodeTable.put(0x9F, 0x00fc);
        decodeTable.put(0xa0, 0x2020);
        decodeTable.put(0xa1, 0x00b0);
        decodeTable.put(0xa2, 0x00a2);
        decodeTable.put(0xa3, 0x00a3);
        decodeTable.put(0xa4, 0x00a7);
        decodeTable.put(0xa5, 0x2022);
        decodeTable.put(0xa6, 0x00b6);
        decodeTable.put(0xa7, 0x00df);
        decodeTable.put(0xa8, 0x00ae);
        decodeTable.put(0xa9, 0x00a9);
        decodeTable.put(0xaa, 0x2122);//"™"
        decodeTable.put(0xab, 0x00b4);
        decodeTable.put(0xac, 0x00a8);
        decodeTable.put(0xad, 0x2260);
        decodeTable.put(0xae, 0x00c6);
        decodeTable.put(0xaf, 0x00d8);
        decodeTable.put(0xb0, 0x221e);
        decodeTable.put(0xb1, 0x00b1);
        decodeTable.put(0xb2, 0x2264);
        decodeTable.put(0xb3, 0x2265);
        decodeTable.put(0xb4, 0x00a5);
        decodeTable.put(0xb5, 0x00b5);
        decodeTable.put(0xb6, 0x2202);
        decodeTable.put(0xb7, 0x2211);
        decodeTable.put(0xb8, 0x220f);
        decodeTable.put(0xb9, 0x03c0);
        decodeTable.put(0xba, 0x222b);
        decodeTable.put(0xbb, 0x00aa);
        decodeTable.put(0xbc, 0x00ba);
        decodeTable.put(0xbd, 0x2126);
        decodeTable.put(0xbe, 0x00e6);
        decodeTable.put(0xbf, 0x00f8);
        decodeTable.put(0xc0, 0x00bf);
        decodeTable.put(0xc1, 0x00a1);
        decodeTable.put(0xc2, 0x00ac);
        decodeTable.put(0xc3, 0x221a);
        decodeTable.put(0xc4, 0x0192);
        decodeTable.put(0xc5, 0x2248);
        decodeTable.put(0xc6, 0x2206);
        decodeTable.put(0xc7, 0x00ab);
        decodeTable.put(0xc8, 0x00bb);
        decodeTable.put(0xc9, 0x2026);
        decodeTable.put(0xca, 0x00a0);
        decodeTable.put(0xcb, 0x00c0);
        decodeTable.put(0xcc, 0x00c3);
        decodeTable.put(0xcd, 0x00d5);
        decodeTable.put(0xce, 0x0152);
        decodeTable.put(0xcf, 0x0153);
        decodeTable.put(0xd0, 0x2013);
        decodeTable.put(0xd1, 0x2014);
        decodeTable.put(0xd2, 0x201c);
        decodeTable.put(0xd3, 0x201d);
        decodeTable.put(0xd4, 0x2018);
        decodeTable.put(0xd5, 0x2019);
        decodeTable.put(0xd6, 0x00f7);
        decodeTable.put(0xd7, 0x25ca);
        decodeTable.put(0xd8, 0x00ff);
        decodeTable.put(0xd9, 0x0178);
        decodeTable.put(0xda, 0x2044);
        decodeTable.put(0xdb, 0x20ac);
        decodeTable.put(0xdc, 0x2039);
        decodeTable.put(0xdd, 0x203a);
        decodeTable.put(0xde, 0xfb01);
        decodeTable.put(0xdf, 0xfb02);
        decodeTable.put(0xe0, 0x2021);
        decodeTable.put(0xe1, 0x00b7);
        decodeTable.put(0xe2, 0x201a);
        decodeTable.put(0xe3, 0x201e);
        decodeTable.put(0xe4, 0x2030);
        decodeTable.put(0xe5, 0x00c2);
        decodeTable.put(0xe6, 0x00ca);
        decodeTable.put(0xe7, 0x00c1);
        decodeTable.put(0xe8, 0x00cb);
        decodeTable.put(0xe9, 0x00c8);
        decodeTable.put(0xea, 0x00cd);
        decodeTable.put(0xeb, 0x00ce);
        decodeTable.put(0xec, 0x00cf);
        decodeTable.put(0xed, 0x00cc);
        decodeTable.put(0xee, 0x00d3);
        decodeTable.put(0xef, 0x00d4);
        decodeTable.put(0xf0, 0xf8ff);
        decodeTable.put(0xf1, 0x00d2);
        decodeTable.put(0xf2, 0x00da);
        decodeTable.put(0xf3, 0x00db);
        decodeTable.put(0xf4, 0x00d9);
        decodeTable.put(0xf5, 0x0131);
        decodeTable.put(0xf6, 0x02c6);
        decodeTable.put(0xf7, 0x02dc);
        decodeTable.put(0xf8, 0x00af);
        decodeTable.put(0xf9, 0x02d8);
        decodeTable.put(0xfa, 0x02d9);
        decodeTable.put(0xfb, 0x02da);
        decodeTable.put(0xfc, 0x00b8);
        decodeTable.put(0xfd, 0x02dd);
        decodeTable.put(0xfe, 0x02db);
        // This is the last of the 256 keys. The inversion below must run after it, or the bytes
        // put later would be missing from hmP.
        decodeTable.put(0xff, 0x02c7);

        // reverse table: character -> byte
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // No value is skipped here, so 63 maps back to 0x3F and encoding '?' finds it like any
            // other character. If two bytes ever shared a value, the one visited later in HashMap
            // iteration would overwrite the other.
            hmP.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Only the number given to the parent constructor is set per instance. The tables are shared
     * statics.
     */
    public MacRomanEncoding2()
    {
        super(10000);
    }

    /**
     * Returns the byte from hmP, or '?' (0x3F) for any character without an entry. For example,
     * char 0x00C4 finds byte 0x80, which byteValue keeps as its low 8 bits and returns as -128.
     */
    @Override
    protected byte encode(char codePoint)
    {
        // Checking containsKey before get avoids calling byteValue on a null result for an
        // unmapped character.
        if (hmP.containsKey((int) codePoint)) return hmP.get((int) codePoint).byteValue();
        return (byte)'?';
    }

    /**
     * value & 255 turns the signed byte into its 0..255 key. Byte -128 becomes 128 (0x80) and
     * decodes to 0x00C4, while byte 0x41 (65) decodes to 65 unchanged.
     */
    @Override
    protected char decode(byte value)
    {
        return (char) decodeTable.get(value & 255).intValue();
    }
}
