package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.styles.SolidFill;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.styles.ColorConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.styles.Fill;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gradients.GradientFill;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objects.ColorInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;

import java.awt.Color;
import java.io.IOException;

/**
 * Record holding a color descriptor.
 */
public final class ColorRecord extends BaseBlock {

    /**
     * Null after the no-arg constructor until parse runs. bodyLength, write, render and
     * toColorOverlay all dereference it.
     */
    ColorInfo descriptor;
    /**
     * Set only by fromSource for a GradientFill. It stays null for every other construction path,
     * and getColor returns it as is.
     */
    private Color color = null;
    public ColorRecord() {
    }

    /**
     * Creates new instance of ColorRecord object.
     * @param descriptor ColorInfo object to create from.
     */
    public ColorRecord(ColorInfo descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Creates new instance of ColorRecord object.
     * @param itemType Type of item to create.
     * @param c Color to set.
     * @param colorSpace ColorSpace to set.
     */
    public ColorRecord(int itemType, final Color c, int colorSpace) {
        this.descriptor = new ColorInfo(colorSpace, c, itemType);
    }

    /**
     * Creates ColorRecord object from source.
     * @param source Fill object to create from.
     * @return ColorRecord instance.
     */
    public static ColorRecord fromSource(final Fill source) {
        // Defaults apply when source is neither a gradient nor a solid fill, including null, since
        // instanceof is false for null: item type 0, black.
        int itemType = 0;
        Color color = Color.BLACK;
        int gradientType = 0;

        if (source instanceof GradientFill) {
            itemType = 2;
            GradientFill gradient = (GradientFill)source;
            // Gradient types above 6 fall back to 0. The result is passed as the colorSpace
            // argument of the three-argument constructor.
            if (gradient.getGradientType() <= 6)
                gradientType = gradient.getGradientType();

            // The descriptor takes the gradient's start color. The gradient's own color is stored
            // separately below.
            color = ColorConverter.toAwtColor(gradient.getStartColor());
        }
        else if (source instanceof SolidFill) {
            color = ColorConverter.toAwtColor(((SolidFill)source).getColor());
        }
        ColorRecord rec = new ColorRecord(itemType, color, gradientType);

        if (source instanceof GradientFill) {
            // Gradients also keep their own color, returned by getColor()
            rec.color = ColorConverter.toAwtColor(((GradientFill)source).getColor());
        }
        return rec;
    }

    public ColorOverlayRecord toColorOverlay() {
        // Only the descriptor color is carried over. The overlay's flags and value stay 0.
        return new ColorOverlayRecord(this.descriptor.getColor());
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft) throws PsdException, IOException {

        this.descriptor = new ColorInfo();
        // bytesLeft is not used. The descriptor reads from offset on its own.
        this.descriptor.read(data, offset);
    }

    @Override
    public int size() {
        return 764;
    }

    @Override
    public int bodyLength() {
        return descriptor.getSize();
    }

    @Override
    public int write(byte[] buf, int offset) {
        return this.descriptor.write(buf, offset);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        // The paint is added before the base render runs.
        canvas.addPaint(this.descriptor.createPaint());
        super.render(canvas, rstate, pass);
    }

    /**
     * Gets color.
     * @return Color object.
     */
    public Color getColor(){return color; }

}
