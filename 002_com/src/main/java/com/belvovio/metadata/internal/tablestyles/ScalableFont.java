/*
 * Turns canvas drawing calls into an SVG document. Paths, rectangles, images and text runs arrive
 * through the overridden canvas methods and become elements appended to whichever container is on
 * top of elementStack. Gradients, markers, patterns, images and clip paths are registered with the
 * SvgPageBuilder, which later emits them as defs. Text is buffered: runs merge into a pending
 * fragment, are split into word and space elements, collected in textElements and written as one
 * text container when the block ends. writeSvg and writeSvgToBuffer empty the element stack into
 * the final root, so resetState must run before drawing again.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.vendor.office.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.vendor.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.vendor.office.slides.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.vendor.office.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.NullableValue;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Predicate;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.FloatChecks;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.SystemArray;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Guid;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Xml.XmlWriter;
import com.belvovio.metadata.internal.vendor.office.slides.ms.System.Xml.XmlWriterBase;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.RectF;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.PointF;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.Bitmap;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.Canvas;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.SizeF;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.ColorValue;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.ImageSize;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.ImageBrush;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.GradientBrush;
import com.belvovio.metadata.internal.vendor.office.slides.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.vendor.office.slides.internal.styling.LayoutElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.styling.CompositeStyleResolver;
import com.belvovio.metadata.internal.vendor.office.slides.internal.styling.UseElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.styling.AnchorElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.styling.StrokeStyle2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.vendor.office.slides.internal.paths.Matrix;
import com.belvovio.metadata.internal.vendor.office.slides.internal.units.Measure;
import com.belvovio.metadata.internal.vendor.office.slides.internal.units.PointCollection;
import com.belvovio.metadata.internal.vendor.office.slides.internal.units.ViewBox;
import com.belvovio.metadata.internal.vendor.office.slides.internal.units.ColorParser;
import com.belvovio.metadata.internal.vendor.office.slides.internal.units.AspectRatio;
import com.belvovio.metadata.internal.vendor.office.slides.internal.svgpath.ElementSelector;
import com.belvovio.metadata.internal.vendor.office.slides.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.util.EnumNameTable;
import com.belvovio.metadata.internal.vendor.office.slides.internal.util.MatrixConverter;
import com.belvovio.metadata.internal.vendor.office.slides.internal.util.PathDataWriter;
import com.belvovio.metadata.internal.vendor.office.slides.internal.util.ImageFormatUtils;
import com.belvovio.metadata.internal.vendor.office.slides.internal.util.Logger2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.vendor.office.slides.internal.text.TextEncoding;
import com.belvovio.metadata.internal.vendor.office.slides.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.vendor.office.slides.internal.imaging.Encoder;
import com.belvovio.metadata.internal.vendor.office.slides.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.vendor.office.slides.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.vendor.office.slides.internal.clipping.ClipPath;
import com.belvovio.metadata.internal.vendor.office.slides.internal.svgtext.TextContainer;
import com.belvovio.metadata.internal.vendor.office.slides.internal.svgtext.TextElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.svgtext.TextNode;
import com.belvovio.metadata.internal.vendor.office.slides.internal.svgtext.TextPositioningElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.vendor.office.slides.internal.io.OutputWriter;
import com.belvovio.metadata.internal.vendor.office.slides.internal.serialization.SvgWriter;
import com.belvovio.metadata.internal.vendor.office.slides.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.svg.shapes.RectElement;
import com.belvovio.metadata.internal.vendor.office.slides.internal.transform.Paint2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.vendor.office.slides.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.office.slides.internal.imagedata.CachedImageData;
import com.belvovio.metadata.internal.vendor.office.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.office.slides.exceptions.InvalidOperationException2;

/**
 * Extends RenderCanvas and overrides its transform, clip, hyperlink and drawing callbacks so that
 * canvas state is mirrored as pushed SVG groups and element attributes.
 */
final class ScalableFont extends RenderCanvas {
    /**
     * Maps each clip rectangle already emitted to its clip-path id, so a repeated setClip reuses
     * that element; init seeds the empty rectangle with the marker id NoClip.
     */
    private Dictionary2<RectF, String> clipIds = new Dictionary2<>();
    private String currentClipId;
    /**
     * Device units per output unit; init replaces the default. Root width and height divide the
     * canvas size by it, and the content group scales by dpi divided by it.
     */
    private float scale = 576.0F;
    /**
     * Factor applied to line widths and marker lengths: scale divided by the square root of clipX
     * times clipY, computed once in init.
     */
    private float unitScale;
    private ShapeTextStyle renderOptions;
    private SvgPageBuilder resourceWriter;
    private TransformFormatter transformInfo;
    /**
     * True while a group carrying the current transform has been pushed onto elementStack and not
     * yet popped by closeTransformGroup.
     */
    private boolean transformGroupOpen;
    /**
     * True between beginTextBlock and endTextBlock, while word elements are being collected for a
     * single text container.
     */
    private boolean textBlockOpen;
    /**
     * When set, every fragment is written immediately and the block is closed after it, so runs
     * whose font names carry style words each get their own container.
     */
    private boolean separateFragments;
    /**
     * Set by every drawing call through beginDrawing and exposed through isCanvasPainted;
     * resetState clears it.
     */
    private boolean canvasPainted;
    /**
     * Set by resetState; openPendingGroups then re-opens event groups for shapes still in
     * openShapes, and endShape pops nothing while it is set.
     */
    private boolean groupsPending;
    /**
     * Click hyperlink whose anchor is on anchorStack; while it is non-null, text fragments are
     * written at once so they land inside that anchor.
     */
    private Annotation2 activeHyperlink;
    /**
     * Mouse-over hyperlink whose anchor was pushed onto elementStack; compared with the render
     * context's active hyperlink so the same anchor is not opened twice.
     */
    private Annotation2 lastEnteredSlide;
    /**
     * Counter for generated ids with the prefix tp_, written in hexadecimal.
     */
    private int textPathCounter;
    /**
     * Counter for generated gradient clip ids with the prefix sp_.
     */
    private int gradientCounter;
    /**
     * Gradient fill key from buildFillKey mapped to its registered clip id, so identical gradient
     * fills reuse one set of triangles.
     */
    private Dictionary2<String, String> gradientClips = new Dictionary2<>();
    /**
     * Clip id mapped to the clipPath element created for it, so several shape outlines can be
     * appended to the same clipPath.
     */
    private Dictionary2<String, SvgRootElement> clipPathElements = new Dictionary2<>();
    /**
     * Anchors of open click hyperlinks; while any is open, text elements go into the top anchor
     * instead of textElements.
     */
    private NodeStack<AnchorElement> anchorStack = new NodeStack<>();
    /**
     * Container stack; the bottom entry is the root content group, and addElement always appends
     * to the top entry.
     */
    private NodeStack<SvgRootElement> elementStack = new NodeStack<>();
    /**
     * Word and space elements of the open text block, kept ordered by x within a line by
     * addTextElement.
     */
    private ItemList<SvgRootElement> textElements = new ItemList<>();
    /**
     * Paragraph ids queued by addParagraph; the head supplies ids to text elements that have none
     * and is dropped after each written fragment.
     */
    private ItemList<Paragraph2> paragraphs = new ItemList<>();
    /**
     * Start of the current line, taken from the first fragment and from every fragment that starts
     * a new line; the text container is placed there.
     */
    private NullableValue<PointF> textOrigin = new NullableValue<>();
    /**
     * Format of the run that opened the text block; run elements only write the attributes in
     * which they differ from it.
     */
    private TextPortionInfo currentFormat;
    /**
     * Pending fragment that later runs can be merged into before it is split into elements.
     */
    private TextRunFragment lastFi;
    /**
     * End point of the last written element; an empty point means nothing has been written in the
     * current block.
     */
    private PointF lastTextEnd = PointF.Empty.clone();
    /**
     * One-entry cache of the font classifier result, valid for the name in cachedFontName.
     */
    private int cachedFontKind;
    private String cachedFontName;
    int rotation;
    int currentPage;
    private boolean preserveSpaces = false;
    boolean clipRequired;
    boolean alternateLayout;
    private boolean flipped = false;
    /**
     * Dash style mapped to dash and gap lengths in multiples of the stroke width; styles without
     * an entry get no dash array.
     */
    private static final Dictionary2<Byte, float[]> dashPatterns;
    /**
     * Shapes between beginShape and endShape, innermost last, each paired with its text body.
     */
    private final ItemList<KeyValuePair2<EffectTarget, TextBody>> openShapes = new ItemList<>();
    /**
     * Event attribute names indexed by handler key, used when copying a text body's handlers onto
     * group attributes.
     */
    private static final EnumNameTable eventAttributes = new EnumNameTable(new String[]{"onfocusin",
            "onfocusout", "onactivate", "onclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove",
            "onmouseout", "onload", "onunload", "onabort", "onerror", "onresize", "onscroll", "onzoom", "onbegin",
            "onend", "onrepeat"});
    /**
     * Lower-case font name words mapped to style values by parseFontStyle.
     */
    private static final Dictionary2<String, Integer> fontStyleMap = new Dictionary2<>();
    /**
     * Words mapped to numeric weights; parseFontStyle looks them up only after the first word, so
     * a family's first word is never read as a weight.
     */
    private static final Dictionary2<String, Integer> fontWeightMap;
    /**
     * Words mapped to a stretch value; names without one keep the default 4.
     */
    private static final Dictionary2<String, Integer> fontStretchMap;

