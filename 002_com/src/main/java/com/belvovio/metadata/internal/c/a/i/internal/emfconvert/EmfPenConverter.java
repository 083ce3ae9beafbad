/*
 * Converts EMF pen records into Brush2 stroke objects. createPen dispatches on the runtime type of
 * the pen. Extended pens go to createEmfPenObject, which can fill the stroke with a hatch, a
 * bitmap or a plain colour; logical pens go to createPenFromGeometry, which uses a plain colour.
 * Both paths share the same zero-width fallback, then decode the pen style word into alignment,
 * cap and join through three helpers; the cap and join helpers throw on bit patterns they don't
 * handle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfExtPen;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfLogPen;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfPenBase;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Brush2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.HatchBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.Stream2;

public final class EmfPenConverter {
    /**
     * Returns null for a null pen and for an extended pen whose style has 5 in its low nibble.
     * Throws ArgumentException2 naming the runtime class for any pen that is neither an EmfExtPen
     * nor an EmfLogPen.
     */
    public static Brush2 createPen(EmfPenBase penObject, int brushColor) {
        if (penObject == null) {
            return null;
        }

        // A style of exactly 5 is overwritten with 0 on the caller's own object before conversion,
        // so the change remains after this call returns.
        if (penObject.getPenStyle() == 5) {
            penObject.setPenStyle(0);
        }

        EmfExtPen emfPen = ObjectConverter.castTo(penObject, EmfExtPen.class);
        if (emfPen != null) {
            return createEmfPenObject(emfPen, brushColor);
        }

        EmfLogPen geometryPen = ObjectConverter.castTo(penObject, EmfLogPen.class);
        if (geometryPen != null) {
            return createPenFromGeometry(geometryPen);
        }

        throw new ArgumentException2("pen", StringHelper.concatAll(new String[]{"Unknown pen type: ", AnnotationTypeMatcher.getTypeOf(penObject).getName()}));
    }

    private static Brush2 createPenFromGeometry(EmfLogPen pen) {
        if (pen == null) {
            return null;
        }

        // Only the x component of the width point is used as the pen width.
        float penWidth = scaleWidth(pen.getWidthPoint().getX(), pen.getPenStyle());
        Brush2 bfloat = new Brush2(new Color2(pen.getColor()), penWidth);

        if (penWidth == 0 && pen.getPenStyle() != 5) {
            bfloat.setWidth(1F);
        }

        // the style word holds the alignment, end cap and join in separate nibbles
        setAlignment(bfloat, pen.getPenStyle() & 0xF);
        // Worked example: style 0x1100 gives alignment 0 from the low nibble, cap bits 0x100 (cap
        // 1 at both ends) and join bits 0x1000 (join 1). A cap nibble of 0x300 or a join nibble of
        // 0x3000 throws.
        setEndCap(bfloat, pen.getPenStyle() & 0xF00);
        setJoinStyle(bfloat, pen.getPenStyle() & 0xF000);

        return bfloat;
    }

    private static Brush2 createEmfPenObject(EmfExtPen pen, int brushColor) {
        if (pen == null) {
            return null;
        }

        // Only the low nibble is checked. A style such as 0x1005 is not exactly 5, so createPen
        // does not rewrite it, and it still yields no pen here.
        if ((pen.getPenStyle() & 0xF) == 5) {
            return null;
        }

        float penWidth = scaleWidth(pen.getWidth(), pen.getPenStyle());
        Brush2 bfloat = null;

        // Brush style 2 draws a hatch in the pen colour over the caller's brushColor. Style 6
        // decodes the pen's brush bits as a bitmap. Every other style uses the pen colour alone.
        if (pen.getBrushStyle() == 2) {
            HatchBrush brush = new HatchBrush(pen.getHatch(), new Color2(pen.getColor()), new Color2(brushColor));
            bfloat = new Brush2(brush, penWidth);
        } else if (pen.getBrushStyle() != 6) {
            bfloat = new Brush2(new Color2(pen.getColor()), penWidth);
        } else {
            Stream2 brushStream = BitmapStreams.createStream(pen.getBrushBits());
            // The bitmap is built from bytes already read out, and the finally block disposes the
            // stream even if decoding throws.
            try {
                byte[] imageBytes = ImageSizeDetector.readAllBytes(brushStream);
                BitmapSource bitmapBrush = new BitmapSource(imageBytes, 0);
                bfloat = new Brush2(bitmapBrush, penWidth);
            } finally {
                brushStream.dispose();
            }
        }

        if (penWidth == 0 && pen.getPenStyle() != 5) {
            bfloat.setWidth(1F);
        }

        setAlignment(bfloat, pen.getPenStyle() & 0xF);
        setEndCap(bfloat, pen.getPenStyle() & 0xF00);
        setJoinStyle(bfloat, pen.getPenStyle() & 0xF000);

        return bfloat;
    }

    /**
     * Passes the integer width through unchanged as a float.
     */
    private static float scaleWidth(int width, int gdiPenStyle) {
        return width;
    }

    /**
     * Low-nibble values 0 to 4 map to the same alignment number. Values 5 to 15 leave whatever
     * alignment the Brush2 already had.
     */
    private static void setAlignment(Brush2 bfloat, int flags) {
        switch (flags) {
            case 0:
                bfloat.setAlignment(0);
                break;
            case 1:
                bfloat.setAlignment(1);
                break;
            case 2:
                bfloat.setAlignment(2);
                break;
            case 3:
                bfloat.setAlignment(3);
                break;
            case 4:
                bfloat.setAlignment(4);
                break;
        }
    }

    /**
     * The start and end caps get the same style. The mapping runs in reverse order: bits 0, 0x100
     * and 0x200 give caps 2, 1 and 0.
     */
    private static void setEndCap(Brush2 bfloat, int flags) {
        int capStyle = 0;
        switch (flags) {
            case 0:
                capStyle = 2;
                break;
            case 256:
                capStyle = 1;
                break;
            case 512:
                capStyle = 0;
                break;
            default:
                throw new ArgumentException2("style", "Unknown pen end cap style.");
        }

        bfloat.setStartCap(capStyle);
        bfloat.setEndCap(capStyle);
    }

    /**
     * Works like setEndCap on the join bits: 0, 0x1000 and 0x2000 give joins 2, 1 and 0, and
     * anything else throws.
     */
    private static void setJoinStyle(Brush2 bfloat, int flags) {
        switch (flags) {
            case 0:
                bfloat.setLineJoin(2);
                break;
            case 4096:
                bfloat.setLineJoin(1);
                break;
            case 8192:
                bfloat.setLineJoin(0);
                break;
            default:
                throw new ArgumentException2("style", "Unknown pen join style.");
        }
    }
}
