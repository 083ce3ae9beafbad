/*
 * Converts between single bytes and 16-bit chars using a fixed 256-entry table that is filled
 * once, when the class loads, and shared by every instance. A static initializer fills the
 * byte-to-char table first and then builds the char-to-byte table from it, so the encoder picks up
 * any change made to the forward entries. decodeByte is a single lookup in the forward table.
 * encodeChar first tries the reverse table; for chars it lacks, it falls back to a large switch
 * that picks a substitute byte, or '?' when no case matches. The constructor does nothing but pass
 * 865 to SingleByteEncoding2, and the class keeps no per-instance state.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides exactly two members, encodeChar and decodeByte. All the conversion rules of this class
 * live in the two static tables and in the fallback switch inside encodeChar.
 */
public class Cp865Encoding extends SingleByteEncoding2
{    
    /**
     * Forward table: the key is the unsigned byte value 0x00–0xFF, boxed as an Integer, and the
     * value is the code point that byte decodes to. Keys are ints rather than bytes so that
     * decodeByte can look them up after masking with 0xFF. A Java byte runs from -128 to 127 and
     * could never equal a key of 0x80 or above.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    
    /**
     * Reverse table, filled only from byteToCharMap in the static block. Its key is a code point
     * and its value is the byte as an int in 0–255. Neither map is final or private, so code
     * elsewhere in the package can change either one, and that change then affects every instance
     * and both directions of conversion.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    /**
     * Runs once, during class initialization, so both tables are complete before any instance can
     * call encodeChar or decodeByte. The forward puts must all come before the inverting loop at
     * the end of this block. An entry added after that loop would decode but would never be found
     * by the encoder's first lookup.
     */
    static
    {
        // Bytes 0x00 through 0x7F map to the identical code point, so 7-bit text passes through
        // unchanged in both directions. For example, decodeByte((byte)0x41) returns (char)0x41,
        // and encodeChar((char)0x41) finds 0x41 in the reverse table and returns byte 0x41.
        byteToCharMap.put(0x0, 0x0);
        byteToCharMap.put(0x1, 0x1);
        byteToCharMap.put(0x2, 0x2);
        byteToCharMap.put(0x3, 0x3);
        byteToCharMap.put(0x4, 0x4);
        byteToCharMap.put(0x5, 0x5);
        byteToCharMap.put(0x6, 0x6);
        byteToCharMap.put(0x7, 0x7);
        byteToCharMap.put(0x8, 0x8);
        byteToCharMap.put(0x9, 0x9);
        byteToCharMap.put(0xa, 0xa);
        byteToCharMap.put(0xb, 0xb);
        byteToCharMap.put(0xc, 0xc);
        byteToCharMap.put(0xd, 0xd);
        byteToCharMap.put(0xe, 0xe);
        byteToCharMap.put(0xf, 0xf);
        byteToCharMap.put(0x10, 0x10);
        byteToCharMap.put(0x11, 0x11);
        byteToCharMap.put(0x12, 0x12);
        byteToCharMap.put(0x13, 0x13);
        byteToCharMap.put(0x14, 0x14);
        byteToCharMap.put(0x15, 0x15);
        byteToCharMap.put(0x16, 0x16);
        byteToCharMap.put(0x17, 0x17);
        byteToCharMap.put(0x18, 0x18);
        byteToCharMap.put(0x19, 0x19);
        byteToCharMap.put(0x1a, 0x1a);
        byteToCharMap.put(0x1b, 0x1b);
        byteToCharMap.put(0x1c, 0x1c);
        byteToCharMap.put(0x1d, 0x1d);
        byteToCharMap.put(0x1e, 0x1e);
        byteToCharMap.put(0x1f, 0x1f);
        byteToCharMap.put(0x20, 0x20);
        byteToCharMap.put(0x21, 0x21);
        byteToCharMap.put(0x22, 0x22);
        byteToCharMap.put(0x23, 0x23);
        byteToCharMap.put(0x24, 0x24);
        byteToCharMap.put(0x25, 0x25);
        byteToCharMap.put(0x26, 0x26);
        byteToCharMap.put(0x27, 0x27);
        byteToCharMap.put(0x28, 0x28);
        byteToCharMap.put(0x29, 0x29);
        byteToCharMap.put(0x2a, 0x2a);
        byteToCharMap.put(0x2b, 0x2b);
        byteToCharMap.put(0x2c, 0x2c);
        byteToCharMap.put(0x2d, 0x2d);
        byteToCharMap.put(0x2e, 0x2e);
        byteToCharMap.put(0x2f, 0x2f);
        byteToCharMap.put(0x30, 0x30);
        byteToCharMap.put(0x31, 0x31);
        byteToCharMap.put(0x32, 0x32);
        byteToCharMap.put(0x33, 0x33);
        byteToCharMap.put(0x34, 0x34);
        byteToCharMap.put(0x35, 0x35);
        byteToCharMap.put(0x36, 0x36);
        byteToCharMap.put(0x37, 0x37);
        byteToCharMap.put(0x38, 0x38);
        byteToCharMap.put(0x39, 0x39);
        byteToCharMap.put(0x3a, 0x3a);
        byteToCharMap.put(0x3b, 0x3b);
        byteToCharMap.put(0x3c, 0x3c);
        byteToCharMap.put(0x3d, 0x3d);
        byteToCharMap.put(0x3e, 0x3e);
        byteToCharMap.put(0x3f, 0x3f);
        byteToCharMap.put(0x40, 0x40);
        byteToCharMap.put(0x41, 0x41);
        byteToCharMap.put(0x42, 0x42);
        byteToCharMap.put(0x43, 0x43);
        byteToCharMap.put(0x44, 0x44);
        byteToCharMap.put(0x45, 0x45);
        byteToCharMap.put(0x46, 0x46);
        byteToCharMap.put(0x47, 0x47);
        byteToCharMap.put(0x48, 0x48);
        byteToCharMap.put(0x49, 0x49);
        byteToCharMap.put(0x4a, 0x4a);
        byteToCharMap.put(0x4b, 0x4b);
        byteToCharMap.put(0x4c, 0x4c);
        byteToCharMap.put(0x4d, 0x4d);
        byteToCharMap.put(0x4e, 0x4e);
        byteToCharMap.put(0x4f, 0x4f);
        byteToCharMap.put(0x50, 0x50);
        byteToCharMap.put(0x51, 0x51);
        byteToCharMap.put(0x52, 0x52);
        byteToCharMap.put(0x53, 0x53);
        byteToCharMap.put(0x54, 0x54);
        byteToCharMap.put(0x55, 0x55);
        byteToCharMap.put(0x56, 0x56);
        byteToCharMap.put(0x57, 0x57);
        byteToCharMap.put(0x58, 0x58);
        byteToCharMap.put(0x59, 0x59);
        byteToCharMap.put(0x5a, 0x5a);
        byteToCharMap.put(0x5b, 0x5b);
        byteToCharMap.put(0x5c, 0x5c);
        byteToCharMap.put(0x5d, 0x5d);
        byteToCharMap.put(0x5e, 0x5e);
        byteToCharMap.put(0x5f, 0x5f);
        byteToCharMap.put(0x60, 0x60);
        byteToCharMap.put(0x61, 0x61);
        byteToCharMap.put(0x62, 0x62);
        byteToCharMap.put(0x63, 0x63);
        byteToCharMap.put(0x64, 0x64);
        byteToCharMap.put(0x65, 0x65);
        byteToCharMap.put(0x66, 0x66);
        byteToCharMap.put(0x67, 0x67);
        byteToCharMap.put(0x68, 0x68);
        byteToCharMap.put(0x69, 0x69);
        byteToCharMap.put(0x6a, 0x6a);
        byteToCharMap.put(0x6b, 0x6b);
        byteToCharMap.put(0x6c, 0x6c);
        byteToCharMap.put(0x6d, 0x6d);
        byteToCharMap.put(0x6e, 0x6e);
        byteToCharMap.put(0x6f, 0x6f);
        byteToCharMap.put(0x70, 0x70);
        byteToCharMap.put(0x71, 0x71);
        byteToCharMap.put(0x72, 0x72);
        byteToCharMap.put(0x73, 0x73);
        byteToCharMap.put(0x74, 0x74);
        byteToCharMap.put(0x75, 0x75);
        byteToCharMap.put(0x76, 0x76);
        byteToCharMap.put(0x77, 0x77);
        byteToCharMap.put(0x78, 0x78);
        byteToCharMap.put(0x79, 0x79);
        byteToCharMap.put(0x7a, 0x7a);
        byteToCharMap.put(0x7b, 0x7b);
        byteToCharMap.put(0x7c, 0x7c);
        byteToCharMap.put(0x7d, 0x7d);
        byteToCharMap.put(0x7e, 0x7e);
        byteToCharMap.put(0x7f, 0x7f);
        // From 0x80 upward, each byte maps to a code point different from its own value. In this
        // block most targets stay below 0x100, but 0x9E, 0x9F and 0xA9 map to 0x20A7, 0x192 and
        // 0x2310. No value in the upper half is below 0xA0, so no upper byte collides with an
        // identity entry when the reverse table is built.
        byteToCharMap.put(0x80, 0xc7);
        byteToCharMap.put(0x81, 0xfc);
        byteToCharMap.put(0x82, 0xe9);
        byteToCharMap.put(0x83, 0xe2);
        byteToCharMap.put(0x84, 0xe4);
        byteToCharMap.put(0x85, 0xe0);
        byteToCharMap.put(0x86, 0xe5);
        byteToCharMap.put(0x87, 0xe7);
        byteToCharMap.put(0x88, 0xea);
        byteToCharMap.put(0x89, 0xeb);
        byteToCharMap.put(0x8a, 0xe8);
        byteToCharMap.put(0x8b, 0xef);
        byteToCharMap.put(0x8c, 0xee);
        byteToCharMap.put(0x8d, 0xec);
        byteToCharMap.put(0x8e, 0xc4);
        byteToCharMap.put(0x8f, 0xc5);
        byteToCharMap.put(0x90, 0xc9);
        byteToCharMap.put(0x91, 0xe6);
        byteToCharMap.put(0x92, 0xc6);
        byteToCharMap.put(0x93, 0xf4);
        byteToCharMap.put(0x94, 0xf6);
        byteToCharMap.put(0x95, 0xf2);
        byteToCharMap.put(0x96, 0xfb);
        byteToCharMap.put(0x97, 0xf9);
        byteToCharMap.put(0x98, 0xff);
        byteToCharMap.put(0x99, 0xd6);
        byteToCharMap.put(0x9a, 0xdc);
        byteToCharMap.put(0x9b, 0xf8);
        byteToCharMap.put(0x9c, 0xa3);
        byteToCharMap.put(0x9d, 0xd8);
        byteToCharMap.put(0x9e, 0x20a7);
        byteToCharMap.put(0x9f, 0x192);
        byteToCharMap.put(0xa0, 0xe1);
        byteToCharMap.put(0xa1, 0xed);
        byteToCharMap.put(0xa2, 0xf3);
        byteToCharMap.put(0xa3, 0xfa);
        byteToCharMap.put(0xa4, 0xf1);
        byteToCharMap.put(0xa5, 0xd1);
        byteToCharMap.put(0xa6, 0xaa);
        byteToCharMap.put(0xa7, 0xba);
        byteToCharMap.put(0xa8, 0xbf);
        byteToCharMap.put(0xa9, 0x2310);
        byteToCharMap.put(0xaa, 0xac);
        byteToCharMap.put(0xab, 0xbd);
        byteToCharMap.put(0xac, 0xbc);
        byteToCharMap.put(0xad, 0xa1);
        byteToCharMap.put(0xae, 0xab);
        byteToCharMap.put(0xaf, 0xa4);
        // The 48 bytes 0xB0 through 0xDF all map into the code-point block 0x2500–0x25FF.
        byteToCharMap.put(0xb0, 0x2591);
        byteToCharMap.put(0xb1, 0x2592);
        byteToCharMap.put(0xb2, 0x2593);
        byteToCharMap.put(0xb3, 0x2502);
        byteToCharMap.put(0xb4, 0x2524);
        byteToCharMap.put(0xb5, 0x2561);
        byteToCharMap.put(0xb6, 0x2562);
        byteToCharMap.put(0xb7, 0x2556);
        byteToCharMap.put(0xb8, 0x2555);
        byteToCharMap.put(0xb9, 0x2563);
        byteToCharMap.put(0xba, 0x2551);
        byteToCharMap.put(0xbb, 0x2557);
        byteToCharMap.put(0xbc, 0x255d);
        byteToCharMap.put(0xbd, 0x255c);
        byteToCharMap.put(0xbe, 0x255b);
        byteToCharMap.put(0xbf, 0x2510);
        byteToCharMap.put(0xc0, 0x2514);
        byteToCharMap.put(0xc1, 0x2534);
        byteToCharMap.put(0xc2, 0x252c);
        byteToCharMap.put(0xc3, 0x251c);
        byteToCharMap.put(0xc4, 0x2500);
        byteToCharMap.put(0xc5, 0x253c);
        byteToCharMap.put(0xc6, 0x255e);
        byteToCharMap.put(0xc7, 0x255f);
        byteToCharMap.put(0xc8, 0x255a);
        byteToCharMap.put(0xc9, 0x2554);
        byteToCharMap.put(0xca, 0x2569);
        byteToCharMap.put(0xcb, 0x2566);
        byteToCharMap.put(0xcc, 0x2560);
        byteToCharMap.put(0xcd, 0x2550);
        byteToCharMap.put(0xce, 0x256c);
        byteToCharMap.put(0xcf, 0x2567);
        byteToCharMap.put(0xd0, 0x2568);
        byteToCharMap.put(0xd1, 0x2564);
        byteToCharMap.put(0xd2, 0x2565);
        byteToCharMap.put(0xd3, 0x2559);
        byteToCharMap.put(0xd4, 0x2558);
        byteToCharMap.put(0xd5, 0x2552);
        byteToCharMap.put(0xd6, 0x2553);
        byteToCharMap.put(0xd7, 0x256b);
        byteToCharMap.put(0xd8, 0x256a);
        byteToCharMap.put(0xd9, 0x2518);
        byteToCharMap.put(0xda, 0x250c);
        byteToCharMap.put(0xdb, 0x2588);
        byteToCharMap.put(0xdc, 0x2584);
        byteToCharMap.put(0xdd, 0x258c);
        byteToCharMap.put(0xde, 0x2590);
        byteToCharMap.put(0xdf, 0x2580);
        // The last 32 bytes, 0xE0–0xFF, map to scattered code points. They range from 0xA0, for
        // byte 0xFF, up to 0x25A0, for byte 0xFE, which is the largest code point anywhere in the
        // table.
        byteToCharMap.put(0xe0, 0x3b1);
        byteToCharMap.put(0xe1, 0xdf);
        byteToCharMap.put(0xe2, 0x393);
        byteToCharMap.put(0xe3, 0x3c0);
        byteToCharMap.put(0xe4, 0x3a3);
        byteToCharMap.put(0xe5, 0x3c3);
        byteToCharMap.put(0xe6, 0xb5);
        byteToCharMap.put(0xe7, 0x3c4);
        byteToCharMap.put(0xe8, 0x3a6);
        byteToCharMap.put(0xe9, 0x398);
        byteToCharMap.put(0xea, 0x3a9);
        byteToCharMap.put(0xeb, 0x3b4);
        byteToCharMap.put(0xec, 0x221e);
        byteToCharMap.put(0xed, 0x3c6);
        byteToCharMap.put(0xee, 0x3b5);
        byteToCharMap.put(0xef, 0x2229);
        byteToCharMap.put(0xf0, 0x2261);
        byteToCharMap.put(0xf1, 0xb1);
        byteToCharMap.put(0xf2, 0x2265);
        byteToCharMap.put(0xf3, 0x2264);
        byteToCharMap.put(0xf4, 0x2320);
        byteToCharMap.put(0xf5, 0x2321);
        byteToCharMap.put(0xf6, 0xf7);
        byteToCharMap.put(0xf7, 0x2248);
        byteToCharMap.put(0xf8, 0xb0);
        byteToCharMap.put(0xf9, 0x2219);
        byteToCharMap.put(0xfa, 0xb7);
        byteToCharMap.put(0xfb, 0x221a);
        byteToCharMap.put(0xfc, 0x207f);
        byteToCharMap.put(0xfd, 0xb2);
        byteToCharMap.put(0xfe, 0x25a0);
        byteToCharMap.put(0xff, 0xa0);

        // Inverts the forward table, so each value becomes a key and its key becomes the value.
        // Every one of the 256 keys currently has a distinct value, so the reverse table also ends
        // up with 256 entries. If an edit ever gave two bytes the same code point, the entry
        // visited later would overwrite the earlier one. HashMap iteration order is not insertion
        // order, so the order of the puts above would not decide which byte the encoder emits.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet())
        {
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Holds no fields of its own. Every instance reads the same static tables, so creating an
     * instance does no table work.
     */
    public Cp865Encoding()
    {
        // The value 865 is the only thing this class hands to its superclass; neither encodeChar
        // nor decodeByte reads it.
        super(865);
    }

    /**
     * Maps one UTF-16 char to one byte in three tiers: an exact entry in charToByteMap, then a
     * substitute from the switch, then 0x3F. It always returns exactly one byte and throws nothing
     * of its own. A supplementary character arrives as two surrogate chars in 0xD800–0xDFFF, which
     * neither the table nor any case covers, so it becomes two 0x3F bytes.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // The char is widened to int so that it boxes to an Integer, matching the map's key type.
        // Passing the char itself would box to a Character, which never equals an Integer key, so
        // every lookup would miss and all text would go through the switch.
        if (charToByteMap.containsKey((int)ch))
        {
            // The stored value is in 0–255, and the cast to byte keeps its low 8 bits, so results
            // from 0x80 upward come out negative. For example, char 0xC7 is stored under byte
            // value 0x80, which Java holds as -128.
            return (byte)charToByteMap.get((int)ch).intValue();
        }

        // characters outside the code page fall back to a similar-looking byte, otherwise '?'
        int result = '?';
        // This switch is reached only for chars missing from the reverse table. Each case assigns
        // one byte and breaks. There is no default label, so an unmatched char keeps 0x3F; for
        // example, 0x4E00 matches no case. Substitutes are not required to decode back to the same
        // char, so the round trip is lossy: 0x100 encodes to 0x41, which decodes to 0x41.
        switch (ch)
        {
            // The cases from 0xA2 to 0xFE cover code points below 0x100 that byteToCharMap never
            // produces. Most of them give an ASCII byte. Some give other bytes: 0xA7 gives the
            // control byte 0x15, and 0xA6 gives 0xB3, which decodes to 0x2502 rather than back to
            // 0xA6.
            case 0xa2:
                result = 0x63;
                break;
            case 0xa5:
                result = 0x59;
                break;
            case 0xa6:
                result = 0xb3;
                break;
            case 0xa7:
                result = 0x15;
                break;
            case 0xa8:
                result = 0x22;
                break;
            case 0xa9:
                result = 0x63;
                break;
            case 0xad:
                result = 0x5f;
                break;
            case 0xae:
                result = 0x72;
                break;
            case 0xaf:
                result = 0x16;
                break;
            case 0xb3:
                result = 0x33;
                break;
            case 0xb4:
                result = 0x2f;
                break;
            case 0xb6:
                result = 0x14;
                break;
            case 0xb8:
                result = 0x2c;
                break;
            case 0xb9:
                result = 0x31;
                break;
            case 0xbb:
                result = 0x3e;
                break;
            case 0xbe:
                result = 0x33;
                break;
            case 0xc0:
                result = 0x41;
                break;
            case 0xc1:
                result = 0x41;
                break;
            case 0xc2:
                result = 0x41;
                break;
            case 0xc3:
                result = 0x41;
                break;
            case 0xc8:
                result = 0x45;
                break;
            case 0xca:
                result = 0x45;
                break;
            case 0xcb:
                result = 0x45;
                break;
            case 0xcc:
                result = 0x49;
                break;
            case 0xcd:
                result = 0x49;
                break;
            case 0xce:
                result = 0x49;
                break;
            case 0xcf:
                result = 0x49;
                break;
            case 0xd0:
                result = 0x44;
                break;
            case 0xd2:
                result = 0x4f;
                break;
            case 0xd3:
                result = 0x4f;
                break;
            case 0xd4:
                result = 0x4f;
                break;
            case 0xd5:
                result = 0x4f;
                break;
            case 0xd7:
                result = 0x58;
                break;
            case 0xd9:
                result = 0x55;
                break;
            case 0xda:
                result = 0x55;
                break;
            case 0xdb:
                result = 0x55;
                break;
            case 0xdd:
                result = 0x59;
                break;
            case 0xde:
                result = 0x54;
                break;
            case 0xe3:
                result = 0x61;
                break;
            case 0xf0:
                result = 0x64;
                break;
            case 0xf5:
                result = 0x6f;
                break;
            case 0xfd:
                result = 0x79;
                break;
            case 0xfe:
                result = 0x74;
                break;
            // Codes 0x100 through 0x17E mostly come in pairs: an upper-case ASCII byte
            // (0x41–0x5A), then the matching lower-case byte 0x20 higher. For example, 0x106 gives
            // 0x43 and 0x107 gives 0x63. The pairing shifts at 0x139, and codes with no case, such
            // as 0x132, 0x133, 0x138 and 0x149–0x14B, fall through to 0x3F.
            case 0x100:
                result = 0x41;
                break;
            case 0x101:
                result = 0x61;
                break;
            case 0x102:
                result = 0x41;
                break;
            case 0x103:
                result = 0x61;
                break;
            case 0x104:
                result = 0x41;
                break;
            case 0x105:
                result = 0x61;
                break;
            case 0x106:
                result = 0x43;
                break;
            case 0x107:
                result = 0x63;
                break;
            case 0x108:
                result = 0x43;
                break;
            case 0x109:
                result = 0x63;
                break;
            case 0x10a:
                result = 0x43;
                break;
            case 0x10b:
                result = 0x63;
                break;
            case 0x10c:
                result = 0x43;
                break;
            case 0x10d:
                result = 0x63;
                break;
            case 0x10e:
                result = 0x44;
                break;
            case 0x10f:
                result = 0x64;
                break;
            case 0x110:
                result = 0x44;
                break;
            case 0x111:
                result = 0x64;
                break;
            case 0x112:
                result = 0x45;
                break;
            case 0x113:
                result = 0x65;
                break;
            case 0x114:
                result = 0x45;
                break;
            case 0x115:
                result = 0x65;
                break;
            case 0x116:
                result = 0x45;
                break;
            case 0x117:
                result = 0x65;
                break;
            case 0x118:
                result = 0x45;
                break;
            case 0x119:
                result = 0x65;
                break;
            case 0x11a:
                result = 0x45;
                break;
            case 0x11b:
                result = 0x65;
                break;
            case 0x11c:
                result = 0x47;
                break;
            case 0x11d:
                result = 0x67;
                break;
            case 0x11e:
                result = 0x47;
                break;
            case 0x11f:
                result = 0x67;
                break;
            case 0x120:
                result = 0x47;
                break;
            case 0x121:
                result = 0x67;
                break;
            case 0x122:
                result = 0x47;
                break;
            case 0x123:
                result = 0x67;
                break;
            case 0x124:
                result = 0x48;
                break;
            case 0x125:
                result = 0x68;
                break;
            case 0x126:
                result = 0x48;
                break;
            case 0x127:
                result = 0x68;
                break;
            case 0x128:
                result = 0x49;
                break;
            case 0x129:
                result = 0x69;
                break;
            case 0x12a:
                result = 0x49;
                break;
            case 0x12b:
                result = 0x69;
                break;
            case 0x12c:
                result = 0x49;
                break;
            case 0x12d:
                result = 0x69;
                break;
            case 0x12e:
                result = 0x49;
                break;
            case 0x12f:
                result = 0x69;
                break;
            case 0x130:
                result = 0x49;
                break;
            case 0x131:
                result = 0x69;
                break;
            case 0x134:
                result = 0x4a;
                break;
            case 0x135:
                result = 0x6a;
                break;
            case 0x136:
                result = 0x4b;
                break;
            case 0x137:
                result = 0x6b;
                break;
            case 0x139:
                result = 0x4c;
                break;
            case 0x13a:
                result = 0x6c;
                break;
            case 0x13b:
                result = 0x4c;
                break;
            case 0x13c:
                result = 0x6c;
                break;
            case 0x13d:
                result = 0x4c;
                break;
            case 0x13e:
                result = 0x6c;
                break;
            case 0x141:
                result = 0x4c;
                break;
            case 0x142:
                result = 0x6c;
                break;
            case 0x143:
                result = 0x4e;
                break;
            case 0x144:
                result = 0x6e;
                break;
            case 0x145:
                result = 0x4e;
                break;
            case 0x146:
                result = 0x6e;
                break;
            case 0x147:
                result = 0x4e;
                break;
            case 0x148:
                result = 0x6e;
                break;
            case 0x14c:
                result = 0x4f;
                break;
            case 0x14d:
                result = 0x6f;
                break;
            case 0x14e:
                result = 0x4f;
                break;
            case 0x14f:
                result = 0x6f;
                break;
            case 0x150:
                result = 0x4f;
                break;
            case 0x151:
                result = 0x6f;
                break;
            case 0x152:
                result = 0x4f;
                break;
            case 0x153:
                result = 0x6f;
                break;
            case 0x154:
                result = 0x52;
                break;
            case 0x155:
                result = 0x72;
                break;
            case 0x156:
                result = 0x52;
                break;
            case 0x157:
                result = 0x72;
                break;
            case 0x158:
                result = 0x52;
                break;
            case 0x159:
                result = 0x72;
                break;
            case 0x15a:
                result = 0x53;
                break;
            case 0x15b:
                result = 0x73;
                break;
            case 0x15c:
                result = 0x53;
                break;
            case 0x15d:
                result = 0x73;
                break;
            case 0x15e:
                result = 0x53;
                break;
            case 0x15f:
                result = 0x73;
                break;
            case 0x160:
                result = 0x53;
                break;
            case 0x161:
                result = 0x73;
                break;
            case 0x162:
                result = 0x54;
                break;
            case 0x163:
                result = 0x74;
                break;
            case 0x164:
                result = 0x54;
                break;
            case 0x165:
                result = 0x74;
                break;
            case 0x166:
                result = 0x54;
                break;
            case 0x167:
                result = 0x74;
                break;
            case 0x168:
                result = 0x55;
                break;
            case 0x169:
                result = 0x75;
                break;
            case 0x16a:
                result = 0x55;
                break;
            case 0x16b:
                result = 0x75;
                break;
            case 0x16c:
                result = 0x55;
                break;
            case 0x16d:
                result = 0x75;
                break;
            case 0x16e:
                result = 0x55;
                break;
            case 0x16f:
                result = 0x75;
                break;
            case 0x170:
                result = 0x55;
                break;
            case 0x171:
                result = 0x75;
                break;
            case 0x172:
                result = 0x55;
                break;
            case 0x173:
                result = 0x75;
                break;
            case 0x174:
                result = 0x57;
                break;
            case 0x175:
                result = 0x77;
                break;
            case 0x176:
                result = 0x59;
                break;
            case 0x177:
                result = 0x79;
                break;
            case 0x178:
                result = 0x59;
                break;
            case 0x179:
                result = 0x5a;
                break;
            case 0x17a:
                result = 0x7a;
                break;
            case 0x17b:
                result = 0x5a;
                break;
            case 0x17c:
                result = 0x7a;
                break;
            case 0x17d:
                result = 0x5a;
                break;
            case 0x17e:
                result = 0x7a;
                break;
            // From 0x180 to 0x1F0 the cases are sparse. Most still give ASCII letters, but 0x191
            // gives 0x9F and 0x1A9 gives 0xE4, which decode to 0x192 and 0x3A3. 0x1C0 gives 0xB3,
            // the same byte as 0xA6.
            case 0x180:
                result = 0x62;
                break;
            case 0x189:
                result = 0x44;
                break;
            case 0x191:
                result = 0x9f;
                break;
            case 0x197:
                result = 0x49;
                break;
            case 0x19a:
                result = 0x6c;
                break;
            case 0x19f:
                result = 0x4f;
                break;
            case 0x1a0:
                result = 0x4f;
                break;
            case 0x1a1:
                result = 0x6f;
                break;
            case 0x1a9:
                result = 0xe4;
                break;
            case 0x1ab:
                result = 0x74;
                break;
            case 0x1ae:
                result = 0x54;
                break;
            case 0x1af:
                result = 0x55;
                break;
            case 0x1b0:
                result = 0x75;
                break;
            case 0x1b6:
                result = 0x7a;
                break;
            case 0x1c0:
                result = 0xb3;
                break;
            case 0x1c3:
                result = 0x21;
                break;
            case 0x1cd:
                result = 0x41;
                break;
            case 0x1ce:
                result = 0x61;
                break;
            case 0x1cf:
                result = 0x49;
                break;
            case 0x1d0:
                result = 0x69;
                break;
            case 0x1d1:
                result = 0x4f;
                break;
            case 0x1d2:
                result = 0x6f;
                break;
            case 0x1d3:
                result = 0x55;
                break;
            case 0x1d4:
                result = 0x75;
                break;
            case 0x1d5:
                result = 0x55;
                break;
            case 0x1d6:
                result = 0x75;
                break;
            case 0x1d7:
                result = 0x55;
                break;
            case 0x1d8:
                result = 0x75;
                break;
            case 0x1d9:
                result = 0x55;
                break;
            case 0x1da:
                result = 0x75;
                break;
            case 0x1db:
                result = 0x55;
                break;
            case 0x1dc:
                result = 0x75;
                break;
            case 0x1de:
                result = 0x41;
                break;
            case 0x1df:
                result = 0x61;
                break;
            case 0x1e4:
                result = 0x47;
                break;
            case 0x1e5:
                result = 0x67;
                break;
            case 0x1e6:
                result = 0x47;
                break;
            case 0x1e7:
                result = 0x67;
                break;
            case 0x1e8:
                result = 0x4b;
                break;
            case 0x1e9:
                result = 0x6b;
                break;
            case 0x1ea:
                result = 0x4f;
                break;
            case 0x1eb:
                result = 0x6f;
                break;
            case 0x1ec:
                result = 0x4f;
                break;
            case 0x1ed:
                result = 0x6f;
                break;
            case 0x1f0:
                result = 0x6a;
                break;
            // In this run, 0x2DA and 0x30A give 0xF8, which decodes to 0xB0. 0x2C9, 0x304 and
            // 0x305 give the control byte 0x16, which decodes to itself. 0x278 gives 0xED, which
            // decodes to 0x3C6.
            case 0x261:
                result = 0x67;
                break;
            case 0x278:
                result = 0xed;
                break;
            case 0x2b9:
                result = 0x27;
                break;
            case 0x2ba:
                result = 0x22;
                break;
            case 0x2bc:
                result = 0x27;
                break;
            case 0x2c4:
                result = 0x5e;
                break;
            case 0x2c6:
                result = 0x5e;
                break;
            case 0x2c8:
                result = 0x27;
                break;
            case 0x2c9:
                result = 0x16;
                break;
            case 0x2ca:
                result = 0x2f;
                break;
            case 0x2cb:
                result = 0x60;
                break;
            case 0x2cd:
                result = 0x5f;
                break;
            case 0x2da:
                result = 0xf8;
                break;
            case 0x2dc:
                result = 0x7e;
                break;
            case 0x300:
                result = 0x60;
                break;
            case 0x301:
                result = 0x2f;
                break;
            case 0x302:
                result = 0x5e;
                break;
            case 0x303:
                result = 0x7e;
                break;
            case 0x304:
                result = 0x16;
                break;
            case 0x305:
                result = 0x16;
                break;
            case 0x308:
                result = 0x22;
                break;
            case 0x30a:
                result = 0xf8;
                break;
            case 0x30e:
                result = 0x22;
                break;
            case 0x327:
                result = 0x2c;
                break;
            case 0x331:
                result = 0x5f;
                break;
            case 0x332:
                result = 0x5f;
                break;
            // Several codes in 0x37E–0x3BC land on upper-half bytes that decode to a different
            // code point. For example, 0x391 gives 0xE0, which decodes to 0x3B1, and 0x3B2 gives
            // 0xE1, which decodes to 0xDF.
            case 0x37e:
                result = 0x3b;
                break;
            case 0x391:
                result = 0xe0;
                break;
            case 0x394:
                result = 0xeb;
                break;
            case 0x395:
                result = 0xee;
                break;
            case 0x3a0:
                result = 0xe3;
                break;
            case 0x3a4:
                result = 0xe7;
                break;
            case 0x3b2:
                result = 0xe1;
                break;
            case 0x3bc:
                result = 0xe6;
                break;
            case 0x4bb:
                result = 0x68;
                break;
            case 0x589:
                result = 0x3a;
                break;
            case 0x66a:
                result = 0x25;
                break;
            // 0x2000 through 0x2006 all give 0x20, so after a round trip they collapse into the
            // single code point 0x20. 0x3000, further down, does the same.
            case 0x2000:
                result = 0x20;
                break;
            case 0x2001:
                result = 0x20;
                break;
            case 0x2002:
                result = 0x20;
                break;
            case 0x2003:
                result = 0x20;
                break;
            case 0x2004:
                result = 0x20;
                break;
            case 0x2005:
                result = 0x20;
                break;
            case 0x2006:
                result = 0x20;
                break;
            // 0x2010, 0x2011, 0x2013 and 0x2014 all give 0x2D. 0x2012, 0x2015 and 0x2016 have no
            // case and become 0x3F.
            case 0x2010:
                result = 0x2d;
                break;
            case 0x2011:
                result = 0x2d;
                break;
            case 0x2013:
                result = 0x2d;
                break;
            case 0x2014:
                result = 0x2d;
                break;
            case 0x2017:
                result = 0x5f;
                break;
            // 0x2018–0x201A give 0x27 and 0x201C–0x201E give 0x22. 0x201B and 0x201F match no
            // case.
            case 0x2018:
                result = 0x27;
                break;
            case 0x2019:
                result = 0x27;
                break;
            case 0x201a:
                result = 0x27;
                break;
            case 0x201c:
                result = 0x22;
                break;
            case 0x201d:
                result = 0x22;
                break;
            case 0x201e:
                result = 0x22;
                break;
            // 0x2020 and 0x2021 give 0xC5 and 0xD8. These are upper-half bytes, so they become
            // negative after the final cast, and they decode to 0x253C and 0x256A.
            case 0x2020:
                result = 0xc5;
                break;
            case 0x2021:
                result = 0xd8;
                break;
            // 0x2022, 0x2024 and 0x2026 give 0x07, as do 0x22C5 and 0x30FB below. 0x07 is a byte
            // below 0x20, and decodeByte returns it unchanged as code point 0x07.
            case 0x2022:
                result = 0x07;
                break;
            case 0x2024:
                result = 0x07;
                break;
            case 0x2026:
                result = 0x07;
                break;
            case 0x2030:
                result = 0x25;
                break;
            case 0x2032:
                result = 0x27;
                break;
            case 0x2035:
                result = 0x27;
                break;
            case 0x2039:
                result = 0x3c;
                break;
            case 0x203a:
                result = 0x3e;
                break;
            case 0x203c:
                result = 0x13;
                break;
            case 0x2044:
                result = 0x2f;
                break;
            // For 0x2070 and for 0x2074–0x2078, the result equals 0x30 plus (ch - 0x2070); for
            // example, 0x2076 gives 0x36. 0x2071–0x2073 and 0x2079 have no case.
            case 0x2070:
                result = 0x30;
                break;
            case 0x2074:
                result = 0x34;
                break;
            case 0x2075:
                result = 0x35;
                break;
            case 0x2076:
                result = 0x36;
                break;
            case 0x2077:
                result = 0x37;
                break;
            case 0x2078:
                result = 0x38;
                break;
            // The same offset rule applies from 0x2080, with the result equal to 0x30 plus (ch -
            // 0x2080), so 0x2089 gives 0x39. The one exception is 0x2082, which gives 0xFD and
            // decodes to 0xB2.
            case 0x2080:
                result = 0x30;
                break;
            case 0x2081:
                result = 0x31;
                break;
            case 0x2082:
                result = 0xfd;
                break;
            case 0x2083:
                result = 0x33;
                break;
            case 0x2084:
                result = 0x34;
                break;
            case 0x2085:
                result = 0x35;
                break;
            case 0x2086:
                result = 0x36;
                break;
            case 0x2087:
                result = 0x37;
                break;
            case 0x2088:
                result = 0x38;
                break;
            case 0x2089:
                result = 0x39;
                break;
            // 0x20A4 gives 0x9C, which decodes to 0xA3. By contrast, 0x20A7 is in the table as
            // byte 0x9E and never reaches this switch.
            case 0x20a4:
                result = 0x9c;
                break;
            case 0x20dd:
                result = 0x4f;
                break;
            // Most codes from 0x2102 to 0x2134 give an ASCII letter. The exceptions are 0x2126,
            // which gives 0xEA and decodes to 0x3A9, and 0x212B, which gives 0x8F and decodes to
            // 0xC5.
            case 0x2102:
                result = 0x43;
                break;
            case 0x2107:
                result = 0x45;
                break;
            case 0x210a:
                result = 0x67;
                break;
            case 0x210b:
                result = 0x48;
                break;
            case 0x210c:
                result = 0x48;
                break;
            case 0x210d:
                result = 0x48;
                break;
            case 0x210e:
                result = 0x68;
                break;
            case 0x2110:
                result = 0x49;
                break;
            case 0x2111:
                result = 0x49;
                break;
            case 0x2112:
                result = 0x4c;
                break;
            case 0x2113:
                result = 0x6c;
                break;
            case 0x2115:
                result = 0x4e;
                break;
            case 0x2118:
                result = 0x70;
                break;
            case 0x2119:
                result = 0x50;
                break;
            case 0x211a:
                result = 0x51;
                break;
            case 0x211b:
                result = 0x52;
                break;
            case 0x211c:
                result = 0x52;
                break;
            case 0x211d:
                result = 0x52;
                break;
            case 0x2122:
                result = 0x74;
                break;
            case 0x2124:
                result = 0x5a;
                break;
            case 0x2126:
                result = 0xea;
                break;
            case 0x2128:
                result = 0x5a;
                break;
            case 0x212a:
                result = 0x4b;
                break;
            case 0x212b:
                result = 0x8f;
                break;
            case 0x212c:
                result = 0x42;
                break;
            case 0x212d:
                result = 0x43;
                break;
            case 0x212e:
                result = 0x65;
                break;
            case 0x212f:
                result = 0x65;
                break;
            case 0x2130:
                result = 0x45;
                break;
            case 0x2131:
                result = 0x46;
                break;
            case 0x2133:
                result = 0x4d;
                break;
            case 0x2134:
                result = 0x6f;
                break;
            // 0x2190–0x2195 and 0x21A8 give control bytes between 0x12 and 0x1D, which decode as
            // themselves. For example, 0x2192 gives 0x1A, and decodeByte(0x1A) returns 0x1A.
            case 0x2190:
                result = 0x1b;
                break;
            case 0x2191:
                result = 0x18;
                break;
            case 0x2192:
                result = 0x1a;
                break;
            case 0x2193:
                result = 0x19;
                break;
            case 0x2194:
                result = 0x1d;
                break;
            case 0x2195:
                result = 0x12;
                break;
            case 0x21a8:
                result = 0x17;
                break;
            // Some of the mixed cases from 0x2205 to 0x2236 give upper-half bytes: 0x2211 gives
            // 0xE4 (decodes to 0x3A3), 0x2213 gives 0xF1 (decodes to 0xB1) and 0x2218 gives 0xF8
            // (decodes to 0xB0). 0x221F gives the control byte 0x1C.
            case 0x2205:
                result = 0x4f;
                break;
            case 0x2211:
                result = 0xe4;
                break;
            case 0x2212:
                result = 0x5f;
                break;
            case 0x2213:
                result = 0xf1;
                break;
            case 0x2215:
                result = 0x2f;
                break;
            case 0x2216:
                result = 0x5c;
                break;
            case 0x2217:
                result = 0x2a;
                break;
            case 0x2218:
                result = 0xf8;
                break;
            case 0x221f:
                result = 0x1c;
                break;
            case 0x2223:
                result = 0x7c;
                break;
            case 0x2236:
                result = 0x3a;
                break;
            case 0x223c:
                result = 0x7e;
                break;
            // 0x226A gives 0xAE, which decodes to 0xAB; 0x300A below gives the same byte.
            case 0x226a:
                result = 0xae;
                break;
            case 0x226b:
                result = 0x3c;
                break;
            case 0x22c5:
                result = 0x07;
                break;
            // 0x2302 gives 0x7F, the highest of the identity bytes.
            case 0x2302:
                result = 0x7f;
                break;
            case 0x2303:
                result = 0x5e;
                break;
            case 0x2329:
                result = 0x3c;
                break;
            case 0x232a:
                result = 0x3e;
                break;
            // Every case from 0x25AC through 0x266B gives a byte in 0x01–0x1F, and each of those
            // bytes decodes to itself. For example, 0x263A gives 0x01, and 0x01 decodes back to
            // 0x01.
            case 0x25ac:
                result = 0x16;
                break;
            case 0x25b2:
                result = 0x1e;
                break;
            case 0x25ba:
                result = 0x10;
                break;
            case 0x25bc:
                result = 0x1f;
                break;
            case 0x25c4:
                result = 0x11;
                break;
            case 0x25cb:
                result = 0x09;
                break;
            case 0x25d8:
                result = 0x08;
                break;
            case 0x25d9:
                result = 0x0a;
                break;
            case 0x263a:
                result = 0x01;
                break;
            case 0x263b:
                result = 0x02;
                break;
            case 0x263c:
                result = 0x0f;
                break;
            case 0x2640:
                result = 0x0c;
                break;
            case 0x2642:
                result = 0x0b;
                break;
            case 0x2660:
                result = 0x06;
                break;
            case 0x2663:
                result = 0x05;
                break;
            case 0x2665:
                result = 0x03;
                break;
            case 0x2666:
                result = 0x04;
                break;
            case 0x266a:
                result = 0x0d;
                break;
            case 0x266b:
                result = 0x0e;
                break;
            // 0x2713 gives 0xFB, which decodes to 0x221A. 0x2758 gives 0xB3, which decodes to
            // 0x2502; 0xA6 and 0x1C0 also map to that byte.
            case 0x2713:
                result = 0xfb;
                break;
            case 0x2758:
                result = 0xb3;
                break;
            // The last cases, 0x3000–0x30FB, mostly give ASCII bytes. The exceptions are 0x300A,
            // which gives 0xAE, and 0x30FB, which gives 0x07.
            case 0x3000:
                result = 0x20;
                break;
            case 0x3007:
                result = 0x4f;
                break;
            case 0x3008:
                result = 0x3c;
                break;
            case 0x3009:
                result = 0x3e;
                break;
            case 0x300a:
                result = 0xae;
                break;
            case 0x300b:
                result = 0x3e;
                break;
            case 0x301a:
                result = 0x5b;
                break;
            case 0x301b:
                result = 0x5d;
                break;
            case 0x30fb:
                result = 0x07;
                break;
        }

        // Every branch leaves result in 0–255, so the cast keeps all 8 bits. Results from 0x80
        // reach the caller as negative bytes; for example, 0xFB becomes -5.
        return (byte)result;
    }

    /**
     * Reverses encodeChar for one byte using a single lookup with no fallback. Every byte value
     * from 0 to 255 has an entry in byteToCharMap.
     */
    @Override
    protected char decodeByte(byte value)
    {
        // The mask turns the signed byte into 0–255 so that it matches the Integer keys. For
        // example, byte 0x80 arrives as -128, the mask gives 128, and the lookup returns 0xC7.
        // Without the mask, every byte from 0x80 would look up a negative key, get null, and throw
        // NullPointerException when unboxed. The result always fits in a char, since the largest
        // value stored is 0x25A0.
        return (char)(int)byteToCharMap.get(value & 0xFF);
    }
}
