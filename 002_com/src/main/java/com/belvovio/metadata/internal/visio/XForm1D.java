/*
 * Holds the cells of a one-dimensional transform, pin and size, plus an int state, with the same
 * start values as XForm. Its Form1DValidityNode, named XForm1D, reports valid only while state is
 * 0 and all four cells report empty. deepClone copies state and each cell onto a new instance
 * under the same parent node.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.system.DeepCopyable;

public class XForm1D implements DeepCopyable {
    private int state;
    private ShapeNode node;
    private DoubleIntPair pinX;
    private DoubleIntPair pinY;
    private DoubleIntPair width;
    private DoubleIntPair height;

    XForm1D(ShapeNode parent) {
        state = 0;
        // Each cell starts at -Double.MAX_VALUE with Integer.MIN_VALUE, as in XForm.
        pinX = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        pinY = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        width = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        height = new DoubleIntPair(-1.7976931348623157E308d, Integer.MIN_VALUE);
        // The node is built after the cells and asks this object for validity each time.
        node = new Form1DValidityNode(this, parent);
    }

    ShapeNode getNode() {
        return node;
    }

    String getFormName() {
        return "XForm1D";
    }

    boolean isValid() {
        return state == 0 && pinX.isEmpty() && pinY.isEmpty() && width.isEmpty() && height.isEmpty();
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public DoubleIntPair getPinX() {
        return pinX;
    }

    public void setPinX(DoubleIntPair value) {
        pinX = value;
    }

    public DoubleIntPair getPinY() {
        return pinY;
    }

    public void setPinY(DoubleIntPair value) {
        pinY = value;
    }

    public DoubleIntPair getWidth() {
        return width;
    }

    public void setWidth(DoubleIntPair value) {
        width = value;
    }

    public DoubleIntPair getHeight() {
        return height;
    }

    public void setHeight(DoubleIntPair value) {
        height = value;
    }

    @Override
    public Object deepClone() throws Exception {
        // Cells are set through the setters after construction, replacing the start cells the
        // constructor made, and state is copied last.
        XForm1D clone = new XForm1D(this.getNode().getParent());
        clone.setPinX((DoubleIntPair)this.getPinX().deepClone());
        clone.setPinY((DoubleIntPair)this.getPinY().deepClone());
        clone.setWidth((DoubleIntPair)this.getWidth().deepClone());
        clone.setHeight((DoubleIntPair)this.getHeight().deepClone());
        clone.setState(this.getState());
        return clone;
    }

    class Form1DValidityNode extends ShapeNode {
        private XForm1D owner;

        Form1DValidityNode(XForm1D owner, ShapeNode parent) {
            super(owner.getFormName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isValid() {
            // Validity is read from the owner on each call, never cached.
            return owner.isValid();
        }
    }
}
