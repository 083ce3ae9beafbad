/*
 * Converts fill records into Brush objects and adjusts brush transforms. convertBrush switches on
 * fill type and pattern, combining the fill color with the two passed colors tfc and tbfc, and the
 * nearest-color patterns look the color up in a palette that getDefaultPalette loads once and
 * caches in a static field. createPathBrush and applyTransform handle bitmap-backed brushes and
 * their matrices.
 */
package com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.bitmaps.BitmapRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.bmp.BmpWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.drawing.TransformBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.spooler.FillData;

public final class StrokeConverter {

    /**
     * Public and static, so a palette assigned here before first use is used instead of the one
     * PaletteProvider would supply.
     */
    public static IColorPalette defaultPalette;

    private StrokeConverter() {
    }

    /**
     * Only fill type 0 and type 2 with patterns 0 to 11 produce a brush; every other input,
     * including a null fill, returns null.
     */
    public static Brush convertBrush(FillData fill, int tfc, int tbfc) {
        Brush brush = null;
        if (fill == null)
            return null;

        switch (fill.getFillType()) { // Switch on FillType
            case 0: // Solid
                brush = new SolidBrush(new Color2(fill.getColor()));
                break;
            case 2: // FillPattern
                switch (fill.getPattern()) { // Switch on PatternPattern
                    case 0: // pphHorizontal
                        // Patterns 0 to 5 become hatch styles with the same number, drawn in the
                        // fill color over tfc.
                        brush = new HatchBrush(0, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 1: // pphVertical
                        brush = new HatchBrush(1, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 2: // pphForwardDiagonal
                        brush = new HatchBrush(2, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 3: // pphBackwardDiagonal
                        brush = new HatchBrush(3, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 4: // pphCross
                        brush = new HatchBrush(4, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 5: // pphDiagonalCross
                        brush = new HatchBrush(5, new Color2(fill.getColor()), new Color2(tfc));
                        break;
                    case 6: // pphSolidFill
                        brush = new SolidBrush(new Color2(fill.getColor()));
                        break;
                    case 7: // pphSolidFillNearest
                        // The Nearest variants replace the color with a value from the default
                        // palette via toNearestColor, loading the palette on first use.
                        brush = new SolidBrush(toNearestColor(fill.getColor()));
                        break;
                    case 8: // pphSolidBackground
                        // Patterns 8 and 9 use tbfc alone and 10 and 11 use tfc alone, ignoring
                        // the fill color.
                        brush = new SolidBrush(new Color2(tbfc));
                        break;
                    case 9: // pphSolidBackgroundNearest
                        brush = new SolidBrush(toNearestColor(tbfc));
                        break;
                    case 10: // pphSolidForeground
                        brush = new SolidBrush(new Color2(tfc));
                        break;
                    case 11: // pphSolidForegroundNearest
                        brush = new SolidBrush(toNearestColor(tfc));
                        break;
                }

                break;

            // Not supported. Fall through to defaults
            case 1: //FillDGroup:
            case 3: //FillTexture:
            default:
                break;
        }

        return brush;
    }

    public static Brush createPathBrush(BitmapRecord path, Matrix2 tm) {
        // The record's bitmap is serialized to bytes by BmpWriter and wrapped in an Image2 with
        // wrap mode 0, and the matrix tm becomes its transform.
        Image2 image = new Image2(BmpWriter.toBytes(path.getBitmap()), 0);
        image.setTransform(tm);
        return image;
    }

    public static void applyTransform(Brush brush, Matrix2 matrix) {
        // Brushes that do not cast to TransformBrush are left unchanged.
        TransformBrush textureBrush = TypeConverter.cast(brush, TransformBrush.class);
        if (textureBrush != null) {
            // Replace a missing or identity transform, otherwise multiply into it
            if ((textureBrush.getTransform() == null) || textureBrush.getTransform().isIdentity()) {
                textureBrush.setTransform(matrix);
            } else {
                textureBrush.getTransform().multiply(matrix);
            }
        }
    }

    private static IColorPalette getDefaultPalette() {
        // Loaded on the first call with PaletteProvider.getPalette(false) and kept in the static
        // field for later calls.
        if (defaultPalette == null)
            defaultPalette = PaletteProvider.getPalette(false);
        return defaultPalette;
    }

    private static Color2 toNearestColor(int argb) {
        // The value passed to Color2 is whatever getNearestColorIndex returns for argb.
        return new Color2(getDefaultPalette().getNearestColorIndex(argb));
    }
}
