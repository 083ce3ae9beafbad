/*
 * Converts between single bytes and UTF-16 chars for code page 21025 using two static lookup maps
 * shared by every instance. A static initializer fills decodeTable with exactly one entry for each
 * byte value from 0x00 to 0xFF and then inverts it into encodeTable, so both maps are complete
 * before any instance exists. decodeByte reads decodeTable directly. encodeChar tries encodeTable
 * first and, when a char is absent, falls back to a fixed switch whose default supplies a single
 * replacement byte. The constructor only passes the page number to the superclass.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state of its own, so all instances behave identically and share the same two
 * maps.
 */
public class Cp21025Encoding extends SingleByteEncoding2 {

    /**
     * Keys are unsigned byte values 0..255 and values are the char codes they decode to; the
     * static block below inserts all 256 keys, which is what lets decodeByte skip any null check.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Derived entirely from decodeTable by swapping key and value, so keys are char codes and
     * values are unsigned byte values 0..255; nothing else writes to it here.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // Java runs static field initializers and static blocks in textual order, so both maps
        // declared above are already constructed when these puts run; moving the declarations
        // below this block would cause a NullPointerException during class initialization.
        decodeTable.put(0x00, 0x0000);
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x009C);
        decodeTable.put(0x05, 0x0009);
        decodeTable.put(0x06, 0x0086);
        decodeTable.put(0x07, 0x007F);
        decodeTable.put(0x08, 0x0097);
        decodeTable.put(0x09, 0x008D);
        decodeTable.put(0x0A, 0x008E);
        decodeTable.put(0x0B, 0x000B);
        decodeTable.put(0x0C, 0x000C);
        decodeTable.put(0x0D, 0x000D);
        decodeTable.put(0x0E, 0x000E);
        decodeTable.put(0x0F, 0x000F);
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x009D);
        decodeTable.put(0x15, 0x0085);
        decodeTable.put(0x16, 0x0008);
        decodeTable.put(0x17, 0x0087);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        decodeTable.put(0x1A, 0x0092);
        decodeTable.put(0x1B, 0x008F);
        decodeTable.put(0x1C, 0x001C);
        decodeTable.put(0x1D, 0x001D);
        decodeTable.put(0x1E, 0x001E);
        decodeTable.put(0x1F, 0x001F);
        decodeTable.put(0x20, 0x0080);
        decodeTable.put(0x21, 0x0081);
        decodeTable.put(0x22, 0x0082);
        decodeTable.put(0x23, 0x0083);
        decodeTable.put(0x24, 0x0084);
        decodeTable.put(0x25, 0x000A);
        decodeTable.put(0x26, 0x0017);
        decodeTable.put(0x27, 0x001B);
        decodeTable.put(0x28, 0x0088);
        decodeTable.put(0x29, 0x0089);
        decodeTable.put(0x2A, 0x008A);
        decodeTable.put(0x2B, 0x008B);
        decodeTable.put(0x2C, 0x008C);
        decodeTable.put(0x2D, 0x0005);
        decodeTable.put(0x2E, 0x0006);
        decodeTable.put(0x2F, 0x0007);
        decodeTable.put(0x30, 0x0090);
        decodeTable.put(0x31, 0x0091);
        decodeTable.put(0x32, 0x0016);
        decodeTable.put(0x33, 0x0093);
        decodeTable.put(0x34, 0x0094);
        decodeTable.put(0x35, 0x0095);
        decodeTable.put(0x36, 0x0096);
        decodeTable.put(0x37, 0x0004);
        decodeTable.put(0x38, 0x0098);
        decodeTable.put(0x39, 0x0099);
        decodeTable.put(0x3A, 0x009A);
        decodeTable.put(0x3B, 0x009B);
        decodeTable.put(0x3C, 0x0014);
        decodeTable.put(0x3D, 0x0015);
        decodeTable.put(0x3E, 0x009E);
        decodeTable.put(0x3F, 0x001A);
        decodeTable.put(0x40, 0x0020);
        decodeTable.put(0x41, 0x00A0);
        decodeTable.put(0x42, 0x0452);
        decodeTable.put(0x43, 0x0453);
        decodeTable.put(0x44, 0x0451);
        decodeTable.put(0x45, 0x0454);
        decodeTable.put(0x46, 0x0455);
        decodeTable.put(0x47, 0x0456);
        decodeTable.put(0x48, 0x0457);
        decodeTable.put(0x49, 0x0458);
        decodeTable.put(0x4A, 0x005B);
        decodeTable.put(0x4B, 0x002E);
        decodeTable.put(0x4C, 0x003C);
        decodeTable.put(0x4D, 0x0028);
        decodeTable.put(0x4E, 0x002B);
        decodeTable.put(0x4F, 0x0021);
        decodeTable.put(0x50, 0x0026);
        decodeTable.put(0x51, 0x0459);
        decodeTable.put(0x52, 0x045A);
        decodeTable.put(0x53, 0x045B);
        decodeTable.put(0x54, 0x045C);
        decodeTable.put(0x55, 0x045E);
        decodeTable.put(0x56, 0x045F);
        decodeTable.put(0x57, 0x042A);
        decodeTable.put(0x58, 0x2116);
        decodeTable.put(0x59, 0x0402);
        decodeTable.put(0x5A, 0x005D);
        decodeTable.put(0x5B, 0x0024);
        decodeTable.put(0x5C, 0x002A);
        decodeTable.put(0x5D, 0x0029);
        decodeTable.put(0x5E, 0x003B);
        decodeTable.put(0x5F, 0x005E);
        decodeTable.put(0x60, 0x002D);
        decodeTable.put(0x61, 0x002F);
        decodeTable.put(0x62, 0x0403);
        decodeTable.put(0x63, 0x0401);
        decodeTable.put(0x64, 0x0404);
        decodeTable.put(0x65, 0x0405);
        decodeTable.put(0x66, 0x0406);
        decodeTable.put(0x67, 0x0407);
        decodeTable.put(0x68, 0x0408);
        decodeTable.put(0x69, 0x0409);
        decodeTable.put(0x6A, 0x007C);
        decodeTable.put(0x6B, 0x002C);
        decodeTable.put(0x6C, 0x0025);
        decodeTable.put(0x6D, 0x005F);
        decodeTable.put(0x6E, 0x003E);
        decodeTable.put(0x6F, 0x003F);
        decodeTable.put(0x70, 0x040A);
        decodeTable.put(0x71, 0x040B);
        decodeTable.put(0x72, 0x040C);
        decodeTable.put(0x73, 0x00AD);
        decodeTable.put(0x74, 0x040E);
        decodeTable.put(0x75, 0x040F);
        decodeTable.put(0x76, 0x044E);
        decodeTable.put(0x77, 0x0430);
        decodeTable.put(0x78, 0x0431);
        decodeTable.put(0x79, 0x0060);
        decodeTable.put(0x7A, 0x003A);
        decodeTable.put(0x7B, 0x0023);
        decodeTable.put(0x7C, 0x0040);
        decodeTable.put(0x7D, 0x0027);
        decodeTable.put(0x7E, 0x003D);
        decodeTable.put(0x7F, 0x0022);
        decodeTable.put(0x80, 0x0446);
        decodeTable.put(0x81, 0x0061);
        decodeTable.put(0x82, 0x0062);
        decodeTable.put(0x83, 0x0063);
        decodeTable.put(0x84, 0x0064);
        decodeTable.put(0x85, 0x0065);
        decodeTable.put(0x86, 0x0066);
        decodeTable.put(0x87, 0x0067);
        decodeTable.put(0x88, 0x0068);
        decodeTable.put(0x89, 0x0069);
        decodeTable.put(0x8A, 0x0434);
        decodeTable.put(0x8B, 0x0435);
        decodeTable.put(0x8C, 0x0444);
        decodeTable.put(0x8D, 0x0433);
        decodeTable.put(0x8E, 0x0445);
        decodeTable.put(0x8F, 0x0438);
        decodeTable.put(0x90, 0x0439);
        decodeTable.put(0x91, 0x006A);
        decodeTable.put(0x92, 0x006B);
        decodeTable.put(0x93, 0x006C);
        decodeTable.put(0x94, 0x006D);
        decodeTable.put(0x95, 0x006E);
        decodeTable.put(0x96, 0x006F);
        decodeTable.put(0x97, 0x0070);
        decodeTable.put(0x98, 0x0071);
        decodeTable.put(0x99, 0x0072);
        decodeTable.put(0x9A, 0x043A);
        decodeTable.put(0x9B, 0x043B);
        decodeTable.put(0x9C, 0x043C);
        decodeTable.put(0x9D, 0x043D);
        decodeTable.put(0x9E, 0x043E);
        decodeTable.put(0x9F, 0x043F);
        decodeTable.put(0xA0, 0x044F);
        decodeTable.put(0xA1, 0x007E);
        decodeTable.put(0xA2, 0x0073);
        decodeTable.put(0xA3, 0x0074);
        decodeTable.put(0xA4, 0x0075);
        decodeTable.put(0xA5, 0x0076);
        decodeTable.put(0xA6, 0x0077);
        decodeTable.put(0xA7, 0x0078);
        decodeTable.put(0xA8, 0x0079);
        decodeTable.put(0xA9, 0x007A);
        decodeTable.put(0xAA, 0x0440);
        decodeTable.put(0xAB, 0x0441);
        decodeTable.put(0xAC, 0x0442);
        decodeTable.put(0xAD, 0x0443);
        decodeTable.put(0xAE, 0x0436);
        decodeTable.put(0xAF, 0x0432);
        decodeTable.put(0xB0, 0x044C);
        decodeTable.put(0xB1, 0x044B);
        decodeTable.put(0xB2, 0x0437);
        decodeTable.put(0xB3, 0x0448);
        decodeTable.put(0xB4, 0x044D);
        decodeTable.put(0xB5, 0x0449);
        decodeTable.put(0xB6, 0x0447);
        decodeTable.put(0xB7, 0x044A);
        decodeTable.put(0xB8, 0x042E);
        decodeTable.put(0xB9, 0x0410);
        decodeTable.put(0xBA, 0x0411);
        decodeTable.put(0xBB, 0x0426);
        decodeTable.put(0xBC, 0x0414);
        decodeTable.put(0xBD, 0x0415);
        decodeTable.put(0xBE, 0x0424);
        decodeTable.put(0xBF, 0x0413);
        decodeTable.put(0xC0, 0x007B);
        decodeTable.put(0xC1, 0x0041);
        decodeTable.put(0xC2, 0x0042);
        decodeTable.put(0xC3, 0x0043);
        decodeTable.put(0xC4, 0x0044);
        decodeTable.put(0xC5, 0x0045);
        decodeTable.put(0xC6, 0x0046);
        decodeTable.put(0xC7, 0x0047);
        decodeTable.put(0xC8, 0x0048);
        decodeTable.put(0xC9, 0x0049);
        decodeTable.put(0xCA, 0x0425);
        decodeTable.put(0xCB, 0x0418);
        decodeTable.put(0xCC, 0x0419);
        decodeTable.put(0xCD, 0x041A);
        decodeTable.put(0xCE, 0x041B);
        decodeTable.put(0xCF, 0x041C);
        decodeTable.put(0xD0, 0x007D);
        decodeTable.put(0xD1, 0x004A);
        decodeTable.put(0xD2, 0x004B);
        decodeTable.put(0xD3, 0x004C);
        decodeTable.put(0xD4, 0x004D);
        decodeTable.put(0xD5, 0x004E);
        decodeTable.put(0xD6, 0x004F);
        decodeTable.put(0xD7, 0x0050);
        decodeTable.put(0xD8, 0x0051);
        decodeTable.put(0xD9, 0x0052);
        decodeTable.put(0xDA, 0x041D);
        decodeTable.put(0xDB, 0x041E);
        decodeTable.put(0xDC, 0x041F);
        decodeTable.put(0xDD, 0x042F);
        decodeTable.put(0xDE, 0x0420);
        decodeTable.put(0xDF, 0x0421);
        decodeTable.put(0xE0, 0x005C);
        decodeTable.put(0xE1, 0x00A7);
        decodeTable.put(0xE2, 0x0053);
        decodeTable.put(0xE3, 0x0054);
        decodeTable.put(0xE4, 0x0055);
        decodeTable.put(0xE5, 0x0056);
        decodeTable.put(0xE6, 0x0057);
        decodeTable.put(0xE7, 0x0058);
        decodeTable.put(0xE8, 0x0059);
        decodeTable.put(0xE9, 0x005A);
        decodeTable.put(0xEA, 0x0422);
        decodeTable.put(0xEB, 0x0423);
        decodeTable.put(0xEC, 0x0416);
        decodeTable.put(0xED, 0x0412);
        decodeTable.put(0xEE, 0x042C);
        decodeTable.put(0xEF, 0x042B);
        decodeTable.put(0xF0, 0x0030);
        decodeTable.put(0xF1, 0x0031);
        decodeTable.put(0xF2, 0x0032);
        decodeTable.put(0xF3, 0x0033);
        decodeTable.put(0xF4, 0x0034);
        decodeTable.put(0xF5, 0x0035);
        decodeTable.put(0xF6, 0x0036);
        decodeTable.put(0xF7, 0x0037);
        decodeTable.put(0xF8, 0x0038);
        decodeTable.put(0xF9, 0x0039);
        decodeTable.put(0xFA, 0x0417);
        decodeTable.put(0xFB, 0x0428);
        decodeTable.put(0xFC, 0x042D);
        decodeTable.put(0xFD, 0x0429);
        decodeTable.put(0xFE, 0x0427);
        decodeTable.put(0xFF, 0x009F);
        // The inversion has to run after every decodeTable put, otherwise encodeTable would miss
        // the later bytes. If two bytes ever decoded to the same char, only one of them would
        // survive as that char's encoding, and HashMap iteration order, not byte order, would
        // decide which.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    public Cp21025Encoding() {
        // The number is handed to the superclass unchanged; this class keeps no copy of it.
        super(21025);
    }



    @Override
    protected byte encodeChar(char ch) {
        // The char is widened to int so it matches the Integer keys built from decodeTable's
        // values; a plain char would box to Character and never be found. Chars outside the table,
        // including each surrogate half of a supplementary character, fail this test and go to the
        // switch.
        if (encodeTable.containsKey((int)ch)) {
            // byteValue keeps the low eight bits, so unsigned table values above 0x7F come back as
            // negative Java bytes with the same bit pattern. For example, char 0x0041 finds value
            // 0xC1 (193) here, and 193 becomes the byte -63, which decodeByte masks back to 0xC1.
            return encodeTable.get((int)ch).byteValue();
        }
        // Fullwidth ASCII forms fall back to the byte of their ASCII counterpart; anything else becomes '?'
        switch (ch) {
        // This branch is reached only after the table lookup misses, and every decodeTable value
        // is at most 0x2116, so chars in this 0xFF01 to 0xFF5E range always reach the switch.
        case 0xFF01: return (byte)0x4F;
        case 0xFF02: return (byte)0x7F;
        case 0xFF03: return (byte)0x7B;
        case 0xFF04: return (byte)0x5B;
        case 0xFF05: return (byte)0x6C;
        case 0xFF06: return (byte)0x50;
        case 0xFF07: return (byte)0x7D;
        case 0xFF08: return (byte)0x4D;
        case 0xFF09: return (byte)0x5D;
        case 0xFF0A: return (byte)0x5C;
        case 0xFF0B: return (byte)0x4E;
        case 0xFF0C: return (byte)0x6B;
        case 0xFF0D: return (byte)0x60;
        case 0xFF0E: return (byte)0x4B;
        case 0xFF0F: return (byte)0x61;
        case 0xFF10: return (byte)0xF0;
        case 0xFF11: return (byte)0xF1;
        case 0xFF12: return (byte)0xF2;
        case 0xFF13: return (byte)0xF3;
        case 0xFF14: return (byte)0xF4;
        case 0xFF15: return (byte)0xF5;
        case 0xFF16: return (byte)0xF6;
        case 0xFF17: return (byte)0xF7;
        case 0xFF18: return (byte)0xF8;
        case 0xFF19: return (byte)0xF9;
        case 0xFF1A: return (byte)0x7A;
        case 0xFF1B: return (byte)0x5E;
        case 0xFF1C: return (byte)0x4C;
        case 0xFF1D: return (byte)0x7E;
        case 0xFF1E: return (byte)0x6E;
        // 0xFF1F has no case of its own, so that char takes the default branch and still ends up
        // as 0x6F.
        case 0xFF20: return (byte)0x7C;
        // The fallback bytes are not inverted back into encodeTable, so the mapping is one-way:
        // 0xFF21 encodes to 0xC1, but decoding 0xC1 through decodeTable gives 0x0041, not 0xFF21.
        case 0xFF21: return (byte)0xC1;
        case 0xFF22: return (byte)0xC2;
        case 0xFF23: return (byte)0xC3;
        case 0xFF24: return (byte)0xC4;
        case 0xFF25: return (byte)0xC5;
        case 0xFF26: return (byte)0xC6;
        case 0xFF27: return (byte)0xC7;
        case 0xFF28: return (byte)0xC8;
        case 0xFF29: return (byte)0xC9;
        case 0xFF2A: return (byte)0xD1;
        case 0xFF2B: return (byte)0xD2;
        case 0xFF2C: return (byte)0xD3;
        case 0xFF2D: return (byte)0xD4;
        case 0xFF2E: return (byte)0xD5;
        case 0xFF2F: return (byte)0xD6;
        case 0xFF30: return (byte)0xD7;
        case 0xFF31: return (byte)0xD8;
        case 0xFF32: return (byte)0xD9;
        case 0xFF33: return (byte)0xE2;
        case 0xFF34: return (byte)0xE3;
        case 0xFF35: return (byte)0xE4;
        case 0xFF36: return (byte)0xE5;
        case 0xFF37: return (byte)0xE6;
        case 0xFF38: return (byte)0xE7;
        case 0xFF39: return (byte)0xE8;
        case 0xFF3A: return (byte)0xE9;
        case 0xFF3B: return (byte)0x4A;
        case 0xFF3C: return (byte)0xE0;
        case 0xFF3D: return (byte)0x5A;
        case 0xFF3E: return (byte)0x5F;
        case 0xFF3F: return (byte)0x6D;
        case 0xFF40: return (byte)0x79;
        case 0xFF41: return (byte)0x81;
        case 0xFF42: return (byte)0x82;
        case 0xFF43: return (byte)0x83;
        case 0xFF44: return (byte)0x84;
        case 0xFF45: return (byte)0x85;
        case 0xFF46: return (byte)0x86;
        case 0xFF47: return (byte)0x87;
        case 0xFF48: return (byte)0x88;
        case 0xFF49: return (byte)0x89;
        case 0xFF4A: return (byte)0x91;
        case 0xFF4B: return (byte)0x92;
        case 0xFF4C: return (byte)0x93;
        case 0xFF4D: return (byte)0x94;
        case 0xFF4E: return (byte)0x95;
        case 0xFF4F: return (byte)0x96;
        case 0xFF50: return (byte)0x97;
        case 0xFF51: return (byte)0x98;
        case 0xFF52: return (byte)0x99;
        case 0xFF53: return (byte)0xA2;
        case 0xFF54: return (byte)0xA3;
        case 0xFF55: return (byte)0xA4;
        case 0xFF56: return (byte)0xA5;
        case 0xFF57: return (byte)0xA6;
        case 0xFF58: return (byte)0xA7;
        case 0xFF59: return (byte)0xA8;
        case 0xFF5A: return (byte)0xA9;
        case 0xFF5B: return (byte)0xC0;
        case 0xFF5C: return (byte)0x6A;
        case 0xFF5D: return (byte)0xD0;
        case 0xFF5E: return (byte)0xA1;
        // Every char not matched by the table or by a case above, including each unpaired or
        // paired surrogate half, collapses to this one byte. The loss is silent: no exception is
        // thrown and nothing records that a replacement happened.
        default: return (byte)0x6F;
        }
    }

    @Override
    protected char decodeByte(byte value) {
        // Masking with 0xFF turns the signed byte into its unsigned key, so (byte)0xC1, which is
        // -63 in Java, becomes 193 and finds the 0xC1 entry. Because the static block inserts
        // every key from 0 to 255, get never returns null here, and unboxing cannot throw. The
        // outer cast to char is lossless because every table value fits in 16 bits.
        return (char) (int) decodeTable.get(value & 0xFF);
    }
}
