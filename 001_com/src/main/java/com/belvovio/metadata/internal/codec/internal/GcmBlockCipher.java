/*
 * Implements GCM authenticated encryption over a 16-byte block cipher, producing a counter-mode
 * keystream for the data and a GHASH over associated data and ciphertext that becomes the tag.
 * init derives the hash subkey and the initial counter J0, then absorbs any associated data.
 * processBytes buffers input and transforms whole blocks. doFinal handles the last partial block,
 * hashes the length block, appends or checks the tag, and resets for another message. Associated
 * data added after data blocks have been processed is folded in separately by doFinal.
 */
package com.belvovio.metadata.internal.codec.internal;

public final class GcmBlockCipher implements AeadCipher
{
    private BlockCipher cipher;
    private GhashMultiplier multiplier;
    private MultiplierTable multiplierTable;
    private boolean forEncryption;
    private int macSize;
    private byte[] nonce;
    private byte[] associatedData;
    private byte[] hashSubKey;
    private byte[] j0;
    private byte[] buffer;
    private byte[] mac;
    private byte[] ghashState;
    private byte[] ghashAcc;
    private byte[] ghashCopy;
    private byte[] counter;
    /**
     * Counts down from -2 on each counter block and wraps through the int range. This allows
     * exactly 2^32 - 2 blocks before nextCounterBlock throws.
     */
    private int blockCountdown;
    private int bufOff;
    private long totalBytes;
    private byte[] blockBuf;
    private int blockOffset;
    /**
     * Counts the associated-data bytes absorbed into ghashAcc as full blocks. doFinal adds the
     * pending partial block, so this becomes the total associated-data length.
     */
    private long dataLength;
    /**
     * The associated-data length already seeded into ghashState by finishGhash. doFinal compares
     * it with dataLength to detect associated data added later.
     */
    private long aadLength;

    public GcmBlockCipher(final BlockCipher cipher) {
        this(cipher, (GhashMultiplier)null);
    }

    private GcmBlockCipher(final BlockCipher cipher, GhashMultiplier multiplier) {
        super();
        if (cipher.getBlockSize() != 16) {
            throw new IllegalArgumentException("cipher required with a block size of 16.");
        }
        if (multiplier == null) {
            multiplier = new DefaultMultiplier();
        }
        this.cipher = cipher;
        this.multiplier = multiplier;
    }

    @Override
    public final BlockCipher getUnderlyingCipher() {
        return this.cipher;
    }

    @Override
    public final String getAlgorithmName() {
        return this.cipher.getAlgorithmName() + "/GCM";
    }

