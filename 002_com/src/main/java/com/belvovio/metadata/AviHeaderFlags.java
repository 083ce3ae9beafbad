package com.belvovio.metadata;

/**
 * Enumeration of AVI flags.
 */
public final class AviHeaderFlags extends com.belvovio.metadata.internal.c.a.ms.e.D {
	/**
	 * The AVI has idx1 chunk that specifies the location of the data chunks.
	 */
	public static final int HasIndex = 0x00000010;
	/**
	 * Use idx1 chunk to determine file order, rather than 'physical' order.
	 */
	public static final int MustUseIndex = 0x00000020;
	/**
	 * The AVI is interleaved rather than data chunks followed by the other.
	 */
	public static final int IsInterleaved = 0x00000100;
	/**
	 * Use idx1 chunk to determine the use of chunks, rather than the chunk descriptions.
	 */
	public static final int TrustCkType = 0x00000800;
	/**
	 * The AVI data has been captured in real time.
	 */
	public static final int WasCaptureFile = 0x00010000;
	/**
	 * The AVI data is copyrighted.
	 */
	public static final int Copyrighted = 0x00020000;

	/**
	 * Private so the type only holds constants.
	 */
	private AviHeaderFlags() {
	}

	static {
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(AviHeaderFlags.class, Integer.class) {
			{
				// Each addConstant must mirror the public field of the same name, or name lookups
				// disagree with the constants.
				addConstant("HasIndex", 0x00000010L);
				addConstant("MustUseIndex", 0x00000020L);
				addConstant("IsInterleaved", 0x00000100L);
				addConstant("TrustCkType", 0x00000800L);
				addConstant("WasCaptureFile", 0x00010000L);
				addConstant("Copyrighted", 0x00020000L);
			}
		});
	}
}
