/*
 * Reflows page content so that items cut by the bottom edge of a page move on to the next page.
 * layoutPages measures each source page, keeps the pages whose content already fits, and stacks
 * the children of the other pages one below another on a single tall page. That tall page is then
 * visited: canvas starts and ends track the nesting in canvasStack, and each glyph run, path,
 * image, bookmark, outline item, form field and group becomes an ItemState with its own copy of
 * the enclosing canvas chain. paginate then cuts the item list into pages of the source size,
 * raising the break line above items that straddle it, and appends the new pages after the kept
 * ones. ExclusionCopier supplies a copy of a page without the excluded nodes, used only for
 * measuring.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout7;

import com.belvovio.metadata.internal.c.a.pd.internal.aps.ApsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Visiting fills items and currentPage, and paginate empties items again, so an instance carries
 * state through one layoutPages run.
 */
public class PageFlowLayout extends RenderVisitor {
    /**
     * Threshold for the margin check in paginate: an item that crosses the adjusted break line by
     * less than this amount also raises the break.
     */
    private static final byte DEFAULT_SPACING = 5;
    /**
     * One flowed leaf: a private canvas chain plus the flags that decide how paginate treats it at
     * a page break.
     */
    static class ItemState {
        private Canvas2 canvas;
        /**
         * Set for nodes in the excluded set; fixed items never raise the break line, and when they
         * cross it they stay on the current page unless they are marker paths.
         */
        private boolean fixed;
        /**
         * Set for path items; such an item raises the break only when it overflows the bottom by
         * more than 2 and less than 30% of the page height lies above the edge.
         */
        private boolean keepTogether;
        /**
         * Set for paths with a marker; these are drawn clipped on each page they reach instead of
         * being moved whole.
         */
        private boolean lastInRun;

        public Canvas2 getCanvas() {
            return canvas;
        }

        public void setCanvas(Canvas2 canvas) {
            this.canvas = canvas;
        }

        public boolean isFixed() {
            return fixed;
        }

        public boolean getKeepTogether() {
            return keepTogether;
        }

        public void setKeepTogether(boolean keepTogether) {
            this.keepTogether = keepTogether;
        }

        public boolean getLastInRun() {
            return lastInRun;
        }

        public void setLastInRun(boolean lastInRun) {
            this.lastInRun = lastInRun;
        }

        public ItemState(Canvas2 canvas, boolean fixed, boolean lastInRun, boolean keepTogether) {
            this.canvas = canvas;
            this.fixed = fixed;
            this.lastInRun = lastInRun;
            this.keepTogether = keepTogether;
        }
    }

    /**
     * Filled in visit order by addNodeItem; each paginate pass replaces it with the items carried
     * to the next page and stops once it is empty.
     */
    private GenericList<ItemState> items = new GenericList<>();
    /**
     * Copy of the source page area; its bottom is the break line and its height is the step by
     * which carried items move up.
     */
    private RectangleF2 pageBounds = RectangleF2.EMPTY.copy();
    private Page2 currentPage;
    /**
     * Holds the page at the bottom, then one header copy per open canvas; createCanvasChain reads
     * it to rebuild the nesting for each leaf.
     */
    private GenericList2<ContainerNode> canvasStack = new GenericList2<>();
    /**
     * Nodes left out when measuring; in the flow they are marked fixed.
     */
    private Dictionary2<ApsNode, Boolean> excludedNodes;

    /**
     * Writes the page with ApsWriter to a fixed file name; the stream is disposed in the finally
     * block even when writing throws.
     */
    private void writeApsFile(Page2 workPage) {
        ApsWriter writer = new ApsWriter();
        FileStream2 fileWriter = new FileStream2("aps_Java.aps", 2);
        try{
            writer.write(fileWriter, workPage, true);
        }
        finally{
            if (fileWriter != null) {
                fileWriter.dispose();
            }
        }
    }

    public PageFlowLayout(Dictionary2<ApsNode, Boolean> excludedNodes) {
        this.excludedNodes = excludedNodes;
    }

