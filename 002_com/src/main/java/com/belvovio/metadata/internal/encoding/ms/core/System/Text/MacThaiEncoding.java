/*
 * Converts between single bytes and chars for another fixed single-byte code page, using a static
 * forward table and its inverse. When building charToByte, the static initializer skips byte
 * positions 0x7F, 0x83 through 0x9F, and 0xFC through 0xFF, so each char in the inverse has
 * exactly one byte. encodeChar first consults that inverse, then a switch for five chars whose
 * only bytes lie in the skipped range, and otherwise returns 0x3F. decodeByte uses the full
 * forward table, so several bytes can decode to the same char and then encode back to a different
 * byte.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the per-value hooks to SingleByteEncoding2. The maps are static, so all instances share
 * one copy built at class load.
 */
public class MacThaiEncoding extends SingleByteEncoding2 {

    // Maps single byte to single char
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    // Maps single char to single byte
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 through 0x7E are identity, so byte 0x41 decodes to 65 and encodes back to
        // 0x41. The identity run stops one short of 0x7F.
        byteToChar.put(0x00, 0);
        byteToChar.put(0x01, 1);
        byteToChar.put(0x02, 2);
        byteToChar.put(0x03, 3);
        byteToChar.put(0x04, 4);
        byteToChar.put(0x05, 5);
        byteToChar.put(0x06, 6);
        byteToChar.put(0x07, 7);
        byteToChar.put(0x08, 8);
        byteToChar.put(0x09, 9);
        byteToChar.put(0x0A, 10);
        byteToChar.put(0x0B, 11);
        byteToChar.put(0x0C, 12);
        byteToChar.put(0x0D, 13);
        byteToChar.put(0x0E, 14);
        byteToChar.put(0x0F, 15);
        byteToChar.put(0x10, 16);
        byteToChar.put(0x11, 17);
        byteToChar.put(0x12, 18);
        byteToChar.put(0x13, 19);
        byteToChar.put(0x14, 20);
        byteToChar.put(0x15, 21);
        byteToChar.put(0x16, 22);
        byteToChar.put(0x17, 23);
        byteToChar.put(0x18, 24);
        byteToChar.put(0x19, 25);
        byteToChar.put(0x1A, 26);
        byteToChar.put(0x1B, 27);
        byteToChar.put(0x1C, 28);
        byteToChar.put(0x1D, 29);
        byteToChar.put(0x1E, 30);
        byteToChar.put(0x1F, 31);
        byteToChar.put(0x20, 32);
        byteToChar.put(0x21, 33);
        byteToChar.put(0x22, 34);
        byteToChar.put(0x23, 35);
        byteToChar.put(0x24, 36);
        byteToChar.put(0x25, 37);
        byteToChar.put(0x26, 38);
        byteToChar.put(0x27, 39);
        byteToChar.put(0x28, 40);
        byteToChar.put(0x29, 41);
        byteToChar.put(0x2A, 42);
        byteToChar.put(0x2B, 43);
        byteToChar.put(0x2C, 44);
        byteToChar.put(0x2D, 45);
        byteToChar.put(0x2E, 46);
        byteToChar.put(0x2F, 47);
        byteToChar.put(0x30, 48);
        byteToChar.put(0x31, 49);
        byteToChar.put(0x32, 50);
        byteToChar.put(0x33, 51);
        byteToChar.put(0x34, 52);
        byteToChar.put(0x35, 53);
        byteToChar.put(0x36, 54);
        byteToChar.put(0x37, 55);
        byteToChar.put(0x38, 56);
        byteToChar.put(0x39, 57);
        byteToChar.put(0x3A, 58);
        byteToChar.put(0x3B, 59);
        byteToChar.put(0x3C, 60);
        byteToChar.put(0x3D, 61);
        byteToChar.put(0x3E, 62);
        byteToChar.put(0x3F, 63);
        byteToChar.put(0x40, 64);
        byteToChar.put(0x41, 65);
        byteToChar.put(0x42, 66);
        byteToChar.put(0x43, 67);
        byteToChar.put(0x44, 68);
        byteToChar.put(0x45, 69);
        byteToChar.put(0x46, 70);
        byteToChar.put(0x47, 71);
        byteToChar.put(0x48, 72);
        byteToChar.put(0x49, 73);
        byteToChar.put(0x4A, 74);
        byteToChar.put(0x4B, 75);
        byteToChar.put(0x4C, 76);
        byteToChar.put(0x4D, 77);
        byteToChar.put(0x4E, 78);
        byteToChar.put(0x4F, 79);
        byteToChar.put(0x50, 80);
        byteToChar.put(0x51, 81);
        byteToChar.put(0x52, 82);
        byteToChar.put(0x53, 83);
        byteToChar.put(0x54, 84);
        byteToChar.put(0x55, 85);
        byteToChar.put(0x56, 86);
        byteToChar.put(0x57, 87);
        byteToChar.put(0x58, 88);
        byteToChar.put(0x59, 89);
        byteToChar.put(0x5A, 90);
        byteToChar.put(0x5B, 91);
        byteToChar.put(0x5C, 92);
        byteToChar.put(0x5D, 93);
        byteToChar.put(0x5E, 94);
        byteToChar.put(0x5F, 95);
        byteToChar.put(0x60, 96);
        byteToChar.put(0x61, 97);
        byteToChar.put(0x62, 98);
        byteToChar.put(0x63, 99);
        byteToChar.put(0x64, 100);
        byteToChar.put(0x65, 101);
        byteToChar.put(0x66, 102);
        byteToChar.put(0x67, 103);
        byteToChar.put(0x68, 104);
        byteToChar.put(0x69, 105);
        byteToChar.put(0x6A, 106);
        byteToChar.put(0x6B, 107);
        byteToChar.put(0x6C, 108);
        byteToChar.put(0x6D, 109);
        byteToChar.put(0x6E, 110);
        byteToChar.put(0x6F, 111);
        byteToChar.put(0x70, 112);
        byteToChar.put(0x71, 113);
        byteToChar.put(0x72, 114);
        byteToChar.put(0x73, 115);
        byteToChar.put(0x74, 116);
        byteToChar.put(0x75, 117);
        byteToChar.put(0x76, 118);
        byteToChar.put(0x77, 119);
        byteToChar.put(0x78, 120);
        byteToChar.put(0x79, 121);
        byteToChar.put(0x7A, 122);
        byteToChar.put(0x7B, 123);
        byteToChar.put(0x7C, 124);
        byteToChar.put(0x7D, 125);
        byteToChar.put(0x7E, 126);
        // Byte 0x7F decodes to 63, the same value that 0x3F decodes to. Bytes 0x90, 0x9F and 0xFC
        // through 0xFF do the same, so decoding any of them and encoding the result gives 0x3F,
        // not the original byte.
        byteToChar.put(0x7F, 63);
        byteToChar.put(0x80, 171);
        byteToChar.put(0x81, 187);
        byteToChar.put(0x82, 8230);
        // Bytes 0x83 through 0x87 hold the values 3656 through 3660. The same values recur at 0x88
        // through 0x8C, 0x98 through 0x9C and 0xE8 through 0xEC, so four different bytes decode to
        // each of these chars.
        byteToChar.put(0x83, 3656);
        byteToChar.put(0x84, 3657);
        byteToChar.put(0x85, 3658);
        byteToChar.put(0x86, 3659);
        byteToChar.put(0x87, 3660);
        byteToChar.put(0x88, 3656);
        byteToChar.put(0x89, 3657);
        byteToChar.put(0x8A, 3658);
        byteToChar.put(0x8B, 3659);
        byteToChar.put(0x8C, 3660);
        byteToChar.put(0x8D, 8220);
        byteToChar.put(0x8E, 8221);
        byteToChar.put(0x8F, 3661);
        byteToChar.put(0x90, 63);
        byteToChar.put(0x91, 8226);
        // Bytes 0x92 and 0x93 reuse the values held by 0xD1 and 0xE7. Bytes 0x94 through 0x97
        // reuse the values held by 0xD4 through 0xD7.
        byteToChar.put(0x92, 3633);
        byteToChar.put(0x93, 3655);
        byteToChar.put(0x94, 3636);
        byteToChar.put(0x95, 3637);
        byteToChar.put(0x96, 3638);
        byteToChar.put(0x97, 3639);
        byteToChar.put(0x98, 3656);
        byteToChar.put(0x99, 3657);
        byteToChar.put(0x9A, 3658);
        byteToChar.put(0x9B, 3659);
        byteToChar.put(0x9C, 3660);
        byteToChar.put(0x9D, 8216);
        byteToChar.put(0x9E, 8217);
        byteToChar.put(0x9F, 63);
        byteToChar.put(0xA0, 160);
        byteToChar.put(0xA1, 3585);
        byteToChar.put(0xA2, 3586);
        byteToChar.put(0xA3, 3587);
        byteToChar.put(0xA4, 3588);
        byteToChar.put(0xA5, 3589);
        byteToChar.put(0xA6, 3590);
        byteToChar.put(0xA7, 3591);
        byteToChar.put(0xA8, 3592);
        byteToChar.put(0xA9, 3593);
        byteToChar.put(0xAA, 3594);
        byteToChar.put(0xAB, 3595);
        byteToChar.put(0xAC, 3596);
        byteToChar.put(0xAD, 3597);
        byteToChar.put(0xAE, 3598);
        byteToChar.put(0xAF, 3599);
        byteToChar.put(0xB0, 3600);
        byteToChar.put(0xB1, 3601);
        byteToChar.put(0xB2, 3602);
        byteToChar.put(0xB3, 3603);
        byteToChar.put(0xB4, 3604);
        byteToChar.put(0xB5, 3605);
        byteToChar.put(0xB6, 3606);
        byteToChar.put(0xB7, 3607);
        byteToChar.put(0xB8, 3608);
        byteToChar.put(0xB9, 3609);
        byteToChar.put(0xBA, 3610);
        byteToChar.put(0xBB, 3611);
        byteToChar.put(0xBC, 3612);
        byteToChar.put(0xBD, 3613);
        byteToChar.put(0xBE, 3614);
        byteToChar.put(0xBF, 3615);
        byteToChar.put(0xC0, 3616);
        byteToChar.put(0xC1, 3617);
        byteToChar.put(0xC2, 3618);
        byteToChar.put(0xC3, 3619);
        byteToChar.put(0xC4, 3620);
        byteToChar.put(0xC5, 3621);
        byteToChar.put(0xC6, 3622);
        byteToChar.put(0xC7, 3623);
        byteToChar.put(0xC8, 3624);
        byteToChar.put(0xC9, 3625);
        byteToChar.put(0xCA, 3626);
        byteToChar.put(0xCB, 3627);
        byteToChar.put(0xCC, 3628);
        byteToChar.put(0xCD, 3629);
        byteToChar.put(0xCE, 3630);
        byteToChar.put(0xCF, 3631);
        byteToChar.put(0xD0, 3632);
        byteToChar.put(0xD1, 3633);
        byteToChar.put(0xD2, 3634);
        byteToChar.put(0xD3, 3635);
        byteToChar.put(0xD4, 3636);
        byteToChar.put(0xD5, 3637);
        byteToChar.put(0xD6, 3638);
        byteToChar.put(0xD7, 3639);
        byteToChar.put(0xD8, 3640);
        byteToChar.put(0xD9, 3641);
        byteToChar.put(0xDA, 3642);
        // Bytes 0xDB through 0xDE break the surrounding run that starts at 3585. Like every
        // position the inversion keeps, each of them holds a value found at no other kept
        // position.
        byteToChar.put(0xDB, 65279);
        byteToChar.put(0xDC, 8203);
        byteToChar.put(0xDD, 8211);
        byteToChar.put(0xDE, 8212);
        byteToChar.put(0xDF, 3647);
        byteToChar.put(0xE0, 3648);
        byteToChar.put(0xE1, 3649);
        byteToChar.put(0xE2, 3650);
        byteToChar.put(0xE3, 3651);
        byteToChar.put(0xE4, 3652);
        byteToChar.put(0xE5, 3653);
        byteToChar.put(0xE6, 3654);
        byteToChar.put(0xE7, 3655);
        byteToChar.put(0xE8, 3656);
        byteToChar.put(0xE9, 3657);
        byteToChar.put(0xEA, 3658);
        byteToChar.put(0xEB, 3659);
        byteToChar.put(0xEC, 3660);
        byteToChar.put(0xED, 3661);
        byteToChar.put(0xEE, 8482);
        byteToChar.put(0xEF, 3663);
        byteToChar.put(0xF0, 3664);
        byteToChar.put(0xF1, 3665);
        byteToChar.put(0xF2, 3666);
        byteToChar.put(0xF3, 3667);
        byteToChar.put(0xF4, 3668);
        byteToChar.put(0xF5, 3669);
        byteToChar.put(0xF6, 3670);
        byteToChar.put(0xF7, 3671);
        byteToChar.put(0xF8, 3672);
        byteToChar.put(0xF9, 3673);
        // Bytes 0xFA and 0xFB are the last positions that reach the inverse map; 0xFC and above
        // fall in the range the inversion skips.
        byteToChar.put(0xFA, 174);
        byteToChar.put(0xFB, 169);
        byteToChar.put(0xFC, 63);
        byteToChar.put(0xFD, 63);
        byteToChar.put(0xFE, 63);
        byteToChar.put(0xFF, 63);

