/*
 * Builds replacement fills so that a translucent path or an alpha raster image carries the page
 * content lying under it. Each public entry point first renders the whole page onto a page-sized
 * bitmap through this same renderer. The overridden visit methods stop drawing once the suppressed
 * flag is set. That happens when the target path reaches visitEffect, or right after the target
 * image is drawn in visitCurve. The captured background is then cropped, rescaled and encoded:
 * renderItem installs it as a new bitmap brush on the path, and renderRecord returns it as a new
 * image. The fields pendingItem, rootNode, suppressed and skipNext are shared between a render
 * call and the visit callbacks, so renders on one instance must run one at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.RenderTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IndexedLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PenElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Path;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageSaver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.ImageWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Renderer that stops drawing once a given path or raster image has been
 * visited, so that the content lying beneath that element can be captured.
 */
class SuppressingRenderVisitor extends GraphicsRenderer {

    /**
     * Image whose drawing in visitCurve ends the page render. It is set by renderRecord and
     * compared by reference, not by equality.
     */
    private RasterImage2 rootNode;
    /**
     * Path at which visitEffect turns suppression on. renderSimple and renderTransformed set it
     * just before a page render and clear it right after, so later renders draw everything.
     */
    private GraphicsPath pendingItem;
    /**
     * While true, every overridden visit and end-visit callback returns without reaching the base
     * renderer. The one exception is an endVisitEffect allowed through by skipNext.
     */
    private boolean suppressed;
    /**
     * Set by each visitEffect that is not skipped and cleared by the next endVisitEffect that
     * runs.
     */
    boolean skipNext;

    @Override
    public void visitPolygon(NamedPoint element) {
        // Each visit override below repeats this guard, so no element after the target reaches the
        // base renderer.
        if (suppressed) return;
        super.visitPolygon(element);
    }

    @Override
    public void endVisitClipping(CanvasElement element) {
        if (suppressed) return;
        super.endVisitClipping(element);
    }

    @Override
    public void visitClipping(CanvasElement element) {
        if (suppressed) return;
        super.visitClipping(element);
    }

    @Override
    public void visitTextBlock(TextBlock element) {
        if (suppressed) return;
        super.visitTextBlock(element);
    }

    @Override
    public void visitEllipse(PenElement element) {
        if (suppressed) return;
        super.visitEllipse(element);
    }

    @Override
    public void visitArc(TextBox element) {
        if (suppressed) return;
        super.visitArc(element);
    }

    @Override
    public void visitTextShape(TextShape element) {
        if (suppressed) return;
        super.visitTextShape(element);
    }

    @Override
    public void visitLine(IndexedLabel element) {
        if (suppressed) return;
        super.visitLine(element);
    }

    @Override
    public void endVisitConnector(ApsPage element) {
        if (suppressed) return;
        super.endVisitConnector(element);
    }

    @Override
    public void visitConnector(ApsPage element) {
        if (suppressed) return;
        super.visitConnector(element);
    }

    @Override
    public void endVisitEffect(GraphicsPath element) {
        // An end call still runs under suppression if skipNext was left set by the latest
        // unskipped visitEffect, such as the one for the target path. That keeps the begin and end
        // pair balanced in the base renderer. skipNext is then cleared, so a later end call under
        // suppression is skipped.
        if (suppressed && !skipNext) return;
        skipNext = false;
        super.endVisitEffect(element);
    }

    @Override
    public void endVisitPicture(PathFigure element) {
        if (suppressed) return;
        super.endVisitPicture(element);
    }

    @Override
    public void visitPicture(PathFigure element) {
        if (suppressed) return;
        super.visitPicture(element);
    }

    @Override
    public void visitEffect(GraphicsPath element) {
        if (suppressed) return;
        // The target path itself still reaches super.visitEffect. Suppression is switched on
        // before that call, so only the callbacks that follow it are skipped.
        if (element == pendingItem) suppressed = true;
        skipNext = true;
        super.visitEffect(element);
    }

    @Override
    public void visitHatch(PolyLineSegment element) {
        if (suppressed) return;
        super.visitHatch(element);
    }

    @Override
    public void visitFrame(BezierSegment element) {
        if (suppressed) return;
        super.visitFrame(element);
    }

    @Override
    public void visitCurve(RasterImage2 image) {
        if (suppressed) return;
        super.visitCurve(image);
        // Unlike paths, the target image is drawn first and only then is suppression switched on,
        // so the captured page includes the image itself.
        if (image == rootNode) suppressed = true;
    }

