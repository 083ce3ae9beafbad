/*
 * Maps each char from U+FF61 through U+FF9F to one byte from 0x21 through 0x5F, rejects every
 * other char, and reports SHIFT as the mode to the JisCharEncoder it extends. The byte always
 * equals ch minus 0xFF40, and the cases keep code order, so the 63 accepted chars form one
 * unbroken run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Helper for ISO 2022 JP encoder for encoding halfwidth katakana to JIS kana bytes in shift mode.
 */
class ShiftJisKanaEncoder extends JisCharEncoder {

    /**
     * Returns SHIFT on every call, whatever char is being encoded; the result depends on no field.
     */
    @Override
    protected EncodingMode getEncodingMode() {
        return EncodingMode.SHIFT;
    }

    /**
     * Returns a new one-element array on each call, so a caller may keep or change it without
     * affecting later results.
     */
    @Override
    protected byte[] encodeChar(char ch) {
        // The cases run in ascending order with no gaps; adding, removing or reordering one would
        // break the rule that the byte is ch minus 0xFF40.
        switch (ch) {
            // This is the first case of the run: 0xFF61 minus 0xFF40 gives 0x21, the lowest byte
            // this encoder produces.
            case 0xff61:
                // Every value here is below 0x80, so each fits a signed byte even without the
                // cast.
                return new byte[]{(byte) 0x21};
            case 0xff62:
                return new byte[]{(byte) 0x22};
            case 0xff63:
                return new byte[]{(byte) 0x23};
            case 0xff64:
                return new byte[]{(byte) 0x24};
            case 0xff65:
                return new byte[]{(byte) 0x25};
            case 0xff66:
                return new byte[]{(byte) 0x26};
            case 0xff67:
                return new byte[]{(byte) 0x27};
            case 0xff68:
                return new byte[]{(byte) 0x28};
            case 0xff69:
                return new byte[]{(byte) 0x29};
            case 0xff6a:
                return new byte[]{(byte) 0x2A};
            case 0xff6b:
                return new byte[]{(byte) 0x2B};
            case 0xff6c:
                return new byte[]{(byte) 0x2C};
            case 0xff6d:
                return new byte[]{(byte) 0x2D};
            case 0xff6e:
                return new byte[]{(byte) 0x2E};
            case 0xff6f:
                return new byte[]{(byte) 0x2F};
            // As a check of the offset rule midway through the run, 0xFF70 minus 0xFF40 is 0x30.
            case 0xff70:
                return new byte[]{(byte) 0x30};
            case 0xff71:
                return new byte[]{(byte) 0x31};
            case 0xff72:
                return new byte[]{(byte) 0x32};
            case 0xff73:
                return new byte[]{(byte) 0x33};
            case 0xff74:
                return new byte[]{(byte) 0x34};
            case 0xff75:
                return new byte[]{(byte) 0x35};
            case 0xff76:
                return new byte[]{(byte) 0x36};
            case 0xff77:
                return new byte[]{(byte) 0x37};
            case 0xff78:
                return new byte[]{(byte) 0x38};
            case 0xff79:
                return new byte[]{(byte) 0x39};
            case 0xff7a:
                return new byte[]{(byte) 0x3A};
            case 0xff7b:
                return new byte[]{(byte) 0x3B};
            case 0xff7c:
                return new byte[]{(byte) 0x3C};
            case 0xff7d:
                return new byte[]{(byte) 0x3D};
            case 0xff7e:
                return new byte[]{(byte) 0x3E};
            case 0xff7f:
                return new byte[]{(byte) 0x3F};
            // From here the bytes move into the 0x40 row by the same offset: 0xFF80 gives 0x40.
            case 0xff80:
                return new byte[]{(byte) 0x40};
            case 0xff81:
                return new byte[]{(byte) 0x41};
            case 0xff82:
                return new byte[]{(byte) 0x42};
            case 0xff83:
                return new byte[]{(byte) 0x43};
            case 0xff84:
                return new byte[]{(byte) 0x44};
            case 0xff85:
                return new byte[]{(byte) 0x45};
            case 0xff86:
                return new byte[]{(byte) 0x46};
            case 0xff87:
                return new byte[]{(byte) 0x47};
            case 0xff88:
                return new byte[]{(byte) 0x48};
            case 0xff89:
                return new byte[]{(byte) 0x49};
            case 0xff8a:
                return new byte[]{(byte) 0x4A};
            case 0xff8b:
                return new byte[]{(byte) 0x4B};
            case 0xff8c:
                return new byte[]{(byte) 0x4C};
            case 0xff8d:
                return new byte[]{(byte) 0x4D};
            case 0xff8e:
                return new byte[]{(byte) 0x4E};
            case 0xff8f:
                return new byte[]{(byte) 0x4F};
            case 0xff90:
                return new byte[]{(byte) 0x50};
            case 0xff91:
                return new byte[]{(byte) 0x51};
            case 0xff92:
                return new byte[]{(byte) 0x52};
            case 0xff93:
                return new byte[]{(byte) 0x53};
            case 0xff94:
                return new byte[]{(byte) 0x54};
            case 0xff95:
                return new byte[]{(byte) 0x55};
            case 0xff96:
                return new byte[]{(byte) 0x56};
            case 0xff97:
                return new byte[]{(byte) 0x57};
            case 0xff98:
                return new byte[]{(byte) 0x58};
            case 0xff99:
                return new byte[]{(byte) 0x59};
            case 0xff9a:
                return new byte[]{(byte) 0x5A};
            case 0xff9b:
                return new byte[]{(byte) 0x5B};
            case 0xff9c:
                return new byte[]{(byte) 0x5C};
            case 0xff9d:
                return new byte[]{(byte) 0x5D};
            // 0xFF9E and 0xFF9F give 0x5E and 0x5F; 0xFF9F is the last char accepted, so 0x5F is
            // the highest byte returned.
            case 0xff9e:
                return new byte[]{(byte) 0x5E};
            case 0xff9f:
                return new byte[]{(byte) 0x5F};
            // Any char outside the run, including ASCII and full-width forms, ends encoding with
            // ArgumentOutOfRangeException naming ch instead of yielding a substitute byte, so such
            // chars must not reach this method.
            default:
                throw new ArgumentOutOfRangeException("ch");
        }
    }

}
