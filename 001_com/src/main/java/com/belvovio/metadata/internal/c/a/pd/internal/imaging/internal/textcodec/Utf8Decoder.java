/*
 * Decodes UTF-8 one sequence per chunk. The lead byte selects a one- to four-byte form,
 * continuation bytes are checked as they are read, and each valid sequence becomes one char or a
 * surrogate pair. On a bad byte, the bytes consumed so far go to the fallback through replayBytes,
 * and the offending byte is left to start the next chunk. A sequence cut off by the end of input
 * is rewound to its lead byte and held or flushed by decodeRemaining. Overlong forms, encoded
 * surrogates and values above 0x10FFFF are rejected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;

/**
 * Decoder for UTF-8.
 */
public class Utf8Decoder extends AbstractDecoder{

    public Utf8Decoder(DecoderFallback fallback) {
        super(fallback);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // At most one char per byte (a four-byte sequence gives two chars), plus one.
        return byteCount + 1;
    }

    @Override
    protected void decodeChunk(DecodeBuffer buffer) {
        // b is signed, so the lead-byte tests compare shifted negative values.
        byte b = buffer.bytes[buffer.bytePos++];
        if (isAscii(b)) {
            emitChar(buffer, b);
        } else if (isTwoByteLead(b)) {
            decodeTwoByte(buffer, b);
        } else if (isThreeByteLead(b)) {
            decodeThreeByte(buffer, b);
        } else if (isFourByteLead(b)) {
            decodeFourByte(buffer, b);
        } else {
            // Continuation bytes 0x80 to 0xBF and the leads 0xC0, 0xC1 and 0xF5 to 0xFF.
            replayBytes(buffer, 1);
        }
    }


    private void emitChar(DecodeBuffer buffer, int i) {
        appendChar(buffer, (char) i);
    }

    private void decodeTwoByte(DecodeBuffer buffer, int b0) {
        if (buffer.bytePos <= buffer.byteLimit - 1) {
            byte b1 = buffer.bytes[buffer.bytePos];
            // On a bad second byte only the lead goes to the fallback; b1 is not consumed.
            if (isInvalidTwoByteSeq(b0, b1)) {
                replayBytes(buffer, 1);
            } else {
                // The XOR constant cancels the sign-extended marker bits of both bytes: C3 A9
                // gives 0xE9.
                emitChar(buffer, (b0 << 6) ^ b1 ^ (((byte) 0xC0 << 6) ^ (byte) 0x80));
                buffer.bytePos++;
            }
        } else {
            // Back up to the lead so decodeRemaining holds or flushes it.
            buffer.bytePos--;
            decodeRemaining(buffer);
        }
    }

    private void decodeThreeByte(DecodeBuffer buffer, int b0) {
        if (buffer.bytePos <= buffer.byteLimit - 1) {
            byte b1 = buffer.bytes[buffer.bytePos];
            if ((b1 & 0xc0) != 0x80) {
                replayBytes(buffer, 1);
            } else {
                // E0 followed by 0x80 to 0x9F is an overlong form; both bytes go to the fallback.
                if (b0 == (byte)0xe0 && (b1 & (byte)0xe0) == (byte)0x80) {
                    buffer.bytePos++;
                    replayBytes(buffer, 2);
                } else {
                    buffer.bytePos++;
                    if (buffer.bytePos <= buffer.byteLimit - 1) {
                        byte b2 = buffer.bytes[buffer.bytePos];
                        if ((b2 & 0xc0) != 0x80) {
                            replayBytes(buffer, 2);
                        } else {
                            // E2 82 AC gives 0x20AC.
                            char c = (char) ((b0 << 12) ^ (b1 << 6) ^ (b2 ^ (((byte) 0xE0 << 12) ^ ((byte) 0x80 << 6) ^ (byte) 0x80)));
                            // Sequences such as ED A0 80 decode to 0xD800 to 0xDFFF and are
                            // rejected; the third byte is left for the next chunk.
                            if (isSurrogate(c)) {
                                replayBytes(buffer, 2);
                            } else {
                                appendChar(buffer, c);
                                buffer.bytePos++;
                            }
                        }
                    } else {
                        // Only two bytes were present: rewind to the lead.
                        buffer.bytePos -= 2;
                        decodeRemaining(buffer);
                    }
                }
            }
        } else {
            buffer.bytePos--;
            decodeRemaining(buffer);
        }
    }

