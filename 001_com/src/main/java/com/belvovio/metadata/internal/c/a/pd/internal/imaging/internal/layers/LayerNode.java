/*
 * Builds a tree of nodes from a stream, each holding a bounding box and a byte range into its
 * layer's UTF-8 name. Construction reads a node and then its children depth-first, turning stored
 * relative coordinates and offsets into absolute ones: a first child is placed from its parent,
 * and every later child from the preceding sibling. Text is rebuilt on each request: kind 6 nodes
 * slice the layer name, and other kinds join their children's text. selectNodes walks the tree and
 * collects childless kind 6 nodes whose boxes lie inside a given area.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.IEnumerable;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coordinates.BoundsConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.functional.Delegates;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import java.nio.charset.StandardCharsets;

/**
 * Represents a node in tree of document layers
 */
public class LayerNode {
    ///
    /// Left end of bounding rectangle.
    ///
    private int left;

    ///
    /// Top end of bounding rectangle.
    ///
    private int top;

    ///
    /// Right end of bounding rectangle.
    ///
    private int right;

    ///
    /// Bottom end of bounding rectangle.
    ///
    private int bottom;

    ///
    /// Length of data.
    ///
    private int dataLength;

    ///
    /// Offset to data.
    ///
    private int dataOffset;

    ///
    /// Children.
    ///
    private LayerNode[] children;

    ///
    /// Kind
    ///
    private int kind;

    ///
    /// Parent.
    ///
    private LayerNode parent;

    ///
    /// A rectangle that bounds the node.
    ///
    private BitmapInfo bounds;

    ///
    /// Layer.
    ///
    private LayerBase layer;


    ///
    /// Gets left end of bounding rectangle.
    ///
    public int getLeft() {
        return this.left;
    }

    ///
    /// Sets left end of bounding rectangle.
    ///
    private void setLeft(int value) {
        if (this.left != value) {
            this.left = value;
        }
    }

    ///
    /// Gets top end of bounding rectangle.
    ///
    public int getTop() {
        return this.top;
    }

    ///
    /// Sets top end of bounding rectangle.
    ///
    private void setTop(int value) {
        if (this.top != value) {
            this.top = value;
        }
    }

    ///
    /// Gets right end of bounding rectangle.
    ///
    public int getRight() {
        return this.right;
    }

    ///
    /// Sets right end of bounding rectangle.
    ///
    private void setRight(int value) {
        if (this.right != value) {
            this.right = value;
        }
    }

    ///
    /// Gets bottom end of bounding rectangle.
    ///
    public int getBottom() {
        return this.bottom;
    }

    ///
    /// Sets bottom end of bounding rectangle.
    ///
    private void setBottom(int value) {
        if (this.bottom != value) {
            this.bottom = value;
        }
    }

    ///
    /// Gets length of data.
    ///
    public int getDataLength() {
        return this.dataLength;
    }

    ///
    /// Sets length of data.
    ///
    private void setDataLength(int value) {
        if (this.dataLength != value) {
            this.dataLength = value;
        }
    }

    ///
    /// Gets offset to data.
    ///
    public int getDataOffset() {
        return this.dataOffset;
    }

    ///
    /// Sets offset to data.
    ///
    private void setDataOffset(int value) {
        if (this.dataOffset != value) {
            this.dataOffset = value;
        }
    }

    ///
    /// Gets children.
    ///
    public LayerNode[] getChildren() {
        return this.children;
    }

    ///
    /// Sets children.
    ///
    private void setChildren(LayerNode[] value) {
        if (this.getChildren() != value) {
            this.children = value;
        }
    }

    ///
    /// Gets parent.
    ///
    public LayerNode getParent() {
        return this.parent;
    }

    ///
    /// Sets parent.
    ///
    private void setParent(LayerNode value) {
        if (this.parent != value) {
            this.parent = value;
        }
    }

    ///
    /// Gets a value indicating the node text.
    ///
    public String getText() {
        // Computed on every call with no caching; for a node other than kind 6 this walks its
        // whole subtree.
        return this.buildText();
    }

    ///
    /// Gets a value indicating the text before the node.
    ///
    public String getPrefix() {
        return this.buildPrefix();
    }

    ///
    /// Gets a value indicating the text after the node.
    ///
    public String getSuffix() {
        return this.buildSuffix();
    }

    ///
    /// A rectangle that bounds the node.
    ///
    public BitmapInfo getBounds() {
        return bounds;
    }

    ///
    /// A rectangle that bounds the node.
    ///
    private void setBounds(BitmapInfo value) {
        if (this.bounds != value) {
            this.bounds = value;
        }
    }

    ///
    /// Kind.
    ///
    int getKind() {
        // Kind values used in this class: 6 slices the layer name for its text, 5 ends its
        // children's joined text with a line separator, and 1, 2, 4, 5, 6 and 7 decide how the
        // next sibling is placed.
        return this.kind;
    }

