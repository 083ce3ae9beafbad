/*
 * Converts between single bytes and UTF-16 chars using a fixed 256-entry table. A static
 * initializer fills decodeMap with one entry per byte value. It then builds encodeMap as its
 * inverse, so both tables are built once per class and every instance reads the same pair.
 * decodeByte indexes decodeMap directly. encodeChar tries encodeMap first; for chars outside it, a
 * hand-written switch picks an approximate byte, and anything left over becomes 0x3F. Both methods
 * override methods of SingleByteEncoding2, which receives the number 852 when an instance is
 * constructed.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-instance state, because both lookup tables are static. Two instances therefore
 * always encode and decode identically. Any change made to the maps at run time would be seen by
 * every instance at once.
 */
public class Cp852Encoding extends SingleByteEncoding2
{
    /**
     * Keys are unsigned byte values from 0x00 to 0xFF, one entry for each, and values are char
     * code points. The lower half maps each byte to the same number. The upper half maps to
     * numbers as high as 0x25A0, so values must stay wider than a byte. The field is static, not
     * final and has no access modifier, so code in this package can reach it directly.
     */
    static HashMap<Integer, Integer> decodeMap = new HashMap<>();
    /**
     * Holds the reverse of decodeMap, keyed by char code point, with the byte stored as an int
     * from 0 to 255. It stays empty until the loop at the end of the static block runs. It then
     * holds one entry per distinct value of decodeMap, and encodeChar consults it before its
     * switch.
     */
    static HashMap<Integer, Integer> encodeMap = new HashMap<>();

