/*
 * Builds a tree of CanvasShape groups from drawing calls for one page. beginGroup opens a root
 * with one child group; most draw methods wrap geometry, text or embedded images in VectorPath,
 * PolyPath or GlyphRun elements, give them a pen or brush from layers plus the current
 * GraphicsState's transform, and add them to currentOperations, and endGroup hands back the root.
 * drawImage, drawPath and drawRectangle instead run commitPending, which may record the state and
 * continues in a new sibling group, then pass their object to CommandDispatcher. States are parked
 * in savedStates under an int key, and each save replaces the current state with a fresh one.
 */
package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.collections.IntDictionary;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.conversion.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.conversion.TransformUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.factories.CategoryFunction;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.factories.ClipPathFactory;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.factories.ColorFactory;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.factories.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.headers.Rectangle2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.pages.PageRoot;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.readers2.RecordReader;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.processing.RasterProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.drawing.canvas.RawRasterSource;
import com.belvovio.metadata.internal.wmf.WmfImageReader;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BitOrFunction;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.EmbeddedData;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.EmbeddedRaster;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.ImageReference;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.ImageScaling;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.PathSource;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.Pen;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.ShapeFactory;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.renderers.ImageRenderer;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.renderers.MetafileRenderer;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.rendering.PathTransform;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.rendering.RasterEncoder;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.rendering.StateBase;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.shapes.ElementList;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.shapes.RectSegment;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.WmfRasterImage;
import com.belvovio.metadata.internal.imaging.core.graphics.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.graphics.system.io.Stream;

public class PageContentBuilder {
    /**
     * One Pen shared by all builders: drawText always aligns with it, and drawTextInRect falls
     * back to it when given null.
     */
    private static final Pen defaultFormat = new Pen();
    private final RenderContext renderContext;
    /**
     * Lookup table for brushes by index (addPath, addGraphic) and for paths by index
     * (createBlendState); getLayers returns it as is.
     */
    private final ObjectTable layers = new ObjectTable();
    /**
     * States parked by saveState or pushTransformedState under an int key until restoreState
     * removes them; saving twice under one key keeps only the later state.
     */
    private final IntDictionary<GraphicsState> savedStates = new IntDictionary<>();
    /**
     * Replaced, not changed, by every save, push and restore, so a reference taken from
     * getCurrentState can go stale.
     */
    private GraphicsState currentState;
    private Rectangle2 header;
    /**
     * Group that receives new elements; null until beginGroup and again after endGroup, so draw
     * calls that add to it need a group open.
     */
    private CanvasShape currentOperations;
    /**
     * Top of the tree that endGroup returns; its first child is the group beginGroup creates.
     */
    private CanvasShape rootOperations;
    /**
     * Used only as the options argument when a raw embedded raster is processed in
     * drawImageResource.
     */
    private LayoutBase renderOptions;

    public PageContentBuilder(RenderContext context, LayoutBase options) {
        this.renderContext = context;
        // The builder starts with a default state that has no owner; currentOperations stays null
        // until beginGroup.
        this.currentState = new GraphicsState((StateBase.Owner) null);
        this.renderOptions = options;
    }

    public ObjectTable getLayers() {
        return this.layers;
    }

    public GraphicsState getCurrentState() {
        return this.currentState;
    }

    public Rectangle2 getHeader() {
        return this.header;
    }

    /**
     * Write-once after a non-null value: any later call throws, even with null, while a null first
     * value still lets the next call succeed.
     */
    public void setHeader(Rectangle2 value) {
        if (this.header != null) {
            throw new ArgumentException("Header already is set.");
        }
        this.header = value;
    }

    /**
     * A second call while a group is open changes nothing. Drawing goes into a child of the root,
     * and nestOperations later adds sibling groups through that child's parent.
     */
    public void beginGroup() {
        if (this.rootOperations == null) {
            this.rootOperations = new CanvasShape();
            this.currentOperations = new CanvasShape();
            this.rootOperations.add(this.currentOperations);
        }
    }

    /**
     * Returns null when no group is open. Clearing both fields means the next beginGroup starts a
     * new tree instead of extending this one.
     */
    public CanvasShape endGroup() {
        CanvasShape result = this.rootOperations;
        this.rootOperations = null;
        this.currentOperations = null;
        return result;
    }

