/*
 * Maps the same 63 half-width katakana chars, U+FF61 to U+FF9F, to two-byte pairs belonging to the
 * JIS_X_0208 charset that getCharset reports. Iso2022JpEncoding hands out this class as its
 * encoder. Every pair starts with 33 or 37, its second byte lies between 33 and 115, and no two
 * chars share a pair. Any char outside the range throws ArgumentOutOfRangeException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

class JisX0208KatakanaEncoder extends Iso2022JpEncoder {
    @Override
    protected Iso2022JpEncoder.Charset getCharset() {
        // Returns a constant, so every pair from getBytes carries the same charset whether its
        // first byte is 33 or 37.
        return Iso2022JpEncoder.Charset.JIS_X_0208;
    }

    // Half-width katakana written as their two-byte JIS X 0208 equivalents.
    @Override
    protected byte[] getBytes(char ch) {
        switch (ch) {
            case '\uff61':
                return new byte[]{(byte) 33, (byte) 35};
            case '\uff62':
                return new byte[]{(byte) 33, (byte) 86};
            case '\uff63':
                return new byte[]{(byte) 33, (byte) 87};
            case '\uff64':
                return new byte[]{(byte) 33, (byte) 34};
            case '\uff65':
                return new byte[]{(byte) 33, (byte) 38};
            case '\uff66':
                return new byte[]{(byte) 37, (byte) 114};
            case '\uff67':
                return new byte[]{(byte) 37, (byte) 33};
            case '\uff68':
                return new byte[]{(byte) 37, (byte) 35};
            case '\uff69':
                return new byte[]{(byte) 37, (byte) 37};
            case '\uff6a':
                return new byte[]{(byte) 37, (byte) 39};
            case '\uff6b':
                return new byte[]{(byte) 37, (byte) 41};
            case '\uff6c':
                return new byte[]{(byte) 37, (byte) 99};
            case '\uff6d':
                return new byte[]{(byte) 37, (byte) 101};
            case '\uff6e':
                return new byte[]{(byte) 37, (byte) 103};
            case '\uff6f':
                return new byte[]{(byte) 37, (byte) 67};
            case '\uff70':
                return new byte[]{(byte) 33, (byte) 60};
            case '\uff71':
                return new byte[]{(byte) 37, (byte) 34};
            case '\uff72':
                return new byte[]{(byte) 37, (byte) 36};
            case '\uff73':
                return new byte[]{(byte) 37, (byte) 38};
            case '\uff74':
                return new byte[]{(byte) 37, (byte) 40};
            case '\uff75':
                return new byte[]{(byte) 37, (byte) 42};
            case '\uff76':
                return new byte[]{(byte) 37, (byte) 43};
            case '\uff77':
                return new byte[]{(byte) 37, (byte) 45};
            case '\uff78':
                return new byte[]{(byte) 37, (byte) 47};
            case '\uff79':
                return new byte[]{(byte) 37, (byte) 49};
            case '\uff7a':
                return new byte[]{(byte) 37, (byte) 51};
            case '\uff7b':
                return new byte[]{(byte) 37, (byte) 53};
            case '\uff7c':
                return new byte[]{(byte) 37, (byte) 55};
            case '\uff7d':
                return new byte[]{(byte) 37, (byte) 57};
            case '\uff7e':
                return new byte[]{(byte) 37, (byte) 59};
            case '\uff7f':
                return new byte[]{(byte) 37, (byte) 61};
            case '\uff80':
                return new byte[]{(byte) 37, (byte) 63};
            case '\uff81':
                return new byte[]{(byte) 37, (byte) 65};
            case '\uff82':
                return new byte[]{(byte) 37, (byte) 68};
            case '\uff83':
                return new byte[]{(byte) 37, (byte) 70};
            case '\uff84':
                return new byte[]{(byte) 37, (byte) 72};
            case '\uff85':
                return new byte[]{(byte) 37, (byte) 74};
            case '\uff86':
                return new byte[]{(byte) 37, (byte) 75};
            case '\uff87':
                return new byte[]{(byte) 37, (byte) 76};
            case '\uff88':
                return new byte[]{(byte) 37, (byte) 77};
            case '\uff89':
                return new byte[]{(byte) 37, (byte) 78};
            case '\uff8a':
                return new byte[]{(byte) 37, (byte) 79};
            case '\uff8b':
                return new byte[]{(byte) 37, (byte) 82};
            case '\uff8c':
                return new byte[]{(byte) 37, (byte) 85};
            case '\uff8d':
                return new byte[]{(byte) 37, (byte) 88};
            case '\uff8e':
                return new byte[]{(byte) 37, (byte) 91};
            case '\uff8f':
                return new byte[]{(byte) 37, (byte) 94};
            case '\uff90':
                return new byte[]{(byte) 37, (byte) 95};
            case '\uff91':
                return new byte[]{(byte) 37, (byte) 96};
            case '\uff92':
                return new byte[]{(byte) 37, (byte) 97};
            case '\uff93':
                return new byte[]{(byte) 37, (byte) 98};
            case '\uff94':
                return new byte[]{(byte) 37, (byte) 100};
            case '\uff95':
                return new byte[]{(byte) 37, (byte) 102};
            case '\uff96':
                return new byte[]{(byte) 37, (byte) 104};
            case '\uff97':
                return new byte[]{(byte) 37, (byte) 105};
            case '\uff98':
                return new byte[]{(byte) 37, (byte) 106};
            case '\uff99':
                return new byte[]{(byte) 37, (byte) 107};
            case '\uff9a':
                return new byte[]{(byte) 37, (byte) 108};
            case '\uff9b':
                return new byte[]{(byte) 37, (byte) 109};
            case '\uff9c':
                return new byte[]{(byte) 37, (byte) 111};
            case '\uff9d':
                return new byte[]{(byte) 37, (byte) 115};
            case '\uff9e':
                return new byte[]{(byte) 33, (byte) 43};
            case '\uff9f':
                return new byte[]{(byte) 33, (byte) 44};
            default:
                // Rejects chars the same way JisX0201KatakanaEncoder does: anything outside
                // U+FF61..U+FF9F throws, with no fallback pair.
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
