/*
 * Serializes page-model nodes as a presence flag, a type name and a body whose layout depends on
 * the type. Four record kinds get a structured body: first a reserved header table of named
 * blocks, then the child node list, visibility and name, then fields specific to the kind. Once
 * the body is written, the header is patched with each block's start and end position. On reading,
 * those blocks are not decoded; their offsets and types are registered with the resource object
 * built for that kind, and an OffsetListener lets that object rewrite a block's header offset
 * later. Every other node goes through NodeCodec, prefixed with its end position.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.serialization.RecordUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.StreamWrapper;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ContainerRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.GroupElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Hyperlink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.LayerResourceBase;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.nodes.NodeCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.CodecRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.layer.AbstractPathLayer;
import com.belvovio.metadata.internal.c.a.psd.internal.layerresources.AttributeLayerResources;
import com.belvovio.metadata.internal.c.a.psd.internal.layerresources.IndexedLayerResources;
import com.belvovio.metadata.internal.c.a.psd.internal.layerresources.LinkedLayerResources;
import com.belvovio.metadata.internal.c.a.psd.internal.layerresources.PathResource;
import com.belvovio.metadata.internal.psd.internal.lazy.ILayerResources;
import com.belvovio.metadata.internal.psd.internal.lazy.ListHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.c.a.psd.system.Delegate;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.psd.system.io.StreamContainer;

import java.util.Iterator;

public class PsdObjectSerializer implements Codec {
    /**
     * One NodeCodec instance serves every node that matches none of the structured kinds, both for
     * writing and for reading raw bodies.
     */
    private final NodeCodec codec = new NodeCodec();

    @Override
    public final void write(Object obj, StreamWriter stream) {
        stream.writeBoolean(obj != null);
        if (obj == null) { return; }

        SystemType type = ObjectUtils.getType(obj);
        // lazily loaded resources are written under their base type
        if (TypeUtils.isOfType(obj, ILayerResources.class)) { type = type.getSuperType(); }

        // read parses this name to choose a body layout. A structured read happens only when the
        // name equals one of the four structured types; any other name falls through to readRaw.
        stream.writeString(type.describe());

        // Branch order matters: an object that is of several of these types takes the first
        // matching layout, and anything left over is cast to AttributeNode.
        if (TypeUtils.isOfType(obj, ContainerRecord.class)) {
            writeContainer((ContainerRecord) obj, stream);
        } else if (TypeUtils.isOfType(obj, Canvas.class)) {
            writeClippedLink((Canvas) obj, stream);
        } else if (TypeUtils.isOfType(obj, LayerResourceBase.class)) {
            writeObjectRef((LayerResourceBase) obj, stream);
        } else if (TypeUtils.isOfType(obj, ClipPath.class)) {
            writePenBrushShape((ClipPath) obj, stream);
        } else {
            writeNode((AttributeNode) obj, stream);
        }
    }

    @Override
    public final Object read(StreamReader stream) {
        if (!stream.readBoolean()) { return null; }
        // The parsed type is compared for identity with each structured base type in turn; every
        // other result goes to readRaw.
        SystemType type = SystemType.tryParseType(stream.readString());
        if (type == TypeUtils.typeOf(ContainerRecord.class)) { return readContainer(stream); }
        if (type == TypeUtils.typeOf(Canvas.class)) { return readClippedLink(stream); }
        if (type == TypeUtils.typeOf(LayerResourceBase.class)) { return readObjectRef(stream); }
        if (type == TypeUtils.typeOf(ClipPath.class)) { return readPenBrushShape(stream); }
        return readRaw(stream);
    }

    private void writeContainer(ContainerRecord value, StreamWriter stream) {
        // Capacity is written ahead of the header table because readContainer reads it first and
        // hands it to the IndexedLayerResources constructor.
        stream.writeInt(value.getCapacity());
        final AttributeTable table = AttributeTable.beginBlock(
                stream, "Attributes"
        );
        writeItems(value, stream, table);
        // The bounds size is written right after the Attributes block, which is where
        // readContainer resumes after skipping to that block's end.
        RecordUtil.writeValue(value.getBounds().getSize(), TypeUtils.typeOf(SizeF.class), stream);
        // Headers are written last, once every slot's positions are known; writeHeaders returns
        // the stream to where this record ends.
        table.writeHeaders();
    }

    private void writeClippedLink(Canvas value, StreamWriter stream) {
        StreamContainer container = stream.getBaseStream();
        AttributeTable table = AttributeTable.beginBlock(
                stream, "Attributes", "Clip", "Hyperlink"
        );
        writeClipping(value, stream, table);
        // The Hyperlink slot holds the render transform, written with the Hyperlink type. The
        // reader only registers the slot and skips to its end.
        table.setDataOffset("Hyperlink", container.getPosition());
        RecordUtil.writeValue(value.getRenderTransform(), TypeUtils.typeOf(Hyperlink.class), stream);
        table.setDataLength("Hyperlink", container.getPosition());
        table.writeHeaders();
    }

    private void writeObjectRef(LayerResourceBase value, StreamWriter stream) {
        AttributeTable table = AttributeTable.beginBlock(stream, "Attributes");
        writeItems(value, stream, table);
        // The held value is written as Object after the attribute block, matching the setValue
        // call in readObjectRef.
        RecordUtil.writeValue(value.getValue(), TypeUtils.typeOf(Object.class), stream);
        table.writeHeaders();
    }

    private void writePenBrushShape(ClipPath value, StreamWriter stream) {
        StreamContainer container = stream.getBaseStream();
        // Five slots take 80 header bytes, in the same order the reader uses: Attributes, Clip,
        // Pen, Brush, Hyperlink.
        AttributeTable table = AttributeTable.beginBlock(
                stream, "Attributes", "Clip", "Pen", "Brush", "Hyperlink"
        );
        writeClipping(value, stream, table);
        table.setDataOffset("Pen", container.getPosition());
        RecordUtil.writeValue(value.getPen(), TypeUtils.typeOf(Pen.class), stream);
        table.setDataLength("Pen", container.getPosition());
        table.setDataOffset("Brush", container.getPosition());
        RecordUtil.writeValue(value.getBrush(), TypeUtils.typeOf(BrushRecord.class), stream);
        table.setDataLength("Brush", container.getPosition());
        // The mode sits outside every slot, directly after the Brush end. The reader seeks to that
        // end and reads the int there, so nothing may be written in between.
        stream.writeInt(value.getMode());
        table.setDataOffset("Hyperlink", container.getPosition());
        RecordUtil.writeValue(value.getHyperlink(), TypeUtils.typeOf(Hyperlink.class), stream);
        table.setDataLength("Hyperlink", container.getPosition());
        table.writeHeaders();
    }

    private void writeClipping(AbstractPathLayer value, StreamWriter stream, AttributeTable table) {
        writeItems(value, stream, table);
        // The path record is written inline rather than as a slot, so readClipping decodes it
        // right after the Attributes end.
        RecordUtil.writeValue(value.getPathRecord(), TypeUtils.typeOf(Brush2.class), stream);
        table.setDataOffset("Clip", stream.getBaseStream().getPosition());
        // Clip holds the layer info written with the ClipPath type. Its end is the point the
        // reader jumps to in order to skip it.
        RecordUtil.writeValue(value.getLayerInfo(), TypeUtils.typeOf(ClipPath.class), stream);
        table.setDataLength("Clip", stream.getBaseStream().getPosition());
    }

    private void writeItems(GroupElement value, StreamWriter stream, AttributeTable table) {
        int count = value.getCount();
        // Children are copied into an array so that ListHelper writes them as one list ahead of
        // the record. Every reader reads this list before it constructs its resource object.
        AttributeNode[] children = new AttributeNode[count];
        for (int i = 0; i < count; i++) {
            children[i] = value.getItem(i);
        }
        ListHelper.writeList(AttributeNode.class, new GenericList(children), stream, null);
        writeRecord(value, stream, table);
    }

    /**
     * Writes visibility, then the name through the registered String codec, then the attributes as
     * the Attributes slot. The slot's offset and end are taken from the base stream position
     * before and after that value.
     */
    private void writeRecord(AttributeNode value, StreamWriter stream, AttributeTable table) {
        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(String.class));
        stream.writeBoolean(value.isVisible());
        codec.write(value.getName(), stream);
        table.setDataOffset("Attributes", stream.getBaseStream().getPosition());
        RecordUtil.writeValue(value.getAttributes(), TypeUtils.typeOf(AttributeValue.class), stream);
        table.setDataLength("Attributes", stream.getBaseStream().getPosition());
    }

    private void writeNode(AttributeNode value, StreamWriter stream) {
        StreamContainer container = stream.getBaseStream();
        long lengthPosition = container.getPosition();
        // placeholder for the end position, patched once the node is written
        stream.writeLong(0L);
        // NodeCodec writes straight to the base stream, so the end position taken afterwards is
        // absolute. For example, a placeholder at 100 and a node ending at 150 leave 150 stored at
        // 100.
        codec.write(stream.getBaseStream(), value);
        long endPosition = container.getPosition();
        container.setPosition(lengthPosition);
        stream.writeLong(endPosition);
        // Returning to the end position keeps the next write after the node instead of over it.
        container.setPosition(endPosition);
    }

    private ContainerRecord readContainer(StreamReader stream) {
        int capacity = stream.readInt();
        // The table reads the slot header here and keeps that header's position so the listener
        // can rewrite it later.
        final AttributeTable table = AttributeTable.beginBlock(stream, "Attributes");
        ObjectList<AttributeNode> nodes = ListHelper.readList(AttributeNode.class, stream);
        // Each resource object gets an OffsetListener that forwards a changed block offset to
        // table.updateOffset, which patches the header in the underlying stream.
        IndexedLayerResources instance = new IndexedLayerResources(stream, nodes, new OffsetListener() {
            @Override
            public void recordOffset(String name, long offset) {
                table.updateOffset(name, offset);
            }
        }, capacity);
        // Only the Attributes start and its type are registered here; readRecord skips the
        // attribute bytes themselves.
        instance.writeEntry("Attributes", table.getDataOffset("Attributes"),
                TypeUtils.typeOf(AttributeValue.class));
        readRecord(instance, stream, table);
        instance.setSize(TypeUtils.unbox(RecordUtil.readValue(TypeUtils.typeOf(SizeF.class), stream), SizeF.class));
        return instance;
    }

    private Canvas readClippedLink(StreamReader stream) {
        AttributeTable table = AttributeTable.beginBlock(stream,
                "Attributes", "Clip", "Hyperlink");
        ObjectList<AttributeNode> nodes = ListHelper.readList(AttributeNode.class, stream);
        LinkedLayerResources instance = new LinkedLayerResources(stream, nodes, new OffsetListener() {
            @Override
            public void recordOffset(String name, long offset) {
                table.updateOffset(name, offset);
            }
        });
        instance.writeEntry("Attributes", table.getDataOffset("Attributes"),
                TypeUtils.typeOf(AttributeValue.class));
        instance.writeEntry("Clip", table.getDataOffset("Clip"), TypeUtils.typeOf(ClipPath.class));
        instance.writeEntry("Hyperlink", table.getDataOffset("Hyperlink"), TypeUtils.typeOf(Hyperlink.class));
        readClipping(instance, stream, table);
        // After readClipping the stream sits at the Clip end, where the Hyperlink data begins.
        // Jumping to the Hyperlink end skips those bytes and leaves the stream after this record.
        stream.getBaseStream().setPosition(table.getDataLength("Hyperlink"));
        return instance;
    }

    private LayerResourceBase readObjectRef(StreamReader stream) {
        AttributeTable table = AttributeTable.beginBlock(stream, "Attributes");
        ObjectList<AttributeNode> nodes = ListHelper.readList(AttributeNode.class, stream);
        AttributeLayerResources instance = new AttributeLayerResources(stream, nodes, new OffsetListener() {
            @Override
            public void recordOffset(String name, long offset) {
                table.updateOffset(name, offset);
            }
        });
        instance.writeEntry("Attributes", table.getDataOffset("Attributes"),
                TypeUtils.typeOf(AttributeValue.class));
        readRecord(instance, stream, table);
        instance.setValue(RecordUtil.readValue(TypeUtils.typeOf(Object.class), stream));
        return instance;
    }

    private ClipPath readPenBrushShape(StreamReader stream) {
        AttributeTable table = AttributeTable.beginBlock(stream,
                "Attributes", "Clip", "Pen", "Brush", "Hyperlink");
        ObjectList<AttributeNode> nodes = ListHelper.readList(AttributeNode.class, stream);
        PathResource instance = new PathResource(stream, nodes, new OffsetListener() {
            @Override
            public void recordOffset(String name, long offset) {
                table.updateOffset(name, offset);
            }
        });
        instance.writeEntry("Attributes", table.getDataOffset("Attributes"),
                TypeUtils.typeOf(AttributeValue.class));
        instance.writeEntry("Clip", table.getDataOffset("Clip"), TypeUtils.typeOf(ClipPath.class));
        instance.writeEntry("Pen", table.getDataOffset("Pen"), TypeUtils.typeOf(Pen.class));
        instance.writeEntry("Brush", table.getDataOffset("Brush"), TypeUtils.typeOf(BrushRecord.class));
        instance.writeEntry("Hyperlink", table.getDataOffset("Hyperlink"), TypeUtils.typeOf(Hyperlink.class));
        readClipping(instance, stream, table);
        // The Pen and Brush bytes are skipped without decoding. Reading from the Brush end lines
        // up with the mode int written right after it.
        stream.getBaseStream().setPosition(table.getDataLength("Pen"));
        stream.getBaseStream().setPosition(table.getDataLength("Brush"));
        instance.setMode(stream.readInt());
        // Seeking to the Hyperlink end leaves the stream after the whole record, ready for the
        // next value.
        stream.getBaseStream().setPosition(table.getDataLength("Hyperlink"));
        return instance;
    }

    private AttributeNode readRaw(StreamReader stream) {
        StreamContainer container = stream.getBaseStream();
        // The stored value is an absolute end position. Subtracting the current position, which is
        // just past that long, gives the body length, e.g. 150 − 108 = 42 bytes.
        long endPosition = stream.readLong();
        long length = endPosition - container.getPosition();
        StreamWrapper wrapper = new StreamWrapper(container, length);
        try {
            return codec.read(wrapper);
        }
         finally {
            // The seek in finally leaves the stream at the stored end whether the node codec reads
            // fewer bytes than were written or throws.
            container.setPosition(endPosition);
        }
    }

    private void readClipping(AbstractPathLayer value, StreamReader stream, AttributeTable table) {
        readRecord(value, stream, table);
        value.setPathRecord((Brush2) RecordUtil.readValue(TypeUtils.typeOf(Brush2.class), stream));
        // Jumping to the Clip end skips the layer info, whose start the caller has already
        // registered.
        stream.getBaseStream().setPosition(table.getDataLength("Clip"));
    }

    private void readRecord(AttributeNode value, StreamReader reader, AttributeTable table) {
        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(String.class));
        value.setVisible(reader.readBoolean());
        value.setName((String) codec.read(reader));
        // Attribute bytes are not read here. The stream jumps to the Attributes end recorded in
        // the header, which is where the next field of every structured kind starts.
        reader.getBaseStream().setPosition(table.getDataLength("Attributes"));
    }

    /**
     * Header of named blocks; each entry takes two longs (start and end position) at basePosition.
     */
    private static class AttributeTable {
        /**
         * Entries are keyed by block name, and each keeps its index, which fixes its slot
         * position. Writer and reader must therefore pass the names in the same order.
         */
        private final Dictionary2<String, AttributeEntry> entries = new Dictionary2<String, AttributeEntry>();

        /**
         * Writer over the base stream, used to patch header slots; on the read side it wraps the
         * same stream that is being read.
         */
        private final StreamWriter stream;

        /**
         * Stream position of the first slot, captured before the header is read or reserved.
         */
        private final long basePosition;

        private AttributeTable(StreamWriter stream, long basePosition) {
            this.stream = stream;
            this.basePosition = basePosition;
        }

        /**
         * Reader side: consumes one offset/end pair per name, in order, leaving the stream at the
         * first byte after the header.
         */
        public static AttributeTable beginBlock(StreamReader stream, String... names) {
            AttributeTable table = new AttributeTable(
                    new StreamWriter(stream.getBaseStream()), stream.getBaseStream().getPosition());
            for (int i = 0; i < names.length; i++) {
                long offset = stream.readLong();
                long length = stream.readLong();
                AttributeEntry entry = new AttributeEntry();
                entry.setIndex(i);
                entry.setDataOffset(offset);
                entry.setDataLength(length);
                table.entries.addItem(names[i], entry);
            }

            return table;
        }

        /**
         * Writer side: reserves 16 zero bytes per name. For example, at basePosition 200 with
         * three names the slots sit at 200, 216 and 232, and data starts at 248.
         */
        public static AttributeTable beginBlock(StreamWriter stream, String... names) {
            AttributeTable table = new AttributeTable(stream, stream.getBaseStream().getPosition());
            for (int i = 0; i < names.length; i++) {
                stream.writeLong(0L);
                stream.writeLong(0L);
                AttributeEntry entry = new AttributeEntry();
                entry.setIndex(i);
                table.entries.addItem(names[i], entry);
            }

            return table;
        }

        public final long getDataOffset(String name) {
            return entries.get_Item(name).getDataOffset();
        }

        public final void setDataOffset(String name, long value) {
            entries.get_Item(name).setDataOffset(value);
        }

        public final long getDataLength(String name) {
            return entries.get_Item(name).getDataLength();
        }

        public final void setDataLength(String name, long value) {
            entries.get_Item(name).setDataLength(value);
        }

        public final void writeHeaders() {
            StreamContainer container = stream.getBaseStream();
            long position = container.getPosition();
            Iterator enumerator = entries.getValues().iterator();
            try {
                while (enumerator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) enumerator.next();
                    // Each slot lives at basePosition plus index times 16, so the entries can be
                    // visited in any dictionary order.
                    container.setPosition(basePosition + (entry.getIndex() * (2 * 8)));
                    stream.writeLong(entry.getDataOffset());
                    stream.writeLong(entry.getDataLength());
                }
            }
            finally {
                if (TypeUtils.implementsType(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // Restoring the saved position lets the caller continue after the record's data.
            container.setPosition(position);
        }

        /**
         * Rewrites only the offset long of the slot and leaves the stored end untouched. It then
         * restores the stream position so a read already in progress is not disturbed.
         */
        public final void updateOffset(String name, long offset) {
            AttributeEntry entry = entries.get_Item(name);
            entry.setDataOffset(offset);
            StreamContainer container = stream.getBaseStream();
            long position = container.getPosition();
            container.setPosition(basePosition + (entry.getIndex() * (2 * 8)));
            stream.writeLong(entry.getDataOffset());
            container.setPosition(position);
        }

        /**
         * The index gives the slot number. dataLength holds the absolute end position set by the
         * writer, not a byte count, which is why readers seek straight to it.
         */
        private static class AttributeEntry {
            private int index;

            private long dataOffset;

            private long dataLength;

            public final int getIndex() {
                return index;
            }

            public final void setIndex(int value) {
                index = value;
            }

            public final long getDataOffset() {
                return dataOffset;
            }

            public final void setDataOffset(long value) {
                dataOffset = value;
            }

            public final long getDataLength() {
                return dataLength;
            }

            public final void setDataLength(long value) {
                dataLength = value;
            }
        }
    }

    /**
     * Callback handed to each resource object so it can report a new start offset for a named
     * block; every reader maps it to AttributeTable.updateOffset.
     */
    public static abstract class OffsetListener extends Delegate {
        public abstract void recordOffset(String name, long offset);
    }
}
