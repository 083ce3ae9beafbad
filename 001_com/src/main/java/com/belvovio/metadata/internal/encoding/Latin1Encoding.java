/*
 * Converts between Java chars and single bytes for code page 28591, one char to one byte and back.
 * encodeChar copies chars below 256 straight into a byte. It maps a listed set of higher chars to
 * an ASCII look-alike and turns every other char to '?'. decodeByte reverses only the direct copy,
 * so a char that went through a look-alike or '?' comes back as that ASCII char. The two methods
 * are overrides of CodePageEncoding, which is built with the code page number held in codePage6.
 */
package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.core.ported.framework.internal.codepages.CodePageEncoding;

/// <summary>
/// Single-byte encoding for code page 28591 (ISO-8859-1).
/// <para>Characters from U+0100 upwards that have a close ASCII look-alike are mapped to it,
/// all other characters above U+00FF are mapped to '?'. Such mappings cannot be round-tripped.</para>
/// </summary>
public class Latin1Encoding extends CodePageEncoding {
    /**
     * Code page number handed to the base constructor; it is package-private and static, so it can
     * be read without an instance.
     */
    static final int codePage6 = 28591;

    /**
     * The instance holds no state of its own beyond what the base class keeps for this code page
     * number.
     */
    public Latin1Encoding() {
        super(codePage6);
    }

