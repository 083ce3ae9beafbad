/*
 * Encodes each half-width katakana character U+FF61 to U+FF9F as one byte in 0x21 to 0x5F and
 * reports JIS_X_0201 as its charset mode. Any other character is rejected with an exception. Every
 * case is a fixed mapping, so the encoder keeps no state of its own.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.core.platform.system.exceptions.ArgumentOutOfRangeException;

/**
 * Package-private. All 63 cases follow byte = ch - 0xFF40, so they form one unbroken run from 0x21
 * to 0x5F.
 */
class Jis0201Encoder extends Iso2022JpEncoder {
    /**
     * Returns the same constant mode on every call, whatever character is being encoded.
     */
    @Override
    protected CharsetMode getCharMode() {
        return CharsetMode.JIS_X_0201;
    }

    /**
     * Builds a new one-byte array on each call, so a caller may keep or change the result without
     * affecting later calls.
     */
    @Override
    protected byte[] encodeChar(char ch) {
        // U+FF61 is 0xFF40 + 0x21, so subtracting 0xFF40 gives the byte; for example U+FF71 minus
        // 0xFF40 is 0x31.
        switch (ch) {
            case '\uFF61':
                return new byte[]{0x21};
            case '\uFF62':
                return new byte[]{0x22};
            case '\uFF63':
                return new byte[]{0x23};
            case '\uFF64':
                return new byte[]{0x24};
            case '\uFF65':
                return new byte[]{0x25};
            case '\uFF66':
                return new byte[]{0x26};
            case '\uFF67':
                return new byte[]{0x27};
            case '\uFF68':
                return new byte[]{0x28};
            case '\uFF69':
                return new byte[]{0x29};
            case '\uFF6A':
                return new byte[]{0x2A};
            case '\uFF6B':
                return new byte[]{0x2B};
            case '\uFF6C':
                return new byte[]{0x2C};
            case '\uFF6D':
                return new byte[]{0x2D};
            case '\uFF6E':
                return new byte[]{0x2E};
            case '\uFF6F':
                return new byte[]{0x2F};
            case '\uFF70':
                return new byte[]{0x30};
            case '\uFF71':
                return new byte[]{0x31};
            case '\uFF72':
                return new byte[]{0x32};
            case '\uFF73':
                return new byte[]{0x33};
            case '\uFF74':
                return new byte[]{0x34};
            case '\uFF75':
                return new byte[]{0x35};
            case '\uFF76':
                return new byte[]{0x36};
            case '\uFF77':
                return new byte[]{0x37};
            case '\uFF78':
                return new byte[]{0x38};
            case '\uFF79':
                return new byte[]{0x39};
            case '\uFF7A':
                return new byte[]{0x3A};
            case '\uFF7B':
                return new byte[]{0x3B};
            case '\uFF7C':
                return new byte[]{0x3C};
            case '\uFF7D':
                return new byte[]{0x3D};
            case '\uFF7E':
                return new byte[]{0x3E};
            // '?' is 0x3F, the value right after 0x3E, so the run stays continuous even though
            // this byte is written as a character.
            case '\uFF7F':
                return new byte[]{'?'};
            case '\uFF80':
                return new byte[]{0x40};
            case '\uFF81':
                return new byte[]{0x41};
            case '\uFF82':
                return new byte[]{0x42};
            case '\uFF83':
                return new byte[]{0x43};
            case '\uFF84':
                return new byte[]{0x44};
            case '\uFF85':
                return new byte[]{0x45};
            case '\uFF86':
                return new byte[]{0x46};
            // From here the bytes are written as ASCII letters and signs, but the rule holds: 'G'
            // is 0x47 = 0xFF87 - 0xFF40. The pattern continues up to '_' (0x5F) for U+FF9F.
            case '\uFF87':
                return new byte[]{'G'};
            case '\uFF88':
                return new byte[]{'H'};
            case '\uFF89':
                return new byte[]{'I'};
            case '\uFF8A':
                return new byte[]{'J'};
            case '\uFF8B':
                return new byte[]{'K'};
            case '\uFF8C':
                return new byte[]{'L'};
            case '\uFF8D':
                return new byte[]{'M'};
            case '\uFF8E':
                return new byte[]{'N'};
            case '\uFF8F':
                return new byte[]{'O'};
            case '\uFF90':
                return new byte[]{'P'};
            case '\uFF91':
                return new byte[]{'Q'};
            case '\uFF92':
                return new byte[]{'R'};
            case '\uFF93':
                return new byte[]{'S'};
            case '\uFF94':
                return new byte[]{'T'};
            case '\uFF95':
                return new byte[]{'U'};
            case '\uFF96':
                return new byte[]{'V'};
            case '\uFF97':
                return new byte[]{'W'};
            case '\uFF98':
                return new byte[]{'X'};
            case '\uFF99':
                return new byte[]{'Y'};
            case '\uFF9A':
                return new byte[]{'Z'};
            case '\uFF9B':
                return new byte[]{'['};
            case '\uFF9C':
                return new byte[]{'\\'};
            case '\uFF9D':
                return new byte[]{']'};
            case '\uFF9E':
                return new byte[]{'^'};
            case '\uFF9F':
                return new byte[]{'_'};
            // Everything outside U+FF61 to U+FF9F, plain ASCII included, throws instead of falling
            // back to a substitute byte.
            default:
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
