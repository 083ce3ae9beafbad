/*
 * Flattens a shape's translucent gradient or image fill, and a whole image element, into raster
 * image data. It does this by re-rendering the owning SVG document into off-screen bitmaps and
 * cutting out the region it needs. The traversal callbacks inherited from BlurFilter are gated on
 * a shared skipping flag, which is set once skipRoot's shape has been left or lastImage has been
 * visited, so each document pass stops after the target has been drawn. applyPaint chooses
 * renderGradient or rasterizeImageFill by fill kind, and each replaces the shape's fill with a new
 * ImagePaint; rasterize returns a new ImageElement. skipRoot, skipping and lastImage are instance
 * fields shared by all three.
 */
package com.belvovio.metadata.internal.imaging.vector.svg.internal.icc;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.brush.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.filters.BlurFilter;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.filters.FilterContext;
import com.belvovio.metadata.internal.codec.transform.Cloner;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.codec.ImageDecoder;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.codec.RasterDecoder;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.buffers.ByteArrayAdapter;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.BoundsCalculator;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.ClipNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.DefsNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.ElementRef;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.ImageElement;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.LineShape;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.MarkerNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.NodeGroup;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.PathData;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.PathShape;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.ShapeGroup;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.SvgDocument;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.SvgNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.TextNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.dom.UseNode;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.output.ImageSaver;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.paint.ImagePaint;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.paint.Paint2;
import com.belvovio.metadata.internal.imaging.vector.svg.internal.paint.PaintSource;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.vector.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

public class ModuleMapper extends BlurFilter {

    /**
     * Used only in rasterizeImageFill, where the boolean from tryLoad picks the decoder class.
     */
    private final MathUtil2 mathUtil;

    /**
     * Shape whose leave callback turns skipping on; rasterizeImageFill and renderGradient set it
     * before their document pass, and it is matched by reference.
     */
    private ShapeGroup skipRoot;
    // Set once the marked shape or image has been drawn; later nodes are then skipped.
    private boolean skipping;
    /**
     * Set by every forwarded leave(ShapeGroup) and cleared by the next enter(ShapeGroup). Once
     * skipping is on, leave returns early and no longer sets it, so only the one enter that
     * directly follows the marked shape's leave gets through.
     */
    public boolean closing;
    /**
     * Image whose visit turns skipping on; set by rasterize and matched by reference.
     */
    private ImageElement lastImage;

    public ModuleMapper(MathUtil2 mathUtil) {
        this.mathUtil = mathUtil;
    }

    @Override
    public void visit(SvgNode node) {
        // This gate and its copies below return without calling the base class while skipping is
        // set, so that node type adds nothing more to the current pass.
        if (skipping) {
            return;
        }
        super.visit(node);
    }

    @Override
    public void enter(NodeGroup group) {
        if (skipping) {
            return;
        }
        super.enter(group);
    }

    @Override
    public void visit(NodeGroup group) {
        if (skipping) {
            return;
        }
        super.visit(group);
    }

    @Override
    public void visit(TextNode node) {
        if (skipping) {
            return;
        }
        super.visit(node);
    }

    @Override
    public void visit(DefsNode node) {
        if (skipping) {
            return;
        }
        super.visit(node);
    }

    @Override
    public void visit(ClipNode node) {
        if (skipping) {
            return;
        }
        super.visit(node);
    }

    @Override
    public void leave(UseNode node) {
        if (skipping) {
            return;
        }
        super.leave(node);
    }

    @Override
    public void visit(MarkerNode node) {
        if (skipping) {
            return;
        }
        super.visit(node);
    }

    @Override
    public void leave(SvgDocument document) {
        if (skipping) {
            return;
        }
        super.leave(document);
    }

    @Override
    public void visit(SvgDocument document) {
        if (skipping) {
            return;
        }
        super.visit(document);
    }

    @Override
    public void enter(ShapeGroup shape) {
        // The only gate with an exception: while skipping, an enter still passes if closing is
        // set, and passing clears closing, so at most one such enter gets through.
        if (skipping && !closing) {
            return;
        }
        closing = false;
        super.enter(shape);
    }

