/*
 * Decodes an LZ-style byte stream from one array into another, alternating runs of literal bytes
 * with back-references into output already written. decompress drives the loop: readMatchLength
 * sizes a literal run, copyLiterals copies it in a fixed per-length byte order, decodeCode turns a
 * token byte and its follow-up bytes into a match length and distance, and copyMatch replays that
 * many earlier output bytes. The low 3 bits of the last byte each token consumes give the next
 * literal run, so literals and matches chain without separate markers. inputPos and outputPos are
 * cursors shared by every helper. readByte yields zero past the end while still advancing, and the
 * bounds checks in decompress rely on that.
 */
package com.belvovio.metadata.internal.codec.internal.archive;

public class LzxDecoder {
    /**
     * Both arrays are kept exactly as passed in, and decoded bytes go straight into outputBuffer,
     * so its length caps how much output any stream can produce.
     */
    private byte[] inputBuffer;
    private byte[] outputBuffer;
    /**
     * Nothing resets these cursors, so each instance decodes one stream; a second decompress call
     * would continue from wherever the first one stopped.
     */
    private int inputPos = 0;
    private int outputPos = 0;

    public LzxDecoder(byte[] inputBuffer, byte[] outputBuffer) {
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }

    /**
     * After decompress this is the number of bytes written, i.e. the decoded length; after a false
     * return it shows how far decoding got before the failing check.
     */
    public int getOutputPos() {
        return outputPos;
    }

    /**
     * Returns true when input runs out between tokens, and false when the header, a literal length
     * or a match length or distance fails validation. Output past getOutputPos is never written.
     */
    public boolean decompress() {
        int length;
        int firstByte = readByte() & 0xFF;
        // A first byte with high nibble 2 starts a header: two bytes are skipped, and the low 3
        // bits of the fourth byte give the first literal run, which must be nonzero. Any other
        // first byte is itself the literal-length base, so 0x05 means a run of 5 + 8 = 13.
        if ((firstByte >> 4) == 2) {
            inputPos += 2;
            length = readByte() & 0xFF & 7;
            if (length == 0) {
                return false;
            }
        } else {
            length = 0;
        }

        int matchOffset;
        int matchLength;
        int[] code;
        while (inputPos < inputBuffer.length) {
            // Read literal run length
            if (length == 0) {
                // firstByte here is either the stream's first byte or a 0..15 byte left by the
                // inner loop, so the run is firstByte + 8, extended by readMatchLength when that
                // sum is 23.
                length = readMatchLength(firstByte);
            }
            // length < 0 catches int overflow from readMatchLength's repeated additions. inputPos
            // can exceed the array length because readByte keeps advancing past the end. The last
            // two tests let copyLiterals index both arrays without checks of its own.
            if (length < 0 || inputPos > inputBuffer.length
                    || length > outputBuffer.length - outputPos
                    || length > inputBuffer.length - inputPos) {
                return false;
            }

            // Reconstruct literals
            copyLiterals(length);

            // Input that ends right after a literal run is a normal end of stream, not an error.
            if (inputPos >= inputBuffer.length) {
                return true;
            }

            firstByte = readByte() & 0xFF;
            // Each token starts with one byte, and decodeCode may read up to four more. These
            // one-element arrays act as in/out parameters: decodeCode replaces code[0] with the
            // last byte it read and fills offset and count.
            code = new int[]{firstByte};

            int[] offset = new int[]{0};
            int[] count = new int[]{0};
            decodeCode(code, offset, count);
            firstByte = code[0];
            matchOffset = offset[0];
            matchLength = count[0];

            while (true) {
                // matchOffset is a distance back from outputPos, so it may not exceed the bytes
                // already written, and matchLength must fit in the output still free. The inputPos
                // test catches a token that was read partly past the end.
                if (inputPos > inputBuffer.length || matchOffset < 0 || matchOffset > outputPos
                        || matchLength < 0 || matchLength > outputBuffer.length - outputPos) {
                    return false;
                }
                copyMatch(matchLength, matchOffset);
                // The low 3 bits of the token's last byte give the next literal run. A nonzero
                // value returns to the outer loop, which copies that many bytes without calling
                // readMatchLength.
                length = firstByte & 7;
                if (length != 0) {
                    break;
                }

                // A match that ends exactly at the end of input also fails the outer loop test
                // after this break, so decompress returns true.
                if (inputPos >= inputBuffer.length) {
                    break;
                }

                firstByte = readByte() & 0xFF;
                // After a match with no trailing literals, a byte with high nibble 0 starts a
                // longer literal run. length stays 0, so the outer loop calls readMatchLength and
                // gets low nibble + 8, with 15 meaning extended.
                if ((firstByte >> 4) == 0) {
                    break;
                }

                // High nibble 15 is folded to 0 here, so at this point 0xF3 decodes through
                // decodeCode case 0 with length 3 + 19 = 22. As the first token after a literal
                // run, the same byte takes the default case with length 15.
                if ((firstByte >> 4) == 15) {
                    firstByte &= 15;
                }

                code[0] = firstByte;
                offset[0] = matchOffset;
                count[0] = length;
                decodeCode(code, offset, count);
                firstByte = code[0];
                matchOffset = offset[0];
                matchLength = count[0];
            }
        }

        return true;
    }