        // Builds the inverse from the kept positions only. HashMap iteration order is unspecified,
        // so inverting duplicate values would let whichever entry came last win. With the skip,
        // every remaining value appears once and the result is fixed: 3656 maps to 0xE8, never to
        // 0x83, 0x88 or 0x98.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // Keys are ints from 0 to 255, so 131 is 0x83, 159 is 0x9F and 252 is 0xFC. Bytes 0x80
            // through 0x82 fall below 131 and are kept, which gives 171, 187 and 8230 their
            // encodings.
            if (entry.getKey() == 127 || (entry.getKey() >= 131 && entry.getKey() <= 159) || entry.getKey() >= 252) {
                // Placeholder and duplicate positions are not used for encoding
            } else {
                // A kept pair is stored reversed; for example, key 0xE8 with value 3656 becomes an
                // entry where 3656 looks up 0xE8.
                charToByte.put(entry.getValue(), entry.getKey());
            }
        }
    }

    public MacThaiEncoding() {
        // Only this number reaches the superclass. Class initialization has already filled both
        // tables before any constructor body runs.
        super(10021);
    }

    // Unicode to Ansi
    @Override
    protected byte encodeChar(char c) {
        // The char is widened to int to match the Integer keys. Example: char 3656 finds 232
        // (0xE8), and byteValue narrows it to -24, the signed form of 0xE8.
        if (charToByte.containsKey((int) c))
            return charToByte.get((int) c).byteValue();

        // These five chars occur in the forward table only at skipped positions (0x91, 0x9D, 0x9E,
        // 0x8D and 0x8E), so they never reach charToByte and would otherwise encode as 0x3F. Every
        // other value at a skipped position also sits at a kept position, so the lookup above
        // finds it.
        switch (c) {
            case 0x2022:
                return (byte) 0x91;
            case 0x2018:
                return (byte) 0x9D;
            case 0x2019:
                return (byte) 0x9E;
            case 0x201C:
                return (byte) 0x8D;
            case 0x201D:
                return (byte) 0x8E;
            default:
                // Any other unmapped char, for example 0x4E00, becomes 0x3F, which is identical to
                // the encoding of a genuine '?'.
                return (byte) '?';
        }
    }

    // Ansi To Unicode
    @Override
    protected char decodeByte(byte b) {
        // The 0xFF mask turns signed bytes into keys from 0 to 255, all of which are present. For
        // example, byte 0xE8 arrives as -24, becomes 232 and decodes to 3656. Decoding 0x88 also
        // gives 3656, which encodeChar turns into 0xE8, so such bytes change on a round trip.
        return (char) byteToChar.get(b & 0xFF).intValue();
    }
}