    static {
        // Regular and normal both map to 0, the same style parseFontStyle starts from, so they
        // never count as a style suffix.
        fontStyleMap.addItem("regular", Integer.valueOf(0));
        fontStyleMap.addItem("normal", Integer.valueOf(0));
        fontStyleMap.addItem("italic", Integer.valueOf(1));
        fontStyleMap.addItem("oblique", Integer.valueOf(2));
        fontWeightMap = new Dictionary2<>();
        fontWeightMap.addItem("thin", Integer.valueOf(100));
        fontWeightMap.addItem("extralight", Integer.valueOf(200));
        fontWeightMap.addItem("semilight", Integer.valueOf(200));
        fontWeightMap.addItem("light", Integer.valueOf(300));
        fontWeightMap.addItem("book", Integer.valueOf(300));
        fontWeightMap.addItem("regular", Integer.valueOf(400));
        fontWeightMap.addItem("normal", Integer.valueOf(400));
        fontWeightMap.addItem("medium", Integer.valueOf(500));
        fontWeightMap.addItem("semibold", Integer.valueOf(600));
        fontWeightMap.addItem("demibold", Integer.valueOf(600));
        fontWeightMap.addItem("demi", Integer.valueOf(600));
        fontWeightMap.addItem("bold", Integer.valueOf(700));
        fontWeightMap.addItem("black", Integer.valueOf(800));
        fontWeightMap.addItem("extra bold", Integer.valueOf(800));
        fontWeightMap.addItem("heavy", Integer.valueOf(800));
        fontWeightMap.addItem("extra black", Integer.valueOf(900));
        fontWeightMap.addItem("ultra bold", Integer.valueOf(900));
        fontStretchMap = new Dictionary2<>();
        fontStretchMap.addItem("cond", Integer.valueOf(2));
        fontStretchMap.addItem("condensed", Integer.valueOf(2));
        dashPatterns = new Dictionary2<>();
        // Example: key 9 yields dash 3, gap 1, dash 1, gap 1, each multiplied by the stroke width
        // in applyStrokeAndFill.
        dashPatterns.addItem(Byte.valueOf((byte) 8), new float[]{1.0F, 1.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 7), new float[]{3.0F, 1.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 9), new float[]{3.0F, 1.0F, 1.0F, 1.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 10), new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 1), new float[]{1.0F, 3.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 2), new float[]{4.0F, 3.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 4), new float[]{4.0F, 3.0F, 1.0F, 3.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 3), new float[]{8.0F, 3.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 5), new float[]{8.0F, 3.0F, 1.0F, 3.0F});
        dashPatterns.addItem(Byte.valueOf((byte) 6), new float[]{8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F});
    }

    /**
     * The base class receives size and clip values; init then derives the unit scale from clipX
     * and clipY.
     */
    public ScalableFont(int unitWidth, int unitHeight, float clipX, float clipY, float scale, ShapeTextStyle defaultStyle, SvgPageBuilder resourceWriter) {
        super(unitWidth, unitHeight, clipX, clipY);
        init(clipX, clipY, scale, defaultStyle, resourceWriter);
    }

    private void init(float clipX, float clipY, float scale, ShapeTextStyle defaultStyle, SvgPageBuilder resourceWriter) {
        // Setting the matrix through the override also builds transformInfo, which
        // applyTransformGroup reads.
        setTransformMatrix(new Paint2());
        // A missing style or resource writer is replaced by a default instance, so later code
        // never checks them for null.
        if (defaultStyle == null) {
            defaultStyle = new ShapeTextStyle();
        }
        if (resourceWriter == null) {
            resourceWriter = new SvgPageBuilder(new PageResources());
        }
        this.resourceWriter = resourceWriter;
        renderOptions = defaultStyle;
        separateFragments = false;
        textBlockOpen = false;
        transformGroupOpen = false;
        elementStack = new NodeStack<>();
        // This bottom group collects all top-level content; createContentGroup later moves its
        // children into the output.
        elementStack.push(new CompositeStyleResolver());
        this.scale = scale;
        // Example: scale 576 with clipX 720 and clipY 540 gives the square root of 388800, about
        // 623.5, and a unit scale of about 0.924.
        unitScale = (float) (this.scale / MathHelper.sqrt((double) clipX * clipY));
        // The empty rectangle maps to NoClip, so setClip with the empty rectangle from
        // getInitialClip turns clipping off without emitting an element.
        currentClipId = "NoClip";
        clipIds.addItem(new RectF(), currentClipId);
        // A value of -1 leaves the root element without an id.
        currentPage = -1;
    }

    public final void writeSvg(SeekableStream stream, boolean writeImageResources) {
        // Pending text is flushed first; otherwise the last text block would be missing from the
        // content group.
        endTextBlock();
        LayoutElement visitor = createSvgRoot();
        // Defs are built after all drawing, so every resource registered while drawing is
        // included; an empty defs element is not added.
        UseElement useElement = resourceWriter.createDefs(this);
        if (useElement.hasChildren()) {
            visitor.appendChild(useElement);
        }
        visitor.appendChild(createContentGroup(writeImageResources));
        XmlWriter writer = new XmlWriter(stream, TextEncoding.getUtf8());
        writer.setFormatting(1);
        // The XML declaration and the SVG 1.1 doctype are written before the element tree.
        writeDocType(writer);
        SvgWriter.write(visitor, writer);
        writer.writeEndDocument();
        writer.close();
    }

    /**
     * Builds the same tree as writeSvg but without XML declaration or doctype, then resets the
     * resource writer so the next page starts with no registered resources.
     */
    public final void writeSvgToBuffer(OutputWriter output, boolean writeImageResources) {
        endTextBlock();
        XmlWriter writer = new XmlWriter(output);
        writer.setFormatting(1);
        LayoutElement visitor = createSvgRoot();
        UseElement useElement = resourceWriter.createDefs(this);
        if (useElement.hasChildren()) {
            visitor.appendChild(useElement);
        }
        visitor.appendChild(createContentGroup(writeImageResources));
        SvgWriter.write(visitor, writer);
        writer.close();
        resourceWriter.reset();
    }

    /**
     * Leaves a single empty root group and marks shape groups as pending, so openPendingGroups
     * re-opens them on the next drawing call; needed after output because createContentGroup
     * empties elementStack.
     */
    public final void resetState() {
        elementStack.clear();
        elementStack.push(new CompositeStyleResolver());
        transformGroupOpen = false;
        canvasPainted = false;
        groupsPending = true;
    }

    /**
     * Builds the svg root: width and height are omitted when flipped, and the view box spans the
     * canvas size converted with dpi and rounded to whole pixels.
     */
    final LayoutElement createSvgRoot() {
        LayoutElement element = new LayoutElement();
        if (!isFlipped()) {
            // Example: width 5760 with scale 576 gives a root width of 10.
            element.setWidth(new Measure(getWidth() / scale, 8));
            element.setHeight(new Measure(getHeight() / scale, 8));
        }
        element.setClassName("slides-canvas");
        if (alternateLayout) {
            element.setOverflow(0);
        }
        // Example: width 5760, dpiX 96 and scale 576 give a view box width of 960.
        element.setViewBox(new ViewBox(0.0F, 0.0F, roundToPixel(getWidth() * getDpiX() / scale),
                roundToPixel(getHeight() * getDpiY() / scale)));
        // The id has the same Slide prefix as the #Slide hrefs built by the hyperlink methods.
        if (currentPage > -1) {
            element.setId(StringHelper.concat("Slide", IntegerFormatter.toString(currentPage)));
        }
        return element;
    }

    final void writeDocType(XmlWriterBase writer) {
        writer.writeStartDocument(true);
        writer.writeDocType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd", null);
    }

    /**
     * Moves the drawn content into a fresh group scaled by dpi over scale, matching the view box
     * set in createSvgRoot.
     */
    final CompositeStyleResolver createContentGroup(boolean writeImageResources) {
        CompositeStyleResolver element = new CompositeStyleResolver();
        element.setRenderingMode(3);
        if (alternateLayout) {
            element.setOverflow(1);
        }
        element.setTransform(StringHelper.format("scale({0}, {1})",
                new Object[]{XmlBooleanParser.toString(getDpiX() / scale),
                        XmlBooleanParser.toString(getDpiY() / scale)}));
        // Groups still open above the bottom are simply discarded from the stack; their content is
        // reached through the bottom entry's children, where each group was appended when pushed.
        SvgRootElement childElement = elementStack.pop();
        // the bottom of the stack holds the root content group
        while (elementStack.size() > 0) {
            childElement = elementStack.pop();
        }
        // Children are copied in drawing order.
        for (int i = 0; i < childElement.getChildNodes().getCount(); i++) {
            element.appendChild(childElement.getChildNodes().getItem(i));
        }
        return element;
    }

    /**
     * Every drawing call comes here first, so pending shape groups and the transform group exist
     * before any element is appended.
     */
    private void beginDrawing() {
        canvasPainted = true;
        openPendingGroups();
        applyTransformGroup();
    }

    private void applyTransformGroup() {
        // The transform group is opened once and reused by later drawing calls until
        // closeTransformGroup pops it; an identity transform gets no group.
        if (!transformGroupOpen && !transformInfo.isIdentity()) {
            CompositeStyleResolver element = new CompositeStyleResolver();
            element.setTransform(transformInfo.toTransformString());
            pushElement(element);
            transformGroupOpen = true;
        }
    }

    @Override
    protected Paint2 getTransformMatrix() {
        return super.getTransformMatrix();
    }

    @Override
    protected void setTransformMatrix(Paint2 value) {
        // transformInfo must follow every matrix change, since applyTransformGroup reads only
        // transformInfo.
        super.setTransformMatrix(value);
        transformInfo = new TransformFormatter(MatrixConverter.toMatrix(value), 4);
    }

    @Override
    protected void restoreState() {
        // The transform group belongs to the state being left, so it is closed before the base
        // class restores the earlier state.
        closeTransformGroup();
        // A transform for which isIdentity reports false although all six components hold identity
        // values is replaced by a fresh Paint2 before the base restores state.
        if (!transform.isIdentity() && transform.getM11() == 1.0F && transform.getM12() == 0.0F
                && transform.getM21() == 0.0F && transform.getM22() == 1.0F
                && transform.getDx() == 0.0F && transform.getDy() == 0.0F) {
            transform = new Paint2();
        }
        super.restoreState();
    }

    private void closeTransformGroup() {
        if (transformGroupOpen) {
            // Text collected while the group is open is flushed before the pop, so it stays inside
            // the transformed group.
            endTextBlock();
            elementStack.pop();
        }
        transformGroupOpen = false;
    }

    @Override
    public void drawPath(GraphicsPath shape, EffectStyle defaultShapeObj, FillStyle imageFillObj) {
        // Line presence as 1 or 0; it drops to 0 when a compound line is widened into a separate
        // outline.
        int whiteBorders = defaultShapeObj != null && defaultShapeObj.isVisible() ? 1 : 0;
        boolean hasFill = imageFillObj != null && imageFillObj.getFillType() != 0;
        // With neither a visible line nor a fill nothing is emitted and no groups are opened.
        if (whiteBorders == 0 && !hasFill) {
            return;
        }
        // Picture fills accepted by shouldRenderPictureFill are emitted as images instead of
        // paths.
        if (TypeConverter.isType(imageFillObj, Frame.class) && shouldRenderPictureFill(shape, defaultShapeObj, (Frame) imageFillObj)) {
            Frame imageFill = (Frame) imageFillObj;
            boolean isLogoJpeg3Bit = canEmbedDirectly(imageFill.getPicture());
            // Original bytes are embedded unchanged when canEmbedDirectly accepts the picture and
            // either its format is lossless or re-encoding is disabled; otherwise the fill is
            // re-rendered.
            if (isLogoJpeg3Bit && (imageFill.getPictureFormat().isLossless() || !getRenderOptions().isImageReencodingEnabled())) {
                drawPictureFillDirect(imageFill);
            } else {
                drawPictureFill(imageFill, isLogoJpeg3Bit);
            }
        } else {
            String newShapeId = null;
            beginDrawing();
            GraphicsPath textPath = null;
            // A compound line is converted to an outline: the path is widened with the line's pen,
            // the main path loses its stroke, and the outline is drawn afterwards filled with the
            // line's fill.
            if (whiteBorders != 0 && defaultShapeObj.getCompoundLineType() != 0) {
                whiteBorders = 0;
                textPath = (GraphicsPath) shape.deepClone();
                TextureBrush texture = defaultShapeObj.createPen();
                textPath.widen(texture);
                texture.dispose();
            }
            ByteStringBuilder bStroke = new ByteStringBuilder();
            ByteStringBuilder bFill = new ByteStringBuilder();
            float bStrokeSplit = 0.0F;
            float bFillSplit = 0.0F;
            // Each arrow marker reports its width; multiplied by the scaled line width it becomes
            // the length handed to PathDataWriter for that end of the path.
            if (whiteBorders != 0 && defaultShapeObj.getStartArrow() != 0) {
                float[] positionWidth1 = {0.0F};
                resourceWriter.createMarker(this, defaultShapeObj, true, positionWidth1);
                bStrokeSplit = positionWidth1[0] * (float) (defaultShapeObj.getWidth() * unitScale);
            }
            if (whiteBorders != 0 && defaultShapeObj.getEndArrow() != 0) {
                float[] positionWidth2 = {0.0F};
                resourceWriter.createMarker(this, defaultShapeObj, false, positionWidth2);
                bFillSplit = positionWidth2[0] * (float) (defaultShapeObj.getWidth() * unitScale);
            }
            if (whiteBorders != 0 || hasFill) {
                // PathDataWriter produces two path strings; the first is emitted without markers,
                // the second with the start and end markers added by applyStrokeAndFill.
                PathDataWriter.write(shape, bStroke, bFill, bStrokeSplit, bFillSplit,
                        defaultShapeObj != null ? (float) (defaultShapeObj.getWidth() * unitScale) : 0.0F, true);
                if (bStroke.getLength() > 0) {
                    String textContainer = bStroke.toString();
                    // Gradient shapes 2 to 5, and 6 without a path, are drawn as triangles clipped
                    // by this outline; the outline then goes into the clipPath and gets no fill of
                    // its own.
                    if (TypeConverter.isType(imageFillObj, TextFrame.class) && !renderOptions.renderGradientsAsImages()) {
                        TextFrame textFill1 = (TextFrame) imageFillObj;
                        if (textFill1.getGradientShape() == 6 && textFill1.getPath() == null || textFill1.getGradientShape() == 2
                                || textFill1.getGradientShape() == 3 || textFill1.getGradientShape() == 4
                                || textFill1.getGradientShape() == 5) {
                            String[] x = {newShapeId};
                            createGradientClip(textFill1, x);
                            newShapeId = x[0];
                            imageFillObj = null;
                        }
                    }
                    ElementSelector pathElement = new ElementSelector();
                    applyClip(pathElement);
                    applyStrokeAndFill(pathElement, whiteBorders != 0 ? defaultShapeObj : null, true, imageFillObj, shape);
                    pathElement.setPathData(textContainer);
                    // With a clip id the outline becomes part of that clipPath; the element is
                    // created on first use and cached, so later outlines with the same id join it.
                    if (!StringHelper.isNullOrEmpty(newShapeId)) {
                        SvgRootElement clip;
                        if (!clipPathElements.containsKey(newShapeId)) {
                            clip = new ElementSelector();
                            clip.tagName = "clipPath";
                            clip.setId(newShapeId);
                            clipPathElements.addItem(newShapeId, clip);
                            addElement(clip);
                        } else {
                            clip = clipPathElements.get_Item(newShapeId);
                        }
                        clip.appendChild(pathElement);
                    } else {
                        addElement(pathElement);
                    }
                }
                // The second path string is handled the same way, but with markers.
                if (bFill.getLength() > 0) {
                    String fillData = bFill.toString();
                    if (TypeConverter.isType(imageFillObj, TextFrame.class) && !renderOptions.renderGradientsAsImages()) {
                        TextFrame textFill2 = (TextFrame) imageFillObj;
                        if (textFill2 != null && textFill2.getGradientShape() == 6 && textFill2.getPath() == null
                                || textFill2 != null && textFill2.getGradientShape() == 2
                                || textFill2 != null && textFill2.getGradientShape() == 3
                                || textFill2 != null && textFill2.getGradientShape() == 4
                                || textFill2 != null && textFill2.getGradientShape() == 5) {
                            String[] x = {newShapeId};
                            createGradientClip(textFill2, x);
                            newShapeId = x[0];
                            imageFillObj = null;
                        }
                    }
                    ElementSelector fillElement = new ElementSelector();
                    applyClip(fillElement);
                    applyStrokeAndFill(fillElement, whiteBorders != 0 ? defaultShapeObj : null, false, imageFillObj, shape);
                    fillElement.setPathData(fillData);
                    if (!StringHelper.isNullOrEmpty(newShapeId)) {
                        SvgRootElement clip;
                        if (!clipPathElements.containsKey(newShapeId)) {
                            clip = new ElementSelector();
                            clip.tagName = "clipPath";
                            clip.setId(newShapeId);
                            clipPathElements.addItem(newShapeId, clip);
                            addElement(clip);
                        } else {
                            clip = clipPathElements.get_Item(newShapeId);
                        }
                        clip.appendChild(fillElement);
                    } else {
                        addElement(fillElement);
                    }
                }
            }
            // Draws the widened compound-line outline with a null line, so it is only filled.
            if (textPath != null) {
                drawPath(textPath, null, defaultShapeObj.fill);
            }
        }
    }

    /**
     * Embeds picture bytes as they are: the cached data when present, else the picture's own
     * bytes, placed at the fill bounds with the whole image as source.
     */
    private void drawPictureFillDirect(Frame imageFill) {
        RectF bounds = imageFill.getBounds().clone();
        CachedImageData tempPath = imageFill.getCachedData();
        byte[] sourceImage;
        if (tempPath != null && tempPath.hasData()) {
            sourceImage = tempPath.getData();
        } else {
            sourceImage = ((PresentationImage) imageFill.getPicture().getImageData()).getBytes();
        }
        MemoryStream2 stream = new MemoryStream2(sourceImage);
        try {
            ImageFormat2 format = null;
            Rectangle2 sourceArea = new Rectangle2();
            ImageFormat2[] formats = {format};
            Rectangle2[] areas = {sourceArea};
            // readImageInfo fills the single-element arrays with the format and pixel area, which
            // supply the MIME type and the source size.
            PresentationImage.readImageInfo(stream, formats, areas);
            ImageFormat2 imageFormat = formats[0];
            areas[0].copyTo(sourceArea);
            CodePageEncoding data = new CodePageEncoding<>(sourceImage);
            drawImageChecked(imageFill.getName(), imageFormat.getMimeType(), ImageSize.toSizeF(sourceArea.getSize()).clone(),
                    (byte[]) data.getData(), bounds.clone(), RectF.fromRectangle(sourceArea).clone());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Re-renders a picture fill into a bitmap the size of the fill area and embeds the encoded
     * result, unless cached bytes may be used directly.
     */
    private void drawPictureFill(Frame imageFill, boolean isLogoJpeg3Bit) {
        RectF area = imageFill.getArea().clone();
        CachedImageData tempPath = imageFill.getCachedData();
        RectF bounds = imageFill.getBounds().clone();
        // Bounds are rounded to one decimal before placement.
        bounds.setX(TypeConverter.castNumber(MathHelper.roundToDigits(bounds.getX(), (short) 1), 14));
        bounds.setY(TypeConverter.castNumber(MathHelper.roundToDigits(bounds.getY(), (short) 1), 14));
        // Cached bytes are embedded as they are when re-encoding is disabled and cached data
        // exists, skipping the bitmap round trip.
        if (isLogoJpeg3Bit && !getRenderOptions().isImageReencodingEnabled() && tempPath.hasData()) {
            byte[] cachedBytes = imageFill.getCachedBytes();
            MemoryStream2 stream = new MemoryStream2(cachedBytes);
            try {
                ImageFormat2 format = null;
                Rectangle2 sourceArea = new Rectangle2();
                ImageFormat2[] formats = {format};
                Rectangle2[] areas = {sourceArea};
                PresentationImage.readImageInfo(stream, formats, areas);
                ImageFormat2 imageFormat = formats[0];
                areas[0].copyTo(sourceArea);
                CodePageEncoding data = new CodePageEncoding<>(cachedBytes);
                drawImageChecked(imageFill.getName(), imageFormat.getMimeType(), ImageSize.toSizeF(sourceArea.getSize()).clone(),
                        (byte[]) data.getData(), bounds.clone(), area.clone());
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            // The tile rectangle is set to the fill area size while the brush is created;
            // createBrush may adjust it, and the result is written back through restoreTileRect.
            RectF tileRect = new RectF(0.0F, 0.0F, area.getWidth(), area.getHeight());
            imageFill.setTileRect(tileRect.clone());
            RectF[] sourceFresh = {tileRect};
            ImageBrush sourceImage = FillImageHelper.createBrush(imageFill, this, sourceFresh);
            sourceFresh[0].copyTo(tileRect);
            imageFill.restoreTileRect(tileRect.clone());
            float imageScale = 1.0F;
            ImageSize sourceArea = getDeviceSize(area.clone()).clone();
            // When needsDownscale reports the bitmap as too large, computeScaledSize shrinks the
            // target and the brush is scaled by the same factor.
            if (needsDownscale(imageFill, sourceArea.clone(), sourceImage, tileRect.clone())) {
                float[] scales = {1.0F};
                computeScaledSize(sourceArea.clone(), sourceImage, scales).copyTo(sourceArea);
                imageScale = scales[0];
                sourceImage.scaleTransform(imageScale, imageScale);
            }
            AbstractImageWriter renderedImage = imageFill.getRenderedImage();
            int pixelFormat = renderedImage.getPixelFormat();
            // Indexed source formats are replaced by a fixed pixel format for the tile bitmap.
            if (ImageFormatUtils.isIndexedFormat(renderedImage)) {
                pixelFormat = 2498570;
            }
            Bitmap tileBitmap = new Bitmap(sourceArea.getWidth(), sourceArea.getHeight(), pixelFormat);
            byte[] imageBytes;
            try {
                tileBitmap.initialize();
                Canvas tileCanvas = Canvas.fromImage(tileBitmap);
                try {
                    tileCanvas.setInterpolationMode(3);
                    tileCanvas.setSmoothingMode(2);
                    GraphicsPath fillPath = new GraphicsPath();
                    fillPath.addRectangle(new RectF(area.getX(), area.getY(), sourceArea.getWidth(), sourceArea.getHeight()));
                    // x and y are the inverse of the brush's horizontal and vertical scale; when
                    // either is not 1 the brush is shifted by twice the area origin times that
                    // inverse.
                    float x = 1.0F / sourceImage.getTransform().getElements()[0];
                    float y = 1.0F / sourceImage.getTransform().getElements()[3];
                    if (x != 1.0F || y != 1.0F) {
                        sourceImage.translateTransform(area.getX() * x * 2.0F, area.getY() * y * 2.0F);
                    }
                    tileCanvas.fillPath(sourceImage, fillPath);
                } finally {
                    if (tileCanvas != null) {
                        tileCanvas.dispose();
                    }
                }
                // The copy is the area size times imageScale in whole pixels; for example an area
                // of 300 by 200 with imageScale 0.5 gives 150 by 100.
                int left = TypeConverter.castNumber(MathHelper.ceiling(area.getX()), 14);
                int top = TypeConverter.castNumber(MathHelper.ceiling(area.getY()), 14);
                Bitmap scaledBitmap = new Bitmap(TypeConverter.castNumber(Float.valueOf(area.getWidth() * imageScale), 13),
                        TypeConverter.castNumber(Float.valueOf(area.getHeight() * imageScale), 13));
                try {
                    scaledBitmap.initialize();
                    Rectangle2 destination = new Rectangle2(left, top,
                            TypeConverter.castNumber(Float.valueOf(area.getWidth() * imageScale), 13),
                            TypeConverter.castNumber(Float.valueOf(area.getHeight() * imageScale), 13));
                    Canvas scaledCanvas = Canvas.fromImage(scaledBitmap);
                    try {
                        scaledCanvas.setInterpolationMode(3);
                        scaledCanvas.setSmoothingMode(2);
                        scaledCanvas.drawImage(tileBitmap, new Rectangle2(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()),
                                destination.clone(), 2);
                    } finally {
                        if (scaledCanvas != null) {
                            scaledCanvas.dispose();
                        }
                    }
                    // JPEG sources are re-encoded as JPEG with the configured quality; every other
                    // source goes through encodeImage.
                    if (Guid.op_Equality(sourceImage.getImage().getRawFormat().getGuid(), Encoder.getJpeg().getGuid())) {
                        MemoryStream2 output = new MemoryStream2();
                        try {
                            ParameterList parameters = new ParameterList();
                            parameters.getParam()[0] = new ParameterValue(EncoderParam.Quality, getRenderOptions().getJpegQuality());
                            scaledBitmap.saveWithEncoder(output, SvgPageBuilder.jpegCodec, parameters);
                            imageBytes = output.toArray();
                        } finally {
                            if (output != null) {
                                output.dispose();
                            }
                        }
                    } else {
                        imageBytes = ImageFormatUtils.encodeImage(scaledBitmap);
                    }
                } finally {
                    if (scaledBitmap != null) {
                        scaledBitmap.dispose();
                    }
                }
            } finally {
                if (tileBitmap != null) {
                    tileBitmap.dispose();
                }
            }
            // The encoded bytes are read back for their format and size, which become the MIME
            // type and the source rectangle of the embedded image.
            MemoryStream2 stream = new MemoryStream2(imageBytes);
            try {
                ImageFormat2 format = null;
                Rectangle2 imageArea = new Rectangle2();
                ImageFormat2[] formats = {format};
                Rectangle2[] areas = {imageArea};
                PresentationImage.readImageInfo(stream, formats, areas);
                ImageFormat2 imageFormat = formats[0];
                areas[0].copyTo(imageArea);
                CodePageEncoding data = new CodePageEncoding<>(imageBytes);
                drawImageChecked(imageFill.getName(), imageFormat.getMimeType(), ImageSize.toSizeF(imageArea.getSize()).clone(),
                        (byte[]) data.getData(), bounds.clone(), RectF.fromRectangle(imageArea).clone());
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    @Override
    public void drawRectangle(Rectangle2 rectangle, EffectStyle defaultShapeObj, FillStyle imageFillObj) {
        drawRectangleCore(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), defaultShapeObj, imageFillObj);
    }

    @Override
    public void drawRectangleF(RectF area, EffectStyle defaultShapeObj, FillStyle imageFillObj) {
        drawRectangleCore(area.getX(), area.getY(), area.getWidth(), area.getHeight(), defaultShapeObj, imageFillObj);
    }

    /**
     * Rectangles skip path generation and emit a rect element, or add it to a gradient clipPath
     * exactly as drawPath does.
     */
    private void drawRectangleCore(float x, float y, float width, float height, EffectStyle defaultShapeObj, FillStyle imageFillObj) {
        boolean hasBorder = defaultShapeObj != null && defaultShapeObj.isVisible();
        boolean hasFill = imageFillObj != null && imageFillObj.getFillType() != 0;
        if (!hasBorder && !hasFill) {
            return;
        }
        beginDrawing();
        String fillOrClip = null;
        if (imageFillObj != null && TypeConverter.isType(imageFillObj, TextFrame.class) && !renderOptions.renderGradientsAsImages()) {
            TextFrame tElement = (TextFrame) imageFillObj;
            if (tElement.getGradientShape() == 6 && tElement.getPath() == null || tElement.getGradientShape() == 2
                    || tElement.getGradientShape() == 3 || tElement.getGradientShape() == 4 || tElement.getGradientShape() == 5) {
                String[] clipIdHolder = {fillOrClip};
                createGradientClip(tElement, clipIdHolder);
                fillOrClip = clipIdHolder[0];
                imageFillObj = null;
            }
        }
        RectElement rectElement = new RectElement();
        // Picture fills place the rectangle at the frame's own bounds rather than at the passed
        // rectangle.
        if (TypeConverter.isType(imageFillObj, Frame.class)) {
            RectF frameBounds = TypeConverter.asType(imageFillObj, Frame.class).getBounds().clone();
            rectElement.setX(Measure.fromPixels(frameBounds.getX()));
            rectElement.setY(Measure.fromPixels(frameBounds.getY()));
            rectElement.setWidth(Measure.fromPixels(frameBounds.getWidth()));
            rectElement.setHeight(Measure.fromPixels(frameBounds.getHeight()));
        } else {
            rectElement.setX(Measure.fromPixels(x));
            rectElement.setY(Measure.fromPixels(y));
            rectElement.setWidth(Measure.fromPixels(width));
            rectElement.setHeight(Measure.fromPixels(height));
        }
        // The rectangle is handled like the first path string of drawPath, so no markers are
        // added.
        applyStrokeAndFill(rectElement, defaultShapeObj, true, imageFillObj, null);
        if (!StringHelper.isNullOrEmpty(fillOrClip)) {
            SvgRootElement clip;
            if (!clipPathElements.containsKey(fillOrClip)) {
                clip = new ElementSelector();
                clip.tagName = "clipPath";
                clip.setId(fillOrClip);
                clipPathElements.addItem(fillOrClip, clip);
                addElement(clip);
            } else {
                clip = clipPathElements.get_Item(fillOrClip);
            }
            clip.appendChild(rectElement);
        } else {
            addElement(rectElement);
        }
    }

    /**
     * Fills clipId[0] with the id of a clip path whose clipped triangles reproduce the gradient,
     * or with null when the gradient is drawn as a bitmap instead; results are cached by fill key.
     */
    private void createGradientClip(TextFrame fillObj, String[] clipId) {
        String textBoxKey = buildFillKey(fillObj);
        if (gradientClips.containsKey(textBoxKey)) {
            clipId[0] = gradientClips.get_Item(textBoxKey);
            return;
        }
        String newShapeId = StringHelper.concat("sp_", IntegerFormatter.toString(gradientCounter++));
        // Bounds are the fill bounds after the fill's own transform.
        RectF bounds = fillObj.getTransform().transformRect(fillObj.getBounds().clone()).clone();
        AxisLayoutResult matrix = AxisLayoutResult.combine(fillObj.getGradientVector().start,
                AxisLayoutResult.scale(fillObj.getGradientVector().end, 2)).normalize();
        // Triangles are used only without a tile rectangle and, for direction 2, only when the
        // combined vector's y lies within 0 to 1; all other fills fall back to drawGradientImage.
        if (fillObj.getTileRect() == null && (fillObj.getDirection() != 2 || !(matrix.y < 0.0F) && !(matrix.y > 1.0F))) {
            new PointF();
            PointF[] textWidth;
            PointF textHeight;
            // Each case lists outline points and an apex; one triangle joins the apex to each
            // consecutive pair of points.
            switch (fillObj.getGradientShape()) {
                // Example for shape 2: points right-top, right-bottom, left-bottom with the apex
                // at left-top, giving two triangles that cover the rectangle.
                case 2:
                    textWidth = new PointF[]{new PointF(bounds.getRight(), bounds.getTop()), new PointF(bounds.getRight(), bounds.getBottom()),
                            new PointF(bounds.getLeft(), bounds.getBottom())};
                    textHeight = new PointF(bounds.getLeft(), bounds.getTop());
                    break;
                case 3:
                    textWidth = new PointF[]{new PointF(bounds.getRight(), bounds.getBottom()), new PointF(bounds.getLeft(), bounds.getBottom()),
                            new PointF(bounds.getLeft(), bounds.getTop())};
                    textHeight = new PointF(bounds.getRight(), bounds.getTop());
                    break;
                case 4:
                    textWidth = new PointF[]{new PointF(bounds.getLeft(), bounds.getTop()), new PointF(bounds.getRight(), bounds.getTop()),
                            new PointF(bounds.getRight(), bounds.getBottom())};
                    textHeight = new PointF(bounds.getLeft(), bounds.getBottom());
                    break;
                case 5:
                    textWidth = new PointF[]{new PointF(bounds.getLeft(), bounds.getBottom()), new PointF(bounds.getLeft(), bounds.getTop()),
                            new PointF(bounds.getRight(), bounds.getTop())};
                    textHeight = new PointF(bounds.getRight(), bounds.getBottom());
                    break;
                default:
                    // The default uses the fill path's points, or the closed rectangle outline,
                    // with the apex at the rectangle centre, giving four triangles for a
                    // rectangle.
                    if (fillObj.getPath() != null) {
                        textWidth = fillObj.getPath().getPoints();
                    } else {
                        textWidth = new PointF[]{new PointF(bounds.getLeft(), bounds.getTop()), new PointF(bounds.getRight(), bounds.getTop()),
                                new PointF(bounds.getRight(), bounds.getBottom()), new PointF(bounds.getLeft(), bounds.getBottom()),
                                new PointF(bounds.getLeft(), bounds.getTop())};
                    }
                    textHeight = new PointF((bounds.getLeft() + bounds.getRight()) / 2.0F, (bounds.getTop() + bounds.getBottom()) / 2.0F);
                    break;
            }
            // The registered id names the clipPath that drawPath fills with the shape outline;
            // every triangle references it.
            clipId[0] = resourceWriter.registerClipPath(newShapeId);
            String clip = getClipId(clipId[0]);
            // one gradient-filled triangle per outline edge, fanning out from the center point
            for (int i = 1; i < textWidth.length; i++) {
                PointF end = textWidth[i].clone();
                PointF start = textWidth[i - 1].clone();
                // Triangles with any two corners closer than 1 in summed x and y distance are
                // skipped; for example start (10,10) and end (10.4,10.5) differ by 0.9.
                if (!(MathHelper.abs(end.getX() - start.getX()) + MathHelper.abs(end.getY() - start.getY()) < 1.0F)
                        && !(MathHelper.abs(end.getX() - textHeight.getX()) + MathHelper.abs(end.getY() - textHeight.getY()) < 1.0F)
                        && !(MathHelper.abs(start.getX() - textHeight.getX()) + MathHelper.abs(start.getY() - textHeight.getY()) < 1.0F)) {
                    // Each triangle gets its own gradient resource, used for both its fill and a
                    // 0.5 wide stroke.
                    String gradient = resourceWriter.createTriangleGradient(fillObj, end.clone(), start.clone(), textHeight.clone(), bounds.clone());
                    // Corners are rounded to whole pixels in apex, start, end order.
                    String startPointLayout = StringHelper.format("M{0},{1} L{2},{3} L{4},{5} z",
                            Integer.valueOf(roundToPixel(textHeight.getX())), Integer.valueOf(roundToPixel(textHeight.getY())),
                            Integer.valueOf(roundToPixel(start.getX())), Integer.valueOf(roundToPixel(start.getY())),
                            Integer.valueOf(roundToPixel(end.getX())), Integer.valueOf(roundToPixel(end.getY())));
                    ElementSelector t = new ElementSelector();
                    t.setPathData(startPointLayout);
                    t.setFill(getClipId(gradient));
                    t.setStroke(getClipId(gradient));
                    t.setStrokeWidth(Measure.fromPixels(0.5F));
                    t.setClipPath(clip);
                    addElement(t);
                }
            }
            // Only the triangle result is cached here; bitmap fallbacks are found again through
            // the image lookup in drawGradientImage.
            gradientClips.addItem(textBoxKey, clipId[0]);
            return;
        }
        drawGradientImage(fillObj, textBoxKey, bounds.clone());
        clipId[0] = null;
    }

    /**
     * Uses the fill key as image id: an image already registered under it is referenced again;
     * otherwise the gradient is painted into a bitmap of the rounded-up bounds size and embedded.
     */
    private void drawGradientImage(TextFrame fillObj, String newShapeId, RectF sizeF) {
        String str = resourceWriter.findImageResource(newShapeId);
        if (!StringHelper.isNullOrEmpty(str)) {
            addUseElement(str, sizeF.clone());
            return;
        }
        GradientBrush scaledGraphics = FillImageHelper.createGradientBrush(fillObj);
        Bitmap backup = new Bitmap(TypeConverter.castNumber(Double.valueOf(MathHelper.ceiling(sizeF.getWidth())), 14),
                TypeConverter.castNumber(Double.valueOf(MathHelper.ceiling(sizeF.getHeight())), 14));
        try {
            backup.setResolution(96.0F, 96.0F);
            Canvas scaledGraphics2 = Canvas.fromImage(backup);
            try {
                // Translating by the negated top-left moves the bounds to the bitmap origin.
                scaledGraphics2.translateTransform(-sizeF.getLeft(), -sizeF.getTop());
                scaledGraphics2.fillRectangle(scaledGraphics, sizeF.clone());
            } finally {
                if (scaledGraphics2 != null) {
                    scaledGraphics2.dispose();
                }
            }
            // Any stop with alpha below 255 selects PNG so transparency is kept; fully opaque
            // gradients are stored as JPEG with the configured quality.
            boolean hasTransparency = false;
            Iterator stops = fillObj.getStops().getValues().iterator();
            try {
                while (stops.hasNext()) {
                    if ((((ColorValue) stops.next()).getA() & 0xff) < 255) {
                        hasTransparency = true;
                        break;
                    }
                }
            } finally {
                if (TypeConverter.implementsType(stops, Disposable.class)) {
                    ((Disposable) stops).dispose();
                }
            }
            String mimeType = "image/png";
            MemoryStream2 generalStream = new MemoryStream2();
            byte[] data;
            try {
                if (hasTransparency) {
                    backup.save(generalStream, Encoder.getPng());
                } else {
                    ParameterList parameters = new ParameterList();
                    parameters.getParam()[0] = new ParameterValue(EncoderParam.Quality, getRenderOptions().getJpegQuality());
                    backup.saveWithEncoder(generalStream, SvgPageBuilder.jpegCodec, parameters);
                    mimeType = "image/jpeg";
                }
                data = generalStream.toArray();
            } finally {
                if (generalStream != null) {
                    generalStream.dispose();
                }
            }
            // The whole bitmap is the source and the bounds are the destination.
            if (data != null) {
                writeImageUse(newShapeId, mimeType, data, sizeF.getSize().clone(), sizeF.clone(),
                        new RectF(PointF.Empty.clone(), sizeF.getSize().clone()));
            }
        } finally {
            if (backup != null) {
                backup.dispose();
            }
        }
    }

    @Override
    public void drawImage(AbstractImageWriter image, int x, int y) {
        drawImageRectF(image, (float) x, (float) y, (float) image.getWidth(), (float) image.getHeight());
    }

    @Override
    public void drawImageRect(AbstractImageWriter image, int x, int y, int width, int height) {
        drawImageRectF(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Encodes any image as PNG and embeds it under a fresh GUID, so repeated calls never share an
     * image resource.
     */
    @Override
    public void drawImageRectF(AbstractImageWriter image, float clipX, float clipY, float clipEndX, float clipEndY) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            image.save(stream, Encoder.getPng());
            beginDrawing();
            // Empty images or destinations are dropped after encoding, without output.
            if (image.getWidth() <= 0 || image.getHeight() <= 0 || clipEndX <= 0.0F || clipEndY <= 0.0F) {
                return;
            }
            SizeF size = new SizeF(image.getWidth(), image.getHeight());
            RectF pp = new RectF(clipX, clipY, clipEndX, clipEndY);
            RectF ppx = new RectF(0.0F, 0.0F, image.getWidth(), image.getHeight());
            byte[] data = stream.toArray();
            writeImageUse(Guid.newGuid().toString(), "image/png", data, size.clone(), pp.clone(), ppx.clone());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    @Override
    public void drawImageSource(ImageSource pImage, RectF src, RectF pw, DrawImageOptions pp) {
        drawPresentationImage((PresentationImage) pImage, src.clone(), pw.clone());
    }

    /**
     * Metafile images (image/x-emf) go through drawCroppedImage, which limits the source region to
     * the metafile frame; other images use their pixel bounds as original size.
     */
    private void drawPresentationImage(PresentationImage image, RectF src, RectF palette) {
        if ("image/x-emf".equals(image.getContentType())) {
            int defaultUnit = 2;
            int[] units = {2};
            RectF frameBounds = image.getMetafile().getFrameBounds(units).clone();
            int resultUnit = units[0];
            drawCroppedImage(image.getId().toString(), image.getContentType(), frameBounds.clone(), image.getBinaryData(), src.clone(), palette.clone());
        } else {
            drawImageChecked(image.getId().toString(), image.getContentType(),
                    ImageSize.toSizeF(image.getPixelBounds().getSize()).clone(), image.getBinaryData(),
                    src.clone(), palette.clone());
        }
    }

    /**
     * Clips the source region srcPlaceholder to the frame area and shrinks the destination
     * sourceRect in proportion. Example: source (0,0,200,100), frame (50,0,100,100) and
     * destination (10,10,400,200) give source (50,0,100,100) and destination (110,10,200,200); the
     * source x then becomes 0 relative to the frame.
     */
    private void drawCroppedImage(String anchorId, String contentType, RectF area, byte[] data, RectF sourceRect, RectF srcPlaceholder) {
        SizeF originalSize = area.getSize().clone();
        RectF srcAddition = srcPlaceholder.clone();
        srcPlaceholder.intersect(area.clone());
        RectF dst2 = new RectF(sourceRect.getX()
                + (srcPlaceholder.getX() - srcAddition.getX()) / srcAddition.getWidth() * sourceRect.getWidth(),
                sourceRect.getY() + (srcPlaceholder.getY() - srcAddition.getY()) / srcAddition.getHeight() * sourceRect.getHeight(),
                srcPlaceholder.getWidth() / srcAddition.getWidth() * sourceRect.getWidth(),
                srcPlaceholder.getHeight() / srcAddition.getHeight() * sourceRect.getHeight());
        srcPlaceholder.setX(srcPlaceholder.getX() - area.getX());
        srcPlaceholder.setY(srcPlaceholder.getY() - area.getY());
        drawImageChecked(anchorId, contentType, originalSize.clone(), data, dst2.clone(), srcPlaceholder.clone());
    }

    /**
     * Groups are opened even when the image is then dropped for a non-positive width or height.
     */
    private void drawImageChecked(String anchorId, String contentType, SizeF originalSize, byte[] data, RectF sourceRect, RectF srcPlaceholder) {
        beginDrawing();
        if (!(srcPlaceholder.getWidth() <= 0.0F) && !(srcPlaceholder.getHeight() <= 0.0F) && !(sourceRect.getWidth() <= 0.0F)
                && !(sourceRect.getHeight() <= 0.0F)) {
            writeImageUse(anchorId, contentType, data, originalSize.clone(), sourceRect.clone(), srcPlaceholder.clone());
        }
    }

    /**
     * The resource writer stores the data and returns its id; the element then references that id
     * at the destination rectangle.
     */
    private void writeImageUse(String anchorId, String contentType, byte[] data, SizeF originalArea, RectF sourceRect, RectF srcPlaceholder) {
        addUseElement(resourceWriter.addImage(anchorId, contentType, data, this, originalArea.clone(), srcPlaceholder.clone()), sourceRect.clone());
    }

    /**
     * Position and size are rounded to whole pixels, and the reference is the resource id with a
     * leading #.
     */
    private void addUseElement(String path, RectF sourceRect) {
        StrokeStyle2 rect = new StrokeStyle2();
        rect.setX(Measure.fromPixels(roundToPixel(sourceRect.getX())));
        rect.setY(Measure.fromPixels(roundToPixel(sourceRect.getY())));
        rect.setWidth(Measure.fromPixels(roundToPixel(sourceRect.getWidth())));
        rect.setHeight(Measure.fromPixels(roundToPixel(sourceRect.getHeight())));
        rect.setPreserveAspectRatio(new AspectRatio(0));
        rect.setHref(StringHelper.format("#{0}", path));
        addElement(rect);
    }

    @Override
    public void drawString(String text, RectF sourceRect, TextPortionInfo visitor) {
        if (text == null) {
            return;
        }
        // Render mode 1 uses drawStringDefault; every other mode uses the SVG text handling below.
        if (visitor.getRenderMode() != 1) {
            drawStyledString(text, sourceRect.clone(), visitor, visitor.getSettings());
        } else {
            drawStringDefault(text, sourceRect.clone(), visitor);
        }
    }

    @Override
    void drawStyledString(String text, RectF sourceRect, TextPortionInfo visitor, RenderSettings2 settings) {
        // Text is transformed by the run settings before either output path.
        String transformed = settings.transformText(text);
        // Fonts that shouldDrawAsPath selects become outlines; all others become text elements.
        if (!shouldDrawAsPath(visitor)) {
            // A style word in the font name closes the current block and switches to writing each
            // fragment on its own.
            if (hasStyleSuffix(visitor)) {
                endTextBlock();
                separateFragments = true;
            }
            if (!textBlockOpen) {
                beginTextBlock(visitor);
            }
            appendText(transformed, sourceRect.clone(), visitor);
        } else {
            // The pending fragment is written before the outline so output order follows drawing
            // order.
            if (lastFi != null) {
                writeFragment(lastFi);
                lastFi = null;
            }
            drawTextAsPath(transformed, sourceRect.getLocation().clone(), visitor);
        }
        // Every font name is recorded once in the resource writer's used-font list, whichever way
        // it was drawn.
        if (!resourceWriter.usedFonts.containsItem(visitor.getFontName())) {
            resourceWriter.usedFonts.addItem(visitor.getFontName());
        }
    }

    private void beginTextBlock(TextPortionInfo visitor) {
        beginDrawing();
        textBlockOpen = true;
        currentFormat = visitor;
        // lastTextEnd is reset to empty so the first fragment is not compared with text from a
        // previous block.
        PointF.Empty.copyTo(lastTextEnd);
    }

    /**
     * Decides whether a run is merged into the pending fragment, kept pending, or written at once.
     */
    private void appendText(String text, RectF sourceRect, TextPortionInfo visitor) {
        TextParagraph paragraph = null;
        if (visitor.portion != null) {
            paragraph = visitor.portion.getParagraph();
        }
        // Holds the language name of the paragraph's first portion, passed to the fragment; stays
        // empty when the run has no portion.
        String fontName = StringHelper.Empty;
        if (paragraph != null) {
            fontName = paragraph.getPortions().get(0).getFormat().getLanguage().getName();
        }
        TextRunFragment current = new TextRunFragment(text, sourceRect.clone(), visitor, fontName);
        boolean isWordArt = NullableValue.op_Equality(visitor.getIsWordArt(),
                new NullableValue(Boolean.valueOf(true)));
        boolean newText = lastFi == null;
        boolean canAppend = lastFi != null && lastFi.canMerge(current);
        // A horizontal gap above 0.05 between the pending fragment and this run prevents merging,
        // e.g. right edge 100.0 and left edge 100.1.
        if (canAppend && sourceRect.getLeft() - lastFi.getBounds().getRight() > 0.05) {
            canAppend = false;
        }
        // Runs in paragraphs with distributed alignment are never merged.
        if (canAppend && paragraph != null && paragraph.getParagraphFormat().getTextAlignment().isDistributed()) {
            canAppend = false;
        }
        // textOrigin comes from the first fragment and from every fragment starting a new line;
        // the last such value places the container when the block is flushed.
        if (NullableValue.op_Equality(visitor.getStartsNewLine(),
                new NullableValue(Boolean.valueOf(true)))
                || NullableValue.op_Equality(textOrigin, null)) {
            textOrigin = new NullableValue<>(new PointF(current.getPosition().getX(), current.getPosition().getY()));
        }
        // Separate mode writes the run and closes the block at once.
        if (separateFragments) {
            writeFragment(current);
            endTextBlock();
        } else if (isWordArt) {
            if (newText) {
                writeFragment(current);
            } else {
                if (canAppend) {
                    lastFi.append(text, sourceRect.getWidth());
                    writeFragment(lastFi);
                } else {
                    writeFragment(lastFi);
                    writeFragment(current);
                }
                lastFi = null;
            }
            if (!needsAbsolutePosition(current)) {
                endTextBlock();
            }
        } else {
            // Ordinary runs stay pending so that following runs can merge; a run that cannot merge
            // forces the pending one out first.
            if (newText) {
                lastFi = current;
            } else if (canAppend) {
                lastFi.append(text, sourceRect.getWidth());
            } else {
                writeFragment(lastFi);
                lastFi = current;
            }
            // Inside a click hyperlink the fragment is written at once so it is appended to the
            // anchor now on anchorStack.
            if (activeHyperlink != null) {
                writeFragment(lastFi);
                lastFi = null;
            }
        }
    }

    /**
     * Splits a fragment into word and whitespace elements, styles or positions each one, and
     * advances the fragment position by each measured width.
     */
    private void writeFragment(TextRunFragment current) {
        String text = current.getText();
        boolean splitWords = false;
        // splitWords marks text holding control characters or two adjacent spaces; all its words
        // then keep their spacing.
        if (!preserveSpaces) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) < ' ' || text.charAt(i) == ' ' && i > 0 && text.charAt(i - 1) == ' ') {
                    splitWords = true;
                    break;
                }
            }
        }
        int start = 0;
        while (start < text.length()) {
            int end = start;
            if (preserveSpaces) {
                end = text.length();
            } else {
                // advance to the end of the current word, stopping at control characters or a second blank
                for (char previous = 'a'; end < text.length() && text.charAt(end) >= ' ' && (previous > ' ' || text.charAt(end) > ' '); previous = text.charAt(end++)) {}
            }
            // Trailing blanks are trimmed from the word. Example "ab  c": the scan stops at the
            // second space, giving the word "ab", the space run "  " and then the word "c"; single
            // spaces stay inside a word.
            for (; start < end && text.charAt(end - 1) == ' '; end--) {}
            if (start < end) {
                String word = StringHelper.substring(text, start, end - start);
                float width = measureTextWidth(word, current);
                ColorValue runColor = (isRawMode() ? current.getRawColor() : current.getColor()).clone();
                TextElement tElement = new TextElement();
                // Absolute placement writes x, y and possibly textLength; otherwise only style
                // differences from the block are written.
                if (needsAbsolutePosition(current)) {
                    applyPositionedStyle(tElement, current.getPosition().getX(), current.getPosition().getY(), width, current,
                            runColor.clone(), currentFormat.getColor().clone());
                } else {
                    applyRunStyle(tElement, current, runColor.clone(), currentFormat.getColor().clone());
                }
                // The end point feeds the same-line gap test in needsAbsolutePosition.
                lastTextEnd = new PointF(current.getPosition().getX() + MathHelper.abs(width), current.getPosition().getY());
                tElement.appendChild(new TextNode(word));
                // Words with inner spaces are marked to keep their spacing as written.
                if (splitWords || StringHelper.contains(word, " ")) {
                    tElement.setPreserveSpace(true);
                }
                // Effects add shadow or emboss copies before the word element itself is added, so
                // they precede it in the output.
                if (hasTextEffects(current)) {
                    drawTextEffects(word, width, runColor.clone(), current, tElement);
                }
                // Advancing only after the copies keeps their positions based on the word's start.
                current.advance(width);
                addTextElement(tElement);
                start = end;
            }
            // Collects the whitespace after the word, control characters included.
            for (; end < text.length() && text.charAt(end) <= ' '; end++) {}
            if (start < end) {
                String spaces = StringHelper.substring(text, start, end - start);
                float width = measureTextWidth(spaces, current);
                TextElement element = new TextElement();
                element.setPreserveSpace(true);
                if (paragraphs.size() > 0) {
                    // Space elements take the current paragraph id with a _space suffix.
                    element.setId(StringHelper.concat(paragraphs.get_Item(0).getId(), "_space"));
                }
                if (needsAbsolutePosition(current)) {
                    applyPositionedStyle(element, current.getPosition().getX(), current.getPosition().getY(), width, current,
                            currentFormat.getColor().clone(), currentFormat.getColor().clone());
                } else {
                    applyRunStyle(element, current, current.getColor().clone(), currentFormat.getColor().clone());
                }
                lastTextEnd = new PointF(current.getPosition().getX() + MathHelper.abs(width), current.getPosition().getY());
                element.appendChild(new TextNode(spaces));
                addTextElement(element);
                start = end;
                current.advance(width);
            }
        }
        // Each written fragment consumes one queued paragraph id.
        if (paragraphs.size() > 0) {
            paragraphs.removeAt(0);
        }
    }

    private void drawTextEffects(String subRun, float spaceWidth, ColorValue currentRun, TextRunFragment current, TextElement tElement) {
        if (!hasTextEffects(current)) {
            return;
        }
        // The outline of the word, shaped at the fragment position, is the input of every
        // path-based effect.
        GraphicsPath outline = TextRenderer2.shapeText(subRun, this, current.getFormat(), current.getPosition().clone(), stringFormat, spaceWidth);
        TextPortionInfo format = current.getFormat();
        if (current.hasEffects() && !current.getFormat().isEffectsDisabled()) {
            if (format.glowEffect != null) {
                new PortionEffectRenderer(format.glowEffect).render(this, outline, format);
            }
            if (format.fillEffect != null) {
                new TextEffectRenderer(format.fillEffect).render(this, outline, format.getFill(), null);
            }
        }
        if (current.hasReflection()) {
            ReflectionRenderer reflection = new ReflectionRenderer(format.reflectionEffect);
            // transformGroupOpen is cleared while the reflection renders and restored afterwards,
            // so the reflection's drawing calls run with the flag cleared.
            boolean transformGroupOpen = this.transformGroupOpen;
            this.transformGroupOpen = false;
            reflection.render(this, outline, format, current.getPosition().clone());
            this.transformGroupOpen = transformGroupOpen;
        }
        // Copies take ids derived from this id, so the element needs one first.
        if (StringHelper.isNullOrEmpty(tElement.getId())) {
            tElement.setId(nextTextPathId());
        }
        PointF shadowOffset = getTextShadowOffset().clone();
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        // With an outline, copies move by half its width in the direction of each shadow offset's
        // sign.
        if (current.hasOutline()) {
            if (shadowOffset.getX() > 0.0F) {
                offsetX = (float) (current.getFormat().getOutline().getWidth() / 2.0);
            } else if (shadowOffset.getX() < 0.0F) {
                offsetX = -(float) (current.getFormat().getOutline().getWidth() / 2.0);
            }
            if (shadowOffset.getY() > 0.0F) {
                offsetY = (float) (current.getFormat().getOutline().getWidth() / 2.0);
            } else if (shadowOffset.getY() < 0.0F) {
                offsetY = -(float) (current.getFormat().getOutline().getWidth() / 2.0);
            }
        }
        // Without shadow flags an emboss is drawn: a lighter and a darker copy placed against the
        // shadow offset, scaled by font size over 60.
        if (!current.hasShadow() && !current.hasSimpleShadow()) {
            float embossX = current.getPosition().getX() - shadowOffset.getX() * current.getFontSize() / 60.0F + offsetX;
            float embossY = current.getPosition().getY() - shadowOffset.getY() * current.getFontSize() / 60.0F + offsetY;
            ColorValue embossColor = current.getEmbossColor().clone();
            // Dark channels are about 60 percent of the emboss colour and light channels keep
            // about 60 percent of the distance to white, both at half alpha; channel 101 gives 61
            // for the dark copy.
            ColorValue darkColor = ColorValue.fromArgb((embossColor.getA() & 0xff) / 2,
                    TypeConverter.castNumber((embossColor.getR() & 0xff) * 0.6 + 0.5, 14),
                    TypeConverter.castNumber((embossColor.getG() & 0xff) * 0.6 + 0.5, 14),
                    TypeConverter.castNumber((embossColor.getB() & 0xff) * 0.6 + 0.5, 14)).clone();
            addTextElement(cloneWithOffset(tElement, "embosseLight", embossX, embossY,
                    ColorValue.fromArgb((embossColor.getA() & 0xff) / 2,
                            255 - TypeConverter.castNumber(Double.valueOf((255 - (embossColor.getR() & 0xff)) * 0.6 + 0.5), 14),
                            255 - TypeConverter.castNumber(Double.valueOf((255 - (embossColor.getG() & 0xff)) * 0.6 + 0.5), 14),
                            255 - TypeConverter.castNumber(Double.valueOf((255 - (embossColor.getB() & 0xff)) * 0.6 + 0.5), 14)).clone().clone()));
            addTextElement(cloneWithOffset(tElement, "embosseDark", embossX, embossY, darkColor.clone()));
        } else {
            PointF offset = new PointF(offsetX, offsetY);
            // Inner and outer shadows need effects enabled; the simple shadow is drawn whenever
            // its flag is set.
            if (current.hasShadow() && !current.getFormat().isEffectsDisabled()) {
                drawShadow(TypeConverter.asType(format.innerShadow, ShadowSource.class), current, outline, tElement, offset.clone(),
                        currentRun.clone());
                drawShadow(TypeConverter.asType(format.outerShadow, ShadowSource.class), current, outline, tElement, offset.clone(),
                        currentRun.clone());
            }
            if (current.hasSimpleShadow()) {
                drawSimpleShadow(current, shadowOffset.clone(), tElement, offset.clone());
            }
        }
        // An outline sets stroke colour, width and, for translucent colours, stroke opacity on the
        // word element itself.
        if (current.hasOutline()) {
            tElement.setStroke(new ColorParser(current.getFormat().getOutline().getColor().clone()).toString());
            tElement.setStrokeWidth(Measure.fromPixels((float) current.getFormat().getOutline().getWidth()));
            if ((current.getFormat().getOutline().getColor().getA() & 0xff) < 255) {
                tElement.setStrokeOpacity(getOpacity(current.getFormat().getOutline().getColor().clone()));
            }
        }
    }

    /**
     * A shadow that is unblurred and unscaled, or has no distance and direction, becomes an offset
     * copy of the text element; any other shadow goes through the effect renderer on the outline
     * path.
     */
    private void drawShadow(ShadowSource thumb, TextRunFragment current, GraphicsPath path, TextElement tElement, PointF offset, ColorValue textColor) {
        TextPortionInfo format = current.getFormat();
        if (format != null && thumb != null) {
            EffectRenderer renderer = new EffectRenderer(thumb);
            if (!thumb.hasBlur() && !(thumb.getBlurRadius() > 3.0) && thumb.getScaleX() == 100.0 && thumb.getScaleY() == 100.0
                    || thumb.getDistance() == 0.0 && thumb.getDirection() == 0.0F) {
                // The shadow transform maps the fragment position to the shadow position.
                Matrix shadowTransform = renderer.createTransform(format,
                        new RectF(0.0F, 0.0F, format.extent.x, format.extent.y), format.getAngle(), false);
                PointF[] points = {current.getPosition()};
                shadowTransform.transformPoints(points);
                float shadowX = points[0].getX() + offset.getX();
                float shadowY = points[0].getY() + offset.getY();
                // Shadow colour is blended with the text alpha; a blur radius of 3 or more lowers
                // it to 80 percent alpha.
                ColorValue shadowColor = TextRenderer2.blendColor(thumb.getColor().clone(), textColor.getA()).clone();
                if (thumb.getBlurRadius() >= 3.0) {
                    applyAlphaPercent(shadowColor.clone(), 80).copyTo(shadowColor);
                }
                TextElement shadow = cloneWithOffset(tElement, "shadow", shadowX, shadowY, shadowColor.clone());
                // Fake bold text is stroked, so its shadow copy gets a matching stroke.
                if (format.isBold() && format.getSettings().isFakeBold()) {
                    shadow.setStroke(new ColorParser(shadowColor.clone()).toString());
                    if ((shadowColor.getA() & 0xff) < 255) {
                        shadow.setStrokeOpacity(getOpacity(shadowColor.clone()));
                    }
                }
                addTextElement(shadow);
                return;
            }
            renderer.render(this, path, format);
        }
    }

    /**
     * Copy placed against the given offset scaled by font size over 60, filled with the block's
     * shadow colour.
     */
    private void drawSimpleShadow(TextRunFragment current, PointF pPrevPoint, TextElement tElement, PointF offset) {
        addTextElement(cloneWithOffset(tElement, "shadow", current.getPosition().getX() - pPrevPoint.getX() * current.getFontSize() / 60.0F + offset.getX(),
                current.getPosition().getY() - pPrevPoint.getY() * current.getFontSize() / 60.0F + offset.getY(),
                currentFormat.getShadowColor().clone().clone()));
    }

    private boolean hasExplicitPosition() {
        return needsAbsolutePosition((TextRunFragment) null);
    }

    /**
     * A fragment needs its own x and y when the block format starts a new line or is WordArt, when
     * exact layout applies, when it sits more than 0.4 after the previous element on the same
     * line, when it has text effects, or when the innermost open shape is a text shape; a null
     * fragment gives false.
     */
    private boolean needsAbsolutePosition(TextRunFragment current) {
        if (current != null) {
            if (NullableValue.op_Equality(currentFormat.getStartsNewLine(),
                    new NullableValue(Boolean.valueOf(true)))
                    || NullableValue.op_Equality(currentFormat.getIsWordArt(),
                    new NullableValue(Boolean.valueOf(true)))) {
                return true;
            }
            if (needsExactLayout(current)) {
                return true;
            }
            if (!lastTextEnd.isEmpty() && current.getBounds().getY() == lastTextEnd.getY()
                    && current.getPosition().getX() - lastTextEnd.getX() > 0.4) {
                return true;
            }
            if (hasTextEffects(current)) {
                return true;
            }
            if (openShapes.size() > 0 && TypeConverter.isType(openShapes.get_Item(openShapes.size() - 1).getKey(), TextShapeTarget.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact layout means writing textLength: for fit width, for letter spacing with an unavailable
     * fallback font, and for zh-CN text.
     */
    private boolean needsExactLayout(TextRunFragment current) {
        if (current != null) {
            if (currentFormat.getFitWidth() != null) {
                return true;
            }
            if (MathHelper.abs(current.getFormat().getSpacing()) > 0.005
                    && !current.getFormat().isFontAvailable(current.getFormat().getFallbackFontName())) {
                return true;
            }
            FormatState2 formatState = current.getFormat().language;
            if ("zh-CN".equals(current.getLanguage()) || formatState != null && "zh-CN".equals(formatState.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raw mode disables all text effects.
     */
    private boolean hasTextEffects(TextRunFragment current) {
        return !isRawMode() && (current.hasShadow() || current.hasSimpleShadow() || current.hasReflection() || current.hasEffects() || current.hasOutline());
    }

    /**
     * Clones an element with a suffixed id, a single new x and y, and a new fill.
     */
    private TextElement cloneWithOffset(TextElement tElement, String suffix, float offsetX, float offsetY, ColorValue fillColor) {
        TextElement copy = (TextElement) tElement.cloneNode();
        copy.setId(StringHelper.concat(tElement.getId(), "_", suffix));
        copy.setX(new PointCollection(Measure.fromPixels(offsetX)));
        copy.setY(new PointCollection(Measure.fromPixels(offsetY)));
        applyFillColor(copy, fillColor.clone());
        return copy;
    }

    /**
     * Fit-width runs use their full bounds width instead of a measurement.
     */
    private float measureTextWidth(String text, TextRunFragment current) {
        if (current.getFormat().getFitWidth() != null) {
            return current.getBounds().getWidth();
        }
        return measureString(text, current.getFormat()).clone().getWidth();
    }

    /**
     * Draws text as a filled outline path; with a shadow, the path gets an id and a translated
     * reference to it is added first, so the shadow precedes the text.
     */
    private void drawTextAsPath(String text, PointF sourceRect, TextPortionInfo visitor) {
        beginDrawing();
        RenderSettings2 settings = visitor.getSettings();
        float ascent = getLineAscent(settings, fontUnit);
        // The origin moves the baseline up by the font ascent and by the baseline offset as a
        // percentage of font height; any non-zero offset adds back 0.3 times the ascent.
        PointF origin = new PointF(sourceRect.getX(),
                sourceRect.getY() - visitor.getFontHeight() * visitor.getBaselineOffset() / 100.0F + (visitor.getBaselineOffset() != 0 ? ascent * 0.3F : 0.0F) - ascent);
        // Points to pixels, so 12 gives 16.
        float fontSize = visitor.getFontSize() * 96.0F / 72.0F;
        GraphicsPath textPath = new GraphicsPath();
        textPath.addString(text, settings.getFont().getFamily(), settings.getFont().getStyle(), fontSize, origin.clone(), stringFormat);
        String shadowId = null;
        if (!isRawMode() && visitor.hasShadow()) {
            shadowId = StringHelper.concat("tp_", IntegerFormatter.toStringFormat(textPathCounter++, "x"));
            PointF shadowOffset = getTextShadowOffset().clone();
            shadowOffset.setX(shadowOffset.getX() * visitor.getFontHeight());
            shadowOffset.setY(shadowOffset.getY() * visitor.getFontHeight());
            if (visitor.hasShadow()) {
                StrokeStyle2 shadowUse = new StrokeStyle2();
                shadowUse.setHref(StringHelper.format("#{0}", shadowId));
                applyFillColor(shadowUse, visitor.getShadowColor().clone());
                // The shadow offset is scaled by font height and divided by 15 for the
                // translation.
                shadowUse.setTransform(StringHelper.format("translate({0}, {1})",
                        new Object[]{XmlBooleanParser.toString(shadowOffset.getX() / 15.0F),
                                XmlBooleanParser.toString(shadowOffset.getY() / 15.0F)}));
                addElement(shadowUse);
            }
        }
        // Raw mode uses the base colour instead of the run colour.
        ColorValue textColor = (isRawMode() ? visitor.getBaseColor() : visitor.getColor()).clone();
        ByteStringBuilder pathData = new ByteStringBuilder();
        PathDataWriter.writeSimple(textPath, pathData, null);
        // The shadow reference points at this id, so the path must carry it.
        if (shadowId != null) {
            ElementSelector pathElement = new ElementSelector();
            pathElement.setId(shadowId);
            pathElement.setPathData(pathData.toString());
            CompositeStyleResolver group = new CompositeStyleResolver();
            applyFillColor(group, textColor.clone());
            group.appendChild(pathElement);
            addElement(group);
        } else {
            ElementSelector pathElement = new ElementSelector();
            pathElement.setPathData(pathData.toString());
            applyFillColor(pathElement, textColor.clone());
            addElement(pathElement);
        }
    }

    /**
     * True when the resource writer's embedded fonts include an entry with exactly this name.
     */
    public final boolean isCustomFont(final String fontName) {
        return SystemArray.findIndex(resourceWriter.getEmbeddedFonts(), new Predicate() {
            public boolean match(FontEntry entry) {
                return StringHelper.areEqual(entry.getName(), fontName);
            }

            @Override
            public boolean invoke(Object arg) {
                return match((FontEntry) arg);
            }
        }) != -1;
    }

    /**
     * Wraps the collected elements in one text container carrying the block's font attributes,
     * serializes it, and appends a text node built from that XML to the current container.
     */
    private void flushTextElements(ItemList<SvgRootElement> elements) {
        if (elements.size() == 0) {
            return;
        }
        TextContainer tElement = new TextContainer();
        int initialStyle = 0;
        int initialWeight = 0;
        int initialStretch = 0;
        String fontFamily;
        int fontStyle;
        int fontWeight;
        int fontStretch;
        // Embedded fonts use their sanitized name with plain style, and bold maps to weight 700.
        if (isCustomFont(currentFormat.getFontName())) {
            fontFamily = Logger2.sanitizeFontName(currentFormat.getFontName());
            fontStyle = currentFormat.isItalic() ? 1 : 0;
            fontWeight = currentFormat.isBold() ? 700 : 400;
            fontStretch = 4;
        } else {
            RenderSettings2 settings = currentFormat.getSettings();
            String familyName = settings.getFontInfo().getFamily().getName();
            int[] styles = {0};
            int[] weights = {0};
            int[] stretches = {0};
            // Other fonts are split into family words and style words, and the actual family from
            // the settings is added as an alternative.
            fontFamily = parseFontStyle(currentFormat.getFontName(), styles, weights, stretches);
            fontStyle = styles[0];
            fontWeight = weights[0];
            fontStretch = stretches[0];
            if (!StringHelper.areEqual(fontFamily, familyName)) {
                // Example: "Arial Light" gives family Arial and weight 300. A weight below 400
                // puts the settings family first when the run is not bold, or fake bold applies to
                // a family without Book; otherwise the parsed family leads.
                if (fontWeight < 400 && (!currentFormat.isBold()
                        || settings.isFakeBold() && StringHelper.indexOf(familyName, "Book") < 0)) {
                    fontFamily = StringHelper.concat(familyName, ", ", fontFamily);
                } else {
                    fontFamily = StringHelper.append(fontFamily, StringHelper.concat(", ", familyName));
                }
            }
            String fallbackFont = currentFormat.getFallbackFontName();
            // A fallback font different from the run font and classified kind 2 is listed first.
            if (!StringHelper.isNullOrEmpty(fallbackFont)
                    && !StringHelper.areEqual(fallbackFont, currentFormat.getFontName())
                    && renderOptions.getFontClassifier().getFontKind(fallbackFont) == 2) {
                fontFamily = StringHelper.concat(fallbackFont, ", ", fontFamily);
            }
            if (StringHelper.isNullOrEmpty(fontFamily)) {
                throw new InvalidOperationException2("Failed to sanitize font name");
            }
            // Fake bold in zh-CN sets weight 700; other fake bold strokes the glyphs and keeps
            // weight 400; real bold turns 400 to 599 into 700 and raises any other weight by 100,
            // e.g. 300 becomes 400.
            if (currentFormat.isBold()) {
                if (settings.isFakeBold()) {
                    FormatState2 formatState = currentFormat.language;
                    if (formatState != null && "zh-CN".equals(formatState.getName())) {
                        fontWeight = 700;
                    } else {
                        // simulate bold by stroking the glyph outlines
                        tElement.setStroke(new ColorParser(currentFormat.getBaseColor().clone()).toString());
                        if ((currentFormat.getBaseColor().getA() & 0xff) < 255) {
                            tElement.setStrokeOpacity(getOpacity(currentFormat.getBaseColor().clone()));
                        }
                        // The stroke is 3 percent of the em size, rounded to two decimals; em size
                        // 20 gives 0.6.
                        tElement.setStrokeWidth(new Measure((float) MathHelper.roundDouble(settings.getEmSize() * 0.03F, 2), 9));
                        fontWeight = 400;
                    }
                } else if (fontWeight >= 400 && fontWeight < 600) {
                    fontWeight = 700;
                } else {
                    fontWeight += 100;
                }
            }
            if (currentFormat.isItalic()) {
                fontStyle = 1;
            }
        }
        tElement.setFontFamily(fontFamily);
        tElement.setFontStyle(fontStyle);
        tElement.setFontWeight(fontWeight);
        tElement.setFontStretch(fontStretch);
        if (currentFormat.isUnderline()) {
            tElement.setTextDecoration(1);
        }
        tElement.setFontSize(new Measure(currentFormat.getFontSize(), 9));
        applyFillColor(tElement, currentFormat.getColor().clone());
        // Unless hasExplicitPosition is true, the container starts at textOrigin.
        if (!hasExplicitPosition()) {
            tElement.setX(new PointCollection(Measure.fromPixels(textOrigin.getValue().getX())));
            tElement.setY(new PointCollection(Measure.fromPixels(textOrigin.getValue().getY())));
        }
        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                tElement.appendChild((SvgRootElement) iterator.next());
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The container goes through addElement, so it lands in the current group rather than in
        // textElements.
        addElement(new TextNode(SvgWriter.toXml(tElement, 0), true));
    }

    /**
     * Splits a font name into family words and style, weight and stretch values, with defaults 0,
     * 400 and 4. Example: "Segoe UI Semibold Italic" returns "Segoe UI" with weight 600 and style
     * 1. An empty name throws ArgumentException.
     */
    private static String parseFontStyle(String fontFamily, int[] fontStyle, int[] fontWeight, int[] fontStretch) {
        if (StringHelper.isNullOrEmpty(fontFamily)) {
            throw new ArgumentException("value");
        }
        fontStyle[0] = 0;
        fontWeight[0] = 400;
        fontStretch[0] = 4;
        ByteStringBuilder family = new ByteStringBuilder(fontFamily.length());
        String[] words = StringHelper.split(fontFamily, ' ');
        for (int i = 0; i < words.length; i++) {
            String value = words[i];
            String word = StringHelper.toLowerInvariant(value);
            if (fontStyleMap.containsKey(word)) {
                fontStyle[0] = fontStyleMap.get_Item(word).intValue();
            } else if (i > 0 && fontWeightMap.containsKey(word)) {
                fontWeight[0] = fontWeightMap.get_Item(word).intValue();
            } else if (fontStretchMap.containsKey(word)) {
                fontStretch[0] = fontStretchMap.get_Item(word).intValue();
            } else {
                // Unrecognised words keep their original case in the returned family.
                family.append(value).appendChar(' ');
            }
        }
        return StringHelper.trim(family.toString());
    }

    /**
     * Standard fonts in font mode 2 are drawn as paths unless classified kind 1; other fonts are
     * paths when classified kind 2, or kind 0 with drawUnknownFontsAsPaths set.
     */
    private boolean shouldDrawAsPath(TextPortionInfo visitor) {
        String fontName = visitor.getFontName();
        if (FontCache.isStandardFont(fontName) && renderOptions.getFontMode() == 2 && renderOptions.getFontClassifier().getFontKind(fontName) != 1) {
            return true;
        }
        int uknown;
        // The classification of the last font name is reused while consecutive runs share it.
        if (StringHelper.areEqual(cachedFontName, fontName)) {
            uknown = cachedFontKind;
        } else {
            uknown = renderOptions.getFontClassifier().getFontKind(fontName);
            cachedFontName = fontName;
            cachedFontKind = uknown;
        }
        return uknown == 2 || uknown == 0 && renderOptions.drawUnknownFontsAsPaths();
    }

    /**
     * True when the font name holds any word that moves style, weight or stretch off its default;
     * the first array receives the style, the second the weight, the third the stretch.
     */
    private boolean hasStyleSuffix(TextPortionInfo visitor) {
        int initialStyle = 0;
        int initialWeight = 0;
        int initialStretch = 0;
        int[] textCaps = {0};
        int[] fontStyle1 = {0};
        int[] fontWeight2 = {0};
        parseFontStyle(visitor.getFontName(), textCaps, fontStyle1, fontWeight2);
        int fontStyle = textCaps[0];
        int fontWeight = fontStyle1[0];
        int fontStretch = fontWeight2[0];
        if (fontWeight == 400 && fontStyle == 0 && fontStretch == 4) {
            return false;
        }
        return true;
    }

    /**
     * Writes the pending fragment and drops queued paragraph ids, but leaves the text block open.
     */
    @Override
    public void flushText() {
        if (lastFi != null) {
            writeFragment(lastFi);
            lastFi = null;
        }
        paragraphs.clear();
    }

    /**
     * The pending fragment must reach textElements before they are flushed; afterwards all
     * per-block state, anchors included, is cleared.
     */
    private void endTextBlock() {
        if (!textBlockOpen) {
            return;
        }
        if (lastFi != null) {
            writeFragment(lastFi);
            lastFi = null;
        }
        textBlockOpen = false;
        separateFragments = false;
        flushTextElements(textElements);
        anchorStack.clear();
        textElements.clear();
        paragraphs.clear();
        currentFormat = null;
        textOrigin = new NullableValue<>();
    }

    /**
     * Writes the pending fragment so earlier text stays outside the link, then adds the anchor as
     * a text element and pushes it so the following text nests inside.
     */
    @Override
    public void startClickHyperlink(Annotation2 shape) {
        if (lastFi != null) {
            writeFragment(lastFi);
            lastFi = null;
        }
        super.startClickHyperlink(shape);
        AnchorElement iElement = null;
        // Address links (action types 1, 10 and 11 with an address) use the address; slide links
        // use #Slide with the 1-based slide index.
        if (hasAddress(shape)) {
            iElement = new AnchorElement();
            iElement.setHref(shape.getAddress());
        } else if (shape.getTargetSlide() != null) {
            iElement = new AnchorElement();
            iElement.setHref(StringHelper.format("#Slide{0}",
                    Integer.valueOf(((SlideShape) shape.getTargetSlide()).getSlideIndex() + 1)));
        }
        // Other actions open no anchor, and activeHyperlink stays as it was.
        if (iElement != null) {
            activeHyperlink = shape;
            addTextElement(iElement);
            anchorStack.push(iElement);
        }
    }

    @Override
    public void endClickHyperlink() {
        super.endClickHyperlink();
        if (activeHyperlink != null) {
            // The anchor is popped only if one is left, since endTextBlock may already have
            // cleared anchorStack.
            if (anchorStack.size() != 0) {
                anchorStack.pop();
            }
            activeHyperlink = null;
        }
    }

    /**
     * Mouse-over anchors wrap graphics: the anchor is pushed onto elementStack, not anchorStack,
     * and entering the link that is already active does nothing.
     */
    @Override
    public void startMouseOverHyperlink(Annotation2 shape) {
        if (getRenderContext().getActiveHyperlink() != null
                && ShapeHyperlinkNode.op_Equality((ShapeHyperlinkNode) getRenderContext().getActiveHyperlink(), (ShapeHyperlinkNode) lastEnteredSlide)) {
            return;
        }
        super.startMouseOverHyperlink(shape);
        AnchorElement iElement = null;
        if (hasAddress(shape)) {
            iElement = new AnchorElement();
            iElement.setHref(shape.getAddress());
        } else if (shape.getTargetSlide() != null) {
            iElement = new AnchorElement();
            iElement.setHref(StringHelper.format("#Slide{0}",
                    Integer.valueOf(((SlideShape) shape.getTargetSlide()).getSlideIndex() + 1)));
        }
        if (iElement != null) {
            lastEnteredSlide = shape;
            pushElement(iElement);
        }
    }

    @Override
    public void endMouseOverHyperlink() {
        if (getRenderContext().getActiveHyperlink() != null
                && ShapeHyperlinkNode.op_Equality((ShapeHyperlinkNode) getRenderContext().getActiveHyperlink(), (ShapeHyperlinkNode) lastEnteredSlide)) {
            return;
        }
        // Pops the anchor pushed by startMouseOverHyperlink.
        super.endMouseOverHyperlink();
        if (lastEnteredSlide != null) {
            lastEnteredSlide = null;
            elementStack.pop();
        }
    }

    /**
     * After resetState, re-creates a group for each open shape with events, outermost first, and
     * pushes it so later content nests again; table and SmartArt groups are not re-created.
     */
    private void openPendingGroups() {
        if (groupsPending) {
            groupsPending = false;
            Iterator iterator = openShapes.iterator();
            try {
                while (iterator.hasNext()) {
                    TextBody tBody = (TextBody) ((KeyValuePair2) iterator.next()).getValue();
                    if (tBody.hasEvents()) {
                        CompositeStyleResolver group = new CompositeStyleResolver();
                        pushElement(group);
                        Iterator handlers = tBody.getEventHandlers().iterator();
                        try {
                            while (handlers.hasNext()) {
                                KeyValuePair2 listener = (KeyValuePair2) handlers.next();
                                int key = (Integer) listener.getKey();
                                // Each handler key indexes eventAttributes, and the handler value
                                // becomes the attribute value.
                                group.attributes.setAttribute(eventAttributes.getName(key), (String) listener.getValue());
                            }
                        } finally {
                            if (TypeConverter.implementsType(handlers, Disposable.class)) {
                                ((Disposable) handlers).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Shapes with events, tables and SmartArt get their own group; the transform group is closed
     * first so the shape group is not nested in it, and pending groups are re-opened to keep
     * nesting order. Every shape is recorded in openShapes.
     */
    final void beginShape(EffectTarget shape, TextBody tBody) {
        if (tBody.hasEvents() || TypeConverter.isType(shape, TableShape.class) || TypeConverter.isType(shape, SmartArtShape.class)) {
            closeTransformGroup();
            openPendingGroups();
            CompositeStyleResolver group = new CompositeStyleResolver();
            pushElement(group);
            if (!StringHelper.isNullOrEmpty(tBody.getId())) {
                group.setId(tBody.getId());
            }
            Iterator handlers = tBody.getEventHandlers().iterator();
            try {
                while (handlers.hasNext()) {
                    KeyValuePair2 listener = (KeyValuePair2) handlers.next();
                    int key = (Integer) listener.getKey();
                    group.attributes.setAttribute(eventAttributes.getName(key), (String) listener.getValue());
                }
            } finally {
                if (TypeConverter.implementsType(handlers, Disposable.class)) {
                    ((Disposable) handlers).dispose();
                }
            }
            if (TypeConverter.isType(shape, TableShape.class)) {
                // Tables get display mode 2 on their group.
                group.setDisplayMode(2);
            }
        }
        openShapes.addItem(new KeyValuePair2<>(shape, tBody));
    }

    /**
     * Finds the innermost entry for this shape by reference and removes it and every later entry,
     * popping a group for each entry that opened one; an unknown shape changes nothing.
     */
    final void endShape(EffectTarget shape) {
        int index;
        for (index = openShapes.size() - 1; index >= 0 && openShapes.get_Item(index).getKey() != shape; index--) {}
        if (index >= 0) {
            while (openShapes.size() > index) {
                // While groups are pending nothing is popped.
                if (!groupsPending && (openShapes.get_Item(index).getValue().hasEvents()
                        || TypeConverter.isType(openShapes.get_Item(index).getKey(), TableShape.class)
                        || TypeConverter.isType(shape, SmartArtShape.class))) {
                    closeTransformGroup();
                    elementStack.pop();
                }
                openShapes.removeAt(index);
            }
        }
    }

    /**
     * Queues a paragraph id for the next text elements that have none.
     */
    final void addParagraph(Paragraph2 paragraph) {
        paragraphs.addItem(paragraph);
    }

    /**
     * The empty rectangle maps to NoClip in clipIds.
     */
    @Override
    RectF getInitialClip() {
        return new RectF();
    }

    /**
     * Reuses the id of an equal rectangle; a new rectangle gets a GUID-based id and a clipPath
     * holding it rounded to whole pixels, appended to the current container.
     */
    @Override
    void setClip(RectF clipRect) {
        String[] clipId = {currentClipId};
        boolean flag = !clipIds.tryGetValue(clipRect.clone(), clipId);
        currentClipId = clipId[0];
        if (flag) {
            currentClipId = StringHelper.concatObjects("ClipRect_", Guid.newGuid());
            UseElement group = new UseElement();
            ClipPath cPath = new ClipPath();
            cPath.setId(currentClipId);
            RectElement rectElement = new RectElement();
            rectElement.setX(Measure.fromPixels(roundToPixel(clipRect.getX())));
            rectElement.setY(Measure.fromPixels(roundToPixel(clipRect.getY())));
            rectElement.setWidth(Measure.fromPixels(roundToPixel(clipRect.getWidth())));
            rectElement.setHeight(Measure.fromPixels(roundToPixel(clipRect.getHeight())));
            cPath.appendChild(rectElement);
            group.appendChild(cPath);
            addElement(group);
            clipIds.addItem(clipRect.clone(), currentClipId);
        }
    }

    /**
     * Elements drawn afterwards reference the current clip; NoClip leaves them unclipped.
     */
    final void applyClip(SvgRootElement tElement) {
        if (!"NoClip".equals(currentClipId)) {
            tElement.setClipPath(StringHelper.format("url(#{0})", currentClipId));
        }
    }

    /**
     * Opacity is written only for translucent colours.
     */
    private void applyFillColor(SvgRootElement value, ColorValue fillColor) {
        value.setFill(new ColorParser(fillColor.clone()).toString());
        if ((fillColor.getA() & 0xff) < 255) {
            value.setFillOpacity(getOpacity(fillColor.clone()));
        }
    }

    /**
     * For a visible line, writes stroke width, dash array, line cap, markers and stroke paint,
     * then the fill; isEmpty true suppresses markers.
     */
    private void applyStrokeAndFill(SvgRootElement tElement, EffectStyle defaultShapeObj, boolean isEmpty, FillStyle imageFillObj, GraphicsPath shape) {
        if (defaultShapeObj != null && defaultShapeObj.isVisible()) {
            float strokeWidth = (float) defaultShapeObj.getWidth() * unitScale;
            if (MathHelper.abs(strokeWidth) <= Float.MIN_VALUE) {
                strokeWidth = 0.5F;
            }
            float[][] patterns = {null};
            dashPatterns.tryGetValue(defaultShapeObj.getDashStyle(), patterns);
            float[] pattern = patterns[0];
            // Cap style 0 sets line cap 1 and adjusts the dashes. Example: pattern 3,1,1,1 with
            // width 2 gives 4, 4, 0, 4.
            if (0 == defaultShapeObj.getCapStyle()) {
                if (pattern != null && pattern.length > 0) {
                    // round caps extend each dash, so dashes shrink and gaps grow by one unit alternately
                    PointCollection dashes = new PointCollection();
                    dashes.addItem(Measure.fromPixels((pattern[0] - 1.0F) * strokeWidth));
                    int i = 1;
                    int sign = 1;
                    while (i < pattern.length) {
                        dashes.addItem(Measure.fromPixels((pattern[i] + sign) * strokeWidth));
                        i++;
                        sign = -sign;
                    }
                    tElement.setStrokeDashArray(dashes);
                }
                tElement.setStrokeLineCap(1);
            } else if (pattern != null && pattern.length > 0) {
                // Other cap styles scale the pattern directly: 3,1 with width 2 gives 6, 2.
                PointCollection dashes = new PointCollection();
                for (int i = 0; i < pattern.length; i++) {
                    dashes.addItem(Measure.fromPixels(pattern[i] * strokeWidth));
                }
                tElement.setStrokeDashArray(dashes);
            }
            float markerWidth = 0.0F;
            if (!isEmpty && defaultShapeObj.getStartArrow() != 0) {
                float[] widths = {0.0F};
                String marker = resourceWriter.createMarker(this, defaultShapeObj, true, widths);
                markerWidth = widths[0];
                tElement.setMarkerStart(getClipId(marker));
            }
            if (!isEmpty && defaultShapeObj.getEndArrow() != 0) {
                float[] widths = {markerWidth};
                String marker = resourceWriter.createMarker(this, defaultShapeObj, false, widths);
                float endMarkerWidth = widths[0];
                tElement.setMarkerEnd(getClipId(marker));
            }
            tElement.setStrokeWidth(Measure.fromPixels(strokeWidth));
            applyStroke(tElement, defaultShapeObj.fill);
        }
        applyFill(tElement, imageFillObj, shape);
    }

    /**
     * Sets x and y, plus textLength equal to the measured width when the fragment does not start a
     * line, fragments are separate, or exact layout applies.
     */
    private void applyPositionedStyle(TextPositioningElement tElement, float x, float y, float width, TextRunFragment current,
            ColorValue runColor, ColorValue blockColor) {
        tElement.setX(new PointCollection(Measure.fromPixels(x)));
        tElement.setY(new PointCollection(Measure.fromPixels(y)));
        if (NullableValue.op_Inequality(current.getFormat().getStartsNewLine(),
                new NullableValue<>(Boolean.valueOf(true))) || separateFragments || needsExactLayout(current)) {
            tElement.setTextLength(Measure.fromPixels(width));
        }
        applyRunStyle(tElement, current, runColor.clone(), blockColor.clone());
    }

    /**
     * Writes only the attributes in which the fragment differs from the block format, since the
     * container already carries the block values.
     */
    private void applyRunStyle(TextPositioningElement tElement, TextRunFragment current, ColorValue runColor, ColorValue blockColor) {
        if (currentFormat.isBold() != current.isBold()) {
            tElement.setFontWeight(current.isBold() ? 700 : 400);
        }
        if (currentFormat.isItalic() != current.isItalic()) {
            tElement.setFontStyle(current.isItalic() ? 1 : 0);
        }
        String blockFont = currentFormat.getFontName();
        String runFont = current.getFontName();
        if (!StringHelper.areEqual(blockFont, runFont)) {
            int initialStyle = 0;
            int initialWeight = 0;
            int initialStretch = 0;
            // A different font gets its own family plus style values parsed from its name; weight
            // and style are only ever raised.
            tElement.setFontFamily(isCustomFont(runFont) ? Logger2.sanitizeFontName(runFont) : runFont);
            int[] styles = {0};
            int[] weights = {0};
            int[] stretches = {0};
            parseFontStyle(current.getFontName(), styles, weights, stretches);
            int fontStyle = styles[0];
            int fontWeight = weights[0];
            int fontStretch = stretches[0];
            if (fontWeight > tElement.getFontWeight()) {
                tElement.setFontWeight(fontWeight);
            }
            if (fontStyle > tElement.getFontStyle()) {
                tElement.setFontStyle(fontStyle);
            }
            tElement.setFontStretch(fontStretch);
        }
        if (currentFormat.isUnderline() != current.isUnderline()) {
            tElement.setTextDecoration(current.isUnderline() ? 1 : 0);
        }
        if (MathHelper.abs(currentFormat.getFontSize() - current.getFontSize()) > 0.001) {
            tElement.setFontSize(new Measure(current.getFontSize(), 9));
        }
        // Fill types above 1 go through applyFill.
        if (current.getFormat().getFill().getFillType() > 1) {
            applyFill(tElement, current.getFormat().getFill(), null);
        } else {
            // Colours are compared without alpha; inside a click hyperlink the fill is always
            // written.
            if ((runColor.toArgb() & 0xffffff) != (blockColor.toArgb() & 0xffffff) || activeHyperlink != null) {
                tElement.setFill(new ColorParser(runColor.clone()).toString());
            }
            if ((runColor.getA() & 0xff) != (blockColor.getA() & 0xff)) {
                tElement.setFillOpacity(getOpacity(runColor.clone()));
            }
        }
        // With fit width, glyphs and spacing are both stretched to textLength.
        if (current.getFormat().getFitWidth() != null) {
            tElement.attributes.addAttribute("lengthAdjust", "spacingAndGlyphs");
        }
    }

    /**
     * Fill type 2 references a gradient, 3 a pattern, 4 an image pattern, and any other non-zero
     * type a solid colour; null or type 0 gives none.
     */
    private void applyFill(SvgRootElement tElement, FillStyle imageFillObj, GraphicsPath shape) {
        if (imageFillObj != null && imageFillObj.getFillType() != 0) {
            switch (imageFillObj.getFillType()) {
                case 2:
                    tElement.setFill(getClipId(resourceWriter.createGradient((TextFrame) imageFillObj)));
                    break;
                case 3:
                    tElement.setFill(getClipId(resourceWriter.createPattern(this, (Composer) imageFillObj)));
                    break;
                case 4:
                    {
                        Frame frame = (Frame) imageFillObj;
                        String patternId;
                        // A fill mode other than 1 without tile info uses a plain image pattern;
                        // otherwise the pattern is built for the shape path.
                        if (frame.getFillMode() != 1 && (frame.getTile() == null || frame.getTile().getTileInfo() == null)) {
                            patternId = resourceWriter.createImagePattern(this, frame);
                        } else {
                            patternId = resourceWriter.createImagePatternForPath(this, frame, shape);
                        }
                        tElement.setFill(getClipId(patternId));
                        break;
                    }
                default:
                    applyFillColor(tElement, imageFillObj.getColor().clone());
                    break;
            }
            return;
        }
        tElement.setFill("none");
    }

    /**
     * Same mapping for the stroke, without image patterns, so type 4 uses the fill's colour.
     */
    private void applyStroke(SvgRootElement tElement, FillStyle imageFillObj) {
        if (imageFillObj != null && imageFillObj.getFillType() != 0) {
            switch (imageFillObj.getFillType()) {
                case 2:
                    tElement.setStroke(getClipId(resourceWriter.createGradient((TextFrame) imageFillObj)));
                    break;
                case 3:
                    tElement.setStroke(getClipId(resourceWriter.createPattern(this, (Composer) imageFillObj)));
                    break;
                default:
                    {
                        ColorValue strokeColor = imageFillObj.getColor().clone();
                        tElement.setStroke(new ColorParser(strokeColor.clone()).toString());
                        if ((strokeColor.getA() & 0xff) < 255) {
                            tElement.setStrokeOpacity(getOpacity(strokeColor.clone()));
                        }
                        break;
                    }
            }
            return;
        }
        tElement.setStroke("none");
    }

    /**
     * Inside a click hyperlink the element goes into the top anchor. Otherwise an id-less text
     * element takes the current paragraph id and is inserted before the first element on the same
     * y with a larger x; existing x 10 and 50 on one line and a new x 30 give 10, 30, 50.
     */
    private void addTextElement(SvgRootElement tElement) {
        if (anchorStack.size() > 0) {
            anchorStack.peek().appendChild(tElement);
        } else {
            TextElement textElement = TypeConverter.asType(tElement, TextElement.class);
            if (textElement != null && StringHelper.isNullOrEmpty(textElement.getId()) && paragraphs.size() > 0) {
                textElement.setId(paragraphs.get_Item(0).getId());
            }
            if (textElement != null && textElements.size() > 0) {
                // keep runs of the same line ordered by their x position
                for (int i = 0; i < textElements.size(); i++) {
                    TextElement other = TypeConverter.asType(textElements.get_Item(i), TextElement.class);
                    if (other != null && other.getX().size() > 0 && textElement.getX().size() > 0 && other.getY().size() > 0
                            && textElement.getY().size() > 0 && other.getX().get_Item(0).getValue() > textElement.getX().get_Item(0).getValue()
                            && other.getY().get_Item(0).getValue() == textElement.getY().get_Item(0).getValue()) {
                        textElements.insertItem(i, textElement);
                        return;
                    }
                    // Reaching the end appends it, so no element is lost.
                    if (i == textElements.size() - 1) {
                        textElements.addItem(tElement);
                        return;
                    }
                }
                return;
            }
            textElements.addItem(tElement);
        }
    }

    /**
     * Appends to the current container; elementStack must not be empty.
     */
    private void addElement(SvgRootElement tElement) {
        elementStack.peek().appendChild(tElement);
    }

    /**
     * The element stays the current container until it is popped.
     */
    private void pushElement(SvgRootElement tElement) {
        addElement(tElement);
        elementStack.push(tElement);
    }

    private boolean isRawMode() {
        return renderOptions.isRawMode();
    }

    /**
     * Only action types 1, 10 and 11 with a non-empty address count.
     */
    private static boolean hasAddress(Annotation2 shape) {
        switch (shape.getActionType()) {
            case 1:
            case 10:
            case 11:
                return !StringHelper.isNullOrEmpty(shape.getAddress());
            default:
                return false;
        }
    }

    /**
     * Example: counter 26 gives tp_1a.
     */
    private String nextTextPathId() {
        return StringHelper.concat("tp_", IntegerFormatter.toStringFormat(textPathCounter++, "x"));
    }

    public final boolean isCanvasPainted() {
        return canvasPainted;
    }

    /**
     * Alpha as a fraction with two decimals; alpha 127 gives 0.5.
     */
    static float getOpacity(ColorValue fillColor) {
        return TypeConverter.castNumber((fillColor.getA() & 0xff) / 255.0 * 100.0 + 0.5, 14) / 100.0F;
    }

    /**
     * Adds 0.5 before the integer conversion, so 12.6 gives 13.
     */
    static int roundToPixel(float value) {
        return TypeConverter.castNumber(value + 0.5, 14);
    }

    /**
     * Wraps an id as url(#id) for fill, stroke, marker and clip-path references.
     */
    private static String getClipId(String id) {
        return StringHelper.concatObjects("url(#", id, ')');
    }

    final float getScale() {
        return scale;
    }

    final float getUnitScale() {
        return unitScale;
    }

    public final ShapeTextStyle getRenderOptions() {
        return renderOptions;
    }

    public final Paint2 getTransform() {
        return transform;
    }

    final boolean isFlipped() {
        return flipped;
    }

    final void setFlipped(boolean value) {
        this.flipped = value;
    }

    /**
     * Key under which identical gradient fills share clips and images: bounds hash, gradient
     * shape, direction, both colours, then each stop's position and colour name.
     */
    private String buildFillKey(TextFrame fill) {
        String key = StringHelper.concat(IntegerFormatter.toString(fill.getBounds().hashCode()),
                IntegerFormatter.toString(fill.getGradientShape()), IntegerFormatter.toString(fill.getDirection()),
                IntegerFormatter.toString(fill.getColor().toArgb()), IntegerFormatter.toString(fill.getSecondaryColor().toArgb()));
        Iterator iterator = fill.getStops().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 stop = (KeyValuePair2) iterator.next();
                key = StringHelper.append(key,
                        StringHelper.concat(FloatChecks.toString((Float) stop.getKey()), ((ColorValue) stop.getValue()).getName()));
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return key;
    }
}
