/*
 * Rasterizes the part of a page that lies under a chosen path or image and stores the pixels as a
 * new brush or image node. processPathPaint sends solid brushes to rasterizePath and image brushes
 * to applyPatternFill, while renderImage handles image nodes. Each of these walks parent links to
 * the root Page, sets targetPath or currentImage, and calls renderNode into a page-sized bitmap.
 * While that draws, the visit overrides pass nodes on to ApsRenderer until the target is met, then
 * set skipping so that later nodes are dropped. The bitmap is then cropped and rescaled to the
 * target's bounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.apsrendering.ApsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.apsrendering.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.common.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Brushes;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.MAMisc;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2D;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.SolidBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.CanvasNode;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ImageEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;

/**
 * Renders page content up to a given path or image node and replaces translucent
 * fills with pre-rendered image brushes.
 */
public class PathRasterizingVisitor extends ApsRenderer {
    /**
     * The image that renderImage stops after. visitImage compares it by reference, so only that
     * exact instance turns skipping on.
     */
    private ImageNode currentImage;

    /**
     * The path whose figures and segments are left out of the background render, compared by
     * reference in visitPathStart. rasterizePath clears it again before it draws the path on its
     * own.
     */
    private PathNode targetPath;

    // Set once the target node has been reached; everything after it is skipped.
    private boolean skipping;

    /**
     * True between a path start and its end as passed to ApsRenderer. It lets visitPathEnd still
     * emit the end of the path whose start turned skipping on, so every start that was passed on
     * gets its matching end.
     */
    public boolean pathOpen;

    /**
     * Like every override below, this returns before calling ApsRenderer while skipping is set, so
     * nodes met after the target add nothing to the bitmap.
     */
    @Override
    public void visitBookmark(BookmarkNode bookmarkNode) {
        if (this.skipping) {
            return;
        }

        super.visitBookmark(bookmarkNode);
    }

    @Override
    public void visitCanvasEnd(CanvasNode canvas) {
        if (this.skipping) {
            return;
        }

        super.visitCanvasEnd(canvas);
    }

    @Override
    public void visitCanvasStart(CanvasNode canvas) {
        if (this.skipping) {
            return;
        }

        super.visitCanvasStart(canvas);
    }

    @Override
    public void visitFormComboBox(FormComboBox formComboBox) {
        if (this.skipping) {
            return;
        }

        super.visitFormComboBox(formComboBox);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox formFieldCheckbox) {
        if (this.skipping) {
            return;
        }

        super.visitFormFieldCheckbox(formFieldCheckbox);
    }

    @Override
    public void visitFormFieldText(FormFieldText formFieldText) {
        if (this.skipping) {
            return;
        }

        super.visitFormFieldText(formFieldText);
    }

    @Override
    public void visitGlyphs(GlyphRun glyphNode) {
        if (this.skipping) {
            return;
        }

        super.visitGlyphs(glyphNode);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItemNode) {
        if (this.skipping) {
            return;
        }

        super.visitOutlineItem(outlineItemNode);
    }

    @Override
    public void visitPageEnd(Page page) {
        if (this.skipping) {
            return;
        }

        super.visitPageEnd(page);
    }

    @Override
    public void visitPageStart(Page page) {
        if (this.skipping) {
            return;
        }

        super.visitPageStart(page);
    }

    @Override
    public void visitPathEnd(PathNode pathNode) {
        // The end of the path that triggered skipping is still emitted.
        if (this.skipping && !this.pathOpen) {
            return;
        }

        this.pathOpen = false;
        super.visitPathEnd(pathNode);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        if (this.skipping) {
            return;
        }

        super.visitPathFigureEnd(pathFigure);
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        if (this.skipping) {
            return;
        }

        super.visitPathFigureStart(pathFigure);
    }

    @Override
    public void visitPathStart(PathNode pathNode) {
        if (this.skipping) {
            return;
        }

        // The target check runs after the skipping test and before super. The target's start
        // therefore still reaches ApsRenderer and pathOpen is set, but its figures and segments
        // are then dropped, so the background holds what lies under the target and not the
        // target's outline.
        if (pathNode == this.targetPath) {
            this.skipping = true;
        }

        this.pathOpen = true;
        super.visitPathStart(pathNode);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment polyLineSegment) {
        if (this.skipping) {
            return;
        }

        super.visitPolyLineSegment(polyLineSegment);
    }

    @Override
    public void visitBezierSegment(BezierSegment bezierSegment) {
        if (this.skipping) {
            return;
        }

        super.visitBezierSegment(bezierSegment);
    }