    @Override
    public void leave(PathData data) {
        if (skipping) {
            return;
        }
        super.leave(data);
    }

    @Override
    public void visit(PathData data) {
        if (skipping) {
            return;
        }
        super.visit(data);
    }

    @Override
    public void leave(ShapeGroup shape) {
        if (skipping) {
            return;
        }
        // The flag is raised before the base leave runs, yet that leave still runs, so the marked
        // shape is finished normally and only what follows it is cut off.
        if (shape == skipRoot) {
            skipping = true;
        }
        closing = true;
        super.leave(shape);
    }

    @Override
    public void enter(LineShape line) {
        if (skipping) {
            return;
        }
        super.enter(line);
    }

    @Override
    public void visit(PathShape path) {
        if (skipping) {
            return;
        }
        super.visit(path);
    }

    @Override
    public void visit(ImageElement element) {
        if (skipping) {
            return;
        }
        super.visit(element);
        // Checked after the base visit, so the marked image itself is drawn before skipping
        // starts.
        if (element == lastImage) {
            skipping = true;
        }
    }

    /**
     * Leaves the shape unchanged when it is null, has no fill, or isRenderable rejects the fill.
     * isRenderable returns false for any kind other than 0 and 2, so the two branches below cover
     * every fill that gets past it.
     */
    public final void applyPaint(ShapeGroup shape) {
        if (shape == null) {
            return;
        }
        if (shape.getFill() == null) {
            return;
        }
        if (!isRenderable(shape.getFill())) {
            return;
        }
        // Paint kind 0 is a GradientPaint, kind 2 an ImagePaint.
        if (shape.getFill().getKind() == 0) {
            renderGradient(shape);
        } else if (shape.getFill().getKind() == 2) {
            rasterizeImageFill(shape);
        }
    }

