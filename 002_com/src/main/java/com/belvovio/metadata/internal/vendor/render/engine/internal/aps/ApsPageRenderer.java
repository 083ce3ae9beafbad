/*
 * Turns laid-out page areas into a tree of vector nodes, one SvgDocument per page. Drawing
 * callbacks from the base renderer add text, shapes, borders, images and clip paths to whichever
 * GroupNode is on top of groupStack. Meanwhile contextStack and idStack tag each added node with
 * the innermost destination id. Layout values arrive in thousandths and are divided by 1000 before
 * they reach a node. Annotations gathered while a page renders become rectangle shapes at the end
 * of beginPage. finish then flattens each page's nesting into clip and transform groups, orders
 * the top-level groups by z-index and runs the optional inversion and path-collection passes.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.IDictionary;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Queue;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Stack;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ImageIOException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.UnsupportedStateException;
import com.belvovio.metadata.internal.core.api.shared.internal.annotations.AnnotationEntry;
import com.belvovio.metadata.internal.core.api.shared.internal.annotations.FontHandle;
import com.belvovio.metadata.internal.core.api.shared.internal.annotations.FontKey;
import com.belvovio.metadata.internal.core.api.shared.internal.annotations.FontRegistry;
import com.belvovio.metadata.internal.core.api.shared.internal.area.ContainerBox;
import com.belvovio.metadata.internal.core.api.shared.internal.area.MatrixData;
import com.belvovio.metadata.internal.core.api.shared.internal.area.OutputBox;
import com.belvovio.metadata.internal.core.api.shared.internal.area.ScalingAwareElement;
import com.belvovio.metadata.internal.core.api.shared.internal.area.TextBox;
import com.belvovio.metadata.internal.core.api.shared.internal.borders.BorderRecord;
import com.belvovio.metadata.internal.core.api.shared.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.api.shared.internal.fills.AnnotationRef;
import com.belvovio.metadata.internal.core.api.shared.internal.fills.NameUtil;
import com.belvovio.metadata.internal.core.api.shared.internal.fontface.ColorFactory;
import com.belvovio.metadata.internal.core.api.shared.internal.fontface.FontSpec;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.Dimensions;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontResources;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.api.shared.internal.geometry.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.api.shared.internal.glyphs.GlyphFlags;
import com.belvovio.metadata.internal.core.api.shared.internal.glyphs.RotationOps;
import com.belvovio.metadata.internal.core.api.shared.internal.image.ImageData;
import com.belvovio.metadata.internal.core.api.shared.internal.inline.BlockElement;
import com.belvovio.metadata.internal.core.api.shared.internal.inline.FrameElement;
import com.belvovio.metadata.internal.core.api.shared.internal.inline.LineElement;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.Segment;
import com.belvovio.metadata.internal.core.api.shared.internal.inline.TextLine;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextRun;
import com.belvovio.metadata.internal.core.api.shared.internal.inline.TextSpan;
import com.belvovio.metadata.internal.core.api.shared.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.api.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ResourceKey;
import com.belvovio.metadata.internal.core.api.shared.internal.links.LinkTarget;
import com.belvovio.metadata.internal.core.api.shared.internal.metrics.FontMetrics;
import com.belvovio.metadata.internal.core.api.shared.internal.pages.PageElement;
import com.belvovio.metadata.internal.core.api.shared.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.core.api.shared.internal.paint.ShadingPaint;
import com.belvovio.metadata.internal.core.api.shared.internal.paint.StrokeStyle;
import com.belvovio.metadata.internal.core.api.shared.internal.paint.TransformMatrix;
import com.belvovio.metadata.internal.core.api.shared.internal.render.RenderContext;
import com.belvovio.metadata.internal.core.api.shared.internal.render.RenderException;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.LayoutBox;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.RenderBase;
import com.belvovio.metadata.internal.core.api.shared.internal.resources.ImageLoader;
import com.belvovio.metadata.internal.core.api.shared.internal.resources.ListEnumerator;
import com.belvovio.metadata.internal.core.api.shared.internal.resources.NodeEnumerator;
import com.belvovio.metadata.internal.core.api.shared.internal.resources.ResourceHandle;
import com.belvovio.metadata.internal.core.api.shared.internal.resources.ResourceOptions;
import com.belvovio.metadata.internal.core.api.shared.internal.style.BorderStyle;
import com.belvovio.metadata.internal.core.api.shared.internal.style.FillFactory;
import com.belvovio.metadata.internal.core.api.shared.internal.style.PropertyFactory;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.CircleElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.ContextNode;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.CurveElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.ElementContainer;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.ElementRef;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.EllipseElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.FillElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.GlyphElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.ImageElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.LineShape;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.NodeGroup;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.NodeVisitor;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.PaintSource;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.PathData;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.PolylineElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.RectElement;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.ShapeGroup;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.SvgDocument;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.TextElement;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.NetDecimal;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StandardStreams;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Call order matters. beginPage must run before any drawing call, because it creates the page
 * document and pushes the root group that currentGroup, getClippedGroupBox and attachLink-driven
 * code depend on. finish runs after the last page and replaces every entry of pages with its
 * rebuilt form.
 */
public class ApsPageRenderer extends RenderBase {
    protected double scale = 1.0;
    protected int pageNumber = 0;
    protected int depth = 0;
    protected ItemList<PageElement> elements = new ItemList<>();
    /**
     * Counts the beginPage calls so far and is raised only at the end of beginPage. pushGroup uses
     * it as the index of the page that receives a group when no group is open.
     */
    private int renderedPages = 0;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean transparentBackground = false;
    private boolean finished;
    /**
     * Shape being built by moveTo, lineTo and closePath; each PathData child is one subpath.
     * endPath installs it as the current group's clip and resets it to null, so the next moveTo or
     * lineTo starts a fresh shape.
     */
    private ShapeGroup currentPath = null;
    /**
     * End point of the last moveTo or lineTo; lineTo uses it as the start of a new LineShape.
     */
    private PointF currentPoint = PointF.EMPTY.copy();
    private ItemList<SvgDocument> pages = new ItemList<>();
    /**
     * False when the caller supplied the page list, in which case new pages are appended to that
     * list rather than to a private one.
     */
    private boolean ownsPages = true;
    private SeekableStream stream;
    /**
     * Open groups for the current page; the top is the target of every drawing call. beginPage
     * clears it and pushes a new root group, so groups never span pages.
     */
    private Stack<GroupNode> groupStack = new Stack<>();
    /**
     * Ids of the open contexts that have a non-empty id, innermost on top. attachLink stamps the
     * top id on each node it is given.
     */
    protected Stack<String> idStack = new Stack<>();
    /**
     * Set once, from the body area of the first page that has one, and converted from thousandths.
     * finish uses it as the region for colour inversion, or falls back to the whole first page
     * while it is still empty.
     */
    private RectF clipBox = RectF.EMPTY.copy();
    private boolean inv = false;
    /**
     * Destination contexts in nesting order. A context named "root" is pushed on the first page
     * only and stays open across all later pages.
     */
    private Stack<ContextNode> contextStack = new Stack<>();
    /**
     * Annotation rectangles gathered by addAnnotation; beginPage turns them into shapes and clears
     * the list.
     */
    private ItemList<AnnotationEntry> annotations = new ItemList<>();
    private FontRegistry fontRegistry = new FontRegistry();
    /**
     * Becomes true once any page has had annotations and is never reset, so finish runs the path
     * collector over all pages.
     */
    private boolean hasAnnotations = false;
    /**
     * Border style chosen by setBorderColor. While it is non-null, buildBorderPaths skips its own
     * single-stroke segments and setBorderPath keeps the strokes for drawBorders, which consumes
     * them and resets this field to null.
     */
    private BorderStyle pendingBorder = null;
    /**
     * One stroke array per side, filled by setBorderPath through its border index; drawBorders
     * reads slot 0 as top, 1 as right, 2 as bottom and 3 as left.
     */
    private StrokeStyle[][] borderPaths = new StrokeStyle[4][];
    /**
     * Image elements created by drawImage, handed to the InversionProcessor in finish.
     */
    private Dictionary<ElementRef, Boolean> visitedNodes = new Dictionary<>();

