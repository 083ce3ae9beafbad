/*
 * Writes one fill-style record for a Paint into the shape stream exposed by ShapeWriterBase.
 * writeItem and writeElement share the same dispatch on paint.getType(): 0 solid colour, 1 encoded
 * image, 2 image fill with its own data, transform and mode, 3 pattern; any other type falls back
 * to the background colour. The two bitmap cases go through writeBytes, which registers the bytes
 * with the shared context and writes the returned id plus a matrix.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.core.base.shared.internal.bitmaps.BitmapEncoder;
import com.belvovio.metadata.internal.core.base.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.GradientPaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.ImageFillPaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.ImagePaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Paint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.PatternPaint;

/**
 * Helper class to write graphic shape records
 */
public class GraphicsWriter extends ShapeWriterBase {

    /**
     * Initializes a new instance of the {@link GraphicsWriter} class.
     *
     * @param context The context.
     */
    public GraphicsWriter(RecordSink context) {
        super(context);
    }

    /**
     * Writes the fill style of the paint, preceded by a byte 1.
     */
    public final void writeItem(Paint paint) {
        // The leading 1 is the only difference from writeElement; the fill that follows is written
        // the same way.
        getWriter().writeByte(1);

        switch (paint.getType()) {
            case 0:
                writeText(((GradientPaint) paint));
                break;
            case 1:
                writeRaw(((ImagePaint) paint));
                break;
            case 2:
                writeClipped(((ImageFillPaint) paint));
                break;
            case 3:
                writeImage(((PatternPaint) paint));
                break;
            // Unknown paint types are never rejected; they are written as a solid fill in
            // ColorFactory.BACKGROUND.
            default:
                writeText(new GradientPaint(ColorFactory.BACKGROUND));
                break;
        }
    }

    /**
     * Writes the fill style of the paint.
     */
    public final void writeElement(Paint paint) {
        switch (paint.getType()) {
            case 0:
                writeText(((GradientPaint) paint));
                break;
            case 1:
                writeRaw(((ImagePaint) paint));
                break;
            case 2:
                writeClipped(((ImageFillPaint) paint));
                break;
            case 3:
                writeImage(((PatternPaint) paint));
                break;
            default:
                writeText(new GradientPaint(ColorFactory.BACKGROUND));
                break;
        }
    }

    private void writeText(GradientPaint gradientSrcPaint) {
        getWriter().writeByte(0); //solid fill
        getWriter().writeRgba(gradientSrcPaint.getColor());
    }

    private void writeImage(PatternPaint brush) {
        // Used as the divisor in the scale below: a pattern 65536 units wide gets an x scale of
        // 65536 / 32768 = 2.
        final int r = 32768;

        getWriter().writeByte(16);

        // Translate and scale are applied to copy() of the brush transform, or to a new Paint2
        // when the brush has none.
        Paint2 p = brush.getTransform() != null ? brush.getTransform()
                        .copy() : new Paint2();

        // Moves the origin to the centre of the bounds: x = 10, width = 40 gives 10 + 20 = 30.
        p.translate(brush.getBounds().getX() + brush.getBounds().getWidth() / 2.0f,
                        brush.getBounds().getY() + brush.getBounds().getHeight() / 2.0f, 0);

        p.scale((float) (brush.getBounds().getWidth()) / r,
                        (float) (brush.getBounds().getHeight()) / r, 0);

        getWriter().writeMatrix(p);
        // The pattern's own data is written by ImageWriter2 directly after the matrix, so the two
        // must stay in this order.
        new ImageWriter2(getContext()).write(brush);
    }

    private void writeClipped(ImageFillPaint fillBrush) {
        writeBytes(fillBrush.getImageData(), fillBrush.getTransform(),
                        fillBrush.getMode());
    }

    private void writeRaw(ImagePaint brush) {
        // Encoded images carry no transform and mode 0, so writeBytes writes them with type 0x40
        // and a new Paint2.
        writeBytes(BitmapEncoder.encode(brush), null, 0);
    }

    private void writeBytes(byte[] content, Paint2 p,
                    int mode) {
        if (p == null) {
            p = new Paint2();
        }

        // The context stores the bytes and returns the short id that the record refers to instead
        // of embedding the data.
        short rawId = getContext().addBitmap(content);

        // Mode 4 selects 0x41; every other mode, including 0 from writeRaw, selects 0x40.
        byte type = (byte) (mode == 4 ? 0x41 : 0x40);

        getWriter().writeByte(type & 0xFF);

        getWriter().writeShort(rawId);
        getWriter().writeMatrix(p);
    }

}
