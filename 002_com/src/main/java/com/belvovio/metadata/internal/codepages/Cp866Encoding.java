/*
 * Converts between single bytes and 16-bit char values using two static lookup maps. The maps are
 * filled once, when the class is initialised, and every instance shares them. The static block
 * writes one entry for each of the 256 byte values into byteToChar and only then inverts it into
 * charToByte, so the inverse always sees the complete forward table. decodeByte masks the signed
 * byte and reads byteToChar. encodeChar reads charToByte first and, only for chars missing there,
 * picks a substitute byte from a switch whose default is 0x3F, so each char yields exactly one
 * byte.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the two byte/char hooks are overridden here. Instances hold no fields of their own, so any
 * number of them behave identically over the same shared static maps.
 */
public class Cp866Encoding extends com.belvovio.metadata.internal.core.lib.text.internal.codepages.SingleByteEncoding2
{
    /**
     * Forward table keyed by the unsigned byte value 0 to 255 as a boxed Integer, not by the
     * signed Java byte. Keys must stay Integer: decodeByte looks up an int, which autoboxes to
     * Integer, and a Byte key would never equal it. Values are char codes stored as ints, the
     * largest being 0x25A0, so every value fits in a char.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Reverse table derived from byteToChar in the static block; keys are char codes as ints and
     * values are unsigned byte values 0 to 255. encodeChar narrows a value with byteValue, so 0xB0
     * becomes the byte -80, which has the intended bit pattern and masks back to 0xB0 on decode.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
    /**
     * Runs once at class initialisation, before any constructor or override can run, so both maps
     * are complete by the time decodeByte or encodeChar read them. The order inside matters: all
     * 256 forward entries are written first and the loop at the end inverts them afterwards;
     * moving that loop earlier would leave charToByte missing entries.
     */
    static
    {
        // Bytes 0x00 through 0x7F map to the identical char value, 128 entries in a row, so byte
        // 0x41 decodes to 0x41 and char 0x41 encodes back to 0x41. Every switch substitute below
        // 0x80 in encodeChar therefore decodes to its own byte value through this run.
        byteToChar.put(0x0, 0x0);
        byteToChar.put(0x1, 0x1);
        byteToChar.put(0x2, 0x2);
        byteToChar.put(0x3, 0x3);
        byteToChar.put(0x4, 0x4);
        byteToChar.put(0x5, 0x5);
        byteToChar.put(0x6, 0x6);
        byteToChar.put(0x7, 0x7);
        byteToChar.put(0x8, 0x8);
        byteToChar.put(0x9, 0x9);
        byteToChar.put(0xA, 0xA);
        byteToChar.put(0xB, 0xB);
        byteToChar.put(0xC, 0xC);
        byteToChar.put(0xD, 0xD);
        byteToChar.put(0xE, 0xE);
        byteToChar.put(0xF, 0xF);
        byteToChar.put(0x10, 0x10);
        byteToChar.put(0x11, 0x11);
        byteToChar.put(0x12, 0x12);
        byteToChar.put(0x13, 0x13);
        byteToChar.put(0x14, 0x14);
        byteToChar.put(0x15, 0x15);
        byteToChar.put(0x16, 0x16);
        byteToChar.put(0x17, 0x17);
        byteToChar.put(0x18, 0x18);
        byteToChar.put(0x19, 0x19);
        byteToChar.put(0x1A, 0x1A);
        byteToChar.put(0x1B, 0x1B);
        byteToChar.put(0x1C, 0x1C);
        byteToChar.put(0x1D, 0x1D);
        byteToChar.put(0x1E, 0x1E);
        byteToChar.put(0x1F, 0x1F);
        byteToChar.put(0x20, 0x20);
        byteToChar.put(0x21, 0x21);
        byteToChar.put(0x22, 0x22);
        byteToChar.put(0x23, 0x23);
        byteToChar.put(0x24, 0x24);
        byteToChar.put(0x25, 0x25);
        byteToChar.put(0x26, 0x26);
        byteToChar.put(0x27, 0x27);
        byteToChar.put(0x28, 0x28);
        byteToChar.put(0x29, 0x29);
        byteToChar.put(0x2A, 0x2A);
        byteToChar.put(0x2B, 0x2B);
        byteToChar.put(0x2C, 0x2C);
        byteToChar.put(0x2D, 0x2D);
        byteToChar.put(0x2E, 0x2E);
        byteToChar.put(0x2F, 0x2F);
        byteToChar.put(0x30, 0x30);
        byteToChar.put(0x31, 0x31);
        byteToChar.put(0x32, 0x32);
        byteToChar.put(0x33, 0x33);
        byteToChar.put(0x34, 0x34);
        byteToChar.put(0x35, 0x35);
        byteToChar.put(0x36, 0x36);
        byteToChar.put(0x37, 0x37);
        byteToChar.put(0x38, 0x38);
        byteToChar.put(0x39, 0x39);
        byteToChar.put(0x3A, 0x3A);
        byteToChar.put(0x3B, 0x3B);
        byteToChar.put(0x3C, 0x3C);
        byteToChar.put(0x3D, 0x3D);
        byteToChar.put(0x3E, 0x3E);
        byteToChar.put(0x3F, 0x3F);
        byteToChar.put(0x40, 0x40);
        byteToChar.put(0x41, 0x41);
        byteToChar.put(0x42, 0x42);
        byteToChar.put(0x43, 0x43);
        byteToChar.put(0x44, 0x44);
        byteToChar.put(0x45, 0x45);
        byteToChar.put(0x46, 0x46);
        byteToChar.put(0x47, 0x47);
        byteToChar.put(0x48, 0x48);
        byteToChar.put(0x49, 0x49);
        byteToChar.put(0x4A, 0x4A);
        byteToChar.put(0x4B, 0x4B);
        byteToChar.put(0x4C, 0x4C);
        byteToChar.put(0x4D, 0x4D);
        byteToChar.put(0x4E, 0x4E);
        byteToChar.put(0x4F, 0x4F);
        byteToChar.put(0x50, 0x50);
        byteToChar.put(0x51, 0x51);
        byteToChar.put(0x52, 0x52);
        byteToChar.put(0x53, 0x53);
        byteToChar.put(0x54, 0x54);
        byteToChar.put(0x55, 0x55);
        byteToChar.put(0x56, 0x56);
        byteToChar.put(0x57, 0x57);
        byteToChar.put(0x58, 0x58);
        byteToChar.put(0x59, 0x59);
        byteToChar.put(0x5A, 0x5A);
        byteToChar.put(0x5B, 0x5B);
        byteToChar.put(0x5C, 0x5C);
        byteToChar.put(0x5D, 0x5D);
        byteToChar.put(0x5E, 0x5E);
        byteToChar.put(0x5F, 0x5F);
        byteToChar.put(0x60, 0x60);
        byteToChar.put(0x61, 0x61);
        byteToChar.put(0x62, 0x62);
        byteToChar.put(0x63, 0x63);
        byteToChar.put(0x64, 0x64);
        byteToChar.put(0x65, 0x65);
        byteToChar.put(0x66, 0x66);
        byteToChar.put(0x67, 0x67);
        byteToChar.put(0x68, 0x68);
        byteToChar.put(0x69, 0x69);
        byteToChar.put(0x6A, 0x6A);
        byteToChar.put(0x6B, 0x6B);
        byteToChar.put(0x6C, 0x6C);
        byteToChar.put(0x6D, 0x6D);
        byteToChar.put(0x6E, 0x6E);
        byteToChar.put(0x6F, 0x6F);
        byteToChar.put(0x70, 0x70);
        byteToChar.put(0x71, 0x71);
        byteToChar.put(0x72, 0x72);
        byteToChar.put(0x73, 0x73);
        byteToChar.put(0x74, 0x74);
        byteToChar.put(0x75, 0x75);
        byteToChar.put(0x76, 0x76);
        byteToChar.put(0x77, 0x77);
        byteToChar.put(0x78, 0x78);
        byteToChar.put(0x79, 0x79);
        byteToChar.put(0x7A, 0x7A);
        byteToChar.put(0x7B, 0x7B);
        byteToChar.put(0x7C, 0x7C);
        byteToChar.put(0x7D, 0x7D);
        byteToChar.put(0x7E, 0x7E);
        byteToChar.put(0x7F, 0x7F);
        // Bytes 0x80 through 0xAF map to a contiguous run of values, value = 0x410 + (byte -
        // 0x80). Worked example: 0x8A gives 0x410 + 0x0A = 0x41A, and 0xAF gives 0x410 + 0x2F =
        // 0x43F. The run pauses at 0x43F and resumes at 0x440 for byte 0xE0, so its two halves are
        // not adjacent in byte order.
        byteToChar.put(0x80, 0x410);
        byteToChar.put(0x81, 0x411);
        byteToChar.put(0x82, 0x412);
        byteToChar.put(0x83, 0x413);
        byteToChar.put(0x84, 0x414);
        byteToChar.put(0x85, 0x415);
        byteToChar.put(0x86, 0x416);
        byteToChar.put(0x87, 0x417);
        byteToChar.put(0x88, 0x418);
        byteToChar.put(0x89, 0x419);
        byteToChar.put(0x8A, 0x41A);
        byteToChar.put(0x8B, 0x41B);
        byteToChar.put(0x8C, 0x41C);
        byteToChar.put(0x8D, 0x41D);
        byteToChar.put(0x8E, 0x41E);
        byteToChar.put(0x8F, 0x41F);
        byteToChar.put(0x90, 0x420);
        byteToChar.put(0x91, 0x421);
        byteToChar.put(0x92, 0x422);
        byteToChar.put(0x93, 0x423);
        byteToChar.put(0x94, 0x424);
        byteToChar.put(0x95, 0x425);
        byteToChar.put(0x96, 0x426);
        byteToChar.put(0x97, 0x427);
        byteToChar.put(0x98, 0x428);
        byteToChar.put(0x99, 0x429);
        byteToChar.put(0x9A, 0x42A);
        byteToChar.put(0x9B, 0x42B);
        byteToChar.put(0x9C, 0x42C);
        byteToChar.put(0x9D, 0x42D);
        byteToChar.put(0x9E, 0x42E);
        byteToChar.put(0x9F, 0x42F);
        byteToChar.put(0xA0, 0x430);
        byteToChar.put(0xA1, 0x431);
        byteToChar.put(0xA2, 0x432);
        byteToChar.put(0xA3, 0x433);
        byteToChar.put(0xA4, 0x434);
        byteToChar.put(0xA5, 0x435);
        byteToChar.put(0xA6, 0x436);
        byteToChar.put(0xA7, 0x437);
        byteToChar.put(0xA8, 0x438);
        byteToChar.put(0xA9, 0x439);
        byteToChar.put(0xAA, 0x43A);
        byteToChar.put(0xAB, 0x43B);
        byteToChar.put(0xAC, 0x43C);
        byteToChar.put(0xAD, 0x43D);
        byteToChar.put(0xAE, 0x43E);
        byteToChar.put(0xAF, 0x43F);
        // Bytes 0xB0 through 0xDF map to values between 0x2500 and 0x2593 with no arithmetic
        // pattern, so each of these 48 entries has to be checked on its own when editing; for
        // example 0xB3 gives 0x2502 while the next byte, 0xB4, gives 0x2524. Several switch
        // substitutes in encodeChar point into this block, so changing a value here also changes
        // what those substitutes decode to.
        byteToChar.put(0xB0, 0x2591);
        byteToChar.put(0xB1, 0x2592);
        byteToChar.put(0xB2, 0x2593);
        byteToChar.put(0xB3, 0x2502);
        byteToChar.put(0xB4, 0x2524);
        byteToChar.put(0xB5, 0x2561);
        byteToChar.put(0xB6, 0x2562);
        byteToChar.put(0xB7, 0x2556);
        byteToChar.put(0xB8, 0x2555);
        byteToChar.put(0xB9, 0x2563);
        byteToChar.put(0xBA, 0x2551);
        byteToChar.put(0xBB, 0x2557);
        byteToChar.put(0xBC, 0x255D);
        byteToChar.put(0xBD, 0x255C);
        byteToChar.put(0xBE, 0x255B);
        byteToChar.put(0xBF, 0x2510);
        byteToChar.put(0xC0, 0x2514);
        byteToChar.put(0xC1, 0x2534);
        byteToChar.put(0xC2, 0x252C);
        byteToChar.put(0xC3, 0x251C);
        byteToChar.put(0xC4, 0x2500);
        byteToChar.put(0xC5, 0x253C);
        byteToChar.put(0xC6, 0x255E);
        byteToChar.put(0xC7, 0x255F);
        byteToChar.put(0xC8, 0x255A);
        byteToChar.put(0xC9, 0x2554);
        byteToChar.put(0xCA, 0x2569);
        byteToChar.put(0xCB, 0x2566);
        byteToChar.put(0xCC, 0x2560);
        byteToChar.put(0xCD, 0x2550);
        byteToChar.put(0xCE, 0x256C);
        byteToChar.put(0xCF, 0x2567);
        byteToChar.put(0xD0, 0x2568);
        byteToChar.put(0xD1, 0x2564);
        byteToChar.put(0xD2, 0x2565);
        byteToChar.put(0xD3, 0x2559);
        byteToChar.put(0xD4, 0x2558);
        byteToChar.put(0xD5, 0x2552);
        byteToChar.put(0xD6, 0x2553);
        byteToChar.put(0xD7, 0x256B);
        byteToChar.put(0xD8, 0x256A);
        byteToChar.put(0xD9, 0x2518);
        byteToChar.put(0xDA, 0x250C);
        byteToChar.put(0xDB, 0x2588);
        byteToChar.put(0xDC, 0x2584);
        byteToChar.put(0xDD, 0x258C);
        byteToChar.put(0xDE, 0x2590);
        byteToChar.put(0xDF, 0x2580);
        // Bytes 0xE0 through 0xEF continue the run that stopped at 0xAF, value = 0x440 + (byte -
        // 0xE0). Worked example: 0xE5 gives 0x440 + 5 = 0x445. Together with the 0x80 to 0xAF
        // block, the 64 values 0x410 through 0x44F are covered by exactly 64 bytes.
        byteToChar.put(0xE0, 0x440);
        byteToChar.put(0xE1, 0x441);
        byteToChar.put(0xE2, 0x442);
        byteToChar.put(0xE3, 0x443);
        byteToChar.put(0xE4, 0x444);
        byteToChar.put(0xE5, 0x445);
        byteToChar.put(0xE6, 0x446);
        byteToChar.put(0xE7, 0x447);
        byteToChar.put(0xE8, 0x448);
        byteToChar.put(0xE9, 0x449);
        byteToChar.put(0xEA, 0x44A);
        byteToChar.put(0xEB, 0x44B);
        byteToChar.put(0xEC, 0x44C);
        byteToChar.put(0xED, 0x44D);
        byteToChar.put(0xEE, 0x44E);
        byteToChar.put(0xEF, 0x44F);
        // Bytes 0xF0 through 0xFF have irregular values. Four of them, 0xF8, 0xFA, 0xFD and 0xFF,
        // map to values below 0x100 (0xB0, 0xB7, 0xA4 and 0xA0). Those four chars therefore encode
        // to a byte that differs from their own code: char 0xA0 encodes to byte 0xFF, not 0xA0.
        // Chars between 0x80 and 0xFF that appear nowhere in the table fall through to the switch
        // in encodeChar.
        byteToChar.put(0xF0, 0x401);
        byteToChar.put(0xF1, 0x451);
        byteToChar.put(0xF2, 0x404);
        byteToChar.put(0xF3, 0x454);
        byteToChar.put(0xF4, 0x407);
        byteToChar.put(0xF5, 0x457);
        byteToChar.put(0xF6, 0x40E);
        byteToChar.put(0xF7, 0x45E);
        byteToChar.put(0xF8, 0xB0);
        byteToChar.put(0xF9, 0x2219);
        byteToChar.put(0xFA, 0xB7);
        byteToChar.put(0xFB, 0x221A);
        byteToChar.put(0xFC, 0x2116);
        byteToChar.put(0xFD, 0xA4);
        byteToChar.put(0xFE, 0x25A0);
        // After this entry every byte value from 0x00 to 0xFF is a key, 256 in total, so the
        // lookup in decodeByte cannot return null for any masked byte. Removing an entry would
        // make decoding that byte throw a NullPointerException when intValue is called on the
        // missing result.
        byteToChar.put(0xFF, 0xA0);

        // Builds the reverse map by swapping each key and value. The 256 values written above are
        // pairwise distinct, so charToByte ends with 256 entries and encodeChar(decodeByte(b))
        // returns b for every byte b. If an edit gave two bytes the same value, the byte that wins
        // would depend on HashMap iteration order, which is unspecified, and encoding that char
        // would become unpredictable.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    public Cp866Encoding()
    {
        // Passes 866 to the superclass constructor; nothing in this class reads that number back,
        // and the conversion here depends only on the two static maps.
        super(866);
    }

    /**
     * Java bytes are signed, so a raw value of 0x80 or above arrives as a negative number from
     * -128 to -1.
     */
    @Override
    protected char decodeByte(byte byte_)
    {
        // The 0xFF mask turns the signed byte into its unsigned value before the lookup. Worked
        // example: byte 0x80 is -128 in Java; -128 & 0xFF = 128 = 0x80, which maps to 0x410, and
        // the cast yields char 0x410. Without the mask the map would be asked for -128, return
        // null, and intValue would throw. The char cast cannot truncate, because no table value
        // exceeds 0xFFFF.
        return (char)byteToChar.get(byte_ & 0xFF).intValue();
    }

    /**
     * Tries the exact reverse mapping first and uses the substitution switch only for chars absent
     * from charToByte. No case label in the switch is also a key of charToByte, so a substitute
     * never competes with a table entry and the order of the two stages does not change any
     * result.
     */
    @Override
    protected byte encodeChar(char char_)
    {
        // The char is cast to int so it autoboxes to Integer and can equal the map's Integer keys.
        // Passing the char directly would box it to Character, which never equals an Integer key,
        // so every lookup would miss and fall through to the switch.
        if (charToByte.containsKey((int)char_))
        {
            // byteValue keeps the low eight bits of the stored unsigned value. Worked example:
            // char 0x410 finds 0x80, and byteValue gives -128, whose bit pattern is 0x80;
            // decodeByte masks it back to 0x80, closing the round trip.
            return charToByte.get((int)char_).byteValue();
        }

        // Characters outside the code page fall back to a similar byte, or '?' when none exists
        byte result = 0;
        // Each case assigns one byte and breaks, so exactly one substitute is chosen and no case
        // falls through into the next. The mapping is lossy and many-to-one: decoding the result
        // gives the substitute's own char, not the input, so text that goes through this path
        // cannot be restored exactly.
        switch (char_) 
        { 
            // Substitutes are not limited to the range below 0x80: 0xB3 here decodes back through
            // byteToChar to 0x2502. The explicit cast is required because the int literal 0xb3 is
            // 179, outside the byte range, and Java narrows it only with a cast.
            case '\u00a6': 
                result = (byte)0xb3; 
                break; 
            // A substitute can also be a byte below 0x20, such as 0x15 here, which decodes through
            // the identity run back to 0x15 rather than to the input char.
            case '\u00a7': 
                result = (byte)0x15; 
                break; 
            case '\u00a9': 
                result = (byte)0x63; 
                break; 
            case '\u00ab': 
                result = (byte)0x3c; 
                break; 
            // Here the substitute 0xBF decodes to 0x2510 from the 0xB0 to 0xDF block; editing that
            // table entry would silently change what this substitute decodes to.
            case '\u00ac': 
                result = (byte)0xbf; 
                break; 
            case '\u00ad': 
                result = (byte)0x2d; 
                break; 
            case '\u00ae': 
                result = (byte)0x52; 
                break; 
            case '\u00b1': 
                result = (byte)0x2b; 
                break; 
            // Another substitute above 0x7F: 0xE7 decodes to 0x440 + 7 = 0x447 through the formula
            // for bytes 0xE0 to 0xEF.
            case '\u00b5': 
                result = (byte)0xe7; 
                break; 
            case '\u00b6': 
                result = (byte)0x14; 
                break; 
            case '\u00bb': 
                result = (byte)0x3e; 
                break; 
            // Six consecutive chars, 0xC0 through 0xC5, all share the substitute 0x41, so they
            // cannot be told apart once encoded. The next code, 0xC6, has no case and gets the
            // default 0x3F.
            case '\u00c0': 
                result = (byte)0x41; 
                break; 
            case '\u00c1': 
                result = (byte)0x41; 
                break; 
            case '\u00c2': 
                result = (byte)0x41; 
                break; 
            case '\u00c3': 
                result = (byte)0x41; 
                break; 
            case '\u00c4': 
                result = (byte)0x41; 
                break; 
            case '\u00c5': 
                result = (byte)0x41; 
                break; 
            case '\u00c7': 
                result = (byte)0x43; 
                break; 
            case '\u00c8': 
                result = (byte)0x45; 
                break; 
            case '\u00c9': 
                result = (byte)0x45; 
                break; 
            case '\u00ca': 
                result = (byte)0x45; 
                break; 
            case '\u00cb': 
                result = (byte)0x45; 
                break; 
            case '\u00cc': 
                result = (byte)0x49; 
                break; 
            case '\u00cd': 
                result = (byte)0x49; 
                break; 
            case '\u00ce': 
                result = (byte)0x49; 
                break; 
            case '\u00cf': 
                result = (byte)0x49; 
                break; 
            case '\u00d1': 
                result = (byte)0x4e; 
                break; 
            case '\u00d2': 
                result = (byte)0x4f; 
                break; 
            case '\u00d3': 
                result = (byte)0x4f; 
                break; 
            case '\u00d4': 
                result = (byte)0x4f; 
                break; 
            case '\u00d5': 
                result = (byte)0x4f; 
                break; 
            case '\u00d6': 
                result = (byte)0x4f; 
                break; 
            case '\u00d8': 
                result = (byte)0x4f; 
                break; 
            case '\u00d9': 
                result = (byte)0x55; 
                break; 
            case '\u00da': 
                result = (byte)0x55; 
                break; 
            case '\u00db': 
                result = (byte)0x55; 
                break; 
            case '\u00dc': 
                result = (byte)0x55; 
                break; 
            case '\u00dd': 
                result = (byte)0x59; 
                break; 
            // Chars 0xE0 through 0xE5 mirror the run at 0xC0 to 0xC5 shifted by 0x20, and their
            // substitute is shifted by the same 0x20: 0xC0 gives 0x41 while 0xE0 gives 0x61. The
            // same offset holds for 0xC8 to 0xCF against 0xE8 to 0xEF, which give 0x45 against
            // 0x65 and 0x49 against 0x69.
            case '\u00e0': 
                result = (byte)0x61; 
                break; 
            case '\u00e1': 
                result = (byte)0x61; 
                break; 
            case '\u00e2': 
                result = (byte)0x61; 
                break; 
            case '\u00e3': 
                result = (byte)0x61; 
                break; 
            case '\u00e4': 
                result = (byte)0x61; 
                break; 
            case '\u00e5': 
                result = (byte)0x61; 
                break; 
            case '\u00e7': 
                result = (byte)0x63; 
                break; 
            case '\u00e8': 
                result = (byte)0x65; 
                break; 
            case '\u00e9': 
                result = (byte)0x65; 
                break; 
            case '\u00ea': 
                result = (byte)0x65; 
                break; 
            case '\u00eb': 
                result = (byte)0x65; 
                break; 
            case '\u00ec': 
                result = (byte)0x69; 
                break; 
            case '\u00ed': 
                result = (byte)0x69; 
                break; 
            case '\u00ee': 
                result = (byte)0x69; 
                break; 
            case '\u00ef': 
                result = (byte)0x69; 
                break; 
            case '\u00f1': 
                result = (byte)0x6e; 
                break; 
            case '\u00f2': 
                result = (byte)0x6f; 
                break; 
            case '\u00f3': 
                result = (byte)0x6f; 
                break; 
            case '\u00f4': 
                result = (byte)0x6f; 
                break; 
            case '\u00f5': 
                result = (byte)0x6f; 
                break; 
            case '\u00f6': 
                result = (byte)0x6f; 
                break; 
            case '\u00f8': 
                result = (byte)0x6f; 
                break; 
            case '\u00f9': 
                result = (byte)0x75; 
                break; 
            case '\u00fa': 
                result = (byte)0x75; 
                break; 
            case '\u00fb': 
                result = (byte)0x75; 
                break; 
            case '\u00fc': 
                result = (byte)0x75; 
                break; 
            case '\u00fd': 
                result = (byte)0x79; 
                break; 
            // Gaps in the case list matter: codes such as 0xD0, 0xD7, 0xDE, 0xDF, 0xE6, 0xF0, 0xF7
            // and 0xFE have no case and encode to the default 0x3F.
            case '\u00ff': 
                result = (byte)0x79; 
                break; 
            // From 0x100 on, most cases come in even/odd pairs whose substitutes differ by 0x20,
            // the even code taking a byte from 0x41 to 0x5A and the odd code the matching byte
            // from 0x61 to 0x7A: 0x100 gives 0x41 and 0x101 gives 0x61. The pattern is not
            // universal, so each case has to be read on its own: 0x139 and 0x13A give 0x4C and
            // 0x6C, with the odd code taking the lower byte.
            case '\u0100': 
                result = (byte)0x41; 
                break; 
            case '\u0101': 
                result = (byte)0x61; 
                break; 
            case '\u0102': 
                result = (byte)0x41; 
                break; 
            case '\u0103': 
                result = (byte)0x61; 
                break; 
            case '\u0104': 
                result = (byte)0x41; 
                break; 
            case '\u0105': 
                result = (byte)0x61; 
                break; 
            case '\u0106': 
                result = (byte)0x43; 
                break; 
            case '\u0107': 
                result = (byte)0x63; 
                break; 
            case '\u0108': 
                result = (byte)0x43; 
                break; 
            case '\u0109': 
                result = (byte)0x63; 
                break; 
            case '\u010a': 
                result = (byte)0x43; 
                break; 
            case '\u010b': 
                result = (byte)0x63; 
                break; 
            case '\u010c': 
                result = (byte)0x43; 
                break; 
            case '\u010d': 
                result = (byte)0x63; 
                break; 
            case '\u010e': 
                result = (byte)0x44; 
                break; 
            case '\u010f': 
                result = (byte)0x64; 
                break; 
            case '\u0110': 
                result = (byte)0x44; 
                break; 
            case '\u0111': 
                result = (byte)0x64; 
                break; 
            case '\u0112': 
                result = (byte)0x45; 
                break; 
            case '\u0113': 
                result = (byte)0x65; 
                break; 
            case '\u0114': 
                result = (byte)0x45; 
                break; 
            case '\u0115': 
                result = (byte)0x65; 
                break; 
            case '\u0116': 
                result = (byte)0x45; 
                break; 
            case '\u0117': 
                result = (byte)0x65; 
                break; 
            case '\u0118': 
                result = (byte)0x45; 
                break; 
            case '\u0119': 
                result = (byte)0x65; 
                break; 
            case '\u011a': 
                result = (byte)0x45; 
                break; 
            case '\u011b': 
                result = (byte)0x65; 
                break; 
            case '\u011c': 
                result = (byte)0x47; 
                break; 
            case '\u011d': 
                result = (byte)0x67; 
                break; 
            case '\u011e': 
                result = (byte)0x47; 
                break; 
            case '\u011f': 
                result = (byte)0x67; 
                break; 
            case '\u0120': 
                result = (byte)0x47; 
                break; 
            case '\u0121': 
                result = (byte)0x67; 
                break; 
            case '\u0122': 
                result = (byte)0x47; 
                break; 
            case '\u0123': 
                result = (byte)0x67; 
                break; 
            case '\u0124': 
                result = (byte)0x48; 
                break; 
            case '\u0125': 
                result = (byte)0x68; 
                break; 
            case '\u0126': 
                result = (byte)0x48; 
                break; 
            case '\u0127': 
                result = (byte)0x68; 
                break; 
            case '\u0128': 
                result = (byte)0x49; 
                break; 
            case '\u0129': 
                result = (byte)0x69; 
                break; 
            case '\u012a': 
                result = (byte)0x49; 
                break; 
            case '\u012b': 
                result = (byte)0x69; 
                break; 
            case '\u012c': 
                result = (byte)0x49; 
                break; 
            case '\u012d': 
                result = (byte)0x69; 
                break; 
            case '\u012e': 
                result = (byte)0x49; 
                break; 
            case '\u012f': 
                result = (byte)0x69; 
                break; 
            // Codes 0x131 through 0x133 have no case and encode to the default 0x3F, as do 0x138,
            // 0x13F, 0x140, 0x149 to 0x14B, 0x152, 0x153 and 0x17F.
            case '\u0130': 
                result = (byte)0x49; 
                break; 
            case '\u0134': 
                result = (byte)0x4a; 
                break; 
            case '\u0135': 
                result = (byte)0x6a; 
                break; 
            case '\u0136': 
                result = (byte)0x4b; 
                break; 
            case '\u0137': 
                result = (byte)0x6b; 
                break; 
            case '\u0139': 
                result = (byte)0x4c; 
                break; 
            case '\u013a': 
                result = (byte)0x6c; 
                break; 
            case '\u013b': 
                result = (byte)0x4c; 
                break; 
            case '\u013c': 
                result = (byte)0x6c; 
                break; 
            case '\u013d': 
                result = (byte)0x4c; 
                break; 
            case '\u013e': 
                result = (byte)0x6c; 
                break; 
            case '\u0141': 
                result = (byte)0x4c; 
                break; 
            case '\u0142': 
                result = (byte)0x6c; 
                break; 
            case '\u0143': 
                result = (byte)0x4e; 
                break; 
            case '\u0144': 
                result = (byte)0x6e; 
                break; 
            case '\u0145': 
                result = (byte)0x4e; 
                break; 
            case '\u0146': 
                result = (byte)0x6e; 
                break; 
            case '\u0147': 
                result = (byte)0x4e; 
                break; 
            case '\u0148': 
                result = (byte)0x6e; 
                break; 
            case '\u014c': 
                result = (byte)0x4f; 
                break; 
            case '\u014d': 
                result = (byte)0x6f; 
                break; 
            case '\u014e': 
                result = (byte)0x4f; 
                break; 
            case '\u014f': 
                result = (byte)0x6f; 
                break; 
            case '\u0150': 
                result = (byte)0x4f; 
                break; 
            case '\u0151': 
                result = (byte)0x6f; 
                break; 
            case '\u0154': 
                result = (byte)0x52; 
                break; 
            case '\u0155': 
                result = (byte)0x72; 
                break; 
            case '\u0156': 
                result = (byte)0x52; 
                break; 
            case '\u0157': 
                result = (byte)0x72; 
                break; 
            case '\u0158': 
                result = (byte)0x52; 
                break; 
            case '\u0159': 
                result = (byte)0x72; 
                break; 
            case '\u015a': 
                result = (byte)0x53; 
                break; 
            case '\u015b': 
                result = (byte)0x73; 
                break; 
            case '\u015c': 
                result = (byte)0x53; 
                break; 
            case '\u015d': 
                result = (byte)0x73; 
                break; 
            case '\u015e': 
                result = (byte)0x53; 
                break; 
            case '\u015f': 
                result = (byte)0x73; 
                break; 
            case '\u0160': 
                result = (byte)0x53; 
                break; 
            case '\u0161': 
                result = (byte)0x73; 
                break; 
            case '\u0162': 
                result = (byte)0x54; 
                break; 
            case '\u0163': 
                result = (byte)0x74; 
                break; 
            case '\u0164': 
                result = (byte)0x54; 
                break; 
            case '\u0165': 
                result = (byte)0x74; 
                break; 
            case '\u0166': 
                result = (byte)0x54; 
                break; 
            case '\u0167': 
                result = (byte)0x74; 
                break; 
            case '\u0168': 
                result = (byte)0x55; 
                break; 
            case '\u0169': 
                result = (byte)0x75; 
                break; 
            case '\u016a': 
                result = (byte)0x55; 
                break; 
            case '\u016b': 
                result = (byte)0x75; 
                break; 
            case '\u016c': 
                result = (byte)0x55; 
                break; 
            case '\u016d': 
                result = (byte)0x75; 
                break; 
            case '\u016e': 
                result = (byte)0x55; 
                break; 
            case '\u016f': 
                result = (byte)0x75; 
                break; 
            case '\u0170': 
                result = (byte)0x55; 
                break; 
            case '\u0171': 
                result = (byte)0x75; 
                break; 
            case '\u0172': 
                result = (byte)0x55; 
                break; 
            case '\u0173': 
                result = (byte)0x75; 
                break; 
            case '\u0174': 
                result = (byte)0x57; 
                break; 
            case '\u0175': 
                result = (byte)0x77; 
                break; 
            case '\u0176': 
                result = (byte)0x59; 
                break; 
            case '\u0177': 
                result = (byte)0x79; 
                break; 
            case '\u0178': 
                result = (byte)0x59; 
                break; 
            case '\u0179': 
                result = (byte)0x5a; 
                break; 
            case '\u017a': 
                result = (byte)0x7a; 
                break; 
            case '\u017b': 
                result = (byte)0x5a; 
                break; 
            case '\u017c': 
                result = (byte)0x7a; 
                break; 
            case '\u017d': 
                result = (byte)0x5a; 
                break; 
            case '\u017e': 
                result = (byte)0x7a; 
                break; 
            // Beyond 0x17E the cases become sparse, covering only selected codes up to 0x1F0; for
            // example 0x180 gives 0x62, while 0x181 through 0x196 have no case and get 0x3F.
            case '\u0180': 
                result = (byte)0x62; 
                break; 
            case '\u0197': 
                result = (byte)0x49; 
                break; 
            case '\u019a': 
                result = (byte)0x6c; 
                break; 
            case '\u019f': 
                result = (byte)0x4f; 
                break; 
            case '\u01a0': 
                result = (byte)0x4f; 
                break; 
            case '\u01a1': 
                result = (byte)0x6f; 
                break; 
            case '\u01ab': 
                result = (byte)0x74; 
                break; 
            case '\u01ae': 
                result = (byte)0x54; 
                break; 
            case '\u01af': 
                result = (byte)0x55; 
                break; 
            case '\u01b0': 
                result = (byte)0x75; 
                break; 
            // The run from 0x1CD to 0x1DC alternates strictly but starts on an odd code: 0x1CD
            // gives 0x41 and 0x1CE gives 0x61, so here the odd code takes the byte from 0x41 to
            // 0x5A. The code after the run, 0x1DD, has no case.
            case '\u01cd': 
                result = (byte)0x41; 
                break; 
            case '\u01ce': 
                result = (byte)0x61; 
                break; 
            case '\u01cf': 
                result = (byte)0x49; 
                break; 
            case '\u01d0': 
                result = (byte)0x69; 
                break; 
            case '\u01d1': 
                result = (byte)0x4f; 
                break; 
            case '\u01d2': 
                result = (byte)0x6f; 
                break; 
            case '\u01d3': 
                result = (byte)0x55; 
                break; 
            case '\u01d4': 
                result = (byte)0x75; 
                break; 
            case '\u01d5': 
                result = (byte)0x55; 
                break; 
            case '\u01d6': 
                result = (byte)0x75; 
                break; 
            case '\u01d7': 
                result = (byte)0x55; 
                break; 
            case '\u01d8': 
                result = (byte)0x75; 
                break; 
            case '\u01d9': 
                result = (byte)0x55; 
                break; 
            case '\u01da': 
                result = (byte)0x75; 
                break; 
            case '\u01db': 
                result = (byte)0x55; 
                break; 
            case '\u01dc': 
                result = (byte)0x75; 
                break; 
            case '\u01de': 
                result = (byte)0x41; 
                break; 
            case '\u01df': 
                result = (byte)0x61; 
                break; 
            case '\u01e4': 
                result = (byte)0x47; 
                break; 
            case '\u01e5': 
                result = (byte)0x67; 
                break; 
            case '\u01e6': 
                result = (byte)0x47; 
                break; 
            case '\u01e7': 
                result = (byte)0x67; 
                break; 
            case '\u01e8': 
                result = (byte)0x4b; 
                break; 
            case '\u01e9': 
                result = (byte)0x6b; 
                break; 
            case '\u01ea': 
                result = (byte)0x4f; 
                break; 
            case '\u01eb': 
                result = (byte)0x6f; 
                break; 
            case '\u01ec': 
                result = (byte)0x4f; 
                break; 
            case '\u01ed': 
                result = (byte)0x6f; 
                break; 
            case '\u01f0': 
                result = (byte)0x6a; 
                break; 
            // Two different chars, 0x2013 and 0x2014, both encode to 0x2D, and 0x2018, 0x2019 and
            // 0x201A all encode to 0x27, so the output cannot tell them apart.
            case '\u2013': 
                result = (byte)0x2d; 
                break; 
            case '\u2014': 
                result = (byte)0x2d; 
                break; 
            case '\u2018': 
                result = (byte)0x27; 
                break; 
            case '\u2019': 
                result = (byte)0x27; 
                break; 
            case '\u201a': 
                result = (byte)0x27; 
                break; 
            case '\u201c': 
                result = (byte)0x22; 
                break; 
            case '\u201d': 
                result = (byte)0x22; 
                break; 
            case '\u201e': 
                result = (byte)0x22; 
                break; 
            // These two substitutes land in the 0xB0 to 0xDF block: 0xC5 decodes to 0x253C and
            // 0xD8 decodes to 0x256A, not back to 0x2020 or 0x2021.
            case '\u2020': 
                result = (byte)0xc5; 
                break; 
            case '\u2021': 
                result = (byte)0xd8; 
                break; 
            case '\u2022': 
                result = (byte)0x07; 
                break; 
            // Each input char yields exactly one byte, so 0x2026 becomes the single byte 0x3A;
            // this method never produces more than one byte for a char.
            case '\u2026': 
                result = (byte)0x3a; 
                break; 
            case '\u2030': 
                result = (byte)0x25; 
                break; 
            // 0x2039 and 0x203A take 0x3C and 0x3E, the same bytes as the earlier cases for 0xAB
            // and 0xBB, so four different chars share two bytes.
            case '\u2039': 
                result = (byte)0x3c; 
                break; 
            case '\u203a': 
                result = (byte)0x3e; 
                break; 
            case '\u203c': 
                result = (byte)0x13; 
                break; 
            case '\u2122': 
                result = (byte)0x54; 
                break; 
            // The cases from here through 0x266B send chars to bytes from 0x01 to 0x1F, apart from
            // 0x2302, which takes 0x7F. Those bytes decode through the identity run, so 0x2190
            // encodes to 0x1B and decodes to 0x1B, not back to 0x2190.
            case '\u2190': 
                result = (byte)0x1b; 
                break; 
            case '\u2191': 
                result = (byte)0x18; 
                break; 
            case '\u2192': 
                result = (byte)0x1a; 
                break; 
            case '\u2193': 
                result = (byte)0x19; 
                break; 
            case '\u2194': 
                result = (byte)0x1d; 
                break; 
            case '\u2195': 
                result = (byte)0x12; 
                break; 
            case '\u21a8': 
                result = (byte)0x17; 
                break; 
            case '\u221f': 
                result = (byte)0x1c; 
                break; 
            case '\u2302': 
                result = (byte)0x7f; 
                break; 
            case '\u25ac': 
                result = (byte)0x16; 
                break; 
            case '\u25b2': 
                result = (byte)0x1e; 
                break; 
            case '\u25ba': 
                result = (byte)0x10; 
                break; 
            case '\u25bc': 
                result = (byte)0x1f; 
                break; 
            case '\u25c4': 
                result = (byte)0x11; 
                break; 
            case '\u25cb': 
                result = (byte)0x09; 
                break; 
            case '\u25d8': 
                result = (byte)0x08; 
                break; 
            case '\u25d9': 
                result = (byte)0x0a; 
                break; 
            // Cases are ordered by char code, not by substitute byte: 0x263A gives 0x01 and 0x263B
            // gives 0x02, but 0x263C jumps to 0x0F. A new case can go anywhere in the switch, and
            // the compiler rejects a duplicate label.
            case '\u263a': 
                result = (byte)0x01; 
                break; 
            case '\u263b': 
                result = (byte)0x02; 
                break; 
            case '\u263c': 
                result = (byte)0x0f; 
                break; 
            case '\u2640': 
                result = (byte)0x0c; 
                break; 
            case '\u2642': 
                result = (byte)0x0b; 
                break; 
            case '\u2660': 
                result = (byte)0x06; 
                break; 
            case '\u2663': 
                result = (byte)0x05; 
                break; 
            case '\u2665': 
                result = (byte)0x03; 
                break; 
            case '\u2666': 
                result = (byte)0x04; 
                break; 
            case '\u266a': 
                result = (byte)0x0d; 
                break; 
            case '\u266b': 
                result = (byte)0x0e; 
                break; 
            // The cases from 0xFF01 to 0xFF5E follow one formula, byte = char - 0xFEE0; worked
            // example: 0xFF21 - 0xFEE0 = 0x41. Code 0xFF1F has no case, yet the default 0x3F it
            // falls to equals 0xFF1F - 0xFEE0, so the formula still holds across the whole range.
            case '\uff01': 
                result = (byte)0x21; 
                break; 
            case '\uff02': 
                result = (byte)0x22; 
                break; 
            case '\uff03': 
                result = (byte)0x23; 
                break; 
            case '\uff04': 
                result = (byte)0x24; 
                break; 
            case '\uff05': 
                result = (byte)0x25; 
                break; 
            case '\uff06': 
                result = (byte)0x26; 
                break; 
            case '\uff07': 
                result = (byte)0x27; 
                break; 
            case '\uff08': 
                result = (byte)0x28; 
                break; 
            case '\uff09': 
                result = (byte)0x29; 
                break; 
            case '\uff0a': 
                result = (byte)0x2a; 
                break; 
            case '\uff0b': 
                result = (byte)0x2b; 
                break; 
            case '\uff0c': 
                result = (byte)0x2c; 
                break; 
            case '\uff0d': 
                result = (byte)0x2d; 
                break; 
            case '\uff0e': 
                result = (byte)0x2e; 
                break; 
            case '\uff0f': 
                result = (byte)0x2f; 
                break; 
            case '\uff10': 
                result = (byte)0x30; 
                break; 
            case '\uff11': 
                result = (byte)0x31; 
                break; 
            case '\uff12': 
                result = (byte)0x32; 
                break; 
            case '\uff13': 
                result = (byte)0x33; 
                break; 
            case '\uff14': 
                result = (byte)0x34; 
                break; 
            case '\uff15': 
                result = (byte)0x35; 
                break; 
            case '\uff16': 
                result = (byte)0x36; 
                break; 
            case '\uff17': 
                result = (byte)0x37; 
                break; 
            case '\uff18': 
                result = (byte)0x38; 
                break; 
            case '\uff19': 
                result = (byte)0x39; 
                break; 
            case '\uff1a': 
                result = (byte)0x3a; 
                break; 
            case '\uff1b': 
                result = (byte)0x3b; 
                break; 
            case '\uff1c': 
                result = (byte)0x3c; 
                break; 
            case '\uff1d': 
                result = (byte)0x3d; 
                break; 
            case '\uff1e': 
                result = (byte)0x3e; 
                break; 
            // Resumes after the missing 0xFF1F: 0xFF20 - 0xFEE0 = 0x40, the byte assigned here.
            case '\uff20': 
                result = (byte)0x40; 
                break; 
            case '\uff21': 
                result = (byte)0x41; 
                break; 
            case '\uff22': 
                result = (byte)0x42; 
                break; 
            case '\uff23': 
                result = (byte)0x43; 
                break; 
            case '\uff24': 
                result = (byte)0x44; 
                break; 
            case '\uff25': 
                result = (byte)0x45; 
                break; 
            case '\uff26': 
                result = (byte)0x46; 
                break; 
            case '\uff27': 
                result = (byte)0x47; 
                break; 
            case '\uff28': 
                result = (byte)0x48; 
                break; 
            case '\uff29': 
                result = (byte)0x49; 
                break; 
            case '\uff2a': 
                result = (byte)0x4a; 
                break; 
            case '\uff2b': 
                result = (byte)0x4b; 
                break; 
            case '\uff2c': 
                result = (byte)0x4c; 
                break; 
            case '\uff2d': 
                result = (byte)0x4d; 
                break; 
            case '\uff2e': 
                result = (byte)0x4e; 
                break; 
            case '\uff2f': 
                result = (byte)0x4f; 
                break; 
            case '\uff30': 
                result = (byte)0x50; 
                break; 
            case '\uff31': 
                result = (byte)0x51; 
                break; 
            case '\uff32': 
                result = (byte)0x52; 
                break; 
            case '\uff33': 
                result = (byte)0x53; 
                break; 
            case '\uff34': 
                result = (byte)0x54; 
                break; 
            case '\uff35': 
                result = (byte)0x55; 
                break; 
            case '\uff36': 
                result = (byte)0x56; 
                break; 
            case '\uff37': 
                result = (byte)0x57; 
                break; 
            case '\uff38': 
                result = (byte)0x58; 
                break; 
            case '\uff39': 
                result = (byte)0x59; 
                break; 
            case '\uff3a': 
                result = (byte)0x5a; 
                break; 
            case '\uff3b': 
                result = (byte)0x5b; 
                break; 
            case '\uff3c': 
                result = (byte)0x5c; 
                break; 
            case '\uff3d': 
                result = (byte)0x5d; 
                break; 
            case '\uff3e': 
                result = (byte)0x5e; 
                break; 
            case '\uff3f': 
                result = (byte)0x5f; 
                break; 
            case '\uff40': 
                result = (byte)0x60; 
                break; 
            case '\uff41': 
                result = (byte)0x61; 
                break; 
            case '\uff42': 
                result = (byte)0x62; 
                break; 
            case '\uff43': 
                result = (byte)0x63; 
                break; 
            case '\uff44': 
                result = (byte)0x64; 
                break; 
            case '\uff45': 
                result = (byte)0x65; 
                break; 
            case '\uff46': 
                result = (byte)0x66; 
                break; 
            case '\uff47': 
                result = (byte)0x67; 
                break; 
            case '\uff48': 
                result = (byte)0x68; 
                break; 
            case '\uff49': 
                result = (byte)0x69; 
                break; 
            case '\uff4a': 
                result = (byte)0x6a; 
                break; 
            case '\uff4b': 
                result = (byte)0x6b; 
                break; 
            case '\uff4c': 
                result = (byte)0x6c; 
                break; 
            case '\uff4d': 
                result = (byte)0x6d; 
                break; 
            case '\uff4e': 
                result = (byte)0x6e; 
                break; 
            case '\uff4f': 
                result = (byte)0x6f; 
                break; 
            case '\uff50': 
                result = (byte)0x70; 
                break; 
            case '\uff51': 
                result = (byte)0x71; 
                break; 
            case '\uff52': 
                result = (byte)0x72; 
                break; 
            case '\uff53': 
                result = (byte)0x73; 
                break; 
            case '\uff54': 
                result = (byte)0x74; 
                break; 
            case '\uff55': 
                result = (byte)0x75; 
                break; 
            case '\uff56': 
                result = (byte)0x76; 
                break; 
            case '\uff57': 
                result = (byte)0x77; 
                break; 
            case '\uff58': 
                result = (byte)0x78; 
                break; 
            case '\uff59': 
                result = (byte)0x79; 
                break; 
            case '\uff5a': 
                result = (byte)0x7a; 
                break; 
            case '\uff5b': 
                result = (byte)0x7b; 
                break; 
            case '\uff5c': 
                result = (byte)0x7c; 
                break; 
            case '\uff5d': 
                result = (byte)0x7d; 
                break; 
            // Last case of the formula range: 0xFF5E - 0xFEE0 = 0x7E. Codes from 0xFF5F upward
            // have no case and take the default.
            case '\uff5e': 
                result = (byte)0x7e; 
                break; 
            // Any char that matched neither the map nor a case lands here, including every code
            // above 0xFF5E and, since this method sees one char at a time, each half of a
            // surrogate pair. 0x3F is also the table byte for char 0x3F itself, so a 0x3F in the
            // output does not show whether the input held that char or an unmapped one.
            default: 
                result = (byte)0x3f; 
                break; 
        } 
        // Every path through the switch assigns result, so the initial 0 is never what gets
        // returned here; char 0x00 is found in charToByte and returns 0 from the earlier lookup
        // instead.
        return result;
    }
}
