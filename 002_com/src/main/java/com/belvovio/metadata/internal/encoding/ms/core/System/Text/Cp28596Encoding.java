/*
 * Converts between single bytes and Java chars through two static maps that are built once, when
 * the class is initialized. The static block fills decodeTable with one char for each of the 256
 * byte values and then inverts it into encodeTable, so both directions come from the same data.
 * byteToChar is a single lookup in decodeTable. charToByte first tries an exact match in
 * encodeTable; if there is none, a switch picks a substitute byte below 0x80, or the byte for '?'.
 * Both conversions override methods of SingleByteEncoding2, which receives 28596 from the
 * constructor.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * All instances share the two static maps, and nothing in this class writes to them after the
 * static initializer finishes, so every instance converts the same way. Each conversion handles
 * exactly one byte or one char, with no state carried between calls.
 */
public class Cp28596Encoding extends SingleByteEncoding2 {
    /**
     * Maps each unsigned byte value 0x00..0xff to the code point it decodes to. Keys are Integer,
     * not Byte, so lookups must pass the byte already widened to 0..255. byteToChar depends on
     * every one of the 256 keys being present, because it unboxes the result without a null check.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Inverse of decodeTable, built at the end of the static block: the key is a code point and
     * the value is the unsigned byte value 0..255. A char is missing here exactly when no byte
     * decodes to it. Those chars are the ones charToByte has to handle in its switch.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // Keys 0x00 through 0xa0 decode to the same numeric value. For example, byte 0x41 decodes
        // to char 0x0041, and encodeTable later maps 0x0041 back to 0x41. Every byte below 0x80
        // therefore survives a round trip unchanged.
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
        decodeTable.put(0x8a, 0x008a);
        decodeTable.put(0x8b, 0x008b);
        decodeTable.put(0x8c, 0x008c);
        decodeTable.put(0x8d, 0x008d);
        decodeTable.put(0x8e, 0x008e);
        decodeTable.put(0x8f, 0x008f);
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
        decodeTable.put(0x9a, 0x009a);
        decodeTable.put(0x9b, 0x009b);
        decodeTable.put(0x9c, 0x009c);
        decodeTable.put(0x9d, 0x009d);
        decodeTable.put(0x9e, 0x009e);
        decodeTable.put(0x9f, 0x009f);
        // 0xa0 is the last byte in the leading identity run. From 0xa1 on, most values leave the
        // identity pattern; only 0xa4 and 0xad keep it.
        decodeTable.put(0xa0, 0x00a0);
        // Bytes that take values from the 0xf7c8..0xf7f4 run get consecutive values in ascending
        // byte order. Here 0xa1, 0xa2 and 0xa3 take 0xf7c8, 0xf7c9 and 0xf7ca; the run skips 0xa4
        // and resumes at 0xa5 with 0xf7cb. Because the run never repeats a value, the inversion
        // into encodeTable loses nothing.
        decodeTable.put(0xa1, 0xf7c8);
        decodeTable.put(0xa2, 0xf7c9);
        decodeTable.put(0xa3, 0xf7ca);
        // 0xa4 keeps the identity mapping, unlike its neighbours. The char 0x00a4 therefore has an
        // exact byte and is served by the encodeTable lookup rather than the fallback switch.
        decodeTable.put(0xa4, 0x00a4);
        decodeTable.put(0xa5, 0xf7cb);
        decodeTable.put(0xa6, 0xf7cc);
        decodeTable.put(0xa7, 0xf7cd);
        decodeTable.put(0xa8, 0xf7ce);
        decodeTable.put(0xa9, 0xf7cf);
        decodeTable.put(0xaa, 0xf7d0);
        decodeTable.put(0xab, 0xf7d1);
        // 0xac decodes to 0x060c, one of four single values in the 0x06xx range that sit outside
        // the two long runs below; the others are at 0xbb, 0xbf and 0xc1 onward.
        decodeTable.put(0xac, 0x060c);
        // 0xad also keeps the identity mapping, so the char 0x00ad encodes back to 0xad. The next
        // byte resumes the 0xf7xx run at 0xf7d2.
        decodeTable.put(0xad, 0x00ad);
        decodeTable.put(0xae, 0xf7d2);
        decodeTable.put(0xaf, 0xf7d3);
        decodeTable.put(0xb0, 0xf7d4);
        decodeTable.put(0xb1, 0xf7d5);
        decodeTable.put(0xb2, 0xf7d6);
        decodeTable.put(0xb3, 0xf7d7);
        decodeTable.put(0xb4, 0xf7d8);
        decodeTable.put(0xb5, 0xf7d9);
        decodeTable.put(0xb6, 0xf7da);
        decodeTable.put(0xb7, 0xf7db);
        decodeTable.put(0xb8, 0xf7dc);
        decodeTable.put(0xb9, 0xf7dd);
        decodeTable.put(0xba, 0xf7de);
        // 0xbb breaks the 0xf7xx run with 0x061b. The run resumes at 0xbc with 0xf7df, so 0xf7xx
        // values stay distinct and in order.
        decodeTable.put(0xbb, 0x061b);
        decodeTable.put(0xbc, 0xf7df);
        decodeTable.put(0xbd, 0xf7e0);
        decodeTable.put(0xbe, 0xf7e1);
        // 0xbf decodes to 0x061f, and 0xc0 then takes the next 0xf7xx value, 0xf7e2.
        decodeTable.put(0xbf, 0x061f);
        decodeTable.put(0xc0, 0xf7e2);
        // From 0xc1 to 0xda each byte decodes to the byte plus 0x560. For example, 0xc1 + 0x560 =
        // 0x621 and 0xda + 0x560 = 0x63a. Encoding any char from 0x0621 to 0x063a gives back the
        // byte it came from.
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
        // 0xdb to 0xdf continue the 0xf7xx run with 0xf7e3..0xf7e7, leaving 0x063b..0x063f without
        // a byte. A char in that gap is not in encodeTable and has no switch case, so charToByte
        // returns the byte for '?'.
        decodeTable.put(0xdb, 0xf7e3);
        decodeTable.put(0xdc, 0xf7e4);
        decodeTable.put(0xdd, 0xf7e5);
        decodeTable.put(0xde, 0xf7e6);
        decodeTable.put(0xdf, 0xf7e7);
        // From 0xe0 to 0xf2 the same +0x560 offset applies: 0xe0 gives 0x640, 0xe9 gives 0x649 and
        // 0xf2 gives 0x652.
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
        // 0xf3..0xff take the last thirteen values of the run, 0xf7e8..0xf7f4. The final key,
        // 0xff, completes all 256 byte values, which byteToChar needs for any byte it is given.
        decodeTable.put(0xf3, 0xf7e8);
        decodeTable.put(0xf4, 0xf7e9);
        decodeTable.put(0xf5, 0xf7ea);
        decodeTable.put(0xf6, 0xf7eb);
        decodeTable.put(0xf7, 0xf7ec);
        decodeTable.put(0xf8, 0xf7ed);
        decodeTable.put(0xf9, 0xf7ee);
        decodeTable.put(0xfa, 0xf7ef);
        decodeTable.put(0xfb, 0xf7f0);
        decodeTable.put(0xfc, 0xf7f1);
        decodeTable.put(0xfd, 0xf7f2);
        decodeTable.put(0xfe, 0xf7f3);
        decodeTable.put(0xff, 0xf7f4);
        // Swaps key and value for every entry. The decoded values above are pairwise distinct, so
        // no put overwrites another and encodeTable ends with 256 entries. For example, the entry
        // 0xc1→0x0621 becomes 0x0621→0xc1. This loop has to stay after the last decodeTable.put,
        // because entries added later would have no reverse mapping.
        for (Map.Entry<Integer, Integer> pair : decodeTable.entrySet())
            encodeTable.put(pair.getValue(), pair.getKey());
    }

    /**
     * Only passes 28596 to the base constructor; the lookup data is static and exists before any
     * instance is created.
     */
    public Cp28596Encoding() {
        super(28596);
    }

