/*
 * Converts between an EmfHeader's frame values, which carry a factor of 100, and pixel-scale
 * rectangles, using the ratio of origin size to pixel size on each axis. getBounds maps the
 * header's frame to pixels, and scaleRect applies the same ratio to any rectangle given the two
 * sizes. applyRect goes the other way, offsetting a rectangle by the header's bounds and writing
 * both new bounds and frame back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfgeometry;

import com.belvovio.metadata.internal.vendor.graphics.core.ByteRange;
import com.belvovio.metadata.internal.vendor.graphics.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.core.StyleContext;
import com.belvovio.metadata.internal.vendor.graphics.core.fileformats.emf.emf.objects.EmfHeader;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.conversion.ColorMath;

public final class RectangleMapper {

    /**
     * Width and height get 1 added before scaling, so a frame width of 2999 with origin width 1024
     * and pixel width 300 gives round(3000 * 1024 / 30000) = 102.
     */
    public static StyleContext getBounds(EmfHeader e) {
        Rectangle2 r = e.getFrame();
        ByteRange origin = e.getOrigin();
        ByteRange pixelSize = e.getPixelSize();
        return new StyleContext(scaleCoord(r.getLeft(), origin.getWidth(), pixelSize.getWidth()),
                scaleCoord(r.getTop(), origin.getHeight(), pixelSize.getHeight()),
                scaleCoord(r.getWidth() + 1.0F, origin.getWidth(), pixelSize.getWidth()),
                scaleCoord(r.getHeight() + 1.0F, origin.getHeight(), pixelSize.getHeight()));
    }

    public static void applyRect(EmfHeader e, Rectangle2 r, boolean checkBounds) {

        StyleContext rectf = getBounds(e);

        // Frame is logical, bounds is pixels, do transform rect pixels to rect logical for save rect loc
        rectf.setX(0f);
        rectf.setY(0f);
        // The check compares sizes only, because x and y were zeroed just above.
        if (checkBounds && !rectf.contains(StyleContext.fromRectangle(r))) {
            throw new ArgumentException2("rectangle", "The rectangle must be within the image bounds.");
        }

        // Read before setBounds below, so the offset uses the old bounds.
        Rectangle2 markupRbr = e.getBounds();
        Rectangle2 nRect = new Rectangle2(markupRbr.getX() + r.getX(), markupRbr.getY() + r.getY(), r.getWidth(),
                r.getHeight());

        ByteRange origin = e.getOrigin();
        ByteRange pixelSize = e.getPixelSize();

        double stepX = (double) origin.getWidth() / pixelSize.getWidth();
        double stepY = (double) origin.getHeight() / pixelSize.getHeight();

        // Multiplies by 100 and divides by the step, the opposite of scaleRect: with step 1024 /
        // 300 ≈ 3.413, x 50 gives about 1464.8 before toInt, and width 101 gives ceiling(100 * 100
        // / 3.413) = 2930.
        Rectangle2 markup = new Rectangle2(ColorMath.toInt(nRect.getX() * 100 / stepX),
                ColorMath.toInt(nRect.getY() * 100 / stepY),
                ColorMath.toInt(MathUtils.ceiling(((nRect.getWidth() - 1) * 100.0) / stepX)),
                ColorMath.toInt(MathUtils.ceiling(((nRect.getHeight() - 1) * 100.0) / stepY)));

        e.setBounds(nRect);
        e.setFrame(markup);
    }

    public static Rectangle2 scaleRect(Rectangle2 r, ByteRange _mapping, ByteRange renderSize) {
        // Computed in double, so origin 1024 over render size 300 gives a step of about 3.413.
        double stepX = (double) _mapping.getWidth() / renderSize.getWidth();
        double stepY = (double) _mapping.getHeight() / renderSize.getHeight();

        return new Rectangle2(ColorMath.toInt((r.getX() / 100.0) * stepX),
                ColorMath.toInt((r.getY() / 100.0) * stepY),
                ColorMath.toInt(MathUtils.ceiling((r.getWidth() - 1.0) / 100.0 * stepX)),
                ColorMath.toInt(MathUtils.ceiling((r.getHeight() - 1.0) / 100.0 * stepY)));
    }

    /**
     * c * origin is multiplied in float before the division by pixelSize * 100.0 in double.
     */
    private static int scaleCoord(float c, int origin, int pixelSize) {
        return ColorMath.toInt(MathUtils.round(c * origin / (pixelSize * 100.0)));
    }
}
