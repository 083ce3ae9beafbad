/*
 * Writes a value as a null flag, then a type flag with an optional type name, then the
 * serializer's output. getValue reads those flags back in the same order and picks the serializer
 * from the declared type or from a handle. Wrapper types built on IndexedList, and value markers
 * that resolve to the declared type, are written without type information.
 */
package com.belvovio.metadata.internal.c.a.i.internal.writer;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.markers.ValueMarker;
import com.belvovio.metadata.internal.c.a.i.internal.typing.TypeHelper;
import com.belvovio.metadata.internal.c.a.i.internal.context.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.IndexedList;

/**
 * The type writer helper class.
 */
public final class TypeWriter {
    public static void writeValue(Object instance, TypeDescriptor type, BinaryWriter writer) {
        // Null values write only this flag and no payload.
        boolean isNull = TypeHelper.isNullValue(instance, type.getClassType());
        writer.writeBoolean(isNull);
        if (isNull) {
            return;
        }

        TypeDescriptor descriptor = AnnotationTypeMatcher.typeOf(instance);
        // The type name is written only when the runtime descriptor differs from the declared one,
        // compared by reference.
        boolean isWritingType = descriptor != type;

        if (isWritingType && isWrapperType(type)) {
            // wrapper types are written without type information.
            descriptor = type;
            isWritingType = false;
        }

        // check underlying type instead of value marker.
        if (isWritingType && TypeHelper.isInstanceOf(descriptor, ObjectConverter.getTypeInfo(ValueMarker.class))) {
            descriptor = descriptor.getUnderlying();
            isWritingType = descriptor != type;
        }

        writer.writeBoolean(isWritingType);

        if (isWritingType) {
            writer.writeTypeName(descriptor.getTypeName());
        }

        Serializer serializer = SerializerFactory.getSerializer(descriptor);
        serializer.serialize(instance, writer);
    }

    public static Object getValue(TypeDescriptor type, BinaryReader reader, ImageOptions context) {
        // A null flag gives the default value of the declared class type.
        if (reader.isNull()) {
            return TypeHelper.defaultValue(type.getClassType());
        }

        // The second flag selects a type read from a handle; without it, the declared type is
        // used.
        TypeDescriptor descriptor = reader.isNull() ? TypeDescriptor.fromHandle(reader.readHandle()) : type;

        Serializer serializer = SerializerFactory.getSerializer(descriptor);
        // Object serializers receive the context, which may be null when called through the
        // two-argument overload.
        if (ObjectConverter.isInstanceOf(serializer, ObjectSerializer.class)) {
            ((ObjectSerializer) serializer).setContext(context);
        }

        return serializer.deserialize(reader);
    }

    public static Object getValue(TypeDescriptor type, BinaryReader reader) {
        return getValue(type, reader, null);
    }

    public static boolean isWrapperType(TypeDescriptor type) {
        // True only for generic types whose base class is IndexedList.
        return type.isGenericType() && type.getBaseClass() == ObjectConverter.getTypeInfo(IndexedList.class);
    }
}
