package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a single-byte encoding: every byte decodes to exactly one char, and every char encodes
 * to exactly one byte. Characters outside the table are given a nearby byte where possible and
 * 0x3F otherwise.
 */
public class CodePage860Encoding extends SingleByteEncoding2 {

    /**
     * This holds every byte value from 0x00 to 0xFF as an int key, mapped to its UTF-16 code unit.
     * It is filled once when the class is initialised and is not changed afterwards, so all
     * instances share it.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<>();
    /**
     * This is the inverse of byteToChar, filled at the end of the static block. encodeChar relies
     * on it holding exactly the 256 characters that decode from some byte.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<>();

    static {
        // The 0xFF & mask is a no-op on these literals but keeps every key in the same 0 to 255
        // form that decodeByte produces. Bytes 0x00 to 0x7F map to the same code point, so ASCII
        // text passes through both ways unchanged.
        byteToChar.put(0xFF & 0x00, 0x0000); // NULL
        byteToChar.put(0xFF & 0x01, 0x0001); // START OF HEADING
        byteToChar.put(0xFF & 0x02, 0x0002); // START OF TEXT
        byteToChar.put(0xFF & 0x03, 0x0003); // END OF TEXT
        byteToChar.put(0xFF & 0x04, 0x0004); // END OF TRANSMISSION
        byteToChar.put(0xFF & 0x05, 0x0005); // ENQUIRY
        byteToChar.put(0xFF & 0x06, 0x0006); // ACKNOWLEDGE
        byteToChar.put(0xFF & 0x07, 0x0007); // BELL
        byteToChar.put(0xFF & 0x08, 0x0008); // BACKSPACE
        byteToChar.put(0xFF & 0x09, 0x0009); // CHARACTER TABULATION
        byteToChar.put(0xFF & 0x0A, 0x000A); // LINE FEED
        byteToChar.put(0xFF & 0x0B, 0x000B); // LINE TABULATION
        byteToChar.put(0xFF & 0x0C, 0x000C); // FORM FEED
        byteToChar.put(0xFF & 0x0D, 0x000D); // CARRIAGE RETURN
        byteToChar.put(0xFF & 0x0E, 0x000E); // SHIFT OUT
        byteToChar.put(0xFF & 0x0F, 0x000F); // SHIFT IN
        byteToChar.put(0xFF & 0x10, 0x0010); // DATA LINK ESCAPE
        byteToChar.put(0xFF & 0x11, 0x0011); // DEVICE CONTROL ONE
        byteToChar.put(0xFF & 0x12, 0x0012); // DEVICE CONTROL TWO
        byteToChar.put(0xFF & 0x13, 0x0013); // DEVICE CONTROL THREE
        byteToChar.put(0xFF & 0x14, 0x0014); // DEVICE CONTROL FOUR
        byteToChar.put(0xFF & 0x15, 0x0015); // NEGATIVE ACKNOWLEDGE
        byteToChar.put(0xFF & 0x16, 0x0016); // SYNCHRONOUS IDLE
        byteToChar.put(0xFF & 0x17, 0x0017); // END OF TRANSMISSION BLOCK
        byteToChar.put(0xFF & 0x18, 0x0018); // CANCEL
        byteToChar.put(0xFF & 0x19, 0x0019); // END OF MEDIUM
        byteToChar.put(0xFF & 0x1A, 0x001A); // SUBSTITUTE
        byteToChar.put(0xFF & 0x1B, 0x001B); // ESCAPE
        byteToChar.put(0xFF & 0x1C, 0x001C); // INFORMATION SEPARATOR FOUR
        byteToChar.put(0xFF & 0x1D, 0x001D); // INFORMATION SEPARATOR THREE
        byteToChar.put(0xFF & 0x1E, 0x001E); // INFORMATION SEPARATOR TWO
        byteToChar.put(0xFF & 0x1F, 0x001F); // INFORMATION SEPARATOR ONE
        byteToChar.put(0xFF & 0x20, 0x0020); // SPACE
        byteToChar.put(0xFF & 0x21, 0x0021); // EXCLAMATION MARK
        byteToChar.put(0xFF & 0x22, 0x0022); // QUOTATION MARK
        byteToChar.put(0xFF & 0x23, 0x0023); // NUMBER SIGN
        byteToChar.put(0xFF & 0x24, 0x0024); // DOLLAR SIGN
        byteToChar.put(0xFF & 0x25, 0x0025); // PERCENT SIGN
        byteToChar.put(0xFF & 0x26, 0x0026); // AMPERSAND
        byteToChar.put(0xFF & 0x27, 0x0027); // APOSTROPHE
        byteToChar.put(0xFF & 0x28, 0x0028); // LEFT PARENTHESIS
        byteToChar.put(0xFF & 0x29, 0x0029); // RIGHT PARENTHESIS
        byteToChar.put(0xFF & 0x2A, 0x002A); // ASTERISK
        byteToChar.put(0xFF & 0x2B, 0x002B); // PLUS SIGN
        byteToChar.put(0xFF & 0x2C, 0x002C); // COMMA
        byteToChar.put(0xFF & 0x2D, 0x002D); // HYPHEN-MINUS
        byteToChar.put(0xFF & 0x2E, 0x002E); // FULL STOP
        byteToChar.put(0xFF & 0x2F, 0x002F); // SOLIDUS
        byteToChar.put(0xFF & 0x30, 0x0030); // DIGIT ZERO
        byteToChar.put(0xFF & 0x31, 0x0031); // DIGIT ONE
        byteToChar.put(0xFF & 0x32, 0x0032); // DIGIT TWO
        byteToChar.put(0xFF & 0x33, 0x0033); // DIGIT THREE
        byteToChar.put(0xFF & 0x34, 0x0034); // DIGIT FOUR
        byteToChar.put(0xFF & 0x35, 0x0035); // DIGIT FIVE
        byteToChar.put(0xFF & 0x36, 0x0036); // DIGIT SIX
        byteToChar.put(0xFF & 0x37, 0x0037); // DIGIT SEVEN
        byteToChar.put(0xFF & 0x38, 0x0038); // DIGIT EIGHT
        byteToChar.put(0xFF & 0x39, 0x0039); // DIGIT NINE
        byteToChar.put(0xFF & 0x3A, 0x003A); // COLON
        byteToChar.put(0xFF & 0x3B, 0x003B); // SEMICOLON
        byteToChar.put(0xFF & 0x3C, 0x003C); // LESS-THAN SIGN
        byteToChar.put(0xFF & 0x3D, 0x003D); // EQUALS SIGN
        byteToChar.put(0xFF & 0x3E, 0x003E); // GREATER-THAN SIGN
        byteToChar.put(0xFF & 0x3F, 0x003F); // QUESTION MARK
        byteToChar.put(0xFF & 0x40, 0x0040); // COMMERCIAL AT
        byteToChar.put(0xFF & 0x41, 0x0041); // LATIN CAPITAL LETTER A
        byteToChar.put(0xFF & 0x42, 0x0042); // LATIN CAPITAL LETTER B
        byteToChar.put(0xFF & 0x43, 0x0043); // LATIN CAPITAL LETTER C
        byteToChar.put(0xFF & 0x44, 0x0044); // LATIN CAPITAL LETTER D
        byteToChar.put(0xFF & 0x45, 0x0045); // LATIN CAPITAL LETTER E
        byteToChar.put(0xFF & 0x46, 0x0046); // LATIN CAPITAL LETTER F
        byteToChar.put(0xFF & 0x47, 0x0047); // LATIN CAPITAL LETTER G
        byteToChar.put(0xFF & 0x48, 0x0048); // LATIN CAPITAL LETTER H
        byteToChar.put(0xFF & 0x49, 0x0049); // LATIN CAPITAL LETTER I
        byteToChar.put(0xFF & 0x4A, 0x004A); // LATIN CAPITAL LETTER J
        byteToChar.put(0xFF & 0x4B, 0x004B); // LATIN CAPITAL LETTER K
        byteToChar.put(0xFF & 0x4C, 0x004C); // LATIN CAPITAL LETTER L
        byteToChar.put(0xFF & 0x4D, 0x004D); // LATIN CAPITAL LETTER M
        byteToChar.put(0xFF & 0x4E, 0x004E); // LATIN CAPITAL LETTER N
        byteToChar.put(0xFF & 0x4F, 0x004F); // LATIN CAPITAL LETTER O
        byteToChar.put(0xFF & 0x50, 0x0050); // LATIN CAPITAL LETTER P
        byteToChar.put(0xFF & 0x51, 0x0051); // LATIN CAPITAL LETTER Q
        byteToChar.put(0xFF & 0x52, 0x0052); // LATIN CAPITAL LETTER R
        byteToChar.put(0xFF & 0x53, 0x0053); // LATIN CAPITAL LETTER S
        byteToChar.put(0xFF & 0x54, 0x0054); // LATIN CAPITAL LETTER T
        byteToChar.put(0xFF & 0x55, 0x0055); // LATIN CAPITAL LETTER U
        byteToChar.put(0xFF & 0x56, 0x0056); // LATIN CAPITAL LETTER V
        byteToChar.put(0xFF & 0x57, 0x0057); // LATIN CAPITAL LETTER W
        byteToChar.put(0xFF & 0x58, 0x0058); // LATIN CAPITAL LETTER X
        byteToChar.put(0xFF & 0x59, 0x0059); // LATIN CAPITAL LETTER Y
        byteToChar.put(0xFF & 0x5A, 0x005A); // LATIN CAPITAL LETTER Z
        byteToChar.put(0xFF & 0x5B, 0x005B); // LEFT SQUARE BRACKET
        byteToChar.put(0xFF & 0x5C, 0x005C); // REVERSE SOLIDUS
        byteToChar.put(0xFF & 0x5D, 0x005D); // RIGHT SQUARE BRACKET
        byteToChar.put(0xFF & 0x5E, 0x005E); // CIRCUMFLEX ACCENT
        byteToChar.put(0xFF & 0x5F, 0x005F); // LOW LINE
        byteToChar.put(0xFF & 0x60, 0x0060); // GRAVE ACCENT
        byteToChar.put(0xFF & 0x61, 0x0061); // LATIN SMALL LETTER A
        byteToChar.put(0xFF & 0x62, 0x0062); // LATIN SMALL LETTER B
        byteToChar.put(0xFF & 0x63, 0x0063); // LATIN SMALL LETTER C
        byteToChar.put(0xFF & 0x64, 0x0064); // LATIN SMALL LETTER D
        byteToChar.put(0xFF & 0x65, 0x0065); // LATIN SMALL LETTER E
        byteToChar.put(0xFF & 0x66, 0x0066); // LATIN SMALL LETTER F
        byteToChar.put(0xFF & 0x67, 0x0067); // LATIN SMALL LETTER G
        byteToChar.put(0xFF & 0x68, 0x0068); // LATIN SMALL LETTER H
        byteToChar.put(0xFF & 0x69, 0x0069); // LATIN SMALL LETTER I
        byteToChar.put(0xFF & 0x6A, 0x006A); // LATIN SMALL LETTER J
        byteToChar.put(0xFF & 0x6B, 0x006B); // LATIN SMALL LETTER K
        byteToChar.put(0xFF & 0x6C, 0x006C); // LATIN SMALL LETTER L
        byteToChar.put(0xFF & 0x6D, 0x006D); // LATIN SMALL LETTER M
        byteToChar.put(0xFF & 0x6E, 0x006E); // LATIN SMALL LETTER N
        byteToChar.put(0xFF & 0x6F, 0x006F); // LATIN SMALL LETTER O
        byteToChar.put(0xFF & 0x70, 0x0070); // LATIN SMALL LETTER P
        byteToChar.put(0xFF & 0x71, 0x0071); // LATIN SMALL LETTER Q
        byteToChar.put(0xFF & 0x72, 0x0072); // LATIN SMALL LETTER R
        byteToChar.put(0xFF & 0x73, 0x0073); // LATIN SMALL LETTER S
        byteToChar.put(0xFF & 0x74, 0x0074); // LATIN SMALL LETTER T
        byteToChar.put(0xFF & 0x75, 0x0075); // LATIN SMALL LETTER U
        byteToChar.put(0xFF & 0x76, 0x0076); // LATIN SMALL LETTER V
        byteToChar.put(0xFF & 0x77, 0x0077); // LATIN SMALL LETTER W
        byteToChar.put(0xFF & 0x78, 0x0078); // LATIN SMALL LETTER X
        byteToChar.put(0xFF & 0x79, 0x0079); // LATIN SMALL LETTER Y
        byteToChar.put(0xFF & 0x7A, 0x007A); // LATIN SMALL LETTER Z
        byteToChar.put(0xFF & 0x7B, 0x007B); // LEFT CURLY BRACKET
        byteToChar.put(0xFF & 0x7C, 0x007C); // VERTICAL LINE
        byteToChar.put(0xFF & 0x7D, 0x007D); // RIGHT CURLY BRACKET
        byteToChar.put(0xFF & 0x7E, 0x007E); // TILDE
        byteToChar.put(0xFF & 0x7F, 0x007F); // DELETE
        // From 0x80 on, the bytes map to non-ASCII characters, so a byte's value no longer equals
        // its code point. For example 0x80 decodes to U+00C7 and 0xFF decodes to U+00A0.
        byteToChar.put(0xFF & 0x80, 0x00C7); // LATIN CAPITAL LETTER C WITH CEDILLA
        byteToChar.put(0xFF & 0x81, 0x00FC); // LATIN SMALL LETTER U WITH DIAERESIS
        byteToChar.put(0xFF & 0x82, 0x00E9); // LATIN SMALL LETTER E WITH ACUTE
        byteToChar.put(0xFF & 0x83, 0x00E2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x84, 0x00E3); // LATIN SMALL LETTER A WITH TILDE
        byteToChar.put(0xFF & 0x85, 0x00E0); // LATIN SMALL LETTER A WITH GRAVE
        byteToChar.put(0xFF & 0x86, 0x00C1); // LATIN CAPITAL LETTER A WITH ACUTE
        byteToChar.put(0xFF & 0x87, 0x00E7); // LATIN SMALL LETTER C WITH CEDILLA
        byteToChar.put(0xFF & 0x88, 0x00EA); // LATIN SMALL LETTER E WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x89, 0x00CA); // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x8A, 0x00E8); // LATIN SMALL LETTER E WITH GRAVE
        byteToChar.put(0xFF & 0x8B, 0x00CD); // LATIN CAPITAL LETTER I WITH ACUTE
        byteToChar.put(0xFF & 0x8C, 0x00D4); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x8D, 0x00EC); // LATIN SMALL LETTER I WITH GRAVE
        byteToChar.put(0xFF & 0x8E, 0x00C3); // LATIN CAPITAL LETTER A WITH TILDE
        byteToChar.put(0xFF & 0x8F, 0x00C2); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x90, 0x00C9); // LATIN CAPITAL LETTER E WITH ACUTE
        byteToChar.put(0xFF & 0x91, 0x00C0); // LATIN CAPITAL LETTER A WITH GRAVE
        byteToChar.put(0xFF & 0x92, 0x00C8); // LATIN CAPITAL LETTER E WITH GRAVE
        byteToChar.put(0xFF & 0x93, 0x00F4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
        byteToChar.put(0xFF & 0x94, 0x00F5); // LATIN SMALL LETTER O WITH TILDE
        byteToChar.put(0xFF & 0x95, 0x00F2); // LATIN SMALL LETTER O WITH GRAVE
        byteToChar.put(0xFF & 0x96, 0x00DA); // LATIN CAPITAL LETTER U WITH ACUTE
        byteToChar.put(0xFF & 0x97, 0x00F9); // LATIN SMALL LETTER U WITH GRAVE
        byteToChar.put(0xFF & 0x98, 0x00CC); // LATIN CAPITAL LETTER I WITH GRAVE
        byteToChar.put(0xFF & 0x99, 0x00D5); // LATIN CAPITAL LETTER O WITH TILDE
        byteToChar.put(0xFF & 0x9A, 0x00DC); // LATIN CAPITAL LETTER U WITH DIAERESIS
        byteToChar.put(0xFF & 0x9B, 0x00A2); // CENT SIGN
        byteToChar.put(0xFF & 0x9C, 0x00A3); // POUND SIGN
        byteToChar.put(0xFF & 0x9D, 0x00D9); // LATIN CAPITAL LETTER U WITH GRAVE
        byteToChar.put(0xFF & 0x9E, 0x20A7); // PESETA SIGN
        byteToChar.put(0xFF & 0x9F, 0x00D3); // LATIN CAPITAL LETTER O WITH ACUTE
        byteToChar.put(0xFF & 0xA0, 0x00E1); // LATIN SMALL LETTER A WITH ACUTE
        byteToChar.put(0xFF & 0xA1, 0x00ED); // LATIN SMALL LETTER I WITH ACUTE
        byteToChar.put(0xFF & 0xA2, 0x00F3); // LATIN SMALL LETTER O WITH ACUTE
        byteToChar.put(0xFF & 0xA3, 0x00FA); // LATIN SMALL LETTER U WITH ACUTE
        byteToChar.put(0xFF & 0xA4, 0x00F1); // LATIN SMALL LETTER N WITH TILDE
        byteToChar.put(0xFF & 0xA5, 0x00D1); // LATIN CAPITAL LETTER N WITH TILDE
        byteToChar.put(0xFF & 0xA6, 0x00AA); // FEMININE ORDINAL INDICATOR
        byteToChar.put(0xFF & 0xA7, 0x00BA); // MASCULINE ORDINAL INDICATOR
        byteToChar.put(0xFF & 0xA8, 0x00BF); // INVERTED QUESTION MARK
        byteToChar.put(0xFF & 0xA9, 0x00D2); // LATIN CAPITAL LETTER O WITH GRAVE
        byteToChar.put(0xFF & 0xAA, 0x00AC); // NOT SIGN
        byteToChar.put(0xFF & 0xAB, 0x00BD); // VULGAR FRACTION ONE HALF
        byteToChar.put(0xFF & 0xAC, 0x00BC); // VULGAR FRACTION ONE QUARTER
        byteToChar.put(0xFF & 0xAD, 0x00A1); // INVERTED EXCLAMATION MARK
        byteToChar.put(0xFF & 0xAE, 0x00AB); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
        byteToChar.put(0xFF & 0xAF, 0x00BB); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
        byteToChar.put(0xFF & 0xB0, 0x2591); // LIGHT SHADE
        byteToChar.put(0xFF & 0xB1, 0x2592); // MEDIUM SHADE
        byteToChar.put(0xFF & 0xB2, 0x2593); // DARK SHADE
        byteToChar.put(0xFF & 0xB3, 0x2502); // BOX DRAWINGS LIGHT VERTICAL
        byteToChar.put(0xFF & 0xB4, 0x2524); // BOX DRAWINGS LIGHT VERTICAL AND LEFT
        byteToChar.put(0xFF & 0xB5, 0x2561); // BOX DRAWINGS VERTICAL SINGLE AND LEFT DOUBLE
        byteToChar.put(0xFF & 0xB6, 0x2562); // BOX DRAWINGS VERTICAL DOUBLE AND LEFT SINGLE
        byteToChar.put(0xFF & 0xB7, 0x2556); // BOX DRAWINGS DOWN DOUBLE AND LEFT SINGLE
        byteToChar.put(0xFF & 0xB8, 0x2555); // BOX DRAWINGS DOWN SINGLE AND LEFT DOUBLE
        byteToChar.put(0xFF & 0xB9, 0x2563); // BOX DRAWINGS DOUBLE VERTICAL AND LEFT
        byteToChar.put(0xFF & 0xBA, 0x2551); // BOX DRAWINGS DOUBLE VERTICAL
        byteToChar.put(0xFF & 0xBB, 0x2557); // BOX DRAWINGS DOUBLE DOWN AND LEFT
        byteToChar.put(0xFF & 0xBC, 0x255D); // BOX DRAWINGS DOUBLE UP AND LEFT
        byteToChar.put(0xFF & 0xBD, 0x255C); // BOX DRAWINGS UP DOUBLE AND LEFT SINGLE
        byteToChar.put(0xFF & 0xBE, 0x255B); // BOX DRAWINGS UP SINGLE AND LEFT DOUBLE
        byteToChar.put(0xFF & 0xBF, 0x2510); // BOX DRAWINGS LIGHT DOWN AND LEFT
        byteToChar.put(0xFF & 0xC0, 0x2514); // BOX DRAWINGS LIGHT UP AND RIGHT
        byteToChar.put(0xFF & 0xC1, 0x2534); // BOX DRAWINGS LIGHT UP AND HORIZONTAL
        byteToChar.put(0xFF & 0xC2, 0x252C); // BOX DRAWINGS LIGHT DOWN AND HORIZONTAL
        byteToChar.put(0xFF & 0xC3, 0x251C); // BOX DRAWINGS LIGHT VERTICAL AND RIGHT
        byteToChar.put(0xFF & 0xC4, 0x2500); // BOX DRAWINGS LIGHT HORIZONTAL
        byteToChar.put(0xFF & 0xC5, 0x253C); // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
        byteToChar.put(0xFF & 0xC6, 0x255E); // BOX DRAWINGS VERTICAL SINGLE AND RIGHT DOUBLE
        byteToChar.put(0xFF & 0xC7, 0x255F); // BOX DRAWINGS VERTICAL DOUBLE AND RIGHT SINGLE
        byteToChar.put(0xFF & 0xC8, 0x255A); // BOX DRAWINGS DOUBLE UP AND RIGHT
        byteToChar.put(0xFF & 0xC9, 0x2554); // BOX DRAWINGS DOUBLE DOWN AND RIGHT
        byteToChar.put(0xFF & 0xCA, 0x2569); // BOX DRAWINGS DOUBLE UP AND HORIZONTAL
        byteToChar.put(0xFF & 0xCB, 0x2566); // BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL
        byteToChar.put(0xFF & 0xCC, 0x2560); // BOX DRAWINGS DOUBLE VERTICAL AND RIGHT
        byteToChar.put(0xFF & 0xCD, 0x2550); // BOX DRAWINGS DOUBLE HORIZONTAL
        byteToChar.put(0xFF & 0xCE, 0x256C); // BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL
        byteToChar.put(0xFF & 0xCF, 0x2567); // BOX DRAWINGS UP SINGLE AND HORIZONTAL DOUBLE
        byteToChar.put(0xFF & 0xD0, 0x2568); // BOX DRAWINGS UP DOUBLE AND HORIZONTAL SINGLE
        byteToChar.put(0xFF & 0xD1, 0x2564); // BOX DRAWINGS DOWN SINGLE AND HORIZONTAL DOUBLE
        byteToChar.put(0xFF & 0xD2, 0x2565); // BOX DRAWINGS DOWN DOUBLE AND HORIZONTAL SINGLE
        byteToChar.put(0xFF & 0xD3, 0x2559); // BOX DRAWINGS UP DOUBLE AND RIGHT SINGLE
        byteToChar.put(0xFF & 0xD4, 0x2558); // BOX DRAWINGS UP SINGLE AND RIGHT DOUBLE
        byteToChar.put(0xFF & 0xD5, 0x2552); // BOX DRAWINGS DOWN SINGLE AND RIGHT DOUBLE
        byteToChar.put(0xFF & 0xD6, 0x2553); // BOX DRAWINGS DOWN DOUBLE AND RIGHT SINGLE
        byteToChar.put(0xFF & 0xD7, 0x256B); // BOX DRAWINGS VERTICAL DOUBLE AND HORIZONTAL SINGLE
        byteToChar.put(0xFF & 0xD8, 0x256A); // BOX DRAWINGS VERTICAL SINGLE AND HORIZONTAL DOUBLE
        byteToChar.put(0xFF & 0xD9, 0x2518); // BOX DRAWINGS LIGHT UP AND LEFT
        byteToChar.put(0xFF & 0xDA, 0x250C); // BOX DRAWINGS LIGHT DOWN AND RIGHT
        byteToChar.put(0xFF & 0xDB, 0x2588); // FULL BLOCK
        byteToChar.put(0xFF & 0xDC, 0x2584); // LOWER HALF BLOCK
        byteToChar.put(0xFF & 0xDD, 0x258C); // LEFT HALF BLOCK
        byteToChar.put(0xFF & 0xDE, 0x2590); // RIGHT HALF BLOCK
        byteToChar.put(0xFF & 0xDF, 0x2580); // UPPER HALF BLOCK
        byteToChar.put(0xFF & 0xE0, 0x03B1); // GREEK SMALL LETTER ALPHA
        byteToChar.put(0xFF & 0xE1, 0x00DF); // LATIN SMALL LETTER SHARP S
        byteToChar.put(0xFF & 0xE2, 0x0393); // GREEK CAPITAL LETTER GAMMA
        byteToChar.put(0xFF & 0xE3, 0x03C0); // GREEK SMALL LETTER PI
        byteToChar.put(0xFF & 0xE4, 0x03A3); // GREEK CAPITAL LETTER SIGMA
        byteToChar.put(0xFF & 0xE5, 0x03C3); // GREEK SMALL LETTER SIGMA
        byteToChar.put(0xFF & 0xE6, 0x00B5); // MICRO SIGN
        byteToChar.put(0xFF & 0xE7, 0x03C4); // GREEK SMALL LETTER TAU
        byteToChar.put(0xFF & 0xE8, 0x03A6); // GREEK CAPITAL LETTER PHI
        byteToChar.put(0xFF & 0xE9, 0x0398); // GREEK CAPITAL LETTER THETA
        byteToChar.put(0xFF & 0xEA, 0x03A9); // GREEK CAPITAL LETTER OMEGA
        byteToChar.put(0xFF & 0xEB, 0x03B4); // GREEK SMALL LETTER DELTA
        byteToChar.put(0xFF & 0xEC, 0x221E); // INFINITY
        byteToChar.put(0xFF & 0xED, 0x03C6); // GREEK SMALL LETTER PHI
        byteToChar.put(0xFF & 0xEE, 0x03B5); // GREEK SMALL LETTER EPSILON
        byteToChar.put(0xFF & 0xEF, 0x2229); // INTERSECTION
        byteToChar.put(0xFF & 0xF0, 0x2261); // IDENTICAL TO
        byteToChar.put(0xFF & 0xF1, 0x00B1); // PLUS-MINUS SIGN
        byteToChar.put(0xFF & 0xF2, 0x2265); // GREATER-THAN OR EQUAL TO
        byteToChar.put(0xFF & 0xF3, 0x2264); // LESS-THAN OR EQUAL TO
        byteToChar.put(0xFF & 0xF4, 0x2320); // TOP HALF INTEGRAL
        byteToChar.put(0xFF & 0xF5, 0x2321); // BOTTOM HALF INTEGRAL
        byteToChar.put(0xFF & 0xF6, 0x00F7); // DIVISION SIGN
        byteToChar.put(0xFF & 0xF7, 0x2248); // ALMOST EQUAL TO
        byteToChar.put(0xFF & 0xF8, 0x00B0); // DEGREE SIGN
        byteToChar.put(0xFF & 0xF9, 0x2219); // BULLET OPERATOR
        byteToChar.put(0xFF & 0xFA, 0x00B7); // MIDDLE DOT
        byteToChar.put(0xFF & 0xFB, 0x221A); // SQUARE ROOT
        byteToChar.put(0xFF & 0xFC, 0x207F); // SUPERSCRIPT LATIN SMALL LETTER N
        byteToChar.put(0xFF & 0xFD, 0x00B2); // SUPERSCRIPT TWO
        byteToChar.put(0xFF & 0xFE, 0x25A0); // BLACK SQUARE
        byteToChar.put(0xFF & 0xFF, 0x00A0); // NO-BREAK SPACE
        
        // This builds the reverse map from the forward one, so the two tables are always
        // consistent. The 256 values in byteToChar are all different, so no key is overwritten
        // here and every mapped character gets exactly one byte back.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * The number 860 is passed to the base class, and this class uses nothing else from it.
     */
    public CodePage860Encoding() {
        super(860);
    }

