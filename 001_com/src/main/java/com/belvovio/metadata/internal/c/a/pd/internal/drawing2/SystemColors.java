/*
 * Gives int identifiers to system color slots as constants, several of which are aliases sharing
 * one value, and registers a name for each value with EnumUtils. The registered names carry a
 * Color prefix and differ from the Java field names. Values run from 0 to 30, and 25 is not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class SystemColors
{
    public static final int ScrollbarColor = 0;

    public static final int DesktopColor = 1;

    /**
     * Same value as DesktopColor; code comparing the ints cannot tell the two apart.
     */
    public static final int BackgroundColor = 1;

    public static final int ActiveCaptionColor = 2;

    public static final int InactiveCaptionColor = 3;

    public static final int MenuColor = 4;

    public static final int WindowColor = 5;

    public static final int WindowFrameColor = 6;

    public static final int MenuTextColor = 7;

    public static final int WindowTextColor = 8;

    public static final int CaptionTextColor = 9;

    public static final int ActiveBorderColor = 10;

    public static final int InactiveBorderColor = 11;

    public static final int AppWorkspaceColor = 12;

    public static final int HighlightColor = 13;

    public static final int HighlightTextColor = 14;

    public static final int BtnFaceColor = 15;

    /**
     * Alias of BtnFaceColor.
     */
    public static final int Face3DColor = 15;

    public static final int BtnShadowColor = 16;

    /**
     * Alias of BtnShadowColor.
     */
    public static final int Shadow3DColor = 16;

    public static final int GrayTextColor = 17;

    public static final int BtnTextColor = 18;

    public static final int InactiveCaptionTextColor = 19;

    public static final int BtnHighlightColor = 20;

    /**
     * The value 20 is shared by four constants: BtnHighlightColor, Highlight3DColor,
     * Hilight3DColor and BtnHilightColor.
     */
    public static final int Highlight3DColor = 20;

    public static final int Hilight3DColor = 20;

    public static final int BtnHilightColor = 20;

    public static final int DarkShadow3DColor = 21;

    public static final int Light3DColor = 22;

    public static final int InfoTextColor = 23;

    public static final int InfoBkColor = 24;

    /**
     * Numbering skips 25, so no constant here has that value.
     */
    public static final int HotlightColor = 26;

    public static final int GradientActiveCaptionColor = 27;

    public static final int GradientInactiveCaptionColor = 28;

    public static final int MenuHighlightColor = 29;

    public static final int MenuBarColor = 30;

    /**
     * Equal to MenuBarColor, the largest value, so a range check up to and including it admits
     * MenuBarColor.
     */
    public static final int MaxValueColor = 30;

    static
    {
        EnumUtils.register(new EnumUtils.EnumEntry(SystemColors.class, Integer.class)
        {
            {
                // Primary names are added first, in value order; the alias names for 1, 15, 16, 20
                // and 30 follow after them.
                add("ColorScrollbar", 0L);
                add("ColorBackground", 1L);
                add("ColorActiveCaption", 2L);
                add("ColorInactiveCaption", 3L);
                add("ColorMenu", 4L);
                add("ColorWindow", 5L);
                add("ColorWindowFrame", 6L);
                add("ColorMenuText", 7L);
                add("ColorWindowText", 8L);
                add("ColorCaptionText", 9L);
                add("ColorActiveBorder", 10L);
                add("ColorInactiveBorder", 11L);
                add("ColorAppWorkspace", 12L);
                add("ColorHighlight", 13L);
                add("ColorHighlightText", 14L);
                add("ColorBtnFace", 15L);
                add("ColorBtnShadow", 16L);
                add("ColorGrayText", 17L);
                add("ColorBtnText", 18L);
                add("ColorInactiveCaptionText", 19L);
                add("ColorBtnHighlight", 20L);
                add("Color3DDKShadow", 21L);
                add("Color3Dlight", 22L);
                add("ColorInfoText", 23L);
                add("ColorInfoBK", 24L);
                add("ColorHotlight", 26L);
                add("ColorGradientActiveCaption", 27L);
                add("ColorGradientInactiveCaption", 28L);
                add("ColorMenuHighlight", 29L);
                add("ColorMenuBar", 30L);
                // Each of these reuses a value already added above, so several names map to one
                // number.
                add("ColorDesktop", 1L);
                add("Color3DFace", 15L);
                add("Color3DShadow", 16L);
                add("Color3DHighlight", 20L);
                add("Color3DHilight", 20L);
                add("ColorBtnHilight", 20L);
                add("ColorMaxValue", 30L);
            }
        });
    }
}
