package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * ISO-2022 KR decoder.
 */
class Iso2022KrDecoder
        extends com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Decoder {

    private CodePageTable charTable = CodePageTable.Cp50225;
    private boolean shiftedIn = true;
    byte[] pendingBytes = new byte[3];
    char[] pendingChars = new char[3];
    int pendingByteCount = 0;
    int pendingCharCount = 0;

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified
     * byte array.
     *
     * @param bytes the byte array containing the sequence of bytes to decode
     * @param index the index of the first byte to decode
     * @param count the number of bytes to decode
     * @return the number of resulting characters
     */
    @Override
    public int decode(byte[] bytes, int index, int count) {
        return decode(bytes, index, count, false);
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified
     * byte array.
     *
     * @param bytes the byte array containing the sequence of bytes to decode
     * @param index the index of the first byte to decode
     * @param count the number of bytes to decode
     * @param flush a value indicating whether  to calculate all the characters that result from decoding. Set
     *              this to true only if calculating the final set of characters to be decoded; otherwise,
     *              set this to false.
     * @return the number of resulting characters
     */
    @Override
    public int decode(byte[] bytes, int index, int count, boolean flush) {

        if (bytes == null) throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > bytes.length - index) throw new ArgumentOutOfRangeException("count");

        boolean savedShiftedIn = this.shiftedIn;
        byte[] savedBytes = this.pendingBytes.clone();
        char[] savedChars = this.pendingChars.clone();
        int savedByteCount = this.pendingByteCount;
        int savedCharCount = this.pendingCharCount;
        try {
            return decode(bytes, index, count, new char[count + pendingChars.length], 0, flush);
        } finally {
            this.shiftedIn = savedShiftedIn;
            this.pendingBytes = savedBytes;
            this.pendingChars = savedChars;
            this.pendingByteCount = savedByteCount;
            this.pendingCharCount = savedCharCount;
        }
    }

    /**
     * Decodes a range of bytes from a byte array into a range of chars in a char array.
     *
     * @param bytes      the byte array containing the sequence of bytes to decode
     * @param byteIndex  the index of the first byte to decode
     * @param byteCount  the number of bytes to decode
     * @param chars      the character array to hold the resulting characters
     * @param charIndex  the index at which to start writing the resulting string
     * @return the actual number of chars written into chars
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * Decodes a range of bytes from a byte array into a range of chars in a char array.
     *
     * @param bytes      the byte array containing the sequence of bytes to decode
     * @param byteIndex  the index of the first byte to decode
     * @param byteCount  the number of bytes to decode
     * @param chars      the character array to hold the resulting characters
     * @param charIndex  the index at which to start writing the resulting string
     * @param flush      a value indicating whether to clear the internal state of the encoding after the conversion.
     * @return the actual number of chars written into chars
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {

        if (bytes == null) throw new ArgumentNullException("bytes");
        if (chars == null) throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");

        int oldCharIndex = charIndex;
        while (byteCount-- > 0) {
            byte currentByte = bytes[byteIndex++];
            if (pendingByteCount == 3) {
                if (shiftedIn) {
                    if (pendingBytes[0] == 0x1B && pendingBytes[1] == 0x24 && pendingBytes[2] == 0x29 && currentByte == 0x43) {
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                        continue;
                    }

                    chars[charIndex++] = pendingChars[0];

                    if (pendingBytes[1] == 0x1B) {

                        byte[] newBytes = new byte[3];
                        System.arraycopy(pendingBytes, 1, newBytes, 0, pendingByteCount - 1);
                        char[] newChars = new char[3];
                        System.arraycopy(pendingChars, 1, newChars, 0, pendingCharCount - 1);
                        pendingBytes = newBytes;
                        pendingChars = newChars;
                        pendingByteCount--;
                        pendingCharCount--;
                    } else if (pendingBytes[2] == 0x1B) {
                        if (pendingBytes[1] == 0x0E || pendingBytes[1] == 0x0F) {
                            byte[] newBytes = new byte[3];
                            newBytes[0] = pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = pendingChars[1];
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount = pendingCharCount = 1;
                        } else {
                            chars[charIndex++] = pendingChars[1];
                            byte[] newBytes = new byte[3];
                            newBytes[0] = pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = pendingChars[2];
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount = pendingCharCount = 1;
                        }
                    } else {
                        for (int i = 1; i < pendingCharCount; i++)
                            chars[charIndex++] = pendingChars[i];
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                    }
                } else {
                    if (pendingBytes[2] == 0x0E) {

                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[1] == 0x1B) {
                            byte[] newBytes = new byte[3];
                            newBytes[0] = pendingBytes[1];
                            newBytes[1] = pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = pendingChars[1];
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount = 2;
                            pendingCharCount = 1;
                        } else {
                            for (int i = 1; i < pendingCharCount; i++) chars[charIndex++] = pendingChars[i];
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        }
                    } else if (pendingBytes[1] == 0x0E) {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0A || pendingBytes[2] == 0x20) {
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        } else if (currentByte == 0x1B) {
                            if (pendingBytes[2] == 0x1B) {
                                pendingCharCount = 0;
                                pendingChars = new char[3];
                                pendingChars[pendingCharCount++] = (char) 0x1b;
                                pendingChars[pendingCharCount++] = '?';
                                pendingBytes = new byte[3];
                                pendingByteCount = 0;
                                pendingBytes[pendingByteCount++] = 0x1b;
                                pendingBytes[pendingByteCount++] = 0x1b;
                                continue;
                            }

                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        } else {
                            if (pendingBytes[2] != 0x1B) {
                                chars[charIndex++] = decodeDoubleByte(pendingBytes[2], currentByte);
                                pendingBytes = new byte[3];
                                pendingChars = new char[3];
                                pendingByteCount = pendingCharCount = 0;
                                continue;
                            }

                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = 0;
                            pendingCharCount = 0;
                            pendingBytes[pendingByteCount++] = 0x1B;
                            pendingChars[pendingCharCount++] = '?';
                        }
                    } else if (currentByte == 0x1B) {

                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0A || pendingBytes[2] == 0x20)
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                        else
                            chars[charIndex++] = '?';

                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                    } else {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[1] == 0x1B) {
                            // Shift the remaining pending bytes to the front
                            byte[] newBytes = new byte[3];
                            System.arraycopy(pendingBytes, 1, newBytes, 0, pendingByteCount - 1);
                            char[] newChars = new char[3];
                            System.arraycopy(pendingChars, 1, newChars, 0, pendingCharCount - 1);
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount--;
                            pendingCharCount--;
                        } else if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0A || pendingBytes[2] == 0x20) {
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        } else {
                            // Keep only the last pending byte as a lead byte
                            pendingBytes = new byte[]{pendingBytes[2], 0, 0};
                            pendingChars = new char[]{pendingChars[1], '\u0000', '\u0000'};
                            pendingByteCount = pendingCharCount = 1;
                        }
                    }
                }
            }

            if (pendingByteCount == 2) {

                if (shiftedIn) {
                    if (currentByte == 0x0E || currentByte == 0x0F) {
                        pendingBytes[pendingByteCount++] = currentByte;
                    } else {
                        pendingBytes[pendingByteCount++] = currentByte;
                        pendingChars[pendingCharCount++] = decodeSingleByte(currentByte);
                        continue;
                    }
                } else {
                    if (pendingBytes[pendingByteCount - 1] == 0x1B) {
                        if (currentByte == 0x1B) {
                            pendingChars[pendingCharCount - 1] = (char) 0x1b;
                            pendingChars[pendingCharCount++] = '?';
                        } else
                            pendingChars[pendingCharCount - 1] = decodeDoubleByte(pendingBytes[pendingByteCount - 1], currentByte);

                        pendingBytes[pendingByteCount++] = currentByte;
                    } else {
                        if (currentByte == 0x1B) {
                            pendingChars[pendingCharCount++] = '?';
                            pendingBytes[pendingByteCount++] = currentByte;
                        } else {
                            if (currentByte == 0x09 || currentByte == 0x0A || currentByte == 0x20)
                                pendingChars[pendingCharCount++] = decodeSingleByte(currentByte);
                            else if (currentByte != 0x0E && currentByte != 0x0F)
                                pendingChars[pendingCharCount++] = '?';

                            pendingBytes[pendingByteCount++] = currentByte;
                        }
                    }
                }
            }

            if (pendingByteCount == 1) {
                if (!shiftedIn) {
                    if (pendingBytes[0] == 0x1B) {
                        if (currentByte == 0x1B) {

                            pendingChars[pendingCharCount - 1] = (char) 0x1b;
                            pendingChars[pendingCharCount++] = '?';
                            pendingBytes[pendingByteCount++] = currentByte;
                        } else {
                            pendingChars[pendingCharCount - 1] = decodeDoubleByte(pendingBytes[pendingByteCount - 1], currentByte);
                            pendingBytes[pendingByteCount++] = currentByte;
                        }
                        continue;
                    } else {
                        chars[charIndex++] = decodeDoubleByte(pendingBytes[0], currentByte);
                        pendingBytes = new byte[3];
                        pendingByteCount = pendingCharCount = 0;
                        pendingChars = new char[3];
                        continue;
                    }
                } else {
                    if (pendingBytes[0] == 0x1B) {
                        if (currentByte != 0x0E && currentByte != 0x0F)
                            pendingChars[pendingCharCount++] = decodeSingleByte(currentByte);
                        pendingBytes[pendingByteCount++] = currentByte;
                    }
                }
            }

            if (currentByte == 0x0E) {
                shiftedIn = false;
                continue;
            }

            if (currentByte == 0x0F) {
                shiftedIn = true;
                continue;
            }

            if (pendingByteCount == 0) {
                if (currentByte == 0x1B) {
                    pendingBytes[pendingByteCount++] = currentByte;
                    if (shiftedIn)
                        pendingChars[pendingCharCount++] = decodeSingleByte(currentByte);
                    else
                        pendingChars[pendingCharCount++] = '?';
                } else if (shiftedIn)
                    chars[charIndex++] = decodeSingleByte(currentByte);
                else if (currentByte == 0x09 || currentByte == 0x0A || currentByte == 0x20)
                    chars[charIndex++] = decodeSingleByte(currentByte);
                else {
                    pendingBytes[pendingByteCount++] = currentByte;
                    pendingChars[pendingCharCount++] = '?';
                }
            }
        }

        if (flush) {
            for (int i = 0; i < pendingCharCount; i++)
                chars[charIndex++] = pendingChars[i];

            reset();
        }

        return charIndex - oldCharIndex;
    }

    private char decodeSingleByte(byte value) {
        if ((value & 0xff) < 0x80) return (char) (value & 0xff);
        return '?';
    }

    private char decodeDoubleByte(byte byte1, byte byte2) {
        return (char) charTable.byteToCharData[((byte1 & 0xff) << 8) | (byte2 & 0xff)];
    }

    /**
     * Clear internal decoder state.
     */
    @Override
    public void reset() {
        pendingBytes = new byte[3];
        pendingByteCount = 0;
        pendingCharCount = 0;
        shiftedIn = true;
        pendingChars = new char[3];
        super.reset();
    }
}
