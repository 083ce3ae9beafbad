/*
 * Builds a debug string of the form [name: value, ...] from an object's readable properties, using
 * the type metadata returned by ObjectConverter.
 */
package com.belvovio.metadata.internal.streams2.internal.utils;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.streams2.internal.delegates.Delegate;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.reflection.members.PropertyMember;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

/**
 * Dumps object to string.
 */
public final class ObjectDumper {
    /**
     * Returns object debug string.
     *
     * @param obj the object
     * @return the object debug string
     */
    public static String toDebugString(Object obj) {
        final ObjectList<String> items = new ObjectList<>();
        // obj must not be null, because its runtime class is read directly.
        TypeDescriptor type = ObjectConverter.getTypeInfo(obj.getClass());
        for (PropertyMember property : type.getProperties()) {
            if (property.isReadable()) {
                Object value;
                // String properties are always included. Any other property is included only when
                // its type is not a class and not assignable to Delegate, so class-typed values
                // other than String are skipped.
                if (property.getType() == ObjectConverter.getTypeInfo(String.class)
                        || !property.getType().isClass() && !ObjectConverter.getTypeInfo(Delegate.class).isAssignableFrom(property.getType())) {
                    // Reads the value through the property with no arguments.
                    value = property.invoke(obj, new Object[0]);
                    items.addItem(StringHelper.format("{0}: {1}", new Object[]{property.getName(), value}));
                }
            }
        }

        // Entries appear in the order in which getProperties returned the properties.
        return StringHelper.format("[{0}]", new Object[]{StringHelper.join(", ", (String[]) items.toArray(new String[0]))});
    }
}
