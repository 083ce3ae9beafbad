/*
 * Converts between characters and single bytes through two static hash maps. byteToChar holds the
 * 256-entry table written out in the constructor, and charToByte is its inverse, built from it in
 * the same locked block. decode reads byteToChar directly. encode tries charToByte first, then a
 * switch that sends selected characters to bytes already in the table, and otherwise returns 0x6F.
 * Every character in the table is below 0x0100, so higher characters are handled only by that
 * switch.
 */
package com.belvovio.metadata.internal.encoding.japanese;

import java.util.HashMap;
import java.util.Map;

// Single-byte table encoding for code page 500; the lookup tables are filled when an instance is created.
public class ShiftJisEncoding extends ByteCharEncoding {

    /**
     * Shared by every instance and filled only by the first constructor to run, so a later
     * construction leaves the contents unchanged. Keys are byte values 0x00–0xFF and values are
     * UTF-16 code units.
     */
    static HashMap<Integer,Integer> byteToChar = new HashMap<Integer,Integer>();
    /**
     * Inverse of byteToChar, keyed by UTF-16 code unit with the byte value 0x00–0xFF as its value.
     */
    static HashMap<Integer,Integer> charToByte = new HashMap<Integer,Integer>();

    public ShiftJisEncoding() {
        super(500);
        // The class-wide lock turns the emptiness check and the filling into one step. Two first
        // constructions running at once therefore cannot both fill the maps or see them half
        // built. Later constructions take the lock only to find charToByte non-empty and return.
        synchronized (ShiftJisEncoding.class) {
        // charToByte is tested rather than byteToChar because it is filled last. It becomes
        // non-empty only after both maps hold their entries.
        if (!charToByte.isEmpty()) {
            return;
        }
        // There is one put per byte value from 0x00 to 0xFF, so byteToChar ends with exactly 256
        // keys and decode finds a value for every masked byte.
        byteToChar.put(0x00, 0x0000); byteToChar.put(0x01, 0x0001); byteToChar.put(0x02, 0x0002); byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009C); byteToChar.put(0x05, 0x0009); byteToChar.put(0x06, 0x0086); byteToChar.put(0x07, 0x007F);
        byteToChar.put(0x08, 0x0097); byteToChar.put(0x09, 0x008D); byteToChar.put(0x0A, 0x008E); byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C); byteToChar.put(0x0D, 0x000D); byteToChar.put(0x0E, 0x000E); byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010); byteToChar.put(0x11, 0x0011); byteToChar.put(0x12, 0x0012); byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009D); byteToChar.put(0x15, 0x0085); byteToChar.put(0x16, 0x0008); byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018); byteToChar.put(0x19, 0x0019); byteToChar.put(0x1A, 0x0092); byteToChar.put(0x1B, 0x008F);
        byteToChar.put(0x1C, 0x001C); byteToChar.put(0x1D, 0x001D); byteToChar.put(0x1E, 0x001E); byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0080); byteToChar.put(0x21, 0x0081); byteToChar.put(0x22, 0x0082); byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084); byteToChar.put(0x25, 0x000A); byteToChar.put(0x26, 0x0017); byteToChar.put(0x27, 0x001B);
        byteToChar.put(0x28, 0x0088); byteToChar.put(0x29, 0x0089); byteToChar.put(0x2A, 0x008A); byteToChar.put(0x2B, 0x008B);
        byteToChar.put(0x2C, 0x008C); byteToChar.put(0x2D, 0x0005); byteToChar.put(0x2E, 0x0006); byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090); byteToChar.put(0x31, 0x0091); byteToChar.put(0x32, 0x0016); byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094); byteToChar.put(0x35, 0x0095); byteToChar.put(0x36, 0x0096); byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098); byteToChar.put(0x39, 0x0099); byteToChar.put(0x3A, 0x009A); byteToChar.put(0x3B, 0x009B);
        byteToChar.put(0x3C, 0x0014); byteToChar.put(0x3D, 0x0015); byteToChar.put(0x3E, 0x009E); byteToChar.put(0x3F, 0x001A);
        byteToChar.put(0x40, 0x0020); byteToChar.put(0x41, 0x00A0); byteToChar.put(0x42, 0x00E2); byteToChar.put(0x43, 0x00E4);
        byteToChar.put(0x44, 0x00E0); byteToChar.put(0x45, 0x00E1); byteToChar.put(0x46, 0x00E3); byteToChar.put(0x47, 0x00E5);
        byteToChar.put(0x48, 0x00E7); byteToChar.put(0x49, 0x00F1); byteToChar.put(0x4A, 0x005B); byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C); byteToChar.put(0x4D, 0x0028); byteToChar.put(0x4E, 0x002B); byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026); byteToChar.put(0x51, 0x00E9); byteToChar.put(0x52, 0x00EA); byteToChar.put(0x53, 0x00EB);
        byteToChar.put(0x54, 0x00E8); byteToChar.put(0x55, 0x00ED); byteToChar.put(0x56, 0x00EE); byteToChar.put(0x57, 0x00EF);
        byteToChar.put(0x58, 0x00EC); byteToChar.put(0x59, 0x00DF); byteToChar.put(0x5A, 0x005D); byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A); byteToChar.put(0x5D, 0x0029); byteToChar.put(0x5E, 0x003B); byteToChar.put(0x5F, 0x005E);
        byteToChar.put(0x60, 0x002D); byteToChar.put(0x61, 0x002F); byteToChar.put(0x62, 0x00C2); byteToChar.put(0x63, 0x00C4);
        byteToChar.put(0x64, 0x00C0); byteToChar.put(0x65, 0x00C1); byteToChar.put(0x66, 0x00C3); byteToChar.put(0x67, 0x00C5);
        byteToChar.put(0x68, 0x00C7); byteToChar.put(0x69, 0x00D1); byteToChar.put(0x6A, 0x00A6); byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025); byteToChar.put(0x6D, 0x005F); byteToChar.put(0x6E, 0x003E); byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0x00F8); byteToChar.put(0x71, 0x00C9); byteToChar.put(0x72, 0x00CA); byteToChar.put(0x73, 0x00CB);
        byteToChar.put(0x74, 0x00C8); byteToChar.put(0x75, 0x00CD); byteToChar.put(0x76, 0x00CE); byteToChar.put(0x77, 0x00CF);
        byteToChar.put(0x78, 0x00CC); byteToChar.put(0x79, 0x0060); byteToChar.put(0x7A, 0x003A); byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x0040); byteToChar.put(0x7D, 0x0027); byteToChar.put(0x7E, 0x003D); byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x00D8); byteToChar.put(0x81, 0x0061); byteToChar.put(0x82, 0x0062); byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064); byteToChar.put(0x85, 0x0065); byteToChar.put(0x86, 0x0066); byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068); byteToChar.put(0x89, 0x0069); byteToChar.put(0x8A, 0x00AB); byteToChar.put(0x8B, 0x00BB);
        byteToChar.put(0x8C, 0x00F0); byteToChar.put(0x8D, 0x00FD); byteToChar.put(0x8E, 0x00FE); byteToChar.put(0x8F, 0x00B1);
        byteToChar.put(0x90, 0x00B0); byteToChar.put(0x91, 0x006A); byteToChar.put(0x92, 0x006B); byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D); byteToChar.put(0x95, 0x006E); byteToChar.put(0x96, 0x006F); byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071); byteToChar.put(0x99, 0x0072); byteToChar.put(0x9A, 0x00AA); byteToChar.put(0x9B, 0x00BA);
        byteToChar.put(0x9C, 0x00E6); byteToChar.put(0x9D, 0x00B8); byteToChar.put(0x9E, 0x00C6); byteToChar.put(0x9F, 0x00A4);
        byteToChar.put(0xA0, 0x00B5); byteToChar.put(0xA1, 0x007E); byteToChar.put(0xA2, 0x0073); byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075); byteToChar.put(0xA5, 0x0076); byteToChar.put(0xA6, 0x0077); byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079); byteToChar.put(0xA9, 0x007A); byteToChar.put(0xAA, 0x00A1); byteToChar.put(0xAB, 0x00BF);
        byteToChar.put(0xAC, 0x00D0); byteToChar.put(0xAD, 0x00DD); byteToChar.put(0xAE, 0x00DE); byteToChar.put(0xAF, 0x00AE);
        byteToChar.put(0xB0, 0x00A2); byteToChar.put(0xB1, 0x00A3); byteToChar.put(0xB2, 0x00A5); byteToChar.put(0xB3, 0x00B7);
        byteToChar.put(0xB4, 0x00A9); byteToChar.put(0xB5, 0x00A7); byteToChar.put(0xB6, 0x00B6); byteToChar.put(0xB7, 0x00BC);
        byteToChar.put(0xB8, 0x00BD); byteToChar.put(0xB9, 0x00BE); byteToChar.put(0xBA, 0x00AC); byteToChar.put(0xBB, 0x007C);
        byteToChar.put(0xBC, 0x00AF); byteToChar.put(0xBD, 0x00A8); byteToChar.put(0xBE, 0x00B4); byteToChar.put(0xBF, 0x00D7);
        byteToChar.put(0xC0, 0x007B); byteToChar.put(0xC1, 0x0041); byteToChar.put(0xC2, 0x0042); byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044); byteToChar.put(0xC5, 0x0045); byteToChar.put(0xC6, 0x0046); byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048); byteToChar.put(0xC9, 0x0049); byteToChar.put(0xCA, 0x00AD); byteToChar.put(0xCB, 0x00F4);
        byteToChar.put(0xCC, 0x00F6); byteToChar.put(0xCD, 0x00F2); byteToChar.put(0xCE, 0x00F3); byteToChar.put(0xCF, 0x00F5);
        byteToChar.put(0xD0, 0x007D); byteToChar.put(0xD1, 0x004A); byteToChar.put(0xD2, 0x004B); byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D); byteToChar.put(0xD5, 0x004E); byteToChar.put(0xD6, 0x004F); byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051); byteToChar.put(0xD9, 0x0052); byteToChar.put(0xDA, 0x00B9); byteToChar.put(0xDB, 0x00FB);
        byteToChar.put(0xDC, 0x00FC); byteToChar.put(0xDD, 0x00F9); byteToChar.put(0xDE, 0x00FA); byteToChar.put(0xDF, 0x00FF);
        byteToChar.put(0xE0, 0x005C); byteToChar.put(0xE1, 0x00F7); byteToChar.put(0xE2, 0x0053); byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055); byteToChar.put(0xE5, 0x0056); byteToChar.put(0xE6, 0x0057); byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059); byteToChar.put(0xE9, 0x005A); byteToChar.put(0xEA, 0x00B2); byteToChar.put(0xEB, 0x00D4);
        byteToChar.put(0xEC, 0x00D6); byteToChar.put(0xED, 0x00D2); byteToChar.put(0xEE, 0x00D3); byteToChar.put(0xEF, 0x00D5);
        byteToChar.put(0xF0, 0x0030); byteToChar.put(0xF1, 0x0031); byteToChar.put(0xF2, 0x0032); byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034); byteToChar.put(0xF5, 0x0035); byteToChar.put(0xF6, 0x0036); byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038); byteToChar.put(0xF9, 0x0039); byteToChar.put(0xFA, 0x00B3); byteToChar.put(0xFB, 0x00DB);
        byteToChar.put(0xFC, 0x00DC); byteToChar.put(0xFD, 0x00D9); byteToChar.put(0xFE, 0x00DA); byteToChar.put(0xFF, 0x009F);

        // Inverts the table by swapping key and value; for example, 0xC1→0x0041 becomes
        // 0x0041→0xC1. If two bytes ever shared a character, the one iterated last would win, and
        // HashMap iteration order would decide which one that is.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
        }
    }

    /**
     * Looks up the table first: 'A' (0x0041) gives 0xC1, which byteValue returns as the signed
     * byte -63 with the same low eight bits. Only characters absent from charToByte reach the
     * switch, so a case for a character already in the table would never run.
     */
    @Override
    protected byte encode(char ch) {
        if (charToByte.containsKey((int) ch)) {
            return charToByte.get((int) ch).byteValue();
        }

        // Characters missing from the table: fullwidth forms fall back to the byte of their narrow form, anything else to 0x6F.
        switch (ch) {
            // 0x0178 has no table entry and takes 0xE8, which decode turns back into 0x0059. This
            // character does not survive a round trip.
            case 0x0178: return (byte) 0xE8;
            // 0x203E takes 0xBC, whose table character is 0x00AF.
            case 0x203E: return (byte) 0xBC;
            // Worked example: 0xFF01 has the narrow form 0x0021, which the table places at 0x4F.
            // Decoding 0x4F afterwards yields 0x0021, not 0xFF01.
            case 0xFF01: return (byte) 0x4F;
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

            // The ten digits share one offset because their table bytes are consecutive. 0xFF10 −
            // 0xFE20 = 0xF0, which decodes to 0x0030, and the run continues up to 0xFF19 → 0xF9.
            // The (byte) cast keeps the low eight bits, so 0xF0 comes back as -16.
            case 0xFF10:
            case 0xFF11:
            case 0xFF12:
            case 0xFF13:
            case 0xFF14:
            case 0xFF15:
            case 0xFF16:
            case 0xFF17:
            case 0xFF18:
            case 0xFF19:
                return (byte) (ch - 0xFE20);

            case 0xFF1A: return (byte) 0x7A;
            case 0xFF1B: return (byte) 0x5E;
            case 0xFF1C: return (byte) 0x4C;
            case 0xFF1D: return (byte) 0x7E;
            case 0xFF1E: return (byte) 0x6E;
            case 0xFF1F: return (byte) 0x6F;
            case 0xFF20: return (byte) 0x7C;

            // Letters need three runs because the table leaves gaps between letter bytes. Here
            // 0xFF21 − 0xFE60 = 0xC1 (0x0041) through 0xFF29 → 0xC9, and the next letter restarts
            // at 0xD1.
            case 0xFF21:
            case 0xFF22:
            case 0xFF23:
            case 0xFF24:
            case 0xFF25:
            case 0xFF26:
            case 0xFF27:
            case 0xFF28:
            case 0xFF29:
                return (byte) (ch - 0xFE60);

            // 0xFF2A − 0xFE59 = 0xD1, which decodes to 0x004A; this run ends at 0xFF32 → 0xD9.
            case 0xFF2A:
            case 0xFF2B:
            case 0xFF2C:
            case 0xFF2D:
            case 0xFF2E:
            case 0xFF2F:
            case 0xFF30:
            case 0xFF31:
            case 0xFF32:
                return (byte) (ch - 0xFE59);

            // 0xFF33 − 0xFE51 = 0xE2 (0x0053), through 0xFF3A → 0xE9.
            case 0xFF33:
            case 0xFF34:
            case 0xFF35:
            case 0xFF36:
            case 0xFF37:
            case 0xFF38:
            case 0xFF39:
            case 0xFF3A:
                return (byte) (ch - 0xFE51);

            case 0xFF3B: return (byte) 0x4A;
            case 0xFF3C: return (byte) 0xE0;
            case 0xFF3D: return (byte) 0x5A;
            case 0xFF3E: return (byte) 0x5F;
            case 0xFF3F: return (byte) 0x6D;
            case 0xFF40: return (byte) 0x79;

            // Lower-case letters use the same three-run split: 0xFF41 − 0xFEC0 = 0x81 (0x0061),
            // through 0xFF49 → 0x89.
            case 0xFF41:
            case 0xFF42:
            case 0xFF43:
            case 0xFF44:
            case 0xFF45:
            case 0xFF46:
            case 0xFF47:
            case 0xFF48:
            case 0xFF49:
                return (byte) (ch - 0xFEC0);

            // 0xFF4A − 0xFEB9 = 0x91 (0x006A), through 0xFF52 → 0x99.
            case 0xFF4A:
            case 0xFF4B:
            case 0xFF4C:
            case 0xFF4D:
            case 0xFF4E:
            case 0xFF4F:
            case 0xFF50:
            case 0xFF51:
            case 0xFF52:
                return (byte) (ch - 0xFEB9);

            // 0xFF53 − 0xFEB1 = 0xA2 (0x0073), through 0xFF5A → 0xA9.
            case 0xFF53:
            case 0xFF54:
            case 0xFF55:
            case 0xFF56:
            case 0xFF57:
            case 0xFF58:
            case 0xFF59:
            case 0xFF5A:
                return (byte) (ch - 0xFEB1);

            case 0xFF5B: return (byte) 0xC0;
            case 0xFF5C: return (byte) 0xBB;
            case 0xFF5D: return (byte) 0xD0;
            case 0xFF5E: return (byte) 0xA1;
            // Every other unmapped character, including all above 0xFF5E and any surrogate,
            // becomes 0x6F, which decodes to 0x003F. encode therefore returns a byte for any input
            // instead of throwing.
            default: return (byte) 0x6F;
        }
    }
    /**
     * value & 0xff turns the signed byte into a key from 0 to 255. For example, (byte) 0xF0, which
     * is -16, becomes 240 and yields 0x0030. Without the mask, negative bytes would miss the map,
     * get would return null, and the unboxing cast would fail. Because an instance exists, the
     * constructor has built the table, so every key from 0 to 255 is present.
     */
    @Override
    protected char decode(byte value) { return (char)(int)byteToChar.get(value & 0xff); }
}
