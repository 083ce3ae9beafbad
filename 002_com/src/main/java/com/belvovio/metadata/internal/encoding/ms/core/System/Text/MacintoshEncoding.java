/*
 * Single-byte Encoding, constructed with code page number 10004, that converts through two static
 * HashMaps. decodeTable maps every unsigned byte value to one char value, and encodeTable is its
 * inverse, built once from it. byteToChar masks the byte to 0–255 and looks it up, so decoding
 * always finds an entry. charToByte tries encodeTable first and sends chars absent from it through
 * a switch. That switch folds many chars onto bytes that already decode to other chars and turns
 * the rest into 63. Encoding therefore does not always round-trip.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class MacintoshEncoding extends SingleByteEncoding2 {
    /**
     * Keys run from 0x00 to 0xff with exactly one entry each, 256 in all. Keys and values are both
     * held as Integer.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<>();
    static {
        // The first 128 entries map each byte to the same number, for example 0x41 to 0x0041.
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
        // From 0x80 on, the value differs from the key, for example 0x80 gives 0x00c4. The largest
        // value, 0xf840, still fits in a char.
        decodeTable.put(0x80, 0x00c4);
        decodeTable.put(0x81, 0x00a0);
        decodeTable.put(0x82, 0x00c7);
        decodeTable.put(0x83, 0x00c9);
        decodeTable.put(0x84, 0x00d1);
        decodeTable.put(0x85, 0x00d6);
        decodeTable.put(0x86, 0x00dc);
        decodeTable.put(0x87, 0x00e1);
        decodeTable.put(0x88, 0x00e0);
        decodeTable.put(0x89, 0x00e2);
        decodeTable.put(0x8a, 0x00e4);
        decodeTable.put(0x8b, 0x06ba);
        decodeTable.put(0x8c, 0x00ab);
        decodeTable.put(0x8d, 0x00e7);
        decodeTable.put(0x8e, 0x00e9);
        decodeTable.put(0x8f, 0x00e8);
        decodeTable.put(0x90, 0x00ea);
        decodeTable.put(0x91, 0x00eb);
        decodeTable.put(0x92, 0x00ed);
        decodeTable.put(0x93, 0x2026);
        decodeTable.put(0x94, 0x00ee);
        decodeTable.put(0x95, 0x00ef);
        decodeTable.put(0x96, 0x00f1);
        decodeTable.put(0x97, 0x00f3);
        decodeTable.put(0x98, 0x00bb);
        decodeTable.put(0x99, 0x00f4);
        decodeTable.put(0x9a, 0x00f6);
        decodeTable.put(0x9b, 0x00f7);
        decodeTable.put(0x9c, 0x00fa);
        decodeTable.put(0x9d, 0x00f9);
        decodeTable.put(0x9e, 0x00fb);
        decodeTable.put(0x9f, 0x00fc);
        decodeTable.put(0xa0, 0xf827);
        decodeTable.put(0xa1, 0xf828);
        decodeTable.put(0xa2, 0xf829);
        decodeTable.put(0xa3, 0xf82a);
        decodeTable.put(0xa4, 0xf82b);
        decodeTable.put(0xa5, 0x066a);
        decodeTable.put(0xa6, 0xf82c);
        decodeTable.put(0xa7, 0xf82d);
        decodeTable.put(0xa8, 0xf82e);
        decodeTable.put(0xa9, 0xf82f);
        decodeTable.put(0xaa, 0xf830);
        decodeTable.put(0xab, 0xf831);
        decodeTable.put(0xac, 0x060c);
        decodeTable.put(0xad, 0xf832);
        decodeTable.put(0xae, 0xf833);
        decodeTable.put(0xaf, 0xf834);
        decodeTable.put(0xb0, 0x0660);
        decodeTable.put(0xb1, 0x0661);
        decodeTable.put(0xb2, 0x0662);
        decodeTable.put(0xb3, 0x0663);
        decodeTable.put(0xb4, 0x0664);
        decodeTable.put(0xb5, 0x0665);
        decodeTable.put(0xb6, 0x0666);
        decodeTable.put(0xb7, 0x0667);
        decodeTable.put(0xb8, 0x0668);
        decodeTable.put(0xb9, 0x0669);
        decodeTable.put(0xba, 0xf835);
        decodeTable.put(0xbb, 0x061b);
        decodeTable.put(0xbc, 0xf836);
        decodeTable.put(0xbd, 0xf837);
        decodeTable.put(0xbe, 0xf838);
        decodeTable.put(0xbf, 0x061f);
        decodeTable.put(0xc0, 0x066d);
        decodeTable.put(0xc1, 0x0621);
        decodeTable.put(0xc2, 0x0622);
        decodeTable.put(0xc3, 0x0623);
        decodeTable.put(0xc4, 0x0624);
        decodeTable.put(0xc5, 0x0625);
        decodeTable.put(0xc6, 0x0626);
        decodeTable.put(0xc7, 0x0627);
        decodeTable.put(0xc8, 0x0628);
        decodeTable.put(0xc9, 0x0629);
        decodeTable.put(0xca, 0x062a);
        decodeTable.put(0xcb, 0x062b);
        decodeTable.put(0xcc, 0x062c);
        decodeTable.put(0xcd, 0x062d);
        decodeTable.put(0xce, 0x062e);
        decodeTable.put(0xcf, 0x062f);
        decodeTable.put(0xd0, 0x0630);
        decodeTable.put(0xd1, 0x0631);
        decodeTable.put(0xd2, 0x0632);
        decodeTable.put(0xd3, 0x0633);
        decodeTable.put(0xd4, 0x0634);
        decodeTable.put(0xd5, 0x0635);
        decodeTable.put(0xd6, 0x0636);
        decodeTable.put(0xd7, 0x0637);
        decodeTable.put(0xd8, 0x0638);
        decodeTable.put(0xd9, 0x0639);
        decodeTable.put(0xda, 0x063a);
        decodeTable.put(0xdb, 0xf839);
        decodeTable.put(0xdc, 0xf83a);
        decodeTable.put(0xdd, 0xf83b);
        decodeTable.put(0xde, 0xf83c);
        decodeTable.put(0xdf, 0xf83d);
        decodeTable.put(0xe0, 0x0640);
        decodeTable.put(0xe1, 0x0641);
        decodeTable.put(0xe2, 0x0642);
        decodeTable.put(0xe3, 0x0643);
        decodeTable.put(0xe4, 0x0644);
        decodeTable.put(0xe5, 0x0645);
        decodeTable.put(0xe6, 0x0646);
        decodeTable.put(0xe7, 0x0647);
        decodeTable.put(0xe8, 0x0648);
        decodeTable.put(0xe9, 0x0649);
        decodeTable.put(0xea, 0x064a);
        decodeTable.put(0xeb, 0x064b);
        decodeTable.put(0xec, 0x064c);
        decodeTable.put(0xed, 0x064d);
        decodeTable.put(0xee, 0x064e);
        decodeTable.put(0xef, 0x064f);
        decodeTable.put(0xf0, 0x0650);
        decodeTable.put(0xf1, 0x0651);
        decodeTable.put(0xf2, 0x0652);
        decodeTable.put(0xf3, 0x067e);
        decodeTable.put(0xf4, 0x0679);
        decodeTable.put(0xf5, 0x0686);
        decodeTable.put(0xf6, 0x06d5);
        decodeTable.put(0xf7, 0x06a4);
        decodeTable.put(0xf8, 0x06af);
        decodeTable.put(0xf9, 0x0688);
        decodeTable.put(0xfa, 0x0691);
        decodeTable.put(0xfb, 0xf83e);
        decodeTable.put(0xfc, 0xf83f);
        decodeTable.put(0xfd, 0xf840);
        decodeTable.put(0xfe, 0x0698);
        decodeTable.put(0xff, 0x06d2);
    };

    /**
     * Declared after decodeTable so its static block runs second. Static initializers run in text
     * order, so swapping the two would invert a still-empty map.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<>();
    static {
        // Each decode pair is flipped, so (0x80, 0x00c4) becomes (0x00c4, 0x80). The raw Map.Entry
        // type is why the explicit Integer casts are needed.
        for(Map.Entry e : decodeTable.entrySet())
            encodeTable.put((Integer)e.getValue(), (Integer)e.getKey());
    };

    /**
     * 10004 is only handed to SingleByteEncoding2; this class keeps no code page of its own.
     */
    public MacintoshEncoding() {
        super(10004);
    }

    @Override
    protected byte charToByte(char c) {
        // The char is widened to int so it boxes to an Integer that can equal the Integer keys; a
        // boxed Character would never match. For 'A' (0x41), key 65 is found and gives 0x41.
        if (encodeTable.containsKey((int)c))
            return encodeTable.get((int)c).byteValue();

        // Characters outside the table: presentation forms fall back to their base letter, anything else to '?'
        int codePoint;
        // Reached only for chars that encodeTable lacks. Each case sets codePoint and breaks, so a
        // single cast at the end produces the byte.
        switch (c) {
            case (char)0xf827:
                codePoint = 0xa0;
                break;
            case (char)0xf828:
                codePoint = 0xa1;
                break;
            case (char)0xf829:
                codePoint = 0xa2;
                break;
            case (char)0xf82a:
                codePoint = 0xa3;
                break;
            case (char)0xf82b:
                codePoint = 0xa4;
                break;
            case (char)0xf82c:
                codePoint = 0xa6;
                break;
            case (char)0xf82d:
                codePoint = 0xa7;
                break;
            case (char)0xf82e:
                codePoint = 0xa8;
                break;
            case (char)0xf82f:
                codePoint = 0xa9;
                break;
            case (char)0xf830:
                codePoint = 0xaa;
                break;
            case (char)0xf831:
                codePoint = 0xab;
                break;
            case (char)0xf832:
                codePoint = 0xad;
                break;
            case (char)0xf833:
                codePoint = 0xae;
                break;
            case (char)0xf834:
                codePoint = 0xaf;
                break;
            case (char)0xf835:
                codePoint = 0xba;
                break;
            case (char)0xf836:
                codePoint = 0xbc;
                break;
            case (char)0xf837:
                codePoint = 0xbd;
                break;
            case (char)0xf838:
                codePoint = 0xbe;
                break;
            case (char)0xf839:
                codePoint = 0xdb;
                break;
            case (char)0xf83a:
                codePoint = 0xdc;
                break;
            case (char)0xf83b:
                codePoint = 0xdd;
                break;
            case (char)0xf83c:
                codePoint = 0xde;
                break;
            case (char)0xf83d:
                codePoint = 0xdf;
                break;
            case (char)0xf83e:
                codePoint = 0xfb;
                break;
            case (char)0xf83f:
                codePoint = 0xfc;
                break;
            case (char)0xf840:
                codePoint = 0xfd;
                break;
            // Cases come in runs that share one byte, so 0xfe70 and 0xfe71 both give 0xeb. Gaps
            // such as 0xfe73 and 0xfe75 have no case and fall to default.
            case (char)0xfe70:
                codePoint = 0xeb;
                break;
            case (char)0xfe71:
                codePoint = 0xeb;
                break;
            case (char)0xfe72:
                codePoint = 0xec;
                break;
            case (char)0xfe74:
                codePoint = 0xed;
                break;
            // 0xfe76 to 0xfe7f pair off onto consecutive bytes 0xee, 0xef, 0xf0, 0xf1 and 0xf2.
            case (char)0xfe76:
                codePoint = 0xee;
                break;
            case (char)0xfe77:
                codePoint = 0xee;
                break;
            case (char)0xfe78:
                codePoint = 0xef;
                break;
            case (char)0xfe79:
                codePoint = 0xef;
                break;
            case (char)0xfe7a:
                codePoint = 0xf0;
                break;
            case (char)0xfe7b:
                codePoint = 0xf0;
                break;
            case (char)0xfe7c:
                codePoint = 0xf1;
                break;
            case (char)0xfe7d:
                codePoint = 0xf1;
                break;
            case (char)0xfe7e:
                codePoint = 0xf2;
                break;
            case (char)0xfe7f:
                codePoint = 0xf2;
                break;
            // 0xfe80 has a case of its own giving 0xc1, while 0xfe81 to 0xfe88 pair up onto 0xc2
            // through 0xc5.
            case (char)0xfe80:
                codePoint = 0xc1;
                break;
            case (char)0xfe81:
                codePoint = 0xc2;
                break;
            case (char)0xfe82:
                codePoint = 0xc2;
                break;
            case (char)0xfe83:
                codePoint = 0xc3;
                break;
            case (char)0xfe84:
                codePoint = 0xc3;
                break;
            case (char)0xfe85:
                codePoint = 0xc4;
                break;
            case (char)0xfe86:
                codePoint = 0xc4;
                break;
            case (char)0xfe87:
                codePoint = 0xc5;
                break;
            case (char)0xfe88:
                codePoint = 0xc5;
                break;
            // Four chars, 0xfe89 to 0xfe8c, all give 0xc6. Since decodeTable maps 0xc6 to 0x0626,
            // none of the four survives a round trip.
            case (char)0xfe89:
                codePoint = 0xc6;
                break;
            case (char)0xfe8a:
                codePoint = 0xc6;
                break;
            case (char)0xfe8b:
                codePoint = 0xc6;
                break;
            case (char)0xfe8c:
                codePoint = 0xc6;
                break;
            // 0xfe8d and 0xfe8e pair onto 0xc7, between the runs of four for 0xc6 and 0xc8.
            case (char)0xfe8d:
                codePoint = 0xc7;
                break;
            case (char)0xfe8e:
                codePoint = 0xc7;
                break;
            // Worked example: 0xfe91 is not an encodeTable key, so it lands here and yields 0xc8.
            // The final cast makes that -56; decoding -56 masks back to 0xc8 and returns 0x0628.
            case (char)0xfe8f:
                codePoint = 0xc8;
                break;
            case (char)0xfe90:
                codePoint = 0xc8;
                break;
            case (char)0xfe91:
                codePoint = 0xc8;
                break;
            case (char)0xfe92:
                codePoint = 0xc8;
                break;
            case (char)0xfe93:
                codePoint = 0xc9;
                break;
            case (char)0xfe94:
                codePoint = 0xc9;
                break;
            // From 0xfe95 the runs are four wide again: each byte from 0xca to 0xce collects four
            // consecutive chars.
            case (char)0xfe95:
                codePoint = 0xca;
                break;
            case (char)0xfe96:
                codePoint = 0xca;
                break;
            case (char)0xfe97:
                codePoint = 0xca;
                break;
            case (char)0xfe98:
                codePoint = 0xca;
                break;
            case (char)0xfe99:
                codePoint = 0xcb;
                break;
            case (char)0xfe9a:
                codePoint = 0xcb;
                break;
            case (char)0xfe9b:
                codePoint = 0xcb;
                break;
            case (char)0xfe9c:
                codePoint = 0xcb;
                break;
            case (char)0xfe9d:
                codePoint = 0xcc;
                break;
            case (char)0xfe9e:
                codePoint = 0xcc;
                break;
            case (char)0xfe9f:
                codePoint = 0xcc;
                break;
            case (char)0xfea0:
                codePoint = 0xcc;
                break;
            case (char)0xfea1:
                codePoint = 0xcd;
                break;
            case (char)0xfea2:
                codePoint = 0xcd;
                break;
            case (char)0xfea3:
                codePoint = 0xcd;
                break;
            case (char)0xfea4:
                codePoint = 0xcd;
                break;
            case (char)0xfea5:
                codePoint = 0xce;
                break;
            case (char)0xfea6:
                codePoint = 0xce;
                break;
            case (char)0xfea7:
                codePoint = 0xce;
                break;
            case (char)0xfea8:
                codePoint = 0xce;
                break;
            // 0xfea9 to 0xfeb0 go back to pairs, giving 0xcf, 0xd0, 0xd1 and 0xd2 two chars each.
            case (char)0xfea9:
                codePoint = 0xcf;
                break;
            case (char)0xfeaa:
                codePoint = 0xcf;
                break;
            case (char)0xfeab:
                codePoint = 0xd0;
                break;
            case (char)0xfeac:
                codePoint = 0xd0;
                break;
            case (char)0xfead:
                codePoint = 0xd1;
                break;
            case (char)0xfeae:
                codePoint = 0xd1;
                break;
            case (char)0xfeaf:
                codePoint = 0xd2;
                break;
            case (char)0xfeb0:
                codePoint = 0xd2;
                break;
            // Runs of four resume at 0xfeb1 and cover 0xd3 through 0xda; for example, 0xfeba gives
            // 0xd5.
            case (char)0xfeb1:
                codePoint = 0xd3;
                break;
            case (char)0xfeb2:
                codePoint = 0xd3;
                break;
            case (char)0xfeb3:
                codePoint = 0xd3;
                break;
            case (char)0xfeb4:
                codePoint = 0xd3;
                break;
            case (char)0xfeb5:
                codePoint = 0xd4;
                break;
            case (char)0xfeb6:
                codePoint = 0xd4;
                break;
            case (char)0xfeb7:
                codePoint = 0xd4;
                break;
            case (char)0xfeb8:
                codePoint = 0xd4;
                break;
            case (char)0xfeb9:
                codePoint = 0xd5;
                break;
            case (char)0xfeba:
                codePoint = 0xd5;
                break;
            case (char)0xfebb:
                codePoint = 0xd5;
                break;
            case (char)0xfebc:
                codePoint = 0xd5;
                break;
            case (char)0xfebd:
                codePoint = 0xd6;
                break;
            case (char)0xfebe:
                codePoint = 0xd6;
                break;
            case (char)0xfebf:
                codePoint = 0xd6;
                break;
            case (char)0xfec0:
                codePoint = 0xd6;
                break;
            case (char)0xfec1:
                codePoint = 0xd7;
                break;
            case (char)0xfec2:
                codePoint = 0xd7;
                break;
            case (char)0xfec3:
                codePoint = 0xd7;
                break;
            case (char)0xfec4:
                codePoint = 0xd7;
                break;
            case (char)0xfec5:
                codePoint = 0xd8;
                break;
            case (char)0xfec6:
                codePoint = 0xd8;
                break;
            case (char)0xfec7:
                codePoint = 0xd8;
                break;
            case (char)0xfec8:
                codePoint = 0xd8;
                break;
            case (char)0xfec9:
                codePoint = 0xd9;
                break;
            case (char)0xfeca:
                codePoint = 0xd9;
                break;
            case (char)0xfecb:
                codePoint = 0xd9;
                break;
            case (char)0xfecc:
                codePoint = 0xd9;
                break;
            case (char)0xfecd:
                codePoint = 0xda;
                break;
            case (char)0xfece:
                codePoint = 0xda;
                break;
            case (char)0xfecf:
                codePoint = 0xda;
                break;
            case (char)0xfed0:
                codePoint = 0xda;
                break;
            // Runs of four continue from 0xfed1, now onto 0xe1 through 0xe7. No case anywhere in
            // the switch chooses 0xe0.
            case (char)0xfed1:
                codePoint = 0xe1;
                break;
            case (char)0xfed2:
                codePoint = 0xe1;
                break;
            case (char)0xfed3:
                codePoint = 0xe1;
                break;
            case (char)0xfed4:
                codePoint = 0xe1;
                break;
            case (char)0xfed5:
                codePoint = 0xe2;
                break;
            case (char)0xfed6:
                codePoint = 0xe2;
                break;
            case (char)0xfed7:
                codePoint = 0xe2;
                break;
            case (char)0xfed8:
                codePoint = 0xe2;
                break;
            case (char)0xfed9:
                codePoint = 0xe3;
                break;
            case (char)0xfeda:
                codePoint = 0xe3;
                break;
            case (char)0xfedb:
                codePoint = 0xe3;
                break;
            case (char)0xfedc:
                codePoint = 0xe3;
                break;
            // For example, 0xfedf gives 0xe4, which the final cast turns into -28 and which
            // decodes back as 0x0644.
            case (char)0xfedd:
                codePoint = 0xe4;
                break;
            case (char)0xfede:
                codePoint = 0xe4;
                break;
            case (char)0xfedf:
                codePoint = 0xe4;
                break;
            case (char)0xfee0:
                codePoint = 0xe4;
                break;
            case (char)0xfee1:
                codePoint = 0xe5;
                break;
            case (char)0xfee2:
                codePoint = 0xe5;
                break;
            case (char)0xfee3:
                codePoint = 0xe5;
                break;
            case (char)0xfee4:
                codePoint = 0xe5;
                break;
            case (char)0xfee5:
                codePoint = 0xe6;
                break;
            case (char)0xfee6:
                codePoint = 0xe6;
                break;
            case (char)0xfee7:
                codePoint = 0xe6;
                break;
            case (char)0xfee8:
                codePoint = 0xe6;
                break;
            case (char)0xfee9:
                codePoint = 0xe7;
                break;
            case (char)0xfeea:
                codePoint = 0xe7;
                break;
            case (char)0xfeeb:
                codePoint = 0xe7;
                break;
            case (char)0xfeec:
                codePoint = 0xe7;
                break;
            // The runs shrink to pairs here: 0xfeed and 0xfeee give 0xe8, and 0xfeef and 0xfef0
            // give 0xe9.
            case (char)0xfeed:
                codePoint = 0xe8;
                break;
            case (char)0xfeee:
                codePoint = 0xe8;
                break;
            case (char)0xfeef:
                codePoint = 0xe9;
                break;
            case (char)0xfef0:
                codePoint = 0xe9;
                break;
            // Last run of four, 0xfef1 to 0xfef4 onto 0xea. Any higher char that encodeTable lacks
            // goes to default.
            case (char)0xfef1:
                codePoint = 0xea;
                break;
            case (char)0xfef2:
                codePoint = 0xea;
                break;
            case (char)0xfef3:
                codePoint = 0xea;
                break;
            case (char)0xfef4:
                codePoint = 0xea;
                break;
            // Worked example: 0xfe73 is neither a table value nor a case, so it becomes 63. An
            // unknown char therefore never makes encoding throw.
            default:
                codePoint = 63;
                break;
        }

        // Every codePoint here lies in 0x00 to 0xff, so the cast keeps all its bits: 0xeb becomes
        // -21, which byteToChar masks back to 0xeb.
        return (byte)codePoint;
    }

    @Override
    protected char byteToChar(byte b) {
        // The mask turns a signed byte back into 0–255 before the lookup. -21 widens to -21, masks
        // to 235 (0xeb) and returns 0x064b. Without the mask, negative keys would miss, get would
        // return null and unboxing would throw NullPointerException.
        return (char) ((int)decodeTable.get((int)b & 0xff));
    }
}
