package com.belvovio.metadata.internal.c.a.pd.internal.charset;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte codec for EBCDIC code page 37. Both tables are built once in the static block and
 * are shared, unsynchronized, by every instance, so they must never be changed after class
 * initialization.
 */
public class Ebcdic037Codec extends SingleByteEncoding {
    /**
     * Holds exactly 256 entries, one for each byte value 0x00 to 0xFF, so decodeByte finds a
     * mapping for any byte once it has been masked to 0..255.
     */
    static HashMap<Integer, Integer> ebcdicToUnicode = new HashMap<>();
    /**
     * Built from ebcdicToUnicode. Because the forward table maps 256 distinct bytes to 256
     * distinct code points, every key here has exactly one EBCDIC byte. Characters missing from it
     * fall through to the switch in encodeChar.
     */
    static HashMap<Integer, Integer> unicodeToEbcdic = new HashMap<>();

    static {
        ebcdicToUnicode.put(0x00, 0x00);    // #NULL
        ebcdicToUnicode.put(0x01, 0x01);    // #START OF HEADING
        ebcdicToUnicode.put(0x02, 0x02);    // #START OF TEXT
        ebcdicToUnicode.put(0x03, 0x03);    // #END OF TEXT
        ebcdicToUnicode.put(0x04, 0x9C);    // #CONTROL
        ebcdicToUnicode.put(0x05, 0x09);    // #HORIZONTAL TABULATION
        ebcdicToUnicode.put(0x06, 0x86);    // #CONTROL
        ebcdicToUnicode.put(0x07, 0x7F);    // #DELETE
        ebcdicToUnicode.put(0x08, 0x97);    // #CONTROL
        ebcdicToUnicode.put(0x09, 0x8D);    // #CONTROL
        ebcdicToUnicode.put(0x0A, 0x8E);    // #CONTROL
        ebcdicToUnicode.put(0x0B, 0x0B);    // #LINE TABULATION
        ebcdicToUnicode.put(0x0C, 0x0C);    // #FORM FEED
        ebcdicToUnicode.put(0x0D, 0x0D);    // #CARRIAGE RETURN
        ebcdicToUnicode.put(0x0E, 0x0E);    // #SHIFT OUT
        ebcdicToUnicode.put(0x0F, 0x0F);    // #SHIFT IN
        ebcdicToUnicode.put(0x10, 0x10);    // #DATA LINK ESCAPE
        ebcdicToUnicode.put(0x11, 0x11);    // #DEVICE CONTROL ONE
        ebcdicToUnicode.put(0x12, 0x12);    // #DEVICE CONTROL TWO
        ebcdicToUnicode.put(0x13, 0x13);    // #DEVICE CONTROL THREE
        ebcdicToUnicode.put(0x14, 0x9D);    // #CONTROL
        ebcdicToUnicode.put(0x15, 0x85);    // #CONTROL
        ebcdicToUnicode.put(0x16, 0x08);    // #BACKSPACE
        ebcdicToUnicode.put(0x17, 0x87);    // #CONTROL
        ebcdicToUnicode.put(0x18, 0x18);    // #CANCEL
        ebcdicToUnicode.put(0x19, 0x19);    // #END OF MEDIUM
        ebcdicToUnicode.put(0x1A, 0x92);    // #CONTROL
        ebcdicToUnicode.put(0x1B, 0x8F);    // #CONTROL
        ebcdicToUnicode.put(0x1C, 0x1C);    // #INFORMATION SEPARATOR FOUR
        ebcdicToUnicode.put(0x1D, 0x1D);    // #INFORMATION SEPARATOR THREE
        ebcdicToUnicode.put(0x1E, 0x1E);    // #INFORMATION SEPARATOR TWO
        ebcdicToUnicode.put(0x1F, 0x1F);    // #INFORMATION SEPARATOR ONE
        ebcdicToUnicode.put(0x20, 0x80);    // #CONTROL
        ebcdicToUnicode.put(0x21, 0x81);    // #CONTROL
        ebcdicToUnicode.put(0x22, 0x82);    // #CONTROL
        ebcdicToUnicode.put(0x23, 0x83);    // #CONTROL
        ebcdicToUnicode.put(0x24, 0x84);    // #CONTROL
        ebcdicToUnicode.put(0x25, 0x0A);    // #LINE FEED
        ebcdicToUnicode.put(0x26, 0x17);    // #END OF TRANSMISSION BLOCK
        ebcdicToUnicode.put(0x27, 0x1B);    // #ESCAPE
        ebcdicToUnicode.put(0x28, 0x88);    // #CONTROL
        ebcdicToUnicode.put(0x29, 0x89);    // #CONTROL
        ebcdicToUnicode.put(0x2A, 0x8A);    // #CONTROL
        ebcdicToUnicode.put(0x2B, 0x8B);    // #CONTROL
        ebcdicToUnicode.put(0x2C, 0x8C);    // #CONTROL
        ebcdicToUnicode.put(0x2D, 0x05);    // #ENQUIRY
        ebcdicToUnicode.put(0x2E, 0x06);    // #ACKNOWLEDGE
        ebcdicToUnicode.put(0x2F, 0x07);    // #BELL
        ebcdicToUnicode.put(0x30, 0x90);    // #CONTROL
        ebcdicToUnicode.put(0x31, 0x91);    // #CONTROL
        ebcdicToUnicode.put(0x32, 0x16);    // #SYNCHRONOUS IDLE
        ebcdicToUnicode.put(0x33, 0x93);    // #CONTROL
        ebcdicToUnicode.put(0x34, 0x94);    // #CONTROL
        ebcdicToUnicode.put(0x35, 0x95);    // #CONTROL
        ebcdicToUnicode.put(0x36, 0x96);    // #CONTROL
        ebcdicToUnicode.put(0x37, 0x04);    // #END OF TRANSMISSION
        ebcdicToUnicode.put(0x38, 0x98);    // #CONTROL
        ebcdicToUnicode.put(0x39, 0x99);    // #CONTROL
        ebcdicToUnicode.put(0x3A, 0x9A);    // #CONTROL
        ebcdicToUnicode.put(0x3B, 0x9B);    // #CONTROL
        ebcdicToUnicode.put(0x3C, 0x14);    // #DEVICE CONTROL FOUR
        ebcdicToUnicode.put(0x3D, 0x15);    // #NEGATIVE ACKNOWLEDGE
        ebcdicToUnicode.put(0x3E, 0x9E);    // #CONTROL
        ebcdicToUnicode.put(0x3F, 0x1A);    // #SUBSTITUTE
        ebcdicToUnicode.put(0x40, 0x20);    // #SPACE
        ebcdicToUnicode.put(0x41, 0xA0);    // #NO-BREAK SPACE
        ebcdicToUnicode.put(0x42, 0xE2);    // #LATIN SMALL LETTER A WITH CIRC...
        ebcdicToUnicode.put(0x43, 0xE4);    // #LATIN SMALL LETTER A WITH DIAE...
        ebcdicToUnicode.put(0x44, 0xE0);    // #LATIN SMALL LETTER A WITH GRAVE
        ebcdicToUnicode.put(0x45, 0xE1);    // #LATIN SMALL LETTER A WITH ACUTE
        ebcdicToUnicode.put(0x46, 0xE3);    // #LATIN SMALL LETTER A WITH TILDE
        ebcdicToUnicode.put(0x47, 0xE5);    // #LATIN SMALL LETTER A WITH RING...
        ebcdicToUnicode.put(0x48, 0xE7);    // #LATIN SMALL LETTER C WITH CEDILLA
        ebcdicToUnicode.put(0x49, 0xF1);    // #LATIN SMALL LETTER N WITH TILDE
        ebcdicToUnicode.put(0x4A, 0xA2);    // #CENT SIGN
        ebcdicToUnicode.put(0x4B, 0x2E);    // #FULL STOP
        ebcdicToUnicode.put(0x4C, 0x3C);    // #LESS-THAN SIGN
        ebcdicToUnicode.put(0x4D, 0x28);    // #LEFT PARENTHESIS
        ebcdicToUnicode.put(0x4E, 0x2B);    // #PLUS SIGN
        ebcdicToUnicode.put(0x4F, 0x7C);    // #VERTICAL LINE
        ebcdicToUnicode.put(0x50, 0x26);    // #AMPERSAND
        ebcdicToUnicode.put(0x51, 0xE9);    // #LATIN SMALL LETTER E WITH ACUTE
        ebcdicToUnicode.put(0x52, 0xEA);    // #LATIN SMALL LETTER E WITH CIRC...
        ebcdicToUnicode.put(0x53, 0xEB);    // #LATIN SMALL LETTER E WITH DIAE...
        ebcdicToUnicode.put(0x54, 0xE8);    // #LATIN SMALL LETTER E WITH GRAVE
        ebcdicToUnicode.put(0x55, 0xED);    // #LATIN SMALL LETTER I WITH ACUTE
        ebcdicToUnicode.put(0x56, 0xEE);    // #LATIN SMALL LETTER I WITH CIRC...
        ebcdicToUnicode.put(0x57, 0xEF);    // #LATIN SMALL LETTER I WITH DIAE...
        ebcdicToUnicode.put(0x58, 0xEC);    // #LATIN SMALL LETTER I WITH GRAVE
        ebcdicToUnicode.put(0x59, 0xDF);    // #LATIN SMALL LETTER SHARP S (GE...
        ebcdicToUnicode.put(0x5A, 0x21);    // #EXCLAMATION MARK
        ebcdicToUnicode.put(0x5B, 0x24);    // #DOLLAR SIGN
        ebcdicToUnicode.put(0x5C, 0x2A);    // #ASTERISK
        ebcdicToUnicode.put(0x5D, 0x29);    // #RIGHT PARENTHESIS
        ebcdicToUnicode.put(0x5E, 0x3B);    // #SEMICOLON
        ebcdicToUnicode.put(0x5F, 0xAC);    // #NOT SIGN
        ebcdicToUnicode.put(0x60, 0x2D);    // #HYPHEN-MINUS
        ebcdicToUnicode.put(0x61, 0x2F);    // #SOLIDUS
        ebcdicToUnicode.put(0x62, 0xC2);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x63, 0xC4);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x64, 0xC0);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x65, 0xC1);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x66, 0xC3);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x67, 0xC5);    // #LATIN CAPITAL LETTER A WITH...
        ebcdicToUnicode.put(0x68, 0xC7);    // #LATIN CAPITAL LETTER C WITH...
        ebcdicToUnicode.put(0x69, 0xD1);    // #LATIN CAPITAL LETTER N WITH...
        ebcdicToUnicode.put(0x6A, 0xA6);    // #BROKEN BAR
        ebcdicToUnicode.put(0x6B, 0x2C);    // #COMMA
        ebcdicToUnicode.put(0x6C, 0x25);    // #PERCENT SIGN
        ebcdicToUnicode.put(0x6D, 0x5F);    // #LOW LINE
        ebcdicToUnicode.put(0x6E, 0x3E);    // #GREATER-THAN SIGN
        ebcdicToUnicode.put(0x6F, 0x3F);    // #QUESTION MARK
        ebcdicToUnicode.put(0x70, 0xF8);    // #LATIN SMALL LETTER O WITH STROKE
        ebcdicToUnicode.put(0x71, 0xC9);    // #LATIN CAPITAL LETTER E WITH...
        ebcdicToUnicode.put(0x72, 0xCA);    // #LATIN CAPITAL LETTER E WITH...
        ebcdicToUnicode.put(0x73, 0xCB);    // #LATIN CAPITAL LETTER E WITH...
        ebcdicToUnicode.put(0x74, 0xC8);    // #LATIN CAPITAL LETTER E WITH...
        ebcdicToUnicode.put(0x75, 0xCD);    // #LATIN CAPITAL LETTER I WITH...
        ebcdicToUnicode.put(0x76, 0xCE);    // #LATIN CAPITAL LETTER I WITH...
        ebcdicToUnicode.put(0x77, 0xCF);    // #LATIN CAPITAL LETTER I WITH...
        ebcdicToUnicode.put(0x78, 0xCC);    // #LATIN CAPITAL LETTER I WITH...
        ebcdicToUnicode.put(0x79, 0x60);    // #GRAVE ACCENT
        ebcdicToUnicode.put(0x7A, 0x3A);    // #COLON
        ebcdicToUnicode.put(0x7B, 0x23);    // #NUMBER SIGN
        ebcdicToUnicode.put(0x7C, 0x40);    // #COMMERCIAL AT
        ebcdicToUnicode.put(0x7D, 0x27);    // #APOSTROPHE
        ebcdicToUnicode.put(0x7E, 0x3D);    // #EQUALS SIGN
        ebcdicToUnicode.put(0x7F, 0x22);    // #QUOTATION MARK
        ebcdicToUnicode.put(0x80, 0xD8);    // #LATIN CAPITAL LETTER O WITH...
        ebcdicToUnicode.put(0x81, 0x61);    // #LATIN SMALL LETTER A
        ebcdicToUnicode.put(0x82, 0x62);    // #LATIN SMALL LETTER B
        ebcdicToUnicode.put(0x83, 0x63);    // #LATIN SMALL LETTER C
        ebcdicToUnicode.put(0x84, 0x64);    // #LATIN SMALL LETTER D
        ebcdicToUnicode.put(0x85, 0x65);    // #LATIN SMALL LETTER E
        ebcdicToUnicode.put(0x86, 0x66);    // #LATIN SMALL LETTER F
        ebcdicToUnicode.put(0x87, 0x67);    // #LATIN SMALL LETTER G
        ebcdicToUnicode.put(0x88, 0x68);    // #LATIN SMALL LETTER H
        ebcdicToUnicode.put(0x89, 0x69);    // #LATIN SMALL LETTER I
        ebcdicToUnicode.put(0x8A, 0xAB);    // #LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
        ebcdicToUnicode.put(0x8B, 0xBB);    // #RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
        ebcdicToUnicode.put(0x8C, 0xF0);    // #LATIN SMALL LETTER ETH (ICELANDIC)
        ebcdicToUnicode.put(0x8D, 0xFD);    // #LATIN SMALL LETTER Y WITH ACUTE
        ebcdicToUnicode.put(0x8E, 0xFE);    // #LATIN SMALL LETTER THORN (ICELANDIC)
        ebcdicToUnicode.put(0x8F, 0xB1);    // #PLUS-MINUS SIGN
        ebcdicToUnicode.put(0x90, 0xB0);    // #DEGREE SIGN
        ebcdicToUnicode.put(0x91, 0x6A);    // #LATIN SMALL LETTER J
        ebcdicToUnicode.put(0x92, 0x6B);    // #LATIN SMALL LETTER K
        ebcdicToUnicode.put(0x93, 0x6C);    // #LATIN SMALL LETTER L
        ebcdicToUnicode.put(0x94, 0x6D);    // #LATIN SMALL LETTER M
        ebcdicToUnicode.put(0x95, 0x6E);    // #LATIN SMALL LETTER N
        ebcdicToUnicode.put(0x96, 0x6F);    // #LATIN SMALL LETTER O
        ebcdicToUnicode.put(0x97, 0x70);    // #LATIN SMALL LETTER P
        ebcdicToUnicode.put(0x98, 0x71);    // #LATIN SMALL LETTER Q
        ebcdicToUnicode.put(0x99, 0x72);    // #LATIN SMALL LETTER R
        ebcdicToUnicode.put(0x9A, 0xAA);    // #FEMININE ORDINAL INDICATOR
        ebcdicToUnicode.put(0x9B, 0xBA);    // #MASCULINE ORDINAL INDICATOR
        ebcdicToUnicode.put(0x9C, 0xE6);    // #LATIN SMALL LETTER AE
        ebcdicToUnicode.put(0x9D, 0xB8);    // #CEDILLA
        ebcdicToUnicode.put(0x9E, 0xC6);    // #LATIN CAPITAL LETTER AE
        ebcdicToUnicode.put(0x9F, 0xA4);    // #CURRENCY SIGN
        ebcdicToUnicode.put(0xA0, 0xB5);    // #MICRO SIGN
        ebcdicToUnicode.put(0xA1, 0x7E);    // #TILDE
        ebcdicToUnicode.put(0xA2, 0x73);    // #LATIN SMALL LETTER S
        ebcdicToUnicode.put(0xA3, 0x74);    // #LATIN SMALL LETTER T
        ebcdicToUnicode.put(0xA4, 0x75);    // #LATIN SMALL LETTER U
        ebcdicToUnicode.put(0xA5, 0x76);    // #LATIN SMALL LETTER V
        ebcdicToUnicode.put(0xA6, 0x77);    // #LATIN SMALL LETTER W
        ebcdicToUnicode.put(0xA7, 0x78);    // #LATIN SMALL LETTER X
        ebcdicToUnicode.put(0xA8, 0x79);    // #LATIN SMALL LETTER Y
        ebcdicToUnicode.put(0xA9, 0x7A);    // #LATIN SMALL LETTER Z
        ebcdicToUnicode.put(0xAA, 0xA1);    // #INVERTED EXCLAMATION MARK
        ebcdicToUnicode.put(0xAB, 0xBF);    // #INVERTED QUESTION MARK
        ebcdicToUnicode.put(0xAC, 0xD0);    // #LATIN CAPITAL LETTER ETH (I...
        ebcdicToUnicode.put(0xAD, 0xDD);    // #LATIN CAPITAL LETTER Y WITH...
        ebcdicToUnicode.put(0xAE, 0xDE);    // #LATIN CAPITAL LETTER THORN ...
        ebcdicToUnicode.put(0xAF, 0xAE);    // #REGISTERED SIGN
        ebcdicToUnicode.put(0xB0, 0x5E);    // #CIRCUMFLEX ACCENT
        ebcdicToUnicode.put(0xB1, 0xA3);    // #POUND SIGN
        ebcdicToUnicode.put(0xB2, 0xA5);    // #YEN SIGN
        ebcdicToUnicode.put(0xB3, 0xB7);    // #MIDDLE DOT
        ebcdicToUnicode.put(0xB4, 0xA9);    // #COPYRIGHT SIGN
        ebcdicToUnicode.put(0xB5, 0xA7);    // #SECTION SIGN
        ebcdicToUnicode.put(0xB6, 0xB6);    // #PILCROW SIGN (paragraph sign)
        ebcdicToUnicode.put(0xB7, 0xBC);    // #VULGAR FRACTION ONE QUARTER
        ebcdicToUnicode.put(0xB8, 0xBD);    // #VULGAR FRACTION ONE HALF
        ebcdicToUnicode.put(0xB9, 0xBE);    // #VULGAR FRACTION THREE QUARTERS
        ebcdicToUnicode.put(0xBA, 0x5B);    // #LEFT SQUARE BRACKET
        ebcdicToUnicode.put(0xBB, 0x5D);    // #RIGHT SQUARE BRACKET
        ebcdicToUnicode.put(0xBC, 0xAF);    // #MACRON
        ebcdicToUnicode.put(0xBD, 0xA8);    // #DIAERESIS
        ebcdicToUnicode.put(0xBE, 0xB4);    // #ACUTE ACCENT
        ebcdicToUnicode.put(0xBF, 0xD7);    // #MULTIPLICATION SIGN
        ebcdicToUnicode.put(0xC0, 0x7B);    // #LEFT CURLY BRACKET
        ebcdicToUnicode.put(0xC1, 0x41);    // #LATIN CAPITAL LETTER A
        ebcdicToUnicode.put(0xC2, 0x42);    // #LATIN CAPITAL LETTER B
        ebcdicToUnicode.put(0xC3, 0x43);    // #LATIN CAPITAL LETTER C
        ebcdicToUnicode.put(0xC4, 0x44);    // #LATIN CAPITAL LETTER D
        ebcdicToUnicode.put(0xC5, 0x45);    // #LATIN CAPITAL LETTER E
        ebcdicToUnicode.put(0xC6, 0x46);    // #LATIN CAPITAL LETTER F
        ebcdicToUnicode.put(0xC7, 0x47);    // #LATIN CAPITAL LETTER G
        ebcdicToUnicode.put(0xC8, 0x48);    // #LATIN CAPITAL LETTER H
        ebcdicToUnicode.put(0xC9, 0x49);    // #LATIN CAPITAL LETTER I
        ebcdicToUnicode.put(0xCA, 0xAD);    // #SOFT HYPHEN
        ebcdicToUnicode.put(0xCB, 0xF4);    // #LATIN SMALL LETTER O WITH CIRC...
        ebcdicToUnicode.put(0xCC, 0xF6);    // #LATIN SMALL LETTER O WITH DIAE...
        ebcdicToUnicode.put(0xCD, 0xF2);    // #LATIN SMALL LETTER O WITH GRAVE
        ebcdicToUnicode.put(0xCE, 0xF3);    // #LATIN SMALL LETTER O WITH ACUTE
        ebcdicToUnicode.put(0xCF, 0xF5);    // #LATIN SMALL LETTER O WITH TILDE
        ebcdicToUnicode.put(0xD0, 0x7D);    // #RIGHT CURLY BRACKET
        ebcdicToUnicode.put(0xD1, 0x4A);    // #LATIN CAPITAL LETTER J
        ebcdicToUnicode.put(0xD2, 0x4B);    // #LATIN CAPITAL LETTER K
        ebcdicToUnicode.put(0xD3, 0x4C);    // #LATIN CAPITAL LETTER L
        ebcdicToUnicode.put(0xD4, 0x4D);    // #LATIN CAPITAL LETTER M
        ebcdicToUnicode.put(0xD5, 0x4E);    // #LATIN CAPITAL LETTER N
        ebcdicToUnicode.put(0xD6, 0x4F);    // #LATIN CAPITAL LETTER O
        ebcdicToUnicode.put(0xD7, 0x50);    // #LATIN CAPITAL LETTER P
        ebcdicToUnicode.put(0xD8, 0x51);    // #LATIN CAPITAL LETTER Q
        ebcdicToUnicode.put(0xD9, 0x52);    // #LATIN CAPITAL LETTER R
        ebcdicToUnicode.put(0xDA, 0xB9);    // #SUPERSCRIPT ONE
        ebcdicToUnicode.put(0xDB, 0xFB);    // #LATIN SMALL LETTER U WITH CIRC...
        ebcdicToUnicode.put(0xDC, 0xFC);    // #LATIN SMALL LETTER U WITH DIAE...
        ebcdicToUnicode.put(0xDD, 0xF9);    // #LATIN SMALL LETTER U WITH GRAVE
        ebcdicToUnicode.put(0xDE, 0xFA);    // #LATIN SMALL LETTER U WITH ACUTE
        ebcdicToUnicode.put(0xDF, 0xFF);    // #LATIN SMALL LETTER Y WITH DIAE...
        ebcdicToUnicode.put(0xE0, 0x5C);    // #REVERSE SOLIDUS
        ebcdicToUnicode.put(0xE1, 0xF7);    // #DIVISION SIGN
        ebcdicToUnicode.put(0xE2, 0x53);    // #LATIN CAPITAL LETTER S
        ebcdicToUnicode.put(0xE3, 0x54);    // #LATIN CAPITAL LETTER T
        ebcdicToUnicode.put(0xE4, 0x55);    // #LATIN CAPITAL LETTER U
        ebcdicToUnicode.put(0xE5, 0x56);    // #LATIN CAPITAL LETTER V
        ebcdicToUnicode.put(0xE6, 0x57);    // #LATIN CAPITAL LETTER W
        ebcdicToUnicode.put(0xE7, 0x58);    // #LATIN CAPITAL LETTER X
        ebcdicToUnicode.put(0xE8, 0x59);    // #LATIN CAPITAL LETTER Y
        ebcdicToUnicode.put(0xE9, 0x5A);    // #LATIN CAPITAL LETTER Z
        ebcdicToUnicode.put(0xEA, 0xB2);    // #SUPERSCRIPT TWO
        ebcdicToUnicode.put(0xEB, 0xD4);    // #LATIN CAPITAL LETTER O WITH CIRC...
        ebcdicToUnicode.put(0xEC, 0xD6);    // #LATIN CAPITAL LETTER O WITH DIAE...
        ebcdicToUnicode.put(0xED, 0xD2);    // #LATIN CAPITAL LETTER O WITH GRAVE
        ebcdicToUnicode.put(0xEE, 0xD3);    // #LATIN CAPITAL LETTER O WITH ACUTE
        ebcdicToUnicode.put(0xEF, 0xD5);    // #LATIN CAPITAL LETTER O WITH TILDE
        ebcdicToUnicode.put(0xF0, 0x30);    // #DIGIT ZERO
        ebcdicToUnicode.put(0xF1, 0x31);    // #DIGIT ONE
        ebcdicToUnicode.put(0xF2, 0x32);    // #DIGIT TWO
        ebcdicToUnicode.put(0xF3, 0x33);    // #DIGIT THREE
        ebcdicToUnicode.put(0xF4, 0x34);    // #DIGIT FOUR
        ebcdicToUnicode.put(0xF5, 0x35);    // #DIGIT FIVE
        ebcdicToUnicode.put(0xF6, 0x36);    // #DIGIT SIX
        ebcdicToUnicode.put(0xF7, 0x37);    // #DIGIT SEVEN
        ebcdicToUnicode.put(0xF8, 0x38);    // #DIGIT EIGHT
        ebcdicToUnicode.put(0xF9, 0x39);    // #DIGIT NINE
        ebcdicToUnicode.put(0xFA, 0xB3);    // #SUPERSCRIPT THREE
        ebcdicToUnicode.put(0xFB, 0xDB);    // #LATIN CAPITAL LETTER U WITH CIRC...
        ebcdicToUnicode.put(0xFC, 0xDC);    // #LATIN CAPITAL LETTER U WITH DIAE...
        ebcdicToUnicode.put(0xFD, 0xD9);    // #LATIN CAPITAL LETTER U WITH GRAVE
        ebcdicToUnicode.put(0xFE, 0xDA);    // #LATIN CAPITAL LETTER U WITH ACUTE
        ebcdicToUnicode.put(0xFF, 0x9F);    // #CONTROL

        // reverse table; '?' always encodes to 0x6F
        for (Map.Entry e : ebcdicToUnicode.entrySet()) {
            unicodeToEbcdic.put((int) e.getValue(), (int) e.getValue() == 63 ? 111 : (int) e.getKey());
        }
    }


    /**
     * The value 37 passed to the superclass matches the code page this table implements.
     */
    public Ebcdic037Codec() {
        super(37);
    }

    /**
     * Tries the exact table first, so any character in the 256-entry range encodes reversibly.
     * Only characters outside that range reach the switch. Every char outside both the table and
     * the switch becomes 'o', which is byte 0x6F, and decodes as '?'. This means the encoder never
     * throws and never returns a "no mapping" signal.
     */
    @Override
    protected byte encodeChar(char ch) {
        if (unicodeToEbcdic.containsKey((int) ch)) return unicodeToEbcdic.get((int) ch).byteValue();
        // fullwidth forms and a few extras map onto their EBCDIC counterparts
        switch (ch) {
            case '！':
                return 'Z';
            case '＂':
                return (byte) 0x7F;
            case '＃':
                return '{';
            case '＄':
                return '[';
            case '％':
                return 'l';
            case '＆':
                return 'P';
            case '＇':
                return '}';
            case '（':
                return 'M';
            case '）':
                return ']';
            case '＊':
                return '\\';
            case '＋':
                return 'N';
            case '，':
                return 'k';
            case '－':
                return '`';
            case '．':
                return 'K';
            case '／':
                return 'a';
            case '０':
            case '１':
            case '２':
            case '３':
            case '４':
            case '５':
            case '６':
            case '７':
            case '８':
            case '９':
                // Fullwidth digits start at U+FF10 and EBCDIC digits start at 0xF0. For example,
                // '５' is U+FF15, and 0xFF15 - 0xFF10 + 0xF0 gives 0xF5, the byte for '5'.
                return (byte) (ch - 0xFF10 + 0xF0);
            case '：':
                return 'z';
            case '；':
                return '^';
            case '＜':
                return 'L';
            case '＝':
                return '~';
            case '＞':
                return 'n';
            case '？':
                return 'o';
            case '＠':
                return '|';
            case 'Ａ':
            case 'Ｂ':
            case 'Ｃ':
            case 'Ｄ':
            case 'Ｅ':
            case 'Ｆ':
            case 'Ｇ':
            case 'Ｈ':
            case 'Ｉ':
                // EBCDIC letters come in three separate runs, A-I, J-R and S-Z, so each run needs
                // its own base. For example, 'Ｃ' is U+FF23, and 0xFF23 - 0xFF21 + 0xC1 gives 0xC3,
                // the byte for 'C'. The cast to byte wraps values above 0x7F into negatives, but
                // the bit pattern is kept.
                return (byte) (ch - 0xFF21 + 0xC1);
            case 'Ｊ':
            case 'Ｋ':
            case 'Ｌ':
            case 'Ｍ':
            case 'Ｎ':
            case 'Ｏ':
            case 'Ｐ':
            case 'Ｑ':
            case 'Ｒ':
                // The J-R run starts at 0xD1. For example, 'Ｍ' is U+FF2D, and 0xFF2D - 0xFF2A +
                // 0xD1 gives 0xD4, the byte for 'M'.
                return (byte) (ch - 0xFF2A + 0xD1);
            case 'Ｓ':
            case 'Ｔ':
            case 'Ｕ':
            case 'Ｖ':
            case 'Ｗ':
            case 'Ｘ':
            case 'Ｙ':
            case 'Ｚ':
                // The S-Z run starts at 0xE2 rather than 0xE1, because 0xE1 holds the division
                // sign. For example, 'Ｚ' is U+FF3A, and 0xFF3A - 0xFF33 + 0xE2 gives 0xE9.
                return (byte) (ch - 0xFF33 + 0xE2);
            case '［':
                return (byte) 0xBA;
            case '＼':
                return (byte) 0xE0;
            case '］':
                return (byte) 0xBB;
            case '＾':
                return (byte) 0xB0;
            case '＿':
                return 'm';
            case '｀':
                return 'y';
            case 'ａ':
            case 'ｂ':
            case 'ｃ':
            case 'ｄ':
            case 'ｅ':
            case 'ｆ':
            case 'ｇ':
            case 'ｈ':
            case 'ｉ':
                // The lowercase runs start at 0x81, 0x91 and 0xA2. For example, 'ｃ' is U+FF43, and
                // 0xFF43 - 0xFF41 + 0x81 gives 0x83, the byte for 'c'.
                return (byte) (ch - 0xFF41 + 0x81);
            case 'ｊ':
            case 'ｋ':
            case 'ｌ':
            case 'ｍ':
            case 'ｎ':
            case 'ｏ':
            case 'ｐ':
            case 'ｑ':
            case 'ｒ':
                // For example, 'ｍ' is U+FF4D, and 0xFF4D - 0xFF4A + 0x91 gives 0x94, the byte for
                // 'm'.
                return (byte) (ch - 0xFF4A + 0x91);
            case 'ｓ':
            case 'ｔ':
            case 'ｕ':
            case 'ｖ':
            case 'ｗ':
            case 'ｘ':
            case 'ｙ':
            case 'ｚ':
                // For example, 'ｚ' is U+FF5A, and 0xFF5A - 0xFF53 + 0xA2 gives 0xA9, the byte for
                // 'z'.
                return (byte) (ch - 0xFF53 + 0xA2);
            case '｛':
                return (byte) 0xC0;
            case '｜':
                return (byte) 0x4F;
            case '｝':
                return (byte) 0xD0;
            case '～':
                return (byte) 0xA1;
            // The overline is folded onto the macron byte 0xBC. This is lossy, because the byte
            // decodes back to U+00AF and not to the overline.
            case '‾':
                return (byte) 0xBC;
            // Capital Y with diaeresis has no byte of its own in this table, so it is folded onto
            // 0xE8, the plain 'Y'. Decoding that byte gives back 'Y', not the original character.
            case '\u0178':
                return (byte) 0xE8;
            // All unmapped characters fall back to 'o', which is 0x6F, the EBCDIC '?'.
            default:
                return 'o';
        }
    }

    @Override
    protected char decodeByte(byte b) {
        // The mask turns a signed byte into 0..255, so the lookup never misses. Without the mask,
        // bytes 0x80 and above would arrive as negative keys, get() would return null, and
        // unboxing would throw a NullPointerException.
        return (char) (int) ebcdicToUnicode.get(b & 0xFF);
    }
}
