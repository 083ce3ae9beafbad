/*
 * Rijndael algorithm that fills the key and IV with generated bytes and builds one
 * RijndaelTransform per call, flagged for encryption or decryption.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.keygen.KeyMaterialGenerator;

public final class ManagedRijndael extends RijndaelAlgorithm {
	@Override
	public void generateIV() {
		// The block size is in bits, so the shift converts to bytes: the default 128 gives a
		// 16-byte IV.
		iv = KeyMaterialGenerator.generateRandomBlock(blockSize >> 3);
	}

	@Override
	public void generateKey() {
		// The default 256-bit key gives 32 random bytes.
		key = KeyMaterialGenerator.generateRandomBytes(keySize >> 3);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbInitializationVector) {
		return new RijndaelTransform(this, false, rgbKey, rgbInitializationVector);
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbInitializationVector) {
		return new RijndaelTransform(this, true, rgbKey, rgbInitializationVector);
	}
}
