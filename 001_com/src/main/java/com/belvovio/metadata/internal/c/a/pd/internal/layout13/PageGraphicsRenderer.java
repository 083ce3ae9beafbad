/*
 * Turns laid-out pages, blocks, paragraphs, rules, images and embedded SVG into a tree of shape
 * containers, one tree per page, and then hands each finished page to PageRenderer. Render states
 * live on stateStack. addState attaches each new state under the state on top of the stack, or
 * under the current page when the stack is empty, so every shape drawn afterwards lands in the
 * innermost open state. processNode and finishElement must be called in matching pairs; they keep
 * nodeStack and skipFlags balanced and open or close one element state. addPage builds each page,
 * and renderPages runs once after all pages to flow, distribute and render them. Layout units are
 * divided by 1000 to get the point values that go into shapes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout13;

import com.belvovio.metadata.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.PageContent;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.borderradius.BorderGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.ComputedStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DrawingMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fontkeys.FontKey;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.foreignobjects.EmbeddedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.NativeColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.SolidBrush2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlDocumentBase;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ImageLoader;
import com.belvovio.metadata.internal.pdf.html.rendering.ImageSource;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.PageRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.ResourceLoadContext;
import com.belvovio.metadata.internal.pdf.html.rendering.SvgDocumentRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.SvgResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.EmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.ImageArea;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.InlineArea;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.LayoutBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.RuleNode;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.SpaceArea;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineareas.WordArea;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutPage;
import com.belvovio.metadata.internal.c.a.pd.internal.links.LinkAction;
import com.belvovio.metadata.internal.c.a.pd.internal.links.LinkActionCache;
import com.belvovio.metadata.internal.c.a.pd.internal.links.PendingLink;
import com.belvovio.metadata.internal.c.a.pd.internal.links.UriAction;
import com.belvovio.metadata.internal.c.a.pd.internal.linkstyles.LinkStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemasters.PageLayoutInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.renderers.GraphicsRendererBase;
import com.belvovio.metadata.internal.c.a.pd.internal.renderers.RendererFont;
import com.belvovio.metadata.internal.c.a.pd.internal.renderingcore.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.renderingcore.RenderingException;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ImageNameResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ImageShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.LinkShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PageShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Shape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdocs.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdocs.DocumentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdocs.SvgDocumentScope;
import com.belvovio.metadata.internal.c.a.pd.internal.textutils.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.textutils.ColorShader;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.KeywordSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Comparator;
import java.util.Iterator;

/**
 Renders layout areas into page shapes.

 */
public class PageGraphicsRenderer extends GraphicsRendererBase {
    /**
     * One keyword set serves both lookups in createElementHandler. Its indices are 0 fixed, 1
     * absolute, 2 relative, 3 inline, 4 inline-block and 5 inline-table. The position switch uses
     * 0 to 2 and the display switch uses 3 to 5.
     */
    private static final KeywordSet positionKeywords = new KeywordSet("fixed",
            "absolute", "relative", "inline", "inline-block", "inline-table");
    /**
     The transparent page background key

     */
    public static String transparentPageBackgroundKey = "transparent-page-background";
    /**
     The mime type

     */
    public static String mimeType = "application/X-fop-aps";
    protected double scale = 1.0;
    protected int savedStateDepth = 0;
    protected int pageIndex = 0;
    protected GenericList<LayoutPage> layoutPages = new GenericList<LayoutPage>();
    protected boolean sourcePath = true;
    protected boolean strokeEnabled = true;
    /**
     True if the page background is transparent

     */
    protected boolean transparentBackground = false;
    /**
     * Holds the nodes opened by processNode, most recent on top; finishElement pops one per call.
     */
    protected GenericList2<Node> nodeStack = new GenericList2<Node>();
    /**
     * Runs parallel to nodeStack. Each entry is true when processNode received the same node that
     * was already on top, and in that case finishElement must not pop a render state.
     */
    protected GenericList2<Boolean> skipFlags = new GenericList2<Boolean>();
    /**
     The current page index

     */
    private int currentPageIndex = 0;
    /**
     Flag indicating if the pages were rendered

     */
    private boolean pageRendered;
    /**
     The current path

     */
    private GlyphPath currentPath = null;
    /**
     The current point

     */
    private PointF2 currentPoint = PointF2.Empty.clone();
    /**
     The page list

     */
    private GenericList<PageShape> pageList = new GenericList<PageShape>();
    /**
     * Stays true only when the constructor gets no page list, so pages go into the renderer's own
     * list.
     */
    private boolean textMode = true;
    /**
     The output stream

     */
    private Stream outputStream;
    /**
     The state stack

     */
    private GenericList2<Object> stateStack = new GenericList2<Object>();
    /**
     The page bounds

     */
    private RectangleF2 pageBounds = RectangleF2.Empty.clone();
    /**
     The pending links

     */
    private GenericList<PendingLink> pendingLinks = new GenericList<PendingLink>();
    /**
     * getOrAdd folds equal UriActions into one shared action object, so repeated links reuse the
     * same instance.
     */
    private LinkActionCache linkActionCache = new LinkActionCache();
    /**
     * Becomes true in addPage once any link has been queued; renderPages then installs one
     * PageFilter on every page.
     */
    private boolean hasPageOrderedItems = false;
    /**
     The first page root

     */
    private RenderState firstPageRoot = null;
    /**
     The items by layout key

     */
    private Dictionary2<PageLayoutInfo, ShapeContainer> itemsByLayoutKey =
            new Dictionary2<PageLayoutInfo, ShapeContainer>();
    /**
     * Builds the curved edge figures for rounded borders in drawBorder and drawBorders.
     */
    private LineLinker lineLinker = new LineLinker();
    /**
     * Holds the rounded border geometry captured by captureBorder. While it is non-null,
     * createBorderPens returns pens without drawing most styles, and storeBorderSide keeps those
     * pens. drawBorders consumes the pens and resets this field to null.
     */
    private BorderGeometry currentClipShape = null;
    /**
     * Indexed by side as drawBorders reads it: 0 top, 1 right, 2 bottom, 3 left. Each slot holds
     * the pen array from createBorderPens, and only element 0 is used; a null slot means that side
     * is not drawn.
     */
    private Pen2[][] clipPaths = new Pen2[4][];
    /**
     * Image shapes produced from SVG sources; when post-processing is enabled, renderPages passes
     * this map to FlaggedImageProcessor.
     */
    private Dictionary2<Shape, Boolean> imageSmoothing =
            new Dictionary2<Shape, Boolean>();

    /**
     Initializes a new instance of the renderer.

     @param context The context
     @param list    The pages to render into, or null
     */
    public PageGraphicsRenderer(RenderContext context, GenericList<PageShape> list) {
        // The context is handed to the base renderer before any field here is used.
        super(context);
        // With a caller-supplied list, pages are appended to that same list object and text mode
        // is switched off.
        if (list != null) {
            this.pageList = list;
            this.textMode = false;
        }

        // Registers this instance as the context's renderer so other code reached through the
        // context can call back into it.
        context.setRenderer(this);
        // The property value is cast to Boolean, so it must have been stored as a Boolean or the
        // cast fails.
        if (context.getProperties().containsKey(transparentPageBackgroundKey))
            this.transparentBackground = (Boolean) context.getProperties().get_Item(transparentPageBackgroundKey);
    }

    /**
     Converts to matrix

     @param matrix The matrix
     @return The converted matrix
     */
    public static DrawingMatrix toMatrix(TransformMatrix matrix) {
        // Translation values arrive in thousandths and leave in points, the inverse of
        // buildMatrixFromStack. For example, values {1, 0, 0, 1, 72000, 36000} give offsets 72 and
        // 36; the four scale and rotation values are only narrowed to float.
        if (null == matrix)
            throw new ArgumentNullException2("Matrix must not be null");
        double[] values = matrix.getValues();
        return new DrawingMatrix((float) values[0], (float) values[1], (float) values[2], (float) values[3],
                (float) values[4] / 1000.0F,
                (float) values[5] / 1000.0F);
    }

    /**
     Adds a closed polyline

     @param path   The path
     @param pointF The points
     */
    private static void addPolyline(GlyphPath path, PointF2[] pointF) {
        // The closed polygon goes into its own GlyphPath, which is nested inside path. That way it
        // is drawn with whatever pen path already carries, as drawBorders relies on.
        GlyphPath gp = new GlyphPath();
        PathFigureShape shape = new PathFigureShape();
        shape.setPoints(pointF);
        shape.setClosed(true);
        gp.add(shape);
        path.add(gp);
    }