    /**
     * Maps bounds onto clip in a fresh state. Example: clip (10, 20, 200, 100) and bounds (0, 0,
     * 100, 50) give factors 2 and 2 and offset (10, 20), which concatTransform combines with the
     * unit factor. A zero bounds width or height yields an infinite or NaN factor, since float
     * division does not throw.
     */
    public void pushTransformedState(int unit, RectangleF2 clip, RectangleF2 bounds, int stateIndex) {
        savedStates.put(stateIndex, this.currentState);
        this.currentState = new GraphicsState((StateBase.Owner) null);
        float scaleX = clip.getWidth() / bounds.getWidth();
        float scaleY = clip.getHeight() / bounds.getHeight();
        float offsetX = clip.getX() - bounds.getX();
        float offsetY = clip.getY() - bounds.getY();
        this.currentState.concatTransform(unit, offsetX, offsetY, scaleX, scaleY);
    }

    /**
     * The replacement starts from defaults, not from a copy, so a transform or clip set before the
     * save does not reach the drawing that follows.
     */
    public void saveState(int stateIndex) {
        savedStates.put(stateIndex, this.currentState);
        this.currentState = new GraphicsState((StateBase.Owner) null);
    }

    /**
     * Each saved state can be restored once, since its key is dropped right after it is read.
     */
    public void restoreState(int stateIndex) {
        this.currentState = savedStates.get(stateIndex);
        savedStates.remove(stateIndex);
    }

    /**
     * The unit argument serves only as the savedStates key; popState with the same value undoes
     * it.
     */
    public void pushState(int unit) {
        this.saveState(unit);
    }

    public void popState(int unit) {
        this.restoreState(unit);
    }

    public final void drawImage(byte b, ImageReference imageReference) {
        // Runs before the image is converted, so a new sibling group is opened even when Holder
        // returns null and nothing is dispatched.
        commitPending();
        VectorPath graphicsObject = Holder.toVectorPath(imageReference);
        if (graphicsObject != null) {
            graphicsObject.applyTransform(currentState.getTransform());
            // The current transform is applied to the object itself before dispatch; the byte
            // picks the category through CategoryFunction.
            CommandDispatcher.dispatch(currentState, CategoryFunction.fromCode(b), graphicsObject);
        }
    }

    public void drawPath(byte b, PathSource pathSource) {
        commitPending();
        // The transform goes into the factory, so the path comes out already transformed, in line
        // with drawImage and drawRectangle transforming before dispatch.
        ClipPath path = ClipPathFactory.create(pathSource, this.currentState.getTransform());
        CommandDispatcher.dispatch(currentState, CategoryFunction.fromCode(b), path);
    }

    public void drawRectangle(byte b, RectangleF2 rectangle) {
        commitPending();
        RectangleF2 transformedRect = currentState.getTransform().transform(rectangle);
        CommandDispatcher.dispatch(currentState, CategoryFunction.fromCode(b), transformedRect);
    }

    /**
     * Only the axis scales of the transform are used, so rotation or shear terms do not affect the
     * shift: x = 10 with scaleX 2 moves the clip by 20. With no clip nothing runs, not even
     * commitPending.
     */
    public void translatePath(int x, int y) {
        ClipPath path = this.currentState.getClip();
        if (path != null) {
            this.commitPending();
            Matrix2 matrix = this.currentState.getTransform();
            path.translate((float) (x * matrix.getScaleX()), (float) (y * matrix.getScaleY()));
            this.currentState.setClip(path);
        }
    }

    public void drawRectangleAt(float rx, float ry, RectangleF2 rect, int brushIndex) {
        // A one-segment path from rect with rx and ry, given the pen built from brushIndex through
        // addPath.
        RectSegment rectSegment = new RectSegment(rect, rx, ry);
        PolyPath path = new PolyPath();
        path.addSegment(rectSegment);
        this.addPath(path, brushIndex);
    }

    public void drawPolyline(FloatPoint[] points, float tension, int brushIndex, boolean isTransformed) {
        // Curve points are built with the flag false and the given tension before the polygon path
        // is made.
        this.drawPolygon(PathTransform.toCurvePoints(points, false, tension), brushIndex, isTransformed);
    }

    public void drawPolygon(FloatPoint[] points, int brushIndex, boolean isTransformed) {
        PolyPath path = new PolyPath();
        path.setPoints(Vector3D.fromVectors(points));
        // isTransformed, despite its name, only sets whether the path is closed.
        path.setClosed(isTransformed);
        this.addPath(path, brushIndex);
    }

