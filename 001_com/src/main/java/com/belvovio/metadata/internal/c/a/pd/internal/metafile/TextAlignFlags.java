/*
 * Text alignment flags, where one word combines a current-position bit, a horizontal field, a
 * vertical field and a right-to-left bit. Several members share the value zero as defaults, and
 * two combined masks pick out the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class TextAlignFlags extends EnumUtils {
	//--------------------------------------------------------------------------------------------------
    // Text alignment flags
    //--------------------------------------------------------------------------------------------------
    public static final int NO_UPDATE_CP = 0;
    /**
     * The update-position bit is bit 0, separate from the alignment fields.
     */
    public static final int UPDATE_CP = 1;

    public static final int LEFT = 0x00;
    public static final int RIGHT = 0x02;
    /**
     * CENTER is 6, which includes RIGHT's bit 2, so the horizontal choice is read by masking with
     * HORIZONTAL rather than testing single bits.
     */
    public static final int CENTER = 0x06;

    public static final int TOP = 0x00;
    public static final int BOTTOM = 0x08;
    /**
     * BASELINE is 0x18, which includes BOTTOM's bit 8.
     */
    public static final int BASELINE = 0x18;

    public static final int RTL_READING = 0x100;

    //--------------------------------------------------------------------------------------------------
    // Helper combined flags
    //--------------------------------------------------------------------------------------------------
    public static final int HORIZONTAL = LEFT | RIGHT | CENTER;
    /**
     * HORIZONTAL works out to 0 | 2 | 6 = 6 and VERTICAL to 0 | 8 | 0x18 = 0x18. Each mask equals
     * its widest member.
     */
    public static final int VERTICAL = TOP | BOTTOM | BASELINE;
    
    static {
		register(new FlagBuilder(TextAlignFlags.class, Integer.class) {
			{
				add("NoUpdateCP", (long) NO_UPDATE_CP);
				add("UpdateCP", (long) UPDATE_CP);
				add("Left", (long) LEFT);
				add("Right", (long) RIGHT);
				add("Center", (long) CENTER);
				add("Top", (long) TOP);
				add("Bottom", (long) BOTTOM);
				add("Baseline", (long) BASELINE);
				add("RtlReading", (long) RTL_READING);
				add("Horizontal", (long) HORIZONTAL);
				add("Vertical", (long) VERTICAL);
			}
		});
	}

	private TextAlignFlags() {
	}
}
