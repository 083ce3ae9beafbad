/*
 * Writes and reads a value of a declared type using a small header: a flag for a default value,
 * then a flag and type name when the runtime type must be recorded, then the payload from the
 * serializer SerializerFactory returns for that type. deserialize reads the same flags in the same
 * order, so a subclass written under a base declared type is rebuilt through its own serializer. A
 * default value costs only its flag and no payload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.ContainerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public final class ObjectSerializer {
    public static void serialize(Object value, TypeDescriptor type, BinaryWriter writer) {
        // When the value matches the declared type's default, only the true flag is written and
        // nothing else follows.
        boolean isDefault = DefaultValues.isDefault(value, type.getDefaultValue());
        writer.write(isDefault);
        if (isDefault) {
            return;
        }

        // The runtime type name is written only when it differs from the declared type.
        TypeDescriptor actualType = ObjectUtils.typeOf(value);
        boolean hasType = actualType != type;
        // For an ElementList declared type, the declared type is kept and no name is written.
        if (hasType && isElementListType(type)) {
            actualType = type;
            hasType = false;
        }

        // When this check holds for the runtime type, its base type is used instead, and a name is
        // written only if that base type still differs from the declared one.
        if (hasType && DefaultValues.isDefault(actualType, ValueConverter.getTypeDescriptor(ContainerMarker.class))) {
            actualType = actualType.getBaseType();
            hasType = actualType != type;
        }

        writer.write(hasType);
        if (hasType) {
            // The name is what deserialize passes to TypeDescriptor.forName, so it has to resolve
            // back to the same type descriptor.
            writer.write(actualType.getName());
        }

        Serializer serializer = SerializerFactory.forType(actualType);
        serializer.write(value, writer);
    }

    public static Object deserialize(TypeDescriptor type, BinaryReader reader) {
        if (reader.readBoolean()) {
            // A true default flag ends reading here and the declared type's default is returned,
            // with no further bytes consumed.
            return DefaultValues.getDefault(type.getDefaultValue());
        }

        TypeDescriptor actualType;
        if (reader.readBoolean()) {
            String typeName = reader.readString();
            // A recorded name selects the serializer, otherwise the declared type does, matching
            // the choice serialize made.
            actualType = TypeDescriptor.forName(typeName);
        } else {
            actualType = type;
        }

        Serializer serializer = SerializerFactory.forType(actualType);
        return serializer.read(reader);
    }

    public static boolean isElementListType(TypeDescriptor type) {
        // True only for a backed descriptor whose runtime class compares equal to the ElementList
        // descriptor.
        return type.isBacked() && type.getRuntimeClass() == ValueConverter.getTypeDescriptor(
				ElementList.class);
    }

    /**
     * A private constructor keeps this class static-only.
     */
    private ObjectSerializer() {
    }
}
