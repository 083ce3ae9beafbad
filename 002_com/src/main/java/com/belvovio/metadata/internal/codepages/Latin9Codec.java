/*
 * Converts between single bytes of code page ISO-8859-15 and Java chars for the base encoding
 * class. A static block fills unicodeByByte with all 256 byte values and their Unicode code
 * points, then inverts it into byteByUnicode, so both maps are complete before any instance
 * exists. decode masks the byte and looks it up in the first map; encode looks the char up in the
 * second map and, on a miss, falls back to a switch that picks a near ASCII byte or 0x3F. Both
 * maps are static and shared by every instance, and no code here writes to them after class
 * initialization.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Однобайтовая кодировка ISO-8859-15 (Latin-9), кодовая страница 28605
/// </summary>
public class Latin9Codec extends com.belvovio.metadata.internal.codepages.SingleByteEncoding2
{
    /**
     * Keys are byte values 0x00 to 0xFF held as non-negative ints, values are Unicode code points.
     * All 256 keys are filled, which is what lets decode unbox its lookup result without a null
     * check. Most entries are identities; exactly eight differ, at keys 0xA4, 0xA6, 0xA8, 0xB4,
     * 0xB8, 0xBC, 0xBD and 0xBE.
     */
    static HashMap<Integer, Integer> unicodeByByte = new HashMap<>();
    /**
     * Inverse of unicodeByByte, keyed by code point with the byte as value; it is filled only by
     * the loop at the end of the static block. The 256 values of unicodeByByte are all distinct,
     * so this map also ends with 256 entries. Every char found here therefore encodes to a byte
     * that decodes back to that same char.
     */
    static HashMap<Integer, Integer> byteByUnicode = new HashMap<>();
    static {
        // The first argument is the byte and the second the code point, despite both being written
        // as plain hex. From 0x00 through 0xA3 the two are equal, so decoding byte 0x41 yields
        // char 0x41 and encoding char 0x41 yields byte 0x41.
        unicodeByByte.put(0x0000, 0x00);
        unicodeByByte.put(0x0001, 0x01);
        unicodeByByte.put(0x0002, 0x02);
        unicodeByByte.put(0x0003, 0x03);
        unicodeByByte.put(0x0004, 0x04);
        unicodeByByte.put(0x0005, 0x05);
        unicodeByByte.put(0x0006, 0x06);
        unicodeByByte.put(0x0007, 0x07);
        unicodeByByte.put(0x0008, 0x08);
        unicodeByByte.put(0x0009, 0x09);
        unicodeByByte.put(0x000A, 0x0A);
        unicodeByByte.put(0x000B, 0x0B);
        unicodeByByte.put(0x000C, 0x0C);
        unicodeByByte.put(0x000D, 0x0D);
        unicodeByByte.put(0x000E, 0x0E);
        unicodeByByte.put(0x000F, 0x0F);
        unicodeByByte.put(0x0010, 0x10);
        unicodeByByte.put(0x0011, 0x11);
        unicodeByByte.put(0x0012, 0x12);
        unicodeByByte.put(0x0013, 0x13);
        unicodeByByte.put(0x0014, 0x14);
        unicodeByByte.put(0x0015, 0x15);
        unicodeByByte.put(0x0016, 0x16);
        unicodeByByte.put(0x0017, 0x17);
        unicodeByByte.put(0x0018, 0x18);
        unicodeByByte.put(0x0019, 0x19);
        unicodeByByte.put(0x001A, 0x1A);
        unicodeByByte.put(0x001B, 0x1B);
        unicodeByByte.put(0x001C, 0x1C);
        unicodeByByte.put(0x001D, 0x1D);
        unicodeByByte.put(0x001E, 0x1E);
        unicodeByByte.put(0x001F, 0x1F);
        unicodeByByte.put(0x0020, 0x20);
        unicodeByByte.put(0x0021, 0x21);
        unicodeByByte.put(0x0022, 0x22);
        unicodeByByte.put(0x0023, 0x23);
        unicodeByByte.put(0x0024, 0x24);
        unicodeByByte.put(0x0025, 0x25);
        unicodeByByte.put(0x0026, 0x26);
        unicodeByByte.put(0x0027, 0x27);
        unicodeByByte.put(0x0028, 0x28);
        unicodeByByte.put(0x0029, 0x29);
        unicodeByByte.put(0x002A, 0x2A);
        unicodeByByte.put(0x002B, 0x2B);
        unicodeByByte.put(0x002C, 0x2C);
        unicodeByByte.put(0x002D, 0x2D);
        unicodeByByte.put(0x002E, 0x2E);
        unicodeByByte.put(0x002F, 0x2F);
        unicodeByByte.put(0x0030, 0x30);
        unicodeByByte.put(0x0031, 0x31);
        unicodeByByte.put(0x0032, 0x32);
        unicodeByByte.put(0x0033, 0x33);
        unicodeByByte.put(0x0034, 0x34);
        unicodeByByte.put(0x0035, 0x35);
        unicodeByByte.put(0x0036, 0x36);
        unicodeByByte.put(0x0037, 0x37);
        unicodeByByte.put(0x0038, 0x38);
        unicodeByByte.put(0x0039, 0x39);
        unicodeByByte.put(0x003A, 0x3A);
        unicodeByByte.put(0x003B, 0x3B);
        unicodeByByte.put(0x003C, 0x3C);
        unicodeByByte.put(0x003D, 0x3D);
        unicodeByByte.put(0x003E, 0x3E);
        unicodeByByte.put(0x003F, 0x3F);
        unicodeByByte.put(0x0040, 0x40);
        unicodeByByte.put(0x0041, 0x41);
        unicodeByByte.put(0x0042, 0x42);
        unicodeByByte.put(0x0043, 0x43);
        unicodeByByte.put(0x0044, 0x44);
        unicodeByByte.put(0x0045, 0x45);
        unicodeByByte.put(0x0046, 0x46);
        unicodeByByte.put(0x0047, 0x47);
        unicodeByByte.put(0x0048, 0x48);
        unicodeByByte.put(0x0049, 0x49);
        unicodeByByte.put(0x004A, 0x4A);
        unicodeByByte.put(0x004B, 0x4B);
        unicodeByByte.put(0x004C, 0x4C);
        unicodeByByte.put(0x004D, 0x4D);
        unicodeByByte.put(0x004E, 0x4E);
        unicodeByByte.put(0x004F, 0x4F);
        unicodeByByte.put(0x0050, 0x50);
        unicodeByByte.put(0x0051, 0x51);
        unicodeByByte.put(0x0052, 0x52);
        unicodeByByte.put(0x0053, 0x53);
        unicodeByByte.put(0x0054, 0x54);
        unicodeByByte.put(0x0055, 0x55);
        unicodeByByte.put(0x0056, 0x56);
        unicodeByByte.put(0x0057, 0x57);
        unicodeByByte.put(0x0058, 0x58);
        unicodeByByte.put(0x0059, 0x59);
        unicodeByByte.put(0x005A, 0x5A);
        unicodeByByte.put(0x005B, 0x5B);
        unicodeByByte.put(0x005C, 0x5C);
        unicodeByByte.put(0x005D, 0x5D);
        unicodeByByte.put(0x005E, 0x5E);
        unicodeByByte.put(0x005F, 0x5F);
        unicodeByByte.put(0x0060, 0x60);
        unicodeByByte.put(0x0061, 0x61);
        unicodeByByte.put(0x0062, 0x62);
        unicodeByByte.put(0x0063, 0x63);
        unicodeByByte.put(0x0064, 0x64);
        unicodeByByte.put(0x0065, 0x65);
        unicodeByByte.put(0x0066, 0x66);
        unicodeByByte.put(0x0067, 0x67);
        unicodeByByte.put(0x0068, 0x68);
        unicodeByByte.put(0x0069, 0x69);
        unicodeByByte.put(0x006A, 0x6A);
        unicodeByByte.put(0x006B, 0x6B);
        unicodeByByte.put(0x006C, 0x6C);
        unicodeByByte.put(0x006D, 0x6D);
        unicodeByByte.put(0x006E, 0x6E);
        unicodeByByte.put(0x006F, 0x6F);
        unicodeByByte.put(0x0070, 0x70);
        unicodeByByte.put(0x0071, 0x71);
        unicodeByByte.put(0x0072, 0x72);
        unicodeByByte.put(0x0073, 0x73);
        unicodeByByte.put(0x0074, 0x74);
        unicodeByByte.put(0x0075, 0x75);
        unicodeByByte.put(0x0076, 0x76);
        unicodeByByte.put(0x0077, 0x77);
        unicodeByByte.put(0x0078, 0x78);
        unicodeByByte.put(0x0079, 0x79);
        unicodeByByte.put(0x007A, 0x7A);
        unicodeByByte.put(0x007B, 0x7B);
        unicodeByByte.put(0x007C, 0x7C);
        unicodeByByte.put(0x007D, 0x7D);
        unicodeByByte.put(0x007E, 0x7E);
        unicodeByByte.put(0x007F, 0x7F);
        // Bytes 0x80 to 0x9F also map to equal code points, so the table has no gap and no byte
        // value is left without a decoding.
        unicodeByByte.put(0x0080, 0x80);
        unicodeByByte.put(0x0081, 0x81);
        unicodeByByte.put(0x0082, 0x82);
        unicodeByByte.put(0x0083, 0x83);
        unicodeByByte.put(0x0084, 0x84);
        unicodeByByte.put(0x0085, 0x85);
        unicodeByByte.put(0x0086, 0x86);
        unicodeByByte.put(0x0087, 0x87);
        unicodeByByte.put(0x0088, 0x88);
        unicodeByByte.put(0x0089, 0x89);
        unicodeByByte.put(0x008A, 0x8A);
        unicodeByByte.put(0x008B, 0x8B);
        unicodeByByte.put(0x008C, 0x8C);
        unicodeByByte.put(0x008D, 0x8D);
        unicodeByByte.put(0x008E, 0x8E);
        unicodeByByte.put(0x008F, 0x8F);
        unicodeByByte.put(0x0090, 0x90);
        unicodeByByte.put(0x0091, 0x91);
        unicodeByByte.put(0x0092, 0x92);
        unicodeByByte.put(0x0093, 0x93);
        unicodeByByte.put(0x0094, 0x94);
        unicodeByByte.put(0x0095, 0x95);
        unicodeByByte.put(0x0096, 0x96);
        unicodeByByte.put(0x0097, 0x97);
        unicodeByByte.put(0x0098, 0x98);
        unicodeByByte.put(0x0099, 0x99);
        unicodeByByte.put(0x009A, 0x9A);
        unicodeByByte.put(0x009B, 0x9B);
        unicodeByByte.put(0x009C, 0x9C);
        unicodeByByte.put(0x009D, 0x9D);
        unicodeByByte.put(0x009E, 0x9E);
        unicodeByByte.put(0x009F, 0x9F);
        unicodeByByte.put(0x00A0, 0xA0);
        unicodeByByte.put(0x00A1, 0xA1);
        unicodeByByte.put(0x00A2, 0xA2);
        unicodeByByte.put(0x00A3, 0xA3);
        // First entry where byte and code point differ. Byte 0xA4 decodes to 0x20AC, and encoding
        // 0x20AC finds it in byteByUnicode and returns (byte)0xA4, which is -92. Char 0x00A4
        // itself ends up in neither map nor the switch, so it encodes to 0x3F.
        unicodeByByte.put(0x00A4, 0x20AC);
        unicodeByByte.put(0x00A5, 0xA5);
        // Byte 0xA6 decodes to 0x0160, which leaves char 0x00A6 out of byteByUnicode; that is why
        // the fallback switch carries a separate case for 0x00A6.
        unicodeByByte.put(0x00A6, 0x0160);
        unicodeByByte.put(0x00A7, 0xA7);
        // 0xA8 and 0x0161 pair the same way; char 0x00A8 has no switch case, so encoding it gives
        // 0x3F.
        unicodeByByte.put(0x00A8, 0x0161);
        unicodeByByte.put(0x00A9, 0xA9);
        unicodeByByte.put(0x00AA, 0xAA);
        unicodeByByte.put(0x00AB, 0xAB);
        unicodeByByte.put(0x00AC, 0xAC);
        unicodeByByte.put(0x00AD, 0xAD);
        unicodeByByte.put(0x00AE, 0xAE);
        unicodeByByte.put(0x00AF, 0xAF);
        unicodeByByte.put(0x00B0, 0xB0);
        unicodeByByte.put(0x00B1, 0xB1);
        unicodeByByte.put(0x00B2, 0xB2);
        unicodeByByte.put(0x00B3, 0xB3);
        // Bytes 0xB4 and 0xB8 are replaced in the same manner by 0x017D and 0x017E; chars 0x00B4
        // and 0x00B8 then have no exact byte and fall through encode to 0x3F.
        unicodeByByte.put(0x00B4, 0x017D);
        unicodeByByte.put(0x00B5, 0xB5);
        unicodeByByte.put(0x00B6, 0xB6);
        unicodeByByte.put(0x00B7, 0xB7);
        unicodeByByte.put(0x00B8, 0x017E);
        unicodeByByte.put(0x00B9, 0xB9);
        unicodeByByte.put(0x00BA, 0xBA);
        unicodeByByte.put(0x00BB, 0xBB);
        // Bytes 0xBC, 0xBD and 0xBE form the last replaced run, taking 0x0152, 0x0153 and 0x0178;
        // their own code points 0x00BC to 0x00BE encode to 0x3F.
        unicodeByByte.put(0x00BC, 0x0152);
        unicodeByByte.put(0x00BD, 0x0153);
        unicodeByByte.put(0x00BE, 0x0178);
        unicodeByByte.put(0x00BF, 0xBF);
        // From 0xC0 to 0xFF the identity mapping holds without exception, so a char in that range
        // encodes to its own value, for example 0xE9 to (byte)0xE9, which is -23.
        unicodeByByte.put(0x00C0, 0xC0);
        unicodeByByte.put(0x00C1, 0xC1);
        unicodeByByte.put(0x00C2, 0xC2);
        unicodeByByte.put(0x00C3, 0xC3);
        unicodeByByte.put(0x00C4, 0xC4);
        unicodeByByte.put(0x00C5, 0xC5);
        unicodeByByte.put(0x00C6, 0xC6);
        unicodeByByte.put(0x00C7, 0xC7);
        unicodeByByte.put(0x00C8, 0xC8);
        unicodeByByte.put(0x00C9, 0xC9);
        unicodeByByte.put(0x00CA, 0xCA);
        unicodeByByte.put(0x00CB, 0xCB);
        unicodeByByte.put(0x00CC, 0xCC);
        unicodeByByte.put(0x00CD, 0xCD);
        unicodeByByte.put(0x00CE, 0xCE);
        unicodeByByte.put(0x00CF, 0xCF);
        unicodeByByte.put(0x00D0, 0xD0);
        unicodeByByte.put(0x00D1, 0xD1);
        unicodeByByte.put(0x00D2, 0xD2);
        unicodeByByte.put(0x00D3, 0xD3);
        unicodeByByte.put(0x00D4, 0xD4);
        unicodeByByte.put(0x00D5, 0xD5);
        unicodeByByte.put(0x00D6, 0xD6);
        unicodeByByte.put(0x00D7, 0xD7);
        unicodeByByte.put(0x00D8, 0xD8);
        unicodeByByte.put(0x00D9, 0xD9);
        unicodeByByte.put(0x00DA, 0xDA);
        unicodeByByte.put(0x00DB, 0xDB);
        unicodeByByte.put(0x00DC, 0xDC);
        unicodeByByte.put(0x00DD, 0xDD);
        unicodeByByte.put(0x00DE, 0xDE);
        unicodeByByte.put(0x00DF, 0xDF);
        unicodeByByte.put(0x00E0, 0xE0);
        unicodeByByte.put(0x00E1, 0xE1);
        unicodeByByte.put(0x00E2, 0xE2);
        unicodeByByte.put(0x00E3, 0xE3);
        unicodeByByte.put(0x00E4, 0xE4);
        unicodeByByte.put(0x00E5, 0xE5);
        unicodeByByte.put(0x00E6, 0xE6);
        unicodeByByte.put(0x00E7, 0xE7);
        unicodeByByte.put(0x00E8, 0xE8);
        unicodeByByte.put(0x00E9, 0xE9);
        unicodeByByte.put(0x00EA, 0xEA);
        unicodeByByte.put(0x00EB, 0xEB);
        unicodeByByte.put(0x00EC, 0xEC);
        unicodeByByte.put(0x00ED, 0xED);
        unicodeByByte.put(0x00EE, 0xEE);
        unicodeByByte.put(0x00EF, 0xEF);
        unicodeByByte.put(0x00F0, 0xF0);
        unicodeByByte.put(0x00F1, 0xF1);
        unicodeByByte.put(0x00F2, 0xF2);
        unicodeByByte.put(0x00F3, 0xF3);
        unicodeByByte.put(0x00F4, 0xF4);
        unicodeByByte.put(0x00F5, 0xF5);
        unicodeByByte.put(0x00F6, 0xF6);
        unicodeByByte.put(0x00F7, 0xF7);
        unicodeByByte.put(0x00F8, 0xF8);
        unicodeByByte.put(0x00F9, 0xF9);
        unicodeByByte.put(0x00FA, 0xFA);
        unicodeByByte.put(0x00FB, 0xFB);
        unicodeByByte.put(0x00FC, 0xFC);
        unicodeByByte.put(0x00FD, 0xFD);
        unicodeByByte.put(0x00FE, 0xFE);
        unicodeByByte.put(0x00FF, 0xFF);
        // This loop must run after all 256 puts: moved earlier, byteByUnicode would lack entries
        // and encode would send characters of the table into the fallback switch. Each pair is
        // stored reversed, code point to byte, so 0x20AC becomes a key with value 0xA4.
        for (Map.Entry<Integer, Integer> item : unicodeByByte.entrySet()){
            // put would overwrite an earlier entry if two bytes shared a code point; the table has
            // no such pair, so the HashMap iteration order has no effect on the result.
            byteByUnicode.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Instances carry no fields of their own; both tables are static, so every instance behaves
     * the same.
     */
    public Latin9Codec()
    {
        // 28605 is the number the class comment gives as the code page; it goes to the base class
        // constructor, and no code in this class reads it.
        super(28605);
    }

    /**
     * Turns one char into one byte and never throws: a table hit gives the exact byte, anything
     * else a substitute. The returned byte does not reveal whether the match was exact or
     * approximate.
     */
    @Override
    protected byte encode(char value)
    {
        // The cast to int is needed because the keys are Integer; a bare char would box to
        // Character, which never equals an Integer, and every lookup would miss. Two lookups are
        // made here, containsKey and then get, on the same key.
        if(byteByUnicode.containsKey((int)value)){
            // byteValue keeps only the low eight bits, so stored values above 0x7F come out
            // negative, for example 0xA4 becomes -92; decode reverses this with its 0xff mask.
            return byteByUnicode.get((int)value).byteValue();
        }
        else
        {
            // символы вне таблицы заменяются близкими ASCII-символами, остальные - '?'
            int b;
            // Reached only for chars absent from byteByUnicode: code points above 0xFF other than
            // the eight substituted ones, plus the eight chars 0x00A4 to 0x00BE whose bytes were
            // given away. No case label below is a key of byteByUnicode, so the table lookup never
            // shadows a case. Every label fits in the char range 0 to 0xFFFF, which the switch on
            // a char requires.
            switch (value)
            {
                // The only case below 0x0100: byte 0xA6 decodes to 0x0160, so char 0x00A6 gets the
                // substitute 0x7C, the ASCII vertical bar, instead of 0x3F.
                case 0x00A6:
                    b = 0x007C;
                    break;
                // From here most cases come in pairs, the even code point giving an uppercase
                // ASCII letter and the following odd one the lowercase, e.g. 0x0100 gives 0x41 'A'
                // and 0x0101 gives 0x61 'a'. Code points skipped in the list, such as 0x0111,
                // reach the default and become 0x3F.
                case 0x0100:
                    b = 0x0041;
                    break;
                case 0x0101:
                    b = 0x0061;
                    break;
                case 0x0102:
                    b = 0x0041;
                    break;
                case 0x0103:
                    b = 0x0061;
                    break;
                case 0x0104:
                    b = 0x0041;
                    break;
                case 0x0105:
                    b = 0x0061;
                    break;
                case 0x0106:
                    b = 0x0043;
                    break;
                case 0x0107:
                    b = 0x0063;
                    break;
                case 0x0108:
                    b = 0x0043;
                    break;
                case 0x0109:
                    b = 0x0063;
                    break;
                case 0x010A:
                    b = 0x0043;
                    break;
                case 0x010B:
                    b = 0x0063;
                    break;
                case 0x010C:
                    b = 0x0043;
                    break;
                case 0x010D:
                    b = 0x0063;
                    break;
                case 0x010E:
                    b = 0x0044;
                    break;
                case 0x010F:
                    b = 0x0064;
                    break;
                // The only case whose result lies above 0x7F: 0x0110 becomes byte 0xD0, returned
                // as -48. Decoding that byte gives 0x00D0, not 0x0110, so this substitution, like
                // every other one in the switch, does not survive a round trip.
                case 0x0110:
                    b = 0x00D0;
                    break;
                case 0x0112:
                    b = 0x0045;
                    break;
                case 0x0113:
                    b = 0x0065;
                    break;
                case 0x0114:
                    b = 0x0045;
                    break;
                case 0x0115:
                    b = 0x0065;
                    break;
                case 0x0116:
                    b = 0x0045;
                    break;
                case 0x0117:
                    b = 0x0065;
                    break;
                case 0x0118:
                    b = 0x0045;
                    break;
                case 0x0119:
                    b = 0x0065;
                    break;
                case 0x011A:
                    b = 0x0045;
                    break;
                case 0x011B:
                    b = 0x0065;
                    break;
                case 0x011C:
                    b = 0x0047;
                    break;
                case 0x011D:
                    b = 0x0067;
                    break;
                case 0x011E:
                    b = 0x0047;
                    break;
                case 0x011F:
                    b = 0x0067;
                    break;
                case 0x0120:
                    b = 0x0047;
                    break;
                case 0x0121:
                    b = 0x0067;
                    break;
                case 0x0122:
                    b = 0x0047;
                    break;
                case 0x0123:
                    b = 0x0067;
                    break;
                case 0x0124:
                    b = 0x0048;
                    break;
                case 0x0125:
                    b = 0x0068;
                    break;
                case 0x0126:
                    b = 0x0048;
                    break;
                case 0x0127:
                    b = 0x0068;
                    break;
                case 0x0128:
                    b = 0x0049;
                    break;
                case 0x0129:
                    b = 0x0069;
                    break;
                case 0x012A:
                    b = 0x0049;
                    break;
                case 0x012B:
                    b = 0x0069;
                    break;
                case 0x012C:
                    b = 0x0049;
                    break;
                case 0x012D:
                    b = 0x0069;
                    break;
                case 0x012E:
                    b = 0x0049;
                    break;
                case 0x012F:
                    b = 0x0069;
                    break;
                // 0x0132 and 0x0133, between this pair and 0x0134, have no case and encode to
                // 0x3F.
                case 0x0130:
                    b = 0x0049;
                    break;
                case 0x0131:
                    b = 0x0069;
                    break;
                case 0x0134:
                    b = 0x004A;
                    break;
                case 0x0135:
                    b = 0x006A;
                    break;
                case 0x0136:
                    b = 0x004B;
                    break;
                case 0x0137:
                    b = 0x006B;
                    break;
                // 0x0138 has no uppercase partner and maps to 0x6B like 0x0137 before it. This
                // shifts the pattern: in the following run, up to 0x0148, the uppercase letter
                // sits on the odd code point, e.g. 0x0139 gives 0x4C 'L' and 0x013A gives 0x6C
                // 'l'.
                case 0x0138:
                    b = 0x006B;
                    break;
                case 0x0139:
                    b = 0x004C;
                    break;
                case 0x013A:
                    b = 0x006C;
                    break;
                case 0x013B:
                    b = 0x004C;
                    break;
                case 0x013C:
                    b = 0x006C;
                    break;
                case 0x013D:
                    b = 0x004C;
                    break;
                case 0x013E:
                    b = 0x006C;
                    break;
                // 0x013F and 0x0140 are skipped, so they encode to 0x3F rather than to a letter.
                case 0x0141:
                    b = 0x004C;
                    break;
                case 0x0142:
                    b = 0x006C;
                    break;
                case 0x0143:
                    b = 0x004E;
                    break;
                case 0x0144:
                    b = 0x006E;
                    break;
                case 0x0145:
                    b = 0x004E;
                    break;
                case 0x0146:
                    b = 0x006E;
                    break;
                case 0x0147:
                    b = 0x004E;
                    break;
                case 0x0148:
                    b = 0x006E;
                    break;
                // 0x0149 has no case, so it encodes to 0x3F; with 0x014A the uppercase letter is
                // back on the even code point.
                case 0x014A:
                    b = 0x004E;
                    break;
                case 0x014B:
                    b = 0x006E;
                    break;
                case 0x014C:
                    b = 0x004F;
                    break;
                case 0x014D:
                    b = 0x006F;
                    break;
                case 0x014E:
                    b = 0x004F;
                    break;
                case 0x014F:
                    b = 0x006F;
                    break;
                case 0x0150:
                    b = 0x004F;
                    break;
                case 0x0151:
                    b = 0x006F;
                    break;
                case 0x0154:
                    b = 0x0052;
                    break;
                case 0x0155:
                    b = 0x0072;
                    break;
                case 0x0156:
                    b = 0x0052;
                    break;
                case 0x0157:
                    b = 0x0072;
                    break;
                case 0x0158:
                    b = 0x0052;
                    break;
                case 0x0159:
                    b = 0x0072;
                    break;
                case 0x015A:
                    b = 0x0053;
                    break;
                case 0x015B:
                    b = 0x0073;
                    break;
                case 0x015C:
                    b = 0x0053;
                    break;
                case 0x015D:
                    b = 0x0073;
                    break;
                case 0x015E:
                    b = 0x0053;
                    break;
                case 0x015F:
                    b = 0x0073;
                    break;
                case 0x0162:
                    b = 0x0054;
                    break;
                case 0x0163:
                    b = 0x0074;
                    break;
                case 0x0164:
                    b = 0x0054;
                    break;
                case 0x0165:
                    b = 0x0074;
                    break;
                case 0x0166:
                    b = 0x0054;
                    break;
                case 0x0167:
                    b = 0x0074;
                    break;
                case 0x0168:
                    b = 0x0054;
                    break;
                case 0x0169:
                    b = 0x0074;
                    break;
                case 0x016A:
                    b = 0x0055;
                    break;
                case 0x016B:
                    b = 0x0075;
                    break;
                case 0x016C:
                    b = 0x0055;
                    break;
                case 0x016D:
                    b = 0x0075;
                    break;
                case 0x016E:
                    b = 0x0055;
                    break;
                case 0x016F:
                    b = 0x0075;
                    break;
                case 0x0170:
                    b = 0x0055;
                    break;
                case 0x0171:
                    b = 0x0075;
                    break;
                case 0x0172:
                    b = 0x0055;
                    break;
                case 0x0173:
                    b = 0x0075;
                    break;
                case 0x0174:
                    b = 0x0057;
                    break;
                case 0x0175:
                    b = 0x0077;
                    break;
                case 0x0176:
                    b = 0x0059;
                    break;
                case 0x0177:
                    b = 0x0079;
                    break;
                case 0x0179:
                    b = 0x005A;
                    break;
                case 0x017A:
                    b = 0x007A;
                    break;
                case 0x017B:
                    b = 0x005A;
                    break;
                case 0x017C:
                    b = 0x007A;
                    break;
                // Beyond 0x017F the cases thin out to scattered single code points instead of
                // complete runs; each still yields an ASCII letter, e.g. 0x0180 gives 0x62 'b' and
                // 0x0189 gives 0x44 'D'.
                case 0x0180:
                    b = 0x0062;
                    break;
                case 0x0189:
                    b = 0x0044;
                    break;
                case 0x0191:
                    b = 0x0046;
                    break;
                case 0x0192:
                    b = 0x0066;
                    break;
                case 0x0197:
                    b = 0x0049;
                    break;
                case 0x019A:
                    b = 0x006C;
                    break;
                case 0x019F:
                    b = 0x004F;
                    break;
                case 0x01A0:
                    b = 0x004F;
                    break;
                case 0x01A1:
                    b = 0x006F;
                    break;
                case 0x01AB:
                    b = 0x0074;
                    break;
                case 0x01AE:
                    b = 0x0054;
                    break;
                case 0x01AF:
                    b = 0x0055;
                    break;
                case 0x01B0:
                    b = 0x0075;
                    break;
                case 0x01B6:
                    b = 0x007A;
                    break;
                case 0x01CD:
                    b = 0x0041;
                    break;
                case 0x01CE:
                    b = 0x0061;
                    break;
                case 0x01CF:
                    b = 0x0049;
                    break;
                case 0x01D0:
                    b = 0x0069;
                    break;
                case 0x01D1:
                    b = 0x004F;
                    break;
                case 0x01D2:
                    b = 0x006F;
                    break;
                case 0x01D3:
                    b = 0x0055;
                    break;
                case 0x01D4:
                    b = 0x0075;
                    break;
                case 0x01D5:
                    b = 0x0055;
                    break;
                case 0x01D6:
                    b = 0x0075;
                    break;
                case 0x01D7:
                    b = 0x0055;
                    break;
                case 0x01D8:
                    b = 0x0075;
                    break;
                case 0x01D9:
                    b = 0x0055;
                    break;
                case 0x01DA:
                    b = 0x0075;
                    break;
                case 0x01DB:
                    b = 0x0055;
                    break;
                case 0x01DC:
                    b = 0x0075;
                    break;
                // 0x01DD is skipped between 0x01DC and 0x01DE, and 0x01E0 to 0x01E3 are skipped
                // after 0x01DF; all of them encode to 0x3F.
                case 0x01DE:
                    b = 0x0041;
                    break;
                case 0x01DF:
                    b = 0x0061;
                    break;
                case 0x01E4:
                    b = 0x0047;
                    break;
                case 0x01E5:
                    b = 0x0067;
                    break;
                case 0x01E6:
                    b = 0x0047;
                    break;
                case 0x01E7:
                    b = 0x0067;
                    break;
                case 0x01E8:
                    b = 0x004B;
                    break;
                case 0x01E9:
                    b = 0x006B;
                    break;
                case 0x01EA:
                    b = 0x004F;
                    break;
                case 0x01EB:
                    b = 0x006F;
                    break;
                case 0x01EC:
                    b = 0x004F;
                    break;
                case 0x01ED:
                    b = 0x006F;
                    break;
                case 0x01F0:
                    b = 0x006A;
                    break;
                // From 0x0261 onward the targets turn mostly to ASCII punctuation, e.g. 0x02B9
                // gives 0x27 and 0x02BA gives 0x22.
                case 0x0261:
                    b = 0x0067;
                    break;
                case 0x02B9:
                    b = 0x0027;
                    break;
                case 0x02BA:
                    b = 0x0022;
                    break;
                case 0x02BC:
                    b = 0x0027;
                    break;
                case 0x02C4:
                    b = 0x005E;
                    break;
                case 0x02C6:
                    b = 0x005E;
                    break;
                case 0x02C8:
                    b = 0x0027;
                    break;
                case 0x02CB:
                    b = 0x0060;
                    break;
                case 0x02CD:
                    b = 0x005F;
                    break;
                case 0x02DC:
                    b = 0x007E;
                    break;
                // Each of these code points still produces a byte of its own, so 0x0300 inside a
                // string adds a 0x60 byte at its position rather than being dropped or merged with
                // the previous char.
                case 0x0300:
                    b = 0x0060;
                    break;
                case 0x0302:
                    b = 0x005E;
                    break;
                case 0x0303:
                    b = 0x007E;
                    break;
                case 0x030E:
                    b = 0x0022;
                    break;
                case 0x0331:
                    b = 0x005F;
                    break;
                case 0x0332:
                    b = 0x005F;
                    break;
                // 0x2000 through 0x2006 all become 0x20, the ASCII space; 0x2007 to 0x200F have no
                // case and become 0x3F.
                case 0x2000:
                    b = 0x0020;
                    break;
                case 0x2001:
                    b = 0x0020;
                    break;
                case 0x2002:
                    b = 0x0020;
                    break;
                case 0x2003:
                    b = 0x0020;
                    break;
                case 0x2004:
                    b = 0x0020;
                    break;
                case 0x2005:
                    b = 0x0020;
                    break;
                case 0x2006:
                    b = 0x0020;
                    break;
                // 0x2010 to 0x2014 become 0x2D except 0x2012, which has no case and becomes 0x3F.
                case 0x2010:
                    b = 0x002D;
                    break;
                case 0x2011:
                    b = 0x002D;
                    break;
                case 0x2013:
                    b = 0x002D;
                    break;
                case 0x2014:
                    b = 0x002D;
                    break;
                // 0x201B, between 0x201A and 0x201C, has no case and becomes 0x3F.
                case 0x2018:
                    b = 0x0027;
                    break;
                case 0x2019:
                    b = 0x0027;
                    break;
                case 0x201A:
                    b = 0x002C;
                    break;
                case 0x201C:
                    b = 0x0022;
                    break;
                case 0x201D:
                    b = 0x0022;
                    break;
                case 0x201E:
                    b = 0x0022;
                    break;
                case 0x2022:
                    b = 0x002E;
                    break;
                // Every substitute is one byte, so 0x2026 becomes a single 0x2E; the number of
                // bytes produced always equals the number of chars passed to encode.
                case 0x2026:
                    b = 0x002E;
                    break;
                case 0x2032:
                    b = 0x0027;
                    break;
                case 0x2035:
                    b = 0x0060;
                    break;
                case 0x2039:
                    b = 0x003C;
                    break;
                case 0x203A:
                    b = 0x003E;
                    break;
                // 0x2122 keeps only one letter, 0x54 'T'.
                case 0x2122:
                    b = 0x0054;
                    break;
                // From 0xFF01 to 0xFF5E each case subtracts a fixed 0xFEE0, so 0xFF01 gives 0x21
                // and 0xFF5E gives 0x7E.
                case 0xFF01:
                    b = 0x0021;
                    break;
                case 0xFF02:
                    b = 0x0022;
                    break;
                case 0xFF03:
                    b = 0x0023;
                    break;
                case 0xFF04:
                    b = 0x0024;
                    break;
                case 0xFF05:
                    b = 0x0025;
                    break;
                case 0xFF06:
                    b = 0x0026;
                    break;
                case 0xFF07:
                    b = 0x0027;
                    break;
                case 0xFF08:
                    b = 0x0028;
                    break;
                case 0xFF09:
                    b = 0x0029;
                    break;
                case 0xFF0A:
                    b = 0x002A;
                    break;
                case 0xFF0B:
                    b = 0x002B;
                    break;
                case 0xFF0C:
                    b = 0x002C;
                    break;
                case 0xFF0D:
                    b = 0x002D;
                    break;
                case 0xFF0E:
                    b = 0x002E;
                    break;
                case 0xFF0F:
                    b = 0x002F;
                    break;
                case 0xFF10:
                    b = 0x0030;
                    break;
                case 0xFF11:
                    b = 0x0031;
                    break;
                case 0xFF12:
                    b = 0x0032;
                    break;
                case 0xFF13:
                    b = 0x0033;
                    break;
                case 0xFF14:
                    b = 0x0034;
                    break;
                case 0xFF15:
                    b = 0x0035;
                    break;
                case 0xFF16:
                    b = 0x0036;
                    break;
                case 0xFF17:
                    b = 0x0037;
                    break;
                case 0xFF18:
                    b = 0x0038;
                    break;
                case 0xFF19:
                    b = 0x0039;
                    break;
                case 0xFF1A:
                    b = 0x003A;
                    break;
                case 0xFF1B:
                    b = 0x003B;
                    break;
                case 0xFF1C:
                    b = 0x003C;
                    break;
                case 0xFF1D:
                    b = 0x003D;
                    break;
                case 0xFF1E:
                    b = 0x003E;
                    break;
                // 0xFF1F is the one code point in the 0xFF01 to 0xFF5E span without a case; it
                // reaches the default, whose 0x3F equals what the offset would give, since 0xFF1F
                // minus 0xFEE0 is 0x3F.
                case 0xFF20:
                    b = 0x0040;
                    break;
                case 0xFF21:
                    b = 0x0041;
                    break;
                case 0xFF22:
                    b = 0x0042;
                    break;
                case 0xFF23:
                    b = 0x0043;
                    break;
                case 0xFF24:
                    b = 0x0044;
                    break;
                case 0xFF25:
                    b = 0x0045;
                    break;
                case 0xFF26:
                    b = 0x0046;
                    break;
                case 0xFF27:
                    b = 0x0047;
                    break;
                case 0xFF28:
                    b = 0x0048;
                    break;
                case 0xFF29:
                    b = 0x0049;
                    break;
                case 0xFF2A:
                    b = 0x004A;
                    break;
                case 0xFF2B:
                    b = 0x004B;
                    break;
                case 0xFF2C:
                    b = 0x004C;
                    break;
                case 0xFF2D:
                    b = 0x004D;
                    break;
                case 0xFF2E:
                    b = 0x004E;
                    break;
                case 0xFF2F:
                    b = 0x004F;
                    break;
                case 0xFF30:
                    b = 0x0050;
                    break;
                case 0xFF31:
                    b = 0x0051;
                    break;
                case 0xFF32:
                    b = 0x0052;
                    break;
                case 0xFF33:
                    b = 0x0053;
                    break;
                case 0xFF34:
                    b = 0x0054;
                    break;
                case 0xFF35:
                    b = 0x0055;
                    break;
                case 0xFF36:
                    b = 0x0056;
                    break;
                case 0xFF37:
                    b = 0x0057;
                    break;
                case 0xFF38:
                    b = 0x0058;
                    break;
                case 0xFF39:
                    b = 0x0059;
                    break;
                case 0xFF3A:
                    b = 0x005A;
                    break;
                case 0xFF3B:
                    b = 0x005B;
                    break;
                case 0xFF3C:
                    b = 0x005C;
                    break;
                case 0xFF3D:
                    b = 0x005D;
                    break;
                case 0xFF3E:
                    b = 0x005E;
                    break;
                case 0xFF3F:
                    b = 0x005F;
                    break;
                case 0xFF40:
                    b = 0x0060;
                    break;
                case 0xFF41:
                    b = 0x0061;
                    break;
                case 0xFF42:
                    b = 0x0062;
                    break;
                case 0xFF43:
                    b = 0x0063;
                    break;
                case 0xFF44:
                    b = 0x0064;
                    break;
                case 0xFF45:
                    b = 0x0065;
                    break;
                case 0xFF46:
                    b = 0x0066;
                    break;
                case 0xFF47:
                    b = 0x0067;
                    break;
                case 0xFF48:
                    b = 0x0068;
                    break;
                case 0xFF49:
                    b = 0x0069;
                    break;
                case 0xFF4A:
                    b = 0x006A;
                    break;
                case 0xFF4B:
                    b = 0x006B;
                    break;
                case 0xFF4C:
                    b = 0x006C;
                    break;
                case 0xFF4D:
                    b = 0x006D;
                    break;
                case 0xFF4E:
                    b = 0x006E;
                    break;
                case 0xFF4F:
                    b = 0x006F;
                    break;
                case 0xFF50:
                    b = 0x0070;
                    break;
                case 0xFF51:
                    b = 0x0071;
                    break;
                case 0xFF52:
                    b = 0x0072;
                    break;
                case 0xFF53:
                    b = 0x0073;
                    break;
                case 0xFF54:
                    b = 0x0074;
                    break;
                case 0xFF55:
                    b = 0x0075;
                    break;
                case 0xFF56:
                    b = 0x0076;
                    break;
                case 0xFF57:
                    b = 0x0077;
                    break;
                case 0xFF58:
                    b = 0x0078;
                    break;
                case 0xFF59:
                    b = 0x0079;
                    break;
                case 0xFF5A:
                    b = 0x007A;
                    break;
                case 0xFF5B:
                    b = 0x007B;
                    break;
                case 0xFF5C:
                    b = 0x007C;
                    break;
                case 0xFF5D:
                    b = 0x007D;
                    break;
                case 0xFF5E:
                    b = 0x007E;
                    break;
                // Anything else becomes 0x3F, including each surrogate half, since encode sees one
                // char at a time. That byte is the same as an encoded literal 0x3F, so the output
                // alone cannot show that a char was lost.
                default:
                    b = 0x003F;
                    break;
            }
            // b is assigned on every path, including the default, so definite assignment holds.
            // The narrowing cast leaves every value up to 0x7E unchanged and turns 0xD0 into -48.
            return (byte)b;
        }
    }

    /**
     * Maps any byte to a char and never fails, because every one of the 256 possible keys exists
     * in unicodeByByte.
     */
    @Override
    protected char decode(byte value)
    {
        // A Java byte is signed, so 0xA4 arrives as -92; masking with 0xff turns it into 164 for
        // the lookup. Without the mask every byte above 0x7F would miss, get would return null and
        // the unboxing would throw NullPointerException. The largest value, 0x20AC, fits in a
        // char.
        return (char)(int)unicodeByByte.get(value & 0xff);
    }
}
