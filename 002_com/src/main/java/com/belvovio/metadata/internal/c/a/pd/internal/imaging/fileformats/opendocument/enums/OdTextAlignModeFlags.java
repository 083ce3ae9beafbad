package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.FlagEnumAttribute;

/**
 * Specifies how the application should alter the current position when a primitive function is called
 */
@FlagEnumAttribute()
public final class OdTextAlignModeFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * Do not update the current position after each primitive call.
     */
    public static final int Noupdatecp = 0x00000000;

    /**
     * Align the reference point to the left edge of the bounding rectangle.
     */
    public static final int Left = 0x00000000;

    /**
     * Align the reference point to the top edge of the bounding rectangle.
     */
    public static final int Top = 0x00000000;

    /**
     * Update the current position after each call to the GDI drawing functions.
     */
    public static final int Updatecp = 0x00000001;

    /**
     * Align the reference point to the right edge of the bounding rectangle.
     */
    public static final int Right = 0x00000002;

    /**
     * Align the reference point at the horizontal center of the bounding rectangle.
     */
    public static final int Center = 0x00000006;

    /**
     * Align the reference point to the bottom of the bounding rectangle.
     */
    public static final int Bottom = 0x00000008;

    /**
     * Align the reference point on the baseline of the text.
     */
    public static final int Baseline = 0x00000018;

    /**
     * Required only for Hebrew or Arabic and indicates the text layout is to be right to left.
     */
    public static final int Rtlreading = 0x00000100;

    /**
     * Mask of the horizontal alignment flags.
     */
    public static final int Horizontal = 0x00000006;

    /**
     * Mask of the vertical alignment flags.
     */
    public static final int Vertical = 0x00000018;

    /**
     * Holds only constants, so no instances are made.
     */
    private OdTextAlignModeFlags() {
    }

    static {
        // Registered as a flagged enum so values may be combined with bitwise OR. Noupdatecp, Left
        // and Top are all zero and cannot be detected with a bit test; they hold only when no
        // other bit in their group is set. Center (0x6) includes the Right bit (0x2), and Baseline
        // (0x18) includes the Bottom bit (0x8). So compare the masked value, as in (v &
        // Horizontal) == Center, rather than test single bits. For example, Right | Baseline |
        // Updatecp gives 0x1B, and masking with Vertical gives 0x18.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new FlaggedEnum(OdTextAlignModeFlags.class, Integer.class) {
            {
                lI("Noupdatecp", Noupdatecp);
                lI("Left", Left);
                lI("Top", Top);
                lI("Updatecp", Updatecp);
                lI("Right", Right);
                lI("Center", Center);
                lI("Bottom", Bottom);
                lI("Baseline", Baseline);
                lI("Rtlreading", Rtlreading);
                lI("Horizontal", Horizontal);
                lI("Vertical", Vertical);
            }
        });
    }
}
