/*
 * Holds upper-case string constants named for visual style settings, from VISUALSTYLE to lighting,
 * grid and display entries; the class has only constants and a private constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

public final class DxfVisualStyleNames
{
    public static final String VISUAL_STYLE = "VISUALSTYLE";
    public static final String GRID_DISPLAY = "GRIDDISPLAY";
    public static final String GRID_MAJOR = "GRIDMAJOR";
    public static final String DEFAULT_LIGHTING = "DEFAULTLIGHTING";
    public static final String DEFAULT_LIGHTING_TYPE = "DEFAULTLIGHTINGTYPE";
    public static final String BRIGHTNESS = "BRIGHTNESS";
    public static final String CONTRAST = "CONTRAST";
    public static final String DISPLAY_NAME = "DISPLAYNAME";
    public static final String FLAGS = "FLAGS";
    /**
     * The field name ends in _APP, but the value is just ACAD.
     */
    public static final String ACAD_APP = "ACAD";
    public static final String RTVS = "RTVS";

    private DxfVisualStyleNames()
    {
    }
}
