/*
 * Converts a parsed XPS document into a tree of rendering nodes: pages, canvases, paths, glyph
 * runs and images, grouped per document. As a visitor, each begin callback pushes a container onto
 * an element stack and each end callback pops it, while an opacity stack carries the multiplied
 * opacity inward. Every new node is attached to whatever container is on top of the element stack.
 * Path geometries, clips and visual brushes are built by fresh helper converters made with the
 * opacity constructors; these leave the link-target stack unset, so links and outline items come
 * only from the document-level instance. beginDocument must run first: it resets the shared maps
 * and walks all pages, indexing link destinations and outline entries that later callbacks look up
 * by name or object id.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.EncoderParam;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.GlyphRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.PageImageFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.PageImageOptions;
import com.belvovio.metadata.internal.render2.ApsRenderer;
import com.belvovio.metadata.internal.render2.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.saving.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BrushConverter;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Each instance keeps its own stacks, counters and lookup maps. Only the save options are handed
 * on to the helper converters it creates, so state such as needsGroupLayer or brushCache belongs
 * to one conversion pass.
 */
class XpsToApsConverter extends XpsVisitor
{
    private static final float EPSILON = 1.000000E-06F;
    /**
     * When true, buildFillNodes never runs the second, stroke-only pass, and segment callbacks
     * never request it.
     */
    private boolean fillOnly = false;
    /**
     * True while building full fill geometry, where every segment is kept. False in the second
     * pass, where an unstroked segment ends the current figure and a new figure starts at that
     * segment's end point, leaving a gap in the stroke outline.
     */
    private boolean strokeMode = false;
    /**
     * Set by a segment callback during the full pass when it meets an unstroked segment.
     * buildFillNodes reads it afterwards to decide whether a separate stroke geometry must be
     * built.
     */
    private boolean needsGroupLayer = false;
    private PageImageOptions saveOptions;
    /**
     * One inner list per document, each holding that document's converted pages. beginDocument
     * creates it, beginPage adds an inner list, and beginCanvas appends to the last inner list.
     */
    private List<List<Page2>> pageContents;
    /**
     * Containers still open. The top one receives each node passed to addNode, and each begin
     * callback that pushes is paired with an end callback that pops.
     */
    private Stack<ContainerNode> elementStack;
    /**
     * Cumulative opacity: each nested element pushes the product of the top value and its own
     * opacity, and brushes read the top value when converted. Example: a group at 0.5 on a page
     * (1.0) holding a path at 0.4 leaves 0.2 on top while the path's brushes are converted.
     */
    private Stack<Float> opacityStack;
    /**
     * Link targets inherited from enclosing groups. It stays null in converters made by the
     * opacity constructors, so createTagNode and addNamedAnnotations return without doing anything
     * there.
     */
    private Stack<XpsLinkTarget> linkTargetStack;
    /**
     * End point of the last segment added. The next segment starts from it, and segment callbacks
     * either update it in place or replace it.
     */
    private PointF2 currentPoint;
    /**
     * Start point of the current figure, used by endPathFigure when it closes a figure with an
     * explicit polyline.
     */
    private PointF2 pathStartPoint;
    /**
     * Node left by the most recent end callback; resolveNode and buildFillNodes read it after
     * visiting an element.
     */
    private ApsNode lastNode;
    /**
     * Maps the plain brush that convertVisualBrush returns for an untiled, fully opaque visual to
     * the vector canvas to draw in its place. beginPathElement looks fill brushes up here.
     */
    private final Map<Brush2, Canvas2> brushCache = new HashMap<Brush2, Canvas2>();
    /**
     * One-based positions of the pages to convert, counted across all documents; null means every
     * page.
     */
    private List<Integer> pageIndices;
    /**
     * Running count of FixedPage elements met across all documents. It is incremented before the
     * page filter, so skipped pages still advance it.
     */
    private int elementCounter = 0;
    private int pageElementCounter = 0;
    /**
     * Destination names that createTagNode records for nodes linking to a named element; cleared
     * on each page.
     */
    private final Map<ApsNode, String> nodeNames = new HashMap<ApsNode, String>();
    /**
     * For each document part, the first zero-based global page index at which each resolved name
     * appeared among type 4 resource references. createTagNode turns a named link into a page
     * index with it.
     */
    private final Map<XpsPartType, Map<String, Integer>> fontFamilyIndices = new HashMap<XpsPartType, Map<String, Integer>>();
    /**
     * Same keys as fontFamilyIndices, but each value is the first zero-based page index within
     * that document.
     */
    private final Map<XpsPartType, Map<String, Integer>> fontStyleIndices = new HashMap<XpsPartType, Map<String, Integer>>();
    /**
     * One-based global page number mapped to the one-based page number within its document.
     */
    private final Map<Integer, Integer> pageIndexMap = new HashMap<Integer, Integer>();
    /**
     * Outline entries whose target is an object id, grouped by that id. flushAnnotationsForPage
     * emits the group whose id equals elementCounter.
     */
    private final Map<Integer, List<XpsOutlineEntry>> annotationsByPage = new HashMap<Integer, List<XpsOutlineEntry>>();
    /**
     * Outline entries of the current document whose target is a link, grouped by resolved
     * destination name; indexAnnotations rebuilds it for each page.
     */
    private final Map<String, List<XpsOutlineEntry>> annotationsByName = new HashMap<String, List<XpsOutlineEntry>>();
    /**
     * Every distinct resource reference seen so far, grouped by its integer type key and
     * accumulated across pages by recordFontUsage.
     */
    private final Map<Integer, List<XpsElement>> resourceRefsByType = new HashMap<Integer, List<XpsElement>>();
    /**
     * Measures node bounds for link rectangles and outline item positions.
     */
    private final BoundsVisitor boundsVisitor = new BoundsVisitor();

    /**
     * Document-level converter. The options must be page-image options; otherwise
     * IllegalArgumentException is thrown before this class's own fields are set. The stacks are
     * created later, in beginDocument.
     */
    XpsToApsConverter(XpsDocument document, SaveOptions options)
    {
        super(document);
        if (!(options instanceof PageImageOptions))
        {
            throw new IllegalArgumentException("Invalid save options type.");
        }

        this.saveOptions = (PageImageOptions) options;
        // A null page array leaves pageIndices null, so beginCanvas converts every page. The
        // numbers are copied in order, duplicates included.
        if (this.saveOptions.getPages() != null)
        {
            this.pageIndices = new LinkedList<Integer>();
            int[] pages = this.saveOptions.getPages();
            for (int page : pages)
            {
                Integer integer = page;
                this.pageIndices.add(integer);
            }
        }
    }

    /**
     * Helper converter for a subtree such as a geometry, clip or visual brush, with fillOnly false
     * and strokeMode true.
     */
    XpsToApsConverter(float opacity, PageImageOptions saveOptions)
    {
        this(opacity, saveOptions, false);
    }

    XpsToApsConverter(float opacity, PageImageOptions saveOptions, boolean fillOnly)
    {
        this(opacity, saveOptions, fillOnly, true);
    }

    /**
     * Helper constructor with no document attached. The opacity stack starts with the inherited
     * opacity, so brushes converted here keep the opacity of the element that owns them.
     * pageContents and linkTargetStack stay null.
     */
    XpsToApsConverter(float opacity, PageImageOptions saveOptions, boolean fillOnly, boolean strokeMode)
    {
        super((XpsDocument) null);
        this.fillOnly = fillOnly;
        this.strokeMode = strokeMode;
        this.saveOptions = saveOptions;
        this.elementStack = new Stack<ContainerNode>();
        this.opacityStack = new Stack<Float>();
        this.opacityStack.push(opacity);
    }

    List<List<Page2>> getPageContents()
    {
        return this.pageContents;
    }

    /**
     * Visits the element and returns whatever node its end callback stored in lastNode, such as
     * the Canvas2 popped by endGroup or the PathNode popped by endPathElement.
     */
    ApsNode resolveNode(XpsElement element)
    {
        element.accept(this);
        return this.lastNode;
    }

    /**
     * Returns a two-node pair for a geometry. Visiting it leaves the full fill geometry in
     * lastNode. If an unstroked segment set needsGroupLayer and fillOnly is false, a second
     * converter with strokeMode false rebuilds the geometry without those segments, and its node
     * becomes the second entry. Otherwise both entries are the same object, which beginPathElement
     * detects by identity. Example: a square whose third side is unstroked yields a closed fill
     * square plus a stroke geometry split into two figures, with that side missing.
     */
    PathNode[] buildFillNodes(PathGeometry geometry)
    {
        geometry.accept(this);
        PathNode node = (PathNode) this.lastNode;
        if (!this.fillOnly && this.needsGroupLayer)
        {
            // The second converter runs with strokeMode false, so its segment callbacks never set
            // needsGroupLayer and it does not recurse again.
            node = new XpsToApsConverter(this.opacityStack.peek().floatValue(), this.saveOptions, false, false)
                .buildFillNodes(geometry)[0];
        }

        return new PathNode[] { (PathNode) this.lastNode, node };
    }

    /**
     * With no open container the node is dropped silently. Document-level callbacks rely on
     * beginCanvas having pushed the page canvas first.
     */
    private void addNode(ApsNode node)
    {
        if (this.elementStack.size() > 0)
        {
            this.elementStack.peek().addChild(node);
        }
    }

    /* XpsVisitor members */

    @Override
    void beginDocument()
    {
        // Fresh stacks replace any left from an earlier run. The opacity stack starts empty, and
        // beginCanvas pushes 1.0 for each page before anything reads it.
        this.pageContents = new LinkedList<List<Page2>>();
        this.elementStack = new Stack<ContainerNode>();
        this.opacityStack = new Stack<Float>();
        this.linkTargetStack = new Stack<XpsLinkTarget>();
        this.fontFamilyIndices.clear();
        this.fontStyleIndices.clear();
        this.pageIndexMap.clear();
        this.linkTargetStack.clear();
        this.resourceRefsByType.clear();
        this.annotationsByPage.clear();
        // The page walk starts from here, after the shared maps above have been emptied, so
        // renderPages refills them from scratch.
        renderPages();
    }

    @Override
    void endDocument()
    {
    }

    @Override
    void beginPage()
    {
        // Opens the list that this page's Page2 objects go into, and clears the per-page name
        // lookups before indexing this page's outline entries.
        this.pageContents.add(new LinkedList<Page2>());
        this.pageElementCounter = 0;
        this.nodeNames.clear();
        this.annotationsByName.clear();
        indexAnnotations();
    }

    /**
     * Groups the current document's outline entries that point at a link by destination name: the
     * link target's element name if it has one, otherwise the name resolved from its fragment id.
     * Entries whose target is not a link are skipped, and a missing outline list leaves the map
     * empty.
     */
    private void indexAnnotations()
    {
        List list = (List) getContext().getOutlinesByPart().get(getContext().getDocumentScope().getCurrent());
        if (list == null)
        {
            return;
        }

        for (XpsOutlineEntry entry : (List<XpsOutlineEntry>) list)
        {
            XpsLink link = ValueConverter.tryCast(entry.getTarget(), XpsLink.class);
            if (link == null)
            {
                continue;
            }

            String s = link.getTarget() != null ? link.getTarget().name
                : getContext().resolveName(link.getFragmentId());
            List named = this.annotationsByName.get(s);
            if (named == null)
            {
                this.annotationsByName.put(s, named = new LinkedList<XpsOutlineEntry>());
            }

            named.add(entry);
        }
    }

    @Override
    void endPage()
    {
    }

