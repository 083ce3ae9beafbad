/*
 * Gives integer ids to named system colour slots as int constants and, when the class loads,
 * registers the same names and values with EnumBase, declaring Integer as the underlying type.
 * Several names share one value: ColorDesktop shares ColorBackground's, and the 3D and Hilight
 * names share the button colours' values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * The literal 01 is octal and equals 1; the annotation only silences the warning about it.
 */
@SuppressWarnings("OctalInteger")
public final class SystemColorIds extends EnumBase {
    public static final int ColorScrollbar = 0;
    public static final int ColorBackground = 01;
    public static final int ColorActiveCaption = 2;
    public static final int ColorInactiveCaption = 3;
    public static final int ColorMenu = 4;
    public static final int ColorWindow = 5;
    public static final int ColorWindowFrame = 6;
    public static final int ColorMenuText = 7;
    public static final int ColorWindowText = 8;
    public static final int ColorCaptionText = 9;
    public static final int ColorActiveBorder = 10;
    public static final int ColorInactiveBorder = 11;
    public static final int ColorAppWorkspace = 12;
    public static final int ColorHighlight = 13;
    public static final int ColorHighlightText = 14;
    public static final int ColorBtnFace = 15;
    public static final int ColorBtnShadow = 16;
    public static final int ColorGrayText = 17;
    public static final int ColorBtnText = 18;
    public static final int ColorInactiveCaptionText = 19;
    public static final int ColorBtnHighlight = 20; // Or ColorBtnHilight;
    public static final int Color3DDKShadow = 21;

    public static final int Color3DLight = 22;
    public static final int ColorInfoText = 23;
    public static final int ColorInfoBK = 24;
    /**
     * No constant uses 25; ColorHotlight follows ColorInfoBK at 26.
     */
    public static final int ColorHotlight = 26;
    public static final int ColorGradientActiveCaption = 27;
    public static final int ColorGradientInactiveCaption = 28;

    public static final int ColorMenuHighlight = 29;
    public static final int ColorMenuBar = 30;

    /**
     * Has the same value as ColorBackground.
     */
    public static final int ColorDesktop = 01;

    /**
     * These aliases read other fields, but the registration below repeats their values as
     * literals, so a changed base value has to be changed in both places.
     */
    public static final int Color3DFace = ColorBtnFace;
    public static final int Color3DShadow = ColorBtnShadow;
    public static final int Color3DHighlight = ColorBtnHighlight;
    public static final int Color3DHilight = ColorBtnHighlight;
    public static final int ColorBtnHilight = ColorBtnHighlight;
    /**
     * Holds the largest id, ColorMenuBar's 30.
     */
    public static final int ColorMaxValue = ColorMenuBar;

    static {
        // The values are given as long literals even though the declared underlying type is
        // Integer.
        EnumBase.register(new EnumBase.EnumTypeBuilder(SystemColorIds.class, Integer.class) {
            {
                // Each name and value pair here repeats a field above; code reads the fields,
                // while EnumBase gets only this table.
                addConstant("ColorScrollbar", 0L);
                addConstant("ColorBackground", 01L);
                addConstant("ColorActiveCaption", 2L);
                addConstant("ColorInactiveCaption", 3L);
                addConstant("ColorMenu", 4L);
                addConstant("ColorWindow", 5L);
                addConstant("ColorWindowFrame", 6L);
                addConstant("ColorMenuText", 7L);
                addConstant("ColorWindowText", 8L);
                addConstant("ColorCaptionText", 9L);
                addConstant("ColorActiveBorder", 10L);
                addConstant("ColorInactiveBorder", 11L);
                addConstant("ColorAppWorkspace", 12L);
                addConstant("ColorHighlight", 13L);
                addConstant("ColorHighlightText", 14L);
                addConstant("ColorBtnFace", 15L);
                addConstant("ColorBtnShadow", 16L);
                addConstant("ColorGrayText", 17L);
                addConstant("ColorBtnText", 18L);
                addConstant("ColorInactiveCaptionText", 19L);
                addConstant("ColorBtnHighlight", 20L);
                addConstant("Color3DDKShadow", 21L);
                addConstant("Color3Dlight", 22L);
                addConstant("ColorInfoText", 23L);
                addConstant("ColorInfoBK", 24L);
                addConstant("ColorHotlight", 26L);
                addConstant("ColorGradientActiveCaption", 27L);
                addConstant("ColorGradientInactiveCaption", 28L);
                addConstant("ColorMenuHighlight", 29L);
                addConstant("ColorMenuBar", 30L);
                // Registered with the value 1, the same as ColorBackground, just as each alias
                // entry below repeats its base colour's value.
                addConstant("ColorDesktop", 01L);
                addConstant("Color3DFace", 15L);
                addConstant("Color3DShadow", 16L);
                addConstant("Color3DHighlight", 20L);
                addConstant("Color3DHilight", 20L);
                addConstant("ColorBtnHilight", 20L);
                addConstant("ColorMaxValue", 30L);
            }
        });
    }
}
