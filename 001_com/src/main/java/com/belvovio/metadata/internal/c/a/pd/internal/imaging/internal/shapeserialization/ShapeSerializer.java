/*
 * Encodes a three-level shape hierarchy, DictionaryEntry2, spaceMode and LineLinker, in one binary
 * layout. Each level's fields follow those of the level below it, separated by a boolean that says
 * whether data for the next level is present. deserialize reads that chain of flags to decide
 * which of the three classes to build, so it returns the most specific type that was written.
 * Owners, rectangles, colours, point arrays and item arrays are delegated to ObjectSerializer,
 * with type descriptors of the classes that SerializerRegistry maps to the other serializers in
 * this package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ShapeSerializer implements Serializer {
    @Override
    public final void serialize(Object input, BinaryWriter output) {
        output.writeBoolean(input != null);
        if (input == null) return;
        DictionaryEntry2 shape = (DictionaryEntry2) input;
        output.writeInt(shape.getVersion());
        // the flag tells the reader which owner type follows
        if (TypeCast.isInstanceOf(shape.getOwner(), commands.class)) {
            output.writeBoolean(false);
            ObjectSerializer.serialize(shape.getOwner(), TypeCast.getTypeDescriptor(commands.class),
                    output);
        } else {
            // Any owner that is not a commands instance, including null, is written with the
            // DxfHeaderKey descriptor, and the reader selects that same descriptor when it sees
            // true.
            output.writeBoolean(true);
            ObjectSerializer.serialize(shape.getOwner(), TypeCast.getTypeDescriptor(DxfHeaderKey.class),
                    output);
        }
        ObjectSerializer.serialize(shape.getBounds().Clone(), TypeCast.getTypeDescriptor(Rectangle2.class),
                output);
        output.writeBoolean(shape.getFlag());
        ObjectSerializer.serialize(shape.getColor().Clone(), TypeCast.getTypeDescriptor(Color2.class),
                output);
        // each further flag marks whether the data of the next subclass follows
        if (!TypeCast.isInstanceOf(shape, spaceMode.class)) {
            output.writeBoolean(false);
            return;
        }
        output.writeBoolean(true);
        // Example: a plain spaceMode with index 3 ends its record with true, 3, false. A
        // LineLinker writes true after the 3 and continues with its own fields.
        output.writeInt(((spaceMode) shape).getIndex());
        if (!TypeCast.isInstanceOf(shape, LineLinker.class)) {
            output.writeBoolean(false);
            return;
        }
        output.writeBoolean(true);
        LineLinker marker = (LineLinker) shape;
        ObjectSerializer.serialize(marker.getStartPoints(), TypeCast.getTypeDescriptor(Point2[].class),
                output);
        ObjectSerializer.serialize(marker.getEndPoints(), TypeCast.getTypeDescriptor(Point2[].class),
                output);
        ObjectSerializer.serialize(marker.getRectangles(), TypeCast.getTypeDescriptor(Rectangle2[].class),
                output);
        // A null item list is written as a single false. An empty list writes true followed by an
        // empty array, so the reader can restore either null or a list.
        if (marker.getItems() != null) {
            output.writeBoolean(true);
            ObjectSerializer.serialize(marker.getItems().toArray(new ItemDictionary[0]),
                    TypeCast.getTypeDescriptor(ItemDictionary[].class), output);
        } else {
            output.writeBoolean(false);
        }
        output.writeBoolean(marker.isClosed());
        ObjectSerializer.serialize(marker.getBoundary().Clone(), TypeCast.getTypeDescriptor(Rectangle2.class),
                output);
        output.writeBoolean(marker.isSelected());
    }

    @Override
    public final Object deserialize(BinaryReader input) {
        if (!input.readBoolean()) return null;
        int version = input.readInt();
        // The owner flag picks the descriptor, true for DxfHeaderKey and false for commands, and
        // the result is cast to Disposable.
        Disposable owner = (Disposable) ObjectSerializer
                .deserialize(input.readBoolean()
                                ? TypeCast.getTypeDescriptor(DxfHeaderKey.class)
                                : TypeCast.getTypeDescriptor(commands.class),
                        input);
        Rectangle2 bounds = TypeCast.requireNotNull(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Rectangle2.class), input), Rectangle2.class)
                .Clone();
        boolean flag = input.readBoolean();
        Color2 color = TypeCast.requireNotNull(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Color2.class), input), Color2.class).Clone();
        // First-level flag: false means the record is a plain DictionaryEntry2 and nothing more
        // follows.
        boolean hasMore = input.readBoolean();
        if (!hasMore) {
            DictionaryEntry2 shape1 = new DictionaryEntry2();
            shape1.setVersion(version);
            shape1.setOwner(owner);
            shape1.setBounds(bounds.Clone());
            shape1.setFlag(flag);
            shape1.setColor(color.Clone());
            return shape1;
        }

        int index = input.readInt();
        // Second-level flag: false means a spaceMode that carries its index but no LineLinker
        // fields.
        hasMore = input.readBoolean();
        if (!hasMore) {
            spaceMode shape1 = new spaceMode();
            shape1.setVersion(version);
            shape1.setOwner(owner);
            shape1.setBounds(bounds.Clone());
            shape1.setFlag(flag);
            shape1.setColor(color.Clone());
            shape1.setIndex(index);
            return shape1;
        }

        // These three reads follow the write order: start points, end points, rectangles. Both
        // point arrays share the Point2[] descriptor, so swapping the two reads would exchange
        // them without any error.
        Point2[] startPoints = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Point2[].class), input), Point2[].class);
        Point2[] endPoints = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Point2[].class), input), Point2[].class);
        Rectangle2[] rectangeGroup = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Rectangle2[].class), input), Rectangle2[].class);
        ObjectList items = null;
        // items stays null when this flag is false, matching a null list at write time.
        hasMore = input.readBoolean();
        if (hasMore) {
            items = new ObjectList<>();
            items.addRange(SystemArray
                    .asList(TypeCast.toTypedObject(ObjectSerializer
                                    .deserialize(TypeCast.getTypeDescriptor(ItemDictionary[].class), input),
                            ItemDictionary[].class)));
        }

        boolean closed = input.readBoolean();
        Rectangle2 boundary = TypeCast.requireNotNull(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Rectangle2.class), input), Rectangle2.class)
                .Clone();
        boolean selected = input.readBoolean();
        // The LineLinker is created only after the whole record has been read. Every field is set
        // on it, including those inherited from the two lower levels.
        LineLinker shape = new LineLinker();
        shape.setVersion(version);
        shape.setOwner(owner);
        shape.setBounds(bounds.Clone());
        shape.setFlag(flag);
        shape.setColor(color.Clone());
        shape.setIndex(index);
        shape.setStartPoints(startPoints);
        shape.setEndPoints(endPoints);
        shape.setRectangles(rectangeGroup);
        shape.setItems(items);
        shape.setClosed(closed);
        shape.setBoundary(boundary.Clone());
        shape.setSelected(selected);
        return shape;
    }
}
