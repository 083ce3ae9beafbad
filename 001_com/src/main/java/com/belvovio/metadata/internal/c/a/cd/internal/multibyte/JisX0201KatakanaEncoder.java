/*
 * Maps each half-width katakana char, U+FF61 to U+FF9F, to one byte belonging to the JIS_X_0201
 * charset that getCharset reports. getBytes produces exactly one byte per accepted char. Any other
 * char throws ArgumentOutOfRangeException, so only chars in that range may be passed in.
 * Iso2022JpKatakanaEncoding hands out this class as its encoder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

class JisX0201KatakanaEncoder extends Iso2022JpEncoder {

    /**
     * Returns a constant, so the charset does not depend on the char being encoded.
     */
    @Override
    protected Iso2022JpEncoder.Charset getCharset() {
        return Iso2022JpEncoder.Charset.JIS_X_0201;
    }

    // Half-width katakana written as single JIS X 0201 bytes.
    @Override
    protected byte[] getBytes(char ch) {
        switch (ch) {
            case '\uff61':
                // Each case allocates a new one-element array, so a caller that keeps or changes
                // it does not affect later calls.
                return new byte[]{(byte) 33};
            case '\uff62':
                return new byte[]{(byte) 34};
            case '\uff63':
                return new byte[]{(byte) 35};
            case '\uff64':
                return new byte[]{(byte) 36};
            case '\uff65':
                return new byte[]{(byte) 37};
            case '\uff66':
                return new byte[]{(byte) 38};
            case '\uff67':
                return new byte[]{(byte) 39};
            case '\uff68':
                return new byte[]{(byte) 40};
            case '\uff69':
                return new byte[]{(byte) 41};
            case '\uff6a':
                return new byte[]{(byte) 42};
            case '\uff6b':
                return new byte[]{(byte) 43};
            case '\uff6c':
                return new byte[]{(byte) 44};
            case '\uff6d':
                return new byte[]{(byte) 45};
            case '\uff6e':
                return new byte[]{(byte) 46};
            case '\uff6f':
                return new byte[]{(byte) 47};
            case '\uff70':
                return new byte[]{(byte) 48};
            case '\uff71':
                return new byte[]{(byte) 49};
            case '\uff72':
                return new byte[]{(byte) 50};
            case '\uff73':
                return new byte[]{(byte) 51};
            case '\uff74':
                return new byte[]{(byte) 52};
            case '\uff75':
                return new byte[]{(byte) 53};
            case '\uff76':
                return new byte[]{(byte) 54};
            case '\uff77':
                return new byte[]{(byte) 55};
            case '\uff78':
                return new byte[]{(byte) 56};
            case '\uff79':
                return new byte[]{(byte) 57};
            case '\uff7a':
                return new byte[]{(byte) 58};
            case '\uff7b':
                return new byte[]{(byte) 59};
            case '\uff7c':
                return new byte[]{(byte) 60};
            case '\uff7d':
                return new byte[]{(byte) 61};
            case '\uff7e':
                return new byte[]{(byte) 62};
            case '\uff7f':
                return new byte[]{(byte) 63};
            case '\uff80':
                return new byte[]{(byte) 64};
            case '\uff81':
                return new byte[]{(byte) 65};
            case '\uff82':
                return new byte[]{(byte) 66};
            case '\uff83':
                return new byte[]{(byte) 67};
            case '\uff84':
                return new byte[]{(byte) 68};
            case '\uff85':
                return new byte[]{(byte) 69};
            case '\uff86':
                return new byte[]{(byte) 70};
            case '\uff87':
                return new byte[]{(byte) 71};
            case '\uff88':
                return new byte[]{(byte) 72};
            case '\uff89':
                return new byte[]{(byte) 73};
            case '\uff8a':
                return new byte[]{(byte) 74};
            case '\uff8b':
                return new byte[]{(byte) 75};
            case '\uff8c':
                return new byte[]{(byte) 76};
            case '\uff8d':
                return new byte[]{(byte) 77};
            case '\uff8e':
                return new byte[]{(byte) 78};
            case '\uff8f':
                return new byte[]{(byte) 79};
            case '\uff90':
                return new byte[]{(byte) 80};
            case '\uff91':
                return new byte[]{(byte) 81};
            case '\uff92':
                return new byte[]{(byte) 82};
            case '\uff93':
                return new byte[]{(byte) 83};
            case '\uff94':
                return new byte[]{(byte) 84};
            case '\uff95':
                return new byte[]{(byte) 85};
            case '\uff96':
                return new byte[]{(byte) 86};
            case '\uff97':
                return new byte[]{(byte) 87};
            case '\uff98':
                return new byte[]{(byte) 88};
            case '\uff99':
                return new byte[]{(byte) 89};
            case '\uff9a':
                return new byte[]{(byte) 90};
            case '\uff9b':
                return new byte[]{(byte) 91};
            case '\uff9c':
                return new byte[]{(byte) 92};
            case '\uff9d':
                return new byte[]{(byte) 93};
            case '\uff9e':
                return new byte[]{(byte) 94};
            case '\uff9f':
                // This is the last accepted char, and 95 is the highest byte this encoder emits.
                return new byte[]{(byte) 95};

            // Chars outside U+FF61..U+FF9F, including ASCII and full-width ones, reach here and
            // throw; nothing is substituted.
            default:
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
