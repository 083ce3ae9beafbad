/*
 * Paints a bitmap either as a banded tiled pattern or as a single image mapped onto destination
 * points. In the tiled case, the first call with an empty tile rectangle computes the integer
 * bounds of the transformed points, a scaled size, an offset, a tile pattern and a resize
 * transform, and keeps them in fields. Each call then draws only the part of that rectangle inside
 * the current clip bounds and moves the rectangle's top down by the drawn height, so repeated
 * calls walk down band by band. Otherwise the image is drawn once with the points, bounds,
 * rotation and optional attributes.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.imaging.graphics.api.Bitmap;
import com.belvovio.metadata.internal.imaging.graphics.api.ImageAttributes;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.imaging.graphics.api.Rectangle;
import com.belvovio.metadata.internal.imaging.graphics.api.RectangleF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.imaging.graphics.api.extensions.AttributesConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.ImageReader2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.PointConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.gdi.Rectangle2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.gdi.RectangleF2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.numerics.ObjectConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.resampling.ImageTransform;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.resampling.ResizeTransform;

public class TiledImagePaint extends CommonData {
    
    private final RectangleF bounds = new RectangleF();
    private Bitmap image;
    private PointF[] points;
    private int rotation;
    private ImageAttributes fillBrush;
    /**
     * Starts empty and is replaced with the tile rectangle's integer size on the first tiled draw.
     */
    private Size scaledSize;
    private final PointF tileOffset;
    private ImageReader2.TilePattern tilePattern;
    private ImageTransform tileTransform;
    /**
     * Empty until the first tiled draw; its emptiness triggers the one-time setup in paint, and
     * its Y then advances after each band.
     */
    private final RectangleF tileRect;

    public TiledImagePaint() {
        super();
        this.tileOffset = new PointF();
        this.scaledSize = new Size();
        this.tileRect = new RectangleF();
    }

    public ImageAttributes getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(ImageAttributes fillBrush) {
        this.fillBrush = fillBrush;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public RectangleF getBounds() {
        return bounds;
    }

    public void copyBoundsTo(RectangleF rectangleF) {
        rectangleF.copyTo(this.bounds);
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(PointF[] pathPoints) {
        this.points = pathPoints;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    protected void paint(AlphaImage loadOptions, RasterImage resources, Canvas g) {
        // Without an image nothing is drawn and the tile state stays untouched.
        if (this.image == null) {
            return;
        }
        if (this.isTiled()) {
            // A copy is kept so the transform is restored in finally, including on the early
            // return when the band is empty.
            Matrix oldMatrix = g.getTransform().copy();
            try {
                // Drawing uses the identity transform because the path points are transformed by
                // hand with a copy of the old matrix.
                g.resetTransform();
                if (this.tileRect.isEmpty()) {
                    PointF2[] path = PointConverter.toPoints(this.points);

                    // calculate bounds and offset
                    Matrix pathMatrix = oldMatrix.copy();
                    // The path is shifted down by the clip bounds' Y before the old transform is
                    // applied.
                    pathMatrix.translate(0.0f, this.getClipBounds().getY(), 1);
                    pathMatrix.transformPoints(path);
                    RectangleF2 pathRect = RectangleF2.fromRectangle(computeBounds(path));
                    GeometryConverter.fromGdi(pathRect).copyTo(this.tileRect);
                    // floatToInt turns the float width and height into the target size for
                    // ResizeTransform.
                    this.scaledSize = new Size(ObjectConverter.floatToInt(this.tileRect.getWidth()), ObjectConverter.floatToInt(this.tileRect.getHeight()));
                    this.tileRect.getLocation().copyTo(this.tileOffset);
                    // create image pattern
                    this.tilePattern = new ImageReader2.TilePattern(this.image.getRaster(),
                            this.tileRect,
                            AttributesConverter.toInternal(this.fillBrush));

                    // create resampling wrapper
                    this.tileTransform = new ResizeTransform(this.image.getWidth(), this.image.getHeight(), this.scaledSize.getWidth(), this.scaledSize.getHeight(), this.tilePattern, ImageOptions.DEFAULT_MODE);
                }
                // clip outside paint region
                RectangleF trunk = RectangleF.intersect(new RectangleF(this.tileRect.getX(), this.tileRect.getY(), this.tileRect.getWidth(), this.tileRect.getHeight()), RectangleF.fromRectangle(this.getClipBounds()));
                // trunk is the part of the tile rectangle inside the clip bounds; if they do not
                // overlap nothing is drawn and tileRect does not move.
                if (trunk.isEmpty()) {
                    return;
                }
                this.tilePattern.applyTo(g, Rectangle.ceiling(RectangleF.fromRectangle(this.getClipBounds())));
                // Afterwards tileRect's top moves down by trunk's height: with Y 0, height 100 and
                // a clip band from 0 to 40, trunk height is 40 and Y becomes 40, where the next
                // call's band starts.
                ImageReader2.drawTiled(this.image, trunk, this.tileOffset, this.tileTransform);

                // move on to the next band
                this.tileRect.setY(this.tileRect.getY() + trunk.getHeight());

            } finally {
                g.setTransform(oldMatrix);
            }
        } else {
            // The canvas image is made per draw and disposed in finally.
            BaseImage img = ImageReader2.toBaseImage(this.image);
            try {
                // Attributes are passed only when fillBrush is set; otherwise the overload without
                // them is used.
                if (fillBrush == null) {
                    g.drawImage(img, PointConverter.toPoints(this.points), RectangleConverter.toRectangleF(this.bounds), this.rotation);
                } else {
                    g.drawImage(img, PointConverter.toPoints(this.points), RectangleConverter.toRectangleF(this.bounds), this.rotation, AttributesConverter.toInternal(this.fillBrush));
                }
            } finally {
                img.dispose();
            }
        }
    }

    /**
     * Returns the integer bounding box of the points; path needs at least one point because
     * path[0] seeds the minimum and maximum. For (1,2), (5,8), (3,0) the box is x 1, y 0, width 4,
     * height 8.
     */
    private static Rectangle2 computeBounds(PointF2[] path) {
        int num1 = ObjectConverter.floatToInt(path[0].getX());
        int num2 = ObjectConverter.floatToInt(path[0].getY());
        int num3 = num1;
        int num4 = num2;
        // minimum and maximum values.
        for (PointF2 pointF2 : path) {
            // Each coordinate goes through floatToInt before comparing, so the box is built from
            // integer values.
            int num5 = ObjectConverter.floatToInt(pointF2.getX());
            int num6 = ObjectConverter.floatToInt(pointF2.getY());
            if (num5 < num1) {
                num1 = num5;
            }
            if (num5 > num3) {
                num3 = num5;
            }
            if (num6 < num2) {
                num2 = num6;
            }
            if (num6 > num4) {
                num4 = num6;
            }
        }
        return new Rectangle2(num1, num2, num3 - num1, num4 - num2);
    }    
}
