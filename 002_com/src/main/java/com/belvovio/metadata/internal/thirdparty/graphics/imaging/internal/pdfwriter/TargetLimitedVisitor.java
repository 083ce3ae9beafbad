/*
 * Flattens a path's or bitmap's see-through fill against whatever was drawn beneath it on the
 * page, so the result can be written without transparency. TargetLimitedVisitor follows the usual
 * NodeVisitor walk but sets the stopped flag once it reaches a target path or bitmap; after that
 * every visit and endVisit returns early, so the inherited render draws only what lies below the
 * target. applyBrushEffect rebakes a semi-transparent solid brush or a transparent texture brush
 * into a new TextureBrush on the path. rasterize crops the same kind of backdrop into a new
 * BitmapNode that replaces an image node.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pdfwriter;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.Brush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.BrushTransform;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.TextureBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.common.NumberHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.common.StreamHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BrushHandle;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Brushes;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.SizeF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.encoding.ImageEncoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.paths.AnchoredElement;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BoundsCalculator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.nodes.ClipNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.nodes.FigureNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.nodes.GroupNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathLabel;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.nodes.ShapeNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.BrushConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.RasterImage;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.TransformConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.visitors.NodeVisitor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.visitors.PathBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.ByteStream;

/**
 * Visitor that stops at the target node.
 */
class TargetLimitedVisitor extends NodeVisitor {
    /**
     * Bitmap at which the walk ends; set by rasterize and compared by reference in
     * visit(BitmapNode).
     */
    private BitmapNode targetBitmap;
    /**
     * Path at which the walk ends; compared by reference in visit(GraphicsPath). renderPathBrush
     * clears it to null so that a second render is not cut short by this check.
     */
    private GraphicsPath targetPath;
    /**
     * Once true, every visit/endVisit override returns without calling super. The flag is only
     * reset inside renderPathBrush, so a reused instance stays stopped after rasterize or
     * renderTiledBrush.
     */
    private boolean stopped;
    /**
     * True between visit and endVisit of the last path entered; it lets the target path's endVisit
     * still run after stopped was set inside that path.
     */
    boolean insidePath;

    @Override
    public void visit(AnchoredElement anchoredElement) {
        if (stopped) {
            return;
        }
        super.visit(anchoredElement);
    }

    @Override
    public void endVisit(Drawing drawing) {
        if (stopped) {
            return;
        }
        super.endVisit(drawing);
    }

    @Override
    public void visit(Drawing drawing) {
        if (stopped) {
            return;
        }
        super.visit(drawing);
    }

    @Override
    public void visit(ShapeNode shapeNode) {
        if (stopped) {
            return;
        }
        super.visit(shapeNode);
    }

    @Override
    public void visit(ClipNode clipNode) {
        if (stopped) {
            return;
        }
        super.visit(clipNode);
    }

    @Override
    public void visit(GroupNode groupNode) {
        if (stopped) {
            return;
        }
        super.visit(groupNode);
    }

    @Override
    public void visit(TextNode textNode) {
        if (stopped) {
            return;
        }
        super.visit(textNode);
    }

    @Override
    public void visit(PathLabel pathLabel) {
        if (stopped) {
            return;
        }
        super.visit(pathLabel);
    }

    @Override
    public void endVisit(PageNode pageNode) {
        if (stopped) {
            return;
        }
        super.endVisit(pageNode);
    }

    @Override
    public void visit(PageNode pageNode) {
        if (stopped) {
            return;
        }
        super.visit(pageNode);
    }

    @Override
    public void endVisit(GraphicsPath graphicsPath) {
        // A stopped walk still closes the path it is inside, so the target path gets its endVisit.
        // Clearing insidePath below then makes every later endVisit return early.
        if (stopped && !insidePath) {
            return;
        }

        insidePath = false;
        super.endVisit(graphicsPath);
    }

    @Override
    public void endVisit(FigureNode figureNode) {
        if (stopped) {
            return;
        }
        super.endVisit(figureNode);
    }

    @Override
    public void visit(FigureNode figureNode) {
        if (stopped) {
            return;
        }
        super.visit(figureNode);
    }

    @Override
    public void visit(GraphicsPath graphicsPath) {
        if (stopped) {
            return;
        }

        // Reference equality: only the exact target instance stops the walk, and a null targetPath
        // matches no real path. stopped is set before super.visit, so the target's line and cubic
        // segments are skipped.
        if (graphicsPath == targetPath) {
            stopped = true;
        }

        insidePath = true;
        super.visit(graphicsPath);
    }

