package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * The windows Windows 1254 single-byte Code Page
 */
public class Windows1254Encoding extends SingleByteEncoding2
{
    /**
     * Decode table for every byte value 0x00-0xFF; with all 256 keys present, decodeByte never
     * finds a missing key. Shared and filled once, in the static block.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Reverse of byteToCharMap, built from it in the static block. Each character maps back to the
     * single byte that decodes to it, so encoding then decoding any mapped character returns that
     * character.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00-0x7F map to the same code points, so plain ASCII text passes through both
        // directions unchanged.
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
        byteToCharMap.put(0xA, 0xA);
        byteToCharMap.put(0xB, 0xB);
        byteToCharMap.put(0xC, 0xC);
        byteToCharMap.put(0xD, 0xD);
        byteToCharMap.put(0xE, 0xE);
        byteToCharMap.put(0xF, 0xF);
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
        byteToCharMap.put(0x1A, 0x1A);
        byteToCharMap.put(0x1B, 0x1B);
        byteToCharMap.put(0x1C, 0x1C);
        byteToCharMap.put(0x1D, 0x1D);
        byteToCharMap.put(0x1E, 0x1E);
        byteToCharMap.put(0x1F, 0x1F);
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
        byteToCharMap.put(0x2A, 0x2A);
        byteToCharMap.put(0x2B, 0x2B);
        byteToCharMap.put(0x2C, 0x2C);
        byteToCharMap.put(0x2D, 0x2D);
        byteToCharMap.put(0x2E, 0x2E);
        byteToCharMap.put(0x2F, 0x2F);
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
        byteToCharMap.put(0x3A, 0x3A);
        byteToCharMap.put(0x3B, 0x3B);
        byteToCharMap.put(0x3C, 0x3C);
        byteToCharMap.put(0x3D, 0x3D);
        byteToCharMap.put(0x3E, 0x3E);
        byteToCharMap.put(0x3F, 0x3F);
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
        byteToCharMap.put(0x4A, 0x4A);
        byteToCharMap.put(0x4B, 0x4B);
        byteToCharMap.put(0x4C, 0x4C);
        byteToCharMap.put(0x4D, 0x4D);
        byteToCharMap.put(0x4E, 0x4E);
        byteToCharMap.put(0x4F, 0x4F);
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
        byteToCharMap.put(0x5A, 0x5A);
        byteToCharMap.put(0x5B, 0x5B);
        byteToCharMap.put(0x5C, 0x5C);
        byteToCharMap.put(0x5D, 0x5D);
        byteToCharMap.put(0x5E, 0x5E);
        byteToCharMap.put(0x5F, 0x5F);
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
        byteToCharMap.put(0x6A, 0x6A);
        byteToCharMap.put(0x6B, 0x6B);
        byteToCharMap.put(0x6C, 0x6C);
        byteToCharMap.put(0x6D, 0x6D);
        byteToCharMap.put(0x6E, 0x6E);
        byteToCharMap.put(0x6F, 0x6F);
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
        byteToCharMap.put(0x7A, 0x7A);
        byteToCharMap.put(0x7B, 0x7B);
        byteToCharMap.put(0x7C, 0x7C);
        byteToCharMap.put(0x7D, 0x7D);
        byteToCharMap.put(0x7E, 0x7E);
        byteToCharMap.put(0x7F, 0x7F);

        // The 0x80-0x9F range holds most of the characters that differ from their byte value. For
        // example, byte 0x80 decodes to U+20AC and U+20AC encodes back to 0x80.
        byteToCharMap.put(0x80, 0x20AC);
        // Bytes 0x81, 0x8D, 0x8E, 0x8F, 0x90, 0x9D and 0x9E map to the code point with the same
        // number. Every byte therefore decodes to some character, and those characters encode back
        // to the same byte.
        byteToCharMap.put(0x81, 0x81);
        byteToCharMap.put(0x82, 0x201A);
        byteToCharMap.put(0x83, 0x192);
        byteToCharMap.put(0x84, 0x201E);
        byteToCharMap.put(0x85, 0x2026);
        byteToCharMap.put(0x86, 0x2020);
        byteToCharMap.put(0x87, 0x2021);
        byteToCharMap.put(0x88, 0x2C6);
        byteToCharMap.put(0x89, 0x2030);
        byteToCharMap.put(0x8A, 0x160);
        byteToCharMap.put(0x8B, 0x2039);
        byteToCharMap.put(0x8C, 0x152);
        byteToCharMap.put(0x8D, 0x8D);
        byteToCharMap.put(0x8E, 0x8E);
        byteToCharMap.put(0x8F, 0x8F);

        byteToCharMap.put(0x90, 0x90);
        byteToCharMap.put(0x91, 0x2018);

        byteToCharMap.put(0x92, 0x2019);
        byteToCharMap.put(0x93, 0x201C);
        byteToCharMap.put(0x94, 0x201D);
        byteToCharMap.put(0x95, 0x2022);
        byteToCharMap.put(0x96, 0x2013);
        byteToCharMap.put(0x97, 0x2014);
        byteToCharMap.put(0x98, 0x2DC);
        byteToCharMap.put(0x99, 0x2122);
        byteToCharMap.put(0x9A, 0x161);
        byteToCharMap.put(0x9B, 0x203A);
        byteToCharMap.put(0x9C, 0x153);
        byteToCharMap.put(0x9D, 0x9D);
        byteToCharMap.put(0x9E, 0x9E);
        byteToCharMap.put(0x9F, 0x178);
        byteToCharMap.put(0xA0, 0xA0);
        byteToCharMap.put(0xA1, 0xA1);
        byteToCharMap.put(0xA2, 0xA2);
        byteToCharMap.put(0xA3, 0xA3);
        byteToCharMap.put(0xA4, 0xA4);
        byteToCharMap.put(0xA5, 0xA5);
        byteToCharMap.put(0xA6, 0xA6);
        byteToCharMap.put(0xA7, 0xA7);
        byteToCharMap.put(0xA8, 0xA8);
        byteToCharMap.put(0xA9, 0xA9);
        byteToCharMap.put(0xAA, 0xAA);
        byteToCharMap.put(0xAB, 0xAB);
        byteToCharMap.put(0xAC, 0xAC);
        byteToCharMap.put(0xAD, 0xAD);
        byteToCharMap.put(0xAE, 0xAE);
        byteToCharMap.put(0xAF, 0xAF);
        byteToCharMap.put(0xB0, 0xB0);
        byteToCharMap.put(0xB1, 0xB1);
        byteToCharMap.put(0xB2, 0xB2);
        byteToCharMap.put(0xB3, 0xB3);
        byteToCharMap.put(0xB4, 0xB4);
        byteToCharMap.put(0xB5, 0xB5);
        byteToCharMap.put(0xB6, 0xB6);
        byteToCharMap.put(0xB7, 0xB7);
        byteToCharMap.put(0xB8, 0xB8);
        byteToCharMap.put(0xB9, 0xB9);
        byteToCharMap.put(0xBA, 0xBA);
        byteToCharMap.put(0xBB, 0xBB);
        byteToCharMap.put(0xBC, 0xBC);
        byteToCharMap.put(0xBD, 0xBD);
        byteToCharMap.put(0xBE, 0xBE);
        byteToCharMap.put(0xBF, 0xBF);
        byteToCharMap.put(0xC0, 0xC0);
        byteToCharMap.put(0xC1, 0xC1);
        byteToCharMap.put(0xC2, 0xC2);
        byteToCharMap.put(0xC3, 0xC3);
        byteToCharMap.put(0xC4, 0xC4);
        byteToCharMap.put(0xC5, 0xC5);
        byteToCharMap.put(0xC6, 0xC6);
        byteToCharMap.put(0xC7, 0xC7);
        byteToCharMap.put(0xC8, 0xC8);
        byteToCharMap.put(0xC9, 0xC9);
        byteToCharMap.put(0xCA, 0xCA);
        byteToCharMap.put(0xCB, 0xCB);
        byteToCharMap.put(0xCC, 0xCC);
        byteToCharMap.put(0xCD, 0xCD);
        byteToCharMap.put(0xCE, 0xCE);
        byteToCharMap.put(0xCF, 0xCF);
        // Six bytes in the upper half map away from their own value: 0xD0, 0xDD, 0xDE, 0xF0, 0xFD
        // and 0xFE. Because of this, U+00D0, U+00DD, U+00DE, U+00F0, U+00FD and U+00FE get no
        // entry in charToByteMap. They are encoded through the fallback switch or as '?'.
        byteToCharMap.put(0xD0, 0x11E);
        byteToCharMap.put(0xD1, 0xD1);
        byteToCharMap.put(0xD2, 0xD2);
        byteToCharMap.put(0xD3, 0xD3);
        byteToCharMap.put(0xD4, 0xD4);
        byteToCharMap.put(0xD5, 0xD5);
        byteToCharMap.put(0xD6, 0xD6);
        byteToCharMap.put(0xD7, 0xD7);
        byteToCharMap.put(0xD8, 0xD8);
        byteToCharMap.put(0xD9, 0xD9);
        byteToCharMap.put(0xDA, 0xDA);
        byteToCharMap.put(0xDB, 0xDB);
        byteToCharMap.put(0xDC, 0xDC);
        byteToCharMap.put(0xDD, 0x130);
        byteToCharMap.put(0xDE, 0x15E);
        byteToCharMap.put(0xDF, 0xDF);
        byteToCharMap.put(0xE0, 0xE0);
        byteToCharMap.put(0xE1, 0xE1);
        byteToCharMap.put(0xE2, 0xE2);
        byteToCharMap.put(0xE3, 0xE3);
        byteToCharMap.put(0xE4, 0xE4);
        byteToCharMap.put(0xE5, 0xE5);
        byteToCharMap.put(0xE6, 0xE6);
        byteToCharMap.put(0xE7, 0xE7);
        byteToCharMap.put(0xE8, 0xE8);
        byteToCharMap.put(0xE9, 0xE9);
        byteToCharMap.put(0xEA, 0xEA);
        byteToCharMap.put(0xEB, 0xEB);
        byteToCharMap.put(0xEC, 0xEC);
        byteToCharMap.put(0xED, 0xED);
        byteToCharMap.put(0xEE, 0xEE);
        byteToCharMap.put(0xEF, 0xEF);
        byteToCharMap.put(0xF0, 0x11F);
        byteToCharMap.put(0xF1, 0xF1);
        byteToCharMap.put(0xF2, 0xF2);
        byteToCharMap.put(0xF3, 0xF3);
        byteToCharMap.put(0xF4, 0xF4);
        byteToCharMap.put(0xF5, 0xF5);
        byteToCharMap.put(0xF6, 0xF6);
        byteToCharMap.put(0xF7, 0xF7);
        byteToCharMap.put(0xF8, 0xF8);
        byteToCharMap.put(0xF9, 0xF9);
        byteToCharMap.put(0xFA, 0xFA);
        byteToCharMap.put(0xFB, 0xFB);
        byteToCharMap.put(0xFC, 0xFC);
        byteToCharMap.put(0xFD, 0x131);
        byteToCharMap.put(0xFE, 0x15F);
        byteToCharMap.put(0xFF, 0xFF);

        // The reverse map is built only after all 256 forward entries are in place. Keys and
        // values are swapped, so if two bytes ever decoded to the same character, the last one
        // iterated would win, and HashMap order is not defined. The forward table keeps every
        // value distinct, so nothing collides.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            charToByteMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Initializes a new instance of the class.
     */
    public Windows1254Encoding()
    {
        // Passes the code page number to the base class.
        super(1254);
    }

