/*
 * Converts between UTF-16 text and GB18030 bytes, which use one, two or four bytes per character.
 * Each one-shot method builds a fresh encoder or decoder core with the current fallback.
 * getEncoder and getDecoder instead wrap a single core for use across calls. The encoder core
 * writes ASCII as one byte and looks other code units up in a two-level table, which gives either
 * a two-byte code or a linear index that it spells out as four bytes. The decoder core reverses
 * this, resolving each four-byte index range either by arithmetic or through its own tables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.AbstractDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.DecodeBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.DelegatingDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncoderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.SurrogateAwareEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DecoderFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncoderFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.CharUtils;

/**
 * Gb 18030 character encoding.
 */
public class Gb18030Encoding extends CodePageEncoding {

    /**
     * Initializes a new instance of the Encoding class.
     */
    public Gb18030Encoding() {
        super(54936);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Because a new core is built here and in the methods below, a result never depends on an
        // earlier call.
        return new Gb18030EncoderCore(this.getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        return new Gb18030EncoderCore(this.getEncoderFallback()).getBytes(chars, index, count, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] byte2, int index, int count) {
        return new Gb18030DecoderCore(this.getDecoderFallback()).getCharCount(byte2, index, count);
    }

    @Override
    public int getChars(byte[] byte2, int index, int count, char[] chars, int charIndex) {
        return new Gb18030DecoderCore(this.getDecoderFallback()).getChars(byte2, index, count, chars, charIndex);
    }

    @Override
    public Decoder2 getEncoder() {
        // The returned wrapper owns one core, so any state that core keeps persists between calls
        // on the wrapper, unlike the one-shot methods above.
        return new Gb18030StreamEncoder(this.getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Gb18030StreamDecoder(this.getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        return new Gb18030EncoderCore(this.getEncoderFallback()).getMaxByteCount(charCount);
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        return new Gb18030DecoderCore(this.getDecoderFallback()).getMaxCharCount(byteCount);
    }

    private static class Gb18030StreamEncoder extends EncoderWrapper {

        protected Gb18030StreamEncoder(EncoderFallback encoderFallback) {
            super(new Gb18030EncoderCore(encoderFallback));
        }

    }

    private static class Gb18030StreamDecoder extends DelegatingDecoder {

        protected Gb18030StreamDecoder(DecoderFallback decoderFallback) {
            super(new Gb18030DecoderCore(decoderFallback));
        }

    }

    private static class Gb18030EncoderCore extends SurrogateAwareEncoder {

        protected Gb18030EncoderCore(EncoderFallback encoderFallback) {
            super(encoderFallback);
        }

        @Override
        protected int getMaxByteCount(int charCount) {
            // The bound is (charCount + 1), times the fallback's maximum length when that exceeds
            // one, times four bytes. For 10 chars and a one-char fallback that is 11 * 4 = 44.
            // Long arithmetic keeps the product from wrapping before the overflow check.
            long byteCount = charCount + 1L;

            if (this.fallback.getMaxCharCount() > 1)
                byteCount *= this.fallback.getMaxCharCount();

            // at most four bytes per character
            byteCount *= 4;

            // check for overflow
            if (byteCount > 0x7fffffff)
                throw new ArgumentOutOfRangeException("charCount", "ArgumentOutOfRange_GetByteCountOverflow");

            return (int) byteCount;
        }

        @Override
        protected void encodeSurrogatePair(EncodingState encodingState, char highSurrogate, char lowSurrogate) {
            // Supplementary code points are placed after all BMP indexes by adding 123464. U+10000
            // becomes index 189000, which writeFourBytes turns into 0x90 0x30 0x81 0x30, and the
            // decoder maps 189000 through 1237575 back to U+10000 through U+10FFFF.
            int codePoint = Character.toCodePoint(highSurrogate, lowSurrogate);
            int codeIndex = codePoint + 123464;
            this.writeFourBytes(encodingState, codeIndex);
        }

        @Override
        protected void encodeCodeUnit(EncodingState encodingState, char ch) {
            int byteIndex;

            // ASCII
            if ((ch >= 0x0000) && (ch <= 0x007F)) {
                this.writeSingleByte(encodingState, ch);
            } else if ((ch > 0xA4C6) && (ch < 0xE000)) {
                // Code units from 0xA4C7 to 0xD7FF need no table: their four-byte index is the
                // code unit minus 21827.
                if ((ch >= 0xA4C7) && (ch <= 0xD7FF)) {
                    // direct mapping
                    this.writeFourBytes(encodingState, ch - 21827);
                }
            } else {
                // The table yields 0xFFFD for a code unit it cannot encode, and that unit goes to
                // the fallback instead of being written.
                int code = this.lookupCode(ch);
                if (code == 0xFFFD) {
                    this.encodeFallback(encodingState, ch, encodingState.byteIndex - 1);
                    return;
                }
                // A high byte above 0x80 means the table value is itself the two-byte code.
                // Otherwise the value is a row (high byte minus 0x20) and a column (low byte) that
                // together form a linear four-byte index.
                int b1 = (code & 0xFF00) >> 8;
                int b2 = code & 0xFF;

                if (b1 > 0x80) {
                    this.writeTwoBytes(encodingState, b1, b2);
                } else {
                    byteIndex = (b1 - 0x20) * 256 + b2;
                    // Code units from 0xE000 to 0xF8FF are shifted by 33469, and those from 0xF900
                    // up by 37801, so their indexes start at the bases of the indexed ranges the
                    // decoder checks.
                    if ((ch >= 0xE000) && (ch < 0xF900)) {
                        byteIndex += 33469;
                    } else if (ch >= 0xF900) {
                        byteIndex += 37801;
                    }
                    this.writeFourBytes(encodingState, byteIndex);
                }
            }
        }

        @Override
        protected void encodeCodePoint(EncodingState encodingState, int codePoint) {
            // The char casts pass only the low 16 bits on. CharUtils.isSingleUnit decides whether
            // the base encodeChar or encodeCodeUnit handles the value.
            if (CharUtils.isSingleUnit((char) codePoint)) {
                this.encodeChar(encodingState, (char) codePoint);
            } else {
                this.encodeCodeUnit(encodingState, (char) codePoint);
            }
        }

        private void writeSingleByte(EncodingState encodingState, char ch) {
            encodingState.writeByte((byte) ch);
        }

        private void writeTwoBytes(EncodingState encodingState, int b1, int b2) {
            encodingState.writeByte((byte) b1);
            encodingState.writeByte((byte) b2);
        }

        private void writeFourBytes(EncodingState encodingState, int byteIndex) {
            // The index is written in mixed radix 10, 126, 10, starting from the least significant
            // digit. The second and fourth bytes are digits 0x30 to 0x39, and the first and third
            // bytes count up from 0x81. Index 12345 gives remainders 5, 100 and 9 with 0 left
            // over, so the bytes are 0x81 0x39 0xE5 0x35.
            byte b4 = (byte) (byteIndex % 10 + 0x30);
            byteIndex = byteIndex / 10;
            byte b3 = (byte) (byteIndex % 126 + 0x81);
            byteIndex = byteIndex / 126;
            byte b2 = (byte) (byteIndex % 10 + 0x30);
            byteIndex = byteIndex / 10;
            byte b1 = (byte) (byteIndex + 0x81);
            encodingState.writeByte(b1);
            encodingState.writeByte(b2);
            encodingState.writeByte(b3);
            encodingState.writeByte(b4);
        }

        private int lookupCode(char c) {
            short[] encodeIndex = Gb18030EncodeTables.encodeIndex;
            String[] encodeChars = Gb18030EncodeTables.encodeChars;

            // Two-level lookup: encodeIndex, indexed by the high byte of c, gives a block number.
            // Its upper bits pick a string in encodeChars and its low four bits pick one of
            // sixteen 256-char blocks in that string. The low byte of c is the offset within the
            // block.
            int index = (c & 0xFF00);
            int index2 = encodeIndex[index >> 8] << 8;
            int ncode = encodeChars[index2 >> 12].charAt((index2 & 0xFFF) + (c & 0xFF));
            return ncode;
        }

    }

    private static class Gb18030DecoderCore extends AbstractDecoder {

        protected Gb18030DecoderCore(DecoderFallback decoderFallback) {
            super(decoderFallback);
        }

        @Override
        public int getMaxCharCount(int byteCount) {
            if (byteCount < 0)
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_NeedNonNegNum");

            // The bound is byteCount + 3 chars, times the fallback's maximum length when that is
            // above one, so 5 bytes with a one-char fallback give 8. Long arithmetic lets the
            // check below see products beyond int range.
            long charCount = byteCount + 3L;

            if (this.fallback.getMaxCharCount() > 1) {
                charCount *= this.fallback.getMaxCharCount();
            }

            if (charCount > 0x7fffffff) {
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
            }

            return (int) charCount;
        }

        @Override
        protected void decodeChunk(DecodeBuffer decodeBuffer) {
            // Each call consumes one complete sequence, or one byte sent to the fallback. Bytes
            // are masked to 0 to 255 because Java bytes are signed.
            int ch;
            int b1;
            int b2;
            int b3;
            // ascii
            ch = decodeBuffer.bytes[decodeBuffer.bytePos++] & 0xFF;
            if (this.isSingleByte(ch)) {
                this.writeSingleChar(decodeBuffer, ch);
            } else if (this.isLeadByte(ch)) {
                // A lead byte at the end of the input is put back so decodeRemaining can deal with
                // the incomplete sequence.
                if (!decodeBuffer.hasRemaining()) {
                    decodeBuffer.bytePos--;
                    this.decodeRemaining(decodeBuffer);
                    return;
                }

                // The second byte is only peeked here. It is consumed for a trail byte or a digit.
                // If only the lead byte goes to the fallback, it is left in place and decoded
                // again as the start of the next sequence.
                b1 = decodeBuffer.bytes[decodeBuffer.bytePos] & 0xFF;
                if (this.isTrailByte(b1)) {
                    decodeBuffer.bytePos++;
                    this.decodeDoubleByte(decodeBuffer, ch, b1);
                } else if (this.isDigit(b1)) {
                    // The digit is consumed, and a four-byte sequence then needs two more bytes.
                    // If they are missing, both the lead byte and the digit are put back.
                    decodeBuffer.bytePos++;
                    // four-byte sequence
                    if (!decodeBuffer.hasAtLeast(2)) {
                        decodeBuffer.bytePos -= 2;
                        this.decodeRemaining(decodeBuffer);
                        return;
                    }

                    b2 = decodeBuffer.bytes[decodeBuffer.bytePos] & 0xFF;
                    b3 = decodeBuffer.bytes[decodeBuffer.bytePos + 1] & 0xFF;
                    // When bytes three and four are not a lead byte and a digit, only the digit is
                    // put back and only the first byte goes to the fallback. For 0x81 0x30 0x41
                    // 0x41, the 0x81 is replaced and decoding resumes at 0x30, which decodes as
                    // '0'.
                    if (!this.isLeadByte(b2) || !this.isDigit(b3)) {
                        decodeBuffer.bytePos--;
                        this.emitFallback(decodeBuffer, new byte[]{(byte) ch}, decodeBuffer.bytePos - 1);
                        return;
                    }

                    decodeBuffer.bytePos += 2;

                    this.decodeFourByte(decodeBuffer, ch, b1, b2, b3);
                } else {
                    this.emitFallback(decodeBuffer, new byte[]{(byte) ch}, decodeBuffer.bytePos - 1);
                }
            } else {
                // Bytes 0x80 and 0xFF start no sequence and go straight to the fallback.
                this.emitFallback(decodeBuffer, new byte[]{(byte) ch}, decodeBuffer.bytePos - 1);
            }

        }

        private boolean isSingleByte(int b) {
            return (b & ~0x7F) == 0;
        }

        private boolean isLeadByte(int b) {
            return b >= 0x81 && b <= 0xFE;
        }

        private boolean isTrailByte(int b) {
            return (b >= 0x40 && b <= 0x7E) || (b >= 0x80 && b <= 0xFE);
        }

        private boolean isDigit(int b) {
            return b >= 0x30 && b <= 0x39;
        }

        private void writeSingleChar(DecodeBuffer decodeBuffer, int ch) {
            decodeBuffer.putChar((char) ch);
        }

        private void decodeDoubleByte(DecodeBuffer decodeBuffer, int b1, int b2) {
            // doubleByteIndex[b1] holds a string number in its upper bits and a row in its low
            // four bits. Each row holds 191 chars, one for each second byte from 0x40 to 0xFE. A
            // second byte of 0x41 in row 2 reads offset 2 * 191 + 1 = 383.
            int byteMin = 0x40;
            int byteMax = 0xFE;
            int code;

            // two-byte sequence
            if (b1 < 0 || b1 > Gb18030DecodeTables.doubleByteIndex.length || b2 < byteMin || b2 > byteMax) {
                this.emitFallback(decodeBuffer, new byte[]{(byte) b1, (byte) b2}, decodeBuffer.bytePos - 2);
            } else {
                code = Gb18030DecodeTables.doubleByteIndex[b1] & 0xF;
                code = code * (byteMax - byteMin + 1) + (b2 - byteMin);
                decodeBuffer.putChar(Gb18030DecodeTables.doubleByteChars[Gb18030DecodeTables.doubleByteIndex[b1] >> 4]
                        .charAt(code));
            }
        }

        private void decodeFourByte(DecodeBuffer decodeBuffer, int b1, int b2, int b3, int b4) {
            // The bytes are read back as the mixed-radix index that writeFourBytes builds: 0x81
            // 0x39 0xE5 0x35 gives ((0 * 10 + 9) * 126 + 100) * 10 + 5 = 12345.
            int code;
            // four-byte sequence
            code = (((b1 - 0x81) * 10 + (b2 - 0x30)) * 126 + (b3 - 0x81)) * 10 + (b4 - 0x30);
            // The index ranges alternate between table lookups and direct offsets. Up to 19042,
            // 33469 to 33549, and 37801 to 39417 use the four-byte table, while the gaps between
            // them add 21827 or 25943 to get the char.
            if (code <= 19042) {
                this.decodeFourByteIndexed(decodeBuffer, b1, b2, b3, b4, code);
            } else if (code > 19042 && code <= 33468) {
                decodeBuffer.putChar((char) (code + 21827));
            } else if (code >= 33469 && code <= 33549) {
                this.decodeFourByteIndexed(decodeBuffer, b1, b2, b3, b4, code);
            } else if (code >= 33549 && code <= 37800) {
                decodeBuffer.putChar((char) (code + 25943));
            } else if (code >= 37801 && code <= 39417) {
                this.decodeFourByteIndexed(decodeBuffer, b1, b2, b3, b4, code);
            } else if (code >= 189000 && code < 1237576) {
                if (code >= 1237576) {
                    this.emitFallback(decodeBuffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4},
                            decodeBuffer.bytePos - 4);
                } else {
                    int ncode = code - 123464;
                    decodeBuffer.putChar((char) ((ncode - 0x10000) / 1024 + 0xD800));
                    decodeBuffer.putChar((char) ((ncode - 0x10000) % 1024 + 0xDC00));
                }
            } else {
                // Any index not matched above, such as 39418 to 188999 or anything from 1237576
                // up, goes to the fallback with all four bytes.
                this.emitFallback(decodeBuffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4},
                        decodeBuffer.bytePos - 4);
            }
        }

        private void decodeFourByteIndexed(DecodeBuffer decodeBuffer, int b1, int b2, int b3, int b4, int code) {
            int byteMin;
            int b;
            int b0;
            int byteMax;
            byteMin = 0x00;
            byteMax = 0xFF;
            // The index is split into a high byte, which selects an entry in fourByteIndex, and a
            // low byte, which is the offset in a 256-char row chosen as in decodeDoubleByte. Index
            // 33469 (0x82BD) reads entry 0x82 at offset 0xBD.
            b0 = (code >> 8) & 0xFF;
            b = code & 0xFF;
            if (b0 < 0 || b0 > Gb18030DecodeTables.fourByteIndex.length || b < byteMin || b > byteMax) {
                this.emitFallback(decodeBuffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4},
                        decodeBuffer.bytePos - 4);
            } else {
                code = Gb18030DecodeTables.fourByteIndex[b0] & 0xF;
                code = code * (byteMax - byteMin + 1) + (b - byteMin);
                decodeBuffer.putChar(
                        Gb18030DecodeTables.fourByteChars[Gb18030DecodeTables.fourByteIndex[b0] >> 4].charAt(code));
            }
        }

    }

}
