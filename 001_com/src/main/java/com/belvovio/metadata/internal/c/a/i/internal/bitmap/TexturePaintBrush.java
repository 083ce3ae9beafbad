/*
 * Brush that tiles a bitmap. The first applyTo builds a TexturePaint anchored at the canvas brush
 * origin, with the tile scaled by the canvas scale. Every later call reuses that paint, even on a
 * canvas with another origin or scale.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.render.Canvas2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TexturePaintBrush extends LayoutBase {
    BufferedImage image;
    Paint paint;
    static int count = 0;

    public TexturePaintBrush(BufferedImage bufferedimage) {
        image = bufferedimage;
    }

    @Override
    public synchronized void applyTo(Canvas2 canvas) {
        if (paint == null)
            paint = new TexturePaint(image, new Rectangle(canvas.getState().brushOriginX, canvas.getState().brushOriginY, (int) (image.getWidth() * canvas.getScale() + 0.5), (int) (image.getHeight() * canvas.getScale() + 0.5)));
        canvas.getGraphics().setPaint(paint);
    }

    @Override
    public Object deepClone() {
        // The clone shares the image and the cached paint.
        TexturePaintBrush brush = new TexturePaintBrush(this.image);
        brush.paint = this.paint;
        if (this.paint instanceof Color)
            brush.paint = new Color(((Color) this.paint).getRed(), ((Color) this.paint).getGreen(), ((Color) this.paint).getBlue(), ((Color) this.paint).getAlpha());
        return brush;
    }
}
