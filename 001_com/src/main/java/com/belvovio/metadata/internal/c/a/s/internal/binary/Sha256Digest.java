/*
 * computeHash passes the whole message to update, which compresses every complete 64-byte block
 * with processBlock and keeps any tail in buffer. currentHash then hands that tail to
 * produceDigest. There padMessage appends the 0x80 marker and the bit length and compresses the
 * last one or two blocks, and the eight state words are serialized big-endian. The state words,
 * totalLength, buffer and bufferedCount are shared mutable fields, so an instance must not work on
 * two messages at once. Each 32-bit quantity lives in a long and is masked with 0xFFFFFFFF after
 * arithmetic.
 */
package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.c.a.s.internal.binary.N;

/**
 * Computes SHA-256 hashes.
 */
class Sha256Digest {

    /**
     * Last digest produced by currentHash; reset leaves it untouched.
     */
    private byte[] hash;
    /**
     * Eight 32-bit chaining words, one per long. processBlock adds into them and produceDigest
     * serializes them; reset restores these same starting values.
     */
    private long[] state = new long[] {0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL, 0x1F83D9ABL, 0x5BE0CD19L };

    /**
     * Message bytes already compressed, always a multiple of 64 here; padMessage combines it with
     * the tail length to get the bit length.
     */
    private long totalLength;
    /**
     * 64-byte holding area for a partial block between update and currentHash, allocated by reset,
     * which the constructor calls.
     */
    private byte[] buffer;
    /**
     * Number of valid bytes at the start of buffer; 0 to 63 whenever update returns.
     */
    private int bufferedCount;

    /**
     * Compute SHA-256 hash.
     * @param message Message data.
     * @return Message SHA-256 hash.
     */
    public final byte[] computeHash(byte[] message) {
        // A null message is rejected before any field is changed.
        if (message == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.e("message");
        }

        update(message, 0, message.length);
        // currentHash runs the final compression on state, so this instance can't take more data
        // for this message afterwards.
        hash = currentHash();
        byte[] result = com.belvovio.metadata.internal.c.a.s.internal.cg.c.u(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(hash).deepClone(), byte[].class);
        // Without this reset, the next computeHash call would continue from this message's state
        // and counters instead of starting a fresh digest.
        reset();
        return result;
    }

    /**
     * Restores the starting state and clears both counters; a new 64-byte buffer replaces the old
     * one.
     */
    public final void reset() {
        this.state = new long[] { 0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL, 0x1F83D9ABL, 0x5BE0CD19L };
        this.totalLength = 0;
        this.bufferedCount = 0;
        this.buffer = new byte[64];
    }