    @Override
    public void visit(LineSegment lineSegment) {
        if (stopped) {
            return;
        }
        super.visit(lineSegment);
    }

    @Override
    public void visit(CubicSegment cubicSegment) {
        if (stopped) {
            return;
        }
        super.visit(cubicSegment);
    }

    /**
     * Unlike paths, the target bitmap is itself drawn before the walk stops, so the backdrop used
     * by rasterize includes it.
     */
    @Override
    public void visit(BitmapNode bitmapNode) {
        if (stopped) {
            return;
        }

        super.visit(bitmapNode);
        if (bitmapNode == targetBitmap) {
            stopped = true;
        }
    }

    /**
     * Does nothing for a null path, a null brush or a brush isRenderableBrush rejects. Otherwise a
     * type 0 brush goes to renderPathBrush and a type 2 brush to renderTiledBrush, and either one
     * replaces the path's brush.
     */
    public void applyBrushEffect(GraphicsPath targetPath) {
        if (targetPath == null) {
            return;
        }

        Brush brush = targetPath.getBrush();
        if (brush == null) {
            return;
        }

        if (!isRenderableBrush(brush)) {
            return;
        }

        if (brush.getBrushType() == 0) {
            renderPathBrush(targetPath);
        } else if (brush.getBrushType() == 2) {
            renderTiledBrush(targetPath);
        }
    }

    /**
     * Type 0 is treated as a SolidBrush and needs work only when its alpha is below fully opaque
     * 255. Type 2 is a TextureBrush, checked through a temporary RasterImage that is disposed in
     * every case. Every other type returns false.
     */
    private static boolean isRenderableBrush(Brush brush) {
        switch (brush.getBrushType()) {
            case 0:
                return ((SolidBrush) brush).getColor().getAlpha() != 255;
            case 2:
                TextureBrush bitmapBrush = (TextureBrush) brush;
                RasterImage rasterImageOld = new RasterImage(bitmapBrush.getImage());
                try {
                    // Pixels are read only when the pixel format carries the float flag; otherwise
                    // the answer is false without decoding.
                    return BaseImage.hasFloatFlag(rasterImageOld.getNativeBitmap().getPixelFormat())
                            ? rasterImageOld.readPixels(false, false).hasTransparency()
                            : false;
                } finally {
                    rasterImageOld.dispose();
                }
            default:
                return false;
        }
    }

