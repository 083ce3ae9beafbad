/*
 * Replays a tree of drawing elements onto a DrawingContext. The source is either the cleaned
 * container of a GraphicsPathBuilder or the top-level children of an ApsPage, depending on which
 * constructor was used. A private render overload that takes a DrawingElement works out the
 * element's kind and the matrix to use, then hands off to a typed overload. Containers recurse
 * into their children, paths become pen and brush outlines, text is drawn with an angle and font
 * scale read from the matrix, and images are drawn into a transformed rectangle. A null matrix
 * anywhere means no transform is applied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfexport;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.apsmodel.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaputil.BitmapBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush2.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GraphicsPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DrawingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.images.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.DrawingContext;

public class ContentRenderer {
    /**
     * Non-null only when the first constructor was used; render tests it before shapes, and in
     * that case never reads shapes.
     */
    private final GraphicsPathBuilder page;
    /**
     * Non-null only when the second constructor was used; each of its direct children is rendered
     * starting with no inherited matrix.
     */
    private final ApsPage shapes;
    /**
     * Receives every draw call; nothing in this class disposes it.
     */
    private final DrawingContext painter;

    public ContentRenderer(GraphicsPathBuilder page, DrawingContext painter) {
        this.page = page;
        this.shapes = null;
        this.painter = painter;
    }

    public ContentRenderer(ApsPage shapes, DrawingContext painter) {
        this.page = null;
        this.shapes = shapes;
        this.painter = painter;
    }

    /**
     * If both sources are null, as when a constructor was given null, nothing is drawn.
     */
    public final void render() {
        if (this.page != null) {
            CanvasElement container = this.page.getCleanedContainer();
            // Only a builder that is also an InputBuffer holding a Bitmap gets its content
            // shifted; otherwise the container is drawn at its own coordinates.
            InputBuffer buffer = ValueConverter.tryCast(this.page, InputBuffer.class);
            Bitmap bitmap = null;
            if (buffer != null) {
                bitmap = ValueConverter.tryCast(buffer.bitmap, Bitmap.class);
            }

            if (bitmap != null) {
                // Move the content so that the bitmap's offset becomes the drawing origin
                Point2 offset = BitmapBounds.getOffset(bitmap);
                if (container.getTransform() != null) {
                    container.getTransform().translate(-offset.getX(), -offset.getY());
                } else {
                    // With no matrix yet, an identity matrix with a translation is built, so for
                    // an offset of (10, 20) every point moves by (-10, -20).
                    container.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -offset.getX(), -offset.getY()));
                }
            }

            // The cast selects the dispatching overload instead of the more specific CanvasElement
            // one, so the container's own matrix, including any offset just applied, is combined
            // in; without it that transform would be skipped.
            this.render((DrawingElement) container, (Matrix2) null);
        } else if (this.shapes != null) {
            int count = this.shapes.getChildCount();
            for (int i = 0; i < count; i++) {
                this.render(this.shapes.getChild(i), null);
            }
        }
    }

    /**
     * Applies the matrix if there is one, then rounds each coordinate to an int; for example (3.7,
     * -1.2) with no matrix gives (4, -1).
     */
    private static Point toPoint(FloatPoint point, Matrix2 transform) {
        FloatPoint transformed = transform != null ? transform.transform(point) : point;
        return new Point(ValueConverter.toInt(MathUtils.round(transformed.getX())),
                ValueConverter.toInt(MathUtils.round(transformed.getY())));
    }

    // Dispatches by element type; containers, paths and text combine their own transform with the inherited one
    private void render(DrawingElement element, Matrix2 transform) {
        // Types are tried in the order container, path, text, image, and an element of any other
        // kind is skipped without drawing. For the first three kinds, the element's own matrix is
        // copied and multiplied by the inherited one. If only one of the two matrices exists, a
        // copy of it is used, and if neither exists the result stays null.
        CanvasElement canvas = ValueConverter.tryCast(element, CanvasElement.class);
        if (canvas != null) {
            // Copying keeps multiply from changing the matrix stored on the element, so rendering
            // the same tree again starts from the same values.
            Matrix2 combined = canvas.getTransform() != null ? canvas.getTransform().copy() : null;
            if (transform != null) {
                if (combined == null) {
                    combined = transform.copy();
                } else {
                    combined.multiply(transform, 1);
                }
            }
            this.render(canvas, combined);
            return;
        }

        GraphicsPath path = ValueConverter.tryCast(element, GraphicsPath.class);
        if (path != null) {
            Matrix2 combined = path.getTransform() != null ? path.getTransform().copy() : null;
            if (transform != null) {
                if (combined == null) {
                    combined = transform.copy();
                } else {
                    combined.multiply(transform, 1);
                }
            }
            this.render(path, combined);
            return;
        }

        TextShape text = ValueConverter.tryCast(element, TextShape.class);
        if (text != null) {
            Matrix2 combined = text.getTransform() != null ? text.getTransform().copy() : null;
            if (transform != null) {
                if (combined == null) {
                    combined = transform.copy();
                } else {
                    combined.multiply(transform, 1);
                }
            }
            this.render(text, combined);
            return;
        }

        RasterImage2 image = ValueConverter.tryCast(element, RasterImage2.class);
        if (image != null) {
            // No matrix of the image's own is read here; the image gets the inherited matrix
            // unchanged.
            this.render(image, transform);
        }
    }

    private void render(RasterImage2 image, Matrix2 transform) {
        // Location and size pass through UnitConverter before the rectangle is built and mapped
        // through the matrix.
        float height = (float) UnitConverter.convert(image.getSize().getY());
        float width = (float) UnitConverter.convert(image.getSize().getX());
        float x = (float) UnitConverter.convert(image.getLocation().getX());
        float y = (float) UnitConverter.convert(image.getLocation().getY());
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        if (transform != null) {
            bounds = transform.transform(bounds);
        }

        // Edges are converted with ValueConverter.toInt directly, without the MathUtils.round step
        // that toPoint applies.
        Rectangle2 destination = new Rectangle2(ValueConverter.toInt(bounds.getLeft()),
                ValueConverter.toInt(bounds.getTop()),
                ValueConverter.toInt(bounds.getWidth()),
                ValueConverter.toInt(bounds.getHeight()));
        this.painter.drawImage(image.getImage(), destination, 2);
    }

    private void render(TextShape text, Matrix2 transform) {
        float angle = 0.0F;
        float scale = 1.0F;
        if (transform != null) {
            // Rotation in degrees and font scale taken from the transform
            double radians = MathUtils.atan2(transform.getM12(), transform.getM11());
            // Converts radians to degrees: with M11 = 0 and M12 = 1, atan2 gives pi/2, so the
            // angle is 90.
            angle = (float) (radians * 180.0 / 3.141592653589793);
            // For a pure rotation by r with uniform scale s, M22 = s*cos r and M12 = s*sin r, so
            // M22*cos r + M12*sin r = s*(cos^2 r + sin^2 r) = s; with no rotation it is the vertical
            // scale M22.
            scale = MathUtils.abs((float) (transform.getM22() * MathUtils.cos(radians) + transform.getM12() * MathUtils.sin(radians)));
        }

        Point origin = toPoint(text.getOrigin(), transform);
        // The scale derived above is passed to the font conversion, together with a new EntryCache
        // for each text element.
        Font font = ObjectConverter.toFont(text.getFont(), new EntryCache(), scale, 3);
        this.painter.drawString(text.getText(), font, ObjectConverter.toBrush(text.getFill()), origin.getX(), origin.getY(), angle);
    }

    /**
     * A container draws nothing itself; every child receives the same already-combined matrix,
     * which this method does not modify.
     */
    private void render(CanvasElement canvas, Matrix2 transform) {
        int count = canvas.getChildCount();
        for (int i = 0; i < count; i++) {
            this.render(canvas.getChild(i), transform);
        }
    }

    private void render(GraphicsPath path, Matrix2 transform) {
        Pen pen = null;
        if (path.getStroke() != null) {
            float scale = 1.0F;
            if (transform != null) {
                // The pen width is scaled by M11 alone, so a stroke of width 1.5 under a matrix
                // with M11 = 2 is drawn 3 wide.
                scale = transform.getM11();
            }

            pen = ObjectConverter.toPen(path.getStroke());
            pen.setWidth(pen.getWidth() * scale);
        }

        // The brush is created here and disposed in the finally block, even when converting or
        // drawing the outline throws; the pen is not disposed.
        Brush brush = path.getFill() == null ? null : BrushConverter.convert(path.getFill());
        try {
            DrawingPath outline = PathConverter.convert(path);
            if (transform != null) {
                // The outline is built in the path's own coordinates, then mapped through the
                // combined matrix after ObjectConverter.toMatrix converts it.
                outline.transform(ObjectConverter.toMatrix(transform));
            }

            // Without a fill only the outline is stroked; with a fill, fillPath receives both the
            // pen and the brush.
            if (brush == null) {
                this.painter.drawPath(pen, outline);
            } else {
                this.painter.fillPath(pen, brush, outline);
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }

        // Other child elements are drawn after the path itself, using the same matrix as the path.
        int count = path.getChildCount();
        for (int i = 0; i < count; i++) {
            DrawingElement child = path.getChild(i);
            // Figures belong to the outline already drawn above
            if (!(child instanceof PathFigure)) {
                this.render(child, transform);
            }
        }
    }
}
