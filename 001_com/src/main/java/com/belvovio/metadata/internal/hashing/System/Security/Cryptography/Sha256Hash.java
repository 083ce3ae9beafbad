package com.belvovio.metadata.internal.hashing.System.Security.Cryptography;

import com.belvovio.metadata.internal.compat.net.ms.System.BufferCopy;
import com.belvovio.metadata.internal.compat.net.ms.System.ByteConverter;
import com.belvovio.metadata.internal.compat.net.ms.System.UnsignedLong;

/*
 * SHA-256 operates on the following elements:
 *      the message that we are hashing
 *      the hash state (upon completion, the final hash state is the hash value)
 *      the message schedule, an array of 64 32 bit elements in total
 *      the 64 constants, one for each round of the hash
 */

public class Sha256Hash extends HashBase {
    /*
     * Hash state: 8 elements of 32 bits each.
     * The final hash state is the hash value.
     */
    private long[] hashState = new long[8];

    /**
     * Holds the unprocessed tail of the input between hashCore calls. bufferLength stays within 0
     * to 63 because a full 64 bytes is always processed at once.
     */
    private byte[] buffer = new byte[64];
    private int bufferLength;

    /*
     * The message schedule is an array of 64 32 bit elements in total.
     * The message schedule is computed from the message block and represents it in a form that can be used in the
     * hashing algorithm.
     * In order to compute the message schedule, we first break the message block into 16 elements of 4 bytes
     * each (32 bits each). The first 16 elements of the message schedule are simply these 16 elements, treated as
     * unsigned 32 bit integers.
     */
    private long[] schedule = new long[64];

    // Number of bytes passed through processBlock
    private UnsignedLong totalLength;

    public Sha256Hash() {
// Don't forget to initialize the hash!
        initialize();
    }

    /**
     * Input is consumed in 64-byte blocks, and a partial block waits in buffer. Example: with 60
     * bytes buffered and count 10, 4 bytes complete the block and the other 6 are buffered at
     * position 0.
     */
    @Override
    protected void hashCore(byte[] data, int offset, int count)
    {
        inProgress = 1;

// If the buffer contains bytes from prior updates, fill the rest of the buffer with the input
// and process it once it holds a full message block
        if(bufferLength != 0)
        {
            // Too few bytes to complete a block, so append them and wait for more input.
            if(count < 64 - bufferLength) {
                BufferCopy.copy(ByteConverter.toBuffer(data), offset, ByteConverter.toBuffer(buffer), bufferLength, count);
                bufferLength += count;
                return;
            } else {
                int toCopy = 64 - bufferLength;
                BufferCopy.copy(ByteConverter.toBuffer(data), offset, ByteConverter.toBuffer(buffer),
                        bufferLength, toCopy);
                processBlock(buffer, 0);
                bufferLength = 0;
                offset += toCopy;
                count -= toCopy;
            }

        }

        // Only whole blocks are processed here. For example, 150 bytes gives blocks at offsets 0
        // and 64 and leaves 22 bytes over.
        for(int i = 0; i < count - count % 64; i += 64)
        {
            processBlock(data, offset + i);
        }

// Save the remainder of the input to the buffer
        if(count % 64 != 0) {
            // The remainder starts right after the last whole block, measured from the already
            // advanced offset.
            BufferCopy.copy(ByteConverter.toBuffer(data), count - count % 64 + offset,
                    ByteConverter.toBuffer(buffer), 0, count % 64);
            bufferLength = count % 64;
        }
    }

    /**
     * The digest is the eight state words written big endian, 32 bytes in all.
     */
    @Override
    protected byte[] hashFinal()
    {
        byte[] digest = new byte[32];

// Append padding
        padAndProcess(buffer, 0, bufferLength);

// Copy the hash state to the digest
// Every element of the hash state is contained in a 32 bit number which must be unpacked to 4 bytes
        for(int i = 0; i < 8; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                // State words may carry bits above 32 from unmasked additions, so they are masked
                // first. The byte cast keeps only the low 8 bits of each shift.
                digest[i * 4 + j] = (byte)((hashState[i] & 0xffffffffl)
                        >> (24 - j * 8));
            }
        }

