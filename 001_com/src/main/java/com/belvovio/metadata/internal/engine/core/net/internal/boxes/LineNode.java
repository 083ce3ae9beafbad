/*
 * Represents a rectangular region bounded by four edges, caching their combined bounding
 * rectangle. Nodes form a tree through addChild, which also sets the child's parent link. The
 * painter must be set before getPainter is called, or that call throws. The enabled and selected
 * flags are plain settable state, while fixed is set once at construction.
 */
package com.belvovio.metadata.internal.engine.core.net.internal.boxes;

import com.belvovio.metadata.internal.engine.core.net.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.engine.core.net.internal.elements.CompositeElement;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentNullException;

import java.util.LinkedList;
import java.util.List;

public class LineNode {
    // field
    private boolean enabled;

    private final boolean fixed;

    private CompositeElement painter;
    /**
     * Filled once by the constructor; getState hands out this same object, so changes made through
     * it are visible here.
     */
    private FloatRectangle state;

    private Edge startSegment;
    private Edge endSegment;
    private Edge upperSegment;
    private Edge lowerSegment;

    private boolean selected;

    private LineNode parent = null;
    private final List<LineNode> children;

    // constructor
    public LineNode(Edge startSegment, Edge upperSegment, Edge endSegment, Edge lowerSegment, boolean fixed ) {
        this.enabled = true;
        this.state = new FloatRectangle();
        this.children = new LinkedList<LineNode>();

        this.startSegment = startSegment;
        this.endSegment = endSegment;
        this.upperSegment = upperSegment;
        this.lowerSegment = lowerSegment;

        this.fixed = fixed;

        // Bounds come from four edges: left from start, top from upper, right from end and bottom
        // from lower, so all four must be non-null.
        FloatRectangle.fromLTRB(
                startSegment.getLeftPoint().getX(),
                upperSegment.getTopPoint().getY(),
                endSegment.getRightPoint().getX(),
                lowerSegment.getBottomPoint().getY() ).copyTo(this.state);
    }

    // method
    public void addChild(LineNode node) {
        this.children.add( node );
        // The child's parent link is replaced; any earlier parent still keeps it in its children
        // list.
        node.parent = this;
    }
    public LineNode getChild( int id ) {
        return this.children.get(id);
    }
    public int childCount() {
        return this.children.size();
    }

    // property
    public boolean isFixed() {
        return fixed;
    }
    public Edge getStartSegment() {
        return startSegment;
    }
    public Edge getEndSegment() {
        return endSegment;
    }
    public Edge getUpperSegment() {
        return upperSegment;
    }
    public Edge getLowerSegment() {
        return lowerSegment;
    }
    public FloatRectangle getState() { return state; }
    public CompositeElement getPainter() {
        // Throws instead of returning null, so callers must set a painter first.
        if( this.painter != null ) {
            return this.painter;
        }
        throw new ArgumentNullException( "Please report exception." );
    }
    public void setPainter( CompositeElement value ) {
        this.painter = value;
    }
    public boolean isEnabled() {
        return this.enabled;
    }
    public void setEnabled( boolean value ) {
        this.enabled = value;
    }
    public boolean isSelected() {
        return this.selected;
    }
    public void setSelected( boolean value ) {
        this.selected = value;
    }
}