    /**
     * Returns one byte for any char and never throws for unmapped input. An exact inverse of
     * decodeTable wins; otherwise the switch supplies a substitute byte, or the byte for '?'. A
     * surrogate half is neither in encodeTable nor in the switch, so each half of a pair becomes
     * '?' separately.
     */
    @Override
    protected byte charToByte(char ch) {
        // The (int) cast matters because the keys are Integer: without it the char would box to
        // Character, which never equals an Integer key, so every lookup would miss and every char
        // would drop to the switch.
        if (encodeTable.containsKey((int) ch))
            return encodeTable.get((int) ch).byteValue();

        // Every case below assigns code, and so does the default, so it is always set before the
        // final cast.
        int code;
        // convert char to closest byte value
        switch (ch) {
            // Code points 0x00a1..0x00ff are handled case by case because most of them have no
            // identity byte above 0xa0. For example, 0x00a1 becomes 0x21. Decoding 0x21 gives
            // 0x0021, not 0x00a1, so these substitutions do not round-trip.
            case 0x00a1:
                code = 0x21;
                break;
            case 0x00a2:
                code = 0x63;
                break;
            case 0x00a5:
                code = 0x59;
                break;
            case 0x00a6:
                code = 0x7c;
                break;
            case 0x00a9:
                code = 0x43;
                break;
            case 0x00aa:
                code = 0x61;
                break;
            case 0x00ab:
                code = 0x3c;
                break;
            case 0x00ae:
                code = 0x52;
                break;
            case 0x00b2:
                code = 0x32;
                break;
            case 0x00b3:
                code = 0x33;
                break;
            case 0x00b7:
                code = 0x2e;
                break;
            case 0x00b8:
                code = 0x2c;
                break;
            case 0x00b9:
                code = 0x31;
                break;
            case 0x00ba:
                code = 0x6f;
                break;
            case 0x00bb:
                code = 0x3e;
                break;
            // 0x00c0 through 0x00c6 all give 0x41. The switch is many-to-one: after encoding,
            // these seven chars cannot be told apart, and decoding any of them yields 0x0041.
            case 0x00c0:
                code = 0x41;
                break;
            case 0x00c1:
                code = 0x41;
                break;
            case 0x00c2:
                code = 0x41;
                break;
            case 0x00c3:
                code = 0x41;
                break;
            case 0x00c4:
                code = 0x41;
                break;
            case 0x00c5:
                code = 0x41;
                break;
            case 0x00c6:
                code = 0x41;
                break;
            case 0x00c7:
                code = 0x43;
                break;
            case 0x00c8:
                code = 0x45;
                break;
            case 0x00c9:
                code = 0x45;
                break;
            case 0x00ca:
                code = 0x45;
                break;
            case 0x00cb:
                code = 0x45;
                break;
            case 0x00cc:
                code = 0x49;
                break;
            case 0x00cd:
                code = 0x49;
                break;
            case 0x00ce:
                code = 0x49;
                break;
            case 0x00cf:
                code = 0x49;
                break;
            case 0x00d0:
                code = 0x44;
                break;
            case 0x00d1:
                code = 0x4e;
                break;
            case 0x00d2:
                code = 0x4f;
                break;
            case 0x00d3:
                code = 0x4f;
                break;
            case 0x00d4:
                code = 0x4f;
                break;
            case 0x00d5:
                code = 0x4f;
                break;
            case 0x00d6:
                code = 0x4f;
                break;
            // 0x00d7 has no case between 0x00d6 and 0x00d8, so it falls to the default and becomes
            // '?'. 0x00f7 is skipped the same way further down.
            case 0x00d8:
                code = 0x4f;
                break;
            case 0x00d9:
                code = 0x55;
                break;
            case 0x00da:
                code = 0x55;
                break;
            case 0x00db:
                code = 0x55;
                break;
            case 0x00dc:
                code = 0x55;
                break;
            case 0x00dd:
                code = 0x59;
                break;
            case 0x00e0:
                code = 0x61;
                break;
            case 0x00e1:
                code = 0x61;
                break;
            case 0x00e2:
                code = 0x61;
                break;
            case 0x00e3:
                code = 0x61;
                break;
            case 0x00e4:
                code = 0x61;
                break;
            case 0x00e5:
                code = 0x61;
                break;
            case 0x00e6:
                code = 0x61;
                break;
            case 0x00e7:
                code = 0x63;
                break;
            case 0x00e8:
                code = 0x65;
                break;
            case 0x00e9:
                code = 0x65;
                break;
            case 0x00ea:
                code = 0x65;
                break;
            case 0x00eb:
                code = 0x65;
                break;
            case 0x00ec:
                code = 0x69;
                break;
            case 0x00ed:
                code = 0x69;
                break;
            case 0x00ee:
                code = 0x69;
                break;
            case 0x00ef:
                code = 0x69;
                break;
            case 0x00f1:
                code = 0x6e;
                break;
            case 0x00f2:
                code = 0x6f;
                break;
            case 0x00f3:
                code = 0x6f;
                break;
            case 0x00f4:
                code = 0x6f;
                break;
            case 0x00f5:
                code = 0x6f;
                break;
            case 0x00f6:
                code = 0x6f;
                break;
            case 0x00f8:
                code = 0x6f;
                break;
            case 0x00f9:
                code = 0x75;
                break;
            case 0x00fa:
                code = 0x75;
                break;
            case 0x00fb:
                code = 0x75;
                break;
            case 0x00fc:
                code = 0x75;
                break;
            case 0x00fd:
                code = 0x79;
                break;
            case 0x00ff:
                code = 0x79;
                break;
            // From 0x0100 on, chars mostly come in adjacent pairs, an even code point then odd,
            // sent to a byte in 0x41..0x5a and one in 0x61..0x7a; for example, 0x0100 → 0x41 and
            // 0x0101 → 0x61.
            case 0x0100:
                code = 0x41;
                break;
            case 0x0101:
                code = 0x61;
                break;
            case 0x0102:
                code = 0x41;
                break;
            case 0x0103:
                code = 0x61;
                break;
            case 0x0104:
                code = 0x41;
                break;
            case 0x0105:
                code = 0x61;
                break;
            case 0x0106:
                code = 0x43;
                break;
            case 0x0107:
                code = 0x63;
                break;
            case 0x0108:
                code = 0x43;
                break;
            case 0x0109:
                code = 0x63;
                break;
            case 0x010a:
                code = 0x43;
                break;
            case 0x010b:
                code = 0x63;
                break;
            case 0x010c:
                code = 0x43;
                break;
            case 0x010d:
                code = 0x63;
                break;
            case 0x010e:
                code = 0x44;
                break;
            case 0x010f:
                code = 0x64;
                break;
            case 0x0110:
                code = 0x44;
                break;
            case 0x0111:
                code = 0x64;
                break;
            case 0x0112:
                code = 0x45;
                break;
            case 0x0113:
                code = 0x65;
                break;
            case 0x0114:
                code = 0x45;
                break;
            case 0x0115:
                code = 0x65;
                break;
            case 0x0116:
                code = 0x45;
                break;
            case 0x0117:
                code = 0x65;
                break;
            case 0x0118:
                code = 0x45;
                break;
            case 0x0119:
                code = 0x65;
                break;
            case 0x011a:
                code = 0x45;
                break;
            case 0x011b:
                code = 0x65;
                break;
            case 0x011c:
                code = 0x47;
                break;
            case 0x011d:
                code = 0x67;
                break;
            case 0x011e:
                code = 0x47;
                break;
            case 0x011f:
                code = 0x67;
                break;
            case 0x0120:
                code = 0x47;
                break;
            case 0x0121:
                code = 0x67;
                break;
            case 0x0122:
                code = 0x47;
                break;
            case 0x0123:
                code = 0x67;
                break;
            case 0x0124:
                code = 0x48;
                break;
            case 0x0125:
                code = 0x68;
                break;
            case 0x0126:
                code = 0x48;
                break;
            case 0x0127:
                code = 0x68;
                break;
            case 0x0128:
                code = 0x49;
                break;
            case 0x0129:
                code = 0x69;
                break;
            case 0x012a:
                code = 0x49;
                break;
            case 0x012b:
                code = 0x69;
                break;
            case 0x012c:
                code = 0x49;
                break;
            case 0x012d:
                code = 0x69;
                break;
            case 0x012e:
                code = 0x49;
                break;
            case 0x012f:
                code = 0x69;
                break;
            case 0x0130:
                code = 0x49;
                break;
            case 0x0131:
                code = 0x69;
                break;
            // The pairing skips some code points, such as 0x0132, 0x0133 and 0x0138. Those, like
            // any code point without a case, fall to the default.
            case 0x0134:
                code = 0x4a;
                break;
            case 0x0135:
                code = 0x6a;
                break;
            case 0x0136:
                code = 0x4b;
                break;
            case 0x0137:
                code = 0x6b;
                break;
            case 0x0139:
                code = 0x4c;
                break;
            case 0x013a:
                code = 0x6c;
                break;
            case 0x013b:
                code = 0x4c;
                break;
            case 0x013c:
                code = 0x6c;
                break;
            case 0x013d:
                code = 0x4c;
                break;
            case 0x013e:
                code = 0x6c;
                break;
            case 0x0141:
                code = 0x4c;
                break;
            case 0x0142:
                code = 0x6c;
                break;
            case 0x0143:
                code = 0x4e;
                break;
            case 0x0144:
                code = 0x6e;
                break;
            case 0x0145:
                code = 0x4e;
                break;
            case 0x0146:
                code = 0x6e;
                break;
            case 0x0147:
                code = 0x4e;
                break;
            case 0x0148:
                code = 0x6e;
                break;
            case 0x014c:
                code = 0x4f;
                break;
            case 0x014d:
                code = 0x6f;
                break;
            case 0x014e:
                code = 0x4f;
                break;
            case 0x014f:
                code = 0x6f;
                break;
            case 0x0150:
                code = 0x4f;
                break;
            case 0x0151:
                code = 0x6f;
                break;
            case 0x0152:
                code = 0x4f;
                break;
            case 0x0153:
                code = 0x6f;
                break;
            case 0x0154:
                code = 0x52;
                break;
            case 0x0155:
                code = 0x72;
                break;
            case 0x0156:
                code = 0x52;
                break;
            case 0x0157:
                code = 0x72;
                break;
            case 0x0158:
                code = 0x52;
                break;
            case 0x0159:
                code = 0x72;
                break;
            case 0x015a:
                code = 0x53;
                break;
            case 0x015b:
                code = 0x73;
                break;
            case 0x015c:
                code = 0x53;
                break;
            case 0x015d:
                code = 0x73;
                break;
            case 0x015e:
                code = 0x53;
                break;
            case 0x015f:
                code = 0x73;
                break;
            case 0x0160:
                code = 0x53;
                break;
            case 0x0161:
                code = 0x73;
                break;
            case 0x0162:
                code = 0x54;
                break;
            case 0x0163:
                code = 0x74;
                break;
            case 0x0164:
                code = 0x54;
                break;
            case 0x0165:
                code = 0x74;
                break;
            case 0x0166:
                code = 0x54;
                break;
            case 0x0167:
                code = 0x74;
                break;
            case 0x0168:
                code = 0x55;
                break;
            case 0x0169:
                code = 0x75;
                break;
            case 0x016a:
                code = 0x55;
                break;
            case 0x016b:
                code = 0x75;
                break;
            case 0x016c:
                code = 0x55;
                break;
            case 0x016d:
                code = 0x75;
                break;
            case 0x016e:
                code = 0x55;
                break;
            case 0x016f:
                code = 0x75;
                break;
            case 0x0170:
                code = 0x55;
                break;
            case 0x0171:
                code = 0x75;
                break;
            case 0x0172:
                code = 0x55;
                break;
            case 0x0173:
                code = 0x75;
                break;
            case 0x0174:
                code = 0x57;
                break;
            case 0x0175:
                code = 0x77;
                break;
            case 0x0176:
                code = 0x59;
                break;
            case 0x0177:
                code = 0x79;
                break;
            // 0x0178 is unpaired and gives 0x59, the same byte as 0x0176 and as 0x00dd above.
            case 0x0178:
                code = 0x59;
                break;
            case 0x0179:
                code = 0x5a;
                break;
            case 0x017a:
                code = 0x7a;
                break;
            case 0x017b:
                code = 0x5a;
                break;
            case 0x017c:
                code = 0x7a;
                break;
            case 0x017d:
                code = 0x5a;
                break;
            case 0x017e:
                code = 0x7a;
                break;
            // From 0x0180 to 0x01f0 only scattered code points have cases; everything between them
            // in this range falls to the default.
            case 0x0180:
                code = 0x62;
                break;
            case 0x0189:
                code = 0x44;
                break;
            case 0x0191:
                code = 0x46;
                break;
            case 0x0192:
                code = 0x66;
                break;
            case 0x0197:
                code = 0x49;
                break;
            case 0x019a:
                code = 0x6c;
                break;
            case 0x019f:
                code = 0x4f;
                break;
            case 0x01a0:
                code = 0x4f;
                break;
            case 0x01a1:
                code = 0x6f;
                break;
            case 0x01ab:
                code = 0x74;
                break;
            case 0x01ae:
                code = 0x54;
                break;
            case 0x01af:
                code = 0x55;
                break;
            case 0x01b0:
                code = 0x75;
                break;
            case 0x01b6:
                code = 0x7a;
                break;
            case 0x01cd:
                code = 0x41;
                break;
            case 0x01ce:
                code = 0x61;
                break;
            case 0x01cf:
                code = 0x49;
                break;
            case 0x01d0:
                code = 0x69;
                break;
            case 0x01d1:
                code = 0x4f;
                break;
            case 0x01d2:
                code = 0x6f;
                break;
            case 0x01d3:
                code = 0x55;
                break;
            case 0x01d4:
                code = 0x75;
                break;
            case 0x01d5:
                code = 0x55;
                break;
            case 0x01d6:
                code = 0x75;
                break;
            case 0x01d7:
                code = 0x55;
                break;
            case 0x01d8:
                code = 0x75;
                break;
            case 0x01d9:
                code = 0x55;
                break;
            case 0x01da:
                code = 0x75;
                break;
            case 0x01db:
                code = 0x55;
                break;
            case 0x01dc:
                code = 0x75;
                break;
            case 0x01de:
                code = 0x41;
                break;
            case 0x01df:
                code = 0x61;
                break;
            case 0x01e4:
                code = 0x47;
                break;
            case 0x01e5:
                code = 0x67;
                break;
            case 0x01e6:
                code = 0x47;
                break;
            case 0x01e7:
                code = 0x67;
                break;
            case 0x01e8:
                code = 0x4b;
                break;
            case 0x01e9:
                code = 0x6b;
                break;
            case 0x01ea:
                code = 0x4f;
                break;
            case 0x01eb:
                code = 0x6f;
                break;
            case 0x01ec:
                code = 0x4f;
                break;
            case 0x01ed:
                code = 0x6f;
                break;
            case 0x01f0:
                code = 0x6a;
                break;
            // The cases from 0x0261 to 0x0332 send single code points to punctuation bytes. For
            // example, 0x02dc and 0x0303 both give 0x7e, and 0x0331 and 0x0332 both give 0x5f.
            case 0x0261:
                code = 0x67;
                break;
            case 0x02b9:
                code = 0x27;
                break;
            case 0x02ba:
                code = 0x22;
                break;
            case 0x02bc:
                code = 0x27;
                break;
            case 0x02c4:
                code = 0x5e;
                break;
            case 0x02c6:
                code = 0x5e;
                break;
            case 0x02c8:
                code = 0x27;
                break;
            case 0x02cb:
                code = 0x60;
                break;
            case 0x02cd:
                code = 0x5f;
                break;
            case 0x02dc:
                code = 0x7e;
                break;
            case 0x0300:
                code = 0x60;
                break;
            case 0x0302:
                code = 0x5e;
                break;
            case 0x0303:
                code = 0x7e;
                break;
            case 0x030e:
                code = 0x22;
                break;
            case 0x0331:
                code = 0x5f;
                break;
            case 0x0332:
                code = 0x5f;
                break;
            // 0x2000 through 0x2006 all collapse to 0x20, so any of these seven becomes the
            // single-byte 0x20 after encoding.
            case 0x2000:
                code = 0x20;
                break;
            case 0x2001:
                code = 0x20;
                break;
            case 0x2002:
                code = 0x20;
                break;
            case 0x2003:
                code = 0x20;
                break;
            case 0x2004:
                code = 0x20;
                break;
            case 0x2005:
                code = 0x20;
                break;
            case 0x2006:
                code = 0x20;
                break;
            // Runs of dash and quote code points are merged. 0x2010, 0x2011, 0x2013 and 0x2014
            // give 0x2d; 0x2012 has no case and gives '?'.
            case 0x2010:
                code = 0x2d;
                break;
            case 0x2011:
                code = 0x2d;
                break;
            case 0x2013:
                code = 0x2d;
                break;
            case 0x2014:
                code = 0x2d;
                break;
            case 0x2018:
                code = 0x27;
                break;
            case 0x2019:
                code = 0x27;
                break;
            case 0x201a:
                code = 0x2c;
                break;
            case 0x201c:
                code = 0x22;
                break;
            case 0x201d:
                code = 0x22;
                break;
            case 0x201e:
                code = 0x22;
                break;
            // 0x2022 and 0x2026 both become the single byte 0x2e. A multi-character substitute is
            // not possible, because the method returns exactly one byte.
            case 0x2022:
                code = 0x2e;
                break;
            case 0x2026:
                code = 0x2e;
                break;
            case 0x2032:
                code = 0x27;
                break;
            case 0x2035:
                code = 0x60;
                break;
            case 0x2039:
                code = 0x3c;
                break;
            case 0x203a:
                code = 0x3e;
                break;
            // 0x2122 gives 0x54; like the other cases, the substitute always fits in one byte.
            case 0x2122:
                code = 0x54;
                break;
            // For 0xff01..0xff5e the byte equals the char minus 0xfee0. For example, 0xff21 -
            // 0xfee0 = 0x41 and 0xff5e - 0xfee0 = 0x7e. 0xff1f has no case, but the default gives
            // 0x3f, which is the same value the offset would produce.
            case 0xff01:
                code = 0x21;
                break;
            case 0xff02:
                code = 0x22;
                break;
            case 0xff03:
                code = 0x23;
                break;
            case 0xff04:
                code = 0x24;
                break;
            case 0xff05:
                code = 0x25;
                break;
            case 0xff06:
                code = 0x26;
                break;
            case 0xff07:
                code = 0x27;
                break;
            case 0xff08:
                code = 0x28;
                break;
            case 0xff09:
                code = 0x29;
                break;
            case 0xff0a:
                code = 0x2a;
                break;
            case 0xff0b:
                code = 0x2b;
                break;
            case 0xff0c:
                code = 0x2c;
                break;
            case 0xff0d:
                code = 0x2d;
                break;
            case 0xff0e:
                code = 0x2e;
                break;
            case 0xff0f:
                code = 0x2f;
                break;
            case 0xff10:
                code = 0x30;
                break;
            case 0xff11:
                code = 0x31;
                break;
            case 0xff12:
                code = 0x32;
                break;
            case 0xff13:
                code = 0x33;
                break;
            case 0xff14:
                code = 0x34;
                break;
            case 0xff15:
                code = 0x35;
                break;
            case 0xff16:
                code = 0x36;
                break;
            case 0xff17:
                code = 0x37;
                break;
            case 0xff18:
                code = 0x38;
                break;
            case 0xff19:
                code = 0x39;
                break;
            case 0xff1a:
                code = 0x3a;
                break;
            case 0xff1b:
                code = 0x3b;
                break;
            case 0xff1c:
                code = 0x3c;
                break;
            case 0xff1d:
                code = 0x3d;
                break;
            case 0xff1e:
                code = 0x3e;
                break;
            case 0xff20:
                code = 0x40;
                break;
            case 0xff21:
                code = 0x41;
                break;
            case 0xff22:
                code = 0x42;
                break;
            case 0xff23:
                code = 0x43;
                break;
            case 0xff24:
                code = 0x44;
                break;
            case 0xff25:
                code = 0x45;
                break;
            case 0xff26:
                code = 0x46;
                break;
            case 0xff27:
                code = 0x47;
                break;
            case 0xff28:
                code = 0x48;
                break;
            case 0xff29:
                code = 0x49;
                break;
            case 0xff2a:
                code = 0x4a;
                break;
            case 0xff2b:
                code = 0x4b;
                break;
            case 0xff2c:
                code = 0x4c;
                break;
            case 0xff2d:
                code = 0x4d;
                break;
            case 0xff2e:
                code = 0x4e;
                break;
            case 0xff2f:
                code = 0x4f;
                break;
            case 0xff30:
                code = 0x50;
                break;
            case 0xff31:
                code = 0x51;
                break;
            case 0xff32:
                code = 0x52;
                break;
            case 0xff33:
                code = 0x53;
                break;
            case 0xff34:
                code = 0x54;
                break;
            case 0xff35:
                code = 0x55;
                break;
            case 0xff36:
                code = 0x56;
                break;
            case 0xff37:
                code = 0x57;
                break;
            case 0xff38:
                code = 0x58;
                break;
            case 0xff39:
                code = 0x59;
                break;
            case 0xff3a:
                code = 0x5a;
                break;
            case 0xff3b:
                code = 0x5b;
                break;
            case 0xff3c:
                code = 0x5c;
                break;
            case 0xff3d:
                code = 0x5d;
                break;
            case 0xff3e:
                code = 0x5e;
                break;
            case 0xff3f:
                code = 0x5f;
                break;
            case 0xff40:
                code = 0x60;
                break;
            case 0xff41:
                code = 0x61;
                break;
            case 0xff42:
                code = 0x62;
                break;
            case 0xff43:
                code = 0x63;
                break;
            case 0xff44:
                code = 0x64;
                break;
            case 0xff45:
                code = 0x65;
                break;
            case 0xff46:
                code = 0x66;
                break;
            case 0xff47:
                code = 0x67;
                break;
            case 0xff48:
                code = 0x68;
                break;
            case 0xff49:
                code = 0x69;
                break;
            case 0xff4a:
                code = 0x6a;
                break;
            case 0xff4b:
                code = 0x6b;
                break;
            case 0xff4c:
                code = 0x6c;
                break;
            case 0xff4d:
                code = 0x6d;
                break;
            case 0xff4e:
                code = 0x6e;
                break;
            case 0xff4f:
                code = 0x6f;
                break;
            case 0xff50:
                code = 0x70;
                break;
            case 0xff51:
                code = 0x71;
                break;
            case 0xff52:
                code = 0x72;
                break;
            case 0xff53:
                code = 0x73;
                break;
            case 0xff54:
                code = 0x74;
                break;
            case 0xff55:
                code = 0x75;
                break;
            case 0xff56:
                code = 0x76;
                break;
            case 0xff57:
                code = 0x77;
                break;
            case 0xff58:
                code = 0x78;
                break;
            case 0xff59:
                code = 0x79;
                break;
            case 0xff5a:
                code = 0x7a;
                break;
            case 0xff5b:
                code = 0x7b;
                break;
            case 0xff5c:
                code = 0x7c;
                break;
            case 0xff5d:
                code = 0x7d;
                break;
            case 0xff5e:
                code = 0x7e;
                break;
            // Any char not in encodeTable and not listed above ends up here. That includes the
            // whole 0x0400..0x05ff range and any code point in 0x0600..0x06ff that no byte decodes
            // to.
            default:
                // '?' narrows to a non-negative byte value, then widens back into the int, so code
                // holds the same value as '?' itself.
                code = (byte) '?';
                break;
        }
        // Every code assigned in the switch is below 0x80, so this narrowing never produces a
        // negative byte; high bytes come only from the encodeTable branch.
        return (byte) code;
    }

    /**
     * Never returns a substitute: every possible byte has an entry in decodeTable. For example,
     * byte -63 (bit pattern 0xc1) gives 0x0621.
     */
    @Override
    protected char byteToChar(byte b) {
        // Java bytes are signed, so a byte such as 0xc1 arrives as -63 and would miss every key.
        // Masking with 0xff turns it into 193, and because keys 0..255 are all present, get never
        // returns null here, so intValue is always safe to call.
        return (char) decodeTable.get(b & 0xff).intValue();
    }
}
