package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;

/**
 Descriptor of object property.

 */
public final class PropertyDescriptor {
    private final Accessor.ValueGetter<Object> getter;
    private final ItemHandler<Object> setter;
    /**
     * This is null for single-value properties, so convertValue must not index into it for such
     * properties unless a list is expected.
     */
    private final TypeInfo2[] types;
    /**
     * Entry i is the property's name at tree level i. An empty entry makes toDictionary skip the
     * property.
     */
    private final String[] names;
    private final TypeInfo2 valueType;

    /**
     Getter of the property value.

     Gets the getter.

     @return The getter.
     */
    public Accessor.ValueGetter<Object> getGetter() {
        return getter;
    }

    /**
     Setter of the property value.

     Gets the setter.

     @return The setter.
     */
    public ItemHandler<Object> getSetter() {
        return setter;
    }

    /**
     Name of the property.

     Gets the names.

     @return The names.
     */
    public String[] getNames() {
        return names;
    }

    /**
     Types of the property values.

     Gets the types.

     @return The types.
     */
    public TypeInfo2[] getTypes() {
        return types;
    }

    /**
     Type of the property value.

     Gets the type of the value.

     @return The type of the value.
     */
    public TypeInfo2 getValueType() {
        return valueType;
    }

    /**
     Create new instance.

     @param getter Getter.
     @param setter Setter.
     @param valueType Type of single element.
     @param names Names of the property.
     */
    public PropertyDescriptor(Accessor.ValueGetter<Object> getter, ItemHandler<Object> setter, TypeInfo2 valueType, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.valueType = valueType;
        // Null names become an empty array, which toDictionary treats as a property that is never
        // written.
        this.names = names != null ? names : java.util.Collections.emptyList().toArray(new String[0]);
        this.types = null;
    }

    /**
     Create new instance.

     @param getter Getter.
     @param setter Setter.
     @param valueType Type of collection.
     @param itemValueType Type of single element.
     @param names Names of the property.
     */
    public PropertyDescriptor(Accessor.ValueGetter<Object> getter, ItemHandler<Object> setter, TypeInfo2 valueType, TypeInfo2 itemValueType, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.valueType = valueType;
        // A single item type is wrapped in an array so that it matches the multi-level form.
        this.types = new TypeInfo2[]
                {
                        itemValueType,
                };
        this.names = names != null ? names : java.util.Collections.emptyList().toArray(new String[0]);
    }

    /**
     Create new instance.

     @param getter Getter.
     @param setter Setter.
     @param valueType Type of collection.
     @param itemValueTypes Types of complex hierarchy elements.
     @param names Names of the property.
     */
    public PropertyDescriptor(Accessor.ValueGetter<Object> getter, ItemHandler<Object> setter, TypeInfo2 valueType, TypeInfo2[] itemValueTypes, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.valueType = valueType;
        this.types = itemValueTypes;
        this.names = names != null ? names : java.util.Collections.emptyList().toArray(new String[0]);
    }
}
