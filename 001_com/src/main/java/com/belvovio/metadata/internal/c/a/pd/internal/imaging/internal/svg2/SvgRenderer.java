/*
 * Turns a page of drawing elements into an SVG 1.0 document string. A static entry point builds a
 * fresh renderer, which may first mirror the page's Y axis in place with FlipVisitor. It then
 * walks each canvas recursively through renderShape and renderPath, handing segments, polylines,
 * text and raster images to their own writers. Gradient, pattern, mask and clip-path definitions
 * are appended to the shared defs field while the body is built, so the body must be rendered
 * before the defs block is written. Images and fonts go through an optional ResourceResolver,
 * which either returns an external reference or leaves the data to be embedded as base64.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ThreadScoped;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embedding.ImageSourceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageFrameBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg.FontFaceWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg.StyleAttributeWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg.SvgWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;

/**
 * Instances carry mutable state for a single render (defs, the clip counter and the image
 * counter), which is why both static entry points create a new instance for every call.
 */
public class SvgRenderer {
    /**
     * Optional sink for images, fonts and the finished document. When it is null, every image and
     * pattern tile is inlined as a base64 data URI and no font faces are embedded.
     */
    private ResourceResolver imageSaver = null;
    private static final boolean enableDebug = false;
    /**
     * Numbers exported image names for this renderer. The prefix increment makes the first name
     * svg_img1.png, and unlike defs and clipPathCounter it is not reset when a render finishes.
     */
    private int imageCounter = 0;

    /**
     * Per-thread document counter that starts at 0 on each thread. renderDocument bumps it to
     * build the root id and sets it back to 0 when done, so unless setCurrentId is called
     * beforehand a render produces id body_1.
     */
    @ThreadScoped
    private static final ThreadLocal<Integer> idCounter = new ThreadLocal() {
        protected Integer defaultId() {
            return 0;
        }

        @Override
        protected Object initialValue() {
            return defaultId();
        }
    };

    public static int getCurrentId() {
        return idCounter.get();
    }

    /**
     * Lets a caller seed the counter: setting 5 before a render makes that document's root id
     * body_6.
     */
    public static void setCurrentId(int value) {
        idCounter.set(value);
    }

    /**
     * Renders the page, then hands the UTF-8 bytes of the finished markup to the resolver with the
     * extension "svg". The string the resolver returns replaces the markup as the result. With a
     * null resolver this behaves like render.
     */
    public static String renderWithHandler(final ApsPage page, boolean applyYAxisFlip, ResourceResolver imageSaver, boolean shapesToPaths) {
        SvgRenderer renderer = new SvgRenderer();
        renderer.imageSaver = imageSaver;
        String result = renderer.renderDocument(page, applyYAxisFlip, shapesToPaths);
        if (imageSaver != null) {
            return imageSaver.resolve(CodePageEncoding.getUtf8().getBytes(result), "svg");
        }
        return result;
    }

    /**
     * Renders without a resolver, so images are always inlined and fonts are never embedded; the
     * returned string is the full SVG document.
     */
    public static String render(final ApsPage page, boolean applyYAxisFlip, boolean keepText) {
        return new SvgRenderer().renderDocument(page, applyYAxisFlip, keepText);
    }

    public static void resetIds() {
        // reset id counter
        setCurrentId(0);
    }

    /**
     * Builds the XML prolog and the root svg element, sized from the page's rounded dimensions,
     * and renders every canvas into a separate buffer. It then writes the style block, the defs
     * block and the buffered body, in that order. The body has to be rendered first because
     * rendering is what fills defs and the font-face list. The page itself may be changed, both by
     * the flip and by giving the first canvas an identity transform.
     */
    private String renderDocument(final ApsPage page, boolean applyFlipMatrix, boolean keepText) {
        CultureInfo current = null;
        try {
            // The thread's culture is read first so it can be restored in finally. The invariant
            // culture is then set for the whole render, so culture-dependent formatting of the
            // numbers below does not vary with the caller's settings.
            current = ManagedThread.getCurrent().getCulture();
            ManagedThread.getCurrent().setCulture(CultureInfo.getInvariantCulture());
            // flip the Y axis of the page content
            if (applyFlipMatrix) {
                // The visitor rewrites transforms and text origins on the page object itself, so a
                // page rendered twice with the flag set is mirrored twice.
                page.accept(new FlipVisitor());
            }

            final float pageWidth = page.getRoundedX();
            final float pageHeight = page.getRoundedY();

            // Ratio of the rounded page size to the exact one. For example, getX 300 with
            // getRoundedX 600 gives a horizontal scale of 2, which is folded into the first
            // canvas's matrix so the content matches the declared width.
            final float canvasWidth = page.getRoundedX() / page.getX();
            final float canvasHeight = page.getRoundedY() / page.getY();

            TextBuilder buffer = new TextBuilder();

            // begin output document
            buffer.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            buffer.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            buffer.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // The incremented id is stored back into the thread counter before it is written into
            // the root element's id.
            final int globalId = getCurrentId() + 1;
            setCurrentId(globalId);
            buffer.appendInt(globalId).append("\"");
            buffer.appendFormat(" width=\"{0}\"", pageWidth);
            buffer.appendFormat(" height=\"{0}\"", pageHeight);
            buffer.append(">\n");

            int indentLevel = 0;

            SvgWriter content = new SvgWriter();
            final FontFaceWriter fontFaceWriter = new FontFaceWriter();

            int count = page.getChildCount();
            // only the first non-empty canvas gets the page scale applied
            boolean firstCanvas = true;

            // Children that are not canvases, and canvases with no children, are skipped and never
            // count as the first canvas.
            for (int canvasIndex = 0; canvasIndex < count; ++canvasIndex) {
                if (!(page.getChild(canvasIndex) instanceof CanvasElement)) {
                    continue;
                }
                CanvasElement canvasElement = ((CanvasElement) (page.getChild(canvasIndex)));
                if (canvasElement.getChildCount() == 0) {
                    continue;
                }
                Matrix2 baseMatrix = null;
                if (firstCanvas) {
                    // A canvas without a transform is given an identity transform in place, so
                    // copy() always has a matrix to work on. Scaling the copy keeps the page scale
                    // out of the canvas's own transform.
                    if (canvasElement.getTransform() == null) {
                        canvasElement.setTransform(new Matrix2());
                    }
                    baseMatrix = canvasElement.getTransform().copy();
                    baseMatrix.scale(canvasWidth, canvasHeight, 1);
                    firstCanvas = false;
                }

                // Only the first canvas receives baseMatrix; later ones get null, and renderShape
                // falls back to their own transform. Each canvas's markup goes into content, while
                // any definitions it creates go into the defs field.
                content.append(renderShape(page, canvasElement, indentLevel, keepText, fontFaceWriter, baseMatrix));
            }

            String contentStr = content.getContent();

            // Font faces that renderText registered while the body was built are emitted as a
            // style block, but only when at least one exists.
            String cssText = fontFaceWriter.toCss();
            if (!StringHelper.isNullOrEmpty(cssText)) {
                buffer.appendRaw("<style>");
                buffer.append(cssText);
                buffer.appendRaw("</style>");
            }

            // defs is written before the body, so the gradient, pattern, mask and clip-path ids
            // referenced through url(#...) appear earlier in the document.
            if (!StringHelper.isNullOrEmpty(defs)) {
                buffer.append("\n<defs>\n");
                buffer.append(defs);
                buffer.append("</defs>\n");
            }

            buffer.append(contentStr);
            buffer.append("\n</svg>");

            return buffer.toString();

        } finally {
            // reset gradient definitions and patterns
            defs = StringHelper.empty;
            // Clearing these in finally means a failed render leaves no partial definitions or
            // clip numbering behind for a later call on the same instance.
            clipPathCounter = 0;
            if (current != null) {
                ManagedThread.getCurrent().setCulture(current);
            }

            // The thread counter is also returned to 0 here, which is why consecutive renders on
            // one thread both get body_1.
            setCurrentId(0);
        }
    }

