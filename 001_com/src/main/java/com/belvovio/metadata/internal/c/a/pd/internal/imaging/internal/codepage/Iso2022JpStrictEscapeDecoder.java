/*
 * Matches the same escape sequences as Iso2022JpEscapeDecoder through the same
 * position-by-position protocol, plus one more. Byte 38 is allowed in second place, and 27 38 64
 * completes a sequence that sets ch[0] to ASCII. The out-parameter rules are unchanged: jap[0] is
 * reset on each call and set only on completion, and ch[0] is written only then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

class Iso2022JpStrictEscapeDecoder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder {
    @Override
    protected boolean matchEscape(byte[] esc, int index, byte b, boolean[] jap, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset[] ch) {
        boolean flag = false;
        jap[0] = false;
        switch (index) {
            case 0:
                if (b == 27) {
                    flag = true;
                    break;
                }
                break;
            case 1:
                // Admitting 38 here is what lets the extra sequence 27 38 64 reach the index-2
                // check. Iso2022JpEscapeDecoder rejects 38 at this position.
                if (esc[0] == 27 && (b == 36 || b == 40 || b == 38)) {
                    flag = true;
                    break;
                }
                break;
            case 2:
                if (esc[0] == 27) {
                    if (esc[1] == 36) {
                        if (b == 64 || b == 66 || b == 40) {
                            flag = true;
                            if (b != 40) {
                                jap[0] = true;
                                ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.JIS_X_0208;
                                break;
                            }
                        }
                    } else if (esc[1] != 40) {
                        if (esc[1] == 38 && b == 64) {
                            flag = true;
                            jap[0] = true;
                            ch[0] = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.EscapeSequenceDecoder.EscapeCharset.ASCII;
                            break;
                        }
                    } else if (b == 66 || b == 72 || b == 73 || b == 74) {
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
                // 27 36 40 68 is the only four-byte sequence, and it completes with JIS_X_0208. A
                // fourth byte after any other prefix is rejected.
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
