/*
 * Walks a ContainerNodeList as one flat sequence: plain nodes are returned as they are, while a
 * data node with a child command list is replaced by its commands, one per call. The position is
 * the pair nodeIndex and commandIndex, with commands non-null only while a data node's commands
 * are being walked, and each step updates both together. A Terminator command ends the walk early
 * by jumping to the final node, and handleError drops the rest of the current command list.
 */
package com.belvovio.metadata.internal.c.a.b.internal.nodes;

import com.belvovio.metadata.internal.graphics.engine.core.internal.data.DataNode;
import com.belvovio.metadata.internal.graphics.engine.core.internal.errors.RenderException;
import com.belvovio.metadata.internal.graphics.engine.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.graphics.engine.core.internal.records.Command;
import com.belvovio.metadata.internal.graphics.engine.core.internal.records.Marker;
import com.belvovio.metadata.internal.graphics.engine.core.internal.records.Terminator;

import java.util.List;
import java.util.NoSuchElementException;

public class FlatNodeIterator implements NodeIterator {
    private List<Glyph> nodes;
    /**
     * Index of the current node; it stays on a data node while its commands are returned and moves
     * past a plain node once that node is returned.
     */
    private int nodeIndex = 0;
    private List<Command> commands;
    /**
     * Number of commands already returned, so commands.get(commandIndex - 1) is the last one
     * handed out.
     */
    private int commandIndex = 0;

    public FlatNodeIterator(ContainerNodeList nodeList) {
        this.nodes = nodeList.nodes;
    }

    public boolean hasNext() {
        // While commands are being returned, the current data node still counts, so this stays
        // true until the commands of the last node are done.
        return this.hasMoreNodes() && !this.isLastNodeDone();
    }

    /**
     * Can only report done while the final node's commands are being walked and at least one has
     * been returned; it is then done once all are returned or the last one returned was a
     * Terminator.
     */
    private boolean isLastNodeDone() {
        if (this.commands == null || this.commandIndex == 0 || this.nodeIndex != this.nodes.size() - 1) {
            return false;
        }
        return !this.hasMoreItems() || this.commands.get(this.commandIndex - 1) instanceof Terminator;
    }

    private boolean hasMoreNodes() {
        return this.nodeIndex < this.nodes.size();
    }

    private boolean hasMoreItems() {
        return this.commandIndex < this.commands.size();
    }

    public void handleError(Exception error) throws RenderException {
        // Drops any remaining commands and moves nodeIndex one forward; the error itself is not
        // rethrown.
        this.skipItem();
    }

    public Glyph nextNode() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            return this.commands == null ? this.nextTopLevelNode() : this.nextItemNode();
        }
    }

    private Glyph nextTopLevelNode() {
        // A data node with a child list is never returned itself; its first command is returned
        // instead, and a null child list makes it a plain node.
        Glyph node = this.nodes.get(this.nodeIndex);
        if (node instanceof DataNode) {
            DataNode dataNode = (DataNode)node;
            if (dataNode.getChildren() != null) {
                this.setItems(dataNode);
                return this.nextItemNode();
            }
        }

        ++this.nodeIndex;
        return node;
    }

    private Glyph nextItemNode() {
        if (this.commandIndex > 0) {
            Glyph previous = this.commands.get(this.commandIndex - 1);
            // A Marker as the final command moves straight to the next node of any type, while a
            // list that ends otherwise goes through advanceToDataNode below.
            if (previous instanceof Marker && !this.hasMoreItems()) {
                this.skipItem();
                return this.nextNode();
            }

            if (previous instanceof Terminator) {
                // Jumps to the final node, so the next call returns that node as a plain node or
                // starts its commands.
                this.finishAll();
                return this.nextNode();
            }

            if (!this.hasMoreItems()) {
                // Nodes between this data node and the next one with children are passed over, not
                // returned; if none follows, the final node is returned.
                this.advanceToDataNode();
                return this.nextTopLevelNode();
            }
        }

        Glyph command = this.commands.get(this.commandIndex);
        ++this.commandIndex;
        return command;
    }

    private void setItems(DataNode dataNode) {
        this.commandIndex = 0;
        this.commands = dataNode.getChildren();
    }

    private void resetItems() {
        this.commandIndex = 0;
        this.commands = null;
    }

    private void skipItem() {
        this.resetItems();
        ++this.nodeIndex;
    }

    /**
     * Example: for nodes [D1, P, D2] where D1 holds c1 and c2, the calls return c1, c2 and then
     * D2's commands, and P is never returned.
     */
    private DataNode advanceToDataNode() {
        this.resetItems();

        for(++this.nodeIndex; this.nodeIndex < this.nodes.size(); ++this.nodeIndex) {
            Glyph node = this.nodes.get(this.nodeIndex);
            if (node instanceof DataNode) {
                DataNode dataNode = (DataNode)node;
                if (dataNode.getChildren() != null) {
                    return dataNode;
                }
            }
        }

        this.finishAll();
        return null;
    }

    private void finishAll() {
        this.resetItems();
        // Points at the final node rather than past it, so hasNext stays true and the next call
        // still returns that node.
        this.nodeIndex = this.nodes.size() - 1;
    }

    public void remove() {
        // The list is only read through this iterator.
        throw new ImageException("'remove' is not supported");
    }

    public Object next() {
        return this.nextNode();
    }
}
