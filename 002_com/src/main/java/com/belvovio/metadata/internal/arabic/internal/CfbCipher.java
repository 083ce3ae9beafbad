/*
 * Runs a block cipher engine in cipher feedback mode, moving blockSize bytes per call. Each call
 * encrypts the shift register to make key stream and XORs it with the input. The register then
 * shifts left by blockSize, and the produced output is appended at the end so it feeds the next
 * block. reset restores the register from the IV, and init always sets up the engine in the
 * forward direction.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class CfbCipher {
    private byte[] iv;
    private byte[] shiftRegister;
    private byte[] keyStream;
    private int blockSize;
    private BlockCipherEngine engine;

    public CfbCipher(BlockCipherEngine engine, int bitSize) {
        this.engine = null;
        this.engine = engine;
        // bitSize is given in bits. For example, 64 gives 8 bytes per call, which may be less than
        // the engine's own block.
        this.blockSize = bitSize / 8;
        this.iv = new byte[engine.getBlockSize()];
        this.shiftRegister = new byte[engine.getBlockSize()];
        this.keyStream = new byte[engine.getBlockSize()];
    }

    public final void init(CipherParams params) throws IllegalArgumentException {
        if (params instanceof IvCipherParams) {
            IvCipherParams ivParams = (IvCipherParams)params;
            byte[] data = ivParams.getIV();
            // a shorter IV is right-aligned in the register
            if (data.length < this.iv.length) {
                System.arraycopy(data, 0, this.iv, this.iv.length - data.length, data.length);
            } else {
                System.arraycopy(data, 0, this.iv, 0, this.iv.length);
            }
            // The register is reloaded from the new IV before the engine is initialised, so the
            // next block starts from that IV.
            this.reset();
            this.engine.init(true, ivParams.getParameters());
        } else {
            this.reset();
            this.engine.init(true, params);
        }
    }

    public final String getAlgorithmName() {
        // blockSize << 3 turns the byte count back into bits, so an 8-byte segment is named with
        // "/CFB64".
        return this.engine.getAlgorithmName() + "/CFB" + (this.blockSize << 3);
    }

    public final int getBlockSize() {
        return this.blockSize;
    }

    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws BufferLengthException, IllegalStateException {
        if (inOff + this.blockSize > in.length) {
            throw new BufferLengthException("input buffer too short");
        }
        // Output is written starting at outOff.
        if (outOff + this.blockSize > out.length) {
            throw new BufferLengthException("output buffer too short");
        }
        this.engine.processBlock(this.shiftRegister, 0, this.keyStream, 0);
        for (int i = 0; i < this.blockSize; ++i) {
            out[outOff + i] = (byte)(this.keyStream[i] ^ in[inOff + i]);
        }
        // The oldest blockSize bytes drop off the front of the register, and the block just
        // written takes their place at the end.
        System.arraycopy(this.shiftRegister, this.blockSize, this.shiftRegister, 0, this.shiftRegister.length - this.blockSize);
        System.arraycopy(out, outOff, this.shiftRegister, this.shiftRegister.length - this.blockSize, this.blockSize);
        return this.blockSize;
    }

    public final void reset() {
        System.arraycopy(this.iv, 0, this.shiftRegister, 0, this.iv.length);
        this.engine.reset();
    }

    /**
     * Encrypts the current register into the given array; the register itself is left unchanged.
     */
    final void generateKeyStream(byte[] shiftRegister) {
        this.engine.processBlock(this.shiftRegister, 0, shiftRegister, 0);
    }
}
