/*
 * Wraps a GroupNode together with child RenderNodes, an optional holder canvas, a mark flag and an
 * offset. Once a holder is set, rebuild replaces the wrapped group with a new one that keeps the
 * same id, puts the outermost enclosing canvas first and keeps only the glyph runs, while every
 * other child of the old group is added to the holder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.LinkedList;
import java.util.List;

public class RenderNode {

    private boolean marked;

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean value) {
        marked = value;
    }

    private GroupNode element;

    public GroupNode getElement() {
        return element;
    }

    /**
     * Defaults to true, though the only constructor overwrites it.
     */
    private boolean expandable = true;

    private List<RenderNode> children = new LinkedList<>();

    public List<RenderNode> getChildren() {
        return children;
    }

    public RenderNode(GroupNode e, boolean expandable) {
        element = e;
        this.expandable = expandable;
    }

    public void addChild(RenderNode child) {
        children.add(child);
    }

    public void addNode(ApsNode child) {
        element.addChild(child);
    }

    public String getId() {
        if (element != null) {
            return element.getId();
        }
        return null;
    }

    private Canvas2 holder = null;

    public Canvas2 getHolder() {
        return holder;
    }

    public void setHolder(Canvas2 value) {
        holder = value;
    }

    public boolean isExpandable() {
        return expandable;
    }

    private float offset = 0;

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    // Walks up through parents as long as they are canvases.
    private Canvas2 findOutermostHolder(Canvas2 holder) {
        // Recurses while the parent is a Canvas2 and returns the last canvas in that chain; a
        // holder whose parent is not a canvas is returned as is.
        if (ValueConverter.isInstanceOf(holder.getParent(), Canvas2.class)) {
            return findOutermostHolder(((Canvas2) holder.getParent()));
        }
        return holder;
    }

    /**
     * Rebuilds node (only once):
     * <ul>
     * <li>Creates a new group with the same id</li>
     * <li>Adds the outermost holder to the new group</li>
     * <li>Moves glyph runs to the new group and other children to the holder</li>
     * <li>Replaces the element with the new group</li>
     * </ul>
     */
    public void rebuild() {
        // The flushed flag makes later calls do nothing, so children are never moved twice;
        // without a holder or element nothing changes and the flag stays false.
        if (holder == null || element == null || flushed) {
            return;
        }
        flushed = true;
        GroupNode group = new GroupNode();
        group.setId(element.getId());
        group.addChild(findOutermostHolder(holder));
        // Example: children [GlyphRun a, image b] with holder h inside canvas p, whose parent is
        // not a canvas, give a new group [p, a], and b is added to h.
        for (int i = 0; i < element.getChildCount(); i++) {
            if (ValueConverter.isInstanceOf(element.getChild(i), GlyphRun.class)) {
                group.addChild(element.getChild(i));
            } else {
                holder.addChild(element.getChild(i));
            }
        }
        element = group;
    }

    private boolean flushed = false;
}