    /**
     * Walks every page of every document once, in order. For each document it collects object-id
     * outline entries; for each page it records resource references and the page-number mapping,
     * then advances the context. Both loops stop as soon as the context reports an abort, so later
     * pages stay unmapped.
     */
    private void renderPages()
    {
        // One-based global page number carried across documents. Example: with documents of 3 and
        // 2 pages, the second document's first page has pageIndex 0 and pageNumber 4, so
        // mapPageIndex receives (0, 3).
        int pageNumber = 1;
        getContext().beginRender();
        for (int documentIndex = 0; documentIndex < numbering.getDocumentCount(); documentIndex++)
        {
            numbering.setDocumentNumber(documentIndex + 1);
            collectLinkAnnotations();
            for (int pageIndex = 0; pageIndex < ((XpsPartType) getContext().getDocumentScope().getCurrent()).getPages().size(); pageIndex++)
            {
                numbering.setPageNumber(pageIndex + 1);
                mapPageIndex(pageIndex, pageNumber - 1);
                ++pageNumber;
                getContext().nextPage();
                if (getContext().isAborted())
                {
                    break;
                }
            }

            if (getContext().isAborted())
            {
                break;
            }
        }

        getContext().endRender();
        ObjectDisposer.pushScope();
        ObjectDisposer.popScope();
        ObjectDisposer.pushScope();
    }

    /**
     * Collects the current document's outline entries whose target is an object id into
     * annotationsByPage, keyed by that id. An entry already listed under its id is not added
     * again.
     */
    void collectLinkAnnotations()
    {
        List list = (List) getContext().getOutlinesByPart()
            .get(numbering.getContext().getDocumentScope().getCurrent());
        if (list == null)
        {
            return;
        }

        for (XpsOutlineEntry entry : (List<XpsOutlineEntry>) list)
        {
            if (!(entry.getTarget() instanceof XpsObjectId))
            {
                continue;
            }

            int id = ((XpsObjectId) entry.getTarget()).getId();
            List entries = this.annotationsByPage.get(id);
            if (entries == null)
            {
                this.annotationsByPage
                    .put(id, entries = new LinkedList<XpsOutlineEntry>());
            }

            if (!entries.contains(entry))
            {
                entries.add(entry);
            }
        }
    }

    /**
     * Records resource references for the page the context is on. It also maps that page's global
     * number to its number within the document, both stored one-based. Example: pageInDocument 1
     * and globalPageIndex 2 store 3 → 2.
     */
    void mapPageIndex(int pageInDocument, int globalPageIndex)
    {
        getContext().enterSection(2);
        getContext().enterSection(4);
        recordFontUsage(globalPageIndex, pageInDocument);
        this.pageIndexMap.put(globalPageIndex + 1, pageInDocument + 1);
    }

    /**
     * Called for each FixedPage. For a page outside the selection it returns false and creates
     * nothing. elementCounter is bumped first, so the filter compares against the one-based
     * position across all documents. Example: pages {2} converts only the second FixedPage met,
     * even if that page starts the second document.
     */
    @Override
    boolean beginCanvas(FixedPage page)
    {
        ++this.elementCounter;
        ++this.pageElementCounter;
        if (this.pageIndices != null && this.pageIndices.size() > 0
            && !this.pageIndices.contains(this.elementCounter))
        {
            return false;
        }

        Canvas2 canvas = new Canvas2();
        // The page canvas and the page size are both scaled by 0.75, so a page 816 wide becomes a
        // Page2 612 wide while child coordinates stay in the page's own units.
        canvas.setTransform(
            new Matrix2(0.75F, 0.0F, 0.0F, 0.75F, 0.0F, 0.0F));
        this.elementStack.push(canvas);
        // Each page restarts opacity at 1.0, independent of other pages.
        this.opacityStack.push(1.0F);
        Page2 page1 = new Page2(page.getWidth() * 0.75F,
            page.getHeight() * 0.75F);
        page1.addChild((ApsNode) canvas);
        // The page goes into the current document's list, which beginPage must already have added.
        this.pageContents.get(this.pageContents.size() - 1).add(page1);
        // Object-id outline items are added while the page canvas is on top, so they become its
        // first children. Named items for the page itself go onto the same canvas.
        flushAnnotationsForPage();
        addNamedAnnotations(page1, page.name);
        return true;
    }

    @Override
    void endCanvas(FixedPage page)
    {
        // Pops the canvas and the 1.0 opacity that beginCanvas pushed.
        this.elementStack.pop();
        this.opacityStack.pop();
    }

    @Override
    void beginGroup(XpsGroup group)
    {
        // Multiplies the inherited opacity by the group's own; endGroup pops it again.
        this.opacityStack.push(this.opacityStack.peek().floatValue() * group.getOpacity());
        Canvas2 canvas = new Canvas2();
        // Only the first entry of the pair is used as the clip. A missing clip, or one with no
        // figures, gives a pair of nulls, and the canvas gets no clip.
        canvas.setClip(buildFillPairOpt(group.getClip(), true)[0]);
        // An identity transform is left off, so the canvas carries no matrix.
        if (group.getTransform() != null && !group.getTransform().isIdentity())
        {
            canvas.setTransform(group.getTransform().getMatrix().toMatrix2());
        }

        if (!StringHelper.isNullOrEmpty(group.name))
        {
            canvas.setId(group.name);
        }

        // The same condition guards the pop in endGroup, keeping the link stack balanced. Children
        // without their own link target inherit this one through createTagNode.
        if (this.linkTargetStack != null && group.getLinkTarget() != null)
        {
            this.linkTargetStack.push(group.getLinkTarget());
        }

        // The canvas is attached to the current container before it is pushed. It thus becomes a
        // child of its parent and the parent of the group's children.
        addNode(canvas);
        this.elementStack.push(canvas);
    }

    @Override
    void endGroup(XpsGroup group)
    {
        // The popped canvas becomes lastNode, which resolveNode returns for a group.
        this.lastNode = this.elementStack.pop();
        this.opacityStack.pop();
        if (this.linkTargetStack != null && group.getLinkTarget() != null)
        {
            this.linkTargetStack.pop();
        }

        // Named outline entries are measured against the finished canvas, so its children are
        // already in place when its bounds are taken.
        addNamedAnnotations(this.lastNode, group.name);
    }

    @Override
    boolean beginPathElement(XpsPath path)
    {
        // A path without geometry creates nothing. endPathElement returns early on the same test,
        // so the stacks stay balanced.
        if (path.getGeometry() == null)
        {
            return false;
        }

        // The fill, stroke and mask brushes below are all converted while this product is on top.
        this.opacityStack.push(this.opacityStack.peek().floatValue() * path.getOpacity());
        Matrix2 matrix = null;
        // Holds the path's own transform, or null for identity; the geometry's transform is folded
        // into it below.
        if (path.getTransform() != null && !path.getTransform().isIdentity())
        {
            matrix = path.getTransform().getMatrix().toMatrix2();
        }

        // First entry: the fill geometry. Second entry: the node that carries the stroke, either
        // the same object or a separate stroke-only geometry.
        PathNode[] nodes = buildFillPair(path.getGeometry());
        // The geometry transform is multiplied into the path matrix and then cleared from the
        // node. It is therefore applied once, by whichever node ends up carrying matrix.
        if (nodes[0].getTransform() != null && !nodes[0].getTransform().isIdentity())
        {
            (matrix = matrix == null ? new Matrix2() : matrix).multiply(
                nodes[0].getTransform(), 1);
        }

        nodes[0].setTransform((Matrix2) null);
        // The path's clip comes from the first pair entry. The stroke node gets a deep copy, so
        // the two nodes never share one clip object.
        nodes[0].setClip(buildFillPairOpt(path.getClip(), true)[0]);
        if (nodes[1] != null && nodes[0].getClip() != null)
        {
            nodes[1].setClip(nodes[0].getClip().deepClone());
        }

        // Gradient brushes are positioned against the fill geometry, with a zero origin point.
        BrushOrigin origin = new BrushOrigin(nodes[0], PointF2.ZERO.copy());
        if (!StringHelper.isNullOrEmpty(path.name))
        {
            nodes[0].setId(path.name);
        }

        // The fill is converted under the path's cumulative opacity, which applyBrushTransform
        // passes on to a gradient that is not positioned by origin.
        nodes[0].setFill(applyBrushTransform(convertBrush(path.getFill()), origin,
            this.opacityStack.peek().floatValue()));
        // Stroke settings go onto strokeNode, which is nodes[0] itself unless a separate stroke
        // geometry exists.
        Brush2 strokeBrush = convertBrush(path.getStrokeBrush());
        PathNode strokeNode = nodes[1];
        if (strokeBrush != null)
        {
            // The pen starts with an empty colour; its brush is set last, from the converted
            // stroke brush.
            Pen pen = new Pen(DrColor.EMPTY);
            pen.setStartCap(XpsValueParser.lineCap(path.getStartCap().toString()));
            pen.setEndCap(XpsValueParser.lineCap(path.getEndCap().toString()));
            // A Square dash cap is not passed on, so the pen keeps its default dash cap.
            if (path.getDashCap() != XpsDashCap.Square)
            {
                pen.setDashCap(XpsValueParser.dashCap(path.getDashCap().toString()));
            }

            pen.setDashOffset(path.getDashOffset());
            pen.setLineJoin(XpsValueParser.lineJoin(path.getLineJoin().toString()));
            pen.setMiterLimit(path.getMiterLimit());
            pen.setWidth(path.getStrokeThickness());
            if (path.getDashArray() != null)
            {
                // Pairs with a zero dash or a zero gap are dropped. If none survive, no dash
                // pattern is set, and the dash offset and dash cap are reset to 0.
                float[] dashPattern = filterZeroPairs(path.getDashArray());
                if (dashPattern != null)
                {
                    pen.setDashPattern(dashPattern);
                }
                else
                {
                    pen.setDashOffset(0.0F);
                    pen.setDashCap(0);
                }
            }

            strokeNode.setPen(pen);
            // Passes 1.0 instead of the path opacity to gradient scaling; this matters only for
            // gradients not positioned by origin.
            pen.setBrush(applyBrushTransform(strokeBrush, origin, 1.0F));
        }

        // An opacity mask makes the visible node an image from rasterizeVisual, which takes its
        // alpha from the mask.
        Brush2 maskBrush = applyBrushTransform(convertBrush(path.getOpacityMask()), origin);
        Canvas2 cachedCanvas;
        // A fill brush found in brushCache came from an untiled, opaque visual brush. Its vector
        // canvas is drawn clipped by the path geometry, inside a wrapper that carries the path
        // matrix, and the path itself stays as an unfilled child.
        if (nodes[0].getFill() != null
            && (cachedCanvas = this.brushCache.get(nodes[0].getFill())) != null)
        {
            Canvas2 wrapper = new Canvas2();
            // The same PathNode serves both as the cached canvas's clip and as a child of the
            // wrapper.
            cachedCanvas.setClip(nodes[0]);
            wrapper.setTransform(matrix);
            wrapper.addChild((ApsNode) cachedCanvas);
            if (maskBrush != null)
            {
                wrapper.addChild(rasterizeVisual(nodes[0], maskBrush));
            }
            else
            {
                wrapper.addChild((ApsNode) nodes[0]);
            }

            nodes[0].setFill((Brush2) null);
            addNode(wrapper);
        }
        else
        {
            // Without a cached fill, the path node carries the combined matrix itself.
            nodes[0].setTransform(matrix);
            ApsNode node;
            if (maskBrush != null)
            {
                node = rasterizeVisual(nodes[0], maskBrush);
            }
            else
            {
                node = nodes[0];
            }

            addNode(node);
        }

        // A separate stroke node is added after the fill, so it comes later among the container's
        // children.
        if (strokeNode != nodes[0])
        {
            addNode(strokeNode);
        }

        // Pushed so endPathElement pops this node back as lastNode, even when the tree holds a
        // wrapper or an image in its place.
        this.elementStack.push(nodes[0]);
        return true;
    }

    @Override
    void endPathElement(XpsPath path)
    {
        if (path.getGeometry() == null)
        {
            return;
        }

        // The link rectangle and named outline items are measured from the popped fill node, not
        // from any wrapper or image added in its place.
        this.lastNode = this.elementStack.pop();
        this.opacityStack.pop();
        ((PathNode) this.lastNode)
            .setLink(createTagNode((PathNode) this.lastNode, path.getLinkTarget()));
        addNamedAnnotations(this.lastNode, path.name);
    }

