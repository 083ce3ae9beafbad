/*
 * Abstract base for nodes in a layout tree: each node holds its output box, the layout context and
 * a text style, and forwards text queries to the node one ownership step up. Layout, dirty checks
 * and splitting all walk a flat list of references cast to LayoutNodeRef. For each reference they
 * find its ancestor at the next level through getParent().getNodeAt(level). Consecutive references
 * that share an ancestor are passed as one run to that ancestor's own method, one level deeper.
 * After a recursive pass, returned references get their children flag from hasDirtyNodes on a
 * LayoutBreak built from this node and the reference's parent item.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.system.internal.util.NodeListUtil;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutBreak;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutElement;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.core.api.system.internal.metrics.FixedValue;
import com.belvovio.metadata.internal.core.api.system.internal.boxes.OutputBox;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.SpacingInfo;
import com.belvovio.metadata.internal.core.api.system.internal.breaks.BreakInfo;
import com.belvovio.metadata.internal.core.api.system.internal.xml.XmlNode;

/**
 * Represents node in the tree of internal elements.
 */
public abstract class LayoutNode extends LayoutElement implements TextLayoutNode {

    /**
     * Starts as FixedValue.EMPTY rather than null, so it is non-null until reassigned.
     */
    protected FixedValue textStyle = FixedValue.EMPTY;

    /**
     * Gets count of symbols in this node.  
     *
     * @return count of symbols in this node.
     */
    @Override
    public int getCount() {

        // A node with no attached layout item counts 0 symbols.
        LayoutItem item = getItem();
        if (item != null) {

            return item.getCount();
        } else {

            return 0;
        }
    }

    /**
     * Creates new instance of this class.
     *
     * @param xnode source Node.
     */
    protected LayoutNode(XmlNode xnode) {
        super(xnode);
    }

    /**
     * Gets or sets value indicating possibility to insert line break inside node.
     */
    protected boolean tryBreak(boolean breakable) {

        // The argument is ignored and false is returned, so at this level a node never allows a
        // line break inside it.
        return false;
    }

    /**
     * Gets or sets value indicating possibility of gluing lines with layout nodes in one.
     */
    protected boolean tryMerge(boolean mergeable) {

        // Also ignores its argument, so merging is never allowed at this level.
        return false;
    }

    /**
     * Gets left border bounding.
     */
    protected BreakInfo getLeftEdge() {

        // No edge is defined at this level; callers get null unless the method is overridden.
        return null;
    }

    /**
     * Gets right (margin) border bounding.
     */
    protected BreakInfo getRightEdge() {

        return null;
    }

    /**
     * Null until setBox is called.
     */
    private OutputBox outputBox;

    /**
     * Gets corresponding box.
     *
     * @return corresponding box.
     */
    protected final OutputBox getBox() {

        return outputBox;
    }

    /**
     * Sets corresponding box.
     */
    protected final void setBox(OutputBox value) {

        outputBox = value;
    }

    /**
     * Applies the given flags to current state.
     */
    protected void applyFlags(boolean keepNext, boolean keepOnPage) {

    }

    /**
     * Context of parent layouting action.
     */
    protected LayoutContext context;

    /**
     * Sets context of parent layouting action.
     */
    protected final void setContext(LayoutContext value) {

        context = value;
    }

    /**
     * Gets context of parent layouting action.
     */
    protected final LayoutContext getContext() {

        return context;
    }

    /**
     * Adds a new spacing marker.
     *
     * @param target Result box.
     * @param spacing Target value.
     * @param scale Scale factor.
     */
    protected final void addSpacing(OutputBox target, FixedValue spacing, double scale) {

        // A null spacing adds nothing to the box.
        if (spacing != null) {

            // calculate scaled spacing value
            int value = spacing.getFixed();

            // With scale 0 only the fixed part is used. A positive scale multiplies the positive
            // factor, a negative scale multiplies the negative factor, and the product is
            // converted with TypeConverter.toInt32 before being added. For example, fixed 10 with
            // scale 0 gives 10, so a marker is added.
            if (scale > 0) {

                value += TypeConverter.toInt32(spacing.getPositiveScale() * scale, 14);
            } else if (scale < 0) {

                value += TypeConverter.toInt32(spacing.getNegativeScale() * scale, 14);
            }

            // if value is not empty
            if (value != 0) {

                // add spacing info to the box
                SpacingInfo spacingRes = new SpacingInfo();
                spacingRes.setValue(value);

                // The box's index is copied to the marker only when it is non-negative; otherwise
                // the marker keeps its own default index.
                int index = target.getIndex();

                if (index >= 0) {

                    spacingRes.setIndex(index);
                }

                target.add(spacingRes);
            }
        }
    }

