/*
 * Converts between single bytes and Java chars using one fixed table that assigns a char to each
 * of the 256 byte values. A static initializer fills byteToChar one entry per byte, then builds
 * charToByte by inverting it; both maps are only read afterwards. encodeChar looks the char up in
 * charToByte and, when it is absent, picks a byte from a switch of extra char-to-byte cases, with
 * byte 0x6F as the default. decodeByte masks the signed byte to 0–255 and reads byteToChar. The
 * constructor only passes 20278 to SingleByteEncoding2.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.Map;

/**
 * Instances hold no state of their own: everything they read lives in the two static maps, so
 * every instance encodes and decodes identically.
 */
public class Cp20278Encoding extends SingleByteEncoding2
{
    /**
     * Keys are unsigned byte values 0x00–0xFF and values are the int code of the char each byte
     * decodes to; being static, one copy is shared by all instances.
     */
    static java.util.HashMap<Integer, Integer> byteToChar = new java.util.HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code; it is filled only by the loop at the end of the
     * static block, so it is empty until byteToChar is complete.
     */
    static java.util.HashMap<Integer, Integer> charToByte = new java.util.HashMap<Integer, Integer>();

    /**
     * Runs once during class initialization, which the JVM finishes before any constructor or
     * method of this class can run, so the lookups never see a half-filled map.
     */
    static
    {
        // Keys appear in ascending order from 0x00 to 0xFF with one put each, so every unsigned
        // byte value has exactly one entry; decodeByte depends on that.
        byteToChar.put(0x00, 0x00);
        byteToChar.put(0x01, 0x01);
        byteToChar.put(0x02, 0x02);
        byteToChar.put(0x03, 0x03);
        byteToChar.put(0x04, 0x9c);
        // The (int) casts here and on later puts change nothing: a hex literal is already an int
        // and is autoboxed to Integer just like the uncast values.
        byteToChar.put(0x05, (int)0x09);
        byteToChar.put(0x06, 0x86);
        byteToChar.put(0x07, 0x7F);
        byteToChar.put(0x08, 0x97);
        byteToChar.put(0x09, 0x8d);
        byteToChar.put(0x0A, 0x8e);
        byteToChar.put(0x0B, 0x0b);
        byteToChar.put(0x0C, 0x0c);
        byteToChar.put(0x0D, 0x0d);
        byteToChar.put(0x0E, 0x0e);
        byteToChar.put(0x0F, 0x0f);
        byteToChar.put(0x10, 0x10);
        byteToChar.put(0x11, 0x11);
        byteToChar.put(0x12, 0x12);
        byteToChar.put(0x13, 0x13);
        byteToChar.put(0x14, 0x9d);
        byteToChar.put(0x15, 0x85);
        byteToChar.put(0x16, (int)0x08);
        byteToChar.put(0x17, 0x87);
        byteToChar.put(0x18, 0x18);
        byteToChar.put(0x19, 0x19);
        byteToChar.put(0x1A, 0x92);
        byteToChar.put(0x1B, 0x8f);
        byteToChar.put(0x1C, 0x1c);
        byteToChar.put(0x1D, 0x1d);
        byteToChar.put(0x1E, 0x1e);
        byteToChar.put(0x1F, 0x1f);
        byteToChar.put(0x20, 0x80);
        byteToChar.put(0x21, 0x81);
        byteToChar.put(0x22, 0x82);
        byteToChar.put(0x23, 0x83);
        byteToChar.put(0x24, 0x84);
        byteToChar.put(0x25, (int)0x0a);
        byteToChar.put(0x26, (int)0x17);
        byteToChar.put(0x27, (int)0x1b);
        byteToChar.put(0x28, 0x88);
        byteToChar.put(0x29, 0x89);
        byteToChar.put(0x2A, 0x8a);
        byteToChar.put(0x2B, 0x8b);
        byteToChar.put(0x2C, 0x8c);
        byteToChar.put(0x2D, (int)0x05);
        byteToChar.put(0x2E, (int)0x06);
        byteToChar.put(0x2F, (int)0x07);
        byteToChar.put(0x30, 0x90);
        byteToChar.put(0x31, 0x91);
        byteToChar.put(0x32, (int)0x16);
        byteToChar.put(0x33, 0x93);
        byteToChar.put(0x34, 0x94);
        byteToChar.put(0x35, 0x95);
        byteToChar.put(0x36, 0x96);
        byteToChar.put(0x37, (int)0x04);
        byteToChar.put(0x38, 0x98);
        byteToChar.put(0x39, 0x99);
        byteToChar.put(0x3A, 0x9a);
        byteToChar.put(0x3B, 0x9b);
        byteToChar.put(0x3C, (int)0x14);
        byteToChar.put(0x3D, (int)0x15);
        byteToChar.put(0x3E, 0x9e);
        byteToChar.put(0x3F, (int)0x1a);
        byteToChar.put(0x40, (int)0x20);
        byteToChar.put(0x41, 0xa0);
        byteToChar.put(0x42, 0xe2);
        byteToChar.put(0x43, 0x7b);
        byteToChar.put(0x44, 0xe0);
        byteToChar.put(0x45, 0xe1);
        byteToChar.put(0x46, 0xe3);
        byteToChar.put(0x47, 0x7d);
        byteToChar.put(0x48, 0xe7);
        byteToChar.put(0x49, 0xf1);
        byteToChar.put(0x4A, 0xa7);
        byteToChar.put(0x4B, (int)0x2e);
        byteToChar.put(0x4C, (int)0x3c);
        byteToChar.put(0x4D, (int)0x28);
        byteToChar.put(0x4E, (int)0x2b);
        byteToChar.put(0x4F, (int)0x21);
        byteToChar.put(0x50, (int)0x26);
        byteToChar.put(0x51, 0x60);
        byteToChar.put(0x52, 0xea);
        byteToChar.put(0x53, 0xeb);
        byteToChar.put(0x54, 0xe8);
        byteToChar.put(0x55, 0xed);
        byteToChar.put(0x56, 0xee);
        byteToChar.put(0x57, 0xef);
        byteToChar.put(0x58, 0xec);
        byteToChar.put(0x59, 0xdf);
        byteToChar.put(0x5A, 0xa4);
        byteToChar.put(0x5B, 0xc5);
        byteToChar.put(0x5C, (int)0x2a);
        byteToChar.put(0x5D, (int)0x29);
        byteToChar.put(0x5E, (int)0x3b);
        byteToChar.put(0x5F, (int)0x5e);
        byteToChar.put(0x60, (int)0x2d);
        byteToChar.put(0x61, (int)0x2f);
        byteToChar.put(0x62, 0xc2);
        byteToChar.put(0x63, (int)0x23);
        byteToChar.put(0x64, 0xc0);
        byteToChar.put(0x65, 0xc1);
        byteToChar.put(0x66, 0xc3);
        byteToChar.put(0x67, (int)0x24);
        byteToChar.put(0x68, 0xc7);
        byteToChar.put(0x69, 0xd1);
        byteToChar.put(0x6A, 0xf6);
        byteToChar.put(0x6B, (int)0x2c);
        byteToChar.put(0x6C, (int)0x25);
        byteToChar.put(0x6D, (int)0x5f);
        byteToChar.put(0x6E, (int)0x3e);
        byteToChar.put(0x6F, (int)0x3f);
        byteToChar.put(0x70, 0xf8);
        byteToChar.put(0x71, (int)0x5c);
        byteToChar.put(0x72, 0xca);
        byteToChar.put(0x73, 0xcb);
        byteToChar.put(0x74, 0xc8);
        byteToChar.put(0x75, 0xcd);
        byteToChar.put(0x76, 0xce);
        byteToChar.put(0x77, 0xcf);
        byteToChar.put(0x78, 0xcc);
        byteToChar.put(0x79, 0xe9);
        byteToChar.put(0x7A, (int)0x3a);
        byteToChar.put(0x7B, 0xc4);
        byteToChar.put(0x7C, 0xd6);
        byteToChar.put(0x7D, (int)0x27);
        byteToChar.put(0x7E, (int)0x3d);
        byteToChar.put(0x7F, (int)0x22);
        byteToChar.put(0x80, 0xd8);
        byteToChar.put(0x81, (int)0x61);
        byteToChar.put(0x82, (int)0x62);
        byteToChar.put(0x83, (int)0x63);
        byteToChar.put(0x84, (int)0x64);
        byteToChar.put(0x85, (int)0x65);
        byteToChar.put(0x86, (int)0x66);
        byteToChar.put(0x87, (int)0x67);
        byteToChar.put(0x88, (int)0x68);
        byteToChar.put(0x89, (int)0x69);
        byteToChar.put(0x8A, 0xab);
        byteToChar.put(0x8B, 0xbb);
        byteToChar.put(0x8C, 0xf0);
        byteToChar.put(0x8D, 0xfd);
        byteToChar.put(0x8E, 0xfe);
        byteToChar.put(0x8F, 0xb1);
        byteToChar.put(0x90, 0xb0);
        byteToChar.put(0x91, (int)0x6a);
        byteToChar.put(0x92, (int)0x6b);
        byteToChar.put(0x93, (int)0x6c);
        byteToChar.put(0x94, (int)0x6d);
        byteToChar.put(0x95, (int)0x6e);
        byteToChar.put(0x96, (int)0x6f);
        byteToChar.put(0x97, (int)0x70);
        byteToChar.put(0x98, (int)0x71);
        byteToChar.put(0x99, (int)0x72);
        byteToChar.put(0x9A, 0xaa);
        byteToChar.put(0x9B, 0xba);
        byteToChar.put(0x9C, 0xe6);
        byteToChar.put(0x9D, 0xb8);
        byteToChar.put(0x9E, 0xc6);
        byteToChar.put(0x9F, (int)0x5d);
        byteToChar.put(0xA0, 0xb5);
        byteToChar.put(0xA1, 0xfc);
        byteToChar.put(0xA2, (int)0x73);
        byteToChar.put(0xA3, (int)0x74);
        byteToChar.put(0xA4, (int)0x75);
        byteToChar.put(0xA5, (int)0x76);
        byteToChar.put(0xA6, (int)0x77);
        byteToChar.put(0xA7, (int)0x78);
        byteToChar.put(0xA8, (int)0x79);
        byteToChar.put(0xA9, (int)0x7a);
        byteToChar.put(0xAA, 0xa1);
        byteToChar.put(0xAB, 0xbf);
        byteToChar.put(0xAC, 0xd0);
        byteToChar.put(0xAD, 0xdd);
        byteToChar.put(0xAE, 0xde);
        byteToChar.put(0xAF, 0xae);
        byteToChar.put(0xB0, 0xa2);
        byteToChar.put(0xB1, 0xa3);
        byteToChar.put(0xB2, 0xa5);
        byteToChar.put(0xB3, 0xb7);
        byteToChar.put(0xB4, 0xa9);
        byteToChar.put(0xB5, (int)0x5b);
        byteToChar.put(0xB6, 0xb6);
        byteToChar.put(0xB7, 0xbc);
        byteToChar.put(0xB8, 0xbd);
        byteToChar.put(0xB9, 0xbe);
        byteToChar.put(0xBA, 0xac);
        byteToChar.put(0xBB, (int)0x7c);
        byteToChar.put(0xBC, 0xaf);
        byteToChar.put(0xBD, 0xa8);
        byteToChar.put(0xBE, 0xb4);
        byteToChar.put(0xBF, 0xd7);
        byteToChar.put(0xC0, 0xe4);
        byteToChar.put(0xC1, (int)0x41);
        byteToChar.put(0xC2, (int)0x42);
        byteToChar.put(0xC3, (int)0x43);
        byteToChar.put(0xC4, (int)0x44);
        byteToChar.put(0xC5, (int)0x45);
        byteToChar.put(0xC6, (int)0x46);
        byteToChar.put(0xC7, (int)0x47);
        byteToChar.put(0xC8, (int)0x48);
        byteToChar.put(0xC9, (int)0x49);
        byteToChar.put(0xCA, 0xad);
        byteToChar.put(0xCB, 0xf4);
        byteToChar.put(0xCC, 0xa6);
        byteToChar.put(0xCD, 0xf2);
        byteToChar.put(0xCE, 0xf3);
        byteToChar.put(0xCF, 0xf5);
        byteToChar.put(0xD0, 0xe5);
        byteToChar.put(0xD1, (int)0x4a);
        byteToChar.put(0xD2, (int)0x4b);
        byteToChar.put(0xD3, (int)0x4c);
        byteToChar.put(0xD4, (int)0x4d);
        byteToChar.put(0xD5, (int)0x4e);
        byteToChar.put(0xD6, (int)0x4f);
        byteToChar.put(0xD7, (int)0x50);
        byteToChar.put(0xD8, (int)0x51);
        byteToChar.put(0xD9, (int)0x52);
        byteToChar.put(0xDA, 0xb9);
        byteToChar.put(0xDB, 0xfb);
        byteToChar.put(0xDC, (int)0x7e);
        byteToChar.put(0xDD, 0xf9);
        byteToChar.put(0xDE, 0xfa);
        byteToChar.put(0xDF, 0xff);
        byteToChar.put(0xE0, 0xc9);
        byteToChar.put(0xE1, 0xf7);
        byteToChar.put(0xE2, (int)0x53);
        byteToChar.put(0xE3, (int)0x54);
        byteToChar.put(0xE4, (int)0x55);
        byteToChar.put(0xE5, (int)0x56);
        byteToChar.put(0xE6, (int)0x57);
        byteToChar.put(0xE7, (int)0x58);
        byteToChar.put(0xE8, (int)0x59);
        byteToChar.put(0xE9, (int)0x5a);
        byteToChar.put(0xEA, 0xb2);
        byteToChar.put(0xEB, 0xd4);
        byteToChar.put(0xEC, 0x40);
        byteToChar.put(0xED, 0xd2);
        byteToChar.put(0xEE, 0xd3);
        byteToChar.put(0xEF, 0xd5);
        byteToChar.put(0xF0, (int)0x30);
        byteToChar.put(0xF1, (int)0x31);
        byteToChar.put(0xF2, (int)0x32);
        byteToChar.put(0xF3, (int)0x33);
        byteToChar.put(0xF4, (int)0x34);
        byteToChar.put(0xF5, (int)0x35);
        byteToChar.put(0xF6, (int)0x36);
        byteToChar.put(0xF7, (int)0x37);
        byteToChar.put(0xF8, (int)0x38);
        byteToChar.put(0xF9, (int)0x39);
        byteToChar.put(0xFA, 0xb3);
        byteToChar.put(0xFB, 0xdb);
        byteToChar.put(0xFC, 0xdc);
        byteToChar.put(0xFD, 0xd9);
        byteToChar.put(0xFE, 0xda);
        // This final entry completes the 256 keys; any byte value left out would make decodeByte
        // unbox a null and throw.
        byteToChar.put(0xFF, 0x9f);

        // Must come after every put above, because it reads the finished table; run earlier,
        // charToByte would hold only part of the inverse.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            // Swaps key and value, so byteToChar's entry 0xC1 -> 0x41 becomes charToByte's 0x41 ->
            // 0xC1. The result is a true inverse only while no char value appears under two byte
            // keys; otherwise one of them would overwrite the other.
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Takes no arguments and does no work besides passing 20278, the number in the class name, to
     * the superclass constructor.
     */
    public Cp20278Encoding()
    {
        super(20278);
    }

    /**
     * Encodes one char at a time; a surrogate half, like any other char missing from both the
     * table and the switch, ends in the default case.
     */
    @Override
    protected byte encodeChar(char s)
    {
        // Integer.valueOf(s) widens the char to int first, so the key is an Integer and can equal
        // the map's keys; a Character key would never match. Testing containsKey before get
        // matters because get would return null for an unmapped char and unboxing it below would
        // throw NullPointerException.
        if (charToByte.containsKey(Integer.valueOf(s)))
        {
            // get yields an Integer, (int) unboxes it and (byte) keeps the low 8 bits, so 0xC1
            // (193) comes back as the signed byte -63.
            return (byte)((int)charToByte.get(Integer.valueOf(s)));
        }

        // Best-fit mappings for characters outside the code page; anything else becomes '?'
        switch (s)
        {
            // In these cases the byte returned is the one charToByte holds for s - 0xFEE0: 0xFF01
            // - 0xFEE0 = 0x21, and the table pairs byte 0x4F with 0x21. 0xFF1F has no case and
            // falls to the default 0x6F, which the table also pairs with 0x3F = 0xFF1F - 0xFEE0,
            // so it gets the same answer.
            case 0xFF01:
                return 0x4F;
            case 0xFF02:
                return 0x7F;
            case 0xFF03:
                return 0x63;
            case 0xFF04:
                return 0x67;
            case 0xFF05:
                return 0x6C;
            case 0xFF06:
                return 0x50;
            case 0xFF07:
                return 0x7D;
            case 0xFF08:
                return 0x4D;
            case 0xFF09:
                return 0x5D;
            case 0xFF0A:
                return 0x5C;
            case 0xFF0B:
                return 0x4E;
            case 0xFF0C:
                return 0x6B;
            case 0xFF0D:
                return 0x60;
            case 0xFF0E:
                return 0x4B;
            case 0xFF0F:
                return 0x61;
            case 0xFF10:
                // The (byte) cast is needed from here on because constants of 0x80 and above do
                // not fit in a signed byte; constants up to 0x7F, like 0x4F above, are assignable
                // to byte without one.
                return (byte)0xF0;
            case 0xFF11:
                return (byte)0xF1;
            case 0xFF12:
                return (byte)0xF2;
            case 0xFF13:
                return (byte)0xF3;
            case 0xFF14:
                return (byte)0xF4;
            case 0xFF15:
                return (byte)0xF5;
            case 0xFF16:
                return (byte)0xF6;
            case 0xFF17:
                return (byte)0xF7;
            case 0xFF18:
                return (byte)0xF8;
            case 0xFF19:
                return (byte)0xF9;
            case 0xFF1A:
                return 0x7A;
            case 0xFF1B:
                return 0x5E;
            case 0xFF1C:
                return 0x4C;
            case 0xFF1D:
                return 0x7E;
            case 0xFF1E:
                return 0x6E;
            // Encoding and decoding do not round-trip for switch cases: 0xFF20 becomes byte 0xEC,
            // and decodeByte turns 0xEC into 0x40, not back into 0xFF20.
            case 0xFF20:
                return (byte)0xEC;
            case 0xFF21:
                return (byte)0xC1;
            case 0xFF22:
                return (byte)0xC2;
            case 0xFF23:
                return (byte)0xC3;
            case 0xFF24:
                return (byte)0xC4;
            case 0xFF25:
                return (byte)0xC5;
            case 0xFF26:
                return (byte)0xC6;
            case 0xFF27:
                return (byte)0xC7;
            case 0xFF28:
                return (byte)0xC8;
            case 0xFF29:
                return (byte)0xC9;
            case 0xFF2A:
                return (byte)0xD1;
            case 0xFF2B:
                return (byte)0xD2;
            case 0xFF2C:
                return (byte)0xD3;
            case 0xFF2D:
                return (byte)0xD4;
            case 0xFF2E:
                return (byte)0xD5;
            case 0xFF2F:
                return (byte)0xD6;
            case 0xFF30:
                return (byte)0xD7;
            case 0xFF31:
                return (byte)0xD8;
            case 0xFF32:
                return (byte)0xD9;
            case 0xFF33:
                return (byte)0xE2;
            case 0xFF34:
                return (byte)0xE3;
            case 0xFF35:
                return (byte)0xE4;
            case 0xFF36:
                return (byte)0xE5;
            case 0xFF37:
                return (byte)0xE6;
            case 0xFF38:
                return (byte)0xE7;
            case 0xFF39:
                return (byte)0xE8;
            case 0xFF3A:
                return (byte)0xE9;
            case 0xFF3B:
                return (byte)0xB5;
            case 0xFF3C:
                return 0x71;
            case 0xFF3D:
                return (byte)0x9F;
            case 0xFF3E:
                return 0x5F;
            case 0xFF3F:
                return 0x6D;
            case 0xFF40:
                return 0x51;
            case 0xFF41:
                return (byte)0x81;
            case 0xFF42:
                return (byte)0x82;
            case 0xFF43:
                return (byte)0x83;
            case 0xFF44:
                return (byte)0x84;
            case 0xFF45:
                return (byte)0x85;
            case 0xFF46:
                return (byte)0x86;
            case 0xFF47:
                return (byte)0x87;
            case 0xFF48:
                return (byte)0x88;
            case 0xFF49:
                return (byte)0x89;
            case 0xFF4A:
                return (byte)0x91;
            case 0xFF4B:
                return (byte)0x92;
            case 0xFF4C:
                return (byte)0x93;
            case 0xFF4D:
                return (byte)0x94;
            case 0xFF4E:
                return (byte)0x95;
            case 0xFF4F:
                return (byte)0x96;
            case 0xFF50:
                return (byte)0x97;
            case 0xFF51:
                return (byte)0x98;
            case 0xFF52:
                return (byte)0x99;
            case 0xFF53:
                return (byte)0xA2;
            case 0xFF54:
                return (byte)0xA3;
            case 0xFF55:
                return (byte)0xA4;
            case 0xFF56:
                return (byte)0xA5;
            case 0xFF57:
                return (byte)0xA6;
            case 0xFF58:
                return (byte)0xA7;
            case 0xFF59:
                return (byte)0xA8;
            case 0xFF5A:
                return (byte)0xA9;
            case 0xFF5B:
                return 0x43;
            case 0xFF5C:
                return (byte)0xBB;
            case 0xFF5D:
                return 0x47;
            case 0xFF5E:
                return (byte)0xDC;
            // Byte 0xBC decodes to 0xAF, so this char comes back from decodeByte as 0xAF.
            case '\u203E':
                return (byte)0xBC;
            // Byte 0xE8 decodes to 0x59, so this char comes back from decodeByte as 0x59.
            case '\u0178':
                return (byte)0xE8;
            // Reached for every char that is neither a key of charToByte nor one of the cases
            // above; byteToChar maps 0x6F to 0x3F, so such chars decode as 0x3F.
            default:
                return 0x6F;
        }
    }

    /**
     * Never needs a fallback: the table has a key for each of the 256 values the mask below can
     * produce.
     */
    @Override
    protected char decodeByte(byte b)
    {
        // Java bytes are signed, so the mask turns (byte)0xC1, which is -63, back into 193 = 0xC1
        // before the lookup; without it, bytes 0x80–0xFF would become negative keys, get would
        // return null and the unboxing would throw. The Integer found, here 0x41, is unboxed and
        // narrowed to a char.
        return (char)((int)byteToChar.get(Integer.valueOf((int)b & 0xFF)));
    }
}
