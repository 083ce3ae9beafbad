/*
 * Builds a diagram's layout tree from a drawing group, registers each node's shape in a locked
 * shape collection, and later lays out and styles those nodes. The constructor visits the diagram
 * with the given references and flattens the root's subtree into a list. It then sorts the nodes
 * that have shapes, adds those shapes to the collection in that order, and numbers them per style
 * label. relayout sets the canvas from the owner's width and height and drives the root's layout
 * passes. normalizeText and resetSpacing then walk the flat list, and resetSpacing styles each
 * shaped node with colors blended by its indices.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.api.presentation.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.presentation.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.presentation.internal.runtime.Operators;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.ColorTransform;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.GroupItem;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.NamedColorSet;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.NamedStyle;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.PercentValueElement;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.ShapeStyle;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.SrgbColor;
import com.belvovio.metadata.internal.core.api.presentation.internal.drawing.VmlChild;
import com.belvovio.metadata.internal.core.api.presentation.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.api.presentation.internal.graphics.ColorValue;

class DocumentContext extends ChartCollectionBase<SmartArtShape> {
    /**
     * Tree built from the group in the constructor; its first node becomes rootNode.
     */
    private final MathElementNode diagram;
    private final LayoutNode rootNode;
    /**
     * Pre-order list of the root and all descendants, parents before children, built once in the
     * constructor; lookup, text, spacing and depth passes all walk it.
     */
    private final ItemList<LayoutNode> nodes;
    /**
     * Created from the owner's theme factory with group, shape, adjust, rotation and move locks
     * set; receives the node shapes in sorted order.
     */
    private final ShapeCollection colorMap;
    /**
     * Empty until relayout replaces it with the owner's current width and height.
     */
    private Point2 canvasSize;

    public final MathElementNode getDiagram() {
        return this.diagram;
    }

    public final SmartArtShape getOwner() {
        return this.owner;
    }

    public final ShapeCollection getColorMap() {
        return this.colorMap;
    }

    public final Point2 getCanvasSize() {
        return this.canvasSize;
    }

    public DocumentContext(SmartArtShape owner, final GroupItem group, final ElementContext refs) {
        super(owner);
        this.canvasSize = new Point2();
        this.diagram = (MathElementNode) TreeNode.create(this, group, null);
        // The diagram is visited with the references before its first node is read as the root.
        this.getDiagram().visit(null, refs);
        this.rootNode = (LayoutNode) this.getDiagram().getNodes().get_Item(0);
        // buildNodeLabel and assignNodeIndices prefer the first entry of a node's identifier list
        // over getIdentifier(), so this entry can decide the root's label and grouping.
        this.rootNode.getIdentifiers().addItem(refs);
        this.nodes = new ItemList<LayoutNode>();
        // Non-deep mode keeps hidden bullet-list children in their normal place, unlike the deep
        // walk used for sorting.
        collectDescendants(this.rootNode, this.nodes, false);
        this.colorMap = new ShapeCollection((ShapeFactory) this.getOwner().getTheme().getFactory());
        final GroupLocksTarget flags = (GroupLocksTarget) this.colorMap.getOptions();
        flags.setLockGroup(true);
        flags.setLockShape(true);
        flags.setLockAdjust(true);
        flags.setLockRotation(true);
        flags.setLockMove(true);
        final ShapeFactory factory = (ShapeFactory) this.colorMap.getFactory();
        // The sort order sets the order in which shapes enter the collection, and
        // assignNodeIndices numbers nodes in the same order.
        final ItemList<ElementLayout> sorted = this.collectSortedItems();
        final Iterator<ElementLayout> enumerator = sorted.iterator();
        try {
            while (enumerator.hasNext()) {
                final Paragraph4 proxy = enumerator.next().getShape();
                // Each shape is attached to the factory and added to it, and only then is its
                // format attached back to the shape.
                proxy.attachTo(factory);
                factory.addShape(proxy);
                proxy.getFormat().attach(proxy);
            }
        } finally {
            // The enumerator is disposed if it implements Disposable, even when the loop throws;
            // every loop in this class follows this pattern.
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // Runs last, because the style names and indices it writes follow the order of the sorted
        // list.
        assignNodeIndices(sorted);
    }

    public final void attachNode(final ShapeList list) {
        this.rootNode.attachNode(list);
    }

    public final void attachEdge(final LayoutVisitor createVisitor) {
        // The root runs the visitor itself; this class adds no traversal of its own.
        this.rootNode.accept(createVisitor);
    }

    public final void fillNodes(final ShapeNode target) {
        target.refreshFrom(this.nodes);
    }

    /**
     * Scans the flat list in pre-order, so with duplicate names the node nearest the top of the
     * tree wins; returns null when no name matches.
     */
    public final LayoutNode findNodeByName(final String name) {
        final Iterator<LayoutNode> enumerator = this.nodes.iterator();
        try {
            while (enumerator.hasNext()) {
                final LayoutNode current = enumerator.next();
                if (StringHelper.stringEquals(current.getName(), name)) {
                    return current;
                }
            }
        } finally {
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return null;
    }

    public final void relayout() {
        // The canvas is refreshed from the owner on each call, so later size changes of the owner
        // take effect here.
        this.canvasSize = new Point2(this.getOwner().getWidth(), this.getOwner().getHeight());
        this.rootNode.reset();
        // Width and height are written into the root as base values after its reset and before the
        // diagram update, which runs next and sees them.
        this.rootNode.updateBaseValue(61, this.getCanvasSize().coordX);
        this.rootNode.updateBaseValue(15, this.getCanvasSize().coordY);
        this.getDiagram().update();
        this.getDiagram().resetAll();
        final LayoutNode root = this.rootNode;
        // The three follow-up steps run only when the root behavior's apply reports true.
        if (root.getBehavior().apply(root, this.getCanvasSize().copy())) {
            this.rootNode.refreshMetrics();
            this.rootNode.applyPendingValues();
            this.getDiagram().resetAll();
        }
        // Offsets and limits are applied whether or not apply returned true.
        this.rootNode.applyOffsets();
        this.rootNode.propagateLimits();
    }

    /**
     * If any node has non-empty text, the owner's options are refreshed once before the second
     * loop updates text formats; with no such node, nothing changes.
     */
    public final void normalizeText() {
        final Iterator<LayoutNode> enumerator = this.nodes.iterator();
        try {
            while (enumerator.hasNext()) {
                final Paragraph4 shape = enumerator.next().getMetrics().getShape();
                // A node counts only if it has a shape, a text body and text other than the empty
                // string; the second loop uses the same test.
                if (shape == null || shape.getTextBody() == null
                        || StringHelper.stringEquals(shape.getTextBody().getText(), StringHelper.empty)) {
                    continue;
                }
                this.getOwner().getOptions().refresh();
                // One refresh is enough, so the scan stops at the first node with text.
                break;
            }
        } finally {
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        final Iterator<LayoutNode> enumerator2 = this.nodes.iterator();
        try {
            while (enumerator2.hasNext()) {
                final LayoutNode current = enumerator2.next();
                final Paragraph4 shape2 = current.getMetrics().getShape();
                if (shape2 == null || shape2.getTextBody() == null
                        || StringHelper.stringEquals(shape2.getTextBody().getText(), StringHelper.empty)) {
                    continue;
                }
                // The node's metrics take their format from its shape's transform.
                current.getMetrics().updateFormat(shape2.getTransform());
            }
        } finally {
            if (Operators.is(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }
    }

    /**
     * Nodes with a shape are restyled from their style names and indices; nodes without one have
     * both indices reset to 0.
     */
    public final void resetSpacing() {
        final Iterator<LayoutNode> enumerator = this.nodes.iterator();
        try {
            while (enumerator.hasNext()) {
                final LayoutNode current = enumerator.next();
                if (current.getMetrics().getShape() != null) {
                    this.applyStyle(current);
                } else {
                    current.getProperties().getLayoutInfo().setPrimaryIndex(0);
                    current.getProperties().getLayoutInfo().setSecondaryIndex(0);
                }
            }
        } finally {
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Returns the highest level in the flat list, for example 2 for levels 0, 1, 2, 1. The list
     * always holds at least the root, so the starting minimum int is never returned.
     */
    final int getMaxDepth() {
        int result = -2147483648;
        final Iterator<LayoutNode> enumerator = this.nodes.iterator();
        try {
            while (enumerator.hasNext()) {
                final LayoutNode current = enumerator.next();
                if (result < current.getLevel()) {
                    result = current.getLevel();
                }
            }
        } finally {
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return result;
    }

    private ItemList<ElementLayout> collectSortedItems() {
        final ItemList<ElementLayout> items = new ItemList<ElementLayout>();
        // A diagram depth of exactly 2 makes the walk run from the last collected node back to the
        // first.
        final boolean descending = this.getDiagram().getDepth() == 2;
        final ItemList<LayoutNode> nodes = new ItemList<LayoutNode>();
        // The deep walk moves hidden bullet-list children behind their siblings before the order
        // is taken.
        collectDescendants(this.rootNode, nodes, true);
        int index = 0;
        // With four nodes and descending set, pos goes 3, 2, 1, 0; otherwise 0, 1, 2, 3.
        for (int count = nodes.size(), pos = descending ? (count - 1) : 0;
                descending ? (pos >= 0) : (pos < count); pos += (descending ? -1 : 1)) {
            final ElementLayout proxy = ((LayoutNode) nodes.get_Item(pos)).getMetrics();
            if (proxy.getShape() != null) {
                items.addItem(proxy);
                // Only nodes with a shape are kept, and each gets its place among the kept ones as
                // sub-order. If shapes sit at positions 3 and 1 of a descending walk, position 3
                // gets 0 and position 1 gets 1.
                proxy.setSubOrder(index++);
            }
        }
        // The kept items are sorted by the ElementLayout ordering after every sub-order is set.
        items.sort();
        return items;
    }

    /**
     * Pass one gives each node a style name and groups nodes by it in sorted order. Pass two
     * numbers each group so that nodes sharing a reference share an index, then stores the group's
     * index count as every member's secondary index.
     */
    private static void assignNodeIndices(final ItemList<ElementLayout> items) {
        final Dictionary2<String, ItemList<LayoutNode>> map = new Dictionary2<String, ItemList<LayoutNode>>();
        final Iterator<ElementLayout> enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                final ElementLayout current = enumerator.next();
                String styleName = current.getContainer().getContext().getRawName();
                if (StringHelper.isNullOrEmpty(styleName)) {
                    // With no raw name, the generated label serves as the style name, the same
                    // fallback applyStyle uses for lookups.
                    styleName = buildNodeLabel(current.getContainer());
                }
                current.getContainer().getProperties().getLayoutInfo().setStyleName(styleName);
                if (!map.containsKey(styleName)) {
                    final ItemList<LayoutNode> bucket = new ItemList<LayoutNode>();
                    bucket.addItem(current.getContainer());
                    map.addItem(styleName, bucket);
                } else {
                    map.get_Item(styleName).addItem(current.getContainer());
                }
                // -1 marks a node as not yet numbered; pass two checks for it.
                current.getContainer().getProperties().getLayoutInfo().setPrimaryIndex(-1);
            }
        } finally {
            if (Operators.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        final Iterator<ItemList<LayoutNode>> enumerator2 = map.getValues().iterator();
        try {
            while (enumerator2.hasNext()) {
                final ItemList<LayoutNode> bucket = enumerator2.next();
                int index = 0;
                for (int i = 0; i < bucket.size(); ++i) {
                    final LayoutNode current2 = bucket.get_Item(i);
                    // A node already given an index through a shared reference is skipped and does
                    // not advance the counter.
                    if (current2.getProperties().getLayoutInfo().getPrimaryIndex() != -1) {
                        continue;
                    }
                    current2.getProperties().getLayoutInfo().setPrimaryIndex(index);
                    // The reference is the node's first listed identifier, or getIdentifier() when
                    // the list is empty.
                    final ElementContext refs = (current2.getIdentifiers().size() > 0)
                            ? ((ElementContext) current2.getIdentifiers().get_Item(0))
                            : current2.getIdentifier();
                    if (refs.getKind() == 3) {
                        final LayoutNode parent = current2.getNext();
                        // A match counts when the other node holds the reference in its identifier
                        // list or as its own identifier; the same test is applied at 268.
                        if (parent != null && (parent.getIdentifiers().containsItem(refs)
                                || parent.getIdentifier() == refs) && parent.getMetrics().isHidden()) {
                            // This node may lie outside the current group, but it takes the index
                            // only if it is hidden and shares the reference.
                            parent.getProperties().getLayoutInfo().setPrimaryIndex(index);
                        }
                    } else {
                        final Iterator<LayoutNode> enumerator3 = bucket.iterator();
                        try {
                            while (enumerator3.hasNext()) {
                                final LayoutNode node = enumerator3.next();
                                if (node == current2) {
                                    continue;
                                }
                                if (!node.getIdentifiers().containsItem(refs) && node.getIdentifier() != refs) {
                                    continue;
                                }
                                // Bucket A, B, C where B shares A's reference: A and B get 0, B is
                                // then skipped, C gets 1.
                                node.getProperties().getLayoutInfo().setPrimaryIndex(index);
                            }
                        } finally {
                            if (Operators.is(enumerator3, Disposable.class)) {
                                ((Disposable) enumerator3).dispose();
                            }
                        }
                    }
                    ++index;
                }
                final Iterator<LayoutNode> enumerator4 = bucket.iterator();
                try {
                    while (enumerator4.hasNext()) {
                        // After the loop, index equals the number of distinct indices handed out;
                        // in the example above every member gets 2, which applyStyle later passes
                        // as the level for color blending.
                        enumerator4.next().getProperties().getLayoutInfo().setSecondaryIndex(index);
                    }
                } finally {
                    if (Operators.is(enumerator4, Disposable.class)) {
                        ((Disposable) enumerator4).dispose();
                    }
                }
            }
        } finally {
            if (Operators.is(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }
    }

    /**
     * Looks up a named style and a color set by the node's style name, falling back to its
     * generated label. It writes node-specific colors and widths into the style, applies them to
     * the shape, then restores the saved values. The style object comes from the owner's shared
     * list, so restoring keeps one node's overrides from carrying over to the next node that uses
     * it.
     */
    private void applyStyle(final LayoutNode node) {
        final ElementLayout metrics = node.getMetrics();
        final Paragraph4 shape = metrics.getShape();
        final boolean autofit = metrics.isAutoFit();
        final String styleName = node.getProperties().getLayoutInfo().getStyleName();
        final String convert = buildNodeLabel(node);
        NamedStyle preset = this.findStyleByName(styleName);
        if (preset == null) {
            preset = this.findStyleByName(convert);
        }
        NamedColorSet palette = this.findTableStyleByName(styleName);
        if (palette == null) {
            palette = this.findTableStyleByName(convert);
        }
        // Without both a style and a color set, the shape is left unchanged.
        if (preset == null || palette == null) {
            return;
        }
        // Three colors, two widths and the angle are saved here and written back after the
        // references are applied.
        final VmlChild primaryColor = preset.getSettings().getPrimary().getColor();
        final VmlChild secondaryColor = preset.getSettings().getSecondary().getColor();
        final VmlChild tertiaryColor = preset.getSettings().getTertiary().getColor();
        final long secondSide = preset.getSettings().getPrimary().getWidth();
        final long secondaryWidth = preset.getSettings().getSecondary().getWidth();
        final byte angle = preset.getSettings().getTertiary().getAngle();
        final int primaryIndex = node.getProperties().getLayoutInfo().getPrimaryIndex();
        final int secondaryIndex = node.getProperties().getLayoutInfo().getSecondaryIndex();
        final ShapeStyle shapeStyle = shape.getFormat().getLayoutInfo().getStyle();
        // The shape's own style takes priority over the palette for the primary and secondary
        // settings.
        if (shapeStyle != null) {
            preset.getSettings().getPrimary().setColor(shapeStyle.getPrimary().getColor());
            preset.getSettings().getPrimary().setWidth(shapeStyle.getPrimary().getWidth());
        } else if (palette.getPrimaryColor() != null) {
            final VmlChild comment = this.buildFillColor(palette.getPrimaryColor(), primaryIndex, secondaryIndex);
            if (comment != null) {
                preset.getSettings().getPrimary().setColor(comment);
            }
            // When autofit is on and the palette supplies the primary color, the primary width is
            // set to 0.
            if (autofit) {
                preset.getSettings().getPrimary().setWidth(0L);
            }
        }
        if (shapeStyle != null) {
            preset.getSettings().getSecondary().setColor(shapeStyle.getSecondary().getColor());
            preset.getSettings().getSecondary().setWidth(shapeStyle.getSecondary().getWidth());
        } else if (palette.getSecondaryColor() != null) {
            // With autofit and a secondary width whose low 32 bits are zero, the secondary color
            // is built from the palette's primary color instead of its secondary color.
            final VmlChild attribute = this.buildFillColor(autofit
                    && (preset.getSettings().getSecondary().getWidth() & 0xFFFFFFFFL) == 0L
                    ? palette.getPrimaryColor() : palette.getSecondaryColor(), primaryIndex, secondaryIndex);
            if (attribute != null) {
                preset.getSettings().getSecondary().setColor(attribute);
                // The width is still unchanged here, so this test matches the one above; the width
                // becomes 1 only when a color was produced.
                if (autofit && (preset.getSettings().getSecondary().getWidth() & 0xFFFFFFFFL) == 0L) {
                    preset.getSettings().getSecondary().setWidth(1L);
                }
            }
        }
        if (palette.getTertiaryColor() != null) {
            final VmlChild pt = this.buildFillColor(palette.getTertiaryColor(), primaryIndex, secondaryIndex);
            // With shape kind 8, the tertiary color is replaced even when the palette yields null;
            // otherwise a null result falls back to the shape's own style.
            if (pt != null || shape.getKind() == 8) {
                preset.getSettings().getTertiary().setColor(pt);
            } else if (shapeStyle != null) {
                preset.getSettings().getTertiary().setColor(shapeStyle.getTertiary().getColor());
                preset.getSettings().getTertiary().setAngle(shapeStyle.getTertiary().getAngle());
            }
        } else if (shapeStyle != null) {
            preset.getSettings().getTertiary().setColor(shapeStyle.getTertiary().getColor());
            preset.getSettings().getTertiary().setAngle(shapeStyle.getTertiary().getAngle());
        }
        ContextHolder.applyStyleReferences(shape, preset.getSettings());
        preset.getSettings().getPrimary().setColor(primaryColor);
        preset.getSettings().getSecondary().setColor(secondaryColor);
        preset.getSettings().getTertiary().setColor(tertiaryColor);
        preset.getSettings().getPrimary().setWidth(secondSide);
        preset.getSettings().getSecondary().setWidth(secondaryWidth);
        preset.getSettings().getTertiary().setAngle(angle);
    }

    /**
     * Returns the first style-sheet style with the given name, or null when none matches.
     */
    private NamedStyle findStyleByName(final String name) {
        for (final NamedStyle s : this.getOwner().getContext().getStyleSheetStyles().getItems()) {
            if (StringHelper.stringEquals(s.getName(), name)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns the first color set with the given name, or null when none matches.
     */
    private NamedColorSet findTableStyleByName(final String name) {
        for (final NamedColorSet s : this.getOwner().getContext().getStyleSheetColors().getEntries()) {
            if (StringHelper.stringEquals(s.getName(), name)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Method 0 gives no color and returns null. With two or more colors, method 2 blends the first
     * two around the middle and method 1 blends them linearly. Any other method cycles through the
     * list by primaryIndex, so three colors with index 4 pick color 1. With a single color, that
     * color is used whatever the method.
     */
    private VmlChild buildFillColor(final ColorTransform fill, final int primaryIndex, final int secondaryIndex) {
        final ColorValue color = ColorValue.EMPTY.copy();
        if (fill.getMethod() != 0) {
            if (fill.getColors().size() > 1) {
                final ParagraphFormat lft = wrapFill((VmlChild) fill.getColors().get_Item(0));
                final ParagraphFormat rft = wrapFill((VmlChild) fill.getColors().get_Item(1));
                if (fill.getMethod() == 2) {
                    this.interpolateCentered(lft, rft, primaryIndex, secondaryIndex).assignTo(color);
                } else if (fill.getMethod() == 1) {
                    this.interpolateLinear(lft, rft, primaryIndex, secondaryIndex).assignTo(color);
                } else {
                    wrapFill((VmlChild) fill.getColors()
                            .get_Item(primaryIndex % fill.getColors().size()))
                                    .toColor(this.getOwner().getTheme(), null).assignTo(color);
                }
            } else if (fill.getColors().size() > 0) {
                wrapFill((VmlChild) fill.getColors().get_Item(0))
                        .toColor(this.getOwner().getTheme(), null).assignTo(color);
            }
        }
        // A result equal to EMPTY, including when nothing was assigned, returns null, so callers
        // keep their current color.
        if (ColorValue.isSame(color, ColorValue.EMPTY)) {
            return null;
        }
        final SrgbColor argb = new SrgbColor();
        // Packs the channels as 0xRRGGBB and leaves alpha out; red 255, green 128, blue 0 give
        // 0xFF8000.
        argb.setValue(((long) ((color.getRed() & 0xFF) << 16 | (color.getGreen() & 0xFF) << 8
                | (color.getBlue() & 0xFF))) & 0xffffffffL);
        // Only a color that is not fully opaque gets an alpha child, as a percentage; alpha 128
        // gives about 50.2.
        if ((color.getAlpha() & 0xFF) != 255) {
            final PercentValueElement alpha = new PercentValueElement();
            alpha.setValue((float) ((color.getAlpha() & 0xFF) * 100.0 / 255.0));
            argb.addChild(new VmlChild("alpha", alpha));
        }
        return new VmlChild("srgbClr", argb);
    }

    /**
     * Level 0 returns the first color unchanged. Otherwise hue, saturation, lightness and alpha
     * are each blended by ratio index/(level-1), hue as a plain number. Level 5 with index 2 gives
     * ratio 0.5, the midpoint; level 1 gives ratio 0, the first color.
     */
    private ColorValue interpolateLinear(final ParagraphFormat lft, final ParagraphFormat rft, final int index,
            final int level) {
        if (level == 0) {
            return lft.toColorValue();
        }
        final RgbFloat rgb1 = lft.toRgb(this.getOwner().getTheme());
        final RgbFloat rgb2 = rft.toRgb(this.getOwner().getTheme());
        float hue1 = 0.0f;
        float sat1 = 0.0f;
        float lum1 = 0.0f;
        float hue2 = 0.0f;
        float sat2 = 0.0f;
        float lum2 = 0.0f;
        final float[] out1 = {0.0f};
        final float[] out2 = {0.0f};
        final float[] out3 = {0.0f};
        ParagraphFormat.toHsl(rgb1.red, rgb1.green, rgb1.blue, out1, out2, out3);
        final float h1 = out1[0];
        final float s1 = out2[0];
        final float l1 = out3[0];
        final float[] out4 = {0.0f};
        final float[] out5 = {0.0f};
        final float[] out6 = {0.0f};
        ParagraphFormat.toHsl(rgb2.red, rgb2.green, rgb2.blue, out4, out5, out6);
        final float h2 = out4[0];
        final float s2 = out5[0];
        final float l2 = out6[0];
        final float ratio = ((level - 1) == 0) ? 0.0f : (index / (float) (level - 1));
        final float rem = 1.0f - ratio;
        final RgbFloat result = ParagraphFormat
                .fromHsl(rem * h1 + ratio * h2, rem * s1 + ratio * s2, rem * l1 + ratio * l2);
        result.alpha = rem * rgb1.alpha + ratio * rgb2.alpha;
        return result.toArgb();
    }

    /**
     * Level 5 gives mid 3: indices 0, 1 and 2 give second-color weights 0, 1/3 and 2/3, and
     * indices 3 and 4 give 2/3 and 1/3. Level 4 gives mid 2 and weights 0, 0.5, 1, 0.5. With level
     * 0, mid is 0, every index counts as the second half, and the result is the second color.
     */
    private ColorValue interpolateCentered(final ParagraphFormat lft, final ParagraphFormat rft, final int index,
            final int level) {
        final RgbFloat rgb1 = lft.toRgb(this.getOwner().getTheme());
        final RgbFloat rgb2 = rft.toRgb(this.getOwner().getTheme());
        float hue1 = 0.0f;
        float sat1 = 0.0f;
        float lum1 = 0.0f;
        float hue2 = 0.0f;
        float sat2 = 0.0f;
        float lum2 = 0.0f;
        final float[] out1 = {0.0f};
        final float[] out2 = {0.0f};
        final float[] out3 = {0.0f};
        ParagraphFormat.toHsl(rgb1.red, rgb1.green, rgb1.blue, out1, out2, out3);
        final float h1 = out1[0];
        final float s1 = out2[0];
        final float l1 = out3[0];
        final float[] out4 = {0.0f};
        final float[] out5 = {0.0f};
        final float[] out6 = {0.0f};
        ParagraphFormat.toHsl(rgb2.red, rgb2.green, rgb2.blue, out4, out5, out6);
        final float h2 = out4[0];
        final float s2 = out5[0];
        final float l2 = out6[0];
        // the gradient runs towards the second color up to the middle and back after it
        final int mid = Operators.toInt32(MathHelper.ceiling(level / 2.0f), 14);
        final boolean half = index >= mid;
        // Adding level % 2 keeps an odd level from repeating the peak weight; level 5 at index 3
        // gives offset 1.
        final int off = half ? (index - mid + level % 2) : index;
        final float ratio = (mid == 0) ? 0.0f : (off / (float) mid);
        final float rem = half ? ratio : (1.0f - ratio);
        final float rem2 = half ? (1.0f - ratio) : ratio;
        final RgbFloat result = ParagraphFormat
                .fromHsl(rem * h1 + rem2 * h2, rem * s1 + rem2 * s2, rem * l1 + rem2 * l2);
        result.alpha = rem * rgb1.alpha + rem2 * rgb2.alpha;
        return result.toArgb();
    }

    /**
     * Wraps a raw color element in a detached ParagraphFormat so that theme resolution and HSL
     * conversion can run on it.
     */
    private static ParagraphFormat wrapFill(final VmlChild parent) {
        final ParagraphFormat frmt = new ParagraphFormat(null);
        ColorWriter.assign(frmt, parent);
        return frmt;
    }

    /**
     * Adds the node before its children. Children A, hidden bullet-list B and C give node, A, C, B
     * in deep mode and node, A, B, C otherwise, each child followed by its own subtree; the deep
     * flag carries down the recursion.
     */
    private static void collectDescendants(final LayoutNode node, final ItemList<LayoutNode> target,
            final boolean deep) {
        target.addItem(node);
        if (deep) {
            // hidden bullet-list children are collected after all their siblings
            final Iterator<LayoutNode> enumerator = node.getChildren().iterator();
            try {
                while (enumerator.hasNext()) {
                    final LayoutNode child = enumerator.next();
                    if (child.getMetrics().isHidden()
                            && Operators.isInstanceOf(child.getBehavior(), BulletListLayout.class)) {
                        continue;
                    }
                    collectDescendants(child, target, deep);
                }
            } finally {
                if (Operators.is(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            final Iterator<LayoutNode> enumerator2 = node.getChildren().iterator();
            try {
                while (enumerator2.hasNext()) {
                    final LayoutNode child = enumerator2.next();
                    if (child.getMetrics().isHidden()
                            && Operators.isInstanceOf(child.getBehavior(), BulletListLayout.class)) {
                        collectDescendants(child, target, deep);
                    }
                }
            } finally {
                if (Operators.is(enumerator2, Disposable.class)) {
                    ((Disposable) enumerator2).dispose();
                }
            }
        } else {
            final Iterator<LayoutNode> enumerator3 = node.getChildren().iterator();
            try {
                while (enumerator3.hasNext()) {
                    collectDescendants(enumerator3.next(), target, deep);
                }
            } finally {
                if (Operators.is(enumerator3, Disposable.class)) {
                    ((Disposable) enumerator3).dispose();
                }
            }
        }
    }

    /**
     * Label prefix by the kind of the first reference: 2 gives asst, 5 parChTrans, 6 sibTrans, and
     * any other kind gives node.
     */
    private static String buildNodeLabel(final LayoutNode node) {
        final ByteStringBuilder builder = new ByteStringBuilder();
        final ElementContext refs = (node.getIdentifiers().size() > 0)
                ? ((ElementContext) node.getIdentifiers().get_Item(0))
                : node.getIdentifier();
        switch (refs.getKind()) {
            case 2: {
                builder.append("asst");
                break;
            }
            case 5: {
                builder.append("parChTrans");
                break;
            }
            case 6: {
                builder.append("sibTrans");
                break;
            }
            default: {
                builder.append("node");
                break;
            }
        }
        // The kind-5 test reads getIdentifier(), not the first listed reference, so a node whose
        // listed reference has another kind can still get the 2D or 1D suffix.
        if (refs.getKind() == 6 || node.getIdentifier().getKind() == 5) {
            builder.append(node.getBehavior().isTwoDimensional() ? "2D" : "1D");
        }
        // The reference level is lowered by one for kind 2 when positive and raised from 0 to 1
        // for kind 3. A kind-2 reference at level 1 thus adds the text for 0.
        int depth = refs.getLevel();
        if (depth > 0 && refs.getKind() == 2) {
            --depth;
        } else if (depth == 0 && refs.getKind() == 3) {
            ++depth;
        }
        builder.appendText(MathHelper.toText(4, depth));
        return builder.toString();
    }
}
