/*
 * Abstract base for nodes in a render tree. Each node keeps a parent link, a display flag, a
 * string id and an AttributeSet2 that the constructor creates for the node. Subclasses supply the
 * two accept entry points, one for each visitor kind, and findChildren.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.render2.ApsRenderer;

public abstract class ApsNode {
    private ApsNode mParent;

    private boolean mDisplayNode = true;

    private String mId = StringHelper.Empty;

    protected ApsNode() {
        this.mAttributes = new AttributeSet2(this);
        this.mDisplayNode = true;
    }

    public boolean getDisplayNode() {
        return this.mDisplayNode;
    }

    public void setDisplayNode(boolean value) {
        this.mDisplayNode = value;
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String value) {
        this.mId = value;
    }

    public abstract void accept(RenderVisitor visitor);

    public abstract void accept(ApsRenderer visitor);

    /**
     * Empty by default. ContainerNode passes the same minPoint and maxPoint arrays to every child,
     * so the arrays collect results across the subtree.
     */
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {}

    public abstract ApsNode findChildren(ReflectedType type);

    public ApsNode getParent() {
        return this.mParent;
    }

    public void setParent(ApsNode value) {
        this.mParent = value;
    }

    private AttributeSet2 mAttributes;

    public AttributeSet2 getAttributes() {
        return this.mAttributes;
    }

    protected boolean mIsDisposed = false;

    /**
     * Runs at most once, because mIsDisposed stops repeat calls. mAttributes is nulled afterwards,
     * so getAttributes returns null once the node is disposed.
     */
    void dispose() {
        if (mIsDisposed) return;

        if (mAttributes != null)
            this.mAttributes.dispose();

        this.mAttributes = null;
        mIsDisposed = true;
    }
}
