/*
 * Guesses the text encoding of a byte buffer. detect hands the bytes to detectWithFlag, which
 * first tries detectBom on the leading byte-order-mark bytes and falls back to detectByContent
 * only if no mark matches. The content pass scans at most the first 65536 bytes. It uses where
 * zero bytes fall to pick a UTF-16 byte order, and counts of listed UTF-8 sequences and ASCII text
 * bytes to accept UTF-8. Null is returned when nothing is recognised.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.elements.internal.base.IntConverter;
import com.belvovio.metadata.internal.elements.internal.regex.Regex;
import com.belvovio.metadata.internal.elements.internal.text.Encoding;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentNullException;

class EncodingDetector {
    public static Encoding detect(byte[] byteArray) {
        // The one-element array lets detectWithFlag report whether a byte order mark matched; only
        // the encoding is returned.
        boolean[] bomFound = new boolean[]{false};
        Encoding encoding = detectWithFlag(byteArray, bomFound);
        return encoding;
    }

    private static Encoding detectWithFlag(byte[] byteArray, boolean[] bomFound) {
        if (byteArray == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        Encoding bom = detectBom(byteArray);

        if (bom != null) {
            bomFound[0] = true;
            return bom;
        }

        Encoding content = detectByContent(byteArray);
        bomFound[0] = false;
        return content;
    }

    private static Encoding detectBom(byte[] bomBuffer) {
        if (bomBuffer == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        byte[] byteArray = bomBuffer;
        // Each length test returns null once the buffer is too short for the remaining, longer
        // marks, so a 2-byte buffer can only match the two-byte marks.
        if (byteArray.length < 2) {
            return null;
        } else if ((byteArray[0] & 0xff) == 0xFF && (byteArray[1] & 0xff) == 0xFE && (byteArray.length < 4 || (byteArray[2] & 0xff) != 0x0 || (byteArray[3] & 0xff) != 0x0)) {
            return Encoding.getUnicode();
        } else if ((byteArray[0] & 0xff) == 0xFE && (byteArray[1] & 0xff) == 0xFF) {
            return Encoding.getBigEndianUnicode();
        }
        if (byteArray.length < 3) {
            return null;
        } else if ((byteArray[0] & 0xff) == 0xEF && (byteArray[1] & 0xff) == 0xBB && (byteArray[2] & 0xff) == 0xBF) {
            return Encoding.getUTF8();
        } else if ((byteArray[0] & 0xff) == 0x2B && (byteArray[1] & 0xff) == 0x2F && (byteArray[2] & 0xff) == 0x76) {
            return Encoding.getUTF7();
        }
        if (byteArray.length < 4) {
            return null;
        } else if ((byteArray[0] & 0xff) == 0xFF && (byteArray[1] & 0xff) == 0xFE && (byteArray[2] & 0xff) == 0x0 && (byteArray[3] & 0xff) == 0x0) {
            return Encoding.getUTF32();
        } else if ((byteArray[0] & 0xff) == 0x0 && (byteArray[1] & 0xff) == 0x0 && (byteArray[2] & 0xff) == 0xFE && (byteArray[3] & 0xff) == 0xFF) {
            return EncodingRegistry.getByCodePage(12001);
        }

        return null;
    }

    private static Encoding detectByContent(byte[] textDataBuffer) {
        long oddZeroCount = 0;
        long evenZeroCount = 0;
        long sequenceCount = 0;
        long sequenceBytes = 0;
        long textByteCount = 0;
        int skipCount = 0;
        // Caps the scan at 65536 bytes, and every ratio below divides by this count. For an empty
        // buffer it is 0, the ratios become NaN, both UTF-16 tests fail and the method ends with
        // null.
        long maxCount = IntConverter.min(65536L, textDataBuffer.length);
        for (long i = 0; i < maxCount; ++i) {
            // Zero bytes are tallied by the parity of their position, which feeds the UTF-16 tests
            // after the loop.
            if ((textDataBuffer[(int) i] & 0xff) == 0) {
                if (i % 2 == 0) {
                    ++evenZeroCount;
                } else {
                    ++oddZeroCount;
                }
            }

            if (isTextByte(textDataBuffer[(int) i])) {
                ++textByteCount;
            }

            // skipCount steps over the continuation bytes of a sequence just counted, so they are
            // not tested again as sequence starts; after a 3-byte match at i, positions i+1 and
            // i+2 are skipped.
            if (skipCount == 0) {
                int currentResult = utf8SequenceLength(textDataBuffer, i);
                if (currentResult > 0) {
                    ++sequenceCount;
                    sequenceBytes += currentResult;
                    skipCount = currentResult - 1;
                }
            } else {
                --skipCount;
            }
        }

        // The share of zero bytes at even and odd positions tells the UTF-16 byte order
        if (2.0d * evenZeroCount / maxCount < 0.2d && 2.0d * oddZeroCount / maxCount > 0.6d) {
            // The factor 2 turns each count into a share of the even or odd positions, each half
            // of maxCount; 1000 bytes with 0 even and 480 odd zeros give 0.0 and 0.96, which
            // chooses getUnicode.
            return Encoding.getUnicode();
        }
        if (2.0d * oddZeroCount / maxCount < 0.2d && 2.0d * evenZeroCount / maxCount > 0.6d) {
            return Encoding.getBigEndianUnicode();
        }
        // The scanned prefix is decoded with the default encoding and must match pattern, or no
        // encoding is returned.
        String textData = Encoding.getDefault().getString(textDataBuffer, 0, (int) maxCount);
        String pattern = StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{});

        Regex regx = new Regex(pattern);
        if (!regx.isMatch(textData)) {
            return null;
        }
        // Because maxCount never exceeds 65536, 500000 * sequenceCount / maxCount is at least
        // about 7.6 once one sequence has been found, so this test rejects only content with no
        // recognised sequence.
        if (!(500000.0 * sequenceCount / maxCount >= 1.0)) {
            return null;
        } else if (maxCount - sequenceBytes != 0 && 1.0 * textByteCount / (maxCount - sequenceBytes) < 0.8) {
            return null;
        }
        return Encoding.getUTF8();
    }

    private static boolean isTextByte(byte bt) {
        // The listed ranges join into 0x20 through 0x7E, so this accepts printable ASCII plus line
        // feed, carriage return and tab.
        return (bt & 0xff) == 0x0A || (bt & 0xff) == 0x0D || (bt & 0xff) == 0x09 || (bt & 0xff) >= 0x20 && (bt & 0xff) <= 0x2F || (bt & 0xff) >= 0x30 && (bt & 0xff) <= 0x39 || (bt & 0xff) >= 0x3A && (bt & 0xff) <= 0x40 || (bt & 0xff) >= 0x41 && (bt & 0xff) <= 0x5A || (bt & 0xff) >= 0x5B && (bt & 0xff) <= 0x60 || (bt & 0xff) >= 0x61 && (bt & 0xff) <= 0x7A || (bt & 0xff) >= 0x7B && (bt & 0xff) <= 0x7E;
    }

    // Returns the length of a recognised UTF-8 sequence starting at index, or 0
    private static int utf8SequenceLength(byte[] data, long index) {
        int result = 0;
        // Each branch checks data.length against index + 1 or index + 2 before reading the
        // following bytes, so a lead byte at the end of the buffer yields 0 instead of reading out
        // of range.
        if (data.length > index + 1 && (data[(int) index] & 0xff) == 0xC2) {
            switch (data[(int) (index + 1)]) {
                // Case labels use (byte)(x << 24 >> 24) so that the constant equals the signed
                // byte the switch compares; 0x81 becomes -127. For lead C2, only the listed second
                // bytes or any second byte from A0 to BF count.
                case (byte) (0x81 << 24 >> 24):
                case (byte) (0x8D << 24 >> 24):
                case (byte) (0x8F << 24 >> 24):
                case (byte) (0x90 << 24 >> 24):
                case (byte) (0x9D << 24 >> 24): {
                    result = 2;
                    break;
                }
                default: {
                    if ((data[(int) (index + 1)] & 0xff) >= 0xA0 && (data[(int) (index + 1)] & 0xff) <= 0xBF) {
                        result = 2;
                    }
                    break;
                }
            }
        } else if (data.length > index + 1 && (data[(int) index] & 0xff) == 0xC3) {
            if ((data[(int) (index + 1)] & 0xff) >= 0x80 && (data[(int) (index + 1)] & 0xff) <= 0xBF) {
                result = 2;
            }
        } else if (data.length > index + 1 && (data[(int) index] & 0xff) == 0xC5) {
            switch (data[(int) (index + 1)]) {
                case (byte) (0x92 << 24 >> 24):
                case (byte) (0x93 << 24 >> 24):
                case (byte) (0xA0 << 24 >> 24):
                case (byte) (0xA1 << 24 >> 24):
                case (byte) (0xB8 << 24 >> 24):
                case (byte) (0xBD << 24 >> 24):
                case (byte) (0xBE << 24 >> 24): {
                    result = 2;
                    break;
                }
            }
        } else if (data.length > index + 1 && (data[(int) index] & 0xff) == 0xC6) {
            switch (data[(int) (index + 1)]) {
                case (byte) (0x92 << 24 >> 24): {
                    result = 2;
                    break;
                }
            }
        } else if (data.length > index + 1 && (data[(int) index] & 0xff) == 0xCB) {
            switch (data[(int) (index + 1)]) {
                case (byte) (0x86 << 24 >> 24):
                case (byte) (0x9C << 24 >> 24): {
                    result = 2;
                    break;
                }
            }
        } else if (data.length > index + 2 && (data[(int) index] & 0xff) == 0xE2) {
            if ((data[(int) (index + 1)] & 0xff) == 0x80) {
                switch (data[(int) (index + 2)]) {
                    case (byte) (0x93 << 24 >> 24):
                    case (byte) (0x94 << 24 >> 24):
                    case (byte) (0x98 << 24 >> 24):
                    case (byte) (0x99 << 24 >> 24):
                    case (byte) (0x9A << 24 >> 24):
                    case (byte) (0x9C << 24 >> 24):
                    case (byte) (0x9D << 24 >> 24):
                    case (byte) (0x9E << 24 >> 24):
                    case (byte) (0xA0 << 24 >> 24):
                    case (byte) (0xA1 << 24 >> 24):
                    case (byte) (0xA2 << 24 >> 24):
                    case (byte) (0xA6 << 24 >> 24):
                    case (byte) (0xB0 << 24 >> 24):
                    case (byte) (0xB9 << 24 >> 24):
                    case (byte) (0xBA << 24 >> 24): {
                        result = 3;
                        break;
                    }
                }
            } else if ((data[(int) (index + 1)] & 0xff) == 0x82 && (data[(int) (index + 2)] & 0xff) == 0xAC) {
                result = 3;
            } else if ((data[(int) (index + 1)] & 0xff) == 0x84 && (data[(int) (index + 2)] & 0xff) == 0xA2) {
                result = 3;
            }
        }

        return result;
    }
}
