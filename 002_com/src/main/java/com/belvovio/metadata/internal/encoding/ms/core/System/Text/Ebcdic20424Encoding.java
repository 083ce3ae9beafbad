package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte codec backed by two static lookup tables built once at class load. decodeByte reads
 * byteToCharMap, and encodeChar reads charToByteMap with a fullwidth-form fallback.
 */
public class Ebcdic20424Encoding extends SingleByteEncoding2 {
    /**
     * Keys are unsigned byte values 0x00..0xFF and values are UTF-16 code units. All 256 keys are
     * filled below, and decodeByte depends on that.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<>();
    /**
     * Keys are UTF-16 code units and values are unsigned byte values. It is derived from
     * byteToCharMap in the static block, so edit the forward table, not this one.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<>();

    static {
        // The table must keep an entry for every byte from 0x00 to 0xFF. A missing key would make
        // decodeByte unbox a null and throw instead of returning a character.
        byteToCharMap.put(0X00, 0X0000); // NULL
        byteToCharMap.put(0X01, 0X0001); // START OF HEADING
        byteToCharMap.put(0X02, 0X0002); // START OF TEXT
        byteToCharMap.put(0X03, 0X0003); // END OF TEXT
        byteToCharMap.put(0X04, 0X009C); // <control>
        byteToCharMap.put(0X05, 0X0009); // CHARACTER TABULATION
        byteToCharMap.put(0X06, 0X0086); // <control>
        byteToCharMap.put(0X07, 0X007F); // DELETE
        byteToCharMap.put(0X08, 0X0097); // <control>
        byteToCharMap.put(0X09, 0X008D); // <control>
        byteToCharMap.put(0X0A, 0X008E); // <control>
        byteToCharMap.put(0X0B, 0X000B); // LINE TABULATION
        byteToCharMap.put(0X0C, 0X000C); // FORM FEED
        byteToCharMap.put(0X0D, 0X000D); // CARRIAGE RETURN
        byteToCharMap.put(0X0E, 0X000E); // SHIFT OUT
        byteToCharMap.put(0X0F, 0X000F); // SHIFT IN
        byteToCharMap.put(0X10, 0X0010); // DATA LINK ESCAPE
        byteToCharMap.put(0X11, 0X0011); // DEVICE CONTROL ONE
        byteToCharMap.put(0X12, 0X0012); // DEVICE CONTROL TWO
        byteToCharMap.put(0X13, 0X0013); // DEVICE CONTROL THREE
        byteToCharMap.put(0X14, 0X009D); // <control>
        byteToCharMap.put(0X15, 0X0085); // <control>
        byteToCharMap.put(0X16, 0X0008); // BACKSPACE
        byteToCharMap.put(0X17, 0X0087); // <control>
        byteToCharMap.put(0X18, 0X0018); // CANCEL
        byteToCharMap.put(0X19, 0X0019); // END OF MEDIUM
        byteToCharMap.put(0X1A, 0X0092); // <control>
        byteToCharMap.put(0X1B, 0X008F); // <control>
        byteToCharMap.put(0X1C, 0X001C); // INFORMATION SEPARATOR FOUR
        byteToCharMap.put(0X1D, 0X001D); // INFORMATION SEPARATOR THREE
        byteToCharMap.put(0X1E, 0X001E); // INFORMATION SEPARATOR TWO
        byteToCharMap.put(0X1F, 0X001F); // INFORMATION SEPARATOR ONE
        // Bytes 0x20..0x24 decode to C1 control characters, not to ASCII punctuation. In this
        // table ASCII space is at 0x40, not 0x20.
        byteToCharMap.put(0X20, 0X0080); // <control>
        byteToCharMap.put(0X21, 0X0081); // <control>
        byteToCharMap.put(0X22, 0X0082); // <control>
        byteToCharMap.put(0X23, 0X0083); // <control>
        byteToCharMap.put(0X24, 0X0084); // <control>
        byteToCharMap.put(0X25, 0X000A); // LINE FEED
        byteToCharMap.put(0X26, 0X0017); // END OF TRANSMISSION BLOCK
        byteToCharMap.put(0X27, 0X001B); // ESCAPE
        byteToCharMap.put(0X28, 0X0088); // <control>
        byteToCharMap.put(0X29, 0X0089); // <control>
        byteToCharMap.put(0X2A, 0X008A); // <control>
        byteToCharMap.put(0X2B, 0X008B); // <control>
        byteToCharMap.put(0X2C, 0X008C); // <control>
        byteToCharMap.put(0X2D, 0X0005); // ENQUIRY
        byteToCharMap.put(0X2E, 0X0006); // ACKNOWLEDGE
        byteToCharMap.put(0X2F, 0X0007); // BELL
        byteToCharMap.put(0X30, 0X0090); // <control>
        byteToCharMap.put(0X31, 0X0091); // <control>
        byteToCharMap.put(0X32, 0X0016); // SYNCHRONOUS IDLE
        byteToCharMap.put(0X33, 0X0093); // <control>
        byteToCharMap.put(0X34, 0X0094); // <control>
        byteToCharMap.put(0X35, 0X0095); // <control>
        byteToCharMap.put(0X36, 0X0096); // <control>
        byteToCharMap.put(0X37, 0X0004); // END OF TRANSMISSION
        byteToCharMap.put(0X38, 0X0098); // <control>
        byteToCharMap.put(0X39, 0X0099); // <control>
        byteToCharMap.put(0X3A, 0X009A); // <control>
        byteToCharMap.put(0X3B, 0X009B); // <control>
        byteToCharMap.put(0X3C, 0X0014); // DEVICE CONTROL FOUR
        byteToCharMap.put(0X3D, 0X0015); // NEGATIVE ACKNOWLEDGE
        byteToCharMap.put(0X3E, 0X009E); // <control>
        byteToCharMap.put(0X3F, 0X001A); // SUBSTITUTE
        // Space is byte 0x40. Decoding 0x40 gives U+0020, and encoding ' ' gives back 0x40.
        byteToCharMap.put(0X40, 0X0020); // SPACE
        byteToCharMap.put(0X41, 0X05D0); // HEBREW LETTER ALEF
        byteToCharMap.put(0X42, 0X05D1); // HEBREW LETTER BET
        byteToCharMap.put(0X43, 0X05D2); // HEBREW LETTER GIMEL
        byteToCharMap.put(0X44, 0X05D3); // HEBREW LETTER DALET
        byteToCharMap.put(0X45, 0X05D4); // HEBREW LETTER HE
        byteToCharMap.put(0X46, 0X05D5); // HEBREW LETTER VAV
        byteToCharMap.put(0X47, 0X05D6); // HEBREW LETTER ZAYIN
        byteToCharMap.put(0X48, 0X05D7); // HEBREW LETTER HET
        byteToCharMap.put(0X49, 0X05D8); // HEBREW LETTER TET
        byteToCharMap.put(0X4A, 0X00A2); // CENT SIGN
        byteToCharMap.put(0X4B, 0X002E); // FULL STOP
        byteToCharMap.put(0X4C, 0X003C); // LESS-THAN SIGN
        byteToCharMap.put(0X4D, 0X0028); // LEFT PARENTHESIS
        byteToCharMap.put(0X4E, 0X002B); // PLUS SIGN
        byteToCharMap.put(0X4F, 0X007C); // VERTICAL LINE
        byteToCharMap.put(0X50, 0X0026); // AMPERSAND
        byteToCharMap.put(0X51, 0X05D9); // HEBREW LETTER YOD
        byteToCharMap.put(0X52, 0X05DA); // HEBREW LETTER FINAL KAF
        byteToCharMap.put(0X53, 0X05DB); // HEBREW LETTER KAF
        byteToCharMap.put(0X54, 0X05DC); // HEBREW LETTER LAMED
        byteToCharMap.put(0X55, 0X05DD); // HEBREW LETTER FINAL MEM
        byteToCharMap.put(0X56, 0X05DE); // HEBREW LETTER MEM
        byteToCharMap.put(0X57, 0X05DF); // HEBREW LETTER FINAL NUN
        byteToCharMap.put(0X58, 0X05E0); // HEBREW LETTER NUN
        byteToCharMap.put(0X59, 0X05E1); // HEBREW LETTER SAMEKH
        byteToCharMap.put(0X5A, 0X0021); // EXCLAMATION MARK
        byteToCharMap.put(0X5B, 0X0024); // DOLLAR SIGN
        byteToCharMap.put(0X5C, 0X002A); // ASTERISK
        byteToCharMap.put(0X5D, 0X0029); // RIGHT PARENTHESIS
        byteToCharMap.put(0X5E, 0X003B); // SEMICOLON
        byteToCharMap.put(0X5F, 0X00AC); // NOT SIGN
        byteToCharMap.put(0X60, 0X002D); // HYPHEN-MINUS
        byteToCharMap.put(0X61, 0X002F); // SOLIDUS
        byteToCharMap.put(0X62, 0X05E2); // HEBREW LETTER AYIN
        byteToCharMap.put(0X63, 0X05E3); // HEBREW LETTER FINAL PE
        byteToCharMap.put(0X64, 0X05E4); // HEBREW LETTER PE
        byteToCharMap.put(0X65, 0X05E5); // HEBREW LETTER FINAL TSADI
        byteToCharMap.put(0X66, 0X05E6); // HEBREW LETTER TSADI
        byteToCharMap.put(0X67, 0X05E7); // HEBREW LETTER QOF
        byteToCharMap.put(0X68, 0X05E8); // HEBREW LETTER RESH
        byteToCharMap.put(0X69, 0X05E9); // HEBREW LETTER SHIN
        byteToCharMap.put(0X6A, 0X00A6); // BROKEN BAR
        byteToCharMap.put(0X6B, 0X002C); // COMMA
        byteToCharMap.put(0X6C, 0X0025); // PERCENT SIGN
        byteToCharMap.put(0X6D, 0X005F); // LOW LINE
        byteToCharMap.put(0X6E, 0X003E); // GREATER-THAN SIGN
        byteToCharMap.put(0X6F, 0X003F); // QUESTION MARK
        // Positions marked MISSING CHARACTER decode to '?' (U+003F), the same character that 0x6F
        // decodes to. The round trip is lossy for them: 0x70 decodes to '?', and '?' encodes back
        // to 0x6F.
        byteToCharMap.put(0X70, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X71, 0X05EA); // HEBREW LETTER TAV
        byteToCharMap.put(0X72, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X73, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X74, 0X00A0); // NO-BREAK SPACE
        byteToCharMap.put(0X75, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X76, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X77, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X78, 0X2017); // DOUBLE LOW LINE
        byteToCharMap.put(0X79, 0X0060); // GRAVE ACCENT
        byteToCharMap.put(0X7A, 0X003A); // COLON
        byteToCharMap.put(0X7B, 0X0023); // NUMBER SIGN
        byteToCharMap.put(0X7C, 0X0040); // COMMERCIAL AT
        byteToCharMap.put(0X7D, 0X0027); // APOSTROPHE
        byteToCharMap.put(0X7E, 0X003D); // EQUALS SIGN
        byteToCharMap.put(0X7F, 0X0022); // QUOTATION MARK
        byteToCharMap.put(0X80, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X81, 0X0061); // LATIN SMALL LETTER A
        byteToCharMap.put(0X82, 0X0062); // LATIN SMALL LETTER B
        byteToCharMap.put(0X83, 0X0063); // LATIN SMALL LETTER C
        byteToCharMap.put(0X84, 0X0064); // LATIN SMALL LETTER D
        byteToCharMap.put(0X85, 0X0065); // LATIN SMALL LETTER E
        byteToCharMap.put(0X86, 0X0066); // LATIN SMALL LETTER F
        byteToCharMap.put(0X87, 0X0067); // LATIN SMALL LETTER G
        byteToCharMap.put(0X88, 0X0068); // LATIN SMALL LETTER H
        byteToCharMap.put(0X89, 0X0069); // LATIN SMALL LETTER I
        byteToCharMap.put(0X8A, 0X00AB); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
        byteToCharMap.put(0X8B, 0X00BB); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
        byteToCharMap.put(0X8C, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X8D, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X8E, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X8F, 0X00B1); // PLUS-MINUS SIGN
        byteToCharMap.put(0X90, 0X00B0); // DEGREE SIGN
        byteToCharMap.put(0X91, 0X006A); // LATIN SMALL LETTER J
        byteToCharMap.put(0X92, 0X006B); // LATIN SMALL LETTER K
        byteToCharMap.put(0X93, 0X006C); // LATIN SMALL LETTER L
        byteToCharMap.put(0X94, 0X006D); // LATIN SMALL LETTER M
        byteToCharMap.put(0X95, 0X006E); // LATIN SMALL LETTER N
        byteToCharMap.put(0X96, 0X006F); // LATIN SMALL LETTER O
        byteToCharMap.put(0X97, 0X0070); // LATIN SMALL LETTER P
        byteToCharMap.put(0X98, 0X0071); // LATIN SMALL LETTER Q
        byteToCharMap.put(0X99, 0X0072); // LATIN SMALL LETTER R
        byteToCharMap.put(0X9A, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X9B, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X9C, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X9D, 0X00B8); // CEDILLA
        byteToCharMap.put(0X9E, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0X9F, 0X00A4); // CURRENCY SIGN
        byteToCharMap.put(0XA0, 0X00B5); // MICRO SIGN
        byteToCharMap.put(0XA1, 0X007E); // TILDE
        byteToCharMap.put(0XA2, 0X0073); // LATIN SMALL LETTER S
        byteToCharMap.put(0XA3, 0X0074); // LATIN SMALL LETTER T
        byteToCharMap.put(0XA4, 0X0075); // LATIN SMALL LETTER U
        byteToCharMap.put(0XA5, 0X0076); // LATIN SMALL LETTER V
        byteToCharMap.put(0XA6, 0X0077); // LATIN SMALL LETTER W
        byteToCharMap.put(0XA7, 0X0078); // LATIN SMALL LETTER X
        byteToCharMap.put(0XA8, 0X0079); // LATIN SMALL LETTER Y
        byteToCharMap.put(0XA9, 0X007A); // LATIN SMALL LETTER Z
        byteToCharMap.put(0XAA, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XAB, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XAC, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XAD, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XAE, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XAF, 0X00AE); // REGISTERED SIGN
        byteToCharMap.put(0XB0, 0X005E); // CIRCUMFLEX ACCENT
        byteToCharMap.put(0XB1, 0X00A3); // POUND SIGN
        byteToCharMap.put(0XB2, 0X00A5); // YEN SIGN
        byteToCharMap.put(0XB3, 0X2022); // BULLET
        byteToCharMap.put(0XB4, 0X00A9); // COPYRIGHT SIGN
        byteToCharMap.put(0XB5, 0X00A7); // SECTION SIGN
        byteToCharMap.put(0XB6, 0X00B6); // PILCROW SIGN
        byteToCharMap.put(0XB7, 0X00BC); // VULGAR FRACTION ONE QUARTER
        byteToCharMap.put(0XB8, 0X00BD); // VULGAR FRACTION ONE HALF
        byteToCharMap.put(0XB9, 0X00BE); // VULGAR FRACTION THREE QUARTERS
        byteToCharMap.put(0XBA, 0X005B); // LEFT SQUARE BRACKET
        byteToCharMap.put(0XBB, 0X005D); // RIGHT SQUARE BRACKET
        byteToCharMap.put(0XBC, 0X203E); // OVERLINE
        byteToCharMap.put(0XBD, 0X00A8); // DIAERESIS
        byteToCharMap.put(0XBE, 0X00B4); // ACUTE ACCENT
        byteToCharMap.put(0XBF, 0X00D7); // MULTIPLICATION SIGN
        byteToCharMap.put(0XC0, 0X007B); // LEFT CURLY BRACKET
        byteToCharMap.put(0XC1, 0X0041); // LATIN CAPITAL LETTER A
        byteToCharMap.put(0XC2, 0X0042); // LATIN CAPITAL LETTER B
        byteToCharMap.put(0XC3, 0X0043); // LATIN CAPITAL LETTER C
        byteToCharMap.put(0XC4, 0X0044); // LATIN CAPITAL LETTER D
        byteToCharMap.put(0XC5, 0X0045); // LATIN CAPITAL LETTER E
        byteToCharMap.put(0XC6, 0X0046); // LATIN CAPITAL LETTER F
        byteToCharMap.put(0XC7, 0X0047); // LATIN CAPITAL LETTER G
        byteToCharMap.put(0XC8, 0X0048); // LATIN CAPITAL LETTER H
        byteToCharMap.put(0XC9, 0X0049); // LATIN CAPITAL LETTER I
        byteToCharMap.put(0XCA, 0X00AD); // SOFT HYPHEN
        byteToCharMap.put(0XCB, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XCC, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XCD, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XCE, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XCF, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XD0, 0X007D); // RIGHT CURLY BRACKET
        byteToCharMap.put(0XD1, 0X004A); // LATIN CAPITAL LETTER J
        byteToCharMap.put(0XD2, 0X004B); // LATIN CAPITAL LETTER K
        byteToCharMap.put(0XD3, 0X004C); // LATIN CAPITAL LETTER L
        byteToCharMap.put(0XD4, 0X004D); // LATIN CAPITAL LETTER M
        byteToCharMap.put(0XD5, 0X004E); // LATIN CAPITAL LETTER N
        byteToCharMap.put(0XD6, 0X004F); // LATIN CAPITAL LETTER O
        byteToCharMap.put(0XD7, 0X0050); // LATIN CAPITAL LETTER P
        byteToCharMap.put(0XD8, 0X0051); // LATIN CAPITAL LETTER Q
        byteToCharMap.put(0XD9, 0X0052); // LATIN CAPITAL LETTER R
        byteToCharMap.put(0XDA, 0X00B9); // SUPERSCRIPT ONE
        byteToCharMap.put(0XDB, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XDC, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XDD, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XDE, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XDF, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XE0, 0X005C); // REVERSE SOLIDUS
        byteToCharMap.put(0XE1, 0X00F7); // DIVISION SIGN
        byteToCharMap.put(0XE2, 0X0053); // LATIN CAPITAL LETTER S
        byteToCharMap.put(0XE3, 0X0054); // LATIN CAPITAL LETTER T
        byteToCharMap.put(0XE4, 0X0055); // LATIN CAPITAL LETTER U
        byteToCharMap.put(0XE5, 0X0056); // LATIN CAPITAL LETTER V
        byteToCharMap.put(0XE6, 0X0057); // LATIN CAPITAL LETTER W
        byteToCharMap.put(0XE7, 0X0058); // LATIN CAPITAL LETTER X
        byteToCharMap.put(0XE8, 0X0059); // LATIN CAPITAL LETTER Y
        byteToCharMap.put(0XE9, 0X005A); // LATIN CAPITAL LETTER Z
        byteToCharMap.put(0XEA, 0X00B2); // SUPERSCRIPT TWO
        byteToCharMap.put(0XEB, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XEC, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XED, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XEE, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XEF, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XF0, 0X0030); // DIGIT ZERO
        byteToCharMap.put(0XF1, 0X0031); // DIGIT ONE
        byteToCharMap.put(0XF2, 0X0032); // DIGIT TWO
        byteToCharMap.put(0XF3, 0X0033); // DIGIT THREE
        byteToCharMap.put(0XF4, 0X0034); // DIGIT FOUR
        byteToCharMap.put(0XF5, 0X0035); // DIGIT FIVE
        byteToCharMap.put(0XF6, 0X0036); // DIGIT SIX
        byteToCharMap.put(0XF7, 0X0037); // DIGIT SEVEN
        byteToCharMap.put(0XF8, 0X0038); // DIGIT EIGHT
        byteToCharMap.put(0XF9, 0X0039); // DIGIT NINE
        byteToCharMap.put(0XFA, 0X00B3); // SUPERSCRIPT THREE
        byteToCharMap.put(0XFB, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XFC, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XFD, 0X003F); // MISSING CHARACTER
        byteToCharMap.put(0XFE, 0X003F); // MISSING CHARACTER
        // Last table entry. Byte 0xFF decodes to a C1 control character, not to '?'.
        byteToCharMap.put(0XFF, 0X009F); // <control>

        // Reverse map; every position that decodes to '?' makes '?' encode as 0x6F.
        for (Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            // getValue() is an Integer compared with an int literal, so it is unboxed and compared
            // numerically. This test does not compare object identity. Every value except 0x3F
            // occurs only once in the table, so these reverse entries never collide. The else
            // branch pins '?' to 0x6F explicitly. Without it, whichever '?' position the HashMap
            // iterates last would win, and the encoding of '?' would depend on hash order.
            if (entry.getValue() != 0x003F)
                charToByteMap.put(entry.getValue(), entry.getKey());
            else
                charToByteMap.put(0x003F, 0x006F);
        }
    }

    /**
     * Passes 20424 to SingleByteEncoding2. Instances hold no state of their own. Both tables are
     * static and shared by all instances.
     */
    public Ebcdic20424Encoding() {
        super(20424);
    }

