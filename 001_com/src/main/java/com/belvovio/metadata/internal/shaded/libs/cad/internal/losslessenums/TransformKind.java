/*
 * Defines integer codes 0 to 3 for the predictor, color, subtract-green and color-indexing
 * transforms. A static block registers them with the Enum system when the class loads, and the
 * private constructor prevents instances.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.losslessenums;

import com.belvovio.metadata.internal.shaded.libs.cad.system.Enum;

public final class TransformKind extends Enum {
    
    private TransformKind() {
        
    }

	static {
		Enum.register(new TransformKindRegistry());
	}

	private static final class TransformKindRegistry extends SimpleEnum {
		TransformKindRegistry() {
			super(TransformKind.class, Integer.class);
			this.addConstant("PredictorTransform", (long) TransformKind.PREDICTOR_TRANSFORM);
			this.addConstant("ColorTransform", (long) TransformKind.COLOR_TRANSFORM);
			this.addConstant("SubtractGreen", (long) TransformKind.SUBTRACT_GREEN);
			this.addConstant("ColorIndexingTransform", (long) TransformKind.COLOR_INDEXING_TRANSFORM);
		}
	}

    public static final int PREDICTOR_TRANSFORM = 0;
    public static final int COLOR_TRANSFORM = 1;
    public static final int SUBTRACT_GREEN = 2;
    public static final int COLOR_INDEXING_TRANSFORM = 3;    
}
