package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a single-byte encoding for code page 28594. Decoding is total over all 256 byte values.
 * Encoding maps each char to exactly one byte, using the table where a byte exists and a
 * near-ASCII fallback or '?' otherwise.
 */
public class CodePage28594Encoding extends SingleByteEncoding2 {
    /**
     * Both maps are static and shared by every instance. They are filled once during class
     * initialisation and only read afterwards, so all instances see the same fixed 256-entry
     * mapping.
     */
    static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
    /**
     * This table is the inverse of decodeTable, keyed by char and holding the byte value as an int
     * from 0 to 255. It is filled only by the loop at the end of the static block.
     */
    static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();
    static {
        // Bytes 0x00 to 0x9f decode to the char with the same number, so ASCII and the C1 control
        // range pass through unchanged in both directions.
        decodeTable.put(0x0000, 0x0000); // <control>
        decodeTable.put(0x0001, 0x0001); // <control>
        decodeTable.put(0x0002, 0x0002); // <control>
        decodeTable.put(0x0003, 0x0003); // <control>
        decodeTable.put(0x0004, 0x0004); // <control>
        decodeTable.put(0x0005, 0x0005); // <control>
        decodeTable.put(0x0006, 0x0006); // <control>
        decodeTable.put(0x0007, 0x0007); // <control>
        decodeTable.put(0x0008, 0x0008); // <control>
        decodeTable.put(0x0009, 0x0009); // <control>
        decodeTable.put(0x000a, 0x000a); // <control>
        decodeTable.put(0x000b, 0x000b); // <control>
        decodeTable.put(0x000c, 0x000c); // <control>
        decodeTable.put(0x000d, 0x000d); // <control>
        decodeTable.put(0x000e, 0x000e); // <control>
        decodeTable.put(0x000f, 0x000f); // <control>
        decodeTable.put(0x0010, 0x0010); // <control>
        decodeTable.put(0x0011, 0x0011); // <control>
        decodeTable.put(0x0012, 0x0012); // <control>
        decodeTable.put(0x0013, 0x0013); // <control>
        decodeTable.put(0x0014, 0x0014); // <control>
        decodeTable.put(0x0015, 0x0015); // <control>
        decodeTable.put(0x0016, 0x0016); // <control>
        decodeTable.put(0x0017, 0x0017); // <control>
        decodeTable.put(0x0018, 0x0018); // <control>
        decodeTable.put(0x0019, 0x0019); // <control>
        decodeTable.put(0x001a, 0x001a); // <control>
        decodeTable.put(0x001b, 0x001b); // <control>
        decodeTable.put(0x001c, 0x001c); // <control>
        decodeTable.put(0x001d, 0x001d); // <control>
        decodeTable.put(0x001e, 0x001e); // <control>
        decodeTable.put(0x001f, 0x001f); // <control>
        decodeTable.put(0x0020, 0x0020); // SPACE
        decodeTable.put(0x0021, 0x0021); // EXCLAMATION MARK
        decodeTable.put(0x0022, 0x0022); // QUOTATION MARK
        decodeTable.put(0x0023, 0x0023); // NUMBER SIGN
        decodeTable.put(0x0024, 0x0024); // DOLLAR SIGN
        decodeTable.put(0x0025, 0x0025); // PERCENT SIGN
        decodeTable.put(0x0026, 0x0026); // AMPERSAND
        decodeTable.put(0x0027, 0x0027); // APOSTROPHE
        decodeTable.put(0x0028, 0x0028); // LEFT PARENTHESIS
        decodeTable.put(0x0029, 0x0029); // RIGHT PARENTHESIS
        decodeTable.put(0x002a, 0x002a); // ASTERISK
        decodeTable.put(0x002b, 0x002b); // PLUS SIGN
        decodeTable.put(0x002c, 0x002c); // COMMA
        decodeTable.put(0x002d, 0x002d); // HYPHEN-MINUS
        decodeTable.put(0x002e, 0x002e); // FULL STOP
        decodeTable.put(0x002f, 0x002f); // SOLIDUS
        decodeTable.put(0x0030, 0x0030); // DIGIT ZERO
        decodeTable.put(0x0031, 0x0031); // DIGIT ONE
        decodeTable.put(0x0032, 0x0032); // DIGIT TWO
        decodeTable.put(0x0033, 0x0033); // DIGIT THREE
        decodeTable.put(0x0034, 0x0034); // DIGIT FOUR
        decodeTable.put(0x0035, 0x0035); // DIGIT FIVE
        decodeTable.put(0x0036, 0x0036); // DIGIT SIX
        decodeTable.put(0x0037, 0x0037); // DIGIT SEVEN
        decodeTable.put(0x0038, 0x0038); // DIGIT EIGHT
        decodeTable.put(0x0039, 0x0039); // DIGIT NINE
        decodeTable.put(0x003a, 0x003a); // COLON
        decodeTable.put(0x003b, 0x003b); // SEMICOLON
        decodeTable.put(0x003c, 0x003c); // LESS-THAN SIGN
        decodeTable.put(0x003d, 0x003d); // EQUALS SIGN
        decodeTable.put(0x003e, 0x003e); // GREATER-THAN SIGN
        decodeTable.put(0x003f, 0x003f); // QUESTION MARK
        decodeTable.put(0x0040, 0x0040); // COMMERCIAL AT
        decodeTable.put(0x0041, 0x0041); // LATIN CAPITAL LETTER A
        decodeTable.put(0x0042, 0x0042); // LATIN CAPITAL LETTER B
        decodeTable.put(0x0043, 0x0043); // LATIN CAPITAL LETTER C
        decodeTable.put(0x0044, 0x0044); // LATIN CAPITAL LETTER D
        decodeTable.put(0x0045, 0x0045); // LATIN CAPITAL LETTER E
        decodeTable.put(0x0046, 0x0046); // LATIN CAPITAL LETTER F
        decodeTable.put(0x0047, 0x0047); // LATIN CAPITAL LETTER G
        decodeTable.put(0x0048, 0x0048); // LATIN CAPITAL LETTER H
        decodeTable.put(0x0049, 0x0049); // LATIN CAPITAL LETTER I
        decodeTable.put(0x004a, 0x004a); // LATIN CAPITAL LETTER J
        decodeTable.put(0x004b, 0x004b); // LATIN CAPITAL LETTER K
        decodeTable.put(0x004c, 0x004c); // LATIN CAPITAL LETTER L
        decodeTable.put(0x004d, 0x004d); // LATIN CAPITAL LETTER M
        decodeTable.put(0x004e, 0x004e); // LATIN CAPITAL LETTER N
        decodeTable.put(0x004f, 0x004f); // LATIN CAPITAL LETTER O
        decodeTable.put(0x0050, 0x0050); // LATIN CAPITAL LETTER P
        decodeTable.put(0x0051, 0x0051); // LATIN CAPITAL LETTER Q
        decodeTable.put(0x0052, 0x0052); // LATIN CAPITAL LETTER R
        decodeTable.put(0x0053, 0x0053); // LATIN CAPITAL LETTER S
        decodeTable.put(0x0054, 0x0054); // LATIN CAPITAL LETTER T
        decodeTable.put(0x0055, 0x0055); // LATIN CAPITAL LETTER U
        decodeTable.put(0x0056, 0x0056); // LATIN CAPITAL LETTER V
        decodeTable.put(0x0057, 0x0057); // LATIN CAPITAL LETTER W
        decodeTable.put(0x0058, 0x0058); // LATIN CAPITAL LETTER X
        decodeTable.put(0x0059, 0x0059); // LATIN CAPITAL LETTER Y
        decodeTable.put(0x005a, 0x005a); // LATIN CAPITAL LETTER Z
        decodeTable.put(0x005b, 0x005b); // LEFT SQUARE BRACKET
        decodeTable.put(0x005c, 0x005c); // REVERSE SOLIDUS
        decodeTable.put(0x005d, 0x005d); // RIGHT SQUARE BRACKET
        decodeTable.put(0x005e, 0x005e); // CIRCUMFLEX ACCENT
        decodeTable.put(0x005f, 0x005f); // LOW LINE
        decodeTable.put(0x0060, 0x0060); // GRAVE ACCENT
        decodeTable.put(0x0061, 0x0061); // LATIN SMALL LETTER A
        decodeTable.put(0x0062, 0x0062); // LATIN SMALL LETTER B
        decodeTable.put(0x0063, 0x0063); // LATIN SMALL LETTER C
        decodeTable.put(0x0064, 0x0064); // LATIN SMALL LETTER D
        decodeTable.put(0x0065, 0x0065); // LATIN SMALL LETTER E
        decodeTable.put(0x0066, 0x0066); // LATIN SMALL LETTER F
        decodeTable.put(0x0067, 0x0067); // LATIN SMALL LETTER G
        decodeTable.put(0x0068, 0x0068); // LATIN SMALL LETTER H
        decodeTable.put(0x0069, 0x0069); // LATIN SMALL LETTER I
        decodeTable.put(0x006a, 0x006a); // LATIN SMALL LETTER J
        decodeTable.put(0x006b, 0x006b); // LATIN SMALL LETTER K
        decodeTable.put(0x006c, 0x006c); // LATIN SMALL LETTER L
        decodeTable.put(0x006d, 0x006d); // LATIN SMALL LETTER M
        decodeTable.put(0x006e, 0x006e); // LATIN SMALL LETTER N
        decodeTable.put(0x006f, 0x006f); // LATIN SMALL LETTER O
        decodeTable.put(0x0070, 0x0070); // LATIN SMALL LETTER P
        decodeTable.put(0x0071, 0x0071); // LATIN SMALL LETTER Q
        decodeTable.put(0x0072, 0x0072); // LATIN SMALL LETTER R
        decodeTable.put(0x0073, 0x0073); // LATIN SMALL LETTER S
        decodeTable.put(0x0074, 0x0074); // LATIN SMALL LETTER T
        decodeTable.put(0x0075, 0x0075); // LATIN SMALL LETTER U
        decodeTable.put(0x0076, 0x0076); // LATIN SMALL LETTER V
        decodeTable.put(0x0077, 0x0077); // LATIN SMALL LETTER W
        decodeTable.put(0x0078, 0x0078); // LATIN SMALL LETTER X
        decodeTable.put(0x0079, 0x0079); // LATIN SMALL LETTER Y
        decodeTable.put(0x007a, 0x007a); // LATIN SMALL LETTER Z
        decodeTable.put(0x007b, 0x007b); // LEFT CURLY BRACKET
        decodeTable.put(0x007c, 0x007c); // VERTICAL LINE
        decodeTable.put(0x007d, 0x007d); // RIGHT CURLY BRACKET
        decodeTable.put(0x007e, 0x007e); // TILDE
        decodeTable.put(0x007f, 0x007f); // <control>
        decodeTable.put(0x0080, 0x0080); // <control>
        decodeTable.put(0x0081, 0x0081); // <control>
        decodeTable.put(0x0082, 0x0082); // <control>
        decodeTable.put(0x0083, 0x0083); // <control>
        decodeTable.put(0x0084, 0x0084); // <control>
        decodeTable.put(0x0085, 0x0085); // <control>
        decodeTable.put(0x0086, 0x0086); // <control>
        decodeTable.put(0x0087, 0x0087); // <control>
        decodeTable.put(0x0088, 0x0088); // <control>
        decodeTable.put(0x0089, 0x0089); // <control>
        decodeTable.put(0x008a, 0x008a); // <control>
        decodeTable.put(0x008b, 0x008b); // <control>
        decodeTable.put(0x008c, 0x008c); // <control>
        decodeTable.put(0x008d, 0x008d); // <control>
        decodeTable.put(0x008e, 0x008e); // <control>
        decodeTable.put(0x008f, 0x008f); // <control>
        decodeTable.put(0x0090, 0x0090); // <control>
        decodeTable.put(0x0091, 0x0091); // <control>
        decodeTable.put(0x0092, 0x0092); // <control>
        decodeTable.put(0x0093, 0x0093); // <control>
        decodeTable.put(0x0094, 0x0094); // <control>
        decodeTable.put(0x0095, 0x0095); // <control>
        decodeTable.put(0x0096, 0x0096); // <control>
        decodeTable.put(0x0097, 0x0097); // <control>
        decodeTable.put(0x0098, 0x0098); // <control>
        decodeTable.put(0x0099, 0x0099); // <control>
        decodeTable.put(0x009a, 0x009a); // <control>
        decodeTable.put(0x009b, 0x009b); // <control>
        decodeTable.put(0x009c, 0x009c); // <control>
        decodeTable.put(0x009d, 0x009d); // <control>
        decodeTable.put(0x009e, 0x009e); // <control>
        decodeTable.put(0x009f, 0x009f); // <control>
        // From 0xa0 up, the byte and the char stop being equal for many entries. Only the entries
        // whose value differs from their key change what a byte means compared with a plain
        // Latin-1 reading, for example 0xa1 gives 0x0104 rather than 0x00a1.
        decodeTable.put(0x00a0, 0x00a0); // NO-BREAK SPACE
        decodeTable.put(0x00a1, 0x0104); // LATIN CAPITAL LETTER A WITH OGONEK
        decodeTable.put(0x00a2, 0x0138); // LATIN SMALL LETTER KRA
        decodeTable.put(0x00a3, 0x0156); // LATIN CAPITAL LETTER R WITH CEDILLA
        decodeTable.put(0x00a4, 0x00a4); // CURRENCY SIGN
        decodeTable.put(0x00a5, 0x0128); // LATIN CAPITAL LETTER I WITH TILDE
        decodeTable.put(0x00a6, 0x013b); // LATIN CAPITAL LETTER L WITH CEDILLA
        decodeTable.put(0x00a7, 0x00a7); // SECTION SIGN
        decodeTable.put(0x00a8, 0x00a8); // DIAERESIS
        decodeTable.put(0x00a9, 0x0160); // LATIN CAPITAL LETTER S WITH CARON
        decodeTable.put(0x00aa, 0x0112); // LATIN CAPITAL LETTER E WITH MACRON
        decodeTable.put(0x00ab, 0x0122); // LATIN CAPITAL LETTER G WITH CEDILLA
        decodeTable.put(0x00ac, 0x0166); // LATIN CAPITAL LETTER T WITH STROKE
        decodeTable.put(0x00ad, 0x00ad); // SOFT HYPHEN
        decodeTable.put(0x00ae, 0x017d); // LATIN CAPITAL LETTER Z WITH CARON
        decodeTable.put(0x00af, 0x00af); // MACRON
        decodeTable.put(0x00b0, 0x00b0); // DEGREE SIGN
        decodeTable.put(0x00b1, 0x0105); // LATIN SMALL LETTER A WITH OGONEK
        // Bytes 0xb2, 0xb7 and 0xff decode to spacing diacritics outside Latin-1, so those chars
        // encode back only through this table.
        decodeTable.put(0x00b2, 0x02db); // OGONEK
        decodeTable.put(0x00b3, 0x0157); // LATIN SMALL LETTER R WITH CEDILLA
        decodeTable.put(0x00b4, 0x00b4); // ACUTE ACCENT
        decodeTable.put(0x00b5, 0x0129); // LATIN SMALL LETTER I WITH TILDE
        decodeTable.put(0x00b6, 0x013c); // LATIN SMALL LETTER L WITH CEDILLA
        decodeTable.put(0x00b7, 0x02c7); // CARON
        decodeTable.put(0x00b8, 0x00b8); // CEDILLA
        decodeTable.put(0x00b9, 0x0161); // LATIN SMALL LETTER S WITH CARON
        decodeTable.put(0x00ba, 0x0113); // LATIN SMALL LETTER E WITH MACRON
        decodeTable.put(0x00bb, 0x0123); // LATIN SMALL LETTER G WITH CEDILLA
        decodeTable.put(0x00bc, 0x0167); // LATIN SMALL LETTER T WITH STROKE
        decodeTable.put(0x00bd, 0x014a); // LATIN CAPITAL LETTER ENG
        decodeTable.put(0x00be, 0x017e); // LATIN SMALL LETTER Z WITH CARON
        decodeTable.put(0x00bf, 0x014b); // LATIN SMALL LETTER ENG
        decodeTable.put(0x00c0, 0x0100); // LATIN CAPITAL LETTER A WITH MACRON
        decodeTable.put(0x00c1, 0x00c1); // LATIN CAPITAL LETTER A WITH ACUTE
        decodeTable.put(0x00c2, 0x00c2); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
        decodeTable.put(0x00c3, 0x00c3); // LATIN CAPITAL LETTER A WITH TILDE
        decodeTable.put(0x00c4, 0x00c4); // LATIN CAPITAL LETTER A WITH DIAERESIS
        decodeTable.put(0x00c5, 0x00c5); // LATIN CAPITAL LETTER A WITH RING ABOVE
        decodeTable.put(0x00c6, 0x00c6); // LATIN CAPITAL LETTER AE
        decodeTable.put(0x00c7, 0x012e); // LATIN CAPITAL LETTER I WITH OGONEK
        decodeTable.put(0x00c8, 0x010c); // LATIN CAPITAL LETTER C WITH CARON
        decodeTable.put(0x00c9, 0x00c9); // LATIN CAPITAL LETTER E WITH ACUTE
        decodeTable.put(0x00ca, 0x0118); // LATIN CAPITAL LETTER E WITH OGONEK
        decodeTable.put(0x00cb, 0x00cb); // LATIN CAPITAL LETTER E WITH DIAERESIS
        decodeTable.put(0x00cc, 0x0116); // LATIN CAPITAL LETTER E WITH DOT ABOVE
        decodeTable.put(0x00cd, 0x00cd); // LATIN CAPITAL LETTER I WITH ACUTE
        decodeTable.put(0x00ce, 0x00ce); // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
        decodeTable.put(0x00cf, 0x012a); // LATIN CAPITAL LETTER I WITH MACRON
        decodeTable.put(0x00d0, 0x0110); // LATIN CAPITAL LETTER D WITH STROKE
        decodeTable.put(0x00d1, 0x0145); // LATIN CAPITAL LETTER N WITH CEDILLA
        decodeTable.put(0x00d2, 0x014c); // LATIN CAPITAL LETTER O WITH MACRON
        decodeTable.put(0x00d3, 0x0136); // LATIN CAPITAL LETTER K WITH CEDILLA
        decodeTable.put(0x00d4, 0x00d4); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
        decodeTable.put(0x00d5, 0x00d5); // LATIN CAPITAL LETTER O WITH TILDE
        decodeTable.put(0x00d6, 0x00d6); // LATIN CAPITAL LETTER O WITH DIAERESIS
        decodeTable.put(0x00d7, 0x00d7); // MULTIPLICATION SIGN
        decodeTable.put(0x00d8, 0x00d8); // LATIN CAPITAL LETTER O WITH STROKE
        decodeTable.put(0x00d9, 0x0172); // LATIN CAPITAL LETTER U WITH OGONEK
        decodeTable.put(0x00da, 0x00da); // LATIN CAPITAL LETTER U WITH ACUTE
        decodeTable.put(0x00db, 0x00db); // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
        decodeTable.put(0x00dc, 0x00dc); // LATIN CAPITAL LETTER U WITH DIAERESIS
        decodeTable.put(0x00dd, 0x0168); // LATIN CAPITAL LETTER U WITH TILDE
        decodeTable.put(0x00de, 0x016a); // LATIN CAPITAL LETTER U WITH MACRON
        decodeTable.put(0x00df, 0x00df); // LATIN SMALL LETTER SHARP S
        decodeTable.put(0x00e0, 0x0101); // LATIN SMALL LETTER A WITH MACRON
        decodeTable.put(0x00e1, 0x00e1); // LATIN SMALL LETTER A WITH ACUTE
        decodeTable.put(0x00e2, 0x00e2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
        decodeTable.put(0x00e3, 0x00e3); // LATIN SMALL LETTER A WITH TILDE
        decodeTable.put(0x00e4, 0x00e4); // LATIN SMALL LETTER A WITH DIAERESIS
        decodeTable.put(0x00e5, 0x00e5); // LATIN SMALL LETTER A WITH RING ABOVE
        decodeTable.put(0x00e6, 0x00e6); // LATIN SMALL LETTER AE
        decodeTable.put(0x00e7, 0x012f); // LATIN SMALL LETTER I WITH OGONEK
        decodeTable.put(0x00e8, 0x010d); // LATIN SMALL LETTER C WITH CARON
        decodeTable.put(0x00e9, 0x00e9); // LATIN SMALL LETTER E WITH ACUTE
        decodeTable.put(0x00ea, 0x0119); // LATIN SMALL LETTER E WITH OGONEK
        decodeTable.put(0x00eb, 0x00eb); // LATIN SMALL LETTER E WITH DIAERESIS
        decodeTable.put(0x00ec, 0x0117); // LATIN SMALL LETTER E WITH DOT ABOVE
        decodeTable.put(0x00ed, 0x00ed); // LATIN SMALL LETTER I WITH ACUTE
        decodeTable.put(0x00ee, 0x00ee); // LATIN SMALL LETTER I WITH CIRCUMFLEX
        decodeTable.put(0x00ef, 0x012b); // LATIN SMALL LETTER I WITH MACRON
        decodeTable.put(0x00f0, 0x0111); // LATIN SMALL LETTER D WITH STROKE
        decodeTable.put(0x00f1, 0x0146); // LATIN SMALL LETTER N WITH CEDILLA
        decodeTable.put(0x00f2, 0x014d); // LATIN SMALL LETTER O WITH MACRON
        decodeTable.put(0x00f3, 0x0137); // LATIN SMALL LETTER K WITH CEDILLA
        decodeTable.put(0x00f4, 0x00f4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
        decodeTable.put(0x00f5, 0x00f5); // LATIN SMALL LETTER O WITH TILDE
        decodeTable.put(0x00f6, 0x00f6); // LATIN SMALL LETTER O WITH DIAERESIS
        decodeTable.put(0x00f7, 0x00f7); // DIVISION SIGN
        decodeTable.put(0x00f8, 0x00f8); // LATIN SMALL LETTER O WITH STROKE
        decodeTable.put(0x00f9, 0x0173); // LATIN SMALL LETTER U WITH OGONEK
        decodeTable.put(0x00fa, 0x00fa); // LATIN SMALL LETTER U WITH ACUTE
        decodeTable.put(0x00fb, 0x00fb); // LATIN SMALL LETTER U WITH CIRCUMFLEX
        decodeTable.put(0x00fc, 0x00fc); // LATIN SMALL LETTER U WITH DIAERESIS
        decodeTable.put(0x00fd, 0x0169); // LATIN SMALL LETTER U WITH TILDE
        decodeTable.put(0x00fe, 0x016b); // LATIN SMALL LETTER U WITH MACRON
        // This is the last entry. After it, the table has exactly one key for every byte value
        // from 0x00 to 0xff, which the decoder relies on.
        decodeTable.put(0x00ff, 0x02d9); // DOT ABOVE
        // This builds the encoder as the exact inverse of the decoder, so it must run after every
        // decodeTable entry is added. No two bytes decode to the same char, so the inversion keeps
        // all 256 pairs and encoding a decoded char always gives back its original byte. Editing
        // one table without the other would break that round trip.
        for (Map.Entry<Integer, Integer> item : decodeTable.entrySet()) {
            encodeTable.put(item.getValue(), item.getKey());
        }
    }

    /**
     * The constructor takes no arguments, and every instance shares the static tables above.
     */
    public CodePage28594Encoding() {
        // The code page number passed to the superclass matches the number in this class's name.
        super(28594);
    }

    @Override
    protected byte CharToByte(char ch) {
        // The reverse table is checked first, so the fallback switch below is reached only for
        // chars that have no byte of their own in this code page. A char that appears both in the
        // table and in the switch would always take its table byte.
        if (this.encodeTable.containsKey((int)ch))
            return this.encodeTable.get((int)ch).byteValue();

        // Unmapped characters fall back to a similar ASCII character, otherwise '?'
        switch (ch)
        {
            // Every fallback target is a 7-bit ASCII byte, so these chars do not survive a round
            // trip. For example, 0x0106 encodes to 0x43 and decodes back as 'C'. A new case must
            // not return a byte above 0x7f, because the int constant would no longer fit a byte
            // without an explicit cast.
            case 0x00a1: return 0x0021;
            case 0x00a2: return 0x0063;
            case 0x00a5: return 0x0059;
            case 0x00a6: return 0x007c;
            case 0x00a9: return 0x0043;
            case 0x00aa: return 0x0061;
            case 0x00ab: return 0x003c;
            case 0x00ae: return 0x0052;
            case 0x00b2: return 0x0032;
            case 0x00b3: return 0x0033;
            case 0x00b7: return 0x002e;
            case 0x00b9: return 0x0031;
            case 0x00ba: return 0x006f;
            case 0x00bb: return 0x003e;
            // These Latin-1 chars have no byte in this code page, because their byte is used for
            // another letter. They fall back to a plain ASCII letter. For example, 0x00c0 encodes
            // to 0x41, while byte 0xc0 decodes to 0x0100.
            case 0x00c0: return 0x0041;
            case 0x00c7: return 0x0043;
            case 0x00c8: return 0x0045;
            case 0x00ca: return 0x0045;
            case 0x00cc: return 0x0049;
            case 0x00cf: return 0x0049;
            case 0x00d0: return 0x0044;
            case 0x00d1: return 0x004e;
            case 0x00d2: return 0x004f;
            case 0x00d3: return 0x004f;
            case 0x00d9: return 0x0055;
            case 0x00dd: return 0x0059;
            case 0x00e0: return 0x0061;
            case 0x00e7: return 0x0063;
            case 0x00e8: return 0x0065;
            case 0x00ea: return 0x0065;
            case 0x00ec: return 0x0069;
            case 0x00ef: return 0x0069;
            case 0x00f1: return 0x006e;
            case 0x00f2: return 0x006f;
            case 0x00f3: return 0x006f;
            case 0x00f9: return 0x0075;
            case 0x00fd: return 0x0079;
            case 0x00ff: return 0x0079;
            // Latin Extended-A letters that this code page cannot hold lose their accent and keep
            // their case. For example, 0x0102 becomes 'A' and 0x0103 becomes 'a'.
            case 0x0102: return 0x0041;
            case 0x0103: return 0x0061;
            case 0x0106: return 0x0043;
            case 0x0107: return 0x0063;
            case 0x0108: return 0x0043;
            case 0x0109: return 0x0063;
            case 0x010a: return 0x0043;
            case 0x010b: return 0x0063;
            case 0x010e: return 0x0044;
            case 0x010f: return 0x0064;
            case 0x0114: return 0x0045;
            case 0x0115: return 0x0065;
            case 0x011a: return 0x0045;
            case 0x011b: return 0x0065;
            case 0x011c: return 0x0047;
            case 0x011d: return 0x0067;
            case 0x011e: return 0x0047;
            case 0x011f: return 0x0067;
            case 0x0120: return 0x0047;
            case 0x0121: return 0x0067;
            case 0x0124: return 0x0048;
            case 0x0125: return 0x0068;
            case 0x0126: return 0x0048;
            case 0x0127: return 0x0068;
            case 0x012c: return 0x0049;
            case 0x012d: return 0x0069;
            case 0x0130: return 0x0049;
            case 0x0131: return 0x0069;
            case 0x0134: return 0x004a;
            case 0x0135: return 0x006a;
            case 0x0139: return 0x004c;
            case 0x013a: return 0x006c;
            case 0x013d: return 0x004c;
            case 0x013e: return 0x006c;
            case 0x0141: return 0x004c;
            case 0x0142: return 0x006c;
            case 0x0143: return 0x004e;
            case 0x0144: return 0x006e;
            case 0x0147: return 0x004e;
            case 0x0148: return 0x006e;
            case 0x014e: return 0x004f;
            case 0x014f: return 0x006f;
            case 0x0150: return 0x004f;
            case 0x0151: return 0x006f;
            case 0x0152: return 0x004f;
            case 0x0153: return 0x006f;
            case 0x0154: return 0x0052;
            case 0x0155: return 0x0072;
            case 0x0158: return 0x0052;
            case 0x0159: return 0x0072;
            case 0x015a: return 0x0053;
            case 0x015b: return 0x0073;
            case 0x015c: return 0x0053;
            case 0x015d: return 0x0073;
            case 0x015e: return 0x0053;
            case 0x015f: return 0x0073;
            case 0x0162: return 0x0054;
            case 0x0163: return 0x0074;
            case 0x0164: return 0x0054;
            case 0x0165: return 0x0074;
            case 0x016c: return 0x0055;
            case 0x016d: return 0x0075;
            case 0x016e: return 0x0055;
            case 0x016f: return 0x0075;
            case 0x0170: return 0x0055;
            case 0x0171: return 0x0075;
            case 0x0174: return 0x0057;
            case 0x0175: return 0x0077;
            case 0x0176: return 0x0059;
            case 0x0177: return 0x0079;
            case 0x0178: return 0x0059;
            case 0x0179: return 0x005a;
            case 0x017a: return 0x007a;
            case 0x017b: return 0x005a;
            case 0x017c: return 0x007a;
            // The extended Latin letters from 0x0180 up fall back to their base ASCII letter,
            // keeping the case where one exists. For example, 0x01d3 becomes 'U' and 0x01d4
            // becomes 'u'.
            case 0x0180: return 0x0062;
            case 0x0189: return 0x0044;
            case 0x0191: return 0x0046;
            case 0x0192: return 0x0066;
            case 0x0197: return 0x0049;
            case 0x019a: return 0x006c;
            case 0x019f: return 0x004f;
            case 0x01a0: return 0x004f;
            case 0x01a1: return 0x006f;
            case 0x01ab: return 0x0074;
            case 0x01ae: return 0x0054;
            case 0x01af: return 0x0055;
            case 0x01b0: return 0x0075;
            case 0x01b6: return 0x007a;
            case 0x01cd: return 0x0041;
            case 0x01ce: return 0x0061;
            case 0x01cf: return 0x0049;
            case 0x01d0: return 0x0069;
            case 0x01d1: return 0x004f;
            case 0x01d2: return 0x006f;
            case 0x01d3: return 0x0055;
            case 0x01d4: return 0x0075;
            case 0x01d5: return 0x0055;
            case 0x01d6: return 0x0075;
            case 0x01d7: return 0x0055;
            case 0x01d8: return 0x0075;
            case 0x01d9: return 0x0055;
            case 0x01da: return 0x0075;
            case 0x01db: return 0x0055;
            case 0x01dc: return 0x0075;
            case 0x01de: return 0x0041;
            case 0x01df: return 0x0061;
            case 0x01e4: return 0x0047;
            case 0x01e5: return 0x0067;
            case 0x01e6: return 0x0047;
            case 0x01e7: return 0x0067;
            case 0x01e8: return 0x004b;
            case 0x01e9: return 0x006b;
            case 0x01ea: return 0x004f;
            case 0x01eb: return 0x006f;
            case 0x01ec: return 0x004f;
            case 0x01ed: return 0x006f;
            case 0x01f0: return 0x006a;
            case 0x0261: return 0x0067;
            // The modifier letters and combining marks here fall back to the closest ASCII
            // punctuation. A combining mark therefore becomes a standalone character after its
            // base letter.
            case 0x02b9: return 0x0027;
            case 0x02ba: return 0x0022;
            case 0x02bc: return 0x0027;
            case 0x02c4: return 0x005e;
            case 0x02c6: return 0x005e;
            case 0x02c8: return 0x0027;
            case 0x02cb: return 0x0060;
            case 0x02cd: return 0x005f;
            case 0x02dc: return 0x007e;
            case 0x0300: return 0x0060;
            case 0x0302: return 0x005e;
            case 0x0303: return 0x007e;
            case 0x030e: return 0x0022;
            case 0x0331: return 0x005f;
            case 0x0332: return 0x005f;
            // The spaced variants between 0x2000 and 0x2006 all collapse to a plain space, so
            // their width is lost on encoding.
            case 0x2000: return 0x0020;
            case 0x2001: return 0x0020;
            case 0x2002: return 0x0020;
            case 0x2003: return 0x0020;
            case 0x2004: return 0x0020;
            case 0x2005: return 0x0020;
            case 0x2006: return 0x0020;
            // The dash, quote, bullet and ellipsis forms below are reduced to one ASCII byte each.
            // An ellipsis becomes a single '.', not three, so the encoded length stays at one byte
            // per char.
            case 0x2010: return 0x002d;
            case 0x2011: return 0x002d;
            case 0x2013: return 0x002d;
            case 0x2014: return 0x002d;
            case 0x2018: return 0x0027;
            case 0x2019: return 0x0027;
            case 0x201a: return 0x002c;
            case 0x201c: return 0x0022;
            case 0x201d: return 0x0022;
            case 0x201e: return 0x0022;
            case 0x2022: return 0x002e;
            case 0x2026: return 0x002e;
            case 0x2032: return 0x0027;
            case 0x2035: return 0x0060;
            case 0x2039: return 0x003c;
            case 0x203a: return 0x003e;
            // The trademark sign collapses to the single letter 'T', not to two letters, so the
            // output stays at one byte per char.
            case 0x2122: return 0x0054;
            // The fullwidth block maps by a fixed offset of 0xfee0 onto ASCII, for example 0xff21
            // minus 0xfee0 gives 0x41. 0xff1f is absent, so it falls through to the default, which
            // is the same byte 0x3f.
            case 0xff01: return 0x0021;
            case 0xff02: return 0x0022;
            case 0xff03: return 0x0023;
            case 0xff04: return 0x0024;
            case 0xff05: return 0x0025;
            case 0xff06: return 0x0026;
            case 0xff07: return 0x0027;
            case 0xff08: return 0x0028;
            case 0xff09: return 0x0029;
            case 0xff0a: return 0x002a;
            case 0xff0b: return 0x002b;
            case 0xff0c: return 0x002c;
            case 0xff0d: return 0x002d;
            case 0xff0e: return 0x002e;
            case 0xff0f: return 0x002f;
            case 0xff10: return 0x0030;
            case 0xff11: return 0x0031;
            case 0xff12: return 0x0032;
            case 0xff13: return 0x0033;
            case 0xff14: return 0x0034;
            case 0xff15: return 0x0035;
            case 0xff16: return 0x0036;
            case 0xff17: return 0x0037;
            case 0xff18: return 0x0038;
            case 0xff19: return 0x0039;
            case 0xff1a: return 0x003a;
            case 0xff1b: return 0x003b;
            case 0xff1c: return 0x003c;
            case 0xff1d: return 0x003d;
            case 0xff1e: return 0x003e;
            case 0xff20: return 0x0040;
            case 0xff21: return 0x0041;
            case 0xff22: return 0x0042;
            case 0xff23: return 0x0043;
            case 0xff24: return 0x0044;
            case 0xff25: return 0x0045;
            case 0xff26: return 0x0046;
            case 0xff27: return 0x0047;
            case 0xff28: return 0x0048;
            case 0xff29: return 0x0049;
            case 0xff2a: return 0x004a;
            case 0xff2b: return 0x004b;
            case 0xff2c: return 0x004c;
            case 0xff2d: return 0x004d;
            case 0xff2e: return 0x004e;
            case 0xff2f: return 0x004f;
            case 0xff30: return 0x0050;
            case 0xff31: return 0x0051;
            case 0xff32: return 0x0052;
            case 0xff33: return 0x0053;
            case 0xff34: return 0x0054;
            case 0xff35: return 0x0055;
            case 0xff36: return 0x0056;
            case 0xff37: return 0x0057;
            case 0xff38: return 0x0058;
            case 0xff39: return 0x0059;
            case 0xff3a: return 0x005a;
            case 0xff3b: return 0x005b;
            case 0xff3c: return 0x005c;
            case 0xff3d: return 0x005d;
            case 0xff3e: return 0x005e;
            case 0xff3f: return 0x005f;
            case 0xff40: return 0x0060;
            case 0xff41: return 0x0061;
            case 0xff42: return 0x0062;
            case 0xff43: return 0x0063;
            case 0xff44: return 0x0064;
            case 0xff45: return 0x0065;
            case 0xff46: return 0x0066;
            case 0xff47: return 0x0067;
            case 0xff48: return 0x0068;
            case 0xff49: return 0x0069;
            case 0xff4a: return 0x006a;
            case 0xff4b: return 0x006b;
            case 0xff4c: return 0x006c;
            case 0xff4d: return 0x006d;
            case 0xff4e: return 0x006e;
            case 0xff4f: return 0x006f;
            case 0xff50: return 0x0070;
            case 0xff51: return 0x0071;
            case 0xff52: return 0x0072;
            case 0xff53: return 0x0073;
            case 0xff54: return 0x0074;
            case 0xff55: return 0x0075;
            case 0xff56: return 0x0076;
            case 0xff57: return 0x0077;
            case 0xff58: return 0x0078;
            case 0xff59: return 0x0079;
            case 0xff5a: return 0x007a;
            case 0xff5b: return 0x007b;
            case 0xff5c: return 0x007c;
            case 0xff5d: return 0x007d;
            case 0xff5e: return 0x007e;
        }
        // Any char matched by neither the table nor the switch becomes '?', so encoding never
        // fails or throws on unknown input. Each half of a surrogate pair is a separate char with
        // no mapping, so a supplementary character becomes two '?' bytes.
        return 0x003F;
    }

    @Override
    protected char ByteToChar(byte value) {
        // The mask turns the signed Java byte into an unsigned key from 0 to 255. Without it,
        // every byte at or above 0x80 would be negative, for example 0xa1 would arrive as -95, and
        // the lookup would find no key. The table holds all 256 keys, so get never returns null
        // here. For example, byte 0xa1 masks to 161, decodes to 0x0104, and is returned as that
        // char.
        return (char) decodeTable.get(value & 0xff).intValue();
    }
}