    /**
     * Maps one UTF-16 code unit to one byte. This method never throws for an unmappable character.
     * Anything not in the table and not a handled fullwidth form becomes 0x6F, the byte that
     * decodes to '?'.
     */
    @Override
    protected byte encodeChar(char ch) {
        // A char widened to int is always in 0..0xFFFF, so the lookup key can never be negative.
        // When the key is present, byteValue() narrows 0x80..0xFF to negative Java bytes. For
        // example, 0xC1 for 'A' becomes -63, which is the same bit pattern.
        if (charToByteMap.containsKey((int) ch))
            return charToByteMap.get((int) ch).byteValue();
        else
            // Fullwidth ASCII forms encode as their ASCII counterparts.
            switch (ch) {
                // Each case returns the byte of the ASCII character at the same offset. U+FF01 is
                // 0x20 above '!', which encodes as 0x5A. These cases run only when the char is
                // absent from charToByteMap.
                case 0xFF01: //   exclamation mark	’!’
                    return 0x5a;
                case 0xFF02: //   quotation mark	’"’
                    return 0x7f;
                case 0xFF03: //   number sign	’#’
                    return 0x7b;
                case 0xFF04: //   dollar sign	’$’
                    return 0x5b;
                case 0xFF05: //   percent sign	’%’
                    return 0x6c;
                case 0xFF06: //   ampersand	’&’
                    return 0x50;
                case 0xFF07: //   apostrophe	’'’
                    return 0x7d;
                case 0xFF08: //   left parenthesis	’(’
                    return 0x4d;
                case 0xFF09: //   right parenthesis	’)’
                    return 0x5d;
                case 0xFF0A: //   asterisk	’*’
                    return 0x5c;
                case 0xFF0B: //   plus sign	’+’
                    return 0x4e;
                case 0xFF0C: //   comma	’,’
                    return 0x6b;
                case 0xFF0D: //   hyphen-minus	’-’
                    return 0x60;
                case 0xFF0E: //   full stop	’.’
                    return 0x4b;
                case 0xFF0F: //   solidus	’/’
                    return 0x61;
                // Literals above 0x7F need the (byte) cast to compile as a byte return value. For
                // example, (byte) 0xF0 is -16, which keeps the bits 0xF0 for '0'.
                case 0xFF10: //   digit zero	’0’
                    return (byte) 0xf0;
                case 0xFF11: //   digit one	’1’
                    return (byte) 0xf1;
                case 0xFF12: //   digit two	’2’
                    return (byte) 0xf2;
                case 0xFF13: //   digit three	’3’
                    return (byte) 0xf3;
                case 0xFF14: //   digit four	’4’
                    return (byte) 0xf4;
                case 0xFF15: //   digit five	’5’
                    return (byte) 0xf5;
                case 0xFF16: //   digit six	’6’
                    return (byte) 0xf6;
                case 0xFF17: //   digit seven	’7’
                    return (byte) 0xf7;
                case 0xFF18: //   digit eight	’8’
                    return (byte) 0xf8;
                case 0xFF19: //   digit nine	’9’
                    return (byte) 0xf9;
                case 0xFF1A: //   colon	’:’
                    return 0x7a;
                case 0xFF1B: //   semicolon	’;’
                    return 0x5e;
                case 0xFF1C: //   less-than sign	’<’
                    return 0x4c;
                case 0xFF1D: //   equals sign	’=’
                    return 0x7e;
                // U+FF1F (fullwidth question mark) has no case. It falls through to the default
                // 0x6F, which decodes to '?' anyway.
                case 0xFF1E: //   greater-than sign	’>’
                    return 0x6e;
                // U+FF20 maps to 0x7C, the byte that encodes '@' in the table above.
                case 0xFF20: //   commercial at	’@’
                    return 0x7c;
                case 0xFF21: //   capital A	’A’
                    return (byte) 0xc1;
                case 0xFF22: //   capital B	’B’
                    return (byte) 0xc2;
                case 0xFF23: //   capital C	’C’
                    return (byte) 0xc3;
                case 0xFF24: //   capital D	’D’
                    return (byte) 0xc4;
                case 0xFF25: //   capital E	’E’
                    return (byte) 0xc5;
                case 0xFF26: //   capital F	’F’
                    return (byte) 0xc6;
                case 0xFF27: //   capital G	’G’
                    return (byte) 0xc7;
                case 0xFF28: //   capital H	’H’
                    return (byte) 0xc8;
                case 0xFF29: //   capital I	’I’
                    return (byte) 0xc9;
                case 0xFF2A: //   capital J	’J’
                    return (byte) 0xd1;
                case 0xFF2B: //   capital K	’K’
                    return (byte) 0xd2;
                case 0xFF2C: //   capital L	’L’
                    return (byte) 0xd3;
                case 0xFF2D: //   capital M	’M’
                    return (byte) 0xd4;
                case 0xFF2E: //   capital N	’N’
                    return (byte) 0xd5;
                case 0xFF2F: //   capital O	’O’
                    return (byte) 0xd6;
                case 0xFF30: //   capital P	’P’
                    return (byte) 0xd7;
                case 0xFF31: //   capital Q	’Q’
                    return (byte) 0xd8;
                case 0xFF32: //   capital R	’R’
                    return (byte) 0xd9;
                case 0xFF33: //   capital S	’S’
                    return (byte) 0xe2;
                case 0xFF34: //   capital T	’T’
                    return (byte) 0xe3;
                case 0xFF35: //   capital U	’U’
                    return (byte) 0xe4;
                case 0xFF36: //   capital V	’V’
                    return (byte) 0xe5;
                case 0xFF37: //   capital W	’W’
                    return (byte) 0xe6;
                case 0xFF38: //   capital X	’X’
                    return (byte) 0xe7;
                case 0xFF39: //   capital Y	’Y’
                    return (byte) 0xe8;
                case 0xFF3A: //   capital Z	’Z’
                    return (byte) 0xe9;
                case 0xFF3B: //   left square bracket	’[’
                    return (byte) 0xba;
                case 0xFF3C: //   reverse solidus	’\’
                    return (byte) 0xe0;
                case 0xFF3D: //   right square bracket	’]’
                    return (byte) 0xbb;
                case 0xFF3E: //   circumflex accent	’^’
                    return (byte) 0xb0;
                // U+FF3F has no explicit gap before it. It shares 0x6D with the ASCII low line
                // '_'.
                case 0xFF3F: //   low line	’_’
                    return 0x6d;
                case 0xFF40: //   grave accent	’`’
                    return 0x79;
                case 0xFF41: //   small a	’a’
                    return (byte) 0x81;
                case 0xFF42: //   small b	’b’
                    return (byte) 0x82;
                case 0xFF43: //   small c	’c’
                    return (byte) 0x83;
                case 0xFF44: //   small d	’d’
                    return (byte) 0x84;
                case 0xFF45: //   small e	’e’
                    return (byte) 0x85;
                case 0xFF46: //   small f	’f’
                    return (byte) 0x86;
                case 0xFF47: //   small g	’g’
                    return (byte) 0x87;
                case 0xFF48: //   small h	’h’
                    return (byte) 0x88;
                case 0xFF49: //   small i	’i’
                    return (byte) 0x89;
                case 0xFF4A: //   small j	’j’
                    return (byte) 0x91;
                case 0xFF4B: //   small k	’k’
                    return (byte) 0x92;
                case 0xFF4C: //   small l	’l’
                    return (byte) 0x93;
                case 0xFF4D: //   small m	’m’
                    return (byte) 0x94;
                case 0xFF4E: //   small n	’n’
                    return (byte) 0x95;
                case 0xFF4F: //   small o	’o’
                    return (byte) 0x96;
                case 0xFF50: //   small p	’p’
                    return (byte) 0x97;
                case 0xFF51: //   small q	’q’
                    return (byte) 0x98;
                case 0xFF52: //   small r	’r’
                    return (byte) 0x99;
                case 0xFF53: //   small s	’s’
                    return (byte) 0xa2;
                case 0xFF54: //   small t	’t’
                    return (byte) 0xa3;
                case 0xFF55: //   small u	’u’
                    return (byte) 0xa4;
                case 0xFF56: //   small v	’v’
                    return (byte) 0xa5;
                case 0xFF57: //   small w	’w’
                    return (byte) 0xa6;
                case 0xFF58: //   small x	’x’
                    return (byte) 0xa7;
                case 0xFF59: //   small y	’y’
                    return (byte) 0xa8;
                case 0xFF5A: //   small z	’z’
                    return (byte) 0xa9;
                case 0xFF5B: //   left curly bracket	’{’
                    return (byte) 0xc0;
                case 0xFF5C: //   vertical line	’|’
                    return 0x4f;
                case 0xFF5D: //   right curly bracket	’}’
                    return (byte) 0xd0;
                case 0xFF5E: //   tilde	’~’
                    // The last fullwidth case is U+FF5E. Code units from U+FF5F upward that are
                    // not in the table fall to the default below.
                    return (byte) 0xa1;
            }
        // Default for every unmappable code unit, including unpaired surrogates. Each one becomes
        // a single 0x6F byte, so output length always equals input length in chars.
        return 0x6f; //  ?
    }

    /**
     * Maps one byte to one UTF-16 code unit. No byte value is rejected, because the table covers
     * all 256 values.
     */
    @Override
    protected char decodeByte(byte b) {
        // b & 0xFF turns the signed Java byte into its unsigned key. For example, byte -63 (0xC1)
        // becomes 193, which looks up 'A'. Without the mask, bytes 0x80..0xFF would look up
        // negative keys, find no entry, and fail on unboxing.
        int uChar = (int) byteToCharMap.get(b & 0xFF);
        // Every table value is at most 0x203E, so the narrowing cast to char never truncates.
        return (char) uChar;
    }
}