    /**
     * Maps 2 to 2 and every other value to 0. createPen passes the cap here to choose the line
     * join, so only cap 2 (border style 36) gets join 2.
     */
    public static int getWrapMode(int value) {
        switch (value) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     Creates the pen

     @param color       The color
     @param width       The width
     @param cap         The start and end cap
     @param dashCap     The dash cap
     @param miterLimit  The miter limit
     @param dashPattern The dash pattern
     @return The pen
     */
    private static Pen2 createPen(Color2 color, float width, int cap, int dashCap, float miterLimit,
                                  float[] dashPattern) {
        // Uses dash style 0; the color is cloned so the pen never shares the caller's color
        // instance.
        return createPen(color.clone(), width, cap, dashCap, miterLimit, dashPattern, 0);
    }

    /**
     Creates the pen

     @param color       The color
     @param width       The width
     @param cap         The start and end cap
     @param dashCap     The dash cap
     @param miterLimit  The miter limit
     @param dashPattern The dash pattern
     @param dashStyle   The dash style
     @return The pen
     */
    private static Pen2 createPen(Color2 color, float width, int cap, int dashCap, float miterLimit,
                                  float[] dashPattern, int dashStyle) {
        // Both line ends get the same cap. The dash pattern is only set when one is given, so a
        // null pattern leaves the pen's own default.
        Pen2 pen = new Pen2(ColorConverter.convert(color.clone()));
        pen.setWidth(width);
        pen.setStartCap(cap);
        pen.setEndCap(cap);
        pen.setDashCap(dashCap);
        pen.setMiterLimit(miterLimit);
        pen.setDashStyle(dashStyle);
        pen.setLineJoin(getWrapMode(cap));
        if (dashPattern != null) {
            pen.setDashPattern(dashPattern);
        }
        return pen;
    }

    /**
     * Walks from the item up through its parents and stops at the first kind that is not 0. The
     * result is false only when that kind is 57, and true when every kind up to the root is 0. For
     * example, an item of kind 0 under a parent of kind 57 gives false.
     */
    private static boolean hasVisibleAncestor(LayoutItem item) {
        LayoutItem p = item;
        do {
            if (p.getKind() != 0) {
                return p.getKind() != 57;
            }

            p = p.getParent();
        } while (p != null);
        return true;
    }

    /**
     * Each entry is the glyph advance of the mapped character, plus word spacing when it is a
     * separator. For every character except the last, it also adds the next pair's kerning value
     * kernAdj[i+1] and the letter spacing. For example, "ab" with advances 500 and 600, letter
     * spacing 100 and kerning {0, -20} gives {580, 600}.
     */
    private static int[] computeGlyphWidths(String text, TextWidthCalculator tfm, Paragraph paragraph, int[] kernAdj) {
        int textLength = text.length();
        int[] result = new int[textLength];
        for (int i = 0; i < textLength; i++) {
            char ch = tfm.mapChar(text.charAt(i));
            int extra = CharClassifier.isWordSeparator(ch) ? paragraph.getWordSpacing() : 0;
            result[i] = tfm.getGlyphAdvance((int) ch) + (kernAdj != null && i < textLength - 1 ? kernAdj[i + 1]
                    : 0) + (i < textLength - 1 ? paragraph.getLetterSpacing() : 0) + extra;
        }
        return result;
    }

    /**
     * Starts from a clone of the current state's transform so that state is not changed. It then
     * multiplies in each ancestor's transform, climbing parents until one is not a RenderState.
     */
    private Matrix2 getAccumulatedTransform() {
        if (this.stateStack.size() == 0)
            return new Matrix2();
        Matrix2 transform = currentState().getTransform() != null ? currentState().getTransform().clone()
                : new Matrix2();
        for (RenderState parent = ValueConverter.cast(currentState().getParent(), RenderState.class); parent != null;
             parent = ValueConverter.cast(parent.getParent(), RenderState.class)) {
            if (parent.getTransform() != null)
                transform.multiply(parent.getTransform().clone(), 1);
        }

        // Shifts downward by the height of all earlier pages, taken from the first page's height;
        // for example, 3 pages of height 842 shift by 1684. This line needs at least one page in
        // pageList.
        float num = (this.pageList.size() - 1) * this.pageList.get_Item(0).getHeight();
        if (num > 0.0F)
            transform.multiply(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, num), 1);
        return transform;
    }