    /**
     * Draws the page up to the target path, then paints that backdrop plus the path's own tiled
     * fill into a new bitmap sized to the path. That bitmap becomes the path's new TextureBrush.
     * The format and transparency checks repeat those of isRenderableBrush on a RasterImage built
     * from the brush itself.
     */
    private void renderTiledBrush(GraphicsPath targetPath) {
        TextureBrush bitmapBrush = (TextureBrush) targetPath.getBrush();
        RasterImage rasterImage = new RasterImage(bitmapBrush);
        try {
            if (!BaseImage.hasFloatFlag(rasterImage.getNativeBitmap().getPixelFormat())) {
                return;
            }

            if (!rasterImage.readPixels(false, false).hasTransparency()) {
                return;
            }

            float scaleFactor = 0.75f;
            // Limits the following render to everything drawn before this path.
            this.targetPath = targetPath;
            // Climbs parent links to the root, which must be a PageNode because the cast result is
            // used directly to size the page bitmap.
            PathNode topNode = targetPath;
            while (topNode.getParent() != null) {
                topNode = topNode.getParent();
            }

            PageNode topPage = ObjectConverter.castTo(topNode, PageNode.class);
            Bitmap topCtx = new Bitmap(topPage.getIntWidth(), topPage.getIntHeight());
            try {
                Canvas fpCtx = Canvas.create(topCtx);
                try {
                    render(topPage, fpCtx);
                    fpCtx.resetTransform();
                    fpCtx.setInterpolationMode(3);
                    fpCtx.setPageScale(1);

                    BrushTransform brushTransform = bitmapBrush.getTransform();
                    Matrix pathTransform = TransformConverter.toMatrix(targetPath.getTransform());
                    Matrix clippedBrushTransform = TransformConverter.toMatrix(brushTransform);
                    // Both matrices are inverted in place before use, so the inverses are what
                    // feed the fill outline, the brush and the drawing canvas below.
                    pathTransform.invert();
                    clippedBrushTransform.invert();

                    // The path's geometry is rebuilt as a FillStyle and then moved through the
                    // inverse brush transform and the 0.75 scale.
                    PathBuilder pathBuilder = new PathBuilder();
                    targetPath.accept(pathBuilder);
                    FillStyle fillStyle = pathBuilder.getPath();
                    fillStyle.transform(clippedBrushTransform);
                    fillStyle.transform(new Matrix(scaleFactor, 0, 0, scaleFactor, 0, 0));

                    BrushHandle newBrushHandle = (BrushHandle) BrushConverter.convert(targetPath.getBrush());
                    newBrushHandle.multiplyTransform(clippedBrushTransform);
                    newBrushHandle.scaleTransform(scaleFactor, scaleFactor);

                    // The bounds stay at zero when the outline has no points, which leads to a
                    // zero-sized raster below.
                    float minX = 0;
                    float minY = 0;
                    float maxX = 0;
                    float maxY = 0;
                    PointF2[] pathPoints = fillStyle.getPathPoints();
                    int pathLength = fillStyle.getPointCount();
                    if (pathLength > 0) {
                        minX = pathPoints[0].getX();
                        minY = pathPoints[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }

                    for (int i = 0; i < pathLength; i++) {
                        PointF2 point = pathPoints[i];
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

                    // Scaling by 4/3 undoes the 0.75 applied above. For example, minX 0 and maxX
                    // 60 give ra 0 and rb 80.
                    float ra = minX * 4 / 3;
                    float rb = maxX * 4 / 3;
                    float rd = minY * 4 / 3;
                    float rc = maxY * 4 / 3;
                    // Only the diagonal elements are combined, so rotation and shear do not affect
                    // the scale estimate.
                    float sxc = MathHelper.abs(clippedBrushTransform.getElements()[0] * pathTransform.getElements()[0] * 0.75f);
                    float syc = MathHelper.abs(clippedBrushTransform.getElements()[3] * pathTransform.getElements()[3] * 0.75f);

                    // A combined scale below 1 is enlarged back to 1 so detail is not lost. With
                    // sxc 0.5, scaleX is 2, and the width 80 above becomes a 160-pixel raster. A
                    // zero or larger scale leaves the factor at 1.
                    float scaleX = sxc != 0 ? sxc < 1 ? 1 / sxc : 1 : 1;
                    float scaleY = syc != 0 ? syc < 1 ? 1 / syc : 1 : 1;

                    int newBrushWidth = ObjectConverter.toInt(((rb - ra) * scaleX));
                    int newBrushHeight = ObjectConverter.toInt(((rc - rd) * scaleY) * 1);
                    RasterImage rasterImageNew = new RasterImage(newBrushWidth, newBrushHeight);
                    try {
                        Canvas rasterFillCtx = Canvas.create(rasterImageNew.getNativeBitmap());
                        try {
                            rasterFillCtx.setInterpolationMode(3);
                            rasterFillCtx.setPageScale(1);

                            // The canvas is shifted one unit left, then given the inverse brush
                            // transform, the inverse path transform and both scales, in that
                            // order, before the backdrop is drawn.
                            rasterFillCtx.translateTransform(-1, 0);
                            rasterFillCtx.multiplyTransform(clippedBrushTransform);
                            rasterFillCtx.multiplyTransform(pathTransform);
                            rasterFillCtx.scaleTransform(0.75f, 0.75f, 1);
                            rasterFillCtx.scaleTransform(scaleX, scaleY, 1);

                            rasterFillCtx.drawImage(topCtx, 0, 0);
                            // The transform is reset before filling because the outline and brush
                            // already carry their own scaling. They only need the extra
                            // scaleX/scaleY factors to match the enlarged raster.
                            rasterFillCtx.resetTransform();
                            fillStyle.transform(new Matrix(scaleX, 0, 0, scaleY, 0, 0));
                            newBrushHandle.scaleTransform(scaleX, scaleY, 1);
                            rasterFillCtx.fillPath(newBrushHandle, fillStyle);

                            ByteStream bitmapStream = new ByteStream();
                            try {
                                // The new tile is saved in the source image's format and keeps the
                                // old wrap mode and image attributes.
                                rasterImageNew.save(bitmapStream, rasterImage.getFormat());
                                TextureBrush newBitmapBrush = new TextureBrush(StreamHelper.toByteArray(bitmapStream));
                                newBitmapBrush.setWrapMode(bitmapBrush.getWrapMode());
                                // The original brush's transform object is scaled by the inverse
                                // raster factors and then shared with the new brush, so the larger
                                // tile maps back to the old size.
                                bitmapBrush.getTransform().scale(1 / scaleX, 1 / scaleY, 0);
                                newBitmapBrush.setTransform(bitmapBrush.getTransform());
                                newBitmapBrush.setImageAttributes(bitmapBrush.getImageAttributes());
                                targetPath.setBrush(newBitmapBrush);
                            } finally {
                                bitmapStream.dispose();
                            }
                        } finally {
                            rasterFillCtx.dispose();
                        }
                    } finally {
                        rasterImageNew.dispose();
                    }
                } finally {
                    fpCtx.dispose();
                }
            } finally {
                topCtx.dispose();
            }
        } finally {
            rasterImage.dispose();
        }
    }

    /**
     * Paints the page background, draws everything up to the target path, then draws the target
     * path alone on top. The area under the path's bounds is cropped into a bitmap that becomes
     * the path's TextureBrush.
     */
    private void renderPathBrush(GraphicsPath targetPath) {
        RectangleF bounds = new BoundsCalculator().measure(targetPath);

        PathNode topNode = targetPath;
        while (topNode.getParent() != null) {
            topNode = topNode.getParent();
        }

        PageNode topPage = ObjectConverter.castTo(topNode, PageNode.class);
        Bitmap topCtx = new Bitmap(topPage.getIntWidth(), topPage.getIntHeight());
        try {
            Canvas fullPageCtx = Canvas.create(topCtx);
            try {
                fullPageCtx.fillRectangle(Brushes.getBackground(), new Rectangle2(PointI.empty, topCtx.getSize()));
                // The first render stops at the target. Resetting stopped and clearing targetPath
                // lets the second render draw the whole target path, including the segments the
                // first pass skipped.
                this.targetPath = targetPath;
                render(topPage, fullPageCtx);
                stopped = false;
                this.targetPath = null;
                render(targetPath, fullPageCtx);

                Matrix mtx = new Matrix();
                // The bounds are scaled by 4/3 into pixel units and rounded up. For example, a
                // width of 31 gives 41.33 and w 42.
                mtx.scale(4 / 3f, 4 / 3f);
                PointF2[] sizeArr = {bounds.getSize().toPointF()};
                mtx.transformPoints(sizeArr);

                int w = ObjectConverter.toInt(MathHelper.ceiling(sizeArr[0].getX()));
                int h = ObjectConverter.toInt(MathHelper.ceiling(sizeArr[0].getY()));

                // This negative correction makes up for the rounding. In the example above, sx1 is
                // (41.33-42)/41.33, about -0.0161, so the brush scale becomes 0.75*(1-0.0161),
                // about 0.738, and 42 pixels map back to about 31 units.
                float sx1 = (sizeArr[0].getX() - w) / sizeArr[0].getX();
                float sy1 = (sizeArr[0].getY() - h) / sizeArr[0].getY();

                Bitmap rasterImageRes = new Bitmap(w, h);
                try {
                    Canvas resultImageCtx = Canvas.create(rasterImageRes);
                    try {
                        ByteStream memStream = new ByteStream();
                        try {
                            // Shifting by the scaled bounds origin brings the path's area of the
                            // page bitmap to the crop's origin.
                            Matrix mtrx = resultImageCtx.getTransform();
                            PointF2[] point = {bounds.getLocation()};
                            mtx.transformPoints(point);
                            mtrx.translate(-point[0].getX(), -point[0].getY());
                            resultImageCtx.setTransform(mtrx);
                            resultImageCtx.drawImage(topCtx, 0, 0);
                            // The crop is encoded at quality 100, and the resulting bytes are
                            // placed back at the path bounds through the translate and the
                            // corrected scale.
                            ImageEncoder.encode(rasterImageRes, memStream, 100);
                            TextureBrush bitmap = new TextureBrush(memStream.toArray());
                            bitmap.getTransform().translate(bounds.getX(), bounds.getY());
                            Matrix wrapMode = new Matrix();
                            wrapMode.scale((0.75f + 0.75f * sx1), (0.75f + 0.75f * sy1));
                            bitmap.getTransform().multiply(TransformConverter.fromMatrix(wrapMode));
                            targetPath.setBrush(bitmap);
                        } finally {
                            memStream.dispose();
                        }
                    } finally {
                        resultImageCtx.dispose();
                    }
                } finally {
                    rasterImageRes.dispose();
                }
            } finally {
                fullPageCtx.dispose();
            }
        } finally {
            topCtx.dispose();
        }
    }

    /**
     * Returns a new BitmapNode with the owner, dimensions, options, flags and render key of the
     * given node. Its pixel data is the page as drawn up to and including that node, cropped to
     * the node's bounds and resized to the size of the image decoded from the node's stream. The
     * input node is left unchanged.
     */
    public BitmapNode rasterize(BitmapNode bitmapNode) {
        this.targetBitmap = bitmapNode;
        PathNode topNode = bitmapNode;
        while (topNode.getParent() != null) {
            topNode = topNode.getParent();
        }

        // The root found by climbing parents must be a PageNode; its integer size sets the page
        // bitmap.
        PageNode topPage = ObjectConverter.castTo(topNode, PageNode.class);
        RectangleF imageBounds;
        // The image is decoded only to read its pixel size, then disposed at once.
        BaseImage img = BaseImage.load(bitmapNode.getStream());
        try {
            SizeF sizeF = img.getSize();
            imageBounds = new RectangleF(0, 0, sizeF.getWidth(), sizeF.getHeight());
        } finally {
            img.dispose();
        }

        RectangleF imageRect = bitmapNode.getBounds();
        Bitmap pageCtx = new Bitmap(topPage.getIntWidth(), topPage.getIntHeight());
        try {
            Canvas fpCtx = Canvas.create(pageCtx);
            try {
                render(topPage, fpCtx);

                // The crop is limited to the page size, so an image larger than the page is cut to
                // the page width or height.
                int imageWidth = NumberHelper.toInt32(MathHelper.min(bitmapNode.getDimensions().getWidth(), topPage.getWidth()));
                int imageHeight = NumberHelper.toInt32(MathHelper.min(bitmapNode.getDimensions().getHeight(), topPage.getHeight()));
                Bitmap imageCtx = new Bitmap(imageWidth, imageHeight);
                try {
                    Canvas cv = Canvas.create(imageCtx);
                    try {
                        cv.setInterpolationMode(3);
                        cv.setPageScale(1);

                        cv.translateTransform(-imageRect.getLocation().getX(), -imageRect.getLocation().getY());

                        // The inverse of the page canvas's current transform is appended after the
                        // shift to the node's bounds, so page content lines up with the crop's
                        // origin.
                        Matrix flipMtx = fpCtx.getTransform();
                        flipMtx.invert();
                        cv.multiplyTransform(flipMtx);
                        cv.drawImage(pageCtx, PointF2.empty);
                    } finally {
                        cv.dispose();
                    }

                    Bitmap rawImage = new Bitmap(ObjectConverter.toInt(imageBounds.getWidth()), ObjectConverter.toInt(imageBounds.getHeight()));
                    try {
                        Canvas scaleCtx = Canvas.create(rawImage);
                        try {
                            scaleCtx.setInterpolationMode(3);
                            scaleCtx.setPageScale(1);

                            // The scale is the decoded image's pixel size divided by the node
                            // bounds converted by NumberHelper at 96. This brings the crop back to
                            // the size the original image had.
                            scaleCtx.scale(
                                    imageBounds.getWidth() / NumberHelper.toDeviceWidth(imageRect.getWidth(), 96),
                                    imageBounds.getHeight() / NumberHelper.toDeviceHeight(imageRect.getHeight(), 96));

                            // The canvas is cleared to the default color before drawing, so areas
                            // the crop does not cover take that color.
                            scaleCtx.clear(Color.getDefault());
                            scaleCtx.drawImage(imageCtx, PointF2.empty);
                        } finally {
                            scaleCtx.dispose();
                        }

                        // The stream belongs to the returned node after success. It is disposed
                        // here only when the node was not built, for example when save or the
                        // constructor throws.
                        boolean okToDispose = true;
                        ByteStream copyStream = new ByteStream();
                        try {
                            rawImage.save(copyStream, ImageFormat.getDefault());
                            // The stream is rewound so the new node reads the image from its first
                            // byte.
                            copyStream.seek(0, 0);

                            BitmapNode result = new BitmapNode(
                                    bitmapNode.getOwner(),
                                    bitmapNode.getDimensions(),
                                    copyStream,
                                    bitmapNode.getOptions(),
                                    bitmapNode.getFlags());

                            result.setRenderKey(bitmapNode.getRenderKey());
                            okToDispose = false;
                            return result;
                        } finally {
                            if (okToDispose) {
                                copyStream.dispose();
                            }
                        }
                    } finally {
                        rawImage.dispose();
                    }
                } finally {
                    imageCtx.dispose();
                }
            } finally {
                fpCtx.dispose();
            }
        } finally {
            pageCtx.dispose();
        }
    }
}