    @Override
    void beginGlyphs(XpsGlyphs glyphs)
    {
        // Pushed here and popped in endGlyphs.
        this.opacityStack.push(this.opacityStack.peek().floatValue() * glyphs.getOpacity());
        // The clip is built as a fill geometry. The branches below shift it so it still lines up
        // after the runs are translated.
        PathNode pathNode = buildFillPairOpt(glyphs.getClip(), true)[0];
        // Odd bidi levels read right to left: levels 1 and 3 do, 0 and 2 do not.
        boolean rightToLeft = glyphs.getBidiLevel() % 2 == 1;
        String s = glyphs.getUnicodeString();
        // A leading "{}" is removed before unescaping, and the string "{}" alone becomes empty.
        if (s.startsWith("{}"))
        {
            s = s.length() == 2 ? "" : s.substring(2);
        }

        String text = XpsValueParser.unescape(s);
        // Style value for the font: bold is 1, italic is 2, and 3 combines the two; no simulation
        // stays 0.
        int style = 0;
        switch (glyphs.getStyleSimulations())
        {
            case ItalicSimulation:
                style = 2;
                break;

            case BoldSimulation:
                style = 1;
                break;

            case BoldItalicSimulation:
                style = 3;
                break;

            default:
                break;
        }

        // Sideways text that also reads right to left is rejected with IllegalArgumentException
        // before any node is created.
        if (glyphs.isSideways() && rightToLeft)
        {
            throw new IllegalArgumentException(
                "Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");
        }

        // The family comes from the font source; the size and simulated style complete the font
        // used for layout or measuring.
        ApsFont font = new ApsFont(glyphs.getFontSize(), style,
            glyphs.getFontSource().getFamily());
        // With glyph layout on, GlyphsBuilder splits the text into positioned runs from the glyph
        // offsets and the origin. Otherwise the whole string becomes one measured run.
        if (this.saveOptions.isLayoutGlyphs())
        {
            GlyphsBuilder builder = new GlyphsBuilder(text,
                glyphs.getGlyphOffsets(),
                new PointF2(glyphs.getOriginX(), glyphs.getOriginY()), font,
                glyphs.isSideways(), rightToLeft, true);
            builder.buildGlyphs();
            List list = builder.getSegments();
            // No runs means nothing is added to the tree.
            if (list.size() == 0)
            {
                return;
            }

            // Upright text: one canvas gathers a GlyphRun per laid-out run, and the link and named
            // outline items go on that canvas.
            if (!glyphs.isSideways())
            {
                Canvas2 canvas = new Canvas2();
                addNode(canvas);
                this.elementStack.push(canvas);
                for (int runIndex = 0; runIndex < list.size(); runIndex++)
                {
                    TextRunBuilder run = (TextRunBuilder) list.get(runIndex);
                    // Run height is ascent plus descent, and the brush box starts one ascent above
                    // the origin. Example: origin y 100 and ascent 9 put the box top at 91.
                    SizeF2 size = new SizeF2(run.getTotalLength(),
                        run.getFont().getAscent() + run.getFont().getDescent());
                    BrushOrigin origin = new BrushOrigin(
                        PathNode.fromRect(new RectangleF2(glyphs.getOriginX(),
                            glyphs.getOriginY() - run.getFont().getAscent(), size.getWidth(),
                            size.getHeight())),
                        new PointF2(glyphs.getOriginX(),
                            glyphs.getOriginY() - run.getFont().getAscent()));
                    GlyphRun glyphRun = new GlyphRun(run.getFont(), DrColor.BLACK,
                        DrColor.BLACK, run.getOrigin(),
                        run.getText() != null ? run.getText() : StringHelper.Empty, size,
                        0.0F);
                    // Bidi level 1 is set only for positioned runs when the output format is PDF.
                    glyphRun.setBidiLevel(this.saveOptions.getFormat() == PageImageFormat.PDF
                        && run.isPositioned() ? 1 : 0);
                    glyphRun.setPen((Pen) null);
                    glyphRun.setOutline(run.buildTextBlock());
                    if (rightToLeft)
                    {
                        // A right-to-left run is replaced by the run GlyphRotator returns, before
                        // clip and brush are set on it.
                        glyphRun = GlyphRotator.rotate(glyphRun);
                    }

                    // Each run gets its own deep copy, so no two runs share a clip node.
                    if (pathNode != null)
                    {
                        glyphRun.setClip(pathNode.deepClone());
                    }

                    glyphRun.setBrush(applyBrushTransform(convertBrush(glyphs.getFill()), origin));
                    // An identity transform is stored as null, as for the other node types.
                    glyphRun.setTransform(glyphs.getTransform() == null ? new Matrix2()
                        : glyphs.getTransform().getMatrix().toMatrix2());
                    if (glyphRun.getTransform().isIdentity())
                    {
                        glyphRun.setTransform((Matrix2) null);
                    }

                    if (!StringHelper.isNullOrEmpty(glyphs.name))
                    {
                        glyphRun.setId(glyphs.name);
                    }

                    addNode(glyphRun);
                }

                canvas.setLink(createTagNode(canvas, glyphs.getLinkTarget()));
                addNamedAnnotations(canvas, glyphs.name);
            }
            else
            {
                // Sideways text: the canvas carries the element transform followed by a move to
                // the glyph origin, and each run inside is turned a quarter turn by its own
                // matrix.
                Canvas2 canvas = new Canvas2();
                addNode(canvas);
                this.elementStack.push(canvas);
                canvas.setTransform(glyphs.getTransform() == null ? new Matrix2()
                    : glyphs.getTransform().getMatrix().toMatrix2());
                canvas.getTransform().translate(glyphs.getOriginX(), glyphs.getOriginY());
                if (pathNode != null)
                {
                    // The clip is shifted back by the origin so that, under the canvas
                    // translation, it lands where the element defined it. Example: origin (30, 40)
                    // gives the clip an offset of (-30, -40).
                    pathNode.setLocalTransform(new Matrix2(1.0F, 0.0F, 0.0F,
                        1.0F, -glyphs.getOriginX(), -glyphs.getOriginY()));
                }

                canvas.setClip(pathNode);
                for (int runIndex = 0; runIndex < list.size(); runIndex++)
                {
                    TextRunBuilder run = (TextRunBuilder) list.get(runIndex);
                    SizeF2 size = new SizeF2(run.getTotalLength(),
                        run.getFont().getAscent() + run.getFont().getDescent());
                    // Here the brush box starts one font size above the origin, not one ascent.
                    BrushOrigin origin = new BrushOrigin(
                        PathNode.fromRect(new RectangleF2(glyphs.getOriginX(),
                            glyphs.getOriginY() - glyphs.getFontSize(), size.getWidth(),
                            size.getHeight())),
                        new PointF2(glyphs.getOriginX(),
                            glyphs.getOriginY() - glyphs.getFontSize()));
                    GlyphRun glyphRun = new GlyphRun(run.getFont(), DrColor.BLACK,
                        DrColor.BLACK, PointF2.ZERO.copy(),
                        run.getText() != null ? run.getText() : StringHelper.Empty, size,
                        0.0F);
                    glyphRun.setPen((Pen) null);
                    // Matrix (0, -1, 1, 0) turns the run a quarter turn, and the run's own origin
                    // becomes its translation within the canvas.
                    glyphRun.setTransform(new Matrix2(0.0F, -1.0F, 1.0F,
                        0.0F, run.getOrigin().getX(), run.getOrigin().getY()));
                    glyphRun.setOutline(run.buildTextBlock());
                    glyphRun.setBrush(applyBrushTransform(convertBrush(glyphs.getFill()), origin));
                    if (!StringHelper.isNullOrEmpty(glyphs.name))
                    {
                        glyphRun.setId(glyphs.name);
                    }

                    addNode(glyphRun);
                }

                canvas.setLink(createTagNode(canvas, glyphs.getLinkTarget()));
                addNamedAnnotations(canvas, glyphs.name);
            }
        }
        else
        {
            // Without layout, the run is sized by measuring the whole string with the font.
            SizeF2 size = font.measureText(text).copy();
            BrushOrigin origin = new BrushOrigin(
                PathNode.fromRect(new RectangleF2(glyphs.getOriginX(),
                    glyphs.getOriginY() - glyphs.getFontSize(), size.getWidth(),
                    size.getHeight())),
                new PointF2(glyphs.getOriginX(), glyphs.getOriginY() - glyphs.getFontSize()));
            // The run point is (0, font size), and the transform below adds a move of (origin x,
            // origin y − font size). Example with no element transform: origin (10, 50) and size
            // 12 give a move of (10, 38), taking (0, 12) to (10, 50).
            GlyphRun glyphRun = new GlyphRun(font, DrColor.BLACK, DrColor.BLACK,
                new PointF2(0.0F, glyphs.getFontSize()),
                text != null ? text : StringHelper.Empty, size, 0.0F);
            glyphRun.setPen((Pen) null);
            // Explicit glyph offsets become a PathData outline with one entry per glyph index,
            // from 0 up to the last key.
            if (glyphs.getGlyphOffsets() != null && glyphs.getGlyphOffsets().size() > 0)
            {
                PathData.Builder builder = new PathData.Builder();
                for (int glyphIndex = 0; glyphIndex <= ((Integer) glyphs.getGlyphOffsets().getKeys()
                    .get_Item(glyphs.getGlyphOffsets().getKeys().size() - 1))
                        .intValue(); ++glyphIndex)
                {
                    if (!glyphs.getGlyphOffsets().containsKey(glyphIndex))
                    {
                        // An index with no offset still gets an entry, with no glyph and advance
                        // -1, so entry positions keep matching glyph indices.
                        builder.addSpec(null, -1.0F, 0.0F, 0.0F);
                    }
                    else
                    {
                        // An index with offset data copies its three glyph values when a glyph is
                        // present, then passes its advance and its x and y offsets.
                        PathData.SegmentSpec spec = null;
                        if (((GlyphOffset) glyphs.getGlyphOffsets().get_Item(glyphIndex))
                            .getGlyph() != null)
                        {
                            spec = new PathData.SegmentSpec();
                            spec.setFirst(
                                ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                    .getGlyph().getFirst());
                            spec.setSecond(
                                ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                    .getGlyph().getSecond());
                            spec.setThird(
                                ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                    .getGlyph().getThird());
                        }

                        builder.addSpec(spec,
                            ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                .getAdvance(),
                            ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                .getXOffset(),
                            ((GlyphOffset) glyphs.getGlyphOffsets().get_Item(Integer.valueOf(glyphIndex)))
                                .getYOffset());
                    }
                }

                glyphRun.setOutline(builder.build());
            }

            // The clip is shifted by the inverse of the run's move. Example: origin (10, 50) and
            // font size 12 give a clip offset of (-10, -38), undoing the (10, 38) move.
            if (pathNode != null)
            {
                pathNode.setLocalTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F,
                    -glyphs.getOriginX(), -glyphs.getOriginY() + glyphs.getFontSize()));
            }

            glyphRun.setClip(pathNode);
            glyphRun.setBrush(applyBrushTransform(convertBrush(glyphs.getFill()), origin));
            glyphRun.setTransform(glyphs.getTransform() == null ? new Matrix2()
                : glyphs.getTransform().getMatrix().toMatrix2());
            glyphRun.getTransform().translate(glyphs.getOriginX(),
                glyphs.getOriginY() - glyphs.getFontSize(), 0);
            if (glyphRun.getTransform().isIdentity())
            {
                glyphRun.setTransform((Matrix2) null);
            }

            // Link and named outline items are measured before the id is set and the run is added,
            // using the run's own transform and clip.
            glyphRun.setLink(createTagNode(glyphRun, glyphs.getLinkTarget()));
            addNamedAnnotations(glyphRun, glyphs.name);
            if (!StringHelper.isNullOrEmpty(glyphs.name))
            {
                glyphRun.setId(glyphs.name);
            }