    /// <summary>
    /// Encodes a single character to produce one character code.
    /// </summary>
    /// <param name="unicodeCharacter">The character to map to an integer code.</param>
    /// <returns>A number in the range [0|255] that represents the resulting integer code.</returns>
    @Override
    protected byte encodeChar(char unicodeCharacter) {
        // The switch works on the int value of the char, and every case label is 0x0100 or higher.
        // So any char from 0 to 255 never matches a case and always reaches the direct copy in the
        // default branch. A code point may appear only once in the whole switch, or it will not
        // compile. Labels can sit in any order because the switch jumps straight to the match.
        switch ((int) unicodeCharacter) {
            // Latin letters with marks fold to their base letter. Upper and lower case mostly
            // alternate, but the parity shifts: 0x0136 (even) gives 'K' while 0x0139 (odd) gives
            // 'L'. So the case of a new entry cannot be worked out from whether the code point is
            // odd or even. Gaps such as 0x0132 or 0x0138 are not listed and fall to '?'.
            case 0x0100:
            case 0x0102:
            case 0x0104:
                return 'A';
            case 0x0101:
            case 0x0103:
            case 0x0105:
                return 'a';
            case 0x0106:
            case 0x0108:
            case 0x010a:
            case 0x010c:
                return 'C';
            case 0x0107:
            case 0x0109:
            case 0x010b:
            case 0x010d:
                return 'c';
            case 0x010e:
            case 0x0110:
                return 'D';
            case 0x010f:
            case 0x0111:
                return 'd';
            case 0x0112:
            case 0x0114:
            case 0x0116:
            case 0x0118:
            case 0x011a:
                return 'E';
            case 0x0113:
            case 0x0115:
            case 0x0117:
            case 0x0119:
            case 0x011b:
                return 'e';
            case 0x011c:
            case 0x011e:
            case 0x0120:
            case 0x0122:
                return 'G';
            case 0x011d:
            case 0x011f:
            case 0x0121:
            case 0x0123:
                return 'g';
            case 0x0124:
            case 0x0126:
                return 'H';
            case 0x0125:
            case 0x0127:
                return 'h';
            case 0x0128:
            case 0x012a:
            case 0x012c:
            case 0x012e:
            case 0x0130:
                return 'I';
            case 0x0129:
            case 0x012b:
            case 0x012d:
            case 0x012f:
            case 0x0131:
                return 'i';
            case 0x0134:
                return 'J';
            case 0x0135:
                return 'j';
            case 0x0136:
                return 'K';
            case 0x0137:
                return 'k';
            case 0x0139:
            case 0x013b:
            case 0x013d:
            case 0x0141:
                return 'L';
            case 0x013a:
            case 0x013c:
            case 0x013e:
            case 0x0142:
                return 'l';
            case 0x0143:
            case 0x0145:
            case 0x0147:
                return 'N';
            case 0x0144:
            case 0x0146:
            case 0x0148:
                return 'n';
            case 0x014c:
            case 0x014e:
            case 0x0150:
            case 0x0152:
                return 'O';
            case 0x014d:
            case 0x014f:
            case 0x0151:
            case 0x0153:
                return 'o';
            case 0x0154:
            case 0x0156:
            case 0x0158:
                return 'R';
            case 0x0155:
            case 0x0157:
            case 0x0159:
                return 'r';
            case 0x015a:
            case 0x015c:
            case 0x015e:
            case 0x0160:
                return 'S';
            case 0x015b:
            case 0x015d:
            case 0x015f:
            case 0x0161:
                return 's';
            case 0x0162:
            case 0x0164:
            case 0x0166:
                return 'T';
            case 0x0163:
            case 0x0165:
            case 0x0167:
                return 't';
            case 0x0168:
            case 0x016a:
            case 0x016c:
            case 0x016e:
            case 0x0170:
            case 0x0172:
                return 'U';
            case 0x0169:
            case 0x016b:
            case 0x016d:
            case 0x016f:
            case 0x0171:
            case 0x0173:
                return 'u';
            case 0x0174:
                return 'W';
            case 0x0175:
                return 'w';
            case 0x0176:
            case 0x0178:
                return 'Y';
            case 0x0177:
                return 'y';
            case 0x0179:
            case 0x017b:
            case 0x017d:
                return 'Z';
            case 0x017a:
            case 0x017c:
            case 0x017e:
                return 'z';
            // Sparse entries from the next block; only the code points shown get a look-alike. For
            // example 0x0181 has no case and encodes to '?'.
            case 0x0180:
                return 'b';
            case 0x0189:
                return 'D';
            case 0x0191:
                return 'F';
            case 0x0192:
                return 'f';
            case 0x0197:
                return 'I';
            case 0x019a:
                return 'l';
            case 0x019f:
            case 0x01a0:
                return 'O';
            case 0x01a1:
                return 'o';
            case 0x01ab:
                return 't';
            case 0x01ae:
                return 'T';
            case 0x01af:
                return 'U';
            case 0x01b0:
                return 'u';
            case 0x01b6:
                return 'z';
            case 0x01cd:
            case 0x01de:
                return 'A';
            case 0x01ce:
            case 0x01df:
                return 'a';
            case 0x01cf:
                return 'I';
            case 0x01d0:
                return 'i';
            case 0x01d1:
            case 0x01ea:
            case 0x01ec:
                return 'O';
            case 0x01d2:
            case 0x01eb:
            case 0x01ed:
                return 'o';
            case 0x01d3:
            case 0x01d5:
            case 0x01d7:
            case 0x01d9:
            case 0x01db:
                return 'U';
            case 0x01d4:
            case 0x01d6:
            case 0x01d8:
            case 0x01da:
            case 0x01dc:
                return 'u';
            case 0x01e4:
            case 0x01e6:
                return 'G';
            case 0x01e5:
            case 0x01e7:
                return 'g';
            case 0x01e8:
                return 'K';
            case 0x01e9:
                return 'k';
            case 0x01f0:
                return 'j';
            // Quote-, accent- and bracket-like marks map to the nearest ASCII sign. The values
            // from 0x02xx, 0x03xx and 0x20xx are mixed in one group, which the switch allows. A
            // new label here must not repeat one already used elsewhere, for example 0x02cb, which
            // sits on its own further down.
            case 0x02b9:
            case 0x2032:
                return '\'';
            case 0x2035:
            case 0x0300:
                return '`';
            case 0x2039:
                return '<';
            case 0x203a:
                return '>';
            case 0x02ba:
            case 0x030e:
                return '"';
            case 0x02c4:
            case 0x02c6:
            case 0x0302:
                return '^';
            case 0x02dc:
            case 0x0303:
                return '~';
            case 0x02cb:
                return '`';
            case 0x02cd:
            case 0x0331:
            case 0x0332:
                return '_';
            // Each char must yield exactly one byte, so 0x2026 below becomes a single '.' and
            // 0x2122 a single 'T'. A look-alike that needs several ASCII chars cannot be expressed
            // in this method.
            case 0x2010:
            case 0x2011:
            case 0x2013:
            case 0x2014:
                return '-';
            case 0x2018:
            case 0x2019:
            case 0x02bc:
            case 0x02c8:
                return '\'';
            case 0x2022:
                return '.';
            case 0x201a:
                return ',';
            case 0x201c:
            case 0x201d:
            case 0x201e:
                return '"';
            case 0x2026:
                return '.';
            case 0x2122:
                return 'T';
            // These seven space code points, 0x2000 to 0x2006, all become a plain ASCII space
            // (0x20).
            case 0x2000:
            case 0x2001:
            case 0x2002:
            case 0x2003:
            case 0x2004:
            case 0x2005:
            case 0x2006:
                return ' ';
            // Each fullwidth case sits 0xFEE0 above its ASCII result: 0xff21 minus 0xFEE0 is 0x41
            // ('A'), and 0xff10 minus 0xFEE0 is 0x30 ('0'). 0xff1f has no case, but the default
            // branch gives '?' for it, the same byte the offset would give.
            case 0xff21:
                return 'A';
            case 0xff22:
                return 'B';
            case 0xff23:
                return 'C';
            case 0xff24:
                return 'D';
            case 0xff25:
                return 'E';
            case 0xff26:
                return 'F';
            case 0xff27:
                return 'G';
            case 0xff28:
                return 'H';
            case 0xff29:
                return 'I';
            case 0xff2a:
                return 'J';
            case 0xff2b:
                return 'K';
            case 0xff2c:
                return 'L';
            case 0xff2d:
                return 'M';
            case 0xff2e:
                return 'N';
            case 0xff2f:
                return 'O';
            case 0xff30:
                return 'P';
            case 0xff31:
                return 'Q';
            case 0xff32:
                return 'R';
            case 0xff33:
                return 'S';
            case 0xff34:
                return 'T';
            case 0xff35:
                return 'U';
            case 0xff36:
                return 'V';
            case 0xff37:
                return 'W';
            case 0xff38:
                return 'X';
            case 0xff39:
                return 'Y';
            case 0xff3a:
                return 'Z';
            case 0xff41:
                return 'a';
            case 0xff42:
                return 'b';
            case 0xff43:
                return 'c';
            case 0xff44:
                return 'd';
            case 0xff45:
                return 'e';
            case 0xff46:
                return 'f';
            case 0xff47:
                return 'g';
            case 0xff48:
                return 'h';
            case 0xff49:
                return 'i';
            case 0xff4a:
                return 'j';
            case 0xff4b:
                return 'k';
            case 0xff4c:
                return 'l';
            case 0xff4d:
                return 'm';
            case 0xff4e:
                return 'n';
            case 0xff4f:
                return 'o';
            case 0xff50:
                return 'p';
            case 0xff51:
                return 'q';
            case 0xff52:
                return 'r';
            case 0xff53:
                return 's';
            case 0xff54:
                return 't';
            case 0xff55:
                return 'u';
            case 0xff56:
                return 'v';
            case 0xff57:
                return 'w';
            case 0xff58:
                return 'x';
            case 0xff59:
                return 'y';
            case 0xff5a:
                return 'z';
            case 0xff10:
                return '0';
            case 0xff11:
                return '1';
            case 0xff12:
                return '2';
            case 0xff13:
                return '3';
            case 0xff14:
                return '4';
            case 0xff15:
                return '5';
            case 0xff16:
                return '6';
            case 0xff17:
                return '7';
            case 0xff18:
                return '8';
            case 0xff19:
                return '9';
            case 0xff5e:
                return '~';
            case 0xff01:
                return '!';
            case 0xff02:
                return '"';
            case 0xff03:
                return '#';
            case 0xff04:
                return '$';
            case 0xff05:
                return '%';
            case 0xff06:
                return '&';
            case 0xff07:
                return '\'';
            case 0xff08:
                return '(';
            case 0xff09:
                return ')';
            case 0xff0a:
                return '*';
            case 0xff0b:
                return '+';
            case 0xff0c:
                return ',';
            case 0xff0d:
                return '-';
            case 0xff0e:
                return '.';
            case 0xff0f:
                return '/';
            case 0xff1a:
                return ':';
            case 0xff1b:
                return ';';
            case 0xff1c:
                return '<';
            case 0xff1d:
                return '=';
            case 0xff1e:
                return '>';
            case 0xff20:
                return '@';
            case 0xff3b:
                return '[';
            case 0xff3c:
                return '\\';
            case 0xff3d:
                return ']';
            case 0xff3e:
                return '^';
            case 0xff3f:
                return '_';
            case 0xff40:
                return '`';
            case 0xff5b:
                return '{';
            case 0xff5c:
                return '|';
            case 0xff5d:
                return '}';
            // Placed last but matched like any other label, since case order has no effect.
            case 0x0261:
                return 'g';
            default:
                // Reached by every char with no case above, including each half of a surrogate
                // pair. Those halves are above 255, so each one encodes to '?'.
                if (unicodeCharacter < 256) {
                    // The cast keeps the low eight bits, so chars 128 to 255 become negative
                    // bytes. For example U+00E9 (233) becomes the byte value -23, which is bit
                    // pattern 0xE9. decodeByte turns that back into 233.
                    return (byte) unicodeCharacter;
                } else {
                    // '?' is byte 0x3F, the same byte a real '?' produces. So a decoder cannot
                    // tell a replaced char from a literal question mark.
                    return (byte) '?';
                }
        }
    }

    /// <summary>
    /// Decodes a single byte to recover the original character.
    /// </summary>
    /// <param name="buffer">The byte to decode.</param>
    /// <returns>The character representing the byte.</returns>
    @Override
    protected char decodeByte(byte buffer) {
        // Masking with 255 undoes Java's sign extension of bytes. The byte -23 (0xE9) becomes 233,
        // so the result is U+00E9. Without the mask, (char) -23 would give 0xFFE9. Every byte 0 to
        // 255 therefore decodes to the char of the same value, which is why only chars below 256
        // survive a round trip.
        return (char) (buffer & 255);
    }
}