    ///
    /// Kind.
    ///
    private void setKind(int value) {
        if (this.kind != value) {
            this.kind = value;
        }
    }

    ///
    /// Layer.
    ///
    LayerBase getLayer() {
        return layer;
    }

    ///
    /// Layer.
    ///
    private void setLayer(LayerBase value) {
        if (this.layer != value) {
            this.layer = value;
        }
    }

    ///
    /// Initializes a new instance of the {@see LayerNode} class.
    ///
    ///  @param reader Source stream.
    ///  @param parentNode Parent node.
    ///  @param lastNode Preceding sibling.
    ///  @param parentLayer Layer
    public LayerNode(StreamReader2 reader, LayerNode parentNode, LayerNode lastNode, LayerBase parentLayer) {
        // The parent is stored before readFrom because accumulateOffsets, called during reading,
        // uses this.parent.
        this.parent = parentNode;
        this.layer = parentLayer;

        this.readFrom(reader, lastNode, parentLayer);
    }

    ///
    /// Selects nodes (including corresponding children) that meet the conditions.
    ///
    public LayerNode[] selectNodes(final Rectangle2 clip, final int clipHeight) {
        // a childless node of kind 6 inside the clip selects itself
        if ((this.getChildren() == null || this.getChildren().length == 0)
                && this.kind == 6) {
            // Bounds are first mirrored by clipHeight before the containment test. A kind 6 leaf
            // outside the clip falls through to the child loop and, having no children, yields an
            // empty array.
            Rectangle2 bounds = BoundsConverter.toRectangle(this.bounds, clipHeight);
            if (clip.contains(bounds)) {
                return new LayerNode[]{this};
            }
        }

        // handle nested nodes
        LayerNode[] array = (LayerNode[]) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable
                .from(LayerNode.class, SystemArray.asList(this.getChildren()))
                .selectMany(LayerNode.class, new Delegates.Func1Result<LayerNode, IEnumerable<LayerNode>>() {
                    @Override
                    public IEnumerable<LayerNode> invoke(LayerNode m) {
                        // Each child is searched recursively and the matches are flattened into
                        // one array in child order, giving the selected leaves in depth-first
                        // order; nodes that have children never select themselves.
                        return SystemArray.asList(m.selectNodes(clip, clipHeight));
                    }
                }).toArray();
        return array;
    }

    ///
    /// Selects nodes (including corresponding children) that meet the conditions.
    ///
    public LayerNode[] selectNodes(final BitmapInfo area) {
        // a childless node of kind 6 inside the area selects itself
        LayerNode[] children = this.getChildren();
        // Same rule as the clip variant, but area and bounds are compared directly with no
        // coordinate conversion.
        if ((children == null || children.length == 0)
                && this.kind == 6
                && area.contains(this.bounds)) {
            return new LayerNode[]{this};
        }

        // handle nested nodes
        LayerNode[] array = (LayerNode[]) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable
                .from(LayerNode.class, SystemArray.asList(this.getChildren()))
                .selectMany(LayerNode.class, new Delegates.Func1Result<LayerNode, IEnumerable<LayerNode>>() {
                    @Override
                    public IEnumerable<LayerNode> invoke(LayerNode m) {
                        return SystemArray.asList(m.selectNodes(area));
                    }
                }).toArray();
        return array;
    }

    ///
    /// Loads a node from a stream.
    ///
    private void readFrom(StreamReader2 reader, LayerNode lastNode, LayerBase parentLayer) {
        // Per-node stream layout: a kind byte, four biased 16-bit coordinates, a biased 16-bit
        // data offset, a 32-bit data length and a 32-bit child count, followed by the children
        // themselves.
        this.kind = reader.readUnsignedByte() & 0xFF;
        // The unsigned 16-bit values carry a 32768 bias, so raw 32770 becomes 2 and raw 0 becomes
        // -32768.
        this.left = reader.readUInt16() - 32768;
        this.top = reader.readUInt16() - 32768;
        this.right = reader.readUInt16() - 32768;
        this.bottom = reader.readUInt16() - 32768;
        this.dataOffset = reader.readUInt16() - 32768;
        this.dataLength = reader.readInt32();

        // adjust offsets
        this.accumulateOffsets(this.parent, lastNode);

        // Bounds are built after accumulateOffsets so they hold the absolute left and top; later
        // children depend on this when they read parent.bounds or a sibling's bounds.
        this.bounds = new BitmapInfo(this.left, this.top, this.right, this.bottom);

        // read children
        final int childrenCount = reader.readInt32();
        ObjectList<LayerNode> nodes = new ObjectList<LayerNode>();
        // The chain starts at null so the first child is placed relative to this node, and each
        // later child relative to the child read just before it.
        lastNode = null;
        for (int i = 0; i < childrenCount; i++) {
            // Each child's constructor reads its whole subtree before returning, so the stream is
            // consumed in preorder.
            LayerNode child = new LayerNode(reader, this, lastNode, parentLayer);
            lastNode = child;
            nodes.addItem(child);
        }
        // children is always a non-null array after reading, and it is empty when the count is
        // zero or negative.
        this.children = nodes.toArray(new LayerNode[0]);
    }