    /**
     * Returns four spaces per level, built by repeated concatenation; a level of 0 or less yields
     * an empty string.
     */
    private static String indent(int indentLevel) {
        String indent = StringHelper.empty;
        for (int i = 0; i < indentLevel; ++i) {
            indent = StringHelper.concat2(indent, "    ");
        }
        return indent;
    }

    /**
     * Crops b to bounds. The result is a new bitmap of the bounds' size, converted to int by
     * TypeConverter.toInt32, and b is drawn shifted by minus the bounds origin so that the pixel
     * at (bounds.x, bounds.y) lands at (0,0). For bounds (10, 20, 50, 40) the result is 50x40 and
     * holds source columns 10 to 59 and rows 20 to 59.
     */
    static Bitmap applyTransform(Bitmap b, RectangleF2 bounds) {
        Bitmap result = new Bitmap(TypeConverter.toInt32(bounds.getWidth()), TypeConverter.toInt32(bounds.getHeight()));

        GraphicsCanvas gr = GraphicsCanvas.forSurface(result);
        gr.drawPointFOnSurface(b, -bounds.getX(), -bounds.getY());
        return result;
    }

    /**
     * Writes one image element with a PNG payload. The pixel data is decoded first: images of the
     * two formats checked below are copied into a new Bitmap, and any other decoded image is used
     * directly as a Bitmap. Position comes from getColorModel and size from getTransform. The
     * bitmap in use is disposed in finally on every path.
     */
    private String renderImage(final RasterImage2 image, int indentLevel) {
        ImageBase im = ImageBase.load(new MemoryStream2(image.getPixelData()));
        Bitmap img = null;
        try {
            if (ImageFormat2.getFormatA().equals(im.getImageType())
                    || ImageFormat2.getFormatB().equals(im.getImageType())) {
                img = new Bitmap(im, im.getWidth10(), im.getHeight11());
            } else {
                img = (Bitmap) im;
            }

            TextBuilder buffer = new TextBuilder(StringHelper.format("\n{0}<image ", indent(indentLevel)));
            float width = image.getTransform().getWidth();
            float height = image.getTransform().getHeight();

            buffer.append(StringHelper.format(" x=\"{0:G}\" y=\"{1:G}\"",
                    image.getColorModel().getX(), image.getColorModel().getY()));

            byte[] data;
            // A non-null, non-zero rectangle from getColorProfile is treated as a crop. It is
            // applied to the image bounds through cropRect, the cropped region is re-encoded as
            // PNG, and its temporary bitmap is disposed.
            RectangleTransform cropBox = image.getColorProfile();
            if (cropBox != null && !cropBox.isZero()) {
                RectangleF2 imgBounds = im.getBoundsAndUnit(new int[] { 2 });
                cropBox.cropRect(imgBounds).copyTo(imgBounds);
                Bitmap cropped = applyTransform(img, imgBounds);
                try {
                    MemoryStream2 stream = new MemoryStream2();
                    cropped.save(stream, ImageFormat2.getPng());
                    data = stream.toArray();
                } finally {
                    cropped.dispose();
                }
            } else if (ImageFormat2.getPng().equals(im.getImageType())) {
                data = image.getPixelData();
            } else {
                MemoryStream2 stream = new MemoryStream2();
                img.save(stream, ImageFormat2.getPng());
                data = stream.toArray();
            }

            // Acts as an out flag: it starts true and the resolver may clear it. If it is still
            // true after the call, the image is embedded inline and the returned string is
            // ignored; if it is false, the returned string becomes the href. Every call consumes a
            // new svg_imgN.png name from imageCounter.
            final boolean[] resolved = new boolean[] { true };
            if (imageSaver != null) {
                String res = imageSaver.resolveData(data, 1, StringHelper.concatAll("svg_img", IntFormatter.formatInt(++imageCounter), ".png"), resolved);
                if (resolved[0]) {
                    // embed data inline
                    buffer.append(xlinkPrefix);
                    buffer.append("png");
                    buffer.append(";base64,");
                    buffer.append(StringHelper.concatAll(TypeConverter.toBase64String(data), "\"")); // end quote
                } else {
                    buffer.append(" xlink:href=").append("\"").append(res).append("\"");
                }
            } else {
                buffer.append(xlinkPrefix);
                buffer.append("png");
                buffer.append(";base64,");
                buffer.append(StringHelper.concatAll(TypeConverter.toBase64String(data), "\"")); // end quote
            }
            buffer.append(StringHelper.format(" width=\"{0:G}\" height=\"{1:G}\"", width, height));

            buffer.append("/>");
            return buffer.toString();
        } finally {
            if (img != null) {
                img.dispose();
            }
        }
    }

    /**
     * Opens the href attribute and a data URI. Callers append the subtype, ";base64," and the
     * encoded bytes, followed by the closing quote.
     */
    private static final String xlinkPrefix = " xlink:href=\"data:image/";

    /**
     * Number of clip paths emitted for the current document. Each clip's id is the value right
     * after renderClipPath increments this counter, starting at 1, and it is reset to 0 when
     * rendering finishes.
     */
    private int clipPathCounter = 0;

    /**
     * Adds a clipPath definition to defs, using the next counter value as its id. The clip
     * geometry is rendered through renderPath with styles off and isClip set, so no stroke, fill
     * or opacity attributes are written for it. Callers read clipPathCounter immediately
     * afterwards to reference this clip.
     */
    private void renderClipPath(int indentLevel, final ApsPage page, final GraphicsPath clip) {
        ++clipPathCounter;
        defs = StringHelper.concat2(defs,
                StringHelper.format("{0}<clipPath  id=\"{1}\">\n", indent(indentLevel + 1), clipPathCounter));
        defs = StringHelper.concat2(defs, renderPath(page, clip, false, indentLevel + 2, true, null));
        defs = StringHelper.concat2(defs, StringHelper.format("{0}</clipPath>\n", indent(indentLevel + 1)));
    }

