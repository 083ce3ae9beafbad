package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.compat.ported.net.system.exceptions.ArgumentOutOfRangeException;

/**
 * Encoder used by code page 50221. It writes halfwidth katakana as one JIS X 0201 byte each.
 */
class HalfwidthKanaToJisX0201Encoder extends KanaEncoder {

    @Override
    protected KanaEncoder.KanaCharset getCharset() {
        return KanaCharset.JIS_X_0201;
    }

    /**
     * Converts the specified Unicode halfwidth Katakana character to JIS X 0201 byte.
     *
     * @param c Unicode halfwidth Katakana character to convert
     * @return JIS X 0201 byte corresponding to the character
     */
    @Override
    protected byte[] encode(char c) {
        // The mapping is linear: the byte is c - 0xFF40. For example, U+FF61 gives 0x21 and U+FF9F
        // gives 0x5F. Each result is a single byte in 0x21..0x5F.
        switch (c) {
            case 0xFF61://HALFWIDTH IDEOGRAPHIC FULL STOP
                return new byte[]{0x21};
            case 0xFF62://HALFWIDTH LEFT CORNER BRACKET
                return new byte[]{0x22};
            case 0xFF63://HALFWIDTH RIGHT CORNER BRACKET
                return new byte[]{0x23};
            case 0xFF64://HALFWIDTH IDEOGRAPHIC COMMA
                return new byte[]{0x24};
            case 0xFF65://HALFWIDTH KATAKANA MIDDLE DOT
                return new byte[]{0x25};
            case 0xFF66://HALFWIDTH KATAKANA LETTER WO
                return new byte[]{0x26};
            case 0xFF67://HALFWIDTH KATAKANA LETTER SMALL A
                return new byte[]{0x27};
            case 0xFF68://HALFWIDTH KATAKANA LETTER SMALL I
                return new byte[]{0x28};
            case 0xFF69://HALFWIDTH KATAKANA LETTER SMALL U
                return new byte[]{0x29};
            case 0xFF6A://HALFWIDTH KATAKANA LETTER SMALL E
                return new byte[]{0x2A};
            case 0xFF6B://HALFWIDTH KATAKANA LETTER SMALL O
                return new byte[]{0x2B};
            case 0xFF6C://HALFWIDTH KATAKANA LETTER SMALL YA
                return new byte[]{0x2C};
            case 0xFF6D://HALFWIDTH KATAKANA LETTER SMALL YU
                return new byte[]{0x2D};
            case 0xFF6E://HALFWIDTH KATAKANA LETTER SMALL YO
                return new byte[]{0x2E};
            case 0xFF6F://HALFWIDTH KATAKANA LETTER SMALL TU
                return new byte[]{0x2F};
            case 0xFF70://HALFWIDTH KATAKANA-HIRAGANA PROLONGED SOUND MARK
                return new byte[]{0x30};
            case 0xFF71://HALFWIDTH KATAKANA LETTER A
                return new byte[]{0x31};
            case 0xFF72://HALFWIDTH KATAKANA LETTER I
                return new byte[]{0x32};
            case 0xFF73://HALFWIDTH KATAKANA LETTER U
                return new byte[]{0x33};
            case 0xFF74://HALFWIDTH KATAKANA LETTER E
                return new byte[]{0x34};
            case 0xFF75://HALFWIDTH KATAKANA LETTER O
                return new byte[]{0x35};
            case 0xFF76://HALFWIDTH KATAKANA LETTER KA
                return new byte[]{0x36};
            case 0xFF77://HALFWIDTH KATAKANA LETTER KI
                return new byte[]{0x37};
            case 0xFF78://HALFWIDTH KATAKANA LETTER KU
                return new byte[]{0x38};
            case 0xFF79://HALFWIDTH KATAKANA LETTER KE
                return new byte[]{0x39};
            case 0xFF7A://HALFWIDTH KATAKANA LETTER KO
                return new byte[]{0x3A};
            case 0xFF7B://HALFWIDTH KATAKANA LETTER SA
                return new byte[]{0x3B};
            case 0xFF7C://HALFWIDTH KATAKANA LETTER SI
                return new byte[]{0x3C};
            case 0xFF7D://HALFWIDTH KATAKANA LETTER SU
                return new byte[]{0x3D};
            case 0xFF7E://HALFWIDTH KATAKANA LETTER SE
                return new byte[]{0x3E};
            case 0xFF7F://HALFWIDTH KATAKANA LETTER SO
                return new byte[]{0x3F};
            case 0xFF80://HALFWIDTH KATAKANA LETTER TA
                return new byte[]{0x40};
            case 0xFF81://HALFWIDTH KATAKANA LETTER TI
                return new byte[]{0x41};
            case 0xFF82://HALFWIDTH KATAKANA LETTER TU
                return new byte[]{0x42};
            case 0xFF83://HALFWIDTH KATAKANA LETTER TE
                return new byte[]{0x43};
            case 0xFF84://HALFWIDTH KATAKANA LETTER TO
                return new byte[]{0x44};
            case 0xFF85://HALFWIDTH KATAKANA LETTER NA
                return new byte[]{0x45};
            case 0xFF86://HALFWIDTH KATAKANA LETTER NI
                return new byte[]{0x46};
            case 0xFF87://HALFWIDTH KATAKANA LETTER NU
                return new byte[]{0x47};
            case 0xFF88://HALFWIDTH KATAKANA LETTER NE
                return new byte[]{0x48};
            case 0xFF89://HALFWIDTH KATAKANA LETTER NO
                return new byte[]{0x49};
            case 0xFF8A://HALFWIDTH KATAKANA LETTER HA
                return new byte[]{0x4A};
            case 0xFF8B://HALFWIDTH KATAKANA LETTER HI
                return new byte[]{0x4B};
            case 0xFF8C://HALFWIDTH KATAKANA LETTER HU
                return new byte[]{0x4C};
            case 0xFF8D://HALFWIDTH KATAKANA LETTER HE
                return new byte[]{0x4D};
            case 0xFF8E://HALFWIDTH KATAKANA LETTER HO
                return new byte[]{0x4E};
            case 0xFF8F://HALFWIDTH KATAKANA LETTER MA
                return new byte[]{0x4F};
            case 0xFF90://HALFWIDTH KATAKANA LETTER MI
                return new byte[]{0x50};
            case 0xFF91://HALFWIDTH KATAKANA LETTER MU
                return new byte[]{0x51};
            case 0xFF92://HALFWIDTH KATAKANA LETTER ME
                return new byte[]{0x52};
            case 0xFF93://HALFWIDTH KATAKANA LETTER MO
                return new byte[]{0x53};
            case 0xFF94://HALFWIDTH KATAKANA LETTER YA
                return new byte[]{0x54};
            case 0xFF95://HALFWIDTH KATAKANA LETTER YU
                return new byte[]{0x55};
            case 0xFF96://HALFWIDTH KATAKANA LETTER YO
                return new byte[]{0x56};
            case 0xFF97://HALFWIDTH KATAKANA LETTER RA
                return new byte[]{0x57};
            case 0xFF98://HALFWIDTH KATAKANA LETTER RI
                return new byte[]{0x58};
            case 0xFF99://HALFWIDTH KATAKANA LETTER RU
                return new byte[]{0x59};
            case 0xFF9A://HALFWIDTH KATAKANA LETTER RE
                return new byte[]{0x5A};
            case 0xFF9B://HALFWIDTH KATAKANA LETTER RO
                return new byte[]{0x5B};
            case 0xFF9C://HALFWIDTH KATAKANA LETTER WA
                return new byte[]{0x5C};
            case 0xFF9D://HALFWIDTH KATAKANA LETTER N
                return new byte[]{0x5D};
            // Voiced marks stay separate single bytes and are not merged with the preceding kana.
            case 0xFF9E://HALFWIDTH KATAKANA VOICED SOUND MARK
                return new byte[]{0x5E};
            case 0xFF9F://HALFWIDTH KATAKANA SEMI-VOICED SOUND MARK
                return new byte[]{0x5F};
            // Only U+FF61..U+FF9F are accepted; any other character throws.
            default:
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
