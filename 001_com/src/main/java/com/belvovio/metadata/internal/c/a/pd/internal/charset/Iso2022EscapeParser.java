/*
 * Checks escape sequences one byte at a time. Given the bytes matched so far and the next byte, it
 * reports whether that byte still continues a recognised sequence. When the byte completes a
 * sequence, it reports through one-element out arrays which character set that sequence selects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charset;

class Iso2022EscapeParser extends StatefulCharsetDecoder
{
    // Accepts one more byte of an ESC sequence that switches between ASCII, JIS X 0201 and JIS X 0208
    @Override
    protected boolean checkEscapeSequence(byte[] sequence, int sequenceLen, byte nextByte, boolean[] storeNewCharset, CharsetId[] newCharset)
    {
        boolean result = false;
        // Cleared on every call so that a charset choice from an earlier call is never reported
        // again; only a byte that completes a sequence sets it.
        storeNewCharset[0] = false;

        switch (sequenceLen)
        {
            case 0:
                if (nextByte == 0x1B)
                {
                    result = true;
                }
                break;

            case 1:
                if (sequence[0] == 0x1B)
                {
                    if (nextByte == 0x24 || nextByte == 0x28)
                    {
                        result = true;
                    }
                }
                break;

            case 2:
                if (sequence[0] == 0x1B)
                {
                    if (sequence[1] == 0x24)
                    {
                        if (nextByte == 0x40 || nextByte == 0x42 || nextByte == 0x28)
                        {

                            result = true;
                            // ESC $ ( is still incomplete, so 0x28 is accepted without choosing a
                            // charset; the set is chosen only when case 3 sees the final 0x44. ESC
                            // $ @ and ESC $ B finish here at three bytes.
                            if (nextByte != 0x28)
                            {
                                storeNewCharset[0] = true;
                                newCharset[0] = CharsetId.JIS_X_0208;
                            }
                        }
                    }
                    else if (sequence[1] == 0x28)
                    {
                        if (nextByte == 0x42 || nextByte == 0x48 || nextByte == 0x49 || nextByte == 0x4A)
                        {
                            result = true;
                            storeNewCharset[0] = true;
                            // Of the four accepted final bytes, only 0x49 (ESC ( I) selects JIS X
                            // 0201; ESC ( B, ESC ( H and ESC ( J all select ASCII.
                            if (nextByte == 0x49)
                            {
                                newCharset[0] = CharsetId.JIS_X_0201;
                            }
                            else
                            {
                                newCharset[0] = CharsetId.ASCII;
                            }
                        }
                    }
                }
                break;

            case 3:
                if (sequence[0] == 0x1B && sequence[1] == 0x24 && sequence[2] == 0x28)
                {
                    if (nextByte == 0x44)
                    {
                        result = true;
                        storeNewCharset[0] = true;
                        newCharset[0] = CharsetId.JIS_X_0208;
                    }
                }
                break;

        }

        // False means nextByte breaks the sequence; a sequenceLen of 4 or more matches no case and
        // always ends here as false.
        return result;
    }
}