            addNode(glyphRun);
        }
    }

    @Override
    void endGlyphs(XpsGlyphs glyphs)
    {
        // Pops the top of both stacks and keeps the popped node as lastNode.
        this.lastNode = this.elementStack.pop();
        this.opacityStack.pop();
    }

    /**
     * Fill and stroke pair for a path's geometry.
     */
    private PathNode[] buildFillPair(PathGeometry geometry)
    {
        return buildFillPairOpt(geometry, false);
    }

    /**
     * Pair for a clip geometry; callers use only the first entry.
     */
    private PathNode[] buildFillPairOpt(PathGeometry geometry, boolean fillOnly)
    {
        return buildFillPairFull(geometry, fillOnly, true);
    }

    /**
     * Returns two nulls for a missing or empty geometry. Otherwise a fresh converter, seeded with
     * the current top opacity, builds the pair away from this converter's stacks and path state.
     */
    private PathNode[] buildFillPairFull(PathGeometry geometry, boolean fillOnly, boolean strokeMode)
    {
        if (geometry == null || geometry.getFigureCount() == 0)
        {
            return new PathNode[] { null, null };
        }

        return new XpsToApsConverter(this.opacityStack.peek().floatValue(), this.saveOptions)
            .buildFillNodes(geometry);
    }

    /**
     * Starts a figure at the given point, which becomes currentPoint. The figure is attached to
     * the PathNode now on top and then pushed, so the following segments attach to it.
     */
    private PathFigure beginFigure(Point2D startPoint)
    {
        PathFigure figure = new PathFigure();
        this.currentPoint = new PointF2((float) startPoint.getX(),
            (float) startPoint.getY());
        addNode(figure);
        this.elementStack.push(figure);
        return figure;
    }

    /**
     * Opens the PathNode that figures attach to; endFill pops it into lastNode for buildFillNodes.
     */
    @Override
    void beginFill(PathGeometry geometry)
    {
        PathNode node = new PathNode();
        // EvenOdd becomes fill rule 0; any other rule becomes 1.
        node.setFillRule(
            geometry.getFillRule() == XpsFillRule.EvenOdd ? 0 : 1);
        if (geometry.getTransform() != null && !geometry.getTransform().isIdentity())
        {
            node.setTransform(geometry.getTransform().getMatrix().toMatrix2());
        }

        this.elementStack.push(node);
    }

    @Override
    void endFill(PathGeometry geometry)
    {
        this.lastNode = this.elementStack.pop();
    }

    /**
     * Opens a figure and remembers its start, for a possible closing line in endPathFigure.
     */
    @Override
    boolean beginPathFigure(XpsPathFigure figure)
    {
        PathFigure pathFigure = beginFigure(figure.getStartPoint());
        pathFigure.setClosed(figure.isClosed());
        this.pathStartPoint = this.currentPoint;
        // A figure with no segments still gets a one-point transparent polyline at its start, so
        // it keeps one segment.
        if (figure.getSegmentCount() == 0)
        {
            figure.getStartPoint();
            pathFigure.addSegment(new PolyLineSegment(new PointF2[] { new PointF2(this.currentPoint.getX(), this.currentPoint.getY()) }, DrColor.TRANSPARENT));
        }

        return true;
    }

    @Override
    void endPathFigure(XpsPathFigure figure)
    {
        // Only in the stroke pass: a closed figure whose last segment is unstroked gets an
        // explicit line from the current point back to the figure's start.
        if (!this.strokeMode && !((XpsPathSegment) figure.getSegments()
            .get(figure.getSegments().size() - 1)).isStroked() && figure.isClosed())
        {
            addNode(new PolyLineSegment(this.currentPoint, this.pathStartPoint));
        }

        // Pops the figure on top. That may be a replacement figure begun after an unstroked
        // segment, not the one beginPathFigure pushed.
        this.elementStack.pop();
    }

    @Override
    void addArcSegment(XpsArcSegment arc)
    {
        // In the full pass, an unstroked arc only flags that a stroke-only pass is needed; the arc
        // itself is still added below.
        if (!this.fillOnly && this.strokeMode && !this.needsGroupLayer && !arc.isStroked())
        {
            this.needsGroupLayer = true;
        }

        // In the stroke pass, an unstroked arc is not drawn. The current figure is ended, and a
        // new one starts at the arc's end point.
        if (!this.strokeMode && !arc.isStroked())
        {
            this.elementStack.pop();
            beginFigure(arc.getPoint());
            return;
        }

        // The arc is turned into cubic Bézier segments appended to the figure on top of the stack.
        addArcToPath(this.currentPoint.copy(),
            new PointF2((float) arc.getPoint().getX(),
                (float) arc.getPoint().getY()),
            new SizeF2((float) arc.getSize().getWidth(),
                (float) arc.getSize().getHeight()),
            arc.getRotationAngle(), arc.isLargeArc(),
            arc.getSweepDirection() == XpsSweepDirection.Clockwise,
            (PathFigure) this.elementStack.peek());
        this.currentPoint =
            new PointF2((float) arc.getPoint().getX(), (float) arc.getPoint().getY());
    }

    @Override
    void addPolyLine(XpsPolyLineSegment line)
    {
        // An empty point list adds nothing and leaves currentPoint alone.
        if (line.getPoints().length == 0)
        {
            return;
        }

        if (!this.fillOnly && this.strokeMode && !this.needsGroupLayer && !line.isStroked())
        {
            this.needsGroupLayer = true;
        }

        // In the stroke pass, an unstroked polyline ends the figure, and a new figure starts at
        // its last point.
        if (!this.strokeMode && !line.isStroked())
        {
            this.elementStack.pop();
            beginFigure(line.getPoints()[line.getPoints().length - 1]);
            return;
        }

        // All points of one call go into a single PolyLineSegment that starts at currentPoint, and
        // currentPoint ends on the last point. Example: from (0, 0) with points (1, 0) and (1, 1),
        // one segment holds all three points.
        PolyLineSegment segment = null;
        for (int i = 0; i < line.getPoints().length; ++i)
        {
            PointF2 point = new PointF2((float) line.getPoints()[i].getX(),
                (float) line.getPoints()[i].getY());
            if (segment == null)
            {
                addNode(segment = new PolyLineSegment(this.currentPoint, point.copy()));
            }
            else
            {
                segment.getPoints().add(point.copy());
            }

            point.copyTo(this.currentPoint);
        }
    }

    @Override
    void addBezierSegments(XpsPolyBezierSegment bezier)
    {
        if (bezier.getPoints().length == 0)
        {
            return;
        }

        if (!this.fillOnly && this.strokeMode && !this.needsGroupLayer && !bezier.isStroked())
        {
            this.needsGroupLayer = true;
        }

        if (!this.strokeMode && !bezier.isStroked())
        {
            this.elementStack.pop();
            beginFigure(bezier.getPoints()[bezier.getPoints().length - 1]);
            return;
        }

        // Points come in threes: two control points and an end point, each triple making one cubic
        // segment from the current point. Example: six points give two segments, the second
        // starting at the third point.
        for (int i = 0; i < bezier.getPoints().length; i += 3)
        {
            PointF2 end = new PointF2(
                (float) bezier.getPoints()[i + 2].getX(),
                (float) bezier.getPoints()[i + 2].getY());
            addNode(new BezierSegment2(this.currentPoint.copy(),
                new PointF2((float) bezier.getPoints()[i].getX(),
                    (float) bezier.getPoints()[i].getY()),
                new PointF2((float) bezier.getPoints()[i + 1].getX(),
                    (float) bezier.getPoints()[i + 1].getY()),
                end.copy()));
            end.copyTo(this.currentPoint);
        }
    }

    @Override
    void addPolyBezier(XpsPolyQuadraticBezierSegment quad)
    {
        if (quad.getPoints().length == 0)
        {
            return;
        }

        if (!this.fillOnly && this.strokeMode && !this.needsGroupLayer && !quad.isStroked())
        {
            this.needsGroupLayer = true;
        }

        if (!this.strokeMode && !quad.isStroked())
        {
            this.elementStack.pop();
            beginFigure(quad.getPoints()[quad.getPoints().length - 1]);
            return;
        }

        // Points come in pairs: a control point and an end point, each pair making one quadratic
        // segment from the current point. Four points give two segments.
        for (int i = 0; i < quad.getPoints().length; i += 2)
        {
            PointF2 end = new PointF2(
                (float) quad.getPoints()[i + 1].getX(),
                (float) quad.getPoints()[i + 1].getY());
            addNode(new BezierSegment2(this.currentPoint.copy(),
                new PointF2((float) quad.getPoints()[i].getX(),
                    (float) quad.getPoints()[i].getY()),
                end.copy()));
            end.copyTo(this.currentPoint);
        }
    }

    /**
     * Keeps only dash/gap pairs where both values are nonzero, and returns null if none survive.
     * An odd-length array is read twice with wrapping indexes, so some pairs span its end.
     * Example: [3, 0, 2] is read as (3, 0), (2, 3), (0, 2) and yields [2, 3]; [4, 2, 0, 1] yields
     * [4, 2].
     */
    private static float[] filterZeroPairs(float[] source)
    {
        List list = new LinkedList();
        int count = source.length % 2 == 0 ? source.length : source.length * 2;
        for (int i = 0; i < count; i += 2)
        {
            if (!FloatHelper.isEqual(source[i % source.length], 0.0F)
                && !FloatHelper.isEqual(source[(i + 1) % source.length], 0.0F))
            {
                list.add(Float.valueOf(source[i % source.length]));
                list.add(Float.valueOf(source[(i + 1) % source.length]));
            }
        }

        if (list.size() == 0)
        {
            return null;
        }

        float[] result = new float[list.size()];
        for (int i = 0; i < list.size(); ++i)
        {
            result[i] = (Float) list.get(i);
        }

        return result;
    }

    // Takes the colour channels from the first image and the alpha channel from the second.
    private static BitmapImage2 blendImages(BitmapImage2 colorImage, BitmapImage2 alphaImage)
    {
        // All three images are locked over the colour image's full size, so the alpha image must
        // be at least as large.
        Rectangle2 rect = new Rectangle2(0, 0, colorImage.getWidth(),
            colorImage.getHeight());
        BitmapData alphaData = alphaImage.lockRegion(rect.getBounds(), 1, 2498570);
        BitmapData colorData = colorImage.lockRegion(rect.getBounds(), 1, 2498570);
        byte[] alphaBytes = new byte[alphaData.getStride() * colorImage.getHeight()];
        byte[] colorBytes = new byte[colorData.getStride() * colorImage.getHeight()];
        MemoryAccess.readBytes(alphaData.getScan0(), alphaBytes, 0, alphaBytes.length);
        MemoryAccess.readBytes(colorData.getScan0(), colorBytes, 0, colorBytes.length);
        BitmapImage2 result = new BitmapImage2(colorImage.getWidth(),
            colorImage.getHeight(), 2498570);
        BitmapData resultData = result.lockRegion(rect.getBounds(), 2, 2498570);
        byte[] resultBytes = new byte[resultData.getStride() * colorImage.getHeight()];
        // Row offsets use the result's stride for all three buffers, so the loop relies on the
        // locked regions sharing one stride. Each pixel is four bytes.
        for (int row = 0; row < colorImage.getHeight(); ++row)
        {
            int rowOffset = row * resultData.getStride();
            for (int column = 0; column < colorImage.getWidth(); ++column)
            {
                resultBytes[rowOffset + 4 * column] = colorBytes[rowOffset + 4 * column];
                resultBytes[rowOffset + 4 * column + 1] = colorBytes[rowOffset + 4 * column + 1];
                resultBytes[rowOffset + 4 * column + 2] = colorBytes[rowOffset + 4 * column + 2];
                // Byte 3 of each four-byte pixel comes from the mask image; bytes 0 to 2 come from
                // the content image.
                resultBytes[rowOffset + 4 * column + 3] = alphaBytes[rowOffset + 4 * column + 3];
            }
        }

        // Both sources are unlocked before the combined bytes are written into the result.
        alphaImage.unlock(alphaData);
        colorImage.unlock(colorData);
        MemoryAccess.writeBytes(resultBytes, 0, resultData.getScan0(), resultBytes.length);
        result.unlock(resultData);
        return result;
    }

    /**
     * Rasterises a node under an opacity-mask brush. The node is drawn into one bitmap, the mask
     * brush fills the node's outline in a second bitmap of the same size, and blendImages joins
     * the colour of the first with the alpha of the second. The PNG becomes an ImageNode placed
     * and sized at the node's bounds. Every bitmap, context and stream is disposed in finally
     * blocks, even if rendering fails.
     */
    private ImageNode rasterizeVisual(PathNode node, Brush2 brush)
    {
        BoundsCalculator calculator = new BoundsCalculator();
        node.accept(calculator);
        // The bounds come from the outline the calculator collects; the mask brush later fills
        // that same outline.
        RectangleF2 bounds = calculator.getPath().getBoundingBox().toRectangleF();
        float scaleX = 2.0833333F;
        float scaleY = 2.0833333F;
        // Each side is the bounds size times 2.0833333, rounded up and clamped to an int. Example:
        // a width of 48 gives 100 pixels.
        int width = ValueConverter.toIntClamped(
            MathHelper.ceiling((double) (bounds.getWidth() * 2.0833333F)), 14);
        int height = ValueConverter
            .toIntClamped(MathHelper.ceiling((double) (bounds.getHeight() * 2.0833333F)), 14);
        BitmapImage2 contentImage = new BitmapImage2(width, height, 2498570);
        ImageNode imageNode;
        try
        {
            contentImage.setResolution(200.0F, 200.0F);
            BitmapImage2 maskImage = new BitmapImage2(width, height, 2498570);
            try
            {
                maskImage.setResolution(200.0F, 200.0F);
                ApsRenderer renderer = new ApsRenderer();
                GraphicsContext contentGraphics = GraphicsContext.create(contentImage);
                try
                {
                    // The content is scaled by 0.75 and shifted so the top-left corner of the
                    // bounds lands at the bitmap origin.
                    contentGraphics.setTransform(new AffineMatrix(0.75F, 0.0F, 0.0F, 0.75F,
                        -bounds.getX() * 0.75F, -bounds.getY() * 0.75F));
                    renderer.render(node, contentGraphics);
                }
                finally
                {
                    if (contentGraphics != null)
                    {
                        contentGraphics.dispose();
                    }
                }

                GraphicsContext maskGraphics = GraphicsContext.create(maskImage);
                try
                {
                    // The mask is scaled by 2.0833333, the factor used to size the bitmaps, and
                    // shifted by the top-left corner of the bounds.
                    maskGraphics.scaleTransform(2.0833333F, 2.0833333F);
                    maskGraphics.translateTransform(-bounds.getX(), -bounds.getY());
                    maskGraphics.fillPath(BrushConverter.toBrush(brush), calculator.getPath());
                }
                finally
                {
                    if (maskGraphics != null)
                    {
                        maskGraphics.dispose();
                    }
                }

                BitmapImage2 blended = blendImages(contentImage, maskImage);
                try
                {
                    MemoryStream2 stream = new MemoryStream2();
                    try
                    {
                        blended.save(stream, ImageFormat2.getPng());
                        // The ImageNode takes the bounds, not the pixel size, so the image is
                        // drawn at the node's size.
                        imageNode = new ImageNode(bounds.getLocation().copy(),
                            bounds.getSize().copy(), stream.toArray());
                    }
                    finally
                    {
                        if (stream != null)
                        {
                            stream.dispose();
                        }
                    }
                }
                finally
                {
                    if (blended != null)
                    {
                        blended.dispose();
                    }
                }
            }
            finally
            {
                if (maskImage != null)
                {
                    maskImage.dispose();
                }
            }
        }
        finally
        {
            if (contentImage != null)
            {
                contentImage.dispose();
            }
        }

        return imageNode;
    }

    /**
     * Overload that passes an opacity of 1.0.
     */
    private Brush2 applyBrushTransform(Brush2 brush, BrushOrigin origin)
    {
        return applyBrushTransform(brush, origin, 1.0F);
    }

    /**
     * A gradient is positioned by the BrushOrigin when an origin is given and the matching option
     * is on; otherwise it is rescaled with the opacity. Any other brush, and null, is returned
     * unchanged.
     */
    private Brush2 applyBrushTransform(Brush2 brush, BrushOrigin origin, float opacity)
    {
        if (brush instanceof GradientLine)
        {
            GradientLine line = (GradientLine) brush;
            if (origin != null && this.saveOptions.isLinearTransform())
            {
                return line.applyOrigin(origin);
            }

            return line.createScaledBrush(opacity);
        }

        if (brush instanceof GradientEllipse)
        {
            GradientEllipse ellipse = (GradientEllipse) brush;
            if (origin != null && this.saveOptions.isRadialTransform())
            {
                return ellipse.applyOrigin(origin);
            }

            return ellipse.createScaledShape(opacity);
        }

        return brush;
    }

    /**
     * Dispatches on the XPS brush class, and null gives null, so callers can pass optional
     * brushes. Anything not linear, radial, image or visual is cast to SolidColorBrush.
     */
    private Brush2 convertBrush(XpsBrush from)
    {
        if (from == null)
        {
            return null;
        }

        if (from instanceof XpsLinearBrush)
        {
            return convertLinearBrush(from);
        }

        if (from instanceof XpsRadialBrush)
        {
            return convertRadialBrush(from);
        }

        if (from instanceof XpsImageBrush)
        {
            return convertImageBrush(from);
        }

        if (from instanceof VisualBrush)
        {
            return convertVisualBrush(from);
        }

        return convertSolidBrush(from);
    }

    private Brush2 convertSolidBrush(XpsBrush from)
    {
        // Alpha is scaled by the cumulative opacity and by the brush's own opacity, then
        // truncated. Example: alpha 255, a top opacity of 0.5 and a brush opacity of 0.8 give
        // alpha 102.
        Color color = ((SolidColorBrush) from).getColor().toColor();
        DrColor color1 = new DrColor(
            (int) (color.getAlpha()
                * this.opacityStack.peek().floatValue() * from.getOpacity()),
            color.getRed(), color.getGreen(), color.getBlue());
        return new Brush(color1);
    }

    /**
     * Builds a linear gradient between the brush's start and end points, with red and blue as the
     * constructor colours.
     */
    private Brush2 convertLinearBrush(XpsBrush input)
    {
        XpsLinearBrush linear = (XpsLinearBrush) input;
        GradientLine line = new GradientLine(
            new PointF2((float) linear.getStartPoint().getX(),
                (float) linear.getStartPoint().getY()),
            new PointF2((float) linear.getEndPoint().getX(),
                (float) linear.getEndPoint().getY()),
            DrColor.RED, DrColor.BLUE);
        line.setSpreadFlags(0);
        // Pad maps to spread mode 0 with flags 4, Repeat to mode 1 with flags 0, and Reflect to
        // mode 2 with flags 1. Any other value keeps the default mode and flags 0.
        switch (linear.getSpreadMethod())
        {
            case Pad:
                line.setSpreadMode(0);
                line.setSpreadFlags(4);
                break;

            case Repeat:
                line.setSpreadMode(1);
                line.setSpreadFlags(0);
                break;

            case Reflect:
                line.setSpreadMode(2);
                line.setSpreadFlags(1);
                break;

            default:
                break;
        }

        // The gradient's opacity is the product of the inherited and brush opacities, and
        // convertGradientStops scales each stop's alpha by them as well.
        line.setOpacity(this.opacityStack.peek().floatValue() * linear.getOpacity());
        // Only ScRgbLinearInterpolation sets the scRGB interpolation flag.
        line.setScRgbInterpolation(
            linear.getInterpolation() == XpsColorInterpolation.ScRgbLinearInterpolation);
        if (linear.getGradientStops() != null)
        {
            line.setStops(convertGradientStops(linear.getGradientStops(),
                linear.getOpacity(), false));
        }

        if (linear.getTransform() != null && !linear.getTransform().isIdentity())
        {
            line.setTransform(linear.getTransform().getMatrix().toMatrix2());
        }

        return line;
    }

    /**
     * Builds a radial gradient from the centre, gradient origin and radii. Spread mode and flags
     * follow the same table as the linear brush, and the stops are reversed before use.
     */
    private Brush2 convertRadialBrush(XpsBrush input)
    {
        XpsRadialBrush radial = (XpsRadialBrush) input;
        int spreadMode = 0;
        int spreadFlags = 0;
        switch (radial.getSpreadMethod())
        {
            case Pad:
                spreadFlags = 4;
                break;

            case Repeat:
                spreadMode = 1;
                spreadFlags = 0;
                break;

            case Reflect:
                spreadMode = 2;
                spreadFlags = 1;
                break;

            default:
                break;
        }

        GradientEllipse ellipse = new GradientEllipse(
            new PointF2((float) radial.getCenter().getX(),
                (float) radial.getCenter().getY()),
            new PointF2((float) radial.getGradientOrigin().getX(),
                (float) radial.getGradientOrigin().getY()),
            radial.getRadiusX(), radial.getRadiusY(), DrColor.WHITE, DrColor.BLACK);
        ellipse.setMode(spreadMode);
        ellipse.setOpacity(this.opacityStack.peek().floatValue() * radial.getOpacity());
        if (radial.getGradientStops() != null)
        {
            ellipse.setStops(convertGradientStops(radial.getGradientStops(),
                radial.getOpacity(), true));
        }

        if (radial.getTransform() != null && !radial.getTransform().isIdentity())
        {
            ellipse.setTransform(radial.getTransform().getMatrix().toMatrix2());
        }

        ellipse.setSpreadFlags(spreadFlags);
        return ellipse;
    }

    /**
     * Converts, sorts and normalises stops. Alpha is scaled by the top opacity and by the given
     * opacity, stops are ordered by offset, normalizeGradientStops fills in missing stops at 0 and
     * 1, and radial stops are mirrored.
     */
    private GradientStop[] convertGradientStops(List<XpsGradientStop> stops,
        float opacity, boolean reverseStops)
    {
        GenericList stops1 = new GenericList<>();
        for (XpsGradientStop stop : stops)
        {
            Color color = stop.getColor().toColor();
            DrColor color1 = new DrColor(
                (int) (color.getAlpha()
                    * this.opacityStack.peek().floatValue() * opacity),
                color.getRed(), color.getGreen(), color.getBlue());
            stops1.addItem(new GradientStop(color1, stop.getOffset()));
        }

        stops1.sort(new StopOffsetComparator());
        GradientStop[] gradientStops = normalizeGradientStops(stops1);
        if (reverseStops)
        {
            gradientStops = reverseStops(gradientStops);
        }

        return gradientStops;
    }

    /**
     * Mirrors the stops: the order is reversed and each offset o becomes 1 − o. Example: 0 red,
     * 0.3 green, 1 blue becomes 0 blue, 0.7 green, 1 red.
     */
    private GradientStop[] reverseStops(GradientStop[] stops)
    {
        GradientStop[] reversed = new GradientStop[stops.length];
        for (int i = stops.length - 1; i >= 0; --i)
        {
            reversed[stops.length - 1 - i] = new GradientStop(stops[i].getColor(), 1.0F - stops[i].getOffset());
        }

        return reversed;
    }

    /**
     * Makes sure the gradient has stops at exactly 0 and 1. A missing stop at 0 is built from the
     * nearest stops on either side of 0, then stops with negative offsets are dropped, and a
     * missing stop at 1 is built from the nearest stops around 1. If stops at 0 and at 1 both
     * exist, the list is returned as it is.
     */
    private static GradientStop[] normalizeGradientStops(GenericList<GradientStop> stops)
    {
        // Set to 1 when a stop sits exactly at 0, or at 1.
        int hasStart = 0;
        int hasEnd = 0;
        // Closest stops on each side of 0 and of 1, tracked with their colours; the extreme
        // starting values mean none has been found.
        float lastNegative = -3.4028235E38F;
        DrColor lastNegativeColor = null;
        float firstPositive = Float.MAX_VALUE;
        DrColor firstPositiveColor = null;
        float lastBelowOne = -3.4028235E38F;
        DrColor lastBelowOneColor = null;
        float firstAboveOne = Float.MAX_VALUE;
        DrColor firstAboveOneColor = null;
        List list = new LinkedList();
        for (GradientStop stop : stops)
        {
            if (stop.getOffset() == 0.0F)
            {
                hasStart = 1;
            }

            if (stop.getOffset() == 1.0F)
            {
                hasEnd = 1;
            }

            if (stop.getOffset() < 0.0F && stop.getOffset() > lastNegative)
            {
                lastNegative = stop.getOffset();
                lastNegativeColor = stop.getColor();
            }

            if (stop.getOffset() > 0.0F)
            {
                if (stop.getOffset() < firstPositive)
                {
                    firstPositive = stop.getOffset();
                    firstPositiveColor = stop.getColor();
                }

                if (stop.getOffset() < 1.0F && stop.getOffset() > lastBelowOne)
                {
                    lastBelowOne = stop.getOffset();
                    lastBelowOneColor = stop.getColor();
                }

                if (stop.getOffset() > 1.0F && stop.getOffset() < firstAboveOne)
                {
                    firstAboveOne = stop.getOffset();
                    firstAboveOneColor = stop.getColor();
                }
            }

            if (stop.getOffset() >= 0.0F || stop.getOffset() <= 1.0F)
            {
                list.add(stop);
            }
        }

        if (hasStart != 0 && hasEnd != 0)
        {
            return (GradientStop[]) list.toArray(new GradientStop[0]);
        }

        List list1 = new LinkedList();
        // Example with stops A at -0.5 and B at 0.5: lerpFactor(0, -0.5, 0.5) is 0.5, so the new
        // stop at 0 is the midpoint of A and B. With only positive stops, the first one's colour
        // is copied to 0; with only negative ones, the last negative colour is used.
        if (hasStart == 0)
        {
            if (lastNegativeColor == null && firstPositiveColor != null)
            {
                list1.add(new GradientStop(firstPositiveColor, 0.0F));
            }
            else if (lastNegativeColor != null && firstPositiveColor != null)
            {
                list1.add(new GradientStop(interpolateColor(lastNegativeColor, firstPositiveColor,
                    lerpFactor(0.0F, lastNegative, firstPositive)), 0.0F));
            }
            else if (lastNegativeColor != null)
            {
                list1.add(new GradientStop(lastNegativeColor, 0.0F));
            }
        }

        list1.addAll(list);
        // Sorting places the new stop at 0 among the others before negative offsets are removed.
        Collections.sort(list1, new StopOrderComparator());
        LinkedList list2 = new LinkedList();
        list2.addAll(list1);
        list1.clear();
        // Stops below 0 are left out; the stop built at 0 already carries their colour.
        for (GradientStop stop : (LinkedList<GradientStop>) list2)
        {
            if (stop.getOffset() < 0.0F)
            {
                continue;
            }

            list1.add(stop);
        }

        // Continuing the example: B at 0.5 is the last stop below 1 and nothing lies above 1, so
        // B's colour is copied to offset 1, giving 0 midpoint, 0.5 B, 1 B. With stops on both
        // sides of 1, their colours are interpolated at 1.
        if (hasEnd == 0)
        {
            if (lastBelowOneColor != null && firstAboveOneColor == null)
            {
                list1.add(new GradientStop(lastBelowOneColor, 1.0F));
            }
            else if (lastBelowOneColor != null)
            {
                list1.add(new GradientStop(interpolateColor(lastBelowOneColor, firstAboveOneColor,
                    lerpFactor(1.0F, lastBelowOne, firstAboveOne)), 1.0F));
            }
            else
            {
                list1.add(new GradientStop(firstAboveOneColor, 1.0F));
            }
        }

        return (GradientStop[]) list1.toArray(new GradientStop[0]);
    }

    /**
     * Per-channel linear blend from c1 at factor 0 to c2 at factor 1. The exact ends return the
     * input objects, and channels are capped at 255 before conversion to integers. Example: red
     * 100 to 200 at factor 0.25 gives 125.
     */
    private static DrColor interpolateColor(DrColor c1, DrColor c2, float lerpFactor)
    {
        if (lerpFactor == 1.0F)
        {
            return c2;
        }

        if (lerpFactor == 0.0F)
        {
            return c1;
        }

        float red = (c2.getR() - c1.getR()) * lerpFactor + c1.getR();
        float green = (c2.getG() - c1.getG()) * lerpFactor + c1.getG();
        float blue = (c2.getB() - c1.getB()) * lerpFactor + c1.getB();
        float alpha = (c2.getA() - c1.getA()) * lerpFactor + c1.getA();
        if (red > 255.0F)
        {
            red = 255.0F;
        }

        if (green > 255.0F)
        {
            green = 255.0F;
        }

        if (blue > 255.0F)
        {
            blue = 255.0F;
        }

        if (alpha > 255.0F)
        {
            alpha = 255.0F;
        }

        return DrColor.fromArgb(ValueConverter.toIntClamped(Float.valueOf(alpha), 13),
            ValueConverter.toIntClamped(Float.valueOf(red), 13),
            ValueConverter.toIntClamped(Float.valueOf(green), 13),
            ValueConverter.toIntClamped(Float.valueOf(blue), 13));
    }

    /**
     * Position of offset between low and high as a fraction, clamped to 0 and 1. Example: 0
     * between -0.5 and 0.5 gives 0.5.
     */
    private static float lerpFactor(float offset, float low, float high)
    {
        if (offset < low)
        {
            return 0.0F;
        }

        if (offset > high)
        {
            return 1.0F;
        }

        return (offset - low) / (high - low);
    }

    /**
     * Builds a texture brush from an image brush's image. An empty image URI gives null; otherwise
     * the image bytes are read, re-encoded when needed and mapped into the viewport.
     */
    private Brush2 convertImageBrush(XpsBrush input)
    {
        XpsImageBrush image = (XpsImageBrush) input;
        // The wrap mode follows toWrapMode's table.
        int wrapMode = toWrapMode(image.getTileMode());
        Matrix2 transform = null;
        if (image.getTransform() != null && !image.getTransform().isIdentity())
        {
            transform = image.getTransform().getMatrix().toMatrix2();
        }

        new RectangleF2((float) image.getViewbox().getX(),
            (float) image.getViewbox().getY(), (float) image.getViewbox().getWidth(),
            (float) image.getViewbox().getHeight());
        RectangleF2 viewport = new RectangleF2((float) image.getViewport().getX(),
            (float) image.getViewport().getY(),
            (float) image.getViewport().getWidth(),
            (float) image.getViewport().getHeight());
        if (image.getImageSource().getUri().equals(""))
        {
            return null;
        }

        // The whole source stream is copied into memory from position 0, and the stream is left at
        // position 0 afterwards.
        image.getImageSource().getStream().seek(0L, 0);
        byte[] data = new byte[(int) image.getImageSource().getStream().getLength()];
        image.getImageSource().getStream().read(data, 0, data.length);
        MemoryStream2 sourceStream = new MemoryStream2(data);
        image.getImageSource().getStream().seek(0L, 0);
        try
        {
            byte[] converted = null;
            BitmapImage2 bitmap = new BitmapImage2(sourceStream);
            SizeF2 imageSize;
            try
            {
                imageSize = new SizeF2(bitmap.getWidth(), bitmap.getHeight());
                // JPEG bytes are kept as they are. Any format other than TIFF, JPEG or PNG, and
                // any PNG outside the two listed pixel formats, is re-encoded as JPEG at quality
                // 100. TIFF, and PNG in those pixel formats, is re-encoded as PNG.
                if (!ImageFormat2.getTiff().equals(bitmap.getRawFormat())
                    && !ImageFormat2.getJpeg().equals(bitmap.getRawFormat())
                    && (!ImageFormat2.getPng().equals(bitmap.getRawFormat())
                        || ImageFormat2.getPng().equals(bitmap.getRawFormat())
                            && bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 925707))
                {
                    MemoryStream2 output = new MemoryStream2();
                    try
                    {
                        FormatInfo codec = findFormatInfo(ImageFormat2.getJpeg());
                        EncoderParams encoderParams = new EncoderParams(1);
                        encoderParams.getParams()[0] = new EncoderParam(EncoderParamType.Quality,
                            100);
                        bitmap.save(output, codec, encoderParams);
                        converted = output.toArray();
                    }
                    finally
                    {
                        if (output != null)
                        {
                            output.dispose();
                        }
                    }
                }
                else if (!ImageFormat2.getJpeg().equals(bitmap.getRawFormat()))
                {
                    MemoryStream2 output = new MemoryStream2();
                    try
                    {
                        bitmap.save(output, ImageFormat2.getPng());
                        converted = output.toArray();
                    }
                    finally
                    {
                        if (output != null)
                        {
                            output.dispose();
                        }
                    }
                }
            }
            finally
            {
                if (bitmap != null)
                {
                    bitmap.dispose();
                }
            }

            // The unchanged source bytes are used when nothing was re-encoded, which is the JPEG
            // case.
            TextureBrush texture = new TextureBrush(
                converted != null ? converted : sourceStream.toArray(), wrapMode);
            // Scales the image's pixel size onto the viewport and moves it to the viewport corner.
            // Example: a 200×100 image in viewport (10, 20, 100, 50) gives scales of 0.5 and 0.5
            // with offset (10, 20).
            Matrix2 viewportMatrix = new Matrix2(viewport.getWidth() / imageSize.getWidth(),
                0.0F, 0.0F, viewport.getHeight() / imageSize.getHeight(), viewport.getX(),
                viewport.getY());
            // With a brush transform, the viewport mapping is prepended to it, so both apply to
            // the texture.
            if (transform != null)
            {
                texture.setTransform(transform);
                texture.getTransform().prepend(viewportMatrix);
            }
            else
            {
                texture.setTransform(viewportMatrix);
            }

            texture.setOpacity(this.opacityStack.peek().floatValue() * image.getOpacity());
            return texture;
        }
        finally
        {
            if (sourceStream != null)
            {
                sourceStream.dispose();
            }
        }
    }

    /**
     * Turns a visual brush into either a cached vector canvas or a rendered texture. A missing
     * Visual throws IllegalArgumentException. A helper converter builds the visual subtree under
     * the combined opacity.
     */
    public Brush2 convertVisualBrush(XpsBrush input)
    {
        VisualBrush visual = (VisualBrush) input;
        int wrapMode = toWrapMode(visual.getTileMode());
        Matrix2 transform = null;
        if (visual.getTransform() != null && !visual.getTransform().isIdentity())
        {
            transform = visual.getTransform().getMatrix().toMatrix2();
        }

        RectangleF2 viewbox = new RectangleF2((float) visual.getViewbox().getX(),
            (float) visual.getViewbox().getY(),
            (float) visual.getViewbox().getWidth(),
            (float) visual.getViewbox().getHeight());
        RectangleF2 viewport = new RectangleF2((float) visual.getViewport().getX(),
            (float) visual.getViewport().getY(),
            (float) visual.getViewport().getWidth(),
            (float) visual.getViewport().getHeight());
        float opacity = this.opacityStack.peek().floatValue() * visual.getOpacity();
        if (visual.getVisual() == null)
        {
            throw new IllegalArgumentException(
                "The VisualBrush doesn't contain the Visual element.");
        }

        ContainerNode visualNode = buildVisualNode(visual.getVisual(), opacity);
        Brush2 brush;
        // With wrap mode 4, which toWrapMode gives for tile mode None, and full opacity, the
        // visual stays vector. The inner canvas clips to the viewbox and maps it onto the
        // viewport, and a fresh white Brush is returned as the key under which beginPathElement
        // finds this canvas in brushCache.
        if (wrapMode == 4 && FloatHelper.isEqual(opacity, 1.0F))
        {
            Canvas2 outerCanvas = new Canvas2();
            Canvas2 innerCanvas = new Canvas2();
            outerCanvas.addChild((ApsNode) innerCanvas);
            PathNode clip = new PathNode();
            PathFigure clipFigure = new PathFigure();
            clipFigure.appendRectangle(viewbox);
            clipFigure.setClosed(true);
            clip.addChild((ApsNode) clipFigure);
            innerCanvas.setClip(clip);
            innerCanvas.addChild((ApsNode) visualNode);
            // Example: viewbox (0, 0, 10, 10) and viewport (5, 5, 20, 20) give scales of 2 and 2
            // with a translation of (5, 5).
            innerCanvas.setTransform(
                new Matrix2(viewport.getWidth() / viewbox.getWidth(), 0.0F, 0.0F,
                    viewport.getHeight() / viewbox.getHeight(),
                    viewport.getX() - viewbox.getX(),
                    viewport.getY() - viewbox.getY()));
            brush = new Brush(DrColor.WHITE);
            this.brushCache.put(brush, outerCanvas);
        }
        else
        {
            // Tiled or translucent visuals are rendered to a bitmap texture instead.
            brush = renderVisualToTexture(visualNode, viewbox, viewport, wrapMode, transform, opacity);
        }

        return brush;
    }

    /**
     * Finds the codec entry whose format id equals the image format's GUID; returns null when none
     * matches.
     */
    private static FormatInfo findFormatInfo(ImageFormat2 format)
    {
        for (FormatInfo info : FormatInfo.getAll())
        {
            if (info.getFormatId().equals(format.getGuid()))
            {
                return info;
            }
        }

        return null;
    }

    /**
     * Wraps the node a helper converter produces for the element in a new canvas. The helper's
     * opacity stack starts at the top opacity times the given opacity.
     */
    private ContainerNode buildVisualNode(XpsElement element, float opacity)
    {
        Canvas2 canvas = new Canvas2();
        canvas.addChild(new XpsToApsConverter(this.opacityStack.peek().floatValue() * opacity,
            this.saveOptions).resolveNode(element));
        return canvas;
    }

    /**
     * Renders the visual into a bitmap the size of the viewport, rounded up, and wraps the PNG
     * bytes in a texture brush with the given wrap mode, transform and opacity. The bitmap,
     * context and stream are disposed in finally blocks.
     */
    private static TextureBrush renderVisualToTexture(ContainerNode visualNode, RectangleF2 viewbox,
        RectangleF2 viewport, int wrapMode, Matrix2 transform, float opacity)
    {
        BitmapImage2 bitmap = new BitmapImage2(
            ValueConverter.toIntClamped(
                Double.valueOf(
                    MathHelper.ceiling((double) viewport.getWidth())),
                14),
            ValueConverter.toIntClamped(
                Double
                    .valueOf(MathHelper.ceiling(
                        (double) viewport.getHeight())),
                14),
            2498570);
        TextureBrush result;
        try
        {
            bitmap.setResolution(96.0F, 96.0F);
            GraphicsContext graphics = GraphicsContext.create(bitmap);
            try
            {
                MemoryStream2 stream = new MemoryStream2();
                try
                {
                    // Each scale is the viewbox-to-viewport ratio times 0.75, and the translation
                    // puts the viewbox corner at the bitmap origin. Example: a 200×100 viewbox
                    // into a 100×50 viewport gives 0.375 on both axes.
                    float scaleX = viewport.getWidth() / viewbox.getWidth() * 0.75F;
                    float scaleY = viewport.getHeight() / viewbox.getHeight() * 0.75F;
                    graphics.setTransform(new AffineMatrix(scaleX, 0.0F, 0.0F, scaleY,
                        -viewbox.getX() * scaleX, -viewbox.getY() * scaleY));
                    new ApsRenderer().render(visualNode, graphics);
                    bitmap.save(stream, ImageFormat2.getPng());
                    TextureBrush texture = new TextureBrush(stream.toArray(),
                        wrapMode);
                    // The texture is moved to the viewport corner, less half a unit on each axis.
                    Matrix2 offset = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F,
                        viewport.getX() - 0.5F, viewport.getY() - 0.5F);
                    // As in convertImageBrush, a brush transform gets this offset prepended.
                    if (transform != null)
                    {
                        texture.setTransform(transform);
                        texture.getTransform().prepend(offset);
                    }
                    else
                    {
                        texture.setTransform(offset);
                    }

                    texture.setOpacity(opacity);
                    result = texture;
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }
            finally
            {
                if (graphics != null)
                {
                    graphics.dispose();
                }
            }
        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }
        }

        return result;
    }

    /**
     * Maps XPS tile modes to wrap mode numbers: Tile 0, FlipX 1, FlipY 2, FlipXY 3, and None or
     * any other value 4. convertVisualBrush treats 4 as untiled.
     */
    private static int toWrapMode(XpsTileMode mode)
    {
        int wrapMode = 4;
        switch (mode)
        {
            case None:
                wrapMode = 4;
                break;

            case Tile:
                wrapMode = 0;
                break;

            case FlipX:
                wrapMode = 1;
                break;

            case FlipY:
                wrapMode = 2;
                break;

            case FlipXY:
                wrapMode = 3;
                break;

            default:
                break;
        }

        return wrapMode;
    }

    /**
     * For the page the context is on, adds each resource reference to resourceRefsByType without
     * duplicates. For type 4 references it also records, per document part and resolved name, the
     * first page where the name appeared, both as a global index and as an index within the
     * document. Later pages never overwrite these values.
     */
    private void recordFontUsage(int globalPageIndex, int pageInDocument)
    {
        for (Integer integer : ((XpsPageState) getContext().getPageScope().getCurrent())
            .getResourceRefs().getMap().keySet())
        {
            int type = integer;
            List list = this.resourceRefsByType.get(type);
            if (list == null)
            {
                this.resourceRefsByType.put(type,
                    list = new LinkedList<XpsElement>());
            }

            for (XpsElement element : (List<XpsElement>) (List) ((XpsPageState) getContext()
                .getPageScope().getCurrent()).getResourceRefs()
                .getMap().get(type))
            {
                if (!list.contains(element))
                {
                    list.add(element);
                }

                if (type == 4)
                {
                    // The name is resolved through the context; an unresolved name is kept as
                    // written.
                    String s = getContext().resolveName(element.name);
                    String s1 = s != null ? s : element.name;
                    XpsPartType part = (XpsPartType) getContext().getDocumentScope().getCurrent();
                    Map map = this.fontFamilyIndices.get(part);
                    if (map == null)
                    {
                        this.fontFamilyIndices.put(part, map = new HashMap<String, Integer>());
                    }

                    if (!map.containsKey(s1))
                    {
                        map.put(s1, globalPageIndex);
                    }

                    Map map1;
                    if ((map1 = this.fontStyleIndices.get(part)) == null)
                    {
                        this.fontStyleIndices.put(part, map1 = new HashMap<String, Integer>());
                    }

                    if (!map1.containsKey(s1))
                    {
                        map1.put(s1, pageInDocument);
                    }
                }
            }
        }
    }

    /**
     * A link with a target element counts when that element was recorded as a type 4 reference. A
     * link with only a fragment id counts when the context can resolve that id to a name.
     */
    private boolean hasFontResource(XpsLink link)
    {
        if (link.getTarget() != null)
        {
            return this.resourceRefsByType.containsKey(4)
                && this.resourceRefsByType.get(4).contains(link.getTarget());
        }

        return getContext().resolveName(link.getFragmentId()) != null;
    }

    /**
     * Builds the link for a node from its own target or, failing that, from the innermost
     * enclosing group's target. Page numbers are passed as given, object ids are made zero-based
     * by subtracting 1, and a named link becomes the page index recorded for that name in
     * fontFamilyIndices. The link rectangle is the node's measured bounds. Null is returned when
     * there is no link stack, no target, or no usable destination.
     */
    private LinkTarget createTagNode(ApsNode node, XpsLinkTarget tag)
    {
        if (this.linkTargetStack == null)
        {
            return null;
        }

        XpsLinkTarget target = tag == null
            && this.linkTargetStack.size() > 0 ? this.linkTargetStack.peek() : tag;
        if (target == null)
        {
            return null;
        }

        if (target instanceof XpsPageNumber)
        {
            return new LinkTarget(this.boundsVisitor.measure(node),
                ((XpsPageNumber) target).getPageNumber());
        }

        if (target instanceof XpsObjectId)
        {
            return new LinkTarget(this.boundsVisitor.measure(node),
                ((XpsObjectId) target).getId() - 1);
        }

        if (target instanceof XpsLink)
        {
            XpsLink link = ValueConverter.tryCast(target, XpsLink.class);
            if (hasFontResource(link))
            {
                String s = getContext().resolveName(link.getFragmentId());
                String s1 = s != null ? s : link.getFragmentId();
                // Remembers the destination name for the node: the target element's name, or else
                // the resolved fragment id.
                this.nodeNames.put(node, link.getTarget() != null ? link.getTarget().name : s1);
                // Without a recorded name table for this document part, no link is made.
                Map map = this.fontFamilyIndices.get(getContext().getDocumentScope().getCurrent());
                if (map == null)
                {
                    return null;
                }

                // Example: a name first seen on the third page overall was stored as 2, so the
                // link points at index 2.
                return new LinkTarget(this.boundsVisitor.measure(node),
                    ((Integer) map
                        .get(link.getTarget() != null ? link.getTarget().name
                            : getContext().resolveName(link.getFragmentId())))
                        .intValue());
            }
        }

        return null;
    }

    /**
     * Adds an outline item at the page origin for each object-id entry whose id equals the running
     * page count. Example: id 3 lands on the third FixedPage met, if that page is converted.
     */
    private void flushAnnotationsForPage()
    {
        List list = this.annotationsByPage.get(this.elementCounter);
        if (list == null)
        {
            return;
        }

        for (XpsOutlineEntry entry : (List<XpsOutlineEntry>) list)
        {
            addNode(new OutlineItem(PointF2.ZERO.copy(), entry.getX(), entry.getY()));
        }
    }

    /**
     * For a named element, adds an outline item at the top-left of the node's measured bounds for
     * each outline entry that points at that name. The name is resolved through the context first;
     * unnamed elements, and helper converters, add nothing.
     */
    private void addNamedAnnotations(ApsNode node, String s)
    {
        if (this.linkTargetStack == null || StringHelper.isNullOrEmpty(s))
        {
            return;
        }

        String s1 = getContext().resolveName(s);
        String s2 = s1 != null ? s1 : s;
        List list = this.annotationsByName.get(s2);
        if (list == null)
        {
            return;
        }

        for (XpsOutlineEntry entry : (List<XpsOutlineEntry>) list)
        {
            addNode(new OutlineItem(this.boundsVisitor.measure(node).getLocation(),
                entry.getX(), entry.getY()));
        }
    }

    /**
     * Returns false for every item element; endItems does nothing.
     */
    @Override
    <T extends XpsItem> boolean beginItems(XpsItemsElement<T> element)
    {
        return false;
    }

    @Override
    <T extends XpsItem> void endItems(XpsItemsElement<T> element)
    {
    }

    /**
     * Appends an elliptical arc from source to destination to the figure as cubic Bézier segments.
     * computeArcPoints reports -1 curves when the end points coincide, which gives a zero-length
     * line at the source. It reports 0 when a radius is too small, which gives a straight line to
     * the destination.
     */
    private static void addArcToPath(PointF2 source, PointF2 destination,
        SizeF2 size, float rotation, boolean largeArc, boolean sweepClockwise,
        PathFigure figure)
    {
        int firstIndex = 0;
        int[] curveCountHolder = new int[1];
        List list = computeArcPoints(source.getX(), source.getY(), size.getWidth(),
            size.getHeight(), rotation, largeArc, sweepClockwise, destination.getX(),
            destination.getY(), curveCountHolder);
        int curveCount = curveCountHolder[0];
        if (curveCount == -1)
        {
            figure.addSegment(new PolyLineSegment(source.copy(), source.copy()));
            return;
        }

        if (curveCount == 0)
        {
            figure.addSegment(new PolyLineSegment(source.copy(), destination.copy()));
            return;
        }

        // The point list comes in triples: two control points and an end point. The first curve
        // starts at source, and each later one starts at the end point of the triple before it.
        for (int index = 0; index < list.size(); index += 3)
        {
            figure.addSegment(new BezierSegment2(
                index == 0 ? source : ((PointF2) list.get(index - 1)).copy(),
                ((PointF2) list.get(index)).copy(), ((PointF2) list.get(index + 1)).copy(),
                ((PointF2) list.get(index + 2)).copy()));
        }
    }

    /**
     * Converts an SVG-style endpoint arc to Bézier points. The half vector between the end points
     * is rotated into the ellipse's frame and divided by the radii. If that point lies outside the
     * unit circle, the radii are scaled up until it lies on it, and the centre is the chord
     * midpoint. The arc is split into 1 to 4 equal pieces, each a cubic with handles tangent to
     * the unit circle, and every point is mapped back through arcMatrix. The curve count comes
     * back through curveCount.
     */
    private static List<PointF2> computeArcPoints(float x1, float y1,
        float w, float h, float angle, boolean largeArc, boolean clockwise,
        float x2, float y2, int[] curveCount)
    {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        float degToRad = 0.017453292F;
        float epsilon = 1e-12F;
        int radiiScaled = 0;
        curveCount[0] = -1;
        // Half of the vector from start to end; the centre is placed relative to the midpoint of
        // this chord.
        float halfDx = (x2 - x1) / 2.0F;
        float halfDy = (y2 - y1) / 2.0F;
        float halfDistanceSq = halfDx * halfDx + halfDy * halfDy;
        // Coincident end points leave curveCount at -1 and return null.
        if (halfDistanceSq < 1e-12F)
        {
            return null;
        }

        float[] radiusXHolder = new float[] { w };
        float[] radiusYHolder = new float[] { h };
        // A radius counts only if its square exceeds the squared half distance times 1e-12. A
        // negative radius that passes is set to 0, which then leads to the straight-line result at
        // the end.
        int degenerate = isRootInRange(halfDistanceSq, 1e-12F, radiusXHolder)
            && isRootInRange(halfDistanceSq, 1e-12F, radiusYHolder) ? 0 : 1;
        float radiusX = radiusXHolder[0];
        float radiusY = radiusYHolder[0];
        if (degenerate != 0)
        {
            curveCount[0] = 0;
            return null;
        }

        if (radiusX != 0.0F && radiusY != 0.0F)
        {
            // The half vector is rotated by minus the ellipse angle, in radians, which removes the
            // ellipse's rotation.
            float theta = -angle * 0.017453292F;
            float cos = (float) Math.cos(theta);
            float sin = (float) Math.sin(theta);
            float rotatedX = halfDx * cos - halfDy * sin;
            float rotatedY = halfDx * sin + halfDy * cos;
            float unitX = rotatedX / radiusX;
            float unitY = rotatedY / radiusY;
            float lengthSq = unitX * unitX + unitY * unitY;
            float centerY;
            float centerX;
            // Example: end points (0, 0) and (4, 0) with radii 1 give a unit point (2, 0) with
            // squared length 4. The radii are doubled to 2, and the arc is a half ellipse centred
            // on the chord midpoint.
            if (lengthSq > 1.0F)
            {
                float scale = (float) Math.sqrt(lengthSq);
                radiusX *= scale;
                radiusY *= scale;
                centerY = 0.0F;
                centerX = 0.0F;
                radiiScaled = 1;
                unitX /= scale;
                unitY /= scale;
            }
            else
            {
                // Distance of the centre from the chord midpoint along the perpendicular, in
                // unit-circle terms. Example: points (0, 0) and (2, 0) with radii 1 give squared
                // length 1 and distance 0, so the centre is the midpoint.
                float scale = (float) Math.sqrt((1.0F - lengthSq) / lengthSq);
                // Which side of the chord the centre lies on depends on whether the large-arc and
                // clockwise flags differ.
                if (largeArc != clockwise)
                {
                    centerX = -scale * unitY;
                    centerY = scale * unitX;
                }
                else
                {
                    centerX = scale * unitY;
                    centerY = -scale * unitX;
                }
            }

            // Start and end as vectors from the centre, both on the unit circle.
            PointF2 startVector = new PointF2(-unitX - centerX, -unitY - centerY);
            PointF2 endVector = new PointF2(unitX - centerX, unitY - centerY);
            // Maps unit-circle coordinates back to page space: it scales by the radii, restores
            // the rotation and moves to the chord midpoint.
            Matrix2 arcMatrix = new Matrix2(cos * radiusX, -sin * radiusX, sin * radiusY, cos * radiusY,
                (x2 + x1) / 2.0F, (y2 + y1) / 2.0F);
            // When the radii were not scaled, the matrix is also shifted by the centre offset;
            // after scaling, the centre already is the midpoint.
            if (radiiScaled == 0)
            {
                arcMatrix.translate(arcMatrix.getM11() * centerX + arcMatrix.getM21() * centerY,
                    arcMatrix.getM12() * centerX + arcMatrix.getM22() * centerY, 1);
            }

            float[] cosHolder = new float[] { 0.0F };
            float[] sinHolder = new float[] { 0.0F };
            computeArcAngles(startVector.copy(), endVector.copy(), largeArc, clockwise, cosHolder, sinHolder,
                curveCount);
            float cosStep = cosHolder[0];
            float sinStep = sinHolder[0];
            // Handle length for one piece, from the cosine of its step angle. Counter-clockwise
            // sweeps negate it, so the tangents point the other way.
            float factor = computeBezierFactor(cosStep, 1.0F);
            if (!clockwise)
            {
                factor = -factor;
            }

            // The tangent is the vector turned a quarter turn and scaled by the factor, so the
            // control points lie on the tangent lines at each piece's ends.
            float tangentX = -factor * startVector.getY();
            float tangentY = factor * startVector.getX();
            List list = new LinkedList();
            // Every piece but the last comes from rotating the start vector by the step angle. The
            // last piece is built separately so it ends exactly on endVector.
            for (int index = 1; index < curveCount[0]; ++index)
            {
                PointF2 nextVector = new PointF2(startVector.getX() * cosStep - startVector.getY() * sinStep,
                    startVector.getX() * sinStep + startVector.getY() * cosStep);
                float nextTangentX = -factor * nextVector.getY();
                float nextTangentY = factor * nextVector.getX();
                list.add(arcMatrix.transform(new PointF2(startVector.getX() + tangentX,
                    startVector.getY() + tangentY)).copy());
                list.add(arcMatrix
                    .transform(new PointF2(nextVector.getX() - nextTangentX, nextVector.getY() - nextTangentY))
                    .copy());
                list.add(arcMatrix.transform(nextVector.copy()).copy());
                nextVector.copyTo(startVector);
                tangentX = nextTangentX;
                tangentY = nextTangentY;
            }

            float endTangentX = -factor * endVector.getY();
            float endTangentY = factor * endVector.getX();
            list.add(arcMatrix.transform(new PointF2(startVector.getX() + tangentX, startVector.getY() + tangentY))
                .copy());
            list.add(arcMatrix.transform(new PointF2(endVector.getX() - endTangentX, endVector.getY() - endTangentY))
                .copy());
            // The final point is the exact destination rather than a transformed value, so the arc
            // ends where the next segment begins.
            list.add(new PointF2(x2, y2));
            return list;
        }

        // A zero radius is drawn as a straight line.
        curveCount[0] = 0;
        return null;
    }

    /**
     * Tests whether value[0] squared exceeds num times num2, and sets a negative value that passes
     * to 0.
     */
    private static boolean isRootInRange(float num, float num2, float[] value)
    {
        boolean inRange = value[0] * value[0] > num * num2;
        if (inRange && value[0] < 0.0F)
        {
            value[0] = 0.0F;
        }

        return inRange;
    }

    /**
     * From the dot and cross products of the two unit vectors, picks the piece count and the
     * cosine and sine of the per-piece angle. Angles up to a quarter turn use 1 piece, or 4 for
     * the large arc. Wider angles use 2, or 3 for the large arc.
     */
    private static void computeArcAngles(PointF2 vector1, PointF2 vector2,
        boolean largeArc, boolean clockwise, float[] cos, float[] sin,
        int[] curveCount)
    {
        cos[0] = vector1.getX() * vector2.getX() + vector1.getY() * vector2.getY();
        sin[0] = vector1.getX() * vector2.getY() - vector1.getY() * vector2.getX();
        // With one piece the step is the whole angle, and the dot product of two unit vectors
        // already is its cosine, so the early return leaves usable values.
        if (cos[0] >= 0.0F)
        {
            if (!largeArc)
            {
                curveCount[0] = 1;
                return;
            }

            curveCount[0] = 4;
        }
        else
        {
            curveCount[0] = largeArc ? 3 : 2;
        }

        float f = (float) Math.atan2(sin[0], cos[0]);
        // The sweep is made positive for clockwise and negative otherwise. Example: start (-1, 0)
        // and end (1, 0) give atan2(0, -1) = π. Clockwise keeps π and counter-clockwise becomes
        // −π, so 2 pieces give steps of ±π/2.
        if (clockwise)
        {
            if (f < 0.0F)
            {
                f += 6.2831855F;
            }
        }
        else if (f > 0.0F)
        {
            f -= 6.2831855F;
        }

        float step = f / curveCount[0];
        cos[0] = (float) Math.cos(step);
        sin[0] = (float) Math.sin(step);
    }

    /**
     * Returns the cubic handle factor (4/3)·tan(θ/4) for a piece whose step cosine is given, using
     * half-angle identities with magnitude 1. Example: a quarter-turn step, with cosine 0, gives
     * about 0.5523. It returns 0 when the squared half-angle cosine is negative, when the
     * half-angle sine is zero, or when the handle is tiny relative to that sine.
     */
    private static float computeBezierFactor(float angle, float magnitude)
    {
        float f2 = magnitude * magnitude;
        float f3 = 0.0F;
        float f4 = (f2 + angle) / 2.0F;
        if (f4 < 0.0F)
        {
            return f3;
        }

        float f5 = f2 - f4;
        if (f5 <= 0.0F)
        {
            return f3;
        }

        float f6 = (float) Math.sqrt(f5);
        float f7 = (float) Math.sqrt(f4);
        return 4.0F * (magnitude - f7) / 3.0F <= f6 * 1e-06F
            ? 0.0F : 4.0F * (magnitude - f7) / f6 / 3.0F;
    }

    /**
     * Orders stops by ascending offset for GenericList.sort in convertGradientStops.
     */
    private class StopOffsetComparator extends GenericComparer
    {
        public int compareStops(GradientStop lh1, GradientStop lh2)
        {
            return FloatHelper.compare(lh1.getOffset(), lh2.getOffset());
        }

        @Override
        public int compare(Object lh1, Object lh2)
        {
            return compareStops((GradientStop) lh1, (GradientStop) lh2);
        }
    }

    /**
     * Same ordering as StopOffsetComparator, used by Collections.sort in normalizeGradientStops.
     */
    private static class StopOrderComparator implements Comparator
    {
        public int compareStops(GradientStop lh1, GradientStop lh2)
        {
            return FloatHelper.compare(lh1.getOffset(), lh2.getOffset());
        }

        @Override
        public int compare(Object lh1, Object lh2)
        {
            return compareStops((GradientStop) lh1, (GradientStop) lh2);
        }
    }
}
