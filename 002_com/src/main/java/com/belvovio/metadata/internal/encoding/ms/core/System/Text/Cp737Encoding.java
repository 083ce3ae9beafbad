package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Code page 737 (DOS Greek) encoding. Includes both Extended and Standard (7-Bit).
 */
public class Cp737Encoding extends SingleByteEncoding2 {
    /**
     * Maps an unsigned byte value (0 to 255) to the UTF-16 code unit it decodes to.
     */
    static HashMap<Integer, Integer> decodeTable;
    /**
     * Reverse of decodeTable, from code unit to byte value. It is derived, not filled by hand: add
     * mappings to decodeTable and the loop at the end of the static block copies them here.
     */
    static HashMap<Integer, Integer> encodeTable;

    static {
        // Both tables are static, filled once when the class loads, and shared by every instance.
        // decodeTable must end up with a key for each of the 256 byte values, because byteToChar
        // unboxes its lookup without a null check.
        decodeTable = new HashMap<Integer, Integer>();
        encodeTable = new HashMap<Integer, Integer>();

        // 0x00 - 0x7F
        decodeTable.put(0x00,  0x0000); // NULL
        // Bytes 0x00 to 0x7F decode to the same code point, so ASCII text passes through unchanged
        // in both directions. The symbol chars that charToByte maps onto control bytes are never
        // produced when decoding.
        decodeTable.put(0x01,  0x0001); // START OF HEADING
        decodeTable.put(0x02,  0x0002); // START OF TEXT
        decodeTable.put(0x03,  0x0003); // END OF TEXT
        decodeTable.put(0x04,  0x0004); // END OF TRANSMISSION
        decodeTable.put(0x05,  0x0005); // ENQUIRY
        decodeTable.put(0x06,  0x0006); // ACKNOWLEDGE
        decodeTable.put(0x07,  0x0007); // BELL
        decodeTable.put(0x08,  0x0008); // BACKSPACE
        decodeTable.put(0x09,  0x0009); // HORIZONTAL TABULATION
        decodeTable.put(0x0A,  0x000A); // LINE FEED
        decodeTable.put(0x0B,  0x000B); // VERTICAL TABULATION
        decodeTable.put(0x0C,  0x000C); // FORM FEED
        decodeTable.put(0x0D,  0x000D); // CARRIAGE RETURN
        decodeTable.put(0x0E,  0x000E); // SHIFT OUT
        decodeTable.put(0x0F,  0x000F); // SHIFT IN
        decodeTable.put(0x10,  0x0010); // DATA LINK ESCAPE
        decodeTable.put(0x11,  0x0011); // DEVICE CONTROL ONE
        decodeTable.put(0x12,  0x0012); // DEVICE CONTROL TWO
        decodeTable.put(0x13,  0x0013); // DEVICE CONTROL THREE
        decodeTable.put(0x14,  0x0014); // DEVICE CONTROL FOUR
        decodeTable.put(0x15,  0x0015); // NEGATIVE ACKNOWLEDGE
        decodeTable.put(0x16,  0x0016); // SYNCHRONOUS IDLE
        decodeTable.put(0x17,  0x0017); // END OF TRANSMISSION BLOCK
        decodeTable.put(0x18,  0x0018); // CANCEL
        decodeTable.put(0x19,  0x0019); // END OF MEDIUM
        decodeTable.put(0x1A,  0x001A); // SUBSTITUTE
        decodeTable.put(0x1B,  0x001B); // ESCAPE
        decodeTable.put(0x1C,  0x001C); // FILE SEPARATOR
        decodeTable.put(0x1D,  0x001D); // GROUP SEPARATOR
        decodeTable.put(0x1E,  0x001E); // RECORD SEPARATOR
        decodeTable.put(0x1F,  0x001F); // UNIT SEPARATOR
        decodeTable.put(0x20,  0x0020); // SPACE
        decodeTable.put(0x21,  0x0021); // EXCLAMATION MARK
        decodeTable.put(0x22,  0x0022); // QUOTATION MARK
        decodeTable.put(0x23,  0x0023); // NUMBER SIGN
        decodeTable.put(0x24,  0x0024); // DOLLAR SIGN
        decodeTable.put(0x25,  0x0025); // PERCENT SIGN
        decodeTable.put(0x26,  0x0026); // AMPERSAND
        decodeTable.put(0x27,  0x0027); // APOSTROPHE
        decodeTable.put(0x28,  0x0028); // LEFT PARENTHESIS
        decodeTable.put(0x29,  0x0029); // RIGHT PARENTHESIS
        decodeTable.put(0x2A,  0x002A); // ASTERISK
        decodeTable.put(0x2B,  0x002B); // PLUS SIGN
        decodeTable.put(0x2C,  0x002C); // COMMA
        decodeTable.put(0x2D,  0x002D); // HYPHEN-MINUS
        decodeTable.put(0x2E,  0x002E); // FULL STOP
        decodeTable.put(0x2F,  0x002F); // SOLIDUS
        decodeTable.put(0x30,  0x0030); // DIGIT ZERO
        decodeTable.put(0x31,  0x0031); // DIGIT ONE
        decodeTable.put(0x32,  0x0032); // DIGIT TWO
        decodeTable.put(0x33,  0x0033); // DIGIT THREE
        decodeTable.put(0x34,  0x0034); // DIGIT FOUR
        decodeTable.put(0x35,  0x0035); // DIGIT FIVE
        decodeTable.put(0x36,  0x0036); // DIGIT SIX
        decodeTable.put(0x37,  0x0037); // DIGIT SEVEN
        decodeTable.put(0x38,  0x0038); // DIGIT EIGHT
        decodeTable.put(0x39,  0x0039); // DIGIT NINE
        decodeTable.put(0x3A,  0x003A); // COLON
        decodeTable.put(0x3B,  0x003B); // SEMICOLON
        decodeTable.put(0x3C,  0x003C); // LESS-THAN SIGN
        decodeTable.put(0x3D,  0x003D); // EQUALS SIGN
        decodeTable.put(0x3E,  0x003E); // GREATER-THAN SIGN
        decodeTable.put(0x3F,  0x003F); // QUESTION MARK
        decodeTable.put(0x40,  0x0040); // COMMERCIAL AT
        decodeTable.put(0x41,  0x0041); // LATIN CAPITAL LETTER A
        decodeTable.put(0x42,  0x0042); // LATIN CAPITAL LETTER B
        decodeTable.put(0x43,  0x0043); // LATIN CAPITAL LETTER C
        decodeTable.put(0x44,  0x0044); // LATIN CAPITAL LETTER D
        decodeTable.put(0x45,  0x0045); // LATIN CAPITAL LETTER E
        decodeTable.put(0x46,  0x0046); // LATIN CAPITAL LETTER F
        decodeTable.put(0x47,  0x0047); // LATIN CAPITAL LETTER G
        decodeTable.put(0x48,  0x0048); // LATIN CAPITAL LETTER H
        decodeTable.put(0x49,  0x0049); // LATIN CAPITAL LETTER I
        decodeTable.put(0x4A,  0x004A); // LATIN CAPITAL LETTER J
        decodeTable.put(0x4B,  0x004B); // LATIN CAPITAL LETTER K
        decodeTable.put(0x4C,  0x004C); // LATIN CAPITAL LETTER L
        decodeTable.put(0x4D,  0x004D); // LATIN CAPITAL LETTER M
        decodeTable.put(0x4E,  0x004E); // LATIN CAPITAL LETTER N
        decodeTable.put(0x4F,  0x004F); // LATIN CAPITAL LETTER O
        decodeTable.put(0x50,  0x0050); // LATIN CAPITAL LETTER P
        decodeTable.put(0x51,  0x0051); // LATIN CAPITAL LETTER Q
        decodeTable.put(0x52,  0x0052); // LATIN CAPITAL LETTER R
        decodeTable.put(0x53,  0x0053); // LATIN CAPITAL LETTER S
        decodeTable.put(0x54,  0x0054); // LATIN CAPITAL LETTER T
        decodeTable.put(0x55,  0x0055); // LATIN CAPITAL LETTER U
        decodeTable.put(0x56,  0x0056); // LATIN CAPITAL LETTER V
        decodeTable.put(0x57,  0x0057); // LATIN CAPITAL LETTER W
        decodeTable.put(0x58,  0x0058); // LATIN CAPITAL LETTER X
        decodeTable.put(0x59,  0x0059); // LATIN CAPITAL LETTER Y
        decodeTable.put(0x5A,  0x005A); // LATIN CAPITAL LETTER Z
        decodeTable.put(0x5B,  0x005B); // LEFT SQUARE BRACKET
        decodeTable.put(0x5C,  0x005C); // REVERSE SOLIDUS
        decodeTable.put(0x5D,  0x005D); // RIGHT SQUARE BRACKET
        decodeTable.put(0x5E,  0x005E); // CIRCUMFLEX ACCENT
        decodeTable.put(0x5F,  0x005F); // LOW LINE
        decodeTable.put(0x60,  0x0060); // GRAVE ACCENT
        decodeTable.put(0x61,  0x0061); // LATIN SMALL LETTER A
        decodeTable.put(0x62,  0x0062); // LATIN SMALL LETTER B
        decodeTable.put(0x63,  0x0063); // LATIN SMALL LETTER C
        decodeTable.put(0x64,  0x0064); // LATIN SMALL LETTER D
        decodeTable.put(0x65,  0x0065); // LATIN SMALL LETTER E
        decodeTable.put(0x66,  0x0066); // LATIN SMALL LETTER F
        decodeTable.put(0x67,  0x0067); // LATIN SMALL LETTER G
        decodeTable.put(0x68,  0x0068); // LATIN SMALL LETTER H
        decodeTable.put(0x69,  0x0069); // LATIN SMALL LETTER I
        decodeTable.put(0x6A,  0x006A); // LATIN SMALL LETTER J
        decodeTable.put(0x6B,  0x006B); // LATIN SMALL LETTER K
        decodeTable.put(0x6C,  0x006C); // LATIN SMALL LETTER L
        decodeTable.put(0x6D,  0x006D); // LATIN SMALL LETTER M
        decodeTable.put(0x6E,  0x006E); // LATIN SMALL LETTER N
        decodeTable.put(0x6F,  0x006F); // LATIN SMALL LETTER O
        decodeTable.put(0x70,  0x0070); // LATIN SMALL LETTER P
        decodeTable.put(0x71,  0x0071); // LATIN SMALL LETTER Q
        decodeTable.put(0x72,  0x0072); // LATIN SMALL LETTER R
        decodeTable.put(0x73,  0x0073); // LATIN SMALL LETTER S
        decodeTable.put(0x74,  0x0074); // LATIN SMALL LETTER T
        decodeTable.put(0x75,  0x0075); // LATIN SMALL LETTER U
        decodeTable.put(0x76,  0x0076); // LATIN SMALL LETTER V
        decodeTable.put(0x77,  0x0077); // LATIN SMALL LETTER W
        decodeTable.put(0x78,  0x0078); // LATIN SMALL LETTER X
        decodeTable.put(0x79,  0x0079); // LATIN SMALL LETTER Y
        decodeTable.put(0x7A,  0x007A); // LATIN SMALL LETTER Z
        decodeTable.put(0x7B,  0x007B); // LEFT CURLY BRACKET
        decodeTable.put(0x7C,  0x007C); // VERTICAL LINE
        decodeTable.put(0x7D,  0x007D); // RIGHT CURLY BRACKET
        decodeTable.put(0x7E,  0x007E); // TILDE
        decodeTable.put(0x7F,  0x007F); // DELETE

        // 0x80 - 0xFF
        decodeTable.put(0x80,  0x0391); // GREEK CAPITAL LETTER ALPHA
        // Capitals from alpha through rho sit at a fixed offset of 0x311: 0x81 + 0x311 = 0x0392.
        decodeTable.put(0x81,  0x0392); // GREEK CAPITAL LETTER BETA
        decodeTable.put(0x82,  0x0393); // GREEK CAPITAL LETTER GAMMA
        decodeTable.put(0x83,  0x0394); // GREEK CAPITAL LETTER DELTA
        decodeTable.put(0x84,  0x0395); // GREEK CAPITAL LETTER EPSILON
        decodeTable.put(0x85,  0x0396); // GREEK CAPITAL LETTER ZETA
        decodeTable.put(0x86,  0x0397); // GREEK CAPITAL LETTER ETA
        decodeTable.put(0x87,  0x0398); // GREEK CAPITAL LETTER THETA
        decodeTable.put(0x88,  0x0399); // GREEK CAPITAL LETTER IOTA
        decodeTable.put(0x89,  0x039A); // GREEK CAPITAL LETTER KAPPA
        decodeTable.put(0x8A,  0x039B); // GREEK CAPITAL LETTER LAMDA
        decodeTable.put(0x8B,  0x039C); // GREEK CAPITAL LETTER MU
        decodeTable.put(0x8C,  0x039D); // GREEK CAPITAL LETTER NU
        decodeTable.put(0x8D,  0x039E); // GREEK CAPITAL LETTER XI
        decodeTable.put(0x8E,  0x039F); // GREEK CAPITAL LETTER OMICRON
        decodeTable.put(0x8F,  0x03A0); // GREEK CAPITAL LETTER PI
        decodeTable.put(0x90,  0x03A1); // GREEK CAPITAL LETTER RHO
        // The run jumps here: 0x91 maps to 0x03A3, not 0x03A2, so the offset becomes 0x312. No
        // byte decodes to code point 0x03A2, and encoding it falls through to '?'.
        decodeTable.put(0x91,  0x03A3); // GREEK CAPITAL LETTER SIGMA
        decodeTable.put(0x92,  0x03A4); // GREEK CAPITAL LETTER TAU
        decodeTable.put(0x93,  0x03A5); // GREEK CAPITAL LETTER UPSILON
        decodeTable.put(0x94,  0x03A6); // GREEK CAPITAL LETTER PHI
        decodeTable.put(0x95,  0x03A7); // GREEK CAPITAL LETTER CHI
        decodeTable.put(0x96,  0x03A8); // GREEK CAPITAL LETTER PSI
        decodeTable.put(0x97,  0x03A9); // GREEK CAPITAL LETTER OMEGA
        // Small letters start a new run at offset 0x319 (0x98 + 0x319 = 0x03B1), which holds
        // through rho at 0xA8.
        decodeTable.put(0x98,  0x03B1); // GREEK SMALL LETTER ALPHA
        decodeTable.put(0x99,  0x03B2); // GREEK SMALL LETTER BETA
        decodeTable.put(0x9A,  0x03B3); // GREEK SMALL LETTER GAMMA
        decodeTable.put(0x9B,  0x03B4); // GREEK SMALL LETTER DELTA
        decodeTable.put(0x9C,  0x03B5); // GREEK SMALL LETTER EPSILON
        decodeTable.put(0x9D,  0x03B6); // GREEK SMALL LETTER ZETA
        decodeTable.put(0x9E,  0x03B7); // GREEK SMALL LETTER ETA
        decodeTable.put(0x9F,  0x03B8); // GREEK SMALL LETTER THETA
        decodeTable.put(0xA0,  0x03B9); // GREEK SMALL LETTER IOTA
        decodeTable.put(0xA1,  0x03BA); // GREEK SMALL LETTER KAPPA
        decodeTable.put(0xA2,  0x03BB); // GREEK SMALL LETTER LAMDA
        decodeTable.put(0xA3,  0x03BC); // GREEK SMALL LETTER MU
        decodeTable.put(0xA4,  0x03BD); // GREEK SMALL LETTER NU
        decodeTable.put(0xA5,  0x03BE); // GREEK SMALL LETTER XI
        decodeTable.put(0xA6,  0x03BF); // GREEK SMALL LETTER OMICRON
        decodeTable.put(0xA7,  0x03C0); // GREEK SMALL LETTER PI
        decodeTable.put(0xA8,  0x03C1); // GREEK SMALL LETTER RHO
        // Sigma and final sigma are in the opposite order to their code points: 0xA9 is 0x03C3 and
        // 0xAA is 0x03C2. Keep each entry as written rather than filling the range from a formula.
        decodeTable.put(0xA9,  0x03C3); // GREEK SMALL LETTER SIGMA
        decodeTable.put(0xAA,  0x03C2); // GREEK SMALL LETTER FINAL SIGMA
        // After the swapped pair the offset 0x319 applies again: 0xAB + 0x319 = 0x03C4, through
        // psi at 0xAF.
        decodeTable.put(0xAB,  0x03C4); // GREEK SMALL LETTER TAU
        decodeTable.put(0xAC,  0x03C5); // GREEK SMALL LETTER UPSILON
        decodeTable.put(0xAD,  0x03C6); // GREEK SMALL LETTER PHI
        decodeTable.put(0xAE,  0x03C7); // GREEK SMALL LETTER CHI
        decodeTable.put(0xAF,  0x03C8); // GREEK SMALL LETTER PSI
        // 0xB0 to 0xDF are shade, box drawing and block characters whose code points follow no
        // pattern, so each line has to match its byte exactly.
        decodeTable.put(0xB0,  0x2591); // LIGHT SHADE
        decodeTable.put(0xB1,  0x2592); // MEDIUM SHADE
        decodeTable.put(0xB2,  0x2593); // DARK SHADE
        decodeTable.put(0xB3,  0x2502); // BOX DRAWINGS LIGHT VERTICAL
        decodeTable.put(0xB4,  0x2524); // BOX DRAWINGS LIGHT VERTICAL AND LEFT
        decodeTable.put(0xB5,  0x2561); // BOX DRAWINGS VERTICAL SINGLE AND LEFT DOUBLE
        decodeTable.put(0xB6,  0x2562); // BOX DRAWINGS VERTICAL DOUBLE AND LEFT SINGLE
        decodeTable.put(0xB7,  0x2556); // BOX DRAWINGS DOWN DOUBLE AND LEFT SINGLE
        decodeTable.put(0xB8,  0x2555); // BOX DRAWINGS DOWN SINGLE AND LEFT DOUBLE
        decodeTable.put(0xB9,  0x2563); // BOX DRAWINGS DOUBLE VERTICAL AND LEFT
        decodeTable.put(0xBA,  0x2551); // BOX DRAWINGS DOUBLE VERTICAL
        decodeTable.put(0xBB,  0x2557); // BOX DRAWINGS DOUBLE DOWN AND LEFT
        decodeTable.put(0xBC,  0x255D); // BOX DRAWINGS DOUBLE UP AND LEFT
        decodeTable.put(0xBD,  0x255C); // BOX DRAWINGS UP DOUBLE AND LEFT SINGLE
        decodeTable.put(0xBE,  0x255B); // BOX DRAWINGS UP SINGLE AND LEFT DOUBLE
        decodeTable.put(0xBF,  0x2510); // BOX DRAWINGS LIGHT DOWN AND LEFT
        decodeTable.put(0xC0,  0x2514); // BOX DRAWINGS LIGHT UP AND RIGHT
        decodeTable.put(0xC1,  0x2534); // BOX DRAWINGS LIGHT UP AND HORIZONTAL
        decodeTable.put(0xC2,  0x252C); // BOX DRAWINGS LIGHT DOWN AND HORIZONTAL
        decodeTable.put(0xC3,  0x251C); // BOX DRAWINGS LIGHT VERTICAL AND RIGHT
        decodeTable.put(0xC4,  0x2500); // BOX DRAWINGS LIGHT HORIZONTAL
        decodeTable.put(0xC5,  0x253C); // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
        decodeTable.put(0xC6,  0x255E); // BOX DRAWINGS VERTICAL SINGLE AND RIGHT DOUBLE
        decodeTable.put(0xC7,  0x255F); // BOX DRAWINGS VERTICAL DOUBLE AND RIGHT SINGLE
        decodeTable.put(0xC8,  0x255A); // BOX DRAWINGS DOUBLE UP AND RIGHT
        decodeTable.put(0xC9,  0x2554); // BOX DRAWINGS DOUBLE DOWN AND RIGHT
        decodeTable.put(0xCA,  0x2569); // BOX DRAWINGS DOUBLE UP AND HORIZONTAL
        decodeTable.put(0xCB,  0x2566); // BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL
        decodeTable.put(0xCC,  0x2560); // BOX DRAWINGS DOUBLE VERTICAL AND RIGHT
        decodeTable.put(0xCD,  0x2550); // BOX DRAWINGS DOUBLE HORIZONTAL
        decodeTable.put(0xCE,  0x256C); // BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL
        decodeTable.put(0xCF,  0x2567); // BOX DRAWINGS UP SINGLE AND HORIZONTAL DOUBLE
        decodeTable.put(0xD0,  0x2568); // BOX DRAWINGS UP DOUBLE AND HORIZONTAL SINGLE
        decodeTable.put(0xD1,  0x2564); // BOX DRAWINGS DOWN SINGLE AND HORIZONTAL DOUBLE
        decodeTable.put(0xD2,  0x2565); // BOX DRAWINGS DOWN DOUBLE AND HORIZONTAL SINGLE
        decodeTable.put(0xD3,  0x2559); // BOX DRAWINGS UP DOUBLE AND RIGHT SINGLE
        decodeTable.put(0xD4,  0x2558); // BOX DRAWINGS UP SINGLE AND RIGHT DOUBLE
        decodeTable.put(0xD5,  0x2552); // BOX DRAWINGS DOWN SINGLE AND RIGHT DOUBLE
        decodeTable.put(0xD6,  0x2553); // BOX DRAWINGS DOWN DOUBLE AND RIGHT SINGLE
        decodeTable.put(0xD7,  0x256B); // BOX DRAWINGS VERTICAL DOUBLE AND HORIZONTAL SINGLE
        decodeTable.put(0xD8,  0x256A); // BOX DRAWINGS VERTICAL SINGLE AND HORIZONTAL DOUBLE
        decodeTable.put(0xD9,  0x2518); // BOX DRAWINGS LIGHT UP AND LEFT
        decodeTable.put(0xDA,  0x250C); // BOX DRAWINGS LIGHT DOWN AND RIGHT
        decodeTable.put(0xDB,  0x2588); // FULL BLOCK
        decodeTable.put(0xDC,  0x2584); // LOWER HALF BLOCK
        decodeTable.put(0xDD,  0x258C); // LEFT HALF BLOCK
        decodeTable.put(0xDE,  0x2590); // RIGHT HALF BLOCK
        decodeTable.put(0xDF,  0x2580); // UPPER HALF BLOCK
        // Small omega comes after the graphics block instead of following psi at 0xAF, so it
        // breaks the offset too: 0xE0 decodes to 0x03C9.
        decodeTable.put(0xE0,  0x03C9); // GREEK SMALL LETTER OMEGA
        decodeTable.put(0xE1,  0x03AC); // GREEK SMALL LETTER ALPHA WITH TONOS
        decodeTable.put(0xE2,  0x03AD); // GREEK SMALL LETTER EPSILON WITH TONOS
        decodeTable.put(0xE3,  0x03AE); // GREEK SMALL LETTER ETA WITH TONOS
        decodeTable.put(0xE4,  0x03CA); // GREEK SMALL LETTER IOTA WITH DIALYTIKA
        decodeTable.put(0xE5,  0x03AF); // GREEK SMALL LETTER IOTA WITH TONOS
        decodeTable.put(0xE6,  0x03CC); // GREEK SMALL LETTER OMICRON WITH TONOS
        decodeTable.put(0xE7,  0x03CD); // GREEK SMALL LETTER UPSILON WITH TONOS
        decodeTable.put(0xE8,  0x03CB); // GREEK SMALL LETTER UPSILON WITH DIALYTIKA
        decodeTable.put(0xE9,  0x03CE); // GREEK SMALL LETTER OMEGA WITH TONOS
        // The accented capitals at 0xEA to 0xF0 skip 0x0387, 0x038B and 0x038D, so no byte decodes
        // to those code points.
        decodeTable.put(0xEA,  0x0386); // GREEK CAPITAL LETTER ALPHA WITH TONOS
        decodeTable.put(0xEB,  0x0388); // GREEK CAPITAL LETTER EPSILON WITH TONOS
        decodeTable.put(0xEC,  0x0389); // GREEK CAPITAL LETTER ETA WITH TONOS
        decodeTable.put(0xED,  0x038A); // GREEK CAPITAL LETTER IOTA WITH TONOS
        decodeTable.put(0xEE,  0x038C); // GREEK CAPITAL LETTER OMICRON WITH TONOS
        decodeTable.put(0xEF,  0x038E); // GREEK CAPITAL LETTER UPSILON WITH TONOS
        decodeTable.put(0xF0,  0x038F); // GREEK CAPITAL LETTER OMEGA WITH TONOS
        decodeTable.put(0xF1,  0x00B1); // PLUS-MINUS SIGN
        decodeTable.put(0xF2,  0x2265); // GREATER-THAN OR EQUAL TO
        decodeTable.put(0xF3,  0x2264); // LESS-THAN OR EQUAL TO
        decodeTable.put(0xF4,  0x03AA); // GREEK CAPITAL LETTER IOTA WITH DIALYTIKA
        decodeTable.put(0xF5,  0x03AB); // GREEK CAPITAL LETTER UPSILON WITH DIALYTIKA
        decodeTable.put(0xF6,  0x00F7); // DIVISION SIGN
        decodeTable.put(0xF7,  0x2248); // ALMOST EQUAL TO
        decodeTable.put(0xF8,  0x00B0); // DEGREE SIGN
        decodeTable.put(0xF9,  0x2219); // BULLET OPERATOR
        decodeTable.put(0xFA,  0x00B7); // MIDDLE DOT
        decodeTable.put(0xFB,  0x221A); // SQUARE ROOT
        decodeTable.put(0xFC,  0x207F); // SUPERSCRIPT LATIN SMALL LETTER N
        decodeTable.put(0xFD,  0x00B2); // SUPERSCRIPT TWO
        decodeTable.put(0xFE,  0x25A0); // BLACK SQUARE
        // 0xFF maps to U+00A0. Encoding U+00A0 returns byteValue() of 255, which is -1 as a Java
        // byte. Callers that need the unsigned value must mask with 0xFF.
        decodeTable.put(0xFF,  0x00A0); // NON-BREAKING SPACE

        // Build encodeTable by swapping key and value. This only works because no two bytes decode
        // to the same char. If two did, whichever entry HashMap happens to iterate last would win,
        // and the other byte would never be produced. The loop must stay after the last
        // decodeTable.put, or later entries would be missing from encodeTable.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    public Cp737Encoding() {
        super(737);
    }

