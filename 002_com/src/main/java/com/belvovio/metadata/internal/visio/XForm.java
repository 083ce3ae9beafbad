/*
 * Holds the transform cells of a shape (pin, size, angle, local pin, offsets and alignment) plus
 * an int state. Each cell starts at a fixed start value. The owned FormValidityNode reports valid
 * through isValid, which is true only while state is 0 and every cell still reports empty.
 * deepClone builds a copy attached to the same parent node, with each cell replaced by its own
 * deepClone result.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.system.DeepCopyable;

public class XForm implements DeepCopyable {
    private int state;
    private ShapeNode node;
    private DoubleIntPair pinX;
    private DoubleIntPair pinY;
    private DoubleIntPair width;
    private DoubleIntPair height;
    private DoubleIntPair angle;
    private DoubleIntPair locPinX;
    private DoubleIntPair locPinY;
    private Resolution offsetX;
    private Resolution offsetY;
    private FlagCell alignment;

    XForm(ShapeNode parent) {
        state = 0;
        // -1.7976931348623157E308 is -Double.MAX_VALUE; paired with Integer.MIN_VALUE it is the
        // start value of each DoubleIntPair cell.
        pinX = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        pinY = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        width = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        height = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        angle = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        locPinX = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        locPinY = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        // The offsets instead start at 0 with Integer.MIN_VALUE, and alignment starts at
        // Integer.MIN_VALUE.
        offsetX = new Resolution(0, Integer.MIN_VALUE);
        offsetY = new Resolution(0, Integer.MIN_VALUE);
        alignment = new FlagCell(Integer.MIN_VALUE);
        // The node is created last; it takes its name from getFormName and answers isValid through
        // this object.
        node = new FormValidityNode(this, parent);
    }

    ShapeNode getNode() {
        return node;
    }

    String getFormName() {
        return "XForm";
    }

    boolean hasInvalidCell() {
        // Only pinX, pinY, angle, locPinX, width and height are checked for NaN; locPinY, the
        // offsets and alignment are not tested here.
        return Double.isNaN(pinX.getValue()) || Double.isNaN(pinY.getValue()) || Double.isNaN(angle.getValue()) || Double.isNaN(locPinX.getValue()) || Double.isNaN(width.getValue()) || Double.isNaN(height.getValue());
    }

    boolean isValid() {
        // Any cell that is no longer empty, or a nonzero state, makes this false, so the node
        // reports valid only for a transform left as constructed.
        return state == 0 && pinX.isEmpty() && pinY.isEmpty() && width.isEmpty() && height.isEmpty() && angle.isEmpty() && locPinX.isEmpty() && locPinY.isEmpty() && offsetX.isEmpty() && offsetY.isEmpty() && alignment.isValid();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DoubleIntPair getPinX() {
        return pinX;
    }

    public void setPinX(DoubleIntPair pinX) {
        this.pinX = pinX;
    }

    public DoubleIntPair getPinY() {
        return pinY;
    }

    public void setPinY(DoubleIntPair pinY) {
        this.pinY = pinY;
    }

    public DoubleIntPair getWidth() {
        return width;
    }

    public void setWidth(DoubleIntPair width) {
        this.width = width;
    }

    public DoubleIntPair getHeight() {
        return height;
    }

    public void setHeight(DoubleIntPair height) {
        this.height = height;
    }

    public DoubleIntPair getAngle() {
        return angle;
    }

    public void setAngle(DoubleIntPair angle) {
        this.angle = angle;
    }

    public DoubleIntPair getLocPinX() {
        return locPinX;
    }

    public void setLocPinX(DoubleIntPair locPinX) {
        this.locPinX = locPinX;
    }

    public DoubleIntPair getLocPinY() {
        return locPinY;
    }

    public void setLocPinY(DoubleIntPair locPinY) {
        this.locPinY = locPinY;
    }

    public Resolution getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(Resolution offsetX) {
        this.offsetX = offsetX;
    }

    public Resolution getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(Resolution offsetY) {
        this.offsetY = offsetY;
    }

    public FlagCell getAlignment() {
        return alignment;
    }

    public void setAlignment(FlagCell alignment) {
        this.alignment = alignment;
    }

    @Override
    public Object deepClone() throws Exception {
        // The clone gets its own validity node under the same parent, then state is copied and
        // every cell is replaced by the original cell's deepClone result.
        XForm clone = new XForm(this.getNode().getParent());
        clone.state = this.state;

        clone.width = new DoubleIntPair();
        clone.width = (DoubleIntPair)this.getWidth().deepClone();

        clone.height = (DoubleIntPair)this.getHeight().deepClone();
        clone.pinX = (DoubleIntPair)this.getPinX().deepClone();
        clone.pinY = (DoubleIntPair)this.getPinY().deepClone();
        clone.locPinY = (DoubleIntPair)this.getLocPinY().deepClone();
        clone.angle = (DoubleIntPair)this.getAngle().deepClone();

        clone.locPinX = (DoubleIntPair)this.getLocPinX().deepClone();
        clone.offsetX = (Resolution)this.getOffsetX().deepClone();
        clone.offsetY = (Resolution)this.getOffsetY().deepClone();
        clone.alignment = (FlagCell)this.getAlignment().deepClone();
        return clone;
    }

    class FormValidityNode extends ShapeNode {
        private XForm owner;

        FormValidityNode(XForm owner, ShapeNode parent) {
            super(owner.getFormName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isValid() {
            // The owner is asked on every call, so the node's answer tracks the current state and
            // cells.
            return owner.isValid();
        }
    }
}