    /**
     * Renders a canvas as a g element holding its children in order, recursing into nested
     * canvases. An empty canvas produces nothing at all, not even its clip. When baseMatrix is
     * given it replaces the canvas's own transform rather than combining with it, because the
     * caller already built it from that transform.
     */
    private String renderShape(final ApsPage page, final CanvasElement element, int indentLevel, boolean keepText, final FontFaceWriter fontFaceWriter, Matrix2 baseMatrix) {
        if (element.getChildCount() == 0) {
            return StringHelper.empty;
        }

        // The clip is added to defs before the group is opened, and nothing between here and the
        // clip-path reference adds another clip, so clipPathCounter below names this canvas's
        // clip.
        if (element.getClip() != null) {
            renderClipPath(indentLevel, page, element.getClip());
        }
        SvgWriter output = new SvgWriter();
        output.appendNewLine().appendIndent(indentLevel).beginGroup();
        if (baseMatrix != null) {
            output.appendTransform(baseMatrix);
        } else {
            if (element.getTransform() != null) {
                output.appendTransform(element.getTransform());
            }
        }
        if (element.getClip() != null) {
            output.append(StringHelper.format(" clip-path=\"url(#{0})\" ", clipPathCounter));
        }

        output.closeStartTag();

        final int childCount = element.getChildCount();
        for (int iChild = 0; iChild < childCount; iChild++) {
            final DrawingElement child = element.getChild(iChild);
            if (child instanceof BezierSegment) {
                output.append(renderSegment(iChild, (BezierSegment) child, indentLevel + 1));
            }
            if (child instanceof GraphicsPath) {
                output.append(renderPath(page, (GraphicsPath) child, true, indentLevel + 1, false, fontFaceWriter));
            }
            if (child instanceof PolyLineSegment) {
                output.append(renderPolyline((PolyLineSegment) child, indentLevel + 1));
            }
            if (child instanceof TextShape) {
                TextShape shape = (TextShape) child;
                // With the flag set, text is replaced by outline paths built from the font. Each
                // glyph path is shifted by the text origin, with y increased by the font ascent
                // minus the glyph's existing F offset: for origin (10, 20), ascent 8 and F 5 the
                // translation is (10, 23). Elements of the outline that are not paths are skipped.
                if (keepText) {
                    GraphicsPath p = GraphicsPath.createFromText(shape.getText(), shape.getFont(), shape.getFill(), shape.getStroke());
                    int surrogateChildCount = p.getElementCount();
                    for (int index = 0; index < surrogateChildCount; ++index) {
                        final DrawingElement glyphElement = p.getElement(index);
                        if (!ValueConverter.isInstanceOf(glyphElement, GraphicsPath.class)) {
                            continue;
                        }

                        GraphicsPath path = (GraphicsPath) glyphElement;
                        path.getTransform().translate(shape.getOrigin().getX(), shape.getOrigin().getY() + shape.getFont().getAscent() - path.getTransform().getF(), 1);
                        output.append(renderPath(page, path, true, indentLevel + 1, false, fontFaceWriter));
                    }
                } else {
                    // Otherwise a text element is written, which may register an embedded font in
                    // fontFaceWriter through the resolver.
                    output.append(renderText(shape, indentLevel + 1, imageSaver, fontFaceWriter));
                }
            }
            if (child instanceof CanvasElement) {
                // Nested canvases never receive the page scale; they pass null so their own
                // transform is used.
                output.append(renderShape(page, (CanvasElement) (element.getChild(iChild)), indentLevel + 1, keepText, fontFaceWriter, null));
            }
            if (child instanceof RasterImage2) {
                output.append(renderImage((RasterImage2) child, indentLevel + 1));
            }
        }
        output.appendNewLine().appendIndent(indentLevel).endElement();
        return output.getContent();
    }

    /**
     * Writes a standalone Bezier segment as a path with a fixed black stroke of width 1 and no
     * fill attribute. The index is passed on to segmentData.
     */
    private static String renderSegment(final int index, final BezierSegment segment, int indentLevel) {
        TextBuilder buffer = new TextBuilder(StringHelper.format("\n{0}<path d=\"", indent(indentLevel)));

        buffer.append(StringHelper.concatAll(segmentData(index, segment), "\""));
        buffer.append(" stroke=\"black\" stroke-width=\"1\"");
        buffer.append(" />\n");

        return buffer.toString();
    }

    /**
     * Returns its argument unchanged, so coordinates passed through it are written exactly as
     * given.
     */
    private static float roundCoordinate(float value) {
        return value;
    }

    /**
     * Emits one cubic curve from start through both control points to end. The final flag passed
     * to curveTo is false only when the index is 0, so the first segment of a figure or path is
     * written differently from the segments that follow it.
     */
    private static String segmentData(int segmentIndex, final BezierSegment segment) {
        SvgWriter output = new SvgWriter();
        final BezierCurve2 curve = segment.getPoints();

        output.curveTo(curve.getStart(), curve.getControl1(), curve.getControl2(), curve.getEnd(), segmentIndex != 0);

        return output.getContent();
    }

    /**
     * Builds the d attribute from a path's elements. Segments inside a PathFigure are indexed by
     * their position within that figure, so every figure's first segment starts fresh and a closed
     * figure ends with z. Segments held directly by the path use their position among all
     * elements, so only an element at position 0 starts fresh. Other element kinds add nothing,
     * and a path with no elements yields d="".
     */
    private static String renderPathData(final GraphicsPath path) {
        TextBuilder output = new TextBuilder(StringHelper.empty);

        output.append(" d=\"");
        final int count = path.getElementCount();
        for (int i = 0; i < count; ++i) {

            DrawingElement child = path.getElement(i);
            if (ValueConverter.isInstanceOf(child, PathFigure.class)) {
                PathFigure figure = (PathFigure) child;
                int count5 = figure.getSegmentCount();
                // For two figures that each start with a polyline, both polylines have index 0
                // here and both begin with a move, which gives two separate subpaths.
                for (int k = 0; k < count5; ++k) {
                    if (ValueConverter.isInstanceOf((figure.getSegment(k)), BezierSegment.class)) {
                        output.append(segmentData(k, (BezierSegment) figure.getSegment(k)));
                    }
                    if (ValueConverter.isInstanceOf((figure.getSegment(k)), PolyLineSegment.class)) {
                        output.append(polylineData(k, (PolyLineSegment) figure.getSegment(k)));
                    }
                }
                if (figure.isClosed()) {
                    output.append("z");
                }
            } else {
                if (ValueConverter.isInstanceOf(child, BezierSegment.class)) {
                    output.append(segmentData(i, ((BezierSegment) child)));
                }
                if (ValueConverter.isInstanceOf(child, PolyLineSegment.class)) {
                    output.append(polylineData(i, ((PolyLineSegment) child)));
                }
            }
        }

        output.append("\"");

        return output.toString();
    }

