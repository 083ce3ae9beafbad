/*
 * Builds a scene tree of Drawing layers from EMF+ drawing records. Each add method turns shapes,
 * paths, text, bitmaps or embedded WMF/EMF data into a GraphicsPath, TextNode or nested Drawing
 * child of the current layer, stamped with the current GraphicsState's combined transform. Pens
 * and brushes are looked up by id in the page's ObjectTable. The three records that change the
 * state's path or region first start a new sibling layer through prepareDrawing. initRootNode must
 * run before any add call, because currentNode is null until then, and takeRootNode hands the tree
 * off and clears it. The push and pop methods save and restore whole GraphicsState objects under
 * an integer key.
 */
package com.belvovio.metadata.internal.c.a.i.internal.objectmap;

import com.belvovio.metadata.internal.shaded.thirdparty.imaging.OffsetStream;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.Rectangle2;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.RectangleF2;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.EmfMetafile;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.BitmapData;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.Component;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.EmfPlusBitmap;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.EmfPlusPath;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.EmfPlusRegion;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.FormulaException;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.Resolution;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.objects.StringFormat;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.emf.emfplus.records.Cell;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.devicestate.PixelFormatConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.EmfPlusBrushConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.PathConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.PathModeConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.PenConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.RegionConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.converters.TransformedBrushConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.drawing.PointF;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.drawing.Region;
import com.belvovio.metadata.internal.streams2.internal.metafiles.EmfRecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.emfplayer.PathStateOps;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Brush;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Font;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.ImageBrush;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Pen;
import com.belvovio.metadata.internal.streams2.internal.render.EmfRenderer;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.metafiles.WmfPageRenderer;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.options.DrawingOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.pixels.ImageRenderer;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.graphics.paths.DrawingSource;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.rendering.PathDataWriter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.rendering.PolygonScaler;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.rendering.UnitConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.BitmapNode;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.CubicSegment;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.Drawing;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.EllipseGeometry;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.ParentNode;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.PathBuilder;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.scene.TextNode;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.util.MathHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.wmfio.WmfRecordReader;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * EMF renderer implementation
 */
public class EmfPlusRenderer {

    /**
     * Used whenever addTextBlock receives a null format, and always by addTextLine; it is static,
     * so every renderer shares one instance.
     */
    private static final StringFormat defaultFormat = new StringFormat();
    /**
     * Read only for its options, which are passed on when embedded EMF data is rendered.
     */
    private final DrawingSource renderContext;
    /**
     * Page objects looked up by id to build the pens and brushes of every stroked or filled shape.
     */
    private final ObjectTable pageCache = new ObjectTable();
    /**
     * States saved by pushState or pushTransformedState, keyed by the record's index so that
     * popState can restore the matching one.
     */
    private final IndexedNameMap<GraphicsState> stateStack = new IndexedNameMap<>();
    /**
     * Its combined transform is applied to every node added. It is replaced by a fresh state on
     * push and restored from stateStack on pop.
     */
    private GraphicsState currentState;
    private Cell header;
    /**
     * The layer that receives new children. After initRootNode it is a child of rootNode, and
     * pushNewLayer replaces it with a new sibling.
     */
    private Drawing currentNode;
    private Drawing rootNode;
    private final DrawingOptions options;
    /**
     * Inverted and passed to TransformedBrushConverter when the matrix of an embedded EMF drawing
     * is built.
     */
    private boolean clipToBounds;

    /**
     * Class constructor
     *
     * @param options drawing options
     */
    public EmfPlusRenderer(DrawingSource renderContext, DrawingOptions options) {
        this.renderContext = renderContext;
        // The initial state has no change listener, and no root node exists yet, so initRootNode
        // must be called before drawing.
        this.currentState = new GraphicsState(null);
        this.options = options;
    }

    public ObjectTable getPageCache() {
        return pageCache;
    }

    public GraphicsState getCurrentState() {
        return currentState;
    }

    public Cell getHeader() {
        return header;
    }

    public void setHeader(Cell header) {
        // A non-null header can never be replaced; a second assignment throws even when it passes
        // the same object.
        if (this.header != null) {
            throw new InvalidOperationException("Header already is set.");
        }

        this.header = header;
    }