    /**
     * Decides whether a fill is worth flattening. An image fill must report the premultiplied bit
     * on its pixel format and must decode to a valid result. A gradient qualifies only when its
     * color's alpha is not 255. Any other kind is rejected.
     */
    private static boolean isRenderable(PaintSource paint) {
        switch (paint.getKind()) {
            case 2:
                ImageDecoder decoder = new ImageDecoder(((ImagePaint) paint).getImageBytes());
                try {
                    if (!AbstractImageWriter.isPremultipliedBit(decoder.getImage().getPixelFormat())) {
                        return false;
                    }
                    return ImageDecoder.decode(decoder.getImage(), false, false).isValid();
                } finally {
                    // The decoder is disposed on every path, including both early returns above.
                    if (decoder != null) {
                        decoder.dispose();
                    }
                }
            case 0:
                // An alpha of exactly 255 is rejected; every other alpha value falls through to
                // true.
                if ((((GradientPaint) paint).getColor()).getAlpha() == 255) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Re-renders the document up to and including this shape, paints the shape's path with a clone
     * of its fill over that background, and stores the result as a new image fill placed at the
     * path's top-left corner.
     */
    private void rasterizeImageFill(final ShapeGroup shape) {
        ImagePaint paint = (ImagePaint) shape.getFill();
        Bitmap[] bitmapRef = {null};
        boolean bitmapLoaded = this.mathUtil.tryLoad(paint.getImageBytes(), bitmapRef);
        Bitmap bitmap = bitmapRef[0];
        // A successful tryLoad selects RasterDecoder; otherwise the generic ImageDecoder wraps the
        // same paint.
        ImageDecoder decoder = bitmapLoaded
                ? new RasterDecoder(paint)
                : new ImageDecoder(paint);
        try {
            // Repeats isRenderable's checks on the chosen decoder. If either fails, the fill is
            // kept and only the decoder is disposed.
            if (!AbstractImageWriter.isPremultipliedBit(decoder.getImage().getPixelFormat())) {
                return;
            }
            if (!ImageDecoder.decode(decoder.getImage(), false, false).isValid()) {
                return;
            }

            // Marks the shape so that the document pass below stops once this shape has been left.
            this.skipRoot = shape;

            ElementRef root;
            // Follows parent links to the topmost element, which is cast to the document whose
            // width and height size the background.
            for (root = shape; root.getParent() != null; root = root.getParent()) ;
            SvgDocument document = TypeConverter.castTo(root, SvgDocument.class);
            Bitmap backgroundBitmap = new Bitmap(document.getWidth(), document.getHeight());
            try {
                Canvas backgroundCanvas = Canvas.fromImage(backgroundBitmap);
                try {
                    renderTo(document, backgroundCanvas);
                    float scale = 0.75f;
                    backgroundCanvas.restore();
                    backgroundCanvas.setOffsetY(3);
                    backgroundCanvas.setMiterLimit(1.0f);

                    FilterContext context = new FilterContext();
                    context.setRoot(shape);
                    GraphicsPath path = context.buildPath();
                    // The first point seeds the bounding box, so the built path must have at least
                    // one point here.
                    float minX = path.getPoints()[0].getX();
                    float maxX = path.getPoints()[0].getX();
                    float minY = path.getPoints()[0].getY();
                    float maxY = path.getPoints()[0].getY();
                    for (PointF point : path.getPoints()) {
                        minX = MathHelper.min(minX, point.getX());
                        maxX = MathHelper.max(maxX, point.getX());
                        minY = MathHelper.min(minY, point.getY());
                        maxY = MathHelper.max(maxY, point.getY());
                    }
                    // The box span is divided by scale, so a span of 30 by 15 units asks for an
                    // image of about 40 by 20 pixels.
                    final int pathWidth = TypeConverter.toInt32((maxX - minX) / scale, 13);
                    final int pathHeight = TypeConverter.toInt32((maxY - minY) / scale, 13);
                    ImageDecoder pathDecoder = new ImageDecoder(pathWidth, pathHeight);
                    try {
                        final Canvas pathCanvas = Canvas.fromImage(pathDecoder.getImage());
                        try {
                            pathCanvas.setOffsetY(3);
                            pathCanvas.setMiterLimit(1.0f);
                            pathCanvas.scale(scale, scale);
                            pathCanvas.translate(-minX, -minY);
                            // The rendered background is drawn first, then the cloned fill is
                            // painted along the path on top of it, so the tile carries what lay
                            // beneath.
                            pathCanvas.drawImage(backgroundBitmap, 0, 0);
                            TextureBrush brush = (TextureBrush) Cloner.cloneBrush(shape.getFill());
                            pathCanvas.fillPath(brush, path);
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // Encoded in the source decoder's format, then wrapped as the
                                // bytes of the new paint.
                                pathDecoder.saveTo(stream, decoder.getFormat());
                                ImagePaint newPaint = new ImagePaint(ByteArrayAdapter.wrap(stream));
                                newPaint.setOpacity(paint.getOpacity());
                                // Moves the tile to the path's top-left corner so it lines up with
                                // the shape; the old paint's opacity is carried over.
                                newPaint.getMatrix().translate(minX, minY);
                                newPaint.setQuality(4);
                                shape.setFill(newPaint);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (pathCanvas != null) {
                                pathCanvas.dispose();
                            }
                        }
                    } finally {
                        if (pathDecoder != null) {
                            pathDecoder.dispose();
                        }
                    }
                } finally {
                    if (backgroundCanvas != null) {
                        backgroundCanvas.dispose();
                    }
                }
            } finally {
                if (backgroundBitmap != null) {
                    backgroundBitmap.dispose();
                }
            }
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    /**
     * Turns a translucent gradient fill into an image fill. It renders the document up to this
     * shape, then the shape alone, over a filled background, crops the shape's box at a larger
     * scale, and installs the crop as a pattern scaled back to the shape's bounds.
     */
    private void renderGradient(ShapeGroup shape) {
        // Runs before the zero-size check, so even a shape that returns early has its background
        // moved to the filter background.
        if (shape.getBackground() != null) {
            shape.setFilterBackground(shape.getBackground());
            shape.setBackground(null);
        }
        RectF bounds = new BoundsCalculator().calculate(shape).copy();
        // A zero width or height leaves the fill unchanged.
        if (bounds.getSize().getX() == 0.0f || bounds.getSize().getY() == 0.0f) {
            return;
        }
        ElementRef root;
        for (root = shape; root.getParent() != null; root = root.getParent()) ;
        SvgDocument document = TypeConverter.castTo(root, SvgDocument.class);
        Bitmap backgroundBitmap = new Bitmap(document.getWidth(), document.getHeight());
        try {
            final Canvas backgroundCanvas = Canvas.fromImage(backgroundBitmap);
            try {
                backgroundCanvas.setOffsetX(7);
                backgroundCanvas.setLineCap(2);
                backgroundCanvas.setTextMode(3);
                // The whole background is filled first so the crop has defined pixels where the
                // document draws nothing.
                backgroundCanvas.fillRectangle(ImageData.createDefault(), new Rectangle2(IntPoint.ZERO.copy(), backgroundBitmap.getDimensions().getSize()));
                // First pass: the document up to the end of this shape. The flag is then cleared
                // and skipRoot dropped so the second pass draws the shape itself again on top.
                this.skipRoot = shape;
                renderTo(document, backgroundCanvas);
                this.skipping = false;
                this.skipRoot = null;
                renderTo(shape, backgroundCanvas);

                float scale = 1.3333334f;
                float scaleBack = 0.75f;

                FilterContext context = new FilterContext();
                context.setRoot(shape);
                GraphicsPath path = context.buildPath();
                // The path is taken into the background canvas's space so its box matches pixel
                // positions in backgroundBitmap.
                path.transform(backgroundCanvas.getTransform6());

                float minX = 0.0f;
                float minY = 0.0f;
                float maxX = 0.0f;
                float maxY = 0.0f;

                // An empty path leaves the box at all zeros, and the next step widens it to 1 by
                // 1.
                if (path.getPointCount() > 0) {
                    minX = path.getPoints()[0].getX();
                    minY = path.getPoints()[0].getY();
                    maxX = minX;
                    maxY = minY;

                    for (int i = 0; i < path.getPointCount(); i++) {
                        PointF point = path.getPoints()[i].copy();
                        if (minX > point.getX()) {
                            minX = point.getX();
                        }

                        if (minY > point.getY()) {
                            minY = point.getY();
                        }

                        if (maxX < point.getX()) {
                            maxX = point.getX();
                        }

                        if (maxY < point.getY()) {
                            maxY = point.getY();
                        }
                    }
                }

                // Widening a zero span by one keeps the bitmap size and the difference ratios
                // below from becoming zero or dividing by zero.
                if (maxX - minX == 0.0f) maxX += 1.0f;
                if (maxY - minY == 0.0f) maxY += 1.0f;

                // The box span is scaled by scale; a span of 30 by 15 becomes 40 by 20.
                final PointF[] pts = {new PointF(maxX - minX, maxY - minY)};
                final Matrix transform = new Matrix();
                transform.scale(scale, scale);
                transform.transformPoints(pts);

                final float transformScale = 0.95f;
                final float maxDiff = 12.0f;
                double px = MathHelper.toDouble(pts[0].getX());
                double py = MathHelper.toDouble(pts[0].getY());

                // The target size is 0.95 of the scaled span, so 40 by 20 gives about 38 by 19.
                int transformedWidth = TypeConverter.toInt32(MathHelper.round(px * (double) transformScale, (short) 1), 14);
                int transformedHeight = TypeConverter.toInt32(MathHelper.round(py * (double) transformScale, (short) 1), 14);

                // If shrinking loses more than 12 pixels on either axis, the full size is used
                // instead. A 400-pixel span would give 380, a loss of 20, so it falls back to 400.
                if (px - (double) transformedWidth > (double) maxDiff || py - (double) transformedHeight > (double) maxDiff) {
                    transformedWidth = TypeConverter.toInt32(px, 14);
                    transformedHeight = TypeConverter.toInt32(py, 14);
                }

                // Integer subtraction and division, so the centring offset is whole: for 40 and 38
                // it is 1, and for 41 and 38 also 1.
                float abtraction = (TypeConverter.toInt32(MathHelper.toDouble(pts[0].getX()), 14) - transformedWidth) / 2;
                float abtraction2 = (TypeConverter.toInt32(MathHelper.toDouble(pts[0].getY()), 14) - transformedHeight) / 2;
                // The share of the span cut off by shrinking: for 40 and 38 it is 0.05, and 0 when
                // the full size was kept.
                float difference = (pts[0].getX() - (float) transformedWidth) / pts[0].getX();
                float difference2 = (pts[0].getY() - (float) transformedHeight) / pts[0].getY();
                // Ratio from the scaled span back to the shape's bounds: a bounds width of 30 over
                // 40 gives 0.75.
                float originalScale = bounds.getWidth() / pts[0].getX();

                final Bitmap bitmap = new Bitmap(transformedWidth, transformedHeight);
                try {
                    final Canvas canvas = Canvas.fromImage(bitmap);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            canvas.setOffsetX(5);
                            canvas.setLineCap(3);

                            final Matrix transformMatrix = canvas.getTransform6();
                            // The bounds origin goes through the same two transforms as the path,
                            // and the crop canvas shifts by its negation plus the centring offset,
                            // so backgroundBitmap is drawn with the shape's box at the crop's
                            // origin.
                            final PointF[] points = {bounds.toPoint()};
                            backgroundCanvas.getTransform6().transformPoints(points);
                            transform.transformPoints(points);

                            transformMatrix.translate(-points[0].getX() - abtraction, -points[0].getY() - abtraction2);
                            canvas.setTransform9(transformMatrix);
                            canvas.drawImage(backgroundBitmap, 0, 0);

                            // Saved with the argument 100 and read back as the bytes of the new
                            // paint.
                            ImageSaver.save(bitmap, stream, 100);
                            ImagePaint paint = new ImagePaint(stream.toArray());
                            // The pattern starts at the bounds origin and is scaled by
                            // originalScale times one plus the cut-off share; with the numbers
                            // above that is 0.75 × 1.05 = 0.7875 horizontally.
                            paint.getMatrix().translate(bounds.getX(), bounds.getY());

                            final Matrix patternTransform = new Matrix();
                            patternTransform.scale(originalScale * (1.0f + difference), originalScale * (1.0f + difference2));
                            paint.getMatrix().setPattern(PaintConverter.toPaint(patternTransform));
                            shape.setFill(paint);
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    } finally {
                        if (canvas != null) {
                            canvas.dispose();
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (backgroundCanvas != null) {
                    backgroundCanvas.dispose();
                }
            }
        } finally {
            if (backgroundBitmap != null) {
                backgroundBitmap.dispose();
            }
        }
    }

    /**
     * Renders the whole document at five times its display size, stopping after the given image,
     * then cuts out the image's region. If the parent group carries a rotation or skew, the region
     * is first unrotated about its centre. The region is saved as a new ImageElement that keeps
     * the original's location, format and options.
     */
    public final ImageElement rasterize(ImageElement image) {
        float upscale = 5.0f;
        this.lastImage = image;
        ElementRef root;
        for (root = image; root.getParent() != null; root = root.getParent()) ;
        SvgDocument document = TypeConverter.castTo(root, SvgDocument.class);
        Paint2 transform = new Paint2();
        NodeGroup parentGroup = TypeConverter.castTo(image.getParent(), NodeGroup.class);
        // The parent group's background, when present, is used as the image's transform; otherwise
        // a new Paint2 is used.
        if (parentGroup != null && parentGroup.getBackground() != null) {
            transform = parentGroup.getBackground();
        }

        // Only the linear part is kept (translation set to zero), so the identity test below looks
        // at rotation, scale and skew alone.
        Matrix transform6 = new Matrix(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), 0.0f, 0.0f);
        RectF sourceBounds = image.getBoundsSource().copy();
        // With no linear part, the source bounds become the raw bounds if the transform reports
        // itself as transformed, and otherwise the bounds mapped through transformRect.
        if (transform6.isIdentity()) {
            (transform.isTransformed() ? image.getBoundsSource() : transform.transformRect(image.getBoundsSource().copy())).applyTo(sourceBounds);
        }

        // The display size as whole units; sourceBounds is combined with this rectangle through
        // unionWith before the size check.
        RectF bounds = new RectF(0.0f, 0.0f, TypeConverter.toInt32(Float.valueOf(document.getDisplayWidth()), 13), TypeConverter.toInt32(Float.valueOf(document.getDisplayHeight()), 13));
        sourceBounds.unionWith(bounds.copy());

        // A region under half a unit on either side is not worth rendering, so the original image
        // is returned as it is.
        if (sourceBounds.getWidth() < 0.5f || sourceBounds.getHeight() < 0.5f) {
            return image;
        }

        Bitmap bitmap = new Bitmap(TypeConverter.toInt32(Float.valueOf(document.getDisplayWidth() * upscale), 13), TypeConverter.toInt32(Float.valueOf(document.getDisplayHeight() * upscale), 13));
        try {
            Canvas eps = Canvas.fromImage(bitmap);
            try {
                eps.setTextMode(3);
                eps.setLineCap(2);
                eps.clear(ColorValue.transparent().copy());
                // The scale factor is display size over document size times five; a display width
                // of 200 for a document width of 100 gives 10.
                eps.setTransform9(new Matrix(bounds.getWidth() / (float) document.getWidth() * upscale, 0.0f, 0.0f, bounds.getHeight() / (float) document.getHeight() * upscale, 0.0f, 0.0f));
                renderTo(document, eps);
                RectF scaledBounds = new RectF(sourceBounds.getX() * upscale, sourceBounds.getY() * upscale, sourceBounds.getWidth() * upscale, sourceBounds.getHeight() * upscale);

                Bitmap destanation;
                // A non-identity linear part needs a resampling draw; otherwise the region is
                // copied straight out of the large bitmap.
                if (!transform6.isIdentity()) {
                    Bitmap newDestination = new Bitmap(TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(scaledBounds.getWidth())), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.toDouble(scaledBounds.getHeight())), 14));
                    destanation = newDestination;
                    Canvas dynamicGroup = Canvas.fromImage(destanation);
                    try {
                        dynamicGroup.setLineCap(2);
                        dynamicGroup.setLineJoin(4);
                        Matrix matrix = new Matrix();
                        // Builds a rotation about the region's centre, inverts it, and then shifts
                        // by the region's origin, so drawing the full bitmap through it places the
                        // unrotated region at the new bitmap's origin.
                        float cx = scaledBounds.getX() + scaledBounds.getWidth() / 2.0f;
                        float cy = scaledBounds.getY() + scaledBounds.getHeight() / 2.0f;
                        matrix.translate(cx, cy, 0);
                        matrix.multiply(transform6, 0);
                        matrix.translate(-cx, -cy, 0);
                        matrix.invert();
                        matrix.translate(-scaledBounds.getX(), -scaledBounds.getY(), 1);
                        dynamicGroup.setTransform9(matrix);
                        dynamicGroup.drawImage(bitmap, new PointF(0.0f, 0.0f));
                    } finally {
                        if (dynamicGroup != null) {
                            dynamicGroup.dispose();
                        }
                    }
                } else {
                    destanation = bitmap.cloneTransformed(scaledBounds.copy(), bitmap.getPixelFormat());
                }

                MemoryStream2 ms = new MemoryStream2();
                try {
                    ImageSaver.save(destanation, ms, 100);
                    // The cut-out bitmap is disposed right after encoding, and the stream is
                    // rewound before its bytes are read.
                    destanation.dispose();
                    ms.seek(0L, 0);
                    // The new element takes its size and resolution from sourceBounds, and its
                    // data is the encoded cut-out.
                    ImageElement image2 = new ImageElement(image.getLocation().copy(), sourceBounds.getSize().getDpi(), ms.toArray(), null, image.getFormat());
                    image2.setOptions(image.getOptions());
                    return image2;
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (eps != null) {
                    eps.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }
}