    /**
     * Translates the character into a byte
     *
     * @param c Character to translate
     * @return Translation
     */
    @Override
    protected byte encodeChar(char c)
    {
        // An exact table match always wins, so the switch below only sees characters that have no
        // byte in this code page.
        if (charToByteMap.containsKey((int) c)) {
            return charToByteMap.get((int) c).byteValue();
        }

        // 63 is '?', the result for any character that is neither in the table nor listed below.
        // Encoding therefore never fails; it loses information instead.
        int b = 63;

        // Best-fit fallbacks: accented or variant letters and symbols are replaced by a byte whose
        // decoded character looks similar. Most targets are ASCII, for example U+0100 becomes 65
        // ('A'). Some targets are upper-half bytes; 131, for example, decodes to U+0192. None of
        // these are round trips: decoding the result gives back the plain form, not the original
        // character.
        switch (c)
        {
            // U+00DD is reached here only because byte 0xDD decodes to U+0130, which leaves U+00DD
            // without a table entry.
            case 0x00DD: //  LATIN CAPITAL LETTER Y WITH ACUTE
                b = 89;
                break;

            case 0x00FD: //  LATIN SMALL LETTER Y WITH ACUTE
                b = 121;
                break;

            case 0x0100: //  LATIN CAPITAL LETTER A WITH MACRON
                b = 65;
                break;

            case 0x0101: //  LATIN SMALL LETTER A WITH MACRON
                b = 97;
                break;

            case 0x0102: //  LATIN CAPITAL LETTER A WITH BREVE
                b = 65;
                break;

            case 0x0103: //  LATIN SMALL LETTER A WITH BREVE
                b = 97;
                break;

            case 0x0104: //  LATIN CAPITAL LETTER A WITH OGONEK
                b = 65;
                break;

            case 0x0105: //  LATIN SMALL LETTER A WITH OGONEK
                b = 97;
                break;

            case 0x0106: //  LATIN CAPITAL LETTER C WITH ACUTE
                b = 67;
                break;

            case 0x0107: //  LATIN SMALL LETTER C WITH ACUTE
                b = 99;
                break;

            case 0x0108: //  LATIN CAPITAL LETTER C WITH CIRCUMFLEX
                b = 67;
                break;

            case 0x0109: //  LATIN SMALL LETTER C WITH CIRCUMFLEX
                b = 99;
                break;

            case 0x010A: //  LATIN CAPITAL LETTER C WITH DOT ABOVE
                b = 67;
                break;

            case 0x010B: //  LATIN SMALL LETTER C WITH DOT ABOVE
                b = 99;
                break;

            case 0x010C: //  LATIN CAPITAL LETTER C WITH CARON
                b = 67;
                break;

            case 0x010D: //  LATIN SMALL LETTER C WITH CARON
                b = 99;
                break;

            case 0x010E: //  LATIN CAPITAL LETTER D WITH CARON
                b = 68;
                break;

            case 0x010F: //  LATIN SMALL LETTER D WITH CARON
                b = 100;
                break;

            case 0x0110: //  LATIN CAPITAL LETTER D WITH STROKE
                b = 68;
                break;

            case 0x0111: //  LATIN SMALL LETTER D WITH STROKE
                b = 100;
                break;

            case 0x0112: //  LATIN CAPITAL LETTER E WITH MACRON
                b = 69;
                break;

            case 0x0113: //  LATIN SMALL LETTER E WITH MACRON
                b = 101;
                break;

            case 0x0114: //  LATIN CAPITAL LETTER E WITH BREVE
                b = 69;
                break;

            case 0x0115: //  LATIN SMALL LETTER E WITH BREVE
                b = 101;
                break;

            case 0x0116: //  LATIN CAPITAL LETTER E WITH DOT ABOVE
                b = 69;
                break;

            case 0x0117: //  LATIN SMALL LETTER E WITH DOT ABOVE
                b = 101;
                break;

            case 0x0118: //  LATIN CAPITAL LETTER E WITH OGONEK
                b = 69;
                break;

            case 0x0119: //  LATIN SMALL LETTER E WITH OGONEK
                b = 101;
                break;

            case 0x011A: //  LATIN CAPITAL LETTER E WITH CARON
                b = 69;
                break;

            case 0x011B: //  LATIN SMALL LETTER E WITH CARON
                b = 101;
                break;

            case 0x011C: //  LATIN CAPITAL LETTER G WITH CIRCUMFLEX
                b = 71;
                break;

            case 0x011D: //  LATIN SMALL LETTER G WITH CIRCUMFLEX
                b = 103;
                break;

            case 0x0120: //  LATIN CAPITAL LETTER G WITH DOT ABOVE
                b = 71;
                break;

            case 0x0121: //  LATIN SMALL LETTER G WITH DOT ABOVE
                b = 103;
                break;

            case 0x0122: //  LATIN CAPITAL LETTER G WITH CEDILLA
                b = 71;
                break;

            case 0x0123: //  LATIN SMALL LETTER G WITH CEDILLA
                b = 103;
                break;

            case 0x0124: //  LATIN CAPITAL LETTER H WITH CIRCUMFLEX
                b = 72;
                break;

            case 0x0125: //  LATIN SMALL LETTER H WITH CIRCUMFLEX
                b = 104;
                break;

            case 0x0126: //  LATIN CAPITAL LETTER H WITH STROKE
                b = 72;
                break;

            case 0x0127: //  LATIN SMALL LETTER H WITH STROKE
                b = 104;
                break;

            case 0x0128: //  LATIN CAPITAL LETTER I WITH TILDE
                b = 73;
                break;

            case 0x0129: //  LATIN SMALL LETTER I WITH TILDE
                b = 105;
                break;

            case 0x012A: //  LATIN CAPITAL LETTER I WITH MACRON
                b = 73;
                break;

            case 0x012B: //  LATIN SMALL LETTER I WITH MACRON
                b = 105;
                break;

            case 0x012C: //  LATIN CAPITAL LETTER I WITH BREVE
                b = 73;
                break;

            case 0x012D: //  LATIN SMALL LETTER I WITH BREVE
                b = 105;
                break;

            case 0x012E: //  LATIN CAPITAL LETTER I WITH OGONEK
                b = 73;
                break;

            case 0x012F: //  LATIN SMALL LETTER I WITH OGONEK
                b = 105;
                break;

            case 0x0134: //  LATIN CAPITAL LETTER J WITH CIRCUMFLEX
                b = 74;
                break;

            case 0x0135: //  LATIN SMALL LETTER J WITH CIRCUMFLEX
                b = 106;
                break;

            case 0x0136: //  LATIN CAPITAL LETTER K WITH CEDILLA
                b = 75;
                break;

            case 0x0137: //  LATIN SMALL LETTER K WITH CEDILLA
                b = 107;
                break;

            case 0x0139: //  LATIN CAPITAL LETTER L WITH ACUTE
                b = 76;
                break;

            case 0x013A: //  LATIN SMALL LETTER L WITH ACUTE
                b = 108;
                break;

            case 0x013B: //  LATIN CAPITAL LETTER L WITH CEDILLA
                b = 76;
                break;

            case 0x013C: //  LATIN SMALL LETTER L WITH CEDILLA
                b = 108;
                break;

            case 0x013D: //  LATIN CAPITAL LETTER L WITH CARON
                b = 76;
                break;

            case 0x013E: //  LATIN SMALL LETTER L WITH CARON
                b = 108;
                break;

            case 0x0141: //  LATIN CAPITAL LETTER L WITH STROKE
                b = 76;
                break;

            case 0x0142: //  LATIN SMALL LETTER L WITH STROKE
                b = 108;
                break;

            case 0x0143: //  LATIN CAPITAL LETTER N WITH ACUTE
                b = 78;
                break;

            case 0x0144: //  LATIN SMALL LETTER N WITH ACUTE
                b = 110;
                break;

            case 0x0145: //  LATIN CAPITAL LETTER N WITH CEDILLA
                b = 78;
                break;

            case 0x0146: //  LATIN SMALL LETTER N WITH CEDILLA
                b = 110;
                break;

            case 0x0147: //  LATIN CAPITAL LETTER N WITH CARON
                b = 78;
                break;

            case 0x0148: //  LATIN SMALL LETTER N WITH CARON
                b = 110;
                break;

            case 0x014C: //  LATIN CAPITAL LETTER O WITH MACRON
                b = 79;
                break;

            case 0x014D: //  LATIN SMALL LETTER O WITH MACRON
                b = 111;
                break;

            case 0x014E: //  LATIN CAPITAL LETTER O WITH BREVE
                b = 79;
                break;

            case 0x014F: //  LATIN SMALL LETTER O WITH BREVE
                b = 111;
                break;

            case 0x0150: //  LATIN CAPITAL LETTER O WITH DOUBLE ACUTE
                b = 79;
                break;

            case 0x0151: //  LATIN SMALL LETTER O WITH DOUBLE ACUTE
                b = 111;
                break;

            case 0x0154: //  LATIN CAPITAL LETTER R WITH ACUTE
                b = 82;
                break;

            case 0x0155: //  LATIN SMALL LETTER R WITH ACUTE
                b = 114;
                break;

            case 0x0156: //  LATIN CAPITAL LETTER R WITH CEDILLA
                b = 82;
                break;

            case 0x0157: //  LATIN SMALL LETTER R WITH CEDILLA
                b = 114;
                break;

            case 0x0158: //  LATIN CAPITAL LETTER R WITH CARON
                b = 82;
                break;

            case 0x0159: //  LATIN SMALL LETTER R WITH CARON
                b = 114;
                break;

            case 0x015A: //  LATIN CAPITAL LETTER S WITH ACUTE
                b = 83;
                break;

            case 0x015B: //  LATIN SMALL LETTER S WITH ACUTE
                b = 115;
                break;

            case 0x015C: //  LATIN CAPITAL LETTER S WITH CIRCUMFLEX
                b = 83;
                break;

            case 0x015D: //  LATIN SMALL LETTER S WITH CIRCUMFLEX
                b = 115;
                break;

            case 0x0162: //  LATIN CAPITAL LETTER T WITH CEDILLA
                b = 84;
                break;

            case 0x0163: //  LATIN SMALL LETTER T WITH CEDILLA
                b = 116;
                break;

            case 0x0164: //  LATIN CAPITAL LETTER T WITH CARON
                b = 84;
                break;

            case 0x0165: //  LATIN SMALL LETTER T WITH CARON
                b = 116;
                break;

            case 0x0166: //  LATIN CAPITAL LETTER T WITH STROKE
                b = 84;
                break;

            case 0x0167: //  LATIN SMALL LETTER T WITH STROKE
                b = 116;
                break;

            case 0x0168: //  LATIN CAPITAL LETTER U WITH TILDE
                b = 85;
                break;

            case 0x0169: //  LATIN SMALL LETTER U WITH TILDE
                b = 117;
                break;

            case 0x016A: //  LATIN CAPITAL LETTER U WITH MACRON
                b = 85;
                break;

            case 0x016B: //  LATIN SMALL LETTER U WITH MACRON
                b = 117;
                break;

            case 0x016C: //  LATIN CAPITAL LETTER U WITH BREVE
                b = 85;
                break;

            case 0x016D: //  LATIN SMALL LETTER U WITH BREVE
                b = 117;
                break;

            case 0x016E: //  LATIN CAPITAL LETTER U WITH RING ABOVE
                b = 85;
                break;

            case 0x016F: //  LATIN SMALL LETTER U WITH RING ABOVE
                b = 117;
                break;

            case 0x0170: //  LATIN CAPITAL LETTER U WITH DOUBLE ACUTE
                b = 85;
                break;

            case 0x0171: //  LATIN SMALL LETTER U WITH DOUBLE ACUTE
                b = 117;
                break;

            case 0x0172: //  LATIN CAPITAL LETTER U WITH OGONEK
                b = 85;
                break;

            case 0x0173: //  LATIN SMALL LETTER U WITH OGONEK
                b = 117;
                break;

            case 0x0174: //  LATIN CAPITAL LETTER W WITH CIRCUMFLEX
                b = 87;
                break;

            case 0x0175: //  LATIN SMALL LETTER W WITH CIRCUMFLEX
                b = 119;
                break;

            case 0x0176: //  LATIN CAPITAL LETTER Y WITH CIRCUMFLEX
                b = 89;
                break;

            case 0x0177: //  LATIN SMALL LETTER Y WITH CIRCUMFLEX
                b = 121;
                break;

            case 0x0179: //  LATIN CAPITAL LETTER Z WITH ACUTE
                b = 90;
                break;

            case 0x017A: //  LATIN SMALL LETTER Z WITH ACUTE
                b = 122;
                break;

            case 0x017B: //  LATIN CAPITAL LETTER Z WITH DOT ABOVE
                b = 90;
                break;

            case 0x017C: //  LATIN SMALL LETTER Z WITH DOT ABOVE
                b = 122;
                break;

            case 0x017D: //  LATIN CAPITAL LETTER Z WITH CARON
                b = 90;
                break;

            case 0x017E: //  LATIN SMALL LETTER Z WITH CARON
                b = 122;
                break;

            case 0x0180: //  LATIN SMALL LETTER B WITH STROKE
                b = 98;
                break;

            case 0x0189: //  LATIN CAPITAL LETTER AFRICAN D
                b = 68;
                break;

            // 131 is byte 0x83, which the table decodes to U+0192, the small form of this letter.
            case 0x0191: //  LATIN CAPITAL LETTER F WITH HOOK
                b = 131;
                break;

            case 0x0197: //  LATIN CAPITAL LETTER I WITH STROKE
                b = 73;
                break;

            case 0x019A: //  LATIN SMALL LETTER L WITH BAR
                b = 108;
                break;

            case 0x019F: //  LATIN CAPITAL LETTER O WITH MIDDLE TILDE
            case 0x01A0: //  LATIN CAPITAL LETTER O WITH HORN
                b = 79;
                break;

            case 0x01A1: //  LATIN SMALL LETTER O WITH HORN
                b = 111;
                break;

            case 0x01AB: //  LATIN SMALL LETTER T WITH PALATAL HOOK
                b = 116;
                break;

            case 0x01AE: //  LATIN CAPITAL LETTER T WITH RETROFLEX HOOK
                b = 84;
                break;

            case 0x01AF: //  LATIN CAPITAL LETTER U WITH HORN
                b = 85;
                break;

            case 0x01B0: //  LATIN SMALL LETTER U WITH HORN
                b = 117;
                break;

            case 0x01B6: //  LATIN SMALL LETTER Z WITH STROKE
                b = 122;
                break;

            case 0x01C0: //  LATIN LETTER DENTAL CLICK
                b = 124;
                break;

            case 0x01C3: //  LATIN LETTER RETROFLEX CLICK
                b = 33;
                break;

            case 0x01CD: //  LATIN CAPITAL LETTER A WITH CARON
                b = 65;
                break;

            case 0x01CE: //  LATIN SMALL LETTER A WITH CARON
                b = 97;
                break;

            case 0x01CF: //  LATIN CAPITAL LETTER I WITH CARON
                b = 73;
                break;

            case 0x01D0: //  LATIN SMALL LETTER I WITH CARON
                b = 105;
                break;

            case 0x01D1: //  LATIN CAPITAL LETTER O WITH CARON
                b = 79;
                break;

            case 0x01D2: //  LATIN SMALL LETTER O WITH CARON
                b = 111;
                break;

            case 0x01D3: //  LATIN CAPITAL LETTER U WITH CARON
                b = 85;
                break;

            case 0x01D4: //  LATIN SMALL LETTER U WITH CARON
                b = 117;
                break;

            case 0x01D5: //  LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON
                b = 85;
                break;

            case 0x01D6: //  LATIN SMALL LETTER U WITH DIAERESIS AND MACRON
                b = 117;
                break;

            case 0x01D7: //  LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE
                b = 85;
                break;

            case 0x01D8: //  LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE
                b = 117;
                break;

            case 0x01D9: //  LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON
                b = 85;
                break;

            case 0x01DA: //  LATIN SMALL LETTER U WITH DIAERESIS AND CARON
                b = 117;
                break;

            case 0x01DB: //  LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE
                b = 85;
                break;

            case 0x01DC: //  LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE
                b = 117;
                break;

            case 0x01DE: //  LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON
                b = 65;
                break;

            case 0x01DF: //  LATIN SMALL LETTER A WITH DIAERESIS AND MACRON
                b = 97;
                break;

            case 0x01E4: //  LATIN CAPITAL LETTER G WITH STROKE
                b = 71;
                break;

            case 0x01E5: //  LATIN SMALL LETTER G WITH STROKE
                b = 103;
                break;

            case 0x01E6: //  LATIN CAPITAL LETTER G WITH CARON
                b = 71;
                break;

            case 0x01E7: //  LATIN SMALL LETTER G WITH CARON
                b = 103;
                break;

            case 0x01E8: //  LATIN CAPITAL LETTER K WITH CARON
                b = 75;
                break;

            case 0x01E9: //  LATIN SMALL LETTER K WITH CARON
                b = 107;
                break;

            case 0x01EA: //  LATIN CAPITAL LETTER O WITH OGONEK
                b = 79;
                break;

            case 0x01EB: //  LATIN SMALL LETTER O WITH OGONEK
                b = 111;
                break;

            case 0x01EC: //  LATIN CAPITAL LETTER O WITH OGONEK AND MACRON
                b = 79;
                break;

            case 0x01ED: //  LATIN SMALL LETTER O WITH OGONEK AND MACRON
                b = 111;
                break;

            case 0x01F0: //  LATIN SMALL LETTER J WITH CARON
                b = 106;
                break;

            case 0x0261: //  LATIN SMALL LETTER SCRIPT G
                b = 103;
                break;

            case 0x02B9: //  MODIFIER LETTER PRIME
                b = 39;
                break;

            case 0x02BA: //  MODIFIER LETTER DOUBLE PRIME
                b = 34;
                break;

            // 145 is byte 0x91, which the table decodes to U+2018.
            case 0x02BB: //  MODIFIER LETTER TURNED COMMA
                b = 145;
                break;

            case 0x02BC: //  MODIFIER LETTER APOSTROPHE
                b = 39;
                break;

            case 0x02C4: //  MODIFIER LETTER UP ARROWHEAD
                b = 94;
                break;

            case 0x02C7: //  CARON
                b = 94;
                break;

            case 0x02C8: //  MODIFIER LETTER VERTICAL LINE
                b = 39;
                break;

            case 0x02C9: //  MODIFIER LETTER MACRON
                b = 175;
                break;

            case 0x02CA: //  MODIFIER LETTER ACUTE ACCENT
                b = 180;
                break;

            case 0x02CB: //  MODIFIER LETTER GRAVE ACCENT
                b = 96;
                break;

            case 0x02CD: //  MODIFIER LETTER LOW MACRON
                b = 95;
                break;

            case 0x02D8: //  BREVE
                b = 94;
                break;

            case 0x02D9: //  DOT ABOVE
                b = 39;
                break;

            case 0x02DA: //  RING ABOVE
                b = 176;
                break;

            case 0x02DB: //  OGONEK
                b = 184;
                break;

            case 0x02DD: //  DOUBLE ACUTE ACCENT
                b = 168;
                break;

            case 0x0300: //  COMBINING GRAVE ACCENT
                b = 96;
                break;

            case 0x0301: //  COMBINING ACUTE ACCENT
                b = 180;
                break;

            case 0x0302: //  COMBINING CIRCUMFLEX ACCENT
                b = 94;
                break;

            case 0x0303: //  COMBINING TILDE
                b = 152;
                break;

            case 0x0304: //  COMBINING MACRON
                b = 175;
                break;

            case 0x0305: //  COMBINING OVERLINE
                b = 175;
                break;

            case 0x0306: //  COMBINING BREVE
                b = 136;
                break;

            case 0x0307: //  COMBINING DOT ABOVE
                b = 183;
                break;

            case 0x0308: //  COMBINING DIAERESIS
                b = 168;
                break;

            case 0x030A: //  COMBINING RING ABOVE
                b = 167;
                break;

            case 0x030C: //  COMBINING CARON
                b = 136;
                break;

            case 0x030E: //  COMBINING DOUBLE VERTICAL LINE ABOVE
                b = 168;
                break;

            case 0x0327: //  COMBINING CEDILLA
                b = 184;
                break;

            case 0x0331: //  COMBINING MACRON BELOW
                b = 95;
                break;

            case 0x0332: //  COMBINING LOW LINE
                b = 95;
                break;

            case 0x03B2: //  GREEK SMALL LETTER BETA
                b = 223;
                break;

            case 0x03BC: //  GREEK SMALL LETTER MU
                b = 181;
                break;

            case 0x04BB: //  CYRILLIC SMALL LETTER SHHA
                b = 104;
                break;

            case 0x0589: //  ARMENIAN FULL STOP
                b = 58;
                break;

            case 0x066A: //  ARABIC PERCENT SIGN
                b = 37;
                break;

            case 0x2000: //  EN QUAD
            case 0x2001: //  EM QUAD
            case 0x2002: //  EN SPACE
            case 0x2003: //  EM SPACE
            case 0x2004: //  THREE-PER-EM SPACE
            case 0x2005: //  FOUR-PER-EM SPACE
            case 0x2006: //  SIX-PER-EM SPACE
                b = 32;
                break;

            case 0x2010: //  HYPHEN
            case 0x2011: //  NON-BREAKING HYPHEN
                b = 45;
                break;

            case 0x2024: //  ONE DOT LEADER
                b = 149;
                break;

            case 0x2032: //  PRIME
                b = 39;
                break;

            case 0x2033: //  DOUBLE PRIME
                b = 168;
                break;

            case 0x2035: //  REVERSED PRIME
                b = 96;
                break;

            case 0x203C: //  DOUBLE EXCLAMATION MARK
                b = 33;
                break;

            case 0x2044: //  FRACTION SLASH
                b = 47;
                break;

            case 0x2070: //  SUPERSCRIPT ZERO
                b = 176;
                break;

            case 0x2074: //  SUPERSCRIPT FOUR
                b = 52;
                break;

            case 0x2075: //  SUPERSCRIPT FIVE
                b = 53;
                break;

            case 0x2076: //  SUPERSCRIPT SIX
                b = 54;
                break;

            case 0x2077: //  SUPERSCRIPT SEVEN
                b = 55;
                break;

            case 0x2078: //  SUPERSCRIPT EIGHT
                b = 56;
                break;

            case 0x2080: //  SUBSCRIPT ZERO
                b = 176;
                break;

            case 0x2081: //  SUBSCRIPT ONE
                b = 48;
                break;

            case 0x2082: //  SUBSCRIPT TWO
                b = 178;
                break;

            case 0x2083: //  SUBSCRIPT THREE
                b = 179;
                break;

            case 0x2084: //  SUBSCRIPT FOUR
                b = 52;
                break;

            case 0x2085: //  SUBSCRIPT FIVE
                b = 53;
                break;

            case 0x2086: //  SUBSCRIPT SIX
                b = 54;
                break;

            case 0x2087: //  SUBSCRIPT SEVEN
                b = 55;
                break;

            case 0x2088: //  SUBSCRIPT EIGHT
                b = 56;
                break;

            case 0x2089: //  SUBSCRIPT NINE
                b = 57;
                break;

            case 0x20A4: //  LIRA SIGN
                b = 163;
                break;

            case 0x2102: //  DOUBLE-STRUCK CAPITAL C
                b = 67;
                break;

            case 0x2107: //  EULER CONSTANT
                b = 69;
                break;

            case 0x210A: //  SCRIPT SMALL G
                b = 103;
                break;

            case 0x210B: //  SCRIPT CAPITAL H
            case 0x210C: //  BLACK-LETTER CAPITAL H
            case 0x210D: //  DOUBLE-STRUCK CAPITAL H
                b = 72;
                break;

            case 0x210E: //  PLANCK CONSTANT
                b = 104;
                break;

            case 0x2110: //  SCRIPT CAPITAL I
            case 0x2111: //  BLACK-LETTER CAPITAL I
                b = 73;
                break;

            case 0x2112: //  SCRIPT CAPITAL L
                b = 76;
                break;

            case 0x2113: //  SCRIPT SMALL L
                b = 108;
                break;

            case 0x2115: //  DOUBLE-STRUCK CAPITAL N
                b = 78;
                break;

            case 0x2118: //  SCRIPT CAPITAL P
            case 0x2119: //  DOUBLE-STRUCK CAPITAL P
                b = 80;
                break;

            case 0x211A: //  DOUBLE-STRUCK CAPITAL Q
                b = 81;
                break;

            case 0x211B: //  SCRIPT CAPITAL R
            case 0x211C: //  BLACK-LETTER CAPITAL R
            case 0x211D: //  DOUBLE-STRUCK CAPITAL R
                b = 82;
                break;

            case 0x2124: //  DOUBLE-STRUCK CAPITAL Z
            case 0x2128: //  BLACK-LETTER CAPITAL Z
                b = 90;
                break;

            case 0x212A: //  KELVIN SIGN
                b = 75;
                break;

            case 0x212B: //  ANGSTROM SIGN
                b = 197;
                break;

            case 0x212C: //  SCRIPT CAPITAL B
                b = 66;
                break;

            case 0x212D: //  BLACK-LETTER CAPITAL C
                b = 67;
                break;

            case 0x212E: //  ESTIMATED SYMBOL
            case 0x212F: //  SCRIPT SMALL E
                b = 101;
                break;

            case 0x2130: //  SCRIPT CAPITAL E
                b = 69;
                break;

            case 0x2131: //  SCRIPT CAPITAL F
                b = 70;
                break;

            case 0x2133: //  SCRIPT CAPITAL M
                b = 77;
                break;

            case 0x2134: //  SCRIPT SMALL O
                b = 111;
                break;

            // 139 and 155 are bytes 0x8B and 0x9B, which decode to U+2039 and U+203A, the single
            // angle quotation marks.
            case 0x2190: //  LEFTWARDS ARROW
                b = 139;
                break;

            case 0x2191: //  UPWARDS ARROW
            case 0x2303: //  UP ARROWHEAD
                b = 94;
                break;

            case 0x2192: //  RIGHTWARDS ARROW
                b = 155;
                break;

            case 0x2193: //  DOWNWARDS ARROW
                b = 118;
                break;

            case 0x2194: //  LEFT RIGHT ARROW
                b = 45;
                break;

            case 0x2195: //  UP DOWN ARROW
            case 0x21A8: //  UP DOWN ARROW WITH BASE
            case 0x2223: //  DIVIDES
            case 0x2758: //  LIGHT VERTICAL BAR
                b = 124;
                break;

            case 0x2205: //  EMPTY SET
                b = 216;
                break;

            case 0x2212: //  MINUS SIGN
                b = 45;
                break;

            case 0x2213: //  MINUS-OR-PLUS SIGN
                b = 177;
                break;

            case 0x2215: //  DIVISION SLASH
                b = 47;
                break;

            case 0x2216: //  SET MINUS
                b = 92;
                break;

            case 0x2217: //  ASTERISK OPERATOR
                b = 42;
                break;

            case 0x2218: //  RING OPERATOR
                b = 176;
                break;

            case 0x2219: //  BULLET OPERATOR
                b = 149;
                break;

            case 0x221F: //  RIGHT ANGLE
                b = 76;
                break;

            case 0x2236: //  RATIO
                b = 58;
                break;

            case 0x223C: //  TILDE OPERATOR
                b = 126;
                break;

            case 0x226A: //  MUCH LESS-THAN
                b = 171;
                break;

            case 0x226B: //  MUCH GREATER-THAN
                b = 187;
                break;

            case 0x22C5: //  DOT OPERATOR
                b = 183;
                break;

            case 0x2302: //  HOUSE
                b = 166;
                break;

            case 0x2329: //  LEFT-POINTING ANGLE BRACKET
            case 0x25C4: //  BLACK LEFT-POINTING POINTER
                b = 60;
                break;

            case 0x232A: //  RIGHT-POINTING ANGLE BRACKET
            case 0x25BA: // BLACK RIGHT-POINTING POINTER
            case 0x2642: //  MALE SIGN
                b = 62;
                break;

            case 0x2500: //  BOX DRAWINGS LIGHT HORIZONTAL
                b = 166;
                break;

            case 0x2502: //  BOX DRAWINGS LIGHT VERTICAL
            case 0x250C: //  BOX DRAWINGS LIGHT DOWN AND RIGHT
            case 0x2518: //  BOX DRAWINGS LIGHT UP AND LEFT
            case 0x2554: //  BOX DRAWINGS DOUBLE DOWN AND RIGHT
            case 0x255D: //  BOX DRAWINGS DOUBLE UP AND LEFT
            case 0x2580: //  UPPER HALF BLOCK
            case 0x2584: //  LOWER HALF BLOCK
            case 0x2588: //  FULL BLOCK
            case 0x2591: //  LIGHT SHADE
            case 0x2592: //  MEDIUM SHADE
            case 0x2593: //  DARK SHADE
            case 0x25AC: //  BLACK RECTANGLE
                b = 45;
                break;

            case 0x2550: //  BOX DRAWINGS DOUBLE HORIZONTAL
                b = 61;
                break;

            case 0x251C: //  BOX DRAWINGS LIGHT VERTICAL AND RIGHT
            case 0x2524: //  BOX DRAWINGS LIGHT VERTICAL AND LEFT
            case 0x2534: //  BOX DRAWINGS LIGHT UP AND HORIZONTAL
            case 0x253C: //  BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
            case 0x256C: //  BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL
                b = 43;
                break;

            case 0x2510: //  BOX DRAWINGS LIGHT DOWN AND LEFT
            case 0x2557: //  BOX DRAWINGS DOUBLE DOWN AND LEFT
                b = 172;
                break;

            case 0x2514: //  BOX DRAWINGS LIGHT UP AND RIGHT
            case 0x255A: //  BOX DRAWINGS DOUBLE UP AND RIGHT
                b = 76;
                break;

            case 0x252C: //  BOX DRAWINGS LIGHT DOWN AND HORIZONTAL
            case 0x2566: //  BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL
                b = 84;
                break;

            case 0x2551: //  BOX DRAWINGS DOUBLE VERTICAL
            case 0x2560: //  BOX DRAWINGS DOUBLE VERTICAL AND RIGHT
            case 0x2563: //  BOX DRAWINGS DOUBLE VERTICAL AND LEFT
            case 0x2569: //  BOX DRAWINGS DOUBLE UP AND HORIZONTAL
            case 0x25A0: //  BLACK SQUARE
                b = 166;
                break;

            case 0x25B2: //  BLACK UP-POINTING TRIANGLE
                b = 94;
                break;

            case 0x25BC: //  BLACK DOWN-POINTING TRIANGLE
                b = 161;
                break;

            case 0x25CB: //  WHITE CIRCLE
            case 0x25D9: //  INVERSE WHITE CIRCLE
            case 0x263C: //  WHITE SUN WITH RAYS
                b = 48;
                break;

            case 0x25D8: //  INVERSE BULLET
                b = 149;
                break;

            case 0x263A: //  WHITE SMILING FACE
            case 0x263B: //  BLACK SMILING FACE
                b = 79;
                break;

            case 0x2640: //  FEMALE SIGN
                b = 43;
                break;

            case 0x2660: //  BLACK SPADE SUIT
            case 0x2663: //  BLACK CLUB SUIT
            case 0x2665: //  BLACK HEART SUIT
            case 0x2666: //  BLACK DIAMOND SUIT
                b = 166;
                break;

            case 0x266A: //  EIGHTH NOTE
            case 0x266B: //  BEAMED EIGHTH NOTES
                b = 100;
                break;

            // Bytes 145-148 are 0x91-0x94, which decode to U+2018, U+2019, U+201C and U+201D, the
            // curly quotation marks.
            case 0x275B: //  HEAVY SINGLE TURNED COMMA QUOTATION MARK ORNAMENT
                b = 145;
                break;

            case 0x275C: //  HEAVY SINGLE COMMA QUOTATION MARK ORNAMENT
                b = 146;
                break;

            case 0x275D: //  HEAVY DOUBLE TURNED COMMA QUOTATION MARK ORNAMENT
                b = 147;
                break;

            case 0x275E: //  HEAVY DOUBLE COMMA QUOTATION MARK ORNAMENT
                b = 148;
                break;

            case 0x3000: //  IDEOGRAPHIC SPACE
                b = 32;
                break;

            case 0x3008: //  LEFT ANGLE BRACKET
                b = 60;
                break;

            case 0x3009: //  RIGHT ANGLE BRACKET
                b = 62;
                break;

            case 0x300A: //  LEFT DOUBLE ANGLE BRACKET
                b = 171;
                break;

            case 0x300B: //  RIGHT DOUBLE ANGLE BRACKET
                b = 187;
                break;

            case 0x301A: //  LEFT WHITE SQUARE BRACKET
                b = 91;
                break;

            case 0x301B: //  RIGHT WHITE SQUARE BRACKET
                b = 61;
                break;

            case 0x301D: //  REVERSED DOUBLE PRIME QUOTATION MARK
            case 0x301E: //  DOUBLE PRIME QUOTATION MARK
                b = 34;
                break;

            case 0x301F: //  LOW DOUBLE PRIME QUOTATION MARK
                b = 132;
                break;

            case 0x30FB: //  KATAKANA MIDDLE DOT
                b = 183;
                break;

            case 0x30FC: //  KATAKANA-HIRAGANA PROLONGED SOUND MARK
                b = 151;
                break;

            // The fullwidth forms U+FF01-U+FF5E map to ASCII 0x21-0x7E in order, so b = c -
            // 0xFEE0. For example, U+FF21 - 0xFEE0 = 0x41 = 65. U+FF1F is not listed, so it falls
            // to the default 63, which happens to be '?' anyway.
            case 0xFF01: // FULLWIDTH EXCLAMATION MARK
                b = 33;
                break;

            case 0xFF02: // FULLWIDTH QUOTATION MARK
                b = 34;
                break;

            case 0xFF03: // FULLWIDTH NUMBER SIGN
                b = 35;
                break;

            case 0xFF04: // FULLWIDTH DOLLAR SIGN
                b = 36;
                break;

            case 0xFF05: // FULLWIDTH PERCENT SIGN
                b = 37;
                break;

            case 0xFF06: // FULLWIDTH AMPERSAND
                b = 38;
                break;

            case 0xFF07: // FULLWIDTH APOSTROPHE
                b = 39;
                break;

            case 0xFF08: // FULLWIDTH LEFT PARENTHESIS
                b = 40;
                break;

            case 0xFF09: //FULLWIDTH RIGHT PARENTHESIS
                b = 41;
                break;

            case 0xFF0A: // FULLWIDTH ASTERISK
                b = 42;
                break;

            case 0xFF0B: // FULLWIDTH PLUS SIGN
                b = 43;
                break;

            case 0xFF0C: // FULLWIDTH COMMA
                b = 44;
                break;

            case 0xFF0D: // FULLWIDTH HYPHEN-MINUS
                b = 45;
                break;

            case 0xFF0E: // FULLWIDTH FULL STOP
                b = 46;
                break;

            case 0xFF0F: // FULLWIDTH SOLIDUS
                b = 47;
                break;

            case 0xFF10: // FULLWIDTH DIGIT ZERO
                b = 48;
                break;

            case 0xFF11: // FULLWIDTH DIGIT ONE
                b = 49;
                break;

            case 0xFF12: // FULLWIDTH DIGIT TWO
                b = 50;
                break;

            case 0xFF13: // FULLWIDTH DIGIT THREE
                b = 51;
                break;

            case 0xFF14: // FULLWIDTH DIGIT FOUR
                b = 52;
                break;

            case 0xFF15: // FULLWIDTH DIGIT FIVE
                b = 53;
                break;

            case 0xFF16: // FULLWIDTH DIGIT SIX
                b = 54;
                break;

            case 0xFF17: // FULLWIDTH DIGIT SEVEN
                b = 55;
                break;

            case 0xFF18: // FULLWIDTH DIGIT EIGHT
                b = 56;
                break;

            case 0xFF19: // FULLWIDTH DIGIT NINE
                b = 57;
                break;

            case 0xFF1A: // FULLWIDTH COLON
                b = 58;
                break;

            case 0xFF1B: // FULLWIDTH SEMICOLON
                b = 59;
                break;

            case 0xFF1C: // FULLWIDTH LESS-THAN SIGN
                b = 60;
                break;

            case 0xFF1D: // FULLWIDTH EQUALS SIGN
                b = 61;
                break;

            case 0xFF1E: // FULLWIDTH GREATER-THAN SIGN
                b = 62;
                break;

            case 0xFF20: // FULLWIDTH COMMERCIAL AT;
                b = 64;
                break;

            case 0xFF21: // FULLWIDTH LATIN CAPITAL LETTER A
                b = 65;
                break;

            case 0xFF22: // FULLWIDTH LATIN CAPITAL LETTER B
                b = 66;
                break;

            case 0xFF23: // FULLWIDTH LATIN CAPITAL LETTER C
                b = 67;
                break;

            case 0xFF24: // FULLWIDTH LATIN CAPITAL LETTER D
                b = 68;
                break;

            case 0xFF25: // FULLWIDTH LATIN CAPITAL LETTER E
                b = 69;
                break;

            case 0xFF26: // FULLWIDTH LATIN CAPITAL LETTER F
                b = 70;
                break;

            case 0xFF27: // FULLWIDTH LATIN CAPITAL LETTER G
                b = 71;
                break;

            case 0xFF28: // FULLWIDTH LATIN CAPITAL LETTER H
                b = 72;
                break;

            case 0xFF29: // FULLWIDTH LATIN CAPITAL LETTER I
                b = 73;
                break;

            case 0xFF2A: // FULLWIDTH LATIN CAPITAL LETTER J
                b = 74;
                break;

            case 0xFF2B: // FULLWIDTH LATIN CAPITAL LETTER K
                b = 75;
                break;

            case 0xFF2C: // FULLWIDTH LATIN CAPITAL LETTER L
                b = 76;
                break;

            case 0xFF2D: // FULLWIDTH LATIN CAPITAL LETTER M
                b = 77;
                break;

            case 0xFF2E: // FULLWIDTH LATIN CAPITAL LETTER N
                b = 78;
                break;

            case 0xFF2F: // FULLWIDTH LATIN CAPITAL LETTER O
                b = 79;
                break;

            case 0xFF30: // FULLWIDTH LATIN CAPITAL LETTER P
                b = 80;
                break;

            case 0xFF31: // FULLWIDTH LATIN CAPITAL LETTER Q
                b = 81;
                break;

            case 0xFF32: // FULLWIDTH LATIN CAPITAL LETTER R
                b = 82;
                break;

            case 0xFF33: // FULLWIDTH LATIN CAPITAL LETTER S
                b = 83;
                break;

            case 0xFF34: // FULLWIDTH LATIN CAPITAL LETTER T
                b = 84;
                break;

            case 0xFF35: // FULLWIDTH LATIN CAPITAL LETTER U
                b = 85;
                break;

            case 0xFF36: // FULLWIDTH LATIN CAPITAL LETTER V
                b = 86;
                break;

            case 0xFF37: // FULLWIDTH LATIN CAPITAL LETTER W
                b = 87;
                break;

            case 0xFF38: // FULLWIDTH LATIN CAPITAL LETTER X
                b = 88;
                break;

            case 0xFF39: // FULLWIDTH LATIN CAPITAL LETTER Y
                b = 89;
                break;

            case 0xFF3A: // FULLWIDTH LATIN CAPITAL LETTER Z
                b = 90;
                break;

            case 0xFF3B: // FULLWIDTH LEFT SQUARE BRACKET
                b = 91;
                break;

            case 0xFF3C: // FULLWIDTH REVERSE SOLIDUS
                b = 92;
                break;

            case 0xFF3D: // FULLWIDTH RIGHT SQUARE BRACKET
                b = 93;
                break;

            case 0xFF3E: // FULLWIDTH CIRCUMFLEX ACCENT
                b = 94;
                break;

            case 0xFF3F: // FULLWIDTH LOW LINE
                b = 95;
                break;

            case 0xFF40: // FULLWIDTH GRAVE ACCENT
                b = 96;
                break;

            case 0xFF41: // FULLWIDTH LATIN SMALL LETTER A
                b = 97;
                break;

            case 0xFF42: // FULLWIDTH LATIN SMALL LETTER B
                b = 98;
                break;

            case 0xFF43: // FULLWIDTH LATIN SMALL LETTER C
                b = 99;
                break;

            case 0xFF44: // FULLWIDTH LATIN SMALL LETTER D
                b = 100;
                break;

            case 0xFF45: // FULLWIDTH LATIN SMALL LETTER E
                b = 101;
                break;

            case 0xFF46: // FULLWIDTH LATIN SMALL LETTER F
                b = 102;
                break;

            case 0xFF47: // FULLWIDTH LATIN SMALL LETTER G
                b = 103;
                break;

            case 0xFF48: // FULLWIDTH LATIN SMALL LETTER H
                b = 104;
                break;

            case 0xFF49: // FULLWIDTH LATIN SMALL LETTER I
                b = 105;
                break;

            case 0xFF4A: // FULLWIDTH LATIN SMALL LETTER J
                b = 106;
                break;

            case 0xFF4B: // FULLWIDTH LATIN SMALL LETTER K
                b = 107;
                break;

            case 0xFF4C: // FULLWIDTH LATIN SMALL LETTER L
                b = 108;
                break;

            case 0xFF4D: // FULLWIDTH LATIN SMALL LETTER M
                b = 109;
                break;

            case 0xFF4E: // FULLWIDTH LATIN SMALL LETTER N
                b = 110;
                break;

            case 0xFF4F: // FULLWIDTH LATIN SMALL LETTER O
                b = 111;
                break;

            case 0xFF50: // FULLWIDTH LATIN SMALL LETTER P
                b = 112;
                break;

            case 0xFF51: // FULLWIDTH LATIN SMALL LETTER Q
                b = 113;
                break;

            case 0xFF52: // FULLWIDTH LATIN SMALL LETTER R
                b = 114;
                break;

            case 0xFF53: // FULLWIDTH LATIN SMALL LETTER S
                b = 115;
                break;

            case 0xFF54: // FULLWIDTH LATIN SMALL LETTER T
                b = 116;
                break;

            case 0xFF55: // FULLWIDTH LATIN SMALL LETTER U
                b = 117;
                break;

            case 0xFF56: // FULLWIDTH LATIN SMALL LETTER V
                b = 118;
                break;

            case 0xFF57: // FULLWIDTH LATIN SMALL LETTER W
                b = 119;
                break;

            case 0xFF58: // FULLWIDTH LATIN SMALL LETTER X
                b = 120;
                break;

            case 0xFF59: // FULLWIDTH LATIN SMALL LETTER Y
                b = 121;
                break;

            case 0xFF5A: // FULLWIDTH LATIN SMALL LETTER Z
                b = 122;
                break;

            case 0xFF5B: // FULLWIDTH LEFT CURLY BRACKET
                b = 123;
                break;

            case 0xFF5C: // FULLWIDTH VERTICAL LINE
                b = 124;
                break;

            case 0xFF5D: // FULLWIDTH RIGHT CURLY BRACKET
                b = 125;
                break;

            case 0xFF5E: // FULLWIDTH TILDE
                b = 126;
                break;
        }

        // Values from 128 to 255 narrow to negative bytes, for example 175 becomes -81. The bit
        // pattern is the intended byte.
        return (byte) b;
    }

    /**
     * Translates the byte into a character
     *
     * @param b Byte to translate
     * @return Translation
     */
    @Override
    protected char decodeByte(byte b)
    {
        // Masking with 0xff turns the signed byte into 0-255 before the lookup. Without it, a byte
        // such as 0x80 (-128) would miss the table and throw a NullPointerException when unboxed.
        return (char) byteToCharMap.get(b & 0xff).intValue();
    }


}
