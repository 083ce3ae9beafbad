/*
 * Holds two image writers, a size and a hidden flag, and paints them onto a canvas. draw clears
 * the background, derives a negative offset from the extent scaled by scaleFactor, and draws the
 * primary image at that offset, or at the origin when hidden. It then draws the secondary image
 * shifted back by the unscaled extent. The extent getter and setter both pass the size through
 * copy().
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;

class DualImageShape implements DrawableShape {
    private AbstractImageWriter primaryImage;
    private AbstractImageWriter secondaryImage;
    private ImageSize extent;
    private boolean hidden;

    public DualImageShape() {
        // The size starts non-null, so getExtent and draw can call copy on it before setExtent is
        // ever used.
        extent = new ImageSize();
    }

    public final AbstractImageWriter getPrimaryImage() {
        return primaryImage;
    }

    public final void setPrimaryImage(AbstractImageWriter value) {
        primaryImage = value;
    }

    public final AbstractImageWriter getSecondaryImage() {
        return secondaryImage;
    }

    public final void setSecondaryImage(AbstractImageWriter value) {
        secondaryImage = value;
    }

    public final ImageSize getExtent() {
        return extent.copy();
    }

    public final void setExtent(ImageSize value) {
        extent = value.copy();
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final void draw(float scaleFactor, Canvas canvas) {
        canvas.setBackground(ColorValue.getNone().getColor());

        IntPoint offset = new IntPoint(0, 0);
        // The offset is the scaled extent negated: with scaleFactor 2 and width 10, X becomes -20.
        offset.setX(-TypeConverter.toInt32(scaleFactor * getExtent().getWidth(), 13));
        offset.setY(-TypeConverter.toInt32(scaleFactor * getExtent().getHeight(), 13));

        if (getPrimaryImage() != null) {
            // When hidden, the primary image ignores the offset and sits at 0,0.
            if (isHidden()) {
                canvas.drawImage(getPrimaryImage(), 0, 0);
            } else {
                canvas.drawImage(getPrimaryImage(), offset.getX(), offset.getY());
            }
        }

        // The secondary image is drawn whether or not a primary exists; with the example above its
        // X is -20 + 10 = -10.
        canvas.drawImage(getSecondaryImage(), offset.getX() + getExtent().getWidth(), offset.getY() + getExtent().getHeight());
    }
}