    public final void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    public void initRootNode() {
        if (rootNode == null) {
            // The two nodes are created and cleared together, so a missing root with a live
            // current layer would break that pairing.
            Log.check(currentNode == null);
            // The root starts with one empty layer. pushNewLayer later adds sibling layers under
            // this root, because it always attaches to the current layer's parent.
            rootNode = new Drawing();
            currentNode = new Drawing();
            rootNode.addChild(currentNode);
        }
    }

    public Drawing takeRootNode() {
        // Both references are cleared so the next initRootNode builds a fresh tree; add calls made
        // before then would dereference a null currentNode.
        Drawing temp = rootNode;
        rootNode = null;
        currentNode = null;
        return temp;
    }

    public void pushTransformedState(int pageUnit, RectangleF pageRect, RectangleF destRect, int index) {
        // The old state is saved first, so that popState with the same index can bring it back
        // unchanged.
        stateStack.put(index, currentState);
        // create a new state which will contain only the transform
        currentState = new GraphicsState(null);

        // apply it
        float scaleWidth = pageRect.getWidth() / destRect.getWidth();
        // Page size divided by destination size; for example, a page 200 wide drawn into a
        // destination 100 wide gives scaleWidth 2.
        float scaleHeight = pageRect.getHeight() / destRect.getHeight();
        // Offset between the two rectangles; for example, page x 10 and destination x 4 give
        // originX 6.
        float originX = pageRect.getX() - destRect.getX();
        float originY = pageRect.getY() - destRect.getY();

        // GraphicsState translates by the origin, then scales by the page unit's factor and then
        // by these two ratios.
        currentState.setTransform(pageUnit, originX, originY, scaleWidth, scaleHeight);
    }

    public void pushState(int index) {
        // Like pushTransformedState, but the new state keeps its reset defaults and gets no page
        // transform.
        stateStack.put(index, currentState);

        // create a new state
        currentState = new GraphicsState(null);
    }

    public void popState(int index) {
        // The saved state is fetched before its entry is removed, so the key is freed only after
        // the restore.
        currentState = stateStack.get(index);
        stateStack.remove(index);
    }

    public void pushStateAtLevel(int stateIndex) {
        // Plain alias of pushState that uses the level as the key.
        pushState(stateIndex);
    }

    public void popStateAtLevel(int stateIndex) {
        popState(stateIndex);
    }

    public final void addEmfPlusObject(byte objectIndex, EmfPlusPath path) {
        // Runs before the state changes, so content drawn so far stays in the old layer and later
        // content goes into a fresh one.
        prepareDrawing();
        GraphicsPath result = PathConverter.convert(path);

        // A path that fails to convert leaves the state untouched, though the new layer has still
        // been pushed.
        if (result != null) {
            // The path is rendered through the combined transform before it is combined into the
            // state, so the state holds it in transformed coordinates.
            result.render(currentState.getCombinedTransform());
            // The record byte is mapped to a combine mode, which decides how the path merges with
            // the state's existing one.
            PathStateOps.applyStroke(currentState, PathModeConverter.mode(objectIndex), result);
        }
    }

    public void addObjectRecord(byte type, EmfPlusRegion emfPlusRegion) {
        prepareDrawing();
        // The region is converted with the combined transform already applied, just like the path
        // in addEmfPlusObject.
        Region region = RegionConverter.convertRegion(emfPlusRegion, currentState.getCombinedTransform());
        PathStateOps.applyPath(currentState, PathModeConverter.mode(type), region);
    }

    public void addMatrixRecord(byte type, RectangleF rect) {
        prepareDrawing();
        // Only the transformed rectangle reaches the state, so the state never sees the
        // untransformed coordinates.
        RectangleF point = currentState.getCombinedTransform().transform(rect);
        PathStateOps.applyPoint(currentState, PathModeConverter.mode(type), point);
    }

    public void addRectClip(float radX, float radY, RectangleF rect, int penId) {
        // The geometry is built from the rectangle and both radii, then outlined with the pen for
        // penId and not filled.
        EllipseGeometry rectIn = new EllipseGeometry(rect, radX, radY);
        PathBuilder builder = new PathBuilder();
        builder.addFigure(rectIn);
        addShape(builder, penId);
    }

