/*
 * Turns the text runs and path shapes of an SVG-like page into grouped text for layout.
 * LayoutVisitor walks the page first, tracking nested transforms and clip regions on stacks, and
 * records filled paths and images as ShapeItem entries and drawn paths as LayoutBlocks; build
 * drives that walk and can snap connectors afterwards. The constructor then takes those blocks and
 * entries, indexes the visible text runs in a quad tree, turns thin blocks into underline or
 * strikeout decorations, treats tall blocks behind text as background colour, hides duplicated
 * runs, and hands single runs or merged lines to the inherited storage. Several steps depend on
 * the global Config options.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.dom.BoundsCalculator;
import com.aspose.tasks.private_.dom.ElementContainer;
import com.aspose.tasks.private_.dom.ElementVisitor;
import com.aspose.tasks.private_.dom.GroupElement;
import com.aspose.tasks.private_.dom.MaskGroup;
import com.aspose.tasks.private_.dom.PathShape;
import com.aspose.tasks.private_.dom.SubPath;
import com.aspose.tasks.private_.dom.SvgPage;
import com.aspose.tasks.private_.dom.TextRun;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.paths.PathBuilder;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemStack;
import com.aspose.tasks.private_.platform.ColorConverter;
import com.aspose.tasks.private_.platform.MemoryGuard;
import com.aspose.tasks.private_.settings.Config;
import com.aspose.tasks.private_.drawing.ElementKind;
import com.aspose.tasks.private_.drawing.ElementStyle;
import com.aspose.tasks.private_.drawing.FillRef;
import com.aspose.tasks.private_.drawing.StyleRef;
import com.aspose.tasks.private_.drawing.TransformMatrix;
import com.aspose.tasks.private_.containers.ElementList;
import com.aspose.tasks.private_.layout.ConnectorSnapper.ShapeItem;
import com.aspose.tasks.private_.textlayout.PageRecognizer;
import com.aspose.tasks.private_.geometry.Relations;

import java.util.Comparator;
import java.util.Iterator;

public class TextLayoutBuilder extends CompositeTextGrouping {
    /**
     * Path-derived rectangles with a colour kind, filled by LayoutVisitor.emitPath and read by
     * absorbSmallBlocks and mergeOverlapping, which clear a block's path children once it is
     * folded into text.
     */
    private ItemList<LayoutBlock> blocks = new ItemList<LayoutBlock>();
    /**
     * Package-visible so the nested LayoutVisitor can append ShapeItems directly;
     * isCoveredByReference indexes these regions to decide whether background-coloured text is
     * hidden.
     */
    ItemList<ShapeItem> entries = new ItemList<ShapeItem>();

    /**
     * Two elements count as aligned when their styles match and ElementStorage places their bounds
     * on the same line under the first element's style; the constructor uses this to spot the same
     * text drawn twice.
     */
    public boolean areAligned(ImageElement first, ImageElement second) {
        return ElementStorage.haveSameStyle(first.getStyle(), second.getStyle())
                && ElementStorage.areOnSameLine((first.getBounds()).copy(), (second.getBounds()).copy(), first.getStyle());
    }

    /**
     * Moves the box up by the style's baseline offset and keeps its size, e.g. y 100 with offset 3
     * gives y 97; used in place of the raw bounds whenever the Config mode is 1.
     */
    private Bounds offsetBounds(ImageElement element) {
        float offset = element.getStyle().getBaselineOffset();
        return new Bounds((element.getBounds()).getX(), (element.getBounds()).getY() - offset, element.getBounds().getWidth(), element.getBounds().getHeight());
    }
    /**
     * Used by LayoutVisitor so that visitImage and emitPath can fill fresh, empty block and entry
     * lists.
     */
    public TextLayoutBuilder() {
    }
    /**
     * The given lists are stored by reference, so the LayoutBlocks whose path children are cleared
     * here are the caller's own objects. The steps run in a fixed order: index the text, collect
     * overlaps, absorb thin blocks, merge tall blocks, then de-duplicate and group, so decorations
     * and background colours are already set on each element before it is stored.
     */
    public TextLayoutBuilder(ElementContainer container, int groupingMode, ItemList<LayoutBlock> blocks, ItemList<ShapeItem> entries, boolean absorbSmall, boolean mergeOverlaps) {
        this.blocks = blocks;
        this.entries = entries;

        ItemList elements = new ItemList();
        QuadTreeBuilder tree = new QuadTreeBuilder();
        ItemList treeItems = new ItemList();
        // Index of entry regions passed to isCoveredByReference through one-element arrays, so a
        // tree it builds lazily can be handed back and reused by later elements.
        QuadTreeBuilder referenceTree = null;

        // Only TextRun children that pass isVisible become elements. In Config mode 1 the tree
        // holds baseline-shifted boxes while the element keeps its own bounds.
        for (int index = 0; index < container.getChildCount(); ++index) {
            TextRun run = ColorRounding.tryCast(container.getChild(index), TextRun.class);
            if (run != null && isVisible(run)) {
                ImageElement element = new ImageElement(run);
                Bounds bounds = Config.getInstance().getOptions().getMode() == 1 ? this.offsetBounds(element) : (element.getBounds()).copy();
                treeItems.addItem(new QuadTreeBuilder.Item(bounds.copy(), element));
                elements.addItem(element);
            }
        }

        tree.build(treeItems);
        if (!Config.getInstance().getOptions().isShapeCollectionDisabled()) {
            ConnectorSnapper.collectOverlaps(tree, this.entries);
        }

        // Both decoration passes hang on the same Config switch plus their own constructor flag;
        // absorbSmallBlocks handles only blocks at most 5 high and mergeOverlapping only taller
        // ones, so each block is handled by at most one of them.
        if (!Config.getInstance().getOptions().isDecorationDetectionDisabled() && absorbSmall) {
            this.absorbSmallBlocks(tree);
        }

        if (!Config.getInstance().getOptions().isDecorationDetectionDisabled() && mergeOverlaps) {
            this.mergeOverlapping(tree);
        }

        TextLine line = null;
        Iterator iterator = elements.itemIterator();

        while (iterator.hasNext()) {
            ImageElement element = (ImageElement) iterator.next();
            // Elements with empty text are skipped entirely and take no part in duplicate
            // detection or grouping.
            if (element.getText().length() == 0) {
                continue;
            }

            // A single hit holds no second element to compare, so pairs are examined only when the
            // query over the element's box returns more than one.
            if (StringFormatter.trim(element.getText(), new char[]{}).length() > 0) {
                ElementList neighbours = new ElementList();
                tree.layoutItems(Bounds.fromLTRB(element.getBounds().getLeft(), element.getBounds().getTop(), element.getBounds().getRight(), element.getBounds().getBottom()).copy(), neighbours);
                if (neighbours.size() > 1) {
                    for (ImageElement other : (Iterable<ImageElement>) neighbours) {
                        String text = StringFormatter.trim(element.getText(), new char[]{});
                        String otherText = StringFormatter.trim(other.getText(), new char[]{});
                        if (text.length() != 0 && otherText.length() != 0 && element != other) {
                            // When both runs are aligned and this text contains the other's
                            // trimmed text, one copy is hidden: if both ids parse and this id is
                            // larger, the other is hidden, otherwise this one. Example: ids 12
                            // here and 7 there hide the run with id 7; a missing id hides the
                            // current element. Each continue only moves on to the next neighbour.
                            if (this.areAligned(element, other) && StringFormatter.indexOf(text, otherText) != -1) {
                                String id = element.getTextRun().getId();
                                String otherId = other.getTextRun().getId();
                                if (!StringFormatter.isNullOrEmpty(id) && !StringFormatter.isNullOrEmpty(otherId) && IntegerFormat.parse(id) > IntegerFormat.parse(otherId)) {
                                    other.hide();
                                    continue;
                                }

                                element.hide();
                                continue;
                            }

                            // Both runs are flagged as overlapping when their content boxes share
                            // more than 20% of this element's width and height; e.g. a 10 by 10
                            // box sharing a 3 by 4 area gives 0.3 and 0.4, so both are marked.
                            Bounds overlap = Bounds.intersect(other.getContentBounds().copy(), element.getContentBounds().copy()).copy();
                            if (overlap.getWidth() > 0.0F && overlap.getHeight() > 0.0F && overlap.getWidth() / element.getContentBounds().getWidth() > 0.2F && overlap.getHeight() / element.getContentBounds().getHeight() > 0.2F) {
                                element.setOverlapping(true);
                                other.setOverlapping(true);
                            }
                        }
                    }
                }
            }

            // Mode 0 without line grouping stores each element that is not covered; with line
            // grouping it chains elements into lines at a 0.55 overlap threshold.
            if (groupingMode == 0) {
                if (!Config.getInstance().getOptions().isLineGroupingEnabled()) {
                    QuadTreeBuilder[] treeRef = {referenceTree};
                    boolean visible = !this.isCoveredByReference(treeRef, element);
                    referenceTree = treeRef[0];
                    if (visible) {
                        this.storage.add(element, true);
                    }
                } else {
                    QuadTreeBuilder[] treeRef = {referenceTree};
                    line = this.pickLineWithThreshold(line, element, treeRef, 0.55F);
                    referenceTree = treeRef[0];
                    // Mode 0 has no flush after the loop, so the open line is stored here when the
                    // current element is the final one in the list.
                    if (elements.indexOfItem(element) + 1 == elements.size() && line != null) {
                        this.flushLine(line);
                    }
                }
            }

            // Mode 1 always chains into lines at the 0.48 threshold and stores the last open line
            // after the loop; it does not consult the line-grouping option.
            if (groupingMode == 1) {
                QuadTreeBuilder[] treeRef = {referenceTree};
                line = this.pickLine(line, element, treeRef);
                referenceTree = treeRef[0];
            }

            if (StringFormatter.isNullOrEmpty(element.getText())) {
                this.storage.addEmpty(element);
            }
        }

        if (groupingMode == 1 && line != null) {
            this.flushLine(line);
        }
    }

    /**
     * Default threshold for mode 1; mode 0 calls pickLineWithThreshold directly with 0.55.
     */
    private TextLine pickLine(TextLine line, ImageElement element, QuadTreeBuilder[] treeRef) {
        return pickLineWithThreshold(line, element, treeRef, 0.48F);
    }

    /**
     * Returns the line the next element should extend. A first element starts a line; a covered
     * element closes the current line and starts its own; otherwise the element joins when the
     * overlap ratio of line and element boxes exceeds the threshold and the line starts left of
     * it. Example at 0.55: a ratio of 0.6 with line left 10 and element left 40 joins, while a
     * ratio of 0.5 closes the line and starts a new one.
     */
    private TextLine pickLineWithThreshold(TextLine line, ImageElement element, QuadTreeBuilder[] treeRef, float threshold) {
        if (line == null) {
            return new TextLine(element);
        } else {
            // the reference tree built during the check is not kept for the caller
            QuadTreeBuilder[] savedRef = new QuadTreeBuilder[]{treeRef[0]};
            boolean hidden = this.isCoveredByReference(treeRef, element);
            treeRef[0] = savedRef[0];
            TextLine next;
            if (hidden) {
                this.flushLine(line);
                next = new TextLine(element);
                return next;
            } else if (Relations.overlapRatio((line.getBounds()).copy(), (element.getBounds()).copy()) > threshold && line.getBounds().getLeft() < element.getBounds().getLeft()) {
                line.add(element);
                return line;
            } else {
                this.flushLine(line);
                next = new TextLine(element);
                return next;
            }
        }
    }

    /**
     * A line holding a single item is stored as that item, so lone runs never reach storage
     * wrapped in a TextLine.
     */
    private void flushLine(TextLine line) {
        if (line.getItemCount() > 1) {
            this.storage.add(line, true);
        } else {
            this.storage.add(line.getItem(0), true);
        }

    }

    /**
     * Decides whether text drawn in the BACKGROUND colour is hidden; in any mode other than 0, or
     * for other colours, the text counts as visible. The tree of entry rectangles is built on
     * first use and written back through treeRef. Text over no shape is hidden. A shape whose id
     * exceeds the element's order, or a Marker hit, makes it visible at once; a shape with a
     * region whose fill is not a BACKGROUND StyleRef also clears the result. Example:
     * background-coloured text over only background-filled shapes stays hidden.
     */
    private boolean isCoveredByReference(QuadTreeBuilder[] treeRef, ImageElement element) {
        if (Config.getInstance().getOptions().getMode() == 0 && ElementKind.areEqual(element.getColor(), ElementKind.BACKGROUND)) {
            if (treeRef[0] == null) {
                treeRef[0] = new QuadTreeBuilder();
                ItemList treeItems = new ItemList();
                Iterator iterator = this.entries.itemIterator();

                while (iterator.hasNext()) {
                    ShapeItem shape = (ShapeItem) iterator.next();
                    // Each shape adds every rectangle of its region, so one shape may appear
                    // several times in the tree and among the hits.
                    for (Bounds rectangle : shape.getRegion().getRectangles(new Matrix2())) {
                        treeItems.addItem(new QuadTreeBuilder.Item(rectangle.copy(), shape));
                    }
                }

                treeRef[0].build(treeItems);
            }

            ElementList hits = new ElementList();
            treeRef[0].layoutItems(element.getHitBounds().copy(), hits);
            if (hits.size() == 0) {
                return true;
            } else {
                boolean hidden = true;
                Iterator hitIterator = hits.itemIterator();

                while (hitIterator.hasNext()) {
                    Object hit = hitIterator.next();
                    ShapeItem shape = ColorRounding.tryCast(hit, ShapeItem.class);
                    if (shape != null) {
                        // An element ordered before the shape is taken as visible regardless of
                        // any remaining hits.
                        if (element.getOrder() < shape.getId()) {
                            return false;
                        }

                        if (shape.getRegion() != null && (shape.getPath().getFill() == null || !ColorRounding.isInstance(shape.getPath().getFill(), StyleRef.class) || !ElementKind.areEqual(((StyleRef) shape.getPath().getFill()).getColor(), ElementKind.BACKGROUND))) {
                            hidden = false;
                        }
                    } else if (hit instanceof Marker) {
                        return false;
                    }
                }

                return hidden;
            }
        } else {
            return false;
        }
    }

    /**
     * Treats tall path blocks lying behind text as a background colour rather than as drawn
     * shapes; skipped in Config mode 1. The first pass needs, for a block taller than 5, one run
     * flush with its left edge and one flush with its right edge, within 1 unit, each closely
     * covered by the block, before it copies the block kind into the runs' background colour and
     * clears the block's path children. The second pass clears the remaining tall blocks that a
     * run covers vertically inside a box widened by 2 units on each side.
     */
    private void mergeOverlapping(QuadTreeBuilder tree) {
        if (Config.getInstance().getOptions().getMode() == 1) {
            return;
        }

        Iterator iterator = this.getBlocks().itemIterator();

        while (iterator.hasNext()) {
            LayoutBlock block = (LayoutBlock) iterator.next();
            if (block.getBounds().getHeight() <= 5.0F) {
                continue;
            }

            ElementList candidates = new ElementList();
            tree.layoutItems(block.getBounds(), candidates);
            // Sorting by x lets the left-edge search stop at the leftmost qualifying run and the
            // right-edge search scan from the rightmost end.
            candidates.sort(new TextLayoutBuilder.XOrderComparator());
            if (candidates.size() == 0) {
                continue;
            }

            boolean startsAtLeft = false;
            for (ImageElement candidate : (Iterable<ImageElement>) candidates) {
                Bounds overlap = Bounds.intersect(candidate.getBounds(), block.getBounds());
                // A run qualifies when its colour differs from the block kind, at least 95% of its
                // width and 75% of both heights overlap, and the block is not BACKGROUND. Example:
                // a block at x 10, 100 by 20, and a run at x 10.5, 30 by 18, give ratios 1.0, 0.9
                // and 1.0 with a left gap of 0.5, so it qualifies.
                if (!ElementKind.areEqual(block.getKind(), candidate.getColor()) && overlap.getWidth() / candidate.getBounds().getWidth() >= 0.95F && overlap.getHeight() / block.getBounds().getHeight() >= 0.75F && overlap.getHeight() / candidate.getBounds().getHeight() >= 0.75F && block.getKind() != ElementKind.BACKGROUND && Math.abs(candidate.getBounds().getLeft() - block.getBounds().getLeft()) <= 1.0F) {
                    startsAtLeft = true;
                    break;
                }
            }

            if (startsAtLeft) {
                boolean endsAtRight = false;

                for (int index = candidates.size() - 1; index >= 0; --index) {
                    ImageElement candidate = (ImageElement) candidates.getItem(index);
                    Bounds overlap = Bounds.intersect(candidate.getBounds(), block.getBounds());
                    if (block.getKind() != candidate.getColor() && overlap.getWidth() / candidate.getBounds().getWidth() >= 0.95F && overlap.getHeight() / block.getBounds().getHeight() >= 0.75F && overlap.getHeight() / candidate.getBounds().getHeight() >= 0.75F && block.getKind() != ElementKind.BACKGROUND && Math.abs(candidate.getBounds().getRight() - block.getBounds().getRight()) <= 1.0F) {
                        endsAtRight = true;
                        break;
                    }
                }

                if (!endsAtRight) {
                    continue;
                }

                // Every candidate meeting the colour and overlap ratios is updated, not only the
                // two edge runs; the edge-distance and BACKGROUND conditions apply only to the
                // searches above.
                for (ImageElement candidate : (Iterable<ImageElement>) candidates) {
                    Bounds overlap = Bounds.intersect(candidate.getBounds(), block.getBounds());
                    if (block.getKind() != candidate.getColor() && overlap.getWidth() / candidate.getBounds().getWidth() >= 0.95F && overlap.getHeight() / block.getBounds().getHeight() >= 0.75F && overlap.getHeight() / candidate.getBounds().getHeight() >= 0.75F) {
                        if (!ElementKind.areEqual(block.getKind(), ElementKind.BACKGROUND)) {
                            candidate.setBackgroundColor(block.getKind());
                        }

                        block.getFragment().clearChildren();
                    }
                }
            }
        }

        Iterator blockIterator = this.getBlocks().itemIterator();

        while (blockIterator.hasNext()) {
            LayoutBlock block = (LayoutBlock) blockIterator.next();
            if (block.getFragment().getChildCount() != 0 && !(block.getBounds().getHeight() <= 5.0F)) {
                // The box keeps its height but grows by 2 units on each side, so runs just past
                // the block's ends are still found; e.g. x 10 and width 50 become x 8 and width
                // 54.
                Bounds widened = new Bounds(block.getBounds().getX() - 2.0F, block.getBounds().getY(), block.getBounds().getWidth() + 4.0F, block.getBounds().getHeight());
                ElementList candidates = new ElementList();
                tree.layoutItems(widened, candidates);
                boolean covered = false;

                for (ImageElement candidate : (Iterable<ImageElement>) candidates) {
                    Bounds overlap = Bounds.intersect(candidate.getBounds(), widened);
                    // A BACKGROUND block is cleared by any run covering 75% of both heights; other
                    // blocks only when that run already carries the block kind as background
                    // colour, as set by the first pass.
                    if (overlap.getHeight() / block.getBounds().getHeight() >= 0.75F && overlap.getHeight() / candidate.getBounds().getHeight() >= 0.75F && (ElementKind.areEqual(block.getKind(), ElementKind.BACKGROUND) || candidate.getBackgroundColor() != null && ElementKind.areEqual(candidate.getBackgroundColor(), block.getKind()))) {
                        covered = true;
                        break;
                    }
                }

                if (covered) {
                    block.getFragment().clearChildren();
                }
            }
        }
    }

    /**
     * Turns thin blocks, at most 5 high, into underline or strikeout decorations of the runs they
     * cross. Matches are runs of the block's colour with at least 86% of their width inside the
     * block; their span runs from the smallest left to the largest right. In Config mode 1 the
     * block's ends must lie within 3 units inside and one average run width outside that span; in
     * other modes the longer of span and block width may be at most 1.2 times the shorter, e.g.
     * span 100 and width 110 give 1.1 and pass.
     */
    private void absorbSmallBlocks(QuadTreeBuilder tree) {
        Iterator iterator = this.getBlocks().itemIterator();
        while (iterator.hasNext()) {
            LayoutBlock block = (LayoutBlock) iterator.next();
            if (block.getBounds().getHeight() > 5.0F) {
                continue;
            }

            ElementList candidates = new ElementList();
            tree.layoutItems(block.getBounds().copy(), candidates);
            if (candidates.size() == 0) {
                continue;
            }

            // left is seeded from the first match through matchCount and then kept as a minimum;
            // right is a running maximum starting from 0.
            float right = 0.0F;
            float left = 0.0F;
            float totalWidth = 0.0F;
            ElementList matches = new ElementList();
            int matchCount = 0;

            for (ImageElement candidate : (Iterable<ImageElement>) candidates) {
                if (Bounds.intersect((Config.getInstance().getOptions().getMode() == 1 ? this.offsetBounds(candidate) : candidate.getBounds().copy()).copy(), (block.getBounds()).copy()).getWidth() / candidate.getBounds().getWidth() >= 0.86 && ElementKind.areEqual(candidate.getColor(), block.getKind())) {
                    matches.addItem(candidate);
                    left = matchCount++ == 0 ? candidate.getBounds().getLeft() : MathUtil.min(left, candidate.getBounds().getLeft());
                    right = MathUtil.max(right, candidate.getBounds().getRight());
                    totalWidth += candidate.getBounds().getWidth();
                }
            }

            if (matchCount == 0) {
                continue;
            }

            float averageWidth = totalWidth / matchCount;
            float span = right - left;
            float ratio = MathUtil.max(span, block.getBounds().getWidth()) / MathUtil.min(span, block.getBounds().getWidth());
            if (Config.getInstance().getOptions().getMode() == 1 && block.getBounds().getLeft() >= left - averageWidth && block.getBounds().getLeft() <= left + 3.0F && block.getBounds().getRight() <= right + averageWidth && block.getBounds().getRight() >= right - 3.0F || Config.getInstance().getOptions().getMode() != 1 && ratio <= 1.2F) {
                // absorbed is reassigned for every match, so the outcome for the last match alone
                // decides whether the block's path children are cleared.
                boolean absorbed = true;

                for (ImageElement match : (Iterable<ImageElement>) matches) {
                    Bounds bounds = Config.getInstance().getOptions().getMode() == 1 ? this.offsetBounds(match) : (match.getBounds()).copy();

                    // a block touching the bottom strip sets flag 4, one clear of the top strip sets flag 8
                    boolean touchesBottom = !Bounds.intersect(Bounds.fromLTRB((bounds).getLeft(), (bounds).getBottom() - 3.0F, (bounds).getRight(), (bounds).getBottom()).copy().copy(), (block.getBounds()).copy()).isEmpty();
                    boolean touchesTop = !Bounds.intersect(Bounds.fromLTRB((bounds).getLeft(), (bounds).getTop(), (bounds).getRight(), (bounds).getTop() + 2.0F).copy().copy(), (block.getBounds()).copy()).isEmpty();
                    short styleFlags = (short) match.getStyle().getStyleFlags();
                    if (match.getStyle() != null) {
                        // Besides the flag bit, the block is recorded in the run's underline or
                        // strikeout list and, further down, as the run's decoration.
                        if (touchesBottom) {
                            styleFlags |= 4;
                            absorbed = true;
                            match.getUnderlines().add(block);
                        } else if (!touchesTop) {
                            styleFlags |= 8;
                            absorbed = true;
                            match.getStrikeouts().add(block);
                        } else {
                            absorbed = false;
                        }

                        // When the style's decoration flags already carry 8, bit 8 is swapped for
                        // 0x10 in the new flags, e.g. 8 becomes 0x10 and 12 becomes 0x14.
                        if ((match.getStyle().getDecorationFlags() & 8) != 0) {
                            styleFlags = (short) ((short) (styleFlags & ~8) | 0x10);
                        }

                        // The run's TextRun is replaced rather than edited: a new style keeps
                        // family and size with the updated flags, and the new run copies origin,
                        // spacing, brush, text, font name, rotation, id and hyperlink.
                        ElementStyle newStyle = new ElementStyle(match.getStyle().getFamily(), match.getStyle().getStyleFlags(), match.getStyle().getSize());
                        newStyle.setStyleFlags(styleFlags);
                        TextRun run = match.getTextRun();
                        TextRun newRun = new TextRun(newStyle, (run).getOrigin(), (run).getSpacing(), (run).getPaint().getBrush(), (run).getText(), (run).getFont().getName(), (run).getRotation());
                        newRun.setId((run).getId());
                        newRun.setHyperlink((run).getHyperlink());
                        match.setTextRun(newRun);
                        match.setDecoration(block);
                    }
                }

                if (absorbed) {
                    block.getFragment().clearChildren();
                }
            }
        }
    }

    public ItemList<LayoutBlock> getBlocks() {
        return this.blocks;
    }


    public ItemList<ShapeItem> getEntries() {
        return this.entries;
    }



    /**
     * Empty type that isCoveredByReference treats as a hit meaning the text is visible.
     */
    public static class Marker {
    }

    /**
     * Orders objects by the x of their bounds; a pair where either side is not an ImageElement
     * compares as equal.
     */
    private static class XOrderComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            ImageElement left = ColorRounding.tryCast(first, ImageElement.class);
            ImageElement right = ColorRounding.tryCast(second, ImageElement.class);
            if (left != null && right != null) {
                return (left.getBounds()).getX() < (right.getBounds()).getX() ? -1 : ((left.getBounds()).getX() > (right.getBounds()).getX() ? 1 : 0);
            } else {
                return 0;
            }
        }
    }

    /**
     * A path fragment with its bounds and colour kind; the decoration passes clear the fragment's
     * children to drop the shape once it is folded into text.
     */
    public static class LayoutBlock {

        private PathShape fragment;
        private Bounds bounds = new Bounds();
        private ElementKind kind;

        public ElementKind getKind() {
            return kind;
        }

        /**
         * The bounds are written into the block's own Bounds object through copyTo rather than
         * kept by reference.
         */
        public LayoutBlock(PathShape fragment, Bounds bounds, ElementKind kind) {
            this.fragment = fragment;
            bounds.copyTo(this.bounds);
            this.kind = kind;
        }


        public PathShape getFragment() {
            return fragment;
        }


        public Bounds getBounds() {
            return bounds;
        }
    }

    /**
     * Walks a page once, keeping parallel stacks of groups, cumulative matrices, clip regions and
     * each group's own transform. enterGroup and exitGroup push and pop under the same null tests
     * on transform and clip, so the stacks stay balanced as long as these do not change between
     * the two calls. Results go to layout, as entries and blocks, and to spatial, as path order
     * and the root group.
     */
    public static class LayoutVisitor extends ElementVisitor {
        private com.aspose.tasks.private_.layout.TextLayoutBuilder layout = new TextLayoutBuilder();
        private ShapeNode spatial = new ShapeNode();
        private ItemStack<GroupElement> stack = new ItemStack<GroupElement>();
        private float scale = 0.0F;
        /**
         * Shared running number: visitMask and emitPath both pre-increment it, so mask images and
         * paths get one increasing sequence starting at 1.
         */
        private int counter = 0;
        private ItemStack<TransformMatrix> sizes = new ItemStack<TransformMatrix>();
        private ItemStack<Matrix2> matrices = new ItemStack<Matrix2>();
        private ItemStack<RegionShape> paths = new ItemStack<RegionShape>();
        private BoundsCalculator transformer = new BoundsCalculator();

        /**
         * Seeds the stacks with the page level, an identity root group, an identity matrix and a
         * clip region equal to the page rectangle, so later peek calls always find a value.
         */
        @Override
        public void enterPage(SvgPage page) {
            GroupElement root = new GroupElement();
            this.scale = page.getScale();
            root.setTransform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            this.stack.push(root);
            this.matrices.push(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            Bounds pageBounds = new Bounds(new PointF2(0.0F, 0.0F), new IntSize(page.getWidth(), page.getHeight()));
            RegionShape pageRegion = new RegionShape(pageBounds);
            this.paths.push(pageRegion);
        }

        @Override
        public void exitPage(SvgPage page) {
            // Hands the root group, which by now holds the top-level groups and paths, to spatial;
            // build reads it back for connector snapping.
            this.spatial.setTransformState(this.stack.pop());
            this.paths.pop();
            this.matrices.pop();
        }

        /**
         * Converts a clip path into a region in page space using the current cumulative matrix.
         */
        private RegionShape buildPath(PathShape clipPath) {
            PathBuilder builder = new PathBuilder();
            clipPath.writeTo(builder);
            RegionShape region = new RegionShape(builder.getPath());
            region.transform(this.matrices.peek());
            return region;
        }

        /**
         * Clip and matrix are pushed before the group itself, and exitGroup pops them under the
         * same tests. Only groups entered while the root is on top of the stack, that is,
         * top-level groups, are attached to the root.
         */
        @Override
        public void enterGroup(GroupElement group) {
            if (group.getClip() != null) {
                RegionShape clip = this.paths.peek().copy();
                RegionShape groupClip = this.buildPath(group.getClip());
                if (MemoryGuard.isEnabled()) {
                    try {
                        clip.intersect(groupClip);
                    } catch (OutOfMemoryError ignored) {
                        // the clip stays unintersected when memory runs out
                    }
                } else {
                    clip.intersect(groupClip);
                }

                this.paths.push(clip);
            }

            if (group.getTransform() != null) {
                Matrix2 matrix = this.matrices.peek().copy();
                matrix.multiply(ColorConverter.toMatrix(group.getTransform()));
                this.matrices.push(matrix);
            }

            if (this.stack.size() == 1) {
                this.stack.peek().addChild(group);
            }

            this.stack.push(group);
            // Groups without a transform push a default TransformMatrix so sizes keeps one entry
            // per open group.
            this.sizes.push(group.getTransform() != null ? group.getTransform() : new TransformMatrix());
        }

        @Override
        public void visitImage(com.aspose.tasks.private_.dom.ImageElement image) {
            if (Config.getInstance().getOptions().isShapeCollectionDisabled()) {
                return;
            }

            GroupElement grandParent = (GroupElement) ((GroupElement) image.getParent()).getParent();
            GroupElement wrapper = new GroupElement();
            wrapper.addChild(image);
            PathBuilder builder = new PathBuilder();
            PathShape outline = new PathShape();
            SubPath rectangle = new SubPath();
            rectangle.addRectangle(this.transformer.computeBounds(wrapper).copy());
            outline.addChild(rectangle);
            outline.writeTo(builder);
            RegionShape region = new RegionShape(builder.getPath());
            region.transform(this.matrices.peek().copy());
            if (MemoryGuard.isEnabled()) {
                try {
                    region.intersect(this.paths.peek());
                } catch (OutOfMemoryError ignored) {
                    // the region stays unclipped when memory runs out
                }
            } else {
                region.intersect(this.paths.peek());
            }

            // tryParse writes into the one-element array; a non-numeric id is stored as 0.
            int[] parsedId = new int[]{0};
            boolean hasId = IntegerFormat.tryParse(image.getId(), parsedId);
            int id = parsedId[0];
            if (hasId) {
                this.layout.entries.addItem(new ShapeItem(id, region, outline));
            } else {
                this.layout.entries.addItem(new ShapeItem(0, region, outline));
            }

        }

        @Override
        public void exitGroup(GroupElement group) {
            if (group.getTransform() != null) {
                this.matrices.pop();
            }

            if (group.getClip() != null) {
                this.paths.pop();
            }

            this.stack.pop();
            if (this.sizes.size() > 0) {
                this.sizes.pop();
            }

        }

        @Override
        public boolean visitMask(MaskGroup mask) {
            for (int index = 0; index < mask.getChildCount(); ++index) {
                com.aspose.tasks.private_.dom.ImageElement image = ColorRounding.tryCast(mask.getChild(index), com.aspose.tasks.private_.dom.ImageElement.class);
                if (image != null) {
                    this.getLayout().addChild(new EmptyNode(image, ++this.counter));
                }
            }

            return true;
        }

        /**
         * Paths with at most one child give an empty list, which visitPath treats the same as a
         * single subpath.
         */
        private ItemList<SubPath> extractPaths(PathShape path) {
            if (path.getChildCount() <= 1) {
                return new ItemList<SubPath>();
            } else {
                ItemList<SubPath> subPaths = new ItemList<SubPath>();

                for (int index = 0; index < path.getChildCount(); ++index) {
                    SubPath subPath = path.getChild(index) instanceof SubPath ? (SubPath) path.getChild(index) : null;
                    if (subPath != null) {
                        subPaths.add(subPath);
                    }
                }

                return subPaths;
            }
        }

        /**
         * A path with several subpaths is split into one PathShape per subpath sharing fill, id
         * and transform, so each piece becomes its own entry and block.
         */
        @Override
        public void visitPath(PathShape path) {
            ItemList<SubPath> subPaths = this.extractPaths(path);
            if (subPaths.size() <= 1) {
                this.emitPath(path);
            } else {
                Iterator iterator = subPaths.itemIterator();

                while (iterator.hasNext()) {
                    SubPath subPath = (SubPath) iterator.next();
                    PathShape single = new PathShape();
                    single.setFill(path.getFill());
                    single.setId(path.getId());
                    single.setTransform(path.getTransform());
                    single.addChild(subPath);
                    this.emitPath(single);
                }
            }
        }

        /**
         * The region is the path under the current matrix times its own transform, clipped by the
         * current clip and the path's own clip; bounds come from the unclipped path, so a partly
         * clipped block keeps its full size.
         */
        private void emitPath(PathShape path) {
            PathBuilder builder = new PathBuilder();
            path.writeTo(builder);
            RegionShape region = new RegionShape(builder.getPath());
            Matrix2 matrix = this.matrices.peek().copy();
            if (path.getTransform() != null) {
                matrix.multiply(ColorConverter.toMatrix(path.getTransform()));
            }

            region.transform(matrix);
            RegionShape clip = this.paths.peek().copy();

            if (MemoryGuard.isEnabled()) {
                try {
                    if (path.getClip() != null) {
                        clip.intersect(this.buildPath(path.getClip()));
                    }

                    region.intersect(clip);
                } catch (OutOfMemoryError ignored) {
                    // the region stays unclipped when memory runs out
                }
            } else {
                if (path.getClip() != null) {
                    clip.intersect(this.buildPath(path.getClip()));
                }

                region.intersect(clip);
            }

            Bounds bounds = builder.getPath().getBounds(matrix).copy();
            // Only paths filled with a StyleRef or FillRef that ConnectorSnapper does not treat as
            // a mask become entries; ids parse as in visitImage.
            if (!Config.getInstance().getOptions().isShapeCollectionDisabled() && path.getFill() != null && (path.getFill() instanceof StyleRef || path.getFill() instanceof FillRef) && !ConnectorSnapper.isMaskShape(path.getFill())) {
                int[] parsedId = new int[]{0};
                boolean hasId = IntegerFormat.tryParse(path.getId(), parsedId);
                int id = parsedId[0];
                if (hasId) {
                    this.layout.entries.addItem(new ShapeItem(id, region, path));
                } else {
                    this.layout.entries.addItem(new ShapeItem(0, region, path));
                }
            }

            // The kind prefers a StyleRef stroke colour over a StyleRef fill colour and falls back
            // to DEFAULT_FILL.
            ElementKind kind = ElementKind.DEFAULT_FILL;
            if (path.getStroke() != null && path.getStroke().getBrush() instanceof StyleRef) {
                kind = ((StyleRef) path.getStroke().getBrush()).getColor();
            } else if (path.getFill() != null && path.getFill() instanceof StyleRef) {
                kind = ((StyleRef) path.getFill()).getColor();
            }

            // paths whose clipped region is still visible are kept as layout blocks
            Bounds[] rectangles = region.getRectangles(new Matrix2());
            if (rectangles != null && rectangles.length != 0 && !rectangles[0].isEmpty()) {
                // Zero-height paths such as horizontal rules get a height of 1, so they still form
                // blocks, which absorbSmallBlocks then sees as thin.
                bounds.setHeight(Math.max(bounds.getHeight(), 1.0F));
                this.layout.getBlocks().addItem(new LayoutBlock(path, bounds.copy(), kind));
            }

            // As in enterGroup, only paths directly under the root are attached to it.
            if (this.stack.size() == 1) {
                this.stack.peek().addChild(path);
            }

            this.getSpatial().putIndex(path, ++this.counter);
        }

        public com.aspose.tasks.private_.layout.TextLayoutBuilder getLayout() {
            return this.layout;
        }


        public ShapeNode getSpatial() {
            return this.spatial;
        }
    }

    /**
     * Runs the visitor over the container; one that is not already a page is wrapped in a new page
     * 1000 wide with the given height. Connector snapping, when both Config and the caller allow
     * it, must follow accept because it reads the root group that exitPage hands to spatial. The
     * returned visitor holds the blocks and entries the constructor needs.
     */
    public static LayoutVisitor build(ElementContainer container, float pageHeight, PageRecognizer recognizer, boolean snapConnectors) {
        LayoutVisitor visitor = new LayoutVisitor();
        SvgPage page;
        if (container instanceof SvgPage) {
            page = (SvgPage) container;
        } else {
            page = new SvgPage(1000.0F, pageHeight);
            page.addChild(container);
        }

        page.accept(visitor);
        if (Config.getInstance().getOptions().isConnectorSnappingEnabled() && snapConnectors) {
            ConnectorSnapper.addSnapConnectors(visitor.getSpatial().getTransformState(), visitor.getLayout().getEntries());
        }

        return visitor;
    }

    public void collectAll(TextLayoutBuilder other) {
        for (int row = 0; row < other.getRowCount(); ++row) {
            for (int item = 0; item < other.getRow(row).getRunCount(); ++item) {
                isVisible(other.getRow(row).getItem(item));
            }
        }
    }

    /**
     * Excludes runs with a font size of 0 and runs whose text is empty or exactly one tab
     * character.
     */
    private static boolean isVisible(TextRun run) {
        return !FloatUtil.areEqual(run.getFont().getSize(), 0.0F)
                && !"".equals(run.getText())
                && !"\t".equals(run.getText());
    }

}
