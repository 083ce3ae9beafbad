/*
 * Adapts a RijndaelCore to CryptoTransform by passing each query and transform call to the core.
 * The block size is read from the algorithm once at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

public final class RijndaelTransform implements CryptoTransform, Disposable {
	private RijndaelCore core;
	private int blockSize;

	RijndaelTransform(RijndaelAlgorithm symmetricAlgorithm, boolean encryption, byte[] key, byte[] iv) {
		core = new RijndaelCore(symmetricAlgorithm, encryption, key, iv);
		blockSize = symmetricAlgorithm.getBlockSize();
	}

	public int getBlockSize() {
		return blockSize;
	}

	@Override
	public boolean canReuseTransform() {
		return core.canReuseTransform();
	}

	@Override
	public boolean canTransformMultipleBlocks() {
		return core.canTransformMultipleBlocks();
	}

	@Override
	public int getInputBlockSize() {
		return core.getInputBlockSize();
	}

	@Override
	public int getOutputBlockSize() {
		return core.getOutputBlockSize();
	}

	/**
	 * reset and dispose both clear the core; flush does nothing.
	 */
	public void reset() {
		core.clear();
	}

	public void flush() {
		// do nothing
	}

	@Override
	public void dispose() {
		core.clear();
	}

	@Override
	public int transformBlock(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset) {
		return core.transformBlock(input, inputOffset, inputCount, output, outputOffset);
	}

	@Override
	public byte[] transformFinalBlock(byte[] input, int inputOffset, int inputCount) {
		return core.transformFinalBlock(input, inputOffset, inputCount);
	}
}
