/*
 * Serializes drawing shapes to a binary stream as a null flag, the type name, and then a
 * type-specific layout for pages, canvas shapes, group elements and vector paths; any other shape
 * goes into a nested record prefixed with its end position. Each specific layout opens an
 * AttributeTable, a block of zeroed start/end longs per named section that is written before the
 * content and patched by flush once the positions are known. Writing goes child list, visibility,
 * name, attributes, then transform and clip for clipped shapes, then type fields. Reading keeps
 * that order but skips the bracketed sections by jumping to their recorded ends.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.shaded.core.drawing.internal.shapeio.Holder;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.GroupElement;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.TransformedShapeList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.AnnotatedShapeList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.AttributedShapeList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.StyledShape;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.collectionio.ShapeCollection;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.collectionio.ListSerializer;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.common.api.imaging.internal.rendering.TransformableBrush;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.SerializerFactory;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.objectio.TypedSerializer;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.objectio.SubStream;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.shaded.core.drawing.system.AsyncCallback;
import com.belvovio.metadata.internal.shaded.core.drawing.system.IAsyncResult;
import com.belvovio.metadata.internal.shaded.core.drawing.system.MulticastDelegate;
import com.belvovio.metadata.internal.shaded.core.drawing.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.core.drawing.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shaded.core.drawing.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.core.drawing.system.io.Stream;

import java.util.Iterator;

/**
 * One instance handles every shape kind; the only state it keeps is the Holder used by the
 * nested-record path, shared by write and read.
 */
public class LayoutOptions implements ObjectSerializer {
    /**
     * Used only by writeNestedShape and readNestedShape to save and load shapes that match none of
     * the specific layouts.
     */
    private final Holder objectSerializer = new Holder();

    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        objectWriter.writeBoolean(obj != null);
        if (null == obj) {
            return;
        }

        // For a ShapeCollection the base type's name is recorded instead of the runtime type's, so
        // the reader resolves it to the base type.
        TypeInfo2 typeInfo = ObjectEquality.getType(obj);
        if (TypeConverter.isInstanceOf(obj, ShapeCollection.class)) {
            typeInfo = typeInfo.getBaseType();
        }
        objectWriter.writeString(typeInfo.getFullName());

