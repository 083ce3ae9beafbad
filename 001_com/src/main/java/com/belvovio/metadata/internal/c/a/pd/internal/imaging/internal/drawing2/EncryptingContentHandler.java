/*
 * Walks a drawing tree as a visitor and passes most elements on to the delegate held by a shared
 * RenderingContext, dropping or rewriting some on the way. Text with a visible fill or stroke is
 * turned into a GraphicsPath and visited again, so it goes through the path callbacks; those set a
 * processing flag that gates the picture, hatch and frame callbacks until the matching end call.
 * Raster images are checked for decodable, non-empty pixel data and passed through a shape
 * registry before being forwarded. Arcs, text blocks and ellipses are drawn by the context's
 * renderer instead. Callers feed elements through accept and then call finish.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.AbortException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IndexedLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PenElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PictureElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3.ShapeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * The context is fixed at construction, and one registry is kept per handler and handed to every
 * image passed through processByType.
 */
public class EncryptingContentHandler extends ShapeVisitor {
    private final ShapeRegistry registry = new ShapeRegistry();
    private final RenderingContext context;
    /**
     * Set by visitEffect from isActive and reset to true by endVisitEffect; while false, path,
     * picture, hatch and frame callbacks are not forwarded.
     */
    private boolean processing = true;

    /**
     * Both shorter constructors end in the RenderingContext one, building the context from the
     * output stream and, here, default options.
     */
    public EncryptingContentHandler(DataStream output) {
        this(output, new ContentOptions());
    }

    public EncryptingContentHandler(DataStream output, ContentOptions options) {
        this(new RenderingContext(output, options));
    }

    public EncryptingContentHandler(RenderingContext context) {
        this.context = context;
    }

    /**
     * An AbortException thrown anywhere in the element's traversal ends the walk quietly; calls
     * already forwarded to the delegate are not undone here.
     */
    public void accept(DrawingElement element) {
        try {
            element.accept(this);
        } catch (AbortException ignored) {
            // traversal stopped early
        }
    }

    /**
     * Call after the last accept; it only forwards to the context.
     */
    public void finish() {
        context.finish();
    }

    @Override
    public void visitConnector(ApsPage connector) {
        context.beginConnector(connector.getLocation());
    }

    @Override
    public void endVisitConnector(ApsPage connector) {
        context.endConnector();
    }

    @Override
    public void visitClipping(CanvasElement element) {
        // The element is cast to IStyledShape and forwarded as a styled shape, so clipping
        // elements must implement that interface, while the end call goes to the delegate's
        // endVisitClipping.
        context.getDelegate().visitStyledShape((IStyledShape) element);
    }

    @Override
    public void endVisitClipping(CanvasElement element) {
        context.getDelegate().endVisitClipping(element);
    }

    @Override
    public void visitTextShape(TextShape shape) {
        // When the fill is missing or fully transparent and the stroke, its brush or the brush
        // alpha is likewise missing or zero, the text is sent to the delegate as text and no
        // outline is built.
        if (shape.getFill() == null || shape.getFill().getAlpha() == 0) {
            if (shape.getStroke() == null || shape.getStroke().getBrush() == null || shape.getStroke().getBrush().getAlpha() == 0) {
                context.getDelegate().visitTextShape(shape);
                return;
            }
        }

        // Otherwise the glyphs become a path carrying the shape's effect, transform, clip and
        // opacity, and that path is visited so it takes the visitEffect route.
        GraphicsPath path = GraphicsPath.createFromText(shape.getText(), shape.getFont(), shape.getFill(), shape.getStroke());
        path.setEffect(shape.getEffect());
        path.setMatrix(shape.getTransform());
        // A null transform is replaced by a new Matrix2 so the anchor translation below has a
        // matrix to act on.
        if (path.getMatrix() == null) {
            path.setMatrix(new Matrix2());
        }

        // Shifts the outline by the anchor's x and y.
        path.getMatrix().translate(shape.getAnchor().getX(), shape.getAnchor().getY(), 1);
        path.setClip(shape.getClip());
        path.setOpacity(shape.getOpacity());
        path.accept(this);
    }

    @Override
    public void visitEffect(GraphicsPath path) {
        // Once a path is judged inactive, later effects are ignored until endVisitEffect resets
        // the flag.
        if (!processing)
            return;

        processing = isActive(path);
        if (processing) {
            // In simplified mode a pen with zero width, or whose brush alpha and solid colour
            // alpha are both zero, is removed, and the path is rendered through
            // SuppressingRenderVisitor before it is forwarded; the cast needs the pen brush to be
            // a SolidBrush.
            if (context.getRenderOptions().isSimplified()) {
                Pen pen = path.getPen();
                if (pen != null) {
                    if (pen.getWidth() == 0)
                        path.setPen(null);
                    if (pen.getBrush().getAlpha() == 0 && ((SolidBrush) pen.getBrush()).getColor().getAlpha() == 0)
                        path.setPen(null);
                }
                new SuppressingRenderVisitor().renderItem(path);
            }

            // Every active path is forwarded, whether simplified or not.
            context.getDelegate().visitEffect(path);
        }
    }

