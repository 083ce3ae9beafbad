/*
 * Converts between single bytes and UTF-16 chars for one fixed 256-entry code page, through the
 * encodeChar and decodeByte overrides of SingleByteEncodingBase. A static initializer fills
 * byteToChar with one code point for each byte value 0x00–0xFF, then inverts it into charToByte.
 * Both maps are ready before any instance exists and are shared by all instances. Decoding is a
 * single table lookup. Encoding tries three things in order: the exact inverse table, then a
 * best-fit switch that folds many other code points onto a chosen byte, and finally byte 0x3F. The
 * best-fit step is one-way, so decoding its output gives the table's character for that byte, not
 * the char that went in.
 */
package com.belvovio.metadata.internal.platform.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own: both conversion tables are static, and the only
 * per-instance input is the 28603 passed to the base constructor. encodeChar returns exactly one
 * byte per char, so a char the tables cannot place still yields a byte (0x3F) rather than being
 * skipped.
 */
public class Iso885913Encoding extends SingleByteEncodingBase {

    /**
     * Decode table keyed by byte value as an unsigned int 0–255, not as a signed Java byte;
     * decodeByte masks its argument to match. After the static block it holds exactly 256 entries,
     * one for each possible byte, which is what lets decodeByte call intValue() on the lookup
     * result without a null check. Keys and values are boxed Integer, so lookups must pass an int,
     * not a byte or char.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Encode table, the exact inverse of byteToChar, keyed by UTF-16 code unit as an int and
     * holding the unsigned byte value 0–255. It is derived rather than written out, so editing
     * byteToChar changes both directions. The 256 values of byteToChar are all distinct, so this
     * map also ends with 256 entries; a repeated value would keep only one of its bytes here,
     * picked by HashMap iteration order.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 through 0xA0 map to the code point with the same number, so for these 161
        // values decoding just widens the unsigned byte: byte 0x41 gives char 0x0041 and 0x9F
        // gives 0x009F. The puts are listed in byte order, but that order carries no meaning
        // because a HashMap keeps none.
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
        byteToChar.put(0x0a, 0x000a);
        byteToChar.put(0x0b, 0x000b);
        byteToChar.put(0x0c, 0x000c);
        byteToChar.put(0x0d, 0x000d);
        byteToChar.put(0x0e, 0x000e);
        byteToChar.put(0x0f, 0x000f);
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
        byteToChar.put(0x1a, 0x001a);
        byteToChar.put(0x1b, 0x001b);
        byteToChar.put(0x1c, 0x001c);
        byteToChar.put(0x1d, 0x001d);
        byteToChar.put(0x1e, 0x001e);
        byteToChar.put(0x1f, 0x001f);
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
        byteToChar.put(0x2a, 0x002a);
        byteToChar.put(0x2b, 0x002b);
        byteToChar.put(0x2c, 0x002c);
        byteToChar.put(0x2d, 0x002d);
        byteToChar.put(0x2e, 0x002e);
        byteToChar.put(0x2f, 0x002f);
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
        byteToChar.put(0x3a, 0x003a);
        byteToChar.put(0x3b, 0x003b);
        byteToChar.put(0x3c, 0x003c);
        byteToChar.put(0x3d, 0x003d);
        byteToChar.put(0x3e, 0x003e);
        byteToChar.put(0x3f, 0x003f);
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
        byteToChar.put(0x4a, 0x004a);
        byteToChar.put(0x4b, 0x004b);
        byteToChar.put(0x4c, 0x004c);
        byteToChar.put(0x4d, 0x004d);
        byteToChar.put(0x4e, 0x004e);
        byteToChar.put(0x4f, 0x004f);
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
        byteToChar.put(0x5a, 0x005a);
        byteToChar.put(0x5b, 0x005b);
        byteToChar.put(0x5c, 0x005c);
        byteToChar.put(0x5d, 0x005d);
        byteToChar.put(0x5e, 0x005e);
        byteToChar.put(0x5f, 0x005f);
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
        byteToChar.put(0x6a, 0x006a);
        byteToChar.put(0x6b, 0x006b);
        byteToChar.put(0x6c, 0x006c);
        byteToChar.put(0x6d, 0x006d);
        byteToChar.put(0x6e, 0x006e);
        byteToChar.put(0x6f, 0x006f);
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
        byteToChar.put(0x7a, 0x007a);
        byteToChar.put(0x7b, 0x007b);
        byteToChar.put(0x7c, 0x007c);
        byteToChar.put(0x7d, 0x007d);
        byteToChar.put(0x7e, 0x007e);
        byteToChar.put(0x7f, 0x007f);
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
        byteToChar.put(0x8a, 0x008a);
        byteToChar.put(0x8b, 0x008b);
        byteToChar.put(0x8c, 0x008c);
        byteToChar.put(0x8d, 0x008d);
        byteToChar.put(0x8e, 0x008e);
        byteToChar.put(0x8f, 0x008f);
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
        byteToChar.put(0x9a, 0x009a);
        byteToChar.put(0x9b, 0x009b);
        byteToChar.put(0x9c, 0x009c);
        byteToChar.put(0x9d, 0x009d);
        byteToChar.put(0x9e, 0x009e);
        byteToChar.put(0x9f, 0x009f);
        // Last identity entry. From 0xA1 upward the table mixes bytes that keep their own code
        // point (0xA2 → 0x00A2) with bytes that move to a code point above 0xFF (0xA1 → 0x201D) or
        // to a different one below 0x100 (0xA8 → 0x00D8). Because of the moved ones, some chars
        // under 0x100 have no exact byte: 0x00AA is not the value of any entry, so encodeChar
        // sends it on to the switch.
        byteToChar.put(0xa0, 0x00a0);
        byteToChar.put(0xa1, 0x201d);
        byteToChar.put(0xa2, 0x00a2);
        byteToChar.put(0xa3, 0x00a3);
        byteToChar.put(0xa4, 0x00a4);
        byteToChar.put(0xa5, 0x201e);
        byteToChar.put(0xa6, 0x00a6);
        byteToChar.put(0xa7, 0x00a7);
        // Byte 0xA8 decodes to 0x00D8 while byte 0xD8 decodes to 0x0172. Together with 0xAF →
        // 0x00C6, 0xB8 → 0x00F8 and 0xBF → 0x00E6, these four are the entries whose code point is
        // below 0x100 yet differs from the byte. The best-fit switch reuses them, for example by
        // sending code point 510 to byte 0xA8.
        byteToChar.put(0xa8, 0x00d8);
        byteToChar.put(0xa9, 0x00a9);
        // Rows 0xA0–0xAF and 0xB0–0xBF pair up 0x10 apart in the same way as the 0xC0/0xE0 rows
        // below: 0xAA and 0xBA decode to 0x0156 and 0x0157, one apart, while 0xA8 and 0xB8 decode
        // to 0x00D8 and 0x00F8, 0x20 apart.
        byteToChar.put(0xaa, 0x0156);
        byteToChar.put(0xab, 0x00ab);
        byteToChar.put(0xac, 0x00ac);
        byteToChar.put(0xad, 0x00ad);
        byteToChar.put(0xae, 0x00ae);
        byteToChar.put(0xaf, 0x00c6);
        byteToChar.put(0xb0, 0x00b0);
        byteToChar.put(0xb1, 0x00b1);
        byteToChar.put(0xb2, 0x00b2);
        byteToChar.put(0xb3, 0x00b3);
        byteToChar.put(0xb4, 0x201c);
        byteToChar.put(0xb5, 0x00b5);
        byteToChar.put(0xb6, 0x00b6);
        byteToChar.put(0xb7, 0x00b7);
        byteToChar.put(0xb8, 0x00f8);
        byteToChar.put(0xb9, 0x00b9);
        byteToChar.put(0xba, 0x0157);
        byteToChar.put(0xbb, 0x00bb);
        byteToChar.put(0xbc, 0x00bc);
        byteToChar.put(0xbd, 0x00bd);
        byteToChar.put(0xbe, 0x00be);
        byteToChar.put(0xbf, 0x00e6);
        // Bytes 0xC0–0xDF and 0xE0–0xFF pair up 0x20 apart. Where the first byte maps above 0xFF,
        // its partner maps one higher (0xC0 → 0x0104, 0xE0 → 0x0105). Where the first keeps its
        // own code point, so does the partner (0xC4 → 0x00C4, 0xE4 → 0x00E4). Bytes 0xDF and 0xFF
        // are the one pair that breaks this, decoding to 0x00DF and 0x2019. The best-fit switch
        // sends neighbouring code points to both halves of such pairs, for example 478 → 0xC4 and
        // 479 → 0xE4.
        byteToChar.put(0xc0, 0x0104);
        byteToChar.put(0xc1, 0x012e);
        byteToChar.put(0xc2, 0x0100);
        byteToChar.put(0xc3, 0x0106);
        byteToChar.put(0xc4, 0x00c4);
        byteToChar.put(0xc5, 0x00c5);
        byteToChar.put(0xc6, 0x0118);
        byteToChar.put(0xc7, 0x0112);
        byteToChar.put(0xc8, 0x010c);
        byteToChar.put(0xc9, 0x00c9);
        byteToChar.put(0xca, 0x0179);
        byteToChar.put(0xcb, 0x0116);
        byteToChar.put(0xcc, 0x0122);
        byteToChar.put(0xcd, 0x0136);
        byteToChar.put(0xce, 0x012a);
        byteToChar.put(0xcf, 0x013b);
        byteToChar.put(0xd0, 0x0160);
        byteToChar.put(0xd1, 0x0143);
        byteToChar.put(0xd2, 0x0145);
        byteToChar.put(0xd3, 0x00d3);
        byteToChar.put(0xd4, 0x014c);
        byteToChar.put(0xd5, 0x00d5);
        byteToChar.put(0xd6, 0x00d6);
        byteToChar.put(0xd7, 0x00d7);
        byteToChar.put(0xd8, 0x0172);
        byteToChar.put(0xd9, 0x0141);
        byteToChar.put(0xda, 0x015a);
        byteToChar.put(0xdb, 0x016a);
        byteToChar.put(0xdc, 0x00dc);
        byteToChar.put(0xdd, 0x017b);
        byteToChar.put(0xde, 0x017d);
        byteToChar.put(0xdf, 0x00df);
        byteToChar.put(0xe0, 0x0105);
        byteToChar.put(0xe1, 0x012f);
        byteToChar.put(0xe2, 0x0101);
        byteToChar.put(0xe3, 0x0107);
        byteToChar.put(0xe4, 0x00e4);
        byteToChar.put(0xe5, 0x00e5);
        byteToChar.put(0xe6, 0x0119);
        byteToChar.put(0xe7, 0x0113);
        byteToChar.put(0xe8, 0x010d);
        byteToChar.put(0xe9, 0x00e9);
        byteToChar.put(0xea, 0x017a);
        byteToChar.put(0xeb, 0x0117);
        byteToChar.put(0xec, 0x0123);
        byteToChar.put(0xed, 0x0137);
        byteToChar.put(0xee, 0x012b);
        byteToChar.put(0xef, 0x013c);
        byteToChar.put(0xf0, 0x0161);
        byteToChar.put(0xf1, 0x0144);
        byteToChar.put(0xf2, 0x0146);
        byteToChar.put(0xf3, 0x00f3);
        byteToChar.put(0xf4, 0x014d);
        byteToChar.put(0xf5, 0x00f5);
        byteToChar.put(0xf6, 0x00f6);
        byteToChar.put(0xf7, 0x00f7);
        byteToChar.put(0xf8, 0x0173);
        byteToChar.put(0xf9, 0x0142);
        byteToChar.put(0xfa, 0x015b);
        byteToChar.put(0xfb, 0x016b);
        byteToChar.put(0xfc, 0x00fc);
        byteToChar.put(0xfd, 0x017c);
        byteToChar.put(0xfe, 0x017e);
        // On encode, char 0x2019 finds 0xFF here. Integer 0xFF narrows through byteValue() to the
        // Java byte -1, and decodeByte's mask turns -1 back into 255, so this pair round-trips
        // even though Java bytes are signed.
        byteToChar.put(0xff, 0x2019);
        // The inversion runs after every put above, so charToByte sees the finished table. Moving
        // it before the puts would leave charToByte empty, and every char, even plain ASCII, would
        // then come out as 0x3F, since no switch case is below 170. Each entry is flipped so the
        // code point becomes the key and the byte the value: (0xA1, 0x201D) becomes (0x201D,
        // 0xA1).
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Only constructor. It passes the fixed number 28603 up to SingleByteEncodingBase and does no
     * other setup, because the tables were built once when the class was initialized and are
     * shared by every instance.
     */
    public Iso885913Encoding() {
        super(28603);
    }

