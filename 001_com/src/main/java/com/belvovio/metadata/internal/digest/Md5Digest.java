/*
 * Computes a 16-byte digest with the MD5 layout: input is cut into 64-byte blocks, each block
 * becomes sixteen little-endian 32-bit words, and four rounds of sixteen steps mix them into four
 * 32-bit state words. The static hash methods build a fresh instance, feed the whole array to
 * update, call finish and return getDigest. update buffers bytes and keeps the running bit count,
 * processBlock mixes each full block, and finish pads, appends the count, processes the last block
 * and writes the state into digest. Every 32-bit value is held in a long and masked with
 * 0xFFFFFFFF to behave as unsigned arithmetic mod 2^32.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.common.digest.system.base.MessageFormatter;
import com.belvovio.metadata.internal.core.common.digest.system.base.StringUtil;

/// <summary>
/// This class implements the MD5 message-digest algorithm.
/// </summary>
public class Md5Digest {
    // padding for the final block: 0x80 followed by zeros
    private static byte[] padding = new byte[]
    {
        (byte)0x80, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    /// <summary>
    /// Get MD5 hash (16 bytes) of the input data
    /// </summary>
    /// <param name="buffer">The input data they presented as byte[]</param>
    /// <returns>MD5 hash (16 bytes)</returns>
    public static byte[] hash(byte[] buffer) {
        // A null buffer fails here on buffer.length; an empty one is valid and yields the digest
        // of a single block made of padding and a zero bit count.
        return hashWithLength(buffer, buffer.length);
    }

    /// <summary>
    /// Get MD5 hash (16 bytes) of the input data as a hexadecimal string
    /// </summary>
    public static String toHexString(byte[] buffer) {
        // Hashes first, then formats each of the 16 digest bytes in turn with the pattern {0:X2},
        // appending them in digest order, byte 0 first.
        byte[] result = hash(buffer);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.length; i++) {
            sb.append(MessageFormatter.format("{0:X2}", new Object[]{result[i]}));
        }
        return StringUtil.finishBuilder(sb);
    }

    /// <summary>
    /// Get MD5 hash (16 bytes) of the input data
    /// </summary>
    /// <param name="buffer">The input data they presented as byte[]</param>
    /// <param name="limit">Not used; the whole buffer is hashed</param>
    /// <returns>MD5 hash (16 bytes)</returns>
    public static byte[] hashWithLength(byte[] buffer, int limit) {
        // A new instance per call, so each hash starts from the initial state words with a zero
        // bit count.
        Md5Digest digester = new Md5Digest();

        digester.update(buffer, buffer.length);
        // finish must come after all update calls; before it runs, digest stays all zeros.
        digester.finish();

        return digester.getDigest();
    }

    // bit count as two 32-bit words, lsw first
    private long[] bitCount = new long[2];

    // hash so far
    private long[] state = new long[4];

    // 512-bit input block buffer
    private byte[] buffer = new byte[64];
    
    // 128-bit buffer for 16 bytes digest
    private byte[] digest = new byte[16];

    // set initial hash value
    public Md5Digest() {
        // Starting values of the four state words; nothing in this class resets them, so one
        // instance serves one message.
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    // Updates the MD5 object state
    public void update(byte[] input, int length) {
        // Byte position inside the current 64-byte block: the low bit-count word divided by 8, mod
        // 64. After 70 bytes the count is 560 bits, 560 >> 3 = 70, and 70 & 0x3F = 6.
        int index = (int)(((bitCount[0] & 0x00000000FFFFFFFFL) >> 3) & 0x0003F);
        long initBitCount0 = bitCount[0] & 0x00000000FFFFFFFFL;

        // Carries into the high word when adding length * 8 bits overflows the low 32 bits; the
        // check must run before bitCount[0] is overwritten. bitCount[0] may then hold a 33-bit
        // sum, which the masks on the next call drop.
        if ((initBitCount0 + ((long)length << 3 & 0x00000000FFFFFFFFL)) > 0x00000000FFFFFFFFL)
            bitCount[1]++;
        bitCount[0] = (bitCount[0] & 0x00000000FFFFFFFFL) + ((long)length << 3 & 0x00000000FFFFFFFFL);
        // Adds the bits of length * 8 that do not fit in 32 bits: length >> 29 is the part pushed
        // out by << 3, for example 1 when length is 2^29.
        bitCount[1] = (bitCount[1] & 0x00000000FFFFFFFFL) + ((length & 0x00000000FFFFFFFFL) >> 29);

        // Reused for every full block in this call; each block overwrites all sixteen entries
        // before processBlock reads them.
        long[] x = new long[16];

        // Bytes are copied one at a time, so a block may begin in an earlier call and complete in
        // this one; leftover bytes stay in buffer for the next update or finish.
        for (int i = 0; i < length; i++) {
            buffer[index++] = input[i];

            // When the block fills it is converted and mixed at once, and index restarts at 0 for
            // the next block.
            if (index == 64) {
                int j = 0;
                int k = 0;
                while (j < 16) {
                    // Little-endian word assembly: bytes 01 02 03 04 at k..k+3 give 0x04030201.
                    // The & 0xFF stops negative bytes from sign-extending into the other byte
                    // positions.
                    x[j] = (long)(buffer[k + 3] & 0x000000FF) << 24 |
                           (long)(buffer[k + 2] & 0x000000FF) << 16 |
                           (long)(buffer[k + 1] & 0x000000FF) << 8  |
                           (buffer[k + 0] & 0x000000FF);

                    j++;
                    k += 4;
                }
                processBlock(x);
                index = 0;
            }
        }
    }

    // Pads the input, appends the bit count and completes the MD5 computation
    public void finish() {
        long[] x = new long[16];

        // The length words are captured before padding, because the update call below adds padLen
        // * 8 to bitCount.
        x[14] = bitCount[0];
        x[15] = bitCount[1];

        int index = (int)(((bitCount[0] & 0x00000000FFFFFFFFL) >> 3) & 0x0003F);
        // Pads so the buffered byte count reaches 56 mod 64, leaving 8 bytes for the length. Index
        // 10 gives 46; index 55 gives 1; index 56 gives 64, a whole extra block; index 60 gives
        // 60, filling this block and 56 bytes of the next. padLen is at most 64, the size of
        // padding.
        int padLen = index < 56 ? 56 - index : 120 - index;

        // Feeding the pad through update keeps block handling in one place: a pad that crosses the
        // 64-byte mark mixes that full block there.
        update(padding, padLen);

        int j = 0;
        int k = 0;

        // After padding the buffer holds exactly 56 pending bytes, so only words 0 to 13 come from
        // it; words 14 and 15 are the saved bit count.
        while (j < 14) {
            x[j] = (long)(buffer[k + 3] & 0x000000FF) << 24 |
                   (long)(buffer[k + 2] & 0x000000FF) << 16 |
                   (long)(buffer[k + 1] & 0x000000FF) <<  8 |
                   (buffer[k + 0] & 0x000000FF);
            j++;
            k += 4;
        }
        processBlock(x);
        // digest is written only after the last block has changed state.
        encodeState();
    }

    // encode state to digest byte array
    public void encodeState() {
        int i = 0;
        int j = 0;

        while (i < 4) {
            // Each state word goes out least significant byte first, so a word 0x67452301 becomes
            // bytes 01 23 45 67; the mask drops any carry above bit 31 left by processBlock.
            getDigest()[j + 0] = (byte)(state[i] & 0x00000000FFFFFFFFL  & 0x000000000000000FFL);
            getDigest()[j + 1] = (byte)(((state[i] & 0x00000000FFFFFFFFL) >> 8) & 0x00000000000000FFL);
            getDigest()[j + 2] = (byte)(((state[i] & 0x00000000FFFFFFFFL) >> 16) & 0x00000000000000FFL);
            getDigest()[j + 3] = (byte)(((state[i] & 0x00000000FFFFFFFFL) >> 24) & 0x00000000000000FFL);

            i++;
            j += 4;
        }
    }

    /**
     * Runs 64 mixing steps on one block of sixteen words and adds the result into state. Each step
     * updates one working word, cycling a, d, c, b, with the other three as inputs, so every word
     * changes once per four steps.
     */
    private void processBlock(long[] x) {
        long a  = state[0];
        long b  = state[1];
        long c  = state[2];
        long d  = state[3];

        // Single-element arrays let the step methods hand back the new value of the word they
        // change; the value is copied in before each call and read out after it.
        long[] a_Holder = new long[1];
        a_Holder[0] = a;

        // Round 1 uses message words 0 to 15 in order with shifts 7, 12, 17, 22.
        stepF(a_Holder, b, c, d, x[ 0],  7L, 0x00000000D76AA478L); /* 1 */
        a = a_Holder[0];

        long[] d_Holder = new long[1];
        d_Holder[0] = d;

        stepF(d_Holder, a, b, c, x[ 1], 12L, 0x00000000E8C7B756L); /* 2 */
        d = d_Holder[0];

        long[] c_Holder = new long[1];
        c_Holder[0] = c;

        stepF(c_Holder, d, a, b, x[ 2], 17L, 0x0000000242070DBL); /* 3 */
        c = c_Holder[0];

        long[] b_Holder = new long[1];
        b_Holder[0] = b;

        stepF(b_Holder, c, d, a, x[ 3], 22L, 0x00000000C1BDCEEEL); /* 4 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepF(a_Holder, b, c, d, x[ 4],  7L, 0x0000000F57C0FAFL); /* 5 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepF(d_Holder, a, b, c, x[ 5], 12L, 0x000000004787C62AL); /* 6 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepF(c_Holder, d, a, b, x[ 6], 17L, 0x00000000A8304613L); /* 7 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepF(b_Holder, c, d, a, x[ 7], 22L, 0x0000000FD469501L); /* 8 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepF(a_Holder, b, c, d, x[ 8],  7L, 0x000000698098D8L); /* 9 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepF(d_Holder, a, b, c, x[ 9], 12L, 0x00000008B44F7AFL); /* 10 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepF(c_Holder, d, a, b, x[10], 17L, 0x0000000FFFF5BB1L); /* 11 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepF(b_Holder, c, d, a, x[11], 22L, 0x000000895CD7BEL); /* 12 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepF(a_Holder, b, c, d, x[12],  7L, 0x0000006B901122L); /* 13 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepF(d_Holder, a, b, c, x[13], 12L, 0x0000000FD987193L); /* 14 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepF(c_Holder, d, a, b, x[14], 17L, 0x0000000A679438EL); /* 15 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepF(b_Holder, c, d, a, x[15], 22L, 0x000000049B40821L); /* 16 */
        b = b_Holder[0];

        a_Holder[0] = a;

        // Round 2 takes word (1 + 5i) mod 16 for step i, so 1, 6, 11, 0 and onward, with shifts 5,
        // 9, 14, 20.
        stepG(a_Holder, b, c, d, x[ 1],  5L, 0x0000000F61E2562L); /* 17 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepG(d_Holder, a, b, c, x[ 6],  9L, 0x0000000C040B340L); /* 18 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepG(c_Holder, d, a, b, x[11], 14L, 0x000000265E5A51L); /* 19 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepG(b_Holder, c, d, a, x[ 0], 20L, 0x0000000E9B6C7AAL); /* 20 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepG(a_Holder, b, c, d, x[ 5],  5L, 0x000000D62F105DL); /* 21 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepG(d_Holder, a, b, c, x[10],  9L, 0x00000002441453L); /* 22 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepG(c_Holder, d, a, b, x[15], 14L, 0x0000000D8A1E681L); /* 23 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepG(b_Holder, c, d, a, x[ 4], 20L, 0x0000000E7D3FBC8L); /* 24 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepG(a_Holder, b, c, d, x[ 9],  5L, 0x0000000021E1CDE6L); /* 25 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepG(d_Holder, a, b, c, x[14],  9L, 0x0000000C33707D6L); /* 26 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepG(c_Holder, d, a, b, x[ 3], 14L, 0x0000000F4D50D87L); /* 27 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepG(b_Holder, c, d, a, x[ 8], 20L, 0x000000455A14EDL); /* 28 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepG(a_Holder, b, c, d, x[13],  5L, 0x0000000A9E3E905L); /* 29 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepG(d_Holder, a, b, c, x[ 2],  9L, 0x0000000FCEFA3F8L); /* 30 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepG(c_Holder, d, a, b, x[ 7], 14L, 0x000000676F02D9L); /* 31 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepG(b_Holder, c, d, a, x[12], 20L, 0x0000008D2A4C8AL); /* 32 */
        b = b_Holder[0];

        a_Holder[0] = a;

        // Round 3 takes word (5 + 3i) mod 16, so 5, 8, 11, 14 and onward, with shifts 4, 11, 16,
        // 23.
        stepH(a_Holder, b, c, d, x[ 5],  4L, 0x0000000FFFA3942L); /* 33 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepH(d_Holder, a, b, c, x[ 8], 11L, 0x000000008771F681L); /* 34 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepH(c_Holder, d, a, b, x[11], 16L, 0x0000006D9D6122L); /* 35 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepH(b_Holder, c, d, a, x[14], 23L, 0x0000000FDE5380CL); /* 36 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepH(a_Holder, b, c, d, x[ 1],  4L, 0x000000A4BEEA44L); /* 37 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepH(d_Holder, a, b, c, x[ 4], 11L, 0x0000004BDECFA9L); /* 38 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepH(c_Holder, d, a, b, x[ 7], 16L, 0x0000000F6BB4B60L); /* 39 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepH(b_Holder, c, d, a, x[10], 23L, 0x000000BEBFBC70L); /* 40 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepH(a_Holder, b, c, d, x[13],  4L, 0x000000289B7EC6L); /* 41 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepH(d_Holder, a, b, c, x[ 0], 11L, 0x0000000EAA127FAL); /* 42 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepH(c_Holder, d, a, b, x[ 3], 16L, 0x000000D4EF3085L); /* 43 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepH(b_Holder, c, d, a, x[ 6], 23L, 0x0000000004881D05L); /* 44 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepH(a_Holder, b, c, d, x[ 9],  4L, 0x0000000D9D4D039L); /* 45 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepH(d_Holder, a, b, c, x[12], 11L, 0x000000E6DB99E5L); /* 46 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepH(c_Holder, d, a, b, x[15], 16L, 0x00000001FA27CF8L); /* 47 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepH(b_Holder, c, d, a, x[ 2], 23L, 0x0000000C4AC5665L); /* 48 */
        b = b_Holder[0];

        a_Holder[0] = a;

        // Round 4 takes word 7i mod 16, so 0, 7, 14, 5 and onward, with shifts 6, 10, 15, 21.
        stepI(a_Holder, b, c, d, x[ 0],  6L, 0x000000F4292244L); /* 49 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepI(d_Holder, a, b, c, x[ 7], 10L, 0x00000432AFF97L); /* 50 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepI(c_Holder, d, a, b, x[14], 15L, 0x0000000AB9423A7L); /* 51 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepI(b_Holder, c, d, a, x[ 5], 21L, 0x00000000FC93A039L); /* 52 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepI(a_Holder, b, c, d, x[12],  6L, 0x0000655B59C3L); /* 53 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepI(d_Holder, a, b, c, x[ 3], 10L, 0x000000008F0CCC92L); /* 54 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepI(c_Holder, d, a, b, x[10], 15L, 0x00000000FFEFF47DL); /* 55 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepI(b_Holder, c, d, a, x[ 1], 21L, 0x000000085845DD1L); /* 56 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepI(a_Holder, b, c, d, x[ 8],  6L, 0x0000006FA87E4FL); /* 57 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepI(d_Holder, a, b, c, x[15], 10L, 0x00000000FE2CE6E0L); /* 58 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepI(c_Holder, d, a, b, x[ 6], 15L, 0x0000000A3014314L); /* 59 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepI(b_Holder, c, d, a, x[13], 21L, 0x00000004E0811A1L); /* 60 */
        b = b_Holder[0];

        a_Holder[0] = a;

        stepI(a_Holder, b, c, d, x[ 4],  6L, 0x0000000F7537E82L); /* 61 */
        a = a_Holder[0];

        d_Holder[0] = d;

        stepI(d_Holder, a, b, c, x[11], 10L, 0x00000000BD3AF235L); /* 62 */
        d = d_Holder[0];

        c_Holder[0] = c;

        stepI(c_Holder, d, a, b, x[ 2], 15L, 0x00000002AD7D2BBL); /* 63 */
        c = c_Holder[0];

        b_Holder[0] = b;

        stepI(b_Holder, c, d, a, x[ 9], 21L, 0x000000EB86D391L); /* 64 */
        b = b_Holder[0];

        // Adds the mixed words into the state mod 2^32 by masking both sides; the sum may carry
        // into bit 32, which encodeState and the next block mask away.
        state[0] = (state[0] & 0x00000000FFFFFFFFL) + (a & 0x00000000FFFFFFFFL);
        state[1] = (state[1] & 0x00000000FFFFFFFFL) + (b & 0x00000000FFFFFFFFL);
        state[2] = (state[2] & 0x00000000FFFFFFFFL) + (c & 0x00000000FFFFFFFFL);
        state[3] = (state[3] & 0x00000000FFFFFFFFL) + (d & 0x00000000FFFFFFFFL);
    }

    // Round 1 of the MD5 algorithm
    private static long roundF(long x, long y, long z) {
        // Bitwise choice: where a bit of x is 1 the bit of y is taken, otherwise the bit of z. x =
        // 0xFF00, y = 0x1234, z = 0xABCD gives 0x12CD.
        return (x & 0x00000000FFFFFFFFL) & (y & 0x00000000FFFFFFFFL) | (~x & 0x00000000FFFFFFFFL) & (z & 0x00000000FFFFFFFFL);
    }

    // Round 2 of the MD5 algorithm
    private static long roundG(long x, long y, long z) {
        // Same choice as roundF but steered by z: bits of x where z is 1, bits of y where z is 0.
        return (x & 0x00000000FFFFFFFFL) & (z & 0x00000000FFFFFFFFL) | (y & 0x00000000FFFFFFFFL) & ~(z & 0x00000000FFFFFFFFL);
    }

    // Round 3 of the MD5 algorithm
    private static long roundH(long x, long y, long z) {
        // Bitwise parity: each result bit is 1 when an odd number of the three inputs have that
        // bit set.
        return (x & 0x00000000FFFFFFFFL) ^ (y & 0x00000000FFFFFFFFL) ^ (z & 0x00000000FFFFFFFFL);
    }

    // Round 4 of the MD5 algorithm
    private static long roundI(long x, long y, long z) {
        // The ~ also sets bits 32 to 63 of the long, so this value can be negative; the step
        // methods mask it back to 32 bits before adding.
        return (y & 0x00000000FFFFFFFFL) ^ (x & 0x00000000FFFFFFFFL | ~(z & 0x00000000FFFFFFFFL));
    }

    // Rotates the low 32 bits of value left by n bits
    private static long rotateLeft(long value, long n) {
        // Bits above 31 are dropped on both sides, so value is rotated as value mod 2^32. For
        // 0x80000001 and n = 1 the left part gives 0x2, the right part 0x1, and the result is 0x3.
        // The shown calls use n from 4 to 23.
        return ((value << (int)(n & 0x00000000FFFFFFFFL)) & 0x00000000FFFFFFFFL | ((value & 0x00000000FFFFFFFFL) >> (32 - (int)(n & 0x00000000FFFFFFFFL))));
    }

    /* Round 1 - F cycle, 16 times.
    //    a = b + ((a + f(b, c, d) + x + t) <<< s);
    */
    private static void stepF(long[] holderA, long b, long c, long d, long k, long s, long t) {
        // The sum of four 32-bit terms may reach 34 bits; rotateLeft drops everything above bit 31
        // first, which gives the mod 2^32 addition.
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + ((roundF(b, c, d) & 0x00000000FFFFFFFFL) + (k & 0x00000000FFFFFFFFL) + (t & 0x00000000FFFFFFFFL));
        holderA[0] = rotateLeft(holderA[0], s);
        // The result may carry into bit 32; later steps mask their inputs, and processBlock masks
        // before adding into state.
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + (b & 0x00000000FFFFFFFFL);
    }

    /* Round 2 - G cycle, 16 times.
    //    a = b + ((a + g(b, c, d) + x + ac) <<< s);
    */
    private static void stepG(long[] holderA, long b, long c, long d, long k, long s, long t) {
        // Same three stages as stepF, with roundG as the mixing function.
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + ((roundG(b, c, d) & 0x00000000FFFFFFFFL) + (k & 0x00000000FFFFFFFFL) + (t & 0x00000000FFFFFFFFL));
        holderA[0] = rotateLeft(holderA[0], s);
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + (b & 0x00000000FFFFFFFFL);
    }

    /* Round 3 - H cycle, 16 times.
    //    a = b + ((a + h(b, c, d) + x + ac) <<< s);
    */
    private static void stepH(long[] holderA, long b, long c, long d, long k, long s, long t) {
        // Same three stages as stepF, with roundH as the mixing function.
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + ((roundH(b, c, d) & 0x00000000FFFFFFFFL) + (k & 0x00000000FFFFFFFFL) + (t & 0x00000000FFFFFFFFL));
        holderA[0] = rotateLeft(holderA[0], s);
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + (b & 0x00000000FFFFFFFFL);
    }

    /* Round 4 - I cycle, 16 times.
    //    a = b + ((a + i(b, c, d) + x + ac) <<< s);
    */
    private static void stepI(long[] holderA, long b, long c, long d, long k, long s, long t) {
        // Same three stages as stepF, with roundI, whose negative result is cut to 32 bits by the
        // mask here.
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + ((roundI(b, c, d) & 0x00000000FFFFFFFFL) + (k & 0x00000000FFFFFFFFL) + (t & 0x00000000FFFFFFFFL));
        holderA[0] = rotateLeft(holderA[0], s);
        holderA[0] = (holderA[0] & 0x00000000FFFFFFFFL) + (b & 0x00000000FFFFFFFFL);
    }

    /**
     * @return the digest
     */
    public byte[] getDigest() {
        // Returns the instance's own array rather than a copy, so changes made by a caller show up
        // in later reads; it is all zeros until finish has run.
        return digest;
    }
}
