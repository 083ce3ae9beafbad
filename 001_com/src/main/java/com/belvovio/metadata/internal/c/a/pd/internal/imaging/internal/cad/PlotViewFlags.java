/*
 * Declares fourteen single-bit short flags for plot and view options and registers a name for each
 * through a ConstantInfo subclass in the static initializer. The low eight flags use bits 0x01 to
 * 0x80, and the other six start at 0x200, so bit 0x100 is not assigned here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class PlotViewFlags extends EnumBase {
    /**
     * Flags combine with OR, and AND tests for a single flag. For example, PLOT_CENTERED |
     * USE_STANDARD_SCALE is 4 | 16 = 20, and 20 & PLOT_CENTERED is non-zero.
     */
    public static final short PLOT_VIEWPORT_BORDERS = 0b00000001;

    public static final short SHOW_PLOT_STYLES = 0b00000010;

    public static final short PLOT_CENTERED = 0b00000100;

    public static final short PLOT_HIDDEN = 0b00001000;

    public static final short USE_STANDARD_SCALE = 0b00010000;

    public static final short PLOT_PLOT_STYLES = 0b00100000;

    public static final short SCALE_LINE_WEIGHTS = 0b01000000;

    public static final short PRINT_LINE_WEIGHTS = 0b10000000;

    /**
     * The underscore only groups digits. 0b000000010_00000000 is 2 shifted left by 8, which is
     * 512, or 0x200.
     */
    public static final short DRAW_VIEWPORTS_FIRST = 0b000000010_00000000;

    public static final short MODEL_TYPE = 0b000000100_00000000;

    public static final short UPDATE_PAPER = 0b000001000_00000000;

    public static final short ZOOM_TO_PAPER_ON_UPDATE = 0b000010000_00000000;

    public static final short INITIALIZING = 0b000100000_00000000;

    /**
     * At 0x4000 (16384), the highest flag still fits in a signed short, whose largest value is
     * 32767. A flag at 0x8000 would not compile as a short constant without a cast.
     */
    public static final short PREV_PLOT_INIT = 0b001000000_00000000;

    static {
        PlotViewFlags.register(new PlotViewFlagsRegistration());
    }

    private PlotViewFlags() {
    }

    private static final class PlotViewFlagsRegistration extends ConstantInfo {
        public PlotViewFlagsRegistration() {
            super(PlotViewFlags.class, Short.class);
            addConstant("PlotViewportBorders", PLOT_VIEWPORT_BORDERS);
            addConstant("ShowPlotStyles", SHOW_PLOT_STYLES);
            addConstant("PlotCentered", PLOT_CENTERED);
            addConstant("PlotHidden", PLOT_HIDDEN);
            addConstant("UseStandardScale", USE_STANDARD_SCALE);
            addConstant("PlotPlotStyles", PLOT_PLOT_STYLES);
            addConstant("ScaleLineWeights", SCALE_LINE_WEIGHTS);
            addConstant("PrintLineWeights", PRINT_LINE_WEIGHTS);
            addConstant("DrawViewportsFirst", DRAW_VIEWPORTS_FIRST);
            addConstant("ModelType", MODEL_TYPE);
            addConstant("UpdatePaper", UPDATE_PAPER);
            addConstant("ZoomToPaperOnUpdate", ZOOM_TO_PAPER_ON_UPDATE);
            addConstant("Initializing", INITIALIZING);
            addConstant("PrevPlotInit", PREV_PLOT_INIT);
        }
    }
}