    /**
     * Proceeds layout of all contained hierarchy of layout nodes.
     *
     * @param nodes Layout node structure.
     * @return New layout node structure (with autonomous lines tree).
     */
    @Override
    public final ItemList<NodeEntry> layoutAll(ItemList<NodeEntry> nodes) {

        // Depth 0 means the first ancestor examined sits at level 1.
        return layoutFrom(nodes, 0);
    }

    /**
     * Proceeds layout of all contained hierarchy of layout nodes.
     *
     * @param nodes Layout node structure.
     * @param depth Tree depth.
     * @return New layout node structure (with autonomous lines tree).
     */
    @Override
    public final ItemList<NodeEntry> layoutFrom(ItemList<NodeEntry> nodes, int depth) {

        // The enumerator starts past the last entry and steps back once, so the last reference's
        // ancestor decides which node lays out the whole list.
        LayoutNodeRef last = (LayoutNodeRef) new NodeEnumerator<LayoutNodeRef>(nodes, nodes.size()).previous();
        int level = depth + 1;

        TextLayoutNode parent = null;
        LayoutItem2 item = last.getParent();
        if (item != null) {

            parent = (TextLayoutNode) item.getNodeAt(level);
        }
        // With no ancestor at the next level, this node is the deepest one for these references,
        // so the list comes back unchanged.
        if (parent == null) {

            return nodes;
        }

        // The ancestor lays out the full list one level deeper, and its result replaces the input.
        ItemList<NodeEntry> newNodes = parent.layoutFrom(nodes, level);
        NodeCursor<NodeEntry> e = new NodeEnumerator<NodeEntry>(newNodes);
        while (e.hasNext()) {

            LayoutNodeRef br = (LayoutNodeRef) e.next();
            TextLayoutNode par = null;
            LayoutItem2 ownItem = br.getParent();
            if (ownItem != null) {

                par = (TextLayoutNode) ownItem.getNodeAt(depth);
            }
            // References whose ancestor at this depth is this node are left untouched here. All
            // others get their children flag from this node's dirty check.
            if (par != this) {

                br.setChildren(this.hasDirtyNodes(new LayoutBreak(this, br.getParent())));
            }
        }

        return newNodes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getTextOf(LayoutItem2 item) {

        // The item's owner item is passed to the node that owns it, so the text comes from one
        // ownership step up.
        LayoutItem2 own = item.getOwner();
        TextLayoutNode node = (TextLayoutNode) own.getOwnerNode();

        return node.getTextOf(own);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void applyTextTo(LayoutItem2 item, TextSink sink) {

        // Same delegation as getTextOf: the owner item's node writes the text into the sink.
        LayoutItem2 own = item.getOwner();
        TextLayoutNode node = (TextLayoutNode) own.getOwnerNode();

        node.applyTextTo(own, sink);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean hasDirtyNodes(ItemList<NodeEntry> nodes) {

        // The dirty check starts at depth 0 on the given list.
        return markDirty(nodes, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean markDirty(ItemList<NodeEntry> nodes, int depth) {

        // firstInd marks where the current run of references with one shared ancestor begins, and
        // lastPara is that run's ancestor.
        NodeCursor<NodeEntry> e = new NodeEnumerator<NodeEntry>(nodes);
        int ind = depth + 1;
        int firstInd = 0;
        TextLayoutNode lastPara = null;
        boolean isDirty = false;
        while (e.hasNext()) {

            LayoutNodeRef nodeRef = (LayoutNodeRef) e.next();
            LayoutItem2 node = nodeRef.getParent();

            TextLayoutNode para = null;
            if (node != null) {

                para = (TextLayoutNode) node.getNodeAt(ind);
            }
            if (lastPara == null) {

                lastPara = para;
            }
            // A run is handed down only when the ancestor changes or the last reference is
            // reached.
            if (para != lastPara || !e.hasNext()) {

                // Runs whose ancestor is this node are not handed down, so this method never calls
                // itself on this node; lastPara just moves on to the new ancestor.
                if (lastPara != this && para != this) {

                    if (e.hasNext()) {

                        // The recursive call comes before || isDirty, so every run is checked even
                        // after an earlier run returned true.
                        isDirty = lastPara.markDirty(nodes.getRange(firstInd, e.getIndex()), ind) || isDirty;
                        lastPara = para;
                        firstInd = e.getIndex();
                    } else if (para == lastPara) {

                        // If the last reference continues the current run, the run from firstInd
                        // to the end goes to its ancestor; a null ancestor adds false.
                        isDirty = lastPara != null && lastPara.markDirty(nodes.getRange(firstInd, nodes.size()), ind) || isDirty;
                    } else {

                        // If the ancestor changed at the last reference, the finished run and the
                        // final reference's own run are checked separately; a null final ancestor
                        // is skipped.
                        isDirty = lastPara.markDirty(nodes.getRange(firstInd, e.getIndex()), ind) || isDirty;
                        if (para != null) {

                            isDirty = para.markDirty(nodes.getRange(e.getIndex(), nodes.size()), ind) || isDirty;
                        }
                    }
                } else {

                    lastPara = para;
                }
            }
        }

        // True if any ancestor reported a dirty run.
        return isDirty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ItemList<NodeEntry> splitAt(ItemList<NodeEntry> nodes, int depth) {

        // Splitting starts at level 0, and the caller's depth is passed through unchanged.
        return splitRange(nodes, depth, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ItemList<NodeEntry> splitRange(ItemList<NodeEntry> nodes, int depth, int level) {

        NodeCursor<NodeEntry> e = new NodeEnumerator<NodeEntry>(nodes);
        int ind = level + 1;
        ItemList<NodeEntry> firstChildrens = new ItemList<NodeEntry>();
        ItemList<NodeEntry> childrens = new ItemList<NodeEntry>();
        TextLayoutNode lastPara = null;
        int firstInd = 0;

        while (e.hasNext()) {

            // Unlike markDirty, entries are unwrapped with getNode before the cast, and runs owned
            // by this node are not skipped.
            LayoutNodeRef nodeRef = (LayoutNodeRef) e.next().getNode();
            LayoutItem2 node = nodeRef.getParent();

            TextLayoutNode para = null;
            if (node != null) {

                para = (TextLayoutNode) node.getNodeAt(ind);
            }
            if (lastPara == null) {

                lastPara = para;
            }
            // References keep joining the current run until the ancestor changes or the list ends.
            if (para == lastPara && e.hasNext()) {

                continue;
            }

            if (e.hasNext()) {

                // The finished run's split results are appended in list order, and the next run
                // starts at the current index.
                NodeListUtil.addAll(firstChildrens, lastPara.splitRange(nodes.getRange(firstInd, e.getIndex() - firstInd + 1), depth, ind));
                lastPara = para;
                firstInd = e.getIndex();
                continue;
            }

            if (para == lastPara) {

                if (lastPara != null) {

                    // When the list ends inside the current run, the rest of the list goes to its
                    // ancestor; a null ancestor adds nothing.
                    NodeListUtil.addAll(firstChildrens, lastPara.splitRange(nodes.getRange(firstInd, nodes.size() - firstInd), depth, ind));
                }
            } else {

                // When the ancestor changes at the last entry, the earlier run and the final entry
                // are split by their own ancestors; a null final ancestor is skipped.
                NodeListUtil.addAll(firstChildrens, lastPara.splitRange(nodes.getRange(firstInd, e.getIndex() - firstInd), depth, ind));
                if (para != null) {

                    NodeListUtil.addAll(firstChildrens, para.splitRange(nodes.getRange(e.getIndex(), nodes.size() - e.getIndex()), depth, ind));
                }
            }
        }

        // Every reference returned by the ancestors gets its children flag from this node's dirty
        // check and is copied into the result.
        e = new NodeEnumerator<NodeEntry>(firstChildrens);
        while (e.hasNext()) {

            LayoutNodeRef br = (LayoutNodeRef) e.next().getNode();
            br.setChildren(this.hasDirtyNodes(new LayoutBreak(this, br.getParent())));
            childrens.addItem(br);
        }

        return childrens;
    }
}