    /**
     * True when any direct element is a path, canvas, raster image or text. renderPath wraps such
     * a path in a group so these children can be drawn after it. Segments and figures do not
     * count, because they only feed the d attribute.
     */
    private static boolean hasNestedShapes(final GraphicsPath path) {
        final int count = path.getElementCount();
        for (int i = 0; i < count; ++i) {
            final Object child = path.getElement(i);
            if (child instanceof GraphicsPath
                    || child instanceof CanvasElement
                    || child instanceof RasterImage2
                    || child instanceof TextShape
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats the six matrix entries a through f in order with the G format, padded by spaces. A
     * null matrix yields an empty string, so callers can append the result unconditionally.
     */
    private static String transformAttribute(final Matrix2 matrix) {
        if (matrix == null) {
            return StringHelper.empty;
        }
        return StringHelper
                .format(
                        " transform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                        matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
    }

    /**
     * Requires a SolidBrush on the path, because the cast throws otherwise; fillAttribute only
     * calls this after that check. The colour is written as #RRGGBB with two uppercase hex digits
     * per channel, so red 255, green 128 and blue 0 give #FF8000. Alpha is handled by the separate
     * opacity attribute. Fill mode 0 maps to evenodd and 1 to nonzero; any other value writes no
     * fill-rule.
     */
    private static String solidFillAttribute(final GraphicsPath path) {
        TextBuilder output = new TextBuilder(StringHelper.empty);
        final Color2 color = ((SolidBrush) (path.getBrush())).getColor();
        output.append(StringHelper
                .format(" fill=\"#{0}{1}{2}\"", CultureFormatter.formatHexUpper2(color.getRed()), CultureFormatter.formatHexUpper2(color.getGreen()),
                        CultureFormatter.formatHexUpper2(color.getBlue())));
        switch (path.getFillMode()) {
            case 0:
                output.append(" fill-rule=\"evenodd\"");
                break;
            case 1:
                output.append(" fill-rule=\"nonzero\"");
                break;
            default:
                break;
        }

        return output.toString();
    }

    /**
     * Accumulates every gradient, pattern, mask and clip-path definition for the document being
     * rendered; renderDocument writes it inside defs and clears it in finally. Gradient, pattern
     * and mask ids are the current length plus one, which grows with each definition appended.
     */
    private String defs = StringHelper.empty;

    /**
     * Writes a linearGradient into defs and returns a fill reference to it, or an empty string
     * when the brush is not a ColorMatrixFilter. When defs is 120 characters long the id is "121".
     * The gradient always has two stops, the start colour at 0% and the end colour at 100%, with
     * no stop opacity.
     */
    private String linearGradientFill(final GraphicsPath path) {
        TextBuilder output = new TextBuilder(StringHelper.empty);
        ColorMatrixFilter gradient = ValueConverter.tryCast(path.getBrush(), ColorMatrixFilter.class);
        if (gradient == null) {
            return StringHelper.empty;
        }

        final String id = IntFormatter.formatInt(defs.length() + 1);

        String definition = StringHelper.concatAll(indent(1), "<linearGradient");
        if (gradient.getTransform() != null) {
            definition = StringHelper.concat2(definition, transformAttribute(gradient.getTransform()));
        }
        // The explicit start and end points are used only when both are non-empty; otherwise the
        // gradient line runs from the bounds' (x, y) to (right, top).
        if (!gradient.getStartPoint().isEmpty() && !gradient.getEndPoint().isEmpty()) {
            definition =
                    StringHelper.concat2(
                            definition,
                            StringHelper.format(
                                    " id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                                    id, gradient.getStartPoint().getX(), gradient.getStartPoint().getY(),
                                    gradient.getEndPoint().getX(), gradient.getEndPoint().getY()));
        } else {
            definition =
                    StringHelper.concat2(
                            definition,
                            StringHelper.format(
                                    " id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">", id,
                                    gradient.getBounds().getX(), gradient.getBounds().getY(),
                                    gradient.getBounds().getRight(), gradient.getBounds().getTop()));
        }

        definition =
                StringHelper.concat2(
                        StringHelper.concat2(
                                StringHelper
                                        .concat2(definition,
                                                StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>",
                                                        indent(2), colorHex(gradient.getStartColor()))),
                                StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", indent(2),
                                        colorHex(gradient.getEndColor()))), StringHelper.format("\n{0}</linearGradient>",
                                indent(1)));

        // Each definition is followed by a newline in defs, which also moves the next id forward.
        defs = StringHelper.concat2(defs, StringHelper.concatAll(definition, "\n"));
        // reference section
        output.append(StringHelper.format(" fill=\"url(#{0})\"", id));
        return output.toString();
    }

    /**
     * Defines a userSpaceOnUse pattern whose tile is the brush image at its decoded pixel size,
     * placed at (0,0), and returns a fill reference to it. The image bytes are decoded only to
     * learn the width and height. The original bytes are what gets embedded or handed to the
     * resolver, and they are labelled png when inlined.
     */
    private String patternFill(final GraphicsPath path) {
        TextBuilder output = new TextBuilder(StringHelper.empty);

        BitmapBrush bitmapBrush = ValueConverter.tryCast(path.getBrush(), BitmapBrush.class);
        if (bitmapBrush == null) {
            return StringHelper.empty;
        }
        final ImageFrameBounds image = ImageDecoder.decode(bitmapBrush.getImageBytes());

        final RectangleF2 rect = new RectangleF2(0, 0, image.getWidth(), image.getHeight());

        final String id = IntFormatter.formatInt(defs.length() + 1);

        TextBuilder patternDefinition = new TextBuilder();
        patternDefinition.append(indent(1)).append("<pattern");

        // The brush transform becomes patternTransform, which moves and scales the tile in the
        // user space of the filled element.
        if (bitmapBrush.getTransform() != null) {
            patternDefinition.appendFormat(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                    bitmapBrush.getTransform().getA(), bitmapBrush.getTransform().getB(), bitmapBrush.getTransform().getC(),
                    bitmapBrush.getTransform().getD(), bitmapBrush.getTransform().getE(), bitmapBrush.getTransform().getF());
        }
        patternDefinition.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">",
                id, rect.getWidth(), rect.getHeight());

        patternDefinition.appendFormat("\n{0}<image ", indent(2));
        patternDefinition.append(" x=\"0\" y=\"0\"");
        patternDefinition.append(StringHelper.format(" width=\"{0:G}\" height=\"{1:G}\"", rect.getWidth(), rect.getHeight()));

        // Follows the same out-flag protocol as renderImage: the image is inlined as base64 when
        // the flag is still true after resolveData, otherwise the returned string is used as the
        // href. Each call takes the next svg_imgN.png name.
        final boolean[] resolved = new boolean[] { true };
        if (imageSaver != null) {
            String href = imageSaver.resolveData(bitmapBrush.getImageBytes(), 1, StringHelper.concatAll("svg_img", IntFormatter.formatInt(++imageCounter), ".png"), resolved);
            if (resolved[0]) {
                // embed data inline
                patternDefinition.append(xlinkPrefix);
                patternDefinition.append("png");
                patternDefinition.append(";base64,");
                patternDefinition.append(StringHelper.concatAll(TypeConverter.toBase64String(bitmapBrush.getImageBytes()), "\"")); // end quote
            } else {
                patternDefinition.append(" xlink:href=").append("\"").append(href).append("\"");
            }
        } else {
            patternDefinition.append(xlinkPrefix);
            patternDefinition.append("png");
            patternDefinition.append(";base64,");
            patternDefinition.append(StringHelper.concatAll(TypeConverter.toBase64String(bitmapBrush.getImageBytes()), "\"")); // end quote
        }
        patternDefinition.append("/>");

        patternDefinition.appendFormat("\n{0}</pattern>", indent(1)).append("\n");
        defs = StringHelper.concat2(defs, patternDefinition.toString());
        // reference section
        output.appendFormat(" fill=\"url(#{0})\"", id);

        return output.toString();
    }

    /**
     * Writes a radialGradient and a mask into defs and returns references to both, or an empty
     * string when the brush is not a RadialBrush. Centre, focus and radius are expressed as
     * percentages of an extent taken from the gradient's path, because the gradient uses
     * objectBoundingBox units.
     */
    private String radialGradientFill(final GraphicsPath path) {
        TextBuilder output = new TextBuilder(StringHelper.empty);
        RadialBrush gradient = ValueConverter.tryCast(path.getBrush(), RadialBrush.class);
        if (gradient == null) {
            return StringHelper.empty;
        }
        // Calculate transformed path bounds and gradient bounds
        FloatPoint start = new FloatPoint(0, 0);
        FloatPoint end = new FloatPoint(0, 0);

        FloatPoint[] startPtr = new FloatPoint[] { start };
        FloatPoint[] endPtr = new FloatPoint[] { end };
        // applyTransform fills start and end through the one-element arrays, which act as out
        // parameters, using an identity matrix; the results are then copied back into the local
        // points.
        gradient.getPath().applyTransform(startPtr, endPtr, new Matrix2());
        startPtr[0].copyTo(start);
        endPtr[0].copyTo(end);

        final String id = IntFormatter.formatInt(defs.length() + 1);

        // Worked example: start (0,0) and end (100,50) give a diagonal of about 111.8. With centre
        // (50,25) the radius is (100 - 50) / 111.8 * 100, about 44.7%, and cx and cy are both 50%.
        // An end coordinate of 0 or below sets the centre and focus on that axis to 0 instead of
        // dividing by it.
        final float boundsWidth = MathUtils.hypot(end.getX() - start.getX(), end.getY() - start.getY());
        final float r = (end.getX() - gradient.getCenter().getX()) / boundsWidth * 100;

        final float cx = (end.getX() > 0 ? gradient.getCenter().getX() / end.getX() : 0) * 100;
        final float cy = (end.getY() > 0 ? gradient.getCenter().getY() / end.getY() : 0) * 100;
        final float fx = (end.getX() > 0 ? gradient.getFocus().getX() / end.getX() : 0) * 100;
        final float fy = (end.getY() > 0 ? gradient.getFocus().getY() / end.getY() : 0) * 100;

        String definition =
                StringHelper.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"",
                        indent(1), cx, cy, r);

        // A focus coordinate of exactly 0 is left out, so SVG defaults that focus coordinate to
        // the centre.
        if (fx != 0f) {
            definition = StringHelper.concat2(definition, StringHelper.format(" fx=\"{0}%\"", fx));
        }
        if (fy != 0f) {
            definition = StringHelper.concat2(definition, StringHelper.format(" fy=\"{0}%\"", fy));
        }

        definition = StringHelper.concat2(
                StringHelper.concat2(
                        StringHelper.concat2(definition,
                                StringHelper.format(" gradientUnits=\"objectBoundingBox\"")),
                        StringHelper.format(" id=\"{0}\"", id)), ">");

        // render gradient stops
        if (gradient.getStops() != null) {
            // Stops are paired in mirror order: the offset comes from stop i, while the colour and
            // opacity come from stop n-1-i. With three stops, the first entry written has stop 0's
            // offset and stop 2's colour. stop-opacity is the integer 256 divided by that alpha,
            // for example 1 for alpha 255, and 0 when alpha is 0.
            for (int i = 0; i < gradient.getStops().length; ++i) {
                final GradientStop i1Stop = gradient.getStops()[gradient.getStops().length - i - 1];
                final GradientStop iStop = gradient.getStops()[i];

                final int alpha = i1Stop.getColor().getAlpha() > 0 ?
                        256 / i1Stop.getColor().getAlpha() : 0;

                definition = StringHelper
                        .concat2(
                                definition,
                                StringHelper.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
                                        indent(2),
                                        iStop.getOffset() * 100, colorHex(i1Stop.getColor()),
                                        alpha));
            }
        }
        definition =
                StringHelper.concat2(definition, StringHelper.format("\n{0}</radialGradient>", indent(1)));

