/*
 * Recognizes escape sequences one byte at a time for the EscapeSequenceDecoder base class. Each
 * call checks whether byte b can sit at position index after the bytes already held in esc.
 * Results come back through one-element arrays: jap[0] becomes true only when a sequence is
 * complete, and ch[0] then names the charset it selects. The accepted sequences are 27 36 64, 27
 * 36 66 and 27 36 40 68 for JIS_X_0208; 27 40 73 for JIS_X_0201; and 27 40 followed by 66, 72 or
 * 74 for ASCII.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

class Iso2022JpEscapeDecoder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder {
    @Override
    protected boolean matchEscape(byte[] esc, int index, byte b, boolean[] jap, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset[] ch) {
        boolean flag = false;
        // jap[0] is cleared on every call, so a true value only ever reports the byte just
        // matched. ch[0] is written only when a sequence completes and otherwise keeps whatever it
        // held before.
        jap[0] = false;
        // esc must already hold the index bytes that come before b, since case 3 reads esc[0]
        // through esc[2]. Any index above 3 matches nothing and returns false.
        switch (index) {
            case 0:
                if (b == 27) {
                    flag = true;
                    break;
                }
                break;
            case 1:
                if (esc[0] == 27 && (b == 36 || b == 40)) {
                    flag = true;
                    break;
                }
                break;
            case 2:
                if (esc[0] == 27) {
                    if (esc[1] == 36) {
                        if (b == 64 || b == 66 || b == 40) {
                            flag = true;
                            // Byte 40 after 27 36 is accepted as a prefix but not as a complete
                            // sequence. flag is true while jap[0] stays false, and a fourth byte
                            // is expected.
                            if (b != 40) {
                                jap[0] = true;
                                ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.JIS_X_0208;
                                break;
                            }
                        }
                    } else if (esc[1] == 40 && (b == 66 || b == 72 || b == 73 || b == 74)) {
                        flag = true;
                        jap[0] = true;
                        if (b == 73) {
                            ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.JIS_X_0201;
                            break;
                        } else {
                            ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.ASCII;
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (esc[0] == 27 && esc[1] == 36 && esc[2] == 40 && b == 68) {
                    flag = true;
                    jap[0] = true;
                    ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.JIS_X_0208;
                    break;
                }
                break;
        }
        return flag;
    }
}