    public void addPolygon(PointF2[] points, int penId, boolean flag) {
        PathBuilder builder = new PathBuilder();
        builder.addPoints(points);
        // The flag decides whether the outline is closed back to the first point.
        builder.setClosed(flag);
        addShape(builder, penId);
    }

    public void addScaledPolygon(PointF2[] points, float scale, int penId, boolean flag) {
        // Points are scaled with the false mode of PolygonScaler and then outlined like any
        // polygon.
        addPolygon(PolygonScaler.scale(points, false, scale), penId, flag);
    }

    public void addScaledBorderedPolygon(PointF2[] points, float scale, boolean boolValue, int penId, boolean flag) {
        // Scaled with the true mode, unlike addScaledPolygon. The outline is always closed and is
        // filled, never stroked.
        PointF2[] temp = PolygonScaler.scale(points, true, scale);
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addPoints(temp);
        pathBuilder.setClosed(true);
        GraphicsPath path = new GraphicsPath();
        // Here flag selects fill mode 1 when true and 0 when false; it does not control closing.
        path.setFillMode(flag ? 1 : 0);
        path.setBuilder(pathBuilder);
        addPathFilled(path, boolValue, penId);
    }

    public void addRectangle(RectangleF rect, int penId) {
        // Same geometry type as addRectClip but without radii, stroked with the pen for penId.
        EllipseGeometry rectIn = new EllipseGeometry(rect);
        PathBuilder builder = new PathBuilder();
        builder.addFigure(rectIn);
        addShape(builder, penId);
    }

    public void addRectangleFilled(RectangleF rect, boolean boolValue, int penId) {
        // Filled counterpart of addRectangle; boolValue selects the kind of brush in createStyle.
        EllipseGeometry temp = new EllipseGeometry(rect);
        PathBuilder builder = new PathBuilder();
        builder.addFigure(temp);
        addShapeFilled(builder, boolValue, penId);
    }

    public void addPolyline(PointF2[] points, int penId, boolean flag) {
        // The false argument is passed through to PathBuilder; flag then sets whether the line is
        // closed.
        PathBuilder builder = PathBuilder.fromPoints(points, false);
        builder.setClosed(flag);
        addShape(builder, penId);
    }

    public void addDrawingRecord(EmfPlusPath path, int penId) {
        // Converts the path and strokes it with the pen built for penId.
        addPath(PathConverter.convert(path), penId);
    }

    public void addDrawingRecordFilled(EmfPlusPath path, boolean boolValue, int penId) {
        addPathFilled(PathConverter.convert(path), boolValue, penId);
    }

    public void addFilledRecord(EmfPlusPath path, int brushId) {
        GraphicsPath result = PathConverter.convert(path);
        if (result != null) {
            // Only the brush of a pen made from that brush object is used, so the path is filled
            // and not outlined.
            appendPath(result, null, PenConverter.createPen(pageCache.getBrushObject(brushId)).getBrush());
        }
    }

    public void addTextRect(float x, float y, RectangleF rect, int penId) {
        // x and y are passed as the two radii of createCenteredShape, which closes the outline
        // through the rectangle's center.
        PathBuilder builder = createCenteredShape(rect, x, y);
        addShape(builder, penId);
    }

    public void addTextRectWrapped(float justMode, float x, RectangleF rect, boolean unicode, int penId) {
        // justMode and x become the radii, and the unicode flag chooses the brush kind.
        PathBuilder builder = createCenteredShape(rect, justMode, x);
        addShapeFilled(builder, unicode, penId);
    }

    public void addImageRect(RectangleF rect, int transId) {
        // transId is used as an ordinary pen id.
        PathBuilder builder = PathBuilder.fromRect(rect);
        addShape(builder, transId);
    }

    public void addCurve(PointF2[] points, boolean boolValue, int penId) {
        PathBuilder pathBuilder = PathBuilder.fromPoints(points, false);
        // Filled, not stroked; boolValue picks the brush kind.
        addShapeFilled(pathBuilder, boolValue, penId);
    }

    public void addRectangles(RectangleF[] rects, boolean boolValue, int penId) {
        PathBuilder pathBuilder = new PathBuilder();
        // All rectangles go into one builder, so they form a single path with one brush; an empty
        // array yields an empty builder.
        for (RectangleF rect : rects)
            pathBuilder.addRectangle(rect);
        addShapeFilled(pathBuilder, boolValue, penId);
    }

