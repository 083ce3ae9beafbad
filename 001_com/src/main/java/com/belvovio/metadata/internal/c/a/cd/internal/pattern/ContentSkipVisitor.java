/*
 * Renders a page through the Drawer base up to a chosen element and skips everything after it,
 * giving a bitmap of what lies beneath that element. Each visit and endVisit override consults the
 * shared stopped flag, which the public entry points arm by setting targetPath or targetImage
 * before calling draw. rasterizeTransparentBrush bakes a semi-transparent solid or image fill,
 * together with the content drawn before its path, into a new image brush handed to the path
 * through fromShape. compositeImage renders the page up to and including an image element and
 * returns a JPEG-backed copy of that element.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontCache;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.BrushConverter;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.Bookmark;
import com.belvovio.metadata.internal.c.a.cd.internal.model.BoundsBuilder;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.CheckBoxControl;
import com.belvovio.metadata.internal.drawing.path.ComboBoxControl;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.OutlineItem;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PathElement;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.render.Drawer;
import com.belvovio.metadata.internal.c.a.cd.internal.render.ImageSink;
import com.belvovio.metadata.internal.c.a.cd.internal.render.PathCollector;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Drawer subclass whose traversal switches off once stopped is set. The flags stay on the instance
 * between calls, and only rasterizeSolidBrush clears stopped again, so each draw pass starts from
 * the state the previous one left.
 */
class ContentSkipVisitor extends Drawer {
    // Image element after which drawing stops.
    private ImageElement targetImage;
    // Path at which drawing stops.
    private VectorPath targetPath;
    // Set once the target has been reached; everything after it is skipped.
    private boolean stopped;
    // Set when a path has been entered, so that its end is still processed.
    boolean inPath;

    /**
     * Like the other guarded overrides below, forwards to Drawer only while the target has not
     * been reached; once stopped is true the element and anything it would have drawn are left out
     * of the bitmap.
     */
    @Override
    public void visit(Bookmark bookmark) {
        if (this.stopped) {
            return;
        }
        super.visit(bookmark);
    }

    @Override
    public void endVisit(CanvasShape canvas) {
        if (this.stopped) {
            return;
        }
        super.endVisit(canvas);
    }

    @Override
    public void visit(CanvasShape canvas) {
        if (this.stopped) {
            return;
        }
        super.visit(canvas);
    }

    @Override
    public void visit(ComboBoxControl comboBox) {
        if (this.stopped) {
            return;
        }
        super.visit(comboBox);
    }

    @Override
    public void visit(CheckBoxControl checkBox) {
        if (this.stopped) {
            return;
        }
        super.visit(checkBox);
    }

    @Override
    public void visit(PathElement pathElement) {
        if (this.stopped) {
            return;
        }
        super.visit(pathElement);
    }

    @Override
    public void visit(GlyphRun glyphRun) {
        if (this.stopped) {
            return;
        }
        super.visit(glyphRun);
    }

    @Override
    public void visit(OutlineItem outlineItem) {
        if (this.stopped) {
            return;
        }
        super.visit(outlineItem);
    }

    @Override
    public void endVisit(Page2 page) {
        if (this.stopped) {
            return;
        }
        super.endVisit(page);
    }

    @Override
    public void visit(Page2 page) {
        if (this.stopped) {
            return;
        }
        super.visit(page);
    }

    /**
     * The only end handler that can still run after stopping: when the target path set stopped in
     * visit, inPath is still true, so that one closing call reaches Drawer and resets inPath, and
     * any later endVisit for a path sees stopped with inPath false and returns. inPath is a single
     * flag, not a depth count, so any endVisit clears it.
     */
    @Override
    public void endVisit(VectorPath path) {
        if (this.stopped && !this.inPath) {
            return;
        }
        this.inPath = false;
        super.endVisit(path);
    }

    @Override
    public void endVisit(PolyPath polyPath) {
        if (this.stopped) {
            return;
        }
        super.endVisit(polyPath);
    }

    @Override
    public void visit(PolyPath polyPath) {
        if (this.stopped) {
            return;
        }
        super.visit(polyPath);
    }

    /**
     * The check above has already let the target through, so it sets stopped before its own
     * super.visit and is still handed to Drawer, while every element visited afterwards is
     * skipped. inPath is set for every path so that its matching endVisit is not suppressed.
     */
    @Override
    public void visit(VectorPath path) {
        if (this.stopped) {
            return;
        }
        if (path == this.targetPath) {
            this.stopped = true;
        }
        this.inPath = true;
        super.visit(path);
    }

    @Override
    public void visit(PolyLineSegment segment) {
        if (this.stopped) {
            return;
        }
        super.visit(segment);
    }

