/*
 * Holds the two predictor codes, 1 and 2, as int constants and registers their names with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class Predictor extends EnumBase
{

	public static final int Nopredictionschemeused = 1;
	public static final int Horizontaldifferencing = 2;

    private Predictor()
    {
    }

    static
    {
        // No constant is registered for 0; the codes start at 1.
        register(new EnumTypeBuilder(Predictor.class, Integer.class)
        {{
            addConstant("Nopredictionschemeused", 1L);
            addConstant("Horizontaldifferencing", 2L);
        }});
    }
}
