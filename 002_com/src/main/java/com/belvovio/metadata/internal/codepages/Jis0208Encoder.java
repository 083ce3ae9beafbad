package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.core.platform.system.exceptions.ArgumentOutOfRangeException;

/**
 * Encodes only half-width katakana U+FF61..U+FF9F, each as the two-byte JIS X 0208 form of its
 * full-width counterpart.
 */
class Jis0208Encoder extends Iso2022JpEncoder {

    @Override
    protected CharsetMode getCharMode() {
        return CharsetMode.JIS_X_0208;
    }

    @Override
    protected byte[] encodeChar(char ch) {
        // Byte 37 is the same value as '%', the first byte of the katakana row; '!' starts the
        // punctuation row. The trailing comments name the full-width char each pair stands for.
        switch (ch) {
            case '\uFF61'://Halfwidth Ideographic Full Stop, U+FF61.
                return new byte[]{'!', '#'};// U + 3002
            case '\uFF62'://Halfwidth Left Corner Bracket, U+FF62.
                return new byte[]{'!', 'V'};// U + 300C
            case '\uFF63'://Halfwidth Right Corner Bracket, U+FF63.
                return new byte[]{'!', 'W'};// U + 300D
            case '\uFF64'://Halfwidth Ideographic Comma, U+FF64.
                return new byte[]{'!', '"'};// U + 3001
            case '\uFF65':
                return new byte[]{'!', '&'};// U + 30FB
            case '\uFF66':
                return new byte[]{37, 'r'};// U + 30F2
            case '\uFF67':
                return new byte[]{37, '!'};// U + 30A1
            case '\uFF68':
                return new byte[]{37, '#'};// U + 30A3
            case '\uFF69':
                return new byte[]{37, '%'};// U + 30A5
            case '\uFF6A':
                return new byte[]{'%', '\''};// U + 30A7
            case '\uFF6B':
                return new byte[]{37, ')'};// U + 30A9
            case '\uFF6C':
                return new byte[]{37, 'c'};// U + 30E3
            case '\uFF6D':
                return new byte[]{37, 'e'};// U + 30E5
            case '\uFF6E':
                return new byte[]{'%', 'g'};// U + 30E7
            case '\uFF6F':
                return new byte[]{37, 'C'};// U + 30C3
            case '\uFF70':
                return new byte[]{'!', '<'};// U + 30FC
            case '\uFF71':
                return new byte[]{37, '"'};// U + 30A2
            case '\uFF72':
                return new byte[]{37, '$'};// U + 30A4
            case '\uFF73':
                return new byte[]{'%', '&'};// U + 30A6
            case '\uFF74':
                return new byte[]{37, '('};// U + 30A8
            case '\uFF75':
                return new byte[]{37, '*'};// U + 30AA
            case '\uFF76':
                return new byte[]{'%', '+'};// U + 30AB
            case '\uFF77':
                return new byte[]{37, '-'};// U + 30AD
            case '\uFF78':
                return new byte[]{37, '/'};// U + 30AF
            case '\uFF79':
                return new byte[]{'%', '1'};// U + 30B1
            case '\uFF7A':
                return new byte[]{37, '3'};// U + 30B3
            case '\uFF7B':
                return new byte[]{37, '5'};// U + 30B5
            case '\uFF7C':
                return new byte[]{37, '7'};// U + 30B7
            case '\uFF7D':
                return new byte[]{37, '9'};// U + 30B9
            case '\uFF7E':
                return new byte[]{37, ';'};// U + 30BB
            case '\uFF7F':
                return new byte[]{'%', '='};// U + 30BD
            case '\uFF80':
                return new byte[]{37, '?'};// U + 30BF
            case '\uFF81':
                return new byte[]{37, 'A'};// U + 30C1
            case '\uFF82':
                return new byte[]{37, 'D'};// U + 30C4
            case '\uFF83':
                return new byte[]{37, 'F'};// U + 30C6
            case '\uFF84':
                return new byte[]{37, 'H'};// U + 30C8
            case '\uFF85':
                return new byte[]{'%', 'J'};// U + 30CA
            case '\uFF86':
                return new byte[]{37, 'K'};// U + 30CB
            case '\uFF87':
                return new byte[]{37, 'L'};// U + 30CC
            case '\uFF88':
                return new byte[]{37, 'M'};// U + 30CD
            case '\uFF89':
                return new byte[]{37, 'N'};// U + 30CE
            case '\uFF8A':
                return new byte[]{37, 'O'};// U + 30CF
            case '\uFF8B':
                return new byte[]{37, 'R'};// U + 30D2
            case '\uFF8C':
                return new byte[]{'%', 'U'};// U + 30D5
            case '\uFF8D':
                return new byte[]{37, 'X'};// U + 30D8
            case '\uFF8E':
                return new byte[]{'%', '['};// U + 30DB
            case '\uFF8F':
                return new byte[]{37, '^'};// U + 30DE
            case '\uFF90':
                return new byte[]{37, '_'};// U + 30DF
            case '\uFF91':
                return new byte[]{'%', '`'};// U + 30E0
            case '\uFF92':
                return new byte[]{37, 'a'};// U + 30E1
            case '\uFF93':
                return new byte[]{37, 'b'};// U + 30E2
            case '\uFF94':
                return new byte[]{37, 'd'};// U + 30E4
            case '\uFF95':
                return new byte[]{37, 'f'};// U + 30E6
            case '\uFF96':
                return new byte[]{37, 'h'};// U + 30E8
            case '\uFF97':
                return new byte[]{37, 'i'};// U + 30E9
            case '\uFF98':
                return new byte[]{37, 'j'};// U + 30EA
            case '\uFF99':
                return new byte[]{37, 'k'};// U + 30EB
            case '\uFF9A':
                return new byte[]{37, 'l'};// U + 30EC
            case '\uFF9B':
                return new byte[]{37, 'm'};// U + 30ED
            case '\uFF9C':
                return new byte[]{37, 'o'};// U + 30EF
            case '\uFF9D':
                return new byte[]{37, 's'};// U + 30F3
            case '\uFF9E':
                return new byte[]{'!', '+'};// U + 309B
            case '\uFF9F':
                return new byte[]{'!', ','};// U + 309C
            default:
                // Characters outside U+FF61..U+FF9F are rejected here rather than replaced, so
                // callers must route only that range to this method.
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