    @Override
    public void visit(BezierSegment bezier) {
        if (this.stopped) {
            return;
        }
        super.visit(bezier);
    }

    /**
     * Unlike paths, the target image is drawn first and stopped is set only afterwards, so the
     * image itself is in the rendering and nothing after it is.
     */
    @Override
    public void visit(ImageElement element) {
        if (this.stopped) {
            return;
        }
        super.visit(element);
        if (element == this.targetImage) {
            this.stopped = true;
        }
    }

    // Replaces a semi-transparent solid or image brush of the path by an opaque image brush.
    public void rasterizeTransparentBrush(VectorPath path) {
        // A null path, a null brush, a brush hasTransparency rejects, or a kind other than 0 or 2
        // leaves the path untouched.
        if (path == null) {
            return;
        }

        if (path.getBrush() == null) {
            return;
        }

        if (!hasTransparency(path.getBrush())) {
            return;
        }
        if (path.getBrush().getKind() == 0) {
            rasterizeSolidBrush(path);
        } else if (path.getBrush().getKind() == 2) {
            rasterizeImageBrush(path);
        }
    }

    /**
     * Kind 0 is read as a SolidBrush and counts as transparent for any alpha other than 255, e.g.
     * alpha 128 gives true. Kind 2 is read as an Image2 and gives true only if its format is
     * supported and readPixelData reports valid; the format test short-circuits so unsupported
     * images are not read, and the temporary RasterImage2 is disposed on every way out. Every
     * other kind gives false.
     */
    private static boolean hasTransparency(Brush brush) {
        switch (brush.getKind()) {
            case 0:
                return ((SolidBrush) brush).getColor().getAlpha() != 255;
            case 2:
                RasterImage2 image = new RasterImage2(((Image2) brush).getStream());
                try {
                    return ImageCodec.isSupported(image.getBitmap().getFormat()) && image.readPixelData(false, false).isValid();
                }
                finally {
                    image.dispose();
                }
            default:
                return false;
        }
    }

