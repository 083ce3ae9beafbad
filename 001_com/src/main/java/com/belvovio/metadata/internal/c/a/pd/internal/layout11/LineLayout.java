/*
 * A block box that carries a start and end line range and turns it into a LinePoint. prepare
 * captures the environment's border and bounds boxes and attaches the box to its grandparent when
 * that is a LineBoxListener, then runs the base preparation. getInnerStyle adds the vertical
 * position to the captured offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.LinePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TypeHelper;

public class LineLayout extends BlockBox
{
    private int startLine;
    private int endLine;
    
    private com.belvovio.metadata.internal.c.a.pd.internal.box.BorderBox metrics;
    private com.belvovio.metadata.internal.c.a.pd.internal.box.BoundsBox bounds;
    
    public LineLayout(com.belvovio.metadata.internal.c.a.pd.internal.engine.LayoutEnvironment context) {
        super(context);
    }
    
    @Override
    public void prepare() {
        // metrics and bounds are read by getInnerStyle, so prepare must run before it.
        metrics = getLayoutEnvironment().getBorderBox();
        bounds = getLayoutEnvironment().getBoundsBox();
        LineBoxListener lb = TypeHelper.castTo(getParent().getParent(), LineBoxListener.class);

        if (lb != null)
            lb.attach(this);
        
        super.prepare();
    }

    @Override
    protected LinePoint createPoint() {
        // Uses the line range as currently set, so setStartLine and setEndLine must come first.
        return new LinePoint(startLine, endLine);
    }
    
    @Override
    public boolean isLineLayout() {
        return true;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int value) {
        endLine = value;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int value) {
        startLine = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.box.BoundsBox getBounds() {
        return bounds;
    }
    
    public int getInnerStyle() {
        // Sums the y position, the border offset and the before and after bounds values.
        return getPosition().y + 
                metrics.getOffset(false, this) + 
                bounds.before.getValue() + bounds.after.getValue();
    }
}
