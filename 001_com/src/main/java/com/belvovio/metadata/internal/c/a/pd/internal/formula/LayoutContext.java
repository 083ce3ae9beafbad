/*
 * Tracks the current state of layout: a position, a size, a baseline, a visibility flag and the
 * PageRow that nodes are added to and removed from.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

import java.util.List;

class LayoutContext
{
    protected PointF2 position;
    protected PointF2 size;
    protected PageRow row;
    protected float baseline;
    private boolean visible;
    
    /**
     * row is left null here. A subclass must assign it before any node method runs, as
     * InheritedLayoutContext does.
     */
    protected LayoutContext() {
        super();
        this.position = new PointF2(0, 0);
        this.size = new PointF2(0.0f, 0.0f);
        this.visible = false;
    }
    
    /**
     * Returns the stored object itself, not a copy.
     */
    PointF2 getPosition() {
        return this.position;
    }
    
    void setPosition(final PointF2 position) {
        Preconditions.checkNotNull(position, "position");
        this.position = position;
    }
    
    PointF2 getSize() {
        return this.size;
    }
    
    /**
     * Unlike setPosition, this accepts null.
     */
    void setSize(final PointF2 size) {
        this.size = size;
    }
    
    boolean isVisible() {
        return this.visible;
    }
    
    void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    void addAllNodes(final List<Box> rowContent) {
        Preconditions.checkNotNull(rowContent, "rowContent");
        this.row.addNodes(rowContent);
    }
    
    void addNode(final Box apsNode) {
        Preconditions.checkNotNull(apsNode, "apsNode");
        this.row.addNode(apsNode);
    }
    
    PageRow getRow() {
        return this.row;
    }
    
    float getBaseline() {
        return this.baseline;
    }
    
    void setBaseline(final float baseline) {
        this.baseline = baseline;
    }
    
    public void insertNode(final Box apsNode) {
        Preconditions.checkNotNull(apsNode, "apsNode");
        this.row.removeNode(apsNode);
    }
}
