/*
 * Keeps the position, size, rotation and sort order of one layout node and keeps a drawing shape
 * in step with them. The setters for left, top, width and height, along with translate and
 * setRotation, write their fields and then call updateShape. updateShape turns the scaled, rotated
 * bounding box into the shape's offset and size and, for text frames on a non-zero level, computes
 * a separate text box and text rotation. Changes to left, top and translate are pushed to the
 * metrics of each child of the container node, so a subtree moves together. Until initFromData
 * creates the shape, updateShape, applyRotation and bindShape do nothing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.AdjustValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Transform;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Implements the raw Comparable, and compareTo casts its argument, so comparing with anything
 * other than an ElementLayout throws ClassCastException.
 */
class ElementLayout implements Comparable {
    /**
     * The node whose children, scale, parent, behavior and shape properties this layout reads; it
     * is set once in the constructor.
     */
    private LayoutNode container;
    private Paragraph4 shape;
    /**
     * Set only by initFromData and normalized there into [0, 360), so -30 is stored as 330;
     * setRotation does not change it.
     */
    private double rotation;
    private double left;

    public final LayoutNode getContainer() {
        return container;
    }


    public final Paragraph4 getShape() {
        return shape;
    }


    public final double getRotation() {
        return rotation;
    }


    public final double getLeft() {
        return left;
    }

    /**
     * Gives each direct child's metrics the same absolute left rather than shifting them by a
     * delta, then refreshes the shape.
     */
    public final void setLeft(double value) {

        left = value;
        for (LayoutNode item : (Iterable<LayoutNode>) getContainer().getChildren()) {
            item.getMetrics().setLeft(value);
        }

        updateShape();

    }

    private double top;


    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {

        top = value;
        for (LayoutNode item : (Iterable<LayoutNode>) getContainer().getChildren()) {
            item.getMetrics().setTop(value);
        }

        updateShape();

    }


    /**
     * Relative to the parent node's metrics when there is a parent: left 150 under a parent at 100
     * gives x = 50. A root returns absolute coordinates.
     */
    public final Point2 getLocation() {
        LayoutNode parent = getContainer().getParent();
        if (parent != null) {

            return new Point2(getLeft() - parent.getMetrics().getLeft(), getTop() - parent.getMetrics().getTop());
        }

        return new Point2(getLeft(), getTop());
    }


    /**
     * Works through translate, so children move as well: a current location of (50, 20) and an
     * anchor of (80, 20) give translate(30, 0).
     */
    public final void setLocation(Point2 anchor) {

        Point2 delta = getLocation().copy();
        translate(anchor.coordX - delta.coordX, anchor.coordY - delta.coordY);
    }

    private double width;

    /**
     * Multiplies the unscaled width by the container's horizontal scale, so a width of 200 at
     * scale 0.5 gives 100.
     */
    public final double getDisplayWidth() {
        return getWidth() * getContainer().getScale().coordX;
    }


    public final double getWidth() {
        return width;
    }

    /**
     * Unlike setLeft and setTop, this does not pass the value on to children.
     */
    public final void setWidth(double value) {
        width = value;
        getCachedWidth();
        getCachedHeight();
        updateShape();
    }

    /**
     * NaN means no explicit width has been set, and getResolvedWidth then ignores it.
     */
    private double explicitWidth = Double.NaN;


    /**
     * A root node always reports the canvas width. Other nodes take the larger of width and
     * explicit width, so width 80 with explicit 120 gives 120.
     */
    public final double getResolvedWidth() {
        if (container.getParent() == null) {
            return container.getContext().getCanvas().getSize().getWidth();
        } else {
            return DoubleChecks.isNaN(explicitWidth) ? getWidth() : MathHelper.max(getWidth(), explicitWidth);
        }

    }

    public final void setExplicitWidth(double value) {
        explicitWidth = value;

    }

    private double contentWidth = Double.NaN;


    /**
     * Falls back to the unscaled width until setContentWidth gives a number;
     * getChildrenSize(false) reads this value.
     */
    public final double getContentWidth() {
        return DoubleChecks.isNaN(contentWidth) ? getWidth() : contentWidth;
    }

    public final void setContentWidth(double value) {
        contentWidth = value;

    }

    private double height;