    @Override
    public void visitImage(ImageNode imageNode) {
        if (this.skipping) {
            return;
        }

        super.visitImage(imageNode);
        // Unlike the path case, the target image is drawn before skipping is set, so the
        // background that renderImage builds includes the image itself.
        if (imageNode == this.currentImage) {
            this.skipping = true;
        }
    }

    /**
     * Returns with no change for a null path, a null brush, or a brush that hasTranslucentFill
     * rejects. Otherwise it replaces the path's brush in place.
     */
    public void processPathPaint(PathNode pathNode) {
        if (pathNode == null) {
            return;
        }

        if (pathNode.getBrush() == null) {
            return;
        }

        if (!hasTranslucentFill(pathNode.getBrush())) {
            return;
        }

        // Kind 0 goes to rasterizePath and kind 2 to applyPatternFill, matching the SolidBrush and
        // ImageBrush casts in hasTranslucentFill. Any other kind has already got false there.
        if (pathNode.getBrush().getKind() == 0) {
            rasterizePath(pathNode);
        } else if (pathNode.getBrush().getKind() == 2) {
            applyPatternFill(pathNode);
        }
    }

    /**
     * For kind 0 the result is true when alpha is below 255, so alpha 128 gives true and 255 gives
     * false. For kind 2 it is true when the brush image has a pixel format MAMisc supports and
     * converts to valid image data; the temporary RasterImage2 is disposed either way. Every other
     * kind gives false.
     */
    private static boolean hasTranslucentFill(Brush2 brush) {
        switch (brush.getKind()) {
            case 0:
                if (((SolidBrush) brush).getColor().getA() == 255) {
                    return false;
                }

                return true;
            case 2:
                RasterImage2 rasterImage = new RasterImage2(((ImageBrush) brush).getImage());
                try {
                    if (!MAMisc.isSupportedPixelFormat((rasterImage.getNativeImage()).getPixelFormat())) {
                        return false;
                    }

                    return rasterImage.toImageData(false, false).isValid();
                }
                finally {
                    if (rasterImage != null) {
                        rasterImage.dispose();
                    }
                }
            default:
                return false;
        }
    }

