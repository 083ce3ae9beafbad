/*
 * Rijndael defaults: a 256-bit key, 128-bit block and feedback, and legal key and block sizes from
 * 128 to 256 in steps of 64. Both create methods resolve an instance by name through
 * DxfAppDataEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

public abstract class RijndaelAlgorithm extends SymmetricAlgorithmBase {
	public static RijndaelAlgorithm create() {
		return create("System.Security.Cryptography.Rijndael");
	}

	public static RijndaelAlgorithm create(String algoName) {
		return (RijndaelAlgorithm) DxfAppDataEntry.createFromName(algoName);
	}

	protected RijndaelAlgorithm() {
		keySize = 256;
		blockSize = 128;
		feedbackSize = 128;
		legalKeySizes = new KeySizes[1];
		legalKeySizes[0] = new KeySizes(128, 256, 64);
		legalBlockSizes = new KeySizes[1];
		legalBlockSizes[0] = new KeySizes(128, 256, 64);
	}
}
