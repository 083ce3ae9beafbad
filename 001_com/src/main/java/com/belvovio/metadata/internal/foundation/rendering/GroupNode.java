/*
 * Container node that marks a group in the render tree and carries group settings for renderers,
 * such as blend mode, clip settings, z-order and a free tag. Both accept overloads ask the visitor
 * first. They walk the children and close the group only when visitGroup returns true.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

@Experimental
public class GroupNode extends ContainerNode {
    public GroupNode() {
    }

    /**
     * Each child gets this group as its parent through addChild, in argument order.
     */
    public GroupNode(ApsNode... children) {
        for (ApsNode child : children)
            addChild(child);
    }

    @Override
    public void accept(RenderVisitor visitor) {
        // When visitGroup returns false, the children are skipped and endVisitGroup is not called,
        // so the opening and closing calls stay paired.
        if (visitor.visitGroup(this)) {
            super.accept(visitor);
            visitor.endVisitGroup(this);
        }
    }

    @Override
    public void accept(com.belvovio.metadata.internal.render2.ApsRenderer visitor) {
        // super.accept walks the children. If any child is itself a GroupNode, it calls
        // endGroupLevel on the renderer, and that happens before endVisitGroup runs for this
        // group.
        if (visitor.visitGroup(this)) {
            super.accept(visitor);
            visitor.endVisitGroup(this);
        }
    }

    private Object tag;

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    private boolean isolated;

    public boolean isIsolated() {
        return this.isolated;
    }

    public void setIsolated(boolean value) {
        this.isolated = value;
    }

    private boolean transparent;

    public boolean isTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean value) {
        this.transparent = value;
    }

    private int zOrder;

    public int getZOrder() {
        return this.zOrder;
    }

    public void setZOrder(int value) {
        this.zOrder = value;
    }

    private GroupKind blendMode = GroupKind.None;

    public GroupKind getBlendMode() {
        return this.blendMode;
    }

    public void setBlendMode(GroupKind value) {
        this.blendMode = value;
    }

    private BlendingContext.GroupSettings clipPath;

    public BlendingContext.GroupSettings getClipPath() {
        return this.clipPath;
    }

    public void setClipPath(BlendingContext.GroupSettings value) {
        this.clipPath = value;
    }
}