    public final double getDisplayHeight() {

        return getHeight() * getContainer().getScale().coordY;
    }


    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
        updateShape();
    }

    private double explicitHeight = Double.NaN;


    /**
     * Follows the same rule as getResolvedWidth: canvas height for a root, otherwise the larger of
     * height and explicit height when one is set.
     */
    public final double getResolvedHeight() {
        if (container.getParent() == null) {

            return container.getContext().getCanvas().getSize().getHeight();
        } else {

            return DoubleChecks.isNaN(explicitHeight) ? getHeight() : MathHelper.max(getHeight(), explicitHeight);
        }

    }

    public final void setExplicitHeight(double value) {
        explicitHeight = value;

    }

    private double contentHeight = Double.NaN;


    public final double getContentHeight() {

        return DoubleChecks.isNaN(contentHeight) ? getHeight() : contentHeight;
    }

    public final void setContentHeight(double value) {
        contentHeight = value;

    }

    /**
     * Copied from the data in initFromData; nothing else writes it.
     */
    private int order;

    public final int getOrder() {
        return order;
    }


    /**
     * Added to order to form the primary sort key in compareOrder.
     */
    private int subOrder;

    public final int getSubOrder() {
        return subOrder;
    }

    public final void setSubOrder(int value) {
        subOrder = value;

    }


    private boolean hidden;

    public final boolean isHidden() {
        return hidden;
    }


    /**
     * True only when the container's behavior casts to a ConnectorRouter2 that is not orthogonal;
     * compareOrder uses it to reverse the order of negative keys.
     */
    public final boolean isAutoFit() {

        ConnectorRouter2 connector = TypeConverter.castTo(container.getBehavior(), ConnectorRouter2.class);
        return connector != null && !connector.isOrthogonal();
    }


    /**
     * Needs at least one identifier and a shape with a text frame. The text then counts as visible
     * when it is non-empty or when there is more than one paragraph, so two empty paragraphs still
     * count.
     */
    public final boolean hasVisibleText() {
        return container.getIdentifiers().size() > 0 && getShape() != null && getShape().getTextFrame() != null
                && (!StringHelper.stringEquals(getShape().getTextFrame().getText(), StringHelper.empty)
                || getShape().getTextFrame().getParagraphs().getCount() > 1);
    }

    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;

    }


    /**
     * Written by updateShape with the text box width. Zero means nothing has been computed yet,
     * and the getter then falls back to the display width.
     */
    private double cachedWidth;

    public final double getCachedWidth() {

        return cachedWidth == 0 ? getDisplayWidth() : cachedWidth;
    }


    private double cachedHeight;

    public final double getCachedHeight() {

        return cachedHeight == 0 ? getDisplayHeight() : cachedHeight;
    }


    private boolean autoSize;


    private double rotationOffset = Double.NaN;

    public final double getRotationOffset() {
        return rotationOffset;
    }

    public final void setRotationOffset(double value) {
        rotationOffset = value;

    }

    private double spacing = Double.NaN;

    public final double getSpacing() {
        return spacing;
    }

    public final void setSpacing(double value) {
        spacing = value;

    }

    /**
     * Filled by saveSize. While it is NaN, the getter falls back to the cached width, which can in
     * turn fall back to the display width.
     */
    private double savedWidth = Double.NaN;

    public final double getSavedWidth() {

        return DoubleChecks.isNaN(savedWidth) ? getCachedWidth() : savedWidth;
    }

    private double savedHeight = Double.NaN;

    public final double getSavedHeight() {

        return DoubleChecks.isNaN(savedHeight) ? getCachedHeight() : savedHeight;
    }


    /**
     * Set by markLayoutDirty and cleared only by reset. While it is set, updateShape places text
     * from the unscaled width and height, anchored vertically inside the display height, instead
     * of using the shape box.
     */
    private boolean layoutPending = false;

    @SuppressWarnings("unused")
    private double cachedSpacing = Double.NaN;

    private boolean pinned = false;

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(boolean value) {
        pinned = value;

    }


    private boolean selected = false;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;

    }


    /**
     * True when the layout is either selected or pinned.
     */
    public final boolean isActive() {
        return selected || pinned;
    }

    /**
     * The last angle given to applyRotation or updateFormat. computeTextBounds reads it, not its
     * own angle argument, to choose the text's quarter-turn.
     */
    private double textAngle;

    /**
     * Layouts linked through addChild. These are separate from the container's child nodes and are
     * moved only by translateChildren.
     */
    private ItemList<ElementLayout> children;

    private byte horizontalAlign;

    private byte verticalAlign;

    public final byte getVerticalAlign() {
        return verticalAlign;
    }

    public final void setVerticalAlign(byte value) {
        verticalAlign = value;

    }


    public final byte getHorizontalAlign() {

        return horizontalAlign;
    }

    public final void setHorizontalAlign(byte value) {
        horizontalAlign = value;

    }


    /**
     * Positions keyed by level; levels that were never set read as 0 through getStop.
     */
    private Dictionary2<Integer, Double> stops;

    private ElementLayout parent;

    public final ElementLayout getParent() {
        return parent;
    }


    public ElementLayout(LayoutNode layoutNode) {
        container = layoutNode;
        level = 0;
        children = new ItemList<ElementLayout>();
        // Both alignments start at -1 here and change only through their setters.
        verticalAlign = -1;
        horizontalAlign = -1;
        stops = new Dictionary2<Integer, Double>();
    }

    /**
     * Does nothing before initFromData has created the shape.
     */
    public final void bindShape(PlaceholderShape value) {
        if (shape != null) {
            shape.attach(value);
        }
    }


    /**
     * With a non-zero rotation, ConstraintHelper.rotateSize gives the rotated size and an original
     * rectangle. The result is shifted so that rectangle is centred in the display size: transX =
     * (displayWidth - originalWidth) / 2 - originalLeft. A zero rotation returns the same bounds
     * object unchanged.
     */
    private BoundsD rotateBounds(BoundsD bounds) {
        BoundsD result;
        if (getRotation() != 0) {
            BoundsD original = new BoundsD();

            // The one-element array serves as an out parameter, and its filled value is copied
            // back into original on the next line.
            BoundsD[] refOriginal = new BoundsD[] {original};
            Point2 translated = ConstraintHelper.rotateSize(new Point2(bounds.getWidth(), bounds.getHeight()), getRotation(), refOriginal).copy();
            refOriginal[0].copyTo(original);
            double transX = (getDisplayWidth() - original.getWidth()) / 2 - original.getLeft();
            double transY = (getDisplayHeight() - original.getHeight()) / 2 - original.getTop();
            result = new BoundsD(bounds.getLeft() + transX, bounds.getTop() + transY,
                    bounds.getLeft() + transX + translated.coordX, bounds.getTop() + transY + translated.coordY);
        } else {
            result = bounds;
        }

        return result;
    }


    /**
     * Rotates the centre of the geometry's text rectangle about the centre of the bounds by angle.
     * It then picks a quarter-turn for the text from textAngle and writes it to rotation[0], and
     * returns a box of half-extents around the rotated centre.
     */
    private BoundsD computeTextBounds(BoundsD bounds, double angle, boolean flipVertical, float[] rotation) {
        com.belvovio.metadata.internal.tablestyles.internal.v3.RectF textRect = getShape().getGeometry()
                .getTextRect(AxisLayoutResult.Zero.copy(), new AxisLayoutResult((float) bounds.getWidth(), (float) bounds.getHeight())).toRectF();

        Paint2 m = new Paint2();

        Point2 size = bounds.getCenter().copy();

        m.rotateAt((float) angle, new PointF((float) size.coordX, (float) size.coordY));

        // With a vertical flip, the text centre moves down by the gap between the box height and
        // the text rectangle height.
        double flipOffset = flipVertical ? bounds.getHeight() - textRect.getHeight() : 0;

        PointF center = m.transformPoint(new PointF((float) (bounds.getLeft() + textRect.getX() + textRect.getWidth() / 2),
                (float) (bounds.getTop() + textRect.getY() + textRect.getHeight() / 2 + (float) flipOffset))).copy();

        // The returned box uses radY horizontally and radX vertically, so unswapped it matches the
        // text rectangle. After the swap below, a 100 by 40 text rectangle turned to 90 or 270
        // gives a box 40 wide and 100 tall.
        double radX = textRect.getHeight() / 2;
        double radY = textRect.getWidth() / 2;

        // Java's % keeps the sign, so a negative textAngle matches none of the ranges below and
        // leaves the rotation at 0.
        angle = textAngle % 360;
        rotation[0] = 0;
        // Level 2 only turns upside-down text: an angle strictly between 90 and 270 becomes 180,
        // with no axis swap and no flip handling.
        if (getLevel() == 2) {
            if (angle > 90 && angle < 270) {
                rotation[0] = 180;
            }
        } else {
            // For other levels, textAngle 100 gives 270 with axes swapped, 180 gives 180, and 300
            // gives 90 with axes swapped.
            if (angle > 45 && angle < 135) {
                rotation[0] = 270;
                radX = radY;
                radY = textRect.getHeight() / 2;
            } else if (angle >= 135 && angle <= 225) {
                rotation[0] = 180;
            } else if (angle > 225 && angle < 315) {
                rotation[0] = 90;
                radX = radY;
                radY = textRect.getHeight() / 2;
            }

            // A vertical flip adds 180 only for angles near zero, so 0 becomes 180; the ranges
            // above never produce 360.
            if (flipVertical) {
                if ((angle >= 0 && angle <= 45) || angle >= 315) {
                    rotation[0] += 180;
                }
            }
        }

        return new BoundsD(center.getX() - radY, center.getY() - radX, center.getX() + radY, center.getY() + radX);
    }


    /**
     * Does nothing without a shape. It writes the rotated bounding box as the shape's offset and
     * size and copies any flip flag that is not -1. For a text frame on a non-zero level it also
     * fills the text transform and the cached sizes.
     */
    private void updateShape() {
        if (shape != null) {
            ShapeTransform trans = shape.getTransform();
            BoundsD origin = rotateBounds(getBoundingBox().copy()).copy();

            trans.copyOffsetTo(new Point2(origin.getLeft(), origin.getTop()));
            shape.setSize(new Point2(origin.getWidth(), origin.getHeight()));

            if (container.getShapeProperties().getTransformInfo().getFlipHorizontal() != -1) {
                trans.setFlipHorizontal(container.getShapeProperties().getTransformInfo().getFlipHorizontal());
            }

            if (container.getShapeProperties().getTransformInfo().getFlipVertical() != -1) {
                trans.setFlipVertical(container.getShapeProperties().getTransformInfo().getFlipVertical());
            }

            if (shape.getTextFrame() != null && getLevel() != 0) {
                // NaN becomes 0 and negatives are wrapped on the next lines, so -90 ends up as
                // 270.
                double shapeAngle = !DoubleChecks.isNaN(trans.getAngle()) ? (trans.getAngle() % 360) : 0;
                float textAngle = 0;
                if (shapeAngle < 0) {
                    shapeAngle += 360;
                }

                BoundsD textBounds = new BoundsD();

                float[] rotation;
                if (layoutPending) {
                    double w = getWidth();
                    double h = getHeight();
                    double y = 0;
                    // vertical anchor: 0 = top, 2 = bottom, otherwise centered
                    switch (shape.getTextFrame().format.getVerticalAnchor()) {
                        case 0:
                            y = 0;
                            break;
                        case 2:
                            y = getDisplayHeight() - h;
                            break;
                        default:
                            y = (getDisplayHeight() - h) / 2;
                            break;
                    }
                    // The text box sits at the element's left and top plus the anchor offset,
                    // using the unscaled size, and is rotated like the shape box.
                    BoundsD b = rotateBounds(new BoundsD(getLeft(), getTop() + y,
                            getLeft() + w, getTop() + y + h)).copy();
                    rotation = new float[1];
                    computeTextBounds(b, shapeAngle, trans.getFlipVertical() == 1, rotation).copyTo(textBounds);
                    textAngle = rotation[0];
                } else {
                    BoundsD boundingBox = origin.copy();
                    rotation = new float[1];
                    computeTextBounds(boundingBox, shapeAngle, trans.getFlipVertical() == 1, rotation).copyTo(textBounds);
                    textAngle = rotation[0];
                }

                // Created once, with its size and offset initialized, so the writes below always
                // have objects to set.
                if (shape.getData().getTextTransform() == null) {
                    shape.getData().setTextTransform(new Transform());

                    shape.getData().getTextTransform().initSize();
                    shape.getData().getTextTransform().initOffset();
                }

                Transform textTransform = shape.getData().getTextTransform();
                textTransform.getSize().setWidth(textBounds.getWidth());
                textTransform.getSize().setHeight(textBounds.getHeight());

                textTransform.getOffset().setX(textBounds.getLeft());
                textTransform.getOffset().setY(textBounds.getTop());

                textTransform.setRotation(textAngle);

                // From here on, getCachedWidth and getCachedHeight report the text box instead of
                // the display size.
                cachedWidth = textBounds.getWidth();
                cachedHeight = textBounds.getHeight();
            }
        }
    }


    /**
     * Combines the given angle with the node's own rotation; for example, a stored 5400000 plus 30
     * gives 120. A single flip mirrors the angle, so 30 with only a horizontal flip becomes 330,
     * while both flips cancel out.
     */
    private void applyRotation(double angle) {
        if (shape != null) {
            textAngle = angle;
            // the node's own rotation is stored in 60000ths of a degree
            if (container.getShapeProperties().getTransformInfo().getRotation() != 0) {
                angle = (container.getShapeProperties().getTransformInfo().getRotation() / 60000.0 + angle) % 360;
            }

            if (container.getShapeProperties().getTransformInfo().getFlipHorizontal() == 1
                    ^ container.getShapeProperties().getTransformInfo().getFlipVertical() == 1) {
                angle = (360 - angle) % 360;
            }

            shape.setRotation(angle);
        }
    }


    /**
     * Recurses only while the node's identifier is the context or one of its related elements, so
     * the first node that fails the test cuts off its whole subtree. Boxes are added only for
     * nodes that report needsRelayout.
     */
    private static void collectBounds(ElementContext context, LayoutNode node, ItemList<BoundsD> bounds) {
        if (context == node.getIdentifier() || context.getRelatedElements().containsItem(node.getIdentifier())) {
            if (node.needsRelayout()) {
                bounds.addItem(node.getMetrics().getBoundingBox().copy());
            }

            for (LayoutNode child : (Iterable<LayoutNode>) node.getChildren()) {
                collectBounds(context, child, bounds);
            }
        }
    }


    /**
     * Visits the whole subtree whatever the match result. A null context matches every node, so
     * every node needing relayout adds its box.
     */
    private static void collectBoundsFor(LayoutElement2 context, LayoutNode node, ItemList<BoundsD> bounds) {
        if (node.needsRelayout() && (context == null || node.getIdentifier() == context)) {
            bounds.addItem(node.getMetrics().getBoundingBox().copy());
        }

        for (LayoutNode child : (Iterable<LayoutNode>) node.getChildren()) {
            collectBoundsFor(context, child, bounds);
        }
    }

    /**
     * Starts from the container's own identifier, so it collects the matching, related part of the
     * subtree.
     */
    public final BoundsD[] getChildBoundsArray() {
        ItemList<BoundsD> list = new ItemList<BoundsD>();
        collectBounds(container.getIdentifier(), container, list);
        return list.toArray(new BoundsD[0]);
    }


    /**
     * Passes a null context, so it gathers the boxes of every node under the container that needs
     * relayout.
     */
    public final BoundsD[] getAllBoundsArray() {
        ItemList<BoundsD> list = new ItemList<BoundsD>();
        collectBoundsFor(null, container, list);
        return list.toArray(new BoundsD[0]);
    }


    /**
     * Scale changes only the size, not the top-left corner. At scale (1, 1) the unscaled box is
     * returned directly.
     */
    public final BoundsD getBoundingBox() {
        Point2 currentScale = getContainer().getScale().copy();
        BoundsD bounds = new BoundsD(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
        if (currentScale.coordX == 1 && currentScale.coordY == 1) {
            return bounds;
        }

        double w = getDisplayWidth();
        double h = getDisplayHeight();

        return new BoundsD(bounds.getLeft(), bounds.getTop(), bounds.getLeft() + w, bounds.getTop() + h);
    }

    /**
     * Zero offsets skip everything, including updateShape. Otherwise each child's metrics is
     * shifted by the same delta.
     */
    public final void translate(double xOffset, double yOffset) {
        if (xOffset != 0 || yOffset != 0) {
            left += xOffset;
            top += yOffset;

            for (LayoutNode layoutElement : (Iterable<LayoutNode>) container.getChildren()) {
                layoutElement.getMetrics().translate(xOffset, yOffset);
            }

            updateShape();
        }
    }


    /**
     * Moves only the layouts added by addChild, not this layout itself.
     */
    public final void translateChildren(double xOffset, double yOffset) {
        if (xOffset != 0 || yOffset != 0) {
            for (ElementLayout elementLayout : (Iterable<ElementLayout>) children) {
                elementLayout.translate(xOffset, yOffset);
            }
        }
    }


    /**
     * Sets both coordinates directly, so child nodes are not moved with it.
     */
    public final void resetPosition() {
        top = 0;
        left = 0;
        updateShape();
    }


    /**
     * Clears the shape's layout, sizes, NaN-based overrides, flags, position, linked children and
     * stops. The shape, order, rotation, level, alignments and cached sizes are kept.
     */
    public final void reset() {
        if (shape != null) {
            shape.setLayout((ShapeLayout) null);
        }
        height = 0;
        width = 0;
        explicitHeight = Double.NaN;
        explicitWidth = Double.NaN;
        contentHeight = Double.NaN;
        contentWidth = Double.NaN;
        savedHeight = Double.NaN;
        savedWidth = Double.NaN;
        selected = false;
        pinned = false;
        layoutPending = false;
        resetPosition();

        children.clear();
        stops.clear();
    }

    /**
     * The shape's rotation is updated before updateShape recomputes offset, size and text
     * placement.
     */
    public final void setRotation(double value) {
        applyRotation(value);
        updateShape();
    }


    /**
     * Fits this layout to the union of its filtered children. If no child has a non-zero size, the
     * box from getChildrenBounds is a default BoundsD.
     */
    public final void resetBounds() {
        BoundsD bounds = getChildrenBounds().copy();

        width = bounds.getWidth();
        height = bounds.getHeight();

        left = bounds.getLeft();
        top = bounds.getTop();

        updateShape();
    }


    /**
     * Stores the current cached sizes so getSavedWidth and getSavedHeight keep them after later
     * updates.
     */
    public final void saveSize() {
        savedHeight = getCachedHeight();
        savedWidth = getCachedWidth();
    }


    /**
     * Order, rotation, hidden and autoSize are refreshed on every call. The shape, its type, its
     * adjustments and the initial rotation are set only on the first call, while shape is still
     * null.
     */
    public final void initFromData(OleObjectShape shapeContainer, TableNode data) {
        order = data.getOrder();
        rotation = data.getRotation() % 360;
        if (rotation < 0) {
            rotation += 360;
        }

        hidden = data.isHidden();
        autoSize = data.isAutoSize();
        if (shape == null) {
            shape = new Paragraph4(shapeContainer, this);
            shape.getData().setModelId(container.getModelId());

            // A shape type on the node's properties (not -1) wins over the data's type, and the
            // data's adjust values are then not applied.
            if (container.getShapeProperties().getShapeType() != -1) {
                shape.setShapeType(container.getShapeProperties().getShapeType());

                if (shape.getShapeType() == 8) {
                    shape.getGeometry().getPaths()[0].setEnabled(false);
                }
            } else if (!data.hasDefaultShapeType()) {
                shape.setShapeType(data.getShapeType());

                if (data.getAdjustValues() != null) {
                    FormatTableData formatData = shape.getGeometry().getDefinition().getParent();
                    Dictionary2<Integer, Boolean> sortIndexMap = buildSortIndexMap(formatData.getOperations(), formatData.getNodes().length);

                    for (AdjustValue adjustValue : data.getAdjustValues()) {
                        // Adjust indices in the data start at 1; index 1 maps to adjustment 0, and
                        // indices past the shape's adjustment count are skipped.
                        int index = (int) adjustValue.getIndex() - 1;
                        if (shape.getAdjustments().size() > index) {
                            if (sortIndexMap.containsKey(index) && sortIndexMap.get_Item(index)) {
                                // Angle adjustments wrap negative values, so -30 becomes 330.
                                // Other adjustments are scaled by 100000 into an integer, so 0.25
                                // becomes 25000.
                                shape.getAdjustments().getAdjustment(index).setAngle((float) (adjustValue.getValue() < 0 ? 360 + adjustValue.getValue() : adjustValue.getValue()));
                            } else {
                                shape.getAdjustments().getAdjustment(index).setValue(TypeConverter.toInt64(adjustValue.getValue() * 100000.0, 14));
                            }

                        }
                    }
                }
            }

            applyRotation(rotation);
        }
    }


    /**
     * Takes the largest width and the largest height separately, possibly from different children:
     * children of 100x20 and 60x50 give (100, 50). With no children the result is (0, 0).
     */
    public final Point2 getChildrenSize(boolean scale) {
        double maxWidth = 0;
        double maxHeight = 0;

        for (LayoutNode layoutElement : (Iterable<LayoutNode>) container.getChildren()) {
            double w = scale
                    ? layoutElement.getMetrics().getDisplayWidth()
                    : layoutElement.getMetrics().getContentWidth();

            double h = scale
                    ? layoutElement.getMetrics().getDisplayHeight()
                    : layoutElement.getMetrics().getContentHeight();

            if (maxWidth < w) {
                maxWidth = w;
            }

            if (maxHeight < h) {
                maxHeight = h;
            }
        }

        return new Point2(maxWidth, maxHeight);
    }


    /**
     * Builds the union of the filtered children's boxes and skips any box with zero width or
     * height: (0,0,10,10) and (5,5,20,30) give (0,0,20,30).
     */
    public final BoundsD getChildrenBounds() {
        ItemList<LayoutNode> layoutNodes = container.getFilteredChildren();
        if (layoutNodes.size() > 0) {
            boolean valid = false;
            // The extreme start values let the first valid box replace them on both sides.
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;

            for (LayoutNode layoutElement : (Iterable<LayoutNode>) layoutNodes) {
                BoundsD box = layoutElement.getMetrics().getBoundingBox().copy();

                if (box.getWidth() != 0 && box.getHeight() != 0) {
                    minX = MathHelper.min(minX, box.getLeft());
                    minY = MathHelper.min(minY, box.getTop());
                    maxX = MathHelper.max(maxX, box.getRight());
                    maxY = MathHelper.max(maxY, box.getBottom());
                    valid = true;
                }
            }

            if (valid) {
                return new BoundsD(minX, minY, maxX, maxY);
            }
        }

        return new BoundsD();
    }


    /**
     * Marks this layout and, through each child's metrics, the whole subtree below.
     */
    public final void markLayoutDirty() {
        layoutPending = true;

        for (LayoutNode layoutElement : (Iterable<LayoutNode>) getContainer().getChildren()) {
            layoutElement.getMetrics().markLayoutDirty();
        }
    }


    public final double getStop(int level) {
        return stops.containsKey(level) ? stops.get_Item(level) : 0;
    }


    /**
     * Overwrites an existing level or adds a new one, so each level keeps a single position.
     */
    public final void setStop(int level, double pos) {
        if (stops.containsKey(level)) {
            stops.set_Item(level, pos);
        } else {
            stops.addItem(level, pos);
        }
    }


    public final boolean containsChild(ElementLayout elementLayout) {
        return children.containsItem(elementLayout);
    }

    /**
     * Sets the back reference used by getParent. Duplicates are not checked, so a layout added
     * twice is moved twice by translateChildren.
     */
    public final void addChild(ElementLayout elementLayout) {
        children.addItem(elementLayout);
        elementLayout.parent = this;
    }


    /**
     * Dereferences the shape, so it must run after initFromData. List behaviors take their level
     * and recompute the text box from the given transform. Other behaviors only negate the shape
     * angle into the text rotation when the transform's read flags carry no rotation.
     */
    public final void updateFormat(ShapeTransform trans) {
        BulletListLayout listLayout = TypeConverter.castTo(container.getBehavior(), BulletListLayout.class);

        if (listLayout != null) {
            level = ((ListLevelInfo) listLayout.getLevelInfo()).getLevel();

            float angle = FloatChecks.isNaN(trans.getAngle()) ? 0 : trans.getAngle();
            textAngle = angle;

            Transform tr = shape.getData().getTextTransform();
            if (tr != null) {
                Point2 offset = trans.getOffset().copy();
                Point2 ext = Point2.add(offset, trans.getExtent()).copy();
                BoundsD srcRect = new BoundsD(offset.coordX, offset.coordY, ext.coordX, ext.coordY);
                float[] rotation = new float[1];
                BoundsD boundsD = computeTextBounds(srcRect.copy(), angle, trans.getFlipVertical() == 1, rotation).copy();
                float r = rotation[0];

                tr.getSize().setHeight(boundsD.getHeight());
                tr.getSize().setWidth(boundsD.getWidth());

                // min(..., 0) adds the extent only when it is negative, moving the offset to the
                // box's lower edge.
                tr.getOffset().setX(boundsD.getLeft() + MathHelper.min(boundsD.getWidth(), 0.0));
                tr.getOffset().setY(boundsD.getTop() + MathHelper.min(boundsD.getHeight(), 0.0));

                float a = 0;
                if (shape.getTextFrame() != null) {
                    a = shape.getTextFrame().getBodyProperties().getRotation();
                }

                // A body rotation adds to the shape angle. Without one, the computed quarter-turn
                // replaces the text rotation only when it is 0 or equal to the shape angle, which
                // keeps other values already set.
                if (!FloatChecks.isNaN(a)) {
                    tr.setRotation(angle + a);
                } else if (tr.getRotation() == 0 || tr.getRotation() == angle) {
                    tr.setRotation(r);
                }
            }
        } else {
            final OleRectFlags flags = OleRectFlags.Empty.copy();
            Transform tr = shape.getData().getTextTransform();
            if (tr != null) {
                Point2 oleOffset = new Point2();
                Point2 oleSize = new Point2();
                // Each one-element array acts as an out parameter for TransformReader.read, and
                // the filled values are copied back right after the call.
                Point2[] oleOffsetOut = new Point2[1];
                oleOffsetOut[0] = oleOffset;
                Point2[] oleSizeOut = new Point2[1];
                oleSizeOut[0] = oleSize;
                OleRectFlags[] oleFlagsOut = new OleRectFlags[1];
                oleFlagsOut[0] = flags;
                TransformReader.read(tr, oleOffsetOut, oleSizeOut, oleFlagsOut);
                oleOffsetOut[0].copyTo(oleOffset);
                oleSizeOut[0].copyTo(oleSize);
                oleFlagsOut[0].copyTo(flags);
                if (flags.rotation == 0) {
                    tr.setRotation(-trans.getAngle());
                }

            }
        }
    }


    /**
     * Uses only records of type 11. The key comes from the record id minus a fixed base; when that
     * exceeds the node count, a second formula finds a record whose refId gives the key. The value
     * is true when the lowercase name contains "ang".
     */
    private static Dictionary2<Integer, Boolean> buildSortIndexMap(FormatRecord[] source, int nodesLength) {
        long origin = 27273042316901L;
        Dictionary2<Integer, Boolean> map = new Dictionary2<Integer, Boolean>();

        for (FormatRecord record : source) {
            if (record.getType() == 11) {
                int sortIndex = (int) (record.getId() - origin);
                if (sortIndex > nodesLength) {
                    sortIndex = (int) (-27273042329612L - record.getId() - 1);
                    if (source.length > sortIndex && sortIndex > 0) {
                        sortIndex = (int) (source[sortIndex].getRefId() - origin);
                    }

                }

                boolean isAngle = StringHelper.containsString(StringHelper.toLower(record.getName()), "ang");
                map.addItem(sortIndex, isAngle);
            }
        }

        return map;
    }


    /**
     * The primary key is order plus subOrder, with ties broken by order and then subOrder: (2, 1)
     * against (3, 0) sums to 3 each and returns -1. When both keys are negative and both layouts
     * auto-fit, the comparison is reversed, so -1 sorts before -3.
     */
    public final int compareOrder(ElementLayout elementLayout) {
        int order1 = getOrder() + getSubOrder();
        int order2 = elementLayout.getOrder() + elementLayout.getSubOrder();
        if (order1 == order2) {
            if (getOrder() > elementLayout.getOrder()) {
                return 1;
            } else if (getOrder() < elementLayout.getOrder()) {
                return -1;
            } else if (getSubOrder() == elementLayout.getSubOrder()) {
                return 0;
            } else if (getSubOrder() > elementLayout.getSubOrder()) {
                return 1;
            }

            return -1;
        }

        if (order1 < 0 && order2 < 0 && isAutoFit() && elementLayout.isAutoFit()) {
            return order1 < order2 ? 1 : -1;
        }

        return order1 > order2 ? 1 : -1;
    }

    /**
     * Passes the comparison on to compareOrder, so sorting follows the same rules.
     */
    @Override
    public int compareTo(Object value) {
        return compareOrder((ElementLayout) value);
    }
}
