/*
 * Collects the glyphs of one metafile, starting with the source metafile glyph, and joins each run
 * of consecutive deferred data nodes into one node by concatenating bytes as nodes are added.
 * After all adds, finish loads every deferred data node, and FlatNodeIterator walks the list,
 * descending into the command lists of data nodes. getHeader reads a Header out of the first child
 * of the second node.
 */
package com.belvovio.metadata.internal.c.a.b.internal.nodes;

import com.belvovio.metadata.internal.graphics.engine.core.internal.data.DataNode;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.graphics.engine.core.internal.metafile.MetafileGlyph;
import com.belvovio.metadata.internal.graphics.engine.core.internal.records.Header;

import java.util.Iterator;
import java.util.List;

public class ContainerNodeList extends BaseNodeList {
    /**
     * Metafile glyph given at construction; the constructor also passes it to add, so it is the
     * first node in the list.
     */
    private MetafileGlyph source;

    public ContainerNodeList(MetafileGlyph source) {
        this.source = source;
        this.add(source);
    }

    /**
     * Runs over the nodes as add left them, so each loads its merged bytes; nodes that are not
     * DataNode, or not deferred, are left untouched.
     */
    public void finish() {
        Iterator iterator = this.nodes.iterator();

        while (iterator.hasNext()) {
            Glyph node = (Glyph) iterator.next();
            if (this.isDataNode(node)) {
                ((DataNode) node).load();
            }
        }

    }

    public MetafileGlyph getSource() {
        return this.source;
    }

    public Header getHeader() {
        // Only index 1 is checked, since index 0 holds the source glyph; the header must be the
        // first child of the data node right after it, and any other shape gives null.
        if (this.nodes.size() > 1 && this.nodes.get(1) instanceof DataNode) {
            List children = ((DataNode) this.nodes.get(1)).getChildren();
            if (children != null && children.size() > 0 && children.get(0) instanceof Header) {
                return (Header) children.get(0);
            }
        }

        return null;
    }

    public NodeIterator createIterator() {
        return new FlatNodeIterator(this);
    }

    // A deferred data node that follows another one is merged into it instead of being added.
    @Override
    public void add(Glyph node) {
        DataNode last = this.lastDataNode();
        // Example: adding deferred nodes D1, D2, D3 in a row leaves only D1, holding its own bytes
        // followed by those of D2 and D3 minus their first 4 bytes each; a non-deferred node in
        // between starts a new run.
        if (last != null && this.isDataNode(node)) {
            this.mergeData((DataNode) node, last);
        } else {
            super.add(node);
        }
    }

    private DataNode lastDataNode() {
        if (this.nodes.size() > 0) {
            Glyph node = this.nodes.get(this.nodes.size() - 1);
            if (this.isDataNode(node)) {
                return (DataNode) node;
            }
        }

        return null;
    }

    private boolean isDataNode(Glyph node) {
        return node instanceof DataNode && ((DataNode) node).isDeferred();
    }

    // Appends the bytes of the incoming node, without its first 4 bytes, to the target node.
    private void mergeData(DataNode incoming, DataNode target) {
        // Assumes the incoming node holds at least 4 bytes; with 10 target bytes and 8 incoming
        // bytes the result has 14, incoming bytes 4 to 7 landing at 10 to 13.
        byte[] incomingBytes = incoming.getBytes();
        byte[] targetBytes = target.getBytes();
        byte[] merged = new byte[targetBytes.length + incomingBytes.length - 4];
        System.arraycopy(targetBytes, 0, merged, 0, targetBytes.length);
        System.arraycopy(incomingBytes, 4, merged, targetBytes.length, incomingBytes.length - 4);
        target.setBytes(merged);
        // The length field is set to the merged byte count, keeping it in step with the new array.
        target.setLength(merged.length);
    }
}