        inProgress = 0;
        return digest;
    }

    @Override
    public void initialize() {
        // totalLength only ever grows by 64 per block, so it stays a multiple of 64.
        totalLength = new UnsignedLong("0");
        bufferLength = 0;

        // Standard SHA-256 initial hash values.
        hashState[0] = 0x6a09e667L;
        hashState[1] = 0xbb67ae85L;
        hashState[2] = 0x3c6ef372L;
        hashState[3] = 0xa54ff53aL;
        hashState[4] = 0x510e527fL;
        hashState[5] = 0x9b05688cL;
        hashState[6] = 0x1f83d9abL;
        hashState[7] = 0x5be0cd19L;
    }

    /*
     * Processes one 64 byte message block starting at the given position and updates the hash state.
     *
     * k = the round constants
     * w = the message schedule
     * T1 and T2, usual SHA-2 temp variables
     * Upon completion of this step, the final hash state (after all message blocks of input have
     * been consumed) is the actual hash
     */
    private void processBlock(byte[] message, int processPosition) {
        long[] k = Sha2Constants.sha256RoundConstants;
        long[] w = schedule;
        long T1;
        long T2;

// Update the total length
        totalLength = UnsignedLong.add(totalLength, new UnsignedLong(String.valueOf(64)));

// Prepare the message schedule words for computation
        for(int i = 0; i < 16; i++)
        {

            // The first byte becomes the most significant. The int result is negative when that
            // byte is 0x80 or more, and widening to long sign-extends it, so every later read
            // masks w[i] to 32 bits.
            w[i] = ((int)(message[processPosition + 4*i]) & 0x000000ff) << 24 | (message[processPosition + 4*
                    i + 1] & 0x000000ff) << 16 | ((int)(message[processPosition + 4*i + 2]) & 0x000000ff) << 8 | ((int)(message[processPosition + 4*i + 3]) & 0x000000ff);
        }

// Compute remaining scheduled words
        for(int i = 16; i < 64; i++)
        {
            // Each rotate right by n is (x >> n) | (x << (32 - n)) on the low 32 bits. This uses
            // rotations of 7 and 18 and a plain shift by 3; s1 below uses 17, 19 and 10.
            long s0 = ((w[i - 15] & 0xffffffffl) >> 7 | ((w[i - 15] << 25) & 0xffffffffl)) ^ ((w[i - 15] &
                    0xffffffffl) >> 18 | ((w[i - 15] << 14) & 0xffffffffl)) ^ (w[i - 15] & 0xffffffffl) >> 3;
            long s1 = (((w[i - 2] & 0xffffffffl) >> 17 | ((w[i - 2] << 15) & 0xffffffffl)) ^ ((w[i - 2] &
                    0xffffffffl) >> 19 | ((w[i - 2] << 13)    & 0xffffffffl)) ^ (w[i - 2] & 0xffffffffl) >> 10) &
                    0xffffffffl;
            // The sum can reach 34 bits. It is masked wherever w[i] is read, not here.
            w[i] = s1 + (w[i - 7] & 0xffffffffl) + (s0 & 0xffffffffl) + (w[i-16] & 0xffffffffl);
        }

        long a = hashState[0];
        long b = hashState[1];
        long c = hashState[2];
        long d = hashState[3];
        long e = hashState[4];
        long f = hashState[5];
        long g = hashState[6];
        long h = hashState[7];

        for(int i = 0; i < 64; i++)
        {
            // ~ also sets the 32 high bits of the long, but the AND with masked g discards them.
            T1 = (h & 0xffffffffl) + (((e & 0xffffffffl) >> 6 | ((e << 26) & 0xffffffffl)) ^    ((e &
                    0xffffffffl) >> 11 | ((e << 21) & 0xffffffffl)) ^ ((e & 0xffffffffl) >> 25 | ((e << 7) &
                    0xffffffffl)))+((e & 0xffffffffl) & (f & 0xffffffffl) ^ ((    ~(e & 0xffffffffl)) & (g &
                    0xffffffffl)))+(k[i] & 0xffffffffl)+(w[i] & 0xffffffffl);
            T2 = ((((a & 0xffffffffl) >> 2 | (a << 30) & 0xffffffffl) ^ ((a & 0xffffffffl) >> 13 | (a << 19) &
                    0xffffffffl) ^ ((a & 0xffffffffl) >> 22 | (a << 10) & 0xffffffffl)) & 0xffffffffl)
                    +((((a & 0xffffffffl) & (b & 0xffffffffl)) ^ ((a & 0xffffffffl) & (c & 0xffffffffl)) ^
                    ((b & 0xffffffffl) & (c & 0xffffffffl))));

            // Order matters: e must read d before d takes c, and b must take a before a is
            // replaced.
            h = g;
            g = f;
            f = e;
            e = (d & 0xffffffffl) + (T1 & 0xffffffffl);
            d = c;
            c = b;
            b = a;
            a = (T1 & 0xffffffffl) + (T2 & 0xffffffffl);
        }

        // Each sum may carry above bit 31. Later blocks and hashFinal mask it off.
        hashState[0] = (hashState[0] & 0xffffffffl) + (a & 0xffffffffl);
        hashState[1] = (hashState[1] & 0xffffffffl) + (b & 0xffffffffl);
        hashState[2] = (hashState[2] & 0xffffffffl) + (c & 0xffffffffl);
        hashState[3] = (hashState[3] & 0xffffffffl) + (d & 0xffffffffl);
        hashState[4] = (hashState[4] & 0xffffffffl) + (e & 0xffffffffl);
        hashState[5] = (hashState[5] & 0xffffffffl) + (f & 0xffffffffl);
        hashState[6] = (hashState[6] & 0xffffffffl) + (g & 0xffffffffl);
        hashState[7] = (hashState[7] & 0xffffffffl) + (h & 0xffffffffl);

    }
    /*
     * Pads the last partial block (0-63 bytes) and processes it.
     * lengthInput is the length of the partial block.
     * 1. Append the byte 1000 0000
     * 2. Append zero bytes until the padded length is 56 mod 64
     * 3. Append the message length in bits as a 64 bit big endian number
     * 4. Process the resulting one or two blocks with processBlock
     */
    private void padAndProcess(byte[] array, int index, int lengthInput)
    {
// Compute the padding length from the total number of bytes
        UnsignedLong totalBytes = UnsignedLong.add(totalLength, new UnsignedLong(String.valueOf
                (lengthInput)));
        UnsignedLong m = new UnsignedLong(String.valueOf(64));
        UnsignedLong d = UnsignedLong.divide(totalBytes,m);
        // totalLength is a multiple of 64, so totalBytes mod 64 equals lengthInput and padLength
        // is 56 - lengthInput. Example: 3 bytes gives 53, which is one 64-byte block.
        int padLength = 56 - (Integer.parseInt(UnsignedLong.subtract(totalBytes,UnsignedLong.multiply(m, new
                UnsignedLong(d.toString()))).toString()));
        // padLength counts the 0x80 byte, so it must be at least 1. Example: 56 bytes gives 0,
        // raised to 64, which is two blocks.
        if(padLength < 1) padLength += 64;

        // The input, padLength bytes starting with 0x80, then 8 length bytes: always 64 or 128
        // bytes.
        byte[] padArray = new byte[lengthInput + padLength + 8];

//Copy the input array into the prefix of the padding array
        for(int i = 0; i < lengthInput; i++)
        {
            padArray[i] = array[i + index];
        }

// Append the bit 1000 0000
        padArray[lengthInput] = (byte)0x80;

// Append zero bytes
        for(int y = lengthInput + 1; y < lengthInput + padLength; y++)
        {
            padArray[y] = 0;
        }

// Fill the final 8 bytes with the message length in bits
        writeBitLength(UnsignedLong.shiftLeft(totalBytes, 3), padArray, lengthInput + padLength);

// Process the final block or blocks
        processBlock(padArray, 0);
        // A second block exists only when lengthInput is 56 or more, leaving fewer than 9 free
        // bytes.
        if(lengthInput + padLength + 8 == 128)
        {
            processBlock(padArray, 64);
        }
    }


    /**
     * Writes 8 bytes from padPosition, most significant first. Example: 3 input bytes is 24 bits,
     * so the last byte is 0x18 and the other seven are zero.
     */
    void writeBitLength(UnsignedLong lineageLengthInBits, byte[] padBlock, int padPosition) {
// Write the bit length as 8 big endian bytes
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 56).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 48).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 40).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 32).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 24).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 16).byteValue();
        padPosition++;
        padBlock[padPosition] = UnsignedLong.shiftRight(lineageLengthInBits, 8).byteValue();
        padPosition++;
        padBlock[padPosition] = (lineageLengthInBits).byteValue();
    }


}