    /**
     * Builds the page-space transform for the current group. It starts from that group's
     * transform, folds in each ancestor transform while the parent chain stays made of GroupNode,
     * then adds a vertical offset for earlier pages. Returns identity when no group is open.
     */
    private TransformMatrix getCurrentTransform() {
        if (groupStack.size() == 0) {
            return new TransformMatrix();
        }
        TransformMatrix transform = currentGroup().getTransform() != null ? currentGroup().getTransform().copy()
                : new TransformMatrix();
        // The walk stops at the first parent that is not a GroupNode, such as the page document
        // itself.
        for (GroupNode group = TypeConverter.asType(currentGroup().getParent(), GroupNode.class); group != null;
                group = TypeConverter.asType(group.getParent(), GroupNode.class)) {
            if (group.getTransform() != null) {
                transform.multiply(group.getTransform().copy(), 1);
            }
        }
        // offset by the height of the pages rendered before the current one
        float pageOffset = (pages.size() - 1) * pages.get_Item(0).getHeight();
        if (pageOffset > 0.0F) {
            transform.multiply(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, pageOffset), 1);
        }
        return transform;
    }

    /**
     * Opens a destination context; every call must be matched by popContext. The id is pushed onto
     * idStack only when non-empty, so anonymous contexts do not change which id attachLink stamps.
     * With a non-empty id and a destinationBounds map present, the id's bounds are stored after
     * mapping through getCurrentTransform, which places them on the stacked multi-page canvas.
     */
    protected final void beginElement(String destination, RectF bounds) {
        ContextNode contextNode = new ContextNode();
        contextNode.setId(destination);
        if (contextNode.getId().length() > 0) {
            idStack.push(destination);
        }
        if (context.destinationBounds != null && destination.length() > 0) {
            context.destinationBounds.set_Item(contextNode.getId(), getCurrentTransform().transform(bounds.copy()).copy());
        }
        contextNode.setCount(0);
        if (contextStack.size() > 0) {
            // Nests the new context under the enclosing one, so contexts form a tree that mirrors
            // begin/pop order.
            contextStack.peek().add(contextNode);
        }
        contextStack.push(contextNode);
    }

    /**
     * Closes the innermost context and mirrors beginElement by popping idStack only for a
     * non-empty id. A context that received no attached nodes and no child contexts is added to
     * the current group as an empty marker, so its destination still appears in the output.
     */
    protected final ContextNode popContext() {
        ContextNode contextNode = contextStack.pop();
        if (contextNode.getId().length() > 0) {
            idStack.pop();
        }
        if (contextNode != null
                && 0 == TypeConverter.unbox(contextNode.getCount(), int.class).intValue() + contextNode.getChildCount()) {
            currentGroup().add(contextNode);
        }
        return contextNode;
    }

    /**
     * Precondition: at least one group is open, which beginPage guarantees for the page being
     * rendered.
     */
    public final GroupNode currentGroup() {
        return groupStack.peek();
    }

    /**
     * Every new group inherits the base renderer's currentFill and gets an identity transform if
     * it has none. applyTransform and beginTransform can then concatenate onto it without a null
     * check.
     */
    private void pushGroup(GroupNode group) {
        group.setFill(currentFill);
        if (group.getTransform() == null) {
            group.setTransform(new TransformMatrix());
        }

        // A group opened while none is open becomes a direct child of the page document, which
        // only happens for the root group pushed by beginPage.
        if (groupStack.size() > 0) {
            currentGroup().add(group);
        } else {
            pages.get_Item(renderedPages).add(group);
        }

        groupStack.push(group);
    }

    private void popGroup() {
        groupStack.pop();
    }

    /**
     * Reads the destination id stored under trait key 8, or returns an empty string when the box
     * has none.
     */
    protected final String getDestination(OutputBox outputBox) {
        if (outputBox.hasTrait(8)) {
            return (String) outputBox.getTrait(8);
        }
        return StringHelper.EMPTY;
    }

    /**
     * Wraps the text box in a destination context and records its annotation. The finally block
     * keeps contextStack and idStack balanced even if base rendering throws.
     */
    @Override
    protected void renderTextBox(TextBox textBox) {
        String destination = getDestination(textBox);
        // Box in points: for example an inline position of 72000, a block position of 144000 and a
        // width of 200000 give x 72, y 144 and width 200, before the box's own offsets are
        // applied.
        RectF clipBox = new RectF(inlinePosition / 1000.0F, blockPosition.getValue() / 1000.0F, textBox.getWidth() / 1000.0F,
                textBox.getHeight() / 1000.0F);
        TransformMatrix matrix = new TransformMatrix();
        matrix.translate(textBox.getOffsetX() / 1000.0F, textBox.getOffsetY() / 1000.0F);
        matrix.translate(0.0F, textBox.getVerticalOffset() / 1000.0F);
        clipBox = matrix.transform(clipBox.copy()).copy();
        // beginElement receives the box in local coordinates and maps it itself; the next line
        // separately maps the local box through the open group transforms for the annotation.
        beginElement(destination, clipBox.copy());
        getClippedGroupBox(clipBox.copy()).copyTo(clipBox);
        try {
            super.renderTextBox(textBox);
            addAnnotation(textBox, clipBox.copy());
        } finally {
            popContext();
        }
    }

    /**
     * A non-null svgDocuments list is adopted as the page list, so pages rendered here are
     * appended to it. Registering this renderer on the context happens before any page is drawn.
     */
    public ApsPageRenderer(RenderContext pContext, ItemList<SvgDocument> svgDocuments, boolean isColorModelInversed) {
        super(pContext);
        if (svgDocuments != null) {
            pages = svgDocuments;
            ownsPages = false;
        }

        this.inv = isColorModelInversed;

        pContext.setRenderer(this);

        // The option value must be a Boolean, because it is cast directly; without the key the
        // background stays non-transparent.
        if (pContext.getOptions().containsKey("transparent-page-background")) {
            this.transparentBackground = (Boolean) pContext.getOptions().get_Item("transparent-page-background");
        }
    }

    @Override
    public RenderContext getContext() {
        return context;
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-aps";
    }

    /**
     * Besides storing the resources, builds a FontMetrics source from the configuration's font
     * cache. It configures that source with the context's font settings and registers it as the
     * only source under this renderer's id.
     */
    @Override
    public void setFontResources(FontResources resources) {
        fontResources = resources;

        FontMetrics fontMetric = new FontMetrics(context.getConfiguration().getFontManager().getFontCache());
        fontMetric.configure(context.getFontSettings());
        FontSource[] sources = new FontSource[]
                {
                        fontMetric,
                };
        context.getConfiguration().getFontManager().registerSources(getRendererId(), sources);
    }

    @Override
    public void setStream(SeekableStream stream) {
        this.stream = stream;
        super.setStream(stream);
    }

    /**
     * Post-processes all pages once rendering is done. Each page is rebuilt by ContentTreeBuilder,
     * whose output has only top-level groups, and those groups are then sorted by z-index.
     * Inversion and path collection both work on the rebuilt documents, which is why they run
     * after this loop.
     */
    @Override
    public void finish() {
        for (int i = 0; i < pages.size(); i++) {
            ContentTreeBuilder ehb = new ContentTreeBuilder();
            ehb.visit(pages.get_Item(i));
            sortChildren(ehb.getOutput());
            // The rebuilt document replaces the original in the same list slot, so a
            // caller-supplied list sees the new documents.
            pages.set_Item(i, ehb.getOutput());
        }

        if (inv) {
            InversionProcessor inversionProcessor = new InversionProcessor(visitedNodes);

            // Needs at least one page when clipBox is still empty, because the fallback region is
            // the size of page 0.
            RectF box = (!this.clipBox.isEmpty() ? this.clipBox : new RectF(0.0F, 0.0F, pages.get_Item(0).getWidth(),
                    pages.get_Item(0).getHeight())).copy();
            inversionProcessor.process(pages, box.copy());
        }

        if (hasAnnotations) {
            ApsPathCollector pathCollector = new ApsPathCollector();
            Iterator iterator = pages.iterator();
            try {
                while (iterator.hasNext()) {
                    pathCollector.visit((SvgDocument) iterator.next());
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        finished = true;

        if (renderedPages == 0) {
            new RenderException("No page could be rendered");
        }
    }

    /**
     * Starts a new page. The SvgDocument is appended first, and the group stack is reset with a
     * root group. Annotations gathered so far, including any added during the base class call, are
     * then turned into shapes on a separate group appended directly to the page. Being appended
     * after the root group, that annotation group is a later sibling of it.
     */
    @Override
    public void beginPage(PageElement page) {
        // Only the first body area seen sets clipBox; later pages keep that region.
        if (this.clipBox.isEmpty()) {
            ContainerBox containerBox = page.getBodyArea();
            if (containerBox != null) {
                RectF box = containerBox.getViewport().getBounds().copy();
                this.clipBox = new RectF(box.getX() / 1000.0F, box.getY() / 1000.0F, box.getWidth() / 1000.0F,
                        box.getHeight() / 1000.0F);
            }
        }

        SizeF size = new SizeF(page.getPageBounds().getWidth() / 1000.0F, page.getPageBounds().getHeight() / 1000.0F);

        SvgDocument svg = new SvgDocument(size.getWidth(), size.getHeight());
        pages.addItem(svg);
        // The root context is created with the first page only, so contexts and their counts carry
        // over between pages.
        if (this.pages.size() == 1) {
            ContextNode rootNode = new ContextNode();
            rootNode.setCount(0);
            rootNode.setId("root");
            this.contextStack.push(rootNode);
        }
        // Clearing here drops any groups left open from the previous page, so the new root group
        // goes into the new document through pushGroup.
        this.groupStack.clear();
        pushGroup(new GroupNode());

        super.beginPage(page);

        GroupNode annotationNode = new GroupNode();
        annotationNode.setFill(FillFactory.fromProperty(PropertyFactory.parse(9, "AUTO")));

        if (this.annotations.size() > 0) {
            this.hasAnnotations = true;

            // Sorted with AnnotationComparator so that containing rectangles come before the
            // rectangles inside them.
            this.annotations.sort(new AnnotationComparator());

            Iterator iterator = this.annotations.iterator();
            try {
                while (iterator.hasNext()) {
                    AnnotationEntry handle = (AnnotationEntry) iterator.next();
                    // Only entries whose handle is a FontKey produce a shape; others are dropped
                    // when the list is cleared below.
                    FontKey fontKey = TypeConverter.asType(handle.getHandle(), FontKey.class);
                    if (fontKey != null) {
                        // Each annotation becomes a closed rectangle in the default stroke colour,
                        // carrying a PaintSource built from the font key's name and option.
                        ShapeGroup shapeGroup = new ShapeGroup(new StrokeStyle(ColorFactory.DEFAULT_COLOR));
                        shapeGroup.setPaintSource(new PaintSource(handle.getBounds().copy(), fontKey.getName(), fontKey.getOption()));
                        PathData pathData = new PathData();
                        pathData.addRect(handle.getBounds().copy());
                        pathData.setClosed(true);
                        shapeGroup.add(pathData);
                        annotationNode.add(shapeGroup);
                    }
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            this.annotations.clear();
            // The annotation group is added only if at least one shape was built, so pages without
            // FontKey entries get no empty group.
            if (annotationNode.getChildCount() > 0) {
                svg.add(annotationNode);
            }
        }

        this.renderedPages++;
    }

    /**
     * Reorders the top-level children of a rebuilt page with EntryComparator, using each child's
     * original position as the tie-breaker. Returns quietly for a null document, which getOutput
     * yields when no document was visited.
     */
    private static void sortChildren(SvgDocument svg) {
        if (svg == null) {
            return;
        }

        ItemList<OrderedEntry> old = new ItemList<>();

        for (int index = 0; index < svg.getChildCount(); index++) {
            old.addItem(new OrderedEntry(svg.getChild(index), index));
        }

        old.sort(new EntryComparator());

        // Children are detached and re-added in sorted order, so only their order changes.
        svg.clearChildren();

        Iterator iterator = old.iterator();
        try {
            while (iterator.hasNext()) {
                svg.add(((OrderedEntry) iterator.next()).getNode());
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void beginGroup() {
        this.pushGroup(new GroupNode());
    }

    @Override
    protected void endGroup() {
        this.popGroup();
    }

    /**
     * Concatenates onto the current group's transform, which pushGroup guarantees is non-null; the
     * change affects everything already in the group and everything added later.
     */
    @Override
    protected void applyTransform(Matrix matrix) {
        this.currentGroup().getTransform().concat(PaintConverter.toPaint(matrix));
    }

    /**
     * Converts a six-value affine matrix, dividing only the two translation values by 1000. For
     * example values {1, 0, 0, 1, 5000, 10000} become a pure translation of (5, 10), while scale
     * and shear are kept as they are. Throws for a null matrix.
     */
    public static Matrix toMatrix(MatrixData matrixData) {
        if (null == matrixData) {
            throw new InvalidOperationException("Matrix must not be null");
        }

        double[] matrix = matrixData.getValues();
        return new Matrix((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3],
                (float) matrix[4] / 1000.0F, (float) matrix[5] / 1000.0F);
    }

    /**
     * Opens a group that must be closed by endTransform. A non-empty bounds rectangle, given in
     * thousandths, becomes the group's clip before the matrix is concatenated, so the clip is set
     * on the same group as the transform.
     */
    @Override
    protected void beginTransform(MatrixData matrix, RectF bounds) {
        this.beginGroup();

        if (!bounds.isEmpty()) {
            clipRect(bounds.getX() / 1000.0F, bounds.getY() / 1000.0F, bounds.getWidth() / 1000.0F, bounds.getHeight() / 1000.0F);
        }

        TransformMatrix transform = PaintConverter.toPaint(toMatrix(matrix));
        this.currentGroup().getTransform().concat(transform);
    }

    @Override
    protected void endTransform() {
        this.endGroup();
    }

    /**
     * Clip state lives on the groups themselves, so the base renderer gets an empty list and
     * restoreClip does nothing with it.
     */
    @Override
    protected ItemList<Object> createClipStack() {
        return new ItemList<>();
    }

    @Override
    protected void restoreClip(ItemList<Object> clips) {
    }

    /**
     * Stores the colour on the current group, not on a node; the drawBorder overloads later read
     * it as stroke and fill for border shapes.
     */
    @Override
    protected void applyColor(ColorValue color, boolean fill) {
        if (fill) {
            this.currentGroup().applyFillColor(color.copy());
        } else {
            this.currentGroup().applyStrokeColor(color.copy());
        }
    }

    /**
     * Requires a path started by moveTo or lineTo. The finished path replaces the current group's
     * clip, and clearing currentPath makes the next path start from scratch.
     */
    @Override
    protected void endPath() {
        if (currentPath == null) {
            throw new UnsupportedStateException("No current path available!");
        }

        this.currentGroup().setClip(currentPath);

        currentPath = null;
    }

    /**
     * Marks the last subpath closed only when it has content, so an empty subpath left by moveTo
     * stays open.
     */
    @Override
    protected void closePath() {
        if (currentPath.getChildCount() != 0 && ((PathData) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0) {
            ((PathData) currentPath.getChild(currentPath.getChildCount() - 1)).setClosed(true);
        }
    }

    /**
     * Creates the path on first use and records the pen position. A new subpath is started only
     * when the last one already has content, so repeated moveTo calls reuse one empty subpath, and
     * no subpath exists at all until lineTo creates one.
     */
    @Override
    protected void moveTo(float x, float y) {
        if (currentPath == null) {
            this.currentPath = new ShapeGroup();
            attachLink(currentPath);
        }

        this.currentPoint = new PointF(x, y);

        if (currentPath.getChildCount() != 0 && ((PathData) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0) {
            PathData pathData = new PathData();

            attachLink(pathData);

            currentPath.add(pathData);
        }
    }

    /**
     * Trace: moveTo(0,0) then lineTo(10,0) creates the first subpath with a LineShape from (0,0)
     * to (10,0). lineTo(10,10) appends (10,10) to that LineShape. moveTo(20,20) opens an empty
     * subpath, and lineTo(30,30) starts a new LineShape from (20,20) in it.
     */
    @Override
    protected void lineTo(float x, float y) {
        if (currentPath == null) {
            currentPath = new ShapeGroup();
            attachLink(currentPath);
        }

        PointF point = currentPoint.copy();
        currentPoint = new PointF(x, y);

        if (currentPath.getChildCount() == 0) {
            // This counts a node for the current context; the PathData added on the next line is a
            // separate instance.
            attachLink(new PathData());

            currentPath.add(new PathData());

            LineShape lineShape = new LineShape(point.copy(), currentPoint.copy());
            attachLink(lineShape);

            ((PathData) currentPath.getChild(currentPath.getChildCount() - 1)).add(lineShape);

        } else {
            // An empty subpath created by moveTo starts a new LineShape; otherwise the last child
            // of the last subpath is assumed to be a LineShape and is extended.
            PathData pathData = (PathData) currentPath.getChild(currentPath.getChildCount() - 1);
            if (pathData.getChildCount() == 0) {
                LineShape lineShape = new LineShape(point.copy(), currentPoint.copy());
                attachLink(lineShape);
                pathData.add(lineShape);
            } else {
                TypeConverter.asType(pathData.getChild(pathData.getChildCount() - 1), LineShape.class).getPoints()
                        .addItem(currentPoint.copy());
            }
        }
    }

    /**
     * Builds a closed rectangle with the coordinates taken as given and installs it as the current
     * group's clip, replacing any clip already set on that group.
     */
    @Override
    protected void clipRect(float x, float y, float width, float height) {
        PathData pathData = new PathData();
        attachLink(pathData);
        ShapeGroup shapeGroup = new ShapeGroup();
        attachLink(shapeGroup);

        pathData.addRect(new RectF(x, y, width, height));
        pathData.setClosed(true);

        shapeGroup.add(pathData);

        this.currentGroup().setClip(shapeGroup);
    }

    /**
     * Turns the current group's fill colour, when one was set by applyColor, into a GradientPaint
     * of that colour; otherwise the shape is drawn without a fill. Does nothing when no group is
     * open.
     */
    @Override
    protected void drawBorder(float x, float y, float width, float height, BorderRecord borderTop, BorderRecord borderBottom,
            BorderRecord borderLeft, BorderRecord borderRight) {
        if (this.currentGroup() != null) {
            drawBorder(x, y, width, height, borderTop, borderBottom, borderLeft, borderRight,
                    ColorValue.notEquals(currentGroup().getFillColor(), ColorValue.EMPTY)
                            ? new GradientPaint(ColorConverter.toColor(currentGroup().getFillColor().copy())) : null);
        }
    }

    @Override
    protected void drawBorder(float x, float y, float width, float height, BorderRecord borderTop, BorderRecord borderBottom,
            BorderRecord borderLeft, BorderRecord borderRight, ShadingPaint st) {
        if (this.currentGroup() != null) {
            // Rounded outline is used only when all four sides carry a style. Otherwise a plain
            // rectangle is drawn.
            if ((borderTop != null && borderTop.style != null) && (borderBottom != null && borderBottom.style != null)
                    && (borderLeft != null && borderLeft.style != null) && (borderRight != null && borderRight.style != null)) {
                // The outline is traced clockwise as one closed path: top, right, bottom, then
                // left corner curve. Each side's two corner points come from that side's own style
                // record.
                ShapeGroup shapeGroup = new ShapeGroup();

                if (ColorValue.notEquals(currentGroup().getStrokeColor(), ColorValue.EMPTY)) {
                    shapeGroup.setStroke(new StrokeStyle(ColorConverter.toColor(currentGroup().getStrokeColor().copy())));
                }

                if (st != null) {
                    shapeGroup.setFill(st);
                }

                RectF bounds = new RectF(x, y, width, height);

                PathData p = new PathData();

                PathData t = ApsCornerCurves.topCurve(bounds.copy(),
                        new PointF(borderTop.style.topLeftX, borderTop.style.topLeftY),
                        new PointF(borderTop.style.topRightX, borderTop.style.topRightY));

                for (int i = 0; i < t.getChildCount(); i++) {
                    p.add(t.getChild(i));
                }

                PathData r = ApsCornerCurves.rightCurve(bounds.copy(),
                        new PointF(borderRight.style.topRightX, borderRight.style.topRightY),
                        new PointF(borderRight.style.bottomRightX, borderRight.style.bottomRightY));

                for (int i = 0; i < r.getChildCount(); i++) {
                    p.add(r.getChild(i));
                }

                PathData b = ApsCornerCurves.bottomCurve(bounds.copy(),
                        new PointF(borderBottom.style.bottomRightX, borderBottom.style.bottomRightY),
                        new PointF(borderBottom.style.bottomLeftX, borderBottom.style.bottomLeftY));
                for (int i = 0; i < b.getChildCount(); i++) {
                    p.add(b.getChild(i));
                }

                PathData l = ApsCornerCurves.leftCurve(bounds.copy(),
                        new PointF(borderLeft.style.bottomLeftX, borderLeft.style.bottomLeftY),
                        new PointF(borderLeft.style.topLeftX, borderLeft.style.topLeftY));

                for (int i = 0; i < l.getChildCount(); i++) {
                    p.add(l.getChild(i));
                }

                p.setClosed(true);

                shapeGroup.add(p);
                // The rounded outline uses fill rule 1 and the plain rectangle below uses fill
                // rule 0.
                int temp = 1;
                shapeGroup.setFillRule(temp);
                this.currentGroup().add(shapeGroup);
            } else {
                ShapeGroup shapeGroup = new ShapeGroup();
                attachLink(shapeGroup);

                if (ColorValue.notEquals(currentGroup().getStrokeColor(), ColorValue.EMPTY)) {
                    shapeGroup.setStroke(new StrokeStyle(ColorConverter.toColor(currentGroup().getStrokeColor().copy())));
                }

                if (st != null) {
                    shapeGroup.setFill(st);
                }

                PathData pathData = new PathData();
                attachLink(pathData);

                pathData.addRect(new RectF(x, y, width, height));
                pathData.setClosed(true);

                shapeGroup.add(pathData);
                shapeGroup.setFillRule(0);
                this.currentGroup().add(shapeGroup);
            }
        }
    }

    /**
     * Picks the first side with a style, checking top, bottom, left, then right. When no side has
     * a style, pendingBorder keeps its previous value.
     */
    @Override
    protected void setBorderColor(BorderRecord borderTop, BorderRecord borderBottom, BorderRecord borderLeft,
            BorderRecord borderRight) {
        if (borderTop != null && borderTop.style != null) {
            pendingBorder = borderTop.style;
        } else if (borderBottom != null && borderBottom.style != null) {
            pendingBorder = borderBottom.style;
        } else if (borderLeft != null && borderLeft.style != null) {
            pendingBorder = borderLeft.style;
        } else if (borderRight != null && borderRight.style != null) {
            pendingBorder = borderRight.style;
        }
    }

    /**
     * Clips the side's shape to a closed polygon, so each side paints only its own wedge and
     * neighbouring sides do not overlap at the corners.
     */
    private static void addPathPoints(ShapeGroup shapeGroup, PointF[] pointFArray) {
        ShapeGroup borderShapeGroup = new ShapeGroup();
        PathData pathData = new PathData();
        pathData.addPolygon(pointFArray);
        pathData.setClosed(true);

        borderShapeGroup.add(pathData);

        shapeGroup.setClipPath(borderShapeGroup);
    }

    /**
     * Draws the sides stored by setBorderPath around the box, using pendingBorder's corner points
     * for the curves, then resets both so the next box starts clean. The bounds argument is
     * changed in place, so the caller's rectangle moves too. Only the first stroke stored for each
     * side is used.
     */
    @Override
    protected void drawBorders(RectF bounds) {
        RectF clippedBounds = bounds.copy();
        // Each present side moves bounds inward and clippedBounds outward by half its stroke
        // width. For a top stroke of width 4: bounds y 100 → 102 and height 50 → 48, while
        // clippedBounds y 100 → 98 and height 50 → 52. The stroke is then centred on a line that
        // stays inside the clip wedge.
        if (pendingBorder != null) {
            if (borderPaths[0] != null) {
                float lineWidth = borderPaths[0][0].getWidth() / 2.0F;
                bounds.setY(bounds.getY() + lineWidth);
                bounds.setHeight(bounds.getHeight() - lineWidth);
                clippedBounds.setY(clippedBounds.getY() - lineWidth);
                clippedBounds.setHeight(clippedBounds.getHeight() + lineWidth);
            }
            if (borderPaths[1] != null) {
                float lineWidth = borderPaths[1][0].getWidth() / 2.0F;
                bounds.setWidth(bounds.getWidth() - lineWidth);
                clippedBounds.setWidth(clippedBounds.getWidth() + lineWidth);
            }
            if (borderPaths[2] != null) {
                float lineWidth = borderPaths[2][0].getWidth() / 2.0F;
                bounds.setHeight(bounds.getHeight() - lineWidth);
                clippedBounds.setHeight(clippedBounds.getHeight() + lineWidth);
            }
            if (borderPaths[3] != null) {
                float lineWidth = borderPaths[3][0].getWidth() / 2.0F;
                bounds.setX(bounds.getX() + lineWidth);
                bounds.setWidth(bounds.getWidth() - lineWidth);
                clippedBounds.setX(clippedBounds.getX() - lineWidth);
                clippedBounds.setWidth(clippedBounds.getWidth() + lineWidth);
            }

            // Both inner wedge points are taken half the box height in from the top-left and
            // top-right, using height for the horizontal inset too. Together with the outer
            // clippedBounds corners they form the wedge polygons below.
            PointF TL = new PointF(bounds.getX() + bounds.getHeight() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
            PointF BL = new PointF(bounds.getRight() - bounds.getHeight() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);

            if (borderPaths[0] != null) {
                ShapeGroup top = new ShapeGroup(borderPaths[0][0]);

                PathData pathData1 = ApsCornerCurves.topCurve(bounds.copy(),
                        new PointF(pendingBorder.topLeftX, pendingBorder.topLeftY),
                        new PointF(pendingBorder.topRightX, pendingBorder.topRightY));

                top.add(pathData1);
                addPathPoints(top, new PointF[]{
                        TL,
                        new PointF(clippedBounds.getLeft(), clippedBounds.getTop()),
                        new PointF(clippedBounds.getRight(), clippedBounds.getTop()),
                        BL,
                });
                this.currentGroup().add(top);
            }
            if (borderPaths[1] != null) {
                ShapeGroup right = new ShapeGroup(borderPaths[1][0]);

                PathData pathData3 = ApsCornerCurves.rightCurve(bounds.copy(),
                        new PointF(pendingBorder.topRightX, pendingBorder.topRightY),
                        new PointF(pendingBorder.bottomRightX, pendingBorder.bottomRightY));

                right.add(pathData3);
                addPathPoints(right, new PointF[]{
                        BL,
                        new PointF(clippedBounds.getRight(), clippedBounds.getTop()),
                        new PointF(clippedBounds.getRight(), clippedBounds.getBottom()),
                });
                this.currentGroup().add(right);
            }
            if (borderPaths[2] != null) {
                ShapeGroup bottom = new ShapeGroup(borderPaths[2][0]);

                PathData pathData5 = ApsCornerCurves.bottomCurve(bounds.copy(),
                        new PointF(pendingBorder.bottomRightX, pendingBorder.bottomRightY),
                        new PointF(pendingBorder.bottomLeftX, pendingBorder.bottomLeftY));

                bottom.add(pathData5);

                addPathPoints(bottom, new PointF[]{
                        BL,
                        new PointF(clippedBounds.getRight(), clippedBounds.getBottom()),
                        new PointF(clippedBounds.getLeft(), clippedBounds.getBottom()),
                        TL,
                });

                this.currentGroup().add(bottom);
            }

            if (borderPaths[3] != null) {
                ShapeGroup left = new ShapeGroup(borderPaths[3][0]);

                PathData pathData7 = ApsCornerCurves.leftCurve(bounds.copy(),
                        new PointF(pendingBorder.bottomLeftX, pendingBorder.bottomLeftY),
                        new PointF(pendingBorder.topLeftX, pendingBorder.topLeftY));

                left.add(pathData7);

                addPathPoints(left, new PointF[]{
                        TL,
                        new PointF(clippedBounds.getLeft(), clippedBounds.getBottom()),
                        new PointF(clippedBounds.getLeft(), clippedBounds.getTop()),
                });

                this.currentGroup().add(left);
            }
            // Reset after drawing, so strokes from one box never leak into the next.
            borderPaths = new StrokeStyle[4][];
            pendingBorder = null;
        }
    }

    /**
     * Builds the strokes for one side. They are kept in the slot given by border only while a
     * border style is pending and at least one stroke was returned; styles that return an empty
     * array are never kept. buildBorderPaths also adds its own group to the current group in
     * either case.
     */
    @Override
    protected void setBorderPath(float x, float y, float width, float height, boolean horizontal, boolean solid, int style,
            ColorValue color, int border) {
        StrokeStyle[] strokeStyle = buildBorderPaths(RectF.create(x, y, width, height).copy(), horizontal, solid, style, color.copy());
        if (pendingBorder != null && strokeStyle.length > 0) {
            borderPaths[border] = strokeStyle;
        }
    }

    /**
     * Maps a cap value to the dash cap used with dash patterns: 2 stays 2 and every other value
     * becomes 0.
     */
    public static int dashPhase(int nPhase) {
        switch (nPhase) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Adds one straight line to the group. The group holds a single stroke, so each call replaces
     * the stroke set by the previous call on the same group.
     */
    private void addSegment(ShapeGroup shapeGroup, StrokeStyle strokeStyle, PointF from, PointF to) {
        shapeGroup.setStroke(strokeStyle);
        PathData pathData = new PathData();
        attachLink(pathData);
        pathData.addLine(from.copy(), to.copy());
        shapeGroup.add(pathData);
    }

    /**
     * The third argument sets both line caps and the fourth sets the line join. When a dash
     * pattern is given, the dash cap is derived from the third argument through dashPhase.
     */
    private static StrokeStyle createStrokeStyle(ColorValue color, float lineWidth, int dashStyle, int dashCap, float miterLimit,
            float[] dashPattern) {
        StrokeStyle strokeStyle = new StrokeStyle(ColorConverter.toColor(color.copy()));
        strokeStyle.setWidth(lineWidth);
        strokeStyle.setStartCap(dashStyle);
        strokeStyle.setEndCap(dashStyle);
        strokeStyle.setLineJoin(dashCap);
        strokeStyle.setMiterLimit(miterLimit);

        if (dashPattern != null) {
            strokeStyle.setDashPattern(dashPattern);
            strokeStyle.setDashCap(dashPhase(dashStyle));
        }
        return strokeStyle;
    }

    /**
     * Builds the strokes for one border side from its rectangle. A true value in when means a
     * horizontal line across the width, centred vertically, with the height as stroke width; false
     * means a vertical line with the width as stroke width. A negative width or height returns an
     * empty array before any group is added.
     */
    public final StrokeStyle[] buildBorderPaths(RectF Lr, boolean when, boolean valueToUse, int style, ColorValue color) {
        float x1 = Lr.getX();
        float y1 = Lr.getY();
        float x2 = x1 + Lr.getWidth();
        float y2 = y1 + Lr.getHeight();
        float width = Lr.getWidth();
        float height = Lr.getHeight();
        StrokeStyle[] strokeStyle_arr = new StrokeStyle[0];
        if (width < 0.0F || height < 0.0F) {
            return strokeStyle_arr;
        }

        ShapeGroup shapeGroup2 = new ShapeGroup();

        attachLink(shapeGroup2);

        // Only the default case and styles 31, 36, 67 and 101 return a stroke; styles 37, 55, 119
        // and 57 return an empty array, so setBorderPath keeps nothing for them.
        switch (style) {
            case 31: {
                if (when) {
                    int lx = TypeConverter.toInt32(width / MathHelper.sqrt(2.0F * height), 13);
                    if (lx % 2 == 0) {
                        lx++;
                    }
                    float l = width / lx;
                    float y = y1 + height / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), height, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x1, y), new PointF(x2, y));
                    }
                } else {
                    int ly = TypeConverter.toInt32(height / MathHelper.sqrt(2.0F * width), 13);
                    if (ly % 2 == 0) {
                        ly++;
                    }
                    float l = height / ly;
                    float x = x1 + width / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), width, 0, 0, 10.0F, new float[]{3.0F, 2.0F})};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x, y1), new PointF(x, y2));
                    }
                }
                break;
            }
            case 36: {
                if (when) {
                    int lx = TypeConverter.toInt32(width / MathHelper.sqrt(2.0F * height), 13);
                    if (lx % 2 == 0) {
                        lx++;
                    }
                    float l = width / lx;
                    float y = y1 + height / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), height, 2, 0, 10.0F, new float[]{0.0F, 2.0F})};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x1, y), new PointF(x2, y));
                    }
                } else {
                    int ly = TypeConverter.toInt32(height / MathHelper.sqrt(2.0F * width), 13);
                    if (ly % 2 == 0) {
                        ly++;
                    }
                    float l = height / ly;
                    float x = x1 + width / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), width, 2, 0, 10.0F, new float[]{0.0F, 2.0F})};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x, y1), new PointF(x, y2));
                    }
                }
                break;
            }
            case 37: {
                if (when) {
                    // Two lines, each a third of the thickness, centred in the first and last
                    // thirds. For height 6 and y1 0: inc_y 2, lines at y 1 and y 5. These segments
                    // are added even while a border style is pending.
                    float inc_y = height / 3.0F;
                    float y = y1 + inc_y / 2.0F;
                    float y3 = y + inc_y + inc_y;
                    StrokeStyle[] strokes = {createStrokeStyle(color.copy(), inc_y, 1, 0, 10.0F, null)};
                    addSegment(shapeGroup2, strokes[0], new PointF(x1, y), new PointF(x2, y));
                    addSegment(shapeGroup2, strokes[0], new PointF(x1, y3), new PointF(x2, y3));
                } else {
                    float inc_x = width / 3.0F;
                    float x = x1 + inc_x / 2.0F;
                    float x3 = x + inc_x + inc_x;
                    StrokeStyle[] strokes = {createStrokeStyle(color.copy(), inc_x, 1, 0, 10.0F, null)};
                    addSegment(shapeGroup2, strokes[0], new PointF(x, y1), new PointF(x, y2));
                    addSegment(shapeGroup2, strokes[0], new PointF(x3, y1), new PointF(x3, y2));
                }
                break;
            }
            case 55:
            case 119: {
                // Three lines, each a third of the thickness, at the centres of the three thirds.
                // The outer two use the colour passed through RotationOps.rotate with −alpha_ and
                // +alpha_, where alpha_ is 0.4 for style 55 and −0.4 for style 119.
                float alpha_ = style == 55 ? 0.4F : -0.4F;
                if (when) {
                    ColorValue lineColor = RotationOps.rotate(color.copy(), -alpha_).copy();
                    ColorValue lineColor2 = RotationOps.rotate(color.copy(), alpha_).copy();
                    float inc_y = height / 3.0F;
                    float y = y1 + inc_y / 2.0F;
                    StrokeStyle[] strokes = {
                            createStrokeStyle(lineColor.copy(), inc_y, 1, 0, 10.0F, null),
                            createStrokeStyle(color.copy(), inc_y, 1, 0, 10.0F, null),
                            createStrokeStyle(lineColor2.copy(), inc_y, 1, 0, 10.0F, null)};
                    addSegment(shapeGroup2, strokes[0], new PointF(x1, y), new PointF(x2, y));
                    addSegment(shapeGroup2, strokes[1], new PointF(x1, y + inc_y), new PointF(x2, y + inc_y));
                    addSegment(shapeGroup2, strokes[2], new PointF(x1, y + inc_y + inc_y), new PointF(x2, y + inc_y + inc_y));
                } else {
                    ColorValue lineColor = RotationOps.rotate(color.copy(), -alpha_).copy();
                    ColorValue lineColor2 = RotationOps.rotate(color.copy(), alpha_).copy();
                    float inc_x = width / 3.0F;
                    float x = x1 + inc_x / 2.0F;
                    StrokeStyle[] strokes = {
                            createStrokeStyle(lineColor.copy(), inc_x, 1, 0, 10.0F, null),
                            createStrokeStyle(color.copy(), inc_x, 1, 0, 10.0F, null),
                            createStrokeStyle(lineColor2.copy(), inc_x, 1, 0, 10.0F, null)};
                    addSegment(shapeGroup2, strokes[0], new PointF(x, y1), new PointF(x, y2));
                    addSegment(shapeGroup2, strokes[1], new PointF(x + inc_x, y1), new PointF(x + inc_x, y2));
                    addSegment(shapeGroup2, strokes[2], new PointF(x + inc_x + inc_x, y1), new PointF(x + inc_x + inc_x, y2));
                }
                break;
            }
            // Style 57 adds no segment and returns no stroke, though the empty group is still
            // added to the current group.
            case 57:
                break;
            case 67:
            case 101: {
                // The sign applied to 0.4 depends on both the style and valueToUse. The rotated
                // colour is written back into the color argument, which setBorderPath passes as a
                // copy.
                float alpha_ = style == 101 ? 0.4F : -0.4F;
                if (when) {
                    RotationOps.rotate(color.copy(), (valueToUse ? 1 : -1) * alpha_).copyTo(color);
                    float y = y1 + height / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), height, 1, 0, 10.0F, null)};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x1, y), new PointF(x2, y));
                    }
                } else {
                    RotationOps.rotate(color.copy(), (valueToUse ? 1 : -1) * alpha_).copyTo(color);
                    float x = x1 + width / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), width, 1, 0, 10.0F, null)};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x, y1), new PointF(x, y2));
                    }
                }
                break;
            }
            default:
                // a solid line
                if (when) {
                    float y = y1 + height / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), height, 1, 0, 10.0F, null)};
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x1, y), new PointF(x2, y));
                    }
                } else {
                    float x = x1 + width / 2.0F;
                    strokeStyle_arr = new StrokeStyle[]{
                            createStrokeStyle(color.copy(), width, 1, 0, 10.0F, null),
                    };
                    if (this.pendingBorder == null) {
                        addSegment(shapeGroup2, strokeStyle_arr[0], new PointF(x, y1), new PointF(x, y2));
                    }
                }
                break;
        }
        // The group is added even when it received no segment, for example while a border style is
        // pending.
        this.currentGroup().add(shapeGroup2);
        return strokeStyle_arr;
    }

    /**
     * Draws one text line inside its own group and always advances inlinePosition by the line's
     * advance, even when the line is hidden. top is used as the horizontal translation and left as
     * the vertical one. The glyph frame afterwards is drawn outside that group, using the font
     * entry looked up by the line font's key.
     */
    @Override
    protected void drawText(TextLine line) {
        int savedTop = inlinePosition;
        if (hasVisibleContent(line)) {
            drawInlineBackground(line);

            int top = inlinePosition + line.getStartOffset();
            int left = blockPosition.getValue() + line.getBlockOffset() + line.getBaselineOffset();

            Dimensions fontEntry = getFont(line);

            this.beginGroup();
            // apply transform
            TransformMatrix t = new TransformMatrix();
            t.translate(top / 1000.0F, left / 1000.0F);
            this.emitGlyphs(line, t, fontEntry);

            this.endGroup();

            drawGlyphFrame((FontEntry) fontResources.getFonts().get_Item(fontEntry.getKey()), line.getBooleanTrait(4), line, left, top);
        }
        inlinePosition = savedTop + line.getAdvance();
    }

    /**
     * Walks up from the box to the first ancestor, or the box itself, whose kind is non-zero. The
     * content counts as visible unless that kind is 57, and as visible when every kind on the way
     * is 0.
     */
    private static boolean hasVisibleContent(OutputBox tb) {
        boolean value = true;
        do {
            if (tb.getKind() != 0) {
                value = tb.getKind() != 57;
                break;
            }
            tb = tb.getParent();
        }
        while (tb != null);

        return value;
    }

    /**
     * Counts the node against the innermost context, so popContext knows the context is not empty.
     * It also stamps the innermost non-empty destination id on the node; with no open context the
     * node is left untouched.
     */
    protected final void attachLink(ElementRef node) {
        if (this.contextStack.size() > 0) {
            ContextNode contextNode = (contextStack.peek() instanceof ContextNode)
                    ? (ContextNode) contextStack.peek()
                    : null;

            if (contextNode != null) {
                contextNode.setCount(TypeConverter.unbox(contextNode.getCount(), int.class).intValue() + 1);
                if (idStack.size() > 0) {
                    node.setId(idStack.peek());
                }
            }
        }
    }

    /**
     * The same colour is passed for both colour arguments of the element, and the measured extent
     * of the whole string is stored with it. The element is added to the current group before it
     * is linked to the context.
     */
    protected void drawString(FontSpec fontSpec, ColorValue textColor, PointF p, String text, TransformMatrix transform) {
        TextElement path = new TextElement(fontSpec
                , ColorConverter.toColor(textColor.copy())
                , ColorConverter.toColor(textColor.copy())
                , p.copy()
                , text
                , fontSpec.measure(text).getExtent()
                , 0.0f);

        path.setTransform(transform);
        this.currentGroup().add(path);

        this.attachLink(path);
    }

    /**
     * Lays out the line's children left to right, keeping the pen position curx in points as a
     * decimal. Each TextRun or TextSpan is drawn at curx and curx then advances by its width. All
     * glyphs share the same transform except the scaled capitals of variant 131. Any other child
     * type throws.
     */
    public final void emitGlyphs(TextLine line, TransformMatrix transform, Dimensions font) {
        ColorValue textColor = TypeConverter.unbox(line.getTrait(7), ColorValue.class).copy();
        FontSpec fontSpec = font.getFontSpec();

        NetDecimal curx = TypeConverter.toDecimal(0, 9).copy();
        NodeEnumerator enumerator = new ListEnumerator<>(line.getChildren());

        while (enumerator.moveNext()) {
            Segment child = (Segment) enumerator.getCurrent();

            if (TypeConverter.isInstanceOf(child, TextRun.class)) {

                TextRun textRun = (TextRun) child;

                String text = textRun.getText();
                int[] textOffsets = textRun.getLetterAdjustments();
                float w = 0.0f;
                if (textOffsets != null || line.getLetterSpacing() != 0 || line.getWordSpacing() != 0) {
                    int[] glyphWidths = measureGlyphs(text, font, line, textOffsets);
                    float totalWidth = 0.0f;
                    for (int _i = 0; _i < glyphWidths.length; _i++) {
                        totalWidth += glyphWidths[_i] / 1000.0F;
                    }
                }

                // Variant 131 draws each lowercase letter as its uppercase glyph, scaled
                // horizontally by chW/upperW and vertically by xHeight/capHeight. The x position
                // is pre-divided by that horizontal scale, so it lands at xAdvance after scaling:
                // chW 500, upperW 700 and xAdvance 10 give scale 0.714 and an x of 14.0, which the
                // scale maps back to 10.
                if (font.getVariant() == 131) {
                    float capHeight = fontSpec.getMetrics().scale(fontSpec.getMetrics().getCapHeight(), fontSpec.getSize());
                    float xHeight = fontSpec.getMetrics().scale(fontSpec.getMetrics().getXHeight(), fontSpec.getSize());
                    double xAdvance = TypeConverter.toDouble(curx, 15);
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        float chW = font.getCharWidth(ch);
                        if (CharHelper.isLowerCase(ch)) {
                            // draw a lowercase letter as its uppercase form
                            char upper = CharHelper.toUpperCase(ch);
                            float upperW = font.getCharWidth(upper);
                            // scale the uppercase glyph down to the lowercase size
                            TransformMatrix matrix2 = transform.copy();
                            matrix2.scale(chW / upperW, xHeight / capHeight);
                            double xAdvance2 = TypeConverter.toInt32(upperW / chW * (xAdvance * 1000.0), 14) / 1000.0;
                            drawString(fontSpec, textColor.copy(), new PointF((float) xAdvance2, 0.0F),
                                    StringHelper.repeat(upper, 1), matrix2);
                        } else {
                            drawString(fontSpec, textColor.copy(), new PointF((float) xAdvance, 0.0F), StringHelper.repeat(ch, 1),
                                    transform);
                        }
                        xAdvance += (double) (chW / 1000.0F);
                    }
                } else if (line.getLetterSpacing() != 0) {
                    double xAdvance = TypeConverter.toDouble(curx, 15);
                    w += line.getLetterSpacing() * text.length() / 1000.0F;
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        float chW = font.getCharWidth(ch);
                        drawString(fontSpec, textColor.copy(), new PointF((float) xAdvance, 0.0F), StringHelper.repeat(ch, 1),
                                transform);
                        xAdvance += (double) ((chW + line.getLetterSpacing()) / 1000.0F);
                    }
                } else {
                    drawString(fontSpec, textColor.copy(),
                            new PointF(TypeConverter.toSingle(curx, 15), 0.0F),
                            text,
                            transform);
                }

                // The run's measured width plus w is rounded to thousandths before it is added to
                // curx, so the pen position stays on the same grid as the layout values.
                NetDecimal.add(curx, TypeConverter.toDecimal(Float.valueOf(TypeConverter.toInt32(Float.valueOf(
                        (fontSpec.measure(text).getWidth() + w) * 1000.0F), 13) / 1000.0F), 13)).copyTo(curx);
            } else if (TypeConverter.isInstanceOf(child, TextSpan.class)) {
                // A span is drawn whole but advances only by the width of its first character,
                // plus word and letter spacing when it is adjustable; its text must not be empty.
                TextSpan xMapping = (TextSpan) child;

                String text = xMapping.getText();
                char chF = text.charAt(0);
                int extraSpace = (xMapping.isAdjustable() ? line.getWordSpacing() + line.getLetterSpacing() : 0);

                drawString(fontSpec, textColor.copy(),
                        new PointF(TypeConverter.toSingle(curx, 15), 0.0F),
                        text,
                        transform);

                NetDecimal.add(curx, TypeConverter.toDecimal(Float.valueOf((font.getCharWidth(chF) + extraSpace) / 1000.0F), 13))
                        .copyTo(curx);
            } else {
                throw new UnsupportedStateException("Unsupported child element: " + child);
            }
        }
    }

    /**
     * Returns one width per char in thousandths. Each width is the glyph width, plus the next
     * letter adjustment and the letter spacing for every char but the last, plus word spacing when
     * the glyph is a space. A high surrogate is combined with the following char into one code
     * point and that char is skipped.
     */
    private static int[] measureGlyphs(String text, Dimensions font, TextLine line, int[] textOffsets) {
        int textLen = text.length();
        int[] glyphWidths = new int[textLen];
        for (int i = 0; i < textLen; i++) {
            int u = text.charAt(i);
            if (CharHelper.isHighSurrogate(text.charAt(i))) {
                u = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));

                i = i + 1;
            }
            int gi = font.mapChar(u);
            int xAdvance = GlyphFlags.isSpace(gi) ? line.getWordSpacing() : 0;
            glyphWidths[i] = font.getGlyphWidth(gi) + ((textOffsets != null && i < textLen - 1) ? textOffsets[i + 1] : 0)
                    + ((i < textLen - 1) ? line.getLetterSpacing() : 0) + xAdvance;
        }
        return glyphWidths;
    }

    /**
     * Draws the rule as a single stroked line whose width is the rule thickness, from the line's
     * start offset across its width, then hands the line to the base renderer.
     */
    @Override
    protected void drawRule(LineElement line) {
        drawInlineBackground(line);

        float lineWidth = line.getRuleThickness() / 1000.0F;
        float x1 = (inlinePosition + line.getStartOffset()) / 1000.0F;
        float y1 = (blockPosition.getValue() + line.getBlockOffset() + lineWidth / 2.0F) / 1000.0F;
        float x2 = (inlinePosition + line.getStartOffset() + line.getWidth()) / 1000.0F;
        ColorValue color = TypeConverter.unbox(line.getTrait(7), ColorValue.class).copy();
        PointF from = new PointF(x1, y1);
        PointF to = new PointF(x2, y1);

        ShapeGroup shapeGroup = new ShapeGroup();
        addSegment(shapeGroup, createStrokeStyle(color.copy(), lineWidth, 1, 0, 10.0F, null),
                from.copy(), to.copy());
        this.currentGroup().add(shapeGroup);

        super.drawRule(line);
    }

    /**
     * Wraps the block's children in a destination context only when the block has a destination.
     * The annotation rectangle is the block's box in points mapped through the open group
     * transforms, and the finally block pops the context only when one was opened.
     */
    @Override
    public void drawGroup(BlockElement block, RectF childBounds) {
        RectF clipBox = new RectF((inlinePosition + childBounds.getX()) / 1000.0F, (blockPosition.getValue() + childBounds.getY()) / 1000.0F,
                childBounds.getWidth() / 1000.0F, childBounds.getHeight() / 1000.0F);
        String destination = getDestination(block);
        if (destination.length() > 0) {
            beginElement(destination, clipBox.copy());
        }
        try {
            renderChildren(block.getChildAreas(), childBounds.copy(), false);

            RectF finalClipBox = getClippedGroupBox(clipBox.copy()).copy();
            addAnnotation((OutputBox) block, finalClipBox);
        } finally {
            if (destination.length() > 0) {
                popContext();
            }
        }
    }

    /**
     * Resolves and loads the image and re-encodes it in its own format into memory. It places the
     * image at the current position in points inside a new group, and records it for the inversion
     * pass. An unresolvable uri returns without drawing anything, and an ImageIOException only
     * prints a message.
     */
    @Override
    protected void drawImage(String uri,
                             RectF position,
                             IDictionary<ResourceKey, String> memoryStreams,
                             boolean scale) {
        ImageLoader imageLoader = null;

        uri = NameUtil.normalize(uri);

        imageLoader = getContext().getConfiguration().getImageLoader();

        Object image = null;
        try {

            ResourceOptions resourceOptions = getContext().getResourceOptions();

            ResourceHandle resource = imageLoader.resolve(uri, resourceOptions);
            if (resource == null) {
                return;
            }

            RasterImage image2 = imageLoader.load(resource, resourceOptions);

            MemoryStream memoryStream = new MemoryStream();
            image2.save(memoryStream, image2.getFormat());

            beginGroup();

            // With a non-zero layer offset, a negative y is shifted by that offset; position is
            // changed in place.
            if (layerOffset != 0 && position.getY() < 0.0F) {
                position.setY(position.getY() + layerOffset);
            }

            ImageElement imageElement = new ImageElement(
                    new PointF((inlinePosition + position.getX()) / 1000.0F, (blockPosition.getValue() + position.getY()) / 1000.0F)
                    , new SizeF(position.getWidth() / 1000.0F, position.getHeight() / 1000.0F)
                    , memoryStream.toArray());

            visitedNodes.addItem(imageElement, Boolean.valueOf(true));

            NodeGroup imageNode = new NodeGroup();

            imageNode.add(imageElement);

            this.currentGroup().add(imageNode);

            this.attachLink(imageElement);

            endGroup();
        } catch (ImageIOException ex) {
            StandardStreams.getOut().writeLine("Error: Image loading");
        }
    }

    @Override
    protected LayoutBox createLayer(int num, int cacheToken, int width, int height, Dictionary<ResourceKey, String> options) {
        return super.createLayer(num, cacheToken, width, height, options);
    }

    @Override
    protected void beginClip() {
    }

    /**
     * Only ImageData content is drawn. Its group's children are added to a new group translated to
     * the current position in points and given the current fill. Any other content is ignored.
     */
    @Override
    public void drawFrame(FrameElement frame, RectF childBounds) {
        beginClip();
        ImageData gi = (frame.content instanceof ImageData ? ((ImageData) frame.content) : null);
        if (gi != null) {
            int destTopLeftX = inlinePosition;
            int destTopLeftY = blockPosition.getValue();

            // apply transform
            TransformMatrix t = new TransformMatrix();
            t.translate(destTopLeftX / 1000.0F, destTopLeftY / 1000.0F);

            GroupNode contentNode = new GroupNode();
            contentNode.setTransform(t);
            contentNode.setFill(currentFill);

            for (int i = 0; i < gi.group.getChildCount(); i++) {
                contentNode.add(gi.group.getChild(i));
            }

            this.currentGroup().add(contentNode);
        }
    }

    /**
     * Maps a rectangle into page coordinates through every transform from the page root down to
     * the current group. Transforms are collected innermost first, reversed, and concatenated
     * outermost first. Unlike getCurrentTransform, it follows any NodeGroup parent and adds no
     * page offset.
     */
    protected final RectF getClippedGroupBox(RectF childBounds) {
        NodeGroup contextNode = this.currentGroup();
        ItemList<TransformMatrix> matrices = new ItemList<>();
        do {
            if (contextNode.getTransform() != null) {
                matrices.addItem(contextNode.getTransform());
            }
            contextNode = (contextNode.getParent() instanceof NodeGroup ? (NodeGroup) contextNode.getParent() : null);
        }
        while (contextNode != null);

        TransformMatrix totalMatrix = new TransformMatrix();
        matrices.reverse();

        Iterator iterator = matrices.iterator();
        try {
            while (iterator.hasNext()) {
                totalMatrix.concat((TransformMatrix) iterator.next());
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return totalMatrix.transform(childBounds.copy());
    }

    /**
     * Queues an annotation rectangle for the next beginPage pass. A box with a text entity under
     * trait 1 counts as text but gets no handle, so nothing is queued for it. Otherwise a font
     * entity under trait 2 with a non-empty name is registered in fontRegistry, and the returned
     * handle gets the link target stored under trait 37.
     */
    protected final void addAnnotation(OutputBox tb, RectF childBounds) {
        FontHandle handle = null;
        boolean hasText = false;
        ScalingAwareElement.Text textEntity = (ScalingAwareElement.Text) tb.getTrait(1);
        if (textEntity != null) {
            hasText = true;
            String prefixValue = textEntity.getPrefix(), nameValue = textEntity.getName();
            boolean hasNonEmptyPrefix = prefixValue != null && prefixValue.length() > 0,
                    hasNonEmptyName = nameValue != null && nameValue.length() > 0;
        }

        if (!hasText) {
            ScalingAwareElement.Font fontEntity = (ScalingAwareElement.Font) tb.getTrait(2);
            if (fontEntity != null) {
                String fontName = fontEntity.getName();
                if (fontName != null && fontName.length() > 0) {
                    hasText = true;
                    FontKey fontKey = new FontKey(fontName, fontEntity.getOption());
                    handle = this.fontRegistry.register(fontKey);
                }
            }
        }

        if (hasText && handle != null) {
            handle.setTarget((LinkTarget) tb.getTrait(37));
            AnnotationEntry entry = new AnnotationEntry(handle, childBounds.copy());
            this.annotations.addItem(entry);
        }
    }

    /**
     * The annotation rectangle is taken in points, shifted by the box's block offset, and mapped
     * through the open group transforms before the base renderer draws the box.
     */
    @Override
    protected void drawBox(Scalable scalable) {
        RectF childBounds = new RectF(inlinePosition / 1000.0F, blockPosition.getValue() / 1000.0F + scalable.getBlockOffset() / 1000.0F,
                scalable.getWidth() / 1000.0F, scalable.getHeight() / 1000.0F);
        getClippedGroupBox(childBounds.copy()).copyTo(childBounds);
        super.drawBox(scalable);
        addAnnotation(scalable, childBounds.copy());
    }

    /**
     * Rebuilds one page by visiting its tree. Each visited group becomes a chain of flat groups
     * built from all the groups open at that moment, and leaf elements go into the innermost group
     * of the chain for the innermost open group. When the outermost source group closes, every
     * queued chain root with children is added to the output, so nested groups become siblings in
     * begin order. beginDocument must run before any group is visited.
     */
    public static class ContentTreeBuilder extends NodeVisitor {
        private SvgDocument output;
        /**
         * Source groups currently open, in visit order.
         */
        private Stack<NodeGroup> pathStack = new Stack<>();
        /**
         * Innermost built group for each open source group; leaf elements are added to the top
         * one.
         */
        private Stack<NodeGroup> itemStack = new Stack<>();
        /**
         * Outermost group of each chain built so far, waiting for the outermost source group to
         * close.
         */
        private Queue<NodeGroup> pendingGroups = new Queue<>();

        public final SvgDocument getOutput() {
            return output;
        }

        private ElementContainer currentItems() {
            return itemStack.peek();
        }

        @Override
        public void beginDocument(SvgDocument svgDocument) {
            output = new SvgDocument(svgDocument.getWidth(), svgDocument.getHeight());
        }

        /**
         * Walks the open groups in reverse array order and builds a chain of GroupNodes. The last
         * non-kind-9 fill seen and the last paint source seen are applied to the innermost group.
         * A group with a clip becomes a new chain link carrying its clip and transform. A group
         * without a clip only folds its transform into a pending matrix, and a pending matrix is
         * placed in an extra group above the next clip link or below the last one.
         */
        private GroupNode buildGroup() {
            TransformMatrix transform = new TransformMatrix();
            AnnotationRef firstPaint = ApsPageRenderer.DEFAULT_FILL;
            GroupNode first = null;

            NodeGroup[] pathStackArray = pathStack.toArray(new NodeGroup[0]);
            PaintSource lastPaint = null;

            // Example in walk order: unclipped T1, clipped C2 with T2, then unclipped T3. T1
            // becomes pending. C2 creates P2 inside a wrapper with T1. T3 becomes pending again
            // and ends up in a new group under P2, which is the group returned.
            for (int d = pathStackArray.length - 1; d >= 0; d--) {
                NodeGroup surface = (pathStackArray[d] instanceof GroupNode) ? (GroupNode) pathStackArray[d] : null;
                if (surface != null && surface.getPaintSource() != null) {
                    lastPaint = surface.getPaintSource();
                }
                if ((surface != null) && ((GroupNode) surface).getFill().getKind() != 9) {
                    // .fill
                    firstPaint = ((GroupNode) surface).getFill();
                } else if (surface == null) {
                    surface = (pathStackArray[d] instanceof NodeGroup) ? (NodeGroup) pathStackArray[d] : null;
                }

                if (surface.getClip() != null) {
                    GroupNode parent = new GroupNode();
                    if (surface.getClip() != null) {
                        // .clip
                        parent.setClip(surface.getClip().copy());
                    }
                    if (surface.getTransform() != null) {
                        parent.setTransform(surface.getTransform().copy());
                    }

                    if (!transform.isIdentity()) {
                        // wrap
                        GroupNode wrappedGroup = new GroupNode();
                        wrappedGroup.setTransform(transform);
                        transform = new TransformMatrix();
                        wrappedGroup.add(parent);

                        // For the first clip link, first is null, so the wrapper is not attached
                        // to anything and becomes the root of the chain through P2's parent.
                        if (first != null) {
                            first.add(wrappedGroup);
                        }
                    } else {
                        // append
                        if (first != null) {
                            first.add(parent);
                        }
                    }

                    first = parent;
                } else if (surface.getTransform() != null) {
                    // .transform
                    transform.multiply(surface.getTransform().copy(), 0);
                }
            }

            if (first == null) {
                // no clipped group on the stack, so use the collected transform alone
                first = new GroupNode();
                first.setTransform(transform);
            } else if (!transform.isIdentity()) {
                // put the remaining transform into a new innermost group
                GroupNode g = new GroupNode();
                g.setTransform(transform);
                first.add(g);

                first = g;
            }
            // finally apply the fill and the paint source
            first.setFill(firstPaint);
            if (lastPaint != null) {
                first.setPaintSource(lastPaint);
            }

            return first;
        }

        /**
         * Builds the chain for the newly opened group and makes its innermost link the target for
         * leaf elements. The chain's root is queued with the innermost fill copied onto it, so the
         * fill holds at the top of the chain too.
         */
        @Override
        public void beginGroup(NodeGroup g) {
            pathStack.push(g);

            GroupNode groupNode = buildGroup();

            itemStack.push(groupNode);

            if (groupNode.getParent() != null) {
                // queue the outermost group, carrying the fill over to it
                AnnotationRef fill = groupNode.getFill();

                groupNode = rootGroup(groupNode.getParent());
                groupNode.setFill(fill);
            }

            pendingGroups.enqueue(groupNode);
        }

        /**
         * Follows parent links to the top of a chain built by buildGroup, which consists only of
         * GroupNodes.
         */
        private GroupNode rootGroup(ElementRef node) {
            if (node.getParent() == null) {
                return (GroupNode) node;
            }

            return rootGroup(node.getParent());
        }

        /**
         * Pops both stacks. Once no source group is open, all queued roots are moved to the output
         * in queue order, and roots without children are dropped.
         */
        @Override
        public void endGroup(NodeGroup g) {
            pathStack.pop();
            itemStack.pop();
            if (pathStack.size() == 0) {
                // the outermost group is closed, so move the queued groups to the document
                while (pendingGroups.size() != 0) {
                    GroupNode groupNode = (GroupNode) pendingGroups.dequeue();
                    if (groupNode.getChildCount() > 0) {
                        output.add(groupNode);
                    }
                }
            }
        }

        @Override
        public void addText(TextElement textElement) {
            currentItems().add(textElement);
        }

        @Override
        public void addShape(ShapeGroup shapeGroup) {
            currentItems().add(shapeGroup);
        }

        @Override
        public void addImage(ImageElement imageElement) {
            currentItems().add(imageElement);
        }

        @Override
        public void addCircle(CircleElement circleElement) {
            currentItems().add(circleElement);
        }

        @Override
        public void addEllipse(EllipseElement ellipseElement) {
            currentItems().add(ellipseElement);
        }

        @Override
        public void addRect(RectElement rectElement) {
            currentItems().add(rectElement);
        }

        @Override
        public void addCurve(CurveElement curveElement) {
            currentItems().add(curveElement);
        }

        @Override
        public void addPolyline(PolylineElement polylineElement) {
            currentItems().add(polylineElement);
        }

        @Override
        public void addGlyph(GlyphElement glyphElement) {
            currentItems().add(glyphElement);
        }

        @Override
        public void addFill(FillElement fillElement) {
            currentItems().add(fillElement);
        }

        @Override
        public boolean addContext(ContextNode contextNode) {
            currentItems().add(contextNode);
            return true;
        }
    }

    /**
     * Orders top-level page children by the z-index of their fill only when both are GroupNodes.
     * Any other pair, and any pair with equal z-index, keeps its original order. Example: a group
     * with z 2 at index 0 and a group with z 1 at index 1 swap, while a group and a non-group are
     * compared by index alone.
     */
    public static class EntryComparator implements Comparator {
        public final int compareEntries(OrderedEntry x, OrderedEntry y) {
            GroupNode gx = (x.getNode() instanceof GroupNode) ? (GroupNode) x.getNode() : null;
            GroupNode gy = (y.getNode() instanceof GroupNode) ? (GroupNode) y.getNode() : null;
            // The fill's z-index is converted to an int before comparing, so z-index values that
            // convert to the same int count as equal and fall back to index order.
            int tx = (gx != null && gy != null) ? TypeConverter.toInt32(Double.valueOf(gx.getFill().getZIndex()), 14)
                    : x.getIndex(), ty =
                    (gx != null && gy != null) ? TypeConverter.toInt32(Double.valueOf(gy.getFill().getZIndex()), 14)
                            : y.getIndex();

            if (tx == ty) {
                tx = x.getIndex();
                ty = y.getIndex();
            }

            return IntegerFormatter.compare(tx, ty);
        }

        @Override
        public int compare(Object x, Object y) {
            return compareEntries((OrderedEntry) x, (OrderedEntry) y);
        }
    }

    /**
     * Pairs a page child with its original position so the sort can fall back to document order.
     */
    public static class OrderedEntry {
        private ElementRef node;
        private int index;

        public final int getIndex() {
            return index;
        }

        public OrderedEntry(ElementRef node, int index) {
            this.node = node;
            this.index = index;
        }

        public final ElementRef getNode() {
            return node;
        }
    }

    /**
     * Orders rectangles by containment: one lying entirely inside the other sorts after it.
     * Disjoint or partly overlapping pairs compare as equal. Example: x at (10,10,5,5) inside y at
     * (0,0,50,50) gives an overlap equal to x, so x sorts after y.
     */
    private static class AnnotationComparator implements Comparator {
        public final int compareAnnotations(AnnotationEntry x, AnnotationEntry y) {
            RectF overlap = RectF.intersect(x.getBounds().copy(), y.getBounds().copy()).copy();
            if (overlap.isEmpty()) {
                return 0;
            }

            if (RectF.areEqual(overlap, x.getBounds())) {
                return 1;
            }

            if (RectF.areEqual(overlap, y.getBounds())) {
                return -1;
            }

            return 0;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareAnnotations((AnnotationEntry) x, (AnnotationEntry) y);
        }
    }

    /**
     * Group node that also carries a fill reference and the fill and stroke colours set by
     * applyColor. Both colours start as EMPTY, which the drawBorder overloads treat as "not set".
     */
    public static class GroupNode extends NodeGroup {
        private ColorValue fillColor = ColorValue.EMPTY.copy();
        private ColorValue strokeColor = ColorValue.EMPTY.copy();
        private AnnotationRef fill;

        public final AnnotationRef getFill() {
            return fill;
        }

        public final void setFill(AnnotationRef value) {
            fill = value;
        }

        public final ColorValue getFillColor() {
            return fillColor;
        }

        /**
         * Copies into the group's own colour object, so later changes to the caller's value do not
         * reach the group; the getters return that internal object.
         */
        public final void applyFillColor(ColorValue value) {
            value.copyTo(fillColor);
        }

        public final ColorValue getStrokeColor() {
            return strokeColor;
        }

        public final void applyStrokeColor(ColorValue value) {
            value.copyTo(strokeColor);
        }
    }
}