    // Characters outside the code page get a best-fit byte, or '?' when there is none.
    @Override
    protected byte encodeChar(char ch) {
        // The exact table is checked before the switch, so a character that has its own byte is
        // never given a best-fit one. Any switch case added for a character already in charToByte
        // would never be reached.
        if (charToByte.containsKey((int)ch))
            return (byte) charToByte.get(Integer.valueOf((int)ch)).byteValue();

        // Every byte returned below decodes to a different character than the one encoded, so
        // these mappings do not round-trip. For example U+00C4 is written as 0x41 and is read back
        // as 'A'.
        switch (ch)
        {
            case 0x00A4:
                // Several symbols, like this one and the arrows, suits and faces below, are sent
                // to bytes under 0x20. Those bytes decode to the C0 control characters, not back
                // to the symbol.
                return (byte)0x0F; // CURRENCY SIGN -> SUN
            case 0x00A5:
                return (byte)0x59; // YEN SIGN -> Y
            case 0x00A6:
                return (byte)0xB3; // BROKEN BAR -> BOX DRAWINGS LIGHT VERTICAL
            case 0x00A7:
                return (byte)0x15; // SECTION SIGN -> NEGATIVE ACKNOWLEDGE
            case 0x00A8:
                return (byte)0x22; // DIAERESIS -> QUOTATION MARK
            case 0x00A9:
                return (byte)0x63; // COPYRIGHT SIGN -> LATIN SMALL LETTER C
            case 0x00AD:
                return (byte)0x5F; // SOFT HYPHEN -> LOW LINE
            case 0x00AE:
                return (byte)0x72; // REGISTERED SIGN -> LATIN SMALL LETTER R
            case 0x00AF:
                return (byte)0x16; // MACRON -> SYNCHRONOUS IDLE
            case 0x00B3:
                return (byte)0x33; // SUPERSCRIPT THREE -> DIGIT THREE
            case 0x00B4:
                return (byte)0x2F; // ACUTE ACCENT -> SOLIDUS
            case 0x00B6:
                return (byte)0x14; // PILCROW SIGN -> PILCROW SIGN
            case 0x00B8:
                return (byte)0x2C; // CEDILLA -> COMMA
            case 0x00B9:
                return (byte)0x31; // SUPERSCRIPT ONE -> DIGIT ONE
            case 0x00BE:
                return (byte)0x33; // VULGAR FRACTION THREE QUARTERS -> DIGIT THREE
            case 0x00C4:
            case 0x00C5:
            case 0x00C6: // LATIN CAPITAL LETTER AE
                return (byte)0x41; // LATIN CAPITAL LETTER A
            case 0x00CB:
                return (byte)0x45; // LATIN CAPITAL LETTER E WITH DIAERESIS -> LATIN CAPITAL LETTER E
            case 0x00CE:
            case 0x00CF:
                return (byte)0x49; // LATIN CAPITAL LETTER I WITH DIAERESIS -> LATIN CAPITAL LETTER I
            case 0x00D0: // LATIN CAPITAL LETTER ETH
                return (byte)0x44; // LATIN CAPITAL LETTER D
            case 0x00D6:
            case 0x00D8:
                return (byte)0x4F; // LATIN CAPITAL LETTER O WITH DIAERESIS -> LATIN CAPITAL LETTER O
            case 0x00D7:
                return (byte)0x58; // MULTIPLICATION SIGN -> LATIN CAPITAL LETTER X
            case 0x00DB:
                return (byte)0x55; // LATIN CAPITAL LETTER U WITH CIRCUMFLEX -> LATIN CAPITAL LETTER U
            case 0x00DD:
                return (byte)0x59; // LATIN CAPITAL LETTER Y WITH ACUTE -> LATIN CAPITAL LETTER Y
            case 0x00DE:
                return (byte)0x54; // LATIN CAPITAL LETTER THORN -> LATIN CAPITAL LETTER T
            case 0x00E4:
            case 0x00E5:
            case 0x00E6: // LATIN SMALL LETTER AE
                return (byte)0x61; // LATIN SMALL LETTER A
            case 0x00EB:
                return (byte)0x65; // LATIN SMALL LETTER E WITH DIAERESIS -> LATIN SMALL LETTER E
            case 0x00EE:
            case 0x00EF:
                return (byte)0x69; // LATIN SMALL LETTER I WITH DIAERESIS -> LATIN SMALL LETTER I
            case 0x00F0: // LATIN SMALL LETTER ETH
                return (byte)0x64; // LATIN SMALL LETTER D
            case 0x00F6:
            case 0x00F8:
                return (byte)0x6F; // LATIN SMALL LETTER O WITH DIAERESIS -> LATIN SMALL LETTER O
            case 0x00FB:
                return (byte)0x75; // LATIN SMALL LETTER U WITH CIRCUMFLEX -> LATIN SMALL LETTER U
            case 0x00FD:
            case 0x00FF:
                return (byte)0x79; // LATIN SMALL LETTER Y WITH DIAERESIS -> LATIN SMALL LETTER Y
            case 0x00FE:
                return (byte)0x74; // LATIN SMALL LETTER THORN -> LATIN SMALL LETTER T
            case 0x0100:
            case 0x0102:
            case 0x0104: // LATIN CAPITAL LETTER A WITH OGONEK
                return (byte)0x41; // LATIN CAPITAL LETTER A
            case 0x0101:
            case 0x0103:
            case 0x0105: // LATIN SMALL LETTER A WITH OGONEK
                return (byte)0x61; // LATIN SMALL LETTER A
            case 0x0106:
            case 0x0108:
            case 0x010A:
            case 0x010C: // LATIN CAPITAL LETTER C WITH CARON
                return (byte)0x43; // LATIN CAPITAL LETTER C
            case 0x0107:
            case 0x0109:
            case 0x010B:
            case 0x010D: // LATIN SMALL LETTER C WITH CARON
                return (byte)0x63; // LATIN SMALL LETTER C
            case 0x010E:
            case 0x0110: // LATIN CAPITAL LETTER D WITH STROKE
                return (byte)0x44; // LATIN CAPITAL LETTER D
            case 0x010F:
            case 0x0111: // LATIN SMALL LETTER D WITH STROKE
                return (byte)0x64; // LATIN SMALL LETTER D
            case 0x0112:
            case 0x0114:
            case 0x0116:
            case 0x0118:
            case 0x011A: // LATIN CAPITAL LETTER E WITH CARON
                return (byte)0x45; // LATIN CAPITAL LETTER E
            case 0x0113:
            case 0x0115:
            case 0x0117:
            case 0x0119:
            case 0x011B: // LATIN SMALL LETTER E WITH CARON
                return (byte)0x65; // LATIN SMALL LETTER E
            case 0x011C:
            case 0x011E:
            case 0x0120:
            case 0x0122: // LATIN CAPITAL LETTER G WITH CEDILLA
                return (byte)0x47; // LATIN CAPITAL LETTER G
            case 0x011D:
            case 0x011F:
            case 0x0121:
            case 0x0123: // LATIN SMALL LETTER G WITH CEDILLA
                return (byte)0x67; // LATIN SMALL LETTER G
            case 0x0124:
            case 0x0126: // LATIN CAPITAL LETTER H WITH STROKE
                return (byte)0x48; // LATIN CAPITAL LETTER H
            case 0x0125:
            case 0x0127: // LATIN SMALL LETTER H WITH STROKE
                return (byte)0x68; // LATIN SMALL LETTER H
            case 0x0128:
            case 0x012A:
            case 0x012C:
            case 0x012E:
            case 0x0130: // LATIN CAPITAL LETTER I WITH DOT ABOVE
                return (byte)0x49; // LATIN CAPITAL LETTER I
            case 0x0129:
            case 0x012B:
            case 0x012D:
            case 0x012F:
            case 0x0131: // LATIN SMALL LETTER DOTLESS I
                return (byte)0x69; // LATIN SMALL LETTER I
            case 0x0134: // LATIN CAPITAL LETTER J WITH CIRCUMFLEX
                return (byte)0x4A; // LATIN CAPITAL LETTER J
            case 0x0135: // LATIN SMALL LETTER J WITH CIRCUMFLEX
                return (byte)0x6A; // LATIN SMALL LETTER J
            case 0x0136: // LATIN CAPITAL LETTER K WITH CEDILLA
                return (byte)0x4B; // LATIN CAPITAL LETTER K
            case 0x0137: // LATIN SMALL LETTER K WITH CEDILLA
                return (byte)0x6B; // LATIN SMALL LETTER K
            case 0x0139:
            case 0x013B:
            case 0x013D:
            case 0x0141: // LATIN CAPITAL LETTER L WITH STROKE
                return (byte)0x4C; // LATIN CAPITAL LETTER L
            case 0x013A:
            case 0x013C:
            case 0x013E:
            case 0x0142: // LATIN SMALL LETTER L WITH STROKE
                return (byte)0x6C; // LATIN SMALL LETTER L
            case 0x0143:
            case 0x0145:
            case 0x0147: // LATIN CAPITAL LETTER N WITH CARON
                return (byte)0x4E; // LATIN CAPITAL LETTER N
            case 0x0144:
            case 0x0146:
            case 0x0148: // LATIN SMALL LETTER N WITH CARON
                return (byte)0x6E; // LATIN SMALL LETTER N
            case 0x014C:
            case 0x014E:
            case 0x0150:
            case 0x0152: // LATIN CAPITAL LIGATURE OE
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x014D:
            case 0x014F:
            case 0x0151:
            case 0x0153: // LATIN SMALL LIGATURE OE
                return (byte)0x6F; // LATIN SMALL LETTER O
            case 0x0154:
            case 0x0156:
            case 0x0158: // LATIN CAPITAL LETTER R WITH CARON
                return (byte)0x52; // LATIN CAPITAL LETTER R
            case 0x0155:
            case 0x0157:
            case 0x0159: // LATIN SMALL LETTER R WITH CARON
                return (byte)0x72; // LATIN SMALL LETTER R
            case 0x015A:
            case 0x015C:
            case 0x015E: // LATIN CAPITAL LETTER S WITH CEDILLA
                return (byte)0x53; // LATIN CAPITAL LETTER S
            case 0x015B:
            case 0x015D:
            case 0x015F: // LATIN SMALL LETTER S WITH CEDILLA
                return (byte)0x73; // LATIN SMALL LETTER S
            case 0x0160: // LATIN CAPITAL LETTER S WITH CARON
                return (byte)0x5C; // REVERSE SOLIDUS
            case 0x0161: // LATIN SMALL LETTER S WITH CARON
                return (byte)0x7C; // VERTICAL LINE
            case 0x0162:
            case 0x0164:
            case 0x0166: // LATIN CAPITAL LETTER T WITH STROKE
                return (byte)0x54; // LATIN CAPITAL LETTER T
            case 0x0163:
            case 0x0165:
            case 0x0167: // LATIN SMALL LETTER T WITH STROKE
                return (byte)0x74; // LATIN SMALL LETTER T
            case 0x0168:
            case 0x016A:
            case 0x016C:
            case 0x016E:
            case 0x0170:
            case 0x0172: // LATIN CAPITAL LETTER U WITH OGONEK
                return (byte)0x55; // LATIN CAPITAL LETTER U
            case 0x0169:
            case 0x016B:
            case 0x016D:
            case 0x016F:
            case 0x0171:
            case 0x0173: // LATIN SMALL LETTER U WITH OGONEK
                return (byte)0x75; // LATIN SMALL LETTER U
            case 0x0174: // LATIN CAPITAL LETTER W WITH CIRCUMFLEX
                return (byte)0x57; // LATIN CAPITAL LETTER W
            case 0x0175: // LATIN SMALL LETTER W WITH CIRCUMFLEX
                return (byte)0x77; // LATIN SMALL LETTER W
            case 0x0176:
            case 0x0178: // LATIN CAPITAL LETTER Y WITH DIAERESIS
                return (byte)0x59; // LATIN CAPITAL LETTER Y
            case 0x0177: // LATIN SMALL LETTER Y WITH CIRCUMFLEX
                return (byte)0x79; // LATIN SMALL LETTER Y
            case 0x0179:
            case 0x017B:
            case 0x017D: // LATIN CAPITAL LETTER Z WITH CARON
                return (byte)0x5A; // LATIN CAPITAL LETTER Z
            case 0x017A:
            case 0x017C:
            case 0x017E: // LATIN SMALL LETTER Z WITH CARON
                return (byte)0x7A; // LATIN SMALL LETTER Z
            case 0x0180: // LATIN SMALL LETTER B WITH STROKE
                return (byte)0x62; // LATIN SMALL LETTER B
            case 0x0189: // LATIN CAPITAL LETTER AFRICAN D
                return (byte)0x44; // LATIN CAPITAL LETTER D
            case 0x0191: // LATIN CAPITAL LETTER F WITH HOOK
                return (byte)0x46; // LATIN CAPITAL LETTER F
            case 0x0192: // LATIN SMALL LETTER F WITH HOOK
                return (byte)0x66; // LATIN SMALL LETTER F
            case 0x0197: // LATIN CAPITAL LETTER I WITH STROKE
                return (byte)0x49; // LATIN CAPITAL LETTER I
            case 0x019A: // LATIN SMALL LETTER L WITH BAR
                return (byte)0x6C; // LATIN SMALL LETTER L
            case 0x019F: // LATIN CAPITAL LETTER O WITH MIDDLE TILDE
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x01A0: // LATIN CAPITAL LETTER O WITH HORN
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x01A1: // LATIN SMALL LETTER O WITH HORN
                return (byte)0x6F; // LATIN SMALL LETTER O
            case 0x01A9: // LATIN CAPITAL LETTER ESH
                return (byte)0xE4; // GREEK CAPITAL LETTER SIGMA
            case 0x01AB: // LATIN SMALL LETTER T WITH PALATAL HOOK
                return (byte)0x74; // LATIN SMALL LETTER T
            case 0x01AE: // LATIN CAPITAL LETTER T WITH RETROFLEX HOOK
                return (byte)0x54; // LATIN CAPITAL LETTER T
            case 0x01AF: // LATIN CAPITAL LETTER U WITH HORN
                return (byte)0x55; // LATIN CAPITAL LETTER U
            case 0x01B0: // LATIN SMALL LETTER U WITH HORN
                return (byte)0x75; // LATIN SMALL LETTER U
            case 0x01B6: // LATIN SMALL LETTER Z WITH STROKE
                return (byte)0x7A; // LATIN SMALL LETTER Z
            case 0x01C0: // LATIN LETTER DENTAL CLICK
                return (byte)0x7C; // VERTICAL LINE
            case 0x01C3: // LATIN LETTER RETROFLEX CLICK
                return (byte)0x21; // EXCLAMATION MARK
            case 0x01CD: // LATIN CAPITAL LETTER A WITH CARON
                return (byte)0x41; // LATIN CAPITAL LETTER A
            case 0x01CE: // LATIN SMALL LETTER A WITH CARON
                return (byte)0x61; // LATIN SMALL LETTER A
            case 0x01CF: // LATIN CAPITAL LETTER I WITH CARON
                return (byte)0x49; // LATIN CAPITAL LETTER I
            case 0x01D0: // LATIN SMALL LETTER I WITH CARON
                return (byte)0x69; // LATIN SMALL LETTER I
            case 0x01D1: // LATIN CAPITAL LETTER O WITH CARON
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x01D2: // LATIN SMALL LETTER O WITH CARON
                return (byte)0x6F; // LATIN SMALL LETTER O
            case 0x01D3: // LATIN CAPITAL LETTER U WITH CARON
                return (byte)0x55; // LATIN CAPITAL LETTER U
            case 0x01D4: // LATIN SMALL LETTER U WITH CARON
                return (byte)0x75; // LATIN SMALL LETTER U
            case 0x01D5:
            case 0x01D7:
            case 0x01D9:
            case 0x01DB: // LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE
                return (byte)0x55; // LATIN CAPITAL LETTER U
            case 0x01D6:
            case 0x01D8:
            case 0x01DA:
            case 0x01DC: // LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE
                return (byte)0x75; // LATIN SMALL LETTER U
            case 0x01DE:
                return (byte)0x41; // LATIN CAPITAL LETTER A WITH DIAERESIS AND MACRON -> LATIN CAPITAL LETTER A
            case 0x01DF:
                return (byte)0x61; // LATIN SMALL LETTER A WITH DIAERESIS AND MACRON -> LATIN SMALL LETTER A
            case 0x01E4: // LATIN CAPITAL LETTER G WITH STROKE
            case 0x01E6: // LATIN CAPITAL LETTER G WITH CARON
                return (byte)0x47; // LATIN CAPITAL LETTER G
            case 0x01E5: // LATIN SMALL LETTER G WITH STROKE
            case 0x01E7: // LATIN SMALL LETTER G WITH CARON
                return (byte)0x67; // LATIN SMALL LETTER G
            case 0x01E8: // LATIN CAPITAL LETTER K WITH CARON
                return (byte)0x4B; // LATIN CAPITAL LETTER K
            case 0x01E9: // LATIN SMALL LETTER K WITH CARON
                return (byte)0x6B; // LATIN SMALL LETTER K
            case 0x01EA: // LATIN CAPITAL LETTER O WITH OGONEK
            case 0x01EC: // LATIN CAPITAL LETTER O WITH OGONEK AND MACRON
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x01EB: // LATIN SMALL LETTER O WITH OGONEK
            case 0x01ED: // LATIN SMALL LETTER O WITH OGONEK AND MACRON
                return (byte)0x6F; // LATIN SMALL LETTER O
            case 0x01F0: // LATIN SMALL LETTER J WITH CARON
                return (byte)0x6A; // LATIN SMALL LETTER J
            case 0x0261: // LATIN SMALL LETTER SCRIPT G
                return (byte)0x67; // LATIN SMALL LETTER G
            case 0x0278: // LATIN SMALL LETTER PHI
                return (byte)0x66; // LATIN SMALL LETTER F
            case 0x02B9: // MODIFIER LETTER PRIME
                return (byte)0x27; // APOSTROPHE
            case 0x02BA: // MODIFIER LETTER DOUBLE PRIME
                return (byte)0x22; // QUOTATION MARK
            case 0x02BC: // MODIFIER LETTER APOSTROPHE
                return (byte)0x27; // APOSTROPHE
            case 0x02C4: // MODIFIER LETTER UP ARROWHEAD
                return (byte)0x5E; // CIRCUMFLEX ACCENT
            case 0x02C6: // MODIFIER LETTER CIRCUMFLEX ACCENT
                return (byte)0x5E; // CIRCUMFLEX ACCENT
            case 0x02C8: // MODIFIER LETTER VERTICAL LINE
                return (byte)0x27; // APOSTROPHE
            case 0x02C9: // MODIFIER LETTER MACRON
                return (byte)0x16; // SYNCHRONOUS IDLE
            case 0x02CA: // MODIFIER LETTER ACUTE ACCENT
                return (byte)0x2F; // SOLIDUS
            case 0x02CB: // MODIFIER LETTER GRAVE ACCENT
                return (byte)0x60; // GRAVE ACCENT
            case 0x02CD: // MODIFIER LETTER LOW MACRON
                return (byte)0x5F; // LOW LINE
            case 0x02DA: // RING ABOVE
                // Ring-like marks go to the high byte 0xF8, which decodes to DEGREE SIGN (U+00B0),
                // not to the original character.
                return (byte)0xF8; // DEGREE SIGN
            case 0x02DC: // SMALL TILDE
                return (byte)0x7E; // TILDE
            case 0x0300: // COMBINING GRAVE ACCENT
                return (byte)0x60; // GRAVE ACCENT
            case 0x0301: // COMBINING ACUTE ACCENT
                return (byte)0x2F; // SOLIDUS
            case 0x0302: // COMBINING CIRCUMFLEX ACCENT
                return (byte)0x5E; // CIRCUMFLEX ACCENT
            case 0x0303: // COMBINING TILDE
                return (byte)0x7E; // TILDE
            case 0x0304: // COMBINING MACRON
                return (byte)0x16; // SYNCHRONOUS IDLE
            case 0x0305: // COMBINING OVERLINE
                return (byte)0x16; // SYNCHRONOUS IDLE
            case 0x0308: // COMBINING DIAERESIS
                return (byte)0x22; // QUOTATION MARK
            case 0x030A: // COMBINING RING ABOVE
                return (byte)0xF8; // DEGREE SIGN
            case 0x030E: // COMBINING DOUBLE VERTICAL LINE ABOVE
                return (byte)0x22; // QUOTATION MARK
            case 0x0327: // COMBINING CEDILLA
                return (byte)0x2C; // COMMA
            case 0x0331: // COMBINING MACRON BELOW
            case 0x0332: // COMBINING LOW LINE
                return (byte)0x5F; // LOW LINE
            case 0x037E: // GREEK QUESTION MARK
                return (byte)0x3B; // SEMICOLON
            case 0x0391: // GREEK CAPITAL LETTER ALPHA
                // Capital Greek letters with no byte of their own reuse the byte of the matching
                // small letter. For example U+0391 becomes 0xE0, which decodes to small alpha
                // (U+03B1).
                return (byte)0xE0; // GREEK SMALL LETTER ALPHA
            case 0x0394: // GREEK CAPITAL LETTER DELTA
                return (byte)0xEB; // GREEK SMALL LETTER DELTA
            case 0x0395: // GREEK CAPITAL LETTER EPSILON
                return (byte)0xEE; // GREEK SMALL LETTER EPSILON
            case 0x03A0: // GREEK CAPITAL LETTER PI
                return (byte)0xE3; // GREEK SMALL LETTER PI
            case 0x03A4: // GREEK CAPITAL LETTER TAU
                return (byte)0xE7; // GREEK SMALL LETTER TAU
            case 0x03B2: // GREEK SMALL LETTER BETA
                // Beta shares the byte of sharp s, so decoding 0xE1 always gives U+00DF.
                return (byte)0xE1; // LATIN SMALL LETTER SHARP S
            case 0x03BC: // GREEK SMALL LETTER MU
                return (byte)0xE6; // MICRO SIGN
            case 0x04BB: // CYRILLIC SMALL LETTER SHHA
                return (byte)0x68; // LATIN SMALL LETTER H
            case 0x0589: // ARMENIAN FULL STOP
                return (byte)0x3A; // COLON
            case 0x066A: // ARABIC PERCENT SIGN
                return (byte)0x25; // PERCENT SIGN
            case 0x2000:
            case 0x2001:
            case 0x2002:
            case 0x2003:
            case 0x2004:
            case 0x2005:
            case 0x2006: // SIX-PER-EM SPACE
                return (byte)0x20; // SPACE
            case 0x2010: // HYPHEN
            case 0x2011: // NON-BREAKING HYPHEN
            case 0x2013: // EN DASH
            case 0x2014: // EM DASH
            case 0x2017: // DOUBLE LOW LINE
                return (byte)0x5F; // LOW LINE
            case 0x2018: // LEFT SINGLE QUOTATION MARK
            case 0x2019: // RIGHT SINGLE QUOTATION MARK
                return (byte)0x27; // APOSTROPHE
            case 0x201A: // SINGLE LOW-9 QUOTATION MARK
                return (byte)0x2C; // COMMA
            case 0x201C: // LEFT DOUBLE QUOTATION MARK
            case 0x201D: // RIGHT DOUBLE QUOTATION MARK
            case 0x201E: // DOUBLE LOW-9 QUOTATION MARK
                return (byte)0x22; // QUOTATION MARK
            case 0x2020: // DAGGER
                return (byte)0xC5; // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
            case 0x2021: // DOUBLE DAGGER
                return (byte)0xD8; // BOX DRAWINGS VERTICAL SINGLE AND HORIZONTAL DOUBLE
            case 0x2022: // BULLET
            case 0x2024: // ONE DOT LEADER
            case 0x22C5: // DOT OPERATOR
                return (byte)0x07; // BELL
            case 0x2026: // HORIZONTAL ELLIPSIS
                return (byte)0x2E; // FULL STOP
            case 0x2030: // PER MILLE SIGN
                return (byte)0x25; // PERCENT SIGN
            case 0x2032: // PRIME
                return (byte)0x27; // APOSTROPHE
            case 0x2035: // REVERSED PRIME
                return (byte)0x60; // GRAVE ACCENT
            case 0x2039: // SINGLE LEFT-POINTING ANGLE QUOTATION MARK
                return (byte)0x3C; // LESS-THAN SIGN
            case 0x203A: // SINGLE RIGHT-POINTING ANGLE QUOTATION MARK
                return (byte)0x3E; // GREATER-THAN SIGN
            case 0x203C: // DOUBLE EXCLAMATION MARK
                // Decoding 0x13 gives U+0013, so a string containing U+203C does not survive an
                // encode and decode round trip.
                return (byte)0x13; // DOUBLE EXCLAMATION MARK -> DEVICE CONTROL THREE
            case 0x2044: // FRACTION SLASH
                return (byte)0x2F; // SOLIDUS
            case 0x2070: // SUPERSCRIPT ZERO
            case 0x2080: // SUBSCRIPT ZERO
                return (byte)0x30; // DIGIT ZERO
            case 0x2081: // SUBSCRIPT ONE
                return (byte)0x31; // DIGIT ONE
            case 0x2074: // SUPERSCRIPT FOUR
            case 0x2084: // SUBSCRIPT FOUR
                return (byte)0x34; // DIGIT FOUR
            case 0x2075: // SUPERSCRIPT FIVE
            case 0x2085: // SUBSCRIPT FIVE
                return (byte)0x35; // DIGIT FIVE
            case 0x2076: // SUPERSCRIPT SIX
            case 0x2086: // SUBSCRIPT SIX
                return (byte)0x36; // DIGIT SIX
            case 0x2077: // SUPERSCRIPT SEVEN
            case 0x2087: // SUBSCRIPT SEVEN
                return (byte)0x37; // DIGIT SEVEN
            case 0x2078: // SUPERSCRIPT EIGHT
            case 0x2088: // SUBSCRIPT EIGHT
                return (byte)0x38; // DIGIT EIGHT
            case 0x2082: // SUBSCRIPT TWO
                // Subscript two borrows the superscript-two byte 0xFD. The other subscripts and
                // superscripts fall back to plain ASCII digits.
                return (byte)0xFD; // SUPERSCRIPT TWO
            case 0x2083: // SUBSCRIPT THREE
                return (byte)0x33; // DIGIT THREE
            case 0x2089: // SUBSCRIPT NINE
                return (byte)0x39; // DIGIT NINE
            case 0x20A4: // LIRA SIGN
                return (byte)0x9C; // POUND SIGN
            case 0x20DD: // COMBINING ENCLOSING CIRCLE
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x2102: // DOUBLE-STRUCK CAPITAL C
                return (byte)0x43; // LATIN CAPITAL LETTER C
            case 0x2107: // EULER CONSTANT
                return (byte)0x45; // LATIN CAPITAL LETTER E
            case 0x210A: // SCRIPT SMALL G
                return (byte)0x67; // LATIN SMALL LETTER G
            case 0x210B: // SCRIPT CAPITAL H
            case 0x210C: // BLACK-LETTER CAPITAL H
            case 0x210D: // DOUBLE-STRUCK CAPITAL H
                return (byte)0x48; // LATIN CAPITAL LETTER H
            case 0x210E: // PLANCK CONSTANT
                return (byte)0x68; // LATIN SMALL LETTER H
            case 0x2110: // SCRIPT CAPITAL I
            case 0x2111: // BLACK-LETTER CAPITAL I
                return (byte)0x49; // LATIN CAPITAL LETTER I
            case 0x2112: // SCRIPT CAPITAL L
                return (byte)0x4C; // LATIN CAPITAL LETTER L
            case 0x2113: // SCRIPT SMALL L
                return (byte)0x6C; // LATIN SMALL LETTER L
            case 0x2115: // DOUBLE-STRUCK CAPITAL N
                return (byte)0x4E; // LATIN CAPITAL LETTER N
            case 0x2118: // SCRIPT CAPITAL P
                return (byte)0x70; // LATIN SMALL LETTER P
            case 0x2119: // DOUBLE-STRUCK CAPITAL P
                return (byte)0x50; // LATIN CAPITAL LETTER P
            case 0x211A: // DOUBLE-STRUCK CAPITAL Q
                return (byte)0x51; // LATIN CAPITAL LETTER Q
            case 0x211B: // SCRIPT CAPITAL R
            case 0x211C: // BLACK-LETTER CAPITAL R
            case 0x211D: // DOUBLE-STRUCK CAPITAL R
                return (byte)0x52; // LATIN CAPITAL LETTER R
            case 0x2122: // TRADE MARK SIGN
                return (byte)0x74; // LATIN SMALL LETTER T
            case 0x2124: // DOUBLE-STRUCK CAPITAL Z
            case 0x2128: // BLACK-LETTER CAPITAL Z
                return (byte)0x5A; // LATIN CAPITAL LETTER Z
            case 0x2126: // OHM SIGN
                return (byte)0xEA; // GREEK CAPITAL LETTER OMEGA
            case 0x212A: // KELVIN SIGN
                return (byte)0x4B; // LATIN CAPITAL LETTER K
            case 0x212B: // ANGSTROM SIGN
                return (byte)0x41; // LATIN CAPITAL LETTER A
            case 0x212C: // SCRIPT CAPITAL B
                return (byte)0x42; // LATIN CAPITAL LETTER B
            case 0x212D: // BLACK-LETTER CAPITAL C
                return (byte)0x43; // LATIN CAPITAL LETTER C
            case 0x212E: // ESTIMATED SYMBOL
            case 0x212F: // SCRIPT SMALL E
                return (byte)0x65; // LATIN SMALL LETTER E
            case 0x2130: // SCRIPT CAPITAL E
                return (byte)0x45; // LATIN CAPITAL LETTER E
            case 0x2131: // SCRIPT CAPITAL F
                return (byte)0x46; // LATIN CAPITAL LETTER F
            case 0x2133: // SCRIPT CAPITAL M
                return (byte)0x4D; // LATIN CAPITAL LETTER M
            case 0x2134: // SCRIPT SMALL O
                return (byte)0x6F; // LATIN SMALL LETTER O
            case 0x2190: // LEFTWARDS ARROW
                // Each arrow here lands on a control byte. Text written this way decodes back to
                // control characters, which may have effects in readers that act on them.
                return (byte)0x1B; // LEFTWARDS ARROW -> ESCAPE
            case 0x2191: // UPWARDS ARROW
                return (byte)0x18; // UPWARDS ARROW -> CANCEL
            case 0x2192: // RIGHTWARDS ARROW
                return (byte)0x1A; // RIGHTWARDS ARROW -> SUBSTITUTE
            case 0x2193: // DOWNWARDS ARROW
                return (byte)0x19; // DOWNWARDS ARROW -> END OF MEDIUM
            case 0x2194: // LEFT RIGHT ARROW
                return (byte)0x1D; // LEFT RIGHT ARROW -> INFORMATION SEPARATOR THREE
            case 0x2195: // UP DOWN ARROW
                return (byte)0x12; // UP DOWN ARROW -> DEVICE CONTROL TWO
            case 0x21A8: // UP DOWN ARROW WITH BASE
                return (byte)0x17; // UP DOWN ARROW WITH BASE -> END OF TRANSMISSION BLOCK
            case 0x2205: // EMPTY SET
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x2211: // N-ARY SUMMATION
                return (byte)0xE4; // GREEK CAPITAL LETTER SIGMA
            case 0x2212: // MINUS SIGN
                return (byte)0x5F; // LOW LINE
            case 0x2213: // MINUS-OR-PLUS SIGN
                return (byte)0xF1; // PLUS-MINUS SIGN
            case 0x2215: // DIVISION SLASH
                return (byte)0x2F; // SOLIDUS
            case 0x2216: // SET MINUS
                return (byte)0x5C; // REVERSE SOLIDUS
            case 0x2217: // ASTERISK OPERATOR
                // This operator becomes the plain ASCII asterisk.
                return (byte)0x2A; // ASTERISK * U+002A
            case 0x2218: // RING OPERATOR
                return (byte)0xF8; // DEGREE SIGN
            case 0x221F: // RIGHT ANGLE
                return (byte)0x1C; // RIGHT ANGLE -> INFORMATION SEPARATOR FOUR
            case 0x2223: // DIVIDES
                return (byte)0x7C; // VERTICAL LINE
            case 0x2236: // RATIO
                return (byte)0x3A; // COLON
            case 0x223C: // TILDE OPERATOR
                return (byte)0x7E; // TILDE
            case 0x226A: // MUCH LESS-THAN
                return (byte)0xAE; // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
            case 0x226B: // MUCH GREATER-THAN
                return (byte)0xAF; // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
            case 0x2302: // HOUSE
                return (byte)0x7F; // HOUSE -> DELETE
            case 0x2303: // UP ARROWHEAD
                return (byte)0x5E; // CIRCUMFLEX ACCENT
            case 0x2310: // REVERSED NOT SIGN
                return (byte)0xAA; // NOT SIGN
            case 0x2329: // LEFT-POINTING ANGLE BRACKET
                return (byte)0x3C; // LESS-THAN SIGN
            case 0x232A: // RIGHT-POINTING ANGLE BRACKET
                return (byte)0x3E; // GREATER-THAN SIGN
            case 0x25AC: // BLACK RECTANGLE
                return (byte)0x16; // BLACK RECTANGLE -> SYNCHRONOUS IDLE
            case 0x25B2: // BLACK UP-POINTING TRIANGLE
                return (byte)0x1E; // BLACK UP-POINTING TRIANGLE -> BLACK UP-POINTING TRIANGLE
            case 0x25BA: // BLACK RIGHT-POINTING POINTER
                return (byte)0x10; // BLACK RIGHT-POINTING POINTER -> DATA LINK ESCAPE
            case 0x25BC: // BLACK DOWN-POINTING TRIANGLE
                return (byte)0x1F; // BLACK DOWN-POINTING TRIANGLE -> BLACK DOWN-POINTING TRIANGLE
            case 0x25C4: // BLACK LEFT-POINTING POINTER
                return (byte)0x11; // BLACK LEFT-POINTING POINTER -> DEVICE CONTROL ONE
            case 0x25CB: // WHITE CIRCLE
                return (byte)0x09; // WHITE CIRCLE -> CHARACTER TABULATION
            case 0x25D8: // INVERSE BULLET
                return (byte)0x08; // INVERSE BULLET -> BACKSPACE
            case 0x25D9: // INVERSE WHITE CIRCLE
                return (byte)0x0A; // INVERSE WHITE CIRCLE -> LINE FEED
            case 0x2640: // FEMALE SIGN
                return (byte)0x0C; // FEMALE SIGN -> FORM FEED
            case 0x2642: // MALE SIGN
                return (byte)0x0B; // MALE SIGN -> LINE TABULATION
            case 0x2660: // BLACK SPADE SUIT
                return (byte)0x06; // BLACK SPADE SUIT -> ACKNOWLEDGE
            case 0x2663: // BLACK CLUB SUIT
                return (byte)0x05; // BLACK CLUB SUIT -> ENQUIRY
            case 0x2665: // BLACK HEART SUIT
                return (byte)0x03; // BLACK HEART SUIT -> END OF TEXT
            case 0x2666: // BLACK DIAMOND SUIT
                return (byte)0x04; // BLACK DIAMOND SUIT -> END OF TRANSMISSION
            case 0x263A: // WHITE SMILING FACE
                return (byte)0x01; // WHITE SMILING FACE -> START OF HEADING
            case 0x263B: // BLACK SMILING FACE
                return (byte)0x02; // BLACK SMILING FACE -> START OF TEXT
            case 0x263C: // WHITE SUN WITH RAYS
                return (byte)0x0F; // WHITE SUN WITH RAYS -> SUN
            case 0x266A: // EIGHTH NOTE
                return (byte)0x0D; // EIGHTH NOTE -> CARRIAGE RETURN
            case 0x266B: // BEAMED EIGHTH NOTES
                return (byte)0x0E; // BEAMED EIGHTH NOTES -> SHIFT OUT
            case 0x2713: // CHECK MARK
                // A check mark encodes as 0xFB and decodes as SQUARE ROOT (U+221A).
                return (byte)0xFB; // CHECK MARK -> SQUARE ROOT
            case 0x2758: // LIGHT VERTICAL BAR
                return (byte)0xB3; // LIGHT VERTICAL BAR -> BOX DRAWINGS LIGHT VERTICAL
            case 0x3000: // IDEOGRAPHIC SPACE
                return (byte)0x20; // SPACE
            case 0x3007: // IDEOGRAPHIC NUMBER ZERO
                return (byte)0x4F; // LATIN CAPITAL LETTER O
            case 0x3008: // LEFT ANGLE BRACKET
                return (byte)0x3C; // LESS-THAN SIGN
            case 0x3009: // RIGHT ANGLE BRACKET
                return (byte)0x3E; // GREATER-THAN SIGN
            case 0x300A: // LEFT DOUBLE ANGLE BRACKET
                return (byte)0xAE; // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
            case 0x300B: // RIGHT DOUBLE ANGLE BRACKET
                return (byte)0xAF; // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
            case 0x301A: // LEFT WHITE SQUARE BRACKET
                return (byte)0x5B; // LEFT SQUARE BRACKET
            case 0x301B: // RIGHT WHITE SQUARE BRACKET
                return (byte)0x5D; // RIGHT SQUARE BRACKET
            case 0x30FB: // KATAKANA MIDDLE DOT
                return (byte)0x07; // KATAKANA MIDDLE DOT -> BELL
        }

        // This is the fallback for every other char, including each half of a surrogate pair, so
        // one supplementary character becomes two bytes of 0x3F. A real '?' (U+003F) also encodes
        // to 0x3F, so the output cannot tell a missing character from a literal question mark.
        return (byte)0x3F; // QUESTION MARK
    }

    @Override
    protected char decodeByte(byte value) {
        // The mask turns the signed byte into a key from 0 to 255; for example (byte)0x80 is -128
        // in Java, and 0xFF & -128 gives 128, which maps to U+00C7. Every key from 0 to 255 is in
        // byteToChar, so the lookup never returns null and decoding cannot fail for any byte.
        return (char)byteToChar.get(0xFF & value).intValue();
    }
}
