package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

public class Rc4Cipher {
    private final byte[] sbox = new byte[256];
    /**
     * The two cipher indices persist between calls, so successive transforms continue one
     * keystream instead of restarting it.
     */
    private int index;
    private int secondIndex;

    /**
     * Transforms all bytes of input array inplace.
     *
     * @param data Byte array to transform all its' bytes.
     */
    public void transform(byte[] data) {
        transformInto(data, 0, data.length, data, 0);
    }

    /**
     * Transforms all bytes of input array into output array.
     *
     * @param input  Input byte array to transform.
     * @param output Output byte array to store transformed bytes into.
     */
    public void transform(byte[] input, byte[] output) {
        transformInto(input, 0, input.length, output, 0);
    }

    /**
     * Transforms selected range of bytes of input array inplace.
     *
     * @param buffer Byte array to transform selected range of its bytes.
     * @param dataOffset Index of a byte the range starts at.
     * @param dataLength Total bytes to transform.
     */
    public void transformRange(byte[] buffer, int dataOffset, int dataLength) {
        transformInto(buffer, dataOffset, dataLength, buffer, dataOffset);
    }

    /**
     * Transforms selected range of bytes of input array into given output range.
     *
     * @param input        Input byte array to transform.
     * @param dataOffset   Index of a byte the range starts at in input array.
     * @param dataLength   Total bytes to transform in selected range.
     * @param output       Output byte array to store transformed bytes into.
     * @param outputOffset Index of first output byte to store transform into.
     */
    public void transformInto(byte[] input, int dataOffset, int dataLength, byte[] output, int outputOffset) {
        int end = dataLength + dataOffset;

        // Each byte advances the state exactly once, so input and output may be the same array at
        // the same offset.
        for (int i = dataOffset; i < end; i++) {
            index = (index + 1) & 0xff;
            secondIndex = ((sbox[index] & 0xff) + secondIndex) & 0xff;
            byte t = sbox[index];
            sbox[index] = sbox[secondIndex];
            sbox[secondIndex] = t;
            output[i - dataOffset + outputOffset] = (byte) ((input[i] & 0xff) ^
                sbox[((sbox[index] & 0xff) + (sbox[secondIndex] & 0xff)) & 0xff] & 0xff);
        }
    }

    /**
     * Makes the key-scheduling algorithm of the cipher.
     * After this method evoked cipher object is ready to transform input data.
     *
     * @param key Byte array which is used as key in cipher algorithm.
     */
    public void keySchedule(byte[] key) {
        keySchedule(key, 0, key.length);
    }

    /**
     * Makes the key-scheduling algorithm of the cipher.
     * After this method evoked cipher object is ready to transform input data.
     *
     * @param key    Byte array which contains or is used as key in cipher algorithm.
     * @param offset Index of first key byte.
     * @param length Total key bytes to use in cipher algorithm.
     */
    public void keySchedule(byte[] key, int offset, int length) {
        int i;
        int j = 0, keyIndex = 0;

        for (i = 0; i < 256; i++) {
            sbox[i] = (byte) i;
        }

        index = 0;
        secondIndex = 0;

        for (i = 0; i < 256; i++) {
            // The key bytes repeat cyclically over the 256 swaps; a length of zero causes a
            // division by zero in the modulo below.
            j = ((key[keyIndex + offset] & 0xff) + (sbox[i] & 0xff) + j) & 0xff;
            byte t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = t;
            keyIndex = (keyIndex + 1) % length;
        }
    }
}
