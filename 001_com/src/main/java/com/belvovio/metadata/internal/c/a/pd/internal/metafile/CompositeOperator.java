/*
 * Integer codes for region combine modes, And through Copy as 1 to 5. The static block registers
 * each name with its value as a long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class CompositeOperator extends EnumUtils {
	public static final int AND = 1;
    public static final int OR = 2;
    public static final int XOR = 3;
    public static final int DIFF = 4;
    public static final int COPY = 5;

    static {
		register(new EnumBuilder(CompositeOperator.class, Integer.class) {
			{
				add("And", (long) AND);
				add("Or", (long) OR);
				add("Xor", (long) XOR);
				add("Diff", (long) DIFF);
				add("Copy", (long) COPY);
			}
		});
	}

	private CompositeOperator() {
	}
}