    public void addTextLine(String line, PointF2[] points, Font font, boolean penId, int x, Matrix matrix) {
        // The measured size feeds the alignment offsets in computeTextTransform.
        PointF size = font.measureString(line);

        PointF2 pair = points[0];
        // x is used as the text color value, and the first point is the initial position.
        TextNode currText = new TextNode(font, new Color2(x), Color2.DEFAULT, pair, line, size, 0.0f);
        // A one-element copy is passed because computeTextTransform replaces element 0 with a
        // sign-adjusted point; passing points directly would change the caller's array.
        PointF2[] array = new PointF2[1];
        array[0] = points[0].copy();
        Matrix dmatrix = computeTextTransform(array, size, currText.getFont(), defaultFormat, currentState.getCombinedTransform());

        currText.setMatrix(dmatrix);
        // The sign-adjusted point replaces the initial position, so position and matrix are
        // mirrored consistently.
        currText.setPosition(array[0]);

        currentNode.addChild(currText);
    }

    public void addTextBlock(Font font, int color, StringFormat format, RectangleF2 layoutRet, String text) {
        // A null format falls back to the shared default, so the alignment helpers always have a
        // format to read.
        if (format == null) {
            format = defaultFormat;
        }

        String[] pr = splitLines(text);

        // Measured over the whole block, so vertical alignment uses the total height of all lines,
        // not just the first line's.
        PointF textSize = measureText(text, font);
        PointF size = RectangleConverter.toRectangleF(layoutRet).getSize();

        // Starting y comes from vertical alignment and already includes the font baseline; each
        // line then adds its own height.
        float y = getVerticalFitOffset(textSize, size, font, format);
        // Every line shares this origin; per-line placement is carried entirely by each node's
        // matrix.
        PointF2 origin = PointConverter.toPointF2(layoutRet.getLocation());

        for (String line : pr) {
            PointF lineSize = font.measureString(line);
            // A fresh text transform is made for each line so that translations do not pile up
            // from one line to the next.
            Matrix transform = currentState.getCombinedTransform().createTextTransform();
            transform.translate(getHorizontalFitOffset(lineSize, size, format), y);

            // The node receives the format's line spacing minus 1.
            TextNode content = new TextNode(font, new Color2(color), Color2.DEFAULT, origin, line, lineSize, format.getLineSpacing() - 1f);
            content.setMatrix(transform);
            currentNode.addChild(content);

            y += lineSize.getHeight();
        }
    }

