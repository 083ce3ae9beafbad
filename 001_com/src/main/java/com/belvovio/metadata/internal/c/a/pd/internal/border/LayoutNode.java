/*
 * Declares a node in a layout tree: it extends Node with parent and child links, a start and end
 * index, positioning and flag queries, group attachment, and methods that collect laid-out lines
 * for a given width or frame. Children are read and replaced as a GenericList of the same node
 * type, so a tree can be walked through getParent and getChildren.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderOptions;

public interface LayoutNode extends com.belvovio.metadata.internal.c.a.pd.internal.nodes.Node {
    void addChild(LayoutNode layoutNode);

    com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode getParent();

    void initialize();

    BlockInfo getBlock();

    boolean isPositioned();

    void setPositioned(boolean positioned);

    /**
     * Returns a Group; ParagraphLayout calls it with null before adding its indent translation
     * group.
     */
    Group setGroup(Group group);

    void addGroup(Group group);

    int getStartIndex();

    int getEndIndex();

    boolean isComplete();

    boolean isEmpty();

    <T> void layoutChildren(LayoutTarget<T> target, LayoutRequest request);

    boolean hasFlag(int flag);

    GenericList<com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode> getChildren();

    boolean hasChildren();

    void removeChild(com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode child);

    void setChildren(GenericList<com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode> children);

    /**
     * ParagraphLayout overrides this to post-process the lines its superclass returns, inserting
     * spacer boxes around marker lines.
     */
    GenericList<LayoutItem> collectLines(LayoutRequest request, int availableWidth);

    GenericList<LayoutItem> processLines(GenericList<LayoutItem> lines, int availableWidth);

    int getLineCount();

    int getWidth();

    boolean isBreakBefore();

    boolean isBreakAfter();

    boolean isKeepTogether();

    Bounds getBounds();

    LayoutFrame attachFrame(LayoutFrame frame);

    void finish();

    boolean isFinished();

    boolean isSplit();

    boolean isFloat();

    GenericList<LayoutItem> collectFrameLines(LayoutRequest request, int availableWidth, RenderOptions options, LayoutFrame frame, com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode owner);
}