    /**
     * Builds a new tile that holds the page under the path with the original pattern painted over
     * it, then sets that tile as the path's brush. The format and validity checks are repeated on
     * a RasterImage2 made from the brush itself, and the method returns with no change if either
     * fails.
     */
    private void applyPatternFill(PathNode pathNode) {
        ImageBrush brush = (ImageBrush) pathNode.getBrush();
        RasterImage2 patternImage = new RasterImage2(brush);
        try {
            if (!MAMisc.isSupportedPixelFormat((patternImage.getNativeImage()).getPixelFormat())) {
                return;
            }

            if (!patternImage.toImageData(false, false).isValid()) {
                return;
            }

            // Must be set before renderNode so that visitPathStart starts skipping at this path.
            this.targetPath = pathNode;
            ApsNode rootNode = pathNode;
            // Walks up to the topmost ancestor, which is cast to Page to size the background
            // bitmap.
            while (rootNode.getParent() != null) {
                rootNode = rootNode.getParent();
            }

            Page rootPage = ValueConverter.castTo(rootNode, Page.class);

            BitmapImage2 background = new BitmapImage2(rootPage.getWidth(), rootPage.getHeight());
            try {
                GraphicsContext graphics = GraphicsContext.create(background);
                try {
                    renderNode(rootPage, graphics, background);
                    // Cleared right after the render so this visitor can draw a full tree again.
                    this.skipping = false;
                    graphics.flush();
                    graphics.setInterpolationMode(3);
                    graphics.setPageScale(1);

                    Matrix2 transformBrush = brush.getTransform();
                    Matrix2D matrix = MatrixFormatter.toMatrix2D(pathNode.getMatrix());
                    Matrix2D brushMatrix = MatrixFormatter.toMatrix2D(transformBrush);

                    // Both are inverted in place, so from here on they hold the inverse of the
                    // path transform and of the brush transform.
                    matrix.invert();
                    brushMatrix.invert();

                    // mult is 0.75, and the 4/3 factors below are its reciprocal.
                    float mult = 96.0f / 128.0f;

                    BoundsCalculator boundsCalculator = new BoundsCalculator();
                    pathNode.accept(boundsCalculator);

                    // The outline from BoundsCalculator is moved by the inverted brush matrix and
                    // then scaled by mult, so its points lie in the scaled brush space the tile is
                    // built in.
                    GraphicsPath gp = boundsCalculator.getPath();
                    gp.transform(brushMatrix);

                    Matrix2D m = new Matrix2D(mult, 0, 0, mult, 0, 0);
                    gp.transform(m);

                    ShaderPaint paint = ((ShaderPaint) BrushConverter.toPaint(pathNode.getBrush()));
                    paint.setBrushTransform(brushMatrix);
                    paint.scale(mult, mult);
                    float minx = 0, miny = 0;
                    float maxx = 0, maxy = 0;

                    // Seeds the box from the first point. With no points every bound stays 0 and
                    // the tile below has zero size.
                    if (gp.getPointCount() > 0) {
                        minx = gp.getPoints()[0].getX();
                        maxx = minx;
                        miny = gp.getPoints()[0].getY();
                        maxy = miny;
                    }

                    for (int i = 0; i < gp.getPointCount(); i++) {
                        PointF2 point = gp.getPoints()[i].copy();
                        if (minx > point.getX()) {
                            minx = point.getX();
                        }

                        if (miny > point.getY()) {
                            miny = point.getY();
                        }

                        if (maxx < point.getX()) {
                            maxx = point.getX();
                        }

                        if (maxy < point.getY()) {
                            maxy = point.getY();
                        }
                    }

                    // Multiplying by 4/3 undoes the mult scaling for the box size only, while gp
                    // keeps its scaled points. Example: a box 30 units wide after scaling becomes
                    // 40.
                    minx = minx * 4.0f / 3.0f;
                    maxx = maxx * 4.0f / 3.0f;
                    miny = miny * 4.0f / 3.0f;
                    maxy = maxy * 4.0f / 3.0f;

                    // Only the diagonal elements of the inverted matrices are used. Example: 1 × 1
                    // × 0.75 gives 0.75, which becomes 1 / 0.75 ≈ 1.333 below. A product of 2
                    // becomes 1, and 0 becomes 1 so there is no division by zero.
                    float preScaleX = MathHelper.abs(brushMatrix.getElements()[0] * matrix.getElements()[0] * mult);
                    float preScaleY = MathHelper.abs(brushMatrix.getElements()[3] * matrix.getElements()[3] * mult);

                    // Upscale small patterns so that the rendered tile keeps its detail.
                    if (preScaleX != 0) {
                        preScaleX = preScaleX < 1.0f ? 1 / preScaleX : 1f;
                    } else {
                        preScaleX = 1f;
                    }

                    if (preScaleY != 0) {
                        preScaleY = preScaleY < 1.0f ? 1 / preScaleY : 1f;
                    } else {
                        preScaleY = 1f;
                    }

                    // The tile size is the box times the pre-scale, cut down to int; the trailing
                    // × 1 leaves the height unchanged. Example: a 40 by 20 box at 1.333 gives a 53
                    // by 26 tile.
                    RasterImage2 rasterImage = new RasterImage2((int) ((maxx - minx) * preScaleX), (int) ((maxy - miny) * preScaleY * 1));
                    try {
                        GraphicsContext resultGraphics = GraphicsContext.create(rasterImage.getNativeImage());
                        try {
                            resultGraphics.setInterpolationMode(3);
                            resultGraphics.setPageScale(1);

                            // The background is drawn through a one-pixel shift to the left, the
                            // inverted brush and path matrices, mult and the pre-scale, which
                            // places the page content under the path into tile coordinates.
                            resultGraphics.translateTransform(-1, 0);

                            resultGraphics.multiplyTransform(brushMatrix);
                            resultGraphics.multiplyTransform(matrix);

                            resultGraphics.scaleTransform(mult, mult, 1);
                            resultGraphics.scaleTransform(preScaleX, preScaleY, 1);
                            resultGraphics.drawImage(background, 0, 0);
                            resultGraphics.flush();

                            // The outline and the shader get the same pre-scale as the background
                            // so the pattern lines up with it; fillPath then paints the pattern
                            // over the background.
                            gp.transform(new Matrix2D(preScaleX, 0, 0, preScaleY, 0, 0));
                            paint.scale(preScaleX, preScaleY, 1);
                            resultGraphics.fillPath(paint, gp);

                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // The tile is saved in the pattern image's pixel format and
                                // reloaded into a new ImageBrush, which keeps the old wrap mode
                                // and attributes.
                                rasterImage.saveToStream(stream, patternImage.getPixelFormat());

                                ImageBrush result = new ImageBrush(AlignmentHelper.loadImage(stream));
                                result.setWrapMode(brush.getWrapMode());

                                // Shrinks the transform by the inverse pre-scale so the larger
                                // tile covers the original area. At a pre-scale of 1.333 the
                                // factor is 0.75.
                                brush.getTransform().scale(1.0f / preScaleX, 1.0f / preScaleY, 0);
                                result.setTransform(brush.getTransform());
                                result.setAttributes(brush.getAttributes());
                                pathNode.setBrush(result);
                            }
                            finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        }
                        finally {
                            if (resultGraphics != null) {
                                resultGraphics.dispose();
                            }
                        }
                    }
                    finally {
                        if (rasterImage != null) {
                            rasterImage.dispose();
                        }
                    }
                }
                finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
            }
            finally {
                if (background != null) {
                    background.dispose();
                }
            }
        }
        finally {
            if (patternImage != null) {
                patternImage.dispose();
            }
        }
    }

    /**
     * Replaces a translucent solid fill with an image of the page as it looks with the path drawn,
     * cropped to the path's bounds.
     */
    private void rasterizePath(PathNode pathNode) {
        BoundsVisitor boundsVisitor = new BoundsVisitor();
        RectangleF2 bounds = boundsVisitor.measure(pathNode).getBounds();

        ApsNode rootNode = pathNode;
        while (rootNode.getParent() != null) {
            rootNode = rootNode.getParent();
        }

        Page rootPage = ValueConverter.castTo(rootNode, Page.class);
        BitmapImage2 background = new BitmapImage2(rootPage.getWidth(), rootPage.getHeight());
        try {
            GraphicsContext graphics = GraphicsContext.create(background);
            try {
                // Fills the whole bitmap with Brushes.getFillBrush() first, so areas that no node
                // covers still get a fill.
                graphics.fillRectangle(Brushes.getFillBrush(), new Rectangle2(Point2.empty.copy(), background.getSizeF().toSize()));
                // Render everything below the path, then the path itself on top.
                this.targetPath = pathNode;
                renderNode(rootPage, graphics, background);

                // targetPath is cleared as well as skipping. Otherwise visitPathStart would match
                // pathNode again and drop its figures during the second render.
                this.skipping = false;
                this.targetPath = null;
                renderNode(pathNode, graphics, background);

                Matrix2D transform = new Matrix2D();
                // Scales the bounds size by 96/72, about 1.333, so a 30 by 15 box becomes 40 by 20
                // pixels.
                transform.scale(96.0f / 72.0f, 96.0f / 72.0f);

                PointF2[] pt = new PointF2[]
                {
                        bounds.getSize().toPointF()
                };

                transform.transformPoints(pt);

                // Sizes are rounded up, and eps3 and eps4 record the relative overshoot as zero or
                // a negative fraction. Example: 40.5 gives width 41 and eps3 = -0.5 / 40.5 ≈
                // -0.0123. A zero-size bound makes this 0/0, which is NaN in float arithmetic.
                int width = (int) MathHelper.ceiling(pt[0].getX());
                int height = (int) MathHelper.ceiling(pt[0].getY());
                float eps3 = (pt[0].getX() - width) / pt[0].getX();
                float eps4 = (pt[0].getY() - height) / pt[0].getY();

                BitmapImage2 resultBackground = new BitmapImage2(width, height);
                try {
                    GraphicsContext resultGraphics = GraphicsContext.create(resultBackground);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            Matrix2D graphicsTransform = resultGraphics.getTransform();
                            // The bounds origin is scaled the same way and the drawing is shifted
                            // by its negative, so the crop's top-left pixel is the top-left corner
                            // of the path's bounds.
                            pt[0] = bounds.getLocation();
                            transform.transformPoints(pt);

                            graphicsTransform.translate(-pt[0].getX(), -pt[0].getY());
                            resultGraphics.setTransform(graphicsTransform);
                            resultGraphics.drawImage(background, 0, 0);

                            // The crop is encoded into the stream, and those bytes become the
                            // image of the new brush.
                            ImageEncoder.saveWithFormat(resultBackground, stream, 100);

                            ImageBrush result = new ImageBrush((stream.toArray()));
                            // The brush is placed at the bounds origin in points and scaled by
                            // 0.75, the reciprocal of 96/72, times (1 + eps), so the rounded-up
                            // pixel size maps back to the exact bounds: 41 × 0.75 × (1 − 0.0123) ≈
                            // 30.375, which is 40.5 × 0.75.
                            result.getTransform().translate(bounds.getX(), bounds.getY());

                            Matrix2D matrix = new Matrix2D();
                            matrix.scale(0.75f + 0.75f * eps3, 0.75f + 0.75f * eps4);
                            result.getTransform().multiply(MatrixFormatter.toDrawingMatrix(matrix));
                            pathNode.setBrush(result);
                        }
                        finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    }
                    finally {
                        if (resultGraphics != null) {
                            resultGraphics.dispose();
                        }
                    }
                }
                finally {
                    if (resultBackground != null) {
                        resultBackground.dispose();
                    }
                }
            }
            finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        }
        finally {
            if (background != null) {
                background.dispose();
            }
        }
    }

    /**
     * Returns a new ImageNode whose bitmap holds the page drawn up to and including imageNode. The
     * page is cut out at the node's frame and resampled to the image's original pixel size.
     * imageNode itself is only recorded as currentImage and is not modified.
     */
    public ImageNode renderImage(ImageNode imageNode) {
        this.currentImage = imageNode;

        ApsNode rootNode = imageNode;
        while (rootNode.getParent() != null) {
            rootNode = rootNode.getParent();
        }

        Page rootPage = ValueConverter.castTo(rootNode, Page.class);
        // oldBounds takes the width and height of the source image, and newBounds is the frame
        // rectangle the node is placed in.
        RectangleF2 oldBounds = new RectangleF2(0, 0, imageNode.getImage().getWidth(), imageNode.getImage().getHeight());
        RectangleF2 newBounds = imageNode.getFrame().getRectangle();

        BitmapImage2 background = new BitmapImage2(rootPage.getWidth(), rootPage.getHeight());
        try {
            GraphicsContext graphics = GraphicsContext.create(background);
            try {
                renderNode(rootPage, graphics, background);

                // The frame size is converted from points to whole pixels to size the cut-out
                // bitmap.
                int pixelWidth = UnitConverter.pointsToPixelsRounded(newBounds.getWidth());
                int pixelHeight = UnitConverter.pointsToPixelsRounded(newBounds.getHeight());

                BitmapImage2 imageBackground = new BitmapImage2(pixelWidth, pixelHeight);
                try {
                    GraphicsContext imageGraphics = GraphicsContext.create(imageBackground);
                    try {
                        imageGraphics.setInterpolationMode(3);
                        imageGraphics.setPageScale(1);
                        // Shifting by the negative frame origin and then applying the inverted
                        // page transform puts the frame's top-left corner at the cut-out's origin.
                        imageGraphics.translateTransform((-newBounds.getLocation().getX()), (-newBounds.getLocation().getY()));

                        Matrix2D matrix = graphics.getTransform();
                        matrix.invert();

                        imageGraphics.multiplyTransform(matrix);
                        imageGraphics.drawImage(background, PointF2.Zero.copy());
                    }
                    finally {
                        if (imageGraphics != null) {
                            imageGraphics.dispose();
                        }
                    }

                    // The result bitmap has the source image's dimensions, so the returned node
                    // keeps the original pixel size. It is not disposed here because the new
                    // ImageNode holds it.
                    BitmapImage2 dstBitmap = new BitmapImage2
                            (
                                    ValueConverter.toIntClamped(Float.valueOf(oldBounds.getWidth()), 13),
                                    ValueConverter.toIntClamped(Float.valueOf(oldBounds.getHeight()), 13)
                            );
                    GraphicsContext dstGraphics = GraphicsContext.create(dstBitmap);
                    try {
                        dstGraphics.setInterpolationMode(3);
                        dstGraphics.setPageScale(1);
                        // The scale is source size over frame pixel size, with the width ceiled
                        // and the height rounded. Example: a 200-pixel-wide image in a frame 100
                        // pixels wide gives 2, which stretches the cut-out back to 200.
                        dstGraphics.scaleTransform
                                (
                                        oldBounds.getWidth() / UnitConverter.pointsToPixelsCeiled(newBounds.getWidth(), 96.0),
                                        oldBounds.getHeight() / UnitConverter.pointsToPixelsRoundedAtDpi(newBounds.getHeight(), 96.0)
                                );

                        // Cleared to transparent before drawing, so any area the scaled cut-out
                        // does not reach stays transparent.
                        dstGraphics.clear(Color2.getTransparentColor().copy());
                        dstGraphics.drawImage(imageBackground, PointF2.Zero.copy());
                    }
                    finally {
                        if (dstGraphics != null) {
                            dstGraphics.dispose();
                        }
                    }

                    // Source, rounded position, encoding, render hint and decoration are carried
                    // over from imageNode, so only the pixels differ.
                    ImageNode resultNode = new ImageNode(imageNode.getSource().copy(), imageNode.getPosition().toRoundedPoint(), dstBitmap, imageNode.getEncoding(), imageNode.getRenderHint());

                    resultNode.setDecoration(imageNode.getDecoration());
                    return resultNode;
                }
                finally {
                    if (imageBackground != null) {
                        imageBackground.dispose();
                    }
                }
            }
            finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        }
        finally {
            if (background != null) {
                background.dispose();
            }
        }
    }
}