    @Override
    public void endVisitEffect(GraphicsPath path) {
        // The end call is forwarded only if the start was; resetting the flag lets the next path
        // be judged afresh.
        if (processing)
            context.getDelegate().endVisitEffect(path);
        processing = true;
    }

    @Override
    public void visitPicture(PictureElement image) {
        // Pictures, hatches and frames are dropped while processing is false.
        if (processing)
            context.getDelegate().visitPicture(image);
    }

    @Override
    public void endVisitPicture(PictureElement image) {
        if (processing)
            context.getDelegate().endVisitPicture(image);
    }

    @Override
    public void visitHatch(PolyLineSegment segment) {
        if (processing)
            context.getDelegate().visitHatch(segment);
    }

    @Override
    public void visitFrame(BezierSegment segment) {
        if (processing)
            context.getDelegate().visitFrame(segment);
    }

    @Override
    public void visitCurve(RasterImage2 image) {
        // Images whose pixel data cannot be decoded into a bitmap with positive width and height
        // are dropped.
        if (!isValidImage(image))
            return;

        // In simplified mode a supported raster is first replaced by the result of renderRecord.
        if (context.getRenderOptions().isSimplified() && isSupportedImage(image))
            image = new SuppressingRenderVisitor().renderRecord(image);

        // processByType receives this handler, the shared registry and the source's strict
        // setting; a null result means nothing is forwarded.
        image = image.processByType(this, registry, true, context.getRenderOptions().getSource().isStrict());
        if (image != null)
            context.getDelegate().visitCurve(image);
    }

    /**
     * True only when the native pixel format counts as a raster file and the converted image data
     * is valid; the wrapper is disposed even if a check throws.
     */
    private static boolean isSupportedImage(RasterImage2 image) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2 unit =
                new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2(image.getPixelData());
        try {
            if (!ImageBase.isRasterFile(unit.getNativeImage().getPixelFormat()))
                return false;

            return unit.toImageData(false, false).isValid();
        } finally {
            unit.dispose();
        }
    }

    /**
     * Any RuntimeException while decoding, such as from malformed data, marks the image invalid
     * instead of ending the traversal; the stream is disposed in both cases.
     */
    private static boolean isValidImage(RasterImage2 image) {
        try {
            MemoryStream2 stream = new MemoryStream2(image.getPixelData());
            try {
                Bitmap bitmap = new Bitmap(stream);
                return (bitmap.getWidth() > 0) && (bitmap.getHeight() > 0);
            } finally {
                stream.dispose();
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    @Override
    public void visitPolygon(NamedPoint point) {
        context.getDelegate().visitPolygon(point);
    }

    @Override
    public void visitLine(IndexedLabel label) {
        context.getDelegate().visitLine(label);
    }

    @Override
    public void visitArc(TextBox arc) {
        // Arcs, text blocks and ellipses are drawn by the context's renderer into the delegate,
        // not forwarded as elements.
        context.getRenderer().render(arc, context.getDelegate());
    }

    @Override
    public void visitTextBlock(TextBlock block) {
        context.getRenderer().render(block, context.getDelegate());
    }

    @Override
    public void visitEllipse(PenElement element) {
        context.getRenderer().render(element, context.getDelegate());
    }

    /**
     * Outside simplified mode, or when the source's major version is not 1, every path is active.
     * Otherwise a stroke-only path with pen width 0 is inactive, and one whose pen brush alpha is
     * 0 is active only if its solid colour alpha is nonzero. Any other path is active when it has
     * a pen or a brush. Example: pen width 2, brush null, pen brush alpha 255 gives true.
     */
    private boolean isActive(GraphicsPath path) {
        if (!context.getRenderOptions().isSimplified())
            return true;
        if (context.getRenderOptions().getSource().getVersion().getMajor() != 1)
            return true;

        Pen pen = path.getPen();
        if ((pen != null) && (path.getBrush() == null)) {
            if (pen.getWidth() == 0)
                return false;
            if (pen.getBrush().getAlpha() == 0)
                return ((SolidBrush) pen.getBrush()).getColor().getAlpha() != 0;
        }

        return (pen != null) || (path.getBrush() != null);
    }

    public RenderingContext getContext() {
        return context;
    }
}
