/*
 * Abstract hash base that fixes hashSize at 160; both create methods resolve an instance by name
 * through DxfAppDataEntry, defaulting to the SHA1 name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

public abstract class DigestFactory extends HashAlgorithmBase {
	protected DigestFactory() {
		hashSize = 160;
	}

	public static DigestFactory create() {
		return create("System.Security.Cryptography.SHA1");
	}

	public static DigestFactory create(String algoName) {
		return (DigestFactory) DxfAppDataEntry.createFromName(algoName);
	}
}
