/*
 * Holds the small mappings the other EMF+ converters share. It maps integer colors to ColorValue
 * singly or in arrays, six matrix elements to a Matrix, font descriptors to fonts and scaling
 * elements to image attributes. toFont builds a styled object, starting from a default instance
 * when the record's properties match it and then setting every property either way.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.GradientStop;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ColorStop;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.FontDescriptor;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MatrixElements;

public class ModelConverter {
    
    public static ColorValue toEnumValue(int val) {
        return com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromEnum(val);
    }

    /**
     * Keeps the length and order of the input. A null array throws NullPointerException at
     * vals.length.
     */
    public static ColorValue[] toEnumArray(int[] vals) {
        final ColorValue[] colors = new ColorValue[vals.length];
        for (int i = 0; i < vals.length; i++) {
            colors[i] = toEnumValue(vals[i]);
        }
        return colors;
    }

    /**
     * Elements are passed in the order M11, M12, M21, M22, offset X, offset Y.
     */
    public static Matrix toRectF(MatrixElements m) {
        return new Matrix(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getOffsetX(), m.getOffsetY());
    }

    public static Font2 toBitmapOptions(FontDescriptor desc, boolean isVertical) {
        final Font2 result = new Font2(desc.getFamilyName(), desc.getEmSize(), desc.getStyle(), desc.getUnit(), (byte) 1, isVertical);
        return result;
    }

    public static ImageAttributes toGradientBrush(ScalingAwareElement gb) {
        final ImageAttributes options = new ImageAttributes();
        // The third argument is true only when the kind equals 4.
        options.setColorRange(gb.getKind(), toEnumValue(gb.getColorValue()), gb.getKind() == 4);
        return options;
    }

    public static Brush3 toFont(ComputedStyle tex) {
        // The default check only picks the starting object. Size, rotation, stops and the other
        // properties are still set below either way, and the border only when the effects carry
        // one.
        final Brush3 font = isDefaultFont(tex) ? Brush3.createDefault() : new Brush3();
        font.setSize(tex.getWidth(), tex.getHeight());
        if (tex.getEffects().getBorder() != null)
            font.setBorder(tex.getBorderWidth(), tex.getEffects().getBorder());
        font.setRotation(tex.getRotation());
        font.setInterpolationMode(tex.getInterpolationMode());
        font.setStops(toColorStops(tex.getEffects().getStops()));
        font.setWrapMode(tex.getWrapMode());
        font.setMode((int) tex.getMode());
        font.setRenderFlags(tex.getRenderFlags());
        return font;
    }

    /**
     * Builds a fresh default and compares seven properties. Width and border are not among them,
     * so two styles that differ only in those are both treated as default here.
     */
    private static boolean isDefaultFont(ComputedStyle tex) {
        final Brush3 font = Brush3.createDefault();
        return tex.getMode() == font.getMode()
                && tex.getWrapMode() == font.getWrapMode()
                && tex.getInterpolationMode() == font.getInterpolationMode()
                && tex.getSpacing() == font.getSpacing()
                && tex.getHeight() == font.getHeight()
                && tex.getRotation() == font.getRotation()
                && tex.getRenderFlags() == font.getRenderFlags();
    }

    private static GradientStop[] toColorStops(final ColorStop[] stops) {
        // A null stop array yields an empty array rather than null, so setStops always receives an
        // array.
        if (stops == null) return new GradientStop[0];
        final GradientStop[] result = new GradientStop[stops.length];
        for (int i = 0; i < stops.length; i++)
            result[i] = new GradientStop(stops[i].getPosition(), stops[i].getColor());
        return result;
    }
}