    /**
     * Replaces the item's brush with a bitmap brush built from the page under the item combined
     * with its fill. Nothing happens for a null item or brush, for a brush isRenderable rejects,
     * or for a brush type other than 0 or 2.
     */
    public void renderItem(GraphicsPath item) {
        if (item == null) return;

        Brush brush = item.getBrush();
        if (brush == null) return;
        if (!isRenderable(brush)) return;

        if (brush.getBrushType() == 0) {
            renderSimple(item);
        } else if (brush.getBrushType() == 2) {
            renderTransformed(item);
        }
    }

    /**
     * Accepts a solid brush only when its alpha is below 255, meaning not fully opaque. Accepts a
     * bitmap brush only when its bitmap has an alpha pixel format and converts to valid image
     * data. Every other brush type is rejected.
     */
    private static boolean isRenderable(Brush brush) {
        boolean result;
        switch (brush.getBrushType()) {
            case 0: // SolidBrush
                result = ((SolidBrush) brush).getColor().getAlpha() != 255;
                break;
            case 2: { // BitmapBrush
                ImageWrapper src = new ImageWrapper(((BitmapBrush) brush).getBitmap());
                try {
                    // Returning inside the try still runs the finally block, so the wrapper is
                    // disposed on every path.
                    if (!ImageBase.isAlphaPixelFormat(src.getNativeImage().getPixelFormat())) return false;
                    result = src.toImageData(false, false).isValid();
                } finally {
                    src.dispose();
                }
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Rebuilds a bitmap brush's tile so that it holds the page under the item with the original
     * brush drawn over it, in the brush's untransformed space.
     */
    private void renderTransformed(GraphicsPath item) {
        BitmapBrush bmpBrush = (BitmapBrush) item.getBrush();
        ImageWrapper bmp = new ImageWrapper(bmpBrush);
        try {
            // These are the same checks as in isRenderable, here run on a wrapper built from the
            // brush instead of from its bitmap.
            if (!ImageBase.isAlphaPixelFormat(bmp.getNativeImage().getPixelFormat())) return;
            if (!bmp.toImageData(false, false).isValid()) return;

            // Set before rendering the page so visitEffect stops drawing when it reaches this
            // item; suppressed and pendingItem are reset once the page has been rendered.
            pendingItem = item;

            // Find root ApsPage
            DrawingElement root = item;
            while (root.getParent() != null) root = root.getParent();
            // The tree root must be an ApsPage, since page is dereferenced straight away.
            ApsPage page = ValueConverter.tryCast(root, ApsPage.class);

            // The page-sized background receives the page drawn only up to the item.
            Bitmap background = new Bitmap(page.getRoundedX(), page.getRoundedY());
            try {
                GraphicsCanvas backgroundCanvas = GraphicsCanvas.wrapBitmap(background);
                try {
                    renderNode(page, backgroundCanvas);
                    this.suppressed = false;
                    this.pendingItem = null;

                    backgroundCanvas.saveState();
                    backgroundCanvas.setIntStateD(3);
                    backgroundCanvas.setFloatStateA(1f);

                    RenderTransform ctm = bmpBrush.getTransform();
                    Matrix2 matrix1 = MatrixConverter.toMatrixData(item.getTransform());
                    Matrix2 matrix2 = MatrixConverter.toMatrixData(ctm);

                    // Both matrices are inverted, so they map back out of the item's transform and
                    // the brush's transform.
                    matrix1.invert();
                    matrix2.invert();

                    // This 0.75 is cancelled by the 4/3 factor applied to the bounds below.
                    float dpiFactor = 0.75f;

                    // Outline of the item in the brush's untransformed space
                    PathRenderer pathRenderer = new PathRenderer();
                    item.renderTo(pathRenderer);
                    Path p = pathRenderer.getCanvas();

                    // The outline goes through the inverted brush transform and is then shrunk by
                    // 0.75.
                    Matrix2 matrix4 = new Matrix2(dpiFactor, 0f, 0f, dpiFactor, 0f, 0f);
                    p.transform(matrix2);
                    p.transform(matrix4);

                    // The texture brush gets the same inverted brush transform and 0.75 factor as
                    // the outline, so the two line up.
                    TextureBrush textureBrush = (TextureBrush) BrushFactory.createBrush(item.getBrush());
                    textureBrush.multiplyTransform(matrix2);
                    textureBrush.translate4(dpiFactor, dpiFactor);

                    // Find bounding rectangle of the path
                    float minX = 0f, minY = 0f, maxX = 0f, maxY = 0f;
                    // With no points, all bounds stay 0 and the fill image is 0 by 0. The loop
                    // rechecks point 0, which changes nothing.
                    FloatPoint[] pathPoints = p.getPoints();
                    int count = p.getPointCount();
                    if (count > 0) {
                        minX = maxX = pathPoints[0].getX();
                        minY = maxY = pathPoints[0].getY();
                    }
                    for (int i = 0; i < count; ++i) {
                        FloatPoint pt = pathPoints[i];
                        if (minX > pt.getX()) minX = pt.getX();
                        if (minY > pt.getY()) minY = pt.getY();
                        if (maxX < pt.getX()) maxX = pt.getX();
                        if (maxY < pt.getY()) maxY = pt.getY();
                    }
                    // Multiplying by 4/3 cancels the earlier 0.75. For example, a coordinate of 75
                    // returns to 100, so the bounds are in inverted brush space.
                    minX = minX * 4f / 3f;
                    maxX = maxX * 4f / 3f;
                    minY = minY * 4f / 3f;
                    maxY = maxY * 4f / 3f;

                    // Upscale when the brush is shrunk below its natural size
                    float dx = MathUtils.abs(matrix2.getElements()[0] * matrix1.getElements()[0] * dpiFactor);
                    float dy = MathUtils.abs(matrix2.getElements()[3] * matrix1.getElements()[3] * dpiFactor);
                    float sx = dx != 0f ? (dx < 1f ? 1f / dx : 1f) : 1f;
                    float sy = dy != 0f ? (dy < 1f ? 1f / dy : 1f) : 1f;

                    // The fill size is the bounds span times the upscale. For example, bounds from
                    // 10 to 110 with sx 2 give a width of 200.
                    int newWidth = ValueConverter.floatToInt((maxX - minX) * sx);
                    int newHeight = ValueConverter.floatToInt((maxY - minY) * sy * 1f);
                    ImageWrapper scaledFill = new ImageWrapper(newWidth, newHeight);
                    try {
                        GraphicsCanvas smallCanvas = GraphicsCanvas.wrapBitmap(scaledFill.getNativeImage());
                        try {
                            smallCanvas.setIntStateD(3);
                            smallCanvas.setFloatStateA(1f);

                            // The negated minimum corner, both inverted matrices, the 0.75 factor
                            // and the upscale are handed to the canvas in this order, before the
                            // page bitmap is drawn into it.
                            smallCanvas.setFloatPairAlt(-minX, -minY);
                            smallCanvas.setTransformMatrix(matrix2);
                            smallCanvas.setTransformMatrix(matrix1);
                            smallCanvas.setFloatPairMode(dpiFactor, dpiFactor, 1);
                            smallCanvas.setFloatPairMode(sx, sy, 1);

                            smallCanvas.drawBitmap(background, 0, 0);

                            // Scale the path to render the brush into the small image
                            smallCanvas.saveState();
                            // The path and the texture brush get the same upscale as the canvas,
                            // so the brush covers the enlarged background.
                            p.transform(new Matrix2(sx, 0f, 0f, sy, 0f, 0f));
                            textureBrush.translate4WithMode(sx, sy, 1);
                            smallCanvas.drawBrushOnPath(textureBrush, p);

                            MemoryStream2 ms = new MemoryStream2();
                            try {
                                // The tile keeps the source bitmap's pixel format. The stream is
                                // moved back to position 0 so the decoder reads from the start of
                                // what was just written.
                                scaledFill.saveToStream(ms, bmp.getPixelFormat());
                                ms.seek(0L, 0);
                                BitmapBrush brush = new BitmapBrush(DataDecoder.decode(ms));
                                brush.setWrapMode(bmpBrush.getWrapMode());

                                // Scaling by 1/sx and 1/sy shrinks the enlarged tile back to the
                                // brush's size; sx 2 gives 0.5. This changes the original brush's
                                // transform object, which the new brush then receives.
                                bmpBrush.getTransform().scale(1f / sx, 1f / sy, 0);
                                brush.setTransform(bmpBrush.getTransform());
                                brush.setColorMatrix(bmpBrush.getColorMatrix());

                                // From here on the item draws with the captured tile in place of
                                // its own brush.
                                item.setBrush(brush);
                            } finally {
                                ms.dispose();
                            }
                        } finally {
                            smallCanvas.dispose();
                        }
                    } finally {
                        scaledFill.dispose();
                    }
                } finally {
                    backgroundCanvas.dispose();
                }
            } finally {
                background.dispose();
            }
        } finally {
            bmp.dispose();
        }
    }

    /**
     * Turns a translucent solid fill into a bitmap brush. The brush holds the page under the item
     * with the item drawn on top, cropped to the item's measured bounds.
     */
    private void renderSimple(GraphicsPath item) {
        GeometryVisitor geometryVisitor = new GeometryVisitor();
        // The measured bounds are in the same units as the item's location, before the 4/3 scale
        // applied below.
        RectangleF2 rect = geometryVisitor.measure((DrawingElement) item);

        DrawingElement root = item;
        while (root.getParent() != null) root = root.getParent();
        ApsPage page = ValueConverter.tryCast(root, ApsPage.class);

        Bitmap background = new Bitmap(page.getRoundedX(), page.getRoundedY());
        try {
            GraphicsCanvas backgroundCanvas = GraphicsCanvas.wrapBitmap(background);
            try {
                // The whole background is filled first, from the origin to its full size, before
                // any page content is drawn.
                backgroundCanvas.fillRectangle(SystemFontCache.getCachedFont138(),
                        new Rectangle2(IntPoint2.ZERO, background.getSizeF()));

                // The page is drawn only up to the item. The flags are then reset so that the item
                // alone can be drawn over it.
                this.pendingItem = item;
                renderNode(page, backgroundCanvas);
                this.suppressed = false;
                this.pendingItem = null;
                renderNode(item, backgroundCanvas);

                Matrix2 scaleMatrix = new Matrix2();
                // A factor of 4/3 scales the measured size into bitmap pixels, and 0.75 reverses
                // it later.
                scaleMatrix.scale(1.3333334f, 1.3333334f);
                FloatPoint[] points = {rect.getSize().toPoint()};
                scaleMatrix.transformPoints(points);

                // Rounding to whole pixels leaves a relative error that is later used to stretch
                // the brush back. For example, a width of 10.2 scales to 13.6 and rounds to 14, so
                // roundErrX is (13.6 − 14) / 13.6, about −0.029. A zero-size rect makes this float
                // division give NaN instead of throwing.
                int fillWidth = ValueConverter.doubleToInt(MathUtils.round((double) points[0].getX()));
                int fillHeight = ValueConverter.doubleToInt(MathUtils.round((double) points[0].getY()));
                float roundErrX = (points[0].getX() - fillWidth) / points[0].getX();
                float roundErrY = (points[0].getY() - fillHeight) / points[0].getY();

                Bitmap scaledFill = new Bitmap(fillWidth, fillHeight);
                try {
                    GraphicsCanvas smallCanvas = GraphicsCanvas.wrapBitmap(scaledFill);
                    try {
                        MemoryStream2 ms = new MemoryStream2();
                        try {
                            // The scaled location is subtracted in the canvas transform, so
                            // drawing the full background crops it to the item's region.
                            Matrix2 smallMatrix = smallCanvas.getTransformMatrix();
                            FloatPoint[] locPts = {rect.getLocation()};
                            scaleMatrix.transformPoints(locPts);
                            smallMatrix.translate(-locPts[0].getX(), -locPts[0].getY());

                            smallCanvas.setTransformMatrixState(smallMatrix);
                            smallCanvas.drawBitmap(background, 0, 0);
                            ImageSaver.save(scaledFill, ms, 100);

                            BitmapBrush brush = new BitmapBrush(ms.toArray());
                            // The brush image is placed at the item's unscaled location.
                            brush.getTransform().translate(rect.getX(), rect.getY());

                            // Correct for rounding error
                            Matrix2 scaleUp = new Matrix2();
                            // The scale is 0.75 × (1 + error), which maps the rounded pixels back
                            // to the exact size. With the numbers above, 0.75 × 0.971 ≈ 0.728, and
                            // 14 × 0.728 ≈ 10.2.
                            scaleUp.scale(
                                    (3f / 4f) + (3f / 4f) * roundErrX,
                                    (3f / 4f) + (3f / 4f) * roundErrY);
                            brush.getTransform().multiply(MatrixConverter.toMatrix(scaleUp));

                            item.setBrush(brush);
                        } finally {
                            ms.dispose();
                        }
                    } finally {
                        smallCanvas.dispose();
                    }
                } finally {
                    scaledFill.dispose();
                }
            } finally {
                backgroundCanvas.dispose();
            }
        } finally {
            background.dispose();
        }
    }

    /**
     * Builds a copy of the image whose pixels are the page rendered up to and
     * including the image, cropped to the image's bounds.
     */
    public RasterImage2 renderRecord(RasterImage2 image) {
        // Setting rootNode makes visitCurve stop drawing right after this image, so the page
        // render below captures everything up to and including it.
        this.rootNode = image;
        DrawingElement root = image;
        while (root.getParent() != null) root = root.getParent();
        ApsPage page = ValueConverter.tryCast(root, ApsPage.class);

        // Get untransformed size
        RectangleF2 untransformedBounds;
        // The natural pixel size comes from decoding the image's own data, independent of where
        // the image sits on the page.
        MemoryStream2 ms0 = new MemoryStream2(image.getPixelData());
        try {
            ImageBase tmpImg = ImageBase.load(ms0);
            try {
                untransformedBounds = new RectangleF2(0f, 0f,
                        tmpImg.getSizeF().getWidth(), tmpImg.getSizeF().getHeight());
            } finally {
                tmpImg.dispose();
            }
        } finally {
            ms0.dispose();
        }

        // These are the image's placed bounds on the page, used as the crop offset and in the size
        // ratios below.
        RectangleF2 transformedBounds = image.createState();

        Bitmap background = new Bitmap(page.getRoundedX(), page.getRoundedY());
        try {
            GraphicsCanvas backgroundCanvas = GraphicsCanvas.wrapBitmap(background);
            try {
                // Renders the page until visitCurve has drawn this image.
                renderNode(page, backgroundCanvas);

                // The crop size in pixels is derived from the image transform's width and height
                // relative to the page's X and Y.
                int width = UnitConverter.pointsToRoundedPixels(
                        MathUtils.ratio(image.getTransform().getWidth(), page.getX()));
                int height = UnitConverter.pointsToRoundedPixels(
                        MathUtils.ratio(image.getTransform().getHeight(), page.getY()));

                Bitmap transformedBitmap = new Bitmap(width, height);
                try {
                    GraphicsCanvas transformedCanvas = GraphicsCanvas.wrapBitmap(transformedBitmap);
                    try {
                        transformedCanvas.setIntStateD(3);
                        transformedCanvas.setFloatStateA(1f);
                        // The negated placed location and the inverse of the background canvas
                        // transform are handed to the crop canvas before the page bitmap is drawn.
                        transformedCanvas.setFloatPairAlt(
                                -transformedBounds.getLocation().getX(),
                                -transformedBounds.getLocation().getY()
                        );

                        Matrix2 matrix = backgroundCanvas.getTransformMatrix();
                        matrix.invert();
                        transformedCanvas.setTransformMatrix(matrix);

                        transformedCanvas.drawBitmap(background, FloatPoint.ZERO);
                    } finally {
                        transformedCanvas.dispose();
                    }

                    // The output has the decoded natural size, so the new pixels match the
                    // dimensions of the image's own data.
                    Bitmap resizedBitmap = new Bitmap(
                            ValueConverter.floatToInt(untransformedBounds.getWidth()),
                            ValueConverter.floatToInt(untransformedBounds.getHeight()));
                    try {
                        GraphicsCanvas resizedCanvas = GraphicsCanvas.wrapBitmap(resizedBitmap);
                        try {
                            resizedCanvas.setIntStateD(3);
                            resizedCanvas.setFloatStateA(1f);
                            // The values passed are the natural size divided by the placed size
                            // converted to pixels at 96 DPI, one value per axis.
                            resizedCanvas.translateBy(
                                    untransformedBounds.getWidth() / UnitConverter.pointsToEvenPixels(
                                            transformedBounds.getWidth(), 96.0),
                                    untransformedBounds.getHeight()
                                            / UnitConverter.pointsToRoundedPixelsAtDpi(
                                            transformedBounds.getHeight(), 96.0)
                            );
                            resizedCanvas.setClipRegion(Color2.transparent());
                            resizedCanvas.drawBitmap(transformedBitmap, FloatPoint.ZERO);
                        } finally {
                            resizedCanvas.dispose();
                        }

                        MemoryStream2 ms = new MemoryStream2();
                        try {
                            // The result is encoded as PNG and the stream rewound before its bytes
                            // are taken.
                            resizedBitmap.save(ms, ImageFormat2.getPng());
                            ms.seek(0L, 0);

                            // The new image keeps the original's colour model, transform, colour
                            // profile, clip region and mask, and replaces only the pixel data. The
                            // enclosing finally blocks still dispose every bitmap, canvas and
                            // stream after the return.
                            RasterImage2 patchedImage = new RasterImage2(
                                    image.getColorModel(),
                                    image.getTransform(),
                                    ms.toArray(),
                                    image.getColorProfile(),
                                    image.getClipRegion()
                            );
                            patchedImage.setMask(image.getMask());
                            return patchedImage;
                        } finally {
                            ms.dispose();
                        }
                    } finally {
                        resizedBitmap.dispose();
                    }
                } finally {
                    transformedBitmap.dispose();
                }
            } finally {
                backgroundCanvas.dispose();
            }
        } finally {
            background.dispose();
        }
    }
}
