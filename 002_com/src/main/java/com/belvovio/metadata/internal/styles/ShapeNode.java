/*
 * Base class for nodes that represent drawing shapes in a document tree. Each node holds two
 * integer-keyed bags: its own attributes, read through getAttributeOrDefault with a fallback to
 * per-kind defaults, and a separate style bag for paints, patterns and the alternate-content
 * block. Many properties go through a ShapeAccessor instead. That accessor is either a ShapeStore
 * created on first use or the ShapeParent attached with setFillObject, and that parent also holds
 * the fill for nodes whose constructor mode byte is not 1. Geometry is kept as X, Y, width and
 * height attributes plus a packed local coordinate space. Points are mapped to the root by
 * chaining each ancestor's transformPoint, and applyStyleInsets resizes and repositions the node
 * relative to a SectionFormat. A hash over the layout-relevant properties lets callers detect
 * changes between updateLayoutHash and hasLayoutChanged.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.document.styles.internal.ColorConverter;
import com.belvovio.metadata.internal.core.document.styles.internal.HashUtil;
import com.belvovio.metadata.internal.arabic.internal.ImageInfo;
import com.belvovio.metadata.internal.arabic.internal.ImageUtils;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.core.document.styles.internal.SizePacker;
import com.belvovio.metadata.internal.core.document.styles.internal.StringChecks;
import com.belvovio.metadata.internal.core.document.styles.internal.StringHelper;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.awt.Color;
import java.util.Iterator;

/**
 * Subclasses only have to supply isAutoSized. The mode byte they pass to the constructor decides
 * where the fill lives and whether inset offsets apply during relative sizing.
 */
