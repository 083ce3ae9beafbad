/*
 * Turns a tree of render nodes into a layout model, building one section per node. The constructor
 * builds a layout state over a composite cache and picks a line layout from the settings' order.
 * recognize builds the section for the root node, sets the line layout's page and content area,
 * and then recurses through recognizePage for each child node. buildPage collects the positioned
 * items and then takes one of two paths: for order 1 it balances them into columns and splits a
 * pixel occupancy bitmap into blocks; for any other order it runs table recognition and tree
 * building and then flattens nested sections. Results gather in the layout state and are read
 * through getResult until dispose releases it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ColumnBalancer;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.ElementTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.ParentLayoutFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.TableRecognizer;
import com.belvovio.metadata.internal.c.a.pd.internal.model.CompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutSnapshot;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render.BitmapGrid;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.units.UnitConverter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageRecognizer implements Disposable {

    /**
     * Composite the layout state is built over; returned as is by getCache.
     */
    private CompositeElement cache;
    /**
     * Shared with the line layout; getResult reads its model.
     */
    private LayoutState layoutState;
    /**
     * Chosen once by initLineLayout from the order setting and reused for every page.
     */
    private LineLayoutBase lineLayout;
    private RenderSettings settings;

    /**
     * Any order other than 1 forces the italic flag on, and initLineLayout later passes that flag
     * to setForceLayout; the order also becomes the layout state's depth.
     */
    public PageRecognizer(RenderSettings renderSettings) {
        this.settings = renderSettings;
        RenderContext2.getCurrent().linkThread(renderSettings.getLineSpacing());
        if (renderSettings.getOrder() != 1) {
            renderSettings.setItalic(true);
        }
        this.cache = new CompositeElement();
        this.layoutState = new LayoutState(this.cache);
        this.layoutState.setAutoSize(renderSettings.isStrike());
        this.layoutState.setDepth(renderSettings.getOrder());
        // Must run after settings and layoutState are assigned, because it reads both.
        initLineLayout();
    }

    /**
     * Walks the items once and fills two lists in the same order: the returned list of bounds
     * copies, and the passed list of layout items that pair a bounds copy with its content for the
     * balancer.
     */
    private static List<RectangleF2> collectBounds(ItemList itemList, List<ColumnBalancer.LayoutItem> list) {
        List linkedList = new LinkedList();
        EnumerableSource it = itemList.iterator();
        while (it.hasNext()) {
            ElementNode elementNode = (ElementNode) it.next();
            linkedList.add(elementNode.getContent().getBounds().copy());
            list.add(new ColumnBalancer.LayoutItem(elementNode.getContent().getBounds().copy(), elementNode.getContent()));
        }
        return linkedList;
    }

    // Walks the block tree and turns every leaf block into a segment group of the elements laid out in it.
    private static void collectBlocks(RenderBlock renderBlock, ColumnBalancer columnBalancer, ItemList itemList) {
        // Block bounds are in pixels because the bitmap was built in pixels, so they are converted
        // back to points to match the rectangles the balancer holds.
        RectangleF2 rectangleF2 = RectangleF2.fromLTRB((float) UnitConverter.pixelsToPoints((double) renderBlock.bounds.getLeft()), (float) UnitConverter.pixelsToPoints((double) renderBlock.bounds.getTop()), (float) UnitConverter.pixelsToPoints((double) renderBlock.bounds.getRight()), (float) UnitConverter.pixelsToPoints((double) renderBlock.bounds.getBottom()));
        // A block counts as a leaf when either child is missing; the recursion below still follows
        // whichever child exists.
        if (renderBlock.left == null || renderBlock.right == null) {
            ElementList elementList = new ElementList();
            // The balancer fills elementList with the elements it lays out inside this block's
            // rectangle.
            columnBalancer.layoutIn(rectangleF2.copy(), elementList);
            float right = rectangleF2.getRight();
            float bottom = rectangleF2.getBottom();
            float left = rectangleF2.getLeft();
            float top = rectangleF2.getTop();
            SegmentGroup segmentGroup = new SegmentGroup();
            Iterator it = elementList.iterator();
            while (it.hasNext()) {
                LayoutElement layoutElement = (LayoutElement) it.next();
                segmentGroup.add(layoutElement);
                right = MathHelper.min(right, layoutElement.getBounds().getLeft());
                bottom = MathHelper.min(bottom, layoutElement.getBounds().getTop());
                left = MathHelper.max(left, layoutElement.getBounds().getRight());
                top = MathHelper.max(top, layoutElement.getBounds().getBottom());
            }
            // One segment group is added per leaf block, even when no element fell inside it.
            itemList.add((LayoutElement) segmentGroup);
        }
        if (renderBlock.left != null) {
            collectBlocks(renderBlock.left, columnBalancer, itemList);
        }
        if (renderBlock.right != null) {
            collectBlocks(renderBlock.right, columnBalancer, itemList);
        }
    }

    /**
     * Builds the section for one render node: the node is rebuilt, its element's layout collected,
     * small glyphs removed, and then the column path for order 1 or the table and tree path for
     * other orders produces the section.
     */
    static SectionElement buildPage(RenderNode renderNode, float width, float height, int order, boolean hidden, boolean fixed, PageRecognizer pageRecognizer) {
        SectionElement buildTree;
        renderNode.rebuild();
        ItemList.LayoutCollector collect = ItemList.collect(renderNode.getElement(), width, pageRecognizer, renderNode.isMarked());
        // Overlap merging runs only for large layouts: 501 collected items trigger it, 500 do not.
        if (collect.getLayout().size() > 500) {
            OverlapGrouper.mergeOverlaps(collect.getLayout());
        }
        // Runs after the layout is collected and before the item list is built from the same
        // element.
        removeSmallGlyphs(renderNode, pageRecognizer.settings.getScale());
        ItemList itemList = new ItemList(renderNode.getElement(), order, collect.getLayout().getOriginX(), collect.getLayout().getOriginY(), hidden, fixed);
        if (order == 1) {
            ColumnBalancer columnBalancer = new ColumnBalancer();
            List linkedList = new LinkedList();
            List<RectangleF2> rectangles = collectBounds(itemList, linkedList);
            columnBalancer.balance(linkedList);
            // The occupancy bitmap holds one byte per pixel, indexed as row y then column x, with
            // the page size rounded from points to pixels.
            int heightInPixels = UnitConverter.pointsToPixelsRounded(height);
            int widthInPixels = UnitConverter.pointsToPixelsRounded(width);
            byte[][] bits = new byte[heightInPixels][widthInPixels];
            List pixelRects = new LinkedList();
            for (RectangleF2 bounds : rectangles) {
                Rectangle2 copy = Rectangle2.fromLTRB(UnitConverter.pointsToPixelsRounded(bounds.getLeft()), UnitConverter.pointsToPixelsRounded(bounds.getTop()), UnitConverter.pointsToPixelsRounded(bounds.getRight()), UnitConverter.pointsToPixelsRounded(bounds.getBottom())).copy();
                pixelRects.add(copy.copy());
                // Mark the cells covered by the element in the occupancy grid.
                for (int left = copy.getLeft(); left <= copy.getRight(); left++) {
                    for (int top = copy.getTop(); top <= copy.getBottom(); top++) {
                        if (left >= 0 && left < widthInPixels && top >= 0 && top < heightInPixels) {
                            bits[top][left] = 1;
                        }
                    }
                }
            }
            // The grid built from the marked bitmap exposes a root block, which collectBlocks
            // walks into one segment group per leaf.
            BitmapGrid bitmapGrid = new BitmapGrid();
            bitmapGrid.setBits(bits);
            ItemList blockItems = new ItemList();
            collectBlocks(bitmapGrid.root, columnBalancer, blockItems);
            // Text blocks of the collected layout that overlap any block group are selected before
            // the tree is built from the groups.
            markVisible(collect.getLayout(), blockItems);
            ElementTreeBuilder elementTreeBuilder = new ElementTreeBuilder();
            buildTree = elementTreeBuilder.buildTree(blockItems);
            ParentLayoutFinder.simplify(buildTree);
            buildTree.setLayout(collect.getLayout());
            buildTree.setRenderState(collect.getRenderState());
        } else {
            // Table scaling on this path is gated by the same setting that gates table marking in
            // processLayout.
            if (RenderContext2.getCurrent().getSettings().isTableRecognitionEnabled()) {
                TableRecognizer.applyDefaultScale(itemList);
                TableRecognizer.applyPageScale(itemList);
            }
            // The tree from buildLayout is rebuilt flat, with each level's text blocks split out
            // of segment groups, before the render state is attached.
            buildTree = flattenNested(buildLayout(itemList, collect.getLayout()));
            buildTree.setRenderState(collect.getRenderState());
        }
        return buildTree;
    }

    /**
     * Marks visible text blocks, merges the collected layout into the items, recognizes tables,
     * replaces groups that intersect the extra items by their children, then builds the section
     * tree and optionally optimizes and reprocesses it.
     */
    private static SectionElement processLayout(ItemList itemList, ItemList layout, ItemList extraItems) {
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        // Marking runs before the layout is merged in, so text blocks are checked only against the
        // original items and cannot match themselves.
        markVisible(layout, itemList);
        itemList.addAll(layout);
        if (settings.isTableRecognitionEnabled()) {
            TableRecognizer.markElements(itemList);
        }
        // Unlike marking, table recognition runs whether or not the setting is on.
        TableRecognizer.recognizeTables(itemList);
        // With the empty list passed by buildLayout, this call and the addAll after it change
        // nothing.
        flattenGroups(itemList, extraItems);
        itemList.addAll(extraItems);
        SectionElement buildTree = new ElementTreeBuilder().buildTree(itemList);
        if (settings.isTableRecognitionEnabled()) {
            ParentLayoutFinder.optimize(buildTree);
        }
        if (settings.isParentOptimizationEnabled()) {
            buildTree = ParentLayoutFinder.process(buildTree);
        }
        return buildTree;
    }

    // Selects the non-empty text blocks of the first list that overlap items of the second list.
    private static void markVisible(ItemList itemList, ItemList others) {
        for (ElementNode next : itemList) {
            TextBlockElement textBlockElement = ValueConverter.castTo(next.getContent(), TextBlockElement.class);
            // A null cast result means the content is not a text block; an empty result from
            // findOverlapping at the 0.75 threshold leaves the block unselected.
            if (!(textBlockElement == null || textBlockElement.getBounds().isEmpty() || others.findOverlapping(textBlockElement.getBounds().copy(), 0.75f).isEmpty())) {
                textBlockElement.setSelected(true);
            }
        }
    }

    // Replaces groups that intersect the given items by their children.
    private static void flattenGroups(ItemList itemList, ItemList groups) {
        ItemList children = new ItemList();
        for (ElementNode content : groups) {
            for (ElementNode next : itemList.findIntersecting(content.getContent().getBounds().copy())) {
                ElementGroup elementGroup = ValueConverter.castTo(next.getContent(), ElementGroup.class);
                if (elementGroup != null) {
                    for (ElementNode content2 : elementGroup) {
                        children.add(content2.getContent());
                    }
                    // Children go into a separate list that is merged only after every group is
                    // scanned, so they are not searched as candidates for later groups.
                    next.detach();
                }
            }
        }
        itemList.addAll(children);
    }

    /**
     * Runs processLayout with no extra items, which skips group flattening.
     */
    private static SectionElement buildLayout(ItemList itemList, ItemList layout) {
        return processLayout(itemList, layout, new ItemList());
    }

    /**
     * Rebuilds the tree bottom-up: each nested section is flattened before it is added to the new
     * section, and regroupRuns then runs on every rebuilt level.
     */
    private static SectionElement flattenNested(SectionElement sectionElement) {
        SectionElement sectionElement2 = new SectionElement(false);
        for (ElementNode elementNode : sectionElement) {
            if (elementNode.getContent() instanceof SectionElement) {
                sectionElement2.add(flattenNested((SectionElement) elementNode.getContent()));
            } else {
                sectionElement2.add(elementNode.getContent());
            }
        }
        regroupRuns(sectionElement2);
        return sectionElement2;
    }

    // Splits segment groups containing text blocks so that text blocks stand alone between runs of other items.
    private static void regroupRuns(SectionElement sectionElement) {
        ItemList itemList = new ItemList();
        for (ElementNode elementNode : sectionElement) {
            SegmentGroup segmentGroup = ValueConverter.castTo(elementNode.getContent(), SegmentGroup.class);
            if (segmentGroup != null) {
                // Records whether the group holds at least one text block; groups without one are
                // left untouched.
                boolean z = false;
                Iterator it = ((SegmentGroup) elementNode.getContent()).iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (((ElementNode) it.next()).getContent() instanceof TextBlockElement) {
                            z = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (z) {
                    SegmentGroup segmentGroup2 = new SegmentGroup();
                    // Walks rows, then items, in order; for items A, T, B, C where T is a text
                    // block, the output is group [A], then T alone, then group [B, C].
                    for (int i = 0; i < segmentGroup.getRowCount(); i++) {
                        LineSegment row = segmentGroup.getRow(i);
                        for (int i2 = 0; i2 < row.getItemCount(); i2++) {
                            LayoutElement item = row.getItem(i2);
                            if (item instanceof TextBlockElement) {
                                if (segmentGroup2.getItemCount() != 0) {
                                    itemList.add((LayoutElement) segmentGroup2);
                                    segmentGroup2 = new SegmentGroup();
                                }
                                itemList.add(item);
                            } else {
                                segmentGroup2.add(item);
                            }
                        }
                    }
                    if (segmentGroup2.getItemCount() != 0) {
                        itemList.add((LayoutElement) segmentGroup2);
                    }
                    // The original group is emptied but stays in the section until pruneEmpty runs
                    // below.
                    segmentGroup.clearRows();
                }
            }
        }
        // Emptied groups are pruned before the pieces are appended, so the split pieces land after
        // the remaining items, not where the original group stood.
        sectionElement.pruneEmpty();
        sectionElement.addAll((ElementGroup) itemList);
    }

    /**
     * Lays out the root node, then each child through recognizePage; layout mode 0 uses only the
     * section bounds as the content area, other modes use the union of those bounds with the
     * measured bounds of the node's element.
     */
    public void recognize(RenderNode renderNode, SizeF2 pageSize) {
        SectionElement section = buildPageWithSettings(renderNode, pageSize.getWidth(), pageSize.getHeight(), this);
        if (RenderContext2.getCurrent().getSettings().getLayoutMode() == 0) {
            this.lineLayout.layout(pageSize.copy(), section.getBounds().copy());
        } else {
            this.lineLayout.layout(pageSize.copy(), RectangleF2.union(new RenderBounds().measure(renderNode.getElement()).copy(), section.getBounds().copy()).copy());
        }
        // A false result from process throws before any child is visited.
        if (this.lineLayout.process(section)) {
            Iterator it = renderNode.getChildren().iterator();
            while (it.hasNext()) {
                recognizePage((RenderNode) it.next(), pageSize.getWidth(), pageSize.getHeight());
            }
            return;
        }
        throw new InvalidOperationException2("Please report exception. Page recognition failed.");
    }

    /**
     * Wraps a child page in beginPage and endPage unless the node is expandable and has zero
     * offset; the finally block applies the same test, so endPage still runs when building or
     * processing throws.
     */
    void recognizePage(RenderNode renderNode, float width, float height) {
        LayoutSnapshot layoutSnapshot = null;
        try {
            SectionElement section = buildPageWithSettings(renderNode, width, height, this);
            if (!renderNode.isExpandable() || !FloatHelper.isEqual(renderNode.getOffset(), 0.0f)) {
                layoutSnapshot = this.lineLayout.beginPage(renderNode);
            }
            if (this.lineLayout.process(section)) {
                Iterator it = renderNode.getChildren().iterator();
                while (it.hasNext()) {
                    // Recursion depth follows the depth of the render node tree.
                    recognizePage((RenderNode) it.next(), width, height);
                }
                return;
            }
            throw new InvalidOperationException2("Please report exception. Page recognition failed.");
        } finally {
            if (!renderNode.isExpandable() || !FloatHelper.isEqual(renderNode.getOffset(), 0.0f)) {
                this.lineLayout.endPage(layoutSnapshot);
            }
        }
    }

    /**
     * Model gathered in the layout state across every recognize and recognizePage call.
     */
    public CompositeElement getResult() {
        return this.layoutState.getModel();
    }

    public CompositeElement getCache() {
        return this.cache;
    }

    /**
     * Releases the layout state before dropping the references; afterwards every field is null, so
     * the recognizer cannot be used again.
     */
    public void dispose() {
        this.cache = null;
        this.layoutState.release();
        this.layoutState = null;
        this.lineLayout = null;
        this.settings = null;
    }

    // Removes glyph runs whose font size does not exceed the given limit.
    private static void removeSmallGlyphs(RenderNode renderNode, Float minFontSize) {
        // A null limit turns removal off.
        if (minFontSize != null) {
            GroupNode element = renderNode.getElement();
            // Iterates from the last child down, so removing a child does not shift the indexes
            // still to be visited.
            for (int childCount = element.getChildCount() - 1; childCount >= 0; childCount--) {
                ApsNode child = element.getChild(childCount);
                GlyphRun glyphRun = ValueConverter.castTo(child, GlyphRun.class);
                // The limit is inclusive: with a limit of 6, a run of size 6 is removed and one of
                // size 6.5 is kept.
                if (glyphRun != null && glyphRun.getFont().getSize() <= minFontSize) {
                    element.remove(child);
                }
            }
        }
    }

    /**
     * Order 0 selects the justifying layout and order 1 the document layout; any other order
     * throws, so the constructor fails for it.
     */
    private void initLineLayout() {
        switch (this.settings.getOrder()) {
            case 0:
                this.lineLayout = new LineJustifier(this.layoutState);
                break;
            case 1:
                this.lineLayout = new DocumentLayout(this.layoutState);
                break;
            default:
                throw new InvalidOperationException2("Please report exception.");
        }
        // Because the constructor sets the italic flag for every order other than 1, order 0
        // always forces layout here.
        this.lineLayout.setForceLayout(this.settings.isItalic());
    }

    /**
     * Takes order, hidden and fixed from this instance's settings and forwards the recognizer
     * argument unchanged; both callers pass this.
     */
    private SectionElement buildPageWithSettings(RenderNode renderNode, float width, float height, PageRecognizer pageRecognizer) {
        return buildPage(renderNode, width, height, this.settings.getOrder(), this.settings.isHidden(), this.settings.isFixed(), pageRecognizer);
    }
}