    public void drawClosedCurve(FloatPoint[] points, float tension, boolean fill, int brushIndex, boolean isTransformed) {
        // The flag is true here, unlike drawPolyline's false, and the path below is always closed.
        FloatPoint[] transformedPoints = PathTransform.toCurvePoints(points, true, tension);
        PolyPath path = new PolyPath();
        path.setPoints(Vector3D.fromVectors(transformedPoints));
        path.setClosed(true);
        VectorPath graphicsObject = new VectorPath();
        // isTransformed picks fill mode 1 when true and 0 when false; fill then chooses the brush
        // kind in createBlendState.
        graphicsObject.setFillMode(isTransformed ? 1 : 0);
        graphicsObject.setPath(path);
        this.addGraphicWithBlend(graphicsObject, fill, brushIndex);
    }

    public void drawRect(RectangleF2 rect, int brushIndex) {
        // Same as drawRectangleAt, but the segment is built without rx and ry.
        RectSegment rectSegment = new RectSegment(rect);
        PolyPath path = new PolyPath();
        path.addSegment(rectSegment);
        this.addPath(path, brushIndex);
    }

    public void drawRectOutline(RectangleF2 rect, boolean fill, int brushIndex) {
        RectSegment rectSegment = new RectSegment(rect);
        PolyPath path = new PolyPath();
        path.addSegment(rectSegment);
        // Goes through the blend route: the element gets no pen and a brush from createBlendState.
        this.addPathWithBlend(path, fill, brushIndex);
    }

    public void drawPolygonFilled(FloatPoint[] points, int brushIndex, boolean isTransformed) {
        // fromPoints gets false, and the closed flag is then set from isTransformed.
        PolyPath path = PolyPath.fromPoints(Vector3D.fromVectors(points), false);
        path.setClosed(isTransformed);
        this.addPath(path, brushIndex);
    }

    public void drawPolygonOutline(FloatPoint[] points, boolean fill, int brushIndex) {
        // Unlike drawPolygonFilled, the closed flag is left as fromPoints with false sets it.
        PolyPath path = PolyPath.fromPoints(Vector3D.fromVectors(points), false);
        this.addPathWithBlend(path, fill, brushIndex);
    }

    public void drawImageRef(ImageReference imageRef, int brushIndex) {
        // Added straight to the current group with the current state's transform, without the
        // commitPending and CommandDispatcher steps drawImage uses.
        VectorPath graphicsObject = Holder.toVectorPath(imageRef);
        this.addGraphic(graphicsObject, brushIndex);
    }

    public void drawImageRefMasked(ImageReference imageRef, boolean fill, int brushIndex) {
        VectorPath graphicsObject = Holder.toVectorPath(imageRef);
        this.addGraphicWithBlend(graphicsObject, fill, brushIndex);
    }

    public void drawRectangleCentered(float rx, float ry, RectangleF2 rect, int brushIndex) {
        // Both centered variants share createCenteredPath and differ only in pen versus blend
        // brush.
        PolyPath path = createCenteredPath(rect, rx, ry);
        this.addPath(path, brushIndex);
    }

    public void drawRectangleCenteredOutline(float rx, float ry, RectangleF2 rect, boolean fill, int brushIndex) {
        PolyPath path = createCenteredPath(rect, rx, ry);
        this.addPathWithBlend(path, fill, brushIndex);
    }

    public void drawShape(RectangleF2 shape, int pathIndex) {
        // pathIndex is passed to addPath, where it is used as a brush index.
        PolyPath path = PolyPath.fromRect(shape);
        this.addPath(path, pathIndex);
    }

    public void drawShapes(RectangleF2[] shapes, boolean fill, int pathIndex) {
        // Every rectangle joins one path, so they become a single element with one brush; an empty
        // array still adds an empty path.
        PolyPath path = new PolyPath();
        for (RectangleF2 rect : shapes) {
            path.addRectangle(rect);
        }
        this.addPathWithBlend(path, fill, pathIndex);
    }

