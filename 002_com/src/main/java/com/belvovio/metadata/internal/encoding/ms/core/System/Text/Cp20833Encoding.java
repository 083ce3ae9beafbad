/*
 * Converts between single bytes and UTF-16 chars for the encoding numbered 20833, using two static
 * lookup maps built once while the class initializes. decodeTable lists a char for each of the 256
 * byte values, and the static block then inverts it into encodeTable, leaving out every byte whose
 * char is 0x003F. byteToChar reads decodeTable directly. charToByte tries encodeTable first, then
 * a special case for '?', then a switch of extra char-to-byte entries, and finally falls back to
 * 0x6F. Both maps are static, so every instance shares them and the class keeps no per-instance
 * state.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class Cp20833Encoding extends SingleByteEncoding {

    /**
     * Byte-to-char map keyed by the unsigned byte value; the static block puts exactly one entry
     * for each key from 0x00 to 0xFF, so any masked byte finds a value. Several keys map to
     * 0x003F, for example 0x41, 0x51, 0x6F and 0xFE, so decoding is not one-to-one.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * Char-to-byte map derived entirely from decodeTable; the loop that fills it runs last in the
     * static block, after all 256 decodeTable entries are in place.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

    static {
        // Editing any entry here changes both directions, because encodeTable is built from these
        // values rather than listed separately.
        decodeTable.put(0x0000, 0x0000);
        decodeTable.put(0x0001, 0x0001);
        decodeTable.put(0x0002, 0x0002);
        decodeTable.put(0x0003, 0x0003);
        decodeTable.put(0x0004, 0x009C);
        decodeTable.put(0x0005, 0x0009);
        decodeTable.put(0x0006, 0x0086);
        decodeTable.put(0x0007, 0x007F);
        decodeTable.put(0x0008, 0x0097);
        decodeTable.put(0x0009, 0x008D);
        decodeTable.put(0x000A, 0x008E);
        decodeTable.put(0x000B, 0x000B);
        decodeTable.put(0x000C, 0x000C);
        decodeTable.put(0x000D, 0x000D);
        decodeTable.put(0x000E, 0x000E);
        decodeTable.put(0x000F, 0x000F);
        decodeTable.put(0x0010, 0x0010);
        decodeTable.put(0x0011, 0x0011);
        decodeTable.put(0x0012, 0x0012);
        decodeTable.put(0x0013, 0x0013);
        decodeTable.put(0x0014, 0x009D);
        decodeTable.put(0x0015, 0x0085);
        decodeTable.put(0x0016, 0x0008);
        decodeTable.put(0x0017, 0x0087);
        decodeTable.put(0x0018, 0x0018);
        decodeTable.put(0x0019, 0x0019);
        decodeTable.put(0x001A, 0x0092);
        decodeTable.put(0x001B, 0x008F);
        decodeTable.put(0x001C, 0x001C);
        decodeTable.put(0x001D, 0x001D);
        decodeTable.put(0x001E, 0x001E);
        decodeTable.put(0x001F, 0x001F);
        decodeTable.put(0x0020, 0x0080);
        decodeTable.put(0x0021, 0x0081);
        decodeTable.put(0x0022, 0x0082);
        decodeTable.put(0x0023, 0x0083);
        decodeTable.put(0x0024, 0x0084);
        decodeTable.put(0x0025, 0x000A);
        decodeTable.put(0x0026, 0x0017);
        decodeTable.put(0x0027, 0x001B);
        decodeTable.put(0x0028, 0x0088);
        decodeTable.put(0x0029, 0x0089);
        decodeTable.put(0x002A, 0x008A);
        decodeTable.put(0x002B, 0x008B);
        decodeTable.put(0x002C, 0x008C);
        decodeTable.put(0x002D, 0x0005);
        decodeTable.put(0x002E, 0x0006);
        decodeTable.put(0x002F, 0x0007);
        decodeTable.put(0x0030, 0x0090);
        decodeTable.put(0x0031, 0x0091);
        decodeTable.put(0x0032, 0x0016);
        decodeTable.put(0x0033, 0x0093);
        decodeTable.put(0x0034, 0x0094);
        decodeTable.put(0x0035, 0x0095);
        decodeTable.put(0x0036, 0x0096);
        decodeTable.put(0x0037, 0x0004);
        decodeTable.put(0x0038, 0x0098);
        decodeTable.put(0x0039, 0x0099);
        decodeTable.put(0x003A, 0x009A);
        decodeTable.put(0x003B, 0x009B);
        decodeTable.put(0x003C, 0x0014);
        decodeTable.put(0x003D, 0x0015);
        decodeTable.put(0x003E, 0x009E);
        decodeTable.put(0x003F, 0x001A);
        decodeTable.put(0x0040, 0x0020);
        decodeTable.put(0x0041, 0x003F);
        decodeTable.put(0x0042, 0xFFA0);
        decodeTable.put(0x0043, 0xFFA1);
        decodeTable.put(0x0044, 0xFFA2);
        decodeTable.put(0x0045, 0xFFA3);
        decodeTable.put(0x0046, 0xFFA4);
        decodeTable.put(0x0047, 0xFFA5);
        decodeTable.put(0x0048, 0xFFA6);
        decodeTable.put(0x0049, 0xFFA7);
        decodeTable.put(0x004A, 0x00A2);
        decodeTable.put(0x004B, 0x002E);
        decodeTable.put(0x004C, 0x003C);
        decodeTable.put(0x004D, 0x0028);
        decodeTable.put(0x004E, 0x002B);
        decodeTable.put(0x004F, 0x007C);
        decodeTable.put(0x0050, 0x0026);
        decodeTable.put(0x0051, 0x003F);
        decodeTable.put(0x0052, 0xFFA8);
        decodeTable.put(0x0053, 0xFFA9);
        decodeTable.put(0x0054, 0xFFAA);
        decodeTable.put(0x0055, 0xFFAB);
        decodeTable.put(0x0056, 0xFFAC);
        decodeTable.put(0x0057, 0xFFAD);
        decodeTable.put(0x0058, 0xFFAE);
        decodeTable.put(0x0059, 0xFFAF);
        decodeTable.put(0x005A, 0x0021);
        decodeTable.put(0x005B, 0x0024);
        decodeTable.put(0x005C, 0x002A);
        decodeTable.put(0x005D, 0x0029);
        decodeTable.put(0x005E, 0x003B);
        decodeTable.put(0x005F, 0x00AC);
        decodeTable.put(0x0060, 0x002D);
        decodeTable.put(0x0061, 0x002F);
        decodeTable.put(0x0062, 0xFFB0);
        decodeTable.put(0x0063, 0xFFB1);
        decodeTable.put(0x0064, 0xFFB2);
        decodeTable.put(0x0065, 0xFFB3);
        decodeTable.put(0x0066, 0xFFB4);
        decodeTable.put(0x0067, 0xFFB5);
        decodeTable.put(0x0068, 0xFFB6);
        decodeTable.put(0x0069, 0xFFB7);
        decodeTable.put(0x006A, 0x00A6);
        decodeTable.put(0x006B, 0x002C);
        decodeTable.put(0x006C, 0x0025);
        decodeTable.put(0x006D, 0x005F);
        decodeTable.put(0x006E, 0x003E);
        decodeTable.put(0x006F, 0x003F);
        decodeTable.put(0x0070, 0x005B);
        decodeTable.put(0x0071, 0x003F);
        decodeTable.put(0x0072, 0xFFB8);
        decodeTable.put(0x0073, 0xFFB9);
        decodeTable.put(0x0074, 0xFFBA);
        decodeTable.put(0x0075, 0xFFBB);
        decodeTable.put(0x0076, 0xFFBC);
        decodeTable.put(0x0077, 0xFFBD);
        decodeTable.put(0x0078, 0xFFBE);
        decodeTable.put(0x0079, 0x0060);
        decodeTable.put(0x007A, 0x003A);
        decodeTable.put(0x007B, 0x0023);
        decodeTable.put(0x007C, 0x0040);
        decodeTable.put(0x007D, 0x0027);
        decodeTable.put(0x007E, 0x003D);
        decodeTable.put(0x007F, 0x0022);
        decodeTable.put(0x0080, 0x005D);
        decodeTable.put(0x0081, 0x0061);
        decodeTable.put(0x0082, 0x0062);
        decodeTable.put(0x0083, 0x0063);
        decodeTable.put(0x0084, 0x0064);
        decodeTable.put(0x0085, 0x0065);
        decodeTable.put(0x0086, 0x0066);
        decodeTable.put(0x0087, 0x0067);
        decodeTable.put(0x0088, 0x0068);
        decodeTable.put(0x0089, 0x0069);
        decodeTable.put(0x008A, 0xFFC2);
        decodeTable.put(0x008B, 0xFFC3);
        decodeTable.put(0x008C, 0xFFC4);
        decodeTable.put(0x008D, 0xFFC5);
        decodeTable.put(0x008E, 0xFFC6);
        decodeTable.put(0x008F, 0xFFC7);
        decodeTable.put(0x0090, 0x003F);
        decodeTable.put(0x0091, 0x006A);
        decodeTable.put(0x0092, 0x006B);
        decodeTable.put(0x0093, 0x006C);
        decodeTable.put(0x0094, 0x006D);
        decodeTable.put(0x0095, 0x006E);
        decodeTable.put(0x0096, 0x006F);
        decodeTable.put(0x0097, 0x0070);
        decodeTable.put(0x0098, 0x0071);
        decodeTable.put(0x0099, 0x0072);
        decodeTable.put(0x009A, 0xFFCA);
        decodeTable.put(0x009B, 0xFFCB);
        decodeTable.put(0x009C, 0xFFCC);
        decodeTable.put(0x009D, 0xFFCD);
        decodeTable.put(0x009E, 0xFFCE);
        decodeTable.put(0x009F, 0xFFCF);
        decodeTable.put(0x00A0, 0x203E);
        decodeTable.put(0x00A1, 0x007E);
        decodeTable.put(0x00A2, 0x0073);
        decodeTable.put(0x00A3, 0x0074);
        decodeTable.put(0x00A4, 0x0075);
        decodeTable.put(0x00A5, 0x0076);
        decodeTable.put(0x00A6, 0x0077);
        decodeTable.put(0x00A7, 0x0078);
        decodeTable.put(0x00A8, 0x0079);
        decodeTable.put(0x00A9, 0x007A);
        decodeTable.put(0x00AA, 0xFFD2);
        decodeTable.put(0x00AB, 0xFFD3);
        decodeTable.put(0x00AC, 0xFFD4);
        decodeTable.put(0x00AD, 0xFFD5);
        decodeTable.put(0x00AE, 0xFFD6);
        decodeTable.put(0x00AF, 0xFFD7);
        decodeTable.put(0x00B0, 0x005E);
        decodeTable.put(0x00B1, 0x003F);
        decodeTable.put(0x00B2, 0x005C);
        decodeTable.put(0x00B3, 0x003F);
        decodeTable.put(0x00B4, 0x003F);
        decodeTable.put(0x00B5, 0x003F);
        decodeTable.put(0x00B6, 0x003F);
        decodeTable.put(0x00B7, 0x003F);
        decodeTable.put(0x00B8, 0x003F);
        decodeTable.put(0x00B9, 0x003F);
        decodeTable.put(0x00BA, 0xFFDA);
        decodeTable.put(0x00BB, 0xFFDB);
        decodeTable.put(0x00BC, 0xFFDC);
        decodeTable.put(0x00BD, 0x003F);
        decodeTable.put(0x00BE, 0x003F);
        decodeTable.put(0x00BF, 0x003F);
        decodeTable.put(0x00C0, 0x007B);
        decodeTable.put(0x00C1, 0x0041);
        decodeTable.put(0x00C2, 0x0042);
        decodeTable.put(0x00C3, 0x0043);
        decodeTable.put(0x00C4, 0x0044);
        decodeTable.put(0x00C5, 0x0045);
        decodeTable.put(0x00C6, 0x0046);
        decodeTable.put(0x00C7, 0x0047);
        decodeTable.put(0x00C8, 0x0048);
        decodeTable.put(0x00C9, 0x0049);
        decodeTable.put(0x00CA, 0x003F);
        decodeTable.put(0x00CB, 0x003F);
        decodeTable.put(0x00CC, 0x003F);
        decodeTable.put(0x00CD, 0x003F);
        decodeTable.put(0x00CE, 0x003F);
        decodeTable.put(0x00CF, 0x003F);
        decodeTable.put(0x00D0, 0x007D);
        decodeTable.put(0x00D1, 0x004A);
        decodeTable.put(0x00D2, 0x004B);
        decodeTable.put(0x00D3, 0x004C);
        decodeTable.put(0x00D4, 0x004D);
        decodeTable.put(0x00D5, 0x004E);
        decodeTable.put(0x00D6, 0x004F);
        decodeTable.put(0x00D7, 0x0050);
        decodeTable.put(0x00D8, 0x0051);
        decodeTable.put(0x00D9, 0x0052);
        decodeTable.put(0x00DA, 0x003F);
        decodeTable.put(0x00DB, 0x003F);
        decodeTable.put(0x00DC, 0x003F);
        decodeTable.put(0x00DD, 0x003F);
        decodeTable.put(0x00DE, 0x003F);
        decodeTable.put(0x00DF, 0x003F);
        decodeTable.put(0x00E0, 0x20A9);
        decodeTable.put(0x00E1, 0x003F);
        decodeTable.put(0x00E2, 0x0053);
        decodeTable.put(0x00E3, 0x0054);
        decodeTable.put(0x00E4, 0x0055);
        decodeTable.put(0x00E5, 0x0056);
        decodeTable.put(0x00E6, 0x0057);
        decodeTable.put(0x00E7, 0x0058);
        decodeTable.put(0x00E8, 0x0059);
        decodeTable.put(0x00E9, 0x005A);
        decodeTable.put(0x00EA, 0x003F);
        decodeTable.put(0x00EB, 0x003F);
        decodeTable.put(0x00EC, 0x003F);
        decodeTable.put(0x00ED, 0x003F);
        decodeTable.put(0x00EE, 0x003F);
        decodeTable.put(0x00EF, 0x003F);
        decodeTable.put(0x00F0, 0x0030);
        decodeTable.put(0x00F1, 0x0031);
        decodeTable.put(0x00F2, 0x0032);
        decodeTable.put(0x00F3, 0x0033);
        decodeTable.put(0x00F4, 0x0034);
        decodeTable.put(0x00F5, 0x0035);
        decodeTable.put(0x00F6, 0x0036);
        decodeTable.put(0x00F7, 0x0037);
        decodeTable.put(0x00F8, 0x0038);
        decodeTable.put(0x00F9, 0x0039);
        decodeTable.put(0x00FA, 0x003F);
        decodeTable.put(0x00FB, 0x003F);
        decodeTable.put(0x00FC, 0x003F);
        decodeTable.put(0x00FD, 0x003F);
        decodeTable.put(0x00FE, 0x003F);
        decodeTable.put(0x00FF, 0x009F);

        // Inverts the table so that charToByte can look up a byte by char. If two bytes shared a
        // char other than 0x3F, the later put in HashMap iteration order would overwrite the
        // earlier one, so the byte chosen for that char would depend on iteration order.
        for (Map.Entry<Integer, Integer> ch : decodeTable.entrySet()) {
            // getValue() is unboxed and compared numerically with the int literal, so this is a
            // value test, not a reference test. Skipping 0x3F keeps the many bytes that decode to
            // '?' from competing for the '?' key; charToByte handles '?' separately instead.
            if (ch.getValue() != 0x3F)
                encodeTable.put(ch.getValue(), ch.getKey());
        }
    }

    /**
     * Passes 20833 to SingleByteEncoding; the tables need no setup here because the static block
     * has already run by the time any instance is created.
     */
    public Cp20833Encoding() {
        super(20833);
    }

    /**
     * Returns the byte for one char in three stages: the inverted table, the explicit '?' case,
     * then the switch of extra entries, with 0x6F for anything still unmatched. For example,
     * 0x0041 finds its key in encodeTable and returns 0xC1, the decodeTable key that maps to it.
     * 0xFF21 misses the table and reaches the switch, which also returns 0xC1.
     */
    @Override
    protected byte charToByte(char ch) {

        // The char is widened to int and boxed to match the Integer keys. A char such as 0xFFA0
        // becomes 65440 and is found, because decodeTable holds it as the value for byte 0x42.
        if (encodeTable.containsKey((int) ch)) {
            // Unboxes the stored int and then narrows it to byte, keeping the low 8 bits, so 0xC1
            // is returned as the signed byte -63.
            return (byte) (int) encodeTable.get((int) ch);
        }

        // '?' reaches this point only because encodeTable never holds 0x3F. It is sent to 0x6F,
        // one of the bytes that decode to 0x3F, so decoding the result gives '?' back.
        if (ch == ((char) 0x3F))
            return (byte) 0x6F;
        // best-fit mappings for characters outside the table, mostly fullwidth forms
        switch(ch){
            // 0x0178 shares byte 0xE8 with 0xFF39. Decoding 0xE8 gives 0x0059, so this char does
            // not come back unchanged after encoding and decoding.
            case 0x0178: return (byte) 0xE8;
            // Each 0xFFxx case returns the byte that decodeTable maps to the char 0xFEE0 lower.
            // For example, 0xFF01 minus 0xFEE0 is 0x21, byte 0x5A decodes to 0x0021, and 0xFF05
            // encodes to 0x6C, which decodes to 0x0025. Round trips therefore land on the lower
            // char, not the original.
            case 0xFF01: return (byte) 0x5A;
            case 0xFF02: return (byte) 0x7F;
            case 0xFF03: return (byte) 0x7B;
            case 0xFF04: return (byte) 0x5B;
            case 0xFF05: return (byte) 0x6C;
            case 0xFF06: return (byte) 0x50;
            case 0xFF07: return (byte) 0x7D;
            case 0xFF08: return (byte) 0x4D;
            case 0xFF09: return (byte) 0x5D;
            case 0xFF0A: return (byte) 0x5C;
            case 0xFF0B: return (byte) 0x4E;
            case 0xFF0C: return (byte) 0x6B;
            case 0xFF0D: return (byte) 0x60;
            case 0xFF0E: return (byte) 0x4B;
            case 0xFF0F: return (byte) 0x61;
            case 0xFF10: return (byte) 0xF0;
            case 0xFF11: return (byte) 0xF1;
            case 0xFF12: return (byte) 0xF2;
            case 0xFF13: return (byte) 0xF3;
            case 0xFF14: return (byte) 0xF4;
            case 0xFF15: return (byte) 0xF5;
            case 0xFF16: return (byte) 0xF6;
            case 0xFF17: return (byte) 0xF7;
            case 0xFF18: return (byte) 0xF8;
            case 0xFF19: return (byte) 0xF9;
            case 0xFF1A: return (byte) 0x7A;
            case 0xFF1B: return (byte) 0x5E;
            case 0xFF1C: return (byte) 0x4C;
            case 0xFF1D: return (byte) 0x7E;
            case 0xFF1E: return (byte) 0x6E;
            // No case exists for 0xFF1F, so it falls through to the final return and gets 0x6F,
            // the same byte that '?' gets (0xFF1F minus 0xFEE0 is 0x3F).
            case 0xFF20: return (byte) 0x7C;
            case 0xFF21: return (byte) 0xC1;
            case 0xFF22: return (byte) 0xC2;
            case 0xFF23: return (byte) 0xC3;
            case 0xFF24: return (byte) 0xC4;
            case 0xFF25: return (byte) 0xC5;
            case 0xFF26: return (byte) 0xC6;
            case 0xFF27: return (byte) 0xC7;
            case 0xFF28: return (byte) 0xC8;
            case 0xFF29: return (byte) 0xC9;
            case 0xFF2A: return (byte) 0xD1;
            case 0xFF2B: return (byte) 0xD2;
            case 0xFF2C: return (byte) 0xD3;
            case 0xFF2D: return (byte) 0xD4;
            case 0xFF2E: return (byte) 0xD5;
            case 0xFF2F: return (byte) 0xD6;
            case 0xFF30: return (byte) 0xD7;
            case 0xFF31: return (byte) 0xD8;
            case 0xFF32: return (byte) 0xD9;
            case 0xFF33: return (byte) 0xE2;
            case 0xFF34: return (byte) 0xE3;
            case 0xFF35: return (byte) 0xE4;
            case 0xFF36: return (byte) 0xE5;
            case 0xFF37: return (byte) 0xE6;
            case 0xFF38: return (byte) 0xE7;
            case 0xFF39: return (byte) 0xE8;
            case 0xFF3A: return (byte) 0xE9;
            case 0xFF3B: return (byte) 0x70;
            case 0xFF3C: return (byte) 0xB2;
            case 0xFF3D: return (byte) 0x80;
            case 0xFF3E: return (byte) 0xB0;
            case 0xFF3F: return (byte) 0x6D;
            case 0xFF40: return (byte) 0x79;
            case 0xFF41: return (byte) 0x81;
            case 0xFF42: return (byte) 0x82;
            case 0xFF43: return (byte) 0x83;
            case 0xFF44: return (byte) 0x84;
            case 0xFF45: return (byte) 0x85;
            case 0xFF46: return (byte) 0x86;
            case 0xFF47: return (byte) 0x87;
            case 0xFF48: return (byte) 0x88;
            case 0xFF49: return (byte) 0x89;
            case 0xFF4A: return (byte) 0x91;
            case 0xFF4B: return (byte) 0x92;
            case 0xFF4C: return (byte) 0x93;
            case 0xFF4D: return (byte) 0x94;
            case 0xFF4E: return (byte) 0x95;
            case 0xFF4F: return (byte) 0x96;
            case 0xFF50: return (byte) 0x97;
            case 0xFF51: return (byte) 0x98;
            case 0xFF52: return (byte) 0x99;
            case 0xFF53: return (byte) 0xA2;
            case 0xFF54: return (byte) 0xA3;
            case 0xFF55: return (byte) 0xA4;
            case 0xFF56: return (byte) 0xA5;
            case 0xFF57: return (byte) 0xA6;
            case 0xFF58: return (byte) 0xA7;
            case 0xFF59: return (byte) 0xA8;
            case 0xFF5A: return (byte) 0xA9;
            case 0xFF5B: return (byte) 0xC0;
            case 0xFF5C: return (byte) 0x4F;
            case 0xFF5D: return (byte) 0xD0;
            case 0xFF5E: return (byte) 0xA1;
        }

        // Any char not matched above, including a lone surrogate half such as 0xD800, becomes
        // 0x6F, which decodes to 0x003F. Unmappable input therefore turns into '?' without raising
        // an error.
        return (byte) 0x6F;
    }

    /**
     * Looks up the char for one byte. Every one of the 256 masked values has an entry, so the
     * unboxing never sees null.
     */
    @Override
    protected char byteToChar(byte b) {
        // The mask turns the signed byte into the range 0 to 255: byte -63 becomes 0xC1 and
        // decodes to 0x0041. Without it, bytes 0x80 to 0xFF would become negative keys, get would
        // return null, and unboxing would throw a NullPointerException.
        return (char) (int) decodeTable.get(0xFF & b);
    }


}