    /**
     * The run is base + 8, so a base of 0..14 gives 8..22 directly. Only base 15 reaches 23 and
     * adds one more byte; a byte of 255 then adds little-endian 16-bit words until one is below
     * 65535. Example: base 15, byte 255 and word 0x0102 give 23 + 255 + 258 = 536. Past the end
     * readByte returns 0, which stops both extensions.
     */
    private int readMatchLength(int base) {
        int len = base + 8;
        if (len == 23) {
            int extra = readByte() & 0xFF;
            len += extra;
            if (extra == 255) {
                int word;
                do {
                    word = (readByte() & 0xFF) | ((readByte() & 0xFF) << 8);
                    len += word;
                } while (word == 65535);
            }
        }
        return len;
    }

    /**
     * Copies count bytes from inputPos to outputPos, but not in input order: each count has a
     * fixed permutation, and changing any of them changes the decoded output. The caller
     * guarantees count fits both arrays. Count 0 copies nothing, since no case matches.
     */
    private void copyLiterals(int count) {
        // A 40-byte run emits one 32-byte block as input bytes 24..31, 16..23, 8..15 and 0..7,
        // then case 8 copies the last 8 in order.
        while (count > 31) {
            // Copy 32 literals, 8-byte groups in reverse order
            for (int k = 24; k < 32; k++) {
                outputBuffer[outputPos++] = inputBuffer[inputPos + k];
            }
            for (int k = 16; k < 24; k++) {
                outputBuffer[outputPos++] = inputBuffer[inputPos + k];
            }
            for (int k = 8; k < 16; k++) {
                outputBuffer[outputPos++] = inputBuffer[inputPos + k];
            }
            for (int k = 0; k < 8; k++) {
                outputBuffer[outputPos++] = inputBuffer[inputPos + k];
            }
            inputPos += 32;
            count -= 32;
        }

        // Copy fewer than 32 literals
        switch (count) {
            case 1:
                outputBuffer[outputPos++] = inputBuffer[inputPos++];
                break;
            // Two- and three-byte runs come out fully reversed: input AB gives BA, and ABC gives
            // CBA.
            case 2:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 1];
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 2;
                break;
            case 3:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 2];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 1];
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 3;
                break;
            // Counts 4 and 8 are the only remainders copied straight through in input order.
            case 4:
                for (int k = 0; k < 4; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 4;
                break;
            // The last byte comes first, then the first four in order: ABCDE gives EABCD.
            case 5:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 4];
                for (int k = 0; k < 4; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 5;
                break;
            // The first and last bytes swap around the middle four: ABCDEF gives FBCDEA.
            case 6:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 5];
                for (int k = 1; k < 5; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 6;
                break;
            case 7:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 6];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 5];
                for (int k = 1; k < 5; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 7;
                break;
            case 8:
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 8;
                break;
            case 9:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 8];
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 9;
                break;
            case 10:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 9];
                for (int k = 1; k < 9; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 10;
                break;
            case 11:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 10];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 9];
                for (int k = 1; k < 9; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 11;
                break;
            // Whole groups go last group first, keeping byte order inside each group: bytes 8..11,
            // then 0..7.
            case 12:
                for (int k = 8; k < 12; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 12;
                break;
            case 13:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 12];
                for (int k = 8; k < 12; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 13;
                break;
            case 14:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 13];
                for (int k = 9; k < 13; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 1; k < 9; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 14;
                break;
            case 15:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 14];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 13];
                for (int k = 9; k < 13; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 1; k < 9; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 15;
                break;
            case 16:
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 16;
                break;
            case 17:
                for (int k = 9; k < 17; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos + 8];
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 17;
                break;
            case 18:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 17];
                for (int k = 9; k < 17; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 1; k < 9; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 18;
                break;
            // Unlike 18, which moves only byte 17 forward and byte 0 to the end, here the three
            // tail bytes 18, 17 and 16 come out reversed ahead of two in-order 8-byte groups.
            case 19:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 18];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 17];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 16];
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 19;
                break;
            case 20:
                for (int k = 16; k < 20; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 20;
                break;
            case 21:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 20];
                for (int k = 16; k < 20; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 21;
                break;
            case 22:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 21];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 20];
                for (int k = 16; k < 20; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 22;
                break;
            case 23:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 22];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 21];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 20];
                for (int k = 16; k < 20; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 23;
                break;
            case 24:
                for (int k = 16; k < 24; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 24;
                break;
            case 25:
                for (int k = 17; k < 25; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos + 16];
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 25;
                break;
            case 26:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 25];
                for (int k = 17; k < 25; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos + 16];
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 26;
                break;
            case 27:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 26];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 25];
                for (int k = 17; k < 25; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos + 16];
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 27;
                break;
            case 28:
                for (int k = 24; k < 28; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 16; k < 24; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 28;
                break;
            case 29:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 28];
                for (int k = 24; k < 28; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 16; k < 24; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 29;
                break;
            case 30:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 29];
                outputBuffer[outputPos++] = inputBuffer[inputPos + 28];
                for (int k = 24; k < 28; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 16; k < 24; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 8; k < 16; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 0; k < 8; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                inputPos += 30;
                break;
            // Count 31 uses different group boundaries from 30: after byte 30, groups start at
            // offsets 26, 18, 10 and 2, and bytes 1 then 0 close the run.
            case 31:
                outputBuffer[outputPos++] = inputBuffer[inputPos + 30];
                for (int k = 26; k < 30; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 18; k < 26; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 10; k < 18; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                for (int k = 2; k < 10; k++) {
                    outputBuffer[outputPos++] = inputBuffer[inputPos + k];
                }
                outputBuffer[outputPos++] = inputBuffer[inputPos + 1];
                outputBuffer[outputPos++] = inputBuffer[inputPos];
                inputPos += 31;
                break;
        }
    }

    /**
     * Copies length bytes one at a time from offset bytes back, so a match that overlaps its own
     * output repeats its source. Offset 1 and length 4 after A gives AAAA; offset 2 and length 5
     * after AB gives ABABA. The caller ensures offset is at most outputPos and length fits the
     * output.
     */
    private void copyMatch(int length, int offset) {
        int src = outputPos - offset;
        int pos = outputPos;
        byte copy;

        for (int k = 0; k < length; k++) {
            if (src < pos) {
                copy = outputBuffer[src++];
            } else {
                src = pos - offset;
                copy = outputBuffer[src++];
            }
            outputBuffer[pos++] = copy;
        }

        outputPos = pos;
    }

    /**
     * Decodes one match token. The high nibble of code[0] selects the layout, and follow-up bytes
     * come from readByte. On return, code[0] holds the last byte read, whose low 3 bits the caller
     * uses as the next literal run. Offsets are distances back into the output.
     */
    private void decodeCode(int[] code, int[] offset, int[] length) {
        switch (code[0] >> 4) {
            case 0:
                // Length from low nibble + 19, offset from the next two bytes
                length[0] = (code[0] & 15) + 19;
                offset[0] = readByte() & 0xFF;
                code[0] = readByte() & 0xFF;
                // Bit 7 of the second byte adds 16 to the length, and bits 3..6 become offset bits
                // 8..11, giving distances 1..4096. Example: token 0x05 with bytes 0x10 and 0x89
                // gives length 5 + 19 + 16 = 40, offset (0x08 << 5) + 1 + 0x10 = 273, then 1
                // literal.
                length[0] = (code[0] >> 3 & 16) + length[0];
                offset[0] = ((code[0] & 120) << 5) + 1 + offset[0];
                break;
            case 1:
                // Length from low nibble + 3, offset from the next two bytes
                length[0] = (code[0] & 15) + 3;
                offset[0] = readByte() & 0xFF;
                code[0] = readByte() & 0xFF;
                // Bits 3..7 of the second byte become offset bits 8..12, giving distances 1..8192.
                // Example: bytes 0x20 and 0x18 give (0x18 << 5) + 1 + 0x20 = 801 and no trailing
                // literals.
                offset[0] = ((code[0] & 248) << 5) + 1 + offset[0];
                break;
            case 2:
                // 16-bit offset, length from the low 3 bits and following bytes
                offset[0] = readByte() & 0xFF;
                // The distance is little-endian, so bytes 0x34 and 0x12 give 0x1234.
                offset[0] = (readByte() & 0xFF) << 8 & 65280 | offset[0];
                length[0] = code[0] & 7;

                // Bit 3 of the token picks the length form. When clear, one more byte adds its
                // high 5 bits, for lengths up to 7 + 248. When set, the distance gains 1 and the
                // length adds a byte shifted left by 3, the high 5 bits of another byte shifted
                // left by 8, and 256: bytes 0x02 and 0x08 give 0 + 16 + 2048 + 256 = 2320.
                if ((code[0] & 8) == 0) {
                    code[0] = readByte() & 0xFF;
                    length[0] = (code[0] & 248) + length[0];
                } else {
                    offset[0]++;
                    length[0] = ((readByte() & 0xFF) << 3) + length[0];
                    code[0] = readByte() & 0xFF;
                    length[0] = ((code[0] & 248) << 8) + length[0] + 256;
                }
                break;
            default:
                // Length from high nibble, offset from low nibble and the next byte
                length[0] = code[0] >> 4;
                offset[0] = code[0] & 15;
                code[0] = readByte() & 0xFF;
                offset[0] = ((code[0] & 248) << 1) + offset[0] + 1;
                break;
        }
    }

    /**
     * An out-of-range read returns 0 but still advances inputPos, so running off the end shows up
     * afterwards as inputPos > inputBuffer.length, which decompress checks. A negative inputPos is
     * handled the same way.
     */
    private byte readByte() {
        if (inputPos < 0 || inputPos >= inputBuffer.length) {
            inputPos++;
            return 0;
        }
        return inputBuffer[inputPos++];
    }
}