    ///
    /// Builds the prefix of a node.
    ///
    private String buildPrefix() {
        // Only kind 6 nodes have a prefix: the text of the siblings before this node in parent's
        // children, each followed by a space, with the result trimmed.
        TextBuilder prefix = new TextBuilder();
        if (this.kind == 6) {
            for (LayerNode item : parent.getChildren()) {
                if (item == this) {
                    break;
                }

                // append text of the preceding siblings
                prefix.append(StringHelper.concatAll(new String[]{item.getText(), " "}));
            }
        }

        return StringHelper.trim(prefix.toString());
    }

    ///
    /// Builds the suffix of a node.
    ///
    private String buildSuffix() {
        TextBuilder suffix = new TextBuilder();
        if (this.kind == 6) {
            boolean found = false;
            // Siblings are skipped until this node is met; after that, each later sibling's text
            // is appended with a trailing space, and the final trim removes the last one.
            for (LayerNode item : parent.getChildren()) {
                // reached current node
                if (item == this) {
                    found = true;
                    continue;
                }

                // append text of the following siblings
                if (found) {
                    suffix.append(StringHelper.concatAll(new String[]{item.getText(), " "}));
                }
            }
        }

        return StringHelper.trim(suffix.toString());
    }

    ///
    /// Builds the text of a node.
    ///
    private String buildText() {
        if (this.kind == 6) {
            // Node offsets count bytes of the UTF-8 text, not chars of the decoded name.
            byte[] text = this.layer.getName().getBytes(StandardCharsets.UTF_8);
            // The length is clipped to the bytes left after the offset: a 10-byte name with offset
            // 8 and length 5 gives 2 bytes. An offset at or past the end gives zero or less, and
            // so the empty string.
            final int dataLen = MathUtils.min(this.dataLength, text.length - this.dataOffset);
            if (dataLen <= 0) {
                return StringHelper.empty;
            }

            // The slice is decoded and then trimmed, so whitespace at either end of the range is
            // dropped.
            return StringHelper.trim(new String(text, this.dataOffset, dataLen, StandardCharsets.UTF_8));
        }

        // Kind 5 joins its children's text with single spaces and appends NewLines.getSeparator();
        // every other kind makes the same join with nothing appended.
        if (this.kind == 5) {
            return StringHelper.concatAll(new String[]{
                    StringHelper.join(" ", (String[]) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable
                            .from(LayerNode.class, SystemArray.asList(this.children))
                            .select(new Delegates.Func1Result<LayerNode, String>() {
                                @Override
                                public String invoke(LayerNode m) {
                                    return m.getText();
                                }
                            }).toArray()),
                    NewLines.getSeparator()});
        }

        // Recursion stops at kind 6 nodes and at childless nodes of other kinds, which join an
        // empty array.
        return StringHelper.join(" ", (String[]) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable
                .from(LayerNode.class, SystemArray.asList(this.children))
                .select(new Delegates.Func1Result<LayerNode, String>() {
                    @Override
                    public String invoke(LayerNode m) {
                        return m.getText();
                    }
                }).toArray());
    }

    ///
    /// Fixes the coordinate system.
    ///
    private void accumulateOffsets(LayerNode parent, LayerNode lastNode) {
        // The root, having neither parent nor preceding sibling, keeps its raw stream values as
        // its absolute coordinates.
        if (parent == null && lastNode == null) {
            return;
        }

        if (lastNode == null) {
            this.left += parent.bounds.getX();
            // A first child's top is measured down from the parent's bottom: parent bottom 100,
            // raw top 10 and raw bottom 20 give top 70.
            this.top = parent.bounds.getBottom() - (this.top + this.bottom);
            this.dataOffset += parent.dataOffset; // offsets are relative to parent node
        } else {
            // accumulate bounds
            if (lastNode.kind == 1
                    || lastNode.kind == 4
                    || lastNode.kind == 5) {
                // After a kind 1, 4 or 5 sibling, the node starts at that sibling's x, and its top
                // is measured from the sibling's y in the same way as from a parent's bottom.
                this.left += lastNode.bounds.getX();
                this.top = lastNode.bounds.getY() - (this.top + this.bottom);
            } else if (lastNode.kind == 2
                    || lastNode.kind == 6
                    || lastNode.kind == 7) {
                // After a kind 2, 6 or 7 sibling, the node starts at the sibling's right edge,
                // with its raw top added to the sibling's y; after any other kind, left and top
                // keep their raw values. In both branches the data range follows on: sibling
                // offset 10, length 5 and raw offset 0 give 15.
                this.left += lastNode.bounds.getRight();
                this.top += lastNode.bounds.getY();
            }

            // next node is located just after
            this.dataOffset += lastNode.dataOffset + lastNode.dataLength; // offsets are relative to the preceding sibling
        }
    }
}
