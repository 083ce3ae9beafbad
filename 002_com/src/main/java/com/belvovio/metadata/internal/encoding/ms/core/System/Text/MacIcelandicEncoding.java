/*
 * Converts between single bytes and char values through a fixed 256-entry table, overriding
 * SingleByteEncoding2's encodeChar and decodeByte. During class initialization, a static block
 * writes one decodeTable entry per byte from 0x00 to 0xff and then builds encodeTable as its
 * inverse. Both maps are therefore complete before the first instance exists and are shared by all
 * instances. Decoding masks the byte and looks it up, while encoding looks up the char and
 * substitutes 0x3f when it has no byte. The constructor passes the value 10079 to the superclass
 * and stores nothing itself.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class MacIcelandicEncoding extends SingleByteEncoding2 {
    /**
     * Maps a byte, read as an unsigned int from 0x00 to 0xff, to a char code. This static field
     * belongs to this class alone and is not shared with the same-named field in other encoding
     * classes. decodeByte needs every one of the 256 keys to be present.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<>();
    /**
     * Maps a char code to its byte as the reverse of decodeTable. It is filled only by the loop at
     * the end of the static block, and encodeChar is its only reader here.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<>();

    static {
        // The first 128 bytes, 0x00 to 0x7f, each decode to the same number. Any char below 0x80
        // therefore round-trips through this class with its value unchanged.
        decodeTable.put(0x00, 0x0000);
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x0004);
        decodeTable.put(0x05, 0x0005);
        decodeTable.put(0x06, 0x0006);
        decodeTable.put(0x07, 0x0007);
        decodeTable.put(0x08, 0x0008);
        decodeTable.put(0x09, 0x0009);
        decodeTable.put(0x0a, 0x000a);
        decodeTable.put(0x0b, 0x000b);
        decodeTable.put(0x0c, 0x000c);
        decodeTable.put(0x0d, 0x000d);
        decodeTable.put(0x0e, 0x000e);
        decodeTable.put(0x0f, 0x000f);
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x0014);
        decodeTable.put(0x15, 0x0015);
        decodeTable.put(0x16, 0x0016);
        decodeTable.put(0x17, 0x0017);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        decodeTable.put(0x1a, 0x001a);
        decodeTable.put(0x1b, 0x001b);
        decodeTable.put(0x1c, 0x001c);
        decodeTable.put(0x1d, 0x001d);
        decodeTable.put(0x1e, 0x001e);
        decodeTable.put(0x1f, 0x001f);
        decodeTable.put(0x20, 0x0020);
        decodeTable.put(0x21, 0x0021);
        decodeTable.put(0x22, 0x0022);
        decodeTable.put(0x23, 0x0023);
        decodeTable.put(0x24, 0x0024);
        decodeTable.put(0x25, 0x0025);
        decodeTable.put(0x26, 0x0026);
        decodeTable.put(0x27, 0x0027);
        decodeTable.put(0x28, 0x0028);
        decodeTable.put(0x29, 0x0029);
        decodeTable.put(0x2a, 0x002a);
        decodeTable.put(0x2b, 0x002b);
        decodeTable.put(0x2c, 0x002c);
        decodeTable.put(0x2d, 0x002d);
        decodeTable.put(0x2e, 0x002e);
        decodeTable.put(0x2f, 0x002f);
        decodeTable.put(0x30, 0x0030);
        decodeTable.put(0x31, 0x0031);
        decodeTable.put(0x32, 0x0032);
        decodeTable.put(0x33, 0x0033);
        decodeTable.put(0x34, 0x0034);
        decodeTable.put(0x35, 0x0035);
        decodeTable.put(0x36, 0x0036);
        decodeTable.put(0x37, 0x0037);
        decodeTable.put(0x38, 0x0038);
        decodeTable.put(0x39, 0x0039);
        decodeTable.put(0x3a, 0x003a);
        decodeTable.put(0x3b, 0x003b);
        decodeTable.put(0x3c, 0x003c);
        decodeTable.put(0x3d, 0x003d);
        decodeTable.put(0x3e, 0x003e);
        decodeTable.put(0x3f, 0x003f);
        decodeTable.put(0x40, 0x0040);
        decodeTable.put(0x41, 0x0041);
        decodeTable.put(0x42, 0x0042);
        decodeTable.put(0x43, 0x0043);
        decodeTable.put(0x44, 0x0044);
        decodeTable.put(0x45, 0x0045);
        decodeTable.put(0x46, 0x0046);
        decodeTable.put(0x47, 0x0047);
        decodeTable.put(0x48, 0x0048);
        decodeTable.put(0x49, 0x0049);
        decodeTable.put(0x4a, 0x004a);
        decodeTable.put(0x4b, 0x004b);
        decodeTable.put(0x4c, 0x004c);
        decodeTable.put(0x4d, 0x004d);
        decodeTable.put(0x4e, 0x004e);
        decodeTable.put(0x4f, 0x004f);
        decodeTable.put(0x50, 0x0050);
        decodeTable.put(0x51, 0x0051);
        decodeTable.put(0x52, 0x0052);
        decodeTable.put(0x53, 0x0053);
        decodeTable.put(0x54, 0x0054);
        decodeTable.put(0x55, 0x0055);
        decodeTable.put(0x56, 0x0056);
        decodeTable.put(0x57, 0x0057);
        decodeTable.put(0x58, 0x0058);
        decodeTable.put(0x59, 0x0059);
        decodeTable.put(0x5a, 0x005a);
        decodeTable.put(0x5b, 0x005b);
        decodeTable.put(0x5c, 0x005c);
        decodeTable.put(0x5d, 0x005d);
        decodeTable.put(0x5e, 0x005e);
        decodeTable.put(0x5f, 0x005f);
        decodeTable.put(0x60, 0x0060);
        decodeTable.put(0x61, 0x0061);
        decodeTable.put(0x62, 0x0062);
        decodeTable.put(0x63, 0x0063);
        decodeTable.put(0x64, 0x0064);
        decodeTable.put(0x65, 0x0065);
        decodeTable.put(0x66, 0x0066);
        decodeTable.put(0x67, 0x0067);
        decodeTable.put(0x68, 0x0068);
        decodeTable.put(0x69, 0x0069);
        decodeTable.put(0x6a, 0x006a);
        decodeTable.put(0x6b, 0x006b);
        decodeTable.put(0x6c, 0x006c);
        decodeTable.put(0x6d, 0x006d);
        decodeTable.put(0x6e, 0x006e);
        decodeTable.put(0x6f, 0x006f);
        decodeTable.put(0x70, 0x0070);
        decodeTable.put(0x71, 0x0071);
        decodeTable.put(0x72, 0x0072);
        decodeTable.put(0x73, 0x0073);
        decodeTable.put(0x74, 0x0074);
        decodeTable.put(0x75, 0x0075);
        decodeTable.put(0x76, 0x0076);
        decodeTable.put(0x77, 0x0077);
        decodeTable.put(0x78, 0x0078);
        decodeTable.put(0x79, 0x0079);
        decodeTable.put(0x7a, 0x007a);
        decodeTable.put(0x7b, 0x007b);
        decodeTable.put(0x7c, 0x007c);
        decodeTable.put(0x7d, 0x007d);
        decodeTable.put(0x7e, 0x007e);
        decodeTable.put(0x7f, 0x007f);
        // Above 0x7f, the byte and char values diverge. For example, byte 0x81 decodes to 0x00c5,
        // and inverting the table makes encodeChar map 0x00c5 back to 0x81.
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
        decodeTable.put(0x9a, 0x00f6);
        decodeTable.put(0x9b, 0x00f5);
        decodeTable.put(0x9c, 0x00fa);
        decodeTable.put(0x9d, 0x00f9);
        decodeTable.put(0x9e, 0x00fb);
        decodeTable.put(0x9f, 0x00fc);
        // Entries need not keep any numeric order. Byte 0xa0 maps to 0x00dd, which is lower than
        // the value for 0x9f, so lookups must go through the maps rather than through arithmetic
        // on the byte.
        decodeTable.put(0xa0, 0x00dd);
        decodeTable.put(0xa1, 0x00b0);
        decodeTable.put(0xa2, 0x00a2);
        decodeTable.put(0xa3, 0x00a3);
        decodeTable.put(0xa4, 0x00a7);

        decodeTable.put(0xa5, 0x2022);

        decodeTable.put(0xa6, 0x00b6);
        decodeTable.put(0xa7, 0x00df);
        decodeTable.put(0xa8, 0x00ae);
        decodeTable.put(0xa9, 0x00a9);
        decodeTable.put(0xaa, 0x2122);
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

        decodeTable.put(0xdb, 0x00a4);
        decodeTable.put(0xdc, 0x00d0);
        decodeTable.put(0xdd, 0x00f0);
        decodeTable.put(0xde, 0x00de);

        decodeTable.put(0xdf, 0x00fe);

        decodeTable.put(0xe0, 0x00fd);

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

        // 0xf8ff is the largest char code in this table. It is still below 0xffff, so the (char)
        // cast in decodeByte keeps it whole.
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
        // 0xff is the final key, giving 256 entries in total. decodeByte never looks up anything
        // outside 0x00 to 0xff, so this set of keys is all it can reach.
        decodeTable.put(0xff, 0x02c7);

        // Reverse mapping: character code -> byte
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            // The reverse copy must come after all the puts above, or chars added later would be
            // absent from encodeTable. Every value in decodeTable is distinct, so each char
            // receives one byte. A repeated value would leave the surviving byte up to HashMap
            // iteration order, so additions must keep values unique.
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Both maps are already filled when this runs, because static initialization precedes the
     * first instance. The constructor only forwards 10079 to SingleByteEncoding2.
     */
    public MacIcelandicEncoding() {
        super(10079);
    }

    /**
     * Produces one byte for one char. A char absent from the table, such as 0x4e00 or a surrogate
     * half, comes out as 0x3f. That means a real 0x3f char and an unmappable one look the same
     * afterwards.
     */
    @Override
    protected byte encodeChar(char ch) {
        // Widening to int matches the Integer keys. Checking containsKey first keeps get from
        // returning null for unmapped chars, which would make intValue throw.
        if (encodeTable.containsKey((int) ch)) {
            // For 0x00c5, get yields 0x81, which is 129 as an int. Casting to byte gives -127,
            // which carries the bit pattern 0x81, so the encoded byte is right despite Java's
            // signed reading.
            return (byte) encodeTable.get((int) ch).intValue();
        }
        // unmappable characters become '?'
        return (byte) 0x3f;
    }

    @Override
    protected char decodeByte(byte value) {
        // A byte widened to int is sign-extended, so byte 0x81 becomes -127. Masking with 0xff
        // brings it back to 129, the key stored for 0x81. Dropping the mask would make every byte
        // from 0x80 to 0xff miss the table and throw NullPointerException at intValue. With all
        // 256 keys present, the lookup always succeeds.
        return (char) decodeTable.get((int) value & 0xff).intValue();
    }
}