public abstract class ShapeNode extends CompositeNode<DocNode>
        implements Drawable, Positioned, Table, Sized, Styled {
    /**
     * Fallback edge length used by computeDefaultSize when width or height is near zero and no
     * image size applies. The field is static and not final, so changing it affects every node.
     */
    static double DEFAULT_SIZE = 216.0;

    /**
     * Values stored on this node only. getAttributeOrDefault falls back to the registry or static
     * defaults when a key is absent here, and copyShape gives each copy its own copy of this bag.
     */
    private PropertyBag attributes = new PropertyBag();
    /**
     * Second bag, separate from attributes. It holds the paint and pattern keys 12 to 15 and
     * supplies the alternate-content block that getParentTextBox follows.
     */
    private AttributeSink styleProperties = new AttributeSink();
    /**
     * Cache filled by getTextContext from parentNode. While parentNode is not a TextContext it
     * stays null, so the cast is tried again on every call.
     */
    private TextContext fillContext;
    /**
     * Built on first use by getShapeDrawing. copyShape clears it so that a copy never shares this
     * object with its source.
     */
    private CachedState shapeDrawing;
    /**
     * Assigned only through setFillObject. When non-null it also serves as the accessor, and for
     * mode 0 nodes the fill methods cast it to FillHolder.
     */
    private ShapeParent parentNode;
    /**
     * Stays null until getAccessor creates a ShapeStore or setFillObject points it at parentNode.
     * The assignment in setFillObject compiles only because a ShapeParent is also a ShapeAccessor.
     */
    private ShapeAccessor rendering;
    /**
     * Plain storage that only getIndexCounter and setIndexCounter read and write.
     */
    private int zOrder;
    /**
     * Two packed values that are only stored and returned by the clip getters and setters; nothing
     * in this class interprets them.
     */
    private long clipBoundsA = 0;
    private long clipBoundsB = 0;
    /**
     * Mode byte fixed by the constructor and returned by getNodeMode. It is distinct from
     * getNodeKind, which asks the accessor. In mode 1 the fill is a ShapeFill held here; in other
     * modes it lives in the parent FillHolder, and only mode 0 subtracts or adds the 4143 to 4146
     * offsets during relative sizing.
     */
    private byte nodeKind;
    /**
     * Margins set through setMarginLeft, setMarginTop and setMarginRight. hasVisibleExtent reads
     * only the left and top values.
     */
    private int leftInset;
    private int topInset;
    private int rightInset;
    /**
     * Value last stored by updateLayoutHash; it starts at 0. hasLayoutChanged compares it with a
     * fresh computeLayoutHash.
     */
    private long layoutHash;
    private boolean dirtyFlag;
    /**
     * Width in the low 32 bits and height in the high 32 bits. getEffectiveBounds computes it
     * once, while CollectionUtil.isUnset still reports it unset, and then reuses it.
     */
    private long cachedBounds = CollectionUtil.packInts(0, 0);
    /**
     * Packed float pair with width first and height second. applyWidthFromStyle and
     * applyHeightFromStyle each replace one half, storing the size before any inset subtraction.
     */
    private long sizeCache = SizePacker.pack(0.0f, 0.0f);
    /**
     * Created on first use by getShapeView.
     */
    private ShapeView shapeFill;
    /**
     * In mode 1 this holds the node's own ShapeFill. In other modes getFillBrush overwrites it
     * with the parent's brush on every call.
     */
    private FillStyle fillBrush;

    /**
     * The mode byte is stored before setStyleFlags runs. With a null document, key 4124 is never
     * stored and reads of it fall back to the defaults.
     */
    protected ShapeNode(DocumentModel document, byte nodeKind) {
        super(document);
        this.nodeKind = nodeKind;
        if (document != null) {
            setStyleFlags(document.getDefaultStyleFlags());
        }
    }

    /**
     * Each call returns a new walker rooted at this node; no walker state is kept on the node.
     */
    public NodeWalker createWalker() throws Exception {
        return new NodeWalker(this);
    }

    // --- Deprecated node accessors ----------------------------------------------
    @Override
    @Deprecated
    public Paragraph getParentShape() {
        return getParentGroup();
    }

    @Override
    @Deprecated
    public DocumentModel getDocumentContext() {
        return getDocumentModel();
    }

    @Override
    @Deprecated
    public AttributeSink getChildAt(int index) {
        // Despite its name this returns no child node. It hands this node and the index to
        // ShapeUtils.resolveStyle and returns that result.
        return ShapeUtils.resolveStyle(this, index);
    }

    @Override
    @Deprecated
    public AttributeSink getStyleProperties() {
        return styleProperties;
    }

    @Override
    @Deprecated
    public void setStyleProperties(AttributeSink value) {
        styleProperties = value;
    }

    @Override
    @Deprecated
    public int getZIndex() {
        // Returns the value under key 4154, the same value getShapeType reads.
        return getShapeType();
    }

    // --- Attribute access --------------------------------------------------------
    @Override
    @Deprecated
    public Object getAttribute(int index) {
        return attributes.getValue(index);
    }

    @Override
    @Deprecated
    public Object getDefaultAttribute(int index) {
        PropertyBag bag;
        // The defaults bag is looked up by getNodeKind, which the accessor reports, not by the
        // constructor mode byte.
        if ((bag = AttributeRegistry.lookup(getNodeKind())) != null) {
            return bag.getDefaultValue(index);
        }
        // Used only when no bag is registered for this kind.
        return PropertyBag.defaultValueOf(index);
    }

    @Override
    @Deprecated
    public Object getAttributeOrDefault(int index) {
        // A non-null value stored on this node always wins, and null counts as absent. The getters
        // below cast the result to Integer, Boolean or Double and unbox it, so one of the two
        // sources must supply a non-null value of that exact type.
        int index1 = index;
        ShapeNode self = this;

        Object value;
        if ((value = getAttribute(index1)) != null) {
            return value;
        }
        int index2 = index;
        ShapeNode self1 = this;

        return getDefaultAttribute(index2);
    }

    @Override
    @Deprecated
    public void setAttribute(int index, Object o) {
        attributes.setValue(index, o);
    }

    @Override
    @Deprecated
    public void removeAttribute(int index) {
        attributes.remove(index);
    }

    /**
     * setAttribute is public and overridable while this method is final, so an override of
     * setAttribute in a subclass also intercepts every internal write made through this method.
     */
    final void storeAttribute(int index, Object o) {
        setAttribute(index, o);
    }

    // --- Paint-spec helpers -----------------------------------------------------
    @Override
    @Deprecated
    public ColorSpec getFillColorSpec() {
        ShapeNode self = this;

        return styleProperties.getFillPaint();
    }

    @Override
    @Deprecated
    public void setFillPaint(ColorSpec spec) {
        ShapeNode self = this;

        AttributeSource source = styleProperties;

        ColorSpec spec1 = spec;
        AttributeSink sink = (AttributeSink) source;

        // The fill paint goes under key 14 of the style bag, not the attribute bag. clearPatterns
        // leaves it in place.
        source.setValue(14, spec1);
    }

    @Override
    @Deprecated
    public ColorSpec getLineColorSpec() {
        ShapeNode self = this;

        return styleProperties.getLinePaint();
    }

    @Override
    @Deprecated
    public void setLinePaint(ColorSpec spec) {
        ShapeNode self = this;

        AttributeSource source = styleProperties;

        ColorSpec spec1 = spec;
        AttributeSink sink = (AttributeSink) source;

        // The line paint goes under key 12 of the style bag; clearPatterns does not remove it.
        source.setValue(12, spec1);
    }

    @Override
    @Deprecated
    public FillPattern getFillPattern() {
        ShapeNode self = this;

        return styleProperties.getFillPattern();
    }

    @Override
    @Deprecated
    public void setFillPattern(FillPattern pattern) {
        ShapeNode self = this;

        AttributeSource source = styleProperties;

        FillPattern pattern1 = pattern;
        AttributeSink sink = (AttributeSink) source;

        // Key 13 in the style bag; clearPatterns removes it.
        source.setValue(13, pattern1);
    }

    @Override
    @Deprecated
    public FillPattern getLinePattern() {
        ShapeNode self = this;

        return styleProperties.getLinePattern();
    }

    @Override
    @Deprecated
    public void setLinePattern(FillPattern pattern) {
        ShapeNode self = this;

        AttributeSource source = styleProperties;

        FillPattern pattern1 = pattern;
        AttributeSink sink = (AttributeSink) source;

        // Key 15 in the style bag; clearPatterns removes it.
        source.setValue(15, pattern1);
    }

    @Override
    @Deprecated
    public void clearPatterns() {
        ShapeNode self = this;

        // Only the two pattern keys written by setFillPattern and setLinePattern are removed. The
        // paints under 12 and 14 survive.
        styleProperties.remove(13);
        ShapeNode self1 = this;

        styleProperties.remove(15);
    }

    @Override
    @Deprecated
    // --- Style value grid -------------------------------------------------------
    public Object getStyleValue(int index) {
        return styleProperties.getValue(index);
    }

    @Override
    @Deprecated
    public Object getStyleValueAt(int index, int index1) {
        return styleProperties.getValueAt(index, index1);
    }

    @Override
    @Deprecated
    public Object getFillValue(int index) {
        // Resolution is delegated to ShapeUtils.resolveFill with this node, so the result may
        // differ from a plain read of the style bag.
        return ShapeUtils.resolveFill(this, index);
    }

    @Override
    @Deprecated
    public void setStyleValue(int index, Object o) {
        styleProperties.setValue(index, o);
    }

    @Override
    @Deprecated
    public void removeStyleValue(int index) {
        styleProperties.remove(index);
    }

    @Override
    @Deprecated
    public void clearStyleValues() {
        styleProperties.clear();
    }

    // --- Fill styles -------------------------------------------------------------
    @Override
    @Deprecated
    public void setFill(FillStyle fill) {
        // A null fill only sets the shapeFill field to null and returns. Nothing is attached and
        // fillBrush is left as it was.
        if (fill == null) {
            shapeFill = null;
            return;
        }

        // Fill kind and mode must agree. A ShapeFill is accepted only in mode 1 and a PaintStyle
        // only in mode 0. Any other mode accepts neither type, but still reaches the cast to
        // PaintStyle below.
        if (fill instanceof ShapeFill && getNodeMode() != 1
                || fill instanceof PaintStyle && getNodeMode() != 0) {
            throw new IllegalStateException("Invalid fill type for this node.");
        }

        // In mode 1 the fill is kept on this node. Otherwise it is handed to parentNode, which
        // must be a FillHolder, or the cast fails.
        if (getNodeMode() == 1) {
            fillBrush = fill;
        } else {
            ShapeNode self = this;

            ((FillHolder) parentNode).setPaintStyle((PaintStyle) fill);
        }

        // Attaching happens after the fill is stored, so the fill sees this node as its owner
        // whichever place holds it.
        fill.attachTo(this);
    }

    @Override
    @Deprecated
    public Color getFillColor() {
        // Reading goes through getFillBrush, so this getter can create and attach a new ShapeFill
        // in mode 1 when none exists yet.
        return getFillBrush().getSpec().getColorValue();
    }

    @Override
    @Deprecated
    public void setFillColor(Color color) {
        getFillBrush().setColor(ColorConverter.of(color));

        // Only translucent colors change opacity, as alpha divided by 255. For example, alpha 128
        // gives about 0.502. A fully opaque color leaves the previous opacity unchanged.
        if ((color.getAlpha() & 0xFF) < 0xFF) {
            getFillBrush().setOpacity((color.getAlpha() & 0xFF) / 255.0);
        }
    }

    @Override
    @Deprecated
    public byte[] getFillImageBytes() throws Exception {
        // Returns whatever bytes the current brush exposes. Like every brush getter here, it may
        // create the brush first.
        return getFillBrush().getBytes();
    }

    @Override
    @Deprecated
    public Color getLineColor() {
        // The line color is read from the alternate color of the fill brush's spec.
        return getFillBrush().getSpec().getAltColor().getColorValue();
    }

    @Override
    @Deprecated
    public void setLineColor(Color color) {
        getFillBrush().setColor(ColorConverter.of(color));
    }

    @Override
    @Deprecated
    public boolean isFillVisible() {
        // The visibility flag lives on the brush, so in modes other than 1 it is shared with the
        // parent holder's brush.
        return getFillBrush().isFillShown();
    }

    @Override
    @Deprecated
    public void setFillVisible(boolean z) {
        getFillBrush().setFillShown(z);
    }

    @Override
    @Deprecated
    public ScopeContext getFillEffect() {
        ShapeNode self = this;

        // The result comes from the owning document, so every node of one document returns the
        // same scope.
        return getDocumentModel().getScope();
    }

    // --- Geometry helpers --------------------------------------------------------
    private long transformPoint(long packed) {
        // Maps a point from this node's local coordinate space into its parent's space. The raw
        // offset is subtracted, the result is scaled by width or height over the local space size,
        // and X or Y is added. For example, x 150 with left bound 100, local width 1000, width 50
        // and X 10 gives (150 - 100) * 50 / 1000 + 10 = 12.5.
        long packed1 = packed;

        int i;
        long offset;
        // The low 32 bits hold x as float bits, and the low int of the raw offset is the left
        // bound.
        float x = Float.intBitsToFloat(i = (int) packed) - (int) (offset = getRawOffset());

        long offset1;
        float y = PointPacker.unpackY(packed) - (int) ((offset1 = getRawOffset()) >> 32);

        long size;
        // Scaling is skipped when that local extent is zero, which avoids dividing by zero. The
        // point is then only translated.
        if (!MathUtil.isZeroInt((int) (size = getLocalSize()))) {
            long size1;
            x = (float) (x * (getWidth() / (int) (size1 = getLocalSize())));
        }

        long size1;
        if (!MathUtil.isZeroInt((int) ((size1 = getLocalSize()) >>> 32))) {
            long size2;
            y = (float) (y * (getHeight() / (int) ((size2 = getLocalSize()) >>> 32)));
        }

        // The parent-space point is packed in the same layout as the input.
        return PointPacker.pack(
                x + (float) getX(),
                y + (float) getY());
    }

    /**
     * Both corners are mapped separately and the rectangle is rebuilt from them. For example,
     * mapped corners (10, 20) and (40, 60) give RectF(10, 20, 30, 40).
     */
    final RectF transformRect(RectF rect) {
        long topLeft = transformToRoot(rect.getPositionPacked());

        long bottomRight = transformToRoot(PointPacker.pack(rect.getRight(), rect.getBottom()));

        long l2 = topLeft;
        int i;
        float left = Float.intBitsToFloat(i = (int) topLeft);

        float top = PointPacker.unpackY(topLeft);

        long l3 = bottomRight;
        int i1;
        float right = Float.intBitsToFloat(i1 = (int) bottomRight);

        long l4 = topLeft;
        int i2;
        return new RectF(
                left,
                top,
                right - Float.intBitsToFloat(i2 = (int) topLeft),
                PointPacker.unpackY(bottomRight) - PointPacker.unpackY(topLeft));
    }

    /**
     * Applies the transformPoint of every ShapeNode ancestor in turn, innermost first. It stops at
     * the first ancestor that is not a ShapeNode, so the point ends up in that ancestor's space.
     */
    final long transformToRoot(long packed) {
        for (CompositeNode node = getParentNode();
             node instanceof ShapeNode;
             node = node.getParentNode()) {
            packed = ((ShapeNode) node).transformPoint(packed);
        }
        return packed;
    }

    // --- Style & property probes -------------------------------------------------
    final boolean hasTextChildren() {
        // A node of type 18 answers for itself. Any other node asks each type 18 node that
        // selectNodes(18, true) returns.
        if (getNodeType() == 18) {
            return hasChildNodes();
        }

        Iterator iterator = selectNodes(18, true).iterator();

        while (iterator.hasNext()) {
            ClippableShape shape;
            if ((shape = (ClippableShape) iterator.next()).hasChildNodes()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same walk as hasTextChildren, but it tests for a payload instead of child nodes, and it does
     * not treat a type 18 node specially.
     */
    private boolean hasNonEmptyText() throws Exception {
        Iterator iterator = selectNodes(18, true).iterator();

        while (iterator.hasNext()) {
            ClippableShape shape;
            if ((shape = (ClippableShape) iterator.next()).hasPayload()) {
                return true;
            }
        }

        return false;
    }

    final boolean hasPathChildren() {
        // True when selectNodes(22, true) returns at least one node.
        if (selectNodes(22, true).getCount() > 0) {
            return true;
        }
        return false;
    }

    final boolean hasNonBlankText() {
        // A type 18 node checks only its own description, read from key 898. Whitespace-only text
        // counts as blank.
        if (getNodeType() == 18) {
            if (!StringHelper.isBlankOrEmpty(getDescription())) {
                return true;
            }
            return false;
        }

        for (Object node : selectNodes(18, true)) {
            if (!StringHelper.isBlankOrEmpty(((ShapeNode) node).getDescription())) {
                return true;
            }
        }

        return false;
    }

    final boolean hasShadowChildren() {
        // True when selectNodes(9, true) returns at least one node.
        if (selectNodes(9, true).getCount() > 0) {
            return true;
        }
        return false;
    }

    final boolean hasEffectNode() {
        // Only getFirstChildOfType(4) is consulted, so only the first node of that type matters.
        if (getFirstChildOfType(4) != null) {
            return true;
        }
        return false;
    }

    /**
     * The margin check comes first. After it, either non-blank own text or a type 18 node with a
     * payload is enough.
     */
    final boolean isTextVisible() throws Exception {
        if (!hasVisibleExtent()) {
            return false;
        }

        if (StringChecks.isBlank(getText()) && !hasNonEmptyText()) {
            return false;
        }

        return true;
    }

    final void setZIndexInternal(int i) {
        if (getNodeMode() == 1) {
            DrawingPresetTables.isUnknownShapeId(i);
        }

        // The value is stored under key 4155 whatever the mode.
        storeAttribute(4155, i);
    }

    // --- Cloning / lifecycle --------------------------------------------------
    @Override
    DocNode copyShape(boolean z, NodeFilter filter) {
        // The attribute and style bags are copied, so later edits to the copy do not reach this
        // node.
        ShapeNode copy;
        PropertyBag bag;
        (copy = (ShapeNode) super.copyShape(z, filter)).attributes = (PropertyBag) (bag = attributes).copy();

        AttributeSink sink;
        copy.styleProperties = (AttributeSink) (sink = styleProperties).copy();

        // Caches and the accessor are dropped, so the copy builds its own drawing state and,
        // without a parent, its own ShapeStore.
        copy.shapeDrawing = null;
        copy.rendering = null;

        ShapeNode self = this;

        // The parent holder is copied too. setFillObject registers the copy with that new holder
        // and makes it the copy's accessor.
        if (parentNode != null) {
            ShapeNode self1 = this;

            copy.setFillObject(parentNode.copyFor(z, filter));

            ShapeNode copy1 = copy;

            copy.parentNode.register(copy);
        }

        return copy;
    }

    // --- Rectangle transforms ----------------------------------------------------
    final void setPosition(double d, double d1) throws Exception {
        // Only width and height are written, from the size that ShapeUtils.applyConstraints
        // returns for these inputs with no size and zero. X and Y are not touched here.
        applyTransform(d, d1, null, 0.0f);
    }

    final void applyTransform(double d, double d1, SizeF f, double d2) throws Exception {
        // The constrained size is written raw: no validation, no linked scaling, and the
        // relative-size keys 1984 and 1985 stay as they are.
        SizeF size = ShapeUtils.applyConstraints(this, d, d1, f, d2);

        double width = size.getWidth();

        ShapeNode self = this;

        setWidthRaw(width, false);
        double height = size.getHeight();

        ShapeNode self1 = this;

        setHeightRaw(height, false);
    }

    final void setX(double d) {
        setWidthRaw(d, false);
    }

    final void setY(double d) {
        setHeightRaw(d, false);
    }

    /**
     * After applyContentSize has filled in an empty size, the current width and height are written
     * back raw through the accessor.
     */
    final void resetSizeToContent() throws Exception {
        applyContentSize();

        double width = getWidth();

        ShapeNode self = this;

        setWidthRaw(width, false);
        double height = getHeight();

        ShapeNode self1 = this;

        setHeightRaw(height, false);
    }

    /**
     * Walks up through the parents until a node reports isGroupContainer. A node with no parent
     * always does, so the walk stops at the root at the latest.
     */
    final ShapeNode getTopContainer() {
        ShapeNode self;
        for (self = this;
             !self.isGroupContainer();
             self = (ShapeNode) self.getParentNode()) {
        }
        return self;
    }

    // --- Misc operations ---------------------------------------------------------
    final boolean hasSizedGeometry() {
        ShapeNode self = this;

        // Path points are stored under key 325.
        PathPoint[] points = (PathPoint[]) attributes.getValue(325);
        // True only for kind 0 with near-zero width and height and at least one path point, so the
        // real extent has to come from the points.
        if (getNodeKind() == 0
                && MathUtil.isNearZero(getWidth())
                && MathUtil.isNearZero(getHeight())
                && points != null
                && points.length > 0) {
            return true;
        }

        return false;
    }

    /**
     * Turns raw path coordinates into a size and position by dividing by 20, then moves the points
     * so their bounds start at the origin. For example, bounds at (200, 400) with size 400 x 600
     * give width 20, height 30, X 10 and Y 20, and each point is shifted by (-200, -400).
     */
    final void scalePath() {
        RectF bounds;
        // With no points, or an empty bounding size, the node is left unchanged.
        if (SizePacker.isEmptyValue((bounds = getContentBounds()).getSizePacked())) {
            return;
        }

        double d;
        double d1 = (d = bounds.getWidth()) / 20.0;

        double d2;
        double d3 = (d2 = bounds.getHeight()) / 20.0;

        double d4 = d1;

        ShapeNode self = this;

        setWidthRaw(d4, false);
        double d5 = d3;

        ShapeNode self1 = this;

        setHeightRaw(d5, false);
        double d6;
        setXValue((d6 = bounds.getX()) / 20.0);
        double d7;
        setYValue((d7 = bounds.getY()) / 20.0);

        ShapeNode self2 = this;

        PathPoint[] points = (PathPoint[]) attributes.get(325);
        // The array is updated in place and then stored again under the same key, so the attribute
        // setter still runs.
        for (int i = 0; i < points.length; i++) {
            points[i] =
                    new PathPoint(
                            points[i].getXPoint().getValue() - (int) bounds.getX(),
                            points[i].getYPoint().getValue() - (int) bounds.getY());
        }
        storeAttribute(325, points);
    }

    final void applyRotationAttribute() {
        // Only watermarks are affected. A stored value under 917 becomes the height after dividing
        // by 20, and the key is then removed so a second call does nothing.
        if (isWatermark()) {
            ShapeNode self = this;

            if (attributes.hasValue(917)) {
                int i = 917;

                ShapeNode self1 = this;

                int intValue;
                double d = (intValue = (int) getAttribute(i)) / 20.0;

                ShapeNode self2 = this;

                setHeightRaw(d, false);
                int i1 = 917;

                ShapeNode self3 = this;

                removeAttribute(i1);
            }
        }
    }

    /**
     * Only group containers are resized. In mode 0 the parent holder must also be enabled, and a
     * type 2 node found by findNodeOfType(2) must supply the SectionFormat.
     */
    final void applyStyleInsets() {
        if (!isGroupContainer()) {
            return;
        }
        if (getNodeMode() == 0) {
            ShapeNode self = this;

            if (!parentNode.isEnabled()) {
                return;
            }
        }
        CellNode cell;
        if ((cell = (CellNode) findNodeOfType(2)) == null) {
            return;
        }
        SectionFormat format = cell.getSectionFormat();

        // The relative positions are set before the relative sizes, so the inset-adjusted position
        // offsets are in place before the sizes are computed.
        applyWidthScale(format);
        applyHeightScale(format);
        applyWidthFromStyle(format);
        applyHeightFromStyle(format);
    }

    final void setBoundsInternal(long l) {
        // Passes the packed value straight to the accessor. setLocalSize checks both halves before
        // calling this.
        getAccessor().setBounds(l);
    }

    final void setLeftBound(int i) {
        getAccessor().setLeftBound(i);
    }

    final void setTopBound(int i) {
        getAccessor().setTopBound(i);
    }

    final boolean hasLayoutChanged() throws Exception {
        // Any change in the hashed properties since the last updateLayoutHash shows up here. Two
        // different states could still give the same 32-bit hash.
        if (layoutHash != computeLayoutHash()) {
            return true;
        }
        return false;
    }

    final void updateLayoutHash() throws Exception {
        layoutHash = computeLayoutHash();
    }

    final void syncWithParentGroup() {
        // When the alternate-content target belongs to another document, that document's layout is
        // replaced with this document's layout.
        if (getParentTextBox() != null && getParentTextBox().getDocumentModel() != getDocumentModel()) {
            getParentTextBox().setLayout(getDocumentModel().getLayout());
        }
    }

    /**
     * Only a ClippableShape with a payload yields a result. A compressed payload is read through
     * getBytes, any other through getRawBytes, and null is returned when there are no bytes or
     * this is not a clippable shape.
     */
    final ImageInfo loadFillImageBounds() throws Exception {
        ClippableShape shape;
        if ((shape = TypeCaster.as(this, ClippableShape.class)) != null
                && shape.hasPayload()) {
            BinaryPart payload = shape.getPayload();

            byte[] bytes;
            if ((bytes = shape.isCompressed() ? payload.getBytes() : payload.getRawBytes()) != null) {
                return ImageUtils.fromBytes(bytes);
            }
        }

        return null;
    }

    // --- Static helpers ----------------------------------------------------------
    static String combineTitleDescription(String title, String desc) {
        // Joins title and description. For example, ("A", "B") gives "Title: A - Description: B",
        // ("A", "") gives "Title: A", and ("", "B") gives "B".
        String s;
        if (StringChecks.isNotEmpty(title)) {
            String s1 = StringHelper.format("Title: {0}", title);
            if (StringChecks.isNotEmpty(desc)) {
                s = StringHelper.format("{0} - Description: {1}", s1, desc);
            } else {
                s = s1;
            }
        } else {
            s = desc;
        }
        return s;
    }

    static boolean isDrawableType(int nodeKind) {
        // Judged from the kind argument alone. Only -2, 0, 100 and 201 count as not drawable,
        // whereas isDrawableNode rejects only -1.
        switch (nodeKind) {
            default:
                return true;

            case -2:
            case 0:
            case 100:
            case 201:
                return false;
        }
    }

    // --- Package part helpers ----------------------------------------------------
    final boolean hasSignatureData() {
        // True only when parentNode is a ShapeData whose package main part has content and holds,
        // under the fixed identifier key, an Annotation2 with payload bytes. Each link of the
        // chain is checked before it is used.
        ShapeNode self = this;

        ShapeData data;
        if ((data = TypeCaster.as(parentNode, ShapeData.class)) != null
                && data.getPackage() != null
                && data.getPackage().getMainPart().hasContent()) {
            Annotation2 annotation;
            if ((annotation = (Annotation2) data.getPackage().getMainPart().getProperties().getItem("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")) != null
                    && annotation.getPayloadBytes() != null) {
                return true;
            }
            return false;
        }

        return false;
    }

    final byte[] getSignatureData() throws Exception {
        if (!hasSignatureData()) {
            return null;
        }
        ShapeNode self = this;

        Annotation2 annotation;
        // Runs the same lookup again, relying on the guard above, and returns the payload as an
        // array.
        return (annotation = (Annotation2) ((ShapeData) parentNode).getPackage().getMainPart().getProperties().getItem("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")).getPayloadBytes().toArray();
    }

    // --- Private geometry helpers ------------------------------------------------
    private void applyWidthScale(SectionFormat format) {
        // Sets X from key 1986 divided by 1000, taken as a fraction of the reference width chosen
        // by getWidthRule. For example, 250 with rule 0 and a page width of 600 gives X 150. A
        // missing value or -10001 skips the method, and unknown rules leave X unchanged.
        ShapeNode self = this;

        Object value;
        if ((value = attributes.get(1986)) != null && (int) value != -10001) {
            double d = (int) value / 1000.0;

            switch (getWidthRule()) {
                case 0:
                    setXValue(format.getPageWidth() * d);
                    break;

                case 1:
                    setXValue(format.getContentWidth() * d);
                    break;

                case 4:
                case 7:
                    setXValue(format.getMarginWidth() * d);
                    break;

                case 5:
                case 6:
                    setXValue(format.getHeaderWidth() * d);
                    break;

                default:
                    break;
            }

            // In mode 0, key 4143 divided by 12700 is added to X. For example, 127000 adds 10.0.
            if (getNodeMode() == 0) {
                int i = 4143;

                ShapeNode self1 = this;

                int intValue;
                double d1;
                if (!MathUtil.isNearZero((d1 = (intValue = (int) getAttributeOrDefault(i)) / 12700.0))) {
                    setXValue(getX() + d1);
                }
            }

            return;
        }
    }

    private void applyHeightScale(SectionFormat format) {
        CompositeNode container;
        // When findNodeOfType(5) finds a node, the relative vertical position is not applied at
        // all.
        if ((container = findNodeOfType(5)) != null) {
            return;
        }
        ShapeNode self = this;

        Object value;
        // Mirrors applyWidthScale with key 1987 and the rule from getHeightRule. The footer height
        // is used only for rule 5, and the margin height for rules 4, 6 and 7.
        if ((value = attributes.get(1987)) != null && (int) value != -10001) {
            double d = (int) value / 1000.0;

            switch (getHeightRule()) {
                case 0:
                    setYValue(format.getPageHeight() * d);
                    break;

                case 1:
                    setYValue(format.getContentHeight() * d);
                    break;

                case 4:
                case 6:
                case 7:
                    setYValue(format.getMarginHeight() * d);
                    break;

                case 5:
                    setYValue(format.getFooterHeight() * d);
                    break;

                default:
                    break;
            }

            if (getNodeMode() == 0) {
                int i = 4144;

                ShapeNode self1 = this;

                int intValue;
                double d1;
                // In mode 0 the key 4144 offset is added to Y.
                if (!MathUtil.isNearZero((d1 = (intValue = (int) getAttributeOrDefault(i)) / 12700.0))) {
                    setYValue(getY() + d1);
                }
            }

            return;
        }
    }

    private void applyWidthFromStyle(SectionFormat format) {
        // Auto-sized nodes keep their width, though applyHeightFromStyle still runs for them.
        if (isAutoSized()) {
            return;
        }

        ShapeNode self = this;

        int i = 1984;

        ShapeNode self1 = this;

        Object value;
        if ((value = getAttribute(i)) == null) {
            return;
        }

        double d;
        // Key 1984 holds a fraction times 1000. Zero or negative values are ignored, and setWidth
        // stores 0 there, which is what disables this step.
        if ((d = (int) value / 1000.0) <= 0.0) {
            return;
        }

        double width = getWidth();

        // The basis picks the reference width. An unknown basis keeps the current width, which is
        // then still cached and written back.
        switch (getWidthBasis()) {
            case 0:
                width = format.getPageWidth() * d;
                break;

            case 1:
                width = format.getContentWidth() * d;
                break;

            case 2:
            case 5:
                width = format.getMarginWidth() * d;
                break;

            case 3:
            case 4:
                width = format.getHeaderWidth() * d;
                break;

            default:
                break;
        }

        // The computed width is cached before insets are subtracted, and the cached height is
        // kept.
        sizeCache =
                SizePacker.pack(
                        (float) width,
                        SizePacker.heightOf(sizeCache));

        if (getNodeMode() == 0) {
            int i1 = 4143;

            ShapeNode self2 = this;

            int intValue;
            double d1 = (intValue = (int) getAttributeOrDefault(i1)) / 12700.0;

            int i2 = 4145;

            ShapeNode self3 = this;

            int intValue1;
            double d2 = (intValue1 = (int) getAttributeOrDefault(i2)) / 12700.0;

            // In mode 0 the left and right offsets are subtracted, with a floor of 0.75. For
            // example, 300 with 127000 and 254000 gives 300 - 10 - 20 = 270.
            if (!MathUtil.isNearZero(d1)
                    || !MathUtil.isNearZero(d2)) {
                width = Math.max(0.75, width - d1 - d2);
            }
        }

        // The absolute value is written, and it goes to the height instead when the node is turned
        // by roughly a quarter turn.
        setWidthByRotation(Math.abs(width));
    }

    /**
     * Decides whether applyWidthFromStyle leaves the width alone.
     */
    abstract boolean isAutoSized();

    /**
     * Mirrors applyWidthFromStyle with keys 1985 and 1989 and the offsets 4144 and 4146. Unlike
     * the width method it does not check isAutoSized.
     */
    private void applyHeightFromStyle(SectionFormat format) {
        ShapeNode self = this;

        int i = 1985;

        ShapeNode self1 = this;

        Object value;
        if ((value = getAttribute(i)) == null) {
            return;
        }

        double d;
        if ((d = (int) value / 1000.0) <= 0.0) {
            return;
        }

        double height = getHeight();

        switch (getHeightBasis()) {
            case 0:
                height = format.getPageHeight() * d;
                break;

            case 1:
                height = format.getContentHeight() * d;
                break;

            case 2:
            case 4:
            case 5:
                height = format.getMarginHeight() * d;
                break;

            case 3:
                height = format.getFooterHeight() * d;
                break;

            default:
                break;
        }

        long l;
        int i1;
        // The low half keeps the cached width and only the height half is replaced.
        sizeCache =
                SizePacker.pack(
                        Float.intBitsToFloat(i1 = (int) (l = sizeCache)),
                        (float) height);

        if (getNodeMode() == 0) {
            int i2 = 4144;

            ShapeNode self2 = this;

            int intValue;
            double d1 = (intValue = (int) getAttributeOrDefault(i2)) / 12700.0;

            int i3 = 4146;

            ShapeNode self3 = this;

            int intValue1;
            double d2 = (intValue1 = (int) getAttributeOrDefault(i3)) / 12700.0;

            if (!MathUtil.isNearZero(d1)
                    || !MathUtil.isNearZero(d2)) {
                height = Math.max(0.75, height - d1 - d2);
            }
        }

        setHeightByRotation(Math.abs(height));
    }

    /**
     * When isRotatedQuarter holds, for example at 90 degrees, the value sets the height, because
     * the visual width of a node turned that way is its stored height.
     */
    private void setWidthByRotation(double d) {
        if (isRotatedQuarter()) {
            double d1 = d;

            ShapeNode self = this;

            setHeightRaw(d1, false);
            return;
        }

        double d1 = d;

        ShapeNode self = this;

        setWidthRaw(d1, false);
    }

    private void setHeightByRotation(double d) {
        if (isRotatedQuarter()) {
            double d1 = d;

            ShapeNode self = this;

            setWidthRaw(d1, false);
            return;
        }

        double d1 = d;

        ShapeNode self = this;

        setHeightRaw(d1, false);
    }

    /**
     * Validates the new width. When the size is linked, the height is scaled by the same ratio
     * against computeDefaultSize. For example, 100 x 50 set to width 200 gives a ratio of 2 and
     * height 100. A zero-sized node without an image scales against 216 x 216.
     */
    private void setWidthChecked(double d, boolean z) throws Exception {
        double width = ShapeUtils.validateDimension(this, d, true, "width");

        if (isSizeLinked()) {
            long defaultSize = computeDefaultSize();

            long l = defaultSize;
            int i;
            double d1 = width / Float.intBitsToFloat(i = (int) defaultSize);

            setHeightRaw(
                    ShapeUtils.validateDimension(this, SizePacker.heightOf(defaultSize) * d1, true, "height"),
                    true);
        }

        setWidthRaw(width, true);
    }

    /**
     * Same as setWidthChecked with the axes swapped. The ratio is taken against the default height
     * and applied to the default width.
     */
    private void setHeightChecked(double d, boolean z) throws Exception {
        double height = ShapeUtils.validateDimension(this, d, true, "height");

        if (isSizeLinked()) {
            long defaultSize = computeDefaultSize();

            double d1 = height / SizePacker.heightOf(defaultSize);

            long l = defaultSize;
            int i;
            setWidthRaw(ShapeUtils.validateDimension(this, Float.intBitsToFloat(i = (int) defaultSize) * d1, true, "width"), true);
        }

        setHeightRaw(height, true);
    }

    /**
     * The attribute is set to 0 instead of being removed, so it stays present but no longer has
     * any effect on sizing.
     */
    private void clearAttributeIfSet(int i) {
        ShapeNode self = this;

        if (attributes.get(i) != null) {
            storeAttribute(i, 0);
        }
    }

    /**
     * Writes through the accessor with no validation and no linked scaling, passing the flag
     * unchanged.
     */
    private void setWidthRaw(double d, boolean z) {
        getAccessor().setWidthRaw(d, z);
    }

    private void setHeightRaw(double d, boolean z) {
        getAccessor().setHeightRaw(d, z);
    }

    /**
     * Only when both width and height are near zero, the image size of the fill payload is copied
     * in. Otherwise nothing changes.
     */
    final void applyContentSize() throws Exception {
        if (MathUtil.isNearZero(getWidth())
                && MathUtil.isNearZero(getHeight())) {
            ImageInfo image;
            if ((image = loadFillImageBounds()) != null) {
                double width = image.getWidthValue();

                ShapeNode self = this;

                setWidthRaw(width, false);
                double height = image.getHeightValue();

                ShapeNode self1 = this;

                setHeightRaw(height, false);
            }

            return;
        }
    }

    /**
     * Uses the current size when both sides are non-zero. The image's native size is used only
     * when both sides are zero and an image exists; any other case with a zero side gives
     * DEFAULT_SIZE for both.
     */
    private long computeDefaultSize() throws Exception {
        double width = getWidth();
        double height = getHeight();

        if (MathUtil.isNearZero(width)
                || MathUtil.isNearZero(height)) {
            ImageInfo image;
            if ((image = loadFillImageBounds()) != null
                    && MathUtil.isNearZero(width)
                    && MathUtil.isNearZero(height)) {
                width = image.getNativeWidth();
                height = image.getNativeHeight();
            } else {
                width = DEFAULT_SIZE;
                height = DEFAULT_SIZE;
            }
        }

        return SizePacker.pack((float) width, (float) height);
    }

    // FNV-1a style hash over the properties that affect layout.
    private long computeLayoutHash() throws Exception {
        int hash;
        int hash1;
        int hash2;
        int hash3;
        int hash4;
        int hash5;
        int hash6;
        int hash7;
        int hash8;
        int hash9;
        int hash10;
        int hash11;
        int hash12;
        int hash13;
        int hash14;
        int hash15;
        int hash16;
        int hash17;
        int hash18;
        int hash19;
        int hash20;
        // The hash starts from the constant XOR the first value, then multiplies by the prime and
        // XORs in the next value. The arithmetic is in int and wraps on overflow, and the result
        // is sign-extended to long. Reordering or adding inputs changes every result, so the set
        // of inputs must stay the same between updateLayoutHash and hasLayoutChanged.
        return hash20 =
                (hash19 =
                        (hash18 =
                                (hash17 =
                                        (hash16 =
                                                (hash15 =
                                                        (hash14 =
                                                                (hash13 =
                                                                        (hash12 =
                                                                                (hash11 =
                                                                                        (hash10 =
                                                                                                (hash9 =
                                                                                                        (hash8 =
                                                                                                                (hash7 =
                                                                                                                        (hash6 =
                                                                                                                                (hash5 =
                                                                                                                                        (hash4 =
                                                                                                                                                (hash3 =
                                                                                                                                                        (hash2 =
                                                                                                                                                                (hash1 =
                                                                                                                                                                        (hash =
                                                                                                                                                                                0x050C5D1F ^ toString(70).hashCode())
                                                                                                                                                                                * 0x01000193
                                                                                                                                                                                ^ getName().hashCode())
                                                                                                                                                                        * 0x01000193
                                                                                                                                                                        ^ getDescription().hashCode())
                                                                                                                                                                * 0x01000193
                                                                                                                                                                ^ getTarget().hashCode())
                                                                                                                                                        * 0x01000193
                                                                                                                                                        ^ getAltText().hashCode())
                                                                                                                                                * 0x01000193
                                                                                                                                                ^ getLinkText().hashCode())
                                                                                                                                        * 0x01000193
                                                                                                                                        ^ getShapeType())
                                                                                                                                * 0x01000193
                                                                                                                                ^ HashUtil.hashDouble(getWidth()))
                                                                                                                        * 0x01000193
                                                                                                                        ^ HashUtil.hashDouble(getHeight()))
                                                                                                                * 0x01000193
                                                                                                                ^ HashUtil.hashBool(isLocked()))
                                                                                                        * 0x01000193
                                                                                                        ^ HashUtil.hashBool(isHiddenFlag()))
                                                                                                * 0x01000193
                                                                                                ^ HashUtil.hashBool(isFlipped()))
                                                                                        * 0x01000193
                                                                                        ^ HashUtil.hashDouble(getX()))
                                                                                * 0x01000193
                                                                                ^ HashUtil.hashDouble(getY()))
                                                                        * 0x01000193
                                                                        ^ HashUtil.hashDouble(getRight()))
                                                                * 0x01000193
                                                                ^ HashUtil.hashDouble(getBottom()))
                                                        * 0x01000193
                                                        ^ HashUtil.hashDouble(getLeftInsetPt()))
                                                * 0x01000193
                                                ^ HashUtil.hashDouble(getRightInsetPt()))
                                        * 0x01000193
                                        ^ HashUtil.hashDouble(getTopInsetPt()))
                                * 0x01000193
                                ^ HashUtil.hashDouble(getBottomInsetPt()))
                        * 0x01000193
                        ^ getFillMode();
    }

    /**
     * A null or empty array gives null instead of an empty result, and getContentBounds relies on
     * that to return RectF.EMPTY.
     */
    private static long[] packPoints(PathPoint[] points) {
        if (points != null && points.length > 0) {
            long[] packed = new long[points.length];
            for (int i = 0; i < points.length; i++) {
                PathPoint point = points[i];
                packed[i] = PointPacker.pack(point.getXPoint().getValue(), point.getYPoint().getValue());
            }
            return packed;
        }
        return null;
    }

    // --- Bound helpers -----------------------------------------------------------
    private RectF getContentBounds() {
        // Bounds of the path points under key 325, or RectF.EMPTY when there are none.
        ShapeNode self = this;

        PathPoint[] points;
        long[] packed;
        if ((packed = packPoints(points = (PathPoint[]) attributes.getValue(325))) == null) {
            return RectF.EMPTY;
        }

        return TypeCaster.toRect(packed);
    }

    /**
     * Grows the rotated size by the four offsets from getInsetValue. For example, 100 x 50 with
     * left 5, right 5, top 0 and bottom 10 gives origin (-5, 0) and size 110 x 60.
     */
    private RectF getDisplayBounds() {
        float left = getInsetValue(4143);

        float right = getInsetValue(4145);

        float top = getInsetValue(4144);

        float bottom = getInsetValue(4146);

        RectF bounds = getRotatedBounds(getRotation());

        return new RectF(
                bounds.getX() - left,
                bounds.getY() - top,
                bounds.getWidth() + left + right,
                bounds.getHeight() + top + bottom);
    }

    /**
     * The box starts at the origin. Only above compatibility level 12, and only for a right-angle
     * rotation, is it turned 90 degrees.
     */
    final RectF getRotatedBounds(double d) {
        float height = adjustDimension((float) getHeight());

        float width = adjustDimension((float) getWidth());

        RectF bounds =
                new RectF(
                        0.0f,
                        0.0f,
                        width,
                        height);

        if (getDocumentModel().getLayoutOptions().compatSettings.getCompatLevel() > 12
                && PageTransform.isRightAngleRotated((float) d)) {
            bounds = TypeCaster.rotateRect(bounds, 90.0f);
        }

        return bounds;
    }

    /**
     * For group containers with a parent holder, the value is converted with TypeCaster.toTwips,
     * rounded down to a multiple of 635 and divided by 12700. For example, a converted value of
     * 1000 becomes 635 and then 0.05.
     */
    private float adjustDimension(float f) {
        if (isGroupContainer()) {
            ShapeNode self = this;

            if (parentNode != null) {
                float units;
                double d = Math.floor((units = TypeCaster.toTwips(f)) / 635.0) * 635.0;

                double d1 = d;

                double d2 = d;

                return (float) (d / 12700.0);
            }
        }

        return f;
    }

    /**
     * Reads an offset key and divides it by 12700. Nodes with fill mode 0 get the raw result.
     */
    private float getInsetValue(int i) {
        int i1 = i;

        ShapeNode self = this;

        int intValue;
        float f = (float) ((intValue = (int) getAttributeOrDefault(i1)) / 12700.0);

        if (isEmptyFill()) {
            return f;
        }

        // The bottom offset becomes 0 when the compatibility level is between 1 and 14, fill mode
        // is not 1, and the parent group's own parent is of type 7.
        if (i == 4146) {
            int parentTypeMatches = getParentGroup() != null
                    && getParentGroup().getParentNode() != null
                    && getParentGroup().getParentNode().getNodeType() == 7 ? 1 : 0;

            int fillModeIsOne = getFillMode() == 1 ? 1 : 0;

            int compatInRange;
            f = (compatInRange = getDocumentModel().getLayoutOptions().compatSettings.getCompatLevel() != 0
                    && getDocumentModel().getLayoutOptions().compatSettings.getCompatLevel() < 15 ? 1 : 0) != 0
                    && fillModeIsOne == 0
                    && parentTypeMatches != 0 ? 0.0f : f;
        }

        // Results below 0.05, including negative ones, are returned as 0.
        if (f < 0.05) {
            return 0.0f;
        }

        return f;
    }

    // --- Public drawing properties ----------------------------------------------
    public ShapeView getShapeView() {
        // Created once on first request and then reused. setFill(null) sets this field back to
        // null, so the next call builds a new view.
        if (shapeFill == null) {
            shapeFill = new ShapeView(this);
        }
        return shapeFill;
    }

    public String getAltText() {
        int i = 909;

        ShapeNode self = this;

        return (String) getAttributeOrDefault(i);
    }

    public void setAltText(String s) {
        // Null is rejected before anything is stored.
        TypeCaster.checkNotNull(s, "value");

        storeAttribute(909, s);
    }

    public String getDescription() {
        int i = 898;

        ShapeNode self = this;

        return (String) getAttributeOrDefault(i);
    }

    public void setDescriptionValue(String s) {
        TypeCaster.checkNotNull(s, "value");

        // The value goes through the accessor, while getDescription reads key 898, so the accessor
        // decides where it ends up.
        getAccessor().setDescriptionValue(s);
    }

    public String getTarget() {
        int i = 4120;

        ShapeNode self = this;

        return (String) getAttributeOrDefault(i);
    }

    public void setTarget(String value) {
        TypeCaster.checkNotNull(value, "value");

        storeAttribute(4120, value);
    }

    public String getLinkText() {
        String s;
        // Null and empty both come back as the empty string, so callers such as computeLayoutHash
        // never see null here.
        if (StringChecks.isNotEmpty(s = getAccessor().getLinkText())) {
            return s;
        }
        return "";
    }

    public void setLinkText(String s) {
        TypeCaster.checkNotNull(s, "value");

        getAccessor().setLinkText(s);
    }

    public boolean isHidden() {
        return getAccessor().isHiddenShape();
    }

    public String getTitle() {
        String title;
        if (StringChecks.isNotEmpty(title = getAccessor().getTitle())) {
            return title;
        }
        return "";
    }

    public String getName() {
        String name;
        if (StringChecks.isNotEmpty(name = getAccessor().getName())) {
            return name;
        }
        return "";
    }

    public void setName(String value) {
        TypeCaster.checkNotNull(value, "value");

        getAccessor().setName(value);
    }

    public boolean isGroupContainer() {
        // Only a parent of type 17 or 18 makes this false. A node without a parent counts as a
        // group container.
        if (getParentNode() != null
                && (getParentNode().getNodeType() == 17
                || getParentNode().getNodeType() == 18)) {
            return false;
        }
        return true;
    }

    public boolean isNotSpecified() {
        if (getNodeKind() == -1) {
            return true;
        }
        return false;
    }

    public boolean isPictureType() {
        if (getNodeKind() == 75) {
            return true;
        }
        return false;
    }

    final boolean isSpecialType202() {
        if (getNodeKind() == 202) {
            return true;
        }
        return false;
    }

    public boolean isWatermark() {
        return getAccessor().isWatermark();
    }

    public boolean isTextBox() {
        return getAccessor().isTextBox();
    }

    public boolean isDrawableNode() {
        // Only kind -1 is excluded. This is a different rule from the static isDrawableType.
        switch (getNodeKind()) {
            default:
                return true;

            case -1:
                return false;
        }
    }

    public boolean isLocked() {
        int i = 4099;

        ShapeNode self = this;

        // Unboxing requires a Boolean under key 4099, either stored here or as a default.
        return (Boolean) getAttributeOrDefault(i);
    }

    public void setLocked(boolean z) {
        storeAttribute(4099, z);
    }

    public boolean isSizeLinked() {
        return getAccessor().isSizeLinked();
    }

    public void setSizeLinked(boolean z) {
        getAccessor().setSizeLinked(z);
    }

    public boolean isHiddenFlag() {
        int i = 950;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    public void setHiddenFlag(boolean z) {
        storeAttribute(950, z);
    }

    public boolean isFlipped() {
        int i = 954;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    public void setFlipped(boolean z) {
        storeAttribute(954, z);
    }

    public boolean isEmptyFill() {
        // Fill mode 0 counts as empty, and getInsetValue and isPlaceholderText both branch on it.
        if (getFillMode() == 0) {
            return true;
        }
        return false;
    }

    public double getX() {
        int i = 4129;

        ShapeNode self = this;

        return (Double) getAttributeOrDefault(i);
    }

    public void setXValue(double d) {
        storeAttribute(4129, d);
    }

    public double getY() {
        int i = 4130;

        ShapeNode self = this;

        return (Double) getAttributeOrDefault(i);
    }

    public void setYValue(double d) {
        storeAttribute(4130, d);
    }

    /**
     * Each call reads both attributes again; nothing is cached.
     */
    public double getRight() {
        return getX() + getWidth();
    }

    public double getBottom() {
        return getY() + getHeight();
    }

    public double getWidth() {
        int i = 4131;

        ShapeNode self = this;

        return (Double) getAttributeOrDefault(i);
    }

    /**
     * A direct width replaces any relative width by setting key 1984 to 0, so later
     * applyStyleInsets runs keep this value.
     */
    public void setWidth(double value) throws Exception {
        setWidthChecked(value, true);

        clearAttributeIfSet(1984);
    }

    public double getHeight() {
        int i = 4132;

        ShapeNode self = this;

        return (Double) getAttributeOrDefault(i);
    }

    public void setHeight(double value) throws Exception {
        setHeightChecked(value, true);

        clearAttributeIfSet(1985);
    }

    public double getLeftInsetPt() {
        int i = 901;

        ShapeNode self = this;

        int intValue;
        // The stored int is divided by 12700 when read. The setter converts with
        // TypeCaster.toTwips, so whether a value survives the round trip depends on that
        // conversion.
        return (intValue = (int) getAttributeOrDefault(i)) / 12700.0;
    }

    public void setLeftInsetPt(double d) {
        storeAttribute(901, TypeCaster.toTwips(d));
    }

    public double getRightInsetPt() {
        int i = 903;

        ShapeNode self = this;

        int intValue;
        return (intValue = (int) getAttributeOrDefault(i)) / 12700.0;
    }

    public void setRightInsetPt(double d) {
        storeAttribute(903, TypeCaster.toTwips(d));
    }

    public double getTopInsetPt() {
        int i = 900;

        ShapeNode self = this;

        int intValue;
        return (intValue = (int) getAttributeOrDefault(i)) / 12700.0;
    }

    public void setTopInsetPt(double d) {
        storeAttribute(900, TypeCaster.toTwips(d));
    }

    public double getBottomInsetPt() {
        int i = 902;

        ShapeNode self = this;

        int intValue;
        return (intValue = (int) getAttributeOrDefault(i)) / 12700.0;
    }

    public void setBottomInsetPt(double d) {
        storeAttribute(902, TypeCaster.toTwips(d));
    }

    public double getRotation() {
        // Rotation is held by the accessor, not the attribute bag, so it moves with the parent
        // holder once one is attached.
        return getAccessor().getRotation();
    }

    public void setRotation(double value) {
        getAccessor().setRotation(value);
    }

    public int getShapeType() {
        int i = 4154;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setShapeType(int i) {
        storeAttribute(4154, i);
    }

    public Paragraph getParentGroup() {
        // Null when there is no parent or the parent is not a Paragraph.
        return TypeCaster.as(getParentNode(), Paragraph.class);
    }

    // --- Geometry accessors & mutators ------------------------------------------
    final RectF getLocalBounds() {
        return new RectF(
                (float) getX(),
                (float) getY(),
                (float) getWidth(),
                (float) getHeight());
    }

    /**
     * X and Y go through the attribute setter, while width and height are written raw through the
     * accessor.
     */
    final void setBoundsFromRect(RectF rect) {
        setXValue(rect.getLeft());
        setYValue(rect.getTop());

        setWidthRaw(rect.getWidth(), false);
        setHeightRaw(rect.getHeight(), false);
    }

    final RectF getTransformedBounds() {
        return transformRect(getLocalBounds());
    }

    final RectF getRotatedDisplayBounds() {
        return getDisplayBounds();
    }

    /**
     * Compares the stored ints before any division or rounding, so even a value of 1 counts as
     * non-zero here, although getInsetValue would round it to 0.
     */
    final boolean hasZeroInsets() {
        int i = 4143;

        ShapeNode self = this;

        if (((Integer) getAttributeOrDefault(i)) == 0) {
            int i1 = 4145;

            ShapeNode self1 = this;

            if (((Integer) getAttributeOrDefault(i1)) == 0) {
                int i2 = 4144;

                ShapeNode self2 = this;

                if (((Integer) getAttributeOrDefault(i2)) == 0) {
                    int i3 = 4146;

                    ShapeNode self3 = this;

                    if (((Integer) getAttributeOrDefault(i3)) == 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Pushes each edge outward by its offset divided by 12700. For example, left 10 with 127000
     * becomes 0, and the right and bottom edges grow.
     */
    final RectF insetRect(RectF rect) {
        float left = rect.getLeft();

        int i = 4143;

        ShapeNode self = this;

        int intValue;
        float f = left - (float) ((intValue = (int) getAttributeOrDefault(i)) / 12700.0);
        float right = rect.getRight();

        int i1 = 4145;

        ShapeNode self1 = this;

        int intValue1;
        float f1 = right + (float) ((intValue1 = (int) getAttributeOrDefault(i1)) / 12700.0);
        float top = rect.getTop();

        int i2 = 4144;

        ShapeNode self2 = this;

        int intValue2;
        float f2 = top - (float) ((intValue2 = (int) getAttributeOrDefault(i2)) / 12700.0);
        float bottom = rect.getBottom();

        int i3 = 4146;

        ShapeNode self3 = this;

        int intValue3;
        return RectF.fromLTRB(f, f2, f1, bottom + (float) ((intValue3 = (int) getAttributeOrDefault(i3)) / 12700.0));
    }

    // --- Node-kind accessors -----------------------------------------------------
    public int getNodeKind() {
        // Comes from the accessor and can change when setFillObject swaps it, unlike getNodeMode,
        // which is fixed at construction.
        return getAccessor().getNodeKind();
    }

    public byte getNodeMode() {
        return nodeKind;
    }

    public int getGroupIndex() {
        return getAccessor().getGroupIndex();
    }

    public void setGroupIndex(int i) {
        getAccessor().setGroupIndex(i);
    }

    public int getWidthRule() {
        int i = 912;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setWidthRule(int i) {
        storeAttribute(912, i);
    }

    public int getHeightRule() {
        int i = 914;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setHeightRule(int i) {
        storeAttribute(914, i);
    }

    public int getWidthBasis() {
        int i = 1988;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public int getHeightBasis() {
        int i = 1989;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public int getHorizontalAlign() {
        int i = 911;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setHorizontalAlign(int i) {
        storeAttribute(911, i);
    }

    public int getVerticalAlign() {
        int i = 913;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setVerticalAlign(int i) {
        storeAttribute(913, i);
    }

    public int getFillMode() {
        int i = 4097;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setFillMode(int i) {
        storeAttribute(4097, i);
    }

    public int getLineMode() {
        int i = 4098;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    public void setLineMode(int i) {
        storeAttribute(4098, i);
    }

    /**
     * The left bound goes in the low 32 bits and the top bound in the high 32 bits; transformPoint
     * subtracts them.
     */
    final long getRawOffset() {
        ShapeNode self = this;

        int left = getAccessor().getLeftBound();

        ShapeNode self1 = this;

        return TypeCaster.packInts(left, getAccessor().getTopBound());
    }

    /**
     * The low int becomes the left bound, and the arithmetic shift gives the top bound.
     */
    final void setRawBounds(long l) {
        long l1 = l;

        setLeftBoundValue((int) l);

        long l2 = l;

        setTopBoundValue((int) (l >> 32));
    }

    /**
     * Packs the accessor's left space as the low int and top space as the high int. transformPoint
     * treats these as the local width and height.
     */
    final long getLocalSize() {
        ShapeNode self = this;

        int width = getAccessor().getLeftSpace();

        ShapeNode self1 = this;

        return CollectionUtil.packInts(width, getAccessor().getTopSpace());
    }

    /**
     * Both halves are checked as signed ints. For example, a low half of -1 throws before anything
     * is stored.
     */
    final void setLocalSize(long l) {
        long l1 = l;

        if ((int) l >= 0) {
            long l2 = l;

            if ((int) (l >>> 32) >= 0) {
                setBoundsInternal(l);
                return;
            }
        }

        throw new IllegalArgumentException("Local coordinate space size cannot be less than zero.\r\nParameter name: value");
    }

    /**
     * Built once per node and shared by later calls.
     */
    public CachedState getShapeDrawing() {
        if (shapeDrawing == null) {
            shapeDrawing = new CachedState(this, getDocumentModel());
        }
        return shapeDrawing;
    }

    public boolean isOpaque() {
        int i = 1983;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    public boolean isVisibleInList() {
        int i = 944;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    public void setVisibleInList(boolean z) {
        storeAttribute(944, z);
    }

    // --- Fill core logic --------------------------------------------------------
    final FillStyle getFillBrush() {
        // In mode 1 a ShapeFill is created on first use. Other modes fetch the brush from the
        // parent holder on every call, which requires parentNode to be a FillHolder.
        if (getNodeMode() == 1) {
            if (fillBrush == null) {
                fillBrush = new ShapeFill();
            }
        } else {
            ShapeNode self = this;

            fillBrush = ((FillHolder) parentNode).getFillBrushOrCreate();
        }

        // The brush is attached again on every call, so it always reports this node as its owner.
        fillBrush.attachTo(this);

        return fillBrush;
    }

    // --- Accessor helpers -------------------------------------------------------
    final int getAccessorLeftBound() {
        return getAccessor().getLeftBound();
    }

    final void setLeftBoundValue(int i) {
        getAccessor().setLeftBoundValue(i);
    }

    final int getAccessorTopBound() {
        return getAccessor().getTopBound();
    }

    final void setTopBoundValue(int i) {
        getAccessor().setTopBoundValue(i);
    }

    // --- More style-flag helpers ------------------------------------------------
    final int getStyleFlags() {
        int i = 4124;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    final void setStyleFlags(int i) {
        storeAttribute(4124, i);
    }

    /**
     * True for kind -2 only.
     */
    final boolean isTypeMinus2() {
        if (getNodeKind() == -2) {
            return true;
        }
        return false;
    }

    final boolean isType201() {
        if (getNodeKind() == 201) {
            return true;
        }
        return false;
    }

    /**
     * Kinds -2 and 201 form the special group that isPlainNode and isPlainRenderable exclude.
     */
    final boolean isTypeSpecial() {
        if (!isTypeMinus2() && !isType201()) {
            return false;
        }
        return true;
    }

    final boolean isFlagSet946() {
        int i = 946;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    /**
     * Plain means not a picture, not a special kind, not a watermark, not a text box and not kind
     * 100. The watermark and text box checks ask the accessor.
     */
    final boolean isPlainNode() {
        if (!isPictureType()
                && !isTypeSpecial()
                && !isWatermark()
                && !isTextBox()
                && !isType100()) {
            return true;
        }
        return false;
    }

    final boolean isFlagSet945() {
        int i = 945;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    final void setFlagSet945(boolean z) {
        storeAttribute(945, z);
    }

    final long getSizeBits() {
        // Packs width in the low half and height in the high half, in the same layout SizePacker
        // uses for sizeCache.
        return SizePacker.pack((float) getWidth(), (float) getHeight());
    }

    final Object getAttributeWidth() {
        // Reads only this node's own value, with no default, so null means no relative width is
        // set.
        int i = 1984;

        ShapeNode self = this;

        return getAttribute(i);
    }

    final Object getAttributeHeight() {
        int i = 1985;

        ShapeNode self = this;

        return getAttribute(i);
    }

    final int getLeftSpace() {
        return getAccessor().getLeftSpace();
    }

    final int getTopSpace() {
        return getAccessor().getTopSpace();
    }

    final double getAccumulatedRotation() {
        // Adds this node's rotation and that of each directly enclosing type 17 ancestor. For
        // example, 30 on this node, 45 on a type 17 parent and a grandparent of another type give
        // 75.
        double rotation = 0.0;

        DocNode node = this;
        do {
            rotation += ((ShapeNode) node).getRotation();
        } while ((node = node.getParentNode()) != null
                && node.getNodeType() == 17);

        return rotation;
    }

    final boolean hasTitle() {
        return StringChecks.isNotEmpty(getDescription());
    }

    final boolean isPlaceholderText() {
        // True only when fill mode is 0, a description exists, and the node is a picture or kind
        // -2.
        if (isEmptyFill()) {
            ShapeNode self = this;

            if (StringChecks.isNotEmpty(getDescription())
                    && (isPictureType() || isTypeMinus2())) {
                return true;
            }
        }
        return false;
    }

    final PropertyBag getAttributes() {
        // Returns the live bag, so changes a caller makes to it bypass storeAttribute.
        return attributes;
    }

    final void setAttributes(PropertyBag bag) {
        attributes = bag;
    }

    final AttributeSink getStyleStore() {
        return styleProperties;
    }

    final void setStyleStore(AttributeSink sink) {
        styleProperties = sink;
    }

    int getAttribute771() {
        int i = 771;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    final boolean isFlagNot3() {
        // True for every value under key 771 except 3.
        if (getAttribute771() != 3) {
            return true;
        }
        return false;
    }

    final int getAttribute128() {
        int i = 128;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    final void setAttribute128(int i) {
        storeAttribute(128, i);
    }

    final int getAttribute138() {
        int i = 138;

        ShapeNode self = this;

        return (Integer) getAttributeOrDefault(i);
    }

    final void setAttribute138(int i) {
        storeAttribute(138, i);
    }

    final byte[] getBinaryData() {
        int i = 1792;

        ShapeNode self = this;

        // Own bag only, so this is null when nothing is stored under key 1792.
        return (byte[]) getAttribute(i);
    }

    final boolean isFlagSet1855() {
        int i = 1855;

        ShapeNode self = this;

        return (Boolean) getAttributeOrDefault(i);
    }

    final NodeEffects getNodeEffects() {
        int i = 4112;

        ShapeNode self = this;

        return (NodeEffects) getAttributeOrDefault(i);
    }

    final boolean isEmptyPlain() {
        // Both conditions must hold: fill mode 0 and a plain node kind.
        if (isEmptyFill() && isPlainNode()) {
            return true;
        }
        return false;
    }

    final long[] getRectArray() {
        int i = 899;

        ShapeNode self = this;

        PathPoint[] points;
        // Reads key 899 with defaults and converts it through ShapeUtils.toPackedPoints with a
        // null second argument.
        return ShapeUtils.toPackedPoints(points = (PathPoint[]) getAttributeOrDefault(i), null);
    }

    // --- Auto-shape groupings ----------------------------------------------------
    final boolean isAutoShapeA() {
        // Fixed sets of accessor kinds. A kind outside a list, or a new kind, returns false.
        switch (getNodeKind()) {
            default:
                return false;

            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 61:
            case 62:
            case 63:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 106:
            case 178:
            case 179:
            case 180:
            case 181:
                return true;
        }
    }

    final boolean isAutoShapeB() {
        switch (getNodeKind()) {
            default:
                return false;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 120:
            case 177:
                return true;
        }
    }

    final boolean isAutoShapeC() {
        switch (getNodeKind()) {
            default:
                return false;

            case 85:
            case 86:
            case 185:
                return true;
        }
    }

    final boolean isAutoShapeD() {
        switch (getNodeKind()) {
            default:
                return false;

            case 87:
            case 88:
            case 186:
                return true;
        }
    }

    final boolean hasEffectContainer() {
        // True when getTextContext finds a TextContext parent; that call also caches it.
        if (getTextContext() != null) {
            return true;
        }
        return false;
    }

    final int getEffectLevel() {
        // Mode 0 derives the level from the text context's frame width units and height units, or
        // gives 0 without a context. Other modes return the default registered under key 136 and
        // ignore any value stored on the node.
        if (getNodeMode() == 0) {
            if (getTextContext() != null) {
                return ShapeUtils.computeDelta(
                        getTextContext().getFrame().getWidthUnits(),
                        getTextContext().getHeightUnits());
            }
            return 0;
        }

        ShapeNode self = this;

        return (Integer) attributes.getDefaultValue(136);
    }

    final int getMarginLeft() {
        return leftInset;
    }

    final void setMarginLeft(int i) {
        leftInset = i;
    }

    final int getMarginTop() {
        return topInset;
    }

    final void setMarginTop(int i) {
        topInset = i;
    }

    final int getMarginRight() {
        return rightInset;
    }

    final void setMarginRight(int i) {
        rightInset = i;
    }

    final boolean hasVisibleExtent() {
        // A positive left or top margin is enough. Otherwise only an owner node with role 3 makes
        // the extent visible.
        if (leftInset <= 0 && topInset <= 0) {
            DocNode owner;
            if ((owner = getOwnerNode()) != null && owner.getNodeRole() == 3) {
                return true;
            }
            return false;
        }
        return true;
    }

    final ShapeNode getParentShapeNode() {
        // Null when there is no alternate-content target or its owner is not a ShapeNode.
        if (getParentTextBox() != null) {
            return TypeCaster.as(getParentTextBox().getOwner(), ShapeNode.class);
        }
        return null;
    }

    final boolean isRenderable() throws Exception {
        BinaryPart payload;

        // Only a mode 0 node of type 18 with a valid payload is tested further. All other nodes
        // count as renderable.
        if (getNodeMode() == 0
                && getNodeType() == 18
                && (payload = ((ClippableShape) this).getPayload()).isValid()) {
            // That node counts as renderable only when its payload bytes are not a valid image.
            if (!ImageUtils.isValidImage(payload.getBytes())) {
                return true;
            }
            return false;
        }

        return true;
    }

    final int getIndexCounter() {
        return zOrder;
    }

    final void setIndexCounter(int i) {
        zOrder = i;
    }

    final long getClipA() {
        return clipBoundsA;
    }

    final void setClipA(long l) {
        clipBoundsA = l;
    }

    final long getClipB() {
        return clipBoundsB;
    }

    final void setClipB(long l) {
        clipBoundsB = l;
    }

    final ShapeParent getFillObject() {
        return parentNode;
    }

    final void setFillObject(ShapeParent parent) {
        // The parent registers this node before the fields change. Passing null clears both
        // fields, so the next getAccessor call creates a fresh ShapeStore, and values held only by
        // the old accessor are not carried over.
        if (parent != null) {
            parent.register(this);
        }

        parentNode = parent;
        rendering = parentNode;
    }

    // --- Accessor auto-creation -------------------------------------------------
    final ShapeAccessor getAccessor() {
        // Without an attached parent, the node gets its own ShapeStore on first access and keeps
        // it until setFillObject replaces it.
        if (rendering == null) {
            rendering = new ShapeStore(this);
        }
        return rendering;
    }

    final boolean hasSpecialAttributes() {
        // Counts only values stored on this node under 1988 or 1989; defaults are not counted.
        ShapeNode self = this;

        if (!attributes.hasValue(1988)) {
            ShapeNode self1 = this;

            if (!attributes.hasValue(1989)) {
                return false;
            }
        }

        return true;
    }

    final boolean isDirty() {
        return dirtyFlag;
    }

    final void markDirty(boolean z) {
        dirtyFlag = true;
    }

    final long getEffectiveBounds() {
        ShapeNode self = this;

        // When both local space sizes are positive they are returned directly and the cache is
        // bypassed.
        if (getAccessor().getLeftSpace() > 0) {
            ShapeNode self1 = this;

            if (getAccessor().getTopSpace() > 0) {
                return getLocalSize();
            }
        }

        // Otherwise the size is computed once from the path bounds, using 1 x 1 when there are
        // none. Any positive space size still overrides its axis, and the result is kept in
        // cachedBounds.
        if (CollectionUtil.isUnset(cachedBounds)) {
            RectF bounds;
            if ((bounds = getContentBounds()).isEmpty()) {
                bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            }

            ShapeNode self1 = this;

            int i;
            if (getAccessor().getLeftSpace() <= 0) {
                i = (int) bounds.getWidth();
            } else {
                ShapeNode self2 = this;

                i = getAccessor().getLeftSpace();
            }

            int i1 = i;

            ShapeNode self3 = this;

            int i2;
            if (getAccessor().getTopSpace() <= 0) {
                i2 = (int) bounds.getHeight();
            } else {
                ShapeNode self4 = this;

                i2 = getAccessor().getTopSpace();
            }

            int i3 = i2;

            cachedBounds = CollectionUtil.packInts(
                    i1,
                    i3);
        }

        return cachedBounds;
    }

    final int getEffectiveX() {
        long bounds;
        // Returns the low 32 bits of getEffectiveBounds.
        return (int) (bounds = getEffectiveBounds());
    }

    final int getEffectiveY() {
        long bounds;
        // Returns the high 32 bits, using an unsigned shift.
        return (int) ((bounds = getEffectiveBounds()) >>> 32);
    }

    // --- Text / content helpers -------------------------------------------------
    final TextContext getTextContext() {
        // A found context is cached permanently. A miss is not cached, so the cast is retried on
        // later calls.
        if (fillContext != null) {
            return fillContext;
        }

        ShapeNode self = this;

        fillContext = TypeCaster.as(parentNode, TextContext.class);
        return fillContext;
    }

    final boolean isPlainRenderable() {
        // Excludes kinds 75, 100, 0, -2 and 201.
        if (getNodeKind() != 75
                && getNodeKind() != 100
                && getNodeKind() != 0
                && !isTypeSpecial()) {
            return true;
        }
        return false;
    }

    final boolean isWatermarkShape() {
        // Only mode 1 nodes can qualify. They also need one of the two name markers and a first
        // type 4 child that is a Property with text.
        if (getNodeMode() != 1) {
            return false;
        }

        if (!isPowerPlusWatermark() && !isWordPictureWatermark()) {
            return false;
        }

        Property property;
        if ((property = TypeCaster.as(getFirstChildOfType(4), Property.class)) != null
                && property.isTextPresent()) {
            return true;
        }

        return false;
    }

    final boolean isPowerPlusWatermark() {
        // The name must contain the first marker string and the accessor must report a text box.
        if (getName().contains("PowerPlusWaterMarkObject") && isTextBox()) {
            return true;
        }
        return false;
    }

    final boolean isWordPictureWatermark() {
        // The name must contain the picture marker string and the accessor kind must be 75.
        if (getName().contains("WordPictureWatermark") && isPictureType()) {
            return true;
        }
        return false;
    }

    final long getSizeCache() {
        return sizeCache;
    }

    final boolean isInBackgroundLayer() {
        // Climbs to the top container and checks whether its parent holder has type code 5.
        // Without a holder the answer is false.
        ShapeNode container = getTopContainer();

        ShapeNode container1 = container;

        ShapeNode container2 = container;

        if (container.parentNode != null) {
            ShapeNode container3 = container1;

            if (container1.parentNode.getTypeCode() == 5) {
                return true;
            }
        }

        return false;
    }

    // --- Private utility methods -------------------------------------------------
    private boolean isType100() {
        if (getNodeKind() == 100) {
            return true;
        }
        return false;
    }

    private boolean isRotatedQuarter() {
        double angle;
        // The rotation is normalized first. For example, 100 and 270 count as a quarter turn,
        // while 180 and 44 do not.
        if ((angle = MathUtil.normalizeDegrees(getRotation())) >= 45.0 && angle < 135.0
                || angle >= 225.0 && angle < 315.0) {
            return true;
        }
        return false;
    }

    private CompositeNode getParentTextBox() {
        ShapeNode self = this;

        AlternateContentBlock block;
        // The target comes from the alternate-content block in the style bag, not from the node
        // tree. It is null when either the block or its target is missing.
        if ((block = styleProperties.getAlternateBlock()) != null
                && block.getTargetNode() != null) {
            return block.getTargetNode();
        }
        return null;
    }
}