        defs = StringHelper.concat2(defs, StringHelper.concatAll(definition, "\n"));
        // reference section
        final String maskId = IntFormatter.formatInt(defs.length() + 1);

        final String maskDefinition = StringHelper.concat2(
                StringHelper.concat2(
                        StringHelper.format("<mask id=\"{0}\">", maskId),
                        StringHelper.format("\n<path {0} {1} fill=\"white\"/>",
                                transformAttribute(gradient.getTransform()),
                                renderPathData(gradient.getPath()))),
                "\n</mask>");

        defs = StringHelper.concat2(defs, StringHelper.concatAll(maskDefinition, "\n"));

        output.append(StringHelper.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ",
                maskId, id));
        return output.toString();
    }

    /**
     * Chooses the fill writer by brush type and reports the fill opacity through alpha[0], which
     * starts at 1. Only a SolidBrush changes it: alpha 128 gives about 0.502 (128/255), while an
     * alpha of exactly 1 leaves it at 1.0. Gradient and pattern fills add to defs as a side
     * effect. A null or unrecognised brush gives fill="none".
     */
    private String fillAttribute(final GraphicsPath path, float[] alpha) {
        TextBuilder output = new TextBuilder(StringHelper.empty);

        alpha[0] = 1.0f;
        final String noFill = " fill=\"none\"";
        if (path.getBrush() == null) {
            output.append(noFill);
        } else if (ValueConverter.isInstanceOf(path.getBrush(), SolidBrush.class)) {
            final int brushAlgha = ((SolidBrush) path.getBrush()).getColor().getAlpha();
            if (brushAlgha != 1) {
                alpha[0] = brushAlgha / 255.0f;
            }
            output.append(solidFillAttribute(path));
        } else if (ValueConverter.isInstanceOf(path.getBrush(), ColorMatrixFilter.class)) {
            output.append(linearGradientFill(path));
        } else if (ValueConverter.isInstanceOf(path.getBrush(), BitmapBrush.class)) {
            output.append(patternFill(path));
        } else if (ValueConverter.isInstanceOf(path.getBrush(), RadialBrush.class)) {
            output.append(radialGradientFill(path));
        } else {
            output.append(noFill);
        }

        return output.toString();
    }

    /**
     * Writes the stroke colour, width, cap and dash attributes, or stroke="none" when there is no
     * pen, no pen brush or no colour. It reports the stroke opacity through alpha[0] in the same
     * way fillAttribute does. The pen brush is cast to SolidBrush, so any other brush type throws.
     */
    private static String strokeAttribute(final GraphicsPath path, float[] alpha) {
        TextBuilder output = new TextBuilder(StringHelper.empty);
        alpha[0] = 1.0f;

        final Pen pen = path.getPen();
        if (pen == null || pen.getBrush() == null || ((SolidBrush) pen.getBrush()).getColor() == null) {
            output.append(" stroke=\"none\"");
        } else {
            final Color2 color = ((SolidBrush) pen.getBrush()).getColor();

            output.append(StringHelper.concatAll(
                    " stroke=\"#",
                    CultureFormatter.formatHexUpper2(color.getRed()),
                    CultureFormatter.formatHexUpper2(color.getGreen()),
                    CultureFormatter.formatHexUpper2(color.getBlue()), "\""));
            // set stroke width
            // If path has transforms, pen width could be scaled, so we calculate valid pen width
            float penWidth = pen.getScale();
            // The default width is the pen's scale. When the pen width is positive and the
            // combined transform of the path and its ancestor canvases has a positive scale, the
            // width written is the pen width divided by that scale converted from points to
            // pixels.
            if (pen.getWidth() > 0) {
                final float transformedPenWidth = transformScale(collectTransform(path));
                if (transformedPenWidth > 0) {
                    float widthInPoints = (float) UnitConverter.pointsToPixels(transformedPenWidth);
                    penWidth = pen.getWidth() / widthInPoints;
                }
            }
            output.append(StringHelper.format(" stroke-width=\"{0}\"", penWidth));

            if (color.getAlpha() != 1) {
                alpha[0] = color.getAlpha() / 255.0f;
            }

            // Cap style 1 is square and 2 is round; other values write nothing, which leaves SVG's
            // default butt cap.
            switch (pen.getCapStyle()) {
                case 1:
                    output.append(" stroke-linecap=\"square\"");
                    break;
                case 2:
                    output.append(" stroke-linecap=\"round\"");
                    break;
                default:
                    break;
            }

            final float[] dashes = pen.getDashPattern();
            // Dash lengths are multiplied by the pen's scale, not its width, and joined with
            // commas: dashes 3 and 1 with scale 2 give 6 and 2. An empty pattern writes no
            // dasharray.
            if (dashes.length > 0) {
                output.append(" stroke-dasharray=\"");
                final float lineWidth = pen.getScale();
                for (int i = 0; i < dashes.length; ++i) {
                    if (i > 0) {
                        output.append(",");
                    }
                    output.append(TypeConverter.toStr(dashes[i] * lineWidth)); // convert width into new coordinate space
                }
                output.append("\"");
            }
        }

        return output.toString();
    }

    /**
     * Combines the path's own transform with the transform of every CanvasElement ancestor,
     * walking parents up to the root. Matrices are pushed innermost first, so popping multiplies
     * the outermost canvas into a fresh identity matrix first, then each inner one, and the path's
     * own transform last. Ancestors that are not canvases or have no transform are skipped; with
     * none at all the result is the identity.
     */
    private static Matrix2 collectTransform(final GraphicsPath surrogateResult) {
        ObjectStack<Matrix2> matrices = new ObjectStack<Matrix2>();
        if (surrogateResult.getTransform() != null) {
            matrices.push(surrogateResult.getTransform());
        }
        DrawingElement t = null;
        DrawingElement p = surrogateResult.getParent();
        while ((t = p) != null) {
            final CanvasElement canvas = ValueConverter.tryCast(t, CanvasElement.class);
            if (canvas != null && canvas.getTransform() != null) {
                matrices.push(canvas.getTransform());
            }
            t = p;
            p = t.getParent();
        }

        Matrix2 m = new Matrix2();
        while (matrices.size() > 0) {
            m.multiply(((Matrix2) matrices.pop()), 0);
        }

        return m;
    }

    /**
     * Returns the length of the image of the point (1,0) under the matrix. A matrix scaling by 2
     * maps it to (2,0) and returns 2; one that rotates by a quarter turn and scales by 3 maps it
     * to (0,3) and returns 3.
     */
    private static float transformScale(Matrix2 matrix2) {
        final FloatPoint fridPoint = matrix2.transformPoint(new FloatPoint(1f, 0f)); // only for uniform scaling
        return (float) (MathUtils.sqrt((fridPoint.getX() * fridPoint.getX() + fridPoint.getY() * fridPoint.getY())));
    }

    /**
     * When stroke and fill opacity are equal and not 1, one opacity attribute covers both, so 0.5
     * and 0.5 give opacity="0.5". Otherwise each value other than 1 gets its own attribute, so
     * stroke 1 with fill 0.5 gives only fill-opacity="0.5".
     */
    private static String opacityAttribute(float strokeAlpha, float fillAlpha) {
        TextBuilder output = new TextBuilder(StringHelper.empty);
        if (strokeAlpha == fillAlpha && fillAlpha != 1.0f) {
            output.append(StringHelper.format(" opacity=\"{0:G}\"", fillAlpha));
        } else {
            if (strokeAlpha != 1.0f) {
                output.append(StringHelper.format(" stroke-opacity=\"{0:G}\"", strokeAlpha));
            }
            if (fillAlpha != 1.0f) {
                output.append(StringHelper.format(" fill-opacity=\"{0:G}\"", fillAlpha));
            }
        }
        return output.toString();
    }

    /**
     * Writes a path element and, when the path owns drawable children, wraps it in a g together
     * with those children. In that case the path's transform goes on the group instead of the
     * path, so it applies once to the path and to every child. With useStyles false, as for clip
     * geometry, stroke, fill and opacity are all left out. isClip also suppresses the group, so a
     * clip definition stays a single path.
     */
    private String renderPath(final ApsPage page, final GraphicsPath path, boolean useStyles, int indentLevel,
                              boolean isClip, final FontFaceWriter fontFaceWriter) {
        boolean mustUseNestedGroup = !isClip && hasNestedShapes(path);
        TextBuilder output = new TextBuilder(StringHelper.empty);

        if (mustUseNestedGroup) {
            // The post-increment writes the group at the caller's level and moves the path one
            // level deeper; the closing tag uses indentLevel - 1 to return to the caller's level.
            output.append(StringHelper.format("\n{0}<g", indent(indentLevel++)));
            if (path.getTransform() != null) {
                output.append(transformAttribute(path.getTransform()));
            }
            output.append(" >");
        }
        output.append(StringHelper.format("\n{0}<path", indent(indentLevel)));
        if (isClip) {
            output.append(" clip-rule=\"evenodd\"");
        }
        if (!mustUseNestedGroup && path.getTransform() != null) {
            output.append(transformAttribute(path.getTransform()));
        }

        if (path.getClip() != null) {
            // A clip on the path is added to defs here and referenced by the counter value it was
            // just given.
            renderClipPath(indentLevel, page, path.getClip());
            output.append(StringHelper.format(" clip-path=\"url(#{0})\" ", clipPathCounter));
        }
        output.append(renderPathData(path));

        // The stroke is evaluated before the fill, and each writes its own attributes; the
        // one-element arrays carry their opacities back. The fill may also add gradient, pattern
        // or mask definitions to defs.
        if (useStyles) {
            float strokeAlpha = 0;
            float fillAlpha = 0;
            float[] strokeAlphaRef = new float[] { 0 };
            output.append(strokeAttribute(path, strokeAlphaRef));
            strokeAlpha = strokeAlphaRef[0];
            float[] fillAlphaRef = new float[] { 0 };
            output.append(fillAttribute(path, fillAlphaRef));
            fillAlpha = fillAlphaRef[0];

            output.append(opacityAttribute(strokeAlpha, fillAlpha));
        }

        output.append(" />");

        // Children are written after the path inside the group, so they paint on top of it. Nested
        // canvases here are rendered with the text flag false, so their text stays as text
        // elements rather than outlines. Segment and figure children are skipped because they
        // already went into d.
        if (mustUseNestedGroup) {
            final int count = path.getElementCount();
            for (int i = 0; i < count; ++i) {
                final DrawingElement child = path.getElement(i);
                if (ValueConverter.isInstanceOf(child, CanvasElement.class)) {
                    output.append(renderShape(page, (CanvasElement) (child), indentLevel + 1, false, fontFaceWriter, null));
                } else if (ValueConverter.isInstanceOf(child, GraphicsPath.class)) {
                    output.append(renderPath(page, (GraphicsPath) (child), useStyles, indentLevel + 1, false, fontFaceWriter));
                } else if (ValueConverter.isInstanceOf(child, RasterImage2.class)) {
                    output.append(renderImage(ValueConverter.tryCast(child, RasterImage2.class), indentLevel + 1));
                } else if (child instanceof TextShape) {
                    output.append(renderText((TextShape) (child), indentLevel + 1, imageSaver, fontFaceWriter));
                }
            }
            output.append(StringHelper.format("\n{0}</g>", indent(indentLevel - 1)));
        }
        return output.toString();
    }

    /**
     * Writes every point as "x,y," including a trailing comma, so points (1,2) and (3,4) become
     * "1,2,3,4,"; an empty list gives an empty string.
     */
    private static String polylinePoints(final PolyLineSegment segment) {
        TextBuilder output = new TextBuilder(StringHelper.empty);

        ObjectList points = segment.getPoints();
        final int count = points.size();
        for (int i = 0; i < count; ++i) {
            final FloatPoint point = (FloatPoint) (points.get_Item(i));
            output.append(StringHelper.format("{0:G},{1:G},", point.getX(),
                    roundCoordinate(point.getY())));
        }

        return output.toString();
    }

    /**
     * Standalone polyline with a fixed black stroke of width 1 and no fill attribute.
     */
    private static String renderPolyline(PolyLineSegment segment, int indentLevel) {
        return StringHelper.concat2(
                StringHelper.concat2(StringHelper.concat2(StringHelper.format("\n{0}<polyline points=\"{1}",
                        indent(indentLevel),
                        polylinePoints(segment)), "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * Formats a colour as # followed by two uppercase hex digits each for red, green and blue.
     * Alpha is dropped, so callers handle opacity separately.
     */
    private static String colorHex(final Color2 startColor) {
        return StringHelper.concat2(
                StringHelper.concat2(
                        StringHelper.concat2("#",
                                CultureFormatter.formatHexUpper2(startColor.getRed())),
                        CultureFormatter.formatHexUpper2(startColor.getGreen())),
                CultureFormatter.formatHexUpper2(startColor.getBlue()));
    }

    /**
     * Writes a text element: transform, origin, decoration, a style attribute with fill, font
     * family and optional italic and bold, then font-size and the escaped text. When a resolver is
     * present and the font name is not yet registered, the resolver is asked for the font. A
     * registered name is not resolved again, and the registration feeds the style block written by
     * renderDocument.
     */
    private static String renderText(TextShape text, int indentLevel, ResourceResolver resolver, final FontFaceWriter fontFaces) {
        final String content = stripControlChars(text.getText());
        SvgWriter output = new SvgWriter();
        output.appendNewLine().appendIndent(indentLevel).beginText();
        if (text.getTransform() != null) {
            output.appendTransform(text.getTransform());
        }
        output.addNumberAttribute("x", text.getOrigin().getX()).addNumberAttribute("y", roundCoordinate(text.getOrigin().getY()));
        final TrueTypeFontMetrics font = text.getFont();

        // style bits: 4 = underline, 8 = strikeout
        final int decoration = font.getFontStyle() & 0xc;
        // Strikeout is listed before underline, so with both bits set the value is "line-through
        // underline".
        if (decoration != 0) {
            String decorationString = StringHelper.empty;
            if ((decoration & 8) != 0) {
                decorationString = StringHelper.concat2(decorationString, "line-through");
            }

            if ((decoration & 4) != 0) {
                decorationString = StringHelper.concat2(decorationString,
                        decorationString.isEmpty() ? "underline" : " underline");
            }

            output.addAttribute("text-decoration", decorationString);
        }

        StyleAttributeWriter style = output.beginStyle();
        style.setFill(text.getBrush());
        style.setFontFamily(font.getFontName());

        if (resolver != null && !fontFaces.containsFontFace(font.getFontName())) {
            ImageSourceInfo info = new ImageSourceInfo();
            info.setName(font.getFont().getFileName());
            info.setName(font.getFont().getNameInfo().getName());
            try {
                // setRoot lets the resolver fill info. The order value it leaves then decides how
                // the font is referenced, and any other value registers nothing.
                resolver.setRoot(info);
                // 2: embed the font data as a data URI, 1: reference the font by its URI
                if (info.getOrder() == 2) {
                    final String ext = DefaultStorage.getExtension(font.getFont().getFileName());
                    String mimeType = "truetype";

                    // The woff type is used when fontFormats places the extension at index 1, the
                    // second of its two keywords; anything else is labelled truetype.
                    if (fontFormats.indexOf(ext) == 1) {
                        mimeType = "woff";
                    }

                    String result = StringHelper.concatAll("data:application/",
                            mimeType,
                            ";charset=utf-8;base64,");
                    result = StringHelper.concat2(result, fontFaces.encodeToBase64(info.getData()));
                    fontFaces.addFontFace(font.getFontName(), result);
                } else if (info.getOrder() == 1) {
                    // With order 1 the content type serves as the font URL, so a blank one is
                    // rejected before anything is copied.
                    if (StringHelper.isNullOrEmpty(StringHelper.trim(info.getContentType()))) {
                        throw new ArgumentException("FontFileUri is not valid argument");
                    }

                    // If the resolver supplied a target stream, the font data is copied into it.
                    // That target is disposed afterwards only when isVisible is true.
                    if (info.getThumbnail() != null) {
                        try {
                            copyStream(info.getData(), info.getThumbnail());
                        } finally {
                            if (info.isVisible()) {
                                info.getThumbnail().dispose();
                            }
                        }
                    }

                    fontFaces.addFontFace(font.getFontName(), info.getContentType());
                }
            } finally {
                // ensure fallback stream resources are closed
                info.getData().dispose();
                // The data stream is disposed on every path, including when the blank-URL
                // exception is thrown, and is then cleared from info.
                info.setData((DataStream) null);
            }
        }

        if (font.isItalic()) {
            style.setFontStyle("italic");
        }
        if (font.isBold()) {
            style.setFontWeight("bold");
        }
        // font-size is written as its own attribute after the style attribute is closed, and the
        // escaped text sits on its own line before the indented end tag.
        style.closeStyleAttribute()
                .addNumberAttribute("font-size", font.getFontSize())
                .closeStartTag().appendNewLine()
                .appendEscaped(content)
                .appendNewLine().appendIndent(indentLevel)
                .endElement();
        return output.getContent();
    }

    /**
     * Only the first point of the segment at index 0 starts a subpath with a move. Every other
     * point, including the first point of later segments, becomes a line, so consecutive polylines
     * join into one outline. Points (0,0) and (5,0) at index 0 followed by (5,5) at index 1 give
     * one move and then two lines.
     */
    private static String polylineData(int polylineIndex, final PolyLineSegment segment) {
        SvgWriter output = new SvgWriter();
        ObjectList points = segment.getPoints();
        int count = points.size();
        for (int i = 0; i < count; i++) {
            FloatPoint point = (FloatPoint) points.get_Item(i);
            if (polylineIndex == 0 && i == 0) {
                output.moveTo(point);
            } else {
                output.lineTo(point);
            }
        }

        return output.getContent();
    }

    /**
     * Copies the input one character at a time, dropping characters in category 29; an empty
     * string returns empty.
     */
    private static String stripControlChars(String input) {
        String result = StringHelper.empty;

        final int length = input.length();
        for (int i = 0; i < length; ++i) {
            final char ch = input.charAt(i);
            // skip characters of category 29 (not assigned)
            if (CharUtils.getCategory(ch) == 29) {
                continue;
            }
            result = StringHelper.appendChar(result, ch);
        }

        return result;
    }

    /**
     * Copies data into thumbnail in 32 KB chunks until read returns zero or less, then flushes;
     * neither stream is closed here.
     */
    private static void copyStream(DataStream data, DataStream thumbnail) {
        byte[] buffer = new byte[32 * 1024];
        int len = 0;

        while ((len = data.read(buffer, 0, buffer.length)) > 0) {
            thumbnail.write(buffer, 0, len);
        }

        thumbnail.flush();
    }

    /**
     * Lookup for font file extensions; renderText checks whether an extension sits at index 1 to
     * pick the woff MIME type.
     */
    private final static KeywordTable fontFormats = new KeywordTable("ttf", "woff");

    /**
     * Mirrors content vertically within the page height by editing transforms and text origins in
     * place. pageHeight stays 0 until visitConnector runs, so the other visits depend on the page
     * being visited first.
     */
    static class FlipVisitor extends ShapeVisitor {
        private float pageHeight;

        @Override
        public void visitConnector(ApsPage shape) {
            pageHeight = shape.getY(); // page without flip
        }

        @Override
        public void visitTextShape(TextShape text) {
            Matrix2 textMatrix = text.getTransform();
            // Without a transform, only the origin is mirrored: on a page 800 high, an origin y of
            // 100 becomes 700. With a transform, the matrix is combined first with a Y inversion
            // and then with a mirror-and-shift by pageHeight, and the two multiply calls differ
            // only in their order argument.
            if (textMatrix == null) {
                // fallback
                text.copyOriginTo(new FloatPoint(text.getOrigin().getX(), pageHeight
                        - text.getOrigin().getY()));
            } else {
                // append inversion matrix
                textMatrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f), 0);
                // append translate matrix
                textMatrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f,
                        pageHeight), 1);
            }
        }

        @Override
        public void visitCurve(RasterImage2 curve) {
            // A raster image whose size has a negative height gets a Y inversion concatenated onto
            // its parent canvas's transform. An identity transform is created first if the canvas
            // has none. Images whose parent is not a canvas are left unchanged.
            if (curve.getTransform().getHeight() < 0) {
                CanvasElement canvas = ValueConverter.tryCast(curve.getParent(), CanvasElement.class);
                if (canvas != null) {
                    if (canvas.getTransform() == null) {
                        canvas.setTransform(new Matrix2());
                    }
                    canvas.getTransform().concatenate(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f));
                }
            }
        }

        @Override
        public void visitEffect(GraphicsPath path) {
            // Paths are given an identity transform if they have none, then multiplied by
            // (1,0,0,-1,0,pageHeight), which maps y to pageHeight - y. On a page 800 high, y 100
            // becomes 700.
            if (path.getTransform() == null) {
                path.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
            }
            // append translate matrix
            path.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0, -1.0f, 0,
                    pageHeight), 1);
        }

        @Override
        public void visitClipping(CanvasElement shape) {
            // Only canvases with a transform and exactly one raster image child are changed. The
            // first matrix maps the image size onto a unit square with y flipped, giving x/w and 1
            // - y/h: for a 200x100 image, (200,100) goes to (1,0) and (0,0) to (0,1). The second
            // matrix mirrors within the page height, as for paths.
            Matrix2 matrix = shape.getTransform();
            if (matrix == null) {
                return;
            }
            // expected raster image
            if (shape.getChildCount() == 1 && shape.getChild(0) instanceof RasterImage2) {
                SizeF2 transform = ((RasterImage2) shape.getChild(0)).getTransform();
                matrix.multiply(
                        new Matrix2(1.0f / transform.getWidth(), 0.0f, 0.0f, -1.0f / transform.getHeight(), 0.0f,
                                1), 0);
                matrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight), 1);
            }
        }
    }
}
