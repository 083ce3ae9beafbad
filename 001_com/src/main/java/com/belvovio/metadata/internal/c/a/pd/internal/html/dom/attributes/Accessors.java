/*
 * Byte flag constants None, Getter, Setter and Deleter, registered by name and value with
 * EnumUtils and marked with Flags. Each nonzero value is its own power of two, so they combine
 * with bitwise OR; for example, Getter | Setter gives 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class Accessors extends EnumUtils {
	private Accessors() {
	}

	public static final byte None = 0;
	public static final byte Getter = 1;
	public static final byte Setter = 2;
	public static final byte Deleter = 4;
	static {
		EnumUtils.register(new EnumUtils.ByteEntry(Accessors.class, Byte.class) {
			{
				addValue("None", 0L);
				addValue("Getter", 1L);
				addValue("Setter", 2L);
				addValue("Deleter", 4L);
			}
		});
	}
}