    public void addMetafileRecord(Resolution record, FormulaException metafile, RectangleF srcRect, RectangleF destinRect, PointF2[] points, int penId) {
        RectangleF destRect = new RectangleF();

        // With no destination rectangle, three points define it: point 0 is the corner, width is
        // point 1 x minus point 0 x, and height is point 2 y minus point 0 y. For example,
        // (10,20), (110,20) and (10,70) give 100 by 50 at (10,20). Only these coordinates are
        // read, so any skew is dropped.
        if ((destinRect != null ? 1 : 0) == 0) {
            destRect = new RectangleF(new PointF2(points[0].getX(), points[0].getY()), new PointF(points[1].getX() - points[0].getX(), points[2].getY() - points[0].getY()));
        } else {
            destinRect.copyTo(destRect);
        }

        // Destination over source ratios; for example, a destination 100 wide over a source 50
        // wide gives 2.
        float num = destRect.getWidth() / srcRect.getWidth();
        float num2 = destRect.getHeight() / srcRect.getHeight();

        // Only types 1 and 2 produce output; any other record type adds nothing.
        switch (record.getType()) {
            // bitmap image
            case 1: {
                EmfPlusBitmap obj = (EmfPlusBitmap) record.getObject();
                byte[] bytes;
                switch (obj.getType()) {
                    // raw pixel data, rendered into a bitmap first
                    case 0: {
                        // Raw pixels are first rendered at source size into the converter's bitmap
                        // and then encoded to bytes. The converter is disposed even if rendering
                        // fails.
                        PixelFormatConverter converter = new PixelFormatConverter(obj, srcRect);
                        try {
                            ImageRenderer.render(
                                    new Rectangle2(0, 0, ObjectConverter.doubleToInt(srcRect.getWidth()), ObjectConverter.doubleToInt(srcRect.getHeight())),
                                    converter, options);
                            bytes = PathDataWriter.write(converter.getBitmap()).toArray();
                        } finally {
                            converter.dispose();
                        }
                        break;
                    }
                    // encoded image bytes
                    case 1:
                        bytes = ((BitmapData) obj.getImageData()).getBytes();
                        break;
                    default:
                        // Unknown bitmap kinds return before any node is created.
                        return;
                }

                // The bitmap sits at the origin with the source size; its whole placement comes
                // from the transform built below.
                BitmapNode sub = new BitmapNode(PointF2.empty, srcRect.getSize(), new ByteStream(bytes));

                Matrix transform = currentState.getCombinedTransform();
                // The placement starts from the current combined transform, translates to the
                // destination corner, then scales by the ratios.
                transform.translate(destRect.getX(), destRect.getY());
                transform.scale(num, num2);

                GraphicsPath path2 = new GraphicsPath();
                path2.setTransform(transform);
                path2.setBitmapNode(sub);
                currentNode.addChild(path2);
                break;
            }
            // metafile image
            case 2: {
                Component emfplusData = (Component) record.getObject();
                byte[] myBuffer = emfplusData.getBytes();

                // Component types other than 1 to 5 add nothing and fall through to the outer
                // break.
                switch (emfplusData.getType()) {
                    // WMF data
                    case 1:
                    case 2: {
                        GraphicsPath path3 = new GraphicsPath();
                        // The whole buffer is read here, whereas the EMF branch limits the stream
                        // to the component's length.
                        Stream2 byteStream = new ByteStream(myBuffer, 0, myBuffer.length, false, false);
                        try {
                            OffsetStream unseekableStream = null;
                            try {
                                unseekableStream = new OffsetStream(byteStream);
                                WmfImage wmfImage = (WmfImage) new WmfRecordReader(byteStream).readMetafile();
                                try {
                                    // The WMF content is drawn into path3 itself, which becomes a
                                    // single child.
                                    WmfPageRenderer.drawWmf(path3, wmfImage, 0);
                                } finally {
                                    wmfImage.close();
                                }
                            } finally {
                                StreamRegistry.releaseStream(unseekableStream);
                            }
                        } finally {
                            byteStream.dispose();
                        }

                        // Unlike the bitmap branch, this starts from a new matrix, applies
                        // translation and scale, then appends the current combined transform.
                        Matrix transform = new Matrix();
                        transform.translate(destRect.getX(), destRect.getY());
                        transform.scale(num, num2);
                        transform.append(currentState.getCombinedTransform());

                        path3.setTransform(transform);
                        currentNode.addChild(path3);
                        break;
                    }
                    // EMF data
                    case 3:
                    case 4:
                    case 5: {
                        Drawing drawing = new Drawing();
                        Stream2 byteStream = new ByteStream(myBuffer, 0, emfplusData.getLength(), false, false);
                        try {
                            OffsetStream unseekableStream = null;
                            try {
                                // EMF data is read through the OffsetStream, which is also handed
                                // to the EMF renderer.
                                unseekableStream = new OffsetStream(byteStream, true);
                                EmfMetafile emfImage = (EmfMetafile) new EmfRecordReader(unseekableStream, true).readMetafile();

                                try {
                                    // Record tracking is switched on before rendering starts.
                                    emfImage.setTrackRecords(true);
                                    EmfRenderer.renderEmfTo(drawing, emfImage, unseekableStream, emfplusData.getType(), renderContext.getOptions());

                                    // computeMatrix maps the EMF bounds and size onto the source
                                    // rectangle in converted units; destination placement and the
                                    // current transform are then added on top.
                                    Matrix temp = EmfRenderer.computeMatrix(emfImage.getHeader().getBounds(), emfImage.getWidth(), emfImage.getHeight(), UnitConverter.convert(srcRect));
                                    temp.translate(destRect.getX(), destRect.getY());
                                    temp.scale(num, num2);
                                    temp.append(currentState.getCombinedTransform());
                                    drawing.setMatrix(TransformedBrushConverter.createBrush(temp, !clipToBounds));
                                } finally {
                                    emfImage.close();
                                }
                            } finally {
                                StreamRegistry.releaseStream(unseekableStream);
                            }
                        } finally {
                            byteStream.dispose();
                        }

                        // Empty results are disposed instead of added, so embedded metafiles that
                        // draw nothing leave no empty node in the tree.
                        if (drawing.count() > 0) {
                            currentNode.addChild(drawing);
                        } else {
                            drawing.dispose();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    private static Matrix computeTextTransform(PointF2[] newPoints, PointF layoutRect, Font font, StringFormat sf, Matrix transform) {
        // First shifts by the alignment offsets, with the horizontal one negated. It then removes
        // mirroring: taking each sign as plus or minus 1, a negative x or y scale element is made
        // positive and the point's matching coordinate is negated.
        transform.translate(-getHorizontalAlignOffset(layoutRect, sf), getVerticalAlignOffset(layoutRect, sf), 0);

        float[] elements = transform.getElements();

        float[] signs = {
                MathHelper.sign(elements[0]),
                MathHelper.sign(elements[3]),
                MathHelper.sign(elements[4]),
                MathHelper.sign(elements[5])
        };
        // A translation sign is kept only when its axis scale is negative; otherwise it becomes 1.
        // For example, with elements[0] = -2 and elements[4] = -30, the result has 2 and 30, and a
        // point x of 5 becomes -5.
        signs[2] = signs[0] < 0.0f ? signs[2] : 1f;
        signs[3] = signs[1] < 0.0f ? signs[3] : 1f;

        newPoints[0] = new PointF2(
                signs[0] * newPoints[0].getX(),
                signs[1] * newPoints[0].getY()
        );

        // The shear elements 1 and 2 are copied unchanged.
        return new Matrix(
                signs[0] * elements[0],
                elements[1],
                elements[2],
                signs[1] * elements[3],
                signs[2] * elements[4],
                signs[3] * elements[5]
        );
    }

    private static float getHorizontalAlignOffset(PointF layoutRect, StringFormat sf) {
        // Alignment 1 gives half the width, 2 gives the full width, and anything else gives 0; for
        // example, width 80 with alignment 1 gives 40.
        switch (sf.getHorizontalAlignment()) {
            case 1:
                return layoutRect.getWidth() / 2f;
            case 2:
                return layoutRect.getWidth();
            default:
                return 0;
        }
    }

    private static float getVerticalAlignOffset(PointF layoutRect, StringFormat sf) {
        // Gives 0, half or all of the height, switched on the same alignment value that
        // getHorizontalAlignOffset reads.
        switch (sf.getHorizontalAlignment()) {
            case 1:
                return layoutRect.getHeight() / 2f;
            case 2:
                return layoutRect.getHeight();
            default:
                return 0;
        }
    }

    private static float getHorizontalFitOffset(PointF lineSize, PointF layoutRet, StringFormat sf) {
        switch (sf.getHorizontalAlignment()) {
            case 1:
                return (layoutRet.getWidth() - lineSize.getWidth() - sf.getLeftMargin() - sf.getRightMargin()) / 2f;
            case 2:
                return layoutRet.getWidth() - lineSize.getWidth() - sf.getRightMargin();
            default:
                return sf.getLeftMargin();
        }
    }

    private static float getVerticalFitOffset(PointF textSize, PointF layoutRet, Font currentFont, StringFormat sf) {
        // The font baseline is always included. Alignment 1 adds half of the free height and 2
        // adds all of it; for example, baseline 8, box 60 and text 20 give 28 or 48, against 8
        // otherwise.
        switch (sf.getVerticalAlignment()) {
            case 1:
                return currentFont.getBaseline() + (layoutRet.getHeight() - textSize.getHeight()) / 2f;
            case 2:
                return currentFont.getBaseline() + layoutRet.getHeight() - textSize.getHeight();
            default:
                return currentFont.getBaseline();
        }
    }

    private static String[] splitLines(String text) {
        // Carriage returns are removed first, so CRLF text splits like LF text. The text is then
        // trimmed, and newlines are trimmed from both ends, before splitting on each remaining
        // newline.
        return StringHelper.split(StringHelper.trim(StringHelper.trim(StringHelper.replaceValue(text, "\r", StringHelper.empty)), new char[]{'\n'}),
                '\n');
    }

    private static PointF measureText(String text, Font font) {
        // Uses the same splitting as addTextBlock, so the measured lines match the lines drawn.
        String[] lines = splitLines(text);

        float width = 0;
        for (String line : lines) {
            float temp = font.measureWidth(line);
            if (temp > width) {
                width = temp;
            }
        }

        // The width is the widest line and the height is line height times line count; for
        // example, widths 30 and 50 with line height 12 give 50 by 24.
        return new PointF(width, font.getLineHeight() * (float) lines.length);
    }

    private void prepareDrawing() {
        // The current layer is finished before a new one is pushed, so the path goes onto the
        // layer it governs.
        ensureLayer();
        pushNewLayer();
    }

    private void ensureLayer() {
        // Only a layer whose last child is missing or empty takes the state's path, and only when
        // the state has a pattern or a path.
        if (currentNode.getLastChild() == null || currentNode.getLastChild().count() == 0) {
            if (!currentState.hasNoPattern() || !currentState.hasNoPath()) {
                currentNode.setPath(currentState.getPath());
            }
        }
    }

    private void pushNewLayer() {
        Drawing newLayer = new Drawing();
        // The new layer inherits the current layer's matrix and is added as a sibling under the
        // same parent, then becomes the target for new children.
        newLayer.setMatrix(currentNode.getMatrix());

        ParentNode parent = (ParentNode) currentNode.getParent();
        if (parent != null) {
            parent.addChild(newLayer);
            currentNode = newLayer;
        } else {
            // Reached only when the current layer has no parent, which cannot happen for a layer
            // created by initRootNode.
            throw new NullPointerException("Parent must be not null.");
        }
    }

    private Brush createStyle(boolean flag, int imgOrPenId) {
        // When true, the id is used directly as a color value; when false, it is looked up as a
        // font object and converted into a brush.
        if (flag) {
            return new ImageBrush(new Color2(imgOrPenId));
        } else {
            return EmfPlusBrushConverter.createBrush(pageCache.getFontObject(imgOrPenId));
        }
    }

    private void addPath(GraphicsPath result, int penId) {
        // The pen is built from the brush object stored under penId.
        Pen pen = PenConverter.createPen(pageCache.getBrushObject(penId));
        appendPath(result, pen, null);
    }

    private void addPathFilled(GraphicsPath result, boolean imgFlag, int penId) {
        Brush style = createStyle(imgFlag, penId);
        appendPath(result, null, style);
    }

    private void addShape(PathBuilder builder, int penId) {
        Pen pen = PenConverter.createPen(pageCache.getBrushObject(penId));
        appendShape(builder, pen, null);
    }

    private void addShapeFilled(PathBuilder builder, boolean imgFlag, int penId) {
        Brush style = createStyle(imgFlag, penId);
        appendShape(builder, null, style);
    }

    private void appendPath(GraphicsPath result, Pen pen, Brush brush) {
        // Callers always pass one of pen and brush as null, so each path is either outlined or
        // filled; the transform is the one current at the time of the call.
        result.setPen(pen);
        result.setBrush(brush);
        result.setTransform(currentState.getCombinedTransform());
        currentNode.addChild(result);
    }

    private void appendShape(PathBuilder builder, Pen pen, Brush brush) {
        // Same as appendPath, but the geometry comes from the builder.
        GraphicsPath result = new GraphicsPath();
        result.setBuilder(builder);
        result.setPen(pen);
        result.setBrush(brush);
        result.setTransform(currentState.getCombinedTransform());
        currentNode.addChild(result);
    }

    private static PathBuilder createCenteredShape(RectangleF rect, float rx, float ry) {
        PathBuilder result = new PathBuilder();
        // Center of the rectangle; for example, (0,0,40,20) gives (20,10).
        float x = rect.getX() + rect.getWidth() / 2.0f;
        float y = rect.getY() + rect.getHeight() / 2.0f;
        result.addFigure(new EllipseGeometry(rect, rx, ry));
        // The start of the figure's first segment is read as a CubicSegment. An empty builder uses
        // the empty point instead.
        PointF2 first = result.count() > 0 ? ((CubicSegment) (result.get(0))).getStart().getPosition() : PointF2.empty;
        // A segment joins the center to that start point, and closing the figure then joins it
        // back along the outline.
        result.addSegment(new PointF2(x, y), first);
        result.setClosed(true);

        return result;
    }
}
