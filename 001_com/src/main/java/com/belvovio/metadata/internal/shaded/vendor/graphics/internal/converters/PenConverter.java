/*
 * Builds ColorWrapper pens from pen records. createPen picks the hatch or solid builder by the
 * record's runtime type, and both builders compute a width, give zero-width pens a minimum width
 * of 1, then decode the style bits into alignment, end cap and line join. applyPenTransform
 * rescales an existing pen and hands its brush to StrokeConverter.applyTransform.
 */
package com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters;

import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.bmp.BmpWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.spooler.HatchPenData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.spooler.PenData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.spooler.SolidPenData;

public final class PenConverter {
    private PenConverter() {
    }

    /**
     * tbfc is used only by hatch pens, as the hatch background color.
     */
    public static ColorWrapper createPen(PenData emfSpoolerPen, int tbfc) {
        if (emfSpoolerPen == null)
            return null;

        // This writes style 0 back into the caller's record, so the change is visible to anyone
        // holding that PenData.
        if (emfSpoolerPen.getStyle() == 5) // PS_NULL
        {
            // Treat a null pen as a solid one
            emfSpoolerPen.setStyle(0);
        }

        // The hatch cast is tried before the solid one, so a record that casts to both is built as
        // a texture pen.
        HatchPenData hatchPenData = TypeConverter.cast(emfSpoolerPen, HatchPenData.class);
        if (hatchPenData != null)
            return createTexturePen(hatchPenData, tbfc);

        SolidPenData solidPenData = TypeConverter.cast(emfSpoolerPen, SolidPenData.class);
        if (solidPenData != null)
            return createSolidPen(solidPenData);

        // A record of neither type throws with its class name in the message.
        throw new ArgumentOutOfRangeException("pen", StringHelper.concat(new String[]{"Unknown pen type: ", ObjectEquality.getType(emfSpoolerPen).getName()}));

    }

    public static void applyPenTransform(ColorWrapper pen, Matrix2 matrix) {
        // The width is multiplied by the matrix scale, for example width 2 with scale 1.5 becomes
        // 3, and the product is cast to float.
        pen.setWidth((float) (pen.getWidth() * matrix.getScale()));
        if (pen.getBrush() != null)
            StrokeConverter.applyTransform(pen.getBrush(), matrix);
    }

    private static ColorWrapper createSolidPen(SolidPenData emfSpoolerPen) {
        if (emfSpoolerPen == null)
            return null;

        // Solid pens use the x component of their width.
        float penWidth = computeWidth(emfSpoolerPen.getWidth().getX(), emfSpoolerPen.getStyle());
        ColorWrapper pen = new ColorWrapper(new Color2(emfSpoolerPen.getColor()), penWidth);

        // A zero width gets minimum width 1 unless the style equals 5 exactly.
        if ((penWidth == 0) && (emfSpoolerPen.getStyle() != 5)) // PS_NULL
            pen.setMinWidth(1.0F);

        // The style packs three fields: the low four bits for alignment, bits 0xF00 for end cap
        // and bits 0xF000 for join. Style 0x1200 gives alignment 0, cap value 512 mapped to 0 and
        // join value 4096 mapped to 1.
        applyAlignment(pen, emfSpoolerPen.getStyle() & 0xF);
        applyCapStyle(pen, emfSpoolerPen.getStyle() & 0xF00);
        applyJoinStyle(pen, emfSpoolerPen.getStyle() & 0xF000);

        return pen;
    }

    private static ColorWrapper createTexturePen(HatchPenData emfSpoolerPen, int tbfc) {
        if (emfSpoolerPen == null)
            return null;

        // Here only the low four bits are compared with 5, so a style such as 0x105, which
        // createPen does not rewrite, returns null.
        if ((emfSpoolerPen.getStyle() & 0xF) == 5) // PS_NULL
            return null;

        float penWidth = computeWidth(emfSpoolerPen.getWidth(), emfSpoolerPen.getStyle());
        ColorWrapper pen = null;
        // Brush style 2 builds a hatch with the pen color in front and tbfc behind, 6 serializes
        // the pen bitmap with BmpWriter into an Image2 with wrap mode 0, and any other value gives
        // a plain color pen.
        if (emfSpoolerPen.getBrushStyle() == 2) // Hatch
        {
            HatchBrush hatchBrush = new HatchBrush(emfSpoolerPen.getHatch(),
                    new Color2(emfSpoolerPen.getColor()),
                    new Color2(tbfc));
            pen = new ColorWrapper(hatchBrush, penWidth);
        } else if (emfSpoolerPen.getBrushStyle() == 6) // Bitmap
        {
            byte[] bitmapBytes = BmpWriter.toBytes(emfSpoolerPen.getBitmap());
            Image2 textureBrush = new Image2(bitmapBytes, 0);
            pen = new ColorWrapper(textureBrush, penWidth);
        } else {
            pen = new ColorWrapper(new Color2(emfSpoolerPen.getColor()), penWidth);
        }

        if ((penWidth == 0) && (emfSpoolerPen.getStyle() != 5)) // PS_NULL
            pen.setMinWidth(1.0F);

        applyAlignment(pen, emfSpoolerPen.getStyle() & 0xF);
        applyCapStyle(pen, emfSpoolerPen.getStyle() & 0xF00);
        applyJoinStyle(pen, emfSpoolerPen.getStyle() & 0xF000);

        return pen;
    }

    /**
     * Every branch returns the width unchanged, so the style never alters it.
     */
    private static float computeWidth(int emfPlusPenWidth, int emfPlusPenStyle) {
        if (emfPlusPenStyle == 0) // PS_SOLID
            return emfPlusPenWidth;

        if ((emfPlusPenStyle & 0x00010000) == 65536) // GEOMETRIC
        {
            return emfPlusPenWidth;
        }

        return emfPlusPenWidth;
    }

    /**
     * Values 0 to 4 pass through unchanged; 5 to 15 leave the pen's alignment as it was.
     */
    private static void applyAlignment(ColorWrapper pen, int align) {
        switch (align) {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            case 2:
                pen.setAlignment(2);
                break;
            case 3:
                pen.setAlignment(3);
                break;
            case 4:
                pen.setAlignment(4);
                break;
            default:
                break;
        }
    }

    /**
     * Maps round to 2, square to 1 and flat to 0 and sets both caps to that value; any other value
     * of these bits, such as 0x300, throws.
     */
    private static void applyCapStyle(ColorWrapper pen, int style) {
        int cap = 0;
        switch (style) {
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen end cap style.");
            case 0: // PS_ENDCAP_ROUND
                cap = 2;
                break;
            case 256: // PS_ENDCAP_SQUARE
                cap = 1;
                break;
            case 512: // PS_ENDCAP_FLAT
                cap = 0;
                break;
        }

        pen.setStartCap(cap);
        pen.setEndCap(cap);
    }

    /**
     * Maps round to 2, bevel to 1 and miter to 0, and other values such as 0x3000 throw; bits
     * above 0xF000, like 0x10000, are masked off before this call.
     */
    private static void applyJoinStyle(ColorWrapper pen, int style) {
        switch (style) {
            case 0: // PS_JOIN_ROUND
                pen.setLineJoin(2);
                break;
            case 4096: // PS_JOIN_BEVEL
                pen.setLineJoin(1);
                break;
            case 8192: // PS_JOIN_MITER
                pen.setLineJoin(0);
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen join style.");
        }
    }
}