        // The type checks run in this order, so an object matching several of these types gets the
        // first matching layout; an object matching none must be a Geometry2, or the cast throws.
        if (TypeConverter.isInstanceOf(obj, Page2.class)) {
            writeGraphicsAttributes((Page2) obj, objectWriter);
        } else if (TypeConverter.isInstanceOf(obj, CanvasShape.class)) {
            writeHyperlinkShape((CanvasShape) obj, objectWriter);
        } else if (TypeConverter.isInstanceOf(obj, GroupElement.class)) {
            writeObjectRecord((GroupElement) obj, objectWriter);
        } else if (TypeConverter.isInstanceOf(obj, VectorPath.class)) {
            writePenBrushShape((VectorPath) obj, objectWriter);
        } else {
            writeNestedShape((Geometry2) obj, objectWriter);
        }
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        // The resolved type is compared by identity with the four specific types; a name that
        // resolves to none of them falls through to the nested-record reader.
        TypeInfo2 typeInfo = TypeInfo2.forName(binaryReader.readString());
        if (typeInfo == TypeConverter.typeOf(Page2.class)) {
            return readGraphicAttributes(binaryReader);
        }
        if (typeInfo == TypeConverter.typeOf(CanvasShape.class)) {
            return readHyperlinkShape(binaryReader);
        }
        if (typeInfo == TypeConverter.typeOf(GroupElement.class)) {
            return readObjectRecord(binaryReader);
        }
        if (typeInfo == TypeConverter.typeOf(VectorPath.class)) {
            return readPenBrushShape(binaryReader);
        }
        return readNestedShape(binaryReader);
    }


    /**
     * Page layout: the version int, a one-tag table, the common group fields, then the bounds
     * size. flush comes last so the Attributes start/end recorded by writeShapeBase are patched
     * into the reserved slots.
     */
    private void writeGraphicsAttributes(Page2 page, ObjectWriter objectWriter) {
        // The version is written before the table, and readGraphicAttributes reads it before
        // opening its table for the same reason.
        objectWriter.writeInt32(page.getVersion());
        AttributeTable attrTable = AttributeTable.open(objectWriter, "Attributes");

        writeGroupShape(page, objectWriter, attrTable);

        TypedSerializer.serialize(page.getBounds().getSize(), TypeConverter.typeOf(SizeF2.class), objectWriter);
        attrTable.flush();
    }

    private void writeHyperlinkShape(CanvasShape shape, ObjectWriter objectWriter) {
        Stream stream = objectWriter.getBaseStream();
        // The table reserves 16 bytes per tag in the order given here, and a tag's index picks its
        // slot, so readHyperlinkShape must open with the same tags in the same order.
        AttributeTable attrTable = AttributeTable.open(objectWriter, "Attributes", "Clip", "Hyperlink");

        writeClippedShape(shape, objectWriter, attrTable);

        // Start and end bracket the hyperlink bytes so the reader can jump past them instead of
        // decoding them.
        attrTable.setStart("Hyperlink", stream.getPosition());
        TypedSerializer.serialize(shape.getHyperlink(), TypeConverter.typeOf(Hyperlink.class), objectWriter);
        attrTable.setEnd("Hyperlink", stream.getPosition());

        attrTable.flush();
    }

    /**
     * The group layout has only the Attributes section; its data payload is serialized as Object
     * after the common fields and is read back inline, not skipped.
     */
    private void writeObjectRecord(GroupElement shape, ObjectWriter objectWriter) {
        AttributeTable attrTable = AttributeTable.open(objectWriter, "Attributes");

        writeGroupShape(shape, objectWriter, attrTable);

        TypedSerializer.serialize(shape.getData(), TypeConverter.typeOf(Object.class), objectWriter);
        attrTable.flush();
    }

    private void writePenBrushShape(VectorPath shape, ObjectWriter objectWriter) {
        Stream stream = objectWriter.getBaseStream();
        // Five tags means five 16-byte slots at the start of this record, in this exact order.
        AttributeTable attrTable = AttributeTable.open(objectWriter, "Attributes", "Clip", "Pen", "Brush", "Hyperlink");

        writeClippedShape(shape, objectWriter, attrTable);

        attrTable.setStart("Pen", stream.getPosition());
        TypedSerializer.serialize(shape.getPen(), TypeConverter.typeOf(ColorWrapper.class), objectWriter);
        attrTable.setEnd("Pen", stream.getPosition());

        attrTable.setStart("Brush", stream.getPosition());
        TypedSerializer.serialize(shape.getBrush(), TypeConverter.typeOf(Brush.class), objectWriter);
        attrTable.setEnd("Brush", stream.getPosition());

        // The fill mode sits between the Brush and Hyperlink sections and has no bracket of its
        // own, so the reader must be positioned exactly at Brush's end to read it.
        objectWriter.writeInt32(shape.getFillMode());

        attrTable.setStart("Hyperlink", stream.getPosition());
        TypedSerializer.serialize(shape.getHyperlink(), TypeConverter.typeOf(Hyperlink.class), objectWriter);
        attrTable.setEnd("Hyperlink", stream.getPosition());

        attrTable.flush();
    }

    /**
     * Shared by canvas shapes and vector paths: the common group fields, the transform written
     * inline, then the clip as a bracketed section. The caller's table needs both the Attributes
     * and Clip tags.
     */
    private void writeClippedShape(TransformableBrush shape, ObjectWriter objectWriter, AttributeTable attrTable) {
        // The shape must also be an ElementList, because the group fields come from its child
        // accessors.
        writeGroupShape((ElementList) shape, objectWriter, attrTable);

        TypedSerializer.serialize(shape.getTransform(), TypeConverter.typeOf(Matrix2.class), objectWriter);

        attrTable.setStart("Clip", objectWriter.getBaseStream().getPosition());
        TypedSerializer.serialize(shape.getClip(), TypeConverter.typeOf(VectorPath.class), objectWriter);
        attrTable.setEnd("Clip", objectWriter.getBaseStream().getPosition());
    }

    private void writeGroupShape(ElementList shape, ObjectWriter objectWriter, AttributeTable attrTable) {
        // Children are written before the shape's own fields, which is why every reader reads the
        // child list right after opening its table.
        int len = shape.getChildCount();
        Geometry2[] arr = new Geometry2[len];
        for (int i = 0; i < len; ++i) {
            arr[i] = shape.getChild(i);
        }
        ListSerializer.writeList(Geometry2.class, new List(arr), objectWriter);

        writeShapeBase((Geometry2) shape, objectWriter, attrTable);
    }

    private void writeShapeBase(Geometry2 shape, ObjectWriter objectWriter, AttributeTable attrTable) {
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(String.class));

        // Visibility and name are stored inline, while the attributes are bracketed so the reader
        // can record their start offset and skip their bytes.
        objectWriter.writeBoolean(shape.isVisible());
        stringSerializer.write(shape.getName(), objectWriter);

        attrTable.setStart("Attributes", objectWriter.getBaseStream().getPosition());
        TypedSerializer.serialize(shape.getAttributes(), TypeConverter.typeOf(AttributeCollection.class), objectWriter);
        attrTable.setEnd("Attributes", objectWriter.getBaseStream().getPosition());
    }

    // Reserves a slot for the end position, writes the shape, then patches the slot.
    private void writeNestedShape(Geometry2 shape, ObjectWriter objectWriter) {
        Stream stream = objectWriter.getBaseStream();
        // The reserved 8-byte slot gets the absolute end position, not a length. For example, with
        // the slot at 100 and the shape bytes running from 108 to 150, the value 150 is patched
        // in, and readNestedShape computes 150 - 108 = 42 bytes.
        long posSize = stream.getPosition();
        objectWriter.writeInt64(0L);
        objectSerializer.save(objectWriter.getBaseStream(), shape);
        long posEnd = stream.getPosition();
        stream.setPosition(posSize);
        objectWriter.writeInt64(posEnd);
        // Moving back to the end leaves the stream just after the record for whatever the caller
        // writes next.
        stream.setPosition(posEnd);
    }


    /**
     * Mirrors writeGraphicsAttributes: the version, the table, and the child list, then the shape
     * is built around the reader.
     */
    private Page2 readGraphicAttributes(BinaryReader reader) {
        int type = reader.readInt32();
        final AttributeTable attrTable = AttributeTable.open(reader, "Attributes");

        IGenericList childShapes = ListSerializer.readList(Geometry2.class, reader);
        // The callback lets the constructed shape rewrite a section's start slot through the
        // table; the stored version is passed as the last constructor argument.
        TransformedShapeList graphics = new TransformedShapeList(reader, childShapes,
            new ItemWriterCallback() {
                @Override
                public void invoke(String name, long value) {
                    attrTable.writeEntry(name, value);
                }
            }, type);
        // Only the start offset and element type of the attributes are handed to the shape;
        // readShapeBase then jumps past their bytes.
        graphics.setAttributeValue("Attributes", attrTable.getStart("Attributes"),
            TypeConverter.typeOf(AttributeCollection.class));

        readShapeBase(graphics, reader, attrTable);

        // The size is not bracketed, so it is deserialized inline from where readShapeBase left
        // the stream.
        graphics.setSize(TypeConverter.castTo(TypedSerializer.deserialize(TypeConverter.typeOf(SizeF2.class), reader), SizeF2.class));

        return graphics;
    }

    private CanvasShape readHyperlinkShape(BinaryReader reader) {
        final AttributeTable attrTable = AttributeTable.open(reader, "Attributes", "Clip", "Hyperlink");

        IGenericList childShapes = ListSerializer.readList(Geometry2.class, reader);
        AnnotatedShapeList graphics = new AnnotatedShapeList(reader, childShapes,
            new ItemWriterCallback() {
                @Override
                public void invoke(String name, long value) {
                    attrTable.writeEntry(name, value);
                }
            });
        // Each bracketed section's start and element type are registered on the shape before the
        // stream moves past the sections.
        graphics.setAttributeValue("Attributes", attrTable.getStart("Attributes"),
            TypeConverter.typeOf(AttributeCollection.class));
        graphics.setAttributeValue("Clip", attrTable.getStart("Clip"), TypeConverter.typeOf(VectorPath.class));
        graphics.setAttributeValue("Hyperlink", attrTable.getStart("Hyperlink"), TypeConverter.typeOf(Hyperlink.class));

        readClippedShape(graphics, reader, attrTable);

        // Jumping to the hyperlink's end skips its bytes and leaves the stream just after this
        // shape's record.
        reader.getBaseStream().setPosition(attrTable.getEnd("Hyperlink"));

        return graphics;
    }

    private GroupElement readObjectRecord(BinaryReader reader) {
        final AttributeTable attrTable = AttributeTable.open(reader, "Attributes");

        IGenericList childShapes = ListSerializer.readList(Geometry2.class, reader);
        AttributedShapeList graphics = new AttributedShapeList(reader, childShapes,
            new ItemWriterCallback() {
                @Override
                public void invoke(String name, long value) {
                    attrTable.writeEntry(name, value);
                }
            });
        graphics.setAttributeValue("Attributes", attrTable.getStart("Attributes"),
            TypeConverter.typeOf(AttributeCollection.class));

        readShapeBase(graphics, reader, attrTable);

        // The group's data payload is decoded immediately, in the same position writeObjectRecord
        // put it.
        graphics.setData(TypedSerializer.deserialize(TypeConverter.typeOf(Object.class), reader));

        return graphics;
    }

    private VectorPath readPenBrushShape(BinaryReader reader) {
        final AttributeTable attrTable =
            AttributeTable.open(reader, "Attributes", "Clip", "Pen", "Brush", "Hyperlink");

        IGenericList childShapes = ListSerializer.readList(Geometry2.class, reader);
        StyledShape graphics = new StyledShape(reader, childShapes,
            new ItemWriterCallback() {
                @Override
                public void invoke(String name, long value) {
                    attrTable.writeEntry(name, value);
                }
            });
        // The same registration as in the other readers, but the vector-path shape takes it
        // through setEntry for all five sections.
        graphics.setEntry("Attributes", attrTable.getStart("Attributes"),
            TypeConverter.typeOf(AttributeCollection.class));
        graphics.setEntry("Clip", attrTable.getStart("Clip"), TypeConverter.typeOf(VectorPath.class));
        graphics.setEntry("Pen", attrTable.getStart("Pen"), TypeConverter.typeOf(ColorWrapper.class));
        graphics.setEntry("Brush", attrTable.getStart("Brush"), TypeConverter.typeOf(Brush.class));
        graphics.setEntry("Hyperlink", attrTable.getStart("Hyperlink"), TypeConverter.typeOf(Hyperlink.class));

        readClippedShape(graphics, reader, attrTable);

        // The stream ends up at the Brush section's end, which is where writePenBrushShape wrote
        // the unbracketed fill mode.
        reader.getBaseStream().setPosition(attrTable.getEnd("Pen"));
        reader.getBaseStream().setPosition(attrTable.getEnd("Brush"));

        graphics.setFillMode(reader.readInt32());

        reader.getBaseStream().setPosition(attrTable.getEnd("Hyperlink"));

        return graphics;
    }

    /**
     * Reads the stored absolute end position and limits loading to the bytes between the current
     * position and that end.
     */
    private Geometry2 readNestedShape(BinaryReader reader) {
        Stream stream = reader.getBaseStream();
        long endPos = reader.readInt64();
        long length = endPos - stream.getPosition();

        // The SubStream caps how much the nested load can consume, at the length computed from the
        // stored end.
        SubStream limiter = new SubStream(stream, length);
        try {
            return objectSerializer.load(limiter);
        } finally {
            // Running in finally, this puts the outer stream at the record's end even when the
            // load reads fewer bytes or throws.
            stream.setPosition(endPos);
        }
    }


    /**
     * The read-side mirror of writeClippedShape: the common fields, then the transform decoded
     * inline, then the clip bytes skipped.
     */
    private void readClippedShape(TransformableBrush shape, BinaryReader reader, AttributeTable attrTable) {
        readShapeBase((Geometry2) shape, reader, attrTable);

        shape.setTransform(
            (Matrix2) TypedSerializer.deserialize(TypeConverter.typeOf(Matrix2.class), reader));

        // Only the clip's start was given to the shape by the caller; here its bytes are stepped
        // over by jumping to its recorded end.
        reader.getBaseStream().setPosition(attrTable.getEnd("Clip"));
    }

    /**
     * Visibility and name are read inline in write order, then the attributes section is skipped
     * by jumping to its end.
     */
    private void readShapeBase(Geometry2 shape, BinaryReader reader, AttributeTable attrTable) {
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(String.class));

        shape.setVisible(reader.readBoolean());
        shape.setName((String) stringSerializer.read(reader));

        reader.getBaseStream().setPosition(attrTable.getEnd("Attributes"));
    }


    // Table of start/end stream positions for named sections, stored as two longs per entry.
    private static class AttributeTable {
        /**
         * Maps each tag to its entry; lookups use the tag names passed to open, so every get or
         * set must use one of them.
         */
        private final Dictionary<String, AttributeEntry> entries = new Dictionary<String, AttributeEntry>();
        /**
         * On the read side this wraps the reader's base stream, so writeEntry can patch slots even
         * while reading.
         */
        private final ObjectWriter stream;
        /**
         * Stream position of the table's first slot; slot i starts at baseOffset + i*16, so the
         * Brush tag (index 3) of a vector path is at baseOffset + 48.
         */
        private final long baseOffset;

        private AttributeTable(ObjectWriter objectWriter, long position) {
            stream = objectWriter;
            baseOffset = position;
        }


        /**
         * Consumes two longs per tag in the given order, filling start and end for each tag, and
         * leaves the stream just after the table.
         */
        public static AttributeTable open(BinaryReader reader, String... tags) {
            AttributeTable table = new AttributeTable(new ObjectWriter(reader.getBaseStream()), reader.getBaseStream().getPosition());

            for (int i = 0; i < tags.length; ++i) {
                long start = reader.readInt64();
                long end = reader.readInt64();

                AttributeEntry entry = new AttributeEntry();
                entry.setIndex(i);
                entry.setStart(start);
                entry.setEnd(end);
                table.entries.addItem(tags[i], entry);
            }

            return table;
        }

        /**
         * Reserves a zeroed pair of longs per tag. Entries keep start and end at 0 until they are
         * set, and nothing reaches these slots until flush or writeEntry.
         */
        public static AttributeTable open(ObjectWriter objectWriter, String... tags) {
            AttributeTable table = new AttributeTable(objectWriter, objectWriter.getBaseStream().getPosition());

            for (int i = 0; i < tags.length; ++i) {
                objectWriter.writeInt64(0L);
                objectWriter.writeInt64(0L);

                AttributeEntry entry = new AttributeEntry();
                entry.setIndex(i);
                table.entries.addItem(tags[i], entry);
            }

            return table;
        }


        public final long getStart(String key) {
            return entries.get_Item(key).getStart();
        }

        public final void setStart(String key, long value) {
            entries.get_Item(key).setStart(value);
        }

        public final long getEnd(String key) {
            return entries.get_Item(key).getEnd();
        }

        public final void setEnd(String key, long value) {
            entries.get_Item(key).setEnd(value);
        }

        /**
         * Seeks to each entry's own slot, so iteration order does not matter, and afterwards
         * returns to the saved position so writing can continue after the content.
         */
        public final void flush() {
            Stream ndStream = stream.getBaseStream();
            long tmpPos = ndStream.getPosition();

            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    ndStream.setPosition(baseOffset + (entry.getIndex() * 2 * 8));
                    stream.writeInt64(entry.getStart());
                    stream.writeInt64(entry.getEnd());
                }
            } finally {
                // The values iterator is disposed only when it implements Disposable, even if
                // writing a slot throws.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            ndStream.setPosition(tmpPos);
        }

        /**
         * Changes only the start value, both in memory and in the entry's slot; the end slot is
         * untouched and the stream position is restored afterwards.
         */
        public final void writeEntry(String name, long orderNum) {
            AttributeEntry entry = entries.get_Item(name);
            entry.setStart(orderNum);

            Stream ndStream = stream.getBaseStream();
            long tmpPos = ndStream.getPosition();
            ndStream.setPosition(baseOffset + entry.getIndex() * 2 * 8);
            stream.writeInt64(entry.getStart());
            ndStream.setPosition(tmpPos);
        }


        /**
         * The index fixes the slot position within the table, while start and end are absolute
         * positions in the stream.
         */
        private static class AttributeEntry {
            private int index;
            private long start;
            private long end;

            public final int getIndex() {
                return index;
            }

            public final void setIndex(int value) {
                index = value;
            }

            public final long getStart() {
                return start;
            }

            public final void setStart(long value) {
                start = value;
            }

            public final long getEnd() {
                return end;
            }

            public final void setEnd(long value) {
                end = value;
            }
        }
    }

    /**
     * A delegate type given to the shape constructors; each instance created in this class
     * forwards to its table's writeEntry.
     */
    public abstract static class ItemWriterCallback extends MulticastDelegate {

        public abstract void invoke(String name, long orderNum);

        /**
         * Runs invoke with the captured name and value through AsyncHelper and returns the async
         * result for the caller to pass to endInvoke.
         */
        public final IAsyncResult beginInvoke(final String name, final long orderNum,
                                              AsyncCallback asyncCallback, Object state) {
            return AsyncHelper.begin(new AsyncActionResult(this, asyncCallback, state) {
                @Override
                public void run() {
                    ItemWriterCallback.this.invoke(name, orderNum);
                }
            });
        }

        /**
         * Completes a call started by beginInvoke, using the result that beginInvoke returned.
         */
        public final void endInvoke(IAsyncResult asyncResult) {
            AsyncHelper.end(this, asyncResult);
        }
    }
}