    public void drawText(String text, FloatPoint[] points, Font2 font, boolean fill, int brushIndex, Matrix2 transform) {
        // Only points[0] is read. The brush index is used as a colour value for Color2, not looked
        // up in layers, and alignment always comes from defaultFormat.
        SizeF2 textSize = font.measureString(text);
        GlyphRun textRun = new GlyphRun(font, new Color2(brushIndex), Color2.EMPTY, Vector3D.fromVector(points[0]), text, textSize, 0.0F);
        // The point is copied into this one-slot array because applyTextTransform replaces
        // base[0], which leaves the caller's array unchanged.
        FloatPoint[] adjustedPoints = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(FloatPoint.class), 1));
        points[0].copyTo(adjustedPoints[0]);
        // The returned matrix turns mirrored axis scales positive, and the adjusted point,
        // mirrored to match, becomes the run's origin.
        textRun.setTextTransform(applyTextTransform(adjustedPoints, textSize, textRun.getFont(), defaultFormat, this.currentState.getTransform()));
        textRun.setOrigin(Vector3D.fromVector(adjustedPoints[0]));
        this.currentOperations.add(textRun);
    }

    /**
     * Lines are stacked from the top: yOffset starts at getAlignStartY and grows by each line's
     * measured height, while each line gets its own x from getAlignStartX. Example: rect height
     * 100, two lines with line height 20, ascent 15, line alignment 1: the first line sits at 15 +
     * (100 − 40) / 2 = 45, the second at 65 if it measures 20 high.
     */
    public void drawTextInRect(Font2 font, int brushIndex, Pen textFormat, RectangleF layoutRect, String text) {
        if (textFormat == null) {
            textFormat = defaultFormat;
        }
        String[] lines = splitLines(text);
        SizeF2 totalSize = measureText(text, font);
        SizeF2 sizeF2 = RectangleConverter.toRectangleF2(layoutRect).getSize();
        float yOffset = getAlignStartY(totalSize, sizeF2, font, textFormat);
        FloatPoint position = TransformUtil.toFloatPoint(layoutRect.getLocation());
        for (String line : lines) {
            SizeF2 lineSize = font.measureString(line);
            GlyphRun textRun = new GlyphRun(font, new Color2(brushIndex), Color2.EMPTY, Vector3D.fromVector(position), line, lineSize, textFormat.getFlags() - 1.0F);
            textRun.setTextTransform(this.currentState.getTransform().copy());
            // The translation places this run at its aligned x and the running yOffset inside the
            // rectangle.
            textRun.getTransform().translate(getAlignStartX(lineSize, sizeF2, textFormat), yOffset);
            this.currentOperations.add(textRun);
            yOffset += lineSize.getHeight();
        }
    }

    public void drawImageResource(ShapeFactory shapeFactory, ImageScaling imageScaling, RectangleF2 rect, RectangleF2 clipRect, FloatPoint[] points, int brushIndex) {
        // Without clipRect the target comes from three points: points[0] is the top-left,
        // points[1] gives the width from its x and points[2] the height from its y. Example: (10,
        // 10), (110, 10), (10, 60) give a 100 × 50 target.
        RectangleF2 targetRect = new RectangleF2();
        if (clipRect == null) {
            FloatPoint topLeft = new FloatPoint(points[0].getX(), points[0].getY());
            float width = points[1].getX() - points[0].getX();
            float height = points[2].getY() - points[0].getY();
            targetRect = new RectangleF2(topLeft, new SizeF2(width, height));
        } else {
            clipRect.copyTo(targetRect);
        }
        // Factors map the source rect onto the target: a 50 × 25 rect drawn into 100 × 50 gives 2
        // and 2; a zero rect width or height gives infinity or NaN.
        float scaleFactorX = targetRect.getWidth() / rect.getWidth();
        float scaleFactorY = targetRect.getHeight() / rect.getHeight();
        // Type 1 holds an embedded raster and type 2 embedded data; any other type adds nothing.
        switch (shapeFactory.getType()) {
            case 1: {
                EmbeddedRaster embeddedRaster = (EmbeddedRaster) shapeFactory.getObject();
                byte[] data;
                // Subtype 0 is processed into a bitmap sized from rect and encoded, subtype 1
                // takes its bytes directly, and any other subtype returns without adding anything.
                switch (embeddedRaster.getType()) {
                    case 0: {
                        RawRasterSource rawRasterSource = new RawRasterSource(embeddedRaster, rect);
                        try {
                            RasterProcessor.process(new Rectangle(0, 0, TypeConverter.toInt32(rect.getWidth()), TypeConverter.toInt32(rect.getHeight())), rawRasterSource, this.renderOptions);
                            data = RasterEncoder.encode(rawRasterSource.getBitmap()).toArray();
                        } finally {
                            // Disposed in finally so the source is released even when processing
                            // or encoding throws.
                            rawRasterSource.dispose();
                        }
                        break;
                    }
                    case 1: {
                        data = ((BitOrFunction) embeddedRaster.getData()).getBytes();
                        break;
                    }
                    default: {
                        return;
                    }
                }
                ImageElement imageElement = new ImageElement(Vector3D.zero(), rect.getSize(), data);
                // Here offset and scale are applied to the current state's transform itself, while
                // the type 2 branches start from a new matrix and multiply the state's transform
                // in afterwards.
                Matrix2 transform = this.currentState.getTransform();
                transform.translate(targetRect.getX(), targetRect.getY());
                transform.scale(scaleFactorX, scaleFactorY);
                VectorPath vectorPath = new VectorPath();
                vectorPath.setTransform(transform);
                vectorPath.add(imageElement);
                this.currentOperations.add((Geometry2) vectorPath);
                break;
            }
            case 2: {
                EmbeddedData embeddedData = (EmbeddedData) shapeFactory.getObject();
                byte[] data = embeddedData.getData();
                // Subtype values other than 1 to 5 add nothing.
                switch (embeddedData.getType()) {
                    case 1:
                    case 2: {
                        VectorPath vectorPath = new VectorPath();
                        // Subtypes 1 and 2 read the whole data array; the three resources are
                        // released innermost first, image, then container, then stream, each in
                        // its own finally.
                        Stream memoryStream = new MemoryStream(data, 0, data.length, false, false);
                        try {
                            StreamContainer streamContainer = null;
                            try {
                                streamContainer = new StreamContainer(memoryStream.toInputStream());
                                WmfRasterImage wmfRasterImage = (WmfRasterImage) new WmfImageReader(memoryStream).read();
                                try {
                                    MetafileRenderer.render(vectorPath, wmfRasterImage, streamContainer, 0);
                                } finally {
                                    if (wmfRasterImage != null) {
                                        wmfRasterImage.close();
                                    }
                                }
                            } finally {
                                StreamDisposer.dispose(streamContainer);
                            }
                        } finally {
                            memoryStream.dispose();
                        }
                        Matrix2 transform = new Matrix2();
                        transform.translate(targetRect.getX(), targetRect.getY());
                        transform.scale(scaleFactorX, scaleFactorY);
                        transform.multiply(this.currentState.getTransform());
                        vectorPath.setTransform(transform);
                        this.currentOperations.add((Geometry2) vectorPath);
                        break;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        VectorPath vectorPath = new VectorPath();
                        // Subtypes 3 to 5 read only getLength() bytes of data rather than the
                        // whole array.
                        Stream memoryStream = new MemoryStream(data, 0, embeddedData.getLength(), false, false);
                        try {
                            StreamContainer streamContainer = null;
                            try {
                                streamContainer = new StreamContainer(memoryStream.toInputStream());
                                PageRoot pageRoot = (PageRoot) new RecordReader(streamContainer, true).read();
                                try {
                                    // Marked prepared before rendering, and createTransform below
                                    // receives isPrepared, so it sees true.
                                    pageRoot.setPrepared(true);
                                    ImageRenderer.render(vectorPath, pageRoot, streamContainer, embeddedData.getType(), new ImageOptions());
                                    // Built inside the try while pageRoot is still open, since its
                                    // header bounds and dpi are read here.
                                    Matrix2 transform = ImageRenderer.createTransform(pageRoot.getHeader().getBounds(), pageRoot.isPrepared(), pageRoot.getDpi());
                                    transform.translate(targetRect.getX(), targetRect.getY());
                                    transform.scale(scaleFactorX, scaleFactorY);
                                    transform.multiply(this.currentState.getTransform());
                                    vectorPath.setTransform(transform);
                                } finally {
                                    if (pageRoot != null) {
                                        pageRoot.close();
                                    }
                                }
                            } finally {
                                StreamDisposer.dispose(streamContainer);
                            }
                        } finally {
                            memoryStream.dispose();
                        }
                        // Added only when rendering produced at least one element, unlike the
                        // metafile branch, which adds its path even when empty.
                        if (vectorPath.getCount() > 0) {
                            this.currentOperations.add((Geometry2) vectorPath);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Prepends a shift of minus the x alignment offset and plus the y offset, then turns the x and
     * y scales positive. Example: elements after the shift (−2, 0, 0, 3, −10, 5) give signs (−1,
     * 1, −1, 1); x is mirrored so the x offset keeps −1 and the y one becomes 1, returning (2, 0,
     * 0, 3, 10, 5) and turning base point (4, 6) into (−4, 6).
     */
    private static Matrix2 applyTextTransform(FloatPoint[] base, SizeF2 textSize, Font2 font, Pen pen, Matrix2 transform) {
        transform.translate(-getAlignOffsetX(textSize, pen), getAlignOffsetY(textSize, pen), MatrixOrder.Prepend);
        double[] matrixElements = transform.getElements();
        float[] scaleFactors = {MathUtils.sign(matrixElements[0]), MathUtils.sign(matrixElements[3]), MathUtils.sign(matrixElements[4]), MathUtils.sign(matrixElements[5])};
        // Offsets keep their sign only where the matching axis is mirrored.
        scaleFactors[2] = (scaleFactors[0] < 0) ? scaleFactors[2] : 1.0f;
        scaleFactors[3] = (scaleFactors[1] < 0) ? scaleFactors[3] : 1.0f;
        base[0] = new FloatPoint(scaleFactors[0] * base[0].getX(), scaleFactors[1] * base[0].getY());
        return new Matrix2(scaleFactors[0] * matrixElements[0], matrixElements[1], matrixElements[2], scaleFactors[1] * matrixElements[3], 
                           scaleFactors[2] * matrixElements[4], scaleFactors[3] * matrixElements[5]);
    }

    private static float getAlignOffsetX(SizeF2 textSize, Pen pen) {
        // Alignment 1 gives half the width, 2 the full width, anything else 0; for width 80 that
        // is 40, 80 or 0.
        switch (pen.getAlignment()) {
            case 1:
                return textSize.getWidth() / 2;
            case 2:
                return textSize.getWidth();
            default:
                return 0;
        }
    }

    private static float getAlignOffsetY(SizeF2 textSize, Pen pen) {
        // Keyed on the same getAlignment as the x offset, not on getLineAlignment.
        switch (pen.getAlignment()) {
            case 1:
                return textSize.getHeight() / 2;
            case 2:
                return textSize.getHeight();
            default:
                return 0;
        }
    }

    private static float getAlignStartX(SizeF2 textSize, SizeF2 sizeF2, Pen pen) {
        // Example: area width 200, line width 80, leading margin 10, trailing margin 6: alignment
        // 1 gives (200 − 80 − 10 − 6) / 2 = 52, alignment 2 gives 200 − 80 − 6 = 114, any other
        // value gives 10.
        switch (pen.getAlignment()) {
            case 1:
                return (sizeF2.getWidth() - textSize.getWidth() - pen.getLeadingMargin() - pen.getTrailingMargin()) / 2;
            case 2:
                return sizeF2.getWidth() - textSize.getWidth() - pen.getTrailingMargin();
            default:
                return pen.getLeadingMargin();
        }
    }

    private static float getAlignStartY(SizeF2 textSize, SizeF2 rect, Font2 font, Pen pen) {
        // Every case starts from the font ascent; for line alignment 2 with ascent 15, rect height
        // 100 and text height 40 the result is 75.
        switch (pen.getLineAlignment()) {
            case 1:
                return font.getAscent() + (rect.getHeight() - textSize.getHeight()) / 2;
            case 2:
                return font.getAscent() + rect.getHeight() - textSize.getHeight();
            default:
                return font.getAscent();
        }
    }

    // Drops carriage returns and trailing line feeds, then splits on line feeds.
    private static String[] splitLines(String text) {
        // Example: "a\r\nb\n" becomes "a\nb" and splits into "a" and "b".
        return StringHelper.split(StringHelper.trim(StringHelper.trim(StringHelper.replace(text, "\r", StringHelper.EMPTY)), new char[]{'\n'}), '\n');
    }

    /**
     * Width is the widest line and height is line height times line count: widths 50 and 70 with
     * line height 12 give 70 × 24. It splits the text the same way drawTextInRect does, so both
     * agree on the line count.
     */
    private static SizeF2 measureText(String text, Font2 font) {
        String[] lines = splitLines(text);
        float maxWidth = 0;
        for (String line : lines) {
            float width = font.measureWidth(line);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return new SizeF2(maxWidth, font.getLineHeight() * lines.length);
    }

    private void commitPending() {
        // flushState must run first, while currentOperations is still the old group, because
        // nestOperations switches to the new one.
        flushState();
        nestOperations();
    }

    // Records the current state into an empty group unless it is the default one.
    private void flushState() {
        // A null or empty child list both count as empty; a group that already holds elements is
        // left alone.
        if (this.currentOperations.getChildren() == null || this.currentOperations.getChildren().getCount() == 0) {
            // The state is recorded when either its transform or its clip differs from the
            // default.
            if (!this.currentState.isDefaultTransform() || !this.currentState.isDefaultClip()) {
                this.currentOperations.add(this.currentState.toElement());
            }
        }
    }

    // Continues drawing in a new sibling group that carries over the current group's transform.
    private void nestOperations() {
        CanvasShape newBranch = new CanvasShape();
        // The new branch is given the current group's transform, and the cast requires the parent
        // to be an ElementList or a ClassCastException is thrown.
        newBranch.setTransform(this.currentOperations.getTransform());
        ((ElementList) this.currentOperations.getParent()).add(newBranch);
        this.currentOperations = newBranch;
    }

    private Brush createBlendState(boolean a, int b) {
        // The int means a colour when the flag is true and a path key in layers when false.
        if (a) {
            return new SolidBrush(new Color2(b));
        }
        return BrushConverter.toBrush(this.layers.getPath(b));
    }

    private void addGraphic(VectorPath graphicsObject, int brushIndex) {
        // The brush at brushIndex becomes the pen through ColorFactory, and the brush slot is set
        // to null.
        this.addGraphicObject(graphicsObject, ColorFactory.create(layers.getBrush(brushIndex)), null);
    }

    private void addGraphicWithBlend(VectorPath graphicsObject, boolean a, int b) {
        this.addGraphicObject(graphicsObject, null, createBlendState(a, b));
    }

    private void addPath(PolyPath l, int brushIndex) {
        // Same split as addGraphic: pen from layers, brush null; the blend variants do the
        // opposite.
        this.addPathObject(l, ColorFactory.create(layers.getBrush(brushIndex)), null);
    }

    private void addPathWithBlend(PolyPath l, boolean a, int b) {
        this.addPathObject(l, null, createBlendState(a, b));
    }

    private void addGraphicObject(VectorPath graphicsObject, ColorWrapper colorWrapper, Brush brushState) {
        // Any transform the object already carried is replaced by the current state's transform.
        graphicsObject.setPen(colorWrapper);
        graphicsObject.setBrush(brushState);
        graphicsObject.setTransform(this.currentState.getTransform());
        this.currentOperations.add((Geometry2) graphicsObject);
    }

    private void addPathObject(PolyPath l, ColorWrapper colorWrapper, Brush brush) {
        // Wraps the PolyPath in a new VectorPath so paths get the same pen, brush and transform
        // handling as graphics.
        VectorPath graphicsObject = new VectorPath();
        graphicsObject.setPath(l);
        graphicsObject.setPen(colorWrapper);
        graphicsObject.setBrush(brush);
        graphicsObject.setTransform(this.currentState.getTransform());
        this.currentOperations.add((Geometry2) graphicsObject);
    }

    private PolyPath createCenteredPath(RectangleF2 rect, float rx, float ry) {
        PolyPath path = new PolyPath();
        // Example: rect (0, 0, 100, 40) gives centre (50, 20).
        float centerX = rect.getX() + rect.getWidth() / 2.0f;
        float centerY = rect.getY() + rect.getHeight() / 2.0f;
        RectSegment rectSegment = new RectSegment(rect, rx, ry);
        path.addSegment(rectSegment);
        // The first segment is cast to BezierSegment, so a different segment type throws
        // ClassCastException; an empty path falls back to the zero vector.
        Vector3D startPoint = path.getCount() > 0 ? ((BezierSegment) path.getSegment(0)).getStartPoint().toVector() : Vector3D.zero();
        // A line between the centre and that start point is added before the path is closed.
        path.addLine(new Vector3D(centerX, centerY), startPoint);
        path.setClosed(true);
        return path;
    }
}
