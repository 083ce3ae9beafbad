/*
 * Converts an EMF+ pen record into a drawing Pen. When the record has a brush, the pen uses that
 * brush and the record's width, and any optional data copies alignment, dash settings, compound
 * array, caps and join onto it. A record without a brush gets a pen built from a color constant,
 * with none of the optional settings applied.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusPen;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusPenOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;

public final class ImageInfoConverter {
    private ImageInfoConverter() {
    }

    /**
     * Optional settings are applied only when optional data is present; otherwise the pen keeps
     * just its brush and width.
     */
    public static Pen convert(final EmfPlusPen info) {
        Pen pen;
        if (info.getBrush() != null) {
            Brush brush = BrushFactory.createBrush(info.getBrush());
            pen = new Pen(brush, info.getPenData().getWidth());

            if (info.getPenData().getOptionalData() != null) {
                EmfPlusPenOptions colorMode = info.getPenData().getOptionalData();
                applyColorMode(pen, colorMode);
                pen.setDashStyle(colorMode.getDashStyle());
                // A dash pattern is copied only when it has more than one value; shorter or
                // missing patterns leave the pen's pattern untouched.
                if (colorMode.getDashPattern() != null && colorMode.getDashPattern().getValues() != null && colorMode.getDashPattern().getValues().length > 1) {
                    pen.setDashPattern(colorMode.getDashPattern().getValues());
                }

                if (colorMode.getCompoundLine() != null) pen.setCompoundArray(colorMode.getCompoundLine().getValues());
                pen.setEndCap(colorMode.getEndCap());
                pen.setStartCap(colorMode.getStartCap());
                pen.setLineJoin(colorMode.getLineJoin());
                pen.setDashOffset(colorMode.getDashOffset());

                // Custom caps are set after the plain caps.
                pen.setCustomStartCap(colorMode.getCustomStartCap());
                pen.setCustomEndCap(colorMode.getCustomEndCap());
            }
        } else {
            // Without a brush the optional data is not read at all.
            pen = new Pen(Color2.ARGB_00000000);
        }

        return pen;
    }

    // alignment values 0..4 map one to one; anything else falls back to 0
    private static void applyColorMode(Pen pen, EmfPlusPenOptions colorMode) {
        int mode = 0;
        switch (colorMode.getAlignment()) {
            case 0: {
                mode = 0;
                break;
            }
            case 1: {
                mode = 1;
                break;
            }
            case 2: {
                mode = 2;
                break;
            }
            case 3: {
                mode = 3;
                break;
            }
            case 4: {
                mode = 4;
                break;
            }
        }

        pen.setAlignment(mode);
    }
}
