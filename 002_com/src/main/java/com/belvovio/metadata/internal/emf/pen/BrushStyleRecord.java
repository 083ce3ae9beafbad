/*
 * Stores a brush description made of a style code, a colour and a hatch code, and turns it into a
 * drawing Brush for rendering. createBrush reads the style first and, for style 2, the hatch code.
 * It then returns either a HatchBrush or a single-colour Graphics object, taking the colour from
 * the record or from the RenderOptions text or background colour. Equality and hashing cover all
 * three fields, and toString shows the style and hatch by their enum names.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.drawing.brush.HatchBrush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.BrushStyle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.flags.HatchStyle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.model.IColorEx;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringExtensions;

public class BrushStyleRecord extends EmfObject implements Cloneable {
    private int brushStyle;
    private IColorEx colorRef;
    private long brushHatch;

    public final int getBrushStyle() {
        return brushStyle;
    }

    public final void setBrushStyle(int value) {
        brushStyle = value;
    }

    public final IColorEx getColorRef() {
        return colorRef;
    }

    public final void setColorRef(IColorEx value) {
        colorRef = value;
    }

    public final long getBrushHatch() {
        return brushHatch;
    }

    public final void setBrushHatch(long value) {
        brushHatch = value;
    }

    @Override
    public String toString() {
        return StringExtensions.format("[BrushStyle: {0}, ColorRef: {1}, BrushHatch: {2}]",
                EnumHelper.getName(BrushStyle.class, brushStyle), colorRef, EnumHelper.getName(HatchStyle.class, brushHatch));
    }

    protected final boolean equalsFields(BrushStyleRecord other) {
        return brushStyle == other.brushStyle && ObjectExt.areEqual(colorRef, other.colorRef)
                && brushHatch == other.brushHatch;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExt.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectExt.getType(obj) != ObjectExt.getType(this)) {
            return false;
        }
        return equalsFields((BrushStyleRecord) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 16 bits of the style enter the hash, and the hatch is truncated to int. A
        // null colour contributes 0.
        return ((((int) brushStyle & 0xFFFF) * 397) ^ (colorRef != null ? colorRef.hashCode() : 0)) * 397
                ^ (int) brushHatch;
    }

    /**
     * Returns null for any style other than 0 and 2, so callers must handle a missing brush.
     * colorRef must be set on every path that reads it, and opt is read only in the hatch branch.
     */
    public final Brush createBrush(RenderOptions opt) {
        if (getBrushStyle() == 0) {
            return new Graphics(getColorRef().toColor().toNativeColor());
        }

        if (getBrushStyle() == 2) {

            // The hatch code is cast to int, so only its low 32 bits select the case. Codes 1 to 5
            // become a HatchBrush with the same code, drawing the record colour over the options
            // background colour.
            switch ((int) getBrushHatch()) {
                case 1:
                    return new HatchBrush(1, getColorRef().toColor().toNativeColor(),
                            opt.getBackgroundColor().toNativeColor());

                case 2:
                    return new HatchBrush(2, getColorRef().toColor().toNativeColor(),
                            opt.getBackgroundColor().toNativeColor());

                case 3:
                    return new HatchBrush(3, getColorRef().toColor().toNativeColor(),
                            opt.getBackgroundColor().toNativeColor());

                case 4:
                    return new HatchBrush(4, getColorRef().toColor().toNativeColor(),
                            opt.getBackgroundColor().toNativeColor());

                case 5:
                    return new HatchBrush(5, getColorRef().toColor().toNativeColor(), opt.getBackgroundColor().toNativeColor());

                // Codes 6 to 11 yield a single-colour Graphics: 6 and 7 use the record colour, 8
                // and 9 the options text colour, and 10 and 11 the options background colour.
                // Codes 7, 9 and 11 first report the style as unsupported.
                case 6:
                    return new Graphics(getColorRef().toColor().toNativeColor());

                case 7:
                    ArgumentValidator.reportUnsupported("EmfHatchStyle.HS_DITHEREDCLR");
                    return new Graphics(getColorRef().toColor().toNativeColor());

                case 8:
                    return new Graphics(opt.getTextColor().toNativeColor());

                case 9:
                    ArgumentValidator.reportUnsupported("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                    return new Graphics(opt.getTextColor().toNativeColor());

                case 10:
                    return new Graphics(opt.getBackgroundColor().toNativeColor());

                case 11:
                    ArgumentValidator.reportUnsupported("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                    return new Graphics(opt.getBackgroundColor().toNativeColor());

                // Any other code, including 0 and negative values, falls back to a HatchBrush with
                // code 0, so hatch 12 gives the same brush as hatch 0.
                default:
                    return new HatchBrush(0, getColorRef().toColor().toNativeColor(),
                            opt.getBackgroundColor().toNativeColor());
            }
        }
        return null;
    }
}
