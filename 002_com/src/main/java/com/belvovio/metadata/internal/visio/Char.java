/*
 * Holds one character-formatting row of a shape as a set of value holders and a tree node. Most
 * holders start at an Integer.MIN_VALUE or -Double.MAX_VALUE marker. The node is an inner CharNode
 * that asks its Char whether it still holds its defaults and builds its name from the char's
 * offset, so a parent can tell unchanged rows apart and address each one. Callers change the
 * holders returned by the getters or replace them through the setters. deepClone builds a fresh
 * Char and copies values into that char's own holders.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.DeepCloneable;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.StringHelper;

public class Char implements DeepCloneable {

    private ShapeNode2 node;
    /**
     * kind starts at 0, and hasDefaultValues treats 0 as unset; offset uses Integer.MIN_VALUE for
     * that instead.
     */
    private int kind = 0;
    /**
     * Integer.MIN_VALUE marks an offset that was never set. hasDefaultValues depends on this
     * marker, and CharNode builds the node name from this field.
     */
    private int offset = Integer.MIN_VALUE;
    private IntPair margin = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private StringValue label = new StringValue("");
    private Bitstream caption = new Bitstream("", Integer.MIN_VALUE);
    private Spacing spacing = new Spacing(Integer.MIN_VALUE);
    private CellAddressFormatter border = new CellAddressFormatter(Integer.MIN_VALUE);
    private ExtensionList fill = new ExtensionList(Integer.MIN_VALUE);
    /**
     * Scale starts at 1.0 rather than the -Double.MAX_VALUE marker used by the other double pairs.
     * For that reason hasDefaultValues checks for a value of 1 with an undefined expression
     * instead of calling isEmpty.
     */
    private DoubleIntPair scale = new DoubleIntPair(1.0, Integer.MIN_VALUE);
    private StringValue tooltip = new StringValue("");
    private DoubleIntPair rotation = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private Resolution left = new Resolution(0, Integer.MIN_VALUE);
    private Resolution top = new Resolution(0, Integer.MIN_VALUE);
    private Resolution width = new Resolution(0, Integer.MIN_VALUE);
    private Resolution height = new Resolution(0, Integer.MIN_VALUE);
    private StringValue fontName = new StringValue("");
    private Resolution right = new Resolution(0, Integer.MIN_VALUE);
    private Resolution bottom = new Resolution(0, Integer.MIN_VALUE);
    private Resolution depth = new Resolution(0, Integer.MIN_VALUE);
    private DoubleIntPair opacity = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair angle = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private IntPair origin = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private StringValue hint = new StringValue("");
    private IntPair size = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private StringValue format = new StringValue("");
    private FlagValue11 visible = new FlagValue11(Integer.MIN_VALUE);
    private DoubleIntPair weight = new DoubleIntPair(-java.lang.Double.MAX_VALUE, Integer.MIN_VALUE);
    private IntPair location = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private int depthLevel = 0;
    private StringValue title = new StringValue("");

    /**
     * Creates a char with a null parent node; a parent can be attached later through the node's
     * setParent.
     */
    public Char() {
        this(null);
    }

    Char(ShapeNode2 parent) {
        // Field initializers run before this body, so the node calls hasDefaultValues and
        // getOffset only on holders that already exist. Passing this lets the node reach its owner
        // directly.
        node = new CharNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Char";
    }

    /**
     * Returns true only when kind is 0, offset is unset, scale is exactly 1 with no expression,
     * and every other holder listed here reports empty or undefined. A single set cell, for
     * example offset 4, makes the result false, so the node stops reporting itself as default.
     */
    boolean hasDefaultValues() {
        return kind == 0 && offset == Integer.MIN_VALUE && margin.isEmpty() && caption.isEmpty() && spacing.isUndefined()
                && border.isUndefined() && fill.isUndefined() && scale.getValue() == 1 && scale.getExpression().isUndefined()
                && rotation.isEmpty() && left.isEmpty() && top.isEmpty() && width.isEmpty() && height.isEmpty() && right.isEmpty()
                && bottom.isEmpty() && depth.isEmpty() && opacity.isEmpty() && angle.isEmpty() && origin.isEmpty() && size.isEmpty()
                && visible.isUndefined() && weight.isEmpty() && location.isEmpty();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public IntPair getMargin() {
        return this.margin;
    }

    public void setMargin(IntPair value) {
        this.margin = value;
    }

    public StringValue getLabel() {
        return this.label;
    }

    public void setLabel(StringValue value) {
        this.label = value;
    }

    public Bitstream getCaption() {
        return this.caption;
    }

    public Spacing getSpacing() {
        return this.spacing;
    }

    public void setSpacing(Spacing value) {
        this.spacing = value;
    }

    public CellAddressFormatter getBorder() {
        return this.border;
    }

    public void setBorder(CellAddressFormatter value) {
        this.border = value;
    }

    public ExtensionList getFill() {
        return this.fill;
    }

    public void setFill(ExtensionList value) {
        this.fill = value;
    }

    public DoubleIntPair getScale() {
        return this.scale;
    }

    public void setScale(DoubleIntPair value) {
        this.scale = value;
    }

    public StringValue getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(StringValue value) {
        this.tooltip = value;
    }

    public DoubleIntPair getRotation() {
        return this.rotation;
    }

    public void setRotation(DoubleIntPair value) {
        this.rotation = value;
    }

    public Resolution getLeft() {
        return this.left;
    }

    public void setLeft(Resolution value) {
        this.left = value;
    }

    public Resolution getTop() {
        return this.top;
    }

    public void setTop(Resolution value) {
        this.top = value;
    }

    public Resolution getHeight() {
        return this.height;
    }

    public void setHeight(Resolution value) {
        this.height = value;
    }

    public StringValue getFontName() {
        return this.fontName;
    }

    public void setFontName(StringValue value) {
        this.fontName = value;
    }

    public Resolution getWidth() {
        return this.width;
    }

    public void setWidth(Resolution value) {
        this.width = value;
    }

    public Resolution getRight() {
        return this.right;
    }

    public void setRight(Resolution value) {
        this.right = value;
    }

    public Resolution getBottom() {
        return this.bottom;
    }

    public void setBottom(Resolution value) {
        this.bottom = value;
    }

    public Resolution getDepth() {
        return this.depth;
    }

    public void setDepth(Resolution value) {
        this.depth = value;
    }

    public DoubleIntPair getOpacity() {
        return this.opacity;
    }

    public void setOpacity(DoubleIntPair value) {
        this.opacity = value;
    }

    public DoubleIntPair getAngle() {
        return this.angle;
    }

    public void setAngle(DoubleIntPair value) {
        this.angle = value;
    }

    public IntPair getOrigin() {
        return this.origin;
    }

    public void setOrigin(IntPair value) {
        this.origin = value;
    }

    public StringValue getHint() {
        return this.hint;
    }

    public void setHint(StringValue value) {
        this.hint = value;
    }

    public FlagValue11 getVisible() {
        return this.visible;
    }

    public void setVisible(FlagValue11 value) {
        this.visible = value;
    }

    /**
     * Returns true only when the width holder's value equals 2; any other value, including the
     * initial 0, gives false.
     */
    public boolean isCustomMode() {
        return this.getWidth().getValue() == 2;
    }

    public DoubleIntPair getWeight() {
        return this.weight;
    }

    public void setWeight(DoubleIntPair value) {
        this.weight = value;
    }

    public IntPair getSize() {
        return this.size;
    }

    public void setSize(IntPair value) {
        this.size = value;
    }

    public StringValue getFormat() {
        return this.format;
    }

    public void setFormat(StringValue value) {
        this.format = value;
    }

    public IntPair getLocation() {
        return this.location;
    }

    public void setLocation(IntPair value) {
        this.location = value;
    }

    int getDepthLevel() {
        return this.depthLevel;
    }

    void setDepthLevel(int value) {
        depthLevel = value;
    }

    StringValue getTitle() {
        return this.title;
    }

    @Override
    public java.lang.Object deepClone() throws Exception {
        // The clone starts from new Char(), so its node has no parent and its holders are separate
        // objects from this char's. Values are copied into them with setValue rather than sharing
        // holders, so setting a cell on the clone later does not replace this char's holders.
        Char obj = new Char();
        // Caption and border carry over their expression as well as their value.
        obj.caption.setValue(this.caption.getValue());
        obj.caption.setExpression(this.caption.getExpression());
        obj.rotation.setValue(this.rotation.getValue());
        obj.border.setValue(this.border.getValue());
        obj.border.setExpression(this.border.getExpression());
        obj.origin.setValue(this.origin.getValue());
        obj.hint.setValue(this.hint.getValue());
        obj.angle.setValue(this.angle.getValue());
        // kind and offset are plain ints without a holder, so they are assigned directly.
        obj.kind = this.kind;
        obj.offset = this.offset;
        obj.size.setValue(this.size.getValue());
        obj.weight.setValue(this.weight.getValue());
        obj.left.setValue(this.left.getValue());
        obj.right.setValue(this.right.getValue());
        obj.margin.setValue(this.margin.getValue());
        obj.label.setValue(this.label.getValue());
        obj.scale.setValue(this.scale.getValue());
        obj.fill.setValue(this.fill.getValue());
        obj.depth.setValue(this.depth.getValue());
        obj.location.setValue(this.location.getValue());
        obj.opacity.setValue(this.opacity.getValue());
        obj.tooltip.setValue(this.tooltip.getValue());
        obj.visible.setValue(this.visible.getValue());
        obj.top.setValue(this.top.getValue());
        obj.fontName.setValue(this.fontName.getValue());
        obj.bottom.setValue(this.bottom.getValue());
        obj.width.setValue(this.width.getValue());
        obj.spacing.setValue(this.spacing.getValue());
        obj.height.setValue(this.height.getValue());
        return obj;
    }

    /**
     * Tree node bound to one Char. It passes the default check to its owner and adds the owner's
     * offset to the base node name.
     */
    class CharNode extends ShapeNode2 {

        private Char owner;

        CharNode(Char owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.hasDefaultValues();
        }

        @Override
        protected String getNodeName() {
            // Appends the offset in brackets, so a char at offset 3 is named by the base name
            // followed by [3].
            return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{owner.getOffset()});
        }
    }

}