    /**
     * Tops up any partial block already in buffer, then compresses whole blocks straight from
     * binaryContent, then copies the tail into buffer. Example: bufferedCount 10 and length 100.
     * The first 54 bytes complete the buffered block, the remaining 46 make no whole block, and
     * those 46 are buffered.
     */
    private void update(byte[] binaryContent, int startIndex, int length) {
        // Fill the current block, if possible.
        if (this.bufferedCount > 0) {
            // Not enough space for message.
            if (length < 64 - this.bufferedCount) {
                // Too little to fill the block, so the bytes are only appended and nothing is
                // compressed.
                com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(binaryContent), startIndex, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(this.buffer), this.bufferedCount, length);
                this.bufferedCount += length;
                return;
            }

            // At least one byte in the next message
            int remaining = 64 - this.bufferedCount;
            com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(binaryContent), startIndex, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(this.buffer), this.bufferedCount, remaining);
            // The filled buffer is compressed and counted before its contents are replaced.
            this.processBlock(this.buffer, 0);
            this.totalLength += 64;
            this.bufferedCount = 0;
            // From here startIndex and length describe only unconsumed bytes, which the loop and
            // the tail copy rely on.
            startIndex += remaining;
            length -= remaining;
        }

        // Process the main blocks.
        for (int i = 0; i < length - (length % 64); i += 64) {
            // The loop bound rounds length down to a multiple of 64: 150 bytes give blocks at 0
            // and 64, and 22 bytes are left over.
            this.processBlock(binaryContent, startIndex + i);
            this.totalLength += 64;
        }

        // Handle leftover data.
        int leftOver = length % 64;
        // bufferedCount is 0 at this point, so when leftOver is 0 nothing stays buffered.
        if (leftOver != 0) {
            // The tail starts right after the last whole block and goes to index 0, because the
            // buffer holds nothing now.
            com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(binaryContent), length - leftOver + startIndex, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(this.buffer), 0, leftOver);
            this.bufferedCount = leftOver;
        }
    }

    /**
     * Finishes from the bytes still in buffer; since this changes state, a second call without
     * reset would not give the same digest.
     */
    private byte[] currentHash() {
        return produceDigest(buffer, 0, bufferedCount);
    }

    /// <summary>
    /// Run one transform cycle.
    /// </summary>
    private void processBlock(byte[] buf, int offset) {
        // One 32-bit constant per round, 64 in all, indexed by the round counter i; the table is
        // rebuilt on every call.
        final long[] k = new long[] {
            0x428A2F98L, 0x71374491L, 0xB5C0FBCFL, 0xE9B5DBA5L, 0x3956C25BL, 0x59F111F1L, 0x923F82A4L, 0xAB1C5ED5L,
            0xD807AA98L, 0x12835B01L, 0x243185BEL, 0x550C7DC3L, 0x72BE5D74L, 0x80DEB1FEL, 0x9BDC06A7L, 0xC19BF174L,
            0xE49B69C1L, 0xEFBE4786L, 0x0FC19DC6L, 0x240CA1CCL, 0x2DE92C6FL, 0x4A7484AAL, 0x5CB0A9DCL, 0x76F988DAL,
            0x983E5152L, 0xA831C66DL, 0xB00327C8L, 0xBF597FC7L, 0xC6E00BF3L, 0xD5A79147L, 0x06CA6351L, 0x14292967L,
            0x27B70A85L, 0x2E1B2138L, 0x4D2C6DFCL, 0x53380D13L, 0x650A7354L, 0x766A0ABBL, 0x81C2C92EL, 0x92722C85L,
            0xA2BFE8A1L, 0xA81A664BL, 0xC24B8B70L, 0xC76C51A3L, 0xD192E819L, 0xD6990624L, 0xF40E3585L, 0x106AA070L,
            0x19A4C116L, 0x1E376C08L, 0x2748774CL, 0x34B0BCB5L, 0x391C0CB3L, 0x4ED8AA4AL, 0x5B9CCA4FL, 0x682E6FF3L,
            0x748F82EEL, 0x78A5636FL, 0x84C87814L, 0x8CC70208L, 0x90BEFFFAL, 0xA4506CEBL, 0xBEF9A3F7L, 0xC67178F2L
        };

        // The 64 rounds work on these copies. state changes only at the end, so every round starts
        // from the same chaining values.
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long e = state[4];
        long f = state[5];
        long g = state[6];
        long h = state[7];

        // bytesToWords throws if fewer than 64 bytes follow offset, so only complete blocks can be
        // compressed.
        long[] words = bytesToWords(buf, offset, 64);

        long[] w = new long[64];
        // The first 16 entries of w are the block's words; the loop below fills entries 16 to 63.
        com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(words), 0, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(w), 0, words.length);

        // Extend the sixteen 32-bit words into sixty-four 32-bit words.
        int i;

        for (i = 16; i < 64; i++) {
            // For a value under 2^32 held in a long, (x >> n) | (x << (32 - n)) masked with
            // 0xFFFFFFFF is a 32-bit rotate right by n. Here rotations by 17 and 19 are XORed with
            // a plain shift by 10.
            long s1 = ((((w[i - 2] & 0xFFFFFFFFl) >> 17) | ((w[i - 2] & 0xFFFFFFFFl) << 15)) ^ (((w[i - 2] & 0xFFFFFFFFl) >> 19) | ((w[i - 2] & 0xFFFFFFFFl) << 13)) ^ ((w[i - 2] & 0xFFFFFFFFl) >> 10)) & 0xFFFFFFFFl;

            // Rotations of w[i-15] by 7 and 18, XORed with a shift by 3; w[i-15] is already below
            // 2^32, so the unmasked shift adds no high bits.
            long s0 = (((((w[i - 15] & 0xFFFFFFFFl) >> 7) | ((w[i - 15] & 0xFFFFFFFFl) << 25)) ^ (((w[i - 15] & 0xFFFFFFFFl) >> 18) | ((w[i - 15] & 0xFFFFFFFFl) << 14))) ^ (w[i - 15] >> 3)) & 0xFFFFFFFFl;

            // The sum of four 32-bit words can exceed 2^32, so the mask reduces it modulo 2^32.
            w[i] = (w[i - 7] + s0 + s1 + w[i - 16]) & 0xFFFFFFFFl;
        }

        // Compression function main loop:
        for (i = 0; i < 64; i++) {
            // Rotations of e by 6, 11 and 25, built the same way as in the expansion loop.
            long s1 = (((e >> 6) | (e << 26)) ^ ((e >> 11) | (e << 21)) ^ ((e >> 25) | (e << 7))) & 0xFFFFFFFFl;
            s1 = (s1 + h) & 0xFFFFFFFFl;
            // ~e sets bits 32 to 63 of the long, so it is masked back to 32 bits before combining
            // with g.
            long ch = ((e & f) ^ ((~e & 0xFFFFFFFFl) & g)) & 0xFFFFFFFFl;
            ch += s1 + k[i];
            ch = (ch + w[i]) & 0xFFFFFFFFl;
            // s1 is reused to hold the round sum of h, rotations, choice, constant and word, which
            // feeds both e and a below.
            s1 = ch;
            // Rotations of a by 2, 13 and 22.
            long s0 = (((a >> 2) | (a << 30)) ^ ((a >> 13) | (a << 19)) ^ ((a >> 22) | (a << 10))) & 0xFFFFFFFFl;
            long maj = ((a & b) ^ (a & c) ^ (b & c)) & 0xFFFFFFFFl;

            h = g;
            g = f;
            f = e;
            // Only e and a take new values; the other six registers shift down one place.
            e = (d + s1) & 0xFFFFFFFFl;
            d = c;
            c = b;
            b = a;
            a = (s1 + s0 + maj) & 0xFFFFFFFFl;
        }

        // Add the compressed chunk to the current hash value.
        state[0] = (state[0] + a) & 0xFFFFFFFFl;
        // Every addition is reduced modulo 2^32, so each state word stays below 2^32 for the next
        // block.
        state[1] = (state[1] + b) & 0xFFFFFFFFl;
        state[2] = (state[2] + c) & 0xFFFFFFFFl;
        state[3] = (state[3] + d) & 0xFFFFFFFFl;
        state[4] = (state[4] + e) & 0xFFFFFFFFl;
        state[5] = (state[5] + f) & 0xFFFFFFFFl;
        state[6] = (state[6] + g) & 0xFFFFFFFFl;
        state[7] = (state[7] + h) & 0xFFFFFFFFl;
    }

    /**
     * Pads and compresses the remainder, then emits the state words in order from state[0].
     */
    private byte[] produceDigest(byte[] remainder, int rOff, int rLen) {
        padMessage(remainder, rOff, rLen);

        com.belvovio.metadata.internal.core.Collections.Generic.o list = new com.belvovio.metadata.internal.core.Collections.Generic.o<>();
        for (long s : state) {
            long[] sLong = new long[] { s };
            // Each word becomes 4 big-endian bytes through wordsToBytes before being added to list
            // with b.
            list.b(com.belvovio.metadata.internal.c.a.s.ms.System.d.p(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(wordsToBytes(sLong, 0, 1))));
        }
        // N.ak turns the collected list into the returned array.
        return N.ak(list);
    }

    /// <summary>
    /// Add the pad bytes to the data block.
    /// </summary>
    private void padMessage(byte[] remainder, int rOff, int rLen) {
        // Work out how many pad bytes we need.
        int paddingSize = (56 - (int) ((com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(rLen, 9) + com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(totalLength, 11)) % com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(64, 9)));
        // A size below 1 leaves no room for the 0x80 byte, so a further 64 bytes are added and the
        // padding spills into another block.
        if (paddingSize < 1) {
            paddingSize += 64;
        }

        // Fill out the pad bytes and add them to the data block.
        byte[] padding = new byte[rLen + paddingSize + 8];
        // The unprocessed remainder goes first, so the padding array begins with the message's
        // last bytes.
        com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(remainder), rOff, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(padding), 0, rLen);
        // The 0x80 marker follows the remainder directly; the bytes between it and the length
        // field stay zero from array creation.
        padding[rLen] = (byte)0x80;

        // Add in the length of the message data.
        long bitsLength = (com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(totalLength, 11) + com.belvovio.metadata.internal.c.a.s.internal.cg.c.ai(rLen, 9)) * 8;

        // The bit length goes big-endian into the last 8 bytes, e.g. 24 bits ends with 00 00 00 00
        // 00 00 00 18.
        com.belvovio.metadata.internal.c.a.s.ms.System.d.a(com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(longsToBytes(new long[] { bitsLength }, 0, 1)), 0, com.belvovio.metadata.internal.c.a.s.ms.System.d.jb(padding), padding.length - 8, 8);

        // Process the final message chunk.
        this.processBlock(padding, 0);

        // A 128-byte padding array holds two blocks, so its second half has to be compressed too.
        if (padding.length == 128) {
            this.processBlock(padding, 64);
        }
    }

    /// <summary>
    /// Bit converter dependend conversion
    /// </summary>
    /// <param name="bytes">The bytes.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    /// <returns>the word array</returns>
    private static long[] bytesToWords(byte[] bytes, int offset, int length) {
        // Throws unless offset plus length fits in bytes.
        if (length + offset > bytes.length) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.d("OutOfBound");
        }
        // Words are 4 bytes each, so a length that isn't a multiple of 4 is rejected.
        if (length % 4 != 0) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.d("length");
        }

        long[] words = new long[length / 4];

        for (int x = 0, b = offset; x < words.length; x++, b += 4) {
            // Big-endian: bytes 0x01, 0x02, 0x03, 0x04 become 0x01020304, each byte masked so its
            // sign doesn't spread.
            long tempRef_x = (0xFFFFFFFFl) & ((bytes[b] & 0xFF & 0xFF & 0xFFFFFFFFl) << 24 | (bytes[b + 1] & 0xFF & 0xFF & 0xFFFFFFFFl) << 16 | (bytes[b + 2] & 0xFF & 0xFF & 0xFFFFFFFFl) << 8 | bytes[b + 3] & 0xFF & 0xFF & 0xFFFFFFFFl);
            words[x] = tempRef_x;
        }

        return words;
    }

    /// <summary>
    /// convert long array to the big-endian byte
    /// </summary>
    /// <param name="value">The long array.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    /// <returns>big-endian byte sequence, 8 bytes per value</returns>
    private static byte[] longsToBytes(long[] value, int offset, int length) {
        if (length + offset > value.length) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.d("Length and offset values are out of bound");
        }
        // The cap keeps length * 8 within int range: 0x0FFFFFFF * 8 is 0x7FFFFFF8.
        if (length > 0x0FFFFFFF) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.f("length");
        }

        byte[] buf = new byte[length * 8];
        for (int i = offset; i < offset + length; i++) {
            long words = value[i];
            for (int y = 0; y < 8; y++) {
                // Shift y * 8 selects the y-th lowest byte, which is stored at position 7 - y, so
                // the most significant byte comes first.
                buf[(i - offset) * 8 + (8 - y - 1)] = (byte)(words >> y * 8);
            }
        }
        return buf;
    }

    /// <param name="words">The array word of figures.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    /// <returns>big-endian byte sequence</returns>
    private static byte[] wordsToBytes(long[] words, int offset, int length) {
        if (length + offset > words.length) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.d("OutOfBound");
        }
        // The cap keeps length * 4 within int range: 0x1FFFFFFF * 4 is 0x7FFFFFFC.
        if (length > 0x1FFFFFFF) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.f("length");
        }

        byte[] bytes = new byte[length * 4];

        for (int i = offset; i < offset + length; i++) {
            for (int y = 0; y < 4; y++) {
                // Same layout as longsToBytes but with 4 bytes per word: 0x01020304 becomes 01 02
                // 03 04.
                bytes[(i - offset) * 4 + (4 - y - 1)] = (byte)((words[i] & 0xFFFFFFFFl) >> y * 8 & 0xFFFFFFFFl);
            }
        }
        return bytes;
    }

    // Initialize all variables.
    public Sha256Digest() {
        // The fields start with the same values reset gives, so a new instance is ready for
        // computeHash.
        reset();
    }
}
