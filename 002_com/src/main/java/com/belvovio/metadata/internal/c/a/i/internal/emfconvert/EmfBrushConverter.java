/*
 * Turns EMF logical brush records and bitmap brush data into painting Brush objects. createBrush
 * picks a solid or hatch brush from the record's brush style and hatch code, with the caller's
 * current brush and pen colours filling some cases. createBrushFromStream decodes bitmap bytes
 * into a BitmapSource carrying the given transform. The palette-snapped cases share one lazily
 * built palette held in a static weak reference, which is rebuilt whenever the garbage collector
 * has cleared it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.PaletteFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfLogBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.bitmaps.BitmapBrushData;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Brush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.HatchBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Matrix;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.SolidBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.Stream2;

import java.lang.ref.WeakReference;

public final class EmfBrushConverter {
    /**
     * Held weakly so the palette can be reclaimed when memory is short; getColorMatcher is the
     * only code that reads or replaces it.
     */
    private static WeakReference<ColorMap> cachedColorMatcher = new WeakReference<>(null);

    /**
     * Returns null for a null record, for any brush style other than 0 or 2, and for hatch codes
     * outside 0 to 11.
     */
    public static Brush createBrush(EmfLogBrush emfBrush, int brushColor, int penColor) {
        if (emfBrush == null) {
            return null;
        }

        Brush brush = null;
        switch (emfBrush.getBrushStyle()) {
            case 0:
                brush = new SolidBrush(new Color2(emfBrush.getColor()));
                break;
            case 2:
                // Hatch codes 0 to 5 are passed through unchanged as the hatch style, drawn in the
                // record colour over brushColor. Codes 6 to 11 give solid brushes in pairs: the
                // even code uses a colour as is and the odd code snaps it to the palette. The
                // pairs are 6/7 for the record colour, 8/9 for penColor and 10/11 for brushColor.
                switch (emfBrush.getHatch()) {
                    case 0:
                        brush = new HatchBrush(0, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 1:
                        brush = new HatchBrush(1, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 2:
                        brush = new HatchBrush(2, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 3:
                        brush = new HatchBrush(3, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 4:
                        brush = new HatchBrush(4, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 5:
                        brush = new HatchBrush(5, new Color2(emfBrush.getColor()), new Color2(brushColor));
                        break;
                    case 6:
                        brush = new SolidBrush(new Color2(emfBrush.getColor()));
                        break;
                    case 7:
                        brush = new SolidBrush(toNearestColor(emfBrush.getColor()));
                        break;
                    case 8:
                        brush = new SolidBrush(new Color2(penColor));
                        break;
                    case 9:
                        brush = new SolidBrush(toNearestColor(penColor));
                        break;
                    case 10:
                        brush = new SolidBrush(new Color2(brushColor));
                        break;
                    case 11:
                        brush = new SolidBrush(toNearestColor(brushColor));
                        break;
                    default:
                        break;
                }

                break;
        }

        return brush;
    }

    /**
     * The finally block disposes the stream whether reading or decoding succeeds or throws. The
     * bitmap is built from the byte array already read out, so it does not need the stream
     * afterwards.
     */
    public static Brush createBrushFromStream(BitmapBrushData stream, Matrix matrix) {
        Stream2 brushStream = BitmapStreams.createStream(stream.getBitmapData());

        try {
            BitmapSource bitmapBrush = new BitmapSource(ImageSizeDetector.readAllBytes(brushStream), 0);
            bitmapBrush.setTransform(matrix);
            return bitmapBrush;
        } finally {
            brushStream.dispose();
        }
    }

    private static ColorMap getColorMatcher() {
        // The referent is read once into a local, which keeps the palette strongly reachable
        // between the null check and the return.
        ColorMap cachedMatcher = cachedColorMatcher.get();
        if (cachedMatcher == null) {
            cachedMatcher = PaletteFactory.createPalette(false);
            cachedColorMatcher = new WeakReference<ColorMap>(cachedMatcher);
        }

        return cachedMatcher;
    }

    private static Color2 toNearestColor(int argb) {
        // Wraps whatever the palette's nearest-colour lookup returns for argb in a Color2.
        return new Color2(getColorMatcher().getNearestColorIndex(argb));
    }
}
