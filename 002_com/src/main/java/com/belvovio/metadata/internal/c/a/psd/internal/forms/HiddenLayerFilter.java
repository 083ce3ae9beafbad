/*
 * Renders a document's node tree only up to a chosen node and turns the resulting pixels into new
 * content for a clip or a raster layer. Each visitor override forwards to PsdRenderer only while
 * the suppressed flag is clear, with one exception in leave(ClipPath). The flag is raised when the
 * walk enters the ClipPath held in smartLayer, or just after it enters the RasterLayer held in
 * inputLayer, so renderNode on the root container paints only what comes before that node.
 * refreshLayer sends brush type 0 to rasterizeLayer and type 2 to transformSmartObject, and each
 * replaces the clip's shape with a newly encoded image. rebuildLayer returns a new RasterLayer
 * built from the canvas composited up to and including the given layer. Each entry point sets its
 * target field before calling renderNode, and only rasterizeLayer ever clears the flag again.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render2.RenderHints;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextureBrush;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.vectormask.PathBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.vectormask.PsdRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.NumberUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.Streams;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.Brush2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.BrushRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.MaskReference;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.ShapeData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.ImageWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.BrushUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ImageHandle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TransformUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.Artwork;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.AdjustmentLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.BoundsCalculator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ContainerRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.Document;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.FillLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.PixelLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.RasterLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.nodes.ShapeLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.SizedElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextRun;
import com.belvovio.metadata.internal.imaging.core.psd.internal.options.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

class HiddenLayerFilter extends PsdRenderer {
    /**
     * Layer after whose enter call rendering stops; it is set only by rebuildLayer.
     */
    private RasterLayer inputLayer;
    /**
     * Clip at whose enter call rendering stops; it is set by transformSmartObject and
     * rasterizeLayer, and cleared only by rasterizeLayer after its first pass.
     */
    private ClipPath smartLayer;
    /**
     * While true, every override returns without reaching the base renderer, except
     * leave(ClipPath) when pendingSkip is set.
     */
    private boolean suppressed;
    /**
     * Raised by each clip entered while rendering is active and cleared by the next
     * leave(ClipPath) that runs, so the leave that follows the target clip still reaches
     * super.leave, as its enter reached super.enter.
     */
    boolean pendingSkip;

    /**
     * Like the overrides below, this forwards to the base renderer only until the target clip or
     * input layer has been reached.
     */
    @Override
    public void enter(Document document) {
        if (suppressed) {
            return;
        }
        super.enter(document);
    }

    @Override
    public void leave(Canvas canvas) {
        if (suppressed) {
            return;
        }
        super.leave(canvas);
    }

    @Override
    public void enter(Canvas canvas) {
        if (suppressed) {
            return;
        }
        super.enter(canvas);
    }

    @Override
    public void enter(TextBlock textBlock) {
        if (suppressed) {
            return;
        }
        super.enter(textBlock);
    }

    @Override
    public void enter(SizedElement element) {
        if (suppressed) {
            return;
        }
        super.enter(element);
    }

    @Override
    public void enter(PixelLayer pixelLayer) {
        if (suppressed) {
            return;
        }
        super.enter(pixelLayer);
    }

    @Override
    public void enter(TextRun textRun) {
        if (suppressed) {
            return;
        }
        super.enter(textRun);
    }

    @Override
    public void enter(ShapeLayer shapeLayer) {
        if (suppressed) {
            return;
        }
        super.enter(shapeLayer);
    }

    @Override
    public void leave(ContainerRecord container) {
        if (suppressed) {
            return;
        }
        super.leave(container);
    }

    @Override
    public void enter(ContainerRecord container) {
        if (suppressed) {
            return;
        }
        super.enter(container);
    }

    @Override
    public void leave(ClipPath clip) {
        // the clip entered last is still closed even after rendering was suppressed
        if (suppressed && !pendingSkip) {
            return;
        }
        // Clearing here lets only one leave through once suppressed: after that, further
        // leave(ClipPath) calls are dropped.
        pendingSkip = false;
        super.leave(clip);
    }

    @Override
    public void leave(Artwork artwork) {
        if (suppressed) {
            return;
        }
        super.leave(artwork);
    }

    @Override
    public void enter(Artwork artwork) {
        if (suppressed) {
            return;
        }
        super.enter(artwork);
    }

    @Override
    public void enter(ClipPath clip) {
        if (suppressed) {
            return;
        }
        // rendering stops once the target clip is reached
        if (clip == smartLayer) {
            suppressed = true;
        }
        // Set for every clip entered while active, not just the target, so the target's own leave
        // can still pass after suppressed is raised.
        pendingSkip = true;
        // super.enter still runs for the target clip itself, so the base renderer sees its enter
        // before all later visitor calls are dropped.
        super.enter(clip);
    }

    @Override
    public void enter(AdjustmentLayer adjustmentLayer) {
        if (suppressed) {
            return;
        }
        super.enter(adjustmentLayer);
    }

    @Override
    public void enter(FillLayer fillLayer) {
        if (suppressed) {
            return;
        }
        super.enter(fillLayer);
    }

    @Override
    public void enter(RasterLayer layer) {
        if (suppressed) {
            return;
        }
        // Calling the base renderer before raising the flag means the input layer itself is drawn
        // and only the nodes after it are skipped.
        super.enter(layer);
        // everything after the input layer is skipped
        if (layer == inputLayer) {
            suppressed = true;
        }
    }

    /**
     * Rebuilds the clip's shape image when its brush qualifies; a null clip, a null brush, a brush
     * rejected by isRenderable or a type other than 0 or 2 leaves the clip unchanged.
     */
    public void refreshLayer(ClipPath clip) {
        if (clip == null)
            return;
        if (clip.getBrush() == null)
            return;
        if (!isRenderable(clip.getBrush()))
            return;
        if (clip.getBrush().getType() == 0)
            rasterizeLayer(clip);
        else if (clip.getBrush().getType() == 2)
            transformSmartObject(clip);
    }

    /**
     * Type 0 qualifies only when its colour alpha is not 255. Type 2 qualifies only when its bytes
     * decode to an image whose pixel format has the indexed flag and whose load succeeds. Any
     * other type is rejected, and the temporary handle is disposed on every path.
     */
    private static boolean isRenderable(BrushRecord brush) {
        switch (brush.getType()) {
            case 0:
                return ((MaskReference) brush).getColor().getAlpha() != 255;
            case 2:
                final ImageHandle handle = new ImageHandle(((ShapeData) brush).getBytes());
                try {
                    if (!ImageBase.hasIndexedFlag(handle.getImage().getPixelFormat()))
                        return false;
                    return handle.load(false, false).isLoaded();
                } finally {
                    handle.dispose();
                }
            default:
                return false;
        }
    }

    /**
     * Rescales a type 2 clip's image: it renders the canvas up to the clip, maps the clip outline
     * through the inverted brush transform, draws the canvas into a scratch image, fills the
     * outline there with the clip's texture, and stores the encoded scratch image as the clip's
     * new shape.
     */
    private void transformSmartObject(final ClipPath smartLayer) {
        final ShapeData shape = (ShapeData) smartLayer.getBrush();
        final ImageHandle handle = new ImageHandle(shape);
        try {
            // These repeat the isRenderable checks on a fresh handle; if either fails, the method
            // returns with the clip untouched.
            if (!ImageBase.hasIndexedFlag(handle.getImage().getPixelFormat()))
                return;
            if (!handle.load(false, false).isLoaded())
                return;
            // This must be set before renderNode, so that enter(ClipPath) raises suppression at
            // this clip and the source canvas holds only what precedes it.
            this.smartLayer = smartLayer;
            // walk up to the root node
            AttributeNode root;
            for (root = smartLayer; root.getParent() != null; root = root.getParent()) {
            }
            // The width and height of this container size the source canvas.
            final ContainerRecord container = TypeUtils.findAncestor(root, ContainerRecord.class);
            final RasterImage source = new RasterImage(container.getWidth(), container.getHeight());
            try {
                final Renderer sourceRenderer = Renderer.create(source);
                try {
                    renderNode(container, sourceRenderer);
                    sourceRenderer.endPath();
                    // Composite mode 3 and full alpha are set after the canvas is drawn; the
                    // scratch renderer below uses the same pair.
                    sourceRenderer.setCompositeMode(3);
                    sourceRenderer.setAlpha(1.0f);
                    final Brush2 brush2 = shape.getTransform();
                    final AffineMatrix pathMatrix = TransformUtil.toMatrix(smartLayer.getPathRecord());
                    final AffineMatrix brushMatrix = TransformUtil.toMatrix(brush2);
                    // Both matrices are inverted in place, so every later use, including sx and
                    // sy, works with the inverses.
                    pathMatrix.invert();
                    brushMatrix.invert();
                    // The path is scaled by 0.75 here and its bounds are multiplied by 4/3 below,
                    // so the box is measured in the space before this scale; for example, a scaled
                    // x of 30 gives a bound of 40.
                    float pathScale = 0.75f;
                    final PathBuilder builder = new PathBuilder();
                    smartLayer.collectPath(builder);
                    final PsdPath path = builder.getPath();
                    path.transform(brushMatrix);
                    path.transform(new AffineMatrix(pathScale, 0.0f, 0.0f, pathScale, 0.0f, 0.0f));
                    final TextureBrush texture = (TextureBrush) BrushUtil.toTextureBrush(smartLayer.getBrush());
                    texture.concatenateTransform(brushMatrix);
                    texture.translate(pathScale, pathScale);
                    // If the path has no points, all four bounds stay 0 and the scratch image gets
                    // zero width and height.
                    float minX = 0.0f;
                    float minY = 0.0f;
                    float maxX = 0.0f;
                    float maxY = 0.0f;
                    final PointF[] points = path.getPoints();
                    final int count = path.getPointCount();
                    // Seeding from the first point keeps the box from being stretched to include
                    // the initial 0 when every coordinate lies on one side of it.
                    if (count > 0) {
                        minX = points[0].getX();
                        minY = points[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }
                    for (int i = 0; i < count; ++i) {
                        final PointF point = points[i];
                        if (minX > point.getX())
                            minX = point.getX();
                        if (minY > point.getY())
                            minY = point.getY();
                        if (maxX < point.getX())
                            maxX = point.getX();
                        if (maxY < point.getY())
                            maxY = point.getY();
                    }
                    final float left = minX * 4.0f / 3.0f;
                    final float right = maxX * 4.0f / 3.0f;
                    final float top = minY * 4.0f / 3.0f;
                    final float bottom = maxY * 4.0f / 3.0f;
                    // sx and sy multiply the diagonal entries of the two inverted matrices by 0.75
                    // and take the magnitude; off-diagonal entries are ignored.
                    final float sx = MathUtil.abs(brushMatrix.toArray()[0] * pathMatrix.toArray()[0] * 0.75f);
                    final float sy = MathUtil.abs(brushMatrix.toArray()[3] * pathMatrix.toArray()[3] * 0.75f);
                    // kx enlarges the scratch image when the combined scale shrinks it: an sx of
                    // 0.5 gives kx 2, while an sx of 0, 1 or 1.5 keeps kx at 1, so kx is never
                    // below 1; ky follows the same rule.
                    float kx;
                    if (sx != 0.0f) {
                        if (sx < 1.0f) {
                            kx = 1.0f / sx;
                        }
                        else
                            kx = 1.0f;
                    }
                    else
                        kx = 1.0f;
                    float ky;
                    if (sy != 0.0f) {
                        if (sy < 1.0f) {
                            ky = 1.0f / sy;
                        }
                        else
                            ky = 1.0f;
                    }
                    else
                        ky = 1.0f;
                    // The box size is multiplied by the enlargement and truncated by toInt; a box
                    // 100 wide with kx 2 gives a width of 200.
                    int width = TypeUtils.toInt((right - left) * kx);
                    int height = TypeUtils.toInt((bottom - top) * ky * 1.0f);
                    final ImageHandle scratch = new ImageHandle(width, height);
                    try {
                        final Renderer scratchRenderer = Renderer.create(scratch.getImage());
                        try {
                            scratchRenderer.setCompositeMode(3);
                            scratchRenderer.setAlpha(1.0f);
                            // The transforms apply in this order: a shift of -1 in x, the inverse
                            // brush matrix, the inverse path matrix, the 0.75 scale, then kx and
                            // ky. The source canvas is drawn through all of them.
                            scratchRenderer.translateBy(-1.0f, 0.0f);
                            scratchRenderer.concatenate(brushMatrix);
                            scratchRenderer.concatenate(pathMatrix);
                            scratchRenderer.scale(0.75f, 0.75f, 1);
                            scratchRenderer.scale(kx, ky, 1);
                            scratchRenderer.drawImage(source, 0, 0);
                            scratchRenderer.endPath();
                            // The path and texture get the same kx and ky enlargement as the drawn
                            // canvas, so the fill lines up with it when painted on top.
                            path.transform(new AffineMatrix(kx, 0.0f, 0.0f, ky, 0.0f, 0.0f));
                            texture.translateWithHint(kx, ky, 1);
                            scratchRenderer.fillPath(texture, path);
                            final ByteStream stream = new ByteStream();
                            try {
                                // The scratch image is saved in the format of the original image
                                // handle.
                                scratch.saveTo(stream, handle.getFormat());
                                final ShapeData result = new ShapeData(Streams.toBytes(stream));
                                result.setDescriptor(shape.getDescriptor());
                                // Scaling the transform by 1/kx and 1/ky offsets the enlargement:
                                // with kx 2 the image has twice the pixels while the transform
                                // halves its scale.
                                shape.getTransform().scale(1.0f / kx, 1.0f / ky, 0);
                                result.setTransform(shape.getTransform());
                                result.setMask(shape.getMask());
                                // The clip now refers to the new shape; the handles, renderers and
                                // images are released by the finally blocks.
                                smartLayer.setShape(result);
                            } finally {
                                stream.dispose();
                            }
                        } finally {
                            scratchRenderer.dispose();
                        }
                    } finally {
                        scratch.dispose();
                    }
                } finally {
                    sourceRenderer.dispose();
                }
            } finally {
                source.dispose();
            }
        } finally {
            handle.dispose();
        }
    }

    /**
     * Replaces a type 0 clip's shape with a bitmap. The backdrop up to the clip is drawn first,
     * then the clip alone is drawn over it on the same canvas, and the area under the clip's
     * bounds is cut out and encoded.
     */
    private void rasterizeLayer(final ClipPath smartLayer) {
        final RectangleF bounds = new BoundsCalculator().compute(smartLayer);
        // walk up to the root node
        AttributeNode root;
        for (root = smartLayer; root.getParent() != null; root = root.getParent()) {
        }
        final ContainerRecord container = TypeUtils.findAncestor(root, ContainerRecord.class);
        final RasterImage source = new RasterImage(container.getWidth(), container.getHeight());
        try {
            final Renderer sourceRenderer = Renderer.create(source);
            try {
                // The default hint covers the whole source canvas, from the origin to its full
                // size.
                sourceRenderer.setHint(RenderHints.getDefault(), new IntRect(Point3.ORIGIN, source.getSize()));
                // First pass: with this clip as the target, rendering the container paints only
                // what comes before it.
                this.smartLayer = smartLayer;
                renderNode(container, sourceRenderer);
                // Second pass: clearing both fields lets renderNode draw the clip onto the same
                // canvas, over that backdrop.
                suppressed = false;
                this.smartLayer = null;
                renderNode(smartLayer, sourceRenderer);
                final AffineMatrix matrix = new AffineMatrix();
                // The 4/3 scale is the inverse of the 0.75 factor used elsewhere in this class; it
                // is applied to both the extent corner and the origin of the bounds.
                matrix.scale(1.3333334f, 1.3333334f);
                final PointF[] corner = { bounds.getExtent().getCorner() };
                matrix.transformPoints(corner);
                // The scaled corner is rounded up; a scaled x of 10.5 gives a w of 11.
                final int w = TypeUtils.toInt(MathUtil.ceiling((double) corner[0].getX()));
                final int h = TypeUtils.toInt(MathUtil.ceiling((double) corner[0].getY()));
                // fx and fy are the rounding gap relative to the unrounded size, so they are zero
                // or negative: an x of 10.5 with a w of 11 gives fx of about -0.0476.
                final float fx = (corner[0].getX() - w) / corner[0].getX();
                final float fy = (corner[0].getY() - h) / corner[0].getY();
                final RasterImage target = new RasterImage(w, h);
                try {
                    final Renderer targetRenderer = Renderer.create(target);
                    try {
                        final ByteStream stream = new ByteStream();
                        try {
                            // Shifting the target's transform by the negative scaled origin puts
                            // the top-left of the bounds at pixel 0,0, so drawing the whole canvas
                            // crops it to the w by h target.
                            final AffineMatrix state = targetRenderer.getTransformState();
                            final PointF[] origin = { bounds.getOrigin() };
                            matrix.transformPoints(origin);
                            state.translate(-origin[0].getX(), -origin[0].getY());
                            targetRenderer.applyTransform(state);
                            targetRenderer.drawImage(source, 0, 0);
                            // The target is encoded into the stream with 100 as the writer's third
                            // argument, and those bytes become the new shape.
                            ImageWriter.write(target, stream, 100);
                            final ShapeData shape = new ShapeData(stream.toArray());
                            // The shape is first moved to the unscaled bounds origin, then its
                            // transform is set from the fit matrix.
                            shape.getTransform().translateTo(bounds.getX(), bounds.getY());
                            final AffineMatrix fit = new AffineMatrix();
                            // The fit scale is 0.75 times (1 + fx): an fx of 0 gives 0.75, and an
                            // fx of -0.0476 gives about 0.714.
                            fit.scale(0.75f + 0.75f * fx, 0.75f + 0.75f * fy);
                            shape.getTransform().setTransform(TransformUtil.toTransform(fit));
                            smartLayer.setShape(shape);
                        }
                        finally {
                            stream.dispose();
                        }
                    } finally {
                        targetRenderer.dispose();
                    }
                } finally {
                    target.dispose();
                }
            } finally {
                sourceRenderer.dispose();
            }
        } finally {
            source.dispose();
        }
    }

    /**
     * Builds a replacement RasterLayer whose data is the composited canvas under the layer's
     * bounds, resampled to the pixel size of the layer's current image. The name, position, depth,
     * flags and metadata are carried over.
     */
    public RasterLayer rebuildLayer(final RasterLayer layer) {
        // This is set before renderNode so rendering stops right after this layer is drawn;
        // nothing here resets suppressed, so it stays raised after the call.
        this.inputLayer = layer;
        // walk up to the root node
        AttributeNode root;
        for (root = layer; root.getParent() != null; root = root.getParent()) {
        }
        final ContainerRecord container = TypeUtils.findAncestor(root, ContainerRecord.class);
        // The layer's current image is opened only to read its pixel size, which becomes the
        // output size; the image and stream are disposed right away.
        final ByteStream dataStream = new ByteStream(layer.getData());
        RectangleF viewBounds;
        try {
            final ImageBase image = ImageBase.open(dataStream);
            try {
                viewBounds = new RectangleF(0.0f, 0.0f, image.getSize().getWidth(), image.getSize().getHeight());
            } finally {
                image.dispose();
            }
        } finally {
            dataStream.dispose();
        }
        final RectangleF bounds = layer.getBounds();
        final RasterImage source = new RasterImage(container.getWidth(), container.getHeight());
        try {
            final Renderer sourceRenderer = Renderer.create(source);
            try {
                // The canvas now holds everything up to and including this layer.
                renderNode(container, sourceRenderer);
                // The intermediate size is the layer bounds size divided by the container scale,
                // truncated to an int.
                final int fittedWidth = NumberUtil.toInt(MathUtil.divide(bounds.getWidth(), container.getScaleX()));
                final int fittedHeight = NumberUtil.toInt(MathUtil.divide(bounds.getHeight(), container.getScaleY()));
                // For example, bounds 200 wide with a scaleX of 2 give a fitted image 100 pixels
                // wide.
                final RasterImage fitted = new RasterImage(fittedWidth, fittedHeight);
                try {
                    final Renderer fittedRenderer = Renderer.create(fitted);
                    try {
                        fittedRenderer.setCompositeMode(3);
                        fittedRenderer.setAlpha(1.0f);
                        // The fitted renderer shifts by the negative bounds origin, then
                        // concatenates the inverse of the source renderer's current transform
                        // before drawing the canvas at zero, so only the part covered by the
                        // fitted size is kept.
                        fittedRenderer.translateBy(-bounds.getOrigin().getX(), -bounds.getOrigin().getY());
                        final AffineMatrix state = sourceRenderer.getTransformState();
                        state.invert();
                        fittedRenderer.concatenate(state);
                        fittedRenderer.drawImage(source, PointF.ZERO);
                    } finally {
                        fittedRenderer.dispose();
                    }
                    final RasterImage output = new RasterImage(TypeUtils.toInt(viewBounds.getWidth()), TypeUtils.toInt(viewBounds.getHeight()));
                    try {
                        final Renderer outputRenderer = Renderer.create(output);
                        try {
                            outputRenderer.setCompositeMode(3);
                            outputRenderer.setAlpha(1.0f);
                            // Each factor is the image size divided by the bounds size over 96: an
                            // image 200 wide with bounds 192 wide gives 200 / 2 = 100 on x. The y
                            // factor uses divideChecked instead of divide.
                            outputRenderer.scaleTransform(viewBounds.getWidth() / NumberUtil.divide(bounds.getWidth(), 96.0), viewBounds.getHeight() / NumberUtil.divideChecked(bounds.getHeight(), 96.0));
                            outputRenderer.setBrush(Color2.getWhite());
                            outputRenderer.drawImage(fitted, PointF.ZERO);
                        } finally {
                            outputRenderer.dispose();
                        }
                        final ByteStream outputStream = new ByteStream();
                        try {
                            // The output is saved with the default options, and the stream is
                            // rewound to 0 before its bytes are taken.
                            output.save(outputStream, ImageDefaults.getDefaults());
                            outputStream.seek(0L, 0);
                            // The copy takes the input's name, position, depth and flags together
                            // with the new bytes; the metadata is copied on the next line.
                            final RasterLayer copy = new RasterLayer(layer.getName(), layer.getPosition(), outputStream.toArray(), layer.getDepth(), layer.getFlags());
                            copy.setMetadata(layer.getMetadata());
                            RasterLayer result;
                            result = copy;
                            return result;
                        } finally {
                            outputStream.dispose();
                        }
                    } finally {
                        output.dispose();
                    }
                } finally {
                    fitted.dispose();
                }
            } finally {
                sourceRenderer.dispose();
            }
        } finally {
            source.dispose();
        }
    }
}
