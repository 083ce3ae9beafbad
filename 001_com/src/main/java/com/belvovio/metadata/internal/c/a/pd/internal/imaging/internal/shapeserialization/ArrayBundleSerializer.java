/*
 * Writes and reads a DxfHeaderKey as a fixed-order binary record: a presence flag, the id and
 * count ints, the scale double, then the rectangle array, the two-dimensional point grid and the
 * point array. Each array is handed to ObjectSerializer together with its type descriptor. The
 * stream carries no field names, so deserialize must read the fields in exactly the order
 * serialize writes them. It collects every value first and only then builds the object through its
 * setters. SerializerRegistry registers an instance of this class for DxfHeaderKey.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DxfHeaderKey;

public class ArrayBundleSerializer implements Serializer {
    @Override
    public final void serialize(Object input, BinaryWriter output) {
        // A false flag marks a null input and ends the record after one boolean. deserialize
        // checks this flag first and returns null on it.
        output.writeBoolean(input != null);
        if (input == null) return;
        DxfHeaderKey bundle = (DxfHeaderKey) input;
        output.writeInt(bundle.getId());
        output.writeInt(bundle.getCount());
        output.writeDouble(bundle.getScale());
        ObjectSerializer.serialize(bundle.getRectangles(), TypeCast.getTypeDescriptor(Rectangle2[].class), output);
        ObjectSerializer.serialize(bundle.getGrid(), TypeCast.getTypeDescriptor(Point2[][].class), output);
        ObjectSerializer.serialize(bundle.getPoints(), TypeCast.getTypeDescriptor(Point2[].class), output);
    }

    @Override
    public final Object deserialize(BinaryReader input) {
        if (!input.readBoolean()) return null;
        int id = input.readInt();
        int count = input.readInt();
        double scale = input.readDouble();
        Rectangle2[] arr1 = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Rectangle2[].class),
                        input), Rectangle2[].class);
        // The grid and the point array use different descriptors, so mixing up their order on
        // either side would make the reader expect the wrong shape of array.
        Point2[][] arr2 = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Point2[][].class),
                        input), Point2[][].class);
        Point2[] arr3 = TypeCast.toTypedObject(ObjectSerializer
                .deserialize(TypeCast.getTypeDescriptor(Point2[].class),
                        input), Point2[].class);
        // The bundle is created only after every field has been read, so an exception partway
        // through the stream never yields a partly filled object.
        DxfHeaderKey bundle = new DxfHeaderKey();
        bundle.setId(id);
        bundle.setCount(count);
        bundle.setScale(scale);
        bundle.setRectangles(arr1);
        bundle.setGrid(arr2);
        bundle.setPoints(arr3);
        return bundle;
    }
}