    /**
     * Rewrites sourcePages in place so that it ends up with the kept pages followed by the pages
     * built by paginate. An empty list returns at once, with pageBounds already set.
     */
    public void layoutPages(GenericList<Page2> sourcePages, RectangleF2 sourcePageBounds) {
        sourcePageBounds.copyTo(pageBounds);
        float usedHeight = 0;        // Used space on output page
        if (sourcePages.size() == 0){return;}
        // The output page takes the size of the first source page, and every page paginate creates
        // uses that size.
        Page2 outputPage = new Page2(sourcePages.get_Item(0).getWidth(), sourcePages.get_Item(0).getHeight());
        GenericList<Page2> remainingPages = new GenericList<Page2>();
        for (int pageIndex = 0; pageIndex < sourcePages.size(); pageIndex++) {
            Page2 workPage = sourcePages.get_Item(pageIndex);
            // Measure the content of the source page
            RectangleF2 pageRect = new RectangleF2();
            if (excludedNodes.size() > 0)
            {
                // Measure a copy of the page without the excluded nodes
                ExclusionCopier copier = new ExclusionCopier(excludedNodes);
                workPage.accept(copier);
                measureNode(copier.getCurrentPage()).copyTo(pageRect);
            }else{
                measureNode(workPage).copyTo(pageRect);
            }

            // Pages whose content fits are kept as they are until a page has been flowed
            if (((pageRect.getBottom() <= workPage.getHeight())
                    || ((pageRect.getBottom() < pageRect.getHeight()) && (pageRect.getHeight() <= workPage.getHeight())))
                    && outputPage.getChildCount() == 0) {
                // Reached while nothing has been flowed yet and the content fits, for example page
                // height 800 with content bottom 760. After one page has been flowed, later pages
                // are flowed even if they fit.
                remainingPages.addItem(workPage);
                continue;
            }

            // The check covers the whole source list, not only this page, so it gives the same
            // answer on every pass; mixed layout or display modes keep every remaining page
            // unflowed.
            if ( !hasUniformAttributes(sourcePages))
            {
                remainingPages.addItem(workPage);
                continue;
            }
            // Each child gets its own wrapper canvas shifted down by the content height used so
            // far; after pages with content heights 900 and 850, the third page's children start
            // at 1750.
            for (int childIndex = 0; childIndex < workPage.getChildCount(); childIndex++) {
                Canvas2 childCanvas = new Canvas2();
                childCanvas.addChild(workPage.getChild(childIndex));
                outputPage.addChild((ApsNode) childCanvas);
                childCanvas.setTransform(new Matrix2(1, 0, 0, 1, 0, usedHeight));
            }

            usedHeight += pageRect.getHeight();
        }

        // Visiting the stacked page fills items through the leaf callbacks and sets currentPage,
        // whose size is passed to paginate.
        if (outputPage.getChildCount() > 0) {
            outputPage.accept(this);
            paginate(remainingPages, new SizeF2(currentPage.getWidth(), currentPage.getHeight()));
        }
        // Flowed source pages are dropped; only the kept pages and the newly built ones remain.
        sourcePages.clear();
        sourcePages.addRange(remainingPages);
    }

    /**
     * Compares each adjacent pair, so the result is true only when all pages share layout mode and
     * display mode; null or fewer than two pages count as uniform.
     */
    private boolean hasUniformAttributes(GenericList<Page2> pages) {
        if (pages != null && pages.size() >= 2) {
            int pageIndex = 0;
            while (true) {
                if (pageIndex >= pages.size()) {
                    break;
                }
                if (pageIndex + 1 >= pages.size()) {
                    return true;
                }
                if ((pages.get_Item(pageIndex).getLayoutMode() != pages.get_Item(pageIndex + 1).getLayoutMode())
                || (pages.get_Item(pageIndex).getDisplayMode() != pages.get_Item(pageIndex + 1).getDisplayMode())) {
                    return false;
                }
                ++pageIndex;
            }
        }
        return true;
    }


