package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.compat.ported.net.system.exceptions.ArgumentOutOfRangeException;

/**
 * Encoder used by code page 50220. Each halfwidth katakana character is written as the two-byte
 * JIS X 0208 code of its fullwidth form.
 */
class HalfwidthKanaToJisX0208Encoder extends KanaEncoder {

    @Override
    protected KanaEncoder.KanaCharset getCharset() {
        return KanaCharset.JIS_X_0208;
    }

    /**
     * Converts the specified Unicode halfwidth Katakana character to JIS X 0208 byte sequence.
     *
     * @param c Unicode halfwidth Katakana character to convert
     * @return JIS X 0208 byte sequence corresponding to the character
     */
    @Override
    protected byte[] encode(char c) {
        // Row 0x25 holds katakana and row 0x21 holds punctuation and sound marks. Each character
        // produces exactly one two-byte pair.
        switch (c) {
            case 0xFF61://HALFWIDTH IDEOGRAPHIC FULL STOP
                return new byte[]{0x21, 0x23};
            case 0xFF62://HALFWIDTH LEFT CORNER BRACKET
                return new byte[]{0x21, 0x56};
            case 0xFF63://HALFWIDTH RIGHT CORNER BRACKET
                return new byte[]{0x21, 0x57};
            case 0xFF64://HALFWIDTH IDEOGRAPHIC COMMA
                return new byte[]{0x21, 0x22};
            case 0xFF65://HALFWIDTH KATAKANA MIDDLE DOT
                return new byte[]{0x21, 0x26};
            case 0xFF66://HALFWIDTH KATAKANA LETTER WO -> KATAKANA LETTER WO
                return new byte[]{0x25, 0x72};
            case 0xFF67://HALFWIDTH KATAKANA LETTER SMALL A -> KATAKANA LETTER SMALL A
                return new byte[]{0x25, 0x21};
            case 0xFF68://HALFWIDTH KATAKANA LETTER SMALL I -> KATAKANA LETTER SMALL I
                return new byte[]{0x25, 0x23};
            case 0xFF69://HALFWIDTH KATAKANA LETTER SMALL U -> KATAKANA LETTER SMALL U
                return new byte[]{0x25, 0x25};
            case 0xFF6A://HALFWIDTH KATAKANA LETTER SMALL E -> KATAKANA LETTER SMALL E
                return new byte[]{0x25, 0x27};
            case 0xFF6B://HALFWIDTH KATAKANA LETTER SMALL O -> KATAKANA LETTER SMALL O
                return new byte[]{0x25, 0x29};
            case 0xFF6C://HALFWIDTH KATAKANA LETTER SMALL YA -> KATAKANA LETTER SMALL YA
                return new byte[]{0x25, 0x63};
            case 0xFF6D://HALFWIDTH KATAKANA LETTER SMALL YU -> KATAKANA LETTER SMALL YU
                return new byte[]{0x25, 0x65};
            case 0xFF6E://HALFWIDTH KATAKANA LETTER SMALL YO -> KATAKANA LETTER SMALL YO
                return new byte[]{0x25, 0x67};
            case 0xFF6F://HALFWIDTH KATAKANA LETTER SMALL TU -> KATAKANA LETTER SMALL TU
                return new byte[]{0x25, 0x43};
            // The prolonged sound mark comes from the symbol row 0x21, not the katakana row.
            case 0xFF70://HALFWIDTH KATAKANA-HIRAGANA PROLONGED SOUND MARK -> KATAKANA-HIRAGANA PROLONGED SOUND MARK
                return new byte[]{0x21, 0x3C};
            case 0xFF71://HALFWIDTH KATAKANA LETTER A -> KATAKANA LETTER A
                return new byte[]{0x25, 0x22};
            case 0xFF72://HALFWIDTH KATAKANA LETTER I -> KATAKANA LETTER I
                return new byte[]{0x25, 0x24};
            case 0xFF73://HALFWIDTH KATAKANA LETTER U -> KATAKANA LETTER U
                return new byte[]{0x25, 0x26};
            case 0xFF74://HALFWIDTH KATAKANA LETTER E -> KATAKANA LETTER E
                return new byte[]{0x25, 0x28};
            case 0xFF75://HALFWIDTH KATAKANA LETTER O -> KATAKANA LETTER O
                return new byte[]{0x25, 0x2A};
            case 0xFF76://HALFWIDTH KATAKANA LETTER KA -> KATAKANA LETTER KA
                return new byte[]{0x25, 0x2B};
            case 0xFF77://HALFWIDTH KATAKANA LETTER KI -> KATAKANA LETTER KI
                return new byte[]{0x25, 0x2D};
            case 0xFF78://HALFWIDTH KATAKANA LETTER KU -> KATAKANA LETTER KU
                return new byte[]{0x25, 0x2F};
            case 0xFF79://HALFWIDTH KATAKANA LETTER KE -> KATAKANA LETTER KE
                return new byte[]{0x25, 0x31};
            case 0xFF7A://HALFWIDTH KATAKANA LETTER KO -> KATAKANA LETTER KO
                return new byte[]{0x25, 0x33};
            case 0xFF7B://HALFWIDTH KATAKANA LETTER SA -> KATAKANA LETTER SA
                return new byte[]{0x25, 0x35};
            case 0xFF7C://HALFWIDTH KATAKANA LETTER SI -> KATAKANA LETTER SI
                return new byte[]{0x25, 0x37};
            case 0xFF7D://HALFWIDTH KATAKANA LETTER SU -> KATAKANA LETTER SU
                return new byte[]{0x25, 0x39};
            case 0xFF7E://HALFWIDTH KATAKANA LETTER SE -> KATAKANA LETTER SE
                return new byte[]{0x25, 0x3B};
            case 0xFF7F://HALFWIDTH KATAKANA LETTER SO -> KATAKANA LETTER SO
                return new byte[]{0x25, 0x3D};
            case 0xFF80://HALFWIDTH KATAKANA LETTER TA -> KATAKANA LETTER TA
                return new byte[]{0x25, 0x3F};
            case 0xFF81://HALFWIDTH KATAKANA LETTER TI -> KATAKANA LETTER TI
                return new byte[]{0x25, 0x41};
            case 0xFF82://HALFWIDTH KATAKANA LETTER TU -> KATAKANA LETTER TU
                return new byte[]{0x25, 0x44};
            case 0xFF83://HALFWIDTH KATAKANA LETTER TE -> KATAKANA LETTER TE
                return new byte[]{0x25, 0x46};
            case 0xFF84://HALFWIDTH KATAKANA LETTER TO -> KATAKANA LETTER TO
                return new byte[]{0x25, 0x48};
            case 0xFF85://HALFWIDTH KATAKANA LETTER NA -> KATAKANA LETTER NA
                return new byte[]{0x25, 0x4A};
            case 0xFF86://HALFWIDTH KATAKANA LETTER NI -> KATAKANA LETTER NI
                return new byte[]{0x25, 0x4B};
            case 0xFF87://HALFWIDTH KATAKANA LETTER NU -> KATAKANA LETTER NU
                return new byte[]{0x25, 0x4C};
            case 0xFF88://HALFWIDTH KATAKANA LETTER NE -> KATAKANA LETTER NE
                return new byte[]{0x25, 0x4D};
            case 0xFF89://HALFWIDTH KATAKANA LETTER NO -> KATAKANA LETTER NO
                return new byte[]{0x25, 0x4E};
            case 0xFF8A://HALFWIDTH KATAKANA LETTER HA -> KATAKANA LETTER HA
                return new byte[]{0x25, 0x4F};
            case 0xFF8B://HALFWIDTH KATAKANA LETTER HI -> KATAKANA LETTER HI
                return new byte[]{0x25, 0x52};
            case 0xFF8C://HALFWIDTH KATAKANA LETTER HU -> KATAKANA LETTER HU
                return new byte[]{0x25, 0x55};
            case 0xFF8D://HALFWIDTH KATAKANA LETTER HE -> KATAKANA LETTER HE
                return new byte[]{0x25, 0x58};
            case 0xFF8E://HALFWIDTH KATAKANA LETTER HO -> KATAKANA LETTER HO
                return new byte[]{0x25, 0x5B};
            case 0xFF8F://HALFWIDTH KATAKANA LETTER MA -> KATAKANA LETTER MA
                return new byte[]{0x25, 0x5E};
            case 0xFF90://HALFWIDTH KATAKANA LETTER MI -> KATAKANA LETTER MI
                return new byte[]{0x25, 0x5F};
            case 0xFF91://HALFWIDTH KATAKANA LETTER MU -> KATAKANA LETTER MU
                return new byte[]{0x25, 0x60};
            case 0xFF92://HALFWIDTH KATAKANA LETTER ME -> KATAKANA LETTER ME
                return new byte[]{0x25, 0x61};
            case 0xFF93://HALFWIDTH KATAKANA LETTER MO -> KATAKANA LETTER MO
                return new byte[]{0x25, 0x62};
            case 0xFF94://HALFWIDTH KATAKANA LETTER YA -> KATAKANA LETTER YA
                return new byte[]{0x25, 0x64};
            case 0xFF95://HALFWIDTH KATAKANA LETTER YU -> KATAKANA LETTER YU
                return new byte[]{0x25, 0x66};
            case 0xFF96://HALFWIDTH KATAKANA LETTER YO -> KATAKANA LETTER YO
                return new byte[]{0x25, 0x68};
            case 0xFF97://HALFWIDTH KATAKANA LETTER RA -> KATAKANA LETTER RA
                return new byte[]{0x25, 0x69};
            case 0xFF98://HALFWIDTH KATAKANA LETTER RI -> KATAKANA LETTER RI
                return new byte[]{0x25, 0x6A};
            case 0xFF99://HALFWIDTH KATAKANA LETTER RU -> KATAKANA LETTER RU
                return new byte[]{0x25, 0x6B};
            case 0xFF9A://HALFWIDTH KATAKANA LETTER RE -> KATAKANA LETTER RE
                return new byte[]{0x25, 0x6C};
            case 0xFF9B://HALFWIDTH KATAKANA LETTER RO -> KATAKANA LETTER RO
                return new byte[]{0x25, 0x6D};
            case 0xFF9C://HALFWIDTH KATAKANA LETTER WA -> KATAKANA LETTER WA
                return new byte[]{0x25, 0x6F};
            case 0xFF9D://HALFWIDTH KATAKANA LETTER N -> KATAKANA LETTER N
                return new byte[]{0x25, 0x73};
            // Voiced and semi-voiced marks become standalone symbols in row 0x21 and are not
            // combined with the preceding kana.
            case 0xFF9E://HALFWIDTH KATAKANA VOICED SOUND MARK
                return new byte[]{0x21, 0x2B};
            case 0xFF9F://HALFWIDTH KATAKANA SEMI-VOICED SOUND MARK
                return new byte[]{0x21, 0x2C};
            // Only U+FF61..U+FF9F are accepted; any other character throws.
            default:
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