    private void rasterizeImageBrush(VectorPath path) {
        Image2 imageBrush = (Image2) path.getBrush();
        RasterImage2 sourceImage = new RasterImage2(imageBrush);
        try {
            // Repeats the checks of hasTransparency on a fresh RasterImage2, so an image failing
            // them returns before targetPath is set; the outer finally still disposes it.
            if (!ImageCodec.isSupported(sourceImage.getBitmap().getFormat())) {
                return;
            }
            if (!sourceImage.readPixelData(false, false).isValid()) {
                return;
            }

            // Arms the visitor so the draw below renders the page into pageBitmap and stops at
            // this path.
            targetPath = path;
            // Walks up the parent chain to the outermost geometry, which is cast to the page whose
            // width and height size the backdrop bitmap.
            Geometry2 root = path;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            Page2 page = TypeConverter.cast(root, Page2.class);
            BitmapImage2 pageBitmap = new BitmapImage2(page.getWidth(), page.getHeight());
            try {
                GraphicsContext pageGraphics = GraphicsContext.create(pageBitmap);
                try {
                    this.draw(page, new ImageSink(pageBitmap, pageGraphics));
                    pageGraphics.endFrame();
                    pageGraphics.setStrokeJoin(3);
                    pageGraphics.setStrokeWidth(1.0F);
                    Matrix2 brushMatrix = imageBrush.getMatrix();
                    TransformMatrix pathTransform = MatrixFactory.toTransform(path.getMatrix());
                    TransformMatrix brushTransform = MatrixFactory.toTransform(brushMatrix);
                    // Both transforms are inverted in place, so from here on pathTransform and
                    // brushTransform map out of path and brush space rather than into it.
                    pathTransform.invert();
                    brushTransform.invert();
                    float pointScale = 0.75F;
                    PathCollector collector = new PathCollector();
                    path.accept(collector);
                    GraphicsPath outline = collector.getPath();
                    // The outline is moved by the inverse brush transform and shrunk by
                    // pointScale, matching the texture, which gets the same inverse transform and
                    // the same 0.75 scale.
                    outline.transform(brushTransform);
                    outline.transform(new TransformMatrix(pointScale, 0.0F, 0.0F, pointScale, 0.0F, 0.0F));
                    TextureBrush texture = (TextureBrush) BrushConverter.convert(path.getBrush());
                    texture.setTransform(brushTransform);
                    texture.scale(pointScale, pointScale);
                    float minX = 0.0F;
                    float minY = 0.0F;
                    float maxX = 0.0F;
                    float maxY = 0.0F;
                    FloatPoint[] points = outline.getPoints();
                    int pointCount;
                    // The bounding box starts at the first point; with no points it stays at
                    // 0,0,0,0 and the target image is sized from zero width and height.
                    if ((pointCount = outline.getPointCount()) > 0) {
                        maxX = minX = points[0].getX();
                        maxY = minY = points[0].getY();
                    }
                    int i = 0;
                    while (i < pointCount) {
                        FloatPoint point;
                        if (minX > (point = points[i]).getX()) {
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
                        i++;
                    }

                    // Multiplying by 4/3 undoes the 0.75 applied to the outline, e.g. minX 30 and
                    // maxX 75 give left 40 and right 100, a width of 60.
                    float left = minX * 4.0F / 3.0F;
                    float right = maxX * 4.0F / 3.0F;
                    float top = minY * 4.0F / 3.0F;
                    float bottom = maxY * 4.0F / 3.0F;
                    // Combined horizontal and vertical scale of the inverted brush and path
                    // transforms with the 0.75 factor. A value below 1 enlarges the image by its
                    // reciprocal; e.g. elements 0.5 and 1.0 give 0.375, an upscale of about 2.667,
                    // turning the 60 unit width into 160 pixels. A zero scale keeps an upscale of
                    // 1 rather than dividing by zero.
                    float scaleXAbs = MathUtils.abs(brushTransform.getElements()[0] * pathTransform.getElements()[0] * 0.75F);
                    float scaleYAbs = MathUtils.abs(brushTransform.getElements()[3] * pathTransform.getElements()[3] * 0.75F);
                    float upscaleX = scaleXAbs != 0.0F
                            ? (scaleXAbs < 1.0F ? 1.0F / scaleXAbs : 1.0F)
                            : 1.0F;
                    float upscaleY = scaleYAbs != 0.0F
                            ? (scaleYAbs < 1.0F ? 1.0F / scaleYAbs : 1.0F)
                            : 1.0F;
                    int targetWidth = TypeConverter.toInt32(Float.valueOf((right - left) * upscaleX), 13);
                    int targetHeight = TypeConverter.toInt32(Float.valueOf((bottom - top) * upscaleY * 1.0F), 13);
                    RasterImage2 targetImage = new RasterImage2(targetWidth, targetHeight);
                    try {
                        GraphicsContext targetGraphics = GraphicsContext.create(targetImage.getBitmap());
                        try {
                            targetGraphics.setStrokeJoin(3);
                            targetGraphics.setStrokeWidth(1.0F);
                            targetGraphics.scale(-1.0F, 0.0F);
                            // The page backdrop is drawn through the inverted brush and path
                            // transforms, with the 0.75 and upscale factors appended after them,
                            // so it lands in the same space as the outline.
                            targetGraphics.setTransformMatrix(brushTransform);
                            targetGraphics.setTransformMatrix(pathTransform);
                            targetGraphics.setScaleMode(0.75F, 0.75F, MatrixOrder.Append.ordinal());
                            targetGraphics.setScaleMode(upscaleX, upscaleY, MatrixOrder.Append.ordinal());
                            targetGraphics.drawImageOffset(pageBitmap, 0, 0);
                            targetGraphics.endFrame();
                            // The outline and texture get the same upscale as the backdrop,
                            // appended after their existing transforms, so the fill is painted
                            // over the backdrop at matching size.
                            outline.transform(new TransformMatrix(upscaleX, 0.0F, 0.0F, upscaleY, 0.0F, 0.0F));
                            texture.scale(upscaleX, upscaleY, MatrixOrder.Append.ordinal());
                            targetGraphics.drawPaintGeometry(texture, outline);
                            MemoryStream stream = new MemoryStream();
                            try {
                                // Saved in the source image's pixel format, so the replacement
                                // keeps the format of the brush it replaces.
                                targetImage.saveToStream(stream, sourceImage.getPixelFormat());
                                Image2 newBrush = new Image2(Streams.asStream(stream));
                                newBrush.setBounds(imageBrush.getBounds());
                                // Prepending 1/upscale shrinks the enlarged image back, e.g. the
                                // 160 pixel width times 0.375 gives 60 again; the original matrix
                                // is changed in place and then handed to the new brush along with
                                // the old bounds and options.
                                imageBrush.getMatrix().scale(1.0F / upscaleX, 1.0F / upscaleY, MatrixOrder.Prepend);
                                newBrush.setMatrix(imageBrush.getMatrix());
                                newBrush.setOptions(imageBrush.getOptions());
                                path.fromShape(newBrush);
                            }
                            finally {
                                // Each nested finally disposes what its try created, innermost
                                // first, so an exception anywhere above still releases every
                                // stream, graphics context and bitmap.
                                stream.dispose();
                            }
                        }
                        finally {
                            targetGraphics.dispose();
                        }
                    }
                    finally {
                        targetImage.dispose();
                    }
                }
                finally {
                    pageGraphics.dispose();
                }
            }
            finally {
                pageBitmap.dispose();
            }
        }
        finally {
            sourceImage.dispose();
        }
    }

    private void rasterizeSolidBrush(VectorPath path) {
        // Bounds are taken before any drawing, in the path's own units; they fix both the crop
        // rectangle and where the new brush is placed.
        BoundsBuilder boundsBuilder = new BoundsBuilder();
        RectangleF2 bounds = boundsBuilder.build((Geometry2) path);
        Geometry2 root = path;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Page2 page = TypeConverter.cast(root, Page2.class);
        BitmapImage2 pageBitmap = new BitmapImage2(page.getWidth(), page.getHeight());
        try {
            GraphicsContext pageGraphics = GraphicsContext.create(pageBitmap);
            try {
                // Fills the whole bitmap with the FontCache fill brush first, so the crop has a
                // defined background wherever no earlier content was drawn.
                pageGraphics.fillGlyph(FontCache.getFillBrush(), new IntRectangle(IntPoint.Empty, pageBitmap.getSize()));
                // First pass renders the page content up to this path as the backdrop.
                targetPath = path;
                ImageSink sink = new ImageSink(pageBitmap, pageGraphics);
                this.draw(page, sink);
                // Clearing stopped and targetPath lets the second pass draw the path alone, with
                // its semi-transparent brush, over the backdrop already in the bitmap, so the two
                // are blended.
                stopped = false;
                targetPath = null;
                this.draw(path, sink);
                TransformMatrix toPixels = new TransformMatrix();
                // 1.3333334 is the reciprocal of the 0.75 used below and takes bounds units to
                // bitmap pixels; e.g. a 75.6 by 30 size becomes 100.8 by 40.
                toPixels.scale(1.3333334F, 1.3333334F);
                FloatPoint[] size = new FloatPoint[]{
                        bounds.getSize().toPoint()
                };
                toPixels.transformPoints(size);
                // Rounding gives whole pixel sizes, e.g. 100.8 rounds to 101, and the remainder
                // (100.8 - 101) / 100.8, about -0.002, records the relative rounding error for the
                // brush scale.
                int width = TypeConverter.toInt32(Double.valueOf(MathUtils.round((double) size[0].getX())), 14);
                int height = TypeConverter.toInt32(Double.valueOf(MathUtils.round((double) size[0].getY())), 14);
                float widthRemainder = (size[0].getX() - width) / size[0].getX();
                float heightRemainder = (size[0].getY() - height) / size[0].getY();
                BitmapImage2 cropBitmap = new BitmapImage2(width, height);
                try {
                    GraphicsContext cropGraphics = GraphicsContext.create(cropBitmap);
                    try {
                        MemoryStream stream = new MemoryStream();
                        try {
                            TransformMatrix cropTransform = cropGraphics.getTransformMatrix();
                            FloatPoint[] location = new FloatPoint[]{
                                    bounds.getLocation()
                            };
                            toPixels.transformPoints(location);
                            // Translating by the negated pixel location puts the top-left corner
                            // of the bounds at 0,0 of the crop bitmap, so drawing the whole page
                            // bitmap keeps only the path's area.
                            cropTransform.translate(-location[0].getX(), -location[0].getY());
                            cropGraphics.setTransformMatrixValue(cropTransform);
                            cropGraphics.drawImageOffset(pageBitmap, 0, 0);
                            ImageWriter.write(cropBitmap, stream, 100);
                            Image2 newBrush = new Image2(stream.toArray());
                            // Places the new brush back at the bounds origin in the path's units.
                            newBrush.getMatrix().translate(bounds.getX(), bounds.getY());
                            TransformMatrix brushScale = new TransformMatrix();
                            // The 0.75 scale is corrected by the rounding remainder so the
                            // whole-pixel image still spans the bounds: 0.75 * (1 - 0.002) is
                            // about 0.7485, and 101 pixels times that is about 75.6, the original
                            // width.
                            brushScale.scale(0.75F + 0.75F * widthRemainder, 0.75F + 0.75F * heightRemainder);
                            newBrush.getMatrix().multiply(MatrixFactory.toMatrix(brushScale));
                            path.fromShape(newBrush);
                        }
                        finally {
                            stream.dispose();
                        }
                    }
                    finally {
                        cropGraphics.dispose();
                    }
                }
                finally {
                    cropBitmap.dispose();
                }
            }
            finally {
                pageGraphics.dispose();
            }
        }
        finally {
            pageBitmap.dispose();
        }
    }

    // Renders the page content under the image and returns a copy of the image element holding that rendering.
    public ImageElement compositeImage(ImageElement image) {
        // Arms the visitor so the page draw below includes this image and stops right after it.
        this.targetImage = image;
        Geometry2 root = image;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Page2 page = TypeConverter.cast(root, Page2.class);
        RectangleF2 imageRect;
        // Reads the image data with ImageCodec to learn its pixel size; imageRect is that size at
        // origin 0,0 and later sizes the result bitmap.
        MemoryStream dataStream = new MemoryStream(image.getData());
        try {
            ImageCodec codec = ImageCodec.read(dataStream);
            try {
                imageRect = new RectangleF2(0.0F, 0.0F, codec.getSize().getWidth(), codec.getSize().getHeight());
            }
            finally {
                if (codec != null) {
                    codec.dispose();
                }
            }
        }
        finally {
            dataStream.dispose();
        }

        RectangleF2 bounds = image.getBounds();
        BitmapImage2 pageBitmap = new BitmapImage2(page.getWidth(), page.getHeight());
        try {
            GraphicsContext pageGraphics = GraphicsContext.create(pageBitmap);
            try {
                this.draw(page, new ImageSink(pageBitmap, pageGraphics));
                // Region size is the image resolution multiplied by the page scale, converted to
                // pixels.
                int regionWidth = DpiConverter.toPixels(MathUtils.multiply(image.getResolution().getX(), page.getScaleX()));
                int regionHeight = DpiConverter.toPixels(MathUtils.multiply(image.getResolution().getY(), page.getScaleY()));
                BitmapImage2 regionBitmap = new BitmapImage2(regionWidth, regionHeight);
                try {
                    GraphicsContext regionGraphics = GraphicsContext.create(regionBitmap);
                    try {
                        regionGraphics.setStrokeJoin(3);
                        regionGraphics.setStrokeWidth(1.0F);
                        regionGraphics.scale(-bounds.getLocation().getX(), -bounds.getLocation().getY());
                        // The page graphics transform is inverted and applied here, so copying the
                        // page bitmap undoes the transform the page drawing used.
                        TransformMatrix pageTransform = pageGraphics.getTransformMatrix();
                        pageTransform.invert();
                        regionGraphics.setTransformMatrix(pageTransform);
                        regionGraphics.drawImagePointInt(pageBitmap, FloatPoint.Empty);
                    }
                    finally {
                        regionGraphics.dispose();
                    }

                    // The result bitmap takes the image's own pixel size from imageRect, and the
                    // scale set below maps the converted bounds size onto it, e.g. a 400 pixel
                    // wide image whose bounds width converts to 200 gets a horizontal scale of 2.
                    BitmapImage2 resultBitmap = new BitmapImage2(TypeConverter.toInt32(Float.valueOf(imageRect.getWidth()), 13), TypeConverter.toInt32(Float.valueOf(imageRect.getHeight()), 13));
                    try {
                        GraphicsContext resultGraphics = GraphicsContext.create(resultBitmap);
                        try {
                            resultGraphics.setStrokeJoin(3);
                            resultGraphics.setStrokeWidth(1.0F);
                            resultGraphics.setScale(imageRect.getWidth() / DpiConverter.scaleDpi(bounds.getWidth(), 96.0), imageRect.getHeight() / DpiConverter.toPixels(bounds.getHeight(), 96.0));
                            resultGraphics.restoreState(Color2.getBackground());
                            resultGraphics.drawImagePointInt(regionBitmap, FloatPoint.Empty);
                        }
                        finally {
                            resultGraphics.dispose();
                        }

                        MemoryStream resultStream = new MemoryStream();
                        try {
                            // Encoded as JPEG; the returned element keeps the location,
                            // resolution, width, height and attributes of the input, and only its
                            // data differs.
                            resultBitmap.saveToStream(resultStream, ImageFormat2.getJpeg());
                            resultStream.seek(0L, 0);
                            ImageElement result = new ImageElement(image.getLocation(), image.getResolution(), resultStream.toArray(), image.getWidth(), image.getHeight());
                            result.setAttributes(image.getAttributes());
                            return result;
                        }
                        finally {
                            resultStream.dispose();
                        }
                    }
                    finally {
                        resultBitmap.dispose();
                    }
                }
                finally {
                    regionBitmap.dispose();
                }
            }
            finally {
                pageGraphics.dispose();
            }
        }
        finally {
            pageBitmap.dispose();
        }
    }
}
