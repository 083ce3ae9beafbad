/*
 * Builds a sponge digest that, when a salt or info is given, first absorbs an encoded prefix
 * holding the block size, salt and info, zero-padded to a whole block. The constructor registers a
 * self-test whose expected output depends on the key size, then builds the prefix and absorbs it.
 * reset absorbs the prefix again. With a prefix, update first absorbs two zero bits and then
 * squeezes output into the caller's buffer; without one, update defers to the superclass.
 */
package com.belvovio.metadata.internal.codec.internal;

final class ChainedMac
    extends SpongeDigest
{
    /**
     * One zero byte; update absorbs only its first two bits.
     */
    private static final byte[] ZERO_BITS = new byte[1];
    /**
     * Source of zero padding, absorbed in chunks of at most 100 bytes.
     */
    private static final byte[] ZERO_PADDING = new byte[100];
    // encoded block size, salt and info, absorbed before any input
    private final byte[] prefix;

    ChainedMac(int keySize, byte[] salt, byte[] info)
    {
        super(keySize);
        // Any key size other than 128 registers the 256-bit check with the longer expected output.
        if (keySize == 128)
            SelfTests.register(SecurityConstraints.Strength.BITS_128, this, new KeyVerifier(HexUtil.decode("5881092dd818bf5cf8a3ddb793fbcba7")));
        else
            SelfTests.register(SecurityConstraints.Strength.BITS_256, this, new KeyVerifier(HexUtil.decode("483366601360a8771c6863080cc4114d8db44530f8f1e1ee4f94ea37e78b5739")));

        // The prefix stays null only when salt and info are both null or empty; nothing extra is
        // absorbed then, and update and reset keep the superclass behaviour.
        if (salt == null || salt.length == 0)
            if (info == null || info.length == 0)
            {
                prefix = null;
                return;
            }

        // With a 1088-bit rate the block size 136 encodes as {1, 0x88}.
        prefix = ArrayUtil.concatAll(encodeLength(rate / 8), lengthPrefixed(salt), lengthPrefixed(info));
        processKeyBlock();
    }

    // Absorbs the prefix and zero-pads it to a whole block
    private void processKeyBlock()
    {
        int blockSize = rate / 8;
        absorbBits(prefix, 0, prefix.length << 3);
        // The outer modulo gives 0 when the prefix already fills whole blocks: with 136-byte
        // blocks a 10-byte prefix needs 126 bytes of padding, absorbed as 100 then 26.
        int padding = (blockSize - prefix.length % blockSize) %blockSize;
        while (padding > ZERO_PADDING.length)
        {
            absorbBits(ZERO_PADDING, 0, (long)ZERO_PADDING.length << 3);
            padding -= ZERO_PADDING.length;
        }
        absorbBits(ZERO_PADDING, 0, (long)padding << 3);
    }

    private static byte[] lengthPrefixed(byte[] text)
    {
        if (text == null || text.length == 0)
            return encodeLength(0);
        return ArrayUtil.concat(encodeLength((long)text.length << 3), text);
    }

    /**
     * Writes a count byte, then the value big-endian in that many bytes (at least one): 0 gives
     * {1, 0}, 136 gives {1, 0x88}, 256 gives {2, 0x01, 0x00}.
     */
    private static byte[] encodeLength(long length)
    {
        int count = 1;
        for (long i = length >> 8; i != 0; i >>= 8)
            count++;
        byte[] bytes = new byte[count + 1];
        bytes[0] = (byte)count;
        for (int i = 1; i <= count; i++)
            bytes[i] = (byte)(length >> 8 * (count - i));
        return bytes;
    }

    @Override
    public final int update(byte[] buffer, int off, int len)
    {
        if (prefix != null)
        {
            // two zero bits are absorbed before the first output
            if (!squeezing)
                absorbBits(ZERO_BITS, 0, 2);
            // The long cast keeps len << 3 from overflowing int.
            squeezeBits(buffer, off, (long)len << 3);
            return len;
        }
        return super.update(buffer, off, len);
    }

    @Override
    public final void reset()
    {
        // super.reset clears the absorbed prefix, so it is absorbed again to match a fresh
        // instance.
        super.reset();
        if (prefix != null)
            processKeyBlock();
    }

    static final class KeyVerifier<T extends HashFunction>
        implements SelfTestCheck
    {
        private static final byte[] TEST_INPUT = TextUtil.toBytes("abc");
        private final byte[] expected;

        KeyVerifier(byte[] key)
        {
            expected = key;
        }

        /**
         * Resets the digest after finalizing, so the checked instance is left ready for reuse.
         */
        private boolean check(HashFunction digest)
        {
            digest.processBytes(TEST_INPUT, 0, TEST_INPUT.length);
            byte[] actual = new byte[digest.getOutputSize()];
            digest.doFinal(actual, 0);
            digest.reset();
            return ArrayUtil.areEqual(actual, expected);
        }

        @Override
        public final boolean test(Object obj) throws Exception
        {
            return check((HashFunction)obj);
        }
    }
}
