/*
 * Writes, through a chunk writer, a constant header and per-node records from a shared node list.
 * Each node's style becomes its index in a style table, and its name is turned into bytes by the
 * given encoder. writeNode writes a length-prefixed name, a flag byte, four values, then optional
 * parent and start/end values whose presence the flag byte records. writeNodeRange writes only the
 * first node's name and the range's count. Node and style counts are read from the list and table
 * at call time.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

final class SmartArtNodeWriter implements NodeWriterCallback {

    private ArrayList<NodeEntry> nodes;
    private StyleTable styleTable;
    private com.belvovio.metadata.internal.office.document.model.internal.StringSource encoder;

    SmartArtNodeWriter(ArrayList<NodeEntry> list, StyleTable styles,
                       com.belvovio.metadata.internal.office.document.model.internal.StringSource encoding) {
        nodes = list;
        styleTable = styles;
        encoder = encoding;
    }

    /**
     Writes the fixed chunk header.

     @param chunkWriter The writer to send the header to.
     */
    @Override
    public final void writeHeader(ChunkWriter chunkWriter) throws Exception {
        // Every header value is a constant, so the header does not depend on the node list.
        com.belvovio.metadata.internal.office.document.model.internal.BinaryWriter writer = chunkWriter.getWriter();
        // chunk signature
        writer.writeInt32(1413564248);
        writer.writeInt32(44);
        writer.writeInt32(1);

        writer.writeByte((byte)1);
        writer.writeByte((byte)1);

        writer.writeByte((byte)1);
        writer.writeByte((byte)0);

        writer.writeByte((byte)2);
        writer.writeByte((byte)1);

        writer.writeByte((byte)2);
        writer.writeByte((byte)0);

        writer.writeByte((byte)3);
        writer.writeByte((byte)1);

        writer.writeByte((byte)4);
        writer.writeByte((byte)0);

        writer.writeByte((byte)4);
        writer.writeByte((byte)1);

        writer.writeByte((byte)8);
        writer.writeByte((byte)0);

        writer.writeByte((byte)21);
        writer.writeByte((byte)1);

        writer.writeByte((byte)16);
        writer.writeByte((byte)0);

        writer.writeByte((byte)22);
        writer.writeByte((byte)1);

        writer.writeByte((byte)32);
        writer.writeByte((byte)0);

        writer.writeByte((byte)23);
        writer.writeByte((byte)1);

        writer.writeByte((byte)64);
        writer.writeByte((byte)0);

        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
        writer.writeByte((byte)1);
    }

    @Override
    public final void writeNode(ChunkWriter chunkWriter, int index) throws Exception {
        com.belvovio.metadata.internal.office.document.model.internal.BinaryWriter writer = chunkWriter.getWriter();
        NodeEntry node;
        // index must be within the node list, or get throws IndexOutOfBoundsException.
        String name = nodeName(node = nodes.get(index));
        byte[] bytes = encoder.getBytes(name);

        // The encoded name's length is stored in a single byte ahead of the name bytes.
        writer.writeByte((byte)bytes.length);
        writer.writeBytes(bytes);

        // Flags start at 127. A root node (parent -1) uses 111, which clears the bit worth 16.
        // When start and end are both -1, masking with 0x1F also clears the bits worth 32 and 64.
        // For example, a root without a range gets 111 & 31 = 15.
        byte flags = 127;

        if (node.getParentId() == -1)
            flags = (byte)111;

        if (node.getStartValue() == -1 && node.getEndValue() == -1)
            flags &= 0x1F;

        writer.writeByte(flags);

        writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getType()));
        writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getLevel()));
        writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(styleTable.indexOf(node.getStyle())));
        // The node number is written zero-based.
        writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getNumber() - 1));

        // Written exactly when the bit worth 16 is set in the flags, that is, for non-root nodes.
        if (node.getParentId() != -1)
            writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getParentId()));
        // Both values are written when either is not -1, matching the mask condition above.
        if (node.getStartValue() != -1 || node.getEndValue() != -1) {
            writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getStartValue()));
            writer.writeBytes(com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.getBytes(node.getEndValue()));
        }
    }

    @Override
    public final void writeNodeRange(ChunkWriter chunkWriter, int startNode, int nodeCount) throws Exception {
        com.belvovio.metadata.internal.office.document.model.internal.BinaryWriter writer = chunkWriter.getWriter();
        NodeEntry node;
        String name = nodeName(node = nodes.get(startNode));
        byte[] bytes = encoder.getBytes(name);

        writer.writeByte((byte)bytes.length);
        writer.writeBytes(bytes);
        // Only the first node's name precedes the count; no data for the other nodes follows.
        writer.writeUInt32(nodeCount);
    }

    @Override
    public final int getNodeCount() {
        return nodes.size();
    }

    @Override
    public final int getStyleCount() {
        return styleTable.getStyles().size();
    }

    // private members
    private static String nodeName(NodeEntry node) {
        return com.belvovio.metadata.internal.arabic.internal.StringConverter.combine(node.getBaseName(), node.getNameSuffix(), false);
    }
}
