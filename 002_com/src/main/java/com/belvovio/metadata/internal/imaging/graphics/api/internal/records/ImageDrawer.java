/*
 * Draws the base class's image into its rectangle through drawImageRect, after flooring the float
 * rectangle to integer coordinates.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.imaging.graphics.api.Rectangle;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.ImageReader2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;

public class ImageDrawer extends CompositeData {
    @Override
    protected void paint(AlphaImage loadOptions, RasterImage resources, Canvas g) {
        // A canvas image is made from the stored image for this draw only and disposed in finally,
        // even if drawing throws.
        BaseImage image = ImageReader2.toBaseImage(getImage());
        try {
            // Unlike the unscaled variant, the floored rectangle goes to drawImageRect.
            g.drawImageRect(image, RectangleConverter.toRectangle(Rectangle.floor(getRect())));
        } finally {
            image.dispose();
        }
    }
}