    /**
     * Builds a new link target on a copy of bounds. It carries over the region when the style is
     * 7, the style itself for any other non-zero value, and the position when the style is zero.
     */
    static LinkTarget convertStyle(LinkTarget style, RectangleF2 bounds) {
        if (style.getStyle() != 0) {
            if (style.getStyle() == 7) {
                return new LinkTarget(bounds.copy(), style.getRegion());
            }
            return new LinkTarget(bounds.copy(), style.getStyle());
        }
        return new LinkTarget(bounds.copy(), style.getPosition());
    }

    /**
     * Copies only the canvas levels: each nested Canvas2 gets a new header through
     * copyCanvasHeader, while non-canvas children are added as the same objects. paginate calls
     * this for every item before each pass and then shifts the copies' transforms.
     */
    private Canvas2 copyCanvasTree(Canvas2 source) {
        Canvas2 sourceTree = copyCanvasHeader(source);
        Canvas2 targetCanvas = sourceTree;
        for (int index = 0; index < source.getChildCount(); index++) {
            if (ValueConverter.isInstanceOf(source.getChild(index), Canvas2.class))
                targetCanvas.addChild((ApsNode) copyCanvasTree(ValueConverter.castTo(source.getChild(index),Canvas2.class)));
            else
                targetCanvas.addChild(source.getChild(index));
        }
        return sourceTree;
    }

    /**
     * Makes a one-level copy: a new canvas with a copy of the transform, the same clip object and
     * the same children. paginate takes it before the translate, so the copy is built from the
     * unshifted transform.
     */
    private static Canvas2 copyCanvasWithChildren(Canvas2 source) {
        Canvas2 targetCanvas = new Canvas2();
        if (source.getTransform() != null) {
            targetCanvas.setTransform(source.getTransform().copy());
        }
        targetCanvas.setClip(source.getClip());

        for (int exIndex = 0; exIndex < source.getChildCount(); ++exIndex) {
            targetCanvas.addChild(source.getChild(exIndex));
        }
        return targetCanvas;
    }

    /**
     * Starts a new page of the visited size as the root of canvasStack; layoutPages later reads
     * its size.
     */
    @Override
    public void visitPageStart(Page2 node) {
        currentPage = new Page2(node.getWidth(), node.getHeight());
        canvasStack.push((ContainerNode) currentPage);
    }