    /**
     * Runs once, during class initialization, so both tables are complete before any constructor
     * or the two override methods can run. The put calls must all come before the inversion loop.
     * If the loop ran earlier, encodeMap would hold only the entries added up to that point, and
     * later chars would drop to the switch or to 0x3F.
     */
    static
    {
        // Entries 0x00 through 0x7F are identity mappings, so 7-bit input round-trips unchanged.
        // For example, byte 0x41 decodes to char 0x41, which encodeMap turns back into 0x41.
        decodeMap.put(0x00, 0x00);
        decodeMap.put(0x01, 0x01);
        decodeMap.put(0x02, 0x02);
        decodeMap.put(0x03, 0x03);
        decodeMap.put(0x04, 0x04);
        decodeMap.put(0x05, 0x05);
        decodeMap.put(0x06, 0x06);
        decodeMap.put(0x07, 0x07);
        decodeMap.put(0x08, 0x08);
        decodeMap.put(0x09, 0x09);
        decodeMap.put(0x0A, 0x0A);
        decodeMap.put(0x0B, 0x0B);
        decodeMap.put(0x0C, 0x0C);
        decodeMap.put(0x0D, 0x0D);
        decodeMap.put(0x0E, 0x0E);
        decodeMap.put(0x0F, 0x0F);
        decodeMap.put(0x10, 0x10);
        decodeMap.put(0x11, 0x11);
        decodeMap.put(0x12, 0x12);
        decodeMap.put(0x13, 0x13);
        decodeMap.put(0x14, 0x14);
        decodeMap.put(0x15, 0x15);
        decodeMap.put(0x16, 0x16);
        decodeMap.put(0x17, 0x17);
        decodeMap.put(0x18, 0x18);
        decodeMap.put(0x19, 0x19);
        decodeMap.put(0x1A, 0x1A);
        decodeMap.put(0x1B, 0x1B);
        decodeMap.put(0x1C, 0x1C);
        decodeMap.put(0x1D, 0x1D);
        decodeMap.put(0x1E, 0x1E);
        decodeMap.put(0x1F, 0x1F);
        decodeMap.put(0x20, 0x20);
        decodeMap.put(0x21, 0x21);
        decodeMap.put(0x22, 0x22);
        decodeMap.put(0x23, 0x23);
        decodeMap.put(0x24, 0x24);
        decodeMap.put(0x25, 0x25);
        decodeMap.put(0x26, 0x26);
        decodeMap.put(0x27, 0x27);
        decodeMap.put(0x28, 0x28);
        decodeMap.put(0x29, 0x29);
        decodeMap.put(0x2A, 0x2A);
        decodeMap.put(0x2B, 0x2B);
        decodeMap.put(0x2C, 0x2C);
        decodeMap.put(0x2D, 0x2D);
        decodeMap.put(0x2E, 0x2E);
        decodeMap.put(0x2F, 0x2F);
        decodeMap.put(0x30, 0x30);
        decodeMap.put(0x31, 0x31);
        decodeMap.put(0x32, 0x32);
        decodeMap.put(0x33, 0x33);
        decodeMap.put(0x34, 0x34);
        decodeMap.put(0x35, 0x35);
        decodeMap.put(0x36, 0x36);
        decodeMap.put(0x37, 0x37);
        decodeMap.put(0x38, 0x38);
        decodeMap.put(0x39, 0x39);
        decodeMap.put(0x3A, 0x3A);
        decodeMap.put(0x3B, 0x3B);
        decodeMap.put(0x3C, 0x3C);
        decodeMap.put(0x3D, 0x3D);
        decodeMap.put(0x3E, 0x3E);
        decodeMap.put(0x3F, 0x3F);
        decodeMap.put(0x40, 0x40);
        decodeMap.put(0x41, 0x41);
        decodeMap.put(0x42, 0x42);
        decodeMap.put(0x43, 0x43);
        decodeMap.put(0x44, 0x44);
        decodeMap.put(0x45, 0x45);
        decodeMap.put(0x46, 0x46);
        decodeMap.put(0x47, 0x47);
        decodeMap.put(0x48, 0x48);
        decodeMap.put(0x49, 0x49);
        decodeMap.put(0x4A, 0x4A);
        decodeMap.put(0x4B, 0x4B);
        decodeMap.put(0x4C, 0x4C);
        decodeMap.put(0x4D, 0x4D);
        decodeMap.put(0x4E, 0x4E);
        decodeMap.put(0x4F, 0x4F);
        decodeMap.put(0x50, 0x50);
        decodeMap.put(0x51, 0x51);
        decodeMap.put(0x52, 0x52);
        decodeMap.put(0x53, 0x53);
        decodeMap.put(0x54, 0x54);
        decodeMap.put(0x55, 0x55);
        decodeMap.put(0x56, 0x56);
        decodeMap.put(0x57, 0x57);
        decodeMap.put(0x58, 0x58);
        decodeMap.put(0x59, 0x59);
        decodeMap.put(0x5A, 0x5A);
        decodeMap.put(0x5B, 0x5B);
        decodeMap.put(0x5C, 0x5C);
        decodeMap.put(0x5D, 0x5D);
        decodeMap.put(0x5E, 0x5E);
        decodeMap.put(0x5F, 0x5F);
        decodeMap.put(0x60, 0x60);
        decodeMap.put(0x61, 0x61);
        decodeMap.put(0x62, 0x62);
        decodeMap.put(0x63, 0x63);
        decodeMap.put(0x64, 0x64);
        decodeMap.put(0x65, 0x65);
        decodeMap.put(0x66, 0x66);
        decodeMap.put(0x67, 0x67);
        decodeMap.put(0x68, 0x68);
        decodeMap.put(0x69, 0x69);
        decodeMap.put(0x6A, 0x6A);
        decodeMap.put(0x6B, 0x6B);
        decodeMap.put(0x6C, 0x6C);
        decodeMap.put(0x6D, 0x6D);
        decodeMap.put(0x6E, 0x6E);
        decodeMap.put(0x6F, 0x6F);
        decodeMap.put(0x70, 0x70);
        decodeMap.put(0x71, 0x71);
        decodeMap.put(0x72, 0x72);
        decodeMap.put(0x73, 0x73);
        decodeMap.put(0x74, 0x74);
        decodeMap.put(0x75, 0x75);
        decodeMap.put(0x76, 0x76);
        decodeMap.put(0x77, 0x77);
        decodeMap.put(0x78, 0x78);
        decodeMap.put(0x79, 0x79);
        decodeMap.put(0x7A, 0x7A);
        decodeMap.put(0x7B, 0x7B);
        decodeMap.put(0x7C, 0x7C);
        decodeMap.put(0x7D, 0x7D);
        decodeMap.put(0x7E, 0x7E);
        decodeMap.put(0x7F, 0x7F);
        // From this key on, bytes map to other code points, and many results exceed 0xFF. For
        // example, key 0x85 gives 0x16F, and key 0xB0 gives 0x2591. This is why encodeMap keys
        // reach well past the range of a byte.
        decodeMap.put(0x80, 0xC7);
        decodeMap.put(0x81, 0xFC);
        decodeMap.put(0x82, 0xE9);
        decodeMap.put(0x83, 0xE2);
        decodeMap.put(0x84, 0xE4);
        decodeMap.put(0x85, 0x16F);
        decodeMap.put(0x86, 0x107);
        decodeMap.put(0x87, 0xE7);
        decodeMap.put(0x88, 0x142);
        decodeMap.put(0x89, 0xEB);
        decodeMap.put(0x8A, 0x150);
        decodeMap.put(0x8B, 0x151);
        decodeMap.put(0x8C, 0xEE);
        decodeMap.put(0x8D, 0x179);
        decodeMap.put(0x8E, 0xC4);
        decodeMap.put(0x8F, 0x106);
        decodeMap.put(0x90, 0xC9);
        decodeMap.put(0x91, 0x139);
        decodeMap.put(0x92, 0x13A);
        decodeMap.put(0x93, 0xF4);
        decodeMap.put(0x94, 0xF6);
        decodeMap.put(0x95, 0x13D);
        decodeMap.put(0x96, 0x13E);
        decodeMap.put(0x97, 0x15A);
        decodeMap.put(0x98, 0x15B);
        decodeMap.put(0x99, 0xD6);
        decodeMap.put(0x9A, 0xDC);
        decodeMap.put(0x9B, 0x164);
        decodeMap.put(0x9C, 0x165);
        decodeMap.put(0x9D, 0x141);
        decodeMap.put(0x9E, 0xD7);
        decodeMap.put(0x9F, 0x10D);
        decodeMap.put(0xA0, 0xE1);
        decodeMap.put(0xA1, 0xED);
        decodeMap.put(0xA2, 0xF3);
        decodeMap.put(0xA3, 0xFA);
        decodeMap.put(0xA4, 0x104);
        decodeMap.put(0xA5, 0x105);
        decodeMap.put(0xA6, 0x17D);
        decodeMap.put(0xA7, 0x17E);
        decodeMap.put(0xA8, 0x118);
        decodeMap.put(0xA9, 0x119);
        decodeMap.put(0xAA, 0xAC);
        decodeMap.put(0xAB, 0x17A);
        decodeMap.put(0xAC, 0x10C);
        decodeMap.put(0xAD, 0x15F);
        decodeMap.put(0xAE, 0xAB);
        decodeMap.put(0xAF, 0xBB);
        // Values in the 0x2500 range start here. They remain valid char values, because every
        // value in the table is at most 0x25A0, well under 0xFFFF.
        decodeMap.put(0xB0, 0x2591);
        decodeMap.put(0xB1, 0x2592);
        decodeMap.put(0xB2, 0x2593);
        decodeMap.put(0xB3, 0x2502);
        decodeMap.put(0xB4, 0x2524);
        decodeMap.put(0xB5, 0xC1);
        decodeMap.put(0xB6, 0xC2);
        decodeMap.put(0xB7, 0x11A);
        decodeMap.put(0xB8, 0x15E);
        decodeMap.put(0xB9, 0x2563);
        decodeMap.put(0xBA, 0x2551);
        decodeMap.put(0xBB, 0x2557);
        decodeMap.put(0xBC, 0x255D);
        decodeMap.put(0xBD, 0x17B);
        decodeMap.put(0xBE, 0x17C);
        decodeMap.put(0xBF, 0x2510);
        decodeMap.put(0xC0, 0x2514);
        decodeMap.put(0xC1, 0x2534);
        decodeMap.put(0xC2, 0x252C);
        decodeMap.put(0xC3, 0x251C);
        decodeMap.put(0xC4, 0x2500);
        decodeMap.put(0xC5, 0x253C);
        decodeMap.put(0xC6, 0x102);
        decodeMap.put(0xC7, 0x103);
        decodeMap.put(0xC8, 0x255A);
        decodeMap.put(0xC9, 0x2554);
        decodeMap.put(0xCA, 0x2569);
        decodeMap.put(0xCB, 0x2566);
        decodeMap.put(0xCC, 0x2560);
        decodeMap.put(0xCD, 0x2550);
        decodeMap.put(0xCE, 0x256C);
        decodeMap.put(0xCF, 0xA4);
        decodeMap.put(0xD0, 0x111);
        decodeMap.put(0xD1, 0x110);
        decodeMap.put(0xD2, 0x10E);
        decodeMap.put(0xD3, 0xCB);
        decodeMap.put(0xD4, 0x10F);
        decodeMap.put(0xD5, 0x147);
        decodeMap.put(0xD6, 0xCD);
        decodeMap.put(0xD7, 0xCE);
        decodeMap.put(0xD8, 0x11B);
        decodeMap.put(0xD9, 0x2518);
        decodeMap.put(0xDA, 0x250C);
        decodeMap.put(0xDB, 0x2588);
        decodeMap.put(0xDC, 0x2584);
        decodeMap.put(0xDD, 0x162);
        decodeMap.put(0xDE, 0x16E);
        decodeMap.put(0xDF, 0x2580);
        decodeMap.put(0xE0, 0xD3);
        decodeMap.put(0xE1, 0xDF);
        decodeMap.put(0xE2, 0xD4);
        decodeMap.put(0xE3, 0x143);
        decodeMap.put(0xE4, 0x144);
        decodeMap.put(0xE5, 0x148);
        decodeMap.put(0xE6, 0x160);
        decodeMap.put(0xE7, 0x161);
        decodeMap.put(0xE8, 0x154);
        decodeMap.put(0xE9, 0xDA);
        decodeMap.put(0xEA, 0x155);
        decodeMap.put(0xEB, 0x170);
        decodeMap.put(0xEC, 0xFD);
        decodeMap.put(0xED, 0xDD);
        decodeMap.put(0xEE, 0x163);
        decodeMap.put(0xEF, 0xB4);
        decodeMap.put(0xF0, 0xAD);
        decodeMap.put(0xF1, 0x2DD);
        decodeMap.put(0xF2, 0x2DB);
        decodeMap.put(0xF3, 0x2C7);
        decodeMap.put(0xF4, 0x2D8);
        decodeMap.put(0xF5, 0xA7);
        decodeMap.put(0xF6, 0xF7);
        decodeMap.put(0xF7, 0xB8);
        decodeMap.put(0xF8, 0xB0);
        decodeMap.put(0xF9, 0xA8);
        decodeMap.put(0xFA, 0x2D9);
        decodeMap.put(0xFB, 0x171);
        decodeMap.put(0xFC, 0x158);
        decodeMap.put(0xFD, 0x159);
        decodeMap.put(0xFE, 0x25A0);
        // This is the last key. Byte -1 reaches it in decodeByte, because -1 & 0xFF is 255, which
        // is 0xFF.
        decodeMap.put(0xFF, 0xA0);

        // Builds the reverse lookup by swapping key and value for each entry. HashMap iteration
        // order is unspecified. If two bytes ever mapped to the same code point, encodeMap would
        // keep whichever byte the iteration visited last, and the other byte could never be
        // produced by encoding. Keeping decode values distinct keeps the result deterministic.
        for (Map.Entry<Integer, Integer> entry : decodeMap.entrySet()) {
            // Stores the byte as a non-negative int. The narrowing to a signed byte happens later,
            // in encodeChar, through byteValue().
            encodeMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * <summary>
     * Initializes a new instance of the code page 852 encoding.
     * </summary>
     */
    public Cp852Encoding()
    {
        // Passes 852 as the only argument to the SingleByteEncoding2 constructor. Nothing else is
        // set up per instance, because the static initializer has already filled both tables.
        super(852);
    }

    /**
     * <summary>
     * Encodes a single character.
     * </summary>
     * <param name="ch">The character to encode.</param>
     * <returns>The encoded byte.</returns>
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // Widening the char to int makes the boxed key compare equal to the Integer keys built
        // from decodeMap values; char values 0 to 0xFFFF match by numeric value. A hit here
        // returns before the switch is reached. So a char that has both a table entry and a switch
        // case always gets the table byte, and the switch case is never used for it.
        if (encodeMap.containsKey((int)ch)) {
            // byteValue() narrows the stored int to a signed byte, so table bytes at 0x80 and
            // above come out negative. For example, code point 0x16F looks up 133 (0x85) and
            // returns (byte)-123. Feeding that byte to decodeByte gives 0x16F again. The map is
            // read twice, once by containsKey and once by get.
            return encodeMap.get((int)ch).byteValue();
        }
        // Characters without an exact mapping fall back to a similar byte, or '?'
        int resByte = 0x3F;
        // Each case returns immediately, so the switch never falls through and never assigns
        // resByte. The results are lossy. Decoding the byte does not give back the input: 0xFF21
        // encodes to 0x41, which decodes to 0x41. Likewise 0x00AF encodes to 0xC4, which decodes
        // to 0x2500. Case labels are compile-time constants, so adding a second case for the same
        // char fails to compile.
        switch (ch) {
            // Cases run in ascending char order from here to the end of the switch. Keeping that
            // order makes it quick to see whether a char already has a case before adding one.
            case (char)0x00A1: return (byte)0x21;
            case (char)0x00A2: return (byte)0x63;
            case (char)0x00A3: return (byte)0x4C;
            case (char)0x00A5: return (byte)0x59;
            case (char)0x00A6: return (byte)0x7C;
            case (char)0x00A9: return (byte)0x63;
            case (char)0x00AA: return (byte)0x61;
            case (char)0x00AE: return (byte)0x52;
            // Some fallback bytes lie at 0x80 or above, and the cast turns them negative:
            // (byte)0xC4 is -60. That matches the form that byteValue() produces for table bytes,
            // so callers see one consistent signed range from both paths.
            case (char)0x00AF: return (byte)0xC4;
            case (char)0x00B1: return (byte)0x2B;
            case (char)0x00B2: return (byte)0x32;
            case (char)0x00B3: return (byte)0x33;
            case (char)0x00B5: return (byte)0x75;
            case (char)0x00B6: return (byte)0x14;
            case (char)0x00B7: return (byte)0x07;
            case (char)0x00B9: return (byte)0x31;
            case (char)0x00BA: return (byte)0x6F;
            case (char)0x00BC: return (byte)0x31;
            case (char)0x00BD: return (byte)0x31;
            case (char)0x00BE: return (byte)0x33;
            case (char)0x00C0: return (byte)0x41;
            case (char)0x00C3: return (byte)0x41;
            case (char)0x00C5: return (byte)0x41;
            case (char)0x00C6: return (byte)0x41;
            case (char)0x00C8: return (byte)0x45;
            case (char)0x00CA: return (byte)0x45;
            case (char)0x00CC: return (byte)0x49;
            case (char)0x00CF: return (byte)0x49;
            case (char)0x00D1: return (byte)0x4E;
            case (char)0x00D2: return (byte)0x4F;
            case (char)0x00D5: return (byte)0x4F;
            case (char)0x00D8: return (byte)0x4F;
            case (char)0x00D9: return (byte)0x55;
            case (char)0x00DB: return (byte)0x55;
            case (char)0x00E0: return (byte)0x61;
            case (char)0x00E3: return (byte)0x61;
            case (char)0x00E5: return (byte)0x61;
            case (char)0x00E6: return (byte)0x61;
            case (char)0x00E8: return (byte)0x63;
            case (char)0x00EA: return (byte)0x65;
            case (char)0x00EC: return (byte)0x69;
            case (char)0x00EF: return (byte)0x69;
            case (char)0x00F1: return (byte)0x6E;
            case (char)0x00F2: return (byte)0x6F;
            case (char)0x00F5: return (byte)0x6F;
            case (char)0x00F8: return (byte)0x6F;
            case (char)0x00F9: return (byte)0x75;
            case (char)0x00FB: return (byte)0x75;
            case (char)0x00FF: return (byte)0x79;
            case (char)0x0100: return (byte)0x41;
            case (char)0x0101: return (byte)0x61;
            case (char)0x0108: return (byte)0x43;
            case (char)0x0109: return (byte)0x63;
            case (char)0x010A: return (byte)0x43;
            case (char)0x010B: return (byte)0x63;
            case (char)0x0112: return (byte)0x45;
            case (char)0x0113: return (byte)0x65;
            case (char)0x0114: return (byte)0x45;
            case (char)0x0115: return (byte)0x65;
            case (char)0x0116: return (byte)0x45;
            case (char)0x0117: return (byte)0x65;
            case (char)0x011C: return (byte)0x47;
            case (char)0x011D: return (byte)0x67;
            case (char)0x011E: return (byte)0x47;
            case (char)0x011F: return (byte)0x67;
            case (char)0x0120: return (byte)0x47;
            case (char)0x0121: return (byte)0x67;
            case (char)0x0122: return (byte)0x47;
            case (char)0x0123: return (byte)0x67;
            case (char)0x0124: return (byte)0x48;
            case (char)0x0125: return (byte)0x68;
            case (char)0x0126: return (byte)0x48;
            case (char)0x0127: return (byte)0x68;
            case (char)0x0128: return (byte)0x49;
            case (char)0x0129: return (byte)0x69;
            case (char)0x012A: return (byte)0x49;
            case (char)0x012B: return (byte)0x69;
            case (char)0x012C: return (byte)0x49;
            case (char)0x012D: return (byte)0x69;
            case (char)0x012E: return (byte)0x49;
            case (char)0x012F: return (byte)0x69;
            case (char)0x0130: return (byte)0x49;
            case (char)0x0131: return (byte)0x69;
            case (char)0x0134: return (byte)0x4A;
            case (char)0x0135: return (byte)0x6A;
            case (char)0x0136: return (byte)0x4B;
            case (char)0x0137: return (byte)0x6B;
            case (char)0x013B: return (byte)0x4C;
            case (char)0x013C: return (byte)0x6C;
            case (char)0x0145: return (byte)0x4E;
            case (char)0x0146: return (byte)0x6E;
            case (char)0x014C: return (byte)0x4F;
            case (char)0x014D: return (byte)0x6F;
            case (char)0x014E: return (byte)0x4F;
            case (char)0x014F: return (byte)0x6F;
            case (char)0x0152: return (byte)0x4F;
            case (char)0x0153: return (byte)0x6F;
            case (char)0x0156: return (byte)0x52;
            case (char)0x0157: return (byte)0x72;
            case (char)0x015C: return (byte)0x53;
            case (char)0x015D: return (byte)0x73;
            case (char)0x0166: return (byte)0x54;
            case (char)0x0167: return (byte)0x74;
            case (char)0x0168: return (byte)0x55;
            case (char)0x0169: return (byte)0x75;
            case (char)0x016A: return (byte)0x55;
            case (char)0x016B: return (byte)0x75;
            case (char)0x016C: return (byte)0x55;
            case (char)0x016D: return (byte)0x75;
            case (char)0x0172: return (byte)0x55;
            case (char)0x0173: return (byte)0x75;
            case (char)0x0174: return (byte)0x57;
            case (char)0x0175: return (byte)0x77;
            case (char)0x0176: return (byte)0x59;
            case (char)0x0177: return (byte)0x79;
            case (char)0x0178: return (byte)0x59;
            case (char)0x0180: return (byte)0x62;
            // This case also returns an upper-half byte. Decoding 0xD1 goes through decodeMap and
            // yields 0x110, not the encoded 0x189.
            case (char)0x0189: return (byte)0xD1;
            case (char)0x0191: return (byte)0x46;
            case (char)0x0192: return (byte)0x66;
            case (char)0x0197: return (byte)0x49;
            case (char)0x019A: return (byte)0x6C;
            case (char)0x019F: return (byte)0x4F;
            case (char)0x01A0: return (byte)0x4F;
            case (char)0x01A1: return (byte)0x6F;
            case (char)0x01AB: return (byte)0x74;
            case (char)0x01AE: return (byte)0x54;
            case (char)0x01AF: return (byte)0x55;
            case (char)0x01B0: return (byte)0x75;
            case (char)0x01B6: return (byte)0x7A;
            case (char)0x01C0: return (byte)0x7C;
            case (char)0x01C3: return (byte)0x21;
            case (char)0x01CD: return (byte)0x41;
            case (char)0x01CE: return (byte)0x61;
            case (char)0x01CF: return (byte)0x49;
            case (char)0x01D0: return (byte)0x69;
            case (char)0x01D1: return (byte)0x4F;
            case (char)0x01D2: return (byte)0x6F;
            case (char)0x01D3: return (byte)0x55;
            case (char)0x01D4: return (byte)0x75;
            case (char)0x01D5: return (byte)0x55;
            case (char)0x01D6: return (byte)0x75;
            case (char)0x01D7: return (byte)0x55;
            case (char)0x01D8: return (byte)0x75;
            case (char)0x01D9: return (byte)0x55;
            case (char)0x01DA: return (byte)0x75;
            case (char)0x01DB: return (byte)0x55;
            case (char)0x01DC: return (byte)0x75;
            case (char)0x01DE: return (byte)0x41;
            case (char)0x01DF: return (byte)0x61;
            case (char)0x01E4: return (byte)0x47;
            case (char)0x01E5: return (byte)0x67;
            case (char)0x01E6: return (byte)0x47;
            case (char)0x01E7: return (byte)0x67;
            case (char)0x01E8: return (byte)0x4B;
            case (char)0x01E9: return (byte)0x6B;
            case (char)0x01EA: return (byte)0x4F;
            case (char)0x01EB: return (byte)0x6F;
            case (char)0x01EC: return (byte)0x4F;
            case (char)0x01ED: return (byte)0x6F;
            case (char)0x01F0: return (byte)0x6A;
            case (char)0x0261: return (byte)0x67;
            case (char)0x02B9: return (byte)0x27;
            case (char)0x02BA: return (byte)0x22;
            case (char)0x02BB: return (byte)0x27;
            case (char)0x02BC: return (byte)0x27;
            case (char)0x02C4: return (byte)0x5E;
            case (char)0x02C6: return (byte)0x5E;
            case (char)0x02C8: return (byte)0x27;
            case (char)0x02C9: return (byte)0xC4;
            // Both this case and 0x0301 return 0xEF. decodeMap maps 0xEF to 0xB4, so either input
            // decodes to 0xB4, and the two inputs cannot be told apart once encoded.
            case (char)0x02CA: return (byte)0xEF;
            case (char)0x02CB: return (byte)0x60;
            case (char)0x02CD: return (byte)0x5F;
            case (char)0x02DA: return (byte)0xF8;
            case (char)0x02DC: return (byte)0x7E;
            case (char)0x0300: return (byte)0x60;
            case (char)0x0301: return (byte)0xEF;
            case (char)0x0302: return (byte)0x5E;
            case (char)0x0303: return (byte)0x7E;
            case (char)0x0304: return (byte)0xC4;
            case (char)0x0305: return (byte)0xC4;
            case (char)0x0306: return (byte)0xF4;
            case (char)0x0307: return (byte)0xFA;
            case (char)0x0308: return (byte)0xF9;
            case (char)0x030A: return (byte)0xF8;
            case (char)0x030C: return (byte)0xF3;
            case (char)0x030E: return (byte)0x22;
            case (char)0x0327: return (byte)0xF7;
            case (char)0x0331: return (byte)0x5F;
            case (char)0x0332: return (byte)0x5F;
            case (char)0x037E: return (byte)0x3B;
            case (char)0x03B2: return (byte)0xE1;
            case (char)0x03BC: return (byte)0x75;
            case (char)0x04BB: return (byte)0x68;
            case (char)0x0589: return (byte)0x3A;
            case (char)0x066A: return (byte)0x25;
            // This run from 0x2000 to 0x2006 shows the many-to-one nature of the fallbacks. All
            // seven chars return 0x20, so the original char cannot be recovered from the byte.
            case (char)0x2000: return (byte)0x20;
            case (char)0x2001: return (byte)0x20;
            case (char)0x2002: return (byte)0x20;
            case (char)0x2003: return (byte)0x20;
            case (char)0x2004: return (byte)0x20;
            case (char)0x2005: return (byte)0x20;
            case (char)0x2006: return (byte)0x20;
            case (char)0x2010: return (byte)0x2D;
            case (char)0x2011: return (byte)0x2D;
            case (char)0x2013: return (byte)0x2D;
            case (char)0x2014: return (byte)0x2D;
            case (char)0x2018: return (byte)0x27;
            case (char)0x2019: return (byte)0x27;
            case (char)0x201A: return (byte)0x27;
            case (char)0x201C: return (byte)0x22;
            case (char)0x201D: return (byte)0x22;
            case (char)0x201E: return (byte)0x22;
            // 0x2020 and 0x2021 both return 0xC5. decodeMap maps 0xC5 to 0x253C, so after a round
            // trip both become 0x253C.
            case (char)0x2020: return (byte)0xC5;
            case (char)0x2021: return (byte)0xC5;
            case (char)0x2022: return (byte)0x07;
            case (char)0x2024: return (byte)0x07;
            case (char)0x2026: return (byte)0x07;
            case (char)0x2030: return (byte)0x25;
            case (char)0x2032: return (byte)0x27;
            case (char)0x2033: return (byte)0x22;
            case (char)0x2035: return (byte)0x22;
            case (char)0x2039: return (byte)0x3C;
            case (char)0x203A: return (byte)0x3E;
            case (char)0x203C: return (byte)0x13;
            case (char)0x2044: return (byte)0x2F;
            case (char)0x2070: return (byte)0x30;
            case (char)0x2074: return (byte)0x34;
            case (char)0x2075: return (byte)0x35;
            case (char)0x2076: return (byte)0x36;
            case (char)0x2077: return (byte)0x37;
            case (char)0x2078: return (byte)0x38;
            case (char)0x2080: return (byte)0x30;
            case (char)0x2081: return (byte)0x31;
            case (char)0x2082: return (byte)0x32;
            case (char)0x2083: return (byte)0x33;
            case (char)0x2084: return (byte)0x34;
            case (char)0x2085: return (byte)0x35;
            case (char)0x2086: return (byte)0x36;
            case (char)0x2087: return (byte)0x37;
            case (char)0x2088: return (byte)0x38;
            case (char)0x2089: return (byte)0x39;
            case (char)0x20A4: return (byte)0x4C;
            case (char)0x2102: return (byte)0x43;
            case (char)0x2107: return (byte)0x45;
            case (char)0x210A: return (byte)0x67;
            case (char)0x210B: return (byte)0x48;
            case (char)0x210C: return (byte)0x48;
            case (char)0x210D: return (byte)0x48;
            case (char)0x210E: return (byte)0x68;
            case (char)0x2110: return (byte)0x49;
            case (char)0x2111: return (byte)0x49;
            case (char)0x2112: return (byte)0x4C;
            case (char)0x2113: return (byte)0x6C;
            case (char)0x2115: return (byte)0x4E;
            case (char)0x2118: return (byte)0x50;
            case (char)0x2119: return (byte)0x50;
            case (char)0x211A: return (byte)0x51;
            case (char)0x211B: return (byte)0x52;
            case (char)0x211C: return (byte)0x52;
            case (char)0x211D: return (byte)0x52;
            case (char)0x2122: return (byte)0x74;
            case (char)0x2124: return (byte)0x5A;
            case (char)0x2128: return (byte)0x5A;
            case (char)0x212A: return (byte)0x4B;
            case (char)0x212B: return (byte)0x41;
            case (char)0x212C: return (byte)0x42;
            case (char)0x212D: return (byte)0x43;
            case (char)0x212E: return (byte)0x65;
            case (char)0x212F: return (byte)0x65;
            case (char)0x2130: return (byte)0x45;
            case (char)0x2131: return (byte)0x46;
            case (char)0x2133: return (byte)0x4D;
            case (char)0x2134: return (byte)0x6F;
            // These cases return bytes below 0x20. The identity half of decodeMap maps each one
            // back to the same small value, so 0x2190 encodes to 0x1B and decodes to 0x1B, not to
            // 0x2190.
            case (char)0x2190: return (byte)0x1B;
            case (char)0x2191: return (byte)0x18;
            case (char)0x2192: return (byte)0x1A;
            case (char)0x2193: return (byte)0x19;
            case (char)0x2194: return (byte)0x1D;
            case (char)0x2195: return (byte)0x12;
            case (char)0x21A8: return (byte)0x17;
            case (char)0x2205: return (byte)0x4F;
            case (char)0x2212: return (byte)0x2D;
            case (char)0x2213: return (byte)0x2D;
            case (char)0x2215: return (byte)0x2F;
            case (char)0x2216: return (byte)0x5C;
            case (char)0x2217: return (byte)0x2A;
            case (char)0x2218: return (byte)0xF8;
            case (char)0x2219: return (byte)0x07;
            case (char)0x221F: return (byte)0x1C;
            case (char)0x2223: return (byte)0x7C;
            case (char)0x2236: return (byte)0x3A;
            case (char)0x223C: return (byte)0x7E;
            // This case and 0x300A both return 0xAE, which decodeMap maps to 0xAB. Likewise 0x226B
            // and 0x300B return 0xAF, which decodes to 0xBB.
            case (char)0x226A: return (byte)0xAE;
            case (char)0x226B: return (byte)0xAF;
            case (char)0x22C5: return (byte)0x07;
            case (char)0x2302: return (byte)0x7F;
            case (char)0x2303: return (byte)0x5E;
            case (char)0x2329: return (byte)0x3C;
            case (char)0x232A: return (byte)0x3E;
            case (char)0x25AC: return (byte)0x16;
            case (char)0x25B2: return (byte)0x1E;
            case (char)0x25BA: return (byte)0x10;
            case (char)0x25BC: return (byte)0x1F;
            case (char)0x25C4: return (byte)0x11;
            case (char)0x25CB: return (byte)0x09;
            case (char)0x25D8: return (byte)0x08;
            case (char)0x25D9: return (byte)0x0A;
            case (char)0x263A: return (byte)0x01;
            case (char)0x263B: return (byte)0x02;
            case (char)0x263C: return (byte)0x0F;
            case (char)0x2640: return (byte)0x0C;
            case (char)0x2642: return (byte)0x0B;
            case (char)0x2660: return (byte)0x06;
            case (char)0x2663: return (byte)0x05;
            case (char)0x2665: return (byte)0x03;
            case (char)0x2666: return (byte)0x04;
            case (char)0x266A: return (byte)0x0D;
            case (char)0x266B: return (byte)0x0E;
            case (char)0x2758: return (byte)0x7C;
            case (char)0x275B: return (byte)0x27;
            case (char)0x275C: return (byte)0x27;
            case (char)0x275D: return (byte)0x22;
            case (char)0x275E: return (byte)0x22;
            case (char)0x3000: return (byte)0x20;
            case (char)0x3008: return (byte)0x3C;
            case (char)0x3009: return (byte)0x3E;
            case (char)0x300A: return (byte)0xAE;
            case (char)0x300B: return (byte)0xAF;
            case (char)0x301A: return (byte)0x5B;
            case (char)0x301B: return (byte)0x5D;
            case (char)0x301D: return (byte)0x22;
            case (char)0x301E: return (byte)0x22;
            case (char)0x301F: return (byte)0x22;
            case (char)0x30FB: return (byte)0x07;
            case (char)0x30FC: return (byte)0x5F;
            // Every char from 0xFF01 to 0xFF5E encodes to its own value minus 0xFEE0. For example,
            // 0xFF21 - 0xFEE0 is 0x41. 0xFF1F has no case, but it reaches the same rule's result
            // through the default, because 0xFF1F - 0xFEE0 is 0x3F.
            case (char)0xFF01: return (byte)0x21;
            case (char)0xFF02: return (byte)0x22;
            case (char)0xFF03: return (byte)0x23;
            case (char)0xFF04: return (byte)0x24;
            case (char)0xFF05: return (byte)0x25;
            case (char)0xFF06: return (byte)0x26;
            case (char)0xFF07: return (byte)0x27;
            case (char)0xFF08: return (byte)0x28;
            case (char)0xFF09: return (byte)0x29;
            case (char)0xFF0A: return (byte)0x2A;
            case (char)0xFF0B: return (byte)0x2B;
            case (char)0xFF0C: return (byte)0x2C;
            case (char)0xFF0D: return (byte)0x2D;
            case (char)0xFF0E: return (byte)0x2E;
            case (char)0xFF0F: return (byte)0x2F;
            case (char)0xFF10: return (byte)0x30;
            case (char)0xFF11: return (byte)0x31;
            case (char)0xFF12: return (byte)0x32;
            case (char)0xFF13: return (byte)0x33;
            case (char)0xFF14: return (byte)0x34;
            case (char)0xFF15: return (byte)0x35;
            case (char)0xFF16: return (byte)0x36;
            case (char)0xFF17: return (byte)0x37;
            case (char)0xFF18: return (byte)0x38;
            case (char)0xFF19: return (byte)0x39;
            case (char)0xFF1A: return (byte)0x3A;
            case (char)0xFF1B: return (byte)0x3B;
            case (char)0xFF1C: return (byte)0x3C;
            case (char)0xFF1D: return (byte)0x3D;
            case (char)0xFF1E: return (byte)0x3E;
            case (char)0xFF20: return (byte)0x40;
            case (char)0xFF21: return (byte)0x41;
            case (char)0xFF22: return (byte)0x42;
            case (char)0xFF23: return (byte)0x43;
            case (char)0xFF24: return (byte)0x44;
            case (char)0xFF25: return (byte)0x45;
            case (char)0xFF26: return (byte)0x46;
            case (char)0xFF27: return (byte)0x47;
            case (char)0xFF28: return (byte)0x48;
            case (char)0xFF29: return (byte)0x49;
            case (char)0xFF2A: return (byte)0x4A;
            case (char)0xFF2B: return (byte)0x4B;
            case (char)0xFF2C: return (byte)0x4C;
            case (char)0xFF2D: return (byte)0x4D;
            case (char)0xFF2E: return (byte)0x4E;
            case (char)0xFF2F: return (byte)0x4F;
            case (char)0xFF30: return (byte)0x50;
            case (char)0xFF31: return (byte)0x51;
            case (char)0xFF32: return (byte)0x52;
            case (char)0xFF33: return (byte)0x53;
            case (char)0xFF34: return (byte)0x54;
            case (char)0xFF35: return (byte)0x55;
            case (char)0xFF36: return (byte)0x56;
            case (char)0xFF37: return (byte)0x57;
            case (char)0xFF38: return (byte)0x58;
            case (char)0xFF39: return (byte)0x59;
            case (char)0xFF3A: return (byte)0x5A;
            case (char)0xFF3B: return (byte)0x5B;
            case (char)0xFF3C: return (byte)0x5C;
            case (char)0xFF3D: return (byte)0x5D;
            case (char)0xFF3E: return (byte)0x5E;
            case (char)0xFF3F: return (byte)0x5F;
            case (char)0xFF40: return (byte)0x60;
            case (char)0xFF41: return (byte)0x61;
            case (char)0xFF42: return (byte)0x62;
            case (char)0xFF43: return (byte)0x63;
            case (char)0xFF44: return (byte)0x64;
            case (char)0xFF45: return (byte)0x65;
            case (char)0xFF46: return (byte)0x66;
            case (char)0xFF47: return (byte)0x67;
            case (char)0xFF48: return (byte)0x68;
            case (char)0xFF49: return (byte)0x69;
            case (char)0xFF4A: return (byte)0x6A;
            case (char)0xFF4B: return (byte)0x6B;
            case (char)0xFF4C: return (byte)0x6C;
            case (char)0xFF4D: return (byte)0x6D;
            case (char)0xFF4E: return (byte)0x6E;
            case (char)0xFF4F: return (byte)0x6F;
            case (char)0xFF50: return (byte)0x70;
            case (char)0xFF51: return (byte)0x71;
            case (char)0xFF52: return (byte)0x72;
            case (char)0xFF53: return (byte)0x73;
            case (char)0xFF54: return (byte)0x74;
            case (char)0xFF55: return (byte)0x75;
            case (char)0xFF56: return (byte)0x76;
            case (char)0xFF57: return (byte)0x77;
            case (char)0xFF58: return (byte)0x78;
            case (char)0xFF59: return (byte)0x79;
            case (char)0xFF5A: return (byte)0x7A;
            case (char)0xFF5B: return (byte)0x7B;
            case (char)0xFF5C: return (byte)0x7C;
            case (char)0xFF5D: return (byte)0x7D;
            case (char)0xFF5E: return (byte)0x7E;
        }
        // Reached by any char with neither a table entry nor a case. That includes every UTF-16
        // surrogate unit from 0xD800 to 0xDFFF, since table keys stop at 0x25A0 and case labels
        // skip that range. A character above 0xFFFF, handled as its two units, therefore becomes
        // two 0x3F bytes. An actual 0x3F char also encodes to 0x3F through the table, so the byte
        // alone cannot show whether a substitution happened.
        return (byte)resByte;
    }

    /**
     * <summary>
     * Decodes a single byte.
     * </summary>
     * <param name="value">The byte to decode.</param>
     * <returns>The decoded character.</returns>
     */
    @Override
    protected char decodeByte(byte value)
    {
        // value & 0xFF turns the signed byte into its unsigned index; for example, (byte)-123
        // becomes 133 (0x85), which yields 0x16F. Every index from 0 to 255 has an entry, so get
        // never returns null here, and the intValue() unboxing cannot fail for any byte. All table
        // values are at most 0x25A0, so the cast to char keeps them intact.
        return (char)decodeMap.get(value & 0xFF).intValue();
    }
}
