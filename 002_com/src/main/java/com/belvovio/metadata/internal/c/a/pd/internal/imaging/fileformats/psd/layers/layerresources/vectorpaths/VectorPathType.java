/*
 * Defines the short selector values 0 to 8 that begin each vector path record. It registers each
 * value under its field name with the Enum base, using Short as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class VectorPathType extends Enum
{
	/**
	 * Values 0 and 3 are length records, and 1, 2, 4 and 5 are knots. Of these, 0 to 2 are the
	 * closed variants and 3 to 5 the open ones.
	 */
	public static final short ClosedSubpathLengthRecord = 0;
	public static final short ClosedSubpathBezierKnotLinked = 1;
	public static final short ClosedSubpathBezierKnotUnlinked = 2;
	public static final short OpenSubpathLengthRecord = 3;
	public static final short OpenSubpathBezierKnotLinked = 4;
	public static final short OpenSubpathBezierKnotUnlinked = 5;
	public static final short PathFillRuleRecord = 6;
	public static final short ClipboardRecord = 7;
	public static final short InitialFillRuleRecord = 8;

	static
	{
        // Each constant is added under its own field name, with its value widened to long for
        // addValue.
        register(new SimpleEnum(VectorPathType.class, Short.class) {{
			addValue("ClosedSubpathLengthRecord", (long) ClosedSubpathLengthRecord);
			addValue("ClosedSubpathBezierKnotLinked", (long) ClosedSubpathBezierKnotLinked);
			addValue("ClosedSubpathBezierKnotUnlinked", (long) ClosedSubpathBezierKnotUnlinked);
			addValue("OpenSubpathLengthRecord", (long) OpenSubpathLengthRecord);
			addValue("OpenSubpathBezierKnotLinked", (long) OpenSubpathBezierKnotLinked);
			addValue("OpenSubpathBezierKnotUnlinked", (long) OpenSubpathBezierKnotUnlinked);
			addValue("PathFillRuleRecord", (long) PathFillRuleRecord);
			addValue("ClipboardRecord", (long) ClipboardRecord);
			addValue("InitialFillRuleRecord", (long) InitialFillRuleRecord);
		}});
	}

	/**
	 * The private constructor means the type is used only through its static constants.
	 */
	private VectorPathType()
	{
	}
}
