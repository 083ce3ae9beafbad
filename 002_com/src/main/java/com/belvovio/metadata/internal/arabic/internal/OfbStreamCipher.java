/*
 * Output-feedback mode over a block cipher that always runs in its encrypt direction. Each call to
 * calculateByte XORs one input byte with the next byte of keystream. The feedback register and
 * keystream buffer are one full cipher block long, while blockSize, the OFB segment, is sizeInBits
 * / 8. After each segment the register shifts left by blockSize bytes and takes in the keystream
 * just used. init loads the IV and calls reset, which copies the IV into the register and restarts
 * at position 0. processBlock hands one segment to the inherited processBytes.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class OfbStreamCipher extends StreamBlockCipherBase {
    private int bufferPosition;
    private byte[] iv;
    private byte[] feedback;
    private byte[] keystream;
    private final int blockSize;
    private final BlockCipherEngine cipher;

    /**
     * sizeInBits is taken in whole bytes: 64 on a cipher with a 16-byte block gives 8-byte
     * segments. A value above the cipher block size in bits makes the register shift in
     * calculateByte fail.
     */
    public OfbStreamCipher(BlockCipherEngine cipher, int sizeInBits) {
        super(cipher);
        this.cipher = cipher;
        this.blockSize = sizeInBits / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.feedback = new byte[cipher.getBlockSize()];
        this.keystream = new byte[cipher.getBlockSize()];
    }

    @Override
    public final void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParam = (ParametersWithIV)params;
            byte[] newIv = ivParam.getIV();
            if (newIv.length < this.iv.length) {
                // a short IV is right-aligned and padded with leading zeros
                System.arraycopy(newIv, 0, this.iv, this.iv.length - newIv.length, newIv.length);

                for(int i = 0; i < this.iv.length - newIv.length; ++i) {
                    this.iv[i] = 0;
                }
            } else {
                // An IV at least as long as the cipher block has only its first block-size bytes
                // used.
                System.arraycopy(newIv, 0, this.iv, 0, this.iv.length);
            }

            this.reset();
            // When the IV carries no inner parameters, the cipher keeps its previous key and only
            // the IV changes.
            if (ivParam.getParameters() != null) {
                // OFB only ever encrypts the feedback register, so the cipher is set up with true
                // for both encryption and decryption.
                this.cipher.init(true, ivParam.getParameters());
            }
        } else {
            this.reset();
            if (params != null) {
                this.cipher.init(true, params);
            }
        }

    }

    @Override
    public final String getAlgorithmName() {
        // The suffix is the segment size in bits, so an 8-byte segment reports "/OFB64" after the
        // cipher name.
        return this.cipher.getAlgorithmName() + "/OFB" + (this.blockSize << 3);
    }

    @Override
    public final int getBlockSize() {
        return this.blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws DataLengthException, IllegalStateException {
        this.processBytes(in, inOff, this.blockSize, out, outOff);
        // One segment is always processed and reported, whatever the caller's buffer sizes are.
        return this.blockSize;
    }

    @Override
    public final void reset() {
        System.arraycopy(this.iv, 0, this.feedback, 0, this.iv.length);
        this.bufferPosition = 0;
        this.cipher.reset();
    }

    @Override
    protected final byte calculateByte(byte in) throws DataLengthException, IllegalStateException {
        // A new keystream block is made only at the start of a segment, from the current feedback
        // register.
        if (this.bufferPosition == 0) {
            this.cipher.processBlock(this.feedback, 0, this.keystream, 0);
        }

        byte rv = (byte)(this.keystream[this.bufferPosition++] ^ in);
        if (this.bufferPosition == this.blockSize) {
            this.bufferPosition = 0;
            // With a 16-byte register and blockSize 8, bytes 8..15 move down to 0..7 and keystream
            // bytes 0..7 fill 8..15. When blockSize equals the register length, the first copy has
            // length zero and the register becomes the keystream block.
            System.arraycopy(this.feedback, this.blockSize, this.feedback, 0, this.feedback.length - this.blockSize);
            System.arraycopy(this.keystream, 0, this.feedback, this.feedback.length - this.blockSize, this.blockSize);
        }

        return rv;
    }
}
