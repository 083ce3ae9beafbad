/*
 * Converts between single bytes and characters for one fixed 256-entry code page, plugging into
 * SingleByteEncoding2 through the encode and decode overrides. A static initializer fills
 * decodeTable with one value for every byte 0x00 to 0xFF. It then inverts that table into hmP so
 * encoding is also a map lookup. Both maps are static, so every instance shares them and they are
 * complete before any constructor runs. Decoding is a direct lookup. Encoding first tries hmP,
 * then a switch of extra characters that have no reverse entry, and otherwise returns the byte for
 * '?'.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Iso6937Encoding extends SingleByteEncoding2
{
    /**
     * Maps a byte value (0 to 255, held as an int) to a character value. All 256 keys are present,
     * and decode relies on that: a missing key would give null and fail when it is unboxed.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Reverse of decodeTable, from character value to byte. It is built at the end of the static
     * block from the finished decodeTable, leaving out every byte that decodes to '?'.
     */
    static HashMap<Integer, Integer> hmP = new HashMap<Integer, Integer>();
    static {
        // Bytes 0x00 to 0x7E map to the same number, except 0x24. As a result, hmP sends most of
        // those characters back to their own byte.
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
        // Value 164 is also what byte 0xa8 decodes to, so hmP can keep only one of these two bytes
        // for that character.
        decodeTable.put(0x24, 164); // '$' in the ASCII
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
        decodeTable.put(0x7F, 0xf8f6);
        // Bytes 0x80 to 0x9D also map to the same number, so encoding any of those characters
        // returns the identical byte.
        decodeTable.put(0x80, 0x0080);
        decodeTable.put(0x81, 0x0081);
        decodeTable.put(0x82, 0x0082);
        decodeTable.put(0x83, 0x0083);
        decodeTable.put(0x84, 0x0084);
        decodeTable.put(0x85, 0x0085);
        decodeTable.put(0x86, 0x0086);
        decodeTable.put(0x87, 0x0087);
        decodeTable.put(0x88, 0x0088);
        decodeTable.put(0x89, 0x0089);
        decodeTable.put(0x8A, 0x008a);
        decodeTable.put(0x8B, 0x008b);
        decodeTable.put(0x8C, 0x008c);
        decodeTable.put(0x8D, 0x008d);
        decodeTable.put(0x8E, 0x008e);
        decodeTable.put(0x8F, 0x008f);
        decodeTable.put(0x90, 0x0090);
        decodeTable.put(0x91, 0x0091);
        decodeTable.put(0x92, 0x0092);
        decodeTable.put(0x93, 0x0093);
        decodeTable.put(0x94, 0x0094);
        decodeTable.put(0x95, 0x0095);
        decodeTable.put(0x96, 0x0096);
        decodeTable.put(0x97, 0x0097);
        decodeTable.put(0x98, 0x0098);
        decodeTable.put(0x99, 0x0099);
        decodeTable.put(0x9A, 0x009a);
        decodeTable.put(0x9B, 0x009b);
        decodeTable.put(0x9C, 0x009c);
        decodeTable.put(0x9D, 0x009d);
        // Bytes given '?' here and further down are dropped from hmP by the filter at the end of
        // the block, so no character encodes back to them.
        decodeTable.put(0x9E, (int) '?');
        decodeTable.put(0x9F, (int) '?');
        decodeTable.put(0xa0, 0x00a0);
        decodeTable.put(0xa1, 0x00a1);
        decodeTable.put(0xa2, 0x00a2);
        decodeTable.put(0xa3, 0x00a3);
        // '$' (36) comes from no other byte, so encoding 36 gives 0xa4. '#' two lines down (35)
        // repeats the value of byte 0x23, so only one of 0x23 and 0xa6 survives in hmP.
        decodeTable.put(0xa4, (int) '$');
        decodeTable.put(0xa5, 0x00a5);
        decodeTable.put(0xa6, (int) '#');
        decodeTable.put(0xa7, 0x00a7);
        decodeTable.put(0xa8, 0x00A4);
        decodeTable.put(0xa9, 0x2018);
        decodeTable.put(0xaa, 0x201c);
        decodeTable.put(0xab, 0x00ab);
        decodeTable.put(0xac, 0x2190);
        decodeTable.put(0xad, 0x2191);
        decodeTable.put(0xae, 0x2192);
        decodeTable.put(0xaf, 0x2193);
        decodeTable.put(0xb0, 0x00b0);
        decodeTable.put(0xb1, 0x00b1);
        decodeTable.put(0xb2, 0x00b2);
        decodeTable.put(0xb3, 0x00b3);
        decodeTable.put(0xb4, 0x00d7);
        decodeTable.put(0xb5, 0x00b5);
        decodeTable.put(0xb6, 0x00b6);
        decodeTable.put(0xb7, 0x00b7);
        decodeTable.put(0xb8, 0x00f7);
        decodeTable.put(0xb9, 0x2019);
        decodeTable.put(0xba, 0x201d);
        decodeTable.put(0xbb, 0x00bb);
        decodeTable.put(0xbc, 0x00bc);
        decodeTable.put(0xbd, 0x00bd);
        decodeTable.put(0xbe, 0xf8f7);
        decodeTable.put(0xbf, 0x00bf);
        decodeTable.put(0xc0, (int) '?');
        // '`', '^' and '~' on this line and the next two repeat the values of bytes 0x60, 0x5E and
        // 0x7E, which causes the same kind of collision in hmP.
        decodeTable.put(0xc1, (int) '`');
        decodeTable.put(0xc2, 0x00b4);
        decodeTable.put(0xc3, (int) '^');
        decodeTable.put(0xc4, (int) '~');
        decodeTable.put(0xc5, 0x00af);
        decodeTable.put(0xc6, 0x0306);
        decodeTable.put(0xc7, 0xf8f8);
        decodeTable.put(0xc8, 0x0308);
        decodeTable.put(0xc9, (int) '?');
        decodeTable.put(0xca, 0x030a);
        decodeTable.put(0xcb, 0x0327);
        decodeTable.put(0xcc, 0x0332);
        decodeTable.put(0xcd, 0x030b);
        decodeTable.put(0xce, 0x0328);
        decodeTable.put(0xcf, 0x030c);
        decodeTable.put(0xd0, 0x2015);
        decodeTable.put(0xd1, 0x00b9);
        decodeTable.put(0xd2, 0x00ae);
        decodeTable.put(0xd3, 0x00a9);
        decodeTable.put(0xd4, 0x2122);
        decodeTable.put(0xd5, 0x2669);
        decodeTable.put(0xd6, 0xf8f9);
        decodeTable.put(0xd7, 0xf8fa);
        decodeTable.put(0xd8, 0xf8fb);
        decodeTable.put(0xd9, 0xf8fc);
        decodeTable.put(0xda, (int) '?');
        decodeTable.put(0xdb, (int) '?');
        decodeTable.put(0xdc, 0x215b);
        decodeTable.put(0xdd, 0x215c);
        decodeTable.put(0xde, 0x215d);
        decodeTable.put(0xdf, 0x215e);
        decodeTable.put(0xe0, 0x2126);
        decodeTable.put(0xe1, 0x00c6);
        decodeTable.put(0xe2, 0x00d0);
        decodeTable.put(0xe3, 0xf8fd);
        decodeTable.put(0xe4, 0x0126);
        decodeTable.put(0xe5, (int) '?');
        decodeTable.put(0xe6, 0x0132);
        decodeTable.put(0xe7, 0x013f);
        decodeTable.put(0xe8, 0x0141);
        decodeTable.put(0xe9, 0x00d8);
        decodeTable.put(0xea, 0x0152);
        decodeTable.put(0xeb, 0x00ba);
        decodeTable.put(0xec, 0x00de);
        decodeTable.put(0xed, 0x0166);
        decodeTable.put(0xee, 0x014a);
        decodeTable.put(0xef, 0x0149);
        decodeTable.put(0xf0, 0x0138);
        decodeTable.put(0xf1, 0x00e6);
        decodeTable.put(0xf2, 0x0111);
        decodeTable.put(0xf3, 0x00f0);
        decodeTable.put(0xf4, 0x0127);
        decodeTable.put(0xf5, 0x0131);
        decodeTable.put(0xf6, 0x0133);
        decodeTable.put(0xf7, 0x0140);
        decodeTable.put(0xf8, 0x0142);
        decodeTable.put(0xf9, 0x00f8);
        decodeTable.put(0xfa, 0x0153);
        decodeTable.put(0xfb, 0x00df);
        decodeTable.put(0xfc, 0x00fe);
        decodeTable.put(0xfd, 0x0167);
        decodeTable.put(0xfe, 0xf8fe);
        // This is the last key. The inversion below has to come after it, or the bytes put later
        // would be missing from hmP.
        decodeTable.put(0xff, 0xf8ff);

        // bytes that decode to '?' are left out of the reverse table
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // The test also drops byte 0x3F, because its value 63 is '?' itself. So hmP has no
            // entry for '?', and encode reaches the switch default for it, which still returns
            // 0x3F. When two bytes share any other value, the one visited later in HashMap
            // iteration overwrites the earlier. Which byte wins therefore follows that iteration
            // order, not the order of the put calls.
            if(entry.getValue() != (int)'?')
                hmP.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Only the number given to the parent constructor is set per instance. Both tables are static
     * and shared by all instances.
     */
    public Iso6937Encoding()
    {
        super(20269);
    }

    /**
     * Looks the character up in hmP first, then in the switch. Integer.byteValue keeps only the
     * low 8 bits, so bytes 0x80 to 0xFF come back negative: 0xE1 is returned as -31, and decode's
     * & 255 turns it back into 225.
     */
    @Override
    protected byte encode(char codePoint)
    {
        // The containsKey check is needed because get returns null for a miss, and calling
        // byteValue on null would throw.
        if (hmP.containsKey((int) codePoint)) return hmP.get((int) codePoint).byteValue();
        // characters without an entry in the reverse table
        int encoded;
        // Each case maps a character with no hmP entry to a byte that decodes to a different
        // value, so these mappings are one-way. For example, 0x00A6 encodes to 0xD7, while decode
        // of 0xD7 returns 0xF8FA. Any other character, including every one above 0xFF that is not
        // in hmP, becomes '?'.
        switch (codePoint) {
            case 0x00A6: encoded = 0x00d7; break;
            case 0x00BE: encoded = 0x00be; break;
            case 0x0307: encoded = 0x00c7; break;
            case 0x00ac: encoded = 0x00d6; break;
            case 0x00ad: encoded = 0x00ff; break;
            case 0x00aa: encoded = 0x00e3; break;
            case 0x014b: encoded = 0x00fe; break;
            default: encoded = '?';break;
        }
        // Every case value is at most 0xFF, so the cast changes only the sign: 0xFE becomes -2,
        // and 0x3F stays 63.
        return (byte)encoded;
    }

    /**
     * value & 255 widens the signed byte to the 0..255 key range of the table. Without it, byte -2
     * would look up key -2, which is absent, and unboxing the null result would throw. Every table
     * value fits in a char, so the cast keeps it unchanged.
     */
    @Override
    protected char decode(byte value)
    {
        return (char) decodeTable.get(value & 255).intValue();
    }
}