    /**
     * Maps one UTF-16 code unit to one byte in three tiers: exact inverse lookup, then the
     * best-fit switch, then 0x3F. A result in 0x80–0xFF comes back as a negative Java byte (0xDC
     * is -36); read as unsigned, it is the table's byte value. Only results from the first tier
     * are reversible through decodeByte.
     */
    @Override
    protected byte encodeChar(char inputChar) {
        // The explicit int cast matters. HashMap.containsKey takes Object, and a bare char would
        // box to Character, which never equals the Integer keys. Every lookup would then miss, and
        // even 'A' would go to the switch and come out as 0x3F. Any char that is a value of
        // byteToChar is found here, including all of 0x0000–0x00A0.
        if (charToByte.containsKey((int) inputChar)) {
            // The containsKey check just above guarantees that get returns non-null. byteValue()
            // keeps the low 8 bits, so stored values 0x00–0x7F stay positive and 0x80–0xFF become
            // -128 to -1. For example, char 0x0160 finds 0xD0 (208) and returns -48.
            return charToByte.get((int) inputChar).byteValue();
        }

        // Best-fit replacement for characters outside the code page; anything else becomes '?'
        int outputByte;
        // Reached only for chars absent from charToByte. The case labels are decimal code points
        // in ascending order, and each assigns an unsigned value 0x00–0xFF that the final cast
        // narrows. Most targets are ASCII 0x20–0x7E, but some are upper-half bytes. The mapping is
        // many-to-one and is not inverted anywhere, so decoding a best-fit byte yields the table's
        // character for that byte.
        switch (inputChar) {
            // Code points 170 (0xAA) and 186 (0xBA) are below 0x100, but bytes 0xAA and 0xBA
            // decode to 0x0156 and 0x0157, so neither code point is a value in byteToChar. They
            // fall back to the lowercase ASCII letters 0x61 'a' and 0x6F 'o'.
            case 170:
                outputByte = 0x61;
                break;
            case 186:
                outputByte = 0x6f;
                break;
            // Code points 192–221 go to uppercase ASCII 0x41–0x59, and 224–255 go to lowercase
            // 0x61–0x79. Numbers in this range with no case split two ways. Those the table
            // already covers, such as 196, 201 or 214, return their exact byte before this switch.
            // Uncovered ones, such as 208 or 222, reach default and become 0x3F.
            case 192:
                outputByte = 0x41;
                break;
            case 193:
                outputByte = 0x41;
                break;
            case 194:
                outputByte = 0x41;
                break;
            case 195:
                outputByte = 0x41;
                break;
            case 199:
                outputByte = 0x43;
                break;
            case 200:
                outputByte = 0x45;
                break;
            case 202:
                outputByte = 0x45;
                break;
            case 203:
                outputByte = 0x45;
                break;
            case 204:
                outputByte = 0x49;
                break;
            case 205:
                outputByte = 0x49;
                break;
            case 206:
                outputByte = 0x49;
                break;
            case 207:
                outputByte = 0x49;
                break;
            case 209:
                outputByte = 0x4e;
                break;
            case 210:
                outputByte = 0x4f;
                break;
            case 212:
                outputByte = 0x4f;
                break;
            case 217:
                outputByte = 0x55;
                break;
            case 218:
                outputByte = 0x55;
                break;
            case 219:
                outputByte = 0x55;
                break;
            case 221:
                outputByte = 0x59;
                break;
            case 224:
                outputByte = 0x61;
                break;
            case 225:
                outputByte = 0x61;
                break;
            case 226:
                outputByte = 0x61;
                break;
            case 227:
                outputByte = 0x61;
                break;
            case 231:
                outputByte = 0x63;
                break;
            case 232:
                outputByte = 0x65;
                break;
            case 234:
                outputByte = 0x65;
                break;
            case 235:
                outputByte = 0x65;
                break;
            case 236:
                outputByte = 0x69;
                break;
            case 237:
                outputByte = 0x69;
                break;
            case 238:
                outputByte = 0x69;
                break;
            case 239:
                outputByte = 0x69;
                break;
            case 241:
                outputByte = 0x6e;
                break;
            case 242:
                outputByte = 0x6f;
                break;
            case 244:
                outputByte = 0x6f;
                break;
            case 249:
                outputByte = 0x75;
                break;
            case 250:
                outputByte = 0x75;
                break;
            case 251:
                outputByte = 0x75;
                break;
            case 253:
                outputByte = 0x79;
                break;
            case 255:
                outputByte = 0x79;
                break;
            // From 258 (0x102) to 383 (0x17F), the cases mostly come in adjacent pairs: the lower
            // number gives an uppercase ASCII letter and the next one its lowercase form. Examples
            // are 264 → 0x43 'C' with 265 → 0x63 'c', and 313 → 0x4C 'L' with 314 → 0x6C 'l'.
            // Pairs the table already covers have no case here because the exact lookup returns
            // first, such as 256/257 (bytes 0xC2/0xE2) or 260/261 (0xC0/0xE0).
            case 258:
                outputByte = 0x41;
                break;
            case 259:
                outputByte = 0x61;
                break;
            case 264:
                outputByte = 0x43;
                break;
            case 265:
                outputByte = 0x63;
                break;
            case 266:
                outputByte = 0x43;
                break;
            case 267:
                outputByte = 0x63;
                break;
            case 270:
                outputByte = 0x44;
                break;
            case 271:
                outputByte = 0x64;
                break;
            case 276:
                outputByte = 0x45;
                break;
            case 277:
                outputByte = 0x65;
                break;
            case 282:
                outputByte = 0x45;
                break;
            case 283:
                outputByte = 0x65;
                break;
            case 284:
                outputByte = 0x47;
                break;
            case 285:
                outputByte = 0x67;
                break;
            case 286:
                outputByte = 0x47;
                break;
            case 287:
                outputByte = 0x67;
                break;
            case 288:
                outputByte = 0x47;
                break;
            case 289:
                outputByte = 0x67;
                break;
            case 292:
                outputByte = 0x48;
                break;
            case 293:
                outputByte = 0x68;
                break;
            case 296:
                outputByte = 0x49;
                break;
            case 297:
                outputByte = 0x69;
                break;
            case 300:
                outputByte = 0x49;
                break;
            case 301:
                outputByte = 0x69;
                break;
            // 304 (0x130) is a lone uppercase entry mapping to 0x49 'I'. 305 has no case and is
            // not in the table, so it becomes 0x3F.
            case 304:
                outputByte = 0x49;
                break;
            case 308:
                outputByte = 0x4a;
                break;
            case 309:
                outputByte = 0x6a;
                break;
            case 313:
                outputByte = 0x4c;
                break;
            case 314:
                outputByte = 0x6c;
                break;
            case 317:
                outputByte = 0x4c;
                break;
            case 318:
                outputByte = 0x6c;
                break;
            case 327:
                outputByte = 0x4e;
                break;
            case 328:
                outputByte = 0x6e;
                break;
            case 334:
                outputByte = 0x4f;
                break;
            case 335:
                outputByte = 0x6f;
                break;
            case 336:
                outputByte = 0x4f;
                break;
            case 337:
                outputByte = 0x6f;
                break;
            case 340:
                outputByte = 0x52;
                break;
            case 341:
                outputByte = 0x72;
                break;
            case 344:
                outputByte = 0x52;
                break;
            case 345:
                outputByte = 0x72;
                break;
            case 348:
                outputByte = 0x53;
                break;
            case 349:
                outputByte = 0x73;
                break;
            case 350:
                outputByte = 0x53;
                break;
            case 351:
                outputByte = 0x73;
                break;
            case 354:
                outputByte = 0x54;
                break;
            case 355:
                outputByte = 0x74;
                break;
            case 356:
                outputByte = 0x54;
                break;
            case 357:
                outputByte = 0x74;
                break;
            case 360:
                outputByte = 0x55;
                break;
            case 361:
                outputByte = 0x75;
                break;
            case 364:
                outputByte = 0x55;
                break;
            case 365:
                outputByte = 0x75;
                break;
            case 366:
                outputByte = 0x55;
                break;
            case 367:
                outputByte = 0x75;
                break;
            case 368:
                outputByte = 0x55;
                break;
            case 369:
                outputByte = 0x75;
                break;
            case 372:
                outputByte = 0x57;
                break;
            case 373:
                outputByte = 0x77;
                break;
            case 374:
                outputByte = 0x59;
                break;
            case 375:
                outputByte = 0x79;
                break;
            // 376 (0x178) is another unpaired case, sharing 0x59 'Y' with 374; many different code
            // points landing on one byte is normal throughout this switch.
            case 376:
                outputByte = 0x59;
                break;
            // 383 is the last case below 0x180 and maps to lowercase 0x73 's' with no uppercase
            // partner.
            case 383:
                outputByte = 0x73;
                break;
            // 416/417 and 431/432 give O/o and U/u; the numbers between them have no case and
            // encode to 0x3F.
            case 416:
                outputByte = 0x4f;
                break;
            case 417:
                outputByte = 0x6f;
                break;
            case 431:
                outputByte = 0x55;
                break;
            case 432:
                outputByte = 0x75;
                break;
            // 461 (0x1CD) through 468 alternate uppercase and lowercase A, I, O and U: odd numbers
            // give the capital, even numbers the small letter.
            case 461:
                outputByte = 0x41;
                break;
            case 462:
                outputByte = 0x61;
                break;
            case 463:
                outputByte = 0x49;
                break;
            case 464:
                outputByte = 0x69;
                break;
            case 465:
                outputByte = 0x4f;
                break;
            case 466:
                outputByte = 0x6f;
                break;
            case 467:
                outputByte = 0x55;
                break;
            case 468:
                outputByte = 0x75;
                break;
            // 469–476 target upper-half bytes instead of ASCII: odd numbers give 0xDC and even
            // ones 0xFC, which byteToChar decodes to 0x00DC and 0x00FC. Trace for 469: outputByte
            // is 0xDC (220), the cast yields -36, and decodeByte computes -36 & 0xFF = 220 and
            // returns char 0x00DC, so the round trip changes the char.
            case 469:
                outputByte = 0xdc;
                break;
            case 470:
                outputByte = 0xfc;
                break;
            case 471:
                outputByte = 0xdc;
                break;
            case 472:
                outputByte = 0xfc;
                break;
            case 473:
                outputByte = 0xdc;
                break;
            case 474:
                outputByte = 0xfc;
                break;
            case 475:
                outputByte = 0xdc;
                break;
            case 476:
                outputByte = 0xfc;
                break;
            // 478/479 use the table's 0xC4/0xE4 pair, which decodes to 0x00C4/0x00E4; 477 has no
            // case and becomes 0x3F.
            case 478:
                outputByte = 0xc4;
                break;
            case 479:
                outputByte = 0xe4;
                break;
            case 480:
                outputByte = 0x41;
                break;
            case 481:
                outputByte = 0x61;
                break;
            // 482 and 483 map to 0xAF and 0xBF, whose table entries decode to 0x00C6 and 0x00E6
            // rather than to the byte's own number; 508 and 509 reuse the same two bytes. Changing
            // either table entry would change what these cases decode back to without any change
            // here.
            case 482:
                outputByte = 0xaf;
                break;
            case 483:
                outputByte = 0xbf;
                break;
            case 486:
                outputByte = 0x47;
                break;
            case 487:
                outputByte = 0x67;
                break;
            case 488:
                outputByte = 0x4b;
                break;
            case 489:
                outputByte = 0x6b;
                break;
            case 490:
                outputByte = 0x4f;
                break;
            case 491:
                outputByte = 0x6f;
                break;
            case 492:
                outputByte = 0x4f;
                break;
            case 493:
                outputByte = 0x6f;
                break;
            case 496:
                outputByte = 0x6a;
                break;
            case 500:
                outputByte = 0x47;
                break;
            case 501:
                outputByte = 0x67;
                break;
            case 504:
                outputByte = 0x4e;
                break;
            case 505:
                outputByte = 0x6e;
                break;
            // 506/507 reuse 0xC5/0xE5 (decoding to 0x00C5/0x00E5), and 510/511 go to 0xA8/0xB8,
            // which decode to 0x00D8/0x00F8. As with 482, the decoded char is a table character,
            // never the original code point.
            case 506:
                outputByte = 0xc5;
                break;
            case 507:
                outputByte = 0xe5;
                break;
            case 508:
                outputByte = 0xaf;
                break;
            case 509:
                outputByte = 0xbf;
                break;
            case 510:
                outputByte = 0xa8;
                break;
            case 511:
                outputByte = 0xb8;
                break;
            // 512 (0x200) to 539 run in strict even/odd pairs. Even numbers give uppercase A, E,
            // I, O, R, U, S or T, and the odd number after gives the lowercase letter: 528 → 0x52
            // 'R', 529 → 0x72 'r'. 540 and 541 have no case and become 0x3F.
            case 512:
                outputByte = 0x41;
                break;
            case 513:
                outputByte = 0x61;
                break;
            case 514:
                outputByte = 0x41;
                break;
            case 515:
                outputByte = 0x61;
                break;
            case 516:
                outputByte = 0x45;
                break;
            case 517:
                outputByte = 0x65;
                break;
            case 518:
                outputByte = 0x45;
                break;
            case 519:
                outputByte = 0x65;
                break;
            case 520:
                outputByte = 0x49;
                break;
            case 521:
                outputByte = 0x69;
                break;
            case 522:
                outputByte = 0x49;
                break;
            case 523:
                outputByte = 0x69;
                break;
            case 524:
                outputByte = 0x4f;
                break;
            case 525:
                outputByte = 0x6f;
                break;
            case 526:
                outputByte = 0x4f;
                break;
            case 527:
                outputByte = 0x6f;
                break;
            case 528:
                outputByte = 0x52;
                break;
            case 529:
                outputByte = 0x72;
                break;
            case 530:
                outputByte = 0x52;
                break;
            case 531:
                outputByte = 0x72;
                break;
            case 532:
                outputByte = 0x55;
                break;
            case 533:
                outputByte = 0x75;
                break;
            case 534:
                outputByte = 0x55;
                break;
            case 535:
                outputByte = 0x75;
                break;
            case 536:
                outputByte = 0x53;
                break;
            case 537:
                outputByte = 0x73;
                break;
            case 538:
                outputByte = 0x54;
                break;
            case 539:
                outputByte = 0x74;
                break;
            // 542/543 give H/h; 544–549 are skipped and reach default.
            case 542:
                outputByte = 0x48;
                break;
            case 543:
                outputByte = 0x68;
                break;
            case 550:
                outputByte = 0x41;
                break;
            case 551:
                outputByte = 0x61;
                break;
            case 552:
                outputByte = 0x45;
                break;
            case 553:
                outputByte = 0x65;
                break;
            // 554–557 again use upper-half bytes: 554/555 go to 0xD6/0xF6 and 556/557 to
            // 0xD5/0xF5. The table decodes all four to the same number as the byte. The
            // neighbouring 550–553 and 558–563 stay on ASCII letters.
            case 554:
                outputByte = 0xd6;
                break;
            case 555:
                outputByte = 0xf6;
                break;
            case 556:
                outputByte = 0xd5;
                break;
            case 557:
                outputByte = 0xf5;
                break;
            case 558:
                outputByte = 0x4f;
                break;
            case 559:
                outputByte = 0x6f;
                break;
            case 560:
                outputByte = 0x4f;
                break;
            case 561:
                outputByte = 0x6f;
                break;
            // 562/563 (0x232/0x233) close this run with Y/y; nothing from 564 to 687 has a case.
            case 562:
                outputByte = 0x59;
                break;
            case 563:
                outputByte = 0x79;
                break;
            // 688–739 (0x2B0–0x2E3) are sparse single code points that all map to lowercase ASCII
            // letters: h, j, r, w, y, l, s, x. Anything in between, such as 689, is left to
            // default.
            case 688:
                outputByte = 0x68;
                break;
            case 690:
                outputByte = 0x6a;
                break;
            case 691:
                outputByte = 0x72;
                break;
            case 695:
                outputByte = 0x77;
                break;
            case 696:
                outputByte = 0x79;
                break;
            case 737:
                outputByte = 0x6c;
                break;
            case 738:
                outputByte = 0x73;
                break;
            case 739:
                outputByte = 0x78;
                break;
            // 894 (0x37E) gives 0x3B ';'. 903 (0x387) gives 0xB7, a table byte that decodes to
            // 0x00B7 rather than back to 903.
            case 894:
                outputByte = 0x3b;
                break;
            case 903:
                outputByte = 0xb7;
                break;
            // 7680 (0x1E00) to 7829 run in adjacent pairs: the even number goes to the first byte
            // of a pair, mostly an uppercase ASCII letter, and the odd number to its partner. For
            // example, 7682 → 0x42 'B' and 7683 → 0x62 'b'. The letter changes every two, four or
            // more numbers, so edits must keep the even/odd split; swapping a pair's bytes would
            // make the odd member encode like the even one.
            case 7680:
                outputByte = 0x41;
                break;
            case 7681:
                outputByte = 0x61;
                break;
            case 7682:
                outputByte = 0x42;
                break;
            case 7683:
                outputByte = 0x62;
                break;
            case 7684:
                outputByte = 0x42;
                break;
            case 7685:
                outputByte = 0x62;
                break;
            case 7686:
                outputByte = 0x42;
                break;
            case 7687:
                outputByte = 0x62;
                break;
            case 7688:
                outputByte = 0x43;
                break;
            case 7689:
                outputByte = 0x63;
                break;
            // 7690–7699 are five D/d pairs. As everywhere in this block, the even member is the
            // one sent to 0x44 and the odd to 0x64, so 7696 → 'D' and 7697 → 'd'.
            case 7690:
                outputByte = 0x44;
                break;
            case 7691:
                outputByte = 0x64;
                break;
            case 7692:
                outputByte = 0x44;
                break;
            case 7693:
                outputByte = 0x64;
                break;
            case 7694:
                outputByte = 0x44;
                break;
            case 7695:
                outputByte = 0x64;
                break;
            case 7696:
                outputByte = 0x44;
                break;
            case 7697:
                outputByte = 0x64;
                break;
            case 7698:
                outputByte = 0x44;
                break;
            case 7699:
                outputByte = 0x64;
                break;
            // 7700–7703 leave ASCII: even numbers go to 0xC7 and odd ones to 0xE7, table bytes
            // that decode to 0x0112 and 0x0113. Trace for 7701: outputByte is 0xE7 (231), the cast
            // gives -25, and decoding -25 & 0xFF = 231 yields char 0x0113.
            case 7700:
                outputByte = 0xc7;
                break;
            case 7701:
                outputByte = 0xe7;
                break;
            case 7702:
                outputByte = 0xc7;
                break;
            case 7703:
                outputByte = 0xe7;
                break;
            case 7704:
                outputByte = 0x45;
                break;
            case 7705:
                outputByte = 0x65;
                break;
            case 7706:
                outputByte = 0x45;
                break;
            case 7707:
                outputByte = 0x65;
                break;
            case 7708:
                outputByte = 0x45;
                break;
            case 7709:
                outputByte = 0x65;
                break;
            case 7710:
                outputByte = 0x46;
                break;
            case 7711:
                outputByte = 0x66;
                break;
            case 7712:
                outputByte = 0x47;
                break;
            case 7713:
                outputByte = 0x67;
                break;
            case 7714:
                outputByte = 0x48;
                break;
            case 7715:
                outputByte = 0x68;
                break;
            case 7716:
                outputByte = 0x48;
                break;
            case 7717:
                outputByte = 0x68;
                break;
            case 7718:
                outputByte = 0x48;
                break;
            case 7719:
                outputByte = 0x68;
                break;
            // 7714–7723 are five H/h pairs and 7724–7727 two I/i pairs.
            case 7720:
                outputByte = 0x48;
                break;
            case 7721:
                outputByte = 0x68;
                break;
            case 7722:
                outputByte = 0x48;
                break;
            case 7723:
                outputByte = 0x68;
                break;
            case 7724:
                outputByte = 0x49;
                break;
            case 7725:
                outputByte = 0x69;
                break;
            case 7726:
                outputByte = 0x49;
                break;
            case 7727:
                outputByte = 0x69;
                break;
            // 7728–7733 map to K/k and 7742–7747 to M/m, three pairs each, while 7734–7741 between
            // them are four L/l pairs.
            case 7728:
                outputByte = 0x4b;
                break;
            case 7729:
                outputByte = 0x6b;
                break;
            case 7730:
                outputByte = 0x4b;
                break;
            case 7731:
                outputByte = 0x6b;
                break;
            case 7732:
                outputByte = 0x4b;
                break;
            case 7733:
                outputByte = 0x6b;
                break;
            case 7734:
                outputByte = 0x4c;
                break;
            case 7735:
                outputByte = 0x6c;
                break;
            case 7736:
                outputByte = 0x4c;
                break;
            case 7737:
                outputByte = 0x6c;
                break;
            case 7738:
                outputByte = 0x4c;
                break;
            case 7739:
                outputByte = 0x6c;
                break;
            case 7740:
                outputByte = 0x4c;
                break;
            case 7741:
                outputByte = 0x6c;
                break;
            case 7742:
                outputByte = 0x4d;
                break;
            case 7743:
                outputByte = 0x6d;
                break;
            case 7744:
                outputByte = 0x4d;
                break;
            case 7745:
                outputByte = 0x6d;
                break;
            case 7746:
                outputByte = 0x4d;
                break;
            case 7747:
                outputByte = 0x6d;
                break;
            // 7748–7755 are four N/n pairs, the last plain-ASCII run before 7756 switches to table
            // bytes.
            case 7748:
                outputByte = 0x4e;
                break;
            case 7749:
                outputByte = 0x6e;
                break;
            case 7750:
                outputByte = 0x4e;
                break;
            case 7751:
                outputByte = 0x6e;
                break;
            case 7752:
                outputByte = 0x4e;
                break;
            case 7753:
                outputByte = 0x6e;
                break;
            case 7754:
                outputByte = 0x4e;
                break;
            case 7755:
                outputByte = 0x6e;
                break;
            // 7756–7759 go to 0xD5/0xF5, which decode to 0x00D5/0x00F5, while 7760–7763 go to
            // 0xD4/0xF4, which decode to 0x014C/0x014D. Both sets use the 0xC0–0xDF/0xE0–0xFF
            // pairing of the table, so the even/odd split of the input is kept as the 0x20 gap
            // between the two bytes.
            case 7756:
                outputByte = 0xd5;
                break;
            case 7757:
                outputByte = 0xf5;
                break;
            case 7758:
                outputByte = 0xd5;
                break;
            case 7759:
                outputByte = 0xf5;
                break;
            case 7760:
                outputByte = 0xd4;
                break;
            case 7761:
                outputByte = 0xf4;
                break;
            case 7762:
                outputByte = 0xd4;
                break;
            case 7763:
                outputByte = 0xf4;
                break;
            // 7764–7779 return to ASCII with P/p, R/r and S/s pairs.
            case 7764:
                outputByte = 0x50;
                break;
            case 7765:
                outputByte = 0x70;
                break;
            case 7766:
                outputByte = 0x50;
                break;
            case 7767:
                outputByte = 0x70;
                break;
            case 7768:
                outputByte = 0x52;
                break;
            case 7769:
                outputByte = 0x72;
                break;
            case 7770:
                outputByte = 0x52;
                break;
            case 7771:
                outputByte = 0x72;
                break;
            case 7772:
                outputByte = 0x52;
                break;
            case 7773:
                outputByte = 0x72;
                break;
            case 7774:
                outputByte = 0x52;
                break;
            case 7775:
                outputByte = 0x72;
                break;
            case 7776:
                outputByte = 0x53;
                break;
            case 7777:
                outputByte = 0x73;
                break;
            case 7778:
                outputByte = 0x53;
                break;
            case 7779:
                outputByte = 0x73;
                break;
            // 7780/7781 go to 0xDA/0xFA (decoding to 0x015A/0x015B), and 7782/7783 go to 0xD0/0xF0
            // (decoding to 0x0160/0x0161). The numbers around them stay on ASCII S/s.
            case 7780:
                outputByte = 0xda;
                break;
            case 7781:
                outputByte = 0xfa;
                break;
            case 7782:
                outputByte = 0xd0;
                break;
            case 7783:
                outputByte = 0xf0;
                break;
            case 7784:
                outputByte = 0x53;
                break;
            case 7785:
                outputByte = 0x73;
                break;
            case 7786:
                outputByte = 0x54;
                break;
            case 7787:
                outputByte = 0x74;
                break;
            case 7788:
                outputByte = 0x54;
                break;
            case 7789:
                outputByte = 0x74;
                break;
            case 7790:
                outputByte = 0x54;
                break;
            case 7791:
                outputByte = 0x74;
                break;
            case 7792:
                outputByte = 0x54;
                break;
            case 7793:
                outputByte = 0x74;
                break;
            case 7794:
                outputByte = 0x55;
                break;
            case 7795:
                outputByte = 0x75;
                break;
            case 7796:
                outputByte = 0x55;
                break;
            case 7797:
                outputByte = 0x75;
                break;
            case 7798:
                outputByte = 0x55;
                break;
            case 7799:
                outputByte = 0x75;
                break;
            case 7800:
                outputByte = 0x55;
                break;
            case 7801:
                outputByte = 0x75;
                break;
            // 7802/7803 map to 0xDB/0xFB, which decode to 0x016A/0x016B; the U/u pairs just before
            // and the V/v pairs after stay on ASCII.
            case 7802:
                outputByte = 0xdb;
                break;
            case 7803:
                outputByte = 0xfb;
                break;
            case 7804:
                outputByte = 0x56;
                break;
            case 7805:
                outputByte = 0x76;
                break;
            case 7806:
                outputByte = 0x56;
                break;
            case 7807:
                outputByte = 0x76;
                break;
            // 7808–7817 are five W/w pairs. 7818–7829 continue with two X/x pairs, one Y/y pair
            // and three Z/z pairs, ending the first even/odd block.
            case 7808:
                outputByte = 0x57;
                break;
            case 7809:
                outputByte = 0x77;
                break;
            case 7810:
                outputByte = 0x57;
                break;
            case 7811:
                outputByte = 0x77;
                break;
            case 7812:
                outputByte = 0x57;
                break;
            case 7813:
                outputByte = 0x77;
                break;
            case 7814:
                outputByte = 0x57;
                break;
            case 7815:
                outputByte = 0x77;
                break;
            case 7816:
                outputByte = 0x57;
                break;
            case 7817:
                outputByte = 0x77;
                break;
            case 7818:
                outputByte = 0x58;
                break;
            case 7819:
                outputByte = 0x78;
                break;
            case 7820:
                outputByte = 0x58;
                break;
            case 7821:
                outputByte = 0x78;
                break;
            case 7822:
                outputByte = 0x59;
                break;
            case 7823:
                outputByte = 0x79;
                break;
            case 7824:
                outputByte = 0x5a;
                break;
            case 7825:
                outputByte = 0x7a;
                break;
            case 7826:
                outputByte = 0x5a;
                break;
            case 7827:
                outputByte = 0x7a;
                break;
            case 7828:
                outputByte = 0x5a;
                break;
            case 7829:
                outputByte = 0x7a;
                break;
            // 7830–7833 and 7835 break the even/odd pattern: each is a single code point mapped to
            // a lowercase letter (h, t, w, y, s). 7834 and 7836–7839 have no case and reach
            // default.
            case 7830:
                outputByte = 0x68;
                break;
            case 7831:
                outputByte = 0x74;
                break;
            case 7832:
                outputByte = 0x77;
                break;
            case 7833:
                outputByte = 0x79;
                break;
            case 7835:
                outputByte = 0x73;
                break;
            // 7840 (0x1EA0) through 7929 (0x1EF9) resume strict even/odd pairs, all on ASCII: A/a
            // from 7840 to 7863, then E/e to 7879, I/i to 7883, O/o to 7907, U/u to 7921 and Y/y
            // to 7929. Trace for 7850: it is even, falls in the A block and returns 0x41.
            case 7840:
                outputByte = 0x41;
                break;
            case 7841:
                outputByte = 0x61;
                break;
            case 7842:
                outputByte = 0x41;
                break;
            case 7843:
                outputByte = 0x61;
                break;
            case 7844:
                outputByte = 0x41;
                break;
            case 7845:
                outputByte = 0x61;
                break;
            case 7846:
                outputByte = 0x41;
                break;
            case 7847:
                outputByte = 0x61;
                break;
            case 7848:
                outputByte = 0x41;
                break;
            case 7849:
                outputByte = 0x61;
                break;
            case 7850:
                outputByte = 0x41;
                break;
            case 7851:
                outputByte = 0x61;
                break;
            case 7852:
                outputByte = 0x41;
                break;
            case 7853:
                outputByte = 0x61;
                break;
            case 7854:
                outputByte = 0x41;
                break;
            case 7855:
                outputByte = 0x61;
                break;
            case 7856:
                outputByte = 0x41;
                break;
            case 7857:
                outputByte = 0x61;
                break;
            case 7858:
                outputByte = 0x41;
                break;
            case 7859:
                outputByte = 0x61;
                break;
            case 7860:
                outputByte = 0x41;
                break;
            case 7861:
                outputByte = 0x61;
                break;
            case 7862:
                outputByte = 0x41;
                break;
            case 7863:
                outputByte = 0x61;
                break;
            case 7864:
                outputByte = 0x45;
                break;
            case 7865:
                outputByte = 0x65;
                break;
            case 7866:
                outputByte = 0x45;
                break;
            case 7867:
                outputByte = 0x65;
                break;
            case 7868:
                outputByte = 0x45;
                break;
            case 7869:
                outputByte = 0x65;
                break;
            case 7870:
                outputByte = 0x45;
                break;
            case 7871:
                outputByte = 0x65;
                break;
            case 7872:
                outputByte = 0x45;
                break;
            case 7873:
                outputByte = 0x65;
                break;
            case 7874:
                outputByte = 0x45;
                break;
            case 7875:
                outputByte = 0x65;
                break;
            case 7876:
                outputByte = 0x45;
                break;
            case 7877:
                outputByte = 0x65;
                break;
            case 7878:
                outputByte = 0x45;
                break;
            case 7879:
                outputByte = 0x65;
                break;
            case 7880:
                outputByte = 0x49;
                break;
            case 7881:
                outputByte = 0x69;
                break;
            case 7882:
                outputByte = 0x49;
                break;
            case 7883:
                outputByte = 0x69;
                break;
            case 7884:
                outputByte = 0x4f;
                break;
            case 7885:
                outputByte = 0x6f;
                break;
            case 7886:
                outputByte = 0x4f;
                break;
            case 7887:
                outputByte = 0x6f;
                break;
            case 7888:
                outputByte = 0x4f;
                break;
            case 7889:
                outputByte = 0x6f;
                break;
            case 7890:
                outputByte = 0x4f;
                break;
            case 7891:
                outputByte = 0x6f;
                break;
            case 7892:
                outputByte = 0x4f;
                break;
            case 7893:
                outputByte = 0x6f;
                break;
            case 7894:
                outputByte = 0x4f;
                break;
            case 7895:
                outputByte = 0x6f;
                break;
            case 7896:
                outputByte = 0x4f;
                break;
            case 7897:
                outputByte = 0x6f;
                break;
            case 7898:
                outputByte = 0x4f;
                break;
            case 7899:
                outputByte = 0x6f;
                break;
            case 7900:
                outputByte = 0x4f;
                break;
            case 7901:
                outputByte = 0x6f;
                break;
            case 7902:
                outputByte = 0x4f;
                break;
            case 7903:
                outputByte = 0x6f;
                break;
            case 7904:
                outputByte = 0x4f;
                break;
            case 7905:
                outputByte = 0x6f;
                break;
            case 7906:
                outputByte = 0x4f;
                break;
            case 7907:
                outputByte = 0x6f;
                break;
            case 7908:
                outputByte = 0x55;
                break;
            case 7909:
                outputByte = 0x75;
                break;
            case 7910:
                outputByte = 0x55;
                break;
            case 7911:
                outputByte = 0x75;
                break;
            case 7912:
                outputByte = 0x55;
                break;
            case 7913:
                outputByte = 0x75;
                break;
            case 7914:
                outputByte = 0x55;
                break;
            case 7915:
                outputByte = 0x75;
                break;
            case 7916:
                outputByte = 0x55;
                break;
            case 7917:
                outputByte = 0x75;
                break;
            case 7918:
                outputByte = 0x55;
                break;
            case 7919:
                outputByte = 0x75;
                break;
            case 7920:
                outputByte = 0x55;
                break;
            case 7921:
                outputByte = 0x75;
                break;
            case 7922:
                outputByte = 0x59;
                break;
            case 7923:
                outputByte = 0x79;
                break;
            case 7924:
                outputByte = 0x59;
                break;
            case 7925:
                outputByte = 0x79;
                break;
            case 7926:
                outputByte = 0x59;
                break;
            case 7927:
                outputByte = 0x79;
                break;
            case 7928:
                outputByte = 0x59;
                break;
            case 7929:
                outputByte = 0x79;
                break;
            // 8175 (0x1FEF) is a lone case giving 0x60 '`'; no other number between 7930 and 8191
            // has a case.
            case 8175:
                outputByte = 0x60;
                break;
            // 8192–8202 (0x2000–0x200A), 8239 (0x202F) and 8287 (0x205F), thirteen code points in
            // all, collapse to the ASCII space 0x20, and 8228 (0x2024) is the one case in this
            // stretch that gives 0x2E '.'. Chars 0x2019, 0x201C, 0x201D and 0x201E lie in the same
            // stretch but never arrive here, because the table's bytes 0xFF, 0xB4, 0xA1 and 0xA5
            // hold them.
            case 8192:
                outputByte = 0x20;
                break;
            case 8193:
                outputByte = 0x20;
                break;
            case 8194:
                outputByte = 0x20;
                break;
            case 8195:
                outputByte = 0x20;
                break;
            case 8196:
                outputByte = 0x20;
                break;
            case 8197:
                outputByte = 0x20;
                break;
            case 8198:
                outputByte = 0x20;
                break;
            case 8199:
                outputByte = 0x20;
                break;
            case 8200:
                outputByte = 0x20;
                break;
            case 8201:
                outputByte = 0x20;
                break;
            case 8202:
                outputByte = 0x20;
                break;
            case 8228:
                outputByte = 0x2e;
                break;
            case 8239:
                outputByte = 0x20;
                break;
            case 8287:
                outputByte = 0x20;
                break;
            // 8304–8334 (0x2070–0x208E) map to ASCII digits and signs with two offsets. 8320–8329
            // subtract 8272 (8325 − 8272 = 53 = 0x35 '5'). 8304 and 8308–8313 subtract 8256 (8308
            // − 8256 = 52 = 0x34 '4'). 8305 and 8319 are the letters i and n. 8306, 8307, 8315 and
            // 8331 have no case and become 0x3F.
            case 8304:
                outputByte = 0x30;
                break;
            case 8305:
                outputByte = 0x69;
                break;
            case 8308:
                outputByte = 0x34;
                break;
            case 8309:
                outputByte = 0x35;
                break;
            case 8310:
                outputByte = 0x36;
                break;
            case 8311:
                outputByte = 0x37;
                break;
            case 8312:
                outputByte = 0x38;
                break;
            case 8313:
                outputByte = 0x39;
                break;
            case 8314:
                outputByte = 0x2b;
                break;
            case 8316:
                outputByte = 0x3d;
                break;
            case 8317:
                outputByte = 0x28;
                break;
            case 8318:
                outputByte = 0x29;
                break;
            case 8319:
                outputByte = 0x6e;
                break;
            case 8320:
                outputByte = 0x30;
                break;
            case 8321:
                outputByte = 0x31;
                break;
            case 8322:
                outputByte = 0x32;
                break;
            case 8323:
                outputByte = 0x33;
                break;
            case 8324:
                outputByte = 0x34;
                break;
            case 8325:
                outputByte = 0x35;
                break;
            case 8326:
                outputByte = 0x36;
                break;
            case 8327:
                outputByte = 0x37;
                break;
            case 8328:
                outputByte = 0x38;
                break;
            case 8329:
                outputByte = 0x39;
                break;
            case 8330:
                outputByte = 0x2b;
                break;
            case 8332:
                outputByte = 0x3d;
                break;
            case 8333:
                outputByte = 0x28;
                break;
            case 8334:
                outputByte = 0x29;
                break;
            // 8450–8521 (0x2102–0x2149) are sparse single code points, each sent to one ASCII
            // letter, often several to the same byte: 8459, 8460 and 8461 all give 0x48 'H', and
            // 8475–8477 all give 0x52 'R'. 8491 is the one case here that targets an upper-half
            // byte, 0xC5, which decodes to 0x00C5.
            case 8450:
                outputByte = 0x43;
                break;
            case 8458:
                outputByte = 0x67;
                break;
            case 8459:
                outputByte = 0x48;
                break;
            case 8460:
                outputByte = 0x48;
                break;
            case 8461:
                outputByte = 0x48;
                break;
            case 8462:
                outputByte = 0x68;
                break;
            case 8464:
                outputByte = 0x49;
                break;
            case 8465:
                outputByte = 0x49;
                break;
            case 8466:
                outputByte = 0x4c;
                break;
            case 8467:
                outputByte = 0x6c;
                break;
            case 8469:
                outputByte = 0x4e;
                break;
            case 8473:
                outputByte = 0x50;
                break;
            case 8474:
                outputByte = 0x51;
                break;
            case 8475:
                outputByte = 0x52;
                break;
            case 8476:
                outputByte = 0x52;
                break;
            case 8477:
                outputByte = 0x52;
                break;
            case 8484:
                outputByte = 0x5a;
                break;
            case 8488:
                outputByte = 0x5a;
                break;
            case 8490:
                outputByte = 0x4b;
                break;
            case 8491:
                outputByte = 0xc5;
                break;
            // 8492–8500 fill in more letters with gaps at 8494 and 8498; 8505 and 8517–8521 are
            // the last letter cases before 8544.
            case 8492:
                outputByte = 0x42;
                break;
            case 8493:
                outputByte = 0x43;
                break;
            case 8495:
                outputByte = 0x65;
                break;
            case 8496:
                outputByte = 0x45;
                break;
            case 8497:
                outputByte = 0x46;
                break;
            case 8499:
                outputByte = 0x4d;
                break;
            case 8500:
                outputByte = 0x6f;
                break;
            case 8505:
                outputByte = 0x69;
                break;
            case 8517:
                outputByte = 0x44;
                break;
            case 8518:
                outputByte = 0x64;
                break;
            case 8519:
                outputByte = 0x65;
                break;
            case 8520:
                outputByte = 0x69;
                break;
            case 8521:
                outputByte = 0x6a;
                break;
            // 8544–8575 (0x2160–0x217F) map seven code points to uppercase I, V, X, L, C, D, M,
            // and the seven numbers 16 higher to the lowercase forms: 8548 → 0x56 'V' and 8548 +
            // 16 = 8564 → 0x76 'v'. The numbers between, such as 8545, have no case and become
            // 0x3F.
            case 8544:
                outputByte = 0x49;
                break;
            case 8548:
                outputByte = 0x56;
                break;
            case 8553:
                outputByte = 0x58;
                break;
            case 8556:
                outputByte = 0x4c;
                break;
            case 8557:
                outputByte = 0x43;
                break;
            case 8558:
                outputByte = 0x44;
                break;
            case 8559:
                outputByte = 0x4d;
                break;
            case 8560:
                outputByte = 0x69;
                break;
            case 8564:
                outputByte = 0x76;
                break;
            case 8569:
                outputByte = 0x78;
                break;
            case 8572:
                outputByte = 0x6c;
                break;
            case 8573:
                outputByte = 0x63;
                break;
            case 8574:
                outputByte = 0x64;
                break;
            case 8575:
                outputByte = 0x6d;
                break;
            // 8800 (0x2260), 8814 and 8815 give '=', '<' and '>'.
            case 8800:
                outputByte = 0x3d;
                break;
            case 8814:
                outputByte = 0x3c;
                break;
            case 8815:
                outputByte = 0x3e;
                break;
            // 9312–9320 (0x2460–0x2468) give the ASCII digits '1' to '9' by a constant offset of
            // 9263: 9316 − 9263 = 53 = 0x35 '5'.
            case 9312:
                outputByte = 0x31;
                break;
            case 9313:
                outputByte = 0x32;
                break;
            case 9314:
                outputByte = 0x33;
                break;
            case 9315:
                outputByte = 0x34;
                break;
            case 9316:
                outputByte = 0x35;
                break;
            case 9317:
                outputByte = 0x36;
                break;
            case 9318:
                outputByte = 0x37;
                break;
            case 9319:
                outputByte = 0x38;
                break;
            case 9320:
                outputByte = 0x39;
                break;
            // 9398–9423 (0x24B6–0x24CF) give 'A'–'Z' by subtracting 9333, and 9424–9449 give
            // 'a'–'z' by subtracting 9327; for example, 9410 − 9333 = 77 = 0x4D 'M'. 9450 (0x24EA)
            // is the single case mapped to '0'.
            case 9398:
                outputByte = 0x41;
                break;
            case 9399:
                outputByte = 0x42;
                break;
            case 9400:
                outputByte = 0x43;
                break;
            case 9401:
                outputByte = 0x44;
                break;
            case 9402:
                outputByte = 0x45;
                break;
            case 9403:
                outputByte = 0x46;
                break;
            case 9404:
                outputByte = 0x47;
                break;
            case 9405:
                outputByte = 0x48;
                break;
            case 9406:
                outputByte = 0x49;
                break;
            case 9407:
                outputByte = 0x4a;
                break;
            case 9408:
                outputByte = 0x4b;
                break;
            case 9409:
                outputByte = 0x4c;
                break;
            case 9410:
                outputByte = 0x4d;
                break;
            case 9411:
                outputByte = 0x4e;
                break;
            case 9412:
                outputByte = 0x4f;
                break;
            case 9413:
                outputByte = 0x50;
                break;
            case 9414:
                outputByte = 0x51;
                break;
            case 9415:
                outputByte = 0x52;
                break;
            case 9416:
                outputByte = 0x53;
                break;
            case 9417:
                outputByte = 0x54;
                break;
            case 9418:
                outputByte = 0x55;
                break;
            case 9419:
                outputByte = 0x56;
                break;
            case 9420:
                outputByte = 0x57;
                break;
            case 9421:
                outputByte = 0x58;
                break;
            case 9422:
                outputByte = 0x59;
                break;
            case 9423:
                outputByte = 0x5a;
                break;
            case 9424:
                outputByte = 0x61;
                break;
            case 9425:
                outputByte = 0x62;
                break;
            case 9426:
                outputByte = 0x63;
                break;
            case 9427:
                outputByte = 0x64;
                break;
            case 9428:
                outputByte = 0x65;
                break;
            case 9429:
                outputByte = 0x66;
                break;
            case 9430:
                outputByte = 0x67;
                break;
            case 9431:
                outputByte = 0x68;
                break;
            case 9432:
                outputByte = 0x69;
                break;
            case 9433:
                outputByte = 0x6a;
                break;
            case 9434:
                outputByte = 0x6b;
                break;
            case 9435:
                outputByte = 0x6c;
                break;
            case 9436:
                outputByte = 0x6d;
                break;
            case 9437:
                outputByte = 0x6e;
                break;
            case 9438:
                outputByte = 0x6f;
                break;
            case 9439:
                outputByte = 0x70;
                break;
            case 9440:
                outputByte = 0x71;
                break;
            case 9441:
                outputByte = 0x72;
                break;
            case 9442:
                outputByte = 0x73;
                break;
            case 9443:
                outputByte = 0x74;
                break;
            case 9444:
                outputByte = 0x75;
                break;
            case 9445:
                outputByte = 0x76;
                break;
            case 9446:
                outputByte = 0x77;
                break;
            case 9447:
                outputByte = 0x78;
                break;
            case 9448:
                outputByte = 0x79;
                break;
            case 9449:
                outputByte = 0x7a;
                break;
            case 9450:
                outputByte = 0x30;
                break;
            // 12288 (0x3000) joins the spaces above at 0x20; no case falls between 9451 and 12287
            // or between 12289 and 64296.
            case 12288:
                outputByte = 0x20;
                break;
            // 64297 (0xFB29) is a lone case giving 0x2B '+'.
            case 64297:
                outputByte = 0x2b;
                break;
            // 65075–65131 (0xFE33–0xFE6B) are sparse punctuation code points mapped to single
            // ASCII signs, and several share a byte: 65075, 65076 and 65101–65103 all give 0x5F
            // '_', and 65077 and 65113 both give 0x28 '('. Numbers skipped in this range, such as
            // 65105 or 65127, become 0x3F.
            case 65075:
                outputByte = 0x5f;
                break;
            case 65076:
                outputByte = 0x5f;
                break;
            case 65077:
                outputByte = 0x28;
                break;
            case 65078:
                outputByte = 0x29;
                break;
            case 65079:
                outputByte = 0x7b;
                break;
            case 65080:
                outputByte = 0x7d;
                break;
            // 65101–65103 all give '_'. 65104, 65106, 65108 and 65109 give ',', '.', ';' and ':',
            // with 65105 and 65107 left to default.
            case 65101:
                outputByte = 0x5f;
                break;
            case 65102:
                outputByte = 0x5f;
                break;
            case 65103:
                outputByte = 0x5f;
                break;
            case 65104:
                outputByte = 0x2c;
                break;
            case 65106:
                outputByte = 0x2e;
                break;
            case 65108:
                outputByte = 0x3b;
                break;
            case 65109:
                outputByte = 0x3a;
                break;
            case 65111:
                outputByte = 0x21;
                break;
            case 65113:
                outputByte = 0x28;
                break;
            case 65114:
                outputByte = 0x29;
                break;
            case 65115:
                outputByte = 0x7b;
                break;
            case 65116:
                outputByte = 0x7d;
                break;
            // 65119–65131 give '#', '&', '*', '+', '-', '<', '>', '=', then '\', '$', '%', '@',
            // with 65127 skipped.
            case 65119:
                outputByte = 0x23;
                break;
            case 65120:
                outputByte = 0x26;
                break;
            case 65121:
                outputByte = 0x2a;
                break;
            case 65122:
                outputByte = 0x2b;
                break;
            case 65123:
                outputByte = 0x2d;
                break;
            case 65124:
                outputByte = 0x3c;
                break;
            case 65125:
                outputByte = 0x3e;
                break;
            case 65126:
                outputByte = 0x3d;
                break;
            case 65128:
                outputByte = 0x5c;
                break;
            case 65129:
                outputByte = 0x24;
                break;
            case 65130:
                outputByte = 0x25;
                break;
            case 65131:
                outputByte = 0x40;
                break;
            // 65281–65374 (0xFF01–0xFF5E) map to ASCII 0x21–0x7E by subtracting the constant 65248
            // (0xFEE0): 65313 − 65248 = 65 = 0x41 'A'. 65311 is the one number in the range with
            // no case. By the offset rule it would give 63 = 0x3F, which is exactly what default
            // returns, so the whole run behaves as the offset rule.
            case 65281:
                outputByte = 0x21;
                break;
            case 65282:
                outputByte = 0x22;
                break;
            case 65283:
                outputByte = 0x23;
                break;
            case 65284:
                outputByte = 0x24;
                break;
            case 65285:
                outputByte = 0x25;
                break;
            case 65286:
                outputByte = 0x26;
                break;
            case 65287:
                outputByte = 0x27;
                break;
            case 65288:
                outputByte = 0x28;
                break;
            case 65289:
                outputByte = 0x29;
                break;
            case 65290:
                outputByte = 0x2a;
                break;
            case 65291:
                outputByte = 0x2b;
                break;
            case 65292:
                outputByte = 0x2c;
                break;
            case 65293:
                outputByte = 0x2d;
                break;
            case 65294:
                outputByte = 0x2e;
                break;
            case 65295:
                outputByte = 0x2f;
                break;
            case 65296:
                outputByte = 0x30;
                break;
            case 65297:
                outputByte = 0x31;
                break;
            case 65298:
                outputByte = 0x32;
                break;
            case 65299:
                outputByte = 0x33;
                break;
            case 65300:
                outputByte = 0x34;
                break;
            case 65301:
                outputByte = 0x35;
                break;
            case 65302:
                outputByte = 0x36;
                break;
            case 65303:
                outputByte = 0x37;
                break;
            case 65304:
                outputByte = 0x38;
                break;
            case 65305:
                outputByte = 0x39;
                break;
            case 65306:
                outputByte = 0x3a;
                break;
            case 65307:
                outputByte = 0x3b;
                break;
            case 65308:
                outputByte = 0x3c;
                break;
            case 65309:
                outputByte = 0x3d;
                break;
            case 65310:
                outputByte = 0x3e;
                break;
            // 65312 − 65248 = 64 = 0x40 '@' resumes the run right after the gap at 65311.
            case 65312:
                outputByte = 0x40;
                break;
            case 65313:
                outputByte = 0x41;
                break;
            case 65314:
                outputByte = 0x42;
                break;
            case 65315:
                outputByte = 0x43;
                break;
            case 65316:
                outputByte = 0x44;
                break;
            case 65317:
                outputByte = 0x45;
                break;
            case 65318:
                outputByte = 0x46;
                break;
            case 65319:
                outputByte = 0x47;
                break;
            case 65320:
                outputByte = 0x48;
                break;
            case 65321:
                outputByte = 0x49;
                break;
            case 65322:
                outputByte = 0x4a;
                break;
            case 65323:
                outputByte = 0x4b;
                break;
            case 65324:
                outputByte = 0x4c;
                break;
            case 65325:
                outputByte = 0x4d;
                break;
            case 65326:
                outputByte = 0x4e;
                break;
            case 65327:
                outputByte = 0x4f;
                break;
            case 65328:
                outputByte = 0x50;
                break;
            case 65329:
                outputByte = 0x51;
                break;
            case 65330:
                outputByte = 0x52;
                break;
            case 65331:
                outputByte = 0x53;
                break;
            case 65332:
                outputByte = 0x54;
                break;
            case 65333:
                outputByte = 0x55;
                break;
            case 65334:
                outputByte = 0x56;
                break;
            case 65335:
                outputByte = 0x57;
                break;
            case 65336:
                outputByte = 0x58;
                break;
            case 65337:
                outputByte = 0x59;
                break;
            case 65338:
                outputByte = 0x5a;
                break;
            // 65339–65374 continue the same 65248 offset through the brackets, backquote and
            // lowercase letters. 65374 − 65248 = 126 = 0x7E is the last case of the run, and
            // nothing from 65375 up to 65503 has a case.
            case 65339:
                outputByte = 0x5b;
                break;
            case 65340:
                outputByte = 0x5c;
                break;
            case 65341:
                outputByte = 0x5d;
                break;
            case 65342:
                outputByte = 0x5e;
                break;
            case 65343:
                outputByte = 0x5f;
                break;
            case 65344:
                outputByte = 0x60;
                break;
            case 65345:
                outputByte = 0x61;
                break;
            case 65346:
                outputByte = 0x62;
                break;
            case 65347:
                outputByte = 0x63;
                break;
            case 65348:
                outputByte = 0x64;
                break;
            case 65349:
                outputByte = 0x65;
                break;
            case 65350:
                outputByte = 0x66;
                break;
            case 65351:
                outputByte = 0x67;
                break;
            case 65352:
                outputByte = 0x68;
                break;
            case 65353:
                outputByte = 0x69;
                break;
            case 65354:
                outputByte = 0x6a;
                break;
            case 65355:
                outputByte = 0x6b;
                break;
            case 65356:
                outputByte = 0x6c;
                break;
            case 65357:
                outputByte = 0x6d;
                break;
            case 65358:
                outputByte = 0x6e;
                break;
            case 65359:
                outputByte = 0x6f;
                break;
            case 65360:
                outputByte = 0x70;
                break;
            case 65361:
                outputByte = 0x71;
                break;
            case 65362:
                outputByte = 0x72;
                break;
            case 65363:
                outputByte = 0x73;
                break;
            case 65364:
                outputByte = 0x74;
                break;
            case 65365:
                outputByte = 0x75;
                break;
            case 65366:
                outputByte = 0x76;
                break;
            case 65367:
                outputByte = 0x77;
                break;
            case 65368:
                outputByte = 0x78;
                break;
            case 65369:
                outputByte = 0x79;
                break;
            case 65370:
                outputByte = 0x7a;
                break;
            case 65371:
                outputByte = 0x7b;
                break;
            case 65372:
                outputByte = 0x7c;
                break;
            case 65373:
                outputByte = 0x7d;
                break;
            case 65374:
                outputByte = 0x7e;
                break;
            // 65504–65506 and 65508 (0xFFE0–0xFFE4) go to the upper-half bytes 0xA2, 0xA3, 0xAC
            // and 0xA6, each of which the table decodes to the same number as the byte; 65507 has
            // no case and becomes 0x3F.
            case 65504:
                outputByte = 0xa2;
                break;
            case 65505:
                outputByte = 0xa3;
                break;
            case 65506:
                outputByte = 0xac;
                break;
            case 65508:
                outputByte = 0xa6;
                break;
            // Everything not matched above lands here, including every surrogate half
            // 0xD800–0xDFFF, since no case lies between 12289 and 64296. A supplementary character
            // is two surrogate chars in Java, so each of the two yields 0x3F. The table also maps
            // char 0x003F to 0x3F, so after decoding, an unmappable char and a real 0x3F look the
            // same.
            default:
                outputByte = 0x3f;
                break;
        }

        // Narrowing keeps the low 8 bits of the 0x00–0xFF value, so targets from 0x80 up come out
        // negative: 0xC5 (197) becomes -59, and decodeByte's mask restores 197.
        return (byte) outputByte;
    }

    /**
     * Decodes one byte by table lookup and never touches the best-fit data. Every possible input
     * is covered because byteToChar has a key for each of 0–255, so the lookup is never null. A
     * byte that encodeChar produced through the switch decodes to the table character for that
     * byte, not to the char that was encoded.
     */
    @Override
    protected char decodeByte(byte inputByte) {
        // The mask is required because a Java byte is signed. Without it, inputByte would box to
        // Byte, which never equals the Integer keys, so get would return null and intValue() would
        // throw a NullPointerException. With it, byte 0xC0 arriving as -64 becomes -64 & 0xFF =
        // 192, which looks up 0x0104, and the char cast returns that.
        return (char) byteToChar.get(inputByte & 0xFF).intValue();
    }
}