    private void decodeFourByte(DecodeBuffer buffer, int b0) {
        if (buffer.bytePos <= buffer.byteLimit - 1) {
            byte b1 = buffer.bytes[buffer.bytePos];
            if ((b1 & 0xc0) != 0x80) {
                replayBytes(buffer, 1);
            } else {
                // Bits 4 to 8 hold the lead's low 3 bits and b1's top 2 payload bits, i.e. the
                // code point's plane times 16: F0 9F gives 16, F0 8F gives 0 (overlong), F4 90
                // gives 272 (above plane 16), so only 16 to 256 pass.
                int b1c = (b0 << 6 | b1 & 0b111111) & (0b11111 << 4);
                if (b1c < 16 || b1c > 256) {
                    buffer.bytePos++;
                    replayBytes(buffer, 2);
                } else {
                    buffer.bytePos++;
                    if (buffer.bytePos <= buffer.byteLimit - 1) {
                        byte b2 = buffer.bytes[buffer.bytePos];
                        if ((b2 & 0xc0) != 0x80) {
                            replayBytes(buffer, 2);
                        } else {
                            buffer.bytePos++;
                            if (buffer.bytePos <= buffer.byteLimit - 1) {
                                byte b3 = buffer.bytes[buffer.bytePos];
                                if ((b3 & 0xc0) != 0x80) {
                                    // b3 is left unconsumed; the lead and the two continuation
                                    // bytes go to the fallback.
                                    replayBytes(buffer, 3);
                                } else {
                                    // F0 9F 98 80 gives 0x1F600, written as 0xD83D 0xDE00.
                                    int c32 = (b0 << 18) ^ (b1 << 12) ^ (b2 << 6) ^ (b3 ^ (((byte) 0xF0 << 18) ^ ((byte) 0x80 << 12) ^ ((byte) 0x80 << 6) ^ (byte) 0x80));
                                    appendChar(buffer, highSurrogateOf(c32));
                                    appendChar(buffer, lowSurrogateOf(c32));
                                    buffer.bytePos++;
                                }
                            } else {
                                // Rewind to the lead byte for pending or fallback.
                                buffer.bytePos -= 3;
                                decodeRemaining(buffer);
                            }
                        }
                    } else {
                        buffer.bytePos -= 2;
                        decodeRemaining(buffer);
                    }
                }
            }
        } else {
            buffer.bytePos--;
            decodeRemaining(buffer);
        }
    }

    /**
     * Signed bytes 0x00 to 0x7F.
     */
    private boolean isAscii(int b) { return b >= 0; }

    private boolean isTwoByteLead(int b) {
        // Top bits 110 (0xC0 to 0xDF), excluding the overlong leads 0xC0 and 0xC1.
        return (b >> 5) == -2 && (b & 0x1e) != 0;
    }

    /**
     * 0xE0 to 0xEF.
     */
    private boolean isThreeByteLead(int b) { return (b >> 4) == -2; }

    private boolean isFourByteLead(int b) {
        // 0xF0 to 0xF7, narrowed to 0xF0 to 0xF4 by the low-nibble limit.
        return (b >> 3) == -2 && (b & 0xf) <= 4;
    }

    private static boolean isInvalidTwoByteSeq(int b0, int b1) {
        return (b0 & 0x1e) == 0 || (b1 & 0xc0) != 0x80;
    }

    private static boolean isInvalidThreeByteSeq(int b0, int b1, int b2) {
        return (b0 == -32 && (b1 & 0xe0) == 0x80) ||
                (b1 & 0xc0) != 0x80 ||
                (b2 & 0xc0) != 0x80;
    }

    private static boolean isInvalidContinuation3(int b0, int b1, int b2) {
        return (b0 & 0xc0) != 0x80 ||
                (b1 & 0xc0) != 0x80 ||
                (b2 & 0xc0) != 0x80;
    }
}