    /**
     * Cuts items into pages of pageSize and appends each page to pages. Each pass copies all
     * items, shifts them into the new page's coordinates, finds how far to raise the break so
     * straddling items move whole, and then places, carries or clips each item.
     */
    private void paginate(GenericList<Page2> pages, SizeF2 pageSize) {
        // False after the first pass; only later passes shift the items up by one page height.
        boolean firstItem = true;
        float availableHeight = 0;
        float itemHeight = 0;
        // Each pass adds exactly one page; the loop ends when a pass carries no item over.
        while (items.size() > 0)
        {
            // Add new page
            currentPage = new Page2(pageSize.getWidth(), pageSize.getHeight());
            // Measured bounds of each saved item, in the same order as items and savedItems, so
            // the later loops pair them by index.
            GenericList<RectangleF2> htmlBoxes = new GenericList<RectangleF2>();
            // Distance the break line moves up from the bottom of pageBounds on this page.
            availableHeight = 0;

            // Save current items
            GenericList<ItemState> savedItems = new GenericList<ItemState>();
            // The shifts below act on these copies; the loop after the measuring still reads the
            // flags from the old items list by index.
            for( ItemState itemState : items){
                Canvas2 savedCanvas = copyCanvasTree((Canvas2)itemState.getCanvas());
                savedItems.addItem(new ItemState(savedCanvas, itemState.isFixed(), itemState.getLastInRun(), itemState.getKeepTogether()));
            }

            // Measure the saved items against the bottom of the page
            for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
                ItemState itemNode = savedItems.get_Item(itemIndex);
                if (itemNode.getCanvas().getTransform() == null) {
                    itemNode.getCanvas().setTransform(new Matrix2());
                }
                // Items carried over from a previous page move up by one page height
                if (firstItem == false) {
                    itemNode.getCanvas().getTransform().translate(0, -pageBounds.getHeight());
                }
                // Bounds are taken after the shift, so they are in the coordinates of the page
                // being built.
                RectangleF2 bounds = measureNode(itemNode.getCanvas()).copy();

                htmlBoxes.addItem((RectangleF2) bounds.copy());
                // A movable item that crosses the bottom edge but is no taller than a page raises
                // the break to its top; page bottom 800 and a text item from 780 to 810 give
                // itemHeight 20, so availableHeight becomes 20.
                if (!itemNode.isFixed() && !itemNode.getLastInRun() && bounds.getTop() <= pageBounds.getBottom()
                    && bounds.getBottom() > pageBounds.getBottom()
                    && bounds.getHeight() <= pageBounds.getHeight()) {

                    itemHeight = pageBounds.getBottom() - bounds.getTop();
                    // Path example: on a page 800 high, a path from 700 to 900 has 100/800 = 0.125
                    // above the edge and overflows by 100, so it raises the break to 700.
                    if ((!itemNode.getKeepTogether())
                        || (((bounds.getBottom() - pageBounds.getBottom()) > 2) && (itemHeight / pageBounds.getHeight()) < 0.3)) {
                        availableHeight = MathHelper.max(availableHeight, itemHeight);
                    }
                }
            }

            // Check margins limits
            itemHeight = pageBounds.getBottom() - availableHeight - 1;
            // This scan uses a line one unit above the raised break. With no raise the line is
            // 799, and a path from 796 to 801, skipped above because it overflows by only 1, gives
            // 799 - 796 = 3, below DEFAULT_SPACING, so availableHeight becomes 3.
            for (int bIndex = 0; bIndex < htmlBoxes.size(); bIndex++) {
                RectangleF2 itemRect = htmlBoxes.get_Item(bIndex).copy();
                ItemState itemState = items.get_Item(bIndex);
                if (!itemState.isFixed() &&
                        !itemState.getLastInRun() &&
                        (itemRect.getTop() <= itemHeight) &&
                        (itemRect.getBottom() > itemHeight) &&
                        (itemRect.getHeight() <= pageBounds.getHeight()) &&
                        ((itemHeight - itemRect.getTop()) < ValueConverter.convertPrimitive(DEFAULT_SPACING, 6))) {
                    availableHeight = MathHelper.max(availableHeight, (itemHeight - itemRect.getTop()));
                }
            }

            // Generate output pages
            int itemIndex = 0;
            // items is rebuilt below with only the items carried to the next page.
            items.clear();

            // Final break line: items starting at or below it move on; page bottom 800 and
            // availableHeight 20 give a line at 780.
            itemHeight = pageBounds.getBottom() - availableHeight;
            for (ItemState itemState : savedItems) {
                RectangleF2 itemRect = htmlBoxes.get_Item(itemIndex++).copy();
                // Items below the line that fit a page are carried over. They are shifted down by
                // availableHeight now and up by a page height on the next pass, so an item at 780
                // with a raise of 20 starts at 0 on the next page.
                if (((itemRect.getTop() >= itemHeight)
                        && (itemRect.getHeight() <= pageBounds.getHeight()))) {
                    items.addItem(new ItemState(itemState.getCanvas(), itemState.isFixed(), itemState.getLastInRun(), itemState.getKeepTogether()));
                    itemState.getCanvas().getTransform().translate(0, availableHeight);
                } else if ((!itemState.isFixed() && (itemRect.getHeight() > pageBounds.getHeight())) || itemState.getLastInRun()) {
                    // Movable items taller than a page, and marker paths, are drawn clipped on
                    // this page. If they reach below the line they are also carried on as
                    // non-fixed, so the next page shows their next part.
                    Canvas2 flattenedCanvas = copyCanvasWithChildren(itemState.getCanvas());
                    if (itemRect.getBottom() > itemHeight) {
                        items.addItem(new ItemState(itemState.getCanvas(), false, itemState.getLastInRun(), itemState.getKeepTogether()));
                        itemState.getCanvas().getTransform().translate(0, availableHeight);
                    }
                    wrapInClipCanvas(flattenedCanvas);
                } else {
                    // Items above the line stay here unchanged; this branch also takes items that
                    // cross the line without having raised it.
                    currentPage.addChild((ApsNode) itemState.getCanvas());
                }
            }

            // Each new page is appended after the pages already in the list.
            pages.addItem(currentPage);
            firstItem = false;
        }
    }

    /**
     * Places the canvas on currentPage inside a canvas clipped to the page width and the vertical
     * extent of pageBounds, so content outside this page's slice is hidden.
     */
    private void wrapInClipCanvas(Canvas2 canvas) {
        PathFigure rectPath = new PathFigure();
        rectPath.appendRectangle(new RectangleF2(0f, pageBounds.getY(), currentPage.getWidth(), pageBounds.getHeight()));
        Canvas2 clipCanvas = new Canvas2();
        PathNode clipPath = new PathNode();
        clipPath.addChild((ApsNode) rectPath);
        clipCanvas.setClip(clipPath);
        clipCanvas.addChild((ApsNode) canvas);
        currentPage.addChild((ApsNode) clipCanvas);
    }

    /**
     * Pops the page root pushed by visitPageStart.
     */
    @Override
    public void visitPageEnd(Page2 node) {
        canvasStack.pop();
    }

    /**
     * Copies a canvas without its children: a copy of the transform and the same clip object. Used
     * both for the item chains and for the saved trees in paginate.
     */
    private Canvas2 copyCanvasHeader(Canvas2 node) {
        Canvas2 nodeCopy = new Canvas2();
        if (node.getTransform() != null)
            nodeCopy.setTransform(node.getTransform().copy());
        if (node.getClip() != null) {
            nodeCopy.setClip(node.getClip());
            if (node.getClip().getTransform() != null)
                nodeCopy.getClip().setTransform(node.getClip().getTransform().copy());
        }
        return nodeCopy;
    }

    /**
     * Mirrors the opened canvas on canvasStack so leaves inside it get the same transform and clip
     * chain; the copy is also attached under the current top, building a childless outline of the
     * page.
     */
    @Override
    public void visitCanvasStart(Canvas2 node) {
        Canvas2 nodeCopy = copyCanvasHeader(node);
        canvasStack.peek().addChild((ApsNode) nodeCopy);
        canvasStack.push((ContainerNode) nodeCopy);
    }

    /**
     * Must pair with visitCanvasStart so the stack depth matches the nesting.
     */
    @Override
    public void visitCanvasEnd(Canvas2 node) {
        canvasStack.pop();
    }

    /**
     * Returns the bounds a new BoundsVisitor reports; callers compare their top, bottom and height
     * with the page limits.
     */
    static RectangleF2 measureNode(ApsNode node) {
        BoundsVisitor visitor = new BoundsVisitor();
        RectangleF2 bounds = visitor.measure(node);
        return bounds;
    }

    /**
     * Builds a new nested chain of header copies for the open canvases, stores the outermost new
     * canvas in outerCanvas[0] and returns the innermost one. With no open canvas the chain is one
     * empty canvas.
     */
    private Canvas2 createCanvasChain(Canvas2[] outerCanvas) {
        Canvas2 workCanvas = new Canvas2();
        outerCanvas[0] = workCanvas;
        if (canvasStack.size() > 1) {
            Object[] stack = canvasStack.toArray(new ContainerNode[] {});
            // The last array element is skipped and the rest are cast to Canvas2, so the page root
            // is expected there; walking down to index 0 nests the copies from outer to inner.
            for (int exIndex = stack.length - 2; exIndex >= 0; --exIndex) {
                Canvas2 canvasCopy = copyCanvasHeader((Canvas2) stack[exIndex]);
                workCanvas.addChild((ApsNode) canvasCopy);
                workCanvas = canvasCopy;
            }
        }
        return workCanvas;
    }

    /**
     * Follows parent links to the top node and casts it to Canvas2; the cast fails if the root is
     * of another type.
     */
    private Canvas2 findRootCanvas(ApsNode node) {
        if (node.getParent() == null) {
            return (Canvas2) node;
        }
        return findRootCanvas(node.getParent());
    }

    /**
     * Collapses a chain of canvases that runs through first children. Returns null for an empty
     * canvas or a chain that ends in one, and returns the canvas itself when its first child is
     * not a canvas.
     */
    private Canvas2 flattenCanvas(Canvas2 source) {
        if (source.getChildCount() == 0) {
            return null;
        }
        Canvas2 innerCanvas = ValueConverter.castTo(source.getChild(0), Canvas2.class);
        if (innerCanvas == null) {
            return source;
        }
        Canvas2 flattenedChild = flattenCanvas(innerCanvas);
        if (flattenedChild == null) {
            return null;
        }
        // The flattened child is detached here and then either merged or appended again at the end
        // of the child list.
        source.removeChild(innerCanvas);
        // A child without clip is merged into this canvas
        if (flattenedChild.getClip() == null) {
            if (flattenedChild.getTransform() != null) {
                if (source.getTransform() == null) {
                    source.setTransform(new Matrix2());
                }
                // The child's transform is multiplied into this canvas's transform and its
                // children are added here, so that level goes away.
                source.getTransform().multiply(flattenedChild.getTransform(), 0);
                for (int index = 0; index < flattenedChild.getChildCount(); index++) {
                    source.addChild(flattenedChild.getChild(index));
                }
            }
        } else {
            // A clipped child keeps its own level, so its clip still applies only to its own
            // children.
            source.addChild((ApsNode) flattenedChild);
        }
        return source;
    }

    /**
     * Turns one visited leaf into a flow item: a new canvas chain copied from the open canvases,
     * with the node at the innermost level. Excluded nodes are fixed, paths with a marker are
     * lastInRun, and every path is keepTogether.
     */
    private void addNodeItem(ApsNode node) {
        Canvas2[] rootHolder = new Canvas2[1];
        Canvas2 top = createCanvasChain(rootHolder);
        top.addChild(node);
        boolean fixed = excludedNodes.containsKey(node);
        boolean lastRun = (node instanceof PathNode) && (((PathNode) node).getMarker() != null);
        items.addItem(new ItemState(rootHolder[0], fixed, lastRun, (node instanceof PathNode)));
    }

    @Override
    public void visitGlyphs(GlyphRun node) {
        addNodeItem(node);
    }

    /**
     * Paths are added at their end callback, after their figures and segments have been visited.
     */
    @Override
    public void visitPathEnd(PathNode node) {
        addNodeItem(node);
    }

    @Override
    public void visitImage(ImageNode node) {
        addNodeItem(node);
    }

    @Override
    public void visitBookmark(BookmarkNode node) {
        addNodeItem(node);
    }

    @Override
    public void visitOutlineItem(OutlineItem node) {
        addNodeItem(node);
    }

    @Override
    public void visitFormFieldText(FormFieldText node){
        addNodeItem(node);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox node){
        addNodeItem(node);
    }

    @Override
    public void visitFormComboBox(FormComboBox node){
        addNodeItem(node);

    }

    @Override
    public void visitFormFieldRadioButton(FormRadioButton node){
        addNodeItem(node);
    }

    @Override
    public void visitFormFieldButton(ButtonNode node){
        addNodeItem(node);
    }

    /**
     * The group node is flowed as one item.
     */
    @Override
    public boolean visitGroup(GroupNode node){
        addNodeItem(node);
        return true;
    }

    /**
     * Rebuilds a visited page as a new tree without the excluded nodes, for measuring. Containers
     * are recreated and always pushed, so the descendants of an excluded container go into a
     * detached copy and are dropped with it; leaves are added by reference.
     */
    public static class ExclusionCopier extends RenderVisitor {
        private Dictionary2<ApsNode, Boolean> excluded;
        private Page2 currentPage;
        private GenericList2<ContainerNode> copyStack = new GenericList2<>();

        /**
         * Copy of the last visited page; null before any page has been visited.
         */
        public Page2 getCurrentPage(){
            return  currentPage;
        }

        public ExclusionCopier(Dictionary2<ApsNode, Boolean> excluded) {
            this.excluded = excluded;
        }

        /**
         * Attaches the original leaf under the current copy unless it is excluded.
         */
        private void addIfNotExcluded(ApsNode node) {
            if (!excluded.containsKey(node)) {
                copyStack.peek().addChild(node);
            }
        }

        @Override
        public void visitPageStart(Page2 node) {
            currentPage = new Page2(node.getWidth(), node.getHeight());
            copyStack.push((ContainerNode) currentPage);
        }

        @Override
        public void visitCanvasStart(Canvas2 node) {
            Canvas2 copy = new Canvas2();
            if (!excluded.containsKey(node)) {
                // The transform and clip objects are shared with the original canvas, not copied.
                copy.setTransform(node.getTransform());
                copy.setClip(node.getClip());
                copyStack.peek().addChild(copy);
            }
            // Pushed even when excluded, so the matching pop in visitCanvasEnd stays balanced.
            copyStack.push((ContainerNode) copy);
        }

        @Override
        public void visitCanvasEnd(Canvas2 node) {
            copyStack.pop();
        }

        @Override
        public void visitGlyphs(GlyphRun glyphs) {
            addIfNotExcluded(glyphs);
        }

        @Override
        public void visitPathStart(PathNode node) {
            // Copies the path's transform, clip, fill and stroke; its figures come from the figure
            // callbacks.
            PathNode copy = new PathNode();
            if (!excluded.containsKey(node)) {
                copy.setTransform(node.getTransform());
                copy.setClip(node.getClip());
                copy.setFill(node.getFill());
                copy.setStroke(node.getStroke());
                copyStack.peek().addChild((ApsNode) copy);
            }
            copyStack.push((ContainerNode) copy);
        }

        @Override
        public void visitPathEnd(PathNode node) {
            copyStack.pop();
        }

        @Override
        public void visitPathFigureStart(PathFigure node) {
            // Only the closed flag is copied; segments are added by the segment callbacks.
            PathFigure copy = new PathFigure();
            if (!excluded.containsKey(node)) {
                copy.setClosed(node.isClosed());
                copyStack.peek().addChild((ApsNode) copy);
            }
            copyStack.push((ContainerNode) copy);
        }

        @Override
        public void visitPathFigureEnd(PathFigure node) {
            copyStack.pop();
        }

        @Override
        public void visitPolyLineSegment(PolyLineSegment node) {
            addIfNotExcluded(node);
        }

        @Override
        public void visitBezierSegment(BezierSegment2 node) {
            addIfNotExcluded(node);
        }

        @Override
        public void visitImage(ImageNode image) {
            addIfNotExcluded(image);
        }

        @Override
        public void visitBookmark(BookmarkNode bookmark) {
            addIfNotExcluded(bookmark);
        }

        @Override
        public void visitOutlineItem(OutlineItem outlineItem) {
            addIfNotExcluded(outlineItem);
        }

        @Override
        public void visitFormFieldText(FormFieldText field){
            addIfNotExcluded(field);
        }

        @Override
        public void visitFormFieldCheckbox(FormFieldCheckbox field){
            addIfNotExcluded(field);
        }

        @Override
        public void visitFormComboBox(FormComboBox field){
            addIfNotExcluded(field);

        }

        @Override
        public void visitFormFieldRadioButton(FormRadioButton field){
            addIfNotExcluded(field);
        }

        @Override
        public void visitFormFieldButton(ButtonNode field){
            addIfNotExcluded(field);
        }

        @Override
        public boolean visitGroup(GroupNode node){
            addIfNotExcluded(node);
            return true;
        }
    }
}