    /**
     * Converts one char to its byte. A direct hit in encodeTable wins. Otherwise the switch below
     * maps extra chars onto bytes that decode to something else, and anything left becomes '?'
     * (0x3F). A '?' in the output may therefore stand for a real question mark or for an
     * unmappable char.
     */
    @Override
    protected byte charToByte(char ch) {
        int byteVal;
        // (int) ch gives the same Integer key type the table was built with. A Character key would
        // never equal an Integer and would always miss.
        Integer val = encodeTable.get((int) ch);
        if (val != null) {
            // byteValue() keeps the low 8 bits, so 0x80 to 0xFF come back as negative bytes.
            return val.byteValue();
        } else {
            // These fallbacks are used only when encoding, and each shares its byte with another
            // char. For example, U+263A encodes to 0x01, but 0x01 decodes to U+0001, so a round
            // trip changes the text.
            switch (ch) {
                case 0x203C:
                    byteVal = 0x13;
                    break;    // DOUBLE EXCLAMATION MARK
                case 0x25C4:
                    byteVal = 0x11;
                    break;    // BLACK LEFT-POINTING POINTER
                case 0x2195:
                    byteVal = 0x12;
                    break;    // UP DOWN ARROW
                case 0x25BA:
                    byteVal = 0x10;
                    break;    // BLACK RIGHT-POINTING POINTER
                case 0x25AC:
                    byteVal = 0x16;
                    break;    // BLACK RECTANGLE
                case 0x21A8:
                    byteVal = 0x17;
                    break;    // UP DOWN ARROW WITH BASE
                case 0x2191:
                    byteVal = 0x18;
                    break;    // UPWARDS ARROW
                case 0x2193:
                    byteVal = 0x19;
                    break;    // DOWNWARDS ARROW
                case 0x2192:
                    byteVal = 0x1A;
                    break;    // RIGHTWARDS ARROW
                case 0x2190:
                    byteVal = 0x1B;
                    break;    // LEFTWARDS ARROW
                case 0x221F:
                    byteVal = 0x1C;
                    break;    // RIGHT ANGLE
                case 0x2194:
                    byteVal = 0x1D;
                    break;    // LEFT RIGHT ARROW
                case 0x25B2:
                    byteVal = 0x1E;
                    break;    // BLACK UP-POINTING TRIANGLE
                case 0x25BC:
                    byteVal = 0x1F;
                    break;    // BLACK DOWN-POINTING TRIANGLE
                case 0x25CB:
                    byteVal = 0x09;
                    break;    // WHITE CIRCLE
                case 0x25D9:
                    byteVal = 0x0A;
                    break;    // INVERSE WHITE CIRCLE
                case 0x2642:
                    byteVal = 0x0B;
                    break;    // MALE SIGN
                case 0x2640:
                    byteVal = 0x0C;
                    break;    // FEMALE SIGN
                case 0x266A:
                    byteVal = 0x0D;
                    break;    // EIGHTH NOTE
                case 0x266B:
                    byteVal = 0x0E;
                    break;    // BEAMED EIGHTH NOTES
                case 0x263C:
                    byteVal = 0x0F;
                    break;    // WHITE SUN WITH RAYS
                case 0x2665:
                    byteVal = 0x03;
                    break;    // BLACK HEART SUIT
                case 0x2666:
                    byteVal = 0x04;
                    break;    // BLACK DIAMOND SUIT
                case 0x2663:
                    byteVal = 0x05;
                    break;    // BLACK CLUB SUIT
                case 0x2660:
                    byteVal = 0x06;
                    break;    // BLACK SPADE SUIT
                case 0x2022:
                    byteVal = 0x07;
                    break;    // BULLET
                case 0x25D8:
                    byteVal = 0x08;
                    break;    // INVERSE BULLET
                case 0x263A:
                    byteVal = 0x01;
                    break;    // WHITE-SMILING-FACE
                case 0x263B:
                    byteVal = 0x02;
                    break;    // BLACK-SMILING-FACE
                // U+2302 goes to 0x7F, which decodes to DELETE (U+007F).
                case 0x2302:
                    byteVal = 0x7F;
                    break;    // HOUSE
                case 0x00A7:
                    byteVal = 0x15;
                    break;    // SECTION SIGN
                case 0x00B6:
                    byteVal = 0x14;
                    break;    // PILCROW SIGN
                // The Greek question mark becomes 0x3B, the ASCII semicolon, and decodes back as
                // U+003B.
                case 0x037E:
                    byteVal = 0x3B;
                    break;    // GREEK QUESTION MARK

                // Fullwidth forms U+FF01 to U+FF5E map to ASCII by subtracting 0xFEE0: 0xFF21 -
                // 0xFEE0 = 0x41, 'A'. Decoding returns the ASCII char, not the fullwidth one.
                case 0xFF01:
                    byteVal = 0x21;
                    break;    // FULLWIDTH EXCLAMATION MARK
                case 0xFF02:
                    byteVal = 0x22;
                    break;    // FULLWIDTH QUOTATION MARK
                case 0xFF03:
                    byteVal = 0x23;
                    break;    // FULLWIDTH NUMBER SIGN
                case 0xFF04:
                    byteVal = 0x24;
                    break;    // FULLWIDTH DOLLAR SIGN
                case 0xFF05:
                    byteVal = 0x25;
                    break;    // FULLWIDTH PERCENT SIGN
                case 0xFF06:
                    byteVal = 0x26;
                    break;    // FULLWIDTH AMPERSAND
                case 0xFF07:
                    byteVal = 0x27;
                    break;    // FULLWIDTH APOSTROPHE
                case 0xFF08:
                    byteVal = 0x28;
                    break;    // FULLWIDTH LEFT PARENTHESIS
                case 0xFF09:
                    byteVal = 0x29;
                    break;    // FULLWIDTH RIGHT PARENTHESIS
                case 0xFF0A:
                    byteVal = 0x2a;
                    break;    // FULLWIDTH ASTERISK
                case 0xFF0B:
                    byteVal = 0x2b;
                    break;    // FULLWIDTH PLUS SIGN
                case 0xFF0C:
                    byteVal = 0x2c;
                    break;    // FULLWIDTH COMMA
                case 0xFF0D:
                    byteVal = 0x2d;
                    break;    // FULLWIDTH HYPHEN-MINUS
                case 0xFF0E:
                    byteVal = 0x2e;
                    break;    // FULLWIDTH FULL STOP
                case 0xFF0F:
                    byteVal = 0x2f;
                    break;    // FULLWIDTH SOLIDUS
                case 0xFF10:
                    byteVal = 0x30;
                    break;    // FULLWIDTH DIGIT ZERO
                case 0xFF11:
                    byteVal = 0x31;
                    break;    // FULLWIDTH DIGIT ONE
                case 0xFF12:
                    byteVal = 0x32;
                    break;    // FULLWIDTH DIGIT TWO
                case 0xFF13:
                    byteVal = 0x33;
                    break;    // FULLWIDTH DIGIT THREE
                case 0xFF14:
                    byteVal = 0x34;
                    break;    // FULLWIDTH DIGIT FOUR
                case 0xFF15:
                    byteVal = 0x35;
                    break;    // FULLWIDTH DIGIT FIVE
                case 0xFF16:
                    byteVal = 0x36;
                    break;    // FULLWIDTH DIGIT SIX
                case 0xFF17:
                    byteVal = 0x37;
                    break;    // FULLWIDTH DIGIT SEVEN
                case 0xFF18:
                    byteVal = 0x38;
                    break;    // FULLWIDTH DIGIT EIGHT
                case 0xFF19:
                    byteVal = 0x39;
                    break;    // FULLWIDTH DIGIT NINE
                case 0xFF1A:
                    byteVal = 0x3a;
                    break;    // FULLWIDTH COLON
                case 0xFF1B:
                    byteVal = 0x3b;
                    break;    // FULLWIDTH SEMICOLON
                case 0xFF1C:
                    byteVal = 0x3c;
                    break;    // FULLWIDTH LESS-THAN SIGN
                case 0xFF1D:
                    byteVal = 0x3d;
                    break;    // FULLWIDTH EQUALS SIGN
                case 0xFF1E:
                    byteVal = 0x3e;
                    break;    // FULLWIDTH GREATER-THAN SIGN

                // U+FF1F has no case between the previous one and this one. It reaches the default
                // and still comes out as 0x3F, the value the subtraction would give.
                case 0xFF20:
                    byteVal = 0x40;
                    break;    // FULLWIDTH COMMERCIAL AT
                case 0xFF21:
                    byteVal = 0x41;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER A
                case 0xFF22:
                    byteVal = 0x42;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER B
                case 0xFF23:
                    byteVal = 0x43;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER C
                case 0xFF24:
                    byteVal = 0x44;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER D
                case 0xFF25:
                    byteVal = 0x45;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER E
                case 0xFF26:
                    byteVal = 0x46;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER F
                case 0xFF27:
                    byteVal = 0x47;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER G
                case 0xFF28:
                    byteVal = 0x48;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER H
                case 0xFF29:
                    byteVal = 0x49;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER I
                case 0xFF2A:
                    byteVal = 0x4a;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER J
                case 0xFF2B:
                    byteVal = 0x4b;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER K
                case 0xFF2C:
                    byteVal = 0x4c;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER L
                case 0xFF2D:
                    byteVal = 0x4d;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER M
                case 0xFF2E:
                    byteVal = 0x4e;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER N
                case 0xFF2F:
                    byteVal = 0x4f;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER O
                case 0xFF30:
                    byteVal = 0x50;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER P
                case 0xFF31:
                    byteVal = 0x51;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER Q
                case 0xFF32:
                    byteVal = 0x52;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER R
                case 0xFF33:
                    byteVal = 0x53;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER S
                case 0xFF34:
                    byteVal = 0x54;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER T
                case 0xFF35:
                    byteVal = 0x55;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER U
                case 0xFF36:
                    byteVal = 0x56;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER V
                case 0xFF37:
                    byteVal = 0x57;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER W
                case 0xFF38:
                    byteVal = 0x58;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER X
                case 0xFF39:
                    byteVal = 0x59;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER Y
                case 0xFF3A:
                    byteVal = 0x5a;
                    break;    // FULLWIDTH LATIN CAPITAL LETTER Z
                case 0xFF3B:
                    byteVal = 0x5b;
                    break;    // FULLWIDTH LEFT SQUARE BRACKET
                case 0xFF3C:
                    byteVal = 0x5c;
                    break;    // FULLWIDTH REVERSE SOLIDUS
                case 0xFF3D:
                    byteVal = 0x5d;
                    break;    // FULLWIDTH RIGHT SQUARE BRACKET
                case 0xFF3E:
                    byteVal = 0x5e;
                    break;    // FULLWIDTH CIRCUMFLEX ACCENT
                case 0xFF3F:
                    byteVal = 0x5f;
                    break;    // FULLWIDTH LOW LINE
                case 0xFF40:
                    byteVal = 0x60;
                    break;    // FULLWIDTH GRAVE ACCENT
                case 0xFF41:
                    byteVal = 0x61;
                    break;    // FULLWIDTH LATIN SMALL LETTER A
                case 0xFF42:
                    byteVal = 0x62;
                    break;    // FULLWIDTH LATIN SMALL LETTER B
                case 0xFF43:
                    byteVal = 0x63;
                    break;    // FULLWIDTH LATIN SMALL LETTER C
                case 0xFF44:
                    byteVal = 0x64;
                    break;    // FULLWIDTH LATIN SMALL LETTER D
                case 0xFF45:
                    byteVal = 0x65;
                    break;    // FULLWIDTH LATIN SMALL LETTER E
                case 0xFF46:
                    byteVal = 0x66;
                    break;    // FULLWIDTH LATIN SMALL LETTER F
                case 0xFF47:
                    byteVal = 0x67;
                    break;    // FULLWIDTH LATIN SMALL LETTER G
                case 0xFF48:
                    byteVal = 0x68;
                    break;    // FULLWIDTH LATIN SMALL LETTER H
                case 0xFF49:
                    byteVal = 0x69;
                    break;    // FULLWIDTH LATIN SMALL LETTER I
                case 0xFF4A:
                    byteVal = 0x6a;
                    break;    // FULLWIDTH LATIN SMALL LETTER J
                case 0xFF4B:
                    byteVal = 0x6b;
                    break;    // FULLWIDTH LATIN SMALL LETTER K
                case 0xFF4C:
                    byteVal = 0x6c;
                    break;    // FULLWIDTH LATIN SMALL LETTER L
                case 0xFF4D:
                    byteVal = 0x6d;
                    break;    // FULLWIDTH LATIN SMALL LETTER M
                case 0xFF4E:
                    byteVal = 0x6e;
                    break;    // FULLWIDTH LATIN SMALL LETTER N
                case 0xFF4F:
                    byteVal = 0x6f;
                    break;    // FULLWIDTH LATIN SMALL LETTER O
                case 0xFF50:
                    byteVal = 0x70;
                    break;    // FULLWIDTH LATIN SMALL LETTER P
                case 0xFF51:
                    byteVal = 0x71;
                    break;    // FULLWIDTH LATIN SMALL LETTER Q
                case 0xFF52:
                    byteVal = 0x72;
                    break;    // FULLWIDTH LATIN SMALL LETTER R
                case 0xFF53:
                    byteVal = 0x73;
                    break;    // FULLWIDTH LATIN SMALL LETTER S
                case 0xFF54:
                    byteVal = 0x74;
                    break;    // FULLWIDTH LATIN SMALL LETTER T
                case 0xFF55:
                    byteVal = 0x75;
                    break;    // FULLWIDTH LATIN SMALL LETTER U
                case 0xFF56:
                    byteVal = 0x76;
                    break;    // FULLWIDTH LATIN SMALL LETTER V
                case 0xFF57:
                    byteVal = 0x77;
                    break;    // FULLWIDTH LATIN SMALL LETTER W
                case 0xFF58:
                    byteVal = 0x78;
                    break;    // FULLWIDTH LATIN SMALL LETTER X
                case 0xFF59:
                    byteVal = 0x79;
                    break;    // FULLWIDTH LATIN SMALL LETTER Y
                case 0xFF5A:
                    byteVal = 0x7a;
                    break;    // FULLWIDTH LATIN SMALL LETTER Z
                case 0xFF5B:
                    byteVal = 0x7b;
                    break;    // FULLWIDTH LEFT CURLY BRACKET
                case 0xFF5C:
                    byteVal = 0x7c;
                    break;    // FULLWIDTH VERTICAL LINE
                case 0xFF5D:
                    byteVal = 0x7d;
                    break;    // FULLWIDTH RIGHT CURLY BRACKET
                case 0xFF5E:
                    byteVal = 0x7e;
                    break;    // FULLWIDTH TILDE

                // Everything else becomes '?'. This includes either half of a surrogate pair,
                // since chars are matched one at a time.
                default:
                    byteVal = '?';
                    break;
            }
        }
        return (byte) byteVal;
    }

    @Override
    protected char byteToChar(byte value) {
        // value & 0xFF turns the signed byte into 0 to 255 before the lookup: (byte) 0x80 is -128,
        // and -128 & 0xFF = 128, which decodes to 0x0391. Without the mask, every byte from 0x80
        // up would miss, get() would return null and intValue() would throw NullPointerException.
        // With it, every key from 0 to 255 is present.
        return (char) decodeTable.get(value & 0xFF).intValue();
    }
}
