/*
 * Converts between single bytes and UTF-16 chars for code page 20905 using two lookup tables built
 * once, when the class is loaded. The static initializer fills a 256-entry byte-to-code-point
 * table. It then derives the reverse table from it, skipping every byte whose entry is 0x3F.
 * decodeByte is a direct lookup in the forward table. encodeChar tries the reverse table first,
 * then a switch that sends the fullwidth forms U+FF01 to U+FF5E to the bytes of their ASCII
 * counterparts, and otherwise falls back to byte 0x6F. Both tables are static and shared by every
 * instance, so a change to either affects all encoders of this class.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides the two protected per-character hooks of SingleByteEncoding2; the two static tables
 * below are the only state those hooks read.
 */
public class CodePage20905Encoding extends SingleByteEncoding2 {
    /**
     * Forward table: the key is the unsigned byte value 0x00 to 0xFF, and the value is a UTF-16
     * code point. The largest value stored is 0x2D9, so the char cast in decodeByte never
     * truncates. All 256 keys are put in the static block. The field is neither final nor private,
     * so code in the same package could change it, and the reverse table would not follow.
     */
    static HashMap<Integer, Integer> byteToUnicode = new HashMap<Integer, Integer>();
    /**
     * Reverse table: the key is a code point and the value is its byte as an int from 0 to 255. It
     * is filled only from the forward table, so it has no entry for 0x3F or for any code point
     * that the forward table never yields.
     */
    static HashMap<Integer, Integer> unicodeToByte = new HashMap<Integer, Integer>();
    static {
        // Every entry must be in place before the loop at the end of this block, which reads this
        // table to build the reverse one. The table is not a shifted ASCII range: bytes 0x00 to
        // 0x03 map to themselves while 0x04 maps to 0x9C, so each entry counts on its own.
        byteToUnicode.put((int)0x0, (int)0x0);
        byteToUnicode.put((int)0x1, (int)0x1);
        byteToUnicode.put((int)0x2, (int)0x2);
        byteToUnicode.put((int)0x3, (int)0x3);
        byteToUnicode.put((int)0x4, (int)0x9C);
        byteToUnicode.put((int)0x5, (int)0x9);
        byteToUnicode.put((int)0x6, (int)0x86);
        byteToUnicode.put((int)0x7, (int)0x7F);
        byteToUnicode.put((int)0x8, (int)0x97);
        byteToUnicode.put((int)0x9, (int)0x8D);
        byteToUnicode.put((int)0xA, (int)0x8E);
        byteToUnicode.put((int)0xB, (int)0xB);
        byteToUnicode.put((int)0xC, (int)0xC);
        byteToUnicode.put((int)0xD, (int)0xD);
        byteToUnicode.put((int)0xE, (int)0xE);
        byteToUnicode.put((int)0xF, (int)0xF);
        byteToUnicode.put((int)0x10, (int)0x10);
        byteToUnicode.put((int)0x11, (int)0x11);
        byteToUnicode.put((int)0x12, (int)0x12);
        byteToUnicode.put((int)0x13, (int)0x13);
        byteToUnicode.put((int)0x14, (int)0x9D);
        byteToUnicode.put((int)0x15, (int)0x85);
        byteToUnicode.put((int)0x16, (int)0x8);
        byteToUnicode.put((int)0x17, (int)0x87);
        byteToUnicode.put((int)0x18, (int)0x18);
        byteToUnicode.put((int)0x19, (int)0x19);
        byteToUnicode.put((int)0x1A, (int)0x92);
        byteToUnicode.put((int)0x1B, (int)0x8F);
        byteToUnicode.put((int)0x1C, (int)0x1C);
        byteToUnicode.put((int)0x1D, (int)0x1D);
        byteToUnicode.put((int)0x1E, (int)0x1E);
        byteToUnicode.put((int)0x1F, (int)0x1F);
        byteToUnicode.put((int)0x20, (int)0x80);
        byteToUnicode.put((int)0x21, (int)0x81);
        byteToUnicode.put((int)0x22, (int)0x82);
        byteToUnicode.put((int)0x23, (int)0x83);
        byteToUnicode.put((int)0x24, (int)0x84);
        byteToUnicode.put((int)0x25, (int)0xA);
        byteToUnicode.put((int)0x26, (int)0x17);
        byteToUnicode.put((int)0x27, (int)0x1B);
        byteToUnicode.put((int)0x28, (int)0x88);
        byteToUnicode.put((int)0x29, (int)0x89);
        byteToUnicode.put((int)0x2A, (int)0x8A);
        byteToUnicode.put((int)0x2B, (int)0x8B);
        byteToUnicode.put((int)0x2C, (int)0x8C);
        byteToUnicode.put((int)0x2D, (int)0x5);
        byteToUnicode.put((int)0x2E, (int)0x6);
        byteToUnicode.put((int)0x2F, (int)0x7);
        byteToUnicode.put((int)0x30, (int)0x90);
        byteToUnicode.put((int)0x31, (int)0x91);
        byteToUnicode.put((int)0x32, (int)0x16);
        byteToUnicode.put((int)0x33, (int)0x93);
        byteToUnicode.put((int)0x34, (int)0x94);
        byteToUnicode.put((int)0x35, (int)0x95);
        byteToUnicode.put((int)0x36, (int)0x96);
        byteToUnicode.put((int)0x37, (int)0x4);
        byteToUnicode.put((int)0x38, (int)0x98);
        byteToUnicode.put((int)0x39, (int)0x99);
        byteToUnicode.put((int)0x3A, (int)0x9A);
        byteToUnicode.put((int)0x3B, (int)0x9B);
        byteToUnicode.put((int)0x3C, (int)0x14);
        byteToUnicode.put((int)0x3D, (int)0x15);
        byteToUnicode.put((int)0x3E, (int)0x9E);
        byteToUnicode.put((int)0x3F, (int)0x1A);
        byteToUnicode.put((int)0x40, (int)0x20);
        byteToUnicode.put((int)0x41, (int)0xA0);
        byteToUnicode.put((int)0x42, (int)0xE2);
        byteToUnicode.put((int)0x43, (int)0xE4);
        byteToUnicode.put((int)0x44, (int)0xE0);
        byteToUnicode.put((int)0x45, (int)0xE1);
        // Byte 0x46 is the first of eight bytes whose entry is 0x3F: 0x46, 0x66, 0x6F, 0x70, 0x8E,
        // 0x9E, 0xAE and 0xDF. Decoding any of them yields '?', and none of them can be produced
        // by the reverse table.
        byteToUnicode.put((int)0x46, (int)0x3F);
        byteToUnicode.put((int)0x47, (int)0x10B);
        byteToUnicode.put((int)0x48, (int)0x7B);
        byteToUnicode.put((int)0x49, (int)0xF1);
        byteToUnicode.put((int)0x4A, (int)0xC7);
        byteToUnicode.put((int)0x4B, (int)0x2E);
        byteToUnicode.put((int)0x4C, (int)0x3C);
        byteToUnicode.put((int)0x4D, (int)0x28);
        byteToUnicode.put((int)0x4E, (int)0x2B);
        byteToUnicode.put((int)0x4F, (int)0x21);
        byteToUnicode.put((int)0x50, (int)0x26);
        byteToUnicode.put((int)0x51, (int)0xE9);
        byteToUnicode.put((int)0x52, (int)0xEA);
        byteToUnicode.put((int)0x53, (int)0xEB);
        byteToUnicode.put((int)0x54, (int)0xE8);
        byteToUnicode.put((int)0x55, (int)0xED);
        byteToUnicode.put((int)0x56, (int)0xEE);
        byteToUnicode.put((int)0x57, (int)0xEF);
        byteToUnicode.put((int)0x58, (int)0xEC);
        byteToUnicode.put((int)0x59, (int)0xDF);
        byteToUnicode.put((int)0x5A, (int)0x11E);
        byteToUnicode.put((int)0x5B, (int)0x130);
        byteToUnicode.put((int)0x5C, (int)0x2A);
        byteToUnicode.put((int)0x5D, (int)0x29);
        byteToUnicode.put((int)0x5E, (int)0x3B);
        byteToUnicode.put((int)0x5F, (int)0x5E);
        byteToUnicode.put((int)0x60, (int)0x2D);
        byteToUnicode.put((int)0x61, (int)0x2F);
        byteToUnicode.put((int)0x62, (int)0xC2);
        byteToUnicode.put((int)0x63, (int)0xC4);
        byteToUnicode.put((int)0x64, (int)0xC0);
        byteToUnicode.put((int)0x65, (int)0xC1);
        byteToUnicode.put((int)0x66, (int)0x3F);
        byteToUnicode.put((int)0x67, (int)0x10A);
        byteToUnicode.put((int)0x68, (int)0x5B);
        byteToUnicode.put((int)0x69, (int)0xD1);
        byteToUnicode.put((int)0x6A, (int)0x15F);
        byteToUnicode.put((int)0x6B, (int)0x2C);
        byteToUnicode.put((int)0x6C, (int)0x25);
        byteToUnicode.put((int)0x6D, (int)0x5F);
        byteToUnicode.put((int)0x6E, (int)0x3E);
        // Byte 0x6F is the fallback that encodeChar uses. Its entry is 0x3F, so a char that cannot
        // be encoded comes back as '?' when the byte is decoded.
        byteToUnicode.put((int)0x6F, (int)0x3F);
        byteToUnicode.put((int)0x70, (int)0x3F);
        byteToUnicode.put((int)0x71, (int)0xC9);
        byteToUnicode.put((int)0x72, (int)0xCA);
        byteToUnicode.put((int)0x73, (int)0xCB);
        byteToUnicode.put((int)0x74, (int)0xC8);
        byteToUnicode.put((int)0x75, (int)0xCD);
        byteToUnicode.put((int)0x76, (int)0xCE);
        byteToUnicode.put((int)0x77, (int)0xCF);
        byteToUnicode.put((int)0x78, (int)0xCC);
        byteToUnicode.put((int)0x79, (int)0x131);
        byteToUnicode.put((int)0x7A, (int)0x3A);
        byteToUnicode.put((int)0x7B, (int)0xD6);
        byteToUnicode.put((int)0x7C, (int)0x15E);
        byteToUnicode.put((int)0x7D, (int)0x27);
        byteToUnicode.put((int)0x7E, (int)0x3D);
        byteToUnicode.put((int)0x7F, (int)0xDC);
        // Several entries exceed 0xFF, for example 0x80 to 0x2D8 and 0x47 to 0x10B. Decoding can
        // therefore produce chars outside the first 256 code points, and encoding reaches these
        // bytes only through the reverse table.
        byteToUnicode.put((int)0x80, (int)0x2D8);
        byteToUnicode.put((int)0x81, (int)0x61);
        byteToUnicode.put((int)0x82, (int)0x62);
        byteToUnicode.put((int)0x83, (int)0x63);
        byteToUnicode.put((int)0x84, (int)0x64);
        byteToUnicode.put((int)0x85, (int)0x65);
        byteToUnicode.put((int)0x86, (int)0x66);
        byteToUnicode.put((int)0x87, (int)0x67);
        byteToUnicode.put((int)0x88, (int)0x68);
        byteToUnicode.put((int)0x89, (int)0x69);
        byteToUnicode.put((int)0x8A, (int)0x127);
        byteToUnicode.put((int)0x8B, (int)0x109);
        byteToUnicode.put((int)0x8C, (int)0x15D);
        byteToUnicode.put((int)0x8D, (int)0x16D);
        byteToUnicode.put((int)0x8E, (int)0x3F);
        byteToUnicode.put((int)0x8F, (int)0x7C);
        byteToUnicode.put((int)0x90, (int)0xB0);
        byteToUnicode.put((int)0x91, (int)0x6A);
        byteToUnicode.put((int)0x92, (int)0x6B);
        byteToUnicode.put((int)0x93, (int)0x6C);
        byteToUnicode.put((int)0x94, (int)0x6D);
        byteToUnicode.put((int)0x95, (int)0x6E);
        byteToUnicode.put((int)0x96, (int)0x6F);
        byteToUnicode.put((int)0x97, (int)0x70);
        byteToUnicode.put((int)0x98, (int)0x71);
        byteToUnicode.put((int)0x99, (int)0x72);
        byteToUnicode.put((int)0x9A, (int)0x125);
        byteToUnicode.put((int)0x9B, (int)0x11D);
        byteToUnicode.put((int)0x9C, (int)0x135);
        byteToUnicode.put((int)0x9D, (int)0xB8);
        byteToUnicode.put((int)0x9E, (int)0x3F);
        byteToUnicode.put((int)0x9F, (int)0xA4);
        byteToUnicode.put((int)0xA0, (int)0xB5);
        byteToUnicode.put((int)0xA1, (int)0xF6);
        byteToUnicode.put((int)0xA2, (int)0x73);
        byteToUnicode.put((int)0xA3, (int)0x74);
        byteToUnicode.put((int)0xA4, (int)0x75);
        byteToUnicode.put((int)0xA5, (int)0x76);
        byteToUnicode.put((int)0xA6, (int)0x77);
        byteToUnicode.put((int)0xA7, (int)0x78);
        byteToUnicode.put((int)0xA8, (int)0x79);
        byteToUnicode.put((int)0xA9, (int)0x7A);
        byteToUnicode.put((int)0xAA, (int)0x126);
        byteToUnicode.put((int)0xAB, (int)0x108);
        byteToUnicode.put((int)0xAC, (int)0x15C);
        byteToUnicode.put((int)0xAD, (int)0x16C);
        byteToUnicode.put((int)0xAE, (int)0x3F);
        byteToUnicode.put((int)0xAF, (int)0x40);
        byteToUnicode.put((int)0xB0, (int)0x2D9);
        byteToUnicode.put((int)0xB1, (int)0xA3);
        byteToUnicode.put((int)0xB2, (int)0x17C);
        byteToUnicode.put((int)0xB3, (int)0x7D);
        byteToUnicode.put((int)0xB4, (int)0x17B);
        byteToUnicode.put((int)0xB5, (int)0xA7);
        byteToUnicode.put((int)0xB6, (int)0x5D);
        byteToUnicode.put((int)0xB7, (int)0xB7);
        byteToUnicode.put((int)0xB8, (int)0xBD);
        byteToUnicode.put((int)0xB9, (int)0x24);
        byteToUnicode.put((int)0xBA, (int)0x124);
        byteToUnicode.put((int)0xBB, (int)0x11C);
        byteToUnicode.put((int)0xBC, (int)0x134);
        byteToUnicode.put((int)0xBD, (int)0xA8);
        byteToUnicode.put((int)0xBE, (int)0xB4);
        byteToUnicode.put((int)0xBF, (int)0xD7);
        byteToUnicode.put((int)0xC0, (int)0xE7);
        byteToUnicode.put((int)0xC1, (int)0x41);
        byteToUnicode.put((int)0xC2, (int)0x42);
        byteToUnicode.put((int)0xC3, (int)0x43);
        byteToUnicode.put((int)0xC4, (int)0x44);
        byteToUnicode.put((int)0xC5, (int)0x45);
        byteToUnicode.put((int)0xC6, (int)0x46);
        byteToUnicode.put((int)0xC7, (int)0x47);
        byteToUnicode.put((int)0xC8, (int)0x48);
        byteToUnicode.put((int)0xC9, (int)0x49);
        byteToUnicode.put((int)0xCA, (int)0xAD);
        byteToUnicode.put((int)0xCB, (int)0xF4);
        byteToUnicode.put((int)0xCC, (int)0x7E);
        byteToUnicode.put((int)0xCD, (int)0xF2);
        byteToUnicode.put((int)0xCE, (int)0xF3);
        byteToUnicode.put((int)0xCF, (int)0x121);
        byteToUnicode.put((int)0xD0, (int)0x11F);
        byteToUnicode.put((int)0xD1, (int)0x4A);
        byteToUnicode.put((int)0xD2, (int)0x4B);
        byteToUnicode.put((int)0xD3, (int)0x4C);
        byteToUnicode.put((int)0xD4, (int)0x4D);
        byteToUnicode.put((int)0xD5, (int)0x4E);
        byteToUnicode.put((int)0xD6, (int)0x4F);
        byteToUnicode.put((int)0xD7, (int)0x50);
        byteToUnicode.put((int)0xD8, (int)0x51);
        byteToUnicode.put((int)0xD9, (int)0x52);
        byteToUnicode.put((int)0xDA, (int)0x60);
        byteToUnicode.put((int)0xDB, (int)0xFB);
        byteToUnicode.put((int)0xDC, (int)0x5C);
        byteToUnicode.put((int)0xDD, (int)0xF9);
        byteToUnicode.put((int)0xDE, (int)0xFA);
        byteToUnicode.put((int)0xDF, (int)0x3F);
        byteToUnicode.put((int)0xE0, (int)0xFC);
        byteToUnicode.put((int)0xE1, (int)0xF7);
        byteToUnicode.put((int)0xE2, (int)0x53);
        byteToUnicode.put((int)0xE3, (int)0x54);
        byteToUnicode.put((int)0xE4, (int)0x55);
        byteToUnicode.put((int)0xE5, (int)0x56);
        byteToUnicode.put((int)0xE6, (int)0x57);
        byteToUnicode.put((int)0xE7, (int)0x58);
        byteToUnicode.put((int)0xE8, (int)0x59);
        byteToUnicode.put((int)0xE9, (int)0x5A);
        byteToUnicode.put((int)0xEA, (int)0xB2);
        byteToUnicode.put((int)0xEB, (int)0xD4);
        byteToUnicode.put((int)0xEC, (int)0x23);
        byteToUnicode.put((int)0xED, (int)0xD2);
        byteToUnicode.put((int)0xEE, (int)0xD3);
        byteToUnicode.put((int)0xEF, (int)0x120);
        byteToUnicode.put((int)0xF0, (int)0x30);
        byteToUnicode.put((int)0xF1, (int)0x31);
        byteToUnicode.put((int)0xF2, (int)0x32);
        byteToUnicode.put((int)0xF3, (int)0x33);
        byteToUnicode.put((int)0xF4, (int)0x34);
        byteToUnicode.put((int)0xF5, (int)0x35);
        byteToUnicode.put((int)0xF6, (int)0x36);
        byteToUnicode.put((int)0xF7, (int)0x37);
        byteToUnicode.put((int)0xF8, (int)0x38);
        byteToUnicode.put((int)0xF9, (int)0x39);
        byteToUnicode.put((int)0xFA, (int)0xB3);
        byteToUnicode.put((int)0xFB, (int)0xDB);
        byteToUnicode.put((int)0xFC, (int)0x22);
        byteToUnicode.put((int)0xFD, (int)0xD9);
        byteToUnicode.put((int)0xFE, (int)0xDA);
        // With this last entry, byte 0xFF to 0x9F, every key from 0x00 to 0xFF is present.
        byteToUnicode.put((int)0xFF, (int)0x9F);
        // Inverts the forward table. HashMap iteration order is unspecified, so if two bytes
        // shared one value, whichever came last would win. Filtering out 0x3F keeps the eight
        // bytes that share it from overwriting one another. It also leaves '?' itself without a
        // reverse entry.
        for (Map.Entry<Integer, Integer> p : byteToUnicode.entrySet()) {
            // getValue() returns an Integer, and comparing it with an int unboxes it, so values
            // are compared, not references. Because of this check, char 0x3F later misses the
            // reverse table and reaches the default branch, which gives 0x6F, a byte that decodes
            // back to 0x3F.
            if (p.getValue() != (int)0x3F)
                unicodeToByte.put(p.getValue(), p.getKey());
        }
    }
    /**
     * Passes 20905 to the superclass. The tables are static and were already filled when the class
     * was initialized, so building an instance does no table work.
     */
    public CodePage20905Encoding() {
        super(20905);
        
    }
    /**
     * Maps one UTF-16 unit to a byte in three stages: reverse table, fullwidth switch, then the
     * default 0x6F. It never throws for an unknown char. A supplementary character arrives as two
     * surrogate units, neither of which is in the table or the switch, so each unit becomes 0x6F.
     * Example: char 0x10B is found in the reverse table with value 0x47, and (byte)0x47 is
     * returned.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // byte 0x6F decodes to '?'
        byte defaultByte = (byte)0x6F;
        // Every path (a table hit, each case and the default) assigns value, which the compiler
        // requires before the return.
        byte value;
        // The containsKey check is needed because get returns null for an absent char, and
        // byteValue() on null would throw NullPointerException. byteValue() narrows to a signed
        // byte, so reverse values from 0x80 to 0xFF become negative Java bytes with the same bits;
        // for example 0xFC becomes -4.
        if (unicodeToByte.containsKey((int)ch))
        {
            // Try to find the char in the dictionary
            value = unicodeToByte.get((int)ch).byteValue();
        }
        else
        {
            // Fallback to a "best fit" character for the default code page
            switch ((int)ch)
            {
                // Each case sends a fullwidth char to the byte whose forward entry is the code
                // point 0xFEE0 lower. For example, 0xFF01 minus 0xFEE0 is 0x21, and byte 0x4F
                // decodes to 0x21, so 0xFF01 encodes to 0x4F. Decoding that byte gives the narrow
                // 0x21, not 0xFF01, so fullwidth chars do not survive a round trip.
                case (int)0xFF01:
                    value = (byte)0x4F;
                    break;
        
                case (int)0xFF02:
                    value = (byte)0xFC;
                    break;
        
                case (int)0xFF03:
                    value = (byte)0xEC;
                    break;
        
                case (int)0xFF04:
                    value = (byte)0xB9;
                    break;
        
                case (int)0xFF05:
                    value = (byte)0x6C;
                    break;
        
                case (int)0xFF06:
                    value = (byte)0x50;
                    break;
        
                case (int)0xFF07:
                    value = (byte)0x7D;
                    break;
        
                case (int)0xFF08:
                    value = (byte)0x4D;
                    break;
        
                case (int)0xFF09:
                    value = (byte)0x5D;
                    break;
        
                case (int)0xFF0A:
                    value = (byte)0x5C;
                    break;
        
                case (int)0xFF0B:
                    value = (byte)0x4E;
                    break;
        
                case (int)0xFF0C:
                    value = (byte)0x6B;
                    break;
        
                case (int)0xFF0D:
                    value = (byte)0x60;
                    break;
        
                case (int)0xFF0E:
                    value = (byte)0x4B;
                    break;
        
                case (int)0xFF0F:
                    value = (byte)0x61;
                    break;
        
                // The digits 0xFF10 to 0xFF19 go to the consecutive bytes 0xF0 to 0xF9, because
                // the forward table maps 0xF0 to 0xF9 onto 0x30 to 0x39 in order.
                case (int)0xFF10:
                    value = (byte)0xF0;
                    break;
        
                case (int)0xFF11:
                    value = (byte)0xF1;
                    break;
        
                case (int)0xFF12:
                    value = (byte)0xF2;
                    break;
        
                case (int)0xFF13:
                    value = (byte)0xF3;
                    break;
        
                case (int)0xFF14:
                    value = (byte)0xF4;
                    break;
        
                case (int)0xFF15:
                    value = (byte)0xF5;
                    break;
        
                case (int)0xFF16:
                    value = (byte)0xF6;
                    break;
        
                case (int)0xFF17:
                    value = (byte)0xF7;
                    break;
        
                case (int)0xFF18:
                    value = (byte)0xF8;
                    break;
        
                case (int)0xFF19:
                    value = (byte)0xF9;
                    break;
        
                case (int)0xFF1A:
                    value = (byte)0x7A;
                    break;
        
                case (int)0xFF1B:
                    value = (byte)0x5E;
                    break;
        
                case (int)0xFF1C:
                    value = (byte)0x4C;
                    break;
        
                case (int)0xFF1D:
                    value = (byte)0x7E;
                    break;
        
                case (int)0xFF1E:
                    value = (byte)0x6E;
                    break;
        
                // 0xFF1F minus 0xFEE0 is 0x3F. The only bytes that decode to 0x3F are the eight
                // shared ones, and this case picks 0x6F from among them by reusing the default.
                case (int)0xFF1F:
                    value = defaultByte;
                    break;
        
                // 0xFF20 minus 0xFEE0 is 0x40, and byte 0xAF is the forward key whose entry is
                // 0x40, which is why this case falls far from its neighbours.
                case (int)0xFF20:
                    value = (byte)0xAF;
                    break;
        
                // The bytes for 0xFF21 to 0xFF3A run in three blocks, 0xC1 to 0xC9, 0xD1 to 0xD9
                // and 0xE2 to 0xE9. They follow the breaks in the forward table's runs of
                // consecutive code points 0x41 to 0x49, 0x4A to 0x52 and 0x53 to 0x5A.
                case (int)0xFF21:
                    value = (byte)0xC1;
                    break;
        
                case (int)0xFF22:
                    value = (byte)0xC2;
                    break;
        
                case (int)0xFF23:
                    value = (byte)0xC3;
                    break;
        
                case (int)0xFF24:
                    value = (byte)0xC4;
                    break;
        
                case (int)0xFF25:
                    value = (byte)0xC5;
                    break;
        
                case (int)0xFF26:
                    value = (byte)0xC6;
                    break;
        
                case (int)0xFF27:
                    value = (byte)0xC7;
                    break;
        
                case (int)0xFF28:
                    value = (byte)0xC8;
                    break;
        
                case (int)0xFF29:
                    value = (byte)0xC9;
                    break;
        
                case (int)0xFF2A:
                    value = (byte)0xD1;
                    break;
        
                case (int)0xFF2B:
                    value = (byte)0xD2;
                    break;
        
                case (int)0xFF2C:
                    value = (byte)0xD3;
                    break;
        
                case (int)0xFF2D:
                    value = (byte)0xD4;
                    break;
        
                case (int)0xFF2E:
                    value = (byte)0xD5;
                    break;
        
                case (int)0xFF2F:
                    value = (byte)0xD6;
                    break;
        
                case (int)0xFF30:
                    value = (byte)0xD7;
                    break;
        
                case (int)0xFF31:
                    value = (byte)0xD8;
                    break;
        
                case (int)0xFF32:
                    value = (byte)0xD9;
                    break;
        
                case (int)0xFF33:
                    value = (byte)0xE2;
                    break;
        
                case (int)0xFF34:
                    value = (byte)0xE3;
                    break;
        
                case (int)0xFF35:
                    value = (byte)0xE4;
                    break;
        
                case (int)0xFF36:
                    value = (byte)0xE5;
                    break;
        
                case (int)0xFF37:
                    value = (byte)0xE6;
                    break;
        
                case (int)0xFF38:
                    value = (byte)0xE7;
                    break;
        
                case (int)0xFF39:
                    value = (byte)0xE8;
                    break;
        
                case (int)0xFF3A:
                    value = (byte)0xE9;
                    break;
        
                // For 0xFF3B to 0xFF40 the bytes scatter (0x68, 0xDC, 0xB6, 0x5F, 0x6D, 0xDA),
                // because the forward table places the code points 0x5B to 0x60 far apart. Each
                // byte still follows the same 0xFEE0 rule.
                case (int)0xFF3B:
                    value = (byte)0x68;
                    break;
        
                case (int)0xFF3C:
                    value = (byte)0xDC;
                    break;
        
                case (int)0xFF3D:
                    value = (byte)0xB6;
                    break;
        
                case (int)0xFF3E:
                    value = (byte)0x5F;
                    break;
        
                case (int)0xFF3F:
                    value = (byte)0x6D;
                    break;
        
                case (int)0xFF40:
                    value = (byte)0xDA;
                    break;
        
                // As with the block from 0xFF21, the bytes jump from 0x89 to 0x91 and from 0x99 to
                // 0xA2. These match the forward runs 0x81 to 0x89, 0x91 to 0x99 and 0xA2 to 0xA9,
                // which decode to 0x61 to 0x7A.
                case (int)0xFF41:
                    value = (byte)0x81;
                    break;
        
                case (int)0xFF42:
                    value = (byte)0x82;
                    break;
        
                case (int)0xFF43:
                    value = (byte)0x83;
                    break;
        
                case (int)0xFF44:
                    value = (byte)0x84;
                    break;
        
                case (int)0xFF45:
                    value = (byte)0x85;
                    break;
        
                case (int)0xFF46:
                    value = (byte)0x86;
                    break;
        
                case (int)0xFF47:
                    value = (byte)0x87;
                    break;
        
                case (int)0xFF48:
                    value = (byte)0x88;
                    break;
        
                case (int)0xFF49:
                    value = (byte)0x89;
                    break;
        
                case (int)0xFF4A:
                    value = (byte)0x91;
                    break;
        
                case (int)0xFF4B:
                    value = (byte)0x92;
                    break;
        
                case (int)0xFF4C:
                    value = (byte)0x93;
                    break;
        
                case (int)0xFF4D:
                    value = (byte)0x94;
                    break;
        
                case (int)0xFF4E:
                    value = (byte)0x95;
                    break;
        
                case (int)0xFF4F:
                    value = (byte)0x96;
                    break;
        
                case (int)0xFF50:
                    value = (byte)0x97;
                    break;
        
                case (int)0xFF51:
                    value = (byte)0x98;
                    break;
        
                case (int)0xFF52:
                    value = (byte)0x99;
                    break;
        
                case (int)0xFF53:
                    value = (byte)0xA2;
                    break;
        
                case (int)0xFF54:
                    value = (byte)0xA3;
                    break;
        
                case (int)0xFF55:
                    value = (byte)0xA4;
                    break;
        
                case (int)0xFF56:
                    value = (byte)0xA5;
                    break;
        
                case (int)0xFF57:
                    value = (byte)0xA6;
                    break;
        
                case (int)0xFF58:
                    value = (byte)0xA7;
                    break;
        
                case (int)0xFF59:
                    value = (byte)0xA8;
                    break;
        
                case (int)0xFF5A:
                    value = (byte)0xA9;
                    break;
        
                // 0xFF5B to 0xFF5E give 0x48, 0x8F, 0xB3 and 0xCC, whose forward entries are 0x7B,
                // 0x7C, 0x7D and 0x7E, again 0xFEE0 below each case.
                case (int)0xFF5B:
                    value = (byte)0x48;
                    break;
        
                case (int)0xFF5C:
                    value = (byte)0x8F;
                    break;
        
                case (int)0xFF5D:
                    value = (byte)0xB3;
                    break;
        
                case (int)0xFF5E:
                    value = (byte)0xCC;
                    break;
        
                // Any char outside the reverse table and outside 0xFF01 to 0xFF5E ends here,
                // including 0x3F itself and lone surrogates. Nothing signals the loss, so a caller
                // cannot tell an encoded '?' from a char that had no mapping.
                default:
                    value = defaultByte; break;
            }
        }
        // Returned as a signed Java byte: for example 0xCC comes back as -52 (204 minus 256), with
        // the bit pattern the caller expects.
        return value;
    }

    /**
     * Maps one byte to a char with a single lookup in the forward table; it needs no fallback
     * because every one of the 256 byte values has an entry.
     */
    @Override
    protected char decodeByte(byte b)
    {
        // The mask undoes sign extension: byte 0xFF arrives as -1, and -1 & 0xFF is 255, which
        // looks up 0x9F. Without the mask, bytes 0x80 to 0xFF would become keys -128 to -1 and
        // miss the table. get would then return null, and unboxing the null would throw
        // NullPointerException. Because all 256 keys are filled and the largest value is 0x2D9,
        // the lookup always hits and the char cast keeps the whole value.
        return (char)(int)byteToUnicode.get((int)b & 0xFF);
    }
}