    @Override
    public final void init(final boolean forEncryption, final CipherParameters params) throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        this.mac = null;
        final KeyParameter keyParameter;
        if (params instanceof AeadParameters) {
            final AeadParameters aeadParameters = (AeadParameters)params;
            this.nonce = aeadParameters.getNonce();
            this.associatedData = aeadParameters.getAssociatedText();
            final int macSizeBits;
            // Tag sizes from 32 to 128 bits in whole bytes are accepted, so 96 bits gives macSize
            // 12. The ParametersWithIV branch fixes a 16-byte tag and no associated data.
            if ((macSizeBits = aeadParameters.getMacSize()) < 32 || macSizeBits > 128 || macSizeBits % 8 != 0) {
                throw new IllegalArgumentException("Invalid value for MAC size: " + macSizeBits);
            }
            this.macSize = macSizeBits / 8;
            keyParameter = aeadParameters.getKey();
        }
        else {
            if (!(params instanceof ParametersWithIV)) {
                throw new IllegalArgumentException("invalid parameters passed to GCM");
            }
            final ParametersWithIV parametersWithIV;
            this.nonce = (parametersWithIV = (ParametersWithIV)params).getIV();
            this.associatedData = null;
            this.macSize = 16;
            keyParameter = (KeyParameter)parametersWithIV.getParameters();
        }
        // When decrypting, the buffer holds one block plus macSize bytes, because the last macSize
        // bytes received may be the tag. With a 16-byte tag the buffer is 32 bytes.
        this.buffer = new byte[forEncryption ? 16 : (16 + this.macSize)];
        if (this.nonce == null || this.nonce.length <= 0) {
            throw new IllegalArgumentException("IV must be at least 1 byte");
        }
        if (keyParameter != null) {
            // The cipher is set to encrypt in both directions, since counter mode only uses its
            // forward transform. Without a key, the earlier subkey and cipher key stay in use, so
            // only the first init must supply one.
            this.cipher.init(true, keyParameter);
            this.hashSubKey = new byte[16];
            // Encrypting a zero-filled block gives the GHASH subkey. The exponent table is dropped
            // because it was built from the old subkey.
            this.cipher.processBlock(this.hashSubKey, 0, this.hashSubKey, 0);
            this.multiplier.init(this.hashSubKey);
            this.multiplierTable = null;
        }
        else if (this.hashSubKey == null) {
            throw new IllegalArgumentException("Key must be specified in initial init");
        }
        this.j0 = new byte[16];
        // A 12-byte nonce becomes J0 directly, with a counter of 1 in the last byte. Any other
        // length is hashed with zero padding and then with a block holding its bit length, for
        // example 64 for 8 bytes.
        if (this.nonce.length == 12) {
            System.arraycopy(this.nonce, 0, this.j0, 0, this.nonce.length);
            this.j0[15] = 1;
        }
        else {
            this.ghashPadded(this.j0, this.nonce, this.nonce.length);
            final byte[] lengthBlock = new byte[16];
            ByteUtil.putLong((long)this.nonce.length << 3, lengthBlock, 8);
            this.xorAndMultiply(this.j0, lengthBlock);
        }
        this.ghashState = new byte[16];
        this.ghashAcc = new byte[16];
        this.ghashCopy = new byte[16];
        this.blockBuf = new byte[16];
        this.blockOffset = 0;
        this.dataLength = 0L;
        this.aadLength = 0L;
        this.counter = ArrayUtil.copy(this.j0);
        this.blockCountdown = -2;
        this.bufOff = 0;
        this.totalBytes = 0L;
        if (this.associatedData != null) {
            this.processAadBytes(this.associatedData, 0, this.associatedData.length);
        }
    }

    public final byte[] getMac() {
        return ArrayUtil.copy(this.mac);
    }

    @Override
    public final int getOutputSize(final int length) {
        final int total = length + this.bufOff;
        if (this.forEncryption) {
            return total + this.macSize;
        }
        // Decryption output excludes the tag: with a 16-byte tag, 10 buffered plus 30 new bytes
        // give 24, and a total below macSize gives 0.
        if (total < this.macSize) {
            return 0;
        }
        return total - this.macSize;
    }

    @Override
    public final int getUpdateOutputSize(final int length) {
        int total;
        if (!this.forEncryption) {
            if ((total = length + this.bufOff) < this.macSize) {
                return 0;
            }
            total -= this.macSize;
        }
        else {
            total = length + this.bufOff;
        }
        // Only whole blocks leave before doFinal, so the total is rounded down to a multiple of
        // 16, for example 37 becomes 32.
        return total - total % 16;
    }

    @Override
    public final void processAadByte(final byte input) {
        this.blockBuf[this.blockOffset] = input;
        if (++this.blockOffset == 16) {
            this.xorAndMultiply(this.ghashAcc, this.blockBuf);
            this.blockOffset = 0;
            this.dataLength += 16L;
        }
    }

    @Override
    public final void processAadBytes(final byte[] input, final int offset, final int length) {
        for (int i = 0; i < length; ++i) {
            this.blockBuf[this.blockOffset] = input[offset + i];
            if (++this.blockOffset == 16) {
                this.xorAndMultiply(this.ghashAcc, this.blockBuf);
                this.blockOffset = 0;
                this.dataLength += 16L;
            }
        }
    }

    /**
     * Runs before the first data block, or in doFinal when none was processed. It snapshots the
     * associated-data hash, including any pending partial block, into ghashCopy, records the bytes
     * covered in aadLength, and seeds ghashState with it. The partial bytes stay in blockBuf, so
     * later associated data keeps filling that block.
     */
    private void finishGhash() {
        if (this.dataLength > 0L) {
            System.arraycopy(this.ghashAcc, 0, this.ghashCopy, 0, 16);
            this.aadLength = this.dataLength;
        }
        if (this.blockOffset > 0) {
            this.ghashPartial(this.ghashCopy, this.blockBuf, 0, this.blockOffset);
            this.aadLength += this.blockOffset;
        }
        if (this.aadLength > 0L) {
            System.arraycopy(this.ghashCopy, 0, this.ghashState, 0, 16);
        }
    }

    @Override
    public final int processBytes(final byte[] input, final int inOff, final int length, final byte[] output, final int outOff) throws DataLengthException {
        // Only input bounds are checked here. Output space is checked per block in emitBlock, so a
        // throw can follow blocks that were already written.
        if (input.length < inOff + length) {
            throw new DataLengthException("Input buffer too short");
        }
        int written = 0;
        for (int i = 0; i < length; ++i) {
            this.buffer[this.bufOff] = input[inOff + i];
            if (++this.bufOff == this.buffer.length) {
                this.emitBlock(output, outOff + written);
                written += 16;
            }
        }
        return written;
    }

    private void emitBlock(final byte[] output, final int offset) {
        if (output.length < offset + 16) {
            throw new OutputLengthException("Output buffer too short");
        }
        if (this.totalBytes == 0L) {
            this.finishGhash();
        }
        this.processBlock(this.buffer, output, offset);
        if (this.forEncryption) {
            this.bufOff = 0;
        }
        else {
            // keep the trailing bytes that may belong to the tag
            System.arraycopy(this.buffer, 16, this.buffer, 0, this.macSize);
            // With a 16-byte tag, filling the 32-byte buffer decrypts its first 16 bytes and moves
            // the last 16 to the front.
            this.bufOff = this.macSize;
        }
    }

    @Override
    public final int doFinal(final byte[] output, final int offset) throws IllegalStateException, InvalidCipherTextException {
        if (this.totalBytes == 0L) {
            this.finishGhash();
        }
        int dataSize = this.bufOff;
        if (this.forEncryption) {
            if (output.length < offset + dataSize + this.macSize) {
                throw new OutputLengthException("Output buffer too short");
            }
        }
        else {
            if (dataSize < this.macSize) {
                throw new InvalidCipherTextException("data too short");
            }
            dataSize -= this.macSize;
            if (output.length < offset + dataSize) {
                throw new OutputLengthException("Output buffer too short");
            }
        }
        if (dataSize > 0) {
            this.processPartialBlock(this.buffer, 0, dataSize, output, offset);
        }
        // Adds the pending partial bytes, so dataLength equals the full associated-data length
        // used in the length block.
        this.dataLength += this.blockOffset;
        // This is true only when associated data arrived after finishGhash ran. XOR with ghashCopy
        // leaves the difference between the full associated-data hash and the snapshot. That
        // difference is multiplied by the factor exponentiate derives from the subkey for the
        // ciphertext block count, then XORed into ghashState. Because GHASH is linear, this yields
        // the hash that would result if all associated data had come first.
        if (this.dataLength > this.aadLength) {
            if (this.blockOffset > 0) {
                this.ghashPartial(this.ghashAcc, this.blockBuf, 0, this.blockOffset);
            }
            if (this.aadLength > 0L) {
                GfMath.xor(this.ghashAcc, this.ghashCopy);
            }
            // The ciphertext block count rounds up, so 20 bytes give (160 + 127) >>> 7 = 2.
            final long blockCount = (this.totalBytes << 3) + 127L >>> 7;
            final byte[] exponent = new byte[16];
            if (this.multiplierTable == null) {
                this.multiplierTable = new TableMultiplier();
                this.multiplierTable.init(this.hashSubKey);
            }
            this.multiplierTable.exponentiate(blockCount, exponent);
            GfMath.multiply(this.ghashAcc, exponent);
            GfMath.xor(this.ghashState, this.ghashAcc);
        }
        final byte[] lengthBlock = new byte[16];
        // The first 8 bytes hold the associated-data length in bits and the last 8 the ciphertext
        // length in bits.
        ByteUtil.putLong(this.dataLength << 3, lengthBlock, 0);
        ByteUtil.putLong(this.totalBytes << 3, lengthBlock, 8);
        this.xorAndMultiply(this.ghashState, lengthBlock);
        final byte[] tag = new byte[16];
        this.cipher.processBlock(this.j0, 0, tag, 0);
        GfMath.xor(tag, this.ghashState);
        int resultLength = dataSize;
        this.mac = new byte[this.macSize];
        System.arraycopy(tag, 0, this.mac, 0, this.macSize);
        if (this.forEncryption) {
            // When encrypting, bufOff still equals dataSize, so the tag lands directly after the
            // last ciphertext bytes.
            System.arraycopy(this.mac, 0, output, offset + this.bufOff, this.macSize);
            resultLength += this.macSize;
        }
        else {
            final byte[] receivedMac = new byte[this.macSize];
            System.arraycopy(this.buffer, dataSize, receivedMac, 0, this.macSize);
            // On a mismatch the exception skips the reset, and the final partial plaintext has
            // already been written to output.
            if (!ArrayUtil.areEqual(this.mac, receivedMac)) {
                throw new InvalidCipherTextException("mac check in GCM failed");
            }
        }
        // Passing false keeps the tag available through getMac while preparing for another message
        // under the same key and nonce.
        this.resetState(false);
        return resultLength;
    }

    @Override
    public final void reset() {
        this.resetState(true);
    }

    /**
     * Returns hashing, counter and buffer state to the position right after init and absorbs the
     * init associated data again. Key, nonce, J0 and subkey are kept.
     */
    private void resetState(final boolean clearMac) {
        this.cipher.reset();
        this.ghashState = new byte[16];
        this.ghashAcc = new byte[16];
        this.ghashCopy = new byte[16];
        this.blockBuf = new byte[16];
        this.blockOffset = 0;
        this.dataLength = 0L;
        this.aadLength = 0L;
        this.counter = ArrayUtil.copy(this.j0);
        this.blockCountdown = -2;
        this.bufOff = 0;
        this.totalBytes = 0L;
        if (this.buffer != null) {
            ArrayUtil.fill(this.buffer, (byte)0);
        }
        if (clearMac) {
            this.mac = null;
        }
        if (this.associatedData != null) {
            this.processAadBytes(this.associatedData, 0, this.associatedData.length);
        }
    }

    private void processBlock(final byte[] input, final byte[] output, final int offset) {
        final byte[] nextCounterBlock = this.nextCounterBlock();
        GfMath.xor(nextCounterBlock, input);
        System.arraycopy(nextCounterBlock, 0, output, offset, 16);
        // GHASH always covers ciphertext: the output when encrypting and the input when
        // decrypting.
        this.xorAndMultiply(this.ghashState, this.forEncryption ? nextCounterBlock : input);
        this.totalBytes += 16L;
    }

    private void processPartialBlock(final byte[] input, final int inOff, final int length, final byte[] output, final int outOff) {
        final byte[] nextCounterBlock = this.nextCounterBlock();
        GfMath.xorRange(nextCounterBlock, input, 0, length);
        System.arraycopy(nextCounterBlock, 0, output, outOff, length);
        this.ghashPartial(this.ghashState, this.forEncryption ? nextCounterBlock : input, 0, length);
        this.totalBytes += length;
    }

    /**
     * Hashes the data in 16-byte pieces. Only the bytes of a short final piece are XORed in, which
     * acts as zero padding.
     */
    private void ghashPadded(final byte[] target, final byte[] data, final int length) {
        int i = 0;
        while (i < length) {
            this.ghashPartial(target, data, i, Math.min(length - i, 16));
            i += 16;
        }
    }

    private void xorAndMultiply(final byte[] target, final byte[] block) {
        GfMath.xor(target, block);
        this.multiplier.multiplyH(target);
    }

    private void ghashPartial(final byte[] target, final byte[] data, final int offset, final int length) {
        GfMath.xorRange(target, data, offset, length);
        this.multiplier.multiplyH(target);
    }

    private byte[] nextCounterBlock() {
        if (this.blockCountdown == 0) {
            throw new IllegalStateException("Attempt to process too many blocks in GCM");
        }
        --this.blockCountdown;
        // increment the low 32 bits of the counter, big-endian
        int sum = 1 + (this.counter[15] & 0xFF);
        this.counter[15] = (byte)sum;
        sum = (sum >>> 8) + (this.counter[14] & 0xFF);
        this.counter[14] = (byte)sum;
        sum = (sum >>> 8) + (this.counter[13] & 0xFF);
        this.counter[13] = (byte)sum;
        sum = (sum >>> 8) + (this.counter[12] & 0xFF);
        // A carry out of byte 12 is discarded, so the counter wraps within the low 32 bits. The
        // first call after init yields J0 + 1.
        this.counter[12] = (byte)sum;
        final byte[] block = new byte[16];
        this.cipher.processBlock(this.counter, 0, block, 0);
        return block;
    }
}
