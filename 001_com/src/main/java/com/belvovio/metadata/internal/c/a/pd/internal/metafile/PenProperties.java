package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

/**
 * The {@link PenProperties} enumeration specifies valid properties for pen records
 */
@Flags
final class PenProperties extends EnumUtils {
	/**
	 * Each property is its own bit, so a record can name any mix of them; zero means none.
	 */
	public static final int DEFAULT = 0;
	/** The transform matrix is to be modified */
	public static final int MATRIX = 1;
	/** Start cap style is to be modified */
	public static final int START_CAP = 2;
	/** End cap style is to be modified */
	public static final int END_CAP = 4;
	/** Line join style is to be modified */
	public static final int LINE_JOIN = 8;
	/** Miter limit is to be modified */
	public static final int MITER_LIMIT = 16;
	/** Line style is to be modified */
	public static final int LINE_STYLE = 32;
	/** Dash cap style is to be modified */
	public static final int DASH_CAP = 64;
	/** Dash offset is to be modified */
	public static final int DASH_OFFSET = 128;
	/** Dash pattern is to be modified */
	public static final int DASH_PATTERN = 256;
	/** The alignment is to be modified */
	public static final int ALIGNMENT = 512;
	/** The compound array for the line is to be modified */
	public static final int COMPOUND_ARRAY = 1024;
	/** Custom start cap is to be modified */
	public static final int CUSTOM_START_CAP = 2048;
	/** Custom end cap is to be modified */
	public static final int CUSTOM_END_CAP = 4096;
	
	static {
		register(new FlagBuilder(PenProperties.class, Integer.class) {
			{
				// These values pass as int, unlike the other tables, which cast to long.
				add("Default", PenProperties.DEFAULT);
				add("Matrix", PenProperties.MATRIX);
				add("StartCap", PenProperties.START_CAP);
				add("EndCap", PenProperties.END_CAP);
				add("LineJoin", PenProperties.LINE_JOIN);
				add("MiterLimit", PenProperties.MITER_LIMIT);
				add("LineStyle", PenProperties.LINE_STYLE);
				add("DashCap", PenProperties.DASH_CAP);
				add("DashOffset", PenProperties.DASH_OFFSET);
				add("DashPattern", PenProperties.DASH_PATTERN);
				add("Alignment", PenProperties.ALIGNMENT);
				add("CompoundArray", PenProperties.COMPOUND_ARRAY);
				add("CustomStartCap", PenProperties.CUSTOM_START_CAP);
				add("CustomEndCap", PenProperties.CUSTOM_END_CAP);
			}
		});
	}

	private PenProperties() {
	}
}