    @Override
    protected TransformMatrix buildMatrixFromStack(GenericList2<Object> stateStack) {
        // Multiplies the transforms in the stack's iteration order. Every entry is cast to
        // RenderState, which holds for the states pushed in the shown code, including the ones
        // from beginPage.
        Matrix2 m = new Matrix2();
        Iterator iterator = stateStack.iterator();
        try {
            while (iterator.hasNext()) {
                RenderState entry = (RenderState) iterator.next();
                if (entry.getTransform() != null)
                    m.multiply(entry.getTransform(), 1);
            }

        } finally {
            // Iterators that implement Disposable are released even when the loop throws; the same
            // pattern recurs throughout the class.
            if (ValueConverter.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Offsets are scaled back to thousandths, the inverse of toMatrix.
        return new TransformMatrix(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getOffsetX() * 1000.0F,
                m.getOffsetY() * 1000.0F);
    }

    /**
     * Same as processNode(node, false): the element is not treated as part of a table.
     */
    protected NodeHandler processNode(Node node) {
        return this.processNode(node, false);
    }

    /**
     * Every call must be matched by one finishElement call. A node equal to the current top is
     * still pushed, so the stacks stay balanced, but it gets no second state. The method returns
     * null for non-elements and for repeats; otherwise it returns the new state's result.
     */
    protected NodeHandler processNode(Node node, boolean isTablePart) {
        Element e = ValueConverter.cast(node, Element.class);
        this.skipFlags.push(this.nodeStack.size() != 0 && this.nodeStack.peek() == node);
        this.nodeStack.push(node);
        if (e != null && !this.skipFlags.peek().booleanValue()) {
            ElementState action = this.createElementHandler(e, isTablePart);
            this.addState(action);
            return action.getResult();
        }

        return null;
    }

    /**
     * HTML and BODY always get a PositionedState with z-index "0". ARTIFICIALELEMENT skips the
     * style checks and goes straight to the block-or-inline choice at the end. Any position,
     * display or float value that matches no branch also falls through to that choice. For
     * example, a div with position static, display block and float left becomes a FloatState.
     */
    private ElementState createElementHandler(Element e, boolean isTablePart) {
        ComputedStyle computedStyle = e.getComputedStyle();
        if (!"HTML".equals(e.getTagName()) && !"BODY".equals(e.getTagName())) {
            if (!"ARTIFICIALELEMENT".equals(e.getTagName())) {
                switch (positionKeywords.indexOf(computedStyle.getPropertyCSSValue("position").getCSSText())) {
                    case 0:
                        return new FixedPositionState(computedStyle.getPropertyCSSValue("z-index").getCSSText(), e);
                    case 1:
                    case 2:
                        return new PositionedState(computedStyle.getPropertyCSSValue("z-index").getCSSText(), e);
                    default:
                        switch (positionKeywords.indexOf(computedStyle.getPropertyCSSValue("display").getCSSText())) {
                            case 3:
                            case 4:
                            case 5:
                                return new InlineHandler(e, false);
                            default:
                                if (!"none".equals(computedStyle.getPropertyCSSValue("float").getCSSText()))
                                    return new FloatState(e);
                                break;
                        }
                        break;
                }
            }

            // Inside a table part, an element that no other branch claimed is rendered inline
            // instead of as a block.
            return isTablePart ? new InlineHandler(e, false) : new BlockState(e);
        } else {
            return new PositionedState("0", e);
        }
    }

    /**
     * Pops the node and its flag in the reverse of processNode's order. A render state is popped
     * only when processNode added one, that is, for an element that was not a repeat.
     */
    protected void finishElement() {
        Element node = ValueConverter.cast((Node) this.nodeStack.pop(), Element.class);
        boolean flag = this.skipFlags.pop().booleanValue();
        if (node != null && !flag)
            this.popState();
    }

    /**
     * The base class draws the box inside an ElementScopeState for the box's owner element, so
     * those shapes become children of that state. The state is popped afterwards.
     */
    @Override
    protected void renderBox(LayoutItem page, LayoutItem where, float x, float y, float w, float h) {
        this.addState(new ElementScopeState(this.getOwnerElement(page)));
        super.renderBox(page, where, x, y, w, h);
        this.popState();
    }

    /**
     * Throws a cast error if the top entry is not a RenderState. The containers pushed by
     * beginPage are created as RenderState, so they satisfy this.
     */
    public RenderState currentState() {
        return (RenderState) this.stateStack.peek();
    }

    /**
     * Gives the state an identity transform so that later prepend and multiply calls never see
     * null. The state is attached to its parent before it is pushed. With an empty stack, it hangs
     * under the page at currentPageIndex, which during addPage is the page just appended.
     */
    private void addState(RenderState e) {
        if (e.getTransform() == null)
            e.setTransform(new Matrix2());
        if (this.stateStack.size() > 0)
            this.currentState().addShape(e);
        else
            this.pageList.get_Item(this.currentPageIndex).addShape(e);
        this.stateStack.push(e);
    }

    /**
     * Unlike addState, this pushes without attaching the state to any parent, so its shapes stay
     * out of the page tree unless the state was placed there elsewhere.
     */
    protected void pushStateEntry(RenderState e) {
        this.stateStack.push(e);
    }

    protected void popState() {
        this.stateStack.pop();
    }

    /**
     * Returns the empty string when the key is absent, and renderImage relies on that to skip
     * opening an element.
     */
    protected String getElementKey(LayoutItem page) {
        if (page.has(LayoutKey.ELEMENT_KEY)) {
            return (String) page.get(LayoutKey.ELEMENT_KEY);
        }
        return StringHelper.Empty;
    }

    protected Element getOwnerElement(LayoutItem page) {
        if (page.has(LayoutKey.ELEMENT)) {
            return (Element) page.get(LayoutKey.ELEMENT);
        }
        return null;
    }

    /**
     * Falls back to the element key when the item carries no separate style key.
     */
    protected String getStyleKey(LayoutItem page) {
        if (page.has(LayoutKey.STYLE_KEY)) {
            return (String) page.get(LayoutKey.STYLE_KEY);
        }
        return this.getElementKey(page);
    }

    @Override
    protected void renderContentNode(ContentNode node) {
        // Builds the node's box in points. The box is translated by the current x and line y, then
        // by the node's own offset, then by its descent.
        RectangleF2 boundingRect = new RectangleF2(0.0F, 0.0F, node.getWidth() / 1000.0F, node.getHeight() / 1000.0F);
        Matrix2 matrix = new Matrix2();
        matrix.translate(this.positionX / 1000.0F, this.lineSource.getCurrentY() / 1000.0F);
        matrix.translate(node.getX() / 1000.0F, node.getY() / 1000.0F);
        matrix.translate(0.0F, node.getDescent());
        RectangleF2 newBounds = matrix.transformRect(boundingRect.clone()).clone();
        // The element is opened before transformBounds runs, so the accumulated transform also
        // includes the new element state's identity matrix.
        this.processNode(this.getOwnerElement((LayoutItem) node));
        this.transformBounds(newBounds.clone()).copyTo(newBounds);
        // finishElement sits in finally so nodeStack stays balanced even if the base rendering
        // throws. The link is only queued after the content has been drawn.
        try {
            super.renderContentNode(node);
            this.addPendingLink(node, newBounds.clone());
        } finally {
            this.finishElement();
        }
    }

    @Override
    public RenderContext getContext() {
        return this.renderContext;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setOutputStream(Stream stream) {
        // Keeps its own reference and still forwards the stream to the base renderer.
        this.outputStream = stream;
        super.setOutputStream(stream);
    }

    @Override
    public void renderPages() {
        // First pass over the pages. Each page gets a fresh surface numbered from 1 and loses the
        // shapes gathered during addPage; flowPage then refills it. A second flowPage into a
        // separate container collects extra content. Pages that yield any extra content are
        // recorded by number in integerList1, with the container at the same position in bodyList.
        GenericList<Integer> integerList1 = new GenericList<Integer>();
        GenericList<ShapeContainer> bodyList = new GenericList<ShapeContainer>();
        for (int i = 0; i < this.pageList.size(); ++i) {
            PageSurface surface = new PageSurface(this.renderContext.getDocumentHost().getActiveDocument(), i + 1);
            this.pageList.get_Item(i).setSurface(surface);
            this.pageList.get_Item(i).clearShapes();
            surface.getFlowLayout().flowPage(this.pageList.get_Item(i), false, true);
            ShapeContainer shapeContainer = new ShapeContainer();
            surface.getFlowLayout().flowPage(shapeContainer, true, false);
            if (shapeContainer.getCount() > 0) {
                integerList1.addItem(i + 1);
                bodyList.addItem(shapeContainer);
            }
        }

        // The optional post-processing pass sees the pages together with the images flagged in
        // imageSmoothing.
        if (this.renderContext.isPostProcessingEnabled())
            new FlaggedImageProcessor(this.imageSmoothing).process(this.pageList, this.renderContext.pageSequence);
        // Holds the start index of the last PageMarker seen; before the first marker it is 0.
        int pageIndex = 0;
        for (int i = 0; i < this.pageList.size(); ++i) {
            PageShape pageShape = this.pageList.get_Item(i);
            if (pageShape.getShapeCount() != 0) {
                // Only a marker in the first shape slot counts.
                PageMarker pageMarker = ValueConverter.cast(pageShape.getShape(0), PageMarker.class);
                if (pageMarker != null) {
                    // Finds the last recorded page number that is no greater than pageIndex, then
                    // appends the containers up to it. For example, with pages [1, 3, 4] and
                    // pageIndex 3, j becomes 1 and the containers for pages 1 and 3 are added;
                    // with pageIndex 0, nothing is added.
                    int j = integerList1.size() - 1;
                    while (j >= 0) {
                        if (integerList1.get_Item(j).intValue() <= pageIndex)
                            break;
                        --j;
                    }

                    int k = 0;
                    while (k < j + 1) {
                        this.pageList.get_Item(i).addShape((Shape) bodyList.get_Item(k));
                        ++k;
                    }

                    pageIndex = pageMarker.getStartIndex();
                }

                // Every marker is removed from each page. The loop runs backwards so a removal
                // cannot shift shapes the loop has yet to visit.
                for (int j = pageShape.getShapeCount() - 1; j >= 0; --j) {
                    if (ValueConverter.isInstance(pageShape.getShape(j), PageMarker.class))
                        pageShape.removeShape(pageShape.getShape(j));
                }
            }
        }

        // One shared PageFilter instance goes on every page.
        if (this.hasPageOrderedItems) {
            PageFilter pageFilter = new PageFilter();
            Iterator iterator = this.pageList.iterator();
            try {
                while (iterator.hasNext()) {
                    ((PageShape) iterator.next()).setFilter(pageFilter);
                }

            } finally {
                if (ValueConverter.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        pageIndex = 0;
        Iterator iterator1 = this.pageList.iterator();
        try {
            while (iterator1.hasNext()) {
                PageShape pageShape = (PageShape) iterator1.next();
                PageLayoutInfo layoutInfo =
                        this.renderContext.pageSequence.getPage(++pageIndex, pageIndex == 1, false, false).getContent().getId();
                ShapeContainer pageShape2 = new ShapeContainer();
                // The wrapper starts with a rectangle from layoutInfo.left to the page's right
                // edge at full page height, followed by the page's own shapes in order.
                pageShape2.addShape(GlyphPath.fromRectangle(new RectangleF2(layoutInfo.left, 0.0F,
                        pageShape.getWidth() - layoutInfo.left, pageShape.getHeight())));
                for (int j = 0; j < pageShape.getShapeCount(); ++j)
                    pageShape2.addShape(pageShape.getShape(j));

                ShapeContainer[] container = new ShapeContainer[]{null};
                // Gets the container that beginPage filled for this layout key. The same container
                // object is inserted into every page that shares the key.
                boolean hasShapePart = this.itemsByLayoutKey.tryGetValue(layoutInfo.getKey(), container);
                ShapeContainer shapePart = container[0];
                if (hasShapePart) {
                    // On the last page of a document with more than one page, the resources are
                    // wrapped in a RenderState. Its bounds are measured from the wrapper before
                    // the resources are inserted.
                    if (pageIndex == this.pageList.size() && this.pageList.size() > 1) {
                        RectangleF2 bounds = new BoundsCalculator().measure((Shape) pageShape2).clone();
                        RenderState renderState = new RenderState();
                        renderState.setBounds(bounds.clone());
                        renderState.addShape(shapePart);
                        shapePart = renderState;
                    }

                    // Inserting at index 0 places the resources before all other page content.
                    pageShape2.insertShape(0, shapePart);
                }

                // Each page ends up with one wrapper child before it is rendered with its 1-based
                // number and the total page count.
                pageShape.clearShapes();
                pageShape.addShape(pageShape2);
                PageRenderer.renderPage(ValueConverter.cast(this.renderContext.getDocumentHost().getActiveDocument(),
                        HtmlDocumentBase.class), pageShape, layoutInfo.getKey(), pageIndex, this.pageList.size());
            }

        } finally {
            if (ValueConverter.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        this.pageRendered = true;
        // A zero index means no addPage call advanced the counter, or setPageIndex reset it; the
        // exception comes only after the loops above have run.
        if (this.currentPageIndex == 0)
            throw new RenderingException("No page could be rendered");
    }

    /**
     * Also moves the page that addState uses for root states, and the counter that addPage
     * advances and renderPages checks.
     */
    public void setPageIndex(int pageIndex) {
        this.currentPageIndex = pageIndex;
    }

    @Override
    public void addPage(LayoutPage page) {
        // pageBounds is set once, from the first page that has a content box; its media box is
        // converted from thousandths to points.
        if (this.pageBounds.isEmpty()) {
            PageContent pageContent = page.getBox();
            if (pageContent != null) {
                RectangleF2 mediaBox = pageContent.getBox().getMediaBox().clone();
                this.pageBounds = new RectangleF2(mediaBox.getX() / 1000.0F, mediaBox.getY() / 1000.0F,
                        mediaBox.getWidth() / 1000.0F,
                        mediaBox.getHeight() / 1000.0F);
            }
        }

        SizeF2 size = new SizeF2(page.getSize().getWidth() / 1000.0F, page.getSize().getHeight() / 1000.0F);
        PageShape pageShape = new PageShape(size.getWidth(), size.getHeight());
        this.pageList.addItem(pageShape);
        // Clearing the stack keeps the previous page's states from becoming parents. addState then
        // attaches this root directly to the new page, and the first page's root is kept in
        // firstPageRoot.
        RenderState node = new RenderState();
        if (this.pageList.size() == 1)
            this.firstPageRoot = node;
        this.stateStack.clear();
        this.addState(node);
        // The base class draws the page content, and any addPendingLink calls during it queue
        // links that are handled below.
        super.addPage(page);
        RenderState node2 = new RenderState();
        if (this.pendingLinks.size() > 0) {
            this.hasPageOrderedItems = true;
            // Sorting puts each enclosing link rectangle after the ones it contains. Every
            // UriAction link becomes a path with a default-color pen, holding a LinkShape plus a
            // closed figure over the same rectangle.
            this.pendingLinks.sort(new RectangleOrderComparer());
            Iterator localEnumerator2 = this.pendingLinks.iterator();
            try {
                while (localEnumerator2.hasNext()) {
                    PendingLink current = (PendingLink) localEnumerator2.next();
                    UriAction uriAction = ValueConverter.cast(current.getAction(), UriAction.class);
                    if (uriAction != null) {
                        GlyphPath gp = new GlyphPath(new Pen2(NativeColor.DefaultColor));
                        gp.add(new LinkShape(current.getBounds().clone(), uriAction.getUri()));
                        PathFigureShape shape = new PathFigureShape();
                        shape.setRect(current.getBounds().clone());
                        shape.setClosed(true);
                        gp.add(shape);
                        node2.addShape((Shape) gp);
                    }
                }

            } finally {
                if (ValueConverter.isInstance(localEnumerator2, Disposable.class))
                    ((Disposable) localEnumerator2).dispose();
            }

            // The queue is cleared so links never carry over to the next page. The link container
            // is added after the content, and only when it is non-empty.
            this.pendingLinks.clear();
            if (node2.getCount() > 0)
                pageShape.addShape(node2);
        }

        // The counter advances after the base class has drawn, so during drawing it still points
        // at this page.
        ++this.currentPageIndex;
    }

    @Override
    protected void pushState() {
        // The new state becomes a child of the current one, as every addState does.
        this.addState(new RenderState());
    }

    @Override
    protected void popStateAfterDraw() {
        this.popState();
    }

    @Override
    protected void applyMatrix(DrawingMatrix matrix) {
        // Prepends onto the current state's transform, so the new matrix combines with earlier
        // ones in the current state.
        this.currentState().getTransform().prepend(MatrixFormatter.toMatrix(matrix));
    }

    @Override
    protected void visitBlock(LayoutBlock layoutBlock) {
        // Paired with endBlock, which calls finishElement for the same block.
        this.processNode(this.getOwnerElement((LayoutItem) layoutBlock));
    }

    @Override
    protected void endBlock(LayoutBlock layoutBlock) {
        this.finishElement();
    }

    @Override
    protected void beginTransformedView(TransformMatrix matrix, RectangleF2 clipRect, boolean clip, LayoutItem item) {
        // Order matters here. The state is pushed first, so the clip rectangle becomes its first
        // shape and the matrix lands on that state; only then is the element opened beneath it.
        this.pushState();
        if (clip && !clipRect.isEmpty()) {
            this.appendRectangle(clipRect.getX() / 1000.0F, clipRect.getY() / 1000.0F, clipRect.getWidth() / 1000.0F,
                    clipRect.getHeight() / 1000.0F);
        }

        // toMatrix converts the translation from thousandths to points before the matrix is
        // prepended.
        Matrix2 transform = MatrixFormatter.toMatrix(toMatrix(matrix));
        this.currentState().getTransform().prepend(transform);
        this.processNode(this.getOwnerElement(item));
    }

    @Override
    protected void endTransformedView() {
        // Two pops in total balance the view state and any element state that processNode added;
        // if processNode added none, finishElement pops nothing.
        this.popStateAfterDraw();
        this.finishElement();
    }

    @Override
    protected GenericList2<Object> beginStateScopeWithState() {
        // Returns the live stack, not a copy, so the caller sees later pushes and pops.
        this.addState(new RenderState());
        return this.stateStack;
    }

    @Override
    protected void endStateScope(GenericList2<Object> stack) {
        // Ignores its argument and pops whatever state is currently on top.
        this.popState();
    }

    @Override
    protected void updateColor(Color2 color, boolean fill) {
        // Stores a clone on the current state only; states opened later do not pick up the color
        // here.
        if (fill)
            this.currentState().setFillColor(color.clone());
        else
            this.currentState().setStrokeColor(color.clone());
    }

    @Override
    protected void closePath() {
        // A path is attached to the current state only here, so a path that is started but never
        // closed is not drawn. Resetting the field makes the next moveTo or lineTo start a new
        // GlyphPath.
        if (this.currentPath == null)
            throw new InvalidOperationException2("No current path available!");
        this.currentState().addShape(this.currentPath);
        this.currentPath = null;
    }

    @Override
    protected void closeSubpath() {
        // Needs an open path. The last figure is marked closed only when it already holds
        // segments.
        if (this.currentPath.getCount() != 0 && ((PathFigureShape) this.currentPath.get(this.currentPath.getCount() - 1)).getCount() != 0)
            ((PathFigureShape) this.currentPath.get(this.currentPath.getCount() - 1)).setClosed(true);
    }

    @Override
    protected void moveTo(float x, float y) {
        // Creates the path lazily on the first drawing call and reports it through onShapeAdded.
        if (this.currentPath == null) {
            this.currentPath = new GlyphPath();
            this.onShapeAdded(this.currentPath);
        }

        this.currentPoint = new PointF2(x, y);
        // A new figure starts only when the last one already has segments, so repeated moveTo
        // calls never stack up empty figures. On an empty path, lineTo creates the first figure.
        if (this.currentPath.getCount() != 0 && ((PathFigureShape) this.currentPath.get(this.currentPath.getCount() - 1)).getCount() != 0) {
            PathFigureShape pathFigure = new PathFigureShape();
            this.currentPath.add(pathFigure);
        }
    }

    @Override
    protected void lineTo(float x, float y) {
        // Example: moveTo(0,0), lineTo(10,0), lineTo(10,5) gives one figure with one polyline
        // through (0,0), (10,0) and (10,5).
        if (this.currentPath == null) {
            this.currentPath = new GlyphPath();
            this.onShapeAdded(this.currentPath);
        }

        PointF2 pt1 = this.currentPoint.clone();
        this.currentPoint = new PointF2(x, y);
        // Empty path: a new figure is created holding a two-point polyline from the previous
        // point.
        if (this.currentPath.getCount() == 0) {
            new PathFigureShape();
            this.currentPath.add(new PathFigureShape());
            PolyLineShape polyLineShape = new PolyLineShape(pt1.clone(), this.currentPoint.clone());
            ((PathFigureShape) this.currentPath.get(this.currentPath.getCount() - 1)).add(polyLineShape);
        } else {
            PathFigureShape pathFigure =
                    (PathFigureShape) this.currentPath.get(this.currentPath.getCount() - 1);
            // An empty figure, as left by moveTo, gets a new two-point polyline. Otherwise the
            // point extends the figure's last child, which must be a PolyLineShape.
            if (pathFigure.getCount() == 0) {
                pathFigure.add(new PolyLineShape(pt1.clone(), this.currentPoint.clone()));
            } else {
                ValueConverter.cast(pathFigure.get(pathFigure.getCount() - 1), PolyLineShape.class).getPoints()
                        .addItem(this.currentPoint.clone());
            }
        }
    }

    @Override
    protected void appendRectangle(float x, float y, float width, float height) {
        // The rectangle bypasses currentPath and goes straight into the current state as a closed
        // standalone path.
        PathFigureShape pf = new PathFigureShape();
        GlyphPath gp = new GlyphPath();
        pf.setRect(new RectangleF2(x, y, width, height));
        pf.setClosed(true);
        gp.add(pf);
        this.currentState().addShape(gp);
    }

    @Override
    protected void beginPage() {
        // The page count so far is used as the page number, which matches the 1-based lookup in
        // renderPages.
        int pageCount = this.pageList.size();
        PageLayoutInfo layoutInfo =
                this.renderContext.pageSequence.getPage(pageCount, pageCount == 1, false,
                        false).getContent().getId();
        ShapeContainer[] localPair = new ShapeContainer[]{null};
        // Keeps one resource container per layout key and reuses it for every page that shares
        // that key.
        boolean flag = !this.itemsByLayoutKey.tryGetValue(layoutInfo.getKey(), localPair);
        ShapeContainer pageResources = localPair[0];
        if (flag) {
            RenderState newResources = new RenderState();
            pageResources = newResources;
            this.itemsByLayoutKey.set_Item(layoutInfo.getKey(), newResources);
        }

        // Pushed without a parent, so everything drawn until endPage collects here; renderPages
        // inserts the container into the pages later.
        this.stateStack.push(pageResources);
    }

    @Override
    protected void endPage() {
        this.stateStack.pop();
    }

    /**
     Draws the box fill and borders with the current fill color

     @param left         The left
     @param top          The top
     @param width        The width
     @param height       The height
     @param topBorder    The top border
     @param bottomBorder The bottom border
     @param leftBorder   The left border
     @param rightBorder  The right border
     */
    @Override
    protected void drawPathFill(float left, float top, float width, float height, BorderSide topBorder,
                                BorderSide bottomBorder, BorderSide leftBorder, BorderSide rightBorder) {
        // A fill brush is built only when the fill color is set; otherwise drawBorder gets null
        // and draws the outline alone.
        if (this.currentState() != null) {
            this.drawBorder(left, top, width, height, topBorder, bottomBorder, leftBorder, rightBorder,
                    Color2.notEquals(this.currentState().getFillColor(), Color2.Empty)
                            ? new SolidBrush2(ColorConverter.convert(this.currentState().getFillColor().clone()))
                            : null);
        }
    }

    /**
     Draws the border

     @param left         The left
     @param top          The top
     @param width        The width
     @param height       The height
     @param topBorder    The top border
     @param bottomBorder The bottom border
     @param leftBorder   The left border
     @param rightBorder  The right border
     @param fill         The fill
     */
    @Override
    protected void drawBorder(float left, float top, float width, float height, BorderSide topBorder,
                              BorderSide bottomBorder, BorderSide leftBorder, BorderSide rightBorder, Brush2 fill) {
        // Takes the rounded path only when all four sides carry geometry. Each side's geometry is
        // fitted to the same bounds, and a pen is added only when a stroke color is set.
        if (this.currentState() != null) {
            if (topBorder != null && topBorder.border != null && bottomBorder != null && bottomBorder.border != null &&
                    leftBorder != null && leftBorder.border != null && rightBorder != null &&
                    rightBorder.border != null) {
                GlyphPath g = new GlyphPath();
                if (Color2.notEquals(this.currentState().getStrokeColor(), Color2.Empty)) {
                    g.add(new Pen2(ColorConverter.convert(this.currentState().getStrokeColor().clone())));
                }

                if (fill != null) {
                    g.add(fill);
                }

                RectangleF2 bounds = new RectangleF2(left, top, width, height);
                PathFigureShape path = new PathFigureShape();
                BorderGeometry border = topBorder.border.fitTo(bounds.clone());
                // Edges go top, right, bottom, left, with corners 0→1, 1→3, 3→2 and 2→0. Each
                // corner is shared by two neighbouring edges, so the figure closes.
                PathFigureShape edge = this.lineLinker.buildTopEdge(bounds.clone(), border.getCorner((byte) 0).clone(),
                        border.getCorner((byte) 1).clone());
                for (int m = 0; m < edge.getCount(); ++m)
                    path.add(edge.get(m));

                border = rightBorder.border.fitTo(bounds.clone());
                edge = this.lineLinker.buildRightEdge(bounds.clone(), border.getCorner((byte) 1).clone(),
                        border.getCorner((byte) 3).clone());
                for (int m = 0; m < edge.getCount(); ++m)
                    path.add(edge.get(m));

                border = bottomBorder.border.fitTo(bounds.clone());
                edge = this.lineLinker.buildBottomEdge(bounds.clone(), border.getCorner((byte) 3).clone(),
                        border.getCorner((byte) 2).clone());
                for (int m = 0; m < edge.getCount(); ++m)
                    path.add(edge.get(m));

                border = leftBorder.border.fitTo(bounds.clone());
                edge = this.lineLinker.buildLeftEdge(bounds.clone(), border.getCorner((byte) 2).clone(),
                        border.getCorner((byte) 0).clone());
                for (int m = 0; m < edge.getCount(); ++m)
                    path.add(edge.get(m));

                path.setClosed(true);
                g.add(path);
                g.setMode(1);
                this.currentState().addShape((Shape) g);
            } else {
                // Fallback: a plain closed rectangle with the same optional pen and fill, using
                // mode 0.
                GlyphPath g = new GlyphPath();
                this.onShapeAdded(g);
                if (Color2.notEquals(this.currentState().getStrokeColor(), Color2.Empty)) {
                    g.add(new Pen2(ColorConverter.convert(this.currentState().getStrokeColor().clone())));
                }

                if (fill != null) {
                    g.add(fill);
                }

                PathFigureShape path = new PathFigureShape();
                path.setRect(new RectangleF2(left, top, width, height));
                path.setClosed(true);
                g.add(path);
                g.setMode(0);
                this.currentState().addShape((Shape) g);
            }
        }
    }

    /**
     Applies the rendering hints

     @param matrix The matrix
     @param ints   The ints
     */
    protected void applyRenderingHints(double[][] matrix, int[] ints) {
    }

    /**
     Captures the first border that has rounded geometry

     @param topBorder    The top border
     @param bottomBorder The bottom border
     @param leftBorder   The left border
     @param rightBorder  The right border
     */
    @Override
    protected void captureBorder(BorderSide topBorder, BorderSide bottomBorder, BorderSide leftBorder,
                                 BorderSide rightBorder) {
        // The first side with geometry wins, checked in the order top, bottom, left, right. If
        // none has geometry, the previous value is left in place.
        if (topBorder != null && topBorder.border != null) {
            this.currentClipShape = topBorder.border;
        } else if (bottomBorder != null && bottomBorder.border != null) {
            this.currentClipShape = bottomBorder.border;
        } else if (leftBorder != null && leftBorder.border != null) {
            this.currentClipShape = leftBorder.border;
        } else if (rightBorder != null && rightBorder.border != null) {
            this.currentClipShape = rightBorder.border;
        }
    }

    /**
     Draws the stored borders

     @param rect The rectangle
     */
    @Override
    protected void drawBorders(RectangleF2 rect) {
        // Works only after a rounded shape was captured. rect shrinks by half of each stored pen
        // width to become the inner rectangle, and rect2 grows by the same amount to become the
        // outer one. Note that rect is changed in place.
        RectangleF2 rect2 = rect.clone();
        if (this.currentClipShape != null) {
            if (this.clipPaths[0] != null) {
                // Example: a top pen of width 4 with y=10 and height 100 gives an inner rect with
                // y=12 and height 98, and an outer rect2 with y=8 and height 102.
                float num1 = this.clipPaths[0][0].getWidth() / 2.0F;
                rect.setY(rect.getY() + num1);
                rect.setHeight(rect.getHeight() - num1);
                rect2.setY(rect2.getY() - num1);
                rect2.setHeight(rect2.getHeight() + num1);
            }

            if (this.clipPaths[1] != null) {
                float num2 = this.clipPaths[1][0].getWidth() / 2.0F;
                rect.setWidth(rect.getWidth() - num2);
                rect2.setWidth(rect2.getWidth() + num2);
            }

            if (this.clipPaths[2] != null) {
                float num3 = this.clipPaths[2][0].getWidth() / 2.0F;
                rect.setHeight(rect.getHeight() - num3);
                rect2.setHeight(rect2.getHeight() + num3);
            }

            if (this.clipPaths[3] != null) {
                float num4 = this.clipPaths[3][0].getWidth() / 2.0F;
                rect.setX(rect.getX() + num4);
                rect.setWidth(rect.getWidth() - num4);
                rect2.setX(rect2.getX() - num4);
                rect2.setWidth(rect2.getWidth() + num4);
            }

            // Both points lie on the inner rectangle's horizontal midline, inset by half its
            // height. For example, x=0, width 200, y=12 and height 98 give (49,61) and (151,61).
            PointF2 pt1 = new PointF2(rect.getX() + rect.getHeight() / 2.0F, rect.getY() + rect.getHeight() / 2.0F);
            PointF2 pt2 =
                    new PointF2(rect.getRight() - rect.getHeight() / 2.0F, rect.getY() + rect.getHeight() / 2.0F);
            BorderGeometry border = this.currentClipShape.fitTo(rect.clone());
            // Each stored side draws its curved edge plus a closed wedge from the midline points
            // out to the outer corners, using that side's first pen.
            if (this.clipPaths[0] != null) {
                GlyphPath g1 = new GlyphPath(this.clipPaths[0][0]);
                g1.add(this.lineLinker.buildTopEdge(rect.clone(), border.getCorner((byte) 0).clone(),
                        border.getCorner((byte) 1).clone()));
                addPolyline(g1, new PointF2[]{pt1, new PointF2(rect2.getLeft(), rect2.getTop()),
                        new PointF2(rect2.getRight(), rect2.getTop()), pt2});
                this.currentState().addShape((Shape) g1);
            }

            if (this.clipPaths[1] != null) {
                GlyphPath g1 = new GlyphPath(this.clipPaths[1][0]);
                g1.add(this.lineLinker.buildRightEdge(rect.clone(), border.getCorner((byte) 1).clone(),
                        border.getCorner((byte) 3).clone()));
                addPolyline(g1, new PointF2[]{pt2, new PointF2(rect2.getRight(), rect2.getTop()),
                        new PointF2(rect2.getRight(), rect2.getBottom())});
                this.currentState().addShape((Shape) g1);
            }

            if (this.clipPaths[2] != null) {
                GlyphPath g1 = new GlyphPath(this.clipPaths[2][0]);
                g1.add(this.lineLinker.buildBottomEdge(rect.clone(), border.getCorner((byte) 3).clone(),
                        border.getCorner((byte) 2).clone()));
                addPolyline(g1, new PointF2[]{pt2, new PointF2(rect2.getRight(), rect2.getBottom()),
                        new PointF2(rect2.getLeft(), rect2.getBottom()), pt1});
                this.currentState().addShape((Shape) g1);
            }

            if (this.clipPaths[3] != null) {
                GlyphPath g1 = new GlyphPath(this.clipPaths[3][0]);
                g1.add(this.lineLinker.buildLeftEdge(rect.clone(), border.getCorner((byte) 2).clone(),
                        border.getCorner((byte) 0).clone()));
                addPolyline(g1, new PointF2[]{pt1, new PointF2(rect2.getLeft(), rect2.getBottom()),
                        new PointF2(rect2.getLeft(), rect2.getTop())});
                this.currentState().addShape((Shape) g1);
            }

            // Resetting both fields means the next box starts without leftover pens or geometry.
            this.clipPaths = new Pen2[4][];
            this.currentClipShape = null;
        }
    }

    /**
     Draws one border side, or stores its pens when a rounded border is pending

     @param left   The left
     @param top    The top
     @param width  The width
     @param height The height
     @param isHor  True if horizontal
     @param isNegX True if the shading is not inverted
     @param type   The border style
     @param color  The color
     @param side   The side
     */
    @Override
    protected void storeBorderSide(float left, float top, float width, float height, boolean isHor, boolean isNegX,
                                   int type, Color2 color, int side) {
        // createBorderPens always runs. Only a non-empty pen array is stored, so styles 37, 55,
        // 119 and 57 store nothing even when a rounded shape is pending.
        Pen2[] pens = this.createBorderPens(RectangleF2.create(left, top, width, height).clone(), isHor, isNegX,
                type, color.clone());
        if (this.currentClipShape != null && pens.length > 0) {
            this.clipPaths[side] = pens;
        }
    }

    /**
     * The pen goes before the figure in the same path. Calling this twice with one pen therefore
     * adds that pen twice.
     */
    private void addLine(GlyphPath path, Pen2 pen, PointF2 pt1, PointF2 pt2) {
        path.add(pen);
        PathFigureShape figure = new PathFigureShape();
        figure.setPoints(pt1.clone(), pt2.clone());
        path.add(figure);
    }

    /**
     Creates the border pens and draws the border lines

     @param rect   The rectangle
     @param isHor  True if horizontal
     @param isNegX True if the shading is not inverted
     @param type   The border style
     @param color  The color
     @return The pens
     */
    public Pen2[] createBorderPens(RectangleF2 rect, boolean isHor, boolean isNegX, int type,
                                   Color2 color) {
        // Negative width or height returns an empty array and adds nothing. Otherwise one
        // GlyphPath is added to the current state, even when no line is drawn into it.
        float left = rect.getX();
        float top = rect.getY();
        float right = left + rect.getWidth();
        float bottom = top + rect.getHeight();
        float width = rect.getWidth();
        float height = rect.getHeight();
        Pen2[] pens = new Pen2[0];
        if (!(width < 0.0F) && !(height < 0.0F)) {
            GlyphPath g = new GlyphPath();
            this.onShapeAdded(g);
            switch (type) {
                // A dashed line using pattern {3, 2} and cap 0, drawn along the middle. Its
                // thickness is the height for horizontal sides and the width for vertical ones;
                // with a pending rounded shape only the pen is returned.
                case 31: {
                    if (isHor) {
                        int dashCount = ValueConverter.castToInt32(width / MathHelper.abs(2.0F * height), 13);
                        if (dashCount % 2 == 0) {
                            dashCount++;
                        }

                        float dashLength = width / dashCount;
                        float middle = top + height / 2.0F;
                        pens = new Pen2[]{createPen(color.clone(), height, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                        if (this.currentClipShape == null) {
                            addLine(g, pens[0], new PointF2(left, middle), new PointF2(right, middle));
                        }
                        break;
                    }
                    int dashCount = ValueConverter.castToInt32(height / MathHelper.abs(2.0F * width), 13);
                    if (dashCount % 2 == 0) {
                        dashCount++;
                    }

                    float dashLength = height / dashCount;
                    float middle = left + width / 2.0F;
                    pens = new Pen2[]{createPen(color.clone(), width, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                    if (this.currentClipShape == null) {
                        addLine(g, pens[0], new PointF2(middle, top), new PointF2(middle, bottom));
                    }
                    break;
                }
                // Cap 2 also selects join 2 through getWrapMode, and dash style 2 is applied.
                case 36: {
                    if (isHor) {
                        float middle = top + height / 2.0F;
                        pens = new Pen2[]{createPen(color.clone(), height, 2, 0, 10.0F, null, 2)};
                        if (this.currentClipShape == null) {
                            addLine(g, pens[0], new PointF2(left, middle), new PointF2(right, middle));
                        }
                        break;
                    }
                    float middle = left + width / 2.0F;
                    pens = new Pen2[]{createPen(color.clone(), width, 2, 0, 10.0F, null, 2)};
                    if (this.currentClipShape == null) {
                        addLine(g, pens[0], new PointF2(middle, top), new PointF2(middle, bottom));
                    }
                    break;
                }
                // Two lines, each a third of the thickness, at one sixth and five sixths of it.
                // For example, height 9 gives width 3 at top+1.5 and top+7.5. Both are drawn even
                // with a pending rounded shape, and no pens are returned.
                case 37: {
                    if (isHor) {
                        float lineWidth = height / 3.0F;
                        float first = top + lineWidth / 2.0F;
                        float second = first + lineWidth + lineWidth;
                        Pen2[] singlePen = {createPen(color.clone(), lineWidth, 1, 0, 10.0F, null)};
                        addLine(g, singlePen[0], new PointF2(left, first), new PointF2(right, first));
                        addLine(g, singlePen[0], new PointF2(left, second), new PointF2(right, second));
                        break;
                    }
                    float lineWidth = width / 3.0F;
                    float first = left + lineWidth / 2.0F;
                    float second = first + lineWidth + lineWidth;
                    Pen2[] singlePen = {createPen(color.clone(), lineWidth, 1, 0, 10.0F, null)};
                    addLine(g, singlePen[0], new PointF2(first, top), new PointF2(first, bottom));
                    addLine(g, singlePen[0], new PointF2(second, top), new PointF2(second, bottom));
                    break;
                }
                // Three bands, each a third of the thickness: the outer band is shaded by -shade,
                // the middle uses the base color and the inner band uses +shade. Style 55 uses 0.4
                // and style 119 uses -0.4, which swaps the outer and inner shades; height 9 puts
                // the centres at top+1.5, 4.5 and 7.5.
                case 55:
                case 119: {
                    float shade = type == 55 ? 0.4F : -0.4F;
                    if (isHor) {
                        Color2 color2 = ColorShader.shade(color.clone(), -shade).clone();
                        Color2 color3 = ColorShader.shade(color.clone(), shade).clone();
                        float lineWidth = height / 3.0F;
                        float first = top + lineWidth / 2.0F;
                        Pen2[] threePens = {createPen(color2.clone(), lineWidth, 1, 0, 10.0F, null),
                                createPen(color.clone(), lineWidth, 1, 0, 10.0F, null),
                                createPen(color3.clone(), lineWidth, 1, 0, 10.0F, null)};
                        addLine(g, threePens[0], new PointF2(left, first), new PointF2(right, first));
                        addLine(g, threePens[1], new PointF2(left, first + lineWidth), new PointF2(right, first + lineWidth));
                        addLine(g, threePens[2], new PointF2(left, first + lineWidth + lineWidth),
                                new PointF2(right, first + lineWidth + lineWidth));
                        break;
                    }
                    Color2 color2 = ColorShader.shade(color.clone(), -shade).clone();
                    Color2 color3 = ColorShader.shade(color.clone(), shade).clone();
                    float lineWidth = width / 3.0F;
                    float first = left + lineWidth / 2.0F;
                    Pen2[] threePens = {createPen(color2.clone(), lineWidth, 1, 0, 10.0F, null),
                            createPen(color.clone(), lineWidth, 1, 0, 10.0F, null),
                            createPen(color3.clone(), lineWidth, 1, 0, 10.0F, null)};
                    addLine(g, threePens[0], new PointF2(first, top), new PointF2(first, bottom));
                    addLine(g, threePens[1], new PointF2(first + lineWidth, top), new PointF2(first + lineWidth, bottom));
                    addLine(g, threePens[2], new PointF2(first + lineWidth + lineWidth, top),
                            new PointF2(first + lineWidth + lineWidth, bottom));
                    break;
                }
                // Draws nothing and returns no pens.
                case 57:
                    break;
                // One line shaded by 0.4, with the sign flipped by isNegX and inverted for style
                // 67. The shaded color is written back into the color argument itself.
                case 67:
                case 101: {
                    float shade = type == 101 ? 0.4F : -0.4F;
                    if (isHor) {
                        ColorShader.shade(color.clone(), (isNegX ? 1 : -1) * shade).copyTo(color);
                        float middle = top + height / 2.0F;
                        pens = new Pen2[]{createPen(color.clone(), height, 1, 0, 10.0F, null)};
                        if (this.currentClipShape == null) {
                            addLine(g, pens[0], new PointF2(left, middle), new PointF2(right, middle));
                        }
                        break;
                    }
                    ColorShader.shade(color.clone(), (isNegX ? 1 : -1) * shade).copyTo(color);
                    float middle = left + width / 2.0F;
                    pens = new Pen2[]{createPen(color.clone(), width, 1, 0, 10.0F, null)};
                    if (this.currentClipShape == null) {
                        addLine(g, pens[0], new PointF2(middle, top), new PointF2(middle, bottom));
                    }
                    break;
                }
                // Every other style draws one solid line with cap 1.
                default: {
                    if (isHor) {
                        float middle = top + height / 2.0F;
                        pens = new Pen2[]{createPen(color.clone(), height, 1, 0, 10.0F, null)};
                        if (this.currentClipShape == null) {
                            addLine(g, pens[0], new PointF2(left, middle), new PointF2(right, middle));
                        }
                        break;
                    }
                    float middle = left + width / 2.0F;
                    pens = new Pen2[]{createPen(color.clone(), width, 1, 0, 10.0F, null)};
                    if (this.currentClipShape == null) {
                        addLine(g, pens[0], new PointF2(middle, top), new PointF2(middle, bottom));
                    }
                    break;
                }
            }

            this.currentState().addShape((Shape) g);
            return pens;
        }

        return pens;
    }

    @Override
    protected void renderInline(InlineArea area) {
        // Only paragraphs get their own InlineHandler state; other inline areas draw into the
        // current state.
        boolean isText = ValueConverter.isInstance(area, Paragraph.class);
        if (isText) {
            this.addState(new InlineHandler(null, true));
        }

        super.renderInline(area);
        if (isText) {
            this.popState();
        }
    }

    @Override
    protected void visitParagraph(Paragraph paragraph) {
        // Hidden paragraphs draw nothing, but positionX still advances from the saved start by the
        // paragraph's advance, so later areas stay in place.
        int savedX = this.positionX;
        if (hasVisibleAncestor(paragraph)) {
            this.prepareInlineArea((InlineArea) paragraph);
            int x = this.positionX + paragraph.getStartOffset();
            // The baseline y adds the block and baseline offsets to the line's current y, all in
            // thousandths.
            int y = this.lineSource.getCurrentY() + paragraph.getBlockOffset() + paragraph.getBaselineOffset();
            TextWidthCalculator tfm = this.getFontMetrics((LayoutItem) paragraph);
            this.pushState();
            Matrix2 matrix = new Matrix2();
            matrix.translate(x / 1000.0F, y / 1000.0F);
            layoutRuns(paragraph, matrix, tfm);
            // Runs are drawn in their own state, and the decoration is drawn after the pop, in the
            // enclosing state.
            this.popStateAfterDraw();
            int textSize = paragraph.getInt(LayoutKey.FONT_SIZE);
            this.drawTextDecoration(tfm.getMetrics(), textSize, paragraph, y, x);
        }

        this.positionX = savedX + paragraph.getAdvance();
    }

    /**
     Called for every shape that is created

     @param shape The shape
     */
    protected void onShapeAdded(Shape shape) {
    }

    /**
     * Uses the same color for both fragment colors. The fragment carries its own transform rather
     * than taking one from the state.
     */
    protected void drawString(Font2 font, Color2 color, PointF2 origin, String text, Matrix2 transform) {
        TextFragment fragment = new TextFragment(font,
                ColorConverter.convert(color.clone()),
                ColorConverter.convert(color.clone()), origin.clone(), text, font.measureString(text).clone(),
                0.0F);
        fragment.setTransform(transform);
        this.currentState().addShape(fragment);
        this.onShapeAdded(fragment);
    }

    public void layoutRuns(Paragraph paragraph, Matrix2 matrix, TextWidthCalculator tfm) {
        // The paragraph must carry FILL_COLOR. currentX is a Decimal in points that adds up the
        // advance of each word and space.
        Color2 color = ValueConverter.unboxing(paragraph.get(LayoutKey.FILL_COLOR), Color2.class).clone();
        Font2 font = tfm.getFont();
        Decimal currentX = ValueConverter.castToDecimal(0, 9).clone();
        Enumerator children = new ListEnumerator<>(paragraph.getChildren());
        while (children.moveNext()) {
            InlineArea child = (InlineArea) children.current();
            if (ValueConverter.isInstance(child, WordArea.class)) {
                WordArea word = (WordArea) child;
                String text = word.getWord();
                int[] letterAdjust = word.getLetterAdjust();
                float extraWidth = 0.0F;
                if (letterAdjust != null || paragraph.getLetterSpacing() != 0 || paragraph.getWordSpacing() != 0) {
                    int[] widths = computeGlyphWidths(text, tfm, paragraph, letterAdjust);
                    float totalWidth = 0.0F;
                    for (int i = 0; i < widths.length; i++) {
                        totalWidth += widths[i] / 1000.0F;
                    }
                }
                // With font variant 131, each lowercase letter is drawn as its uppercase form,
                // scaled horizontally by charWidth/upperWidth and vertically by xHeight/capHeight.
                if (tfm.getFontVariant() == 131) {
                    float capHeight = font.getFontFamily().getMetricInPoints(font.getFontFamily().getCapHeight(), font.getSize());
                    float xHeight = font.getFontFamily().getMetricInPoints(font.getFontFamily().getXHeight(), font.getSize());
                    double x = ValueConverter.castToDouble(currentX, 15);
                    for (int i = 0; i < text.length(); i++) {
                        char charAt = text.charAt(i);
                        float charWidth = tfm.getCharWidth(charAt);
                        if (CharHelper.isLower(charAt)) {
                            char upper = CharHelper.toUpper(charAt);
                            float upperWidth = tfm.getCharWidth(upper);
                            Matrix2 scaled = matrix.clone();
                            scaled.scale(charWidth / upperWidth, xHeight / capHeight);
                            // x is pre-divided by the horizontal scale so the scaled glyph lands
                            // at x. For example, x=10, charWidth 400 and upperWidth 500 give 12.5,
                            // which 0.8 scales back to 10.
                            double scaledX = ValueConverter.castToInt32(upperWidth / charWidth
                                    * (x * 1000.0), 14) / 1000.0;
                            drawString(font, color.clone(), new PointF2((float) scaledX, 0.0F), StringHelper.newString(upper, 1), scaled);
                        } else {
                            drawString(font, color.clone(), new PointF2((float) x, 0.0F), StringHelper.newString(charAt, 1), matrix);
                        }
                        x += (double) (charWidth / 1000.0F);
                    }
                } else if (paragraph.getLetterSpacing() != 0) {
                    double x = ValueConverter.castToDouble(currentX, 15);
                    extraWidth += paragraph.getLetterSpacing() * text.length() / 1000.0F;
                    for (int i = 0; i < text.length(); i++) {
                        char charAt = text.charAt(i);
                        float charWidth = tfm.getCharWidth(charAt);
                        drawString(font, color.clone(), new PointF2((float) x, 0.0F), StringHelper.newString(charAt, 1), matrix);
                        x += (double) ((charWidth + paragraph.getLetterSpacing()) / 1000.0F);
                    }
                } else {
                    drawString(font, color.clone(),
                            new PointF2(ValueConverter.castToFloat(currentX, 15), 0.0F), text, matrix);
                }
                // The advance is the measured word width plus extraWidth, rounded to thousandths
                // through a round trip to int.
                Decimal.add(currentX,
                        ValueConverter.castToDecimal(Float.valueOf(ValueConverter.castToInt32(Float.valueOf((font.getFontFamily()
                                .measureWidth(text, font.getSize()) + extraWidth) * 1000.0F), 13) / 1000.0F), 13)).copyTo(currentX);
                continue;
            }
            // A paragraph child must be a WordArea or a SpaceArea; anything else throws.
            if (!ValueConverter.isInstance(child, SpaceArea.class)) {
                throw new InvalidOperationException2("Unsupported child element: " + child);
            }
            SpaceArea space = (SpaceArea) child;
            char charAt = space.getSpace().charAt(0);
            // Adjustable spaces also take word spacing plus letter spacing; the space's first
            // character sets its base width.
            int spacing = space.isAdjustable() ? paragraph.getWordSpacing() + paragraph.getLetterSpacing() : 0;
            Decimal.add(currentX,
                    ValueConverter.castToDecimal(Float.valueOf((tfm.getCharWidth(charAt) + spacing)
                            / 1000.0F), 13)).copyTo(currentX);
        }
    }

    @Override
    protected void visitRule(RuleNode rule) {
        this.prepareInlineArea((InlineArea) rule);
        float lineWidth = rule.getThickness() / 1000.0F;
        float startX = (this.positionX + rule.getStartOffset()) / 1000.0F;
        // The line's centre sits half the thickness below the block offset. For example, thickness
        // 2000 gives a 2-point line centred 1 point down.
        float lineY = (this.lineSource.getCurrentY() + rule.getBlockOffset() + lineWidth / 2.0F) / 1000.0F;
        float endX = (this.positionX + rule.getStartOffset() + rule.getWidth()) / 1000.0F;
        Color2 color = ValueConverter.unboxing(rule.get(LayoutKey.FILL_COLOR), Color2.class).clone();
        PointF2 pt1 = new PointF2(startX, lineY);
        PointF2 pt2 = new PointF2(endX, lineY);
        GlyphPath path = new GlyphPath();
        // The rule path is added before the base class visits the rule.
        addLine(path, createPen(color.clone(), lineWidth, 1, 0, 10.0F, null), pt1.clone(), pt2.clone());
        this.currentState().addShape((Shape) path);
        super.visitRule(rule);
    }

    @Override
    public void renderImage(ImageArea image, RectangleF2 bounds) {
        // The link rectangle is taken through the state transforms before the element is opened,
        // unlike in renderContentNode.
        RectangleF2 rect = this.transformBounds(
                new RectangleF2((this.positionX + bounds.getX()) / 1000.0F, (this.lineSource.getCurrentY() + bounds.getY()) / 1000.0F,
                        bounds.getWidth() / 1000.0F, bounds.getHeight() / 1000.0F)).clone();
        String key = this.getElementKey(image);
        // The element is opened only when the image has an element key, and finishElement in
        // finally checks the same condition.
        if (key.length() > 0) {
            this.processNode(this.getOwnerElement(image));
        }

        try {
            // The bounds stay relative because drawImage adds the current position itself. The
            // offset is the default float value.
            drawImage(image.getUrl(), bounds.clone(), image.getOpacity(), false,
                    ((Float) ValueConverter.defaultValue(float.class)).floatValue());
            this.addPendingLink((LayoutItem) image, rect.clone());
        } finally {
            if (key.length() > 0) {
                this.finishElement();
            }
        }
    }

    @Override
    protected void drawByteImage(byte[] image, RectangleF2 bounds) {
        ShapeContainer imageContainer = new ShapeContainer();
        // The location and size are used exactly as given, with no scaling.
        imageContainer.addShape(new ImageShape(bounds.getLocation().clone(), bounds.getSize().clone(), image));
        this.currentState().addShape(imageContainer);
    }

    @Override
    protected void drawImage(String source, RectangleF2 bounds, float opacity, boolean fromSvg, float offsetX) {
        // Raster path: the resolved name does not end in .svg and the SVG loader has not cached
        // it.
        String resolvedUrl = ImageNameResolver.resolve(source);
        boolean isSvg = StringHelper.endsWith(resolvedUrl, ".svg");
        ResourceLoadContext loadContext = this.getContext().getResourceLoadContext();
        SvgResourceLoader svgLoader = this.getContext().getResources().getSvgLoader();
        if (!isSvg && !svgLoader.isCached(resolvedUrl)) {
            ImageLoader imageLoader = this.getContext().getResources().getImageLoader();

            try {
                ImageSource loadResult = imageLoader.resolve(resolvedUrl, loadContext);
                // A source that cannot be resolved draws nothing, and an IOException2 while
                // loading also skips the image without any error.
                if (loadResult == null) {
                    return;
                }

                ImageBase image = imageLoader.decode(loadResult, loadContext);
                this.pushState();
                // The vertical offset is added only when the image starts above the line; this
                // changes the caller's rectangle.
                if (this.verticalOffset != 0 && bounds.getY() < 0.0F) {
                    bounds.setY(bounds.getY() + this.verticalOffset);
                }

                // The position is the current x plus bounds x, and the line y plus bounds y, both
                // in points.
                ImageShape imageCmd = new ImageShape(new PointF2((this.positionX + bounds.getX()) / 1000.0F,
                        (this.lineSource.getCurrentY() + bounds.getY()) / 1000.0F),
                        new SizeF2(bounds.getWidth() / 1000.0F, bounds.getHeight() / 1000.0F), image, opacity);
                // Images drawn for SVG content are flagged for the smoothing pass in renderPages.
                if (fromSvg) {
                    this.imageSmoothing.addItem(imageCmd, Boolean.valueOf(true));
                }

                // The image gets its own container inside the state that pushState just opened.
                ShapeContainer imageContainer = new ShapeContainer();
                imageContainer.addShape(imageCmd);
                this.currentState().addShape(imageContainer);
                this.onShapeAdded(imageCmd);
                this.popStateAfterDraw();
            } catch (IOException2 ignored) {
            }

            return;
        }
        if (svgLoader == null) {
            return;
        }

        // SVG path: a document that fails to load draws nothing.
        SVGDocument doc = svgLoader.loadDocument(resolvedUrl, loadContext);
        if (doc == null) {
            return;
        }

        // Moves the caller's rectangle to the absolute position; renderImage passes a clone.
        bounds.setX(bounds.getX() + this.positionX);
        bounds.setY(bounds.getY() + this.lineSource.getCurrentY());

        ShapeContainer imageContainer = new ShapeContainer();
        // The container carries the translation, position plus offsetX, so the image shape itself
        // sits at the origin.
        Matrix2 imageMatrix = new Matrix2();
        imageMatrix.translate(bounds.getX() / 1000.0F, bounds.getY() / 1000.0F);
        imageMatrix.translate(offsetX / 1000.0F, 0.0F);
        imageContainer.setTransform(imageMatrix);

        ICSSStyleDeclaration svgRootElementStyle = ((IViewCSS) doc.getContext().getWindow())
                .getComputedStyle(doc.getRootElement());
        CSSPrimitiveValue svgElementWidth = (CSSPrimitiveValue) svgRootElementStyle.getPropertyCSSValue("width");
        CSSPrimitiveValue svgElementHeight = (CSSPrimitiveValue) svgRootElementStyle.getPropertyCSSValue("height");

        // Percentage sizes (primitive type 2) resolve against the box. SVG-sourced images fill the
        // whole box, and others take percent/100 of it; for example, 50% of 200000 gives 100
        // points. Other units are converted through UnitConverter.
        Numeric svgWidth;
        if (svgElementWidth.getPrimitiveType() == 2) {
            svgWidth = fromSvg
                    ? Unit.fromPoints(bounds.getWidth() / 1000.0F)
                    : Unit.fromPoints(svgElementWidth.getFloatValue(2) / 100.0F * bounds.getWidth() / 1000.0F);
        } else {
            svgWidth = UnitConverter.cssValueToNumeric(svgElementWidth, null, null);
        }

        Numeric svgHeight;
        if (svgElementHeight.getPrimitiveType() == 2) {
            svgHeight = fromSvg
                    ? Unit.fromPoints(bounds.getHeight() / 1000.0F)
                    : Unit.fromPoints(svgElementHeight.getFloatValue(2) / 100.0F * bounds.getHeight() / 1000.0F);
        } else {
            svgHeight = UnitConverter.cssValueToNumeric(svgElementHeight, null, null);
        }

        // The raster page takes its resolution from the context's image settings and its size from
        // the computed SVG size in points.
        ImageRenderingOptions pngRenderingOptions = new ImageRenderingOptions();
        pngRenderingOptions.setVerticalResolution(this.getContext().getImageSettings().getVerticalResolution());
        pngRenderingOptions.setHorizontalResolution(this.getContext().getImageSettings().getHorizontalResolution());
        pngRenderingOptions.getPageSetup()
                .setAnyPage(new Page(new Size(Unit.fromPoints(svgWidth.getValue(UnitType.PT)),
                        Unit.fromPoints(svgHeight.getValue(UnitType.PT)))));

        SVGSVGElement rootElement = doc.getRootElement();
        int tokenSeed = 78077268;
        int tokenMix = 127116514;
        int tokenShift = 106380833;
        int tokenTag = 417;
        // A new DocumentToken of kind 2 is registered with DocumentRegistry against this document
        // before rendering starts.
        DocumentToken token = new DocumentToken();
        token.kind = 2;
        byte[] tokenData = TextEncoding.getDefaultEncoding().getBytes("");
        for (int i = 0; i < tokenData.length; i++) {
            tokenData[i] = (byte) (tokenData[i] & 0xff ^ 0x1a1);
        }
        token.data = tokenData;
        token.checksum = token.hashCode() ^ 0x4a75d54 ^ 0x793a4e2 ^ 0x6573e21;
        DocumentRegistry.getInstance().register(token, doc);
        // The root element is rendered into memory, and the bytes become an image sized to the
        // box. The nested finally blocks release the renderer, the stream and the document
        // renderer in reverse order, even on failure.
        SvgDocumentRenderer svgDocumentRenderer = new SvgDocumentRenderer();
        try {
            MemoryStream2 ms = new MemoryStream2();
            try {
                ImageRenderer renderer = new ImageRenderer(pngRenderingOptions, ms);
                try {
                    svgDocumentRenderer.renderElements(renderer, new SVGSVGElement[]{rootElement});
                    imageContainer.addShape(new ImageShape(PointF2.Empty.clone(),
                            new SizeF2(bounds.getWidth() / 1000.0F, bounds.getHeight() / 1000.0F), ms.toArray(), opacity));
                } finally {
                    if (renderer != null)
                        renderer.dispose();
                }
            } finally {
                if (ms != null)
                    ms.dispose();
            }
        } finally {
            if (svgDocumentRenderer != null)
                svgDocumentRenderer.dispose();
        }

        // The container is added only after the image was produced.
        this.currentState().addShape(imageContainer);
    }

    @Override
    protected RendererFont createFont(int fontHandle, int fontSize, int fontStyle, int fontType,
                                      Dictionary2<FontKey, String> currentFont) {
        return super.createFont(fontHandle, fontSize, fontStyle, fontType, currentFont);
    }

    @Override
    protected void beginDocument() {
    }

    @Override
    protected void endDocumentHook() {
    }

    @Override
    public void visitEmbeddedObject(EmbeddedObject object, RectangleF2 bounds) {
        // The embedded object is handled only when its foreign content is an EmbeddedContent,
        // whose content must be an SVGSVGElement.
        endDocumentHook();
        EmbeddedContent embeddedObject = ValueConverter.cast(object.foreignContent, EmbeddedContent.class);
        if (embeddedObject != null) {
            this.processNode(embeddedObject.getContent());
            int x = this.positionX;
            int y = this.lineSource.getCurrentY();
            Matrix2 matrix = new Matrix2();
            matrix.translate(x / 1000.0F, y / 1000.0F);
            // This container is added as a plain shape of the current state rather than pushed,
            // and it carries the translation to the current position.
            RenderState container = new RenderState();
            container.setTransform(matrix);

            Length fixedWidth = Unit.fromPoints(bounds.getWidth() / 1000.0F);
            Length fixedHeight = Unit.fromPoints(bounds.getHeight() / 1000.0F);

            // A side under 1 point is rendered at 1 point and then scaled back down by its size.
            // For example, a width of 0.5 points renders at 1 point with a horizontal scale of
            // 0.5.
            double hMultiplier = fixedWidth.getValue() < 1.0 ? fixedWidth.getValue() : 1.0;
            double vMultiplier = fixedHeight.getValue() < 1.0 ? fixedHeight.getValue() : 1.0;

            ImageRenderingOptions opt = new ImageRenderingOptions();
            opt.getPageSetup().setAnyPage(new Page(new Size(hMultiplier == 1.0 ? fixedWidth : Unit.fromPoints(1.0),
                    vMultiplier == 1.0 ? fixedHeight : Unit.fromPoints(1.0))));
            opt.setVerticalResolution(this.getContext().getImageSettings().getVerticalResolution());
            opt.setHorizontalResolution(this.getContext().getImageSettings().getHorizontalResolution());

            SVGSVGElement svg = ValueConverter.cast(embeddedObject.getContent(), SVGSVGElement.class);

            // The SVG document scope stays open for the whole render and is disposed in finally.
            Disposable documentScope = new SvgDocumentScope(svg.nodeDocument);
            try {
                SvgDocumentRenderer svgRenderer = new SvgDocumentRenderer();
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        ImageRenderer renderer = new ImageRenderer(opt, ms);
                        try {
                            svgRenderer.renderElements(renderer, new SVGSVGElement[]{svg});
                            // The image size is the raster page size, the original size or 1 point
                            // per side.
                            ImageShape newImage = new ImageShape(PointF2.Empty.clone(),
                                    new SizeF2((float) opt.getPageSetup().getAnyPage().getSize().getWidth().getValue(),
                                            (float) opt.getPageSetup().getAnyPage().getSize().getHeight().getValue()),
                                    ms.toArray());
                            if (hMultiplier != 1.0 || vMultiplier != 1.0) {
                                container.getTransform().scale((float) hMultiplier, (float) vMultiplier);
                            }

                            container.addShape(newImage);
                        } finally {
                            if (renderer != null)
                                renderer.dispose();
                        }
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }
                } finally {
                    if (svgRenderer != null)
                        svgRenderer.dispose();
                }
            } finally {
                if (documentScope != null)
                    documentScope.dispose();
            }

            this.currentState().addShape(container);
            // Closes the element opened by processNode for the embedded content.
            this.finishElement();
        }
    }

    protected RectangleF2 transformBounds(RectangleF2 bounds) {
        // Collects transforms from the current state up through each parent that is a
        // ShapeContainer. The list is reversed to put the outermost first, and each matrix is
        // prepended in turn.
        ShapeContainer state = this.currentState();
        GenericList<Matrix2> matrices2 = new GenericList<Matrix2>();
        do {
            if (state.getTransform() != null) {
                matrices2.addItem(state.getTransform());
            }

            state = ValueConverter.cast(state.getParent(), ShapeContainer.class);
        } while (state != null);

        Matrix2 newMatrix = new Matrix2();
        matrices2.reverse();
        Iterator iterator2 = matrices2.iterator();
        try {
            while (iterator2.hasNext()) {
                newMatrix.prepend((Matrix2) iterator2.next());
            }

        } finally {
            if (ValueConverter.isInstance(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }
        // Returns a new rectangle; callers copy it back into their own.
        return newMatrix.transformRect(bounds.clone());
    }

    protected void addPendingLink(LayoutItem item, RectangleF2 bounds) {
        LinkAction linkAction = null;
        boolean hasLink = false;
        // An internal link marks the item as linked but creates no action, so nothing is queued
        // for it. The external link is consulted only when there is no internal one.
        LayoutKey.InternalLink internalLink = (LayoutKey.InternalLink) item.get(LayoutKey.INTERNAL_LINK);
        if (internalLink != null) {
            hasLink = true;
            String target = internalLink.getTarget();
            String destination = internalLink.getDestination();
            boolean hasTarget = target != null && target.length() > 0;
            boolean hasDestination = destination != null && destination.length() > 0;
        }

        if (!hasLink) {
            LayoutKey.ExternalLink externalLink = (LayoutKey.ExternalLink) item.get(LayoutKey.EXTERNAL_LINK);
            if (externalLink != null) {
                String uri = externalLink.getUri();
                // A null or empty URI is ignored. Equal actions come back as the same cached
                // object.
                if (uri != null && uri.length() > 0) {
                    hasLink = true;
                    UriAction uriAction = new UriAction(uri, externalLink.getWindowTarget());
                    linkAction = this.linkActionCache.getOrAdd(uriAction);
                }
            }
        }

        if (hasLink && linkAction != null) {
            // The style is set on the possibly shared action, so the last linked item to set it
            // wins. The link waits in the queue until addPage turns it into shapes.
            linkAction.setStyle((LinkStyle) item.get(LayoutKey.LINK_STYLE));
            PendingLink pendingLink = new PendingLink(linkAction, bounds.clone());
            this.pendingLinks.addItem(pendingLink);
        }
    }

    @Override
    protected void visitBox(BoxNode box) {
        // The box rectangle goes through the transforms including the state just pushed; the link
        // is queued after the base visit and before the pop.
        this.pushState();
        RectangleF2 bounds = new RectangleF2(this.positionX / 1000.0F,
                this.lineSource.getCurrentY() / 1000.0F + box.getBlockOffset() / 1000.0F,
                box.getWidth() / 1000.0F, box.getHeight() / 1000.0F);
        this.transformBounds(bounds.clone()).copyTo(bounds);
        super.visitBox(box);
        this.addPendingLink(box, bounds.clone());
        this.popStateAfterDraw();
    }

    /**
     Orders pending links so that enclosing rectangles come after the ones they contain

     */
    private static class RectangleOrderComparer implements Comparator {

        public int compareLinks(PendingLink x, PendingLink y) {
            // An empty union gives 0. A union equal to x means x contains y, so x sorts after it
            // with 1, and a union equal to y gives -1; overlapping or disjoint rectangles compare
            // as 0. For example, x (0,0,100,100) against y (10,10,20,20) returns 1.
            RectangleF2 union =
                    RectangleF2.union(x.getBounds().clone(), y.getBounds().clone()).clone();
            if (union.isEmpty()) {
                return 0;
            }

            if (RectangleF2.areEqual(union, x.getBounds())) {
                return 1;
            }

            if (RectangleF2.areEqual(union, y.getBounds())) {
                return -1;
            }

            return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be PendingLink instances or the cast fails.
            return this.compareLinks((PendingLink) o1, (PendingLink) o2);
        }
    }
}
