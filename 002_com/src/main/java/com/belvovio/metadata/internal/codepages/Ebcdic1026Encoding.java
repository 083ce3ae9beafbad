/*
 * Converts between single bytes and chars through one fixed table of 256 byte-to-char pairs, held
 * in two static maps that every instance shares. The static initializer fills the byte-to-char map
 * first and then derives the char-to-byte map from its entries, so both maps are complete before
 * any constructor or override runs. encode tries the reverse map, then a switch that sends some
 * further chars onto bytes the table already uses, and otherwise returns 0x6F. decode masks the
 * signed byte to 0..255 and reads the forward map. Neither override keeps any state between calls,
 * so results depend only on the argument.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes and decodes characters using EBCDIC 1026 cp
 */
public class Ebcdic1026Encoding extends SingleByteEncoding
{
    /**
     * cp 1026 map
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<>();

    /**
     * cp 1026 reverse map
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<>();

    /**
     * Initializes maps data
     */
    static
    {
        // Keys run without a gap from 0x00 to 0xFF, with one put each, so the forward map holds
        // exactly 256 entries and every byte value has a char. decode depends on this: removing or
        // skipping a key here would make decode fail for that byte instead of returning a char.
        // Every value is at most 0x0131 or 0x015F and so fits in a char, which lets decode cast
        // without truncation. Upper- and lower-case hex digits in the values are equivalent.
        byteToCharMap.put(0x00, 0x0000);
        byteToCharMap.put(0x01, 0x0001);
        byteToCharMap.put(0x02, 0x0002);
        byteToCharMap.put(0x03, 0x0003);
        byteToCharMap.put(0x04, 0x009C);
        byteToCharMap.put(0x05, 0x0009);
        byteToCharMap.put(0x06, 0x0086);
        byteToCharMap.put(0x07, 0x007F);
        byteToCharMap.put(0x08, 0x0097);
        byteToCharMap.put(0x09, 0x008D);
        byteToCharMap.put(0x0A, 0x008E);
        byteToCharMap.put(0x0B, 0x000B);
        byteToCharMap.put(0x0C, 0x000C);
        byteToCharMap.put(0x0D, 0x000D);
        byteToCharMap.put(0x0E, 0x000E);
        byteToCharMap.put(0x0F, 0x000F);
        byteToCharMap.put(0x10, 0x0010);
        byteToCharMap.put(0x11, 0x0011);
        byteToCharMap.put(0x12, 0x0012);
        byteToCharMap.put(0x13, 0x0013);
        byteToCharMap.put(0x14, 0x009D);
        byteToCharMap.put(0x15, 0x0085);
        byteToCharMap.put(0x16, 0x0008);
        byteToCharMap.put(0x17, 0x0087);
        byteToCharMap.put(0x18, 0x0018);
        byteToCharMap.put(0x19, 0x0019);
        byteToCharMap.put(0x1A, 0x0092);
        byteToCharMap.put(0x1B, 0x008F);
        byteToCharMap.put(0x1C, 0x001C);
        byteToCharMap.put(0x1D, 0x001D);
        byteToCharMap.put(0x1E, 0x001E);
        byteToCharMap.put(0x1F, 0x001F);
        byteToCharMap.put(0x20, 0x0080);
        byteToCharMap.put(0x21, 0x0081);
        byteToCharMap.put(0x22, 0x0082);
        byteToCharMap.put(0x23, 0x0083);
        byteToCharMap.put(0x24, 0x0084);
        byteToCharMap.put(0x25, 0x000A);
        byteToCharMap.put(0x26, 0x0017);
        byteToCharMap.put(0x27, 0x001B);
        byteToCharMap.put(0x28, 0x0088);
        byteToCharMap.put(0x29, 0x0089);
        byteToCharMap.put(0x2A, 0x008A);
        byteToCharMap.put(0x2B, 0x008B);
        byteToCharMap.put(0x2C, 0x008C);
        byteToCharMap.put(0x2D, 0x0005);
        byteToCharMap.put(0x2E, 0x0006);
        byteToCharMap.put(0x2F, 0x0007);
        byteToCharMap.put(0x30, 0x0090);
        byteToCharMap.put(0x31, 0x0091);
        byteToCharMap.put(0x32, 0x0016);
        byteToCharMap.put(0x33, 0x0093);
        byteToCharMap.put(0x34, 0x0094);
        byteToCharMap.put(0x35, 0x0095);
        byteToCharMap.put(0x36, 0x0096);
        byteToCharMap.put(0x37, 0x0004);
        byteToCharMap.put(0x38, 0x0098);
        byteToCharMap.put(0x39, 0x0099);
        byteToCharMap.put(0x3A, 0x009A);
        byteToCharMap.put(0x3B, 0x009B);
        byteToCharMap.put(0x3C, 0x0014);
        byteToCharMap.put(0x3D, 0x0015);
        byteToCharMap.put(0x3E, 0x009E);
        byteToCharMap.put(0x3F, 0x001A);
        byteToCharMap.put(0x40, 0x0020);
        byteToCharMap.put(0x41, 0x00A0);
        byteToCharMap.put(0x42, 0x00E2);
        byteToCharMap.put(0x43, 0x00E4);
        byteToCharMap.put(0x44, 0x00E0);
        byteToCharMap.put(0x45, 0x00E1);
        byteToCharMap.put(0x46, 0x00E3);
        byteToCharMap.put(0x47, 0x00E5);
        byteToCharMap.put(0x48, 0x007B);
        byteToCharMap.put(0x49, 0x00F1);
        byteToCharMap.put(0x4A, 0x00C7);
        byteToCharMap.put(0x4B, 0x002E);
        byteToCharMap.put(0x4C, 0x003C);
        byteToCharMap.put(0x4D, 0x0028);
        byteToCharMap.put(0x4E, 0x002B);
        byteToCharMap.put(0x4F, 0x0021);
        byteToCharMap.put(0x50, 0x0026);
        byteToCharMap.put(0x51, 0x00E9);
        byteToCharMap.put(0x52, 0x00EA);
        byteToCharMap.put(0x53, 0x00EB);
        byteToCharMap.put(0x54, 0x00E8);
        byteToCharMap.put(0x55, 0x00ED);
        byteToCharMap.put(0x56, 0x00EE);
        byteToCharMap.put(0x57, 0x00EF);
        byteToCharMap.put(0x58, 0x00EC);
        byteToCharMap.put(0x59, 0x00DF);
        byteToCharMap.put(0x5A, 0x011E);
        byteToCharMap.put(0x5B, 0x0130);
        byteToCharMap.put(0x5C, 0x002A);
        byteToCharMap.put(0x5D, 0x0029);
        byteToCharMap.put(0x5E, 0x003B);
        byteToCharMap.put(0x5F, 0x005E);
        byteToCharMap.put(0x60, 0x002D);
        byteToCharMap.put(0x61, 0x002F);
        byteToCharMap.put(0x62, 0x00C2);
        byteToCharMap.put(0x63, 0x00C4);
        byteToCharMap.put(0x64, 0x00C0);
        byteToCharMap.put(0x65, 0x00C1);
        byteToCharMap.put(0x66, 0x00C3);
        byteToCharMap.put(0x67, 0x00C5);
        byteToCharMap.put(0x68, 0x005B);
        byteToCharMap.put(0x69, 0x00D1);
        byteToCharMap.put(0x6A, 0x015F);
        byteToCharMap.put(0x6B, 0x002C);
        byteToCharMap.put(0x6C, 0x0025);
        byteToCharMap.put(0x6D, 0x005F);
        byteToCharMap.put(0x6E, 0x003E);
        byteToCharMap.put(0x6F, 0x003F);
        byteToCharMap.put(0x70, 0x00F8);
        byteToCharMap.put(0x71, 0x00C9);
        byteToCharMap.put(0x72, 0x00CA);
        byteToCharMap.put(0x73, 0x00CB);
        byteToCharMap.put(0x74, 0x00C8);
        byteToCharMap.put(0x75, 0x00CD);
        byteToCharMap.put(0x76, 0x00CE);
        byteToCharMap.put(0x77, 0x00CF);
        byteToCharMap.put(0x78, 0x00CC);
        byteToCharMap.put(0x79, 0x0131);
        byteToCharMap.put(0x7A, 0x003A);
        byteToCharMap.put(0x7B, 0x00D6);
        byteToCharMap.put(0x7C, 0x015E);
        byteToCharMap.put(0x7D, 0x0027);
        byteToCharMap.put(0x7E, 0x003D);
        byteToCharMap.put(0x7F, 0x00DC);
        byteToCharMap.put(0x80, 0x00D8);
        byteToCharMap.put(0x81, 0x0061);
        byteToCharMap.put(0x82, 0x0062);
        byteToCharMap.put(0x83, 0x0063);
        byteToCharMap.put(0x84, 0x0064);
        byteToCharMap.put(0x85, 0x0065);
        byteToCharMap.put(0x86, 0x0066);
        byteToCharMap.put(0x87, 0x0067);
        byteToCharMap.put(0x88, 0x0068);
        byteToCharMap.put(0x89, 0x0069);
        byteToCharMap.put(0x8A, 0x00AB);
        byteToCharMap.put(0x8B, 0x00BB);
        byteToCharMap.put(0x8C, 0x007D);
        byteToCharMap.put(0x8D, 0x0060);
        byteToCharMap.put(0x8E, 0x00A6);
        byteToCharMap.put(0x8F, 0x00B1);
        byteToCharMap.put(0x90, 0x00B0);
        byteToCharMap.put(0x91, 0x006A);
        byteToCharMap.put(0x92, 0x006B);
        byteToCharMap.put(0x93, 0x006C);
        byteToCharMap.put(0x94, 0x006D);
        byteToCharMap.put(0x95, 0x006E);
        byteToCharMap.put(0x96, 0x006F);
        byteToCharMap.put(0x97, 0x0070);
        byteToCharMap.put(0x98, 0x0071);
        byteToCharMap.put(0x99, 0x0072);
        byteToCharMap.put(0x9A, 0x00AA);
        byteToCharMap.put(0x9B, 0x00BA);
        byteToCharMap.put(0x9C, 0x00E6);
        byteToCharMap.put(0x9D, 0x00B8);
        byteToCharMap.put(0x9E, 0x00C6);
        byteToCharMap.put(0x9F, 0x00A4);
        byteToCharMap.put(0xA0, 0x00B5);
        byteToCharMap.put(0xA1, 0x00F6);
        byteToCharMap.put(0xA2, 0x0073);
        byteToCharMap.put(0xA3, 0x0074);
        byteToCharMap.put(0xA4, 0x0075);
        byteToCharMap.put(0xA5, 0x0076);
        byteToCharMap.put(0xA6, 0x0077);
        byteToCharMap.put(0xA7, 0x0078);
        byteToCharMap.put(0xA8, 0x0079);
        byteToCharMap.put(0xA9, 0x007A);
        byteToCharMap.put(0xAA, 0x00A1);
        byteToCharMap.put(0xAB, 0x00BF);
        byteToCharMap.put(0xAC, 0x005D);
        byteToCharMap.put(0xAD, 0x0024);
        byteToCharMap.put(0xAE, 0x0040);
        byteToCharMap.put(0xAF, 0x00AE);
        byteToCharMap.put(0xB0, 0x00A2);
        byteToCharMap.put(0xB1, 0x00A3);
        byteToCharMap.put(0xB2, 0x00A5);
        byteToCharMap.put(0xB3, 0x00B7);
        byteToCharMap.put(0xB4, 0x00A9);
        byteToCharMap.put(0xB5, 0x00A7);
        byteToCharMap.put(0xB6, 0x00B6);
        byteToCharMap.put(0xB7, 0x00BC);
        byteToCharMap.put(0xB8, 0x00BD);
        byteToCharMap.put(0xB9, 0x00BE);
        byteToCharMap.put(0xBA, 0x00AC);
        byteToCharMap.put(0xBB, 0x007C);
        byteToCharMap.put(0xBC, 0x00AF);
        byteToCharMap.put(0xBD, 0x00A8);
        byteToCharMap.put(0xBE, 0x00B4);
        byteToCharMap.put(0xBF, 0x00D7);
        byteToCharMap.put(0xC0, 0x00E7);
        byteToCharMap.put(0xC1, 0x0041);
        byteToCharMap.put(0xC2, 0x0042);
        byteToCharMap.put(0xC3, 0x0043);
        byteToCharMap.put(0xC4, 0x0044);
        byteToCharMap.put(0xC5, 0x0045);
        byteToCharMap.put(0xC6, 0x0046);
        byteToCharMap.put(0xC7, 0x0047);
        byteToCharMap.put(0xC8, 0x0048);
        byteToCharMap.put(0xC9, 0x0049);
        byteToCharMap.put(0xCA, 0x00AD);
        byteToCharMap.put(0xCB, 0x00F4);
        byteToCharMap.put(0xCC, 0x007E);
        byteToCharMap.put(0xCD, 0x00F2);
        byteToCharMap.put(0xCE, 0x00F3);
        byteToCharMap.put(0xCF, 0x00F5);
        byteToCharMap.put(0xD0, 0x011F);
        byteToCharMap.put(0xD1, 0x004A);
        byteToCharMap.put(0xD2, 0x004B);
        byteToCharMap.put(0xD3, 0x004c);
        byteToCharMap.put(0xD4, 0x004d);
        byteToCharMap.put(0xD5, 0x004e);
        byteToCharMap.put(0xD6, 0x004f);
        byteToCharMap.put(0xD7, 0x0050);
        byteToCharMap.put(0xD8, 0x0051);
        byteToCharMap.put(0xD9, 0x0052);
        byteToCharMap.put(0xDA, 0x00B9);
        byteToCharMap.put(0xDB, 0x00FB);
        byteToCharMap.put(0xDC, 0x005C);
        byteToCharMap.put(0xDD, 0x00F9);
        byteToCharMap.put(0xDE, 0x00FA);
        byteToCharMap.put(0xDF, 0x00FF);
        byteToCharMap.put(0xE0, 0x00FC);
        byteToCharMap.put(0xE1, 0x00F7);
        byteToCharMap.put(0xE2, 0x0053);
        byteToCharMap.put(0xE3, 0x0054);
        byteToCharMap.put(0xE4, 0x0055);
        byteToCharMap.put(0xE5, 0x0056);
        byteToCharMap.put(0xE6, 0x0057);
        byteToCharMap.put(0xE7, 0x0058);
        byteToCharMap.put(0xE8, 0x0059);
        byteToCharMap.put(0xE9, 0x005A);
        byteToCharMap.put(0xEA, 0x00B2);
        byteToCharMap.put(0xEB, 0x00D4);
        byteToCharMap.put(0xEC, 0x0023);
        byteToCharMap.put(0xED, 0x00D2);
        byteToCharMap.put(0xEE, 0x00D3);
        byteToCharMap.put(0xEF, 0x00D5);
        byteToCharMap.put(0xF0, 0x0030);
        byteToCharMap.put(0xF1, 0x0031);
        byteToCharMap.put(0xF2, 0x0032);
        byteToCharMap.put(0xF3, 0x0033);
        byteToCharMap.put(0xF4, 0x0034);
        byteToCharMap.put(0xF5, 0x0035);
        byteToCharMap.put(0xF6, 0x0036);
        byteToCharMap.put(0xF7, 0x0037);
        byteToCharMap.put(0xF8, 0x0038);
        byteToCharMap.put(0xF9, 0x0039);
        byteToCharMap.put(0xFA, 0x00B3);
        byteToCharMap.put(0xFB, 0x00DB);
        byteToCharMap.put(0xFC, 0x0022);
        byteToCharMap.put(0xFD, 0x00D9);
        byteToCharMap.put(0xFE, 0x00DA);
        byteToCharMap.put(0xFF, 0x009F);

        // Builds the reverse map by swapping each pair. It must run after all the puts above,
        // because entries added to the forward map later would never appear here. If two bytes
        // were ever given the same char, only one pair would survive in the reverse map, and which
        // one would depend on HashMap iteration order, so encode would stop being a stable inverse
        // of decode for that char.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet())
        {
            // put overwrites on an equal key, so a repeated char would keep only the last pair
            // iterated.
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Initializes new instance
     */
    public Ebcdic1026Encoding()
    {
        // Passes the code page number 1026 to the SingleByteEncoding constructor. The maps need no
        // per-instance setup, because the static initializer has already run once when the class
        // was first initialized.
        super(1026);
    }

    /**
     * Encodes the character to a byte; characters without a mapping are encoded as 0x6F.
     */
    @Override
    protected byte encode(char c)
    {
        // The char is widened to int and boxed so it matches the Integer keys. Lookup uses value
        // equality, so every char stored as a value in the forward table is found here. Example:
        // char 0x0041 came from the pair 0xC1 -> 0x0041, so it is found and maps to 0xC1. The null
        // char 0x0000 is also in the table and is handled here, not by the fallback.
        if (charToByteMap.containsKey((int) c))
        {
            // Unboxes the stored Integer and narrows it to byte, so table bytes above 0x7F come
            // out negative: 0xC1 (193) becomes -63, which decode masks back to 193. containsKey
            // was checked first, so get does not return null here and the unboxing cannot throw.
            return (byte) (int) charToByteMap.get((int) c);
        }

        // Reached only for chars that are not values in the table. Each case maps one such char
        // onto a byte the forward table already holds, with the byte written in decimal. These
        // mappings work in one direction only: decode of the returned byte gives the table's char,
        // not the input. For example 0xFF21 returns 193, and decoding that byte gives 0x0041. Java
        // rejects duplicate case labels, so each char appears once, but the same returned byte can
        // appear under several cases.
        switch (c)
        {
            // Decimal results above 127 wrap when cast to byte. 252 is returned as -4, and decode
            // masks that back to 252 (0xFC), which the table maps to 0x0022.
            case (char) 0xFF01:
                return (byte) 79;
            case (char) 0xFF02:
                return (byte) 252;
            case (char) 0xFF03:
                return (byte) 236;
            case (char) 0xFF04:
                return (byte) 173;
            case (char) 0xFF05:
                return (byte) 108;
            case (char) 0xFF06:
                return (byte) 80;
            case (char) 0xFF07:
                return (byte) 125;
            // Case order has no effect on the result, because the cases are distinct constants and
            // each one returns at once. A new char can go anywhere in the switch, as long as it is
            // not already a value in the table, since the reverse map would catch it first.
            case (char) 0xFF1c:
                return (byte) 76;
            case (char) 0xFF1d:
                return (byte) 126;
            case (char) 0xFF1e:
                return (byte) 110;
            case (char) 0xFF5b:
                return (byte) 72;
            case (char) 0xFF5c:
                return (byte) 187;
            case (char) 0xFF5d:
                return (byte) 140;
            case (char) 0xFF5e:
                return (byte) 204;
            case (char) 0xFF1a:
                return (byte) 122;
            case (char) 0xFF08:
                return (byte) 77;
            case (char) 0xFF09:
                return (byte) 93;
            case (char) 0xFF0a:
                return (byte) 92;
            case (char) 0xFF0b:
                return (byte) 78;
            case (char) 0xFF0c:
                return (byte) 107;
            case (char) 0xFF0d:
                return (byte) 96;
            case (char) 0xFF0e:
                return (byte) 75;
            case (char) 0xFF0f:
                return (byte) 97;
            case (char) 0xFF1b:
                return (byte) 94;
            // The only case outside the 0xFF00 block apart from the last one. It returns 188
            // (0xBC), which decode turns into 0x00AF from the table.
            case (char) 0x203e:
                return (byte) 188;
            case (char) 0xFF20:
                return (byte) 174;
            case (char) 0xFF21:
                return (byte) 193;
            case (char) 0xFF22:
                return (byte) 194;
            case (char) 0xFF23:
                return (byte) 195;
            case (char) 0xFF24:
                return (byte) 196;
            case (char) 0xFF25:
                return (byte) 197;
            case (char) 0xFF26:
                return (byte) 198;
            case (char) 0xFF27:
                return (byte) 199;
            case (char) 0xFF28:
                return (byte) 200;
            case (char) 0xFF29:
                return (byte) 201;
            case (char) 0xFF2a:
                return (byte) 209;
            case (char) 0xFF2b:
                return (byte) 210;
            case (char) 0xFF2c:
                return (byte) 211;
            case (char) 0xFF2d:
                return (byte) 212;
            case (char) 0xFF2e:
                return (byte) 213;
            case (char) 0xFF2f:
                return (byte) 214;
            case (char) 0xFF30:
                return (byte) 215;
            case (char) 0xFF31:
                return (byte) 216;
            case (char) 0xFF32:
                return (byte) 217;
            case (char) 0xFF33:
                return (byte) 226;
            case (char) 0xFF34:
                return (byte) 227;
            case (char) 0xFF35:
                return (byte) 228;
            case (char) 0xFF36:
                return (byte) 229;
            case (char) 0xFF37:
                return (byte) 230;
            case (char) 0xFF38:
                return (byte) 231;
            case (char) 0xFF39:
                return (byte) 232;
            case (char) 0xFF3a:
                return (byte) 233;
            case (char) 0xFF3b:
                return (byte) 104;
            case (char) 0xFF3c:
                return (byte) 220;
            case (char) 0xFF3d:
                return (byte) 172;
            case (char) 0xFF3e:
                return (byte) 95;
            case (char) 0xFF3f:
                return (byte) 109;
            case (char) 0xFF40:
                return (byte) 141;
            case (char) 0xFF41:
                return (byte) 129;
            case (char) 0xFF42:
                return (byte) 130;
            case (char) 0xFF43:
                return (byte) 131;
            case (char) 0xFF44:
                return (byte) 132;
            case (char) 0xFF45:
                return (byte) 133;
            case (char) 0xFF46:
                return (byte) 134;
            case (char) 0xFF47:
                return (byte) 135;
            case (char) 0xFF48:
                return (byte) 136;
            case (char) 0xFF49:
                return (byte) 137;
            case (char) 0xFF4a:
                return (byte) 145;
            case (char) 0xFF4b:
                return (byte) 146;
            case (char) 0xFF4c:
                return (byte) 147;
            case (char) 0xFF4d:
                return (byte) 148;
            case (char) 0xFF4e:
                return (byte) 149;
            case (char) 0xFF4f:
                return (byte) 150;
            case (char) 0xFF50:
                return (byte) 151;
            case (char) 0xFF51:
                return (byte) 152;
            case (char) 0xFF52:
                return (byte) 153;
            case (char) 0xFF53:
                return (byte) 162;
            case (char) 0xFF54:
                return (byte) 163;
            case (char) 0xFF55:
                return (byte) 164;
            case (char) 0xFF56:
                return (byte) 165;
            case (char) 0xFF57:
                return (byte) 166;
            case (char) 0xFF58:
                return (byte) 167;
            case (char) 0xFF59:
                return (byte) 168;
            case (char) 0xFF5a:
                return (byte) 169;
            case (char) 0xFF10:
                return (byte) 240;
            case (char) 0xFF11:
                return (byte) 241;
            case (char) 0xFF12:
                return (byte) 242;
            case (char) 0xFF13:
                return (byte) 243;
            case (char) 0xFF14:
                return (byte) 244;
            case (char) 0xFF15:
                return (byte) 245;
            case (char) 0xFF16:
                return (byte) 246;
            case (char) 0xFF17:
                return (byte) 247;
            case (char) 0xFF18:
                return (byte) 248;
            case (char) 0xFF19:
                return (byte) 249;
            // Returns 232, the same byte as the 0xFF39 case above, so two different input chars
            // produce one output byte. Decoding that byte (0xE8) gives 0x0059 from the table, so
            // neither input survives a round trip.
            case (char) 0x0178:
                return (byte) 232;
        }
        // Any char that is neither in the table nor in the switch ends here. Because encode
        // receives one char at a time, a code point above 0xFFFF arrives as two surrogate chars,
        // neither of which is mapped, so each half yields 0x6F and the code point becomes two such
        // bytes.
        return (byte) '\u006F'; // byte 0x6F decodes to '?'
    }

    /**
     * Decodes byte to the Unicode character.
     */
    @Override
    protected char decode(byte b)
    {
        // b & 0xFF turns the signed byte into 0..255 to match the map keys. Without the mask,
        // bytes 0x80..0xFF would arrive as -128..-1 and find no entry, and intValue would then
        // throw on the null. Example: byte -63 masks to 193 (0xC1), which maps to 0x0041. Every
        // key from 0 to 255 is present, so get returns a value for any byte argument. intValue
        // then narrows to char without loss, since every stored value is below 0x10000.
        return (char) byteToCharMap.get(b & 0xFF).intValue();
    }
}
