/*
 * Defines integer codes 0 to 5 for stream kinds and registers them with the Enum system under
 * names such as Argb and Entropy. A static block does the registration once, when the class loads,
 * and the private constructor prevents instances.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.losslessenums;

import com.belvovio.metadata.internal.shaded.libs.cad.system.Enum;

public final class StreamKind extends Enum {

	private StreamKind() {

	}

	static {
		Enum.register(new StreamKindRegistry());
	}

	private static final class StreamKindRegistry extends SimpleEnum {
		StreamKindRegistry() {
			super(StreamKind.class, Integer.class);
			this.addConstant("Argb", (long) StreamKind.ARGB);
			this.addConstant("Entropy", (long) StreamKind.ENTROPY);
			this.addConstant("Predictor", (long) StreamKind.PREDICTOR);
			this.addConstant("ColorTransform", (long) StreamKind.COLOR_TRANSFORM);
			this.addConstant("ColorIndexing", (long) StreamKind.COLOR_INDEXING);
			this.addConstant("Nb", (long) StreamKind.NB);
		}
	}

	public static final int ARGB = 0;
	public static final int ENTROPY = 1;
	public static final int PREDICTOR = 2;
	public static final int COLOR_TRANSFORM = 3;
	public static final int COLOR_INDEXING = 4;
	public static final int NB = 5;
}
